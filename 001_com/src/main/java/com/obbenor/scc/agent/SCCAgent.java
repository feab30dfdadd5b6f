/*
 * SCCAgent is the engine's central MBean: the process holds a single instance, and main is its
 * startup path. main checks the installation, database, time zones and host names, then migrates
 * CCEngineService.xml and TimeZones.xml from disk into the CC_FILES table. Next it builds the
 * service and node-service controllers and registers the agent service. startService then copies
 * that XML's settings into static fields, starts the reassignment worker pools, and loads and
 * starts the JMX, system and node services. At run time the setters rewrite the stored XML, audit
 * the change and broadcast a notification through the shared eventBroadCaster. Cluster events
 * reach onConfigurationChanged and onServerReassigned, which start or stop node-service polling
 * inline or queue servers for the worker threads.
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
import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.services.jetty.JettyService;
import com.obbenor.scc.agent.services.jetty.JettyServiceConfig;
import com.obbenor.scc.agent.services.node.ChangeSimultaneousTasksTask;
import com.obbenor.scc.agent.services.node.Task;
import com.obbenor.scc.agent.services.node.cd.CDMessages;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.obbenor.component.common.i18n.Message;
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
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.File;
import java.util.Collections;
import java.util.List;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup.CDStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup.CEStatisticLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.SFGStatisticJdbcDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.ibm.saas.core.util.ObjectUtil;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.event.AlertService;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.event.StatisticUpdater;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.w3c.dom.Document;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.ZipUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.node.NodeServiceConstants;
import com.obbenor.scc.agent.services.webserver.WLPStopper;
import com.obbenor.scc.common.util.NetworkUtil;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.CCLauncher;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.event.TagMappingManager;
import com.obbenor.scc.agent.install.EpUserKeySetter;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.Log4jConfigGenerator;
import com.obbenor.scc.agent.install.ServicesConfigGenerator;
import com.obbenor.scc.agent.install.UserKeyConfigurator;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.client.web.server.SCCWebClientServiceImpl;
import com.obbenor.scc.common.util.FileMgr;
import com.obbenor.scc.common.util.SystemUtil;
import java.net.InetAddress;
import java.util.Calendar;
import com.ibm.admincenter.web.WebContainerService;
import com.ibm.cc.export.ExportUtil;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.TableLayout;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.model.generated.Alert;
import com.ibm.cc.model.generated.Event;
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
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.agent.services.node.gis.GISResults;
import com.obbenor.scc.agent.services.node.gis.GISUtil;
import com.obbenor.scc.agent.services.node.gis.GetCommand;
import com.obbenor.scc.agent.services.node.license.LicenseService;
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
import com.obbenor.component.common.util.FileNamePrefixAndExtensionFilter;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.node.ce.unix.CEUnixDaemonStatus;
import com.obbenor.scc.agent.services.node.cx.CXNodeService;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import java.util.TimerTask;
import java.util.TreeMap;
import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.scc.agent.controller.EventMonitor;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.ReflectionException;

/**
 * SCCAgent represents an engine instance.
 * <p/>
 * It handles requests from the GUI client, such as license reports, client counts, report templates and user
 * profiles, and migrates the engine configuration files into the database.
 */
// Implements the JMX functionality of the SCCAgent MBean
public class SCCAgent extends AbstractServiceImpl
		implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {
	/**
	 * Fallback, in milliseconds, for timeBetweenCacheUpdates. The constructor uses it when the
	 * refreshDashboardCache system property is absent or cannot be parsed as an int.
	 */
	public static final int DEFAULT_TIME_BETWEEN_CACHE_UPDATES = 5000;
	/**
	 * Both the first delay and the repeat period of every health-status refresh task that
	 * getHealthStatusByServerType schedules. The constructor resets it each time an instance is
	 * built.
	 */
	public static int timeBetweenCacheUpdates = DEFAULT_TIME_BETWEEN_CACHE_UPDATES;
	/**
	 * Keyed by getCachedHealthStatusKey, for example "ops.3" for role ops and server type 3. Each
	 * value maps count names such as UP or ADAPTER_DOWN to decimal strings. Every read and write
	 * synchronizes on the map itself, and an entry is dropped by its own refresh task once no user
	 * with that role is logged on.
	 */
	private Map<String, Map<String, String>> healthStatusCache;

	/** The logger name. */
	public static String loggerName = "SCCAgent";

	/** The logger. */

    //**********************************************
    // Properties/Members
    //**********************************************

    /**
     * Logger
     */



    // Logger of the agent
    protected static Logger logger = Logger.Factory.getLogger(loggerName);
	/** The purge logger. */
	protected static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");
	/** The Constant LAUNCH_MODE. */
	public static final String LAUNCH_MODE = "LAUNCH_MODE";

	/** Copyright notice. */
	public static String copyRight = "(c)Copyright Example Corp. 2001, 2017. ";
	public static String copyRight2 = "US Government Users Restricted Rights - Use, duplication or disclosure ";
	public static String copyRight3 = "restricted by GSA ADP Schedule Contract with Example Corp.";
    /*
     * Separate logger for startup-related messages
     */

	protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

	/** The Constant MBEAN_SERVER. */
	public static final MBeanServer MBEAN_SERVER = new CCMBeanServer();

	/** The agent. */
	protected static SCCAgent agent = null;

	/** The license. */
	protected static License license = null;

	/**
	 * Becomes true only through setAllNodeServicesStarted and is never reset. main polls it once a
	 * second and records connector host and port details only after it turns true.
	 */
	protected static boolean allNodeServicesStarted = false;

	/** The service controller. */
    /**
     * Service controller.
     */



  /** Controller for services that do not require eventing */
	protected static ServiceController serviceController;

	/** The node service controller. */
    /**
     * General node service controller, used for all controller operations;
     * initialize, start, stop, and get any node service.
     */


  /** Controller for views of node services */


    // Controller of the node services
	public static NodeServiceController nodeServiceController;

	/** The shutdown listener. */
    /**
     * The shutdown listener to call
     */
	protected static Shutdown shutdownListener;

	/** The scc agent id. */
	protected static String sccAgentID = null;

	/** The scc agent service object name. */
	protected static ObjectName sccAgentServiceObjectName = null;

	/** The scc agent service id. */
    /**
     * Service id of the agent, read from the service definition.
     */
	protected static String sccAgentServiceID = null;

	/** The scc agent service name. */
    /**
     * Name of this agent, taken from its server entry.
     */
	public static String sccAgentServiceName = null;

    /**
     * Config manager.
     */
	protected ConfigMgr configMgr;

	/**
	 * Used to track whether or not the Web Services layer has been initialized
	 */
	protected boolean isWebInitialized = false;

	/** The simultaneous pollers. */
    /**
     * Simultaneous C:D pollers (for C:D NodeService).
     */


    // Static fields containing current configuration settings
	protected static int simultaneousPollers;

	/** The record limit. */
    /**
     * Number of records limit to pull from C:D DB tables during execution.
     */
	protected static int recordLimit;

	/** The SI record limit. */
    /**
     * Number of records limit to pull for SI during execution.
     */
	protected static int siRecordLimit;

	/** The batch insert limit. */
    /**
     * Number of records inserted in one batch.
     */
	protected static int batchInsertLimit = 100;

	/** Whether the stats table is not populated. */
    /**
     * Don't update stats table config parameter.
     */
	protected static boolean dontPopulateStatsTable;

	/** The maximum file agent activity. */
    /**
     * Keep N most recent records on hand at a given time in FileAgentActivity.
     */


	// cache settings
	protected static int maxFileAgentActivity = 100;

	/** The maximum process queue event size. */
    /**
     * Maximum number of process queue events.
     */
	protected static int maxProcessQueueEventSize = 250;

	/** The maximum number of open alerts. */
    /**
     * Maximum number of open and deleted alerts.
     */
	protected static int maxOpenAlerts = 1000;

	/** The maximum number of deleted alerts. */
	protected static int maxDeletedAlerts = 1000;

	/** The maximum number of events. */
    /**
     * Maximum size of the event queue.
     */
	protected static int maxEvents = 40000;

	/** The batch event queue depth. */
    /**
     * How many batches to allow to queue up.
     */
	private static int batchEventQueueDepth = 50;
	/**
	 * Set by configureCacheInitializationAtStartup. It becomes true when CCEngineService.xml has
	 * no initializeCachesAtStartup element, and otherwise follows Boolean.parseBoolean, so any
	 * text other than "true" in any case gives false.
	 */
	protected static boolean initializeCachesAtStartup = true;

	/** The event batch size. */
    /**
     * How many events we will process in a batch.
     */
	private static int eventBatchSize = 100;

	/** The active alerts threshold. */
    /**
     * Maximum number of active alerts.
     */
	private static int maxActiveAlertsThreshold = 100000;

	/** Number of days of completed data to load from the database. */
    /**
     * Maximum number of days for completed transfers in cache.
     */
	protected static int completedCacheDaysFromDB = 0;
	/** The completed transfer limit. */


    /**
     * How many records to pull at a time from DB by engine for xfers.
     */
    protected static int completedXferLimit = 1000; // default row limit for display

	// Types of the files reported by Files cluster events.
    public enum FilesType{
    	/**
    	 * getFilesType returns one of these constants for a stored file path.
    	 * onConfigurationChanged acts on SERVICE only, and only for CCEngineService.xml.
    	 */
    	JMX,
    	SYSTEM,
    	NODE,
    	DVG,
    	SERVERGROUP,
    	METADATA_ACTION,
    	METADATA_RULE,
    	MESSAGE_LIST,
    	SLC,
    	REPORTS_GROUP,
    	REPORTS_SCH,
    	REPORTS_CRITERIA,
    	SERVICE;
    }

	/** Maps a configuration file path to its type, or null when none matches. */
	public static FilesType getFilesType(String filePath) {
		// The tests run in order and the first substring found wins. A path such as
		// "conf/services/nodes/n1.xml" contains both "services" and "nodes" and maps to NODE,
		// because "nodes" is tested first. Any path under services that matches none of the
		// earlier words falls through to SERVICE. A null path throws NullPointerException.
		if (filePath.contains("nodes"))
			return FilesType.NODE;
		if (filePath.contains("jmx"))
			return FilesType.JMX;
		if (filePath.contains("system"))
			return FilesType.SYSTEM;
		if (filePath.contains("dataVisibilityGroups"))
			return FilesType.DVG;
		if (filePath.contains("servergroups"))
			return FilesType.SERVERGROUP;
		if (filePath.contains("metadataActions"))
			return FilesType.METADATA_ACTION;
		if (filePath.contains("metadataRules"))
			return FilesType.METADATA_RULE;
		if (filePath.contains("messageLists"))
			return FilesType.MESSAGE_LIST;
		// This and the two reports tests below look for a literal forward slash, so they match
		// only paths stored with '/' between the segments.
		if (filePath.contains("slcs/groups"))
			return FilesType.SLC;
		if (filePath.contains("reports/groups"))
			return FilesType.REPORTS_GROUP;
		if (filePath.contains("reports/schedules"))
			return FilesType.REPORTS_SCH;
		if (filePath.contains("reports/criteria"))
			return FilesType.REPORTS_CRITERIA;
		if (filePath.contains("services"))
			return FilesType.SERVICE;
		// A null result makes onConfigurationChanged return without acting on the Files event.
		return null;
	}

    /**
     * Adapter type information, filled by prepareAdapterTypeInfo.
     */
	Map adapterTypeInfo = new HashMap();
    /**
     * Reverse lookup of adapterTypeInfo.
     */
	Map adapterTypeProtocolLookupMap = new HashMap();

	/** The CD messages. */
	protected static CDMessages cdMessages;

	/** The agent time zone id. */
	protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();

	/** The agent time zone. */
	protected static TimeZone agentTimeZone = CCTimeZones.getDefault();

	/**
	 * Holds the serverTimeZoneId from CCEngineService.xml even when configureTimeZone forces
	 * agentTimeZoneId to UTC. It is the zone given to users who have none, and
	 * getConfiguredTimeZoneId returns it.
	 */
	protected static String configuredTimeZoneId = CCTimeZones.getDefault().getID();

	/** The min version age. */
    /* for versioning */

	protected static int minVersionAge = 10;
	/** The version count. */
    protected static int versionCount                  = 3;                               // number of versions to keep
	/** The synch object time. */
    protected static String synchObjectTime            = "NEVER";                         // param for agent.config

    /**
     * Default 60. Both configureNodeChecking and setCertificateExpiry accept zero and reject only
     * negative values.
     */
    protected static int certificateExpiry             = 60;                              // param for agent.config

	/** The node check monitor rate. */


    /* Node checking */
	protected static int nodeCheckMonitorRate = 30;

	/** The node check rest time multiplier. */
	protected static int nodeCheckRestTimeMultiplier = 2;

	/** The node check monitor fudge factor. */
	protected static int nodeCheckMonitorFudgeFactor = 30;
	/**
	 * Filled by the static block at the end of the class. migrateAlertLayoutToTableView uses it to
	 * decide which old layout columns are read through the alert's event rather than from the
	 * alert itself.
	 */
	private static final Set<String> eventAttributeNames = new HashSet<String>();

	/**
	 * Every broadcast method sends through this one static broadcaster. setupListenerSupport
	 * registers the rule service as its listener and teardownListenerSupport removes it.
	 */
	protected static SCCEventBroadcaster eventBroadCaster = new SCCEventBroadcaster();

	/**
	 * Static, so it is shared by the whole process. shutdownAgent sets it to true before stopping
	 * the services, and setShuttingDown lets callers set it either way.
	 */
	protected static boolean shuttingDown = false;

    /**
     * Threads that keep DB row counts.
     */
	private DBCountsThread prodDBCountsThread1;
	/**
	 * Each staging field pairs with the production field of the same number, and each pair counts
	 * rows in one of nine table groups numbered 1 to 9, against the staging and production
	 * databases. startService creates and starts all eighteen threads and never joins them, so the
	 * counts run alongside node-service loading.
	 */
	private DBCountsThread stagingDBCountsThread1;
	private DBCountsThread prodDBCountsThread2;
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

	/**
	 * Assigned in main from EngineInfoFactory before any startup output. It supplies the engine
	 * name used for the thread name and logger, and the version printed at startup.
	 */
	protected static EngineInfo engineInfo;

	/**
	 * The five definitions are compared by reference, so the check is true only when the event
	 * carries exactly one of these definition objects.
	 */
	public static boolean isNonEntityClusterEvent(ClusterEvent e) {
		if (e.getChangedEntityDefinition() == MetaDataLabel.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == ConfigJob.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == ConfigObject.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == DiscoveryNode.DEFINITION)
			return true;
		if (e.getChangedEntityDefinition() == PairConn.DEFINITION)
			return true;
		return false;
	}

	/**
	 * True only for events whose changed entity is a CC_FILES row; onConfigurationChanged uses it
	 * to select the configuration-file branch.
	 */
	public static boolean isFilesClusterEvent(ClusterEvent e) {
		return (e.getChangedEntityDefinition() == Files.DEFINITION);
	}



	public SCCAgent() throws SCCException {
		super();
		// The property is read as a string and parsed below. For example "abc" or "" throws
		// NumberFormatException, which is caught, and the interval becomes 5000 ms.
		String wait = System.getProperty("refreshDashboardCache", Integer.toString(5000));
		try {
			timeBetweenCacheUpdates = Integer.parseInt(wait);
		} catch (Exception ex) {
			timeBetweenCacheUpdates = 5000;
		}
		logger.info("Dashboard cache data refresh interval (System property 'refreshDashboardCache') set to "
				+ timeBetweenCacheUpdates + " milliseconds");
		healthStatusCache = new HashMap<>();

		// Set before any MBean is used; it lets invoke reach getter methods by name, as
		// isNodeServiceStarted does with "getState".
		System.setProperty("jmx.invoke.getters", "true");
		SCCAgentContext.setMBeanServer(MBEAN_SERVER);
		// Only one instance per process: a second construction throws "Only one instance is
		// allowed" until setAgentToNull clears the static field. SCCAgentContext gets this
		// instance before anything else runs, and later static code reaches the agent through it.
		if (agent == null) {
			agent = this;
			SCCAgentContext.setSCCAgent(this);
			configMgr = ConfigMgr.getInstance();
			configMgr.setupStandardOut();
			cdMessages = new CDMessages("1");
			// The agent is added as a listener before the monitor starts, so it sees events from
			// the start. configMgr is added only after start, so it can miss events delivered in
			// between.
			ClusterEventMonitor monitor = EngineClusterEventMonitor.getInstance();
			monitor.addListener(this);
			monitor.start();
			monitor.addListener(configMgr);

		} else
			throw new SCCException("Only one instance is allowed");

	}

	/**
	 * Null before the constructor has run and again after setAgentToNull; static helpers such as
	 * broadcastNewServerAndGenerateAuditLogEvent pass its result as the event source.
	 */
	public static SCCAgent getInstance() {
		return agent;
	}

	@Override
	public String getVersion() {
		return Version.getVersion();
	}

	@Override
	public String getFullVersion() {
		return Version.getFullVersion();
	}

	@Override
	public int getUtcDelta() {
		// TimeZone.getOffset returns milliseconds for the current instant, daylight saving
		// included. Because configureTimeZone normally sets the agent zone to UTC, this is 0
		// unless USE_CONFIGURED_TIMEZONE is true.
		return agentTimeZone.getOffset(System.currentTimeMillis());
	}

	public TimeZone getTimeZone() {
		return agentTimeZone;
	}

	@Override
	public Date getCurrentEngineTime() {
		return new Date();
	}

	@Override
	public int getManagedNodeLimit() {
		// 10 stands in for the limit only while no license has been loaded; main loads it before
		// the controllers are created.
		return (license != null ? license.getNodeLimit() : 10);
	}

	@Override
	public int getManagedNodeCount() {
		return nodeServiceController.getManagedNodeCount();
	}

	@Override
	public int getConfigurationNodeLimit() {
		// As with getManagedNodeLimit, 10 is returned while no license is loaded.
		return (license != null ? license.getConfigurationNodeLimit() : 10);
	}

	@Override
	public int getConfigurationNodeCount() {
		return license.getConfigurationNodeCount();
	}

	@Override
	public Map getServerSlots() {

		return license.getServerSlots();
	}

	@Override
	public Map getConfigurationSlots() {
		return license.getConfigurationSlots();
	}

	@Override
	public boolean isAdvancedLicense() {
		if (license != null)
			return license.isAdvanced();
		else
			return false;
	}

	@Override
	public boolean isFilesBasedLicense() {
		return (license == null ? false : license.isFilesBasedLicense());

	}

	/**
	 * Delegates to the loaded license; main sets license before any controller exists, so calls
	 * arrive after that.
	 */
	public Slot getSlot(ServerLicense serverLicense, int nodeType, String osType, int size) {
		return license.getSlot(serverLicense, nodeType, osType, size);
	}

	public Slot getConfigurationSlot() {
		return license.getConfigurationSlot();
	}

	@Override
	public void initService(String instanceName, String description) {

	}

	/**
	 * Only state 3 counts here, while isNodeServiceStarted also accepts states 1 and 2 for node
	 * services.
	 */
	@Override
	public boolean isStarted() {
		if (getState() != 3)
			return false;
		else
			return true;
	}

	@Override
	public String getServiceId() {
		return sccAgentServiceID;
	}

	@Override
	public String getName() {
		// Read lazily from the installation properties. Once startService has copied the name from
		// this server's database row, that value wins. "CCenter" is returned only when neither
		// source supplies one.
		if (sccAgentServiceName == null) {
			sccAgentServiceName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		}
		return sccAgentServiceName == null ? "CCenter" : sccAgentServiceName;
	}

	@Override
	public int getSimultaneousTasks() {
		return simultaneousPollers;
	}

    /**
     * A single timer thread for this agent; setSimultaneousTasks puts a
     * ChangeSimultaneousTasksTask on it with no delay.
     */
    protected Timer taskScheduler = new Timer("EngineTaskScheduler");
	@Override
	public void setSimultaneousTasks(int newSimultaneousPollers) throws SCCException {
		// Zero and negative counts are rejected with CCTR053E before anything is written.
		if (newSimultaneousPollers <= 0) {
			EngineMessage msg = new EngineMessage("CCTR053E");
			throw new SCCException(msg);
		}
		// Reads the stored CCEngineService.xml, which also re-runs the disk-to-database migration,
		// and replaces the simultaneousCdPollers element value.
		String agentConfigXML = getConfigFile();
		String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "simultaneousCdPollers",
				Integer.toString(newSimultaneousPollers));

		EngineMessage msg = new EngineMessage("CCTR052I", getLoginID(), Integer.toString(newSimultaneousPollers));
		// The audit record and the database write happen before any field changes, so a failed
		// write leaves simultaneousPollers at its old value.
		setConfigFile(msg, agentConfigXML, updatedConfigXML);
		// The delta is taken against the old value before the field is updated. For example, going
		// from 40 to 50 gives +10 and from 40 to 30 gives -10. Calling with the current value
		// gives 0.
		int simultaneousPollersDelta = newSimultaneousPollers - simultaneousPollers;
		Task task = new ChangeSimultaneousTasksTask(simultaneousPollersDelta);
		taskScheduler.schedule(task, 0);

		// The field is updated after the task is scheduled and before the pool resizes below,
		// which run after this assignment.
		simultaneousPollers = newSimultaneousPollers;
		
        logger.info("Updating Rule Session Pool Size based on Simultanoues Tasks");
    	// Each pool adjustment runs only when its service is registered in SCCAgentContext; during
    	// early startup either may be absent.
    	if(SCCAgentContext.getRuleService()!=null)
    		SCCAgentContext.getRuleService().setRuleSessionPoolSize();
		if(SCCAgentContext.getJDBCService()!=null)
			SCCAgentContext.getJDBCService().adjustPoolSizes(newSimultaneousPollers);
		logger.info(msg);
		// After the log entry, listeners receive the same audit message as an engine-level
		// notification.
		broadcast(12, msg);

	}

	@Override
	public int getMinVersionAge() {
		return minVersionAge;
	}

	@Override
	public int getVersionCount() {
		return versionCount;
	}

	@Override
	public int getCertificateExpiry() {
		return certificateExpiry;
	}

	@Override
	public String getSynchObjectTime() {
		return synchObjectTime;
	}

	@Override
	public void setMinVersionAge(int age) throws SCCException {
		// Zero and negative ages are rejected with CCTR102E; configureVersioning enforces the same
		// rule at startup.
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

	@Override
	public void setCertificateExpiry(int age) throws SCCException {
		// Zero is accepted and only negative values fail with CCTR114E, matching the startup check
		// in configureNodeChecking.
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

	@Override
	public void setSynchObjectTime(String time) throws SCCException {
		// Accepts NEVER, SYSTEM or an hh:mm time, as decided by validSynchObjectTime; anything
		// else fails with CCTR104E before the XML is touched.
		if (!validSynchObjectTime(time)) {
			EngineMessage msg = new EngineMessage("CCTR104E", time);
			throw new SCCException(msg);
		}
		String agentConfigXML = getConfigFile();
		String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "synchObjectTime", time);

		EngineMessage msg = new EngineMessage("CCTR105I", getLoginID(), time);
		setConfigFile(msg, agentConfigXML, updatedConfigXML);
		synchObjectTime = time;
		// After the new time is stored, every node service listed for type 1 has its synch task
		// reset with type "1". A failure on one server other than CCNS052E stops the loop and
		// leaves later servers unreset.
		ArrayList al = getAllNodeServiceNames(1);
		for(int i=0 ; i < al.size() ; i++) {
			resetSynchTime((String)al.get(i), "1");
		}
		logger.info(msg);
		broadcast(12, msg);

	}

	/**
	 * Resets the synch task of the given node service.
	 *
	 * @param nodeId
	 * @param type
	 * @throws SCCException
	 */
	public void resetSynchTime(String nodeId, String type) throws SCCException {
	   // Does nothing before main has created the node service controller. The MBean name is built
	   // from the NodeServices domain, node id and type.
	   if (nodeServiceController != null) {

		   ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName (getNodeServicesDomainName(), nodeId, type);
		   try {
			   NodeServiceController.server.invoke(serviceObjectName, "resetSynchTask", null, null);
		   }catch (Exception e) {
			   String msg = e.getMessage();
			   // An exception whose message contains CCNS052E is swallowed; any other failure,
			   // including a null message, is rethrown wrapped in SCCException.
			   if (msg != null && msg.contains("CCNS052E")) {
				   // CCNS052E is ignored
			   } else {
				   throw new SCCException(e);
			   }
		   }
	   }
    }


	public static boolean validSynchObjectTime(String time) {
		if (time == null) {
			return false;
		}
		// The value is upper-cased and trimmed before matching, so " never " is accepted.
		String value = time.toUpperCase().trim();
		if ("NEVER".equals(value)) {
			return true;
		} else if ("SYSTEM".equals(value)) {
			return true;
		} else {
			// need to validate hh:mm format
			String values[] = value.split(":");
			// Exactly two colon-separated parts are required. "7:5" and "23:59" pass, while
			// "24:00", "12:60", "12:30:00" and "12:" fail. Non-digits such as "ab:cd" raise
			// NumberFormatException, which the catch below turns into false.
			if (values.length == 2) {
				try {
					if (validHour(values[0]) && validMinute(values[1])) {
						return true;
					} else {
						return false;
					}
				} catch (Exception e) {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Integer.valueOf throws on non-numeric text; validSynchObjectTime catches that and reports
	 * the time as invalid.
	 */
	private static boolean validHour(String hr) {
		int i = Integer.valueOf(hr);
		if (i >= 0 && i <= 23)
			return true;
		else
			return false;
	}

	private static boolean validMinute(String min) {
		int i = Integer.valueOf(min);
		if (i >= 0 && i <= 59)
			return true;
		else
			return false;
	}


	@Override
	public void setShuttingDown(boolean shut) {
		shuttingDown = shut;
	}

	@Override
	public boolean isShuttingDown() {
		return shuttingDown;
	}

	@Override
	public void setVersionCount(int count) throws SCCException {
		// Zero and negative counts are rejected with CCTR106E. configureVersioning at startup
		// rejects only negative counts, so zero can come from the stored file but not from this
		// setter.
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
	    * Set flag to not populate the statistics table in the database
	    * @param val true/false  - true - don't populate table table , false - populate table table
	    * @throws SCCException
	    */
	   @Override
	   public void setDontPopulateStatsTable(boolean val) throws SCCException {
		   // The flag is written as the text "true" or "false" and, unlike the numeric setters, is
		   // not validated.
		   String agentConfigXML = getConfigFile();
		   String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "dontPopulateStatsTable", "" + val);

		   EngineMessage msg = new EngineMessage("CCTR108I", getLoginID(), "" + val);
		   setConfigFile(msg, agentConfigXML, updatedConfigXML);
		   dontPopulateStatsTable = val;
		   logger.info(msg);
		   broadcast(12, msg);
	   }

	// string forms of the NodeStatus enum values
    // Status labels used by getServerStatusCounts
	private static final String UP = NodeStatus.UP.toString();
	/**
	 * These status strings label the five entries that getServerStatusCounts returns, in the order
	 * UP, PAUSED, NEVER_CONTACTED, DOWN, SHUNNED.
	 */
	private static final String PAUSED = NodeStatus.PAUSED.toString();
	private static final String NEVER_CONTACTED = NodeStatus.NEVER_CONTACTED.toString();
	private static final String DOWN = NodeStatus.DOWN.toString();
	private static final String SHUNNED = NodeStatus.SHUNNED.toString();
	/**
	 * Names the property that main reads into BP_BLACK_LIST, with DEFAULT_BP_BLACK_LIST
	 * documenting its default.
	 */
	public static final String BP_BLACK_LIST_PROPERTY = "BP_BLACK_LIST";

	public static final boolean DEFAULT_BP_BLACK_LIST = true;

	/**
	 * Overwritten in main after configMgr.setAdditionalProperties, from the BP_BLACK_LIST
	 * property, defaulting to true.
	 */
	public static boolean BP_BLACK_LIST = true;


	private static final int MAX_SERVER_DATA_TO_RETURN = 25;

  /**
   * Set to true at the end of backupConfFolder even when the backup fails, so each process makes
   * at most one attempt.
   */
  public static boolean configFolderBackupDone = false;
	/**
	 * The same marker appears as a literal in getXml and getPropsFromDoc, where spaces in profile
	 * keys are swapped for it and back.
	 */
	private static final String BLANK_REPLACEMENT = "_._BlAnK_._";


	private static final String SERVER_REASSIGNMENT_TREADS_PROPERTY = "SERVER_REASSIGNMENT_TREADS";

	/**
	 * Each of the three reassignment pools gets this many threads, so a host with 8 processors
	 * runs 24 worker threads when the property is not set.
	 */
	private static final int DEFAULT_SERVER_REASSIGNMENT_TREADS = Runtime.getRuntime().availableProcessors();

    /**
     * These fields support parallel processing of server reassignments.
     * Each executor service runs worker threads that take servers
     * from the respective reassignment blocking queue.
     */
	private static int SERVER_REASSIGNMENT_TREADS = Util.getIntPropertyValue("SERVER_REASSIGNMENT_TREADS", DEFAULT_SERVER_REASSIGNMENT_TREADS);

	private static final String SERVER_REASSIGNMENT_QUEUE_SIZE_PROPERTY = "SERVER_REASSIGNMENT_QUEUE_SIZE";
	private static final int DEFAULT_SERVER_REASSIGNMENT_QUEUE_SIZE = 2000;

	/**
	 * Capacity of each of the three queues below; put blocks the cluster-event thread once a queue
	 * already holds this many servers.
	 */
	private static int SERVER_REASSIGNMENT_QUEUE_SIZE = Util.getIntPropertyValue("SERVER_REASSIGNMENT_QUEUE_SIZE", 2000);

	public static final String MULTI_THREAD_SERVER_REASIGNMENT_PROPERTY = "MULTI_THREAD_SERVER_REASIGNMENT";

	/**
	 * With the default true, startService builds the worker pools and cluster events queue
	 * servers. When the property is false, the pools are never created and starts and stops run
	 * inline on the event thread.
	 */
	public static final boolean DEFAULT_MULTI_THREAD_SERVER_REASIGNMENT = true;


    
    // Set to true if Server Reassignment should be multi-threaded
	private static boolean MULTI_THREAD_SERVER_REASIGNMENT = Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASIGNMENT", true);


    
    /**
     * Filled by onConfigurationChanged when this EP is no longer a server's active EP but still
     * polls it; drained by the stop workers. The true argument gives blocked threads FIFO access.
     */
    private BlockingQueue<Server> serversReassignedToStop   = new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
    /**
     * Filled by onConfigurationChanged when this EP is a server's active EP but its node service
     * is not started; drained by the start workers, which retry each start up to ten times.
     */
    private BlockingQueue<Server> serversReassignedToStart  = new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
	
    /**
     * Filled by onServerReassigned when this EP is the server's active EP, and drained by the
     * handleReassignments workers.
     */
    private BlockingQueue<Server> serversReassigned         = new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);

	/**
	 * These stay null when MULTI_THREAD_SERVER_REASIGNMENT is false, because startService creates
	 * them only inside that branch.
	 */
	private ExecutorService stopServersExecutorService;
	private ExecutorService startServersExecutorService;
	private ExecutorService reassignedServersExecutorService;
	
	// Hashmap holding the last updated status for each server id. Used to check the ConnectorService JMX
	// notification to avoid duplicated event information.
	private Map<Integer,Object> serverStatusById = new HashMap<Integer,Object> ();

    protected void setConfigFile(Message msg, String prevXML, String currXML) throws SCCException {
        // The audit record is written first, with the previous and new XML. If it throws,
        // writeAgentConfigFile never runs and the stored file is unchanged.
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SYSTEM, getName(), OperationTypes.UPDATE,
                msg.getKey(), msg.getMessage(), prevXML, currXML);
        writeAgentConfigFile(currXML);
    }

    protected String getConfigFile() throws SCCException {
        // The array only fills readAgentConfigFile's parameter. Each call re-runs
        // migrateServicesConf, so a CCEngineService.xml placed on disk again is imported before
        // the database copy is read.
        return readAgentConfigFile(new String[1]);
    }

    @Override
    public int getRecordLimit() {
        return recordLimit;
    }

    @Override
    public int getSiRecordLimit() {
        return siRecordLimit;
    }

    @Override
    public int getBatchInsertLimit() {
        return batchInsertLimit;
    }

    @Override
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

    @Override
    public String getMemory() {
        // "free" counts heap not yet claimed plus free space in the claimed heap. For example, max
        // 1024 MB, total 512 MB and freeMemory 100 MB give free = 612 MB. The result is "free,max"
        // in bytes.
        Runtime runtime = Runtime.getRuntime();
        long total = runtime.maxMemory();
        long free = (runtime.maxMemory() - runtime.totalMemory()) + runtime.freeMemory();
        return "" + free + "," + total;
    }

    @Override
    public void invalidateSessionAndShutdownAgent(String userId, String sessionId) throws SCCException {
        // The user's login count is lowered with this session before the shutdown path runs its
        // administrator check.
        SCCAgentContext.getRuleService().updateLoginUserNumber(userId, sessionId, false);
        shutdownAgent();
    }

    @Override
    public void shutdownAgent() throws SCCException {
        // "unknown" remains when no context checker is set, when it returns null, or when asking
        // it throws, and that value skips the administrator check below.
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID)
                    userID = "unknown";
            }
        } catch (Exception e) {
            logger.error(e);
            startupLogger.error(e);
        }

        // A known user who is not an administrator is refused before anything is stopped.
        if (!userID.equals("unknown") && !SCCAgentContext.getAccessControlMBean().isAdminUser(userID)) {
            throw new SCCException("User : (" + userID + ") is not an Administrator.");
        }

        // The flag is raised before the services stop. The agent's own basic service is then
        // stopped and destroyed, the engine stopper runs, and the JVM exits with status 0.
        shuttingDown = true;
        stopBasicService();
        destroyBasicService();

        EngineStopperImpl stopper = new EngineStopperImpl();
        stopper.stopNormal();
        System.exit(0);
    }

    public File getGISInfoFile() {
        final File f = new File(
                configMgr.getNodeServicesDirectoryName() + File.separator + "gis.conf"); // gis.conf in the node services directory
        return f;
    }

    /** @see SCCAgentMBean#getJMXServicesDomainName() */
    @Override
    public String getJMXServicesDomainName() {
        // These three literals are the JMX domain prefixes passed to the controllers when services
        // are loaded, stopped and destroyed, and used to build node-service object names.
        return "JMX:";
    }

    /** @see SCCAgentMBean#getSystemServicesDomainName() */
    @Override
    public String getSystemServicesDomainName() {
        return "System:";
    }

    /** @see SCCAgentMBean#getNodeServicesDomainName() */
    @Override
    public String getNodeServicesDomainName() {
        return "NodeServices:";
    }

    @Override
    public String getAgentOSType() {
        return null;
    }

    /** @see SCCAgentMBean#getNodeServicesTypes() */
    @Override
    public Map getNodeServicesTypes() {
        return nodeServiceController.getNodeServicesTypes();
    }

    @Override
    public ObjectName getNodeServiceObjectName(String nodeId, String nodeType) {
        return nodeServiceController.getNodeServiceObjectName(nodeId, nodeType);
    }

    @Override
    public String[] getAllNodeTypeStrings() {
        return NodeTypesCatalog.nodeTypes;
    }

    @Override
    public List<NodeType> getAllNodeTypes() {
        // Tenx.setUp opens the persistence context the query needs; tearDown runs in finally, so
        // it is closed even when the select throws.
        Tenx.setUp();
        try {
            return NodeType.select().execute();
        } finally {
            Tenx.tearDown();
        }
    }

    @Override
    public ArrayList getAllNodeServiceObjectNames(int nodeType) {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType);
    }

    @Override
    public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType, roleID);
    }

    @Override
    public Map getServersAndSetFilter(NotificationListener listener, String roleID, boolean returnServerList)
            throws SCCException {
        // Used by GUI clients to register for notifications. With returnServerList false, the
        // listener is first removed and then re-added with a filter for the role. With true, it is
        // added without removal and the role's servers, grouped by type, are returned. The false
        // branch returns null.
        try {
            logger.info(
                    "Setting filters and getting servers for Listener :" + listener.getClass().getName() + " and "
                            + "Role ID :" + roleID);

            Map serverList = new HashMap();
            boolean isRestrictedRole = SCCAgentContext.getAccessControlMBean().isRoleRestricted(roleID);
            logger.info("Setting filter for role : " + roleID);

            // Removing first means a client that calls again gets its old registration replaced
            // rather than duplicated.
            if (!returnServerList)
                SCCAgentContext.getRuleService().removeNotificationListener(listener);

            setFilterForRole(listener, roleID, isRestrictedRole);

            if (returnServerList) {
                logger.info("Server List requested ...");
                //get node serverList
                serverList = nodeServiceController.getAllServersForAllTypes(roleID);
                logger.info("Server List for role  " + Constants.LINE_SEP + roleID + Constants.LINE_SEP
                        + " List = " + serverList);

                return serverList;
            } else {
                logger.info("Server List not requested ...");
                return null;
            }

        } catch (AclException ex1) {
            // AclException is rethrown unchanged so callers can tell access failures apart; any
            // other Throwable is wrapped in SCCException below.
            logger.error(ex1);
            throw ex1;
        }

        catch (Throwable t) {
            logger.error(t);
            throw new SCCException(t);
        }

    }

    private void setFilterForRole(NotificationListener listener, String roleID,
            boolean isRestrictedRole) {

        // The list always starts with the engine's own node id, CCEngineService, so engine
        // notifications are among those the filter is given.
        List servers = new ArrayList();
        NotificationFilter filter;
        servers.add("CCEngineService");

        // A restricted role adds its own servers to the list and builds the filter with the flag
        // true; an unrestricted role passes only the engine entry with the flag false.
        if (isRestrictedRole) {
            logger.info("It is a restricted role ...");
            servers.addAll(SCCAgentContext.getAccessControlMBean().getServersForRole(roleID));
            filter = new SCCNotificationFilterForServers(servers, true);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);

        } else {
            filter = new SCCNotificationFilterForServers(servers, false);
            SCCAgentContext.getRuleService().addNotificationListener(listener, filter, null);
        }

    }

    @Override
    public boolean serverExists(String serverId) {
        return nodeServiceController.serverExists(serverId);
    }

    @Override
    public ArrayList getAllNodeServiceNames(int nodeType) {
        return nodeServiceController.getAllNodeServiceNames(nodeType);
    }

    public List<String> getCDNodeServiceNamesByOsType(String osType) {
        return nodeServiceController.getCDNodeServiceNamesByOsType(osType);
    }

    @Override
    public List<String> getServerIDs(int nodeType) throws Exception {
        // Keeps the controller's order and drops any id the current user may not see. For example,
        // all [A, B, C] with user servers [C, A] gives [A, C].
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

    /**
     * Return the list of server IDs for the current user.
     */
    @Override
    public List<String> getServerIDs() throws Exception {
        String userID = getLoginID();
        return ServiceUtil.getServersForUser(userID);
    }

    public ArrayList getAllNodeServiceNames() {
        ArrayList nodeServiceNames = new ArrayList();
        //loop through node types, not including engine
        SCCAgent sccAgent = SCCAgent.getInstance();
        // Node types are taken to be numbered 1 to the map's size, so a map with nine entries
        // queries types 1 through 9 and type 0 is never asked.
        Map nodeServiceTypesMap = sccAgent.getNodeServicesTypes();
        for (int i = 1; i <= nodeServiceTypesMap.size(); i++) {
            ArrayList names = sccAgent.getAllNodeServiceNames(i);
            nodeServiceNames.addAll(names);
        }
        return nodeServiceNames;
    }

    @Override
    public List<String> getAllServerIDs() throws Exception {
        String userID = getLoginID();

        // OSA server names are appended after the user's server ids; the OSA names are not
        // filtered by user.
        List servers = ServiceUtil.getServersForUser(userID);
        List osaServers = getAllOSAServerNames();
        servers.addAll(osaServers);
        return servers;
    }

    public ArrayList getAllOSAServerNames() {
        ArrayList OSANames = new ArrayList();
        List<ServerInfo> osaServers = ServerUtil.getOSAServers();
        for (ServerInfo info : osaServers) {
            OSANames.add(info.getName());
        }
        return OSANames;
    }

    /**
     * Will return a Map<String,NodeStatus>. The keys being the Server Names and
     * value being their status.
     */
    @Override
    public Map<String, NodeStatus> getNodeStatusAllServers() {
        // Legacy servers are added first and OSA servers second, so if a name occurs in both lists
        // the OSA status is the one kept.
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

    @Override
    public Map<String, Integer> getActiveProcessCountsAllServers() throws Exception {
        return NodeServiceTableAdapter.getInstance().getCountActiveProcesses();
    }

    @Override
    public Map<String, Integer> getQueuedProcessCountsAllServers() throws Exception {
        return NodeServiceTableAdapter.getInstance().getCountQueuedProcesses();
    }

    /**
     * @see SCCAgentMBean#getServerStatusCounts()
     */
    @Override
    public List<ServerStatusCount> getServerStatusCounts() throws Exception {
        // Only the user's servers are counted. A server without a registered MBean, or whose
        // getNodeStatus call fails, is skipped without error.
        int up = 0;
        int paused = 0;
        int neverContacted = 0;
        int down = 0;
        int shunned = 0;
        List<String> nodeServiceNames = ServiceUtil.getServersForUser(getLoginID());
        for (String nodeId : nodeServiceNames) {
            ObjectName objectName = getNodeServiceObjectName(nodeId);
            if (objectName != null) {
                try {
                    NodeStatus ns = (NodeStatus) SCCAgent.MBEAN_SERVER.invoke(objectName, "getNodeStatus", new Object[0],
                            new String[0]);
                    // READY is counted with UP, and statuses other than the five listed are not
                    // counted at all.
                    if ((ns == NodeStatus.UP) || (ns == NodeStatus.READY)) {
                        up++;
                    } else {
                        if (ns == NodeStatus.PAUSED) {
                            paused++;
                        } else {
                            if (ns == NodeStatus.NEVER_CONTACTED) {
                                neverContacted++;
                            } else {
                                if (ns == NodeStatus.DOWN) {
                                    down++;
                                } else {
                                    if (ns == NodeStatus.SHUNNED) {
                                        shunned++;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // The list always has five entries in a fixed order, even when every count is 0.
        List<ServerStatusCount> sscData = new ArrayList<ServerStatusCount>();
        sscData.add(new ServerStatusCount(UP, up));
        sscData.add(new ServerStatusCount(PAUSED, paused));
        sscData.add(new ServerStatusCount(NEVER_CONTACTED, neverContacted));
        sscData.add(new ServerStatusCount(DOWN, down));
        sscData.add(new ServerStatusCount(SHUNNED, shunned));
        return sscData;
    }

    @Override
    public List<ServerCount> getCompletedProcessesInError() throws Exception {
        // Builds one count per visible server, sums it over the user's data visibility groups,
        // sorts the list and returns at most its first 25 entries.
        String userID = getLoginID();
        List<ServerCount> values = new ArrayList<ServerCount>();
        List<String> nodeServiceNames = ServiceUtil.getServersForUser(userID);
        List<String> dvgNames = new ArrayList<String>();
        AccessControlMBean accessMBean = SCCAgentContext.getAccessControlMBean();
        // Without an AccessControlMBean the group list stays empty, so every server gets a count
        // of 0. If the user belongs to no groups, a single null entry makes one unrestricted call
        // per server.
        if (accessMBean != null) {
            dvgNames = accessMBean.getDvgsForUser(userID);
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
                        // One MBean call per group. For example, groups [G1, G2] returning 3 and 4
                        // give a count of 7 for that server. Any failing call aborts the whole
                        // method with SCCException.
                        count += (Integer) SCCAgent.MBEAN_SERVER.invoke(objectName, "getCompletedProcessesInError",
                                new Object[]{dvgName}, new String[]{String.class.getName()});
                    }
                    ServerCount sc = new ServerCount(nodeId, count);
                    values.add(sc);
                } catch (Exception e) {
                    throw new SCCException(e);
                }
            }
        }
        //sort that and grab the top 25
        Collections.sort(values);
        // Sorting uses ServerCount's natural order, and only the first 25 entries after sorting
        // are kept.
        List<ServerCount> dataToReturn = new ArrayList<ServerCount>();
        for (int i = 0; i < values.size() && i < 25; i++) {
            dataToReturn.add(values.get(i));
        }
        return dataToReturn;
    }

    @Override
    public ObjectName getNodeServiceObjectName(String nodeId) {
        return nodeServiceController.getNodeServiceObjectName(nodeId);
    }

    @Override
    public String getServiceConfiguration(ObjectName serviceObjectName) throws SCCException {
        return serviceController.getServiceConfiguration(serviceObjectName);
    }

    @Override
    public String getServiceConfiguration(String serviceName) throws SCCException {
        return serviceController.getServiceConfiguration(serviceName);
    }

    @Override
    public void validateServers(List serverList) throws SCCException {
        nodeServiceController.validateServers(serverList);
    }

    @Override
    public String updateService(ObjectName serviceObjectName, String xmlString) throws SCCException {
        try{
            // Any SCCException from the controller is replaced by one carrying CCTR021E, with the
            // original as its cause.
            return serviceController.updateService(serviceObjectName, xmlString);
         }catch(SCCException e){
            throw new SCCException(new EngineMessage("CCTR021E"),e);
    	}
    }

    @Override
    public String updateService(String serviceName, String xmlString) throws SCCException {
        try {
            return serviceController.updateService(serviceName, xmlString);
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);

        }
    }

    /**
     * @see SCCAgentMBean#isNodeServiceStarted(String)
     */
    @Override
    public boolean isNodeServiceStarted(String nodeServiceID) {
        Boolean started = false;
        // The state comes from the node service's getState operation. Any failure, including a
        // server with no registered MBean, leaves the result false.
        ObjectName objectName = getNodeServiceObjectName(nodeServiceID);
        try {
            int state = ((Integer) SCCAgent.MBEAN_SERVER.invoke(objectName, "getState", null, null)).intValue();
            // states 1, 2 and 3 count as started
            started = state == 3 || state == 2 || state == 1;
        } catch (Exception e) {
        }
        return started;
    }

    @Override
    public String createNodeService(String xmlString, List<String> serverGroupIDs) throws Exception {
        // The id is pulled from the XML's id element and checked before anything is created. Any
        // Throwable, including a rejected id, becomes SCCException with CCTR010E.
        try {
			//Test if serviceId is valid
			String serverId = XMLUtil.extractElement(
					"id", xmlString);
			validateNodeServiceId(serverId);

            String serviceObjectNameString = nodeServiceController.createService(
                    configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), xmlString, serverGroupIDs);
            SCCAgent.broadcastNewServerAndGenerateAuditLogEvent(this, xmlString, serverId, serviceObjectNameString, getLoginID());
            return serviceObjectNameString;
        } catch (Throwable t) {
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }
    public static void broadcastNewServerAndGenerateAuditLogEvent(Object source, String xmlString, String serverId,
            String serviceObjectNameString, String creator) {
        // The broadcast may fail and is only logged; the audit record below is written in either
        // case, with no previous XML and the new XML as current.
        EngineMessage msg = new EngineMessage("CNCD031E", serverId, creator);
        try {
            // 12 is the node-created notification number
            ServiceUtil.broadcastEvent(source, 12, msg, "Node",
                    "create", serviceObjectNameString, SCCAgent.getInstance());

        } catch (Exception ex) {
            logger.error(ex);
        }
        SCCAgentContext.getAuditLogService().log(creator, ObjectTypes.SERVER, serverId, OperationTypes.CREATE,
                "CNCD031E", msg.getMessage(), null, xmlString);
    }

    @Override
    public String createNodeService(String xmlString) throws SCCException {
        return createNodeService(xmlString, false);
    }

    public String createNodeService(String xmlString, boolean fromClusterEvent) throws SCCException {
        // fromClusterEvent is true when another cluster member created the server, as in
        // onConfigurationChanged and startNodeService; it is passed through to the controller.
        try {
            // Test if serviceId is valid
            String serverId = XMLUtil.extractElement("id", xmlString);
            validateNodeServiceId(serverId);
            
            String serviceObjectNameString = nodeServiceController.createService(
                    configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), xmlString, fromClusterEvent);
            SCCAgent.broadcastNewServerAndGenerateAuditLogEvent(this, xmlString, serverId, serviceObjectNameString, getLoginID());
            return serviceObjectNameString;
        } catch (Throwable t) {
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }

    @Override
    public String getNodeServiceProperties(String serverId) throws SCCException {
        return nodeServiceController.getNodeServiceProperties(serverId);
    }

    private void validateNodeServiceId(String serverId) throws CCException {
        // The id goes into a one-entry map under XMLTAG_ID because Validator checks fields by key;
        // checkNodeId throws CCException for an id it rejects.
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("XMLTAG_ID", serverId);
        Validator validator = new Validator(map);
        validator.checkNodeId("XMLTAG_ID");
    }

    @Override
    public String updateNodeService(String xmlString) throws SCCException {
        return updateNodeService(xmlString, false);
    }

    public String updateNodeService(String xmlString, boolean fromClusterEvent) throws SCCException {
        String userID = getLoginID();
        return updateNodeService(userID, xmlString, fromClusterEvent);
    }

    public String updateNodeService(String userID, String xmlString) throws SCCException {
        return updateNodeService(userID, xmlString, false);
    }

    public String updateNodeService(String userID, String xmlString, boolean fromClusterEvent) throws SCCException {
        // The table lock covers the lookup and the id rewrite so they see one consistent table.
        // Keys are the type followed by the id, for example type "1" and id "NODEA" give "1NODEA".
        // An unknown key fails with CCTR078E, naming the type from NodeTypesCatalog.
        try {
            synchronized (NodeServiceController.nodesTbl) {
                NodeServiceXml nodeServiceXml = new NodeServiceXml(xmlString);
                if (!NodeServiceController.nodesTbl.containsKey(nodeServiceXml.getServiceType()
                        + nodeServiceXml.getServiceID())) {
                    throw new SCCException(new EngineMessage("CCTR078E", NodeTypesCatalog.nodeTypes[Integer
                            .parseInt(nodeServiceXml.getServiceType())], nodeServiceXml.getServiceID()));
                }
                ObjectName o = (ObjectName) NodeServiceController.nodesTbl.get(nodeServiceXml.getServiceType()
                        + nodeServiceXml.getServiceID());
                // The id and serviceId elements are rewritten to the Name under which the MBean is
                // registered, so the update targets that registration even when the incoming id is
                // spelled differently.
                String id = o.getKeyProperty("Name");
                xmlString = XMLUtil.changeElement(xmlString, "id", id);
                xmlString = XMLUtil.changeElement(xmlString, "serviceId", id);
                nodeServiceXml = new NodeServiceXml(xmlString);
            }

            String serverId = XMLUtil.extractElement("id", xmlString);

            // The definition is captured before and after the update so the two can be compared.
            String oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);
            String serviceObjectNameString = nodeServiceController.updateService(
                    configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), userID, xmlString,
                    fromClusterEvent);
            String newServiceDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), xmlString);
            // A broadcast and audit record are produced only when the definition text actually
            // changed; an update that leaves it identical is silent.
            if (!newServiceDef.equals(oldDef)) {
                broadcastNodeUpdateEvent(this, userID, serverId, serviceObjectNameString, oldDef, newServiceDef);
            }
            return serviceObjectNameString;
        } catch (SCCException e) {
            // Only SCCException is rewrapped with CCTR020E; unchecked exceptions propagate as they
            // are.
            throw new SCCException(new EngineMessage("CCTR020E"), e);
        }
    }

    /**
     * Pause each node service, pairing the IDs with the node types by index.
     */
    @Override
    public void pauseNodeService(String[] nodeServiceIDs, String[] nodeTypes) {
        // The arrays are paired by index, so nodeTypes must be at least as long as nodeServiceIDs
        // or the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nodeServiceIDs.length; i++) {
            pauseNodeService(nodeServiceIDs[i], nodeTypes[i]);
        }
    }

    /*
     * Resume node service(s), each with its own keep state option.
     */
    @Override
    public void resumeNodeService(String[] nodeServiceIDs, String[] nodeTypes, boolean[] fromWherePaused) {
        for (int i  = 0; i < nodeServiceIDs.length; i++) {
            resumeNodeService(nodeServiceIDs[i], nodeTypes[i], fromWherePaused[i]);
        }
    }

    /*
     * Pause a node service.
     */
    @Override
    public void pauseNodeService(String nodeServiceID, String nodeType) {
        nodeServiceController.pauseNodeService(getNodeServicesDomainName(),
                nodeServiceID,
                nodeType);
    }

    @Override
    public Map getServerStatusDetails (String nodeServiceID, String nodeType, String userId) {
        Map<String, Object> result = new HashMap<String, Object>();
        // The call goes through the inherited server field rather than MBEAN_SERVER. Any failure
        // is logged with the id, type and user, and an empty map is returned.
        try {
            // given the objectName of Node invoke getServerStatusDetails() on it
            ObjectName serviceObjectName = NodeServiceController.buildServiceObjectName(getNodeServicesDomainName(),nodeServiceID,nodeType);
            result = (Map)server.invoke(serviceObjectName, "getServerStatusDetails", null, null);
        } catch (Exception e) {
            logger.error("Exception while getting getServerStatusDetails(" + nodeServiceID + ", " + nodeType + ", " + userId + ")" ,e);
        }
        return result;
    }

    @Override
    public void resumeNodeService(String nodeServiceID, String nodeType, boolean fromWherePaused) {
        nodeServiceController.resumeNodeService(getNodeServicesDomainName(),
                nodeServiceID,
                nodeType,
                fromWherePaused);
    }


    // Broadcast node update event and write it to the audit log
    public static void broadcastNodeUpdateEvent (Object source, String userID, String serverId, String serviceObjectNameString, String oldDef, String newDef) {

        EngineMessage msg = new EngineMessage("CNCD032E", serverId, userID);
        try {
            ServiceUtil.broadcastEvent(
                    source,
                    12,
                    msg,
                    "Node",
                    "update",
                    serviceObjectNameString,
                    SCCAgent.getInstance());
        } catch (Exception e) {
            logger.error(e);
        }

        // audit log
        SCCAgentContext.getAuditLogService().log(
                userID,
                ObjectTypes.SERVER,
                serverId,
                OperationTypes.UPDATE,
                "CNCD032E",
                msg.getMessage(),
                oldDef,
                newDef);
    }

    /*
     * Delete node service.
     */
    @Override
    public void deleteNodeService(String nodeServiceID) throws SCCException {
        deleteNodeService(nodeServiceID, false);
    }

    /*
     * Delete node service, looking up its type from the registered MBean.
     */
    public void deleteNodeService(String nodeServiceID, boolean fromClusterEvent) throws SCCException {
        // The type is read from the Type key of the registered MBean name. When nothing is
        // registered, no deletion is attempted and only a debug line is written.
        String nodeType = "Unknown";
        ObjectName objectName = nodeServiceController.getNodeServiceObjectName(nodeServiceID);

        if(objectName != null) {
            nodeType = objectName.getKeyProperty("Type");
            deleteNodeService(nodeServiceID, nodeType, fromClusterEvent);
        } else {
            // The MBean is already unregistered, so the node service has been deleted before.
            if(logger.isDebug()) {
                debug("SCCAgent - the NodeServiceMbean of ascertained Server: "+nodeServiceID +" has already been unregistered and is not initiating deleteNodeService again");
            }
        }
    }

    /*
     * Delete node service.
     */
    @Override
    public void deleteNodeService(String nodeServiceID, String nodeType) throws SCCException {
        deleteNodeService(nodeServiceID, nodeType, false);
    }

    /*
     * Delete node service.
     * An "unknown" node type is resolved from the registered node services.
     */
    public void deleteNodeService(String nodeServiceID, String nodeType, boolean fromClusterEvent) throws SCCException {
        String oldDef;
        try {
            synchronized (NodeServiceController.nodesTbl) {
                // An "unknown" type that is not in the table is resolved by probing types 1, 2 and
                // so on while NodeTypesCatalog.isValid holds. For example, an id X registered as
                // "3X" resolves to type "3". If no probe matches, the type stays "unknown".
                if ((!NodeServiceController.nodesTbl.containsKey(nodeType + nodeServiceID)) && (nodeType.equalsIgnoreCase("unknown"))) {
                    for (int i = 1; (NodeTypesCatalog.isValid(i)); i++) {
                        if (NodeServiceController.nodesTbl.containsKey(i + nodeServiceID)) {
                            nodeType = i + "";
                            break;
                        }
                    }
                }
                // As in updateNodeService, the id is replaced by the registered Name before the
                // definition is fetched and the service deleted.
                if (NodeServiceController.nodesTbl.containsKey(nodeType + nodeServiceID)) {
                    ObjectName o = (ObjectName) NodeServiceController.nodesTbl.get(nodeType + nodeServiceID);
                    nodeServiceID = o.getKeyProperty("Name");
                }
            }
            oldDef = nodeServiceController.getNodeServiceDef(getNodeServicesDomainName(), nodeServiceID, nodeType);

            //Verify if the server being deleted is being referenced in any of the objects like rules, mdrules, slcs
            Map<String, List<String>> serverReferencesMap = new HashMap<String, List<String>>();
            // A failure while checking references is logged and treated as no references, so
            // deletion goes on.
            try {
                serverReferencesMap = nodeServiceController.verifyReferences(nodeServiceID);
            } catch (Exception e) {
                logger.error(e);
            }
            List<String> rulesList = serverReferencesMap.get("rules");
            List<String> mdrulesList = serverReferencesMap.get("mdrules");
            List<String> slcs = serverReferencesMap.get("slcs");

            // Builds text such as "Rules {r1,r2} Metadata Rules {m1} SLCs {s1}"; each section
            // appears only when its list is non-empty.
            StringBuffer sb = new StringBuffer();
            if (rulesList != null && !rulesList.isEmpty()) {
                sb.append("Rules {");
                for (int i = 0; i < rulesList.size(); i++) {
                    if(rulesList.get(i) != null){
                        sb.append(rulesList.get(i));
                        if (i != rulesList.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("}");
            }
            if (null != mdrulesList && !mdrulesList.isEmpty()) {
                sb.append(" Metadata Rules {");
                for (int i = 0; i < mdrulesList.size(); i++) {
                    if(mdrulesList.get(i) != null){
                        sb.append(mdrulesList.get(i));
                        if (i != mdrulesList.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("}");
            }
            if (null != slcs && !slcs.isEmpty()) {
                sb.append(" SLCs {");
                for (int i = 0; i < slcs.size(); i++) {
                    if(slcs.get(i) != null){
                        sb.append(slcs.get(i));
                        if (i != slcs.size() - 1) {
                            sb.append(",");
                        }
                    }
                }
                sb.append("}");
            }

            // Outside admin-center mode any reference blocks the deletion. In admin-center mode
            // the server is deleted even when references exist.
            if (!SCCAgentContext.isAdminCenter() && sb.length() > 0) {
                throw new SCCException("Managed Server cannot be removed because it is referenced by " + sb.toString());
            }

            // The node service is removed before the event and audit record; a failure in those
            // later steps is only logged and does not undo the deletion.
            nodeServiceController.deleteService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), nodeServiceID, nodeType, fromClusterEvent);

            try {
                EngineMessage msg = new EngineMessage("CNCD033E", nodeServiceID, getLoginID());

                ServiceUtil.broadcastEvent(
                        this,
                        12,
                        msg,
                        "Node",
                        "delete",
                        nodeServiceID,
                        SCCAgent.getInstance());

                // audit log
                SCCAgentContext.getAuditLogService().log(
                        getLoginID(),
                        ObjectTypes.SERVER,
                        nodeServiceID,
                        OperationTypes.DELETE,
                        "CNCD033E",
                        msg.getMessage(),
                        oldDef,
                        null
                );

            } catch (Exception e) {
                logger.error(e);
            }

        } catch (SCCException ce) {
            // The CCTR009E message text and the cause's message are joined into one string, and
            // the cause is kept.
            throw new SCCException(new EngineMessage("CCTR009E") + "  " + ce.getMessage(), ce);
        }
    }

    public static String fixQuery(String query) {
        // strip the CC_NAME filter for this agent and point the stats tables at their views
        String ccName = "CC_NAME *= *'" + SCCAgentContext.getSCCAgent().getName() + "'";
        // The filter for this agent's own name is removed in three forms, in order: preceded by
        // AND, followed by AND, then bare. For an agent named CC1, "WHERE X=1 AND CC_NAME = 'CC1'"
        // becomes "WHERE X=1 ". The " *" parts match any number of spaces around '='.
        query = query.replaceAll("AND " + ccName, "");
        query = query.replaceAll(ccName + " * AND", "");
        query = query.replaceAll(ccName, "");

        // Each statistics table name is then redirected to its view, for example "FROM
        // CD_STATS_LOG" becomes "FROM V_CD_STATS_LOG".
        query = query.replaceAll("CD_STATS_LOG", "V_CD_STATS_LOG");
        query = query.replaceAll("CE_STATS_LOG", "V_CE_STATS_LOG");
        query = query.replaceAll("CX_STATS_LOG", "V_CX_STATS_LOG");
        return query;
    }


    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb) throws NodeServiceException {
        // The four-argument form never asks for CD results as maps.
        boolean returnAsListOfMaps = false;
        return getProcessHistory(query,max, type, useStagingDb, returnAsListOfMaps);
    }

    /**
     * Returns process history based on input query
     * @param query
     * @param max
     * @param type
     * @param useStagingDb
     * @param returnAsListOfMaps - flag to choose to return CD results as List of Maps.
     * @return list of at most max statistic records
     * @throws NodeServiceException
     */
    @Override
    public List getProcessHistory(String query, int max, String type, boolean useStagingDb, boolean returnAsListOfMaps) throws NodeServiceException {
        // Obtaining the staging utility first means the staging instance exists before any staging
        // DAO is used; the returned value is not kept.
        if(useStagingDb){
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE,purgeLogger);
        }

        query = fixQuery(query);
        logger.info("Query handed over by the UI" + query);

        // Type "CD" selects the CD lookup and "CE" the CE lookup. Any other type gets
        // RecoverableDAO's extra criteria and, for "GIS", may go to one of the two GIS DAOs. All
        // remaining cases use the notification lookup.
        if(type.equals("CD")){
            List list = new ArrayList();
            if(useStagingDb){
                CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupStagingDAO();
                list = dao.getStats(query, max,returnAsListOfMaps);
            }
            CDStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCDStatisticLookupDAO();
            list.addAll(dao.getStats(query, max,returnAsListOfMaps));
            // Staging rows come first and production rows are appended, then the list is cut to
            // max. For example, with max 100, 80 staging rows and 70 production rows, 80 staging
            // and the first 20 production rows are returned. The cut list is copied into a new
            // ArrayList.
            return (list.size() > max) ? new ArrayList(list.subList(0, max)) : list;
        } else if(type.equals("CE")){
            // The CE DAOs get useStagingDb as their third argument where the CD DAOs get
            // returnAsListOfMaps; returnAsListOfMaps has no effect here.
            List l = new ArrayList();
            if(useStagingDb){
                CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupStagingDAO();
                l = dao.getStats(query, max,useStagingDb);
            }
            CEStatisticLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getCEStatisticLookupDAO();
            l.addAll(dao.getStats(query, max,useStagingDb));
            return (l.size() > max) ? new ArrayList(l.subList(0, max)) : l;
        } else {
            // Only the GIS and notification paths get RecoverableDAO's extra criteria; the CD and
            // CE queries are used as fixQuery left them.
            query = RecoverableDAO.addAdditionalCriteria(query);
            if(type.equals("GIS")){
                // Each column-name enum is scanned, skipping EVENT_ID, to see whether the query
                // names one of its columns. The flag keeps the result of the last test before a
                // break, so it is true only when a match was found.
                boolean containsFGSpecificCriteria = false, containsAFSpecificCriteria = false;
                for(SFGStatisticJdbcDAO.COLUMN_NAMES criteria : SFGStatisticJdbcDAO.COLUMN_NAMES.values()){
                    if(criteria != SFGStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID){ //EVENT_ID is not used to tell the gis type
                        // A column counts only when followed by a space and preceded by a space or
                        // a dot, so " COL =" and "t.COL =" match while " COL=" does not.
                        containsFGSpecificCriteria = (query.contains(" " + criteria + " ") || query.contains("." + criteria + " "));
                        if(containsFGSpecificCriteria){
                            break;
                        }
                    }
                }
                for(AFTStatisticJdbcDAO.COLUMN_NAMES criteria : AFTStatisticJdbcDAO.COLUMN_NAMES.values()){
                    if(criteria != AFTStatisticJdbcDAO.COLUMN_NAMES.EVENT_ID){ //EVENT_ID is not used to tell the gis type
                        containsAFSpecificCriteria = (query.contains(" " + criteria + " ") || query.contains("." + criteria + " "));
                        if(containsAFSpecificCriteria){
                            break;
                        }
                    }
                }
                // Criteria from both column sets together are refused with CCTR109E. A query with
                // neither falls through to the notification lookup below.
                if(containsFGSpecificCriteria && containsAFSpecificCriteria) {
                    throw new IllegalArgumentException(new EngineMessage("CCTR109E").getMessage());
                } else if(containsFGSpecificCriteria){
                    return JdbcDaoFactory.getDefaultDaoFactory().getSFGStatisticDAO(null).getStats(query, max);
                } else if(containsAFSpecificCriteria){
                    return JdbcDaoFactory.getDefaultDaoFactory().getAFTStatisticDAO(null).getStats(query, max);
                }
            }

            // Same staging-then-production merge and cut to max as the CD branch.
            List list = new ArrayList();
            if(useStagingDb){
                SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
                list = lookupDao.getStats(query, max);
            }
            SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
            list.addAll(dao.getStats(query, max));
            return (list.size() > max) ? new ArrayList(list.subList(0, max)) : list;
        }
    }

    /*
    * Method to fetch only the completed/final process history
    * */
    @Override
    public List getCompletedProcessHistory(String query, int max, boolean useStagingDb) throws Exception {
        // Unlike getProcessHistory, the extra criteria are always added and only the notification
        // lookup's completed-process query is used.
        query = fixQuery(query);
        query = RecoverableDAO.addAdditionalCriteria(query);
        if(useStagingDb){
            JDBCServiceUtil.getInstance(JDBCConstants.JDBC_STAGING_CONFIG_FILE,purgeLogger);
        }
        List list = new ArrayList();
        if(useStagingDb){
            SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupStagingDAO();
            list = lookupDao.getCompletedProcess(query, max);
        }
        SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory()
                .getSCCNotificationLookupDAO();
        list.addAll(lookupDao.getCompletedProcess(query, max));
        return (list.size() > max) ? new ArrayList(list.subList(0, max)) : list;
    }

    private static String getLoginID()
    {
        // Returns "unknown" when there is no context checker or asking it throws, and "admin" when
        // the checker returns null. Setters use the result as the user in audit records and
        // messages.
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) userID = "admin";
            }

        } catch(Exception e) {logger.error(e);}
        return userID;
    }

    private static ObjectName getServiceObjectName()
    {
        return sccAgentServiceObjectName;
    }

    /**
     * Reads the agent settings and starts the agent's services.
     *
     * @param serviceDefXml
     * @throws SCCException
     */
    @Override
    protected void startService(String serviceDefXml) throws SCCException {

        // Called with the stored CCEngineService.xml. It copies that document's settings into the
        // static fields, starts the reassignment workers when enabled, and loads and starts the
        // JMX, system and node services. The agent is then registered with the rule service.
        Document configuration;
        CachedXPathHelper xpathHelper;
        String sccAgentServiceXML = null;

        sccAgentServiceXML = serviceDefXml;

        try {
            // A parse failure becomes CCTR019E; a parser that returns no document gives CCTR002E
            // with the XML text.
            configuration = XMLUtil.getDocument(serviceDefXml);
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if (null == configuration) {
            throw new SCCException(new EngineMessage("CCTR002E",
                    serviceDefXml));
        }

        // From here every setting is read through this cached XPath helper over the parsed service
        // definition.
        xpathHelper = new CachedXPathHelper(configuration);

        // Get sccAgentServiceID from XML
        sccAgentServiceID = xpathHelper.getStringVal("/service/serviceId");

        // The sccAgentServiceName comes from this server's entry in the DB
        try {
            // The name comes from this server's database row, found by the id of the manager that
            // main installs with setUpServerManager. That call has to come before this point.
            Tenx.setUp();
            ServerManager mgr = Server.getManager();
            Server server = Server.findByKey(Long.valueOf(mgr.getServerId()));
            sccAgentServiceName = server.getName();
        } finally {
            Tenx.tearDown();
        }

        // The name must be non-blank and at most 10 characters after trimming; for example
        // "ENGINE_ONE_X" (12 characters) fails with CCTR071E. main applies the same limit to the
        // installation property.
        if (null == sccAgentServiceName || sccAgentServiceName.trim().equals("")
                || sccAgentServiceName.trim().length() > 10) {
            throw new SCCException(new EngineMessage("CCTR071E",
                    serviceDefXml));
        }

        // Exposes the engine name as a system property for code that reads CONTROL_CENTER_NAME.
        System.setProperty("CONTROL_CENTER_NAME", sccAgentServiceName);

        // The controller singleton is obtained up front; later steps in this method ask it
        // isActive().
        Controller.getInstance();

        // Get the simultaneous pollers param
        simultaneousPollers = 40;

        // 40 is kept when the element is missing, blank or not a number.
        String s = xpathHelper.getStringVal("/service/simultaneousCdPollers");

        if (s != null && 0 < s.trim().length()) {
            try {
                simultaneousPollers = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        s = xpathHelper.getStringVal("/service/recordLimit");

        // Get the record limit param
        recordLimit = 4999;

        // 4999 is kept for missing or unparsable values. Values above 50000 are lowered to 50000
        // with a warning, for example 60000 becomes 50000; no lower bound is applied.
        if (s != null && 0 < s.trim().length()) {
            try {
                recordLimit = Integer.parseInt(s);
                if (recordLimit > 50000){ // reset to the maximum instead of failing
                    recordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: " + recordLimit);
                }
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        // Same rules as recordLimit: default 4999, capped at 50000 with a warning.
        s = xpathHelper.getStringVal("/service/siRecordLimit");

        // Get the SI record limit param
        siRecordLimit = 4999;

        if (s != null && 0 < s.trim().length()) {
            try {
                siRecordLimit = Integer.parseInt(s);
                if (siRecordLimit > 50000) { // reset to the maximum instead of failing
                    siRecordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: " + siRecordLimit);
                }
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        // Default 100 when missing or unparsable; no bounds are applied.
        s = xpathHelper.getStringVal("/service/batchInsertLimit");

        // Get the Batch Insert limit param
        batchInsertLimit = 100;

        if (s != null && 0 < s.trim().length()) {
            try {
                batchInsertLimit = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        // Get the don't populate stats table param
        dontPopulateStatsTable = ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE;
        // The ServiceAttributes default is used only when the element is absent. Any present text
        // other than "true", ignoring case, gives false.
        s = xpathHelper.getStringVal("/service/dontPopulateStatsTable");
        if (s != null){
            dontPopulateStatsTable = Boolean.parseBoolean(s);
        }


        // Check if the Key Store /Trust Store configuration exists.
        String keyStoreTrustStoreFileName = ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP + KeyStoreTrustStoreConfig.FILE_NAME_OUT;

        // The key store and trust store file is optional. When it exists, its settings are loaded,
        // then the constants, then the system properties, in that order. Any failure is logged and
        // startup continues.
        File keyStoreTrustStoreConfigFile = new File(keyStoreTrustStoreFileName);
        if (keyStoreTrustStoreConfigFile.exists()) {
            KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFileName);
            try{
                // Configure the appropriate key store and trust store
                keyStoreTrustStoreConfig.initialize();
                keyStoreTrustStoreConfig.setSecureConstants();
                // Set the system variables used by SSL to find out these values.
                keyStoreTrustStoreConfig.setSecureVariables();
            } catch (Throwable ex){
                String err1 = "Error while setting up Key Store  / Trust Store location. Error : " + ex.toString();
                        logger.error(err1);
                        startupLogger.error(err1);
            }
        } else {
            logger.info("Key Store / Trust Store file(" + keyStoreTrustStoreFileName + ") does not exist(not configured).");
        }

        // getInteger yields null for a missing element, and each null takes the default shown.
        Integer i = xpathHelper.getInteger("/service/maxCompletedProcs");
        maxFileAgentActivity = i != null ? i : 100;

        // The alert limits are reset to 1000 on every start; migrateAgentConfigFile deletes the
        // maxAlerts and maxDeletedAlerts elements from the imported file.
        maxOpenAlerts = 1000;
        maxDeletedAlerts = 1000;

        // Three further sizes from the XML: batchEventQueueDepth (default 50),
        // maxProcessQueueEventSize (default 250) and maxEventQueueSize stored as maxEvents
        // (default 40000).
        i = xpathHelper.getInteger("/service/batchEventQueueDepth");
        batchEventQueueDepth = i != null ? i : 50;

        i = xpathHelper.getInteger("/service/maxProcessQueueEventSize");
        maxProcessQueueEventSize = i != null ? i : 250;

        i = xpathHelper.getInteger("/service/maxEventQueueSize");
        maxEvents = i != null ? i : 40000;

// Get the maximum number of days for completed transfers in cache.
        i = xpathHelper.getInteger("/service/completedCacheDaysFromDB");
        completedCacheDaysFromDB = i != null ? i
                : 0;

// Get the maximum records to pull in for completed transfers in cache.
        i = xpathHelper.getInteger("/service/completedXferLimit");
        completedXferLimit = i != null ? i
                : 1000;

// Get the number of events to process in a batch
        i = xpathHelper.getInteger("/service/eventBatchSize");
        // Only the upper bound of 1000 is applied here; getEventBatchSize raises values below 1.
        eventBatchSize = i != null ? i : 100;

        // no more than 1000 if a config setting beyond this
        if (eventBatchSize > 1000) {
            eventBatchSize = 1000;
        }

        // Out-of-range values become 100000, both above the maximum and below zero; for example -5
        // becomes 100000, while 0 is kept.
        i = xpathHelper.getInteger("/service/maxActiveAlertThreshold");
        maxActiveAlertsThreshold = i != null ? i : 100000;
        if (maxActiveAlertsThreshold > 100000 || maxActiveAlertsThreshold < 0) {
            maxActiveAlertsThreshold = 100000;
        }

        // Fills adapterTypeInfo and adapterTypeProtocolLookupMap from gis.conf, importing that
        // file into the database first if needed.
        prepareAdapterTypeInfo(adapterTypeInfo, adapterTypeProtocolLookupMap);

        // Three fixed pools of SERVER_REASSIGNMENT_TREADS threads each are built. Every thread
        // runs an endless loop that polls its queue, filled by onConfigurationChanged and
        // onServerReassigned. The loops have no exit condition; an interrupt is caught and polling
        // resumes.
        if(MULTI_THREAD_SERVER_REASIGNMENT)     // process reassignment requests in parallel
        {
            // pool of threads that start node services of servers reassigned to this EP
            startServersExecutorService =   Executors.newFixedThreadPool(SERVER_REASSIGNMENT_TREADS, new CCThreadFactory("SCCAgentStartReassignedServersTask"));
            // Each start worker takes one server at a time from serversReassignedToStart.
            for (int k=0; k<SERVER_REASSIGNMENT_TREADS; k++)
            {
                Runnable startServerTask = new Runnable()
                {
                    public void run()
                    {
                        handleStarts();
                    }

                    private void handleStarts()
                    {
                        while (true)
                        {
                            try
                            {
                                // The one-second timeout returns null on an empty queue, so each
                                // idle thread wakes once a second.
                                Server server = serversReassignedToStart.poll(1, TimeUnit.SECONDS);

                                if (server != null)
                                {
                                    String serverName = server.getName();
                                    logger.info(serverName + " has been reassigned to this EP but the node service isn't started - so starting it");
                                    // Up to ten attempts one second apart; for example, success on
                                    // the third attempt follows about two seconds of waiting. The
                                    // "it is now" log line and the flag reset below run after the
                                    // loop, whether or not an attempt succeeded.
                                    int flagCounter = 10;
                                    while(flagCounter > 0)
                                    {
                                        try
                                        {
                                            startNodeService( server);
                                            break;
                                        }
                                        catch (Exception e)
                                        {
                                            logger.info(serverName + " :: trying again to create Mbean and counter value is :: "+flagCounter, e);
                                            Thread.sleep(1000);
                                            flagCounter --;
                                        }
                                    }
                                    logger.info(serverName + " was reassigned to this EP but the node service wasn't started - but it is now");

                                    //Reset reassignment in progress in DB, only if it was set
                                    if (server.isReassignmentInProgress())
                                    {
                                        // Only a server whose reassignment flag is set gets this
                                        // write. The flag is cleared on a freshly fetched copy
                                        // inside its own Tenx session, and a failure is reported
                                        // through RecoverableDAO.showError.
                                        Tenx.setUp();
                                        try
                                        {
                                            Server reassignedServer = server.refetch(true); // work on a fresh copy of the server
                                            reassignedServer.setReassignmentInProgress(false);
                                            reassignedServer.commit();
                                        }
                                        catch (Throwable t)
                                        {
                                            RecoverableDAO.showError(logger, "Exception occurred in handleStarts() setting reassignment in progress for server " + serverName, t);
                                        }
                                        finally
                                        {
                                            Tenx.tearDown();
                                        }
                                    }
                                }
                            }
                            catch(InterruptedException ie)
                            {
                                // Ignore
                            }
                            catch(Throwable t)
                            {
                                RecoverableDAO.showError(logger, "Exception occurred in handleStarts()", t);
                            }
                        }
                    }
                };
                // Each worker is handed to the pool once and never returns, so it occupies one
                // pool thread for the process lifetime.
                startServersExecutorService.execute(startServerTask);
            }
            // pool of threads that stop polling of servers no longer active on this EP
            stopServersExecutorService =   Executors.newFixedThreadPool(SERVER_REASSIGNMENT_TREADS, new CCThreadFactory("SCCAgentStopReassignedServersTask"));
            for (int k=0; k<SERVER_REASSIGNMENT_TREADS; k++)
            {
                Runnable stopServerTask = new Runnable()
                {
                    public void run()
                    {
                        handleStops();
                    }

                    private void handleStops()
                    {
                        while (true)
                        {
                            try
                            {
                                // Stop workers only end polling; they do not delete the node
                                // service or change the server record.
                                Server server = serversReassignedToStop.poll(1, TimeUnit.SECONDS);

                                if (server != null)
                                {
                                    logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service is started - so stopping it");
                                    stopNodeServicePolling(server);
                                    logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service was started - but it is NOT now");
                                }
                            }
                            catch(InterruptedException ie)
                            {
                                // Ignore
                            }
                            catch(Throwable t)
                            {
                                RecoverableDAO.showError(logger, "Exception occurred in handleStops()", t);
                            }
                        }
                    }
                };
                stopServersExecutorService.execute(stopServerTask);
            }


            // pool of threads that update the active EP of reassigned servers
            reassignedServersExecutorService =   Executors.newFixedThreadPool(SERVER_REASSIGNMENT_TREADS, new CCThreadFactory("SCCAgentReassignedServersTask"));
            for (int m=0; m<SERVER_REASSIGNMENT_TREADS; m++)
            {
                Runnable reassignedServerTask = new Runnable()
                {
                    public void run()
                    {
                        handleReassignments();
                    }

                    private void handleReassignments()
                    {
                        while (true)
                        {
                            try
                            {
                                // The server is refetched inside a Tenx session, and this EP's
                                // copy is compared with the assigned EP. onServerReassigned queues
                                // only servers whose active EP is this EP, so that is already
                                // established.
                                Server server = serversReassigned.poll(1, TimeUnit.SECONDS);

                                if (server != null)
                                {
                                    try
                                    {
                                        Tenx.setUp();
                                        server = server.refetch(true);   // work on a fresh copy of the server
                                        Server activeEventProcessor = server.getActiveEventProcessor();
                                        Server assignedEventProcessor = server.getAssignedEventProcessor();

                                        Server thisServer = Server.getInstance();
                                        String serverName = thisServer.getName() ;
                                        logger.info("handleReassignments() for server "+server.getName()+"  Server's ActiveEP=" + activeEventProcessor.getName() + "  AssignedEP="+assignedEventProcessor.getName()+"  ThisEP="+serverName);
                                        // This EP as assigned EP clears the flag. An assigned EP
                                        // that is not ACTIVE__STARTED clears the flag and changes
                                        // nothing, and so does a non-legacy server. A legacy
                                        // server with a running node service stops polling and
                                        // hands over. A legacy server not yet started gets its
                                        // active EP changed directly.
                                        if(!ObjectUtil.equals(assignedEventProcessor,thisServer))
                                        {
                                            if (assignedEventProcessor.getStatusEnum() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED)
                                            {
                                                if(server.isLegacy())
                                                {
                                                    try
                                                    {
                                                        if (isNodeServiceStarted(server.getName()))
                                                        {
                                                            logger.info("handleReassignments() for server "+server.getName()+" and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");
                                                            stopServicePollingAndActivateAssignment(server,assignedEventProcessor);
                                                        }
                                                        else
                                                        {
                                                            // With nothing to stop, the active EP is set to the
                                                            // assigned EP and committed.
                                                            server.setActiveEventProcessor(assignedEventProcessor);
                                                            server.commit();
                                                            logger.info("handleReassignments() just set activeEP for "+server+" to "+assignedEventProcessor);
                                                            // An UPDATED configuration-changed event for the
                                                            // server is fired through the monitor the agent
                                                            // listens on; onConfigurationChanged then sees the
                                                            // new active EP.
                                                            EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.configurationChanged(server, ClusterEvent.Action.UPDATED));
                                                        }

                                                    } catch (Throwable t)
                                                    {
                                                        // On any failure during the handover the
                                                        // reassignment flag is cleared so the server is not
                                                        // left marked as in progress.
                                                        server.setReassignmentInProgress(false);
                                                        server.commit();

                                                        RecoverableDAO.showError(logger, "Exception in handleReassignments() for server "+server.getName(), t);
                                                    }
                                                }
                                                else
                                                {
                                                    server.setReassignmentInProgress(false);
                                                    server.commit();
                                                }
                                            }
                                            else
                                            {
                                                server.setReassignmentInProgress(false);
                                                server.commit();

                                                logger.info("handleReassignments() sees the assigned EP's status is not active (it's "+assignedEventProcessor.getStatus()+") so its current active EP is not stopping polling nor changing the active EP for server "+server.getName());
                                            }
                                        }
                                        else
                                        {
                                            server.setReassignmentInProgress(false);
                                            server.commit();

                                            logger.info("handleReassignments() sees current EP is already the assign EP as well as the active EP, so its current active EP is not stopping polling nor changing the active EP for server "+server.getName());
                                        }
                                    }
                                    finally
                                    {
                                        Tenx.tearDown();
                                    }
                                }
                            }
                            catch(InterruptedException ie)
                            {
                                // Ignore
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

        System.out.println("Starting all services ...");

        if (logger.isDebug()) {
            logger.trace("startService(String serviceDefXml)...");
        }

        try {
            // Init and start needed individual engine services...

            if (logger.isDebug()) {
                logger.trace("Begin loadJMXServices()...");
            }

            // JMX services load first and system services second. Loading registers them with the
            // service controller; they start later in this method.
            serviceController.loadServices(configMgr.getJMXServicesDirectoryName()
                    ,getJMXServicesDomainName());              // loads engine services into service controller
            if (logger.isDebug()) {
                logger.trace("End loadJMXServices()...");
            }

            if (logger.isDebug()) {
                logger.trace("Begin loadEngineServices()...");
            }

            serviceController.loadServices(configMgr.getSystemServicesDirectoryName()   // loads engine services into service controller
                    ,getSystemServicesDomainName());
            if (logger.isDebug()) {
                logger.trace("End loadEngineServices()...");
            }

            // start services in service controller

            logger.info("Starting JDBC Services ...");
            // JDBC services start before anything that touches the databases: the row-count
            // threads, node-service loading and the statistic updater below.
            serviceController.startJDBCServices();

            logger.info("Getting starting row counts for DBs");
            startupLogger.info("Getting starting row counts for DBs");
            // Thread numbers 1 to 9 select the table group DBCountsThread counts; true means
            // production and false staging.
            prodDBCountsThread1 = new DBCountsThread(true,1);
            stagingDBCountsThread1 = new DBCountsThread(false,1);

            prodDBCountsThread2 = new DBCountsThread(true,2);
            stagingDBCountsThread2 = new DBCountsThread(false,2);

            prodDBCountsThread3 = new DBCountsThread(true,3);
            stagingDBCountsThread3 = new DBCountsThread(false,3);

            prodDBCountsThread4 = new DBCountsThread(true,4);
            stagingDBCountsThread4 = new DBCountsThread(false,4);

            prodDBCountsThread5 = new DBCountsThread(true,5);
            stagingDBCountsThread5 = new DBCountsThread(false,5);

            prodDBCountsThread6 = new DBCountsThread(true,6);
            stagingDBCountsThread6 = new DBCountsThread(false,6);

            prodDBCountsThread7 = new DBCountsThread(true,7);
            stagingDBCountsThread7 = new DBCountsThread(false,7);

            prodDBCountsThread8 = new DBCountsThread(true,8);
            stagingDBCountsThread8 = new DBCountsThread(false,8);

            prodDBCountsThread9 = new DBCountsThread(true,9);
            stagingDBCountsThread9 = new DBCountsThread(false,9);

            // All eighteen threads start here and are never joined, so startup goes on while they
            // count.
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

            // Node services are only loaded here; NodeServicesStarter starts them on its own
            // thread near the end of this method.
            nodeServiceController.loadServices(configMgr.getNodeServicesDirectoryName()
                    ,getNodeServicesDomainName());

            logger.info("End loadNodeServices()...");
            startupLogger.info("End loadNodeServices()...");

            // Server groups are read from the configuration root after the node services exist.
            ServerGroupMgr sgm = new ServerGroupMgr(ConfigMgr.getInstance().getConfigDirRoot());
            sgm.initialize();

            // Statistics are updated once, before the non-node services start.
            final StatisticUpdater statsUpdaterInstance = StatisticUpdater.getInstance();
            statsUpdaterInstance.update();

            if (logger.isDebug()) {
                logger.trace("Begin startServices()...");
            }

            logger.info("Starting Non-Node Services ...");
            startupLogger.info("Starting Non-Node Services ...");
            // Starts the non-node services that were loaded into the service controller.
            serviceController.startServices();

            // The clearing step runs only on the active controller; the ProcessSummaryService
            // instance is obtained on every EP.
            if (Controller.getInstance().isActive())
            {
            	ProcessSummaryService.clearExsitingProcessesOrNot();
            }
            ProcessSummaryService.getInstance();

            // Also only on the active controller: unknown node types are checked inside a Tenx
            // session, then the alert service is obtained.
            if (Controller.getInstance().isActive())
            {
                Tenx.setUp();
                try
                {
                    NodeType.checkUnknownNodeType();
                }
                finally
                {
                    Tenx.tearDown();
                }
                AlertService.getInstance();
            }

            // Runs before this engine's own HTTP connectors start below, so a connector port
            // already in use belongs to another process; the check then exits with status -1.
            checkIfEngineIsAlreadyRunning();

            // Each connector wrapper starts only if SCCAgentContext holds one.
            if (null != SCCAgentContext.getHttpConnectorWrapper()) {
                SCCAgentContext.getHttpConnectorWrapper().start();
            }

            if (null != SCCAgentContext.getHttpSecureConnectorWrapper()) {
                SCCAgentContext.getHttpSecureConnectorWrapper().start();
            }

            logger.info("Starting Non-Node Services ...Done.");
            startupLogger.info("Starting Non-Node Services ...Done.");

            // Node services start on a separate thread named NodeServicesStarter. main's loop
            // waits for isAllNodeServicesStarted before recording connection details.
            NodeServicesStarter nss = new NodeServicesStarter(nodeServiceController);
            nss.setName("NodeServicesStarter");
            try {
                nss.start();
            } catch (Throwable ex) {
                startupLogger.error("Problem starting node services", ex);
                logger.error("Problem starting node services", ex);
                throw new SCCException("Problem starting node services", ex);
            }

            if (logger.isDebug()) {
                logger.trace("End startServices()...");
            }

            // Add the agent  as a notification listener to the rule service
            addNotificationListener(SCCAgentContext.getRuleService(), null, null);

            // Created last, after the agent has been registered as a notification listener of the
            // rule service.
            shutdownListener = new Shutdown(this);

        } catch (SCCException e) {
            // An SCCException from any step is rewrapped with CCTR027E; unchecked exceptions
            // propagate unwrapped.
            throw new SCCException(new EngineMessage("CCTR027E"), e);
        }
    }

  /**
   * One timer thread runs every health-status refresh task; stopService cancels it, which ends all
   * scheduled refreshes.
   */
  private Timer statusUpdateTimer = new Timer("StatsUpdateTimer");

  private void isDBUsedByAnotherEngine() {
    String ENGINE_LOCK = "ENGINE_LOCK";
    String sql = "SELECT * FROM CCC_INFO WHERE VERSION_NUMBER = '" + ENGINE_LOCK + "'";
    String engineHost = NetworkUtil.getLocalHostname();
    if (engineHost == null) {
      engineHost = "null";
    }
    EngineConnection engineConnection = new EngineConnection();
    String enginePort = engineConnection.getConnectorPort() + "";
    Connection con = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      con = JDBCService.getInstance().getConnection();
      stmt = con.createStatement();
      rs = stmt.executeQuery(sql);
      String hostName = null;
      String port = null;
      int rowCount = 0;
      if (rs != null) {
        while (rs.next()) {
          rowCount++;
          if (rowCount > 1) {
            // no 'break' here so that all rows are counted
            continue;
          }
          String temp = rs.getString("LAST_MODIFIED");
          if (temp != null) {
            String vals[] = temp.split(";");
            hostName = vals[0];
            port = vals[1];
          }
        }
      }
      if (rowCount == 0) {
        // insert a row in the db
        String insertSql = "INSERT INTO CCC_INFO(VERSION_NUMBER, LAST_MODIFIED) VALUES ('" + ENGINE_LOCK + "','" + engineHost + ";" + enginePort + "')";
        Statement insertStmt = con.createStatement();
        try {
          insertStmt.executeUpdate(insertSql);
        } finally {
          insertStmt.close();
        }
      } else if (rowCount == 1) {
        if (!engineHost.equalsIgnoreCase(hostName) || !enginePort.equals(port)) {
          logger.error("It is not the same engine ...");
          throw new RuntimeException("Another IBM Control Center engine is already using this database and the database is locked by the engine running on host " + hostName + " and port " + port + ". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
        } else {
          logger.info("It is the same engine starting again...");
        }
      } else if (rowCount > 1) {
        throw new RuntimeException("Another IBM Control Center engine is already using this database and the database is locked by the engine running on host " + hostName + " and port " + port + ". Only one IBM Control Center engine can use the same database at a time. If you think that is not the case, then run clearEngineLock.bat/sh command to clear the lock.");
      }
    } catch (SQLException e) {
      logger.error(e);
      throw new RuntimeException(e);
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
        } catch (SQLException e) {
        }
      }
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
   * Parses gis.conf into m (protocol to adapter types) and the reverse lookup. The database copy
   * takes precedence over the copy on disk.
   */
  protected void prepareAdapterTypeInfo (Map m, Map adapterTypeProtocolLookupMap) {
    String GIS_CONF = "gis.conf";
    try {
      // Looks up the database copy first; only when it is absent is the file on disk read and
      // stored.
      String xmlFromDB = FilesTableAdapter.getInstance().findContentByPathAndName(configMgr.getNodeServicesDirectoryName(), GIS_CONF);

      Files fileAddedToDB = null;
      String xmlFromFile = null;
      if (null == xmlFromDB) {
        File gis = getGISInfoFile();
        if (gis.exists()) {

          //read file
          StringBuffer sb = FileUtil.readFile(gis);
          xmlFromFile = sb.toString();

          if (xmlFromFile != null) {
            //add gis.conf file to database
            CCFile configFile = new CCFileImpl(configMgr.getNodeServicesDirectoryName(), GIS_CONF, xmlFromFile);

            try {
              // A failed create is printed and leaves fileAddedToDB null, so the disk file is
              // neither moved nor deleted, but its text is still parsed below.
              fileAddedToDB = FilesTableAdapter.getInstance().create(configFile);
            } catch (SCCException e) {
              e.printStackTrace();
            }
          }
        }
      }

      File gisConfFile = new File(configMgr.getNodeServicesDirectoryName() + NodeServiceConstants.FILE_SEP + GIS_CONF);
      // A file just stored in the database is moved to the imported location. When the database
      // already held a copy, the path on disk is deleted, because the database copy governs.
      if (fileAddedToDB != null) {
        AbstractEntityTableAdapter.moveToImported(gisConfFile);
      } else {
        if (xmlFromDB != null) {
          logger.info(GIS_CONF + " already exists in DB and so removing from file system...");
          gisConfFile.delete();
        }
      }

      String xml = null;
      // The database text when present, otherwise the text read from disk; with neither, both maps
      // stay empty.
      xml = (xmlFromDB == null) ? xmlFromFile : xmlFromDB;


      if (xml != null) {
        Document gisconf = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathh = new CachedXPathHelper(gisconf);
        // Each adapter element contributes one protocol and type pair. For example, pairs (HTTP,
        // A1), (FTP, A1) and (HTTP, A2) give m = {HTTP: [A1, A2], FTP: [A1]} and a lookup of {A1:
        // "HTTP, FTP", A2: "HTTP"}.
        NodeList l = xpathh.getNodeList("/gisInfo/adapterList/adapter", gisconf);
        for (int i = 0; i < l.getLength(); i++) {
          Node node = l.item(i);
          CachedXPathHelper xpath = new CachedXPathHelper(node);
          String p = xpath.getStringVal("protocol");
          String adapter = xpath.getStringVal("type");
          // Duplicates are not removed: the same pair listed twice adds the adapter twice to its
          // list and repeats the protocol in the lookup string.
          if (m.containsKey(p)) {
            List adapters = (List)m.get(p);
            adapters.add(adapter);
          } else {
            List adapters = new ArrayList();
            adapters.add(adapter);
            m.put(p, adapters);
          }


          if (!adapterTypeProtocolLookupMap.containsKey(adapter)) {
            adapterTypeProtocolLookupMap.put(adapter, p);
          } else {
            String ep = (String)adapterTypeProtocolLookupMap.get(adapter);
            String newp = ep + ", " + p;
            adapterTypeProtocolLookupMap.put(adapter, newp);
          }
        }
      }
    } catch (IOException e1) {
      // IO and parse errors are printed and swallowed, and the maps keep whatever entries were
      // added before the failure.
      e1.printStackTrace();
    } catch (ComponentException e1) {
      e1.printStackTrace();
    }
  }


  /** Method stop specific to the SCCAgent */
  @Override
  protected void stopService() {
    // The stopping user is the login id when one is known, otherwise the OS user name, otherwise
    // "unknown".
    final String engineUser = System.getProperty("user.name");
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

    // Cancelling the timer ends every health-status refresh task before the services stop.
    statusUpdateTimer.cancel();
    EngineMessage msg = new EngineMessage("CCTR083E", userID);
    logger.error(msg);
    startupLogger.error(msg);
    System.out.println(msg.getMessage());

    /** If autoStopWLP flag is true ... stop IBM Web App Server  */
    {
      // With no auto-stop property the web app server is stopped. Its stopper runs on its own
      // thread and is not waited for, unlike the reports server stopper below.
      boolean isAutoStopWLP = true;
      if (InstallationInfo.getProperty(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP) == null) {
        isAutoStopWLP = true;
      } else {
        isAutoStopWLP = InstallationInfo.isTrue(InstallationInfo.JAVA_WEB_APP_SERVER_AUTO_STOP);
      }
      if (isAutoStopWLP) {
        try {
          logger.info("Stopping Web App Server ....");
          WLPStopper stopper = new WLPStopper();
          stopper.start();
        } catch (Throwable e) {
          logger.warn("Error while stopping Web App Server ..." + e.getMessage());
        }
      } else {
        System.out.println("Web App Server is not stopped(since Auto Stop is set to false) ...");
      }
      stopDirectorWebServer();
    }

    /** If cognos installed and if configuration triggered .... stop cognos server  */
    {
      // The reports server is stopped only when both its installation and configuration steps are
      // marked done, and this thread waits for the stopper with join.
      if (InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
        //cognos install done ... so stop it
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
    }

    // The shutdown notice is broadcast as an engine event named after this agent. The method then
    // waits five seconds before returning, and an interrupt only cuts the wait short.
    ServiceUtil.broadcastEvent(this, 5, msg, "ControlCenter", "shutdown", getInstance().getName(), getInstance());
    try {
      Thread.sleep(5000);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }

  }


  /** The Director's web container service (a JMX service) stops its web server with the engine when its autoStopWithEngine says so. */
  void stopDirectorWebServer() {
    // Only in admin-center mode; it stops every service in the JMX domain, and a failure is logged
    // as a warning.
    if (SCCAgentContext.isAdminCenter()) {
      try {
        serviceController.stopServices(getJMXServicesDomainName());
      } catch (Throwable e) {
        logger.warn("Error while stopping Web App Server ..." + e.getMessage());
      }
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

      //getting total number of records that were processed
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


      totalRows = totalRows - (max_rows * 2); // deducting the rows read for the start and end times
      totalTime = totalTime / 1000;// getting seconds
      double processRate = 0;
      if (totalRows > 0 && totalTime > 0) {
        processRate = (totalRows * 1.0) / (totalTime * 1.0);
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

  /** Destroy all services */
  @Override
  public void destroyService() {
    // Stops this agent, then the system, JMX and node services in that order, then destroys them
    // in the same order. An exception at any step skips the rest, including the backup, and is
    // logged with CCTR032E.
    try {
      //stop itself first
      stopBasicService();

      //stop all the services
      serviceController.stopServices(getSystemServicesDomainName());
      serviceController.stopServices(getJMXServicesDomainName());
      nodeServiceController.stopServices(getNodeServicesDomainName());

      //destroy all the services
      serviceController.destroyServices(getSystemServicesDomainName());
      serviceController.destroyServices(getJMXServicesDomainName());
      nodeServiceController.destroyServices(getNodeServicesDomainName());

      backupConfFolder();

    } catch (Exception e) {
      logger.error(new EngineMessage("CCTR032E"), e);
      startupLogger.error(new EngineMessage("CCTR032E"), e);
    }
  }


  public void backupConfFolder() {
    // conf.zip and conf.zip.old are relative names, so they resolve against the working directory.
    if (!configFolderBackupDone) {
      try {
        // An existing conf.zip is renamed to conf.zip.old, the configuration root is zipped into a
        // new conf.zip, and only once the new zip exists is the .old copy deleted.
        String zippedFileName = "conf.zip";
        String oldZippedFileName = zippedFileName + ".old";
        File oldZippedFile = new File(oldZippedFileName);

        File zippedFile = new File(zippedFileName);
        if (zippedFile.exists()) {
          // keep the previous backup as conf.zip.old before creating a new zip file
          zippedFile.renameTo(oldZippedFile);
        }

        zippedFile = new File(zippedFileName);
        if (!zippedFile.exists()) {
          // This means we have renamed the conf.zip file
          String info = "Successfully renamed the zip file";
          logger.info(info);
          startupLogger.info(info);
        }
        ZipUtil.zip(ConfigMgr.getInstance().getConfigDirRoot(), zippedFileName);

        if (zippedFile.exists()) {
          // This means we have created a new zip file
          String info = "Successfully created new zip file";
          logger.info(info);
          startupLogger.info(info);
          // if we created new conf.zip, then delete the old one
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
      // Set even after a failure, so later calls in the same process do nothing.
      configFolderBackupDone = true;
    }
  }

    /** Gives this process the server manager of the named engine, which its services use. */
    public static ServerManager setUpServerManager(String engineName) {
        // Installs the manager on Server for the whole process; startService reads the server id
        // from it, so main calls this before the agent service is created.
        ServerManager serverManager = new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, engineName, 30000L, true);
        Server.setManager(serverManager);
        return serverManager;
    }

    public static void main(String[] args) {
        // Each failed precondition prints a message and exits with status -1. Any Throwable
        // reaching the outer catch also exits with -1, after the web servers are stopped.
        try {
            CCLauncher.setXMLInputFactory();
            // Refuses to run unless the installation properties show a name, a database, at least
            // one connector and the web container configured, and unless this installation has not
            // been moved.
            boolean epConfigured = isEPConfigured();
            if (!epConfigured) {
                System.out.println("The event processor (EP) is not configured. Run configCC and configure the EP before you start the EP.");
                System.exit(-1);
            }

            boolean movedInstance = hasEPBeenMoved();
            if (movedInstance) {
                System.out.println("This event processor (EP) has been moved and cannot be used.  Start the event processor in its new location.");
                System.exit(-1);
            }

            // The thread is first named CCEngine, then renamed after the engine, and the static
            // logger is replaced by one named after the engine.
            Thread.currentThread().setName("CCEngine");
            System.setProperty("IS_EP", "true");
            engineInfo = EngineInfoFactory.getInstance();
            logger = Logger.Factory.getLogger(engineInfo.getEngineName());
            Thread.currentThread().setName(engineInfo.getEngineName());
            System.out.println(Constants.LINE_SEP);
            System.setProperty("file.watch.delay", "60000");
            if (OSTypes.isWindows()) {
                // Only on Windows is the log directory backed up before startup.
                FileMgr.backup(".." + File.separator + "log"); // back up log directory before startup
            }

            // Checked before logging is set up, so a second engine on the same connector port
            // stops at once.
            checkIfEngineIsAlreadyRunning();
            LogManager.init("log4j");
            // An installation flagged as holding exported configuration data stops here until
            // configCC has cleared the old data.
            if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
                InstallUtil.BL();
                String message = "The current configuration folder contains imported Configuration data. "
                        + Constants.LINE_SEP
                        + "You must remove older configuration data from the database tables before you start your IBM Control Center event processor (engine)."
                        + Constants.LINE_SEP + Constants.LINE_SEP
                        + "Run configCC to remove the older configuration data from the database tables.";
                InstallUtil.p(message);
                InstallUtil.BL();
                InstallUtil.BL();
                SCCAgent.logger.error(message);
                InstallUtil.BL();
                System.exit(-1);
            }

            // With a user key installed and its digest present, a start in "service" launch mode
            // is refused.
            if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()) {
                String launchMode = System.getProperty("LAUNCH_MODE");
                if (launchMode != null && launchMode.equalsIgnoreCase("service")) {
                    String msg1 = "Once User Key is configured, Control Center cannot be started from Windows Service.";
                    System.out.println(msg1);
                    SCCAgent.logger.info(msg1);
                    String msg2 = "Start Control Center using runEngine.bat";
                    System.out.println(msg2);
                    SCCAgent.logger.info(msg2);
                    String msg3 = "Terminating startup process...";
                    System.out.println(msg3);
                    SCCAgent.logger.info(msg3);
                    System.exit(-1);
                }
            }

            ConfigMgr configMgr = ConfigMgr.getInstance();
            if (configMgr.isUserKeyConfiguredForThisLocation()) {
                String msg = "User Key is configured for this install location...";
                System.out.println(msg);
            }

            //EP User Key setup {if user key is provided (and persisted on disk, as a byproduct of the configCC run)}
            boolean tempUkEncFileExists = EpUserKeySetter.doesTempUserKeyEncFileExist();
            // Off Windows, when a user key is configured here and the temporary encrypted key file
            // exists, the key is read from that file into a system property. Otherwise configMgr
            // verifies the key.
            if (ConfigMgr.getInstance().isUserKeyConfiguredForThisLocation()
                    && !OSTypes.isWinPlatform() && tempUkEncFileExists) {
                SCCAgent.logger.info("User Key is provided for engine startup...");
                EpUserKeySetter.readFromFileAndSetSysProperty();
            } else {
                configMgr.checkVerifyUserKey();
            }

            // The engine name must be non-blank and at most 10 characters after trimming, the same
            // limit startService applies to the name from the database.
            String engineName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
            if (engineName == null || engineName.trim().equals("") == true || engineName.trim().length() > 10) {
                EngineMessage msg = new EngineMessage("CCTR071E", Integer.toString(10), engineName);
                System.out.println(msg.toString());
                logger.error(msg);
                System.exit(-1);
            } else {
                System.setProperty("cc.server.name", engineName);
                System.setProperty("cc.cluster.name", "Undefined");
            }

            // Initialize the connectionManager
            final int maxConnections = 100;
            // The Tenx runtime gets a connection manager capped at 100 connections before any
            // database access below.
            final SCCConnectionManager connectionManager = new SCCConnectionManager(maxConnections);
            TenxRuntime.setConnectionManager(connectionManager);

            // check DB
            DBChecker dbChecker = new DBChecker(JDBCService.getInstance());
            // Tables, indexes and views are checked in order; any failure prints the problem and
            // exits, pointing to configCC.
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

            // if admin, prep data
            if (SCCAgentContext.isAdminCenter()) {
                // Only in admin-center mode is the XML data loaded into tables before startup
                // continues.
                SCCDataCollector sccDataCollector = new SCCDataCollector();
                sccDataCollector.xmlToTable();
            }

            // A database that is partly but not fully partitioned stops startup; fully partitioned
            // or unpartitioned databases pass.
            PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
            if (ph != null && ph.isPartiallyPartitioned() && !ph.isPartitioned(false)) {
                String msg = "Not all Control Center database tables are partitioned. Run configCC.bat/sh to partition all tables.";
                SCCAgent.logger.error(msg);
                System.out.println(msg);
                System.out.println("Terminating this process...");
                System.exit(-1);
            }

            // assign the seqGenerator
            SequenceGenerator seqGen = new SequenceGenerator("EVENTS", "EVENT_ID", "EVENTS_SEQ", 1000);
            // Event IDs are drawn from EVENTS_SEQ through this generator for the rest of the
            // process.
            EventID.setEventIdGenerator(seqGen);

            UserKeyConfigurator ukc = new UserKeyConfigurator();
            ukc.checkUserKeyConsistency();

            // The server manager must exist before startService reads this server's row, and
            // before checks such as isEPServerLocationSet below.
            ServerManager serverManager = setUpServerManager(engineName);

            EventUtil.getInstance();

            //Pick up all the .xml files for building new NodeTypes and their Features at startup time
            Tenx.setUp();
            // Node types, EP ids and old alert layouts are imported in one Tenx session. An
            // SCCException is printed and startup continues; the two import methods catch their
            // own errors.
            try {
            	loadNodeTypeXMLFiles(); // fill in xml info if new app was loaded
                importEPsFromXML(); // import ep xml to db from migration
                migrateAlertLayoutToTableView(); //import alert & event table layout to table view
            } catch (SCCException e) {
                e.printStackTrace();
            } finally {
                Tenx.tearDown();
            }

            // This EP's server location must be set in the database, otherwise startup stops with
            // CCTR142E.
            if (!serverManager.isEPServerLocationSet()) {
                EngineMessage msg = new EngineMessage("CCTR142E", engineName);
                System.out.println(msg.toString());
                logger.error(msg);
                System.exit(-1);
            }
            // Exits when any other EP's host name cannot be resolved.
            validateEpHostNames();

            // Only the value "true", in any case, counts as a cold start, which deletes the stored
            // checkpoint files.
            String coldStartProperty = System.getProperty("COLD_START");
            boolean coldStart = coldStartProperty == null ? false : coldStartProperty.equalsIgnoreCase("TRUE");
            if (coldStart) {
                logger.info("Deleting checkpoint files due to Cold start.");
                deleteCkptFiles();
            }

            // The additional properties are loaded first, then BP_BLACK_LIST is read from the
            // BP_BLACK_LIST property with default true.
            configMgr.setAdditionalProperties();
            BP_BLACK_LIST = Util.getBooleanPropertyValue("BP_BLACK_LIST", true);
            // A reports server left running is stopped before startup continues, and this thread
            // waits for it.
            if (InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
                if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
                    try {
                        System.out.println("Stopping Cognos Reports Server if it is up....");
                        CognosStopper stopper = new CognosStopper();
                        stopper.setName("CognosStopper");
                        stopper.start();
                        stopper.join();
                    } catch (Throwable e) {
                        SCCAgent.logger.warn("Error while stopping Cognos Reports Server ..." + e.getMessage());
                    }
                } else {
                    SCCAgent.logger.info("Cognos has not been configured... nothing to stop");
                }
                // Only a warning: the reports server is configured but not reconfigured after a
                // maintenance install.
                if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE) && !InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE)) {
                    String msg1 = "Warning: Cognos report server not configured after maintenance install. ";
                    String msg2 = "Cognos report server may not start.";
                    System.err.println(msg1);
                    System.err.println(msg2);
                    logger.warn(msg1 + msg2);
                }
            } else {
                SCCAgent.logger.info("Cognos has not been installed... nothing to stop");
            }

            // The remover thread starts, and this call then also deletes the bridge folder's files
            // directly.
            removeCognosBridgeFiles(configMgr);
            // The install root is the config path cut at its last "conf", for example
            // "/opt/cc/conf" gives "/opt/cc/". The old license jar below it is deleted if present.
            String jarpath = configMgr.getConfigDirAbsolutePath();
            jarpath = jarpath.substring(0, jarpath.lastIndexOf("conf")) + "Cognos" + Constants.FILE_SEP + "webapps"
                    + Constants.FILE_SEP + "p2pd" + Constants.FILE_SEP + "WEB-INF" + Constants.FILE_SEP + "lib"
                    + Constants.FILE_SEP + "licensemgmt.jar";
            File jarF = new File(jarpath);
            if (jarF.exists()) {
                jarF.delete();
                SCCAgent.logger.info("Deleted old Cognos license jar " + jarpath);
            }

            // Two edits to the reports server's files follow: one script file and the viewer
            // properties files.
            updateCognosFirefoxExtensions(configMgr);

            updateCongosPropertiesFile(configMgr);

            SCCAgent.logger.info("Starting Log4jConfigGenerator.generate() ...");
            // files created, call generate.
            Log4jConfigGenerator.generate();
            System.out.println(Constants.LINE_SEP + engineInfo.getEngineName() + " " + engineInfo.getVersion()
                    + " - Starting ...");
            System.out.println(copyRight);
            System.out.println(copyRight2);
            System.out.println(copyRight3 + Constants.LINE_SEP);

            // The service configuration files are generated in three stages, in this order: the
            // one before JDBC, then post-JDBC stage one, then stage two.
            ServicesConfigGenerator.preJdbcGenerateConfigFiles(true);
            ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(true);
            ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(true);

            // Outside admin-center mode, SLCs stored in the simple form are converted by
            // DesimplifySimpleSLCs.
            if (!SCCAgentContext.isAdminCenter()) {
                DesimplifySimpleSLCs pgm = new DesimplifySimpleSLCs();
                pgm.deSimpleSimpleSLCs();
            }

            // configure time zone
            configureTimeZone(engineName);
            // The time zone is configured first, so agentTimeZone is known before it becomes the
            // CCTimeZones default.
            configureCacheInitializationAtStartup();
            // From here on, CCTimeZones.getDefault reflects the agent zone, normally UTC.
            CCTimeZones.setDefault(agentTimeZone);
            Calendar cal = Calendar.getInstance(agentTimeZone);
            System.out.println(engineInfo.getEngineName() + " start Date/time : " + cal.getTime());
            System.out.println(engineInfo.getEngineName() + " time zone id: " + SCCAgent.agentTimeZoneId);
            System.out.println(engineInfo.getEngineName() + " time zone display name: "
                    + CCTimeZones.getTimeZoneString(agentTimeZoneId));
            // Version count, age and synch time are read before the service controller starts any
            // services.
            configureVersioning();

            // set hostname and ip
            String myHostName = "";
            String myIp = "";
            InetAddress myAddress = null;
            try {
                // If the local host cannot be resolved, the exception text is printed in place of
                // the host name and the IP stays blank.
                myAddress = InetAddress.getLocalHost();
                myHostName = myAddress.getHostName();
                myIp = myAddress.getHostAddress();
            } catch (Exception e) {
                myHostName = e.toString();
            }

            // An unconfigured host name or IP stops startup unless the SKIP_HOSTNAME_CHECK
            // property is set to any value.
            if (!ConfigMgr.isHostnameIPConfigured()) {
                if (System.getProperty("SKIP_HOSTNAME_CHECK") == null) {
                    ConfigMgr.displayHostnameIPInfo();
                    System.out.println("Terminating the application startup...");
                    System.out.println("Check hostname/ip address of this server...");
                    System.exit(-1);
                }
            }

            System.out.println(engineInfo.getEngineName() + " address: "
                    + (myAddress != null ? myAddress.toString() : ""));
            System.out.println(engineInfo.getEngineName() + " hostname: " + (myHostName != null ? myHostName : ""));
            System.out.println(engineInfo.getEngineName() + " ip: " + (myIp != null ? myIp : ""));

            String msg1 = "========================= Starting Engine " + engineInfo.getVersion()
                    + " ======================";
            SCCAgent.logger.info(msg1);
            SCCAgent.startupLogger.info(msg1);
            SCCAgent.logger.info(copyRight);
            SCCAgent.startupLogger.info(copyRight);

            int noOfCores = Runtime.getRuntime().availableProcessors();
            String nOfCoresInfo = "Total number of CPU cores in the server: " + noOfCores;
            SCCAgent.logger.info(nOfCoresInfo);
            logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
            logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
            logger.info("DUPLICATE_CLASSPATH_ENTRIES :" + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));

            SCCAgent.startupLogger.info(nOfCoresInfo);
            SCCAgent.startupLogger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
            SCCAgent.startupLogger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
            SCCAgent.startupLogger.info("DUPLICATE_CLASSPATH_ENTRIES :"
                    + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));

            // sp800-131 mode
            String nistMode = System.getProperty("com.ibm.jsse2.sp800-131");
            // Only strict, off and transition are logged as given; a missing or other value is
            // logged as off.
            if ((nistMode != null)
                    && (nistMode.equalsIgnoreCase("strict") || nistMode.equalsIgnoreCase("off") || nistMode
                            .equalsIgnoreCase("transition"))) {
                SCCAgent.logger.info("sp800-131 MODE : " + nistMode);
                SCCAgent.startupLogger.info("sp800-131 MODE : " + nistMode);
            } else { // not set or unrecognized: reported as off
                SCCAgent.logger.info("sp800-131 MODE : off");
                SCCAgent.startupLogger.info("sp800-131 MODE : off");
            }

            // JMX impl version
            String JMX_IMPL_VERSION = "opendmk-1.0-b02";
            SCCAgent.startupLogger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);
            SCCAgent.logger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);

            if (OSTypes.isWindows() && !OSTypes.isVista())
            {
                SCCAgent.logger.info("System Info :" + SystemUtil.getSystemInfo());
                SCCAgent.startupLogger.info("System Info :" + SystemUtil.getSystemInfo());
            }

            // A missing connector is only logged as CCTR075E; checkCommConfiguration then runs in
            // any case.
            if (!configMgr.anyConnectorConfigured()) {
                SCCAgent.logger.error(new EngineMessage("CCTR075E"));
                SCCAgent.startupLogger.error(new EngineMessage("CCTR075E"));
            }
            configMgr.checkCommConfiguration();

            // The node-check values must be read before the NodeServiceController is built,
            // because they are passed to its constructor.
            configureNodeChecking();
            // The license is loaded and validated before the controllers, since
            // NodeServiceController receives it.
            SCCAgent.license = License.getInstance(ConfigMgr.CONFIG_DIR_VALUE);
            SCCAgent.license.validate(null, null);
            // Migrates the two service files into the database if needed and returns the stored
            // CCEngineService.xml.
            String agentConfigXML = readAgentConfigFile(args);
            // The static controllers are assigned here, and many instance methods reach them only
            // after this point.
            serviceController = new ServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE);
            nodeServiceController = new NodeServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE, license,
                    nodeCheckMonitorRate, nodeCheckRestTimeMultiplier, nodeCheckMonitorFudgeFactor);
            // Registers the agent service under the "Agent:" domain from the stored XML.
            SCCAgent.serviceController.createService(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services",
                    "Agent:", agentConfigXML);
            // Relies on the instance the constructor stored in SCCAgentContext. Calling the setter
            // with the current value rewrites the stored value, schedules a zero delta and resizes
            // the pools.
            SCCAgentContext.getSCCAgent().setSimultaneousTasks(simultaneousPollers);
            TagMappingManager.getInstance().reset();
            // Tag mappings are reset and the license checker starts after the agent service
            // exists.
            SCCAgent.license.startLicenseChecker();

            // Writes the product version to both databases and to the installation properties.
            updateVersionNumber();

            if(!SCCAgentContext.isAdminCenter())
            {
                // Outside admin-center mode the web client service is initialized. With the
                // BrowserAgent property "true", the Jetty service starts too, and a failure there
                // is only logged.
                SCCWebClientServiceImpl web= new SCCWebClientServiceImpl();
                web.init();
                // In BrowserAgent mode the Jetty service serves the web client, its RPC servlet and the dashboard feed.
                if (System.getProperty("BrowserAgent", "false").trim().equalsIgnoreCase("true"))
                {
                    String jettyConfig = configMgr.getJMXServicesDirectoryName() + ConfigMgr.FILE_SEP + JettyServiceConfig.FILE_NAME;
                    try
                    {
                        JettyService jettyService = new JettyService();
                        jettyService.initService(ConfigMgr.CONFIG_DIR_VALUE, jettyConfig);
                        // the first start stores the shared service XML in CC_FILES and later starts remove it from disk
                        File jettyFile = new File(jettyConfig);
                        // The disk file takes precedence; without it the same full path is looked
                        // up in CC_FILES.
                        jettyService.startService(jettyFile.exists() ? FileUtil.readFile(jettyFile).toString()
                                : FilesTableAdapter.getInstance().findContentByFullPath(jettyConfig));
                    }
                    catch (Exception e)
                    {
                        SCCAgent.logger.error(e);
                        SCCAgent.startupLogger.error("The Jetty service did not start: " + e);
                    }
                }
            }
            //Do not do anything until all the NodeServices are started
            boolean flag = true;
            // Polls once a second with no time limit until the NodeServicesStarter thread has
            // marked all node services started.
            while (flag)
            {
                if (!SCCAgent.getInstance().isAllNodeServicesStarted())
                {
                    Thread.sleep(1000);
                }
                else
                {
                    flag = false;

                    //Print Event Processor Started Message
                    String runInfo = engineInfo.getEngineName() + " - Running.";
                    System.out.println(runInfo);
                    SCCAgent.startupLogger.info(runInfo);

                    //store the hostname and port details
                    String hostName = null;
                    String secureHostName = null;
                    int port = 0;
                    int securePort = 0;
                    // The engine's own row gets the host and port of each HTTP connector that is
                    // running. The host is the configured name unless USE_ONLY_CONNECTOR_HOSTNAME
                    // is set; then the connector's host is used, falling back when it is null or
                    // "Unknown host".
                    if (SCCAgentContext.getHttpConnectorWrapper() != null
                            && SCCAgentContext.getHttpConnectorWrapper()
                                    .getHttpConnectorServer() != null)
                    {
                        hostName = CCNameConfigurator.getHostname();
                        if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null)
                        {
                            hostName = SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer().getHost();
                            if (hostName == null || hostName.equals("Unknown host"))
                            {
                                hostName = CCNameConfigurator.getHostname();
                            }
                        }
                        port = SCCAgentContext.getHttpConnectorWrapper()
                                .getHttpConnectorServer().getPort();
                    }
                    if (SCCAgentContext.getHttpSecureConnectorWrapper() != null
                            && SCCAgentContext.getHttpSecureConnectorWrapper()
                                    .getHttpSecureConnectorServer() != null)
                    {
                        secureHostName = CCNameConfigurator.getHostname();
                        if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null)
                        {
                            secureHostName = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getHost();
                            if (secureHostName == null || secureHostName.equals("Unknown host"))
                            {
                                secureHostName = CCNameConfigurator.getHostname();
                            }
                        }
                        securePort = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getPort();
                    }
                    try
                    {
                        // Failures updating connection info are logged as warnings and do not stop
                        // the engine.
                        NodeServiceTableAdapter.getInstance().setConnectionInfo(
                                SCCAgent.getInstance().getName(), hostName,
                                port, secureHostName, securePort,
                                Version.getFormattedBuildNum());
                    }
                    catch (Throwable t)
                    {
                        SCCAgent.logger.warn("Unable to update "
                                + SCCAgent.getInstance().getName()
                                + "  with host name and port details. Msg: "
                                + t.getMessage());
                    }

                    //store the hostname and port details
                    hostName = null;
                    secureHostName = null;
                    port = 0;
                    securePort = 0;
                    // Before each of the two updates that follow, the host and ports are reset to
                    // blank and 0. Without a servlet container the rows get null hosts and port 0;
                    // an unparsable port also stays 0.
                    if (SCCAgentContext.getServletContainer() != null)
                    {
                        hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
                        try
                        {
                            port = Integer.parseInt(sPort);
                        }
                        catch (Throwable e)
                        {
                        }
                        secureHostName = InstallationInfo
                                .getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                        try {
                            securePort = Integer.parseInt(sSecurePort);
                        } catch (Throwable e) {
                        }
                    }
                    try {
                        NodeServiceTableAdapter.getInstance().setConnectionInfo(CCNameConfigurator.getWebAppServeName(),
                                hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());
                    } catch (Throwable t) {
                        SCCAgent.logger.warn("Unable to update " + CCNameConfigurator.getWebAppServeName()
                                + "  with host name and port details. Msg: " + t.getMessage());
                    }
                    //store the hostname and port details
                    hostName = null;
                    secureHostName = null;
                    port = 0;
                    securePort = 0;
                    // The same values are recorded a second time, under the event repository's
                    // name.
                    if (SCCAgentContext.getServletContainer() != null) {
                        hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
                        try {
                            port = Integer.parseInt(sPort);
                        } catch (Throwable e) {
                        }
                        secureHostName = InstallationInfo
                                .getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                        try {
                            securePort = Integer.parseInt(sSecurePort);
                        } catch (Throwable e) {
                        }
                    }
                    try {
                        NodeServiceTableAdapter.getInstance().setConnectionInfo(
                                CCNameConfigurator.getEventRepositoryName(), hostName, port, secureHostName,
                                securePort, Version.getFormattedBuildNum());
                    } catch (Throwable t) {
                        SCCAgent.logger.warn("Unable to update " + CCNameConfigurator.getEventRepositoryName()
                                + "  with host name and port details. Msg: " + t.getMessage());
                    }
                    break;
                }
            }

            try {
                // The configuration export runs only after all node services are up; a failure is
                // logged and the engine keeps running.
                SCCAgentContext.getSCCAgent().backupConf();
            } catch (Throwable t) {
                SCCAgent.logger.warn(
                        "Error occurred exporting the system's configuration data used for startup but continuing anyway.",
                        t);
            }

            //print the web server port
            if (SCCAgentContext.isAdminCenter()) {
            	// In admin-center mode a background thread prints the web URLs once the web port
            	// is listening.
            	displayWebServerPort();
            }
        } catch (Throwable t) {
            // A startup failure prints the exception chain and logs it. The web app server stopper
            // then runs synchronously on this thread, and the web server is stopped if the service
            // controller exists.
            SCCAgent.display(t);
            SCCAgent.logger.error(t);
            SCCAgent.startupLogger.error(t);
            t.printStackTrace();
            // A failed start stops the web server as the engine's stop does, when its setting says so.
            new WLPStopper().run();
            // stopDirectorWebServer needs serviceController, so it is skipped when startup failed
            // before the controller was built.
            if (serviceController != null) {
                SCCAgent.getInstance().stopDirectorWebServer();
            }
            System.exit(-1);
        }
    }

    private static void displayWebServerPort() { 
        // The thread ends at once when the web port is not positive. Otherwise it checks every 20
        // seconds until the port is in use, prints the three URLs once and ends.
        Thread urlDisplayThread = new Thread() {
            @Override
            public void run() {
                while (WebContainerService.getWebServerPort() > 0) {
                    if (WebContainerService.getWebServerPort() > 0
                            && com.obbenor.scc.agent.services.jmx.Util.isPortInUse(WebContainerService.getWebServerPort())) {
                        // The three URLs share the host from NetworkUtil and the web port, and
                        // differ only in path.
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
                        break;
                    } else {
                        try {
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

    private void backupConf() throws Exception {
        // initialize TenX
        if (!TenxRuntime.isInitialized()) {
            // If nothing has initialized the Tenx runtime yet, it gets a default connection
            // manager before the export.
            TenxRuntime.setConnectionManager(new SCCConnectionManager());
        }
        Tenx.setUp();
        try {        	
        	// export data
        	String message = "Saving current configuration...";
            System.out.println(message);
            startupLogger.info(message);
            // Exports the current configuration and prints where it was saved; the Tenx session is
            // closed in finally.
            IFile effectiveConfDir = ExportUtil.export();
            message = "Current configuration data saved to: " + effectiveConfDir;
            System.out.println(message);
            startupLogger.info(message);
        } finally {
            Tenx.tearDown();
        }
    }

    private static void updateCognosFirefoxExtensions(ConfigMgr configMgr)
            throws FileNotFoundException, IOException {
        logger.info("Checking Cognos FirefoxExtensions.js to remove HTMLIsIndexElement ");

        // The path is built from the install root, the config path cut at its last "conf".
        String jspath = configMgr.getConfigDirAbsolutePath();
        jspath = jspath.substring(0, jspath.lastIndexOf("conf")) + "Cognos"
                + Constants.FILE_SEP + "webapps";
        jspath = jspath + Constants.FILE_SEP + "p2pd" + Constants.FILE_SEP
                + "pat" + Constants.FILE_SEP + "hal" + Constants.FILE_SEP
                + "FirefoxExtensions.js";
        File jsF = new File(jspath);
        if (jsF.exists()) {
            logger.info("Found Cognos file FirefoxExtensions.js");
            // Lines are rewritten with "\n" where the file separator is "/", otherwise with
            // "\r\n".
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
                    // ",HTMLIsIndexElement," is replaced with one comma, for example
                    // "a,HTMLIsIndexElement,b" becomes "a,b". Any line containing
                    // "HTMLIsIndexElement," marks the file for rewriting, even when the replace
                    // changes nothing.
                    if (line.contains("HTMLIsIndexElement,")) {
                        line = line.replace(",HTMLIsIndexElement,", ",");
                        needUpdate = true;
                    }
                    sb.append(line);
                    sb.append(newLine);
                }
            }
            } finally {
                br.close();
            }
            // The file is written back only when a line matched; otherwise it is left as is.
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

    private static void removeCognosBridgeFiles(ConfigMgr configMgr) {
        try {
            // Runs the remover on its own thread without waiting; a failure to start it is logged
            // and the direct deletion below still runs.
            CognosBridgeFilesRemover cgnsBackupThread = new CognosBridgeFilesRemover();
            cgnsBackupThread.setName("RemoveCognosBridgeFilesThread");
            cgnsBackupThread.start();
        } catch (Throwable e) {
            logger.error("Error while deleting files from the Cognos bridge folder");		 
        }
        
    	  // Only the bridge folder's direct entries are deleted. A non-empty subfolder cannot be
    	  // deleted and is left in place without any error.
    	  String path = configMgr.getConfigDirAbsolutePath();
		  path = path.substring(0, path.lastIndexOf("conf")) + "Cognos"+ Constants.FILE_SEP + "bin64" + Constants.FILE_SEP + "bridge";
		  
		  logger.info("Cognos Bridge Path = "+ path);
		  File cognosFile = new File(path);
		    if (cognosFile != null && cognosFile.exists()) {
		    	File[] cognosSOAPRequestFiles = cognosFile.listFiles();
		    	logger.info("Started deleting the soap request files from Cognos bridge folder...");
		    	for ( File cognosSOAPRequestFile : cognosSOAPRequestFiles) {
		    		if (cognosSOAPRequestFile != null && cognosSOAPRequestFile.exists()) {
		    			cognosSOAPRequestFile.delete();
		    		}
		    	}
		    	logger.info("Finished deleting the soap request files from Cognos bridge folder.");
		    }	  
	}

    private static void checkIfEngineIsAlreadyRunning() {
        EngineConnection engineCon = new EngineConnection();
        int portNum = engineCon.getConnectorPort();
        // A port of 0 or less skips the check. A port already in use prints CCTR115E and exits
        // with status -1.
        if (portNum > 0 && com.obbenor.scc.agent.services.jmx.Util.isPortInUse(portNum)) {
            EngineMessage em = new EngineMessage("CCTR115E", portNum + "");
            System.out.println(em.getMessage());
            System.exit(-1);
        }
    }

    private static void validateEpHostNames() {
        List<ServerInfo> epList = ServerUtil.getEventProcessors();
        Set<String> epsWithInvalidHostNames = new HashSet<String>();

        for (ServerInfo ep : epList) {
            try {
                // This EP is skipped. The plain and the secure host name of every other EP must
                // resolve, and each unresolved EP is collected by name.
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

        // Any unresolved EP stops startup with CCTR116E listing the names, for example "[EP2]".
        if (!epsWithInvalidHostNames.isEmpty()) {
            EngineMessage em = new EngineMessage("CCTR116E", new ArrayList<String>(epsWithInvalidHostNames).toString());
            System.out.println(em.getMessage());
            logger.error(em.getMessage());
            System.exit(-1);
        }
    }


    protected static void migrateAlertLayoutToTableView() {

        // Each stored layout is turned into a table view for its user unless one already exists,
        // and the layout is deleted either way.
        String HANDLED_ALERT_KEY = "table.default.HANDLED_ALERT.name";

        // Layouts with nothing to migrate give an empty list, and the method then does nothing.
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
                    // The column list is split on commas. Names listed in eventAttributeNames
                    // become attributes reached through the alert's event, and all other names are
                    // alert attributes. The resolved attribute names are joined again with commas.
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

                // A layout with no user or no template name is deleted without creating a view.
                if (user != null && templateName != null && attributesToDisplay != null) {
                    String key = "view.default.ACTIVE_ALERTS.name"; 
                    TableView.Type type = TableView.Type.ACTIVE_ALERT;

                    // The handled-alert template maps to the handled-alerts view; every other
                    // template maps to the active-alerts view.
                    if (templateName != null && templateName.equals(HANDLED_ALERT_KEY)) {
                        key = "view.default.HANDLED_ALERTS.name";
                        type = TableView.Type.HANDLED_ALERT;
                    }

                    Expression isForThisUser = com.ibm.cc.model.TableView.USER.isEqualTo(user.getId());
                    Expression isThisName = com.ibm.cc.model.TableView.NAME_KEY.isEqualTo(key);
                    List<com.ibm.cc.model.TableView> views = com.ibm.cc.model.TableView.select()
                            .where(isForThisUser.and(isThisName)).execute();

                    com.ibm.cc.model.TableView view = null;

                    // A view is created only when the user has none with this name key, so an
                    // existing view is never overwritten.
                    if (views.isEmpty()) {
                        view = com.ibm.cc.model.TableView.newInstance();
                        view.setType(type);
                        view.setNameKey(key);
                        view.setUser(user); 
                        view.setAttributesToDisplay(attributesToDisplay.toString());
                        ps.saveOrUpdate(view);
                    }
                }
                layoutToMigrate.delete();
            }
            // All views and layout deletions are committed together, once every layout has been
            // processed.
            ps.commit();
        }
    }        


    protected static void configureTimeZone(String engineName) throws Exception {
        String timeZoneConfig = null;
        // A missing TimeZones.xml is logged and the null configuration is processed, which the
        // existing comment calls the default.
        try {
            timeZoneConfig = readAgentTimeZoneFile();
        } catch (SCCException e) {
            logger.info(e.getMessage());
            // use default, empty configuration
        }
        // The time zone XML is processed and every zone added to the table. Any failure is
        // rethrown with the XML text added to the message.
        try {
            CCTimeZones.setStartUpLogger(startupLogger);
            CCTimeZones.processTimeZoneXML(timeZoneConfig);
            CCTimeZones.addAllTZsToTable();
        } catch (Exception e) {
            throw new Exception("Error processing timeZone subelements.  "
                    + e.getMessage() + Constants.LINE_SEP + timeZoneConfig, e);
        }
        // serverTimeZoneId is read twice from the same XML, once for the agent zone and once for
        // the configured zone. Both fall back to the CCTimeZones default when the element is
        // missing.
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

        // Unless USE_CONFIGURED_TIMEZONE is "true", the agent runs in UTC. For example, a
        // configured "America/New_York" leaves agentTimeZoneId as "UTC", while
        // configuredTimeZoneId keeps the configured zone for users.
        boolean useConfiguredTimeZone = Boolean.valueOf(System.getProperty(
                "USE_CONFIGURED_TIMEZONE", "FALSE"));
        if (!useConfiguredTimeZone) {
            agentTimeZoneId = "UTC";
        }
        // If CCTimeZones returns a zone whose ID differs from the one asked for, the ID is treated
        // as unsupported and startup fails.
        agentTimeZone = CCTimeZones.getTimeZone(agentTimeZoneId);
        if (!agentTimeZoneId.equals(agentTimeZone.getID())) {
            throw new Exception(
                    "Timezone identifier to be used is unsupported: "
                            + agentTimeZoneId);
        }
        // The engine's row gets the zone details only when the zone is found in the table and an
        // engine name was given.
        Timezone zone = TimezoneTableAdapter.getInstance().findByName(
                agentTimeZoneId);
        if (zone != null && engineName != null) {
            NodeServiceTableAdapter.getInstance().setTimeZoneInfo(engineName,
                    zone);
        }

        // set the timezone for users that have none yet
        updateUserTimeZoneInformation(configuredTimeZoneId);
    }

    private static void updateUserTimeZoneInformation(String configuredTimeZone) {
        // Every user who is not email-only and has no zone gets configuredTimeZoneId; zones
        // already set are untouched, and a commit happens only when at least one such user exists.
        Tenx.setUp();
        try {
            List<User> tableUser = ControlCenterUser.select()
                    .where(ControlCenterUser.EMAIL_ONLY.isFalse()).execute();
            int userNum = tableUser.size();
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
        // Returns null both for an unknown user and for a user with no zone set.
        ControlCenterUser user = UserTableAdapter.getInstance().findByName(
                userName);
        if (user != null) {
            return user.getTimeZoneId();
        }
        return null;
    }

    public static String getConfiguredTimeZoneId() {
        return configuredTimeZoneId;
    }

    protected static void configureVersioning() throws Exception {
        // Only elements that are present override the static defaults. An unparsable number throws
        // NumberFormatException, which reaches main's catch and ends startup.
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
            // Without a synchObjectTime element the method returns and keeps the default "NEVER".
            return;
        }
        if (!validSynchObjectTime(s)) {
            EngineMessage msg = new EngineMessage("CCTR104E", s);
            throw new SCCException(msg);
        } else {
            // keep given value
            synchObjectTime = s;
        }
    }

    protected static void configureCacheInitializationAtStartup()
            throws Exception {
        // An absent element restores true; any present text is parsed with Boolean.parseBoolean.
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

    protected static void configureNodeChecking() throws Exception {
        // get the parameters that control how often nodes are checked
        String agentConfig = readAgentConfigFile(null);

        // nodeCheckMonitorRate
        String s = XMLUtil.extractElement("nodeCheckMonitorRate", agentConfig);
        // Allowed ranges: nodeCheckMonitorRate and nodeCheckRestTimeMultiplier above 0,
        // nodeCheckMonitorFudgeFactor and certificateExpiry 0 or more. A value out of range throws
        // its own message.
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
     * The version is written to the main database and then to the staging database, in CCC_INFO.
     * After the installation properties are updated, CC_COMPONENT is updated in the main database
     * only.
     */
    protected static void updateVersionNumber() {
        // update the version info in the main database
        updateVersionNumber(SCCAgentContext.getJDBCService());

        // update the version info in the staging database, if any
        updateVersionNumber(SCCAgentContext.getJDBCStagingService());

        // Admin-center mode stores the CCD version and build number in the installation
        // properties; otherwise the CC pair is stored.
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
     * Does nothing for a null service, as when no staging database is configured. Failures are
     * logged as warnings and do not stop startup.
     */
    private static void updateVersionNumber(JDBCService jdbcService) {
        Connection con = null;
        if (jdbcService != null) {
            try {
                // Update the CCC_INFO table with the correct version number
                con = jdbcService.getConnection();
                Statement stmt = con.createStatement();
                try {
                // Every CCC_INFO row except the ENGINE_LOCK row gets the version and build, so the
                // engine lock entry keeps its values.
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
                jdbcService.freeConnection(con);
            }
        }
    }

    /**
     * Updates the version, upgrade date and build number in CC_COMPONENT with those of the product.
     *
     * @param jdbcService The service providing the database connection.
     */
    private static void updateCCDVersionNumber(JDBCService jdbcService) {
        // Failures are only logged, matching updateVersionNumber.
        Connection con = null;
        if (jdbcService != null) {
            try {
                con = jdbcService.getConnection();
                Statement stmt = con.createStatement();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date();
                String compUpgradeDate = dateFormat.format(date);
                String updateSql = null;
  
                // A row is updated only when its version differs from the product version and its
                // build number differs or is null. The upgrade date is formatted as yyyy-MM-dd
                // HH:mm:ss.
                updateSql = "UPDATE CC_COMPONENT SET COMP_VERSION = '"
                    + com.ibm.admincenter.Version.getFormattedVersion(com.ibm.admincenter.Version.getVersionLessIfix())
                    + com.ibm.admincenter.Version.getiFixNumStr() + "', COMP_UPGRADE_DATE = '" + compUpgradeDate
                    + "', COMP_BUILD_NUMBER = '" + com.ibm.admincenter.Version.getFormattedBuildNum()
                    + "' WHERE COMP_VERSION <> '" + com.ibm.admincenter.Version.getVersionLessIfix()
                    + "' AND ( COMP_BUILD_NUMBER <> '" + com.ibm.admincenter.Version.getFormattedBuildNum()
                    + "' OR COMP_BUILD_NUMBER IS NULL )";

                logger.info("Version update SQL =" + updateSql);

                stmt.execute(updateSql);
                stmt.close();
            } catch (Throwable t) {
                String warn = "Error while updating COMP_VERSION in CC_COMPONENT.Error message : " + t.getMessage();
                logger.warn(warn);
                startupLogger.warn(warn);
            } finally {
                jdbcService.freeConnection(con);
            }
        }
    }
    
    private static void writeAgentConfigFile(String serviceXML) throws SCCException {
        // Writes the XML to the CC_FILES row for services/CCEngineService.xml, creating the row if
        // none exists; the disk file is not touched.
        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";

        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "CCEngineService.xml");

        CCFile configFileObject = new CCFileImpl(configFileDir, "CCEngineService.xml", serviceXML);
        if (file != null) {
            FilesTableAdapter.getInstance().update(configFileObject);
        }
        else {
            FilesTableAdapter.getInstance().create(configFileObject);
        }
    }
    
    /**
     * Attempts to read the CCEngineService.xml from disk and return the raw document as a String.
     *
     * @throws SCCException Thrown if the file is empty or cannot be read.
     * @return UNICODE String of the xml read from disk, or null if there is no config dir or no XML file in it
     */
    public static String readAgentConfigFileFromDisk() throws SCCException {
        StringBuffer serviceXML = null;
        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        // Null means no config directory or no file. A file that is empty or blank fails with
        // CCTR005E, which the catch below rewraps as CCTR019E.
        if (!configDirFile.isDirectory()) {
            return null;
        }
        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
            + "CCEngineService.xml");
        
        try {
            if (!configFile.exists()) {
                return null;
            }
            serviceXML = FileUtil.readFile(configFile);

            // The empty-file SCCException is thrown inside the try, so callers see it as the cause
            // of CCTR019E.
            if (null == serviceXML || serviceXML.toString().trim().equals("")) {
                throw new SCCException(new EngineMessage("CCTR005E"));
            }

            return serviceXML.toString().trim();
        } catch (Exception e) {
            // Any read failure, including the empty-file error above, becomes CCTR019E with the
            // original as cause.
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }

    /**
     * Migrates the services configuration into CC_FILES and returns the stored CCEngineService.xml content.
     *
     * @param args Command line arguments passed into the engine.
     * @return the document's raw content.
     * @throws SCCException Thrown if the migration fails or CCEngineService.xml is not found in CC_FILES.
     */
    public static String readAgentConfigFile(String[] args) throws SCCException {
        // Every read first re-runs migration of both service files.
        migrateServicesConf();

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";
        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "CCEngineService.xml");
        // CCTR012E is thrown when migration left no database row for the file.
        if (file == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "CCEngineService.xml"));
        }

        return file.getContent();

    }

    /**
     * Migrates CCEngineService.xml and TimeZones.xml from CONFIG_DIR_VALUE/services into the database.
     *
     * @throws SCCException
     */
    private static void migrateServicesConf() throws SCCException {
        // Both files are migrated on every call, so any read of either file fails with CCTR012E
        // when the other exists neither on disk nor in the database.
        migrateAgentConfigFile();

        migrateAgentTimeZoneFile();
    }

    /**
     * Checks for & migrates the following file: CCEngineService.xml
     * <p/>
     * If the file is already in the DB, it is deleted from the file system; otherwise it is copied to the DB and moved
     * to the imported location. If an exception occurs in this process an exception is thrown.
     *
     * @throws SCCException
     */
    private static void migrateAgentConfigFile() throws SCCException {

        StringBuffer serviceXML = null;
        String xml = null;
        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        // Cases: a missing config directory gives CCTR013E, and a file in neither place gives
        // CCTR012E. A file on disk only has two obsolete elements stripped, is stored and is moved
        // to imported. A file in both places has its disk copy deleted and the database copy kept
        // unchanged. A file in the database only is left alone.
        if (!configDirFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
            + "CCEngineService.xml");

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";
        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "CCEngineService.xml");

        // Only the case where neither copy exists is an error here; a database copy with no disk
        // file needs no work.
        if (!configFile.exists() && file == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "CCEngineService.xml"));
        }

        try {
            if (configFile.exists()) {
                serviceXML = FileUtil.readFile(configFile);

                if (null == serviceXML || serviceXML.toString().trim().equals("")) {
                    throw new SCCException(new EngineMessage("CCTR005E"));
                }

                // Only the disk copy being imported is trimmed and stripped; an existing database
                // copy is not changed.
                xml = serviceXML.toString().trim();

                // remove obsolete/unsupported settings from the document
                xml = XMLUtil.deleteElement(xml, "maxAlerts", true);
                xml = XMLUtil.deleteElement(xml, "maxDeletedAlerts", true);

                CCFile configFileObject = new CCFileImpl(configFileDir, "CCEngineService.xml", xml);

                // When a database copy exists it wins and the disk file is deleted without being
                // compared.
                if (file != null) {
                    logger.info("Control Center detected CCEngineService.xml in both " + configFileDir
                        + " and CC_FILES. No change made to DB file.");
                    logger.info("Removing " + configFile.getAbsolutePath() + " from file system.");
                    configFile.delete();
                } else {
                    // The row is created before the file is moved to imported, so a failed create
                    // leaves the disk file for the next attempt.
                    FilesTableAdapter.getInstance().create(configFileObject);
                    AbstractEntityTableAdapter.moveToImported(configFile);
                }
            }
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }

    /**
     * Checks for & migrates the following file: TimeZones.xml
     * <p/>
     * If the file is already in the DB, it is deleted from the file system; otherwise it is copied to the DB and moved
     * to the imported location. If an exception occurs in this process an exception is thrown.
     *
     * @return boolean - whether or not the TimeZones.xml file was added to the DB
     * @throws SCCException
     */
    private static boolean migrateAgentTimeZoneFile() throws SCCException {

        // Same cases as migrateAgentConfigFile but without stripping any elements; the result is
        // true only when a new database row was created.
        boolean fileAddedToDB = false;
        StringBuffer serviceXML = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if (!configDirFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP
            + "TimeZones.xml");

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";
        Files fileInDB = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "TimeZones.xml");

        // CCTR012E when TimeZones.xml exists neither on disk nor in the database.
        if (!configFile.exists() && fileInDB == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "TimeZones.xml"));
        }

        try {
            if (configFile.exists()) {
                serviceXML = FileUtil.readFile(configFile);

                String xml = serviceXML.toString().trim();

                if (null == serviceXML || serviceXML.toString().trim().equals("")) {
                    throw new SCCException(new EngineMessage("CCTR005E"));
                }

                CCFile configFileObject = new CCFileImpl(configFileDir, "TimeZones.xml", xml);
                // As for the engine file, an existing database copy is kept and the disk copy is
                // deleted.
                if (fileInDB != null) {
                    logger.info("Control Center detected TimeZones.xml in both " + configFileDir
                        + " and CC_FILES. No change made to DB.");
                    logger.info("Removing " + configFile.getName() + " from file system.");
                    configFile.delete();
                } else {
                    FilesTableAdapter.getInstance().create(configFileObject);
                    fileAddedToDB = true;
                    AbstractEntityTableAdapter.moveToImported(configFile);
                }
            }
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
        return fileAddedToDB;
    }

    /**
     * Migrates the services configuration into CC_FILES and returns the stored TimeZones.xml content.
     *
     * @return the document's raw content.
     * @throws SCCException Thrown if the migration fails or TimeZones.xml is not found in CC_FILES.
     */
    private static String readAgentTimeZoneFile() throws SCCException {
        // Migration runs first, so a TimeZones.xml placed on disk is imported before the database
        // row is read.
        migrateServicesConf();

        String configFileDir = ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services";

        Files file = FilesTableAdapter.getInstance().findByPathAndName(configFileDir, "TimeZones.xml");
        if (file == null) {
            throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE,
                "TimeZones.xml"));
        }

        return file.getContent();
    }

    protected static void display(Throwable t) {
        // Prints a fixed heading, then the exception chain without a stack trace, to standard
        // output.
        display("An error occurred while starting the engine ...");
        String s = logExceptionChainForDisplay(t, false);
        display(s);
    }

    private static void display(String s) {
        System.out.println(s);
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getTimeZoneId()
     */
    @Override
    public String getTimeZoneId() {
        return agentTimeZoneId;
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getSystemProperties()
     */
    @Override
    public Properties getSystemProperties() {
        // Event-handler timings are logged first; any failure there is only noted and the
        // properties are still returned.
        try {
            boolean includeHistory = false;
            EventHandlerPerformance.printStatistics(includeHistory);
        } catch (Throwable t) {
            logger.info("Message while logging EVENT processing timings:" + t.getMessage());
        }

        // A copy of the system properties is changed, so the live properties keep their values.
        Properties sysProps = (Properties) System.getProperties().clone();
        // Both store password entries are always set to a mask, even when they were not set
        // before. The user key is masked only when present.
        sysProps.setProperty("javax.net.ssl.keyStorePassword", "*****");
        sysProps.setProperty("javax.net.ssl.trustStorePassword", "****");
        if (null != sysProps.getProperty("root.pass.user.key")) {
            sysProps.setProperty("root.pass.user.key", "*****");
        }
        // The full build version is added to the copy under BuildVersion.
        sysProps.setProperty("BuildVersion", Version.getFullVersion());

        return sysProps;
    }

    /**
     * Writes a CSV string for use in generating PDF report for the SLC Reporting Framework
     *
     * @see com.obbenor.scc.agent.SCCAgentMBean#getSlcSummaryReport(String)
     */

    @Override
    public String getSlcSummaryReport(String userId) throws SCCException {
        try {
            // Any failure building the CSV is wrapped in SCCException with a fixed message and the
            // original cause.
            SlcSummaryReportHelper summaryReportHelper = new SlcSummaryReportHelper();
            String result = summaryReportHelper.generateCSVDataForEngine(userId);
            return result;
        } catch (Exception ex) {
            throw new SCCException("Unable to create instance of SlcSummaryReport", ex);
        }
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getLicenseReport()
     */
    @Override
    public String getLicenseReport() {

        // Each report line has seven comma-terminated fields: licensed, defined, client limit,
        // active clients, license type, licensed per type and used per type. The first two lines
        // report monitoring and configuration limits with the last three fields blank. One line
        // then follows for each license slot, with the first four fields blank.
        StringBuffer report = new StringBuffer();
        // Integer.MAX_VALUE prints as "Unlimited License to Monitor". Otherwise the number is
        // used, for example "50 Licensed to Monitor,".
        String licensedMgedServers = (getManagedNodeLimit() == (Integer.MAX_VALUE) ? "Unlimited License to Monitor"
            + "," : getManagedNodeLimit() + " Licensed to Monitor" + ",");

        String definedMgdServers = String.valueOf(getManagedNodeCount()) + ",";

        // An unlimited client limit leaves that field empty; otherwise its number is printed.
        String licensedGUIConnections = (getClientLimit() == (Integer.MAX_VALUE) ? "," : getClientLimit() + ",");
        String currentGUIConnections = getActiveClientCount() + ",";

        String licensedMgedSrvsPerLicType = "," + "";
        String serversUsedInSlot = "" + ",";
        String licenseType = "" + ",";

        report.append(licensedMgedServers);
        report.append(definedMgdServers);
        report.append(licensedGUIConnections);
        report.append(currentGUIConnections);
        report.append(licenseType);
        report.append(licensedMgedSrvsPerLicType);
        report.append(serversUsedInSlot);
        report.append(Constants.LINE_SEP);

        // The configuration line and every slot line leave the client fields blank.
        licensedGUIConnections = ",";
        currentGUIConnections = ",";

        licensedMgedServers = (getConfigurationNodeLimit() == (Integer.MAX_VALUE) ? "Unlimited License to Configure"
            + "," : getConfigurationNodeLimit() + " Licensed to Configure" + ",");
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

        // Slots are walked in the map's iteration order, and GENERIC_SLOT is left out.
        String prevProductPlatform = "";
        Iterator i = getServerSlots().entrySet().iterator();
        while (i.hasNext()) {

            Map.Entry e = (Map.Entry) i.next();

            if (e.getKey().toString().equals("GENERIC_SLOT")) {
                continue;
            }

            // Separate each product group with a blank line
            String currentProductPlatform = getProductPlatform(e.getKey().toString());
            // A line of six commas is written whenever the product platform differs from the
            // previous slot's, so slots of one platform stay together when the map keeps them
            // adjacent.
            if (!currentProductPlatform.equals(prevProductPlatform)) {
                report.append(",,,,,,");
                report.append(Constants.LINE_SEP);
                prevProductPlatform = currentProductPlatform;
            }

            licenseType = e.getKey().toString() + ",";
            SlotCount slotCount = (SlotCount) e.getValue();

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

        // license string is expected to have format like:
        // CON-SRV-PROD-SC-OEE-SERVER
        // we return only the PROD
        String licenseType = "";
        String[] array = licenseString.split("-");
        if (null != array && array.length > 2) {
            licenseType = array[2];
        }
        return licenseType;
    }

    private String getProductPlatform(String licenseString) {
        // Fewer than two dash-separated parts give "", so a key such as "ABC" starts no group of
        // its own once a group has begun.
        if (null == licenseString) {
            return "";
        }
        // license string is expected to have format like:
        // CON-SRV-PROD-SC-OEE-SERVER
        // we return the first two parts joined, i.e. CONSRV
        String productPlatform = "";
        String[] array = licenseString.split("-");
        if (null != array && array.length > 1) {
            productPlatform = array[0] + array[1];
        }
        return productPlatform;
    }

    /**
     * @throws SCCException
     * @see com.obbenor.scc.agent.SCCAgentMBean#validateClientCount()
     */
    @Override
    public void validateClientCount() throws SCCException {
        // Fails once the active count reaches the limit; for example, limit 5 with 5 active
        // clients throws CCTR087E. Without a license the limit is 0, so every call throws.
        if (getActiveClientCount() >= getClientLimit()) {
            throw new SCCException(new EngineMessage("CCTR087E", getClientLimit() + "",
                getActiveClientCount() + ""));
        }
    }

    /**
     * @see com.obbenor.scc.agent.base.SystemServices#addChild(CCNode)
     */
    @Override
    public void addChild(CCNode node) throws SCCException {
        ControlCenterProxy.getInstance().addChild(node);
    }

    /**
     * @see com.obbenor.scc.agent.base.SystemServices#addNode(CCNode)
     */
    @Override
    public void addNode(CCNode node) throws SCCException {
        ControlCenterProxy.getInstance().addNode(node);
    }

    /**
     * Return console timeout interval
     *
     * @param userID
     * @return
     * @throws CCException
     */
    public int getConsoleTimeoutInterval(String userID) throws CCException {
        // 0 means no AccessControlMBean is registered; otherwise the interval comes from that
        // MBean. The warning interval below works the same way.
        int consoleTimeout = 0;
        if (null != SCCAgentContext.getAccessControlMBean()) {
            consoleTimeout = SCCAgentContext.getAccessControlMBean().getConsoleTimeoutInterval(userID);
        }
        return consoleTimeout;
    }

    /**
     * Return console timeout warning interval
     *
     * @param userID
     * @return
     * @throws CCException
     */
    public int getConsoleTimeoutWarningInterval(String userID) throws CCException {
        int consoleTimeoutWarning = 0;
        if (null != SCCAgentContext.getAccessControlMBean()) {
            consoleTimeoutWarning = SCCAgentContext.getAccessControlMBean().getConsoleTimeoutWarningInterval(userID);
        }
        return consoleTimeoutWarning;
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getActiveClientCount()
     */
    @Override
    public int getActiveClientCount() {

        // The count is the rule service's remote listener count, and 0 when the rule service is
        // absent.
        int clientCount = 0;

        if (null != SCCAgentContext.getRuleService()) {
            clientCount = SCCAgentContext.getRuleService().getRemoteListenerCount();
        }

        return clientCount;
    }

    /**
     * @see com.obbenor.scc.agent.SCCAgentMBean#getNumberOfUsersLoggedInByUser(String)
     */
    @Override
    public int getNumberOfUsersLoggedInByUser(String userId) {
        int userCount = 0;

        if (null != SCCAgentContext.getRuleService()) {
            userCount = SCCAgentContext.getRuleService().getNumberOfUsersLoggedInByUser(userId);
        }

        return userCount;
    }

    /**
     * get maximum number of clients for this license
     */
    @Override
    public int getClientLimit() {
        // 0 when no license is loaded, which makes validateClientCount refuse every client.
        if (license != null) {
            return license.getClientLimit();
        }
        return 0;
    }

    @Override
    public ConnectServerLicense getCCLicense() {
        return license.getCCLicense();
    }

    @Override
    public String getReportTemplate(String reportName) throws SCCException {

        // The name is joined to the reports directory and checked to stay inside it before the
        // file is read.
        String reportsDir = ConfigMgr.getInstance().getReportsDir();
        String fileName = reportsDir + File.separator + reportName;
        // A name such as "../other/file" normalizes to a path outside the directory and is
        // refused.
        checkReportFile(reportsDir, fileName);

        String template = getReportTemplateHelper(fileName);

        return template;
    }

    private static void checkReportFile(String baseDir, String fileName) throws SCCException {
        try {
            // Both paths are made absolute and normalized. Path.startsWith compares whole name
            // elements, so "/r/reports2/x" is not inside "/r/reports".
            Path base = new File(baseDir + File.separator).getAbsoluteFile().toPath().normalize();
            Path target = new File(fileName).getAbsoluteFile().toPath().normalize();
            // A path outside the base, or one Path cannot represent, is reported as SCCException.
            if (!target.startsWith(base)) {
                throw new SCCException(new IOException("Report template is outside the report directory: "
                    + fileName));
            }
        } catch (InvalidPathException ex) {
            throw new SCCException(ex);
        }
    }

    private String getReportTemplateHelper(String fileName) throws SCCException {

        // A read failure becomes SCCException; a null buffer from readFile gives null.
        StringBuffer template = null;
        try {
            template = FileUtil.readFile(new File(fileName));
        } catch (IOException ex) {
            throw new SCCException(ex);
        }

        if (null != template) {
            return template.toString();
        }
        return null;
    }

    @Override
    public String getCognosReportTemplate(String reportName) throws SCCException {

        String cognosReportsDir = ConfigMgr.getInstance().getCognosReportsDirectoryName();
        String fileName = cognosReportsDir + File.separator + reportName;
        checkReportFile(cognosReportsDir, fileName);

        String template = getReportTemplateHelper(fileName);

        return template;
    }

    @Override
    public Properties loadUserProfile(String userName) throws SCCException {
        // Profiles live in CC_FILES under the profiles directory, with the user name as file name.
        // A profile file on disk is imported into the table if the table has no entry; otherwise
        // the table's entry wins. The disk file is moved to imported in both cases.
        Properties userProfile = null;
        FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
        String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
        Collection<File> imported = new ArrayList<File>();

        // Try to load user profile file. If found, check for profile in table.
        // If no DB entry create one, otherwise use the DB entry.
        // In both cases the file is moved to the imported location.
        if (userName != null) {
            // The user name is checked like a report name, so a name that leaves the profiles
            // directory is refused.
            checkReportFile(path, ConfigMgr.getInstance().getUsersProfilesDir() + userName);
            userProfile = FileUtil.getProperties(ConfigMgr.getInstance().getUsersProfilesDir() + userName);
        }
        // A profile read from disk is used as is only when the table had no entry; otherwise it is
        // replaced by the table's version.
        if (userProfile != null) {
            File profile = new File(ConfigMgr.getInstance().getUsersProfilesDir() + userName);

            // add to collection of files to be imported once DB entry created.
            if (profile.exists()) imported.add(profile);

            // When the table has no entry, the disk profile is encoded with getXml and stored.
            String properties = filesTableAdapter.findContentByPathAndName(path, userName);
            if (properties == null) {
                String xml = getXml(userProfile);
                CCFile configObject = new CCFileImpl(path, userName, xml);
                filesTableAdapter.create(configObject);
            } else {
                userProfile = getProfileFromTable(path, userName);
            }

            if (imported.size() > 0) {
                AbstractEntityTableAdapter.moveToImported(imported);
            }
        } else {
            // Without a disk profile the table's entry is used, and a missing entry gives null.
            userProfile = getProfileFromTable(path, userName);
        }

        return userProfile;
    }

    private Properties getProfileFromTable(String path, String userName) {
        // Null when there is no stored entry or when the XML fails to parse; a parse failure is
        // logged with the XML text.
        Properties props = null;
        String xml = FilesTableAdapter.getInstance().findContentByPathAndName(path, userName);
        if (null != xml) {
            // replace "z/OS" with a placeholder before parsing
            xml = xml.replaceAll("z\\/OS", "z_fslash_OS");
            // Before parsing, "z/OS" in the stored text becomes a placeholder; getPropsFromDoc
            // turns "_fslash_" in keys back into "/".
            Document profile;
            try {
                profile = XMLUtil.getDocument(xml);
                props = getPropsFromDoc(profile);
            } catch (ComponentException e) {
                logger.info("Error parsing user profile xml document from CC_FILES.  XML: " + xml + " Error:"
                    + e.getMessage());
            }
        }
        return props;
    }

	private Properties getPropsFromDoc(Document doc) {
		// Each child of the root element becomes one property. Its key is decoded from the element
		// name, and its value is the element's text, or "" when the XPath finds none.
		Properties props = new Properties();
		Node node = doc.getDocumentElement();
		NodeList nodeList = node.getChildNodes();
		CachedXPathHelper xpathHelper = null;
		xpathHelper = new CachedXPathHelper(doc);
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node currentNode = nodeList.item(i);
			String value = xpathHelper.getStringVal("/properties/" + currentNode.getNodeName());
			if (null == value) {
				value = "";
			}
			
			// restore the characters that were encoded to make the key a valid XML element name
			String key = currentNode.getNodeName();
			// The decoding reverses getXml's encoding. "_default_" is decoded before "_default";
			// in the other order, "_default_" would come back as "^default_" instead of
			// "<default>".
			key = key.replace("_._BlAnK_._"," ");			
			key = key.replace("_default_","<default>");
			key = key.replace("_default","^default");
			// "_period_" is decoded anywhere in the key, while getXml encodes only a leading
			// period; for example "_period_hidden" becomes ".hidden".
			key = key.replace("_period_",".");
			key = key.replace("_leftParen_","(");
			key = key.replace("_rightParen_",")");
			key = key.replace("_leftBracket_","[");
			key = key.replace("_rightBracket_","]");
			key = key.replace("_plus_","+");
			key = key.replace("_fslash_","/");
			key = key.replace("_colon_",":");
			key = key.replace("_asterick_","*");
			key = key.replace("_question_","?");
			// A key encoded as "_number_9lives" comes back as "9lives".
			key = key.replaceFirst("^_number_([0-9])","$1");
			
			// In values only the default marker is decoded; the & and < escapes were already
			// undone by the XML parser.
			value = value.replace("_default_","<default>");
						
			props.put(key, value);
		}

		return props;
	}

	private String getXml(Properties props) {
		// Synchronizing on props keeps other threads that lock the same Properties object out
		// while the names and values are read.
		StringBuffer buffer = new StringBuffer();
		buffer.append("<properties>");
		synchronized (props) {
			String[] myProperties = props.stringPropertyNames().toArray(new String[0]);
			String xmlKey = "";
			String xmlValue = "";
		    
			for (String key : myProperties) {
				xmlKey = key;
				xmlValue = props.getProperty(key);

				// encode characters so the key is a valid XML element name
				xmlKey = key.replace(" ", "_._BlAnK_._");
				// Each character that cannot appear in an XML element name is swapped for a
				// marker; for example "Col Width(1)" becomes
				// "Col_._BlAnK_._Width_leftParen_1_rightParen_".
				xmlKey = xmlKey.replace("<default>", "_default_");
				xmlKey = xmlKey.replace("^default", "_default");
				xmlKey = xmlKey.replace("(", "_leftParen_");
				xmlKey = xmlKey.replace(")", "_rightParen_");
				xmlKey = xmlKey.replace("[", "_leftBracket_");
				xmlKey = xmlKey.replace("]", "_rightBracket_");
				xmlKey = xmlKey.replace("+", "_plus_");
				xmlKey = xmlKey.replace("/", "_fslash_");
				xmlKey = xmlKey.replace(":", "_colon_");
				xmlKey = xmlKey.replace("*", "_asterick_");
				xmlKey = xmlKey.replace("?", "_question_");
				
				// XML element names can't start with a period (.)
				if (xmlKey.startsWith(".")) {
					// A leading period becomes "_period_"; the regex "." in replaceFirst matches
					// the first character, which is that period.
					xmlKey = xmlKey.replaceFirst(".", "_period_");
				}
				
				// XML element names can't start with a digit, so prepend "_number_" before the leading digit
				xmlKey = xmlKey.replaceFirst("^([0-9])","_number_$1");
				
				// Values get this substitution, which getPropsFromDoc reverses, and XML escaping of & and <.
				xmlValue = xmlValue.replace("<default>", "_default_");
				// & is escaped before <, so the & of "&lt;" is not escaped a second time.
				xmlValue = xmlValue.replace("&", "&amp;").replace("<", "&lt;");
				
				// Certain characters are not allowed in an XML element name without escaping.
				// If one exists in our property, log it and skip adding it.
				if (xmlKey.matches(".*[,!@#$%^&;|<>=].*")) {
					// A key still containing any of , ! @ # $ % ^ & ; | < > = after encoding is
					// left out and logged; for example "a=b" is dropped.
					logger.info("Profile property has invalid XML characters so ignoring XML attribute: " + xmlKey);
				} else {
						buffer.append("<").append(xmlKey).append(">");
						buffer.append(xmlValue);
						buffer.append("</").append(xmlKey).append(">");
				}
			}

		}
		// The trailing newline sits after the root element, so getPropsFromDoc never sees it as a
		// child.
		buffer.append("</properties>\n");
		return buffer.toString();
	}

	@Override
	public void storeUserProfile(String userName, Properties userProps) throws SCCException {
		// A null user name stores nothing and changes no zone.
		if (userName != null) {
			
			// set the ControlCenterUser time zone for the user
			String timezone = userProps.getProperty("_defaultTimeZone");
			if (timezone != null) {
				// TimeZone.getTimeZone returns GMT for an ID it does not recognize, so an unknown
				// _defaultTimeZone sets the user's zone to GMT.
				TimeZone tz = TimeZone.getTimeZone(timezone);
				updateUserTimeZone(userName, tz.getID());
			}
			
			// The profile is encoded and then either creates the CC_FILES row or updates it,
			// depending on whether content already exists.
			String xml = getXml(userProps);
			String path = ConfigMgr.getInstance().getUsersProfilesDirNoEndingFileSep();
			CCFile configObject = new CCFileImpl(path, userName, xml);
			String content = FilesTableAdapter.getInstance().findContentByPathAndName(path, userName);
			
			// Send the user profile to the database
			if (null == content) {
				FilesTableAdapter.getInstance().create(configObject);
			}
			else {
				FilesTableAdapter.getInstance().update(configObject);
			}

		}
	}

	private void updateUserTimeZone(String userName, String tzName) {
		Tenx.setUp();
		try {
			// Only the part before the first comma is kept, for example "UTC,GMT" becomes "UTC".
			// An unknown user is skipped, and the session is closed in finally.
			String[] zones = tzName.split(",");
			if (zones != null && zones.length > 1) tzName = zones[0];
			ControlCenterUser user = UserTableAdapter.getInstance().findByName(userName);
			if (user != null) {
				user.setTimeZoneId(tzName);
				user.commit();
			}
		}
		finally {
			Tenx.tearDown();
		}
	}
	
	
	
	@Override
	public void storeUserProfile(String userName, Properties userProps, boolean sendEvent)
			throws SCCException {
		storeUserProfile(userName, userProps);
		// With sendEvent true a CUSR033E notification follows the store.
		if (sendEvent == true) {
			EngineMessage engineMessage = new EngineMessage("CUSR033E");
			broadcast(15, engineMessage);
		}
	}

	@Override
	public Properties getFtpFields() throws SCCException {
		// Loads the FtpFields bundle and converts it to Properties.
		ResourceBundle bundle = ResourceBundle.getBundle("FtpFields");
		if (bundle == null) {
			throw new SCCException(new EngineMessage("CFTP008I", "FtpFields"));
		}
		Properties ftpFields = ResourceBundleUtil.toProperties(bundle);
		return ftpFields;
	}
	
	@Override
	public void sendEmail(String smtp, String smtpPort, String user, String password, 
			String to, String from, String subject, String message ) throws SCCException {
		EmailMessageUtil.sendEmail(smtp, smtpPort, user, password, to, from, subject, message);
	}
	
	@Override
	public void testLicenseEmailParameters(String host, String port, String user, 
			String password, String protocol, String message ) throws SCCException {
		new LicenseService().testLicenseEmailParameters(host, port, user, password, protocol, message);
	}
	
	public static void broadcastEPDown(int serverId) {
		// Down and up notices differ only in their message key; both report this EP as the
		// reporting EP.
		broadcastEPNotification(serverId, "CCTR130E");
	}
	public static void broadcastEPUp(int serverId) {
		broadcastEPNotification(serverId, "CCTR132I");
	}

	public static void broadcastEPNotification(int serverId, String msgId) {
		// The notification is built from the server's info: name as node id and node name, type id
		// as node type, and a short text formatted from msgId with the server name.
		ServerInfo serverInfo = ServerUtil.getInfo(serverId);
		SCCNotification notif = new SCCNotification(SCCAgentContext.getSCCAgent());
		notif.setDateTime();
		notif.setEventType("5");
		notif.setNodeId(serverInfo.getName());
		notif.setNodeType(serverInfo.getTypeId() + "");
		notif.setAttribute("nodeName", serverInfo.getName());
		notif.setAttribute("reportingEP", Server.getInstanceName());
		EngineMessage em = new EngineMessage(msgId, serverInfo.getName());
		notif.setMsgId(msgId);
		notif.setShortText(em.getMessage());
		eventBroadCaster.sendNotification(notif);
	}
	
	protected void broadcast(int eventType, Message message) {
		// Engine-level notices use object type "User", node id CCEngineService and node type "0".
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
	
	protected void broadcast(int eventType, Message message, String nodeId,
			String nodeType, String adapterName, boolean justToNotifyGUI) {
		// Every message is sent except a CCNS040I whose server status matches the status last
		// recorded for that server id. For example UP is sent, a second UP is suppressed, and DOWN
		// is sent again.
		boolean doNotification = true;
		
		// For the status change event do not notify when the status did not change from last time,
		// to avoid duplicated entries.
		if ("CCNS040I".equals(message.getKey())) {
			ServerInfo si=ServerUtil.getInfo(nodeId);
			
			if (si != null) {
				// The map is updated on every CCNS040I, sent or not, so it always holds the latest
				// status seen; other message keys never touch it.
				Object oldStatus = serverStatusById.get(si.getId());
				
				if (oldStatus != null && oldStatus.equals(si.getStatus())) {
					doNotification = false;
				}
				
				// A server unknown to ServerUtil is not tracked, and its CCNS040I is always sent.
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
			notif.setObjectId(getNodeServiceObjectName(nodeId, nodeType)
					.getCanonicalName());
			notif.setAdapterName(adapterName);
			notif.setJustToNotifyGUI(justToNotifyGUI);
			eventBroadCaster.sendNotification(notif);
		}
	}
	
	public String getCDMessage(String msgId) {
		return cdMessages.getMessage(msgId);
	}
	
	protected NotificationListener getListener() {
		return SCCAgentContext.getRuleService();
	}
	
	public void setupListenerSupport() {
		eventBroadCaster.addNotificationListener(getListener(), null, null);
	}

	private void teardownListenerSupport() {
		// A listener that is not registered is ignored, so calling teardown twice does nothing the
		// second time.
		try {
			eventBroadCaster.removeNotificationListener(getListener());
		} catch (ListenerNotFoundException e) {
			// Ignore if the listener isn't registered.
		}
	}	
	
	public static String logExceptionChainForDisplay(Throwable t, boolean stackTrace) {
		// Each item of the exception chain goes on its own line. An item that is the same object
		// as the one before it (which holds for t when the iterator yields t first) gets a blank
		// indent, and the others get "---> nested ". The optional stack trace is that of the last
		// item.
		StringBuffer sb = new StringBuffer();
		Throwable last = t;

		for (Iterator iterator = new ExceptionIterator(t); iterator.hasNext();) {
			Throwable item = (Throwable) iterator.next();
			sb.append(Constants.LINE_SEP);
			if (last == item) {
				sb.append("            ");
			} else {
				sb.append("---> nested ");
			}
			sb.append(item.toString());
			last = item;
		}
		if (stackTrace) {
			sb.append(Constants.LINE_SEP + "\tStack Trace:");
			sb.append(Constants.LINE_SEP + "\t");
			sb.append(LoggerUtil.stackTrace(last));
		}

		return sb.toString();
	}

	/**
	 * Number of Agent Activities to cache
	 */
	@Override
	public int getMaxFileAgentActivityToCache() {
		return maxFileAgentActivity;
	}


	/**
	 * Get the maximum process queue event size.
	 * 
	 * @return int
	 */
	@Override
	public int getMaxProcessQueueEventSize() {
		return maxProcessQueueEventSize;
	}

	@Override
	public int getMaxOpenAlerts() {
		return maxOpenAlerts;
	}

	@Override
	public int getMaxDeletedAlerts() {
		return maxDeletedAlerts;
	}

	@Override
	public int getMaxEvents() {
		return maxEvents;
	}

	/**
	 * @return Returns the batchEventQueueDepth.
	 */
	@Override
	public int getBatchEventQueueDepth() {
		return batchEventQueueDepth;
	}
	/**
	 * @param batchEventQueueDepth The batchEventQueueDepth to set.
	 */
	public void setBatchEventQueueDepth(int batchEventQueueDepth) {
		SCCAgent.batchEventQueueDepth = batchEventQueueDepth;
	}

	/**
	 * @return Returns the eventBatchSize.
	 */
	public int getEventBatchSize() {
		// Keep the batch size between 1 and 1000.
		if (eventBatchSize < 1)
			eventBatchSize = 1;
		
	    // A stored value below 1 is raised to 1 in the field itself. Values above 1000 are
	    // returned as 1000 but stay stored as they are; for example, 1500 returns 1000.
	    return (eventBatchSize < 1000) ? eventBatchSize : 1000;
	}

	/**
	 * @return Returns the maxActiveAlertsThreshold.
	 */
	public int getActiveAlertThreshold() {
        return maxActiveAlertsThreshold;
    }

	/**
	 * @param eventBatchSize The eventBatchSize to set.
	 */
	public void setEventBatchSize(int eventBatchSize) {
		// Clamps to the range 1 to 1000 before storing, for example 0 becomes 1 and 5000 becomes
		// 1000.
		if (eventBatchSize < 1)
			eventBatchSize = 1;
		if (eventBatchSize > 1000)
			eventBatchSize = 1000;
		SCCAgent.eventBatchSize = eventBatchSize;
	}

	@Override
	public void setMaxOpenAlerts(int count) {
		// This and setMaxDeletedAlerts are not written to CCEngineService.xml, and startService
		// resets both to 1000 on the next start.
		maxOpenAlerts = count;
	}

	@Override
	public void setMaxDeletedAlerts(int count) {
		maxDeletedAlerts = count;
	}
	
	@Override
	public Map getAdapterTypeInfo() {
		return adapterTypeInfo;
	}
	
	@Override
	public Map getAdapterTypeProtocolLookupMap() {
		return adapterTypeProtocolLookupMap;
	}

	/**
	 *  return URL for how to access the engine's log content
	 */
	@Override
	public URL getEngineLogUrl(String hostName) {

 		// The URL is the servlet container's base URL for the host plus "/logs". Any failure, for
 		// example a missing container, is logged and null is returned.
 		URL url = null;		
 		try
        {
			String urlSb = SCCAgentContext.getServletContainer().
				getBaseUrlWithHost(hostName);			
			urlSb = urlSb + "/logs";			
			url = new URL(urlSb.toString());
        }
		catch(Exception ex)
		{
			logger.error(ex);
		}	
		
		return url;

	}

	@Override
	public boolean isHttpsConfigured() {
		boolean isConfigured = false;
		ConfigMgr configMgr = ConfigMgr.getInstance();
		if(configMgr != null) {
			isConfigured = configMgr.isHttpSecureAdaptorConfigured(); 
		}				
		return isConfigured;
	}	
	
	@Override
	public String testGISConnection(String protocol, String host, String port, 
			String userId, String password, long timeout) throws FailedLoginException, NodeServiceException {

		// A timeout of 0 or less becomes 30.
		final long defaultTimeoutSecs = 30;
		if (timeout <= 0) {
			timeout = defaultTimeoutSecs;
		}

		// Synchronous call to get the System Information from the node
		String infoRequest = GetCommand.getInfoCommand();
		GISUtil util = new GISUtil();
		boolean syncSoap = true;
		char[] pass = password.toCharArray();
		// The info request is sent synchronously with the given protocol, host and port.
		GISResults results = util.getResults(null, infoRequest, protocol, host, port, null, userId, pass, timeout, syncSoap);
		
		String resultsString = null;
		try {
			resultsString = XMLUtil.documentToString(results.getDocument());
		} catch (IOException e) {
			throw new NodeServiceException(new EngineMessage("CGIS022E"), e);
		}
		
		// Check that the required values are present in the response
		CachedXPathHelper xpathHelper = new CachedXPathHelper(results.getDocument());
		// The answer is accepted only when osType, SI_VERSION and timezoneOffset are all present;
		// otherwise CGIS022E is thrown.
		String osType = xpathHelper.getStringVal("/info/osType");
		String nodeVersion = xpathHelper.getStringVal("/info/SI_VERSION");
		String offSetSeconds = xpathHelper.getStringVal("/info/timezoneOffset");

		// The returned XML has its entity characters replaced by XMLUtil.
		if ((osType != null) && (nodeVersion != null) && (offSetSeconds != null)) {
			return XMLUtil.replaceEntityChars(resultsString);
		} else
			throw new NodeServiceException(new EngineMessage("CGIS022E"));
	}

	public void initAgentName() {

		String sccAgentServiceXML;
		try {
			sccAgentServiceXML = SCCAgent.readAgentConfigFile(null);
			Document configuration = XMLUtil.getDocument(sccAgentServiceXML);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
			// Reads serviceName from the stored XML. Any failure is logged and the name stays as
			// it was; a missing element sets it to null, and getName then reloads it.
			sccAgentServiceName = xpathHelper.getStringVal("/service/serviceName");
		} catch (Exception e) {
			logger.error(e);
		}
	}
	
	@Override
	public boolean isStagingDbEnabled() {
		return SCCAgentContext.useStagingDb();
	}
	
	@Override
	public void logGUISystemInfo(String systemInfo) {
		try {
			StringBuffer sysInfoBuf = new StringBuffer();
			sysInfoBuf.append("================================ GUI System Info =============================");
			sysInfoBuf.append(systemInfo);
			sysInfoBuf.append("============================ End of GUI System Info ==========================");
			logger.info(sysInfoBuf.toString());
    	} 
    	catch(Throwable t) {
    		logger.info("Exception while logging system info. Message: " + t.getMessage());
    	}

	}	
	
	@Override
	public void validateLicenseKey(String key) throws APException, IOException {
		// Every line of the key text is collected, and the APKey constructor validates them,
		// throwing APException for an invalid key.
		SCCBufferedReader br = new SCCBufferedReader(new StringReader(key));
		Vector v = new Vector();
		String line = null;
		while ((line = br.readLine()) != null) {
			v.add(line);
		}
		// constructing the key validates it
		new APKey((String[]) v.toArray(new String[v.size()]));
	}

	@Override
	public Map getCCTimeZones() {
		return CCTimeZones.getTimeZones();
	}

	@Override
	public Map getDatabaseStatistics(boolean useProdDb) throws Exception {
		return JDBCServiceUtil.getDatabaseStatistics(useProdDb);
	}
	
	public void getDatabaseRowCounts(boolean useProdDb, int whichOne) throws Exception {
		JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
	}
	
	public boolean isWebInitialized() {
		return isWebInitialized;
	}

	public void setWebInitialized(boolean isWebInitialized) {
		this.isWebInitialized = isWebInitialized;
	}
	
	class DBCountsThread extends Thread {
		
		/**
		 * Production is counted unless the constructor says otherwise. whichOne 2 to 9 picks a
		 * table group label in run, and 1 or any other value counts as Events.
		 */
		boolean useProdDb = true;
		int whichOne = 0;
		
		DBCountsThread(boolean useProdDb, int whichOne) {
			this.useProdDb = useProdDb;
			this.whichOne = whichOne;
		}
		
	    @Override
	    public void run() {
	    	// The thread renames itself after its group, for example " CD Stats-CountsThread" with
	    	// the leading space.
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
			// A counting error is printed and logged at info level, and the thread then ends.
			this.setName(which + "-CountsThread");
	    	Logger logger = SCCAgent.getInstance().logger;
	    	logger.info("Getting DB Row Counts for " + (useProdDb ? "Production " :"Staging ") + which);
	    	try {
	    		JDBCServiceUtil.getDatabaseRowCounts(useProdDb, whichOne);
	    		logger.info("Completed getting DB Row Counts for " + (useProdDb ? "Production " :"Staging ") + which);
	    	}
	    	catch (Exception e) {
	        	System.out.println("Error in getting DB Row Counts for " + (useProdDb ? "Production " :"Staging ")+  e.getMessage());
	    		logger.info("Error in getting DB Row Counts for " + (useProdDb ? "Production " :"Staging "), e);
	    	}
	    }
	}
	
	/**
	 * Used to determine if all the node services have been started
	 * 
	 * @return boolean
	 */
	@Override
	public boolean isAllNodeServicesStarted() {
		// Static, so it reflects the one flag shared by the process.
		return allNodeServicesStarted;
	}
	
	/**
	 * A flag to indicate that all node services have been started
	 */
	public void setAllNodeServicesStarted() {
		// Marks node-service startup complete; main's wait loop ends on its next check.
		allNodeServicesStarted = true;
	}

	@Override
	public void pollingEnd(String nodeID, int nodeType) {
		// Polling callbacks before main has created the controller are ignored; pollingStart and
		// pollingUpdate behave the same way.
		if (nodeServiceController != null )
			nodeServiceController.pollingEnd(nodeID, nodeType);
	}

	@Override
	public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
		if (nodeServiceController != null )
			nodeServiceController.pollingStart(nodeID, nodeType, monitorRestTime);
	}

	static {

		// Names of Event attributes that migrateAlertLayoutToTableView reads through the alert's
		// event.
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
		eventAttributeNames.add(Event.SHORT_MSG.getName());
		eventAttributeNames.add(Event.NODE_ID.getName());
		eventAttributeNames.add(Event.PROC_ID.getName());
		eventAttributeNames.add(Event.PROC_NAME.getName());

	}

	public static void setAgentToNull() {
		// Clears only the static reference so the constructor's one-instance check passes again;
		// SCCAgentContext keeps the old agent.
		agent = null;
	}

	@Override
	public boolean testMQConnection(final String xml) throws Exception {
		// Any failure is rethrown as a plain Exception carrying only the localized message;
		// testCXConnection below does the same.
		try {
			return MQNodeService.testConnection(xml);
		} catch (Exception ex) {
			throw new Exception(ex.getLocalizedMessage());
		}
	}

	@Override
	public boolean testCXConnection(final String xml) throws Exception {
		try {
			return CXNodeService.testConnection(xml);
		} catch (Exception ex) {
			throw new Exception(ex.getLocalizedMessage());
		}
	}

	@Override
	public boolean isInitializeCachesAtStartup() {
		return initializeCachesAtStartup;
	}

	static private void updateCongosPropertiesFile(ConfigMgr configMgr) {

		logger.info("Updating Cognos properties files ...");
		// Looks in the reports server's classes directory below the install root, the config path
		// cut at its last "conf".
		String propsPath = configMgr.getConfigDirAbsolutePath();
		propsPath = propsPath.substring(0, propsPath.lastIndexOf("conf")) + "Cognos" + Constants.FILE_SEP + "webapps" + Constants.FILE_SEP + "p2pd"
				+ Constants.FILE_SEP + "WEB-INF" + Constants.FILE_SEP + "classes";

		File rootFile = new File(propsPath);

		if (rootFile.exists()) {

			File[] filesArray = null;
			// Only files named viewer*.properties are edited.
			filesArray = rootFile.listFiles(new FileNamePrefixAndExtensionFilter("viewer", ".properties"));
			for (File propsFile : filesArray) {
				ArrayList<String> properties = null;
				try {
					properties = FileUtil.readFileIntoArrayList(propsFile.getCanonicalPath());
				} catch (IOException e1) {
					logger.warn("Unable to read props file:" + propsFile);
				}

				if (null != properties) {
					for (String oneProperty : properties) {

						try {

							// In each file the first line starting with REPORT_VIEWER_WINDOW_TITLE
							// is replaced with a fixed title line, and the whole list is written
							// back. The loop then stops, so later matching lines in the same file
							// are left unchanged.
							if (null != oneProperty && oneProperty.startsWith("REPORT_VIEWER_WINDOW_TITLE")) {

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
	public Map<String, Map<String, String>> getAllServersHealthStatus() throws Exception {

		// Maps each type id, as a string, to its cached status counts. Type 0 and types the user
		// is not allowed are skipped.
		Map<String, Map<String, String>> healthStatus = new HashMap<String, Map<String, String>>();
		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;

		List<Integer> types = ServiceUtil.getServerTypesForUser(getLoginID());

		for (int i = 0; i < nodeTypes.length; i++) {

			// type 0 is skipped
			if (nodeTypes[i] == 0)
				continue;
			// Each type goes through the cached per-role lookup, so a type's first request from a
			// role also starts its refresh timer.
			if (!types.contains(new Integer(nodeTypes[i])))
				continue;

			Map<String, String> typeStatus = getHealthStatusByServerType(nodeTypes[i]);
			if (typeStatus != null)
				healthStatus.put(new Integer(nodeTypes[i]).toString(), typeStatus);
		}

		return healthStatus;

	}

	@Override
	public Map<String, List<String>> groupServersByType() throws Exception {

		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;
		String userID = getLoginID();
		SCCAgent sccAgent = getInstance();

		// The TreeMap sorts the result by type short name, and each list is sorted by server name.
		// Types in which the user sees no server are left out.
		Map<String, List<String>> result = new TreeMap<String, List<String>>();

		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		for (int i = 0; i < nodeTypes.length; i++) {

			if (nodeTypes[i] == 0)
				continue;

			List<String> serversByType = new ArrayList<String>();

			ArrayList names = sccAgent.getAllNodeServiceNames(nodeTypes[i]);
			Collections.sort(names);

			for (Object nodeName : names) {
				if (allServersForUser.contains(nodeName)) {
					serversByType.add((String) nodeName);
				}
			}

			if (!serversByType.isEmpty()) {

				String typeName = NodeTypesCatalog.getTypeShortName(nodeTypes[i]);
				result.put(typeName, serversByType);
			}
		}

		return result;
	}
	public static final String TIME_BETWEEN_CACHE_PROPERTY = "refreshDashboardCache";

	@Override
	public Map<String, String> getHealthStatusByServerType(final int serverType) throws Exception {
		String userID = getLoginID();
		final String roleID = ServiceUtil.getRoleID(userID);
		// Entries are cached per role and type, for example "ops.3". The first request computes
		// the counts while holding the cache lock, stores them and schedules a refresh. Later
		// requests return the same map object until a refresh replaces it.
		final String key = getCachedHealthStatusKey(roleID, serverType);

		//check for hs contained in cache and if not add cache entry
		synchronized (healthStatusCache) {
			Map<String, String> hs = healthStatusCache.get(key);
			if (hs != null) {
				return hs;
			}

			// Computed while holding the lock, so other threads asking for any role or type wait
			// for this query to finish.
			hs = getHealthStatusByServerType(serverType, roleID);

			healthStatusCache.put(key, hs);

			//setup timer
			TimerTask updateHealthStatusCache = new TimerTask() {
				@Override
				public void run() {
					//before every update see if the user is still logged on - if not, cancel self
					if (!ServiceUtil.isUserLoggedOnWithThisRole(roleID)) {
						// When no user with this role is logged on, the task removes its entry and
						// cancels itself, so the next request starts a fresh cache entry and
						// timer.
						synchronized (healthStatusCache) {
							healthStatusCache.remove(key);
							this.cancel();
						}
						return;
					}
					//update
					try {
						// A failed refresh is logged as a warning and the previous counts stay in
						// the cache.
						Map<String, String> updatedHS = getHealthStatusByServerType(serverType, roleID);
						synchronized (healthStatusCache) {
							healthStatusCache.put(key, updatedHS);
						}
					}
					catch (SCCException e) {
						logger.warn("Exception occurred during attempt to update healthStatusCache.  serverType: " + serverType +"  roleID: " + roleID, e);
					}
				}
			};
			// With the default 5000 ms, the first refresh runs 5 s after this call and then every
			// 5 s, all on statusUpdateTimer.
			statusUpdateTimer.schedule(updateHealthStatusCache, timeBetweenCacheUpdates, timeBetweenCacheUpdates);
			return hs;
		}
	}

	private Map<String, String> getHealthStatusByServerType(final int serverType, String roleID) throws SCCException {

		// The role's servers are narrowed to the given type before counting.
		HashSet<String> names = new HashSet<String>( ServiceUtil.getServersForRole( roleID ));
		List<String> serversByType = getServersForUserByType(names, serverType);

		return getHealthStatusOfServers(serversByType, serverType);

	}

	private String getCachedHealthStatusKey(String roleID, int serverType) {
		// For example role "ops" and type 3 give "ops.3".
		return roleID + "." + serverType;
	}

	@Override
	public Map<String, String> getHealthStatusByServer(String serverId) throws Exception {
		Map<String, String> healthStatus = new HashMap<String, String>();

		String userID = getLoginID();
		List<String> serverIds = ServiceUtil.getServersForUser(userID);

		// A server the user may not see yields an empty map. Otherwise the type is read from the
		// MBean and added as "serverType".
		if (serverIds.contains(serverId)) {
			List<String> servers = new ArrayList<String>();
			servers.add(serverId);

			ObjectName objectName = getNodeServiceObjectName(serverId);
			int serverType = (Integer) MBEAN_SERVER.invoke(objectName, "getNodeType", new Object[0], new String[0]);

			healthStatus = getHealthStatusOfServers(servers, serverType);
			healthStatus.put("serverType", new Integer(serverType).toString());
		}

		return healthStatus;

	}

	private Map<String, String> getHealthStatusOfServers(List<String> servers, int serverType) throws SCCException {
		// Type 0 returns an empty map. Every other type gets UP, DOWN and WARNING counts. Type 3
		// adds ADAPTER_UP and ADAPTER_DOWN, type 2 adds DAEMON_UP and DAEMON_DOWN, and type 8 adds
		// engine counts and three adapter counts.
		Map<String, String> typeStatus = new HashMap<String, String>();

		if (serverType == 0)
			return typeStatus;

		// every server type has server (node) statuses
		int[] counts = computeServerStatusCount(servers); // up, down, warning
		typeStatus.put("UP", new Integer(counts[0]).toString());
		typeStatus.put("DOWN", new Integer(counts[1]).toString());
		typeStatus.put("WARNING", new Integer(counts[2]).toString());

		// server type with adapter statuses
		if (serverType == 3) {
			counts = computeAdapterStatusCount(servers); // up, down
			typeStatus.put("ADAPTER_UP", new Integer(counts[0]).toString());
			typeStatus.put("ADAPTER_DOWN", new Integer(counts[1]).toString());
		}

		// server type with daemon statuses
		if (serverType == 2) {
			counts = computeDaemonStatusCount(servers); // up, down
			typeStatus.put("DAEMON_UP", new Integer(counts[0]).toString());
			typeStatus.put("DAEMON_DOWN", new Integer(counts[1]).toString());
		}

		// server type with SSP engine and adapter statuses
		if (serverType == 8) {
			counts = computeSSPEngineStatusCount(servers); // up, down
			typeStatus.put("ENGINE_UP", new Integer(counts[0]).toString());
			typeStatus.put("ENGINE_DOWN", new Integer(counts[1]).toString());
			counts = computeSSPAdapterStatusCount(servers); // up, down, warning
			typeStatus.put("ADAPTER_UP", new Integer(counts[0]).toString());
			typeStatus.put("ADAPTER_DOWN", new Integer(counts[1]).toString());
			typeStatus.put("ADAPTER_WARNING", new Integer(counts[2]).toString());
		}

		return typeStatus;
	}

	private int[] computeServerStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down, warning
		int counts[] = { 0, 0, 0 };

		// A failing MBean call for any server aborts the whole count with SCCException; a null
		// status is not counted.
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				NodeStatus status = (NodeStatus) MBEAN_SERVER.invoke(objectName, "getNodeStatus", new Object[0], new String[0]);
				// now count
				if (status != null)
					countByServerStatus(status, counts);
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;
	}

	private int[] computeAdapterStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down
		int counts[] = { 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				// Each server's adapter status map is counted by countByAdapterStatus.
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatusWithExclusion", new Object[0], new String[0]);
				// now count
				if (status != null)
					countByAdapterStatus(status, counts);
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	private int[] computeDaemonStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down
		int counts[] = { 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				// Each server's daemon status map is counted by countByDaemonStatus.
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getLatestCEDaemonStatusMap", new Object[0], new String[0]);
				// now count
				if (status != null)
					countByDaemonStatus(status, counts);
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	private int[] computeSSPEngineStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down
		int counts[] = { 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getEngineStatuses", new Object[0], new String[0]);
				// now count
				if (status != null) {
					for (Object key : status.keySet()) {
						@SuppressWarnings("unchecked")
						Map<String, String> statusMap = (Map) status.get(key);
						// Each engine entry counts as up only when its status is "RUNNING"; every
						// other status counts as down.
						String statusString = statusMap.get("status");
						if (statusString.equals("RUNNING"))
							counts[0]++;
						else
							counts[1]++;
					}

				}
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	private int[] computeSSPAdapterStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down, warning
		int counts[] = { 0, 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatuses", new Object[0], new String[0]);
				// now count
				if (status != null) {
					for (Object key : status.keySet()) {
						@SuppressWarnings("unchecked")
						Map<String, String> statusMap = (Map) status.get(key);
						String statusString = statusMap.get("status");

						// RUNNING is up, STOPPED and ERROR are down, and anything else is a
						// warning. For example RUNNING, ERROR and STARTING give [1, 1, 1].
						if (statusString.equals("RUNNING"))
							counts[0]++;
						else if (statusString.equals("STOPPED") || statusString.equals("ERROR"))
							counts[1]++;
						else
							counts[2]++;
					}
				}
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	/**
	 * Parses the passed in servers and returns a list of servers of the specified 'nodeType'.
	 */
	public List<String> getServersForUserByType(Collection<String> allSeversForUser, int nodeType) {
		// Keeps the controller's order of names for the type, filtered to those in the given
		// collection.
		List<String> serversByType = new ArrayList<String>();

		SCCAgent sccAgent = getInstance();
		ArrayList names = sccAgent.getAllNodeServiceNames(nodeType);

		for (Object nodeName : names) {
			if (allSeversForUser.contains(nodeName)) {
				serversByType.add((String) nodeName);
			}
		}

		return serversByType;
	}

	private void countByDaemonStatus(@SuppressWarnings("rawtypes") Map statusMap, int[] counts) {
		// counts are: 0-up, 1-down;
		for (Object key : statusMap.keySet()) {
			// A null entry, or one whose state CEUnixDaemonStatus does not treat as active, counts
			// as down.
			CEDaemonStatus status = (CEDaemonStatus) statusMap.get(key);
			if (status != null && CEUnixDaemonStatus.isActiveDaemonStatus(status.getState()))
				counts[0]++;
			else
				counts[1]++;
		}

	}

	private void countByAdapterStatus(@SuppressWarnings("rawtypes") Map resultMap, int[] counts) {
		// counts are: 0-up, 1-down
		for (Object key : resultMap.keySet()) {
			@SuppressWarnings("unchecked")
			Map<String, String> statusMap = (Map) resultMap.get(key);
			// Only an activestatus value that CCGISServerHealth accepts as active counts as up.
			String isActive = statusMap.get("activestatus");
			if (CCGISServerHealth.isActiveAdapterStatus(isActive))
				counts[0]++;
			else
				counts[1]++; // count all else as 'down', i.e. bad
		}

	}

	private void countByServerStatus(NodeStatus status, int[] counts) {

		// counts are: 0-up, 1-down, 2-warning
		if (status == NodeStatus.UP || status == NodeStatus.READY)
			counts[0]++;
		if (status == NodeStatus.DOWN)
			counts[1]++;
		// For example [UP, READY, DOWN, PAUSED] gives [2, 1, 1]; a status outside the listed ones
		// is not counted.
		if (status == NodeStatus.NEVER_CONTACTED || status == NodeStatus.PAUSED || status == NodeStatus.SHUNNED)
			counts[2]++;
	}

	@Override
	public List<Integer> getSeverTypesForUser() throws Exception {
		String userID = getLoginID();
		List<Integer> types = new ArrayList<Integer>();

		// Each type is added once, in catalog order, as soon as one of its servers is visible to
		// the user; type 0 is skipped.
		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		SCCAgent sccAgent = getInstance();

		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;

		for (int i = 0; i < nodeTypes.length; i++) {

			if (nodeTypes[i] == 0)
				continue;

			ArrayList allServersForType = sccAgent.getAllNodeServiceNames(nodeTypes[i]);

			// add the type once if the user has at least one server of it
			for (Object name : allServersForType) {
				if (allServersForUser.contains(name)) {
					types.add(new Integer(nodeTypes[i]));
					break;
				}

			}

		}

		return types;
	}

	@Override
	public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime, int monitorRestTime) {
		// Ignored until main has created the node service controller.
		if (nodeServiceController != null) {
			nodeServiceController.pollingUpdate(nodeID, nodeType, lastPollDateTime, monitorRestTime);
		}
	}
    
	// From the NodeServiceMonitor interface
	@Override
	public String getEventXML(long id) throws Exception
	{
		// Selects the event's XML and columns by id and returns the first result, or null when
		// none matches.
		StringBuffer stf =new StringBuffer();
		stf.append("SELECT XML_STRING ");
		stf.append(" , USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,");
		stf.append("SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,");
		stf.append("SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,");
		stf.append("ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,");
		stf.append("EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,");
		stf.append("NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,");
		stf.append("RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,");
		stf.append("SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,");
		stf.append("STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,");
		stf.append("USER_OP_FLAG FROM EVENTS WHERE EVENT_ID = '" + id +"'");

		SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
	    List<String> notifications = dao.getStats(stf.toString(), 1);
	    return notifications.size() > 0 ? notifications.get(0): null;
	}

	public static void debug(String msg) {
        // Writes only when debug logging is enabled; callers also check isDebug before building
        // long messages.
        if (logger.isDebug()) {
            logger.debug(msg);
        }
    }
	
	
	 // ConfigurationChangedListener interface method
    // This method is called whenever something in the DB has been changed by
    // some other node in the cluster cell.
    @Override
	public void onConfigurationChanged(final ClusterEvent e)
    {
    	// With add-server debugging on, inserts are traced at error level so they show in any log
    	// configuration.
    	if (ClusterEventMonitor.isAddServerDebuggingEnabled() && e.isInsert()){
    		logger.error("pg:3.0.SCCAgent onConfigurationChanged: "+ClusterEventMonitor.getEntityName(e.getData()));
    		logger.error(ClusterEventMonitor.getEntityName()+"-3.0 ");
    	}
    	
    	// Timings written to the debug log at the end
    	long startt0 = System.currentTimeMillis();
    	// Each start and stop pair times one branch, and pairs for branches not taken stay at 0.
    	// The finally block prints the differences only at debug level.
    	long startt1 = 0;
    	long startt2 = 0;
    	long startt3 = 0;
    	long startt4 = 0;
    	long startt5 = 0;
    	long startt6 = 0;
    	long startt7 = 0;
    	long startt8 = 0;
    	long startt9 = 0;
    	long stopt0  = startt0;
    	long stopt1  = 0;
    	long stopt2  = 0;
    	long stopt3  = 0;
    	long stopt4  = 0;
    	long stopt5a = 0;
    	long stopt5b = 0;
    	long stopt6  = 0;
    	long stopt7  = 0;
    	long stopt8a = 0;
    	long stopt8b = 0;
    	long stopt9  = 0;

		try
		{
		    if (logger.isDebug()) { debug("SCCAgent.onConfigurationChanged received a Cluster Event " + e); }
			// Server component events matter only for legacy servers and only when another cluster
			// member sent them. Adapter components broadcast CCNS045I and node components
			// CCNS046I, both to the GUI only; other component types are ignored.
			if (e.getChangedEntityDefinition() == ServerComponent.DEFINITION)
			{
				String serverID = e.getData("ServerID");
				String componentType = e.getData("ServerComponentType");
				EngineMessage msg = null;
				// ServerID arrives as a string and is parsed to look up the server's info.
				ServerInfo serverInfo = ServerUtil.getInfo(Integer.valueOf(serverID).intValue());
				
				if (logger.isDebug()) { debug("Cluster event created for ServerComponent.  event = " +e+", locallyOriginated = "+e.isLocallyOriginated()+", legacy server = "+serverInfo.isLegacy()+", type = "+componentType); }
				if (serverInfo.isLegacy() && !e.isLocallyOriginated())
				{
					if (e.isUpdate() || e.isDelete() || e.isInsert())
					{
						String entityName = e.getChangedEntityName();
						if ("adapter".equals(componentType))
						{
							msg = new EngineMessage(0, "CCNS045I", entityName);
					    	broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), entityName, true);
						}
						else if ("node".equals(componentType))
						{
							msg = new EngineMessage(0, "CCNS046I", entityName);
					    	broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), null, true);
						}
						else
						{
							if (logger.isDebug()) { debug("Cluster event ignored because it wasn't for an adapter or node server component, but rather it was for a " +componentType); }
						}
					}
					else
					{
						if (logger.isDebug()) { debug("Cluster event ignored because it wasn't for an update, delete, or insert"); }
					}
				}
				else
				{
					if (logger.isDebug()) { debug("Cluster event ignored because either server wasn't legacy or it was locally originated"); }
				}
			}
			// Server events cover updates and inserts; deletes of Server rows arrive as updates
			// with the logical-delete flag set.
			if (e.getChangedEntityDefinition() == Server.DEFINITION)
			{
				startt1 = System.currentTimeMillis();
	
				String entityName = e.getChangedEntityName();
	
				if (e.isUpdate())
				{
					startt2 = System.currentTimeMillis();
					//
					// This Cluster Event is the result of a Server definition update.
					//
					Server server = (Server) e.getChangedEntity();

					// The server may have been deleted since the event was sent.
					if (server == null) {
						// The entity may already be gone when the event is handled, and nothing is
						// done then.
						return;
					}

					// Only legacy servers are handled on update; updates to other servers are
					// ignored here.
					if (server.isLegacy()) {
						// In Admin Center, a server without an active Event Processor is assigned to us
						Server activeEventProcessor = server.getActiveEventProcessor();
						// In admin-center mode a server with no active EP is claimed by this EP,
						// as both active and assigned EP. This EP is then treated as active even
						// if the commit failed.
						if (SCCAgentContext.isAdminCenter()
								&& activeEventProcessor == null) {
							// Open the session
							Tenx.setUp();
							try {
								// Commit the assigned EP
								server.setActiveEventProcessor(Server.getInstance());
								server.setAssignedEventProcessor(Server.getInstance());
								server.commit();
							} catch (Throwable t) {
								// Logged and otherwise ignored.
								RecoverableDAO.showError(logger,"Exception occurred while assigning active EP to server "+server.getName(),t);
							} finally {
								// Close the session
								Tenx.tearDown();
							}
							// This is the new assigned EP
							activeEventProcessor = Server.getInstance();
						}
						// This EP is the active EP when the manager's server id equals the active
						// EP's id.
						final boolean weAreActiveProcessorForServer = Server.getManager().getServerId() == activeEventProcessor.getId().intValue();
						final boolean localNodeServiceStarted = isNodeServiceStarted(server.getName());
						final boolean deleted = server.isLogicallyDeleted();
	
						if (logger.isDebug()) {
							debug("Cluster event is for a legacy server and isLocallyOriginated=" +e.isLocallyOriginated()+", weAreActiveProcessorForServer="+weAreActiveProcessorForServer+", localNodeServiceStarted=" +localNodeServiceStarted+ ", isLogicallyDeleted=" + deleted);
							debug("FYI e.isSourceWebClient()=" + e.isSourceWebClient() + "  and Controller.getInstance().isActive()=" + Controller.getInstance().isActive());
						}
						// If the source of the change was the Web Client then the audit log record
						// and the ServerUpdated Event are done here.
						if (e.isSourceWebClient() && Controller.getInstance().isActive())
						{
							// Only on the active controller, and only for changes made in the web
							// client: an audit record and update event are produced here. Old and
							// new XML both come from the server's properties, with the previous
							// and current assigned EP name and reassignment policy added after
							// serviceId.
							String xml = NodeServiceTableAdapter.getInstance().findByName(entityName).getProperties();
	
							if (logger.isDebug()) { debug("Event source is web client so we need to attempt to log an audit event and broadcast a server updated event.\nCurrentXML=\n" +xml); }
	
							ServerInfo info = ServerUtil.getInfo(entityName);
							if (info == null)
							{
								logger.error("Unable to generate audit log record and server updated event related to " + e + " because ServerUtil.getInfo() didn't find it");
							}
							else
							{
								// Add the assigned EP name and the reassignment policy to the old and new XML
								String oldXml = server.getProperties();
								oldXml = XMLUtil.addElementAfterElement(oldXml, "assignedEPName",    info.getPreviousAssignedEventProcessor().getName(), "serviceId");
								oldXml = XMLUtil.addElementAfterElement(oldXml, "monServerReassignPolicy", info.getPreviousMonitoredServerReassignmentPolicy().getCode(), "serviceId");
	
								String newXml = server.getProperties();
								newXml = XMLUtil.addElementAfterElement(newXml, "assignedEPName",    info.getAssignedEventProcessor().getName(), "serviceId");
								newXml = XMLUtil.addElementAfterElement(newXml, "monServerReassignPolicy", info.getMonitoredServerReassignmentPolicy().getCode(), "serviceId");
	
								if (logger.isDebug()) { debug("Server.getProperties = \n" +oldXml); }
	
								broadcastNodeUpdateEvent(this, getLoginID(), entityName, nodeServiceController.getNodeServiceObjectName(entityName, info.getTypeId() + "").getCanonicalName(), oldXml, newXml);
							}
						}
	
						// The two reassignment cases return early, so the update and broadcast
						// below are skipped for them.
						if (!deleted)
						{
							// This EP is active but not polling: the start is done inline with
							// retries, or queued for the start workers.
							if (weAreActiveProcessorForServer && !localNodeServiceStarted) {
								//  We're the event processor and we need to start polling
								startt5 = System.currentTimeMillis();
								if (!MULTI_THREAD_SERVER_REASIGNMENT) {
									//single thread
									logger.info("Got ConfigurationChanged cluster event for " +server.getName()+" and we're its active EP and the node service isn't started - so starting it");
									// Up to ten attempts one second apart; after ten failures
									// flagCounter is 0 and the "Start worry" line is logged. For
									// example, failing twice and then succeeding leaves it at 8.
									int flagCounter = 10;
									while (flagCounter > 0) {
										try {
											startNodeService(server);
										} catch (Exception ex) {
											// Try again after a second, at most 10 times
											logger.info(server.getName()+" :: another trying again to create Mbean and counter value is :: "+flagCounter, ex);
											Thread.sleep(1000);
											--flagCounter;
											continue;
										}
										break;
									}
									if (flagCounter == 0) {
										//we tried 10 times and we were unable to create 
										logger.info("---Start worry Mbean not created for ---"+server);
									}
									logger.info("Got ConfigurationChanged cluster event for " +server.getName()+" and we're its active EP and the node service wasn't started - but it is now");
									stopt5a = System.currentTimeMillis();
									// The node service was started by a reassignment, so clear the reassignment flag.
									if (server.isReassignmentInProgress()) {
										// The flag is cleared on a freshly fetched copy, and only
										// when it was set.
										Server reassignedServer = server.refetch(true);
										reassignedServer.setReassignmentInProgress(false);
										reassignedServer.commit();
									}
								} else {
									//queue the server to be started
									logger.info("Got ConfigurationChanged cluster event for " +server.getName()+" and we're its active EP and the node service isn't started - so queuing it to be started");
									// put blocks this event thread while the start queue is full.
									serversReassignedToStart.put(server);
									stopt5a = System.currentTimeMillis();
								}
								stopt5b = System.currentTimeMillis();
								return;
							}
							else if (!weAreActiveProcessorForServer && localNodeServiceStarted)
							{
								// We're no longer the active event processor and we're polling so stop polling
								startt6 = System.currentTimeMillis();
								// this is the server re-assignment stop node service
								if (MULTI_THREAD_SERVER_REASIGNMENT) {
									// queue the stoping job
									logger.info("Got ConfigurationChanged cluster event for "+server.getName()+" and we're NOT its active EP but the node service is started - so queuing it to be stopped");
									// put blocks this event thread while the stop queue is full.
									serversReassignedToStop.put(server);
								} else {
									// single thread
									logger.info("Got ConfigurationChanged cluster event for "+server.getName()+" and we're NOT its active EP but the node service is started - so stopping it");
									stopNodeServicePolling(server);
									logger.info("Got ConfigurationChanged cluster event for "+server.getName()+" and we're NOT its active EP but the node service was started - but it is NOT now");
								}
								stopt6 = System.currentTimeMillis();
								return;
							}
						}
	
						// For events from other cluster members: a deleted server's node service
						// is deleted, while a live server's service is updated from the stored XML
						// only when this EP is active. A CCNS040I notice follows for live servers.
						// Failures are logged without rethrowing.
						if (!e.isLocallyOriginated()) {
							// Delete the node service of a deleted server, otherwise update it if we're the active EP
							try {
								startt7 = System.currentTimeMillis();
								if (deleted) {
									if (logger.isDebug()) { debug("Server Cluster Event for a Logical delete of Server " + entityName + " processed in SCCAgent"); }
									deleteNodeService(entityName, true);
								} else { //!deleted
									if (logger.isDebug()) { debug("Server Cluster Event for an Update of Server " + entityName + " being processed in SCCAgent"); }
									if (weAreActiveProcessorForServer) {
										startt8 = System.currentTimeMillis();
										if (logger.isDebug()) { debug("Invoking updateNodeService() because we are the activeEP for " + entityName); }
										ConfigMgr.getInstance().getNodeServicesDirectoryName();
										server.getType().getKey();
										// The XML is read from the node service table rather than
										// taken from the event entity.
										String xml = NodeServiceTableAdapter.getInstance().findByName(server.getName()).getProperties();
										stopt8a = System.currentTimeMillis();
										updateNodeService(xml, true);
										stopt8b = System.currentTimeMillis();
									}
									// CCNS040I goes through broadcast, which suppresses it when
									// the server's status has not changed since the last one.
									EngineMessage msg = new EngineMessage(0, "CCNS040I", entityName);
							    	broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
								}
							} catch (Exception e1) {
								logger.error(e1);
							}
							stopt7 = System.currentTimeMillis();
						}
						else //(e.isLocallyOriginated())
						{
							// Locally originated: only the server updated event is broadcast.
							startt9 = System.currentTimeMillis();
							// Locally originated updates only broadcast CCNS040I for a live
							// server, and nothing for a deleted one, because this EP already acted
							// on the change.
							if (!deleted) {
								if (logger.isDebug()) { debug("Broadcasting CCNS040I server updated event, but not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e); }
								EngineMessage msg = new EngineMessage(0, "CCNS040I", entityName);
						    	broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
							} else {
								if (logger.isDebug()) { debug("Not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e); }
							}
							stopt9 = System.currentTimeMillis();
						}
					}
					stopt2 = System.currentTimeMillis();
				}
				else if (e.isInsert())
				{
					// New legacy servers from other members get a node service created from their
					// properties. New non-legacy, non-system servers raise a CNCD031E alert with
					// DynamicDiscovery as creator, sent beyond the GUI.
					startt3 = System.currentTimeMillis();
					//
					// This Cluster Event is the result of a Server addition.
					//
					Server server = (Server) e.getChangedEntity();
					// The server may have been deleted since the event was sent.
					if (server == null) {
						return;
					}
	
					if (server.isLegacy())
					{
						if (!e.isLocallyOriginated())
						{
							String xml = server.getProperties();
							try
							{
								if (logger.isDebug()) { debug("Server Cluster Event for a Add of Server " + entityName + " processed in SCCAgent"); }
								if (ClusterEventMonitor.isAddServerDebuggingEnabled() && e.isInsert()){
									logger.error("pg:3.Before creating insert event "+ClusterEventMonitor.getEntityName(e.getData()));
									logger.error(ClusterEventMonitor.getEntityName()+"-3 ");
								}
								// A creation failure is logged and the event is not retried.
								createNodeService(xml, true);
							}
							catch (SCCException e1)
							{
								logger.error(e1);
							}
						}
					}
					else // someone added a OSA Server
					{
						if (!server.isSystemNode())
						{
							if (logger.isDebug()) { debug("Server Cluster Event for a Add of OSA Server " + entityName + " processed in SCCAgent"); }
							//
							//Generate an alert because a user tried to create a new node client or server using SA
							//
							EngineMessage msg = new EngineMessage("CNCD031E",entityName,"DynamicDiscovery");
							broadcast(12,msg, entityName, server.getType().getId().toString(), null, false);
						}
					}  // end else of if (server.isLegacy())
					stopt3 = System.currentTimeMillis();
				}
				stopt1 = System.currentTimeMillis();
			}
			
			// Files events are acted on only for updates whose path getFilesType classifies.
			if (isFilesClusterEvent(e))
			{
				startt4 = System.currentTimeMillis();
				if (e.isUpdate())
				{
					Files file = (Files) e.getChangedEntity();
					if (file == null) { return; }
					FilesType fileType = getFilesType(file.getFilePath());
					if (fileType == null) {
						return;
					}

					try
					{
						/*  Only support CCEngineService.xml right now
						 */
						if (fileType.equals(FilesType.SERVICE) && file.getFileName().equals("CCEngineService.xml"))
						{
							if (logger.isDebug()) { debug("Files Cluster Event for update of CCEngineService.xml"); }
							// Each setting in the stored XML is compared with its field, and the
							// matching setter runs only when they differ. Once the fields match
							// the file, a later event for the same content changes nothing. An
							// unparsable value stops the remaining checks and is logged.
							String agentConfigXML = getConfigFile();
							if (agentConfigXML != null)  // should never be null but we should be safe
							{
								Document agentConfigDoc = XMLUtil.getDocument(agentConfigXML);
								String simPollers  = XMLUtil.getElementValue("simultaneousCdPollers", agentConfigDoc);
								if (simPollers != null && simultaneousPollers != Integer.parseInt(simPollers)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setSimultaneousTasks because " + simultaneousPollers + " does not equal " + simPollers); }
									this.setSimultaneousTasks(Integer.parseInt(simPollers));
								}
								String certExpiry  = XMLUtil.getElementValue("certificateExpiry", agentConfigDoc);
								if (certExpiry != null && certificateExpiry != Integer.parseInt(certExpiry)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setSimultaneousExpiry because " + certificateExpiry + " does not equal " + certExpiry); }
									this.setCertificateExpiry(Integer.parseInt(certExpiry));
								}
								String synchTime   = XMLUtil.getElementValue("synchObjectTime", agentConfigDoc);
								if (synchTime != null && !synchObjectTime.equals(synchTime)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setSynchObjectTime because " + synchObjectTime + " does not equal " + synchTime); }
									this.setSynchObjectTime(synchTime);
								}
								String count       = XMLUtil.getElementValue("versionCount", agentConfigDoc);
								if (count != null && versionCount != Integer.parseInt(count)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setVersionCount because " + versionCount + " does not equal " + count); }
									this.setVersionCount(Integer.parseInt(count));
								}
								String minAge      = XMLUtil.getElementValue("minVersionAge", agentConfigDoc);
								if (minAge != null && minVersionAge != Integer.parseInt(minAge)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setMinVersionAge because " + minVersionAge + " does not equal " + minAge); }
									this.setMinVersionAge(Integer.parseInt(minAge));
								}
							}
						}
					}
					catch (Exception e1)
					{
						logger.error(e1);
					}
				}
				stopt4 = System.currentTimeMillis();
			}
		} catch (Exception e1) {
			// Anything not caught by an inner handler is rethrown as RuntimeException naming the
			// event.
			throw new RuntimeException("Exception occurred processing cluster event: " + e.toString() + ", Exception msg: " + e1.getMessage(), e1);
		} finally {
			if (logger.isDebug()) { debug("SCCAgent.onConfigurationChanged() timings.  a = "+(stopt1-startt1)+"  b = "+(stopt2-startt2)+"  c = "+(stopt3-startt3)+"  d = "+(stopt4-startt4)+"  e = "+(stopt5a-startt5)+"  f = "+(stopt5b-startt5)+"  g = "+(stopt6-startt6)+"  h = "+(stopt7-startt7)+"  i = "+(stopt8a-startt8)+"  j = "+(stopt8b-startt8)+"  k = "+(stopt9-startt9)); }
		}
	}

	@Override
	public void onServerReassigned(ClusterEvent e) {
		// Only acts when this EP is the server's active EP; otherwise the event is ignored.
		Server server = (Server)e.getChangedEntity();
		Server activeEventProcessor = server.getActiveEventProcessor();
		Server assignedEventProcessor = server.getAssignedEventProcessor();
		Server thisServer = Server.getInstance();
		String serverName = thisServer.getName();
		logger.info("Got ServerReassigned cluster event for " 
		+ server.getName()
		+ "  Server's ActiveEP=" + activeEventProcessor.getName()
		+ "  AssignedEP=" + assignedEventProcessor.getName()
		+ "  ThisEP=" + serverName
		);
		
		if (ObjectUtil.equals(activeEventProcessor, thisServer)) {
			
			// In multi-thread mode the server is queued for the reassignment workers. An interrupt
			// while waiting on a full queue is reported and the server is not queued.
			if (MULTI_THREAD_SERVER_REASIGNMENT) {
				logger.info("Got onServerReassigned cluster event for "
						+ server.getName() + " so queuing it to be handled");
				
				try {
					this.serversReassigned.put(server);
				} catch (InterruptedException t) {
					RecoverableDAO.showError(logger, "Problem queueing server " + serverName + " for server reassignment", t);
				}
				
			} else if (!ObjectUtil.equals(assignedEventProcessor, thisServer)) {

				// The single-thread path follows the same decision tree as handleReassignments,
				// but uses the event's entity as is, whereas the worker refetches it inside a Tenx
				// session.
				if (assignedEventProcessor.getStatusEnum() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED) {
					if (server.isLegacy()) {
						try {
							if (isNodeServiceStarted(server.getName())) {
								logger.info("Got ServerReassigned cluster event for "
										+ server.getName()
										+ " and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");
								stopServicePollingAndActivateAssignment(
										server, assignedEventProcessor);
							} else {
								server
										.setActiveEventProcessor(assignedEventProcessor);
								server.commit();
								logger
										.info("onServerReassigned just set activeEP for "
												+ server
												+ " to "
												+ assignedEventProcessor);
								EngineClusterEventMonitor.getInstance()
										.fireConfigurationChanged(
												ClusterEvent
														.configurationChanged(
																server,
																ClusterEvent.Action.UPDATED));
							}

						} catch (Throwable ex) {
							// Clear the reassignment flag and save the record
							server.setReassignmentInProgress(false);
							server.commit();
							RecoverableDAO
									.showError(
											logger,
											"Exception in onServerReassigned() for server "
													+ server.getName(), ex);
						}
					} else {
						server.setReassignmentInProgress(false);
						server.commit();
					}
				} else {

					server.setReassignmentInProgress(false);
					server.commit();
					logger
							.info("onServerReassigned sees the assigned EP's status is not active (it's "
									+ assignedEventProcessor.getStatus()
									+ ") so its current active EP is not stopping polling nor changing the active EP for server "
									+ server.getName());
				}
			} else {

				server.setReassignmentInProgress(false);
				server.commit();
				logger
						.info("onServerReassigned sees current EP is already the assign EP as well as the active EP, so its current active EP is not stopping polling nor changing the active EP for server "
								+ server.getName());
			}
		}
	}	
	
	private void stopServicePollingAndActivateAssignment(Server server, Server processor) {
		// The MBean is looked up by server name and handed to the controller with the EP that
		// takes over.
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePollingAndActivateAssignment(objectName, server, processor);
	}


	/**
	 * Starts polling for the given server's node service, creating the
	 * node service MBean first if it is not registered.
	 * 
	 * @param server
	 */
	private void startNodeService(Server server) throws SCCException {
		// Paused state is read from the paused element of the server's properties, and a missing
		// element means not paused.
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		
		String xml = server.getProperties();
		
		String value = XMLUtil.extractElement("paused", xml);
		boolean isPaused = value == null ? false :  Boolean.valueOf(value);
		
		try {
			// When no MBean is registered, the node service is created first, as if from a cluster
			// event. Empty or null properties are fetched again by server id.
			if (!checkMbeanPresence(objectName)) {
				logger.info("Instance not found hence creating new instance for "+objectName);
				// no XML on the server record, so look it up by id
				if(xml==null || xml.equalsIgnoreCase("")){
				xml = getXmlForServer(server.getId());
				}
				logger.info(" Instance not found hence creating new instance for XML file to create Instance is "+xml);
				
				createNodeService(xml,true);
			}
			
			// Polling starts with the same XML used for creation, which may be the refetched text.
			nodeServiceController.startServicePolling(objectName, xml, isPaused);
			
		} catch (SCCException e) {
			logger.error("Unable to start node service for server " + server.getName(), e);
			// Logged and rethrown, so the callers' retry loops see each failure.
			throw e;
		}

	}
	
	private String getXmlForServer(Long serverId){
		com.ibm.cc.model.Server server;
		
		// The server is fetched inside a Tenx session, and its properties are read after the
		// session is closed.
		try {
		    logger.info("XML is null or empty finding xml for " +serverId);
		    Tenx.setUp();
		    server = Server.findByKey(serverId.longValue());
			
			logger.info("details found for server id "+serverId+" Is as follow "+ server.getId() +" "+ server.getName()+" "+ server.getProperties());
			
		} finally {
		    Tenx.tearDown();
		}
		
		return server.getProperties();
	}
	
	private boolean checkMbeanPresence(ObjectName serviceObjectName){
		// Any of getMBeanInfo's checked exceptions means the MBean is absent: three error lines
		// are logged and false is returned.
		try {
			// Check If Mbean is present or not
			    server.getMBeanInfo(serviceObjectName);
			    
		} catch (InstanceNotFoundException | IntrospectionException
				| ReflectionException e) {
			logger.error("-----------not to worry -----------");
			logger.error("Instance not found for " + serviceObjectName, e);
			logger.error("-----------not to worry i am creating a Mbean -----------");
			return false;
		}
		
		return true;
		
	}

	
	
	/**
	 * Stops polling for the given server's node service.
	 * 
	 * @param server
	 */
	private void stopNodeServicePolling(Server server) {

		// Looks the MBean up by server name and asks the controller to stop its polling.
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePolling(objectName);
	}
	

	
	

	
	private static void deleteCkptFiles() {

		FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();

		// Rows for "../conf/services/nodes" with "ckpt" are found and each is deleted by path and
		// name; nothing on disk is touched.
		List<Files> files = filesTableAdapter.findAllFilesFromDir(
				"../conf/services/nodes", "ckpt");

		for (int i = 0; i < files.size(); i++) {
			filesTableAdapter
					.delete(files.get(i).getFilePath(), files.get(i).getFileName());
		}

	}

	@Override
	public List<ServerInfo> getEventProcessors() {
		return ServerUtil.getEventProcessors();
	}

	public static SCCEventBroadcaster getEventBroadCaster(){
		return eventBroadCaster;
	}
	
	/** Checks whether the installation properties needed by the event
	 * processor are present and enabled.
	 */
	private static boolean isEPConfigured(){
		
		// Configured means: name and database present; at least one of the HTTP and HTTPS
		// connector properties present and not exactly "false"; and the web container property
		// present and not "false". The match is case-sensitive, so "FALSE" counts as configured.
		boolean isConfigured = true;
		
		    String ccName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		    if(ccName==null){
		    	isConfigured = false;
		    }
		
		    String dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
		    if(dbName==null){
		    	isConfigured = false;
		    }
		    
		    String ccHttp = InstallationInfo.getProperty(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
		    String ccHttps = InstallationInfo.getProperty(InstallationInfo.SECURE_HTTP_CONFIGURED);
		    
		    // When the HTTP property is null or "false", the HTTPS property decides. Any other
		    // HTTP value passes whatever HTTPS holds.
		    if(ccHttp==null){
		    	if(ccHttps==null){
		    		isConfigured = false;
		    	} else if (ccHttps.equals("false")){
		    		isConfigured = false;
		    	}
		    } else if (ccHttp.equals("false")){
		    	if(ccHttps==null){
		    		isConfigured = false;
		    	} else if (ccHttps.equals("false")){
		    		isConfigured = false;
		    	}
		    }
		    
		    
		    String webHttp = InstallationInfo.getProperty(InstallationInfo.WEB_CONTAINER_CONFIGURED);
		    if(webHttp==null){
		    	isConfigured = false;
		    }
		    
		    else if(webHttp.equals("false")){
		    	isConfigured = false;
		    }
		    
		
		return isConfigured;
	}
	
	private static boolean hasEPBeenMoved(){
		
		boolean hasBeenMoved = false;
		
		String moved =  InstallationInfo.getProperty(InstallationInfo.MOVED_CONFIGURATION);
		
		// Only "true", in any case, marks the installation as moved.
		if(moved!=null && moved.equalsIgnoreCase("true")){
			hasBeenMoved = true;
		}
	
	return hasBeenMoved;
	}
	
	
	@Override
	public Set<String> getNodesWhoseEpIsInactive() {
		// Collects the names of servers whose event processor is known and reported down; a server
		// with no EP is not included.
		Set<String> nodesWhoseEpIsInactive = new HashSet<String>();
		Map<String, ServerInfo> nodeMap = ServerUtil.getInfoByName();
		Set<String> keys = nodeMap.keySet();
		for (String nodeName: keys) {
			ServerInfo info = nodeMap.get(nodeName);
			ServerInfo ep = info.getEventProcessor();
			if (ep != null && ep.isDown()) {
				nodesWhoseEpIsInactive.add(nodeName);
			}
		}
		return nodesWhoseEpIsInactive;
	}
	


	// Imports the node type XML files found in the nodeTypes config directory
	
	private static void loadNodeTypeXMLFiles() throws SCCException {
		
		// Each non-blank .xml file in conf/nodeTypes becomes a node type, and the directory is
		// then moved to imported. Any failure stops the loop and is logged and printed, without
		// rethrowing. Types created before the failure stay, and the directory stays in place.
		String dir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "nodeTypes";
		File rootFile = new File(dir);
		try {
		if(rootFile.isDirectory()){
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for (int i=0; i<files.length; i++){
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String nodeTypeXML = sbufData.toString();
				if(null==nodeTypeXML || nodeTypeXML.trim().length()==0){
					continue;
				}
				NodeType.createNodeTypeFromImportedXml(nodeTypeXML);
			}
			AbstractEntityTableAdapter.moveToImported("nodeTypes");
		}
		
		}catch(Throwable t){
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while importing Node Types");
			System.out.println("Some dynamic node types may not have been imported...");
		}
		
	}

	private static void importEPsFromXML() throws SCCException {
		// Same pattern for conf/eps: each .xml file creates an unmapped EP, and then the directory
		// is moved. Any failure stops the loop without rethrowing.
		String dir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "eps";
		File rootFile = new File(dir);
		try {
		if(rootFile.isDirectory()){
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for (int i=0; i<files.length; i++){
				StringBuffer sbufData = FileUtil.readFile(files[i]);
				NodeServiceTableAdapter.getInstance().createUnmappedEPFromImport(sbufData.toString());
				
				}
			AbstractEntityTableAdapter.moveToImported("eps");
		}
		}
		catch(Throwable t){
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while importing Event Processor ID");
			System.out.println("Some unmapped Event Processor IDs may not have been imported...");
		}
	}
	
	
	

	@Override
	public String getEventMonitorMetrics() {
		return EventMonitor.getEventMonitorMetrics();
	}
	
	@Override
	public boolean isCEP(){
		// True when this EP's controller is the active one.
		boolean isCEP = Controller.getInstance().isActive();
		return isCEP;
	}
	
	@Override
	public int getProcessNotificationQueueSize() {
		// These queue metrics come from the ProcessSummaryService instance, created on first use.
		return ProcessSummaryService.getInstance().getProcessNotificationQueueSize();
	}
;
	
	@Override
	public int  getProcessNotificationQueueRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueRemainingCapacity();
	}

	@Override
	public int  getProcessNotificationQueueMinRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueMinRemainingCapacity();
	}
	
	@Override
	public String  getProcessSummaryServiceMetrics() {
		return ProcessSummaryService.getMetrics();
	}
	
	
	public static void logFactoryImpls() {
		String XML_EVENT_FACTORY = "";
	}
    // end of ConfigurationChangeListener interface method
}
