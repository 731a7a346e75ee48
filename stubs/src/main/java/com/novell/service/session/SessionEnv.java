// Stand-in for NetWare: the environment of a session manager (its entries are not read here).
package com.novell.service.session;

import java.util.HashMap;

public class SessionEnv extends HashMap<String, String>
{
	private static final long serialVersionUID = 1L;

	public SessionEnv()
	{
	}
}
