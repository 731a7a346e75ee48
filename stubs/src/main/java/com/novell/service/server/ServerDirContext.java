// Stand-in for NetWare: the directory context of a server.
package com.novell.service.server;

import javax.naming.directory.DirContext;

public interface ServerDirContext extends DirContext
{
}
