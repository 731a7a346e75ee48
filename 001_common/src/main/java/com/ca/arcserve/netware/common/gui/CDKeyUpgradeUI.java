/*
 * Collects a product CD key on an installer wizard panel and turns it into a license object. The
 * key is either typed into four five-character fields or read from a license file chosen with a
 * file browser. onTop resets the panel to typed-key mode and hands this Runnable to
 * PleaseWaitAction, so run() prefills the fields from CDKEYORG.INI or LICENSE.DAT in the install
 * source path. onNext checks the chosen input through CDKeyUtil and stores the result in the
 * static globalLic and in keyPanelUtil. writeLicenseFile depends on both, so it is only meaningful
 * after onNext has accepted a key.
 */
package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.util.CDKeyUtil;
import com.ca.arcserve.netware.license.CBNetwareLicense;
import com.ca.arcserve.netware.license.CBNetwarePersistLicense;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.images.ZipImage;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.Browsable;
import com.novell.application.install.util.Browser;
import com.novell.application.install.util.DiskPrompter;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.LoginPrompter;
import com.novell.application.install.util.PleaseWaitAction;
import com.novell.application.install.util.PleaseWaitBox;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.Qualifier;
import com.novell.application.install.util.ToolKit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Implements ActionListener for the browse button, Qualifier so the file browser can filter
 * entries through qualify(), and Runnable so the prefill work in run() can be handed to
 * PleaseWaitAction.
 */
public class CDKeyUpgradeUI extends PropertyPanel implements ActionListener, Qualifier, Runnable
{
       /************************************************************************/
       /* Global variable definition                                           */
       /************************************************************************/

       public ARCserveCommon productNode;
       static String               PRODTYPE_PATH = "com.ca.arcserve.netware.";
       /**
        * Supplies every prompt, label and title string on this panel, looked up by
        * "CDKeyUpgradeUI." keys.
        */
       static PropertiesMsgFile    m_MF = new PropertiesMsgFile( PRODTYPE_PATH + "common.gui.ARCserveCommonStrings");
       /**
        * Supplies the layout constraint string that the constructor passes to XmFormLayout.
        */
       static PropertiesMsgFile    m_MFSetting = new PropertiesMsgFile( PRODTYPE_PATH + "common.gui.ARCserveCommonSettings");
       static PropertiesMsgFile    m_MFProdType = null;
       private JPanel              box;
       private final String        DefaultLicensePath = "file:/A:";
       private final String        DefaultLicenseFile = "license.dat";
       private JScrollPane         scrollPane;
       private String              serverName;
       /**
        * Together these hold the 20-character key as four 5-character segments; run() splits a key
        * across them and onNext joins them back in order 1 to 4.
        */
       private NumberField         tx_CDKeyPane1, tx_CDKeyPane2, tx_CDKeyPane3, tx_CDKeyPane4;
       private PleaseWaitBox       waitMsg;
       private JLabel              keyFilePathLabel;
       private JTextField          keyFilePathField;
       private JRadioButton        keyFileButton, keyTextButton;
       private JButton             browseButton;
       private MultiLineLabel      intro;
       private JCheckBox           chkBoxUpgrade;

       private Object              src;

       /**
        * Names of the files run() looks for directly under the install source path, in this order.
        */
       private static String       CDKEY_INI_FILE = "CDKEYORG.INI";
       private static String       CDKEY_LIC_FILE = "LICENSE.DAT";
       /**
        * Static, so the accepted license is shared by every instance of this panel. onNext sets it
        * from CDKeyUtil, and null means no key has been accepted yet; writeLicenseFile refuses to
        * write while it is null.
        */
       private static CBNetwareLicense globalLic = null;

       /**
        * Static flags that are only read back through isAgentKeyCodesUI and isCDKeyUpgradeUI.
        */
       private static boolean      m_bAgentKeyCodesUI = false;
       private static boolean      m_bCDKeyUpgradeUI = false;

       /**
        * Replaced with a new CDKeyUtil on every onNext call, so it always holds the license built
        * from the most recent input; writeLicenseFile writes through it.
        */
       private CDKeyUtil          keyPanelUtil = null;

       /************************************************************************/
       /* CDKeyUpgradeUI Function                                              */
       /************************************************************************/
       public CDKeyUpgradeUI (ARCserveCommon node)
       {
            // Passes the product title from the node, no image, and the panel name
            // "CDKeyUpgradeUI" to the install framework.
            super (node.getASProductTitle(), null, "CDKeyUpgradeUI");

            productNode = node;

            display("CDKeyUpgradeUI.CDKeyUpgradeUI(): Creating CDKey panel");

            // Fixed 400 by 300 panel; BorderLayout puts the intro text in the north and the form
            // box in the center.
            setPreferredSize(new Dimension (400, 300));
            setSize(new Dimension(400, 300));
            setLayout(new BorderLayout());

            setFont(getFont());

            box = new JPanel();
            // The box has a one-row, two-column grid, but only the form panel is added to it.
            box.setLayout(new GridLayout(1,2));

            intro = new MultiLineLabel(m_MF.getMessage("CDKeyUpgradeUI.CDKeyIntroPromptKey"));
            intro.setFont(getFont());

            JLabel keyPrompt = new JLabel(m_MF.getMessage("CDKeyUpgradeUI.KeyPrompt"));
            keyPrompt.setFont(getFont());

            /* Four 5-character fields for the CD key */

            MyKeyListener keyListener = new MyKeyListener();
            tx_CDKeyPane1 = new NumberField(5);
            tx_CDKeyPane1.setFont(getFont());
            tx_CDKeyPane1.addKeyListener(keyListener);

            tx_CDKeyPane2 = new NumberField(5);
            tx_CDKeyPane2.setFont(getFont());
            tx_CDKeyPane2.addKeyListener(keyListener);

            tx_CDKeyPane3 = new NumberField(5);
            tx_CDKeyPane3.setFont(getFont());
            tx_CDKeyPane3.addKeyListener(keyListener);

            tx_CDKeyPane4 = new NumberField(5);
            tx_CDKeyPane4.setFont(getFont());
            tx_CDKeyPane4.addKeyListener(keyListener);

            /* The other radio button part */

            keyFileButton = new JRadioButton(m_MF.getMessage("CDKeyUpgradeUI.KeyFileString"));
            keyFileButton.setMnemonic(KeyEvent.VK_S);
            keyFileButton.setFont(getFont());
            // The action command is the label text, but RadioListener decides by comparing the
            // event source, not this command.
            keyFileButton.setActionCommand(m_MF.getMessage("CDKeyUpgradeUI.KeyFileString"));

            keyTextButton = new JRadioButton(m_MF.getMessage("CDKeyUpgradeUI.KeyTextString"));
            keyTextButton.setMnemonic(KeyEvent.VK_L);
            keyTextButton.setFont(getFont());
            keyTextButton.setActionCommand(m_MF.getMessage("CDKeyUpgradeUI.KeyTextString"));

            // Grouping makes the two modes mutually exclusive, so onNext sees at most one of them
            // selected.
            ButtonGroup group = new ButtonGroup();
            group.add(keyTextButton);
            group.add(keyFileButton);

            RadioListener myListener = new RadioListener();
            keyTextButton.addActionListener(myListener);
            keyFileButton.addActionListener(myListener);

            keyFilePathField = new JTextField(40);
            keyFilePathField.setFont(getFont());
            keyFilePathField.setEditable(true);
            ToolKit toolKit = ToolKit.getDefaultToolKit();
            // Starts with the install source path, the same directory run() searches for key
            // files.
            keyFilePathField.setText(toolKit.getSourcePath());

            keyFilePathLabel = new JLabel(m_MF.getMessage("CDKeyUpgradeUI.KeyFilePathLabel"));
            keyFilePathLabel.setFont(getFont());

            /* The following part is to build one panel with constraints */

            ZipImage zimage = new ZipImage();
            ImageIcon icon = new ImageIcon(zimage.getImage("open24.gif"));
            browseButton = new JButton(icon);
            browseButton.addActionListener(this);
            // Stays disabled until the file mode is chosen; onTop and RadioListener keep it in
            // step with the path field.
            browseButton.setEnabled(false);

            Panel panel = new java.awt.Panel();

            // The constraint string read under this key refers to components by name, so every
            // name passed to panel.add below must match a name used in that string.
            String propName = "CDKeyUpgradeUI.Constraints";
            String constraints = m_MFSetting.getMessage(propName);

            com.novell.application.install.util.XmFormLayout f = new com.novell.application.install.util.XmFormLayout(constraints);
            panel.setLayout(f);
            panel.add("keyPrompt", keyPrompt);
            panel.add("tx_CDKeyPane1", tx_CDKeyPane1);
            panel.add("tx_CDKeyPane2", tx_CDKeyPane2);
            panel.add("tx_CDKeyPane3", tx_CDKeyPane3);
            panel.add("tx_CDKeyPane4", tx_CDKeyPane4);
            panel.add("keyTextButton", keyTextButton);
            panel.add("keyFileButton", keyFileButton);
            panel.add("keyFilePathLabel", keyFilePathLabel);
            panel.add("keyFilePathField", keyFilePathField);
            panel.add("browseButton", browseButton);

            box.add(panel);

            add("North", intro);
            add("Center", box);
       }

       public boolean isCDKeyUpgradeUI()
       {
            return m_bCDKeyUpgradeUI;
       }

       public boolean isAgentKeyCodesUI()
       {
            return m_bAgentKeyCodesUI;
       }

       /**
        * Runs each time the panel comes to the front. It always resets to typed-key mode, so a
        * file mode chosen earlier is dropped, and then triggers the prefill through run().
        */
       public void onTop(boolean active)
       {
            super.onTop(active);

            /* Set radio button as default */

            keyTextButton.setSelected(true);
            tx_CDKeyPane1.setEditable(true);
            tx_CDKeyPane1.grabFocus();
            tx_CDKeyPane2.setEditable(true);
            tx_CDKeyPane3.setEditable(true);
            tx_CDKeyPane4.setEditable(true);

            tx_CDKeyPane1.setEnabled(true);
            tx_CDKeyPane2.setEnabled(true);
            tx_CDKeyPane3.setEnabled(true);
            tx_CDKeyPane4.setEnabled(true);

            keyFilePathField.setEditable(false);
            keyFilePathField.setEnabled(false);
            browseButton.setEnabled(false);

            // This panel is the Runnable given to PleaseWaitAction, so the key-file lookup in
            // run() happens behind a wait box titled with the panel's wait title.
            new PleaseWaitAction(this).performAction(ToolKit.getDefaultToolKit().getCurrentFrame(),
                                                     m_MF.getMessage("CDKeyUpgradeUI.WaitBoxTitle"));
            ARCserveCommon.repaintAll(this);
       }

       public void run()
       {
            /* Try to read CDKEYORG.INI or LICENSE.DAT first */

            ToolKit toolKit = ToolKit.getDefaultToolKit();
            // Uses its own CDKeyUtil, separate from keyPanelUtil, so prefilling never changes the
            // license that onNext built.
            CDKeyUtil panelUtil = new CDKeyUtil(productNode);

            /* Try to create the CDKEYORG.INI full path first */

            String CDKeyOrgFile = new StringBuffer().append(toolKit.getSourcePath()).
                                                         append("\\").append(CDKEY_INI_FILE).toString();
            display(new StringBuffer().append("CDKeyUpgradeUI.run(): Reading key file name = ").append(CDKeyOrgFile).toString());
            // A null result means the INI file gave no key for this product type, which triggers
            // the LICENSE.DAT fallback below.
            String szKeyCode = panelUtil.getKeyCodeFromIniFile(CDKeyOrgFile, productNode.getProductType()) ;

            if (szKeyCode == null) /* Failed to read CDKEYORG.INI */
            {
                 /* Try to create the LICENSE.DAT full path */

                 String LicKeyFile = new StringBuffer().append(toolKit.getSourcePath()).
                                                            append("\\").append(CDKEY_LIC_FILE).toString();
                 display(new StringBuffer().append("CDKeyUpgradeUI.run(): Reading key file name = ").append(LicKeyFile).toString());
                 szKeyCode = panelUtil.getKeyCodeFromLicenseFile(LicKeyFile);
            }

            // Fills the fields only when the key is valid for the product type and exactly 20
            // characters long; otherwise the fields keep whatever text they had. The key is cut at
            // 0-5, 5-10, 10-15 and 15-20.
            if ((panelUtil.isCDKeyValid(szKeyCode, productNode.getProductType())) && (szKeyCode != null) && (szKeyCode.length() == 20))
            {
                 tx_CDKeyPane1.setText(szKeyCode.substring(0, 5));
                 tx_CDKeyPane2.setText(szKeyCode.substring(5, 10));
                 tx_CDKeyPane3.setText(szKeyCode.substring(10, 15));
                 tx_CDKeyPane4.setText(szKeyCode.substring(15));
            }
       }

       /**
        * Returns true only when a key has been accepted into globalLic. Each false return is
        * paired with a prompt to the user.
        */
       public boolean onNext()
       {
            super.onNext();

            String szPane1 = tx_CDKeyPane1.getText();
            String szPane2 = tx_CDKeyPane2.getText();
            String szPane3 = tx_CDKeyPane3.getText();
            String szPane4 = tx_CDKeyPane4.getText();
            // Joins the four fields in order; four full fields give a 20-character key.
            String szConCDKeyPane = szPane1 + szPane2 + szPane3 + szPane4;
            PleaseWaitBox waitMsg = null;

            try
            {
                 // A fresh utility on each attempt, so a failed attempt cannot leave the license
                 // from an earlier attempt in keyPanelUtil.
                 keyPanelUtil = new CDKeyUtil(productNode);
                 if (keyTextButton.isSelected())
                 {
                      // Keys shorter than 20 characters are rejected before any license work or
                      // wait box.
                      if ((szConCDKeyPane == null) | (szConCDKeyPane.length() < 20))
                      {
                           display("CDKeyUpgradeUI.onNext(): Invalid key");
                           productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                                       m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyMsg"));
                           return false;
                      }

                      /* The key itself is not logged, only its length */
                      display(new StringBuffer().append("CDKeyUpgradeUI.onNext(): Entered key length = ").append(szConCDKeyPane.length()).toString());

                      waitMsg = new PleaseWaitBox(ToolKit.getDefaultToolKit().getCurrentFrame(),
                                                  m_MF.getMessage("CDKeyUpgradeUI.WaitBoxTitle"),
                                                  m_MF.getMessage("CDKeyUpgradeUI.VerifyLicMsg"));
                      waitMsg.setVisible(true);

                      // createLicenseObject is followed by getLicenseObject, and a null license
                      // means CDKeyUtil rejected the key for this product type.
                      keyPanelUtil.createLicenseObject(szConCDKeyPane, productNode.getProductType());
                      globalLic = keyPanelUtil.getLicenseObject();
                      // The wait box is disposed before any prompt appears, so it never stays open
                      // behind the message.
                      if (waitMsg != null)
                      {
                           waitMsg.dispose();
                      }

                      if (globalLic == null)
                      {
                           productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                                       m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyMsg"));
                           return false;
                      }
                 }
                 else if (keyFileButton.isSelected())
                 {
                      /* Assume the incoming format is: file://sys/temp/filename. Will validate the file name */

                      String keyFileName = keyFilePathField.getText();
                      display(new StringBuffer().append("CDKeyUpgradeUI.onNext(): License file = ").append(keyFileName).toString());

                      waitMsg = new PleaseWaitBox(ToolKit.getDefaultToolKit().getCurrentFrame(),
                          m_MF.getMessage("CDKeyUpgradeUI.WaitBoxTitle"), m_MF.getMessage("CDKeyUpgradeUI.ReadLicFileMsg"));
                      waitMsg.setVisible(true);

                      FileLocation file = new FileLocation(keyFileName);
                      // A path that fails validation and a path that is not a plain file get the
                      // same invalid-file prompt, which shows the path that was tried.
                      if (!file.validate(false, false))
                      {
                           if (waitMsg != null)
                           {
                                waitMsg.dispose();
                           }

                           display(new StringBuffer().append("CDKeyUpgradeUI.onNext(): Path ").
                                   append(file.getPath()).append(" could not be validated.").toString());
                           productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidFileTitle"),
                               new StringBuffer().append(m_MF.getMessage("CDKeyUpgradeUI.InvalidFileMsg")).append("\n").
                               append(file.getPath()).toString());
                           return false;
                      }

                      if (!file.isFile())
                      {
                           if (waitMsg != null)
                           {
                                waitMsg.dispose();
                           }

                           display(new StringBuffer().append("CDKeyUpgradeUI.onNext(): Path ").
                                   append(file.getPath()).append(" could not be validated.").toString());
                           productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidFileTitle"),
                               new StringBuffer().append(m_MF.getMessage("CDKeyUpgradeUI.InvalidFileMsg")).append("\n").
                               append(file.getPath()).toString());
                           return false;
                      }

                      /* Through the file lookup, we have located the file. Just read the file. */

                      String strLicenseFile = keyFileName;

                      // Removes "file:" plus one more character. For example,
                      // "file:/A:/license.dat" has 5 + 1 = 6 characters removed, leaving
                      // "A:/license.dat" for the license reader.
                      if (keyFileName.startsWith("file:"))
                      {
                           strLicenseFile = keyFileName.substring("file:".length()+1);
                      }

                      display(new StringBuffer().append("CDKeyUpgradeUI.onNext(): Reading file ").append(strLicenseFile).toString());

                      CBNetwareLicense NetLicense = null;
                      // Any failure while reading or parsing the file becomes a null license,
                      // which is then reported as an invalid key rather than through the outer
                      // catch.
                      try
                      {
                           NetLicense = new CBNetwarePersistLicense(strLicenseFile).Read();
                      }
                      catch (Exception LicenseFile)
                      {
                           NetLicense = null;
                      }

                      if (NetLicense == null)
                      {
                           if (waitMsg != null)
                           {
                                waitMsg.dispose();
                           }
                           productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                                       m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyMsg"));
                           return false;
                      }

                      /* Convert License object to CDKey */

                      keyPanelUtil.createLicenseObject(NetLicense.GenerateCDKey(), productNode.getProductType());
                      globalLic = keyPanelUtil.getLicenseObject();
                      if (waitMsg != null)
                      {
                           waitMsg.dispose();
                      }

                      if (globalLic == null)
                      {
                           productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                                       m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyMsg"));
                           return false;
                      }

                      // Product code 0xff is rejected with the live-trial message, just as it is
                      // for typed keys below.
                      if (globalLic.GetProductCode() == 0xff)
                      {
                           productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                                       m_MF.getMessage("CDKeyUpgradeUI.LivetrialKey"));
                           return false;
                      }
                      else
                      {
                           return true;
                      }
                 }
            }
            catch (Exception jni)
            {
                 jni.printStackTrace();
                 if (waitMsg != null)
                 {
                      waitMsg.dispose();
                 }

                 display(new StringBuffer().append("CDKeyUpgradeUI.onNext() - Exception Error: ").append(jni.toString()).toString());
                 productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                             m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyMsg"));
                 return false;
            }

            /* Check if the key is live test key or not */

            int iProductCode  = globalLic.GetProductCode();
            if (iProductCode == 0xff)
            {
                 productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                             m_MF.getMessage("CDKeyUpgradeUI.LivetrialKey"));
                 return false;
            }

            // For products that CDKeyUtil reports as version-9 products, only a license version of
            // 0 is accepted; any other version gets the invalid-standard-key prompt.
            if (keyPanelUtil.isASVersion9Products(iProductCode, false))
            {
                 if (globalLic.GetLicenseVersion() != 0)
                 {
                      productNode.promptInfo(m_MF.getMessage("CDKeyUpgradeUI.InvalidKeyTitle"),
                                                  m_MF.getMessage("CDKeyUpgradeUI.InvalidStdKeyMsg"));
                      return false;
                 }
            }

            return true;
       }

       public ARCserveCommon getProductNode()
       {
            return productNode;
       }

       /**
        * Routes all log text through the product node, so logging goes wherever
        * ARCserveCommon.display sends it.
        */
       void display( String buffer )
       {
            productNode.display( buffer );
       }

       /**
        * Writes each field of a license to the log between header and footer lines.
        */
       void showLicInfo(CBNetwareLicense LicInfo)
       {
            display("CDKeyUpgradeUI.showLicInfo(): --- License Information ---");
            display("CDKeyUpgradeUI.showLicInfo(): Product Code = " + LicInfo.GetProductCodeString());
            display("CDKeyUpgradeUI.showLicInfo(): Product Serial No. = " + LicInfo.GetProductSerialNo());
            display("CDKeyUpgradeUI.showLicInfo(): OEM Code = " + LicInfo.GetOEMCodeString());
            display("CDKeyUpgradeUI.showLicInfo(): License Version = " + LicInfo.GetLicenseVersionString());
            display("CDKeyUpgradeUI.showLicInfo(): User Level = " + LicInfo.GetUserLevelString());
            display("CDKeyUpgradeUI.showLicInfo(): Expiration Days = " + LicInfo.GetExpirationDays());
            display("CDKeyUpgradeUI.showLicInfo(): ---------------------------");
       }

       /**
        * Inner class to grab the RadioButton
        */

       class RadioListener implements ActionListener
       {
            /**
             * Switches the active input: text mode enables the four key fields and disables the
             * path field and browse button, and file mode does the reverse. Focus goes to the
             * first field of the newly active input.
             */
            public void actionPerformed(ActionEvent ev)
            {
                 Object source = ev.getSource();

                 if (source == keyTextButton)
                 {
                      tx_CDKeyPane1.setEditable(true);
                      tx_CDKeyPane2.setEditable(true);
                      tx_CDKeyPane3.setEditable(true);
                      tx_CDKeyPane4.setEditable(true);
                      tx_CDKeyPane1.setEnabled(true);
                      tx_CDKeyPane2.setEnabled(true);
                      tx_CDKeyPane3.setEnabled(true);
                      tx_CDKeyPane4.setEnabled(true);
                      tx_CDKeyPane1.grabFocus();
                      browseButton.setEnabled(false);

                      keyFilePathField.setEditable(false);
                      keyFilePathField.setEnabled(false);
                 }
                 else if (source == keyFileButton)
                 {
                      tx_CDKeyPane1.setEditable(false);
                      tx_CDKeyPane2.setEditable(false);
                      tx_CDKeyPane3.setEditable(false);
                      tx_CDKeyPane4.setEditable(false);
                      tx_CDKeyPane1.setEnabled(false);
                      tx_CDKeyPane2.setEnabled(false);
                      tx_CDKeyPane3.setEnabled(false);
                      tx_CDKeyPane4.setEnabled(false);
                      keyFilePathField.setEditable(true);
                      keyFilePathField.setEnabled(true);
                      keyFilePathField.grabFocus();
                      browseButton.setEnabled(true);
                 }
            }
       }

       /**
        * This method is called when the browse button is clicked
        */

       public void actionPerformed(ActionEvent ev)
       {
            // Only reacts to the browse button. It builds a FileLocation from the current path
            // text, with login and disk prompters on the current frame and this panel as the
            // Qualifier. After browse() returns, it writes the location's path back into the path
            // field.
            if (ev.getSource() == browseButton)
            {
                 // The prompters and browser are built on the panel manager's current frame.
                 JFrame currentFrame = super.getPanelManager().getCurrentFrame();
                 FileLocation location = new FileLocation(keyFilePathField.getText(), new LoginPrompter(currentFrame),
                                                          new DiskPrompter(currentFrame), this);
                 Browser browser = new Browser(location, currentFrame,
                                               m_MF.getMessage("CDKeyUpgradeUI.TreeSelect"));
                 browser.browse();
                 keyFilePathField.setText(location.getPath());
            }
       }

       /**
        * This method is part of the Qualifier interface and must be implemented. It decides which
        * filesystem objects the browser displays.
        */

       public boolean qualify(Browsable browsable, String path) throws InstallException
       {
            // Decides which entries the browser lists. The "Local Files" root, volumes,
            // directories and files are shown, and any other type is hidden. Type names are
            // compared without regard to case, and every decision is logged.
            boolean display = false;
            String type = browsable.getType(path);
            if (path.equalsIgnoreCase("Local Files"))
            {
                 display = true;
            }
            else if ((type.equalsIgnoreCase("Volume")) || type.equalsIgnoreCase("Directory"))
            {
                 display = true; // display directories
            }
            else if (type.equalsIgnoreCase("File"))
            {
                 display = true;
            }

            if (display)
            {
                 display("CDKeyUpgradeUI.qualify(): Type = " + type + // (DEBUG)
                      " - Name = " + path + " is qualified");
            }
            else
            {
                 display("CDKeyUpgradeUI.qualify(): Type = " + type + // (DEBUG)
                         " - Name = " + path + " is NOT qualified");
            }
            return display;
       }

       /**
        * This method is part of the Qualifier interface - used to supply the description text at the
        * bottom of the browser. Returns null.
        */

       public String getQualifierDescription(String path)
       {
            return null;
       }

       /**
        * Returns false when no key has been accepted; otherwise it delegates to keyPanelUtil,
        * which holds the license built by the last onNext, and passes on that result.
        */
       public boolean writeLicenseFile(String szLicensePath)
       {
            if (globalLic == null)
                 return false;

            if (keyPanelUtil.writeLicenseFile(szLicensePath))
            {
                 return true;
            }

            return false;
       }

       /***************************************/
       /* MyKey Listener Inner Class Routines */
       /***************************************/

       class MyKeyListener implements KeyListener
       {
            public void keyTyped(KeyEvent ev)
                 {
                 }

            public  void keyPressed(KeyEvent ev)
                 {
                 }

            /**
             * Moves focus forward automatically as the key is typed. Shift and any key whose
             * character is neither a letter nor a digit, such as Backspace or the arrow keys, are
             * ignored, so editing a full field does not jump ahead. Field 1 advances to 2, 2 to 3
             * and 3 to 4; field 4 keeps focus when full.
             */
            public void keyReleased(KeyEvent ev)
                 {
                      if (ev.getSource() instanceof NumberField) {
                      int iCode = ev.getKeyCode();
                      char keyChar = ev.getKeyChar();
                      if ((iCode == KeyEvent.VK_SHIFT) || (!Character.isDigit(keyChar) && !Character.isLetter(keyChar)))
                           return;
                      NumberField cdKeyField = (NumberField)ev.getSource();
                      // The length is read on key release, after the typed character is already in
                      // the field, so focus moves as soon as the fifth character is entered.
                      if (cdKeyField.getText().length() == 5)
                           if (cdKeyField == tx_CDKeyPane1)
                                tx_CDKeyPane2.requestFocus();
                           else if (cdKeyField == tx_CDKeyPane2)
                                tx_CDKeyPane3.requestFocus();
                           else if (cdKeyField == tx_CDKeyPane3)
                                tx_CDKeyPane4.requestFocus();
                      }
                 }
       }
}
