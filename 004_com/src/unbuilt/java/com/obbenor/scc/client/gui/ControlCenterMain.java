package com.obbenor.scc.client.gui;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.client.common.constants.GUIConstants;
import com.obbenor.scc.client.gui.laf.ControlCenterLF;
import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ImageLoader;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.Constants;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.border.Border;

/**
 * Entry point of the desktop client. Keeps the one running instance and the main application
 * window in static fields so other screens can reach them.
 */
public final class ControlCenterMain {
	private final static Logger logger = Logger.Factory.getLogger(ControlCenterMain.class);

	/**
	 * Set when the instance is built and later returned by getGUIID.
	 */
	private final Long GUIID = System.currentTimeMillis();
	private static ControlCenterMain main;
	private static ControlCenterMainApp mainApp;
	public static boolean bTrace = false;
	
	private CCUser user;
	private final ControlCenterLF lf;
	private ControlCenterProxy cc;
	public static TimeZone defaultTimeZone;
	public String hostName;
	public String portNumber;
	public boolean httpsConn;
	public final static String STERLING_LOGS = "SterlingControlCenter";
	/**
	 * Help set name for SCC
	 */
	private final static String HELP_SET_NAME = "/SterlingControlCenterHelp.hs";
	
	//To display welcome message on login
	public String welcomeMessage;
	
	public ControlCenterMain() {
		cc = ControlCenterProxy.getInstance();		
		lf = new ControlCenterLF();
	}

	/**
	 * Arguments: "-E host:port[:x]" sets the connection and "-message<c><text>" sets the welcome
	 * text. "-trace" is checked only against the first argument, ignoring case.
	 */
	public static void main(String[] args) {
		String hostName = null;
		String portNumber = null;
		boolean httpsConn = false;
		String tempMsg = null;
		// The following supports displaying a splash screen during startup
		JWindow splash = showSplash();
		System.setProperty("gui", "true");
		
		try {
			if((args != null) && (args.length > 0) && (args[0] != null)) {
				for (int i = 0; i < args.length; i++) {
					String s = args[0];
					String MESSAGE = "-message";
					if(s.equalsIgnoreCase("-trace"))
						bTrace = true;
					if (args[i] != null) {
						// When the value after -E starts with -message, it is not read as a host.
						// It falls through to the -message check below with i already advanced.
						if(args[i].equals("-E") && (i + 1 < args.length)) {	
							i++;
							if ((args[i] != null) && !( args[i].startsWith(MESSAGE))) {
								StringTokenizer st = new StringTokenizer(args[i], ":");
								if(st.hasMoreTokens()){
									hostName = st.nextToken();	
								}
								if(st.hasMoreTokens()) {
									portNumber = st.nextToken();
								}
								if(st.hasMoreTokens()){
									// Any third token turns HTTPS on, whatever its text.
									httpsConn = st.nextToken() == null ? false : true;;
								}
								continue;
							}
						}//End of -E
						if(args[i].startsWith(MESSAGE)){
							try {
								//To display welcome message on login								
									String msg = args[i];
									// The text starts one character after "-message", so
									// "-message=Hello" gives "Hello". A bare "-message" throws
									// here and leaves an empty message.
									int endPos = msg.indexOf(MESSAGE)+MESSAGE.length();
									tempMsg = msg.substring(endPos+1);
							} catch (Throwable t){
								logger.warn("Unable to get the welcome message. The "+
										" welcomeMessage.txt  file located under conf/security folder may be empty.",t);
								tempMsg = "";
							}
						}//End of message	
					}//End of Args check
				}
			}
			// Runs before LogManager.init so the log directory exists when logging starts.
			createGuiLogDirectory();
			System.setProperty("current.time", System.currentTimeMillis() + "");
			// 60000 ms is one minute. Both properties are set before LogManager.init.
			System.setProperty("file.watch.delay", "60000");
			LogManager.init("log4j");
			Calendar now = Calendar.getInstance();
			logger.info ("******* Log Started " + SimpleDateFormat.getDateTimeInstance().format (now.getTime()) + " *******");
			
			guiMemory();
			
			// main must be assigned before loadWelcomeMessage, which writes into
			// main.welcomeMessage.
			main = new ControlCenterMain();		
			main.hostName = hostName;
			main.portNumber = portNumber;
			main.httpsConn = httpsConn;
			main.welcomeMessage = tempMsg;
			main.getLf().setJavaLF();
			
			// A welcome file, if present, replaces any text given with -message.
			loadWelcomeMessage();
			 new Logon(main);
		} catch (Exception ex) {
			ex.printStackTrace();
			logger.error(ex);
			
			JFrame frame = new JFrame();
			String msg = ex.getMessage();
			CCJOptionPane.showMessageDialog(
					frame.getContentPane(),
					msg,
					msg, 
					"Logon Error",
					JOptionPane.ERROR_MESSAGE);
			return;
		} finally {
			// Runs on every path, including the early return after an error dialog.
			splash.dispose();
		}
    
	}

	/**
	 * Reads CONFIG_DIR/security/welcomeMessage.txt, only when CONFIG_DIR is set and the file
	 * exists. On a read failure the earlier message is kept and the error is logged.
	 */
	private static void loadWelcomeMessage() {
		//If welcome message present in file system then override the older one
		if (System.getProperty("CONFIG_DIR") != null){
			String confFolder = System.getProperty("CONFIG_DIR");
        	String welcomeFile = confFolder + File.separator+ "security" + File.separator+ "welcomeMessage.txt";
			File file = new File(welcomeFile);
			if (file.exists()) {
				// Declared outside the try so the warning can show it. It stays null if
				// getCanonicalPath itself fails.
				String fullPath = null;
				try {
				fullPath = file.getCanonicalPath();
				main.welcomeMessage = FileUtil.readFile(file).toString();
				}catch (Throwable e) {					
					logger.warn("Unable to read welcome message file : " +fullPath+". Error Msg =" + e.getMessage());
					logger.warn(e);
				}			
			}
		}//END: If Loading from file system is available
	}

	/**
	* Logs the GUI memory utilization details.
	*/
	public static void guiMemory() {
		
		// Figures come from totalMemory, the heap currently reserved, not the maximum. Division by
		// 1024 truncates, so 1536 bytes shows as 1 KB.
		StringBuffer temp = new StringBuffer();
	    Runtime runtime = Runtime.getRuntime();
		long total, free, used;
		total = runtime.totalMemory();
		free = runtime.freeMemory();
		used = total - free;
		temp.append(Constants.LINE_SEP+"--------GUI Java Heap Memory Details------------ ");
		temp.append(Constants.LINE_SEP+"Total Memory = "+(total/1024)+" KB ");
		temp.append(Constants.LINE_SEP+"Free  Memory = "+(free/1024)+" KB ");
		temp.append(Constants.LINE_SEP+"Used  Memory = "+(used/1024)+" KB ");		
		temp.append(Constants.LINE_SEP+"---------------------------------------------- ");
	    logger.info(temp.toString());
	
	}
	
	public static ControlCenterMain getMain() {
		return main;
	}

	public static void setMain(ControlCenterMain ccMain) {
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

	public static JFrame getMainApp() {
		return mainApp;
	}

	public ControlCenterLF getLf() {
		return lf;
	}

	public void setCc(ControlCenterProxy cc) {
		this.cc = cc;
	}
	
	/**
	 * Instance method, but it sets the static field shared by every instance.
	 */
	public void setMainApp(ControlCenterMainApp mainApp) {
		ControlCenterMain.mainApp = mainApp;
	}
	
	/**
	 * Displays the web help.
	 */
	public void displayHelp(String helpId, ActionEvent e) {
		// Both arguments are ignored; the same web help opens for any id.
		ControlCenterMainApp.displayWebHelp();
	}


	/**
	 * Displays the web help.
	 * 
	 * @param helpId a String indicating the help id.
	 * @param e a reference to an ActionEvent.
	 * @param addWindowListener a boolean that indicates whether a WindowListener should
	 *  be added to the leader window of the subcomponent that generated the ActionEvent.
	 */
	public void displayHelp(String helpId, ActionEvent e, boolean addWindowListener) {
		ControlCenterMainApp.displayWebHelp();
	}


	/**
	 * This method converts the help id for the specific dialog button id.<br>
	 * 
	 * 	ServiceGroupDefinition.Add.button becomes ServiceGroupDefinition_Add_button<br>
	 * 	ServiceGroup^Properties.Add.button becomes ServiceGroup.Properties_Add_button<br>
	 * 
	 * <b>NOTE:</b><br>
	 * The help id still has to be shortened by the help file compiler to be accepted.<br>
	 * 
	 * @param helpId a String indicating the help id.
	 * @param e a reference to an ActionEvent.
	 * @param addWindowListener a boolean that indicates whether a WindowListener should
	 * be added to the leader window of the subcomponent that generated the ActionEvent.
	 * @param stripOffHelpId a boolean that indicates whether the id should be 
	 * truncated or not.
	 */
	public void displayHelp(String helpId, ActionEvent e, boolean addWindowListener,
		boolean stripOffHelpId) {
		
		try {

			if (stripOffHelpId) {

				// With stripping on, "A.Add.button" becomes "A". "B^C.Add.button" becomes
				// "B.C.Add.button", since a caret disables the truncation.
				int index = helpId.indexOf(".");
				int caretIndex = helpId.indexOf("^");

				// If an id contains a period
				if ((index != -1) && (caretIndex == -1)) {
					// Truncate the id.
					helpId = helpId.substring(0, index);
				}
				// if we find the ^, we'll replace it with a period
				else if (caretIndex != -1) {					
					helpId = helpId.replace('^', '.');
				}
			} else {
				// replace periods with _
				helpId = helpId.replace('.', '_');
			}

			// Prints only when the helpId system property is set, to any value.
			if(null != System.getProperty("helpId"))
				System.out.println ("Help button ID = " + helpId);

			ControlCenterMainApp.displayWebHelp();

			// If the user pressed the help button in a frame or dialog.
			Container parentWindow = ((JButton) e.getSource()).getTopLevelAncestor();
			
			// A button not yet placed in a window has no top-level ancestor, so nothing is added.
			// A null helpId or a non-JButton source ends in the catch below.
			if (parentWindow instanceof Window) {
				if (addWindowListener) {

					// A leader window uses a WindowListener to close the dialog window when
					// the window is closing.  All windows close on windowClosing.
					((Window) parentWindow).addWindowListener
							(
									new WindowAdapter() 
									{
										/**
										 * Invoked when the Window is set to be no longer visible.
										 */
										public void windowClosed(final WindowEvent e) {
										}

										/**
										 * Invoked when the user attempts to close the Window
										 * from the Window's system menu.
										 */
										public void windowClosing(final WindowEvent e) {
											((Window) e.getSource()).dispose();
										}
									}
								);
				}

			}
			
		} catch (Exception ex) {
			logger.error("Unable to get help.  e=" + e);
			logger.error(ex);
		}

	}
	
	/**
	 * This method shows the startup SplashScreen for the PSC GUI.
	 * 
	 * @return JWindow
	 */
	public static final JWindow showSplash() {
		// Centred on screen: a 600 px wide window on a 1920 px screen gets x = 660.
		JWindow window = new JWindow();
		window.setContentPane(getSplashPanel());
		window.pack();
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int x = dim.width/2 - window.getWidth()/2;
		int y = dim.height/2 - window.getHeight()/2;
		window.setLocation(x,y);
		window.setVisible(true);
		
		return window;
	}
 	
 	public final static JPanel getSplashPanel() {
 		ImageLoader im = ImageLoader.getInstance();
 		// Create a panel to hold all the loading information 
 		JPanel topPanel = new JPanel(new BorderLayout());
 		
 		// Raised bevel outside, lowered bevel inside.
 		Border raisedBevel = BorderFactory.createRaisedBevelBorder();
 		Border loweredBevel = BorderFactory.createLoweredBevelBorder();
 		topPanel.setBorder(
 				BorderFactory.createCompoundBorder(raisedBevel, loweredBevel));
 		topPanel.setBackground(GUIConstants.STERLING_THEME);
 		
 		JLabel cccLabel = null;
 		Random rand = new Random();
 		if(rand.nextInt(2) == 0){
 			cccLabel = new JLabel((im.getImageIcon("control_center_splash2.png")));
 		}else {
 			cccLabel = new JLabel(im.getImageIcon("control_center_splash2.png"));
 		}
 		topPanel.add(cccLabel, BorderLayout.CENTER);
 		return topPanel;
 		
 	 }

 	  /**
 	   * Returns false whenever CONFIG_DIR is set. Otherwise returns true whatever mkdir reports.
 	   * mkdir creates only the last directory level under user.home.
 	   */
 	  public static boolean createGuiLogDirectory() {
 		 boolean success = false;
 		 try 
 		 {
 			if(System.getProperty("CONFIG_DIR") == null) {
 				File file = new File(System.getProperty("user.home") +
 						FileUtil.FILE_SEPARATOR+STERLING_LOGS);
 				if (!file.exists()) {
 					file.mkdir();
 				}
 				success = true;
 			}				 			 
  		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		return success;	

 	  }
		public Long getGUIID() {
			return GUIID;
		}
		/**
		 * These refresh calls need setMainApp to have been called first.
		 */
		public void stopAutoRefresh() {
			((ControlCenterMainApp) getMainApp()).stopAutoRefresh();
		}
		public void startAutoRefresh() {
			((ControlCenterMainApp) getMainApp()).startAutoRefresh();
		}
		public void doManualRefresh() {
			((ControlCenterMainApp) getMainApp()).doManualRefresh();			
		}
		public void startAutoRefreshSystemSetting() {
			// Unlike the refresh methods above, this tolerates the main window not being set yet.
			if (getMainApp()!=null) {
				((ControlCenterMainApp) getMainApp()).startAutoRefreshSystemSetting();
				}
	 	}
		public int getAutoRefreshInterval() {
			return ((ControlCenterMainApp) getMainApp()).getAutoRefreshInterval();
		}
}
