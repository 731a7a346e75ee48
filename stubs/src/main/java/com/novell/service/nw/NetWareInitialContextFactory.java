// Stand-in for NetWare: the JNDI root of the network; lookup("Servers") lists the servers of NetWareNetwork.
package com.novell.service.nw;

import com.novell.application.install.util.NetWareNetwork;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.directory.DirContext;
import javax.naming.spi.InitialContextFactory;

public class NetWareInitialContextFactory implements InitialContextFactory
{
	public Context getInitialContext(Hashtable<?, ?> env)
	{
		return NamingProxy.of(DirContext.class, (m, args) -> {
			if (!m.equals("lookup"))
				return null;
			if (!"Servers".equalsIgnoreCase(String.valueOf(args[0])))
				throw new NameNotFoundException(String.valueOf(args[0]));
			return NamingProxy.of(Context.class, (m2, args2) -> {
				// Any method except list throws OperationNotSupportedException here, and list
				// ignores its name argument and always gives the servers, whereas a JNDI Context
				// lists the context the name names.
				if (!m2.equals("list"))
					return null;
				List<NameClassPair> servers = new ArrayList<NameClassPair>();
				for (String s : NetWareNetwork.servers())
					servers.add(new NameClassPair(s, "com.novell.service.server.ServerDirContext"));
				return NamingProxy.enumeration(servers);
			});
		});
	}
}
