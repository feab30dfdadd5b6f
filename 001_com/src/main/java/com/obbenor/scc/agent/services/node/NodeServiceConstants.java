/*
 * Supplies the node service's fixed values: XML element names, configuration paths made by joining
 * NODE_SERVICE_PATH from a super-interface to those names, defaults and bounds, date patterns, and
 * pieces of command and statistics-query text. There are no methods and no mutable state. Every
 * field in an interface is implicitly public, static and final, so the modifiers written on some
 * fields change nothing. Fields built only from literals are compile-time constants and are copied
 * into the classes that use them, so changing one means recompiling those classes. Each path
 * depends on the exact spelling of its tag, and several tags share a value with a later field.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.services.ServiceConstants;
import com.obbenor.scc.common.Constants;

/**
 * Declares all of the constants for the Node Service.
 * <p/>
 * This 'interface ' is similar to a Header file in the
 * C programming language and contains values for Constants 
 * and Settings.
 *
 */
public interface NodeServiceConstants extends ServiceAttributes, ServiceConstants
{
	
	// Initial statistics chunk size, in seconds (10 minutes)
	public static final int INITIAL_STATS_CHUNKS_IN_SECONDS = (10 * 60);
	/**
	 * 24 * 60 * 60 gives 86,400 seconds, which fits easily in an int; MILLISECONDS_PER_DAY
	 * multiplies it by 1000L to get 86,400,000.
	 */
	public static final int SECONDS_PER_DAY = (24 * 60 * 60);
	
	/**
	 * Evaluates to 3,600,000 milliseconds.
	 */
	public static final long MILLISECONDS_PER_HOUR = (60 * 60 * 1000L); // use L for long


	// MILLISECONDS PER DAY
	public static final long MILLISECONDS_PER_DAY = (SECONDS_PER_DAY * 1000L);

	//This constant describes the maximum number of fields to be used in a Server Data upload.
	// The current value is 10.
	public static final int MAX_SERVER_DATA_FIELDS = 10;
	
	/**
	 * Heartbeat expiry bounds in seconds run from 60 up to 3,600, and the 900-second default lies
	 * between them; these are only declared values, and no check is made here.
	 */
	public static final int MAX_HEART_BEAT_EXPIRED_SEC = 60 * 60; 		//1 hour
	public static final int MIN_HEART_BEAT_EXPIRED_SEC = 60;			//1 min
	public static final int DEFAULT_HEART_BEAT_EXPIRED_SEC = 15 * 60	;  // 15 minutes
    /**
     * Numeric default that goes by name with the batchEventQueueDepth tag and its path
     * BATCH_EVENT_QUEUE_DEPTH.
     */
    public final static int BATCH_EVENT_QUEUE_DEPTH_DEFAULT = 50;

	String XMLTAG_BATCH_EVENT_QUEUE_DEPTH = "batchEventQueueDepth";
	
	//Node XML Tags
	String XMLTAG_SERVICE = "service";
	/**
	 * Same value as XMLTAG_HOSTNAME in the cluster section. HOSTNAME near the end is the
	 * all-lowercase "hostname", and XML names are case-sensitive, so the two spellings name
	 * different elements.
	 */
	String XMLTAG_HOST_NAME = "hostName";
	/**
	 * The element is spelled "gmtDelta", and UTC_DELTA builds its path from that spelling; a
	 * numeric UTC_DELTA_DEFAULT of 0 is declared further down.
	 */
	String XMLTAG_UTC_DELTA = "gmtDelta";
	String XMLTAG_API_PORT = "apiPort";
	String XMLTAG_AGENT_ADDR = "agentAddr";
	String XMLTAG_AGENT_PORT = "agentPort";
	String XMLTAG_LOG_FILENAME = "logFilename";
	String XMLTAG_LOG_TYPE = "logType";
	String XMLTAG_LOG_KEY = "logKey";
	String XMLTAG_SOURCE_PORT = "sourcePort";
	String XMLTAG_PROTOCOL = "protocol";
	String XMLTAG_DTF_PORT = "dtfPort";
	String XMLTAG_USER_ID = "userId";
	/**
	 * Only the element name is declared here; PASSWORD joins it to NODE_SERVICE_PATH, and no
	 * password value is held in this interface.
	 */
	String XMLTAG_PASSWORD = "password";
	String XMLTAG_POLLING_RATE = "pollingRate";
	String XMLTAG_STATUS_POLLING_RATE = "statusPollingRate";
	/**
	 * The element is the short name "ver", not a longer form of the field name.
	 */
	String XMLTAG_VERSION = "ver";
	/**
	 * Shares "desc" with XMLTAG_DESC in the cluster section, so both constants match the same
	 * element.
	 */
	String XMLTAG_DESCRIPTION = "desc";
	String XMLTAG_APPLY_METADATA_RULES = "applyMetadataRules";
	String XMLTAG_CONTACT = "contact";
	String XMLTAG_SYSTEM_OS = "systemOS";
	String XMLTAG_SYSTEM_VERSION = "systemVersion";
	String XMLTAG_SYSTEM_AND_VERSION = "systemOSAndVersion";
	/**
	 * Same text as LAST_POLL_DATE_TIME, from which BEG_LAST_POLL and END_LAST_POLL are built.
	 */
	String XMLTAG_LAST_POLL_DATE_TIME = "lastPollDateTime";
	String XMLTAG_NODE_NAME = "nodeName";
    String XMLTAG_SKIP_PROC_STEPINFO = "skipProcessStepInfo";
	String XMLTAG_CONTACT_NAME = "contactName";
    String XMLTAG_CONTACT_EMAIL = "contactEMail";
    String XMLTAG_CONTACT_PHONE = "contactPhone";

	//NodeService 
	String XMLTAG_SERVERTIMEZONEID = "serverTimeZoneId";
	/**
	 * Joined to NODE_SERVICE_PATH as IGNORE_SERVER_PROVIDED_TZ.
	 */
	String XMLTAG_IGNORE_SERVER_PROVIDED_TZ = "ignoreServerProvidedTZ";
	//GIS ResourceService XML TAGS
	String XMLTAG_SERVICE_ID = "serviceId";
	
	//MQ Resource Service XML Tags.
    String XMLTAG_SERVICE_CLASS = "serviceClass";
    String XMLTAG_SERVICE_TYPE = "serviceType";
    String XMLTAG_SERVICE_TYPE_TEXT = "serviceTypeText";
    String XMLTAG_TOPIC_NAME = "topic";
    String XMLTAG_CHANNEL_NAME = "channel";
    /**
     * JMS_MQ_CLIENT uses this value, so that path ends in "/client".
     */
    String XMLTAG_SUBSCRIBER_NAME = "client";		// Configured client name
    String XMLTAG_QUEUE_MGR_NAME = "queueManager";
    String XMLTAG_PROVIDER_NAME = "provider";

	/**
	 * LICENSE_EXPIRY_WARNING_DEFAULT, declared lower down, is the numeric default that goes with
	 * this tag; it is 30.
	 */
	String XMLTAG_LICENSE_EXPIRY_WARNING = "licenseExpiryWarning";	
	String XMLTAG_OSTYPE = "osType";
	
	//Proxy Node Service settings that describe host interactions
	String XMLTAG_BROWSER_URL = "browserUrl";
	String XMLTAG_CONNECTION_TIMEOUT = "connectionTimeout";
	String XMLTAG_STAT_RECORD_LIMIT = "statRecordLimit";
	String XMLTAG_SIMULTANEOUS_EXPLORERS = "simultaneousExplorers";
	String XMLTAG_ACCOUNT_LIST = "accountList";
    //Database settings
	String XMLTAG_DBOS400HOST = "dbOS400Host";
	String XMLTAG_DBOS400NAME = "dbOS400Name";
	String XMLTAG_DBOS400PORT = "dbOS400Port";
	String XMLTAG_DBOS400LIBRARY = "dbOS400Library";
	
	//Node License Service Features XML Tags
	String XMLTAG_LICENSE_ENABLED = "licenseEnabled";
	String XMLTAG_LICENSE_MGMT_SUPPORTED = "licenseMgmtSupported";	
	String XMLTAG_LAST_LICENSE_ID_SUCCESSFULLY_PUSHED = "lastLicenseIdSuccessfullyPushed";
	String XMLTAG_LAST_LICENSE_VERSION_SUCCESSFULLY_PUSHED = "lastLicenseVersionSuccessfullyPushed";
	String XMLTAG_LAST_LICENSE_PUSH_ATTEMPT = "lastLicensePushAttempt";
	String XMLTAG_LAST_LICENSE_PUSH_RC = "lastLicensePushRC";
	String XMLTAG_LAST_LICENSE_PUSH_RESULTS = "lastLicensePushResults";
	String XMLTAG_LAST_LICENSE_VALIDATE_ATTEMPT = "lastLicenseValidateAttempt";
	String XMLTAG_LAST_LICENSE_VALIDATE_RC = "lastLicenseValidateRC";
	String XMLTAG_LAST_LICENSE_VALIDATE_RESULTS = "lastLicenseValidateResults";
	String XMLTAG_LAST_LICENSE_SUCCESSFUL_PUSH = "lastLicenseSuccessfulPush";
	String XMLTAG_LICENSE_ID = "licenseId";
	String XMLTAG_LICENSE_VERSION = "licenseVersion";
	
	//CFCC Hub Listener XML Properties
	String XMLTAG_LISTENER_PORT = "listenerPort";
	String XMLTAG_LISTENER_HOST = "listenerHostName";
	
	//RPC Call APIs that get node status - Expose "STATUS" to an XMLTAG
	String XMLTAG_NODE_STATUS = "nodeStatus";	
	String XMLTAG_NODE_MESSAGE = "nodeMessage";
	String XMLTAG_TRACING_ENABLED = "tracingEnabled";

	//XML tags to indicate if all other services associated with the node are paused or resumed
	String XMLTAG_PAUSED = "paused";
	String XMLTAG_NOT_MANAGED = "notManaged";
	String XMLTAG_MANAGED  = "managed";
	String XMLTAG_NOT_MONITORED = "notMonitored";
	String XMLTAG_MONITORED  = "monitored";

    //Server MetaData allows HUB to persist TYPE and other information about the server that can be assumed for all Hosted Services.
    //Server MetaData is used for filtering the SERVICES.
    String XMLTAG_SERVER_METADATA = "serverMetaData";
	String XMLTAG_SECURE_PLUS_ENABLED = "securePlusEnabled";
	String XMLTAG_SECURE_PLUS_ENABLED_LEVEL_4 = "securePlusEnabledLevel4";
	String XMLTAG_SECURE_PLUS_VERSION = "securePlusVersion";

	String XMLTAG_SECURE_PLUS_VERSION_TEXT = "securePlusVersionText";

	/**
	 * Resolves to NODE_SERVICE_PATH followed by "/securePlusVersion". The other securePlus tags
	 * above have no path constant in this interface.
	 */
	String SECURE_PLUS_VERSION = NODE_SERVICE_PATH + "/" + XMLTAG_SECURE_PLUS_VERSION;


    /**
     * Its path, NOT_MONITOR_ASSOCIATED_FILE_AGENTS, is declared with the other node paths further
     * on.
     */
    String XMLTAG_NOT_MONITOR_ASSOCIATED_FILE_AGENTS = "notMonitorFileAgents";
	String XMLTAG_CAN_HAVE_FILE_AGENTS = "canHaveFileAgents";
	String XMLTAG_MINUTES_SINCE_LAST_SUBMIT =  "minutesSinceLastSubmit";
	String XMLTAG_FASP_SUPPORTED = "faspSupported";
	String XMLTAG_HEARTBEAT_EXPIRED_SEC = "heartbeatExpiredSec";
	String XMLTAG_MQ_NODE_TYPE = "mqNodeType";
    String XMLTAG_WELCOME_MESSAGE =  "welcomeMessage";
    String XMLTAG_SECURE_CONNECTION = "secureConnection";


    /** File Path Resolutions */
    String JMS_MQ_CLIENT = NODE_SERVICE_PATH + "/" + XMLTAG_SUBSCRIBER_NAME ;
    /**
     * Each MQ path is NODE_SERVICE_PATH, a slash and one MQ tag; for example, JMS_MQ_TOPIC ends in
     * "/topic".
     */
    String JMS_MQ_TOPIC = NODE_SERVICE_PATH + "/" + XMLTAG_TOPIC_NAME ;
    String JMS_MQ_PROVIDER = NODE_SERVICE_PATH + "/" + XMLTAG_PROVIDER_NAME ;
    String JMS_MQ_CHANNEL = NODE_SERVICE_PATH + "/" + XMLTAG_CHANNEL_NAME ;
    String JMS_MQ_QUEUEMANAGER = NODE_SERVICE_PATH + "/" + XMLTAG_QUEUE_MGR_NAME ;
    /**
     * These two segments are written inline rather than taken from an XMLTAG constant, so this is
     * the only place they can be changed.
     */
    String JMS_MQ_BUS = NODE_SERVICE_PATH + "/bus";
    String JMS_MQ_DURABLE_MSG_ENGINE = NODE_SERVICE_PATH + "/durableMessageEngine";

	/**
	 * The paths from here on follow one pattern: NODE_SERVICE_PATH, a slash, then the tag.
	 * Renaming a tag therefore renames its path as well.
	 */
	String SYSTEM_OS = NODE_SERVICE_PATH + "/" + XMLTAG_SYSTEM_OS;
	String NODE_NAME = NODE_SERVICE_PATH + "/" + XMLTAG_NODE_NAME;


	String HOST_NAME = NODE_SERVICE_PATH + "/" + XMLTAG_HOST_NAME;
	String UTC_DELTA = NODE_SERVICE_PATH + "/" + XMLTAG_UTC_DELTA;
	String API_PORT = NODE_SERVICE_PATH + "/" + XMLTAG_API_PORT;
	String SOURCE_PORT = NODE_SERVICE_PATH + "/" + XMLTAG_SOURCE_PORT;
	String PROTOCOL = NODE_SERVICE_PATH + "/" + XMLTAG_PROTOCOL;
	String DTF_PORT = NODE_SERVICE_PATH + "/" + XMLTAG_DTF_PORT;
	String USER_ID = NODE_SERVICE_PATH + "/" + XMLTAG_USER_ID;
	/**
	 * Only the location of the password element is declared here.
	 */
	String PASSWORD = NODE_SERVICE_PATH + "/" + XMLTAG_PASSWORD;
	String POLLING_RATE = NODE_SERVICE_PATH + "/" + XMLTAG_POLLING_RATE;
	String STATUS_POLLING_RATE = NODE_SERVICE_PATH + "/" + XMLTAG_STATUS_POLLING_RATE;
	String CONTACT = NODE_SERVICE_PATH + "/" + XMLTAG_CONTACT;
	String DESCRIPTION = NODE_SERVICE_PATH + "/" + XMLTAG_DESCRIPTION;
	String APPLY_METADATA_RULES = NODE_SERVICE_PATH + "/" + XMLTAG_APPLY_METADATA_RULES;
	String SERVER_TIMEZONEID = NODE_SERVICE_PATH + "/" + XMLTAG_SERVERTIMEZONEID;
	String IGNORE_SERVER_PROVIDED_TZ = NODE_SERVICE_PATH + "/" + XMLTAG_IGNORE_SERVER_PROVIDED_TZ;
    String SKIPSTEPINFO = NODE_SERVICE_PATH + "/" + XMLTAG_SKIP_PROC_STEPINFO;
	String CONTACT_NAME = NODE_SERVICE_PATH + "/" + XMLTAG_CONTACT_NAME;
    String CONTACT_PHONE = NODE_SERVICE_PATH + "/" + XMLTAG_CONTACT_PHONE;
    String CONTACT_EMAIL = NODE_SERVICE_PATH + "/" + XMLTAG_CONTACT_EMAIL;


	//Feature Support Flags for Proxy Node Service
	String LICENSE_EXPIRY_WARNING = NODE_SERVICE_PATH + "/" + XMLTAG_LICENSE_EXPIRY_WARNING;
	String BROWSER_URL = NODE_SERVICE_PATH + "/" + XMLTAG_BROWSER_URL;
	String CONNECTION_TIMEOUT = NODE_SERVICE_PATH + "/" + XMLTAG_CONNECTION_TIMEOUT;
	String STAT_RECORD_LIMIT = NODE_SERVICE_PATH + "/" + XMLTAG_STAT_RECORD_LIMIT;
	String SIMULTANEOUS_EXPLORERS = NODE_SERVICE_PATH + "/" + XMLTAG_SIMULTANEOUS_EXPLORERS;
	String ACCOUNT_LIST = NODE_SERVICE_PATH + "/" + XMLTAG_ACCOUNT_LIST;
	/**
	 * Each of the four OS400 database paths ends in one of the dbOS400 element names declared
	 * above.
	 */
	String DBOS400HOST = NODE_SERVICE_PATH + "/" + XMLTAG_DBOS400HOST;
	String DBOS400NAME = NODE_SERVICE_PATH + "/" + XMLTAG_DBOS400NAME;
	String DBOS400PORT = NODE_SERVICE_PATH + "/" + XMLTAG_DBOS400PORT;
	String DBOS400LIBRARY = NODE_SERVICE_PATH + "/" + XMLTAG_DBOS400LIBRARY;
	
	//License Config Items
	String LICENSE_ENABLED = NODE_SERVICE_PATH + "/" + XMLTAG_LICENSE_ENABLED;
	/**
	 * XMLTAG_LICENSE_MGMT_SUPPORTED gets no path of its own. The push and validate paths below
	 * each come in attempt, RC and results forms.
	 */
	String LAST_LICENSE_ID_SUCCESSFULLY_PUSHED = NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_ID_SUCCESSFULLY_PUSHED;
	String LAST_LICENSE_VERSION_SUCCESSFULLY_PUSHED = NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_VERSION_SUCCESSFULLY_PUSHED;

	String LAST_LICENSE_PUSH_ATTEMPT = NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_PUSH_ATTEMPT;
	String LAST_LICENSE_PUSH_RC =  NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_PUSH_RC;
	String LAST_LICENSE_PUSH_RESULTS =  NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_PUSH_RESULTS;
	String LAST_LICENSE_VALIDATE_ATTEMPT = NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_VALIDATE_ATTEMPT;
	String LAST_LICENSE_VALIDATE_RC =  NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_VALIDATE_RC;
	String LAST_LICENSE_VALIDATE_RESULTS =  NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_VALIDATE_RESULTS;
	String LAST_LICENSE_SUCCESSFUL_PUSH = NODE_SERVICE_PATH + "/" + XMLTAG_LAST_LICENSE_SUCCESSFUL_PUSH;
	
	String LICENSE_ID = NODE_SERVICE_PATH + "/" + XMLTAG_LICENSE_ID;
	String LICENSE_VERSION = NODE_SERVICE_PATH + "/" + XMLTAG_LICENSE_VERSION;

	//Configurable array for File Gateway Monitoring
	String MONITOR_FG =  NODE_SERVICE_PATH + "/" + NodeServiceConstants.XMLTAG_MONITOR_FG;
	/**
	 * MONITOR_FG on the line above and the paths that follow name tags declared near the end of
	 * the interface by their qualified names. The language permits a field to be read before its
	 * declaration only in this qualified form. Because those tags are string literals, their
	 * values are already fixed when these paths are built.
	 */
	String MONITOR_BPS =  NODE_SERVICE_PATH + "/" + NodeServiceConstants.XMLTAG_MONITOR_BPS;
	String BLACK_LIST =  NODE_SERVICE_PATH + "/" + NodeServiceConstants.XMLTAG_BLACK_LIST;
	String EXCLUDED_BPS =  NODE_SERVICE_PATH + "/" + NodeServiceConstants.XMLTAG_EXCLUDED_BPS;
    String EXCLUDED_ADAPTERS = NODE_SERVICE_PATH + "/" + NodeServiceConstants.XMLTAG_EXCLUDED_ADAPTERS;

	//Service Registration Location
	String LISTENER_PORT = NODE_SERVICE_PATH + "/" + XMLTAG_LISTENER_PORT;
	String LISTENER_HOST = NODE_SERVICE_PATH + "/" + XMLTAG_LISTENER_HOST;
	String TRACE_ENABLED = NODE_SERVICE_PATH + "/" + XMLTAG_TRACING_ENABLED;
	/**
	 * Only the "not" forms get paths here; XMLTAG_MANAGED, XMLTAG_MONITORED and XMLTAG_PAUSED have
	 * tags but no path constant.
	 */
	String NOT_MANAGED = NODE_SERVICE_PATH + "/" + XMLTAG_NOT_MANAGED;
	String NOT_MONITORED = NODE_SERVICE_PATH + "/" + XMLTAG_NOT_MONITORED;

    //Server MetaData allows HUB to persist TYPE and other information about the server that can be assumed for all Hosted Services.
    String SERVER_METADATA = NODE_SERVICE_PATH + "/" + XMLTAG_SERVER_METADATA;
    // Not Monitor associated File Agents
    String NOT_MONITOR_ASSOCIATED_FILE_AGENTS = NODE_SERVICE_PATH + "/" + XMLTAG_NOT_MONITOR_ASSOCIATED_FILE_AGENTS;


	/**
	 * The name, limit and monitor tags have no paths of their own and are used as bare names.
	 */
	String XMLTAG_MONITORED_QUEUE_LIST = "monitoredQueueList";
	String XMLTAG_MONITORED_QUEUE = "queue";
	String XMLTAG_MONITORED_QUEUE_NAME = "name";
	String XMLTAG_MONITORED_QUEUE_LIMIT = "limit";
	String XMLTAG_MONITORED_QUEUE_MONITOR = "monitor";

   /**
    * Addresses the per-queue elements as NODE_SERVICE_PATH + "/monitoredQueueList/queue", going
    * two levels below the node path rather than one.
    */
   String MONITORED_QUEUE_LIST = NODE_SERVICE_PATH + "/" + XMLTAG_MONITORED_QUEUE_LIST + "/" + XMLTAG_MONITORED_QUEUE;
    
    /******************************************************************************************************************/
    
	String BATCH_EVENT_QUEUE_DEPTH = NODE_SERVICE_PATH + "/" + XMLTAG_BATCH_EVENT_QUEUE_DEPTH;

	// GIS properties
	String AGENT_ADDR = NODE_SERVICE_PATH + "/" + XMLTAG_AGENT_ADDR;
    /**
     * GIS agent and log settings, each one level below NODE_SERVICE_PATH.
     */
    String AGENT_PORT = NODE_SERVICE_PATH + "/" + XMLTAG_AGENT_PORT;
	String LOG_FILENAME = NODE_SERVICE_PATH + "/" + XMLTAG_LOG_FILENAME;
	String LOG_TYPE = NODE_SERVICE_PATH + "/" + XMLTAG_LOG_TYPE;
	String LOG_KEY = NODE_SERVICE_PATH + "/" + XMLTAG_LOG_KEY;


    String SECURE_CONNECTION = NODE_SERVICE_PATH + "/" + XMLTAG_SECURE_CONNECTION;
	/**
	 * The bounds at the top of the interface give this setting's range in seconds.
	 */
	String HEARTBEAT_EXPIRED_SEC = NODE_SERVICE_PATH + "/" + XMLTAG_HEARTBEAT_EXPIRED_SEC;


    /**
     * Resolves to NODE_SERVICE_PATH + "/mqNodeType".
     */
    String MQNODETYPE = NODE_SERVICE_PATH + "/" + XMLTAG_MQ_NODE_TYPE;

	// API access values
	String SSPCM_API_HOST = NODE_SERVICE_PATH + "/cmHostName";
	/**
	 * Like SSPCM_API_HOST above, these segments beginning with "cm" are written inline and are not
	 * backed by XMLTAG constants.
	 */
	String SSPCM_API_PORT = NODE_SERVICE_PATH + "/cmApiPort";
	String SSPCM_API_USER_ID = NODE_SERVICE_PATH + "/cmUserId";
	String SSPCM_API_PASSWORD = NODE_SERVICE_PATH + "/cmPassword";
	String SSPCM_API_PASSPHRASE = NODE_SERVICE_PATH + "/cmPassphrase";
	
	// GIS API access values
	final static String XMLTAG_PORT = "port";
	/**
	 * XMLTAG_BLACK_LIST below has the same value as BP_BLACK_LIST, and XMLTAG_MONITOR_FG,
	 * XMLTAG_MONITOR_BPS, XMLTAG_BLACK_LIST, XMLTAG_EXCLUDED_BPS and XMLTAG_EXCLUDED_ADAPTERS are
	 * the tags that the earlier forward-referencing paths use.
	 */
	final static String XMLTAG_GIS_DASHBOARDPORT = "dashboardPort";
	final static String XMLTAG_PROTOCOL_LIST = "protocolList";
	final static String XMLTAG_LOCATION = "location";
	final static String XMLTAG_MONITOR_BPS = "monitorBPs";
	final static String XMLTAG_BLACK_LIST = "blackList";	
	final static String XMLTAG_MONITOR_FG = "monitorFG";
	final static String XMLTAG_GIS_NODE_TYPE = "gisNodeType";
	final static String XMLTAG_EXCLUDED_BPS = "excludedBPs";
    final static String XMLTAG_EXCLUDED_ADAPTERS = "excludedAdapters";
	
	/**
	 * The element is the generic name "port"; GISPORT resolves to NODE_SERVICE_PATH + "/port".
	 */
	String GISPORT = NODE_SERVICE_PATH + "/" + XMLTAG_PORT;
	String GISDASHBOARDPORT = NODE_SERVICE_PATH + "/" + XMLTAG_GIS_DASHBOARDPORT;
	String PROTOCOL_LIST = NODE_SERVICE_PATH + "/" + XMLTAG_PROTOCOL_LIST;
	String GISNODETYPE = NODE_SERVICE_PATH + "/" + XMLTAG_GIS_NODE_TYPE;
	
	// Folder cache
	final static String XMLTAG_PROCESS_DATA_INFO_LIST = "processDataInfoList";
	/**
	 * PROCESS_DATA_INFO_LIST below goes through "processDataInfoList" to its "processDataInfo"
	 * elements; bpName and dataPath have no path constants and are used as bare names.
	 */
	final static String XMLTAG_PROCESS_DATA_INFO = "processDataInfo";
	final static String XMLTAG_BP_NAME = "bpName";
	final static String XMLTAG_DATA_PATH = "dataPath";
	
	// Adapter metadata
	String PROCESS_DATA_INFO_LIST = NODE_SERVICE_PATH + "/" + XMLTAG_PROCESS_DATA_INFO_LIST + "/" + XMLTAG_PROCESS_DATA_INFO;
	
	//Adapter data
	final static String XMLTAG_ADAPTER_ID = "id";
	/**
	 * The adapter id tag above is "id", the same text as ID in the constants block.
	 */
	final static String XMLTAG_ADAPTER_TYPE = "adapterType";
	final static String XMLTAG_ADAPTER_STATE = "adapterState";
	final static String XMLTAG_ADAPTER_ENV = "adapterEnv";
	final static String XMLTAG_MONITOR_ADAPTERS = "monitorAdapters";

	/**
	 * Declared as a tag only, with no path or default here.
	 */
	final static String XMLTAG_SUPPORTS_BP_WHITELIST = "supportsBPWhiteList";

	/******************************************************************************************************************/
	/** Constants **/
	final static String USE = "use";
	/**
	 * USE is the "use" name tested inside the XPATH predicate below.
	 */
	final static String ID = "id";
	
	// OS type for the requested node.
	final static String WINDOWS = "windows";
	/**
	 * The OS names keep their mixed case ("windows", "UNIX", "Tandem") because they are spliced
	 * verbatim into the XPath strings below, and the case must match the XML.
	 */
	final static String UNIX = "UNIX";
	final static String TANDEM = "Tandem";
	final static String OS390 = "OS390";
	final static String OS400 = "OS400";
	
	final static String EVENT_TYPE = "eventType";
	
	// File statistics
	final static String FILE = "/file";
	/**
	 * Resolves to "/file/statRecord".
	 */
	final static  String STAT_RECORD = FILE + "/statRecord";
	/**
	 * An unfinished XPath, "/file/statRecord[(use) and (". Each OS-specific constant below
	 * completes it with an OS name and ")]".
	 */
	final static  String XPATH = STAT_RECORD + "[(" + USE + ") and (";
	/** Absolute paths **/
	// For inserting "UNIX", "windows", "Tandem", "OS390" or "OS400"
	final static  String UNIX_IDS = XPATH + "UNIX" + ")]";
	final static  String WINDOWS_IDS = XPATH + WINDOWS + ")]";
	final static  String TANDEM_IDS = XPATH + TANDEM + ")]";
	final static  String OS390_IDS = XPATH + OS390 + ")]";
	final static  String OS400_IDS = XPATH + OS400 + ")]";
	
	final static String STAT_RECORD_ID_FILENAME = "statRecordIds";
	
	/* For gis */
	final static String FILE_GATEWAY_EVENT_CODE_FILENAME = "fgEventCodes";

	/**
	 * Re-exports Constants.FILE_SEP so that implementing types can use it by its simple name.
	 */
	final static String FILE_SEP = Constants.FILE_SEP;
	
	/**
	 * Display strings with fixed capitalization.
	 */
	final static String UNKNOWN = "Unknown";
	final static String YES = "Yes";
	final static String NO = "No";
	
	final static String LAST_POLL_DATE_TIME = "lastPollDateTime";
	
	/** Begin and end tags for the last poll date/time **/
	final static  String BEG_LAST_POLL = "<" + LAST_POLL_DATE_TIME + ">";
	final static String END_LAST_POLL = "</" + LAST_POLL_DATE_TIME + ">";
	 
	// Commands to which items are appended
	final static  String SEL_STAT_CMD = "select statistics recids=";

	/**
	 * The fragments below open a parenthesis with OPEN_PAREN and leave it unmatched; CLOSE_PAREN
	 * is the matching piece.
	 */
	final static  String OPEN_PAREN = "(";
	final static  String CLOSE_PAREN = ")";

	/**
	 * Month, day, four-digit year, a comma, then 24-hour time without a zone. CKPT_DATE_FORMAT
	 * adds a trailing Z, which in Java date patterns prints a numeric offset such as +0000.
	 */
	final static  String SEL_STAT_DATE_FORMAT = "MM/dd/yyyy, HH:mm:ss";
	final static  String CKPT_DATE_FORMAT = "MM/dd/yyyy, HH:mm:ss Z";
	/**
	 * The leading space separates this option from the text before it.
	 */
	final static String RECORD_LIMIT = " limit=";
	
	/**
	 * Both begin with a space and end with an open parenthesis, giving for example " startt=(" +
	 * value + ")" once CLOSE_PAREN is appended.
	 */
	final static  String START_TIME = " startt=" + OPEN_PAREN;
	final static String STOP_TIME = " stopt=" + OPEN_PAREN;
	
	/** Protocols **/
	final static String PROTOCOL_TCPIP = "TCPIP";
	final static  String  PROTOCOL_SSL = "SSL";
    final static  String  PROTOCOL_TLS = "TLS";
    final static  String  PROTOCOL_TLS11 = "TLS11";
    final static  String  PROTOCOL_TLS12 = "TLS12";

    /** Default HUB Service attribute values */
	final static String SERVICE_ID_DEFAULT = "NodeService";
	/**
	 * These ports are strings, while FTP_PORT_DEFAULT below is an int.
	 */
	final static String API_PORT_DEFAULT = "1363";
	final static String DTF_PORT_DEFAULT = "1364";
	final static String SOURCE_PORT_DEFAULT = "";
	/**
	 * Resolves to "TCPIP".
	 */
	final static String PROTOCOL_DEFAULT = PROTOCOL_TCPIP;
	final static int UTC_DELTA_DEFAULT = 0;
	/**
	 * The unit of these rates is not stated in this interface.
	 */
	final static int POLL_RATE_DEFAULT = 60;
	final static int STATUS_POLL_RATE_DEFAULT = 120;
	final static int DEFAULT_CONNECTION_TIMEOUT = 30;
	final static int MINIMUM_WINDOWS_POLL_RATE = 5;
	
	//For GIS
	final static int FTP_PORT_DEFAULT = 21;
	
	final static boolean SKIP_PROCESS_STEP_INFO_DEFAULT = false;

	/**
	 * Goes with the licenseExpiryWarning tag; no unit is given here.
	 */
	final static int LICENSE_EXPIRY_WARNING_DEFAULT = 30;
	
	final static int CATCHUP_PERIOD = 20;

	//GIS Node config parameters

	final static boolean MONITOR_FG_DEFAULT = false;
	final static boolean MONITOR_BPS_DEFAULT = false;
	/**
	 * Two process names separated by a comma with no spaces, so splitting on "," yields exactly
	 * two entries.
	 */
	final static String EXCLUDED_BPS_DEFAULT = "SOA_RequestHandler,SOA_MessageHandler";
	// Switch for using a BP "blacklist" as opposed to a whitelist
	final static String BP_BLACK_LIST = "blackList";  // marker
	final static boolean BP_BLACKLIST_DEFAULT = true;  // enable 
	
	/** Statistics **/
	final static String LOCAL_NODE = "localNode";
	/**
	 * Statistic field names kept as strings.
	 */
	final static String BYTES_XFERRED = "bytesXferred";
	final static String PROCESS_QUEUE = "processQueue";
	final static String RECORD_ID = "recordId";

	/** Node Metric Properties **/
	final static String PROCESS_NAMES = "processNames";
	final static String PROCESS_IDS = "processIds";
    final static String PROCESS_QUEUES = "processQueues";
    final static String REMOTE_NODES = "remoteNodes";
    final static String SUBMITTER_IDS = "submitterIds";
	/**
	 * "maxExecutingProcs" differs from MAX_PROCESSES ("maxCProcesses") further down, so the two
	 * keys are not interchangeable.
	 */
	final static String MAX_EXECUTING_PROCESSES = "maxExecutingProcs";

    /**
     * Keys for how many times an mep condition occurred and when it last occurred.
     */
    final static String MEP_OCCURRENCES = "mepOccurrences";
    final static String MEP_LAST_OCCURRENCE = "mepLastOccurrence";

	/**
	 * Executing and non-executing processes are kept under separate keys.
	 */
	final static String EXECUTING_PROCESSES = "executingProcs";
	final static String NON_EXECUTING_PROCESSES = "nonExecutingProcs";

	/** Active (executing) processes **/
	final static String PERCENT_COMPLETES = "percentCompletes";
	
	/** Waiting (non-executing) processes **/
	final static String ORIG_NODES = "origNodes";

	/** GIS Properties **/
	final static String STEP_NAMES = "stepNames";
	/**
	 * GIS properties use plural keys, ending in "s", that are distinct from the singular statistic
	 * names above.
	 */
	final static String SOURCE_FILES = "sourceFiles";
	final static String DEST_FILES = "destFiles";
	final static String LOCAL_NODES = "localNodes";
	final static String BYTES_XFERREDS = "bytesXferreds";
	final static String FILE_SIZES = "fileSizes";
	final static String IS_BPS = "isBPs";
	final static String MESSAGE_IDS = "messageIds";
	/**
	 * The key is "shortTexts", not a spelling of the constant's name, so lookups must use that
	 * string.
	 */
	final static String MESSAGE_TEXTS = "shortTexts";
	/**
	 * Single-valued key among the plural GIS keys.
	 */
	final static String FG_ACTIVITY_TYPE = "fgActivityType";
	/*****************************************************************************************************************
	 * Commands
	 ***************************************************************************************************************/
	
	// Node commands
	final static String DELETE_PROCESS_CMD = "delete process ";
	/**
	 * Each command ends with a space so that parameters can be appended directly.
	 */
	final static String CHANGE_PROCESS_CMD = "change process ";
	/**
	 * Resolves to "delete process hold=yes ", reusing the delete command text followed by a hold
	 * flag.
	 */
	final static String SUSPEND_PROCESS_CMD = DELETE_PROCESS_CMD + "hold=yes ";
	/**
	 * Resolves to "stop " with a trailing space.
	 */
	final static String STOP_NDM_CMD = "stop ";
	
	// Command strings to which process values are appended
	final static String PNAME_EQUALS_OPAREN = " pname=" + OPEN_PAREN;
	/**
	 * Each fragment begins with a space and ends with an open parenthesis. The extra semicolon at
	 * the end of the line is an empty declaration and has no effect.
	 */
	final static String PNUMBER_EQUALS_OPAREN = " pnumber=" + OPEN_PAREN;;
	/**
	 * The command key is "snode=", which is not the same as the one-letter SNODE marker "S" below.
	 */
	final static String SNODE_EQUALS = " snode=" + OPEN_PAREN;
	final static String SUBMITTER_EQUALS = " submitter=" + OPEN_PAREN;
	
	/** Node errors */
	final static int NODE_ERROR_LIST_SIZE = 3;
	/**
	 * The codes 0, 1 and 2 run from zero up to NODE_ERROR_LIST_SIZE - 1, so each code can index a
	 * list of that size; adding a code means raising the size as well.
	 */
	final static int NODE_NO_ERROR = 0;
	final static int NODE_LOGON_ERROR = 1;
	final static int NODE_LICENSE_ERROR = 2;
	
	/** Default values for members in <check-point> only **/
	/** PNODE = process is on the PNODE **/
	final static String PNODE = "P";
	
	/** SNODE = process is on the SNODE **/
	final static String SNODE = "S";
	
	/**
	 * Eight date digits, a space, then hour, minute, second and three millisecond digits with no
	 * separators: 18 characters in all.
	 */
	final static String STDL_FORMAT = "yyyyMMdd HHmmssSSS";
	
	// Step types
	final static String ARRIVED_FILE = "A";
	/**
	 * One-letter step codes, each paired with a display name: "A" goes with ArrivedFile, "R" with
	 * Route and "D" with Delivery.
	 */
	final static String ARRIVED_FILE_STEP_NAME = "ArrivedFile";
	
	final static String ROUTE = "R";
	final static String ROUTE_STEP_NAME = "Route";
	
	final static String DELIVERY = "D";
	final static String DELIVERY_STEP_NAME = "Delivery";
	
	// Tags within <check-point>
	final static String SAVED_DATE_TIME = "savedDateTime";
	
	// Tags within <statistic>
	final static String MAX_PROCESSES = "maxCProcesses";
   
    /**
     * Plain key, distinct from PROCESS_QUEUES and PROCESS_NAMES above.
     */
    final static String PROCESSES = "processes";

    //Active Cluster Services
    final static String NODE_PROCESS_ACTIVITY_STATUS = "nodeProcessActivityStatus";
    /**
     * Uppercase status words, compared as exact text.
     */
    final static String DOWN = "DOWN";
    final static String STOPPED = "STOPPED";



    /**
     * Cluster tags; some of them repeat earlier values, such as XMLTAG_DESC and XMLTAG_HOSTNAME.
     */
    final static String XMLTAG_ACTIVE_EP_ID = "activeEventProcessorId";
 	final static String XMLTAG_ASSIGNED_EP_ID = "assignedEventProcessorId";
 	final static String XMLTAG_CLUSTER_ID = "clusterId";
 	final static String XMLTAG_DESC = "desc";
 	final static String XMLTAG_DISPLAY_NAME = "displayName";
        final static String XMLTAG_FQ_NODE_ID = "fqNodeId";
 	final static String XMLTAG_HEARTBEAT_INTERVAL = "heartbeatInterval";
 	/**
 	 * Duplicates XMLTAG_HOST_NAME, "hostName".
 	 */
 	final static String XMLTAG_HOSTNAME = "hostName";
 	final static String XMLTAG_NAME = "name";
 	final static String XMLTAG_NODE_TYPE_ID = "nodeTypeId";
 	final static String XMLTAG_LICENSE = "license";
 	final static String XMLTAG_MONITORED_SVR_REASSIGN_POLICY = "monServerReassignPolicy";
 	final static String XMLTAG_POLLING_INTERVAL = "pollingInterval";
 	final static String XMLTAG_PROPERTIES = "properties";
 	final static String XMLTAG_SECURE_HOST_NAME = "secureHostName";
 	final static String XMLTAG_SECURE_PORT = "securePort";
 	final static String XMLTAG_SERVER_ASSIGNMENT_POLICY = "serverAssignmentPolicy";
 	final static String XMLTAG_SERVER_FAILOVER_POLICY = "serverFailoverPolicy";
 	final static String XMLTAG_SERVER_OS = "serverOS";
 	final static String XMLTAG_SERVER_REASSIGNMENT_POLICY = "serverReassignmentPolicy";
 	final static String XMLTAG_SERVER_VERSION = "serverVersion";
 	final static String XMLTAG_TIMEZONE_ID = "timezoneId";
 	/**
 	 * The element name keeps the uppercase "SNMP".
 	 */
 	final static String XMLTAG_USES_SNMP_TRAP = "usesSNMPTrap";
    /**
     * All lowercase, so it does not match the "hostName" element.
     */
    final static String HOSTNAME = "hostname";
    final static String IP_ADDRESS = "ipAddress";



}//END interface NodeServiceConstants
