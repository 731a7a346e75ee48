// Stand-in for NetWare: finds the workstation's server sessions (NetWareNetwork sessions) by provider.
package com.novell.service.session;

import com.novell.application.install.util.NetWareNetwork;

public class SessionManager
{
	/** The server sessions of the SESSION_PROVIDER the attributes name (BINDERY or NDS). */
	public SessionEnumerator search(SessionAttrs attrs)
	{
		return new SessionEnumerator(NetWareNetwork.sessions(attrs.get("SESSION_PROVIDER")));
	}
}
