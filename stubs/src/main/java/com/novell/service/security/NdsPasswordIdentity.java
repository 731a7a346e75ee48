// Stand-in for NetWare: a directory user with the password to check.
package com.novell.service.security;

public class NdsPasswordIdentity
{
	private final NdsIdentity identity;
	private Password password = new Password(null);

	public NdsPasswordIdentity(NdsIdentity identity)
	{
		this.identity = identity;
	}

	public void setPassword(Password password) { this.password = password; }
	public Password getPassword() { return password; }
	public NdsIdentity getIdentity() { return identity; }
}
