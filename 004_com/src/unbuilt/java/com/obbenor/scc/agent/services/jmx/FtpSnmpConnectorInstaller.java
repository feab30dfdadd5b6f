/*
 * Collects the port and host for the FTP SNMP connector, then writes them into the connector's XML
 * file and records them in the installation info. configure takes the two values from its
 * arguments when any are given. Otherwise it prompts on the console, and the question it asks
 * depends on whether the step is already marked done. An update loads the config file, sets port
 * and host, saves it to the same path, marks the step done, and stores both values as properties.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;

public class FtpSnmpConnectorInstaller {
	
	private static final Logger logger=Logger.Factory.getLogger(FtpSnmpConnectorInstaller.class);
	
	/**
	 * This flag is static and only ever set to true. Once one configure call in the JVM sets it,
	 * every later call also writes.
	 */
	private static boolean pendingUpdate = false;
	
	private String areValuesProvided = null;
	private String portValue = null;
	private String hostValue = null;
	
	private static String prefix = "FTP SNMP(SCCWsFTPAgent) Connector ";
	
	public void configure(String[] args) throws Exception {
		
		
		InstallUtil.logTitle(logger, "FTP SNMP Connector Configuration.");
		
        // Any arguments mean the GUI path, which reads the port from args[0] and the host from
        // args[1]; both are needed for an update.
        if (null != args && args.length > 0) {
        	logger.info("GUI install configuration ...");
        	portValue = args[0];
        	logger.info("Port value provided is " + portValue);
        	hostValue = args.length > 1 ? args[1] : null;
        	logger.info("Host value provided is " + hostValue);
        	if (null != hostValue && null != portValue){
        		pendingUpdate = true;
        	}
        } else {
        	
        	logger.info("Command line configuration ...");
        	
        	// The done flag decides only which question is asked. A yes to either question reads
        	// both values from the console.
        	if (InstallationInfo.isDone(InstallationInfo.FTP_SNMP_CONNECTOR_CONFIGURED)) {
       		  logger.info("FTP SNMP Connector already configured...");
       		  if(configureAgain()) {
      			portValue = readPortFromConsole();
      			hostValue = readHostFromConsole();
      			pendingUpdate = true;	  
      		  }
       		} else {
       			if(wantToConfigure()) {
       			portValue = readPortFromConsole();
       			hostValue = readHostFromConsole();
       			pendingUpdate = true;
	       		} else {
	       			logger.info("User did not want to configure FTP SNMP Connector ...");
	       		}
       			
       		}
        }
		
        if (pendingUpdate) {
        	// The config file must be loaded through initialize before setPort and setHost,
        	// because they edit the parsed document.
        	String file = getPath(FtpSnmpConnectorConfig.FILE_NAME_OUT);
        	FtpSnmpConnectorConfig svcConfig = new FtpSnmpConnectorConfig(file);
        	svcConfig.initialize();
        	// Values from the arguments go in as given, without the numeric check the console path
        	// applies.
        	svcConfig.setPort(portValue);
        	svcConfig.setHost(hostValue);
        	svcConfig.save(getPath(FtpSnmpConnectorConfig.FILE_NAME_OUT));
           	// If any earlier step throws, the exception leaves configure before the step is marked
           	// done and the properties are stored.
           	InstallationInfo.setDone(InstallationInfo.FTP_SNMP_CONNECTOR_CONFIGURED);
           	InstallationInfo.setProperty(InstallationInfo.FTP_SNMP_PORT,portValue);
           	InstallationInfo.setProperty(InstallationInfo.FTP_SNMP_HOST_ADDRESS,hostValue);
        }
        
        logger.info("FTP SNMP Connector configuration complete.");
		
	}
	
	
	private String getPath (String fileName) {

	    ConfigMgr configMgr = ConfigMgr.getInstance();
		// Joins the JMX services directory from ConfigMgr and the file name with ConfigMgr's
		// separator.
		String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;		
		return file;

}
	
private boolean configureAgain() {
		
		boolean doConfig = false;
		
    	String warnMessage = "SNMP connector has been already configured.";
    	String prompt = "Do you want to re-configure FTP SNMP Connector (Y/N)?";
    	
		// Shows the already-configured warning and returns the yes or no that overrideInstallStep
		// reports.
		doConfig = InstallUtil.overrideInstallStep(warnMessage, prompt);		
		return doConfig;
	}
	
private boolean wantToConfigure() {
		
		boolean doConfig = false;
		
    	String warnMessage = "";
    	String prompt = "Do you want to configure FTP SNMP Connector (Y/N)?";
    	
		// Same as configureAgain, but with an empty warning, for a first-time configuration.
		doConfig = InstallUtil.overrideInstallStep(warnMessage, prompt);		
		return doConfig;
	}

	/**
	 * An inner loop repeats until InstallUtil.isNumeric accepts the entry, with a blank entry
	 * becoming 58094. An outer loop repeats until the confirmation is anything but N. For example,
	 * entering "abc" asks again, a blank entry gives "58094", and a blank confirmation returns
	 * "58094".
	 */
	private String readPortFromConsole() {
		
		String ans = "N";
		String lPortValue = null;
		
		// ans starts as N so the body runs at least once.
		while (ans.toUpperCase().equals("N")) {

				InstallUtil.p("");
				InstallUtil.p("FTP SNMP(SCCWsFTPAgent)Connector configuration ...");
			do {
				
				InstallUtil.prompt("Please provide numeric port value [58094] : ");
				lPortValue = InstallUtil.readString();
				
				if (null == lPortValue || lPortValue.trim().equals("")) {
					lPortValue = "58094";
				}
				
			} while (!InstallUtil.isNumeric(lPortValue));
		
			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following port number:");
			InstallUtil.p("Port = " + lPortValue);
			InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "Is this correct(Y/N)?[Y]");
			ans = InstallUtil.readString();
			
			// A blank confirmation counts as yes. Only n or N asks again, and any other text, such
			// as "x", is taken as yes.
			if (null != ans && !ans.trim().equals("")) {
				ans = ans.toUpperCase();
			} else
				ans = "Y";
			
				
		}
		
		return lPortValue;
		
	}
	
	/**
	 * Works like readPortFromConsole but defaults to 0.0.0.0. Any non-blank entry is returned
	 * exactly as typed.
	 */
	private String readHostFromConsole() {
		
		String ans = "N";
		String lHostValue = null;
		
		while (ans.toUpperCase().equals("N")) {

				InstallUtil.p("");
			do {
				
				InstallUtil.prompt("Please provide host name [0.0.0.0]: ");
				lHostValue = InstallUtil.readString();
				
				if (null == lHostValue || lHostValue.trim().equals("")) {
					lHostValue = "0.0.0.0";
				}
				
				// we will need to validate this as an ip address, someway, somehow?
				
			} while (null == lHostValue);
		
			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following host:");
			InstallUtil.p("Host = " + lHostValue);
			InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "Is this correct(Y/N)?[Y]");
			ans = InstallUtil.readString();
			
			if (null != ans && !ans.trim().equals("")) {
				ans = ans.toUpperCase();
			} else
				ans = "Y";
			
				
		}
		
		return lHostValue;
		
	}
		

	/**
	 * This main method is intended to be executed from a command line since the user will be required to "answer some questions ...".
	 * If this functionality is included in Install Shield, then the main() arguments should be provided by Installer.
	 */
	public static void main(String args[]) {
		
		FtpSnmpConnectorInstaller installer = new FtpSnmpConnectorInstaller();
		
		try {
			installer.configure(args);
		}
		catch (Throwable t) {
			// Wrapping any Throwable in a RuntimeException lets a failure end the program as an
			// uncaught exception.
			throw new RuntimeException(t);
		}
		
		
	}
	
}
