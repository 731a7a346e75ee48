/*
 * Carries a fixed error code as an exception. getMessage returns the code itself, while
 * getLocalizedMessage uses the code as a key into the message bundles, so every code constant
 * needs an entry in the base bundle.
 */
package com.ca.arcserve.netware.license;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This class is thrown when there are exceptions.
 * The getMessage method returns the exception code.
 * The getLocalizedMessage returns the localized string using the matching message bundle.
 */

public class CBNetwareLicenseException extends Exception {

	public static final String INVALID_USER_LEVEL = "INVALID_USER_LEVEL";
	public static final String INVALID_LICENSE_VERSION = "INVALID_LICENSE_VERSION";
	public static final String INVALID_OEM_CODE = "INVALID_OEM_CODE";
	public static final String INVALID_PRODUCT_CODE = "INVALID_PRODUCT_CODE";
	public static final String INVALID_OEM_STRING = "INVALID_OEM_STRING";
	public static final String INVALID_USER_LEVEL_STRING = "INVALID_USER_LEVEL_STRING";
	public static final String INVALID_LICENSE_VERSION_STRING = "INVALID_LICENSE_VERSION_STRING";
	public static final String INVALID_CD_KEY = "INVALID_CD_KEY";
	public static final String CD_KEY_TAMPERED = "CD_KEY_TAMPERED";
	public static final String LICENSE_FILE_TAMPERED = "LICENSE_FILE_TAMPERED";

    public CBNetwareLicenseException(String exCode) {
        m_exCode = exCode;
    }

    public String getMessage() {
        return m_exCode;
    }
    
    /**
     * An unknown code makes ResourceBundle.getString throw MissingResourceException; a key absent
     * from a localized bundle falls back to the base bundle's text.
     */
    public String getLocalizedMessage() {
        return m_exMessages.getString(m_exCode);
    }

    private String m_exCode;
    
    /**
     * Loaded once, when the class initializes, for the default locale at that moment; later
     * changes to the default locale do not switch the language.
     */
    private static ResourceBundle m_exMessages = ResourceBundle.getBundle("com.ca.arcserve.netware.license.CBNLicenseExceptionRS", Locale.getDefault());
}
