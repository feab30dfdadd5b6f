/*
 * Prepares a configured Event Processor installation to be moved. It optionally verifies the user
 * key, then checks that the configuration directory exists and that a name is recorded. It refuses
 * to continue while the engine, web app server or reports server ports are in use, prints the move
 * steps and asks for confirmation. Finally it sets the moved-configuration flag to true in
 * InstallationInfo.properties inside that directory. All work runs in order through main, with the
 * static check and prompt helpers called before the write, and only a stored flag ends with exit
 * status 0; every other call to System.exit uses -1.
 */
package com.ibm.cc.util;

import com.ibm.cc.i18n.Messages;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MoveUtil {
	private static final String INSTALLATION_INFO_FILE_NAME = "InstallationInfo.properties";
	private static final Logger s_log = LogManager.getLogger(MoveUtil.class);

	/**
	 * Console messages printed by the check methods just before they exit with -1; the port-in-use
	 * prefix is followed by the port number.
	 */
	static String MSG_STOP_ALL_PROCS = "Stop all Control Center related processes for this install location and run moveEP again...";
	static String MSG_ENGINE_RUNNING = "Move preparation cannot be done for this Control Center Event Processor while engine is running...";
	static String MSG_EVENT_PROCESSORS_ACTIVE = "Move preparation cannot be done for this Control Center Event Processor while this event processors is active...";
	static String MSG_APP_SERVER_RUNNING = "Move preparation cannot be done for this Control Center Event Processor while Web App Server is running...";
	static String MSG_RPT_SERVER_RUNNING = "CMove preparation cannot be done for this Control Center Event Processor while Report Server is running...";
	static String MSG_PROCESS_PORT = "Port in use : ";

	public static void main(String args[]) {
		// Stays -1 on every failure or abort and is set to 0 only after the moved flag has been
		// written.
		int exitStatus = -1;

		/*
		 * Verify the user key before any work is permitted, when a user key is
		 * installed and not already supplied through the root.pass.user.key
		 * system property.
		 */
		if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
				&& RootPassMgr.isExistsUserKeyDigest()
				&& System.getProperty("root.pass.user.key") == null) {

			ConfigMgr cm = ConfigMgr.getInstance();

			try {
				// A failed verification prints the stack trace and ends the process with -1 before
				// anything else is checked.
				cm.checkVerifyUserKey();
			} catch (AclException e1) {
				e1.printStackTrace();

				System.exit(exitStatus);
			}
		}

		String confDirPath = com.ibm.cc.ui.rule.migration.Constants.CONF_DIR;
		// A null directory setting is reported and ends the process at once with -1.
		if (confDirPath == null) {
			System.out.println("An error occurred while preparing for the move of a ICC Event Processor:");
			System.out.println(Messages.CONFIGURATION_DIRECTORY_IS_NOT_SET.translate());
			System.exit(exitStatus);
		}

		File confDir = new File(com.ibm.cc.ui.rule.migration.Constants.CONF_DIR);
		// A missing directory is only reported; control falls through to the final exit with
		// status -1.
		if (!confDir.exists()) {
			System.out.println("An error occurred while preparing for the move of a ICC Event Processor:");
			System.out.println(Messages.CONFIGURATION_DIRECTORY_0_DOES_NOT_EXIST.args(confDir));
		} else {
			String epNameFromInstallationInfo = null;

			// The name is only looked up once the agent name step is recorded as done; otherwise
			// it stays null and the never-started message below is shown.
			if (InstallationInfo.isDone(InstallationInfo.AGENT_NAME_INSTALLED)) {
				epNameFromInstallationInfo = getExistingNameFromFileSystem();
			}
			// A null, empty or whitespace-only name such as "  " takes the never-started branch,
			// which skips all checks and writes.
			if (epNameFromInstallationInfo != null && epNameFromInstallationInfo.trim().length() != 0) {
				System.out.println("Doing Move preparation for Event Processor " + epNameFromInstallationInfo
						+ "...");
				// Any check that finds a configured port in use exits the process here with -1, so
				// the instructions and prompt are only reached when no checked port is listening.
				checkIfAnythingRunning();

				// Provide instructions
				System.out.println(
						"Follow these steps to move one IBM Control Center Event Processor from one install location to another.");
				System.out.println("    1) Backup your Production database for recovery purposes.");
				System.out.println("    2) Stop the IBM Control Center instance you plan to move.");
				System.out.println("    3) Run this moveEP.bat/sh script.");
				System.out.println("    Note: After this script has been run, you will not be able to start this installation again.");
				System.out.println("    4) Copy the conf directory from this IBM Control Center installation to your new location.");
				System.out.println("    5) Install IBM Control Center in your new location. Use the same databases.");
				System.out.println("    6) Start IBM Control Center in your new location.");
				System.out.println("    7) Uninstall IBM Control Center from your old location.");
				System.out.println("    8) Repeat for each Event Processor you want to move");
				// Declining is the only way the prompt returns false; that path exits with -1
				// without touching the properties file.
				if (!doYouWantToContinue()) {
					System.out.println("Move preparation has been aborted for this installation.");
					System.exit(exitStatus);
				}

				try {
					// Now add Moved_Configuration flag to InstallationInfo.properties file
					String fullPathToInstallInfo = confDir + File.separator + INSTALLATION_INFO_FILE_NAME;

					File file = new File(fullPathToInstallInfo);

					Properties installInfo = new Properties();
					// When the file is absent nothing is written or printed and the process exits
					// with -1.
					if (file.exists()) {
						// Existing properties are loaded first so that storing them back keeps
						// every key already in the file alongside the new flag.
						InputStream in = new FileInputStream(fullPathToInstallInfo);
						installInfo.load(in);
						in.close();
						FileOutputStream fos = null;

						try {
							// The flag is set in memory before the output stream is opened,
							// because opening the stream truncates the file on disk.
							installInfo.setProperty(InstallationInfo.MOVED_CONFIGURATION, "true");
							fos = new FileOutputStream(fullPathToInstallInfo);
							// Properties.store rewrites the whole file from the in-memory set, so
							// the original key order and any comments in the file are not kept.
							installInfo.store(fos, INSTALLATION_INFO_FILE_NAME);
							fos.close();

							System.out.println("Move preparation is complete.");

							System.out.println("Your next step is to copy " + confDir.getCanonicalPath() + " to an empty directory on the new server and install ICC there using the same database.");

							// Reached only after the store and close succeeded, making this the
							// single success path.
							exitStatus = 0;
						} catch (IOException ioe) {
							System.out.println("An error occurred while preparing for the move of a ICC Event Processor:");
							ioe.printStackTrace();
							// fos is null when the output stream could not be opened, so close is
							// only attempted on a stream that was created; a failure while closing
							// is ignored.
							if (null != fos) {
								try {
									fos.close();
								} catch (Throwable t) {
								}
							}
						}
					}
				} catch (IOException ioe) {
					// Handles failures opening, reading or closing the input file, before any
					// write has begun.
					System.out.println("An error occurred while preparing for the move of a ICC Event Processor:");
					ioe.printStackTrace();
				}
			} else {
				System.out.println("An error occurred while preparing for the move of a ICC Event Processor:");
				System.out.println(
						"You cannot move a ICC Event Processor that has never been started.  Start and stop ICC and try the move utility again.");
			}
		}

		System.exit(exitStatus);
	}

	/**
	 * Returns the recorded name, or null when the exported-configuration flag is true or reading
	 * the property throws; main treats both like a never-started installation.
	 */
	private static String getExistingNameFromFileSystem() {
		String existingName = null;
		if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
			// we've already created a named directory so we can exit
			// out of here
			return existingName;
		}
		try {
			existingName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		} catch (Exception ex) {

		}

		return existingName;
	}
	
	/**
	 * Runs the engine, web app server and reports server checks in that order; each one either
	 * returns or ends the process with -1, so returning means no checked port was in use or a
	 * check only printed a warning.
	 */
	public static void checkIfAnythingRunning(){
		checkIfEngineIsRunning();
		checkIfWebAppServerIsRunning();
		checkIfReportServerIsRunning();
	}
	
	private static void checkIfEngineIsRunning() {
		
		// See if we have any engine related properties
		if (InstallationInfo.isDone(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED) || InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED)) {
			// Runs only when an HTTP connector or secure HTTP step is recorded as done; otherwise
			// the method returns silently.
			try {
				String msg1 = "Checking status of Engine(Event Processor)...";
				System.out.println(msg1);
				s_log.info(msg1);
				
				String port = InstallationInfo.getProperty(InstallationInfo.CCENTER_PORT);
				String securePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_SECURE_PORT);

				int iPort = 0;
				// A null or non-numeric port leaves iPort at 0, which the next test treats as not
				// configured; "abc" and null both give 0.
				try { iPort = Integer.parseInt(port); } catch (Exception ignore) {}
				
				if (port != null && port.trim().length() > 0 && iPort > 0 && Util.isPortInUse(iPort)) {
					System.out.println(MSG_ENGINE_RUNNING);
					System.out.println(MSG_STOP_ALL_PROCS);
					System.out.println(MSG_PROCESS_PORT + iPort);
					System.exit(-1);
				}
				
				// The secure port is tested separately, so a free plain port does not hide a
				// listener on the secure one.
				if (securePort != null && securePort.trim().length() > 0) {
					int iSecurePort = 0;
					try { iSecurePort = Integer.parseInt(securePort); } catch (Exception ignore) {}
					if (iSecurePort > 0 && Util.isPortInUse(iSecurePort )) {
						System.out.println(MSG_ENGINE_RUNNING);
						System.out.println(MSG_STOP_ALL_PROCS);
						System.out.println(MSG_PROCESS_PORT + iSecurePort);
						System.exit(-1);
					}
				}

				String msg2 = "No Engine/Event Processor is running from this install...";
				System.out.println(msg2);
				System.out.println();
			} catch (Throwable t) {
				// Any error during the check is reported as a warning and swallowed, so move
				// preparation carries on as if nothing were running.
				String msg = "WARNING: Exception occurred while checking whether Event Processor(Engine) is running or not. Exception:" + t.getMessage();
				System.out.println(msg);
				s_log.warn(t);
				t.printStackTrace();
			}
		}
	}
	
	private static void checkIfWebAppServerIsRunning() {
		// See if we have any web container related properties
		if (InstallationInfo.isDone(InstallationInfo.WEB_CONTAINER_CONFIGURED)) {
			// Same pattern as the engine check, gated on the web container step and using the web
			// HTTP and HTTPS ports.
			try {
				String msg1 = "Checking status of Web App Server...";
				System.out.println(msg1);
				s_log.info(msg1);
				
				String port = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
				String securePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);

				int iPort = 0;
				try { iPort = Integer.parseInt(port); } catch (Exception ignore) {}
				
				// Integer.parseInt(null) throws NumberFormatException, which is caught above and
				// leaves iPort at 0, so a missing port skips this test without a separate null
				// check.
				if (iPort > 0 && Util.isPortInUse(iPort)) {
					System.out.println(MSG_APP_SERVER_RUNNING);
					System.out.println(MSG_STOP_ALL_PROCS);
					System.out.println(MSG_PROCESS_PORT + iPort);
					System.exit(-1);
				}
				
				if (securePort != null && securePort.trim().length() > 0) {
					int iSecurePort = 0;
					try { iSecurePort = Integer.parseInt(securePort); } catch (Exception ignore) {}
					if (iSecurePort > 0 && Util.isPortInUse(iSecurePort )) {
						System.out.println(MSG_APP_SERVER_RUNNING);
						System.out.println(MSG_STOP_ALL_PROCS);
						System.out.println(MSG_PROCESS_PORT + iSecurePort);
						System.exit(-1);
					}
				}

				String msg2 = "No Web App Server is running from this install...";
				System.out.println(msg2);
				System.out.println();
			} catch (Throwable t) {
				String msg = "WARNING: Exception occurred while checking whether Web App Server is running or not. Exception:" + t.getMessage();
				System.out.println(msg);
				s_log.warn(t);
				t.printStackTrace();
			}
		}
	}

	
	private static void checkIfReportServerIsRunning() {

		// See if the reports server has been configured
		if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
			// Gated on the reports configuration step and tests a single dispatcher port; an empty
			// or unparsable value skips the test but still prints the not-running message.
			try {
				String msg1 = "Checking status of Reports Server(Cognos)...";
				System.out.println(msg1);
				s_log.info(msg1);

				String port = InstallationInfo.getProperty(InstallationInfo.COGNOS_DISPATCHER_PORT);

				if (port != null && port.trim().length() > 0) {
					int iPort = 0;
					try { iPort = Integer.parseInt(port); } catch (Exception ignore) {}
					
					if (iPort > 0 && Util.isPortInUse(iPort)) {
						System.out.println(MSG_RPT_SERVER_RUNNING);
						System.out.println(MSG_STOP_ALL_PROCS);
						System.out.println(MSG_PROCESS_PORT + iPort);
						System.exit(-1);
					}
				}
				String msg2 = "No Reports Server(Cognos) is running from this install...";
				System.out.println(msg2);
				System.out.println();
			} catch (Throwable t) {
				String msg = "WARNING: Exception occurred while checking whether Reports Server(Cognos) is running or not. Exception:" + t.getMessage();
				System.out.println(msg);
				s_log.warn(t);
				t.printStackTrace();
			}
		}
	}

	/**
	 * Repeats the Y/N prompt until the are-you-sure confirmation returns Y, then decides from the
	 * last Y/N answer; typing N and confirming returns false, typing Y and confirming returns
	 * true.
	 */
	private static boolean doYouWantToContinue() {
		boolean contAns = false;
		InstallUtil.BL();

		String ans = "N";
		String userInput = ans;
		// Input other than Y or N is never confirmed and just repeats the prompt, as does any
		// confirmation answer other than Y.
		while(!ans.equalsIgnoreCase("Y")){
			InstallUtil.prompt("Do you want to continue preparation for moving this event processor "
							   + "(engine)? (Y/N)");
			userInput = InstallUtil.readString();

			if ((userInput.compareToIgnoreCase("Y") == 0) ||
			    (userInput.compareToIgnoreCase("N") == 0)) {
				ans = InstallUtil.promptAreYouSure();
			}
		}

		// userInput holds the confirmed answer, since the loop can only end right after a Y or N
		// was confirmed.
		if(userInput.equalsIgnoreCase("Y")){
			contAns = true;
		}else{
			contAns = false;
		}
		
		return contAns;
	}

}
