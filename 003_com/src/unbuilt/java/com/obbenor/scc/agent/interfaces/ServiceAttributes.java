/*
 * Collects the XML element names, XPath expressions and default values used to read a service
 * configuration document whose root element is service. Each XMLTAG_ constant holds a bare element
 * name, and a matching path constant prepends "/service/" to it; for example, SERVICE_ID evaluates
 * to "/service/serviceId". The DEFAULT_, MAX_ and MINIMUM_ constants give fixed numeric, boolean
 * or string values, with units noted inline where they are known. The interface declares only
 * constants, so it holds no state and needs no call order. Every field is implicitly public static
 * final and a compile-time constant, so Java copies its value into each class that references it,
 * and changing a value requires recompiling those classes.
 */
package com.obbenor.scc.agent.interfaces;

/**
 * The interface declares no methods, so implementing it only brings these constants into scope
 * without qualification; referencing them as ServiceAttributes.NAME has the same effect without
 * adding the type to a class hierarchy.
 */
public interface ServiceAttributes {

	/**
	 * Bare element names with no leading slash. Combine them with XPATH_SERVICE_SLASH to address a
	 * child of the root, as the path constants further down do, rather than passing them to an
	 * XPath evaluator on their own.
	 */
	public static final String XMLTAG_COMPLETED_CACHE_DAYS_FROM_DB = "completedCacheDaysFromDB";
	public static final String XMLTAG_COMPLETED_XFER_LIMIT = "completedXferLimit";
	/**
	 * The constant name and its string differ. This tag and FILE_AGENT_ACTIVITY both select the
	 * element maxCompletedProcs, so a configuration file must use that element name for the value
	 * to be found.
	 */
	public static final String XMLTAG_FILE_AGENT_ACTIVITY = "maxCompletedProcs";
	public static final String XMLTAG_MAX_COMPLETED_JOBS = "maxCompletedJobs";
	public static final String XMLTAG_MAX_JOBMGR_THREADS = "maxJobMgrThreads";
	public static final String XMLTAG_CONFIG_CACHE_SIZE = "configCacheSize";
	public static final String XMLTAG_PROCESS_QUEUE_EVENT_SIZE = "maxProcessQueueEventSize";
	public static final String XMLTAG_MAX_OPEN_ALERTS = "maxAlerts";
	public static final String XMLTAG_MAX_DELETED_ALERTS = "maxDeletedAlerts";
	/**
	 * The value maxEventQueueSize is a different element from the eventQueueSize used by
	 * XMLTAG_EVENT_QUEUE_SIZE. As a result, MAX_EVENTS resolves to /service/maxEventQueueSize,
	 * while EVENT_QUEUE_SIZE resolves to /service/eventQueueSize, and the two read separate
	 * values.
	 */
	public static final String XMLTAG_MAX_EVENTS = "maxEventQueueSize" ;
	public static final String XMLTAG_SERVICE_ID = "serviceId";
	public static final String XMLTAG_SERVICE_TYPE = "serviceType";
	public static final String XMLTAG_SERVICE_DESC = "desc";
	public static final String XMLTAG_SERVICE_CLASS = "serviceClass";
	public static final String XMLTAG_LAST_UPDATED = "lastUpdated";
	/**
	 * Holds the root name without a slash. XPATH_SERVICE spells the root as its own literal
	 * instead of being built from this constant, so editing this value moves none of the path
	 * constants.
	 */
	public static final String XMLTAG_SERVICE = "service";
	public static final String XMLTAG_SERVICE_NAME = "serviceName";
	/**
	 * The element name is simultaneousCdPollers, so SIMULTANEOUS_TASKS resolves to
	 * /service/simultaneousCdPollers.
	 */
	public static final String XMLTAG_SIMULTANEOUS_TASKS = "simultaneousCdPollers";
	public static final String XMLTAG_CERTIFICATE_EXPIRY = "certificateExpiry";
	public static final String XMLTAG_RECORD_LIMIT = "recordLimit";
	public static final String XMLTAG_SI_RECORD_LIMIT = "siRecordLimit";
	public static final String XMLTAG_VERSIONS_OF_LICENSES_TO_KEEP = "versionsOfLicensesToKeep";
	public static final String XMLTAG_HWM_REPORT_RECORD_LIMIT = "hwmReportRecordLimit";
	public static final String XMLTAG_REPORT_RECORD_LIMIT = "reportRecordLimit";
	public static final String XMLTAG_REPORT_RECORD_READ_LIMIT = "reportRecordReadLimit";
	public static final String XMLTAG_REPORT_TIME_LIMIT = "reportTimeLimit";
	public static final String XMLTAG_HWM_REPORT_MAX_PROC_DURATION = "hwmReportMaxProcDuration";
	public static final String XMLTAG_HWM_CONCURRENT_REPORTS = "hwmConcurrentReports";
	public static final String XMLTAG_MIN_VERSION_AGE = "minVersionAge";
	public static final String XMLTAG_VERSION_COUNT = "versionCount";
	public static final String XMLTAG_SYNCH_OBJECT_TIME = "synchObjectTime";
	public static final String XMLTAG_EMAIL_LICENSE_USERID = "emailUser";
	public static final String XMLTAG_EMAIL_LICENSE_PORT = "emailPort";
	public static final String XMLTAG_EMAIL_LICENSE_HOST = "emailHost";
	public static final String XMLTAG_EMAIL_LICENSE_PWD = "emailUserPassword";
	public static final String XMLTAG_EMAIL_LICENSE_PROTOCOL = "emailProtocol";
	public static final String XMLTAG_EMAIL_LICENSE_FREQUENCY = "emailFrequency";
	public static final String XMLTAG_BATCH_INSERT_LIMIT = "batchInsertLimit";
	public static final String XMLTAG_DONT_POPULATE_STATS_TABLE = "dontPopulateStatsTable";
	public static final String XMLTAG_NODE_CHECK_MONITOR_RATE = "nodeCheckMonitorRate";
	public static final String XMLTAG_NODE_CHECK_REST_TIME_MULTIPLIER = "nodeCheckRestTimeMultiplier";
	public static final String XMLTAG_NODE_CHECK_MONITOR_FUDGE_FACTOR = "nodeCheckMonitorFudgeFactor";
	public static final String XMLTAG_FILEAGENT_TRAP_QUEUE_SIZE = "fileAgentTrapQueueSize";
	public static final String XMLTAG_FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = "fileAgentNoProcSubmittedWarningTime";
	public static final String XMLTAG_FILEAGENT_SNMP_LISTENER_ADDRESS = "fileAgentSnmpListenerAddress";
	public static final String XMLTAG_FILEAGENT_SNMP_LISTENER_PORT = "fileAgentSnmpListenerPort";
	public static final String XMLTAG_FILEAGENT_HEART_BEAT_INTERVAL = "fileAgentHeartBeatInterval";
	public static final String XMLTAG_INITIALIZE_CACHES_AT_STARTUP = "initializeCachesAtStartup";
	public static final String XMLTAG_NOTIFICATION_QUEUE_SIZE = "notificationQueueSize";
	/**
	 * Has the same string as XMLTAG_EVENT_QUEUE_SIZE on the next line. Because of that,
	 * EP_SERVICE_QUEUE_SIZE and EVENT_QUEUE_SIZE both evaluate to /service/eventQueueSize and read
	 * one element. Changing either tag splits them into two distinct paths.
	 */
	public static final String XMLTAG_EP_SERVICE_QUEUE_SIZE = "eventQueueSize";
	public static final String XMLTAG_EVENT_QUEUE_SIZE = "eventQueueSize";
	public static final String XMLTAG_FIRST_DAY_OF_WEEK = "firstDayOfWeek";
	public static final String XMLTAG_MINIMAL_DAYS_IN_FIRST_WEEK = "minimalDaysInFirstWeek";
	
	// Stats Recovery & Purge Config Attributes
	public static final String XMLTAG_STATS_DB_BUFFER_SIZE = "statsDbBufferSize";
	/**
	 * These tags are grouped under the stats heading, but they still sit directly under the root.
	 * For example, STATS_SERVICE_DB_SAVE_FREQUENCY is /service/dbSaveFrequency, and
	 * EP_SERVICE_PROCESSORS is /service/processors. Their names must therefore not clash with any
	 * other child element of service.
	 */
	public static final String XMLTAG_STATS_SERVICE_DB_SAVE_FREQUENCY = "dbSaveFrequency";
	public static final String XMLTAG_EP_SERVICE_HB_CHECK_FREQUENCY = "hbCheckFrequency";
	public static final String XMLTAG_EP_SERVICE_HISTORY_CHECK_FREQUENCY = "historyCheckFrequency";
	public static final String XMLTAG_EP_SERVICE_EVENTS_TO_PROCESS_AT_ONCE = "eventsToProcessAtOnce";
	public static final String XMLTAG_EP_SERVICE_PROCESSORS = "processors";
	public static final String XMLTAG_STATS_SERVICE_DB_BATCH_SIZE = "dbBatchSize";
	public static final String XMLTAG_STATS_SERVICE_METRICS_FREQUENCY = "metricsFrequency";
	public static final String XMLTAG_STATS_PURGE_DATA_FREQUENCY = "purgeDataFrequency";
	public static final String XMLTAG_STATS_MAX_AGE = "statsMaxAge";
	public static final String XMLTAG_STATS_DO_RECOVERY = "doRecovery";
	public static final String XMLTAG_STATS_SERVICE_ON = "serviceOn";
	public static final String XMLTAG_STATS_SERVICE_METRICS_ON = "metricsOn";
	public static final String XMLTAG_STATS_SIMULTANEOUS_RECOVERIES = "simultaneousRecoveries";
	public static final String XMLTAG_STATS_EVENT_BATCH_SIZE = "eventBatchSize" ;

	public static final String XMLTAG_CC_ALERT_BATCH_SIZE = "ccAlertInsertBatchSize";
	public static final String XMLTAG_MAX_CC_ALERTS_FROM_EVENTS = "maxCCAlertsFromEvents";
	public static final String XMLTAG_MAX_CC_ALERTS_FROM_DVG = "maxCCAlertsFromDVG";
	public static final String XMLTAG_MAX_ACTIVE_ALERT_THRESHOLD = "maxActiveAlertThreshold";
	
	public static final String XMLTAG_AUTO_STOP_WITH_ENGINE = "autoStopWithEngine";
	public static final String XMLTAG_ASSIGNED_EP_NAME = "assignedEPName";
	

	/**
	 * Fixed words the synchObjectTime value can be compared with. They are case-sensitive Java
	 * strings, so "never" would not equal NEVER_SYNCH_TIME under equals.
	 */
	public static final String NEVER_SYNCH_TIME = "NEVER";
	public static final String SYSTEM_SYNCH_TIME = "SYSTEM";
	
	public static final int DEFAULT_MIN_VERSION_AGE = 10;  /* days */
	public static final int DEFAULT_VERSION_COUNT = 3; 
	/**
	 * Repeats the literal "NEVER" instead of referring to NEVER_SYNCH_TIME. The two stay equal
	 * only as long as both literals are kept identical.
	 */
	public static final String DEFAULT_SYNCH_OBJECT_TIME = "NEVER";
	
	/**
	 * Each file agent default is at or above its MINIMUM_ counterpart. The warning time default is
	 * 300 against a minimum of 60, and the heartbeat default is 60 against a minimum of 15. Keep
	 * these pairs in that order when changing either side.
	 */
	public static final int DEFAULT_FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = 300; /* 5 minutes */
	public static final int DEFAULT_FILEAGENT_SNMP_LISTENER_PORT=1163; 
	public static final int DEFAULT_FILEAGENT_SNMP_HEART_BEAT_INTERVAL = 60; /* seconds */
	public static final int MINIMUM_FILEAGENT_HEARTBEAT_INTERVAL= 15 ; /* seconds */
	public static final int MINIMUM_FILEAGENT_MIN_NO_PROC_SUBMITTED_WARNING_TIME = 60; /* seconds */
	public static final int DEFAULT_FILEAGENT_TRAP_QUEUE_SIZE = 5000; /* records */
	public static final int DEFAULT_SIMULTANEOUS_TASKS=7; /* simultaneous tasks */
	/**
	 * The default of 7 simultaneous tasks lies well under this value of 5000.
	 */
	public static final int MAX_SIMULTANEOUS_TASKS = 5000;
	
	/**
	 * default search result record limit
	 */
	public static final int DEFAULT_RECORD_LIMIT = 4999;
	
	/**
	 * default si record limit
	 */
	public static final int DEFAULT_SI_RECORD_LIMIT = 4999;
	
	/**
	 * Both record limit defaults, DEFAULT_RECORD_LIMIT and DEFAULT_SI_RECORD_LIMIT, are 4999,
	 * which is below this value of 50000.
	 */
	public static final int MAX_RECORD_LIMIT=50000;
	
	public static final int DEFAULT_BATCH_INSERT_LIMIT=100; /* records */
	/**
	 * DEFAULT_MAX_ALERTS at 1000 is one tenth of this value of 10000.
	 */
	public static final int DEFAULT_HIGHEST_MAX_ALERTS=10000;
	public static final int DEFAULT_MAX_ALERTS=1000; /* alerts */
	
	public static final int DEFAULT_MAX_FILE_AGENT_ACTIVITY=5;
	
	public static final int DEFAULT_MAX_RESULTS=1000; /* records */
	
	public static final int DEFAULT_MAX_JOBMGR_THREADS = 1;
	
	/* Default objects cached */
	public static final int DEFAULT_CONFIG_CACHE_SIZE=0; /* objects */
	
	/**
	 * Unlike the default, the process queue event size is read from the element
	 * maxProcessQueueEventSize, via PROCESS_QUEUE_SIZE.
	 */
	public static final int DEFAULT_MAX_PROCESS_QUEUE_EVENT_SIZE=250; /* events */
	public static final int DEFAULT_MAX_EVENTS=40000; /* records */
	public static final boolean DEFAULT_DONT_POPULATE_STATS_TABLE=false; /* true/false */
	/**
	 * An int count of days. The default of 60 is independent of
	 * DEFAULT_FILEAGENT_SNMP_HEART_BEAT_INTERVAL, which is also 60 but measured in seconds.
	 */
	public static final int DEFAULT_CERTIFICATE_EXPIRY = 60; /* Certificate gets checked for expiration 60 days in advance*/

	/**
	 * The monitor rate and the fudge factor are both 30 seconds. The multiplier of 2 is a plain
	 * int with no unit given.
	 */
	public static final int DEFAULT_NODE_CHECK_MONITOR_RATE = 30; /* seconds */
	public static final int DEFAULT_NODE_CHECK_REST_TIME_MULTIPLIER = 2;
	public static final int DEFAULT_NODE_CHECK_MONITOR_FUDGE_FACTOR = 30; /* seconds */
	
	public static final boolean DEFAULT_INITIALIZE_CACHES_AT_STARTUP = true;
	
	public static final int DEFAULT_STATS_EVENT_BATCH_SIZE = 100;

	/**
	 * By value, each CC alert default stays within its ceiling. The insert batch default of 0 is
	 * below CC_ALERT_MAX_INSERT_BATCH_SIZE, which is 5000.
	 */
	public static final int MAX_CC_ALERTS_FROM_EVENTS = 100000;
	public static final int MAX_CC_ALERTS_FROM_DVG = 10000;
	public static final int CC_ALERT_MAX_INSERT_BATCH_SIZE = 5000;
	public static final int DEFAULT_CC_ALERT_INSERT_BATCH_SIZE = 0 ;  /* by default insert CCAlert per record */
	public static final int MAX_ACTIVE_ALERT_THRESHOLD = 100000 ;

	/**
	 * The defaults for the completedCacheDaysFromDB and completedXferLimit elements, whose paths
	 * are COMP_CACHE_DAYS_FROM_DB and COMP_XFER_LIMIT.
	 */
	public static final int DEFAULT_COMPLETED_CACHE_DAYS_FROM_DB = 0;
	public static final int DEFAULT_COMPLETED_XFER_LIMIT = 1000;
	
	/**
	 * XPATH_SERVICE is an absolute path to the root service element. XPATH_SERVICE_SLASH adds the
	 * separator, so each child path is a plain concatenation; for example, SERVICE_CLASS becomes
	 * /service/serviceClass. Because the paths start with a slash, they match only when the
	 * document's root element is itself service.
	 */
	public static final String XPATH_SERVICE="/service";
	public static final String XPATH_SERVICE_SLASH="/service/";
	public static final String SERVICE_CLASS=XPATH_SERVICE_SLASH + XMLTAG_SERVICE_CLASS;
	public static final String SERVICE_ID=XPATH_SERVICE_SLASH + XMLTAG_SERVICE_ID;
	public static final String SERVICE_NAME=XPATH_SERVICE_SLASH + XMLTAG_SERVICE_NAME;
	public static final String SIMULTANEOUS_TASKS=XPATH_SERVICE_SLASH + XMLTAG_SIMULTANEOUS_TASKS;
	public static final String CERT_EXPIRY=XPATH_SERVICE_SLASH + XMLTAG_CERTIFICATE_EXPIRY;
	public static final String RECORD_LIMIT=XPATH_SERVICE_SLASH + XMLTAG_RECORD_LIMIT;
	public static final String SI_RECORD_LIMIT=XPATH_SERVICE_SLASH + XMLTAG_SI_RECORD_LIMIT;
	public static final String VERSIONS_OF_LICENSES_TO_KEEP=XPATH_SERVICE_SLASH + XMLTAG_VERSIONS_OF_LICENSES_TO_KEEP;
	public static final String MAX_COMPLETED_JOBS=XPATH_SERVICE_SLASH + XMLTAG_MAX_COMPLETED_JOBS;
	public static final String MAX_JOBMGR_THREADS=XPATH_SERVICE_SLASH + XMLTAG_MAX_JOBMGR_THREADS;
	public static final String CONFIG_CACHE_SIZE=XPATH_SERVICE_SLASH + XMLTAG_CONFIG_CACHE_SIZE;
	public static final String FILE_AGENT_ACTIVITY=XPATH_SERVICE_SLASH + XMLTAG_FILE_AGENT_ACTIVITY;
	public static final String PROCESS_QUEUE_SIZE=XPATH_SERVICE_SLASH + XMLTAG_PROCESS_QUEUE_EVENT_SIZE;
	public static final String MAX_EVENTS=XPATH_SERVICE_SLASH + XMLTAG_MAX_EVENTS;
	public static final String BATCH_INSERT_LIMIT=XPATH_SERVICE_SLASH + XMLTAG_BATCH_INSERT_LIMIT;
	public static final String DONT_POPULATE_STATS_TABLE=XPATH_SERVICE_SLASH + XMLTAG_DONT_POPULATE_STATS_TABLE;
	public static final String COMP_CACHE_DAYS_FROM_DB=XPATH_SERVICE_SLASH + XMLTAG_COMPLETED_CACHE_DAYS_FROM_DB;
	public static final String COMP_XFER_LIMIT=XPATH_SERVICE_SLASH + XMLTAG_COMPLETED_XFER_LIMIT;
		
	
	/**
	 * SERVICE is an alias for XPATH_SERVICE. The next three paths join it with "/" by hand, which
	 * produces the same strings as the XPATH_SERVICE_SLASH form; for example, LAST_UPDATED is
	 * /service/lastUpdated, and SERVICE_DESC is /service/desc.
	 */
	public static final String SERVICE=XPATH_SERVICE;
	public static final String LAST_UPDATED= SERVICE + "/" + XMLTAG_LAST_UPDATED;
	public static final String SERVICE_TYPE= SERVICE + "/" + XMLTAG_SERVICE_TYPE;
	public static final String SERVICE_DESC= SERVICE + "/" + XMLTAG_SERVICE_DESC;
	public static final String HWM_REPORT_RECORD_LIMIT = XPATH_SERVICE_SLASH + XMLTAG_HWM_REPORT_RECORD_LIMIT;
	public static final String REPORT_RECORD_LIMIT = XPATH_SERVICE_SLASH + XMLTAG_REPORT_RECORD_LIMIT;
	public static final String REPORT_RECORD_READ_LIMIT = XPATH_SERVICE_SLASH + XMLTAG_REPORT_RECORD_READ_LIMIT;
	public static final String REPORT_TIME_LIMIT = XPATH_SERVICE_SLASH + XMLTAG_REPORT_TIME_LIMIT;
	public static final String HWM_REPORT_MAX_PROC_DURATION = XPATH_SERVICE_SLASH + XMLTAG_HWM_REPORT_MAX_PROC_DURATION;
	public static final String HWM_CONCURRENT_REPORTS = XPATH_SERVICE_SLASH + XMLTAG_HWM_CONCURRENT_REPORTS;
	public static final String MIN_VERSION_AGE = XPATH_SERVICE_SLASH + XMLTAG_MIN_VERSION_AGE;
	public static final String VERSION_COUNT = XPATH_SERVICE_SLASH + XMLTAG_VERSION_COUNT;
    public static final String SYNCH_OBJECT_TIME = XPATH_SERVICE_SLASH + XMLTAG_SYNCH_OBJECT_TIME;
    /**
     * The email paths follow the same pattern. For example, EMAIL_LICENSE_PWD resolves to
     * /service/emailUserPassword, and EMAIL_LICENSE_PORT resolves to /service/emailPort.
     */
    public static final String EMAIL_LICENSE_USERID = XPATH_SERVICE_SLASH + XMLTAG_EMAIL_LICENSE_USERID;
    public static final String EMAIL_LICENSE_PORT = XPATH_SERVICE_SLASH + XMLTAG_EMAIL_LICENSE_PORT;
    public static final String EMAIL_LICENSE_HOST = XPATH_SERVICE_SLASH + XMLTAG_EMAIL_LICENSE_HOST;
    public static final String EMAIL_LICENSE_PWD = XPATH_SERVICE_SLASH + XMLTAG_EMAIL_LICENSE_PWD;
    public static final String EMAIL_LICENSE_PROTOCOL = XPATH_SERVICE_SLASH + XMLTAG_EMAIL_LICENSE_PROTOCOL;
    public static final String EMAIL_LICENSE_FREQUENCY = XPATH_SERVICE_SLASH + XMLTAG_EMAIL_LICENSE_FREQUENCY; 
    public static final String FILEAGENT_TRAP_QUEUE_SIZE = XPATH_SERVICE_SLASH + XMLTAG_FILEAGENT_TRAP_QUEUE_SIZE;
    public static final String FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = XPATH_SERVICE_SLASH +  XMLTAG_FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME;
    /**
     * The listener address path resolves to /service/fileAgentSnmpListenerAddress. Among the file
     * agent settings it is the only one held as a path without a DEFAULT_ constant beside it here.
     */
    public static final String FILEAGENT_SNMP_LISTENER_ADDRESS = XPATH_SERVICE_SLASH + XMLTAG_FILEAGENT_SNMP_LISTENER_ADDRESS;
    public static final String FILEAGENT_SNMP_LISTENER_PORT = XPATH_SERVICE_SLASH + XMLTAG_FILEAGENT_SNMP_LISTENER_PORT;
    public static final String FILEAGENT_HEART_BEAT_INTERVAL=XPATH_SERVICE_SLASH + XMLTAG_FILEAGENT_HEART_BEAT_INTERVAL;
    public static final String NOTIFICATION_QUEUE_SIZE=XPATH_SERVICE_SLASH + XMLTAG_NOTIFICATION_QUEUE_SIZE;
    public static final String EVENT_QUEUE_SIZE=XPATH_SERVICE_SLASH + XMLTAG_EVENT_QUEUE_SIZE;
    public static final String FIRST_DAY_OF_WEEK = XPATH_SERVICE_SLASH + XMLTAG_FIRST_DAY_OF_WEEK;
	public static final String MINIMAL_DAYS_IN_FIRST_WEEK = XPATH_SERVICE_SLASH + XMLTAG_MINIMAL_DAYS_IN_FIRST_WEEK;
	
	/**
	 * The stats and event processor paths keep the /service/ prefix. For example, STATS_MAX_AGE is
	 * /service/statsMaxAge, and STATS_EVENT_BATCH_SIZE is /service/eventBatchSize.
	 */
	public static final String STATS_DB_BUFFER_SIZE=XPATH_SERVICE_SLASH + XMLTAG_STATS_DB_BUFFER_SIZE;
	public static final String STATS_SERVICE_DB_SAVE_FREQUENCY=XPATH_SERVICE_SLASH + XMLTAG_STATS_SERVICE_DB_SAVE_FREQUENCY;
	public static final String EP_SERVICE_HB_CHECK_FREQUENCY=XPATH_SERVICE_SLASH + XMLTAG_EP_SERVICE_HB_CHECK_FREQUENCY;
	public static final String EP_SERVICE_HISTORY_CHECK_FREQUENCY=XPATH_SERVICE_SLASH + XMLTAG_EP_SERVICE_HISTORY_CHECK_FREQUENCY;
	public static final String EP_SERVICE_EVENTS_TO_PROCESS_AT_ONCE=XPATH_SERVICE_SLASH + XMLTAG_EP_SERVICE_EVENTS_TO_PROCESS_AT_ONCE;
	public static final String EP_SERVICE_PROCESSORS=XPATH_SERVICE_SLASH + XMLTAG_EP_SERVICE_PROCESSORS;
	public static final String EP_SERVICE_QUEUE_SIZE=XPATH_SERVICE_SLASH + XMLTAG_EP_SERVICE_QUEUE_SIZE;	
	public static final String STATS_SERVICE_DB_BATCH_SIZE=XPATH_SERVICE_SLASH + XMLTAG_STATS_SERVICE_DB_BATCH_SIZE;
	public static final String STATS_SERVICE_METRICS_FREQUENCY=XPATH_SERVICE_SLASH + XMLTAG_STATS_SERVICE_METRICS_FREQUENCY;
	public static final String STATS_PURGE_DATA_FREQUENCY=XPATH_SERVICE_SLASH + XMLTAG_STATS_PURGE_DATA_FREQUENCY;
	public static final String STATS_MAX_AGE=XPATH_SERVICE_SLASH + XMLTAG_STATS_MAX_AGE;
	public static final String STATS_DO_RECOVERY=XPATH_SERVICE_SLASH + XMLTAG_STATS_DO_RECOVERY;
	public static final String STATS_SERVICE_ON=XPATH_SERVICE_SLASH + XMLTAG_STATS_SERVICE_ON;
	public static final String STATS_SERVICE_METRICS_ON=XPATH_SERVICE_SLASH + XMLTAG_STATS_SERVICE_METRICS_ON;
	public static final String STATS_SIMULTANEOUS_RECOVERIES=XPATH_SERVICE_SLASH + XMLTAG_STATS_SIMULTANEOUS_RECOVERIES;
	public static final String STATS_EVENT_BATCH_SIZE=XPATH_SERVICE_SLASH + XMLTAG_STATS_EVENT_BATCH_SIZE;
	/**
	 * The CC alert paths resolve to /service/ccAlertInsertBatchSize,
	 * /service/maxCCAlertsFromEvents, /service/maxCCAlertsFromDVG and
	 * /service/maxActiveAlertThreshold, in that order down to the end of the interface.
	 */
	public static final String CONIFG_CC_ALERT_INSERT_BATCH_SIZE=XPATH_SERVICE_SLASH + XMLTAG_CC_ALERT_BATCH_SIZE;
	public static final String CONFIG_MAX_CC_ALERTS_FROM_EVENTS=XPATH_SERVICE_SLASH + XMLTAG_MAX_CC_ALERTS_FROM_EVENTS;
	public static final String CONFIG_MAX_CC_ALERTS_FROM_DVG=XPATH_SERVICE_SLASH + XMLTAG_MAX_CC_ALERTS_FROM_DVG;
	public static final String CONFIG_MAX_ACTIVE_ALERT_THRESHOLD=XPATH_SERVICE_SLASH + XMLTAG_MAX_ACTIVE_ALERT_THRESHOLD;

}
