// Stand-in for NetWare: a user of the directory tree.
package com.novell.service.security;

public class NdsIdentity
{
	private final String name;
	private final NdsIdentityScope scope;

	public NdsIdentity(String name, NdsIdentityScope scope)
	{
		this.name = name;
		this.scope = scope;
	}

	public String getName() { return name; }
	public NdsIdentityScope getScope() { return scope; }
}
