package com.ca.arcserve.netware.common.util;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.novell.application.install.InstallContainer;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.InstallNode;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.ResponseFile;
import com.novell.application.install.util.Util;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.Locale;

public class InoSetupUtil
  {
  /** Installation object */
  ARCserveCommon productNode;
  /** Message file object*/
  static PropertiesMsgFile m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
  /** Settings file object*/
  static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");
  /** Settings file object*/
  static PropertiesMsgFile m_MFType = new PropertiesMsgFile("com.ca.arcserve.netware.base.ARCserveSettings");

  /**
   * Codes for what was found on the server; nInoSetupInfo starts at INO_NONE, and
   * setInstalledInoVersion overwrites it without checking the range.
   */
  public static int INO_NONE = 0;
  public static int INO_NEW  = 1;
  public static int INO_FULL = 2;
  public static int INO_BEB  = 3;

  //INO version selections
  public static int INO_UPGRADENOTSELECTED = 0;
  /**
   * Selection codes run from 0 to 4, so INO_UPGRADE_STR, sized INO_UPGRADEBEB + 1 = 5, has one
   * slot per code; nInoVersionToInstall starts at INO_UPGRADENONE.
   */
  public static int INO_UPGRADENONE  = 1;
  public static int INO_INSTALLNEW = 2;
  public static int INO_UPGRADEFULL = 3;
  public static int INO_UPGRADEBEB  = 4;

  //INO version info
  public String[] INO_UPGRADE_STR = new String[INO_UPGRADEBEB + 1];

  // Innoculan Full version details
  private static String INO_STD_VERSION = "450";
  /**
   * isInoFullVersion looks for this file in SYS:System, and getInstalledInoVersion reads
   * version.txt from the installed directory; INO_DEFAULT_FOLDER is appended to the destination
   * path to make the default source path.
   */
  private static String INO_STD_STARTNCF = "ISTART4.NCF";
  public static String INO_STD_VERSIONTXT = "version.txt";
  public static String INO_DEFAULT_FOLDER = "eTrustAV";
  public static String INO_INOCULNLM_INI = "INOCUNLM.INI";

  // setup information
  public static int INO_NONE_FOUND = 0;
  public static int INO_INOCULAN = 1;
  public static int INO_BAB_INOCULATEIT = 2;

  private int nInoSetupInfo = INO_NONE;
  private int nInoVersionToInstall = INO_UPGRADENONE;
  /**
   * DOS form of the chosen path; it is null after a null argument to setInoPathToInstall, or when
   * the path did not reduce to a file: form.
   */
  private String szInoPathToInstall = null;

  /**
   * Names of the two product child nodes: the source node points at the Inoculan directory, and
   * the NLM node points at the server's SYS/SYSTEM directory.
   */
  public static String INO_SOURCE_NODE = "InoSourceFiles";
  public static String INO_NLMFILE_NODE = "InoNlmFiles";

  private InstallNode childInoNode = null;
  private InstallNode childInoSysNode = null;

  private int actionToPerform;
  private String fullPath;
  private String defaultPath;
  private String defaultSysPath;

  /**
   * @param node	Product node from the setup install profile
   * 
   */
  public InoSetupUtil(ARCserveCommon node)
    {
    productNode = node;
    }
  
  /**
   * Function to retrieve a product child node.
   *										  
   * @param childName		Name of the child node that needs to be retrieved.
   * 
   * @return				InstallNode object pointing to the child node if found. Null, otherwise
   */

  public InstallNode findChildNode(String childName)
  {
    return (productNode.findChildNode(childName));
  }

  /**
   * Function to set the Innoculan information, detected on the server when Innoculan installation
   * was initialized.
   *										  
   *	@param  nInoInfo   Inoculan information detected on the server.
   */

  public void setInstalledInoVersion(int nInoInfo)
    {
    nInoSetupInfo = nInoInfo;
    }

  /**
   * Function to set the path to the source file directory that contains the Inoculan setup files
   *										  
   *	@param  szPath  Path to Inoculan installation software
   */

  public boolean setInoPathToInstall(String szPath)    // Path to Inoculan installation
    {
    try
      {
      // A null path clears the stored DOS path and both node paths, and counts as success.
      if (szPath == null)
         {
         szInoPathToInstall = null;
         setInoNodePath(INO_SOURCE_NODE, null);
         setInoNodePath(INO_NLMFILE_NODE, null);
         return (true);
         }

      String szLocalPath  = szPath;
      String szDosPath = null;

      display("InoSetupUI.setInoPathToInstall(): InoculateIT install path = " + szPath);

      FileLocation	src_f = new FileLocation(szPath);

      if (!src_f.isLocalPath())
         {
      	 szLocalPath = getLocalPath(szPath);
         }

      if (szLocalPath.toLowerCase().startsWith("file:".toLowerCase()))
         szDosPath = convertNWToDosPath(szLocalPath);

      szInoPathToInstall = szDosPath;

      // The node receives the caller's original szPath, not the converted form, and a refusal by
      // the node is returned as false.
      if (!setInoNodePath(INO_SOURCE_NODE, szPath))
      	 return (false);

	  return (true);
	  }
    catch(Exception ex)
      {
       ex.printStackTrace();
       display("InoSetupUI.onNext() - Exception Error: " + ex.toString());
       return (false);
      }
    }

  public String getInoPathToInstall()
    {
    return (szInoPathToInstall);
    }

  public int getInoVersionToInstall()
    {
    return (nInoVersionToInstall);
    }

  public void setInoVersionToInstall(int nInoVer)
    {
    nInoVersionToInstall = nInoVer;
    }

  void display(final String message)
    {
    productNode.display(message);
    }

  /**
   * Called to initialize the Inoculan data path objects.
   */
  public void initInoSetupUtil()
    {
    try
      {

      productNode.getInstallLocation().getServerName();
      FileLocation destLoc = productNode.getInstallLocation().getFileLocation();
      if (destLoc == null)
        {
        display("InoSetupUI.initInoSetupUtil(): Could not obtain product node path");
        return;
        }

      boolean localPath = destLoc.isLocalPath();

      defaultSysPath = new String();
      // OS type 1 is NetWare
      if (localPath  && (Util.getOSType() == 1))
      	{
        display("InoSetupUI.initInoSetupUtil(): Running on Netware Server locally.");
        defaultSysPath = "file:/SYS:/SYSTEM";
        defaultPath = destLoc.getPath() + "/" + INO_DEFAULT_FOLDER;
        }
      else
      	{
        display("InoSetupUI.initInoSetupUtil(): Running on Server " + destLoc.getServerName());
        defaultSysPath = "netware://Servers" + "/" + destLoc.getServerName() + "/" +
                "FileSystem" + "/" + "SYS" + "/SYSTEM";
        defaultPath = destLoc.getPath() + "/" + INO_DEFAULT_FOLDER;
      	}

      Locale locale = productNode.getSetupLocale();

      // Both nodes are initialised with the setup locale before their paths are set below.
      initInoNode(INO_NLMFILE_NODE, locale);
      initInoNode(INO_SOURCE_NODE, locale);


      display("InoSetupUI.initInoSetupUtil(): Inoculan default path = " + defaultPath);
      display("InoSetupUI.initInoSetupUtil(): System default path = " + defaultSysPath);

      // The source node defaults to the destination path plus /eTrustAV, and the NLM node defaults
      // to the SYS system directory chosen above.
      setInoNodePath(INO_SOURCE_NODE, defaultPath);
      setInoNodePath(INO_NLMFILE_NODE, defaultSysPath);

      }

    catch (Exception ex)
      {
      ex.printStackTrace();
      display("InoSetupUI.OnTop() - Exception Error: " + ex.toString());
      }
    }

  public boolean initInoNode(String nodeName, Locale locale)
  	{
    return (productNode.initChildNode(nodeName, locale));
  	}

  public boolean setInoNodePath(String nodeName, String szPath)
  	{
    return (productNode.setChildNodePath(nodeName, szPath));
  	}

  /**
   * Reads the Inoculan directory from caenv.ini.
   *
   * @return	The directory if it exists and is not empty. Null, otherwise
   */
  public String getInstalledInoPath()
    {
    String szInoPath = new String();
    FileLocation src_f = null;
    try
      {
      InstallLocation destLoc = (InstallLocation)productNode.getDestinationLocation(0);

      boolean localPath = destLoc.isLocalPath();

      // caenv.ini sits in SYS:\System, reached by volume path locally or by UNC path through the
      // destination server otherwise.
      String szIniPath = new String();
      // OS type 1 is NetWare
      if (localPath  && (Util.getOSType() == 1))
         szIniPath = new String("SYS:\\System\\caenv.ini");
      else
         szIniPath = new String("\\\\" + destLoc.getServerName() + "\\Sys\\System\\caenv.ini");

      File f = new File(szIniPath);
      if (f == null)
         {
         display("InoSetupUI.getInstalledInoPath(): Could not create File object " + szIniPath);
         return (null);
         }

      display("InoSetupUI.getInstalledInoPath(): Looking for file " + szIniPath);
      src_f = new FileLocation(szIniPath);
      if (!src_f.validate(false, false))
         {
         display("InoSetupUI.getInstalledInoPath(): Path " + szIniPath + " is invalid");
         return (null);
         }

      if (!src_f.fileExists())
         {
         display("InoSetupUI.getInstalledInoPath(): File " + szIniPath + " does not exist");
         return (null);
         }

      ResponseFile rf = new ResponseFile(szIniPath);
      rf.initialize(false, true);
      // The ENVIRONMENTS/CAIGLBL0000 entry holds the install directory in DOS form. It is turned
      // into a file: or netware URL, and for a remote destination ExpandNetwarePath then qualifies
      // it with the server name.
      String szPath = rf.getString("ENVIRONMENTS", "CAIGLBL0000");

      if (szPath != null)
         {
         display("InoSetupUI.getInstalledInoPath(): Read line = " + szPath);
         szInoPath = convertDosToNWPath(szPath);
         if (szInoPath == null)
            {
            return (null);
            }
         if (!localPath)
            {
            String szServer = productNode.getDestinationLocation(0).getServerName();
            szInoPath = productNode.ExpandNetwarePath(szServer, szInoPath);
            }
         }

      // The path is returned only if it validates, is a directory and lists at least one entry;
      // otherwise the result is null.
      src_f = new FileLocation(szInoPath);
      if (src_f == null)
         return (null);

      if (!src_f.validate(false, false))
         return (null);

      if (!src_f.isDirectory())
         return (null);

      if (!src_f.list().hasMoreElements())
         return (null);

      return (szInoPath);
      }
    catch(Exception ex)
      {
       ex.printStackTrace();
       display("InoSetupUI.qualify() - Exception Error: " + ex.toString());
       return (null);
      }
    }

  public String convertDosToNWPath(String szPath)
  	{
    String netWarePrefix   = new String("netware://Servers");
    String volumePrefix    = new String("FileSystem");
    String filePrefix      = new String("file:");
    String nwSlash  = new String("/");
    String dosSlash = new String("\\");
    String szDosPath = new String();
    String szNWPath  = new String();
    String szVolume   = new String();
    int nIndex = 0;

    if (szPath.startsWith("\\\\"))
      {
      // UNC format: \\server\volume\dirs
      szDosPath = new String("\\\\");
      nIndex = szPath.indexOf(dosSlash, szDosPath.length());
      if (nIndex < 0)
         return (null);

      String szServer = szPath.substring(szDosPath.length(), nIndex);

	  int nIndex1 = szPath.indexOf(dosSlash, nIndex+1);

   	  if (nIndex1 < 0)
         return (null);

	  szVolume = szPath.substring(szDosPath.length() + szServer.length() +1, nIndex1);
	  // Everything after the backslash that ends the volume is kept for the segment loop below.
	  String szDirs = szPath.substring(szPath.indexOf(dosSlash, nIndex1) + 1);

	  szNWPath = netWarePrefix + nwSlash + szServer + nwSlash + volumePrefix + nwSlash + szVolume;
      szPath= szDirs;
   	  }
    else
    	{
    	// Volume format: VOL:\dirs

   		nIndex = szPath.indexOf(":");
   		if (nIndex < 0)
      		return (null);
   		// The volume keeps its colon, so file:/ + SYS: gives file:/SYS:.
   		szVolume = szPath.substring(0, nIndex+1);
   		szPath = szPath.substring(nIndex+1);
   		// Expects text after the colon, because charAt(0) on an empty remainder throws.
   		if (szPath.charAt(0) == '\\')
      		szPath = szPath.substring(1);
   		szNWPath = filePrefix + nwSlash  + szVolume;

    	}

   	// append the remaining directories, replacing each backslash with a slash
   	int nStart = 1;
   	nIndex = 0;

   	// The search starts at index 1, so a backslash in the first position does not end a segment.
   	// Each pass moves one segment across with a slash: A\B appends /A and leaves B, which the line
   	// after the loop appends.
   	while ((nIndex = szPath.indexOf(dosSlash, nStart)) >= 0)
     	{
       	szNWPath += nwSlash + szPath.substring(0, nIndex);
       	szPath = szPath.substring(nIndex+1);
     	}

   	szNWPath += nwSlash + szPath;

   	display("InoSetupUI.convertDosToNWPath(): Converted NW Dir path = " + szNWPath);

    return (szNWPath);
  	}

  public String convertNWToDosPath(String szNWPath)
  	{
    String netWarePrefix  = new String("netware://Servers");
    String volumePrefix   = new String("FileSystem");
    String filePrefix     = new String("file:");
    String  nwSlash  = new String("/");
    String  dosSlash = new String("\\");
    int nIndex = 0;

   	String  szDosPath = new String();
   	String  szHost = new String();
   	String  szVolume = new String();
   	display("InoSetupUI.convertNWToDosPath(): Path to convert: " + szNWPath);
   	if (szNWPath.toLowerCase().startsWith(netWarePrefix.toLowerCase()))
     	{
       	// netware://Servers/server/FileSystem/volume/dirs becomes \\server\volume\dirs
       	nIndex = szNWPath.indexOf(volumePrefix);
       	// The server name lies between the slash after the prefix and the slash before FileSystem.
       	// With the 17-character prefix, SRV is taken from index 18 up to the slash before index
       	// 22.
       	String szServer = szNWPath.substring(netWarePrefix.length() + nwSlash.length(),
                                        nIndex - nwSlash.length());
       	szNWPath = szNWPath.substring(nIndex + volumePrefix.length() + nwSlash.length());

       	// Searching from index 1 finds the slash that ends the volume name.
       	nIndex = szNWPath.indexOf(nwSlash, nwSlash.length());
       	szVolume = szNWPath.substring(0,nIndex);
       	szNWPath = szNWPath.substring(nIndex+nwSlash.length());

       	szDosPath = "\\\\" + szServer + "\\" + szVolume;
       	}
    else if (szNWPath.toLowerCase().startsWith(filePrefix.toLowerCase()))
    	{
      	// The search starts past file:/ and the volume's first character, so it finds the slash
      	// after the volume. For file:/SYS:/ETRUST, index 7 leads to the slash at 10, and the host
      	// becomes SYS:. A path with no later slash is returned unchanged.
      	nIndex = szNWPath.indexOf(nwSlash,
      							  filePrefix.length() + nwSlash.length()+1);
      	if (nIndex < 0)
        	return(szNWPath);

      	szHost = szNWPath.substring( filePrefix.length() + nwSlash.length(), nIndex);
      	szNWPath = szNWPath.substring(nIndex+nwSlash.length());

      	szDosPath = szHost;
    	}
    else
    	{
      	// Input in neither URL form gives null.
      	return (null);
    	}

    int nStart = 1;
    nIndex = 0;

    while ((nIndex = szNWPath.indexOf(nwSlash, nStart)) >= 0)
      {
      szDosPath += dosSlash + szNWPath.substring(0, nIndex);
      szNWPath = szNWPath.substring(nIndex+1);
      }

    szDosPath += dosSlash + szNWPath;

    display("InoSetupUI.convertNWToDosPath(): Converted Dos Dir path = " + szDosPath);

    return (szDosPath);
  	}

  private String getLocalPath(String szNWPath)
  	{
    String netWarePrefix   = new String("netware://Servers");
    String volumePrefix    = new String("FileSystem");
    String nwSlash  = new String("/");
    String uncPrefix = new String("\\\\");
    String dosSlash = new String("\\");
    String szLocalPath = new String();

    if (szNWPath.toLowerCase().startsWith(netWarePrefix.toLowerCase()))
      {
      // netware://Servers/server/FileSystem/volume/dirs becomes file:/volume:/dirs
      int nIndex = szNWPath.indexOf(volumePrefix);
      int nServerLen = netWarePrefix.length() + nwSlash.length();
      szNWPath.substring(nServerLen, nIndex - nwSlash.length());

      String szRest = szNWPath.substring(nIndex + volumePrefix.length() + nwSlash.length());

      nIndex = szRest.indexOf(nwSlash, nwSlash.length());
      String szVolume = szRest.substring(0,nIndex);
      String szDirs = szRest.substring(nIndex+nwSlash.length());
      szLocalPath = "file:/" + szVolume + ":/" + szDirs;
	  }
    else if (szNWPath.startsWith(uncPrefix))
      {
	  	// \\server\volume\dirs becomes volume:\dirs
      	int nIndex = szNWPath.indexOf(dosSlash, uncPrefix.length());
	  	if (nIndex < 0)
			return (null);
	  	String szServer = szNWPath.substring(uncPrefix.length(), nIndex);
      	int nIndex1 = szNWPath.indexOf(dosSlash, nIndex+1);
	  	if (nIndex1 < 0)
        	return (null);
      	String szVolume = szNWPath.substring(uncPrefix.length() + szServer.length() +1, nIndex1);
      	String szDirs = szNWPath.substring(szNWPath.indexOf(dosSlash, nIndex1) + 1);
      	szLocalPath = szVolume + ":\\" + szDirs;
	  	}

    display("InoSetupUI.getLocalPath(): Converted local path = " + szLocalPath);
    return (szLocalPath);
	}

  public boolean isInoFullVersion()
  	{
    try
      {
      FileLocation destLoc = productNode.getDestinationLocation(0).getFileLocation();

      boolean localPath = destLoc.isLocalPath();

      // The probe path is built with the destination's own separator, as file:/SYS:/System locally
      // or as a netware URL through the destination server.
      String szSep = new Character(destLoc.getPathSeparator()).toString();

      String szCurLoc = new String();
      if (localPath)
		{
      	szCurLoc = new String("file:" + szSep + "SYS:" + szSep + "System");
		}
	  else
	  	{
      	szCurLoc = new String("netware://Servers" + szSep + destLoc.getServerName() +
                          szSep + "FileSystem" + szSep + "SYS" + szSep + "System");
      	}

      display("InoSetupUI.isInoFullVersion(): Looking for file " + INO_STD_STARTNCF + " in path " + szCurLoc);

      FileLocation src_f = new FileLocation(szCurLoc);
      if (!src_f.validate(false, false))
      	{
      	display("InoSetupUI.isInoFullVersion(): Path " + szCurLoc + " is not valid");
        return (false);
      	}

      boolean rval = false;
      // ISTART4.NCF settles the check on its own. Otherwise a non-null first line of version.txt
      // also counts, so an empty version.txt (readLine gives null) is treated like a missing one.
      rval = src_f.fileExists(INO_STD_STARTNCF);
	  if (!rval)
		  {
		  display("InoSetupUI.isInoFullVersion(): Could not find " + INO_STD_STARTNCF);
		  display("InoSetupUI.isInoFullVersion(): Looking for file " + INO_STD_VERSIONTXT);

		  String szVer = getInstalledInoVersion();
		  if (szVer != null)
			{
	  		display("InoSetupUI.isInoFullVersion(): Found file " + INO_STD_VERSIONTXT);
			rval = true;
			}
		  else
		  	display("InoSetupUI.isInoFullVersion(): Could not find " + INO_STD_VERSIONTXT);

		  }

      	return (rval);

    	}
    catch(Exception ex)
      {
       ex.printStackTrace();
       display("InoSetupUI.isInoFullVersion() - Exception Error: " + ex.toString());
       return (false);
      }
    }

  public String getInstalledInoVersion()
  	{
  	String szInoPath = new String();
  	szInoPath = getInstalledInoPath();
  	if (szInoPath == null)
  	  return (null);
    try
      {
      FileLocation src_f = new FileLocation(szInoPath);
      if (!src_f.validate(false, false))
      	{
        display("InoSetupUI.getInstalledInoVersion(): File path " + szInoPath + " is invalid.");
        return (null);
      	}

      // The installed path is a file: or netware URL, so it is turned back into DOS form before
      // java.io.File can open version.txt inside it.
      String szDosInoPath = convertNWToDosPath(szInoPath);

      File f = new File(szDosInoPath, INO_STD_VERSIONTXT);
      display("InoSetupUI.getInstalledInoVersion(): File path = " + f.getPath() +
      		  " File name = " + f.getName());
      if (!f.exists())
      	{
        display("InoSetupUI.getInstalledInoVersion(): File " + f.getPath() + " does not exist.");
        return (null);
      	}

      display("InoSetupUI.getInstalledInoVersion(): Found " + f.getPath());

      String szFilePath = f.getPath();
      display("InoSetupUI.getInstalledInoVersion(): Converted DOS file path = " + szFilePath);

      FileReader fr = new FileReader(szFilePath);
      if (fr == null)
        {
        display("InoSetupUI.getInstalledInoVersion(): Error creating FileReader object");
        return ("");
        }

      LineNumberReader lnr = new LineNumberReader(fr);

      // Only the first line is read and returned as the version text.
      String szLine = lnr.readLine();
      display("InoSetupUI.getInstalledInoVersion(): Line read = " + szLine);

      lnr.close();
      fr.close();

      return (szLine);
      }
    catch(Exception ex)
      {
       ex.printStackTrace();
       display("InoSetupUI.isInoFullVersion() - Exception Error: " + ex.toString());
       return (null);
      }
  	}

  /**
   * Builds a major.minor string from the first parent of the child node named szKey. For
   * attributes majorVersion 9 and minorVersion 0 it gives 9.0; revision is read but not used. A
   * missing node or parent gives null, and a missing attribute makes toString throw, which the
   * catch also turns into null.
   */
  public String getSPBABVersion(String szKey)
  	{
    String szCompVer = new String();
    InstallNode innode = new InstallNode();

    try
      {
      innode = productNode.findChildNode(szKey);
      if (innode == null)
        {
        display("InoSetupUtil.initInocuNodes(): Innoculan child node " +
                szKey + " not found");
        return(null);
        }

      innode.getParentCnt();

      InstallContainer  parentNode = (InstallContainer)innode.getParent(0L);
      if (parentNode != null)
      	{
        parentNode.isProduct();
        parentNode.getNodeID();

        Object obj = parentNode.getAttribute("majorVersion");
        String szMajor = obj.toString();
        obj = parentNode.getAttribute("minorVersion");
        String szMinor = obj.toString();
        obj = parentNode.getAttribute("revision");
        obj.toString();

		szCompVer = new String(szMajor + "." + szMinor);
	    display("InoSetupUI.getSPBABVersion(): SP BAB Version = " + szCompVer);
	    return (szCompVer);
	   	}

	  display("InoSetupUI.getSPBABVersion(): node could not be found in Installation Profile.");

      }

    catch(Exception ex)
      {
       ex.printStackTrace();
       display("InoSetupUI.getSPBABVersion() - Exception Error: " + ex.toString());
      }

    return (null);
  	}


  }
