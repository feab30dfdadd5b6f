/*
 * Configures the agent's secure HTTP connector during installation, taking the port either from
 * installer arguments or from console prompts. configure picks the path: non-empty args go through
 * handleGUIInstallerConfig, otherwise doCommandLineConfigure asks whether to configure or
 * reconfigure and then calls readFromConsole. Both paths leave the chosen port and listen address
 * in instance fields and return whether anything must be written, while a port of "0" deletes the
 * connector config file and writes nothing. When an update is pending, saveHttpsDetails writes the
 * connector file and the server model port, and the installation info properties are updated only
 * after it returns without throwing.
 */
package com.obbenor.scc.agent.services.jmx;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.util.FileMgr;

import java.util.ArrayList;
import java.util.List;

public class SecureHttpInstaller {
    private static final Logger logger = Logger.Factory.getLogger(SecureHttpInstaller.class);

    public static final String LINE_SEP = Constants.LINE_SEP;

    /**
     * Holds args[0] on the argument path; only a value starting with "Y" in any case leads to
     * reading a port.
     */
    private String areValuesProvided = null;

    /**
     * Stays null until a port is read; the string "0" means the connector is to be disabled.
     */
    private String httpConnectorPort = null;
    /**
     * Kept on the argument path, because parseCommandLineParms reads only the port and never the
     * address.
     */
    private String listenAddress = "0.0.0.0";

    private ConfigMgr configMgr = null;

    /**
     * Configures the secure HTTP connector, either from the given arguments
     * (GUI installer) or interactively from the console.
     */
    public void configure(String[] args) throws Exception {
        configMgr = ConfigMgr.getInstance();
        boolean guiInstaller = false;
        InstallUtil.logTitle(logger, "Secure Http Connector configuration ");

        // True only when a port other than "0" was chosen, so the save steps below must run.
        boolean pendingUpdate = false;
        if (null != args && args.length > 0) {
            guiInstaller = true;
            pendingUpdate = handleGUIInstallerConfig(args);
        } else {
            guiInstaller = false;
            pendingUpdate = doCommandLineConfigure();
        }

        // Saving comes first so that an exception from reading or writing the connector file
        // leaves the installation info unmarked.
        if (pendingUpdate) {
            saveHttpsDetails();
            updateInstallationInfoProperties();
        } else {
            logger.info("Nothing to update....");
        }
    }

    private void updateInstallationInfoProperties() {
        logger.info("Updating Installation info properties file : " + InstallationInfo.SECURE_HTTP_CONFIGURED);
        // Once marked done, later console runs take the reconfigure branch in
        // doCommandLineConfigure and show the stored values.
        InstallationInfo.setDone(InstallationInfo.SECURE_HTTP_CONFIGURED);
        InstallationInfo.setProperty(InstallationInfo.CCENTER_SECURE_PORT, httpConnectorPort);
        InstallationInfo.setProperty(InstallationInfo.CCENTER_SECURE_LISTEN_ADDRESS, listenAddress);
        logger.info("HttpSecureServiceConfig done....");
    }

    private void saveHttpsDetails() throws Exception {
        logger.info("Updating HttpSecureServiceConfig file...");
        String file = getPath(HttpSecureServiceConfig.FILE_NAME);
        HttpSecureServiceConfig svcConfig = new HttpSecureServiceConfig(file);
        svcConfig.initialize();

        // set the new values ...
        logger.info("Setting the keystore, port values on HttpSecureServiceConfig...");
        svcConfig.setPort(httpConnectorPort);
        svcConfig.setIpAddress(listenAddress);

        logger.info("Saving details into ... : " + HttpSecureServiceConfig.FILE_NAME);
        svcConfig.save(getPath(HttpSecureServiceConfig.FILE_NAME));

        // also set the secure port on the server model.
        com.ibm.cc.embedded.Tenx.setUp();
        // Failures while updating the server model are only logged, so the connector file saved
        // above stays in place. A non-numeric port ends up here too. The finally block
        // always runs tearDown, even when setUp succeeded but the update failed.
        try {
            // The port is taken from httpConnectorPort, the value being configured now.
            String temp = httpConnectorPort;
            if (temp != null) {
                Server cc = Server.getInstance();
                cc.setPort(new Integer(temp));
                cc.commit();
            }
        } catch (Throwable e) {
            logger.warn("Exception while updating secure port number for EP", e);
            // swallow the exception.
        } finally {
            com.ibm.cc.embedded.Tenx.tearDown();
        }
    }

    private boolean handleGUIInstallerConfig(String[] args) {
        boolean pendingUpdate = false;
        logger.info("GUI Install configuration ...");
        // Scenario where installer was GUI based and this
        // agent-jmx installer requires the command line args.
        areValuesProvided = args[0];
        // try to read the optional parms
        logger.info("First parm of Http-S connector config value ..." + areValuesProvided);

        if (null != areValuesProvided) {
            // For example {"yes", "8443"} sets the port to "8443" and returns true, {"N"} deletes
            // the config file and returns false.
            if (areValuesProvided.toUpperCase().startsWith("Y")) {
                logger.info("Parsing  configuration values of length : " + args.length);
                // With only {"Y"} nothing is parsed, nothing is deleted and false is returned, so
                // configure logs that there is nothing to update.
                if (args.length > 1) {
                    parseCommandLineParms(args);
                    if (null != httpConnectorPort && httpConnectorPort.equals("0")) {
                        pendingUpdate = false;
                        logger.info("User decided to disable Secure Http Connector ...");
                        String outFile = this.getPath(HttpSecureServiceConfig.FILE_NAME);
                        logger.info("Deleting existing Https config file ... " + outFile);
                        FileMgr.deleteFile(outFile);
                    } else {
                        pendingUpdate = true;
                    }
                }
            } else {
                pendingUpdate = false;
                logger.info("User decided to disable Secure Http Connector ...");
                String outFile = this.getPath(HttpSecureServiceConfig.FILE_NAME);
                logger.info("Deleting existing Https config file ... " + outFile);
                FileMgr.deleteFile(outFile);
            }
        }
        return pendingUpdate;
    }

    
    private boolean doCommandLineConfigure() {
        boolean pendingUpdate = false;
        logger.info("No command line parms provided... It is a command line configuration...");
        // Branches on whether an earlier run already recorded the connector as configured.
        if (InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED)) {
            logger.info("HTTP-S already configured ...");

            // There is a http -s connector configured for this server.
            if (configureAgain()) {
                logger.info("Configuring again ...");
                readFromConsole(); // read the values one more time.
                // Declining either prompt leaves pendingUpdate false, so nothing is saved or
                // deleted.
                pendingUpdate = isHttpsConnectorDisabled();
            }
        } else {
            logger.info("No HTTP-S config was done for this install ...");
            if (wantToConfigure()) {
                readFromConsole();  // read values from the end user ...
                pendingUpdate = isHttpsConnectorDisabled();
            }
        }
        
        return pendingUpdate;
    }
    
    private boolean isHttpsConnectorDisabled() {
        boolean pendingUpdate = false;
        // The result is true for any port other than "0", including values never checked here, and
        // false after the file is deleted.
        if (null != httpConnectorPort && httpConnectorPort.equals("0")) {
            logger.info("User decided to disable Secure Http Connector ...");
            String outFile = this.getPath(HttpSecureServiceConfig.FILE_NAME);
            logger.info("Deleting existing Https config file ... " + outFile);
            FileMgr.deleteFile(outFile);
            pendingUpdate = false;
        } else {
            pendingUpdate = true;
        }
        
        return pendingUpdate;
    }
    
    private void parseCommandLineParms(String[] args) {
        // Only args[1] is read; any further arguments are ignored.
        httpConnectorPort = args[1];
        logger.info("HTTPS Port : " + args[1]);
        logger.info("HTTPS config values parsing done ...");
    }
    
    private String getPath(String fileName) {
        ConfigMgr configManager = ConfigMgr.getInstance();
        // For example getPath("x") returns the JMX services directory, then ConfigMgr.FILE_SEP,
        // then "x".
        String file = configManager.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + fileName;
        return file;
    }

    private boolean configureAgain() {
        String warnMessage = "The secure HTTP is already configured.";
        String prompt = "Do you want to reconfigure the secure HTTP connector? (Y/N)";
        // When this flag is set, only the prompt text changes; the same Y/N decision is still
        // returned.
        if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS)) {
            prompt = "Because this is an imported configuration, existing secure HTTP connector values must be reviewed and reconfigured.";
        }
        return InstallUtil.overrideInstallStep(warnMessage, getPreviousValues(), prompt);
    }

    private boolean wantToConfigure() {
        String warnMessage = "";
        String prompt = "Do you want to configure the secure HTTP connector? (Y/N)";
        
        return InstallUtil.overrideInstallStep(warnMessage, prompt);
    }

    /**
     * Defaults shared by getPreviousValues and readFromConsole; both may overwrite them from the
     * existing connector file before they are shown.
     */
    String defaultValue = "58081";
    String defaultBindingAddress = Util.LISTEN_ON_ALL_ADDRESSES;

    private List<String> getPreviousValues() {

        List<String> previousValues = new ArrayList<String>();

        try {
            String file = getPath(HttpSecureServiceConfig.FILE_NAME);
            HttpSecureServiceConfig svcConfig = new HttpSecureServiceConfig(file);
            svcConfig.initialize();
            // A stored port of 8443 gives "8443"; a stored 0 gives "0" only if configuration was
            // recorded as done, otherwise "58081" stays.
            if (svcConfig.getPort() != 0) {
                defaultValue = svcConfig.getPort() + "";
            } else if (InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED) && (svcConfig.getPort() == 0)) {
                defaultValue = "0";
            }


            if (InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED) && svcConfig.getIPAddress() != null) {
                defaultBindingAddress = svcConfig.getIPAddress();
            }

            previousValues.add("Port number = " + defaultValue);
            previousValues.add("Listening address for port = " + defaultBindingAddress);
        } catch (Throwable e) {
            logger.warn("Unable to get existing port value", e);
        }
        return previousValues;
    }

    private void readFromConsole() {
        logger.info("Reading values from console ...");

        try {
            String file = getPath(HttpSecureServiceConfig.FILE_NAME);
            HttpSecureServiceConfig svcConfig = new HttpSecureServiceConfig(file);
            svcConfig.initialize();
            if (svcConfig.getPort() != 0) {
                defaultValue = svcConfig.getPort() + "";
            } else if (InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED) && (svcConfig.getPort() == 0)) {
                defaultValue = "0";
            }
            
            if (InstallationInfo.isDone(InstallationInfo.SECURE_HTTP_CONFIGURED) && svcConfig.getIPAddress() != null) {
                defaultBindingAddress = svcConfig.getIPAddress();
            }

        } catch (Throwable e) {
            logger.warn("Unable to get existing port value", e);
        }

        String lPortValue = null;
        String lBindingAddress = null;

        String ans = "N";
        // The whole port and address sequence repeats while the confirmation answer is "N" in any
        // case.
        while (ans.toUpperCase().equals("N")) {
            InstallUtil.p("");
            InstallUtil.p("Secure HTTP connector configuration ...");

            // Get the port value
            boolean goodAnswer = false;
            do {
                InstallUtil.prompt("Provide a port number." + "(Enter 0 to disable the HTTPS)" + " [" + defaultValue + "] : ");
                lPortValue = InstallUtil.readString();
                // An empty or blank entry takes the bracketed default, which is also range-checked
                // below.
                if (null == lPortValue || lPortValue.trim().equals("")) {
                    lPortValue = defaultValue;
                }

                // 0 is accepted to disable the connector
                goodAnswer = InstallUtil.isValidRange(lPortValue, true);
                if (!goodAnswer) {
                    InstallUtil.p("The port that is specified must be between 0 - 65535.");
                }
                else {
                    // Duplicate check the port entry
                    if( HttpConnectorUtil.checkDuplicate( lPortValue )) {
                        InstallUtil.BL();
                    }
                    if (HttpConnectorUtil.checkIfPortIsAlreadyInUse(lPortValue)) {
                        InstallUtil.p("*** Warning: This port is used by another process.");
                        InstallUtil.BL();
                        goodAnswer = false;
                    }
                }
            } while (!goodAnswer);

            // port set - now back to some globals
            this.httpConnectorPort = lPortValue;

            // Get the binding address
            do {
                String moreMsg = "";
                // The hint is added only when the default is the listen-on-all value, whether
                // built in or read from the file.
                if( defaultBindingAddress != null && defaultBindingAddress.trim().equals (Util.LISTEN_ON_ALL_ADDRESSES)) {
                    moreMsg = "(" + Util.LISTEN_ON_ALL_ADDRESSES + "- to listen on all addresses)";
                }
                InstallUtil.prompt("Provide a listening address for the port. [" + defaultBindingAddress + "]" + moreMsg  + ": ");
                lBindingAddress = InstallUtil.readString();
                if (null == lBindingAddress || lBindingAddress.trim().equals("")) {
                    lBindingAddress = defaultBindingAddress;
                }
            } while (!InstallUtil.validIpaddress(lBindingAddress));

            // IPAddress/BIND address was set - now back to some globals
            this.listenAddress = lBindingAddress;

            InstallUtil.p(ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP + "You provided the following values:");
            InstallUtil.p("Port number = " + lPortValue);
            InstallUtil.p("Listening address for port = " + lBindingAddress);
            // Any answer other than "N" ends the loop and keeps the values just shown.
            ans = InstallUtil.promptAreValueEnteredCorrect();
        }
    }

    public static void main(String[] args) {
        SecureHttpInstaller installer = new SecureHttpInstaller();
        ConfigMgr.getInstance();
        try {
            installer.configure(args);
        } catch (Throwable t) {
            // Wraps every failure, including the checked Exception from configure, so it leaves
            // main as an unchecked exception.
            throw new RuntimeException(t);
        }
    }
}
