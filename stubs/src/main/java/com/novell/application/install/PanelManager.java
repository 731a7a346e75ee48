// Stand-in for the installer framework: the wizard that shows the registered panels with Back/Next/Cancel.
package com.novell.application.install;

import com.novell.application.install.ui.FeButton;
import com.novell.application.install.util.ToolKit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class PanelManager
{
	private static final PanelManager instance = new PanelManager();

	private final List<PropertyPanel> panels = new ArrayList<PropertyPanel>();
	private JFrame frame;
	private JLabel titleLabel;
	private JPanel pagePanel;
	private FeButton cancelButton, backButton, nextButton;
	private String nextLabel;
	private boolean nextEnabled = true, backEnabled = true;
	private List<PropertyPanel> active;
	private int current;
	private CountDownLatch finished;
	private volatile boolean completed;

	public static PanelManager getInstance()
	{
		return instance;
	}

	public List<PropertyPanel> getPanels()
	{
		return panels;
	}

	public void addPanel(String nodeIdName, PropertyPanel panel)
	{
		panels.add(panel);
	}

	// Content pane: 0 title, 1 left strut, 2 page, 3 a panel holding the button panel
	// (0 and 1 struts, 2 Cancel, 3 Back, 4 Next), the shape the project's panels reach into.
	public synchronized JFrame getCurrentFrame()
	{
		if (frame == null && !GraphicsEnvironment.isHeadless())
		{
			frame = new JFrame();
			frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) { cancel(); }
			});
			titleLabel = new JLabel(" ");
			pagePanel = new JPanel(new BorderLayout());
			cancelButton = new FeButton(message("FeButton.Cancel"));
			backButton = new FeButton(message("FeButton.Back"));
			nextButton = new FeButton(nextLabel != null ? nextLabel : message("FeButton.Next"));
			cancelButton.addActionListener(e -> cancel());
			backButton.addActionListener(e -> back());
			nextButton.addActionListener(e -> next());
			nextButton.setEnabled(nextEnabled);
			backButton.setEnabled(backEnabled);
			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			buttons.add(Box.createHorizontalStrut(0));
			buttons.add(Box.createHorizontalStrut(0));
			buttons.add(cancelButton);
			buttons.add(backButton);
			buttons.add(nextButton);
			JPanel south = new JPanel(new BorderLayout());
			south.add(buttons, BorderLayout.CENTER);
			java.awt.Container c = frame.getContentPane();
			c.setLayout(new BorderLayout());
			c.add(titleLabel, BorderLayout.NORTH);
			c.add(Box.createHorizontalStrut(10), BorderLayout.WEST);
			c.add(pagePanel, BorderLayout.CENTER);
			c.add(south, BorderLayout.SOUTH);
		}
		return frame;
	}

	public void setNextLabel(String label)
	{
		nextLabel = label;
		if (nextButton != null)
			nextButton.setText(label);
	}

	public boolean isNextEnabled()
	{
		return nextEnabled;
	}

	public void setNextEnabled(boolean enabled)
	{
		nextEnabled = enabled;
		if (nextButton != null)
			nextButton.setEnabled(enabled);
	}

	public void setBackEnabled(boolean enabled)
	{
		backEnabled = enabled;
		if (backButton != null)
			backButton.setEnabled(enabled);
	}

	// Shows the registered panels and blocks until the last Next (true) or a Cancel (false).
	// Without a display there is no wizard: false.
	public boolean runWizard()
	{
		if (GraphicsEnvironment.isHeadless())
			return false;
		finished = new CountDownLatch(1);
		completed = false;
		SwingUtilities.invokeLater(() -> {
			active = new ArrayList<PropertyPanel>();
			for (PropertyPanel p : panels)
				if (p.okToRegisterPanel())
					active.add(p);
			if (active.isEmpty())
			{
				finish(true);
				return;
			}
			JFrame f = getCurrentFrame();
			show(0);
			f.setSize(640, 480);
			f.setLocationRelativeTo(null);
			f.setVisible(true);
		});
		try
		{
			finished.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return false;
		}
		return completed;
	}

	private void show(int index)
	{
		current = index;
		PropertyPanel p = active.get(index);
		pagePanel.removeAll();
		pagePanel.add(p, BorderLayout.CENTER);
		titleLabel.setText(p.getTitle() == null || p.getTitle().length() == 0 ? " " : p.getTitle());
		setBackEnabled(index > 0);
		setNextEnabled(true);
		cancelButton.setVisible(true);
		p.onTop(true);
		pagePanel.revalidate();
		pagePanel.repaint();
	}

	private void next()
	{
		if (active == null || !active.get(current).onNext())
			return;
		if (current + 1 < active.size())
			show(current + 1);
		else
			finish(true);
	}

	private void back()
	{
		if (active != null && current > 0 && active.get(current).onBack())
			show(current - 1);
	}

	private void cancel()
	{
		if (active != null && active.get(current).onCancel())
			finish(false);
	}

	private void finish(boolean result)
	{
		completed = result;
		active = null;
		if (frame != null)
			frame.dispose();
		finished.countDown();
	}

	private static String message(String key)
	{
		return ToolKit.getDefaultToolKit().getMsgFile().getMessage(key);
	}
}
