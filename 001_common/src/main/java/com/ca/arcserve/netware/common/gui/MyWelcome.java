/*
 * A welcome panel whose onTop hides button 2 of the current frame's button bar, found at content
 * pane component 3, first child.
 */
package com.ca.arcserve.netware.common.gui;

import com.novell.application.install.Welcome;
import com.novell.application.install.ui.FeButton;

import javax.swing.JPanel;

public class MyWelcome extends Welcome
{
    public void onTop(boolean clicked)
    {
      	JPanel buttonPanel = (JPanel)((JPanel) getPanelManager().getCurrentFrame().getContentPane().getComponent(3)).getComponent(0);
		FeButton cancelButton = (FeButton)buttonPanel.getComponent(2);
		cancelButton.setVisible(false);
    }
}
