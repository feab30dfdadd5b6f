/*
 * Collects the key store path and password, the trust store path and password, and a key alias,
 * then persists them for the installation. configure picks the input source: positional arguments
 * when any are passed, otherwise an interactive console dialogue or the values already saved in
 * the config file. When something new was entered and a command center name is already recorded,
 * the values are written to the XML config and pushed into the admin center web config. Both
 * stores are then checked for existence and password access before the step is marked done. The
 * instance that gathered the values is published through getInstance.
 */
package com.obbenor.scc.agent;

import com.ibm.admincenter.ACConfigurator;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.InstallerConstants;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.util.JKSUtil;
import com.obbenor.scc.utility.batch.BatchPassword;
import com.obbenor.security.provider.SCIUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Configures the key store and trust store used by the installation.
 */
public class KeyStoreTrustStoreInstaller {

	/**
	 * Logger instance
	 */
	private static final Logger logger = Logger.Factory.getLogger(KeyStoreTrustStoreInstaller.class);
	
	public static final String LINE_SEP = Constants.LINE_SEP;

	/**
	 * Holds args[0] from the argument path; it is only checked for null, and the same element is
	 * also read as the key store path.
	 */
	private String areValuesProvided = null;
	
	private String keyStore = null;
	private String keyStorePass = null;
	private String trustStore = null;
	private String trustStorePass = null;
	private String keyAlias = null;
	
	/**
	 * Written by readTrustStore each time it runs, so it keeps the last default offered for the
	 * trust store path.
	 */
	String defaultTs = null;

	private ConfigMgr configMgr = null;
	/**
	 * Stays null until configure finishes with a pending update, so getInstance returns null
	 * before that.
	 */
	private static KeyStoreTrustStoreInstaller instance;

	public static KeyStoreTrustStoreInstaller getInstance(){		
		return instance;  
    }

	/**
	 * A non-empty args array selects the argument path, and null or empty selects the console
	 * path. Example: args {"ks.jks","pw1234"} gives keyStore "ks.jks", keyStorePass "pw1234", and
	 * trustStore null.
	 */
	public void configure(String[] args) throws Exception {
		
		configMgr = ConfigMgr.getInstance();
		boolean guiInstaller = false;
		
		InstallUtil.logTitle(logger, "KeyStore and TrustStore Installer ");
		boolean pendingUpdate = false;
		if( ( null != args ) && ( args.length > 0 ) ){
			guiInstaller = true;
			pendingUpdate = handleGUIInstallerConfig(args);
		}
		else{
			guiInstaller = false;
			pendingUpdate = doCommandLineConfigure();
		}
		
		// A first install is recognised by a missing or empty command center name; in that case
		// nothing is saved here even when values were gathered.
		Boolean notFirstInstall = false;
		if (InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME) != null && !InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME).equals("")) {
			notFirstInstall = true;
		}
		
		// The steps run in this order: save the XML config, update the admin center config,
		// validate both stores, and mark the step done. A validation failure throws after the
		// files were already written, so the step stays unmarked.
		if( pendingUpdate && notFirstInstall ) {

			saveAllDetails();
			
			//these are the encrypted answers for application.properties
			updateAdminCenterConfig();
			
			// Both branches validate the same way; the console branch only logs two extra lines
			// first.
			if(!guiInstaller){			
				logger.info("Command line configuration....");
				logger.info("Validating Keystore and Trust Store details ...");
				
				validateConfigDetails();
			}
			else{
				validateConfigDetails();
			}
			updateInstallationInfoProperties();    		
		} else {
			logger.info("Nothing to update....");
		}
		// The instance is published whenever values were gathered, even on a first install where
		// they were not saved, so a later caller can use saveStores.
		if(pendingUpdate){
			instance = this; 
		}
	}

	/**
	 * Relies on fields already filled by configure. It validates before marking the step done, so
	 * a store that fails checkStore leaves InstallationInfo and the admin center config untouched.
	 */
	public void saveStores() throws Exception{

		saveAllDetails();
		
		validateConfigDetails();
		
		updateInstallationInfoProperties();

		//these are the encrypted answers for application.properties
		updateAdminCenterConfig();

	}
	
	/**
	 * The string's bytes use the platform default charset. They are encrypted by PasswordHelper
	 * and then encoded by SCIUtil into the text form stored in the web config.
	 */
	private String encryptPass(String clearTextPass) throws Exception {

    	byte[] encryptedPassword = PasswordHelper.encryptPassword(clearTextPass.getBytes());
		String encodedEncrypted = SCIUtil.encode(encryptedPassword);

		return encodedEncrypted;

	}

	/**
	 * All errors, including a NullPointerException from a null keyStore or trustStore path, are
	 * caught and only logged and printed, so this step never aborts the caller.
	 */
	public void updateAdminCenterConfig() {
		
		try {
			
			// The web config is written only for the admin center product; any other product only
			// logs its name.
			if (SCCAgentContext.isAdminCenter()) {
				String msg = "Updating application.properties with key store/trust store info..."; 
				logger.info(msg);
				System.out.println(msg) ;
				
				// The store type is fixed to jks, which matches the JKSUtil check used in
				// checkStore.
				ACConfigurator.updateAdminCenterWebConfig("server.ssl.key-store-type", "jks");
				
				File ksFile = new File(keyStore);
				ACConfigurator.updateAdminCenterWebConfig("server.ssl.key-store", ksFile.getCanonicalPath());
				
				// The "{ENC}" prefix marks the stored value as an encrypted password rather than
				// clear text.
				ACConfigurator.updateAdminCenterWebConfig("server.ssl.key-store-password", "{ENC}" + encryptPass(keyStorePass));
				ACConfigurator.updateAdminCenterWebConfig("server.ssl.key-alias", keyAlias);
				
				File tsFile = new File(trustStore);
				ACConfigurator.updateAdminCenterWebConfig("server.ssl.trust-store", tsFile.getCanonicalPath());
				
				ACConfigurator.updateAdminCenterWebConfig("server.ssl.trust-store-password", "{ENC}" + encryptPass(trustStorePass));
				
				
			} else {
				logger.info("Product Name :" + SCCAgentContext.getProductName());			
			}
		} catch (Throwable e) {
			String msg = "Error while updating Web UI Application properties file..." + e.getMessage();
			logger.error(msg);			
			logger.error(e);
			System.out.println(msg);					
		}

	}
	
	/**
	 * Records KEY_STORE_AND_TRUST_STORE_CONFIGURED as done; doCommandLineConfigure and
	 * readFromConsole read this flag to decide whether earlier values exist.
	 */
	private void updateInstallationInfoProperties() {
		//Update Installation info
		logger.info("Updating Installation info properties file : " + InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED);
		InstallationInfo.setDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED);
		logger.info("Updating Installation info properties file : " + InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED);
		InstallationInfo.setDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED);
		logger.info("KeyStoreTrustStore done....");
	}	
	/**
	 * The key store is checked first, so a bad key store throws before the trust store is looked
	 * at.
	 */
	private void validateConfigDetails() throws IOException, SCCException {
		// TODO Add code to validate the java keystore or trust store have correct certificates. 
		// TODO What about multiple certificates in a java keystore???
		logger.info("Validating keystore ...");
		checkStore("Keystore", this.keyStore, this.keyStorePass);
		logger.info("Keystore validation done.");
		logger.info("Validating Trust Store ...");
		checkStore("Trust Store ", this.trustStore, this.trustStorePass);	
		logger.info("Trust Store validation done.");
		
	}

	/**
	 * Throws SCCException when the file is missing or cannot be opened with the password. A null
	 * storePass fails with a NullPointerException before JKSUtil is called.
	 */
	private void checkStore(String storeType, String storeFile, String storePass) throws SCCException, IOException {		
		logger.info("Checking the existence of " + storeType + " " + storeFile);
		File keyStoreFile = new File(storeFile);
		
		if (keyStoreFile.exists()) {
			logger.info(storeType + " file " + keyStoreFile.getCanonicalPath() + " exists...");
			logger.info("Now validating the password for the " + storeType + " ...");
			JKSUtil jksUtil = new JKSUtil();
			// The same password is passed for both char-array arguments.
			boolean canRead = jksUtil.canRead(storeFile, storePass.toCharArray(), storePass.toCharArray());
			
			if (!canRead) {
				String msg = "Can not access the " + storeType + "(" + storeFile + ") with the given password." + LINE_SEP
						+ "Please specify a valid password for the " + storeType + LINE_SEP
						+ "Exiting the configuration process ..." ;
				logger.info(msg);
				throw new SCCException(msg);
			}
			
		} else {
			// A missing file is reported on the console as well as in the log before the exception
			// is thrown.
			String msg = storeType + " file " + keyStoreFile.getCanonicalPath() + " does not exist";
			logger.info(msg);
			System.out.println(msg);
			logger.info("No further validation is done.");
			msg ="Can not access the " + storeType + " (" + storeFile + ") with the given password." + LINE_SEP
					+ "Please specify a valid file for the " + storeType + LINE_SEP
					+ "Exiting the configuration process ..." ;
			logger.info(msg);
			throw new SCCException(msg);			
		}
		
	}

	/**
	 * Reports false instead of throwing when the file is missing or when the read fails in any
	 * way. A null storeFile would still throw from new File, so callers test for null first.
	 */
	private boolean canAccess(String storeFile, String storePass){
		File keyStoreFile = new File(storeFile);
		if (keyStoreFile.exists()) {
			JKSUtil jksUtil = new JKSUtil();
			boolean canRead = false;
			try{
				canRead = jksUtil.canRead(storeFile, storePass.toCharArray(), storePass.toCharArray());
			}
			catch(Throwable ex){
				canRead = false;
			}
			return canRead;
		}
		else{
			return false;
		}
		
	}
	
	/**
	 * Reads the template named FILE_NAME_IN from the config root, overlays the current fields, and
	 * writes the result to FILE_NAME_OUT. The input file must load, or initialize throws and
	 * nothing is saved.
	 */
	private void saveAllDetails() throws Exception{
		
		logger.info("Updating KeysStoreTrustStoreConfig file...");
		
		String file = getPath(KeyStoreTrustStoreConfig.FILE_NAME_IN);
		KeyStoreTrustStoreConfig keyTrustStore = new KeyStoreTrustStoreConfig(file);
		
		keyTrustStore.initialize();
		
		logger.info("Setting the keystore, trust store values in config...");
		keyTrustStore.setKeyStore(this.keyStore);
		keyTrustStore.setKeyStorePass(this.keyStorePass, true);
		keyTrustStore.setTrustStorePass(this.trustStorePass, true);
		keyTrustStore.setTrustStore(this.trustStore);
		keyTrustStore.setKeyAlias(this.keyAlias);
		
		
		logger.info("Saving details into ... : " + KeyStoreTrustStoreConfig.FILE_NAME_OUT);
		keyTrustStore.save(getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT));
		
		logger.info("Updating additional files...");

	}
	
	/**
	 * Counts as an update only when args[0] is non-null and there are at least two elements. A
	 * single argument leaves every field null and returns false.
	 */
	private boolean handleGUIInstallerConfig(String[] args){
		boolean pendingUpdate = false;
		logger.info("GUI Install configuration ...");	
		this.areValuesProvided = args[0];

		if( null != this.areValuesProvided ){
			logger.info("Parsing  configuration values of length : " + args.length );
			if(args.length > 1) {
				parseCommandLineParms(args);
				pendingUpdate = true;
			}
		}
		
		return pendingUpdate;
		
	}
	
	/**
	 * Three cases apply. If the step is already done, the user may reconfigure; otherwise the
	 * saved values are loaded into the fields, and a load failure is only logged. If the step is
	 * not done, the admin center always prompts and other products ask first.
	 */
	private boolean doCommandLineConfigure(){
		boolean pendingUpdate = false;
		logger.info("No command line parms provided... It is a command line configuration..."); //command line configuration
		
		if(InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)){
			logger.info("Keystore and Trust Store already configured ...");				
			if ( configureAgain() ) {
				logger.info("Configuring again ...");
				readFromConsole();
				pendingUpdate = true;								
			} else {
				try{
					setStoresFromFile();
				}
				catch(Exception e){
					logger.info("There was an error retrieving the keystore and trust store information from <Install Directory>/conf/KeyStoreTrustStoreConfig.xml");
				}
			}
		} else {
			if(SCCAgentContext.isAdminCenter()){
				logger.info("No Keystore and Trust Store config was done for this install ...");
				readFromConsole();
				pendingUpdate = true;	
			}
			else{
				logger.info("No Keystore and Trust Store config was done for this install ...");
				if ( wantToConfigure() ) {
					readFromConsole();
					pendingUpdate = true;	
				}
				else{
					logger.info("User decided not to configure Keystore and Trust Store.");
				}					
			}	
		}
		
		return pendingUpdate;
		
	}
	
	/**
	 * An empty warning means only the yes/no question is shown.
	 */
	private boolean wantToConfigure() {	
		String warnMessage = "";
		String prompt = "Do you want to configure the keystore and truststore files? (Y/N)";	
		return InstallUtil.overrideInstallStep( warnMessage, prompt );
	}	

	/**
	 * Arguments are positional in the order key store, key store password, trust store, trust
	 * store password. Missing trailing elements leave those fields unchanged.
	 */
	private void parseCommandLineParms(String[] args) {
		if ( args.length > 0 ) {
			
			this.keyStore = args[0];
			logger.info( "Keystore : " + args[0]  );
		}
		if ( args.length > 1 ) {
			this.keyStorePass = args[1];
			logger.info("Keystore pass : ********* " );
		}

		
		if ( args.length > 2 ) {
			this.trustStore = args[2];
			logger.info( "Trust Store : "  + args[2] );
		}
		if ( args.length > 3 ) {			
			this.trustStorePass = args[3];
			logger.info( "Trust Pass : *********  " );
		}
		
		// "changeit" is the JDK's default cacerts password. If the trust store opens with it, that
		// password replaces any given in args[3]. Example: args of length 3 end with
		// trustStorePass "changeit" when the store accepts it.
		String defaultPass = "changeit";
		boolean canAccess = trustStore != null && canAccess(trustStore, defaultPass);
		if(canAccess){
			this.trustStorePass = defaultPass;
		}
		

		logger.info("Keystore and Trust Store config values parsing done ...");

	}
	
	/**
	 * Builds the path under getConfigDirRoot, while setStoresFromFile uses
	 * getConfigDirAbsolutePath with a literal file name.
	 */
	private String getPath(String fileName) {
		ConfigMgr configManager = ConfigMgr.getInstance();
		String file = configManager.getConfigDirRoot() + ConfigMgr.FILE_SEP + fileName;
		
		return file;

	}
	

	private boolean configureAgain() {
		
		
		String warnMessage = "The keystore and truststore files are already configured.";
		String prompt = "Do you want to reconfigure the keystore and truststore files? (Y/N)";
		
		// For an imported configuration the question is replaced by a notice that the values must
		// be reviewed.
		if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
			prompt = "Because this is an imported configuration, existing keystore and truststore values must be reviewed and reconfigured.";
		}
	
		
		return InstallUtil.overrideInstallStep( warnMessage,  getPreviousValues(), prompt);
	}
	
	/**
	 * Builds the summary lines shown with the reconfigure prompt from the saved FILE_NAME_OUT. If
	 * loading fails, the paths print as "null", and the alias line appears only when the saved
	 * alias is not blank.
	 */
	private List<String> getPreviousValues(){
		String configKeyStore = null;
		String configTrustStore = null;
		String keyAlias = null;
		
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
		
		// Without a saved trust store path the default-password test is skipped, so the masked
		// password line is shown.
		if(configTrustStore != null){
			isTrustStoreUsingDefaultPassword = canAccess(configTrustStore, defaultPass);
		}
		
		
		previousValues.add("Keystore file path             : " + configKeyStore );
		previousValues.add("Keystore password              : " + "********" );
		previousValues.add("Truststore file path (optional): " +  configTrustStore);
		if(!isTrustStoreUsingDefaultPassword){
			previousValues.add("Truststore password            : " + "********");
		}
		else{
			previousValues.add("You are using the default truststore password.");
		}
		if(keyTrustStore != null && keyTrustStore.getKeyAlias() != null && keyTrustStore.getKeyAlias().trim().length() > 0)
			previousValues.add("Key Alias                      : " + keyTrustStore.getKeyAlias() );		
		
		
		return previousValues;
	}

	/**
	 * Repeats the whole dialogue while the confirmation answer is "N" in any case; any other
	 * answer ends it and keeps the last values entered.
	 */
	private void readFromConsole(){

		logger.info("Reading values from console ...");
	
		String ans = "N";

		while( ans.toUpperCase().equals("N") ){
			InstallUtil.p("");
			InstallUtil.p("" + "Keystore and truststore configuration ...");
		
			String configKeyStore = null;
			String configTrustStore = null;		
			String keyAlias = null;
			
			// Earlier saved values become the prompt defaults only after the step was marked done;
			// a load failure falls back to the built-in defaults.
			if(InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)){
				String file = getPath(KeyStoreTrustStoreConfig.FILE_NAME_OUT);
				KeyStoreTrustStoreConfig keyTrustStore = new KeyStoreTrustStoreConfig(file);
				
				try {
					keyTrustStore.initialize();
				} catch (Throwable ex) {
					logger.warn("Not able to retrieve the previous values ...");
					logger.warn(ex);
					keyTrustStore = null;
				}
				
				if (keyTrustStore != null) {
					configKeyStore = keyTrustStore.getKeyStore();
					configTrustStore = keyTrustStore.getTrustStore();					
					keyAlias = keyTrustStore.getKeyAlias();

				}
			}
			
			// The key store path, key store password, alias, and trust store path are read in that
			// order. The trust store password is asked only afterwards, because it depends on
			// whether the chosen trust store opens with the default password.
			readKeyStoreLocation(configKeyStore);
			readKeyStorePass();
			readKeyAlias(keyAlias);
			readTrustStore(configTrustStore);
			
			boolean isTrustStoreUsingDefaultPassword = false;
			String defaultPass = "changeit";
			if(this.trustStore != null){
				isTrustStoreUsingDefaultPassword = canAccess(trustStore, defaultPass);
			}
						
			if(!isTrustStoreUsingDefaultPassword){
				readTrustStorePass();
			}
			else{
				this.trustStorePass = defaultPass;
			}

			
			InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following value(s)");
			
			InstallUtil.p("Keystore file path             : " + this.keyStore );
			InstallUtil.p("Keystore password              : " + "********");
			InstallUtil.p("Key Alias                      : " + this.keyAlias );
			InstallUtil.p("Truststore file path (optional): " +  this.trustStore);
			if(!isTrustStoreUsingDefaultPassword){
				InstallUtil.p("Truststore password        : " + "********");
			}
			else{
				InstallUtil.p("You are using the default truststore password.");
			}
			
			// Extra warnings are shown when a secure reporting connection or any database SSL
			// option is already configured, since changing the stores may affect them.
			if ( InstallationInfo.isTrue(InstallationInfo.SECURE_COGNOS_CONNECTION_CONFIGURED)) {
				InstallUtil.p(LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_COGNOS_WARNING);
			}
			
			if ( InstallationInfo.isYes( InstallationInfo.COGNOS_CONFIGURATION_DB_SSL ) ||
					InstallationInfo.isYes( InstallationInfo.STAGING_CCENTER_DBSSL ) ||
					InstallationInfo.isYes( InstallationInfo.CCENTER_DBSSL ) ) {
				InstallUtil.p(LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_DATABASE_WARNING );
			}

			ans = InstallUtil.promptAreValueEnteredCorrect();
			
		}//while bad values were entered

	}

	/**
	 * Loops until the entered path, or the default when the answer is empty, names an existing
	 * file. A relative default resolves against the working directory.
	 */
	private void readKeyStoreLocation(String configKeyStore) {
		String lKeyStore = null;
		boolean validKeystore = false;
		while (!validKeystore) {
			String defaultKs = ".." + File.separator + "conf" + File.separator + "security" + File.separator
					+ "CCenter.keystore";
			if ( configKeyStore != null ) {
				defaultKs = configKeyStore;
			}

			InstallUtil.prompt( "Provide the path to your java keystore file [" + defaultKs + "] : " );

			// read the keystore path; an empty answer falls back to the default
			lKeyStore = InstallUtil.readString();
			if ( null == lKeyStore || lKeyStore.trim().equals( "" ) ) {
				lKeyStore = defaultKs;
			}

			File ksFile = new File( lKeyStore );
			if ( !ksFile.exists() ) {
				try {
					InstallUtil.prompt( "Specified Keystore file(" + ksFile.getCanonicalPath() + ") does not exist..." );
					InstallUtil.prompt( "" );
					InstallUtil.BL();
				} catch ( IOException e ) {
					e.printStackTrace();
				}
			} else {
				validKeystore = true;
			}
		}//while
		this.keyStore = lKeyStore;
	}

	/**
	 * The loop starts with "x" against "" so the first pass always runs. A rejected entry resets
	 * both values to force another round. Example: "abc12" is refused for being shorter than 6,
	 * and "abc 123" for its blank. Only "secret1" entered twice ends the loop.
	 */
	private void readKeyStorePass() {
		String passwordVerify = "x";
		String lKeyStorePass = "";	
		while ( !passwordVerify.equals( lKeyStorePass ) ) {

			lKeyStorePass = BatchPassword.getPassword( "Please provide password to the keystore (at least 6 chars, no blanks) : " );

			// must have something....
			if ( null == lKeyStorePass || lKeyStorePass.trim().equals( "" ) || lKeyStorePass.indexOf( " " ) > -1 || lKeyStorePass.length() < 6 ) {
				lKeyStorePass = "";
				passwordVerify = "x";
				continue;
			}

			passwordVerify = BatchPassword.getPassword( "Re-enter Password : " );

			if ( !passwordVerify.equals( lKeyStorePass ) ) {
				InstallUtil.p( "Passwords do not match. Enter the passwords again." );
			}
		}

		this.keyStorePass = lKeyStorePass;
	}
	
	private void readKeyAlias(String aKeyAlias) {

		String lKeyAlias = null;
		// The host name is the default alias unless a saved alias was supplied.
		String defaulAlias = NetworkUtil.getDefaultHostName();
		if(aKeyAlias != null) {
			defaulAlias = aKeyAlias;
		}
		
		InstallUtil.prompt( "Enter Alias for Key: [" + defaulAlias + "] : " );

		// read the key alias; an empty answer falls back to the default
		lKeyAlias = InstallUtil.readString();
		if ( null == lKeyAlias || lKeyAlias.trim().equals( "" ) ) {
			lKeyAlias = defaulAlias;
		}

		this.keyAlias = lKeyAlias;
	}

	/**
	 * Defaults to the cacerts bundled under ../jre when that file exists, otherwise to the running
	 * JVM's cacerts, and a saved path overrides both. Unlike the key store, the path entered here
	 * is not checked for existence.
	 */
	private void readTrustStore(String configTrustStore) {
		
		String lTrustStore = null;
		String tsJrePath = ".." + File.separator + "jre";
		String tsWithNoPath = File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
		File ts = new File(tsJrePath + tsWithNoPath);
		if(ts.exists()){
			defaultTs = tsJrePath + tsWithNoPath;
		}
		else{
			defaultTs = System.getProperty( "java.home" ) + tsWithNoPath;
		}
		
		if( configTrustStore != null ) {
			defaultTs = configTrustStore;
		}
		
		InstallUtil.prompt( "Provide the path to your trust store file [" + defaultTs + "] : " );

		// read the trust store path; an empty answer falls back to the default
		lTrustStore = InstallUtil.readString();
		if ( null == lTrustStore || lTrustStore.trim().equals( "" ) ) {
			lTrustStore = defaultTs;
		}

		this.trustStore =  lTrustStore;
	}

	/**
	 * Uses the same rules as readKeyStorePass: at least 6 characters, no blanks, and two matching
	 * entries.
	 */
	private void readTrustStorePass() {
		String passwordVerify = "x";
		String lTrustStorePass = "";
		while ( !passwordVerify.equals( lTrustStorePass ) ) {

			lTrustStorePass = BatchPassword.getPassword( "Please provide password to the trust store (at least 6 chars, no blanks) : " );

			// must have something....
			if ( null == lTrustStorePass || lTrustStorePass.trim().equals( "" ) || lTrustStorePass.indexOf( " " ) > -1 || lTrustStorePass.length() < 6 ) {
				lTrustStorePass = "";
				passwordVerify = "x";
				continue;
			}

			passwordVerify = BatchPassword.getPassword( "Re-enter Password : " );

			if ( !passwordVerify.equals( lTrustStorePass ) ) {
				InstallUtil.p( "Passwords do not match. Enter the passwords again." );
			}
		}

		InstallUtil.p( "" );

		this.trustStorePass = lTrustStorePass;
	}
	

	/**
	 * Loads all five values from the saved XML, including the passwords as returned by the config
	 * getters, so a later saveStores call can reuse them.
	 */
	void setStoresFromFile() throws Exception {
		String keyStoreTrustStoreFileName = "KeyStoreTrustStoreConfig.xml";

		String keyStoreTrustStoreFilePath = configMgr.getConfigDirAbsolutePath() + Constants.FILE_SEP + keyStoreTrustStoreFileName;
		KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
		trustStoreConfig.initialize();
				
		this.keyStore = trustStoreConfig.getKeyStore();
		this.keyStorePass = trustStoreConfig.getKeyStorePass();
		this.trustStore = trustStoreConfig.getTrustStore();
		this.trustStorePass = trustStoreConfig.getTrustStorePass();
		this.keyAlias = trustStoreConfig.getKeyAlias();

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
	
	public String getKeyAlias() {
		return keyAlias;
	}
	
	/**
	 * ConfigMgr is initialised before configure runs, and any failure is rethrown unchecked so the
	 * process ends with an error.
	 */
	public static void main(String[] args) {
		KeyStoreTrustStoreInstaller installer = new KeyStoreTrustStoreInstaller();
		ConfigMgr.getInstance();
		
		try {
			installer.configure(args);
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}
	}

}
