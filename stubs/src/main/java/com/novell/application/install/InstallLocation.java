// Stand-in for the installer framework: an install target that can be set.
package com.novell.application.install;

import com.novell.application.install.util.NetWareNetwork;

public class InstallLocation extends InstallLocationProxy
{
	private static final long serialVersionUID = 1L;

	public InstallLocation()
	{
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	/** True for a path on the server the installer runs on. */
	public boolean isLocalPath()
	{
		return NetWareNetwork.isLocal(path);
	}

	public String getServerContext()
	{
		return null;
	}

	public String getTreeName()
	{
		return NetWareNetwork.tree();
	}

	public String toString()
	{
		return "InstallLocation[" + path + "]";
	}
}
