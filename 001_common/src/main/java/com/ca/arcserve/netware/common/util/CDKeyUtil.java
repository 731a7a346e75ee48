package com.ca.arcserve.netware.common.util;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.license.CBNetwareLicense;
import com.ca.arcserve.netware.license.CBNetwareLicenseException;
import com.ca.arcserve.netware.license.CBNetwarePersistLicense;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.ResponseFile;

import java.io.File;

public class CDKeyUtil
{
   /**
    * Supplies the destination location and product type that writeLicenseFile needs, and receives
    * every message passed to display; may be null, in which case messages are dropped.
    */
   public ARCserveCommon productNode;

   static String PRODTYPE_PATH = "com.ca.arcserve.netware.";
   static PropertiesMsgFile m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
   static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");

   static PropertiesMsgFile m_MFProdType = null;

   private final String DefaultLicensePath = "file:/A:";
   public static String CDKEY_DEF_LICFILE = "LICENSE.DAT";
   private final String DefaultLicenseFile = "LICENSE.DAT";

   /**
    * Set by the ini and license file readers and by createLicenseObject; isCDKeyValid(String)
    * validates whatever is held here, and resetLicenseObject sets it to null.
    */
   private String m_CDKeyString = null; // Holds the CD key
   private String m_LicenseFilePath = null; // Path of the CD key file read last

   /**
    * Only getKeyCodeFromIniFile sets this, so showCDScreen returns false until an ini file has
    * been read.
    */
   private String m_ShowDlgParam = null; // "true" or "yes" if the CD key screen is to be shown

   private final String SHOW_TRUE = "true";
   private final String SHOW_YES = "yes";

   private final String KEY_CDKEY = "CDKey";
   private final String KEY_SHOWDLG = "ShowDialog";

   public static String CDKEY_INI_FILE = "CDKEY.INI";

   private String prodType = null;

   private static String CDKEY_INI_SECTION_BASE = "base";
   private static String CDKEY_INI_SECTION_BAOFOPTION = "baofo";
   private static String CDKEY_INI_SECTION_GWAGENT = "gwagent";
   private static String CDKEY_INI_SECTION_NWAGENT = "nwagent";
   private static String CDKEY_INI_SECTION_IOPTION = "io";
   private static String CDKEY_INI_SECTION_RAIDOPTION = "ro";
   private static String CDKEY_INI_SECTION_SANOPTION = "sano";
   private static String CDKEY_INI_SECTION_TLOPTION = "tlo";
   private static String CDKEY_INI_SECTION_DROPTION = "dro";


   private static String PRODUCT_TYPE_BASE     = "base";
   private static String PRODUCT_TYPE_NWAGENT  = "nwagent";
   private static String PRODUCT_TYPE_TLO      = "tloption";
   private static String PRODUCT_TYPE_SAN      = "sanoption";
   private static String PRODUCT_TYPE_IO       = "io";
   private static String PRODUCT_TYPE_DRO      = "dro";
   private static String PRODUCT_TYPE_GWAGENT  = "gwagent";
   private static String PRODUCT_TYPE_RAID     = "raidoption";
   private static String PRODUCT_TYPE_MYSQL    = "mysqlagent";
   private static String PRODUCT_TYPE_LIVE_TRIAL = "live_trial";

   private static int PROD_VER_MAJOR = 11;

   /**
    * The license accepted by the last successful createLicenseObject; writeLicenseFile writes
    * nothing and returns false while this is null.
    */
   private CBNetwareLicense globalLic = null;

   public CDKeyUtil(ARCserveCommon node)
   {
       this.productNode = node;
       // Starts both strings empty rather than null; an empty key is shorter than 20 characters,
       // so validateLic rejects it.
       m_LicenseFilePath = new String();
       m_CDKeyString = new String();
   }
   public String getLicenseFilePath(){ return m_LicenseFilePath; }

   public String getCDKeyString(){ return m_CDKeyString;}

   /**
    * The flag is compared without regard to case, so "TRUE", "Yes" and "yes" all show the screen;
    * any other value, or no ini file read yet, hides it.
    */
   public boolean showCDScreen()
   {
     if ( m_ShowDlgParam == null )
          return false;

     if ( m_ShowDlgParam.equalsIgnoreCase(SHOW_TRUE) || m_ShowDlgParam.equalsIgnoreCase(SHOW_YES) )
     {
         return true;
     }

     return false;
   }

   public CBNetwareLicense getLicenseObject()
   {
      return globalLic;
   }

   /**
    * After this call isCDKeyValid(String) checks a null key, which validateLic rejects, so it
    * returns false until a new key is read or created.
    */
   public void resetLicenseObject()
   {
      globalLic = null;
      m_CDKeyString = null;
   }

   /**
    * Keeps the license and key only when validation succeeds; on failure the previously held
    * license and key stay unchanged.
    */
   public boolean createLicenseObject( String inputKey, String proType )
   {
      CBNetwareLicense lic = null;

      lic = validateLic( inputKey, proType);
      if (lic != null)
      {
          globalLic = lic;
          m_CDKeyString = inputKey;
          return true;
      }

      return false;
   }

   public boolean isCDKeyValid(String prodType)
   {
       return isCDKeyValid( m_CDKeyString, prodType);
   }

   public boolean isASVersion9Products( int prodCode )
   {
       return isASVersion9Products(prodCode, true);
   }

    /**
     * return true if it is version 9 product 
     * 
     * @param prodCode
     * @param considerProduct155 if consider product code:155
     * @return true if the product code belongs to a version 9 product
     */
   public boolean isASVersion9Products( int prodCode, boolean considerProduct155 )
   {	   
	   // With the flag false, product code 155 falls through to the switch, which does not list
	   // it, so the method returns false for it.
	   if ((considerProduct155) && (prodCode == 155)) {
		   return true;
	   }

       switch(prodCode)
       {
       case 154: case 156: case 157: case 158: case 159:
       case 260: case 262: case 264:
                return true;
       default:
                return false;

       }
   }
   
   public boolean isASVersion11Products( int prodCode )
   {
       switch(prodCode)
       {
       case 154: case 155: case 156: case 157: case 158: case 259: case 159: case 255:
       case 260: case 261: case 262: case 264:
           return true;
       default:
           return false;
       }
   }
   /**
    * Builds a full license object and throws it away; use createLicenseObject instead when the
    * license must be kept for writing.
    */
   public boolean isCDKeyValid( String inputKey, String proType )
   {
        if ( validateLic(inputKey, proType) != null)
	       return true;
        return false;
   }

    public CBNetwareLicense validateLic( String inputKey, String proType )
    {
        try
        {
            // A null product type is rejected before the key is parsed, and keys shorter than 20
            // characters are rejected without building a license.
            if (proType == null) {
                return null;
            }
            if (inputKey == null || inputKey.length() < 20)
            {
                display("CDKeyUtil.validateLic(): Invalid key");
                return null;
            }
            display("CDKeyUtil.validateLic(): Entered key = " + inputKey);

            // The key is uppercased first, so lowercase input decodes the same as the uppercase
            // form; invalid keys throw CBNetwareLicenseException, which is caught below and gives
            // null.
            CBNetwareLicense license = new CBNetwareLicense(inputKey.toUpperCase());

            int prodCode = license.GetProductCode();
            license.GetLicenseVersion();
            display("CDKeyUtil.validateLic(): Product Code = " + prodCode);
            display("CDKeyUtil.validateLic(): Product Type = " + proType);
            
            //
            // live trial keys (code 255) are accepted for any product type
            //
            if (!matchProdCodeProdType(prodCode, proType) && (!matchProdCodeProdType(prodCode, PRODUCT_TYPE_LIVE_TRIAL)))
            {
            	// Reached when the key's product code matches neither the requested type nor the
            	// live trial type (code 255 in getProductType); the license is dropped so the
            	// caller sees null.
            	display("CDKeyUtil.validateLic(): Key code is not live trial.");
            	license = null;
            }        

            return license;
        }

        catch(CBNetwareLicenseException me)
        {
            display("CDKeyUtil.validateLic() - Exception Error: " + me.getMessage());
            return null;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            display("CDKeyUtil.validateLic() - Exception Error: " + e.toString());
            return null;
        }
    }


   // Reads the CD key and the show-dialog flag of the product type from the given ini file.
   // Returns null if the file is missing or cannot be read, else the CD key is also kept in the object.
   public String getKeyCodeFromIniFile(String inifile, String prodType)
   {
      ResponseFile iniFile = null;

      try
      {
         String licPath = inifile;
         // Strips "file:" plus the one character after it, e.g. "file:/A:/CDKEY.INI" becomes
         // "A:/CDKEY.INI" for the existence check, while ResponseFile is still given the
         // unstripped name.
         if (inifile.startsWith("file:") )
             licPath = inifile.substring("file:".length()+1);

         File f = new File(licPath);
         if ( f == null ) return null;
         if ( f.exists() == false ) return null;
         // The path is recorded before the file is parsed, so it holds this file even if reading
         // then throws and the method returns null.
         m_LicenseFilePath = licPath;
         iniFile = new ResponseFile( inifile );
         display("ARCserveSetup.createConfigFile(): Initializing " + inifile);
         iniFile.initialize(false, true);

         // Both the key and the ShowDialog flag come from the same section, chosen by
         // getCDKeyIniSection from the product type, e.g. "tloption" reads section "tlo".
         String keysection = getCDKeyIniSection(prodType);
         m_CDKeyString = iniFile.getString(keysection, this.KEY_CDKEY);
         keysection = getCDKeyIniSection(prodType);
         m_ShowDlgParam = iniFile.getString(keysection, this.KEY_SHOWDLG);


         display("CDKeyUtil.getKeyCodeFromFile(): Read line = " + m_CDKeyString);
         return m_CDKeyString;

      }

      catch(Exception e)
      {
          e.printStackTrace();
          display("CDKeyUtil.getKeyCodeFromFile() - Exception Error: " + e.toString());
          return null;
      }
      }

   // Reads the given license file and returns the CD key generated from it.
   // Returns null if the file is missing or cannot be read, else the CD key is also kept in the object.
   public String getKeyCodeFromLicenseFile(String licfile)
   {
      CBNetwarePersistLicense persistlicense = null;

      try
      {
         String licPath = licfile;
         // Same "file:" stripping as the ini reader; unlike that reader this method leaves
         // m_LicenseFilePath unchanged.
         if (licfile.startsWith("file:") )
             licPath = licfile.substring("file:".length()+1);

         File f = new File(licPath);
         if ( f == null ) return null;
         if ( f.exists() == false ) return null;

         display("CDKeyUtil.getKeyCodeFromLicenseFile(): Reading file " + licPath);
         persistlicense = new CBNetwarePersistLicense(licPath);
         // The key is regenerated from the license stored in the file, so a caller can validate it
         // like a typed key.
         m_CDKeyString = persistlicense.Read().GenerateCDKey();
         return m_CDKeyString;

      }

      catch(Exception e)
      {
          e.printStackTrace();
          display("CDKeyUtil.getKeyCodeFromLicenseFile() - Exception Error: " + e.toString());
          return null;
      }
      }

      void display(String s)
      {
        if ( productNode != null )
        {
		   productNode.display(s);
        }
      }

    /**
     * Maps a product type and major version to a product code; a version not listed keeps the
     * type's default, e.g. ("tloption", 7) gives 116, ("gwagent", 8) gives 49 and ("io", 7) gives
     * 0, as does any unknown type.
     */
    public int getLicenseProductCode( String proType, int verNum)
    {
        int prodCode = 0 ;

        if (proType.equalsIgnoreCase( PRODUCT_TYPE_BASE )){
        	if (verNum == 6){
        		prodCode = 89;
        	}
        	else if (verNum == 7){
        		prodCode = 105;
        	}
        	else if (verNum == 9){
        		prodCode = 144;
        	}
        } else if (proType.equalsIgnoreCase( PRODUCT_TYPE_GWAGENT )){
        	prodCode = 49;
        	if (verNum == 7){
        		prodCode = 115;
        	}
        	else if (verNum == 9){
        		prodCode = 139;
        	}
        } else if (proType.equalsIgnoreCase( PRODUCT_TYPE_IO )){
        	if (verNum == 9) {
        		prodCode = 143;
        	}
        } else if (proType.equalsIgnoreCase ( PRODUCT_TYPE_NWAGENT )){
        	prodCode = 2;
        	if (verNum == 6){
        		prodCode = 93;
        	}
        	else if (verNum == 9){
        		prodCode = 136;
        	}
        } else if (proType.equalsIgnoreCase( PRODUCT_TYPE_RAID )){
        	prodCode = 3;
        	if (verNum == 9){
        		prodCode = 148;
        	}
        } else if (proType.equalsIgnoreCase ( PRODUCT_TYPE_SAN )){
        	if (verNum == 7){
        		prodCode = 117;
        	}
        	else if (verNum == 9){
        		prodCode = 141;
        	}
        } else if (proType.equalsIgnoreCase( PRODUCT_TYPE_TLO )){
        	if (verNum == 6){
        		prodCode = 92;
        	}
        	else if (verNum == 7){
        		prodCode = 116;
        	}
        	else if (verNum == 9){
        		prodCode = 140;
        	}
        } else if (proType.equalsIgnoreCase( PRODUCT_TYPE_DRO )){
        	prodCode = 42;
        	if (verNum == 9){
        		prodCode = 142;
        	}
        }

        return prodCode;
    }

    /**
     * Inverse lookup used by validateLic: several codes share one type, 255 is the live trial type
     * and any code not listed gives null.
     */
    public String getProductType(int prodCode)
    {
        switch ( prodCode )
        {
          case 92: case 116:  case 140: case 159:
                return PRODUCT_TYPE_TLO;

          case 117: case 141: case 260:
                return PRODUCT_TYPE_SAN;

          case 143: case 158:
                return PRODUCT_TYPE_IO;

          case 42: case 119: case 142: case 156:
                return PRODUCT_TYPE_DRO;

          case 3: case 118: case 157:
                return PRODUCT_TYPE_RAID;

          case 49: case 115: case 139: case 262:
                return PRODUCT_TYPE_GWAGENT;

          case 2: case 93: case 136: case 264:
                return PRODUCT_TYPE_NWAGENT;

          case 1: case 53: case 54: case 89: case 90: case 91: case 102:
          case 105: case 112: case 113: case 114: case 144: case 147: case 154:
          case 155:
                return PRODUCT_TYPE_BASE;

          case 259:
                return PRODUCT_TYPE_MYSQL;

          case 255:
        	  	return PRODUCT_TYPE_LIVE_TRIAL;
 
          default :
                return null ;
        }
    }


   private boolean matchProdCodeProdType( int prodCode, String prodType )
   {
	   display("CDKeyUtil.matchProdCodeProdType(): Checking product code (="+ prodCode + 
			   ") in CD Key with product type (="+ prodType +")");
	   
      // The code's type is the receiver of equalsIgnoreCase, so the comparison ignores case in the
      // given type.
      if ( getProductType( prodCode ).equalsIgnoreCase( prodType ) )
      {
         display("CDKeyUtil.matchProdCodeProdType(): Product code and product type match");
         return true;
      }

      display("CDKeyUtil.matchProdCodeProdType(): Product code and product type do not match");
      return false;
   }

   public boolean  writeLicenseFile(String licNodename)
   {
       if ( globalLic == null ) return false;

      try
      {
         CBNetwarePersistLicense persistlicense = new CBNetwarePersistLicense();
		 // Uses the first destination location of the product node as the root for the license
		 // file path.
		 FileLocation destNode = productNode.getDestinationLocation(0).getFileLocation();
         char pathSep = destNode.getPathSeparator();
         String destPath = null;
         if ( licNodename == null )
         {
		   if (productNode.getProductType().equalsIgnoreCase("dro"))
		   {
		      display ("CDKeyUtil.writeLicenseFile(): Droption.dat not exist and this is dro setup");
			  destPath = destNode.getPath() + "\\" + DefaultLicenseFile;
		   }
		   else if (productNode.getProductType().equalsIgnoreCase("sanoption") ||
		            productNode.getProductType().equalsIgnoreCase("tloption") ||
		 		    productNode.getProductType().equalsIgnoreCase("io"))
		   {
		 	   destPath = destNode.getPath() + pathSep + "NLM" + pathSep + DefaultLicenseFile;
		   }
		   else
		   {
		      // Types other than dro and the sanoption, tloption and io options write under a
		      // LICENSE directory, e.g. <dest>/LICENSE/LICENSE.DAT when no name is given.
		      destPath = destNode.getPath() + pathSep + "LICENSE"+ pathSep + DefaultLicenseFile;
		   }
         }
         else
         {
		    if (productNode.getProductType().equalsIgnoreCase("dro"))
		    {
		       display ("CDKeyUtil.writeLicenseFile(): Droption.dat exist and this is dro setup");
			   destPath = destNode.getPath() + "\\" + licNodename;
		    } 
		    else if (productNode.getProductType().equalsIgnoreCase("sanoption") ||
		    	     productNode.getProductType().equalsIgnoreCase("tloption") ||
		    	 	 productNode.getProductType().equalsIgnoreCase("io"))
		    {
		    	 destPath = destNode.getPath() + pathSep + "NLM" + pathSep + licNodename;
		    }
		    else
		    {
		       destPath = destNode.getPath() + pathSep + "License" + pathSep + licNodename;
		    }
         }
        
         display("CDKeyUtil.writeLicenseFile(): server path = " + destPath);
         String destLicenseFileLocal = convertNWToDosPath(destPath);  // make NetWare path to DOS path
         display("CDKeyUtil.writeLicenseFile(): Writing license file " + destLicenseFileLocal);
         persistlicense.SetFileName(destLicenseFileLocal);
         persistlicense.Write(globalLic);
         return true;
      }

      catch(Exception e)
      {
          e.printStackTrace();
          display("CDKeyUtil.writeLicenseFile() - Exception Error: " + e.toString());
          return false;
      }
   }


   /**
    * Only six types are renamed, e.g. "sanoption" to "sano"; any other type, such as "raidoption",
    * is used unchanged as the section name.
    */
   public String getCDKeyIniSection( String prodType)
   {
     if ( prodType.equalsIgnoreCase( PRODUCT_TYPE_BASE ) )
          return CDKEY_INI_SECTION_BASE;
     if ( prodType.equalsIgnoreCase( PRODUCT_TYPE_DRO ) )
          return CDKEY_INI_SECTION_DROPTION;
     if ( prodType.equalsIgnoreCase( PRODUCT_TYPE_IO ) )
          return CDKEY_INI_SECTION_IOPTION;
     if ( prodType.equalsIgnoreCase( PRODUCT_TYPE_SAN ) )
           return CDKEY_INI_SECTION_SANOPTION;
     if ( prodType.equalsIgnoreCase( PRODUCT_TYPE_TLO ) )
           return CDKEY_INI_SECTION_TLOPTION;
     if ( prodType.equalsIgnoreCase( PRODUCT_TYPE_GWAGENT ) )
           return CDKEY_INI_SECTION_GWAGENT;
     return prodType;
   }

    public String convertNWToDosPath( String path )
    {
       String result = null;
       String prefix_slash = "/";
       String server = new String();
       String DosDirPath = new String();

       int pos1 = 0;
       int pos2 = 0;
       do
       {

        if ( path.toLowerCase().startsWith( "netware://Servers".toLowerCase() ) )
        {
            int posFS = path.indexOf("FileSystem");
            server = path.substring("netware://Servers".length() + prefix_slash.length(), posFS - prefix_slash.length());
            String volumepath = path.substring(posFS + "FileSystem".length() + prefix_slash.length());
            int posVolEnd = volumepath.indexOf(prefix_slash, prefix_slash.length() );
            String VolumeName = volumepath.substring(0, posVolEnd);
            volumepath = volumepath.substring(posVolEnd + prefix_slash.length() );

            DosDirPath = "\\\\" + server + "\\" + VolumeName;
            path = volumepath;
        }
        else
        {
            if ( path.toLowerCase().startsWith( "file:".toLowerCase()) == false )
              break;

            // First step is to remove "file:" from string
            int posStartPath = ("file:".length() + prefix_slash.length()) + 1;
            int PosRootVolEnd = path.indexOf( prefix_slash, posStartPath);
            if ( PosRootVolEnd < 0 ) break;
            String RootVol = path.substring( "file:".length() + prefix_slash.length() , PosRootVolEnd);
            path = path.substring( PosRootVolEnd + prefix_slash.length());

            DosDirPath = RootVol;
        }

        pos1 = 1; // Skip first character of file name

        // Appends each slash-separated segment with a backslash; for "dir/x.dat" after prefix "C:"
        // the result is "C:\dir\x.dat". Searching from index 1 keeps a leading slash inside the
        // first segment.
        do
        {
           pos2 = path.indexOf( prefix_slash, pos1);

           if ( pos2 < 0 )
           {
              DosDirPath = DosDirPath + "\\" + path;
              result = DosDirPath;
              break;
           }
           DosDirPath = DosDirPath + "\\" + path.substring(0, pos2);
           path = path.substring( pos2+1);
           pos1 = 1;

        }while( true );

        display("CDKeyUtil.convertNWToDosPath(): Converted Dos Dir path = " + result);

        }while(false);

        return result;
    }

    /**
     * Returns the first name in the directory listing whose name ends with the extension, ignoring
     * case; the listing order is not defined, and a missing or unreadable directory gives null.
     */
    public static String getPriorASLicenseFile(String directory, String extension)
    {
       String result = null;

       File file = new File(directory);
       String[] list = file.list();
       int list_ct = (list != null ? list.length : 0);
       for (int i = 0; i < list_ct; i++)
       {
           if (list[i].toLowerCase().endsWith(extension.toLowerCase()))
           {
               result = list[i];
               break;
           }

       }


       return result;

    }


    public static CBNetwareLicense getLicenseObjFromServer(ARCserveCommon nodeInfo)
    {
           return getLicenseObjFromServer(nodeInfo, false);
    }

    /**
     * Finds the license file that the installed product keeps on the destination and reads it; any
     * failure along the way returns null rather than throwing.
     */
    public static CBNetwareLicense getLicenseObjFromServer(ARCserveCommon nodeInfo, boolean checkPriorLicense)
    {
           CBNetwarePersistLicense persistlicense = null;
           CBNetwareLicense license = null;
           String licFile = "";

           try
           {
                // Getting License path from servername and path
                InstallLocation iloc = (InstallLocation) nodeInfo.getDestinationLocation(0);

                boolean isLocal = iloc.isLocalPath();
                String location = iloc.getFullPath();
                String newLicensePath = "";

                // Installing to itself
                if ( isLocal )
                {
                   // For a location "file:/C:/ARCSERVE", tmp is "C:/ARCSERVE"; cutting one
                   // character before the slash and adding ":" back gives "C:\ARCSERVE".
                   String tmp = location.substring(location.indexOf("file:") + 6);
                   int Lastindex = tmp.indexOf('/');
                   newLicensePath = tmp.substring(0, Lastindex - 1) + ":" + "\\" + tmp.substring(Lastindex+1);
                }
                else // Remote Installation
                {
                   // For a remote path ".../FileSystem/SYS/ARCSERVE" on server SRV1 this gives
                   // "\\SRV1\SYS\ARCSERVE".
                   String tmp = iloc.getPath();
                   int SysVol = tmp.indexOf("FileSystem");
                   tmp = iloc.getPath().substring(SysVol + "FileSystem".length() + 1);
                   int Lastindex = tmp.indexOf('/');
                   newLicensePath = "\\\\" + iloc.getServerName() + "\\" + tmp.substring(0, Lastindex) + "\\" + tmp.substring(Lastindex+1);
                }

                licFile = "";
                if (nodeInfo.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_BASE) == true)
                {
                   if (checkPriorLicense == true)
                   {
                      // For the base product, a readable license in the first *.lic file under
                      // LICENSE wins over license.dat; a read failure there falls through to
                      // license.dat.
                      String prior = getPriorASLicenseFile(newLicensePath + "\\LICENSE\\", ".lic");
                      if (prior != null)
                      {
                         // Trying to read the existing prior license file
                         CBNetwareLicense lic = null;
                         try
                         {
                             String priorlicenseFile = newLicensePath + "\\LICENSE\\" + prior;
                             persistlicense = new CBNetwarePersistLicense(priorlicenseFile);
                             lic = persistlicense.Read();
                         }
                         catch(Exception e2)
                         {
                             lic = null;
                         }

                         if (lic != null)
                         {
                             return lic;
                         }
                      }
                   }
                   licFile = newLicensePath + "\\LICENSE\\license.dat";
                }

                // The option types each read their own file; a type listed neither here nor as
                // base leaves licFile empty before it is read.
                if (nodeInfo.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_SAN) == true)
                   licFile = newLicensePath + "\\NLM\\elo.dat";
                else if (nodeInfo.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_TLO) == true)
                   licFile = newLicensePath + "\\NLM\\changer.dat";
                else if (nodeInfo.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_IO) == true)
                   licFile = newLicensePath + "\\NLM\\Image.dat";
                else if (nodeInfo.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_DRO) == true)
                   licFile = newLicensePath + "\\droption.dat";
                else if (nodeInfo.getProductType().equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_GWAGENT) == true)
                   licFile = newLicensePath + "\\license\\gwagent.dat";

                persistlicense = new CBNetwarePersistLicense(licFile);
                license = persistlicense.Read();
          }
          catch(Exception e)
          {
             license = null;
          }

          return license;

    }

}
