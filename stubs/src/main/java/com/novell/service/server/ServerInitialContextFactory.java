// Stand-in for NetWare: the JNDI context of the server named by PROVIDER_URL; lookup("") gives its
// ServerDirContext, whose attribute "ServerVersions" holds the version from NetWareNetwork.
package com.novell.service.server;

import com.novell.application.install.util.NetWareNetwork;
import com.novell.service.nw.NamingProxy;

import java.util.Hashtable;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.directory.BasicAttributes;
import javax.naming.spi.InitialContextFactory;

public class ServerInitialContextFactory implements InitialContextFactory
{
	public Context getInitialContext(Hashtable<?, ?> env) throws CommunicationException
	{
		Object server = env.get(Context.PROVIDER_URL);
		byte[] v = NetWareNetwork.version(String.valueOf(server));
		if (v == null)
			throw new CommunicationException("No server " + server);
		BasicAttributes attributes = new BasicAttributes("ServerVersions", new ServerVersionsImpl(v[0], v[1], v[2]));
		ServerDirContext[] context = new ServerDirContext[1];
		context[0] = NamingProxy.of(ServerDirContext.class, (m, args) -> m.equals("lookup") ? context[0] : m.equals("getAttributes") ? attributes : null);
		return context[0];
	}
}
