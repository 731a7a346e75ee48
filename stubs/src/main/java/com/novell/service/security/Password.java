// Stand-in for NetWare: a password.
package com.novell.service.security;

public class Password
{
	private final String text;

	public Password(String text)
	{
		this.text = text;
	}

	public String toString()
	{
		return text == null ? "" : text;
	}
}
