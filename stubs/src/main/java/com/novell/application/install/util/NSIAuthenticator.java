// Stand-in for NetWare: whether the workstation holds a login to a server (NetWareNetwork sessions).
package com.novell.application.install.util;

public class NSIAuthenticator
{
	public static boolean isAuthenticated(String serverName)
	{
		return NetWareNetwork.loggedIn(serverName);
	}
}
