// Stand-in for NetWare: a login was refused (wrong password).
package com.novell.java.security;

public class VerifyTokensException extends Exception
{
	public VerifyTokensException(String message)
	{
		super(message);
	}
}
