/*
 * Prepares a standalone Cognos instance so Control Center (ICC) can import into it, run from the
 * command line through main. main first checks the ICC side: the user key, the install directory
 * derived from CONFIG_DIR, the DB type, the ICC version, and that the widget and backup zips
 * exist. It then prompts for the standalone host and port until a connection succeeds. If that
 * host matches this machine, it validates the Cognos directory, copies the JDBC drivers, the UDF
 * jar and both zips, and sets LegacyLaunchable=1 in installData.properties; otherwise it prints
 * manual copy steps. The helpers share state through static fields set in that order, and most
 * failures end the process with their own negative exit code.
 */
package com.ibm.cc.util;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.StandaloneCognosConnector;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.util.FileCopier;
import com.obbenor.scc.common.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * PrepareStandaloneCognosUtil.java -- Utility to copy the artifacts that will be used to configure the standalone Cognos server
 *
 */
public class PrepareStandaloneCognosUtil {

	/**
	 * Every message from this class goes through the two logAndConsole helpers at the bottom,
	 * which write to this logger and to the console.
	 */
	private static final Logger logger = Logger.Factory.getLogger("StandaloneScripts");
	/**
	 * Sentinel that the standalone directory getters return in place of a path; callers compare
	 * against it to choose manual instructions over copying.
	 */
	private static final String UNKNOWN_COGNOS_VERSION = "UnknownCognosVersion";
	/**
	 * Passed as the second argument of logAndConsole so the message is flagged as an error rather
	 * than plain output.
	 */
	private static final boolean ERROR = true;
	/**
	 * A single space, printed on its own to give a blank separator line in the console output.
	 */
	private static final String BL = " ";
	public static final String EMPTY_STRING = "";
	private static final String STANDALONE_RESOURCES = "standaloneResources";
	private static final String ANALYTICS = "analytics";
	/**
	 * File and property names that are combined with iccInstallDir or standaloneDir to build full
	 * paths.
	 */
	private static String SCC_UDF_NAME = "SCC_UDF.jar";
	private static String INSTALL_DATA_PROPERTY_FILE_NAME = "installData.properties";
	private static String WIDGETS_ZIP_DB2  = "ModifiedWidgetsForStandaloneCognosDB2.zip";
	private static String WIDGETS_ZIP  = "ModifiedWidgetsForStandaloneCognos.zip";
	private static String DEFAULT_BACKUP_ZIP  = "CCEntireContentStore.zip";
	private static String LEGACY_LAUNCH = "Configuration.LegacyLaunchable";
	
	/**
	 * Set once in main from the ICC database type; it decides which of the two widget zip names is
	 * used for both validation and copying.
	 */
	private static boolean isIccDB2 = false;
	/**
	 * Set by getLocalStandAloneDir or getRemoteStandAloneDir; every standalone path getter and the
	 * analytics check build on it, so they must only run after one of those prompts.
	 */
	private static String standaloneDir = "";
	private static String standaloneHostName = "";
	private static String standalonePort = "";
	/**
	 * Canonical ICC install directory, resolved in main from CONFIG_DIR before any ICC-side path
	 * is built.
	 */
	private static String iccInstallDir = "";
	/**
	 * Suffix of the import script named in the printed next steps; main switches it to .bat on
	 * Windows.
	 */
	private static String scriptSuffix  = ".sh";
	/**
	 * Source path of the content store backup zip, set by isBackupZipValid (and reset by
	 * copyBackupDeploymentZipFromICCCognosToStandaloneCognos) and read by
	 * copyBackupDeploymentZipToStandaloneCognos.
	 */
	private static String csZipFile = "";
	/**
	 * File name the backup zip gets in the standalone deployment directory; it is either the
	 * default name or the alternate name from installation info.
	 */
	private static String csZipFileName = "";


	/**
	 * main()
	 * 	1. Prompt user to provide the Cognos host, port and directory of the stand-alone Cognos instance.  The port and directory of the Cognos instance is used to validate that
	 *    stand-alone Cognos instance exist and provided information is accurate. 
	 *  2. Based on input, need to determine whether the stand-alone Cognos instance is on the same host as the currently running Control Center instance or not. Also, need to determine whether the stand-alone Cognos is release 11.0 or 11.1.
	 *  3. If stand-alone Cognos instance is on same host as Control Center instance then
	 *		3a. copy Cognos JDBC driver to the appropriate drivers directory
	 *		3b. copy SCC_UDF.jar to the appropriate ext directory
	 *		3c. copy the widget deployment zip file to appropriate deployment directory
	 *		3d. Copy backup deployment zip file to the appropriate deployment directory
	 *		3e. modify the installData.properties to set Configuration.LegacyLaunchable=1 in appropriate directory
	 *		3f. print out post steps for user
	 *  4. if stand-alone Cognos instance is not on the same host as the Control Center instance then print out manual instructions for user.
	 *  
	 *  @param args
	 */	
	public static void main(String[] args) {

		logAndConsole("Starting to prepare your standalone Cognos instance....");

		// if installed and root.pass.user.key exists but isn't specified
		if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest() && System.getProperty("root.pass.user.key") == null) {			 
			// we have the ability to check if passphrase is correct -- try to use it
			ConfigMgr cm = ConfigMgr.getInstance();
			// Runs only when a user key was installed, its digest exists and no root.pass.user.key
			// property was given; an AclException prints its stack trace and ends the process with
			// -99 before any other check.
			try {
				cm.checkVerifyUserKey();
			} catch (AclException e) {
				e.printStackTrace();
				System.exit(-99);
			}
		}


		// On Windows the printed script name ends in .bat, so the next-step instructions match the
		// scripts shipped for that platform.
		if (OSTypes.isWindows()) {
			scriptSuffix = ".bat";
			logAndConsole("This is a Windows installation");
		}

		logAndConsole(BL);
		logAndConsole("Checking the ICC installation directory...");
		// CONFIG_DIR must be passed as a system property; without it nothing else can be located
		// and the run ends with -1.
		String configDir = System.getProperty("CONFIG_DIR");
		if (null == configDir) {
			logAndConsole("Please specify the CONFIG_DIR parameter and rerun this script...");
			System.exit(-1);
		}
		
		// strip off /CCInstallDir/config and /CCInstallDir/bin/../config
		String installDir = configDir + File.separator + ".." + File.separator;
		// The install directory is the parent of CONFIG_DIR, e.g. "/opt/cc/config" becomes
		// "/opt/cc/config/../", which getCanonicalPath turns into "/opt/cc"; this also handles a
		// CONFIG_DIR of "/opt/cc/bin/../config".
		File f = new File(installDir);
		try {
			iccInstallDir = f.getCanonicalPath();	
		} catch (IOException ioe) {
			// A failure to canonicalize leaves iccInstallDir unusable for every later path, so the
			// run ends with -2.
			logAndConsole(EMPTY_STRING,ERROR);
			logAndConsole("Encountered an error while trying to determine the ICC installtion directory based on CONFIG_DIR property.", ERROR);
			logAndConsole("Error: " + ioe.getMessage(), ERROR);
			logAndConsole("Please correct the error and rerun this script...", ERROR);
			System.exit(-2);	
		}		
		logAndConsole("    ICC installation directory " + iccInstallDir + " successfully determined.");

		logAndConsole("Checking to see if this ICC installation uses DB2 or not");
		// The result selects the DB2 variant of the widget zip in getModifiedWidgetJarName.
		isIccDB2 = JdbcConfiguration.isAnyDB2(InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE));
		if (isIccDB2) 
			logAndConsole("    This ICC instance uses DB2");
		else 
			logAndConsole("    This ICC instance does not use DB2");
		
		logAndConsole(EMPTY_STRING);		
		logAndConsole("Checking the ICC version");			
		// Starts as true so that only a parsed version at or above 6020000 switches to the 6.2+
		// layout.
		boolean releasePriorTo62 = true;
		String iccVersion = InstallationInfo.getProperty(InstallationInfo.CC_VERSION);
		
		// A numeric version of 6020000 or higher clears releasePriorTo62. A missing or blank version, or
		// any other value, keeps the pre-6.2 handling. That handling looks for the backup zip
		// inside the ICC's own Cognos tree instead of standaloneResources.
		if (iccVersion != null && iccVersion.trim().length() > 0) {
		
			logAndConsole("    ICC version is " + iccVersion);
			try {
				// For example "6020000" or " 6030000 " clears the flag, "6010500" keeps it, and
				// "6.2" throws NumberFormatException and keeps it.
				if (Integer.parseInt(iccVersion.trim()) >= 6020000)
					releasePriorTo62  = false;
			} catch (NumberFormatException nfe) {
				// a non-numeric version keeps the pre-6.2 handling
			}	
		} else {
			// This should never happen but just in case will assume release is pre 6.2
			logAndConsole("    ICC version is not set in installationInfo.properties.");		
		}
		
		logAndConsole("Finished checking the ICC version");		
		logAndConsole(BL);

		logAndConsole("Checking the widget deployment zip file...");
		// Both zip checks run before any prompt, so a missing source file stops the run (-4 here,
		// -5 below) before the user is asked anything.
		if (!isWidgetZipValid() ) {			
			logAndConsole("    The above error encountered checking the widgets deployment zip file.", ERROR);
			logAndConsole("    Please correct the error and rerun this script...", ERROR);
			System.exit(-4);
		}	else {
			logAndConsole("The widget deployment zip file is valid...");				
		}

		logAndConsole(BL);
		logAndConsole("Checking the backup deployment zip file...");
		// Besides checking, isBackupZipValid sets csZipFile and csZipFileName, which the backup
		// copy step later reads; this call must therefore precede that copy.
		if (!isBackupZipValid(releasePriorTo62) ) {			
			logAndConsole("    The above error encountered checking the ICC backup deployment zip file.", ERROR);
			logAndConsole("    Please correct the error and rerun this script...", ERROR);
			System.exit(-5);
		} else	 {
			logAndConsole("The backup deployment zip file is valid...");					
		}
		// Any exception from prompting, connecting or copying lands in the catch below and ends
		// the run with -6; helpers that call System.exit themselves end it earlier with their own
		// codes.
		try {

			// This host name is both one of the identities matched against the standalone host and
			// the "From ICC Host" shown in the manual instructions.
			String iccHostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
			boolean connected = false;
			
			// Re-prompts for host and port until a connection is obtained; there is no retry
			// limit, so the only other way out is ending the process.
			while (!connected) {

				standaloneHostName = getStandaloneCognosHost();				
				standalonePort = getDispatcherPort();

				logAndConsole(EMPTY_STRING);
				logAndConsole("Attempting to connect to your standalone Cognos instance.");
				StandaloneCognosConnector cognosConnector = new StandaloneCognosConnector();								
				// A null result is treated as a failed connection and leads to another prompt
				// round.
				ContentManagerService_PortType conn = cognosConnector.connectToStandAloneServer(standaloneHostName, standalonePort);				

				if (conn != null) {
					logAndConsole("Successfully connected to your standalone Cognos instance.");
					connected = true;
				} else {
					logAndConsole("Unable to connect to your standalone Cognos instance.");
					logAndConsole("Please verify that your standalone Cognos instance is running and");
					logAndConsole("then provide your standalone Cognos host, port and directory again.");
				} 
			}

			// Holds "localhost", this machine's host name and IP address, and the configured ICC
			// host name, all lower-cased.
			List<String> iccHostDetails = getICCHostDetails(iccHostName);

			// The standalone host is lower-cased before the lookup, so for example "LOCALHOST" or
			// "CCHOST.example" with an ICC host of "cchost.example" both take the local copy
			// branch.
			if (iccHostDetails.contains(standaloneHostName.toLowerCase())) {			

				// In the local branch the directory is checked on disk, because the files are
				// copied into it directly.
				standaloneDir = getLocalStandAloneDir();

				logAndConsole(BL);
				logAndConsole("Checking on the standalone Cognos version...");

				// isCognos11_1 comes from the analytics directory alone; isCognos11Version then
				// looks for an ext directory, and getCognosExtDir ends the run with -12 if neither
				// layout has one.
				boolean isCognos11_1 = isCognos11_1Version();						

				// Reports the version failure with exit code -3.
				if (!isCognos11Version()) {				
					logAndConsole("    The standalone Cognos must be release 11.1 or 11.0.", ERROR);
					logAndConsole("    Please install the correct standalone Cognos version and rerun this script...", ERROR);
					System.exit(-3);		

				} else if (isCognos11_1) {				
					// The 11.1 answer is recorded in installation info as done; the 11.0 case
					// stores "false" under the same key.
					InstallationInfo.setDone(InstallationInfo.PREPARE_STANDALONE_11_1);
					logAndConsole("    The standalone Cognos appears to be release 11.1 as expected.");

				} else {
					InstallationInfo.setProperty(InstallationInfo.PREPARE_STANDALONE_11_1, "false");
					logAndConsole("    The standalone Cognos appears to be release 11.0 as expected.");				
				}

				logAndConsole("The standalone Cognos version is valid...");
				// Copies run in this order, each into the 11.1 layout if present or else the 11.0
				// layout; a failing driver, UDF, widget or backup copy ends the run with -7, -8,
				// -9 or -10.
				copyDriverFile();
				copySccUdfJarFile();
				copyWidgetDeploymentZipToCognos();
				// Pre-6.2 ICC takes the backup zip from its own Cognos deployment directory;
				// otherwise the csZipFile already chosen by isBackupZipValid is used.
				if (releasePriorTo62) 
					copyBackupDeploymentZipFromICCCognosToStandaloneCognos();
				else
					copyBackupDeploymentZipToStandaloneCognos();

				// A failure here is only logged; the run still continues to the success message.
				updateInstallDataProperty();	

				logAndConsole(BL);
				logAndConsole("************************************************ Next Steps **************************************************");
				logAndConsole("Please do the following next steps:");
				logAndConsole(BL);

				logAndConsole("1) Restart the standalone Cognos instance.");
				logAndConsole(BL);

				// The next step names the import script under the ICC bin directory, with
				// scriptSuffix chosen for the platform.
				logAndConsole("2) Run " + iccInstallDir  +  File.separator + "bin" + File.separator + "importStandaloneCognos" + scriptSuffix);
				logAndConsole(BL);

				logAndConsole(BL);


			} else {
				// We need to notify them to copy the files to a different host.
				standaloneDir = getRemoteStandAloneDir();
				// The remote disk cannot be inspected, so paths for both the 11.0 and 11.1 layouts
				// are built here and the user's answer below picks which ones are printed.
				List<String> filelist = getDriverFileList();
				String driver11_0Dir = standaloneDir + File.separator + "drivers" + File.separator;
				String driver11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "drivers" + File.separator;			

				String ext11_0Dir = standaloneDir + File.separator + "v5dataserver" + File.separator + "lib" + File.separator + "ext" + File.separator;

				String ext11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "v5dataserver" + File.separator + "lib" + File.separator + "ext" + File.separator;

				String deploy11_0Dir = standaloneDir + File.separator + "deployment" + File.separator;
				String deploy11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "deployment" + File.separator;
				
				String conf11_0Dir = standaloneDir + File.separator + "configuration" + File.separator;
				String conf11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "configuration" + File.separator;

				// Must follow getRemoteStandAloneDir, because the question it asks names
				// standaloneDir plus the analytics subdirectory.
				boolean standalone11_1 = isCognosVersion11_1(standaloneHostName);

				logAndConsole(BL);
				logAndConsole(BL);
				logAndConsole("************************************************ Next Steps **************************************************");
				logAndConsole("The current ICC host is different from standalone Cognos host so you");
				logAndConsole("need to manually do a few things to prepare your new Cognos instance.");			
				logAndConsole(BL);
				logAndConsole("1) Please copy the following:");
				logAndConsole(BL);

				logAndConsole("      From ICC Host: " + iccHostName);
				logAndConsole("           ICC File: Driver files listed below");
				for(  String driverName :  filelist )
					logAndConsole("                     Driver: " + driverName);
				logAndConsole(BL);
				logAndConsole("      To   new Cognos Host: " + standaloneHostName);
				if ( standalone11_1 )
					logAndConsole("           new Cognos Dir: " + driver11_1Dir);
				else
					logAndConsole("           new Cognos Dir: " + driver11_0Dir);

				logAndConsole("      **************************************************************************************************************");			
				logAndConsole("      From ICC Host: " + iccHostName);
				logAndConsole("           CC File: " + getICCUdfJarFile());
				logAndConsole(BL);
				logAndConsole("      To   new Cognos Host: " + standaloneHostName);
				if ( standalone11_1 )
					logAndConsole("           new Cognos Dir: " + ext11_1Dir);
				else
					logAndConsole("           new Cognos Dir: " + ext11_0Dir);

				logAndConsole("      **************************************************************************************************************");
				logAndConsole("      From ICC Host: " + iccHostName);
				logAndConsole("           ICC File: " + getModifiedWidgetJarFileName());
				logAndConsole(BL);
				logAndConsole("      To   new Cognos Host: " + standaloneHostName);
				if ( standalone11_1 )
					logAndConsole("           new Cognos Dir: " + deploy11_1Dir);
				else
					logAndConsole("           new Cognos Dir: " + deploy11_0Dir);

				logAndConsole("      **************************************************************************************************************");
				logAndConsole("      From ICC Host: " + iccHostName);
				// The backup source mirrors the local branch: pre-6.2 resolves the ICC Cognos
				// path, which ends the run with -11 if neither layout has the file.
				if (releasePriorTo62)	
					logAndConsole("           ICC File: " + getNon62BackupJarFileName(DEFAULT_BACKUP_ZIP));
				else
					logAndConsole("           ICC File: " + getBackupJarFileName(DEFAULT_BACKUP_ZIP));
					
				logAndConsole(BL);
				logAndConsole("      To   new Cognos Host: " + standaloneHostName);
				if ( standalone11_1 )
					logAndConsole("           new Cognos Dir: " + deploy11_1Dir);
				else
					logAndConsole("           new Cognos Dir: " + deploy11_0Dir);
				
				logAndConsole("      **************************************************************************************************************");
				logAndConsole(BL);
				logAndConsole(BL);
				logAndConsole("2) Update the following file on new Cognos host " + standaloneHostName);

				// The 11.1 line writes the file name literally while the 11.0 line uses
				// INSTALL_DATA_PROPERTY_FILE_NAME; both print the same name.
				if ( standalone11_1 )
					logAndConsole("      Edit file " + conf11_1Dir +  "installData.properties to set ");
				else
					logAndConsole("      Edit file " + conf11_0Dir + INSTALL_DATA_PROPERTY_FILE_NAME + " to set ");
				
				logAndConsole("      " + LEGACY_LAUNCH + "=1");			
				logAndConsole(BL);
				logAndConsole(BL);
				logAndConsole("3) Restart the standalone Cognos instance that is installed on host " + standaloneHostName + " in directory " + standaloneDir);
				logAndConsole(BL);
				logAndConsole(BL);
				logAndConsole("4) Run " + iccInstallDir  +  File.separator + "bin" + File.separator + "importStandaloneCognos" + scriptSuffix);
				logAndConsole(BL);
				logAndConsole(BL);
			}
		} catch (Exception e) {

			// Prints the exception message as the cause, then exits with -6.
			logAndConsole(EMPTY_STRING,ERROR);
			logAndConsole("Error: " + e.getMessage(),ERROR);
			logAndConsole("Encountered the above an error trying to configure your standalone Cognos instance.",ERROR);
			logAndConsole("Correct the error and rerun the script.",ERROR);
			System.exit(-6);

		}
		// Reached after either branch finishes, including the remote branch where nothing was
		// copied.
		logAndConsole("Successfully prepared your standalone Cognos instance.");
		System.exit(0);

	} // end main()

	/**
	 * getStandaloneCognosHost() - prompt user for host name of the stand-alone Cognos instance
	 */		
	private static String getStandaloneCognosHost() {

		// Repeats until a non-blank value passes NetworkUtil.isValidAddress; the null test comes
		// first so trim is never called on null.
		boolean goodValue = false;

		// Make sure that a valid host is provided
		String standaloneHostName;
		do {
			logAndConsole(BL);
			InstallUtil.prompt("Provide the host name of the standalone Cognos instance: ");

			standaloneHostName = InstallUtil.readString();
			if (null == standaloneHostName || standaloneHostName.trim().equals("")) {
				logAndConsole("An invalid host name was provided. [ " + standaloneHostName + " ] ", ERROR);
				InstallUtil.BL();
				goodValue = false;
			} else if (!NetworkUtil.isValidAddress(standaloneHostName)) {
				logAndConsole("An invalid host name was provided. [ " + standaloneHostName + " ] ", ERROR);
				InstallUtil.BL();
				goodValue = false;
			} else {
				goodValue = true;
			}

		} while (!goodValue);

		// Stored on every call, so after a failed connection the next answer replaces the earlier
		// one.
		InstallationInfo.setProperty(InstallationInfo.PREPARE_STANDALONE_HOST, standaloneHostName);

		return standaloneHostName;
	}


	/**
	 * getDispatcherPort() - prompt user for the dispatcher port of the stand-alone Cognos instance
	 */
	private static String getDispatcherPort() {

		// Repeats until InstallUtil.isValidRange accepts the answer with zero not allowed, so the
		// accepted range begins at 1.
		boolean goodAnswer = false;
		String standaloneDispatcherPort;
		do {
			InstallUtil.prompt("Provide the dispatcher port of the standalone Cognos instance: ");

			standaloneDispatcherPort = InstallUtil.readString();
			// A blank answer prints the range hint here; whether to ask again is still decided by
			// the range check below.
			if (null == standaloneDispatcherPort || standaloneDispatcherPort.trim().equals("")) {
				InstallUtil.p("The port that is specified must be between 1 - 65535");
			}
			
			// This uses InstallUtil.isValidRange, not the isValidRange defined in this class.
			goodAnswer = InstallUtil.isValidRange(standaloneDispatcherPort, false);
			if (!goodAnswer) {
				InstallUtil.p("The port that is specified must be between 1 - 65535");
			}

		} while (!goodAnswer);

		// As with the host, the last accepted port is what remains stored after retries.
		InstallationInfo.setProperty(InstallationInfo.PREPARE_STANDALONE_PORT, standaloneDispatcherPort);

		return standaloneDispatcherPort;
	}

	/**
	 * getLocalStandAloneDir() - prompt user for top level dir of the stand-alone Cognos instance
	 */	
	private static String getLocalStandAloneDir() {
		// Repeats until the answer is non-blank, does not end in the analytics name, exists and is
		// a directory.
		boolean goodValue = false;

		String standaloneDir;
		do {
			InstallUtil.prompt("Provide the top level directory of the standalone Cognos instance: ");
			standaloneDir = InstallUtil.readString();

			if (standaloneDir != null) {
				File file = new File(standaloneDir);
				if (standaloneDir.trim().equals("")) {
					logAndConsole("The directory of the standalone Cognos instance is invalid. [ " + standaloneDir + " ] ", ERROR);
					InstallUtil.BL();					
				} else if (standaloneDir.endsWith(ANALYTICS)) {
					logAndConsole("Do not include the "+ ANALYTICS + " sub-directory in the standalone Cognos top level directory value.[ " + standaloneDir + " ] ", ERROR);
					InstallUtil.BL();					
				} else if (!file.exists()) {
					logAndConsole("The directory of the standalone Cognos instance does not exist. [ " + standaloneDir + " ] ", ERROR);
					InstallUtil.BL();					
				} else if (!file.isDirectory()) {
					logAndConsole("The directory of the standalone Cognos instance is not a directory. [ " + standaloneDir + " ] ", ERROR);
					InstallUtil.BL();					
				} else {		
					goodValue = true;
				}
			} else {
				logAndConsole("The directory of the standalone Cognos instance is invalid. [ " + standaloneDir + " ] ", ERROR);
				InstallUtil.BL();					
			}				
		} while (!goodValue);

		// Stores the accepted directory; it is also returned to main, which assigns it to the
		// static standaloneDir used by all path getters.
		InstallationInfo.setProperty(InstallationInfo.PREPARE_STANDALONE_DIR, standaloneDir);
		return standaloneDir;	
	}	

	/**
	 * getRemoteStandAloneDir() - prompt user for top level dir of the stand-alone Cognos instance.  The standalone
	 * Cognos instance is not on the same host as the ICC instance so we do not validate it.
	 */		
	private static String getRemoteStandAloneDir() {
		// Same checks as getLocalStandAloneDir except the existence and directory tests, since the
		// path lies on another host.
		boolean goodValue = false;

		String standaloneDir;
		do {
			InstallUtil.prompt("Provide the top level directory of the standalone Cognos instance: ");
			standaloneDir = InstallUtil.readString();

			if (standaloneDir != null) {

				if (standaloneDir.trim().equals("")) {
					logAndConsole("The directory of the standalone Cognos instance is invalid. [ " + standaloneDir + " ] ", ERROR);
					InstallUtil.BL();					
				} else if (standaloneDir.endsWith(ANALYTICS)) {
					logAndConsole("Do not include the "+ ANALYTICS +" sub-directory in the standalone Cognos top level directory value.[ " + standaloneDir + " ] ", ERROR);
					InstallUtil.BL();					
				} else {		
					goodValue = true;
				}
			} else {
				logAndConsole("The directory of the standalone Cognos instance is invalid. [ " + standaloneDir + " ] ", ERROR);
				InstallUtil.BL();					
			}				
		} while (!goodValue);

		// Stored under the same key as the local variant, so later steps read one value whichever
		// branch ran.
		InstallationInfo.setProperty(InstallationInfo.PREPARE_STANDALONE_DIR, standaloneDir);
		return standaloneDir;	
	}	

	/*
	 * isCognosVersion11_1() - ask the user whether the remote stand-alone Cognos instance has the analytics directory
	 */	
	private static boolean isCognosVersion11_1(String standaloneHost) {
		// Repeats until the answer is Y or N in either case, e.g. "y" is accepted and "yes" asks
		// again.
		String ans = EMPTY_STRING;

		do {
			InstallUtil.prompt("Does your standalone Cognos instance on " + standaloneHost + " have directory " + standaloneDir + File.separator + ANALYTICS + File.separator + "? (Y/N)");
			ans = InstallUtil.readString();
		} while (!ans.equalsIgnoreCase("Y") && !ans.equalsIgnoreCase("N"));

		// Y records 11.1 as done; N stores "false", matching what main records in the local
		// branch.
		if (ans.compareToIgnoreCase("Y") == 0 ) {
			InstallationInfo.setDone(InstallationInfo.PREPARE_STANDALONE_11_1);
			return true;
		} else {
			InstallationInfo.setProperty(InstallationInfo.PREPARE_STANDALONE_11_1, "false");
			return false;
		}
	}

	/**
	 * isValidRange
	 * @param s
	 * @param zeroOk
	 * @return true if s is a port number within the allowed range
	 */
	public static boolean isValidRange(String s, boolean zeroOk) {
		// For example "8080" gives true, "0" gives false unless zeroOk is set, "65536" gives
		// false, and "abc" logs a message and gives false.
		try {
			int numericSecurePort = Integer.parseInt(s);
			int min = (zeroOk) ? 0 : 1;
			return (numericSecurePort >= min && numericSecurePort <= 65535);
		} catch (NumberFormatException e) {
			logAndConsole("The value specified is not a number: " + s, ERROR);
			return false;
		}
	}

	/**
	 * isCognos11Version()
	 */	
	private static boolean isCognos11Version() {
		// Returns false only when getCognosExtDir returns the sentinel; when neither ext directory
		// exists that getter ends the run with -12 instead.
		boolean isCognos11 = true;

		if (getCognosExtDir().equals(UNKNOWN_COGNOS_VERSION)) {
			isCognos11 = false;
		}

		return isCognos11;
	}

	/**
	 * isCognos11_1Version() - This method is based on the presence of directory analytics and should only be called after checking
	 * 						  that the version is 11.
	 */	
	private static boolean isCognos11_1Version() {			
		return analyticsDirExist();	
	}

	private static boolean analyticsDirExist() {

		// For a standaloneDir of "/opt/cognos" this tests "/opt/cognos/analytics"; exists is also
		// true for a plain file of that name.
		String cognos11_1Dir = standaloneDir + File.separator + ANALYTICS;

		File file = new File(cognos11_1Dir);

		return file.exists();
	}

	/**
	 * getCognosDriverDestDir()
	 * 
	 */
	private static String getCognosDriverDestDir() {

		// Prefers the 11.1 layout; the returned path ends with a separator so callers append a
		// bare file name, e.g. "/opt/cognos/analytics/drivers/" plus "db2jcc.jar".
		String cognos11_0Dir = standaloneDir + File.separator + "drivers" + File.separator;
		String cognos11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "drivers" + File.separator;
		File file = new File(cognos11_1Dir);

		if (file.exists()) {
			return cognos11_1Dir;
		} else {
			file = new File(cognos11_0Dir);
			if (file.exists()) 
				return cognos11_0Dir;
			else {
				// this should never happen
				logAndConsole(BL);
				logAndConsole("The standalone Cognos directory structure does have a drivers directory.", ERROR);
				logAndConsole("Expected to find one of these directories: " , ERROR);
				logAndConsole("     Cognos 11.0: " + cognos11_0Dir);
				logAndConsole("     Cognos 11.1: " + cognos11_1Dir);
				logAndConsole("Please correct the standalone Cognos instance and rerun this script.", ERROR);
				// Ends the run with -12 when neither drivers directory exists; the final return is
				// needed only because Java does not treat System.exit as ending the method.
				System.exit(-12);
			}
		}

		return UNKNOWN_COGNOS_VERSION;
	}


	/**
	 * getCognosConfigDir()
	 * 
	 */
	private static String getCognosConfigDir() {

		// Same 11.1-first resolution as the drivers getter, for the configuration directory that
		// holds installData.properties.
		String cognos11_0Dir = standaloneDir + File.separator + "configuration" + File.separator;
		String cognos11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "configuration" + File.separator;
		File file = new File(cognos11_1Dir);

		if (file.exists()) {
			return cognos11_1Dir;
		} else {
			file = new File(cognos11_0Dir);
			if (file.exists()) {
				return cognos11_0Dir;
			} else {
				// this should never happen
				logAndConsole(BL);
				logAndConsole("The standalone Cognos directory structure does have a configuration directory.", ERROR);
				logAndConsole("Expected to find one of these directories: " , ERROR);
				logAndConsole("     Cognos 11.0: " + cognos11_0Dir);
				logAndConsole("     Cognos 11.1: " + cognos11_1Dir);
				logAndConsole("Please correct the standalone Cognos instance and rerun this script.", ERROR);
				System.exit(-12);
			}
		}

		return UNKNOWN_COGNOS_VERSION;
	}


	/**
	 * getCognosExtDir()
	 */	
	private static String getCognosExtDir() {
		// Same resolution for v5dataserver/lib/ext, the directory the UDF jar is copied into; it
		// also serves as the version check in isCognos11Version.
		String cognos11_0Dir = standaloneDir + File.separator + "v5dataserver" + File.separator + "lib" + File.separator + "ext" + File.separator;
		
		String cognos11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "v5dataserver" + File.separator + "lib" + File.separator + "ext" + File.separator;
		
		File file = new File(cognos11_1Dir);

		if (file.exists()) {
			return cognos11_1Dir;
		} else {
			file = new File(cognos11_0Dir);
			if (file.exists()) {
				return cognos11_0Dir;
			} else {
				// this should never happen
				logAndConsole(BL);
				logAndConsole("The standalone Cognos directory structure does have a ext directory.", ERROR);
				logAndConsole("Expected to find one of these directories: " , ERROR);
				logAndConsole("     Cognos 11.0: " + cognos11_0Dir);
				logAndConsole("     Cognos 11.1: " + cognos11_1Dir);
				logAndConsole("Please correct the standalone Cognos instance and rerun this script.", ERROR);
				System.exit(-12);
			}
		}		

		return UNKNOWN_COGNOS_VERSION;
	}

	/**
	 * getStandaloneCognosDeploymentDir()
	 */	
	private static String getStandaloneCognosDeploymentDir() {		
		// Same resolution for the deployment directory, shared by the widget zip and backup zip
		// copies.
		String cognos11_0Dir = standaloneDir + File.separator + "deployment" + File.separator;
		String cognos11_1Dir = standaloneDir + File.separator + ANALYTICS + File.separator + "deployment" + File.separator;
		File file = new File(cognos11_1Dir);

		if (file.exists()) {
			return cognos11_1Dir;
		} else {
			file = new File(cognos11_0Dir);
			if (file.exists()) {
				return cognos11_0Dir;
			} else {
				// this should never happen
				logAndConsole(BL);
				logAndConsole("The standalone Cognos directory structure does have a deployment directory.", ERROR);
				logAndConsole("Expected to find one of these directories: " , ERROR);
				logAndConsole("     Cognos 11.0: " + cognos11_0Dir);
				logAndConsole("     Cognos 11.1: " + cognos11_1Dir);
				logAndConsole("Please correct the standalone Cognos instance and rerun this script.", ERROR);
				System.exit(-12);
			}
		}		
		return UNKNOWN_COGNOS_VERSION;
	}

	private static List<String> getDriverFileList() {
		
		// Reads up to four driver properties in a fixed order and keeps each only if it is
		// non-empty and exists on disk; the list can be empty and can hold duplicates if two
		// properties name the same file.
		List<String> filelist = new ArrayList<>();

		String driver = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBDRIVER);
		File f = null;
		if (driver != null && !"".equals(driver)) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
		}
		driver = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBDRIVER1);
		if (driver != null && !"".equals(driver)) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
		}
		driver = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBDRIVER2);
		if (driver != null && !"".equals(driver)) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
		}
		driver = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBDRIVER3);
		if (driver != null && !"".equals(driver)) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
		}
		
		return filelist;
	}
	
	/**
	 * copyDriverFile()
	 */
	private static void copyDriverFile() {

		// The list is built from ICC installation info, so drivers that no longer exist on disk
		// are left out of the copy without any message.
		List<String> filelist = getDriverFileList();

		String cogDir = getCognosDriverDestDir();

		// The sentinel branch prints the driver list for manual copying rather than ending the
		// run.
		if (cogDir.equals(UNKNOWN_COGNOS_VERSION)) {
			logAndConsole(BL);
			logAndConsole("Cognos directory structure does not match Cognos 11.0 or Cognos 11.1 therefore the JDBC Drivers need to be copied manually.", ERROR);
			logAndConsole("Please copy the following Control Center JDBC Driver files to the standalone Cognos's driver directory manually.", ERROR);
			for(  String driverName :  filelist )
				logAndConsole("Driver: " + driverName);
			logAndConsole(BL);
		} else {
			logAndConsole(BL);
			logAndConsole("Begin copying JDBC Driver file to " + cogDir);
			copyJDBCDriverToCognos(filelist);
			logAndConsole("Finished copying JDBC Driver file to " + cogDir);
		}

	}

	
	/**
	 * For an ICC install in "/opt/cc" this is "/opt/cc/lib/Cognos_Jars/SCC_UDF.jar".
	 */
	private static String getICCUdfJarFile() {
		return iccInstallDir + File.separator + "lib"+ File.separator + "Cognos_Jars" + File.separator 
				+ SCC_UDF_NAME;
	}

	/**
	 * For example "/opt/cc/standaloneResources/ModifiedWidgetsForStandaloneCognosDB2.zip" when the
	 * ICC uses DB2.
	 */
	private static String getModifiedWidgetJarFileName() {
		return iccInstallDir +  File.separator
				+ STANDALONE_RESOURCES + File.separator + getModifiedWidgetJarName();
	}
	
	/*
	 * method to return name of modified widget jar file
	 */
	private static String getModifiedWidgetJarName() {
		if (isIccDB2)
			return WIDGETS_ZIP_DB2;
		else
			return WIDGETS_ZIP;
	}	
	
	private static String getNon62BackupJarFileName(String fileName) {
		// Unlike the standalone getters, the 11.0 path is tried before the 11.1 path here.
		String cognos11_0_File = iccInstallDir + File.separator + "Cognos" + File.separator + "deployment" + File.separator + fileName;
		String cognos11_1_File = iccInstallDir +  File.separator + "Cognos" + File.separator + ANALYTICS  + File.separator
				+ "deployment" + File.separator + fileName;
		
		File f = new File(cognos11_0_File);
		if (f.exists()) 
			return cognos11_0_File;

		f = new File(cognos11_1_File);
		if (f.exists()) 
			return cognos11_1_File;
		else {
			logAndConsole("    This script is only valid for Cognos 11.0 or Cognos 11.1 instances.");
			logAndConsole("    Install Cognos 11.0 or Cognos 11.1 as your standalone Cognos instance and rerun this script.");
			// Neither ICC Cognos path has the file, so the run ends with -11; the return below is
			// not reached when exit takes effect.
			System.exit(-11);
		}
		return "Invalid Cognos release";
		
	}
	
	private static String getBackupJarFileName(String fileName) {
		// The 6.2+ location, also used for the alternate backup name from installation info.
		return iccInstallDir+ File.separator + STANDALONE_RESOURCES + File.separator + fileName;	
	}	
	
	/**
	 * If the UDF jar is absent from the ICC install, nothing is copied and nothing is printed.
	 */
	private static void copySccUdfJarFile() {
		String udfFile = getICCUdfJarFile();			
		File f = new File(udfFile);

		if (f.exists()) {			

			String cogDir = getCognosExtDir();

			if (cogDir.equals(UNKNOWN_COGNOS_VERSION)) {
				logAndConsole(BL);
				logAndConsole("Cognos directory structure does not match Cognos 11.0 or Cognos 11.1 therefore the SCC_UDF jar needs to be copied manually.", ERROR);
				logAndConsole("Please copy the following Control Center SCC_UDF files to the standalone Cognos's v5dataserver/lib/ext directory manually.", ERROR);
				logAndConsole("File: " + udfFile);
				logAndConsole(BL);
			} else {
				logAndConsole(BL);
				logAndConsole("Begin copy of SCC_UDF file to " + cogDir);
				copySccUdfJarToCognos(udfFile);					
				logAndConsole("Finished copy of SCC_UDF file to " + cogDir);
			}
		}
	}

	/** 
	 * copyJDBCDriverToCognos(fileList)
	 */
	private static void copyJDBCDriverToCognos(List<String> driverList) {
		// Each driver is copied in list order; the first invalid or failing one ends the run with
		// -7, leaving earlier copies in place.
		for (String sourceFileName : driverList) {
			try {
				File sourceFile = new File(sourceFileName);
				boolean copyFile = validateFile(sourceFile);
				if (copyFile) {

					// The destination directory is resolved again for each driver from
					// standaloneDir.
					String destFile =  getCognosDriverDestDir() + sourceFile.getName();

					File destFO = new File(destFile);

					// An existing driver of the same name is left untouched rather than
					// overwritten.
					if (destFO.exists()) {
						logAndConsole("    Destination file " + destFO.getCanonicalPath() + " already exists so not copied.");
					} else {
						FileCopier.copy(sourceFileName, destFile);
					}
				} else {
					issueDriverErrors(sourceFileName);
				}
			} catch (IOException ex) {
				logAndConsole("Error: " + ex.getMessage(), ERROR);
				issueDriverErrors(sourceFileName);
			}
		}
	}

	/*
	 * method to display jdbc driver copy error messages to user and exit.
	 */
	private static void issueDriverErrors(String sourceFileName) {
		// Names the destination directory by resolving it again, then exits with -7.
		logAndConsole("Encountered the above error while copying file " + sourceFileName + " to the standalone Cognos driver directory.", ERROR);
		logAndConsole("Please copy the JDBC driver file " + sourceFileName + " to the standalone Cognos's driver directory (" + getCognosDriverDestDir() + ") and rerun this script.", ERROR);
		System.exit(-7);
	}

	/*
	 * copySccUdfJarToCognos()
	 */
	private static void copySccUdfJarToCognos(String udfFile) {

		try {
			File sourceFile = new File(udfFile);

			// validateFile logs its own message; a false result here skips the copy without
			// exiting.
			boolean copyFile = validateFile(sourceFile);

			if (copyFile) {

				String destFile = getCognosExtDir() + sourceFile.getName();

				File destFO = new File(destFile);

				// As with drivers, an existing UDF jar is kept, whereas the two zips below are
				// always overwritten.
				if (destFO.exists()) {
					logAndConsole("    Destination file " + destFO.getCanonicalPath() + " already exists so not copied.");
				} else {
					FileCopier.copy(udfFile, destFile);
				}					
			} 
		} catch (IOException ex) {
			logAndConsole("Error: " + ex.getMessage(), ERROR);
			logAndConsole("Encountered the above error while copying file " + udfFile + " to the standalone Cognos ext directory.", ERROR);
			logAndConsole("Please copy the file " + udfFile + " to the standalone Cognos ext directory (" + getCognosExtDir() + ") and rerun this script.", ERROR);
			System.exit(-8);
		}
	}

	/*
	 * method to copy scc widgets zip to correct cognos installation directory
	 */
	private static void copyWidgetDeploymentZipToCognos() {
		// The source name depends on isIccDB2 and the same name is used at the destination.
		try {
			
			String zipFile = getModifiedWidgetJarFileName();

			String destFile = getStandaloneCognosDeploymentDir() + getModifiedWidgetJarName();

			logAndConsole(BL);
			logAndConsole("Begin copying widget deployment file to " + destFile);

			File destFO = new File(destFile);

			// Both branches copy; an existing widget zip is replaced, so a rerun refreshes it.
			if (destFO.exists()) {
				logAndConsole("    Destination file " + destFO.getCanonicalPath() + " already exists but copying again.");	
				FileCopier.copy(zipFile, destFile);
				logAndConsole("Finished copying widget deployment file to " + destFile);	
			} else {  
				FileCopier.copy(zipFile, destFile);
				logAndConsole("Finished copying widget deployment file to " + destFile);				
			}
		} catch (IOException ex) {
			// Any IOException, including one from getCanonicalPath, ends the run with -9.
			logAndConsole("Error: " + ex.getMessage(), ERROR);
			logAndConsole("Encountered the above error while copying file " + getModifiedWidgetJarFileName() + " to the standalone Cognos deployment directory.", ERROR);
			logAndConsole("Please copy the file " + getModifiedWidgetJarFileName() + " to the standalone Cognos deployment directory (" + getStandaloneCognosDeploymentDir() + ") and rerun this script.", ERROR);
			System.exit(-9);
		}
	}

	/*
	 * method to copy the backup zip from the ICC Cognos deployment directory to the standalone cognos installation directory
	 */
	private static void copyBackupDeploymentZipFromICCCognosToStandaloneCognos() {
		// Replaces csZipFile with the ICC Cognos path; csZipFileName keeps the value
		// isBackupZipValid set.
		csZipFile = getNon62BackupJarFileName(DEFAULT_BACKUP_ZIP);
		copyBackupDeploymentZipToStandaloneCognos();
	}
	
	/*
	 * method to copy scc backup zip to correct cognos installation directory
	 */
	private static void copyBackupDeploymentZipToStandaloneCognos() {
		try {
			
			// The destination keeps csZipFileName, so an alternate backup arrives under its own
			// name, not the default one.
			String destFile = getStandaloneCognosDeploymentDir() + csZipFileName;

			logAndConsole(BL);
			logAndConsole("Begin copying content store backup deployment file to " + destFile);

			File destFO = new File(destFile);

			// An existing backup zip at the destination is overwritten.
			if (destFO.exists()) {
				logAndConsole("    Destination file " + destFO.getCanonicalPath() + " already exists but copying again.");	
				FileCopier.copy(csZipFile, destFile);
				logAndConsole("Finished copying content store backup deployment file to " + destFile);	
			} else {  
				FileCopier.copy(csZipFile, destFile);
				logAndConsole("Finished copying content store backup deployment file to " + destFile);				
			}
		} catch (IOException ex) {
			// Any copy failure ends the run with -10.
			logAndConsole("Error: " + ex.getMessage(), ERROR);
			logAndConsole("Encountered the above error while copying file " + csZipFile + " to the standalone Cognos deployment directory.", ERROR);
			logAndConsole("Please copy the file " + csZipFile + " to the standalone Cognos deployment directory (" + getStandaloneCognosDeploymentDir() + ") and rerun this script.", ERROR);
			System.exit(-10);
		}
	}
		
	/*
	 * isWidgetZipValid() -- check for existence of modified widgets  zip file in a fixed location
	 */	
	private static boolean isWidgetZipValid() {
		// Logs the resolved path before validateFile reports any problem with it.
		String zipFile = getModifiedWidgetJarFileName();	
		logAndConsole("    ICC modified widgets import file is " + zipFile);
		File sourceFile = new File(zipFile);
		return validateFile(sourceFile);	
	}
	
	/*
	 * isBackupZipValid(boolean) -- check for existence of backup  zip file in a fixed location, else validate alternate/optional location
	 */	
	private static boolean isBackupZipValid(boolean priorTo62) {
		// For pre-6.2, getNon62BackupJarFileName returns an existing file or ends the run, so the
		// alternate lookup below is only reached for 6.2+.
		if (priorTo62) 
			csZipFile = getNon62BackupJarFileName(DEFAULT_BACKUP_ZIP);
		else 
			csZipFile = getBackupJarFileName(DEFAULT_BACKUP_ZIP);
		
		// Reset to the default on every call so a name from an earlier alternate lookup does not
		// carry over.
		csZipFileName = DEFAULT_BACKUP_ZIP;
		File sourceFile = new File(csZipFile);
		boolean sourceExist = sourceFile.exists();

		if ( sourceExist ) {
			logAndConsole("    Content store backup file " + sourceFile + " will be used to populate your standalone Cognos instance.");
			return true;
		} else {
			
			// look for the alternative/optional file name
			String alternateBackupName = InstallationInfo.getProperty(InstallationInfo.ICC_ECS_BACKUP_FILE_NAME);
			// The alternate backup name comes from installation info and is only consulted when
			// the default file is missing.
			if (alternateBackupName == null) {
				logAndConsole("    Content store backup file " + sourceFile + " does not exist.");
				logAndConsole("    And an alternative content store backup file name was not specified via the installer.");
				return false;
			} else {
				logAndConsole("    According to installationInfo.properties parameter " + InstallationInfo.ICC_ECS_BACKUP_FILE_NAME + " the content store backup file is " + alternateBackupName);
				boolean alternativeSourceExist = false;
				boolean alternativeSourceIsDir = false;
				// The alternate file is always looked for in standaloneResources, and both shared
				// fields are switched to it before it is checked.
				csZipFile = getBackupJarFileName(alternateBackupName);
				csZipFileName = alternateBackupName;
				File alternativeSourceFile = new File(csZipFile);				
				// The alternate is accepted only if it exists and is not a directory; a directory
				// of that name gives false with its own message.
				if (alternativeSourceFile.exists()) {
					alternativeSourceExist = true;
					
					if (alternativeSourceFile.isDirectory()) 
						alternativeSourceIsDir = true;
				}

				if (!alternativeSourceExist) {
					logAndConsole("    Content store backup file " + alternativeSourceFile + " does not exist and cannot be used to populate your standalone Cognos instance.", ERROR);
					return false;
				} else  if (!alternativeSourceIsDir)	{				
					logAndConsole("    Content store backup file " + alternativeSourceFile + " will be used to populate your standalone Cognos instance.");
					return true;
				} else {
					logAndConsole("    Content store backup file " + alternativeSourceFile + " is a directory and cannot be used to populate your standalone Cognos instance.", ERROR);
					return false;					
				} 
			} 
		}

	}
	

	/*
	 * validateFile(File)  -- check if file exists and is not a directory
	 */	
	private static boolean validateFile(File sourceFile) {
		// Checks are independent, but a missing path is never a directory, so at most one of the
		// two messages is printed for it.
		boolean validFile  = true;

		if (!sourceFile.exists()) {
			logAndConsole("    The specified file : " + sourceFile + " does not exist.", ERROR);
			validFile = false;
		}

		if (sourceFile.isDirectory()) {
			logAndConsole("    The specified file : " + sourceFile + " is a directory not a file.", ERROR);
			validFile = false;
		}

		return validFile;
	}

	/*
	 * getICCHostDetails(String) -- get a bunch of data about the host where Control Center is installed
	 */	
	static List getICCHostDetails(String iccHostName) {
		// Used only for a membership test, so order does not matter; every entry is lower-cased to
		// match the lower-cased standalone host.
		List<String> hostDetails = new ArrayList<String>();
		try {
			// getting local host name
			hostDetails.add("localhost");
			// "localhost" is added before this call, so if the local host cannot be resolved the
			// list still holds it but lacks the host name, IP and ICC host name.
			InetAddress ip = InetAddress.getLocalHost();
			hostDetails.add(ip.getHostName().toLowerCase());
			// getting local ip address
			hostDetails.add(ip.getHostAddress().toLowerCase());
			// getting ICC host name
			hostDetails.add(iccHostName.toLowerCase());
			
		} catch (UnknownHostException e) {
			logAndConsole("    Error encountered checking ICC host details. Error: " + e.getMessage());
		}
		return hostDetails;
	}


	/*
	 * updateInstallDataProperty() -- update installData.properties to set Configuration.LegacyLaunchable=1
	 */		
	private static void updateInstallDataProperty()  {
		// Resolved against the standalone layout; the returned path already ends with a separator
		// before another is appended.
		String configPath = getCognosConfigDir();

		logAndConsole(BL);
		logAndConsole("Begin update of " + configPath + INSTALL_DATA_PROPERTY_FILE_NAME);

		// The sentinel case only prints a manual instruction and does not exit.
		if (configPath.equals(UNKNOWN_COGNOS_VERSION)) {
			logAndConsole(BL);
			logAndConsole("Cognos directory structure does not match Cognos 11.0 or Cognos 11.1.", ERROR);
			logAndConsole("Please manually update file " + configPath + File.separator + INSTALL_DATA_PROPERTY_FILE_NAME + " to set "+ LEGACY_LAUNCH +"=1", ERROR);
			logAndConsole(BL);
		} else {
			Properties prop = null;
			try {

				// The whole file is loaded before the output stream is opened, because opening
				// FileOutputStream truncates the file and the existing entries would otherwise be
				// lost.
				try (InputStream input = new FileInputStream(configPath + File.separator + INSTALL_DATA_PROPERTY_FILE_NAME)) {
					// load a properties file
					prop = new Properties();
					prop.load(input);
				}

				try (OutputStream output = new FileOutputStream(configPath + File.separator + INSTALL_DATA_PROPERTY_FILE_NAME)) {
					// set the property values
					logAndConsole("    Set " + LEGACY_LAUNCH + "=1");
					// Overwrites any existing value with "1"; store then writes every loaded entry
					// back, without the file's original comments, since Properties does not keep
					// them.
					prop.setProperty(LEGACY_LAUNCH, "1");

					// save properties back to the file
					prop.store(output, null);	
					
					logAndConsole("Finished update of " + INSTALL_DATA_PROPERTY_FILE_NAME);
				}

			} catch (IOException ex) {
				// An IO failure is reported but not fatal, so main still goes on to print the next
				// steps and success.
				logAndConsole("Error: " + ex.getMessage(), ERROR);
				logAndConsole("Above error encountered when updating file " + configPath + File.separator + INSTALL_DATA_PROPERTY_FILE_NAME, ERROR);
				logAndConsole("Please correct the error and rerun the script or manually update it to set " + LEGACY_LAUNCH + "=1", ERROR);
			}
		}
	}

	/**
	 * Plain progress message, passed to InstallUtil with the error flag false.
	 */
	private static void logAndConsole(String message) {
		InstallUtil.logAndConsole(logger, message, false);
	}	
	/**
	 * Variant used with ERROR to mark the message as an error.
	 */
	private static void logAndConsole(String message, boolean error) {
		InstallUtil.logAndConsole(logger, message, error);
	}	

}  // END - class PrepareStandaloneCognosUtil.java
