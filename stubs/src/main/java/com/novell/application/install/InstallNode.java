// Stand-in for the installer framework: a node of the install tree. The lifecycle hooks succeed and
// do nothing; the identity (product id, names, version) is set by the runner (Driver.setNode).
package com.novell.application.install;

import com.novell.application.install.util.InstallException;

public class InstallNode implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	String productID, idName, name, descriptiveName;
	int majorVersion, minorVersion, revision;
	private InstallLocation location = new InstallLocation();
	private boolean selected;

	public InstallNode()
	{
	}

	/** Location 0 is the node's install target, the same object on every call. */
	public InstallLocationProxy getDestinationLocation(int index) throws InstallException
	{
		if (index != 0)
			throw new InstallException("No destination location " + index);
		return location;
	}

	public int getDestinationLocationCnt(boolean b) { return 1; }
	public void setDestinationLocation(InstallLocation location) { this.location = location; }
	public String getProductID() { return productID; }
	public String getIDName() { return idName; }
	public String getName() { return name; }
	public String getDescriptiveName() { return descriptiveName; }
	public int getMajorVersion() { return majorVersion; }
	public int getMinorVersion() { return minorVersion; }
	public int getRevision() { return revision; }
	public void select() { selected = true; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public int getParentCnt() { return 0; }
	public InstallContainer getParent(long index) { return null; }

	public void initialize() { }
	public boolean preSelectionAnalyze() { return true; }
	public boolean validateSelectionState(boolean bSelected, boolean bInternal) { return true; }
	public void saveSettingsToResponseFile() { }
	public void preInstallValidate(InstallLocationProxy destination) { }
	public int install(InstallLocationProxy destination) { return 0; }
	public void registerSettingsPanels(PanelManager manager) { }
	public void applySettings() { }
	public void complete(InstallLocationProxy destination) { }
	public int nodeRemove(byte mode, InstallLocationProxy destination) throws InstallException { return 0; }
	public int remove(InstallLocationProxy destination) { return 0; }
}
