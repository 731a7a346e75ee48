/*
 * Install wizard panel that asks for an RPC value in one text field under an intro label. The
 * field and its label are placed by an XmFormLayout whose constraints come from a settings bundle.
 * Each time the panel is shown, onTop refills the field from the product node. onNext writes the
 * text back to the node and to m_RPCString, and it always returns true, so it never blocks moving
 * on.
 */
package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.base.ARCserveSetup;
import com.ca.arcserve.netware.common.ARCserveCommon;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.XmFormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Panel;

import javax.swing.JPanel;
import javax.swing.JTextField;

public class AlertRpcUI extends PropertyPanel 
{
    ARCserveCommon productNode = null;
    /**
     * Both message bundles are static and shared by every instance of the panel.
     */
    static PropertiesMsgFile m_MF = new PropertiesMsgFile(
									"com.ca.arcserve.netware.common.gui.ARCserveCommonStrings");	
    static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile(
									"com.ca.arcserve.netware.common.gui.ARCserveCommonSettings");	

    MultiLineLabel pathLabel;	
    JTextField pathField;
    Panel serverBox;

    private static final String PANEL_ID = "AlertRpcUI";
    
    private ARCserveSetup arcNode;
	private String m_RPCString;

/****************************************************************************
 * Constructor
 ****************************************************************************/												
  public AlertRpcUI( ARCserveCommon prodNode) 
  {										
		super(prodNode.getASProductTitle(), null, PANEL_ID);	
		productNode = prodNode;
		
		if(productNode != null)
			display("AlertRpcUI.AlertRpcUI(): Creating AlertRpcUI object");
		
		// prodNode must actually be an ARCserveSetup, or this cast throws ClassCastException.
		arcNode = (ARCserveSetup)prodNode;		

		// Stays empty until onNext stores the field text, so getRPCString returns "" before that.
		m_RPCString = new String();
		
		//set the size
        setPreferredSize(new Dimension(400,300));
        setSize(new Dimension(400,300));
        
		// Read the product type setting.

		String msgKey = m_MFSetting.getMessage("ProductType");		

		setLayout( new BorderLayout() );
		setFont (getFont());

		JPanel gridPanel = new JPanel ();
		gridPanel.setLayout( new GridLayout(1, 2) );
		
		// Intro label
		MultiLineLabel aLabel = new 
			MultiLineLabel(m_MF.getMessage("AlertRpcUI.QualIntroPrompt"));
		aLabel.setFont (getFont());		

		// Path text and label
		pathLabel = new MultiLineLabel();
		pathLabel.setFont (getFont());			
		pathField = new JTextField();		
		pathField.setFont (getFont());			
		
		serverBox = new Panel();			
		
		String keyPhrase = "AlertRpcUI.BoxConstraints";
		String constraints = m_MFSetting.getMessage( keyPhrase );

		if(serverBox != null)
			display("AlertRpcUI.AlertRpcUI(): Created serverBox object");

		display("AlertRpcUI.AlertRpcUI(): serverBox constraints = " + constraints);
		// The constraint string refers to components by the names "pathField" and "pathLabel",
		// which must match the names used in the add calls below.
		serverBox.setLayout(new XmFormLayout(constraints));		
		serverBox.add("pathField", pathField);
		serverBox.add("pathLabel", pathLabel);		

		// Add the intro label and the path box.
		add("North", aLabel);
		add("Center", serverBox);
		
		pathField.setVisible(true);
		pathField.setEnabled(true);
		pathField.setEditable(true);
  }
  
/****************************************************************************
 * onNext
 ****************************************************************************/						
  public boolean onNext() {
  	// The parent's return value is ignored; this panel's answer is always true.
  	super.onNext();
  	String rpcValue;
  	
    try
    {
	    rpcValue = pathField.getText();
	    if (rpcValue != null)
	    {
	    	m_RPCString = rpcValue;
		    // The field's text is passed to the product node even when it is empty.
		    productNode.setRPCValue( rpcValue );
		    
	    }
	    display("AlertRpcUI.onNext(): Setting RPC value = "+rpcValue);
    } 
    catch (Exception excpt) 
    {
		    // Any exception is printed and logged, and the method still returns true, so the
		    // wizard moves on.
		    excpt.printStackTrace();
		    display("AlertRpcUI.onNext() - Exception Error: "+excpt.toString());
    }   			
  	return true;
  }

/****************************************************************************
 * onCancel
 ****************************************************************************/
   public boolean onCancel() 
   {
      return super.onCancel();
    }   
    
 /****************************************************************************
 * getRPCString
 ****************************************************************************/ 
    public String getRPCString( )
    {
        return m_RPCString;   
    }

/****************************************************************************
 * onTop
 ****************************************************************************/        
  public void onTop(boolean flag) {
	super.onTop(flag);

	try {		
			display("AlertRpcUI.onTop(): Alert RPC started");
	
			if(serverBox != null)
				serverBox.repaint();

		    pathLabel.setText(m_MF.getMessage("AlertRpcUI.PathLabelMsg"));
		    String rpcString = productNode.getRPCValue();
		    // The field is cleared first, so text typed earlier is discarded and replaced by the
		    // node's current value whenever the panel comes to the top.
		    pathField.setText( "" );
		    if(rpcString != null)
		    	pathField.setText( rpcString );
		    // Gives the text field keyboard focus so the user can type right away.
		    pathField.grabFocus();
	}
	catch (Exception excpt) {
			excpt.printStackTrace();
			display("AlertRpcUI.OnTop() - Exception Error: "+excpt.toString());
	}
  }  
    
/****************************************************************************
 * display
 ****************************************************************************/ 	
    void display(String text)
    {
	    // All of this panel's logging goes through the product node, so productNode must be
	    // non-null.
	    productNode.display(text);
    }

/****************************************************************************
 * paint
 ****************************************************************************/   
	public void paint(Graphics g)
	{
		super.paint(g);
	}	
}
