// Stand-in for NetWare: one search attribute of a session.
package com.novell.service.session;

public class SessionAttr
{
	final String id, value;

	public SessionAttr(String id, String value)
	{
		this.id = id;
		this.value = value;
	}
}
