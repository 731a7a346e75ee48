package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.base.ARCserveSetup;
import com.ca.arcserve.netware.common.ARCserveCommon;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.XmFormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Make information pertaining to SMS installation visible to the user
 * through the Graphical User Interface and keep track of its flag value
 */
public class SmsSetupUI extends PropertyPanel
{
    /**
     * The Common class handle for messages.
     */
    ARCserveCommon productNode;

    /**
     * A Message Object associated with the SMS installation message file.
     */
    static PropertiesMsgFile m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");

    /**
     * A Message object associated with the configuration file.
     */
    static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");

    /**
     * Server name String.
     */
    private String  serverName;

    /**
     * InstallLocation object.
     */
    public InstallLocation location;

    /**
     * Indicates that this module would be installed.
     */
    boolean bEnableSMS = true;

    /**
     * Checkbox that indicates whether this module would be installed.
     */
    JCheckBox chkBoxSMSFiles;

    /**
     * Label associated with the checkbox for describing the status of the module.
     */
    MultiLineLabel chkBoxLabel;

    /**
     * Panel that contains the checkbox and associated checkbox label.
     */
    JPanel chkBoxPanel;

    /**
     * This string contains the path the module will be installed in.
     */
    String installedPath = new String();

    /**
     * For issuing browse events for finding files.
     */
    JButton browseButton;

    /**
     * This panel's ID.
     */
    private static final String PANEL_ID = "SmsSetupUI";

    /**
     * Handle for ARCserve module.
     */
    private ARCserveSetup arcNode;

    /**
     * Flag indicating setup should install this module.
     */
    private boolean bSmsFlag = true;

    /**
     * True value for the SMS flag.
     */
    private static final String SmsFlagTrue = "Yes";

    /**
     * False value for the SMS flag.
     */
    private static final String SmsFlagFalse = "No";

    /**
     * String value for the SMS flag.
     */
    private String szSmsFlag = new String(SmsFlagTrue);

    /**
     * Set the SMS flag status.
     *
     * @param   bFlag Boolean value for corresponding SMS flag
     */
    public void setSMSFlag(boolean bFlag)
    {
        // This is the only place that sets the two flags, and it keeps them in step: after any
        // call szSmsFlag is exactly "Yes" or "No", matching bSmsFlag.
        bSmsFlag = bFlag;
        if(bFlag == true)
        {
            szSmsFlag = SmsFlagTrue;
            display("SmsSetupUI.setSMSFlag: Setting szSmsFlag = true");
        }
        else
        {
            szSmsFlag = SmsFlagFalse;
            display("SmsSetupUI.setSMSFlag: Setting szSmsFlag = false");
        }
    }

    /**
     * Return the SMS flag status.
     *
     * @return  szSmsFlag String value for corresponding SMS flag
     */
    public String getSMSFlag()
    {
        // Returns the string form, not the boolean. Until setSMSFlag first runs, this still holds
        // its initial value, SmsFlagTrue.
        display("SmsSetupUI.setSMSFlag: Setting szSmsFlag = " + szSmsFlag);
        return szSmsFlag;
    }

    /**
     * Constructor.
     *
     * @param   node Handle to the Common object corresponding to the SMS module
     */
    public SmsSetupUI(ARCserveCommon node)
    {
        // The title is read from the static message file, which is loaded when the class
        // initialises, so it is ready before this super call.
        super(m_MF.getMessage("SmsSetupUI.Title"), null, PANEL_ID);

        // node must be non-null. display() dereferences productNode and is called without a null
        // check further down this constructor.
        productNode = node;

        if(node != null)
        {
            display("SmsSetupUI.SmsSetupUI(): Creating SmsSetupUI object");
        }

        // At run time node must really be an ARCserveSetup (or null), or this throws
        // ClassCastException.
        arcNode = (ARCserveSetup)node;

        // Preferred and actual size are both fixed at 400 by 300 pixels.
        setPreferredSize(new Dimension(400, 300));
        setSize(new Dimension(400, 300));

        // Storage Management Services Message for ARCserve
        String productString = m_MFSetting.getMessage("ProductType");

        setLayout(new BorderLayout());
        setFont(getFont());

        // Create UI components.
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayout(1,2));

        // Instructions
        MultiLineLabel warningText = new MultiLineLabel(m_MF.getMessage("SmsSetupUI.QualIntroPrompt"));
        warningText.setFont(getFont());

        // Checkbox label and listener creation
        chkBoxSMSFiles = new JCheckBox(m_MF.getMessage("SmsSetupUI.ChkBoxSMSFilesMsg"));

        if(chkBoxSMSFiles != null)
        {
            display("SmsSetupUI.SmsSetupUI(): Created chkBoxSMSFiles object = " + m_MF.getMessage("SmsSetupUI.ChkBoxSMSFilesMsg"));
        }

        // Enable SMS installation by default
        chkBoxSMSFiles.setSelected(true);

        // Listener for check box
        CheckBoxListener chkBoxListener = new CheckBoxListener();
        // The listener is added after setSelected(true), so that initial selection fires no event.
        // bEnableSMS already starts true, so flag, checkbox and label agree from the start.
        chkBoxSMSFiles.addItemListener(chkBoxListener);
        chkBoxSMSFiles.setFont(getFont());

        // Checkbox Description
        chkBoxLabel = new MultiLineLabel();
        chkBoxLabel.setFont(getFont());

        // By default, enable SMS
        chkBoxLabel.setText(m_MF.getMessage("SmsSetupUI.ChkBoxLabelEnableMsg"));

        // Create server checkbox and add the button and label
        Panel serverChkBox = new Panel();

        // Panel constraint for Checkbox and Label
        String chkBoxConst = m_MFSetting.getMessage("SmsSetupUI.ChkBoxConstraints");
        if(serverChkBox != null)
        {
            display("SmsSetupUI.SmsSetupUI(): Created serverChkBox object");
        }

        display("SmsSetupUI.SmsSetupUI(): serverChkBox constraints = " + chkBoxConst);
        // The constraint string comes from the settings file. The names passed to add() below
        // identify the components to this layout.
        serverChkBox.setLayout(new XmFormLayout(chkBoxConst));    // Set layout manager.

        serverChkBox.add("chkBoxSMSFiles",chkBoxSMSFiles); // Add check box
        serverChkBox.add("chkBoxLabel",chkBoxLabel);         // Add label

        // Set panel
        chkBoxPanel = new JPanel();
        chkBoxPanel.setLayout(new GridLayout(1,2));

        chkBoxPanel.setFont(getFont());
        chkBoxPanel.add(serverChkBox);

        // Create UI.
        add("North",  warningText);
        // These names are BorderLayout regions from the layout set above: instructions on top,
        // checkbox panel in the centre.
        add("Center", chkBoxPanel);

    }

    /**
     * Logs the current SMS state and sets the SMS flag accordingly.
     *
     * @return -<code>true</code> always
     */
    public boolean onNext()
    {
        // The superclass handler runs first and its result is ignored. This method always returns
        // true, so leaving the panel is never blocked here.
        super.onNext();

        try
        {
            // bEnableSMS is kept current by the checkbox listener. The setup flag only follows it
            // here, so toggling the box has no effect on getSMSFlag until Next is pressed.
            if(bEnableSMS)
            {
                display("SmsSetupUI.onNext(): SMS has been enabled");
            }
            else
            {
                display("SmsSetupUI.onNext(): SMS has been disabled");
            }

            // Set the SMS flag according to the state
            setSMSFlag(bEnableSMS);
        }
        catch(Exception e)
        {
            // Catch any errors and print exception trace
            e.printStackTrace();
            display("SmsSetupUI.onNext() - Exception Error: " + e.toString());
        }

        return true;
    }

    /**
     * Fire off onCancel() for the superclass
     *
     * @return - value returned from superclass
     */
    public boolean onCancel()
    {
        return super.onCancel();
    }

    /**
     * Reports to the trace log the current state of the SMS checkbox.
     *
     * @param   first - Valid top component
     */
    public void onTop(boolean first)
    {
        // Only logs the current state; nothing is changed when the panel comes to the top.
        super.onTop(first);

        try
        {
            if(bEnableSMS)
            {
                display("SmsSetupUI.onTop(): Storage Management Services is currently enabled");
            }
            else
            {
                display("SmsSetupUI.onTop(): Storage Management Services is currently disabled");
            }

            return;
        }
        catch(Exception e)
        {
            // Catch any errors and print exception trace
            e.printStackTrace();
            display("SmsSetupUI.OnTop() - Exception Error: " + e.toString());
        }
    }

    /**
     * Watch for check and uncheck events for the SMS checkbox.
     * Fires off an event depending on state of SMS checkbox and set the
     * corresponding installation flag.
     */
    class CheckBoxListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent Event)
        {
            // Only events from the SMS checkbox are handled; others are ignored.
            if(Event.getItemSelectable() ==  chkBoxSMSFiles)
            {
                // check for unchecking of checkbox
                if (Event.getStateChange() == ItemEvent.DESELECTED)
                {
                    // If the checkbox is unchecked, disable SMS
                    bEnableSMS = false;
                    // The description label is swapped together with the flag, so the text always
                    // describes the current checkbox state.
                    chkBoxLabel.setText(m_MF.getMessage("SmsSetupUI.ChkBoxLabelDisableMsg"));
                    display("SmsSetupUI.CheckBoxListener(): SMS box was unchecked");
                }
                else
                {
                    // If the checkbox is checked, enable SMS
                    bEnableSMS = true;
                    chkBoxLabel.setText(m_MF.getMessage("SmsSetupUI.ChkBoxLabelEnableMsg"));
                    display("SmsSetupUI.CheckBoxListener(): SMS box was checked");
                }
            }
        }
    }

    /**
     * Debug function to print messages to the trace log
     * Calls the common class display function to print to the log
     *
     * @param   message - message to be written to the log
     */
    void display(String message)
    {
        // All trace output goes through the common object, so productNode must be set before any
        // call.
        productNode.display(message);
    }
}
