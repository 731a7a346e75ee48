// Stand-in for the installer framework: the framework's button.
package com.novell.application.install.ui;

import javax.swing.JButton;

public class FeButton extends JButton
{
	public FeButton(String label)
	{
		super(label);
	}
}
