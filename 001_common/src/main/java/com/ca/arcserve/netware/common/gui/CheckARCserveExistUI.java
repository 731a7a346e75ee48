/*
 * Runs one install-wizard panel on a NetWare target. It finds out whether the base backup product
 * is already installed, shows what it found, and lets the user choose the install path and whether
 * to overwrite the home directory, the Btrieve database and the Btrieve kernel. onTop sets the
 * default path, binds the message, source and Btrieve child nodes, then passes the panel itself as
 * a Runnable to a PleaseWaitAction. run then reads the installed version, the earlier home path
 * and the NLM versions, and sets the check boxes, the label text and the Next and Back buttons.
 * onNext checks the chosen path against that detected state, pushes the choices into BtrieveUtil
 * and the child nodes, and stores the path as the product's install location. run and the inner
 * CheckBoxListener write fields such as strFoundBABVersion, m_InstalledPath, m_FreshInstallation,
 * szBtrieveVer and bReplaceBtr, and onNext reads them later, so onTop must run before onNext.
 */
package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.Displayable;
import com.ca.arcserve.netware.common.util.BtrieveUtil;
import com.ca.arcserve.netware.common.util.Logger;
import com.ca.arcserve.netware.license.CBNetwareLicense;
import com.ca.arcserve.netware.license.CBNetwarePersistLicense;
import com.novell.application.install.Driver;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.InstallNode;
import com.novell.application.install.PanelManager;
import com.novell.application.install.Profile;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.ZipFileGroup;
import com.novell.application.install.images.ZipImage;
import com.novell.application.install.netware.NInPDB;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.Browsable;
import com.novell.application.install.util.Browser;
import com.novell.application.install.util.DiskPrompter;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.LoginPrompter;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.PleaseWaitAction;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.Qualifier;
import com.novell.application.install.util.RemoveFiles;
import com.novell.application.install.util.ResponseFile;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.Util;
import com.novell.application.install.util.XmFormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Wizard panel that checks whether BrightStor ARCserve Backup is already
 * installed on the target server and lets the user choose the installation path.
 */
public class CheckARCserveExistUI extends PropertyPanel implements Runnable, ActionListener, Qualifier
{
	/**
	 * Product node that supplies titles, locations, version lookups and prompts. display forwards
	 * every log line to it, so nothing may log before the constructor assigns it.
	 */
	ARCserveCommon 	productNode;

	//add Message for globalization
	static PropertiesMsgFile m_MF = new PropertiesMsgFile ("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	/**
	 * Settings catalog. It gives the XmFormLayout constraint string for the check-box panel and
	 * the ProductType value that onTop compares with option.
	 */
	static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile ("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");
	
	/**
	 * Prefix of a remote install path. onNext accepts only paths that start with it or with file:,
	 * and both path parsers upper-case it before matching.
	 */
	static final String PATH_PREFIX			= "netware://Servers";
	static final String DEFAULT_ARCSERVE    = "ARCserve";
	static final String DEFAULT_VOLUME		= "SYS";
	static final String DEFAULT_VOLUME_COLON = "SYS:";
	/**
	 * Target kernel version. It is shown in the upgrade check-box text and in the warning raised
	 * when that box is checked.
	 */
	private static String BTRIEVE_UPDATING_VERSION = "8.50.x";
 	private static String BTRIEVE_DB_SRC_6_x_x  = "SRC_DB_6xx";
 	private static String BTRIEVE_DB_SRC_7_x_x	= "SRC_DB_7xx";
	/**
	 * Both database archive constants hold the same name, so every branch in onNext that chooses
	 * between them sets the same archive.
	 */
	private static String BTRIEVE_DB_ARCHIVE_6_x_x = "\\ARCserveDB.zip";
	private static String BTRIEVE_DB_ARCHIVE_7_x_x = "\\ARCserveDB.zip";
	/**
	 * onNext and the listener compare only the first character of a detected version with these.
	 * So 6.15 matches 6, and any version starting with 7 matches the 7 of 7.90.x.
	 */
	private static String BTRIEVE_VERSION_6_x_x = "6";
	private static String BTRIEVE_VERSION_7_x_x = "7.90.x";
	private static String NWMKDE_VERSION_7_x_x = "7.94.x";	
 	private static String BTRIEVE_NLM_FILE = "btrieve.nlm";
	public static  String BTRIEVE_DB_FOLDER = "DATABASE";
	public static  String BTRIEVE_DB_FOLDER_BAK = "DATABASE.BAK";
	public static  String BTRIEVE_DB_FOLDER_BK = "DATABASE.BK";
	private static String ALT_SEARCH_STR = "BUTIL.NLM";
	public static  String NWMKDE_NLM_FILE = "nwmkde.nlm";
	private static String CURRENT_VERSION = "11.1 SP3";

	/**
	 * Version read from btrieve.nlm by run. It is null when the version cannot be read, and onNext
	 * then falls back to the 7.x database template.
	 */
	String szBtrieveVer = null;
 	String nlmFilePath;
	InstallLocation	srcLocation;
	JCheckBox chkBoxBtrieveUpdate;
	String pathSep;
	String srcPath;
	String srcPathBtrieve;
	/**
	 * Kernel upgrade flag. Only the check-box listener and run (when NWMKDE is already current)
	 * change it; onNext copies it into BtrieveUtil.
	 */
	boolean bReplaceBtr = false;
	/**
	 * Copied into BtrieveUtil by onNext. onNext may later switch renaming on inside BtrieveUtil
	 * without changing this field.
	 */
	boolean renameDB = false;

	String fileSysPath;
	String fullPath;
	String m_DefaultPath;
	// Set the default path at first select (no overwrite).
	static boolean m_bIsFirstPathSelect = true;
	// The list of servers
	private Vector servervec;

	// Flag whether base arcserve was found
	private boolean bArcServeFound;

	// The user interface component of this panel

	JTextField pathText;
	JTextField userTF;
	JPasswordField passwordF;

	FileLocation path = new FileLocation();
	InstallNode sysNode = null;
	InstallNode droSysNode = null;
	InstallNode droArcNode=null;
    /**
     * Install location captured by onTop. The DRO branch of onNext and displayProductsDatEntry
     * read it, so both need onTop to have run first.
     */
    public InstallLocation      location;
    
	JTextArea	output;
	JTextArea	locDisp;
	String svrName = null;
	/**
	 * bReplaceDB follows the database box through the listener. onNext re-reads both flags from
	 * their boxes before using them.
	 */
	boolean bReplaceDB = false;
	boolean bReplaceSrc = false;
    JCheckBox   chkBoxDbFiles;
    JCheckBox   chkBoxSrcFiles;
    MultiLineLabel chkBoxLabel;
    JTextField  pathField;
    JLabel 		pathLabel;
    JPanel chkBoxPanel;
    JPanel  chkBoxLabelPanel;
    ZipFileGroup zipDataBaseNode;
	/**
	 * Nodes created empty in the constructor. onTop swaps m_SRC_Node and m_SRCMSG_Node for the
	 * product's real children. m_SRC_Node is set to null when nothing is to be copied, so code
	 * that uses it checks for null first.
	 */
	InstallNode m_DB_Node;
	InstallNode m_SRC_Node;
	InstallNode m_SRCMSG_Node;
	InstallNode m_BTR_Node;
	/**
	 * Stays an empty string in the shown code; run puts it in front of the option-found message.
	 */
	String strFoundBABDescription = new String();
	/**
	 * Installed base version found by run, or null when none was found. It is compared with
	 * strCurrentVersion to decide between blocking, upgrading and reinstalling.
	 */
	String strFoundBABVersion = new String();
	/**
	 * Version being installed. It comes from the message catalog, not from CURRENT_VERSION, so
	 * checks that need both compare the two strings.
	 */
	String strCurrentVersion = new String();
	/**
	 * Home directory of the earlier install. It stays empty until run reads it from the NCF or
	 * displayProductsDatEntry stores a profile path; the source-box listener copies it into the
	 * path field.
	 */
	String m_InstalledPath = new String();
	/**
	 * Copy of the earlier path taken by run for base upgrades only. onNext compares the current
	 * path text with it to decide whether to re-check the database box.
	 */
	String m_previousPath = null;
	/**
	 * Set true only when run finds no installed base. onNext skips both home-directory match rules
	 * while it is true.
	 */
	boolean m_FreshInstallation = false;

	JButton browseButton;	
	
	private static final String PANEL_ID = "CheckARCserveExistUI";
    /**
     * Btrieve helper, null until setBtrUtilReference is called. onTop creates one if it is still
     * null, because run and onNext call it without a null check.
     */
    private BtrieveUtil	btrNodeUtil = null;
    
	/**
	 * Builds the controls and lays them out without any detection. run later fills in the texts
	 * and visibility once the panel is shown, after strCurrentVersion has been read from the
	 * catalog here.
	 */
	public CheckARCserveExistUI(ARCserveCommon productNode)
	{
		super(productNode.getASProductTitle(), null, PANEL_ID);

		setPreferredSize(new Dimension(400, 300));
		
		setSize(new Dimension(400, 300));	
		
		//add Message for globalization
		strCurrentVersion = m_MF.getMessage("ARCserveCommon.ASVCURVERSION");
		this.productNode = productNode;
		
		setLayout(new BorderLayout());
		setFont( getFont());
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 2));

		MultiLineLabel  label = new MultiLineLabel( m_MF.getMessage("CheckARCserveExistUI.QualIntroPrompt"));
		label.setFont( this.getFont());

		//add a graphical browse button
		ZipImage image = new ZipImage();
		ImageIcon icon = new ImageIcon(image.getImage("open24.gif"));
		browseButton = new JButton(icon);
		browseButton.addActionListener(this);
		// Browsing stays off until run finds a fresh install or the user unchecks the source box.
		browseButton.setEnabled(false);
		//check buttons used to check whether source and db files need to be copied
		chkBoxDbFiles = new JCheckBox( m_MF.getMessage("CheckARCserveExistUI.ChkBoxDbFilesMsg") );
		if (chkBoxDbFiles != null)
			display("CheckARCserveExistUI.CheckARCserveExistUI(): Created chkBoxDbFiles object = " + m_MF.getMessage("CheckARCserveExistUI.ChkBoxDbFilesMsg") );
		chkBoxDbFiles.setSelected(false);
		CheckBoxListener  dbCkBoxLstnr = new CheckBoxListener();
		chkBoxDbFiles.addItemListener(dbCkBoxLstnr);
		chkBoxDbFiles.setFont(getFont());
		
		//note: set default to true
		chkBoxSrcFiles = new JCheckBox( m_MF.getMessage("CheckARCserveExistUI.ChkBoxSrcFilesMsg") );
		// The box is checked before its listener is attached, so the listener never sees this
		// change. That is why bReplaceSrc is set by hand below to match.
		chkBoxSrcFiles.setSelected(true);
		CheckBoxListener  srcCkBoxLstnr = new CheckBoxListener();
		chkBoxSrcFiles.addItemListener(srcCkBoxLstnr);
		chkBoxSrcFiles.setFont(getFont());
		bReplaceSrc = true;
		
		// Messaging for upgrading btrieve kernel
		chkBoxBtrieveUpdate = new JCheckBox();
		// Checked before the listener is attached, so bReplaceBtr stays false here. run later
		// unchecks the box, and only a later check by the user sets the flag.
		chkBoxBtrieveUpdate.setSelected(true);
		chkBoxBtrieveUpdate.setVisible(false);
		chkBoxBtrieveUpdate.setEnabled(false);		
		CheckBoxListener  btrCkBoxLstnr = new CheckBoxListener();
		chkBoxBtrieveUpdate.addItemListener(btrCkBoxLstnr);
		chkBoxBtrieveUpdate.setFont(getFont());  

		chkBoxLabel = new MultiLineLabel();
		chkBoxLabel.setFont(getFont());
		
		pathField = new JTextField(35);
		pathField.setFont(getFont());
		pathField.setEditable(false);
		
		pathLabel = new JLabel();  
		pathLabel.setFont(getFont());
		pathLabel.setText(m_MF.getMessage("CheckARCserveExistUI.InstalledPath"));
		
		Panel serverChkBox 	= new Panel();
		// Constraint string for XmFormLayout. The names used in the add calls below must match the
		// names in this string, or the components have no place in the form.
		String qualGridLayout = m_MFSetting.getMessage("CheckARCserveExistUI.ChkBoxConstraints");
		display("CheckARCserveExistUI.CheckARCserveExistUI(): strCurrentVersion=" + strCurrentVersion);

		if (serverChkBox != null)
		{
			display("CheckARCserveExistUI.CheckARCserveExistUI(): Created serverChkBox object");
		}
	  
		// Each add pairs a constraint name with its component; all seven controls live in this one
		// AWT panel, which is wrapped in chkBoxPanel.
		serverChkBox.setLayout(new XmFormLayout(qualGridLayout));
		serverChkBox.add("chkBoxDbFiles"		, chkBoxDbFiles);
		serverChkBox.add("chkBoxSrcFiles",	chkBoxSrcFiles);
		serverChkBox.add("chkBoxBtrieveUpdate",	chkBoxBtrieveUpdate);
		serverChkBox.add("chkBoxLabel"			, chkBoxLabel); 	
		serverChkBox.add("pathField", pathField); 
		serverChkBox.add("pathLabel", pathLabel);
		serverChkBox.add("browseButton", browseButton);

		chkBoxPanel = new JPanel();
		chkBoxPanel.setLayout(new GridLayout(1, 2));
		chkBoxPanel.setFont( getFont());
		chkBoxPanel.add(serverChkBox);
		this.add("Center", chkBoxPanel);

		m_DB_Node = new InstallNode();
		m_SRC_Node = new InstallNode();
		m_BTR_Node = new InstallNode();
		m_SRCMSG_Node = new InstallNode();

	} // constructor

	
	/**
	 * Reads the source box live rather than bReplaceSrc, so it reflects the box even before onNext
	 * copies the state.
	 */
	public boolean isOverwritePreAS()
	{
		return chkBoxSrcFiles.isSelected();
	}


	public boolean isOverwritePreDB()
	{
		return chkBoxDbFiles.isSelected();
	}


	/**
	 * Reads the box itself, which can differ from isReplaceBtr: the constructor checks this box
	 * while the flag is still false.
	 */
	public boolean isUpdateBtrieve()
	{
		return chkBoxBtrieveUpdate.isSelected();
	}	


	public boolean isRenameDB()
	{
		return renameDB;
	}


	public boolean isReplaceBtr()
	{
		return bReplaceBtr;
	}

	private String getPreviousInstalledPath()
	{
		return m_InstalledPath;
	}
	/**
	 * Stores the caller's helper, or builds one bound to productNode when given null. onTop uses
	 * the null form when nothing was supplied beforehand.
	 */
	public void setBtrUtilReference(BtrieveUtil btrNodeUtil)
	{
		if (btrNodeUtil !=null)
		{
			display("InoSetupUI.setInoUtilReference(): Setting BtrieveUtil reference");
			this.btrNodeUtil = btrNodeUtil;
		}
		else
		{
			display("InoSetupUI.setInoUtilReference(): Creating BtrieveUtil object");
			this.btrNodeUtil = new BtrieveUtil(productNode);
		}
	}	
	
	private void setPreviousInstalledPath(String InstalledPath)
	{	
		m_InstalledPath = InstalledPath;
	}
	


	/**
	 * Resets the static first-select flag, shared by all instances, so that run offers the default
	 * path again on the next visit. It also turns Next back on, because run disables it for
	 * blocked installs.
	 */
	public boolean onBack()
	{
		// Use the default path again at the next first select (no overwrite).
		m_bIsFirstPathSelect = true;
		PanelManager pnlMrg = getPanelManager();
		if (!pnlMrg.isNextEnabled())
			pnlMrg.setNextEnabled(true);
		
		return super.onBack();
	}
	
	/**
	 * Returns false to keep the wizard on this panel after showing a message, and true to move on.
	 * The path checks come first; node setup runs only when all of them pass.
	 */
	public boolean onNext()
	{
		// The parent's result is ignored; only the checks below decide whether the panel is left.
		super.onNext();
		String dlgMsg;
		// Get the the selected installation directory path
		fullPath = pathField.getText();

		// An empty path, or one without either prefix, is replaced by the default before staying.
		// So the field never keeps an unusable value.
		if (fullPath.trim().equals("")) 
		{
			display("CheckARCserveExistUI.onNext(): The path cannot be empty.");
			MessageBox msgBox = new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), m_MF.getMessage("CheckARCserveExistUI.EmptyPath"));
			pathField.setText( m_DefaultPath);
			return false;  // not enter
		}
		else if ( !fullPath.trim().startsWith( PATH_PREFIX) && !fullPath.trim().startsWith("file:"))
		{
			display("CheckARCserveExistUI.onNext(): Invalid path = " + fullPath.trim());
			MessageBox msgBox = new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), m_MF.getMessage("CheckARCserveExistUI.InvalidInstallPath"));
			pathField.setText( m_DefaultPath);
			return false;  // not enter
		}
		else
		{
			//check whether user choose different server.
			//if we find the file:/path on selected, then continue. 
			InstallLocation loc = new InstallLocation();
			// The InstallLocation only parses the chosen path, to get its server name and whether
			// it is local.
			loc.setPath(fullPath);
			String oldSvr = productNode.getInstallLocation().getServerName();
			String selSvr ="";
			if(!fullPath.startsWith("file:"))
			{
				NINativeRoutines nat = new NINativeRoutines();
				selSvr = (loc.isLocalPath() ? nat.getHostName() : loc.getServerName());
				display("CheckARCserveExistUI.onNext() New selected server name: " + selSvr);
				if ( !oldSvr.equalsIgnoreCase( selSvr))
				{
					Object[] v = new Object [ 2];
					v[ 0] = oldSvr;
					v[ 1] = selSvr;
					String msg = m_MF.getMessage( "CheckARCserveExistUI.DifferentServer.Format", v);
					display(msg);
					MessageBox msgBoxDifferentServer = new MessageBox(getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), msg);
					return false;
				}
			}
			// A positive code means the path is invalid. Its text comes from the product node, and
			// the field is reset to the default.
			int nErr = productNode.validatePath(fullPath);

			if ( nErr > 0)
			{
			    String errMsg = productNode.getValidatePathErrorString(nErr);
			    display("CheckARCserveExistUI.onNext(): path in not valid. "+errMsg);
				MessageBox msgBox = new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), errMsg);
				pathField.setText( m_DefaultPath);
				return false; 
			}			
			else
			{
				// Check if user changes the path from original ARCserve path
				if (productNode.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_BASE))
				{
					// Home-directory rules apply to the base product only; options go straight on
					// to the CD key and license steps.
					String previousVolumeWithDirectory = new String();
					String newVolumeWithDirectory = new String();
					// The database box is re-checked when an upgrade from 9.x to CURRENT_VERSION
					// moves to a new path. Setting it fires the listener, which sets bReplaceDB
					// and shows the reboot prompt because the box is visible.
					String currentPath = pathField.getText();
					display("CheckARCserveExistUI.onNext(): previous path = " + m_previousPath);
					display("CheckARCserveExistUI.onNext(): new path = " + currentPath);
					// Re-enable the Database selection when user re-select the path
					// which is different from the original one.
					if (m_previousPath != null && !m_previousPath.equalsIgnoreCase(currentPath) && strFoundBABVersion != null && strFoundBABVersion.equalsIgnoreCase("9.x") &&
							strCurrentVersion != null && strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION))
					{
						display("CheckARCserveExistUI.onNext():  select to overwrite the database file.");
						chkBoxDbFiles.setSelected(true);
					}
					
					// Make sure we didn't switch the ARCserve Home Dir:
					// if user has an old installation and selected to overwrite the home directory,
					// the path user chooses must be the same as the old path
					display("CheckARCserveExistUI.onNext(): Selected target path = " + fullPath);

					if (!m_FreshInstallation)
					{
						String previousPath = getPreviousInstalledPath();
						
						display("CheckARCserveExistUI.onNext(): Previous install path = " + previousPath);

						if (previousPath != null)
						{
							previousVolumeWithDirectory = getVolumeWithDirectory(previousPath, 0);
							newVolumeWithDirectory = getVolumeWithDirectory(fullPath, 0);
							if (previousVolumeWithDirectory==null || newVolumeWithDirectory == null)
							{
								display("CheckARCserveExistUI.onNext(): null paths detected");
								MessageBox msgBox = new MessageBox(getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), m_MF.getMessage("CheckARCserveExistUI.InvalidInstallPath"));
								return false;
							}
						}
					}
					
					// Re-read because the box may have changed since run. Overwriting requires the
					// same volume and directory as the earlier install, and not overwriting
					// requires a different one; fresh installs skip both rules. When no earlier
					// path was known, both strings compared below stay empty.
					bReplaceSrc = chkBoxSrcFiles.isSelected();
					
					// First, Check the flag the user selected
					if (bReplaceSrc == true)
					{
						if (!m_FreshInstallation)
						{
							// Check if ARCserve home directory is the same
							display("CheckARCserveExistUI.onNext(): Overwrite ARCserve Home Directory = true ");
							if (!previousVolumeWithDirectory.trim().equalsIgnoreCase(newVolumeWithDirectory.trim()))
							{
								display("CheckARCserveExistUI.onNext(): Error: User selected to overwrite ARCserve Home Directory, but the path is not the same as ARCserve Home Directory.");
								MessageBox msgBox = new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), m_MF.getMessage("CheckARCserveExistUI.OverwirteASHome"));
								return false; 
							}
						}
					}
					else if (!m_FreshInstallation)
					{
						display("CheckARCserveExistUI.onNext(): Overwrite ARCserve Home Directory = false ");							
						if (previousVolumeWithDirectory.trim().equalsIgnoreCase(newVolumeWithDirectory.trim()))
						{
							display("CheckARCserveExistUI.onNext(): Error: User selected not to overwrite ARCserve Home Directory, but the path is the same as ARCserve Home Directory.");
							MessageBox msgBox = new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), m_MF.getMessage("CheckARCserveExistUI.NotOverwirteASHome"));
							return false; 
						}
					}
				}
				
				// Warn when installing locally on a non-NetWare system
				if (loc.isLocalPath())
				{
					// Only a warning: with an OS type other than 1 on a local path, the message is
					// shown and onNext still carries on and returns true.
					if(Util.getOSType() != 1)	
					{
						dlgMsg = m_MF.getMessage("CheckARCserveExistUI.Non-Netware");	
						display("CheckARCserveExistUI.onNext(): Unable to install to non-Netware server.");				
						MessageBox msgBox = new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(),dlgMsg);
					}
				}
				// Any exception from here on is printed and logged. The method still records the
				// path and returns true, so a failure in node setup does not keep the user on this
				// panel.
				try
				{
					//skip CD key screen during update
					if (productNode.isSkipCDKeyScreen() == true)
					{
						// run sets the skip flag through IsSkipCDKeyScreen; only products that
						// implement Displayable can actually skip the screen.
						if (productNode instanceof Displayable)
						{
							((Displayable)productNode).skipCDKeyScreen();
							display("CheckARCserveExistUI.onNext() : skip the screen during update for " + productNode.getProductType());				        
						}
					}
					else
					{
						display("CheckARCserveExistUI.onNext() : don't skip the screen during update for " + productNode.getProductType());
					}
					
					if (productNode.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_BASE))
					{
						// Box states are copied into the fields and handed to BtrieveUtil.
						// bReplaceBtr comes from the listener, not from reading the box.
						this.bReplaceDB = chkBoxDbFiles.isSelected();
						this.bReplaceSrc = chkBoxSrcFiles.isSelected();

						btrNodeUtil.setReplaceDB(bReplaceDB);
						btrNodeUtil.setReplaceBtr(bReplaceBtr);
						btrNodeUtil.setRenameDB(renameDB);	                    
						
						String strSysPath = null;
						if(btrNodeUtil.isReplaceBtr() ){
							FileLocation tempFileLoc = productNode.getInstallLocation().getFileLocation();
							boolean isLocal = tempFileLoc.isLocalPath();
							tempFileLoc.getPathSeparator();
							if (isLocal && Util.getOSType() == 1)
							{
								display( "CheckARCserveExistUI.onNext(): Running on Netware Server locally.");
								strSysPath =  "file:/" + DEFAULT_VOLUME + ":/SYSTEM";
							}
							else
							{
								display( "CheckARCserveExistUI.onNext(): Running on Server " + tempFileLoc.getServerName());
								strSysPath  = PATH_PREFIX + "/" + tempFileLoc.getServerName() + "/FileSystem/" + DEFAULT_VOLUME + "/SYSTEM";
							}
						}	                    
						display("CheckARCserveExistUI.onNext(): System path = " + strSysPath);
						// A false result from BtrieveUtil keeps the user here, with the target
						// path appended to the error message.
						if (!btrNodeUtil.setBtrNodePath("BtrKernelFiles",strSysPath))
						{
							//failed setting destination path
							display("CheckARCserveExistUI.onNext(): Could not set Btrieve kernel node destination path = " + strSysPath);
							productNode.promptInfo(m_MF.getMessage("CheckARCserveExistUI.NodeErrTitle"),
									m_MF.getMessage("CheckARCserveExistUI.NodeErrMsg") + " " + strSysPath);
							return false;
						} 		                    

						Locale archiveLocale = null;
						
						// Template choice when the database is replaced. A kernel upgrade always
						// takes the 7.x archive. Otherwise the first digit of the detected version
						// decides: 6.15 takes the 6.x archive and 7.60 the 7.x one. A version
						// starting with any other digit leaves the archive unset and only logs,
						// and an unknown version takes the 7.x archive.
						if (btrNodeUtil.isReplaceDB())
						{
							btrNodeUtil.selectBtrNodeToInstall("dbFiles",true);
							if (szBtrieveVer!=null)
							{
								if (btrNodeUtil.isReplaceBtr())
								{
									btrNodeUtil.setBtrNodeArchive("dbFiles",BTRIEVE_DB_ARCHIVE_7_x_x,archiveLocale); //8.x version case
									display("CheckARCserveExistUI.onNext(): Overwriting with Btrieve database template v." + BTRIEVE_VERSION_7_x_x + " to match upgraded kernel version.");		                    		
								}
								else if (szBtrieveVer.substring(0,1).equalsIgnoreCase(BTRIEVE_VERSION_7_x_x.substring(0,1)))
								{
									btrNodeUtil.setBtrNodeArchive("dbFiles",BTRIEVE_DB_ARCHIVE_7_x_x,archiveLocale); //7.x version case
									display("CheckARCserveExistUI.onNext(): Overwriting with Btrieve database template v." + BTRIEVE_VERSION_7_x_x);
								}
								else if(szBtrieveVer.substring(0,1).equalsIgnoreCase(BTRIEVE_VERSION_6_x_x.substring(0,1)))
								{		                    	
									btrNodeUtil.setBtrNodeArchive("dbFiles",BTRIEVE_DB_ARCHIVE_6_x_x,archiveLocale); //6.x version case
									display("CheckARCserveExistUI.onNext(): Overwriting with Btrieve database template v." + BTRIEVE_VERSION_6_x_x);
								}
								else 
								{
									display("CheckARCserveExistUI.onNext(): Could not overwrite Btrieve database template.");
								}
							}
							else //unknown Btrieve version, use the 7.x template
							{
								btrNodeUtil.setBtrNodeArchive("dbFiles",BTRIEVE_DB_ARCHIVE_7_x_x,archiveLocale); // default BAB version
								display("CheckARCserveExistUI.onNext(): Btrieve version could not be determined. Overwriting with Btrieve database template v." + BTRIEVE_VERSION_7_x_x);
							}
						}
						// Rename existing database and use the new one
						else 
						{
							// When the database is kept but the kernel is upgraded, renaming is
							// switched on in BtrieveUtil and the 7.x template is selected to
							// install. Without a kernel upgrade, the dbFiles node is deselected.
							if (btrNodeUtil.isReplaceBtr())
							{
								btrNodeUtil.setRenameDB(true);
								display("CheckARCserveExistUI.onNext(): Renaming existing Database folder to save old Btrieve database template.");	   	                    		
								btrNodeUtil.setBtrNodeArchive("dbFiles",BTRIEVE_DB_ARCHIVE_7_x_x,archiveLocale);
								btrNodeUtil.selectBtrNodeToInstall("dbFiles",true);
							}
							else
							{
								btrNodeUtil.selectBtrNodeToInstall("dbFiles",false);
								display("CheckARCserveExistUI.onNext(): dbFiles node de-selected. Keeping current database template.");
							}
						}
						
						// Selecting the source node makes its files copy. Dropping the reference
						// when not overwriting means no later code on this panel selects it; onTop
						// looks the node up again on the next visit.
						if (m_SRC_Node != null)
						{
							if(bReplaceSrc)
							{
								display("CheckARCserveExistUI.onNext(): Overwriting existing installation home directory.");	   	                    				                	
								m_SRC_Node.select();
							}
							else
							{
								// Keeping current ARCserve source files. Nothing to copy.
								display("CheckARCserveExistUI.onNext(): Keeping existing installation home directory.");	   	                    
								m_SRC_Node=null;
							}
						}
						else
						{
							display("CheckARCserveExistUI.onNext(): sourcefiles child node is null. Keeping existing install directory.");
						}

						// Warns once more when the kernel upgrade was offered (box visible) but
						// left unchecked.
						if (chkBoxBtrieveUpdate.isVisible() && !chkBoxBtrieveUpdate.isSelected())
						{
							productNode.promptInfo(m_MF.getMessage("CheckARCserveExistUI.UpdateBtrieveWarnTitle"),
									m_MF.getMessage("CheckARCserveExistUI.UpgradeRecommended"));
						}

						// When a base install exists and ARCSERVE.NLM is loaded on the install
						// location, the user is told to unload it. Setup continues either way.
						if (bArcServeFound)
						{
							String nlmName = new String("ARCSERVE.NLM");
							if (productNode.isNLMLoaded(productNode.getInstallLocation(), nlmName))
							{
								display("CheckARCserveExistUI.onNext(): ARCSERVE.NLM have loaded.");
								productNode.promptInfo("Warning", m_MF.getMessage("CheckARCserveExistUI.BaseUpdateUnloadWarning"));
							}
							else
							{
								display("CheckARCserveExistUI.onNext(): ARCSERVE.NLM haven't loaded.");
							}
						}
					}
					else
					{
						// Option products read the license file in the home directory before
						// installing over it.
						if( productNode.getProductType().equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_SAN)
								|| productNode.getProductType().equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_TLO)
								|| productNode.getProductType().equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_IO)
								|| productNode.getProductType().equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_DRO)
						  )
						{
							InstallLocation location   = (InstallLocation)productNode.getDestinationLocation( 0);
							boolean here = location.isLocalPath();
							String path = location.getFullPath();
							int index = 0;
							int index1 = 0;
							String licLoc = "";
							if( here){
								int subindex = path.indexOf( "file:");
								path = path.substring( subindex+6);
								index = path.indexOf( '/');
								licLoc = path.substring( 0, index-1) +":\\"+ path.substring( index+1) + "\\license\\license.dat";
								display("CheckARCserveExistUI.onNext(): licLoc = " + licLoc + "\n");
							}
							else{
								// Get the path from FileSystem and get server name from existing InstallLocation.
								index = location.getPath().indexOf( "FileSystem");
								path = location.getPath().substring( index + "FileSystem".length() + 1 );
								index1 = path.indexOf( '/');
								licLoc = "\\\\" + location.getServerName() + "\\" +path.substring( 0, index1) +"\\"+ path.substring( index1+1) + "\\license\\license.dat";
								display("CheckARCserveExistUI.onNext(): licLoc = " + licLoc + "\n");
							}
						
							// Any failure to build, read or parse the license is caught below and
							// ignored, so the option install goes on.
							try{								
								CBNetwareLicense sorcLis = new CBNetwarePersistLicense( licLoc ).Read();
								System.out.println("productCode=" + sorcLis.GetProductCode());
								// options cannot be installed on top of the standalone edition
								if( sorcLis.GetProductCode() == 147){		
									MessageBox msgBox = new MessageBox( getPanelManager().getCurrentFrame(), 
											productNode.getASProductTitle(), 
											m_MF.getMessage("CheckARCserveExistUI.CannotInstallOptionsOntopOfSE"));
									return false;
								}
								
							}
							catch (Exception le)
							{
								// license file not readable, continue
							}
							
						}
					
						// For DRO, system files go to SYS/SYSTEM on the install server, and their
						// archive depends on that server's version string.
						if (productNode.getProductType().equalsIgnoreCase("dro") == true)
						{
							Locale setupOption = productNode.getSetupLocale();
							droSysNode = productNode.findChildNode( "DroSysfiles");
							if (droSysNode !=null) {
								InstallLocation sysLocation = (InstallLocation)droSysNode.getDestinationLocation( 0);
								sysLocation.setPath("netware://Servers/"+productNode.getInstallLocation().getServerName()+"/FileSystem/SYS/SYSTEM");
								System.out.println( "location--"+sysLocation);
								droSysNode.setDestinationLocation( sysLocation);

								String nwVer =  productNode.getServerVersion(productNode.getInstallLocation().getServerName());
								display("CheckARCserveExistUI.onNext():nwVer" + nwVer);
								// majorVer is the text before the first dot. minorVer runs from
								// after the first dot to one character before the last dot. For
								// example, 5.60.0 gives 5 and 6, so the 6 archive; 5.70.0 gives
								// the 5 archive, and any 4.* gives the 4 archive. Other majors
								// keep the existing name. A string without two separate dots makes
								// substring throw, which the outer catch logs.
								int pos1 = nwVer.indexOf(".");
								int lastPos = nwVer.lastIndexOf(".");
								String majorVer= nwVer.substring(0,pos1);
								display("CheckARCserveExistUI.onNext():majorVer" + majorVer);
								String minorVer= nwVer.substring(pos1+1,lastPos-1);
								display("CheckARCserveExistUI.onNext():minorVer" + minorVer);
								ZipFileGroup zipGroupNode = (ZipFileGroup)droSysNode;
								String OldZipName = zipGroupNode.getArchiveName();
								if (majorVer.equals("4"))
								{
									zipGroupNode.setArchiveName("\\ARCserveDroSys4.zip");
								}
								if (majorVer.equals("5"))
								{
									if(minorVer.equals("6"))
									{
										zipGroupNode.setArchiveName("\\ARCserveDroSys6.zip");
										display("CheckARCserveExistUI.onNext():Copy Zip File ARCserveDroSys.zip");
									}
									else
									{
										zipGroupNode.setArchiveName("\\ARCserveDroSys5.zip");
										display("CheckARCserveExistUI.onNext():Copy Zip File ARCserveDroSys5.zip");
									}					
								}
								String archive = zipGroupNode.getArchiveName();
								productNode.setChildNodeArchive("DroSysfiles",archive,setupOption);
							}
							// DRO NLMs go to the NLM folder under the home path from the NCF. A
							// local run uses mode 1 joined with a slash; a remote run uses mode 2
							// for the server in location, joined with a backslash.
							droArcNode = productNode.findChildNode("DroNlmfiles");	
							if (droArcNode !=null) {
								InstallLocation destloc = (InstallLocation)droArcNode.getDestinationLocation( 0);
								String arcPath = "";
								boolean bRunLocal=false;
					
								bRunLocal = this.location.isLocalPath();
								display("CheckARCserveExistUI.onNext():isLocal=" + bRunLocal +  "\n");
								if (bRunLocal) //local installation
								{
									arcPath = productNode.getARCservePathFromNCF(null, 1) + "/NLM";
								}
								else {
									arcPath=productNode.getARCservePathFromNCF(this.location.getServerName(), 2) + "\\NLM";
								}
								display("CheckARCserveExistUI.onNext():Copy Zip File ARCserveDroNlm.zip");
								display("CheckARCserveExistUI.onNext() - arcPath " + arcPath);
								destloc.setPath(arcPath);				    
								System.out.println("location--"+destloc);
								droArcNode.setDestinationLocation(destloc);
						  
								ZipFileGroup zipGroupNode = (ZipFileGroup)droArcNode;
								String archiveName = zipGroupNode.getArchiveName();
								productNode.setChildNodeArchive( "DroNlmfiles", archiveName, setupOption);
							}
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					display("CheckARCserveExistUI.onNext() - Exception Error: " + e.toString()); 
					Logger.log(this, e);
				}
				
				// Runs even after a caught exception, so the install location always ends up as
				// the path that passed validation.
				productNode.getInstallLocation().setPath(this.fullPath); 	
			}
		}
		return true;
	}

	public boolean onCancel()
	{
		return super.onCancel();
	}
	
	/**
	 * All three mode branches call the same two parsers and join their results, so mode has no
	 * effect on the result.
	 */
	public String getVolumeWithDirectory(String pathName, int mode)
	{
		String fullName;
		// Every mode value gives the same result, the volume with a colon, a slash and then the
		// directory, such as SYS:/ARCSRV. The result is null if either part is null.
		switch (mode)
		{			
			case 0: //volume with ":" and directories
			{
				String volumeName = getVolumeName(pathName, 0);
				String dirName = getDirectoryName(pathName);
				
				// A path with neither prefix gets empty strings from both parsers and yields just
				// a slash, not null.
				if (volumeName==null || dirName==null)
				{
					fullName = null;
				}
				else
				{
					fullName = volumeName + "/" + dirName;
				}
				break;
			}
			case 1:
			{
				String volumeName = getVolumeName(pathName, 0);
				String dirName = getDirectoryName(pathName);
				
				if (volumeName==null || dirName==null)
				{
					fullName = null;
				}
				else
				{
					fullName = volumeName + "/" + dirName;
				}
				break;
			}
			default:
			{
				String volumeName = getVolumeName(pathName, 0);
				String dirName = getDirectoryName(pathName);
				
				if (volumeName==null || dirName==null)
				{
					fullName = null;
				}
				else
				{
					fullName = volumeName + "/" + dirName;
				}
				break;
			}
		}
		return fullName;	
	}
		
	/**
	 * getVolumeName: gets volume name from the input string
	 * 
	 * sample input string: netware://Servers/myserver/FileSystem/SYS/ARCSRV
	 * 						netware://Servers/myserver/FileSystem/SYS
	 * 
	 * mode: 0 will get the volume name with ":"
	 * 		 1 will get the volume name without ":"
	 *
	 */	
	public String getVolumeName(String pathName, int mode)
	{
		// Only the copy used for prefix tests and the server lookup is upper-cased. The remote
		// branch later slices the original pathName, so FileSystem must appear there in exactly
		// that case, or null is returned.
		String INSTALL_PATH_PREFIX = PATH_PREFIX + '/';
		String PATH_STRING 		  = pathName;

		PATH_STRING = PATH_STRING.toUpperCase();
		INSTALL_PATH_PREFIX = INSTALL_PATH_PREFIX.toUpperCase();
		String LOCAL_PATH_PREFIX = "file:".toUpperCase();
		String FileSystemName       = "FileSystem";	
		
		String tmpVolume = new String();
		
		InstallLocation loc = new InstallLocation();

		loc.setPath(PATH_STRING);
									
		if ( PATH_STRING.startsWith(INSTALL_PATH_PREFIX))
		{
			String serverName = loc.getServerName();
			
			// index of the server name within the whole path
			int idx = PATH_STRING.indexOf( serverName + '/');
			
			if (idx < 0)
			{
				return null;
			}
			
			// idx comes from the upper-cased text but is applied to pathName. This works because
			// upper-casing plain ASCII names keeps the length. With server FS1, the rest here is
			// FileSystem/SYS/ARCSRV.
			PATH_STRING = pathName.substring( idx + serverName.length() + 1);
			if ( !PATH_STRING.startsWith( FileSystemName + '/'))
			{
				return null;
			}
			
			int fileSystemIdx = pathName.indexOf(FileSystemName);
			
			if (fileSystemIdx < 0)
				return null;
			
			String remainPathStr = pathName.substring( fileSystemIdx + FileSystemName.length());
			
			if ( !remainPathStr.startsWith("/"))
				return null;
			// A path that ends right after FileSystem/ has no volume and gives null.
			if ( remainPathStr.trim().length() <= 1) 	// Have nothing.
				return null;

			// Get the path after volume name.
			int sepIdx = remainPathStr.indexOf("/",1);
			
			// A volume with no directory after it, such as .../FileSystem/SYS, has no second slash
			// and gives null.
			if (sepIdx < 0)
				return null;
			else
			{	// Now get volume
				tmpVolume = remainPathStr.substring(1,sepIdx); // get Volume
				
				//get volume with ":"
				if (mode==0)
				{
					tmpVolume = tmpVolume + ":";	
				}	
			}
		}
		// use the file system of volume directories path
		else if ( PATH_STRING.startsWith(LOCAL_PATH_PREFIX))
		{
			// Find the ":".
			int idx = PATH_STRING.indexOf(":");
			if ( idx < 0)
				return null;
			
			// Local form file:/VOL:/DIR. The text after file: must start with a slash, and the
			// volume runs up to and including the next colon, so FILE:/SYS:/ARCSRV gives SYS:.
			// With no such colon, as in file:/SYS/ARCSRV, substring(1, 0) throws
			// StringIndexOutOfBoundsException.
			PATH_STRING = PATH_STRING.substring(idx+1);

			if ( !PATH_STRING.trim().startsWith("/"))
				return null;
			
			//get volume with ":"
			tmpVolume = PATH_STRING.substring(1, PATH_STRING.indexOf(":")+1);
			display("ARCserveCommon.validatePath: Checking pathVolume = " + tmpVolume);
			
			//get volume without ":"
			if (mode==1)
			{
				// Mode 0 needs no extra step on this branch because the colon is already part of
				// the volume; mode 1 strips it.
				int pathIdx_local = tmpVolume.trim().indexOf(":");
				
				if (pathIdx_local != -1) // found ":"
				{
					tmpVolume = tmpVolume.substring(0, pathIdx_local);
				}
			}
		}
		// Returns an empty string, not null, for a path with neither prefix.
		return tmpVolume;
	}
	
	/**
	 * getDirectoryName: gets directories name from the input string
	 * 
	 * sample input string: netware://Servers/myserver/FileSystem/SYS/ARCSRV
	 * 
	 */	
	public String getDirectoryName(String pathName)
	{
		// Uses the same remote parsing as getVolumeName, but keeps everything after the volume's
		// slash as the directory.
		String INSTALL_PATH_PREFIX = PATH_PREFIX + '/';
		String PATH_STRING 		  = pathName;

		PATH_STRING = PATH_STRING.toUpperCase();
		INSTALL_PATH_PREFIX = INSTALL_PATH_PREFIX.toUpperCase();
		String LOCAL_PATH_PREFIX = "file:".toUpperCase();
		String FileSystemName       = "FileSystem";	
		
		String tmpVolume = new String();
		String tmpDir = new String();
		
		InstallLocation loc = new InstallLocation();

		loc.setPath(PATH_STRING);
									
		if ( PATH_STRING.startsWith(INSTALL_PATH_PREFIX))
		{
			String serverName = loc.getServerName();
			
			// index of the server name within the whole path
			int idx = PATH_STRING.indexOf( serverName + '/');
			
			if (idx < 0)
			{
				return null;
			}
			
			PATH_STRING = pathName.substring( idx + serverName.length() + 1);
			if ( !PATH_STRING.startsWith( FileSystemName + '/'))
			{
				return null;
			}
			
			int fileSystemIdx = pathName.indexOf(FileSystemName);
			
			if (fileSystemIdx < 0)
				return null;
			
			String remainPathStr = pathName.substring( fileSystemIdx + FileSystemName.length());
			
			if ( !remainPathStr.startsWith("/"))
				return null;
			if ( remainPathStr.trim().length() <= 1) 	// Have nothing.
				return null;

			// Get the path after volume name.
			int sepIdx = remainPathStr.indexOf("/",1);
			
			if (sepIdx < 0)
				return null;
			else
			{	// Now get volume
				tmpVolume = remainPathStr.substring(1,sepIdx); // get Volume
				// Everything after the volume's slash, such as ARCSRV or ARCSRV/SUB, kept in the
				// caller's original case.
				tmpDir = remainPathStr.substring(sepIdx+1);  
				display("ARCserveCommon.getDirectoryName: Checking pathDirectory = " + tmpDir);
			}
		}
		// use the file system of volume directories path
		else if ( PATH_STRING.startsWith(LOCAL_PATH_PREFIX))
		{
			// Find the ":".
			int idx = PATH_STRING.indexOf(":");
			if ( idx < 0)
				return null;
			
			PATH_STRING = PATH_STRING.substring(idx+1);

			if ( !PATH_STRING.trim().startsWith("/"))
				return null;
			
				// The colon is found in the trimmed text, but the cut is made on the untrimmed
				// text and skips the colon and the slash after it. So /SYS:/ARCSRV gives ARCSRV,
				// upper-cased like the whole local branch. A bare /SYS: makes substring throw.
				int pathIdx_local = PATH_STRING.trim().indexOf(":");
				
				if (pathIdx_local == -1) // not found ":"
				{
					return null;
				}
				else
				{
					tmpDir = PATH_STRING.substring(pathIdx_local + 2); //one for the file separator, one for the colon
					
					display("ARCserveCommon.getDirectoryName: Checking pathDirectory = " + tmpDir);			
				}
		}
		// Returns an empty string for a path with neither prefix.
		return tmpDir;
	}
	
	/**
	 * Decides whether the CD key screen can be skipped for the given product type.
	 */
	private boolean IsSkipCDKeyScreen( String productType )
	{
		boolean bSkip = false;
	
		display("ARCserveCommon.IsSkipCDKeyScreen: strFoundBABVersion=" + strFoundBABVersion);
		display("ARCserveCommon.IsSkipCDKeyScreen: strCurrentVersion=" + strCurrentVersion);
			
        // For the base product, any found version containing 11.1 (so also its SP forms), with an
        // installing version equal to CURRENT_VERSION, skips the screen. For example, found 11.1
        // SP2 and installing 11.1 SP3 gives true. Every other case, base included, falls to the
        // option test. That test needs both versions known and the current one equal to
        // CURRENT_VERSION.
        if ( ((strFoundBABVersion !=null && strFoundBABVersion.indexOf("11.1") != -1 && strCurrentVersion!= null && strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION)) || 
           	 (strFoundBABVersion !=null && strFoundBABVersion.indexOf("11.1 SP1") != -1 && strCurrentVersion!= null && strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION)) ||		
		     (strFoundBABVersion !=null && strFoundBABVersion.indexOf("11.1 SP2") != -1 && strCurrentVersion!= null && strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION)))
		     && productType.equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_BASE)) 
        {		
		  bSkip =  true;
		  display("ARCserveCommon.IsSkipCDKeyScreen: base");
		} else // Option version should be fixed.
			if (strFoundBABVersion != null && strCurrentVersion != null && 
                           strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION)
                        )
                        {
				if (IsOptionSkipCDKeyScreen(productType))
					{
				    bSkip = true;
				    display("ARCserveCommon.IsSkipCDKeyScreen: ioptoin=" + productType);
					}
			}
	
		return bSkip;
	}

	/**
	 * We use the onTop to check the installation
	 */
	public void onTop( boolean bForward)
	{
		super.onTop( bForward);
		try
		{
			// run and onNext call btrNodeUtil without a null check, so a helper is created here if
			// none was supplied.
			if(btrNodeUtil==null)
			{
				setBtrUtilReference(null);
			}
			// Reset before detection so a revisit does not keep a result from an earlier pass.
			bArcServeFound = false;  // Initialize the flag
			String servername = this.svrName = productNode.getInstallLocation().getServerName();

			// Set the default path at first select (no overwrite).
			if (	productNode.getInstallLocation().isLocalPath()				
				&& Util.getOSType() == 1 
				)
				m_DefaultPath = "file:/" + DEFAULT_VOLUME + ":/" + DEFAULT_ARCSERVE;
			else
				m_DefaultPath = PATH_PREFIX + "/" + servername + "/FileSystem/" + DEFAULT_VOLUME + "/" + DEFAULT_ARCSERVE;
			display("CheckARCserveExistUI.run(): Default path = " + m_DefaultPath);
			
			//checks for a localized message file
			String szFileName = productNode.getMessageZipGroupName( productNode.getProductType() );
			// When the product names a message zip node and a localized archive name exists, the
			// node's archive is switched to it. Otherwise the node keeps its own archive.
			if ( szFileName != null )
			{
				this.m_SRCMSG_Node = productNode.findChildNode(szFileName);
				display("CheckARCserveExistUI.OnTop(): Message node is " + szFileName);
				
				if ( m_SRCMSG_Node == null )
					display("CheckARCserveExistUI.OnTop():  Message child node is NULL!!!");
				else
				{
					ZipFileGroup zipMsgGroup = (ZipFileGroup)m_SRCMSG_Node;
					szFileName = productNode.getLocalizedMessageFile();
					if(szFileName!=null)
                    {
                        display("CheckARCserveExistUI.OnTop(): Message zip file name is ." + szFileName);
                        zipMsgGroup.setArchiveName(szFileName);
                        display("CheckARCserveExistUI.OnTop(): Message child node was created successfully.");
                    }	
                    else 
                        display("CheckARCserveExistUI.OnTop(): Message child node was created using default.");
				}
			}			
			else
				display("CheckARCserveExistUI.OnTop():  Message node is not Found!!!");
			
			//creates source node
			this.m_SRC_Node = productNode.findChildNode(productNode.getMainNodeName());
			display("CheckARCserveExistUI.OnTop(): Source node is " + productNode.getMainNodeName());
							
			// The source node is looked up again on every visit, because run or onNext may have
			// set the field to null.
			if ( m_SRC_Node == null )
			{
				display("CheckARCserveExistUI.OnTop():  source child node is NULL!!!");
			}
			else
			{
				display("CheckARCserveExistUI.OnTop(): source child node was created successfully.");
			}
			Locale setupOptions = null;
			// Both Btrieve nodes are prepared before run, which reads NLM versions through the
			// helper, and before onNext, which sets their paths and archives.
			btrNodeUtil.initBtrNode("dbFiles", setupOptions);
			btrNodeUtil.initBtrNode("BtrKernelFiles", setupOptions);
			
			// Captured for the DRO branch of onNext and for displayProductsDatEntry.
			location = productNode.getInstallLocation();
			
			// The panel itself is passed as the Runnable, so run performs the detection while the
			// searching message is shown.
			PleaseWaitAction searchWaitAction = new PleaseWaitAction( this);
			searchWaitAction.performAction( ToolKit.getDefaultToolKit().getCurrentFrame(), m_MF.getMessage("CheckARCserveExistUI.QualSearching"));

            // After detection, an option build (decided by the settings catalog) that found no
            // base gets an extra prompt.
            if( m_MFSetting.getMessage( "ProductType").equalsIgnoreCase( "option") && bArcServeFound == false)
            {
                productNode.promptInfo( productNode.getASProductTitle(), m_MF.getMessage("CheckARCserveExistUI.ASErrMsg"));
            }

		}
             catch (Exception e){
 		e.printStackTrace();
        display("CheckARCserveExistUI.OnTop() - Exception Error: " + e.toString());
	}
		// Repaints even after an exception, so the panel shows whatever state was reached.
		productNode.repaintAll( this);
	}

	// Implements the Runnable interface
	public void run()
	{
		// Finds the base version and the earlier home path. For the base product it then sets up
		// the Btrieve and overwrite choices; for options it checks version compatibility. It ends
		// by writing one message into chkBoxLabel.
		String chkBoxLabelMsg="";
		boolean showBuffer = true;
		StringBuffer sbuf = new StringBuffer();
		String strTruePath="";
		String productType = productNode.getProductType();
		String serverName = productNode.getInstallLocation().getServerName();
		boolean installLocal = productNode.getInstallLocation().isLocalPath();
		
		// Check whether the base ARCserve is installed on this server
		if(installLocal)
		{
			// A local install queries with a null server name; a remote query names the install
			// server.
			strFoundBABVersion=  productNode.getARCserveVersion(null);
		}
		else
		{
			strFoundBABVersion = productNode.getARCserveVersion(serverName);
		}
		display("CheckARCserveExistUI.run() - AS version:" + strFoundBABVersion);
		if( strFoundBABVersion != null )
		{
			bArcServeFound = true;
			
			// A found version may also set the product's skip-CD-key flag, which onNext reads.
			if (IsSkipCDKeyScreen(productType))
			{
				productNode.SetSkipCDKeyScreen(true);
				display("CheckARCserveExistUI.run() - set the  skip CD key screen property = true for " + productType);
			}
		}
		else
		{
			bArcServeFound = false;
		}

		if ( bArcServeFound )
		{
			// Two NCF lookups. Mode 1 (local) or 2 (remote) gives the path kept as the earlier
			// install path. Mode 0 then gives strTruePath, used to remove readme.html and to find
			// the DRO setup file.
			if(installLocal)
			{
				strTruePath=  productNode.getARCservePathFromNCF(null, 1);
				if (strTruePath != null)
				{
					setPreviousInstalledPath(strTruePath);
				}		
				strTruePath=  productNode.getARCservePathFromNCF(null, 0);
			}
			else
			{
				strTruePath = productNode.getARCservePathFromNCF(serverName, 2);
				if (strTruePath != null)
				{
					setPreviousInstalledPath(strTruePath);
				}			
				strTruePath = productNode.getARCservePathFromNCF(serverName, 0);
			}
		}

		// Prompt if needed
		pathField.setVisible(true);
		pathLabel.setVisible(true);		
		pathLabel.setText(m_MF.getMessage("CheckARCserveExistUI.InstalledPath"));
		
		if (productType.equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_BASE))
		{
			// Checking for Btrieve kernel upgrade
			if ( isInstallLocal(productNode) )
			{
				// The local path is SYS:\System\btrieve.nlm. The remote form is
				// \\<server>\SYS\System\btrieve.nlm; NWMKDE below uses the same two forms.
				nlmFilePath = "SYS:\\System\\" + BtrieveUtil.BTRIEVE_NLM_FILE;
			}
			else
			{
				nlmFilePath = "\\\\" + serverName + "\\" + DEFAULT_VOLUME;
				nlmFilePath += "\\System\\" + BtrieveUtil.BTRIEVE_NLM_FILE;
			}
 			try
 			{
				srcLocation = new InstallLocation();
				szBtrieveVer = btrNodeUtil.getNlmVersion(nlmFilePath); 
				
				// The listener is already attached, so clearing a checked box fires DESELECTED and
				// sets bReplaceBtr false. The detection below then decides whether the box is
				// shown.
				chkBoxBtrieveUpdate.setSelected(false);					

		     	Object [] v = new Object [1];
		     	v[0] = BTRIEVE_UPDATING_VERSION;
		     	String strUpdateBtrieveMsg = m_MF.getMessage( "CheckARCserveExistUI.ChkBoxBtrieveUpdateMsg.Format", v);				
				chkBoxBtrieveUpdate.setText(strUpdateBtrieveMsg);
				display("CheckARCserverExistUI.run(): Detected Btrieve.nlm version = " + szBtrieveVer);
				
				if (szBtrieveVer !=null) // if Btrieve version is found
				{
					// Check both Btrieve and NWmkde version if detected Btrieve version is 8.5
					if (btrNodeUtil.compareVersionStr(szBtrieveVer,BtrieveUtil.BTRIEVE_VERSION_8_5_x) >= 0)
					{
						// Btrieve at or above 8.5 is checked further against NWMKDE. If that is
						// also at least 8.5, the box is hidden and no upgrade is done; if it is
						// lower, the upgrade is offered. If its version cannot be read, the box
						// keeps whatever visibility it had.
						String kdeFilePath;
						if(isInstallLocal(productNode))
						{
							kdeFilePath = "SYS:\\System\\" + BtrieveUtil.NWMKDE_NLM_FILE;
						}
						else
						{
							kdeFilePath = "\\\\" + serverName + "\\" + DEFAULT_VOLUME;
							kdeFilePath += "\\System\\" + BtrieveUtil.NWMKDE_NLM_FILE;
						}
						String szKDEVer = btrNodeUtil.getNlmVersion(kdeFilePath); 					
						display("CheckARCserverExistUI.run(): Detected NWmkde.nlm version = " + szKDEVer);					
						if (szKDEVer != null ) // if kernel version is found
						{		
							if (btrNodeUtil.compareVersionStr(szKDEVer,BtrieveUtil.NWMKDE_VERSION_8_5_x) >= 0)
							{
								// don't need to update kernel
								chkBoxBtrieveUpdate.setVisible(false);	
								chkBoxBtrieveUpdate.setEnabled(false);
								display("CheckARCserverExistUI.run(): Nwmkde.nlm version = " + szKDEVer + ". Setup does not need to upgrade kernel.");
								bReplaceBtr = false;
							} // don't need to update kernel
							else  // if NWMKDE version is below 8.5, offer to update btrieve kernel
							{
						        chkBoxBtrieveUpdate.setVisible(true);
							    chkBoxBtrieveUpdate.setEnabled(true);
								v = new Object [1];
						    	v[0] = szBtrieveVer;
						    	strUpdateBtrieveMsg = m_MF.getMessage( "CheckARCserveExistUI.FoundBtrieveVerMsg.Format", v);
								chkBoxLabel.append("\n"+strUpdateBtrieveMsg);
								display("CheckARCserverExistUI.run(): Nwmkde.nlm version = " + szKDEVer + ". Setup can upgrade kernel.");
							}
						} // if kernel version is found
					} // if detected Btrieve version is 8.5
					else
					{
						// Btrieve below 8.5 always gets the upgrade offer, with the detected
						// version added to the label.
						chkBoxBtrieveUpdate.setVisible(true);
						chkBoxBtrieveUpdate.setEnabled(true);
						v = new Object [1];
						v[0] = szBtrieveVer;
						strUpdateBtrieveMsg = m_MF.getMessage( "CheckARCserveExistUI.FoundBtrieveVerMsg.Format", v);
						chkBoxLabel.append("\n"+strUpdateBtrieveMsg);
						display("CheckARCserverExistUI.run(): Btrieve.nlm version = " + szBtrieveVer + ". Setup can upgrade kernel.");
					}
				}
				else // unable to determine Btrieve version, offer the upgrade anyway
			    {
					// An unreadable btrieve.nlm version still offers the upgrade, with a not-found
					// note.
					chkBoxBtrieveUpdate.setVisible(true);
					chkBoxBtrieveUpdate.setEnabled(true);
					strUpdateBtrieveMsg = m_MF.getMessage( "CheckARCserveExistUI.NotFoundBtrieveVerMsg.Format");
					chkBoxLabel.append("\n"+strUpdateBtrieveMsg);
					display("CheckARCserverExistUI.run(): Btrieve.nlm version not found.");
                }			
			} 
			catch (Exception e)
	 		{
				// Any failure in the Btrieve check is logged and detection continues with the
				// overwrite choices.
				display("CheckARCserveExistUI.run(): Btrieve setup failed");
		 		e.printStackTrace();
		        display("CheckARCserveExistUI.run() - Exception Error: " + e.toString()); 
	 		}
			if( bArcServeFound == true )
			{
				// Base found. The boxes are relabelled for an upgrade, and readme.html under
				// strTruePath is removed before the version decides between blocking and
				// upgrading.
				m_FreshInstallation = false;

				//Changes the message for upgrading.
				chkBoxDbFiles.setText(m_MF.getMessage("CheckARCserveExistUI.ChkBoxDbOverwriteFilesMsg")  );
				chkBoxSrcFiles.setText(m_MF.getMessage("CheckARCserveExistUI.ChkBoxSrcOverwriteFilesMsg") );
				String Textstr = m_MF.getMessage("CheckARCserveExistUI.BaseArcServeFoundMsg") ;
				sbuf.append(Textstr);
				display("CheckARCserveExistUI.run() - AS installed version:" + strFoundBABVersion);
				display("CheckARCserveExistUI.run() - AS installing version:" + strCurrentVersion);
				String [] pathsToRemove = new String[1];
				pathsToRemove[0] = strTruePath+"\\readme.html";
				display("CheckARCserveExistUI.run() - Removing file " + pathsToRemove[0]);
				RemoveFiles.removeFiles(pathsToRemove,false,true);
								
				// The same version as the one being installed blocks the wizard: every choice and
				// the path are hidden, and both Next and Back are disabled.
				if( strFoundBABVersion.equalsIgnoreCase(strCurrentVersion) ) // same BAB version is found
				{
                    String strBABTitle = "BrightStor ARCserve Backup r" + strCurrentVersion;

					Object [] v = new Object [1];
			    	v[0] = strBABTitle;
                    chkBoxLabelMsg = m_MF.getMessage( "CheckARCserveExistUI.MsgExitWarning", v);
                    
					display("CheckARCserveExistUI.run() - strChkBoxLabelMsg:" + chkBoxLabelMsg);
							
					PanelManager pm = getPanelManager();

					chkBoxDbFiles.setSelected(false);
					chkBoxDbFiles.setEnabled(false);
					chkBoxDbFiles.setVisible(false);
				    chkBoxSrcFiles.setSelected(false);
					chkBoxSrcFiles.setEnabled(false);
					chkBoxSrcFiles.setVisible(false);
					pathField.setEditable(false);
					browseButton.setVisible(false);
					pm.setNextEnabled(false);
					pm.setBackEnabled(false);
					pathField.setVisible(false);
					pathLabel.setVisible(false);
					// no need to update Btrieve
					chkBoxBtrieveUpdate.setVisible(false);	
					chkBoxBtrieveUpdate.setEnabled(false);					
				}
				else
				{							
					// Reached only for a differing version. The earlier path is copied for the
					// path-change check in onNext.
					productNode.updateOptionConfig(svrName, strFoundBABVersion) ;
					
					Object [] v;
					// keep original ARCserve home path            
					m_previousPath = getPreviousInstalledPath();		
					sbuf.append("\n");
                
					// Known upgradable versions add a version line. CURRENT_VERSION appears
					// without the r prefix that the three 11.1 forms get. 9.x, 11, 7.x, 6.x and
					// 5.x use the catalog's Release text plus the version. Any other version
					// blocks the wizard like a same-version find and turns off showBuffer.
					if (strFoundBABVersion != null && strFoundBABVersion.equals(CURRENT_VERSION))
					{    
						Textstr = CURRENT_VERSION;
						sbuf.append("\n"+Textstr);
					}  
					else if (strFoundBABVersion != null && strFoundBABVersion.equals("11.1 SP2"))
					{    
						Textstr = "r"+"11.1 SP2";
						sbuf.append("\n"+Textstr);
					}  
					else if (strFoundBABVersion != null && strFoundBABVersion.equals("11.1 SP1"))
					{    
						Textstr = "r"+"11.1 SP1";
						sbuf.append("\n"+Textstr);
					}  
					else if (strFoundBABVersion != null && strFoundBABVersion.equals("11.1"))
					{    
						Textstr = "r"+"11.1";
						sbuf.append("\n"+Textstr);
					}    						
					else if (strFoundBABVersion !=null && (strFoundBABVersion.equals("9.x")||strFoundBABVersion.equals("11")||strFoundBABVersion.equals("7.x")||strFoundBABVersion.equals("6.x")||strFoundBABVersion.equals("5.x")))
					{    
						Textstr = m_MF.getMessage("CheckARCserveExistUI.Release");
						sbuf.append("\n"+Textstr);
						if (strFoundBABVersion != null)
							sbuf.append(" "+strFoundBABVersion);
					}
					else
						if (strFoundBABVersion != null)
						{
							showBuffer = false;
							String strBABTitle = "BrightStor ARCserve Backup r" + strFoundBABVersion;
					    	v = new Object [1];
					    	v[0] = strBABTitle;
					    	chkBoxLabelMsg = m_MF.getMessage( "CheckARCserveExistUI.MsgExitWarning", v);
                            
							display("CheckARCserveExistUI.run() - strChkBoxLabelMsg:" + chkBoxLabelMsg);
							
							PanelManager pm = getPanelManager();

							chkBoxDbFiles.setSelected(false);
							chkBoxDbFiles.setEnabled(false);
							chkBoxDbFiles.setVisible(false);
						    chkBoxSrcFiles.setSelected(false);
							chkBoxSrcFiles.setEnabled(false);
							chkBoxSrcFiles.setVisible(false);
							pathField.setEditable(false);
							browseButton.setVisible(false);
							pm.setNextEnabled(false);
							pm.setBackEnabled(false);
							pathField.setVisible(false);
							pathLabel.setVisible(false);
							// no need to update Btrieve
							chkBoxBtrieveUpdate.setVisible(false);	
							chkBoxBtrieveUpdate.setEnabled(false);
						}
                		// Upgradable case: the source box is shown and enabled. While it is
                		// checked, the path is the earlier home and the database box is offered
                		// unchecked; the path and the box are locked when upgrading from 11.1,
                		// 11.1 SP1 or 11.1 SP2 to CURRENT_VERSION. While it is unchecked, the path
                		// is editable and the database box hidden.
                		if (showBuffer)  // found a version that can be upgraded
                		{
                		    chkBoxLabelMsg = sbuf.toString();
				    	
							display("CheckARCserveExistUI.run() - strChkBoxLabelMsg:" + chkBoxLabelMsg);
                    		chkBoxSrcFiles.setEnabled(true);
                    		chkBoxSrcFiles.setVisible(true);
                    		if (chkBoxSrcFiles.isSelected())
                    		{
								pathField.setText(m_previousPath);
                                if (strFoundBABVersion.equals("11.1")&& strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION))
                                {
                                    chkBoxSrcFiles.setEnabled(false);
                                    pathField.setEnabled(false);
                                }
                        	else if (strFoundBABVersion.equals("11.1 SP1")&& strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION))
                                {
                                    chkBoxSrcFiles.setEnabled(false);
                                    pathField.setEnabled(false);
                                }
					else if (strFoundBABVersion.equals("11.1 SP2")&& strCurrentVersion.equalsIgnoreCase(CURRENT_VERSION))
                                {
                                    chkBoxSrcFiles.setEnabled(false);
                                    pathField.setEnabled(false);
                                }
                                else
                                    pathField.setEnabled(true);
                    			chkBoxDbFiles.setEnabled(true);
                    			chkBoxDbFiles.setVisible(true);
                    			chkBoxDbFiles.setSelected(false);
                    		}
                    		else
                    		{
								pathField.setEnabled(true);
                    			chkBoxDbFiles.setEnabled(false);
                    			chkBoxDbFiles.setVisible(false);
                    			chkBoxDbFiles.setSelected( false);
                    		}
                		}
				}
			}
			else // did not find previous arcserver installation.
			{
				// Fresh install: both boxes end up hidden and checked. The database box is hidden
				// before it is checked, so its listener sets bReplaceDB without the reboot prompt,
				// which it shows only for a visible box.
				chkBoxSrcFiles.setSelected(true);
				chkBoxSrcFiles.setEnabled(false);
				chkBoxSrcFiles.setVisible(false);
				chkBoxDbFiles.setVisible(false);
				chkBoxDbFiles.setSelected( true);
				chkBoxDbFiles.setEnabled(false);
				// These run after the source listener may have fired, which locks the path and
				// disables browsing. So they unlock both again.
				pathField.setEditable( true);
				pathField.setEnabled( true);
				// The default path is used only on the first select. Later visits show fullPath as
				// onNext last read it.
				if (m_bIsFirstPathSelect)
				{
					fullPath= m_DefaultPath;
					m_bIsFirstPathSelect = false;
				}
				pathField.setText(fullPath);
				browseButton.setEnabled(true);
				
				// set the child node to null
				m_SRC_Node = null;
				
				sbuf.append( m_MF.getMessage("CheckARCserveExistUI.BaseArcServeNotFoundMsg") );
                chkBoxLabelMsg = sbuf.toString();
				m_FreshInstallation = true;
				// Remove the old environment files on a fresh install
				String [] removeFiles = new String [2];
				// Old INOENV.NCF and CAENV.INI in SYS:\SYSTEM are removed by volume path when
				// local, or through \\<server>\SYS when remote.
				if( installLocal)
					{
					removeFiles[0] = "SYS:\\SYSTEM\\INOENV.NCF";
					display("ARCserveSetup.run(): Removing file "+removeFiles[0]);
					removeFiles[1] = "SYS:\\SYSTEM\\CAENV.INI";
					display("ARCserveSetup.run(): Removing file "+removeFiles[1]);
					}
					else{
						display("ARCserveSetup.run(): servername=" +serverName);
						removeFiles[0] = "\\\\" + serverName + "\\" + DEFAULT_VOLUME + "\\SYSTEM\\INOENV.NCF";
						display("ARCserveSetup.run(): Removing file "+removeFiles[0]);
						removeFiles[1] = "\\\\" + serverName + "\\" + DEFAULT_VOLUME + "\\SYSTEM\\CAENV.INI";
						display("ARCserveSetup.run(): Removing file "+removeFiles[1]);
					}
				RemoveFiles.removeFiles(removeFiles,false,true);
			}
		}
		else // following is for non-base
		{
			// Options never choose overwrite or a path: both boxes are hidden and cleared, and the
			// path is read-only.
			chkBoxDbFiles.setSelected(false);
			chkBoxDbFiles.setEnabled(false);
			chkBoxDbFiles.setVisible(false);
			chkBoxSrcFiles.setSelected(false);
			chkBoxSrcFiles.setEnabled(false);
			chkBoxSrcFiles.setVisible(false);
			// Set path field as non-editable
			pathField.setEditable(false);
			browseButton.setVisible(false);
			String Textstr;
			String strArcServeVersion = null;
            		// The option's own installed version, compared later with the installing
            		// version to detect a reinstall.
            		strArcServeVersion = productNode.getOptionVersion(svrName, productType);
			if( bArcServeFound)
			{
			      	// The found base must equal one of five versions from the catalog, ignoring
			      	// case. Any other base disables Next with the not-found message.
			      	display("CheckARCserveExistUI.run(): strFoundBABVersion=" + strFoundBABVersion);					
			      	display("CheckARCserveExistUI.run(): " +  m_MF.getMessage("CheckARCserveExistUI.ASV113"));
						// Enable ARCserve version 9 to be upgraded (even if not upgrading base)
            if ( !strFoundBABVersion.equalsIgnoreCase(m_MF.getMessage("CheckARCserveExistUI.ASV9")) &&
            			!strFoundBABVersion.equalsIgnoreCase(m_MF.getMessage("CheckARCserveExistUI.ASV11")) &&	
            				!strFoundBABVersion.equalsIgnoreCase(m_MF.getMessage("CheckARCserveExistUI.ASV111")) &&	
            					!strFoundBABVersion.equalsIgnoreCase(m_MF.getMessage("CheckARCserveExistUI.ASV112")) &&	
            						!strFoundBABVersion.equalsIgnoreCase(m_MF.getMessage("CheckARCserveExistUI.ASV113")))	
			{
				chkBoxLabelMsg = new String( m_MF.getMessage("CheckARCserveExistUI.OptionArcServeNotFoundMsg") );
				PanelManager pm = getPanelManager();
				pm.setNextEnabled(false);				
				pathField.setVisible(false);
				pathLabel.setVisible(false);
			}
			else
			{
				
					sbuf.append(strFoundBABDescription);
					sbuf.append( m_MF.getMessage("CheckARCserveExistUI.OptionArcServeFoundMsg") );
				if (strFoundBABVersion.equals(CURRENT_VERSION))
				{    
					Textstr = "r"+CURRENT_VERSION;
					sbuf.append("\n"+Textstr);
				}
				else if (strFoundBABVersion.equals("11.1 SP2"))
				{    
					Textstr = "r"+"11.1 SP2";
					sbuf.append("\n"+Textstr);
				}						
				else if (strFoundBABVersion.equals("11.1 SP1"))
				{    
					Textstr = "r"+"11.1 SP1";
					sbuf.append("\n"+Textstr);
				}
				else if (strFoundBABVersion.equals("11.1"))
				{    
					Textstr = "r"+"11.1";
					sbuf.append("\n"+Textstr);
				}
				else
				{    
					Textstr = m_MF.getMessage("CheckARCserveExistUI.Release");
						sbuf.append("\n"+ Textstr); 
						sbuf.append(" "+strFoundBABVersion);
				}
				display("CheckARCserveExistUI.run(): sbuf="+ sbuf.toString());
				// A base version other than the one being installed blocks both buttons, with an
				// upgrade warning appended to the label.
				if ( !strFoundBABVersion.equalsIgnoreCase(strCurrentVersion) )
				{  // base version does not match
					sbuf.append( "\n" +m_MF.getMessage("CheckARCserveExistUI.MsgUpgradeExitWarning") );
					chkBoxLabelMsg = sbuf.toString();
					PanelManager pm = getPanelManager();
					
					pm.setNextEnabled(false);
					pm.setBackEnabled(false);
					pathField.setVisible(false);
					pathLabel.setVisible(false);
				}
				else if (strArcServeVersion != null && strArcServeVersion.equalsIgnoreCase(strCurrentVersion))
				{		
					// An option already at the installing version is a reinstall: its title is
					// chosen by product type and both buttons are disabled.
					String strArcTitle = "";

					if( productType.equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_TLO)  )
							strArcTitle = "Tape Library Option r" + strCurrentVersion;
					else if( productType.equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_SAN)  )
							strArcTitle = "Storage Area Network Option r" + strCurrentVersion;
					else if( productType.equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_IO)  )
							strArcTitle = "Image Option r" + strCurrentVersion;
					else if( productType.equalsIgnoreCase( ARCserveCommon.PRODUCT_TYPE_DRO)  )
							strArcTitle = "Disaster Recovery Option r" + strCurrentVersion;
					else
							strArcTitle = "this option r" + strCurrentVersion;
	
						Object [] v;
						// Re-installation: prompt but disable the next button.
	                    display("CheckARCserveExistUI.run(): " + strArcTitle);
	                    v = new Object [1];
						v[0] = strArcTitle;
						chkBoxLabelMsg = m_MF.getMessage( "CheckARCserveExistUI.MsgExitWarning", v);

					PanelManager pm = getPanelManager();
					pm.setNextEnabled(false);
					pm.setBackEnabled(false);
					pathField.setVisible(false);
					pathLabel.setVisible(false);
				} // We already have the AS product! Warn user then set back enabled false
				else
				{
					// Otherwise the option goes under the earlier home path, with DRO in its DRO
					// subfolder.
					sbuf.append( "\n" + m_MF.getMessage("CheckARCserveExistUI.InstallASPath") );
					chkBoxLabelMsg = sbuf.toString();

					if (productNode.getProductType().equalsIgnoreCase("dro"))
					{
						// install under the original ARCserve location
						pathField.setText( getPreviousInstalledPath() + "/DRO");
						if (IsInstalledOption(ARCserveCommon.PRODUCT_TYPE_DRO))
						{
							display("CheckARCserveExistUI:run(): strTruePath = " + strTruePath + "\n");
							// For an installed DRO, droption.ini under strTruePath is copied to
							// droption.tmp. The ini is removed only if the copy returned true.
							if (strTruePath != null)
							{
								// keep the option setup file in a temp file before removing it
								String [] oldPath = new String[1];
								String newPath = strTruePath+ "/DRO/droption.tmp";
								oldPath[0] = strTruePath+ "/DRO/droption.ini";
								// the option setup file is removed only once its copy is made
								if (setupCopyFile(oldPath[0],newPath))
								{
									display("CheckARCserveExistUI:run(): setupCopyFile from " + oldPath[0] + " to " + newPath +"\n");
									display("CheckARCserveExistUI:run(): Removing file " + oldPath[0] +"\n" );
									RemoveFiles.removeFiles(oldPath,false,true);
								}
							}
						}
					}
                    else
					{
                        pathField.setText( getPreviousInstalledPath());
					}
				}
			}
		}
		else // no matching arcserver found
		{ 
			chkBoxLabelMsg = new String( m_MF.getMessage("CheckARCserveExistUI.OptionArcServeNotFoundMsg") );
			PanelManager pm = getPanelManager();
			pm.setNextEnabled(false);				
			pathField.setVisible(false);
			pathLabel.setVisible(false);
		}
	}
		
	// The label is written once, with the single message chosen by whichever branch ran.
	chkBoxLabel.setText(chkBoxLabelMsg);
	display("CheckARCserveExistUI.run(): " + chkBoxLabelMsg);
}
	/**
	 * Displays the entries from the Products.dat file
	 * @param path the location used to open the products database when none is given.
	 * @param pdb an already opened products database, or null.
	 */
	public void displayProductsDatEntry( String path, NInPDB pdb )
	{
		// Logs every product entry. Each entry's profile path overwrites the earlier install path,
		// so the last entry scanned wins.
		String prodId = "";
		String prodDescrip = "";
		String version = "";
 		String configNLM = "";
		String configTxtFile = "";
		String uninstallNLM = "";
		int err = 0;
		NInPDB prodTest = null;
		boolean toBeClosed=false;

		try
		{
			// When no database is passed, one is opened here and closed at the end. A local run
			// with OS type 1 opens the default database; others open the given path. The location
			// field set by onTop must already exist.
			if ( pdb == null )
			{
				toBeClosed = true;
				
				if ( location.isLocalPath() && Util.getOSType() == 1 )
				{
					prodTest = new NInPDB();
					display( "CheckARCserveExistUI.qualify(): displayProductsDatEntry() Running on Netware Server Locally.");
				}
				else
				{
					prodTest = new NInPDB( path );
					display( "CheckARCserveExistUI.qualify(): displayProductsDatEntry() Running on Server " + location.getServerName());
				}
				
				err = prodTest.open();
			}
			else
				prodTest = pdb;

			// A non-zero open result skips the whole scan.
			if ( err == 0 )
			{
				int count = 0;
				int getID;

				// Get the the fist psets
				err = prodTest.getProductInfo( "");
				// An empty ID fetches the first product. The loop stops on a non-zero result, a
				// zero next ID, or after 100 entries.
				for ( ; err == 0; )
				{
					count++;
					
					//get product values
					if ( prodTest.getStringCurProductID() != null )
						prodId = prodTest.getStringCurProductID().trim();
					else
						prodId = "";

					version = "";
					prodDescrip = "";
					configNLM = "";
					configTxtFile = "";
					uninstallNLM = "";
					
					if ( prodTest.getStringProductVersion() != null )
						version = prodTest.getStringProductVersion().trim();
					
					if ( prodTest.getStringProductDescription() != null )
						prodDescrip = prodTest.getStringProductDescription().trim();

					if ( prodTest.getStringConfigNLM() != null )
						configNLM = prodTest.getStringConfigNLM().trim();

					if ( prodTest.getStringConfigTextFile() != null )
						configTxtFile = prodTest.getStringConfigTextFile().trim();

					if ( prodTest.getStringUninstallNLM() != null )
						uninstallNLM = prodTest.getStringUninstallNLM().trim();
					
					// Finds the product's node in the installed profile for the first destination.
					// An InstallException there only skips storing that entry's path.
					try
					{
						//Find the node in the installed profile that matches the product
						InstallNode installedNode = Profile.findNode(Driver.getInstance().getInstalledProfile(productNode.getDestinationLocation(0)),prodId);
						// keep original ARCServe directory as original location.
						InstallLocation loc = (InstallLocation)installedNode.getDestinationLocation(0);
						setPreviousInstalledPath(loc.getPath());
					}
					catch (InstallException e){
		 				e.printStackTrace();
		        		display("CheckARCserveExistUI.detectProductsDatEntry() - Exception Error: " + e.toString()); 
					}

					display( "Discovered prodID:" + prodId );
					display( "prodDescrip: " + prodDescrip );
					display( "version: " + version );
					display( "ConfigNLM: " + configNLM );
					display( "ConfigTxtFile: " + configTxtFile );
					display( "UninstallNLM: " + uninstallNLM );
					display( "Installed Path: " + getPreviousInstalledPath() );
					
					if( count >= 100 )
					{
						display("CheckARCserveExistUI.detectProductsDatEntry(): Breaking Products.dat loop search.");
						break;
					}


					getID = prodTest.getNextProductID()[0];

					if ( getID != 0 )
						err = prodTest.getProductInfo( prodTest.getStringNextProductID());
					else
					{
						display("CheckARCserveExistUI.detectProductsDatEntry(): End of Products.dat reached.");
						break;
					}
				}

				// Only a database opened by this method is closed; a caller's database stays open.
				if ( toBeClosed )
				{
					prodTest.close();
					prodTest.cleanup();
				}
			}
		}
 		catch (Exception e){
 			e.printStackTrace();
        		display("CheckARCserveExistUI.detectProductsDatEntry() - Exception Error: " + e.toString()); 
		}
	}

	// Check box behaviour.
	class CheckBoxListener implements ItemListener
	{
    	/**
    	 * Maps the three boxes to their flags. It fires for setSelected calls made in code too,
    	 * and run relies on that to clear bReplaceBtr and set bReplaceDB.
    	 */
    	public void itemStateChanged(ItemEvent e)
    	{
        	ItemSelectable   ckBoxLstbl;
        	    	
        	ckBoxLstbl = e.getItemSelectable();
        	if (ckBoxLstbl == chkBoxDbFiles)
        	{
        		if (e.getStateChange() == ItemEvent.DESELECTED)
        		{
					//if unchecked do not overwrite previous database
					bReplaceDB = false;
					display("CheckARCserveExistUI.CheckBoxListener(): Replace database unchecked");
				}
				else
				{
					//if checked set check to overwrite database
					bReplaceDB = true;
					display("CheckARCserveExistUI.CheckBoxListener(): Replace database checked");
					// The reboot prompt appears only for a visible box, so run can check the
					// hidden box on a fresh install without prompting.
					if (chkBoxDbFiles.isVisible())
						productNode.promptInfo("Overwrite database", m_MF.getMessage("CheckARCserveExistUI.ChkBoxDbOverwriteFilesRebootMsg") );
				}
			}
			else if (ckBoxLstbl == chkBoxBtrieveUpdate)
			{
				if (e.getStateChange() == ItemEvent.DESELECTED)
				{
					//if unchecked do not upgrade the Btrieve kernel
					bReplaceBtr = false;
					display("CheckARCserveExistUI.CheckBoxListener(): Upgrade Btrieve unchecked");
				}
				else
				{
					//if checked upgrade the Btrieve kernel
					bReplaceBtr = true;
					display("CheckARCserveExistUI.CheckBoxListener(): Upgrade Btrieve checked");
					
					String warnMsg="";
					// The warning names the server, the detected version and
					// BTRIEVE_UPDATING_VERSION; a version starting with 6 adds an extra note. An
					// unknown version uses the shorter message without the detected version.
					if (szBtrieveVer != null )
					{
				     	Object [] v = new Object [3];
				     	v[0] = productNode.getInstallLocation().getServerName();
				     	v[1] = szBtrieveVer;
				     	v[2] = BTRIEVE_UPDATING_VERSION;
					    warnMsg = m_MF.getMessage( "CheckARCserveExistUI.UpdateBtrieveWarnMsg.Format", v);
						// extra warning when upgrading from a 6.x version
						if (szBtrieveVer.substring(0,1).equalsIgnoreCase(BTRIEVE_VERSION_6_x_x))
							warnMsg = warnMsg + "\n\n" + m_MF.getMessage("CheckARCserveExistUI.UpdateBtrieve6"); //r6

					}
					else
					{
				     	Object [] v = new Object [2];
				     	v[0] = productNode.getInstallLocation().getServerName();
				     	v[1] = BTRIEVE_UPDATING_VERSION;
					    warnMsg = m_MF.getMessage( "CheckARCserveExistUI.UpdateBtrieveWarnUnknownMsg.Format", v);
					}
					
					productNode.promptInfo(m_MF.getMessage("CheckARCserveExistUI.UpdateBtrieveWarnTitle"),warnMsg);
				}
			}		
			else if (ckBoxLstbl == chkBoxSrcFiles)
        	{
        		if (e.getStateChange() == ItemEvent.DESELECTED)
        		{
					//if unchecked do not overwrite previous *AS source files		
					bReplaceSrc = false;
					// Unchecking source frees the path for editing and browsing, and hides and
					// clears the database box. Clearing the box fires this listener again and sets
					// bReplaceDB false.
					pathField.setEnabled(true);					
                    browseButton.setEnabled(true);
                    pathField.setEditable(true);
					display("CheckARCserveExistUI.CheckBoxListener(): Replace source files unchecked");
					chkBoxDbFiles.setEnabled(false);
					chkBoxDbFiles.setVisible(false);
					chkBoxDbFiles.setSelected(false);
				}
				else
				{
					//if checked, do overwrite *AS source files
					bReplaceSrc = true;
					// Checking source locks the path to the earlier install path and shows the
					// database box unchecked.
					display("CheckARCserveExistUI.CheckBoxListener(): Replace source files checked");									
           			pathField.setEnabled(false); 
					browseButton.setEnabled(false);
           			pathField.setEditable(false);
           			pathField.setText( getPreviousInstalledPath());
					display("CheckARCserveExistUI.CheckBoxListener(): Set the path to previous installed ARCserve path: " + getPreviousInstalledPath());					
					chkBoxDbFiles.setEnabled(true);
					chkBoxDbFiles.setSelected(false);						
					chkBoxDbFiles.setVisible(true);

				}
			}
		}
	} // end of class
	
	void display( String msg)
	{
		// Every log line goes through productNode, so display is safe to call only after the
		// constructor sets that field.
		productNode.display( msg);
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		// Only the browse button is handled. The tree starts at the current path text, with login
		// and disk prompters and this panel as its qualifier. The field takes the location's path
		// once browse returns.
		if (actionEvent.getSource() == browseButton)
		{
			JFrame frame = getPanelManager().getCurrentFrame();
	        productNode.display( "CheckARCserveExistUI.actionPerformed(): Browsing path = " + pathField.getText());
	        productNode.display( "CheckARCserveExistUI.actionPerformed(): Browsing server = " + productNode.getInstallLocation().getServerName());
	        FileLocation pathLocation = new FileLocation( pathField.getText(), new LoginPrompter( frame), new DiskPrompter( frame), this);

	        Browser tree = new Browser( pathLocation, frame, m_MF.getMessage("CheckARCserveExistUI.TreeSelect"));

	        tree.browse();
	        pathField.setText( pathLocation.getPath());
		}
	}
 
	/**
	 * Decides which nodes of the browse tree are displayable.
	 */
	public boolean qualify(Browsable browsable, String parentPath)
		throws InstallException
	{
    	// Names are tested before types. The network roots are always shown; Local Files only when
    	// the OS type is 1; a server only if it is the install server, ignoring case. Every
    	// volume, directory or fileSystem entry is shown, and anything else is hidden.
    	boolean displayable = false;
		String  parentType  = browsable.getType( parentPath);

		if( parentPath.equalsIgnoreCase( "Novell Network") ||
			parentPath.equalsIgnoreCase( "Netware Servers"))
		{
			displayable = true;
		}
		else if ( parentPath.equalsIgnoreCase( "Local Files") )
		{
			//display Local Files for native installation
			if( Util.getOSType() == 1 )
				displayable = true;
		}
		else if( parentType.equalsIgnoreCase( "Server") )
	    {
		    // Only the server we are installing to
			String serverName = productNode.getInstallLocation().getServerName();
			if(parentPath.equalsIgnoreCase(serverName))
	    		displayable = true;
	    }
	    else if( parentType.equalsIgnoreCase( "Volume") ||
				 parentType.equalsIgnoreCase( "Directory") ||
				 parentType.equalsIgnoreCase("fileSystem"))
		{
			// Display any volumes, directories or files
			// (if any are revealed).
			displayable = true;
	    }

		if ( displayable )
			productNode.display( "CheckARCserveExistUI.qualify(): TRUE ---------------------------");
		else
			productNode.display( "CheckARCserveExistUI.qualify(): FALSE --------------------------");

		productNode.display( "CheckARCserveExistUI.qualify(): Name = " + parentPath);
		productNode.display( "CheckARCserveExistUI.qualify(): Type = " + parentType);

    	return displayable;
	}

	/**
	 * Implements the Qualifier interface
	 */
	public String getQualifierDescription(String path)
	{
		// No special comments.
		return null;
	}

    /**
     * Skip CD key screen for an installed option whose version is 11.1, 11.1 SP1 or 11.1 SP2.
     * @param optionName option product type
     * @return boolean
     */
    private boolean IsOptionSkipCDKeyScreen(String optionName)
    {
        // Options not listed as installed never skip. A null version returns before the DRO reboot
        // message is set; otherwise an installed DRO gets that message whatever its version.
        boolean bIsOptionSkipCDKeyScreen = false;
    
		// Must distinguish between available option and installed option:
        // an installed option is determined by its own version.
        if (IsInstalledOption(optionName))
        {
            String strVerstion = productNode.getOptionVersion( svrName, optionName);
            display( "CheckARCserveExistUI.IsOptionSkipCDKeyScreen() - strVerstion=" + strVerstion);
			if (strVerstion == null)
				return false;
            if (strVerstion.equalsIgnoreCase("11.1")|| strVerstion.equalsIgnoreCase("11.1 SP1")|| strVerstion.equalsIgnoreCase("11.1 SP2"))
			{
				display( "CheckARCserveExistUI.IsOptionSkipCDKeyScreen() - set option to skip cd key screen");
				bIsOptionSkipCDKeyScreen = true;
			}
				
			if(optionName.equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_DRO))
			{		
            	display("CheckARCserveExistUI.CheckInstalledOption() - type=" + optionName + "  need let user to reboot after upgrade.");
				productNode.setRebootMsg(m_MF.getMessage("ARCserveCommon.rebootmsg"));	
			}			
        }												
        return bIsOptionSkipCDKeyScreen;
    }

    /**
     * Builds the path of ASOPTIONS.INI in the home directory from the NCF: mode 1 when local, mode
     * 0 with the server name otherwise.
     */
    private String getOptionConfigFile()
       {
       String filePath = null;

       boolean installLocal = isInstallLocal(productNode);
       String serverName=productNode.getInstallLocation().getServerName();
       display("CheckARCserveExistUI.getOptionConfigFile() - servename=" + serverName);
    if (installLocal )
    {
        filePath = productNode.getARCservePathFromNCF(null, 1) + "\\ASOPTIONS.INI";
    }
    else
    {
        filePath = productNode.getARCservePathFromNCF(serverName, 0) + "\\ASOPTIONS.INI";
    }

       return filePath;
       }

    /**
     * Same NCF lookup as getOptionConfigFile, without the file name.
     */
    private String getArcServerHomeDir()
       {
       String filePath = null;

       boolean installLocal = isInstallLocal(productNode);
       String serverName=productNode.getInstallLocation().getServerName();
       display("CheckARCserveExistUI.getOptionConfigFile() - servename=" + serverName);
    if (installLocal )
    {
        filePath = productNode.getARCservePathFromNCF(null, 1);
    }
    else
    {
        filePath = productNode.getARCservePathFromNCF(serverName, 0);
    }

       return filePath;
       }


// For checking whether products are installed
public boolean IsInstalledOption(String optionName)
{
	boolean bInstalledOption =false;
	display("CheckARCserveExistUI.IsInstalledOption() - type= " + optionName);
	// Maps the TLO, SAN, IO and DRO types to their INI keys CATLO, CASAN, CAIO and CADRO. Any
	// other type, the base included, is reported as not installed.
	if (optionName.equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_TLO))
		bInstalledOption =CheckInstalledOption("CATLO");
		else if (optionName.equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_SAN))
		bInstalledOption= CheckInstalledOption("CASAN");
			else if (optionName.equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_IO))
			bInstalledOption=CheckInstalledOption("CAIO");
				else if (optionName.equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_DRO))
				bInstalledOption=CheckInstalledOption("CADRO");
				else
				bInstalledOption = false;
return bInstalledOption;
}

// Copy file from source to target
private boolean setupCopyFile(String pathFrom,String PathTo)
	{
		// Copies character by character through FileReader and FileWriter, which use the platform
		// default charset, flushing after every character. Returns true only after both streams
		// close; returns false when the source is missing or any read or write fails.
		try
		{ 
			//Starts copying the file
			File Sourcefile = new File(pathFrom);
			File targetfile = new File(PathTo);
			BufferedReader in = new BufferedReader(new FileReader(Sourcefile));
			BufferedWriter out= new BufferedWriter(new FileWriter(targetfile));
			int ch;                        
			// read() returns -1 at the end of the file
			while ((ch=in.read()) != -1)
			{                        	
				out.write(ch);
				out.flush();
			}
			//Close two files
			in.close();
			out.close();
		        return true;
		}
                catch (FileNotFoundException e)
		{
		//source file not found
		        return false;
		}  		        
     		catch (IOException e)	
		{ 
		//error in reading or writing the file
		        return false;
		}	
	} // copyfile

// Checks in ASOPTIONS.INI whether the option is installed
private boolean CheckInstalledOption(String optionName)
{
	// Reads the Options Installed section of ASOPTIONS.INI. A missing file or any other exception
	// leaves the result false.
	boolean bCheckInstalledOption = false;
	String optionFilePath = getOptionConfigFile();

	display("CheckARCserveExistUI.CheckInstalledOption() - Optionfile= " + optionFilePath);
	ResponseFile   OptFile;
	try
	{
		OptFile = new ResponseFile(optionFilePath);
		OptFile.initialize( false,  false);
		String strOption = OptFile.getString( "Options Installed", optionName);
		display("CheckARCserveExistUI.CheckInstalledOption() - option=" + optionName + " strOption=" + strOption);
		// The test is a case-sensitive substring match, so a value containing true counts, while
		// True does not.
		if( strOption.indexOf("true") != -1)
           {
		bCheckInstalledOption =true;
	   }
	}
	catch (FileNotFoundException fnfe)
	{
		display("CheckARCserveExistUI.CheckInstalledOption() - " + optionFilePath +  " was not found.");
	}
	catch( Exception e )
	{
		display("CheckARCserveExistUI.CheckInstalledOption() - " + e.getMessage() );
	}
	return bCheckInstalledOption;
}

/**
 *   Util method: checks whether installation location is local or at a remote server.
 */
public boolean isInstallLocal(ARCserveCommon nodeTarget)
{
	//Get the location
    try
    {
    	// Tests the first destination location of the node. Any exception is logged and the
    	// location is treated as remote.
    	InstallLocation destlocal = (InstallLocation)nodeTarget.getDestinationLocation(0);
		return destlocal.isLocalPath();
    }
 	catch (Exception e){
 		e.printStackTrace();
    	display("CheckARCserveExistUI.qualify() - Exception Error: " + e.toString()); 
		return false;
	}
}
} // class CheckARCserveExistUI
