// Stand-in for NetWare: a server's NetWare version.
package com.novell.service.server;

public interface ServerVersions
{
	byte getMajorVersion();

	byte getMinorVersion();

	byte getRevision();
}
