/*
 * Tests ARCserveCommon's path validation, its language-code table and its reading of installed
 * versions and folders from NCF files. Before any test runs, the system properties stubs.network
 * and stubs.root point at a temporary network.properties (host SRV1, servers SRV1 to SRV3) and a
 * root folder that holds the servers' volumes. After all tests they are cleared. The lay helper
 * writes an NCF into a server's SYS/SYSTEM folder under that root, and the NCF test reads it back
 * through the node.
 */
package com.ca.arcserve.netware.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ARCserveCommonTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new test instance for each test method, so every test gets its own
	 * ARCserveCommon.
	 */
	private final ARCserveCommon node = new ARCserveCommon();

	@BeforeClass
	public static void network() throws IOException {
		File net = tmp.newFile("network.properties");
		Files.write(net.toPath(), "host=SRV1\nservers=SRV1,SRV2,SRV3\n".getBytes());
		System.setProperty("stubs.network", net.getPath());
		System.setProperty("stubs.root", tmp.newFolder("root").getPath());
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("stubs.network");
		System.clearProperty("stubs.root");
	}

	private static void lay(String server, String name, String text) throws IOException {
		// The tests expect the node to look for NCFs in root/<server>/SYS/SYSTEM, which stands for
		// SYS:\SYSTEM on that server.
		File dir = new File(System.getProperty("stubs.root"), server + "/SYS/SYSTEM");
		dir.mkdirs();
		Files.write(new File(dir, name).toPath(), text.getBytes());
	}

	@Test
	public void validatePathCodes() {
		String[] paths = { "file:/SYS:/NWAgent", "netware://Servers/SRV1/FileSystem/SYS/NWAgent", "file:/SYS:", "netware://Servers/",
			"netware://Servers/SRV1", "netware://Servers/SRV1/FileSystemSYS", "file:/SYS:NWAgent", "netware://Servers/SRV1/FileSystem/",
			"file:/:/NWAgent", "SYS:\\NWAgent", null };
		// Each code pairs by index with a path. Complete local or remote paths give 0, even one
		// naming only a volume. A bare "Servers/" gives 1 and a server with nothing after it gives
		// 2. A broken separator after the server or volume gives 3, a missing volume gives 4, and
		// a DOS-style path or null gives 5.
		int[] codes = { 0, 0, 0, 1, 2, 3, 3, 4, 4, 5, 5 };
		for (int i = 0; i < paths.length; i++)
			assertEquals(paths[i], codes[i], node.validatePath(paths[i]));
		// With the second argument true, a path must also name a directory. A path that stops at
		// the volume, in either form, gets 6.
		assertEquals(0, node.validatePath("file:/SYS:/NWAgent", true));
		assertEquals(6, node.validatePath("file:/SYS:", true));
		assertEquals(6, node.validatePath("netware://Servers/SRV1/FileSystem/SYS/", true));
		// Each code from 1 to 6 must map to a text that does not begin with "ARCserveCommon.", the
		// prefix of the message keys.
		for (int code = 1; code <= 6; code++)
			assertFalse(node.getValidatePathErrorString(code).startsWith("ARCserveCommon."));
	}

	@Test
	public void languageTableBothWays() {
		for (String code : new String[] { "en", "de", "fr", "it", "es", "ja", "ko", "pt_BR", "zh_CN" }) {
			// This is a round trip. The short code becomes a Locale, and the display language of
			// that Locale in the JVM's default locale must equal languageShortToLong's result.
			// languageLongToShort must map that name back to the code.
			node.setSetupLocale(node.convertToLocale(code));
			String saved = node.getSetupLocale().getDisplayLanguage(); // what a silent install reads back
			assertEquals(saved, node.languageShortToLong(code));
			assertEquals(code, node.languageLongToShort(saved));
		}
		// An unknown entry gives null in both directions rather than a fallback language.
		assertNull(node.languageShortToLong("xx"));
		assertNull(node.languageLongToShort("Klingon"));
		// A code with an underscore splits into language and country: "pt_BR" gives language pt
		// and country BR.
		Locale br = node.convertToLocale("pt_BR");
		assertEquals("pt", br.getLanguage());
		assertEquals("BR", br.getCountry());
	}

	@Test
	public void existingInstallationFromNCF() throws IOException {
		// The SRV1 file has CRLF line endings, a mixed-case "Search Add" line and an unrelated
		// line in between. The SRV2 file below uses "SEARCH ADD", so both the line endings and the
		// keyword's case are exercised.
		lay("SRV1", "ARCSERVE.NCF", "# [11.1 SP2]\r\nload x\r\nSearch Add SYS:\\ARCSERVE\\NLM\r\n");
		lay("SRV1", "NWAGENT.NCF", "# [11.1 SP1]\n");
		lay("SRV2", "ARCSERVE.NCF", "# [11.1]\nSEARCH ADD VOL1:\\BAB\\NLM\n");
		// A null server resolves to the host, SRV1. The version is the text inside "# [...]" on
		// the first line.
		assertEquals("11.1 SP2", node.getARCserveVersion(null));
		assertEquals("SYS:\\ARCSERVE", node.getARCservePathFromNCF(null, 0));
		assertEquals("file:/SYS:/ARCSERVE", node.getARCservePathFromNCF(null, 1));
		assertEquals("11.1", node.getARCserveVersion("SRV2"));
		assertEquals("\\\\SRV2\\VOL1\\BAB", node.getARCservePathFromNCF("SRV2", 0));
		assertEquals("netware://Servers/SRV2/FileSystem/VOL1/BAB", node.getARCservePathFromNCF("SRV2", 2));
		// Option versions come from their own NCF. NWAGENT.NCF was laid on SRV1, but no file was
		// laid for DRO, so DRO gives null.
		assertEquals("11.1 SP1", node.getOptionVersion(null, ARCserveCommon.PRODUCT_TYPE_NWAGENT));
		assertNull(node.getOptionVersion(null, ARCserveCommon.PRODUCT_TYPE_DRO));
		// SRV3 is in the server list but has no files, so both its version and its path are null.
		assertNull(node.getARCserveVersion("SRV3"));
		assertNull(node.getARCservePathFromNCF("SRV3", 2));
	}
}
