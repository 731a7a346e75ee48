/*
 * Tests CDKeyUI, CDKeyUpgradeUI and AgentKeyCodesUI with keys that fail: missing, short, wrong, or
 * read from a zeroed licence file. It also tests the licence writers, with licences placed
 * directly into the pages' and utils' fields through reflection. The source path is a temporary
 * folder that holds the zeroed LICENSE.DAT. The helpers parts, click and last are package-visible
 * and reused by the other page tests. Licences written under DOS or UNC names land in the working
 * directory, where written measures and deletes them.
 */
package com.ca.arcserve.netware.common.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.arcserve.netware.base.ARCserveSetup;
import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.util.AgentKeyCodesUtil;
import com.ca.arcserve.netware.common.util.CDKeyUtil;
import com.ca.arcserve.netware.license.CBNetwareLicense;
import com.ca.arcserve.netware.license.CBNetwareLicenseException;
import com.ca.arcserve.netware.license.CBNetwarePersistLicense;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.ToolKit;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The key pages and their utilities as a node uses them. Only wrong or short keys are used. */
public class KeyPagesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This field is package-visible so other tests in the package can build the same expected
	 * texts.
	 */
	static final PropertiesMsgFile MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	// refused by the key check on its OEM field, whatever its checksum
	private static final String WRONG = "AAAAAAAAAAAAAAAAAAAA", HOME = "netware://Servers/SRV2/FileSystem/SYS/ARCSERVE";
	private static File src, damaged;
	private final ARCserveSetup node = new ARCserveSetup();

	@BeforeClass
	public static void source() throws IOException {
		System.setProperty(MessageBox.ANSWER_PROPERTY, "0");
		src = tmp.newFolder("src");
		// The source path stays set for the whole class, and ToolKit.reset undoes it in clear.
		ToolKit.setSourcePath(src.getPath());
		// a 608-byte record of zeros, whose checksums fail
		damaged = Files.write(new File(src, "LICENSE.DAT").toPath(), new byte[608]).toFile();
	}

	@AfterClass
	public static void clear() {
		System.clearProperty(MessageBox.ANSWER_PROPERTY);
		ToolKit.reset();
	}

	@Before
	public void node() {
		node.setProductType(ARCserveCommon.PRODUCT_TYPE_BASE);
		node.setASProductTitle("Title");
		node.getInstallLocation().setPath(HOME);
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> List<T> parts(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		for (Component x : c.getComponents()) {
			// The match is on the exact class, so subclasses of the type are not collected. The
			// search is depth-first in component order, so get(0) is the first match in layout
			// order.
			if (x.getClass() == type)
				l.add((T) x);
			if (x instanceof Container)
				l.addAll(parts((Container) x, type));
		}
		return l;
	}

	static void click(Container c, String key) {
		for (Component x : c.getComponents()) {
			// Every button whose text equals the resource text is clicked, not only the first. A
			// matching button is not searched further.
			if (x instanceof AbstractButton && ((AbstractButton) x).getText().equals(MF.getMessage(key)))
				((AbstractButton) x).doClick();
			else if (x instanceof Container)
				click((Container) x, key);
		}
	}

	static String last() {
		List<String> shown = MessageBox.shown();
		return shown.get(shown.size() - 1);
	}

	private static void type(List<NumberField> f, int first, String key) {
		// The key fills four fields of five characters from index first. Math.min keeps a short
		// key from throwing: "AAAAA" fills the first field and leaves the other three empty, while
		// a 20-character key fills all four.
		for (int i = 0; i < 4; i++)
			f.get(first + i).setText(key.substring(Math.min(key.length(), 5 * i), Math.min(key.length(), 5 * i + 5)));
	}

	// The util checks the ini with java.io under "<source>\NAME" (on this system a name with a '\' beside
	// the source folder) and reads it through the host's ResponseFile (<source>/NAME): lay out both.
	private void keyPage(PropertyPanel page, String p, String ini) throws IOException {
		// The same text goes into both files so the existence check and the read see one content.
		byte[] text = ("[base]\nCDKey=" + WRONG + "\nShowDialog=yes\n").getBytes();
		Files.write(new File(src, ini).toPath(), text);
		Files.write(new File(src.getPath() + "\\" + ini).toPath(), text);
		page.onTop(true);
		// The util does read the wrong key from the ini, so the empty field below shows the page
		// dropped it after the check.
		assertEquals(WRONG, new CDKeyUtil(node).getKeyCodeFromIniFile(src.getPath() + "\\" + ini, "base"));
		List<NumberField> f = parts(page, NumberField.class);
		assertEquals("a key that fails the check is not filled in", "", f.get(0).getText());
		String refused = MF.getMessage(p + "InvalidKeyTitle") + ": " + MF.getMessage(p + "InvalidKeyMsg");
		// p picks the page's own message keys. The short key and the full wrong key both end on
		// the page's InvalidKey message.
		for (String key : new String[] { "AAAAA", WRONG }) {
			type(f, 0, key);
			assertFalse(page.onNext());
			assertEquals(refused, last());
		}
		// In key-file mode the zeroed file gets the same refusal message as a typed key.
		click(page, p + "KeyFileString");
		parts(page, JTextField.class).get(0).setText(damaged.getPath());
		assertFalse(page.onNext());
		assertEquals(refused, last());
	}

	@Test
	public void cdKeyPageRefusesShortWrongAndDamaged() throws IOException {
		keyPage(new CDKeyUI(node), "CDKeyUI.", "CDKEY.INI");
	}

	@Test
	public void upgradeKeyPageRefusesShortWrongAndDamaged() throws IOException {
		keyPage(new CDKeyUpgradeUI(node), "CDKeyUpgradeUI.", "CDKEYORG.INI");
	}

	private static void set(Class<?> type, Object owner, String field, Object value) throws Exception {
		// getDeclaredField sees only fields declared on the given class, so the class is passed
		// in. A null owner sets a static field.
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(owner, value);
	}

	@Test
	public void upgradePageWritesTheAcceptedLicence() throws Exception {
		CBNetwareLicense lic = new CBNetwareLicense("SERIAL02", 2328, 11, 136, "CHEY");
		// where an accepted key leaves the licence: the page's globalLic and its util's
		CDKeyUpgradeUI page = new CDKeyUpgradeUI(node);
		CDKeyUtil util = new CDKeyUtil(node);
		set(CDKeyUtil.class, util, "globalLic", lic);
		set(CDKeyUpgradeUI.class, null, "globalLic", lic);
		set(CDKeyUpgradeUI.class, page, "keyPanelUtil", util);
		// The base product writes LICENSE\LICENSE.DAT under the install folder, in UNC form for
		// the remote server SRV2.
		String path = "\\\\SRV2\\SYS\\ARCSERVE\\LICENSE\\LICENSE.DAT";
		// A null name makes the page use its default licence file name.
		assertTrue(page.writeLicenseFile(null));
		CBNetwareLicense read = new CBNetwarePersistLicense(path).Read();
		// The fields are joined into one string so a single assertion compares all five.
		assertEquals(lic.GetProductSerialNo() + lic.GetUserLevel() + lic.GetLicenseVersion() + lic.GetProductCode() + lic.GetOEMCode(),
			read.GetProductSerialNo() + read.GetUserLevel() + read.GetLicenseVersion() + read.GetProductCode() + read.GetOEMCode());
		// The file holds one licence, a single 608-byte record.
		assertEquals(608, written(path));
	}

	@Test
	public void agentKeyPageRefusesMissingShortWrongAndDamaged() {
		AgentKeyCodesUI page = new AgentKeyCodesUI(node);
		// In text-entry mode with no key typed, onNext asks for a key.
		click(page, "AgentKeyCodesUI.KeyTextString");
		assertFalse(page.onNext());
		assertEquals("Title: " + MF.getMessage("AgentKeyCodesUI.MustEnterKey"), last());
		// Selecting the Windows agent makes its key fields, indices 4 to 7 in layout order, the
		// ones checked.
		click(page, "AgentKeyCodesUI.keyPromptWinAgt");
		Object[] agent = { MF.getMessage("AgentKeyCodesUI.WindowsAgent") };
		type(parts(page, NumberField.class), 4, "AAAAA");
		assertFalse(page.onNext());
		assertEquals("Title: " + MF.getMessage("AgentKeyCodesUI.InvalidKeyMsg", agent), last());
		type(parts(page, NumberField.class), 4, WRONG);
		assertFalse(page.onNext());
		assertEquals(MF.getMessage("AgentKeyCodesUI.InvalidKeyTitle") + ": " + MF.getMessage("AgentKeyCodesUI.KeyCodeNoMatch", agent), last());
		click(page, "AgentKeyCodesUI.KeyFileString");
		parts(page, JTextField.class).get(0).setText(damaged.getPath());
		// Only the message is checked here. It is the localized text of the tampered-file
		// exception.
		page.onNext();
		assertEquals("Title: " + new CBNetwareLicenseException(CBNetwareLicenseException.LICENSE_FILE_TAMPERED).getLocalizedMessage(), last());
		// No key was accepted, so nothing was collected and the write reports false.
		assertFalse("nothing collected", page.writeLicenseFile(null));
	}

	// CBNetwarePersistLicense writes with java.io under the DOS/UNC name: here a file of that name in
	// the working directory (Surefire's target/work).
	private static long written(String name) {
		File f = new File(name);
		// The length is read before the delete, so a missing file gives 0. The delete leaves
		// nothing for the next case or test.
		long n = f.length();
		f.delete();
		return n;
	}

	@Test
	public void licenceWrittenWhereEachProductTypeKeepsIt() throws Exception {
		CBNetwareLicense lic = new CBNetwareLicense("SERIAL01", 2328, 11, 136, "CHEY");
		// where an accepted key leaves the licence: the util's private globalLic
		Field held = CDKeyUtil.class.getDeclaredField("globalLic");
		held.setAccessible(true);
		// Each case lists the product type, the file name passed to the write (null for the
		// default), the install path and the file expected. base and tloption both write
		// LICENSE.DAT with a null name, but in different folders. A file: install path gives the
		// volume form instead of UNC.
		String[][] cases = { { "base", null, HOME, "\\\\SRV2\\SYS\\ARCSERVE\\LICENSE\\LICENSE.DAT" },
			{ "nwagent", "NWAGENT.DAT", HOME, "\\\\SRV2\\SYS\\ARCSERVE\\License\\NWAGENT.DAT" },
			{ "tloption", null, HOME, "\\\\SRV2\\SYS\\ARCSERVE\\NLM\\LICENSE.DAT" },
			{ "dro", "droption.dat", "file:/SYS:/ARCSERVE", "SYS:\\ARCSERVE\\droption.dat" } };
		for (String[] c : cases) {
			node.setProductType(c[0]);
			node.getInstallLocation().setPath(c[2]);
			CDKeyUtil util = new CDKeyUtil(node);
			held.set(util, lic);
			assertTrue(util.writeLicenseFile(c[1]));
			// The expected path is the assertion message, so a failure names the case.
			assertEquals(c[3], 608, written(c[3]));
		}
		node.getInstallLocation().setPath(HOME);
		AgentKeyCodesUI page = new AgentKeyCodesUI(node);
		// the agent licences sit in one static vector that every AgentKeyCodesUtil hands out
		List<Object> agents = new AgentKeyCodesUtil(node).getLicenseObject();
		// The same licence is added twice, so the agent page writes two records into one
		// license.dat.
		agents.add(lic);
		agents.add(lic);
		assertTrue(page.writeLicenseFile(null));
		assertEquals("one record per licence", 2 * 608, written("\\\\SRV2\\SYS\\ARCSERVE\\License\\license.dat"));
	}
}
