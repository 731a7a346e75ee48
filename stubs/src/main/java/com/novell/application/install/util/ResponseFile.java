// Stand-in for the installer framework: an INI file ([section] and key=value lines). Sections and
// keys keep their order and match without regard to case; comment lines are kept. The path may be
// in any form NetWareNetwork maps. Changes stay in memory until putString(null, null, null).
package com.novell.application.install.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ResponseFile
{
	private static final String CHARSET = "ISO-8859-1";

	private final String path;
	// each section: its name (null for lines before the first section), then {key, value} entries;
	// a comment line is {null, line}
	private final List<List<String[]>> sections = new ArrayList<List<String[]>>();
	private boolean loaded, readOnly;

	public ResponseFile(String path)
	{
		this.path = path;
	}

	/** Loads the file; a missing file is FileNotFoundException unless create, which starts empty. */
	public void initialize(boolean create, boolean readOnly) throws IOException
	{
		this.readOnly = readOnly;
		File f = NetWareNetwork.map(path);
		sections.clear();
		loaded = true;
		if (f == null || !f.isFile())
		{
			if (!create)
				throw new FileNotFoundException(path);
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f), CHARSET)))
		{
			List<String[]> section = null;
			for (String line = in.readLine(); line != null; line = in.readLine())
			{
				String t = line.trim();
				if (t.length() == 0)
					continue;
				if (t.startsWith("[") && t.endsWith("]"))
				{
					section = new ArrayList<String[]>();
					section.add(new String[] { t.substring(1, t.length() - 1).trim() });
					sections.add(section);
					continue;
				}
				if (section == null)
				{
					section = new ArrayList<String[]>();
					section.add(new String[] { null });
					sections.add(section);
				}
				int eq = t.indexOf('=');
				boolean comment = t.startsWith(";") || t.startsWith("#") || eq < 0;
				section.add(comment ? new String[] { null, line } : new String[] { t.substring(0, eq).trim(), t.substring(eq + 1).trim() });
			}
		}
	}

	private void load()
	{
		if (loaded)
			return;
		try
		{
			initialize(true, false);
		}
		catch (IOException e)
		{
			System.err.println("ResponseFile: " + path + ": " + e);
		}
	}

	private List<String[]> section(String name)
	{
		load();
		for (List<String[]> s : sections)
			if (s.get(0)[0] != null && s.get(0)[0].equalsIgnoreCase(name))
				return s;
		return null;
	}

	private static String[] entry(List<String[]> section, String key)
	{
		if (section != null)
			for (String[] e : section.subList(1, section.size()))
				if (e[0] != null && e[0].equalsIgnoreCase(key))
					return e;
		return null;
	}

	/** The value, or null when the section or key is absent. */
	public String getString(String section, String key)
	{
		String[] e = entry(section(section), key);
		return e == null ? null : e[1];
	}

	/** Sets the value in memory (null as ""); putString(null, null, null) writes the file. */
	public void putString(String section, String key, String value)
	{
		if (section == null && key == null && value == null)
		{
			save();
			return;
		}
		List<String[]> s = section(section);
		if (s == null)
		{
			s = new ArrayList<String[]>();
			s.add(new String[] { section });
			sections.add(s);
		}
		if (key == null)
			return;
		String[] e = entry(s, key);
		if (e == null)
			s.add(new String[] { key, value == null ? "" : value });
		else
			e[1] = value == null ? "" : value;
	}

	public void deleteSection(String section, boolean b)
	{
		sections.remove(section(section));
	}

	/** The section names in file order; null when there is none. */
	public Vector<String> getSectionList(Object unused)
	{
		load();
		Vector<String> v = new Vector<String>();
		for (List<String[]> s : sections)
			if (s.get(0)[0] != null)
				v.add(s.get(0)[0]);
		return v.isEmpty() ? null : v;
	}

	/** The keys of the section in order; empty when there is none. */
	public Vector<String> getKeyList(String section, Object unused)
	{
		Vector<String> v = new Vector<String>();
		List<String[]> s = section(section);
		if (s != null)
			for (String[] e : s.subList(1, s.size()))
				if (e[0] != null)
					v.add(e[0]);
		return v;
	}

	private void save()
	{
		load();
		File f = NetWareNetwork.map(path);
		if (readOnly || f == null)
			return;
		f.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer out = new OutputStreamWriter(new FileOutputStream(f), CHARSET))
		{
			for (List<String[]> s : sections)
			{
				if (s.get(0)[0] != null)
					out.write("[" + s.get(0)[0] + "]\n");
				for (String[] e : s.subList(1, s.size()))
					out.write(e[0] == null ? e[1] + "\n" : e[0] + "=" + e[1] + "\n");
				out.write("\n");
			}
		}
		catch (IOException e)
		{
			System.err.println("ResponseFile: " + path + ": " + e);
		}
	}
}
