package com.ca.arcserve.netware.common.gui;

import com.ca.arcserve.netware.common.ARCserveCommon;
import com.ca.arcserve.netware.common.util.Logger;
import com.ca.arcserve.netware.common.util.SortAlgorithms;
import com.novell.application.install.InstallLocation;
import com.novell.application.install.PropertyPanel;
import com.novell.application.install.ui.MultiLineLabel;
import com.novell.application.install.util.AuthenticationSession;
import com.novell.application.install.util.Browsable;
import com.novell.application.install.util.Browser;
import com.novell.application.install.util.DiskPrompter;
import com.novell.application.install.util.FileLocation;
import com.novell.application.install.util.InstallException;
import com.novell.application.install.util.LoginPrompter;
import com.novell.application.install.util.MessageBox;
import com.novell.application.install.util.NINativeRoutines;
import com.novell.application.install.util.NSIAuthenticator;
import com.novell.application.install.util.PleaseWaitAction;
import com.novell.application.install.util.PropertiesMsgFile;
import com.novell.application.install.util.Qualifier;
import com.novell.application.install.util.ToolKit;
import com.novell.application.install.util.Util;
import com.novell.application.install.util.XmFormLayout;
import com.novell.service.session.SessionAttr;
import com.novell.service.session.SessionAttrs;
import com.novell.service.session.SessionEnumerator;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NoInitialContextException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Also acts as a Qualifier, so the browse dialog opened from actionPerformed shows only the nodes
 * that qualify() accepts.
 */
public class InstallPathLocatorUI extends PropertyPanel implements ListSelectionListener, Runnable, ActionListener, Qualifier {
	
	/**
	 * Shared product object that this page hands server checks, login, locale handling and logging
	 * to.
	 */
	ARCserveCommon productNode;
	/**
	 * User-visible strings, looked up by key.
	 */
	static PropertiesMsgFile m_MF = new PropertiesMsgFile( "com.ca.arcserve.netware.common.gui.ARCserveCommonStrings" );
	/**
	 * Settings such as layout constraint strings, flags and counts, all read as strings; flags
	 * count as on only when equal to "true", ignoring case.
	 */
	static PropertiesMsgFile m_MFSetting = new PropertiesMsgFile( "com.ca.arcserve.netware.common.gui.ARCserveCommonSettings" );

	/**
	 * Fallback for the language combo's visible row count when the ListMaxCount setting is not an
	 * integer.
	 */
	public static final int LIST_MAX_COUNT = 3;

	private JList serverList;
	private JScrollPane scrollPane;
	/**
	 * Backing data for serverList; the find methods clear and refill it, and run() sorts it in
	 * place.
	 */
	private Vector servervec;
	
	private ServerListRenderer renderer;
	private String serverName;
	
	JTextField pathText;
	JTextField userTF;
	JPasswordField passwordF;
	JButton browseButton;
	FileLocation path = new FileLocation();
	JPanel serverP;
	JPanel  listP;
	JCheckBox availPrompt;
	/**
	 * Lets the inner CheckBoxListener pass the panel itself as the Runnable for a new search.
	 */
	InstallPathLocatorUI thisNode;
	JComboBox m_Language;
	/**
	 * Static, so it is shared by every instance; the constructor sets it and the first run()
	 * clears it, which lets an empty first search switch the check box on.
	 */
	static boolean m_bIsInitializing = true;
	/**
	 * Result of the last NetWare version check made in onNext.
	 */
	static boolean m_bVerifyNWVersion = false;

	/**
	 * When false on OS type 1, the server list is left out of the layout and run() skips the
	 * server search entirely.
	 */
	boolean m_bAllowRemoteOnNetWare = false;


	/**
	 * Order matters here: servervec and thisNode are assigned just before the PleaseWaitAction
	 * starts the search, because run() reads servervec and availPrompt.
	 */
	public InstallPathLocatorUI(ARCserveCommon productNode) {

		super( productNode.getASProductTitle(), null, "InstallPathLocatorUI" );
		this.productNode = productNode;
		// Reset so that the first search of this instance is treated as the initial one in run().
		InstallPathLocatorUI.m_bIsInitializing = true;

		setPreferredSize( new Dimension( 400, 310 ) );
		setSize( new Dimension( 400, 310 ) );
		setLayout( new BorderLayout() );

		setFont( getFont() );
		MultiLineLabel label;

		if ( productNode.isARCserveOption() )
		{
				label = new MultiLineLabel( m_MF.getMessage( "InstallPathLocatorUI.ARCservePathPrompt" ) );
		}
		else
		{
				label = new MultiLineLabel( m_MF.getMessage( "InstallPathLocatorUI.InstallationPathPrompt" ) );

		}

		label.setFont( getFont() );

		availPrompt = new JCheckBox( m_MF.getMessage( "InstallPathLocatorUI.ConnectedServers" ) );
		availPrompt.setFont( getFont() );
		boolean isSelected;

		// Any value other than "true" leaves the box unchecked, and run() then lists only
		// connected servers.
		isSelected = m_MFSetting.getMessage( "InstallPathLocatorUI.AllServers" ).equalsIgnoreCase( "true" );

		// The state is set before the listener is attached, so this initial setting does not start
		// a search of its own.
		availPrompt.setSelected( isSelected );
		CheckBoxListener cl = new CheckBoxListener();
		availPrompt.addItemListener( cl );

		JLabel pathPrompt = new JLabel( m_MF.getMessage( "InstallPathLocatorUI.Path" ) );
		pathPrompt.setFont( getFont() );

		JLabel userPrompt = new JLabel( m_MF.getMessage( "InstallPathLocatorUI.UserName" ) );
		userPrompt.setFont( getFont() );

		JLabel passwordPrompt = new JLabel( m_MF.getMessage( "InstallPathLocatorUI.Password" ) );
		passwordPrompt.setFont( getFont() );

		serverList = new JList();
		serverList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		serverList.addKeyListener( new ListKeyHandler() );
		scrollPane = new JScrollPane( serverList );

		// Add Language combobox
		JLabel languagePrompt = new JLabel( m_MF.getMessage( "InstallPathLocatorUI.Language" ) );
		languagePrompt.setFont( getFont() );

		m_Language = new JComboBox();
		m_Language.setFont( getFont() );
		m_Language.setBackground( languagePrompt.getBackground() );

		String listMaxCountStr;
		int listMaxCount=LIST_MAX_COUNT;

		listMaxCountStr = m_MFSetting.getMessage( "InstallPathLocatorUI.ListMaxCount" );
		// A missing or non-numeric setting falls back to LIST_MAX_COUNT, which is 3.
		try { listMaxCount = Integer.parseInt( listMaxCountStr ); } catch ( Exception exp ) { listMaxCount = LIST_MAX_COUNT; }

		m_Language.setMaximumRowCount( listMaxCount );
		Vector<String> languageList = new Vector<String>();

		// Collect the languages of the message files found in the message source path
		String setupFiles;

		setupFiles = this.productNode.getMessageSourcePath();
		productNode.display( "InstallPathLocatorUI.InstallPathLocatorUI(): Message files path = " + setupFiles );

		Enumeration setupFileList = null;
		String[] setupFileArray = null;

		// If the folder cannot be listed, setupFileList stays null, no languages are found and the
		// combo box stays empty.
		FileLocation setupFilesCmd = new FileLocation( setupFiles );

		try {
			setupFileList = setupFilesCmd.list();
		}
		catch ( InstallException e ) {
			setupFileList = null;
		}

		if ( setupFileList != null ) {
			Vector<String> setupFileListVector = new Vector<String>();

			int i = 0;

			while ( setupFileList.hasMoreElements() == true )
				setupFileListVector.addElement( (String) setupFileList.nextElement() );

			setupFileArray = new String[ setupFileListVector.size() ];

			for ( i = 0; setupFileListVector.size() > i; i++ ) {
				setupFileArray[ i ] = setupFileListVector.elementAt( i );
			}

			int setupFileListLength = 0;

			if ( setupFileArray != null )
				setupFileListLength = setupFileArray.length;

			// Base name of the localized message archive; any files in the folder that start with
			// it are candidate language packs.
			String localizedMessageFile = productNode.getLocalizedMessageFileEx();
			// Remove ".zip" if found
			int zipPos = localizedMessageFile.toLowerCase().indexOf( ".zip" );

			// Strips the extension so the base can be matched as a prefix, e.g. "ASMsg.zip"
			// becomes "ASMsg".
			if ( zipPos != -1 )
				localizedMessageFile = localizedMessageFile.substring( 0, zipPos );

			int localizedLabelLength;

			localizedLabelLength = localizedMessageFile.length();

			// Example: with base "ASMsg" (length 5), the file "asmsg_fr.zip" matches because the
			// comparison ignores case; ".zip" is at index 8, so substring(6, 8) gives "fr". The
			// character after the base is skipped as a separator.
			for ( i = 0; i < setupFileListLength; i++ ) {
				//Check for .zip extension
				if ( setupFileArray[ i ].toUpperCase().startsWith( localizedMessageFile.toUpperCase() ) == true ) {
					int zipLocation;
					zipLocation = setupFileArray[ i ].toLowerCase().indexOf( ".zip" );

					if ( zipLocation != -1 ) {
						// A file that is exactly the base plus ".zip" has no language suffix and
						// is skipped.
						if ( ( localizedLabelLength != zipLocation ) ) {
							String localizedFile = setupFileArray[ i ].substring( localizedLabelLength + 1, zipLocation );
							int localizedFileLength = localizedFile.length();

							// Only suffixes of 2 to 5 characters are accepted, e.g. "fr" or
							// "pt_BR".
							if ( ( localizedFileLength >= 2 ) && ( localizedFileLength <= 5 ) ) {
								String localizedFileLong;
								localizedFileLong = productNode.languageShortToLong( localizedFile );

								// A suffix is listed only if languageShortToLong gives it a long
								// display name, and the combo stores that long name.
								if ( localizedFileLong != null ) {
									productNode.convertToLocale( localizedFile );

									if ( localizedFileLong != null ) {
										productNode.display( "InstallPathLocatorUI.InstallPathLocatorUI(): Language found = " + localizedFileLong );
										languageList.addElement( localizedFileLong );
									}
								}
							}
						}
					}
				}
			}
		}

		Object languageArray[] = null;
		// If nothing was found, the combo stays empty, getSelectedItem() returns null, and onNext
		// fails with the package-not-found message.
		if ( languageList.isEmpty() == false ) {

			m_Language.removeAllItems();
			languageArray = languageList.toArray();
			SortAlgorithms quickSort = new SortAlgorithms();
			// Sorted so the languages appear in order; the first item added becomes the selection
			// unless the default below matches.
			quickSort.quickSort( languageArray );

			for ( int i = 0; i < languageArray.length; i++ ) {
				m_Language.addItem( languageArray[ i ] );
			}
			// Maps the JVM's default language code, e.g. "fr", to its long name; JComboBox ignores
			// setSelectedItem for a value that is not in a non-editable list, so the first sorted
			// entry then stays selected.
			String defaultLanguage = Locale.getDefault().getLanguage();

			defaultLanguage = productNode.languageShortToLong( defaultLanguage );
			// Try to set the default locale to match the system's locale
			if ( defaultLanguage != null )
				m_Language.setSelectedItem( defaultLanguage );
		}

		pathText = new JTextField( 23 );
		pathText.setFont( getFont() );
		userTF = new JTextField( 23 );
		userTF.setFont( getFont() );
		passwordF = new JPasswordField();
		passwordF.setEchoChar( '*' );

		listP = new JPanel();
		listP.setLayout( new BorderLayout() );

		// Check box sits above the scrollable server list, so the choice of search mode and its
		// result are shown together.
		listP.add( "North", availPrompt );
		listP.add( "Center", scrollPane );
		listP.setSize( listP.getPreferredSize() );

		serverP = new JPanel();

		String allowRemoteVal;
		allowRemoteVal = m_MFSetting.getMessage( "InstallPathLocatorUI.AllowRemoteOnNetWare" );

		if ( allowRemoteVal.equalsIgnoreCase( "true" ) )
		{
			m_bAllowRemoteOnNetWare = true;
		}
		else
		{
			// Default for allowRemoteVal didn't match any of values specified above:
			m_bAllowRemoteOnNetWare = false;
		}

		String constraints = "";
		// OS type 1 is NetWare
		if ((Util.getOSType() == 1) && (m_bAllowRemoteOnNetWare == false)) {
			constraints = m_MFSetting.getMessage( "InstallPathLocatorUI.NoServerListConstraints" );
			serverP.setLayout( new XmFormLayout( constraints ) );
			label.setText( m_MF.getMessage( "InstallPathLocatorUI.InstallOnNetWareLocally" ) );
			serverP.add( "intro", label );
			serverP.add( "pathPrompt", pathPrompt );
			serverP.add( "pathText", pathText );
			// Disabled so the host name filled in below cannot be changed.
			pathText.setEnabled( false );
		}
		else {
			// Names given to add() must match those in the constraint string read from the
			// settings file.
			constraints = m_MFSetting.getMessage( "InstallPathLocatorUI.ServerConstraints" );
			serverP.setLayout( new XmFormLayout( constraints ) );

			serverP.add( "intro", label );
			serverP.add( "listP", listP );
			serverP.add( "pathPrompt", pathPrompt );
			serverP.add( "pathText", pathText );
			serverP.add( "userPrompt", userPrompt );
			serverP.add( "userTF", userTF );
			serverP.add( "passwordPrompt", passwordPrompt );
			serverP.add( "passwordF", passwordF );
		}

		// key in the user name is not allowed
		userPrompt.setVisible( false );
		userTF.setVisible( false );

		// key in the password is not allowed now
		passwordPrompt.setVisible( false );
		passwordF.setVisible( false );

		String editable;
		editable = m_MFSetting.getMessage( "InstallPathLocatorUI.PathSelectable" );

		// Only "true" makes the path editable; "false" and every other value leave it read-only.
		if ( editable.equalsIgnoreCase( "false" ) )
			pathText.setEditable( false );
		else if ( editable.equalsIgnoreCase( "true" ) )
			pathText.setEditable( true );
		else
			pathText.setEditable( false );

		// on NW only local install is allowed, gotta write it on the text filed
		if( Util.getOSType() == 1 ) {
			// On OS type 1 the field is preset to the local host name, so onNext has a server name
			// without any list selection.
			NINativeRoutines ninr = new NINativeRoutines();
			pathText.setText( ninr.getHostName() );
		}

		servervec = new Vector();
		thisNode = this;

		// Starts the first server search over this panel, with a searching message shown in the
		// current frame.
		new PleaseWaitAction( this ).performAction( getPanelManager().getCurrentFrame(), m_MF.getMessage( "InstallPathLocatorUI.MsgSearching" ) );
		renderer = new ServerListRenderer();
		serverList.setListData( servervec );
		serverList.setCellRenderer( renderer );

		setLayout( new BorderLayout() );
		serverList.addListSelectionListener( this );
		
		// The outer layout is chosen by OS type alone, so on NetWare with remote installs allowed
		// the no-panel constraints wrap a server panel that does contain the list.
		if( Util.getOSType() == 1 ) {
			constraints = m_MFSetting.getMessage( "InstallPathLocatorUI.NoPanelConstraints" );
			setLayout( new XmFormLayout( constraints ) );
			add( "serverP", serverP );
			add( "languagePrompt", languagePrompt );
			add( "language", m_Language );
		}
		else {
			constraints = m_MFSetting.getMessage( "InstallPathLocatorUI.PanelConstraints" );
			setLayout( new XmFormLayout( constraints ) );

			add( "serverP", serverP );
			add( "languagePrompt", languagePrompt );
			add( "language", m_Language );
		}
	}

	/**
	 * Toggling the check box runs the search again; run() reads the new state to choose between
	 * connected servers and all servers, and setListData then refreshes the list.
	 */
	class CheckBoxListener implements ItemListener {
		
		// ItemListener extensions
		public void itemStateChanged( ItemEvent msg ) {
			ItemSelectable cb = msg.getItemSelectable();
			if ( cb == availPrompt ) {
				new PleaseWaitAction( thisNode ).performAction( getPanelManager().getCurrentFrame(), m_MF.getMessage( "InstallPathLocatorUI.MsgSearching" ) );
				serverList.setListData( servervec );
			}
		}		
	}

	public void onTop( boolean isOnTop ) {
		super.onTop( isOnTop );

		productNode.display( "InstallPathLocatorUI.onTop()\n" );
		ARCserveCommon.repaintAll( this );
	}

	/**
	 * Returns 0 for an acceptable path or for any path not starting with the servers prefix, and a
	 * code from 1 to 4 for an incomplete one. The prefix is compared ignoring case, but
	 * "FileSystem" is compared with its exact case.
	 */
	public int validatePath( String path ) {
		String p = path.toUpperCase();
		int first;
		String serverName;
		String serversPrefix = "netware://Servers";
		serversPrefix = serversPrefix.toUpperCase();
		String fSystem = "FileSystem";
		if ( p.startsWith( serversPrefix ) == true ) {
			// should have nothing or would be like // or ///
			if ( p.length() <= serversPrefix.length() + 1 || p.substring( serversPrefix.length() + 1 ).startsWith( "/" ) ) {
				// means still open to choose a server name
				return 1;
			}
			InstallLocation loc = new InstallLocation();
			loc.setPath( p );
			serverName = loc.getServerName();
			// Skips the server name and one separator; the remainder is cut from the original path
			// so that its case is kept.
			first = p.indexOf( serverName ) + serverName.length() + 1;
			String rest = path.substring( first );

			if ( rest.startsWith( fSystem + "/" ) == false ) {
				// logically, afterwards would be an url (string) for the
				// volume name like /SYS

				// takes care of something like netware://Server/XXXXXX
				// or netware://Server/
				return 2;
			}
			rest = path.substring( path.indexOf( fSystem ) + fSystem.length() );
			if ( rest.startsWith( "/" ) == false ) {
				// name probably contains "" or "\"
				return 3;
			}
			// take care of netware://Server/FileSystem
			if ( rest.trim().length() <= 1 ) {
				// E.g. a path ending in ".../FileSystem/" leaves only "/", so no volume has been
				// named.
				return 4;
			}
		}
		return 0;
	}

	/**
	 * Each failed check shows or logs a message and returns false, which keeps the wizard on this
	 * page. Checks run in order: non-empty name, server name, install location, login, NetWare
	 * version, then language package.
	 */
	public boolean onNext() {
		super.onNext();
		productNode.display( "InstallPathLocatorUI.onNext(): Start\n" );

		String enteredServerName;
		enteredServerName = pathText.getText();

		if ( enteredServerName == null || enteredServerName.trim().equals( "" ) ) {
			new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), m_MF.getMessage( "InstallPathLocatorUI.MsgMustSelectAServer" ) );
			return false;
		}

		if ( !productNode.verifyServerName( enteredServerName ) ) {
			return false;
		}

		String serverPath = "netware://Servers/" + enteredServerName + "/" + "FileSystem/" + "SYS" + "/" + "ARCserve";
		InstallLocation loc = productNode.getInstallLocation();
		// set folder path to same folder as the server
		loc.setPath( serverPath );
		productNode.setServerPath(serverPath);
		// Rejects a path from which InstallLocation could not extract a server name.
		if ( loc.getServerName() == null )
		{
			new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), m_MF.getMessage( "InstallPathLocatorUI.MsgMustSelectAServer" ) );
			return false;
		}
		
		productNode.getInstallLocation().setPath( serverPath );

		productNode.display( "InstallPathLocatorUI.onNext(): Server name = " + loc.getServerName() );

		// Log into the server before the next page is displayed
		if ( loginToNovellServer( productNode.getInstallLocation().getServerName() ) == false ) {
			return false;
		}

		String installServerName = productNode.getInstallLocation().getServerName();

		InstallPathLocatorUI.m_bVerifyNWVersion =  productNode.verifyNetWareServerVersion( installServerName );
		if ( InstallPathLocatorUI.m_bVerifyNWVersion == false ) {
			return false;
		}

		// Copy the selected language that has already been pre-determined
		if ( ( m_Language.getSelectedItem() instanceof String ) == true ) {
			String selectedLanguage;

			selectedLanguage = ( (String) m_Language.getSelectedItem() );
			productNode.display( "InstallPathLocatorUI.onNext(): The selected Language is " + selectedLanguage );

			// Check if there is a corresponding Language Package
			String localeLanguage;
			Locale requestedLocale;

			// Converts the long display name back to a short code; null means the selection has no
			// known code.
			localeLanguage = productNode.languageLongToShort( selectedLanguage );
			requestedLocale = null;

			if ( localeLanguage != null ) {
				requestedLocale = productNode.convertToLocale( localeLanguage );

				// Rebuilds the code from the locale, e.g. language "pt" with country "BR" gives
				// "pt_BR", and an empty country gives just "pt".
				localeLanguage = requestedLocale.getLanguage();
				String localeCountry = requestedLocale.getCountry();

				if ( !localeCountry.equalsIgnoreCase( "" ) )
					localeLanguage += "_" + localeCountry;

				String displayLanguage;
				displayLanguage = productNode.languageShortToLong( localeLanguage );

				// Falls back to the JVM's own display name when no long name is mapped for the
				// rebuilt code.
				if ( displayLanguage == null )
					displayLanguage = requestedLocale.getDisplayLanguage();

				productNode.display( "InstallPathLocatorUI.onNext(): The Locale Language is " + displayLanguage );
				productNode.setSetupLocale( requestedLocale );

				// The package check comes after setSetupLocale, so a null message file is reported
				// as a missing package for the language just chosen.
				if ( productNode.getLocalizedMessageFile() == null ) {
					String err = m_MF.getMessage( "InstallPathLocatorUI.SelectedLanguagePackageNotFound.Format", new Object[] { displayLanguage } );
					new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), err );
					productNode.display( err );
					return false;
				}
			}
			else {
				String err = m_MF.getMessage( "InstallPathLocatorUI.SelectedLanguageNotSupport.Format", new Object[] { selectedLanguage } );
				new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), err );
				productNode.display( err );
				return false;
			}

		}
		else {
			// Reached when the combo has no String selection, e.g. because no language archives
			// were found.
			String err = m_MF.getMessage( "InstallPathLocatorUI.SelectedLanguagePackageNotFound.Format", new Object[] { "" } );
			new MessageBox( getPanelManager().getCurrentFrame(), productNode.getASProductTitle(), err );
			return false;
		}

		return true;
	}

	/**
	 * These three methods pass straight through to the product node.
	 */
	public boolean checkUserSuperRight( AuthenticationSession session ) {
		return productNode.checkUserSuperRight( session );
	}

	public boolean checkUserSuperRight( String name, String password ) {
		return productNode.checkUserSuperRight( name, password );

	}

	public boolean loginToNovellServer( String serverName ) {
		return productNode.loginToNovellServer( serverName );
	}


	// ------------------------------------------------------------------//
	// -------- run() - Implements the Runnable Interface --------//
	// -----------------------------------------------------------------//
	public void run() {
		// Skipped in NetWare local-only mode, where servervec stays empty and the path field
		// already holds the host name.
		if ( (Util.getOSType() != 1) || (m_bAllowRemoteOnNetWare == true) ) {
			if ( availPrompt.isSelected() == false )
				findConnectedServers();
			else
				findServers();
		}

		// On the first run after construction, an empty result turns the check box on, and its
		// listener then searches all servers; this run returns without sorting.
		if ( InstallPathLocatorUI.m_bIsInitializing == true ) {
			if ( servervec.isEmpty() == true ) {
				if ( availPrompt.isSelected() == false )
					availPrompt.setSelected( true );

				InstallPathLocatorUI.m_bIsInitializing = false;

				return;
			}
			else
				InstallPathLocatorUI.m_bIsInitializing = false;
		}

		// Sorts a copy and refills the same vector in place, so the vector the list was given
		// stays the one that is updated.
		Object serverarray[] = servervec.toArray();
		if ( serverarray.length != 0 ) {
			SortAlgorithms quicksort = new SortAlgorithms();
			quicksort.quickSort( serverarray );

			if ( servervec.isEmpty() == false )
				servervec.removeAllElements();

			for ( int j = 0; j < serverarray.length; j++ )
				servervec.addElement( serverarray[ j ] );
		}
	}

	// ------------------------------------------------------------/
	// ------- getServerSessions()                      ------ /
	// -----------------------------------------------------------/
	private static String[] getServerSessions( SessionManager sessionManager ) {
		Vector tmpVector = new Vector();
		String serverNames[] = null;

		try {
			SessionAttr Attr1, Attr2;
			SessionAttrs Attributes;
			SessionEnumerator SEnum;

			// search for bindery sessions
			Attr1 = new SessionAttr( "SESSION_TYPE", "SERVER" );
			Attr2 = new SessionAttr( "SESSION_PROVIDER", "BINDERY" );
			Attributes = new SessionAttrs();
			Attributes.add( Attr1 );
			Attributes.add( Attr2 );

			SEnum = sessionManager.search( Attributes );

			String name;
			while ( SEnum.hasMoreElements() ) {
				name = SEnum.next().getDomainName();
				tmpVector.addElement( name );
			}

			// search for NDS sessions
			Attr1 = new SessionAttr( "SESSION_TYPE", "SERVER" );
			Attr2 = new SessionAttr( "SESSION_PROVIDER", "NDS" );
			Attributes = new SessionAttrs();
			Attributes.add( Attr1 );
			Attributes.add( Attr2 );

			SEnum = sessionManager.search( Attributes );

			while ( SEnum.hasMoreElements() ) {
				name = SEnum.next().getDomainName();
				tmpVector.addElement( name );
			}
		}
		catch ( Exception e ) {
			return null;
		}

		if ( tmpVector.size() > 0 ) {
			serverNames = new String[ tmpVector.size() ];
			tmpVector.copyInto( serverNames );
		}

		return serverNames;
	}

	// ----------------------------------------------------------------/
	// ------- findConnectedServers()                      ------/
	// --------------------------------------------------------------/
	public void findConnectedServers() {
		if ( !servervec.isEmpty() ) {
			servervec.removeAllElements();
		}

		SessionManager sessionManager;
		SessionEnv env = null;

		try {
			env = new SessionEnv();

			// Both NDS and bindery session factories are given, joined by ':', so searches can
			// find sessions of either provider.
			env.put( "com.novell.service.session.spi.InitialSessionFactory", "com.novell.service.session.nds.NDSInitialSessionFactory" + ":" + "com.novell.service.session.bindery.BinderyInitialSessionFactory" );
			sessionManager = SessionManagerFactory.getSessionManager( env );
		}
		catch ( Exception f ) {
			return;
		}
		try {
			String serverNames[];
			serverNames = getServerSessions( sessionManager );

			if ( serverNames == null ) {
				return;
			}
			for ( int i = 0; i < serverNames.length; i++ ) {
				if ( NSIAuthenticator.isAuthenticated( serverNames[ i ] ) == true ) {
					servervec.addElement( serverNames[ i ] );
				}
			}
		}
		catch ( Exception f ) {

		}
	}

	// ----------------------------------------------------------------------/
	// ------- findServers()                     ------/
	// ---------------------------------------------------------------------/
	public void findServers() {
		ToolKit tool;

		tool = ToolKit.getDefaultToolKit();

		productNode.display( "InstallPathLocatorUI.findServers(): Start" );
		// A silent install returns before the vector is cleared, so any earlier contents remain.
		if ( tool.isSilentInstall() == true ) {
			return;
		}

		productNode.display( "InstallPathLocatorUI.findServers(): Not silent install" );
		// empty servervec if it has something
		if ( !servervec.isEmpty() ) {
			servervec.removeAllElements();
		}

		Properties jndiProperties = new Properties();
		jndiProperties.put( Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.nw.NetWareInitialContextFactory" );

		try {
			productNode.display( "InstallPathLocatorUI.findServers(): looking for servers" );
			DirContext serverContext;
			serverContext = new InitialDirContext( jndiProperties );
			productNode.display( "InstallPathLocatorUI.findServers(): Created DirContext object" );

			Context context = (Context) serverContext.lookup( "Servers" );
			productNode.display( "InstallPathLocatorUI.findServers(): DirContext.lookup()" );
			NamingEnumeration serverList = context.list( "" );

			// Add the server names retrieved to the vector for listing in the selection box.
			while ( serverList.hasMoreElements() ) {
				NameClassPair servername = (NameClassPair) serverList.nextElement();
				servervec.addElement( servername.getName() );
				productNode.display( "InstallPathLocatorUI.findServers(): added server " + servername.getName() );
			}
			productNode.display( "InstallPathLocatorUI.findServers(): End" );

		}
		catch ( NoInitialContextException ncw ) {
			// try again
			try {
				DirContext serverContext;
				serverContext = new InitialDirContext( jndiProperties );
				Context context = (Context) serverContext.lookup( "Servers" );
				NamingEnumeration serverList = context.list( "" );
				while ( serverList.hasMoreElements() ) {
					NameClassPair servername = (NameClassPair) serverList.nextElement();
					servervec.addElement( servername.getName() );
				}
			}
			catch ( Exception e2 ) {
				Logger.log( this, ncw );
			}

		}
		catch ( Exception e1 ) {
			Logger.log( this, e1 );
		}
	}

	/**
	 * Copies the selected server into the path field; a cleared selection gives null, which leaves
	 * the field empty, and onNext then rejects it.
	 */
	public void valueChanged( ListSelectionEvent le ) {
		if ( le.getSource() == serverList ) {
			serverName = (String) serverList.getSelectedValue();
			pathText.setText( serverName );
		}
	}

	/**
	 * Opens the browser with login and disk prompters and this panel as the qualifier, then writes
	 * the chosen location back into the path field.
	 */
	public void actionPerformed( ActionEvent e ) {
		if ( e.getSource() == browseButton ) {
			productNode.display( "InstallPathLocatorUI.actionPerformed(browseButton): browse button action" );

			JFrame f = getPanelManager().getCurrentFrame();

			path = new FileLocation( pathText.getText(), new LoginPrompter( f ), new DiskPrompter( f ), this );

			( new Browser( path, f, m_MF.getMessage( "InstallPathLocatorUI.TreeSelect" ) ) ).browse();

			pathText.setText( path.getPath() );
		}
	}

	// Interface Qualifier
	public boolean qualify( Browsable b, String path ) throws InstallException {
		boolean qualified = false;
		String type = b.getType( path );

		if ( b.getPath() != null ) {
			if ( b.getPath().equalsIgnoreCase( "NetWare://Trees" ) || b.getPath().equalsIgnoreCase( "NetWare://Servers" ) ) {
				return true;
			}
		}
		if ( path.equalsIgnoreCase( "Local Files" ) ) {
			if ( Util.getOSType() == 1 ) {
				qualified = true;
			}
		}
		else if ( path.equalsIgnoreCase( "Novell Network" ) || path.equalsIgnoreCase( "Netware Servers" ) ) {
			qualified = true;
		}
		else if ( type.equalsIgnoreCase( "Server" ) || type.equalsIgnoreCase( "Volume" ) || type.equalsIgnoreCase( "Directory" ) || type.equalsIgnoreCase( "fileSystem" ) ) {
			qualified = true;
		}
		return qualified;
	}

	public String getQualifierDescription( String qualifierText ) {
		return ( null );
	}

}
