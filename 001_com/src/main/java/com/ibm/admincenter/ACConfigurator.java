package com.ibm.admincenter;

import com.ibm.admincenter.deployment.DeploymentService;
import com.ibm.admincenter.license.LicenseDataCollector;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.NetworkUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.install.AbstractConfigurator;
import com.obbenor.scc.agent.install.ConfigCCParms;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.InstallerConstants;
import com.obbenor.scc.agent.install.ServicesConfigGenerator;
import com.obbenor.scc.agent.install.UserKeyConfigurator;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.action.EMailService;
import com.obbenor.scc.agent.services.adapter.RoleTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfig;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jetty.WebContainerConfigurator;
import com.obbenor.scc.agent.services.jmx.Util;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.agent.services.security.PasswordRemover;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.RoleMgr;
import com.obbenor.scc.agent.services.security.RootPassMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.commons.configuration2.Configuration;
import org.apache.commons.configuration2.FileBasedConfiguration;
import org.apache.commons.configuration2.PropertiesConfiguration;
import org.apache.commons.configuration2.builder.FileBasedConfigurationBuilder;
import org.apache.commons.configuration2.builder.fluent.Configurations;
import org.apache.commons.configuration2.builder.fluent.Parameters;

/**
 * Configurator whose single entry point is install; every private step relies on ConfigMgr and
 * InstallationInfo already being usable, and the package-folder members share state through the
 * packages and configPackage fields rather than return values.
 */
public class ACConfigurator extends AbstractConfigurator {

	private final static Logger logger = Logger.Factory
			.getLogger("CCDConfig");

	/**
	 * Set by setupTenxConnectionManager and replaced on every call; it is handed to TenxRuntime
	 * only when the runtime had no connection manager yet.
	 */
	private static SCCConnectionManager tenxConnectionManager = null;
	/**
	 * Package folder path accepted at the console by readPackageLocation;
	 * updateAdminCenterConfigForPackage writes its canonical form to the web configuration, so it
	 * must be set before that call.
	 */
	public String packages;
	/**
	 * Default offered at the package prompt; readFromConsole loads it from packages.directory when
	 * a path was configured before, and while it is null the prompt offers ../packages.
	 */
	public String configPackage;
	public String packagePath;
	
	/**
	 * Sub-options return early and never print the completion text at the end; only the full run
	 * reaches it. A Throwable from any step is logged and rethrown as a RuntimeException, while
	 * many steps call System.exit themselves and so end the JVM without returning here.
	 */
	@Override
	public void install(String[] newArgs) {
		try {
			logger.info(""); // blank line.
			logger.info(""); // blank line.
			logger.info("=====================================================================");
			logger.info("================= Begin Configuration process =======================");
			logger.info("=====================================================================");
			logParms(newArgs);
			logger.info(""); // blank line.
			// The same parsed parameters drive both the sub-option branches and the full run
			// below.
			ConfigCCParms ccParms = new ConfigCCParms(newArgs);
			
			ConfigMgr configMgr = ConfigMgr.getInstance();
			// The user key check and the pre-JDBC config file generation run for every option,
			// before any branching on the arguments.
			configMgr.checkVerifyUserKey();
			
            ServicesConfigGenerator.preJdbcGenerateConfigFiles();
			
			String versionInfo = "Version " + Version.getFullVersion();
			logger.info(versionInfo);
			
			logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
			logger.info("SCC_CLASSPATH :"
					+ System.getProperty("SCC_CLASSPATH"));
			logger.info("Updating the Java Runtime properties...");
			updateJavaSettings();
			
			// The prerequisite list and Y/N question are shown only on an interactive first run:
			// no arguments and the database not yet initialized.
			if ( ! InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE)
					&& (newArgs == null || newArgs.length <= 0) ) {
				InstallUtil.displayTitle("*** Pre-Configuration Steps ***");
				InstallUtil.p("Before proceding with configuration, ensure to have the following:");
				String preReq = "1. Database connection details" + 
		                LINE_SEP + "2. JDBC Driver file" +
		                LINE_SEP + "3. Keystore and Truststore for secure connection" +
		                LINE_SEP + "4. Package folder for Connect-Direct Agent upgrade installables" +
		                LINE_SEP + "5. SMTP connection details" +
		                LINE_SEP + "6. External Authentication details" +
		                LINE_SEP + LINE_SEP;
		        InstallUtil.p(preReq);
				InstallUtil.BL();
				
				String userInput = "";
				// Any answer other than Y or N, in any case, prompts again; an empty string fails
				// both comparisons, so a blank line also repeats the question.
				while (userInput.compareToIgnoreCase("Y") != 0
						&& userInput.compareToIgnoreCase("N") != 0) {
					InstallUtil
							.prompt("Do you want to continue with the configuration? (Y/N)");
					userInput = InstallUtil.readString();
					if (userInput.compareToIgnoreCase("Y") != 0
							&& userInput.compareToIgnoreCase("N") != 0) {
					}
				}
				if (userInput.equalsIgnoreCase("Y")) {
					logger.info("User wants to continue with configuration process");
				} else if (userInput.equalsIgnoreCase("N")) {
					logger.info("User aborted configuration process");
					InstallUtil.p("Exiting configuration process...");
					// Answering N ends the JVM with status 1 before any configuration is changed.
					System.exit(1);
				}
			}

		    // Written before the dispatch so that every option, including the sub-options that
		    // return early, leaves the web configuration pointing at the current config directory.
		    updateAdminCenterWebConfig("security.CONFIG_DIR", ConfigMgr.getInstance().getConfigDirAbsolutePath());
		    
		    // Only the first argument selects a branch and is compared case-insensitively; the
		    // rest reach the steps through ccParms. Branches that need the database run the
		    // pre-database steps first when DB_INIT_DONE is not yet set.
		    if ((newArgs != null) && (newArgs.length != 0) && (newArgs[0].equalsIgnoreCase("-jms"))) {
		       if (! InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE) )
		    	  doPreDBConfigSteps(ccParms);
		       configureJMS(ccParms);
			   return;
		    }
		    
		    if ((newArgs != null) && (newArgs.length != 0) 
		    		&& (newArgs[0].equalsIgnoreCase("-seas") || newArgs[0].equalsIgnoreCase("-externalAuth"))) {
			   if (! InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE) ) {
			      System.out.println("Pre-requiste steps have not been configured...");
			      doPreDBConfigSteps(ccParms);
			   }
		       configureSeas(ccParms);
			   return;
		    }
		    
		    // -dbInit goes straight to initialization without the other pre-database steps.
		    if ((newArgs != null) && (newArgs.length != 0) && (newArgs[0].equalsIgnoreCase("-dbInit"))) {
			   configureDatabaseInit(ccParms);
			   return;
		    }
		    
	        // With -email, if SMTP setup leaves EMailService.emailConfigured false the run stops
	        // here; if it is true control falls into the next block, which also configures the
	        // report service.
	        if ((newArgs != null) && (newArgs.length != 0) && (newArgs[0].equalsIgnoreCase("-email"))) {
	           if (! InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE) ) {
	              doPreDBConfigSteps(ccParms);
	           }
			   configureSMTPSettings(ccParms);
			   if ( ! EMailService.emailConfigured ) {
				   return;
			   }
		    }
		    
		    if (newArgs != null && newArgs.length != 0 && 
		    		(newArgs[0].equalsIgnoreCase("-cognos") || 
		    		 (newArgs[0].equalsIgnoreCase("-email") && EMailService.emailConfigured))) {
		       if (InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE) == false) 
			   {
				  doPreDBConfigSteps(ccParms);
			   }																									
		    	// This branch registers a manager with 100 connections, where setupTenxConnections
		    	// uses 20, and registers a ServerManager with Server before configureCognos runs.
		    	setupTenxConnectionManager(100);
			   ServerManager serverManager = new ServerManager(
					ServerManager.NodeType.EVENT_PROCESSOR,
					InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME),
					30000L, false);
			   Server.setManager(serverManager);
		       configureCognos(ccParms);
			    return;
		    }
		    
		    
		    // -epname runs only the first post-database stage; -epname+ runs the second stage
		    // after it.
		    if (newArgs != null && newArgs.length != 0 && 
		    		(newArgs[0].equalsIgnoreCase("-epname") || newArgs[0].equalsIgnoreCase("-epname+"))) {
		       if (InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE) == false) 
			      doPreDBConfigSteps(ccParms);
		       doPostDBConfigStageOneConfigSteps(ccParms);
		       if (newArgs[0].equalsIgnoreCase("-epname+"))
                  doPostDBConfigStageTwoConfigSteps(ccParms);
		       return;
		    }

		    if (newArgs != null && newArgs.length != 0 && (newArgs[0].equalsIgnoreCase("-wlp"))) {
		       if ( InstallationInfo.isDone(InstallationInfo.DB_INIT_DONE) == false) 
			      doPreDBConfigSteps(ccParms);
		       configureWebContainer(ccParms);
			   return;
		    }
		    
			// Any other first argument, known or not, falls through to the full run.
			// FORCE_CONFIG_STEPS mirrors EXPORTED_CONFIGURATION and is read later by
			// configureAgain to change its prompt.
			if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION))
		    	   InstallationInfo.setProperty(InstallationInfo.FORCE_CONFIG_STEPS, "true");
		    else InstallationInfo.setProperty(InstallationInfo.FORCE_CONFIG_STEPS, "false");

		    // The chosen install set comes from the parameters when any were given; otherwise it
		    // is read from installvariables.properties in the UninstallerData folder beside the
		    // config root, and a missing file or a read error is only logged.
		    if (ccParms != null && ccParms.isAnyParmSpecified()) {
			       if (ccParms.getChosenInstallSet() != null)
			    	    InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET, ccParms.getChosenInstallSet());
		    }
			else {			   
			   logger.info("Updating InstallationInfo.properties with chosen install set...");
			   String iaPropesFile = ConfigMgr.getInstance().getConfigDirRoot() + "/../UninstallerData/installvariables.properties";
			   File installAnywherePropertiesFile = new File(iaPropesFile);
			   if (installAnywherePropertiesFile != null && installAnywherePropertiesFile.exists()) {
			      try {
			      logger.info("Found  " + iaPropesFile + " ...");
			   	  Properties installAnywhereProperties = new Properties();
			      InputStream in =  new FileInputStream(installAnywherePropertiesFile);
			      installAnywhereProperties.load(in);
			      in.close();
			      String chosenInstallSet = installAnywhereProperties.getProperty(InstallationInfo.CHOSEN_INSTALL_SET);
	    	      if (chosenInstallSet != null)
	    	          InstallationInfo.setProperty(InstallationInfo.CHOSEN_INSTALL_SET, chosenInstallSet);
			      }
			     catch (Throwable e) {
			        logger.warn("Error while trying to update InstallationInfo.properties with chosen install set ...", e);
			     }
			   }
			   else logger.info("Cannot locate " + iaPropesFile + " ...");			     
		    }
		    
		    // Full run order: pre-database steps, stage one, stage two, then the component row;
		    // each stage expects the previous one to have set up keys, database and connections.
		    doPreDBConfigSteps(ccParms);
		    
		    doPostDBConfigStageOneConfigSteps(ccParms);
            
		    doPostDBConfigStageTwoConfigSteps(ccParms);
		    
		    addCCDToComponentTable();
		    
		    // EXPORTED_CONFIGURATION is reset only when all database parameters came from the
		    // command line; otherwise it stays set, so the next run again sets FORCE_CONFIG_STEPS
		    // to true.
		    if (ccParms != null && ccParms.allDbParms()) {
			   InstallationInfo.setProperty(InstallationInfo.EXPORTED_CONFIGURATION, "false");
			   String msg = "EXPORTED_CONFIGURATION is set to false";
			   System.out.println(msg); logger.info(msg);
		    }
		    
			// A completed full run clears MOVED_CONFIGURATION when it is true.
			setMovedConfigurationFalse();
			
			logger.info(""); // blank line.
			logger.info(""); // blank line.
			logger.info("---------------------------------------------------------------------");
			logger.info("               ***  End of configuration process  *** ");
			logger.info("---------------------------------------------------------------------");
			logger.info("");
        }
		catch (Throwable ex) {
			logger.error("Error while configuring IBM Control Center Director ..."
					+ ex.toString());
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
        InstallUtil.BL();
        String productName = SCCAgentContext.getProductName();
        String msg = "The " + productName + " event processor(engine) configuration is complete.";
        InstallUtil.p(msg);
        msg = "To start " + productName + ", run from the bin folder: java -DPRODUCT_CODE=CCD -DCONFIG_DIR="
                + ConfigMgr.getInstance().getConfigDirAbsolutePath() + " -cp <class path> com.obbenor.scc.agent.SCCAgent";
        InstallUtil.p(msg);
        
        String hostName = NetworkUtil.getValidHostName();
        String port = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
        String webUrl = "https://" + hostName + ":" + port + "/ccd-ui/index.html";
        String swaggerURL = "https://" + hostName + ":" + port + "/swagger-ui.html#";
        String cdOSAUrl = "https://" + hostName + ":" + port + "/osa/events/post";
        
        msg = "After starting " + productName + "following URLs can be used to launch Web UI and REST API";
        msg += LINE_SEP + "1. Web UI URL ";
        msg += LINE_SEP + webUrl; 
        msg += LINE_SEP + "2. REST API Documentation(Swagger)";
        msg += LINE_SEP + swaggerURL; 
        msg += com.obbenor.scc.common.Constants.LINE_SEP + "3. OSA URL for Connect:Direct Server ";
        msg += com.obbenor.scc.common.Constants.LINE_SEP + cdOSAUrl;
        InstallUtil.BL();
        InstallUtil.p(msg);
        InstallUtil.BL();
	}
	
	/**
	 * Unlike most steps, a failure here is only printed and logged as a warning, so stage two and
	 * the -seas branch both carry on normally.
	 */
	private void configureSeas(ConfigCCParms ccParms) {
		try {
        	SeasConfigurator seasConfig = new SeasConfigurator();
    		seasConfig.configureSeas();
		}
		catch (Throwable ex) {
			logger.warn(ex);
			String msg = "Error while configuring External Authentication Server connection details. Msg :" + ex.getMessage();
			System.out.println(msg);
			logger.warn(msg);
		}
	}// end method
	
	/**
	 * Runs after stage one; the report-service step is included only when COGNOS_INSTALLED is
	 * true.
	 */
	private void doPostDBConfigStageTwoConfigSteps(ConfigCCParms ccParms) {
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(false);
        configureTimeZone(ccParms);
        configureHttpConnector(ccParms);
        configureWebContainer(ccParms);
        configurePkgsDirPath(ccParms);
        configureSMTPSettings(ccParms);
        configureSeas(ccParms);
        if (InstallationInfo.isTrue(InstallationInfo.COGNOS_INSTALLED) )
            configureCognos(ccParms);
	}

	/**
	 * The connection manager is set up first, before the engine-name step, the stage-one config
	 * generation and the services list update.
	 */
	private void doPostDBConfigStageOneConfigSteps(ConfigCCParms ccParms) {
        setupTenxConnections();
        configureEngineName(ccParms);
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(false);
        updateServicesListFile();
	}

	/**
	 * The Director starts the deployment and licence-data services of their seeds, and no Cognos
	 * report service, whose file it never generates.
	 */
	private void updateServicesListFile() {
		try {
			String dir = ConfigMgr.getInstance().getSystemServicesDirectoryName();
			ArrayList aList = FileUtil.readFileIntoArrayList(dir, "servicesList.txt");
			// ArrayList.remove(Object) drops only the first matching entry and does nothing when
			// the name is absent.
			aList.remove(CognosReportServiceConfig.FILE_NAME);
			for (String name : new String[] {DeploymentService.SERVICE_DEF_FILE_NAME, LicenseDataCollector.SERVICE_DEF_FILE_NAME}) {
				// The contains check keeps repeated runs from adding the same service definition
				// twice.
				if (!aList.contains(name)) {
					aList.add(name);
				}
			}
			FileUtil.writeListToFile(aList, dir + ConfigMgr.FILE_SEP + "servicesList.txt");
		} catch (Throwable e) {
			// A failure to read or write the list is only logged, and configuration continues.
			logger.warn("Unable to update services list file:" + e.getMessage());
		}
	}
	
	private void setupTenxConnections() {
		// Registers a 20-connection manager only when TenxRuntime has none, so a manager
		// registered earlier, such as the 100-connection one from setupTenxConnectionManager,
		// stays in place.
		int maxConnections = 20;
    	try {
   		   if ( ! TenxRuntime.isInitialized()) {
   			  TenxRuntime.setConnectionManager(new SCCConnectionManager(maxConnections));
   		   }
    	}
        catch(SQLException e) {
           // A SQLException from creating the manager is logged and not rethrown, so later steps
           // run without a newly registered manager.
           logger.warn(e);
        }
	}
	
	/**
	 * Key stores and JDBC drivers come before the database parameters; the user key check then
	 * opens a connection, and default users are created only after database initialization.
	 */
	private void doPreDBConfigSteps(ConfigCCParms ccParms) {
    	// Configure Keystore information
        configureKeyStoreAndTrustStore(ccParms);
	    
        // Configure and copy JDBC Library files
        configureJDBCDrivers(ccParms);
        
        // Configure Database Parameters
        configureDatabaseParms(ccParms);
        
        // Configure root pass
        configureRootPass();

        checkUserKeyConsistencey();
        
        // Configure Database initialization
        configureDatabaseInit(ccParms);
                 
        // Configure Default users
        configureDefaultUser();
	}
	
	/**
	 * Opens one pooled connection to check whether X_PROPERTY exists in the configured database,
	 * and runs the user key consistency check only when it does; on a database without that table
	 * the check is skipped.
	 */
	private void checkUserKeyConsistencey() {
		// Setup the SCCConnectionManager, if it is not setup ...
		boolean tableExists = false;
		setupTenxConnections();
		Connection conn = null;
	    try {
		   conn = JDBCService.getInstance().getConnection();
		   String tableName = "X_PROPERTY";
		   String dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
		   tableExists = DB_Config.doesTableExistInDB(conn, tableName, dbName);
	    }
        catch(Throwable e) {
 		   logger.warn(e);
 		   // Unlike the warnings elsewhere, a failure here is rethrown and stops the whole install
 		   // through its catch block.
 		   throw new RuntimeException(e);
 		}
	    finally {
	       // The connection goes back to JDBCService whether or not the check succeeded.
	       if (conn != null)
	          JDBCService.getInstance().freeConnection(conn);
	    }
	    if (tableExists) {
	       UserKeyConfigurator uki = new UserKeyConfigurator();
	       uki.checkUserKeyConsistency();
	    }
	}
	
	/**
	 * On success MOVED_CONFIGURATION is reset, which also covers the -wlp branch that returns
	 * before the full-run reset.
	 */
	private void configureWebContainer(ConfigCCParms ccParms) {
        try {
               InstallUtil.displayTitle(InstallerConstants.CCD_WEB_CONTAINER_CONFIG_TITLE + LINE_SEP +
            		                    InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);
               installHelper.configWebContainer(ccParms);
               setMovedConfigurationFalse();
        }
        catch (Throwable t) {
               logger.error("Error while configuring " + WebContainerConfigurator.CCD_WEB_CONTAINER + " ...." + t.toString());
               logger.error(t);
               // Any failure ends the JVM with the web container error code.
               System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);
        }
	}
	
	/**
	 * Shows the secure HTTP titles, delegates to installHelper and exits with the secure HTTP
	 * error code on failure.
	 */
	private void configureSecureHttpConnector(ConfigCCParms ccParms) {
        try {
               InstallUtil.displayTitle(InstallerConstants.SECURE_HTTP_INSTALL_TITLE + LINE_SEP +
            		                    InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);
               installHelper.configureSecureHttpConnector(ccParms);
        }
        catch (Throwable t) {
               logger.error("Error while configuring secure HTTP Connector ..." + t.toString());
               logger.error(t);
               System.exit(InstallErrorCodeList.SECURE_HTTP_INSTALL);
        }
	}
	
	/**
	 * Has no catch, so an exception from installHelper goes to the caller.
	 */
	private void configureEventRepository(ConfigCCParms ccParms) {
		InstallUtil.displayTitle(InstallerConstants.EVENT_REPOSITORY_CONFIG_TITLE);
		installHelper.configureEventRepository(ccParms);
	}
	
	private void configureHttpConnector(ConfigCCParms ccParms) {
	    try {
	           InstallUtil.displayTitle(InstallerConstants.HTTP_CONFIG_TITLE);
	       	   int startingPort = 48080;
	       	   // Probes upward from 48080 and keeps the first free port; for example, if 48080 and
	       	   // 48081 are in use and 48082 is free, 48082 is chosen. The scan stops at 65000 at
	       	   // the latest, and that value is then used as it is.
	       	   while(Util.isPortInUse(startingPort) && startingPort < 65000) {
	       		  startingPort++;
	       	   }
	       	   // The chosen port is stored in ccParms before installHelper reads the parameters.
	       	   ccParms.setHttpPort(startingPort + "");
	       	   logger.info("Auto assigned Event Processor port:" + startingPort);
	           installHelper.configureHttpConnector(ccParms);
	    }
	    catch (Throwable t) {
	           logger.error("Error while configuring HTTP connector ..." + t.toString());
	           logger.error(t);
	           System.exit(InstallErrorCodeList.HTTP_INSTALL);
	    }
	}
	
	private void configureDatabaseInit(ConfigCCParms ccParms) {
        try {
               InstallUtil.displayTitle(InstallerConstants.DB_INIT_TITLE);
               // Any failure during initialization ends the JVM with the DB_INIT exit code.
               installHelper.initializeDB(ccParms);
        }
        catch (Throwable t) {
               logger.error("Error while initializing database ...." + t.toString());
               logger.error(t);
               System.exit(InstallErrorCodeList.DB_INIT);
        }
	}
	
	private void configureDatabaseParms(ConfigCCParms ccParms) {
        try {
            // The title has the system requirements reference appended on its own line.
            String title = InstallerConstants.DB_PARM_CONFIG_TITLE + com.obbenor.scc.common.Constants.LINE_SEP;
            title += Installer.SYSTEM_REQ_URL;
            InstallUtil.displayTitle(title);
            installHelper.configureDBParms(ccParms);
        }
        catch (Throwable t) {
               logger.error("Error while configuring DB Parms ..." + t.toString());
               logger.error(t);
               System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
	}
	
	private void configureJDBCDrivers(ConfigCCParms ccParms) {
        try {
            String title = InstallerConstants.COPY_JDBC_DRIVER_TITLE + com.obbenor.scc.common.Constants.LINE_SEP;
            title += Installer.SYSTEM_REQ_URL;
            InstallUtil.displayTitle(title);
            installHelper.copyJDBCDrivers(ccParms);
        }
        catch (Throwable t) {
               logger.error("Error while copying JDBC Drivers ..." + t.toString());
               logger.error(t);
               System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
        }
	}
	
	private void configureKeyStoreAndTrustStore(ConfigCCParms ccParms) {
        try {
                InstallUtil.displayTitle(InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE + LINE_SEP +
                		                 InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE + LINE_SEP +
                		                 InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE_1);
                installHelper.configureKeyTrustStore(ccParms);
        }
        catch (Throwable t) {
               logger.error("Error while configuring Keystore information ...." + t.toString());
               logger.error(t);
               System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);
        }
	}
	
	/**
	 * The admin user is configured first, then the predefined JMS user; each failure ends the JVM
	 * with its own exit code.
	 */
	private void configureDefaultUser() {
		configureAdminUser(); 
		try {
			InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
			createPredefinedJmsUser();
		}
		catch (Throwable t) {
			logger.error(t);
			System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
		}
	}
	
	private void configureAdminUser() {
	    try
		{
		   InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_ADMIN_USER_CONF_TITLE);
		   installHelper.configureAdminUser(null);
		}
		catch (Throwable t)
		{
		   logger.error(t);
		   System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
		}
	}
	
	/**
	 * Makes sure the superuser role exists in the database, using superuser.xml from the roles
	 * directory, and only then adds the default admin user. A missing directory or a blank file
	 * skips everything, and any failure is only logged.
	 */
	private void addDefaultUserToDB() {
		// Default role name is superuser
		String DEFAULT_ROLE_NAME = "superuser";
    	try {
    		File rootFile = new File(ConfigMgr.getInstance().getConfigDirRoot() + File.separator + RoleMgr.ROLES_DIR);
		    if (rootFile.isDirectory()) {
		    	String roleDef = FileUtil.readFile(rootFile + ConfigMgr.FILE_SEP + "superuser.xml");
		        if (roleDef != null && roleDef.trim().length() > 0) {   // Skip blank files.
		           Role superUser = new Role(roleDef);
		           RoleTableAdapter rta = RoleTableAdapter.getInstance(null);
		           com.ibm.cc.model.Role temp1 = rta.findByName(DEFAULT_ROLE_NAME);
		           // After creating the role it is read back by name, so the admin user is added
		           // only when the role is actually stored.
		           if ( temp1 == null ) {
		        	  rta.create(superUser);
		        	  temp1 = rta.findByName(DEFAULT_ROLE_NAME);
		           }
		           if ( temp1 != null ) {
		        	   logger.info("Adding default user to database if it does not exist there already...");
		        	   DefaultUserInstaller defaultUser = new DefaultUserInstaller();
		        	   defaultUser.addAdminUserToDB();
		        	   logger.info("Adding default user to database if it does not exist there already...Done");
		           }
		        }
		    }
    	}
    	catch (Throwable e) {
    		logger.warn("Error while adding default user to database", e);
    	}
	}

	private void configureRootPass() {
		// The recovery dialogue runs only when the root pass is marked installed but none of the
		// three stored digest or encrypted files exists.
		if ( InstallationInfo.isDone(InstallationInfo.ROOT_PASS_INSTALLED)
				&& ! RootPassMgr.isExistsUserKeyDigest()
				&& ! RootPassMgr.isExistsUserPassEncrypted()
				&& ! RootPassMgr.isExistsUserPassDigest()
		   ) {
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
			// The loop repeats while the confirmation is N. An invalid first answer asks again
			// without confirming; for example Y then N asks again, Y then Y ends the loop, and N
			// then Y ends it with nothing reset.
			while ( ans.toUpperCase().equals("N") )
			{
					logger.info("Do you want to generate a new root pass phrase and default admin user (Y/N)?");
				    InstallUtil.prompt("Do you want to generate a new root pass phrase and default admin user (Y/N)?");
				    userInput = InstallUtil.readString();
				    if (userInput.compareToIgnoreCase("Y") != 0 && userInput.compareToIgnoreCase("N") != 0)
				    	continue;
				    InstallUtil.BL();
				    InstallUtil.prompt("Are you sure(Y/N)?");
				    ans = InstallUtil.readString();
			}
			// Flags are reset only when both the first answer and the confirmation are Y.
			if ( userInput.equalsIgnoreCase("Y") ) {
	     		if ( ans.equalsIgnoreCase("Y") ) {
				   logger.info("Setting ROOT_PASS_INSTALLED=false");
				   logger.info("Setting USER_KEY_INSTALLED=false");
				   logger.info("Setting OVERRIDE_ROOT_PASS=false");
				   logger.info("Setting DEFAULT_USER_PASS_ENCRYPTED=false");
	     		   InstallationInfo.setProperty(InstallationInfo.ROOT_PASS_INSTALLED, "false");
	     		   InstallationInfo.setProperty(InstallationInfo.USER_KEY_INSTALLED, "false");
	     		   // This is a JVM system property, so it lasts only for the current process,
	     		   // unlike the InstallationInfo settings.
	     		   System.setProperty("OVERRIDE_ROOT_PASS", "true");
	     		   InstallationInfo.setProperty(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED, "false");
				   logger.info("Removing all passwords that were encrytped with previous root pass phrase");
				   System.out.println("Removing all passwords that were encrytped with previous root pass phrase");
				   // Passwords encrypted with the previous pass phrase are removed after the flags
				   // are reset.
				   PasswordRemover.removeAllPasswords();
		        }
		     }	
		}
   // Pass phrase generation runs on every call, whether or not the recovery dialogue ran.
   try {
    	   InstallUtil.displayTitle(InstallerConstants.ROOT_PASS_INSTALL_TITLE);
           installHelper.generatePassphrase();
   }
   catch (Throwable t) {
          logger.error("Error while generating root passpharase ...." + t.toString());
          logger.error(t);
          System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
   }
	}
    
	/**
	 * Shows the time zone title and delegates to installHelper; a failure ends the JVM.
	 */
	private void configureTimeZone(ConfigCCParms ccParms) {
      try {
    	  InstallUtil.displayTitle(InstallerConstants.TIME_ZONE_INSTALL_TITLE);
          installHelper.configureTimeZone(ccParms);
      }
      catch (Throwable t) {
              logger.error(t);
              System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
      }
	}
	
	/**
	 * Shows the engine name title and delegates to installHelper.configureAgentName; a failure
	 * ends the JVM.
	 */
	private void configureEngineName(ConfigCCParms ccParms) {
        try {
 	           InstallUtil.displayTitle(InstallerConstants.ENGINE_NAME_INSTALL_TITLE);
               installHelper.configureAgentName(ccParms);
        }
        catch (Throwable t) {
               logger.error(t);
               System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
        }
	}
	
	/**
	 * Shows the report-service title and delegates to installHelper; a failure ends the JVM with
	 * the report-service error code.
	 */
	private void configureCognos(ConfigCCParms ccParms) {
        try {
        	InstallUtil.displayTitle(InstallerConstants.COGNOS_INSTALL_TITLE);
        	installHelper.configureCognosParms(ccParms);
        }
        catch (Throwable t) {
            logger.error("Error while configuring Cognos ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.COGNOS_INSTALLATION);
        }
	}
	
	/**
	 * Shows the email title and delegates to installHelper; a failure ends the JVM with the email
	 * error code.
	 */
	private void configureSMTPSettings(ConfigCCParms ccParms) {
        try
        {
        	InstallUtil.displayTitle(InstallerConstants.EMAIL_INSTALL_TITLE);
        	installHelper.configureEmailParms(ccParms);
        }
        catch (Throwable t)
        {
            logger.error("Error while configuring email ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.EMAIL_INSTALLATION);
        }
	}
	
	private void configureJMS(ConfigCCParms ccParms) {
		// Returns at once when SCCAgentContext reports the admin center, so the -jms branch then
		// does nothing beyond the pre-database steps.
		if(SCCAgentContext.isAdminCenter()){
			return;
		}
        try
        {

        	// The predefined JMS user is created only when its encrypted password is not yet
        	// marked done; its own catch exits with the user-creation code before the outer catch
        	// could apply.
        	if ( ! InstallationInfo.isDone(InstallationInfo.DEFAULT_JMS_USER_PASS_ENCRYPTED) ) {
        		try {
        			InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_JMS_USER_CREATION_TITLE);
        			createPredefinedJmsUser();
        		}
        		catch (Throwable t) {
        			logger.error(t);
        			System.exit(InstallErrorCodeList.PRE_DEFINED_JMS_USER_CREATION);
        		}
        	}
        	
        	InstallUtil.displayTitle(InstallerConstants.JMS_INSTALL_TITLE);
        	installHelper.configureJmsParms(ccParms);
        }
        catch (Throwable t)
        {
            logger.error("Error while configuring JMS ..." + t.toString());
            logger.error(t);
            System.exit(InstallErrorCodeList.JMS_INSTALLATION);
        }
	}
	
	// Creates the shared connection manager and registers it, if the runtime is not set up yet
	private static void setupTenxConnectionManager(int maxConnections) {
		try {
			// A new manager is built and kept in the field on every call; only the registration
			// depends on whether the runtime is already initialized.
			tenxConnectionManager = new SCCConnectionManager(maxConnections);
			if ( ! TenxRuntime.isInitialized()) {
				TenxRuntime.setConnectionManager(tenxConnectionManager);
			}
			return;
		}
		catch (SQLException e) {
			// The SQLException is wrapped unchecked, so in the -cognos and -email branches it
			// reaches install's catch and stops the run.
			throw new BaseRuntimeException(e);
		}
	}
	
	/**
	 * Writes false only when the current value is true in any case; a null or other value leaves
	 * the property untouched.
	 */
	private void setMovedConfigurationFalse() {
		boolean movedIsSet = false;
		String moved = InstallationInfo.getProperty(InstallationInfo.MOVED_CONFIGURATION);
		if (moved != null && moved.equalsIgnoreCase("true"))
			movedIsSet = true;
		if (movedIsSet) {
			InstallationInfo.setProperty(InstallationInfo.MOVED_CONFIGURATION, "false");
			String msg = "MOVED_CONFIGURATION is set to false";
			System.out.println(msg); logger.info(msg);
		}
	}
	
	/**
	 * Delegates to updateCCDWebConfig, which edits the properties file through a configuration
	 * builder.
	 */
	public static void updateAdminCenterWebConfig(String property, String value) 
	{
	   updateCCDWebConfig(property, value);
	}
	
	public static void updateAdminCenterWebConfigOld(String property, String value) {
		// keys() is overridden to enumerate the keys in sorted TreeSet order.
		Properties tmp = new Properties() {
	        @Override
	        public synchronized Enumeration<Object> keys() {
	            return Collections.enumeration(new TreeSet<Object>(super.keySet()));
	        }
	    };
	    // The relative path is resolved against the working directory, so this only finds the file
	    // when run from the expected folder.
	    String fileName = "../web/conf/application.properties";
	    File appProps = new File(fileName);
		FileOutputStream fos = null;
		InputStream in = null;
		// When the file is missing, nothing is written and only a notice is printed and logged.
		if (appProps.exists() ) {
			try {
				Properties props = new Properties();
				in =  new FileInputStream(appProps);
				props.load(in);
				props.setProperty(property, value);
				fos = new FileOutputStream(fileName);
				tmp.putAll(props);
				tmp.store(fos, "application.properties");
				logger.info("Updated " + appProps.getCanonicalPath());
			}
			catch (IOException e) {
				logger.error("Error while saving application.properties");
				logger.error(e);
			}
			finally {	
				// Both streams are closed in the finally block and close failures are ignored.
				if (fos != null) try { fos.close(); } catch (IOException e) { };
				if (in != null) try { in.close(); } catch (IOException e) { };
			}
		}
		else {
			try
			{
				String msg1 = "File :" + appProps.getCanonicalPath() + " does not exist.";
				logger.info(msg1);
				System.out.println(msg1);
				String msg2 = "Web Application could not be configured.";
				logger.info(msg2);
				System.out.println(msg2);
			}
			catch (IOException e) {
				// ignore
			}
		}
	}//end method
	
	/**
	 * Sets one key in the web application properties file relative to the working directory; a
	 * missing file only prints a notice, and any failure while saving is logged and not passed to
	 * the caller.
	 */
	public static void updateCCDWebConfig(String property, String value) {
	    String fileName = "../web/conf/application.properties";
	    logger.info("Updating " + property + " in " + fileName);
		Configurations configs = new Configurations();
	    File appProps = new File(fileName);
		if (appProps.exists() ) {
			try {
				Parameters params = new Parameters();
				
				FileBasedConfigurationBuilder<FileBasedConfiguration> builder =
				    new FileBasedConfigurationBuilder<FileBasedConfiguration>(PropertiesConfiguration.class)
				    .configure(params.properties()
				        .setFileName(fileName));
				
				
				// getConfiguration loads the file through the builder; the value set below is then
				// written back by builder.save.
				Configuration config = builder.getConfiguration();
				
				configs.fileBased(PropertiesConfiguration.class, appProps);
				config.setProperty(property, value);
				builder.save();
				logger.info("Done...Updating " + property + " in " + appProps.getCanonicalPath());
			}
			catch (Throwable e) {
				logger.error("Error while saving application.properties");
				logger.error(e);
			}
		}
		else {
			try
			{
				String msg1 = "File :" + appProps.getCanonicalPath() + " does not exist.";
				logger.info(msg1);
				System.out.println(msg1);
				String msg2 = "Web Application could not be configured.";
				logger.info(msg2);
				System.out.println(msg2);
			}
			catch (IOException e) {
				// ignore
			}
		}
	}//end method
	
	/**
	 * Repeats the prompt until the entered path exists; a blank answer takes the default, which is
	 * configPackage or ../packages. Only existence is checked, not whether the path is a
	 * directory, and the accepted path is stored in packages.
	 */
	private void readPackageLocation(String existingPkgsDir) {
		 String packagePath = null;
		 boolean validPackage = false;
		 
		 while (validPackage == false) {
			 logger.info("it is in the while loop of readpackage location");   
		     String defaultPackage = ".." + File.separator + "packages";
		     if (configPackage != null)
	             defaultPackage = configPackage;		
		     InstallUtil.prompt("Provide the path to your package folder [" + defaultPackage + "] : ");
		     packagePath = InstallUtil.readString();
		     if (null == packagePath || packagePath.trim().equals(""))
		         packagePath = defaultPackage;
		     File pkgsDir = new File(packagePath);
		     // A missing path prints its canonical form and the loop prompts again.
		     if (pkgsDir.exists() == false) {
		         try
			     {
				     InstallUtil.prompt("Specified Package Folder(" + pkgsDir.getCanonicalPath() + ") does not exist...");
				     InstallUtil.prompt("");
                                     InstallUtil.BL();
			     }
			     catch (IOException e) {
				          e.printStackTrace();
			     }
		     }
		     else
			   validPackage = true;
	    }
        packages = packagePath;
	}//end method
	
	public void updateAdminCenterConfigForPackage() {
	    try
        {
	    	// Only in admin center mode is packages.directory written; otherwise just the product
	    	// name is logged.
	    	if (SCCAgentContext.isAdminCenter()) {
	    	   String msg = "Updating application.properties with package path...";
               logger.info(msg);
               System.out.println(msg);
	           // If packages is still null, the File constructor throws a NullPointerException,
	           // which the catch below logs and prints.
	           File pkgsDir = new File(packages);
	           updateAdminCenterWebConfig("packages.directory", pkgsDir.getCanonicalPath());
	    	}
	    	else {
	    		logger.info("Product Name :" + SCCAgentContext.getProductName());
	    	}
    	}
        catch (Throwable e)
        {
        	String msg1 = "Error while updating Web UI Application properties file..." + e.getMessage();
        	logger.error(msg1);
        	logger.error(e);
        	System.out.println(msg1);
        }
	}//end method

	/**
	 * Adds one CC_COMPONENT row for code CCD when none exists; an existing row is left as it is,
	 * and duplicates are only warned about. A SQLException is rethrown as a RuntimeException and
	 * stops install.
	 */
	private void addCCDToComponentTable() {
		setupTenxConnections();
		String COMP_CODE = "CCD";
		String componentName = "IBM Control Center Director";
		// The current time in milliseconds serves as the component id.
		long componentId = System.currentTimeMillis();
		// The version string is the formatted version without the fix part followed by the fix
		// number string.
		String componentVersion = Version.getFormattedVersion(Version.getVersionLessIfix()) + Version.getiFixNumStr();
		
		// The install date uses local time in the yyyy-MM-dd HH:mm:ss pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String compInstallDate = dateFormat.format(date);
		
		Connection con = null;
		ResultSet rs = null;
		Statement stmt = null;
		String sql = "SELECT * FROM CC_COMPONENT WHERE COMP_CODE = '" + COMP_CODE + "'";
		try {
	    	con = JDBCService.getInstance().getConnection();
	    	stmt = con.createStatement();
	    	rs = stmt.executeQuery(sql);	
	    	// Rows are counted by walking the whole result set, so zero, one and several matches
	    	// each take their own branch.
	    	int rowCount = 0;
	    	if (rs != null) {
	    	    while(rs.next())	rowCount++;
	    	}
	    	
	    	if (rowCount == 0) {
	    		String insertSql = "INSERT INTO CC_COMPONENT(COMPONENT_ID, COMP_CODE, COMP_NAME, COMP_INSTALL_DATE, COMP_VERSION, COMP_DESC) VALUES (";
	    		insertSql += "'" + componentId + "','" + COMP_CODE + "','" + componentName + "','" + compInstallDate +  "','" + 
	    		             componentVersion + "','" + Version.getFormattedBuildNum() + "')";
	    		logger.info("SQL " + insertSql);
	    		// The insert uses its own statement, closed in the finally block even when the
	    		// update fails.
	    		Statement insertStmt = con.createStatement();
	    		try {
	    			insertStmt.executeUpdate(insertSql);
	    		} finally {
	    			insertStmt.close();
	    		}
	    	}
	    	else if (rowCount == 1) {
	    		logger.info(componentName + " already exists in CC_COMPONENT table...");
	    	}
	    	else if (rowCount > 1) {
	    		logger.warn(componentName + " exists more than once in CC_COMPONENT table...");
	    	}
	    }
		catch (SQLException e) {
	        logger.error(e);
	        throw new RuntimeException(e);
	    }
		finally
		{
		if(stmt != null)
			try{stmt.close();}catch(SQLException e){}
		if(con != null)
			JDBCService.getInstance().freeConnection(con);
		if(rs != null)
			try{rs.close();}catch(SQLException e){}
		}
	}//end method
	
	/**
	 * Returns packages.directory from the web properties, or null when the key is absent, the file
	 * is missing or reading fails; errors are only logged.
	 */
	public static String getPreviousPkgsDirPath() {
    	String value = null;
    	String fileName = "../web/conf/application.properties";
    	logger.info("Reading " + fileName);
    	try {
    		InputStream appProps = new FileInputStream(fileName);
    		Properties prop = new Properties();
    		try {
    			prop.load(appProps);
    		} finally {
    			appProps.close();
    		}
    		value = prop.getProperty("packages.directory");
    		logger.info("Done...reading packages.directory from " + fileName);
    	}
   	    catch (Throwable e) {
		     logger.error("Error while reading application.properties");
		     logger.error(e);
	    }
	    return value;
   }//end method
	
	/**
	 * Package folder setup runs through the command-line path with no arguments; a failure is
	 * shown and passed to InstallUtil.halt with status 0.
	 */
	private void configurePkgsDirPath(ConfigCCParms ccParms) {
        try {
        	   InstallUtil.displayTitle(InstallerConstants.PACKAGE_CONFIG_TITLE);
        	   logger.info("Configuring Packages path...");
               configurePkgDirFromCommandLine(null);
        }
        catch (Throwable t) {
               logger.error("Error while configuring Packages location path ...." + t.toString());
               logger.error(t);
               InstallUtil.p(t.toString());
               InstallUtil.halt("Error while configuring  packages location path...", t, 0);
        }
	}//end method
	
	/**
	 * The args parameter is not read. The path is saved only when a new one was entered and
	 * CCENTER_NAME is set and non-empty; otherwise PACKAGE_DIRECTORY_PATH stays unset and the next
	 * run prompts again.
	 */
	public void configurePkgDirFromCommandLine(String[] args) throws Exception {
        InstallUtil.logTitle(logger, "Packages location path configuraiton step... ");
        boolean pendingUpdate = false;
        pendingUpdate = doCommandLinePackagesDirConfigure();
        Boolean notFirstInstall = false; 
        if ((InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME)!=null) &&
     	    (!InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME).equals("")))
   	        notFirstInstall = true;

        if (pendingUpdate && notFirstInstall) {
        	updateAdminCenterConfigForPackage();
 	        updateInstallationInfoProperties();
        }
        else
           logger.info("Nothing to update....");
	}
	
    /**
     * Marks PACKAGE_DIRECTORY_PATH done, which makes later runs offer reconfiguration instead of a
     * fresh prompt.
     */
    private void updateInstallationInfoProperties() {
        logger.info("Updating Installation info properties file : " + InstallationInfo.PACKAGE_DIRECTORY_PATH);
        InstallationInfo.setDone(InstallationInfo.PACKAGE_DIRECTORY_PATH);
    }

    /**
     * Returns true only when a path was read from the console: always on a first configuration,
     * and after a yes from configureAgain when a path already exists.
     */
    private boolean doCommandLinePackagesDirConfigure() {
        boolean pendingUpdate = false;
        logger.info("No command line parms provided... It is a command line configuration...");
        if (InstallationInfo.isDone(InstallationInfo.PACKAGE_DIRECTORY_PATH)) {
            logger.info("Package Path already configured ...");
            if (configureAgain()) {
               logger.info("Configuring again ...");
               readFromConsole();
               pendingUpdate = true;
            }
         }
         else { 
        	logger.info("No packages location path config was done for this install ...");
            readFromConsole();
            pendingUpdate = true;
         }
         return pendingUpdate;
    }//end method
    
    private boolean configureAgain() {
        String warnMessage = "Packages location path is already configured." + 
                              com.obbenor.scc.common.Constants.LINE_SEP + "Existing Packages location path is below:";
        String prompt = "Do you want to reconfigure the Packages location path? (Y/N)";
        // For an imported configuration the prompt says the existing path must be reviewed instead
        // of asking whether to reconfigure.
        if (InstallationInfo.isTrue(InstallationInfo.FORCE_CONFIG_STEPS))
        	prompt = "Because this is an imported configuration, existing " +
                     "Packages location path value must be reviewed and reconfigured.";
        // The current value from the web properties is shown as a one-element list and may be null
        // when it could not be read.
        return InstallUtil.overrideInstallStep(warnMessage, Arrays.asList(getPreviousPkgsDirPath()), prompt);
    }
   
    /**
     * Repeats reading the package path until promptAreValueEnteredCorrect returns anything other
     * than N, in any case.
     */
    private void readFromConsole() {
        logger.info("Reading values from console ...");
        String ans = "N";
        while(ans.toUpperCase().equals("N")) {
        	InstallUtil.p("");
        	InstallUtil.p("Package Configuration ...");
            // use the previously configured package folder path as the default
            if (InstallationInfo.isDone(InstallationInfo.PACKAGE_DIRECTORY_PATH)) {
            	// When a path was configured before, the default is reloaded from the web
            	// properties on each pass, so a retry offers the saved value rather than the path
            	// just entered.
            	configPackage = getPreviousPkgsDirPath();
            }
            readPackageLocation(configPackage);
            InstallUtil.p("Packages location path is : " + packages);
            ans = InstallUtil.promptAreValueEnteredCorrect();     	
        }
    }
	
}//end class
