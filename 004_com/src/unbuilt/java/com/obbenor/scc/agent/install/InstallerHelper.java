/*
 * Runs the per-component steps of an engine install, each driven by the parsed configCC arguments
 * in ConfigCCParms. Most methods choose between two modes. When arguments were given, they pack
 * the needed values into a positional String[] for the component's installer. When none were
 * given, they call the installer with null or with no arguments. Missing required arguments end
 * the JVM with a step-specific InstallErrorCodeList code, and installer failures in the
 * no-argument mode go to InstallUtil.halt with code 0. Any other Throwable is logged, printed and
 * turned into a step-specific exit code. The only state shared across steps is static: the
 * JDBC-drivers done mark in InstallationInfo, the staging override flag in JDBCService and the
 * database type in AbstractConfigurator.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.AgentNameInstaller;
import com.obbenor.scc.agent.KeyStoreTrustStoreInstaller;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverInstaller;
import com.obbenor.scc.agent.services.jetty.JettyInstaller;
import com.obbenor.scc.agent.services.jms.JMS_Config;
import com.obbenor.scc.agent.services.jmx.HttpPortInstaller;
import com.obbenor.scc.agent.services.jmx.SecureHttpInstaller;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.common.Constants;

public class InstallerHelper
{
    /**
     * The logger is named "Install" rather than after the class, so this output goes to that
     * category.
     */
    private static final Logger logger = Logger.Factory.getLogger("Install");
    public static final String LINE_SEP = Constants.LINE_SEP;

    /**
     * Optionally configures agent name For configure : Configuration disk file name is AgentName.
     */
    public void configureAgentName(ConfigCCParms ccParms)
    {
        AgentNameInstaller anInstall = new AgentNameInstaller();
        try {
            // configCC ANY-PARM S?
            if (ccParms.isAnyParmSpecified()) {
                // need -engineName ?
                if (ccParms.getEngineName() != null) {
                    anInstall.install(new String[] { ccParms.getEngineName() });
                } else {
                    System.exit(InstallErrorCodeList.ENGINE_NAME_INVALID_NAME);
                }
            } else { // not configCC ANY-PARM
                try {
                    // Only this no-argument call has its own catch. Failures from the
                    // argument-driven call above fall through to the outer catch and exit with
                    // ENGINE_NAME_INSTALL.
                    anInstall.install((String[]) null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring engine name ...", ex, 0);
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
        }
    }

    /**
     * Configure the Engine Timezone.
     * <br/>
     *
     */
    public void configureTimeZone(ConfigCCParms ccParms)
    {
        TimezoneConfigurator anInstall = new TimezoneConfigurator();
        try {
            // configCC ANY-PARM S?
            if (ccParms.isAnyParmSpecified()) {
                // When arguments are given, the timezone step is skipped: only this log line is
                // written and TimezoneConfigurator is never called.
                logger.info("Engine's Timezone can be configured by running configCC ");
            } else {
                try {
                    anInstall.install((String[]) null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring engine timezone...", ex, 0);
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.TIMEZONE_INSTALL);
        }
    }

    /**
     * Generate password file.
     * <br/>
     *
     */
    public void generatePassphrase()
    {
        RootPassInstaller install = new RootPassInstaller();
        try {
            // Takes no arguments in either mode. Any failure exits with ROOT_PASS_INSTALL.
            install.install();
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
        }
    }

    /**
     * Copy JDBC drivers to the correct location.
     *
     */
    public void copyJDBCDrivers(ConfigCCParms ccParms)
    {
        JdbcDriverInstaller driverInstaller = new JdbcDriverInstaller();
        try {
            // configCC ANY-PARM S?
            if (ccParms.isAnyParmSpecified() && JdbcConfiguration.DERBY.equals(ccParms.getDbType())) {
                logger.info("It is a Derby DB Config. So there is no need to copy JDBC Driver files ...");
                // Create default Derby Driver Configuration File
                JdbcDriverConfig.createDerbyDriverConfig();
                // Mark as JDBC_DRIVER_FILES_INSTALLED as done
                InstallationInfo.setDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
                // The return is inside the try, so a failure in createDerbyDriverConfig or setDone
                // still reaches the catch and exits with JDBC_DRIVER_FILES_INSTALLTION.
                return;
            }
            // The drivers argument is used whenever it is present, without checking
            // isAnyParmSpecified. A two-element array (driver list, database type) goes to the
            // installer.
            if (ccParms.getDbDrivers() != null) {
                // the DbDrivers parm of configCC may carry %20 for spaces
                String[] parms = { ccParms.getDbDrivers().replaceAll("%20", " "), ccParms.getDbType() }; // DbDrivers, DbType
                driverInstaller.install(parms);
            } else {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("Not enough parms. Error code :" + InstallErrorCodeList.JDBC_DRIVER_FILES_INSTALLTION_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.JDBC_DRIVER_FILES_INSTALLTION_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        driverInstaller.install();
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.p(ex.toString());
                        InstallUtil.halt("Error while installing JDBC Driver files ....", ex, 0);
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.JDBC_DRIVER_FILES_INSTALLTION);

        }
    }

    /**
     * Configure DB configuration parameters
     * <br/>
     * @param ccParms
     */
    public void configureDBParms(ConfigCCParms ccParms)
    {
        // The main connection settings use JDBC_CONFIG_FILE with false as the second argument. The
        // staging step uses JDBC_STAGING_CONFIG_FILE with true.
        DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);
        try {
            // Host, Port, UserID, Password, Database, JDBC Driver Init File Name, Database Type, DBLocation - 'scc' data will be created on this directory
            if (ccParms.getDbType() != null) {
                // The location is added as an eighth element only when it is non-blank. For
                // example, a location of "   " trims to length 0 and gives the seven-element array
                // below.
                if ((ccParms.getDbLoc() != null) && (ccParms.getDbLoc().trim().length() > 0)) {
                    String[] parms = { ccParms.getDbHost(), ccParms.getDbPort(), ccParms.getDbUser(), ccParms.getDbPass(), ccParms.getDbName(),
                            ccParms.getDbInit(), ccParms.getDbType(), ccParms.getDbLoc() };
                    dbConfig.config(parms);
                } else {
                    String[] parms = { ccParms.getDbHost(), ccParms.getDbPort(), ccParms.getDbUser(), ccParms.getDbPass(), ccParms.getDbName(),
                            ccParms.getDbInit(), ccParms.getDbType() };
                    dbConfig.config(parms);
                }
            } else {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("Not enough parms. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        dbConfig.config();
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while configuring DB connection ....", ex, 0);
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);

        }
    }

    /**
     * Initialize the DB
     * <br/>
     * @param ccParms
     */
    public void initializeDB(ConfigCCParms ccParms)
    {
        DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
        try {
            // This step is gated on the init file name, not the database type. The array always
            // has seven elements, so a database location is never passed to dbInit.
            if ((ccParms.getDbInit() != null) && (ccParms.getDbInit().trim().length() > 0)) {
                String[] parms = { ccParms.getDbHost(), ccParms.getDbPort(), ccParms.getDbUser(), ccParms.getDbPass(), ccParms.getDbName(),
                        ccParms.getDbInit(), ccParms.getDbType() };
                dbInit.dbInit(parms);
            } else {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("Not enough parms. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        dbInit.dbInit(null);
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while intializing DB ....", ex, 0);
                    }
                }
            }
            // Set back the DB type
            if (AbstractConfigurator.getDbType() == null) {
                AbstractConfigurator.setDbType(dbInit.getDbType());
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
    }

    /**
     * Configure HttP Connector
     */
    public void configureHttpConnector(ConfigCCParms ccParms)
    {
        HttpPortInstaller httpInstaller = new HttpPortInstaller();
        try {
            // A one-element array carrying the port is used only for a non-blank port. A blank
            // port with other arguments given exits with HTTP_INSTALL_NOT_ENOUGH_PARMS.
            if ((ccParms.getHttpPort() != null) && (ccParms.getHttpPort().trim().length() > 0)) {
                String[] parms = { ccParms.getHttpPort() };
                httpInstaller.configure(parms);
            } else {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("Not enough parms. Error code :" + InstallErrorCodeList.HTTP_INSTALL_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.HTTP_INSTALL_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        httpInstaller.configure(null);
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while configuring Http Connector ...", ex, 0);

                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.HTTP_INSTALL);
        }
    }

    /**
     * Configure Secure HttP Connector
     */
    public void configureSecureHttpConnector(ConfigCCParms ccParms)
    {
        SecureHttpInstaller https = new SecureHttpInstaller();
        try {
            // The whole body runs only when isAnyParmSpecified reports false. With arguments
            // given, this method configures nothing.
            if (!ccParms.isAnyParmSpecified()) {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified() && ccParms.isHttpsConfig()) {
                    String msg = "Not enough parms for Secure Http Connector configuration ...";
                    msg += LINE_SEP + "Parms length = " + ccParms.isHttpsConfig();
                    msg += LINE_SEP + "Error code: InstallErrorCodeList."
                            + InstallErrorCodeList.SECURE_HTTP_INSTALL_NOT_ENOUGH_PARMS;
                    logger.error(msg);
                    // This branch passes the step's own error code to halt, not the 0 used for
                    // installer failures.
                    InstallUtil.halt(msg, null, InstallErrorCodeList.SECURE_HTTP_INSTALL_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        https.configure(null);
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while configuring Secure Http Connector...", ex, 0);
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.SECURE_HTTP_INSTALL);
        }
    }

    /**
     * Configure Key Store Trust Store
     *
     */
    public void configureKeyTrustStore(ConfigCCParms ccParms)
    {
        KeyStoreTrustStoreInstaller keyTrustStore = new KeyStoreTrustStoreInstaller();
        try {
            // Key store and trust store setup runs only in the no-argument mode. With arguments
            // given, the method does nothing.
            if (!ccParms.isAnyParmSpecified()) {
                try {
                    keyTrustStore.configure(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring  keystore, trust store location...", ex, 0);
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);

        }
    }

    /**
     * Configure Jetty Servlet container
     *
     */
    public void configureJetty(ConfigCCParms ccParms)
    {
        JettyInstaller jettyInstaller = new JettyInstaller();
        try {
            // The arguments path needs both some argument and a non-blank Jetty port. A port of "
            // " counts as missing and exits with JETTY_INSTALLTION_NOT_ENOUGH_PARMS.
            if (ccParms.isAnyParmSpecified() && ((ccParms.getJettyPort() != null) && (ccParms.getJettyPort().trim().length() > 0))) { // ProtocolPort
                // The second slot is always "0", and the host name is passed as is, even when
                // null.
                String[] parms = { ccParms.getJettyPort(), "0", ccParms.getJettyHostName() }; // ProtocolPort, ProxyApacheConfigDir, BindAddress
                jettyInstaller.configure(parms);
            } else {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("Not enough parms. Error code :" + InstallErrorCodeList.JETTY_INSTALLTION_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.JETTY_INSTALLTION_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        jettyInstaller.configure(null);
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while configuring Servlet Container (Jetty) ...", ex, 0);
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.JETTY_INSTALLTION);
        }
    }

    /**
     * Configure Staging DB configuration parameters
     * <br/>
     * @param ccParms
     */
    public void configureStagingDBParms(ConfigCCParms ccParms)
    {
        DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_STAGING_CONFIG_FILE, true);
        try {
            // Host, Port, UserID, Password, Database, JDBC Driver Init File Name, Database Type, DBLocation - 'scc' data will be created on this directory
            if (ccParms.isAnyParmSpecified() && (ccParms.getStagingDb() != null) && (ccParms.getStagingDb().trim().length() > 0)
                    && ccParms.allStagingDbParms()) {
                if ((ccParms.getStagingDbLoc() != null) && (ccParms.getStagingDbLoc().trim().length() > 0)) {
                    String[] parms = { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(), ccParms.getStagingDbUser(), ccParms.getStagingDbPass(),
                            ccParms.getStagingDbName(), ccParms.getStagingDbInit(), ccParms.getStagingDbType(), ccParms.getStagingDbLoc() };
                    dbConfig.config(parms);
                } else {
                    String[] parms = { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(), ccParms.getStagingDbUser(), ccParms.getStagingDbPass(),
                            ccParms.getStagingDbName(), ccParms.getStagingDbInit(), ccParms.getStagingDbType() };
                    dbConfig.config(parms);
                }
            } else {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified() && !ccParms.allDbParms()) {
                    logger.error("Not enough parms. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                } else {
                    // if no parms are passed to configCC.  prompt user for parms.
                    if (ccParms.getNoOfParms() == 0) {
                        try {
                            dbConfig.config();
                        } catch (Exception ex) {
                            logger.error(ex);
                            InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
    }

    /**
     * Initialize the Staging DB
     * <br/>
     * @param ccParms
     */
    public void initializeStagingDB(ConfigCCParms ccParms)
    {
        // Reset first, before the staging DB_Init is built and before any early exit. Every call
        // therefore resets the flag, even when no staging initialization follows.
        JDBCService.setStagingOverriden(false);
        DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_STAGING_CONFIG_FILE, true);
        try {
            if (ccParms.isAnyParmSpecified() && (ccParms.getStagingDb() != null) && (ccParms.getStagingDb().trim().length() > 0)
                    && ccParms.allStagingDbParms()) {
                if ((ccParms.getStagingDbLoc() != null) && (ccParms.getStagingDbLoc().trim().length() > 0)) {
                    String[] parms = { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(), ccParms.getStagingDbUser(), ccParms.getStagingDbPass(),
                            ccParms.getStagingDbName(), ccParms.getStagingDbInit(), ccParms.getStagingDbType(), ccParms.getStagingDbLoc() };
                    dbInit.dbInit(parms);
                } else {
                    String[] parms = { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(), ccParms.getStagingDbUser(), ccParms.getStagingDbPass(),
                            ccParms.getStagingDbName(), ccParms.getStagingDbInit(), ccParms.getStagingDbType() };
                    dbInit.dbInit(parms);
                }
            } else {
                // configCC ANY-PARM S?
                if (ccParms.isAnyParmSpecified() && !ccParms.allStagingDbParms()) {
                    logger.error("Not enough parms. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                } else {
                    // if no parms are passed to configCC.  prompt user for parms.
                    if (ccParms.getNoOfParms() == 0) {
                        try {
                            dbInit.dbInit(null);
                        } catch (Exception ex) {
                            logger.error(ex);
                            InstallUtil.halt("Error while intializing Staging DB ....", ex, 0);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
    }

    /**
     * Configure JMS parameters
     *
     * @param ccParms
     */
    public void configureJmsParms(ConfigCCParms ccParms)
    {
        // JMS settings are tied to the fixed file name JMS_MQ_Service.xml rather than a
        // JDBCConstants value.
        JMS_Config jmsConfig = new JMS_Config("JMS_MQ_Service.xml");
        try {
            // The 15-element array follows the positional order in the comment below: enable flag
            // first, then type, host, port and so on, ending with the retry wait.
            if (ccParms.isAnyParmSpecified() && ccParms.getAllJmsParms()) {
                // jmsEnable,jmsType,jmsHost,jmsPort,jmsQueueManager,jmsChannel,jmsSubject,jmsTopic,
                // userID,password,embeddedBroker,dataDirectory,timeToLive,retries,retryWait

                String[] parms = { ccParms.getJmsEnable(), ccParms.getJmsType(), ccParms.getJmsHost(), ccParms.getJmsPort(),
                        ccParms.getJmsQueueManager(), ccParms.getJmsChannel(), ccParms.getJmsSubject(), ccParms.getJmsTopic(), ccParms.getJmsUserid(),
                        ccParms.getJmsPassword(), ccParms.getJmsEmbedBroker(), ccParms.getJmsDataDirectory(), ccParms.getJmsTimeToLive(),
                        ccParms.getJmsRetries(), ccParms.getJmsRetryWait() };
                jmsConfig.configure(parms);
            } else {
                // configCC ANY-PARM S?
                if (!ccParms.isAnyParmSpecified()) {
                    try {
                        // Unlike the other steps, a failure here also prints the stack trace
                        // before halt.
                        jmsConfig.configure(null);
                    } catch (Exception ex) {
                        logger.error(ex);
                        ex.printStackTrace();
                        InstallUtil.halt("Error while configuring JMS parameters ...", ex, 0);
                    }
                } else {
                    if (ccParms.getAllJmsParms()) {
                        logger.error("Not enough parms. Error code :" + InstallErrorCodeList.JMS_INSTALLATION_NOT_ENOUGH_PARMS);
                        System.exit(InstallErrorCodeList.JMS_INSTALLATION_NOT_ENOUGH_PARMS);
                    }
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.JETTY_INSTALLTION);
        }
    }

}
