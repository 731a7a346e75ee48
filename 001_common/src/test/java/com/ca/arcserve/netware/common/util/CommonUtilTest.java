/*
 * Checks the common module's utilities against inputs each test builds: license keys, log files in
 * temporary folders, arrays to sort, a network description named by the stubs.network system
 * property, version strings, a byte buffer holding a version marker, and path strings in both
 * notations. The two Logger tests share the logger's static state, so each turns file logging off
 * in a finally block before it reads its files. The version test likewise clears its system
 * property. The sort test also checks its results against Arrays.sort on 500 seeded random arrays.
 */
package com.ca.arcserve.netware.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.arcserve.netware.common.ARCserveCommon;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.UnaryOperator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance for each test method, so each test passes its own node to
	 * the utility constructors.
	 */
	private final ARCserveCommon node = new ARCserveCommon();

	@Test
	public void wrongLicenseKeysAreRefused() {
		ASLicenseKey lk = new ASLicenseKey(node);
		String[] keys = {
			"XXXXCX14XXXX9XXX7XXX", // known OEM, product, level and version; wrong checksum
			"ABCDEFGHIJKLMNOPQRST", // unknown OEM
			"XXXXQX14XXXX9XXX7XXX", // unknown product
			"XXXXCX14QXXX9XXX7XXX", // unknown version
			"XXXXCX14XXXX9XXX7XQX", // checksum not hex
		};
		// One expected return code per key: the wrong checksum gives 244, and each of the four
		// keys refused for an unknown field or a non-hex checksum gives 36.
		int[] rcs = { 244, 36, 36, 36, 36 };
		// Only the return code is compared, with the key as the failure message; the arrays passed
		// in are not looked at afterwards.
		for (int i = 0; i < keys.length; i++)
			assertEquals(keys[i], rcs[i], lk.LicenseDecryptKey(keys[i], new char[8], new int[1], new int[1], new int[1], new int[1]));
	}

	@Test
	public void loggerWritesItsFileOnce() throws Exception {
		File dir = tmp.newFolder(), other = tmp.newFolder();
		// nanoTime keeps this name apart from the later test's name, so the two tests never write
		// to one file.
		String name = "log" + System.nanoTime() + ".txt"; // Logger keeps the name for the whole run
		try {
			Logger.setFileLog(true, dir.getPath(), name);
			Logger.log(this, 0, "first entry");
			Logger.log(this, new IllegalStateException("broken"));
			// the same name in another case returns early: no file is made in the other folder
			Logger.setFileLog(true, other.getPath(), name.toUpperCase());
			Logger.log(this, 0, "second entry");
		} finally {
			// Turning file logging off here, even when a call above throws, leaves the logger off
			// for the tests that follow.
			Logger.setFileLog(false, dir.getPath(), "");
		}
		String text = new String(Files.readAllBytes(new File(dir, name).toPath()));
		// All three entries must be in the first file, including the one logged after the
		// upper-case call; the exception entry is matched by its class name and message.
		assertTrue(text, text.contains("first entry") && text.contains("IllegalStateException: broken") && text.contains("second entry"));
		// other.list() is empty only if the second setFileLog call created nothing in its folder.
		assertEquals(0, other.list().length);
	}

	@Test
	public void loggerOpensAFileEnabledLater() throws Exception {
		File dir = tmp.newFolder(), other = tmp.newFolder();
		String name = "late" + System.nanoTime() + ".txt", next = "next" + System.nanoTime() + ".txt";
		try {
			// named while file logging is off, then switched on under the same name
			Logger.setFileLog(false, dir.getPath(), name);
			Logger.setFileLog(true, dir.getPath(), name);
			Logger.log(this, 0, "enabled later");
			// after a shutdown, a file of another name takes the entries again
			Logger.shutdown();
			Logger.setFileLog(true, other.getPath(), next);
			Logger.log(this, 0, "after shutdown");
		} finally {
			Logger.setFileLog(false, dir.getPath(), "");
		}
		// Each message must be in the file that was open when it was logged: the first in dir
		// under name, the second in other under next.
		assertTrue(new String(Files.readAllBytes(new File(dir, name).toPath())).contains("enabled later"));
		assertTrue(new String(Files.readAllBytes(new File(other, next).toPath())).contains("after shutdown"));
	}

	@Test
	public void quickSortOrders() {
		String[] s = { "b", "c", "a" };
		// The comparator compares y to x, so the order is descending: {"b","c","a"} becomes
		// {"c","b","a"}.
		SortAlgorithms.quickSort(s, (x, y) -> ((String) y).compareTo((String) x));
		assertArrayEquals(new String[] { "c", "b", "a" }, s);
		Integer[] p = { 9, 8, 7, 6, 5 };
		// Only indexes 1 to 3 are sorted, both ends included: 8, 7, 6 become 6, 7, 8, while 9 and
		// 5 stay where they are.
		SortAlgorithms.quickSort(p, 1, 3);
		assertArrayEquals(new Integer[] { 9, 6, 7, 8, 5 }, p);
		// The fixed seed makes any failing array reproducible; values from 0 to 7 in arrays of 1
		// to 30 elements force many duplicates.
		Random r = new Random(1);
		for (int n = 0; n < 500; n++) {
			Integer[] a = new Integer[1 + r.nextInt(30)];
			for (int i = 0; i < a.length; i++)
				a[i] = r.nextInt(8);
			Integer[] b = a.clone();
			// left falls in 0..length-1 and right in left..length-1. quickSort takes right as
			// inclusive, so Arrays.sort gets right + 1 as its exclusive end; for example, left 2
			// and right 2 sort just the element at index 2.
			int left = r.nextInt(a.length), right = left + r.nextInt(a.length - left);
			if (n % 2 == 0) {
				Arrays.sort(b);
				SortAlgorithms.quickSort(a);
			} else {
				Arrays.sort(b, left, right + 1);
				SortAlgorithms.quickSort(a, left, right);
			}
			assertArrayEquals(b, a);
		}
		// A null array and an empty one must both return without throwing.
		SortAlgorithms.quickSort(null, 0, 0);
		SortAlgorithms.quickSort(new Object[0]);
	}

	@Test
	public void serverMajorVersion() throws Exception {
		File net = tmp.newFile();
		// SRV1 is listed with version 5.60.0, so its major version is 5; a server that is not
		// listed yields 0.
		Files.write(net.toPath(), "servers=SRV1\nserver.SRV1.version=5.60.0\n".getBytes());
		System.setProperty("stubs.network", net.getPath());
		try {
			assertEquals(5, NWVersion.getServerVersion("SRV1"));
			assertEquals(0, NWVersion.getServerVersion("NOSUCH"));
		} finally {
			System.clearProperty("stubs.network");
		}
	}

	@Test
	public void btrieveVersions() throws Exception {
		BtrieveUtil bu = new BtrieveUtil(node);
		// Versions compare part by part as numbers: 10.0 is above 9.99, a version with an extra
		// part ranks above its own prefix, and equal strings give 0.
		assertEquals(1, bu.compareVersionStr("8.50.3", BtrieveUtil.BTRIEVE_VERSION_8_5_x));
		assertEquals(1, bu.compareVersionStr("10.0", "9.99"));
		assertEquals(-1, bu.compareVersionStr("7.94", "7.94.1"));
		assertEquals(0, bu.compareVersionStr("7.94.1", "7.94.1"));
		// The buffer holds the marker at offset 16 and the three version parts as single bytes at
		// offsets 24, 28 and 32, which read back as "7.94.3".
		byte[] marker = "VeRsIoN#".getBytes("US-ASCII"), nlm = new byte[400];
		System.arraycopy(marker, 0, nlm, 16, 8);
		nlm[24] = 7;
		nlm[28] = 94;
		nlm[32] = 3;
		File f = tmp.newFile("btrieve.nlm");
		Files.write(f.toPath(), nlm);
		assertEquals("7.94.3", bu.getNlmVersion(f.getPath()));
		Arrays.fill(nlm, (byte) 0);
		System.arraycopy(marker, 0, nlm, 330, 8); // past the 320 bytes read
		Files.write(f.toPath(), nlm);
		assertNull(bu.getNlmVersion(f.getPath()));
		// A file that does not exist also yields null.
		assertNull(bu.getNlmVersion(new File(tmp.getRoot(), "none.nlm").getPath()));
	}

	@Test
	public void pathFormsConvert() {
		List<UnaryOperator<String>> toDos = Arrays.asList(new BtrieveUtil(node)::convertNWToDosPath,
			new InoSetupUtil(node)::convertNWToDosPath, new AgentKeyCodesUtil(node)::convertNWToDosPath, new CDKeyUtil(node)::convertNWToDosPath);
		for (UnaryOperator<String> c : toDos) {
			assertEquals("\\\\SRV2\\SYS\\ARCSERVE\\NLM", c.apply("netware://Servers/SRV2/FileSystem/SYS/ARCSERVE/NLM"));
			assertEquals("SYS:\\ARCserveAgent\\License\\license.dat", c.apply("file:/SYS:/ARCserveAgent/License/license.dat"));
			assertNull(c.apply("SYS:\\ARCSERVE"));
		}
		InoSetupUtil ino = new InoSetupUtil(node);
		assertEquals("file:/SYS:/ARCSERVE/NLM", ino.convertDosToNWPath("SYS:\\ARCSERVE\\NLM"));
		assertEquals("netware://Servers/SRV2/FileSystem/SYS/ARCSERVE", ino.convertDosToNWPath("\\\\SRV2\\SYS\\ARCSERVE"));
		assertNull(ino.convertDosToNWPath("ARCSERVE\\NLM"));
	}
}
