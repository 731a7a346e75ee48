// Stand-in for NetWare: a bindery scope (a server below the root).
package com.novell.service.security;

public class BinderyIdentityScope
{
	private final String name;

	public BinderyIdentityScope()
	{
		this(null, null);
	}

	public BinderyIdentityScope(String name, BinderyIdentityScope parent)
	{
		this.name = name;
	}

	public String getName() { return name; }
}
