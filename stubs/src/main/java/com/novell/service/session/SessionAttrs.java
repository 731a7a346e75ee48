// Stand-in for NetWare: the search attributes of a session.
package com.novell.service.session;

import java.util.ArrayList;
import java.util.List;

public class SessionAttrs
{
	private final List<SessionAttr> attrs = new ArrayList<SessionAttr>();

	public SessionAttrs()
	{
	}

	public void add(SessionAttr attr)
	{
		attrs.add(attr);
	}

	String get(String id)
	{
		for (SessionAttr a : attrs)
			if (a.id.equalsIgnoreCase(id))
				return a.value;
		return null;
	}
}
