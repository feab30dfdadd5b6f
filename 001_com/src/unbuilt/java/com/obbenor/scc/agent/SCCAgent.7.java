/*
 * Startup and configuration helpers for the agent service. Several configure methods read the
 * agent config file and store the values in protected static fields that other agent code reads,
 * checking bounds and throwing SCCException on bad values. Time zone setup picks the agent's
 * effective zone, writes it to the node service table and fills in missing user time zones. Other
 * helpers stamp the version into the databases, move legacy alert layouts into table views, back
 * up the configuration, clean up reporting files, and stop the JVM when the engine is already
 * running or event processor hosts cannot be resolved.
 */
package com.obbenor.scc.agent;

import com.ibm.admincenter.web.WebContainerService;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.export.ExportUtil;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.TableLayout;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.model.generated.Alert;
import com.ibm.cc.model.generated.Event;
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
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.adapter.TimezoneTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosBridgeFilesRemover;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.NetworkUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Acts as the agent MBean and node service monitor, and listens for configuration changes and
 * server reassignment; most of the logic shown here is static startup work.
 */
public class SCCAgent extends AbstractServiceImpl implements
        SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener,
        ServerReassignedListener {

    protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    /**
     * Defaults to true; configureCacheInitializationAtStartup resets it to true whenever the
     * element is missing from the agent config.
     */
    protected static boolean initializeCachesAtStartup = true;
    /**
     * Effective zone of the agent. configureTimeZone overwrites it with "UTC" unless the
     * USE_CONFIGURED_TIMEZONE system property is true.
     */
    protected static String  agentTimeZoneId           = CCTimeZones.getDefault().getID();
    /**
     * Kept in step with agentTimeZoneId by configureTimeZone, which looks it up by that id.
     */
    protected static TimeZone agentTimeZone            = CCTimeZones.getDefault();
    /**
     * Holds the serverTimeZoneId from the agent config whatever the system property says, so it
     * can differ from agentTimeZoneId; it is used as the default for users with no time zone.
     */
    protected static String  configuredTimeZoneId      = CCTimeZones.getDefault().getID();

    /* for versioning */
    protected static int minVersionAge                 = 10;
    /**
     * Zero is allowed and keeps no versions; configureVersioning rejects a negative value.
     */
    protected static int versionCount                  = 3;                               // number of versions to keep
    /**
     * Replaced only by a value that validSynchObjectTime accepts.
     */
    protected static String synchObjectTime            = "NEVER";                         // param for agent.config

    /**
     * configureNodeChecking accepts zero or more and rejects a negative value.
     */
    protected static int certificateExpiry             = 60;                              // param for agent.config

    /* Node checking */
    protected static int nodeCheckMonitorRate          = 30;
    /**
     * Must be greater than zero when set in the agent config.
     */
    protected static int nodeCheckRestTimeMultiplier   = 2;
    /**
     * Zero is allowed; configureNodeChecking rejects only a negative value.
     */
    protected static int nodeCheckMonitorFudgeFactor   = 30;

    /**
     * During layout migration, column names found in this set resolve through the alert's event
     * and all other names resolve on the alert itself; nothing shown here adds to it.
     */
    private static final Set<String> eventAttributeNames = new HashSet<String>();

    /**
     * Starts a named background thread so startup is not blocked while the web container comes up.
     * The thread re-reads the port on each pass and prints the three URLs once, as soon as the
     * port is bound.
     */
    private static void displayWebServerPort() { 
        Thread urlDisplayThread = new Thread() {
            @Override
            public void run() {
                // If the port is zero or negative, the thread ends without printing anything,
                // including when the port drops to zero while polling.
                while (WebContainerService.getWebServerPort() > 0) {
                    if (WebContainerService.getWebServerPort() > 0
                            && com.obbenor.scc.agent.services.jmx.Util.isPortInUse(WebContainerService.getWebServerPort())) {
                        String webUrl = "https://" + NetworkUtil.getValidHostName() + ":" + WebContainerService.getWebServerPort() + "/ccd-ui/index.html";
                        String swaggerURL = "https://" + NetworkUtil.getValidHostName() + ":" + WebContainerService.getWebServerPort() + "/swagger-ui.html#";
                        String cdOSAUrl = "https://" + NetworkUtil.getValidHostName() + ":" + WebContainerService.getWebServerPort() + "/osa/events/post";
                        String msg = "Following URLs can be used to launch Web UI and REST API";
                        msg = msg + Constants.LINE_SEP + "1. Control Center Director Web UI URL ";
                        msg = msg + Constants.LINE_SEP + webUrl;
                        msg = msg + Constants.LINE_SEP + "2. REST API Documentation(Swagger)";
                        msg = msg + Constants.LINE_SEP + swaggerURL;
                        msg = msg + Constants.LINE_SEP + "3. OSA URL for Connect:Direct Server ";
                        msg = msg + Constants.LINE_SEP + cdOSAUrl;
                        InstallUtil.BL();
                        InstallUtil.p(msg);
                        InstallUtil.BL();
                        // Ends the thread after printing once.
                        break;
                    } else {
                        try {
                            // Polls every 20 seconds. An interrupt is swallowed and polling goes
                            // on.
                            Thread.sleep(20000);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            }
        };
        urlDisplayThread.setName("PortInUseCheckerThread");
        urlDisplayThread.start();
    }

    /**
     * Exports the current configuration inside a Tenx setup/teardown pair. Export failures
     * propagate to the caller after teardown.
     */
    private void backupConf() throws Exception {
        // initialize TenX
        if (!TenxRuntime.isInitialized()) {
            // A connection manager is installed only on the first initialization, so an already
            // running runtime keeps its own.
            TenxRuntime.setConnectionManager(new SCCConnectionManager());
        }
        Tenx.setUp();
        try {        	
        	// export data
        	String message = "Saving current configuration...";
            System.out.println(message);
            startupLogger.info(message);
            IFile effectiveConfDir = ExportUtil.export();
            message = "Current configuration data saved to: " + effectiveConfDir;
            System.out.println(message);
            startupLogger.info(message);
        } finally {
            // Teardown runs even when the export throws, so the session set up above is always
            // released.
            Tenx.tearDown();
        }
    }

    /**
     * Builds the script path by cutting the config directory at its last "conf" and appending a
     * fixed subtree. For example "/opt/app/conf" becomes "/opt/app/" plus that subtree. Without
     * "conf" in the path, lastIndexOf gives -1 and substring throws. Nothing happens if the file
     * does not exist.
     */
    private static void updateCognosFirefoxExtensions(ConfigMgr configMgr)
            throws FileNotFoundException, IOException {
        logger.info("Checking Cognos FirefoxExtensions.js to remove HTMLIsIndexElement ");

        String jspath = configMgr.getConfigDirAbsolutePath();
        jspath = jspath.substring(0, jspath.lastIndexOf("conf")) + "Cognos"
                + Constants.FILE_SEP + "webapps";
        jspath = jspath + Constants.FILE_SEP + "p2pd" + Constants.FILE_SEP
                + "pat" + Constants.FILE_SEP + "hal" + Constants.FILE_SEP
                + "FirefoxExtensions.js";
        File jsF = new File(jspath);
        if (jsF.exists()) {
            logger.info("Found Cognos file FirefoxExtensions.js");
            // Every line is written back with the platform ending, "\n" where the separator is "/"
            // and "\r\n" otherwise, so the original endings are replaced.
            String newLine = "\r\n";
            if (File.separator.equals("/")) {
                newLine = "\n";
            }
            SCCBufferedReader br = new SCCBufferedReader(
                    new FileReader(jspath));
            StringBuffer sb = new StringBuffer();
            String line = "";
            Boolean needUpdate = false;
            try {
            while (line != null) {
                line = br.readLine();
                if (line != null) {
                    // Only the entry between two commas is cut, keeping one comma:
                    // "a,HTMLIsIndexElement,b" becomes "a,b".
                    if (line.contains("HTMLIsIndexElement,")) {
                        line = line.replace(",HTMLIsIndexElement,", ",");
                        needUpdate = true;
                    }
                    sb.append(line);
                    sb.append(newLine);
                }
            }
            } finally {
                // The reader is closed before any rewrite, so the same path can be reopened for
                // writing.
                br.close();
            }
            // The file is rewritten only when a matching line was seen, and the whole buffered
            // content is written in one pass.
            if (needUpdate) {
                String config = sb.toString();
                BufferedWriter bw = new BufferedWriter(
                        new FileWriter(jspath));
                try {
                    bw.write(config);
                } finally {
                    bw.close();
                }
                logger.info("Updated Cognos FirefoxExtensions.js to remove HTMLIsIndexElement "
                        + jspath);
            } else {
                logger.info("No need to update Cognos FirefoxExtensions.js "
                        + jspath);
            }
        }
    }

    /**
     * Starts the remover thread and then, in the calling thread, deletes the entries of the bridge
     * directory next to the config directory. A failure to start the thread is logged and does not
     * stop the direct deletion.
     */
    private static void removeCognosBridgeFiles(ConfigMgr configMgr) {
        try {
            CognosBridgeFilesRemover cgnsBackupThread = new CognosBridgeFilesRemover();
            cgnsBackupThread.setName("RemoveCognosBridgeFilesThread");
            cgnsBackupThread.start();
        } catch (Throwable e) {
            logger.error("Error while deleting files from the Cognos bridge folder");		 
        }
        
    	  String path = configMgr.getConfigDirAbsolutePath();
		  // Same derivation as the script path above: everything after the last "conf" is replaced
		  // with a fixed relative path.
		  path = path.substring(0, path.lastIndexOf("conf")) + "Cognos"+ Constants.FILE_SEP + "bin64" + Constants.FILE_SEP + "bridge";
		  
		  logger.info("Cognos Bridge Path = "+ path);
		  File cognosFile = new File(path);
		    if (cognosFile != null && cognosFile.exists()) {
		    	File[] cognosSOAPRequestFiles = cognosFile.listFiles();
		    	logger.info("Started deleting the soap request files from Cognos bridge folder...");
		    	for ( File cognosSOAPRequestFile : cognosSOAPRequestFiles) {
		    		if (cognosSOAPRequestFile != null && cognosSOAPRequestFile.exists()) {
		    			// The result of delete is ignored, so entries that cannot be removed, such
		    			// as non-empty subdirectories, stay in place without any error.
		    			cognosSOAPRequestFile.delete();
		    		}
		    	}
		    	logger.info("Finished deleting the soap request files from Cognos bridge folder.");
		    }	  
	}

    /**
     * Prevents a second engine from starting: when the configured connector port is positive and
     * already bound, it prints CCTR115E with the port and exits the JVM with -1.
     */
    private static void checkIfEngineIsAlreadyRunning() {
        EngineConnection engineCon = new EngineConnection();
        int portNum = engineCon.getConnectorPort();
        if (portNum > 0 && com.obbenor.scc.agent.services.jmx.Util.isPortInUse(portNum)) {
            EngineMessage em = new EngineMessage("CCTR115E", portNum + "");
            System.out.println(em.getMessage());
            System.exit(-1);
        }
    }

    /**
     * Resolves both host names of every event processor other than this one. All unresolvable
     * processors are collected first, then reported together in a single CCTR116E message, and the
     * JVM exits with -1.
     */
    private static void validateEpHostNames() {
        List<ServerInfo> epList = ServerUtil.getEventProcessors();
        Set<String> epsWithInvalidHostNames = new HashSet<String>();

        for (ServerInfo ep : epList) {
            try {
                if (!ep.isMe()) {
                    if (ep.getHostName() != null) {
                        // A null host name is skipped rather than treated as invalid.
                        InetAddress.getByName(ep.getHostName());
                    }
                    if (ep.getSecureHostName() != null) {
                        InetAddress.getByName(ep.getSecureHostName());
                    }
                }
            } catch (UnknownHostException e) {
                // The first failing lookup skips the secure name check, and the set keeps each
                // processor name only once.
                epsWithInvalidHostNames.add(ep.getName());
            }
        }

        if (!epsWithInvalidHostNames.isEmpty()) {
            EngineMessage em = new EngineMessage("CCTR116E", new ArrayList<String>(epsWithInvalidHostNames).toString());
            System.out.println(em.getMessage());
            logger.error(em.getMessage());
            System.exit(-1);
        }
    }


    /**
     * Converts each legacy TableLayout into a TableView for its user. It creates a view only when
     * the user has none with the target name key, deletes every layout, and commits once at the
     * end. Nothing happens when there are no layouts.
     */
    protected static void migrateAlertLayoutToTableView() {

        String HANDLED_ALERT_KEY = "table.default.HANDLED_ALERT.name";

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
                    // Each comma-separated name maps to an alert attribute. For "A,B" with only B
                    // in eventAttributeNames, A resolves on the alert definition and B is reached
                    // through Alert.EVENT, and the resulting attribute names are joined with
                    // commas.
                    for (String attributeToDisplay : columnString.split(",")) {
                        if (eventAttributeNames.contains(attributeToDisplay)) {
                            modifiedColumns.add(Alert.EVENT.append(Event.DEFINITION.getAttribute(attributeToDisplay)));
                        } else {
                            modifiedColumns.add(Alert.DEFINITION.getAttribute(attributeToDisplay));
                        }
                    }
                    for (Attribute attribute : modifiedColumns) {
                        if (attributesToDisplay.length() > 0) {
                            attributesToDisplay.append(',');
                        }
                        attributesToDisplay.append(attribute.getName());
                    }
                }

                // attributesToDisplay is never null here, so the check depends on user and
                // template; a null column list gives a view with an empty attribute string.
                if (user != null && templateName != null && attributesToDisplay != null) {
                    String key = "view.default.ACTIVE_ALERTS.name"; 
                    TableView.Type type = TableView.Type.ACTIVE_ALERT;

                    // Only the handled-alert template maps to the handled view; every other
                    // template, as well as a null one, maps to the active alerts view.
                    if (templateName != null && templateName.equals(HANDLED_ALERT_KEY)) {
                        key = "view.default.HANDLED_ALERTS.name";
                        type = TableView.Type.HANDLED_ALERT;
                    }

                    Expression isForThisUser = com.ibm.cc.model.TableView.USER.isEqualTo(user.getId());
                    Expression isThisName = com.ibm.cc.model.TableView.NAME_KEY.isEqualTo(key);
                    List<com.ibm.cc.model.TableView> views = com.ibm.cc.model.TableView.select()
                            .where(isForThisUser.and(isThisName)).execute();

                    com.ibm.cc.model.TableView view = null;

                    // An existing view with the same user and key is left unchanged, so running
                    // the migration again does not create duplicates.
                    if (views.isEmpty()) {
                        view = com.ibm.cc.model.TableView.newInstance();
                        view.setType(type);
                        view.setNameKey(key);
                        view.setUser(user); 
                        view.setAttributesToDisplay(attributesToDisplay.toString());
                        ps.saveOrUpdate(view);
                    }
                }
                // Deleted even when no view was created, so each layout is processed only once.
                layoutToMigrate.delete();
            }
            // A single commit covers all the view inserts and layout deletions.
            ps.commit();
        }
    }        


    /**
     * Loads the time zone definitions, picks the agent zone, records it for the named engine, and
     * fills in missing user time zones. The static zone fields are valid only after this has run.
     */
    protected static void configureTimeZone(String engineName) throws Exception {
        String timeZoneConfig = null;
        try {
            // A missing or unreadable time zone file is logged at info level, and the time zone
            // processing that follows receives null.
            timeZoneConfig = readAgentTimeZoneFile();
        } catch (SCCException e) {
            logger.info(e.getMessage());
            // use default, empty configuration
        }
        try {
            CCTimeZones.setStartUpLogger(startupLogger);
            CCTimeZones.processTimeZoneXML(timeZoneConfig);
            CCTimeZones.addAllTZsToTable();
        } catch (Exception e) {
            // The raw configuration text is added to the message to show which input failed.
            throw new Exception("Error processing timeZone subelements.  "
                    + e.getMessage() + Constants.LINE_SEP + timeZoneConfig, e);
        }
        // The same serverTimeZoneId element feeds both fields, and each falls back to the default
        // zone when the element is absent.
        String agentConfig = readAgentConfigFile(null);
        agentTimeZoneId = XMLUtil.extractElement("serverTimeZoneId",
                agentConfig);
        if (agentTimeZoneId == null) {
            agentTimeZoneId = CCTimeZones.getDefault().getID();
        }
        configuredTimeZoneId = XMLUtil.extractElement("serverTimeZoneId",
                agentConfig);
        if (configuredTimeZoneId == null) {
            configuredTimeZoneId = CCTimeZones.getDefault().getID();
        }

        // Boolean.valueOf is true only for "true" in any case, so without the property the agent
        // runs on UTC while configuredTimeZoneId keeps the configured value.
        boolean useConfiguredTimeZone = Boolean.valueOf(System.getProperty(
                "USE_CONFIGURED_TIMEZONE", "FALSE"));
        if (!useConfiguredTimeZone) {
            agentTimeZoneId = "UTC";
        }
        agentTimeZone = CCTimeZones.getTimeZone(agentTimeZoneId);
        // A lookup that returns a zone with a different id means the requested id is not
        // supported, and startup fails.
        if (!agentTimeZoneId.equals(agentTimeZone.getID())) {
            throw new Exception(
                    "Timezone identifier to be used is unsupported: "
                            + agentTimeZoneId);
        }
        Timezone zone = TimezoneTableAdapter.getInstance().findByName(
                agentTimeZoneId);
        // The node service row is updated only when the zone exists in the time zone table and an
        // engine name was given.
        if (zone != null && engineName != null) {
            NodeServiceTableAdapter.getInstance().setTimeZoneInfo(engineName,
                    zone);
        }

        // set the timezone for users that have none yet
        updateUserTimeZoneInformation(configuredTimeZoneId);
    }

    /**
     * Sets configuredTimeZoneId on every user that is not email-only and has no time zone. Users
     * that already have a zone keep it. Runs in its own Tenx setup/teardown.
     */
    private static void updateUserTimeZoneInformation(String configuredTimeZone) {
        Tenx.setUp();
        try {
            List<User> tableUser = ControlCenterUser.select()
                    .where(ControlCenterUser.EMAIL_ONLY.isFalse()).execute();
            int userNum = tableUser.size();
            // The commit is skipped when no users match.
            if (userNum >= 1) {
                for (int i = 0; i < userNum; i++) {
                    ControlCenterUser user = (ControlCenterUser) tableUser
                            .get(i);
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
        ControlCenterUser user = UserTableAdapter.getInstance().findByName(
                userName);
        if (user != null) {
            return user.getTimeZoneId();
        }
        return null;
    }

    /**
     * Returns the configured zone, not the effective agent zone, which may be UTC.
     */
    public static String getConfiguredTimeZoneId() {
        return configuredTimeZoneId;
    }

    /**
     * Reads the versioning limits from the agent config. Any element that is absent leaves its
     * default in place. Non-numeric counts or ages throw NumberFormatException from parseInt.
     */
    protected static void configureVersioning() throws Exception {
        String agentConfig = readAgentConfigFile(null);

        // count
        String s = XMLUtil.extractElement("versionCount", agentConfig);
        if (s != null) {
            // keep given value
            versionCount = Integer.parseInt(s);
            // check value
            if (versionCount < 0) {
                // minimum is 0 to keep no versions at all (default is 3)
                EngineMessage msg = new EngineMessage("CCTR106E");
                // The field already holds the rejected value when this exception is thrown.
                throw new SCCException(msg);
            }
        }

        // age
        s = XMLUtil.extractElement("minVersionAge", agentConfig);
        if (s != null) {
            // keep given value
            minVersionAge = Integer.parseInt(s);
            // check value
            if (minVersionAge <= 0) {
                // must be > 0 (default is 10)
                EngineMessage msg = new EngineMessage("CCTR102E");
                throw new SCCException(msg);
            }
        }

        // time
        s = XMLUtil.extractElement("synchObjectTime", agentConfig);
        // Without the element the default is kept.
        if (s == null) {
            return;
        }
        // Only a value that passes validation replaces the default "NEVER".
        if (!validSynchObjectTime(s)) {
            EngineMessage msg = new EngineMessage("CCTR104E", s);
            throw new SCCException(msg);
        } else {
            // keep given value
            synchObjectTime = s;
        }
    }

    /**
     * Boolean.parseBoolean treats any text other than "true", in any case, as false, so a value
     * such as "yes" turns cache initialization off.
     */
    protected static void configureCacheInitializationAtStartup()
            throws Exception {
        String agentConfig = readAgentConfigFile(null);

        String s = XMLUtil.extractElement("initializeCachesAtStartup",
                agentConfig);
        if (s != null) {
            // keep given value
            initializeCachesAtStartup = Boolean.parseBoolean(s);
        } else {
            initializeCachesAtStartup = true;
        }
    }

    /**
     * Each element is optional. Values are stored before their bounds are checked, so when an
     * exception is thrown, the fields already read, including the invalid one, keep their new
     * values.
     */
    protected static void configureNodeChecking() throws Exception {
        // get the parameters that control how often nodes are checked
        String agentConfig = readAgentConfigFile(null);

        // nodeCheckMonitorRate
        String s = XMLUtil.extractElement("nodeCheckMonitorRate", agentConfig);
        if (s != null) {
            // keep given value
            nodeCheckMonitorRate = Integer.parseInt(s);
            // check value
            if (nodeCheckMonitorRate <= 0) {
                // must be > 0
                EngineMessage msg = new EngineMessage("CCTR111E");
                throw new SCCException(msg);
            }
        }

        // nodeCheckRestTimeMultiplier
        s = XMLUtil.extractElement("nodeCheckRestTimeMultiplier", agentConfig);
        if (s != null) {
            // keep given value
            nodeCheckRestTimeMultiplier = Integer.parseInt(s);
            // check value
            if (nodeCheckRestTimeMultiplier <= 0) {
                // must be > 0
                EngineMessage msg = new EngineMessage("CCTR112E");
                throw new SCCException(msg);
            }
        }

        // nodeCheckMonitorFudgeFactor
        s = XMLUtil.extractElement("nodeCheckMonitorFudgeFactor", agentConfig);
        if (s != null) {
            // keep given value
            nodeCheckMonitorFudgeFactor = Integer.parseInt(s);
            // check value
            if (nodeCheckMonitorFudgeFactor < 0) {
                // must be >= 0
                EngineMessage msg = new EngineMessage("CCTR113E");
                throw new SCCException(msg);
            }
        }

        // certificateExpiry
        s = XMLUtil.extractElement("certificateExpiry", agentConfig);
        if (s != null) {
            // keep given value
            certificateExpiry = Integer.parseInt(s);
            // check value
            if (certificateExpiry < 0) {
                // must be >= 0 (default is 60)
                EngineMessage msg = new EngineMessage("CCTR114E");
                throw new SCCException(msg);
            }
        }
    }

    /**
     * Stamps the current build into the main database and then the staging one, records the
     * version properties for whichever product mode is active, and finally runs the separate CCD
     * update on the main database.
     */
    protected static void updateVersionNumber() {
        // update the version info in the main database
        updateVersionNumber(SCCAgentContext.getJDBCService());

        // update the version info in the staging database, if any
        updateVersionNumber(SCCAgentContext.getJDBCStagingService());

        // In admin center mode, the CCD properties are set and include the interim fix suffix;
        // otherwise the CC properties are set without it.
        if (SCCAgentContext.isAdminCenter()) {
            InstallationInfo.setProperty(InstallationInfo.CCD_VERSION,
                    com.ibm.admincenter.Version.getFormattedVersion(com.ibm.admincenter.Version.getVersionLessIfix())
                            + com.ibm.admincenter.Version.getiFixNumStr());
            InstallationInfo.setProperty(InstallationInfo.CCD_BUILD_NUMBER,
                    com.ibm.admincenter.Version.getFormattedBuildNum() + "");
        } else {
            InstallationInfo.setProperty(InstallationInfo.CC_VERSION,
                    Version.getFormattedVersion(Version.getVersionLessIfix())
                            + "");
            InstallationInfo.setProperty(InstallationInfo.CC_BUILD_NUMBER,
                    Version.getFormattedBuildNum() + "");
        }
        updateCCDVersionNumber(SCCAgentContext.getJDBCService());
    }

    /**
     * Does nothing when no service is configured, for example when there is no staging database.
     */
    private static void updateVersionNumber(JDBCService jdbcService) {
        Connection con = null;
        if (jdbcService != null) {
            try {
                // Update the CCC_INFO table with the correct version number
                con = jdbcService.getConnection();
                Statement stmt = con.createStatement();
                try {
                // Updates every CCC_INFO row except the ENGINE_LOCK marker row, so the lock entry
                // keeps its value.
                stmt.execute("UPDATE CCC_INFO SET VERSION_NUMBER = '"
                        + Version.getVersionLessIfix() + "', LAST_MODIFIED = '"
                        + Version.getBuildNum() + "' WHERE VERSION_NUMBER <> 'ENGINE_LOCK'");
                } finally {
                    stmt.close();
                }
            } catch (Throwable t) {
                String warn = "Error while updating VERSION_NUMBER in CCC_INFO."
                        + "Error message : " + t.getMessage();
                logger.warn(warn);
                startupLogger.warn(warn);
            } finally {
                // Runs even when getConnection failed, in which case con is still null.
                jdbcService.freeConnection(con);
            }
        }
    }
}
