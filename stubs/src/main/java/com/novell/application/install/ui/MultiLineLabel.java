// Stand-in for the installer framework: a read-only label that shows text over several lines.
package com.novell.application.install.ui;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class MultiLineLabel extends JTextArea
{
	public MultiLineLabel()
	{
		this("");
	}

	public MultiLineLabel(String text)
	{
		super(text);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setFont(UIManager.getFont("Label.font"));
	}
}
