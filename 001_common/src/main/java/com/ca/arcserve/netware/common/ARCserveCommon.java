package com.ca.arcserve.netware.common;

import com.ca.arcserve.netware.common.gui.UserInfoDialog;
import com.ca.arcserve.netware.common.util.Logger;
import com.ca.arcserve.netware.common.util.NWVersion;
import com.novell.application.install.Driver;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.InstallNode;
import com.novell.application.install.ZipFileGroup;
import com.novell.application.install.util.AuthenticationSession;
import com.novell.application.install.util.CopyEngine;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.NSIAuthenticator;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.ToolKit;
import com.novell.java.security.Authenticator;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.BinderyIdentityScope;
import com.novell.service.security.BinderyPasswordIdentity;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.NdsPasswordIdentity;
import com.novell.service.security.Password;
import com.novell.service.server.ServerDirContext;
import com.novell.service.server.ServerVersions;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.InitialDirContext;

/**
 * The base of every product installer node: the state the shared panels and utilities read and
 * write, the server checks, the language and message-file handling, the child nodes and the
 * detection of an existing installation on the target server.
 */
public class ARCserveCommon extends InstallNode
{
	public static final long serialVersionUID = 1L;

	public static final String PRODUCT_TYPE_BASE = "base";
	public static final String PRODUCT_TYPE_NWAGENT = "nwagent";
	public static final String PRODUCT_TYPE_TLO = "tloption";
	public static final String PRODUCT_TYPE_SAN = "sanoption";
	public static final String PRODUCT_TYPE_IO = "io";
	public static final String PRODUCT_TYPE_DRO = "dro";
	public static final String PRODUCT_TYPE_GWAGENT = "gwagent";

	static PropertiesMsgFile m_MF =
		new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	static PropertiesMsgFile m_MFSetting =
		new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");

	/**
	 * The language codes offered. The long name of a code is Java's display name of its locale
	 * under the default locale, so a name saved from getSetupLocale().getDisplayLanguage() reads
	 * back to its code.
	 */
	private static final String[] LANGUAGE_CODES =
		{ "en", "de", "fr", "it", "es", "ja", "ko", "pt_BR", "zh_CN" };

	/** The lowest NetWare major version supported (CheckARCserveExistUI knows 4.x and 5.x servers). */
	private static final int MIN_NETWARE_MAJOR_VERSION = 4;

	/** The base product's launcher in SYS:\SYSTEM; an option's is its product type plus ".NCF", as NWAGENT.NCF. */
	private static final String BASE_NCF = "ARCSERVE.NCF";

	private transient String m_ProductType = "";
	private transient String m_Title = "";
	private transient boolean m_IsOption = false;
	private transient String m_MainNodeName;
	private transient String m_InstallVolume;
	private transient String m_DefaultInstallVolume;
	private transient String m_InstallDirectory;
	private transient String m_DefaultInstallDirectory;
	private transient String m_ServerPath;
	private transient String m_UserName = "";
	private transient String m_Password = "";
	private transient String m_TreeName = "";
	private transient String m_UserContext = "";
	private transient boolean m_PromptDialog = true;
	private transient boolean m_SkipCDKeyScreen = false;
	private transient String m_RPCValue;
	private transient String m_RebootMsg;
	private transient Locale m_SetupLocale = Locale.getDefault();
	private transient String m_MsgFileName = "";
	private transient Vector<InstallNode> m_ChildNodes = new Vector<InstallNode>();

	public ARCserveCommon()
	{
	}

	/* Product identity */

	public void setProductType(String type) { m_ProductType = type; }

	public String getProductType() { return m_ProductType; }

	public void setASProductTitle(String title) { m_Title = title; }

	public String getASProductTitle() { return m_Title; }

	public void setIsARCserveOption(boolean option) { m_IsOption = option; }

	public boolean isARCserveOption() { return m_IsOption; }

	public void setMainNodeName(String name) { m_MainNodeName = name; }

	public String getMainNodeName() { return m_MainNodeName; }

	/* Install target */

	/**
	 * Makes the location the node's destination location 0, so that a later setPath through
	 * getInstallLocation() reaches the node's destination.
	 */
	public void setInstallLocation(InstallLocation location)
	{
		setDestinationLocation(location);
	}

	/**
	 * The node's live destination location 0.
	 */
	public InstallLocation getInstallLocation()
	{
		try
		{
			return (InstallLocation) getDestinationLocation(0);
		}
		catch (InstallException e)
		{
			display("ARCserveCommon.getInstallLocation(): " + e.toString());
			return null;
		}
	}

	public void setInstallVolume(String volume) { m_InstallVolume = volume; }

	/**
	 * The chosen volume, or the default volume while none was chosen.
	 */
	public String getInstallVolume()
	{
		return (m_InstallVolume != null) ? m_InstallVolume : m_DefaultInstallVolume;
	}

	public void setDefaultInstallVolume(String volume) { m_DefaultInstallVolume = volume; }

	public void setInstallDirectory(String directory) { m_InstallDirectory = directory; }

	/**
	 * The chosen directory, or the default directory while none was chosen.
	 */
	public String getInstallDirectory()
	{
		return (m_InstallDirectory != null) ? m_InstallDirectory : m_DefaultInstallDirectory;
	}

	public void setDefaultInstallDirectory(String directory) { m_DefaultInstallDirectory = directory; }

	public void setServerPath(String path) { m_ServerPath = path; }

	/* Credentials */

	public void setUserName(String name) { m_UserName = name; }

	public String getUserName() { return m_UserName; }

	public void setPassword(String password) { m_Password = password; }

	public String getPassword() { return m_Password; }

	public void setTreeName(String tree) { m_TreeName = tree; }

	public String getTreeName() { return m_TreeName; }

	public void setUserContext(String context) { m_UserContext = context; }

	public String getUserContext() { return m_UserContext; }

	/* Login and server checks */

	/**
	 * Logs in to the server the user picked. A server already authenticated to needs nothing;
	 * otherwise the password is asked for with UserInfoDialog, which verifies it. The user, tree
	 * and context used are kept for the response file. Cancelling tells the user and gives false.
	 */
	public boolean loginToNovellServer(String serverName)
	{
		if (NSIAuthenticator.isAuthenticated(serverName))
		{
			display("ARCserveCommon.loginToNovellServer(): Already authenticated to " + serverName);
			return true;
		}
		String user = getUserName();
		if (user == null || user.length() == 0)
			user = m_MFSetting.getMessage("ARCserveCommon.DefaultUser");
		UserInfoDialog dialog = new UserInfoDialog(ToolKit.getDefaultToolKit().getCurrentFrame(), getASProductTitle(), true);
		dialog.setServerName(serverName);
		dialog.setUserName(user);
		dialog.setTreeName(getTreeName());
		dialog.setUserContext(getUserContext());
		// NDS when a tree is known, bindery otherwise.
		dialog.setConnectType((getTreeName() == null || getTreeName().length() == 0) ? 2 : 1);
		int rc = dialog.display();
		dialog.dispose();
		if (rc != UserInfoDialog.OK_BUTTON)
		{
			promptInfo(getASProductTitle(), m_MF.getMessage("ARCserveCommon.LoginFailed.Format", new Object[] { user, serverName }));
			return false;
		}
		setUserName(dialog.getUserName());
		setTreeName(dialog.getTreeName());
		setUserContext(dialog.getUserContext());
		display("ARCserveCommon.loginToNovellServer(): Logged in to " + serverName + " as " + user);
		return true;
	}

	/**
	 * Logs in with the session's user and password, as the silent install does: an NDS login
	 * when the session names a tree, a bindery login to the server otherwise. On a refusal the
	 * user is told only when bPrompt is set; unless bSilent, the password is then asked for
	 * interactively.
	 */
	public boolean loginToNovellServer(AuthenticationSession auths, boolean bPrompt, boolean bSilent)
	{
		String server = auths.getServerName();
		String user = auths.getUserName();
		try
		{
			if (auths.getTreeName() != null && auths.getTreeName().length() > 0)
			{
				NdsIdentityScope treeScope = new NdsIdentityScope(auths.getTreeName(), new NdsIdentityScope());
				NdsPasswordIdentity passwd = new NdsPasswordIdentity(
					new NdsIdentity(user, new NdsIdentityScope(auths.getUserContext(), treeScope)));
				passwd.setPassword(new Password(auths.getPassword()));
				Authenticator.verifyTokens(passwd);
			}
			else
			{
				BinderyPasswordIdentity passwd = new BinderyPasswordIdentity(
					new BinderyIdentity(user, new BinderyIdentityScope(server, new BinderyIdentityScope())));
				passwd.setPassword(new Password(auths.getPassword()));
				Authenticator.verifyTokens(passwd);
			}
		}
		catch (Exception e)
		{
			display("ARCserveCommon.loginToNovellServer(): Login to " + server + " as " + user + " failed: " + e.toString());
			if (!bSilent)
				return loginToNovellServer(server);
			if (bPrompt)
				promptInfo(getASProductTitle(), m_MF.getMessage("ARCserveCommon.LoginFailed.Format", new Object[] { user, server }));
			return false;
		}
		setUserName(user);
		setTreeName(auths.getTreeName());
		setUserContext(auths.getUserContext());
		display("ARCserveCommon.loginToNovellServer(): Logged in to " + server + " as " + user);
		return true;
	}

	/**
	 * True when the session's user logs in and is the server's supervisor (the bindery
	 * SUPERVISOR or the NDS admin, named in the common settings).
	 */
	public boolean checkUserSuperRight(AuthenticationSession auths)
	{
		String supervisors = m_MFSetting.getMessage("ARCserveCommon.SupervisorUsers");
		boolean bSuper = false;
		for (String name : supervisors.split(","))
			if (name.trim().equalsIgnoreCase(auths.getUserName()))
				bSuper = true;
		if (bSuper && loginToNovellServer(auths, false, true))
			return true;
		promptInfo(getASProductTitle(), m_MF.getMessage("ARCserveCommon.NoSuperRight.Format", new Object[] { auths.getUserName() }));
		return false;
	}

	/**
	 * The same check for a user and password on the install location's server.
	 */
	public boolean checkUserSuperRight(String name, String password)
	{
		AuthenticationSession auths = new AuthenticationSession();
		auths.setServerName(getInstallLocation().getServerName());
		auths.setUserName(name);
		auths.setPassword(password);
		auths.setTreeName(getTreeName());
		auths.setUserContext(getUserContext());
		return checkUserSuperRight(auths);
	}

	/**
	 * True when the server is on the network (listed under "Servers").
	 */
	public boolean verifyServerName(String serverName)
	{
		try
		{
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.nw.NetWareInitialContextFactory");
			Context servers = (Context) new InitialDirContext(env).lookup("Servers");
			NamingEnumeration<NameClassPair> list = servers.list("");
			while (list.hasMore())
				if (list.next().getName().equalsIgnoreCase(serverName))
					return true;
		}
		catch (Exception e)
		{
			display("ARCserveCommon.verifyServerName(): " + e.toString());
		}
		promptInfo(getASProductTitle(), m_MF.getMessage("ARCserveCommon.InvalidServerName.Format", new Object[] { serverName }));
		return false;
	}

	/**
	 * True when the server runs NetWare 4 or later.
	 */
	public boolean verifyNetWareServerVersion(String serverName)
	{
		int major = NWVersion.getServerVersion(serverName);
		display("ARCserveCommon.verifyNetWareServerVersion(): " + serverName + " major version " + major);
		if (major >= MIN_NETWARE_MAJOR_VERSION)
			return true;
		promptInfo(getASProductTitle(), m_MF.getMessage("ARCserveCommon.UnsupportedServerVersion.Format", new Object[] { serverName }));
		return false;
	}

	/**
	 * The server's NetWare version as "major.minor.revision", the minor with two digits
	 * ("5.60.0"); null when the server does not answer.
	 */
	public String getServerVersion(String serverName)
	{
		try
		{
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.server.ServerInitialContextFactory");
			env.put(Context.PROVIDER_URL, serverName);
			ServerDirContext server = (ServerDirContext) new InitialDirContext(env).lookup("");
			ServerVersions versions = (ServerVersions) server.getAttributes("").get("ServerVersions").get();
			String minor = "0" + versions.getMinorVersion();
			return versions.getMajorVersion() + "." + minor.substring(minor.length() - 2) + "." + versions.getRevision();
		}
		catch (Exception e)
		{
			display("ARCserveCommon.getServerVersion(): " + e.toString());
			return null;
		}
	}

	/**
	 * Whether the NLM is loaded on the location's server. Only the server the installer runs
	 * on can be asked; for another server the answer is false.
	 */
	public boolean isNLMLoaded(InstallLocation location, String nlmName)
	{
		if (location == null || !location.isLocalPath())
			return false;
		return new NINativeRoutines().isSharedLibraryLoaded(nlmName);
	}

	/* Languages and message files */

	public void setSetupLocale(Locale locale) { m_SetupLocale = locale; }

	public Locale getSetupLocale() { return m_SetupLocale; }

	public String languageShortToLong(String code)
	{
		for (String known : LANGUAGE_CODES)
			if (known.equalsIgnoreCase(code))
				return convertToLocale(known).getDisplayLanguage();
		return null;
	}

	public String languageLongToShort(String longName)
	{
		for (String known : LANGUAGE_CODES)
			if (convertToLocale(known).getDisplayLanguage().equalsIgnoreCase(longName))
				return known;
		return null;
	}

	/**
	 * "de" gives the locale de, "pt_BR" the locale pt/BR.
	 */
	public Locale convertToLocale(String code)
	{
		int sep = code.indexOf('_');
		if (sep < 0)
			return new Locale(code);
		return new Locale(code.substring(0, sep), code.substring(sep + 1));
	}

	public void setLocalizedMessageFile(String fileName) { m_MsgFileName = fileName; }

	/**
	 * The base name of the message archives, as the node set it.
	 */
	public String getLocalizedMessageFileEx() { return m_MsgFileName; }

	/**
	 * The message archive of the setup locale, named base + "_" + code + ".zip" (the country
	 * form first, then the language alone), when it is in the message source path; else null.
	 */
	public String getLocalizedMessageFile()
	{
		String base = m_MsgFileName;
		int zip = base.toLowerCase().indexOf(".zip");
		if (zip != -1)
			base = base.substring(0, zip);
		FileLocation source = new FileLocation(getMessageSourcePath());
		String[] codes = { m_SetupLocale.getLanguage() + "_" + m_SetupLocale.getCountry(), m_SetupLocale.getLanguage() };
		for (String code : codes)
			if (source.fileExists(base + "_" + code + ".zip"))
				return base + "_" + code + ".zip";
		return null;
	}

	/**
	 * The message archives lie in the install source.
	 */
	public String getMessageSourcePath()
	{
		return ToolKit.getDefaultToolKit().getSourcePath();
	}

	/**
	 * The child node holding a product's message archive is named after the product type.
	 */
	public String getMessageZipGroupName(String productType)
	{
		return productType + "MsgFiles";
	}

	/**
	 * Points the product's message node at the archive of the setup locale.
	 */
	public boolean installMessageFiles(String productType)
	{
		String node = getMessageZipGroupName(productType);
		String archive = getLocalizedMessageFile();
		display("ARCserveCommon.installMessageFiles(): " + node + " gets " + archive);
		if (archive == null)
			return false;
		initChildNode(node, getSetupLocale());
		return setChildNodeArchive(node, archive, getSetupLocale());
	}

	/* Child nodes */

	/**
	 * The child node of that name; null if there is none.
	 */
	public InstallNode findChildNode(String name)
	{
		for (InstallNode child : m_ChildNodes)
			if (child.getName() != null && child.getName().equalsIgnoreCase(name))
				return child;
		return null;
	}

	/**
	 * Creates the named child node, an archive group, unless it exists.
	 */
	public boolean initChildNode(String name, Locale locale)
	{
		if (findChildNode(name) == null)
			m_ChildNodes.addElement(new ZipFileGroup(name));
		return true;
	}

	public boolean setChildNodePath(String name, String destPath)
	{
		InstallNode child = findChildNode(name);
		if (child == null)
			return false;
		try
		{
			((InstallLocation) child.getDestinationLocation(0)).setPath(destPath);
			return true;
		}
		catch (InstallException e)
		{
			display("ARCserveCommon.setChildNodePath(): " + e.toString());
			return false;
		}
	}

	public boolean setChildNodeArchive(String name, String archive, Locale locale)
	{
		InstallNode child = findChildNode(name);
		if (!(child instanceof ZipFileGroup))
			return false;
		((ZipFileGroup) child).setArchiveName(archive);
		return true;
	}

	public boolean selectChildNodeToInstall(String name, boolean select)
	{
		InstallNode child = findChildNode(name);
		if (child == null)
			return false;
		child.setSelected(select);
		return true;
	}

	/* An existing installation on the target server */

	/**
	 * The lines of an NCF in SYS:\SYSTEM of the server (null: this one), or null without it.
	 */
	private Vector<String> readNCF(String serverName, String ncfName)
	{
		String path = (serverName == null) ? "file:/SYS:/SYSTEM"
			: "netware://Servers/" + serverName + "/FileSystem/SYS/SYSTEM";
		FileLocation ncf = new FileLocation(path + "/" + ncfName);
		if (!ncf.fileExists())
			return null;
		Vector<String> lines = new Vector<String>();
		try
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(ncf.getInputStream("")));
			for (String line = in.readLine(); line != null; line = in.readLine())
				lines.addElement(line.trim());
			in.close();
		}
		catch (Exception e)
		{
			display("ARCserveCommon.readNCF(): " + e.toString());
			return null;
		}
		return lines;
	}

	/**
	 * The version in the first line "# [version]" of an NCF, or null.
	 */
	private String getNCFVersion(String serverName, String ncfName)
	{
		Vector<String> lines = readNCF(serverName, ncfName);
		if (lines == null || lines.isEmpty() || !lines.elementAt(0).startsWith("# [") || !lines.elementAt(0).endsWith("]"))
			return null;
		String line = lines.elementAt(0);
		return line.substring(3, line.length() - 1).trim();
	}

	/**
	 * The version of the base product on the server (null: this one), or null when none is
	 * installed.
	 */
	public String getARCserveVersion(String serverName)
	{
		return getNCFVersion(serverName, BASE_NCF);
	}

	/**
	 * The installed version of an option on the server, from its own NCF, or null.
	 */
	public String getOptionVersion(String serverName, String productType)
	{
		return getNCFVersion(serverName, productType.toUpperCase() + ".NCF");
	}

	/**
	 * The base product's home directory from its "Search Add <home>\NLM" line, or null. Mode 0
	 * gives the native form ("SYS:\ARCSERVE" here, "\\srv\SYS\ARCSERVE" on another server),
	 * mode 1 "file:/SYS:/ARCSERVE" and mode 2 "netware://Servers/srv/FileSystem/SYS/ARCSERVE".
	 */
	public String getARCservePathFromNCF(String serverName, int mode)
	{
		Vector<String> lines = readNCF(serverName, BASE_NCF);
		if (lines == null)
			return null;
		for (String line : lines)
		{
			if (!line.toUpperCase().startsWith("SEARCH ADD ") || !line.toUpperCase().endsWith("\\NLM"))
				continue;
			String home = line.substring(11, line.length() - 4).trim();
			int colon = home.indexOf(':');
			if (colon < 0)
				return null;
			String volume = home.substring(0, colon);
			String dir = home.substring(colon + 1);
			if (dir.startsWith("\\"))
				dir = dir.substring(1);
			switch (mode)
			{
				case 0:
					return (serverName == null) ? home : "\\\\" + serverName + "\\" + volume + "\\" + dir;
				case 1:
					return "file:/" + volume + ":/" + dir.replace('\\', '/');
				default:
					return "netware://Servers/" + serverName + "/FileSystem/" + volume + "/" + dir.replace('\\', '/');
			}
		}
		return null;
	}

	/**
	 * Before the base is installed over the version found, that version's option list
	 * (ASOPTIONS.INI in its home directory) is backed up with a sequence number.
	 */
	public void updateOptionConfig(String serverName, String foundBABVersion)
	{
		String home = getARCservePathFromNCF(serverName, 0);
		display("ARCserveCommon.updateOptionConfig(): Version " + foundBABVersion + " in " + home);
		if (home != null)
			createBackupFileWithSequence(home, "ASOPTIONS.INI", true);
	}

	public void SetSkipCDKeyScreen(boolean skip) { m_SkipCDKeyScreen = skip; }

	public boolean isSkipCDKeyScreen() { return m_SkipCDKeyScreen; }

	public void setRebootMsg(String msg) { m_RebootMsg = msg; }

	/* Paths and files */

	public int validatePath(String path)
	{
		return validatePath(path, false);
	}

	/**
	 * Checks an install path in the "netware://Servers/<server>/FileSystem/<VOL>/<dir>" or
	 * "file:/<VOL>:/<dir>" form. 0 is a valid path; otherwise 1 no server, 2 no "FileSystem/"
	 * after the server, 3 nothing valid after it, 4 no volume, 5 neither form, and 6, when
	 * bDirRequired, no directory after the volume.
	 */
	public int validatePath(String path, boolean bDirRequired)
	{
		String rest;
		String prefix = "netware://Servers/";
		if (path == null)
			return 5;
		if (path.toUpperCase().startsWith(prefix.toUpperCase()))
		{
			rest = path.substring(prefix.length());
			int slash = rest.indexOf('/');
			if (rest.length() == 0 || slash == 0)
				return 1;
			if (slash < 0 || !rest.startsWith("FileSystem", slash + 1))
				return 2;
			rest = rest.substring(slash + 11);
			if (!rest.startsWith("/"))
				return 3;
			rest = rest.substring(1);
		}
		else if (path.toLowerCase().startsWith("file:/"))
		{
			rest = path.substring(6);
			int colon = rest.indexOf(':');
			if (colon < 0 || (rest.length() > colon + 1 && rest.charAt(colon + 1) != '/'))
				return 3;
			rest = rest.substring(0, colon) + rest.substring(colon + 1);
		}
		else
			return 5;
		int slash = rest.indexOf('/');
		if (rest.trim().length() == 0 || slash == 0)
			return 4;
		if (bDirRequired && (slash < 0 || rest.substring(slash + 1).trim().length() == 0))
			return 6;
		return 0;
	}

	public String getValidatePathErrorString(int code)
	{
		return m_MF.getMessage("ARCserveCommon.ValidatePath." + code);
	}

	/**
	 * "file:/VOL:/dir" on the server gives "netware://Servers/<server>/FileSystem/VOL/dir".
	 */
	public String ExpandNetwarePath(String serverName, String nwPath)
	{
		if (nwPath == null || !nwPath.toLowerCase().startsWith("file:/"))
			return nwPath;
		String rest = nwPath.substring(6);
		int colon = rest.indexOf(':');
		if (colon < 0)
			return nwPath;
		return "netware://Servers/" + serverName + "/FileSystem/" + rest.substring(0, colon) + rest.substring(colon + 1);
	}

	/**
	 * Copies dir\fileName to the first free dir\<name>.<nnn> (envnisi.ncf gives envnisi.001),
	 * leaving the original in place. False when there is no such file or the copy fails.
	 */
	public boolean createBackupFileWithSequence(String dir, String fileName, boolean bKeepOriginal)
	{
		FileLocation location = new FileLocation(dir);
		if (!location.fileExists(fileName))
			return false;
		int dot = fileName.lastIndexOf('.');
		String base = (dot < 0) ? fileName : fileName.substring(0, dot);
		for (int i = 1; i < 1000; i++)
		{
			String backup = base + "." + String.valueOf(1000 + i).substring(1);
			if (!location.fileExists(backup))
			{
				display("ARCserveCommon.createBackupFileWithSequence(): " + dir + "\\" + fileName + " to " + backup);
				return copyFile(fileName, backup, dir, dir, 0, new BitSet());
			}
		}
		return false;
	}

	/**
	 * Copies srcDir\srcName to destDir\destName. The copy mode and the attributes are those of
	 * the NetWare file system and are not applied here.
	 */
	public boolean copyFile(String srcName, String destName, String srcDir, String destDir, int mode, BitSet attrs)
	{
		try
		{
			return new CopyEngine().copy(srcName, srcDir, destDir, destName) == 0;
		}
		catch (InstallException e)
		{
			display("ARCserveCommon.copyFile(): " + e.toString());
			return false;
		}
	}

	/**
	 * NetWare 5.1 needs the .sys files of the NI data directory in SYS:\SYSTEM.
	 */
	public void copySysFileForNw51(String serverName)
	{
		String version = getServerVersion(serverName);
		if (version == null || !version.startsWith("5.1"))
			return;
		String dataDir = ToolKit.getDefaultToolKit().getNITargetPath() + "\\data";
		String sysDir = "\\\\" + serverName + "\\SYS\\SYSTEM";
		try
		{
			Enumeration files = new FileLocation(dataDir).list();
			while (files.hasMoreElements())
			{
				String name = (String) files.nextElement();
				if (name.toLowerCase().endsWith(".sys"))
					copyFile(name, name, dataDir, sysDir, 0, new BitSet());
			}
		}
		catch (InstallException e)
		{
			display("ARCserveCommon.copySysFileForNw51(): " + e.toString());
		}
	}

	/**
	 * The version being installed.
	 */
	public String getCurrentInstallVersionEx()
	{
		return m_MF.getMessage("ARCserveCommon.ASVCURVERSION");
	}

	/* UI, logging, abort */

	public void display(String msg)
	{
		Logger.log(this, 0, msg);
	}

	/**
	 * Shows the message in a box; in a silent install only when the prompt flag is on.
	 */
	public void promptInfo(String title, String message)
	{
		display(title + ": " + message);
		if (ToolKit.getDefaultToolKit().getSilentMode() && !getPromptDialog())
			return;
		new MessageBox(ToolKit.getDefaultToolKit().getCurrentFrame(), title, message, 3, 0);
	}

	public void setPromptDialog(boolean prompt) { m_PromptDialog = prompt; }

	public boolean getPromptDialog() { return m_PromptDialog; }

	/**
	 * The host ends the install as failed.
	 */
	public void abortInstallation()
	{
		abortInstallation(m_MF.getMessage("ARCserveCommon.InstallAborted"));
	}

	public void abortInstallation(String msg)
	{
		display("ARCserveCommon.abortInstallation(): " + msg);
		Driver.getInstance().abortError(new InstallException(msg));
	}

	/**
	 * Lays out and repaints the panel and everything in it.
	 */
	public static void repaintAll(Container panel)
	{
		for (Component child : panel.getComponents())
		{
			if (child instanceof Container)
				repaintAll((Container) child);
			child.repaint();
		}
		panel.validate();
		panel.repaint();
	}

	public void setRPCValue(String value) { m_RPCValue = value; }

	public String getRPCValue() { return m_RPCValue; }
}
