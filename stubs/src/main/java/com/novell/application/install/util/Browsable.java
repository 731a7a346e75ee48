// Stand-in for the installer framework: an item of the host's network and file browser.
package com.novell.application.install.util;

public interface Browsable
{
	String getType(String path) throws InstallException;

	String getPath();
}
