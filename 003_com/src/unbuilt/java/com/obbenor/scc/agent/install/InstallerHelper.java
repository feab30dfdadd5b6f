/*
 * Runs the individual steps of a configuration install, one public method per step, each building
 * the argument array its installer expects. Most methods take a ConfigCCParms and choose among
 * three paths: explicit values when parameters were given, the installer's null or no-argument
 * form when none were given, and an exit with a step-specific InstallErrorCodeList code when the
 * given parameters are incomplete. A failure in the null path is passed to InstallUtil.halt, while
 * other failures are logged and end the process with the step's code. The steps share state
 * through InstallationInfo flags and properties, the static database type on AbstractConfigurator,
 * and the JDBC config files that configureDBParms and initializeDB both open through
 * JDBCConstants.JDBC_CONFIG_FILE.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.KeyStoreTrustStoreInstaller;
import com.obbenor.scc.agent.services.action.EMailService;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceInstaller;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverConfig;
import com.obbenor.scc.agent.services.jdbc.JdbcDriverInstaller;
import com.obbenor.scc.agent.services.jetty.WebContainerConfigurator;
import com.obbenor.scc.agent.services.jms.JMS_Config;
import com.obbenor.scc.agent.services.jmx.HttpPortInstaller;
import com.obbenor.scc.agent.services.jmx.SecureHttpInstaller;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.RootPassInstaller;
import com.obbenor.scc.common.Constants;

import java.io.File;

/**
 * 
 * @Purpose ========= With the help of this class,
 *          1.CC_Name can be configured.
 *          2.Root Password can be installed.
 *          3.Derby/Oracle/MSSQL Driver files can be copied.
 *          4.Database parms can be configured(for Oracle/Derby/MSSQL).
 *          5.Database can be initialized(Database schema will be created).
 *          6.Staging Database can be configured (for Oracle/Derby/MSSQL).
 *          7.Staging Database can be initialized.
 *          8.Http/Https Port can be configured.
 *          9.KeyStore/TrustStore can be configured.
 *          10.JMS Configured or Not.
 *          11.Web Container can be configured.
 *          12.CCEvent Repository configured.
 *          13.Cognos Configured or not.
 *          14.Email Configured or Not.
 *          
 * 
 **/

public class InstallerHelper {

    /**
     * All install messages go to the "Install" logger category; most failures are written here
     * before the process exits.
     */
    private static final Logger logger = Logger.Factory.getLogger("Install");
    /**
     * Public alias of the platform line separator taken from Constants, kept here so callers can
     * reach it through this class.
     */
    public static final String LINE_SEP = Constants.LINE_SEP;
    /**
     * Read once when the class loads, so a CONFIG_DIR property set later is not seen; only
     * fixRegressedCacertsPassword uses it to build trust store paths.
     */
    private static final String CONFIG_DIR_VALUE = System.getProperty("CONFIG_DIR");

     
    /**
	 * 
	 * @purpose ============= To Configure Name in ConfigCenter
	 * 
	 **/
	
	public void configureAgentName(ConfigCCParms ccParms) {
		
		 // Sets the engine name: with parameters it passes a one-element array holding the engine
		 // name, and with none it passes a null array. Given parameters with no engine name end
		 // the process with ENGINE_NAME_INVALID_NAME, and nothing is logged first.
		 final CCNameConfigurator anInstall = new CCNameConfigurator();
		    
		    try {
                if (ccParms.isAnyParmSpecified()) {
                    if (ccParms.getEngineName() != null) {
                        anInstall.install(new String[] { ccParms.getEngineName() });
                    } else {
                        System.exit(InstallErrorCodeList.ENGINE_NAME_INVALID_NAME);
                    }
                } else {
                    // Reached only when no parameters were counted, so the configurator gets a
                    // null array instead of values.
                    try{
                        anInstall.install( (String[]) null);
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
	 * Configures the timezone by handing the whole ConfigCCParms object to the configurator rather
	 * than an array. No field is checked here, so any missing-value checks are left to
	 * TimezoneConfigurator.
	 */
	public void configureTimeZone(ConfigCCParms ccParms) {
		
		TimezoneConfigurator anInstall = new TimezoneConfigurator();
	    
        try {
            if (ccParms.isAnyParmSpecified()) {
                    anInstall.install(ccParms);
            } else {
                try{
                    // The cast selects the ConfigCCParms overload of install for the null
                    // argument.
                    anInstall.install((ConfigCCParms)null);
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
     * Installs the root passphrase without reading any parameters; any failure, Errors included,
     * exits with ROOT_PASS_INSTALL.
     */
    public void generatePassphrase() {
        RootPassInstaller install = new RootPassInstaller();
        try {
            install.install();
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
        }

    }

    /**
     * Copies the JDBC driver files for the chosen database type, or for Derby with explicit
     * parameters only writes the Derby driver config. Without parameters the Derby check fails and
     * the no-argument installer runs, whatever the database type.
     */
    public void copyJDBCDrivers(ConfigCCParms ccParms) {
        String[] parms = null;
        final JdbcDriverInstaller driverInstaller = new JdbcDriverInstaller();

        try {

            // Derby with explicit parameters copies no driver files. It writes the Derby driver
            // config and marks the driver step done.
            if (ccParms.isAnyParmSpecified() && JdbcConfiguration.DERBY.equals(ccParms.getDbType())) {
                logger.info("It is a Derby DB Config. So there is no need to copy JDBC Driver files ...");
                JdbcDriverConfig.createDerbyDriverConfig();
                // Records the driver step as done in InstallationInfo even though nothing was
                // copied, so later checks of that flag treat Derby like a copied driver.
                InstallationInfo.setDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
                return;
            }
            if (ccParms.getDbDrivers() != null) {
                // Turns encoded spaces back into real ones before passing the driver path and the
                // database type. For example, "C:/Program%20Files/ojdbc.jar" becomes "C:/Program
                // Files/ojdbc.jar".
                parms = new String[] { ccParms.getDbDrivers().replaceAll("%20", " "), ccParms.getDbType() };

                driverInstaller.install(parms);
            } else {
                // A database type given without a driver path counts as incomplete input.
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("There are not enough parameters provided. Error code :"
                            + InstallErrorCodeList.JDBC_DRIVER_FILES_INSTALLTION_NOT_ENOUGH_PARMS);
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
     * Writes the main database connection settings, then checks that the database and the local
     * install state agree. An explicit database type selects the eleven-value form, and the
     * argument order must match what DB_Config.config reads.
     */
    public void configureDBParms(ConfigCCParms ccParms) {

        String[] parms = null;
        DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);

        try {
            if (ccParms.getDbType() != null) {

                // Order: host, port, user, password, name, init flag, type, SSL, location, MSSQL
                // global flag, Oracle RAC or SCAN. Unset values pass through as nulls.
                parms = new String[] { ccParms.getDbHost(), ccParms.getDbPort(), ccParms.getDbUser(),
                        ccParms.getDbPass(), ccParms.getDbName(), ccParms.getDbInit(), ccParms.getDbType(),
                        ccParms.getDbSSL(), ccParms.getDbLoc(), ccParms.getMssqlGlobal(), ccParms.getOracleRacOrScan() };
                dbConfig.config(parms);
            } else if (ccParms.isAnyParmSpecified()) {
                logger.error("There are not enough parameters provided. Error code :"
                        + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);

            } else {
                try {
                    dbConfig.config();
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring DB connection ....", ex, 0);
                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
        
        // Abort when the database has no tables but old configuration data is present
        try {
        	logger.info("Checking the state of the configuration...");
        	// Opens a fresh DB_Init on the config file just written, so the table check uses the
        	// settings from the step above.
        	DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE,false);
        	dbInit.checkDirectory();
            boolean tablesExist = dbInit.doesAnyTablesExist();
            if (!tablesExist) {
                // An empty database only aborts the install when the email step is already marked
                // done and no exported configuration is flagged. A first install with no tables
                // therefore passes.
                if (InstallationInfo.isDone(InstallationInfo.EMAIL_CONFIGURATION_DONE) && !InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION )) {
                    String msg = "No tables defined in the database but the installation folder has some old configuration data.";
                    String msg2 = "Control Center configuration is in in-consistent state and aborting the configuration process";
                    System.out.println(msg);
                    InstallUtil.BL();
                    System.out.println(msg2);
                    logger.error(msg);
                    logger.error(msg2);
                    System.exit(InstallErrorCodeList.INCONSISTENT_CONFIGATION_STATE);
                }
            }
            logger.info("Done... checking the state of the configuration...");
        } catch(Throwable e) {
        	logger.warn("Exception while checking table existence", e);
        }
    }

    /**
     * Creates the database schema from explicit parameters when a non-blank init value is given,
     * otherwise through the null-argument form. Afterwards it records the database type on
     * AbstractConfigurator if none is set yet.
     */
    public void initializeDB(ConfigCCParms ccParms) {
        String[] parms = null;

        DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);

        try {

            if (ccParms.getDbInit() != null && ccParms.getDbInit().trim().length() > 0) {
                // Seven values are passed in the same order as the first seven of
                // configureDBParms: host, port, user, password, name, init, type.
                parms = new String[] { ccParms.getDbHost(), ccParms.getDbPort(), ccParms.getDbUser(),
                		ccParms.getDbPass(), ccParms.getDbName(), ccParms.getDbInit(), ccParms.getDbType() };

                dbInit.dbInit(parms);
            } else {
                // A blank or missing init value together with other parameters is treated as
                // incomplete input, so the run never falls back to the prompt-free null path.
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("There are not enough parameters provided. Error code :"
                            + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        parms = new String[2];
                        parms = null;
                        dbInit.dbInit(parms);
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while intializing DB ....", ex, 0);
                    }
                }
            }
            // A type set earlier on AbstractConfigurator is kept; the one found by DB_Init is used
            // only to fill an unset value for later steps.
            if(AbstractConfigurator.getDbType() == null) {
            	AbstractConfigurator.setDbType(dbInit.getDbType());
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }

    }

    /**
     * Sets the HTTP connector port from a non-blank parameter. Given parameters without a port
     * exit with HTTP_INSTALL_NOT_ENOUGH_PARMS, and no parameters at all select the null-argument
     * form.
     */
    public void configureHttpConnector(ConfigCCParms ccParms) {
        final HttpPortInstaller httpInstaller = new HttpPortInstaller();
        String[] parms = null;
        try {
            if (ccParms.getHttpPort() != null && ccParms.getHttpPort().trim().length() > 0) {
                parms = new String[] { ccParms.getHttpPort() };
                httpInstaller.configure(parms);
            } else {
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("There are not enough parameters provided. Error code :"
                            + InstallErrorCodeList.HTTP_INSTALL_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.HTTP_INSTALL_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        httpInstaller.configure((String[])(String[]) null);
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
     * Configures HTTPS only when parameters were given and HTTPS is requested. Given parameters
     * without an HTTPS request do nothing here, and there is no not-enough-parameters exit for
     * this step.
     */
    public void configureSecureHttpConnector(ConfigCCParms ccParms) {
        final SecureHttpInstaller https = new SecureHttpInstaller();
        String[] parms = null;
        try {
            if (ccParms.isAnyParmSpecified() && ccParms.isHttpsConfig()) {
                // The first slot is the fixed "Y" enable flag and the second is the HTTPS port,
                // which is passed even when null.
                parms = new String[2];
                parms[0] = "Y";
                parms[1] = ccParms.getHttpsPort();
                logger.info("configureSecureHttpConnector.parms[0]:" + parms[0]);
                https.configure(parms);
            } else {
                if (!ccParms.isAnyParmSpecified()) {
                    try{
                        https.configure((String[])null);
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
     * Configures the key store and trust store locations and passwords. With parameters present
     * but no key or trust store request, nothing is done.
     */
    public void configureKeyTrustStore(ConfigCCParms ccParms) {
        final KeyStoreTrustStoreInstaller keyTrustStore = new KeyStoreTrustStoreInstaller();
        String[] parms = null;
        try {
            if (ccParms.isAnyParmSpecified() && ccParms.isKeyTrustStoreConfig()) {
                // Order: key store, key store password, trust store, trust store password.
                parms = new String[] { ccParms.getKeyStore(), ccParms.getKeyStorePass(), ccParms.getTrustStore(),
                        ccParms.getTrustStorePass() };
                keyTrustStore.configure(parms);
            } else {
                if (!ccParms.isAnyParmSpecified()) {
                    keyTrustStore.configure((String[])null);
                }
            }
        } catch (Exception ex) {
            logger.error(ex);
            InstallUtil.halt("Error while configuring  keystore, trust store location...", ex, 0);

        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);
        }

    }

    /**
     * Sets the JRE cacerts trust store password through the same installer class. It follows the
     * same rule as configureKeyTrustStore: given parameters without the JRE password request skip
     * the step.
     */
    public void configureJreTrustStore(ConfigCCParms ccParms) {
        final KeyStoreTrustStoreInstaller keyTrustStore = new KeyStoreTrustStoreInstaller();
        String[] parms = null;
        try {
            if (ccParms.isAnyParmSpecified() && ccParms.isJrePasswordConfig()) {
                parms = new String[] { ccParms.getJreTrustStorePass() };
                keyTrustStore.configureJreTrustStore(parms);
            } else {
                if (!ccParms.isAnyParmSpecified()) {
                    keyTrustStore.configureJreTrustStore((String[])null);
                }
            }
        } catch (Exception ex) {
            logger.error(ex);
            InstallUtil.halt("Error while configuring JRE cacerts trust store password.", ex, 0);

        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL);
        }

    }

    /**
     * Configures the web container from a non-blank HTTP port, the host name, the auto-stop
     * setting and an HTTPS port chosen as shown below. Given parameters without the HTTP port exit
     * with WEB_CONTAINER_CONFIG_NOT_ENOUGH_PARMS.
     */
    public void configWebContainer(ConfigCCParms ccParms) {
        final WebContainerConfigurator webConfigurator = new WebContainerConfigurator();
        String[] parms = null;

        try {

            if (ccParms.isAnyParmSpecified() && ccParms.webContainerHttpPort() != null
                    && ccParms.webContainerHttpPort().trim().length() > 0) {
                // The HTTPS port defaults to NOT_PROVIDED, and a non-blank port saved by an
                // earlier run replaces that default. For example, a saved "8443" is reused when
                // this run asks for no web HTTPS setup.
                String savedWebHttpsPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                String webHttpsPort = WebContainerConfigurator.NOT_PROVIDED;
                if(savedWebHttpsPort != null && savedWebHttpsPort.trim().length() > 0) 
                    webHttpsPort = savedWebHttpsPort;
                parms = new String[] { ccParms.webContainerHttpPort(), webHttpsPort, ccParms.getJettyHostName(), ccParms.getJavaWebAppServerAutoStop() };
                // A requested web HTTPS setup replaces the whole array and uses the new port. With
                // a saved "8443" and a given "9443", "9443" is passed.
                if (ccParms.isWebHttpsConfig()) {
                    parms = new String[] { ccParms.webContainerHttpPort(), ccParms.getWebHttpsPort(), ccParms.getJettyHostName(), ccParms.getJavaWebAppServerAutoStop() };
                }
                webConfigurator.configure(parms);
            } else {
                if (ccParms.isAnyParmSpecified()) {
                    logger.error("There are not enough parameters provided. Error code :"
                            + InstallErrorCodeList.WEB_CONTAINER_CONFIG_NOT_ENOUGH_PARMS);
                    System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG_NOT_ENOUGH_PARMS);
                } else {
                    try {
                        webConfigurator.configure((String[])null);
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while configuring Web App Container (WAS) ...", ex, 0);
                    }

                }
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);
        }

    }

    /**
     * Writes the staging database settings to the staging config file; the true flag marks the
     * DB_Config as staging. The full set must be present, meaning a non-blank staging value and
     * allStagingDbParms both true.
     */
    public void configureStagingDBParms(ConfigCCParms ccParms) {

        String[] parms = null;

        DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_STAGING_CONFIG_FILE, true);

        try {
            if (ccParms.isAnyParmSpecified() && ccParms.getStagingDb() != null
                    && ccParms.getStagingDb().trim().length() > 0 && ccParms.allStagingDbParms()) {
                // The location is added as a ninth value only when it is non-blank, so DB_Config
                // receives eight or nine values in the same order as the main database form.
                if (ccParms.getStagingDbLoc() != null && ccParms.getStagingDbLoc().trim().length() > 0) {
                    parms = new String[] { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(),
                            ccParms.getStagingDbUser(), ccParms.getStagingDbPass(), ccParms.getStagingDbName(),
                            ccParms.getStagingDbInit(), ccParms.getStagingDbType(), ccParms.getStagingDbSSL(),
                            ccParms.getStagingDbLoc() };
                    dbConfig.config(parms);
                } else {
                    parms = new String[] { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(),
                            ccParms.getStagingDbUser(), ccParms.getStagingDbPass(), ccParms.getStagingDbName(),
                            ccParms.getStagingDbInit(), ccParms.getStagingDbType(), ccParms.getStagingDbSSL() };
                    dbConfig.config(parms);
                }
            } else if (ccParms.isAnyParmSpecified() && !ccParms.allStagingDbParms()) {
                logger.error("There are not enough parameters provided. Error code :"
                        + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
            } else {
                // The no-argument configuration runs only when no parameters were counted at all.
                // With parameters present but no staging value given, nothing is configured.
                if (ccParms.getNoOfParms() == 0) {
                    try {
                        dbConfig.config();
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while configuring Staging DB connection ....", ex, 0);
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
     * Creates the staging schema from the same parameter rules as configureStagingDBParms. It
     * first clears the JDBCService staging-override flag on every call, before any branch runs.
     */
    public void initializeStagingDB(ConfigCCParms ccParms) {
        JDBCService.setStagingOverriden(false);
        String[] parms = null;

        DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_STAGING_CONFIG_FILE, true);

        try {
            if (ccParms.isAnyParmSpecified() && ccParms.getStagingDb() != null
                    && ccParms.getStagingDb().trim().length() > 0 && ccParms.allStagingDbParms()) {
                if (ccParms.getStagingDbLoc() != null && ccParms.getStagingDbLoc().trim().length() > 0) {
                    // Unlike the config step, the SSL value is not passed. The location becomes
                    // the eighth value, so the array holds seven or eight entries.
                    parms = new String[] { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(),
                            ccParms.getStagingDbUser(), ccParms.getStagingDbPass(), ccParms.getStagingDbName(),
                            ccParms.getStagingDbInit(), ccParms.getStagingDbType(), ccParms.getStagingDbLoc() };

                    dbInit.dbInit(parms);
                } else {
                    parms = new String[] { ccParms.getStagingDbHost(), ccParms.getStagingDbPort(),
                            ccParms.getStagingDbUser(), ccParms.getStagingDbPass(), ccParms.getStagingDbName(),
                            ccParms.getStagingDbInit(), ccParms.getStagingDbType() };

                    dbInit.dbInit(parms);
                }
            } else if (ccParms.isAnyParmSpecified() && !ccParms.allStagingDbParms()) {
                logger.error("There are not enough parameters provided. Error code :"
                        + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
            } else {
                // As in the staging config step, the null-argument form runs only when no
                // parameters were counted at all.
                if (ccParms.getNoOfParms() == 0) {
                    try {
                        parms = new String[2];
                        parms = null;
                        dbInit.dbInit(parms);
                    } catch (Exception ex) {
                        logger.error(ex);
                        InstallUtil.halt("Error while intializing Staging DB ....", ex, 0);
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
     * Configures JMS from sixteen values when parameters and the full JMS set are given, and uses
     * the null-argument form when no parameters were given. Parameters without the full JMS set
     * fall through every branch, so nothing is configured.
     */
    public void configureJmsParms(ConfigCCParms ccParms) {

        String[] parms = null;

        // The JMS settings go to the file named JMS_MQ_Service.xml.
        JMS_Config jmsConfig = new JMS_Config("JMS_MQ_Service.xml");

        try {
            if (ccParms.isAnyParmSpecified() && ccParms.getAllJmsParms()) {
                // Order: enable flag, type, host, port, queue manager, channel, subject, topic,
                // user id, password, embedded broker flag, data directory, time to live, retries,
                // retry wait, broker name.
                parms = new String[] { ccParms.getJmsEnable(), ccParms.getJmsType(), ccParms.getJmsHost(),
                        ccParms.getJmsPort(), ccParms.getJmsQueueManager(), ccParms.getJmsChannel(),
                        ccParms.getJmsSubject(), ccParms.getJmsTopic(), ccParms.getJmsUserid(),
                        ccParms.getJmsPassword(), ccParms.getJmsEmbedBroker(), ccParms.getJmsDataDirectory(),
                        ccParms.getJmsTimeToLive(), ccParms.getJmsRetries(), ccParms.getJmsRetryWait(),
                        ccParms.getJmsBrokerName() };

                jmsConfig.configure(parms);

            } else if (!ccParms.isAnyParmSpecified()) {
                try {
                    jmsConfig.configure((String[])(String[])null);
                } catch (Exception ex1) {
                    logger.error(ex1);
                    // The stack trace goes to standard error as well as the log before halt is
                    // called.
                    ex1.printStackTrace();

                    InstallUtil.halt("Error while configuring JMS parameters ...", ex1, 0);
                }
            } else if (ccParms.getAllJmsParms()) {
                logger.error("There are not enough parameters provided. Error code :"
                        + InstallErrorCodeList.JMS_INSTALLATION_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.JMS_INSTALLATION_NOT_ENOUGH_PARMS);
            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);
        }

    }

    /**
     * Configures event repository authorization from a one-element array holding the auth value,
     * or from a null array when no parameters were given. Any Throwable exits with
     * EVENT_REPOSITORY.
     */
    public void configureEventRepository(ConfigCCParms ccParms) {
        final EventRepositoryConfigurator installer = new EventRepositoryConfigurator();

        try {
            if (ccParms.isAnyParmSpecified()) {
                if (ccParms.getEngineName() != null) {
                    installer.configureAuth(new String[] { ccParms.getEventRepositoryAuth() });
                } else {
                    System.exit(InstallErrorCodeList.EVENT_REPOSITORY);
                }
            } else {
                try {
                    installer.configureAuth((String[]) null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.p(ex.toString());
                    InstallUtil.halt("Error while configuring Event Repository ...", ex, 0);
                }

            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.EVENT_REPOSITORY);
        }
    }

    /**
     * Configures the Cognos report service from nine values when the full Cognos set is given, and
     * uses the null-argument form when no parameters were given. Parameters without the full
     * Cognos set configure nothing.
     */
    public void configureCognosParms(ConfigCCParms ccParms) {

        final CognosReportServiceInstaller cognosInstaller = new CognosReportServiceInstaller();
        String[] parms = null;

        try {
            logger.info("Configuring Cognos Parameters ...");

            if (ccParms.isAnyParmSpecified() && ccParms.isAllcognosParms()) {

                // Order: DB host, port, DB name, DB user, DB password, dispatcher port, secure
                // flag, certificate alias, auto-start.
                parms = new String[] { ccParms.getCognosDBHost(), ccParms.getCognosPort(), ccParms.getCognosDBName(),
                        ccParms.getCognosDBUser(), ccParms.getCognosDBPassword(), ccParms.getCognosDispatcherPort(),
                        ccParms.getCognosSecureFlag(), ccParms.getCognosCertAlias(), ccParms.getCognosAutoStart() };

                logger.debug("Dispatcher Port " + ccParms.getCognosDispatcherPort());

                logger.debug("DB Name " + ccParms.getCognosDBName());

                cognosInstaller.configure(parms);

            } else if (!ccParms.isAnyParmSpecified()) {
                try {
                    cognosInstaller.configure((String[])(String[]) null);
                } catch (Exception ex1) {
                    logger.error(ex1);
                    InstallUtil.p(ex1.toString());
                    System.exit(InstallErrorCodeList.COGNOS_INSTALLATION);
                }
            } else if (ccParms.isAllcognosParms()) {
                logger.error("There are not enough parameters provided. Error code :"
                        + InstallErrorCodeList.COGNOS_INSTALLATION_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.COGNOS_INSTALLATION_NOT_ENOUGH_PARMS);
            }
        } catch (Exception ex) {
            logger.error(ex);
            InstallUtil.p(ex.toString());
            System.exit(InstallErrorCodeList.COGNOS_INSTALLATION);

        }

    }

    /**
     * Configures email from six values when the full email set is given, and uses the
     * null-argument form when no parameters were given. As in the Cognos step, only Exceptions map
     * to the EMAIL_INSTALLATION exit.
     */
    public void configureEmailParms(ConfigCCParms ccParms) {

        final EMailService emailInstaller = new EMailService();
        String[] parms = null;

        try {

            logger.info("Configuring Email Parameters ...");
            if (ccParms.isAnyParmSpecified() && ccParms.isAllemailParms()) {
                // Order: host name, port, user, password, respond address, admin address. The
                // debug lines below log every value except the password.
                parms = new String[] { ccParms.getEmailHostname(), ccParms.getEmailPort(), ccParms.getEmailUser(),
                        ccParms.getEmailPassword(), ccParms.getEmailRespond(), ccParms.getCCAdminEMail() };

                logger.debug("Email hostname " + ccParms.getEmailHostname());
                logger.debug("Email port " + ccParms.getEmailPort());
                logger.debug("Email user " + ccParms.getEmailUser());
                logger.debug("Email respond " + ccParms.getEmailRespond());
                logger.debug("CC Admin E-mail address " + ccParms.getCCAdminEMail());

                emailInstaller.configure(parms);

            } else if (!ccParms.isAnyParmSpecified()) {
                try {
                    emailInstaller.configure((String[])(String[]) null);
                } catch (Exception e) {
                    logger.error(e);
                    InstallUtil.p(e.toString());
                    System.exit(InstallErrorCodeList.EMAIL_INSTALLATION);
                }
            } else if (ccParms.isAllemailParms()) {
                logger.error("There are not enough parameters provided. Error code :"
                        + InstallErrorCodeList.EMAIL_INSTALLATION_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.EMAIL_INSTALLATION_NOT_ENOUGH_PARMS);

            }
        } catch (Exception ex) {
            logger.error(ex);
            InstallUtil.p(ex.toString());
            System.exit(InstallErrorCodeList.EMAIL_INSTALLATION);

        }

    }
    
    
    
    /**
     * Creates the predefined admin user from a one-element array holding the admin password, or
     * from a null array when no parameters were given. Any Throwable exits with
     * PRE_DEFINED_ADMIN_USER_CREATION.
     */
    public void configureAdminUser(ConfigCCParms ccParms) {
        
        final DefaultUserInstaller installer = new DefaultUserInstaller();
        
        try {
            if (ccParms.isAnyParmSpecified()) {
                if (ccParms.getEngineName() != null) {
                    installer.configurePredefinedAdminUser(new String[] { ccParms.getAdminUserPassword()});
                } else {
                    System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
                }
            } else {
                try {
                    installer.configurePredefinedAdminUser( (String[]) null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.p(ex.toString());
                    InstallUtil.halt("Error while configuring Pre-defined admin user ...", ex, 0);
                }

            }
        } catch (Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
        }
    
    }
    
    /**
     * Revalidates cacerts trust store passwords in two places found relative to CONFIG_DIR. The
     * bundled JRE store is used only if its cacerts file exists, and the Cognos store only if the
     * Cognos step is marked installed. Failures are not caught here and go to the caller.
     */
    public void fixRegressedCacertsPassword() throws Exception{
        final KeyStoreTrustStoreInstaller keyTrustStore = new KeyStoreTrustStoreInstaller();
         // Both paths end with a separator so that "cacerts" can be appended. They resolve to
         // CONFIG_DIR/../jre/lib/security/ and CONFIG_DIR/../Cognos/jre/lib/security/.
         String trustStoreLocation= CONFIG_DIR_VALUE + Constants.FILE_SEP + ".." + Constants.FILE_SEP + "jre"  + Constants.FILE_SEP +"lib" + Constants.FILE_SEP +"security"+ Constants.FILE_SEP;
         String cognosTruststoreLocation= CONFIG_DIR_VALUE + Constants.FILE_SEP + ".." + Constants.FILE_SEP + "Cognos"  + Constants.FILE_SEP + "jre" + Constants.FILE_SEP +"lib" + Constants.FILE_SEP +"security" + Constants.FILE_SEP;
        File jreCacert = new File(trustStoreLocation+"cacerts");
        if(jreCacert.exists()){
            InstallUtil.p("Validating cacerts trust store password...");
            keyTrustStore.configureFixRegressedCacertsPassword(trustStoreLocation,false);
            InstallUtil.p("Cacerts trust store password validated...");
        }
        // The Cognos check relies only on the InstallationInfo flag and does not test for the
        // file; the true argument marks the Cognos store for the installer.
        if ( InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
           InstallUtil.p("Validating cacerts trust store password...");
           keyTrustStore.configureFixRegressedCacertsPassword(cognosTruststoreLocation,true);
           InstallUtil.p("Cognos Cacerts trust store password validated...");
        }
    }
    
    
}
