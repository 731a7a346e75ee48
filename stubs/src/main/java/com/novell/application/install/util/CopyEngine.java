// Stand-in for the installer framework: copies a file between directories given in any path form.
package com.novell.application.install.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CopyEngine
{
	public CopyEngine()
	{
	}

	public int copy(String fileName, String srcDir, String dstDir) throws InstallException
	{
		return copy(fileName, srcDir, dstDir, fileName);
	}

	/** Copies srcDir/srcName to dstDir/dstName, creating dstDir; 0 when copied. */
	public int copy(String srcName, String srcDir, String dstDir, String dstName) throws InstallException
	{
		File src = NetWareNetwork.map(srcDir + "/" + srcName);
		File dst = NetWareNetwork.map(dstDir + "/" + dstName);
		if (src == null || !src.isFile() || dst == null)
			throw new InstallException("Cannot copy " + srcDir + "/" + srcName + " to " + dstDir);
		try
		{
			dst.getAbsoluteFile().getParentFile().mkdirs();
			Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		}
		catch (IOException e)
		{
			throw new InstallException("Cannot copy " + srcName + ": " + e);
		}
	}
}
