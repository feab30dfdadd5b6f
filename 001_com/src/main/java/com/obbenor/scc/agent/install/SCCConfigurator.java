/*
 * Runs the installer's configuration pass. The command-line arguments are parsed into
 * ConfigCCParms, and the pre-JDBC configuration files are generated. The first argument then
 * either picks one targeted section (-jms, -dbInit, -email, -cognos, -epname, -epname+, -wlp),
 * which runs and returns, or the full sequence runs. The full sequence is the pre-database steps,
 * then post-database stage one, then stage two. State passes between steps through
 * InstallationInfo properties, the Tenx runtime's connection manager and the static
 * tenxConnectionManager field. Most step helpers log a failure and end the JVM with a
 * step-specific System.exit code. Other errors reach install, which rethrows them as a
 * RuntimeException.
 */
package com.obbenor.scc.agent.install;

import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.action.EMailService;
import com.obbenor.scc.agent.services.adapter.RoleTableAdapter;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jetty.WebContainerConfigurator;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordRemover;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.RoleMgr;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Configure SCC
 */


public class SCCConfigurator extends AbstractConfigurator {

    private final static Logger logger = Logger.Factory.getLogger("SCCConfig");

    // set up the Tenx connection manager
    private static SCCConnectionManager tenxConnectionManager = null;

    /**
     * Entry point for a configuration run. Each targeted branch returns from inside the try block,
     * so only the full sequence reaches the closing "configuration is complete" message. A helper
     * that calls System.exit ends the process before install's catch block can see the failure.
     */
    @Override
    public void install(String newArgs[]) {

        // Any Throwable that escapes a step is logged, printed and rethrown wrapped in a
        // RuntimeException, so the caller sees the run fail instead of a partial success.
        try {
            logger.info("");
            logger.info("");
            logger.info("=====================================================================");
            logger.info("================= Begin Configuration process =======================");
            logger.info("=====================================================================");
            logParms(newArgs);
            logger.info("");


            // Parsing the config parms passed in
            ConfigCCParms ccParms = new ConfigCCParms(newArgs);

            // The user-key check on the shared ConfigMgr singleton runs before any configuration
            // file is generated or any argument is acted on.
            ConfigMgr configMgr = ConfigMgr.getInstance();
            configMgr.checkVerifyUserKey();

            // Generate the non-JDBC configuration files
            ServicesConfigGenerator.preJdbcGenerateConfigFiles();

            String versionInfo = "Version " + Version.getFullVersion();
            logger.info(versionInfo);

            logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
            logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));

            logger.info("Updating the Java Runtime properties...");
            // Java runtime settings are updated before the argument branching, so every targeted
            // branch and the full run get them.
            updateJavaSettings();
            // A null or empty argument array skips all targeted branches and goes to the full run,
            // as does a first argument that matches no flag. Matching ignores case, so "-JMS"
            // behaves like "-jms".
            if (newArgs != null && newArgs.length != 0) {
               // For -jms, the pre-database steps run only while DB_INIT_DONE is not yet recorded.
               // A second -jms run after database initialization therefore goes straight to the
               // JMS configuration.
               if (newArgs[0].equalsIgnoreCase("-jms")) {
                   if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
                      doPreDBConfigSteps(ccParms);
                   }
                   configureJMS(ccParms);
                   return;
               }else if (newArgs[0].equalsIgnoreCase("-dbInit")) {
                   configureDatabaseInit(ccParms);
                   return;
               }
               else if (newArgs[0].equalsIgnoreCase("-email")) {
                  // -email runs the SMTP step and stops unless EMailService.emailConfigured is
                  // true afterwards. If it is true, control falls into the next condition, which
                  // continues with the Cognos setup.
                  if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
                     doPreDBConfigSteps(ccParms);
                  }
                  configureSMTPSettings(ccParms);
                  if (!EMailService.emailConfigured) {
                     return;
                  }
               }
               // Reached for -cognos, or for -email once email is configured. For example,
               // "-email" with a working SMTP setup leads to a 100-connection Tenx pool, a
               // registered ServerManager, and then the Cognos configuration.
               if (newArgs[0].equalsIgnoreCase("-cognos") || (newArgs[0].equalsIgnoreCase("-email") && EMailService.emailConfigured)) {
                  if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
                     doPreDBConfigSteps(ccParms);
                  }
                  // This pool allows 100 connections, against 20 in setupTenxConnections. The new
                  // manager only becomes the runtime's manager if TenxRuntime was not already
                  // initialized.
                  setupTenxConnectionManager(100);
                  // The ServerManager is built as an EVENT_PROCESSOR node named from CCENTER_NAME.
                  // It is installed as the global Server manager before configureCognos runs.
                  ServerManager serverManager = new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR,
                        InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME),
                        30000,
                        false
                        );
                  Server.setManager(serverManager);
                  configureCognos(ccParms);
                  return;

              }

               // -epname runs stage one only. -epname+ runs stage one and then stage two, so it
               // covers everything after the database steps.
               if(newArgs[0].equalsIgnoreCase("-epname") || newArgs[0].equalsIgnoreCase("-epname+")) {
                  if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
                     doPreDBConfigSteps(ccParms);
                  }
                  doPostDBConfigStageOneConfigSteps(ccParms);
                  if(newArgs[0].equalsIgnoreCase("-epname+")) doPostDBConfigStageTwoConfigSteps(ccParms);
                  return;
              }
               // -wlp reconfigures only the web container. That step also clears
               // MOVED_CONFIGURATION.
               if (newArgs[0].equalsIgnoreCase("-wlp")) {
                  if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
                      doPreDBConfigSteps(ccParms);
                  }
                  configureWebContainer(ccParms);
                  return;
               }
            }


            // An exported configuration forces the configuration steps to happen
            if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
                // FORCE_CONFIG_STEPS is rewritten on every full run to mirror
                // EXPORTED_CONFIGURATION, so a stale "true" from an earlier run does not carry
                // over.
                InstallationInfo.setProperty(InstallationInfo.FORCE_CONFIG_STEPS, "true");
            } else {
                InstallationInfo.setProperty(InstallationInfo.FORCE_CONFIG_STEPS, "false");
            }

            // ccParms is always built above, so this test really depends on isAnyParmSpecified. If
            // any command-line parameter was given, the chosen install set comes only from the
            // command line, and only when one was supplied.
            if (ccParms != null && ccParms.isAnyParmSpecified()) {
                //commandline parm has been provided so we don't need installvariables.properties
                if (ccParms.getChosenInstallSet() != null) {
                   InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET, ccParms.getChosenInstallSet());
                }
            } else {
               //get install type from installvariables.properties
               logger.info("Updating InstallationInfo.properties with chosen install set...");

               // The installer's variables file is looked up in UninstallerData, beside the parent
               // of the configuration root directory.
               String iaPropesFile = ConfigMgr.getInstance().getConfigDirRoot() + "/../UninstallerData/installvariables.properties";
               File installAnywherePropertiesFile = new File(iaPropesFile);
               if(installAnywherePropertiesFile!=null && installAnywherePropertiesFile.exists()) {
                   try{
                       logger.info("Found  " +iaPropesFile + " ...");
                       Properties installAnywhereProperties = new Properties();
                       // Any failure opening, reading or parsing the file is only logged as a
                       // warning. The run then continues with whatever CHOSEN_INSTALL_SET was
                       // already stored.
                       InputStream in = new FileInputStream(installAnywherePropertiesFile);
                       installAnywhereProperties.load(in);
                       in.close();
      
                       String chosenInstallSet = installAnywhereProperties.getProperty(InstallationInfo.CHOSEN_INSTALL_SET);
                       // The stored install set is overwritten only when the file defines the key.
                       // A file without it leaves the existing value unchanged.
                       if(chosenInstallSet != null) {
                         InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET, chosenInstallSet);
                       }
                   } catch (Throwable e) {
                      logger.warn("Error while trying to update InstallationInfo.properties with chosen install set ...", e);
                   }
               }
               else {
                   logger.info("Cannot locate "  +iaPropesFile + " ...");
               }
            }
            // The full sequence runs in a fixed order. Database parameters, initialization and
            // default users must exist before stage one installs the connection pool and writes
            // roles and users. Stage one's configuration files are generated before stage two's.
            doPreDBConfigSteps(ccParms);
            doPostDBConfigStageOneConfigSteps(ccParms);
            doPostDBConfigStageTwoConfigSteps(ccParms);

            // check to see if all parms were found, if so set EXPORTED_CONFIGURATION to false
            if (ccParms.allDbParms()) {
               // Once every database parameter came from the command line, EXPORTED_CONFIGURATION
               // is cleared. The next full run then sets FORCE_CONFIG_STEPS to false.
               InstallationInfo.setProperty(InstallationInfo.EXPORTED_CONFIGURATION, "false");
               String msg = "EXPORTED_CONFIGURATION is set to false";
               System.out.println(msg);
               logger.info(msg);
            }

            //reset moved_configuration to false
            setMovedConfigurationFalse();

            logger.info("");
            logger.info("");
            logger.info("---------------------------------------------------------------------");
            logger.info("               ***  End of configuration process  *** ");
            logger.info("---------------------------------------------------------------------");
            logger.info("");
        } catch (Throwable ex) {
            logger.error("Error while configuring IBM Control Center ..." + ex.toString());
            ex.printStackTrace();
            // The original exception is kept as the cause, so the caller still has the full stack.
            throw new RuntimeException(ex);
        }
        // Reached only by the full sequence, because every targeted branch returns earlier.
        InstallUtil.BL();
        InstallUtil.p("The IBM Control Center event processor (engine) configuration is complete.");
        InstallUtil.BL();
    }
    /**
     * Stage two regenerates the stage-two configuration files first, then configures time zone,
     * HTTP and HTTPS connectors, web container, event repository and SMTP. Cognos is configured
     * only when COGNOS_INSTALLED is true, and JMS always comes last.
     */
    private void doPostDBConfigStageTwoConfigSteps(ConfigCCParms ccParms) {
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(false);
        configureTimeZone(ccParms);
        configureHttpConnector(ccParms);
        configureSecureHttpConnector(ccParms);
        configureWebContainer(ccParms);
        configureEventRepository(ccParms);
        configureSMTPSettings(ccParms);
        if(InstallationInfo.isTrue(InstallationInfo.COGNOS_INSTALLED)) {
            configureCognos(ccParms);
        }
        configureJMS(ccParms);
    }
    /**
     * The connection pool is installed first, so the engine-name and default-user steps that
     * follow run with a Tenx connection manager in place. The stage-one configuration files are
     * generated afterwards.
     */
    private void doPostDBConfigStageOneConfigSteps(ConfigCCParms ccParms) {
        setupTenxConnections();
        configureEngineName(ccParms);
        addDefaultUserToDB();
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(false);
    }

    /**
     * Builds a 20-connection pool but installs it only if TenxRuntime is not yet initialized. A
     * manager set earlier, for example by setupTenxConnectionManager or by a previous call, stays
     * in place. A SQLException is only logged, and the calling stage continues.
     */
    private void setupTenxConnections() {
        int maxConnections = 20;
        try {
            // Pool main connections.
            if (!TenxRuntime.isInitialized()) {
               TenxRuntime.setConnectionManager(new SCCConnectionManager(maxConnections));
            }
        } catch (SQLException e) {
            logger.warn(e);
        }
    }
    /**
     * Steps run in order. JDBC drivers are copied before the database parameters are asked for.
     * The root passphrase comes before the user-key check and the default users. Database
     * initialization precedes the staging database steps, and staging parameters come before
     * staging initialization.
     */
    private void doPreDBConfigSteps(ConfigCCParms ccParms) {
        // User interaction collection steps
        configureKeyStoreAndTrustStore(ccParms);
        configureJDBCDrivers(ccParms);
        configureDatabaseParms(ccParms);
        configureRootPass();
        checkUserKeyConsistencey();
        configureDefaultUser();
        configureDatabaseInit(ccParms);
        configureStagingDBParms(ccParms);
        configureStagingDBInit(ccParms);
    }

    /**
     * Looks up X_PROPERTY in the configured database, using a connection from the pool set up just
     * before. The user-key consistency check runs only when that table exists, so it is skipped on
     * a database that has not been initialized. A connection or lookup failure becomes a
     * RuntimeException, which install wraps again.
     */
    private void checkUserKeyConsistencey() {
        setupTenxConnections();
        boolean tableExists=false;
        try {
               Connection conn = JDBCService.getInstance().getConnection();
               String tableName = "X_PROPERTY";
               String dbName=InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
               tableExists = DB_Config.doesTableExistInDB(conn, tableName, dbName);
        } catch (Throwable e) {
               logger.warn(e);
               throw new RuntimeException(e);
        }
        if(tableExists){
        UserKeyConfigurator uki = new UserKeyConfigurator();
        uki.checkUserKeyConsistency();
        }
    }
    /**
     * Also clears MOVED_CONFIGURATION, so a -wlp run on its own resets that flag. A failure ends
     * the JVM with WEB_CONTAINER_CONFIG.
     */
    private void configureWebContainer(ConfigCCParms ccParms) {
        // Web container configuration
        try {
            InstallUtil.displayTitle(InstallerConstants.WEB_CONTAINER_CONFIG_TITLE
                    + LINE_SEP + InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);

            installHelper.configWebContainer(ccParms);

            //reset moved_configuration to false
            setMovedConfigurationFalse();

          } catch (Throwable t) {
              logger.error("Error while configuring " + WebContainerConfigurator.WEB_CONTAINER +
                           " ...." + t.toString());
              logger.error(t);
              System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);
          }
      }

    /**
     * A failure during HTTPS connector configuration ends the JVM with SECURE_HTTP_INSTALL.
     */
    private void configureSecureHttpConnector(ConfigCCParms ccParms) {
        // Secure HTTP connector install
        try {
            InstallUtil.displayTitle(InstallerConstants.SECURE_HTTP_INSTALL_TITLE
                    + LINE_SEP + InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);

            installHelper.configureSecureHttpConnector(ccParms);

        } catch (Throwable t) {
            logger.error("Error while configuring secure HTTP Connector ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.SECURE_HTTP_INSTALL);
        }
    }

    /**
     * Has no try/catch of its own. A failure here propagates to install's catch and becomes a
     * RuntimeException, rather than a System.exit code.
     */
    private void configureEventRepository(ConfigCCParms ccParms) {
        InstallUtil.displayTitle(InstallerConstants.EVENT_REPOSITORY_CONFIG_TITLE);
        installHelper.configureEventRepository(ccParms);
    }

    /**
     * A failure during HTTP connector configuration ends the JVM with HTTP_INSTALL.
     */
    private void configureHttpConnector(ConfigCCParms ccParms) {
        // HTTP connector install
        try {
            InstallUtil.displayTitle(InstallerConstants.HTTP_CONFIG_TITLE);

            installHelper.configureHttpConnector(ccParms);

        } catch (Throwable t) {
            logger.error("Error while configuring HTTP connector ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.HTTP_INSTALL);
        }
    }

    /**
     * Staging initialization is skipped when the staging database is hidden or when JDBCService
     * reports a staging override. A failure exits with the same DB_INIT code as the main database
     * initialization.
     */
    private void configureStagingDBInit(ConfigCCParms ccParms) {
        try {
            if (!JDBCService.isHiddenStaging() && !JDBCService.checkStagingOverride()) {
                InstallUtil.displayTitle(InstallerConstants.STAGING_DB_INIT_TITLE);
                installHelper.initializeStagingDB(ccParms);
            }
        } catch (Throwable t) {
            logger.error("Error while initializing database ...." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.DB_INIT);
        }
    }

    /**
     * Only a hidden staging database skips this step. A staging override does not, so staging
     * parameters can still be collected when staging initialization is skipped.
     */
    private void configureStagingDBParms(ConfigCCParms ccParms) {
        try {
            if (!JDBCService.isHiddenStaging()) {
                InstallUtil.displayTitle(InstallerConstants.STAGING_DB_PARM_CONFIG_TITLE);
                installHelper.configureStagingDBParms(ccParms);
            }
        } catch (Throwable t) {
            logger.error("Error while configuring DB Parms ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }

    }


    /**
     * Used by the full sequence and on its own by -dbInit. A failure ends the JVM with DB_INIT.
     */
    private void configureDatabaseInit(ConfigCCParms ccParms) {
        try {
            InstallUtil.displayTitle(InstallerConstants.DB_INIT_TITLE);
            installHelper.initializeDB(ccParms);
        } catch (Throwable t) {
            logger.error("Error while initializing database ...." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.DB_INIT);
        }
    }

    /**
     * The title shown to the user has the system requirements link appended on a separate line.
     */
    private void configureDatabaseParms(ConfigCCParms ccParms) {
        try {
            String title = InstallerConstants.DB_PARM_CONFIG_TITLE + Constants.LINE_SEP;
            title += Installer.SYSTEM_REQ_URL;

            InstallUtil.displayTitle(title);

            installHelper.configureDBParms(ccParms);
        } catch (Throwable t) {
            logger.error("Error while configuring DB Parms ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }

    }

    /**
     * A driver copy failure exits with DB_PARMS_CONFIG, the same code as the database-parameter
     * step.
     */
    private void configureJDBCDrivers(ConfigCCParms ccParms) {
        try {
            String title = InstallerConstants.COPY_JDBC_DRIVER_TITLE + Constants.LINE_SEP;
            title += Installer.SYSTEM_REQ_URL;

            InstallUtil.displayTitle(title);

            installHelper.copyJDBCDrivers(ccParms);
        } catch (Throwable t) {
            logger.error("Error while copying JDBC Drivers ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }

    }

    /**
     * Runs first in the pre-database steps. A failure ends the JVM with
     * KEY_STORE_TRUST_STORE_INSTALL.
     */
    private void configureKeyStoreAndTrustStore(ConfigCCParms ccParms) {
        try {
            InstallUtil.displayTitle(InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE
                    + LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE
                    + LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE_1);

            installHelper.configureKeyTrustStore(ccParms);
         } catch (Throwable t) {
             logger.error("Error while configuring Keystore information ...." + t.toString());
             logger.error(t);
             System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);
         }
    }

    /**
     * The admin user is created before the JMS user, each with its own exit code. If admin
     * creation fails, the process exits before the JMS user is attempted.
     */
    private void configureDefaultUser() {
        // Default admin user
       try {
            InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_ADMIN_USER_CREATION_TITLE);
            createPredefinedAdminUser();
        } catch (Throwable t) {
          logger.error(t);
          System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
       }

      // Default JMS user
       try {
            InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
            createPredefinedJmsUser();
        } catch (Throwable t) {
            logger.error(t);
            System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
       }


    }
    /**
     * Reads superuser.xml from the roles directory under the configuration root. If no role named
     * "superuser" exists in the database, it creates one from that definition. The admin user is
     * added only when the role can be found afterwards. A missing directory or an empty file does
     * nothing, and any failure is only logged as a warning.
     */
    private void addDefaultUserToDB() {
       String DEFAULT_ROLE_NAME="superuser";
       try{
          File rootFile = new File(ConfigMgr.getInstance().getConfigDirRoot() + File.separator +  RoleMgr.ROLES_DIR);
             if (rootFile.isDirectory()) {
                 String roleDef ;
                 roleDef = FileUtil.readFile(rootFile + ConfigMgr.FILE_SEP + "superuser.xml");

                 if (roleDef != null && roleDef.trim().length() > 0) {
                    Role superUser = new Role(roleDef);
                    RoleTableAdapter rta = RoleTableAdapter.getInstance(null);
                    com.ibm.cc.model.Role existingRole = rta.findByName(DEFAULT_ROLE_NAME);
                    if (existingRole == null) {

                            rta.create(superUser);
                            // The role is looked up again after create, so existingRole stays null
                            // if the insert did not produce a findable "superuser" row. In that
                            // case the admin user is not added.
                            existingRole = rta.findByName(DEFAULT_ROLE_NAME);

                    }
                    if(existingRole!=null) {
                     logger.info("Adding default user to database if it does not exist there already...");
                     DefaultUserInstaller defaultUser = new DefaultUserInstaller();
                     defaultUser.addAdminUserToDB();
                     logger.info("Adding default user to database if it does not exist there already...Done");
                    }
                 }
             }

       }
       catch(Throwable e){
          logger.warn("Error while adding default user to database", e);
       }


      }

    /**
     * Do we need to handle this somehow? when the database is re-initialized and we have to go to digest files
     * installed = true and files not existing
     */
    private void configureRootPass() {
       // Recovery path: the root passphrase is marked installed, yet none of the three key,
       // encrypted-password or password-digest files exist.
       if (InstallationInfo.isDone(InstallationInfo.ROOT_PASS_INSTALLED) &&
           !RootPassMgr.isExistsUserKeyDigest() && !RootPassMgr.isExistsUserPassEncrypted() && !RootPassMgr.isExistsUserPassDigest()) {
           boolean override = false;
           InstallUtil.BL();
           InstallUtil.p("ROOT_PASS_INSTALLED=true, but files are missing: SCCRootPass.digest, SCCRootPass.enc, SCCUserKey.digest");
           InstallUtil.p("You cannot continue, unless you generate a new root pass phrase and default admin user.");
           InstallUtil.p("The default admin user will allow you to logon to the system using admin/admin.");
           InstallUtil.p("After generating the new root pass phrase, you will need to re-enter each of the other Control Center user's passwords in this system.");
           InstallUtil.BL();
           logger.info("ROOT_PASS_INSTALLED=true, but files are missing: SCCRootPass.digest, SCCRootPass.enc, SCCUserKey.digest");
           logger.info("You cannot continue, unless you generate a new root pass phrase and default admin user.");
           logger.info("The default admin user will allow you to logon to the system using admin/admin.");
           logger.info("After generating the new root pass phrase, you will need to re-enter each of the other Control Center user's passwords in this system.");
           String ans = "N";
           String userInput = "N";
           // The prompt repeats only while the confirmation answer is "N". For example, "X"
           // re-prompts, and "Y" then "N" re-prompts. "N" then "Y" ends the loop without a reset,
           // and "Y" then "Y" ends it with a reset. "Y" then "maybe" also ends the loop without a
           // reset.
           while (ans.toUpperCase().equals("N")) {
              logger.info("Do you want to generate a new root pass phrase and default admin user (Y/N)?");
              InstallUtil.prompt("Do you want to generate a new root pass phrase and default admin user (Y/N)?");
              userInput = InstallUtil.readString();
              if (userInput.compareToIgnoreCase("Y") == 0 || userInput.compareToIgnoreCase("N") == 0 ) {
                 InstallUtil.BL();
                 InstallUtil.prompt("Are you sure(Y/N)?");
                 ans = InstallUtil.readString();
              }
           }
           // Only a "Y" answer confirmed with "Y" clears the installed flags and sets the
           // OVERRIDE_ROOT_PASS system property. It also deletes every password encrypted with the
           // old passphrase, so the later steps regenerate the passphrase and users.
           if (userInput.equalsIgnoreCase("Y") && ans.equalsIgnoreCase("Y")) {
               //in this case OVERRIDE_ROOT_PASS = true
               logger.info("Setting ROOT_PASS_INSTALLED=false");
               logger.info("Setting USER_KEY_INSTALLED=false");
               logger.info("Setting OVERRIDE_ROOT_PASS=false");
               logger.info("Setting DEFAULT_USER_PASS_ENCRYPTED=false");
               InstallationInfo.setProperty(InstallationInfo.ROOT_PASS_INSTALLED, "false");
               InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");
               System.setProperty("OVERRIDE_ROOT_PASS", "true");
               InstallationInfo.setProperty(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED, "false");
               logger.info("Removing all passwords that were encrytped with previous root pass phrase");
               System.out.println("Removing all passwords that were encrytped with previous root pass phrase"); 
               PasswordRemover.removeAllPasswords();
           }
       }
    	
     // Passphrase generation runs on every call, whether or not the recovery prompt above was
     // shown.
     try {
         InstallUtil.displayTitle(InstallerConstants.ROOT_PASS_INSTALL_TITLE);
         installHelper.generatePassphrase();

     } catch (Throwable t) {
         logger.error("Error while generating root passpharase ...." + t.toString());
         logger.error(t);
         System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
     }
    }

    /**
     * A failure exits with ENGINE_NAME_INSTALL, the same code configureEngineName uses.
     */
    private void configureTimeZone(ConfigCCParms ccParms) {
         try{
           InstallUtil.displayTitle(InstallerConstants.TIME_ZONE_INSTALL_TITLE);

           installHelper.configureTimeZone(ccParms);
         }
         catch(Throwable t){
            logger.error(t);
            System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
         }
     }
    /**
     * Runs in stage one, after the connection pool is set up. A failure ends the JVM with
     * ENGINE_NAME_INSTALL.
     */
    private void configureEngineName(ConfigCCParms ccParms) {
         try{
            InstallUtil.displayTitle(InstallerConstants.ENGINE_NAME_INSTALL_TITLE);

            installHelper.configureAgentName(ccParms);
         }
         catch(Throwable t){
            logger.error(t);
            System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
         }
     }
    /**
     * Called from the -cognos and -email branches after a ServerManager is registered, or from
     * stage two when COGNOS_INSTALLED is true.
     */
    private void configureCognos(ConfigCCParms ccParms) {
         try{
            InstallUtil.displayTitle(InstallerConstants.COGNOS_INSTALL_TITLE);

            installHelper.configureCognosParms(ccParms);
         }
         catch(Throwable t){
            logger.error("Error while configuring Cognos ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.COGNOS_INSTALLATION);
         }
     }
    /**
     * After this call, install reads EMailService.emailConfigured to decide whether an -email run
     * goes on to the Cognos setup or stops.
     */
    private void configureSMTPSettings(ConfigCCParms ccParms) {

         try{
            InstallUtil.displayTitle(InstallerConstants.EMAIL_INSTALL_TITLE);

            installHelper.configureEmailParms(ccParms);
         }
         catch(Throwable t){
            logger.error("Error while configuring email ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.EMAIL_INSTALLATION);
         }
     }
    /**
     * Does nothing when running as the admin center. Otherwise it makes sure the default JMS user
     * exists first, if DEFAULT_JMS_USER_PASS_ENCRYPTED is not recorded. A failure creating that
     * user exits with its own code, while a JMS configuration failure exits with JMS_INSTALLATION.
     */
    private void configureJMS(ConfigCCParms ccParms) {
         // JMS installation
        if (SCCAgentContext.isAdminCenter()) {
            return;
        }
         try{
            // install default jms user first, has to be done if not already
            if (!InstallationInfo.isDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED)) {
              try {
                    InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
                    createPredefinedJmsUser();
                } catch (Throwable t) {
                 logger.error(t);
                 System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
               }
            }

            InstallUtil.displayTitle(InstallerConstants.JMS_INSTALL_TITLE);

            installHelper.configureJmsParms(ccParms);
         }
         catch(Throwable t){
            logger.error("Error while configuring JMS ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.JMS_INSTALLATION);
         }
     }
   /**
    * Always builds a new manager and stores it in the static field, but installs it only if
    * TenxRuntime is not yet initialized. A SQLException is rethrown as BaseRuntimeException, which
    * install's catch then wraps.
    */
   private static void setupTenxConnectionManager(int maxConnections) {
      try {
          tenxConnectionManager = new SCCConnectionManager(maxConnections);
          if (!TenxRuntime.isInitialized()) {
              TenxRuntime.setConnectionManager(tenxConnectionManager);
          }

      } catch (SQLException e) {
          throw new BaseRuntimeException(e);
      }
   }
   /**
    * Resets MOVED_CONFIGURATION only when it currently reads "true", ignoring case, and then
    * reports the change on the console and in the log. A null or any other value is left untouched
    * and nothing is printed.
    */
   private void setMovedConfigurationFalse() {
      boolean movedIsSet = false;
      String moved = InstallationInfo.getProperty(InstallationInfo.MOVED_CONFIGURATION);
      if (moved != null && moved.equalsIgnoreCase("true")){
         movedIsSet = true;
      }
      if(movedIsSet){
         InstallationInfo.setProperty(InstallationInfo.MOVED_CONFIGURATION, "false");
         String msg = "MOVED_CONFIGURATION is set to false";
         System.out.println(msg);
         logger.info(msg);
      }
   }

}
