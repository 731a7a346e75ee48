// Stand-in for the installer framework: the checked exception of its file and node operations.
package com.novell.application.install.util;

public class InstallException extends Exception
{
	public InstallException(String message)
	{
		super(message);
	}
}
