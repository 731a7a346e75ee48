// Stand-in for the installer framework: a node's install target as the lifecycle hooks receive it.
// The path is kept as given; the server and volume come from the path forms NetWareNetwork knows.
package com.novell.application.install;

import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.NetWareNetwork;

public class InstallLocationProxy implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	String path;

	/** file:/VOL:/dir when the location is on the host server, else the path as set. */
	public String getFullPath()
	{
		return NetWareNetwork.isLocal(path) ? NetWareNetwork.localForm(path) : path;
	}

	/** The server named in the path, in the case it has there (the host for file: paths); null if none. */
	public String getServerName()
	{
		return NetWareNetwork.serverOf(path);
	}

	public FileLocation getFileLocation()
	{
		return new FileLocation(path);
	}

	public String getLocationID()
	{
		return path;
	}

	public int getSessionNumber()
	{
		return 0;
	}
}
