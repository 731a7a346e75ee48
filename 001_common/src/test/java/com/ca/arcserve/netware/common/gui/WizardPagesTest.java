/*
 * Drives the license agreement, the two welcome pages, the close screen, the login dialog, the SMS
 * and alert pages, NumberField and ListKeyHandler. The class sets up a stub network with SRV1 as
 * its only server and an ADMIN account, plus a source folder that ToolKit is reset to before each
 * test. For a window that blocks, the test thread makes the blocking call while drive's helper
 * thread waits for the window, runs the steps on the event thread and always runs close. The test
 * thread joins the helper before it asserts. buttons finds the wizard's button row by fixed
 * component indices.
 */
package com.ca.arcserve.netware.common.gui;

import static com.ca.arcserve.netware.common.gui.KeyPagesTest.MF;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ca.arcserve.netware.base.ARCserveSetup;
import com.novell.application.install.Driver;
import com.novell.application.install.PanelManager;
import com.novell.application.install.Welcome;
import com.novell.application.install.util.CreateRemoveCFG;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.NetWareNetwork;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.ToolKit;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The other shared pages and fields as a node uses them; windows that block are driven from another thread. */
public class WizardPagesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File src;
	private final ARCserveSetup node = new ARCserveSetup();

	@BeforeClass
	public static void network() throws IOException {
		File net = tmp.newFile("network.properties");
		// The user.ADMIN.password entry gives ADMIN the password the login test types as correct.
		Files.write(net.toPath(), "host=SRV1\nostype=0\nservers=SRV1\nuser.ADMIN.password=secret\n".getBytes());
		System.setProperty("stubs.network", net.getPath());
		System.setProperty("stubs.root", tmp.newFolder().getPath());
		System.setProperty(MessageBox.ANSWER_PROPERTY, "0");
		src = tmp.newFolder("src");
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("stubs.network");
		System.clearProperty("stubs.root");
		System.clearProperty(MessageBox.ANSWER_PROPERTY);
		NetWareNetwork.clearSessions();
		ToolKit.reset();
	}

	@Before
	public void source() {
		// The reset comes before setting the source path so state a previous test left in ToolKit
		// does not carry over.
		ToolKit.reset();
		ToolKit.setSourcePath(src.getPath());
	}

	private static JPanel buttons() {
		// The button row is component 0 of the content pane's component 3. The tests rely on
		// indices within it, using 5 as the agreement button and 2 and 4 on the welcome pages, so
		// a change to the frame's layout breaks them.
		return (JPanel) ((JPanel) PanelManager.getInstance().getCurrentFrame().getContentPane().getComponent(3)).getComponent(0);
	}

	private static void put(String name, String text) throws IOException {
		File f = new File(src, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes());
	}

	// Runs the steps on the event thread once the window is showing; the window is closed in any case.
	private static Thread drive(Supplier<? extends Component> window, Runnable steps, Runnable close) {
		Thread t = new Thread(() -> {
			try {
				// The helper waits up to 200 times 50 ms, about ten seconds, for the window to
				// exist and show.
				for (int i = 0; i < 200 && (window.get() == null || !window.get().isShowing()); i++)
					Thread.sleep(50);
				EventQueue.invokeAndWait(steps);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// close runs even when waiting or the steps failed, so the test thread's blocking
				// call still returns.
				close.run();
			}
		});
		t.start();
		return t;
	}

	@Test
	public void agreementNextOnlyAtTheEndWithLanguageList() throws IOException {
		// 200 lines are more than the 300-pixel frame shows, so the text must scroll. The en and
		// de folders give two languages, with German second.
		put("license.txt", "Term\n".repeat(200));
		put("en/license.txt", "en");
		put("de/license.txt", "de");
		MyProductLicenseAgreement page = new MyProductLicenseAgreement();
		assertEquals(2, page.dropList.getItemCount());
		assertEquals("German", page.dropList.getItemAt(1));
		JFrame f = new JFrame();
		f.add(page);
		f.setSize(400, 300);
		f.setVisible(true);
		page.onTop(true);
		Component next = buttons().getComponent(5);
		assertEquals(MF.getMessage("MyProductLicenseAgreement.IAgree"), ((AbstractButton) next).getText());
		JScrollBar bar = page.scrollPane.getVerticalScrollBar();
		// Halfway down, the agreement button stays disabled. It is enabled only once the bar
		// reaches its maximum.
		bar.setValue(bar.getMaximum() / 2);
		assertFalse(next.isEnabled());
		bar.setValue(bar.getMaximum());
		assertTrue(next.isEnabled());
		assertTrue(page.onNext());
		// After onNext the row is back to five components, so the agreement button is gone.
		assertEquals(5, buttons().getComponentCount());
		// a text that fits, laid out before the page comes on top (as on Back), needs no scrolling
		put("license.txt", "Term\n");
		MyProductLicenseAgreement fits = new MyProductLicenseAgreement();
		f.getContentPane().removeAll();
		f.add(fits);
		// validate lays out the short text before onTop, so the page can tell at that point that
		// no scrolling is needed.
		f.validate();
		fits.onTop(true);
		assertTrue(buttons().getComponent(5).isEnabled());
		assertTrue(fits.onNext());
		f.dispose();
	}

	@Test(timeout = 30000)
	public void cancelHiddenOnlyOnTheWelcomePage() throws Exception {
		PanelManager wizard = PanelManager.getInstance();
		// Clearing the panels leaves only the two welcome pages, so two clicks on button 4 finish
		// the wizard and runWizard returns true.
		wizard.getPanels().clear();
		wizard.addPanel("node", new MyWelcome());
		wizard.addPanel("node", new Welcome());
		StringBuilder seen = new StringBuilder();
		Thread t = drive(() -> wizard.getCurrentFrame(), () -> {
			// On MyWelcome, button 2 is hidden and button 4 is shown. After one click the plain
			// Welcome is on top and shows button 2, which gives "falsetruetrue".
			seen.append(buttons().getComponent(2).isVisible()).append(buttons().getComponent(4).isVisible());
			((AbstractButton) buttons().getComponent(4)).doClick();
			seen.append(buttons().getComponent(2).isVisible());
			((AbstractButton) buttons().getComponent(4)).doClick();
		}, () -> { });
		assertTrue(wizard.runWizard());
		t.join();
		assertEquals("falsetruetrue", seen.toString());
	}

	@Test(timeout = 30000)
	public void closeScreenShowsReadmeAndCloses() throws Exception {
		put("docs/readme.txt", "readme");
		// These properties are read while the close screen is built, so they are cleared in the
		// finally block once the constructor returns.
		System.setProperty("stubs.readme", "docs/readme.txt");
		System.setProperty("stubs.startType", "2");
		AtomicReference<ARCserveCloseScreen> screen = new AtomicReference<ARCserveCloseScreen>();
		StringBuilder seen = new StringBuilder();
		// The supplier scans all frames for a showing close screen and keeps it, so the steps and
		// the close action use the same one.
		Thread t = drive(() -> {
			for (Frame fr : Frame.getFrames())
				if (fr instanceof ARCserveCloseScreen && fr.isShowing())
					screen.set((ARCserveCloseScreen) fr);
			return screen.get();
		}, () -> {
			ARCserveCloseScreen s = screen.get();
			seen.append(s.label1.getText()).append('|').append(s.label3.getText());
			// View shows the readme through the Driver, which records the source path plus
			// docs/readme.txt as the help shown.
			s.viewButton.doClick();
			s.closeButton.doClick();
		}, () -> {
			// If the steps failed, setting isDisplayed to false lets the blocked constructor
			// return.
			if (screen.get() != null)
				screen.get().isDisplayed = false;
		});
		try {
			new ARCserveCloseScreen("Done", "Product");
		} finally {
			System.clearProperty("stubs.readme");
			System.clearProperty("stubs.startType");
		}
		t.join();
		PropertiesMsgFile host = ToolKit.getDefaultToolKit().getMsgFile();
		assertEquals(host.getMessage("CloseScreen.ProductSuccess", new Object[] { "Product" }) + "|" + host.getMessage("CloseScreen.ReadMeQuestion"), seen.toString());
		assertEquals(src.getPath() + "/docs/readme.txt", Driver.getInstance().getHelpShown());
		// Closing the screen leaves a CreateRemoveCFG as the Driver's clean-up.
		assertTrue(Driver.getInstance().getCleanUp() instanceof CreateRemoveCFG);
		assertFalse(screen.get().isShowing());
	}

	@Test(timeout = 30000)
	public void passwordDialogRefusesWrongAndLogsIn() throws Exception {
		UserInfoDialog d = new UserInfoDialog(null, "Login", true);
		d.setServerName("SRV1");
		d.setUserName("ADMIN");
		d.setConnectType(2);
		boolean[] openAfterWrong = new boolean[1];
		Thread t = drive(() -> d, () -> {
			d.setUserPassword("wrong");
			KeyPagesTest.click(d.getContentPane(), "UserInfoDialog.OK");
			// The dialog must still be open after a wrong password, so the user can try again.
			openAfterWrong[0] = d.isShowing();
			d.setUserPassword("secret");
			KeyPagesTest.click(d.getContentPane(), "UserInfoDialog.OK");
		}, () -> EventQueue.invokeLater(() -> d.setVisible(false)));
		// display blocks until the dialog is hidden, then returns the button that closed it.
		int rc = d.display();
		t.join();
		d.dispose();
		assertTrue(openAfterWrong[0]);
		assertTrue(MessageBox.shown().contains("Login: " + MF.getMessage("UserInfoDialog.WrongPassword.Format", new Object[] { "ADMIN" })));
		assertEquals(UserInfoDialog.OK_BUTTON, rc);
		// The login stays in NetWareNetwork as a session, which clear removes for later classes.
		assertTrue(NetWareNetwork.loggedIn("SRV1"));
	}

	@Test
	public void smsAndAlertValuesReachTheNode() {
		SmsSetupUI sms = new SmsSetupUI(node);
		// SMS starts at "Yes". Clicking the box turns it off, and onNext reports "No" with the
		// disabled label text.
		assertEquals("Yes", sms.getSMSFlag());
		sms.chkBoxSMSFiles.doClick();
		assertTrue(sms.onNext());
		assertEquals("No", sms.getSMSFlag());
		assertEquals(MF.getMessage("SmsSetupUI.ChkBoxLabelDisableMsg"), sms.chkBoxLabel.getText());
		// The alert page starts from the node's RPC value and writes the edited value back on
		// onNext.
		node.setRPCValue("old");
		AlertRpcUI rpc = new AlertRpcUI(node);
		rpc.onTop(true);
		assertEquals("old", rpc.pathField.getText());
		rpc.pathField.setText("10.0.0.5");
		assertTrue(rpc.onNext());
		assertEquals("10.0.0.5", node.getRPCValue());
	}

	@Test
	public void numberFieldFiltersAndLimits() {
		NumberField f = new NumberField(5);
		// Letters are upper-cased and other characters dropped, so "ab-1c" gives "AB1C". "AB1CDE"
		// has six characters against a limit of five and is refused as a whole, leaving the field
		// empty.
		f.setText("ab-1c");
		assertEquals("AB1C", f.getText());
		f.setText("AB1CDE");
		assertEquals("input past the limit is refused whole", "", f.getText());
		f.setNumberOnly();
		// In number-only mode letters are dropped and getValue parses the rest: "12ab3" gives 123.
		f.setText("12ab3");
		assertEquals(123, f.getValue());
	}

	@Test
	public void listTypeAheadWrapsAndIgnoresCase() {
		DefaultListModel<String> m = new DefaultListModel<String>();
		JList<String> list = new JList<String>(m);
		String selected = "";
		// A new handler takes each key. 'b' on the empty list leaves -1, and then the list is
		// filled. 'B' matches "beta" at 1 whatever the case, the next 'B' matches "Bravo" at 2,
		// the third wraps back to 1, and 'z' matches nothing and keeps 1.
		for (char c : "bBBBz".toCharArray()) {
			new ListKeyHandler().keyTyped(new KeyEvent(list, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
			selected += list.getSelectedIndex() + " ";
			if (m.isEmpty())
				for (String s : new String[] { "Alpha", "beta", "Bravo", "Charlie" })
					m.addElement(s);
		}
		assertEquals("an empty list, then the next match with wrap-around", "-1 1 2 1 1 ", selected);
	}
}
