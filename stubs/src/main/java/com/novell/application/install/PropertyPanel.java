// Stand-in for the installer framework: a wizard page with the hooks the framework calls.
package com.novell.application.install;

import javax.swing.JPanel;

public class PropertyPanel extends JPanel
{
	private String title;
	private String helpFile;

	public PropertyPanel(String title, String helpFile, String panelId)
	{
		this.title = title;
		this.helpFile = helpFile;
	}

	public void onTop(boolean first) {}
	public boolean onNext() { return true; }
	public boolean onBack() { return true; }
	public boolean onCancel() { return true; }
	public boolean okToRegisterPanel() { return true; }

	public void setTitle(String title) { this.title = title; }
	public String getTitle() { return title; }
	public void setHelpFile(String helpFile) { this.helpFile = helpFile; }
	public PanelManager getPanelManager() { return PanelManager.getInstance(); }
}
