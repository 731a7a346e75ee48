/*
 * Shows a dialog that asks for the password of a user who is shown read-only, and verifies it
 * before the dialog closes. The caller sets the tree, context, user name, server and connect type,
 * then calls display(), which centres the dialog, fills the user field and shows it. OK runs doOK,
 * which builds an NDS or bindery identity from those values and checks the password with
 * Authenticator. If the check fails, a message is shown and the dialog stays open. Cancel asks for
 * confirmation first. The outcome is kept in m_Return_val, which display() returns.
 */
package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.util.Logger;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.XmFormLayout;
import com.novell.java.security.Authenticator;
import com.novell.java.security.KeyManagementException;
import com.novell.java.security.VerifyTokensException;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.BinderyIdentityScope;
import com.novell.service.security.BinderyPasswordIdentity;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.NdsPasswordIdentity;
import com.novell.service.security.Password;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class UserInfoDialog
    extends JDialog
{
  // Return status
  public static int OK_BUTTON = 0;
  public static int CANCEL_BUTTON = 1;

  // Components
  private JPanel jPanel1 = new JPanel();
  private JPanel jPanel2 = new JPanel();
  JPasswordField m_PasswordTextField = new JPasswordField();
  private JTextField m_UserTextField = new JTextField();
  private JLabel m_PasswordLabel = new JLabel();
  private JLabel m_UserLabel = new JLabel();
  private JPanel jPanel3 = new JPanel();
  private JButton m_Cancel = new JButton();
  private JButton m_OK = new JButton();
  private BorderLayout borderLayout1 = new BorderLayout();
  private FlowLayout flowLayout1 = new FlowLayout();
  private FlowLayout flowLayout2 = new FlowLayout();
  private MultiLineLabel m_Intro = new MultiLineLabel ();
  /**
   * Starts as CANCEL_BUTTON and is reset in the constructor, so only a verified OK changes it.
   * Closing the window any other way leaves display() returning CANCEL_BUTTON.
   */
  private int m_Return_val = CANCEL_BUTTON;
  private JTextField m_ServerTextField = new JTextField();
  private JLabel m_ServerLabel = new JLabel();

  private String   m_UserContext = new String();
  private String   m_TreeName = new String();
  private String   m_UserName = new String();
  /**
   * Chooses how doOK verifies: 1 means NDS, 2 means bindery, and any other value, including the
   * initial 0, is rejected with a message. It must be set before OK can succeed.
   */
  private int      m_ConnectType = 0;

  /**
   * These are static but are reassigned by every constructor call, so all instances share the most
   * recently loaded message files.
   */
  static PropertiesMsgFile m_MF   = null;
  static PropertiesMsgFile m_MFSetting   = null;

  String m_Title = new String();
  JFrame m_Frame;


  /**
   * Any exception from building the components is printed and swallowed, so the dialog can still
   * be returned partly built.
   */
  public UserInfoDialog( JFrame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    m_Frame = frame;
    m_Title = title;
    m_Return_val = CANCEL_BUTTON;
    m_MF = new PropertiesMsgFile( "com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
    m_MFSetting = new PropertiesMsgFile( "com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");
    try
    {
      jbInit();
      pack();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public UserInfoDialog()
  {
    this(null, "", false);
  }

  private void jbInit()
      throws Exception
  {
      Font commonFont = m_Intro.getFont();
      // The user and server fields below are disabled for display only, which leaves the password
      // field as the only editable input.
      m_PasswordTextField.setEchoChar('*');

      m_PasswordLabel.setFont(commonFont);
      m_PasswordLabel.setText( m_MF.getMessage("UserInfoDialog.Password") );
      m_PasswordLabel.setEnabled( true );

      m_UserLabel.setText( m_MF.getMessage("UserInfoDialog.User") );
      m_UserLabel.setFont(commonFont);

      m_UserTextField.setEnabled( false );
      m_UserTextField.setFont(commonFont);

      // One shared listener lets a typed Enter on either focused button act like a click on it.
      MyKeyListener myListener = new MyKeyListener();

      m_Cancel.setText( m_MF.getMessage( "UserInfoDialog.Cancel" ) );
      m_Cancel.setFont(commonFont);
      m_Cancel.addKeyListener( myListener );

      m_Cancel.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_Cancel_actionPerformed(e);
        }
      });

      m_OK.setText( m_MF.getMessage( "UserInfoDialog.OK" ) );
      m_OK.setFont(commonFont);
      m_OK.addKeyListener( myListener );

      m_OK.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          m_OK_actionPerformed(e);
        }
      });
      //adjust the two button's width to be equal
      Dimension okButtonDimension = m_OK.getPreferredSize();
      Dimension cancelButtonDimension = m_Cancel.getPreferredSize();
      // Gives both buttons the wider preferred size. For example, if OK is 60 wide and Cancel is
      // 80, OK takes Cancel's 80-wide dimension; on a tie, Cancel takes OK's.
      if( cancelButtonDimension.getWidth() > okButtonDimension.getWidth() )
          m_OK.setPreferredSize( cancelButtonDimension );
      else
          m_Cancel.setPreferredSize( okButtonDimension );

      jPanel1.setLayout(borderLayout1);
      jPanel3.setLayout(flowLayout1);
      jPanel1.setPreferredSize(new Dimension(350, 180));

      // The names passed to jPanel2.add below are the keys this form layout uses to place each
      // component.
      String sUserConstrains = m_MFSetting.getMessage("UserInfoDialog.Constraints");
      jPanel2.setLayout( new XmFormLayout(sUserConstrains) );

      m_Intro.setText( m_MF.getMessage("UserInfoDialog.UserInfoForNDSNW") );
      m_ServerTextField.setEnabled( false );
      m_ServerTextField.setFont(commonFont);
      m_ServerLabel.setFont(commonFont);
      m_ServerLabel.setText( m_MF.getMessage("UserInfoDialog.Server") );

      jPanel2.add("Intro", m_Intro );
      jPanel2.add("ServerLabel", m_ServerLabel );
      jPanel2.add("ServerTextField", m_ServerTextField );
      jPanel2.add("UserLabel", m_UserLabel );
      jPanel2.add("UserTextField", m_UserTextField );
      jPanel2.add("PasswordLabel", m_PasswordLabel );
      jPanel2.add("PasswordTextField", m_PasswordTextField );

      jPanel1.add(jPanel3, BorderLayout.SOUTH);
      jPanel1.add(jPanel2, BorderLayout.CENTER);
      jPanel3.add(m_OK, null);
      jPanel3.add(m_Cancel, null);

      jPanel1.setSize( 350, 180 );
      this.setResizable( false );

      this.getContentPane().add( jPanel1, BorderLayout.CENTER );

      this.addWindowListener( new WindowAdapter()
      {
          public void windowOpened( WindowEvent e )
          {
              //Maintain the focus to allow the password widget to pick up
              //keystrokes automatically.
              m_PasswordTextField.requestFocus();
          }
      });
  }

  /**
   * Keeps m_Title in step with the real window title. doOK and doCancel read the title through
   * getTitle, not getTilte.
   */
  public void setTilte( String title )
  {
    m_Title = title;
    super.setTitle(title);
  }

  public String getTilte()
  {
    return m_Title;
  }

  /**
   * display() later overwrites the text field with name plus context, so the text set here is only
   * shown until then.
   */
  public void setUserName( String name )
  {
    m_UserName= name;
    m_UserTextField.setText( m_UserName );
  }

  public String getUserName()
  {
    return m_UserName;
  }

  //set the server name
  public void setServerName( String serverName )
  {
      m_ServerTextField.setText( serverName );
  }

  /**
   * The server name is not stored separately; it is read back from the text field.
   */
  public String getServerName()
  {
      return m_ServerTextField.getText();
  }

  public void setUserPassword( String password)
  {
    m_PasswordTextField.setText(password);
  }

  /**
   * Copies the field's char array into a String on every call.
   */
  public String getUserPassword()
  {
    return new String( m_PasswordTextField.getPassword() ) ;
  }

  public void setTreeName(String tree)
  {
    m_TreeName = tree;
  }

  public String getTreeName()
  {
    return m_TreeName;
  }

  public void setUserContext(String context)
  {
    m_UserContext = context;
  }

  public String getUserContext()
  {
    return m_UserContext;
  }

  public int getConnectType()
  {
    return m_ConnectType;
  }

  public void setConnectType(int connect_type)
  {
    m_ConnectType = connect_type;
  }

  /**
   * Centres on screen: on a 1024x768 screen a 360x220 dialog goes to x=(1024-360)/2=332 and
   * y=(768-220)/2=274. The value returned after show() reflects the user's choice only when the
   * dialog is modal, because only then does show() block until hide(). The no-argument constructor
   * builds a non-modal dialog.
   */
  public int display()
  {
    Rectangle bounds = this.getBounds();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    int       x      = (screenSize.width - bounds.width) / 2;
    int       y      = (screenSize.height - bounds.height) / 2;
    this.setLocation(x,y);
    // Shows the typed name, such as "admin" with context "acme" giving "admin.acme". An empty
    // context leaves a trailing dot.
    m_UserTextField.setText( this.getUserName() + "." + this.getUserContext() );
    this.show();
    return m_Return_val;
  }

  void m_OK_actionPerformed(ActionEvent e)
  {
      doOK();
  }

  /**
   * Gathers every input from the getters at the moment OK is pressed, so values set after
   * display() started are still used.
   */
  private void doOK(){
    String tree = this.getTreeName();
    String userName = this.getUserName();
    String serverName = this.getServerName();
    String context = this.getUserContext();
    String password = this.getUserPassword();
    int connectType = this.getConnectType();

    try
    {
      // The NDS chain goes from an empty root scope to the tree, then the context, then the user.
      // verifyTokens throws if the password does not verify.
      if (connectType == 1) //Verify NDS login
      {
        NdsIdentityScope treeScope = new NdsIdentityScope();
        NdsIdentityScope treeNameScope = new NdsIdentityScope(tree, treeScope);
        NdsIdentityScope contextScope = new NdsIdentityScope(context, treeNameScope);
        NdsIdentity id = new NdsIdentity(userName, contextScope);
        NdsPasswordIdentity passwd = new NdsPasswordIdentity(id);
        Password pass = new Password(password);
        passwd.setPassword(pass);
        Authenticator.verifyTokens(passwd);
      }
      else if (connectType == 2)//Verify BIND login
      {
        // The bindery chain skips the tree and context and places the user directly under the
        // server name.
        BinderyIdentityScope treeScope = new BinderyIdentityScope();
        BinderyIdentityScope serverScope = new BinderyIdentityScope(serverName, treeScope);
        BinderyIdentity id = new BinderyIdentity(userName, serverScope);
        BinderyPasswordIdentity passwd = new BinderyPasswordIdentity(id);
        Password pass = new Password(password);
        passwd.setPassword(pass);
        Authenticator.verifyTokens(passwd);
      }
      else
      {
        //Invalid connection type
        String traceString = "UserInfoDialog.ConnectTypeFailed";
        // Returns without logging and without changing m_Return_val, so the dialog stays open.
        String retString = m_MF.getMessage(traceString);
        promptInfo(getTitle(), retString);
        return;
      }
    }
    catch (KeyManagementException km)
    {
      Object objs[] = new Object[1];
      objs[0] = userName;
      String traceString = "UserInfoDialog.WrongPassword.Format";
      // Both verification exceptions produce the same message with the user name substituted into
      // the format. The message is also logged, and the dialog stays open for another try.
      String retString = m_MF.getMessage(traceString, objs);
      promptInfo(getTitle(), retString);
      display(retString);
      return;
    }
    catch (VerifyTokensException ve)
    {
      Object objs[] = new Object[1];
      objs[0] = userName;
      String traceString = "UserInfoDialog.WrongPassword.Format";
      String retString = m_MF.getMessage(traceString, objs);
      promptInfo(getTitle(), retString);
      display(retString);
      return;
    }
    // Reached only after a successful verification. Hiding here is what releases a modal show()
    // inside display().
    m_Return_val = OK_BUTTON;
    this.hide();;
  }

  void m_Cancel_actionPerformed(ActionEvent e)
  {
      doCancel();
  }

  private void doCancel(){
    // A result of 7 leaves the dialog open, and 8 records CANCEL_BUTTON and hides it. Any other
    // result also leaves it open.
    String promptMessage = m_MF.getMessage("UserInfoDialog.CancelPassword" );

    JFrame parentFrame = m_Frame;
    // Without an owner frame, a new hidden JFrame is made to own the message box, and disposed
    // with it.
    if (parentFrame == null) parentFrame = new JFrame();

    MessageBox msgBox = new MessageBox(parentFrame, getTitle(), promptMessage, 1, 0);
    msgBox.setButtonLabel(0, m_MF.getMessage("UserInfoDialog.Cancel"));
    msgBox.setButtonLabel(1, m_MF.getMessage("UserInfoDialog.Continue"));

    int imessage = msgBox.display();

    msgBox.dispose();
    if (parentFrame != m_Frame) parentFrame.dispose();
    if (imessage == 7)
    {
      return;
    }

    if (imessage == 8)
    {
      m_Return_val = CANCEL_BUTTON;
      this.hide();
    }
  }

    /**
     * During a silent install it returns at once and shows nothing. A failed verification then
     * just leaves the dialog open, with only doOK's log entry as a record.
     */
    public void promptInfo( String title, String message )
    {
        //If this is a silent install, no UI confirmation required.
        if(ToolKit.getDefaultToolKit().isSilentInstall()==true)
            return;
        else{
            JFrame parentFrame = m_Frame;

            if (parentFrame == null) parentFrame = new JFrame();

            MessageBox msgBox = new MessageBox(parentFrame, title, message, 3, 0);
        }
    }

  /**
   * Reacts only to a typed newline whose source is one of the two buttons. Every other key and
   * every pressed or released event is ignored.
   */
  class MyKeyListener
      implements java.awt.event.KeyListener
  {
      public void keyTyped(KeyEvent e){
          if ( e.getKeyChar()=='\n'){
              if ( e.getSource()==m_OK)
                  doOK();
              else if ( e.getSource()==m_Cancel){
                  doCancel();
              }
          }
      }
      public void keyPressed(KeyEvent e){}
      public void keyReleased(KeyEvent e){}
  }

  /**
   * This overload writes to the log at level 0, unlike the no-argument display(), which shows the
   * dialog.
   */
  public void display( String msg )
  {
      Logger.log( this, 0, msg );
  }

}
