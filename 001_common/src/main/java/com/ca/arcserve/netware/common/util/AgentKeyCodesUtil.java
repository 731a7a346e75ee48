/*
 * Reads, validates and stores license key codes for backup agents, keeping the accepted licenses
 * in one shared list that is later written out as a license file. Keys typed by the user go
 * through createLicenseObject, and keys found in an existing file go through
 * getKeyCodeFromLicenseFile. Both check a key's product code against a product type through
 * matchProdCodeProdType and append matches to globalLic. writeLicenseFile then saves that list
 * under the install location's License folder, after convertNWToDosPath turns the NetWare path
 * into a DOS-style path. Errors are logged through the product node and shown to the user, and the
 * methods return null or false.
 */
package com.ca.arcserve.netware.common.util;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.license.CBNetwareLicense;
import com.ca.arcserve.netware.license.CBNetwareLicenseException;
import com.ca.arcserve.netware.license.CBNetwarePersistLicense;
import com.novell.application.install.util.FileLocation;

import java.io.File;
import java.util.Vector;

public class AgentKeyCodesUtil 
{	
	private ARCserveCommon productNode;
	private Object src;

	/********************************************************
	* Product Types
	********************************************************/
	private static String PRODTYPE_BASE= ARCserveCommon.PRODUCT_TYPE_BASE;
	private static String PRODTYPE_BAOFOPTION = "baofoption";
	private static String PRODTYPE_GWAGENT= ARCserveCommon.PRODUCT_TYPE_GWAGENT;
	private static String PRODTYPE_NWAGENT= ARCserveCommon.PRODUCT_TYPE_NWAGENT;
	private static String PRODTYPE_IO= ARCserveCommon.PRODUCT_TYPE_IO;
	private static String PRODTYPE_RAIDOPTION = "raidoption";
	private static String PRODTYPE_SANOPTION= ARCserveCommon.PRODUCT_TYPE_SAN;
	private static String PRODTYPE_TLOPTION= ARCserveCommon.PRODUCT_TYPE_TLO;
	private static String PRODTYPE_DRO= ARCserveCommon.PRODUCT_TYPE_DRO;
	
	private final String DefaultLicensePath	= "file:/A:" ;
	private final String DefaultLicenseFile = "license.dat" ;
	
		
	/**
	 * The order matters: getLicenseProductCode maps index 0, 1 and 2 to product codes 136, 137 and
	 * 138. getKeyCodeFromLicenseFile also tries the types in this order.
	 */
	public static final String[] PRODTYPE_AGENT = {"NetWareAgent" , "WindowsAgent" , "UnixAgent" } ; 
	public static final int NUMBER_LICENSE = PRODTYPE_AGENT.length ;
	
	/**
	 * This list is static, so all instances share it, and each new instance replaces it with an
	 * empty list. It holds licenses in the order they were accepted, and writeLicenseFile writes
	 * them in that order.
	 */
	private static Vector globalLic ;
	
	public AgentKeyCodesUtil(ARCserveCommon productNode)
	{		
		this.productNode=productNode ;
		globalLic = new Vector() ;		
	}
	
	public Vector getLicenseObject()
	{		
		return globalLic ;
		
	}

	/***********************************************
		Returns true if a valid license object is created
	***********************************************/
	public boolean createLicenseObject(String keyCode , String productType)
	{
		// validateLic returns null for any rejected or failing key, so only keys that parse and
		// match the product type are kept.
		CBNetwareLicense lic = validateLic(keyCode , productType) ;
		boolean licCreated = false ;
		
		if (lic != null) {
			globalLic.addElement (lic);
			licCreated = true ;
		}
		
		return licCreated ;	
	}
	
	private CBNetwareLicense validateLic(String keyCode , String productType)
	{
		try
		{
			CBNetwareLicense lic = null;

			if (productType == null) {
				return null;
			}
			
			// A null key, or one shorter than 20 characters, is rejected before it is parsed.
			if (keyCode == null || keyCode.length() < 20) {
				display("AgentKeyCodesUtil.validateLic(): Invalid key");
				return null;
			}
			
			display("AgentKeyCodesUtil.validateLic(): Entered key = " + keyCode);
			
			// The key is upper-cased before parsing, so lower-case input is accepted.
			lic = new CBNetwareLicense(keyCode.toUpperCase()); 
			
			int prodCode = lic.GetProductCode();

			lic.GetLicenseVersion();
			
			display("AgentKeyCodesUtil.validateLic(): Product Code = " + prodCode);
			display("AgentKeyCodesUtil.validateLic(): Product Type = " + productType);	
			
			if (matchProdCodeProdType(prodCode, productType)) {
				return lic;
			}
			else {
				display("AgentKeyCodesUtil.validateLic(): Key code does not match product");
				return null;
			}
		}
		catch(CBNetwareLicenseException ex)
		{
			display("AgentKeyCodesUtil.validateLic() - Exception Error: " + ex.getMessage());			
			productNode.promptInfo(productNode.getASProductTitle(), ex.getLocalizedMessage());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			display("AgentKeyCodesUtil.validateLic() - Exception Error: " + e.toString());			
			productNode.promptInfo(productNode.getASProductTitle(), e.getLocalizedMessage());
		}
		
		return null;
	}
	
	/***********************************************
		'returnProductTypes' == TRUE: returns string array with agent product type names
		'returnProductTypes' == FALSE: returns string array with key codes
		In both cases the matched licenses are added to the global vector of license objects
	***********************************************/
	public String[] getKeyCodeFromLicenseFile(String licensePath , boolean returnProductTypes)
	{
		String licFileName = null ;
		Vector productTypes = new Vector() ;
		Vector strKey = new Vector() ;

		try
		{
			licFileName = licensePath ;
			
			if (licensePath.startsWith("file:"))
				licFileName = licensePath.substring("file:".length()+ 1); //get rid of prefix "file:/"
			
			File lfile = new File(licFileName);
			if(lfile == null )
				return null ;
				
			boolean exists = lfile.exists();
			// A missing file gives null rather than an empty array, so callers can tell "no file"
			// apart from "no matching keys".
			if (!exists) 
				return null ;
			
			display("AgentKeyCodesUtil.getKeyCodeFromLicenseFile(): Reading file " + licFileName);
			
			CBNetwarePersistLicense persistLicense = new  CBNetwarePersistLicense(licFileName);

			CBNetwareLicense[] totalConfigurations = persistLicense.Read(0, -1);
			
			int size = totalConfigurations.length ;
			
			if (size != 0)
			{
				for (int i=0; i < size ; i++)		
				{						
					int prodCode = totalConfigurations[i].GetProductCode() ;
					
					display("AgentKeyCodesUI.onNext(): Product Code = " + prodCode);
								
					// Each stored license is tested against the three agent types in array order.
					// The break stops at the first match, so a license is added to globalLic and
					// to the result at most once.
					for(int l = 0 ; l < PRODTYPE_AGENT.length; l++) {
					
						String prodType = PRODTYPE_AGENT[l];
						boolean matchProdCode = matchProdCodeProdType(prodCode , prodType) ;
				
						if (matchProdCode)
						{
							display("AgentKeyCodesUI.onNext(): Matched Product Type = " + prodType);

							globalLic.addElement (totalConfigurations[i]);
							
							if (returnProductTypes)
							{
								productTypes.addElement(PRODTYPE_AGENT[l]) ; 
							}
							else
							{
								strKey.addElement((totalConfigurations[i].GenerateCDKey())) ;
							}
							break ;
						}
					}
				}
			}
			
			totalConfigurations = null ;
			String[] result = null ;
			
			// The result has one entry per matched license, either the agent type name or the
			// generated key. It is an empty array when nothing matched.
			if (returnProductTypes)
			{
				size = productTypes.size() ;
				result = new String[size] ;
				for (int j = 0 ; j < size ; j++)
				{
					result[j] = (String)productTypes.elementAt(j) ;
				}				
			}
			else
			{
				size = strKey.size() ;
				result = new String[size] ;
				for (int j = 0 ; j < size ; j++)
				{
					result[j] = (String)strKey.elementAt(j) ;
				}
			}
			
			return result ;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			display("AgentKeyCodesUtil.getKeyCodeFromLicenseFile() - Exception Error: " + e.toString());			
			productNode.promptInfo(productNode.getASProductTitle(), e.getLocalizedMessage());
		}

		return null;
	}	
	
	//get product code from product type
	private int getLicenseProductCode(String prodType, int version)
	{
		int prodCode = 0;
		if (prodType.equalsIgnoreCase(PRODTYPE_AGENT[0]))
		{
			prodCode = 136;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_AGENT[1]))
		{
			prodCode = 137;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_AGENT[2]))
		{
			prodCode = 138;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_BAOFOPTION))
		{
			prodCode = 0;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_BASE))
		{
			prodCode = 0;
			
			if (version == 6)
				prodCode = 89;
			else if (version == 7)
				prodCode = 105;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_GWAGENT))
		{
			prodCode = 49;
			
			if (version == 7)
				prodCode = 115;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_IO))
		{
			prodCode = 0;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_NWAGENT))
		{
			prodCode = 2;
			
			if (version == 6)
				prodCode = 93;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_RAIDOPTION))
		{
			prodCode = 3;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_SANOPTION))
		{
			if (version == 7)
				prodCode = 117;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_TLOPTION))
		{
			prodCode = 0;
			if (version == 6)
				prodCode = 92;
			else if (version == 7)
				prodCode = 116;
		}
		else if (prodType.equalsIgnoreCase(PRODTYPE_DRO))
		{
			prodCode = 42;
		}
		
		return prodCode;
	}
	
	//Converts a NetWare (netware://Servers/.../FileSystem/...) or file: path into a DOS path
    public String convertNWToDosPath(String sourcePath)
    {
        int startPos = 0, endPos = 0;

        String outPath = "/" ;
    	String srcPath = new String() ;
        String resultPath = new String();
        String volumeName = new String();
        String restPath = new String() ;
        String outPath1 = new String();

        if (sourcePath.toLowerCase().startsWith("netware://Servers".toLowerCase()))
        {
            startPos = "netware://Servers".length() + "/".length();
            outPath1 = outPath ;
	
            //Check for server NDS name

            endPos = sourcePath.indexOf("FileSystem");
            srcPath = sourcePath.substring(startPos, endPos - "/".length());

            restPath = sourcePath.substring(endPos + "FileSystem".length() + "/".length());

            // The search starts at index 1, so a leading character is never taken as the end of
            // the volume name.
            int endTPos = restPath.indexOf(outPath1, outPath1.length());
            volumeName = restPath.substring(0, endTPos);
            resultPath = volumeName;

            endTPos =  endTPos + "/".length();
            restPath = restPath.substring(endTPos);
            srcPath = "\\\\" + srcPath + "\\" + resultPath;

        }
        else //not a Netware path
        {	
        	String LOCALDEVICE = "file:";
        	// Paths that are neither NetWare nor "file:" paths give null.
        	if (!sourcePath.toLowerCase().startsWith(LOCALDEVICE.toLowerCase()))
            {
                return null;
            }

            // startPos is 7, so the search skips the drive letter. For example, in
            // "file:/A:/license.dat" the slash is found at 8, srcPath becomes "A:" from index 6,
            // and restPath becomes "license.dat".
            startPos = "file:".length() + "/".length() + 1;
            endPos = sourcePath.indexOf(outPath, startPos); 
           
            if (endPos < 0)
            {
            	return null;
            }

        	//Pick the first segment after the /
            srcPath = sourcePath.substring(startPos - outPath.length(), endPos);
            restPath = sourcePath.substring(endPos + (outPath.length()));
        }

        startPos=1; // Skip the first character

        // Each slash-separated segment is added to srcPath with a backslash in front. For
        // "dir/file" this adds \dir, and then the last segment, \file, is added after the loop.
        // The full result is \\SRV\VOL\dir\file.
        while(true)
        {
        	endPos = restPath.indexOf(outPath, startPos);
        	if(endPos < 0)
                break;

            srcPath += "\\" + restPath.substring(0,endPos);
            restPath = restPath.substring(endPos+1);     
            startPos = 1;
        }

        srcPath += "\\" + restPath ;	
        
        display("InoSetupUI.convertNWToDosPath(): Converted Dos Dir path = " + srcPath);
        
        return(srcPath);
    }	

	 /********************************************************************************************
	  * Match product Code with Product Type.	 
	  ********************************************************************************************/
	private boolean matchProdCodeProdType(int prodCode, String prodType)
	{
		display("AgentKeyCodesUtil.matchProdCodeProdType(): Checking product code (" + prodCode + ") in CD Key with product type (" + prodType + ")");
		
		// Version 0 is passed, so types whose code depends on the version use only their default
		// values here.
		if (prodCode == getLicenseProductCode (prodType, 0))
		{
			return true ;
		}
		else
		{
			return false ;
		}		
	}
		
	void display (String message) 
	{ 
		productNode.display (message); 
	}	
	
	/**
	 * Description: Write the global CB license instance to installed server. 
	 * @return boolean
	 */
	public boolean writeLicenseFile(String licFileName)
	{ 
		// Returns false without touching the file system when no license has been accepted yet.
		if (globalLic == null || globalLic.isEmpty())
		{ 
			return false; 		
		} 
		
		try
		{
	    	CBNetwarePersistLicense lic = new CBNetwarePersistLicense();
	    	
	    	FileLocation fileLocation = productNode.getInstallLocation().getFileLocation() ;
	    	String serverPath = null ;
			char pathSeparator = fileLocation.getPathSeparator();
			
			// A null name falls back to "license.dat" inside the install location's License
			// folder.
			if (licFileName == null)
			{
    			serverPath =  fileLocation.getPath() + pathSeparator + "License" + pathSeparator + DefaultLicenseFile;  	
			}
			else
			{
    			serverPath =  fileLocation.getPath() + pathSeparator + "License" + pathSeparator + licFileName ;
			}
			
			display("AgentKeyCodesUtil.writeLicenseFile(): server path = " + serverPath) ;
    	
			// The install path is assumed to be a NetWare or "file:" path. convertNWToDosPath
			// returns null for any other form.
			String dosFilePath = convertNWToDosPath(serverPath) ;

			display("AgentKeyCodesUtil.writeLicenseFile(): Writing license file " + dosFilePath) ; 			
		
			lic.SetFileName (dosFilePath); 
			
			int size = globalLic.size() ;
			if (size == 0)  return false ;
		
			CBNetwareLicense[] licObj = new CBNetwareLicense[size] ;
			
			for (int i = 0 ; i < size ; i++)
			{
				CBNetwareLicense lobj = (CBNetwareLicense)globalLic.elementAt(i) ;
				licObj[i] = lobj ;
			}
				
			// All accepted licenses are written in one call, in the order of globalLic. Any
			// exception is shown to the user and the method returns false.
			lic.Write (licObj); 		 
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
			display("AgentKeyCodesUtil.writeLicenseFile() - Exception Error: " + e.toString()) ;
			productNode.promptInfo(productNode.getASProductTitle(), e.getLocalizedMessage());
			return false; 		
		} 
		
		return true;
	}			
}
