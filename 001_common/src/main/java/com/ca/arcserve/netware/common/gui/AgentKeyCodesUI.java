/*
 * Builds an installer wizard panel where the user picks one of three license modes with radio
 * buttons: no keys, typed key codes for up to three agents, or a license file. The constructor
 * creates the widgets and listeners. The listeners then keep the enabled state in step with the
 * chosen mode and checked agents, and move the caret between the 5-character key groups as they
 * fill. When the wizard moves forward, onNext clears the license list held by the shared
 * AgentKeyCodesUtil and rebuilds it from the typed keys or the chosen file. writeLicenseFile later
 * works from whatever that list holds, so it depends on onNext having run.
 */
package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.util.AgentKeyCodesUtil;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.images.ZipImage;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.Browsable;
import com.novell.application.install.util.Browser;
import com.novell.application.install.util.DiskPrompter;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.LoginPrompter;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.PleaseWaitBox;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.Qualifier;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.XmFormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * <p><b><u><font face='Arial' size='+1'>AgentKeyCodesUI</font></u></b>
 * <br><br>
 * Description<br>
 * ===========<br>
 * The class creates a <b>PanelManager</b> Panel which asks the user whether
 * to enter agent key codes or use an ARCserve License file and, if a file,
 * where the file is.
 * <br><br>
 * 
 * Public Methods<br>
 * ==============<br>
 * <dl>
 * <dt>
 * <b> public boolean writeLicenseFile(String licMessage)</b></dt>
 * <dd>
 * Used to write the license file.</dd><br>
 * <dt>
 * <b> public ARCserveCommon getProductNode()</b></dt>
 * <dd>
 * Returns the product node being used by this installer.</dd>
 * </dl>
 */
public class AgentKeyCodesUI extends PropertyPanel implements ActionListener,
		Qualifier {

	/**
	 * Supplies the panel title, the logging sink used by display, and the informational prompts
	 * shown on errors.
	 */
	private ARCserveCommon productNode;

	// Resource Path to properties files.
	static String PRODTYPE_PATH = "com.ca.arcserve.netware."; // Root Path
	/**
	 * User-visible strings; the onNext error texts are built from keys with the "AgentKeyCodesUI."
	 * prefix.
	 */
	static PropertiesMsgFile m_MF = new PropertiesMsgFile(PRODTYPE_PATH
			+ "common.gui.ARCserveCommonStrings");
	/**
	 * Holds layout settings; the constructor reads the form constraint string from here.
	 */
	static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile(PRODTYPE_PATH
			+ "common.gui.ARCserveCommonSettings");
	static PropertiesMsgFile m_MFProdType = null;

	private final String DefaultLicensePath = "file:/A:"; // the default
															// license file
															// path
	private final String DefaultLicenseFile = "license.dat"; // the default
																// license file
																// name

	private String serverName;
	/**
	 * Groups 1-4, 5-8 and 9-12 hold the four 5-character parts of the key for the first, second
	 * and third agent check box, in that order.
	 */
	private NumberField tx_CDKeyPane1, tx_CDKeyPane2, tx_CDKeyPane3,
			tx_CDKeyPane4, tx_CDKeyPane5, tx_CDKeyPane6, tx_CDKeyPane7,
			tx_CDKeyPane8, tx_CDKeyPane9, tx_CDKeyPane10, tx_CDKeyPane11,
			tx_CDKeyPane12, tx_CDKeyPane13, tx_CDKeyPane14, tx_CDKeyPane15,
			tx_CDKeyPane16;
	
	private PleaseWaitBox waitMsg;
	private MultiLineLabel intro;
	private JLabel keyFilePathLabel;
	private JTextField keyFilePathField;
	private JRadioButton keyFileButton, keyTextButton, keyNoneButton;
	private JButton browseButton;
	private JCheckBox keyPromptUnixAgt, keyPromptWinAgt, keyPromptNWA;
	private Panel licensePanel;
	/**
	 * Shared with writeLicenseFile: onNext fills its license list, and the write step reads it.
	 */
	private AgentKeyCodesUtil agentLicUtil;

	/**
	 * Method: AgentKeyCodesUI(ARCserveCommon productNodeToUse) Description:
	 * creates the panel.
	 * 
	 * @param productNodeToUse
	 *            ARCserveCommon node
	 */
	public AgentKeyCodesUI(ARCserveCommon productNodeToUse) {
		// The title comes from the product node, so the node must be non-null before anything else
		// here runs.
		super(productNodeToUse.getASProductTitle(), null, "AgentKeyCodesUI");
		this.productNode = productNodeToUse;
		display("AgentKeyCodesUI.AgentKeyCodesUI(): Creating KeyCodes panel");
		// Created once per panel, so license objects built in onNext persist until the next onNext
		// clears them.
		agentLicUtil = new AgentKeyCodesUtil(productNodeToUse);

		// Setup us the panel
		Dimension d = new Dimension(400, 300);
		this.setPreferredSize(d);
		this.setSize(d);
		this.setLayout(new BorderLayout());
		this.setFont(this.getFont());

		// Setup introduction
		intro = new MultiLineLabel(m_MF
				.getMessage("AgentKeyCodesUI.CDKeyIntroPromptKey"));
		intro.setFont(this.getFont());
		display("AgentKeyCodesUI.AgentKeyCodesUI(): Creating label");

		// Setup key listeners
		KeyListener keyListener = new MyKeyListener();

		// NetWare Agent
		keyPromptNWA = new JCheckBox(m_MF
				.getMessage("AgentKeyCodesUI.keyPromptNWA"));
		keyPromptNWA.setFont(this.getFont());
		// Each agent key is typed as four groups of five columns; the shared key listener advances
		// focus when a group reaches five characters.
		tx_CDKeyPane1 = new NumberField(5);
		tx_CDKeyPane1.setFont(this.getFont());
		tx_CDKeyPane1.addKeyListener(keyListener);
		tx_CDKeyPane2 = new NumberField(5);
		tx_CDKeyPane2.setFont(this.getFont());
		tx_CDKeyPane2.addKeyListener(keyListener);
		tx_CDKeyPane3 = new NumberField(5);
		tx_CDKeyPane3.setFont(this.getFont());
		tx_CDKeyPane3.addKeyListener(keyListener);
		tx_CDKeyPane4 = new NumberField(5);
		tx_CDKeyPane4.setFont(this.getFont());
		tx_CDKeyPane4.addKeyListener(keyListener);

		// Windows Agent
		keyPromptWinAgt = new JCheckBox(m_MF
				.getMessage("AgentKeyCodesUI.keyPromptWinAgt"));
		keyPromptWinAgt.setFont(this.getFont());
		tx_CDKeyPane5 = new NumberField(5);
		tx_CDKeyPane5.setFont(this.getFont());
		tx_CDKeyPane5.addKeyListener(keyListener);
		tx_CDKeyPane6 = new NumberField(5);
		tx_CDKeyPane6.setFont(this.getFont());
		tx_CDKeyPane6.addKeyListener(keyListener);
		tx_CDKeyPane7 = new NumberField(5);
		tx_CDKeyPane7.setFont(this.getFont());
		tx_CDKeyPane7.addKeyListener(keyListener);
		tx_CDKeyPane8 = new NumberField(5);
		tx_CDKeyPane8.setFont(this.getFont());
		tx_CDKeyPane8.addKeyListener(keyListener);

		// Unix Agent
		keyPromptUnixAgt = new JCheckBox(m_MF
				.getMessage("AgentKeyCodesUI.keyPromptUnixAgt"));
		keyPromptUnixAgt.setFont(this.getFont());
		tx_CDKeyPane9 = new NumberField(5);
		tx_CDKeyPane9.setFont(this.getFont());
		tx_CDKeyPane9.addKeyListener(keyListener);
		tx_CDKeyPane10 = new NumberField(5);
		tx_CDKeyPane10.setFont(this.getFont());
		tx_CDKeyPane10.addKeyListener(keyListener);
		tx_CDKeyPane11 = new NumberField(5);
		tx_CDKeyPane11.setFont(this.getFont());
		tx_CDKeyPane11.addKeyListener(keyListener);
		tx_CDKeyPane12 = new NumberField(5);
		tx_CDKeyPane12.setFont(this.getFont());
		tx_CDKeyPane12.addKeyListener(keyListener);

		display("AgentKeyCodesUI.AgentKeyCodesUI(): Creating radio buttons");
		keyFileButton = new JRadioButton(m_MF
				.getMessage("AgentKeyCodesUI.KeyFileString"));
		keyFileButton.setMnemonic(KeyEvent.VK_F);
		keyFileButton.setFont(this.getFont());
		keyFileButton.setActionCommand(m_MF
				.getMessage("AgentKeyCodesUI.KeyFileString"));

		keyTextButton = new JRadioButton(m_MF
				.getMessage("AgentKeyCodesUI.KeyTextString"));
		keyTextButton.setMnemonic(KeyEvent.VK_K);
		keyTextButton.setFont(this.getFont());
		keyTextButton.setActionCommand(m_MF
				.getMessage("AgentKeyCodesUI.KeyTextString"));

		keyNoneButton = new JRadioButton(m_MF
				.getMessage("AgentKeyCodesUI.KeyNoneString"));
		keyNoneButton.setMnemonic(KeyEvent.VK_S);
		keyNoneButton.setFont(this.getFont());
		keyNoneButton.setActionCommand(m_MF
				.getMessage("AgentKeyCodesUI.KeyNoneString"));

		// Grouping makes the three modes mutually exclusive, so exactly one is selected once the
		// initial selection below is made.
		ButtonGroup group = new ButtonGroup();
		group.add(keyTextButton);
		group.add(keyFileButton);
		group.add(keyNoneButton);

		// One listener serves all three radio buttons and tells them apart by event source.
		RadioListener myListener = new RadioListener();
		keyTextButton.addActionListener(myListener);
		keyFileButton.addActionListener(myListener);
		keyNoneButton.addActionListener(myListener);

		// Set the initial state.
		keyNoneButton.setSelected(true);

		// Setup key file path field.
		display("AgentKeyCodesUI.AgentKeyCodesUI(): Creating key file path field");
		// The path field starts read-only and only becomes editable when the file mode is chosen.
		keyFilePathField = new JTextField(40);
		keyFilePathField.setFont(this.getFont());
		keyFilePathField.setEditable(false);
		// The field is prefilled with the installer's source path, so browsing starts from there.
		String sourcePath = ToolKit.getDefaultToolKit().getSourcePath();
		keyFilePathField.setText(sourcePath);
		keyFilePathLabel = new JLabel(m_MF
				.getMessage("AgentKeyCodesUI.KeyFilePathLabel"));
		keyFilePathLabel.setFont(this.getFont());

		// Create browse button
		display("AgentKeyCodesUI.AgentKeyCodesUI(): Creating browse button");
		ZipImage image = new ZipImage();
		ImageIcon openIcon = new ImageIcon(image.getImage("open24.gif"));
		browseButton = new JButton(openIcon);
		browseButton.addActionListener(this);
		// Kept in step with the path field's editability by RadioListener.
		browseButton.setEnabled(false); // Initial state has the text box
										// disabled

		// Put the panel together
		licensePanel = new Panel();
		String constraints = m_MFSetting
				.getMessage("AgentKeyCodesUI.Constraints");
		// The constraint string comes from the settings file rather than code; each add call below
		// passes a name together with its component to this layout.
		licensePanel.setLayout(new XmFormLayout(constraints));
		licensePanel.add("Intro", intro);
		licensePanel.add("keyTextButton", keyTextButton);
		// Netware Agent
		licensePanel.add("keyPromptNWA", keyPromptNWA);
		licensePanel.add("tx_CDKeyPane1", tx_CDKeyPane1);
		licensePanel.add("tx_CDKeyPane2", tx_CDKeyPane2);
		licensePanel.add("tx_CDKeyPane3", tx_CDKeyPane3);
		licensePanel.add("tx_CDKeyPane4", tx_CDKeyPane4);
		// Windows Agent
		licensePanel.add("keyPromptWinAgt", keyPromptWinAgt);
		licensePanel.add("tx_CDKeyPane5", tx_CDKeyPane5);
		licensePanel.add("tx_CDKeyPane6", tx_CDKeyPane6);
		licensePanel.add("tx_CDKeyPane7", tx_CDKeyPane7);
		licensePanel.add("tx_CDKeyPane8", tx_CDKeyPane8);
		// Unix Agent
		licensePanel.add("keyPromptUnixAgt", keyPromptUnixAgt);
		licensePanel.add("tx_CDKeyPane9", tx_CDKeyPane9);
		licensePanel.add("tx_CDKeyPane10", tx_CDKeyPane10);
		licensePanel.add("tx_CDKeyPane11", tx_CDKeyPane11);
		licensePanel.add("tx_CDKeyPane12", tx_CDKeyPane12);
		// Keyfile
		licensePanel.add("keyFileButton", keyFileButton);
		licensePanel.add("keyFilePathLabel", keyFilePathLabel);
		licensePanel.add("keyNoneButton", keyNoneButton);
		licensePanel.add("keyFilePathField", keyFilePathField);
		licensePanel.add("browseButton", browseButton);

		// Set text fields disabled since the key none button is selected.
		setKeyTextEnable(false);
		setCheckBoxEnable(false);

		// Set check box listner
		CheckBoxListener myCheckListener = new CheckBoxListener();
		keyPromptUnixAgt.addItemListener(myCheckListener);
		keyPromptNWA.addItemListener(myCheckListener);
		keyPromptWinAgt.addItemListener(myCheckListener);

		this.add(licensePanel);
	}
	
	/**
	 * @param isFirstTimeOnTop
	 */
	public void onTop(boolean isFirstTimeOnTop) {

		// Repainting the inner panel on each display refreshes it after earlier pages of the
		// wizard.
		super.onTop(isFirstTimeOnTop);
		display("AgentKeyCodesUI.onTop(): Start");
		licensePanel.repaint();
		return;
	}
	
	/**
	 * Validates the entered key codes or the selected license file.
	 */
	public boolean onNext() {

		// Always call the super incase it does something
		super.onNext();
		// Clearing first means going Back and then Next again does not pile up licenses from an
		// earlier pass, and the no-key mode leaves the list empty.
		agentLicUtil.getLicenseObject().removeAllElements(); // Remove Old
																// License object
																// (if exist)
		
		if (keyNoneButton.isSelected()) {
			return true;
		}
		
		// Index i pairs the i-th check box with AgentKeyCodesUtil.PRODTYPE_AGENT[i] in the loop
		// below, so the order of these three assignments must match that array.
		boolean[] isAgtSelected = new boolean[AgentKeyCodesUtil.NUMBER_LICENSE];
		isAgtSelected[0] = keyPromptNWA.isSelected();
		isAgtSelected[1] = keyPromptWinAgt.isSelected();
		isAgtSelected[2] = keyPromptUnixAgt.isSelected();

		// Typed-key mode with no agent ticked is rejected, keeping the user on this panel.
		if (keyTextButton.isSelected() == true) {
			if ((isAgtSelected[0] == false) && (isAgtSelected[1] == false)
					&& (isAgtSelected[2] == false)) {
				new MessageBox(super.getPanelManager().getCurrentFrame(),
						productNode.getASProductTitle(), m_MF
								.getMessage("AgentKeyCodesUI.MustEnterKey"));
				return false;
			}
		}
		
		String[] keyCodes = new String[AgentKeyCodesUtil.NUMBER_LICENSE];

		display("AgentKeyCodesUI.onNext(): Start");

		String tempStr1 = tx_CDKeyPane1.getText();
		String tempStr2 = tx_CDKeyPane2.getText();
		String tempStr3 = tx_CDKeyPane3.getText();
		String tempStr4 = tx_CDKeyPane4.getText();
		// Joining the four groups gives the whole key; four full groups of 5 make 20 characters.
		keyCodes[0] = tempStr1 + tempStr2 + tempStr3 + tempStr4;

		tempStr1 = tx_CDKeyPane5.getText();
		tempStr2 = tx_CDKeyPane6.getText();
		tempStr3 = tx_CDKeyPane7.getText();
		tempStr4 = tx_CDKeyPane8.getText();
		keyCodes[1] = tempStr1 + tempStr2 + tempStr3 + tempStr4;

		tempStr1 = tx_CDKeyPane9.getText();
		tempStr2 = tx_CDKeyPane10.getText();
		tempStr3 = tx_CDKeyPane11.getText();
		tempStr4 = tx_CDKeyPane12.getText();
		keyCodes[2] = tempStr1 + tempStr2 + tempStr3 + tempStr4;
		
		PleaseWaitBox waitBox = null;
		try {
			if (keyTextButton.isSelected() == true) {
				// Create wait box and make visible
				waitBox = new PleaseWaitBox(ToolKit.getDefaultToolKit()
						.getCurrentFrame(), m_MF
						.getMessage("AgentKeyCodesUI.WaitBoxTitle"), m_MF
						.getMessage("AgentKeyCodesUI.VerifyLicMsg"));
				waitBox.setVisible(true);

				// For each selected agent, check that the key is in the right
				// format, then create its license object.
				String tempKeyCode;
				String tempErrMsg;
				// Stops at the first agent that fails. Licenses already created for earlier agents
				// stay in the util's list until the next onNext clears it.
				for (int i = 0; i < AgentKeyCodesUtil.NUMBER_LICENSE; i++) {
					if (isAgtSelected[i])
					{
						tempKeyCode = keyCodes[i];
						// A key shorter than 20 characters is refused before the util sees it; for
						// example groups of 5, 5, 5 and 4 give 19 and are rejected.
						if ((tempKeyCode == null) | (tempKeyCode.length() < 20)) {
							waitBox.dispose();
							// The agent's display name is looked up by prefixing its product type,
							// so each PRODTYPE_AGENT value needs a matching string key.
							tempStr1 = m_MF.getMessage("AgentKeyCodesUI."
									+ AgentKeyCodesUtil.PRODTYPE_AGENT[i]);
							Object[] args = { tempStr1 };
							tempErrMsg = m_MF.getMessage(
									"AgentKeyCodesUI.InvalidKeyMsg", args);

							display("AgentKeyCodesUI.onNext(): " + tempErrMsg);

							new MessageBox(super.getPanelManager().getCurrentFrame(),
									productNode.getASProductTitle(),
									tempErrMsg);
							return false;
						}

						// Try to create product licence object
						display("AgentKeyCodesUI.onNext(): Entered key = "
								+ tempKeyCode);

						tempStr1 = AgentKeyCodesUtil.PRODTYPE_AGENT[i];

						// The util checks that the key belongs to this product type and, on
						// success, adds a license object to its list.
						if (agentLicUtil.createLicenseObject(tempKeyCode,
								tempStr1) == false) {
							// Cannot create product license object, since the
							// key
							// code does not match
							waitBox.dispose();
							tempStr1 = m_MF.getMessage("AgentKeyCodesUI."
									+ AgentKeyCodesUtil.PRODTYPE_AGENT[i]);
							Object[] args = { tempStr1 };
							tempErrMsg = m_MF.getMessage(
									"AgentKeyCodesUI.KeyCodeNoMatch", args);

							display("AgentKeyCodesUI.onNext(): " + tempErrMsg);

							productNode.promptInfo(m_MF
									.getMessage("AgentKeyCodesUI.InvalidKeyTitle"),
									tempErrMsg);

							return false;
						}
					}
				} // end of for loop
				
				// Reached only when every ticked agent produced a license object.
				waitBox.dispose();
			} // end of keyTextButton.isSelected()
			else if (keyFileButton.isSelected() == true) {
				String licenseFile = keyFilePathField.getText();

				display("AgentKeyCodesUI.onNext(): License file = "
						+ licenseFile);

				// Create wait box and make visible
				waitBox = new PleaseWaitBox(ToolKit.getDefaultToolKit()
						.getCurrentFrame(), m_MF
						.getMessage("AgentKeyCodesUI.WaitBoxTitle"), m_MF
						.getMessage("AgentKeyCodesUI.ReadLicFileMsg"));
				waitBox.setVisible(true);

				// The text is whatever the user typed or the browser returned, so it may carry a
				// URL-style prefix.
				FileLocation fileLoc = new FileLocation(licenseFile);

				// Check the license file
				if (fileLoc.validate(false, false) == true) {
					// A path that validates but is not a file, such as a directory, is also
					// refused.
					if (fileLoc.isFile() == false) {
						if (waitBox != null)
							waitBox.dispose();

						display("AgentKeyCodesUI.onNext(): Path "
								+ fileLoc.getPath()
								+ " could not be validated.");

						productNode
								.promptInfo(
										productNode.getASProductTitle(),
										m_MF
												.getMessage("AgentKeyCodesUI.InvalidFileMsg")
												+ "\n" + fileLoc.getPath());

						return false;
					}
				} else {
					if (waitBox != null)
						waitBox.dispose();
					display("AgentKeyCodesUI.onNext(): Path " + fileLoc.getPath()
							+ " could not be validated.");

					productNode
							.promptInfo(
									productNode.getASProductTitle(),
									m_MF.getMessage("AgentKeyCodesUI.InvalidFileMsg")
											+ "\n" + fileLoc.getPath());
					return false;
				}

				// Strip the "file:" prefix and the character after it
				if (licenseFile.startsWith("file:") == true) {
					// Drops the five prefix characters and the one after them; for example
					// "file:/sys/lic.dat" becomes "sys/lic.dat".
					licenseFile = licenseFile.substring(5 + 1);
				}

				display("AgentKeyCodesUI.onNext(): Reading file " + licenseFile);
				// Returns the product types whose keys in the file matched; the util keeps the
				// matching license objects.
				String[] licList = agentLicUtil.getKeyCodeFromLicenseFile(
						licenseFile, true);

				waitBox.dispose();
				String tempMsg;

				// When the util returns null, no message is shown and the method goes on to return
				// true.
				if (licList != null) {
					int totalLic = licList.length;
					// An empty result means the file was read but held no key for any known agent,
					// so the panel stays.
					if (totalLic == 0) {
						tempMsg = m_MF
								.getMessage("AgentKeyCodesUI.NoVaildKeyInFile");

						display("AgentKeyCodesUI.onNext(): " + tempMsg);

						new MessageBox(super.getPanelManager().getCurrentFrame(),
								productNode.getASProductTitle(), tempMsg);

						return false;
					} else {
						tempMsg = m_MF
								.getMessage("AgentKeyCodesUI.FileKeyCodeMatch");
						tempMsg += "\n";
						// Lists each matched product by its display name, numbered from 1, e.g.
						// "1. name" then "2. name".
						for (int i = 0; i < totalLic; i++) {
							tempStr1 = m_MF.getMessage("AgentKeyCodesUI."
									+ licList[i]);
							tempMsg += ((i + 1) + ". " + tempStr1 + "\n");
						}

						display("AgentKeyCodesUI.onNext(): " + tempMsg);

						new MessageBox(super.getPanelManager().getCurrentFrame(),
								productNode.getASProductTitle(), tempMsg);
					}
				} // end of (licList != null)
			} // end of keyFileButton.isSelected()
			else {
				// Neither key entry nor key file is selected.
				display("AgentKeyCodesUI.onNext(): Keys codes in file does not match any product.");

				// Reached only when none of the three radio buttons is selected.
				new MessageBox(super.getPanelManager().getCurrentFrame(),
						productNode.getASProductTitle(),
						m_MF.getMessage("AgentKeyCodesUI.NoVaildKeyInFile"));
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (waitBox != null) {
				waitBox.dispose();
			}
			display("AgentKeyCodesUI.onNext() - Exception Error: "
					+ e.toString());

			productNode.promptInfo(productNode.getASProductTitle(),
					m_MF.getMessage("AgentKeyCodesUI.ASErrMsg"));
			return false;
		}
	
		return true;
	}

	/**
	 * Method: writeLicenseFile( String licMessage ) Description: Used to write
	 * the license file.
	 * 
	 * @param licMessage
	 *            passed on to the license utility.
	 * @return A boolean indicating if the license was written.
	 */
	public boolean writeLicenseFile(String licMessage) {
		// Writes from the license list built by the last onNext call.
		return agentLicUtil.writeLicenseFile(licMessage);
	}

	public ARCserveCommon getProductNode() {
		return productNode;
	}

	/**
	 * Routes all panel logging through the product node.
	 */
	void display(String s) {
		productNode.display(s);
	}

	/**
	 * Only the groups of ticked agents follow the enable argument; groups of unticked agents are
	 * always disabled and read-only. The check boxes are re-read on every call, so it can be
	 * called again after a tick changes.
	 */
	void setKeyTextEnable(boolean enable) {
		// Only set text enability to the selected product
		if (keyPromptNWA.isSelected()) {
			tx_CDKeyPane1.setEditable(enable);
			tx_CDKeyPane2.setEditable(enable);
			tx_CDKeyPane3.setEditable(enable);
			tx_CDKeyPane4.setEditable(enable);
			tx_CDKeyPane1.setEnabled(enable);
			tx_CDKeyPane2.setEnabled(enable);
			tx_CDKeyPane3.setEnabled(enable);
			tx_CDKeyPane4.setEnabled(enable);
		} else {
			tx_CDKeyPane1.setEditable(false);
			tx_CDKeyPane2.setEditable(false);
			tx_CDKeyPane3.setEditable(false);
			tx_CDKeyPane4.setEditable(false);
			tx_CDKeyPane1.setEnabled(false);
			tx_CDKeyPane2.setEnabled(false);
			tx_CDKeyPane3.setEnabled(false);
			tx_CDKeyPane4.setEnabled(false);
		}

		if (keyPromptWinAgt.isSelected()) {
			tx_CDKeyPane5.setEditable(enable);
			tx_CDKeyPane6.setEditable(enable);
			tx_CDKeyPane7.setEditable(enable);
			tx_CDKeyPane8.setEditable(enable);
			tx_CDKeyPane5.setEnabled(enable);
			tx_CDKeyPane6.setEnabled(enable);
			tx_CDKeyPane7.setEnabled(enable);
			tx_CDKeyPane8.setEnabled(enable);
		} else {
			tx_CDKeyPane5.setEditable(false);
			tx_CDKeyPane6.setEditable(false);
			tx_CDKeyPane7.setEditable(false);
			tx_CDKeyPane8.setEditable(false);
			tx_CDKeyPane5.setEnabled(false);
			tx_CDKeyPane6.setEnabled(false);
			tx_CDKeyPane7.setEnabled(false);
			tx_CDKeyPane8.setEnabled(false);
		}

		if (keyPromptUnixAgt.isSelected()) {
			tx_CDKeyPane9.setEditable(enable);
			tx_CDKeyPane10.setEditable(enable);
			tx_CDKeyPane11.setEditable(enable);
			tx_CDKeyPane12.setEditable(enable);
			tx_CDKeyPane9.setEnabled(enable);
			tx_CDKeyPane10.setEnabled(enable);
			tx_CDKeyPane11.setEnabled(enable);
			tx_CDKeyPane12.setEnabled(enable);
		} else {
			tx_CDKeyPane9.setEditable(false);
			tx_CDKeyPane10.setEditable(false);
			tx_CDKeyPane11.setEditable(false);
			tx_CDKeyPane12.setEditable(false);
			tx_CDKeyPane9.setEnabled(false);
			tx_CDKeyPane10.setEnabled(false);
			tx_CDKeyPane11.setEnabled(false);
			tx_CDKeyPane12.setEnabled(false);
		}

		return;
	}

	/**
	 * The agent check boxes are usable only in typed-key mode.
	 */
	void setCheckBoxEnable(boolean enable) {
		keyPromptUnixAgt.setEnabled(enable);
		keyPromptWinAgt.setEnabled(enable);
		keyPromptNWA.setEnabled(enable);
		return;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	class RadioListener implements ActionListener {
		/**
		 * Each branch sets both the key widgets and the file widgets, so switching modes never
		 * leaves the other mode's controls usable.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();

			if (source == keyTextButton) {
				// Turn on the text fields and turn of the file fields
				setKeyTextEnable(true);
				setCheckBoxEnable(true);
				// Focus goes to the first agent check box, since no key group is enabled until an
				// agent is ticked.
				keyPromptNWA.grabFocus();

				// Turn off the file related fields.
				keyFilePathField.setEditable(false);
				browseButton.setEnabled(false);
			} else if (source == keyFileButton) {
				// Turn off the text fields and turn on the file fields
				setKeyTextEnable(false);
				setCheckBoxEnable(false);
				keyFilePathField.setEditable(true);
				keyFilePathField.grabFocus();
				browseButton.setEnabled(true);
			} else if (source == keyNoneButton) {
				// Turn off all text and secondary fields.
				setKeyTextEnable(false);
				setKeyTextEnable(false);
				setCheckBoxEnable(false);
				keyFilePathField.setEditable(false);
				browseButton.setEnabled(false);
			}
		}
	}

	/**
	 * Handles only the browse button; the radio buttons use RadioListener.
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == browseButton) {
			// User wants to use the dialog to find the file
			JFrame rootFrame = this.getPanelManager().getCurrentFrame();

			productNode.display(
					"AgentKeyCodesUI.actionPerformed(): Browse "
							+ keyFilePathField.getText());

			// Passing this panel as the qualifier makes the browser consult qualify for each entry
			// it offers.
			FileLocation fileLocation = new FileLocation(keyFilePathField
					.getText(), new LoginPrompter(rootFrame),
					new DiskPrompter(rootFrame), this);
			Browser browser = new Browser(fileLocation, rootFrame, m_MF
					.getMessage("AgentKeyCodesUI.TreeSelect"));
			browser.browse();
			// The field takes whatever path the location holds once browse returns.
			keyFilePathField.setText(fileLocation.getPath());
		}

		return;
	}

	/**
	 * @see com.novell.application.install.util.Qualifier#qualify(Browsable,
	 *      String)
	 */
	public boolean qualify(Browsable browsableObject, String path)
			throws InstallException {
		boolean qualify = false;
		// The type is requested before the name test, so getType runs even for the "Local Files"
		// root.
		String sourceType = browsableObject.getType(path);

		// Accepts the "Local Files" root by name, plus volumes, directories and files; any other
		// type returns false. Name and type matching ignore case.
		if (path.equalsIgnoreCase("Local Files")) {
			qualify = true;
		} else if ((sourceType.equalsIgnoreCase("Volume"))
				|| (sourceType.equalsIgnoreCase("Directory"))) {
			qualify = true;
		} else if (sourceType.equalsIgnoreCase("File")) {
			qualify = true;
		}

		if (qualify == true) {
			display("AgentKeyCodesUI.qualify(): Type = " + sourceType
					+ " - Name = " + path + " is qualified");
		} else {
			display("AgentKeyCodesUI.qualify(): Type = " + sourceType
					+ " - Name = " + path + " is NOT qualified");
		}

		return qualify;
	}

	/**
	 * @see com.novell.application.install.util.Qualifier#getQualifierDescription(String)
	 */
	public String getQualifierDescription(String path) {
		// No description is given for any path.
		return null;
	}

	class MyKeyListener implements KeyListener {
		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) {
		}

		/**
		 * Acts on key release, when the field text already includes the typed character.
		 */
		public void keyReleased(KeyEvent e) {
			if ((e.getSource() instanceof NumberField) == false) {
				return;
			}

			int keyCode = e.getKeyCode();
			char keyChar = e.getKeyChar();

			// Releasing Shift alone does nothing.
			if (keyCode == KeyEvent.VK_SHIFT) {
				// ignored
			} else if ((Character.isDigit(keyChar) == true)
					|| (Character.isLetter(keyChar) == true)) {
				// digit or letter, shift focus
				NumberField inputField = (NumberField) e.getSource();

				// Focus moves only when a group holds exactly five characters. The last group of
				// each agent (4, 8 and 12) has no successor, so focus stays there.
				if (inputField.getText().length() == 5) {
					if (inputField == tx_CDKeyPane1) // 1st NWA
					{
						tx_CDKeyPane2.requestFocus();
					} else if (inputField == tx_CDKeyPane2) {
						tx_CDKeyPane3.requestFocus();
					} else if (inputField == tx_CDKeyPane3) {
						tx_CDKeyPane4.requestFocus();
					} else if (inputField == tx_CDKeyPane5) // 1st Windows
					{
						tx_CDKeyPane6.requestFocus();
					} else if (inputField == tx_CDKeyPane6) {
						tx_CDKeyPane7.requestFocus();
					} else if (inputField == tx_CDKeyPane7) {
						tx_CDKeyPane8.requestFocus();
					} else if (inputField == tx_CDKeyPane9) // 1st Unix
					{
						tx_CDKeyPane10.requestFocus();
					} else if (inputField == tx_CDKeyPane10) {
						tx_CDKeyPane11.requestFocus();
					} else if (inputField == tx_CDKeyPane11) {
						tx_CDKeyPane12.requestFocus();
					}
				}

			}
		}
	}

	class CheckBoxListener implements ItemListener {
		/**
		 * Fires on both ticking and unticking; passing true is correct because the check boxes are
		 * enabled only in typed-key mode, and setKeyTextEnable disables the groups of unticked
		 * agents.
		 */
		public void itemStateChanged(ItemEvent e) {
			ItemSelectable source = e.getItemSelectable();
			if ((source == keyPromptUnixAgt) || (source == keyPromptNWA)
					|| (source == keyPromptWinAgt)) {
				setKeyTextEnable(true);
			}
		}
	}

}
