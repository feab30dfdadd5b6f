/*
 * A single engine object is built once, configured from the CCEngineService.xml service
 * definition, and then starts and runs every group of services. main reads the engine identity,
 * time zone, versioning, node-check and license settings, creates the service and node-service
 * controllers on one shared MBean server, and creates the agent service. startService then parses
 * the service definition into static limits and loads and starts the JMX, system, JDBC and node
 * services in that order. The runtime setters rewrite CCEngineService.xml, which is audit-logged,
 * and then update the static field and broadcast a notification. Node-service changes go through
 * nodeServiceController and are then broadcast and audit-logged.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.common.util.ZipUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.AutoConfigurator;
import com.obbenor.scc.agent.install.Log4jConfigGenerator;
import com.obbenor.scc.agent.install.ServicesConfigGenerator;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.node.ChangeSimultaneousTasksTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.cd.CDMessages;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatsLogRecord;
import com.obbenor.scc.agent.services.node.gis.GISResults;
import com.obbenor.scc.agent.services.node.gis.GISUtil;
import com.obbenor.scc.agent.services.node.gis.GetCommand;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.agent.services.pmslc.SlcSummaryReportHelper;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.web.server.SCCWebClientServiceImpl;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.EmailMessageUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.SCCNotificationFilterForServers;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.util.FileMgr;
import com.obbenor.scc.common.util.NetworkUtil;
import com.obbenor.scc.common.util.ResourceBundleUtil;
import com.obbenor.scc.common.util.SystemUtil;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APKey;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Timer;
import java.util.Vector;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Service class to initialize, start and stop the Control Center Engine.
 *
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor {

    /**
     * Public and non-final, but the logger field below reads it only once, at class load, so
     * changing it later does not rename that logger.
     */
    public static String loggerName = "SCCAgent";

    /**
     * main replaces this with a logger named after the engine, so messages logged before that
     * point go to the logger built from loggerName.
     */
    protected static Logger logger = Logger.Factory.getLogger(loggerName);

    /**
     * Passed to JDBCServiceUtil.getInstance when the history queries need the staging database set
     * up.
     */
    protected static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");

    /**
     * Gets copies of the startup, shutdown and failure messages that also go to logger, so a
     * separate log holds only the engine's lifecycle.
     */
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    public static String copyRight = "(c)Copyright Example Vendor 2001, 2010 All Rights Reserved. ";

    public static String copyRight2 = "US Government Users Restricted Rights - Use, duplication or disclosure ";

    public static String copyRight3 = "restricted by GSA ADP Schedule Contract with Example Vendor.";

    /**
     * Created when the class loads; the constructor stores it in SCCAgentContext and main gives it
     * to both controllers, so every service registers on this one server.
     */
    public static final MBeanServer MBEAN_SERVER = MBeanServerFactory.createMBeanServer();

    /**
     * The singleton, set by the first constructor call and cleared by setAgentToNull; getInstance
     * returns null until then.
     */
    protected static SCCAgent agent = null;

    /**
     * Stays null until main validates the license. Some getters fall back to 10, 0 or false when
     * it is null, but getConfigurationNodeCount, getServerSlots, getSlot, getCCLicense and the
     * others use it directly, so they need main to have finished.
     */
    protected static License license = null;

    /**
     * Becomes true only through setAllNodeServicesStarted; isAllNodeServicesStarted reports it.
     */
    protected static boolean allNodeServicesStarted = false;

    /**
     * Created in main before the agent service is created; startService, destroyService and the
     * service-configuration methods rely on it being set.
     */
    protected static ServiceController serviceController;

    /**
     * Created in main with the license and the node-check settings; most node-service methods call
     * it directly, and only the polling callbacks check it for null.
     */
    protected static NodeServiceController nodeServiceController;

    protected static Shutdown shutdownListener;

    /**
     * Filled from /service/serviceId in startService and returned by getServiceId.
     */
    protected static String sccAgentID = null;

    protected static ObjectName sccAgentServiceObjectName = null;

    protected static String sccAgentServiceID = null;

    /**
     * Filled from /service/serviceName in startService, or reloaded by initAgentName; getName
     * returns "CCenter" while it is null, and fixQuery matches this name.
     */
    public static String sccAgentServiceName = null;

    /**
     * Set only when the constructor creates the singleton; startService and the node-service
     * methods read the directory names from it.
     */
    protected ConfigMgr configMgr;

    protected boolean isWebInitialized = false;

    /**
     * startService sets this to 7 unless the XML gives a number; setSimultaneousTasks changes it
     * later and sends the difference to the polling tasks.
     */
    protected static int simultaneousPollers;

    /**
     * startService sets this to 2500 by default and caps it at 50000.
     */
    protected static int recordLimit;

    /**
     * The initial values of these limits match the fallbacks that startService uses when an
     * element is missing, so they hold only until startService runs.
     */
    protected static int batchInsertLimit = 100;

    protected static boolean dontPopulateStatsTable = false;

    protected static int maxCompletedProcs = 100;

    protected static int maxProcessQueueEventSize = 250;

    protected static int maxOpenAlerts = 1000;

    protected static int maxDeletedAlerts = 1000;

    protected static int maxEvents = 40000;

    /**
     * Private, unlike the other limits; setBatchEventQueueDepth names the class when it assigns,
     * because its parameter has the same name.
     */
    private static int batchEventQueueDepth = 50;

    /**
     * Maps each protocol in gis.conf to the list of adapter types listed for it; filled by
     * prepareAdapterTypeInfo during startService.
     */
    Map adapterTypeInfo = new HashMap();

    /**
     * Maps each adapter type to its protocol, or to several protocols joined with ", " when the
     * type appears under more than one.
     */
    Map adapterTypeProtocolLookupMap = new HashMap();

    /**
     * Built once in the constructor; getCDMessage looks up message texts in it.
     */
    protected static CDMessages cdMessages;

    /**
     * Set to the platform default when the class loads; configureTimeZone replaces both this ID
     * and agentTimeZone with the configured zone, so main formats its startup timestamp in the old
     * default zone.
     */
    protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();

    protected static TimeZone agentTimeZone = CCTimeZones.getDefault();

    /**
     * Default versioning values; configureVersioning overrides them at startup and the matching
     * setters overwrite them at run time.
     */
    protected static int minVersionAge = 10;

    protected static int versionCount = 3;

    protected static String synchObjectTime = "NEVER";

    /**
     * Certificate expiry setting; 0 is allowed, while negative values are rejected by both
     * configureNodeChecking and setCertificateExpiry.
     */
    protected static int certificateExpiry = 60;

    /**
     * configureNodeChecking reads these three node-check values before main passes them to the
     * NodeServiceController constructor, so changing them later does not affect that controller.
     */
    protected static int nodeCheckMonitorRate = 30;

    protected static int nodeCheckRestTimeMultiplier = 2;

    protected static int nodeCheckMonitorFudgeFactor = 30;

    //Event broadcaster support
    protected SCCEventBroadcaster eventBroadCaster = new SCCEventBroadcaster();

    /**
     * Set by shutdownAgent before the services stop, and also settable directly through
     * setShuttingDown.
     */
    protected static boolean shuttingDown = false;

    /**
     * One production thread and one staging thread for each kind of row count, 1, 2 and 3;
     * startService creates and starts all six and does not wait for them.
     */
    private DBCountsThread prodDBCountsThread1;

    private DBCountsThread stagingDBCountsThread1;

    private DBCountsThread prodDBCountsThread2;

    private DBCountsThread stagingDBCountsThread2;

    private DBCountsThread prodDBCountsThread3;

    private DBCountsThread stagingDBCountsThread3;

    /**
     * Set in main from EngineInfoFactory; its designer flag picks between auto-configuration and
     * generated configuration files, and it also chooses the license check mode, the web client
     * and the client-count check.
     */
    protected static EngineInfo engineInfo;

    /*
    * Constructor for the SCCAgent class.
    *
    * This class is a Singleton class.  Only one instance can be instantiated.
    *
    */
    public SCCAgent() throws SCCException {

        // Enable getter method usage
        System.setProperty("jmx.invoke.getters", "true");
        // Registered in the context before the singleton check, so even a rejected second
        // construction sets the MBean server again (to the same server).
        SCCAgentContext.setMBeanServer(MBEAN_SERVER);
        // Only the first construction succeeds; any later one throws, so another engine object can
        // be built only after setAgentToNull.
        if (agent == null) {
            agent = this;
            SCCAgentContext.setSCCAgent(this);
            configMgr = ConfigMgr.getInstance();

            // Make sure standard out is set to a known state
            configMgr.setupStandardOut();

            cdMessages = new CDMessages("1");

        } else {
            throw new SCCException("Only one instance is allowed");
        }
    }

    /**
     * Returns the instance of the Control Center Engine.
     *
     * @return the Control Center Engine instance.
     */
    public static SCCAgent getInstance() {
        // Returns null before the constructor has run and after setAgentToNull.
        return agent;
    }

    public String getVersion() {
        return Version.getVersion();
    }

    public String getFullVersion() {
        return Version.getFullVersion();
    }

    public int getUtcDelta() {
        // Returns the zone offset in milliseconds at the current instant, daylight saving
        // included; a zone one hour east of UTC during summer time gives 7,200,000.
        return agentTimeZone.getOffset(System.currentTimeMillis());
    }

    public TimeZone getTimeZone() {
        return agentTimeZone;
    }

    public int getManagedNodeLimit() {
        // Before a license is loaded the limit defaults to 10 nodes.
        return (null != license) ? license.getNodeLimit() : 10;
    }

    public int getManagedNodeCount() {
        // Needs main to have created nodeServiceController.
        return nodeServiceController.getManagedNodeCount();
    }

    public int getConfigurationNodeLimit() {
        return (null != license) ? license.getConfigurationNodeLimit() : 10;
    }

    public int getConfigurationNodeCount() {
        return license.getConfigurationNodeCount();
    }

    public Map getServerSlots() {
        return license.getServerSlots();
    }

    public Map getConfigurationSlots() {
        return license.getConfigurationSlots();
    }

    public boolean isAdvancedLicense() {
        if (null != license) {
            return license.isAdvanced();
        } else {
            return false;
        }
    }

    public boolean isFilesBasedLicense() {
        return null == license ? false : license.isFilesBasedLicense();
    }

    public Slot getSlot(ServerLicense serverLicense, int nodeType, String osType, int size) {
        return license.getSlot(serverLicense, nodeType, osType, size);
    }

    public Slot getConfigurationSlot() {
        return license.getConfigurationSlot();
    }

    /**
     * Does nothing; the engine takes its settings from the service definition passed to
     * startService.
     */
    public void initService(String configDir, String configFile) {
    }

    public boolean isStarted() {

        if (getState() != 3) {
            return false;
        } else {
            return true;
        }
    }

    public String getServiceId() {
        return sccAgentServiceID;
    }

    public String getName() {
        return (sccAgentServiceName == null ? "CCenter" : sccAgentServiceName);
    }

    public int getSimultaneousTasks() {
        return simultaneousPollers;
    }

    /**
     * Each agent gets its own Timer; setSimultaneousTasks uses it to run the poller-count change
     * on the timer thread rather than the caller's.
     */
    protected Timer taskScheduler = new Timer();

    /**
     * Steps run in order: check the value, write the config file (which also audit-logs), send the
     * difference from the old value to the pollers, store the new value, resize the rule and JDBC
     * pools, then log and broadcast. If the write throws, nothing in memory changes.
     */
    public void setSimultaneousTasks(int newSimultaneousPollers) throws SCCException {

        // Zero and negative counts are rejected before anything is written.
        if (newSimultaneousPollers <= 0) {
            EngineMessage msg = new EngineMessage("CCTR053E");
            throw new SCCException(msg);
        }

        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "simultaneousCdPollers", Integer.toString(newSimultaneousPollers));

        EngineMessage msg = new EngineMessage("CCTR052I", getLoginID(), Integer.toString(newSimultaneousPollers));

        setConfigFile(msg, agentConfigXML, updatedConfigXML);

        // send new number ot each polling task
        int simultaneousPollersDelta = newSimultaneousPollers - simultaneousPollers;
        // The difference must be taken before simultaneousPollers is overwritten below; going from
        // 7 to 10 sends +3, and going from 7 to 4 sends -3.
        Task task = new ChangeSimultaneousTasksTask(simultaneousPollersDelta);
        // A delay of 0 runs the task at once on the timer thread, so this method does not wait for
        // the pollers to adjust.
        taskScheduler.schedule(task, 0L);

        simultaneousPollers = newSimultaneousPollers;
        logger.info("Updating Rule Session Pool Size based on Simultanoues Tasks");

        // Both services are checked for null because they may not be loaded; the JDBC pools get
        // the new count directly, after the static field is already updated.
        if (null != SCCAgentContext.getRuleService()) {
            SCCAgentContext.getRuleService().setRuleSessionPoolSize();
        }
        if (null != SCCAgentContext.getJDBCService()) {
            SCCAgentContext.getJDBCService().adjustPoolSizes(newSimultaneousPollers);
        }
        logger.info(msg);
        broadcast(12, msg);
    }

    public int getMinVersionAge() {
        return minVersionAge;
    }

    public int getVersionCount() {
        return versionCount;
    }

    public int getCertificateExpiry() {
        return certificateExpiry;
    }

    public String getSynchObjectTime() {
        return synchObjectTime;
    }

    /**
     * Same order as the other persisted setters: check the value, write and audit the XML, then
     * update the field, log and broadcast; a failed write leaves the old value in effect. The age
     * must be at least 1.
     */
    public void setMinVersionAge(int age) throws SCCException {

        if (age <= 0) {
            EngineMessage msg = new EngineMessage("CCTR102E");
            throw new SCCException(msg);
        }

        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "minVersionAge", Integer.toString(age));

        EngineMessage msg = new EngineMessage("CCTR103I", getLoginID(), Integer.toString(age));
        setConfigFile(msg, agentConfigXML, updatedConfigXML);

        minVersionAge = age;

        logger.info(msg);
        broadcast(12, msg);

    }

    /**
     * Unlike minVersionAge, 0 is accepted here; only negative values are rejected.
     */
    public void setCertificateExpiry(int age) throws SCCException {

        if (age < 0) {
            EngineMessage msg = new EngineMessage("CCTR114E");
            throw new SCCException(msg);
        }

        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "certificateExpiry", Integer.toString(age));

        EngineMessage msg = new EngineMessage("CCTR131I", getLoginID(), Integer.toString(age));
        setConfigFile(msg, agentConfigXML, updatedConfigXML);

        certificateExpiry = age;

        logger.info(msg);
        broadcast(12, msg);
    }

    /**
     * The value is checked after upper-casing and trimming, but the text as given is what goes
     * into the XML and the field, so " never " passes and is stored with its spaces.
     */
    public void setSynchObjectTime(String time) throws SCCException {

        if (!validSynchObjectTime(time)) {
            EngineMessage msg = new EngineMessage("CCTR104E", time);
            throw new SCCException(msg);
        }

        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "synchObjectTime", time);

        EngineMessage msg = new EngineMessage("CCTR105I", getLoginID(), time);
        setConfigFile(msg, agentConfigXML, updatedConfigXML);

        synchObjectTime = time;

        logger.info(msg);
        broadcast(12, msg);
    }

    /**
     * Accepts NEVER or SYSTEM in any case, or H:M with an hour of 0-23 and a minute of 0-59. For
     * example "7:05" passes, while "24:00", "12:60" and "ab:10" fail; the last one fails because
     * of a NumberFormatException that is caught below.
     */
    public static boolean validSynchObjectTime(String time) {

        if ((time == null)) {
            return false;
        }
        String value = time.toUpperCase().trim();

        if ("NEVER".equals(value)) {
            return true;
        }
        if ("SYSTEM".equals(value)) {
            return true;
        }

        // split drops trailing empty parts, so "12:" gives one part and fails, and "12:30:00"
        // gives three parts and fails too.
        String[] values = value.split(":");
        if (values.length == 2) {
            try {
                // Integer.valueOf does not accept spaces, so "12 : 30" splits into "12 " and "
                // 30", throws, and is reported as invalid.
                if (validHour(values[0]) &&
                        validMinute(values[1])) {
                    return true;
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private static boolean validHour(String string) {
        // Throws NumberFormatException for text that is not a number; validSynchObjectTime catches
        // it and returns false.
        int hour = Integer.valueOf(string);
        return (hour >= 0 && hour <= 23);
    }

    private static boolean validMinute(String string) {
        int minute = Integer.valueOf(string);
        return (minute >= 0 && minute <= 59);
    }

    public void setShuttingDown(boolean shut) {
        shuttingDown = shut;
    }

    public boolean isShuttingDown() {
        return shuttingDown;
    }

    /**
     * Counts must be at least 1 here, while configureVersioning at startup rejects only negative
     * values, so a 0 can come only from the file.
     */
    public void setVersionCount(int count) throws SCCException {

        if (count <= 0) {
            EngineMessage msg = new EngineMessage("CCTR106E");
            throw new SCCException(msg);
        }

        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "versionCount", Integer.toString(count));

        EngineMessage msg = new EngineMessage("CCTR107I", getLoginID(), Integer.toString(count));
        setConfigFile(msg, agentConfigXML, updatedConfigXML);

        versionCount = count;

        logger.info(msg);
        broadcast(12, msg);

    }

    /**
     * Not validated; the boolean is written to the XML and to the audit message as "true" or
     * "false".
     */
    public void setDontPopulateStatsTable(boolean val) throws SCCException {
        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "dontPopulateStatsTable", val + "");
        EngineMessage msg = new EngineMessage("CCTR108I", getLoginID(), val + "");
        setConfigFile(msg, agentConfigXML, updatedConfigXML);
        dontPopulateStatsTable = val;

        logger.info(msg);
        broadcast(12, msg);
    }

    /**
     * The audit entry, with the previous and the new XML, is written before the file, so a failed
     * write still leaves an audit record of the attempted change.
     */
    protected void setConfigFile(Message msg, String prevXML, String currXML) throws SCCException {

        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SYSTEM, getName(), OperationTypes.UPDATE, msg.getKey(), msg.getMessage(), prevXML, currXML);

        writeAgentConfigFile(currXML);
    }

    /**
     * readAgentConfigFile does not use its argument; the one-element array is only a placeholder.
     */
    protected String getConfigFile() throws SCCException {

        String[] args = new String[1];
        String serviceXML = readAgentConfigFile(args);
        return serviceXML;
    }

    public int getRecordLimit() {
        return recordLimit;
    }

    public int getBatchInsertLimit() {
        return batchInsertLimit;
    }

    public boolean isDontPopulateStatsTable() {
        return dontPopulateStatsTable;
    }

    public int getSimultaneousCdPollers() {
        return getSimultaneousTasks();
    }

    /**
     * free counts memory the JVM can still claim before reaching its maximum: max 1024 MB, total
     * 512 MB and free 100 MB give 612 MB. The result is "free,max" in bytes.
     */
    public String getMemory() {

        Runtime runtime = Runtime.getRuntime();
        long total = runtime.maxMemory();
        long free = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
        return "" + free + "," + total;
    }

    /**
     * The caller is resolved the same way as in getLoginID; the administrator check runs only when
     * a real login ID is found, so with no context checker, a null ID or a failed lookup the
     * shutdown goes ahead.
     */
    public void shutdownAgent() throws SCCException {

        // Security checks
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) {
                    userID = "unknown";
                }

            }
        } catch (Exception e) {
            logger.error(e);
            startupLogger.error(e);
        }

        if (!userID.equals("unknown")) {
            if (!(SCCAgentContext.getAccessControlMBean().isAdminUser(userID))) {
                throw new SCCException("User : (" + userID + ") is not an Administrator.");
            }
        }

        // Set before the stop so isShuttingDown already reports true while services stop.
        shuttingDown = true;

        stopBasicService();
        destroyBasicService();

    }

    public File getGISInfoFile() {
        // The GIS adapter definitions live in gis.conf inside the node services directory;
        // prepareAdapterTypeInfo reads it when the file exists.
        File f = new File(configMgr.getNodeServicesDirectoryName() + File.separator + "gis.conf");
        return f;
    }

    /**
     * These domain prefixes group the loaded services, so startService and destroyService can
     * load, stop and destroy each group by name.
     */
    public String getJMXServicesDomainName() {
        return "JMX:";
    }

    public String getSystemServicesDomainName() {
        return "System:";
    }

    public String getNodeServicesDomainName() {
        return "NodeServices:";
    }

    public String getAgentOSType() {
        // Always returns null.
        return null;
    }

    public Map getNodeServicesTypes() {
        return nodeServiceController.getNodeServicesTypes();
    }

    public ObjectName getNodeServiceObjectName(String nodeId, String nodeType) {
        return nodeServiceController.getNodeServiceObjectName(nodeId, nodeType);
    }

    public String[] getAllNodeTypeStrings() {
        return NodeTypesCatalog.nodeTypes;
    }

    public ArrayList getAllNodeServiceObjectNames(int nodeType) {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType);
    }

    public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType, roleID);
    }

    /**
     * Sets the event filter for the listener's role and optionally returns the servers visible to that role.
     */
    public Map getServersAndSetFilter(javax.management.NotificationListener listener, String roleID, boolean returnServerList) throws SCCException {
        // When no server list is wanted, the listener is removed first, so registering again
        // replaces its old filter; when a list is wanted it is added again without being removed.
        // AclException is rethrown as it is, and any other failure is wrapped in SCCException.
        try {
            logger.info("Setting filters and getting servers for Listener :" + listener.getClass().getName() + " and Role ID :" + roleID);
            Map serverList = new HashMap();

            boolean isRestrictedRole = SCCAgentContext.getAccessControlMBean().isRoleRestricted(roleID);

            logger.info("Setting filter for role : " + roleID);
            if (!returnServerList) {
                SCCAgentContext.getRuleService().removeNotificationListener(listener);
            }

            setFilterForRole(listener, roleID, isRestrictedRole);

            if (returnServerList) {
                logger.info("Server List requested ...");
                // The servers for all node types that the role may see; only this branch returns a
                // map, and the other returns null.
                serverList = nodeServiceController.getAllServersForAllTypes(roleID);
                logger.info("Server List for role  " + Constants.LINE_SEP + roleID + Constants.LINE_SEP + " List = " + serverList);
                return serverList;
            } else {
                logger.info("Server List not requested ...");
                return null;
            }

        } catch (AclException ex1) {
            logger.error(ex1);
            throw ex1;
        } catch (Throwable t) {
            logger.error(t);
            throw new SCCException(t);
        }

    }

    /**
     * Sets the filter for the specified role ID.
     *
     * @param listener
     * @param roleID
     * @param isRestrictedRole
     */
    private void setFilterForRole(javax.management.NotificationListener listener, String roleID, boolean isRestrictedRole) {
        // The list always holds the engine's own node ID, so engine notifications reach every
        // role. Restricted roles add their own servers, and the filter gets the restricted flag;
        // unrestricted roles get only the engine ID with the flag false.
        List servers = new ArrayList();
        // This is the special server which (engine) - should be allowed all the time
        servers.add("CCEngineService");
        if (isRestrictedRole) {
            logger.info("It is a restricted role ...");
            servers.addAll(SCCAgentContext.getAccessControlMBean().getServersForRole(roleID));
            NotificationFilter filter = new SCCNotificationFilterForServers(servers, true);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);
        } else {
            NotificationFilter filter = new SCCNotificationFilterForServers(servers, false);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);
        }
    }

    public boolean serverExists(String serverId) {
        return nodeServiceController.serverExists(serverId);
    }

    public ArrayList getAllNodeServiceNames(int nodeType) {
        return nodeServiceController.getAllNodeServiceNames(nodeType);
    }

    /**
     * Node types are asked for by number from 1 up to the map size, which assumes they are
     * numbered 1..n; a map of three types asks for 1, 2 and 3.
     */
    public ArrayList getAllNodeServiceNames() {
        ArrayList nodeServiceNames = new ArrayList();
        Map nodeServiceTypesMap;

        // Goes through the singleton rather than this; in a normal run both are the same object.
        SCCAgent sccAgent = SCCAgent.getInstance();
        nodeServiceTypesMap = sccAgent.getNodeServicesTypes();
        for (int i = 1; i <= nodeServiceTypesMap.size(); i++) {
            ArrayList names = sccAgent.getAllNodeServiceNames(i);
            nodeServiceNames.addAll(names);
        }
        return (nodeServiceNames);
    }

    public ObjectName getNodeServiceObjectName(String nodeId) {
        return nodeServiceController.getNodeServiceObjectName(nodeId);
    }

    public String getServiceConfiguration(ObjectName serviceObjectName) throws SCCException {
        return serviceController.getServiceConfiguration(serviceObjectName);
    }

    public String getServiceConfiguration(String serviceName) throws SCCException {
        return serviceController.getServiceConfiguration(serviceName);
    }

    public void validateServers(List serverList) throws SCCException {
        nodeServiceController.validateServers(serverList);
    }

    /**
     * Controller failures are rethrown with CCTR021E, keeping the original as the cause.
     */
    public String updateService(ObjectName serviceObjectName, String xmlString) throws SCCException {
        try {
            return serviceController.updateService(serviceObjectName, xmlString);
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);
        }
    }

    public String updateService(String serviceName, String xmlString) throws SCCException {
        try {
            return serviceController.updateService(serviceName, xmlString);
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);
        }
    }

    /**
     * Takes the server ID from the XML, checks it, creates the service, then broadcasts and
     * audit-logs with no previous definition. A broadcast failure is only logged, and any
     * Throwable, a failed ID check included, becomes CCTR010E.
     */
    public String createNodeService(String xmlString) throws SCCException {
        try {
            String serverId = XMLUtil.extractElement("id", xmlString);

            // The ID is checked before the controller is called, so an invalid ID never reaches
            // createService.
            validateNodeServiceId(serverId); // Validate the server ID

            String serviceObjectNameString = nodeServiceController.createService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), xmlString);

            EngineMessage msg = new EngineMessage("CNCD031E", serverId, getLoginID());
            try {
                ServiceUtil.broadcastEvent(this, 12, msg, "Node", "create", serviceObjectNameString, SCCAgent.getInstance());
            } catch (Exception ex) {
                logger.error(ex);
            }

            SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SERVER, serverId, OperationTypes.CREATE, "CNCD031E", msg.getMessage(), null, xmlString);

            return serviceObjectNameString;
        } catch (Throwable t) {
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }

    /**
     * Validator reads its fields from a map by key, so the ID is wrapped in a one-entry map under
     * "XMLTAG_ID" and checked by that key.
     */
    private void validateNodeServiceId(String serverId) throws CCException {

        Map<String, String> map = new HashMap<String, String>(1);
        map.put("XMLTAG_ID", serverId);
        Validator validator = new Validator(map);
        validator.checkNodeId("XMLTAG_ID");
    }

    public String updateNodeService(String xmlString) throws SCCException {

        String userID = getLoginID();

        return updateNodeService(userID, xmlString);
    }

    /**
     * The definition is read before and after the update, and the broadcast and audit run only
     * when the two differ. Only SCCException is wrapped, in CCTR020E; runtime exceptions pass
     * through unchanged.
     */
    public String updateNodeService(String userID, String xmlString) throws SCCException {
        try {
            String serverId = XMLUtil.extractElement("id", xmlString);
            String oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);

            String serviceObjectNameString = nodeServiceController.updateService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), userID, xmlString);
            String newServiceDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);

            // Only report the update if the definition actually changed
            if (!newServiceDef.equals(oldDef)) {
                broadcastNodeUpdateEvent(this, userID, serverId, serviceObjectNameString, oldDef, newServiceDef);

            }
            return serviceObjectNameString;

        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR020E"), e);
        }
    }

    /**
     * nodeServiceIDs and nodeTypes are parallel arrays; the loop follows the ID array, so
     * nodeTypes must be at least as long.
     */
    public void pauseNodeService(String[] nodeServiceIDs, String[] nodeTypes) {
        for (int i = 0; i < nodeServiceIDs.length; i++) {
            pauseNodeService(nodeServiceIDs[i], nodeTypes[i]);
        }
    }

    /**
     * Three parallel arrays, read by the same index; each must be at least as long as
     * nodeServiceIDs.
     */
    public void resumeNodeService(String[] nodeServiceIDs, String[] nodeTypes, boolean[] fromWherePaused) {
        for (int i = 0; i < nodeServiceIDs.length; i++) {
            resumeNodeService(nodeServiceIDs[i], nodeTypes[i], fromWherePaused[i]);
        }
    }

    public void pauseNodeService(String nodeServiceID, String nodeType) {
        nodeServiceController.pauseNodeService(getNodeServicesDomainName(), nodeServiceID, nodeType);
    }

    public void resumeNodeService(String nodeServiceID, String nodeType, boolean fromWherePaused) {
        nodeServiceController.resumeNodeService(getNodeServicesDomainName(), nodeServiceID, nodeType, fromWherePaused);
    }

    /**
     * Static, with the source and user passed in, so callers without an agent reference can report
     * node updates. A broadcast failure is logged, and the audit entry holding the old and new
     * definitions is still written.
     */
    public static void broadcastNodeUpdateEvent(Object source, String userID, String serverId, String serviceObjectNameString, String oldDef, String newDef) {

        EngineMessage msg = new EngineMessage("CNCD032E", serverId, userID);
        try {
            ServiceUtil.broadcastEvent(source, 12, msg, "Node", "update", serviceObjectNameString, SCCAgent.getInstance());
        } catch (Exception e) {
            logger.error(e);
        }

        SCCAgentContext.getAuditLogService().log(userID, ObjectTypes.SERVER, serverId, OperationTypes.UPDATE, "CNCD032E", msg.getMessage(), oldDef, newDef);

    }

    /**
     * The node type is read from the "Type" key of the registered ObjectName; an ID with no
     * registration is passed on as "Unknown".
     */
    public void deleteNodeService(String nodeServiceID) throws SCCException {
        String nodeType = "Unknown";

        ObjectName objectName = nodeServiceController.getNodeServiceObjectName(nodeServiceID);
        if (objectName != null) {
            nodeType = objectName.getKeyProperty("Type");
        }
        deleteNodeService(nodeServiceID, nodeType);
    }

    public void deleteNodeService(String nodeServiceID, String nodeType) throws SCCException {
        try {
            // The definition is read before deleteService so the audit entry can record what was
            // removed.
            String oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), nodeServiceID, nodeType);

            nodeServiceController.deleteService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), nodeServiceID, nodeType);

            // The broadcast and audit run after deletion; their failures are only logged, because
            // the node is already gone.
            try {
                EngineMessage msg = new EngineMessage("CNCD033E", nodeServiceID, getLoginID());
                ServiceUtil.broadcastEvent(this, 12, msg, "Node", "delete", nodeServiceID, getInstance());
                SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SERVER, nodeServiceID, OperationTypes.DELETE, "CNCD033E", msg.getMessage(), oldDef, null);

            } catch (Exception e) {
                logger.error(e);
            }

        } catch (SCCException e) {
            // The new message joins the EngineMessage's string form with the original error text,
            // and the original is kept as the cause.
            throw new SCCException(new EngineMessage("CCTR009E") + "  " + e.getMessage(), e);
        }
    }

    /**
     * Removes this engine's CC_NAME = '<name>' condition (spaces around = are optional) together
     * with an AND next to it, then points the stats tables at their views. With name Eng1, "...
     * FROM CD_STATS_LOG WHERE CC_NAME = 'Eng1' AND X=1" becomes "... FROM V_CD_STATS_LOG WHERE
     * X=1".
     */
    public static String fixQuery(String query) {
        String ccName = "CC_NAME *= *'" + SCCAgentContext.getSCCAgent().getName() + "'";
        // The leading-AND form is removed first, so "WHERE A=1 AND CC_NAME='x'" loses the AND too;
        // then the trailing-AND form, then a lone condition.
        query = query.replaceAll("AND " + ccName, "");
        query = query.replaceAll(ccName + " * AND", "");
        query = query.replaceAll(ccName, "");
        query = query.replaceAll("CD_STATS_LOG", "V_CD_STATS_LOG");
        query = query.replaceAll("CE_STATS_LOG", "V_CE_STATS_LOG");

        return query;
    }

    /**
     * Sets up the staging JDBC helper when staging is asked for, rewrites the query, and
     * dispatches by type: CD stats, CE stats, or notifications for any other type.
     */
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb) throws NodeServiceException {

        if (useStagingDb == true) {
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);
        }

        query = fixQuery(query);

        if (type.equals("CD")) {
            List list = new ArrayList();

            // Staging rows come first and production rows are added after them. Each DAO is given
            // max, so up to twice max rows are fetched before trimming; with max 100, 80 staging
            // rows and 50 production rows give the 80 staging rows plus the first 20 production
            // rows.
            if (useStagingDb == true) {
                CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupStagingDAO();
                list = dao.getStats(query, max);
            }
            CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupDAO();
            list.addAll(dao.getStats(query, max));

            return (list.size() > max ? new ArrayList(list.subList(0, max)) : list);
        } else if (type.equals("CE")) {
            // CE statistics handle staging and production themselves.
            return CEStatsLogRecord.getStats(query, max, useStagingDb);
        } else {

            // Only the notification path adds the extra RecoverableDAO criteria, after fixQuery.
            query = RecoverableDAO.addAdditionalCriteria(query);
            List list = new ArrayList();

            if (useStagingDb == true) {
                SCCNotificationDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationStagingDAO();
                list = dao.getStats(query, max);
            }
            SCCNotificationDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
            list.addAll(dao.getStats(query, max));
            return (list.size() > max ? new ArrayList(list.subList(0, max)) : list);

        }
    }

    /**
     * Same merge as getProcessHistory: the query gets both rewrites, staging results (when asked
     * for) come first, production results follow, and the list is cut to max.
     */
    public List getCompletedProcessHistory(String query, int max, boolean useStagingDb) throws Exception {
        query = fixQuery(query);
        query = RecoverableDAO.addAdditionalCriteria(query);

        if (useStagingDb == true) {
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);
        }
        List list = new ArrayList();

        if (useStagingDb == true) {
            SCCNotificationDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationStagingDAO();
            list = dao.getCompletedProcess(query, max);
        }

        SCCNotificationDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
        list.addAll(dao.getCompletedProcess(query, max));
        return (list.size() > max ? new ArrayList(list.subList(0, max)) : list );
    }

    /**
     * Returns "unknown" when there is no context checker, the ID is null, or the lookup throws;
     * the setters and the node-service audit entries record this value.
     */
    private String getLoginID() {
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) {
                    userID = "unknown";
                }

            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

    private static ObjectName getServiceObjectName() {
        return sccAgentServiceObjectName;
    }

    /**
     * Parses the definition, reads the required service name and the numeric limits (with
     * defaults), applies any key store settings and reads gis.conf. Then it loads JMX and system
     * services, starts JDBC and the row-count threads, loads node services, starts the other
     * services and the HTTP connectors, starts node services, and finally registers the rule
     * service as a listener.
     */
    protected void startService(String serviceDefXml) throws SCCException {

        String sccAgentServiceXML = null;

        sccAgentServiceXML = serviceDefXml;

        Document configuration = null;

        // Parse failures become CCTR019E; a null document is rejected separately with the XML in
        // the message.
        try {
            configuration = XMLUtil.getDocument(serviceDefXml);
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if (null == configuration) {
            throw new SCCException(new EngineMessage("CCTR002E", serviceDefXml));
        }

        CachedXPathHelper xpathHelper = null;
        xpathHelper = new CachedXPathHelper(configuration);

        sccAgentServiceID = (String) xpathHelper.getStringVal("/service/serviceId");
        sccAgentServiceName = (String) xpathHelper.getStringVal("/service/serviceName");

        // A missing or blank service name stops startup, because getName, fixQuery and the
        // CONTROL_CENTER_NAME property all depend on it.
        if (null == sccAgentServiceName || sccAgentServiceName.trim().equals("")) {
            throw new SCCException(new EngineMessage("CCTR071E", serviceDefXml));
        }

        // The default is set before parsing, so a missing or non-numeric value leaves 7; the
        // NumberFormatException is dropped without a log. Zero and negative values are not checked
        // here.
        simultaneousPollers = 7;

        String s = (String) xpathHelper.getStringVal("/service/simultaneousCdPollers");
        if ((s != null) && (0 < s.trim().length())) {
            try {
                simultaneousPollers = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        recordLimit = 2500;

        s = (String) xpathHelper.getStringVal("/service/recordLimit");
        if ((s != null) && (0 < s.trim().length())) {
            try {
                recordLimit = Integer.parseInt(s);
                // Values above 50000 are cut to 50000 with a warning; 80000 becomes 50000.
                if (recordLimit > 50000) {
                    recordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: " + recordLimit);
                }
            } catch (NumberFormatException e) {
            }
        }


        // Defaults to 100; non-numeric text is ignored like the other limits.
        batchInsertLimit = 100;
        s = (String) xpathHelper.getStringVal("/service/batchInsertLimit");
        if ((s != null) && (0 < s.trim().length())) {
            try {
                batchInsertLimit = Integer.parseInt(s);
            } catch (NumberFormatException e) {
            }
        }

        dontPopulateStatsTable = ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE;

        s = (String) xpathHelper.getStringVal("/service/dontPopulateStatsTable");

        if (s != null) {
            // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or an empty
            // element sets false.
            dontPopulateStatsTable = Boolean.parseBoolean(s);
        }
        // The service name is also published as the CONTROL_CENTER_NAME system property.
        System.setProperty("CONTROL_CENTER_NAME", sccAgentServiceName);

        // Find key store / trust store info if present
        String file = ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP + KeyStoreTrustStoreConfig.FILE_NAME_OUT;
        File keyStoreTrustStoreConfigFile = new File(file);
        // Key store settings are applied only when the config file exists; any error is logged to
        // both logs and startup goes on without them.
        if (keyStoreTrustStoreConfigFile != null && keyStoreTrustStoreConfigFile.exists()) {
            KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = new KeyStoreTrustStoreConfig(file);
            try {
                // The config is initialized first, then its constants and then its variables are
                // applied.
                keyStoreTrustStoreConfig.initialize();
                keyStoreTrustStoreConfig.setSecureConstants();
                keyStoreTrustStoreConfig.setSecureVariables();
            } catch (Throwable ex) {
                String err1 = "Error while setting up Key Store  / Trust Store location. Error : " + ex.toString();
                logger.error(err1);
                startupLogger.error(err1);
            }
        } else {
            logger.info("Key Store / Trust Store file(" + file + ") does not exist(not configured).");
        }

        // Get any maxCompletedProcs defined
        Integer maxCompInt = xpathHelper.getInteger("/service/maxCompletedProcs");
        // getInteger gives null when the element is missing, and each limit then falls back to the
        // same default as its field initializer.
        maxCompletedProcs = (maxCompInt != null ? maxCompInt.intValue() : 100);

        Integer maxAlertsInt = xpathHelper.getInteger("/service/maxAlerts");
        maxOpenAlerts = (maxAlertsInt != null ? maxAlertsInt.intValue() : 1000);

        Integer maxDeletedAlertsInt = xpathHelper.getInteger("/service/maxDeletedAlerts");
        maxDeletedAlerts = (maxDeletedAlertsInt != null ? maxDeletedAlertsInt.intValue() : 1000);

        Integer batchEventQueueDepthInt = xpathHelper.getInteger("/service/batchEventQueueDepth");
        batchEventQueueDepth = (batchEventQueueDepthInt != null ? batchEventQueueDepthInt.intValue() : 50);


        Integer maxPQESize = xpathHelper.getInteger("/service/maxProcessQueueEventSize");
        maxProcessQueueEventSize = (maxPQESize != null ? maxPQESize.intValue() : 250);

        Integer maxEventsInt = xpathHelper.getInteger("/service/maxEventQueueSize");
        maxEvents = (maxEventsInt != null ? maxEventsInt.intValue() : 40000);

        // Fills the two instance adapter maps from gis.conf; nothing is added when the file is
        // missing.
        prepareAdapterTypeInfo(adapterTypeInfo, adapterTypeProtocolLookupMap);

        System.out.println("Starting all services ...");

        if (logger.isDebug()) {
            logger.trace("startService(String serviceDefXml)...");
        }

        try {

            if (logger.isDebug()) {
                logger.trace("Begin loadJMXServices()...");
            }

            // JMX services load before the system services, and both load before JDBC is started.
            serviceController.loadServices(this.configMgr.getJMXServicesDirectoryName(), getJMXServicesDomainName());

            if (logger.isDebug()) {
                logger.trace("End loadJMXServices()...");
            }

            if (logger.isDebug()) {
                logger.trace("Begin loadEngineServices()...");
            }
            serviceController.loadServices(this.configMgr.getSystemServicesDirectoryName(), getSystemServicesDomainName());

            if (logger.isDebug()) {
                logger.trace("End loadEngineServices()...");
            }

            logger.info("Starting JDBC Services ...");
            // JDBC starts before the row-count threads and node services, because the count
            // threads query the databases.
            serviceController.startJDBCServices();

            // Getting the row counts
            logger.info("Getting starting row counts for DBs");
            startupLogger.info("Getting starting row counts for DBs");
            // The first argument chooses production (true) or staging (false), and the second
            // chooses which count is taken. All six threads run alongside the rest of startup, and
            // nothing here waits for them.
            prodDBCountsThread1 = new DBCountsThread(true, 1);
            stagingDBCountsThread1 = new DBCountsThread(false, 1);

            prodDBCountsThread2 = new DBCountsThread(true, 2);
            stagingDBCountsThread2 = new DBCountsThread(false, 2);

            prodDBCountsThread3 = new DBCountsThread(true, 3);
            stagingDBCountsThread3 = new DBCountsThread(false, 3);

            prodDBCountsThread1.start();
            stagingDBCountsThread1.start();

            prodDBCountsThread2.start();
            stagingDBCountsThread2.start();

            prodDBCountsThread3.start();
            stagingDBCountsThread3.start();

            logger.info("Begin loadNodeServices()...");
            startupLogger.info("Begin loadNodeServices()...");
            // Node services are only loaded here; NodeServicesStarter starts them once the other
            // services and the connectors are running.
            nodeServiceController.loadServices(this.configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName());
            logger.info("End loadNodeServices()...");
            startupLogger.info("End loadNodeServices()...");

            if (logger.isDebug()) {
                logger.trace("Begin startServices()...");
            }
            logger.info("Starting Non-Node Services ...");
            startupLogger.info("Starting Non-Node Services ...");
            serviceController.startServices();

            // Each HTTP connector is started only if the context holds one.
            if (null != SCCAgentContext.getHttpConnectorWrapper()) {
                SCCAgentContext.getHttpConnectorWrapper().start();
            }

            if (null != SCCAgentContext.getHttpSecureConnectorWrapper()) {
                SCCAgentContext.getHttpSecureConnectorWrapper().start();
            }
            logger.info("Starting Non-Node Services ...Done.");
            startupLogger.info("Starting Non-Node Services ...Done.");

            NodeServicesStarter nss = new NodeServicesStarter(nodeServiceController);
            try {
                nss.start();
            } catch (Throwable e) {
                startupLogger.error("Problem starting node services", e);
                logger.error("Problem starting node services", e);
                // The failure is wrapped here, and the outer catch wraps it again with CCTR027E.
                throw new SCCException("Problem starting node services", e);
            }
            if (logger.isDebug()) {
                logger.trace("End startServices()...");

            }
            // The rule service becomes a listener on the agent's own notifications, with no filter
            // and no handback.
            addNotificationListener(SCCAgentContext.getRuleService(), null, null);

            // Register the shutdown listener for this engine
            shutdownListener = new com.obbenor.scc.agent.Shutdown(this);

        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR027E"), e);
        }

    }

    /**
     * Uses a CCC_INFO row with VERSION_NUMBER 'ENGINE_LOCK' whose LAST_MODIFIED holds "host;port".
     * With no row it inserts this engine's host and port. With one row it goes on only if the host
     * matches (ignoring case) and the port matches: "hostA;1366" lets HOSTA on 1366 through but
     * stops port 1367. Two or more rows always stop it.
     */
    private void isDBUsedByAnotherEngine() {
        // The record will exist only if there is another engine running with the same CCC_INFO table

        final String ENGINE_LOCK = "ENGINE_LOCK";

        Connection con = null;
        ResultSet rs = null;

        String sql = "SELECT * FROM CCC_INFO WHERE VERSION_NUMBER = '" + ENGINE_LOCK + "'";
        String engineHost = NetworkUtil.getLocalHostname();
        EngineConnection engineConnection = new EngineConnection();
        // The port comes from the engine connector and is turned into text so it can be compared
        // with the port stored in the lock row.
        String enginePort = "" + engineConnection.getConnectorPort();

        try {
            con = JDBCService.getInstance().getConnection();

            Statement stmt = con.createStatement();
            rs = stmt.executeQuery(sql);

            String hostName = null;
            String port = null;

            int rowCount = 0;
            if (rs != null) {
                // Reading stops at the second row, which leaves rowCount at 2 for the many-rows
                // branch.
                while (rs.next()) {
                    ++rowCount;
                    if (rowCount > 1) {
                        // shouldn't happen
                        break;
                    }
                    String temp = rs.getString("LAST_MODIFIED");
                    if (temp != null) {
                        // The stored value is split on ';' into host and port.
                        String[] vals = temp.split(";");
                        hostName = vals[0];
                        port = vals[1];
                    }
                }
            }

            if (rowCount == 0) {
                // There was no engine running, so mark CCC_INFO with this engine's
                // host and lister port
                String insertSql = "INSERT INTO CCC_INFO"
                        + "(VERSION_NUMBER, LAST_MODIFIED) VALUES "
                        + "('" + ENGINE_LOCK + "','" + engineHost + ";" + enginePort + "')";


                Statement insertStmt = con.createStatement();

                insertStmt.executeUpdate(insertSql);

            } else if (rowCount == 1) {
                // Some other engine holds the lock - check whether it is this engine
                // by comparing host and port.
                if (engineHost.equalsIgnoreCase(hostName) && enginePort.equals(port)) {
                    logger.info("It is the same engine starting again...");
                } else {
                    logger.error("It is not the same engine ...");
                    throw new RuntimeException("Another SCC engine is already using this database and the database is locked by the engine running on host " + hostName
                            + " and port " + port + ". Only one SCC engine can use the same database at a time. "
                            + "If you think that is not the case, then run clearEngineLock.bat/sh command to"
                            + " clear the lock.");
                }
            } else if (rowCount > 1) {
                throw new RuntimeException("Another SCC engine is already using this database and the database is locked by the engine running on host " + hostName
                        + " and port " + port + ". Only one SCC engine can use the same database at a time. "
                        + "If you think that is not the case, then run clearEngineLock.bat/sh command to"
                        + " clear the lock.");
            }

        } catch (java.sql.SQLException e) {
            logger.error(e);
            throw new RuntimeException(e);
        } finally {
            // The connection goes back to the pool in every case, whether or not the check passed.
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException se) {
                }
            }
        }
    }

    /**
     * Each adapter element adds its type under its protocol in m and its protocol under its type
     * in the lookup map. Entries (http,A), (ftp,A) and (http,B) give m {http:[A,B], ftp:[A]} and
     * lookup {A:"http, ftp", B:"http"}. Read or parse errors are printed and the maps keep what
     * was added so far.
     */
    protected void prepareAdapterTypeInfo(Map m, Map adapterTypeProtocolLookupMap) {
        try {
            File gis = getGISInfoFile();

            // The instanceof test is true whenever gis is non-null, so the real condition is that
            // the file exists.
            if (gis instanceof File && gis.exists()) {
                StringBuffer sb = FileUtil.readFile(gis);

                Document gisconf = XMLUtil.getDocument(sb.toString());
                CachedXPathHelper xpathh = new CachedXPathHelper(gisconf);

                NodeList l = xpathh.getNodeList("/gisInfo/adapterList/adapter", gisconf);

                for (int i = 0; i < l.getLength(); i++) {
                    Node node = l.item(i);
                    CachedXPathHelper xpath = new CachedXPathHelper(node);

                    String p = xpath.getStringVal("protocol");
                    String adapter = xpath.getStringVal("type");

                    List adapters;

                    if (m.containsKey(p)) {
                        adapters = (List) m.get(p);
                        adapters.add(adapter);
                    } else {
                        adapters = new ArrayList();
                        adapters.add(adapter);
                        m.put(p, adapters);
                    }

                    // The first protocol for a type is stored as it is; each later one is added
                    // after ", ".
                    if(!adapterTypeProtocolLookupMap.containsKey(adapter)){
                        adapterTypeProtocolLookupMap.put(adapter, p);
                    }else {
                        String ep = (String) adapterTypeProtocolLookupMap.get(adapter);
                        String newp = ep + ", " + p;
                        adapterTypeProtocolLookupMap.put(adapter, newp);
                    }


                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ComponentException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Picks the user as the login ID, or else the OS user.name, or else "unknown". It logs
     * CCTR083E to both logs and the console, broadcasts a shutdown event, then pauses.
     */
    protected void stopService() {

        String engineUser = System.getProperty("user.name");
        String userID = engineUser == null ? "unknown" : engineUser;

        try {
            if (SCCAgentContext.getSccContextChecker() != null) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (userID == null) {
                    userID = engineUser == null ? "unknown" : engineUser;
                }
            }
        } catch (Exception e) {
            logger.error(e);
            startupLogger.error(e);
        }

        EngineMessage msg = new EngineMessage("CCTR083E", userID);
        logger.error(msg);
        startupLogger.error(msg);
        System.out.println(msg.getMessage());

        // send an event.
        ServiceUtil.broadcastEvent(this, 5, msg, "ControlCenter", "shutdown", getInstance().getName(), getInstance());


        // The calling thread waits 5000 ms after the shutdown broadcast before the method returns;
        // an interrupt only prints a stack trace.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Treats ACTIONS_COMPLETED as millisecond times. Each loop keeps the last of at most 100 rows,
     * so start is the 100th oldest event and end the 100th newest. The 200 events in those windows
     * are removed from the count, and the rest are divided by the elapsed seconds.
     */
    private void printProcessingRate() {

        final String START_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY EVENT_ID";
        final String END_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY EVENT_ID DESC";
        final String COUNT_SEL = "SELECT COUNT(*) FROM EVENTS";

        final int max_rows = 100;
        Connection con = null;

        try {
            con = JDBCService.getInstance().getConnection();
            PreparedStatement ps = con.prepareStatement(START_SEL);
            ps.setMaxRows(max_rows);
            ResultSet rs = ps.executeQuery();
            long startTime = 0;
            if (rs != null) {
                while (rs.next()) {
                    startTime = rs.getLong(1);
                }
            }
            rs.close();
            rs = null;

            logger.info("Start Time =" + startTime);

            ps = con.prepareStatement(END_SEL);
            ps.setMaxRows(max_rows);
            rs = ps.executeQuery();
            long endTime = 0;
            if (rs != null) {
                while (rs.next()) {
                    endTime = rs.getLong(1);
                }
            }
            rs.close();
            rs = null;

            logger.info("End Time =" + endTime);

            long totalTime = endTime - startTime;

            ps = con.prepareStatement(COUNT_SEL);
            rs = ps.executeQuery();
            int totalRows = 0;
            if (rs != null) {
                while (rs.next()) {
                    totalRows = rs.getInt(1);
                }
            }
            rs.close();
            rs = null;

            // We picked first max_rows events and last max_rows events to compute the elapsed time.
            totalRows -= max_rows * 2;
            // Integer division drops any leftover milliseconds.
            totalTime = totalTime / 1000; // milliseconds to seconds.

            double processRate = 0.000;
            if (totalRows > 0 && totalTime > 0) {
                processRate = (totalRows * 1.000) / (totalTime * 1.000);
            }

            logger.info("Timings : totalTime = " + totalTime + " and totalRows = " + totalRows);
            System.out.println("Processing Rate = " + processRate);
            logger.info("Processing Rate = " + processRate);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
        }
    }

    /**
     * Stops the base service, then stops system and JMX services, then destroys them in the same
     * order, destroys node services and backs up the config. System.exit(0) is outside the try, so
     * the JVM ends even when a step fails; the failure is only logged as CCTR032E.
     */
    public void destroyService() {

        try {
            stopBasicService();
            serviceController.stopServices(getSystemServicesDomainName());
            serviceController.stopServices(getJMXServicesDomainName());
            serviceController.destroyServices(getSystemServicesDomainName());
            serviceController.destroyServices(getJMXServicesDomainName());
            nodeServiceController.destroyServices(getNodeServicesDomainName());

            backupConfFolder();

        } catch (Exception e) {

            logger.error(new EngineMessage("CCTR032E"), e);
            startupLogger.error(new EngineMessage("CCTR032E"), e);
        }

        System.exit(0);
    }

    /**
     * Static guard so the config backup runs at most once per JVM; it is set even when the backup
     * fails, so no second attempt is made.
     */
    public static boolean configFolderBackupDone = false;

    /**
     * Rotates conf.zip in the working directory to conf.zip.old, zips the config root into a new
     * conf.zip, and deletes the old copy only once the new zip exists. Any error is logged as a
     * warning.
     */
    public void backupConfFolder() {
        if (!configFolderBackupDone) {
            try {
                String zippedFileName = "conf.zip";
                String oldZippedFileName = zippedFileName + ".old";

                File oldZippedFile = new File(oldZippedFileName);

                File zippedFile = new File(zippedFileName);
                if (zippedFile.exists()) {
                    // The rename result is not used directly; the next check logs success when the
                    // name is free again.
                    zippedFile.renameTo(oldZippedFile);
                }

                zippedFile = new File(zippedFileName);
                if (!zippedFile.exists()) {
                    String info = "Successfully renamed the zip file";
                    logger.info(info);
                    startupLogger.info(info);
                }

                // Zips the whole configuration root, as given by ConfigMgr, into the working
                // directory.
                ZipUtil.zip(ConfigMgr.getInstance().getConfigDirRoot(), zippedFileName);

                if (zippedFile.exists()) {
                    String info = "Successfully created new zip file";
                    logger.info(info);
                    startupLogger.info(info);

                    // If new file was created successfully, delete the old one
                    try {
                        oldZippedFile.delete();
                    } catch (Throwable t) {
                        String warn = "Warning: Could not remove old backup file." + t.getMessage();
                        logger.warn(warn);
                        startupLogger.warn(warn);
                    }
                }
            } catch (Throwable t) {
                String warn = "Warning: Could not backup conf folder." + t.getMessage();
                logger.warn(warn);
                startupLogger.warn(warn);
            }
            configFolderBackupDone = true;
        }
    }

    /**
     * Startup order: engine identity and logger, log backups and logging setup, generated or auto
     * configuration, time zone, versioning, host and runtime details, connector checks, node-check
     * settings, license, controllers, then the agent service itself. Any Throwable prints the
     * exception chain, logs it and exits with -1.
     */
    public static void main(String[] args) {

        try {

            ConfigMgr configMgr = ConfigMgr.getInstance();

            engineInfo = EngineInfoFactory.getInstance();

            // The class logger is replaced with one named after the engine, and every later
            // message in the class uses it.
            logger = Logger.Factory.getLogger(engineInfo.getEngineName());
            System.out.println(Constants.LINE_SEP);

            // A single S prints the milliseconds without zero padding, so 5 ms appears as "5".
            SimpleDateFormat df = new java.text.SimpleDateFormat("yyyyMMdd_HHmmssS");
            // The configured time zone is not loaded yet at this point, so the
            // current default time zone is used for the timestamp.
            df.setTimeZone(agentTimeZone);

            // Set the call to a Current Date/Time System Property, so that,
            //  whenever the log group is re-initialized through Log4j with
            //  each startup, this value will be used
            System.setProperty("current.time", df.format(new Date()));

            System.setProperty("file.watch.delay", "60000");

            // After this method executes, the current.time date/time will be correct for the backups
            FileMgr.backup(".." + File.separator + "log");
            // The engine and web server log folders are backed up after current.time is set,
            // relative to the parent of the working directory.
            FileMgr.backup(".." + File.separator + "jetty" + File.separator + "log");

            // Logging starts only after the timestamp property and the backups, which the existing
            // comments say it depends on.
            LogManager.init("log4j");

            // Begin System.out and System.err capturing
            new SCCPrintCapture(logger);

            logger.info("Starting Log4jConfigGenerator.generate() ...");
            Log4jConfigGenerator.generate();

            System.out.println(Constants.LINE_SEP + engineInfo.getEngineName() + " " + engineInfo.getVersion() + " - Starting ...");
            System.out.println(copyRight);
            System.out.println(copyRight2);
            System.out.println(copyRight3 + Constants.LINE_SEP);

            // Designer installs configure themselves; other installs generate their service
            // configuration files before anything reads them.
            if (EngineInfoFactory.getInstance().isDesigner()) {
                AutoConfigurator.autoConfig();
            } else {
                // Generate the services configuration files
                ServicesConfigGenerator.generateConfigFiles();

            }

            // Must run before the new default is set, so the default and all later time output use
            // the configured zone.
            configureTimeZone();
            // Set the desired default TimeZone to the one that was configured in the XML
            CCTimeZones.setDefault(agentTimeZone);

            // Log the start date
            Calendar cal = Calendar.getInstance(agentTimeZone);
            System.out.println(engineInfo.getEngineName() + " start Date/time : " + cal.getTime());

            System.out.println(engineInfo.getEngineName() + " time zone id: " + agentTimeZoneId);
            System.out.println(engineInfo.getEngineName() + " time zone display name: " + CCTimeZones.getTimeZoneString(agentTimeZoneId));

            configureVersioning();
            String myHostName = "";
            String myIp = "";
            InetAddress myAddress = null;
            // If the local host lookup fails, the exception text is shown as the host name, the IP
            // stays empty and the address prints as "null".
            try {
                myAddress = InetAddress.getLocalHost();
                myHostName = myAddress.getHostName();
                myIp = myAddress.getHostAddress();
            } catch (Exception e) {
                myHostName = e.toString();
            }
            System.out.println(engineInfo.getEngineName() + " address: " + String.valueOf(myAddress));
            System.out.println(engineInfo.getEngineName() + " hostname: " + myHostName);
            System.out.println(engineInfo.getEngineName() + " ip: " + myIp);

            String msg1 = "========================= Starting Engine " + engineInfo.getVersion() + " ======================";
            logger.info(msg1);
            startupLogger.info(msg1);
            logger.info(copyRight);
            startupLogger.info(copyRight);

            logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
            logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
            startupLogger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
            startupLogger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));

            String JMX_IMPL_VERSION = "opendmk-1.0-b02";

            startupLogger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);
            logger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);

            // dump Windows system info here
            if ((OSTypes.isWindows() && !(OSTypes.isVista()))) {
                logger.info("System Info :" + SystemUtil.getSystemInfo());
                startupLogger.info("System Info :" + SystemUtil.getSystemInfo());
            }

            // A missing connector is logged as an error but does not stop startup.
            if (!configMgr.anyConnectorConfigured()) {
                logger.error(new EngineMessage("CCTR075E"));
                startupLogger.error(new EngineMessage("CCTR075E"));
            }

            // Check the startup communication configuration
            configMgr.checkCommConfiguration();
            // Must run before the NodeServiceController below, which takes the three node-check
            // values as constructor arguments.
            configureNodeChecking();

            // Initialize system license checks
            if (engineInfo.isDesigner()) {
                // Designer engines validate the key held in engineInfo under the DESIGNER product
                // name; other engines validate with null key arguments.
                license = License.getInstance(ConfigMgr.CONFIG_DIR_VALUE);
                license.setProductName("DESIGNER");
                license.validate(engineInfo.getLicenseKeyArray(), engineInfo.getLicenseKey());
            } else {
                license = License.getInstance(ConfigMgr.CONFIG_DIR_VALUE);
                license.validate(null, null);
            }
            // The args are passed on but readAgentConfigFile ignores them; the XML always comes
            // from services/CCEngineService.xml.
            String agentConfigXML = readAgentConfigFile(args);

            serviceController = new ServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE);
            nodeServiceController = new NodeServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE, license, nodeCheckMonitorRate, nodeCheckRestTimeMultiplier, nodeCheckMonitorFudgeFactor);

            // The agent service is created under the "Agent:" domain from the same XML that was
            // just read.
            serviceController.createService(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services", "Agent:", agentConfigXML);

            // The periodic license check runs only on non-designer engines.
            if (!engineInfo.isDesigner()) {
                // Start the license check
                license.startLicenseChecker();
            }

            // SCC client
            if (engineInfo.isDesigner()) {
                SCCWebClientServiceImpl web = new SCCWebClientServiceImpl();
                web.init();
            }

            String runInfo = engineInfo.getEngineName() + " - Running.";
            System.out.println(runInfo);
            startupLogger.info(runInfo);

            // Runs last, once the services, JDBC included, have been started.
            updateVersionNumber();

        } catch (Throwable t) {
            display(t);
            logger.error(t);
            startupLogger.error(t);
            System.exit(-1);
        }
    }

    /**
     * TimeZones.xml is optional; any failure to read it is logged and null is passed to
     * CCTimeZones. The zone ID then comes from serverTimeZoneId, or from the current default when
     * absent, and startup fails if the lookup returns a zone with a different ID.
     */
    protected static void configureTimeZone() throws Exception {

        String timeZoneConfig = null;
        try {
            timeZoneConfig = readAgentTimeZoneFile();
        } catch (SCCException e) { // no TimeZones.xml file was found.
            logger.info(e.getMessage());
        }

        // Update CCTimeZones with the site-specific time zone
        // subelements read in TimeZones.xml
        try {
            CCTimeZones.setStartUpLogger(startupLogger);
            CCTimeZones.processTimeZoneXML(timeZoneConfig);
        } catch (Exception e) {
            throw new Exception("Error processing timeZone subelements.  " + e.getMessage() + Constants.LINE_SEP + timeZoneConfig, e);
        }
        String agentConfig = readAgentConfigFile(null);

        agentTimeZoneId = XMLUtil.extractElement("serverTimeZoneId", agentConfig);

        // if XML does not provide an ID, assign default
        if (null == agentTimeZoneId) {
            agentTimeZoneId = CCTimeZones.getDefault().getID();
        }

        agentTimeZone = CCTimeZones.getTimeZone(agentTimeZoneId);
        // A lookup of an unknown ID that returns a zone with another ID, such as a fallback zone,
        // fails here instead of running in the wrong zone.
        if (!agentTimeZoneId.equals(agentTimeZone.getID())) {
            throw new Exception("Timezone identifier to be used is unsupported: " + agentTimeZoneId);
        }
    }

    /**
     * versionCount accepts 0 here, minVersionAge must be at least 1, and synchObjectTime must pass
     * validSynchObjectTime before it is stored as written. A non-numeric count or age throws
     * NumberFormatException, which makes main exit.
     */
    protected static void configureVersioning() throws Exception {

        String agentConfig = readAgentConfigFile(null);

        String s = XMLUtil.extractElement("versionCount", agentConfig);
        if (s != null) {
            versionCount = Integer.parseInt(s);

            if (versionCount < 0) {
                EngineMessage msg = new EngineMessage("CCTR106E");
                throw new SCCException(msg);
            }
        }

        s = XMLUtil.extractElement("minVersionAge", agentConfig);
        if (s != null) {
            minVersionAge = Integer.parseInt(s);

            if (minVersionAge <= 0) {
                EngineMessage msg = new EngineMessage("CCTR102E");
                throw new SCCException(msg);
            }
        }


        s = XMLUtil.extractElement("synchObjectTime", agentConfig);
        if (s != null) {
            if (!validSynchObjectTime(s)) {
                EngineMessage msg = new EngineMessage("CCTR104E", s);
                throw new SCCException(msg);
            }

            synchObjectTime = s;
        }

    }

    /**
     * The monitor rate and the rest-time multiplier must be at least 1, while the fudge factor and
     * the certificate expiry may be 0. Missing elements keep the field defaults, and non-numeric
     * text makes main exit.
     */
    protected static void configureNodeChecking() throws Exception {

        String agentConfig = readAgentConfigFile(null);

        String s = XMLUtil.extractElement("nodeCheckMonitorRate", agentConfig);
        if (s != null) {
            nodeCheckMonitorRate = Integer.parseInt(s);

            if (nodeCheckMonitorRate <= 0) {
                EngineMessage msg = new EngineMessage("CCTR111E");
                throw new SCCException(msg);
            }
        }

        s = XMLUtil.extractElement("nodeCheckRestTimeMultiplier", agentConfig);
        if (s != null) {
            nodeCheckRestTimeMultiplier = Integer.parseInt(s);

            if (nodeCheckRestTimeMultiplier <= 0) {
                EngineMessage msg = new EngineMessage("CCTR112E");
                throw new SCCException(msg);
            }
        }

        s = XMLUtil.extractElement("nodeCheckMonitorFudgeFactor", agentConfig);
        if (s != null) {
            nodeCheckMonitorFudgeFactor = Integer.parseInt(s);

            if (nodeCheckMonitorFudgeFactor < 0) {
                EngineMessage msg = new EngineMessage("CCTR113E");
                throw new SCCException(msg);
            }
        }

        s = XMLUtil.extractElement("certificateExpiry", agentConfig);
        if (s != null) {
            certificateExpiry = Integer.parseInt(s);

            if (certificateExpiry < 0) {
                EngineMessage msg = new EngineMessage("CCTR114E");
                throw new SCCException(msg);
            }
        }


    }

    // Updates version number and time stamp
    protected static void updateVersionNumber() {
        // Production is updated first, then staging; a service that was never set up is skipped.
        updateVersionNumber(SCCAgentContext.getJDBCService());
        updateVersionNumber(SCCAgentContext.getJDBCStagingService());
    }

    /**
     * Sets the version and build number on every CCC_INFO row except the ENGINE_LOCK row, so the
     * lock's host and port stay as they are. Failures are logged as warnings and never stop
     * startup.
     */
    private static void updateVersionNumber(JDBCService jdbcService) {

        Connection con = null;
        Statement stmt = null;
        String sql = null;
        if (null != jdbcService) {
            try {
                con = jdbcService.getConnection();

                stmt = con.createStatement();

                sql = "UPDATE CCC_INFO SET VERSION_NUMBER = '" + Version.getVersion() + "'";
                sql += ", LAST_MODIFIED = '" + Version.getBuildNum() + "'";
                sql += " WHERE VERSION_NUMBER <> 'ENGINE_LOCK'";
                stmt.execute(sql);
            } catch (Throwable t) {
                String warn = "Error while updating VERSION_NUMBER in CCC_INFO." + "Error message : " + t.getMessage();
                logger.warn(warn);
                startupLogger.warn(warn);
            } finally {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException se) {
                    }
                }
                jdbcService.freeConnection(con);
            }
        }
    }

    /**
     * The config directory must exist; the file services/CCEngineService.xml is overwritten with
     * the given XML, and a write failure becomes CCTR019E.
     */
    private static void writeAgentConfigFile(String serviceXML) throws SCCException {

        String fileName = null;
        File configFile = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if (!configDirFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "CCEngineService.xml");
        try {
            FileUtil.writeToFile(configFile, serviceXML);
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

    }

    /**
     * The args parameter is not used. It fails with CCTR013E when the config directory is missing,
     * CCTR012E when the file is missing, CCTR019E on a read error and CCTR005E when the file is
     * blank.
     */
    public static String readAgentConfigFile(String[] args) throws SCCException {

        String fileName = null;
        StringBuffer serviceXML = null;
        File configFile = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if (!configDirFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "CCEngineService.xml");

        if (!configFile.exists()) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE, "CCEngineService.xml"));
        }

        try {
            serviceXML = FileUtil.readFile(configFile);
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if (null == serviceXML || serviceXML.toString().trim().equals("")) {
            throw new SCCException(new EngineMessage("CCTR005E"));
        }

        return serviceXML.toString();
    }

    /**
     * Same checks and messages as readAgentConfigFile, applied to services/TimeZones.xml;
     * configureTimeZone treats every one of these failures as "no time zone file".
     */
    private static String readAgentTimeZoneFile() throws SCCException {

        StringBuffer serviceXML = null;
        File configFile = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if (!configDirFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "TimeZones.xml");

        if (!configFile.exists()) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE, "TimeZones.xml"));
        }

        try {
            serviceXML = FileUtil.readFile(configFile);
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if (null == serviceXML || serviceXML.toString().trim().equals("")) {
            throw new SCCException(new EngineMessage("CCTR005E"));
        }

        return serviceXML.toString();
    }

    protected static void display(Throwable t) {

        display("An error occurred while starting the engine ...");

        // Shows only the message chain; the stack trace is left out of the console output.
        String s = logExceptionChainForDisplay(t, false);
        display(s);

    }

    private static void display(String s) {

        System.out.println(s);
    }

    public String getTimeZoneId() {
        return (agentTimeZoneId);
    }

    /**
     * Logs event processing timings and returns the system properties with the
     * key store and trust store passwords masked.
     */
    public Properties getSystemProperties() {
        // Event handler timings are logged first; any failure there is logged at info level and
        // does not stop the properties from being returned.
        try {
            boolean includeHistory = false;
            EventHandlerPerformance.printStatistics(includeHistory);
        } catch (Throwable t) {
            logger.info("Message while logging EVENT processing timings:" + t.getMessage());
        }

        // Mask a copy so the live JVM settings keep their real values
        Properties sysProps = new Properties();
        sysProps.putAll(System.getProperties());
        // The two password keys are set even when they were not present, so callers always see the
        // masked values.
        sysProps.setProperty("javax.net.ssl.keyStorePassword", "*****");
        sysProps.setProperty("javax.net.ssl.trustStorePassword", "****");
        return sysProps;
    }

    /**
     * Generates a summary report of all the managed devices/servers.
     * @return The generated summary report in CSV format.
     * @throws SCCException
     */
    public String getSlcSummaryReport() throws SCCException {
        try {
            SlcSummaryReportHelper summaryReportHelper = new SlcSummaryReportHelper();
            // An empty map is passed as the report parameters; any failure, including building the
            // helper, becomes an SCCException.
            String result = summaryReportHelper.generateCSVDataForEngine(new HashMap());
            return result;
        } catch (Exception ex) {
            throw new SCCException("Unable to create instance of SlcSummaryReport", ex);
        }

    }

    /**
     * Builds CSV rows of seven columns: a monitor-limit row, a configure-limit row, then one row
     * per server license slot showing type, licensed and used counts. Integer.MAX_VALUE limits
     * print as "Unlimited". Slots named GENERIC_SLOT are skipped.
     */
    public String getLicenseReport() {
        StringBuffer report = new StringBuffer();
        String licensedMgedServers = (getManagedNodeLimit() == Integer.MAX_VALUE) ? "Unlimited License to Monitor," : getManagedNodeLimit() + " Licensed to Monitor,";
        String definedMgdServers = String.valueOf(getManagedNodeCount()) + ",";
        String licensedGUIConnections = (getClientLimit() == Integer.MAX_VALUE) ? "," : getClientLimit() + ",";
        String currentGUIConnections = getActiveClientCount() + ",";
        String licensedMgedSrvsPerLicType = ",";
        String serversUsedInSlot = ",";
        String licenseType = ",";

        report.append(licensedMgedServers);
        report.append(definedMgdServers);
        report.append(licensedGUIConnections);
        report.append(currentGUIConnections);
        report.append(licenseType);
        report.append(licensedMgedSrvsPerLicType);
        report.append(serversUsedInSlot);
        report.append(Constants.LINE_SEP);
        licensedGUIConnections = ",";
        currentGUIConnections = ",";
        licensedMgedServers = (getConfigurationNodeLimit() == Integer.MAX_VALUE) ? "Unlimited License to Configure," : getConfigurationNodeLimit() + " Licensed to Configure,";
        // No line break follows the configure row, so the first platform separator below is added
        // to the end of that row.
        definedMgdServers = String.valueOf(getConfigurationNodeCount() + ",");
        report.append(licensedMgedServers);
        report.append(definedMgdServers);
        report.append(licensedGUIConnections);
        report.append(currentGUIConnections);
        report.append(licenseType);
        report.append(licensedMgedSrvsPerLicType);
        report.append(serversUsedInSlot);
        licensedMgedServers = ",";
        definedMgdServers = ",";
        String prevProductPlatform = "";
        String currentProductPlatform = "";
        Iterator i = getServerSlots().entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry e = (Map.Entry) i.next();
            if (e.getKey().toString().equals("GENERIC_SLOT")) {
                continue;
            } else {
                currentProductPlatform = getProductPlatform(e.getKey().toString());
                // A separator line ",,,,,," starts each new product platform; slots with the same
                // platform are grouped only if they come one after another in the slot map's
                // order.
                if (!currentProductPlatform.equals(prevProductPlatform)) {
                    report.append(",,,,,,");
                    report.append(Constants.LINE_SEP);
                    prevProductPlatform = currentProductPlatform;
                }
                licenseType = e.getKey().toString() + ",";
                SlotCount slots = (SlotCount) e.getValue();
                licensedMgedSrvsPerLicType = slots.getLicensedSlots() + ",";
                serversUsedInSlot = slots.getLicensedSlotsUsed() + ",";
                report.append(licensedMgedServers);
                report.append(definedMgdServers);
                report.append(licensedGUIConnections);
                report.append(currentGUIConnections);
                report.append(licenseType);
                report.append(licensedMgedSrvsPerLicType);
                report.append(serversUsedInSlot);
                report.append(Constants.LINE_SEP);
            }

        }
        return report.toString();
    }

    /**
     * Returns the third dash-separated field: "X-Y-Z-W" gives "Z", and names with fewer than three
     * fields give "".
     */
    private String getLicenseType(String licenseString) {
        if (null == licenseString) {
            return ("");
        }
        String licenseType = "";
        String[] array = licenseString.split("-");
        if (null != array) {
            if (array.length > 2) {
                licenseType = array[2];
            }
        }
        return (licenseType);
    }

    /**
     * Joins the first two dash-separated fields without the dash: "X-Y-Z" gives "XY", and a name
     * with one field gives "".
     */
    private String getProductPlatform(String licenseString) {
        if (null == licenseString) {
            return ("");
        }
        String productPlatform = "";
        String[] array = licenseString.split("-");
        if (null != array) {
            if (array.length > 1) {
                productPlatform = array[0] + array[1];
            }
        }
        return (productPlatform);
    }

    public void validateClientCount() throws SCCException {

        // Designer engines skip the check. Otherwise a new client is refused once the count
        // reaches the limit: with a limit of 5 and 5 active, the next one fails, and with no
        // license the limit of 0 refuses every client.
        if ((!(engineInfo.isDesigner())) && (getActiveClientCount() >= getClientLimit())) {
            throw new SCCException(new EngineMessage("CCTR087E", getClientLimit() + "", getActiveClientCount() + ""));
        }
    }

    public int getActiveClientCount() {
        int clientCount = 0;
        if (null != SCCAgentContext.getRuleService()) {
            // Each remote listener on the rule service counts as one client; the count is 0 when
            // the rule service is not loaded.
            clientCount = SCCAgentContext.getRuleService().getRemoteListenerCount();
        }

        return clientCount;
    }

    public int getClientLimit() {
        if (null != license) {
            return (license.getClientLimit());
        }
        return (0);
    }

    public ConnectServerLicense getCCLicense() {
        return (license.getCCLicense());
    }

    public String getReportTemplate(String reportName) throws SCCException {
        // The report name is checked to stay inside the reports directory; a separator is added
        // because resolveInDirectory appends the name directly.
        String fileName = resolveInDirectory(ConfigMgr.getInstance().getReportsDir() + File.separator, reportName);
        StringBuffer template = null;
        try {
            template = FileUtil.readFile(new File(fileName));
        } catch (IOException ex) {
            throw new SCCException(ex);
        }
        if (null != template) {
            return template.toString();
        } else {
            return null;
        }
    }

    public Properties loadUserProfile(String userName) throws SCCException {
        Properties userProfile = null;
        // A null user name returns null without touching the disk.
        if (null != userName) {
            userProfile = FileUtil.getProperties(resolveInDirectory(ConfigMgr.getInstance().getUsersProfilesDir(), userName));
        }
        return userProfile;
    }

    /**
     * Both paths are made canonical and the target must lie under base plus a separator: with base
     * "/r/", "../x" becomes "/x" and is rejected, while "a" becomes "/r/a" and is accepted. An
     * empty name resolves to the base itself and is rejected. The path returned is the joined one,
     * not the canonical one.
     */
    private static String resolveInDirectory(String baseDir, String name) throws SCCException {
        String path = baseDir + name;
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!target.startsWith(prefix)) {
                throw new SCCException("Invalid file name: " + name);
            }
        } catch (IOException ex) {
            throw new SCCException(ex);
        }
        return path;
    }

    public void storeUserProfile(String userName, Properties userProps) throws SCCException {
        // A null user name stores nothing.
        if (null != userName) {
            FileUtil.storeProperties(resolveInDirectory(ConfigMgr.getInstance().getUsersProfilesDir(), userName), userProps);
        }
    }

    public void storeUserProfile(String userName, Properties userProps, boolean sendEvent) throws SCCException {
        storeUserProfile(userName, userProps);
        // The event is broadcast only after the profile has been written.
        if (sendEvent) {
            EngineMessage engineMessage = new EngineMessage("CUSR033E");
            broadcast(15, engineMessage);
        }
    }

    public Properties getFtpFields() throws SCCException {
        ResourceBundle bundle = ResourceBundle.getBundle("FtpFields");
        if (bundle == null) {
            throw new SCCException(new EngineMessage("CFTP008I", "FtpFields"));
        }
        // The FtpFields bundle entries are copied into Properties.
        Properties ftpFields = ResourceBundleUtil.toProperties(bundle);
        return ftpFields;
    }

    public void sendEmail(String smtp, String smtpPort, String user, String password, String to, String from, String subject, String message) throws SCCException {
        EmailMessageUtil.sendEmail(smtp, smtpPort, user, password, to, from, subject, message);
    }

    public void testLicenseEmailParameters(String host, String port, String user, String password, String protocol, String message) throws SCCException {
        (new LicenseService()).testLicenseEmailParameters(host, port, user, password, protocol, message);
    }

    protected void broadcast(int eventType, Message message) {
        // Every agent notification carries the current time, object type "User", node
        // "CCEngineService" and node type "0", plus the message key and text; it reaches whatever
        // listeners setupListenerSupport added.
        SCCNotification notif = new SCCNotification(this);
        notif.setDateTime();
        notif.setEventType(Integer.toString(eventType));
        notif.setObjectType("User");
        notif.setNodeId("CCEngineService");
        notif.setNodeType("0");
        notif.setMsgId(message.getKey());
        notif.setShortText(message.getMessage());

        eventBroadCaster.sendNotification(notif);
    }

    public String getCDMessage(String msgId) {
        return cdMessages.getMessage(msgId);
    }

    /**
     * The rule service is the one listener that setupListenerSupport adds and
     * teardownListenerSupport removes.
     */
    protected NotificationListener getListener() {

        return SCCAgentContext.getRuleService();
    }

    public void setupListenerSupport() {
        eventBroadCaster.addNotificationListener(getListener(), null, null);
    }

    private void teardownListenerSupport() {
        try {
            // A listener that was never added is ignored, so calling teardown twice has no effect.
            eventBroadCaster.removeNotificationListener(getListener());
        } catch (ListenerNotFoundException ignored) {
        }
    }

    // Formats the exception chain for console output
    public static String logExceptionChainForDisplay(Throwable t, boolean includeStackTrace) {
        // Each throwable goes on its own line. One that is the same object as the one before (at
        // first t itself) is indented by twelve spaces, and any other gets "---> nested ". For A
        // caused by B this gives A indented, then "---> nested B". Only the last throwable's stack
        // trace is added.
        StringBuffer sb = new StringBuffer();
        Throwable last = t;
        for (Iterator it = new ExceptionIterator(t); it.hasNext();) {
            Throwable item = (Throwable) it.next();
            sb.append(Constants.LINE_SEP);
            if (last == item) {
                sb.append("            ");
            } else {
                sb.append("---> nested ");
            }
            sb.append(item.toString());
            last = item;
        }
        if (includeStackTrace) {
            sb.append(Constants.LINE_SEP + "\tStack Trace:");
            sb.append(Constants.LINE_SEP + "\t");
            sb.append(LoggerUtil.stackTrace(last));
        }
        return sb.toString();
    }

    public int getMaxCompletedProcessesToCache() {
        return maxCompletedProcs;
    }

    public int getMaxProcessQueueEventSize() {
        return maxProcessQueueEventSize;
    }

    public int getMaxOpenAlerts() {
        return maxOpenAlerts;
    }

    public int getMaxDeletedAlerts() {
        return maxDeletedAlerts;
    }

    public int getMaxEvents() {
        return maxEvents;
    }

    public int getBatchEventQueueDepth() {
        return batchEventQueueDepth;
    }

    /**
     * The class name is needed because the parameter hides the static field; the new depth is not
     * written to the config file.
     */
    public void setBatchEventQueueDepth(int batchEventQueueDepth) {
        SCCAgent.batchEventQueueDepth = batchEventQueueDepth;
    }

    /**
     * These alert limits change only in memory, with no check and no config update, so a restart
     * goes back to the XML values.
     */
    public void setMaxOpenAlerts(int count) {
        maxOpenAlerts = count;
    }

    public void setMaxDeletedAlerts(int count) {
        maxDeletedAlerts = count;
    }

    public Map getAdapterTypeInfo() {
        // Returns the live map, so changes made by the caller show up in the agent.
        return adapterTypeInfo;
    }

    public Map getAdapterTypeProtocolLookupMap() {
        return adapterTypeProtocolLookupMap;
    }

    public URL getEngineLogUrl(String hostName) {
        URL url = null;
        try {
            // The servlet container's base URL for the host, plus "/logs"; on any failure the
            // error is logged and null is returned.
            String urlSb = SCCAgentContext.getServletContainer().getBaseUrlWithHost(hostName);
            urlSb += "/logs";
            url = new URL(urlSb.toString());
        } catch (Exception ex) {
            logger.error(ex);
        }
        return url;
    }

    public boolean isHttpsConfigured() {
        boolean isConfigured = false;

        ConfigMgr configMgr = ConfigMgr.getInstance();
        if (configMgr != null) {
            isConfigured = configMgr.isHttpSecureAdaptorConfigured();
        }

        return isConfigured;
    }

    public String testGISConnection(String protocol, String host, String port, String userId, String password, long timeout) throws FailedLoginException, NodeServiceException {
        // A zero or negative timeout becomes 30.
        if (timeout <= 0) {
            timeout = 30; // default timeout parm
        }
        String infoRequest = GetCommand.getInfoCommand();
        GISUtil util = new GISUtil();
        boolean syncSoap = true;

        // Sends the GIS info command synchronously with the given credentials; login and node
        // failures come from getResults as its declared exceptions.
        GISResults results = util.getResults(infoRequest, protocol, host, port, null, userId, password.toCharArray(), timeout, syncSoap);
        String resultsString = null;
        try {
            resultsString = XMLUtil.documentToString(results.getDocument());
        } catch (IOException e) {
            throw new NodeServiceException(new EngineMessage("CGIS022E"), e);
        }

        CachedXPathHelper xpathHelper = null;
        xpathHelper = new CachedXPathHelper(results.getDocument());

        String osType = xpathHelper.getStringVal("/info/osType");
        String nodeVersion = xpathHelper.getStringVal("/info/SI_VERSION");
        String offSetSeconds = xpathHelper.getStringVal("/info/timezoneOffset");

        // test to see if they were all supplied
        if (osType == null || nodeVersion == null || offSetSeconds == null) {
            throw new NodeServiceException(new EngineMessage("CGIS022E"));
        }

        // The whole reply document is returned as text after XMLUtil's entity replacement.
        String stuff = XMLUtil.replaceEntityChars(resultsString);
        return stuff;
    }

    public void initAgentName(){
        // Rereads only the service name; any failure is ignored and the previous name stays.
        try {
            String sccAgentServiceXML = readAgentConfigFile(null);
            Document configuration = XMLUtil.getDocument(sccAgentServiceXML);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            sccAgentServiceName = (String) xpathHelper.getStringVal("/service/serviceName");
        } catch (Exception ex) {

        }
    }

    public boolean isStagingDbEnabled() {
        return (SCCAgentContext.useStagingDb());
    }

    public void logGUISystemInfo(String systemInfo) {
        try {
            StringBuffer sysInfoBuf = new StringBuffer();
            sysInfoBuf.append("================================ GUI System Info =============================");
            sysInfoBuf.append(systemInfo);
            sysInfoBuf.append("============================ End of GUI System Info ==========================");
            // The banners are joined to the text without line breaks, and a null systemInfo is
            // logged as "null".
            logger.info(sysInfoBuf.toString());
        }catch(Throwable t) {
            logger.info("Exception while logging system info. Message: " + t.getMessage());
        }

    }

    public void validateLicenseKey(String key) throws APException, IOException {
        // Splits the key into lines and builds an APKey from them; the key is valid if the
        // constructor does not throw, and the APKey itself is not kept.
        BufferedReader br = new BufferedReader(new StringReader(key));
        Vector v = new Vector();
        String line = null;
        while ((line = br.readLine()) != null) {
            v.add(line);
        }

        new APKey((String[]) v.toArray(new String[v.size()]));
    }

    public Map getCCTimeZones() {
        return CCTimeZones.getTimeZones();
    }

    /**
     * This method is a convenience method.
     *
     * @param useProdDb
     * @return
     * @throws Exception
     */
    public Map getDatabaseStatistics(boolean useProdDb) throws Exception {
        return (JDBCServiceUtil.getDatabaseStatistics(useProdDb));
    }


    /**
     * This method is a convenience method.
     *
     * @param useProdDb
     * @param whichOne 1 = Events, 2=Cd stats, 3 = CE Stats, 0 = any
     * @throws Exception
     */
    public void getDatabaseRowCounts(boolean useProdDb, int whichOne) throws Exception {
        JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
    }

    /**
     * @return the isWebInitialized
     */
    public boolean isWebInitialized() {
        return isWebInitialized;
    }

    /**
     * @param isWebInitialized the isWebInitialized to set
     */
    public void setWebInitialized(boolean isWebInitialized) {
        this.isWebInitialized = isWebInitialized;
    }

    /**
     * A non-static inner thread that runs one row-count query. Kind 2 is labeled CD Stats, kind 3
     * CE Stats, and any other kind Events. Failures are printed and logged, and the thread then
     * ends.
     */
    class DBCountsThread extends Thread {
        boolean useProdDb = true;
        int whichOne = 0;

        DBCountsThread(boolean useProdDb, int whichOne) {
            this.useProdDb = useProdDb;
            this.whichOne = whichOne;
        }

        public void run() {
            String which = " Events";
            if (whichOne == 2) {
                which =" CD Stats";
            }
            if (whichOne == 3) {
                which = " CE Stats";
            }
            // The logger is a static field, so this reads the same engine-named logger that main
            // set up.
            Logger logger = SCCAgent.getInstance().logger;
            logger.info("Getting DB Row Counts for " + (useProdDb ? "Production " : "Staging ") + which);
            try {
                JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
                logger.info("Completed getting DB Row Counts for " + (useProdDb ? "Production " : "Staging ") + which);
            }
            catch(Exception e) {
                System.out.println("Error in getting DB Row Counts for " + (useProdDb ? "Production " : "Staging ") + e.getMessage());
                logger.info("Error in getting DB Row Counts for " + (useProdDb ? "Production " : "Staging "), e);
            }
        }
    }

    /**
     * @return the allNodeServicesStarted
     */
    public boolean isAllNodeServicesStarted() {
        return allNodeServicesStarted;
    }

    public void setAllNodeServicesStarted() {
       // Writes the static flag through this.
       this.allNodeServicesStarted = true;
    }

    /**
     * Used by NodeServiceMonitor interface.
     * Tells engine polling is done, so this object can be removed from active thread list.
     */
    public void pollingEnd(String nodeID, int nodeType) {
        // The callback does nothing until main has created the controller.
        if (nodeServiceController != null) {
            nodeServiceController.pollingEnd(nodeID, nodeType);
        }
    }

    /**
     * Used by NodeServiceMonitor interface.
     * Tells engine polling is starting, so this object can be put in active thread list.
     */
    public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
        // Ignored until main has created the controller; otherwise the controller records the node
        // as polling with its rest time.
        if (nodeServiceController != null) {
            nodeServiceController.pollingStart(nodeID, nodeType, monitorRestTime);
        }
    }

    /**
     * Used by NodeServiceMonitor interface.
     * Tells engine this object is still polling (re-registration).
     */
    public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime, int monitorRestTime) {
        // Ignored until main has created the controller; otherwise the controller gets the node's
        // latest poll time and rest time.
        if (nodeServiceController != null) {
            nodeServiceController.pollingUpdate(nodeID, nodeType, lastPollDateTime, monitorRestTime);
        }
    }

    /**
     * Clears the singleton engine instance.
     */
    public static void setAgentToNull() {
        // Only the singleton reference is cleared; the other static settings keep their values
        // when a new agent is built.
        agent = null;
    }

} // end class SCCAgent
