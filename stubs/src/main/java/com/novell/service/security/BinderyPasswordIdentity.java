// Stand-in for NetWare: a bindery user with the password to check.
package com.novell.service.security;

public class BinderyPasswordIdentity
{
	private final BinderyIdentity identity;
	private Password password = new Password(null);

	public BinderyPasswordIdentity(BinderyIdentity identity)
	{
		this.identity = identity;
	}

	public void setPassword(Password password) { this.password = password; }
	public Password getPassword() { return password; }
	public BinderyIdentity getIdentity() { return identity; }
}
