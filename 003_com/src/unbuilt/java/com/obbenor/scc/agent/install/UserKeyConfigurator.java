/*
 * Runs an interactive console tool that adds, changes, disables, synchronizes or resets a user
 * key, a secret that wraps the root pass phrase. install checks the first argument: with no
 * argument it either changes the key or configures a new one, and "-disable", "-sync" and "-reset"
 * start the other flows. The key state lives in two places that must agree: local files plus
 * InstallationInfo flags, and a database property table reached through PropertyTableAdapter. Most
 * flows write both, and the is...FromDB checks compare them. Database calls need
 * setupTenxConnections to have installed a connection manager first.
 */
package com.obbenor.scc.agent.install;

import com.ibm.cc.embedded.Tenx;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.app.admin.config.model.Property;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.services.adapter.PropertyTableAdapter;
import com.obbenor.scc.agent.services.jdbc.DBConn;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.security.PasswordRemover;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCInstallStatus;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIProviderException;
import com.obbenor.security.provider.SCIUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the main installer class for configuring user key if user configured the user key.
 */
public class UserKeyConfigurator {

	/**
	 * Values accepted as the first command-line argument, compared ignoring case in install. Any
	 * other first argument only triggers connection setup and then does nothing.
	 */
	public static final String DISABLE_OPTION = "-disable";
	public static final String SYNC_OPTION = "-sync";
	public static final String RESET_OPTION = "-reset";

	/**
	 * Receives the prompts and answers echoed from every flow, along with caught errors.
	 */
	private static final Logger logger = Logger.Factory.getLogger( "UserKeyConfig" );

	/**
	 * Last Y/N answer typed at a confirmation prompt. It is kept across calls, so each prompt loop
	 * depends on its starting value.
	 */
	private String userInput = "";
	/**
	 * Most recent key read by validateNewUserKey or disableUserKey(), and the value the configure
	 * flow encrypts and digests.
	 */
	private String userKey = "";
	/**
	 * First entry and confirmation entry of a new key, compared by validateNewUserKey.
	 */
	private String userKey1 = "";
	private String userKey2 = "";
	/**
	 * Current and replacement keys used only by changeUserKey.
	 */
	private String userKeyOld = "";
	private String userKeyNew = "";
	/**
	 * Plain root pass bytes from rootPassMgr.getRootPass, held so they can be re-encrypted under a
	 * new key or stored without one.
	 */
	byte[] rootPass;

	/**
	 * Messages both printed to the console and written to the log, so the console and log
	 * transcripts match.
	 */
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

	/**
	 * Shared by every instance. pattern is compiled by the constructor, and matcher keeps the
	 * result of the last validate call.
	 */
	private static Pattern pattern;
	private static Matcher matcher;

	// Length 8-20; must contain a uppercase character, a lowercase character,
	// a digit, and a special character.
	private static final String PASSWORD_PATTERN = "((?=.*\\d)(?=.*[a-z])(?=.*[A-Z])(?=.*[~!@#$%^&*()\\-_=+[{]}|;:<>/?]).{8,20})";

	/**
	 * Compiles the key rule into the static pattern. validate is static but reads pattern, so at
	 * least one instance must be built before validate is called, or it hits a null pattern.
	 */
	public UserKeyConfigurator() {
		pattern = Pattern.compile(PASSWORD_PATTERN);
	}

	/**
	 * Set once, when the object is built, from the RootPassMgr singleton. Several methods below
	 * use a local of the same name taken from getInstance instead.
	 */
	RootPassMgr rootPassMgr = RootPassMgr.getInstance();

	/**
	 * This method performs User key operations.
	 * 
	 * @param newArgs
	 *            a <code>String[]</code>
	 * @throws AclException 
	 * @throws IOException 
	 * @throws NoSuchAlgorithmException 
	 */
	public void install(String[] newArgs) throws NoSuchAlgorithmException, SCIProviderException,
			IOException, AclException {
		// Every flow needs an existing configuration. Without one the JVM exits with status -1
		// before any prompt appears.
		ConfigMgr configMgr = ConfigMgr.getInstance();
		if (!configMgr.isConfigured()) {
			System.out.println("Control Center must be configured before configuring User Key...");
			System.out.println("Exiting configuration process...");
			System.exit(-1);
		}
		// Reset does not connect yet because it first rewrites the JDBC service configuration with
		// a password typed at the console. It calls setupTenxConnections itself after that step.
		if (newArgs != null && newArgs.length > 0
				&& newArgs[0].equalsIgnoreCase(RESET_OPTION)) {
			System.out.println("Skipping database connection process....");
		} else {
			setupTenxConnections();
		}
		// With no argument, the change flow runs only when the local flag is true and the key
		// digest file exists. Otherwise the configure flow runs. A Throwable from either is logged
		// and summarised. The later option checks all need a non-empty array, so nothing else
		// runs.
		if (newArgs == null || newArgs.length == 0) {
			try {
				if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
						&& RootPassMgr.isExistsUserKeyDigest()) {
					changeExistingUserKey();
					return;
				} else {
					configureUserKey();
					return;
				}
			} catch (Throwable t) {
				logger.error(t);
				System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
			}
		}
		// The checks are independent, but one first argument can equal at most one option, so at
		// most one of these flows runs.
		if (newArgs != null && newArgs.length != 0 && newArgs[0].equalsIgnoreCase(DISABLE_OPTION)) {
			disableUserKey(newArgs);
		}
		if (newArgs != null && newArgs.length != 0 && newArgs[0].equalsIgnoreCase(SYNC_OPTION)) {
			syncUserKey(newArgs);
		}
		if (newArgs != null && newArgs.length != 0 && newArgs[0].equalsIgnoreCase(RESET_OPTION)) {
			resetUserKey(newArgs);
		}
	}

	/**
	 * Used when a key already exists locally. It asks for Y or N, ignoring case, and repeats until
	 * it gets one of them. Only Y followed by a successful changeUserKey updates the database.
	 */
	private void changeExistingUserKey() throws IOException, SQLException {
		InstallUtil.displayTitle2(CHANGE_USER_KEY);
		InstallUtil.logTitle2(logger, CHANGE_USER_KEY);

		logger.info("User Key is already configured on this system");
		System.out.println("User Key is already configured on this system");

		BufferedReader bufferRead = new BufferedReader(new InputStreamReader(System.in));

		userInput = "";
		while (!userInput.equalsIgnoreCase("Y") && !userInput.equalsIgnoreCase("N")) {
			logger.info("Would you like to change the User Key Y/N? ");
			System.out.println("Would you like to change the User Key Y/N? ");
			userInput = bufferRead.readLine();
			logger.info(userInput);
		}

		// After a change, the database gets the flag "true" and the digest read back from the
		// local digest file that changeUserKey just wrote.
		if (userInput.equalsIgnoreCase("Y")) {
			if (changeUserKey()) {
				setUserKeyEnabledFlagInDB(true);
				logger.info(CHANGE_USER_KEY_COMPLETE);
				System.out.println(CHANGE_USER_KEY_COMPLETE);
			}
		}
	}

	/**
	 * Used when no key exists locally. After a Y answer and an accepted new key, it encrypts the
	 * root pass under the key, stores the result locally and in the database, records the key
	 * digest in both places, and sets the flags.
	 */
	private void configureUserKey() throws IOException, NoSuchAlgorithmException, SCIProviderException, AclException, SQLException{
		InstallUtil.displayTitle2(CONFIGURE_USER_KEY);
		InstallUtil.logTitle2(logger, CONFIGURE_USER_KEY);

		System.out.println("User Key is not configured on this system");
		System.out.println("After the User Key is configured, the user will be prompted for the User Key");
		System.out.println("each time the following scripts are executed: runEngine, runEngineCold, configCC, runDataCollector");

		BufferedReader bufferRead = new BufferedReader(new InputStreamReader(System.in));

		userInput = "";
		while (!userInput.equalsIgnoreCase("Y") && !userInput.equalsIgnoreCase("N")) {
			logger.info(WOULD_YOU_LIKE_TO_CONFIGURE_THE_USER_KEY_Y_N);
			System.out.println(WOULD_YOU_LIKE_TO_CONFIGURE_THE_USER_KEY_Y_N);
			userInput = bufferRead.readLine();
			logger.info(userInput);
		}

		// validateNewUserKey loops until two matching valid entries are made, so this returns
		// false only when reading or validating throws.
		if (userInput.equalsIgnoreCase("Y")) {
			if (validateNewUserKey()) {
				try {
					// The root pass is verified and read before anything is written. If this
					// fails, the method returns with no file, flag or database change.
					rootPassMgr.verifyRootPass();
					rootPass = rootPassMgr.getRootPass();
				} catch (Exception e) {
					logger.error(e);
					System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
					return;
				}
				
				PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
				
				try{
					// The encrypted root pass goes to the local store first. Its SCIUtil-encoded
					// text then goes to the database property of the same name. A failure here
					// returns before any digest or flag is written.
					byte[] encryptedRootPassWithUserKey = rootPassMgr.encryptRootPassWithUserKey(rootPass, userKey);
					rootPassMgr.storeEncryptedRootPassWithUserKey(encryptedRootPassWithUserKey);
					String encodedEncRPP = SCIUtil.encode(encryptedRootPassWithUserKey);
					pta.setProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE, encodedEncRPP);
				} catch(Exception e){
					logger.error(e);
					System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
					return;
				}
				
				// The digest is computed with isSha1Used false and written to the digest file and
				// the database. verifyUserKey then checks the key against what was stored. A
				// failed check is only reported, and the flags are still set below.
				boolean isSha1Used=false;
				String userKeyDigest = rootPassMgr.getUserKeyDigest(userKey,isSha1Used);
				rootPassMgr.storeUserKeyDigest(userKeyDigest);
				pta.setProperty(RootPassMgr.USER_KEY_DIGEST_FILE, userKeyDigest);
				if (rootPassMgr.verifyUserKey(userKey)) {
					logger.info(USER_KEY_VERIFIED);
					System.out.println(USER_KEY_VERIFIED);
				} else {
					logger.info("User Key hash value NOT verified");
					System.out.println("User Key hash value NOT verified");
				}
				// The local flag is set, then the database flag and digest, then the system
				// property "root.pass.user.key", so later code in this JVM can pick up the key.
				InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "true");
				setUserKeyEnabledFlagInDB(true);
				System.setProperty("root.pass.user.key", userKey);
				logger.info(CONFIGURE_USER_KEY_COMPLETE);
				System.out.println(CONFIGURE_USER_KEY_COMPLETE);
			}
		}
	}

	/**
	 * Repeats the option test from install, so calling it with any other argument does nothing. It
	 * needs the local flag and the key digest file. Without them it reports that there is nothing
	 * to disable and still prints the completion message.
	 */
	private void disableUserKey(String[] newArgs) {
		if (newArgs != null && newArgs.length != 0 && newArgs[0].equalsIgnoreCase(DISABLE_OPTION)) {

			try {
				InstallUtil.displayTitle2(DISABLE_USER_KEY);
				InstallUtil.logTitle2(logger, DISABLE_USER_KEY);

				if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
						&& RootPassMgr.isExistsUserKeyDigest()) {
					System.out
							.println("User Key is currently configured on this system and you are about to disable it.");
					System.out
							.println("Once the user key is disabled, you will no longer be required to enter the User Key each time");
					System.out.println("the following scripts are executed: runEngine, runEngineCold, configCC, runDataCollector, stopEngine");

					BufferedReader bufferRead = new BufferedReader(new InputStreamReader(System.in));

					// userInput is not cleared here. The loop runs only while the field holds
					// something other than Y or N.
					while (!userInput.equalsIgnoreCase("Y") && !userInput.equalsIgnoreCase("N")) {
						logger.info(WOULD_YOU_LIKE_TO_DISABLE_THE_USER_KEY_Y_N);
						System.out.println(WOULD_YOU_LIKE_TO_DISABLE_THE_USER_KEY_Y_N);
						userInput = bufferRead.readLine();
						logger.info(userInput);
					}

					if (userInput.equalsIgnoreCase("Y")) {
						// The database is changed only after disableUserKey() has verified the key
						// and rewritten the root pass without it. If that fails, the database flag
						// and digest stay as they were.
						boolean userKeyDisabled = disableUserKey();
						if (userKeyDisabled) {
							disableUserKeyInDB();
							logger.info(DISABLE_USER_KEY_COMPLETE);
							System.out.println(DISABLE_USER_KEY_COMPLETE);
						}
					}
				} else {
					logger.info("User Key is not configured, so it cannot be disabled.");
					System.out.println("User Key is not configured, so it cannot be disabled.");
					logger.info(DISABLE_USER_KEY_COMPLETE);
					System.out.println(DISABLE_USER_KEY_COMPLETE);
				}
			} catch (Throwable t) {
				t.printStackTrace();
				logger.error(t);
				System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
			}
		}
	}

	/**
	 * Used when the key is lost. It checks the database, shows a warning, asks for two
	 * confirmations, then deletes the local root pass and key files, rebuilds or restores the root
	 * pass, rewrites the JDBC configuration, clears saved passwords, and turns the key off in the
	 * database.
	 */
	private void resetUserKey(String[] newArgs) {
		if (newArgs != null && newArgs.length != 0 && newArgs[0].equalsIgnoreCase(RESET_OPTION)) {

			try {
				InstallUtil.displayTitle2(RESET_USER_KEY);
				InstallUtil.logTitle2(logger, RESET_USER_KEY);

				boolean isUserKeyInstalled = InstallationInfo
						.isTrue(InstallationInfo.USER_KEY_INSTALLED)
						&& RootPassMgr.isExistsUserKeyDigest();

				// checkIfEngineRunning comes next and exits the JVM if it cannot connect or if any
				// event processor is active. Whenever it returns, dbConn therefore holds a working
				// connection and the password typed for it.
				if (isUserKeyInstalled) {

					// Check if engine is running.
					DBConn dbConn = checkIfEngineRunning();

					// Show disclaimer message.
					String msg0 = "********************************************************";
					String msg1 = "***     Warning: Must read all the info below.\t\t***";
					String msg2 = "User Key is currently configured on this system and you are about to reset it.";
					String msg3 = "Use this option if you forgot the user key and want to disable the User Key";
					// Names the connection from dbConn, so the warning shows which database other
					// processors must not be using.
					String msg4 = "Ensure that no other Event Processor is running using "
							+ dbConn.getInfo();
					String msg5 = "Make a file system backup of 'conf' directory";
					String msg6 = "This User Key reset will disable the User Key for this install.";
					String msg7 = "If you need to enable User Key again, run configUserKey.bat/sh again.";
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

					InstallUtil.p(msgPostReset);
					InstallUtil.p(msgPostStep1);
					InstallUtil.p(msgPostStep11);
					InstallUtil.p(msgPostStep12);
					InstallUtil.p(msgPostStep13);
					InstallUtil.p(msgPostStep14);
					InstallUtil.p(msgPostStep2);
					InstallUtil.BL();

					// Two separate confirmations are needed. Any answer other than Y, ignoring
					// case, at either prompt exits the JVM with status 0.
					String continueAns = InstallUtil
							.promptAreYouSure("Do you want to continue with User Key reset?(Y/N)");
					if (continueAns.equalsIgnoreCase("Y")) {
						String continueAns2 = InstallUtil
								.promptAreYouSure("Confirming again...Do you want to continue with User Key reset?(Y/N)");

						// Step 1 uses a short-circuit: if the conf backup fails, the root pass
						// file is not deleted. If either step returns false, the whole block is
						// skipped without a message. deleteRootPassprhaseFiles and
						// deleteUserKeyFiles throw when their file is missing, which ends in the
						// catch below.
						if (continueAns2.equalsIgnoreCase("Y")) {

							// 1. Backup conf folder and remove RootPassPhrase files.
							if (backupConfFolder() && deleteRootPassprhaseFiles()) {

								// 2. Remove UserKey Files.
								deleteUserKeyFiles();

								// Check if first reset.
								boolean isFirstReset = isFirstReset(dbConn.getConnection());

								// 3. Regenerate Root Passphase files.
								if (isFirstReset) {
									// isFirstReset reads the database flag before step 7 sets it
									// to "false", so the order matters. When the flag was true, a
									// fresh root pass phrase is generated. Otherwise the one
									// already in the database is restored further down.
									regenerateRootPassPhrase();
								}
								
								// 4. Re-configure JDBC service with new password
								updateJDBCServiceConfig(dbConn);
								
								// 5. Setup cc-engine manually before the engine
								// machine starts up.
								setupTenxConnections();

								// 6. Clear Passwords previously configured in
								// the property files.
								clearPasswordsFromConfigFiles(isFirstReset);
								
								// 7. Delete UserKey Flag and digest from DB.
								deleteUserKeyFromDatabase();

								// By this point the JDBC service has been rewritten and
								// connections are set up (steps 4 and 5). Config-file passwords
								// have been cleared, fully when isFirstReset is true (step 6). The
								// database flag is now "false" and the digest property removed
								// (step 7).
								PropertyTableAdapter pta = PropertyTableAdapter.getInstance();

								// When the database flag was not "true", the encrypted root pass
								// and its digest are copied from the database to the local files.
								// When it was "true", root pass data is migrated from the files in
								// CONFIG_DIR into the database, and the boolean result is not
								// checked.
								if (!isFirstReset) {
									// Store the encrypted Root Pass and digest
									// from the DB back. No need to re-generate.
									RootPassMgr rootPassMgr = RootPassMgr.getInstance();
									String rppEnc = pta
											.getProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE);
									// Reverses the SCIUtil.encode used when the value was written,
									// turning the database text back into encrypted bytes before
									// they are stored on disk.
									byte[] rootPass = com.obbenor.security.provider.SCIUtil.decode(rppEnc);
									// Store this to filesystem.
									rootPassMgr.storeEncryptedRootPass(rootPass);
									// store Digest.
									String rootPassDigest = pta
											.getProperty(RootPassMgr.USER_PASS_DIGEST_FILE);
									rootPassMgr.storeRootPassDigest(rootPassDigest);
								} else {
									// Migrate rootpass info from old installation (File store) to New Installation (DB Store)
									migrateRootPassFromFile();
								}

								// Re-configure JMS user.
								updateJMSUser();

								// 8. UserKey Disabled/Reset Confirmation.
								String msgDone = "User Key is disabled for this install location...";
								// The follow-up steps are printed again after the reset, and
								// logged, because passwords cleared in step 6 have to be entered
								// again by hand.
								logger.info(msgDone);
								InstallUtil.p(msgDone);
								String msgMustDo = "You must do the following:";
								InstallUtil.p(msgMustDo);
								logger.info(msgMustDo);
								logger.info(msgPostStep1);
								logger.info(msgPostStep2);
								InstallUtil.p(msgPostStep1);
								InstallUtil.p(msgPostStep11);
								InstallUtil.p(msgPostStep12);
								InstallUtil.p(msgPostStep13);
								InstallUtil.p(msgPostStep14);
								InstallUtil.p(msgPostStep2);
								InstallUtil.p("");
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
					logger.info("User Key is not configured, so it cannot be disabled.");
					InstallUtil.p("User Key is not configured, so it cannot be disabled.");
					logger.info(DISABLE_USER_KEY_COMPLETE);
					InstallUtil.p(DISABLE_USER_KEY_COMPLETE);
				}
			} catch (Throwable t) {
				// A Throwable from any step, including the RuntimeExceptions thrown by the delete
				// helpers and updateJDBCServiceConfig, lands here. Steps already done are not
				// rolled back.
				logger.error(t);
				InstallUtil.p("Error - see CCInstall.log for details");
			}
		}
	}

	/**
	 * Rebuilds the JDBC service configuration from the connection checked at the start of the
	 * reset, including the password typed there.
	 */
	private void updateJDBCServiceConfig(DBConn dbConn) {
		InstallUtil.p("Re-configuring JDBC Service with re-encrypted password...");
		String mssqlGlobal = InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL);
		String oracleRacOrScan = InstallationInfo.getProperty(InstallationInfo.ORACLE_RAC_OR_SCAN_CONNECTION);
		// The order is positional for DB_Config.config: host, port, user, password, database name,
		// a fixed "N", type, SSL, location, then the MSSQL-global and Oracle RAC/SCAN settings
		// from InstallationInfo.
		String[] parms = {
			dbConn.getDbHost(), 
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
		try {
			// Any failure is rethrown as an unchecked exception that carries only the message.
			// resetUserKey's catch then logs it.
			dbConfig.config(parms);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
		InstallUtil.p("Done re-configuring JDBC Service with re-encrypted password...");
	}

	/**
	 * Runs the consistency checks in a fixed order. It exits with -1 if the database has no flag
	 * or no digest for a locally configured key. It asks for the key and pulls key data from the
	 * database when this install lacks it or differs. It turns the local key off when the database
	 * has it off.
	 */
	private void syncUserKey(String[] newArgs) {
		if (newArgs != null && newArgs.length != 0 && newArgs[0].equalsIgnoreCase(SYNC_OPTION)) {

			try {
				if (isDBMissingUserKey()) {
					String msg2 = "This event processor is configured with user key.";
					String msg3 = "But User Key information is not found in database";
					String msg4 = "Terminating this process...";
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					InstallUtil.p(msg4);
					System.exit(-1);
				}

				// Each check reads the state again, so a sync done by an earlier check can change
				// the result of a later one.
				if (isDBMissingUserKeyDigest()) {
					String msg2 = "This event processor is configured with user key.";
					String msg3 = "But User Key digest is not found in database";
					String msg4 = "Terminating this process...";
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					InstallUtil.p(msg4);
					System.exit(-1);
				}

				// True when the database flag is set but the local flag is not. The key is then
				// typed in and checked against the database digest before any file is written.
				if (isThisEngineMissingUserKey()) {
					String msg1 = "Another event processor(engine) using this database is configured with User Key.";
					String msg2 = "This event processor is not configured with user key.";
					String msg3 = "Synchronizing user key...";
					InstallUtil.p(msg1);
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					readAndsynchronizeUserKey();
				}

				if (isLocalUserKeyInfoOutOfSyncFromDB()) {
					String msg2 = "User Key information found in database is not matching with user key information from this install locaiton";
					String msg3 = "Synchronizing user key...";
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					readAndsynchronizeUserKey();
				}

				if (isInstallationInfoUserKeyOutOfSyncFromDB()) {
					RootPassMgr rootPassMgr = RootPassMgr.getInstance();
					PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
					String msg4 = "Getting User Key information from database..";
					InstallUtil.p(msg4);

					String msg2 = "User Key information found in InstallationInfo.properties is not matching with user key information in database";
					String msg3 = "Synchronizing user key...";
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					// The database holds the key as disabled. The root pass stored there without a
					// key is copied to the local files, the local flag is cleared, and the local
					// key digest is deleted.
					String rppEnc = pta.getProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE);
					byte[] rootPass = com.obbenor.security.provider.SCIUtil.decode(rppEnc);
					rootPassMgr.storeEncryptedRootPass(rootPass);

					// store Digest.
					String rootPassDigest = pta
							.getProperty(RootPassMgr.USER_PASS_DIGEST_FILE);
					rootPassMgr.storeRootPassDigest(rootPassDigest);

					// Update Installation info.
					InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");

					// Delete UserKey digest.
					rootPassMgr.deleteUserKeyDigest();

					String msg5 = "User Key Synchronization done...";
					InstallUtil.p(msg5);
				}
			} catch (Throwable t) {
				// Any error exits the JVM with status -1, so a caller never continues after a
				// failed sync.
				System.out.println("Error while synchronizing User Key information...");
				t.printStackTrace();
				System.out.println("Terminating configuration process...");
				System.exit(-1);
			}
		}
	}

	/**
	 * Delegates the copy to ConfigMgr. A false result stops the reset before any file is deleted.
	 */
	private boolean backupConfFolder() {
		String msg = "Backing up configuration folder...";
		InstallUtil.p(msg);
		logger.info(msg);
		return ConfigMgr.getInstance().backupConfFolder();
	}
	
	/**
	 * Returns normally only when the connection is non-null and no event processor is reported as
	 * running for the configured database name. Otherwise it prints the reason and exits the JVM
	 * with status -1.
	 */
	public void checkIfEventProcessorsAreActive(Connection conn) {
		CCNameConfigurator configurator = new CCNameConfigurator();
		CCInstallStatus ccis = new CCInstallStatus();

		// Check if engines are running, otherwise log and exit;
		if (conn == null) {
			System.out.println("Valid DB connection is not provided...");
			System.out.println("Exiting configuration process");
			System.exit(-1);
		}

		int numOfActiveEPs = configurator.getRunningEPs(conn, ccis, InstallationInfo
				.getProperty(InstallationInfo.CCENTER_DBNAME));
		if (numOfActiveEPs > 0) {
			System.out.println("Number of engines/event processors currently active : "
					+ numOfActiveEPs);
			System.out
					.println(Installer.MSG_EVENT_PROCESSORS_ACTIVE);
			System.out.println("Exiting configuration process");
			System.exit(-1);
		}
	}

	/**
	 * removePassword is the isFirstReset result, passed straight to
	 * PasswordRemover.removeAllPasswords.
	 */
	private void clearPasswordsFromConfigFiles(boolean removePassword) {
		String msg = "Clearing passwords from configuration files located under 'conf' folder...";
		InstallUtil.p(msg);
		logger.info(msg);

		/*
		 * Remove Passwords
		 */
		PasswordRemover.removeAllPasswords(removePassword);
	}

	/**
	 * Throws when the encrypted root pass file is missing. The ROOT_PASS_INSTALLED flag is set to
	 * false whether or not the delete succeeds, and the delete result becomes the return value.
	 */
	private boolean deleteRootPassprhaseFiles() {
		String msg = "Removing root pass phrase files...";
		InstallUtil.p(msg);
		logger.info(msg);
		File rpp = new File(ConfigMgr.getInstance().getRootPassPhraseEncFile());
		// Check rpp old file.
		if (!rpp.exists()) {
			throw new RuntimeException("Root Pass Phrase Encrypted file does NOT exist...");
		}
		boolean rppDeleted = rpp.delete();
		InstallationInfo.setProperty(InstallationInfo.ROOT_PASS_INSTALLED, Boolean.FALSE.toString());
		return rppDeleted;
	}

	/**
	 * Throws when the key digest file is missing. The local USER_KEY_INSTALLED flag is set to
	 * false whether or not the delete succeeds.
	 */
	private boolean deleteUserKeyFiles() {
		String msg = "Removing existing user key files...";
		InstallUtil.p(msg);
		logger.info(msg);
		boolean ukDigestDeleted = false;
		File ukDigest = new File(ConfigMgr.getInstance().getUserKeyDigestFile());
		// Check user key digest file.
		if (!ukDigest.exists()) {
			throw new RuntimeException("User Pass Phrase Encrypted file does NOT exist...");
		}
		ukDigestDeleted = ukDigest.delete();
		InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, Boolean.FALSE.toString());

		return ukDigestDeleted;
	}

	/**
	 * Prints a status line and then clears the database flag and digest through
	 * disableUserKeyInDB.
	 */
	private void deleteUserKeyFromDatabase() throws SQLException {
		String msg = "Removing user key flag from database...";
		InstallUtil.p(msg);
		logger.info(msg);
		disableUserKeyInDB();
	}
	

	/**
	 * Sets OVERRIDE_ROOT_PASS to "true" before running RootPassInstaller, and the property stays
	 * set afterwards. Any failure exits the JVM with the ROOT_PASS_INSTALL error code.
	 */
	private void regenerateRootPassPhrase() {
		String msg = "Re-generating Root Pass Phrase file...";
		InstallUtil.p(msg);
		logger.info(msg);
		RootPassInstaller install = new RootPassInstaller();
		try {
			System.setProperty("OVERRIDE_ROOT_PASS", "true");
			install.install();
		} catch (Throwable t) {
			logger.error(t);
			InstallUtil.p(t.toString());
			System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
		}
	}

	private void updateJMSUser() {
		// TODO: nothing yet.
	}

	/**
	 * Reads host, port, name, user, type, location and SSL from InstallationInfo. It shows some of
	 * them and asks for the database password. If the JDBC drivers fail to load, it only reports
	 * this and still tries to connect.
	 */
	private DBConn checkIfEngineRunning() {
		System.out
				.println("Checking if any Event processor(engine) is currently connected to the database...");
		String msg1 = "Unable to get database connection";
		String msg2 = "Aborting User Key reset operation...";

		DBConn dbCon = null;
		String dbHost = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBHOST);
		String dbPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBPORT);
		String dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
		String dbUser = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBUSER);
		String dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
		String dbLoc = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBLOC);
		String dbSSL = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBSSL);

		String password = null;

		InstallUtil.BL();
		InstallUtil.p("Database connection details for this installation are:");
		InstallUtil.p("Database Server Host : " + dbHost);
		InstallUtil.p("Database Server Port : " + dbPort);
		InstallUtil.p("Database User : " + dbUser);
		InstallUtil.p("Database Name : " + dbName);
		InstallUtil.BL();
		password = BatchPassword.getPassword("Enter database connection password:");
		try {
			JdbcDriverConfig jdbcDriverConfig = JdbcDriverConfig.getInstance();
			jdbcDriverConfig.addDriverFilesToClassPath();
		} catch (Throwable e1) {
			String msg = "Unable to load JDBC Driver..." + e1.getMessage();
			logger.error(msg);
			logger.error(e1);
			System.out.println(msg);
		}
		// A null or closed connection, or any Throwable, including one from
		// checkIfEventProcessorsAreActive, exits the JVM with status -1. So the returned DBConn
		// has connected at least once.
		dbCon = new DBConn(dbType, dbHost, dbPort, dbUser, password, dbName, dbLoc, dbSSL);
		try {
			Connection sqlConn = dbCon.getConnection();
			if (sqlConn == null || sqlConn.isClosed()) {
				System.out.println(msg1);
				System.out.println(msg2);
				System.out.println(dbCon.getErrorDetails());
				dbCon.getError().printStackTrace();
				System.exit(-1);
			}
			checkIfEventProcessorsAreActive(sqlConn);
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println(msg1);
			System.out.println(msg2);
			System.exit(-1);
		}
		return dbCon;
	}

	/**
	 * Pulls key data from the database. The key digest is passed to
	 * ConfigMgr.readUserKeyFromConole before anything is written locally, so a failure there
	 * leaves the local files untouched. The local flag, key digest, encrypted root pass and root
	 * pass digest are then written from database values.
	 */
	private void readAndsynchronizeUserKey() throws AclException, IOException,
			com.obbenor.security.provider.SCIProviderException {
		RootPassMgr rootPassMgr = RootPassMgr.getInstance();
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		String msg4 = "Getting User Key information from database..";
		InstallUtil.p(msg4);

		String userKeyDigest = pta
				.getProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
		ConfigMgr cm = ConfigMgr.getInstance();
		cm.readUserKeyFromConole(userKeyDigest);
		InstallationInfo.setDone(InstallationInfo.USER_KEY_INSTALLED);
		rootPassMgr.storeUserKeyDigest(userKeyDigest);

		// Update info.
		String rppEnc = pta
				.getProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE);
		byte[] rootPass = com.obbenor.security.provider.SCIUtil.decode(rppEnc);
		rootPassMgr.storeEncryptedRootPass(rootPass);

		// store Digest.
		String rootPassDigest = pta
				.getProperty(RootPassMgr.USER_PASS_DIGEST_FILE);
		rootPassMgr.storeRootPassDigest(rootPassDigest);

		String msg5 = "User Key Synchronization done...";
		InstallUtil.p(msg5);
	}

	// ////////////////////////////////////////////////////////////////////////
	// changeUserKey //
	// ////////////////////////////////////////////////////////////////////////
	private boolean changeUserKey() {
		boolean changeUserKey = false;
		try {
			boolean isOldUserKeyVerified = false;
			while (!isOldUserKeyVerified) {
				logger.info(ENTER_CURRENT_USER_KEY);
				userKeyOld = BatchPassword.getPassword(ENTER_CURRENT_USER_KEY);
				// The entered key is placed in "root.pass.user.key" before it is checked. After a
				// successful change the property holds the new key.
				System.setProperty("root.pass.user.key", userKeyOld);
				if (rootPassMgr.verifyUserKey(userKeyOld)) {
					isOldUserKeyVerified = true;
					logger.info(USER_KEY_VERIFIED);
					System.out.println(USER_KEY_VERIFIED);
				}
			}

			// userKey, set by validateNewUserKey, becomes the new key.
			if (validateNewUserKey()) {
				userKeyNew = userKey;
				byte[] encryptedRootPassWithUserKey;
				try {
					// The root pass is verified and read while the old key's files are still in
					// place. A failure returns false before anything is overwritten.
					rootPassMgr.verifyRootPass();
					rootPass = rootPassMgr.getRootPass();
					encryptedRootPassWithUserKey = null;
				} catch (Exception e) {
					logger.error(e);
					System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
					changeUserKey = false;
					return changeUserKey;
				}

				try {
					// The encrypted root pass file is overwritten here. A failure returns false,
					// leaving the key digest unchanged.
					encryptedRootPassWithUserKey = rootPassMgr.encryptRootPassWithUserKey(
							rootPass, userKeyNew);
					rootPassMgr.storeEncryptedRootPassWithUserKey(encryptedRootPassWithUserKey);

				} catch (Exception e) {
					logger.error(e);
					System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
					changeUserKey = false;
					return changeUserKey;
				}

				// The new digest is computed with isSha1Used false and written locally before
				// verifyUserKey checks the new key against it.
				boolean isSha1Used=false;
				String userKeyDigest = rootPassMgr.getUserKeyDigest(userKeyNew,isSha1Used);
				rootPassMgr.storeUserKeyDigest(userKeyDigest);

				if (rootPassMgr.verifyUserKey(userKeyNew)) {
					logger.info(NEW_USER_KEY_VERIFIED);
					System.out.println(NEW_USER_KEY_VERIFIED);
					InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "true");
					System.setProperty("root.pass.user.key", userKeyNew);
					logger.info(USER_KEY_HAS_BEEN_CHANGED);
					System.out.println(USER_KEY_HAS_BEEN_CHANGED);
					changeUserKey = true;
					// Database errors here only produce a warning. The local change stands, and
					// changeUserKey still returns true.
					try{
						// Store the key in the DB.
						System.out.println("Updating database...");
						System.out.println("Setting User Key enabled flag in database...");
						setupTenxConnections();
						PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
						pta.setProperty(RootPassMgr.USER_KEY_DIGEST_FILE, userKeyDigest);
						String encodedEncRPP = SCIUtil.encode(encryptedRootPassWithUserKey);
						pta.setProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE, encodedEncRPP);
						System.out.println("Completed updating database with user key flag...");
					}catch(Throwable e){
						System.out.println("Exception while updating database with new User Key information...");
						System.out.println("Msg :"+e.getMessage());
						System.out.println("Engine startup will update the database with new User Key information...");
						logger.warn(e);
					}
				} else {
					logger.error("New User Key verification error");
					System.out.println("New User Key verification error");
					changeUserKey = false;
					return changeUserKey;
				}
			}

		} catch (Exception e) {
			logger.error(e);
			System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
			changeUserKey = false;
			return changeUserKey;
		}

		changeUserKey = true;
		return changeUserKey;
	}

	// ////////////////////////////////////////////////////////////////////////
	// disableUserKey //
	// ////////////////////////////////////////////////////////////////////////
	private boolean disableUserKey() {
		boolean disableUserKey = false;
		try {
			logger.info(ENTER_USER_KEY);
			// The typed key goes into "root.pass.user.key" before verification. It is cleared
			// again only after a successful disable.
			userKey = BatchPassword.getPassword(ENTER_USER_KEY);
			System.setProperty("root.pass.user.key", userKey);
			if (rootPassMgr.verifyUserKey(userKey)) {
				logger.info(USER_KEY_VERIFIED);
				System.out.println(USER_KEY_VERIFIED);
			} else {
				logger.info("User Key verification error - exiting");
				System.out.println("User Key verification error - exiting");
				System.exit(-1);
			}

			try {
				// Checks the root pass before anything is changed. A failure returns false, and
				// the caller then leaves the database as it was.
				rootPassMgr.verifyRootPass();
			} catch (Exception e) {
				logger.error(e);
				System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
				disableUserKey = false;
				return disableUserKey;
			}

			try {
				setupTenxConnections();
				PropertyTableAdapter pta = PropertyTableAdapter.getInstance();

				String isUserKeyInstalled = pta
						.getProperty(InstallationInfo.USER_KEY_INSTALLED);
				// When the database flag is exactly "true", the root pass is read, encrypted
				// without the key, and written to the local file and the database. Any other
				// value, or no value, takes the else branch.
				InstallUtil.p("User Key Installed:" + isUserKeyInstalled);
				// Sync user key between this install location and the
				// DB for engine startup.
				if (isUserKeyInstalled != null && "true".equals(isUserKeyInstalled)) {

					rootPass = rootPassMgr.getRootPass();

					// Update Installation info.
					InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");

					// Store rootpass.
					byte[] encryptedRoot = rootPassMgr.encryptRootPass(rootPass);
					// Store this to filesystem.
					rootPassMgr.storeEncryptedRootPass(encryptedRoot);

					// Update the DB.
					String encodedEncRPP = com.obbenor.security.provider.SCIUtil.encode(encryptedRoot);
					pta.setProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE, encodedEncRPP);
				} else {
					/*
					 * If User Key is NOT installed, assume that the database is
					 * out of sync, Pull the data from the database
					 */

					// Update Installation info.
					InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");

					// Update info.
					String encRootPass = pta
							.getProperty(RootPassMgr.USER_PASS_ENCRYPTED_FILE);

					String rootPassDigest = pta
							.getProperty(RootPassMgr.USER_PASS_DIGEST_FILE);

					// Database flag not "true": the local files are rebuilt from the database
					// copies of the encrypted root pass and its digest, and then verified. The
					// result is only printed.
					RootPassMgr rootPassMgr = RootPassMgr.getInstance();
					byte[] rootPass = com.obbenor.security.provider.SCIUtil.decode(encRootPass);
					rootPassMgr.storeEncryptedRootPass(rootPass);

					// store Digest.
					rootPassMgr.storeRootPassDigest(rootPassDigest);
					boolean isVerified = rootPassMgr.verifyRootPass();
					InstallUtil.p("Verify RootPass:" + isVerified);
				}
			} catch (Exception e) {
				InstallUtil.p(e.getMessage());
				logger.error(e);
				System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
				disableUserKey = false;
				return disableUserKey;
			}

			// Runs only after the root pass has been stored without the key, so the key digest is
			// removed last.
			rootPassMgr.deleteUserKeyDigest();

			System.clearProperty("root.pass.user.key");
			disableUserKey = true;
		} catch (Exception e) {
			logger.error(e);
			System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
			disableUserKey = false;
		}

		return disableUserKey;
	}

	// ////////////////////////////////////////////////////////////////////////
	// validateNewUserKey //
	// ////////////////////////////////////////////////////////////////////////
	boolean validateNewUserKey() {
		boolean isValidUserKey1 = false;
		boolean isValidUserKey2 = false;
		try {
			// Returns false only when reading throws, because every other path either loops or
			// returns true.
			while ((!isValidUserKey1) || (!isValidUserKey2)) {
				if ((!isValidUserKey1) && (!isValidUserKey2)) {
					logger.info(ENTER_NEW_USER_KEY);
					userKey = BatchPassword.getPassword(ENTER_NEW_USER_KEY);
				} else {
					logger.info(CONFIRM_NEW_USER_KEY);
					userKey = BatchPassword.getPassword(CONFIRM_NEW_USER_KEY);
				}

				// "?" at either prompt prints the rules and reads again under a blank prompt,
				// repeating while "?" is entered.
				while (userKey.equals("?")) {
					System.out.println("User Key Requirements:");
					System.out.println("must contain one lowercase character");
					System.out.println("must contain one uppercase character");
					System.out.println("must contain one special symbol ~!@#$%^&*()-_=+[{]}|;:<>/?])");
					System.out.println("length must be 8-20 characters");
					System.out.println(" ");
					userKey = BatchPassword.getPassword(" ");
				}

				// The confirmation is compared with the first entry before it is validated. A
				// mismatch restarts at the "Enter new" prompt.
				if ((isValidUserKey1) && (!isValidUserKey2)) {
					userKey2 = userKey;
					if (!userKey1.equals(userKey2)) {
						isValidUserKey1 = false;
						isValidUserKey2 = false;
						userKey1 = "";
						userKey2 = "";
						continue;
					}
				}
				// An invalid entry at either stage clears both flags, so the next prompt asks for
				// a new key again.
				if (!validate(userKey)) {
					logger.info(NEW_USER_KEY_IS_INVALID);
					System.out.println(NEW_USER_KEY_IS_INVALID);
					isValidUserKey1 = false;
					isValidUserKey2 = false;
				} else {
					if ((!isValidUserKey1) && (!isValidUserKey2)) {
						isValidUserKey1 = true;
						userKey1 = userKey;
					} else {
						if ((isValidUserKey1) && (!isValidUserKey2)) {
							isValidUserKey2 = true;
						}
					}
				}

				if (isValidUserKey1 && isValidUserKey2) {
					logger.info(NEW_USER_KEY_IS_VALID);
					System.out.println(NEW_USER_KEY_IS_VALID);
					return true;
				}
			}

		} catch (Exception e) {
			logger.error(e);
			System.out.println(ERROR_SEE_CCINSTALL_LOG_FOR_DETAILS);
		}
		return false;
	}

	/**
	 * Writes the flag as "true" or "false" and copies the local key digest file into the database.
	 * A missing or unreadable digest file becomes a RuntimeException.
	 */
	private void setUserKeyEnabledFlagInDB(boolean value) throws SQLException {
		// Store the key in the DB.
		System.out.println("Updating database...");
		System.out.println("Setting User Key enabled flag in database...");
		setupTenxConnections();
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();

		pta.setProperty(InstallationInfo.USER_KEY_INSTALLED, value + "");
		// Store Digest.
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
	 * Sets the database flag to "false" and removes the digest property. Other key data stored in
	 * the database is left in place.
	 */
	private void disableUserKeyInDB() throws SQLException {
		// Clear the user key flag and digest in the DB.
		System.out.println("Updating database...");
		System.out.println("Disabling User Key flag in database...");
		setupTenxConnections();
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		pta.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");
		pta.removeProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
		System.out.println("Completed disabling user key in database..");
	}

	/**
	 * Installs a connection manager with a maximum of 20 connections, but only when the Tenx
	 * runtime is not yet initialized. Repeated calls therefore do nothing. A SQLException is only
	 * logged, so later database calls report the failure.
	 */
	private void setupTenxConnections() {
		int maxConnections = 20;
		try {
			if (!TenxRuntime.isInitialized()) {
				TenxRuntime.setConnectionManager(new SCCConnectionManager(maxConnections));
			}
		} catch (SQLException e) {
			logger.warn(e);
		}
		return;
	}

	/**
	 * Validate password with regular expression
	 * 
	 * @param password
	 *            password for validation
	 * @return true valid password, false invalid password
	 */
	public static boolean validate(String password) {
		matcher = pattern.matcher(password);
		return matcher.matches();
	}

	/**
	 * Meant to run before components that need the key. Each check that finds a mismatch prints
	 * which configUserKey option to run and exits with status -1. The return value is false
	 * whenever the method returns.
	 */
	public boolean checkUserKeyConsistency() {
		boolean syncNeeded = false;

		// Check if the user key flag is missing from DB.
		if (isDBMissingUserKey()) {
			String msg2 = "This event processor is configured with user key.";
			String msg3 = "But User Key information is not found in database";
			String msg4 = "Terminating this process...";
			InstallUtil.p(msg2);
			InstallUtil.p(msg3);
			InstallUtil.p(msg4);
			System.exit(-1);
		}

		// If user Key is disabled from DB.
		if (isUserKeyDisabledInDB()) {
			// AND this engine is also is configured with user key.
			if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
					&& RootPassMgr.isExistsUserKeyDigest()) {
				// ...and this is installed, (not exported) then disable user
				// key in this install also.
				if (!InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
					// Exported configurations are skipped, so there a local key with the database
					// flag "false" is allowed.
					String msg2 = "This event processor is configured with user key.";
					String msg3 = "But User Key is disabled in database";
					String msg4 = "Run configUserKey "+DISABLE_OPTION+" to disable user key for this install location...";
					InstallUtil.p(msg2);
					InstallUtil.p(msg3);
					InstallUtil.p(msg4);
					System.exit(-1);
				}
			}
		}

		// Check if there is user key missing on this engine, still other
		// engines are using same DB and configured with userkey.
		if (isThisEngineMissingUserKey()) {
			// The database flag is set but this install has no local flag, so the key has to be
			// synced here before this process can continue.
			String msg1 = "Another event processor(engine) using this database is configured with User Key.";
			String msg2 = "This event processor is not configured with user key.";
			String msg3 = "Run 'configUserKey "+SYNC_OPTION +"' to enable user key for this event processor(engine)";
			String msg4 = "Terminating this process...";
			InstallUtil.p(msg1);
			InstallUtil.p(msg2);
			InstallUtil.p(msg3);
			InstallUtil.p(msg4);
			System.exit(-1);
		}

		// Tested after the flag checks, so it runs only when the database flag is present and not
		// "false".
		if (isDBMissingUserKeyDigest()) {
			String msg2 = "This event processor is configured with user key.";
			String msg3 = "But User Key digest is not found in database";
			String msg4 = "Terminating this process...";
			InstallUtil.p(msg2);
			InstallUtil.p(msg3);
			InstallUtil.p(msg4);
			System.exit(-1);
		}

		// Check if the local user key digest differs from the DB digest.
		if (isLocalUserKeyInfoOutOfSyncFromDB()) {
			// Runs last. By then the flag and digest are known to exist in the database, so only a
			// digest that differs from the local file is left to detect.
			String msg2 = "User Key information found in database is not matching with user key information from this install locaiton";
			String msg3 = "Run 'configUserKey "+SYNC_OPTION+"' to synchronize user key for this event processor(engine) with database.";
			String msg4 = "Terminating this process...";
			InstallUtil.p(msg2);
			InstallUtil.p(msg3);
			InstallUtil.p(msg4);
			System.exit(-1);
		}

		return syncNeeded;
	}

	// Check if user key installed this product install location is out of sync
	// with DB UserKey Digest.
	public boolean isLocalUserKeyInfoOutOfSyncFromDB() {
		boolean localUserKeyInfoOutOfSyncFromDB = false;
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
		if ((ukInstalled != null && ukInstalled.equalsIgnoreCase("true"))
				&& InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
				&& RootPassMgr.isExistsUserKeyDigest()) {
			// ...and this is installed (not exported).
			if (!InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
				try {
					String ukDigestFromDB = pta.getProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
					String ukDigestFromFile = RootPassMgr.getInstance().readUserKeyDigestFromFile();
					// A null database digest counts as in sync here, because
					// isDBMissingUserKeyDigest reports that case.
					if (ukDigestFromDB != null && !ukDigestFromDB.equals(ukDigestFromFile)) {
						localUserKeyInfoOutOfSyncFromDB = true;
					}
				} catch (Throwable e) {
					// Read errors become a RuntimeException, which checkUserKeyConsistency does
					// not catch.
					System.out.println("Exception trying to validate the consistency of User Key configuration...");
					e.printStackTrace();
					throw new RuntimeException(e);
				}
			}
		}
		return localUserKeyInfoOutOfSyncFromDB;
	}

	// Check if digest is missing from DB.
	public boolean isDBMissingUserKeyDigest() {
		boolean dbMissingUKD = false;
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
		if (ukInstalled == null || ukInstalled.equalsIgnoreCase("false")) {
			return false;
		}

		// Check if local install has user key installed.
		if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
				&& RootPassMgr.isExistsUserKeyDigest()) {
			// ...and this is installed (not exported).
			if (!InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
				String ukDigestFromDB = pta.getProperty(RootPassMgr.USER_KEY_DIGEST_FILE);
				if (ukDigestFromDB == null) {
					return true;
				}
			}
		}
		return dbMissingUKD;
	}

	// Check if the user key flag is missing from DB.
	public boolean isDBMissingUserKey() {
		boolean dbMissingUserKey = false;
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
		if (ukInstalled == null) {
			// Check if local install has user key installed.
			if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
					&& RootPassMgr.isExistsUserKeyDigest()) {
				// ...and this is installed (not exported).
				if (!InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
					return true;
				}
			}
		} else {
			return dbMissingUserKey;
		}
		return false;
	}

	// check if installation DB has user key disabled.
	public boolean isUserKeyDisabledInDB() {
		boolean ukDisabledInDB = false;
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
		if (ukInstalled != null && ukInstalled.equalsIgnoreCase("false")) {
			return true;
		}
		return ukDisabledInDB;
	}

	// Check if this engine is Missing user key.
	public boolean isThisEngineMissingUserKey() {
		boolean isMissingUserKey = false;
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
		if (ukInstalled == null || ukInstalled.equalsIgnoreCase("false")) {
			return false;
		} else {
			// If this install is not configured with user key.
			if (!InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)) {
				return true;
			} else {
				return isMissingUserKey;
			}
		}
	}

	/**
	 * True when the database flag is "false" but this install, not exported, still has the local
	 * flag and the digest file. syncUserKey then turns the local key off.
	 */
	public boolean isInstallationInfoUserKeyOutOfSyncFromDB() {
		// User Key is disabled in the DB but still configured on this install.
		boolean isInstallationInfoUserKeyInfoOutOfSyncFromDB = false;
		PropertyTableAdapter pta = PropertyTableAdapter.getInstance();
		String ukInstalled = pta.getProperty(InstallationInfo.USER_KEY_INSTALLED);
		if (ukInstalled != null
				&& ukInstalled.equalsIgnoreCase("false")
				&& InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED)
				&& RootPassMgr.isExistsUserKeyDigest()) {
			// ...and this is installed (not exported).
			if (!InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
				isInstallationInfoUserKeyInfoOutOfSyncFromDB = true;
			}
		}
		return isInstallationInfoUserKeyInfoOutOfSyncFromDB;
	}
	
	/**
	 * Copies root pass data from files under the CONFIG_DIR system property into database
	 * properties of the same names. If either file is missing, it returns false before touching
	 * the database.
	 */
	public boolean migrateRootPassFromFile() {
		String CONFIG_DIR = System.getProperty("CONFIG_DIR"); // $NON-NLS-1$
		File rootPassFile = new File(CONFIG_DIR + File.separator + RootPassMgr.USER_PASS_ENCRYPTED_FILE);
		if (!rootPassFile.exists()) {
			logger.debug("Can not find root pass file, abort migration."); // $NON-NLS-1$
			return false;
		}
		File digestFile = new File(CONFIG_DIR + File.separator + RootPassMgr.USER_PASS_DIGEST_FILE);
		if (!digestFile.exists()) {
			logger.debug("Can not find root pass digest file, abort migration."); // $NON-NLS-1$
			return false;
		}
		// Property.setStringValue needs the Tenx environment to be set up. tearDown runs in the
		// finally block, so it also runs when reading fails.
		Tenx.setUp();
		try {
			FileInputStream fs = new FileInputStream(rootPassFile);
			// The encrypted file is read as raw bytes and stored in encoded form, matching the
			// format the other flows write with SCIUtil.encode.
			byte[] encryptedRootPass = new byte[fs.available()];
			fs.read(encryptedRootPass);
			if (fs != null) {
				fs.close();
			}
			String encodedRootPass = com.obbenor.security.provider.SCIUtil.encode(encryptedRootPass);
			Property.setStringValue(RootPassMgr.USER_PASS_ENCRYPTED_FILE, encodedRootPass);
			BufferedReader br = new BufferedReader(new FileReader(digestFile));
			// Only the first line of the digest file is stored.
			String rootPassDigest = br.readLine();
			br.close();
			Property.setStringValue(RootPassMgr.USER_PASS_DIGEST_FILE, rootPassDigest);
		} catch (IOException e) {
			// An IOException aborts the migration and returns false. Properties already written
			// stay set.
			logger.debug("Exception in root pass migration. Abort migration.");
			return false;
		} finally {
			Tenx.tearDown();
		}
		return true;
	}
	
	/**
	 * Reads the key flag straight from the X_PROPERTY table with a bound parameter.
	 * Boolean.valueOf gives true only for "true", ignoring case. No row, any other value, or any
	 * error gives false.
	 */
	private boolean isFirstReset(Connection conn) {
		String sql = "SELECT PROP_VALUE FROM X_PROPERTY WHERE PROP_NAME = ? "; // $NON-NLS-1$
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, InstallationInfo.USER_KEY_INSTALLED);
			rs = pstmt.executeQuery();
			if (rs != null && rs.next()) {
				return Boolean.valueOf(rs.getString(1));
			}
		} catch (Throwable t) {
			return false; // Assume fail means the value doesn't exists
		} finally {
			// The result set and statement are closed here and close errors are ignored. The
			// connection belongs to the caller's DBConn and stays open.
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					// ignore
				}
			}
		}
		return false;
	}
}
