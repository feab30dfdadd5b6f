package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.export.ExportUtil;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.TableLayout;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.model.generated.TableView;
import com.ibm.saas.file.IFile;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;
import com.ibm.tenx.db.metadata.Attribute;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.adapter.TimezoneTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosBridgeFilesRemover;
import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean,
    NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

  protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);

  protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

  protected static boolean  initializeCachesAtStartup     = true;

  /**
   * Replaced by configureTimeZone; forced to "UTC" unless USE_CONFIGURED_TIMEZONE is true.
   */
  protected static String   agentTimeZoneId               = CCTimeZones.getDefault().getID();

  protected static TimeZone agentTimeZone                 = CCTimeZones.getDefault();

  protected static String   configuredTimeZoneId          = CCTimeZones.getDefault().getID();

  // Defaults to 10.
  protected static int      minVersionAge                 = 10;

  // By default, versionCount is 3.
  protected static int      versionCount                  = 3;

  // Defaults to NEVER.
  protected static String   synchObjectTime               = "NEVER";

  /**
   * Overridden by certificateExpiry in the agent config; must not be negative.
   */
  protected static int      certificateExpiry             = 60;

  /**
   * Overridden by nodeCheckMonitorRate; must be at least 1.
   */
  protected static int      nodeCheckMonitorRate          = 30;

  /**
   * Overridden by nodeCheckRestTimeMultiplier; must be at least 1.
   */
  protected static int      nodeCheckRestTimeMultiplier   = 2;

  /**
   * Overridden by nodeCheckMonitorFudgeFactor; must not be negative.
   */
  protected static int      nodeCheckMonitorFudgeFactor   = 30;

  // Names of the event attributes that are reached through the alert's event when migrating layouts
  private static final Set<String> eventAttributeNames = new HashSet<>();

  private static boolean cacertsPasswordWrong()
  {
    String trustStoreLocation = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + ".."
+ ConfigMgr.FILE_SEP  + "jre" + ConfigMgr.FILE_SEP
+ "lib" + ConfigMgr.FILE_SEP + "security" + ConfigMgr.FILE_SEP ;
    String cognosTruststoreLocation = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + ".."
+ ConfigMgr.FILE_SEP + "Cognos"+ ConfigMgr.FILE_SEP +"jre" + ConfigMgr.FILE_SEP
+ "lib" + ConfigMgr.FILE_SEP + "security" + ConfigMgr.FILE_SEP ;

    // Returns true if the JRE truststore has regressed. When Cognos is installed, its truststore
    // is checked too, and a regression in either one gives true.
    if (!checkIfCacertsPasswordRegressed(trustStoreLocation)
&& (!InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED) || !checkIfCacertsPasswordRegressed(cognosTruststoreLocation))) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Only checks anything once the JRE truststore password has been configured; before that it
   * always returns false. Any failure to open cacerts with the stored password counts as
   * regressed, even if the default password still opens it.
   */
  private static boolean checkIfCacertsPasswordRegressed(String trustStoreLocation) {
    boolean regressed = false;
    String msg;
    if (InstallationInfo.isDone(InstallationInfo.JRE_TRUST_STORE_PWD_CONFIGURED)) {
        try {
          KeyStore sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
          File jreTrustStore = new File(trustStoreLocation+ "cacerts");
          FileInputStream certIn = new FileInputStream(jreTrustStore);

          String currentJrePassword = ClientKeystoreUtil.getJavaTrustStorePassword();
          try {
            sourceKS.load(certIn, currentJrePassword.toCharArray());
            certIn.close();
            regressed = false;
          } catch (Exception e) {
            try {
              certIn.close();

              //Let's try the default password to see if it was changed back
              jreTrustStore = new File(trustStoreLocation+ "cacerts");
              certIn = new FileInputStream(jreTrustStore);
              sourceKS = KeyStore.getInstance(KeyStore.getDefaultType());
              // Success here means the store was reset to the default password. That still needs
              // configCC, so it is reported as regressed.
              sourceKS.load(certIn, "changeit".toCharArray());
              certIn.close();
              System.out.println("The JRE password of "+ trustStoreLocation + "cacerts has been changed as part of the upgrade and needs to be fixed by configCC. Please run configCC and then restart ICC.");
              regressed = true;
            } catch (Exception e1) {
              regressed = true;
              msg = "Cannot open existing " +
                      trustStoreLocation + "cacerts with the previously set JRE password." + ConfigMgr.LINE_SEP
                  + "Check to see if someone manually change the password outside of ICC."  + ConfigMgr.LINE_SEP
                  + "Please change the password to the default password and run configCC." + ConfigMgr.LINE_SEP
                  + "Or change the password to the previous JRE cacerts password that was set by ICC via configCC and start ICC.";
              System.out.println(msg);
            }
          }
        } catch (Exception ex2) {
          // Reached when cacerts cannot be opened at all or the stored password cannot be
          // obtained.
          msg = "Error reading KeyStoreTrustStoreConfig.xml to check password. Try running configCC.";
          System.out.println(msg);
          regressed = true;
        }
      }

    return regressed;
  }

  private void backupConf() throws Exception {

    // The connection manager is set only on first use, so an already initialised runtime keeps its
    // own.
    if (!TenxRuntime.isInitialized())
      TenxRuntime.setConnectionManager(new SCCConnectionManager());
    Tenx.setUp();
    try {
      String message = "Saving current configuration...";
      System.out.println(message);
      startupLogger.info(message);
      IFile effectiveConfDir = ExportUtil.export();
      message = "Current configuration data saved to: " + effectiveConfDir;
      System.out.println(message);
      startupLogger.info(message);
    } finally {
      // Runs even if the export fails, so every setUp is paired with a tearDown.
      Tenx.tearDown();
    }
  }

  private static void updateCognosFirefoxExtensions(ConfigMgr configMgr) throws FileNotFoundException, IOException {

    //Remove the HTMLIsIndexElement element from Cognos FirefoxExtensions.js
    logger.info("Checking Cognos FirefoxExtensions.js to remove HTMLIsIndexElement ");
    String jspath = configMgr.getConfigDirAbsolutePath();
    // The config directory path must contain "conf". Everything before its last occurrence is
    // kept, so "/opt/x/conf" becomes "/opt/x/Cognos/webapps/p2pd/pat/hal/FirefoxExtensions.js".
    // Without "conf", lastIndexOf gives -1 and substring throws.
    jspath = jspath.substring(0,jspath.lastIndexOf("conf")) + "Cognos"+  Constants.FILE_SEP +"webapps"+ Constants.FILE_SEP  + "p2pd"+ Constants.FILE_SEP + "pat"+ Constants.FILE_SEP + "hal"+ Constants.FILE_SEP +"FirefoxExtensions.js";
    File jsF = new File(jspath);
    if (jsF.exists()) {
      logger.info("Found Cognos file FirefoxExtensions.js");
      String newLine = "\r\n";
      // The whole file is rewritten with this separator, so a rewrite also normalises its original
      // line endings.
      if (java.io.File.separator.equals("/")) {
        //Not on Windows, use the Unix line separator
        newLine = "\n";
      }
      SCCBufferedReader br = new SCCBufferedReader(new FileReader(jspath));
              StringBuffer sb = new StringBuffer();
              String line = "";
              Boolean needUpdate = false;
              while (line != null) {
                line = br.readLine();
                if (line != null) {
                  // Only ",HTMLIsIndexElement," is removed. A line where the name has no leading
                  // comma still sets needUpdate and is written back unchanged.
                  if (line.contains("HTMLIsIndexElement,")) {
                    line = line.replace(",HTMLIsIndexElement,",",");
                    needUpdate = true;
                  }
                  sb.append(line).append(newLine);
                }
              }
              br.close();
              // The file is rewritten only when a matching line was seen.
              if (needUpdate) {
                String config = sb.toString();
                BufferedWriter bw = new BufferedWriter(new FileWriter(jspath));
                bw.write(config);
                bw.close();
                logger.info("Updated Cognos FirefoxExtensions.js to remove HTMLIsIndexElement "+jspath);
              } else {
                logger.info("No need to update Cognos FirefoxExtensions.js "+jspath);
              }
    }
  }

  private static void removeCognosBridgeFiles(ConfigMgr configMgr) {
    // Start a separate thread to delete the Cognos bridge files.
    try {
          CognosBridgeFilesRemover cgnsBackupThread = new CognosBridgeFilesRemover();
          cgnsBackupThread.setName("RemoveCognosBridgeFilesThread");
          cgnsBackupThread.start();
        } catch (Throwable e1) {
          // A failure to start the thread is only logged. The synchronous deletion below still
          // runs.
          logger.error(
                  "Error while deleting files from the Cognos bridge folder");
        }
    String path = configMgr.getConfigDirAbsolutePath();
    path = path.substring(0,path.lastIndexOf("conf")) + "Cognos"
            + Constants.FILE_SEP + "bin64" + Constants.FILE_SEP + "bridge";
    logger.info("Cognos Bridge Path = " + path);
    File cognosFile = new File(path);
    if (cognosFile != null && cognosFile.exists()) {
      File[] cognosSOAPRequestFiles = cognosFile.listFiles();
      logger.info("Started deleting the soap request files from Cognos bridge folder...");
      for (File cognosSOAPRequestFile : cognosSOAPRequestFiles) {
        if (cognosSOAPRequestFile != null && cognosSOAPRequestFile.exists()) {
          // The result of delete is ignored, so non-empty subdirectories and locked files remain
          // without any message.
          cognosSOAPRequestFile.delete();
        }
      }
      logger.info("Finished deleting the soap request files from Cognos bridge folder.");
    }
  }

  private static void checkIfEngineIsAlreadyRunning() {
    EngineConnection engineCon = new EngineConnection();
    int portNum = engineCon.getConnectorPort();
    // A port of zero or less skips the check. A port already in use ends the process with exit
    // code -1.
    if(portNum > 0){
      if(com.obbenor.scc.agent.services.jmx.Util.isPortInUse(portNum)){
        EngineMessage em = new EngineMessage("CCTR115E", portNum+"");
        System.out.println(em.getMessage());
        System.exit(-1);
      }
    }
  }

  /**
   * Validate if the host names specified in the server/topology configuration are bad, and hence cause engine failures.
   * If so, exit.
   */
  private static void validateEpHostNames() {
    List<ServerInfo> epList = ServerUtil.getEventProcessors();
    Set<String> epsWithInvalidHostNames = new HashSet<String>();
    for (ServerInfo ep : epList) {
      try {
        // This server's own entry and null host names are not resolved. Once one name fails, the
        // secure name of that processor is not tried, but the processor is still listed once.
        if (!ep.isMe()) {
          if (ep.getHostName() != null) {
            InetAddress.getByName(ep.getHostName());
          }
          if (ep.getSecureHostName() != null) {
            InetAddress.getByName(ep.getSecureHostName());
          }
        }
      } catch (UnknownHostException e) {
        epsWithInvalidHostNames.add(ep.getName());
      }
    }
    if (!epsWithInvalidHostNames.isEmpty()) {
      // The names come from a HashSet, so their order in the message is not defined.
      EngineMessage em = new EngineMessage("CCTR116E" , new ArrayList<String>(epsWithInvalidHostNames).toString());
      System.out.println(em.getMessage());
      logger.error(em.getMessage());
      System.exit(-1);
    }
  }

  /**
   *  Migrate the TableLayouts to TableViews and delete the TableLayouts.
   **/
  protected static void migrateAlertLayoutToTableView() {
      String OLD_HANDLED_ALERT_KEY = "table.default.HANDLED_ALERT.name";

      List<TableLayout> layoutsToMigrate = TableLayout.select().execute();
      if (!layoutsToMigrate.isEmpty()) {
          PersistenceSession ps = PersistenceSession.currentSession();
          for (TableLayout layoutToMigrate : layoutsToMigrate) {
              String templateName = layoutToMigrate.getTemplateName();
              String columnString = layoutToMigrate.getColumnsList();
              ControlCenterUser user = layoutToMigrate.getUserId();
              StringBuffer attributesToDisplay = new StringBuffer();
              List<Attribute> modifiedColumns = new ArrayList<Attribute>();
              if (columnString != null) {
                  attributesToDisplay = new StringBuffer();
                  modifiedColumns = new ArrayList<Attribute>();
                  for (String attributeToDisplay : columnString.split(",")) {
                      // Names in eventAttributeNames are resolved through the alert's EVENT path;
                      // all others are resolved directly on Alert.
                      if (eventAttributeNames.contains(attributeToDisplay)) {
                          modifiedColumns.add(com.ibm.cc.model.generated.Alert.EVENT.append(com.ibm.cc.model.generated.Event.DEFINITION
                                  .getAttribute(attributeToDisplay)));
                      } else {
                          modifiedColumns.add(com.ibm.cc.model.generated.Alert.DEFINITION
                                  .getAttribute(attributeToDisplay));
                      }
                  }
                  for (Attribute attribute : modifiedColumns) {
                      if (attributesToDisplay.length() > 0) {
                          attributesToDisplay.append(',');
                      }
                      attributesToDisplay.append(attribute.getName());
                  }

              }

              // if valid, migrate to new
              if (user != null && templateName != null && attributesToDisplay != null) {
                  String key = "view.default." + "ACTIVE_ALERTS" + ".name";
                  TableView.Type type = TableView.Type.ACTIVE_ALERT;
                  // Every template other than the old handled-alert key becomes an active-alert
                  // view.
                  if (templateName != null && templateName.equals(OLD_HANDLED_ALERT_KEY)) {
                      key = "view.default.HANDLED_ALERTS.name";
                      type = TableView.Type.HANDLED_ALERT;
                  }
                  Expression isForThisUser = com.ibm.cc.model.TableView.USER.isEqualTo(user.getId());
                  Expression isThisName = com.ibm.cc.model.TableView.NAME_KEY.isEqualTo(key);
                  List<com.ibm.cc.model.TableView> views = com.ibm.cc.model.TableView.select()
                          .where(isForThisUser.and(isThisName)).execute();
                  com.ibm.cc.model.TableView view = null;
                  // An existing view with the same user and name key is left as is. Running the
                  // migration again never overwrites it.
                  if (views.isEmpty()) {
                      view = com.ibm.cc.model.TableView.newInstance();
                      view.setType(type);
                      view.setNameKey(key);
                      view.setUser(user);
                      view.setAttributesToDisplay(attributesToDisplay.toString());
                      ps.saveOrUpdate(view);
                  }
              }

              // Remove the TableLayout regardless at this point
              layoutToMigrate.delete();
          }
          // A single commit covers every saved view and deleted layout. Nothing is committed when
          // there were no layouts.
          ps.commit();
      }
  }

  protected static void configureTimeZone(String engineName) throws Exception {

    String timeZoneConfig = null;
    try {
      // A missing or unreadable timezone file is only logged. Processing continues with a null
      // configuration.
      timeZoneConfig = SCCAgent.readAgentTimeZoneFile();
    } catch (SCCException e) {
      logger.info(e.getMessage());
    }
    try {
      CCTimeZones.setStartUpLogger(startupLogger);
      CCTimeZones.processTimeZoneXML(timeZoneConfig);
      // Make TimeZoneObjects for display in UI
      CCTimeZones.addAllTZsToTable();
    } catch (Exception e) {
      throw new Exception("Error processing timeZone subelements.  " + e.getMessage()
          + Constants.LINE_SEP + timeZoneConfig, e);
    }

    String agentConfig = SCCAgent.readAgentConfigFile(null);
    SCCAgent.agentTimeZoneId = XMLUtil.extractElement("serverTimeZoneId", agentConfig);
    if (SCCAgent.agentTimeZoneId == null) {
      SCCAgent.agentTimeZoneId = CCTimeZones.getDefault().getID();
    }
    SCCAgent.configuredTimeZoneId = XMLUtil.extractElement("serverTimeZoneId", agentConfig);
    if (SCCAgent.configuredTimeZoneId == null) {
      SCCAgent.configuredTimeZoneId = CCTimeZones.getDefault().getID();
    }

    // Unless this property is "true" (in any case), the agent always runs in UTC, whatever
    // serverTimeZoneId says. configuredTimeZoneId keeps the configured value for users.
    boolean useConfiguredTimeZone = Boolean.valueOf(System.getProperty(
        "USE_CONFIGURED_TIMEZONE", "FALSE"));
    if (!useConfiguredTimeZone) {
      SCCAgent.agentTimeZoneId = "UTC";
    }

    SCCAgent.agentTimeZone = CCTimeZones.getTimeZone(SCCAgent.agentTimeZoneId);
    // CCTimeZones.getTimeZone may hand back a zone with a different ID, which means the requested
    // id was not recognised. Startup then fails rather than running the agent on another zone.
    if (!SCCAgent.agentTimeZoneId.equals(SCCAgent.agentTimeZone.getID())) {
      throw new Exception("Timezone identifier to be used is unsupported: "
          + SCCAgent.agentTimeZoneId);
    }
    // set engine time zone
    Timezone zone = TimezoneTableAdapter.getInstance().findByName(agentTimeZoneId);
    // The engine row is updated only when a name was given and the zone exists in the timezone
    // table.
    if (zone != null && engineName != null) {
      NodeServiceTableAdapter.getInstance().setTimeZoneInfo(engineName, zone);
    }

    // Users get the configured zone, not agentTimeZoneId, so the UTC override above never reaches
    // user preferences.
    updateUserTimeZoneInformation(SCCAgent.configuredTimeZoneId);

  }

  private static void updateUserTimeZoneInformation(String configuredTimeZone) {
    // Set userTimeZone as "Use configured time zone" if it is empty
    Tenx.setUp();
    try {
      List<User> tableUser = ControlCenterUser.select().where(
          ControlCenterUser.EMAIL_ONLY.isFalse()).execute();
      int userNum = tableUser.size();
      // No commit is made when there are no users.
      if (userNum >= 1) {
        for (int i = 0; i < userNum; i++) {
          ControlCenterUser user = (ControlCenterUser) tableUser.get(i);
          if (user.getTimeZoneId() == null) {
            user.setTimeZoneId(configuredTimeZoneId);
          }
        }
        PersistenceSession.currentSession().commit();
      }
    } finally {
      Tenx.tearDown();
    }
  }

  @Override
  public String getUserPreferredTimeZoneId(String userName) {
    ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
    if (user != null) {
      return user.getTimeZoneId();
    }
    return null;
  }

  public static String getConfiguredTimeZoneId() {
    return configuredTimeZoneId;
  }

  protected static void configureVersioning() throws Exception {

    String agentConfig = SCCAgent.readAgentConfigFile(null);
    String s = XMLUtil.extractElement("versionCount", agentConfig);
    if(s != null) {
      SCCAgent.versionCount = Integer.parseInt(s);
      // Zero versions are allowed. minVersionAge, by contrast, must be at least 1.
      if (SCCAgent.versionCount < 0) {
        EngineMessage msg = new EngineMessage("CCTR106E");
        throw new SCCException(msg);
      }
    }

    s = XMLUtil.extractElement("minVersionAge", agentConfig);
    if(s!=null) {
      SCCAgent.minVersionAge = Integer.parseInt(s);
      if (SCCAgent.minVersionAge <= 0) {
        EngineMessage msg = new EngineMessage("CCTR102E");
        throw new SCCException(msg);
      }
    }

    s = XMLUtil.extractElement("synchObjectTime", agentConfig);
    if(!validSynchObjectTime(s)) {
      EngineMessage msg = new EngineMessage("CCTR104E", SCCAgent.synchObjectTime);
      throw new SCCException(msg);
    }
    // Assigned only after validation, so a rejected value leaves the previous setting in place.
    SCCAgent.synchObjectTime = s;
  }

  protected static void configureCacheInitializationAtStartup() throws Exception {
    String agentConfig = SCCAgent.readAgentConfigFile(null);
    // A missing element means true. Any value other than "true" (case-insensitive) means false.
    String s = XMLUtil.extractElement("initializeCachesAtStartup", agentConfig);
    if (s != null) {
      SCCAgent.initializeCachesAtStartup = Boolean.parseBoolean(s);
    } else {
      SCCAgent.initializeCachesAtStartup = true;
    }
  }

  /**
   * Each field is assigned before it is range-checked, so a rejected value stays in the static
   * field when the exception is thrown. A non-numeric value throws NumberFormatException.
   */
  protected static void configureNodeChecking() throws Exception {

    String agentConfig = SCCAgent.readAgentConfigFile(null);
    String s = XMLUtil.extractElement("nodeCheckMonitorRate", agentConfig);
    if (s != null) {
      SCCAgent.nodeCheckMonitorRate = Integer.parseInt(s);
      // Rate and multiplier must be at least 1. The fudge factor and certificateExpiry may be 0.
      if (SCCAgent.nodeCheckMonitorRate <= 0) {
        EngineMessage msg = new EngineMessage("CCTR111E");
        throw new SCCException(msg);
      }
    }

    s = XMLUtil.extractElement("nodeCheckRestTimeMultiplier", agentConfig);
    if (s != null) {
      SCCAgent.nodeCheckRestTimeMultiplier = Integer.parseInt(s);
      if (SCCAgent.nodeCheckRestTimeMultiplier <= 0) {
        EngineMessage msg = new EngineMessage("CCTR112E");
        throw new SCCException(msg);
      }
    }

    s = XMLUtil.extractElement("nodeCheckMonitorFudgeFactor", agentConfig);
    if (s != null) {
      SCCAgent.nodeCheckMonitorFudgeFactor = Integer.parseInt(s);
      if (SCCAgent.nodeCheckMonitorFudgeFactor < 0) {
        EngineMessage msg = new EngineMessage("CCTR113E");
        throw new SCCException(msg);
      }
    }

    s = XMLUtil.extractElement("certificateExpiry", agentConfig);
    if (s != null) {
      SCCAgent.certificateExpiry = Integer.parseInt(s);
      if (SCCAgent.certificateExpiry < 0) {
        EngineMessage msg = new EngineMessage("CCTR114E");
        throw new SCCException(msg);
      }
    }
  }

  protected static void updateVersionNumber() {
    // The version is recorded in the installation info only after both JDBC services have been
    // updated.
    updateVersionNumber(SCCAgentContext.getJDBCService());
    updateVersionNumber(SCCAgentContext.getJDBCStagingService());
    InstallationInfo.setProperty(InstallationInfo.CC_VERSION, Version.getFormattedVersion(Version
        .getVersionLessIfix())
        + "");
    InstallationInfo.setProperty(InstallationInfo.CC_BUILD_NUMBER, Version.getFormattedBuildNum()
        + "");
  }
}
