// Stand-in for the installer framework: the host's login prompt, handed to FileLocation only.
package com.novell.application.install.util;

import javax.swing.JFrame;

public class LoginPrompter
{
	public LoginPrompter(JFrame owner)
	{
	}
}
