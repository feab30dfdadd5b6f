/*
 * Runs an interactive console step that sets up the connection to an external authentication
 * server and stores the answers in the web application's properties file. configureSeas checks an
 * installation-progress flag and asks whether to configure or reconfigure. On yes it hands off to
 * readSeasPropsFromConsoleAndSave, which reads each stored value from
 * ../web/conf/application.properties to use as a default. That routine then prompts field by field
 * with validation, repeats until the user confirms, writes every field through ACConfigurator and
 * marks the step done. The two static readers load the same relative file afresh on every call, so
 * they see whatever is on disk at that moment.
 */
package com.ibm.admincenter;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.InstallerConstants;
import com.obbenor.scc.common.util.NetworkUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds no instance state; every value passes through local variables and the properties file.
 */
public class SeasConfigurator {

	private static final Logger logger = Logger.Factory.getLogger("ExternalAuthConfig");

	/**
	 * Property keys in application.properties. The prompted values are stored under the seas.*
	 * keys, and the two booleans are stored as the strings true or false.
	 */
	static final String WEB_SEAS_PRIMARY_ADDRESS = "seas.primaryAddress";
    static final String WEB_SEAS_PRIMARY_PORT = "seas.primaryPort";
    static final String WEB_SEAS_ALTERNATE_ADDRESS = "seas.alternateAddress";
    static final String WEB_SEAS_ALTERNATE_PORT = "seas.alternatePort";
    static final String WEB_SEAS_SECURE_CONNECTION = "seas.secureConnection";
    static final String WEB_SEAS_PROFILE_NAME = "seas.profileName";
    static final String WEB_SEAS_PERSISTENT_CONNECTION = "seas.persistent.connection";
    static final String WEB_CIPHER_SUITES = "https.cipher.suites";

    static final String WEB_SEAS_ALIAS_NAME = "seas.alias";

    /**
     * This constant and the next hold the same key, so either one refers to the same stored
     * protocol.
     */
    static final String WEB_DEFAULT_SEAS_SECURE_PROTOCOL = "default.secure.protocol";
    static final String WEB_SEAS_DEFAULT_SECURE_PROTOCOL = "default.secure.protocol";

    /**
     * The key store and trust store keys are written only when a secure connection is chosen.
     * Their values are copied from the server.ssl.* entries of the same file rather than prompted
     * for.
     */
    static final String WEB_SEAS_KEY_STORE_KEY = "key.store.key";
    static final String WEB_SEAS_KEY_STORE_TYPE = "key.store.type";
    static final String WEB_SEAS_KEY_STORE_PASSPHRASE_KEY = "key.store.passphrase.key";


    static final String WEB_SEAS_TRUST_STORE_KEY = "trust.store.key";
    static final String WEB_SEAS_TRUST_STORE_PASSPHRASE_KEY = "trust.store.passphrase.key";
    static final String WEB_SEAS_TRUST_STORE_TYPE = "trust.store.type";


    /**
     * Entry point of the step. The SEAS_CONFIGURED flag decides which question is asked. If it is
     * set, the stored values are shown and reconfiguring is offered; if not, a plain yes/no is
     * asked. Either way, a yes leads to the same prompt-and-save routine.
     */
    public void configureSeas() {
		try {
            InstallUtil.displayTitle(InstallerConstants.SEAS_CONFIG_TITLE);
            boolean seasConfigured = InstallationInfo.isDone(InstallationInfo.SEAS_CONFIGURED);
            if(seasConfigured) {
            	 logger.info("External Authentication Server connection settings already configured...");
                 Boolean configAgain = configurSeasAgain();
                 if(configAgain){
                	 readSeasPropsFromConsoleAndSave();
                 }
            } else {
                 Boolean configSeas = wantToConfigureSeas();
                 if(configSeas) {
                	 readSeasPropsFromConsoleAndSave();
                 }
            }
        } catch (Throwable t) {
        	// Any Throwable from the prompts, file reads or saves ends the whole process with the
        	// DB_INIT exit code, so a failure here never returns to the caller.
        	logger.error("Error while initializing database ...." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.DB_INIT);
        }
	}

	/**
	 * Prompts for every connection field, repeats the full set of prompts until the user confirms,
	 * then saves. The existing* values are read once before the loop, so each repeat offers the
	 * stored values again as defaults, not what was typed in the previous round. The secure
	 * protocol is the single exception, as noted below.
	 */
	private void readSeasPropsFromConsoleAndSave() {
        String lPrimaryAddress = null;
        String lPrimaryPort = null;
        String lAlternativeAddress = null;
        String lAlternativePort = null;
        String lSecureConnection = null;
        String lDefaultSecureProtocol = null;
        String lProfileName = null;
        String lPersistentConnection = null;
        
        // Each call re-reads the properties file. A missing key or an unreadable file gives null,
        // which the default logic below treats as no stored value.
        String existingPrimaryAddress = getWebAppProperty(WEB_SEAS_PRIMARY_ADDRESS);
        String existingPrimaryPort = getWebAppProperty(WEB_SEAS_PRIMARY_PORT);
        String existingAlternativeAddress = getWebAppProperty(WEB_SEAS_ALTERNATE_ADDRESS);
        String existingAlternativePort = getWebAppProperty(WEB_SEAS_ALTERNATE_PORT);
        String existingProfileName = getWebAppProperty(WEB_SEAS_PROFILE_NAME);
        String existingPersistentConnection = getWebAppProperty(WEB_SEAS_PERSISTENT_CONNECTION);
        String existingSecureConnection = getWebAppProperty(WEB_SEAS_SECURE_CONNECTION);
        // The stored protocol is consulted only when the stored secure flag is true in any case.
        // Otherwise it stays empty and the TLSv1.2 default is offered.
        String existingSecureProtocol = "";
        if(existingSecureConnection != null && existingSecureConnection.equalsIgnoreCase("true")){
        	existingSecureProtocol = getWebAppProperty(WEB_DEFAULT_SEAS_SECURE_PROTOCOL);
        }
        String ans = "N";
        do {
            InstallUtil.p("");    
            InstallUtil.p("Seas configuration ...");
            String defaultPrimaryAddress = "";
            // The length test is always true, so any non-null stored value, even a blank one,
            // becomes the default shown in brackets.
            defaultPrimaryAddress = (existingPrimaryAddress != null
                    && existingPrimaryAddress.trim().length() >=0) ? existingPrimaryAddress : defaultPrimaryAddress;
            boolean goodAnswer = false;
            do {
                InstallUtil.prompt("Provide Primary Address [" + defaultPrimaryAddress + "] : ");
                lPrimaryAddress = InstallUtil.readString();
                // Blank input takes the default
                if (null == lPrimaryAddress || lPrimaryAddress.trim().equals("")) {
                    lPrimaryAddress = defaultPrimaryAddress;
                }
                // Require external auth primary address
                boolean isValid = NetworkUtil.isValidAddress(lPrimaryAddress);
                if (!isValid) {
                    InstallUtil.p("Invalid Primary Address. Specify a valid Primary Address.");
                } else {
                    goodAnswer = true;
                }
            } while (!goodAnswer);

            goodAnswer = false;
            // 61365 is offered only when no primary port is stored. The port is checked with
            // InstallUtil.isValidRange, and the prompt repeats until it passes.
            String defaultPrimaryPort = "61365";
            defaultPrimaryPort = (existingPrimaryPort != null
                    && existingPrimaryPort.trim().length() >=0) ? existingPrimaryPort : defaultPrimaryPort;
            do {
                InstallUtil.prompt("Provide Primary port [" + defaultPrimaryPort + "] : ");
                lPrimaryPort = InstallUtil.readString();
                if (null == lPrimaryPort || lPrimaryPort.trim().equals("")) {
                	lPrimaryPort = defaultPrimaryPort;
                }
                boolean isValid = InstallUtil.isValidRange(lPrimaryPort, false);
                if (!isValid) {
                    InstallUtil.p("Invalid Primary Port. Specify a valid Primary Port.");
                } else {
                    goodAnswer = true;
                }
            } while (!goodAnswer);

            goodAnswer = false;
            String defaultAlternateAddress = "";
            defaultAlternateAddress = (existingAlternativeAddress != null
                    && existingAlternativeAddress.trim().length() >=0) ? existingAlternativeAddress : defaultAlternateAddress;
            do {
                InstallUtil.prompt("Provide Alternate Address(Blank is valid)[" + defaultAlternateAddress + "] : ");
                lAlternativeAddress = InstallUtil.readString();
                if (null == lAlternativeAddress || lAlternativeAddress.trim().equals("")) {
                	lAlternativeAddress = defaultAlternateAddress;
                }
                // A blank alternate address, after falling back to a blank default, is accepted
                // without validation; only a non-blank value must pass isValidAddress. The
                // alternate port below follows the same rule.
                boolean isValid = true;
                if(lAlternativeAddress!= null && lAlternativeAddress.trim().length() > 0) {
                     isValid = NetworkUtil.isValidAddress(lAlternativeAddress);
                }
                if (!isValid) {
                    InstallUtil.p("Invalid Alternate Address. Specify a valid Alternate Address.");
                } else {
                    goodAnswer = true;
                }
            } while (!goodAnswer);

            goodAnswer = false;
            String defaultAlternatePort = "";
            defaultAlternatePort = (existingAlternativePort != null
                    && existingAlternativePort.trim().length() >=0) ? existingAlternativePort : defaultAlternatePort;
            do {
                InstallUtil.prompt("Provide Alternate port(Blank is valid)[" + defaultAlternatePort + "] : ");
                lAlternativePort = InstallUtil.readString();
                if (null == lAlternativePort || lAlternativePort.trim().equals("")) {
                	lAlternativePort = defaultAlternatePort;
                }
                boolean isValid = true;
                if(lAlternativePort!= null && lAlternativePort.trim().length() > 0) {
                    isValid = InstallUtil.isValidRange(lAlternativePort, false);
                }
                if (!isValid) {
                    InstallUtil.p("Invalid Alternate Port. Specify a valid Alternate Port.");
                } else {
                    goodAnswer = true;
                }
            } while (!goodAnswer);

            goodAnswer = false;
            goodAnswer = false;
            String defaultProfileName = "";
            defaultProfileName = (existingProfileName != null
                    && existingProfileName.trim().length() >=0) ? existingProfileName : defaultProfileName;
            do {
                InstallUtil.prompt("Provide Profile Name?[" + defaultProfileName + "]: ");
                lProfileName = InstallUtil.readString();
                if (null == lProfileName || lProfileName.trim().equals("")) {
                	lProfileName = defaultProfileName;
                }

                // No error message is printed: with no stored profile name, blank input keeps the
                // loop prompting until a non-blank name is typed.
                if(lProfileName!= null && lProfileName.trim().length() > 0){
                    goodAnswer = true;
                }
            } while (!goodAnswer);

            goodAnswer = false;
            String defaultPersistentConnection = "N";
            // A stored false in any case maps to N, and any other stored value maps to Y; with
            // nothing stored the default is N. For example, a stored TRUE shows [Y].
            defaultPersistentConnection = (existingPersistentConnection != null
                    && existingPersistentConnection.trim().length() >=0) ? existingPersistentConnection.equalsIgnoreCase("false")
                            ? "N" : "Y" : defaultPersistentConnection;
            do {
                InstallUtil.prompt("Use Persistent Connection?(Y/N) [" + defaultPersistentConnection + "]: ");
                lPersistentConnection = InstallUtil.readString();
                if (null == lPersistentConnection || lPersistentConnection.trim().equals("")) {
                	lPersistentConnection = defaultPersistentConnection;
                }
                // After defaulting, the answer is never empty, because the default is always Y or
                // N. In practice only Y or N in any case ends the loop; other input such as yes
                // re-prompts without a message.
                if (lPersistentConnection == null || lPersistentConnection.length() <= 0
                        || lPersistentConnection.equalsIgnoreCase("Y")
                        || lPersistentConnection.equalsIgnoreCase("N")){
                    goodAnswer = true;
                }
            } while (!goodAnswer);
            goodAnswer = false;

            String defaultSecureConnection = "N";
            String defaultSecureProtocol = "TLSv1.2";
            defaultSecureConnection = (existingSecureConnection != null
                        && existingSecureConnection.trim().length() >=0) ? existingSecureConnection.equalsIgnoreCase("false")
                                ? "N" : "Y" : defaultSecureConnection;
            // The stored protocol is kept only if it equals TLSv1.2, ignoring case. For example, a
            // stored TLSv1.3 is replaced by TLSv1.2 as the offered default, so the user must type
            // it again to keep it.
            defaultSecureProtocol = (existingSecureProtocol != null
                        && existingSecureProtocol.trim().length() >=0) ? existingSecureProtocol.equalsIgnoreCase(defaultSecureProtocol)
                                              ? existingSecureProtocol : defaultSecureProtocol : defaultSecureProtocol;


            do {
                InstallUtil.prompt("Use Secure Connection?(Y/N) [" + defaultSecureConnection + "]: ");
                lSecureConnection = InstallUtil.readString();
                if (null == lSecureConnection || lSecureConnection.trim().equals("")) {
                	lSecureConnection = defaultSecureConnection;
                }
                if (lSecureConnection == null || lSecureConnection.length() <= 0
                    || lSecureConnection.equalsIgnoreCase("Y")
                    || lSecureConnection.equalsIgnoreCase("N")){
                    	// Reached only with Y or N at this point, so this asks for a protocol
                    	// exactly when the answer is Y; blank input takes the offered default.
                    	if(!lSecureConnection.equalsIgnoreCase("N")){
                			InstallUtil.prompt("Provide Seas Secure Protocol: (Press Enter for using default)" + " ["
                						+ defaultSecureProtocol + "]: ");
                				 lDefaultSecureProtocol = InstallUtil.readString();
                			if(null == lDefaultSecureProtocol || lDefaultSecureProtocol.trim().equals("")){
                				lDefaultSecureProtocol = defaultSecureProtocol;
                			}
                			if (lDefaultSecureProtocol!= null && lDefaultSecureProtocol.length() > 0){
                				// Storing the chosen protocol here feeds it into the default for
                				// the next round if the user rejects the summary. The check above
                				// still keeps it only when it equals TLSv1.2.
                				existingSecureProtocol = lDefaultSecureProtocol;
                			}
                    	}
                        goodAnswer = true;
                }
            } while (!goodAnswer);


            // The summary echoes the values about to be saved. If the confirmation answer
            // uppercases to N, all prompts start again; any other answer goes on to save.
            InstallUtil.p(com.obbenor.scc.common.Constants.LINE_SEP
                        + com.obbenor.scc.common.Constants.LINE_SEP +
                        "You provided the following External Auth Server connection parameters:");
            InstallUtil.p("Primary Address -------> " +lPrimaryAddress);
            InstallUtil.p("Primary Port ----------> " + lPrimaryPort);
            InstallUtil.p("Alternate Address -----> " + lAlternativeAddress);
            InstallUtil.p("Alternate Port --------> " + lAlternativePort);
            InstallUtil.p("Profile Name ----------> " + lProfileName);
            InstallUtil.p("Persistent Connection -> " + lPersistentConnection);
            InstallUtil.p("Secure Connection -----> " + lSecureConnection);
            
            // The protocol line appears only when the answer was Y, which matches the condition
            // under which it is saved below.
            if(lSecureConnection.equalsIgnoreCase("Y")){
            	InstallUtil.p("Seas Secure Protocol --> " + lDefaultSecureProtocol);
            }

            // Confirm the entered values
            ans = InstallUtil.promptAreValueEnteredCorrect();
        } while (ans.toUpperCase().equals("N"));

        //Now update web application properties.
        ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_PRIMARY_ADDRESS, lPrimaryAddress);
        // Each value is written by a separate ACConfigurator call. An exception from any of them
        // propagates to configureSeas, which exits before the SEAS_CONFIGURED flag below is set.
        ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_PRIMARY_PORT, lPrimaryPort);
        ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_ALTERNATE_ADDRESS, lAlternativeAddress);
        ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_ALTERNATE_PORT, lAlternativePort);
        ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_PROFILE_NAME, lProfileName);
        // The Y/N answers are converted to true/false strings here. On the next run, the default
        // logic maps false back to N and anything else to Y.
        ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_PERSISTENT_CONNECTION,
        		lPersistentConnection.equalsIgnoreCase("Y") ? "true" : "false");
        ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_SECURE_CONNECTION,
        		lSecureConnection.equalsIgnoreCase("Y") ? "true" : "false");

        if(lSecureConnection.equalsIgnoreCase("Y")){
        	 // The protocol and the key store and trust store settings are written only for a
        	 // secure connection; nothing is written to these keys when N is chosen.
        	 ACConfigurator.updateAdminCenterWebConfig(WEB_DEFAULT_SEAS_SECURE_PROTOCOL,lDefaultSecureProtocol);

        	 // Each of these values is read from a server.ssl.* entry at save time, with its own
        	 // file read. An absent entry passes null on to updateAdminCenterWebConfig.
        	 ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_ALIAS_NAME, getWebAppProperty("server.ssl.key-alias"));

        	 ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_KEY_STORE_KEY, getWebAppProperty("server.ssl.key-store"));
        	 ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_KEY_STORE_TYPE, getWebAppProperty("server.ssl.key-store-type"));
        	 ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_KEY_STORE_PASSPHRASE_KEY, getWebAppProperty("server.ssl.key-store-password"));

        	 ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_TRUST_STORE_KEY, getWebAppProperty("server.ssl.trust-store"));
        	 ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_TRUST_STORE_TYPE, getWebAppProperty("server.ssl.key-store-type"));
        	 ACConfigurator.updateAdminCenterWebConfig(WEB_SEAS_TRUST_STORE_PASSPHRASE_KEY, getWebAppProperty("server.ssl.trust-store-password"));

        }

        // The flag is set only after every write has returned, so the next run offers
        // reconfiguration rather than first-time configuration.
        InstallationInfo.setDone(InstallationInfo.SEAS_CONFIGURED);
    }

    /**
	 * Shows the existing settings and asks whether to reconfigure them.
	 */
	private boolean configurSeasAgain() {
		// The list of previous values comes from a fresh read of the properties file, and the
		// answer from overrideInstallStep is returned unchanged.
		String warnMessage = "External Authentication Server connection settings are already configured.";
		String prompt = "Do you want to reconfigure the settings(Y/N)?";

		return InstallUtil.overrideInstallStep(warnMessage, readPreviousSeasValues(), prompt);
	}

	 /**
	 * Asks whether to configure the External Authentication Server connection.
	 */
	private boolean wantToConfigureSeas() {
		// An empty warning and the overload without a value list are used because there are no
		// previous settings to show.
		String warnMessage = "";
		String prompt = "Do you want to configure External Authentication Server connection settings(Y/N)?";

		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}

	/**
	 * Reads previous settings related to authentication
	 */
	private List readPreviousSeasValues() {
		List<String> previousValues = new ArrayList<String>();

		Properties props = getWebAppProperties();


		// If the file could not be read or is empty, the list stays empty. A key missing from a
		// non-empty file appears as the text null, because string concatenation renders a null
		// value that way.
		if (props.size() > 0)	{
			 previousValues.add("External Auth Primary Address -------> " + props.getProperty(WEB_SEAS_PRIMARY_ADDRESS));
			 previousValues.add("External Auth Primary Port ----------> " + props.getProperty(WEB_SEAS_PRIMARY_PORT));
			 previousValues.add("External Auth Alternate Address -----> " + props.getProperty(WEB_SEAS_ALTERNATE_ADDRESS));
			 previousValues.add("External Auth Alternate Port --------> " + props.getProperty(WEB_SEAS_ALTERNATE_PORT));
			 previousValues.add("External Auth Profile Name ----------> " + props.getProperty(WEB_SEAS_PROFILE_NAME));
			 previousValues.add("External Auth Persistent Connection -> " + props.getProperty(WEB_SEAS_PERSISTENT_CONNECTION));
			 previousValues.add("External Auth Secure Connection -----> " + props.getProperty(WEB_SEAS_SECURE_CONNECTION));
			 
			 // The protocol line is added only when the stored secure flag is true, the same
			 // condition used when prompting.
			 if(props.getProperty(WEB_SEAS_SECURE_CONNECTION) != null && props.getProperty(WEB_SEAS_SECURE_CONNECTION).equalsIgnoreCase("true")) {
				 previousValues.add("External Auth Secure Default Protocol -----> " + props.getProperty(WEB_DEFAULT_SEAS_SECURE_PROTOCOL));
			 }
		 }


		return previousValues;
	}

    /**
	 * Retrieve properties of webapp
	 */
	public static Properties getWebAppProperties() {
		Properties props = new Properties();
		// The path is relative, so it resolves against the process working directory; starting the
		// process from another directory means the file is not found.
		String fileName = "../web/conf/application.properties";
		logger.info("Reading " + fileName);

		InputStream appProps = null;
		try {
				appProps = new FileInputStream(fileName);
				props.load(appProps);
				logger.info("Done...reading from " + fileName);

		} catch (Throwable e) {
			logger.error("Error while reading application.properties");
			logger.error(e);
		} finally {
			// Closing happens in finally so the stream is released even when loading fails.
			try {
				if (appProps != null) {
					appProps.close();
				}

			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return props;
	}

	/**
	 * Retrieve specified property of webapp
	 */
	public static String getWebAppProperty(String aPropName) {
		String propValue = null;
		// A null or blank name returns null without opening the file.
		if (aPropName == null || aPropName.trim().length() <= 0) {
			return propValue;
		}
		Properties props = new Properties();
		String fileName = "../web/conf/application.properties";
		logger.info("Reading " + fileName);

		InputStream appProps = null;
		try {
				appProps = new FileInputStream(fileName);
				props.load(appProps);
				logger.info("Done...reading from " + fileName);
				// A key absent from the file gives null, the same result as an unreadable file, so
				// callers cannot tell the two cases apart.
				propValue = props.getProperty(aPropName);

		} catch (Throwable e) {
			logger.error("Error while reading application.properties");
			logger.error(e);
		} finally {
			try {
				if (appProps != null) {
					appProps.close();
				}

			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}

		return propValue;
	}

}
