/*
 * An install-wizard panel that shows a license text in a scrolling label, optionally with a
 * language drop list. It relabels the wizard's Next button and keeps it disabled until the text is
 * scrolled to its end. The constructor reads the license file into strBuff and sets error on
 * failure, and okToRegisterPanel then declines the panel. onTop changes the current frame's shared
 * button panel: it saves that panel's layout and inserts an I Disagree button. onBack and onNext
 * undo this, so onTop must run first. Picking a language reloads the text, and I Disagree may exit
 * the program.
 */
package com.ca.arcserve.netware.common.gui;

import com.novell.application.install.Driver;
import com.novell.application.install.PanelManager;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.ui.FeButton;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.XmFormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

public class MyProductLicenseAgreement extends PropertyPanel implements ActionListener
{
	Driver driver;
	PropertiesMsgFile mf;
	StringBuffer strBuff;
	boolean error=false;
	boolean firstTab=true;
	PanelManager ppm;
	ToolKit toolKit;
	private static final int SCROLL_INCREMENT = 28;
	MultiLineLabel messageLabel;
    JScrollPane scrollPane;
	JPanel buttonPanel;
	LayoutManager buttonLayout;
	FeButton nextButton;
	FeButton iDisagreeButton;
	JComboBox dropList;
	boolean addLanguageBox=false;
	String licenseAgreementFileName;
	static PropertiesMsgFile m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");

    public MyProductLicenseAgreement()
	{
		this( null, null, null );
	}

    public MyProductLicenseAgreement( String title, String licenseFile, String helpFile )
    {
        super( "", "licAgree.html", "licAgree" );
		toolKit = new ToolKit();
		// A null argument takes the toolkit's default, so the no-argument constructor uses
		// defaults for all three.
		if( licenseFile == null )
			licenseFile = toolKit.getLicenseAgreeFile();
		if( helpFile == null )
			helpFile = toolKit.getLicAgreeScreenHelp();
		if( title == null )
			title = toolKit.getLicAgreeScreenTitle();

		licenseAgreementFileName = licenseFile;
		setHelpFile( helpFile);
		setTitle( title );
		
		driver = Driver.getInstance();
		mf = toolKit.getMsgFile();
		dropList = new JComboBox();
		dropList.setBackground(Color.white);
		dropList.setFont(toolKit.getFont());
		// The check below skips the drop list when the lookup returns its own key.
		String languages = m_MF.getMessage("MyProductLicenseAgreement.Languages");
		JLabel prompt = new JLabel( mf.getMessage("ProductLicenseAgreement.LanguagePrompt") );
		prompt.setFont(toolKit.getFont());
		// Construct language drop list
		if(!languages.equals("MyProductLicenseAgreement.Languages"))
		{
			// Languages are separated by ';'. For each token L, the path is the message for
			// "MyProductLicenseAgreement.L", then "/", then the license file name.
			StringTokenizer tokenizer = new StringTokenizer(languages, ";");
			while (tokenizer.hasMoreTokens())
			{
				String language = new String(tokenizer.nextToken() );
				String languageFile = m_MF.getMessage("MyProductLicenseAgreement."+language) + "/" + licenseAgreementFileName; 
				
				// a language is offered only when its license file was found
				String foundFile = driver.findLicenseFile(languageFile);
				if(!foundFile.equals(languageFile))
				{
					dropList.addItem(language);
				}
			}
			// The box is shown whenever a language list is configured, even if no language file
			// was found and the box is empty.
			addLanguageBox=true;
			dropList.addActionListener( this );
		}
		String fileName = driver.findLicenseFile( licenseAgreementFileName );
		
		strBuff = new StringBuffer();
		try
		{
			String line;

			FileLocation licLocation = new FileLocation(fileName);
			// If the located file does not exist, the text is loaded from the "en/" folder
			// instead.
			if ( !licLocation.fileExists() )
			{
			    licLocation = new FileLocation(driver.findLicenseFile( "en/"+licenseAgreementFileName ));
			}

			InputStream is = licLocation.getInputStream("");
			// Decoded as Cp1252; the language reload in actionPerformed uses the platform default
			// charset.
			BufferedReader dis = new BufferedReader(new InputStreamReader(is, "Cp1252"));
			
			while ((line = dis.readLine()) != null)
			{
				strBuff.append( line + "\n" );
			}
			dis.close();
		}
		catch (Exception e)
		{
			// Any read failure makes okToRegisterPanel return false. The panel is still built with
			// whatever text was read.
			error = true;
		}
		
		messageLabel = new MultiLineLabel( strBuff.toString() );
		
         JPanel py = new JPanel();
         py.setLayout(new BorderLayout());
         py.add("Center", messageLabel);
         scrollPane = new JScrollPane(py);
		 py.setBorder(new BevelBorder(BevelBorder.LOWERED));

		 // Arrow and wheel steps move 28 pixels instead of the default unit.
		 scrollPane.getVerticalScrollBar().setUnitIncrement( SCROLL_INCREMENT );
		 scrollPane.getHorizontalScrollBar().setUnitIncrement( SCROLL_INCREMENT );
		 scrollPane.getVerticalScrollBar().addAdjustmentListener( new ScrollHelper() );
		
		MultiLineLabel topMessage = new MultiLineLabel( m_MF.getMessage("MyProductLicenseAgreement.TopMessage") );
		topMessage.setFont(new Font("Dialog", Font.BOLD, 11));
		MultiLineLabel topMessage2 = new MultiLineLabel( m_MF.getMessage("MyProductLicenseAgreement.TopMessage2") );
		topMessage2.setFont(new Font("Dialog", Font.PLAIN, 9));
		MultiLineLabel bottomMessage = new MultiLineLabel(  m_MF.getMessage("MyProductLicenseAgreement.BottomMessage") );

		if (addLanguageBox)
		// Display language combo box
		{
		// The top messages come first, then the prompt and box on one row. The text fills down to
		// 5 pixels above the bottom message, which takes the last 50 pixels. Without the box, the
		// text fills the form with 30-pixel side margins.
		setLayout(new XmFormLayout("topMsg.top=form.top,topMsg.left=form.left+10,topMsg.right=form.right-10,topMsg2.top=topMsg.bottom,topMsg2.left=form.left+10,topMsg2.right=form.right-10,"+
		"Prompt.top=topMsg2.bottom+10,Prompt.left=form.left+10,Prompt.right=form.right-140,"+
		"Box.top=topMsg2.bottom+10,Box.left=Prompt.right+5,Box.right=form.right-20,Text.top=Box.bottom+10,Text.left=form.left+10,Text.right=form.right-10,Text.bottom=bottomMsg.top-5,"+
		"bottomMsg.top=form.bottom-50,bottomMsg.left=form.left+10,bottomMsg.right=form.right-10,bottomMsg.bottom=form.bottom-5" ));
		add("topMsg", topMessage);
		add("topMsg2", topMessage2);
		add("Prompt", prompt);
		add("Box", dropList );
		add("Text",scrollPane);
		add("bottomMsg", bottomMessage);
		}
		else
		{
		setLayout(new XmFormLayout("Text.top=form.top,Text.left=form.left+30,Text.right=form.right-30,Text.bottom=form.bottom-20" ));
		add("Text",scrollPane);
		}
		// Cached for onTop, onBack and onNext.
		ppm = getPanelManager();
		if ( m_MF == null)
		    m_MF = new PropertiesMsgFile("com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");
    }

	/**
	 * Enables Next when value plus visible amount reaches maximum minus 1. For example, with
	 * maximum 1000 and 300 visible, value 699 gives 999 and enables it. The event is never read,
	 * so onTop can call this with null.
	 */
	class ScrollHelper implements AdjustmentListener {

		public void adjustmentValueChanged( AdjustmentEvent e )
		{
			JScrollBar vAdjustable;
			
			vAdjustable = scrollPane.getVerticalScrollBar();
			// enable the next button once the text has been scrolled to the end
			if(vAdjustable.getValue() + vAdjustable.getVisibleAmount() >= vAdjustable.getMaximum()-1)
			{
                if( nextButton != null )
				{
					nextButton.setEnabled( true );
				}
			}
			// Focus moves to Next after every scroll, whether or not it is enabled.
			if( nextButton != null )
				nextButton.grabFocus();
		}
	};
    
	 public void onTop(boolean clicked)
	 {
        super.onTop( clicked );
		ppm.setNextLabel(m_MF.getMessage("MyProductLicenseAgreement.IAgree"));
		// The content pane's component 3 and its first child are taken as the button bar. This
		// depends on the frame's component order.
		buttonPanel = (JPanel)((JPanel)ppm.getCurrentFrame().getContentPane().getComponent(3)).getComponent(0);
		// Kept so onBack and onNext can restore the original layout.
		buttonLayout = buttonPanel.getLayout();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		((FeButton)buttonPanel.getComponent(3)).requestFocus();
		// Next stays disabled until the scroll helper sees the end of the text.
		nextButton = (FeButton)buttonPanel.getComponent(4);
		nextButton.setEnabled(false);
		// A text already laid out fires no scroll event, so Next is enabled here when the text
		// fits or was read to its end.
		new ScrollHelper().adjustmentValueChanged(null);
		iDisagreeButton = new FeButton(m_MF.getMessage("MyProductLicenseAgreement.IDisagree"));
		iDisagreeButton.addActionListener(this);
		// Index 4 puts I Disagree just before Next, which shifts to index 5. The right-aligned
		// FlowLayout keeps that order.
		buttonPanel.add(iDisagreeButton, 4);
		iDisagreeButton.grabFocus();
    }
    
        
	public boolean okToRegisterPanel()
	{
		return !error;
	}
	/**
	 * Needs onTop to have set buttonPanel and iDisagreeButton. It restores the Next label, removes
	 * the extra button and puts back the saved layout.
	 */
	public boolean onBack()
	{
		ppm.setNextLabel(mf.getMessage("FeButton.Next"));
		buttonPanel.remove(iDisagreeButton);
		buttonPanel.setLayout(buttonLayout);
        return true;
	} 
	/**
	 * The same restoration as onBack, so the button bar is normal on the next panel.
	 */
	public boolean onNext()
	{
		ppm.setNextLabel(mf.getMessage("FeButton.Next"));
		buttonPanel.remove(iDisagreeButton);
		buttonPanel.setLayout(buttonLayout);
		return true;
	}
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == dropList)
		{
		    // Builds the path the same way as the constructor. A failed read is ignored, and the
		    // label then shows an empty or partial text.
		    String language = (String)dropList.getSelectedItem();
			String languageFile = m_MF.getMessage("MyProductLicenseAgreement."+language) + "/" + licenseAgreementFileName; 
			String fileName = driver.findLicenseFile(languageFile);
			
			String line;
			strBuff = new StringBuffer();
			
			try {			
				InputStream is = new FileLocation(fileName).getInputStream("");
				
				BufferedReader dis = new BufferedReader(new InputStreamReader(is));
				
				while ((line = dis.readLine()) != null)
					strBuff.append( line + "\n" );
				
				dis.close();
			}
			catch (Exception ex)
			{
			}
			
			messageLabel.setText( strBuff.toString() );
        }
	
    	else if(e.getSource() == iDisagreeButton)
    	{
    		String messageString = m_MF.getMessage("MyProductLicenseAgreement.IDisagreeMessage");
    		
    		MessageBox mb = new MessageBox(getPanelManager().getCurrentFrame(), getTitle(), messageString, 6, 0);
    		int btn = mb.display();
    		// The JVM ends with status 0 only when display returns 3; any other answer keeps the
    		// wizard open.
    		if (btn == 3)
    			System.exit(0);
    	}
	}
}
