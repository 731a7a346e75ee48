// Stand-in for NetWare: the network (servers, versions, users, loaded NLMs, logins) read from a
// small settings file, and the mapping of every NetWare path form to a real file under a scratch root.
// System properties: stubs.network (settings file, default network.properties of the stubs module),
// stubs.root (scratch root, default <java.io.tmpdir>/netware), stubs.host and stubs.ostype (override
// the file's host and ostype). Volumes are <root>/<server>/<VOLUME>; names match without regard to case.
package com.novell.application.install.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetWareNetwork
{
	private static final Pattern VOLUME = Pattern.compile("^/?([A-Za-z0-9_$-]{2,}):/?(.*)$");
	private static final Pattern NETWARE = Pattern.compile("^netware://servers/([^/]*)(?:/[^/]*(?:/([^/]*)(?:/(.*))?)?)?$", Pattern.CASE_INSENSITIVE);
	// server (upper case) -> provider ("BINDERY" or "NDS") of the sessions opened during the run
	private static final Map<String, String> sessions = new LinkedHashMap<String, String>();

	private NetWareNetwork()
	{
	}

	public static File settingsFile()
	{
		String name = System.getProperty("stubs.network");
		if (name != null)
			return new File(name);
		try
		{
			File dir = new File(NetWareNetwork.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			for (int i = 0; i < 4 && dir != null; i++, dir = dir.getParentFile())
				if (new File(dir, "network.properties").isFile())
					return new File(dir, "network.properties");
		}
		catch (Exception e)
		{
		}
		return new File("network.properties");
	}

	static Properties settings()
	{
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(settingsFile()))
		{
			p.load(in);
		}
		catch (Exception e)
		{
		}
		return p;
	}

	static List<String> list(String value)
	{
		List<String> l = new ArrayList<String>();
		if (value != null)
			for (String s : value.split(","))
				if (s.trim().length() > 0)
					l.add(s.trim());
		return l;
	}

	public static List<String> servers()
	{
		return list(settings().getProperty("servers"));
	}

	/** The server's name as the settings spell it; null for an unknown server. */
	public static String server(String name)
	{
		for (String s : servers())
			if (s.equalsIgnoreCase(name))
				return s;
		return null;
	}

	static String serverSetting(String server, String key)
	{
		return settings().getProperty("server." + server(server) + "." + key);
	}

	public static String host()
	{
		return System.getProperty("stubs.host", settings().getProperty("host"));
	}

	public static int osType()
	{
		try
		{
			return Integer.parseInt(System.getProperty("stubs.ostype", settings().getProperty("ostype", "0")).trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public static String tree()
	{
		return settings().getProperty("tree");
	}

	/** The server's version as {major, minor, revision}; null for an unknown server. */
	public static byte[] version(String server)
	{
		if (server(server) == null)
			return null;
		String[] v = serverSetting(server, "version").split("\\.");
		byte[] b = new byte[3];
		for (int i = 0; i < v.length && i < 3; i++)
			b[i] = Byte.parseByte(v[i].trim());
		return b;
	}

	public static boolean nlmLoaded(String server, String nlm)
	{
		for (String s : list(serverSetting(server, "nlms")))
			if (s.equalsIgnoreCase(nlm))
				return true;
		return false;
	}

	/** The user's password; null for an unknown user. */
	public static String password(String user)
	{
		Properties p = settings();
		for (String k : p.stringPropertyNames())
			if (k.toLowerCase().equals(("user." + user + ".password").toLowerCase()))
				return p.getProperty(k);
		return null;
	}

	public static synchronized void login(String server, String provider)
	{
		sessions.put(server(server).toUpperCase(), provider);
	}

	public static synchronized void clearSessions()
	{
		sessions.clear();
	}

	/** Servers with a session of the provider: those logged in to during the run, and for BINDERY the "connected" ones. */
	public static synchronized List<String> sessions(String provider)
	{
		List<String> l = new ArrayList<String>();
		if ("BINDERY".equalsIgnoreCase(provider))
			for (String s : list(settings().getProperty("connected")))
				if (server(s) != null)
					l.add(server(s));
		for (Map.Entry<String, String> e : sessions.entrySet())
			if (e.getValue().equalsIgnoreCase(provider) && server(e.getKey()) != null && !l.contains(server(e.getKey())))
				l.add(server(e.getKey()));
		return l;
	}

	public static boolean loggedIn(String server)
	{
		for (String s : sessions("BINDERY"))
			if (s.equalsIgnoreCase(server))
				return true;
		for (String s : sessions("NDS"))
			if (s.equalsIgnoreCase(server))
				return true;
		return false;
	}

	/**
	 * {server as written, volume, rest} for netware://Servers/S/FileSystem/V/d, \\S\V\d and the local
	 * forms file:/V:/d, V:\d and \V:\d (server: the host); null for any other path.
	 */
	public static String[] parse(String path)
	{
		if (path == null)
			return null;
		String s = path.replace('\\', '/');
		Matcher m = NETWARE.matcher(s);
		if (!m.matches() && s.toLowerCase().startsWith("netware:"))
			return null;
		if (m.matches())
			return new String[] { m.group(1).length() == 0 ? null : m.group(1), strip(m.group(2)), m.group(3) == null ? "" : m.group(3) };
		boolean url = s.toLowerCase().startsWith("file:");
		if (url)
			s = s.substring(5);
		if (!url && s.startsWith("//"))
		{
			String[] seg = s.substring(2).split("/", 3);
			return new String[] { seg[0], seg.length > 1 ? strip(seg[1]) : null, seg.length > 2 ? seg[2] : "" };
		}
		m = VOLUME.matcher(url ? s.replaceFirst("^/+", "/") : s);
		if (m.matches())
			return new String[] { host(), m.group(1), m.group(2) };
		return null;
	}

	private static String strip(String volume)
	{
		return volume == null || volume.length() == 0 ? null : volume.endsWith(":") ? volume.substring(0, volume.length() - 1) : volume;
	}

	/** The server a path names, as written (the host for the local forms); null for other paths. */
	public static String serverOf(String path)
	{
		String[] p = parse(path);
		return p == null ? null : p[0];
	}

	public static boolean isLocal(String path)
	{
		String[] p = parse(path);
		return p != null && p[0] != null && p[0].equalsIgnoreCase(host());
	}

	/** file:/VOL:/dir for a NetWare path form; other paths unchanged. */
	public static String localForm(String path)
	{
		String[] p = parse(path);
		if (p == null || p[1] == null)
			return path;
		return "file:/" + p[1] + ":/" + p[2].replace('\\', '/');
	}

	/** The scratch root that holds the servers' volumes. */
	static File root()
	{
		return new File(System.getProperty("stubs.root", new File(System.getProperty("java.io.tmpdir"), "netware").getPath()));
	}

	/**
	 * The real file a path names: NetWare forms under the scratch root (null for an unknown server
	 * or volume), other paths as they are, with '\' read as '/'.
	 */
	public static File map(String path)
	{
		if (path == null)
			return null;
		String[] p = parse(path);
		if (p == null)
		{
			String s = path.replace('\\', '/');
			return new File(s.toLowerCase().startsWith("file:") ? s.substring(5) : s);
		}
		String server = server(p[0]);
		if (server == null)
			return null;
		File dir = new File(root(), server);
		if (p[1] == null)
			return dir;
		List<String> volumes = list(serverSetting(server, "volumes"));
		if (volumes.isEmpty())
			volumes = Arrays.asList("SYS");
		String volume = null;
		for (String v : volumes)
			if (v.equalsIgnoreCase(p[1]))
				volume = v.toUpperCase();
		if (volume == null)
			return null;
		dir = new File(dir, volume);
		if (volume.equals("SYS"))
			new File(dir, "SYSTEM").mkdirs();
		dir.mkdirs();
		for (String seg : p[2].split("/"))
			if (seg.length() > 0 && !seg.equals("."))
				dir = child(dir, seg);
		return dir;
	}

	/** The entry of dir named name without regard to case, or a new name in dir. */
	static File child(File dir, String name)
	{
		String[] names = dir.list();
		if (names != null)
			for (String n : names)
				if (n.equalsIgnoreCase(name))
					return new File(dir, n);
		return new File(dir, name);
	}
}
