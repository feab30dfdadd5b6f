package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ConfigJob;
import com.ibm.cc.model.ConfigObject;
import com.ibm.cc.model.DiscoveryNode;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.MetaDataLabel;
import com.ibm.cc.model.PairConn;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.node.ChangeSimultaneousTasksTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.cd.CDMessages;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * SCCAgent is the main agent service of the engine. Only one instance may exist.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener,
        ServerReassignedListener {

    //Refresh rate for Dashboard Heath Status Cache
    public static int timeBetweenCacheUpdates;

    // Map to maintain the health status cache
    private Map<String, Map<String, String>> healthStatusCache;

    public static String loggerName = "SCCAgent";
    /**
     * The logger is created once at class load. Assigning loggerName later does not change which
     * logger is used.
     */
    protected static Logger logger = Logger.Factory.getLogger(loggerName);

    //Purge
    protected static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");

    public static final String LAUNCH_MODE = "LAUNCH_MODE";

    // Logger used for logging timing during start up
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    public static String copyRight = "(c)Copyright Acme Software Ltd. 2001, 2019. ";
    public static String copyRight2 = "US Government Users Restricted Rights - Use, duplication or disclosure ";
    public static String copyRight3 = "restricted by GSA ADP Schedule Contract with Acme Software Ltd.";

    // This instance is used for all CCENTER mbeans so that we avoid creating a new instance whereever 
    // its needed

    public final static MBeanServer MBEAN_SERVER = new CCMBeanServer();

    // The singleton instance for the agent content.
    protected static SCCAgent agent = null;

    // The CCENTER license.
    protected static License license = null;

    // Set from the Service controller -- indicates that all node services have started (or attempted)
    protected static boolean allNodeServicesStarted = false;

    // The service controller that monitors the "microkernal" core services as well as all of the slc node services.
    protected static ServiceController serviceController;

    // The service controller that monitors all the node services.
    public static NodeServiceController nodeServiceController;

    // The shutdown listener
    protected static Shutdown shutdownListener;

    // The ID generated or defined for the agent service.
    protected static String sccAgentID = null;

    // JMX Object name of the agent service.
    protected static ObjectName sccAgentServiceObjectName = null;

    // JMX Service ID of the agent service.
    protected static String sccAgentServiceID = null;

    // JMX Service name of the agent service.
    public static String sccAgentServiceName = null;

    // The config mgr.
    protected ConfigMgr configMgr;

    // Indicates if the engine started or not.
    protected boolean isWebInitialized = false;

    // Maximum number of simultaneous tasks.
    protected static int simultaneousPollers;


    // INTERNAL Maximum number of activity records for a file agent.
    protected static int recordLimit;


    // INTERNAL Maximum number of records to keep in the scheduling queue.
    protected static int siRecordLimit;

    //maximum number of update or inserts per batch
    protected static int batchInsertLimit = 100;

    // INTERNAL
    protected static boolean dontPopulateStatsTable;


    // INTERNAL the maximum amount of events that can be in the process queue for a file agent node.
    protected static int maxFileAgentActivity = 5;



    // INTERNAL the maximum amount of events that can be in the process queue for any node.
    protected static int maxProcessQueueEventSize = 250;

    // INTERNAL the maximum number of open alerts.
    protected static int maxOpenAlerts = 1000;

    // INTERNAL the maximum number of deleted alerts.
    protected static int maxDeletedAlerts = 1000;

    // INTERNAL the maximum number of events.
    protected static int maxEvents = 40000;

    // INTERNAL the maximum number of event batches to queue up
    private static int batchEventQueueDepth = 50;

    // INTERNAL The size of batches to publish to a monitor
    private static int eventBatchSize = 100;

    // Threshold for the number of active alerts.
    private static int maxActiveAlertsThreshold = 100000;

    // INTERNAL the maximum number of days to insert completed transfers into the database.
    protected static int completedCacheDaysFromDB = 0;

    // INTERNAL Maximum number of completed transfers to hold in memory.
    protected static int completedXferLimit = 1000;

    // Indicats if we initialize caches at startup or not.
    protected static boolean initializeCachesAtStartup = true;

    // Map of adapter type to current version info.
    Map adapterTypeInfo = new java.util.HashMap();

    // Map of adapter type protocol locations
    Map adapterTypeProtocolLookupMap = new java.util.HashMap();

    // Used for cd error text
    protected static CDMessages cdMessages;

    // The agent timezone id.
    protected static String agentTimeZoneId = com.obbenor.scc.common.CCTimeZones.getDefault().getID();

    // The agent timezone.
    protected static TimeZone agentTimeZone = CCTimeZones.getDefault();

    // The engine's configured timezone.
    protected static String configuredTimeZoneId = com.obbenor.scc.common.CCTimeZones.getDefault().getID();

    // Minimum version age in days.
    protected static int minVersionAge = 10;


    // Number of versions to retain.
    protected static int versionCount = 3;


    // Synchronize objects time.
    protected static String synchObjectTime = "NEVER";

    // Default certificate expiration.
    protected static int certificateExpiry = 60;

    // In seconds
    protected static int nodeCheckMonitorRate = 30;
    protected static int nodeCheckRestTimeMultiplier = 2;
    protected static int nodeCheckMonitorFudgeFactor = 30;

    // Set of attributes to monitor in all events.
    private final static Set<String> eventAttributeNames = new HashSet<String>();

    // Used for broadcasting events to certain types of listeners.
    protected static SCCEventBroadcaster eventBroadCaster;


    protected static boolean shuttingDown = false;

    // These threads run periodically to collect counts from specific DB tables:
    // This thread runs in the production database
    private DBCountsThread prodDBCountsThread1;
    // This thread runs in the staging database
    private DBCountsThread stagingDBCountsThread1;
    // This thread runs in the production database
    private DBCountsThread prodDBCountsThread2;
    // This thread runs in the staging database
    private DBCountsThread stagingDBCountsThread2;
    private DBCountsThread prodDBCountsThread3;
    private DBCountsThread stagingDBCountsThread3;
    private DBCountsThread prodDBCountsThread4;
    private DBCountsThread stagingDBCountsThread4;
    private DBCountsThread prodDBCountsThread5;
    private DBCountsThread stagingDBCountsThread5;
    private DBCountsThread prodDBCountsThread6;
    private DBCountsThread stagingDBCountsThread6;
    private DBCountsThread prodDBCountsThread7;
    private DBCountsThread stagingDBCountsThread7;
    private DBCountsThread prodDBCountsThread8;
    private DBCountsThread stagingDBCountsThread8;
    private DBCountsThread prodDBCountsThread9;
    private DBCountsThread stagingDBCountsThread9;
    
    //Use cached engine Info
    protected static EngineInfo engineInfo;

    /**
     * The name of the V5 Community Manager business process black-listing property.
     */
    public static final String BP_BLACK_LIST_PROPERTY = "BP_BLACK_LIST";

    /**
     * The default of the V5 Community Manager business process black-listing property.
     */
    public static final boolean DEFAULT_BP_BLACK_LIST = true;

    /**
     * The V5 Community Manager business process black-listing property value.
     */
    public static boolean BP_BLACK_LIST;

    private static final String SERVER_REASSIGNMENT_THREADS_PROPERTY = "SERVER_REASSIGNMENT_THREADS";
    private static final int DEFAULT_SERVER_REASSIGNMENT_THREADS;
    private static int SERVER_REASSIGNMENT_THREADS;

    private static final String SERVER_REASSIGNMENT_QUEUE_SIZE_PROPERTY = "SERVER_REASSIGNMENT_QUEUE_SIZE";
    private static final int DEFAULT_SERVER_REASSIGNMENT_QUEUE_SIZE = 100000;
    private static int SERVER_REASSIGNMENT_QUEUE_SIZE;

    public static final String MULTI_THREAD_SERVER_REASSIGNMENT_PROPERTY = "MULTI_THREAD_SERVER_REASSIGNMENT";
    public static final boolean DEFAULT_MULTI_THREAD_SERVER_REASSIGNMENT = true;
    private static boolean MULTI_THREAD_SERVER_REASSIGNMENT;

    
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStop;
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStart;

    // NODE_ID, OLD_SERVER_GROUP_ID, NEW_SERVER_GROUP_ID, ACTION
    private static BlockingQueue<ServerStartStopInfo> serversReassigned;
    
    // Threads will monitor and reassign servers in the background
    private ExecutorService stopServersExecutorService;
    private ExecutorService startServersExecutorService;
    private ExecutorService reassignedServersExecutorService;

    private static final String CLEAR_NODE_STATUS_AT_CEP_STARTUP_PROPERTY = "CLEAR_NODE_STATUS_AT_CEP_STARTUP";
    private static final boolean DEFAULT_CLEAR_NODE_STATUS_AT_CEP_STARTUP = true;
    private static boolean CLEAR_NODE_STATUS_AT_CEP_STARTUP;

    private Map<Integer, Object> serverStatusById = new HashMap<Integer, Object>();

    /**
     * Types of agent operation to perform on Files.
     */
    public static enum FilesType {

        /**
         * The JMX MBeans have changed
         */
        JMX,
        /**
         * System configuration changed
         */
        SYSTEM,
        /**
         * One or more nodes changed
         */
        NODE,
        /**
         * Data visibility groups changed
         */
        DVG,
        /**
         * Server groups changed
         */
        SERVERGROUP,
        /**
         * Metadata actions changed
         */
        METADATA_ACTION,
        /**
         * Metadata rules changed
         */
        METADATA_RULE,
        /**
         * Message list(s) changed
         */
        MESSAGE_LIST,
        /**
         * SLC (service layer component) changed
         */
        SLC,
        /**
         * Report group(s) changed
         */
        REPORTS_GROUP,
        /**
         * Report schedule(s) changed
         */
        REPORTS_SCH,
        /**
         * Report criteria(s) changed
         */
        REPORTS_CRITERIA,
        /**
         * High-level services configuration changed
         */
        SERVICE;

    }

    /**
     * Returns the type of the changed file.
     *
     * @param filePath the path of the changed file
     * @return the matching type, or null if none matches
     */
    public static FilesType getFilesType(String filePath) {

        // trading partner nodes
        if (filePath.contains("nodes")) {
            // Checks run in this order and the first substring match wins, so order decides the
            // type. For example, "config/services/nodes.xml" returns NODE, not SERVICE, and
            // "slcs/groups/system.xml" returns SYSTEM. Matching is case-sensitive, and a null path
            // throws NullPointerException.
            return FilesType.NODE;
        }

        // MBean changes
        if (filePath.contains("jmx")) {
            return FilesType.JMX;
        }

        // system configuration
        if (filePath.contains("system")) {
            return FilesType.SYSTEM;
        }

        // data visibility groups
        if (filePath.contains("dataVisibilityGroups")) {
            return FilesType.DVG;
        }

        // server groups
        if (filePath.contains("servergroups")) {
            return FilesType.SERVERGROUP;
        }

        // metadata actions
        if (filePath.contains("metadataActions")) {
            return FilesType.METADATA_ACTION;
        }

        // metadata rules
        if (filePath.contains("metadataRules")) {
            return FilesType.METADATA_RULE;
        }

        // message lists
        if (filePath.contains("messageLists")) {
            return FilesType.MESSAGE_LIST;
        }

        // SLC (service layer component)
        if (filePath.contains("slcs/groups")) {
            return FilesType.SLC;
        }

        // report groups
        if (filePath.contains("reports/groups")) {
            return FilesType.REPORTS_GROUP;
        }

        // report schedules
        if (filePath.contains("reports/schedules")) {
            return FilesType.REPORTS_SCH;
        }

        // report criteria
        if (filePath.contains("reports/criteria")) {
            return FilesType.REPORTS_CRITERIA;
        }

        // high-level services configuration
        if (filePath.contains("services")) {
            return FilesType.SERVICE;
        }

        // No pattern matched. Callers must handle a null type.
        return null;
    }

    /**
     * Determine if an event was generated to an entity that we use for configuration validations (caching) etc.
     *
     * @param e
     *            The event that was received.
     * @return <b>true</b> if the event is to these entities, <b>false</b> if not.
     */
    public static boolean isNonEntityClusterEvent(ClusterEvent e) {
        // Definitions are compared by reference. A null event throws NullPointerException.
        if (e.getChangedEntityDefinition() == MetaDataLabel.DEFINITION) {
            return true;
        }
        if (e.getChangedEntityDefinition() == ConfigJob.DEFINITION) {
            return true;
        }
        if (e.getChangedEntityDefinition() == ConfigObject.DEFINITION) {
            return true;
        }
        if (e.getChangedEntityDefinition() == DiscoveryNode.DEFINITION) {
            return true;
        }
        if (e.getChangedEntityDefinition() == PairConn.DEFINITION) {
            return true;
        }
        return false;
    }

    /**
     * Determine if an event was generated for a Files entity.
     *
     * @param e
     *            The event that was received.
     * @return <b>true</b> if the event is to a Files entity, <b>false</b> if not.
     */
    public static boolean isFilesClusterEvent(ClusterEvent e) {
        // This is a reference comparison against the single Files definition.
        return e.getChangedEntityDefinition() == Files.DEFINITION;
    }

    /**
     * Creates a new SCCAgent instance.
     */
    public SCCAgent() throws SCCException {
        // The property is read as milliseconds. Any text that does not parse as an int, such as
        // "5s", falls back to the 5000 ms default.
        String wait = System.getProperty("refreshDashboardCache", Integer.toString(5000));
        try {
            timeBetweenCacheUpdates = Integer.parseInt(wait);
        } catch (Exception e) {
            timeBetweenCacheUpdates = 5000;
        }
        logger.info("Dashboard cache data refresh interval (System property 'refreshDashboardCache') set to "
                + timeBetweenCacheUpdates + " milliseconds");
        healthStatusCache = new HashMap<String, Map<String, String>>();

        // This JMX property lets MBeanServer.invoke call getter methods as operations, not only
        // through attribute access.
        System.setProperty("jmx.invoke.getters", "true");
        SCCAgentContext.setSCCAgent(this);
        SCCAgentContext.setMBeanServer(MBEAN_SERVER);

        // The singleton check comes after SCCAgentContext has already been given this instance and
        // the MBean server. A second construction still throws "Only one instance is allowed".
        if (agent == null) {
            agent = this;
            configMgr = ConfigMgr.getInstance();
            configMgr.setupStandardOut();
            cdMessages = new CDMessages("1");
            // The agent is added as a listener before monitor.start(), and configMgr only after
            // it. Keep this order when adding listeners.
            ClusterEventMonitor monitor = EngineClusterEventMonitor.getInstance();
            monitor.addListener(this);
            monitor.start();
            monitor.addListener(configMgr);
        } else {
            throw (new SCCException("Only one instance is allowed"));
        }
    }

    /**
     * Retrieves the singleton instance of the agent.
     *
     * @return The agent instance.
     */

    public static SCCAgent getInstance() {
        return agent;
    }

    /**
     * @see SCCAgentMBean#getVersion()
     */
    public String getVersion() {
        return Version.getVersion();
    }

    /**
     * @see SCCAgentMBean#getFullVersion()
     */
    public String getFullVersion() {
        return Version.getFullVersion();
    }

    /**
     * @see SCCAgentMBean#getUtcDelta()
     */
    public int getUtcDelta() {
        // The result is the offset from UTC in milliseconds at the current instant, including
        // daylight saving. For example, a zone five hours behind UTC gives -18000000.
        return agentTimeZone.getOffset(System.currentTimeMillis());
    }

    public TimeZone getTimeZone() {
        return agentTimeZone;
    }

    /**
     * @see SCCAgentMBean#getCurrentEngineTime()
     */
    public Date getCurrentEngineTime() {
        return new Date();
    }

    /**
     * @see SCCAgentMBean#getManagedNodeLimit()
     */
    public int getManagedNodeLimit() {
        // With no license loaded, both limit getters report 10.
        return license != null ? license.getNodeLimit() : 10;
    }

    /**
     * @see SCCAgentMBean#getManagedNodeCount()
     */
    public int getManagedNodeCount() {
        // nodeServiceController must be set before this getter is used.
        return nodeServiceController.getManagedNodeCount();
    }

    /**
     * @see SCCAgentMBean#getConfigurationNodeLimit()
     */
    public int getConfigurationNodeLimit() {
        return license != null ? license.getConfigurationNodeLimit() : 10;
    }

    /**
     * @see SCCAgentMBean#getConfigurationNodeCount()
     */
    public int getConfigurationNodeCount() {
        // This has no null check, so license must be loaded before it is called. The same applies
        // to the slot getters below.
        return license.getConfigurationNodeCount();
    }

    /**
     * @see SCCAgentMBean#getServerSlots()
     */
    public Map getServerSlots() {
        return license.getServerSlots();
    }

    /**
     * @see SCCAgentMBean#getConfigurationSlots()
     */
    public Map getConfigurationSlots() {
        return license.getConfigurationSlots();
    }

    /**
     * @see SCCAgentMBean#isAdvancedLicense()
     */
    public boolean isAdvancedLicense() {
        if (license != null) {
            return license.isAdvanced();
        }
        return false;
    }

    public boolean isFilesBasedLicense() {
        // With no license loaded, the license is not treated as files-based.
        return license == null ? false : license.isFilesBasedLicense();
    }

    /**
     * license must be loaded, and the slot choice is left entirely to it.
     */
    public Slot getSlot(ServerLicense serverLicense, int nodeType, String osType, int size) {
        return license.getSlot(serverLicense, nodeType, osType, size);
    }

    public Slot getConfigurationSlot() {
        return license.getConfigurationSlot();
    }

    public void initService(String configDir, String configFile) {
        // Nothing to initialize
    }

    /**
     * Any other state, including a start in progress, reports not started.
     */
    public boolean isStarted() {
        // state 3 is the running state
        if (getState() != 3) {
            return false;
        }
        return true;
    }

    public String getServiceId() {
        return sccAgentServiceID;
    }

    public String getName() {
       // The installation name is looked up once and kept. If it is absent, the lookup repeats on
       // each call and "CCenter" is returned.
       if (sccAgentServiceName == null) {
       sccAgentServiceName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
       }
        return sccAgentServiceName == null ? "CCenter" : sccAgentServiceName;
    }

    public int getSimultaneousTasks() {
        return simultaneousPollers;
    }

    /**
     * A Timer runs its tasks one at a time on one thread, so a slow task delays the ones scheduled
     * after it.
     */
    protected Timer taskScheduler = new Timer("EngineTaskScheduler");
    private static final String UP;
    private static final String PAUSED;
    private static final String NEVER_CONTACTED;
    private static final String DOWN;
    private static final String SHUNNED;

    private static final int MAX_SERVER_DATA_TO_RETURN = 25;
    private static TenxDAO tenxDAO;
    public static boolean configFolderBackupDone;
    private static String NEW_LINE;
    /**
     * Escape sequence used for replacing blanks in 10x field id and values.
     */
    private static final String BLANK_REPLACEMENT = "_._BlAnK_._";

    /**
     * @see SCCAgentMBean#setSimultaneousTasks(int)
     */

    public void setSimultaneousTasks(int newSimultaneousPollers) throws SCCException {
        // Zero or negative values are rejected before the config file is touched.
        if (newSimultaneousPollers <= 0) {
            EngineMessage msg = new EngineMessage("CCTR053E");
            throw (new SCCException(msg));
        }

        // The new value is written and audited before any in-memory state changes. If
        // setConfigFile throws, the static field keeps its old value and nothing is broadcast.
        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil
                .changeElement(agentConfigXML, "simultaneousCdPollers", Integer.toString(newSimultaneousPollers));
        EngineMessage msg = new EngineMessage("CCTR052I", getLoginID(), Integer.toString(newSimultaneousPollers));
        setConfigFile(msg, agentConfigXML, updatedConfigXML);

        // The delta must be computed before simultaneousPollers is overwritten below. For example,
        // 10 to 15 schedules +5, and 15 to 10 schedules -5.
        int simultaneousPollersDelta = newSimultaneousPollers - simultaneousPollers;
        Task task = new ChangeSimultaneousTasksTask(simultaneousPollersDelta);
        // A delay of 0 runs the task as soon as possible on the single taskScheduler thread, so it
        // completes asynchronously after this method returns.
        taskScheduler.schedule(task, 0);
        simultaneousPollers = newSimultaneousPollers;

        logger.info("Updating Rule Session Pool Size based on Simultanoues Tasks");
        // The rule and JDBC services may not exist yet, so each resize is skipped when its service
        // is null.
        if (SCCAgentContext.getRuleService() != null) {
            SCCAgentContext.getRuleService().setRuleSessionPoolSize();
        }
        if (SCCAgentContext.getJDBCService() != null) {
            SCCAgentContext.getJDBCService().adjustPoolSizes(newSimultaneousPollers);
        }

        logger.info(msg);
        broadcast(12, msg);

    }

    /**
     * @see SCCAgentMBean#getMinVersionAge()
     */
    public int getMinVersionAge() {
        return minVersionAge;
    }

    /**
     * @see SCCAgentMBean#getVersionCount()
     */
    public int getVersionCount() {
        return versionCount;
    }

    /**
     * @see SCCAgentMBean#getCertificateExpiry()
     */
    public int getCertificateExpiry() {
        return certificateExpiry;
    }

    /**
     * @see SCCAgentMBean#getSynchObjectTime()
     */
    public String getSynchObjectTime() {
        return synchObjectTime;
    }

    /**
     * @see SCCAgentMBean#setMinVersionAge(int)
     */

    public void setMinVersionAge(int age) throws SCCException {
        // minVersionAge must be at least 1.
        if (age <= 0) {
            EngineMessage msg = new EngineMessage("CCTR102E");
            throw (new SCCException(msg));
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
     * @see SCCAgentMBean#setCertificateExpiry(int)
     */

    public void setCertificateExpiry(int age) throws SCCException {
        // Unlike the other setters, zero is accepted here; only negative values are rejected.
        if (age < 0) {
            EngineMessage msg = new EngineMessage("CCTR114E");
            throw (new SCCException(msg));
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
     * @see SCCAgentMBean#setSynchObjectTime(String)
     */

    public void setSynchObjectTime(String time) throws SCCException {

        if (!validSynchObjectTime(time)) {
            EngineMessage msg = new EngineMessage("CCTR104E", time);
            throw (new SCCException(msg));
        }

        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "synchObjectTime", time);
        EngineMessage msg = new EngineMessage("CCTR105I", getLoginID(), time);
        setConfigFile(msg, agentConfigXML, updatedConfigXML);
        synchObjectTime = time;
        // After the time changes, every node service returned for type 1 has its synch task reset.
        // One failing reset throws and stops the loop, leaving the remaining nodes unreset.
        ArrayList al = getAllNodeServiceNames(1);
        for (int i = 0; i < al.size(); i++) {
            resetSynchTime((String) al.get(i), "1");
        }
        logger.info(msg);
        broadcast(12, msg);
    }

    public void resetSynchTime(String nodeId, String type) throws SCCException {

        // Without a node service controller, this method does nothing.
        if (SCCAgent.nodeServiceController != null) {
            ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName(getNodeServicesDomainName(), nodeId,
                    type);
            try {
                // A null params and signature invokes "resetSynchTask" as a no-argument operation.
                NodeServiceController.server.invoke(serviceObjectName, "resetSynchTask", null, null);
            } catch (Exception e) {
                String msg = e.getMessage();
                // Only failures whose message contains CCNS052E are ignored. A failure with a null
                // message, or any other text, is rethrown as SCCException.
                if (msg == null || !msg.contains("CCNS052E")) {
                    throw new SCCException(e);
                }
            }
        }

    }

    public static boolean validSynchObjectTime(String time) {
        if (time == null) {
            return false;
        }

        // Matching ignores case and surrounding blanks, so "never" and " System " are accepted.
        // Otherwise exactly one colon is needed: "7:5" and "23:59" pass, while "24:00", "12:60"
        // and "07:30:00" fail.
        String value = time.toUpperCase().trim();
        if ("NEVER".equals(value)) {
            return true;
        } else if ("SYSTEM".equals(value)) {
            return true;
        } else {
            String values[] = value.split(":");
            if (values.length == 2) {
                try {
                    if (validHour(values[0])) {
                        if (validMinute(values[1])) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    // not a number: invalid time
                }

            }
        }
        return false;
    }

    private static boolean validHour(String string) {
        // Integer.valueOf throws NumberFormatException on non-numeric text. The caller relies on
        // catching it, so this never returns false for such input.
        int hour = Integer.valueOf(string);
        return hour >= 0 && hour <= 23;
    }

    private static boolean validMinute(String string) {
        int minute = Integer.valueOf(string);
        return minute >= 0 && minute <= 59;
    }

    /**
     * @see SCCAgentMBean#setShuttingDown(boolean)
     */
    public void setShuttingDown(boolean shut) {
        shuttingDown = shut;
    }

    /**
     * @see SCCAgentMBean#isShuttingDown()
     */
    public boolean isShuttingDown() {
        return shuttingDown;
    }

    /**
     * @see SCCAgentMBean#setVersionCount(int)
     */

    public void setVersionCount(int count) throws SCCException {
        // versionCount must be at least 1.
        if (count <= 0) {
            EngineMessage msg = new EngineMessage("CCTR106E");
            throw (new SCCException(msg));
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
     * @see SCCAgentMBean#setDontPopulateStatsTable(boolean)
     */

    public void setDontPopulateStatsTable(boolean val) throws SCCException {
        String agentConfigXML = getConfigFile();
        // The concatenation yields "true" or "false" as the element text.
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "dontPopulateStatsTable", "" + val);
        EngineMessage msg = new EngineMessage("CCTR108I", getLoginID(), "" + val);
        setConfigFile(msg, agentConfigXML, updatedConfigXML);
        dontPopulateStatsTable = val;
        logger.info(msg);
        broadcast(12, msg);
    }

    protected void setConfigFile(Message msg, String prevXML, String currXML) throws SCCException {
        // The audit entry is logged before the file is written. If audit logging throws, the file
        // is left unchanged.
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SYSTEM, getName(), OperationTypes.UPDATE, msg.getKey(),
                msg.getMessage(), prevXML, currXML);
        // This persists the full updated XML, so currXML must hold the whole agent config, not
        // just the changed element.
        writeAgentConfigFile(currXML);
    }
}
