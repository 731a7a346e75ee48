package com.ca.arcserve.netware.common.gui;

import javax.swing.JPanel;

/**
 * Base for panels inside a closing screen; subclasses supply the pre-close step.
 */
public abstract class JCloseScreenInternalPanel extends JPanel {

    /**
     * method to perform any required action before screen is closed
     */
    public abstract void performAction();
}
