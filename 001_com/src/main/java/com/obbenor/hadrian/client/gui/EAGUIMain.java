/*
 * Starts the client GUI and provides its help display and server connection checking. main sets
 * client system properties, loads the user profile and security properties, and on Unix-like
 * systems routes console output through a filtering stream. It then parses the -E host:port[:flag]
 * argument, applies defaults and the look and feel, loads the help set and opens the logon screen.
 * The single EAGUIMain instance kept in main is shared with Logon, the GUI help factory and the
 * connection monitor. startConnectionMonitor runs one background thread that queries the server
 * every five minutes and, on failure, shows an error and reopens the logon screen.
 */
package com.obbenor.hadrian.client.gui;

import com.obbenor.component.common.gui.util.GUIHelpFactory;
import com.obbenor.component.common.gui.util.IGUIHelp;
import com.obbenor.component.common.gui.util.ResourcesFactory;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.hadrian.client.gui.laf.GUILaF;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.common.i18n.ApplicationMessages;
import com.obbenor.hadrian.common.io.ConsoleOutputSwallow;
import com.obbenor.security.provider.SecurityProperties;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import oracle.help.CSHManager;
import oracle.help.Help;
import oracle.help.library.helpset.HelpSet;

public class EAGUIMain implements IGUIHelp {
	
	private static final Logger logger = Logger.Factory.getLogger(EAGUIMain.class);
    /**
     * Set once by main and returned by getMain; the static methods here, including
     * displayLogonScreen and startConnectionMonitor, dereference it, so main must run first.
     */
    private static EAGUIMain main;
    public String hostName;
    public String portNumber;
    public boolean httpsConn;
    
    public HelpSet mainOracleHS;
    public CSHManager helpManager;
    
    /**
     * Static, though setMainApp assigns it through an instance; the connection-lost dialog uses it
     * as its parent, so that dialog has a null parent until it is set.
     */
    public static EAGUIMainApp mainApp;
    private static ResourcesFactory rf ;

    /**
     * Pause between connection checks: 300000 ms is five minutes.
     */
    private static int DEFAULT_CONNECTION_MONITOR_SLEEP_TIME = 300000; // # of milliseconds
    //Get the orginal System.out
    private static PrintStream origOut = System.out;
	private static String productEaNameLong = ApplicationMessages.getString("app.prop.product.ea.name.long");
    /**
     * Holds the one monitor thread; startConnectionMonitor creates it only while it is null, and
     * the window listener in displayHelp cancels it.
     */
    private static ConnectionMonitorWorker cmw = null;

    public static void main(String args[]) {
        System.setProperty("hadrian.client", "true");
        System.setProperty("hadrian.gui", "true");
        
        rf = ResourcesFactory.getInstance();
        String userName = System.getProperty("user.name");
        // The profile name is built from the OS login, e.g. user admin loads EA_admin.profile.
        rf.loadUserProfile("EA_"+userName+".profile");

        // Initialize the security properties
        SecurityProperties.load(false);
        if (File.pathSeparator.equals(":")) {
        	// Windows uses ';' as path separator, so this is a Linux/Unix system;
        	// filter the noise written to the console
        	
			ConsoleOutputSwallow cos=new ConsoleOutputSwallow(new ByteArrayOutputStream());
			// The real streams are handed to the wrapper before System.out and System.err are
			// replaced, so the wrapper can still reach the actual console; origOut above was
			// captured at class load, before this swap.
			cos.setSystemOut(System.out);
			cos.setSystemErr(System.err);	
			System.setErr(cos);
			System.setOut(cos);
			
			// Each call registers one text fragment with the wrapper's excluded-output filter
			// list, covering AWT and Swing packages, the GUI packages and common exception text.
			cos.addOutputExcludedFilter("java.awt");
			cos.addOutputExcludedFilter("javax.swing");
			cos.addOutputExcludedFilter("client.gui");
			cos.addOutputExcludedFilter("doPrivileged");
			cos.addOutputExcludedFilter("plaf.basic.BasicTabbedPaneUI");
			cos.addOutputExcludedFilter("plaf.basic.BasicTabbedPaneUI$Handler");
			cos.addOutputExcludedFilter("java.lang.ArrayIndexOutOfBoundsException:");
			cos.addOutputExcludedFilter("java.lang.ArrayIndexOutOfBoundsException");
			cos.addOutputExcludedFilter("com.obbenor.component.common.gui");
			cos.addOutputExcludedFilter("java.lang.NullPointerException");
			cos.addOutputExcludedFilter("plaf.basic.BasicMenuItemUI");
			cos.addOutputExcludedFilter("plaf.basic.BasicMenuItemUI$Handler");
			cos.addOutputExcludedFilter("Exception occurred during event dispatching:");
			cos.addOutputExcludedFilter("AbstractButton.doClick");
			cos.addOutputExcludedFilter("java.security.AccessControlContext");
		}     

        String hostName = null;
        String portNumber = null;
        boolean httpsConn = false;
                
        // Only the token after an -E flag is read; other arguments are skipped. The value splits
        // on ':', e.g. "-E server1:8443:s" gives host server1, port 8443 and httpsConn true;
        // nextToken never returns null, so any third token turns HTTPS on, and "-E server1" leaves
        // the port null. A trailing -E with nothing after it is ignored.
        if (args != null && args.length > 0 && args[0] != null) {
            for (int i=0;i<args.length;i++) {
                if (args[i] != null && args[i].equals("-E")) {
                    i++;
                    if (i < args.length && args[i] != null) {
                        StringTokenizer st = new StringTokenizer(args[i],":");
                        if (st.hasMoreTokens()) {
                            hostName = st.nextToken();
                        }
                        if (st.hasMoreTokens()) {
                            portNumber = st.nextToken();
                        }
                        if (st.hasMoreTokens()) {
                            httpsConn = (st.nextToken() != null);
                        }
                    }
                }
            }
        }
      
        main = new EAGUIMain();
        GUILaF lf = new GUILaF();
        lf.setJavaLF();
        
        // Defaults are applied after parsing, so a missing or empty host becomes localhost and a
        // missing port becomes 61365; the port stays a string and is not checked as a number.
        if (hostName == null || hostName.length() <= 0) {
            hostName = "localhost";
        }
        
        if (portNumber == null || portNumber.length() <= 0) {
            portNumber = "61365";
        }
        
        // The locals above shadow these instance fields, so the parsed values reach the shared
        // instance only here.
        main.hostName = hostName;
        main.portNumber = portNumber;
        main.httpsConn = httpsConn;
        // Publishes the start time in milliseconds and a 60000 ms watch delay as system properties
        // for other client code to read.
        System.setProperty("current.time", System.currentTimeMillis() + "");
        System.setProperty("file.watch.delay", "60000");
        
        Calendar now = Calendar.getInstance();
        logger.info("******* "+productEaNameLong+" ********* Log Started " + SimpleDateFormat.getDateTimeInstance().format(now.getTime()) + " *******");
        
        //initialize the help set
        try {
            // Loads /EAHelp.hs from the classpath into a help book wrapped by a CSHManager. On any
            // failure the help fields stay null, the error and the looked-up URL (null if the
            // resource is absent) are logged, and startup continues without help.
            Help oracleHelp = new Help(true, true, true);
            URL hsURLOrl = main.getClass().getResource("/EAHelp.hs");
            main.mainOracleHS = new HelpSet(hsURLOrl);
            oracleHelp.addBook(main.mainOracleHS);
            main.helpManager = new CSHManager(oracleHelp);
        } catch (Exception e) {
            logger.error("Help set not found.",e);
            URL hsURLOrl = main.getClass().getResource("/EAHelp.hs");
            logger.info("Looked at: "+hsURLOrl);
        }
        
        // Runs last, so the logon screen sees host, port and help fields already set on main.
        displayLogonScreen();
        
    }
    
    /**
     * Called at startup and again by the monitor after a lost connection; each call builds a new
     * Logon on the shared instance and re-registers that instance as the GUI help provider.
     */
    public static void displayLogonScreen() {
        
        
        new Logon(main);

        GUIHelpFactory.getInstance().setGuiHelp(main);
    }
    
    /**
     * Normalizes the id, registers the button's top-level window with the help system, then shows
     * the topic, or the navigator for a null id. A '.' with no '^' cuts the id at the first dot
     * ("users.add" becomes "users"); any '^' becomes '.' ("users^add" becomes "users.add"). A
     * source that is not a JButton, or a null help manager, throws and is only logged by the
     * catch.
     */
    public void displayHelp(String helpId, ActionEvent e) {
        try {
            if (helpId != null) {
                int index = helpId.indexOf(".");
                int caretIndex = helpId.indexOf("^");
                if (index != -1 && caretIndex == -1) {
                    helpId = helpId.substring(0,index);
                } else if (caretIndex != -1) {
                    helpId = helpId.replace('^', '.');
                }
            }

            // Setting the helpId system property to any value prints the final id to standard out,
            // which on Unix-like systems passes through the console wrapper.
            if (null != System.getProperty("helpId")){
                System.out.println("Help button ID = " + helpId);
            }
            
            Container parentWindow = ((JButton)e.getSource()).getTopLevelAncestor();
            if (parentWindow instanceof Window) {
                // Windows registered here are unregistered from help when closed, through the
                // listener added on the next line.
                Help.registerClientWindow((Window)parentWindow);
                ((Window)parentWindow).addWindowListener(new WindowAdapter() {
                    public void windowClosed(WindowEvent e) {
                        Help.unregisterClientWindow((Window)e.getSource());
                    }

                    public void windowClosing(WindowEvent e) {
                    	// Closing a window that requested help stops the connection monitor thread,
                    	// if one was started, before the window is disposed.
                    	if (cmw != null) cmw.cancel();
                        ((Window)e.getSource()).dispose();
                    }
                });
            }
            
            if (helpId != null) {
                getMain().helpManager.showTopic(helpId);
            } else {
                getMain().helpManager.showNavigatorWindow();
            }
        } catch (Exception ex) {
            logger.error("Unable to get help.  e=" + e);
            logger.error(ex);
        }
    }

    public static EAGUIMain getMain() {
        return main;
    }

    public static JFrame getMainApp() {
        return mainApp;
    }

    public void setMainApp(EAGUIMainApp mainApp) {
        this.mainApp = mainApp;
    }
    
    // Background thread that sends the user back to the logon screen
    // when the server connection is lost
   public static void startConnectionMonitor(){
		// The null check means calls after the first start nothing; the inner thread is created on
		// the main instance, so main must have run.
		if (cmw == null) {
			cmw = main.new ConnectionMonitorWorker();
			logger.debug("********** started the SEAS GUI connection monitor thread");
			cmw.start();
		}
	}

    /**
     * Loops until canceled: checks the server, then sleeps five minutes. Any exception out of the
     * loop body ends the thread, including the InterruptedException that cancel causes by
     * interrupting the sleep; canceled only changes how it is logged.
     */
    private class ConnectionMonitorWorker extends Thread {
        private boolean canceled = false;

        public ConnectionMonitorWorker(){
        }

       public void run() {
            while (!canceled) {
                try {
                    logger.debug("****** ConnectionMonitorWorker.run start working ....");                  
                    doConnectionMonitorWork();
                    logger.debug("Current time : " + System.currentTimeMillis());
                    sleep(DEFAULT_CONNECTION_MONITOR_SLEEP_TIME);
                    logger.debug("Current time after sleeping: " + System.currentTimeMillis());
                } catch (Exception e) {
                	logger.debug("Error occurred while checking the server connectivity");
                    if (canceled) {
                    	logger.error("doConnectionMonitorWorker -- got Exception: - " + e);
                		logger.debug(e);
                    	break;
                    } else {
                    	logger.error(e);
                		break;
                    }
                }
            }
        }

        /**
         * A getAccepterList server call serves as the connectivity probe. Any Throwable is logged,
         * shown as a timed-out message in a modal dialog that blocks this thread until dismissed,
         * and followed by a new logon screen; nothing is rethrown, so the run loop keeps polling
         * afterwards.
         */
        private void doConnectionMonitorWork() throws Exception {
            logger.debug("Entering doConnectionMonitorWork");
            try {
            	GUIProxy.getInstance().getAgent().getAccepterList();            	
            } catch (Throwable t) {
        		logger.debug(LoggerUtil.stackTrace(t));
                logger.debug("Error detected while checking for SEAS server connection: " + LoggerUtil.stackTrace(t));
            	
    	    	JOptionPane.showMessageDialog(EAGUIMain.mainApp,
    	    			rf.getMessageString("msg.connection.timedout"),
    	    			rf.getString("error.title"),
                        JOptionPane.ERROR_MESSAGE);
    	    	EAGUIMain.displayLogonScreen();
			} 
        }
        
        
        /**
         * Sets the flag first so the loop stops at its next check, then interrupts to cut a
         * pending sleep short.
         */
        protected void cancel(){
            canceled=true;
            ConnectionMonitorWorkerClose();
            interrupt();
        }
        
        private void ConnectionMonitorWorkerClose(){
        
        }        
    }
    
    /**
	 * This method is used to check for socket error
	 */
	public static boolean isSocketError(String msg){
		// Matching is case-sensitive on lowercase words: "socket closed" or "connection refused"
		// gives true, "Socket closed" gives false, and null or empty input gives false.
		boolean isSocketError = false;
		if(msg == null || msg.length() <=0){
			return isSocketError;
		}
		// Check for text in the message that will indicate socket error
		if(msg != null && 
				(msg.contains("socket") ||msg.contains("connection") 
						||msg.contains("abort"))){
			isSocketError = true;
		}
		return isSocketError;
	}    
}
