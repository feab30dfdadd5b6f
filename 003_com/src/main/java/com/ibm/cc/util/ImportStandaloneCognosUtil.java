/*
 * Imports custom reports and widgets from an ICC installation into a standalone Cognos instance,
 * run as a command-line script. main resolves the ICC install directory from the CONFIG_DIR system
 * property and reads the standalone host, port and directory from InstallationInfo. When the
 * standalone Cognos is on this host, it first checks on disk the Cognos release, SCC_UDF.jar, the
 * JDBC drivers, the widget zip and the backup zip. It then connects and runs two deployments in a
 * fixed order: the entire content store import, then the modified widgets import. The static
 * fields standaloneDir, iccInstallDir, isIccDB2, useAlternateBackup and scriptSuffix are set by
 * main and read by the helpers, so the helpers depend on main having set them first. Most failures
 * end the JVM through System.exit with a negative code from the status list below.
 */
package com.ibm.cc.util;

import com.cognos.developer.schemas.bibus._3.ContentManagerService_PortType;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.cognos.StandaloneCognosConnector;
import com.obbenor.scc.agent.services.cognos.archive.StandaloneCognosDeploymentManager;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members; the mutable static fields act as shared state between main and the
 * validation helpers, so this class is meant for a single run per JVM.
 */
public class ImportStandaloneCognosUtil {
	private static final Logger logger = Logger.Factory.getLogger("StandaloneScripts");
    /**
     * Sentinel returned by getCognosDriverDestDir, getCognosExtDir and getCognosDeploymentDir when
     * none of their candidate directories exists; callers compare results against it with equals.
     */
    private static final String UNKNOWN_COGNOS_VERSION = "UnknownCognosVersion";
	/**
	 * Passed as the error flag to logAndConsole so the message is reported as an error rather than
	 * as information.
	 */
	private static final boolean ERROR = true;
	/**
	 * A single space, logged to print a visually blank separator line in the log and on the
	 * console.
	 */
	private static final String BL = " ";

    // if we have to use the backup file name the end user used to install ICC
	private static boolean useAlternateBackup = false;
	
	/*
	 * Exit statuses used here:
	 *     -1 - user didn't specify CONFIG_DIR
	 *     -2 - we can't determine the ICC installation directory
	 *     -3 - prepareStandaloneCognos.sh values not set in InstallationInfo.properties
	 *     -4 - issue creating/running deployment for entire content store import 
	 *     -5 - issue creating/running deployment for modified widget import
	 *     -6 - can't connect to the standalone Cognos instance
	 *     -7 - unknown error
	 *     -8 - SCC_UDF.jar can't be validated because the Cognos directory structure is unknown
	 *     -9 - standalone SCC_UDF.jar file doesn't exist where expected
	 *     -10 - error validating a JDBC Driver in the standalone Cognos JDBC driver directory
	 *     -11 - can't find the ICC Widget deployment file in standalone cognos install directory
	 *     -12 - error validating modified widget file 
	 *     -13 - can't find the backup entire content store backup file in standalone cognos
	 *           user specified alternate backup file name that is not found
	 *     -14 - can't find the backup entire content store backup file
	 *           hard coded backup file name not found
	 *     -15 - exception trying to validate entire content store backup file 
	 *     -16 - not expected standalone cognos version 
	 *     -17 - standalone cognos drivers, ext or deployment directory not found
	 */

	public static final String EMPTY_STRING = "";	
	/**
	 * Appended directly to the directory returned by getCognosExtDir, which already ends with a
	 * separator, so no separator is added here.
	 */
	private static String SCC_UDF_NAME = "SCC_UDF.jar";
	/**
	 * Subdirectory of the ICC install directory that holds the source zips; paths built from it
	 * appear only in messages telling the user what to copy.
	 */
	private static final String STANDALONE_RESOURCES = "standaloneResources";
	/**
	 * Chosen over WIDGETS_ZIP by getModifiedWidgetJarName only when isIccDB2 is true.
	 */
	private static String WIDGETS_ZIP_DB2 = "ModifiedWidgetsForStandaloneCognosDB2.zip";
	private static String WIDGETS_ZIP = "ModifiedWidgetsForStandaloneCognos.zip";
	/**
	 * Checked first by validateBackupDeploymentZipInStandaloneCognos; a user-configured backup
	 * name is tried only when this file is absent.
	 */
	private static String BACKUP_ZIP = "CCEntireContentStore.zip";  //Standard ICC backup file name 
	/**
	 * Set once in main from the stored database type; it must be set before
	 * getModifiedWidgetJarName is called, or the non-DB2 zip name is used.
	 */
	private static boolean isIccDB2 = false;
	
	/**
	 * Stays empty until main reads PREPARE_STANDALONE_DIR; every Cognos directory helper builds
	 * its candidate paths by appending to this value.
	 */
	private static String standaloneDir = "";
	/**
	 * Canonical path derived from CONFIG_DIR in main; used only to build source file paths shown
	 * in messages.
	 */
	private static String iccInstallDir = "";
	/**
	 * Defaults to ".sh" and becomes ".bat" on Windows; used only in messages that name the
	 * prepareStandaloneCognos script.
	 */
	private static String scriptSuffix = ".sh";

	/**
	 * Runs every step in sequence and stops at the first failure with that step's exit code. The
	 * order matters: install directory and DB2 type first, then the InstallationInfo values, then
	 * local file checks, then connection and the two deployments. Reaching exit 0 means both
	 * deployments reported success.
	 */
	public static void main(String[] args) {
		logAndConsole("Start of the " + "standalone Cognos import script" + "....");
		logAndConsole(BL);
		
		//// Check to see if we need to ask for the user key ///////////////////////////////
		if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
		    RootPassMgr.isExistsUserKeyDigest()  &&
		    System.getProperty("root.pass.user.key") == null) {
			// If we have not gotten the user key, check to see
			//  if runs before we set the user key
			ConfigMgr cm = ConfigMgr.getInstance();
			try {
				cm.checkVerifyUserKey();
			} catch (AclException e) {
				e.printStackTrace();
				System.exit(-99);
			}
		}
		
		// Changes only the script suffix shown in messages; no other path handling depends on the
		// platform here.
		if (OSTypes.isWindows()) {
			scriptSuffix = ".bat";
			logAndConsole("This is a Windows installation");
		}
		logAndConsole(BL);
		logAndConsole("Checking the ICC installation directory..." );
		
		// Required system property; without it no install directory can be derived, so the run
		// ends with -1.
		String CONFIG_DIR = System.getProperty("CONFIG_DIR");
		if (null == CONFIG_DIR) {
			logAndConsole("Please specify the CONFIG_DIR parameter and rerun this script...");
			System.exit(-1);
		}
		//assume the CONFIG_DIR is one level below the ICC installation directory 
		String installDir = CONFIG_DIR + File.separator + ".." + File.separator ;
		// getCanonicalPath resolves the trailing "..", so a CONFIG_DIR of /opt/icc/conf yields an
		// iccInstallDir of /opt/icc with no trailing separator. An IOException here ends the run
		// with -2.
		File f = new File(installDir);
		try {
			iccInstallDir = f.getCanonicalPath();
		} catch (IOException e1) {
			logAndConsole(BL, ERROR);
			logAndConsole("Encountered an error while trying " + 
						  "to determine the ICC installtion directory based on CONFIG_DIR property.", ERROR);
			logAndConsole("Error: " + e1.getMessage() , ERROR);
			logAndConsole("Please correct the error and rerun this script...", ERROR);
			System.exit(-2);
		}
		logAndConsole("    ICC installation directory "+ iccInstallDir + " successfully determined.");
		
		
		
		logAndConsole("Checking to see if this ICC installation uses DB2 or not");
		// The result decides which widget zip name is validated and is passed to the modified
		// widgets import later, so it must be computed before both.
		isIccDB2 = JdbcConfiguration.isAnyDB2(
					InstallationInfo.getProperty( InstallationInfo.CCENTER_DBTYPE));
		if (isIccDB2) {
			logAndConsole("    This ICC instance uses DB2");
		} else {
			logAndConsole("    This ICC instance does not use DB2");
		}
		
		try {
			String standaloneDispatcherHost = 
				InstallationInfo.getProperty(InstallationInfo.PREPARE_STANDALONE_HOST);		
			String standaloneDispatcherPort = 
				InstallationInfo.getProperty(InstallationInfo.PREPARE_STANDALONE_PORT);
			String iccHostName = 
				InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
			standaloneDir = InstallationInfo.getProperty(InstallationInfo.PREPARE_STANDALONE_DIR);
			// Host, directory and port must all be non-null and not blank after trimming; for
			// example a port of "  " fails this check and exits -3. The ICC web start host name is
			// not part of this check.
			if (standaloneDispatcherHost == null || 
				standaloneDispatcherHost.trim().length() == 0 ||
				standaloneDir == null || 
				standaloneDir.trim().length() == 0 ||
				standaloneDispatcherPort == null || 
				standaloneDispatcherPort.trim().length() == 0) {
				
				logAndConsole(BL);
				logAndConsole("InstallationInfo.properties is not set as expected. "  +
							  "Standalone Cognos host: " + standaloneDispatcherHost + 
							  ", Standalone Cognos Directory: " + standaloneDir, 
							  ERROR);
				logAndConsole("You need to run script prepareStandaloneCognos" + 
					scriptSuffix + " before running this script." , ERROR);
				System.exit(-3);
			}
			logAndConsole(BL);
			logAndConsole("Your standalone Cognos instance is on host " + standaloneDispatcherHost);
			logAndConsole("Your standalone Cognos instance is installed in dir " + 
				standaloneDir);
			// Every entry in the list is lowercase, and the standalone host is lowercased before
			// the exact-string match, so "LOCALHOST" matches while a differently spelled name for
			// the same machine does not, and local file validation is then skipped.
			List<String> iccHostDetails = getICCHostDetails(iccHostName);
			if (iccHostDetails.contains(standaloneDispatcherHost.toLowerCase())) {
				// Each validator exits on its own failure, so reaching the connection step means
				// all five passed; validateBackupDeploymentZipInStandaloneCognos also sets
				// useAlternateBackup for the import below.
				validateCognosRelease();
				validateSccUdfJarFile();
				validateDriverFile();
				validateWidgetDeploymentZipInStandaloneCognos();
				validateBackupDeploymentZipInStandaloneCognos();
			} else {
				// On a remote host no file is checked: useAlternateBackup becomes true whenever a
				// non-blank backup name is configured, whether or not that file was copied.
				String alternateBackupName = 
					InstallationInfo.getProperty(InstallationInfo.ICC_ECS_BACKUP_FILE_NAME);
				logAndConsole(BL);
				logAndConsole("Your standalone Cognos instance is not on the same host " +
							  "as this ICC instance so validation of needed files in not " +
							  "possible.");
				if (alternateBackupName != null 
						&& alternateBackupName.trim().length() > 0) {
					logAndConsole("    Deployment backup file to be used is " + 
						alternateBackupName);
					useAlternateBackup = true;
				} else {
					logAndConsole("    Deployment backup file to be used is " + 
						BACKUP_ZIP);
					useAlternateBackup = false;
				}
				logAndConsole("Proceeding with the assumption that needed files have been " +
							  "copied as instructed by script prepareStandaloneCognos"
						+ scriptSuffix);
			}
			logAndConsole(BL);
			logAndConsole("Attempting to connect to your standalone Cognos instance.");			
			// The same connector instance is handed to both deployment managers below, so both
			// imports use the connection opened here.
			StandaloneCognosConnector cognosConnector = new StandaloneCognosConnector();
			ContentManagerService_PortType conn = 
				cognosConnector.connectToStandAloneServer(standaloneDispatcherHost, 
				                                          standaloneDispatcherPort);
			// A null connection is the only signal of connection failure used here and leads to
			// exit -6.
			if (conn != null) {
				logAndConsole("Successfully connected to your standalone Cognos instance.");
				logAndConsole(BL);
				logAndConsole("Creating and running standalone import deployment " + 
					"for entire content store");
				// The backup choice made during validation, or by the remote-host branch, decides
				// which backup file this import uses; a false result exits -4 before the widget
				// import is attempted.
				boolean createdDeployment = new StandaloneCognosDeploymentManager( 
					   cognosConnector).createAndRunStandaloneCognosEntireContentStoreImport( 
					       useAlternateBackup);
				if (!createdDeployment) {
					logAndConsole("    Error encountered trying to create and run the " +
								  "standalone Cognos entire content store import deployment.", 
								  ERROR);
					logAndConsole("    See ccstandalone log for error details");
					System.exit(-4);
				}else {
					logAndConsole("Finished creating and running standalone " + 
									"import deployment for entire content store");					
				}
				logAndConsole(BL);
				logAndConsole("Creating and running standalone import deployment " + 
					"for modified widgets");
				// A new deployment manager is created on the same connector; the DB2 flag selects
				// the widget variant, and a false result exits -5.
				createdDeployment = new StandaloneCognosDeploymentManager( 
					   cognosConnector).createAndRunStandaloneCognosModifiedWidgetsImport( 
					       isIccDB2); 
				if (!createdDeployment) {
					logAndConsole("    Error encountered trying to create the standalone " +
								  "Cognos modified widgets import deployment.", 
								  ERROR);
					logAndConsole("    See CognosReportService log for error details");
					System.exit(-5);
				} 
				logAndConsole("Finished creating and running standalone " + 
					"import deployment for modified widgets");				
			} else {
				logAndConsole("Failed to connect to your standalone Cognos instance.", 
							  ERROR);
				logAndConsole("Verify that your standalone Cognos instance is active and " +
							  "rerun this script." );
				System.exit(-6);
			}
			logAndConsole(BL);
			logAndConsole("Successfully imported your custom reports and widgets to your " +
						  "standalone Cognos instance.");
			logAndConsole(BL);
			logAndConsole("************************************************ Next Steps " + 
						  "**************************************************");
			logAndConsole("Please do the following next steps:");
			logAndConsole(BL);
			logAndConsole("1) Sign on to the standalone Cognos instance and validate that " +
					"your custom reports and widgets work."); 
			logAndConsole(BL);
			logAndConsole("2) See document IBM Sterling Control Center Cognos Migration " +
						  "Guide for help with any custom reports or widgets." );
			logAndConsole(BL);
			logAndConsole(BL);
		} catch (Exception e) {
			logAndConsole(BL , ERROR);
			logAndConsole("Error: " + e.getMessage(), ERROR);
			logAndConsole("Encountered the above an error trying to configure your " +
						  "standalone Cognos instance.", ERROR);
			logAndConsole("Correct the error and rerun the script.", ERROR);
			System.exit(-7);
		}

		// Reached only when both deployments reported success.
		System.exit(0);
	}
	
	/**
	 * Parses the value and accepts 1 to 65535, or 0 to 65535 when zeroOk is true. For example "0"
	 * with zeroOk false returns false and "65536" returns false. Text that is not a number,
	 * including null, raises NumberFormatException, which is logged as an error before returning
	 * false.
	 */
	public static boolean isValidRange(String value, boolean zeroOk) {
		int numericSecurePort = 0;
		try {
			numericSecurePort = Integer.parseInt(value);
			int min = 1;
			if (zeroOk) min = 0;
			if ((numericSecurePort < min || numericSecurePort > 65535)) {
				return false;
			}
			return true;
		} catch (NumberFormatException e) {
			logAndConsole("The value specified is not a number: " + value, ERROR);
			return false;
		}
	}

	
	/**
	 * Reports true when getCognosExtDir finds an ext directory under either the 11.1 or the 11.0
	 * layout; when neither exists, getCognosExtDir itself ends the run with -17.
	 */
	private static boolean isCognos11Version() {
		boolean isCognos11 = true;
        // Check for a known Cognos 11 ext directory
        String cogDir = getCognosExtDir();
        if (cogDir.equals(UNKNOWN_COGNOS_VERSION)) {
        	isCognos11 = false;
        } 

        return isCognos11;
	}
	

    /**
     * Release 11.1 is detected only by the presence of an analytics directory under standaloneDir;
     * no version file is read.
     */
    private static boolean isCognos11_1Version() {
		return analyticsDirExist(); 
	}
	
	private static boolean analyticsDirExist() {
		String cognos11_1Dir = standaloneDir + File.separator + "analytics";
		File file = new File(cognos11_1Dir);
		return file.exists();
	}
	
    /**
     * Prefers the 11.1 layout over 11.0, and the returned path ends with a separator so callers
     * append a bare file name. For standaloneDir /opt/cognos it returns
     * /opt/cognos/analytics/drivers/ if that exists, else /opt/cognos/drivers/, else the run ends
     * with -17.
     */
    private static String getCognosDriverDestDir() {
        String cognos11_0Dir = standaloneDir + File.separator  + "drivers" + File.separator;
        String cognos11_1Dir = standaloneDir + File.separator + "analytics" 
                                             + File.separator + "drivers" + File.separator;
        File file = new File(cognos11_1Dir);
        if (file.exists()) {
        	return cognos11_1Dir;
        }
        
        file = new File(cognos11_0Dir);
        if (file.exists()) {
        	return cognos11_0Dir;
        }
        logAndConsole(BL);
        logAndConsole("The standalone Cognos directory structure does have a " + 
					  "drivers directory.", ERROR);
        logAndConsole("Expected to find one of these directories: ", ERROR);
        logAndConsole("     Cognos 11.0: " + cognos11_0Dir);
        logAndConsole("     Cognos 11.1: " + cognos11_1Dir);
        logAndConsole("Please correct the standalone Cognos instance " + 
					  "and rerun this script.", ERROR);
		System.exit(-17);
		return UNKNOWN_COGNOS_VERSION;
	}

    /**
     * Same lookup as getCognosDriverDestDir but for v5dataserver/lib/ext, checking the
     * analytics-prefixed 11.1 path before the 11.0 path and ending with -17 when neither exists.
     */
    private static String getCognosExtDir() {
        String cognos11_0Dir = standaloneDir + File.separator + "v5dataserver" + File.separator + "lib"
                                             + File.separator + "ext" + File.separator;
        String cognos11_1Dir = standaloneDir + File.separator + "analytics" 
                                             + File.separator + "v5dataserver" + File.separator + "lib"
                                             + File.separator + "ext" + File.separator;

        File file = new File(cognos11_1Dir);
        if (file.exists()) {
        	return cognos11_1Dir;
        }
        
        file = new File(cognos11_0Dir);
        if (file.exists()) {
        	return cognos11_0Dir;
        }
        logAndConsole(BL);
        logAndConsole("The standalone Cognos directory structure does have a " + 
					  "ext directory.", ERROR);
        logAndConsole("Expected to find one of these directories: ", ERROR);
        logAndConsole("     Cognos 11.0: " + cognos11_0Dir);
        logAndConsole("     Cognos 11.1: " + cognos11_1Dir);
        logAndConsole("Please correct the standalone Cognos instance " + 
					  "and rerun this script.", ERROR);
		System.exit(-17);
		return UNKNOWN_COGNOS_VERSION;
	}

    /**
     * Same lookup for the deployment directory; its result is the folder where both the widget zip
     * and the backup zip are expected.
     */
    private static String getCognosDeploymentDir() {
        String cognos11_0Dir = standaloneDir + File.separator  + "deployment" + File.separator;
        String cognos11_1Dir = standaloneDir + File.separator + "analytics" 
                                             + File.separator + "deployment" + File.separator;
        File file = new File(cognos11_1Dir);
        if (file.exists()) {
        	return cognos11_1Dir;
        }
        
        file = new File(cognos11_0Dir);
        if (file.exists()) {
        	return cognos11_0Dir;
        }
        logAndConsole(BL);
        logAndConsole("The standalone Cognos directory structure does have a " + 
					  "deployment directory.", ERROR);
        logAndConsole("Expected to find one of these directories: ", ERROR);
        logAndConsole("     Cognos 11.0: " + cognos11_0Dir);
        logAndConsole("     Cognos 11.1: " + cognos11_1Dir);
        logAndConsole("Please correct the standalone Cognos instance " + 
					  "and rerun this script.", ERROR);
		System.exit(-17);
		return UNKNOWN_COGNOS_VERSION;
	}

	/**
	 * Reads up to four configured driver paths in order (DBDRIVER, then 1, 2, 3) and keeps only
	 * non-empty ones that exist on this host, so a path configured twice appears twice and a
	 * missing source file is silently left out.
	 */
	private static List<String> getDriverFileList() {
		List<String> filelist = new ArrayList<String>();
        String driver = InstallationInfo.getProperty( InstallationInfo.CCENTER_DBDRIVER);
        File f = null;
        if (driver != null && !(EMPTY_STRING.equals(driver))) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
        } 
        driver = InstallationInfo.getProperty( InstallationInfo.CCENTER_DBDRIVER1);
        if (driver != null && !(EMPTY_STRING.equals(driver))) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
        } 
        driver = InstallationInfo.getProperty( InstallationInfo.CCENTER_DBDRIVER2);
        if (driver != null && !(EMPTY_STRING.equals(driver))) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
        } 
        driver = InstallationInfo.getProperty( InstallationInfo.CCENTER_DBDRIVER3);
        if (driver != null && !(EMPTY_STRING.equals(driver))) {
			f = new File(driver);
			if (f.exists()) {
				filelist.add(driver);
			}
        } 
		return filelist;
	}
	
	/**
	 * Builds the driver list first and then resolves the destination directory; the
	 * unknown-structure branch only lists the driver names, while the normal branch checks each
	 * driver and may exit -10.
	 */
	private static void validateDriverFile() {
		List<String> filelist = getDriverFileList();
        String cogDir  = getCognosDriverDestDir();		
	    if (cogDir.equals(UNKNOWN_COGNOS_VERSION)) {
			logAndConsole(BL);
			logAndConsole("Cognos directory structure does not match Cognos 11.0 or " + 
					      "Cognos 11.1 therefore the JDBC Drivers cannot be validated.", ERROR);
			logAndConsole("Please make sure the following Control Center JDBC Driver files " +
					      "exist in the standalone Cognos's driver ", ERROR);
			logAndConsole("directory and rerun this script or run the " + 
						  "prepareStandaloneCognos script.", ERROR);
			for (String driverName : filelist) {
				logAndConsole("Driver: " + driverName);
			}
			logAndConsole(BL);
	    } else {
			logAndConsole(BL);
			logAndConsole("Begin validation of JDBC Driver file in " + cogDir);
		
			validateJDBCDriverInStandaloneCognos(filelist);
	
			logAndConsole("Finished validation of JDBC Driver file in " + cogDir);
	    }
	}
	
	/**
	 * Full source path of the widget zip under the ICC install directory, used only in messages
	 * telling the user what to copy.
	 */
	private static String getModifiedWidgetJarFileName() {
		return iccInstallDir + File.separator + STANDALONE_RESOURCES + File.separator + 
			getModifiedWidgetJarName(); 
	}

	private static String getModifiedWidgetJarName() {
		if (isIccDB2) {
			return WIDGETS_ZIP_DB2;
		}
		return WIDGETS_ZIP;
	}

	/**
	 * Source path of the standard backup zip, used only in the IOException message of the backup
	 * validation.
	 */
	private static String getBackupJarFileName() {
		return iccInstallDir + File.separator + STANDALONE_RESOURCES + 
		      File.separator + BACKUP_ZIP;
	}

	/**
	 * Source path for a user-configured backup name; a null name becomes the text "null" through
	 * string concatenation.
	 */
	private static String getAlternativeJarFileName(String alternateBackupName) {
		return iccInstallDir + File.separator + STANDALONE_RESOURCES + 
		      File.separator + alternateBackupName;
	}
	
	/**
	 * Looks for SCC_UDF.jar directly in the resolved ext directory; an unknown structure exits -8
	 * and a missing jar exits -9.
	 */
	private static void validateSccUdfJarFile() {
		String standaloneUdfDir = getCognosExtDir();
		logAndConsole(BL);
		logAndConsole("Begin validation of SCC_UDF.jar file in " + standaloneUdfDir);

		if (standaloneUdfDir.equals(UNKNOWN_COGNOS_VERSION)) {
			logAndConsole("Cognos directory structure does not match Cognos 11.0 or " + 
					      "Cognos 11.1 therefore the SCC_UDF jar can not be validated.", ERROR);
			logAndConsole("Please verify that the file v5dataserver/lib/ext/" + 
			              SCC_UDF_NAME + " exist in the standalone Cognos and rerun ", ERROR);
			logAndConsole("this script or run the prepareStandaloneCognos script.", ERROR);
			System.exit(-8);
		} else {
			// Plain concatenation works because getCognosExtDir always returns a path ending with
			// a separator.
			String udfFile = standaloneUdfDir + SCC_UDF_NAME;
			File udfFO = new File(udfFile);
			if (udfFO.exists()) {
				logAndConsole("    File " + udfFile + " found as expected.");
				logAndConsole("End validation of SCC_UDF.jar file in " + standaloneUdfDir);
			} else {
				logAndConsole("Please copy the file " + udfFile + " to the standalone Cognos " +
				              "ext directory (" + getCognosExtDir() + ") and rerun this script or " +
				              "run the prepareCognosStandalone script.", ERROR);
				System.exit(-9);
			}
		}
	}

	/**
	 * Checks drivers in list order and stops the whole run at the first missing one, since
	 * issueDriverErrors exits; later drivers are then not reported. An empty list passes without
	 * any check.
	 */
	private static void validateJDBCDriverInStandaloneCognos(List<String> driverList) {


		for (String sourceFileName : driverList) {
			try {
				 File sourceFile = new File(sourceFileName);
				 // Only the file name of the source path is used. For example,
				 // /opt/jdbc/db2jcc4.jar is looked for as <drivers dir>/db2jcc4.jar. A missing
				 // target or an IOException from getCanonicalPath leads to exit -10.
				 String destFile = getCognosDriverDestDir() + sourceFile.getName();
	             File destFO = new File(destFile);
					if (destFO.exists()) {
						logAndConsole("    Driver file " + destFO.getCanonicalPath() + " validated.");
					} else {
						logAndConsole("Error: Driver file " + destFO.getCanonicalPath() + " not found.", ERROR);
						issueDriverErrors(sourceFileName);
					}
			} catch (IOException ex) {
				logAndConsole("Error: " + ex.getMessage(), ERROR);
				issueDriverErrors(sourceFileName);
			} 
		}
	}
	
	/**
	 * Logs which source driver was being checked and where it belongs, then ends the run with -10.
	 */
	private static void issueDriverErrors(String sourceFileName) {
		logAndConsole("Encountered the above error while validating that file " + 
			sourceFileName + " exists in the standalone Cognos driver directory.", 
			ERROR);
		logAndConsole("Please put the JDBC driver file " + 
			sourceFileName + " in the standalone Cognos's driver directory (" + 
			getCognosDriverDestDir() + ") and rerun this script or run " +
	        "the prepareStandaloneCognos script.",  ERROR);
		System.exit(-10);		
	}
	
	/**
	 * Looks in the deployment directory for the DB2 or non-DB2 widget zip name selected by
	 * isIccDB2; a missing file exits -11 and an IOException from getCanonicalPath exits -12.
	 */
	private static void validateWidgetDeploymentZipInStandaloneCognos() {

		try {
				String destFile = getCognosDeploymentDir() + getModifiedWidgetJarName();
				logAndConsole(BL);
				logAndConsole("Begin validation of ICC Widget deployment file.");
				File destFO = new File(destFile);
				if (destFO.exists()) {
					logAndConsole("    Deployment file " + destFO.getCanonicalPath() + " " +
								  "exists as expected.");
					logAndConsole("End validation of ICC Widget deployment file.");
				} else {
					logAndConsole("    Deployment file " + destFO.getCanonicalPath() + 
								  " not found.", ERROR);
					logAndConsole("    Please copy the file " + getModifiedWidgetJarFileName() + 
								  " to the standalone Cognos deployment directory (" + 
								  getCognosDeploymentDir() + ") and rerun this script or rerun " +
						          "the prepareStandaloneCognos script.", ERROR);
					System.exit(-11);
				}
		} catch (IOException ex) {
			logAndConsole("Error: " + ex.getMessage(), ERROR);
			logAndConsole("Encountered the above error while validating file " + 
						  getModifiedWidgetJarFileName() + 
						  " in the standalone Cognos deployment directory.", ERROR);
			logAndConsole("Please copy the file " + getModifiedWidgetJarFileName() + 
						  " to the standalone Cognos deployment directory (" + 
						  getCognosDeploymentDir() + ") and rerun this script or rerun " +
					      "the prepareStandaloneCognos script.", ERROR);
			System.exit(-12);
		} 
	}
	
	/**
	 * The standard backup name always wins when present. For example, if CCEntireContentStore.zip
	 * exists, useAlternateBackup becomes false even when MyBackup.zip is configured; otherwise a
	 * configured MyBackup.zip found in the deployment directory sets it true. A configured but
	 * missing name exits -13, no configured name exits -14, and an IOException exits -15.
	 */
	private static void validateBackupDeploymentZipInStandaloneCognos() {

		String alternateBackupName = 
			InstallationInfo.getProperty(InstallationInfo.ICC_ECS_BACKUP_FILE_NAME);
		try {
				String destFile = getCognosDeploymentDir() + BACKUP_ZIP;
				logAndConsole(BL);
				logAndConsole("Begin validation of entire content store " + 
					"backup deployment file.");
				File destFO = new File(destFile);
				if (destFO.exists()) {
					logAndConsole("    Deployment backup file " + 
						destFO.getCanonicalPath() + " is valid.");
					// Set explicitly because the import later reads this flag to choose between
					// the two backup names.
					useAlternateBackup = false;
					logAndConsole("Finished validation of entire content store " + 
						"backup deployment file.");
				} else {
					logAndConsole("    Using the deployment backup file as set by the " + 
						"user via the ICC installer.");
					if (alternateBackupName != null && 
						alternateBackupName.trim().length() > 0) {
						destFile = getCognosDeploymentDir() + alternateBackupName;
						destFO = new File(destFile);
						if (destFO.exists()) {
							logAndConsole("    User specified deployment backup file " + 
							destFO.getCanonicalPath() + " is valid.");
							useAlternateBackup = true;
							logAndConsole("Finished validation of user specified entire " + 
								"content store backup deployment file.");
						} else {
							logAndConsole("    Both the expected deployment backup files, " + 
								BACKUP_ZIP + " or " + alternateBackupName + " are not found.", 
								ERROR);
							logAndConsole("Please copy the expected backup file to the " + 
								"standalone Cognos deployment directory (" + 
							    getCognosDeploymentDir() + ") and rerun this script or run " +
							    "the prepareStandaloneCognos script and then rerun this script.", 
								ERROR);
							System.exit(-13);
						}
					} else {
						logAndConsole("    The expected deployment backup files, " + 
							BACKUP_ZIP + " is not found.", ERROR);
						logAndConsole("Please copy the expected backup file to the " +
							"standalone Cognos deployment directory (" + 
						    getCognosDeploymentDir() + ") and rerun this script or run " +
						    "the prepareStandaloneCognos script and then rerun this script.", 
							ERROR);
						System.exit(-14);
					}
				}
		} catch (IOException ex) {
			logAndConsole("Error: " + ex.getMessage(), ERROR);
			logAndConsole("Encountered the above error while validating file " + 
				"deployment backup file in the standalone Cognos deployment directory.", ERROR);
			logAndConsole("Please copy the file " + getBackupJarFileName() + " or the " + 
				"file " + getAlternativeJarFileName(alternateBackupName) + 
				" to the standalone Cognos " + "deployment directory (" + 
				getCognosDeploymentDir() + ") and rerun this script or run " +
			    "the prepareStandaloneCognos script and then rerun this script.", ERROR);
			System.exit(-15);
		} 
	}

	/**
	 * 
	 * @param iccHostName
	 * @return return a list of host entries to the host and its variants
	 */
	static List getICCHostDetails(String iccHostName) {
		// Builds up to four lowercase entries: the literal localhost, this machine's host name,
		// its IP address text and the configured ICC host name. localhost is added before
		// getLocalHost, so if that call throws UnknownHostException the list holds only localhost
		// and the error is logged without stopping the run.
		List<String> hostDetails = new ArrayList<String>();
		
		try {
			hostDetails.add("localhost");
			InetAddress ip = InetAddress.getLocalHost();
			hostDetails.add(ip.getHostName().toLowerCase());
			hostDetails.add(ip.getHostAddress().toLowerCase());
			hostDetails.add(iccHostName.toLowerCase());
		} catch	(UnknownHostException e) {
			logAndConsole("    Error encountered checking ICC host details. " +
						  "Error: " + e.getMessage());
		}
		return hostDetails;
	}
	
    /**
	* A short cut to write an important message to the log as well as the console.
	* This method claims the problem is not an error.
	* @param message the message
	*/
	private static void logAndConsole(String message) {
		// Delegates to InstallUtil with the error flag false, so the message is written to both
		// the log and the console as information.
		InstallUtil.logAndConsole(logger, message, false);
	}
	
	/**
	* A short cut to write an error message to the log as well as the console.
	* @param error For true, claim the problem an error. Otherwise, not.
	* @param message the error message
	*/
	private static void logAndConsole(String message, boolean error) {
		// Delegates to InstallUtil with the caller's flag, which decides whether the message is
		// reported as an error.
		InstallUtil.logAndConsole(logger, message, error);
	}

	/**
	 * Checks that an 11.0 or 11.1 layout exists, then compares the current layout with the
	 * PREPARE_STANDALONE_11_1 flag recorded when prepareStandaloneCognos ran. A change in either
	 * direction is logged as an error but does not stop the run.
	 */
	private static void validateCognosRelease() {
		logAndConsole(BL);
		logAndConsole("Checking on the standalone Cognos version...");
		// Computed before the 11.0 or 11.1 check because the comparison below reuses it; it only
		// tests for the analytics directory, so it cannot end the run.
		boolean isCognos11_1 = isCognos11_1Version();
		if (!isCognos11Version()) {
			logAndConsole("    The standalone Cognos must be release 11.1 or 11.0.", ERROR);
			logAndConsole("    Please install the correct standalone Cognos version and " + 
						  "run script prepareStandaloneCognos. Then rerun this script...", ERROR);
			System.exit(-16);
		}  else {
			boolean prepareScriptFound11_1 = InstallationInfo.isDone(
					InstallationInfo.PREPARE_STANDALONE_11_1); 
			if (prepareScriptFound11_1) {
				logAndConsole("    The standalone Cognos was release " + 
							"11.1 when the prepareStandaloneScript was run.");
				if (isCognos11_1) {
					logAndConsole("    The standalone Cognos is still release 11.1.");	
				} else {
					logAndConsole("    The standalone Cognos changed to release 11.0.", ERROR);
					logAndConsole("    This script may encounter issues since it appears that the " + 
					"standalone Cognos instance changed since you ran prepareStandloneCognos script", ERROR);
				}
			} else {
				logAndConsole("    The standalone Cognos was release 11.0 " + 
							"when the prepareStandaloneScript was run.");
				if (isCognos11_1) {
					logAndConsole("    The standalone Cognos changed to release 11.1.", ERROR);
					logAndConsole("    This script may encounter issues since it appears that the " + 
					"standalone Cognos instance changed since you ran prepareStandloneCognos script", ERROR);
				} else {
					logAndConsole("    The standalone Cognos is still release 11.0.");	
				}
			}
		}
		logAndConsole("The standalone Cognos version is valid...");
	}

}
