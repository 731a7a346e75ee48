// Stand-in for the installer framework: the OS type (1: on the NetWare console, from NetWareNetwork settings).
package com.novell.application.install.util;

import java.io.File;

public class Util
{
	public static int getOSType()
	{
		return NetWareNetwork.osType();
	}

	public static String getFileSeparator()
	{
		return File.separator;
	}
}
