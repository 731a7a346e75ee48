/*
 * Exercises the license classes. Licenses built from fields are written to a file and read back, a
 * single flipped byte in that file must be refused, malformed keys must fail with the expected
 * codes, and exception messages must follow the default locale. The refusal cases compare the code
 * that the exception carries as its message.
 */
package com.ca.arcserve.netware.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CBNetwareLicenseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// A license is built from its fields; no key that passes the check is used.
	private static CBNetwareLicense license(String serial, int userLevel, int version, int product, String oem) throws Exception {
		return new CBNetwareLicense(serial, userLevel, version, product, oem);
	}

	private static void assertFields(CBNetwareLicense expected, CBNetwareLicense actual) {
		assertEquals(expected.GetProductSerialNo(), actual.GetProductSerialNo());
		assertEquals(expected.GetUserLevel(), actual.GetUserLevel());
		assertEquals(expected.GetLicenseVersion(), actual.GetLicenseVersion());
		assertEquals(expected.GetProductCode(), actual.GetProductCode());
		assertEquals(expected.GetOEMCode(), actual.GetOEMCode());
	}

	@Test
	public void writtenLicensesReadBackWithTheirFields() throws Exception {
		// Both licenses pass the setters: 30735 is a listed user level, while 3 is not listed and
		// is kept in its hex form.
		CBNetwareLicense first = license("SN000001", 30735, 9, 264, "CHEY");
		CBNetwareLicense second = license("SN000002", 3, 0, 136, "IBM0");
		CBNetwarePersistLicense persist = new CBNetwarePersistLicense(tmp.newFile().getPath());
		persist.Write(new CBNetwareLicense[] { first, second });

		assertFields(first, persist.Read());
		// The test expects Read(0, 1) to return one license, and Read(1, ALL_LICENSES) to return
		// only the second.
		assertEquals(1, persist.Read(0, 1).length);
		CBNetwareLicense[] rest = persist.Read(1, CBNetwarePersistLicense.ALL_LICENSES);
		assertEquals(1, rest.length);
		assertFields(second, rest[0]);
	}

	@Test
	public void alteredFileIsRefused() throws Exception {
		// user level (license CRC) and serial number, which is kept in clear (serial CRC)
		for (int offset : new int[] { CLaidOutLicense.USER_LEVEL_OFFSET, CLaidOutLicense.PRODUCT_SERIAL_NUMBER_OFFSET }) {
			File f = tmp.newFile();
			new CBNetwarePersistLicense(f.getPath()).Write(license("SN000001", 4779, 0, 2, "CHEY"));
			try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
				raf.seek(offset);
				// Flips the lowest bit of the single byte at offset, leaving the file length
				// unchanged.
				int b = raf.read();
				raf.seek(offset);
				raf.write(b ^ 1);
			}
			try {
				new CBNetwarePersistLicense(f.getPath()).Read();
				fail("altered byte " + offset + " accepted");
			} catch (CBNetwareLicenseException e) {
				// getMessage is expected to be the bare code passed to the exception.
				assertEquals(CBNetwareLicenseException.LICENSE_FILE_TAMPERED, e.getMessage());
			}
		}
	}

	@Test
	public void wrongKeysAreRefused() {
		// The cases are a key under 20 characters, a 20-character key with dashes that substitute
		// to 0, and a key that passes substitution but whose OEM positions form no listed name.
		String[][] cases = {
			{ "ABC", CBNetwareLicenseException.INVALID_CD_KEY },
			{ "ABCDE-FGHIJ-KLMNO-PQ", CBNetwareLicenseException.INVALID_CD_KEY },
			{ "ABCDEFGHIJKLMNOPQRST", CBNetwareLicenseException.INVALID_OEM_STRING },
			// known field values, wrong checksum
			{ "CCCXMC14YCXC9CXR7CXX", CBNetwareLicenseException.CD_KEY_TAMPERED },
		};
		for (String[] c : cases) {
			try {
				new CBNetwareLicense(c[0]);
				fail(c[0] + " accepted");
			} catch (CBNetwareLicenseException e) {
				assertEquals(c[0], c[1], e.getMessage());
			}
		}
	}

	// The exception class picks its bundle when it is loaded, so each locale gets a fresh loader.
	private static String textUnder(Locale locale, String code) throws Exception {
		Locale saved = Locale.getDefault();
		// The folder or jar the exception class came from, so the new loader can find the same
		// class file.
		URL classes = CBNetwareLicenseException.class.getProtectionDomain().getCodeSource().getLocation();
		Locale.setDefault(locale);
		// With a null parent the loader delegates only to the bootstrap loader, so the class is
		// defined anew instead of reused from the test's loader.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
			Class<?> c = loader.loadClass(CBNetwareLicenseException.class.getName());
			return ((Exception) c.getConstructor(String.class).newInstance(code)).getLocalizedMessage();
		} finally {
			// Restoring the saved locale keeps later tests from running under German or French.
			Locale.setDefault(saved);
		}
	}

	@Test
	public void messagesFollowTheDefaultLocale() throws Exception {
		assertEquals("Lizenzdatei wurde gefälscht", textUnder(Locale.GERMAN, CBNetwareLicenseException.LICENSE_FILE_TAMPERED));
		assertEquals("La clé d'activation a été modifiée", textUnder(Locale.FRENCH, CBNetwareLicenseException.CD_KEY_TAMPERED));
	}
}
