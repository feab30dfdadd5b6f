/*
 * Drives the desktop client's logon window: collecting the host, port, HTTPS choice and
 * credentials, validating them, logging on, and then starting the main application. The
 * constructor builds and centres the frame, and each Enter key or Login click goes to
 * actionPerformed, which hands this object to a GUITaskManager logon task. initGUI does the
 * validation and logon and records the outcome in ERROR, MSG, FULL_MSG and COMP. finish then reads
 * that outcome and either opens the main window and starts background loading, or has
 * setUIErrorState show the error. The connection fields and HTTPS flag are written to the user
 * profile after every attempt.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.common.util.AOSLoginInformation;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.common.util.IOSLoginInformation;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.AddHttpsConfigWizard;
import com.obbenor.scc.client.gui.build.HttpsConfigPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCFormatUtil;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.LayoutAssistant;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.gui.util.UserProfile;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCCommunicationException;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCLogonException;
import com.obbenor.scc.client.proxy.CCStatus;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Listens for Enter in the host, port, user and password fields and for clicks on the Login
 * button. All of these start the same logon task.
 */
public class Logon implements ActionListener, Constants
{
	private static final Logger logger = Logger.Factory.getLogger(Logon.class);
	
    private JFrame dialog;
    private JTextField userNameTF;
    private JPasswordField passwordField;
    private String userName;
    private String password;
    private JTextField hostTF;
    private JTextField portTF;
    private JTextField sourcePortTF;
    private String host;
    private String port;
    private String sourcePort;
    private JCheckBox https;
    private JLabel logonMessageLabel;
    private ResourcesFactory rf;
    private ControlCenterMain main;
    private HashMap userProfileMap;
    private JPanel logonPanel;
    private JPanel topPanel;
    private JPanel mainPanel;
    private JPanel bttnPanel;
    /**
     * Holds the host, port, user and password fields, in that order. After a validation failure
     * their setName values are compared with the failing tag so the right field gets focus.
     */
    private ArrayList inputComponents = new ArrayList();
    JButton configHttps;
    /**
     * Holds the client HTTPS settings read by initHttpsConfig. The panel code reads its
     * getHttpsConfigExists flag, and the Config button's wizard edits it.
     */
    HttpsConfig httpsConfig;
    
    /**
     * HTTPS (1) and HTTP (0) are the transport codes passed to logon, chosen by the checkbox
     * state.
     */
    public static int HTTP = 0;
    public static int HTTPS = 1;
    private ImageLoader im = ImageLoader.getInstance();
    /**
     * Holds the result of the last attempt: -1 means success, or one of the four codes below. It
     * stays -1 until a failure sets it, and initGUI resets it to -1 only after a successful logon.
     */
    private int ERROR = -1;   
    private final int VALIDATION_ERROR = 0;
    private final int LOGON_ERROR = 1;
    private final int COMMUNICATION_ERROR = 2;
    private final int EXCEPTION = 3;
    private final int LOGON_LIMIT = 3;
    /**
     * MSG, FULL_MSG and COMP carry the error text, detail and field to focus from initGUI to
     * setUIErrorState. They are overwritten only by a later failure of the same kind, so they can
     * hold values from an earlier attempt.
     */
    private String MSG = "";
    private String FULL_MSG = "";
    private JComponent COMP;
    /**
     * Counts CCLogonException failures. It is only ever incremented, and setUIErrorState ends the
     * program when it reaches 3.
     */
    private int logon = 0;
    /**
     * Set true by setUIErrorState only after a logon failure that does not end the program, and
     * cleared at the start of each finish call.
     */
    private boolean logonError = false; 
    /**
     * Shows the server's welcome text, if any. It is read-only and wraps at word boundaries.
     */
    JTextArea wecomeMessageTA = new JTextArea();
    
    
    /**
     * Builds and shows the logon frame right away, so the caller gets a visible window as soon as
     * this constructor returns.
     */
    public Logon(ControlCenterMain _main)
    {
	    main = _main;
	    rf = ResourcesFactory.getInstance();
	    // The machine's default zone is only logged here; initGUI separately saves it as
	    // ControlCenterMain.defaultTimeZone before switching zones.
	    TimeZone oldTimeZone = CCTimeZones.getDefault();
	    logger.info("GUI Machine Time Zone: " + oldTimeZone.toString() );
		    
	    dialog = new JFrame(rf.getString("login.title.cctitle")); 



	    // Must run before getLogonPanel, because the panel code reads httpsConfig to decide
	    // whether the HTTPS checkbox is enabled.
	    initHttpsConfig();

	    // When the guiMode system property equals "autotest", closing the window does not end the
	    // JVM. The frame then keeps Swing's default close behaviour, which hides it.
	    String autotest = System.getProperty("guiMode");
	    if ((autotest != null) && (autotest.equals("autotest")))
	    {
		    // do not want to close UI while running GUI autotests
	    }
	    else
	    {
		    // Closing the frame ends the whole program with status 0, both through the close
		    // operation and through the explicit listener.
		    dialog.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		    dialog.addWindowListener(new WindowAdapter()
			    {
			    public void windowClosing(WindowEvent e)
			    {
				    System.exit(0);
			    }
		    }
		    );	   
	    }
	    
	    // getLogonPanel must be called after the frame exists, because getBttnPanel registers the
	    // Login button as the frame's root pane default button.
	    dialog.setContentPane(getLogonPanel());
	    dialog.setIconImage(im.getImageIcon("scc_16.gif").getImage());
	    dialog.pack();
	    // Called after pack so the password field is realised and can accept focus; see
	    // setPasswordFocus for when it applies.
	    setPasswordFocus();
	    
	    dialog.setResizable(false);
	    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	    // Centres the frame. For example, on a 1920x1080 screen a 400x300 frame goes to x = 960 -
	    // 200 = 760 and y = 540 - 150 = 390.
	    int x = dim.width/2 - dialog.getWidth()/2;
	    int y = dim.height/2 - dialog.getHeight()/2;

	    dialog.setLocation(x,y);
	    dialog.setVisible(true);

	    
    }
    /**
     * Creates every field, fills it from the user profile or from the values main received, wires
     * the listeners and lays out the header, form, welcome message and buttons. It must run before
     * getLogonInfo, setPasswordFocus or any other code that reads these fields.
     */
    private final JPanel getLogonPanel()
    {
        logonPanel = new JPanel(new BorderLayout());
        logonPanel.setName("logonPanel");
        

        //TOP
        //SCC LOGON logo
        topPanel = new JPanel(new BorderLayout(0,0));
        topPanel.setBackground(GUIConstants.STERLING_THEME);
        JLabel cccLabel  = new JLabel(im.getImageIcon("login_scc.png"));
        cccLabel.setHorizontalAlignment(SwingConstants.LEFT);
        JLabel sterlingLabel = new JLabel(im.getImageIcon("login_logo.png"));
        topPanel.add(new JLabel(" "),BorderLayout.WEST);
        topPanel.add(cccLabel,BorderLayout.CENTER);
        topPanel.add(sterlingLabel,BorderLayout.EAST);
        
        //MAIN: Host, Port, Username and Password fields
        mainPanel = new JPanel();
        
        hostTF = new JTextField();
        hostTF.setName("host");
        inputComponents.add(hostTF);
        String hostStr;
        // A stored profile value is used unless it is null or equals "host" in any case. Only then
        // does main.hostName fill the field, and it too is skipped when null.
        hostStr = rf.getUserProfileString("host");
        if ((hostStr != null) && 
        		(!hostStr.equalsIgnoreCase("host")))
                 hostTF.setText(hostStr);
        else
            if(main.hostName != null)
                hostTF.setText(main.hostName);
            
        hostTF.addActionListener(this);           
        
        portTF = new JTextField();
        portTF.setName("port");
        inputComponents.add(portTF);
        // Uses the same rule as host: the stored port wins unless it is null or the literal
        // "port", and then main.portNumber is used.
        String portStr = rf.getUserProfileString("port");
        if ((portStr != null) && 
        		(!portStr.equalsIgnoreCase("port")))
                portTF.setText(portStr);
        else
            if(main.portNumber != null)
                portTF.setText(main.portNumber);

        portTF.addActionListener(this);           

        // The source port field gets a stored value when one exists. It is not added to
        // inputComponents and is never placed on the panel.
        sourcePortTF = new JTextField();
        String sourcePortStr = rf.getUserProfileString("sourcePort");
        if ((sourcePortStr != null) && 
        		(!sourcePortStr.equalsIgnoreCase("sourcePort")))
                sourcePortTF.setText(sourcePortStr);
        
        userNameTF = new JTextField();
        userNameTF.setName("user");
        inputComponents.add(userNameTF);
        // The stored user name is skipped when it is null or equals "userName" in any case; there
        // is no fallback from main.
        String userStr = rf.getUserProfileString("username");
        if ((userStr != null) && 
        		(!userStr.equalsIgnoreCase("userName")))
                userNameTF.setText(userStr);
        // On losing focus, fills the user field from the login principal whose first element is
        // the account name. For example, with principal "admin", both an empty field and "ADMIN"
        // become "admin", while any other text is left alone.
        userNameTF.addFocusListener(new FocusListener() {

		private IOSLoginInformation info;
			
		public void focusGained(FocusEvent e) {}

		// The principal source is looked up lazily. Any failure is swallowed and leaves info null,
		// so the lookup is tried again on the next focus loss and nothing is filled in the
		// meantime.
		public void focusLost(FocusEvent e) {  
			 
			 if(null==info)
			 {
				 try
				 {
				 info = AOSLoginInformation.getInstance(null);
				 }
				 catch(Throwable t){}
			 }
					 
			 if(null!=info)
			 {
				JTextField t = (JTextField)(e.getSource());
				String info1 = t.getText();
				String pp[] = info.getPrincipal();
				if(pp[0].equalsIgnoreCase(info1))
				{
				 	 info1="";	
				}
				//if current entry is emtpy and loginUsername is set
				if(info1.compareTo("")==0)
				{
					String p [] = info.getPrincipal();
					t.setText(p[0]);
				}
			 } 
        }});
        
        userNameTF.addActionListener(this);           
        
        passwordField = new JPasswordField();
        passwordField.setName("password");
        inputComponents.add(passwordField);
        passwordField.addActionListener(this);         
        
        https = new JCheckBox(rf.getString("https") );
        // The box starts checked when the stored "https" value is "true" in any case, or when
        // main.httpsConn is true even though the profile says otherwise.
        https.setSelected((rf.getUserProfileString("https") != null &&
        		rf.getUserProfileString("https").equalsIgnoreCase("true")));
        
        // If we are already https and stay https, then check checkbox
        // my be true if this is a service restart and we were already https
        if (https.isSelected() == false && main.httpsConn == true)
        {
        	https.setSelected(true);
        }
        
       	logonMessageLabel = new JLabel("");
        // main.getCc() is called, with its result unused, before each static
        // ControlCenterProxy.getAgent() call in this class.
        main.getCc();
        // Since && binds tighter than ||, the checkbox is disabled and cleared when no client
        // HTTPS config file exists, or when the agent reports no HTTPS setup and the box is
        // unchecked. A checked box with an agent not yet configured stays enabled as long as the
        // file exists.
        if (!ControlCenterProxy.getAgent().isHttpsConfigured() && !https.isSelected() || !httpsConfig.getHttpsConfigExists())
        {
            // make https disabled
            https.setEnabled(false);
            https.setSelected(false);
        }
        
        
        
        configHttps = new JButton("Config");
        // Opens the HTTPS configuration dialog on top of the logon frame. An existing config is
        // edited in HttpsConfigPropertiesManager; otherwise AddHttpsConfigWizard creates one. Both
        // are given the shared httpsConfig object.
        configHttps.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                try
                {
                    CCDialog wizardDialog = new CCDialog(getDialog(), true);
                    // The map passes the current settings to the editor. Only non-null values are
                    // added, so the editor sees missing keys rather than null entries.
                    HashMap map = new HashMap();
                    
                    if (httpsConfig != null && httpsConfig.getHttpsConfigExists())
                    {                    
                        if (httpsConfig.getKeyStoreType() != null)
                            map.put("keyStoreType", httpsConfig.getKeyStoreType());
                        if (httpsConfig.getKeyStore() != null)
                            map.put("keyStoreLocation", httpsConfig.getKeyStore());
                        if (httpsConfig.getKeyStorePass() != null)
                            map.put("keyStorePassword", httpsConfig.getKeyStorePass());
                        if (httpsConfig.getTrustStoreType() != null)
                            map.put("trustStoreType", httpsConfig.getTrustStoreType());
                        if (httpsConfig.getTrustStore() != null)
                            map.put("trustStoreLocation", httpsConfig.getTrustStore());
                        if (httpsConfig.getTrustStorePass() != null)
                            map.put("trustStorePassword", httpsConfig.getTrustStorePass());
                        if (httpsConfig.getTrustCertAlias() != null)
                            map.put("trustCertAlias", httpsConfig.getTrustCertAlias());
                        if (httpsConfig.getTrustCertLocation() != null)
                            map.put("trustCertLocation", httpsConfig.getTrustCertLocation());
                       
                        new HttpsConfigPropertiesManager(wizardDialog, map, httpsConfig);
                    }
                    else
                    {
                        new AddHttpsConfigWizard(wizardDialog, map, httpsConfig);
                    }
                    
                    wizardDialog.pack();
                    // pack is followed by a fixed 550x400 size, so the dialog is always that size,
                    // and it is centred from that size.
                    wizardDialog.setSize(550,400);
                    
                    
        		    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        		    int x = dim.width/2 - wizardDialog.getWidth()/2;
        		    int y = dim.height/2 - wizardDialog.getHeight()/2;
     
        		    wizardDialog.setLocation(x,y);
        		    
                    wizardDialog.setVisible(true);
    
                    // Once setVisible returns, the checkbox is re-enabled if a config now exists.
                    // It is not checked automatically, so the user still has to tick it.
                    if (httpsConfig.getHttpsConfigExists() == true)
                    {
                    	https.setEnabled(true);
                    }
                }
                catch (Exception ex)
                {
                	// Any failure while building or showing the editor disables HTTPS and marks
                	// the config absent. Later checks of getHttpsConfigExists therefore treat it
                	// as missing.
                	https.setEnabled(false);
                	httpsConfig.setHttpsConfigExists(false);
                }
                
            }
            
        });
                    
        
        String ttt = "<html>All actions are being logged and users are to practice due diligence. By <b>clicking</b> Login you are accepting this agreement.All actions are being logged and users are to practice due diligence. By clicking Login you are accepting this agreement.All actions are being logged and users are to practice due diligence. By clicking Login you are accepting this agreement.</html>";
        // The leading space offsets the text from the area's border. The area is added to the form
        // only when the message is non-blank, as checked below.
        if(main.welcomeMessage != null)
        {
        	wecomeMessageTA.setText(" " + main.welcomeMessage);
        }

        
        
    	wecomeMessageTA.setRows(3);
    	wecomeMessageTA.setEditable(false);
    	wecomeMessageTA.setWrapStyleWord(true);
    	wecomeMessageTA.setLineWrap(true);
    	
    	
    	JScrollPane loginMessageJSP = new JScrollPane(wecomeMessageTA);
    	
        // Fields are added row by row: host, then port with the HTTPS checkbox and Config button,
        // then user, then password, then the optional welcome message and the status label.
        // layoutNewLine ends each row.
        LayoutAssistant la = new LayoutAssistant(mainPanel,1,6,true);
        la.layoutSetup();
        
        Insets ins = new Insets(10, 10, 5, 0);
        la.layoutFillerGap(ins);
        la.layoutSingleComponent(new JLabel(rf.getString("logon.label.host")));
        la.layoutSingleComponent(hostTF,true,0);
        
        ins.top = 0;
        la.layoutNewLine();
        la.layoutComponent(new JLabel(rf.getString("logon.label.port")), portTF);
        
        la.layoutSingleComponent(https);
        la.layoutSingleComponent(configHttps);
         
        la.layoutNewLine();
        
        la.layoutSingleComponent(new JLabel(rf.getString("logon.label.username")));
        la.layoutSingleComponent(userNameTF,true,0);
        la.layoutNewLine();
        la.layoutSingleComponent(new JLabel(rf.getString("logon.label.password")));
        la.layoutSingleComponent(passwordField,true,0);
        la.layoutNewLine();
        // A blank or null welcome message adds no row. When there is one, the scroll pane spans
        // the remaining columns and stretches both ways.
        if(main.welcomeMessage != null && main.welcomeMessage.trim().length() > 0)
        {
            la.gbc.gridwidth = GridBagConstraints.REMAINDER;
            la.gbc.fill = GridBagConstraints.BOTH;
            mainPanel.add(loginMessageJSP,la.gbc);
            la.layoutNewLine();
        }
        
        ins.bottom = 0;
        la.layoutSingleComponent(logonMessageLabel,true,0);
          
        
        //BOTTOM Menu Buttons
        bttnPanel = getBttnPanel();
        
        // The header goes at the top and the form in the centre. A 10-pixel-wide filler on the
        // east side and 17-pixel and 10-pixel fillers above and below the buttons give the
        // spacing.
        logonPanel.add(topPanel,BorderLayout.NORTH);
        logonPanel.add(mainPanel,BorderLayout.CENTER);
        
        //Set thick border to RHS to match logon panel
        JPanel east = new JPanel();
        east.setPreferredSize(new Dimension(10,0));
        logonPanel.add(east,BorderLayout.EAST);
        
        JPanel mainBttnPanel = new JPanel(new BorderLayout());
        //Set thick border to Top and Bottom to match logon panel
        JPanel north = new JPanel();
        JPanel south = new JPanel();
        JPanel mWest = new JPanel();
        north.setPreferredSize(new Dimension(0,17));
        south.setPreferredSize(new Dimension(0,10));   
        mWest.setPreferredSize(new Dimension(0,10));   
        
        mainBttnPanel.add(north,BorderLayout.NORTH);   
        mainBttnPanel.add(south,BorderLayout.SOUTH);
        mainBttnPanel.add(bttnPanel,BorderLayout.CENTER);
        
        logonPanel.add(mainBttnPanel,BorderLayout.SOUTH);
        
    	return logonPanel;
    }
    
    /**
     * Moves focus to the password only when the host field has non-blank text, so a first-time
     * user starts in the host field.
     */
    public void setPasswordFocus() {
    	if(hostTF.getText()!= null && hostTF.getText().trim().length() > 0) {
        passwordField.requestFocus(true);
        }
    }
    /**
     * Builds the right-aligned Login, Cancel and Help row. Login shares this object's listener
     * with the text fields, so both start the same logon task.
     */
    public JPanel getBttnPanel()
    {
        JPanel bttnPanel = new JPanel();
        JButton ok = new JButton(rf.getString("dialog.bttnlabel.login"));
        ok.setName("ok");
        ok.addActionListener(this);           
        // Making Login the default button lets Enter anywhere in the frame start a logon. This
        // needs the frame created before this method runs.
        SwingUtilities.getRootPane(dialog).setDefaultButton(ok);
        
        //Cancel Button
        JButton cancel = new JButton(rf.getString("dialog.bttnlabel.cancel"));
        cancel.setName("cancel");
        // Cancel ends the program with status 0, just as closing the window does.
        cancel.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
               System.exit(0);
            }
        });        
        
        //Help Button
        JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
        help.setName("help");
        help.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
               ControlCenterMain.getMain().displayHelp("login",e);
            }
        });
        
        // Horizontal glue on the left pushes the buttons to the right edge. There are 4-pixel gaps
        // between buttons and a 10-pixel margin after Help.
        BoxLayout box = new BoxLayout(bttnPanel,BoxLayout.X_AXIS);
        bttnPanel.setLayout(box);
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
     * Copies the field texts into the host, port, sourcePort, userName and password fields and
     * checks them in order: host present and well-formed, port present and valid, source port
     * valid, then user present and valid. It returns true when all pass. On the first failure it
     * stores the message, sets ERROR to VALIDATION_ERROR, focuses the matching field and returns
     * false.
     */
    private final boolean getLogonInfo()
    {
        
        // Null text becomes an empty string, so the Validator and the profile writes in initGUI
        // never get null for host, port or user.
        host = hostTF.getText() == null? "":hostTF.getText();
        port = portTF.getText() == null? "":portTF.getText();
        sourcePort = portTF.getText();
        userName = userNameTF.getText() == null? "":userNameTF.getText();
        // The password is not validated here. An empty password is sent to the server as is.
        password = new String(passwordField.getPassword());
        
        HashMap attribs = new HashMap();
        Validator v = new Validator(attribs);
        attribs.put("host",host);
        attribs.put("port",port);
        attribs.put("sourcePort",sourcePort);
        attribs.put("user",userName);
        attribs.put("password",password);
        
        try
        {
            // The checks run in this order and the first failure throws, so with both host and
            // user empty only the host error is reported.
            v.checkRequired("host");
            v.checkHostName("host");
            v.checkRequired("port");
            v.checkPort("port");
            v.checkPort("sourcePort");
            v.checkRequired("user");
            v.checkUserName("user");
            return true;
        } 
        catch (CCException ex) 
        {
            // The exception's tag names the failing attribute, and the loop focuses the input
            // field with the same name, ignoring case. COMP is not cleared, so when no name
            // matches (the source port has no named field) it keeps any component from an earlier
            // failure.
            int size = inputComponents.size();
            MSG = ex.getMessage();
            ERROR = VALIDATION_ERROR;
            for(int i=0;i<size;i++)
            {
                String compName = ((JComponent)inputComponents.get(i)).getName();
                if(compName.equalsIgnoreCase(ex.getTagName()))
                {
                    ((JComponent)inputComponents.get(i)).requestFocus();
                    COMP = (JComponent)inputComponents.get(i);
                    break;
                }
            }
            return false;
        }
    }
    
    /**
     * Each trigger starts a new GUITaskManager logon task for this object. The logon itself does
     * not run in this listener.
     */
    public void actionPerformed(ActionEvent e)
    {
        HashMap params = new HashMap();
        params.put("logon",this);
        (new GUITaskManager(0)).runLogonTask(this,2,params,"");
    }
    
    /**
     * Validates the input and, if it passes, switches the engine time zone to the user's
     * preference and logs on over the chosen transport, storing the user in main. Each outcome is
     * encoded in ERROR, MSG and FULL_MSG for finish to report.
     */
    public void initGUI()
    {
        // On a validation failure, the profile is saved here before returning, because this return
        // comes before the try block whose finally saves it for every real logon attempt.
        if(!getLogonInfo())
        {
            //Log this attempt into user profile
            rf.setUserProfileValue("host",host);
            rf.setUserProfileValue("port",port);
            rf.setUserProfileValue("username",userName);
            rf.setUserProfileValue("https",(https.isSelected() ? "true" : "false"));
            try 
            {
                main.getCc();
                ControlCenterProxy.getAgent().storeUserProfile(rf.getUserProfile());
            } 
            catch (CCException ex) 
            {
            	logger.error(ex);
            }
            return;
        }
        
        try
        {   
            logger.info("Logging CC User: " + userName);
        	
            // The first zone captured is kept across logons, so after a logout and a second logon
            // the original machine zone is still the one restored.
            if (ControlCenterMain.defaultTimeZone == null)
            	ControlCenterMain.defaultTimeZone = CCTimeZones.getDefault();
            
        	// Need to set the Engines TimeZone
    		TimeZone timezone = UserProfile.getDateTimePreference();
    		// The engine zone comes from the stored date-time preference, and the original zone is
    		// recorded so logout can switch back to it.
    		DateTimePreference.getInstance().setTimeZone(timezone,true);
    		
    		// When we log out we switch change back to original time zone
    		DateTimePreference.getInstance().setOriginalTimeZone(ControlCenterMain.defaultTimeZone);
    		
    		
            // Logs on with the validated fields over HTTPS or HTTP as the checkbox shows. The
            // trailing false flag is passed as is. The frame is disposed only after main has the
            // user, and ERROR is set to -1 so finish takes the success path.
            CCUser user = main.getCc().logon(userName,password,host,port,https.isSelected() ? HTTPS : HTTP,false);
            main.setUser(user);
            ERROR = -1;
            dialog.dispose();
        }
        catch(CCLogonException ex)
        {
            // Only a rejected logon counts toward the limit. Communication failures and other
            // exceptions do not increment the counter.
            ERROR = LOGON_ERROR;
            logger.error(ex);
            MSG = ex.getMessage();
           	FULL_MSG = ex.getFullMsg();
            logon++;
            return;
        }
        catch(CCCommunicationException ex)
        {
        	logger.error(ex);
        	MSG = ex.getMessage();
           	FULL_MSG = ex.getFullMsg();
            ERROR = COMMUNICATION_ERROR;
            return;
        }  
        catch(CCException ex)
        {
        	logger.error(ex);
        	MSG = ex.getMessage();
           	FULL_MSG = ex.getFullMsg();
            ERROR = EXCEPTION;
            // In logon only set this one to new instance, if logon only gets
            // CCException we are http and still will be after a new
            // instance here.  If we get the Throwable below - that would 
            // mean we are going to a https error where some types of Throwable
            // exeptiones stay on same agent instance, while some change agent instance
            main.setCc(ControlCenterProxy.getNewInstance());
            return;
        }  
        catch(Throwable ex)
        {
        	logger.error(ex);
        	MSG = ex.getMessage();
           	// Other Throwables carry no full message, so FULL_MSG is set to null. As with
           	// CCException, main gets a new proxy instance so the next attempt starts with a new
           	// agent.
           	FULL_MSG = null;
            ERROR = EXCEPTION;
            main.setCc(ControlCenterProxy.getNewInstance());
            return;
        }
        finally
        {
            //Log this attempt into user profile
            rf.setUserProfileValue("host",host);
            // This finally block runs after the success path and after every catch, even those
            // that return early. So host, port, user and HTTPS choice are saved for each attempt,
            // and a failed store is only logged.
            rf.setUserProfileValue("port",port);
            rf.setUserProfileValue("username",userName);
            rf.setUserProfileValue("https",(https.isSelected() ? "true" : "false"));
            try 
            {
                main.getCc();
                ControlCenterProxy.getAgent().storeUserProfile(rf.getUserProfile());
            } 
            catch (CCException ex) 
            {
            	logger.error(ex);
            }
        }        
        return;
    }
    
    /**
     * Starts a thread that waits until the main application window exists and is visible, polling
     * once a second. It then loads server data and alerts into the proxy and reports progress in
     * the status bar's _ccMessage attribute. It returns at once without waiting for the thread.
     */
    public void doBackgroundTasks()
    {
    	Thread nodeThread = new Thread()
    	{
    		public void run()
    		{   			
    			// An interrupt only prints its stack trace and the loop keeps polling, so the
    			// thread cannot be stopped while it is waiting.
    			while (ControlCenterMainApp.getMainApp() == null || ControlCenterMainApp.getMainApp().isVisible() == false)
    			{
    				try { sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
    			}
    			
    			CCStatus status = CCStatus.getCCStatus();
    			
                status.setAttribute("_ccMessage",rf.getMessageString("msg.logon.gettingserversalertsandevents"));
                logger.info("Logon: Getting Servers " + new Date());

                // Server groups and the tree model are reloaded only when the engine-initialised
                // flag is false. A failure is logged and leaves the flag false, so a later call
                // tries again.
                if (GUIConnectionUtils.isEngineInitedAtLogonTime() == false)
                {
                	try 
                	{
						ControlCenterProxy.getInstance().getNodeServiceData(false);
						ControlCenterProxy.getInstance().refreshServerGroups();
						ControlCenterMainApp.getMainApp().getCcPanel().replaceGroupTreeModel();
						
						GUIConnectionUtils.setEngineInitedAtLogonTime(true);
					}
					catch (Exception e) 
					{
						logger.error(e);
					}	
                }
                
                // The full node data load is skipped during a quick logon.
                if (ControlCenterProxy.quickLogon == false)
                {
                	ControlCenterProxy.getInstance().getNodeData();
                }
                
                logger.info("Logon: Finished Getting Servers " + new Date());
                
                // Event processing is started after the server data load and before the alerts are
                // fetched. The status message is then cleared, and guiMemory is called last.
                ControlCenterProxy.getInstance().getAgent().startAllEventProcessing();
                
                status.setAttribute("_ccMessage",rf.getMessageString("msg.logon.gettingalertsandevents"));
                logger.info("Logon: Getting Alerts " + new Date());
               	ControlCenterProxy.getInstance().getAlertData();	
                logger.info("Logon: Finished Getting Alerts " + new Date());

                status.setAttribute("_ccMessage","");
               	ControlCenterMain.guiMemory();
    			
    		}
    	};
    	nodeThread.setPriority(Thread.NORM_PRIORITY);
    	nodeThread.start();
    	
    	return;
    }
    
    /**
     * Acts on the result of the last initGUI. On success it loads the user's profile and preferred
     * time zone, builds the main application window, saves the profile, and starts the background
     * data loading either directly or through the engine-init check. It also decides from the
     * number of concurrent sessions for the same login whether the profile may be saved. Any other
     * result goes to setUIErrorState.
     */
    public void finish()
    {
        logonError = false;
        // A success with no user set in main is treated as fatal, and the program exits with
        // status -1.
        if(ERROR == -1)
        {
            if (this.main.getUser() != null)
            {
                String loginId = this.main.getUser().getId();
                int numTimes;
                try 
                {
                    this.main.getCc();
                    IControlCenterAgent agent = ControlCenterProxy.getAgent();
                    // numTimes counts the sessions for this login id, including this one, and
                    // decides below whether lastLogin and the roaming profile are saved.
                    numTimes = agent.getNumberOfUsersLoggedInByUser(loginId);
                    
                    //user prefered time zone
                    rf = ResourcesFactory.loadUserProfile(loginId);
                    
                    // tzPrefId is stored as "zone,other". For example, "GMT,x" sets the preferred
                    // zone to GMT and is written back as the zone's ID plus ",x". A value with no
                    // comma is ignored.
                    String _prefId = (String)rf.getUserProfileString("tzPrefId");
                    if ( _prefId != null)
                    {
                        String[] tz  = _prefId.split(",");
                        if (tz != null && tz.length > 1)
                        {
                            DateTimePreference dtp = DateTimePreference.getInstance();
                            
                    		dtp.setTimeZone(tz[0]);
                    		UserProfile.setDateTimePreference();
                            
        		            logger.info("GUI Preferred Time Zone: " + DateTimePreference.getInstance().getTimeZone());            

        		            // The status bar's UTC, engine, local and preferred clocks are
        		            // refreshed from one timestamp so they all show the same moment in the
        		            // new zone.
        		            long now =  System.currentTimeMillis();
        		            CCStatus status = CCStatus.getCCStatus();
        		            status.setAttribute("_utc",
                                    CCFormatUtil.getUTCTime(now));
        		            status.setAttribute(
                                    "_engineTime",
                                    CCFormatUtil.getCCOffsetTime(now));
        		            status.setAttribute("_localTime",
                                    CCFormatUtil.getLocalTime(now));
        		            status.setAttribute("_preferredTime",
                                    CCFormatUtil.getPreferredTime(now));
                      
        		            // The user profile is stored further below

        		            // Save Preferred timezone to user profile with _tz UTC 
        		            // because we automatically converted it from whatever the
        		            // engine time is to _tz which represents preferred time
        		            UserProfile.setUserProfileValue("tzPrefId", 
        		            		dtp.getTimeZone().getID() + "," + tz[1]);

                        }
                    }
                    
                    //Log this attempt into user profile
                    rf.setUserProfileValue("host",host);
                    rf.setUserProfileValue("port",port);
                    rf.setUserProfileValue("username",userName);
                    rf.setUserProfileValue("https",(https.isSelected() ? "true" : "false"));
                    // lastLogin is recorded and stored only when this is the sole session. The
                    // full profile is still stored again after the main window is built, whatever
                    // the count.
                    if (numTimes < 2)
                    {
                        rf.setUserProfileValue("lastLogin",UserProfile.getLoginTimeString());
                        this.main.getCc();
                        // this saves our pref timezone UTC & matching engine timezone
                        ControlCenterProxy.getAgent().storeUserProfile(ResourcesFactory.getInstance().getUserProfile());
                    }
                    
         		            
                    // The main application window is created and handed to main before the engine
                    // check, because the check and doBackgroundTasks both look up
                    // ControlCenterMainApp.getMainApp().
                    ControlCenterMainApp controlCenterMain1 = new ControlCenterMainApp(this.main.getUser());
                    this.main.setMainApp(controlCenterMain1);
                    ControlCenterProxy.getInstance();
                    
                    // this saves our pref timezone UTC & matching engine timezone
                    ControlCenterProxy.getAgent().storeUserProfile(ResourcesFactory.getInstance().getUserProfile());
                    
                    // An engine that already reports initialised starts background loading right
                    // away, unless this is a quick logon. Otherwise the engine-init check is run
                    // with this Logon in its map.
                    boolean engineInitialized = this.main.getCc().isEngineInitialized();
                    
                    // if the engine is already "initialized" we must have just logged out in
                    // this case we may not have finished our prior doBackgroundTasks()
                    // so go ahead and do our background tasks because we will experience
                    // engineInit issues anyway until the real data shows up in screens
                   	if(engineInitialized)
                   	{
                   		if (ControlCenterProxy.quickLogon == false)
                   		{
                   			doBackgroundTasks();
                   		}
                   	}
                   	else
                   	{
                   		HashMap map = new HashMap();
                      	map.put("logon",this);
                   		// make sure engine initialized before getting data
                   		GUIConnectionUtils.runEngineInitCheckGUI(ControlCenterMainApp.getMainApp(), map);
                   	}
                    
                    // If the same user is logged in more than once, the instances
                    // must not save roaming profile info
                    if (numTimes > 1)
                    {
                        // With more than one session for the login, this session stops saving the
                        // roaming profile and the user is warned. A single session turns saving
                        // back on.
                        agent.setSaveRoamingProfile(false);  
                        String msg = MessageFormat.format(rf.getMessageString("logon.error.nostoreprofile"), new Object[]{loginId});
                        CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), msg, 
                        		rf.getString("notification.title"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                    else // else only 1 (us) so make sure we indeed save info during the session & at logout/exit
                    {
                        agent.setSaveRoamingProfile(true);
                    }
                } 
                catch (CCException ex) 
                {
                	logger.error(ex);
                }
            }
            else
            {
            	logger.error("User is null");
                System.exit(-1);
            }
        }
        else
        {
            // The stored ERROR code picks the message shown. A validation failure leaves the frame
            // open for another try.
            setUIErrorState(getERROR());
        }
    }
    
    
    /**
     * Shows the dialog for a failure code and restores focus or clears input as needed. A logon
     * failure ends the program once the counter reaches 3; otherwise the user can try again.
     */
    public void setUIErrorState(int error)
    {
        // The status label is cleared first. With an unknown code, such as -1, that is the only
        // effect.
        logonMessageLabel.setText("");
        
        switch(error)
        {
            case VALIDATION_ERROR:
                // Validation errors show MSG and return focus to the field that failed, when one
                // was matched.
                CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                if(COMP!=null)
                    COMP.requestFocus();
                break;
            case LOGON_ERROR:
                // The third CCLogonException ends the program. For example, after failures one and
                // two the user sees the message and the password is cleared, and after the third
                // the profile is cleared and the JVM exits with -1.
                if(logon==3)
                {
                    try
                    {
                        CCJOptionPane.showMessageDialog(dialog, rf.getMessageString("logon.error.maxexceeded"), rf.getString("error.title"),
                                JOptionPane.ERROR_MESSAGE);
                        rf.getUserProfile().clear();
                    }
                    catch(Exception ex)
                    {
                        logger.error(ex);
                    }
                    finally
                    {
                        dialog.dispose();
                        // Exiting inside finally means the program ends even if the dialog or the
                        // profile clear throws.
                        System.exit(-1);
                    }
                }
                else
                {
                    CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"),
                            JOptionPane.ERROR_MESSAGE);               
                    // Only the password is cleared; the host, port and user stay filled for the
                    // retry.
                    passwordField.setText("");   
                    logonError = true;
                }
                break;
            case COMMUNICATION_ERROR:
                CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                break;
            case EXCEPTION:
                CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * Switches the frame and its glass pane between the wait and default cursors. The glass pane
     * is shown only while busy so its cursor covers the whole content area.
     */
    public final void setBusy(boolean isBusy) 
    {
        Component glassPane = dialog.getGlassPane();
        Cursor theCursor = isBusy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
        dialog.setCursor(theCursor);
        glassPane.setCursor(theCursor);
        
        glassPane.setVisible(isBusy);
    }
    
    /**
     * Reads the client HTTPS settings from the file named by HttpsConfig.HTTPS_CONFIG_FILE_NAME
     * and applies them with setHttpsParms only when the file exists. Any failure is caught, and an
     * object that was already built is marked as having no config.
     */
    public void initHttpsConfig()
    {        
        try
		{
		    String configFile = HttpsConfig.HTTPS_CONFIG_FILE_NAME;
		    httpsConfig = new HttpsConfig(configFile);
		    
		    
		    if (httpsConfig.getHttpsConfigExists())
		    	httpsConfig.setHttpsParms();
		    
		}

		catch (Exception ex)
		{
		    if (httpsConfig != null)
		    {
		        httpsConfig.setHttpsConfigExists(false);
		    }
		}
           
    }
    public JLabel getLogonMessageLabel()
    {
        return logonMessageLabel;
    }

    public JFrame getDialog()
    {
        return dialog;
    }
        
    /**
     * Returns -1 after a successful initGUI, or the failure code of the last failed attempt.
     */
    public int getERROR()
    {
        return ERROR;
    }
    
    public JComponent getPasswordField()
    {
        return passwordField;
    }

    /**
     * True only when the last finish call showed a logon failure that allows another try.
     */
    public boolean getLogonError()
    {
        return logonError;
    }
    
    /**
     * Passes only when entry is non-null and exactly equals userDb, case included. For example, an
     * entry of "hostA" against "hosta", or a null entry, throws a CCLogonException naming the
     * entry and the context label.
     */
    private static final void validateString(String entry, String userDb, String context)
    	throws CCLogonException
    {
    	if((null!=entry) &&
    		(entry.compareTo(userDb))==0)
    		//all ok
    		return;
    		
    	else
    		throw new CCLogonException("invalid entry:" + entry + " for " + context);
    }
    
    /**
     * Runs only when the user's password attribute is null or empty. It then checks each non-empty
     * restriction on the user (client domain, host name, IP address) against the local login
     * principal's elements 1, 2 and 3, and throws at the first mismatch.
     */
    public final void validate(CCUser user)throws CCLogonException
    {
    	String password = (String)user.getAttribute("password");
    	
    	//if not raw password, then perform host based checks here
    	//with <password> validated on engine
    	if(null==password || "".compareTo(password) == 0)
    	{
	    	// An empty or null restriction is skipped, so a user with no restrictions passes
	    	// without any comparison.
	    	String clientDom = (String)user.getAttribute("clientDomainId");
	    	String clientHost = (String)user.getAttribute("clientHostName");
	    	String clientIp = (String)user.getAttribute("clientIpAddress");
	    	
	    	//fetch values 
	    	String info [] = AOSLoginInformation.getInstance(rf.getResources()).getPrincipal();
	    	
	    	try
	    	{
		    	// Restrictions are checked in the order domain, host, IP. For example,
		    	// clientHostName "hostA" against principal host "hostB" throws with the host-name
		    	// label, even if the IP would also fail.
		    	if(null!=clientDom 
		    			&& "".compareTo(clientDom)!=0)
		        		validateString(info[1], clientDom, rf.getString("manageusers.function.clientDomainId"));
		    	
		    	if(null!=clientHost 
		    			&& "".compareTo(clientHost)!=0)
		    		validateString(info[2], clientHost, rf.getString("manageusers.function.clientHostName"));
		    	if(null!=clientIp
		    			&& "".compareTo(clientIp)!=0)
		    		validateString(info[3], clientIp, rf.getString("manageusers.label.clientIpAddress"));
	    	}
	    	catch(CCLogonException e)
	    	{
	    		throw e;
	    	}
    	}
    }
   
}
