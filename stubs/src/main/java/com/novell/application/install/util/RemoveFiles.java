// Stand-in for the installer framework: deletes files given in any path form; a missing file is no error.
package com.novell.application.install.util;

import java.io.File;

public class RemoveFiles
{
	/** 0 when every listed file is gone. */
	public static int removeFiles(String[] paths, boolean a, boolean b)
	{
		int rc = 0;
		for (String p : paths)
		{
			File f = NetWareNetwork.map(p);
			if (f != null && f.exists() && !f.delete())
				rc = -1;
		}
		return rc;
	}
}
