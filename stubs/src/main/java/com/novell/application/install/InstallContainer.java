// Stand-in for the installer framework: a node that holds other nodes (none here: getParent gives null).
package com.novell.application.install;

public class InstallContainer extends InstallNode
{
	private static final long serialVersionUID = 1L;

	public boolean isProduct() { return true; }
	public String getNodeID() { return getIDName(); }
	public Object getAttribute(String name) { return null; }
}
