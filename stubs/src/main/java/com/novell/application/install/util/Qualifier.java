// Stand-in for the installer framework: decides which browser items may be chosen.
package com.novell.application.install.util;

public interface Qualifier
{
	boolean qualify(Browsable item, String path) throws InstallException;

	String getQualifierDescription(String path);
}
