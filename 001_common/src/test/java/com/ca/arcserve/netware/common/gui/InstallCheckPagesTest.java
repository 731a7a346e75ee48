/*
 * Exercises CheckARCserveExistUI and InoSetupUI against a stub network with host SRV1 and target
 * server SRV2. Before each test the node goes back to the base product on HOME, Next is enabled
 * again, and a new root folder stands for SRV2's SYS volume. Each test lays the NCF, INI or NLM
 * files it needs, builds a page and calls onTop(true), which is where the page inspects the
 * server. It then checks the page's fields, the wizard's Next state, the newest MessageBox text
 * (recorded as "title: message") and the install locations the node's child nodes hold after
 * onNext.
 */
package com.ca.arcserve.netware.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.arcserve.netware.base.ARCserveSetup;
import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.util.BtrieveUtil;
import com.ca.arcserve.netware.common.util.InoSetupUtil;
import com.novell.application.install.Driver;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.PanelManager;
import com.novell.application.install.ZipFileGroup;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.PropertiesMsgFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The pages that look for an earlier installation on the target server, as a node shows them. */
public class InstallCheckPagesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * These are the resource strings the pages use, so expected texts follow the resource file
	 * rather than literal wording.
	 */
	private static final PropertiesMsgFile MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	// the install location the server page leaves: the default folder on the remote server SRV2
	private static final String DIR = CheckARCserveExistUI.DEFAULT_ARCSERVE, HOME = "netware://Servers/SRV2/FileSystem/SYS/" + DIR;
	/**
	 * The folder is static only so the static lay can reach it. server() replaces it before every
	 * test.
	 */
	private static File root;
	private final ARCserveSetup node = new ARCserveSetup();
	/**
	 * PanelManager is a single instance shared by all tests, which is why server() re-enables Next
	 * each time.
	 */
	private final PanelManager pm = PanelManager.getInstance();

	@BeforeClass
	public static void network() throws IOException {
		File net = tmp.newFile("network.properties");
		Files.write(net.toPath(), "host=SRV1\nservers=SRV1,SRV2\n".getBytes());
		System.setProperty("stubs.network", net.getPath());
		System.setProperty(MessageBox.ANSWER_PROPERTY, "0");
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("stubs.network");
		System.clearProperty("stubs.root");
		System.clearProperty(MessageBox.ANSWER_PROPERTY);
	}

	@Before
	public void server() throws IOException {
		// A new folder per test keeps files laid by one test, such as an NCF, from making the next
		// test see an installation.
		root = tmp.newFolder();
		System.setProperty("stubs.root", root.getPath());
		node.setProductType(ARCserveCommon.PRODUCT_TYPE_BASE);
		node.setASProductTitle("Title");
		node.getInstallLocation().setPath(HOME);
		pm.setNextEnabled(true);
	}

	private static File lay(String path, String text) throws IOException {
		// SRV2/SYS under root stands for volume SYS of SRV2.
		File f = new File(root, "SRV2/SYS/" + path);
		f.getParentFile().mkdirs();
		return Files.write(f.toPath(), text.getBytes()).toFile();
	}

	// BtrieveUtil opens the NLM with java.io.File under its UNC name: here a file of that name in the working directory.
	private static File nlm(String name, int... version) throws IOException {
		// The buffer is 40 bytes: the marker string at offsets 4 to 11, then the three version
		// numbers as single bytes at 12, 16 and 20. For example, nlm("btrieve.nlm", 8, 50, 1)
		// gives a file the page reports as 8.50.1.
		byte[] b = new byte[40];
		System.arraycopy("VeRsIoN#".getBytes("US-ASCII"), 0, b, 4, 8);
		for (int i = 0; i < 3; i++)
			b[12 + 4 * i] = (byte) version[i];
		// The file sits in the working directory, outside the temporary folder, so the caller
		// deletes it in a finally block.
		return Files.write(new File("\\\\SRV2\\SYS\\System\\" + name).toPath(), b).toFile();
	}

	private String path(String child) throws Exception {
		// Reads the first destination location of the named child node as an InstallLocation path.
		return ((InstallLocation) node.findChildNode(child).getDestinationLocation(0)).getPath();
	}

	private static String last() {
		// last expects at least one message to have been shown. An empty list makes get(-1) throw.
		List<String> shown = MessageBox.shown();
		return shown.get(shown.size() - 1);
	}

	private CheckARCserveExistUI check() {
		CheckARCserveExistUI cx = new CheckARCserveExistUI(node);
		// Each test calls onTop(true) before its assertions, because that call runs the page's
		// check of the server.
		cx.onTop(true);
		return cx;
	}

	@Test
	public void freshInstallTakesTheChosenPath() throws Exception {
		// A CAENV.INI with only its section header is laid down. On a fresh install the page
		// removes it, as the assertion that follows the page's display shows.
		File env = lay("SYSTEM/CAENV.INI", "[ENVIRONMENTS]\n");
		CheckARCserveExistUI cx = check();
		assertEquals(MF.getMessage("CheckARCserveExistUI.BaseArcServeNotFoundMsg"), cx.chkBoxLabel.getText());
		assertEquals(HOME, cx.pathField.getText());
		assertTrue(pm.isNextEnabled());
		assertFalse(env.exists());
		// A blank path is refused with the EmptyPath message, and the field goes back to the
		// node's install path.
		cx.pathField.setText(" ");
		assertFalse(cx.onNext());
		assertEquals("Title: " + MF.getMessage("CheckARCserveExistUI.EmptyPath"), last());
		assertEquals(HOME, cx.pathField.getText());
		String chosen = "netware://Servers/SRV2/FileSystem/VOL1/Backup";
		cx.pathField.setText(chosen);
		assertTrue(cx.onNext());
		assertEquals(chosen, node.getInstallLocation().getPath());
		// A fresh install picks the 7.x Btrieve archive for the dbFiles group.
		assertEquals(BtrieveUtil.BTRIEVE_DB_ARCHIVE_7_x_x, ((ZipFileGroup) node.findChildNode("dbFiles")).getArchiveName());
	}

	@Test
	public void sameVersionOnlyWarns() throws IOException {
		// The NCF carries the current version string from the resources. The same version means
		// there is nothing to install: Next is off, the path and the files box are hidden, and the
		// label ends with the exit warning.
		lay("SYSTEM/ARCSERVE.NCF", "# [" + MF.getMessage("ARCserveCommon.ASVCURVERSION") + "]\nSearch Add SYS:\\" + DIR + "\\NLM\n");
		CheckARCserveExistUI cx = check();
		assertFalse(pm.isNextEnabled());
		assertFalse(cx.pathField.isVisible() || cx.chkBoxSrcFiles.isVisible());
		assertTrue(cx.chkBoxLabel.getText().endsWith(MF.getMessage("CheckARCserveExistUI.MsgExitWarning", new Object[] { "" })));
	}

	@Test
	public void olderVersionOffersOverwriteAndKernelUpdate() throws Exception {
		// "9.x" differs from the current version, so the page offers an overwrite, with the
		// source-files box checked and the database box shown.
		lay("SYSTEM/ARCSERVE.NCF", "# [9.x]\nSearch Add SYS:\\" + DIR + "\\NLM\n");
		// The installed Btrieve is 8.50.1. The update box is shown unchecked, and checking it
		// warns with the server, the found version and the expected 8.50.x.
		File btrieve = nlm("btrieve.nlm", 8, 50, 1), kernel = nlm("nwmkde.nlm", 7, 94, 2);
		try {
			CheckARCserveExistUI cx = check();
			assertTrue(pm.isNextEnabled());
			assertTrue(cx.chkBoxLabel.getText().startsWith(MF.getMessage("CheckARCserveExistUI.BaseArcServeFoundMsg")));
			assertTrue(cx.chkBoxSrcFiles.isVisible() && cx.chkBoxSrcFiles.isSelected() && cx.chkBoxDbFiles.isVisible());
			assertEquals(HOME, cx.pathField.getText());
			assertTrue(cx.chkBoxBtrieveUpdate.isVisible() && !cx.chkBoxBtrieveUpdate.isSelected());
			cx.chkBoxBtrieveUpdate.setSelected(true);
			assertEquals(MF.getMessage("CheckARCserveExistUI.UpdateBtrieveWarnTitle") + ": "
				+ MF.getMessage("CheckARCserveExistUI.UpdateBtrieveWarnMsg.Format", new Object[] { "SRV2", "8.50.1", "8.50.x" }), last());
			assertTrue(cx.onNext());
			// With the update checked, onNext sends the kernel files to SYS/SYSTEM on SRV2, while
			// the install path stays HOME.
			assertEquals("netware://Servers/SRV2/FileSystem/SYS/SYSTEM", path("BtrKernelFiles"));
			assertEquals(HOME, node.getInstallLocation().getPath());
		} finally {
			btrieve.delete();
			kernel.delete();
		}
	}

	@Test
	public void optionWithoutBaseCannotGoOn() {
		// An option product with no base NCF on SRV2 cannot go on: Next stays off and the label
		// says the base was not found.
		node.setProductType(ARCserveCommon.PRODUCT_TYPE_TLO);
		CheckARCserveExistUI cx = check();
		assertFalse(pm.isNextEnabled());
		assertEquals(MF.getMessage("CheckARCserveExistUI.OptionArcServeNotFoundMsg"), cx.chkBoxLabel.getText());
	}

	@Test
	public void droReinstallKeepsItsIniWhenTheCopyFails() throws IOException {
		node.setProductType(ARCserveCommon.PRODUCT_TYPE_DRO);
		lay("SYSTEM/ARCSERVE.NCF", "# [" + MF.getMessage("ARCserveCommon.ASVCURVERSION") + "]\nSearch Add SYS:\\" + DIR + "\\NLM\n");
		// ASOPTIONS.INI marks DRO as installed, so the page offers HOME/DRO as the path.
		lay(DIR + "/ASOPTIONS.INI", "[Options Installed]\nCADRO=true\n");
		// the copy reads the ini with java.io.File under its UNC name, which is not there
		File ini = lay(DIR + "/DRO/droption.ini", "[DRO]\n");
		CheckARCserveExistUI cx = check();
		assertEquals(HOME + "/DRO", cx.pathField.getText());
		// The copy fails, and the existing droption.ini must still be there.
		assertTrue(ini.exists());
	}

	private InoSetupUI ino(InoSetupUtil util) {
		InoSetupUI ui = new InoSetupUI(node);
		// The util is handed over before onTop, because onTop runs the page's check through it.
		ui.setInoUtilReference(util);
		ui.onTop(true);
		return ui;
	}

	@Test
	public void antivirusNewInstall() throws Exception {
		InoSetupUtil util = new InoSetupUtil(node);
		InoSetupUI ui = ino(util);
		// With no antivirus found on SRV2, the util chooses a new install in the default folder
		// under HOME.
		assertEquals(InoSetupUtil.INO_INSTALLNEW, util.getInoVersionToInstall());
		assertEquals(HOME + "/" + InoSetupUtil.INO_DEFAULT_FOLDER, ui.pathField.getText());
		assertTrue(ui.onNext());
		// After onNext the util holds the NetWare volume form of the path. The source node gets
		// the URL, and the NLM node gets SYS/SYSTEM on SRV2.
		assertEquals("SYS:\\" + DIR + "\\" + InoSetupUtil.INO_DEFAULT_FOLDER, util.getInoPathToInstall());
		assertEquals(HOME + "/" + InoSetupUtil.INO_DEFAULT_FOLDER, path(InoSetupUtil.INO_SOURCE_NODE));
		assertEquals("netware://Servers/SRV2/FileSystem/SYS/SYSTEM", path(InoSetupUtil.INO_NLMFILE_NODE));
	}

	@Test
	public void antivirusUpgradeFoundThroughCaenv() throws IOException {
		// The lowercase caenv.ini has a CAIGLBL0000 entry that points at SYS:\AV, where AV.NLM is
		// found.
		lay("SYSTEM/caenv.ini", "[ENVIRONMENTS]\nCAIGLBL0000=SYS:\\AV\n");
		lay("AV/AV.NLM", "");
		InoSetupUtil util = new InoSetupUtil(node);
		InoSetupUI ui = ino(util);
		// no ISTART4.NCF, and version.txt (read with java.io.File under its UNC name) is not there: not the full product
		assertEquals(InoSetupUtil.INO_UPGRADEBEB, util.getInoVersionToInstall());
		// The found folder is shown in URL form and cannot be edited, since an upgrade has to stay
		// where it is.
		assertEquals("netware://Servers/SRV2/FileSystem/SYS/AV", ui.pathField.getText());
		assertFalse(ui.pathField.isEditable());
		assertTrue(ui.onNext());
		assertEquals("SYS:\\AV", util.getInoPathToInstall());
	}

	@Test
	public void antivirusOfAnOptionWarnsOnlyWithoutTheBase() throws IOException {
		// m_MFType is static, so the OptionSettings resource makes every new page treat the node
		// as an option. The finally block restores it for the other tests.
		PropertiesMsgFile type = InoSetupUI.m_MFType;
		InoSetupUI.m_MFType = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.OptionSettings");
		String noBase = MF.getMessage("InoSetupUI.ASErrTitle") + ": " + MF.getMessage("InoSetupUI.ASErrMsg");
		try {
			// With no base NCF, the option's antivirus page shows ASErrMsg.
			ino(new InoSetupUtil(node));
			assertEquals(noBase, last());
			lay("SYSTEM/ARCSERVE.NCF", "# [9.x]\nSearch Add SYS:\\" + DIR + "\\NLM\n");
			// Clearing the recorded messages makes sure only the second page's messages are
			// checked.
			MessageBox.shown().clear();
			ino(new InoSetupUtil(node));
			assertFalse(MessageBox.shown().contains(noBase));
		} finally {
			InoSetupUI.m_MFType = type;
		}
	}

	@Test
	public void productBuildVersionOfTheAntivirusNode() {
		// stubs.version is set only around Driver.setNode, so the version has to be taken then and
		// kept with the node.
		System.setProperty("stubs.version", "9.1.3");
		Driver.setNode(node);
		System.clearProperty("stubs.version");
		InoSetupUtil util = new InoSetupUtil(node);
		ino(util);
		// getSPBABVersion keeps the first two parts: 9.1.3 gives 9.1. An unknown node name gives
		// null.
		assertEquals("9.1", util.getSPBABVersion(InoSetupUtil.INO_SOURCE_NODE));
		assertNull(util.getSPBABVersion("NoSuchNode"));
	}

	@Test
	public void antivirusPathOnAnotherServerRefused() {
		InoSetupUtil util = new InoSetupUtil(node);
		InoSetupUI ui = ino(util);
		// The antivirus has to go on the target server. A path on SRV1 is refused, with a message
		// that ends in a new line and the target's name, SRV2.
		ui.pathField.setText("netware://Servers/SRV1/FileSystem/SYS/AV");
		assertFalse(ui.onNext());
		assertEquals(MF.getMessage("InoSetupUI.InoServerErrorTitle") + ": " + MF.getMessage("InoSetupUI.InoServerErrorMsg") + "\nSRV2", last());
		// A refused path leaves the util's install path unset.
		assertNull(util.getInoPathToInstall());
	}
}
