// Stand-in for the installer framework: the host's browser as a plain Swing file chooser over the servers' volumes
// under NetWareNetwork's scratch root and the local files, letting the user choose only the items the location's
// Qualifier accepts.
// A choice sets the location's path: netware://Servers/S/FileSystem/VOL/dir under the scratch root, else the local path.
package com.novell.application.install.util;

import java.io.File;
import java.nio.file.Path;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class Browser
{
	private final FileLocation location;
	private final JFrame owner;
	private final String title;
	private final Path root = NetWareNetwork.root().getAbsoluteFile().toPath();

	public Browser(FileLocation location, JFrame owner, String title)
	{
		this.location = location;
		this.owner = owner;
		this.title = title;
	}

	/** A browser item: its type, the name the qualifier is asked with, and its path. */
	private static class Item implements Browsable
	{
		final String type, name, path;

		Item(String type, String name, String path)
		{
			this.type = type;
			this.name = name;
			this.path = path;
		}

		public String getType(String name)
		{
			return type;
		}

		public String getPath()
		{
			return path;
		}
	}

	/** The scratch root, a server, a volume, a directory or file under it; or a local root, directory or file. */
	private Item item(File f)
	{
		Path p = f.getAbsoluteFile().toPath();
		if (p.equals(root))
			return new Item("Root", "Netware Servers", "NetWare://Servers");
		if (!p.startsWith(root))
			return f.getParentFile() == null ? new Item("Root", "Local Files", f.getAbsolutePath())
				: new Item(f.isDirectory() ? "Directory" : "File", f.getName(), f.getAbsolutePath());
		String path = "netware://Servers";
		int depth = 0;
		for (Path name : root.relativize(p))
			path += (depth++ == 1 ? "/FileSystem/" : "/") + name;
		return new Item(depth == 1 ? "Server" : depth == 2 ? "Volume" : f.isDirectory() ? "Directory" : "File", f.getName(), path);
	}

	/** Whether the location's Qualifier accepts the file's item; one that throws refuses it. */
	private boolean qualified(File f)
	{
		Item i = item(f);
		try
		{
			return location.qualifier.qualify(i, i.name);
		}
		catch (InstallException e)
		{
			return false;
		}
	}

	/**
	 * Modal. Folders are listed so that the tree can be walked, files only when accepted; only an
	 * accepted item can be chosen. Cancelling or a refused choice leaves the location's path as it was.
	 */
	public void browse()
	{
		FileFilter filter = new FileFilter() {
			public boolean accept(File f)
			{
				return f.isDirectory() || qualified(f);
			}

			public String getDescription()
			{
				return title;
			}
		};
		File start = NetWareNetwork.map(location.getPath());
		JFileChooser chooser = new JFileChooser(start != null && start.exists() ? start : root.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(filter);
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION && qualified(chooser.getSelectedFile()))
			location.setPath(item(chooser.getSelectedFile()).path);
	}
}
