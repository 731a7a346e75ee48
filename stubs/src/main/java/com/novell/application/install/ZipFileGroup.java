// Stand-in for the installer framework: a child node that installs one archive; its parent is the
// product of the run (Driver.getProduct).
package com.novell.application.install;

public class ZipFileGroup extends InstallNode
{
	private static final long serialVersionUID = 1L;

	private String archiveName;

	public ZipFileGroup(String name)
	{
		this.name = idName = name;
		parent = Driver.getInstance().getProduct();
	}

	public String getArchiveName() { return archiveName; }
	public void setArchiveName(String archiveName) { this.archiveName = archiveName; }
}
