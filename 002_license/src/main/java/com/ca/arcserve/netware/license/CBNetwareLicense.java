/*
 * Turns a license's fields into a 20-character CD key and back again. Reading a key upper-cases
 * it, passes each character through the substitution tables, gathers each field from its positions
 * with Pick, and parses and validates the fields. It then recomputes a CRC-32 checksum over the
 * key with its last two characters cleared and compares the low byte with the hex value those two
 * characters hold. GenerateCDKey runs the same steps in reverse with Place, so any key it produces
 * passes the constructor's checksum.
 */
package com.ca.arcserve.netware.license;

/**
 * A license, made from a 20-character CD key or from its fields.
 * <P>
 * Each field of the key sits at fixed positions, every character passed through a
 * symmetric substitution; the last two characters hold a checksum of the others.
 */
public class CBNetwareLicense implements IBNetwareLicense {

	private static final int KEY_LENGTH = 20;

	// a character found in one table stands for the one at the same index in the other
	private static final String SUBSTITUTION1 = "J0F3CEI7L2NPRVZYT6";
	private static final String SUBSTITUTION2 = "BXGK145H8MOQASD9UW";

	/**
	 * The six position tables cover each of the 20 key positions exactly once. A field's i-th
	 * character sits at the i-th listed position, so the serial's first character goes to position
	 * 5 and its last to position 0.
	 */
	private static final int[] SERIAL_POSITIONS = { 5, 9, 11, 17, 1, 13, 2, 0 };
	private static final int[] OEM_POSITIONS = { 6, 16, 7, 12 };
	private static final int[] PRODUCT_POSITIONS = { 10, 14, 4 };
	private static final int[] USER_LEVEL_POSITIONS = { 3, 15 };
	private static final int[] VERSION_POSITIONS = { 8 };
	private static final int[] CRC_POSITIONS = { 18, 19 };

	// user levels without a string here are written as two hexadecimal digits
	private static final String[] USER_LEVEL_STRINGS = { "U0", "U1", "U2", "U3", "U4", "U5", "U6", "U7", "U8", "U9", "UA", "I0", "I1", "I2" };
	/**
	 * Parallel to USER_LEVEL_STRINGS: the string at an index stands for the level at the same
	 * index. Neither 'U' nor 'I' is a hex digit, so these strings never clash with the two-digit
	 * hex form used for other levels.
	 */
	private static final int[] USER_LEVELS = { 4779, 9674, 30735, 61185, 61077, 20718, 26062, 20938, 33452, 57063, 19930, 2328, 2312, 4648 };

	// live-trial user levels and their days
	private static final int[] LIVE_TRIAL_LEVELS = { 2, 3, 4 };
	/**
	 * Parallel to LIVE_TRIAL_LEVELS: level 3, at index 1, gives 90 days.
	 */
	private static final int[] LIVE_TRIAL_DAYS = { 60, 90, 180 };

	private static final String VERSION_STRINGS = "0123456789ABXYZ";
	/**
	 * Parallel to VERSION_STRINGS, with the character and the value at the same index: "9" stands
	 * for 9 and "A" for 10.
	 */
	private static final int[] VERSIONS = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 31573, 47445, 48059 };

	private static final String[] OEM_STRINGS = { "CHEY", "CMPQ", "IBM0", "HEWP", "UNIS", "NEC0", "DEC0", "INTL", "NETF", "EMER" };

	private static final int CRC32_POLYNOMIAL = 0xEDB88320;
	private static final int[] CRC_TABLE = new int[256];

	static {
		for (int i = 0; i < CRC_TABLE.length; i++) {
			int r = i;
			// Builds the usual reflected CRC-32 table: each byte value is shifted right eight
			// times, and the polynomial is XOR-ed in whenever the bit shifted out is 1.
			for (int j = 0; j < 8; j++)
				r = (r & 1) != 0 ? (r >>> 1) ^ CRC32_POLYNOMIAL : r >>> 1;
			CRC_TABLE[i] = r;
		}
	}

	/**
	 * Creates a license from a CD key.
	 *
	 * @param key the 20-character CD key.
	 * @exception CBNetwareLicenseException if the key is short, holds a character outside
	 * the key alphabet, names an unknown field value or fails its checksum.
	 */
	public CBNetwareLicense(String key) throws CBNetwareLicenseException {
		// A longer key is accepted; only its first 20 characters are read.
		if (key == null || key.length() < KEY_LENGTH)
			throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_CD_KEY);

		// keyChars keeps the upper-cased raw characters for the checksum, while fields holds their
		// substituted values.
		char[] keyChars = key.toUpperCase().substring(0, KEY_LENGTH).toCharArray();
		char[] fields = new char[KEY_LENGTH];
		for (int i = 0; i < KEY_LENGTH; i++) {
			fields[i] = Substitute(keyChars[i]);
			// Substitute returns 0 for a character found in neither table, such as a dash.
			if (fields[i] == 0)
				throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_CD_KEY);
		}

		// The fields are checked in this order, so a key with several bad fields reports the first
		// one: OEM, then product, user level, version, and last the checksum.
		SetOEMCodeFromString(Pick(fields, OEM_POSITIONS));
		SetProductCodeFromString(Pick(fields, PRODUCT_POSITIONS));
		String userLevelStr = Pick(fields, USER_LEVEL_POSITIONS);
		int i = IndexOf(USER_LEVEL_STRINGS, userLevelStr);
		// A user level is either a listed two-character string, mapped to its number, or two hex
		// digits giving 0 to 255.
		m_userLevel = i != -1 ? USER_LEVELS[i] : ParseHex(userLevelStr, 2, CBNetwareLicenseException.INVALID_USER_LEVEL_STRING);
		SetLicenseVersionFromString(Pick(fields, VERSION_POSITIONS));

		// the checksum covers the key with its own two characters cleared
		int crc = ParseHex(Pick(fields, CRC_POSITIONS), 2, CBNetwareLicenseException.INVALID_CD_KEY);
		keyChars[CRC_POSITIONS[0]] = 0;
		keyChars[CRC_POSITIONS[1]] = 0;
		// The checksum starts from 8 and only its low byte counts; GenerateCDKey computes the same
		// value.
		if ((CSSCheckSum(new String(keyChars), 8) & 0xff) != crc)
			throw new CBNetwareLicenseException(CBNetwareLicenseException.CD_KEY_TAMPERED);

		// The serial is stored only after every check has passed.
		m_productSerialNo = Pick(fields, SERIAL_POSITIONS);
	}

	/**
	 * Creates a license from its fields.
	 *
	 * @exception CBNetwareLicenseException if a field value is unknown.
	 */
	public CBNetwareLicense(String serial, int userLevel, int licenseVersion, int productCode, String oemName) throws CBNetwareLicenseException {
		// Each setter validates its value except SetProductSerialNo, which stores the serial as
		// given.
		SetProductSerialNo(serial);
		SetUserLevel(userLevel);
		SetLicenseVersion(licenseVersion);
		SetProductCode(productCode);
		SetOEMCodeFromString(oemName);
	}

	/**
	 * @return the CD key of this license.
	 */
	public String GenerateCDKey() {
		char[] fields = new char[KEY_LENGTH];
		// Place reads one character per position, so a serial with fewer than eight characters
		// makes it throw. Only the first eight characters go into the key, and a character missing
		// from the substitution tables comes out as '\0'.
		Place(fields, SERIAL_POSITIONS, m_productSerialNo);
		Place(fields, OEM_POSITIONS, GetOEMCodeString());
		Place(fields, PRODUCT_POSITIONS, GetProductCodeString());
		Place(fields, USER_LEVEL_POSITIONS, GetUserLevelString());
		Place(fields, VERSION_POSITIONS, GetLicenseVersionString());

		char[] keyChars = new char[KEY_LENGTH];
		// Positions 18 and 19 of fields are still '\0' here, which Substitute maps to 0. The two
		// stores below make the clearing explicit, so the checksum sees the same input the
		// constructor checks.
		for (int i = 0; i < KEY_LENGTH; i++)
			keyChars[i] = Substitute(fields[i]);
		keyChars[CRC_POSITIONS[0]] = 0;
		keyChars[CRC_POSITIONS[1]] = 0;
		// The low byte becomes two upper-case hex digits (0x3C gives "3C"). They are placed as
		// plain field characters and then substituted like the rest.
		Place(fields, CRC_POSITIONS, String.format("%02X", CSSCheckSum(new String(keyChars), 8) & 0xff));
		for (int i = 0; i < CRC_POSITIONS.length; i++)
			keyChars[CRC_POSITIONS[i]] = Substitute(fields[CRC_POSITIONS[i]]);
		return new String(keyChars);
	}

	/**
	 * Computes the CRC32 table checksum of a string, starting from the given value.
	 */
	public static int CSSCheckSum(String str, int checkSum) {
		// Only the low eight bits of each character take part, because the XOR is masked with
		// 0xff. No initial or final inversion is applied, so the result depends on the starting
		// value passed in.
		for (int i = 0; i < str.length(); i++)
			checkSum = (checkSum >>> 8) ^ CRC_TABLE[(checkSum ^ str.charAt(i)) & 0xff];
		return checkSum;
	}

	public int GetUserLevel() {
		return m_userLevel;
	}

	public String GetUserLevelString() {
		int i = IndexOf(USER_LEVELS, m_userLevel);
		// Level 30735 is at index 2 and gives "U2"; level 3 is not listed and gives "03".
		return i != -1 ? USER_LEVEL_STRINGS[i] : String.format("%02X", m_userLevel);
	}

	public void SetUserLevel(int userLevel) throws CBNetwareLicenseException {
		// A level is accepted when it is listed or fits in two hex digits, 0 to 255.
		if (IndexOf(USER_LEVELS, userLevel) == -1 && (userLevel < 0 || userLevel > 0xff))
			throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_USER_LEVEL);
		m_userLevel = userLevel;
	}

	public int GetLicenseVersion() {
		return m_licenseVersion;
	}

	public String GetLicenseVersionString() {
		// Setters store only values from VERSIONS, and the field's default 0 is itself listed, so
		// the index found is never -1.
		return String.valueOf(VERSION_STRINGS.charAt(IndexOf(VERSIONS, m_licenseVersion)));
	}

	public void SetLicenseVersion(int licenseVersion) throws CBNetwareLicenseException {
		if (IndexOf(VERSIONS, licenseVersion) == -1)
			throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_LICENSE_VERSION);
		m_licenseVersion = licenseVersion;
	}

	public void SetLicenseVersionFromString(String licenseVersionStr) throws CBNetwareLicenseException {
		// Only a single character is accepted, matched case-insensitively: "a" gives 10.
		int i = licenseVersionStr == null || licenseVersionStr.length() != 1 ? -1 : VERSION_STRINGS.indexOf(licenseVersionStr.toUpperCase());
		if (i == -1)
			throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_LICENSE_VERSION_STRING);
		m_licenseVersion = VERSIONS[i];
	}

	public int GetProductCode() {
		return m_productCode;
	}

	public String GetProductCodeString() {
		// Three hex digits, zero-padded: 264 gives "108", which SetProductCodeFromString parses
		// back to 264.
		return String.format("%03X", m_productCode);
	}

	public void SetProductCode(int productCode) throws CBNetwareLicenseException {
		// 0xfff is the largest value that three hex digits can hold.
		if (productCode < 0 || productCode > 0xfff)
			throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_PRODUCT_CODE);
		m_productCode = productCode;
	}

	public void SetProductCodeFromString(String productCodeString) throws CBNetwareLicenseException {
		m_productCode = ParseHex(productCodeString, 3, CBNetwareLicenseException.INVALID_PRODUCT_CODE);
	}

	public int GetOEMCode() {
		return m_oemCode;
	}

	public String GetOEMCodeString() {
		// m_oemCode only ever holds an index checked against OEM_STRINGS, including its default 0,
		// so this lookup stays in range.
		return OEM_STRINGS[m_oemCode];
	}

	public void SetOEMCode(int oemCode) throws CBNetwareLicenseException {
		if (oemCode < 0 || oemCode >= OEM_STRINGS.length)
			throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_OEM_CODE);
		m_oemCode = oemCode;
	}

	public void SetOEMCodeFromString(String oemCodeString) throws CBNetwareLicenseException {
		// The name matches case-insensitively, and the code stored is its index in OEM_STRINGS.
		int i = oemCodeString == null ? -1 : IndexOf(OEM_STRINGS, oemCodeString.toUpperCase());
		if (i == -1)
			throw new CBNetwareLicenseException(CBNetwareLicenseException.INVALID_OEM_STRING);
		m_oemCode = i;
	}

	public int GetExpirationDays() {
		int i = IndexOf(LIVE_TRIAL_LEVELS, m_userLevel);
		// Levels outside the live-trial list give 0 days.
		return i != -1 ? LIVE_TRIAL_DAYS[i] : 0;
	}

	public String GetProductSerialNo() {
		return m_productSerialNo;
	}

	public void SetProductSerialNo(String productSerialNo) {
		m_productSerialNo = productSerialNo;
	}

	private static char Substitute(char ch) {
		int i = SUBSTITUTION1.indexOf(ch);
		if (i != -1)
			return SUBSTITUTION2.charAt(i);
		i = SUBSTITUTION2.indexOf(ch);
		return i != -1 ? SUBSTITUTION1.charAt(i) : 0;
	}

	private static String Pick(char[] fields, int[] positions) {
		char[] field = new char[positions.length];
		// Characters come out in the order of positions; the OEM field, for example, reads
		// positions 6, 16, 7, then 12.
		for (int i = 0; i < positions.length; i++)
			field[i] = fields[positions[i]];
		return new String(field);
	}

	private static void Place(char[] fields, int[] positions, String field) {
		for (int i = 0; i < positions.length; i++)
			fields[positions[i]] = field.charAt(i);
	}

	/**
	 * The string must hold exactly length hex digits in either case. For example, "108" builds 1,
	 * then 16, then 16 * 16 + 8 = 264.
	 */
	private static int ParseHex(String str, int length, String exCode) throws CBNetwareLicenseException {
		if (str == null || str.length() != length)
			throw new CBNetwareLicenseException(exCode);
		int value = 0;
		for (int i = 0; i < length; i++) {
			int digit = Character.digit(str.charAt(i), 16);
			if (digit == -1)
				throw new CBNetwareLicenseException(exCode);
			value = value * 16 + digit;
		}
		return value;
	}

	private static int IndexOf(String[] strings, String str) {
		for (int i = 0; i < strings.length; i++) {
			// A null str matches nothing and gives -1, because equals is called on the table
			// entry.
			if (strings[i].equals(str))
				return i;
		}
		return -1;
	}

	private static int IndexOf(int[] values, int value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value)
				return i;
		}
		return -1;
	}

	private String m_productSerialNo;
	private int m_userLevel;
	private int m_licenseVersion;
	private int m_productCode;
	private int m_oemCode;
}
