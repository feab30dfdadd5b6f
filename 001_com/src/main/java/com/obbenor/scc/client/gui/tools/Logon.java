/*
 * Builds and runs the client's logon window: a frame with host, port, user name and password
 * fields, an HTTPS checkbox, an HTTPS configuration button and an optional welcome message sized
 * to its length. Pressing Enter in a field or the login button hands this object to a
 * GUITaskManager logon task. initGUI validates the fields, logs on through the ControlCenterProxy
 * agent and records the outcome in ERROR, MSG, FULL_MSG and COMP; finish and setUIErrorState then
 * read those, so for each attempt initGUI must run before finish. On success finish loads the
 * user's profile, applies the preferred time zone, opens the main application window and starts
 * node loading and event processing on a background thread. On failure an error dialog is shown,
 * and the third credential failure ends the program.
 */
package com.obbenor.scc.client.gui.tools;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.common.util.AOSLoginInformation;
import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.common.util.IOSLoginInformation;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.action.CCMessageDialog;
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
import java.awt.GridLayout;
import java.awt.Image;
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
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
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
 * Serves as the ActionListener for the host, port, user and password fields and for the login
 * button, so each of them starts a logon attempt through actionPerformed.
 */
public class Logon implements ActionListener, Constants 
{
  private static final Logger logger = Logger.Factory.getLogger(Logon.class);
  /**
   * The logon frame itself; it is also the parent of the error and wizard dialogs, and it is
   * disposed once a logon is accepted.
   */
  private JFrame dialog;
  private JTextField userNameTF;  
  private JPasswordField passwordField;
  /**
   * Copies of the user name and password that getLogonInfo reads at the start of each attempt;
   * initGUI passes them to logon.
   */
  private String userName;
  private String password;
  private JTextField hostTF;
  private JTextField portTF;
  private JTextField sourcePortTF;
  /**
   * Copies of the field texts from the latest attempt; initGUI and finish write them back into the
   * user profile.
   */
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
   * Fields that validation can move focus to, found by component name; each setName value must
   * equal the validator's tag for that field (host, port, user, password), or focus will not move
   * on an error.
   */
  private ArrayList inputComponents = new ArrayList();
  JButton configHttps;
  HttpsConfig httpsConfig;
  /**
   * Protocol codes passed to logon: HTTPS when the checkbox is selected, otherwise HTTP.
   */
  public static int HTTP = 0;
  public static int HTTPS = 1;
  /**
   * Welcome-box sizing: the number of characters assumed per row at the narrow and the wide width,
   * and a row cap; the box height works out to 15 rows times 16 pixels, which is 240.
   */
  public static int MIN_WELCOME_WIDTH = 48;
  public static int MAX_WELCOME_WIDTH = 96;
  public static int MAX_WELCOME_ROWS = 15;
  public static int MAX_WELCOME_BOX_WIDTH = 600;
  public static int MAX_WELCOME_BOX_HEIGHT = MAX_WELCOME_ROWS * 16;
  private ImageLoader im = ImageLoader.getInstance();
  /**
   * Outcome code: -1 means no error, otherwise one of the four codes below; getLogonInfo and
   * initGUI set it and finish reads it.
   */
  private int ERROR = -1;
  private final int VALIDATION_ERROR = 0;
  private final int LOGON_ERROR = 1;
  private final int COMMUNICATION_ERROR = 2;
  private final int EXCEPTION = 3;
  /**
   * setUIErrorState ends the program when the failure counter reaches this value, so the third
   * failed credential attempt is the last.
   */
  private final int LOGON_LIMIT = 3;
  /**
   * Short and full error texts, plus the field to refocus, kept for setUIErrorState to use after
   * the attempt.
   */
  private String MSG = "";
  private String FULL_MSG = "";
  private JComponent COMP;
  /**
   * Counts CCLogonException failures; it is only ever incremented, so failures add up across
   * attempts.
   */
  private int logon = 0;
  /**
   * Set after a credential failure has been shown to the user; finish clears it at the start of
   * every call.
   */
  private boolean logonError = false;
  /**
   * Shared by all instances; it is cleared when the server reports SI_SERVER_LICENSE as false and
   * is never set back to true here.
   */
  private static boolean siServerLicense = true;
  private ControlCenterProxy cc = ControlCenterProxy.getInstance();
  JTextArea wecomeMessageTA = new JTextArea();

  /**
   * Builds the frame, centers it on the screen and shows it; the host, port and user fields are
   * prefilled from the stored profile or from main.
   */
  public Logon(ControlCenterMain _main) 
  {
    main = _main;
    rf = ResourcesFactory.getInstance();

    // log GUI machine time zone information
    TimeZone oldTimeZone = CCTimeZones.getDefault();
    // Records the machine's default zone before any user preference replaces it.
    logger.info("GUI Machine Time Zone: " + oldTimeZone.toString());

    dialog = new JFrame(rf.getString("login.title.cctitle"));
    // Must run before the panel is built, because getLogonPanel reads httpsConfig to decide
    // whether the HTTPS checkbox is enabled.
    initHttpsConfig();

    String autotest = System.getProperty("guiMode");

    // Unless the guiMode system property is exactly "autotest", closing the frame ends the JVM; in
    // autotest mode the frame keeps its default close behaviour.
    if (autotest == null || !autotest.equals("autotest")) 
    {
      dialog.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);   
      dialog.addWindowListener(new WindowAdapter() 
      {
        public void windowClosing(WindowEvent e) 
        {
          System.exit(0);
        }
      });
    }

    dialog.setContentPane(this.getLogonPanel());
    List<Image> icons = new ArrayList<Image>();

    icons.add(im.getImageIcon("16.png").getImage());
    icons.add(im.getImageIcon("scc_32.png").getImage());

    dialog.setIconImages(icons);
    // Packing comes before focusing and centering, so that getWidth and getHeight return the
    // laid-out size.
    dialog.pack();
    setPasswordFocus();
    dialog.setResizable(false);

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Centering arithmetic, for example a 1920 by 1080 screen and a 400 by 300 frame give x = 960
    // - 200 = 760 and y = 540 - 150 = 390.
    int x = (dim.width / 2) - (dialog.getWidth() / 2);
    int y = (dim.height / 2) - (dialog.getHeight() / 2);

    dialog.setLocation(x, y);
    dialog.setVisible(true);
  }

  /**
   * Creates every input field, the checkbox and the message label, and lays them out; the other
   * methods rely on these fields, so this must run once before them.
   */
  private final JPanel getLogonPanel() 
  {
    logonPanel = new JPanel(new BorderLayout());
    logonPanel.setName("logonPanel");
    topPanel = new JPanel(new BorderLayout(0, 0));

    // The desktop property is checked for null before the cast, because unboxing a null into a
    // boolean would throw.
    if(Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on") != null && (boolean)Toolkit.getDefaultToolkit().getDesktopProperty("win.highContrast.on"))
    {
      topPanel.setBackground(GUIConstants.STERLING_THEME_HC);
    }
    else
    {
      topPanel.setBackground(GUIConstants.STERLING_THEME);
    }
    
    JLabel cccLabel = new JLabel(im.getImageIcon("login_scc.png"));
    cccLabel.setHorizontalAlignment(JLabel.LEFT);
    JLabel sterlingLabel = new JLabel(im.getImageIcon("login_logo.png"));
    topPanel.add(new JLabel(" "), BorderLayout.WEST);
    topPanel.add(cccLabel, BorderLayout.CENTER);
    topPanel.add(sterlingLabel, BorderLayout.EAST);
    mainPanel = new JPanel();
    hostTF = new JTextField();
    hostTF.setName("host");
    inputComponents.add(hostTF);
    String hostStr = rf.getUserProfileString("host");

    // A stored value that is null, or that equals the key name itself in any case, counts as
    // unset; the host then comes from main.hostName, and the field stays empty if that is null
    // too.
    if (hostStr == null || hostStr.equalsIgnoreCase("host")) 
    {
      if (main.hostName != null) 
      {
        hostTF.setText(main.hostName);
      }
    } 
    else 
    {
      hostTF.setText(hostStr);
    }

    hostTF.addActionListener(this);
    portTF = new JTextField();
    portTF.setName("port");
    inputComponents.add(portTF);
    String portStr = rf.getUserProfileString("port");

    // Same fallback rule as the host, using main.portNumber.
    if (portStr == null || portStr.equalsIgnoreCase("port")) {
      if (main.portNumber != null) 
      {
        portTF.setText(main.portNumber);
      }
    } 
    else 
    {
      portTF.setText(portStr);
    }

    portTF.addActionListener(this);
    sourcePortTF = new JTextField();
    String sourcePortStr = rf.getUserProfileString("sourcePort");

    if (sourcePortStr != null && !sourcePortStr.equalsIgnoreCase("sourcePort")) {
      sourcePortTF.setText(sourcePortStr);
    }

    userNameTF = new JTextField();
    userNameTF.setName("user");
    inputComponents.add(userNameTF);
    String userStr = rf.getUserProfileString("username");

    // The key read is "username", but the check is against "userName"; because equalsIgnoreCase
    // ignores case, a stored value equal to the key name is still skipped.
    if (userStr != null && !userStr.equalsIgnoreCase("userName")) {
      userNameTF.setText(userStr);
    }

    // When the user field loses focus, principal information is fetched lazily and any failure is
    // ignored, so the fetch is retried on the next focus loss. If the field is blank, or already
    // equals the first principal entry in any case, it is set to that entry; any other text is
    // kept.
    userNameTF.addFocusListener(new FocusListener() {
      private IOSLoginInformation info;

      public void focusGained(FocusEvent e) {}

      public void focusLost(FocusEvent e) { 
        if (null == info)       { try { info = AOSLoginInformation.getInstance(null); } catch (Throwable e1) {}}
        if (null != info)       {
          JTextField t = (JTextField) e.getSource();
          String info1 = t.getText();
          String[] pp = info.getPrincipal();
          if (pp[0].equalsIgnoreCase(info1)) { info1 = ""; }
          if (info1.compareTo("") == 0) {
            String [] p = info.getPrincipal();
            t.setText(p[0]);
          }
        }
      }
    });
    userNameTF.addActionListener(this);

    passwordField = new JPasswordField();
    passwordField.setName("password");
    inputComponents.add(passwordField);
    passwordField.addActionListener(this);

    https = new JCheckBox(rf.getString("https"));
    // Selected when the profile holds "true" in any case, or when main.httpsConn is set.
    https.setSelected(rf.getUserProfileString("https") != null && rf.getUserProfileString("https").equalsIgnoreCase("true"));

    if (!https.isSelected() && main.httpsConn) {
      https.setSelected(true);
    }

    logonMessageLabel = new JLabel("");
    main.getCc();

    // The checkbox is disabled and cleared when no HTTPS configuration file exists, or when the
    // agent reports HTTPS as not configured and the box is not selected.
    if (!( ControlCenterProxy.getAgent().isHttpsConfigured() || https.isSelected()) || !httpsConfig.getHttpsConfigExists()) {
      https.setEnabled(false);
      https.setSelected(false);
    }

    // Opens the properties editor when a configuration already exists, otherwise the
    // add-configuration wizard; both get httpsConfig and a map of its current values.
    configHttps = new JButton("Config");
    configHttps.addActionListener( new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        boolean firstSave = true;

        try {
          CCDialog wizardDialog = new CCDialog(getDialog(), true);
          HashMap map = new HashMap();

          // Only non-null settings go into the map, so the editor sees just the keys that the
          // existing configuration actually has.
          if (httpsConfig != null && httpsConfig.getHttpsConfigExists()) {
            firstSave = false;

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

            if (httpsConfig.getTrustCertAlias() != null) {
              map.put("trustCertAlias", httpsConfig.getTrustCertAlias());
            }

            if (httpsConfig.getTrustCertLocation() != null) {
              map.put("trustCertLocation", httpsConfig.getTrustCertLocation());
            }

            new HttpsConfigPropertiesManager(wizardDialog, map, httpsConfig);
          } else {
            new AddHttpsConfigWizard(wizardDialog, map, httpsConfig);
          }

          wizardDialog.pack();
          // The fixed 550 by 400 size replaces the packed size before the wizard is centered.
          wizardDialog.setSize(550, 400);

          Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
          int x = (dim.width / 2) - (wizardDialog.getWidth() / 2);
          int y = (dim.height / 2) - (wizardDialog.getHeight() / 2);
          wizardDialog.setLocation(x, y);
          wizardDialog.setVisible(true);

          // The restart notice appears only when an existing configuration was edited, not on
          // first creation; Exit ends the JVM and Cancel just hides the notice.
          if (!firstSave) {
            final CCDialog restartSwingDialog = new CCDialog(getDialog(), true);
            restartSwingDialog.pack();
            restartSwingDialog.setSize(450, 100);
            restartSwingDialog.setLocation(x, y);
            restartSwingDialog.setTitle("Attention");
            JLabel label = new JLabel("You must restart the console for these changes to be applied.", SwingConstants.CENTER);
            JButton cancel = new JButton(rf.getString("dialog.bttnlabel.cancel"));
            JButton exit = new JButton(rf.getString("dialog.bttnlabel.cancelandexit"));
            exit.setName("exit");
            exit.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  System.exit(0);
                }
              });
            cancel.addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  restartSwingDialog.setVisible(false);
                }
              });
            GridLayout layout = new GridLayout(2, 1);
            restartSwingDialog.setLayout(layout);
            restartSwingDialog.add(label);
            JPanel panel = new JPanel();
            GridLayout bottomLayout = new GridLayout(1, 2);
            panel.setLayout(bottomLayout);
            panel.add(exit);
            panel.add(cancel);
            restartSwingDialog.add(panel);
            restartSwingDialog.setVisible(true);
          }

          // The checkbox is re-enabled once a configuration exists; this path never disables it.
          if (httpsConfig.getHttpsConfigExists()) {
            https.setEnabled(true);
          }
        } catch (Exception ex) {
          // Any failure while configuring disables HTTPS and marks the configuration as absent.
          https.setEnabled(false);
          httpsConfig.setHttpsConfigExists(false);
        }
      }
    });
    String ttt = "<html>All actions are being logged and users are to practice due diligence. By <b>clicking</b> Login you are accepting this agreement.All actions are being logged and users are to practice due diligence. By clicking Login you are accepting this agreement.All actions are being logged and users are to practice due diligence. By clicking Login you are accepting this agreement.</html>";
    // A null welcome message is replaced with a single space; the length checks below then work,
    // and the message pane is skipped further down because its trimmed text is empty.
    wecomeMessageTA.setText(" ");

    if (main.welcomeMessage != null) 
    {
      wecomeMessageTA.setText(" " + main.welcomeMessage);
    } 
    else 
    {
      main.welcomeMessage = " ";
    }

    // Rows come from the message length. At 144 characters or fewer the box gets 3 + 2 = 5 rows.
    // At 500 characters, 500/48 = 10, so 12 rows. At 1000 characters, 1000/48 = 20 exceeds 15, so
    // the wide width gives 1000/96 = 10, which means 12 rows in a 600 by 240 box. At 2000
    // characters, 2000/96 = 20 is capped at 15, giving 17 rows.
    int nbrMsgRowsWithMinWidth = 3;
    int nbrMsgRowsWithMaxWidth = 3;
    
    if(main.welcomeMessage.length() > 144) // longer than a short 3 line message
    {
    	nbrMsgRowsWithMinWidth = main.welcomeMessage.length()/MIN_WELCOME_WIDTH;
     
    	if(nbrMsgRowsWithMinWidth > MAX_WELCOME_ROWS)
    	{
    		int msgLen = main.welcomeMessage.length();
    		nbrMsgRowsWithMaxWidth = msgLen/MAX_WELCOME_WIDTH;
    		
    		Dimension d = new Dimension(MAX_WELCOME_BOX_WIDTH, MAX_WELCOME_BOX_HEIGHT);
    		wecomeMessageTA.setSize(d);
    		if(nbrMsgRowsWithMaxWidth > MAX_WELCOME_ROWS)
    		{
    			nbrMsgRowsWithMaxWidth = MAX_WELCOME_ROWS;
    		}
			wecomeMessageTA.setRows(nbrMsgRowsWithMaxWidth + 2);
    	}
    	else
    	{
    		wecomeMessageTA.setRows(nbrMsgRowsWithMinWidth + 2);
    	}
    }
    else
    {
    	wecomeMessageTA.setRows(nbrMsgRowsWithMinWidth + 2);
    }
	
    // Read-only, and wrapped at word boundaries so that long messages flow inside the fixed width.
    wecomeMessageTA.setEditable(false);
    wecomeMessageTA.setWrapStyleWord(true);
    wecomeMessageTA.setLineWrap(true);
    JScrollPane loginMessageJSP = new JScrollPane(wecomeMessageTA);
    // Builds the form as a grid-bag layout on mainPanel: host, port with HTTPS and Config, user
    // name, password, the optional welcome message and the status label, each on its own row.
    LayoutAssistant la = new LayoutAssistant(mainPanel, 1, 6, true);
    la.layoutSetup();
    Insets ins = new Insets(10, 10, 5, 0);
    la.layoutFillerGap(ins);
    la.layoutSingleComponent(new JLabel(rf.getString("logon.label.host")));
    la.layoutSingleComponent(hostTF, true, 0);
    ins.top = 0;
    la.layoutNewLine();
    la.layoutComponent(new JLabel(rf.getString("logon.label.port")), portTF);
    la.layoutSingleComponent(https);
    la.layoutSingleComponent(configHttps);
    la.layoutNewLine();
    la.layoutSingleComponent(new JLabel(rf.getString("logon.label.username")));
    la.layoutSingleComponent(userNameTF, true, 0);
    la.layoutNewLine();
    la.layoutSingleComponent(new JLabel(rf.getString("logon.label.password")));
    la.layoutSingleComponent(passwordField, true, 0);
    la.layoutNewLine();

    // The welcome pane is added only when the message has non-blank text; it spans the remaining
    // columns and fills in both directions.
    if (main.welcomeMessage != null && main.welcomeMessage.trim().length() > 0) 
    {
      la.gbc.gridwidth = GridBagConstraints.REMAINDER;
      la.gbc.fill = GridBagConstraints.BOTH;
      mainPanel.add(loginMessageJSP, la.gbc);
      la.layoutNewLine();
    }

    ins.bottom = 0;
    la.layoutSingleComponent(logonMessageLabel, true, 0);
    // setup the logon and button panel
    bttnPanel = getBttnPanel();
    logonPanel.add(topPanel, BorderLayout.NORTH);
    logonPanel.add(mainPanel, BorderLayout.CENTER);
    // The empty panels only reserve space: a 10-pixel right margin, and 17 and 10 pixels above and
    // below the buttons.
    JPanel east = new JPanel();
    east.setPreferredSize(new Dimension(10, 0));
    logonPanel.add(east, BorderLayout.EAST);
    JPanel mainBttnPanel = new JPanel(new BorderLayout());
    JPanel north = new JPanel();
    JPanel south = new JPanel();
    JPanel mWest = new JPanel();
    north.setPreferredSize(new Dimension(0, 17));
    south.setPreferredSize(new Dimension(0, 10));
    mWest.setPreferredSize(new Dimension(0, 10));
    mainBttnPanel.add(north, BorderLayout.NORTH);
    mainBttnPanel.add(south, BorderLayout.SOUTH);
    mainBttnPanel.add(bttnPanel, BorderLayout.CENTER);
    logonPanel.add(mainBttnPanel, BorderLayout.SOUTH);

    return logonPanel;
  }

  /**
   * Focus goes to the password field only when the host field has non-blank text; otherwise it
   * stays where Swing puts it.
   */
  public void setPasswordFocus() 
  {
    if (hostTF.getText() != null && hostTF.getText().trim().length() > 0) 
    {
      passwordField.requestFocus(true);
    }
  }

  /**
   * The login button is made the frame's default button, so Enter triggers a logon; Cancel ends
   * the JVM, and Help opens the "login" help topic.
   */
  public JPanel getBttnPanel() 
  {
    JPanel bttnPanel = new JPanel();
    JButton ok = new JButton(rf.getString("dialog.bttnlabel.login"));
    ok.setName("ok");
    ok.addActionListener(this);
    SwingUtilities.getRootPane(dialog).setDefaultButton(ok);
    JButton cancel = new JButton(rf.getString("dialog.bttnlabel.cancel"));
    cancel.setName("cancel");
    cancel.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        System.exit(0);
      }
    });
    JButton help = new JButton(rf.getString("dialog.bttnlabel.help"));
    help.setName("help");
    help.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        ControlCenterMain.getMain().displayHelp("login", e);
      }
    });
    BoxLayout box = new BoxLayout(bttnPanel, BoxLayout.X_AXIS);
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
   * Copies every field into the instance fields, then validates them; it returns true only when
   * every check passes. On a failure it stores the message, sets ERROR to VALIDATION_ERROR and
   * focuses the field that failed.
   */
  private final boolean getLogonInfo() 
  {
    host = (hostTF.getText() == null) ? "" : hostTF.getText();
    port = (portTF.getText() == null) ? "" : portTF.getText();
    sourcePort = (sourcePortTF.getText() == null) ? "" : sourcePortTF.getText();
    userName = (userNameTF.getText() == null) ? "" : userNameTF.getText();
    password = new String(passwordField.getPassword());

    HashMap attribs = new HashMap();
    Validator v = new Validator(attribs);
    attribs.put("host", host);
    attribs.put("port", port);
    attribs.put("sourcePort", sourcePort);
    attribs.put("user", userName);
    attribs.put("password", password);

    // The checks run in this order and the first failure throws, so at most one field is reported
    // per attempt, starting with the host.
    try {
      // check required
      v.checkRequired("host");
      v.checkHostName("host");
      v.checkRequired("port");
      v.checkPort("port");
      v.checkSourcePort("sourcePort");
      v.checkRequired("user");
      v.checkUserName("user");
      return true;
    } catch (CCException ex) {
      int size = inputComponents.size();
      MSG = ex.getMessage();
      ERROR = VALIDATION_ERROR;

      // Finds the field whose name matches the exception's tag name in any case, focuses it and
      // keeps it in COMP, so it can be refocused after the error dialog closes.
      for (int i = 0; i < size; i++) 
      {
        String compName = ((JComponent)inputComponents.get(i)).getName();

        if (compName.equalsIgnoreCase(ex.getTagName())) 
        {
          ((JComponent)inputComponents.get(i)).requestFocus();
          COMP = ((JComponent)inputComponents.get(i));
          break;
        }
      }

      return false;
    }
  }

  /**
   * Sets the protocol on main before starting the task, so the task sees the current checkbox
   * state.
   */
  public void actionPerformed(ActionEvent e) 
  {
    HashMap params = new HashMap();
    params.put("logon", this);
    ControlCenterMain.getMain().setProtocol(
    https.isSelected() ? "https" : "http");
    new GUITaskManager(0).runLogonTask(this, 2, params, "");
  }

  /**
   * Performs one logon attempt. After a validation failure it still saves host, port, user name
   * and the HTTPS choice to the profile and returns, leaving ERROR at VALIDATION_ERROR. Otherwise
   * it logs on and records the outcome code and messages.
   */
  public void initGUI() 
  {
    if (!getLogonInfo()) 
    {
      rf.setUserProfileValue("host", host);
      rf.setUserProfileValue("port", port);
      rf.setUserProfileValue("username", userName);
      rf.setUserProfileValue("https", https.isSelected() ? "true" : "false");
      try {
        main.getCc();
        ControlCenterProxy.getAgent().storeUserProfile(rf.getUserProfile());
      } catch (CCException ex) {
        logger.error(ex);
      }

      return;
    }

    try 
    {
      logger.info("Logging CC User: " + userName);

      // The machine zone is captured only the first time, in a static field, so later attempts
      // keep the original zone for setOriginalTimeZone.
      if (ControlCenterMain.defaultTimeZone == null) {
        ControlCenterMain.defaultTimeZone = CCTimeZones.getDefault();
      }

      TimeZone timezone = UserProfile.getDateTimePreference();
      DateTimePreference.getInstance().setTimeZone(timezone, true);
      DateTimePreference.getInstance().setOriginalTimeZone(ControlCenterMain.defaultTimeZone);

      // The HTTPS code is 1 and the HTTP code is 0, chosen from the checkbox.
      CCUser user = main.getCc().logon(userName, password, host, port, https.isSelected() ? HTTPS : HTTP, false);
      main.getCc();
      IControlCenterAgent agent = ControlCenterProxy.getAgent();

      // When multiple logins are disabled and this user already has a session, the user is asked
      // to confirm; only a result of 0 accepts the user and closes the frame.
      if (agent.isMultipleLoginEnabled() == false && agent.getNumberOfUsersLoggedInByUser(userName) > 0) 
      {
        CCMessageDialog msg = new CCMessageDialog(dialog, "msg.confirmLogin", 2);

        if (msg.show() == 0) 
        {
          main.setUser(user);
          ERROR = -1;
          dialog.dispose();
        }
      } 
      else 
      {
        main.setUser(user);
        ERROR = -1;
        dialog.dispose();
      }
    } 
    catch (CCLogonException ex) 
    {
      // A credential failure is counted toward LOGON_LIMIT; communication and other failures are
      // not counted.
      ERROR = LOGON_ERROR;
      logger.error(ex);
      MSG = ex.getMessage();
      FULL_MSG = ex.getFullMsg();
      ++logon;
    } 
    catch (CCCommunicationException ex) 
    {
      logger.error(ex);
      MSG = ex.getMessage();
      FULL_MSG = ex.getFullMsg();
      ERROR = COMMUNICATION_ERROR;
    } 
    catch (CCException ex) 
    {
      String exMsg = ex.getMessage();
      // Messages containing the code CSEC001E are not logged; null messages and all other messages
      // are logged.
      if ((null == exMsg)||(!exMsg.contains("CSEC001E"))) logger.error(ex);
      MSG = ex.getMessage();
      FULL_MSG = ex.getFullMsg();
      ERROR = EXCEPTION;
      // After a general failure, main gets a fresh proxy instance for the next attempt.
      main.setCc(ControlCenterProxy.getNewInstance());
    } 
    catch (Throwable ex) 
    {
      logger.error(ex);
      MSG = ex.getMessage();
      // For errors that are not CCException there is no full text, so only MSG is shown.
      FULL_MSG = null;
      ERROR = EXCEPTION;
      main.setCc(ControlCenterProxy.getNewInstance());
    } 
    finally 
    {
      // Runs after every outcome, so the last host, port, user name and protocol are always saved,
      // and the server licence flag is read from the agent's system properties.
      rf.setUserProfileValue("host", host);
      rf.setUserProfileValue("port", port);
      rf.setUserProfileValue("username", userName);
      rf.setUserProfileValue("https", https.isSelected() ? "true" : "false");

      try {
        main.getCc();
        ControlCenterProxy.getAgent().storeUserProfile(rf.getUserProfile());
        ControlCenterProxy cc = this.cc;
        Properties prop = ControlCenterProxy.getAgent().getSystemProperties();
        // A missing property counts as "true", so only an explicit "false", in any case, clears
        // the flag.
        String temp = prop.getProperty("SI_SERVER_LICENSE", "true");

        if(temp.equalsIgnoreCase("false"))
          siServerLicense = false;
      } catch (CCException ex) {
        logger.error(ex);
      }
    }
  }

  /**
   * Returns the flag as read at the last logon attempt, or true if no attempt has cleared it.
   */
  public static boolean getSiServerLicense()
  {
    return siServerLicense;
  }

  /**
   * Starts a thread that waits for the main application window, then loads node service data and
   * server groups if they were not loaded at logon, starts event processing and fetches node data.
   * Status-bar messages show each phase and are cleared after it.
   */
  public void doBackgroundTasks() 
  {
    Thread nodeThread = new Thread() 
    {
      public void run() 
      {
        // Polls once a second until the main application exists and is visible; an interrupt is
        // printed and polling continues.
        while (ControlCenterMainApp.getMainApp() == null || !ControlCenterMainApp.getMainApp().isVisible()) 
        {
          try 
          {
            sleep(1000);
          } 
          catch (InterruptedException e) 
          {
            e.printStackTrace();
          }
        }

        CCStatus status = CCStatus.getCCStatus();
        status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingserversalertsandevents"));

        logger.info("Logon: Getting Servers " + new java.util.Date());

        // If the engine data was not loaded at logon time, get summary node
        // service data, refresh server groups and rebuild the group tree,
        // then start up event processing

        if (!GUIConnectionUtils.isEngineInitedAtLogonTime()) 
        {
          try 
          {
            status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingnodedataservergroupstreemodel"));

            logger.info("Logon: Starting Node Service Data, Server Groups and Group Tree " + new java.util.Date());

            ControlCenterProxy.getInstance().getNodeServiceData(false);
            ControlCenterProxy.getInstance().refreshServerGroups();
            // Replace the Group Tree Model
            ControlCenterMainApp.getMainApp().getCcPanel().replaceGroupTreeModel();
            GUIConnectionUtils.setEngineInitedAtLogonTime(true);

            logger.info("Logon: Finished Starting Node Service Data, Server Groups and Group Tree " + new java.util.Date());

            status.setAttribute("_ccMessage", "");
          } 
          catch (Exception e) 
          {
            // A failure here is only logged, and event processing still starts below.
            logger.error(e);
          }
        }

        // When quickLogon is off, node data is fetched both before and after event processing
        // starts.
        if (!ControlCenterProxy.quickLogon) 
        {
          ControlCenterProxy.getInstance().getNodeData();
        }

        status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingalertsandevents"));
        logger.info("Logon: Starting Event Processing " + new java.util.Date());

        ControlCenterProxy.getInstance();
        ControlCenterProxy.getAgent().startAllEventProcessing();

        logger.info("Logon: Finished Starting Event Processing " + new java.util.Date());

        status.setAttribute("_ccMessage", "");

        if (!ControlCenterProxy.quickLogon) 
        {
          status.setAttribute("_ccMessage", rf.getMessageString("msg.logon.gettingservers"));
          logger.info("Logon: Getting Servers " + new java.util.Date());
          ControlCenterProxy.getInstance().getNodeData();
          logger.info("Logon: Finished Getting Servers " + new java.util.Date());
          status.setAttribute("_ccMessage", "");
        }

        ControlCenterMain.guiMemory();
      }
    };
    // The thread is started and not kept, so nothing here waits for it or stops it.
    nodeThread.setPriority(Thread.NORM_PRIORITY);
    nodeThread.start();
  }

  /**
   * Acts on the outcome of initGUI. With ERROR at -1 it completes the session and opens the main
   * window; any other value is shown through setUIErrorState. A success with no user set on main
   * ends the program with status -1.
   */
  public void finish() 
  {
    logonError = false;

    if (ERROR == -1) 
    {
      if (main.getUser() != null) 
      {
        String loginId = main.getUser().getId();

        try 
        {
          main.getCc();
          IControlCenterAgent agent = ControlCenterProxy.getAgent();
          // The count is taken before updateLoginUserNumber registers this session, so 1 means no
          // other session for this id; one other session gives 2.
          int numTimes = agent.getNumberOfUsersLoggedInByUser(loginId) + 1;
          agent.updateLoginUserNumber(loginId, main.getSessionId(), true);
          // From here on rf refers to the logged-in user's profile, so the values set below go
          // there and not to the profile used before logon.
          rf = ResourcesFactory.loadUserProfile(loginId);
          String prefId = rf.getUserProfileString("tzPrefId");

          if (prefId != null) {
            // tzPrefId is expected as "zoneId,extra"; a value without a comma leaves the time zone
            // unchanged. The zone is rewritten using the resolved zone's ID while the second part
            // is kept.
            String[] prefs = prefId.split(",");
            if ((prefs != null) && (prefs.length > 1)) {
              DateTimePreference pref = DateTimePreference.getInstance();
              pref.setTimeZone(prefs[0]);
              UserProfile.setDateTimePreference();

              logger.info("GUI Preferred Time Zone: " + DateTimePreference.getInstance().getTimeZone());

              // refresh date/time on status bar after time zone change
              long now = System.currentTimeMillis();
              // All four status-bar clocks use the same instant, so they stay consistent after the
              // zone change.
              CCStatus status = CCStatus.getCCStatus();
              status.setAttribute("_utc", CCFormatUtil.getUTCTime(now));
              status.setAttribute("_engineTime", CCFormatUtil.getCCOffsetTime(now));
              status.setAttribute("_localTime", CCFormatUtil.getLocalTime(now));
              status.setAttribute("_preferredTime", CCFormatUtil.getPreferredTime(now));

              // store the preferred time zone in the user profile
              UserProfile.setUserProfileValue("tzPrefId", pref.getTimeZone().getID() + "," + prefs[1]);
            }
          }

          rf.setUserProfileValue("host", host);
          rf.setUserProfileValue("port", port);
          rf.setUserProfileValue("username", userName);
          rf.setUserProfileValue("https", https.isSelected() ? "true" : "false");

          // Only the first session for this id records lastLogin and stores the profile at this
          // point.
          if (numTimes < 2) 
          {
            rf.setUserProfileValue("lastLogin", UserProfile.getLoginTimeString());

            main.getCc();
            ControlCenterProxy.getAgent().storeUserProfile(ResourcesFactory.getInstance().getUserProfile());
          }

          main.checkIdleTimeout();

          ControlCenterMainApp controlCenterMain = new ControlCenterMainApp(main.getUser(), main.getSessionId());
          main.setMainApp(controlCenterMain);

          ControlCenterProxy.getInstance();
          ControlCenterProxy.getAgent().storeUserProfile(ResourcesFactory.getInstance().getUserProfile());

          // An initialized engine gets the background tasks, unless quickLogon is set; otherwise
          // the engine-init check receives this object through the map.
          boolean engineInitialized = main.getCc().isEngineInitialized();
          if (engineInitialized) 
          {
            if (!ControlCenterProxy.quickLogon) 
            {
              doBackgroundTasks();
            }
          } 
          else 
          {
            HashMap map = new HashMap();
            map.put("logon", this);

            GUIConnectionUtils.runEngineInitCheckGUI(ControlCenterMainApp.getMainApp(), map);
          }

          // When another session exists and multiple logins are allowed, this session does not
          // save the roaming profile, and the user is warned about it.
          if (numTimes > 1 && agent.isMultipleLoginEnabled() == true) 
          {
            agent.setSaveRoamingProfile(false);
            String msg = MessageFormat.format(rf.getMessageString("logon.error.nostoreprofile"), loginId);
            CCJOptionPane.showMessageDialog(ControlCenterMain.getMainApp(), msg, rf.getString("notification.title"), JOptionPane.WARNING_MESSAGE);
          } 
          else 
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
      setUIErrorState(getERROR());
    }
  }

  /**
   * Clears the status label and shows the error for the given code; values other than the four
   * codes, such as -1, show nothing.
   */
  public void setUIErrorState(int error) 
  {
    logonMessageLabel.setText("");

    switch (error) 
    {
    case VALIDATION_ERROR:
      CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);

      if (COMP != null) 
      {
        // Returns focus to the field that failed validation once the dialog closes.
        COMP.requestFocus();
      }

      break;

    case LOGON_ERROR:
      // On the third credential failure the user is told the limit was reached and the profile is
      // cleared; the finally block disposes the frame and exits with -1 even if the dialog or the
      // clear throws.
      if (logon == LOGON_LIMIT) 
      {
        try 
        {
          CCJOptionPane.showMessageDialog(dialog, rf.getMessageString("logon.error.maxexceeded"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
          rf.getUserProfile().clear();
        } 
        catch (Exception ex) 
        {
          logger.error(ex);
        } 
        finally 
        {
          dialog.dispose();
          System.exit(-1);
        }
      } 
      else 
      {
        CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
        // Earlier failures clear the password and set logonError, so the user can retry.
        passwordField.setText("");
        logonError = true;
      }

      break;

    case COMMUNICATION_ERROR:
      CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
      break;

    case EXCEPTION:
      CCJOptionPane.showMessageDialog(dialog, MSG, FULL_MSG, rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
      break;
    }
  }

  /**
   * Shows or hides the frame's glass pane with a wait cursor, so that while busy the wait cursor
   * shows across the whole frame.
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
   * Loads HTTPS settings from the configuration file and applies them only when the file exists;
   * any failure marks the configuration as absent, provided the object was created.
   */
  public void initHttpsConfig() {

    try {
      String configFile = HttpsConfig.HTTPS_CONFIG_FILE_NAME;             
      httpsConfig = new HttpsConfig(configFile);

      if (httpsConfig.getHttpsConfigExists()) {
        httpsConfig.setHttpsParms();
      }
    } catch (Exception ex) {
      if (httpsConfig != null) {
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
   * Returns -1 for success, or 0 to 3 for validation, logon, communication and general errors.
   */
  public int getERROR() 
  {
    return ERROR;
  }

  public JComponent getPasswordField() 
  {
    return passwordField;
  }

  public boolean getLogonError() 
  {
    return logonError;
  }
  /**
   * Passes only when entry is non-null and equals userDb exactly, with case counted; otherwise it
   * throws, naming the entry and the context, so a null entry always fails.
   */
  private static final void validateString(String entry, String userDb, String context)
          throws CCLogonException {
    if (null != entry) {
      if (entry.compareTo(userDb) == 0) {
        return;
      }
    }

    throw new CCLogonException("invalid entry:" + entry + " for " + context);
  }

  /**
   * Checks only users whose password attribute is null or empty. Each non-empty client domain,
   * host name and IP attribute must equal principal entries 1, 2 and 3 respectively, and the first
   * mismatch throws CCLogonException. A user with a password passes with no checks.
   */
  public final void validate(CCUser user) throws CCLogonException {
    String password = user.getAttribute("password");
    if ((null == password) || ("".compareTo(password) == 0)) {
      String clientDom = user.getAttribute("clientDomainId");
      String clientHost = user.getAttribute("clientHostName");
      String clientIp = user.getAttribute("clientIpAddress");
      String[] info = (AOSLoginInformation.getInstance(rf.getResources())).getPrincipal();
      try {
        if ((null != clientDom) && ("".compareTo(clientDom) != 0)) {
          validateString(info[1], clientDom, rf.getString("manageusers.function.clientDomainId"));
        }

        if ((null != clientHost) && ("".compareTo(clientHost) != 0)) {
          validateString(info[2], clientHost, rf.getString("manageusers.function.clientHostName"));
        }

        if ((null != clientIp) && ("".compareTo(clientIp) != 0)) {
          validateString(info[3], clientIp, rf.getString("manageusers.label.clientIpAddress"));
        }
      } catch (CCLogonException ex) {
        throw (ex);
      }
    }
  }
}
