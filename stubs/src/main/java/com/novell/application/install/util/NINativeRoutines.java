// Stand-in for NetWare: the server the installer runs on and the NLMs loaded there (NetWareNetwork settings).
package com.novell.application.install.util;

public class NINativeRoutines
{
	public NINativeRoutines()
	{
	}

	public String getHostName()
	{
		return NetWareNetwork.host();
	}

	public boolean isSharedLibraryLoaded(String nlm)
	{
		return NetWareNetwork.nlmLoaded(NetWareNetwork.host(), nlm);
	}
}
