/*
 * Writes the Jetty connector settings chosen during agent installation and then rewrites the web
 * start files to match. configure gets the port, secure port and host name either from its
 * arguments or from console prompts in readFromConsole. When an update is pending, it loads the
 * Jetty service config under the JMX services directory, sets both ports, saves it, rewrites the
 * JNLP files and records the result in InstallationInfo. The private updateJNLPFiles combines the
 * host and Jetty port with an engine port read from the HTTP or HTTPS adaptor config, runs a
 * search and replace over the web start directory, then inserts any welcome message. The
 * no-argument updateJNLPFiles repeats that rewrite later from the values InstallationInfo stored.
 */
package com.obbenor.scc.agent.services.jetty;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfig;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfig;
import com.obbenor.scc.common.util.NetworkUtil;
import com.obbenor.scc.common.util.TextReplace;

import java.io.File;
import java.io.IOException;

/**
 * This class is used just to configure Jetty server during SCC Agent
 * installation.
 */

public class JettyInstaller {

	private static final Logger logger = Logger.Factory.getLogger("JettyInstaller");
	/**
	 * Static, so it is shared by every instance in the JVM; this class only ever sets it to true,
	 * so once any configure call marks an update, later calls also save.
	 */
	private static boolean pendingUpdate = false;
	/**
	 * Ports are kept as strings exactly as entered or passed; the private updateJNLPFiles reads
	 * portValue from this field, so it must be set before that call.
	 */
	private String portValue = null;
	private String securePortValue = null;
	/**
	 * Host name written into the JNLP files; null makes the rewrite fall back to localhost.
	 */
	private String webStartHostName = null;
	/**
	 * Label used in log lines and console prompts.
	 */
	private String JETTY = "Jetty (Servlet Container)";
	


	public void setPortValue(String portValue) {
		this.portValue = portValue;
	}

	public void setWebStartHostName(String webStartHostName) {
		this.webStartHostName = webStartHostName;
	}

	/*
	 * Configures Jetty from the given arguments (GUI install) or from the
	 * console (command line install), then saves the changes.
	 */
	public void configure(String[] args) throws Exception {

		InstallUtil.logTitle(logger, JETTY + " Configuration.");

		// Non-empty arguments are read by position: args[0] is the port, args[1] the secure port
		// and args[2] the host name.
		if (null != args && args.length > 0) { // GUI install
			logger.info("GUI install configuration ...");
			portValue = args[0];
			securePortValue = args[1];			
			webStartHostName = (args[2] != null && !args[2].equals(".")) ? args[2] : getDefaultHostName(); // "." or null means use the default host name
			logger.info("Port value provided is " + portValue);
			logger.info("SSL Port provided is " + securePortValue);
			logger.info("Engine Host Name is " + webStartHostName);
			// Only the port decides whether to save; a null port with a secure port or host given
			// saves nothing unless an earlier call already set the static flag.
			if (null != portValue) { // meaning install wizard provided a port
				pendingUpdate = true;
			}


		} else { // Command line install
			logger.info("Command line configuration ...");

			// When Jetty is already recorded as configured, the console prompts run only if the
			// user confirms reconfiguring through InstallUtil.overrideInstallStep.
			if (InstallationInfo.isDone(InstallationInfo.JETTY_CONFIGURED)) {
				logger.info(JETTY + " has been already configured...");
				if (configureAgain()) {
					// readFromConsole returns the port and also sets securePortValue and
					// webStartHostName as side effects.
					portValue = readFromConsole();
					pendingUpdate = true;
				}
			} else if (wantToConfigure()) {
				// wantToConfigure returns true, so a first command line install always prompts.
				portValue = readFromConsole();
				pendingUpdate = true;
			} else {
				logger.info("User did not want to configure " + JETTY + " ...");
			}

		}

		// All changes we want are set. Write out the file if there is a pending update.
		if (pendingUpdate){
			logger.info("Saving  changes ...");
			String file  = null;
			file = getPath(JettyServiceConfig.FILE_NAME);
			JettyServiceConfig svcConfig = new JettyServiceConfig(file);
			// initialize loads the file; when the loaded config reports itself invalid, a fresh
			// instance is created and initialized once more, and that second one is used whether
			// or not it is valid.
			svcConfig.initialize();
			
			if (!svcConfig.getValidConfig()){ //if the configuration is not valid, load it again.
				svcConfig = new JettyServiceConfig(getPath(JettyServiceConfig.FILE_NAME));
				svcConfig.initialize();
			}
				
			
			svcConfig.setPort(portValue);
			svcConfig.setSecurePort(securePortValue);
			svcConfig.save(getPath(JettyServiceConfig.FILE_NAME));

			// Must come after the ports are saved; it takes the Jetty port from the portValue
			// field, not from an argument.
			updateJNLPFiles(webStartHostName);
			
			// Recording the port and host here is what lets the no-argument updateJNLPFiles redo
			// the rewrite later without prompting.
			InstallationInfo.setDone(InstallationInfo.JETTY_CONFIGURED);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_JETTYPORT, portValue);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_JETTYDNS, webStartHostName);
			logger.info("Saving  changes ... Done");

		}

		logger.info(JETTY + " configuration complete.");
	}
	
	/**
	 * Updates the JNLP files with the host name and port stored in the
	 * installation info, if Jetty has been configured.
	 */
	
	public void updateJNLPFiles(){
		try{
			
			// Reloads host and port from InstallationInfo into the fields, overwriting values set
			// on this instance, and rewrites only when the configured flag reads exactly "true";
			// any Throwable is logged and not rethrown.
			webStartHostName=InstallationInfo.getProperty(InstallationInfo.CCENTER_JETTYDNS);
            portValue=InstallationInfo.getProperty(InstallationInfo.CCENTER_JETTYPORT);            
            if(InstallationInfo.getProperty(InstallationInfo.JETTY_CONFIGURED) !=null && 
            		InstallationInfo.getProperty(InstallationInfo.JETTY_CONFIGURED).equals("true"))
                 updateJNLPFiles(webStartHostName);
            }catch(Throwable e){
                logger.error("Unable to update JNLP files with host name =" + webStartHostName + ".  Error message = " + e.getMessage(),e);
                logger.error(e);
            }
	}

	//used to update hostname in JNLP files
	private void updateJNLPFiles(String hostName) throws IOException{
		
		logger.info("Updating JNLP files");
	
		// These two literal tokens are what the rewrite looks for in the template files; the first
		// becomes host:Jetty port and the second host:engine port.
		String search = "localhost:58082";
		String engineSearch = "localhost:58080";		
		String replace = search;
		String engineReplace = hostName;
		String enginePortNum = null;
		

		logger.info("Host name = " + hostName);
		
		// Example: host "agent1" and portValue "8080" give replace "agent1:8080" and engineReplace
		// "agent1:"; a null host gives "localhost:8080" and "localhost:".
		if (null != hostName) {
			replace = hostName + ":" + portValue;
			engineReplace = hostName +":";
			
		}
		else {
			replace = "localhost" + ":" + portValue;
			engineReplace = "localhost:";
			
		}
		logger.info("hostname:port = " + replace);

		File dirFile = new File(ConfigMgr.getInstance().getWebstartDirectoryName());

		logger.info("Webstart directory = " + ConfigMgr.getInstance().getWebstartDirectoryName());

		logger.info("Starting search and replace ...");

		logger.info("JNLP files update done");
		
		//get the engine port from the configured http or https adaptor
	try {
		// The engine port comes from the HTTP adaptor if it is configured, otherwise from the
		// HTTPS adaptor; a failure reading either config is logged at info level and leaves the
		// port unset.
		ConfigMgr configMgr = ConfigMgr.getInstance();
   		if (configMgr != null){
   		   if(configMgr.isHttpAdaptorConfigured()){
   		    	logger.info("http adaptor is configured");
   		        HttpServiceConfig http = new HttpServiceConfig(getPath(HttpServiceConfig.FILE_NAME));
   		        http.initialize();
   		        enginePortNum = String.valueOf(http.getPort());
   		    }
   		    else if (configMgr.isHttpSecureAdaptorConfigured()){
   		    	logger.info("https adaptor is configured");
   		        HttpSecureServiceConfig https = new HttpSecureServiceConfig(getPath(HttpSecureServiceConfig.FILE_NAME));
   		        https.initialize();
   		        // An HTTPS port gets ":s" appended, so 8443 becomes "8443:s".
   		        enginePortNum = String.valueOf(https.getPort()) + ":s";
   		    }
   		}
          } catch (Exception e){
		logger.info("Error Parsing Http Connector File", e);
	}
		
	// With no adaptor port, engineReplace stays "agent1:" with nothing after the colon; with HTTP
	// port 9000 it becomes "agent1:9000".
	if (null != enginePortNum){
		
		engineReplace = engineReplace + enginePortNum;

	} 
	


		// The arrays are paired by index, so the first search token maps to replace and the second
		// to engineReplace; the final "in" argument is passed to TextReplace.fixJnlpFiles as
		// given.
		String[] searchArray = { search , engineSearch };
		String[] replaceArray = { replace, engineReplace };

		TextReplace.fixJnlpFiles(searchArray, replaceArray, dirFile, "in");

		// The welcome message step runs after the host and port replacement and works on files
		// with the jnlp extension; an empty message leaves them untouched.
		String welcomeMessage = readWelcomeMessage();
		updateJNLPFilesWithWelcomeMesssage(dirFile, "jnlp", welcomeMessage);
	}

    private String readWelcomeMessage() {
        // Stays empty when the config root is null, the file is missing or reading fails, which
        // makes updateJNLPFilesWithWelcomeMesssage skip every file.
        String welcomeMessage = "";
        String confFolder = ConfigMgr.getInstance().getConfigDirRoot();
        if (null != confFolder) {
            String welcomeFile = confFolder + File.separator + "security" + File.separator + "welcomeMessage.txt";
            File file = new File(welcomeFile);
            if (file.exists()) {
                String fullPath = null;
                try {
                    // The canonical path is resolved first only so the warning can name the file;
                    // if getCanonicalPath itself fails, the warning shows null.
                    fullPath = file.getCanonicalPath();
                    welcomeMessage = FileUtil.readFile(file).toString();
                } catch (Throwable e) {
                    logger.warn("Unable to read welcome message file : " + fullPath + ". Error Msg =" + e.getMessage());
                    logger.warn(e);
                }
            }
        }
        return welcomeMessage;
    }

    /**
     * Static, so it runs without an installer instance; it only logs when dir is not a directory,
     * and does nothing when the message is null or empty.
     */
    public static void updateJNLPFilesWithWelcomeMesssage(File dir, String filter, String welcomeMessage) throws IOException {
        if (dir.isDirectory()) {
            if (welcomeMessage != null && welcomeMessage.length() > 0) {
                try {
                    logger.debug("dir.getPath()=" + dir.getPath());
                    // Each listed name is resolved against the canonical directory path and
                    // checked for existence again before it is read.
                    String[] files = dir.list(new FileNameExtensionFilter(filter));
                    for (int i = 0; i < files.length; i++) {
                        String inputFile = (dir.getCanonicalPath() + File.separator + files[i]);
                        File tmpFile = new File(inputFile);
                        if (tmpFile.exists()) {
                            String buf = FileUtil.readFile(inputFile);
                            if (buf != null && buf.length() > 0) {
                                String MESSAGE = "-message";
                                // Only the first "-message" in each file is handled; the text
                                // between it and the next "</argument>" is replaced.
                                int msgStartIdx = buf.indexOf(MESSAGE);
                                if (msgStartIdx >= 0) {
                                    // Example: "<argument>-message old</argument>" keeps
                                    // "<argument>-message", adds " Hello", then appends from
                                    // "</argument>" on, giving "<argument>-message
                                    // Hello</argument>".
                                    String firstPart = buf.substring(0, msgStartIdx + MESSAGE.length());
                                    int argumentEndStart = buf.indexOf("</argument>", msgStartIdx);
                                    String lastPart = buf.substring(argumentEndStart);
                                    String fullString = firstPart + " " + welcomeMessage + lastPart;
                                    FileUtil.writeToFile(inputFile, fullString);
                                }
                            }
                        } else {
                            logger.info("Welcome file (" + inputFile + ") does not exist.");
                        }
                    }

                } catch (Throwable e) {
                    // The catch wraps the whole loop, so an error on one file stops processing of
                    // the files after it.
                    logger.warn("Error while trying to update JNLP files with Console Message");
                    logger.warn(e);
                }
            }
        } else {
            logger.info("File " + dir.getCanonicalPath() + " is not a directory. No search and replace done.");
        }
    }

	/**
	 * Joins the JMX services directory and the file name with ConfigMgr.FILE_SEP; the Jetty, HTTP
	 * and HTTPS service configs are all located this way.
	 */
	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
		return file;
	}

	/**
	 * Shows the already-configured warning and returns the user's answer from
	 * InstallUtil.overrideInstallStep.
	 */
	private boolean configureAgain() {
		String warnMessage = JETTY + " has been already configured.";
		String prompt = "Do you want to re-configure " + JETTY + "(Y/N)?";
		return InstallUtil.overrideInstallStep(warnMessage, prompt);

	}

	private boolean wantToConfigure() {

		return true;
	}

	private String readFromConsole() {
		String ans = "N";
		String lPortValue = null;
		String lSecurePortValue = null;
		String lWebStartHostName = null;
		// Starting defaults shown in brackets; both may be replaced from the existing config just
		// below.
		String defaultValue = "58082";
		String defaulSecurePort ="0";
		try {
			String file = getPath(JettyServiceConfig.FILE_NAME);
			JettyServiceConfig svcConfig = new JettyServiceConfig(file);
			svcConfig.initialize();
			// A nonzero stored port becomes the default; a zero port after a completed install
			// defaults to 0 instead of 58082, so pressing Enter keeps the connector disabled.
			if (svcConfig.getPort() != 0) {
				defaultValue = svcConfig.getPort() + "";
			}
			else if (InstallationInfo.isDone(InstallationInfo.JETTY_CONFIGURED) && svcConfig.getPort() == 0) { //if install is completed and Port is 0, then set default Port to 0.
				defaultValue ="0";
			}
			if (InstallationInfo.isDone(InstallationInfo.JETTY_CONFIGURED)) { //if installation is complete, default to the configured secure port
				defaulSecurePort = svcConfig.getSecurePort() + "";
			}
			
		} catch (Throwable t) {
			// If the config cannot be read, the starting defaults are kept and prompting goes on.
			logger.warn("Warning: Unabled to get the existing port value.", t);

		}

		// ask for port number
		while (ans.toUpperCase().equals("N")) {

			InstallUtil.p("");
			InstallUtil.p(JETTY + " Connector configuration ...");

			// read port value
			do {
				InstallUtil.prompt("Please provide numeric port value. (Enter 0 to disable) [" + defaultValue + "] : ");
				lPortValue = InstallUtil.readString();
				// Blank input takes the default, and the loop repeats until InstallUtil.isNumeric
				// accepts the value.
				if (null == lPortValue || lPortValue.trim().equals("")) {
					lPortValue = defaultValue;
				}
			} while (!InstallUtil.isNumeric(lPortValue));

			// read secure port value
			do {
				InstallUtil.prompt("Please provide numeric 'Secure' port value. (Enter 0 to disable) [" + defaulSecurePort + "] : ");
				lSecurePortValue = InstallUtil.readString();
				if (null == lSecurePortValue || lSecurePortValue.trim().equals("")) {
					lSecurePortValue = defaulSecurePort;
				}
			} while (!InstallUtil.isNumeric(lSecurePortValue));
			
			// The secure port and host name go into the fields on every pass, while the port is
			// only returned, so the caller must store it.
			securePortValue = lSecurePortValue;
			
			// read hostname
			String tempWebStartHostName = getDefaultHostName();
			InstallUtil.prompt("Please provide engine host name. [" + tempWebStartHostName + "] : ");
			lWebStartHostName = InstallUtil.readString();
			if (null == lWebStartHostName || lWebStartHostName.trim().equals("")) {
				lWebStartHostName = tempWebStartHostName;
			}
			webStartHostName = lWebStartHostName;

			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following port number:");
			InstallUtil.p("Port = " + lPortValue);
			InstallUtil.p("Secure Port = " + lSecurePortValue);
			InstallUtil.p("Engine Host Name = " + lWebStartHostName);

			InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "Is this correct(Y/N)?[Y]");
			ans = InstallUtil.readString();
			if (null == ans || ans.trim().equals("")) {
				ans = "Y";
			} else {
				ans = ans.toUpperCase();
			}
		}
		
		return lPortValue;
	}
	
	/**
	 * Get the default hostname of this agent.
	 * 
	 * It tries the following, in this order:
	 * 
	 * <ul>
	 * <li>The local host name reported as host.domain.  (e.g., "hostname.domain.example")
	 * <li>The local network IP address
	 * <li>The local host name (e.g. "hostname")
	 * </ul>
	 * 
	 * @return the default hostname
	 */
	public static String getDefaultHostName() {
		// Each lookup is tried only when the one before returned null, so the result is null only
		// if all three lookups return null.
		String tempWebStartHostName = NetworkUtil.getLocalHostFQN();

		if (null == tempWebStartHostName) {
			tempWebStartHostName = NetworkUtil.getLocalHostIpAddress();
		}

		if (null == tempWebStartHostName) {
			tempWebStartHostName = NetworkUtil.getLocalHostname();
		}
		return tempWebStartHostName;
	}	

	/**
	 * Entry point; any Throwable from configure, checked or not, is rethrown wrapped in a
	 * RuntimeException.
	 */
	public static void main(String[] args) {
		JettyInstaller installer = new JettyInstaller();
		try {
			installer.configure(args);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
}
