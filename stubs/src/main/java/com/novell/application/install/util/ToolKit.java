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

	private static boolean silent;
	private static String responseFilePath, sourcePath, installationMode;
	private static final Font font = new Font("Dialog", Font.PLAIN, 12);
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
		silent = false;
		responseFilePath = sourcePath = null;
		installationMode = "Install";
		responseFile = null;
		log = null;
	}

	public static void setSilentMode(boolean b) { silent = b; }
	/** Response file path (property stubs.responseFile, default none: an in-memory file). */
	public static void setResponseFilePath(String s) { responseFilePath = s; }
	/** Install source folder (property stubs.source, default the working directory). */
	public static void setSourcePath(String s) { sourcePath = s; }
	public static void setInstallationMode(String s) { installationMode = s; }

	public static Locale getLocale()
	{
		return Locale.getDefault();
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
	/** The readme is offered when property stubs.readme names it (a file of the install source). */
	public boolean getAllowReadme() { return getReadmeFile() != null; }
	public String getReadmeFile() { return System.getProperty("stubs.readme"); }
	/** How the install was started (property stubs.startType, default 1). */
	public int getStartType() { return Integer.parseInt(System.getProperty("stubs.startType", "1")); }
	public String getLicenseAgreeFile() { return "license.txt"; }
	public String getLicAgreeScreenHelp() { return "licAgree.html"; }

	public String getLicAgreeScreenTitle()
	{
		return msgFile.getMessage("ProductLicenseAgreement.Title");
	}

	public String getSourcePath()
	{
		return sourcePath != null ? sourcePath : System.getProperty("stubs.source", System.getProperty("user.dir"));
	}

	public String getNITargetPath()
	{
		return System.getProperty("stubs.niTarget", "SYS:\\NI");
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
		String path = System.getProperty("stubs.log", "SYS:\\SYSTEM\\INSTALL.LOG");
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
