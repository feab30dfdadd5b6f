/*
 * Interactive install step that sets or disables the HTTP connector port. With arguments, the
 * first one is the port. Without arguments, the console asks whether to configure or re-configure,
 * then reads a port. A port of "0" disables the connector, deleting the existing config file where
 * the step was recorded as done. Any other port sets a pending update: the config file is loaded,
 * given the new port and saved, and the step and port are recorded in the installation info.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.util.FileMgr;

public class HttpPortInstaller {

	private static final Logger logger = Logger.Factory.getLogger(HttpPortInstaller.class);
	/**
	 * Static, so it outlives the instance within one JVM; branches where the user declines or
	 * gives no port leave it as it was.
	 */
	private static boolean pendingUpdate = false;
	private String areValuesProvided = null;
	private String portValue = null;
	
	public HttpPortInstaller() {
	}

	public void configure(String[] args) throws Exception {
		
		InstallUtil.logTitle(logger, "HTTP Connector Configuration.");

		// Check if values are coming via command line ..
		if ( (null != args) && (args.length > 0) ) {
			logger.info("GUI install configuration ...");
			// Only the first argument is read; any further ones are ignored.
			portValue = args[0];
			logger.info("Port value provided is " + portValue);

			if (null != portValue) {
				// A user wants to disable HTTP connector
				if (portValue.equals("0")) {
					logger.info("User did not want to configure HTTP Connector ...");
					pendingUpdate= false ;

					String outFile = getPath(HttpServiceConfig.FILE_NAME);
					logger.info("Checking the existing configuration ...");
					// The file is deleted only if the installation info says this step was done
					// before.
					if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED)) {
						logger.info("Existing configuration file " + outFile
								+ " found.");
						logger.info("Deleting existing config file :" + outFile);
						FileMgr.deleteFile(outFile);
						logger.info("File " + outFile + " has been deleted.");
					} else {
						logger.info("No existing configuration ...");
					}
				} else {
					pendingUpdate= true ;
				}
			} 
		} else {

			logger.info("Command line configuration ...");
			if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED)) {
				logger.info("Http Connector already configured...");
				// Declining keeps the existing configuration and leaves pendingUpdate unchanged.
				if (configureAgain() ) {
					portValue = readFromConsole();

					// A user wants to disable HTTP connector
					if (null != portValue && portValue.equals("0")){
						logger.info("User wants to disable HTTP Connector ...");
						String outFile = getPath(HttpServiceConfig.FILE_NAME);
						logger.info("Deleting existing config file :" + outFile);
						FileMgr.deleteFile(outFile);
						logger.info("File " + outFile + " has been deleted.");
						pendingUpdate= false ;
					}
					else {
						pendingUpdate= true ;
					}
				}
			}
			else {

				if( wantToConfigure() ){
					portValue = readFromConsole();
					// With no prior configuration there is nothing to delete, so 0 just skips the
					// update.
					if (null != portValue && portValue.equals("0")){
						logger.info("No existing Http Connector config but still user decided to disable Http Connector ...");
						pendingUpdate= false ;
					}
					else {
						pendingUpdate= true ;
					}
				}
				else {
					logger.info("User did not want to configure Http connector ...");
				}
			}
		}

		if(pendingUpdate){

			String file = getPath(HttpServiceConfig.FILE_NAME);
			// The existing file is loaded first, then given the new port and saved back to the
			// same path.
			HttpServiceConfig svcConfig = new HttpServiceConfig (file);
			svcConfig.initialize();
			svcConfig.setPort(portValue);
			svcConfig.save(getPath(HttpServiceConfig.FILE_NAME));

			InstallationInfo.setDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
			// The chosen port string is also stored as an installation property.
			InstallationInfo.setProperty(InstallationInfo.CCENTER_PORT, portValue);
		}

		logger.info("Http Connector configuration complete.");
	}
	
	
	/**
	 * Joins the agent's JMX services directory and the file name with the configured separator.
	 */
	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file =  configMgr.getJMXServicesDirectoryName()
				+ ConfigMgr.FILE_SEP
				+ fileName;
		return file;
	}

	// Prompt to ask whether to override the previous config values of HTTPConnector
	private boolean configureAgain() {
		String warnMessage = "Http connector has been already configured.";
		String prompt ="Do you want to re-configure Http Connector (Y/N)?";
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}

	private boolean wantToConfigure() {
		String warnMessage = "";
		String prompt = "Do you want to configure  Http Connector (Y/N)?";
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}

	private String readFromConsole() {
		// Starting with N makes the confirmation loop below run at least once.
		String ans = "N";
		String lPortValue =null;
		// Default shown in the prompt; a nonzero port in the existing file replaces it, e.g. a
		// saved 9090 makes a blank entry choose 9090.
		String defaultValue = "58080";

		try {

			String file = getPath(HttpServiceConfig.FILE_NAME);
			HttpServiceConfig svcConfig = new HttpServiceConfig (file);
			svcConfig.initialize();
			if (svcConfig.getPort() != 0){
				defaultValue =  svcConfig.getPort() +"" ;
			} else if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED)){
				if (svcConfig.getPort() ==0)
					defaultValue = "0";
			}
		} catch (Throwable e) {
			// A failure reading the file only warns, leaving the default as set so far.
			logger.warn("Warning: Unabled to get the existing port value.",e);
		}

		while (ans.toUpperCase().equals("N")) {

			InstallUtil.p("");
			InstallUtil.p("Http Connector configuration ...");
			
			// Repeats until the input is numeric; blank input takes the default.
			do {
				InstallUtil.prompt("Please provide numeric port value.(Enter 0 to disable HTTP) ["+ defaultValue + "] : ");
				lPortValue = InstallUtil.readString();
				if (null == lPortValue || lPortValue.trim().equals("") )
					lPortValue = defaultValue; 
			} while ( !InstallUtil.isNumeric(lPortValue) );


			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following port number:");
			InstallUtil.p("Port = " + lPortValue);

			// prompt to verify the information or repeat
			InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "Is this correct(Y/N)?[Y]");
			// A blank answer confirms; only N in any case repeats the prompt, and any other answer
			// accepts the port.
			ans = InstallUtil.readString();
			if (null == ans || ans.trim().equals("") )
				ans = "Y";
			else
				ans = ans.toUpperCase();
		}

		return lPortValue;
	}


	/**
	 * Any failure is rethrown unchecked out of main.
	 */
	public static void main(String[] args) {
		HttpPortInstaller installer = new HttpPortInstaller();
		try {
			installer.configure(args);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}
}
