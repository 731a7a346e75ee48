package com.ca.arcserve.netware.license;

import java.util.ListResourceBundle;

/**
 * This class contains a resource bundle for the exceptions thrown by CBNetwareLicense class.
 */

public class CBNLicenseExceptionRS extends ListResourceBundle
{
    public Object[][] getContents()
    {
        return m_contents;
    }
    
    // Use: To add an exception message, add a descriptive key to m_contents.
    // To localize, copy the key/value pair to a _xx file (xx is the ISO lang ID)
    // and localize but DONT change the keys

    static final Object[][] m_contents =
    {
		{ CBNetwareLicenseException.INVALID_USER_LEVEL , "Invalid user level"},
		{ CBNetwareLicenseException.INVALID_LICENSE_VERSION , "Invalid license version"},
		{ CBNetwareLicenseException.INVALID_OEM_CODE, "Invalid OEM code" },
		{ CBNetwareLicenseException.INVALID_PRODUCT_CODE, "Invalid product code" },
		{ CBNetwareLicenseException.INVALID_OEM_STRING, "Invalid OEM string" },
		{ CBNetwareLicenseException.INVALID_USER_LEVEL_STRING, "Invalid user level string" },
		{ CBNetwareLicenseException.INVALID_LICENSE_VERSION_STRING, "Invalid license version string" },
		{ CBNetwareLicenseException.INVALID_CD_KEY, "CD Key is invalid" },
        { CBNetwareLicenseException.CD_KEY_TAMPERED, "CD Key has been tampered" },
		{ CBNetwareLicenseException.LICENSE_FILE_TAMPERED, "License file has been tampered" }
    };
}
