package com.ca.arcserve.netware.license;

/**
 * The interface for license instances.
 */

public interface IBNetwareLicense {

    /**
     * @return the user level for the license.
     */
    public int GetUserLevel();
    
    public String GetUserLevelString();
    
    /**
     * Sets the user level for the license.
     * 
     * @param userLevel the user level to set.
     */
    public void SetUserLevel(int userLevel) throws CBNetwareLicenseException;
    
    /**
     * @return the license version for the license.
     */
    public int GetLicenseVersion();
    
    /**
     * @return the license version for the license as a string.
     */
    public String GetLicenseVersionString();
    
    /**
     * Sets the license version for the license.
     * 
     * @param licenseVersion the license version to set.
     */
    public void SetLicenseVersion(int licenseVersion) throws CBNetwareLicenseException;

    /**
     * Sets the license version for the license from a string.
     * @param licenseVersionStr the license version string to set.
     */
    public void SetLicenseVersionFromString(String licenseVersionStr) throws CBNetwareLicenseException;
    
    /**
     * @return the product code for the license.
     */
    public int GetProductCode();
    
    /**
     * @return the product code for the license as a string.
     */
    public String GetProductCodeString();
    
    /**
     * Sets the product code for the license.
     * 
     * @param productCode the product code to set.
     */
    public void SetProductCode(int productCode) throws CBNetwareLicenseException;
    
    /**
     * Sets the product code string for the license.
     * 
     * @param productCodeString the product code to set.
     */
    public void SetProductCodeFromString(String productCodeString) throws CBNetwareLicenseException;
    
    /**
     * @return the OEM code for the license.
     */
    public int GetOEMCode();
    
    /**
     * @return the OEM code for the license.
     */
    public String GetOEMCodeString();
    
    /**
     * Sets the OEM code for the license.
     * 
     * @param oemCode the OEM code to set.
     */
    public void SetOEMCode(int oemCode) throws CBNetwareLicenseException;
    
    /**
     * Sets the OEM strint code for the license.
     * @param oemCodeString the OEM code to set.
     */
    public void SetOEMCodeFromString(String oemCodeString) throws CBNetwareLicenseException;
    
    /**
     * @return the expiration days for the license.
     */
    public int GetExpirationDays();
    
    /**
     * @return the license serial number string for the license.
     */
    public String GetProductSerialNo();
    
    /**
     * Sets the product serial number for the license.
     * 
     * @param productSerialNo the serial number for the product.
     */
    public void SetProductSerialNo(String productSerialNo);

}
