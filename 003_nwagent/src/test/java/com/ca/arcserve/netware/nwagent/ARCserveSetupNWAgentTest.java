/*
 * Drives the agent installer node through the install framework's wizard, silent, uninstall and
 * helper calls, then checks the files each run leaves. Every test starts from layout(), which
 * makes a fresh scratch root, points the framework at it and at a network description through
 * system properties, and clears the framework's static sessions and message list. Paths under the
 * root read as server/volume/folder, so SYS:\AGENT on SRV1 is checked as SRV1/SYS/AGENT. The
 * replay test runs layout() again between its two installs.
 */
package com.ca.arcserve.netware.nwagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.application.install.Driver;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.PanelManager;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.NetWareNetwork;
import com.novell.application.install.util.ResponseFile;
import com.novell.application.install.util.ToolKit;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The agent's installer node driven in the stubs/ runner's order on stand-in servers laid out in a
 * temporary scratch root. The node writes NWAGENT.NCF with java.io.File on a NetWare path string:
 * here that is a file of that literal name in the working directory (Surefire's workingDirectory).
 */
public class ARCserveSetupNWAgentTest
{
	/**
	 * Two connected servers, with SRV1 as the host and major versions 5 and 6, plus one user.
	 * Tests that need more rewrite network.properties with extra lines appended.
	 */
	static final String NETWORK = "host=SRV1\nservers=SRV1,SRV2\nconnected=SRV1,SRV2\nserver.SRV1.version=5.60.0\n"
		+ "server.SRV2.version=6.50.0\nuser.ADMIN.password=secret\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Scratch root of the current test; write() and read() resolve relative names against it.
	 */
	File root;

	/**
	 * SRV1 (the host) and SRV2, both logged in to; the NI data on SRV1; on both an old envnisi.ncf.
	 * The install source is the sample one, whose ARCserveSetupNWAgent folder the install step copies.
	 */
	@Before
	public void layout() throws Exception
	{
		root = tmp.newFolder();
		ToolKit.reset();
		// The install source is the sample folder found through the basedir system property.
		ToolKit.setSourcePath(System.getProperty("basedir") + "/../stubs/sample/source");
		System.setProperty("stubs.root", root.getPath());
		System.setProperty("stubs.network", write("network.properties", NETWORK).getPath());
		System.setProperty(MessageBox.ANSWER_PROPERTY, "0");
		// Sessions and shown messages are static, so they are cleared for each test; several tests
		// compare MessageBox.shown() with an exact list.
		NetWareNetwork.clearSessions();
		MessageBox.shown().clear();
		// Only SRV1 holds the new envnisi.ncf in its NI data, while both servers start with an old
		// copy, so assertInstalled can tell a replaced file from an untouched one.
		write("SRV1/SYS/NI/data/envnisi.ncf", "new");
		for (String server : new String[] { "SRV1", "SRV2" })
			write(server + "/SYS/SYSTEM/envnisi.ncf", "old");
	}

	File write(String name, String text) throws Exception
	{
		File f = new File(root, name);
		f.getParentFile().mkdirs();
		// ISO-8859-1 maps each byte to one char and back, so any content round-trips through write
		// and read.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
		return f;
	}

	/** The text of the file, a path under the scratch root unless absolute. */
	String read(String name) throws Exception
	{
		// Absolute paths are used for files in the install source, which lies outside the root.
		File f = new File(name).isAbsolute() ? new File(name) : new File(root, name);
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Depth-first: each component is listed before its descendants, in container order. The get(0)
	 * and get(1) calls in the tests rely on this order.
	 */
	static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}

	/**
	 * The runner's interactive order, the wizard's pages answered here: the server and German,
	 * then SYS and AGENT (an empty directory first, refused); the response file is saved.
	 */
	ARCserveSetupNWAgent interactive(String server) throws Exception
	{
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		// Set before the wizard runs; the saved settings are later read from saved.ini in the
		// temporary folder, outside the scratch root.
		ToolKit.setResponseFilePath(tmp.getRoot() + "/saved.ini");
		Driver.setNode(node);
		node.initialize();
		// Cleared first so the node's two pages land at indexes 0 and 1: servers, then paths.
		PanelManager.getInstance().getPanels().clear();
		node.registerSettingsPanels(PanelManager.getInstance());
		PropertyPanel servers = PanelManager.getInstance().getPanels().get(0), paths = PanelManager.getInstance().getPanels().get(1);
		servers.onTop(true);
		find(servers, JList.class).get(0).setSelectedValue(server, false);
		find(servers, JComboBox.class).get(0).setSelectedItem(node.languageShortToLong("de"));
		assertTrue(servers.onNext());
		paths.onTop(true);
		List<JTextField> fields = find(paths, JTextField.class);
		// The path page offers volume SYS and directory NWAgent by default.
		assertEquals("SYS NWAgent", fields.get(0).getText() + " " + fields.get(1).getText());
		fields.get(1).setText("");
		assertFalse(paths.onNext());
		assertEquals(Arrays.asList(node.getASProductTitle() + ": " + node.getValidatePathErrorString(6)), MessageBox.shown());
		fields.get(1).setText("AGENT");
		assertTrue(paths.onNext());
		// After the pages come the runner's remaining calls, in its order: validate, install,
		// apply, save settings, then complete.
		InstallLocation loc = node.getInstallLocation();
		node.preInstallValidate(loc);
		node.install(loc);
		node.applySettings();
		node.saveSettingsToResponseFile();
		// The all-null putString is made after each round of response-file edits, here and in the
		// replay test, before the file is read back.
		ToolKit.getDefaultToolKit().getResponseFile().putString(null, null, null);
		node.complete(loc);
		return node;
	}

	/**
	 * ASCONFIG.INI, the launcher and the German readme of an install to SYS:\AGENT; on a server
	 * other than the host envnisi.ncf is backed up and replaced from the NI data.
	 */
	void assertInstalled(String server) throws Exception
	{
		// Expected ASCONFIG.INI: the delivered template unchanged, then the release, agent and
		// loader sections with every path under SYS:\AGENT.
		String home = "SYS:\\AGENT";
		assertEquals(delivered() + "\n[BAB Release]\nNWAGENT=11.10\nNWAGENT_VERSION_STAMP=2000.4\n\n[AGENT DOS]\ndefaultTimeOut=30\n"
			+ "MaxBadConnectionListItems=1000\n\n[NWagentLoader]\nCSNLM1=" + home + "\\NLM\\PFC /NC /PFASCONFIG.INI /M /F" + home
			+ "\\NLMINFO.LOG /SFNWAPFC.INI\nCSNLM2=" + home + "\\NLM\\NWAGENT ARP\nORDER=CSNLM1 CSNLM2\nLOGFILE=" + home
			+ "\\NWLOAD.LOG\n\n[NetWare Backup/Restore]\nUseTSAFSGW=TRUE\n\n", read(server + "/SYS/AGENT/ASCONFIG.INI"));
		boolean remote = !server.equals("SRV1");
		// The host's launcher is named \SYS:\SYSTEM\NWAGENT.NCF and another server's is
		// \\SERVER\SYS\SYSTEM\NWAGENT.NCF. Deleting it checks that it existed and keeps later runs
		// from finding it.
		File ncf = new File(remote ? "\\\\" + server + "\\SYS\\SYSTEM\\NWAGENT.NCF" : "\\SYS:\\SYSTEM\\NWAGENT.NCF");
		// The launcher's first line carries the install version in brackets; the next lines add
		// the NLM folder to the search path and load the loader with ASCONFIG.INI.
		assertEquals("# [" + new ARCserveSetupNWAgent().getCurrentInstallVersionEx() + "]\nSearch Add " + home + "\\NLM\nLOAD " + home
			+ "\\NLM\\CSLOADER @" + home + "\\ASCONFIG.INI SECTION=NWAGENTLOADER\n", new String(Files.readAllBytes(ncf.toPath())));
		assertTrue(ncf.delete());
		// German was picked in the wizard, so the readme must match the one in the source's GERMAN
		// folder.
		assertEquals(read(new File(ToolKit.getDefaultToolKit().getSourcePath(), "GERMAN/readme.html").getPath()), read(server + "/SYS/AGENT/readme.html"));
		assertEquals(remote ? "new" : "old", read(server + "/SYS/SYSTEM/envnisi.ncf"));
		// Only on a remote server is the old envnisi.ncf kept as envnisi.001 and replaced by the
		// NI copy; on the host it stays "old" and has no backup.
		assertEquals(remote, new File(root, server + "/SYS/SYSTEM/envnisi.001").exists() && read(server + "/SYS/SYSTEM/envnisi.001").equals("old"));
	}

	String delivered() throws Exception
	{
		return read(new File(ToolKit.getDefaultToolKit().getSourcePath(), "ARCserveSetupNWAgent/ASCONFIG.INI").getPath());
	}

	@Test
	public void silentInstallConfiguresTheChosenFolder() throws Exception
	{
		// Adds VOL1 to SRV1's volumes so the response file's install volume can be found.
		write("network.properties", NETWORK + "server.SRV1.volumes=SYS,VOL1\n");
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		// A silent install from SRV1 to VOL1:\AGENT2 in English, so the loader paths must start
		// with VOL1:\AGENT2.
		ToolKit.setResponseFilePath(write("vol1.ini", "[ARCserve]\nServerName=SRV1\nUserName=ADMIN\nPassword=secret\n"
			+ "InstallVolume=VOL1\nInstallDirectory=\\AGENT2\nLocale=" + node.languageShortToLong("en") + "\n").getPath());
		assertEquals(Driver.OK, Driver.run(node, "silent"));
		// The launcher still goes to SYS on the host, even though the agent itself went to VOL1.
		assertTrue(new File("\\SYS:\\SYSTEM\\NWAGENT.NCF").delete());
		String conf = read("SRV1/VOL1/AGENT2/ASCONFIG.INI");
		assertTrue(conf, conf.startsWith(delivered() + "\n[BAB Release]\nNWAGENT=11.10\n"));
		assertTrue(conf, conf.contains("\nCSNLM2=VOL1:\\AGENT2\\NLM\\NWAGENT ARP\n"));
	}

	@Test
	public void tracesReachTheDebugWindow()
	{
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		Driver.setNode(node);
		node.initialize();
		node.install(node.getInstallLocation());
		assertTrue(node.cout.getText(), node.cout.getText().contains("install() was invoked.\n"));
	}

	@Test
	public void interactiveInstallOnAnotherServer() throws Exception
	{
		interactive("SRV2");
		assertInstalled("SRV2");
		// The volume saved after the SRV2 install is read back through ResponseFile.
		assertEquals("SYS", new ResponseFile(tmp.getRoot() + "/saved.ini").getString("ARCserve", "InstallVolume"));
	}

	@Test
	public void savedResponseFileReplaysAsSilentInstall() throws Exception
	{
		ARCserveSetupNWAgent node = interactive("SRV1");
		assertInstalled("SRV1");
		String saved = tmp.getRoot() + "/saved.ini";
		// The saved file holds the wizard's choices, with the credentials, tree and context empty,
		// volume SYS: and directory AGENT.
		assertEquals("[ARCserve]\nPrompt=true\nServerName=SRV1\nUserName=\nPassword=\nTreeName=\nContext=\nLocale="
			+ node.languageShortToLong("de") + "\nInstallVolume=SYS:\nInstallDirectory=AGENT\n\n", read(saved));
		// The file leaves the credentials blank: they are added for the replay.
		ResponseFile rf = new ResponseFile(saved);
		rf.putString("ARCserve", "UserName", "ADMIN");
		rf.putString("ARCserve", "Password", "secret");
		rf.putString(null, null, null);
		// Calling layout() again gives a new scratch root with fresh servers. saved.ini lives in
		// the temporary folder, not in the root, so it survives and is named again as the response
		// file.
		layout();
		ToolKit.setResponseFilePath(saved);
		assertEquals(Driver.OK, Driver.run(new ARCserveSetupNWAgent(), "silent"));
		assertInstalled("SRV1");
	}

	@Test
	public void silentInstallRefusesNoServerOrUnknownLanguage() throws Exception
	{
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		// The first file names no server; the second is complete except for an unsupported locale.
		// Each message key also serves as the file name and as the text to look up for the check.
		String[][] cases = { { "Silent.ServerNameNotFound", "Locale=English" },
			{ "Silent.LanguageNotSupport.Format", "ServerName=SRV1\nUserName=ADMIN\nPassword=secret\nInstallVolume=SYS\nInstallDirectory=AGENT\nLocale=Klingon" } };
		for (String[] c : cases)
		{
			ToolKit.setResponseFilePath(write(c[0] + ".ini", "[ARCserve]\n" + c[1] + "\n").getPath());
			assertEquals(Driver.FAILED, Driver.run(node, "silent"));
			// The same argument array is passed for both keys, and both the abort error and a
			// message box headed by the product title must carry the text.
			String msg = ARCserveSetupNWAgent.m_MF.getMessage(c[0], new Object[] { "Klingon" });
			assertEquals(msg, Driver.getInstance().getAbortError().getMessage());
			assertTrue(MessageBox.shown().contains(node.getASProductTitle() + ": " + msg));
		}
	}

	@Test
	public void uninstallRemovesSectionLauncherAndHome() throws Exception
	{
		// ASCONFIG.INI links to a file outside the home folder, so its rewrite shows after the folder is gone.
		File conf = write("ASCONFIG.INI", "[BAB Release]\nNWAGENT=11.10\n[AGENT DOS]\ndefaultTimeOut=30\n");
		// A real folder holds a symbolic link to the ASCONFIG.INI at the root, so the file system
		// must allow symbolic links.
		new File(root, "SRV1/SYS/AGENT").mkdirs();
		Files.createSymbolicLink(new File(root, "SRV1/SYS/AGENT/ASCONFIG.INI").toPath(), conf.toPath());
		write("SRV1/SYS/SYSTEM/NWAGENT.NCF", "");
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		node.getInstallLocation().setPath("file:/SYS:/AGENT");
		assertEquals(Driver.OK, Driver.run(node, "uninstall"));
		// Uninstall drops the agent's section, keeps the release section and ends the file with a
		// blank line.
		assertEquals("[BAB Release]\nNWAGENT=11.10\n\n", read("ASCONFIG.INI"));
		// Both the launcher and the home folder must be gone.
		assertFalse(new File(root, "SRV1/SYS/SYSTEM/NWAGENT.NCF").exists() || new File(root, "SRV1/SYS/AGENT").exists());
	}

	@Test
	public void uninstallWithTheAgentLoadedWaitsThenRemovesNothing() throws Exception
	{
		// The appended lines set ostype=1 and list NWAGENT.NLM under SRV1's nlms, which this test
		// treats as the agent being loaded.
		write("network.properties", NETWORK + "ostype=1\nserver.SRV1.nlms=NWAGENT.NLM\n");
		write("SRV1/SYS/AGENT/ASCONFIG.INI", "");
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		ToolKit.setInstallationMode("Uninstall");
		Driver.setNode(node);
		node.getInstallLocation().setPath("file:/SYS:/AGENT");
		long start = System.currentTimeMillis();
		// nodeRemove must return -1 only after at least 30 seconds, show a single uninstall
		// message and leave ASCONFIG.INI in place.
		assertEquals(-1, node.nodeRemove((byte) 0, node.getInstallLocation()));
		assertTrue(System.currentTimeMillis() - start >= 30000);
		assertEquals(Arrays.asList(ARCserveSetupNWAgent.m_MF.getMessage("Un-install") + ": " + ARCserveSetupNWAgent.m_MF.getMessage("UninstallRunAStop")), MessageBox.shown());
		assertTrue(new File(root, "SRV1/SYS/AGENT/ASCONFIG.INI").exists());
	}

	@Test
	public void productsDatabaseEntryIsAddedThenBlanked() throws Exception
	{
		// Tab-separated lines, where the second line has an empty first field.
		write("SRV1/SYS/SYSTEM/PRODUCTS.DAT", "OTHER\t2.0\tOther\n\t1.0\tNo id\n");
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		Driver.setNode(node);
		node.getInstallLocation().setPath("file:/SYS:/AGENT");
		assertEquals(0, node.addEntryProductDat(node, "SYS:\\SYSTEM", null));
		String other = "OTHER\t2.0\tOther\t\t\t\n";
		// Every line comes back padded to six tab-separated fields. The new entry holds the id,
		// the version, the name, two empty fields and a removal command naming the id and the
		// install URL.
		assertEquals(other + "\t1.0\tNo id\t\t\t\nARCSERVESETUPNWAGENT\t1.0.0\tARCserveSetupNWAgent\t\t\t"
			+ "SYS:\\NI\\UPDATE\\BIN\\NIRmv update \"\" ARCSERVESETUPNWAGENT \"file:/SYS:/AGENT\" 0\n", read("SRV1/SYS/SYSTEM/PRODUCTS.DAT"));
		// Removing by id drops the new entry and also the line whose id is empty, leaving only
		// OTHER.
		node.removeProductsDatEntry("ARCSERVESETUPNWAGENT", "SYS:\\SYSTEM", null);
		assertEquals(other, read("SRV1/SYS/SYSTEM/PRODUCTS.DAT"));
	}

	@Test
	public void configFileIsTheTemplateWithReplacements() throws Exception
	{
		// Placeholders are replaced wherever they occur, including twice on one line, and each
		// section gets a trailing blank line in the output.
		write("tpl.ini", "[Loader]\nNLM=%HOME%\\NLM\\PFC %HOME%\nLOG=%LOG%\n[Other]\nKEY=plain\n");
		new ARCserveSetupNWAgent().createConfigFile(root + "/tpl.ini", root + "/cfg.ini",
			new Vector<String>(Arrays.asList("%HOME%", "%LOG%")), new Vector<String>(Arrays.asList("SYS:\\AGENT", "x.log")));
		assertEquals("[Loader]\nNLM=SYS:\\AGENT\\NLM\\PFC SYS:\\AGENT\nLOG=x.log\n\n[Other]\nKEY=plain\n\n", read("cfg.ini"));
	}

	@Test
	public void hexStringAndCipher()
	{
		ARCserveSetupNWAgent node = new ARCserveSetupNWAgent();
		// UTF-8 bytes as lowercase hex: A is 41, B is 42, the newline is 0a, and é is the two
		// bytes c3 a9.
		assertEquals("41420ac3a9", node.stringToHex("AB\n\u00e9"));
		// Empty input gives empty output.
		assertEquals("", node.crypt(""));
		String cipher = node.crypt("secret");
		// 49 characters: past the input the 48-character pattern itself, then a NUL; enciphering
		// again gives the input back, padded with NULs.
		assertEquals(new String(ARCserveSetupNWAgent.encry_patrn).substring(6) + "\0", cipher.substring(6));
		// The 6 input characters plus 43 NULs make up the 49 characters of the cipher.
		assertEquals("secret" + new String(new char[43]), node.crypt(cipher));
	}
}
