// Stand-in for the installer framework: deletes a directory tree given in any path form.
package com.novell.application.install;

import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.NetWareNetwork;

import java.io.File;

public class DeleteDir
{
	/** Deletes dir and all below it; a missing directory is no error. */
	public DeleteDir(String dir) throws InstallException
	{
		File f = NetWareNetwork.map(dir);
		if (f == null)
			throw new InstallException("Cannot reach " + dir);
		delete(f, dir);
	}

	private static void delete(File f, String dir) throws InstallException
	{
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c, dir);
		if (f.exists() && !f.delete())
			throw new InstallException("Cannot delete " + f + " in " + dir);
	}
}
