/*
 * An installer wizard panel that collects a 20-character product key, either typed into four
 * five-character fields or read from a license file, and validates it through CDKeyUtil. Each time
 * the panel is shown, onTop resets it to typed-key mode and hands the panel, as a Runnable, to a
 * PleaseWaitAction. The run method, which is that Runnable, prefills the fields from CDKEY.INI or
 * LICENSE.DAT in the install source path. onNext builds and checks a license object, stores it in
 * the static globalLic, and then calls checkDisplayability on the product node with
 * m_bCDKeyUpgradeUI raised to decide on upgrade panels. writeLicenseFile only works after a
 * successful onNext, because it depends on globalLic and keyPanelUtil being set.
 */
package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.Displayable;
import com.ca.arcserve.netware.common.util.CDKeyUtil;
import com.ca.arcserve.netware.license.CBNetwareLicense;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.images.ZipImage;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.Browsable;
import com.novell.application.install.util.Browser;
import com.novell.application.install.util.DiskPrompter;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.LoginPrompter;
import com.novell.application.install.util.PleaseWaitAction;
import com.novell.application.install.util.PleaseWaitBox;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.Qualifier;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.XmFormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The panel is the browse button's ActionListener, the Qualifier that filters what the file
 * Browser may select, and the Runnable that prefills the key fields.
 */
public class CDKeyUI extends PropertyPanel implements ActionListener,
		Qualifier, Runnable {

	/**
	 * Supplies the panel title, product type, logging and message prompts; onNext and
	 * checkForUpgradeKey also test it for Displayable.
	 */
	public ARCserveCommon productNode;

	// Static attrs
	static String PRODTYPE_PATH = "com.ca.arcserve.netware.";

	/**
	 * Bundle for user-visible titles and messages, looked up by "CDKeyUI." keys and by the
	 * "CDKeyUpgradeUI." keys used for the version 9 check.
	 */
	static PropertiesMsgFile m_MF = new PropertiesMsgFile(
			"com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");

	/**
	 * Settings bundle; the constructor reads the XmFormLayout constraint spec for the key form
	 * from it under "CDKeyUI.Constraints".
	 */
	static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile(
			"com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");

	static PropertiesMsgFile m_MFProdType = null;

	// Panel atts
	private JPanel box;

	private MultiLineLabel intro;

	private final String DefaultLicensePath = "file:/A:";

	private final String DefaultLicenseFile = "license.dat";

	private JScrollPane scrollPane;

	private String serverName;

	private NumberField tx_CDKeyPane1;

	private NumberField tx_CDKeyPane2;

	private NumberField tx_CDKeyPane3;

	private NumberField tx_CDKeyPane4;

	private PleaseWaitBox waitMsg;

	private JLabel keyFilePathLabel;

	private JTextField keyFilePathField;

	private JRadioButton keyFileButton;

	private JRadioButton keyTextButton;

	private JButton browseButton;

	private JCheckBox chkBoxUpgrade;

	private Object src;

	/**
	 * run joins this name and the next one to the source path with a backslash, and tries them in
	 * this order.
	 */
	private static String CDKEY_INI_FILE = "CDKEY.INI";

	private static String CDKEY_LIC_FILE = "LICENSE.DAT";

	/**
	 * Static, so every CDKeyUI instance shares it; it is assigned only after onNext passes all of
	 * its validation, and writeLicenseFile refuses to write while it is null.
	 */
	private static CBNetwareLicense globalLic = null;

	private static boolean m_bAgentKeyCodesUI = false;

	/**
	 * Raised to true only around the checkDisplayability calls in onNext and checkForUpgradeKey,
	 * and lowered again afterwards; isCDKeyUpgradeUI reports it while that call is running.
	 */
	private  static boolean m_bCDKeyUpgradeUI = false;

	/**
	 * Null until the first onNext; each onNext replaces it, which discards any license object
	 * built on an earlier attempt.
	 */
	private CDKeyUtil keyPanelUtil = null;

	public CDKeyUI(ARCserveCommon productNode) {

		super(productNode.getASProductTitle(), null, "CDKeyUI");

		this.productNode = productNode;

		display("CDKeyUI.CDKeyUI(): Creating CDKey panel");

		this.setPreferredSize(new Dimension(400, 300));

		this.setSize(new Dimension(400, 300));

		this.setLayout(new BorderLayout());

		this.setFont(this.getFont());

		this.box = new JPanel();

		this.box.setLayout(new GridLayout(1, 2));

		this.intro = new MultiLineLabel(m_MF
				.getMessage("CDKeyUI.CDKeyIntroPromptKey"));
		this.intro.setFont(this.getFont());

		JLabel keyPrompt = new JLabel(m_MF.getMessage("CDKeyUI.KeyPrompt"));

		keyPrompt.setFont(this.getFont());

		// One listener serves all four fields; it tells them apart by event source, both for
		// pasting and for moving focus.
		MyKeyListener mykeyListener = new MyKeyListener();

		// Each key part is five characters wide, so the four fields together hold the 20
		// characters that run and onNext expect.
		tx_CDKeyPane1 = new NumberField(5);
		tx_CDKeyPane1.setFont(this.getFont());
		tx_CDKeyPane1.addKeyListener(mykeyListener);

		tx_CDKeyPane2 = new NumberField(5);
		tx_CDKeyPane2.setFont(this.getFont());
		tx_CDKeyPane2.addKeyListener(mykeyListener);

		tx_CDKeyPane3 = new NumberField(5);
		tx_CDKeyPane3.setFont(this.getFont());
		tx_CDKeyPane3.addKeyListener(mykeyListener);

		tx_CDKeyPane4 = new NumberField(5);
		tx_CDKeyPane4.setFont(this.getFont());
		tx_CDKeyPane4.addKeyListener(mykeyListener);

		keyFileButton = new JRadioButton(m_MF
				.getMessage("CDKeyUI.KeyFileString"));
		keyFileButton.setMnemonic(KeyEvent.VK_S);
		keyFileButton.setFont(this.getFont());
		keyFileButton.setActionCommand(m_MF
				.getMessage("CDKeyUI.KeyFileString"));

		keyTextButton = new JRadioButton(m_MF
				.getMessage("CDKeyUI.KeyTextString"));
		keyTextButton.setMnemonic(KeyEvent.VK_L);
		keyTextButton.setFont(this.getFont());
		keyTextButton
				.setActionCommand(m_MF.getMessage("CDKeyUI.KeyTextString"));

		// Grouping makes the two modes mutually exclusive; neither button is selected until onTop
		// selects the typed-key button.
		ButtonGroup group = new ButtonGroup();

		group.add(keyTextButton);
		group.add(keyFileButton);

		// The listener switches modes by comparing event sources, so the action commands set above
		// play no part in that choice.
		RadioListener myListener = new RadioListener();

		// Register a listener for the radio buttons.
		keyTextButton.addActionListener(myListener);
		keyFileButton.addActionListener(myListener);

		keyFilePathField = new JTextField(40);
		keyFilePathField.setFont(this.getFont());
		keyFilePathField.setEditable(true);
		ToolKit tk = ToolKit.getDefaultToolKit();
		// The path field starts at the installer source path, which is also where run looks for
		// key files.
		keyFilePathField.setText(tk.getSourcePath());

		keyFilePathLabel = new JLabel(m_MF
				.getMessage("CDKeyUI.KeyFilePathLabel"));
		keyFilePathLabel.setFont(this.getFont());

		ZipImage zipImage = new ZipImage();
		ImageIcon openIcon = new ImageIcon(zipImage.getImage("open24.gif"));
		browseButton = new JButton(openIcon);
		browseButton.addActionListener(this);
		// Stays disabled until the user picks file mode; RadioListener and onTop toggle it.
		browseButton.setEnabled(false);

		Panel privatePanel = new Panel();

		String cdkeySpec = m_MFSetting.getMessage("CDKeyUI.Constraints");

		// XmFormLayout places each child by the name passed to add below, so those names must
		// match the keys in the constraint spec.
		privatePanel.setLayout(new XmFormLayout(cdkeySpec));

		privatePanel.add("keyPrompt", keyPrompt);
		privatePanel.add("tx_CDKeyPane1", tx_CDKeyPane1);
		privatePanel.add("tx_CDKeyPane2", tx_CDKeyPane2);
		privatePanel.add("tx_CDKeyPane3", tx_CDKeyPane3);
		privatePanel.add("tx_CDKeyPane4", tx_CDKeyPane4);
		privatePanel.add("keyTextButton", keyTextButton);
		privatePanel.add("keyFileButton", keyFileButton);
		privatePanel.add("keyFilePathLabel", keyFilePathLabel);
		privatePanel.add("keyFilePathField", keyFilePathField);
		privatePanel.add("browseButton", browseButton);

		box.add(privatePanel);

		this.add(BorderLayout.NORTH, this.intro);

		this.add(BorderLayout.CENTER, this.box);
	}

	public CDKeyUtil getCDKeyUtil() {
		// Null until onNext has run at least once.
		return keyPanelUtil;
	}

	public boolean isCDKeyUpgradeUI() {
		return m_bCDKeyUpgradeUI;
	}

	public boolean isAgentKeyCodesUI() {
		return m_bAgentKeyCodesUI;
	}

	/*************************************************************************
	 * Description: Make the panel visible with the contents at the top of the
	 * z order.
	 ************************************************************************/
	public void onTop(boolean firstTime) {

		// Each time the panel comes to the top, it is forced back into typed-key mode, whatever
		// mode was selected before, so the text fields are enabled and the file controls are
		// disabled.
		super.onTop(firstTime);

		// Display File Panel contents.

		keyTextButton.setSelected(true);

		tx_CDKeyPane1.setEditable(true);
		tx_CDKeyPane1.grabFocus();

		tx_CDKeyPane2.setEditable(true);
		tx_CDKeyPane3.setEditable(true);
		tx_CDKeyPane4.setEditable(true);

		tx_CDKeyPane1.setEnabled(true);
		tx_CDKeyPane2.setEnabled(true);
		tx_CDKeyPane3.setEnabled(true);
		tx_CDKeyPane4.setEnabled(true);

		keyFilePathField.setEditable(false);
		keyFilePathField.setEnabled(false);

		browseButton.setEnabled(false);

		// The panel itself is passed as the Runnable, together with the wait-box title, against
		// the installer's current frame.
		PleaseWaitAction action = new PleaseWaitAction(this);
		ToolKit tk = ToolKit.getDefaultToolKit();
		action.performAction(tk.getCurrentFrame(), m_MF
				.getMessage("CDKeyUI.WaitBoxTitle"));

		ARCserveCommon.repaintAll(this);

	}

	// Pre-fills the key fields from a key file in the source path, if present
	public void run() {

		// A key is accepted only if isCDKeyValid passes and it is exactly 20 characters long;
		// otherwise the fields keep whatever they already held.
		ToolKit tk = ToolKit.getDefaultToolKit();
		CDKeyUtil keyutl = new CDKeyUtil(productNode);

		String CDKeyIniFileName = tk.getSourcePath() + "\\" + CDKEY_INI_FILE;
		display("CDKeyUI.run(): Reading key file name = " + CDKeyIniFileName);

		String CDKeyCode = keyutl.getKeyCodeFromIniFile(CDKeyIniFileName,
				productNode.getProductType());
		// A null result means CDKEY.INI gave no key, so LICENSE.DAT in the same source directory
		// is tried next. For example, source "X:\src" leads to "X:\src\CDKEY.INI" and then to
		// "X:\src\LICENSE.DAT".
		if (CDKeyCode == null) {
			// Could not open cdkey.ini, try license.dat
			String KeyLicenseFileName = tk.getSourcePath() + "\\"
					+ CDKEY_LIC_FILE;

			display("CDKeyUI.run(): Reading key file name = "
					+ KeyLicenseFileName);

			CDKeyCode = keyutl.getKeyCodeFromLicenseFile(KeyLicenseFileName);
		}

		if (keyutl.isCDKeyValid(CDKeyCode, productNode.getProductType())) {
			if ((CDKeyCode != null) && (CDKeyCode.length() == 20)) {

				// Populate code fields...
				// Note: string index starts at zero
				tx_CDKeyPane1.setText(CDKeyCode.substring(0, 5));
				// The key is split at offsets 0, 5, 10, 15 and 20; for example
				// "ABCDEFGHIJKLMNOPQRST" fills the fields with ABCDE, FGHIJ, KLMNO and PQRST.
				tx_CDKeyPane2.setText(CDKeyCode.substring(5, 10));
				tx_CDKeyPane3.setText(CDKeyCode.substring(10, 15));
				tx_CDKeyPane4.setText(CDKeyCode.substring(15, 20));
			}
		}
	}

	public boolean onNext() {

		super.onNext();

		String key1 = tx_CDKeyPane1.getText();
		String key2 = tx_CDKeyPane2.getText();
		String key3 = tx_CDKeyPane3.getText();
		String key4 = tx_CDKeyPane4.getText();
		// The four parts are joined with no separator. Typed mode rejects anything shorter than 20
		// characters and passes anything longer on to createLicenseObject.
		String cdkey = key1 + key2 + key3 + key4;

		PleaseWaitBox wait = null;
		
		try {
			// A fresh helper on every Next press, so a license object left over from an earlier
			// failed attempt cannot leak into this one.
			keyPanelUtil = new CDKeyUtil(productNode);

			if (keyTextButton.isSelected()) {

				// Check the Key Code
				if (cdkey == null || cdkey.length() < 20) {
					display("CDKeyUI.onNext(): Invalid key");
					productNode.promptInfo(m_MF
							.getMessage("CDKeyUI.InvalidKeyTitle"), m_MF
							.getMessage("CDKeyUI.InvalidKeyMsg"));
					return false;
				}

				display("CDKeyUI.onNext(): Entered key = " + cdkey);

				ToolKit tk = ToolKit.getDefaultToolKit();

				// The wait box stays up while the license is verified; every return path in both
				// branches disposes of it, and so does the exception handler.
				wait = new PleaseWaitBox(tk.getCurrentFrame(), m_MF
						.getMessage("CDKeyUI.WaitBoxTitle"), m_MF
						.getMessage("CDKeyUI.VerifyLicMsg"));
				if (wait != null)
					wait.setVisible(true);

				boolean ret = keyPanelUtil.createLicenseObject(cdkey,
						productNode.getProductType());

				// Check for set AS Version 11 products
				CBNetwareLicense lic = keyPanelUtil.getLicenseObject();
				// Even when createLicenseObject succeeds, the product code must belong to the
				// version 11 set. If it does not, the license object is reset and the key is
				// reported as invalid.
				if (!keyPanelUtil.isASVersion11Products(lic.GetProductCode())) {
					keyPanelUtil.resetLicenseObject();
					ret = false;
				}

				if (wait != null)
					wait.dispose();

				if (!ret) {
					// Invalid Key
					productNode.promptInfo(m_MF
							.getMessage("CDKeyUI.InvalidKeyTitle"), m_MF
							.getMessage("CDKeyUI.InvalidKeyMsg"));
					return false;
				}
			} else if (keyFileButton.isSelected()) {
				// Get path to license file from the user entry field
				String licenseFilePath = keyFilePathField.getText();
				display("CDKeyUI.onNext(): License file = " + licenseFilePath);

				ToolKit tk = ToolKit.getDefaultToolKit();

				wait = new PleaseWaitBox(tk.getCurrentFrame(), m_MF
						.getMessage("CDKeyUI.WaitBoxTitle"), m_MF
						.getMessage("CDKeyUI.ReadLicFileMsg"));
				if (wait != null)
					wait.setVisible(true);

				// The path must validate and must name a file rather than a directory; either
				// failure shows the path in the error message and keeps the user on this panel.
				FileLocation fl = new FileLocation(licenseFilePath);
				boolean ret = fl.validate(false, false);
				if (ret == false) {
					if (wait != null)
						wait.dispose();

					// Display Error
					display("CDKeyUI.onNext(): Path " + fl.getPath()
							+ " could not be validated.");

					productNode.promptInfo(m_MF
							.getMessage("CDKeyUI.InvalidFileTitle"), m_MF
							.getMessage("CDKeyUI.InvalidFileMsg")
							+ "\n" + fl.getPath());
					return false;
				}

				if (fl.isFile() == false) {
					if (wait != null)
						wait.dispose();
					// Display Error
					display("CDKeyUI.onNext(): Path " + fl.getPath()
							+ " could not be validated.");

					productNode.promptInfo(m_MF
							.getMessage("CDKeyUI.InvalidFileTitle"), m_MF
							.getMessage("CDKeyUI.InvalidFileMsg")
							+ "\n" + fl.getPath());
					return false;
				}

				// Strip out the "file:" part of the path
				String strippedPath = licenseFilePath;
				// Drops "file:" plus the next character, for example "file:/A:/license.dat"
				// becomes "A:/license.dat" (substring from index 6).
				if (licenseFilePath.startsWith("file:")) {

					strippedPath = licenseFilePath
							.substring("file:".length() + 1);
				}

				display("CDKeyUI.onNext(): Reading file " + strippedPath);

				// Get the key code from license file
				String CDKeyCode = keyPanelUtil
						.getKeyCodeFromLicenseFile(strippedPath);


				// The key read from the file may be null; createLicenseObject then decides, and a
				// false result is reported as an invalid key.
				boolean created = keyPanelUtil.createLicenseObject(CDKeyCode,
						productNode.getProductType());

				if (wait != null)
					wait.dispose();

				if (!created) {
					// Invalid Key
					productNode.promptInfo(m_MF
							.getMessage("CDKeyUI.InvalidKeyTitle"), m_MF
							.getMessage("CDKeyUI.InvalidKeyMsg"));
					return false;
				}

				// Check for set AS Version 9 products
				CBNetwareLicense lic = keyPanelUtil.getLicenseObject();
				int fromLicProdCode = lic.GetProductCode();

				// File mode accepts only version 9 product codes, the reverse of typed mode's
				// version 11 rule, and reports a failure with the upgrade panel's messages.
				if (!keyPanelUtil.isASVersion9Products(fromLicProdCode)) {
					display("CDKeyUI.onNext(): The CD key in license is not for ARCserve version 9");
					productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
							m_MF.getMessage("CDKeyUpgradeUI.InvalidStdKeyMsg"));
					return false;
				}	
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (wait != null)
				wait.dispose();

			display("CDKeyUI.onNext() - Exception Error: " + e.toString());
			productNode.promptInfo(
					m_MF.getMessage("CDKeyUI.InvalidKeyTitle"), m_MF
							.getMessage("CDKeyUI.InvalidKeyMsg"));
			return false;
		}

		// Reached only after one of the branches has passed all of its checks; publishes the
		// license for writeLicenseFile and for other instances.
		globalLic = keyPanelUtil.getLicenseObject();

		// File mode always goes through the upgrade display check with false, and returns true
		// even when the product node is not Displayable.
		if (keyFileButton.isSelected()) {
			// If we use a license file then it is assumed that we always
			// have an upgrade
			if (productNode instanceof Displayable) {
				Displayable displayable = (Displayable) productNode;

				m_bCDKeyUpgradeUI = true;
				displayable.checkDisplayability(this, false);
				m_bCDKeyUpgradeUI = false;
			}

			return true;
		}
		
		return checkForUpgradeKey();
	}

	public ARCserveCommon getProductNode() {
		return productNode;
	}

	// This method is a helper method to check if Upgrade Key is entered. if
	// upgrade keys are entered, the corresponding "Upgrade" panels will be
	// displayed by which the user has to verify the installed earlier version
	// products.
	private boolean checkForUpgradeKey() {

		// Three cases follow. For license version 0, and for version 9 with product code 0xFF,
		// checkDisplayability is called with false. For any other license, the server's existing
		// license decides the flag.
		try {

			if (productNode instanceof Displayable) {
				Displayable displayable = (Displayable) productNode;

				if (globalLic.GetLicenseVersion() == 0) {
					// If we have an upgrade/std, then we always display
					// upgrade parts
					m_bCDKeyUpgradeUI = true;
					displayable.checkDisplayability(this, false);
					m_bCDKeyUpgradeUI = false;
				} else if (globalLic.GetLicenseVersion() == 9
						&& globalLic.GetProductCode() == 0xFF) { // Agent kit
																	// UI with
																	// no
																	// upgrade
					m_bCDKeyUpgradeUI = true;
					displayable.checkDisplayability(this, false);
					m_bCDKeyUpgradeUI = false;
				} else { // Pure upgrade
					m_bCDKeyUpgradeUI = true;
					CBNetwareLicense tempLic = null;

					// The base product asks the server with the extra true argument; SAN, TLO, IO,
					// DRO and GWAGENT use the one-argument form; any other type leaves tempLic
					// null and so gets true.
					if (productNode.getProductType().equalsIgnoreCase(
							ARCserveCommon.PRODUCT_TYPE_BASE)) {
						tempLic = CDKeyUtil.getLicenseObjFromServer(
								productNode, true);
					} else if (productNode.getProductType()
							.equalsIgnoreCase(ARCserveCommon.PRODUCT_TYPE_SAN)
							|| productNode.getProductType()
									.equalsIgnoreCase(
											ARCserveCommon.PRODUCT_TYPE_TLO)
							|| productNode.getProductType()
									.equalsIgnoreCase(
											ARCserveCommon.PRODUCT_TYPE_IO)
							|| productNode.getProductType()
									.equalsIgnoreCase(
											ARCserveCommon.PRODUCT_TYPE_DRO)
							|| productNode.getProductType()
									.equalsIgnoreCase(
											ARCserveCommon.PRODUCT_TYPE_GWAGENT))

					{	
						tempLic = CDKeyUtil.getLicenseObjFromServer(productNode);
					}

					/*
					 * The upgrade panel will not display if there is an
					 * existing license on the server.
					 * 
					 */

					if (tempLic != null
							&& keyPanelUtil.getProductType(
									tempLic.GetProductCode()).equalsIgnoreCase(
									productNode.getProductType())
							&& tempLic.GetProductCode() != 0xFF) {
						// license already exists for this product on server
						displayable.checkDisplayability(this, false);

					} else {
						// no existing license for this product on server
						displayable.checkDisplayability(this, true);
					}
				}
			}
		} catch (Exception e) {
			// Same recovery as in onNext: log the error, show the invalid-key prompt and stay on
			// this panel.
			e.printStackTrace();
			display("CDKeyUI.onNext() - Exception Error: " + e.toString());
			productNode.promptInfo(m_MF.getMessage("CDKeyUI.InvalidKeyTitle"),
					m_MF.getMessage("CDKeyUI.InvalidKeyMsg"));
			return false;
		}

		// valid key and continue to next panel
		return true;
	}

	void display(String msg) {
		// All logging goes through the product node, so the log destination is decided there.
		productNode.display(msg);
	}

	/**
	 * Logs every license field between marker lines, using the license's own string forms for the
	 * code, OEM, version and user level.
	 */
	void showLicInfo(CBNetwareLicense lic) {

		display("CDKeyUI.showLicInfo(): --- License Information ---");

		display("CDKeyUI.showLicInfo(): Product Code = "
				+ lic.GetProductCodeString());
		display("CDKeyUI.showLicInfo(): Product Serial No. = "
				+ lic.GetProductSerialNo());
		display("CDKeyUI.showLicInfo(): OEM Code = "
				+ lic.GetOEMCodeString());
		display("CDKeyUI.showLicInfo(): License Version = "
				+ lic.GetLicenseVersionString());
		display("CDKeyUI.showLicInfo(): User Level = "
				+ lic.GetUserLevelString());
		display("CDKeyUI.showLicInfo(): Expiration Days = "
				+ lic.GetExpirationDays());

		display("CDKeyUI.showLicInfo(): ---------------------------");
	}

	/**
	 * Typed mode enables the four key fields and disables the path and browse controls; file mode
	 * does the reverse. Focus moves to the first field of whichever mode was chosen.
	 */
	class RadioListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			Object obj = e.getSource();

			// Adapt screen interface to selected push button options
			if (obj == keyTextButton) {
				tx_CDKeyPane1.setEditable(true);
				tx_CDKeyPane2.setEditable(true);
				tx_CDKeyPane3.setEditable(true);
				tx_CDKeyPane4.setEditable(true);
				tx_CDKeyPane1.setEnabled(true);
				tx_CDKeyPane2.setEnabled(true);
				tx_CDKeyPane3.setEnabled(true);
				tx_CDKeyPane4.setEnabled(true);
				tx_CDKeyPane1.grabFocus();

				browseButton.setEnabled(false);
				keyFilePathField.setEditable(false);
				keyFilePathField.setEnabled(false);

			} else if (obj == keyFileButton) {
				tx_CDKeyPane1.setEditable(false);
				tx_CDKeyPane2.setEditable(false);
				tx_CDKeyPane3.setEditable(false);
				tx_CDKeyPane4.setEditable(false);
				tx_CDKeyPane1.setEnabled(false);
				tx_CDKeyPane2.setEnabled(false);
				tx_CDKeyPane3.setEnabled(false);
				tx_CDKeyPane4.setEnabled(false);
				keyFilePathField.setEditable(true);
				keyFilePathField.setEnabled(true);
				keyFilePathField.grabFocus();

				browseButton.setEnabled(true);
			}
		}
	}

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == browseButton) {
			// Browsing starts from the path currently typed; the location gets login and disk
			// prompters on the current frame, and this panel as its Qualifier.
			JFrame frame = getPanelManager().getCurrentFrame();
			FileLocation fl = new FileLocation(keyFilePathField.getText(),
					new LoginPrompter(frame), new DiskPrompter(
							frame), this);
			String msg = m_MF.getMessage("CDKeyUI.TreeSelect");
			Browser browser = new Browser(fl, frame, msg);
			browser.browse();
			// Whatever path the location holds after browsing is written back into the field, and
			// onNext later validates it.
			keyFilePathField.setText(fl.getPath());
		}
	}

	/**
	 * Used to qualify selection of items presented by a restricted Browser. The
	 * Browser can pass each selectable item through this method to determine
	 * whether or not the item is appropriate for selection.
	 * 
	 * @param item
	 *            the item being considered for qualification.
	 * @param value
	 *            the user value associated with the item being considered.
	 * @return true if the item is qualified to be selected and false otherwise.
	 */

	public boolean qualify(Browsable item, String value) throws InstallException {
		boolean result = false;

		// An item named "Local Files" qualifies by its value alone; otherwise only the Volume,
		// Directory and File types, matched case-insensitively, qualify. Directories and volumes
		// must pass so the user can navigate down to a file.
		String obj_type = item.getType(value);

		if (value.equalsIgnoreCase("Local Files")) {
			result = true;
		} else if (obj_type.equalsIgnoreCase("Volume") == true
				|| obj_type.equalsIgnoreCase("Directory") == true) {
			result = true;
		}

		else if (obj_type.equalsIgnoreCase("File") == true) {
			result = true;
		}

		// Every decision is logged, both accepted and rejected items.
		if (result == true) {
			display("CDKeyUI.qualify(): Type = " + obj_type + " - Name = "
					+ value + " is qualified");
		} else {
			display("CDKeyUI.qualify(): Type = " + obj_type + " - Name = "
					+ value + " is NOT qualified");
		}

		return result;
	}

	/**
	 * Returns an extended description for this Qualifier.
	 * 
	 * @param value
	 *            the user value associated with the item for which the
	 *            description is being requested.
	 */
	public String getQualifierDescription(String value) {
		// Returning null gives the Browser no extended description.
		return null;
	}

	// This method is used to write a validated license file to the specified
	// path
	public boolean writeLicenseFile(String licFilePath) {

		// Returns false until some onNext has stored a license; the write itself goes through this
		// instance's keyPanelUtil.
		if (globalLic == null)
			return false;

		return keyPanelUtil.writeLicenseFile(licFilePath);
	}

	class MyKeyListener implements KeyListener {

		public void keyTyped(KeyEvent e) {
			// Paste a dash-separated key from the clipboard into the four fields
			if (e.getSource() == tx_CDKeyPane1) {
				// Typing 'v' in the first field reads text from the system clipboard and splits it
				// on dashes. For example, "ABCDE-FGHIJ-KLMNO-PQRST" fills all four fields.
				if (e.getKeyChar() == 'v') {

					String s;
					try {
						Clipboard sysBoard = Toolkit.getDefaultToolkit()
								.getSystemClipboard();
						s = (String) sysBoard.getContents(new Object())
								.getTransferData(DataFlavor.stringFlavor);
						StringTokenizer st = new StringTokenizer(s, "-", false);
						tx_CDKeyPane1.setText(st.nextToken());
						tx_CDKeyPane2.setText(st.nextToken());
						tx_CDKeyPane3.setText(st.nextToken());
						// Any exception, such as non-text clipboard contents or fewer than four
						// tokens, is swallowed; with two tokens, the first two fields are already
						// set when the third nextToken throws.
						tx_CDKeyPane4.setText(st.nextToken());

					} catch (Exception ex) {
					}

				}

			}
		}

		public void keyPressed(KeyEvent e) {
		}

		public void keyReleased(KeyEvent e) {
			if (e.getSource() instanceof NumberField) {
				int code = e.getKeyCode();
				char c = e.getKeyChar();
				// Shift is ignored on its own so that releasing it after a capital letter does not
				// count as a keystroke.
				if (code == KeyEvent.VK_SHIFT) {
					return;
				}

				if (Character.isDigit(c) || Character.isLetter(c)) {
					NumberField tx = (NumberField) e.getSource();

					String s = tx.getText();

					// Move to the next field once this one is full
					if (s.length() == 5) {
						if (tx == tx_CDKeyPane1) {
							tx_CDKeyPane2.requestFocus();
						} else if (tx == tx_CDKeyPane2) {
							tx_CDKeyPane3.requestFocus();
						} else if (tx == tx_CDKeyPane3) {
							tx_CDKeyPane4.requestFocus();
						}
					}

				}

			}
		}
	}

}
