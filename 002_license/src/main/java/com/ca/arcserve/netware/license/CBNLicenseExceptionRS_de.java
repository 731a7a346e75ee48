package com.ca.arcserve.netware.license;

import java.util.ListResourceBundle;

/**
 * This class contains a resource bundle for the exceptions thrown by CBNetwareLicense class.
 */

public class CBNLicenseExceptionRS_de extends ListResourceBundle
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
		{ CBNetwareLicenseException.INVALID_USER_LEVEL , "Ungültige Benutzerebene"},
		{ CBNetwareLicenseException.INVALID_LICENSE_VERSION , "Ungültige Lizenzversion"},
		{ CBNetwareLicenseException.INVALID_OEM_CODE, "Ungültiger OEM-Code" },
		{ CBNetwareLicenseException.INVALID_PRODUCT_CODE, "Ungültiger Produktcode" },
		{ CBNetwareLicenseException.INVALID_OEM_STRING, "Ungültige OEM-Zeichenfolge" },
		{ CBNetwareLicenseException.INVALID_USER_LEVEL_STRING, "Ungültige Benutzerebenenzeichenfolge" },
		{ CBNetwareLicenseException.INVALID_LICENSE_VERSION_STRING, "Ungültige Lizenzversionszeichenfolge" },
		{ CBNetwareLicenseException.INVALID_CD_KEY, "CD-Schlüssel ist ungültig" },
        { CBNetwareLicenseException.CD_KEY_TAMPERED, "CD-Schlüssel wurde gefälscht" },
		{ CBNetwareLicenseException.LICENSE_FILE_TAMPERED, "Lizenzdatei wurde gefälscht" }
    };
}
