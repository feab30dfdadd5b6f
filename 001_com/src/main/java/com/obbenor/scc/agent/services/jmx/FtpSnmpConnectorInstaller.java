/*
 * Runs the install step that writes a port and host into ftpSnmpConnector.xml in the JMX services
 * directory. With arguments, the first is the port and the optional second is the host. Without
 * arguments, console prompts collect both, and the question asked depends on whether
 * InstallationInfo already records the step as done. When an update is pending, the existing file
 * is loaded, edited, saved, and the step and both values are recorded in InstallationInfo.
 */
package com.obbenor.scc.agent.services.jmx;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;

/**
 * This class provides for the FTP SNMP Connector component's installation.
 * 
 *
 */
public class FtpSnmpConnectorInstaller {
	private static final Logger logger = Logger.Factory.getLogger(FtpSnmpConnectorInstaller.class);
	
	/**
	 * Static and never reset to false, so once any call sets it, every later configure() in the
	 * same JVM writes the file again.
	 */
	private static boolean pendingUpdate = false;
	private String areValuesProvided = null;
	
	private String portValue = null;
	
	private String hostValue = null;
	
	private static String prefix = "FTP SNMP(SCCWsFTPAgent) Connector ";
	
	/**
	 * This method is invoked as part of FTP SNMP Connector component installation.
	 * @throws Exception
	 */
	public void configure(String std[]) throws Exception {
		InstallUtil.logTitle(logger, "FTP SNMP Connector Configuration.");

		if (null != std && std.length>0) {
			logger.info("GUI install configuration ...");
			portValue = std[0];
			logger.info("Port value provided is " + portValue);
			
			// The host is optional in the argument array; with only a port, for example {"58094"},
			// hostValue stays null, pendingUpdate is not set and nothing is written.
			hostValue = std.length > 1 ? std[1] : null;
			logger.info("Host value provided is " + hostValue);
			
			if (null != hostValue && null!=portValue){
				pendingUpdate = true;
			}
			
		} else {
			logger.info("Command line configuration ...");
			
			// The already-done flag selects a reconfigure question over a first-time question;
			// both paths read the same port and host.
			if (InstallationInfo.isDone(InstallationInfo.FTP_SNMP_CONNECTOR_CONFIGURED)) {
				logger.info("FTP SNMP Connector already configured...");
				if (configureAgain()) {
					portValue = readPortFromConsole();
					hostValue = readHostFromConsole();
					pendingUpdate = true;
				}
			} else {
				if (wantToConfigure()) {					
					portValue = readPortFromConsole();
					hostValue = readHostFromConsole();
					pendingUpdate = true;
				} else {
					logger.info("User did not want to configure FTP SNMP Connector ...");
				}
			}
		}
		// Argument values reach this point without the numeric check that console input gets.
		if (pendingUpdate) {
			String file = getPath(FtpSnmpConnectorConfig.FILE_NAME_OUT);
			FtpSnmpConnectorConfig svcConfig = new FtpSnmpConnectorConfig(file);
			
			// setPort and setHost edit the document that initialize() reads and parses, so this
			// call must come first.
			svcConfig.initialize();
			svcConfig.setPort(portValue);
			svcConfig.setHost(hostValue);
			svcConfig.save(getPath(FtpSnmpConnectorConfig.FILE_NAME_OUT));
		
			// Reached only if save did not throw, so a failed write leaves the step unrecorded.
			InstallationInfo.setDone(InstallationInfo.FTP_SNMP_CONNECTOR_CONFIGURED);
			InstallationInfo.setProperty(InstallationInfo.FTP_SNMP_PORT, portValue);
			InstallationInfo.setProperty(InstallationInfo.FTP_SNMP_HOST_ADDRESS, hostValue);
		}
		logger.info("FTP SNMP Connector configuration complete.");
	}

	private String getPath(String fileName){
		ConfigMgr configMgr = ConfigMgr.getInstance();
		// The file sits directly under the JMX services directory, joined with ConfigMgr.FILE_SEP.
		String file = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
		return file;
	}

	/**
	 * Checks with the user to verify if the FTP SNMP Connector should be configured again.
	 * @return boolean Returns true for yes, else false.
	 */
	private boolean configureAgain() {
		String warnMessage = "The SNMP connector is already configured.";
		String prompt = "Do you want to reconfigure the FTP SNMP connector (Y/N)?";	
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}
	
	/**
	 * Checks with the user to verify if the FTP SNMP Connector should be configured.
	 * @return boolean Returns true for yes, else false.
	 */
	private boolean wantToConfigure() {
		String warnMessage = "";
		String prompt = "Do you want to configure the FTP SNMP connector (Y/N)?";	
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}

	private String readPortFromConsole() {
		String ans = "N";
		String lPortValue = null;
		// Loops while the confirmation is "N"; a blank answer becomes "Y", and any other answer
		// such as "X" also ends the loop.
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil.p("FTP SNMP(SCCWsFTPAgent) connector configuration ...");
			do {
				InstallUtil.prompt("Provide a port number [58094] : ");
				lPortValue = InstallUtil.readString();
				// A blank entry becomes 58094, the same default the config parser uses, and the
				// inner loop prompts again until isNumeric accepts the text.
				if (null == lPortValue || lPortValue.trim().equals("")) {
					lPortValue = "58094";
				}
			} while (!InstallUtil.isNumeric(lPortValue));
			
			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following port number:");
			InstallUtil.p("Port number = " + lPortValue);

			InstallUtil.prompt(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "Are the entered values correct? (Y/N) [Y]");
			ans = InstallUtil.readString();
			if (null == ans || ans.trim().equals("")) {
				ans = "Y";
			}

			ans = ans.toUpperCase();
		}
		return lPortValue;
	}
	
	private String readHostFromConsole() {
		String lHostValue = null;
		String ans = "N";
		while (ans.toUpperCase().equals("N")) {	
			InstallUtil.p("");
			do {
				InstallUtil.prompt("Provide a host name [0.0.0.0]: ");
				lHostValue = InstallUtil.readString();
				if (null == lHostValue || lHostValue.trim().equals("")) {
					lHostValue = "0.0.0.0";
				}
			} while (null == lHostValue);

			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following host name:");
			InstallUtil.p("Host name = " + lHostValue);
			
			// Confirmation comes from a shared helper, and the outer loop repeats while its
			// upper-cased answer is "N".
			ans = InstallUtil.promptAreValueEnteredCorrect();
		}
		return lHostValue;
	}

	/**
	 * Invoke the main method to install the FTP SNMP connector component.
	 */
	public static void main(String[] args) {
		FtpSnmpConnectorInstaller installer = new FtpSnmpConnectorInstaller();
		try {
			installer.configure(args);
		} catch (Throwable t) {
			// Any failure, checked or not, leaves main as a RuntimeException wrapping the
			// original.
			throw new RuntimeException(t);
		}
	}
	
}
