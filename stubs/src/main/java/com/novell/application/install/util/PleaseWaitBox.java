// Stand-in for the installer framework: a non-modal wait note (none without a display).
package com.novell.application.install.util;

import com.novell.application.install.ui.MultiLineLabel;

import java.awt.GraphicsEnvironment;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class PleaseWaitBox
{
	private JDialog dialog;

	public PleaseWaitBox(JFrame owner, String title, String message)
	{
		if (GraphicsEnvironment.isHeadless())
			return;
		dialog = new JDialog(owner, title, false);
		MultiLineLabel label = new MultiLineLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		dialog.add(label);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
	}

	public void setVisible(boolean visible)
	{
		if (dialog != null)
			dialog.setVisible(visible);
	}

	public void dispose()
	{
		if (dialog != null)
			dialog.dispose();
	}
}
