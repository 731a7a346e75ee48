/*
 * Prepares a Btrieve kernel and database update for an install product, handing install-node
 * changes, messages and prompts to the ARCserveCommon node. updateBtrieve is the entry point: it
 * records the replace flags, points the kernel node at the server's SYS/SYSTEM folder, picks a
 * database archive from the installed btrieve.nlm version and, when only the kernel is replaced,
 * flags the database folder for renaming. Version strings come from a marker in an NLM's first
 * bytes and are ordered by compareVersionStr. The remaining helpers back up kernel files, copy
 * folder trees, rename folders without overwriting earlier backups and turn NetWare install paths
 * into DOS-style paths.
 */
package com.ca.arcserve.netware.common.util;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.InstallNode;
import com.novell.application.install.util.CopyEngine;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Locale;

public class BtrieveUtil {
	
	public static String BTRIEVE_UPDATING_VERSION = "7.94.x";
	public static String BTRIEVE_DB_SRC_6_x_x = "SRC_DB_6xx";
	public static String BTRIEVE_DB_SRC_7_x_x = "SRC_DB_7xx";
	public static String BTRIEVE_DB_ARCHIVE_6_x_x = "\\ARCserveDB.zip";
	public static String BTRIEVE_DB_ARCHIVE_7_x_x = "\\ARCserveDB.zip";
	public static String BTRIEVE_VERSION_6_x_x = "6";
	public static String BTRIEVE_VERSION_7_x_x = "7.90.x";
	public static String BTRIEVE_VERSION_8_5_x = "8.50.x";
	public static String NWMKDE_VERSION_7_x_x = "7.94.x";
	public static String NWMKDE_VERSION_8_5_x = "8.50.x";
	
	public static String BTRIEVE_NLM_FILE = "btrieve.nlm";
	public static String BTRIEVE_DB_FOLDER = "DATABASE";
	public static String BTRIEVE_DB_FOLDER_BAK = "DATABASE.BAK";
	public static String BTRIEVE_DB_FOLDER_BK = "DATABASE.BK";
	public static String ALT_SEARCH_STR = "BUTIL.NLM";
	public static String NWMKDE_NLM_FILE = "nwmkde.nlm";
	
	/**
	 * Kernel files that backupOldBtrieve copies, each looked up by this name inside the folder
	 * passed to it.
	 */
	private static final String[] BTRIEVE_FILES = {
		"BSTART.NCF",
		"BSTOP.NCF",
		"BTI.CFG",
		"BTIMSG.NLM",
		"BTRIEVE.NLM",
		"BUTIL.NLM",
		"NWAIF103.NLM",
		"NWBSRVCM.NLM",
		"NWENC103.NLM",
		"NWMKDE.NLM",
		"NWUCMGR.NLM",
		"NWUCMGR.SYS",
		"NWUCUTIL.NLM",
		"PSVCS.NLM",
	};
	 
	private ARCserveCommon productNode;	
	
	/**
	 * Message bundles shared by all instances; only m_MF is read here, for the titles and texts of
	 * the prompts shown on rename and node errors.
	 */
	static PropertiesMsgFile m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");
	static PropertiesMsgFile m_MFType = new PropertiesMsgFile("com.ca.arcserve.netware.base.ARCserveSettings");
	
	String szBtrieveVer = null;
	
	String nlmFilePath;
	String pathSep;
	String srcPath;
	String srcPathBtrieve;
	/**
	 * Replace and rename choices: updateBtrieve sets the first two from its arguments before its
	 * helpers read them, and sets bRenameDB only when the kernel is replaced but the database is
	 * kept.
	 */
	private boolean bReplaceBtr;
	private boolean bRenameDB;
	private boolean bReplaceDB;
	private InstallNode childDbNode;
	private InstallNode childSrcNode;
	private InstallNode childSrcMsgNode;
	private InstallNode childBtrNode;

	public BtrieveUtil(ARCserveCommon productNode)
	{
		this.productNode = productNode;
		bReplaceBtr = false;
		bRenameDB = false;
		bReplaceDB = false;
	}
	
	public boolean isRenameDB() {
		return bRenameDB;
	}	
	public boolean isReplaceBtr() {
		return bReplaceBtr;
	}
	public boolean isReplaceDB() {
		return bReplaceDB;
	}
	
	public void setRenameDB(boolean bRenameDB) {
		this.bRenameDB = bRenameDB;
	}
	public void setReplaceBtr(boolean bReplaceBtr) {
		this.bReplaceBtr = bReplaceBtr;
	}
	public void setReplaceDB(boolean bReplaceDB) {
		this.bReplaceDB = bReplaceDB;
	}
	
	void display(String msg)
	{
		productNode.display(msg);
	}
	
	public boolean initBtrNode(String nodeName, Locale loc)
	{
		return productNode.initChildNode(nodeName, loc);
	}
	
	public boolean setBtrNodePath(String nodeName, String destPath)
	{
		return productNode.setChildNodePath(nodeName, destPath);
	}
	
	public boolean setBtrNodeArchive(String nodeName, String szArchive, Locale loc)
	{
		return productNode.setChildNodeArchive(nodeName, szArchive, loc);
	}

	public boolean selectBtrNodeToInstall(String nodeName, boolean bSelect)
	{
		return productNode.selectChildNodeToInstall(nodeName, bSelect);
	}
	
	/**
	 * Every file in the list is tried even after a failure. The result is false when any backup
	 * failed.
	 */
	public boolean backupOldBtrieve(String btrievePath)
	{
		boolean bRet = true;
		
		for (int i=0; i < BTRIEVE_FILES.length; i++) {
          if (productNode.createBackupFileWithSequence(btrievePath, BTRIEVE_FILES[i], true) == true) {
            display("ARCserveSetup.preInstallValidate(): Backup " + btrievePath + "\\" + BTRIEVE_FILES[i]);
          } else {
            display("ARCserveSetup.preInstallValidate(): Failed to backup " + btrievePath + "\\" + BTRIEVE_FILES[i]);
            bRet = false;
          }
		}
		
		return bRet;
	}
	
	/**
	 * Returns the version of an NLM as "a.b.c", or null when the file is missing, empty,
	 * unreadable or has no marker in its first 320 bytes. Each part is one signed byte, at offsets
	 * 0, 4 and 8 after the marker; bytes 7, 94 and 0 there give "7.94.0".
	 */
	public String getNlmVersion(String btrieveFullPathFileName) {
		String toFind = "VeRsIoN#";
		
		FileInputStream fileInputStream = null;	
		byte data[] = new byte[320];
		byte findBytes[];
		
		try {
			File btrieveFile = new File(btrieveFullPathFileName);
			if (! btrieveFile.exists()) {
				display("CheckARCserveExistUI.getNlmVersion(): File " + btrieveFullPathFileName + " not found");
				return null;
			}
			
			fileInputStream = new FileInputStream(btrieveFile);  		
			// One read fills at most the 320-byte buffer, so the marker is only sought in the head
			// of the file; the stream is closed on both branches before the search runs.
			if (fileInputStream.read(data) > 0) {
			    findBytes = toFind.getBytes("US-ASCII");
			    fileInputStream.close();
			}
			else {
				fileInputStream.close();
				display("CheckARCserveExistUI.getNlmVersion(): File " + btrieveFullPathFileName + " is empty");
				return null;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			display("CheckARCserveExistUI.getNlmVersion() - Exception Error: " + e.toString());
			return null;
		}
		
		int index = byteIndexOf(data, findBytes, 0);
		if (index < 0) {
			display("CheckARCserveExistUI.getNlmVersion(): Could not find version information in file " + btrieveFullPathFileName);
			return null;
		}
		
		String result = "";
		index += findBytes.length;
		String v1 = Integer.toString(data[index]);
		String v2 = Integer.toString(data[index+4]);
		String v3 = Integer.toString(data[index+8]);
		result = v1+"."+v2+"."+v3;
		return ( result.trim() );
	}
	
	/**
	 * Returns the index of the first match of findBytes in srcBytes at or after start, or -1. A
	 * counter j grows on each matching byte and resets to 0 on a mismatch; a match is reported on
	 * the iteration after j reaches the pattern length, as i minus that length. The hex string
	 * built per byte is not used in the result.
	 */
	public int byteIndexOf (byte srcBytes[], byte findBytes[], int start)
	{
		String toFind;
		String toCurByte;
		int j=0;
		
		// A pattern longer than the source, or a start outside 0 to the source length, returns -1
		// without scanning.
		if (srcBytes.length < findBytes.length) {
			return (-1);
		}
		if (start < 0 | start > srcBytes.length) {
			return (-1);
		}
		for (int i=start; i < srcBytes.length; i++) {
			StringBuffer sb = new StringBuffer();
			sb.append("0x");
			sb.append(Integer.toHexString(srcBytes[i]).toUpperCase());
			toCurByte = sb.toString();
			if (j >= findBytes.length) {
				byte findString[] = findBytes;
				toFind = new String(findString);
				return (i-findBytes.length);
			}
			if (findBytes[j] != srcBytes[i]) {
				j = 0;
			} else {
				j++;
			}							
		}
		return (-1);
	}	
	
	/**
	 * The count is static and runs over every call and instance, as the traces number the files;
	 * each call returns the files copied for its own tree.
	 */
	private static int fileCnt = 0;
	/**
	 * Copies every file under sourcePath into destPath, walking subfolders depth-first, and
	 * returns how many files this call and its recursive calls copied. An exception stops the
	 * walk, is logged and still returns the count reached so far; a source that is not a directory
	 * copies nothing and returns 0.
	 */
	public int copyAllFiles(String sourcePath, String destPath)
	{
		// Counting from the shared static counter lets each recursive call learn its own subtree's
		// total by subtraction.
		int startCnt = fileCnt;
		try {
			FileLocation source = new FileLocation();
			FileLocation destination = new FileLocation();
			source.setPath(sourcePath);
			destination.setPath(destPath);
			CopyEngine ce = new CopyEngine();
			if (source.isDirectory()) {
				Enumeration enu = source.list();
				String fname; 
				FileLocation source2 = new FileLocation();
				while (enu.hasMoreElements()) {
					fname = enu.nextElement().toString();
					String p = source.getPath()+ source.getPathSeparator() + fname;
					source2.setPath(p);
					if (source2.isFile()) {
						ce.copy(fname, sourcePath, destPath);
						fileCnt++;
						p = destination.getPath()+ destination.getPathSeparator() + fname;
						display("CheckARCserveExistUI.copyAllFiles(): " +fileCnt+ " - Copying file " + 
								source.getPath()+ source.getPathSeparator() + fname + " to " + p);
					} 
					else if (source2.isDirectory()){
						String s = source.getPath()+ source.getPathSeparator() + fname;
						String d = destination.getPath()+ destination.getPathSeparator() + fname;
						// Recurses into subfolders. The folder itself is created only when no
						// file was copied into it.
						if (copyAllFiles(s, d) == 0)
							destination.createDirectory(fname); //Atleast copy the folder
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			display("CheckARCserveExistUI.copyAllFiles() - Exception Error: " + e.toString()); 
		}
		return (fileCnt - startCnt);
	}
	
	public String convertNWToDosPath(String nwpath) {
		String ServerName = null;
		String VolumeName = null;
		String DosDirPath = null;
		String NwDirPath = null;
		String SYS_PREFIX = "netware://Servers";
		String FILE_PREFIX = "file:";
		String SEPARATOR = "/";
		String path1;
		int idx;
		int startIdx;
		int endIdx;
		String fileStr = "FileSystem";
		
		if (nwpath.toLowerCase().startsWith(SYS_PREFIX.toLowerCase())) {
			startIdx = idx = nwpath.indexOf(fileStr);
			ServerName = nwpath.substring(SYS_PREFIX.length() + SEPARATOR.length(), startIdx - SEPARATOR.length());
			startIdx += fileStr.length()+SEPARATOR.length();//Skip the "FileSystem/"
			path1 = nwpath.substring(startIdx);//At this point path1 will be "SYS/SYSTEM"
			endIdx = path1.indexOf(SEPARATOR, SEPARATOR.length());
			VolumeName = path1.substring(0, endIdx);
			NwDirPath = path1.substring(endIdx+SEPARATOR.length());
			DosDirPath = "\\\\" + ServerName +"\\"+VolumeName;//Server name and volume name
		} else if (nwpath.toLowerCase().startsWith(FILE_PREFIX.toLowerCase())) {
			// The search for the slash ending the volume starts two characters past "file:/"; for
			// "file:/SYS:/SYSTEM" it finds the slash at 10, so the volume is "SYS:" and the result
			// is SYS:\SYSTEM. With no such slash the input is returned unchanged.
			startIdx = nwpath.indexOf(SEPARATOR, FILE_PREFIX.length()+ SEPARATOR.length() + 1);//Skip for the "//" and one more "/"
			if (startIdx < 0)
				return nwpath;
			VolumeName = nwpath.substring(FILE_PREFIX.length() + SEPARATOR.length(), startIdx);
			NwDirPath = nwpath.substring(startIdx + SEPARATOR.length());
			DosDirPath = VolumeName;//Volume name
		} else {
			return null;
		}
		
		//Now append the Directory with '\' instead of '/'
		startIdx = 1;
		// Each remaining segment is moved onto the DOS path with a backslash; searching from 1
		// keeps a slash at position 0 from counting as a separator, so "A/B" ends as \A\B.
		while ((endIdx=NwDirPath.indexOf(SEPARATOR, startIdx)) >= 0) {
			DosDirPath += ("\\"+NwDirPath.substring(0,endIdx));
			NwDirPath = NwDirPath.substring(endIdx+1);
			startIdx = 1;
		} 
		DosDirPath += ("\\"+NwDirPath);
		
		display("InoSetupUI.convertNWToDosPath(): Converted Dos Dir path = " + DosDirPath);
		return DosDirPath;
	}
	
	public boolean renameDirectoryFolder(String fullPathOfFolder, String toFolderName)
	{
		return renameDirectoryFolder(fullPathOfFolder, toFolderName, 1);
	}
	/**
	 * Renames the last folder of fullPathOfFolder to toFolderName within the same parent. If the
	 * target already exists, it is first renamed aside recursively, with seq numbering the backup
	 * so older backups are kept.
	 */
	public boolean renameDirectoryFolder(String fullPathOfFolder, String toFolderName, int seq)
	{
		// Routine to rename the last folder of a directory.

		if (fullPathOfFolder == null)
			return false;
		// The parent is everything before the last backslash, so the path must use backslashes as
		// separators.
		String dir = fullPathOfFolder.substring(0, fullPathOfFolder.lastIndexOf("\\"));
		String newDir = dir + "\\" + toFolderName;
		display("CheckARCserveExistUI.renameDirectory(): Renaming folder in directory " + fullPathOfFolder + " to " + toFolderName);
		
		File oldFile = new File(fullPathOfFolder);
		File newFile = new File(newDir);
		boolean bRet = false;
		
		if (oldFile.exists()) {
			if (newFile.exists()) {
				String newName;
				
				// Replace the extension with .BK<seq>. If no dot, append seq.
				int i = toFolderName.lastIndexOf(".");
				if (i > 0)
					newName = toFolderName.substring(0, i)+".BK"+seq;
				else
					newName = toFolderName+seq;
				// The nested call's result is not checked; the rename below is attempted either
				// way.
				renameDirectoryFolder(newDir, newName, seq+1);				 
			}
			
			// A failed rename returns false and prompts the user with the database backup failure
			// message.
			bRet = oldFile.renameTo(newFile);
			if (bRet)
				display("CheckARCserveExistUI.renameDirectory(): Successfully renamed folder in directory " + fullPathOfFolder + " to " + toFolderName);
			else {
				display("CheckARCserveExistUI.renameDirectory(): Could not rename folder in directory " + fullPathOfFolder + " to " + toFolderName);
				String popupMsg = m_MF.getMessage("CheckARCserveExistUI.DatabaseBkupFailedMsg");
				productNode.promptInfo(m_MF.getMessage("CheckARCserveExistUI.DatabaseBkupTitle"), popupMsg);
			}
		}
		else if (! newFile.exists()) {
			display("CheckARCserveExistUI.renameDirectory(): Directory " + fullPathOfFolder + " not found");
			String popupMsg = m_MF.getMessage("CheckARCserveExistUI.DatabaseNotFoundMsg");
			productNode.promptInfo(m_MF.getMessage("CheckARCserveExistUI.DatabaseBkupTitle"), popupMsg);
		}
		else
			display("CheckARCserveExistUI.renameDirectory(): Directory " + fullPathOfFolder + " already renamed");

		return (bRet);
	}
	
	/**
	 * Compares dot-separated version strings part by part as integers, returning -1, 0 or 1. A
	 * part that does not parse, such as "x", counts as -1, so "8.50.x" against "7.94.x" returns 1
	 * on the first part.
	 */
	public int compareVersionStr(String s1, String s2)
	{
		int i, j, index, index2;
		index = 0;
		index2 = 0;
		String tempStr1 = s1;
		String tempStr2 = s2;
		while (true) {
			tempStr1 = tempStr1.substring(index);
			tempStr2 = tempStr2.substring(index2);
			index = tempStr1.indexOf(".");//find the first ".";
			try {
				if (index < 0)
					i = Integer.parseInt(tempStr1);
				else
					i = Integer.parseInt(tempStr1.substring(0, index));
			} catch (Exception ex) {
				i = -1;
			}
			index2 = tempStr2.indexOf(".");
			try {
				if (index2 < 0)
					j = Integer.parseInt(tempStr2);
				else
					j = Integer.parseInt(tempStr2.substring(0, index2));
			} catch (Exception ex) {
				j = -1;
			}
			if (i < j)
				return -1;
			else if (i > j)
				return 1;
			else {
				// When equal so far and one string runs out of parts, the shorter one is smaller:
				// "8.50" against "8.50.x" returns -1, and it returns 0 only when both end
				// together.
				if ((index < 0) | (index2 < 0)) {
					if ((index < 0) & (index2 >= 0))
						return -1;
					else if ((index >= 0) & (index2 < 0))
						return 1;
					return 0;
				}
			}
			// Skipping past the dot makes the next substring start at the following part.
			index++;
			index2++;
		}
	}
	
	/**
	 * Points the BtrKernelFiles node at SYS/SYSTEM on the target server and returns false, after
	 * prompting, when the node path cannot be set or an exception occurs.
	 */
	private boolean updateBtrieveKernel(Locale loc)
	{
		String sDestPath = null;
		
        try 
        {
        	InstallLocation installLocation = productNode.getInstallLocation();
        	FileLocation fileLocation = installLocation.getFileLocation();
        	boolean bLocal = fileLocation.isLocalPath();
        	char sep = fileLocation.getPathSeparator();
        	
    		if (bLocal && Util.getOSType() == 1) {
    			display("BtrieveUtil.updateBtrieveKernel(): Running on Netware Server locally.");
    			sDestPath = "file:" + sep + "SYS:" + sep + "SYSTEM";
    		}
    		else {
    			display("BtrieveUtil.updateBtrieveKernel(): Running on Server "+fileLocation.getServerName());
    			sDestPath = "netware://Servers" + sep + fileLocation.getServerName() + sep + "FileSystem" +sep+ "SYS" + sep +"SYSTEM";
    		} 		
    		
			boolean bRet = setBtrNodePath("BtrKernelFiles", sDestPath);
  		
			if (bRet == false)
			{
				display("BtrieveUtil.updateBtrieveKernel(): Could not set Btrieve kernel node destination path = " + sDestPath);
				String popupMsg = m_MF.getMessage("CheckARCserveExistUI.NodeErrMsg") + " " + sDestPath;
				productNode.promptInfo(m_MF.getMessage("CheckARCserveExistUI.NodeErrTitle"), popupMsg); 		
				return (false);
			}
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
			display("BtrieveUtil.updateBtrieveKernel() - Exception Error: " + e.toString()); 
			return (false);
        }
        return (true);
	}
	
	/**
	 * Selects the dbFiles node for install and sets its archive from the installed btrieve.nlm.
	 * Only a failure to read the destination location returns false; a missing version or an
	 * unmatched major version still returns true.
	 */
	private boolean updateBtrieveDatabase(Locale loc)
	{		
		String serverName = null;
		
		selectBtrNodeToInstall("dbFiles", true);

        try 
        {
    		InstallLocation installLocation = (InstallLocation)productNode.getDestinationLocation(0);		
        	serverName = installLocation.getServerName();
        	
        	if (installLocation.isLocalPath()) {
        		nlmFilePath = "SYS:\\System\\" + BTRIEVE_NLM_FILE;
        	} else {
        		nlmFilePath = "\\\\"+serverName+"\\"+"SYS"+"\\System\\"+BTRIEVE_NLM_FILE;
        	}

        } 
        catch (Exception e) 
        {
            e.printStackTrace();
			display("BtrieveUtil.updateBtrieveDatabase() - Exception Error: " + e.toString()); 
			return (false);
        }
        
		String szVer = getNlmVersion(nlmFilePath);
		if (szVer != null) {
			// With the kernel being replaced, the 7.x archive is used whatever version is
			// installed; otherwise the first character of the version picks the 7 or 6 archive,
			// and any other major version, such as 8, leaves the archive unset.
			if (isReplaceBtr()) {
				setBtrNodeArchive("dbFiles", BTRIEVE_DB_ARCHIVE_7_x_x, loc);
			} else if (szVer.substring(0,1).equalsIgnoreCase(BTRIEVE_VERSION_7_x_x.substring(0,1))) {
				setBtrNodeArchive("dbFiles", BTRIEVE_DB_ARCHIVE_7_x_x, loc);
			} else if (szVer.substring(0,1).equalsIgnoreCase(BTRIEVE_VERSION_6_x_x.substring(0,1))) {
				setBtrNodeArchive("dbFiles", BTRIEVE_DB_ARCHIVE_6_x_x, loc);
			}
		}
		else {
			setBtrNodeArchive("dbFiles", BTRIEVE_DB_ARCHIVE_7_x_x, loc);
		}
		
		display("BtrieveUtil.updateBtrieveDatabase(): Overwriting Btrieve database template");

		return (true);
	}

	/**
	 * Returns true when the kernel can be upgraded: btrieve.nlm missing or below 8.50, or btrieve
	 * at 8.50 or later with nwmkde.nlm below 8.50. It returns false when nwmkde is at 8.50 or
	 * later, when its version cannot be read, or on an exception.
	 */
	private boolean updateBtrieveStatus(Locale loc)
	{
		String kernelNlmFile = null;
		String kernelVersion = null;
		boolean bUpgrade = false;
		
        try 
        {
    		InstallLocation installLocation = (InstallLocation)productNode.getDestinationLocation(0);		
    		String serverName = installLocation.getServerName();

        	if (installLocation.isLocalPath()) {
        		kernelNlmFile = "SYS:\\System\\" + BTRIEVE_NLM_FILE;
        	} else {
        		kernelNlmFile = "\\\\"+serverName+"\\"+"SYS"+"\\System\\"+BTRIEVE_NLM_FILE;
        	}

    		
    		kernelVersion = getNlmVersion(kernelNlmFile);
    		if (kernelVersion != null) {
    			int i = compareVersionStr(kernelVersion, BTRIEVE_VERSION_8_5_x);
    			if (i >= 0) {
    				// Btrieve is already 8.5 or later, so decide by the nwmkde kernel file version.
    	        	if (installLocation.isLocalPath()) {
    	        		kernelNlmFile = "SYS:\\System\\" + NWMKDE_NLM_FILE;
    	        	} else {
    	        		kernelNlmFile = "\\\\"+serverName+"\\"+"SYS"+"\\System\\"+NWMKDE_NLM_FILE;
    	        	}
    	        	kernelVersion = getNlmVersion(kernelNlmFile);
    	    		display("BtrieveUtil.updateBtrieveStatus(): Detected NWmkde.nlm version = " + kernelVersion);
    	    		if (kernelVersion != null) {
    	    			if (compareVersionStr(kernelVersion, NWMKDE_VERSION_8_5_x) >= 0) {
    	    				display("BtrieveUtil.updateBtrieveStatus(): Nwmkde.nlm version = " + kernelVersion + ". Setup does not need to upgrade kernel.");
    	    				bUpgrade = false;
    	    			}
    	    			else {
    	    				display("BtrieveUtil.updateBtrieveStatus(): Nwmkde.nlm version = " + kernelVersion + ". Setup can upgrade kernel.");
    	    				bUpgrade = true;
    	    			}
    	    		} 				
    			}
    			else {
    				display("BtrieveUtil.updateBtrieveStatus(): Btrieve.nlm version = " + kernelVersion + ". Setup can upgrade kernel.");
    				bUpgrade = true;
        		}
    		}
    		else {
    			display("BtrieveUtil.updateBtrieveStatus(): Btrieve.nlm version not found.");
    			bUpgrade = true;
    		}	
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
			display("BtrieveUtil.updateBtrieveStatus() - Exception Error: " + e.toString()); 
			return (false);
        }  
        return (bUpgrade);
	}
	
	/**
	 * Runs the kernel step, then the database step, stopping with false at the first that fails.
	 * The flags are stored first because updateBtrieveDatabase reads isReplaceBtr.
	 */
	public boolean updateBtrieve(boolean bReplaceKernel, boolean bReplaceDbFiles, Locale loc)
	{
		setReplaceBtr(bReplaceKernel);
		setReplaceDB(bReplaceDbFiles);
		
		// Replace Btrieve kernel files
		if (isReplaceBtr()) {
			display("BtrieveUtil.updateBtrieve(): Replacing Btrieve kernel");
			if (! updateBtrieveKernel(loc)) {
				display("BtrieveUtil.updateBtrieve(): Btrieve kernel update failed");
				return (false);
			}
		}
		
		// Replace Btrieve database files
		if (isReplaceDB()) {
			display("BtrieveUtil.updateBtrieve(): Overwriting Btrieve database template files");
			
			if (! updateBtrieveDatabase(loc)) {
				display("BtrieveUtil.updateBtrieve(): Btrieve database template overwrite failed");
				return (false);
			}
		}
		
		// If not overwriting current db files and an updating Btrieve is selected,
		// rename current db folder and prepare for db folder creation
		if (!isReplaceDB() && isReplaceBtr()) {
			setRenameDB(true);
			display("BtrieveUtil.updateBtrieve(): Renaming existing Database folder");
			setBtrNodeArchive("dbFiles", BTRIEVE_DB_ARCHIVE_7_x_x, loc);
			selectBtrNodeToInstall("dbFiles", true);
		}
		
		return (true);
	}
}
