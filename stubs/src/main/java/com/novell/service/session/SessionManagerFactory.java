// Stand-in for NetWare: gives the session manager of the workstation.
package com.novell.service.session;

public class SessionManagerFactory
{
	public static SessionManager getSessionManager(SessionEnv env)
	{
		return new SessionManager();
	}
}
