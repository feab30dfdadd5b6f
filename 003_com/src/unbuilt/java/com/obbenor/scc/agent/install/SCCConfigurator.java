/*
 * Drives the event processor's configuration from command-line options. install turns the
 * arguments into a ConfigCCParms, checks the user key, generates the pre-JDBC config files and
 * updates Java and log settings. It then either runs the step group for the option in the first
 * argument and returns, or runs the full sequence: pre-database steps, post-database stage one,
 * then stage two. The steps share state through the static InstallationInfo properties, the
 * installHelper and the runtime's connection manager, and most must run in the order given. Most
 * steps log a failure and end the JVM with a step-specific exit code.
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
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.server.CCServerManager;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 *<pre>
 * <b>*** Configuration class of SCC_Agent ***</b>
 *
 * Runs the configuration steps of the event processor: keystore and truststore,
 * JDBC drivers, database parameters, root passphrase, database initialization,
 * default users, staging database, time zone, HTTP connectors, web container,
 * event repository, email, Cognos and JMS. A single step group can be selected
 * with an option such as -jms, -dbInit, -email, -cognos, -epname, -wlp or -admin.
 *</pre>
 */
public class SCCConfigurator extends AbstractConfigurator {
    private static final Logger logger = Logger.Factory.getLogger("SCCConfig");
    /**
     * Holds the manager built by the last setupTenxConnectionManager call; it is replaced on every
     * call but installed into TenxRuntime only when the runtime is not yet initialized.
     */
    private static SCCConnectionManager tenxConnectionManager = null;

    /**
     * @see com.obbenor.scc.agent.install.AbstractConfigurator#install(java.lang.String[])
     */
    public void install(String[] newArgs) {
		// Any Throwable is logged, its stack trace printed and rethrown as a RuntimeException.
		// Steps that call System.exit end the JVM before reaching this handler.
		try {
			logger.info("");
			logger.info("");
			logger.info("=====================================================================");
			logger.info("================= Begin Configuration process =======================");
			logger.info("=====================================================================");
			logger.info("");

			// Built from the whole array, so the option in newArgs[0] is also passed to the parms
			// parser.
			ConfigCCParms ccParms = new ConfigCCParms(newArgs);

			ConfigMgr configMgr = ConfigMgr.getInstance();
			configMgr.checkVerifyUserKey();

			// Only the pre-JDBC config files are generated here; stage one and stage two
			// generation happen later, after the database steps.
			ServicesConfigGenerator.preJdbcGenerateConfigFiles();

            String versionInfo = "Version "+com.obbenor.scc.Version.getFullVersion();

			logger.info(versionInfo);

            logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
			logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));

            logger.info("Updating the Java Runtime properties...");
            updateJavaSettings();

			updateLogRolloverSetting();

			// Dispatch compares only newArgs[0], ignoring case, so "-JMS" and "-jms" match. A null
			// or empty array, or any other first argument, falls through to the full
			// configuration.
			if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-jms"))) {

				// Pre-database steps (keystore, drivers, database parms, root pass, database init,
				// default users, staging) run first only when the database is not yet marked
				// initialized, so an option can also be used on a fresh system.
				if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
					doPreDBConfigSteps(ccParms);
				}
				// Option runs allow 100 connections, while setupTenxConnections allows 20; the
				// limit only applies if this manager is the one installed into TenxRuntime.
				setupTenxConnectionManager(100);
				ServerManager serverManager = new CCServerManager(ServerManager.NodeType.EVENT_PROCESSOR, InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME), 30000L, false);
				// The server manager is registered globally before the JMS step, which runs
				// against the database-backed model.
				Server.setManager(serverManager);

				configureJMS(ccParms);
				return; 
			} else if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-dbInit"))) {
				configureDatabaseInit(ccParms);
				return;
			} else if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-email"))) {

				if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
					doPreDBConfigSteps(ccParms);
				}
				setupTenxConnectionManager(100);
				ServerManager serverManager = new CCServerManager(ServerManager.NodeType.EVENT_PROCESSOR, InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME), 30000L, false);
				Server.setManager(serverManager);

				configureSMTPSettings(ccParms);
				// emailConfigured is read after the SMTP step. When it is false the run ends here;
				// when it is true, execution falls through to the Cognos block below.
				if (!EMailService.emailConfigured) {
					return; // -email option has finished
				}
				// Else continue with the Cognos configuration
			}

			// Enters for -cognos, or for -email when email was configured. For example, "-email"
			// with email configured enters here, and the check at 118 is false, so the connection
			// manager and server manager set up at 101-103 are not built again.
			if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-cognos")
					|| (newArgs[0].equalsIgnoreCase("-email") && EMailService.emailConfigured))) {

				if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
					doPreDBConfigSteps(ccParms);
				}
				if (!newArgs[0].equalsIgnoreCase("-email") || !EMailService.emailConfigured) {
					setupTenxConnectionManager(100);
					ServerManager serverManager = new CCServerManager(ServerManager.NodeType.EVENT_PROCESSOR, InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME), 30000L, false);
					Server.setManager(serverManager);
				}
				configureCognos(ccParms);
				return;
			} else if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-epname") || newArgs[0].equalsIgnoreCase("-epname+"))) {

				if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
					doPreDBConfigSteps(ccParms);
				}
				doPostDBConfigStageOneConfigSteps(ccParms);

				if (newArgs[0].equalsIgnoreCase("-epname+")) {
					doPostDBConfigStageTwoConfigSteps(ccParms);
				}
				return;
			} else if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-wlp"))) {
				if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
					doPreDBConfigSteps(ccParms);
				}
				configureWebContainer(ccParms);
				return;
			} else if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-admin"))) {

				if (!InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)) {
					doPreDBConfigSteps(ccParms);
				}

				configureAdminUser(ccParms);
				addDefaultUserToDB();
				return;
			} else {// Any other option runs the full configuration

				// Would need to force whatever configuration steps were done for the exported system
				if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
					// The flag is rewritten on every full run, so it is "true" only while the
					// system is marked as an exported configuration.
					InstallationInfo.setProperty(InstallationInfo.FORCE_CONFIG_STEPS, "true");
				} else {
					InstallationInfo.setProperty(InstallationInfo.FORCE_CONFIG_STEPS, "false");
				}

	            // The chosen install set comes from the parms when any parm was given; a null set
	            // leaves the property unchanged. Otherwise it is read from the installer variables
	            // file located relative to the config root.
	            if (ccParms != null && ccParms.isAnyParmSpecified()) {
	               if (ccParms.getChosenInstallSet() != null) {
	                  InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET,
	                         ccParms.getChosenInstallSet());
	               }
	            } else {
	               logger.info("Updating InstallationInfo.properties with chosen install set...");
	               String iaPropesFile = ConfigMgr.getInstance().getConfigDirRoot() + 
	                     "/../UninstallerData/installvariables.properties";
	               File installAnywherePropertiesFile = new File(iaPropesFile);
	               if (installAnywherePropertiesFile != null && installAnywherePropertiesFile.exists()) {
	                  // A missing or unreadable file is only logged, so the full configuration
	                  // goes on without the chosen install set.
	                  try {
	                     logger.info("Found  " + iaPropesFile + " ...");
	                     Properties installAnywhereProperties = new Properties();
	                     InputStream in = new FileInputStream(installAnywherePropertiesFile);
	                     installAnywhereProperties.load(in);
	                     in.close();

	                     // Add entry to installer properties
	                     String chosenInstallSet = installAnywhereProperties.getProperty(InstallationInfo.CHOSEN_INSTALL_SET); 
	                     if (chosenInstallSet != null) {
	                        InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET, 
	                           chosenInstallSet);
	                     }
	                  } catch (Throwable e) {
	                     logger.warn("Error while trying to update InstallationInfo.properties with chosen install set ...", e);
	                  }
	               } else {
	                  logger.info("Cannot locate " + iaPropesFile + " ...");
	               }
	            }
				
				// Full run: all pre-database steps, then stage one, then stage two, with no
				// DB_INIT_DONE check, so every step runs again.
				doPreDBConfigSteps(ccParms);
				doPostDBConfigStageOneConfigSteps(ccParms);
				doPostDBConfigStageTwoConfigSteps(ccParms);

				// When all database parms were supplied, the exported flag is reset, so the next
				// full run sets FORCE_CONFIG_STEPS to "false" at 157.
				if (ccParms.allDbParms()) {
					InstallationInfo.setProperty(InstallationInfo.EXPORTED_CONFIGURATION, "false");
					String msg = "EXPORTED_CONFIGURATION is set to false";
					System.out.println(msg);
					logger.info(msg);
				}

				// Called again here because MOVED_CONFIGURATION may still be "true" if the web
				// container step did not reach its own reset.
				setMovedConfigurationFalse();

				logger.info("");
				logger.info("");
				logger.info("---------------------------------------------------------------------");
				logger.info("               ***  End of configuration process  *** ");
				logger.info("---------------------------------------------------------------------");
				logger.info("");

			}
			
		} catch (Throwable ex) {
			logger.error("Error while configuring IBM Control Center ..." + ex.toString());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}

		// Finish up by reporting that the configuration is complete.
		InstallUtil.BL();
		InstallUtil.p("The IBM Control Center event processor (engine) configuration is complete.");
		InstallUtil.BL();
	}
  
  /**
   * Stage two: regenerates config files now that the database is updated, then configures the time
   * zone, the HTTP and HTTPS connectors, the web container, the event repository and SMTP. Cognos
   * is configured only when COGNOS_INSTALLED is true, and JMS comes last.
   */
  private void doPostDBConfigStageTwoConfigSteps(ConfigCCParms ccParms) {    
	 // Update the generated config files (if necessary) after the database 
	 // is updated, and before the repositories are configured.
 	 ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(false);

	 configureTimeZone(ccParms);
     configureHttpConnector(ccParms);
     configureSecureHttpConnector(ccParms);
     configureWebContainer(ccParms);

     configureEventRepository(ccParms);
    
     configureSMTPSettings(ccParms);
     if (InstallationInfo.isTrue(InstallationInfo.COGNOS_INSTALLED)) {
        configureCognos(ccParms);
     }
     configureJMS(ccParms);	
  }
  
  /**
   * Stage one needs a connection manager, because the engine name and default user steps work
   * against the database; the stage one config files are generated only after them.
   */
  private void doPostDBConfigStageOneConfigSteps(ConfigCCParms ccParms) {
      // Connection manager is needed before the database backed steps
	  setupTenxConnections();
     configureEngineName(ccParms);
     addDefaultUserToDB();

     // Update the generated config files (if necessary) at this point
     ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(false);
  }

  /**
   * Installs a 20-connection manager only if TenxRuntime has none yet, so it does nothing after an
   * option branch has already set one up. A SQLException is only logged, unlike in
   * setupTenxConnectionManager, which throws.
   */
  private void setupTenxConnections() {
	    int maxConnections= 20; // reasonable default            
   	  try {
		  if (!TenxRuntime.isInitialized()) {
              TenxRuntime.setConnectionManager(new SCCConnectionManager(maxConnections));
          }
   	  } catch (SQLException e) { // Don't raise - only fail when necessary
		  logger.warn(e);
	  }
  }

  /**
   * Keystore setup comes first. Drivers are copied before the database parms that use them; the
   * root pass is set before the user key check; the previous version is read before
   * configureDatabaseInit runs; default users are created after database init; and staging parms
   * are set before staging init.
   */
  private void doPreDBConfigSteps(ConfigCCParms ccParms) {
     
	configureKeyStoreAndTrustStore(ccParms);

     // *** All steps are order dependent ***

     configureJDBCDrivers(ccParms);
     configureDatabaseParms(ccParms);

     configureRootPass();
     checkUserKeyConsistencey();
     setCCPreviousVersion();

     configureDatabaseInit(ccParms);     
     configureDefaultUser(ccParms);
     
     configureStagingDBParms(ccParms);
     configureStagingDBInit(ccParms);
	}

  /**
   * Sets up connections, then checks whether the X_PROPERTY table exists in the configured
   * database. Any failure of that lookup is fatal and is rethrown. The user key consistency check
   * runs only when the table exists, so a database without that table skips it.
   */
  private void checkUserKeyConsistencey() {
     setupTenxConnections();

     boolean tableExists = false;
     try {
		Connection conn = JDBCService.getInstance().getConnection();
		String tableName = "X_PROPERTY";
		String dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
		tableExists = DB_Config.doesTableExistInDB(conn, tableName, dbName);
	} catch (Throwable e) { // This one can be fatal, log and throw
		logger.warn(e);
		throw new RuntimeException(e);
	}
     
     if (tableExists) {
        UserKeyConfigurator uki = new UserKeyConfigurator();
        uki.checkUserKeyConsistency();
     }

  }
  
     /**
      * Runs in stage two and in the -wlp option. A successful run clears MOVED_CONFIGURATION; any
      * failure ends the JVM with WEB_CONTAINER_CONFIG.
      */
     private void configureWebContainer(ConfigCCParms ccParms)
   {
     try
     {
       InstallUtil.displayTitle(InstallerConstants.WEB_CONTAINER_CONFIG_TITLE + LINE_SEP + InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);
       installHelper.configWebContainer(ccParms);
       setMovedConfigurationFalse(); // Advance due to no error
     }
     catch (Throwable t)
     {
       logger.error(new StringBuilder().append("Error while configuring ").append(WebContainerConfigurator.WEB_CONTAINER).append(" ....").append(t.toString()).toString());
       logger.error(t);
       System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);
     }
   }

  /**
   * Any failure in the title display or the helper call ends the JVM with SECURE_HTTP_INSTALL.
   */
  private void configureSecureHttpConnector(ConfigCCParms ccParms) {
	   try {
		      InstallUtil.displayTitle(InstallerConstants.SECURE_HTTP_INSTALL_TITLE +LINE_SEP+ InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE );
	         installHelper.configureSecureHttpConnector(ccParms);
	   }
	   catch (Throwable t) {
	      logger.error("Error while configuring secure HTTP Connector ..." + t.toString() );
	      logger.error(t);
	      System.exit(InstallErrorCodeList.SECURE_HTTP_INSTALL);
	   }
	}
  
   /**
    * Has no handler of its own, so a failure here reaches install's catch and is rethrown as a
    * RuntimeException instead of ending the JVM with an exit code.
    */
   private void configureEventRepository(ConfigCCParms ccParms)
  {
	InstallUtil.displayTitle(InstallerConstants.EVENT_REPOSITORY_CONFIG_TITLE);
    installHelper.configureEventRepository(ccParms);
  }
 
   private void configureHttpConnector(ConfigCCParms ccParms) {
		try {
			InstallUtil.displayTitle(InstallerConstants.HTTP_CONFIG_TITLE );
			installHelper.configureHttpConnector(ccParms);
		}
		catch (Throwable t) {
			logger.error("Error while configuring HTTP connector ..." + t.toString() );
			logger.error(t);
			System.exit(InstallErrorCodeList.HTTP_INSTALL);
		}
	}
   
    /**
     * Skipped when the staging database is hidden or overridden; a failure exits with the same
     * DB_INIT code as the main database initialization.
     */
    private void configureStagingDBInit(ConfigCCParms ccParms) {
      try
      {
         // Skip when the staging db is hidden or overridden
         if (JDBCService.isHiddenStaging() || JDBCService.checkStagingOverride()) {
            return;
         }
         
          InstallUtil.displayTitle(InstallerConstants.STAGING_DB_INIT_TITLE);
  	      installHelper.initializeStagingDB(ccParms);
      }
      catch (Throwable t)
      {
        logger.error(new StringBuilder().append("Error while initializing database ....").append(t.toString()).toString());
	      logger.error(t);
	      System.exit(InstallErrorCodeList.DB_INIT);
      }
  	}
    
	/**
	 * Skipped only when staging is hidden, so an overridden staging database still gets its parms
	 * configured here, although configureStagingDBInit then skips it.
	 */
	private void configureStagingDBParms(ConfigCCParms ccParms) {
       try
       {
          // Skip when the staging db is hidden
          if (JDBCService.isHiddenStaging()) {
             return;
          }
          
          InstallUtil.displayTitle(InstallerConstants.STAGING_DB_PARM_CONFIG_TITLE);
  	      installHelper.configureStagingDBParms(ccParms);
       }
       catch (Throwable t)
       {
  	      logger.error(new StringBuilder().append("Error while configuring DB Parms ...").append(t.toString()).toString());
  	      logger.error(t);
  	      System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
       }
 	}
	
  /**
   * Also run on its own by the -dbInit option; any failure ends the JVM with DB_INIT.
   */
  private void configureDatabaseInit(ConfigCCParms ccParms) {
     try
     {
        InstallUtil.displayTitle(InstallerConstants.DB_INIT_TITLE);
	      installHelper.initializeDB(ccParms);
     }
     catch (Throwable t)
     {
        logger.error(new StringBuilder().append("Error while initializing database ....").append(t.toString()).toString());
	      logger.error(t);
	      System.exit(InstallErrorCodeList.DB_INIT);
     }
  }

  /**
   * The title shown before the prompts ends with the system requirements URL.
   */
  private void configureDatabaseParms(ConfigCCParms ccParms) {
     try
     {
         String  title = InstallerConstants.DB_PARM_CONFIG_TITLE + Constants.LINE_SEP ;
         title += Installer.SYSTEM_REQ_URL ;
         InstallUtil.displayTitle( title );
	        
	        installHelper.configureDBParms(ccParms);
     }
     catch (Throwable t)
     {
        logger.error(new StringBuilder().append("Error while configuring DB Parms ...").append(t.toString()).toString());
	      logger.error(t);
	      System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
     }
  }

  
	/**
	 * A failure exits with DB_PARMS_CONFIG, the same code as the database parms step, so the exit
	 * code alone does not tell the two apart.
	 */
	private void configureJDBCDrivers(ConfigCCParms ccParms) {
	     try
	     {
	         String  title = InstallerConstants.COPY_JDBC_DRIVER_TITLE + Constants.LINE_SEP ;
	         title += Installer.SYSTEM_REQ_URL ;
	         InstallUtil.displayTitle( title );
	        
	  	     installHelper.copyJDBCDrivers(ccParms);
	     }
	     catch (Throwable t)
	     {
	        logger.error(new StringBuilder().append("Error while copying JDBC Drivers ...").append(t.toString()).toString());
		      logger.error(t);
		      System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
	     }
	  }
 
	private void configureJreTrustStorePwd(ConfigCCParms ccParms) {
	     InstallUtil.displayTitle(InstallerConstants.JRE_TRUST_STORE_CONFIG_TITLE);
         installHelper.configureJreTrustStore(ccParms);
	}
	
	/**
	 * First step of the pre-database sequence; any failure ends the JVM with
	 * KEY_STORE_TRUST_STORE_INSTALL.
	 */
	private void configureKeyStoreAndTrustStore(ConfigCCParms  ccParms) {
	     try
	     {
	         InstallUtil.displayTitle(InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE +LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE +LINE_SEP+ 
	        		 InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE_1 );
	         installHelper.configureKeyTrustStore(ccParms);
	     }
	     catch (Throwable t)
	     {
	        logger.error(new StringBuilder().append("Error while configuring Keystore information ....").append(t.toString()).toString());
		      logger.error(t);
		      System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);
	     }	
	}

	private void fixRegressedCacertsPassword() {
	     try
	     {
	         installHelper.fixRegressedCacertsPassword();
	     }
	     catch (Throwable t)
	     {
	        logger.error(new StringBuilder().append("Error while fixing regressed cacerts password ....").append(t.toString()).toString());
		      logger.error(t);
		      System.exit(InstallErrorCodeList.JRE_TRUST_STORE_PASS_INSTALL_REGRESSION);
	     }	
	}
	
  /**
   * The admin user is handled first and exits with its own code on failure. The predefined JMS
   * user is then created, and a failure there exits with PRE_DEFINED_JMS_USER_CREATION.
   */
  private void configureDefaultUser(ConfigCCParms ccParms) {
     configureAdminUser(ccParms);

     try
     {
        InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
          createPredefinedJmsUser();
     }
     catch (Throwable t)
     {
	      logger.error(t);
	      System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
     }	
     
  }

  /**
   * Shared by the default user step and the -admin option.
   */
  private void configureAdminUser(ConfigCCParms ccParms) { 
	  try
     {
         InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_ADMIN_USER_CONF_TITLE);
	        installHelper.configureAdminUser(ccParms);
     }
     catch (Throwable t)
     {
	      logger.error(t);
	      System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
     }	
  }
  
   /**
    * Reads superuser.xml from the roles directory under the config root. If the file is non-blank
    * and no role named "superuser" exists, the parsed role is created. The default admin user is
    * added only when a role of that name is found afterwards. A missing directory or a blank file
    * does nothing, and every error is only logged as a warning, so this step never stops the
    * configuration.
    */
   private void addDefaultUserToDB()
   {
     String DEFAULT_ROLE_NAME = "superuser";    
     try
     {
       File rootFile = new File(ConfigMgr.getInstance().getConfigDirRoot() + File.separator + RoleMgr.ROLES_DIR);
       if (rootFile.isDirectory()) {
         String roleDef = FileUtil.readFile(new StringBuilder().append(rootFile).append(ConfigMgr.FILE_SEP).append("superuser.xml").toString());
         if ((roleDef != null) && (roleDef.trim().length() > 0)) {
           Role superUser = new Role(roleDef);
           RoleTableAdapter rta = RoleTableAdapter.getInstance(null);
           com.ibm.cc.model.Role existingRole = rta.findByName(DEFAULT_ROLE_NAME);
           if (existingRole == null) {
             rta.create(superUser);
             existingRole = rta.findByName(DEFAULT_ROLE_NAME);
           }

           if (existingRole != null) {
             logger.info("Adding default user to database if it does not exist there already...");

             DefaultUserInstaller defaultUser = new DefaultUserInstaller();
             defaultUser.addAdminUserToDB();

             logger.info("Adding default user to database if it does not exist there already...Done");
           }
         }
       }
     }
     catch (Throwable e)
     {
       logger.warn("Error while adding default user to database", e);
     }
   }
   
 
   private void configureRootPass()
   {
    
     // Recovery prompt: runs only when the root pass is marked installed but all three of the key
     // digest, the encrypted pass and the pass digest are missing.
     if ((InstallationInfo.isDone(InstallationInfo.ROOT_PASS_INSTALLED)) &&
       (!RootPassMgr.isExistsUserKeyDigest()) &&
       (!RootPassMgr.isExistsUserPassEncrypted()) &&
       (!RootPassMgr.isExistsUserPassDigest()))
     {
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
       // Loops until the confirmation answer is not "N". An answer other than Y or N to the first
       // question asks it again. For example, "Y" then "N" asks again, and "N" then "Y" leaves the
       // loop with nothing reset. The reset below happens only for "Y" followed by "Y".
       while (ans.toUpperCase().equals("N")) {
         logger.info("Do you want to generate a new root pass phrase and default admin user (Y/N)?");

         InstallUtil.prompt("Do you want to generate a new root pass phrase and default admin user (Y/N)?");

         userInput = InstallUtil.readString();
         if ((userInput.compareToIgnoreCase("Y") != 0) && (userInput.compareToIgnoreCase("N") != 0)) {
           continue;
         }
         InstallUtil.BL();

         InstallUtil.prompt("Are you sure(Y/N)?");

         ans = InstallUtil.readString();
       }

       if ((userInput.equalsIgnoreCase("Y")) && (ans.equalsIgnoreCase("Y"))) {
         logger.info("Setting ROOT_PASS_INSTALLED=false");

         logger.info("Setting USER_KEY_INSTALLED=false");

         logger.info("Setting OVERRIDE_ROOT_PASS=false");

         logger.info("Setting DEFAULT_USER_PASS_ENCRYPTED=false");

         // Marking the root pass and user key as not installed makes the passphrase step below
         // generate new ones. Passwords encrypted with the old root pass phrase are then removed.
         InstallationInfo.setProperty(InstallationInfo.ROOT_PASS_INSTALLED, "false");

         InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");

         System.setProperty("OVERRIDE_ROOT_PASS", "true");

         InstallationInfo.setProperty(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED, "false");

         logger.info("Removing all passwords that were encrytped with previous root pass phrase");

         System.out.println("Removing all passwords that were encrytped with previous root pass phrase");
         PasswordRemover.removeAllPasswords(true);
       }

     }

     // Runs in every case, whether or not the recovery prompt appeared; any failure ends the JVM
     // with ROOT_PASS_INSTALL.
     try
     {
       InstallUtil.displayTitle(InstallerConstants.ROOT_PASS_INSTALL_TITLE);
       installHelper.generatePassphrase();
     } catch (Throwable t) {
       logger.error(new StringBuilder().append("Error while generating root passpharase ....").append(t.toString()).toString());

       logger.error(t);
       System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
     }
   }
    
   private void configureTimeZone(ConfigCCParms ccParms)
   {
     try
     {
       InstallUtil.displayTitle(InstallerConstants.TIME_ZONE_INSTALL_TITLE);
       installHelper.configureTimeZone(ccParms);
     }
     catch (Throwable t)
     {
       logger.error(t);
       System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
     }
   }

   /**
    * Sets the engine name through the helper's configureAgentName; any failure ends the JVM with
    * ENGINE_NAME_INSTALL.
    */
   private void configureEngineName(ConfigCCParms ccParms)
   {
     try
     {
       InstallUtil.displayTitle(InstallerConstants.ENGINE_NAME_INSTALL_TITLE);
       installHelper.configureAgentName(ccParms);
     }
     catch (Throwable t)
     {
       logger.error(t);
       System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
     }
   }
   
   /**
    * Reached in stage two only when Cognos is marked installed, and through the -cognos and
    * configured -email options.
    */
   private void configureCognos(ConfigCCParms ccParms)
  {
     try
     {
        InstallUtil.displayTitle(InstallerConstants.COGNOS_INSTALL_TITLE );
	      installHelper.configureCognosParms(ccParms);
     }

     catch (Throwable t)
     {
        logger.error(new StringBuilder().append("Error while configuring Cognos ...").append(t.toString()).toString());
	      logger.error(t);
	      System.exit(InstallErrorCodeList.COGNOS_INSTALLATION);
     }
  }

    /**
     * Its result is read through EMailService.emailConfigured, which decides whether the -email
     * option goes on to Cognos.
     */
    private void configureSMTPSettings(ConfigCCParms ccParms)
  {
     try
     {
 	    InstallUtil.displayTitle(InstallerConstants.EMAIL_INSTALL_TITLE );
	    installHelper.configureEmailParms(ccParms);
     }
     catch (Throwable t)
     {
	      logger.error(new StringBuilder().append("Error while configuring email ...").append(t.toString()).toString());
	      logger.error(t);
	      System.exit(InstallErrorCodeList.EMAIL_INSTALLATION);
     }	
  }
	
    /**
     * The predefined JMS user is created only while DEFAULT_JMS_USER_PASS_ENCRYPTED is not marked
     * done. Its failure exits inside the inner handler, so the outer handler only sees failures
     * from the JMS title or configureJmsParms.
     */
    private void configureJMS(ConfigCCParms ccParms)
 {
       try {
            if (!InstallationInfo.isDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED)) {
                try {
                    InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
                    createPredefinedJmsUser();
                } catch (Throwable t) {
                    logger.error(t);
                    System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
                }
            }

            InstallUtil.displayTitle(InstallerConstants.JMS_INSTALL_TITLE );
            installHelper.configureJmsParms(ccParms);
        }
       catch (Throwable t) {
            logger.error(new StringBuilder().append("Error while configuring JMS ...").append(t.toString()).toString());
	      logger.error(t);
	      System.exit(InstallErrorCodeList.JMS_INSTALLATION);
     }	
  }
   
    /**
     * Always builds a new manager and keeps it in the static field, but installs it only when
     * TenxRuntime is not initialized. A SQLException becomes a BaseRuntimeException, which
     * install's catch rethrows.
     */
    private static void setupTenxConnectionManager(int maxConnections){
        try {
            tenxConnectionManager= new SCCConnectionManager(maxConnections);
            
    		if (!TenxRuntime.isInitialized()) {
	            TenxRuntime.setConnectionManager(tenxConnectionManager);
            }
        } catch (SQLException e) {
            throw new BaseRuntimeException(e);
        }
    }
 
   	/**
   	 * Only a value equal to "true", ignoring case, is rewritten; for example "TRUE" becomes
   	 * "false" and is reported. A null or any other value is left as it is and nothing is printed.
   	 */
   	private void setMovedConfigurationFalse() {
		boolean movedIsSet= false;
		String moved= InstallationInfo.getProperty(InstallationInfo.MOVED_CONFIGURATION);
		if (moved != null) {
			if (moved.equalsIgnoreCase("true")) {
				movedIsSet= true;
			}
		}
		
		if (movedIsSet) {
			InstallationInfo.setProperty(InstallationInfo.MOVED_CONFIGURATION, "false");
			String msg= "MOVED_CONFIGURATION is set to false";
			System.out.println(msg);		
			logger.info(msg);
		}
	}

	/**
	 * Reads the version stored in the CCC_INFO table and saves it, formatted, as
	 * CC_PREVIOUS_VERSION. Any failure, such as the table not existing, is only logged, and the
	 * property is then left unchanged.
	 */
	private void setCCPreviousVersion() {
		ResultSet rs= null;
		Connection con= null;
		PreparedStatement pst= null;
		try {
			con= JDBCService.getInstance().getConnection();			
			pst= con.prepareStatement("SELECT * FROM CCC_INFO");
			rs= pst.executeQuery();
			// Only the first row is used; an empty table leaves the property as it was.
			if( rs != null && rs.next() ) {
					String versionNumber= rs. getString("VERSION_NUMBER");
					logger.info("Previous CCC_INFO Version -> "+versionNumber);
					// Appending "" turns the formatted version into a String for setProperty,
					// whatever type getFormattedVersion returns.
					InstallationInfo.setProperty(InstallationInfo.CC_PREVIOUS_VERSION,  Version.getFormattedVersion(versionNumber)+"");
			}			
		}
		catch(Throwable t) {
			// Older DB probably ignore
			logger.warn(t);
		}
		finally {
			// Close failures are ignored, and the connection is handed back to JDBCService instead
			// of being closed directly.
			if( rs != null ) try{ rs.close(); }catch(SQLException e) {}
			if( pst != null ) try{ pst.close(); }catch(SQLException e) {}
			if( con != null ) JDBCService.getInstance().freeConnection(con);
		}
	}
 
}
