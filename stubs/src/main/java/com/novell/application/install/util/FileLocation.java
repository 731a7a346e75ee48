// Stand-in for the installer framework: a file or directory named in any path form, reached through
// NetWareNetwork (the scratch root for NetWare forms, the local file system otherwise); it keeps the Browser's Qualifier.
package com.novell.application.install.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class FileLocation
{
	private String path;
	Qualifier qualifier;

	public FileLocation()
	{
	}

	public FileLocation(String path)
	{
		this.path = path;
	}

	public FileLocation(String path, LoginPrompter login, DiskPrompter disk, Qualifier qualifier)
	{
		this.path = path;
		this.qualifier = qualifier;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	/** '/' for the URL forms (netware:// and file:), '\' for DOS and UNC paths. */
	public char getPathSeparator()
	{
		String l = path == null ? "" : path.toLowerCase();
		return l.startsWith("netware:") || l.startsWith("file:") || l.indexOf('\\') < 0 ? '/' : '\\';
	}

	public String getServerName()
	{
		return NetWareNetwork.serverOf(path);
	}

	public boolean isLocalPath()
	{
		return NetWareNetwork.isLocal(path);
	}

	public String getLocalPath()
	{
		return NetWareNetwork.localForm(path);
	}

	private File file(String name)
	{
		return name == null || name.length() == 0 ? NetWareNetwork.map(path) : NetWareNetwork.map(path + "/" + name);
	}

	/** True when the path reaches a server and volume and the file or its directory exists. */
	public boolean validate(boolean promptLogin, boolean promptDisk)
	{
		File f = file("");
		return f != null && (f.exists() || f.getAbsoluteFile().getParentFile().isDirectory());
	}

	public boolean isFile()
	{
		File f = file("");
		return f != null && f.isFile();
	}

	public boolean isDirectory()
	{
		File f = file("");
		return f != null && f.isDirectory();
	}

	public boolean fileExists()
	{
		File f = file("");
		return f != null && f.exists();
	}

	/** Whether name exists in this directory. */
	public boolean fileExists(String name)
	{
		File f = file(name);
		return f != null && f.exists();
	}

	/** The names of the directory's entries, as Strings. */
	public Enumeration list() throws InstallException
	{
		File f = file("");
		String[] names = f == null ? null : f.list();
		if (names == null)
			throw new InstallException("Not a directory: " + path);
		Arrays.sort(names);
		return new Vector<String>(Arrays.asList(names)).elements();
	}

	public void createDirectory(String name)
	{
		File f = file(name);
		if (f != null)
			f.mkdirs();
	}

	/** The file name in this directory; "" for the file this location names. */
	public InputStream getInputStream(String name) throws InstallException
	{
		try
		{
			File f = file(name);
			if (f == null)
				throw new IOException("No such server or volume");
			return new FileInputStream(f);
		}
		catch (IOException e)
		{
			throw new InstallException(path + ": " + e.getMessage());
		}
	}

	public StreamMetaData getStreamMetaData(String name) throws InstallException
	{
		if (!fileExists(name))
			throw new InstallException("No such file: " + path + "/" + name);
		return new StreamMetaData();
	}
}
