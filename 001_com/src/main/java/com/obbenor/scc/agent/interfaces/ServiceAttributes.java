/*
 * Holds the names used to read a service's XML configuration: bare element tags, absolute paths
 * under the "/service" root for those same elements, and default or bound values for the settings.
 * Every field in an interface is implicitly public, static and final, so implementers and callers
 * share one set of values. Most settings appear three times: a tag such as "recordLimit", a path
 * such as "/service/recordLimit", and a number such as DEFAULT_RECORD_LIMIT. The String and int
 * constants are compile-time constants, so they are copied into the classes that use them, and
 * changing one means recompiling those classes.
 */
package com.obbenor.scc.agent.interfaces;

/**
 * Implementing this interface lets a class use these names without qualifying them. The fields
 * hold no changing state, only constant values.
 */
public interface ServiceAttributes {

	// Service configuration file tags
	public final static String XMLTAG_COMPLETED_CACHE_DAYS_FROM_DB = "completedCacheDaysFromDB";
	/**
	 * Bare element names with no leading slash. XML element names are case-sensitive, so each
	 * string must match the configuration file's spelling exactly. Paths for the same elements are
	 * written out separately further down and do not reuse these constants, so renaming an element
	 * means changing both.
	 */
	public final static String XMLTAG_COMPLETED_XFER_LIMIT = "completedXferLimit";
	/**
	 * The tag value, not the constant's name, decides which element is read. This one names
	 * maxCompletedProcs, the same element that the FILE_AGENT_ACTIVITY path addresses.
	 */
	public final static String XMLTAG_FILE_AGENT_ACTIVITY = "maxCompletedProcs";
	public final static String XMLTAG_MAX_COMPLETED_JOBS = "maxCompletedJobs";
	public final static String XMLTAG_MAX_JOBMGR_THREADS = "maxJobMgrThreads";
	public final static String XMLTAG_CONFIG_CACHE_SIZE = "configCacheSize";
	public final static String XMLTAG_PROCESS_QUEUE_EVENT_SIZE = "maxProcessQueueEventSize";
	public final static String XMLTAG_MAX_OPEN_ALERTS = "maxAlerts";
	public final static String XMLTAG_MAX_DELETED_ALERTS = "maxDeletedAlerts";
	public final static String XMLTAG_MAX_EVENTS = "maxEventQueueSize";
	/**
	 * XMLTAG_SERVICE holds "service", the root element's name, which is the tag form of the
	 * "/service" path. The tags around it name elements that describe the service itself.
	 */
	public final static String XMLTAG_SERVICE_ID = "serviceId";
	public final static String XMLTAG_SERVICE_TYPE = "serviceType";
	public final static String XMLTAG_SERVICE_DESC = "desc";
	public final static String XMLTAG_SERVICE_CLASS = "serviceClass";
	public final static String XMLTAG_LAST_UPDATED = "lastUpdated";
	public final static String XMLTAG_SERVICE = "service";
	public final static String XMLTAG_SERVICE_NAME = "serviceName";
	/**
	 * Here the value is simultaneousCdPollers, the same element as the SIMULTANEOUS_TASKS path.
	 * Its default, DEFAULT_SIMULTANEOUS_TASKS of 40, sits well below MAX_SIMULTANEOUS_TASKS of
	 * 5000.
	 */
	public final static String XMLTAG_SIMULTANEOUS_TASKS = "simultaneousCdPollers";
	public final static String XMLTAG_CERTIFICATE_EXPIRY = "certificateExpiry";
	public final static String XMLTAG_RECORD_LIMIT = "recordLimit";
	public final static String XMLTAG_SI_RECORD_LIMIT = "siRecordLimit";
	public final static String XMLTAG_VERSIONS_OF_LICENSES_TO_KEEP = "versionsOfLicensesToKeep";
	public final static String XMLTAG_HWM_REPORT_RECORD_LIMIT = "hwmReportRecordLimit";
	public final static String XMLTAG_REPORT_RECORD_LIMIT = "reportRecordLimit";
	public final static String XMLTAG_REPORT_RECORD_READ_LIMIT = "reportRecordReadLimit";
	public final static String XMLTAG_HWM_REPORT_MAX_PROC_DURATION = "hwmReportMaxProcDuration";
	public final static String XMLTAG_HWM_CONCURRENT_REPORTS = "hwmConcurrentReports";
	public final static String XMLTAG_MIN_VERSION_AGE = "minVersionAge";
	public final static String XMLTAG_VERSION_COUNT = "versionCount";
	public final static String XMLTAG_SYNCH_OBJECT_TIME = "synchObjectTime";
	public final static String XMLTAG_EMAIL_LICENSE_USERID = "emailUser";
	public final static String XMLTAG_EMAIL_LICENSE_PORT = "emailPort";
	public final static String XMLTAG_EMAIL_LICENSE_HOST = "emailHost";
	public final static String XMLTAG_EMAIL_LICENSE_PWD = "emailUserPassword";
	public final static String XMLTAG_EMAIL_LICENSE_PROTOCOL = "emailProtocol";
	public final static String XMLTAG_EMAIL_LICENSE_FREQUENCY = "emailFrequency";
	public final static String XMLTAG_BATCH_INSERT_LIMIT = "batchInsertLimit";
	public final static String XMLTAG_DONT_POPULATE_STATS_TABLE = "dontPopulateStatsTable";
	public final static String XMLTAG_NODE_CHECK_MONITOR_RATE = "nodeCheckMonitorRate";
	/**
	 * The value is wrapped across two lines only for layout. The constant is still the single
	 * string nodeCheckRestTimeMultiplier, and the same holds for the other wrapped tags below.
	 */
	public final static String XMLTAG_NODE_CHECK_REST_TIME_MULTIPLIER = 
															"nodeCheckRestTimeMultiplier";
	public final static String XMLTAG_NODE_CHECK_MONITOR_FUDGE_FACTOR = 
															"nodeCheckMonitorFudgeFactor";
	public final static String XMLTAG_FILEAGENT_TRAP_QUEUE_SIZE = "fileAgentTrapQueueSize";
	public final static String XMLTAG_FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = 
											"fileAgentNoProcSubmittedWarningTime";
	public final static String XMLTAG_FILEAGENT_SNMP_LISTENER_ADDRESS = 
												"fileAgentSnmpListenerAddress";
	public final static String XMLTAG_FILEAGENT_SNMP_LISTENER_PORT = 
												"fileAgentSnmpListenerPort";
	public final static String XMLTAG_FILEAGENT_HEART_BEAT_INTERVAL = 
												"fileAgentHeartBeatInterval";
	public final static String XMLTAG_INITIALIZE_CACHES_AT_STARTUP = 
												"initializeCachesAtStartup";
	public final static String XMLTAG_NOTIFICATION_QUEUE_SIZE = "notificationQueueSize";
	public final static String XMLTAG_EP_SERVICE_QUEUE_SIZE = "eventQueueSize";
	/**
	 * XMLTAG_EVENT_QUEUE_SIZE is an alias: it and XMLTAG_EP_SERVICE_QUEUE_SIZE both hold
	 * "eventQueueSize", so code using either name reads the same element. Changing
	 * XMLTAG_EP_SERVICE_QUEUE_SIZE changes both.
	 */
	public final static String XMLTAG_EVENT_QUEUE_SIZE = XMLTAG_EP_SERVICE_QUEUE_SIZE;
	public final static String XMLTAG_FIRST_DAY_OF_WEEK = "firstDayOfWeek";
	public final static String XMLTAG_MINIMAL_DAYS_IN_FIRST_WEEK = "minimalDaysInFirstWeek";
	public final static String XMLTAG_STATS_DB_BUFFER_SIZE = "statsDbBufferSize";
	public final static String XMLTAG_STATS_SERVICE_DB_SAVE_FREQUENCY = "dbSaveFrequency";
	public final static String XMLTAG_EP_SERVICE_HB_CHECK_FREQUENCY = "hbCheckFrequency";
	public final static String XMLTAG_EP_SERVICE_HISTORY_CHECK_FREQUENCY = "historyCheckFrequency";
	public final static String XMLTAG_EP_SERVICE_EVENTS_TO_PROCESS_AT_ONCE = "eventsToProcessAtOnce";
	public final static String XMLTAG_EP_SERVICE_PROCESSORS = "processors";
	public final static String XMLTAG_STATS_SERVICE_DB_BATCH_SIZE = "dbBatchSize";
	public final static String XMLTAG_STATS_SERVICE_METRICS_FREQUENCY = "metricsFrequency";
	public final static String XMLTAG_STATS_PURGE_DATA_FREQUENCY = "purgeDataFrequency";
	public final static String XMLTAG_STATS_MAX_AGE = "statsMaxAge";
	public final static String XMLTAG_STATS_DO_RECOVERY = "doRecovery";
	public final static String XMLTAG_STATS_SERVICE_ON = "serviceOn";
	public final static String XMLTAG_STATS_SERVICE_METRICS_ON = "metricsOn";
	public final static String XMLTAG_STATS_SIMULTANEOUS_RECOVERIES = "simultaneousRecoveries";
	public final static String XMLTAG_STATS_EVENT_BATCH_SIZE = "eventBatchSize";

	/**
	 * The limits for these alert tags sit further down: MAX_CC_ALERTS_FROM_EVENTS,
	 * MAX_CC_ALERTS_FROM_DVG, CC_ALERT_MAX_INSERT_BATCH_SIZE and MAX_ACTIVE_ALERT_THRESHOLD are
	 * named to match them.
	 */
	public final static String XMLTAG_CC_ALERT_BATCH_SIZE = "ccAlertInsertBatchSize";
	public final static String XMLTAG_MAX_CC_ALERTS_FROM_EVENTS = "maxCCAlertsFromEvents";
	public final static String XMLTAG_MAX_CC_ALERTS_FROM_DVG = "maxCCAlertsFromDVG";
	public final static String XMLTAG_MAX_ACTIVE_ALERT_THRESHOLD = "maxActiveAlertThreshold";
    public final static String XMLTAG_AUTO_STOP_WITH_ENGINE = "autoStopWithEngine";
    public final static String XMLTAG_ASSIGNED_EP_NAME = "assignedEPName";

	/**
	 * These are declared without public, but interface fields are implicitly public, static and
	 * final, so they are as visible as the rest. DEFAULT_SYNCH_OBJECT_TIME is defined from
	 * NEVER_SYNCH_TIME, so its value is "NEVER".
	 */
	final static String NEVER_SYNCH_TIME = "NEVER";
	final static String SYSTEM_SYNCH_TIME = "SYSTEM";
	/**
	 * These defaults pair by name with the MIN_VERSION_AGE and VERSION_COUNT paths, which address
	 * the minVersionAge and versionCount elements.
	 */
	final static int DEFAULT_MIN_VERSION_AGE = 10;
	final static int DEFAULT_VERSION_COUNT = 3;
	final static String DEFAULT_SYNCH_OBJECT_TIME = NEVER_SYNCH_TIME;

	/**
	 * Each default sits above its floor: the warning time of 300 against
	 * MINIMUM_FILEAGENT_MIN_NO_PROC_SUBMITTED_WARNING_TIME of 60, and the heartbeat of 60 against
	 * MINIMUM_FILEAGENT_HEARTBEAT_INTERVAL of 15. This interface only holds the values and applies
	 * no check to them.
	 */
	public final static int DEFAULT_FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = 300;
	public final static int DEFAULT_FILEAGENT_SNMP_LISTENER_PORT = 1163;
	public final static int DEFAULT_FILEAGENT_SNMP_HEART_BEAT_INTERVAL = 60;
	public final static int MINIMUM_FILEAGENT_HEARTBEAT_INTERVAL = 15;
	public final static int MINIMUM_FILEAGENT_MIN_NO_PROC_SUBMITTED_WARNING_TIME = 60;
	public final static int DEFAULT_FILEAGENT_TRAP_QUEUE_SIZE = 5000;
	public final static int DEFAULT_SIMULTANEOUS_TASKS = 40;
	public final static int MAX_SIMULTANEOUS_TASKS = 5000;
	/**
	 * Both record-limit defaults of 4999 stay below MAX_RECORD_LIMIT of 50000.
	 */
	public final static int DEFAULT_RECORD_LIMIT = 4999;
	public final static int DEFAULT_SI_RECORD_LIMIT = 4999;
	public final static int MAX_RECORD_LIMIT = 50000;
	public final static int DEFAULT_BATCH_INSERT_LIMIT = 100;
	/**
	 * DEFAULT_HIGHEST_MAX_ALERTS of 10000 is ten times DEFAULT_MAX_ALERTS of 1000.
	 */
	public final static int DEFAULT_HIGHEST_MAX_ALERTS = 10000;
	public final static int DEFAULT_MAX_ALERTS = 1000;
	public final static int DEFAULT_MAX_FILE_AGENT_ACTIVITY = 100;
	public final static int DEFAULT_MAX_RESULTS = 1000;
	public final static int DEFAULT_MAX_JOBMGR_THREADS = 1;
	public final static int DEFAULT_CONFIG_CACHE_SIZE = 0;
	public final static int DEFAULT_MAX_PROCESS_QUEUE_EVENT_SIZE = 250;
	public final static int DEFAULT_MAX_EVENTS = 40000;
	/**
	 * Boolean.FALSE is unboxed into the primitive false. Because the initializer reads an object
	 * field rather than a literal, this is not a compile-time constant. Unlike the int and String
	 * fields, it is not copied into callers; it is set when the interface is initialized.
	 */
	public final static boolean DEFAULT_DONT_POPULATE_STATS_TABLE = Boolean.FALSE;
	public final static int DEFAULT_CERTIFICATE_EXPIRY = 60;
	public final static int DEFAULT_NODE_CHECK_MONITOR_RATE = 30;
	public final static int DEFAULT_NODE_CHECK_REST_TIME_MULTIPLIER = 2;
	public final static int DEFAULT_NODE_CHECK_MONITOR_FUDGE_FACTOR = 30;
	public final static boolean DEFAULT_INITIALIZE_CACHES_AT_STARTUP = true;
	
	public final static int DEFAULT_STATS_EVENT_BATCH_SIZE = 100;
	
	/**
	 * These are the ceilings for the alert settings. The events limit of 100000 is ten times the
	 * DVG limit of 10000, and inserts are capped at 5000 per batch, while the insert batch default
	 * below is 0.
	 */
	public final static int MAX_CC_ALERTS_FROM_EVENTS = 100000;
	public final static int MAX_CC_ALERTS_FROM_DVG = 10000;
	public final static int CC_ALERT_MAX_INSERT_BATCH_SIZE = 5000;
	public final static int DEFAULT_CC_ALERT_INSERT_BATCH_SIZE = 0;
	public final static int MAX_ACTIVE_ALERT_THRESHOLD = 100000;
	
	/**
	 * Defaults for the completedCacheDaysFromDB and completedXferLimit elements, whose paths are
	 * COMP_CACHE_DAYS_FROM_DB and COMP_XFER_LIMIT.
	 */
	public static final int DEFAULT_COMPLETED_CACHE_DAYS_FROM_DB = 0;
	public static final int DEFAULT_COMPLETED_XFER_LIMIT = 1000;

    /**
     * Each absolute path is the root, a slash and the matching tag, so SERVICE_ID becomes
     * "/service/serviceId", the same element named by XMLTAG_SERVICE_ID.
     */
    public static final String XPATH_SERVICE = "/service";
    /**
     * NODE_SERVICE_PATH is another name for XPATH_SERVICE, and SERVICE further down holds the same
     * "/service" text, so all three address one root element.
     */
    public static final String NODE_SERVICE_PATH = XPATH_SERVICE;
    /**
     * Unlike XPATH_SERVICE, this one ends in a slash, so a tag can be appended directly. For
     * example, XPATH_SERVICE_SLASH + XMLTAG_RECORD_LIMIT gives "/service/recordLimit".
     */
    public static final String XPATH_SERVICE_SLASH = "/service/";
    public static final String SERVICE_CLASS = XPATH_SERVICE + "/serviceClass";
    public static final String SERVICE_ID = XPATH_SERVICE + "/serviceId";
    public static final String SERVICE_NAME = XPATH_SERVICE + "/serviceName";
    public static final String SIMULTANEOUS_TASKS = XPATH_SERVICE + "/simultaneousCdPollers";
    public static final String CERT_EXPIRY = XPATH_SERVICE + "/certificateExpiry";
    public static final String RECORD_LIMIT = XPATH_SERVICE + "/recordLimit";
    public static final String SI_RECORD_LIMIT = XPATH_SERVICE + "/siRecordLimit";
    public static final String VERSIONS_OF_LICENSES_TO_KEEP = XPATH_SERVICE + 
										"/versionsOfLicensesToKeep";
    public static final String MAX_COMPLETED_JOBS = XPATH_SERVICE + "/maxCompletedJobs";
    public static final String MAX_JOBMGR_THREADS = XPATH_SERVICE + "/maxJobMgrThreads";
    public static final String CONFIG_CACHE_SIZE = XPATH_SERVICE + "/configCacheSize";
    /**
     * FILE_AGENT_ACTIVITY addresses maxCompletedProcs and PROCESS_QUEUE_SIZE addresses
     * maxProcessQueueEventSize. The constant names differ from the element names, so pair paths
     * with tags by value, not by name.
     */
    public static final String FILE_AGENT_ACTIVITY = XPATH_SERVICE + "/maxCompletedProcs";
    public static final String PROCESS_QUEUE_SIZE = XPATH_SERVICE + "/maxProcessQueueEventSize";
    public static final String MAX_EVENTS = XPATH_SERVICE + "/maxEventQueueSize";
    public static final String BATCH_INSERT_LIMIT = XPATH_SERVICE + "/batchInsertLimit";
    public static final String DONT_POPULATE_STATS_TABLE = XPATH_SERVICE + "/dontPopulateStatsTable";
    
	public static final String COMP_CACHE_DAYS_FROM_DB = XPATH_SERVICE + 
								"/completedCacheDaysFromDB";
	public static final String COMP_XFER_LIMIT = XPATH_SERVICE + 
								"/completedXferLimit";
	  

	// The following are used to query the engine configuration 
	public final static String SERVICE = "/service";
	/**
	 * These paths are built on SERVICE rather than XPATH_SERVICE. Both hold "/service", so paths
	 * from either block point into the same root element.
	 */
	public final static String LAST_UPDATED = SERVICE + "/lastUpdated";
	public final static String SERVICE_TYPE = SERVICE + "/serviceType";
	public final static String SERVICE_DESC = SERVICE + "/desc";
	public final static String HWM_REPORT_RECORD_LIMIT  = SERVICE + 
						"/hwmReportRecordLimit";
	public final static String REPORT_RECORD_LIMIT  = SERVICE + "/reportRecordLimit";
	public final static String REPORT_RECORD_READ_LIMIT  = SERVICE + 
						"/reportRecordReadLimit";
	public final static String HWM_REPORT_MAX_PROC_DURATION = SERVICE + 
						"/hwmReportMaxProcDuration";
	public final static String HWM_CONCURRENT_REPORTS  = SERVICE + 
						"/hwmConcurrentReports";
	public static final String MIN_VERSION_AGE = 
						SERVICE + "/minVersionAge"; 
	public static final String VERSION_COUNT = 
						SERVICE + "/versionCount"; 
	public final static String SYNCH_OBJECT_TIME = 
						SERVICE + "/synchObjectTime";
	public final static String EMAIL_LICENSE_USERID = 
						SERVICE + "/emailUser";
	public final static String EMAIL_LICENSE_PORT = 
						SERVICE + "/emailPort";
	public final static String EMAIL_LICENSE_HOST = 
						SERVICE + "/emailHost";
	public final static String EMAIL_LICENSE_PWD = 
						SERVICE + "/emailUserPassword";
	public final static String EMAIL_LICENSE_PROTOCOL = 
						SERVICE + "/emailProtocol";
	public final static String EMAIL_LICENSE_FREQUENCY = 
						SERVICE + "/emailFrequency";
	public final static String FILEAGENT_TRAP_QUEUE_SIZE = 
						SERVICE + "/fileAgentTrapQueueSize";
	public final static String FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = 
						SERVICE + "/fileAgentNoProcSubmittedWarningTime";
	public final static String FILEAGENT_SNMP_LISTENER_ADDRESS = 
						SERVICE + "/fileAgentSnmpListenerAddress";
	public final static String FILEAGENT_SNMP_LISTENER_PORT = 
						SERVICE + "/fileAgentSnmpListenerPort";
	public final static String FILEAGENT_HEART_BEAT_INTERVAL = 
						SERVICE + "/fileAgentHeartBeatInterval";
	public final static String NOTIFICATION_QUEUE_SIZE = 
						SERVICE + "/notificationQueueSize";
	/**
	 * EVENT_QUEUE_SIZE and EP_SERVICE_QUEUE_SIZE both resolve to "/service/eventQueueSize",
	 * mirroring the tag alias above, so readers using different names see one value.
	 */
	public final static String EVENT_QUEUE_SIZE = 
						SERVICE + "/eventQueueSize";
	public final static String FIRST_DAY_OF_WEEK = 
						SERVICE + "/firstDayOfWeek";
	public final static String MINIMAL_DAYS_IN_FIRST_WEEK = 
						SERVICE + "/minimalDaysInFirstWeek";
	public final static String STATS_DB_BUFFER_SIZE = 
						SERVICE + "/statsDbBufferSize";
	
	public final static String STATS_SERVICE_DB_SAVE_FREQUENCY = 
						SERVICE + "/dbSaveFrequency";
	public final static String EP_SERVICE_HB_CHECK_FREQUENCY = 
						SERVICE + "/hbCheckFrequency";
	public final static String EP_SERVICE_HISTORY_CHECK_FREQUENCY = 
						SERVICE + "/historyCheckFrequency";
	public final static String EP_SERVICE_EVENTS_TO_PROCESS_AT_ONCE = 
						SERVICE + "/eventsToProcessAtOnce";
	public final static String EP_SERVICE_PROCESSORS = 
						SERVICE + "/processors";
	public final static String EP_SERVICE_QUEUE_SIZE = 
						SERVICE + "/eventQueueSize";
	public final static String STATS_SERVICE_DB_BATCH_SIZE = 
						SERVICE + "/dbBatchSize";
	public final static String STATS_SERVICE_METRICS_FREQUENCY = 
						SERVICE + "/metricsFrequency";
	public final static String STATS_PURGE_DATA_FREQUENCY = 
						SERVICE + "/purgeDataFrequency";
	public final static String STATS_MAX_AGE = 
						SERVICE + "/statsMaxAge";
	public final static String STATS_DO_RECOVERY = 
						SERVICE + "/doRecovery";
	public final static String STATS_SERVICE_ON = 
						SERVICE + "/serviceOn";
	public final static String STATS_SERVICE_METRICS_ON = 
						SERVICE + "/metricsOn";
	public final static String STATS_SIMULTANEOUS_RECOVERIES = 
						SERVICE + "/simultaneousRecoveries";
	public final static String STATS_EVENT_BATCH_SIZE = 
						SERVICE + "/eventBatchSize";	
	/**
	 * These paths address ccAlertInsertBatchSize, maxCCAlertsFromEvents, maxCCAlertsFromDVG and
	 * maxActiveAlertThreshold, the same elements as the XMLTAG_CC_ALERT_BATCH_SIZE group of tags.
	 */
	public final static String CONIFG_CC_ALERT_INSERT_BATCH_SIZE = 
						SERVICE + "/ccAlertInsertBatchSize";
	public final static String CONFIG_MAX_CC_ALERTS_FROM_EVENTS = 
						SERVICE + "/maxCCAlertsFromEvents";
	public final static String CONFIG_MAX_CC_ALERTS_FROM_DVG = 
						SERVICE + "/maxCCAlertsFromDVG";
	public final static String CONFIG_MAX_ACTIVE_ALERT_THRESHOLD = 
						SERVICE + "/maxActiveAlertThreshold"; 
	
	/**
	 * These tags cover batch, polling and REST retry settings. Their paths and defaults follow in
	 * the same order, except that the lastOSARecivedTimeDifferenceInSecToMarkJobFailed entry sits
	 * sixth here but last in both following groups.
	 */
	public static final String XMLTAG_BATCH_SIZE = "batchSize";
	public static final String XMLTAG_FAILURE_PERCENTAGE = "failurePercentage";
	public static final String XMLTAG_OSA_EVENT_POLLING_INTERVAL = "osaEventPollingInterval";
	public static final String XMLTAG_DEPLOYMENT_JOB_POLLING_INTERVAL = "deploymentJobPollingInterval";
	public static final String XMLTAG_LAST_OSA_POLLING_INTERVAL_IN_SEC = "lastOSAPollingIntervalInSec";
	public static final String XMLTAG_LAST_OSA_TIME_DIFFERENCE_IN_SEC = "lastOSARecivedTimeDifferenceInSecToMarkJobFailed"; 
	/**
	 * This element name begins with a capital A, unlike the others. Element names are
	 * case-sensitive, so agentRestCallMaxNumberOfTime would not match it.
	 */
	public static final String XMLTAG_AGENT_REST_CALL_MAX_NUMBER_OF_TIME = "AgentRestCallMaxNumberOfTime";
	public static final String XMLTAG_AGENT_REST_CALL_WAIT = "timeBeforeNextRestCallInSec";
	
	public static final String BATCH_SIZE = SERVICE + "/batchSize";
	public static final String FAILURE_PERCENTAGE = SERVICE + "/failurePercentage";
	public static final String OSA_EVENT_POLLING_INTERVAL = SERVICE + "/osaEventPollingInterval";
	public static final String DEPLOYMENT_JOB_POLLING_INTERVAL = SERVICE + "/deploymentJobPollingInterval";
	public static final String LAST_OSA_POLLING_INTERVAL = SERVICE + "/lastOSAPollingIntervalInSec";
	public static final String AGENT_REST_CALL_MAX_NUMBER_OF_TIME = SERVICE + "/AgentRestCallMaxNumberOfTime";
	/**
	 * This path's name differs from its tag's name: AGENT_REST_CALL_TIME_INTERVAL_AFTER_FAIL and
	 * XMLTAG_AGENT_REST_CALL_WAIT both address timeBeforeNextRestCallInSec. Its default is
	 * DEFAULT_AGENT_REST_CALL_WAIT of 60.
	 */
	public static final String AGENT_REST_CALL_TIME_INTERVAL_AFTER_FAIL = SERVICE + "/timeBeforeNextRestCallInSec";
	public static final String LAST_OSA_TIME_DIFFERENCE_IN_SEC = SERVICE + "/lastOSARecivedTimeDifferenceInSecToMarkJobFailed";
	
	/**
	 * Defaults for the settings above: a batch size of 10, a failure percentage of 40, three
	 * polling intervals of 60, a REST call count of 3 with a wait of 60, and 600 for the time
	 * difference.
	 */
	public static final int DEFAULT_BATCH_SIZE = 10;
	public static final int DEFAULT_FAILURE_PERCENTAGE = 40;
	public static final int DEFAULT_OSA_EVENT_POLLING_INTERVAL = 60;
	public static final int DEFAULT_DEPLOYMENT_JOB_POLLING_INTERVAL = 60;
	public static final int DEFAULT_LAST_OSA_POLLING_INTERVAL = 60;
	public static final int DEFAULT_AGENT_REST_CALL_MAX_NUMBER_OF_TIME = 3;
	public static final int DEFAULT_AGENT_REST_CALL_WAIT = 60;
	public static final int DEFAULT_LAST_OSA_TIME_DIFFERENCE_IN_SEC = 600;

    /**
     * Each of utcHour and summarizeAfterCalendarMonths gets a tag, a path and a default. The
     * defaults are 1 and 3, held in DEAFULT_UTC_HOUR and DEFAULT_SUMMARIZE_AFTER_CALENDER_MONTH.
     */
    public static final String XMLTAG_UTC_HOUR = "utcHour";
	public final static String XMLTAG_SUMMARIZE_AFTER_CALENDER_MONTH = "summarizeAfterCalendarMonths";
	public static final String UTC_HOUR = SERVICE + "/utcHour";
	public static final String SUMMARIZE_AFTER_CALENDER_MONTH = SERVICE + "/summarizeAfterCalendarMonths";
	public static final int DEAFULT_UTC_HOUR = 1;
	public static final int DEFAULT_SUMMARIZE_AFTER_CALENDER_MONTH = 3;
}
