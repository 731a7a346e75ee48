/*
 * Converts between a license object and its fixed 608-byte file record. Writing builds the record,
 * computes the license and serial-number checksums, then encrypts. Reading copies raw bytes,
 * decrypts, verifies both checksums with TestCRC and only then builds a license. Every method
 * works on the one shared byte buffer, so these orders matter: checksums are taken over plaintext,
 * and the serial number and its checksum stay unencrypted in the file.
 */
package com.ca.arcserve.netware.license;

import java.io.UnsupportedEncodingException;

/**
 * This class is used internally to lay out a license in its binary file form.
 */
class CLaidOutLicense {
    
    /**
     * Fields lie back to back, each offset being the previous offset plus its length; for example
     * the serial number starts at 16 + 8*4 = 48 and the OEM name at 48 + 32 = 80. Integers are
     * 4-byte little-endian, and strings are ISO-8859-1 padded with zero bytes.
     */
    public static final int LICENSE_SIGNATURE_OFFSET = 0;
    public static final int LICENSE_SIGNATURE_LENGTH = 16;
    
    public static final int USER_LEVEL_OFFSET = LICENSE_SIGNATURE_OFFSET + LICENSE_SIGNATURE_LENGTH;
    public static final int  USER_LEVEL_LENGTH= 4;
    
    public static final int LICENSE_VERSION_OFFSET = USER_LEVEL_OFFSET + USER_LEVEL_LENGTH;
    public static final int LICENSE_VERSION_LENGTH = 4 ;
    
    public static final int LICENSE_FLAGS_OFFSET = LICENSE_VERSION_OFFSET + LICENSE_VERSION_LENGTH;
    public static final int LICENSE_FLAGS_LENGTH = 4 ;
    
    public static final int PRODUCT_TYPE_OFFSET = LICENSE_FLAGS_OFFSET + LICENSE_FLAGS_LENGTH;
    public static final int PRODUCT_TYPE_LENGTH = 4 ;
    
    public static final int PRODUCT_TYPE_VERSION_OFFSET = PRODUCT_TYPE_OFFSET + PRODUCT_TYPE_LENGTH;
    public static final int PRODUCT_TYPE_VERSION_LENGTH = 4 ;
    
    public static final int EXPIRATION_DAYS_OFFSET = PRODUCT_TYPE_VERSION_OFFSET + PRODUCT_TYPE_VERSION_LENGTH;
    public static final int EXPIRATION_DAYS_LENGTH = 4 ;
    
    public static final int LICENSE_CRC_OFFSET = EXPIRATION_DAYS_OFFSET + EXPIRATION_DAYS_LENGTH;
    public static final int LICENSE_CRC_LENGTH = 4 ;
    
    public static final int SERIAL_NUMBER_CRC_OFFSET = LICENSE_CRC_OFFSET + LICENSE_CRC_LENGTH;
    public static final int SERIAL_NUMBER_CRC_LENGTH = 4 ;
    
    public static final int PRODUCT_SERIAL_NUMBER_OFFSET = SERIAL_NUMBER_CRC_OFFSET + SERIAL_NUMBER_CRC_LENGTH;
    public static final int PRODUCT_SERIAL_NUMBER_LENGTH = 32 ;
    
    public static final int OEM_NAME_OFFSET = PRODUCT_SERIAL_NUMBER_OFFSET + PRODUCT_SERIAL_NUMBER_LENGTH;
    public static final int OEM_NAME_LENGTH = 64 ;
    
    public static final int PRODUCT_NAME_OFFSET = OEM_NAME_OFFSET + OEM_NAME_LENGTH;
    public static final int PRODUCT_NAME_LENGTH = 64 ;
    
    public static final int LICENSEE_NAME_OFFSET = PRODUCT_NAME_OFFSET + PRODUCT_NAME_LENGTH;
    public static final int LICENSEE_NAME_LENGTH = 64 ;

    public static final int RESERVED_OFFSET = LICENSEE_NAME_OFFSET + LICENSEE_NAME_LENGTH;
    public static final int RESERVED_LENGTH = 240 ;

    public static final int VALIDATE_SIGNATURE_OFFSET = RESERVED_OFFSET + RESERVED_LENGTH;
    public static final int VALIDATE_SIGNATURE_LENGTH = 4;
    
    public static final int VALIDATION_FLAGS_OFFSET = VALIDATE_SIGNATURE_OFFSET + VALIDATE_SIGNATURE_LENGTH;
    public static final int VALIDATION_FLAGS_LENGTH = 4;
    
    public static final int RESERVED2_OFFSET = VALIDATION_FLAGS_OFFSET + VALIDATION_FLAGS_LENGTH;
    public static final int RESERVED2_LENGTH = 16;
    
    public static final int NUMBER_OF_DRIVES_OFFSET = RESERVED2_OFFSET + RESERVED2_LENGTH;
    public static final int NUMBER_OF_DRIVES_LENGTH = 4;
    
    public static final int NUMBER_OF_CHANGERS_OFFSET = NUMBER_OF_DRIVES_OFFSET + NUMBER_OF_DRIVES_LENGTH;
    public static final int NUMBERS_OF_CHANGERS_LENGTH = 4;
    
    public static final int RESERVED3_OFFSET = NUMBER_OF_CHANGERS_OFFSET + NUMBERS_OF_CHANGERS_LENGTH;
    public static final int RESERVED3_LENGTH = 64;    
    
	/**
	 * Sums to 608, the size of one record; a multi-license file is these records back to back, so
	 * readers skip and fill buffers in steps of this size.
	 */
	public static final int TOTAL_BYTE_COUNT = RESERVED3_OFFSET + RESERVED3_LENGTH;
	
	public static final String LICENSE_SIGNATURE = "CHEYENNELICENSE";
	public static final int VALIDATE_SIGNATURE = 0x11111111;

    public static final int ENCRYPTION_XOR_MASK1 = 0x23;
    public static final int ENCRYPTION_XOR_MASK2 = 0x71;
	
	/**
	 * Starts all zero, so any field a constructor does not set stays zero, and shorter strings get
	 * their zero padding from it.
	 */
	private byte[] m_cLicBytes = new byte[TOTAL_BYTE_COUNT];
	
	public static byte[] encryptionPattern = null;
	public static byte[] decryptionPattern = null;
	
	static {
	    try {
	    	encryptionPattern = new String("GRUMPYDOPEYHAPPY").getBytes("US-ASCII");
	    	decryptionPattern = new String("GRUMPYDOPEYHAPPY").getBytes("US-ASCII");
	    }
	    catch (UnsupportedEncodingException e) {
	    }
	}
	
	/**
	 * Flags, licensee name, drive and changer counts and the reserved areas stay zero. Each string
	 * value must fit its field, because SetBytes does not truncate.
	 */
	public CLaidOutLicense(CBNetwareLicense lic) {
		SetBytes(LICENSE_SIGNATURE_OFFSET, LICENSE_SIGNATURE);
		SetBytes(USER_LEVEL_OFFSET, lic.GetUserLevel());
		SetBytes(LICENSE_VERSION_OFFSET, lic.GetLicenseVersion());
		SetBytes(EXPIRATION_DAYS_OFFSET, lic.GetExpirationDays());
		SetBytes(PRODUCT_SERIAL_NUMBER_OFFSET, lic.GetProductSerialNo());
		SetBytes(OEM_NAME_OFFSET, lic.GetOEMCodeString());
		SetBytes(PRODUCT_NAME_OFFSET, lic.GetProductCodeString());
		SetBytes(PRODUCT_TYPE_OFFSET, lic.GetProductCode());
		SetBytes(VALIDATE_SIGNATURE_OFFSET, VALIDATE_SIGNATURE);
	}
	
	/**
	 * Copies exactly TOTAL_BYTE_COUNT bytes, so the caller may reuse its array for the next
	 * record, as the multi-license reader does; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public CLaidOutLicense(byte[] licBytes) {
		for (int i = 0; i < TOTAL_BYTE_COUNT; i++) {
			m_cLicBytes[i] = licBytes[i];
		}
	}
	
    /**
     * The checksum therefore covers every byte except the serial number and the two checksum
     * fields. The ISO-8859-1 string maps each byte to exactly one character, so all 608 bytes
     * reach the checksum unchanged.
     */
    public int SetLicenseCRC(int iProductMask) {
        /**
         * Preserve the serial number and the serial number CRC, then zero the
         * serial number and both CRC fields. With the bytes thusly arranged,
         * call the product checksum, restore the serial number and its CRC
         * and store the new license CRC.
         */
    	
        String strSerialNumber = GetString(PRODUCT_SERIAL_NUMBER_OFFSET, PRODUCT_SERIAL_NUMBER_LENGTH);
        int iSerialNumberCRC = GetInt(SERIAL_NUMBER_CRC_OFFSET);

		SetBytes(PRODUCT_SERIAL_NUMBER_OFFSET, (byte)0, PRODUCT_SERIAL_NUMBER_LENGTH);
		SetBytes(SERIAL_NUMBER_CRC_OFFSET, 0);
		SetBytes(LICENSE_CRC_OFFSET, 0);

		int iLicenseCRC = 0;

		try {
	        iLicenseCRC = CBNetwareLicense.CSSCheckSum(new String(m_cLicBytes, "ISO-8859-1"), iProductMask);
		}
		catch (UnsupportedEncodingException e) {
		}

		SetBytes(PRODUCT_SERIAL_NUMBER_OFFSET, strSerialNumber);
		SetBytes(SERIAL_NUMBER_CRC_OFFSET, iSerialNumberCRC);
		SetBytes(LICENSE_CRC_OFFSET, iLicenseCRC);
		
		return iLicenseCRC;
	}
	
	/**
	 * Taken over the whole 32-character serial field, trailing zero bytes included; the result is
	 * stored in the record and also returned.
	 */
	public int SetSerialNumberCRC(int iProductMask) {
		SetBytes(SERIAL_NUMBER_CRC_OFFSET, 0);
		int iSerialNumberCRC = CBNetwareLicense.CSSCheckSum(GetString(PRODUCT_SERIAL_NUMBER_OFFSET, PRODUCT_SERIAL_NUMBER_LENGTH), 8);
		SetBytes(SERIAL_NUMBER_CRC_OFFSET, iSerialNumberCRC);
		return iSerialNumberCRC;
	}


	/**
	 * Scrambles the plaintext record in place. The serial number and its checksum are saved before
	 * the loop and written back after it, so they remain readable in the file.
	 */
	public void Encrypt() {
		String strSerialNumber = GetString(PRODUCT_SERIAL_NUMBER_OFFSET, PRODUCT_SERIAL_NUMBER_LENGTH);
		int iSerialNumberCRC = GetInt(SERIAL_NUMBER_CRC_OFFSET);

		for (int i = 0; i < m_cLicBytes.length; i++) {
		    // Byte arithmetic wraps modulo 256: byte v at index i becomes ((v + pattern[i & 0xf] +
		    // i) & 0xff) ^ 0x23, and Decrypt undoes the two steps in reverse order.
		    m_cLicBytes[i] += ((encryptionPattern[i & 0xf]) + i);
	        m_cLicBytes[i] ^= ENCRYPTION_XOR_MASK1;
		}

		SetBytes(PRODUCT_SERIAL_NUMBER_OFFSET, strSerialNumber);
		SetBytes(SERIAL_NUMBER_CRC_OFFSET, iSerialNumberCRC);
	}

	/**
	 * Expects bytes produced by Encrypt; the serial number and its checksum are read before the
	 * loop because they are stored unencrypted.
	 */
	public void Decrypt() {
		String strSerialNumber = GetString(PRODUCT_SERIAL_NUMBER_OFFSET, PRODUCT_SERIAL_NUMBER_LENGTH);
		int iSerialNumberCRC = GetInt(SERIAL_NUMBER_CRC_OFFSET);

		for (int i = 0; i < m_cLicBytes.length; i++) {
	        m_cLicBytes[i] ^= ENCRYPTION_XOR_MASK1;
		    m_cLicBytes[i] -= ((encryptionPattern[i & 0xf]) + i);
		}

		SetBytes(PRODUCT_SERIAL_NUMBER_OFFSET, strSerialNumber);
		SetBytes(SERIAL_NUMBER_CRC_OFFSET, iSerialNumberCRC);
	}
	
	/**
	 * Must run after Decrypt, because both checksums are computed over plaintext; either mismatch
	 * throws LICENSE_FILE_TAMPERED.
	 */
	public void TestCRC() throws CBNetwareLicenseException {
		// Java evaluates the left operand first, so the stored checksum is read before
		// SetLicenseCRC overwrites that field with the recomputed value.
		if (GetInt(LICENSE_CRC_OFFSET) != SetLicenseCRC(8))
			throw new CBNetwareLicenseException(CBNetwareLicenseException.LICENSE_FILE_TAMPERED);
        String strSNO = GetString(PRODUCT_SERIAL_NUMBER_OFFSET, PRODUCT_SERIAL_NUMBER_LENGTH);
        if (GetInt(SERIAL_NUMBER_CRC_OFFSET) != CBNetwareLicense.CSSCheckSum(strSNO, 8))
			throw new CBNetwareLicenseException(CBNetwareLicenseException.LICENSE_FILE_TAMPERED);
	}
	
	/**
	 * Little-endian: 0x01020304 is stored as the bytes 04 03 02 01.
	 */
	public void SetBytes(int iOffset, int iValue) {
		m_cLicBytes[iOffset + 0] = (byte)(iValue);
		m_cLicBytes[iOffset + 1] = (byte)(iValue >> 8);
		m_cLicBytes[iOffset + 2] = (byte)(iValue >> 16);
		m_cLicBytes[iOffset + 3] = (byte)(iValue >> 24);
	}

	/**
	 * Writes one byte per character and leaves the bytes after the string untouched; the caller
	 * must keep the string within its field, or the extra bytes land in the next field.
	 */
	public void SetBytes(int iOffset, String str) {
	    try {
		byte[] b = str.getBytes("ISO-8859-1");
		for (int z = 0; z < b.length; z++)
			m_cLicBytes[iOffset + z] = b[z];
	    }
	    catch (UnsupportedEncodingException e) {
	    }
	}
	
	public void SetBytes(int iOffset, byte ch, int iLen) {
		for (int i = 0; i < iLen; i++) {
			m_cLicBytes[iOffset + i] = ch;
		}
	}

	/**
	 * Masking each shifted byte stops sign extension: a stored byte 0x80 adds 0x80, not
	 * 0xFFFFFF80, so GetInt returns exactly what SetBytes stored.
	 */
	public int GetInt(int iOffset) {
		int iValue = 0;
		iValue |= (m_cLicBytes[iOffset] & 0x000000ff);
		iValue |= ((m_cLicBytes[iOffset + 1] << 8) & 0x0000ff00);
		iValue |= ((m_cLicBytes[iOffset + 2] << 16) & 0x00ff0000);
		iValue |= ((m_cLicBytes[iOffset + 3] << 24) & 0xff000000);
		return iValue;
	}

	/**
	 * Always returns iMaxLen characters, zero bytes included; callers strip the padding with
	 * TrimString.
	 */
	public String GetString(int iBaseOffset, int iMaxLen) {
		String str = null;
		try {
		    str = new String(m_cLicBytes, iBaseOffset, iMaxLen, "ISO-8859-1");
		}
		catch (UnsupportedEncodingException e) {
		}
		return str;
	}


	/**
	 * Hands out the internal buffer itself, so changes made through it alter this record.
	 */
	public byte[] GetBytes() {
		return m_cLicBytes;
	}
	
	/**
	 * Only the serial number, user level, version, product code and OEM name are passed on; call
	 * this after Decrypt and TestCRC.
	 */
	public CBNetwareLicense CreateLicense() throws CBNetwareLicenseException {
		String strSerialNumber = GetString(PRODUCT_SERIAL_NUMBER_OFFSET, PRODUCT_SERIAL_NUMBER_LENGTH);
		int iUserLevel = GetInt(USER_LEVEL_OFFSET);
		int iLicenseVersion = GetInt(LICENSE_VERSION_OFFSET);
		int iProductCode = GetInt(PRODUCT_TYPE_OFFSET);
		String strOEMName = GetString(OEM_NAME_OFFSET, OEM_NAME_LENGTH);

		return new CBNetwareLicense(TrimString(strSerialNumber), iUserLevel, iLicenseVersion, iProductCode, TrimString(strOEMName));
	}
	
	/**
	 * Cuts at the first zero character: ABC followed by 29 zero bytes yields ABC, and a string
	 * without a zero is returned whole.
	 */
	private static String TrimString(String str) {
		int iIndex = str.indexOf(0);
		if (iIndex != -1)
			str = str.substring(0, iIndex);
		return str;
	}

	/**
	 * Prints every named field to standard output in layout order without decrypting, so values
	 * are readable only on plaintext bytes.
	 */
	public void DumpLayout() {
		System.out.println("Signature: " + GetString(LICENSE_SIGNATURE_OFFSET, LICENSE_SIGNATURE_LENGTH));
		System.out.println("User level: " + GetInt(USER_LEVEL_OFFSET));
		System.out.println("License version: " + GetInt(LICENSE_VERSION_OFFSET));
		System.out.println("License flags: " + GetInt(LICENSE_FLAGS_OFFSET));
		System.out.println("Product type: " + GetInt(PRODUCT_TYPE_OFFSET));
		System.out.println("Product type version: " + GetInt(PRODUCT_TYPE_VERSION_OFFSET));
		System.out.println("Expiration days: " + GetInt(EXPIRATION_DAYS_OFFSET));
		System.out.println("License CRC: " + GetInt(LICENSE_CRC_OFFSET));
		System.out.println("SNO CRC: " + GetInt(SERIAL_NUMBER_CRC_OFFSET));
		System.out.println("Product sno: " + GetString(PRODUCT_SERIAL_NUMBER_OFFSET, PRODUCT_SERIAL_NUMBER_LENGTH));
		System.out.println("OEM name: " + GetString(OEM_NAME_OFFSET, OEM_NAME_LENGTH));
		System.out.println("Product name: " + GetString(PRODUCT_NAME_OFFSET, PRODUCT_NAME_LENGTH));
		System.out.println("Licensee name: " + GetString(LICENSEE_NAME_OFFSET, LICENSEE_NAME_LENGTH));
		System.out.println("Validation signature: " + GetInt(VALIDATE_SIGNATURE_OFFSET));
		System.out.println("Validation flags: " + GetInt(VALIDATION_FLAGS_OFFSET));
		System.out.println("Number of drives: " + GetInt(NUMBER_OF_DRIVES_OFFSET));
		System.out.println("Number of changers: " + GetInt(NUMBER_OF_CHANGERS_OFFSET));
	}

}
