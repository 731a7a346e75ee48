// Stand-in for the installer framework: a node that holds other nodes. The runner makes one per run
// (Driver.setNode), the product the child nodes created in the run belong to; its version attributes
// are the product's identity.
package com.novell.application.install;

public class InstallContainer extends InstallNode
{
	private static final long serialVersionUID = 1L;

	public boolean isProduct() { return true; }
	public String getNodeID() { return getIDName(); }

	/** majorVersion, minorVersion, revision; null for any other name. */
	public Object getAttribute(String name)
	{
		if (name.equals("majorVersion"))
			return Integer.valueOf(getMajorVersion());
		if (name.equals("minorVersion"))
			return Integer.valueOf(getMinorVersion());
		return name.equals("revision") ? Integer.valueOf(getRevision()) : null;
	}
}
