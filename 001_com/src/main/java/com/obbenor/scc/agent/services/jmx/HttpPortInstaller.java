package com.obbenor.scc.agent.services.jmx;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.util.FileMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the HTTP connector port from a GUI argument or from console input. Keeps CCENTER_PORT and
 * the Server model in step with it.
 */
public class HttpPortInstaller {
	
	private static final Logger logger = Logger.Factory.getLogger(HttpPortInstaller.class);
	/**
	 * Static and not reset on entry. A GUI call with a null port, or a declined reconfiguration,
	 * keeps what an earlier call in this JVM left.
	 */
	private static boolean pendingUpdate = false;
	private String areValuesProvided = null;
	private String portValue = null;
	/**
	 * Null until an address is chosen: admin center GUI installs use loopback, console input sets
	 * it, and other GUI installs take the config file's.
	 */
	private String listenAddress = null;
	
	public HttpPortInstaller() {}
	
	public void configure(String[] args) throws Exception {
		InstallUtil.logTitle(logger,"HTTP Connector Configuration.");
		boolean consoleConfig = false;
		// Any argument selects GUI mode. Only args[0] is read, as the port.
		if (null != args && args.length > 0) {
			//GUI BASED INSTALLATION OF HTTP CONNECTOR!
			logger.info("GUI install configuration ...");
			portValue = args[0];
			logger.info("Port value provided is "+portValue);
			if (SCCAgentContext.isAdminCenter())
				listenAddress = "127.0.0.1";
			if (null != portValue) {
				// Disabling deletes an existing config file but leaves CCENTER_PORT and the done
				// flag unchanged.
				if (portValue.equals("0")) {
					logger.info("User did not want to configure HTTP Connector ...");
					//Check if there is existing configuration file...
					pendingUpdate = false;
					String outFile = getPath(HttpServiceConfig.FILE_NAME);
					logger.info("Checking the existing configuration ...");
					if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED)) {
						logger.info("Existing configuration file " + outFile + " found.");
						//Delete the Configuration file ....
						logger.info("Deleting existing config file :"+outFile);
						FileMgr.deleteFile(outFile);
						logger.info("File " + outFile + " has been deleted.");
					} else {
						logger.info("No existing configuration ...");
					}
				} else {
					//It is a valid value....
					pendingUpdate = true;
				}
			}
			
		} else  {
			//COMMAND LINE DRIVEN INSTALLATION OF HTTP CONNECTOR!
			logger.info("Command line configuration ...");
			if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED)) {
				logger.info("Http Connector already configured...");
				// When this returns false, the port, address, file and flags stay as they are. The
				// Server update below still runs.
				if (configureAgain()) {
					//Do the console thing....
					portValue = this.readFromConsole();
					if (null != portValue && portValue.equals("0")) {
						logger.info("User wants to disable HTTP Connector ...");
						// Set the EP value to 0.... Do not even ask about configuration....
						InstallationInfo.setProperty(InstallationInfo.CCENTER_PORT,"0");
						String outFile = getPath(HttpServiceConfig.FILE_NAME); 
						//Delete the file....
						logger.info("Deleting existing config file :"+outFile);
						FileMgr.deleteFile(outFile);
						logger.info("File " + outFile + " has been deleted.");
						pendingUpdate = false;
					} else {
						pendingUpdate = true;
						consoleConfig = true;
					}
				} //configureAgain
			} else {
				//There was no previous configuration done earlier... So, get user's input.
				portValue = this.readFromConsole();
				// Even a first-time disable marks the step done, so the next run offers
				// reconfiguration.
				if (null != portValue && portValue.equals("0")) {
					logger.info("No existing Http Connector config but still user decided to disable Http Connector ...");
					InstallationInfo.setDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
					InstallationInfo.setProperty(InstallationInfo.CCENTER_PORT,"0");
					//Mark the step done with port 0; no connector config file is written
					pendingUpdate = false;
				} else {
					//'0' was not selected. Do the configuration ....
					pendingUpdate = true;
					consoleConfig = true;
				}
			}
		}
		
		
		if(pendingUpdate) {
			String file = getPath(HttpServiceConfig.FILE_NAME);
			HttpServiceConfig svcConfig = new HttpServiceConfig(file);
			svcConfig.initialize();
			svcConfig.setPort(portValue);
			// GUI installs outside the admin center do not set the address: they keep the file's.
			if (consoleConfig || SCCAgentContext.isAdminCenter())
				svcConfig.setIpAddress(listenAddress);
			else
				listenAddress = svcConfig.getIPAddress();
			svcConfig.save(getPath(HttpServiceConfig.FILE_NAME));
			InstallationInfo.setDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
			InstallationInfo.setProperty(InstallationInfo.CCENTER_PORT,portValue);//Updating the EP value. 
		}
		// Written only when an address was chosen, so it keeps matching the config file's.
		if (null != listenAddress)
			InstallationInfo.setProperty(InstallationInfo.CCENTER_LISTEN_ADDRESS, listenAddress);
		//lets make sure that EP is also updated with the right port number
		Tenx.setUp();
		try {
			String temp = InstallationInfo.getProperty(InstallationInfo.CCENTER_PORT);
			if (temp != null)
			{
				Server cc = Server.getInstance();
				cc.setPort(new Integer(temp));
				cc.commit();
			}
		} catch (Throwable e) {
			logger.warn("Exception while updating port number for EP", e);
		} finally {
			Tenx.tearDown();
		}
		logger.info("Http Connector configuration complete.");
	} //configure

	
	private String getPath(String fileName) {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String file = configMgr.getJMXServicesDirectoryName()+ConfigMgr.FILE_SEP+fileName;
		return file;
	}
	
	private boolean configureAgain() {
		String warnMessage = "The HTTP connector is already configured.";
		String prompt = "Do you want to reconfigure the HTTP connector (Y/N)?";
		// use a different prompt if the import process is in progress
		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			prompt = "Because this is an imported configuration, existing HTTP connector values must be reviewed and reconfigured.";
		}
		return InstallUtil.overrideInstallStep (warnMessage, getPreviousValues(), prompt);
	}
	
	private boolean wantToConfigure() {
		String warnMessage = "";
		String prompt = "Do you want to configure the HTTP connector (Y/N)?";
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}
	
	private List<String> getPreviousValues() {
		List<String> previousValues = new ArrayList<String>();
		// The saved address is listed only once the step is done. Read errors are logged and give
		// a partial list.
		String defaultBindingAddress = Util.LISTEN_ON_ALL_ADDRESSES;
		try 
		{
			String file = getPath(HttpServiceConfig.FILE_NAME);
			HttpServiceConfig svcConfig = new HttpServiceConfig(file);
			svcConfig.initialize();
			if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED))
				if ((svcConfig.getIPAddress() != null))
					defaultBindingAddress = svcConfig.getIPAddress();
			previousValues.add("Port number = " + InstallationInfo.getProperty(InstallationInfo.CCENTER_PORT));
			previousValues.add("Listening address for port = " + defaultBindingAddress);
			
		} catch (Throwable e) {
			logger.warn("Warning: Unabled to get the existing port value.",e);
		}	
		return previousValues;
	}
	
	private String readFromConsole() {
		// The loop repeats only on N. Any other answer accepts the values.
		String ans = "N";
		String lPortValue = null;
		String defaultValue = "58080";
		String defaultBindingAddress = Util.LISTEN_ON_ALL_ADDRESSES;
		String lBindingAddress = null;
		try 
		{
			String file = getPath(HttpServiceConfig.FILE_NAME);
			HttpServiceConfig svcConfig = new HttpServiceConfig(file);
			svcConfig.initialize();
			// The default port is the saved one, else 0 if the step is done, else 58080.
			if (svcConfig.getPort() != 0) {
				defaultValue = svcConfig.getPort()+"";
			} else if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED) && svcConfig.getPort() == 0) {
				defaultValue = "0";
			}
			if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED))
				if ((svcConfig.getIPAddress() != null))
					defaultBindingAddress = svcConfig.getIPAddress();

		} catch (Throwable e) {
			logger.warn("Warning: Unabled to get the existing port value.",e);
		}
		
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil.p("HTTP connector configuration ...");
			boolean goodAnswer = false;
			do {
			    InstallUtil.prompt("Provide a port number. (Enter 0 to disable the HTTP) ["+defaultValue+"] : ");
			    lPortValue = InstallUtil.readString();
			    if(null == lPortValue || lPortValue.trim().equals(""))
			        lPortValue = defaultValue;
			    goodAnswer = InstallUtil.isValidRange(lPortValue, true);
			    // The duplicate check only prints a blank line and does not reject. A port in use
			    // is rejected even when in range.
			    if (HttpConnectorUtil.checkDuplicate(lPortValue))
					InstallUtil.BL();
			    if(HttpConnectorUtil.checkIfPortIsAlreadyInUse(lPortValue)) {
			    	InstallUtil.p("*** Warning: This port is currently used by another process.");
			    	InstallUtil.BL();
			    	goodAnswer = false;
			    } else if(!goodAnswer) {
			    	InstallUtil.p("The port that is specified must be between 0 - 65535.");
			    }
			} while (!goodAnswer);
			do {
				String moreMsg = "";
				if (defaultBindingAddress != null && defaultBindingAddress.trim().equals(Util.LISTEN_ON_ALL_ADDRESSES))
					moreMsg = "("+Util.LISTEN_ON_ALL_ADDRESSES+"- to listen on all addresses)";
			    InstallUtil.prompt("Provide a listening address for the above port. ["+defaultBindingAddress+"]"+moreMsg+": ");
			    lBindingAddress = InstallUtil.readString();
			    if(null == lBindingAddress || lBindingAddress.trim().equals(""))
				        lBindingAddress = defaultBindingAddress;
			} while (!InstallUtil.validIpaddress(lBindingAddress)); // No checking for server FQN.
			// configure later writes this into the config file and InstallationInfo.
			this.listenAddress = lBindingAddress;
			InstallUtil.p(ConfigMgr.LINE_SEP+ConfigMgr.LINE_SEP+"You provided the following values:" );
			InstallUtil.p("Port number = " + lPortValue);
			InstallUtil.p("Listening address for port = " + lBindingAddress);
			ans = InstallUtil.promptAreValueEnteredCorrect();
		}
		return lPortValue;
	} // End of readFromConsole().

	public static void main(String[] args) {
		HttpPortInstaller installer = new HttpPortInstaller();
		try {
			installer.configure(args);
		} catch (Throwable t) {
			// Rethrown unchecked so the failure is not swallowed.
			throw new RuntimeException(t);
		}
		
	}
}
