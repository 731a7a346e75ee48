/*
 * Sets up one installer node on top of ARCserveSetup, with each hook calling the superclass hook
 * before doing its own work. initialize takes the product type, title and message file name from a
 * settings message file. registerSettingsPanels adds nine wizard pages under the node's id name
 * and keeps the two key pages in fields. applySettings has those two pages write their licence
 * files, and complete opens the close screen with the title set in initialize. So
 * registerSettingsPanels must run before applySettings on the same object.
 */
package com.ca.arcserve.netware.example;

import com.ca.arcserve.netware.base.ARCserveSetup;
import com.ca.arcserve.netware.common.gui.ARCserveCloseScreen;
import com.ca.arcserve.netware.common.gui.AgentKeyCodesUI;
import com.ca.arcserve.netware.common.gui.AlertRpcUI;
import com.ca.arcserve.netware.common.gui.CDKeyUI;
import com.ca.arcserve.netware.common.gui.CheckARCserveExistUI;
import com.ca.arcserve.netware.common.gui.InoSetupUI;
import com.ca.arcserve.netware.common.gui.InstallPathLocatorUI;
import com.ca.arcserve.netware.common.gui.MyProductLicenseAgreement;
import com.ca.arcserve.netware.common.gui.MyWelcome;
import com.ca.arcserve.netware.common.gui.SmsSetupUI;
import com.novell.application.install.InstallLocationProxy;
import com.novell.application.install.PanelManager;
import com.novell.application.install.util.PropertiesMsgFile;

/**
 * An example installer node, as the base product's node would use the shared pages: it
 * registers them in a product's order, writes the accepted licence and shows the close screen.
 */
public class ExampleSetup extends ARCserveSetup
{
	public static final long serialVersionUID = 1L;
	static PropertiesMsgFile m_MFSetting =
		new PropertiesMsgFile("com.ca.arcserve.netware.base.ARCserveSettings");
	/**
	 * Transient, so not serialized: after deserialization both are null until
	 * registerSettingsPanels runs again.
	 */
	transient private CDKeyUI cdKeyPanel;
	transient private AgentKeyCodesUI agentKeyPanel;

	public void initialize()
	{
		super.initialize();
		setProductType(m_MFSetting.getMessage("ProductType"));
		setASProductTitle(m_MFSetting.getMessage("Title"));
		setLocalizedMessageFile(m_MFSetting.getMessage("MsgFileName"));
	}

	public void registerSettingsPanels(PanelManager panelMgr)
	{
		super.registerSettingsPanels(panelMgr);
		cdKeyPanel = new CDKeyUI(this);
		agentKeyPanel = new AgentKeyCodesUI(this);
		// The order of the addPanel calls is the page order; the two key pages are added from the
		// fields, so applySettings later reaches the same objects the wizard showed.
		panelMgr.addPanel(getIDName(), new MyWelcome());
		panelMgr.addPanel(getIDName(), new MyProductLicenseAgreement());
		panelMgr.addPanel(getIDName(), new InstallPathLocatorUI(this));
		panelMgr.addPanel(getIDName(), new CheckARCserveExistUI(this));
		panelMgr.addPanel(getIDName(), cdKeyPanel);
		panelMgr.addPanel(getIDName(), agentKeyPanel);
		panelMgr.addPanel(getIDName(), new InoSetupUI(this));
		panelMgr.addPanel(getIDName(), new SmsSetupUI(this));
		panelMgr.addPanel(getIDName(), new AlertRpcUI(this));
	}

	public void applySettings()
	{
		super.applySettings();
		// Both fields are set only in registerSettingsPanels, so this throws NullPointerException
		// if that method did not run on this object.
		cdKeyPanel.writeLicenseFile(null);
		agentKeyPanel.writeLicenseFile(null);
	}

	public void complete(InstallLocationProxy destination)
	{
		super.complete(destination);
		new ARCserveCloseScreen(getASProductTitle(), getName());
	}
}
