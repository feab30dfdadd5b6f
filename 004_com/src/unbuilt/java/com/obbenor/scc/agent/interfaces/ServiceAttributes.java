/*
 * Defines shared names for a service's configuration document. Each XMLTAG_ constant is a bare
 * element name, and most have a partner path constant that puts "/service/" in front of the same
 * name, so a value can be found by path or by tag. Defaults, minimums and maximums for many of
 * those settings sit alongside. Every field of an interface is implicitly public, static and
 * final, so the repeated modifiers change nothing, and any class that implements or names the
 * interface can use the constants directly.
 */
package com.obbenor.scc.agent.interfaces;

/**
 * Interface to hold common config attribute names.
 */
public interface ServiceAttributes {
    
	/**
	 * Bare names of the children of the service element. The path constants further down are built
	 * from the same strings, so a change to one of these strings must be repeated in its path
	 * partner, or the two will name different elements.
	 */
	static final public String XMLTAG_COMPLETED_PROCS                   = "maxCompletedProcs";
    static final public String XMLTAG_MAX_COMPLETED_JOBS                = "maxCompletedJobs";
    static final public String XMLTAG_MAX_JOBMGR_THREADS                = "maxJobMgrThreads";
    static final public String XMLTAG_PROCESS_QUEUE_EVENT_SIZE          = "maxProcessQueueEventSize";
    static final public String XMLTAG_MAX_OPEN_ALERTS                   = "maxAlerts";
    static final public String XMLTAG_MAX_DELETED_ALERTS                = "maxDeletedAlerts";
    static final public String XMLTAG_MAX_EVENTS                        = "maxEventQueueSize";

    static final public String XMLTAG_SERVICE_ID                        = "serviceId";
    static final public String XMLTAG_SERVICE_TYPE                      = "serviceType";
    static final public String XMLTAG_SERVICE_CLASS                     = "serviceClass";
    static final public String XMLTAG_LAST_UPDATED                      = "lastUpdated";
    static final public String XMLTAG_SERVICE                           = "service";
    static final public String XMLTAG_SERVICE_NAME                      = "serviceName";
    /**
     * Both this tag and its path partner SIMULTANEOUS_TASKS use the element name
     * simultaneousCdPollers, not a name matching the constant, so documents must carry that
     * spelling.
     */
    static final public String XMLTAG_SIMULTANEOUS_TASKS                = "simultaneousCdPollers";
    static final public String XMLTAG_CERTIFICATE_EXPIRY                = "certificateExpiry";

    static final public String XMLTAG_RECORD_LIMIT                      = "recordLimit";
    static final public String XMLTAG_VERSIONS_OF_LICENSES_TO_KEEP      = "versionsOfLicensesToKeep";

    static final public String XMLTAG_HWM_REPORT_RECORD_LIMIT           = "hwmReportRecordLimit";

    static final public String XMLTAG_HWM_REPORT_MAX_PROC_DURATION      = "hwmReportMaxProcDuration";

    static final public String XMLTAG_HWM_CONCURRENT_REPORTS            = "hwmConcurrentReports";

    static final public String XMLTAG_MIN_VERSION_AGE                   = "minVersionAge";
    static final public String XMLTAG_VERSION_COUNT                     = "versionCount";

    static final public String XMLTAG_SYNCH_OBJECT_TIME                 = "synchObjectTime";

    static final public String XMLTAG_EMAIL_LICENSE_USERID              = "emailUser";
    static final public String XMLTAG_EMAIL_LICENSE_PORT                = "emailPort";
    static final public String XMLTAG_EMAIL_LICENSE_HOST                = "emailHost";
    static final public String XMLTAG_EMAIL_LICENSE_PWD                 = "emailUserPassword";
    static final public String XMLTAG_EMAIL_LICENSE_PROTOCOL            = "emailProtocol";
    static final public String XMLTAG_EMAIL_LICENSE_FREQUENCY           = "emailFrequency";

    static final public String XMLTAG_BATCH_INSERT_LIMIT                = "batchInsertLimit";

    static final public String XMLTAG_DONT_POPULATE_STATS_TABLE         = "dontPopulateStatsTable";

    /**
     * These three node-check tags have no path partner in this interface, unlike the tags above
     * and below them.
     */
    static final public String XMLTAG_NODE_CHECK_MONITOR_RATE           = "nodeCheckMonitorRate";
    static final public String XMLTAG_NODE_CHECK_REST_TIME_MULTIPLIER   = "nodeCheckRestTimeMultiplier";
    static final public String XMLTAG_NODE_CHECK_MONITOR_FUDGE_FACTOR   = "nodeCheckMonitorFudgeFactor";
    
    static final public String XMLTAG_FILEAGENT_TRAP_QUEUE_SIZE         = "fileAgentTrapQueueSize";
    static final public String XMLTAG_FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = "fileAgentNoProcSubmittedWarningTime";
    static final public String XMLTAG_FILEAGENT_SNMP_LISTENER_ADDRESS   = "fileAgentSnmpListenerAddress";
    static final public String XMLTAG_FILEAGENT_SNMP_LISTENER_PORT      = "fileAgentSnmpListenerPort";
    static final public String XMLTAG_FILEAGENT_HEART_BEAT_INTERVAL     = "fileAgentHeartBeatInterval";

    /**
     * These are two reserved words for the synch-object-time setting. DEFAULT_SYNCH_OBJECT_TIME
     * below refers to NEVER_SYNCH_TIME rather than repeating the literal, so the default and the
     * reserved word always hold the same text.
     */
    static final public String NEVER_SYNCH_TIME   = "NEVER";
    static final public String SYSTEM_SYNCH_TIME  = "SYSTEM";

    /**
     * The int constants here are compile-time constants, which Java copies into each class that
     * reads them. A changed value takes effect in those classes only after they are recompiled.
     */
    static final public int DEFAULT_MIN_VERSION_AGE  = 10;
    static final public int DEFAULT_VERSION_COUNT    = 3;

    static final public String DEFAULT_SYNCH_OBJECT_TIME = NEVER_SYNCH_TIME;

    /**
     * Where a file-agent default has a floor, the default already satisfies it. The heartbeat
     * default of 60 is above its minimum of 15, and the no-process warning default of 300 is above
     * its minimum of 60.
     */
    static final public int DEFAULT_FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = 300;
    static final public int DEFAULT_FILEAGENT_SNMP_LISTENER_PORT             = 1163;
    static final public int DEFAULT_FILEAGENT_SNMP_HEART_BEAT_INTERVAL       = 60;
    static final public int MINIMUM_FILEAGENT_HEARTBEAT_INTERVAL             = 15;
    static final public int MINIMUM_FILEAGENT_MIN_NO_PROC_SUBMITTED_WARNING_TIME  = 60;

    static final public int DEFAULT_FILEAGENT_TRAP_QUEUE_SIZE = 5000;

    /**
     * These are default and upper-bound pairs. Simultaneous tasks default to 7 with a ceiling of
     * 5000, and the record limit defaults to 2500 with a ceiling of 50000.
     * DEFAULT_HIGHEST_MAX_ALERTS (10000) is ten times DEFAULT_MAX_ALERTS (1000).
     */
    static final public int DEFAULT_SIMULTANEOUS_TASKS       = 7;
    static final public int MAX_SIMULTANEOUS_TASKS           = 5000;
    static final public int DEFAULT_RECORD_LIMIT             = 2500;
    static final public int MAX_RECORD_LIMIT                 = 50000;
    static final public int DEFAULT_BATCH_INSERT_LIMIT       = 100;
    static final public int DEFAULT_HIGHEST_MAX_ALERTS       = 10000;
    static final public int DEFAULT_MAX_ALERTS               = 1000;
    static final public int DEFAULT_MAX_COMPLETED_PROCS      = 100;
    static final public int DEFAULT_MAX_RESULTS              = 1000;
    static final public int DEFAULT_MAX_JOBMGR_THREADS       = 1;      
    static final public int DEFAULT_MAX_PROCESS_QUEUE_EVENT_SIZE  = 250;
    static final public int DEFAULT_MAX_EVENTS               = 40000;
    /**
     * Boolean.FALSE unboxes to false. Because a Boolean field is not a constant expression, this
     * value is read when the interface is initialised rather than copied into callers at compile
     * time, unlike the int constants around it.
     */
    static final public boolean DEFAULT_DONT_POPULATE_STATS_TABLE   = Boolean.FALSE;
    static final public int DEFAULT_CERTIFICATE_EXPIRY       = 60;

    static final public int DEFAULT_NODE_CHECK_MONITOR_RATE         = 30;
    static final public int DEFAULT_NODE_CHECK_REST_TIME_MULTIPLIER = 2;
    static final public int DEFAULT_NODE_CHECK_MONITOR_FUDGE_FACTOR = 30;
    
    /**
     * There are two forms of the root path. XPATH_SERVICE is the prefix used in the concatenations
     * below. XPATH_SERVICE_SLASH plus a bare tag gives the same result; for example,
     * XPATH_SERVICE_SLASH + XMLTAG_RECORD_LIMIT is /service/recordLimit, equal to RECORD_LIMIT.
     */
    static final public String XPATH_SERVICE                     = "/service";
    static final public String XPATH_SERVICE_SLASH               = "/service/";
    /**
     * Each path appends a slash and the child element name to XPATH_SERVICE, so changing the root
     * here moves every concatenated path with it.
     */
    static final public String SERVICE_CLASS                     = XPATH_SERVICE + "/serviceClass";

    static final public String SERVICE_ID                        = XPATH_SERVICE + "/serviceId";
    static final public String SERVICE_NAME                      = XPATH_SERVICE + "/serviceName";
    static final public String SIMULTANEOUS_TASKS                = XPATH_SERVICE + "/simultaneousCdPollers";
    /**
     * The name CERT_EXPIRY is shorter than its tag constant XMLTAG_CERTIFICATE_EXPIRY, but both
     * resolve to the element certificateExpiry.
     */
    static final public String CERT_EXPIRY                       = XPATH_SERVICE + "/certificateExpiry";

    static final public String RECORD_LIMIT                      = XPATH_SERVICE + "/recordLimit";
    static final public String VERSIONS_OF_LICENSES_TO_KEEP      = XPATH_SERVICE + "/versionsOfLicensesToKeep";

    static final public String MAX_COMPLETED_JOBS                = XPATH_SERVICE + "/maxCompletedJobs";
    static final public String MAX_JOBMGR_THREADS                = XPATH_SERVICE + "/maxJobMgrThreads";
    
    static final public String COMPLETED_PROCS                   = XPATH_SERVICE + "/maxCompletedProcs";
    /**
     * The name PROCESS_QUEUE_SIZE differs from its tag constant XMLTAG_PROCESS_QUEUE_EVENT_SIZE,
     * but both resolve to the element maxProcessQueueEventSize.
     */
    static final public String PROCESS_QUEUE_SIZE               = XPATH_SERVICE + "/maxProcessQueueEventSize";
    static final public String MAX_OPEN_ALERTS                   = XPATH_SERVICE + "/maxAlerts";
    static final public String MAX_DELETED_ALERTS                = XPATH_SERVICE + "/maxDeletedAlerts";
    static final public String MAX_EVENTS                        = XPATH_SERVICE + "/maxEventQueueSize";

    static final public String BATCH_INSERT_LIMIT                = XPATH_SERVICE + "/batchInsertLimit";

    static final public String DONT_POPULATE_STATS_TABLE         = XPATH_SERVICE + "/dontPopulateStatsTable";

    /**
     * SERVICE is the root element itself and is the path partner of XMLTAG_SERVICE.
     */
    static final public String SERVICE                           = XPATH_SERVICE;
    static final public String LAST_UPDATED                      = XPATH_SERVICE + "/lastUpdated";
    static final public String SERVICE_TYPE                      = XPATH_SERVICE + "/serviceType";

    static final public String HWM_REPORT_RECORD_LIMIT                      = XPATH_SERVICE + "/hwmReportRecordLimit";

    static final public String HWM_REPORT_MAX_PROC_DURATION             = XPATH_SERVICE + "/hwmReportMaxProcDuration";

    static final public String HWM_CONCURRENT_REPORTS                   = XPATH_SERVICE + "/hwmConcurrentReports";

    static final public String MIN_VERSION_AGE                          = XPATH_SERVICE + "/minVersionAge";
    static final public String VERSION_COUNT                            = XPATH_SERVICE + "/versionCount";

    static final public String SYNCH_OBJECT_TIME                        = XPATH_SERVICE + "/synchObjectTime";

    static final public String EMAIL_LICENSE_USERID                     = XPATH_SERVICE + "/emailUser";
    static final public String EMAIL_LICENSE_PORT                       = XPATH_SERVICE + "/emailPort";
    static final public String EMAIL_LICENSE_HOST                       = XPATH_SERVICE + "/emailHost";
    static final public String EMAIL_LICENSE_PWD                        = XPATH_SERVICE + "/emailUserPassword";
    static final public String EMAIL_LICENSE_PROTOCOL                   = XPATH_SERVICE + "/emailProtocol";
    static final public String EMAIL_LICENSE_FREQUENCY                  = XPATH_SERVICE + "/emailFrequency";

    static final public String FILEAGENT_TRAP_QUEUE_SIZE                = XPATH_SERVICE + "/fileAgentTrapQueueSize";
    /**
     * These file-agent paths are written as literals rather than built from XPATH_SERVICE, so a
     * change to the root constant would not reach them. Their current text equals the concatenated
     * form.
     */
    static final public String FILEAGENT_NO_PROC_SUBMITTED_WARNING_TIME = "/service/fileAgentNoProcSubmittedWarningTime";
    static final public String FILEAGENT_SNMP_LISTENER_ADDRESS          = "/service/fileAgentSnmpListenerAddress";
    static final public String FILEAGENT_SNMP_LISTENER_PORT             = "/service/fileAgentSnmpListenerPort";
    static final public String FILEAGENT_HEART_BEAT_INTERVAL            = "/service/fileAgentHeartBeatInterval";
    
} // end interface ServiceAttributes
