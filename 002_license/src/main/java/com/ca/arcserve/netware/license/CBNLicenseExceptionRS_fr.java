package com.ca.arcserve.netware.license;

import java.util.ListResourceBundle;

/**
 * This class contains a resource bundle for the exceptions thrown by CBNetwareLicense class.
 */

public class CBNLicenseExceptionRS_fr extends ListResourceBundle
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
		{ CBNetwareLicenseException.INVALID_USER_LEVEL , "Niveau utilisateur non valide"},
		{ CBNetwareLicenseException.INVALID_LICENSE_VERSION , "Version de licence non valide"},
		{ CBNetwareLicenseException.INVALID_OEM_CODE, "Code OEM non valide" },
		{ CBNetwareLicenseException.INVALID_PRODUCT_CODE, "Code produit non valide" },
		{ CBNetwareLicenseException.INVALID_OEM_STRING, "Chaîne OEM non valide" },
		{ CBNetwareLicenseException.INVALID_USER_LEVEL_STRING, "Chaîne de niveau utilisateur non valide" },
		{ CBNetwareLicenseException.INVALID_LICENSE_VERSION_STRING, "Chaîne de version de licence non valide" },
		{ CBNetwareLicenseException.INVALID_CD_KEY, "La clé d'activation n'est pas valide" },
		{ CBNetwareLicenseException.CD_KEY_TAMPERED, "La clé d'activation a été modifiée" },
        { CBNetwareLicenseException.LICENSE_FILE_TAMPERED, "Le fichier de licence a été modifié" }
    };
}
