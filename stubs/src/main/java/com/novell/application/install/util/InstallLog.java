// Stand-in for the installer framework: a log file, one line per entry, counted by level.
package com.novell.application.install.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class InstallLog
{
	private String logPath;
	private File file;
	private boolean closed;
	private final int[] counts = new int[16];

	public InstallLog(int a, int b)
	{
	}

	/** Opens dir\name (dir may be "") for appending, or empties it when overwrite. */
	public void createLogFile(String dir, String name, int maxBytes, boolean overwrite) throws InstallException
	{
		logPath = dir == null || dir.length() == 0 ? name : dir + (dir.indexOf('\\') < 0 && dir.indexOf('/') >= 0 ? "/" : "\\") + name;
		file = NetWareNetwork.map(logPath);
		if (file == null)
			throw new InstallException("Cannot reach " + logPath);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try
		{
			new FileWriter(file, !overwrite).close();
		}
		catch (IOException e)
		{
			throw new InstallException(logPath + ": " + e.getMessage());
		}
		closed = false;
	}

	public void closeLogFile()
	{
		closed = true;
	}

	public void writeLogFile(Object caller, int level, int tag, String msg)
	{
		if (level >= 0 && level < counts.length)
			counts[level]++;
		if (file == null || closed)
			return;
		try (FileWriter out = new FileWriter(file, true))
		{
			out.write(level + " " + (caller == null ? "" : caller.getClass().getSimpleName()) + ": " + msg + "\n");
		}
		catch (IOException e)
		{
			System.err.println("InstallLog: " + logPath + ": " + e);
		}
	}

	public void writeLogFile(Object caller, int level, int tag, Throwable cause)
	{
		StringWriter trace = new StringWriter();
		cause.printStackTrace(new PrintWriter(trace));
		writeLogFile(caller, level, tag, trace.toString());
	}

	public void writeLogFile(Object caller, int level, int tag, int x, String msg)
	{
		writeLogFile(caller, level, tag, msg);
	}

	/** The number of entries written at that level. */
	public int getStatistics(int level)
	{
		return level >= 0 && level < counts.length ? counts[level] : 0;
	}

	/** The log file's path as given (dir\name). */
	public String getLogFilePath()
	{
		return logPath == null ? "" : logPath;
	}
}
