// Stand-in for the installer framework: a message box.
// Three-argument boxes and type 3 boxes show themselves when constructed (type 3 without waiting);
// the others show on display(), which returns the code of the button pressed:
// type 1: button 0 gives 8, button 1 gives 7; type 6: Yes gives 3, No gives 4; OK gives 0; closing gives -1.
// With the system property stubs.messagebox.answer set (or without a display) no window is shown and
// display() returns that number (0 when not a number). Every message shown is kept as "title: message" in shown().
package com.novell.application.install.util;

import com.novell.application.install.ui.MultiLineLabel;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MessageBox
{
	public static final String ANSWER_PROPERTY = "stubs.messagebox.answer";
	private static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());

	private final JFrame owner;
	private final String title, message;
	private final String[] labels;
	private final int[] codes;
	private JDialog dialog;
	private int result;

	public MessageBox(JFrame owner, String title, String message)
	{
		this(owner, title, message, 0, 0);
		show(true);
	}

	public MessageBox(JFrame owner, String title, String message, int type, int x)
	{
		this.owner = owner;
		this.title = title;
		this.message = message;
		if (type == 1)
		{
			labels = new String[] { UIManager.getString("OptionPane.cancelButtonText"), UIManager.getString("OptionPane.okButtonText") };
			codes = new int[] { 8, 7 };
		}
		else if (type == 6)
		{
			labels = new String[] { UIManager.getString("OptionPane.yesButtonText"), UIManager.getString("OptionPane.noButtonText") };
			codes = new int[] { 3, 4 };
		}
		else
		{
			labels = new String[] { UIManager.getString("OptionPane.okButtonText") };
			codes = new int[] { 0 };
		}
		if (type == 3)
			show(false);
	}

	// The messages shown so far, oldest first, as "title: message".
	public static List<String> shown()
	{
		return shown;
	}

	public void setButtonLabel(int index, String label)
	{
		labels[index] = label;
	}

	public int display()
	{
		return show(true);
	}

	public void dispose()
	{
		if (dialog != null)
			dialog.dispose();
	}

	private int show(boolean modal)
	{
		shown.add(title + ": " + message);
		String answer = System.getProperty(ANSWER_PROPERTY);
		if (answer != null || GraphicsEnvironment.isHeadless())
		{
			try
			{
				return answer == null ? 0 : Integer.parseInt(answer.trim());
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
		}
		result = -1;
		dialog = new JDialog(owner, title, modal);
		MultiLineLabel text = new MultiLineLabel(message);
		text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		JPanel buttons = new JPanel();
		for (int i = 0; i < labels.length; i++)
		{
			final int code = codes[i];
			JButton button = new JButton(labels[i]);
			button.addActionListener(e -> { result = code; dialog.dispose(); });
			buttons.add(button);
		}
		dialog.add(text, BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
		return result;
	}
}
