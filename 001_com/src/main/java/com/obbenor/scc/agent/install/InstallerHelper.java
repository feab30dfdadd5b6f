/*
 * Runs the steps of a Control Center install one call at a time, each method driving one installer
 * or configurator (engine name, timezone, root passphrase, JDBC drivers, main and staging
 * databases, HTTP and HTTPS connectors, key and trust stores, web container, JMS, event
 * repository, Cognos, e-mail, admin user). Most steps follow one pattern: when ConfigCCParms
 * carries parameters, the needed values are copied into a positional String array for the
 * installer, and when it carries none, the installer's null or no-argument path runs instead.
 * Failures end the JVM with a step-specific code from InstallErrorCodeList, or go through
 * InstallUtil.halt. Steps share state through InstallationInfo flags, AbstractConfigurator's
 * database type, JDBCService's staging flag and TenxRuntime.
 */
package com.obbenor.scc.agent.install;

import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.KeyStoreTrustStoreInstaller;
import com.obbenor.scc.agent.services.action.EMailService;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceInstaller;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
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

public class InstallerHelper {
    /**
     * One logger named "Install" is shared by every step, so all step messages land in the same
     * log category.
     */
    private static final Logger logger = Logger.Factory.getLogger("Install");
    
    public static final String LINE_SEP = Constants.LINE_SEP;
    
    
    /**
     * With parameters, the engine name must be present or the JVM exits with
     * ENGINE_NAME_INVALID_NAME. Without parameters, CCNameConfigurator runs with a null argument
     * array. Any Throwable escaping either path, including one thrown out of InstallUtil.halt,
     * reaches the outer catch and exits with ENGINE_NAME_INSTALL.
     */
    public void configureAgentName(ConfigCCParms ccParms){
        
        
        CCNameConfigurator anInstall=new CCNameConfigurator();
        try {
            if (ccParms.isAnyParmSpecified()) {
                if(ccParms.getEngineName() != null){
                    anInstall.install(new String[]{ccParms.getEngineName()});
                }else {
                    // This exit writes nothing to the log first, so only the exit code shows why
                    // the install stopped.
                    System.exit(InstallErrorCodeList.ENGINE_NAME_INVALID_NAME);
                }
            } else {

                try {
                    // The cast pins the null to the String[] parameter type, so the no-argument
                    // call resolves the same way as the explicit-name call above.
                    anInstall.install((String[])null);
                } catch (Exception ex) {
                    logger.error(ex);
                    // Only the no-parameter path goes through halt with a message; an exception
                    // from the explicit-name install skips this catch and ends in the outer
                    // System.exit instead.
                    InstallUtil.halt("Error while configuring engine name ...",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);    
        }
    }
    
    /**
     * Unlike the other steps, the whole ConfigCCParms object is handed to TimezoneConfigurator,
     * which picks out its own fields; null selects its no-parameter path.
     */
    public void configureTimeZone(ConfigCCParms ccParms){
        
        
        TimezoneConfigurator anInstall=new TimezoneConfigurator();
        try {
            if (ccParms.isAnyParmSpecified()) {
                anInstall.install(ccParms);          
            } else {

                try {
                    anInstall.install(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring engine timezone...",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.TIMEZONE_INSTALL);    
        }
        
    }
    
    /**
     * Takes no parameters and has no alternate path: RootPassInstaller.install runs once, and any
     * failure exits with ROOT_PASS_INSTALL.
     */
    public void generatePassphrase(){
        RootPassInstaller install=new RootPassInstaller();
        
        try {
            install.install();
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);    
        }
        
    }

    /**
     * The Derby check comes first and returns early, so a Derby install with a driver list still
     * copies no files. Otherwise the explicit driver list wins, then a missing list with other
     * parameters is an error, and only a run with no parameters at all uses the installer's
     * no-argument path.
     */
    public void copyJDBCDrivers(ConfigCCParms ccParms){
        JdbcDriverInstaller driverInstaller=new JdbcDriverInstaller();
        try {
            // Derby takes a shortcut: no driver files are copied, only the Derby driver config is
            // written and the step is marked done.
            if(ccParms.isAnyParmSpecified() && (JdbcConfiguration.DERBY.equals(ccParms.getDbType()))){
                logger.info("It is a Derby DB Config. So there is no need to copy JDBC Driver files ...");
                JdbcDriverConfig.createDerbyDriverConfig();
                InstallationInfo.setDone(InstallationInfo.JDBC_DRIVER_FILES_INSTALLED);
                return;
            }
            // This branch is not gated on isAnyParmSpecified, so a driver list alone is enough to
            // take the explicit path.
            if(ccParms.getDbDrivers() != null){
                String[] parms = new String[2];
                // Encoded spaces in the driver list are restored before the installer sees it, for
                // example "C:/Program%20Files/db2jcc.jar" becomes "C:/Program Files/db2jcc.jar".
                parms[0] = ccParms.getDbDrivers().replaceAll("%20", " ");
                parms[1] = ccParms.getDbType();
                driverInstaller.install(parms);
            }
            else if(ccParms.isAnyParmSpecified()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.JDBC_DRIVER_FILES_INSTALLTION_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.JDBC_DRIVER_FILES_INSTALLTION_NOT_ENOUGH_PARMS);
            }else{
                try {
                    driverInstaller.install();
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.p(ex.toString());
                    InstallUtil.halt("Error while installing JDBC Driver files ....",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.JDBC_DRIVER_FILES_INSTALLTION);
        }
        
    }
    
    /**
     * Writes the main JDBC configuration file (DB_Config with the non-staging flag false), then
     * resets any live Tenx connections and checks that the database and the install folder agree.
     * The config step is keyed on the database type alone: with a type, the other ten values are
     * passed as they are, even if null.
     */
    public void configureDBParms(ConfigCCParms ccParms){
        DB_Config dbConfig= new DB_Config(JDBCConstants.JDBC_CONFIG_FILE, false);
        try {
            if(ccParms.getDbType() != null){
                // DB_Config reads these positionally, so the index order host, port, user, pass,
                // name, init, type, SSL, location, MSSQL global, Oracle RAC or SCAN must match
                // what it expects.
                String [] parms = new String[11];
                parms[0] = ccParms.getDbHost();
                parms[1] = ccParms.getDbPort();
                parms[2] = ccParms.getDbUser();
                parms[3] = ccParms.getDbPass();
                parms[4] = ccParms.getDbName();
                parms[5] = ccParms.getDbInit();
                parms[6] = ccParms.getDbType();
                parms[7] = ccParms.getDbSSL();
                parms[8] = ccParms.getDbLoc();
                parms[9] = ccParms.getMssqlGlobal();
                parms[10] = ccParms.getOracleRacOrScan();
                dbConfig.config(parms);
            }
            else if(ccParms.isAnyParmSpecified()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
            }else{
                try {
                    dbConfig.config();
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring DB connection ....",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }        
        // The next steps connect with these parms: where the run opened connections from the previous
        // JDBCService.xml (ConfigMgr does once the database is initialized), their released pool is built
        // again from the file just written, and the Tenx connections are set up again from it.
        if (TenxRuntime.isInitialized()) {
            JDBCServiceUtil.getInstance().stopServiceImmediately();
            TenxRuntime.setConnectionManager(null);
        }
        
        // This check runs after every config path, including the no-parameter one, and uses a
        // DB_Init built on the same JDBC config file as the step above.
        try {
            // Checking if there is a possible in-consistent installation:
            // if there are no tables but data from a previous installation
            // exists (and it was not exported), the configuration is aborted.
            logger.info("Checking the state of the configuration...");
            DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
            dbInit.checkDirectory();
            boolean tablesExist = dbInit.doesAnyTablesExist();
            // An empty schema alone is fine for a first install. The state counts as inconsistent
            // only when e-mail configuration was already marked done and the configuration was not
            // marked exported, which points to leftover data from an earlier install.
            if(!tablesExist){
                boolean eMailConfigDone =
                    InstallationInfo.isDone(
                        InstallationInfo.EMAIL_CONFIGURATION_DONE);
                if(eMailConfigDone && 
                   !InstallationInfo.isTrue(
                        InstallationInfo.EXPORTED_CONFIGURATION)){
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
        } catch (Throwable e) {
            logger.warn("Exception while checking table existence", e);
        }
    }
    
    /**
     * Runs database initialization against the main JDBC config file. A non-blank init value
     * selects the explicit seven-value path, and with no parameters at all dbInit runs with null.
     * Afterwards the database type is recorded in AbstractConfigurator for later steps.
     */
    public void initializeDB(ConfigCCParms ccParms){
        DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
        try {
            // A blank init value, such as "  ", counts as missing, so with other parameters
            // present the run exits with DB_PARMS_NOT_ENOUGH_PARMS.
            if(ccParms.getDbInit() != null && ccParms.getDbInit().trim().length() > 0){
                String [] parms = new String[7];
                parms[0] = ccParms.getDbHost();
                parms[1] = ccParms.getDbPort();
                parms[2] = ccParms.getDbUser();
                parms[3] = ccParms.getDbPass();
                parms[4] = ccParms.getDbName();
                parms[5] = ccParms.getDbInit();
                parms[6] = ccParms.getDbType();
                dbInit.dbInit(parms);
            }
            else if(ccParms.isAnyParmSpecified()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
            }else{
                try {
                    int x=2;                    
                    dbInit.dbInit(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while intializing DB ....",
                                     ex,0);
                }
            }
            // Only fills the shared type when nothing set it earlier, so a type already stored by
            // a previous step is kept and the value read by dbInit does not replace it.
            if(AbstractConfigurator.getDbType() == null){
                AbstractConfigurator.setDbType(dbInit.getDbType());
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
    }
    
    /**
     * A non-blank HTTP port selects the explicit path. A blank one with other parameters present
     * exits with HTTP_INSTALL_NOT_ENOUGH_PARMS, and with no parameters HttpPortInstaller.configure
     * runs with null.
     */
    public void configureHttpConnector(ConfigCCParms ccParms){
        HttpPortInstaller httpInstaller=new HttpPortInstaller();
        try {
            if(ccParms.getHttpPort() != null && ccParms.getHttpPort().trim().length() > 0){
                String [] parms = new String[1];
                parms[0] = ccParms.getHttpPort();
                httpInstaller.configure(parms);
            }else if(ccParms.isAnyParmSpecified()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.HTTP_INSTALL_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.HTTP_INSTALL_NOT_ENOUGH_PARMS);
            } else {
                try {
                    httpInstaller.configure(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring Http Connector ...",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.HTTP_INSTALL);    
        }
    }
    
    /**
     * Three outcomes: parameters with HTTPS requested configure the given port, no parameters runs
     * the installer's null path, and parameters without HTTPS requested leave this step doing
     * nothing.
     */
    public void configureSecureHttpConnector(ConfigCCParms ccParms){
        SecureHttpInstaller https=new SecureHttpInstaller();
        try {
            if(ccParms.isAnyParmSpecified() && ccParms.isHttpsConfig()){
                String [] parms = new String[2];
                // The first value is always "Y" here because this branch is reached only when
                // HTTPS was requested; the port from the parameters may still be null.
                parms[0] = "Y";
                parms[1] = ccParms.getHttpsPort();            
                logger.info("configureSecureHttpConnector.parms[0]:" + parms[0]);
                https.configure(parms);
            }
            else if(!ccParms.isAnyParmSpecified()){
                try {
                    https.configure(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring Secure Http Connector...",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.SECURE_HTTP_INSTALL);    
        }        
    }
    
    /**
     * Parameters with the key/trust store flag pass the four store locations and passwords, no
     * parameters passes null, and parameters without the flag skip the step.
     */
    public void configureKeyTrustStore(ConfigCCParms ccParms){
        KeyStoreTrustStoreInstaller keyTrustStore=new KeyStoreTrustStoreInstaller();
        try {
            if(ccParms.isAnyParmSpecified() && ccParms.isKeyTrustStoreConfig()){
                String[] parms = new String[4];
                parms[0] = ccParms.getKeyStore();
                parms[1] = ccParms.getKeyStorePass();
                parms[2] = ccParms.getTrustStore();
                parms[3] = ccParms.getTrustStorePass();
                keyTrustStore.configure(parms);
            }else if(!ccParms.isAnyParmSpecified()) {
                keyTrustStore.configure(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logger.error(ex);
            InstallUtil.halt("Error while configuring  keystore, trust store location...",
            ex,0);
        } 
        catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);    
        }          
    }
    
    /**
     * With parameters, a non-blank web HTTP port is required, otherwise the run exits with
     * WEB_CONTAINER_CONFIG_NOT_ENOUGH_PARMS. With none, WebContainerConfigurator.configure runs
     * with null.
     */
    public void configWebContainer(ConfigCCParms ccParms){
        WebContainerConfigurator webConfigurator = new WebContainerConfigurator();
        try {
            if (ccParms.isAnyParmSpecified() && (ccParms.webContainerHttpPort() != null && ccParms.webContainerHttpPort().trim().length() > 0)) {
                // The HTTPS slot defaults to the web HTTPS port saved by an earlier install, or to
                // NOT_PROVIDED when none is saved or it is blank. For example, a saved "9443" with
                // no HTTPS flag passes "9443" through unchanged.
                String savedWebHttpsPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                String webHttpsPort = WebContainerConfigurator.NOT_PROVIDED ;
                if(savedWebHttpsPort != null && savedWebHttpsPort.trim().length() > 0){
                    webHttpsPort = savedWebHttpsPort;
                }
                String[] parms = new String[4];
                parms[0] = ccParms.webContainerHttpPort();
                parms[1] = webHttpsPort;
                parms[2] = ccParms.getJettyHostName();
                parms[3] = ccParms.getJavaWebAppServerAutoStop();
                // When web HTTPS is requested, the array is rebuilt with the HTTPS port from the
                // parameters in place of the saved or default value; the other three slots stay
                // the same.
                if(ccParms.isWebHttpsConfig()){
                    parms = new String[4];
                    parms[0] = ccParms.webContainerHttpPort();
                    parms[1] = ccParms.getWebHttpsPort();
                    parms[2] = ccParms.getJettyHostName();
                    parms[3] = ccParms.getJavaWebAppServerAutoStop();
                }
                webConfigurator.configure(parms);
            }
            else if(ccParms.isAnyParmSpecified()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.WEB_CONTAINER_CONFIG_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG_NOT_ENOUGH_PARMS);
            }else{
                try {
                    webConfigurator.configure(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring Web App Container (WAS) ...",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);    
        }
    }
    
    /**
     * Writes the staging JDBC configuration file through DB_Config with the staging flag true. The
     * third branch tests getNoOfParms() == 0 rather than isAnyParmSpecified, so with parameters
     * present, all staging values present but a blank staging database value, none of the branches
     * runs.
     */
    public void configureStagingDBParms(ConfigCCParms ccParms){
        DB_Config dbConfig= new DB_Config(JDBCConstants.JDBC_STAGING_CONFIG_FILE, true);
        try {
            // The explicit path needs parameters, a non-blank staging database value and the full
            // staging set reported by allStagingDbParms.
            if(ccParms.isAnyParmSpecified() && ccParms.getStagingDb() != null && ccParms.getStagingDb().trim().length() > 0 && ccParms.allStagingDbParms()){
                // A non-blank location adds a ninth slot after SSL; without one the eight-value
                // form is passed and DB_Config sees no location at all.
                if(ccParms.getStagingDbLoc() != null && ccParms.getStagingDbLoc().trim().length() > 0){
                    String [] parms = new String[9];
                    parms[0] = ccParms.getStagingDbHost();
                    parms[1] = ccParms.getStagingDbPort();
                    parms[2] = ccParms.getStagingDbUser();
                    parms[3] = ccParms.getStagingDbPass();
                    parms[4] = ccParms.getStagingDbName();
                    parms[5] = ccParms.getStagingDbInit();
                    parms[6] = ccParms.getStagingDbType();
                    parms[7] = ccParms.getStagingDbSSL();
                    parms[8] = ccParms.getStagingDbLoc();                    
                    dbConfig.config(parms); 
                }else{
                    String [] parms = new String[8];
                    parms[0] = ccParms.getStagingDbHost();
                    parms[1] = ccParms.getStagingDbPort();
                    parms[2] = ccParms.getStagingDbUser();
                    parms[3] = ccParms.getStagingDbPass();
                    parms[4] = ccParms.getStagingDbName();
                    parms[5] = ccParms.getStagingDbInit();
                    parms[6] = ccParms.getStagingDbType();
                    parms[7] = ccParms.getStagingDbSSL();
                    dbConfig.config(parms); 
                }
            }
            else if(ccParms.isAnyParmSpecified() && !ccParms.allStagingDbParms()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
            }
            else if(ccParms.getNoOfParms() == 0){
                try {
                    dbConfig.config();
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while configuring Staging DB connection ....",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
    }

    /**
     * Clears JDBCService's staging override before anything else, so the flag is reset even when
     * the run later exits. Then it initializes the staging database with the same branch rules as
     * configureStagingDBParms, so both steps take matching paths for the same parameters.
     */
    public void initializeStagingDB(ConfigCCParms ccParms){
        JDBCService.setStagingOverriden(false);
        DB_Init dbInit = new DB_Init(JDBCConstants.JDBC_STAGING_CONFIG_FILE, true);
        try {
            if(ccParms.isAnyParmSpecified() && ccParms.getStagingDb() != null && ccParms.getStagingDb().trim().length() > 0 && ccParms.allStagingDbParms()){
                String [] parms;
                if(ccParms.getStagingDbLoc() != null && ccParms.getStagingDbLoc().trim().length() > 0){
                    // Unlike the staging config array, there is no SSL slot here, so the location
                    // sits at index 7 and the array has eight values; with no location it has
                    // seven.
                    parms = new String[8];
                    parms[0] = ccParms.getStagingDbHost();
                    parms[1] = ccParms.getStagingDbPort();
                    parms[2] = ccParms.getStagingDbUser();
                    parms[3] = ccParms.getStagingDbPass();
                    parms[4] = ccParms.getStagingDbName();
                    parms[5] = ccParms.getStagingDbInit();
                    parms[6] = ccParms.getStagingDbType();
                    parms[7] = ccParms.getStagingDbLoc();
                    dbInit.dbInit(parms);
                }else{
                    parms = new String[7];
                    parms[0] = ccParms.getStagingDbHost();
                    parms[1] = ccParms.getStagingDbPort();
                    parms[2] = ccParms.getStagingDbUser();
                    parms[3] = ccParms.getStagingDbPass();
                    parms[4] = ccParms.getStagingDbName();
                    parms[5] = ccParms.getStagingDbInit();
                    parms[6] = ccParms.getStagingDbType();
                    dbInit.dbInit(parms);
                }
            }
             else if(ccParms.isAnyParmSpecified() && !ccParms.allStagingDbParms()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.DB_PARMS_NOT_ENOUGH_PARMS);
             }
            else if(ccParms.getNoOfParms() == 0){
                try {
                    dbInit.dbInit(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.halt("Error while intializing Staging DB ....",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
    }
    
    /**
     * Writes the JMS settings into "JMS_MQ_Service.xml". The full sixteen-value set is passed only
     * when parameters are given and getAllJmsParms reports all of them, and no parameters runs
     * JMS_Config.configure with null.
     */
    public void configureJmsParms(ConfigCCParms ccParms){
        JMS_Config jmsConfig = new JMS_Config("JMS_MQ_Service.xml");
        try {
            // The array order, from enable flag and type through host, queue manager, retries and
            // broker name, is positional and must match what JMS_Config.configure reads.
            if (ccParms.isAnyParmSpecified() && ccParms.getAllJmsParms()) {
                String[] parms = new String[16];
                parms[0] = ccParms.getJmsEnable();
                parms[1] = ccParms.getJmsType();
                parms[2] = ccParms.getJmsHost();
                parms[3] = ccParms.getJmsPort();
                parms[4] = ccParms.getJmsQueueManager();
                parms[5] = ccParms.getJmsChannel();
                parms[6] = ccParms.getJmsSubject();
                parms[7] = ccParms.getJmsTopic();
                parms[8] = ccParms.getJmsUserid();
                parms[9] = ccParms.getJmsPassword();
                parms[10] = ccParms.getJmsEmbedBroker();
                parms[11] = ccParms.getJmsDataDirectory();
                parms[12] = ccParms.getJmsTimeToLive();
                parms[13] = ccParms.getJmsRetries();
                parms[14] = ccParms.getJmsRetryWait();
                parms[15] = ccParms.getJmsBrokerName();
                jmsConfig.configure(parms);
            } 
            else if(!ccParms.isAnyParmSpecified()){
                try {
                    jmsConfig.configure(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    ex.printStackTrace();
                    InstallUtil.halt("Error while configuring JMS parameters ...",
                        ex,0);
                }
            }
            else if (ccParms.getAllJmsParms()) {
                logger.error("There are not enough parameters provided. Error code :"
                             + InstallErrorCodeList.JMS_INSTALLATION_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.JMS_INSTALLATION_NOT_ENOUGH_PARMS);
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());    
            System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);    
        }
    }

    /**
     * With parameters, the event repository auth value is required, and without it the run exits
     * with EVENT_REPOSITORY. This is the same code used for any other failure in this step. With
     * no parameters, configureAuth runs with null.
     */
    public void configureEventRepository(ConfigCCParms ccParms){
        EventRepositoryConfigurator installer=new EventRepositoryConfigurator();
        try {
            if (ccParms.isAnyParmSpecified()) {
                if(ccParms.getEventRepositoryAuth() != null){
                    installer.configureAuth(new String[]{ccParms.getEventRepositoryAuth()});
                }else {
                    System.exit(InstallErrorCodeList.EVENT_REPOSITORY);
                }
            } else {                

                try {
                    installer.configureAuth(null);
                } catch (Exception ex) {
                    logger.error(ex);
                    InstallUtil.p(ex.toString());
                    InstallUtil.halt("Error while configuring Event Repository ...",
                        ex,0);
                }
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.EVENT_REPOSITORY);    
        }
    }
    
    /**
     * Passes nine Cognos values when parameters are given and isAllcognosParms holds, or null when
     * none are given. A failure on the null path exits straight away with COGNOS_INSTALLATION
     * instead of going through halt.
     */
    public void configureCognosParms(ConfigCCParms ccParms){
        CognosReportServiceInstaller cognosInstaller = new CognosReportServiceInstaller();
        try{
            logger.info("Configuring Cognos Parameters ...");
            if(ccParms.isAnyParmSpecified() && ccParms.isAllcognosParms()){
                String [] parms = new String[9];
                parms[0] = ccParms.getCognosDBHost();
                parms[1] = ccParms.getCognosPort();
                parms[2] = ccParms.getCognosDBName();
                parms[3] = ccParms.getCognosDBUser();
                parms[4] = ccParms.getCognosDBPassword();
                parms[5] = ccParms.getCognosDispatcherPort();
                parms[6] = ccParms.getCognosDBSSL();
                parms[7] = ccParms.getCognosCertAlias();
                parms[8] = ccParms.getCognosAutoStart();
                // Only the dispatcher port and database name are logged; the password at index 4
                // is not written to the debug output.
                logger.debug("Dispatcher Port " + ccParms.getCognosDispatcherPort());
                logger.debug("DB Name " + ccParms.getCognosDBName());
                cognosInstaller.configure(parms);
            }
            else if(!ccParms.isAnyParmSpecified()){
                try {
                    cognosInstaller.configure(null);
                } catch (Exception e) {
                    logger.error(e);
                    InstallUtil.p(e.toString());
                    System.exit(InstallErrorCodeList.COGNOS_INSTALLATION);    
                }
            }
            else if(ccParms.isAllcognosParms()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.COGNOS_INSTALLATION_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.COGNOS_INSTALLATION_NOT_ENOUGH_PARMS);
            }
        }catch (Exception ex) {
            logger.error(ex);
            InstallUtil.p(ex.toString());
            System.exit(InstallErrorCodeList.COGNOS_INSTALLATION);
        } 
    }
    
    /**
     * Passes six e-mail values when parameters are given and isAllemailParms holds, or null when
     * none are given. As with Cognos, a failure on the null path exits directly with
     * EMAIL_INSTALLATION, and only Exceptions are caught.
     */
    public void configureEmailParms(ConfigCCParms ccParms){
        EMailService emailInstaller = new EMailService();
        try{
            logger.info("Configuring Email Parameters ...");
            if(ccParms.isAnyParmSpecified() && ccParms.isAllemailParms()){
                String [] parms = new String[6];
                parms[0] = ccParms.getEmailHostname();
                parms[1] = ccParms.getEmailPort();
                parms[2] = ccParms.getEmailUser();
                parms[3] = ccParms.getEmailPassword();
                parms[4] = ccParms.getEmailRespond();
                parms[5] = ccParms.getCCAdminEMail();
                logger.debug("Email hostname " + ccParms.getEmailHostname());
                logger.debug("Email port " + ccParms.getEmailPort());
                logger.debug("Email user " + ccParms.getEmailUser());
                logger.debug("Email respond "  + ccParms.getEmailRespond());
                // The e-mail password at index 3 is left out of these debug lines, while the host,
                // port, user and addresses are logged.
                logger.debug("CC Admin E-mail address "  + ccParms.getCCAdminEMail());
                emailInstaller.configure(parms);
            }
            else if(!ccParms.isAnyParmSpecified()){
                try {
                    emailInstaller.configure(null);
                } catch (Exception e) {
                    logger.error(e);
                    InstallUtil.p(e.toString());
                    System.exit(InstallErrorCodeList.EMAIL_INSTALLATION);    
                }
            }
            else if(ccParms.isAllemailParms()){
                logger.error("There are not enough parameters provided. Error code :" + InstallErrorCodeList.EMAIL_INSTALLATION_NOT_ENOUGH_PARMS);
                System.exit(InstallErrorCodeList.EMAIL_INSTALLATION_NOT_ENOUGH_PARMS);
            }
        }catch (Exception ex) {
            logger.error(ex);
            InstallUtil.p(ex.toString());
            System.exit(InstallErrorCodeList.EMAIL_INSTALLATION);
        } 
    }
    
    /**
     * The parameters are not read: the predefined admin user is always configured through the
     * installer's null path, whether or not values were given. A failure goes through halt, and
     * any Throwable escaping exits with PRE_DEFINED_ADMIN_USER_CREATION.
     */
    public void configureAdminUser(ConfigCCParms ccParms){
        DefaultUserInstaller installer = new DefaultUserInstaller();
        try {
            try {
                installer.configurePredefinedAdminUser(null);
            } catch (Exception ex) {
                logger.error(ex);
                InstallUtil.p(ex.toString());
                InstallUtil.halt("Error while configuring Pre-defined admin user ...",
                    ex,0);
            }
        } catch(Throwable t) {
            logger.error(t);
            InstallUtil.p(t.toString());
            System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);    
        }        
    }
}
