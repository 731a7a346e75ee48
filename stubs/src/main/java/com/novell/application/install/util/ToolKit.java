// Stand-in for the installer framework: the install's shared state. All instances see the same
// (static) state; the runner and tests set it with the static setters, and a value not set comes
// from the system property named beside it, else the default.
package com.novell.application.install.util;

import com.novell.application.install.PanelManager;

import java.awt.Font;
import java.util.Locale;
import javax.swing.JFrame;

public class ToolKit
{
	private static final ToolKit instance = new ToolKit();
	private static final PropertiesMsgFile msgFile = new PropertiesMsgFile("com.novell.application.install.HostStrings");

	private static boolean silent, allowReadme;
	private static int startType;
	private static String responseFilePath, sourcePath, niTargetPath, logFilePath, installationMode;
	private static String readmeFile, licenseAgreeFile, licAgreeScreenHelp, licAgreeScreenTitle;
	private static Locale locale;
	private static Font font;
	private static ResponseFile responseFile;
	private static String responseFileFor;
	private static InstallLog log;
	private static String logFor;

	static
	{
		reset();
	}

	public ToolKit()
	{
	}

	public static ToolKit getDefaultToolKit()
	{
		return instance;
	}

	/** Back to the defaults (and the system properties). */
	public static synchronized void reset()
	{
		silent = allowReadme = false;
		startType = 1;
		responseFilePath = sourcePath = niTargetPath = logFilePath = licAgreeScreenTitle = null;
		installationMode = "Install";
		readmeFile = "readme.txt";
		licenseAgreeFile = "license.txt";
		licAgreeScreenHelp = "licAgree.html";
		locale = null;
		font = new Font("Dialog", Font.PLAIN, 12);
		responseFile = null;
		log = null;
	}

	public static void setSilentMode(boolean b) { silent = b; }
	/** Response file path (property stubs.responseFile, default none: an in-memory file). */
	public static void setResponseFilePath(String s) { responseFilePath = s; }
	/** Install source folder (property stubs.source, default the working directory). */
	public static void setSourcePath(String s) { sourcePath = s; }
	/** NI target folder (property stubs.niTarget, default SYS:\NI). */
	public static void setNITargetPath(String s) { niTargetPath = s; }
	/** Host log file (property stubs.log, default SYS:\SYSTEM\INSTALL.LOG). */
	public static void setLogFilePath(String s) { logFilePath = s; }
	public static void setInstallationMode(String s) { installationMode = s; }
	/** Setup locale of the message bundles; null: the default Locale. */
	public static void setLocale(Locale l) { locale = l; }
	public static void setFont(Font f) { font = f; }
	public static void setAllowReadme(boolean b) { allowReadme = b; }
	public static void setReadmeFile(String s) { readmeFile = s; }
	public static void setStartType(int i) { startType = i; }
	public static void setLicenseAgreeFile(String s) { licenseAgreeFile = s; }
	public static void setLicAgreeScreenHelp(String s) { licAgreeScreenHelp = s; }
	public static void setLicAgreeScreenTitle(String s) { licAgreeScreenTitle = s; }

	public static Locale getLocale()
	{
		return locale == null ? Locale.getDefault() : locale;
	}

	/** The response file path, or null when none was named. */
	public static String getResponseFilePath()
	{
		return responseFilePath != null ? responseFilePath : System.getProperty("stubs.responseFile");
	}

	public boolean getSilentMode() { return silent; }
	public boolean isSilentInstall() { return silent; }
	public String getInstallationMode() { return installationMode; }
	public PropertiesMsgFile getMsgFile() { return msgFile; }
	public Font getFont() { return font; }
	public boolean getAllowReadme() { return allowReadme; }
	public String getReadmeFile() { return readmeFile; }
	public int getStartType() { return startType; }
	public String getLicenseAgreeFile() { return licenseAgreeFile; }
	public String getLicAgreeScreenHelp() { return licAgreeScreenHelp; }

	public String getLicAgreeScreenTitle()
	{
		return licAgreeScreenTitle != null ? licAgreeScreenTitle : msgFile.getMessage("ProductLicenseAgreement.Title");
	}

	public String getSourcePath()
	{
		return sourcePath != null ? sourcePath : System.getProperty("stubs.source", System.getProperty("user.dir"));
	}

	public String getNITargetPath()
	{
		return niTargetPath != null ? niTargetPath : System.getProperty("stubs.niTarget", "SYS:\\NI");
	}

	public JFrame getCurrentFrame()
	{
		return PanelManager.getInstance().getCurrentFrame();
	}

	public synchronized ResponseFile getResponseFile()
	{
		String path = getResponseFilePath();
		if (responseFile == null || (path == null ? responseFileFor != null : !path.equals(responseFileFor)))
		{
			responseFile = new ResponseFile(path);
			responseFileFor = path;
		}
		return responseFile;
	}

	public synchronized InstallLog getLogFile()
	{
		String path = logFilePath != null ? logFilePath : System.getProperty("stubs.log", "SYS:\\SYSTEM\\INSTALL.LOG");
		if (log == null || !path.equals(logFor))
		{
			log = new InstallLog(0, 0);
			logFor = path;
			int sep = Math.max(path.lastIndexOf('\\'), path.lastIndexOf('/'));
			try
			{
				log.createLogFile(sep < 0 ? "" : path.substring(0, sep), path.substring(sep + 1), 1048576, false);
			}
			catch (InstallException e)
			{
				System.err.println("ToolKit: " + e.getMessage());
			}
		}
		return log;
	}
}
