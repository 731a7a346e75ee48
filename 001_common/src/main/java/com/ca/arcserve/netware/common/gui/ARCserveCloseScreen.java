/*
 * Final install screen: a frame that builds its message text from the install log's statistics and
 * the toolkit's start type, and can show readme and close buttons. The constructor builds and
 * shows the window, then blocks by joining a helper thread that polls isDisplayed every 100 ms, so
 * it returns only after the user closes the screen. Close hides the window, on OS type 1 removes
 * the temporary install directory, registers a cleanup object with the Driver, clears the flag and
 * disposes. Subclasses can add content by overriding getCustomizedMessage and getInternalPanel,
 * whose performAction runs on its own thread once the window has closed. View either rewrites and
 * runs a NetWare browser script or falls back to Driver.showHelp.
 */
package com.ca.arcserve.netware.common.gui;

import com.novell.application.install.DeleteDir;
import com.novell.application.install.Driver;
import com.novell.application.install.images.ZipImage;
import com.novell.application.install.ui.FeButton;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.InstallLog;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.StreamMetaData;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.BitSet;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ARCserveCloseScreen extends JFrame 
            implements WindowListener, ActionListener, Runnable
{

   FeButton viewButton;
   FeButton closeButton;
   MultiLineLabel label1;
   MultiLineLabel label2;
   MultiLineLabel label3;
   MultiLineLabel label4; // customized message
   Thread child;
   /**
    * Written by the event handlers that close the window and read by the polling thread, so
    * volatile makes the change visible to it.
    */
   volatile boolean isDisplayed;
   String bundleName;
   PropertiesMsgFile mf;
   String readmeFile;
   NINativeRoutines nativ;
   ToolKit tk;
   InstallLog log;
   /**
    * Filled from getInternalPanel during displayScreen; windowClosed reads it later to run
    * performAction.
    */
   JCloseScreenInternalPanel m_internalPanel;

   /**
   *  Creates a new close screen.
   *
   *  @param title  the title of the window.
   *  @param bundleName  the name of the install bundle
   *   that has been installed.
   */
   public ARCserveCloseScreen(String title, String bundleName)
   {
      super(title);
      this.bundleName = bundleName;
      tk = new ToolKit();
      mf = tk.getMsgFile();
      setIconImage(new ZipImage().getImage("N16.gif"));
      setBackground(Color.white);
      // Both hooks are called from displayScreen inside this constructor, so subclass overrides
      // run before the subclass's own field initializers and must not depend on them.
      m_internalPanel = null;
      displayScreen();
      // Has to come after displayScreen, because that method creates both buttons.
      requestButtonFocus();
      // Must be set before the thread starts; if it were false, run would return at once and join
      // would not block.
      isDisplayed = true;
      child = new Thread(this);
      child.start();
      try
      {
         // Blocks the calling thread until a close path clears isDisplayed and run returns; an
         // interrupt here is ignored and the constructor just returns.
         child.join();
      }
      catch (InterruptedException e)
      {
      }
    }

   /**
    * displayScreen treats a null or empty result as no extra message, so this default adds
    * nothing.
    */
   public String getCustomizedMessage()
   {
   	// the default is an empty message, which means nothing to display
   	return new String();
   }

   public JCloseScreenInternalPanel getInternalPanel()
   {
   	// the default return value is null, which means nothing to display
   	return null;
   }
   /**
    *  Requests focus on the appropriate button.
    */
   private void requestButtonFocus()
   {
      // Matches displayScreen, which adds the view button to the window only when readme viewing
      // is allowed.
      if (tk.getAllowReadme())
      {
         viewButton.requestFocus();
      }
      else
      {
         closeButton.requestFocus();
      }
   }

   /**
   *  Wakes up every so often.
   */
   public void run()
   {
      // Polls every 100 ms and exits when either close handler clears the flag or the thread is
      // interrupted.
      while (isDisplayed == true)
      {
         try
         {
             Thread.sleep(100);
         }
         catch (InterruptedException e)
         {
             break;
         }
      }
   }

   /**
   *  Displays the close screen.
   */
   public void displayScreen()
   {
      int statisticsCount = 0;
      Object args[] = new Object[3];
      log = tk.getLogFile();

      addWindowListener(this);

      args[0] = bundleName;
      if (log != null)
      {
         // Only a positive count selects the longer InstallDone text; without a log the count
         // stays 0.
         statisticsCount = log.getStatistics(3);
      }
      if (statisticsCount > 0)
      {
         // display number of objects called out in CloseScreen.InstallDone
         args[1] = new Integer(statisticsCount);
         // For the success messages below, only args[0] (the bundle name) is filled and the other
         // two slots stay null.
         args[2] = log.getLogFilePath();
         label1 = new MultiLineLabel(mf.getMessage("CloseScreen.InstallDone", args));
      }
      else
      {
         // Start type 1 selects InstallSuccess; any other value selects ProductSuccess.
         if (tk.getStartType() == 1)
         {
            label1 = new MultiLineLabel(mf.getMessage("CloseScreen.InstallSuccess", args));
         }
         else
         {
            label1 = new MultiLineLabel(mf.getMessage("CloseScreen.ProductSuccess", args));
         }
      }
      getContentPane().setLayout(new BorderLayout());
      JPanel p = new JPanel();
      p.setSize(300, 15);
      getContentPane().add(p, BorderLayout.NORTH);
      label2 = new MultiLineLabel(mf.getMessage("CloseScreen.MoreInfo"));
      label3 = new MultiLineLabel(mf.getMessage("CloseScreen.ReadMeQuestion"));
      setSize(300, 100);
      Font font = tk.getFont();
      label1.setFont(font);
      label2.setFont(font);
      label3.setFont(font);
      if (statisticsCount > 0)
      {
         // The statistics message gets 45 pixels instead of 30 to fit its extra count and log
         // path.
         label1.setSize(300, 45);
      }
      else
      {
         label1.setSize(300, 30);
      }
      label2.setSize(300, 25);
      label3.setSize(300, 20);
      JPanel panel = new JPanel();
      // The three-row grid holds label1 and, when readme viewing is allowed, label2 and label3; a
      // custom message or internal panel replaces it with a vertical box.
      panel.setLayout(new GridLayout(3, 1, 0, 0));
      getContentPane().add(panel, BorderLayout.CENTER);
      panel.add(label1);
      
      String message = getCustomizedMessage();
      if (message != null && message.length() > 0)
      {
      	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        label4 = new MultiLineLabel("\n" + message + "\n");
        label4.setFont(font);
        int width = 300;
        int minLine = 10;
        // Height is one pixel per 10 characters, using integer division: a 250-character message
        // gives 25, and a message under 10 characters gives 0.
        int height = message.length() / minLine;
        label4.setSize(width, height);
        panel.add(label4);
      }
      
      //
      //  created the internal component.
      //
      m_internalPanel = getInternalPanel();
      if (m_internalPanel != null)
      {
      	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      	panel.add(m_internalPanel);
      }
      JPanel panel2 = new JPanel();
      panel2.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 15));
      viewButton = new FeButton(mf.getMessage("CloseScreen.View"));
      closeButton = new FeButton(mf.getMessage("CloseScreen.Close"));
      viewButton.addActionListener(this);
      closeButton.addActionListener(this);
      if (tk.getAllowReadme())
      {
         panel.add(label2);
         panel.add(label3);
         panel2.add(viewButton);
      }
      panel2.add(closeButton);
      getContentPane().add(panel2, BorderLayout.SOUTH);
      // pack resizes the frame to its components' preferred sizes, replacing the setSize(300, 100)
      // above.
      pack();
      setVisible(true);
   }

   /**
   *  Centers the window over the screen.
   */
   public void setVisible(boolean b)
   {
      if (b)
      {
         Rectangle windowBounds = getBounds();
         Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
         // Places the frame's top-left corner so the window is centered; for example, a 1024x768
         // screen and a 400x200 window give (312, 284).
         setLocation((screenSize.width - windowBounds.width) / 2,
                       (screenSize.height - windowBounds.height) / 2);
      }
      super.setVisible(b);
   }

   /**
   *  Handles button actions.
   */
   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();
      if (source == viewButton)
      {
         startBrowser();
      }
      else
      {
         if (source == closeButton)
         {
            // Cleanup below runs only for the close button; the title-bar close in windowClosing
            // just hides and disposes.
            setVisible(false);
            // true if Netware
            if (Util.getOSType() == 1)
            {
               // clean up the temporary nwinst directory
               deleteBootDir();
            }
            // run the default cleanup class
            exitCloseScreen("com.novell.application.install.util.CreateRemoveCFG");
            // Releases the constructor's join; dispose then triggers windowClosed.
            isDisplayed = false;
            dispose();
		   }
      }
   }

   /**
   *  Starts the web browser with the readme contents displayed.
   */
   private void startBrowser()
   {
      Driver driver = Driver.getInstance();
      // If reading or rewriting the script fails after the slash replacement below, showHelp gets
      // the backslashed path.
      String path = driver.findReadmeFile(tk.getReadmeFile());
      try
      {
         if (Util.getOSType() == 1)
         {
            String ncfFile = "sys:\\ni\\update\\bin\\niBrowse.ncf";
            RandomAccessFile raf;
            raf = new RandomAccessFile(ncfFile, "r");
            raf.seek(0);
            boolean found = false;
            String str = null;
            int start = 0;
            // Takes the first line where the marker appears after column 0; a match at index 0 is
            // not counted.
            while ((str = raf.readLine()) != null)
            {
                start = str.lastIndexOf("webbrowser.Browser");
                if (start > 0)
                {
                    found = true;
                    break;
                }
            }
            if (found == false)
            {
                // Jumps to the catch, so a missing marker, like a non-NetWare system, falls back
                // to showHelp.
                throw new Exception();
            }
            // Keeps the line up to and including the marker and appends the readme URL: "...
            // webbrowser.Browser old" becomes "... webbrowser.Browser file:\dir\readme.htm".
            StringBuffer sBuf = new StringBuffer(str.substring(0, start + "webbrowser.Browser".length()));
            path = path.replace('/', '\\');
            sBuf.append(" file:\\" + path);
            str = sBuf.toString();
            raf.close();
            // The file's attributes are reset before the delete and rewrite.
            setFileAttributesToNormal(ncfFile);
            File niConf = new File(ncfFile);
            // The script is recreated containing only the single edited line; all other lines are
            // dropped.
            niConf.delete();
            raf = new RandomAccessFile(ncfFile, "rw");
            raf.write(str.getBytes());
            raf.close();
            str = "niBrowse.ncf";
            Runtime.getRuntime().exec(str);
         }
         else
         {
            throw new Exception();
         }
      }
      catch (Exception ex)
      {
         driver.showHelp(path);
      }
   }

   /**
    * Sets the attributes of a file to normal.
    *
    * @param file the file for which to set the attribute
    */
   private void setFileAttributesToNormal(String file) throws InstallException
   {
      // The path must contain a backslash; otherwise substring(0, -1) throws
      // StringIndexOutOfBoundsException.
      int sepIndex = file.lastIndexOf('\\');
      String dir = file.substring(0, sepIndex);
      String name = file.substring(sepIndex + 1);
      // set file attributes to normal
      BitSet attributes = new BitSet();
      attributes.set(3);
      attributes.set(4);
      attributes.set(1);
      attributes.set(2);

      FileLocation location = new FileLocation(dir);
      StreamMetaData sMetaData = location.getStreamMetaData(name);
      try
      {
         // Failures while applying the attributes are swallowed, but FileLocation and
         // getStreamMetaData above can still throw InstallException to the caller.
         sMetaData.setStreamMetaData(name, null, attributes);
      }
      catch (Exception ex)
      {
          // ignore error
      }
   }

   /**
   *  Call this method at the exit of the close screen to handle cleanup.
   */
   public void exitCloseScreen(String classname)
   {
       setVisible(false);
       Driver driver = Driver.getInstance();
       Object object = null;
       try
       {
           // The class is loaded by name and built with its no-argument constructor.
           Class classInfo = Class.forName(classname);
           object = classInfo.newInstance();
       }
       catch (Exception ex)
       {
           String message = "Could not instantiate " + classname
                                + " class or its instance";
           // Uses the log set in displayScreen, so this relies on displayScreen having run first.
           log.writeLogFile(this, 1, 0, message);
           driver.abortError(ex);
       }
       if (object != null)
       {
           // Only a successfully created instance is passed to the Driver as the cleanup object.
           driver.setCleanUp(object);
       }
   }

   /**
   *   Delete the nwinst.tmp directory of Netware
   */
   void deleteBootDir()
   {
      String tmpDir;

      // The response-file value wins; the hard-coded path is used only when that key has no value.
      tmpDir = tk.getResponseFile().getString("NWI:Source Media",
                            "Temporary Directory");
      if (tmpDir == null)
      {
          tmpDir = "c:\\nwinst.tmp";
      }
      InstallLog logObj = tk.getLogFile();
      if (tmpDir != null)
      {
          try
          {
              // The DeleteDir object is only constructed; an InstallException from it is logged,
              // and closing continues.
              DeleteDir deleteDirectory = new DeleteDir(tmpDir);
          }
          catch (InstallException e)
          {
              logObj.writeLogFile(this, 1, 1, 0,
                                      "Could not delete temporary directory" + tmpDir);
          }
      }
   }

   /**
   *  The WindowEvent handler.
   */
   public void windowClosing(WindowEvent event)
   {
      // Title-bar close: skips directory deletion and exitCloseScreen, and only releases the
      // constructor wait and disposes.
      setVisible(false);
      isDisplayed = false;
      dispose();
   }


   /**
   *  The WindowEvent handler.
   */
   public void windowClosed(WindowEvent event)
   {
   	if (m_internalPanel != null)
	{
	    // performAction runs on a new thread rather than the event thread that delivered
	    // windowClosed.
	    new Thread(new Runnable()
	    {
            public void run()
            {
            	m_internalPanel.performAction();
            }
	    }).start();
	}
   }

   //
   //  unused methods part of the event handler.
   //
   /**
   *  The WindowEvent handler.
   */
   public void windowOpened(WindowEvent event) {}

   /**
   *  The WindowEvent handler.
   */
   public void windowDeiconified(WindowEvent event){}

   /**
   *  The WindowEvent handler.
   */
   public void windowIconified(WindowEvent event){}

   /**
   *  The WindowEvent handler.
   */
   public void windowActivated(WindowEvent event) {}

   /**
   *  The WindowEvent handler.
   */
   public void windowDeactivated(WindowEvent event) {}

   /**
   *  Sets the insets of the frame.
   */
   public Insets getInsets()
   {
      // Fixed frame margins: 20 top, 25 left, 15 bottom, 15 right.
      return new Insets(20, 25, 15, 15);
   }
}
