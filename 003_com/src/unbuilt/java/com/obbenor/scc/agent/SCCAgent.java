/*
 * Starts, configures and administers the event processor engine and acts as its single JMX agent
 * service. main checks the installation, database and configuration and generates the
 * configuration files. It then builds ServiceController and NodeServiceController and creates this
 * service, whose startService loads JMX, system and node services in that order and starts worker
 * threads that drain three server-reassignment queues. Cluster events arrive in
 * onConfigurationChanged and onServerReassigned; these start, stop, create, update or delete node
 * services, or queue that work for the workers. Most settings are static fields loaded from the
 * CCEngineService.xml row of the files table. Each setter writes the changed XML back, audits it
 * and broadcasts a notification through the shared SCCEventBroadcaster.
 */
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
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.client.gui.util.Validator;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCNotificationFilterForServers;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.File;
import java.util.Collections;
import java.util.List;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import com.ibm.cc.model.Server;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup.CEStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.common.NodeServiceException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.event.AlertService;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.event.StatisticUpdater;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.server.CCServerManager;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.w3c.dom.Document;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.ZipUtil;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.webserver.WLPStopper;
import com.obbenor.scc.common.util.JKSUtil;
import com.obbenor.scc.common.util.NetworkUtil;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.event.TagMappingManager;
import com.obbenor.scc.agent.install.EpUserKeySetter;
import com.obbenor.scc.agent.install.Log4jConfigGenerator;
import com.obbenor.scc.agent.install.ServicesConfigGenerator;
import com.obbenor.scc.agent.install.UserKeyConfigurator;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.util.FileMgr;
import com.obbenor.scc.common.util.SystemUtil;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import com.ibm.cc.export.ExportUtil;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.TableLayout;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.model.generated.TableView;
import com.ibm.saas.file.IFile;
import com.ibm.tenx.app.admin.user.model.User;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;
import com.ibm.tenx.db.metadata.Attribute;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.scc.agent.services.adapter.TimezoneTableAdapter;
import com.obbenor.scc.agent.services.adapter.UserTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosBridgeFilesRemover;
import com.obbenor.scc.agent.services.security.ClientKeystoreUtil;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.UnknownHostException;
import com.obbenor.scc.agent.services.pmslc.SlcSummaryReportHelper;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.ConnectServerLicense;
import java.util.Collection;
import java.util.Properties;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.agent.services.node.cx.CXNodeService;
import com.obbenor.scc.agent.services.node.gis.GISResults;
import com.obbenor.scc.agent.services.node.gis.GISUtil;
import com.obbenor.scc.agent.services.node.gis.GetCommand;
import com.obbenor.scc.agent.services.node.license.LicenseService;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.common.EmailMessageUtil;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.util.ResourceBundleUtil;
import com.obbenor.security.ap.APException;
import com.obbenor.security.ap.APKey;
import java.io.StringReader;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.Vector;
import javax.management.ListenerNotFoundException;
import javax.security.auth.login.FailedLoginException;
import com.ibm.cc.model.generated.Event;
import com.obbenor.component.common.util.FileNamePrefixAndExtensionFilter;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.node.ce.unix.CEUnixDaemonStatus;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.common.util.ConsoleManager;
import java.util.TimerTask;
import java.util.TreeMap;
import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.scc.agent.controller.EventMonitor;
import com.obbenor.scc.agent.services.adapter.ServerGroupTableAdapter;

/**
 * SCCAgent is the main agent service of the engine. Only one instance may exist.
 */
/**
 * Implementation of SCCAgent.
 */
/**
 * This is the Control Center Engine (event processor). This class deals with the
 * startup and administration of the Engine. The actual work is done by Services.
 * <p>
 * This is the main class that launches the system services.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener,
        ServerReassignedListener {
    //Refresh rate for Dashboard Heath Status Cache
	public static int timeBetweenCacheUpdates = 5000;

    // Map to maintain the health status cache
    private Map<String, Map<String, String>> healthStatusCache;

    /**
     * Name of the first engine logger. main replaces logger with one named after the engine once
     * EngineInfo is loaded, so messages logged before that point go to this name.
     */
    public static String loggerName = "SCCAgent";

    // Instance of a Logger for this class

     /**
     * This is the logger for the engine.
     *
     * @see com.obbenor.component.common.logging.Logger
     */

	// the logger
    protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);

    //Purge
    protected static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");

    /**
     * Name of the system property read in main and in the static block near the end of the class.
     * The value "service", in any case, hands the console to ConsoleManager, and it blocks startup
     * when a user key is configured.
     */
    public static final String LAUNCH_MODE = "LAUNCH_MODE";

    // Logger used for logging timing during start up

    // Instance of a Startup Logger for this class


    /**
     * This is the logger for the engine startup.
     *
     * @see com.obbenor.component.common.logging.Logger
     */
    protected static final Logger startupLogger = Logger.Factory
            .getLogger("EngineStartup"); // NOI18N

    /**
     * Copyright info string
     */
    public static String copyRight = "(c)Copyright Acme Software Ltd. 2001, 2019. ";
    public static String copyRight2 = "US Government Users Restricted Rights - Use, duplication or disclosure ";
    public static String copyRight3 = "restricted by GSA ADP Schedule Contract with Acme Software Ltd.";

    // This instance is used for all CCENTER mbeans so that we avoid creating a new instance whereever 
    // its needed

    public final static MBeanServer MBEAN_SERVER = new CCMBeanServer();

    // The singleton instance for the agent content.
    protected static SCCAgent agent = null;

    // The CCENTER license.
    /**
     * Valid license for the installation
     */
    protected static License license = null;

    // Set from the Service controller -- indicates that all node services have started (or attempted)
    protected static boolean allNodeServicesStarted = false;

    // The service controller that monitors the "microkernal" core services as well as all of the slc node services.


    /**
     * Services configuration manager
     */
    protected static ServiceController serviceController = null;
    // The service controller that monitors all the node services.


    /**
     * Nodes configuration manager
     */
    public static NodeServiceController nodeServiceController = null;
    // The shutdown listener
    protected static Shutdown shutdownListener = null;

    // The ID generated or defined for the agent service.
    protected static String sccAgentID = null;

    // JMX Object name of the agent service.
    protected static ObjectName sccAgentServiceObjectName = null;

    // JMX Service ID of the agent service.
    protected static String sccAgentServiceID = null;

    // JMX Service name of the agent service.
    public static String sccAgentServiceName = null;

    // The config mgr.


    /** System configuration manager */
    protected ConfigMgr configMgr = null;

    // Indicates if the engine started or not.
    protected boolean isWebInitialized = false;

    // Maximum number of simultaneous tasks.


    /**
     * Simultaneous threads for the Poller.
     */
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
    Map adapterTypeInfo = new HashMap();
    // Map of adapter type protocol locations
    Map adapterTypeProtocolLookupMap = new HashMap();

    // Used for cd error text
    protected static CDMessages cdMessages;

    /**
     * The id of the time zone the engine is set to use.
     */
    // The agent timezone id.


    protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();

    // The agent timezone.
    /**
     * The time zone the engine is set to use.
     */
    protected static TimeZone agentTimeZone = CCTimeZones.getDefault();

    // The engine's configured timezone.
  protected static String   configuredTimeZoneId          = CCTimeZones.getDefault().getID();

    // Minimum version age in days.
  // Defaults to 10.


    protected static int minVersionAge = 10;


    // Number of versions to retain.
  // By default, versionCount is 3.
    protected static int versionCount = 3;


    // Synchronize objects time.
  // Defaults to NEVER.
    protected static String synchObjectTime = "NEVER";

    // Default certificate expiration.
    protected static int certificateExpiry = 60;

    // In seconds
    /**
     * Node check monitor rate
     */


    protected static int nodeCheckMonitorRate = 30;
    /**
     * Node check rest time multiplier
     */


    protected static int nodeCheckRestTimeMultiplier = 2;
    /**
     * Node check monitor fudge factor
     */


    protected static int nodeCheckMonitorFudgeFactor = 30;

  // Names of the event attributes that are reached through the alert's event when migrating layouts
    // Set of attributes to monitor in all events.


	/**
	 * Names of the event attributes that are retained.
	 */
  private static final Set<String> eventAttributeNames = new HashSet<>();

    // Used for broadcasting events to certain types of listeners.


	protected static SCCEventBroadcaster eventBroadCaster = new SCCEventBroadcaster();


    /**
     * Set by setShuttingDown and shutdownAgent. The three reassignment worker loops started in
     * startService check it on every pass and return once it is true, which ends their pool
     * threads.
     */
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
    /**
     * Pairs 3 to 9 follow the pattern of pairs 1 and 2. Each number passed to DBCountsThread
     * selects one table group, counted once in the production database and once in the staging
     * database.
     */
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
	 * Black list flag
	 */
    /**
     * The V5 Community Manager business process black-listing property value.
     */


    /** Read from the BP_BLACK_LIST property at startup. */
	public static boolean BP_BLACK_LIST = true;

    /**
     * Engine property name. main reads it once with Util.getIntPropertyValue and falls back to
     * DEFAULT_SERVER_REASSIGNMENT_THREADS when it is absent.
     */
    private static final String SERVER_REASSIGNMENT_THREADS_PROPERTY = "SERVER_REASSIGNMENT_THREADS";

	/**
	 * The default is the JVM's processor count. On an 8-core host each of the three pools gets 8
	 * threads, so 24 queue-draining loops run in total.
	 */
	private final static int DEFAULT_SERVER_REASSIGNMENT_THREADS = Runtime.getRuntime().availableProcessors();
    /**
     * Stays 0 until main reads the property. startService sizes three fixed pools with it, and
     * Executors.newFixedThreadPool throws IllegalArgumentException for 0, so main must set it
     * before it creates the agent service.
     */
    private static int SERVER_REASSIGNMENT_THREADS;

    /**
     * Property name for the capacity of each of the three reassignment queues that main builds.
     */
    private static final String SERVER_REASSIGNMENT_QUEUE_SIZE_PROPERTY = "SERVER_REASSIGNMENT_QUEUE_SIZE";
    /**
     * With this default each ArrayBlockingQueue holds up to 100000 entries. A put on a full queue
     * blocks the cluster-event thread until a worker takes an entry.
     */
    private static final int DEFAULT_SERVER_REASSIGNMENT_QUEUE_SIZE = 100000;
    /**
     * Read by main before the queues are created. It is only used as the ArrayBlockingQueue
     * capacity, which must be at least 1.
     */
    private static int SERVER_REASSIGNMENT_QUEUE_SIZE;

    /**
     * Property name that main, startService and both cluster-event handlers read through
     * Util.getBooleanPropertyValue, each with true as the default.
     */
    public static final String MULTI_THREAD_SERVER_REASSIGNMENT_PROPERTY = "MULTI_THREAD_SERVER_REASSIGNMENT";
    /**
     * Documented default of the multi-thread property. The readers pass a literal true rather than
     * this constant.
     */
    public static final boolean DEFAULT_MULTI_THREAD_SERVER_REASSIGNMENT = true;

	/**
	 * startService re-reads the property into this field and creates the worker pools only when it
	 * is true. The cluster-event handlers read the property again per event instead of this field,
	 * so the worker pools and the queuing branches both follow the same property value.
	 */
	private static boolean MULTI_THREAD_SERVER_REASSIGNMENT = true;

    


    /**
     * Servers whose node service should stop polling on this EP. onConfigurationChanged fills it
     * and the stop workers drain it. The queue is fair, so blocked threads are served in arrival
     * order.
     */
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStop;
    /**
     * Servers whose node service should be started on this EP. onConfigurationChanged fills it;
     * the start workers drain it, start polling and then clear the reassignment-in-progress flag.
     */
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStart;

    // NODE_ID, OLD_SERVER_GROUP_ID, NEW_SERVER_GROUP_ID, ACTION
    private static BlockingQueue<ServerStartStopInfo> serversReassigned;
    
    // Threads will monitor and reassign servers in the background
    private ExecutorService stopServersExecutorService;
    /**
     * Each pool runs SERVER_REASSIGNMENT_THREADS copies of one endless loop, named through
     * CCThreadFactory so the threads can be told apart in dumps.
     */
    private ExecutorService startServersExecutorService;
    /**
     * Drains serversReassigned, which onServerReassigned fills while this EP is the server's
     * active EP.
     */
    private ExecutorService reassignedServersExecutorService;

    /**
     * Property name read in main. When true, startService on the controlling EP sets every
     * monitored server's status to UNKNOWN.
     */
    private static final String CLEAR_NODE_STATUS_AT_CEP_STARTUP_PROPERTY = "CLEAR_NODE_STATUS_AT_CEP_STARTUP";
    /**
     * Documents the default; main passes the literal true when it reads the property.
     */
    private static final boolean DEFAULT_CLEAR_NODE_STATUS_AT_CEP_STARTUP = true;
    /**
     * If true node status will be cleared as part of EP startup.
     */
    private static boolean CLEAR_NODE_STATUS_AT_CEP_STARTUP;

    
    /**
     * Last status sent per server id for message CCNS040I. broadcast(int, Message, String, String,
     * String, boolean) uses it to drop a repeat whose status has not changed. It is a plain
     * HashMap used without a lock.
     */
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
            // Fragments are tested in this order and the first match wins.
            // "../conf/services/nodes/x" therefore gives NODE even though it also contains
            // "services", and "../conf/services" alone gives SERVICE. The matches are
            // case-sensitive substring tests.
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

        // Reached when no fragment matches. For example "../conf/nodeTypes" contains none of them,
        // because "nodeTypes" does not contain "nodes". onConfigurationChanged ignores a Files
        // event whose path maps to null.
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
        // Definitions are compared by identity. Events for these five entity kinds count as
        // non-entity events, and any other definition returns false.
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
        // onConfigurationChanged uses this test to route changes of stored files, such as
        // CCEngineService.xml, to the settings reload.
        return e.getChangedEntityDefinition() == Files.DEFINITION;
    }

    /**
     * Creates a new SCCAgent instance.
     */
    public SCCAgent() throws SCCException {
        // The dashboard cache refresh interval comes from the refreshDashboardCache system
        // property, in milliseconds. A missing value gives 5000, and a non-numeric value such as
        // "5s" is caught and also gives 5000.
        String wait = System.getProperty("refreshDashboardCache", Integer.toString(5000));
        try {
            timeBetweenCacheUpdates = Integer.parseInt(wait);
        } catch (Exception e) {
            timeBetweenCacheUpdates = 5000;
        }
        logger.info("Dashboard cache data refresh interval (System property 'refreshDashboardCache') set to "
                + timeBetweenCacheUpdates + " milliseconds");
        // Keyed by role id plus server type (see getCachedHealthStatusKey). Every access is
        // synchronized on this map, because timer tasks on statusUpdateTimer update it
        // concurrently.
        healthStatusCache = new HashMap<String, Map<String, String>>();

        // Lets MBeanServer.invoke call getter methods as operations. This class invokes getters
        // such as getState, getNodeStatus and getNodeType that way on node service MBeans.
        System.setProperty("jmx.invoke.getters", "true");
        // Published before the singleton check, so the context gets the shared server even when
        // this constructor then throws.
        SCCAgentContext.setMBeanServer(MBEAN_SERVER);

        // Only the first instance becomes the agent of SCCAgentContext. A second construction
        // throws "Only one instance is allowed".
        if (agent == null) {
            // The static slot is filled before the cluster monitor starts, so getInstance returns
            // this agent to any code that runs during monitor start-up.
            agent = this;
            SCCAgentContext.setSCCAgent(this);
            configMgr = ConfigMgr.getInstance();
            configMgr.setupStandardOut();
            cdMessages = new CDMessages("1");
            // This agent is registered as a listener before the monitor starts; configMgr is
            // registered after start.
            ClusterEventMonitor monitor = EngineClusterEventMonitor.getInstance();
            monitor.addListener(this);
            monitor.start();
            monitor.addListener(configMgr);
        } else {
            // A second construction fails while the first instance is held. setAgentToNull clears
            // the slot so another instance can be built.
            throw (new SCCException("Only one instance is allowed"));
        }
    }

    /**
     * Retrieves the singleton instance of the agent.
     *
     * @return The agent instance.
     */

    public static SCCAgent getInstance() {
        // Returns null until the constructor has run.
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
        // Offset in milliseconds at the current instant, daylight saving included. Since
        // configureTimeZone forces "UTC" unless USE_CONFIGURED_TIMEZONE is true, this is 0 in that
        // default case; a zone one hour east gives 3600000 outside daylight saving.
        return agentTimeZone.getOffset(System.currentTimeMillis());
    }

    public TimeZone getTimeZone() {
        return agentTimeZone;
    }

    /**
     * @see SCCAgentMBean#getCurrentEngineTime()
     */
    public Date getCurrentEngineTime() {
        // The Date is a bare instant. Rendering it in the engine zone is left to the caller, for
        // example through getTimeZone.
        return new Date();
    }

    /**
     * @see SCCAgentMBean#getManagedNodeLimit()
     */
    public int getManagedNodeLimit() {
        // Falls back to 10 when main has not yet loaded the license.
        return license != null ? license.getNodeLimit() : 10;
    }

    /**
     * @see SCCAgentMBean#getManagedNodeCount()
     */
    public int getManagedNodeCount() {
        // Needs nodeServiceController, which main creates just before it creates the agent
        // service.
        return nodeServiceController.getManagedNodeCount();
    }

    /**
     * @see SCCAgentMBean#getConfigurationNodeLimit()
     */
    public int getConfigurationNodeLimit() {
        // Same fallback of 10 as getManagedNodeLimit when no license is loaded.
        return license != null ? license.getConfigurationNodeLimit() : 10;
    }

    /**
     * @see SCCAgentMBean#getConfigurationNodeCount()
     */
    public int getConfigurationNodeCount() {
        // This getter and the slot getters below read license without the null fallback, so they
        // need main to have loaded the license first.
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
            // With no license every feature check reports a basic license.
            return license.isAdvanced();
        }
        return false;
    }

    public boolean isFilesBasedLicense() {
        // A missing license counts as not files-based.
        return license == null ? false : license.isFilesBasedLicense();
    }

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
     * isNodeServiceStarted counts node service states 1, 2 and 3 as started; the agent itself
     * counts as started only in state 3.
     */
    public boolean isStarted() {
        // state 3 is the running state
        if (getState() != 3) {
            return false;
        }
        return true;
    }

    public String getServiceId() {
        // Set in startService from /service/serviceId of the service definition XML.
        return sccAgentServiceID;
    }

    public String getName() {
       // Filled lazily from the installed engine name. startService overwrites it with the server
       // name read from the database.
       if (sccAgentServiceName == null) {
       sccAgentServiceName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
       }
        // "CCenter" is returned only while neither source has supplied a name.
        return sccAgentServiceName == null ? "CCenter" : sccAgentServiceName;
    }

    public int getSimultaneousTasks() {
        // Set in startService from simultaneousCdPollers (default 7) and changed later only by
        // setSimultaneousTasks.
        return simultaneousPollers;
    }

    /**
     * Single background thread that runs the ChangeSimultaneousTasksTask instances scheduled by
     * setSimultaneousTasks, one after another.
     */
    protected Timer taskScheduler = new Timer("EngineTaskScheduler");

	/**
	 * Status labels used as the names of the five ServerStatusCount entries built by
	 * getServerStatusCounts.
	 */
	private static final String UP = NodeStatus.UP.toString();

	private static final String PAUSED = NodeStatus.PAUSED.toString();

	private static final String NEVER_CONTACTED = NodeStatus.NEVER_CONTACTED.toString();

	private static final String DOWN = NodeStatus.DOWN.toString();

	private static final String SHUNNED = NodeStatus.SHUNNED.toString();

    private static final int MAX_SERVER_DATA_TO_RETURN = 25;
    /**
     * Created on first use by getTenxDAO and then shared by all callers.
     */
    private static TenxDAO tenxDAO;

	/**
	 * Set once backupConfFolder has run, so a second call in the same JVM does not rezip the
	 * configuration.
	 */
	public static boolean configFolderBackupDone = false;

	/**
	 * Separator used when building the multi-line certificate validation report.
	 */
	private static String NEW_LINE = System.getProperty("line.separator");
    /**
     * Escape sequence used for replacing blanks in 10x field id and values.
     */
    private static final String BLANK_REPLACEMENT = "_._BlAnK_._";

    /**
     * @see SCCAgentMBean#setSimultaneousTasks(int)
     */

    public void setSimultaneousTasks(int newSimultaneousPollers) throws SCCException {
        // Zero or a negative count is rejected with CCTR053E before anything is written.
        if (newSimultaneousPollers <= 0) {
            EngineMessage msg = new EngineMessage("CCTR053E");
            throw (new SCCException(msg));
        }

        // Reads the current engine configuration XML from the files table, migrating a disk copy
        // first if one is present.
        String agentConfigXML = getConfigFile();
        // Only the simultaneousCdPollers element is rewritten; the other settings in the XML are
        // kept as they are.
        String updatedConfigXML = XMLUtil
                .changeElement(agentConfigXML, "simultaneousCdPollers", Integer.toString(newSimultaneousPollers));
        EngineMessage msg = new EngineMessage("CCTR052I", getLoginID(), Integer.toString(newSimultaneousPollers));
        // Audits the old and new XML under the current user, then stores the new XML.
        setConfigFile(msg, agentConfigXML, updatedConfigXML);

        // The scheduled task receives the change, not the new total. Going from 7 to 10 schedules
        // a delta of 3, and going from 10 to 4 schedules -6.
        int simultaneousPollersDelta = newSimultaneousPollers - simultaneousPollers;
        Task task = new ChangeSimultaneousTasksTask(simultaneousPollersDelta);
        // A delay of 0 runs the task as soon as taskScheduler's thread is free; the static count
        // is updated right after scheduling.
        taskScheduler.schedule(task, 0);
        simultaneousPollers = newSimultaneousPollers;

        // Rule sessions and JDBC pool sizes are adjusted after the new count is stored, because
        // the services may read it. Each service is skipped while it is not yet registered, for
        // example during the first call from main.
        logger.info("Updating Rule Session Pool Size based on Simultanoues Tasks");
        if (SCCAgentContext.getRuleService() != null) {
            SCCAgentContext.getRuleService().setRuleSessionPoolSize();
        }
        if (SCCAgentContext.getJDBCService() != null) {
            SCCAgentContext.getJDBCService().adjustPoolSizes(newSimultaneousPollers);
        }

        logger.info(msg);
        // Event type 12 goes out as a "User" object notification through the shared broadcaster.
        broadcast(12, msg);

    }

    /**
     * @see SCCAgentMBean#getMinVersionAge()
     */
    public int getMinVersionAge() {
        // Loaded by configureVersioning and changed at run time by setMinVersionAge.
        return minVersionAge;
    }

    /**
     * @see SCCAgentMBean#getVersionCount()
     */
    public int getVersionCount() {
        // Loaded by configureVersioning and changed at run time by setVersionCount.
        return versionCount;
    }

    /**
     * @see SCCAgentMBean#getCertificateExpiry()
     */
    public int getCertificateExpiry() {
        // Loaded by configureNodeChecking and changed at run time by setCertificateExpiry.
        return certificateExpiry;
    }

    /**
     * @see SCCAgentMBean#getSynchObjectTime()
     */
    public String getSynchObjectTime() {
        // "NEVER", "SYSTEM" or an HH:MM time, as accepted by validSynchObjectTime.
        return synchObjectTime;
    }

    /**
     * @see SCCAgentMBean#setMinVersionAge(int)
     */

    public void setMinVersionAge(int age) throws SCCException {
        // 0 is rejected as well as negatives, matching the check configureVersioning applies at
        // startup.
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
        // Unlike the age setter, 0 is accepted here; only negatives are refused.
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

        // The value is validated before any change, so a bad time leaves both the config XML and
        // the static field unchanged.
        if (!validSynchObjectTime(time)) {
            EngineMessage msg = new EngineMessage("CCTR104E", time);
            throw (new SCCException(msg));
        }

        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "synchObjectTime", time);
        EngineMessage msg = new EngineMessage("CCTR105I", getLoginID(), time);
        setConfigFile(msg, agentConfigXML, updatedConfigXML);
        synchObjectTime = time;
        // After the new time is stored, every node service of type 1 has its synchronization task
        // reset so that it picks up the time.
        ArrayList al = getAllNodeServiceNames(1);
        for (int i = 0; i < al.size(); i++) {
            resetSynchTime((String) al.get(i), "1");
        }
        logger.info(msg);
        broadcast(12, msg);
    }

    public void resetSynchTime(String nodeId, String type) throws SCCException {

        // No-op until main has created the node service controller.
        if (SCCAgent.nodeServiceController != null) {
            ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName(getNodeServicesDomainName(), nodeId,
                    type);
            try {
                // Invokes resetSynchTask on the node's MBean, whose object name is built from the
                // NodeServices: domain, the node id and the type.
                NodeServiceController.server.invoke(serviceObjectName, "resetSynchTask", null, null);
            } catch (Exception e) {
                String msg = e.getMessage();
                // An exception whose message contains CCNS052E is ignored. Any other failure, or
                // one without a message, is rethrown wrapped in SCCException, which stops the loop
                // in setSynchObjectTime.
                if (msg == null || !msg.contains("CCNS052E")) {
                    throw new SCCException(e);
                }
            }
        }

    }

    public static boolean validSynchObjectTime(String time) {
        // null is invalid. The value is upper-cased and trimmed first, so " never " and "System"
        // are accepted.
        if (time == null) {
            return false;
        }

        String value = time.toUpperCase().trim();
        if ("NEVER".equals(value)) {
            return true;
        } else if ("SYSTEM".equals(value)) {
            return true;
        } else {
            // Any other value must be exactly one ':' with two integer parts. "23:59" and "7:5"
            // pass, while "24:00" fails the range check and "1:2:3" fails the length check.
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
        // Also reached when a part is not a number. "12: 30" gives " 30", which Integer.valueOf
        // rejects, and that exception is swallowed above.
        return false;
    }

    private static boolean validHour(String string) {
        // Throws NumberFormatException for non-numeric text; validSynchObjectTime catches it and
        // returns false.
        int hour = Integer.valueOf(string);
        return hour >= 0 && hour <= 23;
    }

    private static boolean validMinute(String string) {
        // Accepts 0 to 59. A single digit such as "5" is accepted, since only the numeric value is
        // checked.
        int minute = Integer.valueOf(string);
        return minute >= 0 && minute <= 59;
    }

    /**
     * @see SCCAgentMBean#setShuttingDown(boolean)
     */
    public void setShuttingDown(boolean shut) {
        // Also set by shutdownAgent. The reassignment workers stop their loops once they see true.
        shuttingDown = shut;
    }

    /**
     * @see SCCAgentMBean#isShuttingDown()
     */
    public boolean isShuttingDown() {
        // Polled about once a second by each reassignment worker, through poll(1, SECONDS).
        return shuttingDown;
    }

    /**
     * @see SCCAgentMBean#setVersionCount(int)
     */

    public void setVersionCount(int count) throws SCCException {
        // 0 and negatives are rejected here, while configureVersioning rejects only negatives at
        // startup.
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
        // No validation: the boolean is written as "true" or "false".
        String agentConfigXML = getConfigFile();
        String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "dontPopulateStatsTable", "" + val);
        EngineMessage msg = new EngineMessage("CCTR108I", getLoginID(), "" + val);
        setConfigFile(msg, agentConfigXML, updatedConfigXML);
        dontPopulateStatsTable = val;
        logger.info(msg);
        broadcast(12, msg);
    }

    protected void setConfigFile(Message msg, String prevXML, String currXML) throws SCCException {
        // The audit record is written before the XML is stored, so a failed write still leaves an
        // audit entry of the attempted change.
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SYSTEM, getName(), OperationTypes.UPDATE, msg.getKey(),
                msg.getMessage(), prevXML, currXML);
        writeAgentConfigFile(currXML);
    }

    protected String getConfigFile() throws SCCException {
        // Passes a dummy args array; readAgentConfigFile migrates any disk copies and then reads
        // the stored engine XML.
        return readAgentConfigFile(new String[1]);
    }

    public int getRecordLimit() {
        return recordLimit;
    }

    public int getSiRecordLimit() {
        return siRecordLimit;
    }
    
    public int getBatchInsertLimit() {
        return batchInsertLimit;
    }

    public boolean isDontPopulateStatsTable() {
        return dontPopulateStatsTable;
    }
    
    public int getCompletedCacheDaysFromDB() {
        return completedCacheDaysFromDB;
    }

    public int getCompletedXferLimit() {
        return completedXferLimit;
    }

    public int getSimultaneousCdPollers() {
        return getSimultaneousTasks();
    }

    public String getMemory() {
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.maxMemory();
        // Free heap is counted against the maximum heap, not the current one. With max 1024 MB,
        // total 512 MB and free 100 MB it reports 612 MB free, as "free,total" in bytes.
        long free = runtime.maxMemory() - runtime.totalMemory()
            + runtime.freeMemory();
        return "" + free + "," + total;
    }

    public void invalidateSessionAndShutdownAgent(String userId, String sessionId)
        throws SCCException {
        // The caller's login session count is decremented before the engine goes down.
        SCCAgentContext.getRuleService().updateLoginUserNumber(userId, sessionId,
            false);
        shutdownAgent();
    }

   /**
    * Shuts the engine down
    */
   public void shutdownAgent() throws SCCException {
	   // shutdownAgent keeps "unknown" when the checker returns no id, whereas getLoginID
	   // substitutes "admin" in that case.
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
       
	   // Only a known non-admin user is refused. With an unknown caller, such as an internal call,
	   // the shutdown proceeds.
	   if (!userID.equals("unknown") && !SCCAgentContext.getAccessControlMBean().isAdminUser(userID)) {
		   throw new SCCException("User : (" + userID + ") is not an Administrator.");
	   }
       // The flag is set first so the reassignment workers wind down while the services stop;
       // System.exit(0) then ends the JVM once the stopper returns.
       shuttingDown = true;
       stopBasicService();
       destroyBasicService();
       EngineStopperImpl stopper = new EngineStopperImpl();
       stopper.stopNormal();
       System.exit(0);
   }

    public File getGISInfoFile() {
        // Path of the legacy gis.conf file, read only when the file is not yet stored in the
        // database.
        File f = new File(configMgr.getNodeServicesDirectoryName() + File.separator + "gis.conf");
        return f;
    }

    public String getJMXServicesDomainName() {
        // The three domain prefixes separate the MBeans that the two controllers load, stop and
        // destroy by domain.
        return "JMX:";
    }

    public String getSystemServicesDomainName() {
        return "System:";
    }

    public String getNodeServicesDomainName() {
        return "NodeServices:";
    }

    public String getAgentOSType() {
        // No OS type is reported by the agent itself.
        return null;
    }

    public Map getNodeServicesTypes() {
        return nodeServiceController.getNodeServicesTypes();
    }

    public ObjectName getNodeServiceObjectName(String nodeId, String nodeType) {
        return NodeServiceController.getNodeServiceObjectName(nodeId, nodeType);
    }

    public String[] getAllNodeTypeStrings() {
        // Static array of type names, indexed by numeric node type (see the CCTR078E message in
        // updateNodeService).
        return NodeTypesCatalog.nodeTypes;
    }

    public List<NodeType> getAllNodeTypes() {
        // Every Tenx access in this class is bracketed by Tenx.setUp and Tenx.tearDown, with
        // tearDown in finally so that it also runs on an exception.
        Tenx.setUp();
        try {
            return NodeType.select().execute();
        } finally {
            Tenx.tearDown();
        }
    }

    public ArrayList getAllNodeServiceObjectNames(int nodeType) {
        // Delegates to the node service controller, which main must have created.
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType);
    }

    public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType,
            roleID);
    }

    public Map getServersAndSetFilter(NotificationListener listener,
                                      String roleID, boolean returnServerList)
        throws SCCException {
        try {
            // Filters are rebuilt for each call, and servers are returned only when requested.
            logger.info("Setting filters and getting servers for Listener :"
                + listener.getClass().getName() + " and Role ID :" + roleID);
            Map serverList = new HashMap();
            boolean isRestrictedRole = SCCAgentContext.getAccessControlMBean()
                .isRoleRestricted(roleID);
            logger.info("Setting filter for role : " + roleID);
            // Without a server list the listener is removed and then added again with the new
            // filter, which replaces any older filter. With a list it is added without removal.
            if (!returnServerList) {
                SCCAgentContext.getRuleService().removeNotificationListener(listener);
            }
            // Restricted roles get a filter limited to their own servers; see setFilterForRole.
            setFilterForRole(listener, roleID, isRestrictedRole);
            if (returnServerList) {
                logger.info("Server List requested ...");
                // The role id is passed so that the controller returns only servers visible to
                // that role.
                serverList = nodeServiceController.getAllServersForAllTypes(roleID);
                logger.info("Server List for role  " + Constants.LINE_SEP
                    + roleID + Constants.LINE_SEP + " List = " + serverList);
                return serverList;
            } else {
                logger.info("Server List not requested ...");
            	// null, not an empty map, tells the caller that no list was requested.
            	return null;
            }
	    } catch (AclException ex1) {
	    	// ACL errors reach the caller unchanged, and any other throwable is wrapped in
	    	// SCCException.
	    	logger.error(ex1);
			throw ex1;
	    } catch (Throwable t) {
	    	logger.error(t);
			throw new SCCException(t);
	    }
    }
    

    private void setFilterForRole(NotificationListener listener, String roleID,
                                  boolean isRestrictedRole) {
        // "CCEngineService" is always listed, so engine-level notifications pass the filter for
        // every role.
        List servers = new ArrayList();
        servers.add("CCEngineService");
        // For a restricted role the role's servers are added and the filter flag is true;
        // otherwise the list holds only the engine entry and the flag is false.
        if (isRestrictedRole) {
            logger.info("It is a restricted role ...");
            servers.addAll(SCCAgentContext.getAccessControlMBean().getServersForRole(roleID));
            NotificationFilter filter = new SCCNotificationFilterForServers(servers,
                true);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);
        } else {
            NotificationFilter filter = new SCCNotificationFilterForServers(servers,
                false);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);
        }
    }

    public boolean serverExists(String serverId){
        // Delegates the existence check to the node service controller.
        return nodeServiceController.serverExists(serverId);
    }

    public ArrayList getAllNodeServiceNames(int nodeType) {
        return nodeServiceController.getAllNodeServiceNames(nodeType);
    }

    public List<String> getCDNodeServiceNamesByOsType(String osType) {
        return nodeServiceController.getCDNodeServiceNamesByOsType(osType);
    }

    public List<String> getServerIDs(int nodeType) throws Exception {
        // Keeps the order of the controller's list while dropping ids the user may not see. If ids
        // A, B, C are known and the user may see C and A, the result is A, C.
        List<String> allIDs = nodeServiceController.getAllNodeServiceNames(nodeType);
        String userID = getLoginID();
        List<String> validIDs = ServiceUtil.getServersForUser(userID);
        List<String> values = new ArrayList<String>();
        for (String id : allIDs) {
            if (validIDs.contains(id)) {
                values.add(id);
            }
        }
        return values;
    }

    public List<String> getServerIDs() throws Exception {
        // Unlike the typed overload, this does not restrict by node type.
        String userID = getLoginID();
        return ServiceUtil.getServersForUser(userID);

    }

    public ArrayList getAllNodeServiceNames() {
        // Walks node types 1 to N, where N is the size of the types map, so this relies on the
        // type ids being numbered contiguously from 1.
        ArrayList nodeServiceNames = new ArrayList();
        SCCAgent sccAgent = SCCAgent.getInstance();
        Map nodeServiceTypesMap = sccAgent.getNodeServicesTypes();
        for (int i = 1; i<=nodeServiceTypesMap.size(); i++){
            ArrayList names = sccAgent.getAllNodeServiceNames(i);
            nodeServiceNames.addAll(names);
        }
        return nodeServiceNames;
    }

    public List<String> getAllServerIDs() throws Exception {
        String userID = getLoginID();
        // OSA server names are appended to the user's servers after them.
        List servers = ServiceUtil.getServersForUser(userID);
        List osaServers = getAllOSAServerNames();
        servers.addAll(osaServers);
        return servers;
    }

    public ArrayList getAllOSAServerNames() {
        // Lists names only; the per-server info objects are not returned.
        ArrayList OSANames = new ArrayList();
        List<ServerInfo> osaServers = ServerUtil.getOSAServers();
        for (ServerInfo info : osaServers) {
            OSANames.add(info.getName());
        }
        return OSANames;
    }


    public Map<String, NodeStatus> getNodeStatusAllServers() {
        // Legacy servers are added first, then OSA servers; an OSA server with the same name would
        // overwrite the legacy entry.
        Map<String, NodeStatus> values = new HashMap<String, NodeStatus>();
        List<ServerInfo> legacyServers = ServerUtil.getLegacyServers();
        for (ServerInfo serverInfo : legacyServers) {
            values.put(serverInfo.getName(), NodeStatus.getInstance(serverInfo.getStatus().getCode()));
        }
        List<ServerInfo> osaServers = ServerUtil.getOSAServers();
        for (ServerInfo serverInfo : osaServers) {
            values.put(serverInfo.getName(), NodeStatus.getInstance(serverInfo.getStatus().getCode()));
        }
        return values;
    }

    public Map<String, Integer> getActiveProcessCountsAllServers() throws Exception{
        // Counts come straight from the node service table, keyed by server name.
        return NodeServiceTableAdapter.getInstance().getCountActiveProcesses();
    }

    public Map<String, Integer> getQueuedProcessCountsAllServers() throws Exception{
        // Same source as the active counts, for queued processes.
        return NodeServiceTableAdapter.getInstance().getCountQueuedProcesses();
    }

    public List<ServerStatusCount> getServerStatusCounts() throws Exception {
        // Only servers visible to the current user are counted, one MBean call per server.
        int up = 0;
        int paused = 0;
        int neverContacted = 0;
        int down = 0;
        int shunned = 0;
        List<String> nodeServiceNames = ServiceUtil.getServersForUser(getLoginID());
        for (String nodeId : nodeServiceNames) {
            // A server without a registered node service MBean is skipped and counted nowhere.
            ObjectName objectName = getNodeServiceObjectName(nodeId);
            if (objectName == null) {
                continue;
            }
            try {
                NodeStatus ns = (NodeStatus) MBEAN_SERVER.invoke(objectName, "getNodeStatus", new Object[0], new String[0]);
                // READY is counted with UP. A status outside the five checked, or an MBean call
                // that throws, leaves the server out of all counts.
                if (ns == NodeStatus.UP || ns == NodeStatus.READY ) {
                    up++;
                } else if (ns == NodeStatus.PAUSED) {
                    paused++;
                } else if (ns == NodeStatus.NEVER_CONTACTED) {
                    neverContacted++;
                } else if(ns == NodeStatus.DOWN) {
                    down++;
                } else if(ns == NodeStatus.SHUNNED){
                    shunned++;
                }
            }
            catch (Exception e) {
            }
        }
        // Always five entries in a fixed order, zeros included, so a client can chart them by
        // position.
        List<ServerStatusCount> sscData = new ArrayList<ServerStatusCount>();
        sscData.add(new ServerStatusCount(UP, up));
        sscData.add(new ServerStatusCount(PAUSED, paused));
        sscData.add(new ServerStatusCount(NEVER_CONTACTED, neverContacted));
        sscData.add(new ServerStatusCount(DOWN, down));
        sscData.add(new ServerStatusCount(SHUNNED, shunned));
        return sscData;
    }

    public List<ServerCount> getCompletedProcessesInError() throws Exception {
        // Sums per server the completed processes in error across the user's data visibility
        // groups.
        String userID = getLoginID();
        List<ServerCount> values = new ArrayList<ServerCount>();
        List<String> nodeServiceNames = ServiceUtil.getServersForUser(userID);
        List<String> dvgNames = new ArrayList<String>();
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        if (accessMBean != null) {
            dvgNames = accessMBean.getDvgsForUser(userID);
            // A user with no DVGs gets a single null entry, so each server is still queried once
            // with a null group rather than skipped.
            if (dvgNames.size() == 0) {
                dvgNames.add(null);
            }
        }

        for (String nodeId : nodeServiceNames) {
            ObjectName objectName = getNodeServiceObjectName(nodeId);
            if (objectName != null) {
                try {
                    Integer count = 0;
                    for (String dvgName : dvgNames) {
                        // One MBean call per DVG. With DVGs A and B returning 2 and 3, the
                        // server's count is 5.
                        count += (Integer) MBEAN_SERVER.invoke(objectName, "getCompletedProcessesInError", new Object[]{dvgName}, new String[]{String.class.getName()});
                    }


                    ServerCount sc = new ServerCount(nodeId, count);
                    values.add(sc);
                } catch (Exception e) {
                    // Any failed call aborts the whole result with SCCException, unlike the status
                    // counts, which skip failures.
                    throw new SCCException(e);
                }
            }
        }
        // Sorted by ServerCount's own ordering, then cut to the first 25; with 30 servers only 25
        // are returned.
        Collections.sort(values);
        List<ServerCount> dataToReturn = new ArrayList<ServerCount>();
        for (int i = 0; i < values.size() && i < 25; i++) {
            dataToReturn.add(values.get(i));
        }
        return dataToReturn;

    }

    public ObjectName getNodeServiceObjectName(String nodeId) {
        // Lookup by id only, without a type.
        return NodeServiceController.getNodeServiceObjectName(nodeId);
    }

    public String getServiceConfiguration(ObjectName serviceObjectName)
        throws SCCException {
        // Delegates to the service controller, which main creates.
        return serviceController.getServiceConfiguration(serviceObjectName);
    }

    public String getServiceConfiguration(String serviceName)
        throws SCCException {
        // String-name variant of the lookup above.
        return serviceController.getServiceConfiguration(serviceName);
    }

    public void validateServers(List serverList) throws SCCException {
        // Validates the given server list through the node service controller.
        nodeServiceController.validateServers(serverList);
    }

    public String updateService(ObjectName serviceObjectName, String xmlString)
        throws SCCException {
        try {
            // Any SCCException from the controller is rewrapped with CCTR021E, keeping the cause.
            return serviceController.updateService(serviceObjectName, xmlString);
        }
        catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);
        }
    }

    public String updateService(String serviceName, String xmlString)
        throws SCCException {
        try {
            // Same rewrapping as the ObjectName variant.
            return serviceController.updateService(serviceName, xmlString);
        }
        catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);
        }
    }

    public boolean isNodeServiceStarted(String nodeServiceID) {
        // States 1, 2 and 3 count as started. An unregistered node or a failed invoke gives false.
        Boolean started = false;
        ObjectName objectName = getNodeServiceObjectName(nodeServiceID);
        try {
            int state = ((Integer) MBEAN_SERVER.invoke(objectName, "getState", null, null)).intValue();
            // States 1, 2 and 3 count as started
            started = (state == 3) || (state == 2) || (state == 1);
        }
        catch (Exception e) {
        }
        return started;
    }

    public String createNodeService(String xmlString, List<String> serverGroupIDs) throws Exception {
        try {
            // The id is read from the XML and checked with Validator.checkNodeId before anything
            // is created, so a bad id fails without registering a service.
            String serverId = XMLUtil.extractElement("id", xmlString);
            validateNodeServiceId(serverId);
            String serviceObjectNameString = nodeServiceController.createService(configMgr.getNodeServicesDirectoryName(),
                getNodeServicesDomainName(), xmlString, serverGroupIDs);
            // Broadcast and audit happen only after the controller has created the service.
            broadcastNewServerAndGenerateAuditLogEvent(this, xmlString, serverId, serviceObjectNameString, getLoginID());
            return serviceObjectNameString;
        }
        catch (Throwable t) {
            // Any failure, including validation, is wrapped with CCTR010E.
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }

    public static void broadcastNewServerAndGenerateAuditLogEvent(Object source, String xmlString, String serverId, String serviceObjectNameString, String creator) {
        // Builds the CNCD031E message for the new server and its creator.
        com.obbenor.scc.common.i18n.EngineMessage msg = new com.obbenor.scc.common.i18n.EngineMessage(
                "CNCD031E",
                serverId,
                creator);

        try {
            // A failed broadcast is only logged, so the audit record below is still written.
            ServiceUtil.broadcastEvent(source,
                12,
                msg,
                "Node",
                "create",
                serviceObjectNameString,
                SCCAgent.getInstance());
        } catch (Exception ex) {
            logger.error(ex);
        }

        // Audit entry for the creation, with null as the old XML.
        SCCAgentContext.getAuditLogService().log(creator, ObjectTypes.SERVER, serverId,
                OperationTypes.CREATE, "CNCD031E", msg.getMessage(), null, xmlString);
    }

    public String createNodeService(String xmlString) throws SCCException {
        // Local calls are marked as not coming from a cluster event.
        return createNodeService(xmlString, false);
    }

    public String createNodeService(String xmlString, boolean fromClusterEvent) throws SCCException {
        try {
            // Same flow as the overload with server groups, but passes the cluster-event flag to
            // the controller.
            String serverId = XMLUtil.extractElement("id", xmlString);
            validateNodeServiceId(serverId);
            String serviceObjectNameString = nodeServiceController.createService(configMgr.getNodeServicesDirectoryName(),
                getNodeServicesDomainName(), xmlString, fromClusterEvent);
            broadcastNewServerAndGenerateAuditLogEvent(this, xmlString, serverId,
                    serviceObjectNameString, getLoginID());
            return serviceObjectNameString;
        } catch (Throwable t) {
            // Any failure is wrapped with CCTR010E.
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }

    public String getNodeServiceProperties(String serverId) throws SCCException {
        // Delegates the properties lookup to the node service controller.
        return nodeServiceController.getNodeServiceProperties(serverId);
    }

    private void validateNodeServiceId(String serverId) throws CCException {
        // Builds a one-entry map so the shared Validator can check the id under the "XMLTAG_ID"
        // key.
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("XMLTAG_ID", serverId);
        Validator validator = new Validator(map);
        // Throws CCException when the id fails validation.
        validator.checkNodeId("XMLTAG_ID");
    }

    public String updateNodeService(String xmlString) throws SCCException {
        // Local update with the current login id, not from a cluster event.
        return updateNodeService(xmlString, false);
    }

    public String updateNodeService(String xmlString, boolean fromClusterEvent) throws SCCException {
        String userID = getLoginID();
        // Resolves the login id and delegates.
        return updateNodeService(userID, xmlString, fromClusterEvent);
    }

    public String updateNodeService(String userID, String xmlString) throws SCCException {
        // Update on behalf of the given user.
        return updateNodeService(userID, xmlString, false);
    }

    public String updateNodeService(String userID, String xmlString, boolean fromClusterEvent) throws SCCException {
        try {
            // Checking to see if the service id is correct
            synchronized(NodeServiceController.nodesTbl)
            {
                // Holding the nodesTbl lock keeps the service from being deleted between the
                // existence check and the id rewrite.
                NodeServiceXml nodeServiceXml = new NodeServiceXml(xmlString);
                // Registered services are keyed by type then id; type "2" with id "S1" gives
                // "2S1". An unknown key fails with CCTR078E, naming the type.
                if(!NodeServiceController.nodesTbl.containsKey(nodeServiceXml.getServiceType() + nodeServiceXml.getServiceID())) {
                    throw new SCCException(new EngineMessage("CCTR078E",
                        NodeTypesCatalog.nodeTypes[Integer.parseInt(nodeServiceXml.getServiceType())],
                        nodeServiceXml.getServiceID()));
                }
                ObjectName o = (ObjectName)(NodeServiceController.nodesTbl.get(nodeServiceXml.getServiceType() + nodeServiceXml.getServiceID()));
                // The Name key property of the registered ObjectName replaces the incoming id and
                // serviceId elements, so the XML uses the registered id.
                String id = o.getKeyProperty("Name");
                xmlString = XMLUtil.changeElement(xmlString, "id", id);
                xmlString = XMLUtil.changeElement(xmlString, "serviceId", id);
                nodeServiceXml = new NodeServiceXml(xmlString);
            }

            //xmlString is changed, so get the id again
            String serverId = XMLUtil.extractElement("id", xmlString);
            // The old definition is captured before the update so that a change can be detected
            // and audited.
            String oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);
            String serviceObjectNameString = nodeServiceController.updateService(configMgr.getNodeServicesDirectoryName(),
                getNodeServicesDomainName(), userID, xmlString, fromClusterEvent);
            String newServiceDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);
            // When the definition is unchanged, nothing is broadcast or audited.
            if(!newServiceDef.equals(oldDef)) {
                broadcastNodeUpdateEvent(this, userID, serverId, serviceObjectNameString, oldDef, newServiceDef);
            }
            return serviceObjectNameString;
        }
        catch (SCCException e) {
            // Only SCCException is rewrapped, with CCTR020E.
            throw new SCCException(new EngineMessage("CCTR020E"), e);
        }
	}

    public void pauseNodeService(String[] nodeServiceIDs, String[] nodeTypes) {
        // The two arrays are parallel, and each index pairs an id with its type.
        for (int i = 0; i < nodeServiceIDs.length; i++) {
            pauseNodeService(nodeServiceIDs[i], nodeTypes[i]);
        }
    }

    public void resumeNodeService(String[] nodeServiceIDs, String[] nodeTypes,
                                  boolean[] fromWherePaused) {
        // The three arrays are parallel, and fromWherePaused applies per node.
        for (int i = 0; i < nodeServiceIDs.length; i++) {
            resumeNodeService(nodeServiceIDs[i], nodeTypes[i],
                fromWherePaused[i]);
        }
    }

    public void pauseNodeService(String nodeServiceID, String nodeType) {
        // Delegates the pause to the controller under the NodeServices: domain.
        nodeServiceController.pauseNodeService(getNodeServicesDomainName(),
            nodeServiceID, nodeType);
    }

    @Override
    public Map getServerStatusDetails(String nodeServiceID, String nodeType, String userId) {
        // On any failure the error is logged and an empty map is returned, so callers never get
        // null.
        Map result = new HashMap();
        try {
            ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName(getNodeServicesDomainName(), nodeServiceID, nodeType);
            result = (Map) server.invoke(serviceObjectName, "getServerStatusDetails", null, null);
        } catch (Exception e) {
            logger.error("Exception while getting getServerStatusDetails(" + nodeServiceID + ", " + nodeType + ", " + userId + ")", e);
        }
        return result;
    }

    @Override
    public void resumeNodeService(String nodeServiceID, String nodeType, boolean fromWherePaused) {
        // Delegates the resume to the controller under the NodeServices: domain.
        nodeServiceController.resumeNodeService(getNodeServicesDomainName(), nodeServiceID, nodeType, fromWherePaused);
    }

    public static void broadcastNodeUpdateEvent(Object source, String userID, String serverId, String serviceObjectNameString, String oldDef, String newDef) {
        // notify listeners of the node update, then audit it
        EngineMessage msg = new EngineMessage("CNCD032E", serverId, userID);
        try {
            // Event type 12 for a "Node" update. A failed broadcast is logged, and the audit
            // record with the old and new definitions is still written.
            ServiceUtil.broadcastEvent(source, 12, msg, "Node", "update", serviceObjectNameString, getInstance());

        } catch (Exception e) {
            logger.error(e);
    	}
        SCCAgentContext.getAuditLogService().log(userID, ObjectTypes.SERVER, serverId, OperationTypes.UPDATE, "CNCD032E", msg.getMessage(),  oldDef, newDef);  
    }

    @Override
    public void deleteNodeService(String nodeServiceID) throws SCCException {
    	// Local delete, not from a cluster event.
    	deleteNodeService(nodeServiceID, false);
    }


    public void deleteNodeService(String nodeServiceID, boolean fromClusterEvent) throws SCCException {
    	// The type comes from the registered ObjectName's Type key property.
    	String nodeType = "Unknown";
    	ObjectName objectName = NodeServiceController.getNodeServiceObjectName(nodeServiceID);
    	if (objectName != null) {
    		nodeType = objectName.getKeyProperty("Type");
    	} else {
    		// A node that is no longer registered returns quietly, so a duplicate delete, for
    		// example a cluster echo, does nothing.
    		if (logger.isDebug()) {
    			debug("SCCAgent - the NodeServiceMbean of ascertained Server: " + nodeServiceID + " has already been unregistered and is not initiating deleteNodeService again");
    		}
    		return;
    	}
        deleteNodeService(nodeServiceID, nodeType, fromClusterEvent);
    }

    @Override
    public void deleteNodeService(String nodeServiceID, String nodeType) throws SCCException {
    	// Local delete with a known type.
    	deleteNodeService(nodeServiceID, nodeType, false);
    }
    
    public void deleteNodeService(String nodeServiceID, String nodeType, boolean fromClusterEvent) throws SCCException {
        try {
        	// Get real nodeServiceName
        	synchronized(NodeServiceController.nodesTbl) {
        		// With an "unknown" type, valid type ids are tried from 1 upward until one
        		// matches. If nodesTbl holds "2S1", the type becomes "2".
        		if (!NodeServiceController.nodesTbl.containsKey(nodeType+nodeServiceID) && nodeType.equalsIgnoreCase("unknown")) {
        			for(int i=1; NodeTypesCatalog.isValid(i); i++) {
        			   	if (NodeServiceController.nodesTbl.containsKey(i+nodeServiceID)) {
        			   		nodeType = i+"";
        			   		break;
        			   	}
        			}
        		}
	            // The id is replaced with the registered Name key property, as in
	            // updateNodeService.
	            if (NodeServiceController.nodesTbl.containsKey(nodeType+nodeServiceID)) {
	            	ObjectName o = (ObjectName)NodeServiceController.nodesTbl.get(nodeType+nodeServiceID);
	            	nodeServiceID = o.getKeyProperty("Name");
	            }
        	}

            // The old definition is read before deletion for the audit record.
            String oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), nodeServiceID, nodeType);
            
            // References that prevent the node service from being deleted
            Map<String, List<String>> serverReferencesMap = new HashMap<String, List<String>>();
            try {
                // If the reference check fails, the map stays empty and the delete proceeds.
                serverReferencesMap = nodeServiceController.verifyReferences(nodeServiceID);
            } catch (Exception e) {
            	// references could not be checked; deletion goes on
            }
            List<String> rulesList = serverReferencesMap.get("rules");
            List<String> mdrulesList = serverReferencesMap.get("mdrules");
            List<String> slcs = serverReferencesMap.get("slcs"); 
            // A node referenced by a rule, metadata rule or SLC cannot be deleted. The error lists
            // each group, for example "Rules {R1,R2} SLCs {S1}".
            if ((rulesList != null && !rulesList.isEmpty()) || 
            		(mdrulesList != null && !mdrulesList.isEmpty()) || 
            		(slcs != null && !slcs.isEmpty())) {
            	StringBuffer sb = new StringBuffer();
            	if (!rulesList.isEmpty()) { sb.append("Rules {");
	            	for(int i = 0; i != rulesList.size(); i++) {
	            		if (rulesList.get(i) != null) {
	            			sb.append(rulesList.get(i));
	            			if (i != (rulesList.size()-1))
	            				sb.append(",");
	            		}
	            	}
	            	sb.append("}");
            	}
            	if (!mdrulesList.isEmpty()) { sb.append(" Metadata Rules {");
	            	for(int i = 0; i != mdrulesList.size(); i++) {
	            		if (mdrulesList.get(i) != null) {
	            			sb.append(mdrulesList.get(i));
	            			if (i != (mdrulesList.size()-1))
	            				sb.append(",");
	            		}
	            	}
	            	sb.append("}");
            	}
            	if (!slcs.isEmpty()) { sb.append(" SLCs {");
	            	for(int i = 0; i != slcs.size(); i++) {
	            		if (slcs.get(i) != null) {
	            			sb.append(slcs.get(i));
	            			if (i != (slcs.size()-1))
	            				sb.append(",");
	            		}
	            	}
	            	sb.append("}");
            	}
                // Throwing here skips the delete, and the catch below adds the CCTR009E text.
                throw new SCCException("Managed Server cannot be removed because it is referenced by " + sb.toString());
            }
            
            // The delete runs through the controller. The broadcast and audit below are best
            // effort: a failure there is only logged.
            nodeServiceController.deleteService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), nodeServiceID, nodeType, fromClusterEvent);
            
            try {
            	// notify listeners of the node deletion, then audit it
            	EngineMessage msg = new EngineMessage("CNCD033E", nodeServiceID, getLoginID());
            	// Event type 12 for a "Node" delete, followed by an audit record with a null new
            	// definition.
            	ServiceUtil.broadcastEvent(this, 12, msg, "Node", "delete", nodeServiceID, getInstance());
	            SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SERVER, nodeServiceID, OperationTypes.DELETE, "CNCD033E", msg.getMessage(),  oldDef, null); 
            } catch (Exception e) {
            	logger.error(e);
        	}
        } catch (SCCException e) {
            // The outer message text is prefixed to the cause's message, and the cause is kept.
            throw new SCCException(new EngineMessage("CCTR009E") + "  " + e.getMessage(), e);
        }
    }

    /**
     * Removes cc_name = name from the given sql query and points the
     * stats log tables at their views.
     *
     * @param query query to "fix"
     * @return new query with cc_name stuff removed
     */
    public static String fixQuery(String query) {
        // Matches "CC_NAME = '<this engine's name>'" with any spaces around '='. For an engine
        // named EP1, "WHERE CC_NAME = 'EP1' AND X=1" becomes "WHERE  X=1".
        String ccName = "CC_NAME *= *'" + SCCAgentContext.getSCCAgent().getName() + "'";

        query = query.replaceAll("AND " + ccName, "");
        query = query.replaceAll(ccName + " * AND", "");
        query = query.replaceAll(ccName, "");
        // The three stats log tables are renamed to their V_ views. replaceAll treats the names as
        // regular expressions, and they contain no special characters.
        query = query.replaceAll("CD_STATS_LOG", "V_CD_STATS_LOG");
        query = query.replaceAll("CE_STATS_LOG", "V_CE_STATS_LOG");
        query = query.replaceAll("CX_STATS_LOG", "V_CX_STATS_LOG");
        return query;
    }
    
    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb) throws NodeServiceException {
    	// Keeps the old signature and returns the DAOs' default row form.
    	boolean returnAsListOfMaps = false;
    	return getProcessHistory(query, max, type, useStagingDb, returnAsListOfMaps);
    }
    
    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb, boolean returnAsListOfMaps) throws NodeServiceException {
    	// Makes sure the staging JDBC utility is set up before a staging DAO is used.
    	if (useStagingDb)
    		JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);
    	// The engine-name filter is removed before routing by type.
    	query = fixQuery(query);
    	logger.info("Query handed over by the UI"+query);
		
		// For "CD", staging rows come first when requested, and production rows are appended after
		// them.
		if(type.equals("CD")){
        	List list = new ArrayList();
        	if (useStagingDb) {
    	        CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupStagingDAO();
    	        list = dao.getStats(query, max, returnAsListOfMaps);
        	}
	        CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupDAO();
	        list.addAll(dao.getStats(query, max, returnAsListOfMaps));
	        // The merged list is cut to max. With max 100, 80 staging rows and 60 production rows
	        // give all 80 staging rows plus the first 20 production rows.
	        return list.size() > max ? new ArrayList(list.subList(0,max)) : list;
		} else if(type.equals("CE")){
			List l = new ArrayList(); 
			if (useStagingDb) {
	    		CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupStagingDAO();
	    		l =  dao.getStats(query, max, useStagingDb);
        	}
    		CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupDAO();
		    l.addAll(dao.getStats(query, max, useStagingDb));
		    return l.size() > max ? new ArrayList(l.subList(0,max)) : l;
		}
		// Neither "CD" nor "CE": add the extra cc_server reference criteria
		query = RecoverableDAO.addAdditionalCriteria(query);
		// For GIS, the query's columns decide whether the SFG or the AFT statistics table is read.
		if (type.equals("GIS")) {
			// For GIS Try to determine if it is for SFG or AFT 
			boolean containsFGSpecificCriteria = false;
			// A column counts when it appears as " NAME " or ".NAME "; EVENT_ID is skipped because
			// both tables have it.
			for(SFGStatisticJdbcDAO.COLUMN_NAMES criteria : SFGStatisticJdbcDAO.COLUMN_NAMES.values()) {
				if (criteria == SFGStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID) continue;
				containsFGSpecificCriteria = (query.contains(" "+criteria+" ") || query.contains("."+criteria+" "));
				if (containsFGSpecificCriteria) break;
			}
			boolean containsAFSpecificCriteria = false;
			for(AFTStatisticJdbcDAO.COLUMN_NAMES criteria : AFTStatisticJdbcDAO.COLUMN_NAMES.values()) {
				if (criteria == AFTStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID) continue;
				containsAFSpecificCriteria = (query.contains(" "+criteria+" ") || query.contains("."+criteria+" "));
				if (containsAFSpecificCriteria) break;
			}
			// A query that names columns from both tables cannot be routed and is rejected with
			// CCTR109E.
			if (containsFGSpecificCriteria && containsAFSpecificCriteria) {
				// Error conflict in the GIS search criteria between AFT and SFG criterias
				throw new IllegalArgumentException(new EngineMessage("CCTR109E").getMessage());
			}
			// Each GIS table is queried in production only.
			if (containsFGSpecificCriteria) {
    			return JdbcDaoFactory.getDefaultDaoFactory().getSFGStatisticDAO(null).getStats(query, max);
			}
			if (containsAFSpecificCriteria) {
				return JdbcDaoFactory.getDefaultDaoFactory().getAFTStatisticDAO(null).getStats(query, max);
			}
		}
    	// Other types, and GIS queries naming neither table's columns, go to the notification
    	// lookup with the same staging-first merge.
    	List list = new ArrayList();
    	if (useStagingDb) {
            SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
            list = lookupDao.getStats(query, max);
    	}
        SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
        list.addAll(dao.getStats(query, max));
        // Same cut to max as the CD and CE branches.
        return list.size() > max ? new ArrayList(list.subList(0,max)) : list;
    }
    
    @Override
    public List getCompletedProcessHistory(String query, int max, boolean useStagingDb) throws Exception {
    	// The engine-name filter is removed and the extra criteria are added before any DAO call.
    	query = fixQuery(query);
    	query = RecoverableDAO.addAdditionalCriteria(query);
        if (useStagingDb)
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE, purgeLogger);

    	List list = new ArrayList();
    	if (useStagingDb) {
            SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
            list = lookupDao.getCompletedProcess(query, max);
    	}
        SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();

        list.addAll(lookupDao.getCompletedProcess(query, max));
        //If we get a list larger than max return the first max results
        return list.size() > max ? new ArrayList(list.subList(0,max)) : list;
    }
    
    /**
     * Returns a logged in user name suitable for logging.
     * <p/>
     * "admin" is assumed when the context checker has no login id,
     * "unknown" when there is no context checker.
     * 
     * @return logged in user, "admin" or "unknown"
     */
    private static String getLoginID() {
        // Returns "unknown" when there is no context checker and "admin" when the checker has no
        // login id. Errors are logged and the current value is returned.
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) 
                    userID = "admin"; 
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

	/** Get a TenxDAO for accessing Tenx API Data. */
	private static TenxDAO getTenxDAO() {
		// Created lazily from the default factory and kept in a static field shared by all
		// callers.
		if (tenxDAO == null) {
			final DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}

    private static ObjectName getServiceObjectName() {
        // Returns the stored JMX name of the agent service.
        return sccAgentServiceObjectName;
    }

	private void resetServerAssignments() {
		try {
			// For each event processor, servers assigned to it but active on another EP are made
			// active on it again. Logically deleted servers are left alone.
			List<Server> eps = getTenxDAO().getEventProcessors();
			// The three parameters are the same EP id: set active, match assigned, and differ from
			// it.
			String sql = "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ? WHERE ASSIGNED_EVENT_PROCESSOR_ID = ? AND ACTIVE_EVENT_PROCESSOR_ID != ? AND LOGICALLY_DELETED = 0";
			Connection con = null;
			PreparedStatement stmt = null;
			try {
				con = JDBCService.getInstance().getConnection();
				stmt = con.prepareStatement(sql);
				
				// One batch entry per EP, in the order of eps.
				for (Server ep : eps) {
					stmt.setLong(1, ep.getId());
					stmt.setLong(2, ep.getId());
					stmt.setLong(3, ep.getId());
					stmt.addBatch();
				}
	
				// Execute and check
				int[] results = stmt.executeBatch();
				// results[i] is the update count for eps[i]. If EP 5 gets back 3 servers, the
				// message reports 3 for EP 5.
				for (int i=0; i<eps.size(); i++) {
					int updates = results[i];
					if(updates > 0){
						// log what happened
						String msg = "Assigned back "+updates+" previously temporarlily reassigned servers to EP "+eps.get(i);
						System.out.println(msg);
						startupLogger.info(msg);
						logger.info(msg);
					}
				}
			} catch (SQLException e) {
					// SQL errors are logged, and startup is aborted with a RuntimeException.
					RecoverableDAO.showError(logger,"Error occurred in resetServerAssignments",e);
					throw new RuntimeException(e);
			} finally {
				if (stmt != null) {
					try { stmt.close();
					} catch (SQLException e) { }
				}
				if (con != null) {
					JDBCService.getInstance().freeConnection(con);
				}
			}
		} catch (Exception e) {
			RecoverableDAO.showError(logger,"Error occurred in resetServerAssignments",e);
			throw new RuntimeException(e);
		}
	}


    @Override
    protected void startService(String serviceDefXml) throws SCCException {
        // Parses the service definition, which must be well-formed XML, or the call fails with
        // CCTR019E or CCTR002E.
        String sccAgentServiceXML = null;
        sccAgentServiceXML = serviceDefXml;
        Document configuration = null;

        try {
            configuration = XMLUtil.getDocument(serviceDefXml);
        }
        catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if (null == configuration) {
            throw new SCCException(new EngineMessage("CCTR002E",
                    serviceDefXml));
        }

        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        // The service id is stored statically for getServiceId and for the broadcasts.
        sccAgentServiceID = xpathHelper.getStringVal("/service/serviceId");

        try {
            // The name comes from this EP's Server row, found through the manager that main
            // installed with Server.setManager.
            Tenx.setUp();

            ServerManager mgr = Server.getManager();
            Server server = Server.findByKey(mgr.getServerId());
            sccAgentServiceName = server.getName();
        }
        finally {
            Tenx.tearDown();
        }

        // The name must be non-blank and at most 10 characters after trimming. "EP_WEST_0001", 12
        // characters, fails with CCTR071E.
        if ((null == sccAgentServiceName)
                || sccAgentServiceName.trim().equals("")
                || sccAgentServiceName.trim().length() > 10) {
            throw new SCCException(new EngineMessage("CCTR071E",
                    serviceDefXml));
        }

        // Published as a system property for code that reads the engine name from there.
        System.setProperty("CONTROL_CENTER_NAME",
                sccAgentServiceName);

        // Creates the controller before isCEP below asks it whether this EP is the controlling
        // one.
        Controller.getInstance();
        
        // Only the controlling EP undoes temporary reassignments and optionally clears server
        // statuses, so these startup steps run on one EP.
        if (isCEP())
        {
            long startt = System.currentTimeMillis();
        	String msg = "CEP cancelling any temporary server reassignments.";
            System.out.println(msg);
            startupLogger.info(msg);
            logger.info(msg);
        	// Runs before any node service starts, so each server is back on its assigned EP
        	// before polling begins.
        	resetServerAssignments();

        	msg = "CEP cancelled all temporary server reassignments in " + (System.currentTimeMillis()-startt) + " ms";
            System.out.println(msg);
            startupLogger.info(msg);
            logger.info(msg);
            msg = null;
            
    		// Controlled by CLEAR_NODE_STATUS_AT_CEP_STARTUP, which main reads before this runs.
    		if (CLEAR_NODE_STATUS_AT_CEP_STARTUP)
    		{
    	        startt = System.currentTimeMillis();
    	        // Sets every monitored server's status to UNKNOWN and returns how many rows
    	        // changed; that number is logged.
    	        int serversUpdated = NodeServiceTableAdapter.getInstance().updateAllMonitoredServerStatusToUnknown();
    	        msg = "CEP updated all " + serversUpdated + " monitored servers' status to " + com.ibm.cc.model.generated.Server.Status.UNKNOWN.getCode() + 
    	        		" in " +  (System.currentTimeMillis()-startt) + " ms";
    		}
    		else
    		{
    			msg = "CEP Not updating all monitored servers' status to " + com.ibm.cc.model.generated.Server.Status.UNKNOWN.getCode() + 
    					" at startup because engine property " + "CLEAR_NODE_STATUS_AT_CEP_STARTUP" + " was false";
    		}
            System.out.println(msg);
            startupLogger.info(msg);
            logger.info(msg);
        }

        String s = null;

        // Default of 7 pollers, kept when the element is missing, blank or not a number.
        simultaneousPollers = 7;
        s = xpathHelper.getStringVal("/service/simultaneousCdPollers");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                simultaneousPollers = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        // Default of 4999. A configured value above 50000 is clamped: 60000 becomes 50000 with a
        // warning.
        recordLimit = 4999;
        s = xpathHelper.getStringVal("/service/recordLimit");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                recordLimit = Integer.parseInt(s);
                // Values are capped only from above; a negative number is stored as given.
                if (recordLimit > 50000) {
                    recordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: "
                            + recordLimit);
                }
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        // Same default and cap as recordLimit, applied to siRecordLimit.
        siRecordLimit = 4999;
        s = xpathHelper.getStringVal("/service/siRecordLimit");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                siRecordLimit = Integer.parseInt(s);
                if (siRecordLimit > 50000) {
                    siRecordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: "
                            + siRecordLimit);
                }
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        // Default of 100 per batch, used for missing or non-numeric values.
        batchInsertLimit = 100;
        s = xpathHelper.getStringVal("/service/batchInsertLimit");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                batchInsertLimit = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        // Any non-null text is parsed with Boolean.parseBoolean, so only "true" in any case turns
        // it on.
        dontPopulateStatsTable = ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE;
        s = xpathHelper.getStringVal("/service/dontPopulateStatsTable");
        if (s != null) {
            dontPopulateStatsTable = Boolean.parseBoolean(s);
        }

        String keyStoreTrustStoreConfigFilePath;
        File keyStoreTrustStoreConfigFile;
        // The key store and trust store settings file is read only if it exists under the config
        // root. Errors are logged, and startup continues without those settings.
        keyStoreTrustStoreConfigFilePath = ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP
                + KeyStoreTrustStoreConfig.FILE_NAME_OUT;
        keyStoreTrustStoreConfigFile = new File( keyStoreTrustStoreConfigFilePath);
        // A missing file is logged as not configured.
        if ( keyStoreTrustStoreConfigFile.exists()) {
            KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = 
                new KeyStoreTrustStoreConfig( keyStoreTrustStoreConfigFilePath);

            try {

                // initialize must run before the two setters, because they use what it loaded.
                keyStoreTrustStoreConfig.initialize();
                keyStoreTrustStoreConfig.setSecureConstants();
                keyStoreTrustStoreConfig.setSecureVariables();
                
            }
            catch ( Throwable ex) {
                final String err1 = "Error while setting up Key Store  / Trust Store location. Error : " + ex.toString();
                logger.error( err1);
                startupLogger.error( err1);
            }
            
        } else {
            logger.info( "Key Store / Trust Store file(" + keyStoreTrustStoreConfigFilePath + ") does not exist(not configured).");
        }

        // Missing elements fall back to the defaults written next to each one.
        Integer maxActivityInt =
                xpathHelper.getInteger("/service/maxCompletedProcs");
        maxFileAgentActivity =
                (maxActivityInt != null) ? maxActivityInt : 5;

// The alert maxima are reset to 1000 on every start, whatever the XML holds;
// migrateAgentConfigFile removes those elements from the stored XML.
maxOpenAlerts = 1000;
maxDeletedAlerts = 1000;

// Missing batchEventQueueDepth gives 50.
Integer batchEventQueueDepthInt =
xpathHelper.getInteger("/service/batchEventQueueDepth");
batchEventQueueDepth =
(batchEventQueueDepthInt != null) ? batchEventQueueDepthInt
: 50;
        

        // Missing maxProcessQueueEventSize gives 250.
        Integer maxPQESize =
                xpathHelper.getInteger("/service/maxProcessQueueEventSize");
        maxProcessQueueEventSize =
                (maxPQESize != null) ? maxPQESize : 250;

        // Missing maxEventQueueSize gives 40000.
        Integer maxEventsInt =
                xpathHelper.getInteger("/service/maxEventQueueSize");
        maxEvents = (maxEventsInt != null) ? maxEventsInt : 40000;

        // Missing completedCacheDaysFromDB gives 0.
        Integer compCacheDaysFromDBInt =
                xpathHelper.getInteger("/service/completedCacheDaysFromDB");
        completedCacheDaysFromDB =
                (compCacheDaysFromDBInt != null) ? compCacheDaysFromDBInt
                        : 0;

        // Missing completedXferLimit gives 1000.
        Integer compXferLimitInt =
                xpathHelper.getInteger("/service/completedXferLimit");
        completedXferLimit =
                (compXferLimitInt != null) ? compXferLimitInt : 1000;

        // Missing eventBatchSize gives 100, and values above 1000 are cut to 1000;
        // getEventBatchSize also raises values below 1 to 1.
        Integer eventBatchSizeInt =
                xpathHelper.getInteger("/service/eventBatchSize");
        eventBatchSize =
                (eventBatchSizeInt != null) ? eventBatchSizeInt : 100;

        if (eventBatchSize > 1000) {
            eventBatchSize = 1000;
        }

        // Missing maxActiveAlertThreshold gives 100000.
        Integer maxActiveAlertThresholdInt =
                xpathHelper
                        .getInteger("/service/maxActiveAlertThreshold");
        maxActiveAlertsThreshold =
                (maxActiveAlertThresholdInt != null) ?
                        maxActiveAlertThresholdInt : 100000;

        // Values outside 0 to 100000 become 100000: -5 and 200000 both end up as 100000.
        if ( maxActiveAlertsThreshold > 100000
                || maxActiveAlertsThreshold < 0) {

            maxActiveAlertsThreshold = 100000;
        }


        // Loads adapter types from gis.conf into the two lookup maps; see prepareAdapterTypeInfo.
        prepareAdapterTypeInfo(adapterTypeInfo,
                adapterTypeProtocolLookupMap);

        // Worker pools exist only when the property is true. Otherwise the cluster handlers do the
        // work inline and nothing drains the queues.
        MULTI_THREAD_SERVER_REASSIGNMENT = Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true);
        if (MULTI_THREAD_SERVER_REASSIGNMENT) 
        {
        	// Three fixed pools of SERVER_REASSIGNMENT_THREADS threads each. The loop below hands
        	// one endless task to every thread of every pool.
        	startServersExecutorService = Executors.newFixedThreadPool(SERVER_REASSIGNMENT_THREADS, new CCThreadFactory("SCCAgentStartReassignedServersTask"));
        	stopServersExecutorService = Executors.newFixedThreadPool(SERVER_REASSIGNMENT_THREADS, new CCThreadFactory("SCCAgentStopReassignedServersTask"));
        	reassignedServersExecutorService = Executors.newFixedThreadPool(SERVER_REASSIGNMENT_THREADS, new CCThreadFactory("SCCAgentReassignedServersTask"));

        	// Each pass submits one start, one stop and one reassignment loop, so the i-th thread
        	// of each pool runs one of them.
        	for (int i=0; i<SERVER_REASSIGNMENT_THREADS; i++) 
        	{
        		// Start worker: takes servers this EP should poll and starts their node services.
        		Runnable startServerTask = new Runnable() 
	            {
					@Override
					public void run() 
					{
						handleStarts();
					}

					private void handleStarts()
					{
						// Runs until shutdown; poll's one-second timeout lets the loop see the
						// flag even when the queue is empty.
						while (!isShuttingDown()) 
						{
							try 
							{
								//.poll(1, TimeUnit.SECONDS) returns null after waiting 1 second,
								//so the loop re-checks isShuttingDown() at least once a second
								ServerStartStopInfo server = serversReassignedToStart.poll(1, TimeUnit.SECONDS);   
								// A null from poll means nothing arrived within the second.
								if (server != null)
								{
									String serverName = server.getName();
									logger.info(serverName+" is assigned to this EP but the node service isn't started - so starting it");
									debug(serverName+" is assigned to this EP but the node service isn't started - so starting it");
									// Starts polling with the server's properties XML, whose
									// paused element decides whether it starts paused.
									startNodeService(serverName, server.getProperties());
									logger.info(serverName + " is assigned to this EP but the node service wasn't started - but it is now");
									
									// Only after a successful start is the reassignment flag
									// cleared; a failure there is logged and the loop goes on.
									if (server.isReassignmentInProgress())
									{
										try
										{
											// Clears the flag in the database through the server
											// manager.
											CCServerManager.setReassignmentInProgress(serverName, server.getId(), false);
										}
										catch(Throwable t)
										{
											RecoverableDAO.showError(logger, "Exception occurred in handleStarts() setting reassignment in progress for server " + serverName, t);
										}
									}
									
								}
							}
							catch (InterruptedException e)
							{
							}
							catch(Throwable t)
							{
								// Any other error is logged so that the worker thread keeps
								// running.
								RecoverableDAO.showError(logger, "Exception occurred in handleStarts()", t);
							}
						}
					}            		
            	};
            	startServersExecutorService.execute(startServerTask);

	            // Stop worker: takes servers this EP no longer owns and stops their polling.
	            Runnable stopServerTask = new Runnable() 
	            {
					@Override
					public void run() 
					{
						handleStops();
					}

					private void handleStops()
					{
						while (!isShuttingDown()) 
						{
							try 
							{
								//.poll(1, TimeUnit.SECONDS) returns null after waiting 1 second,
								//so the loop re-checks isShuttingDown() at least once a second
								ServerStartStopInfo server = serversReassignedToStop.poll(1, TimeUnit.SECONDS);   
								if (server != null)
								{
									logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service is started - so stopping it");
									// Stops polling on this EP; the service's MBean stays
									// registered.
									stopNodeServicePolling(server.getName());
									logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service was started - but it is NOT now");
								}
							}
							catch (InterruptedException e)
							{
							}
							catch(Throwable t)
							{
								RecoverableDAO.showError(logger, "Exception occurred in handleStops()", t);
							}
						}
					}            		
	            };
	            stopServersExecutorService.execute(stopServerTask);
	            
	            // Reassignment worker: decides whether this EP should hand a server over to its
	            // assigned EP.
	            Runnable reassignedServerTask = new Runnable() 
	            {
					@Override
					public void run() 
					{
						handleReassignments();
					}

					private void handleReassignments()
					{
						while (!isShuttingDown()) 
						{
							try 
							{
								//.poll(1, TimeUnit.SECONDS) returns null after waiting 1 second,
								//so the loop re-checks isShuttingDown() at least once a second
								ServerStartStopInfo s = serversReassigned.poll(1, TimeUnit.SECONDS);   
								if (s != null)
								{
									// Fresh server info is read for the queued id, so the decision
									// uses the current active and assigned EPs rather than those
									// at queue time.
									ServerInfo server = ServerUtil.getInfo(s.getId());
									ServerInfo activeEventProcessor = server.getEventProcessor();
									ServerInfo assignedEventProcessor = server.getAssignedEventProcessor();
									ServerInfo thisServer = ServerUtil.getInfo(SCCAgent.sccAgentServiceName);
									
									logger.info("handleReassignments() for server " + server.getName() + "  Server's ActiveEP=" + activeEventProcessor.getName() + "  AssignedEP=" + assignedEventProcessor.getName() + "  ThisEP=" + thisServer.getName() );
									
									//Case where this EP isn't the assigned EP
									if (assignedEventProcessor.getId() != thisServer.getId())
									{
										// Only a started assigned EP can take over; otherwise the
										// flag is cleared and this EP keeps polling.
										if (assignedEventProcessor.getStatus() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED)
										{
											// Only legacy servers are polled by a node service
											// here, so for other servers clearing the flag is the
											// whole job.
											if (server.isLegacy())
											{
												try
												{
													// If this EP still polls the server, polling stops
													// and the assigned EP is made active in one step.
													if (isNodeServiceStarted(server.getName())) //If we're still the active processor
													{
														logger.info("handleReassignments() for server " + server.getName() + " and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");
														// Uses the ServerInfo form of the hand-over.
														stopServicePollingAndActivateAssignment2(server, assignedEventProcessor);
													}
													else //not polling it here: set the active EP and signal everyone
													{
														// Not polling here, so only the active EP is
														// changed, and a server-updated cluster event tells
														// the other EPs.
														CCServerManager.setActiveEventProcessor(server.getName(), server.getId(), assignedEventProcessor.getId());
														logger.info("handleReassignments() just set activeEP for " + server.getName() + " to " + assignedEventProcessor.getName() );
														Tenx.setUp();
														try 
														{
															// fireConfigurationChanged needs a Tenx session,
															// which is opened and closed around it.
															EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.serverUpdated(s.getName(), s.getId()));
														}
														finally
														{
															Tenx.tearDown();
														}
														
													}
												}
												catch (Throwable ex)
												{
													// On any failure the in-progress flag is cleared so
													// that the server is not left marked
													// mid-reassignment.
													CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
													RecoverableDAO.showError(logger, "Exception in handleReassignments() for server " + server.getName(), ex);
												}
											}
											else
											{
												// Non-legacy server: nothing to stop, so the flag is
												// cleared.
												CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
											}
										}
										else
										{
											// Assigned EP not started: the hand-over is abandoned
											// and the flag cleared.
											CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
											logger.info("handleReassignments() sees the assigned EP's status is not active (it's " + assignedEventProcessor.getStatus() + ") so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());
										}
									}
									else
									{
										// This EP is already the assigned EP, so there is nothing
										// to hand over.
										CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
										logger.info("handleReassignments() sees current EP is already the assign EP as well as the active EP, so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());
									}
								}
							}
							catch (InterruptedException e)
							{
							}
							catch(Throwable t)
							{
								RecoverableDAO.showError(logger, "Exception occurred in handleReassignmentss()", t);
							}
						}
					}            		
	            };
	            reassignedServersExecutorService.execute(reassignedServerTask);
	            		
        	}

        }    
        
        
        
        // Load order matters: JMX services, then system services, then JDBC, then node services,
        // so each stage can use the ones before it.
        System.out.println("Starting all services ...");

        if (logger.isDebug()) {
            logger.trace("startService(String serviceDefXml)...");
        }

        // Load Services
        try {

            if (logger.isDebug()) {
                logger.trace("Begin loadJMXServices()...");
            }
            // JMX services are loaded from the JMX directory under the JMX: domain.
            serviceController
                    .loadServices(
                            configMgr
                                    .getJMXServicesDirectoryName(),
                            getJMXServicesDomainName()); // JMX
            // service
            if (logger.isDebug()) {
                logger.trace("End loadJMXServices()...");
            }

            if (logger.isDebug()) {
                logger.trace("Begin loadEngineServices()...");
            }
            // System services, including JDBC, are loaded under the System: domain.
            serviceController
                    .loadServices(
                            configMgr
                                    .getSystemServicesDirectoryName(),
                            getSystemServicesDomainName()); // JDBC
            // services
            if (logger.isDebug()) {
                logger.trace("End loadEngineServices()...");
            }

            logger.info("Starting JDBC Services ...");
            
            // JDBC must be running before the row-count threads and node loading below use the
            // database.
            serviceController.startJDBCServices();
            
            logger.info("Getting starting row counts for DBs");
            startupLogger.info("Getting starting row counts for DBs");
            
            // Eighteen threads count rows for groups 1 to 9 in production and staging; they run
            // alongside node loading, and nothing here waits for them.
            prodDBCountsThread1 = new DBCountsThread(true, 1);
            stagingDBCountsThread1 = new DBCountsThread(false, 1);
            
            prodDBCountsThread2 = new DBCountsThread(true, 2);
            stagingDBCountsThread2 = new DBCountsThread(false, 2);

            prodDBCountsThread3 = new DBCountsThread(true, 3);
            stagingDBCountsThread3 = new DBCountsThread(false, 3);

            prodDBCountsThread4 = new DBCountsThread(true, 4);
            stagingDBCountsThread4 = new DBCountsThread(false, 4);

            prodDBCountsThread5 = new DBCountsThread(true, 5);
            stagingDBCountsThread5 = new DBCountsThread(false, 5);

            prodDBCountsThread6 = new DBCountsThread(true, 6);
            stagingDBCountsThread6 = new DBCountsThread(false, 6);

            prodDBCountsThread7 = new DBCountsThread(true, 7);
            stagingDBCountsThread7 = new DBCountsThread(false, 7);

            prodDBCountsThread8 = new DBCountsThread(true, 8);
            stagingDBCountsThread8 = new DBCountsThread(false, 8);

            prodDBCountsThread9 = new DBCountsThread(true, 9);
            stagingDBCountsThread9 = new DBCountsThread(false, 9);
            
            // Threads are started only after all eighteen are built.
            prodDBCountsThread1.start();
            stagingDBCountsThread1.start();
            
            prodDBCountsThread2.start();
            stagingDBCountsThread2.start();

            prodDBCountsThread3.start();
            stagingDBCountsThread3.start();

            prodDBCountsThread4.start();
            stagingDBCountsThread4.start();
            
            prodDBCountsThread5.start();
            stagingDBCountsThread5.start();

            prodDBCountsThread6.start();
            stagingDBCountsThread6.start();

            prodDBCountsThread7.start();
            stagingDBCountsThread7.start();

            prodDBCountsThread8.start();
            stagingDBCountsThread8.start();

            prodDBCountsThread9.start();
            stagingDBCountsThread9.start();

            logger.info("Begin loadNodeServices()...");
            startupLogger.info("Begin loadNodeServices()...");
            
            // Node services are loaded under the NodeServices: domain; they are started later by
            // NodeServicesStarter.
            nodeServiceController
                    .loadServices(
                            configMgr
                                    .getNodeServicesDirectoryName(),
                            getNodeServicesDomainName()); // Node
            // Services
            logger.info("End loadNodeServices()...");
            startupLogger.info("End loadNodeServices()...");

            // Server groups are initialized from the config root once nodes are loaded.
            ServerGroupMgr sgm = new ServerGroupMgr(ConfigMgr.getInstance().getConfigDirRoot());
            sgm.initialize();

            // Statistics are refreshed once node services are known.
            StatisticUpdater.getInstance().update();

            if (logger.isDebug()) {
                logger.trace("Begin startServices()...");
            }
            logger.info("Starting Non-Node Services ...");
            startupLogger.info("Starting Non-Node Services ...");
            // Starts the services loaded above.
            serviceController.startServices();

            // Only the controlling EP decides whether existing process records are cleared.
            if (Controller.getInstance().isActive()) {
                ProcessSummaryService.clearExsitingProcessesOrNot();
            }
            
            // Creates the process summary service on every EP.
            ProcessSummaryService.getInstance();

            // The controlling EP also checks unknown node types in a Tenx session and starts the
            // alert service.
            if (Controller.getInstance().isActive()) {
    	        Tenx.setUp();
    	        try 
    	        {
            		// Runs inside Tenx setUp and tearDown like every other Tenx access.
            		NodeType.checkUnknownNodeType();
    	        }
    	        finally
    	        {
    	        	Tenx.tearDown();
    	        }
            	
                // The alert service is created only on the controlling EP.
                AlertService.getInstance();
            }
            
            // Exits the JVM if the connector port is already in use; main makes the same check
            // earlier.
            checkIfEngineIsAlreadyRunning();

            // The HTTP and HTTPS connectors start only if their wrappers were registered.
            if ( null != SCCAgentContext.getHttpConnectorWrapper()) {

                SCCAgentContext.getHttpConnectorWrapper().start();
            }

            if ( null != SCCAgentContext.getHttpSecureConnectorWrapper()) {

                SCCAgentContext.getHttpSecureConnectorWrapper().start();
            }

            logger.info("Starting Non-Node Services ...Done.");
            startupLogger.info("Starting Non-Node Services ...Done.");

            // start up node services on a separate thread
            NodeServicesStarter nss = new NodeServicesStarter(
                    nodeServiceController);
            // Node services start on their own named thread, so startService returns without
            // waiting for them; main waits on isAllNodeServicesStarted instead.
            nss.setName("NodeServicesStarter");
            try {
                // Only a failure to launch the thread aborts startup here.
                nss.start();
            }
            catch (Throwable e) {
                startupLogger.error("Problem starting node services", e);
                logger.error("Problem starting node services", e);
                // Reported as an SCCException, which the outer catch wraps with CCTR027E.
                throw new SCCException(
                        "Problem starting node services", e);
            }

            if (logger.isDebug()) {
                logger.trace("End startServices()...");
            }

            // The rule service receives this agent's notifications.
            addNotificationListener(SCCAgentContext.getRuleService(),
                    null, null);

            // The shutdown listener is created last, once every service is up.
            shutdownListener = new Shutdown(this);
        }
        catch (SCCException ex) {
            // Wraps any SCCException from the loading stages with CCTR027E.
            throw new SCCException(new EngineMessage("CCTR027E"), ex);
        }
    }
	
	/**
	 * Timer thread for the health-status cache refresh tasks; stopService cancels it, which ends
	 * all scheduled refreshes.
	 */
	private Timer statusUpdateTimer = new Timer("StatsUpdateTimer");
	
	/**
     * This method checks if another Engine or some other Application is using the database. Only one ICC engine can be
     * running against one database 
     */
    private void isDBUsedByAnotherEngine() {

        // Check if external database is being used by another application, if yes, fails with a message
        // we will be using the CCC_INFO table to store the host,port info
        final String ENGINE_LOCK = "ENGINE_LOCK";
        Connection con = null;
        ResultSet rs = null;
        String sql = "SELECT * FROM CCC_INFO WHERE VERSION_NUMBER = \'" + ENGINE_LOCK + "\'";
        String engineHost = NetworkUtil.getLocalHostname(); // engine host
        if (engineHost == null) {
            engineHost = "null";
        }
        EngineConnection engineConnection = new EngineConnection();
        String enginePort = engineConnection.getConnectorPort()+""; // engine port

        try {
            con = JDBCService.getInstance().getConnection();
            Statement stmt = con.createStatement();
            rs = stmt.executeQuery(sql);
            String hostName = null;
            String port = null;
            int rowCount = 0;
            if (rs != null) {
                while (rs.next()) {
                    rowCount++;
                    if (rowCount <= 1) {
                        String temp = rs.getString("LAST_MODIFIED"); // host+port is stored in this column
                        if (temp != null) {
                            String[] vals = temp.split(";");
                            hostName = vals[0];
                            port = vals[1];
                        }
                    }
                }
            }
            if (rowCount == 0) { // No row found, then insert new row and return
                String insertSql = "INSERT INTO CCC_INFO(VERSION_NUMBER, LAST_MODIFIED) VALUES (\'" + ENGINE_LOCK
                        + "\',\'" + (engineHost + ";" + enginePort) + "\')";
                Statement insertStmt = con.createStatement();
                insertStmt.executeUpdate(insertSql);
            } else if(rowCount == 1){            	
            	if (!engineHost.equalsIgnoreCase(hostName) || !enginePort.equals(port)) {
                	logger.error("It is not the same engine ...");
                	throw new RuntimeException(
                			"Another IBM Control Center engine is already using this database and the database is locked by the engine running on host "+hostName+" and port "+port+". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
                } else {
                	logger.info("It is the same engine starting again...");
                }
            } else if(rowCount > 1) {
            	throw new RuntimeException(
            			"Another IBM Control Center engine is already using this database and the database is locked by the engine running on host "+hostName+" and port "+port+". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
            }
        } catch (SQLException e) {
            logger.error(e);
            throw new RuntimeException(e);
        } finally {
            if (con != null) {
                JDBCService.getInstance().freeConnection(con);
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {

                }
            }
        }
    }
    
	/**
	 * Fills m with protocol to list of adapter types and the lookup map with adapter type to its
	 * comma-joined protocols.
	 */
	protected void prepareAdapterTypeInfo(Map m, Map adapterTypeProtocolLookupMap) {
		final String GIS_CONF = "gis.conf";
		try {
			// The database copy of gis.conf is preferred; the disk copy is read only when the
			// database has none.
			String xmlFromDB = FilesTableAdapter.getInstance().findContentByPathAndName(
					configMgr.getNodeServicesDirectoryName(), GIS_CONF);
			Files fileAddedToDB = null;
			String xmlFromFile = null;
			// A disk copy found without a database copy is stored in the files table; a failed
			// create is printed and the disk text is still used.
			if (null == xmlFromDB) {// check in file system and migrate into DB
				File gis = getGISInfoFile();
				if (gis.exists()) {
					StringBuffer sb = FileUtil.readFile(gis);
					xmlFromFile = sb.toString();
					if (xmlFromFile != null) {
						CCFile configFile = new CCFileImpl(configMgr.getNodeServicesDirectoryName(), GIS_CONF,
								xmlFromFile);
						try {
							fileAddedToDB = FilesTableAdapter.getInstance().create(configFile);
						} catch (SCCException e) {
							e.printStackTrace();
						}
					}
				}
			}

			File gisConfFile = new File(configMgr.getNodeServicesDirectoryName() + NodeServiceConstants.FILE_SEP
					+ GIS_CONF);
			// After migration the disk file is moved to the imported area; if the database already
			// had it, the disk copy is deleted.
			if (fileAddedToDB != null) {// move gis.conf out of the way after migrating to DB
				AbstractEntityTableAdapter.moveToImported(gisConfFile);
			} else if (xmlFromDB != null) {
				logger.info(GIS_CONF + " already exists in DB and so removing from file system...");
				gisConfFile.delete();
			}
			
			String xml = null;
			// Uses the database text if present, otherwise the disk text; with neither, both maps
			// stay empty.
			xml = (xmlFromDB == null) ? xmlFromFile : xmlFromDB;

			if (xml != null) {
				Document gisconf = XMLUtil.getDocument(xml);
				CachedXPathHelper xpathh = new CachedXPathHelper(gisconf);
				// Every /gisInfo/adapterList/adapter element contributes one protocol and type
				// pair.
				NodeList l = xpathh.getNodeList("/gisInfo/adapterList/adapter", gisconf);
				for (int i = 0; i < l.getLength(); i++) {
					Node node = l.item(i);
					CachedXPathHelper xpath = new CachedXPathHelper(node);
					String p = xpath.getStringVal("protocol");
					String adapter = xpath.getStringVal("type");
					// Adapters (HTTP, A1) and (FTP, A1) give m = {HTTP: [A1], FTP: [A1]} and
					// lookup = {A1: "HTTP, FTP"}.
					if (m.containsKey(p)) {
						List adapters = (List) m.get(p);
						adapters.add(adapter);
					} else {
						List adapters = new ArrayList();
						adapters.add(adapter);
						m.put(p, adapters);
					}
					// A repeated adapter type gets each new protocol appended after ", ".
					if (!adapterTypeProtocolLookupMap.containsKey(adapter)) {
						adapterTypeProtocolLookupMap.put(adapter, p);
					} else {
						String ep = (String) adapterTypeProtocolLookupMap.get(adapter);
						String newp = ep + ", " + p;
						adapterTypeProtocolLookupMap.put(adapter, newp);
					}
				}
			}
		} catch (IOException e1) {
			// Parse and read errors are printed and the maps keep whatever was added so far.
			e1.printStackTrace();
		} catch (ComponentException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void stopService() {
		// The stopping user defaults to the OS user running the JVM, then to the context checker's
		// login, then to "unknown".
		String engineUser = System.getProperty("user.name");
		String userID = (engineUser == null) ? "unknown" : engineUser;
		try {
			if (SCCAgentContext.getSccContextChecker() != null) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (userID == null) {
					userID = (engineUser == null) ? "unknown" : engineUser;
				}
			}
		} catch (Exception e) {
			logger.error(e);
			startupLogger.error(e);
		}
		// Cancelling the timer ends every scheduled health-status refresh.
		statusUpdateTimer.cancel();		//Cancelling the stats updater timer task
		EngineMessage msg = new EngineMessage("CCTR083E", userID);
		logger.error(msg);
		startupLogger.error(msg);
		System.out.println(msg.getMessage());
		boolean isAutoStopWLP = true;
		// The web app server is stopped unless the auto-stop setting exists and is false; a
		// missing setting means stop.
		if (InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null) {
			isAutoStopWLP = true;
		} else {
			isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
		}
		if (isAutoStopWLP) {
			try {
				System.out.println("Stopping Web App Server ....");
				WLPStopper stopper = new WLPStopper();
				stopper.start();
			} catch (Throwable e) {
				logger.warn("Error while stopping Web App Server ..." + e.getMessage());
			}
		} else {
			System.out.println("Web App Server is not stopped(since Auto Stop is set to false) ...");
		}
		// The report server is stopped only when it is both installed and configured. The stopper
		// is joined, so stopService waits for it.
		if (InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
			if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
				try {
					System.out.println("Stopping Cognos Web App Server ....");
					CognosStopper stopper = new CognosStopper();
					stopper.start();
					stopper.join();
				} catch (Throwable e) {
					logger.warn("Error while stopping Cognos Web App Server ..." + e.getMessage());
				}
			} else {
				logger.info("Cognos has not been configured... nothing to stop");
			}
		} else {
			logger.info("Cognos has not been installed... nothing to stop");
		}
		// Event type 5 shutdown notice under this engine's name.
		ServiceUtil.broadcastEvent(this, 5, msg, "ControlCenter", "shutdown", 
				SCCAgent.getInstance().getName(), SCCAgent.getInstance());

		try {
			// Waits five seconds, giving listeners time to process the notice before services go
			// down.
			Thread.sleep(5000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	private void printProcessingRate() {
		final String START_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY EVENT_ID";
		final String END_SEL = "SELECT ACTIONS_COMPLETED FROM EVENTS ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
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

			totalRows = totalRows - (max_rows * 2);

			totalTime = totalTime / 1000;
			double processRate = 0;
			if (totalRows > 0 && totalTime > 0) {
				processRate = (double) (totalRows * 1.0) / (double) (totalTime * 1.0);
			}
			logger.info("Timings : totalTime = " + totalTime + " and totalRows = " + totalRows);
			System.out.println("Processing Rate = " + processRate);
			logger.info("Processing Rate = " + processRate);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}

	@Override
	public void destroyService() {
		// Stops the system, JMX and node domains in that order, then destroys them in the same
		// order, then backs up the conf folder. Any error is logged and ends the sequence.
		try {
			stopBasicService();
			serviceController.stopServices(getSystemServicesDomainName());
			serviceController.stopServices(getJMXServicesDomainName());
			nodeServiceController.stopServices(getNodeServicesDomainName());
			serviceController.destroyServices(getSystemServicesDomainName());
			serviceController.destroyServices(getJMXServicesDomainName());
			nodeServiceController.destroyServices(getNodeServicesDomainName());
			// Runs once per JVM; the flag in backupConfFolder prevents a second zip.
			backupConfFolder();
		} catch (Exception e) {
			logger.error(new EngineMessage("CCTR032E"), e);
			startupLogger.error(new EngineMessage("CCTR032E"), e);
		}
	}

	public void backupConfFolder() {
		// Zips the config root to conf.zip in the working directory, keeping the previous archive
		// as conf.zip.old until the new one exists.
		if (!configFolderBackupDone) {
			// refresh the zip file for the conf folder on exit
			try {
				String zippedFileName = "conf.zip";
				String oldZippedFileName = zippedFileName + ".old";
				File oldZippedFile = new File(oldZippedFileName);
				File zippedFile = new File(zippedFileName);
				// The old archive is renamed first so that a failed zip still leaves a copy.
				if (zippedFile.exists()) {
					zippedFile.renameTo(oldZippedFile);
				}
				zippedFile = new File(zippedFileName);
				if (!zippedFile.exists()) {
					String info = "Successfully renamed the zip file";
					logger.info(info);
					startupLogger.info(info);
				}
				// Writes the whole config root into the new conf.zip.
				ZipUtil.zip(ConfigMgr.getInstance().getConfigDirRoot(), zippedFileName);
				if (zippedFile.exists()) {
					String info = "Successfully created new zip file";
					logger.info(info);
					startupLogger.info(info);
					// on successful creation try deleting old file name
					// if deleting of old zip file is failed then that is not an issue as we have
					// created a new zip file
					try {
						// The old copy is deleted only after the new archive is confirmed to
						// exist.
						oldZippedFile.delete();
					} catch (Throwable t) {
						String warn = "Warning: Could not remove old backup file." + t.getMessage();
						logger.warn(warn);
						startupLogger.warn(warn);
					}
				}
			} catch (Throwable t) {
				// exception occurred while zipping the conf folder so nothing to do here
				String warn = "Warning: Could not backup conf folder." + t.getMessage();
				logger.warn(warn);
				startupLogger.warn(warn);
			}
			// Marked done even when zipping failed, so no further attempt is made in this JVM.
			configFolderBackupDone = true;
		}

	}
	
	/* Method to validate SSL keystore and truststore.
	 * Incase of any error during validation, warning messages will be logged only.
	 */
	private static void validateStore(String storeType, String storeFile, String storePass) {
		// Builds one warning text per store and logs it at the end. A store that is missing or
		// unreadable is not checked further.
		X509Certificate cert = null;
		StringBuffer certWarning = new StringBuffer();
		String message = "Validating " + storeType + " " + storeFile;
		certWarning.append(NEW_LINE + message);
		File keyStoreFile = new File(storeFile);

		boolean storeError = false;
		// A missing store file skips validation and only notes that the file is absent.
		if (keyStoreFile.exists()) { // If the store file does not exist, validation is skipped.
			try {
				// Check if store file accessible with given password
				JKSUtil jksUtil = new JKSUtil();
				// The same password is used for both arguments of canRead.
				boolean canRead = jksUtil.canRead(storeFile, storePass.toCharArray(), storePass.toCharArray());
				if (!canRead) {
					storeError = true;
					message = "Warning: Cannot access the " + storeType + "(" + storeFile + ") with the given password.";
					certWarning.append(NEW_LINE + message);
					InstallUtil.p(message);
				}
			} catch (Exception ex) {
				storeError = true;
				message = "Warning: Error encountered accessing the " + storeType + "(" + storeFile
						+ ") with the given password.";
				certWarning.append(NEW_LINE + message);
				InstallUtil.p(message);
			}

			// If store file cannot be accessed, exit and log warning.
			if (storeError) {
				// An unreadable store logs what was gathered so far and returns before loading.
				logger.warn(certWarning.toString());
				return;
			}

			try {
				// Get keystore
				KeyStore destKS = loadKeystore(keyStoreFile, storePass, KeyStore.getDefaultType());
				// Each certificate lands in at most one of the three maps, by its validity state.
				Map<String, X509Certificate> expired = new HashMap<String, X509Certificate>();
				Map<String, X509Certificate> soonToExpire = new HashMap<String, X509Certificate>();
				Map<String, X509Certificate> notYetValid = new HashMap<String, X509Certificate>();

				// Load all aliases, check validity of each certificate
				Enumeration<String> enumeration = destKS.aliases();
				// Walks every alias in the store.
				while (enumeration.hasMoreElements()) {
					String alias = (String) enumeration.nextElement();
					cert = (X509Certificate) destKS.getCertificate(alias);
					Date end = cert.getNotAfter();
					try {
						// checkValidity uses the current time; expired and not-yet-valid
						// certificates take the catch branches.
						cert.checkValidity();
						// certificate is still valid. Check if it expires within 30 days.
						Calendar c = new GregorianCalendar();
						// A still-valid certificate whose end date is not after now plus 30 days
						// counts as soon to expire. One ending in 10 days is listed, one ending in
						// 40 days is not.
						c.add(Calendar.DATE, 30);
						Date nowPlus30Days = c.getTime();
						if (!end.after(nowPlus30Days))
							soonToExpire.put(alias, cert);

					} catch (CertificateExpiredException cee) {
						expired.put(alias, cert);
					} catch (CertificateNotYetValidException cny) {
						notYetValid.put(alias, cert);
					}
				}

				// Log and broadcast warnings for expired, soon-to-expire and not-yet-valid
				// certificate(s).
				certWarning.append(NEW_LINE + "******************************** " + storeType
						+ " Validation **********************************************************");
				// Expired certificates are reported first, then not-yet-valid ones, then
				// soon-to-expire ones, each under its own message id.
				if (!expired.isEmpty()) {
					certWarning.append(logAndBroadcastCertWarning(expired, storeType, "CCTR143I"));
				}
				if (!notYetValid.isEmpty()) {
					certWarning.append(logAndBroadcastCertWarning(notYetValid, storeType, "CCTR145I"));
				}
				if (!soonToExpire.isEmpty()) {
					certWarning.append(logAndBroadcastCertWarning(soonToExpire, storeType, "CCTR144I"));
				}

				// Only when all three maps are empty does the report say every certificate is
				// valid.
				if (expired.isEmpty() && notYetValid.isEmpty() && soonToExpire.isEmpty()) {
					certWarning.append(NEW_LINE + "All ICC certificates are valid");
				}
				certWarning.append(NEW_LINE
						+ "****************************************************************************************************************");

			} catch (Exception e1) {
				// A load failure is noted in the report and on the installer output.
				message = "Cannot load the " + storeType + " (" + storeFile + ") with the given password.";
				certWarning.append(NEW_LINE + message);
				InstallUtil.p(message);
			}
		} else {
			// No store file, so only a note is logged.
			certWarning.append(NEW_LINE + storeType + " file " + storeFile
					+ " does not exist. No further validation will be done.");
		}

		// The report is logged as one warning, whatever the outcome.
		logger.warn(certWarning.toString());
	}
	
	// logAndBroadcastCertWarning method logs and broadcasts expired certificate or
	// soon to be expired certificate or certificate that is not yet valid.
	private static StringBuffer logAndBroadcastCertWarning(Map invalidCerts, String storeType, String msgId) {
		// Writes a header line for the message id, then one line per certificate, and broadcasts
		// each one.
		StringBuffer sb = new StringBuffer();
		String blankSpace = "        ";
		// CCTR143I, CCTR144I and CCTR145I pick their own header; any other id gets a generic
		// "failed validation" header.
		switch (msgId) {
		case "CCTR143I":
			sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates have expired:");
			break;
		case "CCTR144I":
			sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates are going to expire within 30 days:");			
			break;
		case "CCTR145I":
			sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates are not yet valid:");			
			break;
		default: sb.append(NEW_LINE + blankSpace + "The following " + storeType + " certificates failed validation:");
		}
					
		// Each entry maps an alias to its certificate.
		Iterator ic = invalidCerts.entrySet().iterator();
		while (ic.hasNext()) {
			Map.Entry e = (Map.Entry) ic.next();
			X509Certificate cert = (X509Certificate) e.getValue();
			String dateRange = cert.getNotBefore() + " to " + cert.getNotAfter();
			// The message carries the store type, the alias and a "notBefore to notAfter" date
			// range.
			Message msg = new EngineMessage(msgId, storeType, (String) e.getKey(), dateRange);
			// Broadcast
			SCCAgent.broadcastCCStatusNotification(msg, cert);
			// Log
			sb.append(NEW_LINE + blankSpace + "Alias: " + (String) e.getKey() + ", Certificate Dates: " + dateRange);
		}
		return sb;
	}		

	// Gets keystore object using given keyStoreLocation
	private static KeyStore loadKeystore(File keyStoreLocation, String passphrase, String type) throws IOException {

		// Opens the file before the try, so a missing file throws IOException to the caller.
		FileInputStream in = new FileInputStream(keyStoreLocation);
		try {
			KeyStore destKS = KeyStore.getInstance(type);
			// The password is applied when the store is loaded.
			destKS.load(in, passphrase.toCharArray());
			return destKS;
		} catch (Exception e) {
			String msg = "Error while initializing keystore " + keyStoreLocation + " " + e.toString();
			logger.error(msg, e);
			// Load errors are logged and null is returned instead of an exception.
			return null;
		} finally {
			// The stream is closed on every path, success or failure.
			in.close();
		}
	}

    /**
     * The start up method for the EP.
     * <p>
     * Checks the installation, the configuration and the database, generates
     * the configuration files and then registers and starts the services.
     *
     * @param args passed on to readAgentConfigFile
     */
    public static void main(String[] args)
    {
        try
        {
            // Startup sequence. Every failure ends in System.exit(-1), either directly or through
            // the outer catch.
            com.obbenor.scc.CCLauncher.setXMLInputFactory();

            // EP should check if configured first before starting.
            boolean epConfigured = isEPConfigured();
            // The EP must have its name, database, a connector and the web container configured;
            // see isEPConfigured.
            if (!epConfigured)
            {
                System.out.println("The event processor (EP) is not configured. Run configCC and configure the EP before you start the EP.");
                System.exit(-1);
            }

            // An EP whose configuration was moved elsewhere refuses to start here.
            boolean movedInstance = hasEPBeenMoved();

            if (movedInstance) {
                System.out.println("This event processor (EP) has been moved and cannot be used.  Start the event processor in its new location.");
                System.exit(-1);
            }

            // The main thread is renamed after the engine once its info is loaded.
            Thread.currentThread().setName("CCEngine");
            // Marks this JVM as an event processor for code that reads IS_EP.
            System.setProperty("IS_EP", "true");
            // Engine info supplies the name used for the logger, the thread name and the startup
            // banner.
            engineInfo = EngineInfoFactory.getInstance();
            // Replaces the default logger, so later messages go to the engine's own logger.
            logger = Logger.Factory.getLogger(engineInfo.getEngineName());
            Thread.currentThread().setName(engineInfo.getEngineName());

            System.out.println(Constants.LINE_SEP);

            // Watch delay of 60 seconds
            System.setProperty("file.watch.delay", "60000");

            // On Windows the log folder is backed up before logging starts.
            if (OSTypes.isWindows()) {
                FileMgr.backup(".." + File.separator + "log");
            }

            // Exits at once if the connector port is already taken.
            checkIfEngineIsAlreadyRunning();

             // Logging is configured before the remaining checks log anything.
             LogManager.init("log4j");

                /**
                 * Abort engine startup if configuration data has been imported
                 * but not configured by configCC.
                 */
                if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
                    // Imported configuration data must first be cleared by configCC, so startup
                    // stops.
                    InstallUtil.BL();
                String msg = "The current configuration folder contains imported Configuration data. " + Constants.LINE_SEP +
                   			"You must remove older configuration data from the database tables before you start your Examplesoft Control Center event processor (engine)." + Constants.LINE_SEP + Constants.LINE_SEP + 
                   			"Run configCC to remove the older configuration data from the database tables.";
                InstallUtil.p(msg);
                    InstallUtil.BL();InstallUtil.BL();
                logger.error(msg);
                    InstallUtil.BL();
                System.exit(-1);
                }

                // Abort engine startup if User Key is configured and engine is started via service.
                if(InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()){
                	// With a user key configured and a stored key digest, launching as a Windows
                	// service is refused.
                	String launchMode = System.getProperty("LAUNCH_MODE");
                	if(null != launchMode && launchMode.equalsIgnoreCase("service")){
                		String msg1 = "Once User Key is configured, Control Center cannot be started from Windows Service.";
                		System.out.println(msg1);
                		logger.info(msg1);
                		String msg2 = "Start Control Center using runEngine.bat";
                		System.out.println(msg2);
                		logger.info(msg2);
                		String msg3 = "Terminating startup process...";
                		System.out.println(msg3);
                		logger.info(msg3);
                		System.exit(-1);
                	}
            }

                ConfigMgr configMgr = ConfigMgr.getInstance();
                // Only prints a notice; no other action depends on it.
                if (configMgr.isUserKeyConfiguredForThisLocation()){

                	String msg = "User Key is configured for this install location...";
                	System.out.println(msg);
                }

				// On non-Windows platforms the user key is read from a temporary encrypted file
				// when one is present; otherwise the key is verified interactively.
				boolean tempUkEncFileExists = EpUserKeySetter.doesTempUserKeyEncFileExist();

                // User Key encrypted file is read for EP startup (Unix)
                if (ConfigMgr.getInstance().isUserKeyConfiguredForThisLocation() && !OSTypes.isWinPlatform()
                        && tempUkEncFileExists) {
	                	logger.info("User Key is provided for engine startup...");
                		EpUserKeySetter.readFromFileAndSetSysProperty();
                } else {
                	// Taken on Windows, when no key is configured for this location, or when the
                	// temporary file is absent.
                	configMgr.checkVerifyUserKey();
                }

            // Setting user.home system property with value from ccenter_user_home param.
            String ccenterUserHome = InstallationInfo.getProperty(InstallationInfo.CCENTER_USER_HOME);
            // A configured user home is created if missing and installed as user.home; a failed
            // mkdir is reported, and user.home is still set.
            if (ccenterUserHome != null && !ccenterUserHome.equals("")) {
            	logger.info(InstallationInfo.CCENTER_USER_HOME+"="+ccenterUserHome);
            	File ccenterUserHomeDir = new File(ccenterUserHome);
            	if (!ccenterUserHomeDir.exists()) {
					boolean ccenterUserHomeDirExist = ccenterUserHomeDir.mkdir();
            		if (ccenterUserHomeDirExist) {
						logger.info("Directory created: " + ccenterUserHome);	            		
            		} else {
						System.out.println("Directory create failed: " + ccenterUserHome);
						logger.info("Directory create failed: " + ccenterUserHome);
            		}
            	}
            	
            	System.setProperty("user.home", ccenterUserHome);
            	logger.info("setting property user.home to " + System.getProperty("user.home"));
            }
            
            // cc.cluster.name is always Undefined.
            String engineName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
            // The engine name must be non-blank and at most 10 characters after trimming, as
            // startService also checks.
            if (engineName != null && !engineName.trim().equals("") && engineName.trim().length() <= 10) {
                System.setProperty("cc.server.name", engineName);
                System.setProperty("cc.cluster.name", "Undefined");
            } else {
            	// Names that fail the check exit with CCTR071E, quoting the limit 10.
            	EngineMessage msg = new EngineMessage("CCTR071E", Integer.toString(10), engineName);
            	System.out.println(msg.toString());
            	logger.error(msg);
            	System.exit(-1);
            }

            /**
             * If Cognos is installed and configCC still has to configure Cognos
             * after a keystore, trust store or web protocol change, the
             * Control Center Engine will not start.
             */
            if(InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)){
                // Any of three flags demanding a report-server reconfiguration by configCC stops
                // startup with CCTR117E.
                if(InstallationInfo.isTrue(InstallationInfo.KEYSTORE_CHANGE_FORCE_COGNOS_CONFIGCC)||
                        InstallationInfo.isTrue(InstallationInfo.WEB_CHANGE_FORCE_COGNOS_CONFIGCC)||
                        (InstallationInfo.isTrue(InstallationInfo.INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS))){

                    EngineMessage msg = new EngineMessage("CCTR117E");

                    System.out.println(msg.toString());
                    logger.error(msg);
                    System.exit(-1);
                }

            }

           // Passes maxConnections = 100 to the Tenx connection manager, which every later Tenx
           // session uses.
           int maxConnections = 100;

           TenxRuntime.setConnectionManager(new SCCConnectionManager(maxConnections));

           // The database schema is checked for tables, indexes and views; any failure exits with
           // instructions to run configCC.
           DBChecker dbChecker = new DBChecker(com.obbenor.scc.agent.services.jdbc.JDBCService.getInstance());

           try {
               dbChecker.checkTables();
               dbChecker.checkIndexes();
               dbChecker.checkViews();
           } catch (Throwable t) {
               logger.error(t);
               System.out.println(t.getMessage());
               t.printStackTrace();
               System.out.println();
               String msg = "Control Center database schema is not upto date. Run configCC.bat/sh to update the database schema.";
               logger.error(msg);
               System.out.println(msg);
               System.out.println("Terminating this process...");
               System.exit(-1);
           }

           // verify that all the tables are partitioned
           PartitionHandler ph
               = PartitionHandlerFactory.getPartitionHandler();
           // A database partitioned in part only, not in full, stops startup.
           if (ph != null && ph.isPartiallyPartitioned() && !ph.isPartitioned(false))
           {
               String msg = "Not all Control Center database tables are partitioned. Run configCC.bat/sh to partition all tables.";
               logger.error(msg);
               System.out.println(msg);
               System.out.println("Terminating this process...");
               System.exit(-1);
           }

           // Installs the EVENTS sequence generator for EventID and draws one id right away, so
           // the generator is exercised before services start.
           CCSequenceGenerator seqGen = new CCSequenceGenerator("EVENTS","EVENT_ID", "EVENTS_SEQ", 1000);
           EventID.setEventIdGenerator(seqGen);
           EventID.getNextID();

                //some configuration checks
                UserKeyConfigurator ukc = new UserKeyConfigurator();
                // Checks that the user key settings are consistent before the server manager is
                // built.
                ukc.checkUserKeyConsistency();

           // This EP's server manager is registered with Server.setManager; startService later
           // reads the EP's id through it.
           ServerManager serverManager = new CCServerManager(ServerManager.NodeType.EVENT_PROCESSOR, engineName, 30 * 1000L, true);

           Server.setManager(serverManager);

           // Creates the event utility singleton before node types are imported.
           EventUtil.getInstance();

           // Node types, EP definitions and alert layouts are imported in one Tenx session. An
           // SCCException is printed and startup continues.
           Tenx.setUp();
        try {

            // Node types are imported before the EP definitions.
            loadNodeTypeXMLFiles();
            importEPsFromXML();
            migrateAlertLayoutToTableView();
        } catch (SCCException e) {
            e.printStackTrace();
        } finally {
            Tenx.tearDown();
        }

        // The EP's server location must be set, or startup exits with CCTR142E.
        if (!serverManager.isEPServerLocationSet())
	    	{
	    		EngineMessage msg = new EngineMessage( "CCTR142E", engineName );
	    		System.out.println(msg.toString());
	    		logger.error(msg);
	    		System.exit(-1);
	    }

        // Host names of the other EPs must resolve, or startup exits.
        validateEpHostNames();

        // On a cold start all checkpoint files are deleted
        String coldStartProperty = System.getProperty("COLD_START");
        // With COLD_START=TRUE, in any case, every node checkpoint file is deleted before services
        // load.
        boolean coldStart = (coldStartProperty != null && coldStartProperty.equalsIgnoreCase("TRUE"));
        if(coldStart) {
            logger.info("Deleting checkpoint files due to Cold start.");
            deleteCkptFiles();
        }

      // Additional properties are loaded before the Util property reads below, which depend on
      // them.
      configMgr.setAdditionalProperties();
      // Read once at startup, with true as the default.
      BP_BLACK_LIST = Util.getBooleanPropertyValue("BP_BLACK_LIST", true);

      // Sets the pool size and queue size used by startService; this must happen before the agent
      // service is created.
      SERVER_REASSIGNMENT_THREADS = Util.getIntPropertyValue("SERVER_REASSIGNMENT_THREADS", DEFAULT_SERVER_REASSIGNMENT_THREADS);
      SERVER_REASSIGNMENT_QUEUE_SIZE = Util.getIntPropertyValue("SERVER_REASSIGNMENT_QUEUE_SIZE", 100000);
      MULTI_THREAD_SERVER_REASSIGNMENT = Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true);
      // The three fair queues are created here, so the cluster handlers and the workers share them
      // from the start.
      serversReassignedToStop = new ArrayBlockingQueue<ServerStartStopInfo>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
      serversReassignedToStart = new ArrayBlockingQueue<ServerStartStopInfo>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
      serversReassigned = new ArrayBlockingQueue<ServerStartStopInfo>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);

     // Read before startService uses it on the controlling EP.
     CLEAR_NODE_STATUS_AT_CEP_STARTUP = Util.getBooleanPropertyValue("CLEAR_NODE_STATUS_AT_CEP_STARTUP", true);

        // A running report server is stopped before this engine starts; the stop is skipped when
        // it is installed but not configured.
        if(InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
            //if the Cognos was installed, but not yet configured, there is nothing to stop
            if(InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
                try {
                    System.out.println("Stopping Cognos Reports Server if it is up....");
                    CognosStopper stopper = new CognosStopper();
                    stopper.setName("CognosStopper");
                    stopper.start();
                    stopper.join();
                }
                catch(Throwable e) {
                    logger.warn("Error while stopping Cognos Reports Server ..."+e.getMessage());
                }
            } else {
                logger.info("Cognos has not been configured... nothing to stop");
            }

            // Warn if Cognos has not been configured again after a maintenance install
            if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)
                   &&  !InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE)) {
                   String msg1 = "Warning: Cognos report server not configured after maintenance install. ";
                   String msg2 ="Cognos report server may not start.";
                   System.err.println(msg1);
                   System.err.println(msg2);
                   logger.warn(msg1+msg2);
            }
        }
        else {
            logger.info("Cognos has not been installed... nothing to stop");
        }

        // Clears the report server's bridge folder and starts a remover thread.
        removeCognosBridgeFiles(configMgr);

        // Delete the old Cognos license jar
        String jarpath = configMgr.getConfigDirAbsolutePath();
        // Path of an old license jar under the report server's web app. It is derived by cutting
        // the config path at its last "conf".
        jarpath = jarpath.substring(0, jarpath.lastIndexOf("conf"))
                +"Cognos"+Constants.FILE_SEP+ "webapps"+Constants.FILE_SEP+"p2pd"+Constants.FILE_SEP+"WEB-INF"
                +Constants.FILE_SEP+"lib"+Constants.FILE_SEP+"licensemgmt.jar";
        File jarF = new File(jarpath);
        if(jarF.exists()) {
            jarF.delete();
            logger.info("Deleted old Cognos license jar "+jarpath);
        }


        // Edits the report server's .js file in place when it holds the listed element; see
        // updateCognosFirefoxExtensions.
        updateCognosFirefoxExtensions(configMgr);

        // Rewrites the viewer window title in the report server's viewer properties files.
        updateCongosPropertiesFile(configMgr);


        logger.info("Starting Log4jConfigGenerator.generate() ...");
	    // The log4j configuration is regenerated before the banner is printed.
	    Log4jConfigGenerator.generate();
        System.out.println(Constants.LINE_SEP+engineInfo.getEngineName()+" "+engineInfo.getVersion()+" - Starting ...");
        System.out.println(copyRight);
        System.out.println(copyRight2);
        System.out.println(copyRight3 + Constants.LINE_SEP);

        // Config files are generated in three stages, in this order: before JDBC, then two stages
        // after it.
        ServicesConfigGenerator.preJdbcGenerateConfigFiles(true);
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(true);
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(true);

        // Converts simple SLCs before time zones and caches are configured.
        DesimplifySimpleSLCs pgm = new DesimplifySimpleSLCs();
        pgm.deSimpleSimpleSLCs();

        // Sets agentTimeZoneId and agentTimeZone, which the lines below print and install as the
        // default zone.
        configureTimeZone(engineName);
        configureCacheInitializationAtStartup();

        // CCTimeZones' default follows the agent zone, which is "UTC" unless
        // USE_CONFIGURED_TIMEZONE is true.
        CCTimeZones.setDefault(agentTimeZone);
        Calendar cal = Calendar.getInstance(agentTimeZone);
        System.out.println(engineInfo.getEngineName()+" start Date/time : "+cal.getTime());
        System.out.println(engineInfo.getEngineName()+" time zone id: "+agentTimeZoneId);
        System.out.println(engineInfo.getEngineName()+" time zone display name: "+CCTimeZones.getTimeZoneString(agentTimeZoneId));

        // Loads versionCount, minVersionAge and synchObjectTime from the engine XML.
        configureVersioning();


        String myHostName = "";
        String myIp = "";

        InetAddress myAddress = null;
        try
        		{
            // A failed local host lookup puts the exception text in the host name and leaves the
            // IP blank.
            myAddress = InetAddress.getLocalHost();
            myHostName = myAddress.getHostName();
            myIp = myAddress.getHostAddress();
            }
        catch (Exception e)
        		{
            myHostName = e.toString();
            }

        System.out.println( engineInfo.getEngineName()+" address: "+ (myAddress!=null?myAddress.toString():"") );
        System.out.println( engineInfo.getEngineName()+" hostname: "+ (myHostName!=null?myHostName:"") );
        System.out.println( engineInfo.getEngineName()+" ip: "+ (myIp!=null?myIp:"") );

        String msg1 = "========================= Starting Engine " + engineInfo.getVersion() + " ======================";
        logger.info(msg1);
        startupLogger.info(msg1);
        logger.info(copyRight);
        startupLogger.info(copyRight);

        // Cores, JRE properties and classpath values are written to both logs.
        int noOfCores = Runtime.getRuntime().availableProcessors();
        String nOfCoresInfo = "Total number of CPU cores in the server: " +  noOfCores;
        logger.info(nOfCoresInfo);
        logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
        logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
        logger.info("DUPLICATE_CLASSPATH_ENTRIES :" + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));
        startupLogger.info(nOfCoresInfo);
        startupLogger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
        startupLogger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
        startupLogger.info("DUPLICATE_CLASSPATH_ENTRIES :" + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));

        // Only "strict", "off" and "transition" are logged as given; any other value, including
        // none, is logged as off.
        String nistMode = System.getProperty("com.ibm.jsse2.sp800-131");
        if (nistMode != null && (nistMode.equalsIgnoreCase("strict") || nistMode.equalsIgnoreCase("off") || nistMode.equalsIgnoreCase("transition")))
        {
            logger.info("sp800-131 MODE : " + nistMode);
            startupLogger.info("sp800-131 MODE : " + nistMode);
        }
        else
        {
        	/** The NIST mode property com.ibm.jsse2.sp800-131 does not have a valid value.
        	 * Hence logging this explicitly as off.
        	 */
            logger.info("sp800-131 MODE : off");
            startupLogger.info("sp800-131 MODE : off");
        }

        // Log JMX dependency name and version
        String JMX_IMPL_VERSION = "opendmk-1.0-b02";
        startupLogger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);
        logger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);

        // System info is logged on Windows versions other than Vista.
        if (OSTypes.isWindows() && !OSTypes.isVista())
        {
            logger.info("System Info :" + SystemUtil.getSystemInfo());
            startupLogger.info("System Info :" + SystemUtil.getSystemInfo());
        }

        // A missing connector is logged as an error, and startup continues.
        if (!configMgr.anyConnectorConfigured()) {
            logger.error(new EngineMessage("CCTR075E"));
            startupLogger.error(new EngineMessage("CCTR075E"));
        }
        // Checks the communication settings before the node check settings are loaded.
        configMgr.checkCommConfiguration();

        // Loads the node check settings and certificateExpiry; a value out of range throws and
        // exits.
        configureNodeChecking();

        // The license is loaded and validated before the controllers that use it are built.
        license = License.getInstance(ConfigMgr.CONFIG_DIR_VALUE);
        //check the license for the first time
        license.validate(null, null);
        // The engine XML is read after migration; createService receives it as the service
        // definition.
        String agentConfigXML = readAgentConfigFile(args);

        // Register the infrastructure for adding a service
        serviceController = new ServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE);

        // The node controller receives the license and the three node check values that
        // configureNodeChecking loaded.
        nodeServiceController = new NodeServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE, license,
                nodeCheckMonitorRate,  nodeCheckRestTimeMultiplier, nodeCheckMonitorFudgeFactor);


        // Creating the "Agent:" service leads to this class's startService with the XML read
        // above.
        serviceController.createService(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services", "Agent:", agentConfigXML);
        // Applies the loaded poller count, scheduling a delta task and adjusting the pools now
        // that the services exist.
        SCCAgentContext.getSCCAgent().setSimultaneousTasks(simultaneousPollers);

        TagMappingManager.getInstance().reset();

        // The license checker starts once the services are up.
        license.startLicenseChecker();

        // Writes the running version into both databases and into the installation info.
        updateVersionNumber();

        // The web client service is initialized last, before the wait loop.
        com.obbenor.scc.client.web.server.SCCWebClientServiceImpl web = new com.obbenor.scc.client.web.server.SCCWebClientServiceImpl();
        web.init();

        // Wait until all node services are started, then record the connection info
        boolean flag = true;
        // Sleeps one second at a time until NodeServicesStarter reports that all node services
        // have started, then runs the body once and leaves.
        while (flag)
        {
		// setAllNodeServicesStarted is called from outside this class once node startup ends.
		if (!getInstance().isAllNodeServicesStarted())
        {
            Thread.sleep(1000L);
            continue;
        }
            flag = false;
            String runInfo = engineInfo.getEngineName()+" - Running.";
        	System.out.println(runInfo);
            startupLogger.info(runInfo);

            String hostName = null;
            String secureHostName = null;
            int port = 0;
            int securePort = 0;
            // The HTTP host defaults to the configured host name. USE_ONLY_CONNECTOR_HOSTNAME
            // switches to the connector's own host unless that is null or "Unknown host".
            if (SCCAgentContext.getHttpConnectorWrapper() != null && SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer() != null)
            {
                hostName= CCNameConfigurator.getHostname();

                if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null) {
                    hostName = SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer().getHost();
                    if (hostName == null || hostName.equals("Unknown host")) {
                        hostName = CCNameConfigurator.getHostname();
                    }
                }

                // A port of 0 is recorded when the connector is absent.
                port = SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer().getPort();
            }
            if (SCCAgentContext.getHttpSecureConnectorWrapper() != null && SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer() != null)
            {
                secureHostName= CCNameConfigurator.getHostname();

                if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null) {
                    secureHostName = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getHost();
                    if (secureHostName == null || secureHostName.equals("Unknown host")) {
                        secureHostName = CCNameConfigurator.getHostname();
                    }
                }

                securePort = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getPort();
            }



            try {
                // Records this engine's hosts, ports and build; a failure is only a warning.
                NodeServiceTableAdapter.getInstance().setConnectionInfo(getInstance().getName(), hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());
	        } catch (Throwable t) {
                logger.warn("Unable to update "+getInstance().getName()+"  with host name and port details. Msg: " + t.getMessage());
	        }

          // The values are cleared so that the next row does not inherit this engine's data.
          hostName = null;
            secureHostName = null;
            port = 0;
            securePort = 0;

             //Web App Server Http & Https Port

            if (SCCAgentContext.getServletContainer() != null) {
                    // The web app row uses the installed web host and HTTP and HTTPS ports; a port
                    // that fails to parse stays 0.
                    hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME); // Host name where Web App server is running or Public facing IP

                    String sPort  = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT); //Http Port for Web App Server
                try { port = Integer.parseInt(sPort); } catch(Throwable e) {  }

                secureHostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME); // Host name where Web App server is running or Public facing IP
                String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT); //Https Port for Web App Server
                try {securePort = Integer.parseInt(sSecurePort); } catch(Throwable e) { }
            }

            try {
               // Records the web app server row under its configured name.
               NodeServiceTableAdapter.getInstance().setConnectionInfo(CCNameConfigurator.getWebAppServeName(), hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());

            } catch (Throwable t) {
                logger.warn("Unable to update "+ CCNameConfigurator.getWebAppServeName()+"  with host name and port details. Msg: " + t.getMessage());
            }

            hostName = null;
            secureHostName = null;
            port = 0;
            securePort = 0;

            // Event repository Http and Https Port
            if (SCCAgentContext.getServletContainer() != null)
            {
            	// Public facing Ip or Host name where Web Server is running
               	hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);

            	//Http Port used by web server
                String sPort  = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
                try { port = Integer.parseInt(sPort); } catch(Throwable e) {  }

                // Host name where Web Server is running
               	secureHostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);

               	//Https Port used by web server
                String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                try {securePort = Integer.parseInt(sSecurePort); }  catch(Throwable e) { }
            }

            try {
               // Records the event repository row with the same web host and ports.
               NodeServiceTableAdapter.getInstance().setConnectionInfo(CCNameConfigurator.getEventRepositoryName(), hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());
            } catch (Throwable t) {
                logger.warn("Unable to update "+ CCNameConfigurator.getEventRepositoryName()+"  with host name and port details. Msg: " + t.getMessage());
            }
            // Leaves the loop after the single pass.
            break;
        }

	// The key store and the trust store are validated only when they were configured.
	if (InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)) {
	    String keyStoreTrustStoreFileName = KeyStoreTrustStoreConfig.FILE_NAME_OUT;
	    String keyStoreTrustStoreFilePath = configMgr.getConfigDirRoot() + ConfigMgr.FILE_SEP + keyStoreTrustStoreFileName;
        KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
        trustStoreConfig.initialize();
	    // Each store is validated with its own path and password; the results are only logged and
	    // broadcast.
	    validateStore("Keystore", trustStoreConfig.getKeyStore(), trustStoreConfig.getKeyStorePass());
    	    validateStore("Trust Store", trustStoreConfig.getTrustStore(), trustStoreConfig.getTrustStorePass());
		}

        // Export system's configuration for backup purpose; a failure here does not stop the engine.
        try {
            // A configuration backup is exported on every start, and a failure is only a warning.
            SCCAgentContext.getSCCAgent().backupConf();
        } catch (Throwable t) {
            logger.warn("Error occurred exporting the system's configuration data used for startup but continuing anyway.", t);
        }
       }
        catch (Throwable t) {
            // Any throwable from startup prints its cause chain, is logged and ends the JVM with
            // -1.
            display(t);
            logger.error(t);
            startupLogger.error(t);
            t.printStackTrace();
            System.exit(-1);
        }
    }

  private static boolean cacertsPasswordWrong()
  {
    String trustStoreLocation = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + ".."
+ ConfigMgr.FILE_SEP  + "jre" + ConfigMgr.FILE_SEP
+ "lib" + ConfigMgr.FILE_SEP + "security" + ConfigMgr.FILE_SEP ;
    String cognosTruststoreLocation = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + ".."
+ ConfigMgr.FILE_SEP + "Cognos"+ ConfigMgr.FILE_SEP +"jre" + ConfigMgr.FILE_SEP
+ "lib" + ConfigMgr.FILE_SEP + "security" + ConfigMgr.FILE_SEP ;

    if (!checkIfCacertsPasswordRegressed(trustStoreLocation)
&& (!InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED) || !checkIfCacertsPasswordRegressed(cognosTruststoreLocation))) {
      return false;
    } else {
      return true;
    }
  }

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
          msg = "Error reading KeyStoreTrustStoreConfig.xml to check password. Try running configCC.";
          System.out.println(msg);
          regressed = true;
        }
      }

    return regressed;
  }

  private void backupConf() throws Exception {

    // The connection manager is installed here if Tenx is not yet initialized.
    if (!TenxRuntime.isInitialized())
      TenxRuntime.setConnectionManager(new SCCConnectionManager());
    Tenx.setUp();
    try {
      String message = "Saving current configuration...";
      System.out.println(message);
      startupLogger.info(message);
      // ExportUtil writes the configuration and returns the directory, which is printed and
      // logged.
      IFile effectiveConfDir = ExportUtil.export();
      message = "Current configuration data saved to: " + effectiveConfDir;
      System.out.println(message);
      startupLogger.info(message);
    } finally {
      Tenx.tearDown();
    }
  }

  private static void updateCognosFirefoxExtensions(ConfigMgr configMgr) throws FileNotFoundException, IOException {

    //Remove the HTMLIsIndexElement element from Cognos FirefoxExtensions.js
    logger.info("Checking Cognos FirefoxExtensions.js to remove HTMLIsIndexElement ");
    // Cuts the config path at its last "conf" and builds the path of the .js file under the report
    // server's web app.
    String jspath = configMgr.getConfigDirAbsolutePath();
    jspath = jspath.substring(0,jspath.lastIndexOf("conf")) + "Cognos"+  Constants.FILE_SEP +"webapps"+ Constants.FILE_SEP  + "p2pd"+ Constants.FILE_SEP + "pat"+ Constants.FILE_SEP + "hal"+ Constants.FILE_SEP +"FirefoxExtensions.js";
    File jsF = new File(jspath);
    if (jsF.exists()) {
      logger.info("Found Cognos file FirefoxExtensions.js");
      // Lines are rewritten with CRLF unless the file separator is "/", in which case LF is used.
      String newLine = "\r\n";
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
                  // Every line holding ",HTMLIsIndexElement," loses that entry, and the file is
                  // rewritten only if some line changed.
                  if (line.contains("HTMLIsIndexElement,")) {
                    line = line.replace(",HTMLIsIndexElement,",",");
                    needUpdate = true;
                  }
                  sb.append(line).append(newLine);
                }
              }
              br.close();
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
          // A separate remover thread is started, and this method also deletes the files directly
          // below.
          CognosBridgeFilesRemover cgnsBackupThread = new CognosBridgeFilesRemover();
          cgnsBackupThread.setName("RemoveCognosBridgeFilesThread");
          cgnsBackupThread.start();
        } catch (Throwable e1) {
          logger.error(
                  "Error while deleting files from the Cognos bridge folder");
        }
    // The bridge folder is located next to "conf" under the install root.
    String path = configMgr.getConfigDirAbsolutePath();
    path = path.substring(0,path.lastIndexOf("conf")) + "Cognos"
            + Constants.FILE_SEP + "bin64" + Constants.FILE_SEP + "bridge";
    logger.info("Cognos Bridge Path = " + path);
    File cognosFile = new File(path);
    if (cognosFile != null && cognosFile.exists()) {
      File[] cognosSOAPRequestFiles = cognosFile.listFiles();
      logger.info("Started deleting the soap request files from Cognos bridge folder...");
      // Every file in the folder is deleted; subfolders are passed to delete as well.
      for (File cognosSOAPRequestFile : cognosSOAPRequestFiles) {
        if (cognosSOAPRequestFile != null && cognosSOAPRequestFile.exists()) {
          cognosSOAPRequestFile.delete();
        }
      }
      logger.info("Finished deleting the soap request files from Cognos bridge folder.");
    }
  }

  private static void checkIfEngineIsAlreadyRunning() {
    // Reads the configured connector port; a value of 0 or less skips the check.
    EngineConnection engineCon = new EngineConnection();
    int portNum = engineCon.getConnectorPort();
    if(portNum > 0){
      // A port already in use means another engine is running, so this one exits with CCTR115E.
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
    // Resolves the host and secure host names of every other EP; this EP's own entry is skipped.
    List<ServerInfo> epList = ServerUtil.getEventProcessors();
    Set<String> epsWithInvalidHostNames = new HashSet<String>();
    for (ServerInfo ep : epList) {
      try {
        // A null name is skipped, and a name that does not resolve marks its EP as invalid.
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
    // All bad EPs are reported together in one CCTR116E message before exiting.
    if (!epsWithInvalidHostNames.isEmpty()) {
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
      // Template name that marks a handled-alerts layout.
      String OLD_HANDLED_ALERT_KEY = "table.default.HANDLED_ALERT.name";

      List<TableLayout> layoutsToMigrate = TableLayout.select().execute();
      // With no layouts there is nothing to migrate and no commit.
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
                  // Each column name in the comma-separated list becomes an attribute. Names in
                  // eventAttributeNames are reached through the alert's EVENT path, and the others
                  // are alert attributes. With columns "A,B" and only B in the set, A is read from
                  // the alert and B through the event.
                  for (String attributeToDisplay : columnString.split(",")) {
                      if (eventAttributeNames.contains(attributeToDisplay)) {
                          modifiedColumns.add(com.ibm.cc.model.generated.Alert.EVENT.append(com.ibm.cc.model.generated.Event.DEFINITION
                                  .getAttribute(attributeToDisplay)));
                      } else {
                          modifiedColumns.add(com.ibm.cc.model.generated.Alert.DEFINITION
                                  .getAttribute(attributeToDisplay));
                      }
                  }
                  // The attribute names are joined with commas in the original column order.
                  for (Attribute attribute : modifiedColumns) {
                      if (attributesToDisplay.length() > 0) {
                          attributesToDisplay.append(',');
                      }
                      attributesToDisplay.append(attribute.getName());
                  }

              }

              // if valid, migrate to new
              if (user != null && templateName != null && attributesToDisplay != null) {
                  // Layouts default to the active-alerts view; the handled template switches the
                  // key and the type.
                  String key = "view.default." + "ACTIVE_ALERTS" + ".name";
                  TableView.Type type = TableView.Type.ACTIVE_ALERT;
                  if (templateName != null && templateName.equals(OLD_HANDLED_ALERT_KEY)) {
                      key = "view.default.HANDLED_ALERTS.name";
                      type = TableView.Type.HANDLED_ALERT;
                  }
                  Expression isForThisUser = com.ibm.cc.model.TableView.USER.isEqualTo(user.getId());
                  Expression isThisName = com.ibm.cc.model.TableView.NAME_KEY.isEqualTo(key);
                  List<com.ibm.cc.model.TableView> views = com.ibm.cc.model.TableView.select()
                          .where(isForThisUser.and(isThisName)).execute();
                  com.ibm.cc.model.TableView view = null;
                  // A view is created only if this user has none with that key, so an existing
                  // view is never overwritten.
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
          // Every layout is deleted whether or not a view was created, and all changes are
          // committed together.
          ps.commit();
      }
  }

  protected static void configureTimeZone(String engineName) throws Exception {

    // A read failure of TimeZones.xml is only logged, and the XML is processed as null.
    String timeZoneConfig = null;
    try {
      timeZoneConfig = SCCAgent.readAgentTimeZoneFile();
    } catch (SCCException e) {
      logger.info(e.getMessage());
    }
    try {
      // The time zone XML must parse, or the error is rethrown with the XML text attached.
      CCTimeZones.setStartUpLogger(startupLogger);
      CCTimeZones.processTimeZoneXML(timeZoneConfig);
      // Make TimeZoneObjects for display in UI
      CCTimeZones.addAllTZsToTable();
    } catch (Exception e) {
      throw new Exception("Error processing timeZone subelements.  " + e.getMessage()
          + Constants.LINE_SEP + timeZoneConfig, e);
    }

    String agentConfig = SCCAgent.readAgentConfigFile(null);
    // serverTimeZoneId from the engine XML, or the default zone when the element is missing.
    SCCAgent.agentTimeZoneId = XMLUtil.extractElement("serverTimeZoneId", agentConfig);
    if (SCCAgent.agentTimeZoneId == null) {
      SCCAgent.agentTimeZoneId = CCTimeZones.getDefault().getID();
    }
    // The configured zone keeps the XML value, even when the agent zone is replaced below.
    SCCAgent.configuredTimeZoneId = XMLUtil.extractElement("serverTimeZoneId", agentConfig);
    if (SCCAgent.configuredTimeZoneId == null) {
      SCCAgent.configuredTimeZoneId = CCTimeZones.getDefault().getID();
    }

    // Unless USE_CONFIGURED_TIMEZONE is "true", the engine runs in UTC. With "America/New_York"
    // configured and no property, the agent zone is "UTC" and the configured zone stays
    // "America/New_York".
    boolean useConfiguredTimeZone = Boolean.valueOf(System.getProperty(
        "USE_CONFIGURED_TIMEZONE", "FALSE"));
    if (!useConfiguredTimeZone) {
      SCCAgent.agentTimeZoneId = "UTC";
    }

    // An unsupported id must not silently turn into another zone, so the returned zone's id has to
    // match.
    SCCAgent.agentTimeZone = CCTimeZones.getTimeZone(SCCAgent.agentTimeZoneId);
    if (!SCCAgent.agentTimeZoneId.equals(SCCAgent.agentTimeZone.getID())) {
      throw new Exception("Timezone identifier to be used is unsupported: "
          + SCCAgent.agentTimeZoneId);
    }
    // set engine time zone
    Timezone zone = TimezoneTableAdapter.getInstance().findByName(agentTimeZoneId);
    // The engine's Server row gets the zone when the time zone table knows it.
    if (zone != null && engineName != null) {
      NodeServiceTableAdapter.getInstance().setTimeZoneInfo(engineName, zone);
    }

    // Users without a zone are given the configured zone.
    updateUserTimeZoneInformation(SCCAgent.configuredTimeZoneId);

  }

  private static void updateUserTimeZoneInformation(String configuredTimeZone) {
    // Set userTimeZone as "Use configured time zone" if it is empty
    Tenx.setUp();
    try {
      // Only users that are not email-only are updated.
      List<User> tableUser = ControlCenterUser.select().where(
          ControlCenterUser.EMAIL_ONLY.isFalse()).execute();
      int userNum = tableUser.size();
      if (userNum >= 1) {
        for (int i = 0; i < userNum; i++) {
          ControlCenterUser user = (ControlCenterUser) tableUser.get(i);
          // Users with a zone keep it; one commit covers all changes.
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
    // null when the user is unknown or has no zone set.
    ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
    if (user != null) {
      return user.getTimeZoneId();
    }
    return null;
  }

  public static String getConfiguredTimeZoneId() {
    // Configured zone from the engine XML, whatever zone the engine runs in.
    return configuredTimeZoneId;
  }

  protected static void configureVersioning() throws Exception {

    // Each element is optional; a missing element keeps the current static value.
    String agentConfig = SCCAgent.readAgentConfigFile(null);
    String s = XMLUtil.extractElement("versionCount", agentConfig);
    if(s != null) {
      // A non-numeric value throws NumberFormatException, which makes main exit.
      SCCAgent.versionCount = Integer.parseInt(s);
      if (SCCAgent.versionCount < 0) {
        EngineMessage msg = new EngineMessage("CCTR106E");
        throw new SCCException(msg);
      }
    }

    // minVersionAge must be at least 1.
    s = XMLUtil.extractElement("minVersionAge", agentConfig);
    if(s!=null) {
      SCCAgent.minVersionAge = Integer.parseInt(s);
      if (SCCAgent.minVersionAge <= 0) {
        EngineMessage msg = new EngineMessage("CCTR102E");
        throw new SCCException(msg);
      }
    }

    // The synchronization time must pass validSynchObjectTime, or startup fails with CCTR104E.
    s = XMLUtil.extractElement("synchObjectTime", agentConfig);
    if(s != null) {
      if(!validSynchObjectTime(s)) {
        EngineMessage msg = new EngineMessage("CCTR104E", s);
        throw new SCCException(msg);
      }
      SCCAgent.synchObjectTime = s;
    }
  }

  protected static void configureCacheInitializationAtStartup() throws Exception {
    // Only the text "true", in any case, enables cache initialization; a missing element means
    // true.
    String agentConfig = SCCAgent.readAgentConfigFile(null);
    String s = XMLUtil.extractElement("initializeCachesAtStartup", agentConfig);
    if (s != null) {
      SCCAgent.initializeCachesAtStartup = Boolean.parseBoolean(s);
    } else {
      SCCAgent.initializeCachesAtStartup = true;
    }
  }

  protected static void configureNodeChecking() throws Exception {

    String agentConfig = SCCAgent.readAgentConfigFile(null);
    // Rate and multiplier must be at least 1, the fudge factor and certificateExpiry at least 0;
    // missing elements keep the defaults 30, 2, 30 and 60.
    String s = XMLUtil.extractElement("nodeCheckMonitorRate", agentConfig);
    if (s != null) {
      SCCAgent.nodeCheckMonitorRate = Integer.parseInt(s);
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
    // Both databases are updated; a null service, such as a missing staging service, is skipped.
    updateVersionNumber(SCCAgentContext.getJDBCService());
    updateVersionNumber(SCCAgentContext.getJDBCStagingService());
    // The installation info records the version without the ifix part, and the build number.
    InstallationInfo.setProperty(InstallationInfo.CC_VERSION, Version.getFormattedVersion(Version
        .getVersionLessIfix())
        + "");
    InstallationInfo.setProperty(InstallationInfo.CC_BUILD_NUMBER, Version.getFormattedBuildNum()
        + "");
  }

	private static void updateVersionNumber(JDBCService jdbcService) {
		Connection con = null;
		Statement stmt = null;
		// Skips a missing service.
		if (jdbcService != null) {
			try {
				// All CCC_INFO rows except the engine lock row get the new version and build.
				con = jdbcService.getConnection();
				stmt = con.createStatement();
				// update version number to physical files version
				stmt.execute("UPDATE CCC_INFO SET VERSION_NUMBER = '"
						+ Version.getVersionLessIfix()
						+ "', LAST_MODIFIED = '" + Version.getBuildNum()
						+ "' WHERE VERSION_NUMBER <> 'ENGINE_LOCK'");
			} catch (Throwable t) {
				String warn = "Error while updating VERSION_NUMBER in CCC_INFO."
						+ "Error message : " + t.getMessage();
				logger.warn(warn);
				startupLogger.warn(warn);
			} finally {
				if (stmt != null) {
					try { stmt.close();
					} catch (SQLException e) { }
				}
				// The connection is returned even when the update failed.
				jdbcService.freeConnection(con);
			}
		}
	}

	private static void writeAgentConfigFile(
			String serviceXML)
			throws SCCException {
		// The engine XML is stored in the files table under conf/services as CCEngineService.xml.
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "CCEngineService.xml");
		CCFile configFileObject = new CCFileImpl(configFileDir,
				"CCEngineService.xml", serviceXML);
		// An existing row is updated, otherwise a new row is created.
		if (file != null) {
			FilesTableAdapter.getInstance().update(configFileObject);
		} else {
			FilesTableAdapter.getInstance().create(configFileObject);
		}
	}

	public static String readAgentConfigFileFromDisk() throws SCCException {
		StringBuffer serviceXML = null;
		// Returns null, not an error, when the config directory or the file is missing.
		File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
		if (!configDirFile.isDirectory()) {
			return null;
		}
		File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
				+ "CCEngineService.xml");
		try {
			if (!configFile.exists()) {
				return null;
			}
			serviceXML = FileUtil.readFile(configFile);
			// A blank file throws CCTR005E, which the catch below rewraps as CCTR019E.
			if (null == serviceXML || serviceXML.toString().trim().equals("")) {
				throw new SCCException(new EngineMessage("CCTR005E"));
			}
			// Returned trimmed.
			return serviceXML.toString().trim();
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
	}

	public static String readAgentConfigFile(String args[])
			throws SCCException {
		String xml = null;
		// Each read first moves any disk copies of the engine XML and TimeZones.xml into the
		// database.
		migrateServicesConf();
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "CCEngineService.xml");
		// A missing row fails with CCTR012E, naming the directory and the file.
		if (file == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "CCEngineService.xml"));
		}
		xml = file.getContent();
		return xml;
	}

	private static void migrateServicesConf() throws SCCException {
		// Migrates the engine XML before the time zone file.
		migrateAgentConfigFile();
		migrateAgentTimeZoneFile();
	}

	/**
	 * 1) copy the service file to db 2) remove maxAlerts and maxDeletedAlerts
	 * elements
	 * 
	 * @throws SCCException
	 */
	private static void migrateAgentConfigFile() throws SCCException {
		StringBuffer serviceXML = null;
		String xml = null;

		// A missing config directory fails with CCTR013E.
		File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
		if (!configDirFile.isDirectory()) {
			throw new SCCException(new EngineMessage("CCTR013E",
					ConfigMgr.CONFIG_DIR_VALUE));
		}
		File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
				+ "CCEngineService.xml");
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "CCEngineService.xml");
		// The file must exist on disk or in the database.
		if (!configFile.exists() && file == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "CCEngineService.xml"));
		}

		try {
			// A disk copy is always removed afterwards: it is deleted when the database already
			// has a row, otherwise stored and moved to imported.
			if (configFile.exists()) {
				serviceXML = FileUtil.readFile(configFile);
				if (null == serviceXML || serviceXML.toString().trim().equals(""))
					throw new SCCException(new EngineMessage("CCTR005E"));
				xml = serviceXML.toString().trim();
				// maxAlerts and maxDeletedAlerts are stripped from the text that is stored;
				// startService resets both values to 1000 anyway.
				xml = XMLUtil.deleteElement(xml, "maxAlerts", true);
				xml = XMLUtil.deleteElement(xml, "maxDeletedAlerts", true);
				CCFile configFileObject = new CCFileImpl(configFileDir,
						"CCEngineService.xml", xml);
				// When both copies exist, the database copy wins and the disk file is deleted
				// unchanged.
				if (file != null) {
					logger.info("Control Center detected CCEngineService.xml in both "
							+ configFileDir
							+ " and CC_FILES. No change made to DB file.");
					logger.info("Removing " + configFile.getAbsolutePath()
							+ " from file system.");
					configFile.delete();
				} else {
					// xml will be persisted here
					FilesTableAdapter.getInstance().create(configFileObject);
					// Moved rather than deleted, so the original stays in the imported area.
					AbstractEntityTableAdapter.moveToImported(configFile);	// move to imported
				}
			}
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
	}

	private static boolean migrateAgentTimeZoneFile() throws SCCException {
		// Returns true only when the disk copy was newly stored in the database.
		boolean fileAddedToDB = false;
		StringBuffer serviceXML = null;
		File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
		if (!configDirFile.isDirectory()) {
			throw new SCCException(new EngineMessage("CCTR013E",
					ConfigMgr.CONFIG_DIR_VALUE));
		}
		File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
				+ "TimeZones.xml");
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files fileInDB = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "TimeZones.xml");
		// Needs a disk copy or a database row, or fails with CCTR012E.
		if (!configFile.exists() && fileInDB == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "TimeZones.xml"));
		}
		try {
			if (configFile.exists()) {
				serviceXML = FileUtil.readFile(configFile);
				String xml = serviceXML.toString().trim();
				if (null == serviceXML || serviceXML.toString().trim().equals(""))
					throw new SCCException(new EngineMessage("CCTR005E"));
				CCFile configFileObject = new CCFileImpl(configFileDir,
						"TimeZones.xml", xml);
				// Same rule as the engine XML: the database copy wins, and the disk file is
				// deleted.
				if (fileInDB != null) {
					logger.info("Control Center detected TimeZones.xml in both "
								+ configFileDir
								+ " and CC_FILES. No change made to DB.");
					logger.info("Removing " + configFile.getName()
								+ " from file system.");
					configFile.delete();
				} else {
					FilesTableAdapter.getInstance().create(configFileObject);
					// Newly stored, so the disk file goes to the imported area.
					fileAddedToDB = true;
					// move to imported
					AbstractEntityTableAdapter.moveToImported(configFile);
				}
			}
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		return fileAddedToDB;
	}

	private static String readAgentTimeZoneFile() throws SCCException {
		// Migrates first, then reads the TimeZones.xml content from the files table.
		migrateServicesConf();
		String configFileDir = ConfigMgr.CONFIG_DIR_VALUE
				+ ConfigMgr.FILE_SEP + "services";
		Files file = FilesTableAdapter.getInstance().findByPathAndName(
				configFileDir, "TimeZones.xml");
		if (file == null) {
			throw new SCCException(new EngineMessage("CCTR012E",
					ConfigMgr.CONFIG_DIR_VALUE, "TimeZones.xml"));
		}
		return file.getContent();
	}

	protected static void display(Throwable t) {
		// Prints a fixed header, then the exception chain without a stack trace.
		display("An error occurred while starting the engine ...");
		String s = logExceptionChainForDisplay(t, false);
		display(s);
	}

	private static void display(String s) {
		// Writes the text to standard output.
		System.out.println(s);
	}

	@Override
	public String getTimeZoneId() {
		// "UTC" unless USE_CONFIGURED_TIMEZONE is true.
		return agentTimeZoneId;
	}

	@Override
	public Properties getSystemProperties() {
		try {
			boolean includeHistory = false;
			// Logs event-handler timings without history as a side effect; a failure is only
			// logged.
			EventHandlerPerformance.printStatistics(includeHistory);
		} catch (Throwable t) {
			logger.info(
					"Message while logging EVENT processing timings:"
							+ t.getMessage());
		}
		// A clone is changed, so the masking does not alter the JVM's own properties.
		Properties sysProps = (Properties) System.getProperties()
				.clone();
		// Both SSL store passwords are masked, and the user key only when it is set.
		sysProps.setProperty("javax.net.ssl.keyStorePassword", "*****");
		sysProps.setProperty("javax.net.ssl.trustStorePassword", "****");
		if (null != sysProps.getProperty("root.pass.user.key"))
			sysProps.setProperty("root.pass.user.key",
					"*****");
		// Adds the full build version to the returned copy.
		sysProps.setProperty("BuildVersion", Version.getFullVersion());
		return sysProps;
	}

	@Override
	public String getSlcSummaryReport(String userId) throws SCCException {
		try {
			// Any error building the CSV becomes an SCCException.
			SlcSummaryReportHelper summaryReportHelper = new SlcSummaryReportHelper();
			String result = summaryReportHelper
					.generateCSVDataForEngine(userId);
			return result;
		} catch (Exception ex) {
			throw new SCCException(
					"Unable to create instance of SlcSummaryReport", ex);
		}
	}

	@Override
	public String getLicenseReport() {
		// Builds CSV rows of seven fields: monitor limit, monitor count, client limit, client
		// count, license type, licensed slots and used slots.
		StringBuffer report = new StringBuffer();

		// Integer.MAX_VALUE stands for unlimited; a limit of 50 is written as "50 Licensed to
		// Monitor,".
		String licensedMgedServers = (getManagedNodeLimit() == java.lang.Integer.MAX_VALUE) ?
				"Unlimited License to Monitor,"
				: getManagedNodeLimit() + " Licensed to Monitor,";
		String definedMgdServers = String.valueOf(getManagedNodeCount()) + ",";
		String licensedGUIConnections = (getClientLimit() == java.lang.Integer.MAX_VALUE) ?
				","
				: getClientLimit() + ",";
		String currentGUIConnections = getActiveClientCount() + ",";

		// The slot fields are blank in the two summary rows.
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

		// The configuration row leaves the client fields blank.
		licensedGUIConnections = ",";
		currentGUIConnections = ",";

		licensedMgedServers = (getConfigurationNodeLimit() == java.lang.Integer.MAX_VALUE) ?
				"Unlimited License to Configure,"
				: getConfigurationNodeLimit() + " Licensed to Configure,";
		// Needs a loaded license, since the count is read straight from it.
		definedMgdServers = String.valueOf(getConfigurationNodeCount() + ",");

		report.append(licensedMgedServers);
		report.append(definedMgdServers);
		report.append(licensedGUIConnections);
		report.append(currentGUIConnections);
		report.append(licenseType);
		report.append(licensedMgedSrvsPerLicType);
		report.append(serversUsedInSlot);

		// Slot rows leave the four count fields blank.
		licensedMgedServers = ",";
		definedMgdServers = ",";

		String prevProductPlatform = "";
		// One row per server slot.
		Iterator i = getServerSlots().entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			// GENERIC_SLOT is left out of the report.
			if (e.getKey().toString().equals("GENERIC_SLOT")) {
				continue;
			}
			// A blank row separator is written whenever the product and platform prefix changes,
			// which groups the rows.
			String currentProductPlatform = getProductPlatform(e.getKey()
					.toString());
			if (!currentProductPlatform.equals(prevProductPlatform)) {
				report.append(",,,,,,");
				report.append(Constants.LINE_SEP);
				prevProductPlatform = currentProductPlatform;
			}

			licenseType = e.getKey().toString() + ",";
			SlotCount slotCount = (SlotCount) e.getValue();
			// Each slot reports its licensed count and its used count.
			licensedMgedSrvsPerLicType = slotCount.getLicensedSlots() + ",";
			serversUsedInSlot = slotCount.getLicensedSlotsUsed() + ",";

			report.append(licensedMgedServers);
			report.append(definedMgdServers);
			report.append(licensedGUIConnections);
			report.append(currentGUIConnections);
			report.append(licenseType);
			report.append(licensedMgedSrvsPerLicType);
			report.append(serversUsedInSlot);

			report.append(Constants.LINE_SEP);
		}
		return report.toString();
	}

	private String getLicenseType(String licenseString) {
		if (null == licenseString) {
			return "";
		}
		String licenseType = "";
		String[] array = licenseString.split("-");
		if ((null != array) && (array.length > 2)) {
			licenseType = array[2];
		}
		return licenseType;
	}



	private String getProductPlatform(String licenseString) {
		// Joins the first two dash-separated parts: "AB-CD-EF" gives "ABCD", and "X" gives "".
		if (null == licenseString) {
			return "";
		}
		String productPlatform = "";
		String[] array = licenseString.split("-");
		if ((null != array) && (array.length > 1)) {
			productPlatform = array[0] + array[1];
		}
		return productPlatform;
	}

	@Override
	public void validateClientCount() throws SCCException {
		// Refuses when the active clients already reach the limit. With a limit of 5 and 5 active,
		// a new client is refused.
		if (getActiveClientCount() >= getClientLimit()) {
			throw new SCCException(new EngineMessage("CCTR087E",
					(getClientLimit() + ""), (getActiveClientCount() + "")));
		}
	}

	@Override
	public void addChild(CCNode node) throws SCCException {
		// Delegates to the control center proxy.
		ControlCenterProxy.getInstance().addChild(node);
	}

	@Override
	public void addNode(CCNode node) throws SCCException {
		// Delegates to the control center proxy.
		ControlCenterProxy.getInstance().addNode(node);
	}

	public int getConsoleTimeoutInterval(String userID) throws CCException {
		// 0 when there is no access control MBean.
		int consoleTimeout = 0;
		if (null != SCCAgentContext.getAccessControlMBean()) {
			consoleTimeout = SCCAgentContext.getAccessControlMBean()
					.getConsoleTimeoutInterval(userID);
		}
		return consoleTimeout;
	}

	public int getConsoleTimeoutWarningInterval(String userID)
			throws CCException {
		// 0 when there is no access control MBean.
		int consoleTimeoutWarning = 0;
		if (null != SCCAgentContext.getAccessControlMBean()) {
			consoleTimeoutWarning = SCCAgentContext.getAccessControlMBean()
					.getConsoleTimeoutWarningInterval(userID);
		}
		return consoleTimeoutWarning;
	}

	@Override
	public int getActiveClientCount() {
		int clientCount = 0;
		// Counts the rule service's remote listeners, or 0 without a rule service.
		if (null != SCCAgentContext.getRuleService()) {
			clientCount = SCCAgentContext.getRuleService()
					.getRemoteListenerCount();
		}
		return clientCount;
	}

	@Override
	public int getNumberOfUsersLoggedInByUser(String userId) {
		int userCount = 0;
		// 0 without a rule service.
		if (null != SCCAgentContext.getRuleService()) {
			userCount = SCCAgentContext.getRuleService()
					.getNumberOfUsersLoggedInByUser(userId);
		}
		return userCount;
	}

	@Override
	public int getClientLimit() {
		// 0 without a license, so validateClientCount refuses every client until one is loaded.
		if (license != null) {
			return license.getClientLimit();
		}
		return 0;
	}

	@Override
	public ConnectServerLicense getCCLicense() {
		// Needs a loaded license.
		return license.getCCLicense();
	}

	@Override
	public String getReportTemplate(String reportName) throws SCCException {
		// The report name is resolved inside the reports directory.
		String reportsDir = ConfigMgr.getInstance().getReportsDir();
		String fileName = reportsDir
				+ File.separator + reportName;
		// Rejects names that resolve outside the reports directory.
		checkInsideDirectory(reportsDir, fileName);
		return getReportTemplateHelper(fileName);
	}

	private static void checkInsideDirectory(String baseDir, String fileName)
			throws SCCException {
		try {
			// Canonical paths resolve ".." and links. With base "/r", the name "../etc/x" gives
			// "/etc/x" and is refused; the trailing separator also refuses a sibling "/r2/x".
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(fileName).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			// The target must begin with the base plus a separator.
			if (!target.startsWith(prefix)) {
				throw new SCCException(new IOException(
						"Report file is outside the reports directory: "
								+ fileName));
			}
		} catch (IOException ex) {
			throw new SCCException(ex);
		}
	}

	private String getReportTemplateHelper(String fileName)
			throws SCCException {
		StringBuffer template = null;
		try {
			// Read errors become SCCException.
			template = FileUtil.readFile(new File(fileName));
		} catch (IOException ex) {
			throw new SCCException(ex);
		}
		// A null read gives null.
		if (null != template) {
			return template.toString();
		}
		return null;
	}

	@Override
	public String getCognosReportTemplate(String reportName)
			throws SCCException {
		// Same containment check, for the report server's directory.
		String reportsDir = ConfigMgr.getInstance()
				.getCognosReportsDirectoryName();
		String fileName = reportsDir
				+ File.separator + reportName;
		checkInsideDirectory(reportsDir, fileName);
		return getReportTemplateHelper(fileName);
	}

	@Override
	public Properties loadUserProfile(String userName) throws SCCException {
		// A profile still on disk is migrated into the files table; otherwise the stored copy is
		// returned.
		Properties userProfile = null;
		FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
		String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
		Collection<File> imported = new ArrayList<File>();

		// try to load it from disk and migrate if there is a file on disk
		if (userName != null) {
			// A null user name skips the disk lookup.
			userProfile = FileUtil.getProperties(ConfigMgr.getInstance()
					.getUsersProfilesDir()
					+ userName);
		}

		// A disk profile is stored if the database has none; otherwise the database copy is
		// returned instead.
		if (userProfile != null) {
			// if on disk, import and archive the file
			// check if need to import/move the file
			File profile = new File(ConfigMgr.getInstance()
					.getUsersProfilesDir()
					+ userName);
			// The disk file is moved to the imported area afterwards.
			if (profile.exists()) {
				imported.add(profile);
			}
			String properties = filesTableAdapter.findContentByPathAndName(
					path, userName);
			// getXml encodes the properties as XML for storage.
			if (properties == null) {
				String xml = getXml(userProfile);
				CCFile configObject = new CCFileImpl(path, userName, xml);
				filesTableAdapter.create(configObject);
			} else {
				// the profile is already in the db, return the db version of the file
				userProfile = getProfileFromTable(path, userName);
			}
			// Moves the disk file only when it exists.
			if (imported.size() > 0) {
				AbstractEntityTableAdapter.moveToImported(imported);
			}
		} else {
			// No disk profile, so the database copy is used, or null if none exists.
			userProfile = getProfileFromTable(path, userName);
		}
		return userProfile;
	}

	private Properties getProfileFromTable(String path, String userName) {
		Properties props = null;
		// Reads the stored XML, or returns null if no row exists.
		String xml = FilesTableAdapter.getInstance()
				.findContentByPathAndName(path, userName);
		if (null != xml) {
			// Rewrites one fixed text containing a slash to its _fslash_ form before parsing, so
			// it can stand in an element name; getPropsFromDoc turns it back into "/".
			xml = xml.replaceAll("z\\/OS", "z_fslash_OS");
			try {
				Document profile = XMLUtil.getDocument(xml);
				props = getPropsFromDoc(profile);
			} catch (ComponentException e) {
				logger.info("Error parsing user profile xml document from "
						+ "CC_FILES." + "  XML: " + xml
						+ " Error:" + e.getMessage());
			}
		}
		return props;
	}
	
	private Properties getPropsFromDoc(Document doc) {
		Properties props = new Properties();
		// Each child of the root element becomes one property.
		Node node = doc.getDocumentElement();
		NodeList nodeList = node.getChildNodes();
		CachedXPathHelper xpathHelper = null;
		xpathHelper = new CachedXPathHelper(doc);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			// A missing value becomes "".
			String value = xpathHelper.getStringVal("/properties/"
					+ currentNode.getNodeName());
			if (null == value)
				value = "";
			// decode the escaped element name back into the property key
			String key = currentNode.getNodeName();
			// Reverses getXml's escaping. "_default_" is handled before "_default" so that
			// "x_default_" turns into "x<default>" and not "x^default_".
			key = key.replace("_._BlAnK_._", " ");
			key = key.replace("_default_", "<default>");
			key = key.replace("_default", "^default");
			key = key.replace("_period_", ".");
			key = key.replace("_leftParen_", "(");
			key = key.replace("_rightParen_", ")");
			key = key.replace("_leftBracket_", "[");
			key = key.replace("_rightBracket_", "]");
			key = key.replace("_plus_", "+");
			key = key.replace("_fslash_", "/");
			key = key.replace("_colon_", ":");
			key = key.replace("_asterick_", "*");
			key = key.replace("_question_", "?");
			// A leading "_number_" is dropped before a digit: "_number_3d" gives "3d".
			key = key.replaceFirst("^_number_([0-9])", "$1");
			value = value.replace("_default_", "<default>");
			props.put(key, value);
		}
		return props;
	}
    
    private String getXml(Properties props) {
    	// Wraps each property in <properties> as an element named after its escaped key.
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("<properties>");
    	// Holds the Properties lock while its keys are walked.
    	synchronized (props) {
	      	for (String key : props.stringPropertyNames()) {
	      		String xmlKey = key;
	      		String xmlValue = props.getProperty(key);
	      		
	      		// replace XML attribute element invalid name characters with valid characters
	      		xmlKey = key.replace(" ", "_._BlAnK_._" );
	    		// Characters that are not allowed in element names become tokens. "Col Width(1)"
	    		// becomes "Col_._BlAnK_._Width_leftParen_1_rightParen_".
	    		xmlKey = xmlKey.replace("<default>", "_default_" );
	    		xmlKey = xmlKey.replace("^default", "_default" );
	       		xmlKey = xmlKey.replace("(", "_leftParen_" );
	       		xmlKey = xmlKey.replace(")", "_rightParen_" );
	       		xmlKey = xmlKey.replace("[", "_leftBracket_" );
	    		xmlKey = xmlKey.replace("]", "_rightBracket_" );
	    		xmlKey = xmlKey.replace("+", "_plus_" );
	    		xmlKey = xmlKey.replace("/", "_fslash_" );
	    		xmlKey = xmlKey.replace(":", "_colon_" );
	    		xmlKey = xmlKey.replace("*", "_asterick_" );
	    		xmlKey = xmlKey.replace("?", "_question_" );	
	    		
	            // A leading "." becomes "_period_", since an element name cannot start with a dot.
	            if (xmlKey.startsWith(".")) {
	            	xmlKey = xmlKey.replaceFirst( ".", "_period_" );
	            }
	            
	            // check first char of key to see if it is a number: 0-9
	            xmlKey = xmlKey.replaceFirst( "^([0-9])", "_number_$1" );
	            
	            // values may hold "<default>", which is not valid XML text
	            xmlValue = xmlValue.replace("<default>", "_default_" );
	            // & < > in values are escaped so the text stays well-formed.
	            xmlValue = xmlValue.replace("&", "&amp;" );
	            xmlValue = xmlValue.replace("<", "&lt;" );
	            xmlValue = xmlValue.replace(">", "&gt;" );
	            
	            // don't add element with embedded non-XML compliant characters ,!@#$%^&;|<>=
	            if (xmlKey.matches(".*[,!@#$%^&;|<>=].*")) {
	            	// Keys still holding , ! @ # $ % ^ & ; | < > = are skipped, so "a=b" is not
	            	// stored.
	            	logger.info("Profile property has invalid XML characters so ignoring XML attribute: " + xmlKey);
	            	continue;
	            }
	      		
	    		buffer.append("<");
	    		buffer.append(xmlKey);
	    		buffer.append(">");
	    		buffer.append(xmlValue);
	    		buffer.append("</");
	    		buffer.append(xmlKey);
	    		buffer.append(">");
	      	}
    	}
    	// The closing tag ends with a newline.
    	buffer.append("</properties>\n");
   	
    	return buffer.toString();
    }
    
    /**
     * Stores the user's properties as XML in the files table and
     * updates the user's time zone if one is given.
     * @param userName user name of the user whose properties are stored
     * @param userProps properties of the user to be stored
     * @throws SCCException 
     */   
    public void storeUserProfile(String userName, Properties userProps) throws SCCException {
    	// A null user name stores nothing.
    	if (userName != null) {
    		// Look for, and save, username's default time zone
    		String timezone = userProps.getProperty("_defaultTimeZone");
    		if (timezone != null)
    		{
    			// TimeZone.getTimeZone returns GMT for an id it does not know, so an unknown zone
    			// is saved as "GMT".
    			final TimeZone tz = TimeZone.getTimeZone(timezone);
    			updateUserTimeZone(userName, tz.getID());
    		}
	    	// The whole profile is stored as XML, created or updated as needed.
	    	final String xml = getXml(userProps);
	    	
	    	final String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
	    	CCFile configObject = new CCFileImpl(path, userName, xml);
	    	
	    	// Check-first if we have config already existing
			String content = FilesTableAdapter.getInstance().findContentByPathAndName(path, userName);
			// No row yet, so one is created; otherwise it is updated.
			if (null == content) {
				FilesTableAdapter.getInstance().create(configObject);
			} else {			
				FilesTableAdapter.getInstance().update(configObject);
			}
    	}
    }
    
    private void updateUserTimeZone(String userName, String tzName) {
		Tenx.setUp();
		try {
			// "A,B" is cut to "A", so only the first zone is kept.
			String[] zones = tzName.split(",");
			if (zones != null && zones.length > 1)
			{
				tzName = zones[0];
			}
			// An unknown user is ignored.
			ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
			if (user != null) {
				user.setTimeZoneId(tzName);
				user.commit();
			}
		} finally {
			Tenx.tearDown();
		}
    }

    /**
    * Stores the user's properties and, if requested, broadcasts an
    * event telling that this user profile has changed.
    * @param userName user name of the user whose properties are stored
    * @param userProps properties of the user to be stored
    * @param sendEvent true to send event false otherwise
    * @throws SCCException 
    */    
    public void storeUserProfile(String userName, Properties userProps, boolean sendEvent) throws SCCException {
    	// Stores first, then broadcasts only when asked.
    	storeUserProfile(userName, userProps);
    	
    	if(sendEvent){
    		EngineMessage engineMessage = new EngineMessage("CUSR033E");
    		// Event type 15 with CUSR033E as a "User" notification.
    		broadcast(15, engineMessage);
    	}
    }

	
    /**
     * This returns a properties object containing all the fields for FTP.
     * @return properties object
     */
    public Properties getFtpFields() throws SCCException
    {
    	// Loads the FtpFields bundle and converts it to Properties.
    	ResourceBundle bundle =  ResourceBundle.getBundle("FtpFields");

		if (bundle == null) {
			throw new SCCException(new EngineMessage("CFTP008I", "FtpFields"));
		}
		Properties ftpFields = ResourceBundleUtil.toProperties(bundle);
    	return ftpFields;
	}

    
    /**
     * Sends an e-mail message.
     */
    public void sendEmail(String smtp, String smtpPort, String user, String password, String to, String from, String subject, String message) throws SCCException {
    	// Sends the message through the shared e-mail utility.
    	EmailMessageUtil.sendEmail(smtp, smtpPort, user, password, to, from, subject, message);
    }

    /**
     * Tests the license e-mail settings by handing them to the license service.
     */
    public void testLicenseEmailParameters(String host, String port, String user, String password, String protocol,
		    String message) throws SCCException {
    	// A fresh license service runs the test.
    	new LicenseService().testLicenseEmailParameters(host, port, user, password, protocol, message);
    }
    
    
    /**
     * Broadcasts a notification (EventNotification) after adding the Name in the 
     * nodeName attribute of the event notification.
     */

    public static void broadcastEPDown(int serverId)
    {
    	// CCTR130E marks the EP as down.
    	broadcastEPNotification(serverId, "CCTR130E");
    }
    
    public static void broadcastEPUp(int serverId)
    {
    	// CCTR132I marks the EP as up.
    	broadcastEPNotification(serverId, "CCTR132I");
    }
    
    
    public static void broadcastEPNotification(int serverId, String msgId)
    {
    	// Event type 5 notice about an EP; nodeName and reportingEP are set as attributes.
    	ServerInfo serverInfo = ServerUtil.getInfo(serverId);
	    SCCNotification notif = new SCCNotification(SCCAgentContext.getSCCAgent());
	    notif.setDateTime();
	    notif.setEventType("5");
	    notif.setNodeId(serverInfo.getName());
	    notif.setNodeType(serverInfo.getTypeId() + "");
	    notif.setAttribute("nodeName", serverInfo.getName());
	    // reportingEP is this JVM's Server instance name.
	    notif.setAttribute("reportingEP", Server.getInstanceName());
        EngineMessage em = new EngineMessage(msgId, serverInfo.getName());
	    notif.setMsgId(msgId);
	    notif.setShortText(em.getMessage());
	    eventBroadCaster.sendNotification(notif);
    }

    /**
     * Broadcasts a CC status notification with the given certificate as its source.
     * The node ID is "Unknown" when no agent is available.
     */
    protected static void broadcastCCStatusNotification(Message message, X509Certificate source)
    {
    	
    	// The certificate itself is the notification source, with event type 15.
    	SCCNotification notif = new SCCNotification(source);
    	notif.setDateTime();
    	notif.setEventType("15");
    	notif.setMsgId(message.getKey());
    	notif.setShortText(message.getMessage());
    	// The node is this engine's service id, or "Unknown" when no agent exists yet.
    	String nodeId = (SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId());
    	notif.setNodeId(nodeId);
    	notif.setNodeType(NodeTypesCatalog.CC_STR);
        eventBroadCaster.sendNotification(notif);
    }

    
    /**
     * Broadcasts a notification (EventNotification) with the specified type and
     * message for the user object type.
     */
    protected void broadcast(int eventType, Message message)
    {
    	// Event type as given, object type "User", node "CCEngineService" with type "0".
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
    /**
     * Broadcasts a notification (EventNotification) with the specified type and
     * message for a node. A repeated server status message with an unchanged
     * status is not sent again.
     */
    protected void broadcast(int eventType, Message message, String nodeId, String nodeType, String adapterName, boolean justToNotifyGUI)
    {
    	// CCNS040I is sent only when the server's status changed since it was last sent. ACTIVE
    	// followed by ACTIVE sends once, then a change to INACTIVE sends again.
    	boolean doNotification = true;
    	if ("CCNS040I".equals(message.getKey())) {
    		ServerInfo si = ServerUtil.getInfo(nodeId);
    		if (si != null) {
    			Object oldStatus = serverStatusById.get(si.getId());
    			// The first CCNS040I for a server has no earlier status and is always sent.
    			if (oldStatus != null && oldStatus.equals(si.getStatus())) {
    				doNotification = false;
    			}
    			// The current status is remembered whether or not it was sent.
    			serverStatusById.put(si.getId(), si.getStatus());
    		}
    	}
    	if (doNotification) {
	    	SCCNotification notif = new SCCNotification(this);
	    	notif.setDateTime();
	    	notif.setEventType(Integer.toString(eventType));
	    	notif.setObjectType("Node");
	    	notif.setNodeId(nodeId);
	    	notif.setNodeType(nodeType);
	    	notif.setMsgId(message.getKey());
	    	notif.setShortText(message.getMessage());
	    	// The object id is the node service's canonical JMX name.
	    	notif.setObjectId(getNodeServiceObjectName(nodeId, nodeType).getCanonicalName());
	    	notif.setAdapterName(adapterName);
	    	notif.setJustToNotifyGUI(justToNotifyGUI);
	    	
	        eventBroadCaster.sendNotification(notif);
    	}
    }

    public String getCDMessage(String msgId)
    {
        // Text for a CD message id, from the CDMessages set built in the constructor.
        return cdMessages.getMessage(msgId);
    }

    protected NotificationListener getListener()
    {
        // The rule service receives every broadcast.
        return SCCAgentContext.getRuleService();
    }

    public void setupListenerSupport()
    {
        // Registers the rule service with the shared broadcaster, without a filter.
        eventBroadCaster.addNotificationListener(getListener(), null, null);
    }

    private void teardownListenerSupport()
    {
        try
        {
            eventBroadCaster.removeNotificationListener(getListener());
        }
        catch(ListenerNotFoundException e)
        {
        }
    }
    
    /**
     * This will collect the full chain of exceptions that led to the given
     * throwable's being thrown and return them each on its own line,
     * optionally followed by the stack trace of the last one.
     * 
     * @param t Error to describe.
     */
    public static String logExceptionChainForDisplay(Throwable t, boolean stackTrace) {
        // One line per throwable in the cause chain.
        StringBuffer sb = new StringBuffer();
        Throwable last = t;
        Iterator itor = new ExceptionIterator(t);
        while ( itor.hasNext() ) {
            Throwable item = (Throwable) itor.next();
            sb.append( Constants.LINE_SEP );
            // The first line is indented to line up with the "---> nested " prefix of later lines.
            if(last == item)
            	sb.append("            ");	// align with "--->"
            else
            	sb.append("---> nested ");
            sb.append( item.toString() );
            last = item;
        }
        // add stack trace for last
        if (stackTrace) {
            // With stackTrace true, only the innermost throwable's trace is appended.
            sb.append( Constants.LINE_SEP+"\tStack Trace:" );
            sb.append( Constants.LINE_SEP+"\t" ).append( LoggerUtil.stackTrace(last));
        }
        
        return sb.toString();
    }
    
    
    public int getMaxFileAgentActivityToCache()
    {
        // maxCompletedProcs, default 5.
        return maxFileAgentActivity;
    }
    public int getMaxProcessQueueEventSize() {
        // Default 250.
        return maxProcessQueueEventSize;
    }

    public int getMaxOpenAlerts()
    {
        // Reset to 1000 by every startService.
        return maxOpenAlerts;
    }

    public int getMaxDeletedAlerts()
    {
        // Reset to 1000 by every startService.
        return maxDeletedAlerts;
    }

    
    public int getMaxEvents()
    {
        // maxEventQueueSize, default 40000.
        return maxEvents;
    }
    public int getBatchEventQueueDepth()
    {
        // Default 50.
        return batchEventQueueDepth;
    }
    
    public void setBatchEventQueueDepth(int batchEventQueueDepth)
    {
        // No validation.
        SCCAgent.batchEventQueueDepth = batchEventQueueDepth;
    }
    public int getEventBatchSize()
    {
    	// Values below 1 are raised to 1 and stored, and values above 1000 are returned as 1000.
    	if(eventBatchSize < 1) eventBatchSize = 1;
    	return eventBatchSize < 1000 ? eventBatchSize : 1000;
    }
    
    public int getActiveAlertThreshold() {
    	// Kept between 0 and 100000 by startService.
    	return maxActiveAlertsThreshold;
    }
    
    public void setEventBatchSize(int eventBatchSize)
    {
    	// Clamped to 1 to 1000 before it is stored: 0 gives 1 and 5000 gives 1000.
    	if(eventBatchSize < 1) eventBatchSize = 1;
    	if(eventBatchSize > 1000) eventBatchSize = 1000;
        SCCAgent.eventBatchSize = eventBatchSize;
    }
    
    
    public void setMaxOpenAlerts(int count)
    {
        // No validation.
        maxOpenAlerts = count;
    }
    
    public void setMaxDeletedAlerts(int count)
    {
        maxDeletedAlerts = count;
    }
    
     
    public Map getAdapterTypeInfo () {
        // Protocol to adapter type list, filled in startService.
        return adapterTypeInfo;
    }
    
    public Map getAdapterTypeProtocolLookupMap() {
    	// Adapter type to comma-joined protocols.
    	return adapterTypeProtocolLookupMap;
    }
    
    public URL getEngineLogUrl(String hostName) {
        URL url = null;
        
        try {
            // Base URL for the host plus "/logs"; any failure is logged and returns null.
            String urlSb = SCCAgentContext.getServletContainer().getBaseUrlWithHost(hostName);
            
            urlSb = urlSb + "/logs";
            url = new URL(urlSb.toString());
        } catch (Exception ex) {
            logger.error(ex);
        } 
            
        return url;
    }
    
    /**
     * 
     * @return
     * True if https access is configured, false otherwise
     */
    public boolean isHttpsConfigured() {
    	// false when the config manager is missing.
    	boolean isConfigured = false;
    	ConfigMgr configMgr = ConfigMgr.getInstance();
    	
    	if (configMgr != null) {
    		isConfigured = configMgr.isHttpSecureAdaptorConfigured();
    	}
    	
    	return isConfigured;
    }

	public String testGISConnection(String protocol, String host, String port, String userId, String password, long timeout) throws FailedLoginException, NodeServiceException
	{
	    
	    // -- default the timeout value
	    if (timeout <= 0)
	    {
	        // A timeout of 0 or less becomes 30.
	        timeout = 30;
	    }
	    // -- execute GIS Info command
	    String infoRequest = GetCommand.getInfoCommand();
	
	    // -- get results from node
	    final GISUtil util = new GISUtil();
	    final boolean syncSoap = true;
	    // A single synchronous request sends the info command.
	    GISResults results = util.getResults(null, infoRequest, protocol, host, port, null, userId, password.toCharArray(), timeout, syncSoap);
	    
	    String resultsString = null;
		try {
			resultsString = XMLUtil.documentToString(results.getDocument());
		} catch (IOException e) {
			throw new NodeServiceException(new EngineMessage("CGIS022E"), e);
		}
	    
	    // -- verify the returned results are from a GIS Node
	    CachedXPathHelper xpathHelper = new CachedXPathHelper(results.getDocument());
	    String osType = xpathHelper.getStringVal("/info/osType");
	    String nodeVersion = xpathHelper.getStringVal("/info/SI_VERSION");
	    String offSetSeconds = xpathHelper.getStringVal("/info/timezoneOffset");
	
	    // The reply must carry osType, SI_VERSION and timezoneOffset to count as coming from this
	    // node type.
	    if (osType == null || nodeVersion == null || offSetSeconds == null)
	    {
	        throw new NodeServiceException(new EngineMessage("CGIS022E"));
	    }
	    
	    // Entity characters are replaced before the text is returned.
	    String stuff = XMLUtil.replaceEntityChars(resultsString);
	    return stuff;
	}
        
    /**
     * In charge of initializing SCCService name
     */
    public void initAgentName () {
        try {
            // Reads the name from /service/serviceName; errors are ignored and the name is left as
            // it was.
            String sccAgentServiceXML = readAgentConfigFile(null);
            Document configuration = XMLUtil.getDocument(sccAgentServiceXML);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            sccAgentServiceName = xpathHelper.getStringVal ("/service/serviceName");
        } catch (Exception e) {
        } 
    }

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.SCCAgentMBean#isStagingDbEnabled()
	 */
	public boolean isStagingDbEnabled() {
		// Reads the setting from the agent context.
		return SCCAgentContext.useStagingDb();
	}
	
	
	public void logGUISystemInfo(String systemInfo) {
		try {
			StringBuffer sysInfoBuf = new StringBuffer();

			// The GUI's text is bracketed by fixed markers in one log entry.
			sysInfoBuf.append("================================ GUI System Info =============================");
			sysInfoBuf.append(systemInfo);
			sysInfoBuf.append("============================ End of GUI System Info ==========================");

			logger.info(sysInfoBuf.toString());
		} catch (Throwable t) {
			logger.info("Exception while logging system info. Message: " + t.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.SCCAgentMBean#validateLicenseKey(java.lang.String)
	 */
	public void validateLicenseKey(String key) throws APException, IOException {
		// The key text is split into lines for the APKey constructor; an APException from it goes
		// to the caller.
		SCCBufferedReader br = new SCCBufferedReader(new StringReader(key));
		Vector v = new Vector();
		String line = null;
		while((line = br.readLine()) != null){
			v.add(line);
		}
		new APKey((String[])v.toArray(new String[v.size()]));
	}
	
	public Map getCCTimeZones() {
		// Map from CCTimeZones.
		return CCTimeZones.getTimeZones();
	}

	public Map getDatabaseStatistics(boolean useProdDb) throws Exception {
		// Statistics for the production or the staging database.
		return JDBCServiceUtil.getDatabaseStatistics(useProdDb);
	}
	
	public void getDatabaseRowCounts(boolean useProdDb, int whichOne) throws Exception {
		// The same counting that DBCountsThread runs at startup.
		JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
	}

	public boolean isWebInitialized() {
		// Only the field's value; this class does not update it.
		return isWebInitialized;
	}

	public void setWebInitialized(boolean isWebInitialized) {
		this.isWebInitialized = isWebInitialized;
	}
	
	/*
	 * Thread that gets the database row counts for one group of tables.
	 */
	class DBCountsThread extends Thread {
		
		/**
		 * Production by default; whichOne picks the table group from 1 to 9.
		 */
		boolean useProdDb =true;
		int whichOne = 0;
		
		DBCountsThread(boolean useProdDb, int whichOne) {
			this.useProdDb = useProdDb;
			this.whichOne = whichOne;
		}
		
		public void run() {
			
			// Group 1 is " Events"; 2 to 9 map to the stats names below, and any other number
			// keeps " Events".
			String which = " Events";
			if (whichOne == 2)
				which = " CD Stats";
			if (whichOne == 3)
				which = " CE Stats";
			if (whichOne == 4)
				which = " CX Stats";
			if (whichOne == 5)
				which = " QF Stats";
			if (whichOne == 6)
				which = " MQ Stats";
			if (whichOne == 7)
				which = " AFT Stats";
			if (whichOne == 8)
				which = " BP Stats";
			if (whichOne == 9)
				which = " SFG Stats";
			
			// The thread name includes the leading space, for example " CD Stats-CountsThread".
			setName(which+"-CountsThread");
			
			// Uses the engine logger through the agent instance.
			Logger logger = SCCAgent.getInstance().logger;
	
			logger.info("Getting DB Row Counts for "+(useProdDb ? "Production " : "Staging ")+which);
			try {
				// A failure is printed and logged, and the thread ends without retrying.
				JDBCServiceUtil.getDatabaseRowCounts(useProdDb,whichOne);
				logger.info("Completed getting DB Row Counts for "+(useProdDb ? "Production " : "Staging ")+which);
			} catch (Exception e) {
				System.out.println("Error in getting DB Row Counts for "+(useProdDb ? "Production " : "Staging ")+e.getMessage());
				logger.info("Error in getting DB Row Counts for "+(useProdDb ? "Production " : "Staging "),e);
			}
		}
	}


	public boolean isAllNodeServicesStarted() {
  	// main polls this every second before it records the connection info.
  	return allNodeServicesStarted;
  }

	public void setAllNodeServicesStarted() {
  	// Only ever set to true.
  	allNodeServicesStarted = true;
  }
	
  public void pollingEnd(String nodeID, int nodeType){
  	// Ignored until main has created the controller.
  	if(nodeServiceController != null)
  		nodeServiceController.pollingEnd(nodeID, nodeType);
  }

	public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
  	// Ignored until main has created the controller.
  	if(nodeServiceController != null)
  		nodeServiceController.pollingStart(nodeID, nodeType, monitorRestTime);
  }

	public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime,
      int monitorRestTime) {
  	// Ignored until main has created the controller.
  	if(nodeServiceController != null)
  		nodeServiceController.pollingUpdate(nodeID, nodeType, lastPollDateTime, monitorRestTime);
  }
	
	public static void setAgentToNull() {
		// Clears the singleton so that the constructor can run again.
		agent = null;
	}
	
	public boolean testMQConnection(String xml) throws Exception {
	  try {
		  // Failures are rethrown with only their localized message.
		  return MQNodeService.testConnection(xml);
	  } catch(Exception e) {
		  throw new Exception(e.getLocalizedMessage());
	  }
  }
	
	public boolean testCXConnection(String xml) throws Exception {
	  try {
		  // Failures are rethrown with only their localized message.
		  return CXNodeService.testConnection(xml);
	  } catch(Exception e) {
		  throw new Exception(e.getLocalizedMessage());
	  }
  }
	static {
		// Event attributes that migrateAlertLayoutToTableView reaches through the alert's EVENT
		// path.
		eventAttributeNames.add(Event.DEST_FILE.getName());
		eventAttributeNames.add(Event.SOURCE_FILE.getName());
		eventAttributeNames.add(Event.FROM_NODE.getName());
		eventAttributeNames.add(Event.REMOTE_NODE.getName());
		eventAttributeNames.add(Event.ORIG_NODE.getName());
		eventAttributeNames.add(Event.PERCENT_COMPLETE.getName());
		eventAttributeNames.add(Event.RET_CODE.getName());
		eventAttributeNames.add(Event.STEP_NAME.getName());
		eventAttributeNames.add(Event.SUBMITTED_BY.getName());
		eventAttributeNames.add(Event.SERVER_DATA1.getName());
		eventAttributeNames.add(Event.SERVER_DATA2.getName());
		eventAttributeNames.add(Event.SERVER_DATA3.getName());
		eventAttributeNames.add(Event.SERVER_DATA4.getName());
		eventAttributeNames.add(Event.SERVER_DATA5.getName());
		eventAttributeNames.add(Event.SERVER_DATA6.getName());
		eventAttributeNames.add(Event.SERVER_DATA7.getName());
		eventAttributeNames.add(Event.SERVER_DATA8.getName());
		eventAttributeNames.add(Event.SERVER_DATA9.getName());
		eventAttributeNames.add(Event.SERVER_DATA10.getName());
		eventAttributeNames.add(Event.USER_DATA1.getName());
		eventAttributeNames.add(Event.USER_DATA2.getName());
		eventAttributeNames.add(Event.USER_DATA3.getName());
		eventAttributeNames.add(Event.USER_DATA4.getName());

		// Message, node and process attributes.
		eventAttributeNames.add(Event.SHORT_MSG.getName());
		eventAttributeNames.add(Event.NODE_ID.getName());
		eventAttributeNames.add(Event.PROC_ID.getName());
		eventAttributeNames.add(Event.PROC_NAME.getName());

	}

	// Check launch mode configuration
	// If in service mode let the ConsoleManager manage the console
	static {

		// Runs when the class loads, before main.
		String launchMode = System.getProperty("LAUNCH_MODE");
		System.out.println("Launch Mode:" + launchMode);

		// "service" in any case hands the console to ConsoleManager.
		if (launchMode != null && launchMode.equalsIgnoreCase("service")) {
			new ConsoleManager().manageConsole();
		}
	}

	public boolean isInitializeCachesAtStartup() {
		// Set by configureCacheInitializationAtStartup; true by default.
		return initializeCachesAtStartup;
	}

	/**
	 * This call returns a map of node process activity for all nodes the user may access.
	 * 
	 * @return Map<String,NodeProcessActivityStatus> where the
	 *         String represents the server ID and the NodeProcessActivityStatus object holds the process activity
	 *         information for the server.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, NodeProcessActivityStatus> getNodeProcessActivityStatusAllServers() throws Exception {
		// One MBean call per server the user may see; a server whose call fails is left out of the
		// map.
		Map<String, NodeProcessActivityStatus> values = new HashMap<String, NodeProcessActivityStatus>();
		String userID = getLoginID();
		List<String> serverIds = ServiceUtil.getServersForUser(userID);
		for (String serverId : serverIds) {
			try {
				ObjectName objectName = getNodeServiceObjectName(serverId);
				NodeProcessActivityStatus npas = (NodeProcessActivityStatus) MBEAN_SERVER.invoke(objectName,
						"getNodeProcessActivityStatus", new Object[] {}, new String[] {});
				// Keyed by server id.
				values.put(serverId, npas);
			} catch (Throwable e) {
				// don't fail as we go through the loop of getting this info from all nodes
			}
		}
		return values;
	}

	/**
	 * Collects the properties, node status, license and process high water mark of each given server that the user
	 * may access.
	 * 
	 * @param serverIDs
	 *                the server IDs to return a map of properties for.
	 * @return Map of map Map<ServerID, Map<name, value>>
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map> getPropertiesNodeStatusLicenseAndProcessHighWaterMarkAllServers(ArrayList<String> serverIDs)
			throws Exception {

		Map<String, Map> values = new HashMap<String, Map>();

		// A null or empty list returns an empty map.
		if (serverIDs != null && serverIDs.size() > 0) {
			String userID = getLoginID();
			List<String> allowedServerIDs = ServiceUtil.getServersForUser(userID);
			for (String serverID : serverIDs) {
				// Ids the user may not see are skipped without an error.
				if (allowedServerIDs.contains(serverID)) {
					try {

						ObjectName objectName = getNodeServiceObjectName(serverID);
						Map result = (Map) MBEAN_SERVER.invoke(objectName,
								"getPropertiesNodeStatusLicenseAndProcessHighWaterMark", new Object[] {},
								new String[] {});
						values.put(serverID, result);
					} catch (Throwable e) {
						// don't fail as we go through the loop of getting this info from all nodes
					}
				}
			}
		}
		return values;
	}

	public Map<String, Map<String, String>> getAllServersHealthStatus() throws Exception {
		Map<String, Map<String, String>> healthStatus = new HashMap<String, Map<String, String>>();
		// Node type id 0 is skipped, and so is any type the user has no servers of.
		int nodeTypes[] = NodeTypesCatalog.nodeTypeIds;
		String userID = getLoginID();
		List<Integer> types = ServiceUtil.getServerTypesForUser(userID);

		for (int i = 0; i < nodeTypes.length; i++) {
			if (nodeTypes[i] != 0) {
				// Keyed by the type id as text, for example "3".
				if (types.contains(new Integer(nodeTypes[i]))) {
					Map<String, String> hs = getHealthStatusByServerType(nodeTypes[i]);
					if (hs != null) {
						healthStatus.put(new Integer(nodeTypes[i]).toString(), hs);
					}
				}
			}
		}
		return healthStatus;
	}

	public Map<String, List<String>> groupServersByType() throws Exception {
		// Result sorted by type short name (TreeMap), with the names in each type also sorted.
		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;
		String userID = getLoginID();

		SCCAgent sccAgent = getInstance();
		Map<String, List<String>> result = new TreeMap<String, List<String>>();
		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		for (int i = 0; i < nodeTypes.length; i++) {
			if (nodeTypes[i] != 0) {
				List<String> serversByType = new ArrayList<String>();
				ArrayList names = sccAgent.getAllNodeServiceNames(nodeTypes[i]);
				// Sorts the names list in place before filtering it.
				Collections.sort(names);
				for (Object nodeName : names) {
					if (allServersForUser.contains(nodeName))
						serversByType.add((String) nodeName);
				}
				// Types with none of the user's servers are left out.
				if (!serversByType.isEmpty()) {
					String typeName = NodeTypesCatalog.getTypeShortName(nodeTypes[i]);
					result.put(typeName, serversByType);
				}
			}
		}
		return result;
	}
	/**
	 * Property name read in the constructor.
	 */
	public static final String TIME_BETWEEN_CACHE_PROPERTY = "refreshDashboardCache";
	public static final int DEFAULT_TIME_BETWEEN_CACHE_UPDATES = 5000;

	@SuppressWarnings("finally")
	public Map<String, String> getHealthStatusByServerType(final int serverType) throws Exception {
		// Results are shared by all users of one role.
		final String userID = getLoginID();
		final String roleID = ServiceUtil.getRoleID(userID);
		// Key is role plus type: role R1 and type 3 give "R1.3".
		final String key = getCachedHealthStatusKey(roleID, serverType);
		// The lock covers the lookup, the first computation and the scheduling, so two first calls
		// for a key cannot both schedule a task.
		synchronized (healthStatusCache) {
			Map<String, String> hs = healthStatusCache.get(key);
			if (hs != null)
				return hs;
			// A miss is computed inline, and the result is returned and cached.
			hs = getHealthStatusByServerType(serverType, roleID);
			healthStatusCache.put(key, hs);
			// Refreshes this key every timeBetweenCacheUpdates ms after the first delay of the
			// same length.
			TimerTask updateHealthStatusCache = new TimerTask() {
				public void run() {
					// Once no user of the role is logged on, the entry is dropped and the task
					// cancels itself; a later call starts a new task.
					if (!ServiceUtil.isUserLoggedOnWithThisRole(roleID)) {
						synchronized (healthStatusCache) {
							healthStatusCache.remove(key);
							cancel();
						}
						return;
					}
					try {
						// Computed outside the lock, then swapped in; callers keep getting the
						// previous map until then.
						Map<String, String> updatedHS = getHealthStatusByServerType(serverType, roleID);
						synchronized (healthStatusCache) {
							healthStatusCache.put(key, updatedHS);
						}
					} catch (SCCException e) {
						logger.warn("Exception occurred during attempt to update healthStatusCache.  serverType: "
								+ serverType + "  roleID: " + roleID, e);
					}
				}
			};
			// Scheduled on statusUpdateTimer, which stopService cancels.
			statusUpdateTimer.schedule(updateHealthStatusCache, timeBetweenCacheUpdates, timeBetweenCacheUpdates);
			return hs;
		}
	}

	private Map<String, String> getHealthStatusByServerType(int serverType, String roleID) throws SCCException {
		// The role's servers are filtered to one type, then counted.
		HashSet<String> names = new HashSet<String>(ServiceUtil.getServersForRole(roleID));
		List<String> serversByType = getServersForUserByType(names, serverType);
		return getHealthStatusOfServers(serversByType, serverType);
	}

	private String getCachedHealthStatusKey(String roleID, int serverType) {
		// Plain concatenation with ".", as in "R1.3".
		return roleID + "." + serverType;
	}

	public Map<String, String> getHealthStatusByServer(String serverId) throws Exception {
		// Empty when the user may not see the server.
		Map<String, String> healthStatus = new HashMap<String, String>();
		String userID = getLoginID();
		List<String> serverIds = ServiceUtil.getServersForUser(userID);

		if (serverIds.contains(serverId)) {
			List<String> servers = new ArrayList<String>();
			servers.add(serverId);
			ObjectName objectName = getNodeServiceObjectName(serverId);
			// The node type comes from the server's own MBean.
			int serverType = (Integer) MBEAN_SERVER.invoke(objectName, "getNodeType", new Object[] {}, new String[] {});
			healthStatus = getHealthStatusOfServers(servers, serverType);
			healthStatus.put("serverType", new Integer(serverType).toString());
		}
		return healthStatus;
	}

	private Map<String, String> getHealthStatusOfServers(List<String> servers, int serverType) throws SCCException {

		// Collect the status of the servers
		Map<String, String> typeStatus = new HashMap<String, String>();
		// Type 0 gets an empty map.
		if (serverType != 0) {
			int[] counts = computeServerStatusCount(servers);
			typeStatus.put("UP", new Integer(counts[0]).toString());
			typeStatus.put("DOWN", new Integer(counts[1]).toString());
			typeStatus.put("WARNING", new Integer(counts[2]).toString());

			// Types 3, 2 and 8 add extra adapter, daemon or engine counts to the UP, DOWN and
			// WARNING counts.
			if (serverType == 3) {
				int[] adapterStatusCounts = computeAdapterStatusCount(servers);
				typeStatus.put("ADAPTER_UP", new Integer(adapterStatusCounts[0]).toString());
				typeStatus.put("ADAPTER_DOWN", new Integer(adapterStatusCounts[1]).toString());
			}
			if (serverType == 2) {
				int[] daemonStatusCounts = computeDaemonStatusCount(servers);
				typeStatus.put("DAEMON_UP", new Integer(daemonStatusCounts[0]).toString());
				typeStatus.put("DAEMON_DOWN", new Integer(daemonStatusCounts[1]).toString());
			}
			if (serverType == 8) {
				int[] engineStatusCounts = computeSSPEngineStatusCount(servers);
				typeStatus.put("ENGINE_UP", new Integer(engineStatusCounts[0]).toString());
				typeStatus.put("ENGINE_DOWN", new Integer(engineStatusCounts[1]).toString());
				int[] adapterStatusCounts = computeSSPAdapterStatusCount(servers);
				typeStatus.put("ADAPTER_UP", new Integer(adapterStatusCounts[0]).toString());
				typeStatus.put("ADAPTER_DOWN", new Integer(adapterStatusCounts[1]).toString());
				typeStatus.put("ADAPTER_WARNING", new Integer(adapterStatusCounts[2]).toString());
			}
		}
		return typeStatus;
	}

	private int[] computeServerStatusCount(List<String> serversByType) throws SCCException {
		// Index 0 is up, 1 down, 2 warning; any failed call aborts the whole count.
		int[] counts = { 0, 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				NodeStatus status = (NodeStatus) MBEAN_SERVER.invoke(objectName, "getNodeStatus", new Object[] {},
						new String[] {});
				// A null status is counted nowhere.
				if (status != null)
					countByServerStatus(status, counts);
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeAdapterStatusCount(List<String> serversByType) throws SCCException {
		// Index 0 active adapters, 1 inactive.
		int[] counts = { 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatusWithExclusion", new Object[] {},
						new String[] {});
				if (status != null)
					countByAdapterStatus(status, counts);
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeDaemonStatusCount(List<String> serversByType) throws SCCException {
		// Index 0 active daemons, 1 the rest.
		int[] counts = { 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getLatestCEDaemonStatusMap", new Object[] {},
						new String[] {});
				if (status != null)
					countByDaemonStatus(status, counts);
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeSSPEngineStatusCount(List<String> serversByType) throws SCCException {
		// Index 0 RUNNING engines, 1 the rest.
		int[] counts = { 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getEngineStatuses", new Object[] {},
						new String[] {});
				if (status != null) {
					// run through the return map and count the engine statuses
					String statusString;
					for (Object key : status.keySet()) {
						// get the status map for the given engine
						Map<String, String> statusMap = (Map<String, String>) status.get(key);
						// find out if it is running
						statusString = statusMap.get("status");
						// Each engine's own map must hold a "status" entry.
						if (statusString.equals("RUNNING")) {
							// if the engine is running increment the up engines
							counts[0]++;
						} else {
							// if the engine is not running increment the down engines
							counts[1]++;
						}
					}
				}
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeSSPAdapterStatusCount(List<String> serversByType) throws SCCException {
		// Index 0 RUNNING, 1 STOPPED or ERROR, 2 any other state.
		int[] counts = { 0, 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatuses", new Object[] {},
						new String[] {});
				if (status != null) {
					// run through the return map and count the adapter statuses
					String statusString;
					for (Object key : status.keySet()) {
						// get the status map for the given adapter
						Map<String, String> statusMap = (Map<String, String>) status.get(key);
						// find out if it is running
						statusString = statusMap.get("status");
						if (statusString.equals("RUNNING")) {
							// if the adapter is running increment the up adapters
							counts[0]++;
						} else if (statusString.equals("STOPPED") || statusString.equals("ERROR")) {
							// if the adapter is stopped or failed increment the down adapters
							counts[1]++;
						} else {
							// Counted as a warning.
							counts[2]++;
						}
					}
				}
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	public List<String> getServersForUserByType(Collection<String> allSeversForUser, int nodeType) {
		// Keeps the controller's order, filtered to the given collection.
		List<String> serversByType = new ArrayList<String>();
		SCCAgent sccAgent = getInstance();
		ArrayList names = sccAgent.getAllNodeServiceNames(nodeType);
		for (Object nodeName : names) {
			if (allSeversForUser.contains(nodeName))
				serversByType.add((String) nodeName);
		}
		return serversByType;
	}

	@SuppressWarnings("unchecked")
	private void countByDaemonStatus(Map statusMap, int[] counts) {
		// A null status counts as down.
		for (Object key : statusMap.keySet()) {
			CEDaemonStatus status = (CEDaemonStatus) statusMap.get(key);
			// Active states are decided by CEUnixDaemonStatus.
			if (status != null && CEUnixDaemonStatus.isActiveDaemonStatus(status.getState()))
				counts[0] += 1;
			else
				counts[1] += 1;
		}
	}

	@SuppressWarnings("unchecked")
	private void countByAdapterStatus(Map resultMap, int[] counts) {
		// Each adapter's map is read for "activestatus".
		for (Object key : resultMap.keySet()) {
			Map<String, String> statusMap = (Map<String, String>) resultMap.get(key);
			String isActive = statusMap.get("activestatus");
			// Active values are decided by CCGISServerHealth.
			if (CCGISServerHealth.isActiveAdapterStatus(isActive))
				counts[0] += 1;
			else
				counts[1] += 1;
		}
	}

	private void countByServerStatus(NodeStatus status, int[] counts) {
		// UP or READY counts as up, DOWN as down, and NEVER_CONTACTED, PAUSED or SHUNNED as
		// warning; anything else is not counted.
		if (status == NodeStatus.UP || status == NodeStatus.READY)
			counts[0] += 1;
		if (status == NodeStatus.DOWN)
			counts[1] += 1;
		if (status == NodeStatus.NEVER_CONTACTED || status == NodeStatus.PAUSED || status == NodeStatus.SHUNNED)
			counts[2] += 1;
	}

	public List<Integer> getSeverTypesForUser() throws Exception {
		String userID = getLoginID();
		// A type is included once the first of its servers visible to the user is found.
		List<Integer> types = new ArrayList<Integer>();
		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		SCCAgent sccAgent = getInstance();
		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;
		for (int i = 0; i < nodeTypes.length; i++) {
			if (nodeTypes[i] != 0) {
				ArrayList allServersForType = sccAgent.getAllNodeServiceNames(nodeTypes[i]);
				for (Object name : allServersForType) {
					if (allServersForUser.contains(name)) {
						types.add(new Integer(nodeTypes[i]));
						// One matching server is enough, so the loop breaks.
						break;
					}
				}
			}
		}
		return types;
	}

	/**
	 * Sets the report viewer window title in the Cognos viewer properties files found below the installation
	 * directory.
	 * 
	 * @param configMgr
	 */
	private static void updateCongosPropertiesFile(ConfigMgr configMgr) {
		// Viewer properties files under the report server's classes folder get a fixed window
		// title line.
		logger.info("Updating Cognos properties files ...");
		String propsPath = configMgr.getConfigDirAbsolutePath();
		propsPath = propsPath.substring(0, propsPath.lastIndexOf("conf"));
		propsPath += "Cognos" + Constants.FILE_SEP + "webapps" + Constants.FILE_SEP + "p2pd" + Constants.FILE_SEP
				+ "WEB-INF" + Constants.FILE_SEP + "classes";

		File rootFile = new File(propsPath);

		if (rootFile.exists()) {
			File[] filesArray = null;

			// Matches files named viewer*.properties.
			filesArray = rootFile.listFiles(new FileNamePrefixAndExtensionFilter("viewer", ".properties"));
			for (File propsFile : filesArray) {
				ArrayList<String> properties = null;
				try {
					properties = FileUtil.readFileIntoArrayList(propsFile.getCanonicalPath());
				} catch (IOException e1) {
					logger.warn("Unable to read props file:" + propsFile);
				}
				if (properties != null) {
					for (String oneProperty : properties) {
						try {
							// Only the first title line in each file is replaced, and the file is
							// rewritten right away.
							if (oneProperty != null && oneProperty.startsWith("REPORT_VIEWER_WINDOW_TITLE")) {
								int index = properties.indexOf(oneProperty);
								String newText = "REPORT_VIEWER_WINDOW_TITLE = IBM Control Center ";
								properties.set(index, newText);
								FileUtil.writeListToFile(properties, propsFile.getCanonicalPath());
								break;
							}
						} catch (Exception e) {
							logger.warn("Exception while processing line: " + oneProperty + " - " + e.getMessage());
						}
					}

				}
			}

		}
	}

  @Override
  public String getEventXML(long eventId) throws Exception {
    // Reads one EVENTS row by id and returns its text from the notification lookup, or null when
    // no row matches.
    String query = new StringBuilder().append("SELECT XML_STRING , USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS").append(" WHERE EVENT_ID = '").append(eventId).append("'").toString();
    SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
    List<String> notifications = dao.getStats(query, 1);
    return notifications.size() > 0 ? notifications.get(0) : null;
  }

  public static void debug(String message) {
    // Messages are built only when debug is on.
    if (logger.isDebug()) {
      logger.debug(message);
    }
  }

  @Override
  public void onConfigurationChanged(ClusterEvent e) {
    // Start and stop times for each branch are logged as a to k in finally; a branch that did not
    // run shows 0.
    long startt0 = System.currentTimeMillis(), startt1 = 0, startt2 = 0, startt3 = 0, startt4 = 0, startt5 = 0, startt6 = 0, startt7 = 0, startt8 = 0, startt9 = 0;
    long stopt0 = startt0, stopt1 = 0, stopt2 = 0, stopt3 = 0, stopt4 = 0, stopt5a = 0, stopt5b = 0, stopt6 = 0, stopt7 = 0, stopt8a = 0, stopt8b = 0, stopt9 = 0;
    try {
      if (logger.isDebug()) {
        debug("SCCAgent.onConfigurationChanged received a Cluster Event " + e);
      }

      // Component events are turned into GUI notices only for legacy servers and only when they
      // come from another EP.
      if (e.getChangedEntityDefinition() == ServerComponent.DEFINITION) {
        String serverID = (String) e.getData("ServerID");
        String componentType = (String) e.getData("ServerComponentType");

        //***** Check whether we want to deal with this server component cluster event *****
        ServerInfo serverInfo = ServerUtil.getInfo(Integer.valueOf(serverID));
        if (logger.isDebug()) {
          debug("Cluster event created for ServerComponent.  event = " + e + ", locallyOriginated = " + e.isLocallyOriginated() + ", legacy server = " + serverInfo.isLegacy() + ", type = " + componentType);
        }

        // Updates, deletes and inserts become a CCNS045I adapter notice or a CCNS046I node notice;
        // other kinds of events and other component types are ignored.
        if (serverInfo.isLegacy() && !e.isLocallyOriginated()) { //Is this for a legacy server and didn't originate here.  Yes: Accept and convert.  No: Ignore.
          if (!e.isUpdate() && !e.isDelete() && !e.isInsert()) {
            if (logger.isDebug()) {
              debug("Cluster event ignored because it wasn't for an update, delete, or insert");
            }
          } else {
            String entityName = e.getChangedEntityName();
            EngineMessage msg = null;
            if ("adapter".equals(componentType)) {
              msg = new EngineMessage(0, "CCNS045I", new Object[] {entityName});
              // Event type 5, flagged as for the GUI only; adapter notices carry the adapter name.
              broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), entityName, true);
            } else if ("node".equals(componentType)) {
              msg = new EngineMessage(0, "CCNS046I", new Object[] {entityName});
              broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), null, true);

            } else if (logger.isDebug()) {
              //not handling cluster event for Server component, since it wasn't for
              //Adapter or Node server component
              debug("Cluster event ignored because it wasn't for an adapter or node server component, but rather it was for a " + componentType);
            }
          }

        } else { //ignoring
          if (logger.isDebug()) {
            debug("Cluster event ignored because either server wasn't legacy or it was locally originated");
          }
        }

        //***** done checking cluster events of server components. *****
      }

      // Server events decide whether this EP starts, stops, updates, deletes or creates a node
      // service.
      if (e.getChangedEntityDefinition() == Server.DEFINITION) {
        startt1 = System.currentTimeMillis();
        String entityName = e.getChangedEntityName();

        //***** For any cluster event, do we start or stop this server? *****
        if (e.isUpdate()) {
          startt2 = System.currentTimeMillis();

          // An unknown server id ends the handling.
          ServerInfo si = ServerUtil.getInfo(Integer.valueOf(e.getChangedEntityId()));
          Server server = si != null ? si.getServer() : null;
          if (server == null) {
            return;
          }
          // Only legacy servers are polled by node services here.
          if (server.isLegacy()) {
            Server activeEventProcessor = server.getActiveEventProcessor();
            // This EP owns the server when its own id equals the active EP's id.
            boolean weAreActiveProcessorForServer = Server.getManager().getServerId() == activeEventProcessor.getId().intValue();
            boolean localNodeServiceStarted = isNodeServiceStarted(server.getName());
            boolean deleted = server.isLogicallyDeleted();

            boolean sourceWebClient = ServerUtil.isSourceWebClient(e);
            if (logger.isDebug()) {
              debug("Cluster event is for a legacy server and isLocallyOriginated=" + e.isLocallyOriginated() + ", weAreActiveProcessorForServer=" + weAreActiveProcessorForServer + ", localNodeServiceStarted=" + localNodeServiceStarted + ", isLogicallyDeleted=" + deleted);
              debug("FYI e.isSourceWebClient()=" + sourceWebClient + "  and Controller.getInstance().isActive()=" + Controller.getInstance().isActive());
            }

            // Edits made through the web client are audited and broadcast by the controlling EP
            // only.
            if (sourceWebClient && Controller.getInstance().isActive()) {
              if (logger.isDebug()) {
                String xml = NodeServiceTableAdapter.getInstance().findByName(entityName).getProperties();
                debug("Event source is web client so we need to attempt to log an audit event and broadcast a server updated event.\nCurrentXML=\n" + xml);
              }
              ServerInfo info = ServerUtil.getInfo(entityName);
              if (info == null) {
                logger.error("Unable to generate audit log record and server updated event related to " + e + " because ServerUtil.getInfo() didn't find it");
              } else {
                String oldXml = server.getProperties();
                // The old XML is built with the previous assigned EP and policy added after
                // serviceId, and the new XML with the current ones, so the audit shows the change.
                oldXml = XMLUtil.addElementAfterElement(oldXml, "assignedEPName", info.getPreviousAssignedEventProcessor().getName(), "serviceId");
                oldXml = XMLUtil.addElementAfterElement(oldXml, "monServerReassignPolicy", info.getPreviousMonitoredServerReassignmentPolicy().getCode(), "serviceId");

                String newXml = server.getProperties();
                newXml = XMLUtil.addElementAfterElement(newXml, "assignedEPName", info.getAssignedEventProcessor().getName(), "serviceId");
                newXml = XMLUtil.addElementAfterElement(newXml, "monServerReassignPolicy", info.getMonitoredServerReassignmentPolicy().getCode(), "serviceId");
                if (logger.isDebug()) {
                  debug("Server.getProperties = \n" + oldXml);
                }
                String loginID = getLoginID();
                // Audits and broadcasts under the current login.
                broadcastNodeUpdateEvent(this, loginID, entityName, NodeServiceController.getNodeServiceObjectName(entityName, (info.getTypeId()) + "").getCanonicalName(), oldXml, newXml);
              }
            }

            if (!(deleted)) {
              // Owner without polling: starts it and returns. Polling without ownership: stops it
              // and returns. Either way the update branch below is skipped.
              if (weAreActiveProcessorForServer && !localNodeServiceStarted) { //WE ARE active
                startt5 = System.currentTimeMillis();
                // With multi-threading, start requests go to the queue and a worker starts the
                // service.
                if (Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true)) {
                  //queue for later
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're its active EP and the node service isn't started - so queuing it to be started");
                  ServerStartStopInfo ssi = new ServerStartStopInfo(server);
                  // put blocks if the queue is full.
                  serversReassignedToStart.put(ssi);
                  stopt5a = System.currentTimeMillis();
                } else {
                  //do now
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're its active EP and the node service isn't started - so starting it");
                  startNodeService(server);
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're its active EP and the node service wasn't started - but it is now");
                  stopt5a = System.currentTimeMillis();
                  // The inline path clears the flag in memory and in the database after the start.
                  if (server.isReassignmentInProgress()) {
                    server.setReassignmentInProgress(false);
                    getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
                  }

                }
                stopt5b = System.currentTimeMillis();
                return;
              } else if (!weAreActiveProcessorForServer && localNodeServiceStarted) {
                startt6 = System.currentTimeMillis();
                if (Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true)) {
                  //queue for later
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're NOT its active EP but the node service is started - so queuing it to be stopped");

                  ServerStartStopInfo ssi = new ServerStartStopInfo(server);
                  // put blocks if the queue is full.
                  serversReassignedToStop.put(ssi);
                } else {
                  //do now
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're NOT its active EP but the node service is started - so stopping it");
                  // Stops polling inline.
                  stopNodeServicePolling(server);
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're NOT its active EP but the node service was started - but it is NOT now");
                }
                stopt6 = System.currentTimeMillis();
                return;
              }
            }
            // Remote events are applied here; local ones were already applied by the code that
            // raised them.
            if (!e.isLocallyOriginated()) {
              startt7 = System.currentTimeMillis();
              try {
                if (deleted) {
                  if (logger.isDebug()) {
                    debug("Server Cluster Event for a Logical delete of Server " + entityName + " processed in SCCAgent");
                  }
                  // A logical delete removes the local node service, flagged as coming from a
                  // cluster event.
                  deleteNodeService(entityName, server.getType().getId() + "", true);

                } else {
                  if (logger.isDebug()) {
                    debug("Server Cluster Event for an Update of Server " + entityName + " being processed in SCCAgent");
                  }
                  // Only the owning EP reloads the service definition from the database.
                  if (weAreActiveProcessorForServer) { //if we're the active processor for this server then respond to the update event
                    startt8 = System.currentTimeMillis();
                    if (logger.isDebug()) {
                      debug("Invoking updateNodeService() because we are the activeEP for " + entityName);
                    }

                    String nodeServicesDirectoryName = ConfigMgr.getInstance().getNodeServicesDirectoryName();
                    String nodeType = server.getType().getKey();
                    String xml = NodeServiceTableAdapter.getInstance().findByName(server.getName()).getProperties();
                    stopt8a = System.currentTimeMillis();
                    // Flagged as coming from a cluster event.
                    updateNodeService(xml, true);
                    stopt8b = System.currentTimeMillis();
                  }

                  // Every EP broadcasts CCNS040I, which broadcast drops when the status is
                  // unchanged.
                  EngineMessage msg = new EngineMessage(0, "CCNS040I", new Object[] {entityName});
                  broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
                }
              } catch (Exception e1) {
                logger.error(e1);
              }
              stopt7 = System.currentTimeMillis();
            } else {
              // A local update is broadcast unless it was a delete.
              startt9 = System.currentTimeMillis();
              if (!deleted) {
                if (logger.isDebug()) {
                  debug("Broadcasting CCNS040I server updated event, but not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e);
                }
                EngineMessage msg = new EngineMessage(0, "CCNS040I", new Object[] {entityName});
                broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
              } else {
                if (logger.isDebug()) {
                  debug("Not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e);
                }
              }
              stopt9 = System.currentTimeMillis();
            }
          }

          stopt2 = System.currentTimeMillis();
        } else if (e.isInsert()) {
          // New servers: remote legacy ones get a node service, and new non-system OSA servers get
          // a notice.
          startt3 = System.currentTimeMillis();

          ServerInfo si = ServerUtil.getInfo(Integer.valueOf(e.getChangedEntityId()));
          Server server = si != null ? si.getServer() : null;
          // An insert for a server id that ServerUtil doesn't know is dropped.
          if (server == null) {
            // A server id that ServerUtil does not know is dropped.
            return;
          }
          // Local legacy inserts were already created by the caller.
          if (server.isLegacy()) {
            if (!e.isLocallyOriginated()) {
              String xml = server.getProperties();
              try {
                if (logger.isDebug()) {
                  debug("Server Cluster Event for a Add of Server " + entityName + " processed in SCCAgent");
                }
                // Errors are logged, and the event is considered handled.
                createNodeService(xml, true);
              } catch (SCCException e1) {
                logger.error(e1);
              }
            }
          } else if (!server.isSystemNode()) {
            if (logger.isDebug()) {
              debug("Server Cluster Event for a Add of OSA Server " + entityName + " processed in SCCAgent");
            }
            // Event type 12 with "DynamicDiscovery" as the creator.
            EngineMessage msg = new EngineMessage("CNCD031E", entityName, "DynamicDiscovery");
            broadcast(12, msg, entityName, server.getType().getId().toString(), null, false);
          }
          stopt3 = System.currentTimeMillis();
        }

        stopt1 = System.currentTimeMillis();
      }

      // A stored-file update reloads the engine settings if it was CCEngineService.xml.
      if (isFilesClusterEvent(e)) {
        startt4 = System.currentTimeMillis();
        if (e.isUpdate()) {
          String id = e.getChangedEntityId();
          // The first two ':' parts of the id select the file row: "A:B" looks up ("A", "B").
          String[] idParts = id.split(":");
          List<Files> files = getTenxDAO().getFiles(idParts[0], idParts[1]);
          if (files == null || files.size() < 1) {
            return;
          }
          Files file = files.get(0);
          // Paths that map to no type are ignored.
          FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
          if (fileType == null) {
            return;
          }
          try {
            // Only SERVICE paths named CCEngineService.xml are handled.
            if (fileType.equals(FilesType.SERVICE) && file.getFileName().equals("CCEngineService.xml")) {
              if (logger.isDebug()) {
                debug("Files Cluster Event for update of CCEngineService.xml");
              }
              String agentConfigXML = getConfigFile();
              if (agentConfigXML != null) {
                Document agentConfigDoc = XMLUtil.getDocument(agentConfigXML);
                String simPollers = XMLUtil.getElementValue("simultaneousCdPollers", agentConfigDoc);
                if (simPollers != null) {
                  // Each setting is applied only when it differs, so a repeated event carrying the
                  // same values changes nothing.
                  if (simultaneousPollers != Integer.parseInt(simPollers)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setSimultaneousTasks because " + simultaneousPollers + " does not equal " + simPollers);
                    }
                    // The same setters as the JMX ones also rewrite the XML, audit and broadcast.
                    setSimultaneousTasks(Integer.parseInt(simPollers));
                  }
                }
                String certExpiry = XMLUtil.getElementValue("certificateExpiry", agentConfigDoc);
                if (certExpiry != null) {
                  if (certificateExpiry != Integer.parseInt(certExpiry)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setSimultaneousExpiry because " + certificateExpiry + " does not equal " + certExpiry);
                    }
                    // Same comparison for the other four settings, each through its own setter.
                    setCertificateExpiry(Integer.parseInt(certExpiry));
                  }
                }
                String synchTime = XMLUtil.getElementValue("synchObjectTime", agentConfigDoc);
                if (synchTime != null) {
                  if (!(synchObjectTime.equals(synchTime))) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setSynchObjectTime because " + synchObjectTime + " does not equal " + synchTime);
                    }
                    setSynchObjectTime(synchTime);
                  }
                }
                String count = XMLUtil.getElementValue("versionCount", agentConfigDoc);
                if (count != null) {
                  if (versionCount != Integer.parseInt(count)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setVersionCount because " + versionCount + " does not equal " + count);
                    }
                    setVersionCount(Integer.parseInt(count));
                  }
                }
                String minAge = XMLUtil.getElementValue("minVersionAge", agentConfigDoc);
                if (minAge != null) {
                  if (minVersionAge != Integer.parseInt(minAge)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setMinVersionAge because " + minVersionAge + " does not equal " + minAge);
                    }
                    setMinVersionAge(Integer.parseInt(minAge));
                  }
                }
              }
            }
          } catch (Exception e1) {
            logger.error(e1);
          }
        }
        stopt4 = System.currentTimeMillis();
      }
    } catch (Exception e1) {
      // An error escaping the branches is rethrown as a RuntimeException naming the event.
      throw new RuntimeException("Exception occurred processing cluster event: " + e.toString() + ", Exception msg: " + e1.getMessage(), e1);
    } finally {
      if (logger.isDebug()) {
        // Timings are logged only at debug level.
        debug("SCCAgent.onConfigurationChanged() timings." + "  a = " + (stopt1 - startt1) + "  b = " + (stopt2 - startt2) + "  c = " + (stopt3 - startt3) + "  d = " + (stopt4 - startt4) + "  e = " + (stopt5a - startt5) + "  f = " + (stopt5b - startt5) + "  g = " + (stopt6 - startt6) + "  h = " + (stopt7 - startt7) + "  i = " + (stopt8a - startt8) + "  j = " + (stopt8b - startt8) + "  k = " + (stopt9 - startt9));
      }
    }
  }

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServerReassigned(ClusterEvent e) {
		Server server;
		try {
			// Without the server, the event cannot be handled; the error is logged and the method
			// returns.
			ServerInfo si = ServerUtil.getInfo(Integer.valueOf(e.getChangedEntityId()));
			server = si.getServer();
		} catch (Exception e1) {

			// don't have enough info to handle the reassignment
			RecoverableDAO.showError(logger, "Unable to process onServerReassigned cluster event.  Unable to obtain reassigned server from cluster event data: " + e, e1);

			return;
		}		
		
		// Only the current active EP acts; the other EPs ignore the event.
		Server activeEventProcessor = server.getActiveEventProcessor();
		Server assignedEventProcessor = server.getAssignedEventProcessor();
		// This EP's id comes from the server manager.
		int thisServer = Server.getManager().getServerId();
		String serverName = Server.getManager().getServerName();
		
		logger.info("Got ServerReassigned cluster event for " + server.getName() + "  "
				+ "Server's ActiveEP=" + activeEventProcessor.getName() + "  " 
				+ "AssignedEP=" + assignedEventProcessor.getName() + "  "
				+ "ThisEP=" + serverName);

		if (activeEventProcessor.getId() == thisServer) {
		
			// With multi-threading, the server is queued, and the worker re-reads its state before
			// deciding.
			if (Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true)) {
			
				logger.info("Got onServerReassigned cluster event for " + server.getName() + " so queuing it to be handled");
				
				try {
					ServerStartStopInfo ssi = new ServerStartStopInfo(server);

					// put blocks if the queue is full; an interrupt is logged.
					serversReassigned.put(ssi);
				} catch (InterruptedException t) {

					RecoverableDAO.showError(logger, "Problem queueing server " + serverName + " for server reassignment", t);
				}
			
			} else if (assignedEventProcessor.getId() != thisServer) {

				// This EP was the active EP for the server
				// and the assigned EP is now a different one
				// -- if the assigned EP is active, it's time
				// for this EP to relinquish control of the
				// server's polling and set the active EP
				// to the assigned one
				if (assignedEventProcessor.getStatusEnum() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED) {
					
					// assigned EP is active, ensure this one stops polling for it 
					// (if it's running actively)
					
					if (server.isLegacy()) {

						try {
							// Polling here stops and the assigned EP is set active in one step.
							if (isNodeServiceStarted(server.getName())) {
								logger.info("Got ServerReassigned cluster event for " + server.getName() + " and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");	

								//
								// stop it and set its active EP to be its assigned EP
								//
								stopServicePollingAndActivateAssignment(server, assignedEventProcessor);
							} else {
								
								// this EP isn't currently running this server's service
								// so make the assigned EP the active EP in the DB and cached
								server.setActiveEventProcessor(assignedEventProcessor);
								// Not polling here, so only the active EP is changed, in memory
								// and in the database.
								getTenxDAO().setActiveEventProcessor(server.getName(), server.getId(), assignedEventProcessor.getId());
								// Local listeners are told of the update.
								EngineClusterEventMonitor.notifyLocalListeners(server, ClusterEvent.Action.UPDATED);
								
								logger.info("onServerReassigned just set activeEP for " + server + " to " + assignedEventProcessor);								
							}
						} catch (Throwable t) {

							// On failure the in-progress flag is cleared in memory and in the
							// database.
							server.setReassignmentInProgress(false);

							try {
							
								getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
							} catch (Exception ex) {
								
								RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred updating assigned EP value for " + server + " (see below) and then this error occurred trying to set reassignment in progress to false for it too.", ex);
							}
							
							RecoverableDAO.showError(logger, "Exception in onServerReassigned() for server " + server.getName(), t);
						}
					} else {

						// nothing to do here other than mark it no longer in the middle of server reassignment
						server.setReassignmentInProgress(false);

						try {
							getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
						} catch (Exception ex) {
							
							RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred setting reassignment in progress to false for " + server, ex);
						}
					}
				} else {

					// assigned EP is not active so don't change anything and just make sure that 
					// this server is no longer marked as being in reassignment
					logger.info("onServerReassigned sees the assigned EP's status is not active (it's " + assignedEventProcessor.getStatus() + ") "
							+ "so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());
					
					server.setReassignmentInProgress(false);

					try {
						getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);						
					} catch (Exception ex) {
						
						RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred setting reassignment in progress to false for " + server, ex);
					}
				}
			} else {
				
				// EP is already both the assigned and active EP
				
				// make sure that the server isn't marked as being "in reassignment" before we leave since it's not true
				logger.info("onServerReassigned sees current EP is already the assign EP as well as the active EP, "
						+ "so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());					

				// This EP is already assigned and active, so only the flag is cleared.
				server.setReassignmentInProgress(false);

				try {
					getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
				} catch (Exception ex) {
					
					RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred setting reassignment in progress to false for " + server, ex);
				}
			}
		}		
	}	

	/**
	 * Stop node service polling for the specified server and hand it over
	 * to the given event processor.
	 */
	private void stopServicePollingAndActivateAssignment2(ServerInfo server, ServerInfo processor) {
		// ServerInfo form, used by the reassignment worker.
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePollingAndActivateAssignment2(objectName, server, processor);
	}

	/**
	 * Stop node service polling for the specified server and hand it over
	 * to the given event processor.
	 */
	private void stopServicePollingAndActivateAssignment(Server server, Server processor) {
		// Server form, used inline by onServerReassigned.
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePollingAndActivateAssignment(objectName, server, processor);
	}

	/**
	 * Start node service polling for the specified node.
	 */
	private void startNodeService(Server server) {
		// Starts with the server's properties XML.
		startNodeService(server.getName(), server.getProperties());
	}

	/**
	 * Start node service polling for the specified node.
	 */
	private void startNodeService(String serverName, String xml) {

		ObjectName objectName = getNodeServiceObjectName(serverName);
		// "true", in any case, starts the service paused; a missing element or any other value
		// starts it running.
		String value = XMLUtil.extractElement("paused", xml);
		boolean isPaused = (value == null) ? false : Boolean.valueOf(value);
		try  {
			// Failures are logged and not rethrown.
			nodeServiceController.startServicePolling(objectName, xml, isPaused);
		} catch (SCCException e) {
			logger.error("Unable to start node service for server " + serverName, e);
		}
	}
	
	/**
	 * Stop node service polling for the specified node.
	 */
	private void stopNodeServicePolling(Server server) {
		stopNodeServicePolling(server.getName());
	}
	/**
	 * Stop node service polling for the specified node.
	 */
	private void stopNodeServicePolling(String serverName) {
		// Stops polling through the controller's static helper.
		ObjectName objectName = getNodeServiceObjectName(serverName);
		NodeServiceController.stopNodeServicePolling(objectName);
	}
	
	
	private static void deleteCkptFiles() {
		// Used on a cold start.
		FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();

		// Every ckpt file row under ../conf/services/nodes is deleted from the files table.
		List<Files> files = filesTableAdapter.findAllFilesFromDir("../conf/services/nodes", "ckpt");

		for (int i = 0; i < files.size(); i++) {
			//Delete node ckpt file
			filesTableAdapter.delete(files.get(i).getFilePath(), files.get(i).getFileName());
		}
	}
	
	
	/**{@inheritDoc}
	 */
	@Override
	public List<ServerInfo> getEventProcessors() {
		// Delegates to ServerUtil.
		return ServerUtil.getEventProcessors();
	}
	
	public static SCCEventBroadcaster getEventBroadCaster() {
		// Shared static broadcaster.
		return eventBroadCaster;
	}
	
	private static boolean isEPConfigured() {
		
		// Needs the engine name, the database name, HTTP or HTTPS set to something other than
		// "false", and the web container set to something other than "false".
		boolean isConfigured = true;
		
		String ccName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);		
		if(ccName == null){
			isConfigured = false;		
		}
		String dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
		if(dbName == null){
			isConfigured = false;		
		}
		
		String ccHttp = InstallationInfo.getProperty(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
		String ccHttps = InstallationInfo.getProperty(InstallationInfo.SECURE_HTTP_CONFIGURED);
		
		// HTTP "false" with HTTPS null is unconfigured; HTTP "true" is configured whatever HTTPS
		// holds. The match is case-sensitive, so "FALSE" counts as configured.
		if(ccHttp == null ){
			if(ccHttps == null){
				isConfigured = false;
			}
			else if(ccHttps.equals("false")){
				isConfigured = false;
			}
		}else{
			if(ccHttp.equals("false")){
				if(ccHttps == null){
					isConfigured = false;
				}
				else if(ccHttps.equals("false")){
					isConfigured = false;
				}			
			}				
		}
		
		String webHttp = InstallationInfo.getProperty(InstallationInfo.WEB_CONTAINER_CONFIGURED);
		// The web container must be set and not "false".
		if(webHttp==null || webHttp.equals("false")){
			isConfigured = false;
		}
		return isConfigured;		
	
	}
	
	private static boolean hasEPBeenMoved(){
		
		// "true", in any case, means moved.
		boolean hasBeenMoved=false;
		
		String moved = InstallationInfo.getProperty(InstallationInfo.MOVED_CONFIGURATION);
		
		if(moved != null){
			if (moved.equalsIgnoreCase("true")){
				hasBeenMoved = true;
			}						
		}
		
		return hasBeenMoved;		
	
	}
	
	@Override
	public Set<String> getNodesWhoseEpIsInactive() {

		// Names of nodes whose active EP reports down.
		Set<String> nodesWhoseEpIsInactive = new HashSet<String>();
		
		Map<String, ServerInfo> nodeMap = ServerUtil.getInfoByName();
		
		for (String nodeName : nodeMap.keySet()) {
			
			ServerInfo info = nodeMap.get(nodeName);
			
			ServerInfo ep = info.getEventProcessor();
			
			// A node without an EP is skipped.
			if ((ep != null) && ep.isDown()) {
				nodesWhoseEpIsInactive.add(nodeName);
			}
		}
		
		return nodesWhoseEpIsInactive;
	}

	private static void loadNodeTypeXMLFiles() throws SCCException {
		
		// Imports each .xml file in conf/nodeTypes as a node type, then moves the folder to the
		// imported area.
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String dir = configMgr.getConfigDirRoot() + File.separator + "nodeTypes";
		
		File rootFile = new File(dir);
		
		try {
			if (rootFile.isDirectory()) {
				// Blank files are skipped; an error stops the loop before the move and is only
				// logged.
				File [] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
				for (int i = 0; i < files.length; i++) {  
					
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					
					String nodeTypeXML = sbufData.toString();
					
					if (null != nodeTypeXML && nodeTypeXML.trim().length() != 0) {
						NodeType.createNodeTypeFromImportedXml(nodeTypeXML);
					}
				} 				
				
				// Reached only when every file was processed.
				AbstractEntityTableAdapter.moveToImported("nodeTypes");
			}	
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();	
			System.out.println("Error while importing Node Types");
			System.out.println("Some dynamic node types may not have been imported...");
		}
	}

	private static void importEPsFromXML() throws SCCException {
		
		ConfigMgr configMgr = ConfigMgr.getInstance();
		// Imports each .xml file in conf/eps as an unmapped EP, then moves the folder to the
		// imported area.
		String dir = configMgr.getConfigDirRoot() + File.separator + "eps";
		
		File rootFile = new File(dir);
		
		try {
			if (rootFile.isDirectory()) {
				
				File [] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
				for (int i = 0; i < files.length; i++) {  
					
					StringBuffer sbufData = FileUtil.readFile(files[i]);
					// Each file's whole text goes to createUnmappedEPFromImport.
					NodeServiceTableAdapter.getInstance().createUnmappedEPFromImport(sbufData.toString());
				} 				
				
				// Reached only without an error.
				AbstractEntityTableAdapter.moveToImported("eps");
			}	
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();			
			System.out.println("Error while importing Event Processor ID");
			System.out.println("Some unmapped Event Processor IDs may not have been imported...");
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getEventMonitorMetrics() {
		// Metrics from the event monitor.
		return EventMonitor.getEventMonitorMetrics();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCEP() {
		// True on the controlling EP.
		return Controller.getInstance().isActive();
	}
			
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProcessNotificationQueueSize() {
		// Reads the process summary service's queue size.
		return ProcessSummaryService.getInstance().getProcessNotificationQueueSize();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProcessNotificationQueueRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueRemainingCapacity();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProcessNotificationQueueMinRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueMinRemainingCapacity();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProcessSummaryServiceMetrics() {
		// Metrics from ProcessSummaryService.
		return ProcessSummaryService.getMetrics();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getServerGroupTableAdapterMetrics() {
		// Metrics from the server group table adapter.
		return ServerGroupTableAdapter.getInstance().getMetrics();
	}
	
    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getTenxDbConnectionPoolInfo() {
    	return "This function is currently out-of-service for repairs.  ;-)";
    }
    
    public static void logFactoryImpls() {
	    final String XML_EVENT_FACTORY = "";
    }
}
