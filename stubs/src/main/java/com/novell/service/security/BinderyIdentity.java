// Stand-in for NetWare: a bindery user of a server.
package com.novell.service.security;

public class BinderyIdentity
{
	private final String name;
	private final BinderyIdentityScope scope;

	public BinderyIdentity(String name, BinderyIdentityScope scope)
	{
		this.name = name;
		this.scope = scope;
	}

	public String getName() { return name; }
	public BinderyIdentityScope getScope() { return scope; }
}
