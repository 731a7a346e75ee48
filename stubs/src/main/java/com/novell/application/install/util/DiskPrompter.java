// Stand-in for the installer framework: the host's disk prompt, handed to FileLocation only.
package com.novell.application.install.util;

import javax.swing.JFrame;

public class DiskPrompter
{
	public DiskPrompter(JFrame owner)
	{
	}
}
