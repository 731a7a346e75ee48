// Stand-in for NetWare: a scope of the directory tree (root, then tree, then context).
package com.novell.service.security;

public class NdsIdentityScope
{
	private final String name;
	private final NdsIdentityScope parent;

	public NdsIdentityScope()
	{
		this(null, null);
	}

	public NdsIdentityScope(String name, NdsIdentityScope parent)
	{
		this.name = name;
		this.parent = parent;
	}

	/** The name of the scope just below the root. */
	public String getTreeName()
	{
		return parent == null || parent.parent == null ? name : parent.getTreeName();
	}
}
