// Stand-in for the installer framework: the host's own browser is not rebuilt; browse() leaves the path unchanged.
package com.novell.application.install.util;

import javax.swing.JFrame;

public class Browser
{
	public Browser(FileLocation location, JFrame owner, String title)
	{
	}

	public void browse()
	{
	}
}
