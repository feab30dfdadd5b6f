/*
 * Drives the engine's configuration run. install performs a fixed sequence of steps: engine name,
 * time zone, root passphrase, admin user, JDBC drivers, main and staging databases, alert-comment
 * migration, key and trust stores, HTTP and secure HTTP connectors, and the web container. Most
 * steps are delegated to one shared InstallerHelper, and each receives the same ConfigCCParms
 * built from the command-line arguments. Before the steps run, it regenerates the pre-JDBC service
 * config files and rewrites the -Xmx heap option in the engine start scripts from
 * InstallationInfo. A failing step ends the JVM with that step's error code, so later steps run
 * only after earlier ones succeed. Static helpers report whether only the GUI is installed and
 * hold a database type name.
 */
package com.obbenor.scc.agent.install;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;

public class EngineConfigurator
{
  private static final Logger logger=Logger.Factory.getLogger("EngineConfigurator");

  public static final String LINE_SEP=Constants.LINE_SEP;

  /**
   * One helper instance serves every step of install and also generatePassphrase, so any state it
   * keeps between steps is shared across the whole run.
   */
  InstallerHelper installHelper=new InstallerHelper();

  /**
   * Process-wide database type name, null until setDbType is called; being static, it is shared by
   * all instances of this class.
   */
  private static String dbType=null;

  /**
   * Relative script names checked by isThisGUIInstallOnly; as plain relative paths they resolve
   * against the process working directory, not against the install's bin folder.
   */
  public static String RUN_ENGINE_WIN;
  public static String RUN_ENGINE_UNIX;

  
  /**
   * Touching ConfigMgr when the class loads makes sure its singleton exists before any static or
   * instance method of this class runs.
   */
  static
  {
    ConfigMgr.getInstance();
    RUN_ENGINE_WIN="runEngine.bat";
    RUN_ENGINE_UNIX="runEngine.sh";
  }

  public static void setDbType(String dbTypeName)
  {
    dbType=dbTypeName;
  }
  
  public static String getDbType()
  {
    return dbType;
  }

  /**
   * Runs every configuration step in order. Each step has its own try, so a Throwable from it is
   * logged and ends the process through System.exit with a step-specific code, and nothing after
   * it is attempted. The outer catch only sees failures from the code between steps, such as
   * argument parsing, config file generation and the heap update. It rethrows them as a
   * RuntimeException, so the completion message is not printed.
   */
  public void install(String[] args)
  {
    try
    {
      logger.info("");
      logger.info("");
      logger.info("=====================================================================");
      logger.info("================= Begin Configuration process =======================");
      logger.info("=====================================================================");
      logParms(args);
      logger.info("");

      // Parsed once here and passed to every helper step, so all steps see the same argument
      // values.
      ConfigCCParms ccParms=new ConfigCCParms(args);
      ServicesConfigGenerator.preJdbcGenerateConfigFiles();
      String versionInfo="Version " + Version.getFullVersion();
      logger.info(versionInfo);
      logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
      logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
      logger.info("Updating the Java Runtime properties...");
      // The start scripts' heap settings are rewritten before any step runs, so they are updated
      // even if a later step exits.
      this.updateJavaSettings();
      try
      {
        InstallUtil.displayTitle(InstallerConstants.ENGINE_NAME_INSTALL_TITLE);
        // install Engine name
        installHelper.configureAgentName(ccParms);
      } catch (Throwable t)
      {
        logger.error(t);
        System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
      }
      
      try
      {
        InstallUtil.displayTitle(InstallerConstants.TIME_ZONE_INSTALL_TITLE);
        // install Time Zone
        installHelper.configureTimeZone(ccParms);
      } catch (Throwable t)
      {
        logger.error(t);
        System.exit(InstallErrorCodeList.ENGINE_NAME_INSTALL);
      }

      try
      {
        InstallUtil.displayTitle(InstallerConstants.ROOT_PASS_INSTALL_TITLE);
        //install root passphrase
        installHelper.generatePassphrase();
      } catch (Throwable t)
      {
        logger.error("Error while generating root passpharase ...." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.ROOT_PASS_INSTALL);
      }
      
      
      try
      {
        InstallUtil.displayTitle(InstallerConstants.PRE_DEFINED_ADMIN_USER_CREATION_TITLE);
        //install default user
        this.createPredefinedAdminUser() ;
      } catch (Throwable t)
      {
        logger.error(t);
        //Pl note that we WILL NOT continue with installation if we get an error while creating Pre-Defined Admin User
        System.exit(InstallErrorCodeList.PRE_DEFINED_ADMIN_USER_CREATION);
      }
      
      try
      {
        InstallUtil.displayTitle(InstallerConstants.COPY_JDBC_DRIVER_TITLE);
        // configure JDBC drivers
        installHelper.copyJDBCDrivers(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while copying JDBC Drivers ..." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
      }

      // Driver copying precedes DB parameter configuration and database initialisation; a failure
      // in either the copy or the parameter step exits with the same DB_PARMS_CONFIG code.
      try
      {
        InstallUtil.displayTitle(InstallerConstants.DB_PARM_CONFIG_TITLE);
        // configure DB Parms
        installHelper.configureDBParms(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while configuring DB Parms ..." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
      }

      try
      {
        InstallUtil.displayTitle(InstallerConstants.DB_INIT_TITLE);
        // initialise and create a database..
        installHelper.initializeDB(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while initializing database ...." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.DB_INIT);
      }
      
      try
      {
        InstallUtil.displayTitle(InstallerConstants.STAGING_DB_PARM_CONFIG_TITLE);
        // configure Staging DB Parms
        installHelper.configureStagingDBParms(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while configuring DB Parms ..." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.DB_PARMS_CONFIG);
      }

      // The staging database is initialised only when JDBCService.checkStagingOverride() returns
      // false; its parameters are configured in the previous step regardless.
      try
      {
        if(!JDBCService.checkStagingOverride())
        {
          InstallUtil.displayTitle(InstallerConstants.STAGING_DB_INIT_TITLE);
          // initialise and create the staging database..
          installHelper.initializeStagingDB(ccParms);
        }
      } catch (Throwable t)
      {
        logger.error("Error while initializing database ...." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.DB_INIT);
      }
      
      // Migration runs only after the main database, and the staging database when it is not
      // overridden, have been set up.
      try
      {
        InstallUtil.displayTitle(InstallerConstants.MIGRATE_OLD_ALERT_COMMENTS);
        // migrate old alert comments
        this.migrateOldAlertComments();
      } catch (Throwable t)
      {
        t.printStackTrace();
        logger.error("Error while migrating old alert comments ...." + t.toString());
        System.exit(InstallErrorCodeList.MIGRATE_OLD_ALERT_COMMENTS);
      }

      

      try
      {
        InstallUtil.displayTitle(InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE + LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE + LINE_SEP + InstallerConstants.KEY_STORE_TRUST_STORE_CONFIG_TITLE_MORE_1);
        // configure key store and trust store
        installHelper.configureKeyTrustStore(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while configuring Keystore information ...." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.KEY_STORE_TRUST_STORE_INSTALL);
      }

      try
      {
        InstallUtil.displayTitle(InstallerConstants.HTTP_CONFIG_TITLE);
        // configure HTTP Connector
        installHelper.configureHttpConnector(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while configuring HTTP connector ..." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.HTTP_INSTALL);
      }

      try
      {
        InstallUtil.displayTitle(InstallerConstants.SECURE_HTTP_INSTALL_TITLE + LINE_SEP + InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);
        // configure Secure HTTP Connector
        installHelper.configureSecureHttpConnector(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while configuring secure HTTP Connector ..." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.SECURE_HTTP_INSTALL);
      }


      try
      {
        InstallUtil.displayTitle(InstallerConstants.WEB_CONTAINER_CONFIG_TITLE + LINE_SEP + InstallerConstants.SECURE_HTTP_INSTALL_TITLE_MORE);
        //install Jetty
        installHelper.configWebContainer(ccParms);
      } catch (Throwable t)
      {
        logger.error("Error while configuring Servlet Container (Jetty) ...." + t.toString());
        logger.error(t);
        System.exit(InstallErrorCodeList.WEB_CONTAINER_CONFIG);
      }

      logger.info("");
      logger.info("");
      logger.info("---------------------------------------------------------------------");
      logger.info("               ***  End of configuration process  *** ");
      logger.info("---------------------------------------------------------------------");
      logger.info("");
    } catch (Throwable ex)
    {
      logger.error("Error while configuring IBM Sterling Control Center ..." + ex.toString());
      ex.printStackTrace();
      throw new RuntimeException(ex);
    }

    // Reached only when no step called exit and no exception escaped the outer block.
    InstallUtil.BL();
    InstallUtil.p("Engine configuration complete.");
    InstallUtil.BL();
  }

  /**
   * Logs each argument with its index for the configuration log, skipping indexes 5 and 18; a null
   * array logs nothing. For example, with 20 arguments, indexes 0 to 4, 6 to 17 and 19 are
   * written.
   */
  private void logParms(String[] args)
  {
    if (null != args)
    {
      logger.info("Provided values for configuration ...");
      for (int i=0; i < args.length; i++)
      {
        if (i == 5 || i == 18) //  possible password fields 
          continue;
        try
        {
          String value=args[i];
          logger.info("args[" + i + "] = " + value);
        } catch (Throwable t)
        {
        }
      }
    }
  }
  
  /**
   * Decides the install type from whether a start script is present in the working directory.
   * Finding runEngine.bat, or failing that runEngine.sh, returns false because the engine is
   * included; finding neither returns true. An exception during the check is logged with
   * INSTALLER_ERROR_INSTALL_TYPE_CHECK_ERROR and passed to InstallUtil.halt.
   */
  public static boolean isThisGUIInstallOnly()
  {
    String msg="Checking whether this is a GUI functionality install only or not ...";
    logger.info(msg);
    
    try
    {
      logger.info("Checking the presence of " + RUN_ENGINE_WIN + " ...");
      File runEngineWin=new File(RUN_ENGINE_WIN);
      
      if(null != runEngineWin && runEngineWin.exists() )
      {
         logger.info("File " + runEngineWin.toString() + " exists ..." + " exists ... So this install includes engine functionality  ...");
         return false;
      }
      
      logger.info("Checking the presence of " + RUN_ENGINE_UNIX + " ...");
      File runEngineUnix=new File(RUN_ENGINE_UNIX);
      if(null != runEngineUnix && runEngineUnix.exists() )
      {
         logger.info("File " + runEngineUnix + " exists ... So this install includes engine functionality  ...");
         return false;
      }
  
    
    } catch (Exception e)
    {
      String errMsg="Error while " + msg;
      errMsg += LINE_SEP + "Error code: InstallErrorCodeList." + InstallErrorCodeList.INSTALLER_ERROR_INSTALL_TYPE_CHECK_ERROR;
      logger.error(errMsg);
      InstallUtil.halt(errMsg , e, InstallErrorCodeList.INSTALLER_ERROR_INSTALL_TYPE_CHECK_ERROR);
    }
  
    logger.info("This install has GUI functionality only ...");
    return true;
  }
/**
 * Creates the predefined admin user at most once per installation. The DEFAULT_USER_PASS_ENCRYPTED
 * flag is set only after encryptDefaultUser returns, so a failure leaves it unset and a rerun
 * tries again. A rerun after success only prints a notice. The completion line is logged in both
 * cases.
 */
public void createPredefinedAdminUser() throws Exception
{
  if(!InstallationInfo.isDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED)){
  
    logger.info("Creating pre-defined admin user ...");
    DefaultUserInstaller defaultUser = new DefaultUserInstaller();
    defaultUser.encryptDefaultUser();
    InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
  
  }else{
    
    InstallUtil.p("Admin user has been already defined for this installation ...");
  }
  logger.info("Pre-defined admin user creation complete ...");
}

/**
 * Moves old alert comments into the new comments table. A fresh SCCAgent has its agent name
 * initialised before AlertHistory performs the migration, and SCCAgent.setAgentToNull runs only on
 * success. Any Exception is logged and rethrown as a RuleException carrying message CRUL026E,
 * which install turns into an exit with MIGRATE_OLD_ALERT_COMMENTS.
 */
public void migrateOldAlertComments() throws RuleException
{
      
   try {

      String msg="Migrating old alert comments to new comments table - start";
      logger.info(msg);
   
      SCCAgent sccAgent = new SCCAgent();
      sccAgent.initAgentName();
      AlertHistory alertHistory = new AlertHistory();
      alertHistory.migrateOldAlertComments();
      
      msg="Migrating old alert comments to new comments table - Done";
      logger.info(msg);
      InstallUtil.p(msg);
      SCCAgent.setAgentToNull();
      
   }catch (Exception ex){
      EngineMessage message = new EngineMessage("CRUL026E", ex.toString());
      logger.error (ex);
     logger.error (message,  ex);
      throw new RuleException(message, ex);
   }
}
  
  /**
   * Answers whether to configure the staging database. When all staging parameters were given on
   * the command line, the staging flag decides, and Y in either case means yes. When only some
   * parameters were given, the answer is no because there is no default. With no parameters, the
   * user is prompted through InstallUtil.overrideInstallStep with an empty warning.
   */
  private boolean wantToConfigureStagingDb(ConfigCCParms ccParms)
  {
    String warnMessage="";
    String prompt="Do you want to configure the Staging Database(Y/N)?";
    
      if (ccParms.allStagingDbParms())
        return ccParms.getStagingDb().equalsIgnoreCase("Y");
    
      if (ccParms.isAnyParmSpecified())
        return false; // no default
      
      return InstallUtil.overrideInstallStep(warnMessage, prompt);
  } 
  
  /**
   * Entry point: builds an Installer, runs its install with the raw arguments and exits with
   * status 0 once it returns; an exception escaping install skips that exit.
   */
  public static void main(String[] args)
  {
    Installer installer=new Installer();
    installer.install(args);
    System.exit(0);
  }
  
  /**
   * Public delegate to the helper's passphrase generation, the same call install makes in its root
   * passphrase step.
   */
  public void generatePassphrase()
  {
    installHelper.generatePassphrase();
  }
  
  /**
   * Applies the MAX_HEAP_SIZE value from InstallationInfo to five files in the bin directory
   * beside the config root: the lax file, both .bat scripts and both .sh scripts. Without the
   * property nothing is changed. Each file is handled separately, so a missing file is only logged
   * and the remaining files are still updated.
   */
  public void updateJavaSettings()
  {
    logger.info("Reading Engine's Max Heap size value ...");
    String maxHeap = InstallationInfo.getProperty(InstallationInfo.MAX_HEAP_SIZE);
    if(maxHeap != null){
     
      logger.info("Engine's Max Heap value found in InstallationInfo.properties. Value found :" + maxHeap);
      
      logger.info("Lax file update ... Start");
      String laxFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine$.lax";
      updateJavaHeapSetting(maxHeap,laxFileName);
      logger.info("Lax file update ... Done");
      logger.info("runEngine.bat file update ...Start");
      String runEngineBatFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine.bat";
      updateJavaHeapSetting(maxHeap,runEngineBatFileName);
      logger.info("runEngine.bat file update ...Done");
      logger.info("runEngineCold.bat file update ...Start");
      String runEngineColdBatFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngineCold.bat";
      updateJavaHeapSetting(maxHeap,runEngineColdBatFileName);
      logger.info("runEngineCold.bat file update ...Done");
      logger.info("runEngine.sh file update ...Start");
      String runEngineShFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngine.sh";
      updateJavaHeapSetting(maxHeap,runEngineShFileName);
      logger.info("runEngine.sh file update ...Done");
      logger.info("runEngineCold.sh file update ...Start");
      String runEngineColdShFileName = ConfigMgr.getInstance().getConfigDirRoot() + "/../bin/runEngineCold.sh";
      updateJavaHeapSetting(maxHeap,runEngineColdShFileName);
      logger.info("runEngineCold.sh file update ...Done");
    }else{
      logger.info("Engine's Max heap value is not available in InstallationInfo.properties");
    }
  } 
    
  /**
   * Rewrites the heap option in one script, and only when the file contains "-Xmx". Every token
   * matching -Xmx followed by digits and letters is replaced whole by maxHeap, so the property
   * must hold the full option. Example: "java -Xms256m -Xmx512m -cp lib" with maxHeap "-Xmx2048m"
   * becomes "java -Xms256m -Xmx2048m -cp lib". IOExceptions from reading or writing are logged,
   * not thrown.
   */
  private void updateJavaHeapSetting(String maxHeap, String fileName){
  
    File scriptFile = new File(fileName);
    try
    {
      // The canonical path is logged only for diagnosis; failing to resolve it does not stop the
      // update.
      logger.info(fileName + " file full path =" + scriptFile.getCanonicalPath());
    } catch (IOException e)
    {
      logger.info("Exception while trying to display the full path of " + fileName + " file:" + e.getMessage());
    }
    
    if (scriptFile.exists())
    {
      logger.info(fileName + " file found ... and reading the " + fileName + " file contents ...");
      try
      {
        StringBuffer scriptFileContent = FileUtil.readFile(scriptFile);
        String content = scriptFileContent.toString();
        
        // The end index only bounds the old value shown in the log; the replacement itself is done
        // by the regex, not by this substring.
        int xmxStart = content.indexOf("-Xmx");
        if(xmxStart >= 0){
          int xmxEnd = content.indexOf(" ", xmxStart);
          // the -Xmx option may be the last token in the file
          if (xmxEnd < 0)
            xmxEnd = content.length();
          String oldXmxValue = content.substring(xmxStart, xmxEnd);
          logger.info("Previous max heap value found in " + fileName + " file is :" +oldXmxValue);
          // A unit letter is required: "-Xmx512" without one does not match, so that text is left
          // unchanged even though the file is still written back.
          String regEx = "-Xmx[0-9]{1,}[A-Za-z]{1,}";
          logger.info("Updating the file content using regex");
          content = content.replaceAll(regEx, maxHeap);
          
          logger.info("Writing the content back to the file ...");
          FileUtil.writeToFile(scriptFile, content);
          logger.info("Update of " + fileName + " file done.");
        }
    
      } catch (IOException e)
      {
        logger.info("Exception while trying to read " + fileName + " file contents. Msg :" + e.getMessage());
      }
      
    } else
    {
      logger.info(fileName + " file not found at " + fileName);
    }    

  }

}
