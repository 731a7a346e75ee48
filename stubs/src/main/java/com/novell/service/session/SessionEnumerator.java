// Stand-in for NetWare: the sessions a search found; each is named by its server.
package com.novell.service.session;

import java.util.Iterator;
import java.util.List;

public class SessionEnumerator
{
	private final Iterator<String> servers;

	SessionEnumerator(List<String> servers)
	{
		this.servers = servers.iterator();
	}

	public boolean hasMoreElements()
	{
		return servers.hasNext();
	}

	public Session next()
	{
		return new Session(servers.next());
	}

	/** A server session. */
	public static class Session
	{
		private final String domainName;

		Session(String domainName)
		{
			this.domainName = domainName;
		}

		public String getDomainName()
		{
			return domainName;
		}
	}
}
