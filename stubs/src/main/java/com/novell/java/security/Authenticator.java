// Stand-in for NetWare: checks a login against the users of NetWareNetwork. Success returns and opens
// a session (bindery: to the server; NDS: to every server of the tree); failure throws.
package com.novell.java.security;

import com.novell.application.install.util.NetWareNetwork;
import com.novell.service.security.BinderyPasswordIdentity;
import com.novell.service.security.NdsPasswordIdentity;

public class Authenticator
{
	public static void verifyTokens(NdsPasswordIdentity identity) throws KeyManagementException, VerifyTokensException
	{
		String tree = identity.getIdentity().getScope().getTreeName();
		if (tree == null || !tree.equalsIgnoreCase(NetWareNetwork.tree()))
			throw new KeyManagementException("Unknown tree " + tree);
		check(identity.getIdentity().getName(), identity.getPassword().toString());
		for (String server : NetWareNetwork.servers())
			NetWareNetwork.login(server, "NDS");
	}

	public static void verifyTokens(BinderyPasswordIdentity identity) throws KeyManagementException, VerifyTokensException
	{
		String server = identity.getIdentity().getScope().getName();
		if (NetWareNetwork.server(server) == null)
			throw new KeyManagementException("Unknown server " + server);
		check(identity.getIdentity().getName(), identity.getPassword().toString());
		NetWareNetwork.login(server, "BINDERY");
	}

	private static void check(String user, String password) throws KeyManagementException, VerifyTokensException
	{
		String expected = NetWareNetwork.password(user);
		if (expected == null)
			throw new KeyManagementException("Unknown user " + user);
		if (!expected.equals(password))
			throw new VerifyTokensException("Wrong password for " + user);
	}
}
