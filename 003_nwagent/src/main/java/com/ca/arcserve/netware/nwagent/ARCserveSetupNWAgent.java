/*
 * Installs, configures and uninstalls the NetWare agent as one install node built on a shared
 * common base class. Settings come either from the [ARCserve] section of a response file in silent
 * mode (doSilentInstallation) or from two panels registered in registerSettingsPanels; most
 * lifecycle callbacks trace a line and then defer to the base. applySettings takes the volume and
 * directory from the destination path and uses them to write ASCONFIG.INI sections and the
 * NWAGENT.NCF startup file, and to copy a readme. On uninstall, nodeRemove waits for the agent NLM
 * to unload before the base removal runs, and remove clears config entries and deletes the home
 * directory. Helpers fill INI templates, hex-encode strings and add or blank entries in the
 * products database.
 */
package com.ca.arcserve.netware.nwagent;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.gui.InstallPathLocatorUI;
import com.ca.arcserve.netware.common.gui.InstallPathSelectorUI;
import com.ca.arcserve.netware.common.util.Logger;
import com.novell.application.install.DeleteDir;
import com.novell.application.install.Driver;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.InstallLocationProxy;
import com.novell.application.install.InstallNode;
import com.novell.application.install.PanelManager;
import com.novell.application.install.netware.NInPDB;
import com.novell.application.install.util.AuthenticationSession;
import com.novell.application.install.util.CopyEngine;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.RemoveFiles;
import com.novell.application.install.util.ResponseFile;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.Util;

import java.awt.Container;
import java.awt.FlowLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Implements Runnable only through run(), which prints the destination location to standard
 * output.
 */
public class ARCserveSetupNWAgent extends ARCserveCommon implements Runnable
{
	/**
	 * For serialization
	 */
	public static final long serialVersionUID = 3642726154076618006L;
	transient public String username = new String("");
	transient public String password = new String("");
	/**
	 * Filled in initialize() from getProductID(); it is not read again in the code shown here.
	 */
	public transient String szProdID;
	/**
	 * Localized user messages, looked up by keys such as "Title" and the "Silent.*" errors.
	 */
	static PropertiesMsgFile m_MF =
		new PropertiesMsgFile("com.ca.arcserve.netware.nwagent.ARCserveNWAgentStrings");
	static PropertiesMsgFile m_MFCommon =
		new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	/**
	 * Settings consulted at run time: ShowDebugWnd, MsgFileName, LogFileName, readmeFile,
	 * readmePath and Language.<language code>.
	 */
	static PropertiesMsgFile m_MFSetting =	
		new PropertiesMsgFile("com.ca.arcserve.netware.nwagent.ARCserveNWAgentSettings");

	static char[] encry_patrn =
		new String("Ambuf1,et(0,21);BCDcry_pMn[i];FGHatrIJKmseLMEenN")
			.toCharArray();
	/**
	 * Handed to setProductType() in initialize(), so the base treats this node as the agent
	 * product type.
	 */
	private static String szProdType = ARCserveCommon.PRODUCT_TYPE_NWAGENT;
	transient private String m_szMsgFileName =	new String();
	/** Data directory under the NI target path */
	transient String szDataLocPath;
	
	// Section names in ASCONFIG.INI
	static String SECTION_BAB_RELEASE = "BAB Release";
	/**
	 * Section names under which applySettings writes its key tables; remove() deletes only
	 * SECTION_AGENT_DOS again.
	 */
	static String SECTION_AGENT_DOS = "AGENT DOS";
	static String SECTION_NWAGENT_LOADER = "NWagentLoader";
	static String SECTION_BACKUP_RESTORE = "NetWare Backup/Restore";
	
	/**
	 * Registered with setMainNodeName() as the name of the node that holds the agent's source
	 * files.
	 */
	static String NODE_NAME = "NWAgentsourcefiles";
	static String m_DefaultInstallDirectory = "NWAgent";
	static String m_DefaultInstallVolume = "SYS";
	/**
	 * Passed to the base in initialize() to mark the agent as a product in its own right rather
	 * than an option.
	 */
	final static boolean ISOption = false;
	/**
	 * Both panels are created only outside silent mode, so they stay null during silent installs;
	 * saveSettingsToResponseFile checks pathPanel for that reason.
	 */
	transient InstallPathLocatorUI serverPanel;
	transient InstallPathSelectorUI pathPanel;
	
	static String m_ProductTitle;
	/**
	 * Debug output frame; initialize() builds one per node and shows it only when the ShowDebugWnd
	 * setting asks for it.
	 */
	public static class MsgWindow extends JFrame implements Runnable
	{
		public JTextArea output;
		private final ARCserveSetupNWAgent agent;

		public MsgWindow(ARCserveSetupNWAgent agent)
		{
			super("Output Display");
			this.agent = agent;

			Container c = getContentPane();
			c.setLayout(new FlowLayout());

			// The text area is 45 rows by 35 columns and read-only, so it serves only as a log
			// view.
			output = new JTextArea(45, 35);
			output.setEditable(false);
			c.add(new JScrollPane(output));

			setSize(500, 750);
		}

		public void run()
		{
			show();
		}
	} // end MsgWindow 

	/**
	 * cout stays null until initialize() creates the window, which is why display() tests it
	 * before appending.
	 */
	MsgWindow outWnd;
	public JTextArea cout;

	/** Traces as every node does, and once the debug window exists also into its text area. */
	public void display(String msg)
	{
		super.display(msg);
		if (cout != null)
			cout.append(msg + "\n");
	}

	/**
	 * Order matters here: the debug window must exist before any display() call can reach it, and
	 * the install location is set on the base before doSilentInstallation, which later stores the
	 * validated path on that location.
	 */
	public void initialize()
	{
		super.initialize();
		//Set product node name
		super.setMainNodeName(NODE_NAME);
		// Support the Debug information
		outWnd = new MsgWindow(this);
		cout = outWnd.output;
		this.szProdID = getProductID();

		// The debug window is shown only when ShowDebugWnd is "true" or "yes", in any case. display()
		// writes to cout either way.
		String msg = m_MFSetting.getMessage("ShowDebugWnd");
		if (msg.equalsIgnoreCase("true") || msg.equalsIgnoreCase("yes"))
		{
			outWnd.show();
		}
		// The default volume and directory (SYS and NWAgent) are what the path panel offers unless
		// the user changes them.
		super.setDefaultInstallVolume( m_DefaultInstallVolume );
		super.setDefaultInstallDirectory( m_DefaultInstallDirectory );
		//The title of produc on the product selection panel
		m_ProductTitle = m_MF.getMessage("Title");
		super.setASProductTitle( m_ProductTitle );
		super.setIsARCserveOption(ISOption);
		// Set product type on ProductNode
		setProductType(szProdType); 
		// Set Message file name
		m_szMsgFileName = m_MFSetting.getMessage("MsgFileName");
		super.setLocalizedMessageFile( m_szMsgFileName );

		ToolKit tk = ToolKit.getDefaultToolKit();
		// Data directory under the NI target path
		String szNITargetPath = tk.getNITargetPath();
		// For example, a target path of SYS:\NI\UPDATE gives SYS:\NI\UPDATE\data, the source
		// folder from which applySettings copies envnisi.ncf.
		szDataLocPath = szNITargetPath + "\\data";
		// Get path selected by user
		super.setInstallLocation( getDestLocation());
		// Judge that is in silent mode
		if (tk.getSilentMode())
		{
			// In silent mode all settings come from the response file here, and
			// registerSettingsPanels later skips the UI.
			doSilentInstallation();
		}
  }

	/**
	 * Helper function for getting the Log file name from the settings file.
	 */
	public String getLogFileName()
	{
		// Recreates the settings file if the static field was cleared, so uninstall logging can
		// still find its log file name.
		if (m_MFSetting == null)
			m_MFSetting = new PropertiesMsgFile("com.ca.arcserve.netware.nwagent.ARCserveNWAgentSettings");
		
		return (m_MFSetting.getMessage("LogFileName"));
	}
	 //=======================================================================
	 /* This function do the responsiblity of silent installation.
	  */
	 //=======================================================================

	 public void doSilentInstallation()
	 {
		 // Reads the [ARCserve] keys in a fixed order. ServerName is required, and a missing or
		 // invalid value aborts the install. UserName, Password, TreeName and Context are optional
		 // and missing ones are only logged. Login must succeed before the server version check,
		 // and every abort returns at once so no later step runs.
		 ToolKit tk = ToolKit.getDefaultToolKit();
		ResponseFile rf = tk.getResponseFile();

		String szServerName = new String();
		String szUserName = new String();
		String szPassword = new String();
		String szTreeName = new String();
		String szContext = new String();

		String szVolume = new String();
		String szInstallDir = new String();
		String szInstallPath = new String();
		String szLocale = new String();
		int error = 0;
		
		// Set Readme file prompt message
		String prompt = rf.getString("ARCserve", "prompt");
		if (prompt != null)
		{
			// Any value other than "false", in any case, turns error prompts on; without the key
			// the base keeps its current setting.
			boolean bPrompt = !prompt.equalsIgnoreCase("false");
			display("Silent installaton: Prompt message when error occurs input value = " + prompt);
			super.setPromptDialog(bPrompt); // save user selection
			display("Silent installaton: Prompt message when error occurs: " + bPrompt);
		}

		// Get Server name
		String value = rf.getString("ARCserve", "ServerName");
		if (value != null)
		{
			szServerName = value;
			display("Silent installaton: ServerName is: " + szServerName);
			// An invalid name aborts without the info prompt; a missing name, below, shows the
			// prompt first.
			if (!verifyServerName(szServerName))
			{
				prompt = m_MF.getMessage("Silent.InvalidServerName");
				abortInstallation(prompt);
				return;
			}
		}
		else
		{
			prompt = m_MF.getMessage("Silent.ServerNameNotFound");
			super.promptInfo(super.getASProductTitle(), prompt);
			abortInstallation(prompt);
			return;
		}
		
		// Get User name
		value = rf.getString("ARCserve", "UserName");
		// Values missing from the file are not cleared, so the login below uses whatever the base
		// already holds, via its getters.
		if (value != null)
		{
			szUserName = value;
			super.setUserName( szUserName );
		}
		else
		{
			display("Silent installaton: Unable to get UserName.");
		}

		// Get Password
		value = rf.getString("ARCserve", "Password");
		if (value != null)
		{
			szPassword = value;
			super.setPassword( szPassword );
		}
		else
		{
			display("Silent installaton: Unable to get Password.");
		}

		// Get Tree name
		value = rf.getString("ARCserve", "TreeName");
		if (value != null)
		{
			szTreeName = value;
			super.setTreeName( szTreeName );
		}
		else
		{
			display("Silent installaton: Unable to get TreeName.");
		}

		// Get Context
		value = rf.getString("ARCserve", "Context");
		if (value != null)
		{
			szContext = value;
			super.setUserContext( szContext );
		}
		else
		{
			display("Silent installaton: Unable to get Context.");
		}
		
		// Login
		AuthenticationSession auths = new AuthenticationSession();
		// The server name comes from the file, but the credentials come from the base getters,
		// which are set above only when their keys exist.
		auths.setServerName( szServerName );
		auths.setUserName( super.getUserName() );
		auths.setUserContext( super.getUserContext() );
		auths.setTreeName( super.getTreeName() );
		auths.setPassword( super.getPassword() );
		if (!super.loginToNovellServer( auths, false, true) )
		{
			display("Silent installaton: Login faile. Abort installation.");
			abortInstallation();
			return;
		}
		
		// Check the NetWare server version
		if (!verifyNetWareServerVersion( szServerName ) )
		{
			display("Silent installaton: The version of NetWare server is not supported. Abort installation.");
			abortInstallation();
			return ;
		}

		// Install Volume, should be in format of drive:
		// note: if the input value is drive only, add ':' it to its tail.
		value = rf.getString("ARCserve", "InstallVolume");
		if (value != null)
		{
			// Check if installing to the remote server
			String szLocalServerName = new NINativeRoutines().getHostName();
			int pos = 0;
			if (szLocalServerName.equalsIgnoreCase(szServerName))
			{
				display("Silent installaton: Installing to local server: " + szServerName);
				szVolume = value;
				pos = szVolume.indexOf(":");
				if (pos == -1)
				{
					szVolume = szVolume + ":";
				}
				szInstallPath = "file:/" + szVolume;
			}
			else
			{
				display("Silent installaton: Installing to remote server: " + szServerName);
				pos = value.indexOf(":");
				if (pos != -1)
				{
					szVolume = value.substring(0, pos);
				}
				else
					szVolume = value;
				szInstallPath = "netware://Servers/" + szServerName + "/" + "FileSystem" + "/" + szVolume;
			}
			super.setInstallVolume( szVolume );
			display("Silent installaton: Installing to Volume: " + szVolume);
		}
		else
			display("Silent installaton: Unable to get InstallVolume.");
		
		// Install directory
		value = rf.getString( "ARCserve", "InstallDirectory" );
		if (value != null)
		{
			// Only one leading slash or backslash is removed, so "/NWAgent" becomes "NWAgent" and
			// joining with "/" below does not double the separator.
			if (value.startsWith("/") || value.startsWith("\\"))
				szInstallDir = value.substring(1);
			else
				szInstallDir = value;
			super.setInstallDirectory( szInstallDir );
			display( "Silent installaton: Intalling to Directory: " + szInstallDir );
		}
		else
			display("Silent installaton: Unable to get InstallDirectory.");
		
		// Full Path
		szInstallPath = szInstallPath + "/" + szInstallDir;
		// For example "file:/VOL1:" plus "NWAgent" gives "file:/VOL1:/NWAgent". Without
		// InstallVolume the path starts with "/" alone, and validatePath alone judges it.
		display("Silent installaton: Installing to the Full Path: " + szInstallPath);

		// Validate Full Path
		error = super.validatePath( szInstallPath, true );
		// Any nonzero code aborts, with the base's text for that code formatted into the
		// Silent.InstallPathError.Format message.
		if (error != 0)
		{
			Object[]errorStrings = { super.getValidatePathErrorString( error ) };
			prompt = m_MF.getMessage("Silent.InstallPathError.Format", errorStrings );
			super.promptInfo(super.getASProductTitle(), prompt);
			abortInstallation(prompt);
			return ;
		}
		// Set Destination Location with this szInstallPath.
		InstallLocation instLocation = super.getInstallLocation();
		// Stores the validated path on the install location held by the base, which the later
		// install steps use.
		instLocation.setPath( szInstallPath );

		value = rf.getString("ARCserve", "Locale");
		if (value != null)
		{
			display("Silent installaton: Input Locale is " + value);
			// languageLongToShort returns null for a language it does not know, and that aborts
			// with the language name in the message.
			szLocale = super.languageLongToShort( value );
			if (szLocale == null)
			{
				Object[] errorStrings = new Object[1];
				errorStrings[0] = value;
				prompt = m_MF.getMessage("Silent.LanguageNotSupport.Format", errorStrings );
				super.promptInfo( super.getASProductTitle(), prompt);
				abortInstallation(prompt);
				return;
			}
			super.setSetupLocale( convertToLocale( szLocale ) );
			display("Silent installaton: Setting Locale to " + super.getSetupLocale().getDisplayLanguage() );
			// Re-install message file in ConfigSection for silent installation
			super.installMessageFiles( super.getProductType() );
		}
		else
			display("Silent installaton: Unable to get Locale.");
	}

	public boolean preSelectionAnalyze()
	{
		display("preSelectionAnalyze() was invoked.");
		return super.preSelectionAnalyze();
	}

	public boolean validateSelectionState(boolean bSelected, boolean bInternal)
	{
		display("validateSelectionState() was invoked.");
		return super.validateSelectionState(bSelected, bInternal);
	}

	// Writes the current settings to the response file
	public void saveSettingsToResponseFile()
	{
		display("saveSettingsToResponseFile() was invoked.");
		super.saveSettingsToResponseFile();
		ToolKit tk = ToolKit.getDefaultToolKit();
		ResponseFile rf = tk.getResponseFile();
		// Interactive runs take the volume and directory back out of the chosen path through the
		// path panel; silent runs write the values stored by doSilentInstallation. The Password
		// key is written empty in both branches.
		if (!tk.getSilentMode())
		{
			rf.putString("ARCserve", "Prompt", (super.getPromptDialog() ? "true" : "false") );
			rf.putString("ARCserve", "ServerName", super.getInstallLocation().getServerName() );
			rf.putString("ARCserve", "UserName", super.getUserName() );
			rf.putString("ARCserve", "Password", "");
			rf.putString("ARCserve", "TreeName", super.getTreeName() );
			rf.putString("ARCserve", "Context", super.getUserContext() );
			rf.putString("ARCserve", "Locale", super.getSetupLocale().getDisplayLanguage() );
			if (pathPanel != null)
			{
				
				String szPath = super.getInstallLocation().getPath();
				boolean bIsLocal = super.getInstallLocation().isLocalPath();
				// Get volume name
				String szVolume = pathPanel.getVolumeName(szPath, bIsLocal ? 0: 1 );
				display( "saveSettingsToResponseFile() Install Volume " + szVolume );
				rf.putString("ARCserve", "InstallVolume", szVolume );
				// Get directory name
				String szDir = pathPanel.getDirectoryName( szPath );
				display( "saveSettingsToResponseFile() Install Directory " + szDir );
				rf.putString("ARCserve", "InstallDirectory", szDir );
			}
		}
		else
		{
			rf.putString("ARCserve", "Prompt", (super.getPromptDialog() ? "true" : "false") );
			rf.putString("ARCserve", "ServerName", super.getInstallLocation().getServerName() );
			rf.putString("ARCserve", "UserName", super.getUserName() );
			rf.putString("ARCserve", "Password", "");
			rf.putString("ARCserve", "TreeName", super.getTreeName() );
			rf.putString("ARCserve", "Context", super.getUserContext() );
			rf.putString("ARCserve", "InstallVolume", super.getInstallVolume() );
			rf.putString("ARCserve", "InstallDirectory", super.getInstallDirectory() );
			rf.putString("ARCserve", "Locale", super.getSetupLocale().getDisplayLanguage() );
		}
	}

	public void preInstallValidate(InstallLocationProxy destination)
	{
		display("preInstallValidate() was invoked.");
		super.preInstallValidate(destination); 
	}

	public int install(
		InstallLocationProxy destination)
	{
		display("install() was invoked.");
		return super.install(destination);
	}

	public void registerSettingsPanels(PanelManager panelMgr)
	{
		display("registerSettingsPanels() was invoked.");
		super.registerSettingsPanels( panelMgr );
		// Returning here leaves serverPanel and pathPanel null.
		if (ToolKit.getDefaultToolKit().getSilentMode() )
		{
			display("registerSettingsPanels(): Installing on Silent mode, Skipping register UI.");
			return ;
		}
		// The server locator panel is added before the path selector, both under this node's ID
		// name.
		serverPanel = new InstallPathLocatorUI(this);
		display("ARCserveSetupNWAgent.registerSettingsPanels(): Registered ARCserveSetupUI panel with panel manager.\n");
		// Register the panel with the PanelManager
		panelMgr.addPanel( getIDName(), serverPanel );
		// Install path selection panel
		pathPanel = new InstallPathSelectorUI(this);
		// Register the pane with the PanelManager 
		panelMgr.addPanel(getIDName(), pathPanel );
		display("ARCserveSetupNWAgent.registerSettingsPanels(): Registered InstallPathSelectorUI panel with panel manager.\n");
	}
	
	public void run()
	{
		// Get target location
		InstallLocation loc = getDestLocation();
		System.out.println(
			"Target server name "
				+ loc.getServerName());
		System.out.println(
			"Target server context "
				+ loc.getServerContext());
		System.out.println(
			"Target tree name " + loc.getTreeName());
		System.out.println(
			"Target is local " + loc.isLocalPath());

	}

	
	public void applySettings()
	{
		// The base applies its settings first. The rest derives the volume and directory from the
		// destination and writes the config, startup and readme files. Only an IOException is
		// caught at the end, and ASCONFIG.INI and readme failures are only logged.
		super.applySettings();
		InstallLocation destLoc = getDestLocation();
		
		int errorCode = 0;
		
		boolean isLocal = destLoc.isLocalPath();
		display("ARCserveSetupNWAgent.applySettings(): isLoacl = " + isLocal + "\n");
		
		String destPath = destLoc.getFullPath();
		
		display("ARCserveSetupNWAgent.applySettings(): Dest Full path = " + destPath + "\n");
		
		int indexDir = 0;
		String dir = "";
		if (isLocal)
		{
			// The +6 skips "file:" and the one slash after it, so "file:/SYS:/NWAgent" gives dir
			// "SYS:/NWAgent".
			indexDir = destPath.indexOf("file:");
			display("ARCserveSetupNWAgent.applySettings(): DirIndex = " + indexDir + "\n");
			dir = destPath.substring(indexDir + 6);
			display("ARCserveSetupNWAgent.applySettings(): dir = " + dir + "\n");
			System.out.println("dir = " + dir + "\n");
		}
		else
		{
			indexDir = destLoc.getPath().indexOf("FileSystem");
			display("ARCserveSetupNWAgent.applySettings(): DirIndex = " + indexDir + "\n");
			dir = destLoc.getPath().substring(indexDir + 11);
			display("ARCserveSetupNWAgent.applySettings(): dir = " + dir + "\n");
			System.out.println("dir = " + dir + "\n");
		}
		
		// Copy the .sys files needed on NetWare 5.1
		super.copySysFileForNw51(destLoc.getServerName() );
		
		// Remote installs only: envnisi.ncf in the server's SYS\SYSTEM is backed up and then
		// replaced from the data directory, and a failed copy is only logged.
		if (isLocal != true)
		{
			ToolKit tk = ToolKit.getDefaultToolKit();
			String filename = "envnisi.ncf";
			// For server S1 this gives the share path \\S1\SYS\SYSTEM.
			String szSysPath = "\\\\" + destLoc.getServerName() + "\\SYS\\SYSTEM";
			display("ARCserveSetup.applySettings(): Applied the envinsi.ncf patch to "
				+ szSysPath);
			super.createBackupFileWithSequence(szSysPath, filename, true);
			if (copyFile(filename, filename, szDataLocPath, szSysPath, 3, new BitSet()))
			{
				display("ARCserveSetup.applySettings(): Applied the " + szDataLocPath + "\\envinsi.ncf patch.");
			}
			else
			{
				display("ARCserveSetup.applySettings(): Unable to apply "
					+ szDataLocPath
					+ "envinsi.ncf patch");
			}
		}

		// 47 is the character '/'. It splits dir into volume and directory, so dir must contain a
		// '/'. Otherwise slashPos is -1 and substring throws StringIndexOutOfBoundsException, which
		// the IOException handler below does not catch.
		int slashPos = dir.indexOf(47);

		String homeLoc = null; //NWAGENT
		String homeDir = null; //\NWAGENT
		if (isLocal == true)
		{
			// A local dir keeps the colon before the slash, so slashPos - 1 drops it. For example,
			// "SYS:/NWAgent" gives homeLoc "SYS\NWAgent" and homeDir "SYS:\NWAgent".
			homeLoc =
				dir.substring(0, slashPos - 1)
					+ "\\"
					+ dir.substring(slashPos + 1);
			homeDir =
				dir.substring(0, slashPos - 1)
					+ ":\\"
					+ dir.substring(slashPos + 1);
		}
		else
		{
			// Remote dirs carry no colon, so "SYS/NWAgent" gives homeLoc "SYS\NWAgent" and homeDir
			// "SYS:\NWAgent". homeLoc is used in share paths and homeDir in paths written into
			// server files.
			homeLoc =
				dir.substring(0, slashPos)
					+ "\\"
					+ dir.substring(slashPos + 1);
			homeDir =
				dir.substring(0, slashPos)
					+ ":\\"
					+ dir.substring(slashPos + 1);
		}
		System.out.println("HomeDir--" + homeDir);
		display("ARCserveSetupNWAgent.applySettings(): HomeDir=" + homeDir + "\n");
		display("ARCserveSetupNWAgent.applySettings(): HomeLoc=" + homeLoc + "\n");

		try
		{
			String asConfig;
			// Remote gives \\S1\SYS\NWAgent\ASCONFIG.INI; local gives SYS:\NWAgent\ASCONFIG.INI.
			if (isLocal != true)
				asConfig = new String("\\\\"+ destLoc.getServerName() + "\\" + homeLoc + "\\ASCONFIG.INI");
			else
				asConfig = new String (homeDir + "\\ASCONFIG.INI");
			
			display("ARCserveSetupNWAgent.applySettings(): asConfig=" + asConfig + "\n");
			
			/* These are the Keys and Key Values for the 'BAB Release'
			Section of ASCONFIG.INI */
			
			String AgentSec [][] =
				{
					{ "NWAGENT", "11.10" },
					{ "NWAGENT_VERSION_STAMP", "2000.4" },
					{ null, null }
				};
			
			/* These are the Keys and Key Values for the 'AGENT DOS'
			 Section of ASCONFIG.INI */
			
			String DosSec [][] =
				{
					{ "defaultTimeOut", "30" },
					{ "MaxBadConnectionListItems", "1000" },
					{ null, null }
				};
			
			/* These are the Keys and Key Values for the 'NWAgentLoader'
			 Section of ASCONFIG.INI */
			
			String LoaderSec [][] =
				{
					{ "CSNLM1", "\\NLM\\PFC /NC /PFASCONFIG.INI /M /F" },
					{ "CSNLM2", "\\NLM\\NWAGENT ARP" },
					{ "ORDER", "CSNLM1 CSNLM2" },
					{ "LOGFILE", "\\NWLOAD.LOG" },
					{ null, null }
				};
				
			/* These are the Keys and Key Values for the 'Netware Backup/Restore'
			 Section of ASCONFIG.INI */
			String BackupSec [][] =
				{
					{"UseTSAFSGW", "TRUE" },
					{ null, null }
				};
			// Each key table ends in a null row that stops its write loop. With homeDir
			// "SYS:\NWAgent", CSNLM1 becomes "SYS:\NWAgent\NLM\PFC /NC /PFASCONFIG.INI /M
			// /FSYS:\NWAgent\NLMINFO.LOG /SFNWAPFC.INI", with /F followed directly by the log
			// path. LOGFILE becomes "SYS:\NWAgent\NWLOAD.LOG", and ORDER is left as it is.
			LoaderSec [0][1] = homeDir + LoaderSec[0][1] + homeDir + "\\NLMINFO.LOG /SFNWAPFC.INI";
			LoaderSec [1][1] = homeDir + LoaderSec[1][1];
			LoaderSec [3][1] = homeDir + LoaderSec[3][1] ;	
			ResponseFile asConf = new ResponseFile(asConfig);
			if (asConf == null)
				display("CheckARCserveExistUI.FindInstallARCserveHomeDir(): File " + asConfig + " not found.");
			else
			{
				try
				{
					asConf.initialize(false, false);
					
					// Keys are written section by section in table order; nothing reaches disk
					// until the final putString(null, null, null).
					int i;
					// Do 'BAB Release Section
					for (i = 0; AgentSec[i][0] != null; i++)
					{
						// Write each line to the file
						asConf.putString(SECTION_BAB_RELEASE, AgentSec[i][0], AgentSec[i][1]);
					}
					
					// Do 'AGENT DOS'Section
					
					for (i = 0; DosSec[i][0] != null; i++)
					{
						// Write each line to the file
						asConf.putString(SECTION_AGENT_DOS, DosSec[i][0], DosSec[i][1]);
					}
					
					// Do 'NWagentLoader' Section
					
					for (i = 0; LoaderSec[i][0] != null; i++)
					{
						// Write each line to the file
						asConf.putString(SECTION_NWAGENT_LOADER, LoaderSec[i][0], LoaderSec[i][1]);
					}
					
					// Do 'NetWare Backup/Restores' Section
					for (i = 0; BackupSec[i][0] != null; i++)
					{
						// Write each line to the file
						asConf.putString(SECTION_BACKUP_RESTORE, BackupSec[i][0], BackupSec[i][1]);
					}
					// Write the file to disk
					asConf.putString(null, null, null);
				}
				catch (Exception e)
				{
					// An INI write failure is only logged, and the NCF file is still written.
					e.printStackTrace();
					display("CheckARCserveExistUI.FindInstallARCserveHomeDir() - Exception Error: " + e.toString() );
				}
			}

			// Now we can write out the NWAGENT.NCF file
            
			errorCode = 3;
			// errorCode is only reported by the IOException handler: it reads 0 for a failure
			// before this point and 3 for one during NCF writing or after it.
			File ncf = null;
			if (isLocal)
			{
				ncf = new File(homeLoc + "\\NWAGENT.NCF");
				ncf = new File("\\SYS:\\SYSTEM\\NWAGENT.NCF");
					
			}
			else
			{
				ncf =
					new File("\\\\" 
						+ destLoc.getServerName() 
						+ "\\" 
						+ homeLoc 
						+ "\\NWAGENT.NCF");

				ncf =
					new File("\\\\" 
						+ destLoc.getServerName() 
						+ "\\SYS\\SYSTEM\\NWAGENT.NCF");
			}
			// The file written is NWAGENT.NCF in SYS\SYSTEM, on the local volume or through the
			// server share. FileWriter replaces any existing file.
			FileWriter file = new FileWriter(ncf);
			PrintWriter out = new PrintWriter(file);
			String currentVersion = getCurrentInstallVersionEx();
			// With homeDir SYS:\NWAgent the file holds a version comment, "Search Add
			// SYS:\NWAgent\NLM" and "LOAD SYS:\NWAgent\NLM\CSLOADER @SYS:\NWAgent\ASCONFIG.INI
			// SECTION=NWAGENTLOADER".
			out.println("# [" + currentVersion + "]");
			out.println("Search Add " + homeDir + "\\NLM");

			out.println(
				"LOAD "
					+ homeDir
					+ "\\NLM\\CSLOADER @"
					+ homeDir
					+ "\\ASCONFIG.INI SECTION=NWAGENTLOADER");

			file.close();
			
			ToolKit tk = ToolKit.getDefaultToolKit();
			tk.getNITargetPath();
			// Removes any NWAGENT.NCF left in the home directory, so only the SYS\SYSTEM copy
			// remains.
			if (isLocal)
			{
				String[] removeFiles = new String[1];
				removeFiles[0] = homeDir + "\\NWAGENT.NCF";
				display("ARCserveSetupNWAgent.applySettings(): Removing file "
					+ removeFiles[0]
					+ "\n");
				RemoveFiles.removeFiles(removeFiles, false, true);
			}
			else
			{
				String[] removeFiles = new String[1];
				removeFiles[0] =
					"\\\\"
						+ destLoc.getServerName()
						+ "\\"
						+ homeLoc
						+ "\\NWAGENT.NCF";
				RemoveFiles.removeFiles(removeFiles, false, true);
			}
			
			
			/*
			 * Copy the readme from the source path to the Agent dir
			 */
			String szInstallDirName = tk.getSourcePath();
			// The flag is set to 1 only when the source path has a backslash and no forward slash,
			// for example "SYS:\SRC"; mixed or forward-slash paths keep "/".
			int ParserFlag = 0; // 0 means /, other means "\" , default is / string.
			if ((szInstallDirName.indexOf("/") == -1)
				&& (szInstallDirName.indexOf("\\") != -1))
				ParserFlag = 1;
			
			// Get Readme file name
			String szReadmeFileName = m_MFSetting.getMessage("readmeFile");
			// Get Readme path
			String szReadmePath = m_MFSetting.getMessage("readmePath");
			
			String szLang = super.getSetupLocale().getLanguage();
			// Maps the setup language to a readme subfolder; when no mapping exists it becomes "",
			// so the source path ends in a separator.
			String szlocale = m_MFSetting.getMessage("Language."+ szLang);
			if(szlocale == null)
			{
				szlocale = "";
			}
			String szFullSourcePath;
			// Three cases. A relative readmePath "readme" with source SYS:\SRC and locale folder X
			// gives "SYS:\SRC\readme\X". An empty readmePath gives "SYS:\SRC/X". An absolute
			// "/doc" is appended directly, giving "SYS:\SRC/doc/X".
			if (!szReadmePath.startsWith("/") && !szReadmePath.startsWith("\\"))
			{
				if (!szReadmePath.trim().equalsIgnoreCase("")) //if path is "" no need extra '/' or "\"
				{
					// handle the relative path
					if (ParserFlag != 0)
					{ // "\"
						szFullSourcePath = 
							szInstallDirName 
							+ "\\" 
							+ szReadmePath 
							+ "\\"
							+ szlocale;
					}
					else
					{ // "/"
						szFullSourcePath =
							szInstallDirName
								+ "/"
								+ szReadmePath
								+ "/"
								+ szlocale;
					}
				}
				else
				{
					szFullSourcePath = szInstallDirName + "/" +
					szlocale;
				}
			}
			else
			{
				szFullSourcePath = 
					szInstallDirName 
					+ szReadmePath
					+ "/"
					+ szlocale;
			}
				
			display("Readme soucre path = "+ szFullSourcePath);
			
			String szFullDestPath = "";
			
			// The readme goes into the home directory: homeDir locally, or \\server\homeLoc
			// remotely.
			if (isLocal)
			{
				szFullDestPath = homeDir;
			}
			else
				szFullDestPath =
					"\\\\" + destLoc.getServerName() + "\\" + homeLoc;
			
			display("Readme destination path = "+ szFullDestPath);
			
			int copyFileFlag;
			
			CopyEngine cpEngine = new CopyEngine();
			
			try
			{
				// The returned status is only logged, and an InstallException is caught, so a
				// missing readme never stops the settings step.
				copyFileFlag =
					cpEngine.copy(
						szReadmeFileName,
						szFullSourcePath,
						szFullDestPath);
				
				display( "ARCserveSetupNWAgent.applySettings(): Copying readme.html status: " + copyFileFlag + "\n" );
				
			}
			catch (InstallException e)
			{
				display( "ARCserveSetupNWAgent.applySettings(): Copying readme.html failed\n" );
			}
			

			}			
			catch (IOException IO)
			{
				
			// Reached for FileWriter and NCF write failures; the message carries errorCode, and
			// the exception also goes to the Logger.
			display( "ARCserveSetupNWAgent.applySettings(): Exception Error!!! " +
			IO.getMessage() + " error = " + errorCode + "\n" );
			Logger.log(this, IO);
		}
	}
	
	public void complete(
		InstallLocationProxy destPath)
	{
		// The Logger is shut down before the base completion runs, so later work in this node does
		// not log through it.
		display("complete() was invoked.");
		Logger.shutdown();
		super.complete(destPath);
	}

	public int nodeRemove( byte mode, InstallLocationProxy destination)
		throws InstallException
	{
		// Only in "Uninstall" mode: file logging is turned on next to the installer's log, and the
		// agent NLM must unload before the base removal may run.
		ToolKit tk = ToolKit.getDefaultToolKit();
		String installMode = tk.getInstallationMode();
		
		String dir = destination.getFullPath();
		
		if (installMode.equalsIgnoreCase("Uninstall"))
		{
			
			String szFileName = tk.getLogFile().getLogFilePath();
			// Takes the folder of the installer log, for example SYS:\NI\LOG\x.log gives
			// SYS:\NI\LOG. Without a backslash the folder is "".
			int posn = szFileName.lastIndexOf( "\\" );
			String szPath = "";
			if (posn != -1)
				szPath = szFileName.substring(0, posn);
			//Enable file log
			Logger.setFileLog(true, szPath, getLogFileName());
			Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove() was invoked.");
			Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove() Install installMode = " + installMode.toString());
			
			//for uninstall , we need to trap the running Agent nlm
			if (Util.getOSType() == 1)
			{
				// Applies only when Util.getOSType() returns 1. Any exception here, including an
				// interrupted sleep, is logged, and removal then continues.
				boolean safe2remove = true;	
				try
				{
					NINativeRoutines routines = new NINativeRoutines();
					if (routines.isSharedLibraryLoaded("NWAGENT.NLM"))
					{
						PropertiesMsgFile ref = new PropertiesMsgFile("com.ca.arcserve.netware.nwagent.ARCserveNWAgentStrings");
						MessageBox uninstmb = new MessageBox(null, ref.getMessage("Un-install"), ref.getMessage("UninstallRunAStop"), 3,0 );
						Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove(): the Agent nlm is loaded ");
						// 15 checks 2000 ms apart give the 30 seconds the log line states; the
						// loop ends early once the NLM is gone.
						int count = 15;
						Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove(): delay 30s to wait for stoping NWagent ");
						do
						{
							Thread.sleep(2000);
							count--;
							if(!routines.isSharedLibraryLoaded("NWAGENT.NLM"))
							{
								safe2remove = true;
								Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove(): the Agent nlm have been unloaded ");
								break;
							}
							else
							{
								safe2remove = false;
							}
							
						}while(count > 0);

						// If the NLM is still loaded, the method returns -1 without calling the
						// base, so nothing is removed.
						if( !safe2remove)
						{
							Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove(): exit the uninstallation ");	
							Logger.shutdown();
							return -1;
						}
						
					}
					else
					{
						Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove(): the Agent nlm isn't loaded ");
					}
				}
				catch (Exception e)
				{
					Logger.log(this, 0, "ARCserveSetupNWAgent:nodeRemove(): InstallException " +e.getMessage());
				}
	
			}
	
		}

		// Install modes other than "Uninstall" reach here directly, with no NLM check.
		return super.nodeRemove(mode, destination);
	}
	
	
	public int remove(
		InstallLocationProxy destPath)
	{
		// The base removal runs first and its result is returned whatever the cleanup below does.
		// Cleanup runs only in "Uninstall" mode: it deletes the AGENT DOS section, the NCF file
		// and the home directory, then shuts down the Logger.
		ToolKit tk = ToolKit.getDefaultToolKit();
		String installMode = tk.getInstallationMode();
		String fullPath = destPath.getFullPath();
		
		String szFileName = tk.getLogFile().getLogFilePath();
		int posn = szFileName.lastIndexOf( "\\" );
		String szPath = "";
		if (posn != -1)
			szPath = szFileName.substring(0, posn);
		if (installMode.equalsIgnoreCase("Uninstall"))
		{
			//Enable file log
			Logger.setFileLog(true, szPath, getLogFileName());
		}
		
		int res= super.remove(destPath);
		Logger.log(this, 0, "Remove() was invoked.");
		Logger.log(this, 0, "Remove() Install Mode = " + installMode.toString());
		if (installMode.equalsIgnoreCase("Uninstall"))
		{
			int flag = 1;

			Logger.log(this, 0, "Remove() Uninstalling from "+ "" + fullPath);
			// fullPath is the install directory, so the file examined is ASCONFIG.INI inside it,
			// which the directory delete below removes anyway.
			String asConfig = new String(fullPath + "/ASCONFIG.INI");
			Logger.log(this, 0, "Remove() ASCONFIG.INI path "+ "" + asConfig);
			ResponseFile asConf = new ResponseFile(asConfig);
			asConf.deleteSection( SECTION_AGENT_DOS, true );
			// Write the file to disk
			asConf.putString(null, null, null);
			//Delete the NCF file  in SYS:\\SYSTEM dir
			String[] rmlist = new String[1];
			rmlist[0] = "SYS:\\System\\NWAGENT.NCF";
			display("Remove(): Removing file " + rmlist[0] + "\n");
			RemoveFiles.removeFiles(rmlist, false, true);
			//Delete the ARCserve homedir
			try
			{
				// Constructing DeleteDir is the whole delete step; an InstallException clears
				// flag, so the success line is skipped and the error is logged.
				new DeleteDir(fullPath);
			}
			catch (InstallException e)
			{
				flag = 0;
				Logger.log(this, e);
			}
			if( flag != 0)
			{
				Logger.log(this, 0, "Remove() "+ fullPath + " was deleted sucessfully.");
			}
			
			Logger.shutdown(); 
		}
		return res;
	}
		
	InstallLocation getDestLocation()
	{
		// Returns the node's first destination location, or null after printing the stack trace if
		// the lookup throws; callers dereference the result.
		InstallLocation dest = null;
		// See what the destination location is
		try
		{
			dest = (InstallLocation) getDestinationLocation(0);
		}
		catch (InstallException e)
		{
			e.printStackTrace();
		}
		return dest;
	}

	/*************************************************************************
	* Method:         searchReplace()
	* Purpose:        searches for the searchFor string of a source strings,
	*						then replaces it with the replaceWith string.
	********************************************************************** */
	public String searchReplace(String source, String searchFor, String replaceWith)
	{
		// After each replacement the search resumes past the inserted text, so a replacement that
		// contains searchFor is not rescanned. For example "a%Xb%X" with "%X"→"yy" finds index 1,
		// then searches from 3 and finds 4, giving "ayybyy".
		String temp;
		int i;
		temp = new String(source);
		i = temp.indexOf(searchFor);
		while (i > -1)
		{
			temp =	temp.substring(0, i)
					+ replaceWith
					+ temp.substring(i + searchFor.length());
			i = temp.indexOf(searchFor, i + replaceWith.length());
		}

		return temp;
	}
	/*************************************************************************
	* Method:         createConfigFile()
	* Purpose:        creates the Config file by replacing key items
	*						in the Template file with those in the ParamVector
	********************************************************************** */

	public void createConfigFile(String Template, String Config, Vector ToReplace,
			Vector ReplaceWith  )
	{
		// Copies every key of every template section into Config, running each value through all
		// replacement pairs in vector order, so later pairs see earlier results. ReplaceWith needs
		// at least as many elements as ToReplace, or nextElement throws an exception that the
		// IOException handler does not catch.
		try
		{
			String SrcPath = new String(Template);
			String DstPath = new String(Config);
			
//			Build a source file class and a destination file class
			
			display("ARCserveSetupNWAgent.createConfigFile(): SRC " + SrcPath + "\n");
			display("ARCserveSetupNWAgent.createConfigFile(): SRC" + SrcPath);
			display("ARCserveSetupNWAgent.createConfigFile(): DST " + DstPath + "\n");
			display("ARCserveSetupNWAgent.createConfigFile(): DST" + DstPath);
			
			ResponseFile SrcASConfig = new ResponseFile(SrcPath);
			ResponseFile DstASConfig = new ResponseFile(DstPath);
			
			display("ARCserveSetupNWAgent.createConfigFile(): Initializing " + DstPath + "\n");

			SrcASConfig.initialize( false, true);
			display("ARCserveSetupNWAgent.createConfigFile(): SRC initialized");
			DstASConfig.initialize( true, false);
			display("ARCserveSetupNWAgent.createConfigFile(): DST initialized");

			display("ARCserveSetupNWAgent.createConfigFile(): Initializing " + SrcPath + "\n");
			
			// A null section list from the template ends the method without writing anything.
			Vector SectionVector = new Vector(1);
			
			SectionVector = SrcASConfig.getSectionList(null);
			
			if (SectionVector == null)
			{
				display("ARCserveSetupNWAgent.createConfigFile(): Section list from template is NULL\n");
				return;
			}
			
			String SectName;
			
			display( "ARCserveSetupNWAgent.createConfigFile(): Section list vector has size " + SectionVector.size() + "\n" );
			Enumeration SectEnu = SectionVector.elements();
			/*For every Section*/
			while (SectEnu.hasMoreElements())
			{
				SectName = SectEnu.nextElement().toString();
				display("[" + SectName + "]" + "\n");
				Enumeration  KeyEnu = SrcASConfig.getKeyList(SectName, null).elements();
				/*For each key in the section*/
				while (KeyEnu.hasMoreElements())
				{
					String key = KeyEnu.nextElement().toString();
					String value = SrcASConfig.getString(SectName, key);
					// Perform the replacements
					Enumeration toReplace = ToReplace.elements();
					Enumeration replaceWith = ReplaceWith.elements();
					// Pairs are matched by position: the nth ToReplace element is replaced with
					// the nth ReplaceWith element.
					while (toReplace.hasMoreElements())
					{
						value = searchReplace(
								value,
								toReplace.nextElement().toString(),
								replaceWith.nextElement().toString());
					}
					display( key + "=" + value + "\n");
					DstASConfig.putString(SectName, key,value );
				}
				// Writes the destination to disk after each section, so sections finished before a
				// later failure are kept.
				DstASConfig.putString(null, null, null);
			}
			
		} // end try
		catch (IOException e)
		{
			display("ARCserveSetupNWAgent.createConfigFile(): Exception Error!!!\n");	
			Logger.log(this, e);
		}
	}


	//Encipher
	public String crypt(String pt)
	{
		// XORs each input character with the pattern character at the same index. Slots past the
		// input end stay '\0', so those output characters equal the pattern. The result always has
		// 49 characters. Empty input returns "", and input longer than 49 characters throws
		// ArrayIndexOutOfBoundsException in the copy loop.
		char[] crpt = new char[49];
		char[] clear = new char[49];
		char[] pwdChar = new String("Ambuf1,et(0,21);BCDcry_pMn[i];FGHatrIJKmseLMEenN").toCharArray();
		char[] pmt;
		int ptLen;
		if (pt.length() < 1)
			return "";

		pmt = pt.toCharArray();
		ptLen = pmt.length;

		for (int i = 0; i < ptLen; i++)
		{
			clear[i] = pmt[i];
		}
		// The loop runs over the pattern's length; any crpt slot beyond it stays '\0' and is still
		// part of the returned String.
		for (int i = 0; i < pwdChar.length; i++)
			crpt[i] = (char) (clear[i] ^ pwdChar[i]);
			
		String cptString = new String(crpt);
		return (cptString);
	}


	/************************************** 
		 Method:         stringToHex()

		 Purpose:        returns the input string as a hex string
		 ************************************** */

	public String stringToHex(String str)
	{
		try
		{
			String hex = "";
			String temp = "";
			// getBytes() uses the platform default charset, so non-ASCII text can encode
			// differently from one server to another.
			byte [] bytes = str.getBytes();
			for (int i = 0; i < bytes.length; i++)
			{
				// Masking with 0xff makes negative bytes print as two digits, and short results
				// get a leading zero; for example "A1" becomes "4131".
				temp = Integer.toHexString(bytes[i] & 0xff);
				if (temp.length() < 2)
					temp = new String("0" + temp);
				hex = new String(hex.concat(temp));
			}
			display( "ARCserveSetupNWAgent.stringToHex(): Hex string created\n" );
			return hex;
		}
		catch (Exception e)
		{
			display( "ARCserveSetupNWAgent.stringToHex() - Exception Error: " + e.toString() + "\n" );
			Logger.log(this, e);
		}
		return "";
	}


	public int addEntryProductDat( InstallNode Node,
								   String PDBPath,
								   NInPDB PDB )
	{
		// Returns the result of updateProductInfo, or -1 if the database fails to open or anything
		// throws. A caller-supplied database is used as it is and left open; one opened here is
		// closed after the update.
		int ret;

		Driver driver = Driver.getInstance();

		/*
		* Add an entry for the new nlm to products.dat
		*/
		display("QualifyUI.addProductID: Adding new entry to Products.dat\n");

		try
		{
			// open stays 0 when the caller passes a database, so the open check below passes for
			// it.
			int open = 0;
			NInPDB PDBDat = null;
			// See if we're using an open PDB object
			if (PDB == null)
			{
				// Create a new object for adding the product ID
				PDBDat = new NInPDB(PDBPath); // new object

				if (PDBDat == null)
				{
					display("QualifyUI.addProductID: NInPDB object was not created at " + PDBPath +"\n");
					ret = -1;
					return ret;
				}
				display("QualifyUI.addProductID: Opening database Product.dat\n");
				open = PDBDat.open();
				display("QualifyUI.addProductID: Open Value = " + open + "\n");
			}
			else
			{
				// Use the open PDB object
				PDBDat = PDB;
			}

			if (open != 0)
			
			{
				display("QualifyUI.addProductID: Failed to open Products.dat\n");
				ret = -1;
				return ret;
			}

			// Get the version string for the NLM
			StringBuffer buf = new StringBuffer();
			// The version is recorded as major.minor.revision, for example 5.0.2.
			buf.append(Node.getMajorVersion());
			buf.append(".");
			buf.append(Node.getMinorVersion());
			buf.append(".");
			buf.append(Node.getRevision());
			display("QualifyUI.addProductID: Setting Version = " + buf.toString() + "\n");
			PDBDat.setProductVersion(buf.toString()); // Set version info

			// Get the Product Descrip for the NLM
			String sDescrip = Node.getDescriptiveName();

			if (sDescrip == null)
			{
				// Fall back to our own name
				sDescrip = getName();
			}
			PDBDat.setProductDescription(sDescrip);

			display("QualifyUI.addProductID: Setting ProductDescrip = " + sDescrip + "\n");

			// Get the uninstall string
			buf.setLength(0);

			String szNITargetRelPath = driver.getNITargetRelativeDirectory();

			String szNITargetPath = driver.getNITargetDirectory();
			
			String szFileSep = Util.getFileSeparator();

			// Builds an uninstall command such as SYS:\NI\UPDATE\BIN\NIRmv update "" PID "LOC" 1;
			// "update" stands in when no relative target directory is known.
			buf.append("SYS:\\NI\\UPDATE\\BIN\\");
			buf.append("NIRmv ");

			if (szNITargetRelPath == null)
			{
				buf.append("update");
			}
			else
			{
				buf.append(szNITargetRelPath);
			}

			buf.append(" ");
			buf.append("\"");
			buf.append("\"");
			buf.append(" ");
			buf.append(Node.getProductID());

			// Get the target locations
			int iCnt = Node.getDestinationLocationCnt(true);

			// The location ID and session number come only from the first destination. If reading
			// them throws, the error is logged and the command is stored with whatever was already
			// appended.
			if (iCnt > 0)
			{
				try
				{
					buf.append(" ");
					// get the target locations
					InstallLocationProxy proxy = Node.getDestinationLocation(0);

					buf.append("\"");
					buf.append(proxy.getLocationID());
					buf.append("\"");
					buf.append(" ");
					buf.append(proxy.getSessionNumber());
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
					//No destinationLocations—uninstall will not run correctly
					System.out.println(
						"InstallProduct.applySettings:"
							+ "Location not found uninstall may be incomplete.");
					display( "QualifyUI.addProductID: Exception Error - " +ee.toString() +"\n");
					Logger.log(this, ee);
				}
			}

			// setUninstallNLM stores the built command; the database is written only by
			// updateProductInfo on the next line.
			PDBDat.setUninstallNLM(buf.toString());

			display("QualifyUI.addProductID: Setting Uninstall = " + buf.toString() + "\n");
			// Write out the information
			ret = PDBDat.updateProductInfo();

			if (ret == 0)
			{
				display("QualifyUI.addProductID: Finished adding new product to Products.dat\n");
				display("QualifyUI.addProductID: Finished adding new product to Products.dat\n");
			}
			else
			{
				// A failed update is reported only when node-add debugging is on, and the nonzero
				// code is still returned.
				if (Driver.debugNodeAdd())
				{
					System.out.println(
						"InstallProduct.nodeAdd: Product "
							+ Node.getIDName()
							+ " add failed for Products.Dat database.");
					display( "QualifyUI.addProductID: Failed to add new product "
							+ Node.getIDName() + " to Products.dat\n");
				}
			}
			// See if we need to clean up
			if (PDB == null)
			{
				// Only a database opened by this method is closed and cleaned up; a
				// caller-supplied one is left to the caller.
				PDBDat.close();
				PDBDat.cleanup();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			display( "QualifyUI.addProductID - Exception Error: " + e.toString()  +"\n" );
			Logger.log(this, e);
			return -1;
		}

		return ret;
	}
	public void removeProductsDatEntry(
		String ProductID,
		String PDBPath,
		NInPDB pdb )
	{

		// Walks the products database and blanks the version, description, config and uninstall
		// fields of each entry whose trimmed ID matches ProductID, ignoring case, or is blank.
		// Exceptions are logged and not passed on.
		int ProdCount = 0, ret = 0, open = 0, error;
		NInPDB PDBDat = null;
		String PDBProdID = new String(" ");

		String ProductsFile = PDBPath;

		// Step through the list of products in the PDB looking for the one
		// with our Product ID 	

		try
		{
			// See if we're using an open PDB object
			if (pdb == null)
			{
				// Create a new object for adding the product ID
				PDBDat = new NInPDB(ProductsFile); // new object
				open = PDBDat.open();
			}
			else
			{
				// Use the open PDB object
				PDBDat = pdb;
			}

			if (open == 0)
			
			{
				// Starts with an empty ID and then follows getStringNextProductID; the walk
				// continues while getProductInfo returns 0.
				error = PDBDat.getProductInfo("");
				while (error == 0)
				{
					ProdCount++;

					// Get the current product's PID string
					PDBProdID = PDBDat.getStringCurProductID();

					display("QualifyUI.removeProductsDatEntry: Checking productID <"
							+ PDBProdID.trim() + ">\n");
					boolean fRemove = false;

					// Does the Product ID of the current 
					// item match our Product ID?
					if ((PDBProdID != null)
						&& (ProductID.equalsIgnoreCase(PDBProdID.trim())))
					{
						fRemove = true;
					}
					
					// Entries with a blank product ID are cleared as well, even when they do not
					// match ProductID.
					if(PDBProdID != null && PDBProdID.trim().equalsIgnoreCase(""))
					{
						fRemove = true;
					}

					if (fRemove)
					{
						//found it!!
						//remove the version in pdb		
						PDBDat.setProductVersion("");
						// remove desc in pdb				
						PDBDat.setProductDescription("");
						//configNLM in pdb to ""			
						PDBDat.setConfigNLM("");
						//configtxt in pdb to ""				
						PDBDat.setConfigTextFile("");
						//uninstallNLM in pdb to ""					
						PDBDat.setUninstallNLM("");

						ret = PDBDat.updateProductInfo();
						if (ret == 0)
						{
							display( "QualifyUI.removeProductsDatEntry: Removed <" +
							PDBProdID.trim() + "> from Products.dat\n" );
						}
						else
						{
							display( "QualifyUI.removeProductsDatEntry: Failed to removed <" +
							PDBProdID.trim() + "> from Products.dat" + "\n" );
						}

						// Avoid infinite loop
						if (ProdCount >= 100) // limit loop
						{ 
								display(
								"QualifyUI.removeProductsDatEntry: Breaking Products.dat loop search.\n");
							break;
						}
						
					} 
					// Stop when there is no next product
					if ((PDBDat.getNextProductID())[0]==0)
					{
						display("QualifyUI.removeProductsDatEntry: End of Products.dat loop reached.\n");
						break;
					}
					error = PDBDat.getProductInfo(PDBDat.getStringNextProductID() );

				} // while

				// if pdb was created by param list, then it is cleaned up by client
				// otherwise, it must be cleaned up
				if (pdb == null)
				{
					PDBDat.close();
					PDBDat.cleanup();
				}
			} // open == 0

		} // try
		
		catch (Exception e)
		{
			e.printStackTrace();
			display("QualifyUI.removeProductsDatEntry() - Exception Error: " + e.toString() + "\n");
			Logger.log(this, e);
		}

	}
};
