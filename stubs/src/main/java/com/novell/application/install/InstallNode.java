// Stand-in for the installer framework: a node of the install tree. The install step copies the
// node's files (the folder of the install source named as the node) into its destination; the other
// lifecycle hooks succeed and do nothing. The identity (product id, names, version) is set by the
// runner (Driver.setNode).
package com.novell.application.install;

import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.NetWareNetwork;
import com.novell.application.install.util.ToolKit;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

public class InstallNode implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	String productID, idName, name, descriptiveName;
	int majorVersion, minorVersion, revision;
	private InstallLocation location = new InstallLocation();
	private boolean selected;
	InstallContainer parent;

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
	public int getParentCnt() { return parent == null ? 0 : 1; }
	public InstallContainer getParent(long index) { return parent; }

	public void initialize() { }
	public boolean preSelectionAnalyze() { return true; }
	public boolean validateSelectionState(boolean bSelected, boolean bInternal) { return true; }
	public void saveSettingsToResponseFile() { }
	public void preInstallValidate(InstallLocationProxy destination) { }

	/**
	 * Copies <install source>/<node name> into the destination: 0 when done or nothing to copy, else 1
	 * (an unknown server or volume, or a failed copy).
	 */
	public int install(InstallLocationProxy destination)
	{
		File from = NetWareNetwork.map(ToolKit.getDefaultToolKit().getSourcePath() + "/" + getName());
		File to = NetWareNetwork.map(destination.getFullPath());
		if (from == null || !from.isDirectory())
			return 0;
		if (to == null)
			return 1;
		try (Stream<Path> files = Files.walk(from.toPath()))
		{
			for (Path file : (Iterable<Path>) files::iterator)
			{
				Path target = to.toPath().resolve(from.toPath().relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(target);
				else
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
			}
			return 0;
		}
		catch (IOException e)
		{
			System.err.println("InstallNode.install(): " + e);
			return 1;
		}
	}

	public void registerSettingsPanels(PanelManager manager) { }
	public void applySettings() { }
	public void complete(InstallLocationProxy destination) { }
	public int nodeRemove(byte mode, InstallLocationProxy destination) throws InstallException { return 0; }
	public int remove(InstallLocationProxy destination) { return 0; }
}
