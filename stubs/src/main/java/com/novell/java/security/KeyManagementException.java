// Stand-in for NetWare: a login was refused (unknown server, tree or user).
package com.novell.java.security;

public class KeyManagementException extends Exception
{
	public KeyManagementException(String message)
	{
		super(message);
	}
}
