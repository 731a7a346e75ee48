/*
 * Builds a wizard panel that detects whether the Ino component is already on the target server and
 * lets the user choose whether to install or upgrade it, and where. onTop computes default paths
 * from the product node's install location, initialises nodeUtil, then hands this Runnable to
 * PleaseWaitAction; run reads what nodeUtil found and sets up the check box, the path field and
 * the message label. CheckBoxListener and the browse button (actionPerformed, with qualify
 * filtering the browser tree) change that state while the panel is shown. onNext validates the
 * chosen path against the destination server and writes the final version code and path into
 * nodeUtil. The methods share state through fields, so onTop must run before run, and run before
 * onNext.
 */
package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.util.InoSetupUtil;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.images.ZipImage;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.Browsable;
import com.novell.application.install.util.Browser;
import com.novell.application.install.util.DiskPrompter;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.LoginPrompter;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.PleaseWaitAction;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.Qualifier;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.Util;
import com.novell.application.install.util.XmFormLayout;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InoSetupUI extends PropertyPanel implements Runnable, Qualifier , ActionListener
{
	    /**
	     * Owner node used for logging, prompts, the install and destination locations, path
	     * validation and version lookup.
	     */
	    ARCserveCommon productNode;
	    static PropertiesMsgFile m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	    static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");
	    /**
	     * Its "ProductType" message decides the panel's role: only a base product configures
	     * anything, while an option product only gets a warning when the base product is missing.
	     */
	    static PropertiesMsgFile m_MFType = new PropertiesMsgFile("com.ca.arcserve.netware.base.ARCserveSettings");

	    String fileSysPath;
	    InoSetupUI thisNode = this;

	    /**
	     * Action codes 0 to 4, also used as indexes into INO_UPGRADE_STR, whose length
	     * INO_UPGRADEBEB+1 = 5 gives each code one slot.
	     */
	    public static int INO_UPGRADENOTSELECTED = 0;
	    public static int INO_UPGRADENONE = 1;
	    public static int INO_INSTALLNEW = 2;
	    public static int INO_UPGRADEFULL = 3;
	    public static int INO_UPGRADEBEB = 4;

	    private String[] INO_UPGRADE_STR = new String[INO_UPGRADEBEB+1];

	    /**
	     * Version code captured at the end of run; onNext writes it back into nodeUtil when the
	     * check box is selected.
	     */
	    private int actionToPerform;
	    /**
	     * Path reported by getInoculanInstallPath; set by run and replaced by the field text in
	     * onNext, and it stays null if run returns early for a non-base product.
	     */
	    private String fullPath;
	    /**
	     * Path shown when run last filled the field; onNext puts it back into the field when
	     * validation fails.
	     */
	    private String oldPath;
	    private String defaultPath;
	    private String defaultSysPath;
	    private String strSPVersion;
	    private String serverName;
	    /**
	     * Set in run, which PleaseWaitAction drives, and read afterwards in onTop for the
	     * option-product warning.
	     */
	    private boolean bArcServeFound;

	    public InstallLocation location;

	    String svrName;

	    /**
	     * Mirrors the check box: true at construction, updated by CheckBoxListener, read by run
	     * and onNext.
	     */
	    boolean bSetupIno;

	    JCheckBox chkBoxInoFiles;
	    MultiLineLabel chkBoxLabel;
	    JTextField pathField;
	    JLabel pathLabel;
	    JPanel chkBoxPanel;
	    JPanel chkBoxLabelPanel;
	    String strFoundBABDescription;
	    String strFoundBABVersion;
	    String installedPath = new String();
	    JButton browseButton;

	    private static final String PANEL_ID = "InoSetupUI";


	    /**
	     * Created lazily in onTop when setInoUtilReference has not been called beforehand.
	     */
	    private InoSetupUtil nodeUtil;

	  	/**
	  	 * Constructor.
	  	 *
	  	 * @param node The ARCserveCommon Node.
	  	 */
	    public InoSetupUI(ARCserveCommon node)
	    {
		 super(node.getASProductTitle(), null, PANEL_ID);

		 productNode = node;
		 //Dialog size
		 setPreferredSize(new java.awt.Dimension(400,300));
		 setSize(new java.awt.Dimension(400,300));

		 // Texts used only in onNext's debug output to describe the chosen action.
		 INO_UPGRADE_STR[INO_UPGRADENOTSELECTED] = new String("No new Inoculan install or upgrade selected");
		 INO_UPGRADE_STR[INO_UPGRADENONE] = new String("No install or upgrade of Inoculan required");
		 INO_UPGRADE_STR[INO_INSTALLNEW] = new String("Proceeding with new Inoculan installation");
		 INO_UPGRADE_STR[INO_UPGRADEFULL] = new String("Configuring detected Inoculan Standard version");
		 INO_UPGRADE_STR[INO_UPGRADEBEB] = new String("Upgrading current Inoculan for BAB");

		 //Find product type - BASE or OPTION
		 m_MFType.getMessage("ProductType");

		 //Setup layout of panel
		 setLayout(new BorderLayout());
		 setFont(getFont());

		 //Panel to setup checkbox & label
		 JPanel cPanel = new JPanel();
		 cPanel.setLayout( new GridLayout(1,2));

		 //Add introductory paragraph
		 MultiLineLabel intro = new MultiLineLabel(m_MF.getMessage("InoSetupUI.InoIntroPrompt"));
		 intro.setFont(getFont());

		 //Browse Button
		 ZipImage zipImage = new ZipImage();
		 ImageIcon iconImage = new ImageIcon (zipImage.getImage("open24.gif"));
		 browseButton = new JButton(iconImage);
		 browseButton.addActionListener(this);
		 // Disabled until run finds no installed copy and offers a new install path.
		 browseButton.setEnabled(false);

		 //Checkbox with Label
		 chkBoxInoFiles = new JCheckBox();
		 // Selected before the listener is attached, so no item event fires here and bSetupIno has
		 // to be set by hand just below.
		 chkBoxInoFiles.setSelected(true);
		 CheckBoxListener cl = new CheckBoxListener();
		 chkBoxInoFiles.addItemListener(cl);
		 chkBoxInoFiles.setFont(getFont());
		 bSetupIno = true;

		 chkBoxLabel = new MultiLineLabel();
		 chkBoxLabel.setFont(getFont());

		 //Path text field with label
		 pathField = new JTextField(35);
		 pathField.setFont(getFont());
		 pathField.setEditable(true);
		 pathLabel = new JLabel();
		 pathLabel.setFont(getFont());
		 pathLabel.setText(m_MF.getMessage("InoSetupUI.InstalledPath"));

		 //Seup Panel with XMFormlayout
		 Panel serverChkBoxPanel = new Panel();
		 // The constraint string refers to components by name, so each name passed to add below
		 // must match a name in that string.
		 String constraints = m_MFSetting.getMessage("InoSetupUI.ChkBoxConstraints");

		 if (serverChkBoxPanel != null)
		  {
			display("InoSetupUI.InoSetupUI(): Created serverChkBox object");
		  }

		 serverChkBoxPanel.setLayout(new XmFormLayout( constraints));
		 serverChkBoxPanel.add("chkBoxInoFiles", chkBoxInoFiles);
		 serverChkBoxPanel.add("chkBoxLabel", chkBoxLabel);
		 serverChkBoxPanel.add("pathField", pathField);
		 serverChkBoxPanel.add("pathLabel", pathLabel);
		 serverChkBoxPanel.add("browseButton", browseButton);

		 chkBoxPanel = new JPanel();
		 chkBoxPanel.setLayout( new GridLayout(1,2));
		 chkBoxPanel.setFont(getFont());

		 chkBoxPanel.add(serverChkBoxPanel);

		 //Adjust Panel layout
		 add("North", intro);
		 add("Center", chkBoxPanel);

	    }

	    /**
	     * @param node reference to InoSetupUtil
	     */
	    public void setInoUtilReference(InoSetupUtil node)
	    {
		 // A null argument makes the panel create its own InoSetupUtil from productNode instead.
		 if (node != null)
		  {
			display("InoSetupUI.setInoUtilReference(): Setting InoSetupUtil reference");
			nodeUtil = node;
		  }
		 else
		  {
			display("InoSetupUI.setInoUtilReference(): Creating InoSetupUtil object");
			nodeUtil = new InoSetupUtil(productNode);
		  }
	    }

	  	/**
	   	 * OnTop.
	   	*/
	    public void onTop(boolean ahead)
	    {
		 super.onTop(ahead);

		 // Read on each showing; run and CheckBoxListener append this version text to their
		 // messages, so it must be set before run.
		 strSPVersion = m_MF.getMessage("ARCserveCommon.ASVCURVERSION");
		 display("InoSetupUI.InoSetupUI(): the current version=" + strSPVersion);
		 try
		  {
		       // Ensures nodeUtil exists before initInoSetupUtil and run use it.
		       if (nodeUtil == null)
		        {
			     setInoUtilReference(null);
		        }

		       // Clears the previous message before detection refills it.
		       chkBoxLabel.setText("");
		       //Determine if we are running on a server or workstation
		       svrName = productNode.getInstallLocation().getServerName();

		       FileLocation nodeLoc = productNode.getInstallLocation().getFileLocation();
		       // Without a file location no default path can be built, so the user is told and the
		       // panel is left unconfigured.
		       if (nodeLoc == null)
		        {
			     display("InoSetupUI.OnTop(): Could not obtain product node path");
			     productNode.promptInfo(m_MF.getMessage("InoSetupUI.ASErrTitle"), m_MF.getMessage("InoSetupUI.InoPathErrorMsg"));
			     return;
		        }

		       boolean local = nodeLoc.isLocalPath();

		       defaultSysPath = new String();

		       if ((local) && (Util.getOSType() == 1))
		        {
			     display("InoSetupUI.OnTop(): Running on Netware Server locally.");
				 defaultSysPath = "file:/SYS:/SYSTEM";
			     // The default install folder is the product node's path plus INO_DEFAULT_FOLDER
			     // in both branches.
			     defaultPath =  nodeLoc.getPath() + "/" + InoSetupUtil.INO_DEFAULT_FOLDER;
		        }
		       else
		        {
			     display("InoSetupUI.OnTop(): Running on Server " + nodeLoc.getServerName());

			     defaultSysPath = "netware://Servers/";
			     defaultSysPath +=nodeLoc.getServerName() + "/" +  "FileSystem" + "/" + "SYS" + "/SYSTEM";
			     defaultPath =  nodeLoc.getPath() + "/" + InoSetupUtil.INO_DEFAULT_FOLDER;
		        }

		       display("InoSetupUI.onTop(): Inoculan default path = " + defaultPath);
		       display("InoSetupUI.onTop(): System default path = " + defaultSysPath);

		       //Initialize InoSetupUtil
		       nodeUtil.initInoSetupUtil();

		       // Passes this Runnable to PleaseWaitAction with a searching message; run does the
		       // detection and fills the controls.
		       PleaseWaitAction t = new PleaseWaitAction(this);
		       t.performAction(ToolKit.getDefaultToolKit().getCurrentFrame(), m_MF.getMessage("InoSetupUI.InoSearching"));

		       // bArcServeFound is set inside run, so this check follows the wait action.
		       if (m_MFType.getMessage("ProductType").equalsIgnoreCase("option") && !bArcServeFound)
		        {
			     productNode.promptInfo(m_MF.getMessage("InoSetupUI.ASErrTitle"), m_MF.getMessage("InoSetupUI.ASErrMsg"));
		        }

		       ARCserveCommon.repaintAll(this);
		       return;
		   }
		   catch (Exception e)
		   {
			e.printStackTrace();
			display("InoSetupUI.OnTop() - Exception Error: " + e.toString());
		   }
	    }

	    /**
	     * run.
	     */
	    public void run()
	    {
		 StringBuffer buf = new StringBuffer();

		 pathLabel.setText(m_MF.getMessage("InoSetupUI.InstalledPath"));

		 // onTop warns an option product when the base product is not installed on the target server
		 strFoundBABVersion = productNode.getARCserveVersion(productNode.getInstallLocation().isLocalPath() ? null : svrName);
		 bArcServeFound = (strFoundBABVersion != null);

		 //This panel is only meant to configure Inoculan for BAB
		 if (!m_MFType.getMessage("ProductType").equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_BASE))
		  {
			return;
		  }

		 //If we have already found the installed Inoculan version we use those values
		 String foundPath = nodeUtil.getInstalledInoPath();
		 display("InoSetupUI.run(): Installed Inoculan path = " + foundPath);
		 if (foundPath != null)
		  {
			//Found a Inoculan version. Now determine which version
			if (nodeUtil.isInoFullVersion())
			{
			  	nodeUtil.setInoVersionToInstall(InoSetupUtil.INO_UPGRADEFULL);
			  	buf.append(m_MF.getMessage("InoSetupUI.InoFoundMsg"));
				chkBoxInoFiles.setVisible(false);
				pathField.setVisible(false);
				browseButton.setVisible(false);
				pathLabel.setVisible(false);
				chkBoxLabel.setVisible(true);

				//Set the path
				fullPath = foundPath;
				buf.append("\n" + m_MF.getMessage("InoSetupUI.InoStandard"));
	     			buf.append("\n" + m_MF.getMessage("InoSetupUI.InoStandardAction"));
			}
		       else
			{
				// Another installed copy: the path is locked to the found location and the check
				// box offers an upgrade.
				pathField.setEnabled(false);
				pathField.setEditable(false);
				browseButton.setEnabled(false);
				nodeUtil.setInoVersionToInstall(InoSetupUtil.INO_UPGRADEBEB);
				chkBoxInoFiles.setText(m_MF.getMessage("InoSetupUI.ChkBoxInoUpgradeFilesMsg"));
			  	fullPath = foundPath;
	     			buf.append(m_MF.getMessage("InoSetupUI.InoFoundMsg"));
	     			buf.append("\n" + m_MF.getMessage("InoSetupUI.InoForBABAction") + strSPVersion);
			}
		  }
		 else
		  {
			// Nothing installed: the default path is offered, editable and browsable, for a new
			// install.
			chkBoxInoFiles.setText(m_MF.getMessage("InoSetupUI.ChkBoxInoInstallFilesMsg"));
			pathField.setEnabled(true);
			pathField.setEditable(true);
			browseButton.setEnabled(true);
			fullPath = defaultPath;
			nodeUtil.setInoVersionToInstall(InoSetupUtil.INO_INSTALLNEW);
			buf.append(m_MF.getMessage("InoSetupUI.InoNotFoundMsg"));
			buf.append("\n" + m_MF.getMessage("InoSetupUI.InoForBABNewAction") + strSPVersion);
		  }

		 // Snapshot of the code just set, so onNext can restore it when the box is checked.
		 actionToPerform = nodeUtil.getInoVersionToInstall();
		 String msgNeeded = buf.toString();
		 chkBoxLabel.setText(msgNeeded);
		 display("InoSetupUI.run(): " + msgNeeded);

		 //Set the path textfield
		 pathField.setText(fullPath);
		 oldPath = fullPath;

		 display("InoSetupUI.run(): Inoculan path = " + fullPath);

		 //Check bSetupIno
		 chkBoxInoFiles.setSelected(bSetupIno);
	    }


	    /**
	     * True when the user left the install/upgrade check box selected.
	     */
	    public boolean isOverwriteInoculan()
	    {
	      return (chkBoxInoFiles.isSelected());
	    }
	    /**
	     * @return String
	     */
	    public String getInoculanInstallPath()
	    {
	      return(fullPath);
	    }

	    /**
	     * Returns the volume name of a path. The path can be:
	     * 1. a remote NW path with the following netware:// format
	     *   "netware://Servers/server1/FileSystem/SYS:/Programs files/Innosetup.exe"
	     * 2. a local path with file:/D: format
	     *   "file:/D:/ARCserve/"
	     *
	     * Note that in this function, the scheme "file:/" and "netware:Servers/..." are case sensitive.
	     * So in this function we change everything to uppercase at the very beginning.
	     *
	     * If kind == 0, the returned volume includes the ":" character; if kind == 1 it is removed.
	     */
	    public String getVolumeName(String path, int kind)
	    {
		final String NetWarePrefix = "netware://Servers/";
		final String FilePrefix = "file:";      // file
		final String FileSystemKeyword = "FileSystem";   // fileSystem:
		String realPath = new String (path.toUpperCase());     // transform to uppercase
		String realNetWarePrefix = NetWarePrefix.toUpperCase();
		String realFilePrefix = FilePrefix.toUpperCase();
		String volumeName = new String();
		InstallLocation installLocation = new InstallLocation();
		installLocation.setPath(realPath );
		if ( realPath.startsWith(realNetWarePrefix) )
		{
		   // shortPath is computed but the checks below work on realPath and path.
		   String shortPath = realPath.substring(realNetWarePrefix.length());
		   String serverName =  installLocation.getServerName();
		   int indexOfServer = realPath.indexOf(serverName + "/");       // case sensitive
		   if ( indexOfServer < 0 )
		         return null;
		   // Check that the remote path follows the pattern "~serverName/FileSystem/"
		   String prePathString = path.substring(indexOfServer + serverName.length()+1);
		   if ( ! prePathString.startsWith(FileSystemKeyword + "/") )
		         return null;
		   int  positionFSK = path.indexOf(FileSystemKeyword);  // case sensitive
		   if ( positionFSK < 0 ) {
		          return null;
		       }
		   String restPath = path.substring(positionFSK + FileSystemKeyword.length());    // case sensitive
		   if ( ! restPath.startsWith("/") ) {
		          return null;
		        }
		   // if there is a volume missing, the restPath should be "/" only
		   // in this case calling indexOf(,1) will return -1 and the funtion will exit before subString()
		   // is confused
		   if ( restPath.trim().length() <=1 ) {
		          return null;
		         }
		  int positionSep = restPath.indexOf("/", 1);              // find the next "/"
		  if ( positionSep <0 ) {
			  return null;
		    }
		  volumeName = restPath.substring(1, positionSep );           // cut the leading "/"
		  if ( kind == 0 ) { // this is a NetWare NW path, put a ":" after volume name
			  volumeName = volumeName + ":";
		  }
		}
		else if ( realPath.startsWith(realFilePrefix)) {
		  int realNameSeparator = realPath.indexOf(":");     // "file" + ":"  , case sensitive
		  if ( realNameSeparator < 0)                         // no separator
		   {
			return  null;
		   }
	// find the second ":" for truncating  off the trailing eg: part "File:/D:"
		  String subPath = realPath.substring(realNameSeparator + 1);
		  if ( ! subPath.trim().startsWith("/") )
		  {
			return null;
		  }
		  volumeName = subPath.substring(1, subPath.indexOf(":") + 1 );    // Cut the leading "/"
		  display("InoSetupUI.validatePath: Checking pathVolume = " + volumeName);
		  if (kind == 1) {                 // This is a NT or local drive so kill ":" after)
			    int ind = volumeName.trim().indexOf(":");
			    if ( ind != -1 ) {
				  volumeName = volumeName.substring(0, ind);
			    }
		  }
		}
		// A path with neither prefix returns the initial volumeName rather than null.
		return volumeName;
   }

   // Returns the directory name of a path in the netware:// or file: format
    public String getDirectoryName(String path)
    {
           final String NetWarePrefix = "netware://Servers/";
           final String FilePrefix = "file:";      // file
           final String FileSystemKeyword = "FileSystem";   // fileSystem:
           String realPath = new String (path.toUpperCase());     // transform to uppercase
           String realNetWarePrefix = NetWarePrefix.toUpperCase();
           String realFilePrefix = FilePrefix.toUpperCase();
           String directoryName = new String();
           InstallLocation installLocation = new InstallLocation();

           installLocation.setPath(realPath );

           if ( realPath.startsWith(realNetWarePrefix) )
           {
                    String shortPath = realPath.substring(realNetWarePrefix.length());
                    String serverName =  installLocation.getServerName();

                    int indexOfServer = realPath.indexOf(serverName + "/");       // case sensitive
                    if ( indexOfServer < 0 ) { return null; }
                    String prePathString = path.substring(indexOfServer + serverName.length()+1);
                    if ( ! prePathString.startsWith(FileSystemKeyword + "/") ) { return null; }
                    int  positionFSK = path.indexOf(FileSystemKeyword);  // case sensitive
                    if ( positionFSK < 0 ) {  return null;}
                    String restPath = path.substring(positionFSK + FileSystemKeyword.length());
                    if ( ! restPath.startsWith("/") ) { return null;  }
                    if ( restPath.trim().length() <=1 ) { return null; }
                    int positionSep = restPath.indexOf("/", 1);              // find the next "/"
                    if ( positionSep <0 ) { return null; }
                    String volumeName =  restPath.substring(1, positionSep );           // cut the leading "/"
                    directoryName = restPath.substring( positionSep + 1); // eg: Progra~1/CA/Arcserve4
                    display("InoSetupUI.getDirectoryName: Checking pathDirectory = " + directoryName);
           }
           else if ( realPath.startsWith(realFilePrefix)) {
                    int realNameSeparator = realPath.indexOf(":");     // "file" + ":"  , case sensitive
                    if ( realNameSeparator < 0)                         // no separator
                    {
                             return  null;
                    }

                    // find the second ":" for truncating  of the expanding part, eg: "File:/"
                    String subPath = realPath.substring(realNameSeparator + 1);
                    if ( ! subPath.trim().startsWith("/") ) { return null; }
                    int secondSeparator = subPath.trim().indexOf(":");
                    if ( secondSeparator == -1 ) {
                           return null;
                    }
                     // Skips the colon and the slash after the drive letter, hence the +2.
                     directoryName = subPath.substring(secondSeparator + 2 );    // just truncate the expanding part
                     display("InoSetupUI.getDirectoryName: Checking pathDirectory = " + directoryName);
           }
           return directoryName;
    }

	  	/**
	   	 * OnNext.
	   	*/
	    public boolean onNext()
	    {
		 // The superclass result is ignored; this method decides whether the wizard advances.
		 super.onNext();


		 try
		  {
		       //This panel is only meant to configure Inoculan for BAB
		       if (!m_MFType.getMessage("ProductType").equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_BASE))
			{
			     display("InoSetupUI.onNext(): action to perform = " + INO_UPGRADE_STR[nodeUtil.getInoVersionToInstall()]);
			     return true;
			}

		       //Set engine to configure or Install Inoculan depending on user interaction
		       if (bSetupIno)
			{
			     //Set the version to install
			     nodeUtil.setInoVersionToInstall(actionToPerform);

			     // Full-version configure or no upgrade copies no files, so no install path is
			     // recorded.
			     if (((nodeUtil.getInoVersionToInstall() == InoSetupUtil.INO_UPGRADEFULL) |
			          (nodeUtil.getInoVersionToInstall() == InoSetupUtil.INO_UPGRADENONE)))
			      {
				   display("InoSetupUI.onNext(): Standard Inoculan Edition upgrade or no upgrade needed - No file transfer involved");
				   nodeUtil.setInoPathToInstall(null);
			      }
			     else if ((nodeUtil.getInoVersionToInstall() != InoSetupUtil.INO_UPGRADENONE) &
			               (nodeUtil.getInoVersionToInstall() != InoSetupUtil.INO_UPGRADENOTSELECTED))
			      {
				   display("InoSetupUI.onNext(): Inoculan for BAB Edition upgrade or new installation: File tranfers involved");
				   fullPath = pathField.getText();
				   String childPath = fullPath;
				   display("InoSetupUI.onNext(): validating path for childInoNode = " + fullPath);
				   FileLocation childFileLocation = null;

				   childFileLocation = new FileLocation(childPath);
				   int statusCode = 0;
				   // A non-zero status is an error: it is shown, the field reverts to oldPath and
				   // the panel stays.
				   statusCode = productNode.validatePath(fullPath);
				   if (statusCode != 0)
				    {
					 display("InoSetupUI.onNext(): childInoNode path "+ fullPath + " is not valid");
					 productNode.promptInfo(m_MF.getMessage("InoSetupUI.InoPathErrorTitle"), productNode.getValidatePathErrorString(statusCode));
					 pathField.setText(oldPath);
					 return false;
				    }

				   // Destination 0 decides how the chosen path's server is compared.
				   InstallLocation defLocation = (InstallLocation)productNode.getDestinationLocation(0);

				   // Local destination: the path becomes a local path and its server must match
				   // this host's name, ignoring case; the check is skipped if either name is null.
				   if (defLocation.isLocalPath())
				    {
					 fullPath = childFileLocation.getLocalPath();
					 display("InoSetupUI.onNext(): converting childInoNode path to local path = " + fullPath);
					 NINativeRoutines ninw = new NINativeRoutines();
					 String intendedServerName = ninw.getHostName();
					 if (childFileLocation.getServerName() != null)
					  {
					       if ((intendedServerName != null) && !(intendedServerName.equalsIgnoreCase(childFileLocation.getServerName())))
						{
						 display("InoSetupUI.onNext(): Server node path "+ fullPath + " does not match destination server.");
						 productNode.promptInfo(m_MF.getMessage("InoSetupUI.InoServerErrorTitle"),
							 			m_MF.getMessage("InoSetupUI.InoServerErrorMsg") + "\n"+ intendedServerName);
					         return false;			//Returning false here keeps the panel from advancing and starting copy
						}
					  }
				    }
				   else
				    {
					 // Remote destination: the chosen path's server must match the destination
					 // server, ignoring case.
					 String intendedServerName = defLocation.getServerName();

					if (!intendedServerName.equalsIgnoreCase(childFileLocation.getServerName()))
					 {
					  display("InoSetupUI.onNext(): Server node path "+ fullPath + " does not match destination server.");
					  productNode.promptInfo(m_MF.getMessage("InoSetupUI.InoServerErrorTitle"),
								 m_MF.getMessage("InoSetupUI.InoServerErrorMsg") + "\n"+ intendedServerName);
					 //Returning false here keeps the panel from advancing and starting copy
					 return false;
					 }
				    }

				   //Now set the installed path
				   if (!nodeUtil.setInoPathToInstall(fullPath))
				    {
					   display("InoSetupUI.onNext(): Node path " + fullPath + " is not valid");
					   productNode.promptInfo(m_MF.getMessage("InoSetupUI.InoPathErrorTitle"),
								  m_MF.getMessage("InoSetupUI.InoPathErrorMsg") + "\n" + fullPath);

					   return false;
				    }
			      }
			}
		       else
			{
			     display("InoSetupUI.onNext(): User chose not to install Inoculan.");
			     nodeUtil.setInoPathToInstall(null);
			     nodeUtil.setInoVersionToInstall(InoSetupUtil.INO_UPGRADENONE);
			}
		       display("InoSetupUI.onNext(): action to perform = " + INO_UPGRADE_STR[nodeUtil.getInoVersionToInstall()]);
		       return true;
		   }
		   catch (Exception e)
		    {
			e.printStackTrace();
			display("InoSetupUI.onNext() - Exception Error: " + e.toString());
		    }
		   return false;
	    }

	  	/**
	   	 * onCancel.
	   	*/
	    public boolean onCancel()
	    {
		 return (super.onCancel());
	    }

	    /**
	     * Routes debug text through the product node's logger.
	     */
	    void display(String str)
	    {
		 productNode.display(str);
	    }

	    /**
	     * Keeps bSetupIno, the path controls and the label in step with the check box, using the
	     * version code nodeUtil holds.
	     */
	    class CheckBoxListener implements ItemListener
	    {
		 public void itemStateChanged(ItemEvent ie)
		  {
		       if (ie.getItemSelectable() == chkBoxInoFiles)
			{
			     String inoMessage = null;
			     // Unchecking locks the path controls; the label text depends on whether a new
			     // install or an upgrade was pending, and other codes leave it null.
			     if (ie.getStateChange() == ItemEvent.DESELECTED)
			      {
				   bSetupIno = false;
		     		   pathField.setEnabled(false);
		     		   browseButton.setEnabled(false);
		     		   pathField.setEditable(false);
		     		   display("InoSetupUI.CheckBoxListener(): Install Innoculan files unchecked");
				   if (nodeUtil.getInoVersionToInstall() == InoSetupUtil.INO_INSTALLNEW)
				    {
					 inoMessage = m_MF.getMessage("InoSetupUI.InoForBABNoNewAction");
				    }
				   else if (nodeUtil.getInoVersionToInstall() == InoSetupUtil.INO_UPGRADEBEB)
				    {
					 inoMessage = m_MF.getMessage("InoSetupUI.InoForBABNoAction");
				    }

			      }
			     else
			      {
				   // Checking reopens the path only for a new install; an upgrade keeps the found
				   // path locked.
				   bSetupIno = true;
				   display("InoSetupUI.CheckBoxListener(): Install Innoculan files checked");
				   String inoVersion = strSPVersion;

				   if (nodeUtil.getInoVersionToInstall() == InoSetupUtil.INO_INSTALLNEW)
				    {
					 inoMessage = m_MF.getMessage("InoSetupUI.InoNotFoundMsg") + "\n"
                                               + m_MF.getMessage("InoSetupUI.InoForBABNewAction")+ inoVersion;
					 pathField.setEnabled(true);
		     			 browseButton.setEnabled(true);
		     			 pathField.setEditable(true);
				    }
				   else if (nodeUtil.getInoVersionToInstall() == InoSetupUtil.INO_UPGRADEBEB)
				    {
					 inoMessage =  m_MF.getMessage("InoSetupUI.InoFoundMsg") + "\n"
						           + m_MF.getMessage("InoSetupUI.InoForBABAction") + inoVersion;
					 pathField.setEnabled(false);
		     			 browseButton.setEnabled(false);
		     			 pathField.setEditable(false);
				    }
			      }

		  		// Except for the full version, all controls show and the label gets the new
		  		// message; for the full version only the label stays visible and its text is not
		  		// changed.
		  		if (nodeUtil.getInoVersionToInstall() != InoSetupUtil.INO_UPGRADEFULL)
			            {
		   		    chkBoxLabel.setText(inoMessage);
		       		    chkBoxInoFiles.setVisible(true);
			    		    pathField.setVisible(true);
					browseButton.setVisible(true);
		     			pathLabel.setVisible(true);
		     			chkBoxLabel.setVisible(true);
			    	    }
		 	         else
			    	    {
		     			chkBoxInoFiles.setVisible(false);
			    		pathField.setVisible(false);
				        browseButton.setVisible(false);
		     			pathLabel.setVisible(false);
					chkBoxLabel.setVisible(true);
		 	    	    }
			}
		  }
	    }

	    /**
	     * Opens the library browser on the current field text, with login and disk prompters and
	     * this panel as Qualifier, then copies the browsed location's path back into the field.
	     */
	    public void actionPerformed(ActionEvent ae)
	    {
		 if (ae.getSource() == browseButton)
		  {
		       JFrame frame = getPanelManager().getCurrentFrame();
		       Browser browser;
		       FileLocation fileLocation;

		       productNode.display("InoSetupUI.actionPerformed(): Browsing path = " + pathField.getText());
		       productNode.display("InoSetupUI.actionPerformed(): Browsing server = " + productNode.getInstallLocation().getServerName() );

		       fileLocation = new FileLocation(pathField.getText(), new LoginPrompter(frame), new DiskPrompter(frame), this );
		       browser = new Browser(fileLocation, frame, m_MF.getMessage("InoSetupUI.TreeSelect"));
		       browser.browse();
		       pathField.setText(fileLocation.getPath());
		  }
	    }

	    /**
	     * Enables a browser entry when it is a top-level network entry, "Local Files" on OS type
	     * 1, the install location's server, or any volume, directory or file system; everything
	     * else is disabled.
	     */
	    public boolean qualify(Browsable browsable, String path) throws InstallException
	    {
		 //This method is defined in com.novell.application.install.util.Qualifier
		 //Both this method and getQualifierDescription are required for the browser
		 //to work.

		 //If this method returns true, then the object is enabled and selectable by
		 //the user. If this method returns false.then the object is disabled in the browser window.

		 //Pass it path=<the Full path of the browsable item passed in> and
		 //get the description/type such as:"Server, Invisible Tree Root, Volume, Directory, Etc".

		 String type = browsable.getType(path);
		 boolean pathOK = false;

		 if (path.equalsIgnoreCase("Novell Network") || path.equalsIgnoreCase("Netware Servers"))
		  {
		       pathOK = true;
		  }
		 else if (path.equalsIgnoreCase("Local Files"))
		  {
		       if (Util.getOSType() == 1)
		        {
			     pathOK = true;
		        }
		  }
		 else if (type.equalsIgnoreCase("Server"))
		  {
		       if (path.equalsIgnoreCase(productNode.getInstallLocation().getServerName()))
			{
			     pathOK = true;
			}
		  }
		 else if (type.equalsIgnoreCase("Volume") || type.equalsIgnoreCase("Directory") || type.equalsIgnoreCase("fileSystem"))
		  {
		       pathOK = true;
		  }

		 if (pathOK)
	           productNode.display("InoSetupUI.qualify(): TRUE ---------------------------");
		 else
	           productNode.display("InoSetupUI.qualify(): FALSE --------------------------");
	         productNode.display("InoSetupUI.qualify(): Name = "+path);
		 productNode.display("InoSetupUI.qualify(): Type = "+type);

		 return  pathOK;
	    }

	    /**
	     * No description is supplied for any type.
	     */
	    public String getQualifierDescription(String type)
	    {
		 return null;
	    }

}
