/*
 * Drives the interactive console setup of a user key that guards the installation's root pass
 * phrase, and keeps the local files and the database property table in agreement about it. install
 * is the entry point. It exits unless ConfigMgr reports the product configured and sets up the
 * pooled connection manager, except for -reset. With no arguments it configures a key or changes
 * an existing one; otherwise the first argument picks the disable, sync or reset flow. Each flow
 * reads answers through System.in or BatchPassword and works on the root pass through the shared
 * RootPassMgr singleton. It records state in InstallationInfo and mirrors the flag and digest into
 * PropertyTableAdapter, where the public predicates compare them and checkUserKeyConsistency stops
 * the process on disagreement.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.security.provider.SCIUtil;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.services.adapter.PropertyTableAdapter;
import com.obbenor.scc.agent.services.jdbc.DBConn;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.security.DefaultJMSUserInstaller;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordRemover;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCInstallStatus;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIProviderException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps per-run state in instance fields: the last Y/N answer and the keys typed so far, which
 * validateNewUserKey leaves in userKey for configureUserKey and changeUserKey to use afterwards.
 */
public class UserKeyConfigurator {
	/**
	 * Compared case-insensitively with the first command-line argument in install; later arguments
	 * are never examined.
	 */
	public final static String DISABLE_OPTION     = "-disable";
	public final static String SYNC_OPTION     = "-sync";
	public final static String RESET_OPTION     = "-reset";

	
	private static final Logger logger = Logger.Factory.getLogger("UserKeyConfig");
	
	/**
	 * Last Y/N answer; each prompt loop keeps asking until it equals Y or N in any case, so it
	 * must hold neither value when a loop starts.
	 */
	private String userInput = "";
	/**
	 * Key most recently read by a prompt; once validateNewUserKey returns true it holds the
	 * confirmed new key.
	 */
	private String userKey = ""; //$NON-NLS-1$
	/**
	 * First accepted entry in validateNewUserKey; the confirmation typed next must equal it
	 * exactly.
	 */
	private String userKey1 = ""; //$NON-NLS-1$
	private String userKey2 = ""; //$NON-NLS-1$
	/**
	 * Current and new keys used by changeUserKey; the new one is copied from userKey once it has
	 * been confirmed.
	 */
	private String userKeyOld = ""; //$NON-NLS-1$
	private String userKeyNew = ""; //$NON-NLS-1$
	/**
	 * Singleton taken in the constructor; every root pass read, encryption and digest file
	 * operation in this class goes through it.
	 */
	RootPassMgr rootPassMgr;
	/**
	 * Root pass bytes fetched after verifyRootPass, then re-encrypted either with the user key or
	 * without it.
	 */
	byte[] rootPass;

/**
 * Compiles PASSWORD_PATTERN into the static pattern field that the static validate method reads,
 * so validate needs some instance to have been constructed first.
 */
public UserKeyConfigurator() {
	
	super();
	pattern = Pattern.compile(PASSWORD_PATTERN);
    rootPassMgr = RootPassMgr.getInstance();

}


/**
 * With no arguments it configures a key, or offers to change it when both the installed flag and
 * the digest file exist. Otherwise the first argument selects -disable, -sync or -reset, and an
 * unrecognised argument only sets up connections. Errors from configure or change are logged and
 * reported without exiting.
 */
public void install(String[] newArgs) throws NoSuchAlgorithmException, SCIProviderException, IOException, AclException {
	
	ConfigMgr cm = ConfigMgr.getInstance();
	
	// Nothing below works without a finished base configuration, so the JVM exits with -1.
	if(!cm.isConfigured()) {
		System.out.println("Control Center must be configured before configuring User Key...");
		System.out.println("Exiting configuration process...");
		System.exit(-1);
	} 
	
	// Reset skips connection setup here; resetUserKey first asks for the database password and
	// rewrites the JDBC settings, then sets connections up itself.
	if(newArgs != null && newArgs.length > 0) {
		if(newArgs[0].equalsIgnoreCase(RESET_OPTION)) {
			System.out.println("Skipping database connection process....");			
		} else {
			setupTenxConnections();
		}
	} else {
		setupTenxConnections();
	}
	
	if (newArgs == null || newArgs.length == 0) {
		try {
			// Both the local flag and the digest file must exist to count as configured; either
			// one alone leads to a fresh configuration.
			if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
					RootPassMgr.isExistsUserKeyDigest()) {
				changeExistingUserKey();

			} else {
				configureUserKey();
			}			
		} catch (Throwable t) {
			this.logger.error(t);
			System.out.println("Error - see CCInstall.log for details");
		}
	} 
	
	// The three option checks are independent, but at most one can match because they compare the
	// same argument with different values.
	if (newArgs != null && newArgs.length != 0) {
		if(newArgs[0].equalsIgnoreCase(DISABLE_OPTION)) disableUserKey(newArgs);
	} 
	
	if (newArgs != null && newArgs.length != 0) {
		if(newArgs[0].equalsIgnoreCase(SYNC_OPTION)) syncUserKey(newArgs);
	} 
	
	if (newArgs != null && newArgs.length != 0) {
		if(newArgs[0].equalsIgnoreCase(RESET_OPTION)) resetUserKey(newArgs);
	} 
}



/**
 * Asks whether to change the key and on Y runs changeUserKey; the database flag and digest are
 * rewritten only when that returns true, and N leaves everything unchanged.
 */
private void changeExistingUserKey() throws IOException, SQLException {
			/******* begin command user action *******/
			InstallUtil.displayTitle2(CHANGE_USER_KEY);
			InstallUtil.logTitle2(this.logger, CHANGE_USER_KEY);
			
			// user key is already installed on this system
			this.logger.info("User Key is already configured on this system");
			System.out.println("User Key is already configured on this system");

			BufferedReader bufferRead = new BufferedReader(new InputStreamReader(
					System.in));
			// Cleared so an answer left from an earlier prompt cannot end the loop at once.
			this.userInput = "";
			// prompt the user for change user key option
			while (!this.userInput.equalsIgnoreCase("Y")
					&& !this.userInput.equalsIgnoreCase("N")) {
				this.logger
						.info("Would you like to change the User Key Y/N? ");
				System.out
						.println("Would you like to change the User Key Y/N? ");
				this.userInput = bufferRead.readLine();
				this.logger.info(this.userInput);
			}

			if (this.userInput.equalsIgnoreCase("Y")) {

				boolean userKeyChanged = changeUserKey();
				if (userKeyChanged) {
					// Must follow changeUserKey's storeUserKeyDigest, because
					// setUserKeyEnabledFlagInDB copies the digest from that file into the
					// database.
					setUserKeyEnabledFlagInDB(true);
					this.logger
							.info(UserKeyConfigurator.CHANGE_USER_KEY_COMPLETE);
					System.out
							.println(UserKeyConfigurator.CHANGE_USER_KEY_COMPLETE);
				}
			}
		}



/**
 * Sets up a key where none exists. The new key is read and confirmed, the root pass verified and
 * fetched, re-encrypted with the key and stored, then the key digest stored and checked. Only
 * after that are the local flag, the database flag and digest, and the root.pass.user.key system
 * property set. A failure in the root pass or encryption steps returns before any flag changes.
 */
private void configureUserKey() throws IOException, NoSuchAlgorithmException, SCIProviderException, AclException, SQLException {
	/******* begin command user action *******/
	InstallUtil.displayTitle2(CONFIGURE_USER_KEY);
	InstallUtil.logTitle2(this.logger, CONFIGURE_USER_KEY);

	// user key is not installed on this system
	System.out.println("User Key is not configured on this system");
	System.out.println("After the User Key is configured, the user will be prompted for the User Key");
	System.out.println("each time the following scripts are executed: runEngine, runEngineCold, configCC, runDataCollector");

	BufferedReader bufferRead = new BufferedReader(new InputStreamReader(
			System.in));
	this.userInput = "";

	// prompt the user for configure user key option
	while (!this.userInput.equalsIgnoreCase("Y")
			&& !this.userInput.equalsIgnoreCase("N")) {
		this.logger
				.info(UserKeyConfigurator.WOULD_YOU_LIKE_TO_CONFIGURE_THE_USER_KEY_Y_N);
		System.out
				.println(UserKeyConfigurator.WOULD_YOU_LIKE_TO_CONFIGURE_THE_USER_KEY_Y_N);
		this.userInput = bufferRead.readLine();
		this.logger.info(this.userInput);
	}

	if (this.userInput.equalsIgnoreCase("Y")) {
		// validateNewUserKey returns false only when reading the keys threw; nothing is stored in
		// that case.
		boolean isUserKeyConfirmed = this.validateNewUserKey();
		if (isUserKeyConfirmed) {
			boolean isOkay = false;
			// read in root pass and calculate and store encrypted root pass and
			// digest files
			try {
				isOkay = this.rootPassMgr.verifyRootPass();
				this.rootPass = this.rootPassMgr.getRootPass();
			} catch (Exception e) {
				this.logger.error(e);
				System.out.println("Error - see CCInstall.log for details");
				return;
			}

			// encrypt root pass with the new user key
			try {
				byte[] encryptedRootPassWithUserKey = this.rootPassMgr
						.encryptRootPassWithUserKey(this.rootPass,
								this.userKey);
				this.rootPassMgr
						.storeEncryptedRootPassWithUserKey(encryptedRootPassWithUserKey);
			} catch (Exception e) {
				this.logger.error(e);
				System.out.println("Error - see CCInstall.log for details");
				return;
			}

			// get and store the digest of the user key
			boolean isSha1Used = false;
			String userKeyDigest = this.rootPassMgr.getUserKeyDigest(
					this.userKey, isSha1Used);
			this.rootPassMgr.storeUserKeyDigest(userKeyDigest);

			// Checks the key against the digest just stored; the result only chooses the message,
			// and the steps below run either way.
			boolean isUserKeyVerified = this.rootPassMgr
					.verifyUserKey(this.userKey);
			if (isUserKeyVerified) {
				this.logger.info(UserKeyConfigurator.USER_KEY_VERIFIED);
				System.out.println(UserKeyConfigurator.USER_KEY_VERIFIED);
			} else {
				this.logger
						.info("User Key hash value NOT verified");
				System.out
						.println("User Key hash value NOT verified");
			}
			InstallationInfo.setProperty(
					InstallationInfo.USER_KEY_INSTALLED, "true");
			
			// Must follow storeUserKeyDigest, since it copies the digest from the file into the
			// database.
			setUserKeyEnabledFlagInDB(true);
			System.setProperty("root.pass.user.key",
					this.userKey);
			this.logger
					.info(UserKeyConfigurator.CONFIGURE_USER_KEY_COMPLETE);
			System.out
					.println(UserKeyConfigurator.CONFIGURE_USER_KEY_COMPLETE);
		}
	}
}

/**
 * Handles -disable: when a key is configured it asks Y/N, then disableUserKey() rewrites the root
 * pass without the key. Only if that succeeds is the database flag set to false and its digest
 * removed. Any error is printed and logged, and the process keeps running.
 */
private void disableUserKey(String[] newArgs) {	
	
	
	if (newArgs != null && newArgs.length != 0) {
		if(newArgs[0].equalsIgnoreCase(DISABLE_OPTION)) {
			try {
				/******* begin command user action *******/
				InstallUtil.displayTitle2(DISABLE_USER_KEY);
				InstallUtil.logTitle2(this.logger, DISABLE_USER_KEY);
				// user key is already installed on this system
				if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
						RootPassMgr.isExistsUserKeyDigest()) {
					System.out.println("User Key is currently configured on this system and you are about to disable it.");
					System.out.println("Once the user key is disabled, you will no longer be required to enter the User Key each time");
					System.out.println("the following scripts are executed: runEngine, runEngineCold, configCC, runDataCollector, stopEngine");				

					BufferedReader bufferRead = new BufferedReader(new InputStreamReader(System.in));

					// prompt the user for disable user key option
					while (!this.userInput.equalsIgnoreCase("Y")
							&& !this.userInput.equalsIgnoreCase("N")) {
						this.logger.info(WOULD_YOU_LIKE_TO_DISABLE_THE_USER_KEY_Y_N);
						System.out.println(WOULD_YOU_LIKE_TO_DISABLE_THE_USER_KEY_Y_N);
						this.userInput = bufferRead.readLine();
						this.logger.info(this.userInput);
					}

					if (this.userInput.equalsIgnoreCase("Y")) {

						boolean userKeyDisabled = disableUserKey();
						if (userKeyDisabled) { 
							disableUserKeyInDB();
							this.logger.info(DISABLE_USER_KEY_COMPLETE);
							System.out.println(DISABLE_USER_KEY_COMPLETE);
						}
					}
				} else {
					this.logger.info("User Key is not configured, so it cannot be disabled.");
					System.out.println("User Key is not configured, so it cannot be disabled.");
					this.logger.info(DISABLE_USER_KEY_COMPLETE);
					System.out.println(DISABLE_USER_KEY_COMPLETE);
				}
			} catch (Throwable t) {
				t.printStackTrace();
				this.logger.error(t);
				System.out.println("Error - see CCInstall.log for details");
			}			
		}
	}
}


/**
 * Handles -reset, for a forgotten key. After a database password check and two confirmations it
 * deletes the key and root pass phrase files and creates a new root pass phrase. It then clears
 * stored passwords, rewrites the JDBC settings, clears the database key entries and recreates the
 * default admin and JMS users. Declining either confirmation exits with 0; a throwable is logged
 * and the method returns.
 */
private void resetUserKey(String[] newArgs) {
	
	if (newArgs != null && newArgs.length != 0) {
		try {
			if(newArgs[0].equalsIgnoreCase(RESET_OPTION)) {
				/******* begin command user action *******/
				InstallUtil.displayTitle2(RESET_USER_KEY);
				InstallUtil.logTitle2(this.logger, RESET_USER_KEY);
				// user key is already installed on this system
				if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
						RootPassMgr.isExistsUserKeyDigest()) {
					
					DBConn dbConn = null;
					// Exits the JVM when no connection can be opened or event processors are
					// active; the returned DBConn carries the password just typed, which
					// updateJDBCServiceConfig writes back later.
					dbConn = checkIfEngineRunning();

					String msg0 = "********************************************************";
					String msg1 = "***     Warning: Must read all the info below.\t\t***";
					String msg2 = "User Key is currently configured on this system and you are about to reset it.";
					String msg3 = "Use this option if you forgot the user key and want to disable the User Key";
					String msg4 = "Ensure that no other Event Processor is running using " + dbConn.getInfo();
					String msg5 = "Make a file system backup of 'conf' directory";					
					String msg6 = "This User Key reset will disable the User Key for this install.";
					String msg7 = "If you need to enable User Key again, run configUserKey.bat/sh again.";
					String msg8 = "This User Key reset will set 'admin' user's password to the default password.";
					
					String msgPostReset = "After User key is reset, you 'must' do the following:";					
					String msgPostStep1 = "1. Run configCC and re-configure password for the following:";					
					String msgPostStep11 = " - Keystore/Trust Store(if configured)";
					String msgPostStep12 = " - Datbase Server";
					String msgPostStep13 = " - E-Mail Server";
					String msgPostStep14 = " - Cognos Database connection";					
					String msgPostStep2 = "2. After the engine is started, using Console, re-configure passwords for all monitored server's connections.";
					
					
					InstallUtil.p(msg0);
					InstallUtil.p(msg1);
					InstallUtil.p(msg0);
					InstallUtil.p(msg2);					
					InstallUtil.p(msg3);
					InstallUtil.p(msg4);
					InstallUtil.p(msg5);
					InstallUtil.p(msg6);
					InstallUtil.p(msg7);
					InstallUtil.p(msg8);
					InstallUtil.p(msgPostReset);
					InstallUtil.p(msgPostStep1);
					InstallUtil.p(msgPostStep11);
					InstallUtil.p(msgPostStep12);
					InstallUtil.p(msgPostStep13);
					InstallUtil.p(msgPostStep14);
					InstallUtil.p(msgPostStep2);
					
					InstallUtil.BL();
					
					// Anything but Y, in any case, exits the JVM with 0 before any file is
					// touched.
					String continueAns = InstallUtil.promptAreYouSure("Do you want to continue with User Key reset?(Y/N)");
					if(continueAns.equalsIgnoreCase("Y")) {
						
						continueAns = InstallUtil.promptAreYouSure("Confirming again...Do you want to continue with User Key reset?(Y/N)");
						if(continueAns.equalsIgnoreCase("Y")) {
							
							// Each step relies on the ones before: the new root pass phrase exists
							// before the JDBC settings are rewritten, and connections are set up
							// only after those settings hold a password again, so the database
							// entries can then be cleared. If the backup or the root pass phrase
							// deletion returns false, none of the later steps run and no message
							// is printed.
							if(backupConfFolder()) {
								if(deleteRootPassprhaseFiles()) {
									// Its return value is ignored; a missing digest file throws
									// instead and lands in the catch below.
									deleteUserKeyFiles();									
									regenerateRootPassPhrase();
									clearPasswordsFromConfigFiles();
									updateJDBCServiceConfig(dbConn);
									setupTenxConnections();
									deleteUserKeyFromDatabase();
									
									regenerateAdminUser();									
									updateJMSUser();
									
									String msgDone = "User Key is disabled for this install location...";
									this.logger.info(msgDone);
									InstallUtil.p(msgDone);
									
									String msgMustDo = "You must do the following:";
									System.out.println(msgMustDo);
									this.logger.info(msgMustDo);
									
									this.logger.info(msgPostStep1);
									this.logger.info(msgPostStep2);

									System.out.println(msgPostStep1);
									System.out.println(msgPostStep2);
									System.out.println("");									
								}
							}
							
							
						} else {
							InstallUtil.p("Aborting User Key reset process...");
							System.exit(0);
						}
					} else {
						InstallUtil.p("Aborting User Key reset process...");
						System.exit(0);
					}
					
				} else {
					this.logger.info("User Key is not configured, so it cannot be disabled.");
					System.out.println("User Key is not configured, so it cannot be disabled.");
					this.logger.info(DISABLE_USER_KEY_COMPLETE);
					System.out.println(DISABLE_USER_KEY_COMPLETE);
				}
			}
		} catch (Throwable t) {			
			this.logger.error(t);
			System.out.println("Error - see CCInstall.log for details");			
		}
	}
}

/**
 * Rewrites the JDBC configuration file from the reset's DBConn plus two installation properties,
 * so the database password entered during reset is stored again. The array is positional and its
 * order must match what DB_Config.config reads. A failure becomes a RuntimeException carrying only
 * the message, which resetUserKey's catch reports.
 */
private void updateJDBCServiceConfig(DBConn dbConn) {
	
	InstallUtil.p("Re-configuring JDBC Service with re-encrypted password...");
	
	String mssqlGlobal = InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL);
	String oracleRacOrScan = InstallationInfo.getProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);

	String parms[] = { dbConn.getDbHost(),
						  dbConn.getDbPort(),
						  dbConn.getDbUser(), 
						  dbConn.getDbPass(),
						  dbConn.getDbName(),
						  "N",
						  dbConn.getDbType(),
						  dbConn.getDbSSL(),
						  dbConn.getDbLoc(),
						  mssqlGlobal,
						  oracleRacOrScan
				        };
	
	   DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);
	   try{
		  dbConfig.config(parms);
	   } catch (Exception e) {
		   e.printStackTrace();
		   throw new RuntimeException(e.getMessage());
	   }
		InstallUtil.p("Done re-configuring JDBC Service with re-encrypted password...");
}

/**
 * Handles -sync for an engine sharing its database with others. It exits with -1 when the database
 * flag or digest is missing for a locally configured key. It copies the key material from the
 * database when this install has no key, or when its digest differs from the stored one; both
 * branches can run in one call. Any throwable prints the trace and exits with -1.
 */
private void syncUserKey(String[] newArgs) {
	if (newArgs != null && newArgs.length != 0) {
		try {
			if(newArgs[0].equalsIgnoreCase(SYNC_OPTION)) {
				
				if(isDBMissingUserKey()) {
					String msg2 = "This event processor is configured with user key.";
					String msg3 = "But User Key information is not found in database";
					String msg4 = "Terminating this process...";
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					InstallUtil.p(msg4);					
					System.exit(-1);
				}

				if(isDBMissingUserKeyDigest()) {
					String msg2 = "This event processor is configured with user key.";
					String msg3 = "But User Key digest is not found in database";
					String msg4 = "Terminating this process...";
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					InstallUtil.p(msg4);					
					System.exit(-1);
				}
				
				if(isThisEngineMissingUserKey()) {
					String msg1 = "Another event processor(engine) using this database is configured with User Key.";
					String msg2 = "This event processor is not configured with user key.";
					String msg3 = "Synchronizing user key...";
					InstallUtil.p(msg1);
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					readAndsynchronizeUserKey();
				}
				
				if(isLocalUserKeyInfoOutOfSyncFromDB()) {
					String msg2 = "User Key information found in database is not matching with user key information from this install locaiton";
					String msg3 = "Synchronizing user key...";					
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);					
					readAndsynchronizeUserKey();					
				}
			}
		} catch (Throwable t) {			
			System.out.println("Error while synchronizing User Key information...");
			t.printStackTrace();
			System.out.println("Terminating configuration process...");
			System.exit(-1);			
		}
	}
}

/**
 * Delegates to ConfigMgr; a false result stops the reset before any file is deleted.
 */
private boolean backupConfFolder() {
	String msg = "Backing up configuration folder...";
	InstallUtil.p(msg);
	this.logger.info(msg);
	
	return ConfigMgr.getInstance().backupConfFolder();
}

/**
 * Exits the JVM with -1 when conn is null or CCNameConfigurator reports at least one running event
 * processor for the configured database name; returns normally only for a count of zero or less.
 */
public void checkIfEventProcessorsAreActive(Connection conn) {
		
		CCNameConfigurator configurator = new CCNameConfigurator();
		CCInstallStatus ccis = new CCInstallStatus();

		if (conn == null) {
			System.out.println("Valid DB connection is not provided...");
			System.out.println("Exiting configuration process");
			System.exit(-1);
		}
		
		int numOfActiveEPs = configurator.getRunningEPs(conn, ccis, InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME));		

		if (numOfActiveEPs > 0) {
			System.out.println("Number of engines/event processors currently active : " + numOfActiveEPs);
			System.out.println(Installer.MSG_EVENT_PROCESSORS_ACTIVE);
			System.out.println("Exiting configuration process");
			System.exit(-1);			
		}
}
	
/**
 * Removes passwords stored in the configuration files under conf; the reset's closing messages
 * tell the user to enter them again through configCC and the Console.
 */
private void clearPasswordsFromConfigFiles() {
	String msg = "Clearing passwords from configuration files located under 'conf' folder...";
	InstallUtil.p(msg);
	this.logger.info(msg);
	PasswordRemover.removeAllPasswords();
}

/**
 * Throws when the encrypted root pass phrase file is missing, which aborts the reset.
 * ROOT_PASS_INSTALLED is set to false whether or not the delete succeeds; the boolean returned is
 * the delete result.
 */
private boolean deleteRootPassprhaseFiles() {
	
	String msg = "Removing root pass phrase files...";
	InstallUtil.p(msg);
	this.logger.info(msg);
	File rpp = new File(ConfigMgr.getInstance().getRootPassPhraseEncFile());
	
	
	if(!rpp.exists()) throw new RuntimeException("Root Pass Phrase Encrypted file does NOT exist...");
	
	boolean rppDeleted = rpp.delete();
	InstallationInfo.setProperty(InstallationInfo.ROOT_PASS_INSTALLED, "false");
	
    return rppDeleted;
}
	
/**
 * Same pattern for the user key digest file: it throws if the file is absent, clears
 * USER_KEY_INSTALLED regardless, and returns the delete result.
 */
private boolean deleteUserKeyFiles() {
	
	String msg = "Removing existing user key files...";
	InstallUtil.p(msg);
	this.logger.info(msg);
	
	boolean ukDigestDeleted=false;
	
	File ukDigest = new File(ConfigMgr.getInstance().getUserKeyDigestFile());
		
	if(!ukDigest.exists()) throw new RuntimeException("Root Pass Phrase Encrypted file does NOT exist...");
	
	ukDigestDeleted = ukDigest.delete();
	InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");
	
    return ukDigestDeleted;
}

/**
 * Reset's database step, clearing the flag and digest exactly as -disable does.
 */
private void deleteUserKeyFromDatabase() throws SQLException {
	String msg = "Removing user key flag from database...";
	InstallUtil.p(msg);
	this.logger.info(msg);
	disableUserKeyInDB();
	
}

/**
 * OVERRIDE_ROOT_PASS is set as a system property before RootPassInstaller.install runs and stays
 * set afterwards. Any failure exits with the ROOT_PASS_INSTALL code, so the reset steps after it
 * do not run.
 */
private void regenerateRootPassPhrase() {
	
	String msg = "Re-generating Root Pass Phrase file...";
	InstallUtil.p(msg);
	this.logger.info(msg);
	
	RootPassInstaller install = new RootPassInstaller();
	try {		
		System.setProperty("OVERRIDE_ROOT_PASS", "true");		
		install.install();
	} catch (Throwable t) {
		this.logger.error(t);
		InstallUtil.p(t.toString());
		System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
	}
}

private void updateJMSUser() {
}

/**
 * Recreates the default admin user: engine name and server manager are initialised first, then the
 * admin XML is deleted and regenerated, and the database row removed and added again, in that
 * order. The default JMS user is re-encrypted afterwards. Either failure is rethrown as a
 * RuntimeException.
 */
private void regenerateAdminUser() {
	
	String msg = "Regenerating 'admin' user..";
	InstallUtil.p(msg);
	this.logger.info(msg);

	CCNameConfigurator ccnc = new CCNameConfigurator();
	ccnc.initEngineNameAndServerManager();
	
	DefaultUserInstaller defaultUser = new DefaultUserInstaller();
	
	try {
		defaultUser.deleteAdminXmlFromFileSystem();
		defaultUser.encryptDefaultUser();
		defaultUser.removeAdminUserFromDB();
		defaultUser.addAdminUserToDB();
	} catch (Exception e) {
		e.printStackTrace();
		throw new RuntimeException(e);
	}
	
	try {
		DefaultJMSUserInstaller defaultJMSUser = new DefaultJMSUserInstaller();
		defaultJMSUser.encryptDefaultJMSUser();
	} catch (Exception e) {
		e.printStackTrace();
		throw new RuntimeException(e);
	}
}

/**
 * Builds a DBConn from the stored connection properties and a password typed at the console, then
 * requires the connection to open and no event processor to be active. A driver loading failure is
 * only logged, so the connection is still attempted. Every failure path exits with -1, so
 * returning means the check passed.
 */
private DBConn checkIfEngineRunning() {

	System.out.println("Checking if any Event processor(engine) is currently connected to the database...");

	String msg1 = "Unable to get database connection";
	String msg2 = "Aborting User Key reset operation...";
	
	String dbHost = null; String dbPort = null; String dbName = null;
	String dbUser = null; String dbType = null; String dbLoc = null; String dbSSL = null;
	DBConn dbCon = null;

	dbHost = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBHOST);
	dbPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBPORT);
	dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
	dbUser = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBUSER);
	dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
	dbLoc = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBLOC);
	dbSSL = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBSSL);

	InstallUtil.BL();
	InstallUtil.p("Database connection details for this installation are:");
	InstallUtil.p("Database Server Host : " + dbHost);
	InstallUtil.p("Database Server Port : " + dbPort);
	InstallUtil.p("Database User : " + dbUser);
	InstallUtil.p("Database Name : " + dbName);
	InstallUtil.BL();
	
	String password = BatchPassword.getPassword("Enter database connection password:");
	
    try {
		JdbcDriverConfig jdbcDriverConfig = JdbcDriverConfig .getInstance();
		jdbcDriverConfig.addDriverFilesToClassPath();
	} catch (Throwable e1) {
		String msg = "Unable to load JDBC Driver..." + e1.getMessage();
		this.logger.error(msg);
		this.logger.error(e1);
		System.out.println(msg);		
	}

	dbCon = new DBConn(dbType, dbHost, dbPort, dbUser, password, dbName, dbLoc, dbSSL);
	try {
		Connection sqlConn = dbCon.getConnection();
		// A null or closed connection prints DBConn's error details and exits before event
		// processors are counted.
		if (sqlConn == null || sqlConn.isClosed()) {
					System.out.println(msg1);
					System.out.println(msg2);
					System.out.println(dbCon.getErrorDetails());
					dbCon.getError().printStackTrace();
					System.exit(-1);
			}
		
		checkIfEventProcessorsAreActive(sqlConn);
  
	} catch(Throwable e) {
		e.printStackTrace();
		System.out.println(msg1);
		System.out.println(msg2);
		System.exit(-1);
	}
	
	return dbCon;
}

/**
 * Copies key material from the database property table into local files: the user key digest, then
 * the encrypted root pass, then the root pass digest. The root pass is decoded with SCIUtil.decode
 * to undo the SCIUtil.encode that changeUserKey applies when storing it.
 * ConfigMgr.readUserKeyFromConole receives the database digest before anything local is written,
 * and the installed flag is marked done right after.
 */
private void readAndsynchronizeUserKey() throws AclException, IOException, com.obbenor.security.provider.SCIProviderException{
	
	RootPassMgr rootPassMgr = RootPassMgr.getInstance();
	
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	
	String msg4 = "Getting User Key information from database..";
	InstallUtil.p(msg4);
	
	String userKeyDigest = pta.getProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
	
	ConfigMgr cm = ConfigMgr.getInstance();
	cm.readUserKeyFromConole(userKeyDigest);
	
	InstallationInfo.setDone(InstallationInfo.USER_KEY_INSTALLED);	
	rootPassMgr.storeUserKeyDigest(userKeyDigest);
	
	String rppEnc = pta.getProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE);
	byte[] rootPass = SCIUtil.decode(rppEnc);
	rootPassMgr.storeEncryptedRootPass(rootPass);
	
	String rootPassDigest = pta.getProperty(RootPassMgr.USER_PASS_DIGEST_FILE);
	rootPassMgr.storeRootPassDigest(rootPassDigest);
	
	String msg5 = "User Key Synchronization done...";
	InstallUtil.p(msg5);
}

/**
 * Asks for the current key until it verifies, with no limit on attempts, then reads and confirms a
 * new key and repeats the configure steps with it. On success it also writes the digest and the
 * encoded encrypted root pass to the database. A failure there is only warned about, since its
 * message says engine startup repeats that update. Root pass or encryption errors and a failed
 * new-key check return false.
 */
private boolean changeUserKey() {
	boolean isUserKeyConfirmed = false;
	try {

		boolean isOldUserKeyVerified = false;
		while (!isOldUserKeyVerified) {
			this.logger.info("Enter current User Key: ");
			this.userKeyOld = BatchPassword.getPassword("Enter current User Key: ");
			// Set to each entered key before it is tried, and replaced by the new key only after
			// that one verifies.
			System.setProperty("root.pass.user.key",
					this.userKeyOld);
			isOldUserKeyVerified = this.rootPassMgr.verifyUserKey(this.userKeyOld);
			if (isOldUserKeyVerified) {
				this.logger.info(USER_KEY_VERIFIED);
				System.out.println(USER_KEY_VERIFIED);
			} else {
				this.logger.error(USER_KEY_IS_INVALID);
				System.out.println(USER_KEY_IS_INVALID);
			}
		}

		isUserKeyConfirmed = this.validateNewUserKey();
		if (isUserKeyConfirmed) {
			this.userKeyNew = this.userKey;
			boolean isOkay = false;
			try {
				isOkay = this.rootPassMgr.verifyRootPass();
				this.rootPass = this.rootPassMgr.getRootPass();
			} catch (Exception e) {
				this.logger.error(e);
				System.out.println("Error - see CCInstall.log for details");
				isUserKeyConfirmed = false;
				return isUserKeyConfirmed;
			}

			byte[] encryptedRootPassWithUserKey = null;
			try {
				encryptedRootPassWithUserKey = this.rootPassMgr
						.encryptRootPassWithUserKey(this.rootPass,
								this.userKeyNew);
				this.rootPassMgr
						.storeEncryptedRootPassWithUserKey(encryptedRootPassWithUserKey);
			} catch (Exception e) {
				this.logger.error(e);
				System.out.println("Error - see CCInstall.log for details");
				isUserKeyConfirmed = false;
				return isUserKeyConfirmed;
			}

			boolean isSha1Used = false;
			String userKeyDigest = this.rootPassMgr.getUserKeyDigest(
					this.userKeyNew, isSha1Used);
			this.rootPassMgr.storeUserKeyDigest(userKeyDigest);

			boolean isUserKeyVerified = this.rootPassMgr
					.verifyUserKey(this.userKeyNew);
			if (isUserKeyVerified) {
				this.logger.info(NEW_USER_KEY_VERIFIED);
				System.out.println(NEW_USER_KEY_VERIFIED);
				InstallationInfo.setProperty(
						InstallationInfo.USER_KEY_INSTALLED, "true");
				System.setProperty("root.pass.user.key",
						this.userKeyNew);
				this.logger.info(USER_KEY_HAS_BEEN_CHANGED);
				System.out.println(USER_KEY_HAS_BEEN_CHANGED);


				try {
					System.out.println("Updating database...");
					System.out.println("Setting User Key enabled flag in database...");
					setupTenxConnections();
					PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
					pta.setProperty(RootPassMgr.USER_KEY_DIGEST_FILE, userKeyDigest);
					// Encoded so readAndsynchronizeUserKey on another engine using this database
					// can decode it with SCIUtil.decode.
					String encodedEncRPP = com.obbenor.security.provider.SCIUtil.encode(encryptedRootPassWithUserKey);
					pta.setProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE,encodedEncRPP);
					System.out.println("Completed updating database with user key flag...");
					
				} catch(Throwable e) {
					System.out.println("Exception while updating database with new User Key information...");
					System.out.println("Msg :" + e.getMessage());
					System.out.println("Engine startup will update the database with new User Key information...");
					this.logger.warn(e);
					
				}
			} else {
				this.logger.error("New User Key verification error");
				System.out.println("New User Key verification error");
				isUserKeyConfirmed = false;
				return isUserKeyConfirmed;
			}
		}
	} catch (Exception e) {
		this.logger.error(e);
		System.out.println("Error - see CCInstall.log for details");
		isUserKeyConfirmed = false;
		return isUserKeyConfirmed;
	}

	isUserKeyConfirmed = true;
	return isUserKeyConfirmed;
}

/**
 * Asks once for the current key and exits with -1 if it does not verify. The root pass is then
 * re-encrypted without the user key and stored, the digest file deleted and the root.pass.user.key
 * property cleared. Returns true only when all of that completed.
 */
private boolean disableUserKey() {
	boolean isRemovedUserKeyDigest = false;
	try {
		this.logger.info("Enter User Key: ");
		this.userKey = BatchPassword.getPassword("Enter User Key: ");
		System.setProperty("root.pass.user.key",
				this.userKey);

		boolean isUserKeyVerified = this.rootPassMgr
				.verifyUserKey(this.userKey);
		if (isUserKeyVerified) {
			this.logger.info(USER_KEY_VERIFIED);
			System.out.println(USER_KEY_VERIFIED);
		} else {
			this.logger
					.info("User Key verification error - exiting");
			System.out
					.println("User Key verification error - exiting");
			System.exit(-1);
		}

		boolean isOkay = false;

		// read in root pass and calculate and store encrypted root pass file
		try {
			isOkay = this.rootPassMgr.verifyRootPass();
			this.rootPass = this.rootPassMgr.getRootPass();
		} catch (Exception e) {
			this.logger.error(e);
			System.out.println("Error - see CCInstall.log for details");
			isRemovedUserKeyDigest = false;
			return isRemovedUserKeyDigest;
		}

		// Cleared before encryption and set back to true in the catch below, so a failed
		// encryption leaves the flag as it was.
		InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");

		// encrypt root pass file
		try {
			byte[] encryptedRoot = this.rootPassMgr
					.encryptRootPass(this.rootPass);
			this.rootPassMgr.storeEncryptedRootPass(encryptedRoot);
		} catch (Exception e) {
			InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "true");
			this.logger.error(e);
			System.out.println("Error - see CCInstall.log for details");
			isRemovedUserKeyDigest = false;
			return isRemovedUserKeyDigest;
		}

		this.rootPassMgr.deleteUserKeyDigest();

		System.clearProperty("root.pass.user.key");

		isRemovedUserKeyDigest = true;

	} catch (Exception e) {
		this.logger.error(e);
		System.out.println("Error - see CCInstall.log for details");
	}

	return isRemovedUserKeyDigest;
}

/**
 * Two-stage prompt: the first entry must match the pattern, then a confirmation must equal it. An
 * entry failing the pattern is asked for again, and a confirmation that differs clears both stages
 * and restarts with the first prompt. A question mark prints the requirements and re-prompts until
 * something else is typed. On true, userKey holds the confirmed key; false comes only from an
 * exception.
 */
boolean validateNewUserKey() {
	boolean isValidUserKey1 = false;
	boolean isValidUserKey2 = false;
	try {
		while (!isValidUserKey1 || !isValidUserKey2) {
			if (!isValidUserKey1 && !isValidUserKey2) {
				this.logger
						.info("Enter new User Key (? to display requirements): ");
				this.userKey = BatchPassword.getPassword("Enter new User Key (? to display requirements): ");
			} else {
				this.logger.info(UserKeyConfigurator.CONFIRM_NEW_USER_KEY);
				this.userKey = BatchPassword.getPassword(UserKeyConfigurator.CONFIRM_NEW_USER_KEY);
			}
			while (this.userKey.equals("?")) {
				System.out.println("User Key Requirements:");
				System.out.println("must contain one lowercase character");
				System.out.println("must contain one uppercase character");
				System.out.println("must contain one special symbol ~!@#$%^&*()-_=+[{]}|;:<>/?])");
				System.out.println("length must be 8-20 characters");
				System.out.println(" ");
				this.userKey = BatchPassword.getPassword(" ");
			}
			// Example: Abcdef1! is accepted into userKey1; confirming with Abcdef1? differs, so
			// both flags and stored entries are cleared and the next prompt asks for a new key
			// again.
			if (isValidUserKey1 && !isValidUserKey2) {
				this.userKey2 = this.userKey;
				if (!this.userKey1.equals(this.userKey2)) {
					isValidUserKey1 = false;
					isValidUserKey2 = false;
					this.userKey1 = "";
					this.userKey2 = "";
					continue;
				}
			}

			// At the confirmation stage this re-checks a value already equal to userKey1, so it
			// passes and marks the second stage valid.
			if (!validate(this.userKey)) {
				this.logger.info(UserKeyConfigurator.NEW_USER_KEY_IS_INVALID);
				System.out
						.println(UserKeyConfigurator.NEW_USER_KEY_IS_INVALID);
				isValidUserKey1 = false;
				isValidUserKey2 = false;
				continue;
			} else if (!isValidUserKey1 && !isValidUserKey2) {
				isValidUserKey1 = true;
				this.userKey1 = this.userKey;
			} else if (isValidUserKey1 && !isValidUserKey2) {
				isValidUserKey2 = true;
			}
			if (isValidUserKey1 && isValidUserKey2) {
				this.logger.info(UserKeyConfigurator.NEW_USER_KEY_IS_VALID);
				System.out.println(UserKeyConfigurator.NEW_USER_KEY_IS_VALID);
				return true;
			}
		}
	} catch (Exception e) {
		this.logger.error(e);
		System.out.println("Error - see CCInstall.log for details");
	}
	return false;
}

/**
 * Writes the flag as the string true or false and copies the digest from the local file into the
 * database, setting up connections first if needed. A failure reading the file becomes a
 * RuntimeException after the flag has already been written.
 */
private void setUserKeyEnabledFlagInDB(boolean value) throws SQLException {
	System.out.println("Updating database...");
	System.out.println("Setting User Key enabled flag in database...");
	setupTenxConnections();
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	pta.setProperty(InstallationInfo.USER_KEY_INSTALLED, value + "");
	
	RootPassMgr rpm = RootPassMgr.getInstance();
	try {
		String userKeyDigest = rpm.readUserKeyDigestFromFile();
		pta.setProperty(RootPassMgr.USER_KEY_DIGEST_FILE, userKeyDigest);
	} catch (IOException e) {
		e.printStackTrace();
		throw new RuntimeException("Unable to store User Key digest in DB...");		
	}
		
	System.out.println("Completed updating database with user key flag...");
	
}

/**
 * The flag is set to the string false rather than removed: isUserKeyDisabledInDB looks for false,
 * while a null flag is what isDBMissingUserKey treats as missing.
 */
private void disableUserKeyInDB() throws SQLException {
	System.out.println("Updating database...");
	System.out.println("Disabling User Key flag in database...");
	setupTenxConnections();
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	pta.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");
	pta.removeProperty(RootPassMgr.USER_KEY_DIGEST_FILE);	
	System.out.println("Completed disabling user key in database..");
	
}

/**
 * Installs a connection manager with a pool size of 20 only when TenxRuntime is not yet
 * initialised, so repeated calls keep the first manager. A SQLException is only logged and the
 * caller continues.
 */
private void setupTenxConnections () {
	int maxConnections = 20;
	try {
		if (!TenxRuntime.isInitialized()) {
			TenxRuntime.setConnectionManager
				(new SCCConnectionManager(maxConnections));
		}
	} catch (SQLException e) {
		this.logger.warn(e);
	}
	
}

// ~ Constants ==============================================================

private static final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[~!@#$%^&*()\\-_=+\\[{\\]}|;:<>/?]).{8,20})";

public static final String USER_KEY_VERIFIED = "User Key verified";
public static final String NEW_USER_KEY_VERIFIED = "New User Key verified";
public static final String CHANGE_USER_KEY = "Change User Key";
public static final String CONFIGURE_USER_KEY = "Configure User Key";
public static final String DISABLE_USER_KEY = "Disable User Key";
public static final String RESET_USER_KEY = "Reset User Key";
public static final String WOULD_YOU_LIKE_TO_RESET_THE_USER_KEY_Y_N = "Would you like to disable the User Key Y/N? ";
public static final String CHANGE_USER_KEY_COMPLETE = "Change User Key complete.";
public static final String CONFIGURE_USER_KEY_COMPLETE = "Configure User Key complete";
public static final String DISABLE_USER_KEY_COMPLETE = "Disable User Key complete.";
public static final String ENTER_USER_KEY = "Enter User Key: ";
public static final String ENTER_CURRENT_USER_KEY = "Enter current User Key: ";
public static final String ENTER_NEW_USER_KEY = "Enter new User Key (? to display requirements): ";
public static final String CONFIRM_NEW_USER_KEY = "Confirm new User Key: ";
public static final String WOULD_YOU_LIKE_TO_DISABLE_THE_USER_KEY_Y_N = "Would you like to disable the User Key Y/N? ";
public static final String WOULD_YOU_LIKE_TO_CONFIGURE_THE_USER_KEY_Y_N = "Would you like to configure the User Key Y/N? ";
public static final String USER_KEY_IS_INVALID = "User Key is invalid";
public static final String USER_KEY_IS_VALID = "User Key is valid";
public static final String NEW_USER_KEY_IS_VALID = "New User Key is valid";
public static final String NEW_USER_KEY_IS_INVALID = "New User Key is invalid";
public static final String USER_KEY_HAS_BEEN_CHANGED = "User Key has been changed.";
public static final String ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS = "Error - see CCInstall.log for details";

// ~ Static fields/initializers =============================================

private static Pattern pattern;
private static Matcher matcher;



// ~ Methods ================================================================



/**
 * Validate password with regular expression
 * 
 * @param password
 *            password for validation
 * @return true valid password, false invalid password
 */
public static boolean validate(final String password) {

	// matches() needs the whole string to fit: the pattern asks for a digit, a lowercase letter,
	// an uppercase letter, one of the listed symbols, and 8 to 20 characters. Example: Abcdef1!
	// with 8 characters matches; Abcdefg! fails for lack of a digit; Ab1! fails on length.
	matcher = pattern.matcher(password);
	return matcher.matches();

}

/**
 * Stops the JVM with -1 when this install and the database disagree about the key. Checks run in
 * order, and each failure prints the remedy: flag missing in the database, key disabled there but
 * configured here, key there but not here, digest missing there, and digests differing. Returning
 * means every check passed, and the value returned is false.
 */
public boolean checkUserKeyConsistency() {

	boolean syncNeeded = false;
	
	if(isDBMissingUserKey()) {
		String msg2 = "This event processor is configured with user key.";
		String msg3 = "But User Key information is not found in database";
		String msg4 = "Terminating this process...";
		InstallUtil.p(msg2);
		InstallUtil.p(msg3);
		InstallUtil.p(msg4);					
		System.exit(-1);
	}
	
	// Exported configurations are exempt here as in the other local-key checks, except
	// isThisEngineMissingUserKey, which has no such exemption.
	if(isUserKeyDisabledInDB() &&
			InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
			RootPassMgr.isExistsUserKeyDigest() &&
			! InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION) ) {

		String msg2 = "This event processor is configured with user key.";
		String msg3 = "But User Key is disabled in database";
		String msg4 = "Run configUserKey -disable to disable user key for this install location...";
		InstallUtil.p(msg2);
		InstallUtil.p(msg3);
		InstallUtil.p(msg4);					
		System.exit(-1);
	}
	
	if(isThisEngineMissingUserKey()) {
		String msg1 = "Another event processor(engine) using this database is configured with User Key.";
		String msg2 = "This event processor is not configured with user key.";
		String msg3 = "Run 'configUserKey -sync' to enable user key for this event processor(engine)";
		String msg4 = "Terminating this process...";
		InstallUtil.p(msg1);
		InstallUtil.p(msg2);
		InstallUtil.p(msg3);
		InstallUtil.p(msg4);
		System.exit(-1);
	}
	

	if(isDBMissingUserKeyDigest()) {
		String msg2 = "This event processor is configured with user key.";
		String msg3 = "But User Key digest is not found in database";
		String msg4 = "Terminating this process...";
		InstallUtil.p(msg2);
		InstallUtil.p(msg3);
		InstallUtil.p(msg4);					
		System.exit(-1);
	}

	
	if(isLocalUserKeyInfoOutOfSyncFromDB()) {
		String msg2 = "User Key information found in database is not matching with user key information from this install locaiton";
		String msg3 = "Run 'configUserKey -sync' to synchronize user key for this event processor(engine) with database.";
		String msg4 = "Terminating this process...";
		InstallUtil.p(msg2);
		InstallUtil.p(msg3);
		InstallUtil.p(msg4);
		System.exit(-1);
	}
	
	
	return syncNeeded;
}

/**
 * True only when the database flag is true in any case, this install has the flag and digest file,
 * it is not an exported configuration, and the database digest is present but differs from the
 * file. A null database digest returns false here and is left to isDBMissingUserKeyDigest. Read
 * errors are rethrown as RuntimeException.
 */
public boolean isLocalUserKeyInfoOutOfSyncFromDB() {
	boolean localUserKeyInfoOutOfSyncFromDB = false;
	
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);

	if(ukInstalled != null && 
			ukInstalled.equalsIgnoreCase("true") &&
			InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
			RootPassMgr.isExistsUserKeyDigest() &&
			! InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION) ) {
		
		try {
			String ukDigestFromDB   = pta.getProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
			String ukDigestFromFile = RootPassMgr.getInstance().readUserKeyDigestFromFile();
			if(ukDigestFromDB != null) {
				if(!ukDigestFromDB.equals(ukDigestFromFile)) return true;
			}
		} catch (Throwable e) {
			System.out.println("Exception trying to validate the consistency of User Key configuration...");
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	return localUserKeyInfoOutOfSyncFromDB;
}


/**
 * True when the database flag is present and not false, the key is configured locally and not
 * exported, yet the database holds no digest. Example: flag true, local flag true, digest file
 * present and database digest null give true; a database flag of false gives false at once.
 */
public boolean isDBMissingUserKeyDigest() {
	boolean dbMissingUKD = false;
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
	if(ukInstalled != null && !ukInstalled.equalsIgnoreCase("false")) {
		if(InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
			RootPassMgr.isExistsUserKeyDigest() &&
			! InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION) ) {

				String ukDigestFromDB   = pta.getProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
				if(ukDigestFromDB == null)  return true;
		}		
	} else {
		return false;
	}	
	return dbMissingUKD;
}

/**
 * Only a null database flag can give true, and then only when the key is configured locally and
 * the configuration is not exported; any stored flag, even false, gives false.
 */
public boolean isDBMissingUserKey() {
	boolean dbMissingUserKey = false;
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
	if(ukInstalled == null) {
		if(InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) &&
				RootPassMgr.isExistsUserKeyDigest() &&
				! InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION) ) {
			return true;
		} else {
			return false;
		}
	}		
	return dbMissingUserKey;
}

/**
 * True only for a stored flag equal to false in any case; a missing flag gives false.
 */
public boolean isUserKeyDisabledInDB() {
	boolean ukDisabledInDB = false;
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
	
	if(ukInstalled != null) {
		if(ukInstalled.equalsIgnoreCase("false")) return true;
	}
	return ukDisabledInDB;
}

/**
 * True when the database flag is present and not false while this install's own flag is not true,
 * the case the callers' messages describe as another engine on this database having the key.
 */
public boolean isThisEngineMissingUserKey() {
	boolean isMissingUserKey = false;
	
	PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
	String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);

	if(ukInstalled != null && !ukInstalled.equalsIgnoreCase("false")) {
		if(!InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)) {
			return true;
		} else {
			return isMissingUserKey;
		}
	} else {
		return false;
	}	
	
}	

}
