package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.XmFormLayout;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Wizard panel after InstallPathLocatorUI: the volume and directory to install to on the server
 * chosen there. The install path it sets is "netware://Servers/<server>/FileSystem/<VOL>/<dir>",
 * or "file:/<VOL>:/<dir>" on the server the installer runs on.
 */
public class InstallPathSelectorUI extends PropertyPanel
{
	ARCserveCommon productNode;
	static PropertiesMsgFile m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
	static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");

	MultiLineLabel intro;
	JTextField volumeText;
	JTextField directoryText;

	public InstallPathSelectorUI(ARCserveCommon productNode)
	{
		super(productNode.getASProductTitle(), null, "InstallPathSelectorUI");
		this.productNode = productNode;

		setPreferredSize(new Dimension(400, 300));
		setSize(new Dimension(400, 300));
		setFont(getFont());

		intro = new MultiLineLabel();
		intro.setFont(getFont());
		JLabel volumePrompt = new JLabel(m_MF.getMessage("InstallPathSelectorUI.Volume"));
		volumePrompt.setFont(getFont());
		JLabel directoryPrompt = new JLabel(m_MF.getMessage("InstallPathSelectorUI.Directory"));
		directoryPrompt.setFont(getFont());
		volumeText = new JTextField(23);
		volumeText.setFont(getFont());
		directoryText = new JTextField(23);
		directoryText.setFont(getFont());

		String constraints = m_MFSetting.getMessage("InstallPathSelectorUI.Constraints");
		productNode.display("InstallPathSelectorUI.InstallPathSelectorUI(): constraints = " + constraints);
		setLayout(new XmFormLayout(constraints));
		add("intro", intro);
		add("volumePrompt", volumePrompt);
		add("volumeText", volumeText);
		add("directoryPrompt", directoryPrompt);
		add("directoryText", directoryText);
	}

	/**
	 * Shows the server chosen on the page before, and the node's volume and directory (its
	 * defaults until the user chose others).
	 */
	public void onTop(boolean isOnTop)
	{
		super.onTop(isOnTop);
		String server = productNode.getInstallLocation().getServerName();
		productNode.display("InstallPathSelectorUI.onTop(): Server = " + server);
		intro.setText(m_MF.getMessage("InstallPathSelectorUI.Intro.Format", new Object[] { server }));
		volumeText.setText(productNode.getInstallVolume());
		directoryText.setText(productNode.getInstallDirectory());
		ARCserveCommon.repaintAll(this);
	}

	/**
	 * Sets the install path on the node's install location, or shows why the path is refused and
	 * stays on this page.
	 */
	public boolean onNext()
	{
		super.onNext();
		InstallLocation loc = productNode.getInstallLocation();
		String volume = volumeText.getText().trim();
		String directory = directoryText.getText().trim();
		String path;
		if (loc.isLocalPath())
			path = "file:/" + volume + ":/" + directory;
		else
			path = "netware://Servers/" + loc.getServerName() + "/FileSystem/" + volume + "/" + directory;
		productNode.display("InstallPathSelectorUI.onNext(): Install path = " + path);

		int error = productNode.validatePath(path, true);
		if (error != 0)
		{
			String msg = productNode.getValidatePathErrorString(error);
			productNode.display("InstallPathSelectorUI.onNext(): " + msg);
			new MessageBox(getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), msg);
			return false;
		}
		loc.setPath(path);
		productNode.setInstallVolume(volume);
		productNode.setInstallDirectory(directory);
		return true;
	}

	/**
	 * The volume of an install path in either form: "SYS:" for kind 0, "SYS" for kind 1.
	 */
	public String getVolumeName(String path, int kind)
	{
		String rest = path.toLowerCase().startsWith("file:/") ? path.substring(6) : path.substring(path.indexOf("/FileSystem/") + 12);
		String volume = rest.split("/")[0];
		if (volume.endsWith(":"))
			volume = volume.substring(0, volume.length() - 1);
		return (kind == 0) ? volume + ":" : volume;
	}

	/**
	 * The directory after the volume of an install path in either form; "" when there is none.
	 */
	public String getDirectoryName(String path)
	{
		String rest = path.toLowerCase().startsWith("file:/") ? path.substring(6) : path.substring(path.indexOf("/FileSystem/") + 12);
		int slash = rest.indexOf('/');
		return (slash < 0) ? "" : rest.substring(slash + 1);
	}
}
