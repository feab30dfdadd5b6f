package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.util.FileMgr;

/**
 *
 * Install class that prompts the user for the secure http port.
 *
 */

public class SecureHttpInstaller {

	private static final Logger logger = Logger.Factory
			.getLogger(SecureHttpInstaller.class);

	public static final String LINE_SEP = Constants.LINE_SEP;
	
	private String areValuesProvided = null;

	private String httpConnectorPort;

	private ConfigMgr configMgr = null;

	/**
	 * Prompt user for configuration params, then save params into file.
	 * 
	 * @param args
	 */
	public void configure(String[] args) throws Exception {

		configMgr = ConfigMgr.getInstance();

		boolean guiInstaller = false;
		
		InstallUtil.logTitle(logger, "Secure Http Connector configuration ");
		
		boolean pendingUpdate = false;
		// Any non-empty args means a GUI-driven run: args[0] is the yes/no flag and args[1] the
		// port. With no args the user is prompted on the console.
		if (null != args && args.length > 0 ) {

			guiInstaller = true;
			pendingUpdate = handleGUIInstallerConfig(args);
			
		} else {
			// No parms passed: console based configuration
			guiInstaller = false;
			pendingUpdate = doCommandLineConfigure();
		}

		// The file is saved before the done flag is set, so if saving throws the step is not
		// recorded and the next console run treats it as not yet configured.
		if (pendingUpdate) {
			saveHttpsDetails();
			updateInstallationInfoProperties();
			
		}
		else {
			// Reached for port "0" (file already deleted), a declined prompt, or a GUI "Y" without
			// a port. In each case the done flag is left as it was.
			logger.info("Nothing to update....");
		}
	}

	/**
	 * Token that represents http-s configuration is done ...
	 */
	private void updateInstallationInfoProperties() {
		
		logger.info("Updating Installation info properties file : " + InstallationInfo.SECURE_HTTP_CONFIGURED );
		InstallationInfo.setDone(InstallationInfo.SECURE_HTTP_CONFIGURED);
		logger.info("HttpSecureServiceConfig done....");

	}

	/**
	 * Save HTTPS config values into service properties.
	 * 
	 * @throws Exception
	 */
	private void saveHttpsDetails() throws Exception {

		logger.info("Updating HttpSecureServiceConfig file...");
		String file = getPath(HttpSecureServiceConfig.FILE_NAME);
		HttpSecureServiceConfig svcConfig = new HttpSecureServiceConfig(file);
		svcConfig.initialize();
		logger.info("Setting the keystore, port values on HttpSecureServiceConfig...");
		svcConfig.setPort(httpConnectorPort);
		logger.info("Saving details into ... : " + HttpSecureServiceConfig.FILE_NAME);
		svcConfig.save(getPath(HttpSecureServiceConfig.FILE_NAME));

	}
	
	
	private boolean handleGUIInstallerConfig(String[] args) {
		
		boolean pendingUpdate = false;
		
		logger.info("GUI Install configuration ..." );
		
		// Only a first argument starting with Y or y, such as "yes", enables the connector. Any
		// other non-null value deletes the existing config file.
		areValuesProvided = args[0];
		logger.info("First parm of Http-S connector config value ..." + areValuesProvided);

		if (null != areValuesProvided) {
			
			// VALUES PROVIDED
			if ( areValuesProvided.toUpperCase().startsWith("Y")) {
				
				logger.info("Parsing  configuration values of length : " + args.length );
				
				// With "Y" but no port argument, nothing is saved or deleted.
				if ( args.length > 1 ) {
					
					parseCommandLineParms(args);
					
					// Only the exact string "0" disables the connector. "00" is kept and saved as
					// the port.
					if (null != httpConnectorPort && httpConnectorPort.equals("0") ) {
						// Port 0 disables the connector
						pendingUpdate = false;
						logger.info("User decided to disable Secure Http Connector ...");
						// delete file if exists.
						String outFile = getPath(HttpSecureServiceConfig.FILE_NAME);
						logger.info("Deleting existing Https config file ... " + outFile);
						FileMgr.deleteFile(outFile);
						
					} else {
						// We have a valid Port values
						pendingUpdate = true;
					}
					
				}
				
			} else {

				// NO VALUES PROVIDED
				pendingUpdate = false;
				logger.info("User decided to disable Secure Http Connector ...");
				// delete file if exists.
				String outFile = getPath(HttpSecureServiceConfig.FILE_NAME);
				logger.info("Deleting existing Https config file ... " + outFile);
				FileMgr.deleteFile(outFile);
				
			}
		}
		
		return pendingUpdate;
	}
	
	/**
	 * Handles console based configuration when no command line params
	 * are passed.
	 * 
	 * @return true if the config should be saved
	 */
	private boolean doCommandLineConfigure() {

		boolean pendingUpdate = false; 
		logger.info("No command line parms provided... It is a command line configuration...");
		
		// Declining either prompt returns false without touching the file or the done flag.
		if (InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED)) {
			logger.info("HTTP-S already configured ...");
			if (configureAgain()) {
				logger.info("Configuring again ...");
				readFromConsole();
				pendingUpdate = isHttpsConnectorDisabled();
				
			}
	
		} else {
			// config was not done for this install. invoke wizard based configuration
			logger.info("No HTTP-S config was done for this install ...");
			if (wantToConfigure()) {
				readFromConsole();
				pendingUpdate = isHttpsConnectorDisabled();
			}
			
		}		
		
		return pendingUpdate;
	}

	/**
	 * Deletes the config file if port 0 was given.
	 * 
	 * @return true if the config should be saved
	 */
	private boolean isHttpsConnectorDisabled() {
		// Returns true, meaning save, for any port but "0". For "0" it deletes the config file and
		// returns false.
		boolean pendingUpdate = false;
		if (null != httpConnectorPort && httpConnectorPort.equals("0") ) {
			// Port 0 disables the connector
			logger.info("User decided to disable Secure Http Connector ...");
			// delete file if exists.
			String outFile = getPath(HttpSecureServiceConfig.FILE_NAME);
			logger.info("Deleting existing Https config file ... " + outFile);
			FileMgr.deleteFile(outFile);
			pendingUpdate = false;
			
		} else {
			// We have a valid Port values
			pendingUpdate = true;
		}
		return pendingUpdate;
	}

	/**
	 * @param args
	 */
	private void parseCommandLineParms(String[] args) {
		// Grab the port
		httpConnectorPort = args[1];
		logger.info("HTTPS Port : " + args[1]);
		logger.info("HTTPS config values parsing done ...");

	}

	/**
	 * Returns path to the specified config file in the JMX services directory.
	 * 
	 * @param fileName
	 * @return full path of the file
	 */
	private String getPath(String fileName) {
		ConfigMgr configManager = ConfigMgr.getInstance();
		// JMX services directory, ConfigMgr.FILE_SEP, then the file name.
		String file = configManager.getJMXServicesDirectoryName()
				+ ConfigMgr.FILE_SEP + fileName;
		return file;
	}

	/**
	 * Ask user if HTTPS Connector should be configured again.
	 * 
	 * @return true if the user wants to re-configure
	 */
	private boolean configureAgain() {

		String warnMessage = "'Secure' Http connector has been already configured.";
		String prompt = "Do you want to re-configure 'Secure' Http Connector(Y/N)?";
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}

	/**
	 * Ask user if HTTPS Connector should be configured.
	 * 
	 * @return true if the user wants to configure
	 */
	private boolean wantToConfigure() {
		
		String warnMessage = "";
		String prompt = "Do you want to configure 'Secure' Http Connector(Y/N)?";
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}

	/**
	 * Offered when the user just presses Enter. readFromConsole replaces it with the saved port
	 * when that port is nonzero.
	 */
	String defaultValue = "58081";

	/**
	 * Read from console HTTP-S config values ...
	 */
	private void readFromConsole() {
		logger.info("Reading values from console ...");
		
		// A missing or unreadable config file only logs a warning and keeps the current
		// defaultValue.
		try {
		
			String file = getPath(HttpSecureServiceConfig.FILE_NAME);
			HttpSecureServiceConfig svcConfig = new HttpSecureServiceConfig(file);
			
			svcConfig.initialize();
			if ( svcConfig.getPort() != 0 ) {
				defaultValue = svcConfig.getPort() + "";
			} 
		} catch (Throwable e) {
			logger.warn("Unable to get existing port value", e);
		} 
		
		String ans = "N";
		// Loops only while the answer is N. A blank answer counts as Y, and any other answer also
		// ends the loop and keeps the port.
		while ( ans.toUpperCase().equals("N")) {

			InstallUtil.p("");
			InstallUtil.p("'Secure' Http Connector configuration ...");
			
			readPortNo();
			
			boolean disable = false;
			if (null != httpConnectorPort && httpConnectorPort.equals("0") ) {
				disable = true;
			}

			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP
					+ "You have provided the following value(s)");
			
			InstallUtil.p(ConfigMgr.LINE_SEP
					+ "Secure Port number           : " + httpConnectorPort );
			
			InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP
					+ "Is this correct(Y/N)?[Y]");
			ans = InstallUtil.readString();
			if (null == ans || ans.trim().equals("")) {
				ans = "Y";
			} else {
				ans = ans.toUpperCase();
			}
		}
	}

	/**
	 * Read from console HTTP-S port value
	 */
	private void readPortNo() {
		boolean isnmpport = true;

		String lPortValue;
		do {

			lPortValue = null;
			InstallUtil
					.prompt("Please provide numeric port value. (Enter 0 to disable HTTPS) ["
							+ defaultValue + "] : ");
			lPortValue = InstallUtil.readString();

			// Blank input takes defaultValue. The loop repeats until isNumeric accepts the value,
			// and only the numeric form is checked here.
			if (null == lPortValue || lPortValue.trim().equals("")) {
				lPortValue = defaultValue;
			}

			isnmpport = InstallUtil.isNumeric(lPortValue);

		} while (!isnmpport);

		httpConnectorPort = lPortValue;
	}

	/**
	 * Runs the configuration with the given arguments.
	 */
	public static void main(String[] args) {
		SecureHttpInstaller installer = new SecureHttpInstaller();
		ConfigMgr.getInstance();

		try {

			installer.configure(args);

		} catch (Throwable t) {
			// Any failure, checked or not, is rethrown unchecked, so main ends with the exception.
			throw new RuntimeException(t);
		}

	}

}
