package com.obbenor.scc.agent.services.jetty;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.HttpConnectorUtil;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import com.obbenor.scc.agent.services.webserver.WebContainerConfig;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A "stand-alone" executable implementation of the web server configuration. It writes the values to the
 * WebContainerConfig file in the JMX services directory and records them in the installation info.
 * 
 */
public class WebContainerConfigurator {

	/** Logger for this class */
	private static final Logger logger = Logger.Factory.getLogger("WebContainerConfigurator");

	/**
	 * Flag to carry a configuration change , therefore a pending update of a file
	 */
	private static boolean pendingUpdate = false;

	/** httpsStrictTransportSecurity holds the new value for the jnlp property */
	private String httpsStrictTransportSecurity = "false";

	/** webChangeForceCognosConfigcc holds the new value for the jnlp property */
	private String webChangeForceCognosConfigcc = "false";

	/**
	 * Value to hold the http port.
	 */

	private String httpPortValue = null;

	/**
	 * Value to hold the secure http port.
	 */

	private String secureHttpPortValue = null;

	/**
	 * Value to hole the Engine host name (WebStartWebhostname).
	 */
	private String webStartHostName = null;

	/**
	 * Value to hold the listening address.
	 */
	private String listenAddress = "*";

	/**
	 * property indicating if Jetty need to stop w/ engine stop
	 */
	private String autoStopWithEngineTrueOrFalse = "true";

	/**
	 * Simple string constant that shows up on NOT_PROVIDED .
	 */
	public static String NOT_PROVIDED = "NOT_PROVIDED";
	/**
	 * Either spelling is accepted as the "no secure port" value everywhere it is checked.
	 */
	public static String NOT_PROVOIDED = "NOT_PROVOIDED";
	public static String WEB_CONTAINER = "WebSphere Application server";

	/**
	 * Platform line separator.
	 */
	public static final String LINE_SEP = Constants.LINE_SEP;

	public void setHttpPortValue(String portValue) {
		this.httpPortValue = portValue;
	}

	public void setWebStartHostName(String webStartHostName) {
		this.webStartHostName = webStartHostName;
	}

	public void setListeningAddress(String bindingAddress) {
		this.listenAddress = bindingAddress;
	}

	/**
	 * The main entry point. With arguments (GUI install) the values are taken from them; otherwise the user is
	 * prompted on the console (readFromConsole method) and the values are then saved.
	 * 
	 * @param args
	 * @throws Exception
	 */
	public void configure(final String[] args) throws Exception {

		InstallUtil.logTitle(logger, WEB_CONTAINER + " Configuration.");
		boolean consoleConfig = false;

		// Non-empty arguments mean a GUI install, and an empty or null array means a console run.
		if ((null != args) && (args.length > 0)) {
			// GUI call instruct update
			logger.info("GUI install configuration ...");

			httpPortValue = args[0];
			secureHttpPortValue = args[1];
			// A null or "." argument selects the default. When any arguments are given, at least
			// three are read.
			webStartHostName = (args[2] == null || args[2].equals(".")) ? getDefaultHostName() : args[2];

			if (args.length > 3) {
				// The auto stop argument is optional, and a missing or "." value means "true".
				autoStopWithEngineTrueOrFalse = (args[3] == null || args[3].equals(".")) ? "true" : args[3];
			}

			logger.info("Http value provided is " + httpPortValue);
			logger.info("Secure Http Port provided is " + secureHttpPortValue);
			logger.info("Engine Host Name is " + webStartHostName);
			logger.info("JAVA_WEB_APP_SERVER_AUTO_STOP " + autoStopWithEngineTrueOrFalse);

			// Only a non-null http port triggers the save below.
			if (null != httpPortValue) {
				pendingUpdate = true;
			}

		} else {
			logger.info("Command line configuration ...");

			// Command Line Mode
			if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {

				logger.info(WEB_CONTAINER + " has been already configured...");

				if (this.configureAgain()) {
					httpPortValue = readFromConsole();
					pendingUpdate = true;
					consoleConfig = true;
				} else {
					// If skipping WebContainerConfigurator, we need to set secureHttpPortValue to retrieved its value from the config file.
					// Otherwise, will fail ClientKeystoreUtil import steps.
					secureHttpPortValue = getConfiguredWebSecurePort();
				}
			} else {
				if (wantToConfigure()) {
					httpPortValue = readFromConsole();
					pendingUpdate = true;
					consoleConfig = true;
				} else {
					logger.info("User did not want to configure " + WEB_CONTAINER + " ...");
				}
			}
		}

		/**
		 * Save the collected values
		 */
		if (pendingUpdate) {
			logger.info("Saving  changes ...");

			String file = null;
			file = getPath(WebContainerConfig.FILE_NAME);
			WebContainerConfig svcConfig = new WebContainerConfig(file);

			svcConfig.initialize();

			// if default file has not been picked up, force it
			if (!svcConfig.getValidConfig()) {
				svcConfig = new WebContainerConfig(getPath(WebContainerConfig.FILE_NAME));
				svcConfig.initialize();
			}

			svcConfig.setPort(httpPortValue);

			// Both marker spellings leave the secure port as loaded by initialize.
			if ((!secureHttpPortValue.equals(NOT_PROVIDED)) && (! secureHttpPortValue.equals(NOT_PROVOIDED)) ) {
				svcConfig.setSecureHttpPort(secureHttpPortValue);
			}

			// The listening address is written only on the console path. The GUI path keeps the
			// file's address but still records the field value, "*" unless set, at the
			// listenAddress entry below.
			if (consoleConfig) {
				svcConfig.setIpAddress(listenAddress);
			}

			svcConfig.setAutoStopWithEngine(autoStopWithEngineTrueOrFalse);

			svcConfig.save(getPath(WebContainerConfig.FILE_NAME));
			updateJNLPFiles(webStartHostName);

			// if we got here, then the one-time configuration has now been done, and includes valid port entries
			InstallationInfo.setDone(InstallationInfo.WEB_CONTAINER_CONFIGURED);
			// On the GUI path the two flags recorded below keep their "false" defaults, because
			// only readFromConsole changes them.
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT, httpPortValue);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT, secureHttpPortValue);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME, webStartHostName);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_LISTEN_ADDRESS, listenAddress);
			InstallationInfo.setProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP, autoStopWithEngineTrueOrFalse);
			InstallationInfo.setProperty(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY, httpsStrictTransportSecurity);
			InstallationInfo.setProperty(InstallationInfo.WEB_CHANGE_FORCE_COGNOS_CONFIGCC, webChangeForceCognosConfigcc);
			logger.info("Saving  changes ... Done");
			
		} else if(InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
			String portFromProperty = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
			String securePortFromProperty = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
			// Both spellings of the "no secure port" marker count as port "0". HSTS is recorded as
			// "true" only when the secure port is above 0 and the http port is 0. For example,
			// http "0" with https "8443" gives "true", and http "58082" with "NOT_PROVIDED" gives
			// "false".
			securePortFromProperty = (NOT_PROVOIDED.equals(securePortFromProperty)) || (NOT_PROVIDED.equals(securePortFromProperty)) ? "0" : securePortFromProperty;

			if(Integer.parseInt(securePortFromProperty) > 0 && Integer.parseInt(portFromProperty) == 0){
				InstallationInfo.setProperty(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY, "true");
			} else {
				InstallationInfo.setProperty(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY, "false");
			}
		}
		
		// This runs on every path where a secure port is known, including a declined reconfigure,
		// where the port comes from the config file. A "0" returned by getConfiguredWebSecurePort
		// on a read failure skips both imports.
		if(secureHttpPortValue != null && !secureHttpPortValue.equals(NOT_PROVIDED) && (!secureHttpPortValue.equals(NOT_PROVOIDED)) && !secureHttpPortValue.equals("0")) {
			// import the truststore into the JRE truststore
			ClientKeystoreUtil.importTruststoreToJRETruststore();
			
			// import the truststore into the Cognos JRE truststore
			ClientKeystoreUtil.importTruststoreToCognosJRETruststore();
			
			 // set the property
			 InstallationInfo.setProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT, secureHttpPortValue);
		}
		logger.info(WEB_CONTAINER + " configuration complete.");
	}

	/**
	 * Currently does nothing.
	 */
	public void updateJNLPFiles() {
	}


	/**
	 * Currently does nothing.
	 * 
	 * @param webStartHostName
	 * @throws IOException
	 * 
	 */
	private void updateJNLPFiles(final String webStartHostName) throws IOException {
	}

	/**
	 * This method reads the welcome message file.
	 * 
	 */
	private String readWelcomeMessage() {
		// An empty string is returned when there is no config root, no file, or a read failure.
		String welcomeMessage = "";
		// Read welcome message, if it is present
		String confFolder = ConfigMgr.getInstance().getConfigDirRoot();
		if (confFolder != null) {
			String welcomeFile = confFolder + File.separator + "security" + File.separator + "welcomeMessage.txt";
			File file = new File(welcomeFile);
			if (file.exists()) {
				String fullPath = null;
				try {
					// The canonical path is taken first so the warning can name the file. If this
					// call fails, the warning shows null.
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

	public static void updateJNLPFilesWithWelcomeMesssage(File dir, String filter, String welcomeMessage) throws IOException {
		// This method does nothing currently
	}

	/**
	 * Gets the path of the WebContainerConfig.cfg including the application directory.
	 * 
	 * @param fileName
	 *            the file name
	 * @return the full path + file name
	 */
	private String getPath(final String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
		return file;
	}

	/**
	 * Determines if the user wants to reconfigure the settings started in this Adapter. This function only returns true if the FORCE_CONFIG_STEPS, or
	 * MOVED_CONFIGURATION properties is set to true or if the user wants to reconfigure it.
	 * 
	 * @return true, if install is force otherwise ask user if wants to re-configure.
	 */

	private boolean configureAgain() {

		final String warnMessage = WEB_CONTAINER + " is already configured.";
		String prompt = "Do you want to reconfigure the " + WEB_CONTAINER + "(Y/N)?";
		boolean force = false;

		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			// If this is a config import use case, then the existing values needs to be reviewed.
			prompt = "Because this is an imported configuration, existing " + WEB_CONTAINER + " values must be reviewed and reconfigured.";
			force = true;
		}

		if (InstallationInfo.isTrue(InstallationInfo.MOVED_CONFIGURATION)) {
			// If this is a moved installation use case, then the existing values needs to be reviewed.
			prompt = "Because this is an installation that has been moved, existing " + WEB_CONTAINER + " values must be reviewed and reconfigured.";
			force = true;
		}

		// When both flags are set, the moved-installation prompt replaces the import prompt.
		// Either flag forces the override.
		return InstallUtil.overrideInstallStep(warnMessage, getPreviousValues(), prompt, force);

	}

	/**
	 * Determines if the user wants to configure this since it has never been configured on this system.
	 * 
	 * @return always true
	 */
	private boolean wantToConfigure() {
		// The first-time console path therefore always asks the questions.
		return true;
	}

	/**
	 * Collects various data between InstallationInfo objects, if they are available.
	 * 
	 * @return a list which as the following data: WebSphere Application server port, Secure port number, Engine host name, The listening
	 *         address, the auto stop setting and the secure port configuration message.
	 */
	private List<String> getPreviousValues() {
		final List<String> previousValues = new ArrayList<String>();
		try {

			String portFromProperty = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
			previousValues.add("WebSphere Application server port = " +  portFromProperty);

			String file = getPath(WebContainerConfig.FILE_NAME);
			WebContainerConfig svcConfig = new WebContainerConfig(file);
			svcConfig.initialize();

		    // Until the step is done, the secure port is shown as 0 and the listening address as
		    // all addresses, whatever the file holds.
		    String defaulSecurePort = "0";

		    if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
		        defaulSecurePort = svcConfig.getSecureHttpPort() + "";
		    }
		    previousValues.add("WebSphere Application server secure port = " +  defaulSecurePort);
			previousValues.add("Event processor (engine) host name = "
					+ InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME));

		    String defaultBindingAddress = Util.LISTEN_ON_ALL_ADDRESSES;

		    if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
		        defaultBindingAddress = svcConfig.getListeningAddress() + "";
		    }

			previousValues.add("Listening address for port = " + defaultBindingAddress);

			String autostop = InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
			if (null != autostop && autostop.equalsIgnoreCase("false")) {
				previousValues.add("Automatically stop the web application server when the event processor (engine) is stopped = N");
			} else {
				previousValues.add("Automatically stop the web application server when the event processor (engine) is stopped = Y");
			}

			// The HSTS line depends on whether the property is true, then on whether it is set,
			// then on whether the http port is enabled.
			if (Integer.parseInt(defaulSecurePort) > 0) {
				if (InstallationInfo.isTrue(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY)) {
					previousValues
							.add("HTTPS Strict-Transport-Security header and secureCookie attribute are set for added security.");
				} else if (InstallationInfo.isSet(InstallationInfo.HTTPS_STRICT_TRANSPORT_SECURITY)) {
					previousValues
							.add("HTTPS Strict-Transport-Security header and secureCookie attribute are not in use.");
				} else if (Integer.parseInt(portFromProperty) > 0) {
					previousValues
							.add("If you reconfigure and disable the server port, HTTPS Strict-Transport-Security header and secureCookie attribute will be set for added security.");
				} else {
					previousValues
							.add("HTTPS Strict-Transport-Security header and secureCookie attribute will be set for added security.");
				}
			}
		} catch (Throwable e) {
			// On any failure the lines collected so far are still returned.
			logger.warn("Warning: Unabled to get the existing port value.", e);
		}
		return previousValues;
	}

	/**
	 * Get the configured web secure port from the WebContainerConfig.cfg file.
	 * 
	 * @return a string that shows the http secure port value, if it exists.
	 */
	private String getConfiguredWebSecurePort() {
		try {
			String file = getPath(WebContainerConfig.FILE_NAME);
			WebContainerConfig svcConfig = new WebContainerConfig(file);
			svcConfig.initialize();
			return svcConfig.getSecureHttpPort() + "";
		} catch (Throwable e) {
			logger.warn("Warning: Unabled to get the existing web secure port value.", e);
		}		
		
		// Returned when the file cannot be read, which keeps the truststore import in configure
		// from running.
		return "0";
	}
	
	/**
	 * Prints messages on the screen and asks user to input data (aks user what to configure). It allows user to use default values if desired.
	 * 
	 * @return a string that shows the http port value (only http port).
	 */
	private String readFromConsole() {
		// Data containers
		String ans = "N";
		String lPortValue = null;
		String lSecurePortValue = null;
		String lWebStartHostName = null; // engine hostname
		String defaultPortValue = "58082";
		String defaulSecurePort = "0";
		String tempWebStartHostName = "";
	    String defaultBindingAddress = Util.LISTEN_ON_ALL_ADDRESSES;
	    String lBindingAddress = null;

		String defaultAutoStopwithEngine = "Y";

		try {
			String file = getPath(WebContainerConfig.FILE_NAME);
			WebContainerConfig svcConfig = new WebContainerConfig(file);
			svcConfig.initialize();

			// A non-zero port in the file becomes the default. A 0 is kept only when the step was
			// done before, so a port disabled earlier stays disabled. Otherwise a first install
			// offers 58082.
			if (svcConfig.getHttpPort() != 0) {
				defaultPortValue = svcConfig.getHttpPort() + "";
			} else if ((InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) && (svcConfig.getHttpPort() == 0)) {
				defaultPortValue = "0";
			}

		    if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
		        defaulSecurePort = svcConfig.getSecureHttpPort() + "";
		    }

			if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)){
			    defaultBindingAddress = svcConfig.getListeningAddress() + "";
			}
			
			
			if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
				if (svcConfig.getAutoStopWithEngine().equalsIgnoreCase("false")) {
					defaultAutoStopwithEngine = "N";
				} else {
					defaultAutoStopwithEngine = "Y";
				}
			}

		} catch (Throwable e) {
			logger.warn("Warning: Unabled to get the existing port value.", e);
		}

		try {
			tempWebStartHostName = getDefaultHostName();
			// The previous host name is tried first, then the Jetty DNS property, and the detected
			// local name only when both are blank.
			if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
				String prevHostname = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);

				if (prevHostname == null || prevHostname.trim().length() == 0) {
					prevHostname = InstallationInfo.getProperty(InstallationInfo.CCENTER_JETTYDNS);
				}

				if (prevHostname != null && prevHostname.trim().length() > 0) {
					tempWebStartHostName = prevHostname;
				}
			}
		} catch (Throwable t) {
			logger.warn(t);
		}

		// Review contents and update if needed.
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil.p(WEB_CONTAINER + " configuration ...");

			boolean goodValue = false;
			do {
				// Port value;
				InstallUtil.prompt("Provide a port number. (Enter 0 to disable) [" + defaultPortValue + "] : ");
				lPortValue = InstallUtil.readString();
				if (null == lPortValue || lPortValue.trim().equals("")) {
					lPortValue = defaultPortValue;
				}

				// validate range (0 disables the port)
				goodValue = InstallUtil.isValidRange(lPortValue, true);
				if (!goodValue) {
					InstallUtil.p("The port that is specified must be between 0 - 65535.");
				}

				// A port already in use makes the answer invalid even when its range check passed,
				// and this check runs even when the range check failed.
				if (HttpConnectorUtil.checkIfPortIsAlreadyInUse(lPortValue)) {
					InstallUtil.p("*** Warning: This port is currently used by another process.");
					InstallUtil.BL();
					goodValue = false;
				}
			} while (!goodValue);

			goodValue = false; // reset

			do {
				InstallUtil.prompt("Provide a secure port number. (Enter 0 to disable) [" + defaulSecurePort + "] : ");
				lSecurePortValue = InstallUtil.readString();
				if (null == lSecurePortValue || lSecurePortValue.trim().equals("")) {
					lSecurePortValue = defaulSecurePort;
				}

				// validate range (0 disables the port)
				goodValue = InstallUtil.isValidRange(lSecurePortValue, true);
				if (!goodValue) {
					InstallUtil.p("The port that is specified must be between 0 - 65535.");
				}

				if (HttpConnectorUtil.checkIfPortIsAlreadyInUse(lSecurePortValue)) {
					InstallUtil.p("*** Warning: This port is currently used by another process.");
					InstallUtil.BL();
					goodValue = false;
				}
			} while (!goodValue);

		    // The secure port goes into the field before the answers are confirmed. The http port
		    // is handed back to the caller through the return value instead.
		    secureHttpPortValue = lSecurePortValue;

		    try {
				int numericSecurePort = Integer.parseInt(lSecurePortValue);
				int numericPort = Integer.parseInt(lPortValue);
				// if both secure port and http ports are enabled, do not use strict transport security
				if ((numericSecurePort > 0) && (numericPort > 0)) {
					String message = "*************************** Warning ***************************" + ConfigMgr.LINE_SEP +
									 "Both the secure and non-secure ports are enabled, therefore" + ConfigMgr.LINE_SEP +
									 "the HTTPS Strict-Transport-Security header and the " + ConfigMgr.LINE_SEP +
									 "cookieSecure flag, which both provide enhanced security" + ConfigMgr.LINE_SEP +
									 "are not going to be set for secure connections.";
					InstallUtil.p(message);
					
					String warnResponse = "";
					do {
						InstallUtil.prompt(ConfigMgr.LINE_SEP + "Do you want to continue with the WebSphere Application server configuration? (Y/N) [N]");
						warnResponse = InstallUtil.readString();

						if (null == warnResponse || (warnResponse.trim().equals(""))) {
							warnResponse = "N";
						} else {
							warnResponse = warnResponse.toUpperCase();
						}
					} while (!(warnResponse.equals("N") || warnResponse.equals("Y")));
					
					// Starts the whole question set over. The outer loop condition still holds
					// because ans is "N" here.
					if (!warnResponse.equalsIgnoreCase("Y")) {
						// start the configuration over
						continue;
					}
				}

				// strict transport security only when the secure port is the only enabled port
				if (InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED) && numericPort == 0
						&& numericSecurePort != 0) {
					httpsStrictTransportSecurity = "true";
					if (!InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
						webChangeForceCognosConfigcc = "true";
					} else if (!InstallationInfo.isTrue(InstallationInfo.COGNOS_CERTIFICATE_THIRD_PARTY)) {
						webChangeForceCognosConfigcc = "true";
					}
				} else {
					httpsStrictTransportSecurity = "false";
					webChangeForceCognosConfigcc = "false";
				}
			} catch (Throwable e) {
				InstallUtil.p("Warning: Unable to display the warning message. " + "Exception message: " + e.getMessage());
			} //end of warning

			// Host name of engine for WebStart only
			goodValue = false;
			do {
				InstallUtil.prompt("Provide the host name of the event processor (engine). [" + tempWebStartHostName + "] : ");

				lWebStartHostName = InstallUtil.readString();
				if (null == lWebStartHostName || lWebStartHostName.trim().equals("")) {
					lWebStartHostName = tempWebStartHostName;
				}

				// validate hostname
				if (!NetworkUtil.isValidAddress(lWebStartHostName)) {
					InstallUtil.p("An invalid host name was provided. [ " + lWebStartHostName + " ] ");
					InstallUtil.BL();
					goodValue = false;
				} else {
					goodValue = true;
				}
			} while (!goodValue);
			
			webStartHostName = lWebStartHostName;
			do { //Listening IP address here;
				String moreMsg = "";
		        if (defaultBindingAddress != null && defaultBindingAddress.trim().equals(Util.LISTEN_ON_ALL_ADDRESSES)) {
		            moreMsg = "("+Util.LISTEN_ON_ALL_ADDRESSES +"- to listen on all addresses)";
		        }
		        InstallUtil.prompt("Provide a listening address for the above port. [" + defaultBindingAddress + "]"+moreMsg+": ");
		        lBindingAddress = InstallUtil.readString();
		        if (null == lBindingAddress || lBindingAddress.trim().equals("")) {
		            lBindingAddress = defaultBindingAddress;
		        }
		    } while (!InstallUtil.validIpaddress(lBindingAddress));

		    listenAddress=lBindingAddress;
		    
		    final String NO = "N";
			final String YES = "Y";
			String lAutoStopWithEngine = defaultAutoStopwithEngine;
			do {
				// The "&def;" token in the prompt is replaced with the default. The answer is
				// checked case-insensitively against Y and N.
				lAutoStopWithEngine = promptAndGetInput("Do you want the WebSphere Application server to automatically stop when" +
						" the IBM Control Center event processor (engine) stops? (Y/N)[&def;] : ", defaultAutoStopwithEngine);
			} while (!lAutoStopWithEngine.equalsIgnoreCase(YES) && !lAutoStopWithEngine.equalsIgnoreCase(NO));

			if (lAutoStopWithEngine.equalsIgnoreCase(NO)) {
				autoStopWithEngineTrueOrFalse = "false";
			} else {
				autoStopWithEngineTrueOrFalse = "true";
			}

			// Display all + check Y or N.
			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following values:");
			InstallUtil.p("WebSphere Application server port = " + lPortValue);
			InstallUtil.p("WebSphere Application server secure port = " + lSecurePortValue);

			InstallUtil.p("Event processor (engine) host name = " + lWebStartHostName);
			InstallUtil.p("Listening address for port = " + lBindingAddress);
			InstallUtil.p("Automatically stop the web application server when the event processor (engine) is stopped = " + lAutoStopWithEngine.toUpperCase());

			if (Integer.parseInt(lSecurePortValue) > 0) {
				if (httpsStrictTransportSecurity.equalsIgnoreCase("true")) {
					InstallUtil.p("HTTPS Strict-Transport-Security header and secureCookie attribute will be set for added security.");
				} else {
					InstallUtil.p("HTTPS Strict-Transport-Security header and secureCookie attribute will not not in use.");
				}
			}

			ans = InstallUtil.promptAreValueEnteredCorrect();
		}
		return lPortValue;
	}

	/**
	 * Simple form of prompt and get input. For yes/no.
	 * 
	 * @param msg
	 *            the Message to display
	 * @return the users input
	 */
	private String promptAndGetInput(final String msg, final String def) {
		// Blank input returns the default unless the default is empty. With an empty default, the
		// prompt repeats until something is typed, and whitespace-only input is returned as typed.
		final String m = msg.replace("&def;", def);
		do {
			InstallUtil.prompt(m);
			final String an = InstallUtil.readString();
			if ((an == null || an.trim().equals("")) && ! def.equals("") ) {
				return def;
			}

			if (an != null && an.length() > 0) {
				return an;
			}
		} while (true);
	}

	/**
	 * Gets the default host name. When possible tries to get the fully qualified name, otherwise gets the ipaddress (DNS) or if that fails the host name.
	 * 
	 * @return the default host name
	 */
	public static String getDefaultHostName() {
		// The fallback order is fully qualified name, then IP address, then plain host name. The
		// result is null only if all three lookups return null.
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
	 * The main entry point for this class.
	 * 
	 * @param args
	 *            arguments passed
	 */
	public static void main(final String[] args) {
		WebContainerConfigurator installer = new WebContainerConfigurator();
		try {
			installer.configure(args);
		} catch (Throwable t) {
			// Any failure, checked or not, leaves main as an unchecked exception.
			throw new RuntimeException(t);
		}
	}
}
