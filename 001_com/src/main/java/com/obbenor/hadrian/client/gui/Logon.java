package com.obbenor.hadrian.client.gui;

import com.obbenor.component.common.gui.constants.GUIConstants;
import com.obbenor.component.common.gui.data.GUIEvent;
import com.obbenor.component.common.gui.data.GUIException;
import com.obbenor.component.common.gui.data.Listener;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.gui.util.Validator;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.hadrian.client.gui.build.AddHttpsConfigWizard;
import com.obbenor.hadrian.client.gui.build.HttpsConfigPropertiesManager;
import com.obbenor.scc.client.gui.models.DocumentSizeFilter;
import com.obbenor.hadrian.client.gui.proxy.Constants;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.util.HttpsConfig;
import com.obbenor.hadrian.client.gui.util.ImageLoader;
import com.obbenor.hadrian.client.gui.util.worker.GUITaskManager;
import com.obbenor.hadrian.client.gui.util.worker.WorkerMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;

/**
 * <p>
 * <b>CLASS NAME: </b> Logon
 * <p>
 * <br>
 * <b>FUNCTION OF CLASS: </b> Logon Menu item
 * <br> 
 */

public class Logon implements ActionListener, Listener, Constants 
{

    // LOG AND EXTERNAL REFERENCES TO CLASSES.
    private static final Logger logger = Logger.Factory.getLogger(Logon.class);

    // UI ELEMENTS.
    private JDialog dialog;
    private JTextField userNameTF;
    private JPasswordField passwordField;
    private String userName;
    private char[] password;
    private JTextField hostTF;
    private JTextField portTF;
    private JTextField sourcePortTF;
    private String host;
    private String port;
    private JCheckBox ssl_tls;
    private JLabel logonMessageLabel;
    private ResourcesFactory rf;
    private EAGUIMain main;
    private JPanel logonPanel;
    private JPanel topPanel;
    private JPanel mainPanel;
    private JPanel bttnPanel;
    private ArrayList inputComponents = new ArrayList();
    JButton configHttps;

    HttpsConfig httpsConfig;
    
    private ImageLoader im = ImageLoader.getInstance();

    private int ERROR = -1;

    private boolean logonError = false;
    private static boolean initialLogon = true;
    
    /**
     * <p>
     * <b>METHOD DESCRIPTION: </b> Constructor.
     * <br>
     */
    public Logon( EAGUIMain _main )
    {
    	main = _main;
        
        // GET AN INSTANCE OF THE RESOURCES FACTORY CLASS.
        rf = ResourcesFactory.getInstance();
        
        // GET THE PROFILE FILE NAME FOR THIS USER AND LOAD INTO THE RESOURCE FACTORY
        String userName = System.getProperty("user.name");
        
        // The profile name is built from the OS login, e.g. user "ops" loads "EA_ops.profile".
        ResourcesFactory.loadUserProfile("EA_" + userName + ".profile");
        
        // CREATE THE DIALOG.	
        dialog = new JDialog(new JFrame(), rf.getString("login.title"), true);
        // The dialog is modal and always on top, so it stays in front of other windows until logon
        // succeeds.
        dialog.setAlwaysOnTop(true);
       
        // This must run before getLogonPanel(), because building the SSL/TLS checkbox reads
        // httpsConfig to decide whether it can be enabled.
        initHttpsConfig();

        // EXIT THE APPLICATION WHEN THE DIALOG IS CLOSED, UNLESS RUNNING IN AUTOTEST MODE.
        String autotest = System.getProperty("guiMode");
        // In autotest mode the dialog keeps the default JDialog close behaviour, so closing it
        // only hides it and does not end the JVM.
        if(autotest == null || !autotest.equals("autotest")) {
        	dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.addWindowListener(new WindowAdapter() 
	        {
                public void windowClosing(WindowEvent e) 
		        {
		        	System.exit(0);
		        }
	        });
        }
        
        // CREATE THE PANEL AND IMAGE ICON FOR THE DIALOG.
        dialog.setContentPane(getLogonPanel());
        
        dialog.setIconImage(im.getImageIcon("sterling_s_16.gif").getImage());
        
        // The dialog must be packed before centering, or getWidth() and getHeight() are still
        // zero.
        dialog.pack();
        
        // Focus moves to the password only when a host is already filled in, so a returning user
        // can type the password straight away.
        setPasswordFocus();

        // DO NOT ALLOW THE DIALOG TO BE RESIZED.
        dialog.setResizable(false);
        
        // CENTER THE DIALOG ON THE SCREEN BEFORE DISPLAYING.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // For example, on a 1920x1080 screen with a 400x300 dialog: x = 960 - 200 = 760 and y =
        // 540 - 150 = 390.
        int x = (dim.width / 2) - (dialog.getWidth() / 2);
        int y = (dim.height / 2) - (dialog.getHeight() / 2);
        dialog.setLocation(x, y);
        // Because the dialog is modal, this call blocks and the constructor does not return until
        // the dialog is hidden or disposed.
        dialog.setVisible(true);
    }
        
    /**
     * <p>
     * <b>METHOD DESCRIPTION: </b> Returns a panel
     * <br>
     *
     * @return javax.swing.JPanel
     */
    private final JPanel getLogonPanel()
    {
        logonPanel = new JPanel(new BorderLayout());
        logonPanel.setName("logonPanel");
	    
        // NORTH PANEL.
        topPanel = new JPanel(new BorderLayout());
        topPanel.setBackground(GUIConstants.STERLING_THEME);
	    
	    JLabel cccLabel = new JLabel(im.getImageIcon("login_prod_name.gif"));
	    JLabel sterlingLabel = new JLabel(im.getImageIcon("login_logo.gif"));
	    	    
	    Box horzBox = Box.createVerticalBox();
	    horzBox.add(Box.createVerticalStrut(20));
        horzBox.add(cccLabel);
        
        topPanel.add(new JLabel(), BorderLayout.WEST);
	    topPanel.add(horzBox, BorderLayout.CENTER);
        topPanel.add(sterlingLabel, BorderLayout.EAST);
        
        // MAIN PANEL.
        
        mainPanel = new JPanel();
        
        // ADD THE HOST COMPONENT TO THE PANEL.
        hostTF = new JTextField();
        hostTF.setName("host");
        inputComponents.add(hostTF);
        
        // USE THE HOST FROM THE USER PROFILE UNLESS IT IS MISSING OR JUST 'HOST'.
        // OTHERWISE, FALL BACK TO THE HOST PROVIDED ON THE COMMAND LINE.
        String hostStr = rf.getUserProfileString("host");
        // A profile value equal to its own key name ("host" in any case) is treated as unset, the
        // same as null.
        if (hostStr != null && !hostStr.equalsIgnoreCase("host"))
            hostTF.setText(hostStr);
        else if (main.hostName != null) {
        	hostTF.setText(main.hostName);
        }
        
        hostTF.addActionListener(this);

        // ADD THE PORT COMPONENT TO THE PANEL.
        portTF = new JTextField();
        portTF.setName("port");
        inputComponents.add(portTF);
        
        // USE THE PORT FROM THE USER PROFILE UNLESS IT IS MISSING OR JUST 'PORT'.
        // OTHERWISE, FALL BACK TO THE PORT PROVIDED ON THE COMMAND LINE.
        String portStr = rf.getUserProfileString( "port" );
        // As with the host, the value "port" in any case counts as unset.
        if (portStr != null && !portStr.equalsIgnoreCase("port"))
            portTF.setText(portStr);
        else if (main.portNumber != null) {
        	portTF.setText(main.portNumber);
        }
        
        portTF.addActionListener(this);
        ((AbstractDocument)portTF.getDocument()).setDocumentFilter(new DocumentSizeFilter(5));
        
        // ADD THE SOURCE PORT COMPONENT TO THE PANEL.
        sourcePortTF = new JTextField();
        
        // USE THE SOURCE PORT FROM THE USER PROFILE UNLESS IT IS MISSING OR JUST 'SOURCEPORT'.
        String sourcePortStr = rf.getUserProfileString( "sourcePort" );
        if (sourcePortStr != null && !sourcePortStr.equalsIgnoreCase("sourcePort"))
            sourcePortTF.setText(sourcePortStr);

        // ADD THE USERNAME COMPONENT TO THE PANEL.
        userNameTF = new JTextField();
        userNameTF.setName("user");
        inputComponents.add(userNameTF);
        
        String userStr = rf.getUserProfileString( "username" );
        // A missing, empty or placeholder user name falls back to "admin".
        if (userStr == null || userStr.length() <= 0 || userStr.equalsIgnoreCase("userName") ) {
        	userStr = "admin";		// We'll make admin the default
        }
        
        if (userStr != null && !userStr.equalsIgnoreCase("userName"))
            userNameTF.setText(userStr);
        userNameTF.addActionListener(this);

        // ADD THE PASSWORD COMPONENT TO THE PANEL.
        passwordField = new JPasswordField();
        passwordField.setName("password");
        inputComponents.add(passwordField);
        passwordField.addActionListener(this);
        
       	// SSL/TLS configuration
        ssl_tls = new JCheckBox(rf.getString("ssl_tls"));
        
        // The box is checked from the profile only for "true", ignoring case; any other value, or
        // none, leaves it unchecked.
        ssl_tls.setSelected(rf.getUserProfileString("ssl_tls") != null && rf.getUserProfileString("ssl_tls").equalsIgnoreCase("true"));
        
        // Set based on command line secure flag
        if ( ! ssl_tls.isSelected() && main.httpsConn ) {
            ssl_tls.setSelected(true);
        }
        
        // Don't check it if no ssl configuration file exists
        if (httpsConfig == null || !httpsConfig.getHttpsConfigExists()) {
            	ssl_tls.setSelected(false);
            	ssl_tls.setEnabled(false);
     	}
        
        // LOGIN MESSAGE LABEL (BLANK AT FIRST).
        logonMessageLabel = new JLabel("");
      	
        configHttps = new JButton(rf.getString("bttnlabel.config"));
        configHttps.addActionListener(new ActionListener() 
		{
            public void actionPerformed(ActionEvent e) 
			{
            	httpsAction();
			}
		});
        
        LayoutAssistant la = new LayoutAssistant(mainPanel, 1, 6, true);
        la.layoutSetup();
        
        Insets ins = new Insets(10, 10, 5, 0);
        la.layoutFillerGap(ins);
        
        // ASSEMBLE THE COMPONENTS.
        la.layoutSingleComponent(new JLabel(rf.getString( "logon.label.host" )));	
        la.layoutSingleComponent(hostTF, true, 0);
        
        ins.top = 0;
        
        la.layoutNewLine();
        
        la.layoutComponent(new JLabel(rf.getString( "logon.label.port" )), portTF);
        la.layoutSingleComponent(ssl_tls);
        la.layoutSingleComponent(configHttps);
        
        la.layoutNewLine();
        
        la.layoutSingleComponent(new JLabel(rf.getString( "logon.label.username" )));	
        la.layoutSingleComponent(userNameTF, true, 0);

        la.layoutNewLine();
        
        la.layoutSingleComponent(new JLabel(rf.getString( "logon.label.password" )));
        la.layoutSingleComponent(passwordField, true, 0);
        
        
        la.layoutNewLine();
      
        
        
        ins.bottom = 0;
        // This label starts blank and is filled by eventNotify() with status text from
        // WorkerMessage while logon runs.
        la.layoutSingleComponent(logonMessageLabel, true, 0);
        
        // BOTTOM PANEL - CONTAINS THE LOGON, CANCEL AND HELP BUTTONS. 
        bttnPanel = getBttnPanel();
        
        // ADD COMPONENTS TO THE MAIN PANEL.
        logonPanel.add(topPanel, BorderLayout.NORTH);
        logonPanel.add(mainPanel, BorderLayout.CENTER);
        
        // ADD SOME PANELS FOR SPACING.
        JPanel east = new JPanel();
        east.setPreferredSize(new Dimension(10,0));
        logonPanel.add(east, BorderLayout.EAST);
        
        JPanel mainBttnPanel = new JPanel(new BorderLayout());
        JPanel north = new JPanel();
        JPanel south = new JPanel();
        JPanel mWest = new JPanel();
        north.setPreferredSize(new Dimension(0,17));
        south.setPreferredSize(new Dimension(0,10));
        mWest.setPreferredSize(new Dimension(0,10));
        mainBttnPanel.add(north, BorderLayout.NORTH);
        mainBttnPanel.add(south, BorderLayout.SOUTH);

        mainBttnPanel.add(bttnPanel, BorderLayout.CENTER);
        logonPanel.add(mainBttnPanel, BorderLayout.SOUTH);
    	
        return logonPanel;
    }
    
    /**
     * <p>
     * <b>METHOD DESCRIPTION: </b> Sets focus in the password field.
     * <br>
     */
    public void setPasswordFocus()
    {
        if (hostTF.getText() != null && hostTF.getText().trim().length() > 0)
        {
            passwordField.requestFocus(true);
        }
    }

    /**
     * <p>
     * <b>METHOD DESCRIPTION: </b> Gets the panel that contains the 
     * LOGON, CANCEL and HELP buttons. 
     * <br>
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getBttnPanel()
    {
        JPanel bttnPanel = new JPanel();
      
        JButton ok = new JButton(rf.getString("bttnlabel.login"));
        ok.setName("ok");
        ok.addActionListener(this);           

        // The dialog must exist before this is called, because Enter is bound to the Logon button
        // through the dialog's root pane.
        SwingUtilities.getRootPane(dialog).setDefaultButton(ok);        
        
        JButton cancel = new JButton(rf.getString("bttnlabel.cancel"));
        cancel.setName("cancel");
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Cancel always exits the JVM, even in autotest mode.
                System.exit(0);
            }
        });     
        
        JButton help = new JButton(rf.getString("bttnlabel.help"));
        help.setName("help");
        help.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                EAGUIMain.getMain().displayHelp( "login", e );
            }
	    });        

        BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
        
        // ADD TO PANEL.
        bttnPanel.add(Box.createHorizontalGlue());      
        bttnPanel.add(ok);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(cancel);
        bttnPanel.add(Box.createHorizontalStrut(4));
        bttnPanel.add(help);
        bttnPanel.add(Box.createHorizontalStrut(10));
        
        return bttnPanel;
    }

    /**
     * <p>
     * <b>METHOD DESCRIPTION: </b> Gets the logon data from the UI.
     * <br>
     * 
     * @return boolean
     * @throws GUIException
     */
    private final boolean getLogonInfo() throws GUIException
    {
        // GET VALUES FROM THE UI.
        host = hostTF.getText() == null ? "" : hostTF.getText();    
        port = portTF.getText() == null ? "" : portTF.getText();
        userName = userNameTF.getText() == null ? "" : userNameTF.getText();
        password = passwordField.getPassword();

        HashMap attribs = new HashMap();
        Validator v = new Validator(attribs);

        attribs.put("host", host);
        attribs.put("port", port);
        attribs.put("user", userName);
        // The validator works on String values, so the char[] password is copied into a String
        // here.
        attribs.put("password", new String(password));
        
        // The SSL/TLS config is passed to the validator only when the box is checked and a config
        // was loaded.
        if (ssl_tls.isSelected() && httpsConfig != null) {
        	attribs.put("ssl_tls", httpsConfig);
        }

        try
        {
            // HOST.
            v.checkRequired("host");
            v.checkHostName("host");
            
            // PORT.
            v.checkRequired("port");
            v.checkPort("port");          

            // USER
            v.checkRequired("user");
            v.checkUserName("user");

	        // PASSWORD
	        v.checkPassword(new String(password));

            return true;
        }
        catch(GUIException ex)
        {
            // SET FOCUS IN THE PROBLEM FIELD.
            int size = inputComponents.size();
	        // The exception's tag name is matched, ignoring case, against the component names set
	        // when the panel was built. If nothing matches, focus stays where it was, and the
	        // exception is rethrown either way.
	        for (int i = 0; i < size; i++)
            {
                String compName = ((JComponent)inputComponents.get(i)).getName();
                if( compName.equalsIgnoreCase(ex.getTagName()) )
                {
                    ((JComponent)inputComponents.get(i)).requestFocus();
                    break;
                }
            }
            
            throw ex;
        }
    }
    
    /**
     * This handles the Logon button and Enter pressed in the host, port, user name and password
     * fields.
     */
    public void actionPerformed(ActionEvent e)
    {
        HashMap params = new HashMap();  
        
        // Get the values from UI 
        host = hostTF.getText() == null ? "" : hostTF.getText();    
        port = portTF.getText() == null ? "" : portTF.getText();
        userName = userNameTF.getText() == null ? "" : userNameTF.getText();
        password = passwordField.getPassword();
        
        // Store the entries from the UI into the userProfile. This allows later to be retrieved
        // if no Command parameters are present. The password is not stored !! 
        rf.setUserProfileValue("host", host);
        // These values go into the in-memory profile before validation runs, but the profile is
        // sent to storeUserProfile only after getLogonInfo() passes.
        rf.setUserProfileValue("port", port);
        rf.setUserProfileValue("username", userName);
        rf.setUserProfileValue("ssl_tls", ssl_tls.isSelected() ? "true" : "false");
               
        try
        {
            // Try to get the data from the UI 
            getLogonInfo();
            
            // Try to save off the user profile
            GUIProxy.getInstance().getAgent().storeUserProfile(
        	        ResourcesFactory.getInstance().getUserProfile());
            
            // Prepare params to send to the server
            params.put("host", host);
            params.put("port", port);
            params.put("userId", userName);
            params.put("password", password);
            if (ssl_tls.isSelected()) {
            	params.put("ssl_tls", httpsConfig);
            }
           
            // This class is listening and finish() is called when the task is complete
            
            WorkerMessage.getInstance().addListener(this, 1);
            
            // Start the actual task (Thread)
            
            new GUITaskManager(0).runLogonTask(this, 1, params, "");
        }
        
        catch (GUIException e1) 
        {
            // On a validation failure no task is started and the dialog stays open for another
            // try.
            JOptionPane.showMessageDialog(getDialog(), e1.getMessage(), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void finish(Object r) 
    {
	    // The listener is removed first, so later worker messages no longer update this dialog's
	    // label.
	    WorkerMessage.getInstance().removeListener(this);

        // THROWABLE MEANS ERROR
        if (r instanceof Throwable)
        {
			// On failure the dialog stays open so the user can correct the entries and try again.
			JOptionPane.showMessageDialog(getDialog(), ((Throwable)r).getMessage(),
		        rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);            
        }
        else
        {
                   
            // THIS ISN'T A THROWABLE, LOGON WAS SUCCESSFUL - CREATE THE MAIN APPLICATION ON THE FIRST LOGON
            if( initialLogon )
            {
                // initialLogon is static, so across all Logon instances the main application and
                // the connection monitor are created only once. Later logons only close the
                // dialog.
                EAGUIMainApp app = new EAGUIMainApp();
                main.setMainApp(app);
                //make sure the connection monitor is running
                logger.debug("******* Staring ConnectionMonitor thread");
                EAGUIMain.startConnectionMonitor();
                initialLogon = false;
            }
            
            dialog.dispose();
            dialog.getOwner().dispose();
        }
    }
    
	public void setUIErrorState( int error )
	{
		logonMessageLabel.setText("");
			}

    public final void setBusy(boolean isBusy) 
    {
    	// The glass pane is shown together with the cursor change, so the wait cursor appears over
    	// every child component and not just the dialog frame.
    	Component glassPane = dialog.getGlassPane();
		Cursor theCursor = null;
		
		if (isBusy) 
		{
			theCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		}
		else
		{
			theCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	    }
		
		dialog.setCursor(theCursor);
		glassPane.setCursor(theCursor);
		glassPane.setVisible(isBusy);
		
	}    
    
    
    public void initHttpsConfig()
    {
    	try  {
			String configFile = HttpsConfig.HTTPS_CONFIG_FILE_NAME;
	
			// If this constructor throws, httpsConfig stays as it was, which is null on the first
			// call.
			httpsConfig = new HttpsConfig(configFile);
			if(httpsConfig.getHttpsConfigExists()) {
				httpsConfig.setHttpsParms();	
			}
		} catch (Exception ex) {
			logger.info("Error occured while initializing SSL Configuration : " +ex);
			// Any failure while loading is logged and the config is marked absent, so the SSL/TLS
			// checkbox is disabled.
			if (httpsConfig != null) {
				httpsConfig.setHttpsConfigExists(false);
			}
		}
   
    }
    
    public JLabel getLogonMessageLabel(){
        return logonMessageLabel;
    }
    public JDialog getDialog(){
        return dialog;
            }
    public int getERROR(){
        return ERROR;
    }
    public JComponent getPasswordField() {
        return passwordField;
    }
    public boolean getLogonError() {
        return logonError;
    }
    
    // =======================================================================
    // WorkerMessage is a singleton class that holds the last message
    // relaying information about the status of the connection to the server.
    // This is not necessarily a localized message.
    //
    // The eventNotify method is invoked when WorkerMessage notifies listeners,
    // and shows that message in the logon message label.
    // =======================================================================

    public void eventNotify(com.obbenor.component.common.gui.data.GUIEvent event) {
		getLogonMessageLabel().setText( WorkerMessage.getInstance().getMessage() );
    }    

    private void httpsAction() {
		try {
			CCDialog wizardDialog = new CCDialog( getDialog(), true );
			HashMap map = new HashMap();
			// The editor is pre-filled only with the stored settings that are not null. Without an
			// existing configuration, the add wizard starts with an empty map.
			if(httpsConfig != null && httpsConfig.getHttpsConfigExists()) {
				if (httpsConfig.getKeyStoreType() != null) {
					map.put("keyStoreType", httpsConfig.getKeyStoreType());
				}
				if (httpsConfig.getKeyStore() != null) {
					map.put("keyStoreLocation", httpsConfig.getKeyStore());
				}
				if (httpsConfig.getKeyStorePass() != null) {
					map.put("keyStorePassword", httpsConfig.getKeyStorePass());
				}
				if (httpsConfig.getTrustStoreType() != null) {
					map.put("trustStoreType", httpsConfig.getTrustStoreType());
				}
				if (httpsConfig.getTrustStore() != null) {
					map.put("trustStoreLocation", httpsConfig.getTrustStore());
				}
				if (httpsConfig.getTrustStorePass() != null) {
					map.put("trustStorePassword", httpsConfig.getTrustStorePass());
				}
				new HttpsConfigPropertiesManager( wizardDialog, map, httpsConfig);
			} else {
				new AddHttpsConfigWizard( wizardDialog, map, httpsConfig);	
			}

		    wizardDialog.pack( );	
		    
		    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	        int x = (dim.width / 2) - (wizardDialog.getWidth() / 2);
	        int y = (dim.height / 2) - (wizardDialog.getHeight() / 2);
	        wizardDialog.setLocation(x, y);
	        wizardDialog.setVisible(true);

		    // This check runs after the wizard is shown. It can only enable the checkbox; it never
		    // selects it.
		    if (httpsConfig != null) {
		    	if (httpsConfig.getHttpsConfigExists()) {
		    		ssl_tls.setEnabled(true);
		    	}
	    	}
		} 
		catch (Exception ex) {
	    	// Any failure in the wizard disables SSL/TLS and marks the configuration as absent.
	    	ssl_tls.setEnabled(false);
	    	if (httpsConfig != null) {
				httpsConfig.setHttpsConfigExists(false);
	    	}
		}
	}
    
}
