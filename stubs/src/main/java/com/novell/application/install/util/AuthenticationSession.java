// Stand-in for the installer framework: the credentials of a login.
package com.novell.application.install.util;

public class AuthenticationSession
{
	private String serverName, userName, userContext, treeName, password;

	public AuthenticationSession()
	{
	}

	public void setServerName(String s) { serverName = s; }
	public String getServerName() { return serverName; }
	public void setUserName(String s) { userName = s; }
	public String getUserName() { return userName; }
	public void setUserContext(String s) { userContext = s; }
	public String getUserContext() { return userContext; }
	public void setTreeName(String s) { treeName = s; }
	public String getTreeName() { return treeName; }
	public void setPassword(String s) { password = s; }
	public String getPassword() { return password; }
}
