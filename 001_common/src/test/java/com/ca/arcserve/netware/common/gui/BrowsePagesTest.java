package com.ca.arcserve.netware.common.gui;

import static com.ca.arcserve.netware.common.gui.KeyPagesTest.MF;
import static com.ca.arcserve.netware.common.gui.KeyPagesTest.parts;
import static org.junit.Assert.assertEquals;

import com.ca.arcserve.netware.base.ARCserveSetup;
import com.novell.application.install.util.MessageBox;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.Consumer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A page's Browse button: the host's chooser offers what the page's qualify accepts and fills in the choice. */
public class BrowsePagesTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File root;

	@BeforeClass
	public static void network() throws IOException {
		File net = tmp.newFile("network.properties");
		Files.write(net.toPath(), "host=SRV1\nostype=0\nservers=SRV1\n".getBytes());
		System.setProperty("stubs.network", net.getPath());
		root = tmp.newFolder("root");
		System.setProperty("stubs.root", root.getPath());
		// MessageBox gets a preset answer of 0 for the whole class and loses it in clear.
		System.setProperty(MessageBox.ANSWER_PROPERTY, "0");
	}

	@AfterClass
	public static void clear() {
		System.clearProperty("stubs.network");
		System.clearProperty("stubs.root");
		System.clearProperty(MessageBox.ANSWER_PROPERTY);
	}

	private static JFileChooser chooser() {
		// Only a showing JDialog that holds a JFileChooser counts. The result is null while no
		// chooser is open, which the helper's polling relies on.
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !parts(w, JFileChooser.class).isEmpty())
				return parts(w, JFileChooser.class).get(0);
		return null;
	}

	// Presses Browse and runs the steps on the event thread once the chooser shows; it is cancelled in any case.
	private static void browse(JButton button, Consumer<JFileChooser> steps) throws InterruptedException {
		Thread t = new Thread(() -> {
			try {
				// The helper polls up to 200 times, 50 ms apart, so it waits about ten seconds. If
				// no chooser shows, steps receive null, the failure is only printed, and the test
				// then fails on its assertions or its timeout.
				for (int i = 0; i < 200 && chooser() == null; i++)
					Thread.sleep(50);
				EventQueue.invokeAndWait(() -> steps.accept(chooser()));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// invokeLater puts the cancel after the steps on the event thread. If the steps
				// closed the chooser with approveSelection, chooser() is null by then and nothing
				// is cancelled.
				EventQueue.invokeLater(() -> {
					if (chooser() != null)
						chooser().cancelSelection();
				});
			}
		});
		t.start();
		button.doClick();
		// The join makes sure the steps and the cancel have run before the caller checks the
		// fields.
		t.join();
	}

	@Test(timeout = 30000)
	public void browsePicksWhatThePageQualifies() throws Exception {
		File dir = new File(root, "SRV1/SYS/dir"), file = new File(dir, "file");
		dir.mkdirs();
		file.createNewFile();
		String chosen = "netware://Servers/SRV1/FileSystem/SYS/dir";
		ARCserveSetup node = new ARCserveSetup();
		// Browsing starts from the install server, so the chosen folder has to lie under
		// root/SRV1.
		node.getInstallLocation().setPath("netware://Servers/SRV1/FileSystem/SYS/ARCserve");
		// the server page takes a folder of the install server
		CheckARCserveExistUI server = new CheckARCserveExistUI(node);
		server.onTop(true);
		browse(server.browseButton, c -> {
			c.setSelectedFile(dir);
			c.approveSelection();
		});
		assertEquals(chosen, server.pathField.getText());
		// the CD key page takes a file, and refuses a server
		CDKeyUI page = new CDKeyUI(node);
		// Clicking the key-file button switches the page to key-file mode. From then on the first
		// text field and first button in layout order are the file path and its Browse.
		KeyPagesTest.click(page, "CDKeyUI.KeyFileString");
		JTextField path = parts(page, JTextField.class).get(0);
		// With the field already naming a folder, the chooser should open in the matching local
		// folder, under the CDKeyUI.TreeSelect title.
		path.setText(chosen);
		StringBuilder seen = new StringBuilder();
		browse(parts(page, JButton.class).get(0), c -> {
			seen.append(((JDialog) SwingUtilities.getWindowAncestor(c)).getTitle()).append('|').append(c.getCurrentDirectory());
			c.setSelectedFile(file);
			c.approveSelection();
		});
		// The recorded text is the dialog title, a bar, then the chooser's current directory as a
		// local File.
		assertEquals(MF.getMessage("CDKeyUI.TreeSelect") + "|" + dir, seen.toString());
		// The chosen file is added to the folder URL that was in the field.
		assertEquals(chosen + "/file", path.getText());
		browse(parts(page, JButton.class).get(0), c -> {
			// Choosing the server folder itself is refused, so the field keeps its value. If the
			// chooser stays open after the refused approval, the helper's cancel closes it.
			c.setSelectedFile(new File(root, "SRV1"));
			c.approveSelection();
		});
		assertEquals(chosen + "/file", path.getText());
	}
}
