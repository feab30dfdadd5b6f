/*
 * Collects keystore and trust store paths and passwords, either from arguments or from console
 * prompts, checks that each store opens and that key certificates are in date, and writes the
 * values into an XML config file and installation properties. A second flow changes the password
 * of the JRE cacerts file, and of a second JRE's cacerts when COGNOS_INSTALLED is true. It copies
 * all certificates into a new store written under the new password, then swaps files through a
 * backup and a temporary file. Instance fields carry values from the reading methods to the save
 * and validate methods, so configure or configureJreTrustStore must run first, and either sets the
 * static instance only when it has something to apply. Failures during the file swap end the
 * process with an InstallErrorCodeList exit code, after restoring backups where the step allows.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.InstallerConstants;
import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.util.JKSUtil;
import com.obbenor.scc.utility.batch.BatchPassword;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * This class is used by the installation/config process to update the Keystore
 * and TrustStore config file
 */
public class KeyStoreTrustStoreInstaller {

	private static final Logger logger = Logger.Factory
			.getLogger(KeyStoreTrustStoreInstaller.class);

	/**
	 * Public alias of Constants.LINE_SEP used when building console messages.
	 */
	public final static String LINE_SEP = Constants.LINE_SEP;

	/**
	 * Takes args[0] on the argument path and is only tested for null, so any first argument lets
	 * parsing go ahead.
	 */
	private String areValuesProvided = null;

	private String keyStore = null;

	private String keyStorePass = null;

	private String trustStore = null;

	private String trustStorePass = null;

	/**
	 * Holds the new cacerts password from readJRETrustStorePass, or the expected one in
	 * configureFixRegressedCacertsPassword; it is written both into the stores and into the config
	 * file.
	 */
	private String jreTrustStorePass = null;

	/**
	 * Kept as the text "true" or "false" because it is stored as-is as an installation property;
	 * readFromConsole sets it from SECURE_COGNOS_CONNECTION_CONFIGURED on each round.
	 */
	private String keyStoreChangeForceCognosConfigcc = "false";

	// keep a single instance
	private static KeyStoreTrustStoreInstaller instance;

	/**
	 * Last default trust store path offered by readTrustStore; package-visible and overwritten on
	 * each prompt.
	 */
	String defaultTs = null;
	/**
	 * Set by configure and configureJreTrustStore; saveAllDetails, setStoresFromFile,
	 * getCurrentJreTrustStorePassword and saveAllJreDetails read through it, so one of those entry
	 * points must run first.
	 */
	private ConfigMgr configMgr = null;
	
	/**
	 * Returns null until some object's configure or configureJreTrustStore ends with a pending
	 * update; nothing is created here.
	 */
	public static KeyStoreTrustStoreInstaller getInstance() {
		return instance;
	}

	/**
	 * Read once when the class loads; if the property is missing, the paths below begin with the
	 * text "null".
	 */
	private static final String CONFIG_DIR_VALUE = System.getProperty("CONFIG_DIR");
	/**
	 * Ends in a separator so callers append bare names such as cacerts, tempJreCacerts and
	 * cacertsICCBackup; the path climbs from the config directory into the sibling jre folder.
	 */
	private static final String trustStoreLocation = CONFIG_DIR_VALUE + Constants.FILE_SEP + ".." + Constants.FILE_SEP
			+ "jre" + Constants.FILE_SEP + "lib" + Constants.FILE_SEP + "security" + Constants.FILE_SEP;
	/**
	 * Same layout one level deeper for the second JRE; the password change uses it only when
	 * COGNOS_INSTALLED is true, but the backup deletions use it in every case.
	 */
	private static final String cognosTruststoreLocation = CONFIG_DIR_VALUE + Constants.FILE_SEP + ".."
			+ Constants.FILE_SEP + "Cognos" + Constants.FILE_SEP + "jre" + Constants.FILE_SEP + "lib"
			+ Constants.FILE_SEP + "security" + Constants.FILE_SEP;
	/**
	 * configure KeyStore and TrustStore
	 * 
	 * @param args
	 *            command line params
	 */
	public void configure(String[] args) throws Exception {
		// Non-empty args means values arrived as arguments; otherwise the console is used. Whether
		// anything is written depends on pendingUpdate and on whether CCENTER_NAME already holds a
		// name: on a first install the values are only validated and left in the fields for
		// saveStores.
		configMgr = ConfigMgr.getInstance();
		boolean guiInstaller = false;
		InstallUtil.logTitle(logger, "KeyStore and TrustStore Installer ");
		boolean pendingUpdate = false;
		// Its GUI install when args parms are passed from GUI runConfigCC
		// button
		if (null != args && args.length > 0) {
			guiInstaller = true;
			pendingUpdate = handleGUIInstallerConfig(args);
		} else {
			guiInstaller = false;
			pendingUpdate = doCommandLineConfigure();
		}
		// An install counts as not first only when CCENTER_NAME is non-null and not "", so either
		// of those values takes the first-install branch.
		Boolean notFirstInstall = false;
		if (InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME) != null
				&& !InstallationInfo.getProperty(
						InstallationInfo.CCENTER_NAME).equals("")) {
			notFirstInstall = true;
		}
		// The save runs before validation, so the config file is already rewritten when a bad
		// password makes validateConfigDetails throw; the done marker is set only after validation
		// passes.
		if (pendingUpdate && notFirstInstall) {
			saveAllDetails();
			// Both branches validate; the console branch only adds log lines.
			if (!guiInstaller) {
				logger.info("Command line configuration....");
				logger.info("Validating Keystore and Trust Store details ...");
				validateConfigDetails();
			} else {
				validateConfigDetails();
			}
			updateInstallationInfoProperties();
		} else if(pendingUpdate && !notFirstInstall){
			// Validation still runs on a first install, so a wrong password stops the process here
			// even though nothing is written.
			validateConfigDetails();
			logger.info("First install so the update of KeyStoreTrustStore.xml will be done in rootpass step...");
		}else {
			logger.info("Nothing to update....");
		}
		// When nothing was read, instance is left as it was, so getInstance can still return null
		// or an earlier object.
		if (pendingUpdate)
			instance = this;
	}
	
	/**
	 * Runs the same save, validate and mark sequence as configure's non-first-install path, using
	 * whatever the fields hold, so they must already be filled by configure.
	 */
	public void saveStores() throws Exception{
		saveAllDetails();
		validateConfigDetails();
		updateInstallationInfoProperties();
	}

	/**
	 * The done marker set here is what doCommandLineConfigure reads on the next run to choose
	 * between the reconfigure and first-time prompts.
	 */
	private void updateInstallationInfoProperties() {
		logger.info("Updating Installation info properties file : "
				+ InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED);
		InstallationInfo
				.setDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED);
		InstallationInfo.setProperty(
				InstallationInfo.KEYSTORE_CHANGE_FORCE_COGNOS_CONFIGCC,
				keyStoreChangeForceCognosConfigcc);
		logger.info("KeyStoreTrustStore done....");
	}

	/**
	 * The keystore is checked first and is the only store that gets certificate date checks; the
	 * trust store only has to exist and open. A keystore failure throws before the trust store is
	 * looked at.
	 */
	private void validateConfigDetails() throws IOException, SCCException {
		logger.info("Validating keystore ...");
		checkStore("Keystore", keyStore, keyStorePass, true);
		logger.info("Keystore validation done.");

		logger.info("Validating Trust Store ...");
		checkStore("Trust Store", trustStore, trustStorePass, false);
		logger.info("Trust Store validation done.");
	}

	private void checkStore(String storeType, String storeFile,
			String storePass, boolean isKeyStore) throws SCCException,
			IOException {
		// storeFile and storePass must be non-null: new File(null) and toCharArray on null throw
		// NullPointerException before any user message. A missing file or a wrong password ends in
		// SCCException with text meant for the user.
		logger.info("Checking the existence of " + storeType + " " + storeFile);
		File keyStoreFile = new File(storeFile);
		if (keyStoreFile.exists()) {
			logger.info(storeType + " file "
					+ keyStoreFile.getCanonicalPath() + " exists...");
			logger.info("Now validating the password for the " + storeType
					+ " ...");

			JKSUtil jksUtil = new JKSUtil();
			// The same password is passed twice to canRead, once as the store password and once as
			// the key password.
			boolean canRead = jksUtil.canRead(storeFile, storePass.toCharArray(), storePass.toCharArray());
			if (!canRead) {
				String msg = "Can not access the " + storeType + " ("
						+ storeFile + ") with the given password."
						+ Constants.LINE_SEP + "Please specify a valid password for the "
						+ storeType + Constants.LINE_SEP
						+ "Exiting the configuration process ...";
				logger.info(msg);
				throw new SCCException(msg);
			} else {
				if (isKeyStore) {
					try {
						// Loads again with the platform default keystore type; loadKeystore
						// returns null on a load error, and the aliases() call on null then fails
						// into the catch below, giving the "Can not load" message.
						KeyStore destKS = loadKeystore(keyStoreFile, storePass,KeyStore.getDefaultType());
						X509Certificate cert = null;
						Enumeration<String> enumeration = destKS.aliases();
						// Every alias is checked and each date problem is only a warning, so the
						// loop goes on and one store can raise several prompts.
						while (enumeration.hasMoreElements()) {
							String alias = enumeration.nextElement();
							cert = (X509Certificate) destKS.getCertificate(alias);
							Date start = cert.getNotBefore();
							Date end = cert.getNotAfter();
							try {
								// checkValidity throws for the two date cases caught below; when
								// it passes, the end date is compared with thirty days from now.
								cert.checkValidity();
								Calendar c = new GregorianCalendar();
								c.add(Calendar.DATE, 30); // number of days to
															// add
								Date nowPlus30Days = c.getTime();
								// Example: a certificate ending 20 days from now is not after now
								// plus 30 days, so the user is warned; one ending in 45 days
								// passes with no message. Because after() is strict, an end at
								// exactly that instant also warns.
								if (!(end.after(nowPlus30Days))) {
									String msg = "Warning: The key certificate in the "
											+ storeType
											+ " ("
											+ storeFile
											+ ") will expire soon."
											+ Constants.LINE_SEP
											+ "The key certificate is valid from "
											+ start
											+ " to "
											+ end + ".";
									warnUser(msg);
								}

							} catch (CertificateExpiredException cee) {
								// An expired certificate does not stop configuration; the user is
								// told and has to press Enter to go on.
								String msg = "The key certificate in the "
										+ storeType + " (" + storeFile
										+ ") has expired."
										+ Constants.LINE_SEP
										+ "The key certificate is valid from "
										+ start + " to " + end + "."
										+ Constants.LINE_SEP
										+ "Warning: Your secure connections will not work until you get a get a valid certificate.";
								warnUser(msg);
							} catch (CertificateNotYetValidException cny) {
								String msg = "The key certificate in the "
										+ storeType
										+ " ("
										+ storeFile
										+ ") is not yet valid."
										+ Constants.LINE_SEP
										+ "The key certificate is valid from "
										+ start
										+ " to "
										+ end
										+ "."
										+ Constants.LINE_SEP
										+ "Warning: Your secure connections will not work until your certificate is valid.";
								warnUser(msg);
							}
						}
					} catch (Exception e1) {
							// Any exception from loading or walking the entries, including a
							// failed cast for a non-X.509 certificate, becomes this SCCException;
							// the cause is not attached to it.
							String msg = "Can not load the " + storeType + " ("
							+ storeFile + ") with the given password."
							+ Constants.LINE_SEP + "Please specify a valid file for the "
							+ storeType + Constants.LINE_SEP
							+ "Exiting the configuration process ...";
							logger.info(msg);
							throw new SCCException(msg);
					}
				}
			}
		} else {
			// getCanonicalPath also works for a missing file, so the log shows the resolved form
			// of the path that was given.
			logger.info(storeType + " file "
					+ keyStoreFile.getCanonicalPath() + " does not exist");
			logger.info("No further validation is done.");
			String msg = "Can not access the " + storeType + " ("
			+ storeFile + ") with the given password."
			+ Constants.LINE_SEP + "Please specify a valid file for the "
			+ storeType + Constants.LINE_SEP
			+ "Exiting the configuration process ...";
			logger.info(msg);
			throw new SCCException(msg);
		}
	}

	private KeyStore loadKeystore(File keyStoreLocation, String passphrase,
			String type) throws IOException {
		// The stream is opened outside the try, so a missing file throws FileNotFoundException to
		// the caller instead of returning null. Load failures are logged and turned into null, and
		// the finally closes the stream in both cases.
		FileInputStream in = new FileInputStream(keyStoreLocation);
		try {
			KeyStore destKS = KeyStore.getInstance(type);
			destKS.load(in, passphrase.toCharArray());
			return destKS;
		} catch (Exception e) {
			String msg1 = "Error while initializing keystore " + keyStoreLocation + " " + e.toString();
			logger.error(msg1, e);
			return null;
		} finally {
			in.close();
		}
	}

	private void warnUser(String msg) {
			// Prints the message and blocks until a line is read; checkStore calls it on both the
			// console and argument paths, so both pause here.
			logger.info(msg);
			InstallUtil.p("");
			InstallUtil.p(msg);
			InstallUtil.BL();
			InstallUtil.p("Hit enter to continue.");
			InstallUtil.readString();
	}
	
	private boolean canAccess(String storeFile, String storePass) {
		// Probe used to detect the default trust store password: it returns false for a missing
		// file or for any Throwable from canRead, so it never throws.
		File keyStoreFile = new File(storeFile);
		if (keyStoreFile.exists()) {
			JKSUtil jksUtil = new JKSUtil();
			boolean canRead = false;
			try {
				canRead = jksUtil.canRead(storeFile, storePass.toCharArray(), storePass.toCharArray());
			} catch (Throwable ex) {
				canRead = false;
			}
			return canRead;
		} else 
			return false;
	}
	
	private void saveAllDetails() throws Exception {
		// Starts from the existing output file so that its other settings are kept, and falls back
		// to the FILE_NAME_IN template when that file is absent. The existence test uses
		// getConfigDirAbsolutePath, while the template and save paths come from getPath, which
		// uses getConfigDirRoot.
		logger.info("Updating KeysStoreTrustStoreConfig file...");
		String keyStoreTrustStoreFilePath = configMgr.getConfigDirAbsolutePath()
				+ Constants.FILE_SEP
				+ KeyStoreTrustStoreConfig.FILE_NAME_OUT;
		File keyStoreTrustStoreConfigXML = new File(
				keyStoreTrustStoreFilePath);
		KeyStoreTrustStoreConfig keyTrustStore = null;
		if (!keyStoreTrustStoreConfigXML.exists())
			keyStoreTrustStoreFilePath = getPath(KeyStoreTrustStoreConfig.FILE_NAME_IN);

		// initialize parses the chosen file and must run before the setters.
		keyTrustStore = new KeyStoreTrustStoreConfig(
				keyStoreTrustStoreFilePath);

		keyTrustStore.initialize();
		logger.info("Setting the keystore, trust store values in config...");
		keyTrustStore.setKeyStore(keyStore);
		// The fields must already hold values from parsing, the console or setStoresFromFile; both
		// passwords go to the setters with a true flag.
		keyTrustStore.setKeyStorePass(keyStorePass, true);
		keyTrustStore.setTrustStorePass(trustStorePass, true);
		keyTrustStore.setTrustStore(trustStore);
		logger.info("Saving details into ... : "
				+ KeyStoreTrustStoreConfig.FILE_NAME_OUT);
		// The result is always written to FILE_NAME_OUT, so after the first save, later runs start
		// from the output file instead of the template.
		keyTrustStore.save(getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT));
	}

	private boolean handleGUIInstallerConfig(String[] args) {
		// At least two arguments are needed for an update; with only one, nothing is parsed and
		// configure reports nothing to update. args[0] serves both as the flag and as the keystore
		// path.
		boolean pendingUpdate = false;
		logger.info("GUI Install configuration ...");
		areValuesProvided = args[0];
		if (null != areValuesProvided) {
			logger.info("Parsing  configuration values of length : "
					+ args.length);
			if (args.length > 1) {
				// The whole array is passed, so index 0 becomes the keystore path as well.
				parseCommandLineParms(args);
				pendingUpdate = true;
			}
		}
		return pendingUpdate;
	}

	private boolean doCommandLineConfigure() {
		// Returns true only when fresh values came from the console. Declining a reconfigure loads
		// the stored values into the fields but returns false, so nothing is rewritten.
		boolean pendingUpdate = false;

		logger.info("No command line parms provided... It is a command line configuration...");
		if (InstallationInfo
				.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)) {
			logger.info("Keystore and Trust Store already configured ...");
			if (configureAgain()) {
				logger.info("Configuring again ...");
				readFromConsole();
				pendingUpdate = true;
			} else {
				// user decided not to reconfigure, get the stores from config
				// file
				try {
					// Fills the fields so this object's getters return the stored values; a
					// failure is only logged and leaves the fields null.
					setStoresFromFile();
				} catch (Exception e) {
					logger.info("There was an error retrieving the keystore and trust store information from <Install Directory>/conf/KeyStoreTrustStoreConfig.xml");
				}
			}
		} else {
			logger.info("No Keystore and Trust Store config was done for this install ...");
			if (wantToConfigure()) {
				readFromConsole();
				pendingUpdate = true;
			} else
				logger.info("User decided not to configure Keystore and Trust Store.");
		}
		return pendingUpdate;
	}

	private boolean wantToConfigure() {
		String warnMessage = "";
		String prompt = "Do you want to configure the keystore and truststore files? (Y/N)";
		// The empty warning means only the yes/no question is shown.
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}

	private void parseCommandLineParms(String[] args) {
		// Fills up to four fields from positions 0 to 3: keystore path, keystore password, trust
		// store path, trust store password. Missing positions leave their fields as they were; for
		// example, two arguments set only the keystore pair.
		if (args.length > 0) {
			keyStore = args[0];
			logger.info("Keystore : " + args[0]);
		}
		if (args.length > 1) {
			keyStorePass = args[1];
			logger.info("Keystore pass : ********* ");
		}
		if (args.length > 2) {
			trustStore = args[2];
			logger.info("Trust Store : " + args[2]);
		}
		if (args.length > 3) {
			trustStorePass = args[3];
			logger.info("Trust Pass : *********  ");
		}
		
		// If the trust store opens with the default password, that password replaces any value
		// from args[3], so checkStore later tests the default.
		String defaultPass = "changeit";
		// The null check avoids building a File from a null path when fewer than three arguments
		// were given.
		boolean canAccess = trustStore != null && canAccess(trustStore, defaultPass);
		if (canAccess == true)
			trustStorePass = defaultPass;

		logger.info("Keystore and Trust Store config values parsing done ...");
	}

	/**
	 * @param fileName
	 *            : file that is located in the conf directory of install
	 * @return the path of the file in the config directory
	 */
	public String getPath(String fileName) {
		// this returns the config directory to this file
		ConfigMgr configManager = ConfigMgr.getInstance();
		// Joins the config directory root and a bare file name with ConfigMgr.FILE_SEP; used for
		// both the template and the output file.
		String file = configManager.getConfigDirRoot() + ConfigMgr.FILE_SEP
				+ fileName;
		return file;
	}

	private boolean configureAgain() {
		// The current values from getPreviousValues are shown beside the prompt; for an imported
		// configuration the question is replaced by a statement and force is set.
		String warnMessage = "The keystore and truststore files are already configured.";
		String prompt = "Do you want to reconfigure the keystore and truststore files? (Y/N)";
		boolean force = false;
		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			prompt = "Because this is an imported configuration, existing keystore and truststore values must be reviewed and reconfigured.";
			force = true;
		}

		return InstallUtil.overrideInstallStep(warnMessage, getPreviousValues(), prompt, force);
	}

	private List<String> getPreviousValues() {
		// Builds the lines shown before a reconfigure. If the output file cannot be read, both
		// paths stay null and print as "null". Passwords are never printed: they are masked, or
		// replaced by a note when the stored trust store opens with the default password.
		String configKeyStore = null;
		String configTrustStore = null;
		List<String> previousValues = new ArrayList<String>();
		String file = getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT);
		KeyStoreTrustStoreConfig keyTrustStore = new KeyStoreTrustStoreConfig(file);
		try {
			keyTrustStore.initialize();
		} catch (Exception ex) {
			keyTrustStore = null;
		}
		if (keyTrustStore != null) {
			configKeyStore = keyTrustStore.getKeyStore();
			configTrustStore = keyTrustStore.getTrustStore();
		}
		
		boolean isTrustStoreUsingDefaultPassword = false;
		String defaultPass = "changeit";
		if (configTrustStore != null) {
			isTrustStoreUsingDefaultPassword = canAccess(configTrustStore, defaultPass);
		}

		previousValues.add("Keystore file path             : " + configKeyStore);
		previousValues.add("Keystore password              : ********");
		previousValues.add("Truststore file path (optional): " + configTrustStore);
		if (isTrustStoreUsingDefaultPassword == false)
		previousValues.add("Truststore password            : ********");
		else
			previousValues.add("You are using the default truststore password.");
		return previousValues;
	}

	private void readFromConsole() {
		// Repeats until the confirmation answer is anything other than N or n. Saved paths are
		// offered as defaults only when the step is already marked done; otherwise the built-in
		// defaults are used.
		logger.info("Reading values from console ...");

		String ans = "N";
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil
					.p("Keystore and truststore configuration ...");
			
			String configKeyStore = null;
			String configTrustStore = null;
			if (InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)) {
				String file = getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT);
				KeyStoreTrustStoreConfig keyTrustStore = new KeyStoreTrustStoreConfig(file);
				try {
					keyTrustStore.initialize();
				} catch (Exception ex) {
					keyTrustStore = null;
				}
				if (keyTrustStore != null) {
					configKeyStore = keyTrustStore.getKeyStore();
					configTrustStore = keyTrustStore.getTrustStore();
				}
			}
			
			// The order matters: readTrustStore sets trustStore, which the default-password probe
			// below needs.
			readKeyStoreLocation(configKeyStore);
			readKeyStorePass();
			readTrustStore(configTrustStore);
			
			boolean isTrustStoreUsingDefaultPassword = false;
			String defaultPass = "changeit";
			if (trustStore != null) {
				isTrustStoreUsingDefaultPassword = canAccess(trustStore, defaultPass);				
			}
			
			// When the default password opens the chosen store, the password prompt is skipped and
			// the default is used.
			if (isTrustStoreUsingDefaultPassword == false)
				readTrustStorePass();
			else {
				trustStorePass = defaultPass;
			}

			InstallUtil
					.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following value(s)");

			InstallUtil.p("Keystore file path             : " + keyStore);
			InstallUtil.p("Keystore password              : ********");
			InstallUtil.p("Truststore file path (optional): " + trustStore);
			if (isTrustStoreUsingDefaultPassword == false)
				InstallUtil.p("Truststore password        : ********");
			else
				InstallUtil.p("You are using the default truststore password.");

			// These warnings only inform; the confirmation answer below decides whether the values
			// are entered again.
			if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
				InstallUtil.p(LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_COGNOS_WARNING);
			}

			if ((InstallationInfo.isYes(InstallationInfo.COGNOS_CONFIGURATION_DB_SSL))
					|| (InstallationInfo.isYes(InstallationInfo.STAGING_CCENTER_DBSSL))
					|| (InstallationInfo.isYes(InstallationInfo.CCENTER_DBSSL))) {
				InstallUtil.p(LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_DATABASE_WARNING);
			}

			// Recomputed on each round so the flag matches the last confirmed entry;
			// updateInstallationInfoProperties stores it.
			if (InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
				keyStoreChangeForceCognosConfigcc = "true";
			} else {
				keyStoreChangeForceCognosConfigcc = "false";
			}

			ans = InstallUtil.promptAreValueEnteredCorrect();
		}
	}

	private void readKeyStoreLocation(String configKeyStore) {
		// Ask for the keystore location
		String lKeyStore = null;
		
		// The built-in default is relative to the working directory, and a saved path replaces it.
		// Blank input keeps whatever default is shown in brackets.
		String defaultKs = ".." + File.separator + "conf" + File.separator + "security" + File.separator
		+ "CCenter.keystore";
		if (configKeyStore != null)
			defaultKs = configKeyStore;
		
		InstallUtil
				.prompt("Provide the path to your java keystore file ["
						+ defaultKs
						+ "] : ");
		lKeyStore = InstallUtil.readString();
		if ((null == lKeyStore) || (lKeyStore.trim().equals(""))) {
			lKeyStore = defaultKs;
		}
		keyStore = lKeyStore;
	}

	private void readKeyStorePass() {
		// "x" and "" differ, so the loop body runs at least once. Rejected input resets both to
		// "x" and "", so the loop repeats without asking for re-entry; it ends only when the
		// second entry equals the first. Example: "abc" (three chars) or "abc def1" (has a space)
		// is rejected, while "secret12" typed twice is accepted.
		String passwordVerify = "x";
		String lKeyStorePass = "";
			while (!passwordVerify.equals(lKeyStorePass)) {
								
				lKeyStorePass = BatchPassword
				.getPassword("Please provide password to the keystore (at least 6 chars, no blanks) : ");
		if ((null == lKeyStorePass)
				|| (lKeyStorePass.trim().equals(""))
				|| (lKeyStorePass.indexOf(" ") > -1)
					|| (lKeyStorePass.length() < 6)) {
					lKeyStorePass = "";
					passwordVerify = "x";
				} else {
					passwordVerify = BatchPassword
							.getPassword("Re-enter Password : ");
					// After a mismatch, passwordVerify keeps the re-entered text, so the loop asks
					// for both entries again.
					if (!passwordVerify.equals(lKeyStorePass)) {
						InstallUtil.p("Passwords do not match. Enter the passwords again.");
					}
				}
			}
		keyStorePass = lKeyStorePass;
	}

	private void readTrustStore(String configTrustStore) {
		String lTrustStore = null;
		
		// The first default is ../jre/lib/security/cacerts relative to the working directory if
		// that file exists, otherwise the cacerts under the running JVM's java.home; a saved path
		// overrides both, and blank input accepts the default.
		String tsJrePath = ".." + File.separator + "jre";
		String tsWithNoPath = File.separator 
						+ "lib" + File.separator + "security"
						+ File.separator + "cacerts";
		
		File ts = new File(tsJrePath 
						+ tsWithNoPath );
		if (ts.exists()) {
			defaultTs  = tsJrePath 
			+ tsWithNoPath ;
		} else {
			defaultTs = System.getProperty("java.home") + tsWithNoPath ;
		}
		
		if (configTrustStore != null)
			defaultTs = configTrustStore;

		InstallUtil.prompt("Provide the path to your trust store file ["
				+ defaultTs + "] : ");
		lTrustStore = InstallUtil.readString();
		if ((null == lTrustStore) || (lTrustStore.trim().equals(""))) {
			lTrustStore = defaultTs;
		}
		trustStore = lTrustStore;
	}
	
	private void readTrustStorePass() {
		// Same rules and loop as readKeyStorePass, applied to the trust store password.
		String passwordVerify = "x";
		String lTrustStorePass = "";
			while (!passwordVerify.equals(lTrustStorePass)) {
								
				lTrustStorePass = BatchPassword
				.getPassword("Please provide password to the trust store (at least 6 chars, no blanks) : ");
		if ((null == lTrustStorePass)
				|| (lTrustStorePass.trim().equals(""))
				|| (lTrustStorePass.indexOf(" ") > -1)
					|| (lTrustStorePass.length() < 6)) {
					lTrustStorePass = "";
					passwordVerify = "x";
				} else {
					passwordVerify = BatchPassword
							.getPassword("Re-enter Password : ");
					if (!passwordVerify.equals(lTrustStorePass)) {
						InstallUtil.p("Passwords do not match. Enter the passwords again.");
					}
				}
			}
		InstallUtil.p("");
		trustStorePass = lTrustStorePass;
	}

	/*
	 * Reading the existing configuration for details
	 */
	void setStoresFromFile() throws Exception {
		// Reads all four values from the output config in the absolute config directory, using a
		// literal file name; a failure in initialize propagates, and doCommandLineConfigure
		// catches it.
		final String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";
		String keyStoreTrustStoreFilePath = configMgr
				.getConfigDirAbsolutePath() + Constants.FILE_SEP
				+ keyStoreTrustStoreFileName;
		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(
				keyStoreTrustStoreFilePath);
		trustStoreConfig.initialize();
		this.keyStore = trustStoreConfig.getKeyStore();
		this.keyStorePass = trustStoreConfig.getKeyStorePass();
		this.trustStore = trustStoreConfig.getTrustStore();
		this.trustStorePass = trustStoreConfig.getTrustStorePass();
	}

	public String getKeyStore() {
		return keyStore;
	}

	public String getKeyStorePass() {
		return keyStorePass;
	}

	public String getTrustStore() {
		return trustStore;
	}

	public String getTrustStorePass() {
		return trustStorePass;
	}

	/**
	 * Null until a new JRE password is read or configureFixRegressedCacertsPassword sets the
	 * expected one.
	 */
	public String getJreTrustStorePass() {
		return jreTrustStorePass;
	}

	public String getKeyStoreChangeForceCognosConfigcc() {
		return keyStoreChangeForceCognosConfigcc;
	}

	public void configureJreTrustStore(String[] args) throws Exception {
		// Works only on the console path: when any args are given, nothing changes and instance is
		// untouched. The property and instance are set only after
		// changeJREPasswordAndUpdateSettings returns; failures inside it either throw or end the
		// process.
		configMgr = ConfigMgr.getInstance();
		InstallUtil.logTitle(logger, "JRE TrustStore Password Configuration ");
		boolean pendingUpdate = false;

		// No changes done if args parms passed from GUI runConfigCC button
		if (null == args || args.length <= 0) {
			pendingUpdate = doJRECommandLineConfigure();
		}

		if (pendingUpdate) {
			changeJREPasswordAndUpdateSettings();
			InstallationInfo.setProperty(InstallationInfo.COGNOS_NEEDS_JRE_TRUST_STORE_PWD, InstallationInfo.TRUE_STRING);
			instance = this; 
			InstallUtil.p("");
			InstallUtil.p("JRE cacerts trust store password successfully changed.");
		}
	}

	private void changeJREPasswordAndUpdateSettings() throws Exception {
		// Order: the main JRE store first, then the second JRE with restoreJRE true, so a failure
		// there puts the main cacerts back. Next comes the config save, which restores both stores
		// on failure. The backups are deleted only after that, since until then they are the only
		// copies under the old password. The current password is read twice, both times before the
		// save, so both reads give the same value.
		changeJreTrustStorePassword(getCurrentJreTrustStorePassword(),
				jreTrustStorePass);
		changeCognosJreTrustStorePassword(getCurrentJreTrustStorePassword(),
				jreTrustStorePass, true);
		saveAllJreDetails();
		updateJreInstallationInfoProperties(true);
		logger.info("Deleting cacertsICCBackup");
		FileUtil.deleteFile(new File(trustStoreLocation + "cacertsICCBackup"));
		logger.info("Deleting Cognos cacertsICCBackup");
		FileUtil.deleteFile(new File(cognosTruststoreLocation + "cacertsICCBackup"));		
	}
	private String getCurrentJreTrustStorePassword() throws SCCException {

		// The old password comes from the config file's JRE value; a missing file or a missing
		// value means the default password. An unreadable config throws SCCException instead of
		// falling back.
		String currentPassword = null;
		String keyStoreTrustStoreFilePath = configMgr
				.getConfigDirAbsolutePath() + Constants.FILE_SEP
				+ KeyStoreTrustStoreConfig.FILE_NAME_OUT;
		File keyStoreTrustStoreConfigXML = new File(
				keyStoreTrustStoreFilePath);

		if (keyStoreTrustStoreConfigXML.exists()) {
			KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(
					keyStoreTrustStoreFilePath);
			try {
				trustStoreConfig.initialize();
			} catch (Exception e) {
				String msg = "Cannot initialize Key Store Trust Store configuration."
						+ Constants.LINE_SEP
						+ "Exiting the configuration process ...";
				logger.info(msg);
				throw new SCCException(msg);
			}

			currentPassword = trustStoreConfig.getJreTrustStorePass();
		}
		if (currentPassword == null)
			currentPassword = "changeit";

		return currentPassword;
	}   

	private void changeJreTrustStorePassword(String currentPassword, String newPassword) throws Exception {
		
		// If cacerts is missing, a new empty store of the default type is written with the new
		// password and no backup is made. If it exists, it is loaded with the current password,
		// copied into a fresh store of the same type, written to tempJreCacerts, and swapped in
		// through cacertsICCBackup.
		String javaTruststoreLocation = trustStoreLocation + "cacerts";
		
	
		File jreTrustStore = new File(javaTruststoreLocation);
		boolean isExist = jreTrustStore.exists();
		if (isExist == false) {
			jreTrustStore = new File(javaTruststoreLocation);
			logger.info("JRE Trust store does not exists at location :" + jreTrustStore.getCanonicalPath());
			KeyStore destKS = ClientKeystoreUtil.createKeyStore(KeyStore.getDefaultType());
			FileOutputStream os = new FileOutputStream(jreTrustStore);
			destKS.store(os, newPassword.toCharArray());
			os.close();
			logger.info("JRE Trust store created with new password");
			
		} else {
			logger.info("JRE Trust store exists at location :" + jreTrustStore.getCanonicalPath());

			KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
			FileInputStream certIn = new FileInputStream(jreTrustStore);
			logger.info("Start reading certs from existing cacerts");
			try {
				// A wrong current password throws here and propagates before any file is touched;
				// the finally still closes the stream.
				sourceKS.load(certIn, currentPassword.toCharArray());
			} finally {
				certIn.close();
			}

			String type = sourceKS.getType();
			// Uses the same type as the source so the rewritten file keeps its format.
			KeyStore tempJreCacerts = createTempKeystore(type);
			String tempJavaTruststoreLocation = trustStoreLocation + "tempJreCacerts";

			logger.info("Start loading certs from existing cacerts to temporary cacerts");

			loadCerts(sourceKS, tempJreCacerts);
			FileOutputStream destKS = null;
			try {
				jreTrustStore = new File(javaTruststoreLocation);
				logger.info("Start writing certs to cacerts temporary file " + tempJavaTruststoreLocation);
				// Writing to a temporary file first leaves cacerts untouched if store() fails; the
				// catch deletes the partial file and ends the process.
				destKS = new FileOutputStream(tempJavaTruststoreLocation);
				tempJreCacerts.store(destKS, newPassword.toCharArray());
				destKS.close();
				logger.info("Finished writing certs to cacerts temporary file " + tempJavaTruststoreLocation);
			} catch (Exception e) {
				logger.error("Error trying to save a copy of cacerts to a temporary file.");
				File f = new File(tempJavaTruststoreLocation);
				FileUtil.deleteFile(f);
				System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_TEMP);
			}

			logger.info("Start rename of cacerts to cacertsICCBackup");
			try {
				// After this rename no cacerts exists until the next rename succeeds; if this
				// rename fails, the original is still in place, so only the temporary file is
				// removed.
				FileUtil.renameFile(new File(javaTruststoreLocation), new File(trustStoreLocation + "cacertsICCBackup"));
			} catch (Exception e) {
				FileUtil.deleteFile(new File(trustStoreLocation + "tempJreCacerts"));
				System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_BACKUP);
			}

			logger.info("Start rename of temporary cacerts to cacerts");
			try {
				FileUtil.renameFile(new File(trustStoreLocation + "tempJreCacerts"),
						new File(trustStoreLocation + "cacerts"));
			} catch (IOException e2) {
				logger.error(
						"Error while renaming tempJreCacerts to cacerts. Recovering original cacerts from backup cacertsICCBackup.");
				FileUtil.renameFile(new File(trustStoreLocation + "cacertsICCBackup"),
						new File(trustStoreLocation + "cacerts"));
				FileUtil.deleteFile(new File(trustStoreLocation + "tempJreCacerts"));
				System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_RENAME);
			}

			logger.info("JRE Trust Store password successfully changed...");
		}
	}

	private void changeCognosJreTrustStorePassword(String currentPassword, String newPassword, boolean restoreJRE)
			throws Exception {

		// Same replace sequence for the second JRE's cacerts, run only when COGNOS_INSTALLED is
		// true. restoreJRE says whether to put the main JRE's cacerts back on failure: true when
		// the main store was just changed, false when only this store is being repaired. A missing
		// store is created with the new password, and the backup and swap steps run only when the
		// store existed.
		String cognosJavaTruststoreLocation = cognosTruststoreLocation + "cacerts";

		/* Update the COGNOS truststore if Cognos is installed. */
		if (InstallationInfo.isTrue(InstallationInfo.COGNOS_INSTALLED)) {

			File cognosJreTrustStore = new File(cognosJavaTruststoreLocation);
			boolean isExist = cognosJreTrustStore.exists();
			if (isExist == false) {
				try {
					cognosJreTrustStore = new File(cognosJavaTruststoreLocation);
					logger.info("Cognos JRE Trust store does not exists at location :"
							+ cognosJreTrustStore.getCanonicalPath());
					KeyStore destKS = ClientKeystoreUtil.createKeyStore(KeyStore.getDefaultType());
					FileOutputStream os = new FileOutputStream(cognosJreTrustStore);
					destKS.store(os, newPassword.toCharArray());
					os.close();
					logger.info("Cognos JRE Trust store created with new password");
				}catch (Exception ex) {
					// A failure to create the missing Cognos store is rethrown. ICC's cacerts
					// is restored first, only when restoreJRE is set.
					if (restoreJRE == true)
						restoreJREcacerts(trustStoreLocation);
					throw ex;
					}
			} else {
				try {
					logger.info("Cognos JRE Trust store exists at location :"
							+ cognosJreTrustStore.getCanonicalPath());

					KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
					FileInputStream certIn = new FileInputStream(cognosJreTrustStore);
					logger.info("Start reading certs from existing Cognos cacerts");
					// A wrong current password here, or any failure while copying, reaches the
					// outer catch, which restores the main store if asked and exits with the
					// read/load code.
					sourceKS.load(certIn, currentPassword.toCharArray());
					certIn.close();

					String type = sourceKS.getType();
					KeyStore cognosTempJreCacerts = createTempKeystore(type);
					String tempJavaTruststoreLocation = cognosTruststoreLocation + "tempJreCacerts";

					logger.info("Start loading Cognos certs from existing cacerts to temporary cacerts");

					loadCerts(sourceKS, cognosTempJreCacerts);
					FileOutputStream destKS = null;
					try {
						cognosJreTrustStore = new File(cognosJavaTruststoreLocation);
						logger.info("Start writing Cognos certs to cacerts temporary file "
								+ tempJavaTruststoreLocation);
						destKS = new FileOutputStream(tempJavaTruststoreLocation);
						cognosTempJreCacerts.store(destKS, newPassword.toCharArray());
						destKS.close();
						logger.info(
								"Finished writing Cognos certs to cacerts temporary file " + tempJavaTruststoreLocation);
					} catch (Exception e) {
						logger.error("Error trying to save a copy of Cognos cacerts to a temporary file.");
						File f = new File(tempJavaTruststoreLocation);
						FileUtil.deleteFile(f);
						if (restoreJRE == true)
							restoreJREcacerts(trustStoreLocation);
						// The exit here means the outer catch below is never reached for a failed
						// temporary write.
						System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_COGNOS_TEMP);
					}
			}catch (Exception ex) {
				if (restoreJRE == true)
					restoreJREcacerts(trustStoreLocation);
				System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_COGNOS_READ_LOAD);
			}
			// From here on, the backup, swap and restore steps match the main store's, and each
			// failure also restores the main store when restoreJRE is true.
			logger.info("Start rename of Cognos cacerts to cacertsICCBackup");
			try {
				FileUtil.renameFile(new File(cognosJavaTruststoreLocation),
						new File(cognosTruststoreLocation + "cacertsICCBackup"));
			} catch (Exception e) {
				FileUtil.deleteFile(new File(cognosTruststoreLocation + "tempJreCacerts"));
				if (restoreJRE == true)
					restoreJREcacerts(trustStoreLocation);
				System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_COGNOS_BACKUP);
			}

			logger.info("Start rename of temporary cacerts to cacerts");
			try {
				FileUtil.renameFile(new File(cognosTruststoreLocation + "tempJreCacerts"),
						new File(cognosTruststoreLocation + "cacerts"));
			} catch (IOException e2) {
				logger.error(
						"Error while renaming tempJreCacerts to cacerts. Recovering original cacerts from backup cacertsICCBackup.");
				FileUtil.renameFile(new File(cognosTruststoreLocation + "cacertsICCBackup"),
						new File(cognosTruststoreLocation + "cacerts"));
				FileUtil.deleteFile(new File(cognosTruststoreLocation + "tempJreCacerts"));
				if (restoreJRE == true)
					restoreJREcacerts(trustStoreLocation);
				System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_COGNOS_RENAME);
			}
			logger.info("Cognos JRE Trust Store password successfully changed...");
		}
		}
	}

	private void restoreJREcacerts(String fileLocation) {
		// Deletes the current cacerts and renames cacertsICCBackup into its place, so the backup
		// must already exist; a failed rename ends the process with the restore exit code.
		try {
			FileUtil.deleteFile(new File(fileLocation + "cacerts"));
			FileUtil.renameFile(new File(fileLocation + "cacertsICCBackup"),
					new File(fileLocation + "cacerts"));
		} catch (IOException e) {
			logger.error("Error while attempting to restore the cacerts from backup location " + fileLocation);
			System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_RESTORE);
		}

	}

	private void loadCerts(KeyStore sourceKeyStore, KeyStore destKeyStore) throws KeyStoreException {
		// Each alias is re-added as a trusted certificate entry holding the certificate
		// getCertificate returns, so the empty destination ends up with certificate entries only;
		// the cast requires X.509 certificates.
		Enumeration<String> enumeration = sourceKeyStore.aliases();
		X509Certificate cert = null;	
		while (enumeration.hasMoreElements()) {
			String s = enumeration.nextElement();			
			cert = (X509Certificate) sourceKeyStore.getCertificate(s);
			destKeyStore.setCertificateEntry(s, cert);
		}

	}

	public KeyStore createTempKeystore(String type) {
		// load(null, null) initializes an empty in-memory store; no password applies until store()
		// is called. If the type is unsupported or loading fails, the error is logged and null is
		// returned.
		String msg = "Initializing TempKeystore with storepass ...";
		logger.info(msg);
		try {
			KeyStore ks = KeyStore.getInstance(type);
			ks.load(null, null);
			return ks;
		} catch (Exception ex) {
			String msg1 = "Error while initializing the temp keystore " + ex.toString();
			logger.error(msg1);
			logger.error(ex);
			return null;
		}
	}

	private void updateJreInstallationInfoProperties(boolean pendingUpdate) {
		logger.info("Updating Installation info properties file : "
				+ InstallationInfo.JRE_TRUST_STORE_PWD_CONFIGURED);
		// This is the marker doJRECommandLineConfigure checks to choose the change-again path; the
		// only call here passes true.
		if (pendingUpdate == true) {
			InstallationInfo
			.setDone(InstallationInfo.JRE_TRUST_STORE_PWD_CONFIGURED);
		}
		logger.info("JreTrustStore done....");
	}

	private void saveAllJreDetails() throws Exception {
		// Uses the same template fallback as saveAllDetails but stores only the JRE password. Both
		// cacerts files are already swapped when this runs, so a failure restores them from their
		// backups before rethrowing, which keeps the files and the config on the same password.
		logger.info("Updating JreTrustStoreConfig file...");
		KeyStoreTrustStoreConfig trustStoreConfig = null;
		logger.info("Setting the JRE cacerts trust store password values in config...");
		try {
			String keyStoreTrustStoreFilePath = configMgr.getConfigDirAbsolutePath() + Constants.FILE_SEP
					+ KeyStoreTrustStoreConfig.FILE_NAME_OUT;
			File keyStoreTrustStoreConfigXML = new File(keyStoreTrustStoreFilePath);
			if (!keyStoreTrustStoreConfigXML.exists())
				keyStoreTrustStoreFilePath = getPath(KeyStoreTrustStoreConfig.FILE_NAME_IN);

			trustStoreConfig = new KeyStoreTrustStoreConfig(
					keyStoreTrustStoreFilePath);

			trustStoreConfig.initialize();
			trustStoreConfig.setJreTrustStorePass(jreTrustStorePass);

			trustStoreConfig.save(getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT));
		} catch (Exception ex) {
			restoreJREcacerts(trustStoreLocation);
			if (InstallationInfo.isTrue(InstallationInfo.COGNOS_INSTALLED)) {
				restoreJREcacerts(cognosTruststoreLocation);
			}
			throw ex;
		}

			// Logged only after the save succeeded.
			logger.info("Saving details into ... : "
					+ KeyStoreTrustStoreConfig.FILE_NAME_OUT);
	}

	private boolean doJRECommandLineConfigure() {
		// The already-changed path loops until one of three exits: declining the first prompt and
		// confirming with promptAreYouSure, declining the second prompt, or passing the
		// old-password check and entering a new password. Only the last returns true. A first
		// change asks once, with the are-you-sure option, and checks no old password.
		boolean pendingUpdate = false;
		String warnMessage = "You have already changed the default password for the Java JRE cacerts truststore.";
		String prompt = "Do you want to change the JRE cacerts truststore password again?(Y/N)";
		String askPrevPassword = "To change the Java JRE cacerts password, you have to provide the existing password.";
		String confirmationPrompt = "Do you want to continue with the Java JRE cacerts password change?(Y/N)";

		logger.info("No command line parms provided... It is a command line configuration...");
		if (InstallationInfo.isDone(InstallationInfo.JRE_TRUST_STORE_PWD_CONFIGURED)) {
				logger.info("Configuring JRE cacerts truststore password again ...");
			String ans = "N";
			while (!(ans.equalsIgnoreCase("Y"))) {

				if (wantToChangeJreTrustStorePwd(warnMessage, prompt, false)) {
					if (wantToChangeJreTrustStorePwd(askPrevPassword, confirmationPrompt, false)) {
						// validateExistingPwdFromConsole returns only after the stored password
						// has been typed, so this test holds whenever it returns.
						if (validateExistingPwdFromConsole().equalsIgnoreCase("Y")) {
							getNewPwdFromConsole();
							pendingUpdate = true;
							ans = "Y";
						}
					} else {
						ans = "Y";
						InstallUtil.p("JRE cacerts truststore password step skipped ...");
					}
				} else {
					// Any answer other than Y here repeats the first prompt.
					ans = InstallUtil.promptAreYouSure();
					if (ans.equalsIgnoreCase("Y")) {
						InstallUtil.p("JRE cacerts truststore password step skipped ...");
					}
				}
			}
		} else {
			logger.info("Configuring JRE cacerts default password ...");
			warnMessage = "The Java JRE cacerts truststore is used by ICC with a default password.";
			prompt = "Do you want to change the JRE cacerts truststore password from the default value? (Y/N)";

			if (wantToChangeJreTrustStorePwd(warnMessage, prompt, true)) {
				getNewPwdFromConsole();
				pendingUpdate = true;
			} else {
				InstallUtil.p("JRE cacerts truststore password step skipped ...");
				logger.info("User decided not to change the JRE cacerts truststore password.");
			}
		}
		return pendingUpdate;
	}

	private void getNewPwdFromConsole() {
		// Repeats new-password entry until the confirmation answer is anything other than N or n.
		logger.info("Reading values from console ...");
		String ans = "N";
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil.p("JRE cacerts trust store password change...");
							readJRETrustStorePass();	
			ans = InstallUtil.promptAreValueEnteredCorrect();
		}
	}

	private String validateExistingPwdFromConsole() {
		// The loop body runs once: askForExistingJRETrustStorePass blocks until the right password
		// is typed, and then "Y" is returned.
		logger.info("Reading existing JRE cacerts value from console ...");
		String ans = "N";
		while (ans.toUpperCase().equals("N")) {
			InstallUtil.p("");
			InstallUtil.p("JRE cacerts truststore password verification ...");
				askForExistingJRETrustStorePass();
			ans = "Y"; 
		}
		return ans;
	}

	private void readJRETrustStorePass() {
		// Same validation and double-entry rules as readKeyStorePass; the value goes to
		// jreTrustStorePass for changeJREPasswordAndUpdateSettings.
		String passwordVerify = "x";
		String ljreTrustStorePass = "";
			while (!passwordVerify.equals(ljreTrustStorePass)) {
				ljreTrustStorePass = BatchPassword.getPassword("Please provide the new JRE cacerts trust store password (at least 6 chars, no blanks): ");
				if (null == ljreTrustStorePass || ljreTrustStorePass.trim().equals("") || ljreTrustStorePass.indexOf(" ") > -1 || ljreTrustStorePass.length() < 6) {
					ljreTrustStorePass = "";
					passwordVerify = "x";
				} else {
							passwordVerify = BatchPassword
									.getPassword("Re-enter Password : ");
							if (!passwordVerify.equals(ljreTrustStorePass)) {
					InstallUtil.p("Invalid password. Please enter the passwords again.");
							}
				}
			}
		InstallUtil.p("");
		jreTrustStorePass = ljreTrustStorePass;
	}

	private void askForExistingJRETrustStorePass() {
		// Compares the typed text with the password recorded in the config, or with the default
		// when none is recorded, without opening cacerts, and loops until they match. Blank,
		// spaced or short entries are dropped without a message. A config read failure becomes a
		// RuntimeException because the method declares no checked exceptions.
		String ljreTrustStorePass = "";
		String existingPassword = "";
		try {
			existingPassword = getCurrentJreTrustStorePassword();
		} catch (SCCException e) {
			throw new RuntimeException(e);
		}

		while (!ljreTrustStorePass.equals(existingPassword)) {
			ljreTrustStorePass = BatchPassword
					.getPassword("Please enter the existing JRE cacerts trust store password: ");
			if ((null == ljreTrustStorePass) || (ljreTrustStorePass.trim().equals("")) || (ljreTrustStorePass.indexOf(" ") > -1) || (ljreTrustStorePass.length() < 6)) {
				ljreTrustStorePass = "";
			} else if (!ljreTrustStorePass.equals(existingPassword)) {
					InstallUtil.p("Invalid password. Enter the passwords again.");
			}
		}
		InstallUtil.p("");
		InstallUtil
				.p("Successfully accessed the JRE cacerts trust store with the given password.");
	}

	private boolean wantToChangeJreTrustStorePwd(String warnMessage, String prompt, boolean useAreYouSure) {
		// Thin wrapper around overrideInstallStep; useAreYouSure is true only for the first
		// change.
		return InstallUtil.overrideInstallStep(warnMessage, prompt, useAreYouSure);
	}

	private boolean pwdTagInXML() {
		// True only when the output config can be read and holds a JRE password value; a read
		// failure or a missing value gives false.
		boolean pwdTagPresent = false;
		String configJreTrustStore = null;
		String file = getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT);
		KeyStoreTrustStoreConfig keyTrustStore = new KeyStoreTrustStoreConfig(file);
		try {
			keyTrustStore.initialize();
		} catch (Exception ex) {
			keyTrustStore = null;
		}
		if (keyTrustStore != null)
			configJreTrustStore = keyTrustStore.getJreTrustStorePass();
		if (null != configJreTrustStore)
			pwdTagPresent = true;
		return pwdTagPresent;
	}

	public void configureFixRegressedCacertsPassword(String trustStoreLocation, boolean cognosJRE) throws Exception {

		// If the JRE password step is done, cacerts must open with the password from
		// ClientKeystoreUtil, or else with the default, in which case the store is rewritten under
		// the expected password. If the step is not done, cacerts must open with the default
		// password and nothing is changed. The parameter hides the static trustStoreLocation
		// inside this method, while the change methods called below use the static fields.
		if (InstallationInfo.isDone(InstallationInfo.JRE_TRUST_STORE_PWD_CONFIGURED)) {
			logger.info("configureFixRegressedCacertsPassword....................");

			try {
				KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
				File jreTrustStore = new File(trustStoreLocation + "cacerts");

				FileInputStream certIn = new FileInputStream(jreTrustStore);
				// The expected password is kept in the field because it is also the new password
				// passed to the change methods.
				jreTrustStorePass = ClientKeystoreUtil.getJavaTrustStorePassword();
				try {
					// Success here means nothing needs repair, and the method ends without
					// touching files.
					sourceKS.load(certIn, jreTrustStorePass.toCharArray());
					certIn.close();
				} catch (Exception e) {
					/* Try to reopen with the default JRE truststore password */
					try {
						certIn.close();
						jreTrustStore = new File(trustStoreLocation + "cacerts");
						certIn = new FileInputStream(jreTrustStore);
						// A new KeyStore object is used for the retry instead of the one whose
						// load failed.
						sourceKS = KeyStore.getInstance(KeyStore.getDefaultType()); 
						sourceKS.load(certIn, "changeit".toCharArray());
						certIn.close();
					} catch (Exception e1) {
						String msg = "Cannot open existing " + trustStoreLocation
								+ "cacerts with the previously set JRE password."
								+ Constants.LINE_SEP
								+ "Check to see if someone manually change the password outside of ICC."
								+ Constants.LINE_SEP
								+ "Please change the password to the default password and run configCC."
								+ Constants.LINE_SEP
								+ "Or change the password to the previous JRE cacerts password that was set by ICC via configCC and start ICC."
								+ Constants.LINE_SEP
								+ "Exiting the configuration process ...";
						logger.info(msg);
						throw e1;
					}

					try {
						/*
						 * Since we successfully loaded the cacerts with the default password, we should
						 * try to restore the JRE or Cognos JRE with the saved JRE truststore password
						 */
						if (cognosJRE == true) {
							InstallUtil.p("Restoring Cognos's JRE cacerts trust store password...");
							// restoreJRE is false because only this store is being rewritten, so a
							// failure must not roll back the main JRE store; the old password is
							// the default, since that is what just opened the file.
							changeCognosJreTrustStorePassword("changeit", jreTrustStorePass, false);
							InstallUtil.p("Cognos's JRE cacerts trust store password successfully restored...");
						} else {
							InstallUtil.p("Restoring ICC's JRE cacerts trust store password...");
							changeJreTrustStorePassword("changeit", jreTrustStorePass);
							InstallUtil.p("ICC's JRE cacerts trust store password successfully restored...");
						}
					} catch (Exception ex) {
						String msg = "Cannot change the password for " + trustStoreLocation
								+ "cacerts to match the password set via the prior configCC JRE step."
								+ Constants.LINE_SEP
								+ "Please correct the corrupt cacerts trust store file and run configCC again."
								+ Constants.LINE_SEP + Constants.LINE_SEP
								+ "Exiting the configuration process ...";
						logger.info(msg);
						throw ex;
					}
					logger.info("Regression check deleting cacertsICCBackup");
					// Backups from the swap are removed only after the rewrite succeeded, and both
					// locations are cleared whichever store was repaired.
					FileUtil.deleteFile(new File(trustStoreLocation + "cacertsICCBackup"));
					logger.info("Regression check deleting Cognos cacertsICCBackup");
					FileUtil.deleteFile(new File(cognosTruststoreLocation + "cacertsICCBackup"));
				}
			} catch (Exception ex) {
				// Every failure in this branch, including the two above that logged their own
				// text, is logged again with this message and rethrown.
				String msg = "Error reading KeyStoreTrustStoreConfig.xml."
						+ Constants.LINE_SEP
						+ "Exiting the configuration process ...";
				logger.info(msg);
				throw ex;
			}
		} else {
			try {
				KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
				File jreTrustStore = new File(trustStoreLocation + "cacerts");

				FileInputStream certIn = new FileInputStream(jreTrustStore);
				try {
					// This branch only checks: a failure to open with the default password is
					// rethrown, and the outer catch adds the corrupt-file message. A missing
					// cacerts throws FileNotFoundException from the stream constructor straight to
					// that outer catch.
					sourceKS.load(certIn, "changeit".toCharArray());
					certIn.close();
				} catch (Exception e) {
					certIn.close();
					String msg = "Cannot open existing " + trustStoreLocation
							+ "cacerts with the default JRE password."
							+ Constants.LINE_SEP
							+ "Check to see if someone manually change the password outside of ICC."
							+ Constants.LINE_SEP
							+ "Please change the password to the default password and use configCC to change the password instead."
							+ ConfigMgr.LINE_SEP
							+ "Exiting the configuration process ...";
					logger.info(msg);
					throw e;
				}
			} catch (Exception e2) {
					String msg = "Error reading cacerts trust store file " + trustStoreLocation
							+ "cacerts. Check if file is corrupt."
							+ Constants.LINE_SEP
							+ "Exiting the configuration process ...";
					logger.info(msg);
					throw e2;
			}
		}
	}
	
		/**
	 * Test standalone use of the class
	 * 
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		// Runs both steps with the same args, so when any args are given the JRE step does
		// nothing; any Throwable is wrapped in a RuntimeException.
		KeyStoreTrustStoreInstaller installer = new KeyStoreTrustStoreInstaller();
		ConfigMgr.getInstance();
		try {
			installer.configure(args);
			installer.configureJreTrustStore(args);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

}
