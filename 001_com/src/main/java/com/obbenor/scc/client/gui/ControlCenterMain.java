/*
 * Starts the desktop client and holds the state the logon screen and main window share. main shows
 * a splash, copies selected settings from a properties file in the config directory into system
 * properties, and parses command-line arguments for a trace flag, file encoding, a host:port[:x]
 * endpoint and a welcome message. It then initializes logging, picks a look and feel, loads any
 * welcome-message file and hands the static instance to the logon screen. Once a user is set,
 * checkIdleTimeout reads timeout minutes and installs a global mouse/key listener. That listener
 * reschedules two timers: one shows a countdown warning dialog, the other logs the session off and
 * exits the JVM.
 */
package com.obbenor.scc.client.gui;

import com.ibm.profiler.task.MeasuredTimerTask;
import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCActivitySetting;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.obbenor.scc.common.util.ssl.CipherSuitesVerifier;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Starting point for the Sterling Control Center Client.
 *  
 * This class creates a space for setting up any general features.
 * Then after logon passes you get the Main Application instance 
 *
 */ 
public final class ControlCenterMain
{   
	/**
	 * Assigned in the static block only after JNLP properties are copied into system properties.
	 */
	private final static Logger logger;
	private static final String HTTPS_CIPHER_SUITES = "https.cipherSuites";
	private static final String NIST_MODE = "com.ibm.jsse2.sp800-131";
	private static final String CONSOLE_PROPERTIES = "consoleEngine.properties";
	public static final String WELCOME_MESSAGE_TXT = "welcomeMessage.txt";
	/**
	 * Creation time in milliseconds of this instance, fixed for its life.
	 */
	private final Long GUIID = System.currentTimeMillis();
	/**
	 * The single shared instance; loadWelcomeMessage writes into it, so it must be assigned before
	 * that call.
	 */
	private static ControlCenterMain main;
	private static ControlCenterMainApp mainApp;
	/**
	 * Set when the first argument is -trace.
	 */
	public static boolean bTrace = false;
    
    private CCUser user;
    private ControlCenterProxy cc = ControlCenterProxy.getInstance();
    public static  TimeZone defaultTimeZone;  
    public String hostName;
    public String portNumber;
    public boolean httpsConn;
    public final static String STERLING_LOGS = "IBMControlCenter";
	private static final String HELP_SET_NAME = "/SterlingControlCenterHelp.hs";
	public  String welcomeMessage;
	private String guiSessionId = null;
	private String protocol = "http"; 
	
	public String getSessionId() {
		return guiSessionId;
	}

    /**
     * Builds the session id as "GUI_" + random UUID + "_" + current millis + "_" + a number from 0
     * to 100000, since Math.round of Math.random()*100000 can reach either end.
     */
    public ControlCenterMain() {  
    	long random = Math.round(Math.random() * 100000);
    	guiSessionId = "GUI_" + UUID.randomUUID().toString() + "_" + System.currentTimeMillis() + "_" + random;
    }
    
	/**
	 * Initialize the key null objects ...setup & display logon
	 * @param args
	 */
    public static void main(String[] args) {

    	String hostName = null;
    	String portNumber = null;
    	boolean httpsConn = false;
    	String tempMsg = null;
    	
    	// The splash is disposed in the finally block, so it closes whether setup succeeds or
    	// fails.
    	JWindow splash = showSplash();
    	System.setProperty("gui", "true");
 
        // Runs before any argument parsing and before Logon is created, so the copied security
        // properties are already in place when the logon screen starts.
        setAdditionalProperties();

    	try {
    		/*
    		 *    Parse any arguments passed to the main method
    		 */
			if ((args != null) && (args.length > 0) && (args[0] != null)) {
				// i can also be advanced inside the body when -E consumes its value. For
				// {"-E","host:1366:s"}, i=0 matches -E, i becomes 1, the tokens give host "host",
				// port "1366" and httpsConn true; the loop then ends at i=2.
				for (int i=0; i<args.length; i++) {
					// Only the first argument is compared with -trace, whatever i is.
					String trace = args[0];
				        String MESSAGE = "-message";
					
					if (trace.equalsIgnoreCase("-trace")) {
						bTrace = true;
					} 
					// The value taken is the text between the first and second '=', so
					// "file.encoding=UTF-8" sets UTF-8.
					if (args[i].startsWith("file.encoding=")) {
						String [] fileEncoding = args[i].split("=");
						System.setProperty("file.encoding", fileEncoding[1]);
					}	

					if (args[i] != null) {
						// The ++i in the condition consumes the next argument, but -E only takes
						// effect when that argument exists, is non-null and does not start with
						// -message. For "-E -message=Hi", i is already 1 when the test fails, so
						// the else-if reads the message from that same argument.
						if ((args[i].equals("-E")) && ( ((++i) < args.length) && 
			                                                        (args[i] != null) && ( !args[i].startsWith(MESSAGE)))) {
							StringTokenizer st = new StringTokenizer(args[i],":");
							if (st.hasMoreTokens()) {
								hostName =st.nextToken();
							} 
							if (st.hasMoreTokens()) {
								portNumber = st.nextToken();
							} 
							if (st.hasMoreTokens()) {
								// nextToken never returns null, so any third token, whatever its
								// text, turns HTTPS on.
								httpsConn =  ((st.nextToken()  !=  null) ? true : false);
							} 
						}   // end if (args[i].equals("-E"))
						// this is to get the welcome message text argument with the '-message' flag
						else if (i < args.length && args[i].startsWith(MESSAGE)) {
							// this assumes that only one welcome message string is passed 
							// from command line and the message string can have several spaces 
							// within it
							try {
								String msg = args[i];
							        // endPos points just past "-message" and the substring skips
							        // one more separator character: "-message=Hello" gives
							        // "Hello". A bare "-message" throws in substring and falls
							        // into the catch.
							        int endPos = msg.indexOf(MESSAGE) + MESSAGE.length();
								tempMsg = msg.substring(endPos+1);
							} catch (Throwable t) {
								logger.warn("Unable to get the welcome message. The  " 
										+ WELCOME_MESSAGE_TXT + "  file located under " 
										+ "conf/security folder may be empty.", t);
								// An unreadable message argument leaves an empty welcome message
								// instead of stopping startup.
								tempMsg = "";
							}
						} // end if (args[i].startsWith(MESSAGE))
					}
				} // end for					
			} // if ((args != null) && (args.length

  			// Runs before LogManager.init, and only creates a directory under the user home when
  			// CONFIG_DIR is unset.
  			createGuiLogDirectory();

		    // Both defaults apply only when the property is absent, so values given with -D on the
		    // command line win; 60000 is in milliseconds.
		    if (System.getProperty("current.time") == null) {
		      System.setProperty("current.time", System.currentTimeMillis() + "");
		    }
		    if(System.getProperty("file.watch.delay") == null) {
		      System.setProperty("file.watch.delay", "60000");
		    }

		    LogManager.init("log4j");
		    Calendar now = Calendar.getInstance();
		      logger.info("******* Log Started " + SimpleDateFormat.getDateTimeInstance().format(now.getTime()) + " *******");
		      

			guiMemory();
			
            // Created only after parsing so the parsed host, port, HTTPS flag and message can be
            // copied into its public fields for the logon screen.
            main = new ControlCenterMain();
            main.hostName = hostName;
            main.portNumber = portNumber;
            main.httpsConn = httpsConn;
            main.welcomeMessage = tempMsg;
            
            
            boolean isWindows = false;

            Toolkit toolkit = Toolkit.getDefaultToolkit();
            // This desktop property may be absent on non-Windows toolkits and come back null,
            // which the check further down allows for.
            Boolean highContrast = (Boolean) toolkit.getDesktopProperty("win.highContrast.on");
        
            
            isWindows = OSTypes.isWinPlatform();
            boolean isWindows2008 = OSTypes.isWindowsServer2008();

	        UIManager.put("Tree.selectionBackground", GUIConstants.PRIMARY3);
	        UIManager.put("Table.selectionBackground", GUIConstants.PRIMARY3);
	        UIManager.put("Table.selectionForeground", GUIConstants.BLACK);
            
			// Branch order matters: the high-contrast check is only reached off Windows.
			// Look-and-feel failures in the two Windows branches are printed and ignored, while
			// failures in the last two branches propagate to the outer catch and end startup with
			// an error dialog.
			if (isWindows && ! isWindows2008) {
	            try{
	                //set the default look and feel to windows
	                UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");   

	            }catch(Throwable e){
	                e.printStackTrace();
	            }
		        
			}
			else if (isWindows2008) {
	            try{
	                //set the default look and feel to windows
	                UIManager.setLookAndFeel("com.jgoodies.looks.windows.WindowsLookAndFeel");
			        // On Server 2008 the tree selection colour is put again after the look and
			        // feel has been set.
			        UIManager.put("Tree.selectionBackground", GUIConstants.PRIMARY3);
	            }catch(Throwable e){
	                e.printStackTrace();
	            }
		        
			} // end if (isWindows2008)
			else if (highContrast != null && highContrast.booleanValue()) {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} // end if (highContrast)
			else {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                
                //If Nimbus LAF library is available use it
                try {
                    // Nimbus replaces the cross-platform look and feel only if installed; any
                    // failure is ignored and the cross-platform one stays.
                    for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                        if ("Nimbus".equals(info.getName())) {
                            UIManager.setLookAndFeel(info.getClassName());
                            break;
                        }
                    }
                } catch (Exception e) {}
			} // end else


    		// load the welcome message text string   
    		loadWelcomeMessage(); 
    		
            // show the logon screen
    		new Logon(main);
    	
    	} catch (Exception e) {
    		// Any setup failure is printed, logged and shown in a "Logon Error" dialog with the
    		// exception message, and main returns without opening the logon screen.
    		e.printStackTrace();
            logger.error(e);
    		JFrame frame = new JFrame();
            String msg =  e.getMessage();
    		CCJOptionPane.showMessageDialog(frame.getContentPane(), msg, msg, "Logon Error", JOptionPane.ERROR_MESSAGE);
    		return;
    	} finally {
    		splash.dispose();
    	}
    }
    
    /**
     * Reads CONFIG_DIR/security/welcomeMessage.txt; with CONFIG_DIR=/opt/conf that is
     * /opt/conf/security/welcomeMessage.txt. Because it runs after argument parsing, file content
     * replaces a -message value. A read failure is logged and keeps the earlier message; fullPath
     * is still null in the log if getCanonicalPath itself failed.
     */
    private static void loadWelcomeMessage() {
    	
    	// load the welcome message txt file, if any. When present it
    	// replaces any text passed on the command line using -message
    	if (System.getProperty("CONFIG_DIR") != null){
    		String confFolder = System.getProperty("CONFIG_DIR");
    		String welcomeFile = confFolder + File.separator + "security" + File.separator + WELCOME_MESSAGE_TXT;
    		File file = new File(welcomeFile );
    		if(file.exists()){
    			String fullPath = null;
    			try {
    				fullPath = file.getCanonicalPath();
    				main.welcomeMessage = FileUtil.readFile(file).toString();
    			} catch (Throwable e) {
    				logger.warn("Unable to read welcome message file : " 
    						+ fullPath + ". Error Msg =" + e.getMessage());
    				logger.warn(e);
    			}
    		}
    	}
    	
    }
    
    /**
     * Figures are integer-divided to KB: a total of 268435456 bytes logs as 262144 KB. Used memory
     * is total minus free at the moment of the call.
     */
    public static void  guiMemory(){  
    	StringBuffer temp = new StringBuffer();
    	Runtime runtime = Runtime.getRuntime();
    	long total = runtime.totalMemory();
    	long free  = runtime.freeMemory();
    	long used = total - free;
    	temp.append(Constants.LINE_SEP + "--------GUI Java Heap Memory Details------------ ");
    	temp.append(Constants.LINE_SEP + "Total Memory = " + total/1024 + " KB ");
    	temp.append(Constants.LINE_SEP + "Free  Memory = " + free /1024 + " KB ");
    	temp.append(Constants.LINE_SEP + "Used  Memory = " + used /1024 + " KB ");
    	temp.append(Constants.LINE_SEP + "---------------------------------------------- ");
        logger.info (temp.toString());
    }
    public static ControlCenterMain getMain() {
        return main;
    }
    public  static  void setMain( ControlCenterMain  ccMain){
          main = ccMain;
      }
    public void setUser(CCUser user) {
        this.user = user;
    }
    
    public ControlCenterProxy getCc() {
        return cc;
    }

    public CCUser getUser() {
        return user;
    }
    
    /**
     * Returns the static window as a JFrame; the refresh methods below cast it back to
     * ControlCenterMainApp.
     */
    public static JFrame getMainApp() {
        return mainApp;
    }

    public void setCc(ControlCenterProxy cc) {
		this.cc = cc;
	}    
    /**
     * An instance method that writes the static field, so it affects every caller of getMainApp.
     */
    public void setMainApp(ControlCenterMainApp mainApp) {
		ControlCenterMain.mainApp = mainApp;
	}
	/**
	 * Ignores helpId and the event and opens the web help directly.
	 */
	public void displayHelp(String helpId, ActionEvent e)
    {
				ControlCenterMainApp.displayWebHelp();
    }
	/**
	 * Also ignores its arguments, including addWindowListener.
	 */
	public void displayHelp(String helpId, ActionEvent e, boolean addWindowListener)
	{
				ControlCenterMainApp.displayWebHelp();
	}
	/**
	 * With stripOffHelpId, "menu.file" becomes "menu", "a^b" becomes "a.b", and "a.b^c" becomes
	 * "a.b.c" because a caret takes priority. Without it, "a.b" becomes "a_b". The id is only
	 * printed when the helpId system property is set; web help opens whatever the id.
	 */
	public void displayHelp(String helpId, ActionEvent e, boolean addWindowListener, boolean stripOffHelpId)
    {
        try
        {
        	if (stripOffHelpId){
               	int index = helpId.indexOf(".");
               	int caretIndex = helpId.indexOf("^");
               	//if there is a "." put the part before it to strip the mnemonic
               	if (index != -1 && caretIndex == -1) 
              		helpId = helpId.substring(0,index);
               	//if there is a "^" change the "^" to "."
               	else if (caretIndex != -1)
               		helpId = helpId.replace('^', '.'); 
        	}else{
               	helpId = helpId.replace('.', '_');
        	}
            if(null != System.getProperty("helpId"))
            {
                System.out.println("Help button ID = " + helpId);
            }
            ControlCenterMainApp.displayWebHelp();
            // Help has already opened before this cast, so an event whose source is not a JButton
            // still shows help and then logs a ClassCastException.
            Container parentWindow = ((JButton)e.getSource()).getTopLevelAncestor();
           	// When asked, closing the button's top-level window disposes it.
           	if ( parentWindow instanceof Window && addWindowListener)
           	{
           		((Window)parentWindow).addWindowListener(new WindowAdapter() {
           			
					@Override
					public void windowClosed(WindowEvent e) {
				
					}

					@Override
					public void windowClosing(WindowEvent e) {
						((Window)e.getSource()).dispose();
					}
           		});
           	}
						
        }
        catch(Exception ex)
        {
            // Logs the triggering ActionEvent first, then the caught exception.
            logger.error("Unable to get help.  e=" + e);
            logger.error(ex);
        }
    }

    /**
     * Centres the splash: on a 1920x1080 screen a 600x400 window goes to (660, 340).
     */
    public final static JWindow showSplash() {
        JWindow window = new JWindow();
        window.setContentPane(getSplashPanel());
        window.pack();

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (dim.width / 2) - (window.getWidth() / 2);
        int y = (dim.height / 2) - (window.getHeight() / 2);

        window.setLocation(x, y);
 
        window.setVisible(true);

        return window;
    }

    public final static JPanel getSplashPanel() {
        ImageLoader im = ImageLoader.getInstance();

        JPanel topPanel = new JPanel(new BorderLayout());
        Border raisedBevel = BorderFactory.createRaisedBevelBorder();
        Border loweredBevel = BorderFactory.createLoweredBevelBorder();
        topPanel.setBorder(BorderFactory.createCompoundBorder(raisedBevel, loweredBevel));
        topPanel.setBackground(GUIConstants.STERLING_THEME);
		JLabel cccLabel = null;

        Random rand = new Random();
        // Both branches load the same image, so the random choice does not change what is shown.
        if (rand.nextInt(2) == 0) {
        	cccLabel = new JLabel(im.getImageIcon("control_center_splash2.png"));
        } else {
        	cccLabel = new JLabel(im.getImageIcon("control_center_splash2.png"));
        }
        topPanel.add(cccLabel, BorderLayout.CENTER);

        return topPanel;
    }
    /*
     *  create a directory to store logs from client
     * 
     */
    public static boolean createGuiLogDirectory(){

    	boolean success = false;
    	try {
	    	if (System.getProperty("CONFIG_DIR") == null ){
	    		File file = new File(System.getProperty("user.home") + FileUtil.FILE_SEPARATOR + STERLING_LOGS );
		    	if(!file.exists()){
			    	file.mkdir();
		    	}
		    	success = true;
	    	}
    	}catch(Exception e){
        				e.printStackTrace();
    	}

    	return success;
    }

    public Long  getGUIID(){
    	return GUIID;
    }

	public void  stopAutoRefresh() {
		((ControlCenterMainApp) getMainApp()).stopAutoRefresh();
	}
	
	public void  startAutoRefresh() {
		((ControlCenterMainApp) getMainApp()).startAutoRefresh();
	}
	
	public void  doManualRefresh() {
		((ControlCenterMainApp) getMainApp()).doManualRefresh();
	}
	
	public void  startAutoRefreshSystemSetting() {
		// Of the refresh methods here, only this one checks for a missing main window, so it can
		// be called before the window is registered.
		if (((ControlCenterMainApp) getMainApp()) != null) {
			((ControlCenterMainApp) getMainApp()).startAutoRefreshSystemSetting();
		}
	}
	
	// variables to support console UI idle time out
	private int timeoutMinutes = 0;
	/**
	 * Minutes before the timeout at which the warning dialog appears; also sets the countdown
	 * length.
	 */
	private int timeoutWarningMinutes = 0;

	/**
	 * java.util.Timer cannot schedule again after cancel, so the listener replaces this and
	 * warningTimer on each input event.
	 */
	private Timer idleTimer = new Timer();
	/**
	 * Delay in milliseconds before the warning dialog; warningTolerance is the delay before
	 * logoff.
	 */
	private long idleTolerance = 0;
	
	private IdleTimeoutTask idleTimeoutTask = new IdleTimeoutTask();

	private Timer warningTimer = new Timer();
	private long warningTolerance = 0;
	
	/**
	 * Starts with null user and session ids; checkIdleTimeout fills them in so later replacements
	 * can copy them.
	 */
	private WarningTimeoutTask warningTimeoutTask = new WarningTimeoutTask(null, null);
	
	/**
	 * Shared by the AWT listener, the warning dialog and its OK button to decide whether input
	 * should reset the timers.
	 */
	private boolean timeoutWarningDialogVisable = false;
	private boolean okClickOnWarningDialog = false;
	
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	// for consoleTimeout refresh time 
	final CCActivitySetting as = CCActivitySetting.getCCActivitySetting();

	static {
		// Runs before the logger is created, so JNLP-supplied properties are system properties
		// first.
		JREUtil.covertJNLPPropesToSystemProps();
		logger = Logger.Factory.getLogger(ControlCenterMain.class);
	}
	
	/**
	 * Needs user to be set, since it reads the user id and role. Each call adds another AWT
	 * listener.
	 */
	public  void checkIdleTimeout() {
		
		ResourcesFactory.getInstance();
		
		// Seeds the first task with the user and session ids; the listener carries these over when
		// it builds replacement tasks.
		if (warningTimeoutTask.getUserId() == null) {
	        	warningTimeoutTask.setUserId(user.getUserId());
	        	warningTimeoutTask.setSessionId(guiSessionId);			
		}
		refreshConsoleIdleTimeoutMinutes();
			
		// every mouse or key event dispatched by this toolkit
		// restarts the idle and warning timers
		Toolkit.getDefaultToolkit().addAWTEventListener(
				new AWTEventListener() {
					@Override
					public void eventDispatched(AWTEvent event) {
						// ignore events while the warning dialog is shown and ok has not been clicked
						if ((timeoutWarningDialogVisable) && ( !okClickOnWarningDialog ) ) {
							return;
						}
						synchronized (idleTimer) {
							// clean up timer if dialog warning and timers are still active
							if (idleTimeoutTask.warningDialog != null) {
								idleTimeoutTask.warningDialog.dispose();
								timeoutWarningDialogVisable = false;
								okClickOnWarningDialog = false;
							}
							if (idleTimeoutTask.warningDialogCountdownTimer != null) {
								idleTimeoutTask.warningDialogCountdownTimer.stop();
							} 
							// cancel both timers
							idleTimeoutTask.cancel();
							String userId = warningTimeoutTask.getUserId();
							String guiSessionId = warningTimeoutTask.getGuiSessionId();
							warningTimeoutTask.cancel();
							idleTimer.cancel();
							warningTimer.cancel();
							// if timeout minutes is something other than 0 then ok to start timers
							if ( timeoutMinutes > 0 ) {
								idleTimer = new Timer();
								warningTimer = new Timer();
								idleTimeoutTask = new IdleTimeoutTask();
								warningTimeoutTask = new WarningTimeoutTask(userId, guiSessionId);
								idleTimer.schedule(idleTimeoutTask, idleTolerance);
								warningTimer.schedule(warningTimeoutTask, warningTolerance);
							}
						}
					}
				}, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        
        // set up time outs after login
		if ( timeoutMinutes > 0 ) {
			idleTimeoutTask = new IdleTimeoutTask();
			warningTimeoutTask = new WarningTimeoutTask(user.getUserId(), guiSessionId);
			idleTimer.schedule(idleTimeoutTask, idleTolerance);
			warningTimer.schedule(warningTimeoutTask, warningTolerance);
		}

	}

	/**
	 * Shows the warning dialog and counts down. Its strings are fixed at construction from
	 * timeoutWarningMinutes. With 2 minutes, initialTime is 120000 and the text shows 2 min 0 s;
	 * after 61 ticks count is 61000 and it shows 0 min 59 s.
	 */
	class IdleTimeoutTask extends MeasuredTimerTask {
		private int count=0;
		private int initialTime = timeoutWarningMinutes*1000*60;
		private String remainingMinutes = String.format("%d", TimeUnit.MILLISECONDS.toMinutes(initialTime - count));
		private String remainingSeconds =  String.format("%d",
			    TimeUnit.MILLISECONDS.toSeconds(initialTime - count) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(initialTime - count))
			);
		private String msg = new ClientMessage("msg.consoleTimeoutWarning", remainingMinutes, remainingSeconds).getMessage();
		private CCJOptionPane pane = CCJOptionPane.getNarrowOptionPane(75);
		private JDialog warningDialog = null;
		private javax.swing.Timer warningDialogCountdownTimer = null;
	    public IdleTimeoutTask() {
	    }
	    /**
	     * Runs on the idle timer's thread. It builds the dialog and starts a one-second Swing
	     * timer that the AWT listener stops on reset.
	     */
	    public void runMeasured() {
			ResourcesFactory rf = ResourcesFactory.getInstance();
			JButton ok = new JButton(rf.getString("dialog.bttnlabel.ok"));
			Object[] options = {ok};
			ok.addActionListener( new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// indicate that on warning dialog the ok is clicked
					okClickOnWarningDialog = true;
				}
			});
			pane.setOptions(options);
			pane.setMessageType(JOptionPane.WARNING_MESSAGE);
			pane.setMessage(msg);
			// update the remaining time shown in the dialog every second
			warningDialogCountdownTimer = new javax.swing.Timer(1000, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Stops changing the text at zero but keeps firing until the listener stops
					// the timer.
					if (count < initialTime) {
						count = count + 1000;
						remainingMinutes = String.format("%d", TimeUnit.MILLISECONDS.toMinutes(initialTime - count));
						remainingSeconds =  String.format("%d",
							    TimeUnit.MILLISECONDS.toSeconds(initialTime - count) - 
							    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(initialTime - count))
							);
						msg =  new ClientMessage("msg.consoleTimeoutWarning", remainingMinutes, remainingSeconds).getMessage();    			
						pane.setMessage(msg);
					}
				}
			});
			warningDialog = pane.createDialog(null, rf.getString("consoleTimeout.warningDialogTitle"));
			// The close button does nothing, so only OK followed by input, or the logoff timer,
			// ends the warning.
			warningDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
			warningDialogCountdownTimer.start();
			// Set before showing the dialog so that input arriving meanwhile is already ignored.
			timeoutWarningDialogVisable = true;
			warningDialog.setVisible(true);
    	}
	}
	// will log off
	class WarningTimeoutTask extends MeasuredTimerTask {
		String userid = null;
		String sessionId = null;
		public WarningTimeoutTask(String user, String guiSessionId) {
			userid = user;
			sessionId = guiSessionId;
		}
		public String getUserId() {
			return userid;
		}
		public void setUserId(String userId) {
			userid = userId;
		}
		public String getGuiSessionId() {
			return sessionId;
		}
		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}
		public void runMeasured() {
			 try {
				logger.info("Client Session ended because of " 
						+ timeoutMinutes + " minutes of inactivity ");
				
				ControlCenterProxy cc = ControlCenterProxy.getInstance();

				// The login count is updated only when both ids are known; otherwise a warning is
				// logged and logoff still proceeds.
				if ((userid != null) && (sessionId != null)) {
					logger.info("Invalidating Client Session id " + sessionId 
							+ " due to inactivity for user " + userid );
					// mark the client session as logged off
					ControlCenterProxy.getAgent().updateLoginUserNumber(userid, sessionId, false);						
				}
				else {
					logger.warn("Cannot invalidate Client Session id " + sessionId 
							+ " due to inactivity for user " + userid + " since user Id or session Id is null" );
				}
				// Exceptions from the proxy calls are swallowed, so the JVM exits with -1 in every
				// case.
				cc.logoffWithUser();		 
			 } catch (Exception e) {
			 }
			 	System.exit(-1);
		}
	}

	/**
	 * Resets both values to 0, so only roles that can manage or view consoleTimeout get a timeout.
	 * A null, "default" or "consoleTimeout" profile setting uses the shared activity-setting
	 * intervals; any other value uses the user's own. Unparsable numbers become 0. Timeout 30 with
	 * warning 5 gives a dialog at 25 minutes (1500000 ms) and logoff at 30 (1800000 ms).
	 */
	public void refreshConsoleIdleTimeoutMinutes() {
		timeoutMinutes = 0;
		timeoutWarningMinutes = 0;
		CCRole role = user.getRole();
		// if cannot do anything then time out minutes are both 0 
		if (  role.canManage("consoleTimeout")||role.canView("consoleTimeout")) {
			// first refresh activity setting data
			CCActivitySetting.getCCActivitySetting(); 
			// Refreshes the shared setting so the attributes read below reflect current values.
			CCActivitySetting.refreshCCActivitySetting();
			String toMinutes = "";
			String toMinutesNotification = "";
			// now get the minutes setting							
			Object ctsetting  = null;
			ctsetting = rf.getUserProfileString("consoleTimeout");
			if (ctsetting == null || ctsetting.toString().equals("default") || ctsetting.toString().equals("consoleTimeout")) {
				toMinutes = as.getAttribute("consoleTimeoutInterval");
				toMinutesNotification = as.getAttribute("consoleTimeoutNotificationInterval");
			} else {
				toMinutes = rf.getUserProfileString("ctothervalue");
				toMinutesNotification = rf.getUserProfileString("ctnotificationothervalue");
			}
					
			try {
				if (toMinutes != null) {
					timeoutMinutes = Integer.parseInt(toMinutes);
				}
			}
			catch (NumberFormatException e) {
				timeoutMinutes = 0;
			}
			try {
				if (toMinutesNotification != null) {
					timeoutWarningMinutes = Integer.parseInt(toMinutesNotification);
				}
			}
			catch (NumberFormatException e) {
				timeoutWarningMinutes = 0;
			}
		} 
		// With a zero or negative timeout the tolerances keep their earlier values, but nothing is
		// scheduled because the scheduling sites check timeoutMinutes.
		if ( ! (timeoutMinutes <= 0) ) {
			// convert minutes to milliseconds
			idleTolerance = (timeoutMinutes - timeoutWarningMinutes) * 60 * 1000;
			warningTolerance = timeoutMinutes * 60 * 1000;
		}				
	}
	
	/**
	 * Reads CONFIG_DIR/consoleEngine.properties and copies only selected security keys into system
	 * properties. Nothing happens without CONFIG_DIR, but when it is set the two logged values are
	 * reported even if the file is missing.
	 */
	public static void setAdditionalProperties() {
		String propFileName = CONSOLE_PROPERTIES;

		if (System.getProperty("CONFIG_DIR") != null) {
			
	    	String confFolder = System.getProperty("CONFIG_DIR");

	    	String propertiesFileName = confFolder + File.separator + propFileName;
	    	File propsFile =  new File(propertiesFileName);
	    	 
	    	if(propsFile.exists()){
	    		Properties props = FileUtil.getProperties(propertiesFileName); 	
	                    if (props != null) {
	    			Set<String> names = props.stringPropertyNames();
	    			Iterator<String> it = names.iterator();
	    			String propName=null;
	    			String propValue = null;
	    			// The loop acts only on the cipher suites key; other names are passed over.
	    			while (it.hasNext()) {
	    				propName = it.next();
		    				if (HTTPS_CIPHER_SUITES.equals(propName)) {
	    					propValue = props.getProperty(HTTPS_CIPHER_SUITES);
	    					if (propValue != null && propValue.length() > 0) {
                                                    // Only suites that pass validation are kept, and an
                                                    // empty result leaves the system property unchanged.
                                                    String validCiphers = CipherSuitesVerifier.validateCiphers(propValue);
                                                    logger.info("Valid Cipher Suite(s): " + validCiphers);
                                                    if (!validCiphers.equals(""))
                                                    	System.setProperty(HTTPS_CIPHER_SUITES, validCiphers);
	    					}	
                                            }	                                     
                                            }
                                        
                                        // The override-protocol key takes priority: when present,
                                        // the compliance-mode key is ignored even if it is also
                                        // set.
                                        if (props.containsKey("com.ibm.jsse2.overrideDefaultProtocol")) {
                                            String property = props.getProperty("com.ibm.jsse2.overrideDefaultProtocol");
                                            if (property != null && property.length() > 0) {
                                                System.setProperty("com.ibm.jsse2.overrideDefaultProtocol", property);
                                            }
                                        } else if (!props.containsKey("WEBSERVER_SECURE_PROTOCOL") 
                                                    && props.containsKey(NIST_MODE)) {
						    /*
                                             * NIST 800-131A mode: only "transition" or "strict" are
                                             * passed on as system property.
						    */
                                            
                                            String property =props.getProperty(NIST_MODE);
                                            // Only "transition" or "strict" are copied; any other
                                            // value leaves the property unset.
                                            if (property != null
                                                    && (property.equals("transition") || property.equals("strict"))) {
                                                System.setProperty(NIST_MODE, property);
                                            }                                                
                                        } 
	    			
	    		}// if (props != null)
	    	}// if(propsFile.exists())
                // Logs an empty string when the property is unset.
                logger.info(NIST_MODE +  " : " +(System.getProperty(NIST_MODE, "") ) );
                logger.info("com.ibm.jsse2.overrideDefaultProtocol : " +( System.getProperty("com.ibm.jsse2.overrideDefaultProtocol", "") ) );
                
		}// if (System.getProperty("CONFIG_DIR") != null)
	}

	/**
	 * Defaults to "http"; this class only stores and returns it.
	 */
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
    
    
}
