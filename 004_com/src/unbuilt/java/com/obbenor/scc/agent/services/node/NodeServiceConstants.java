/*
 * Collects the element names, paths, defaults and command fragments that a node service shares, as
 * constants in an interface, so any implementing class reads them unqualified. XML element names
 * (XMLTAG_*) are joined with "/" onto the service root to give absolute paths; for example,
 * SYSTEM_OS resolves to "/service/systemOS". Further groups hold per-OS stat-record XPath filters,
 * pieces for building select, delete, change, suspend and stop commands, default settings, map
 * keys, error codes and date patterns. No methods or mutable state are declared.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.services.ServiceConstants;
import com.obbenor.scc.common.Constants;

/**
 * Whatever ServiceAttributes and ServiceConstants declare is inherited too, so an implementer sees
 * all three sets of names without qualification.
 */
public interface NodeServiceConstants extends ServiceAttributes,
		ServiceConstants {

	/**
	 * 600 seconds, which is 60 seconds times 10.
	 */
	int INITIAL_STATS_CHUNKS_IN_SECONDS = (60 * 10);
	/**
	 * 86,400 = 60 s * 60 min * 24 h, well within int range.
	 */
	int SECONDS_PER_DAY = (60 * 60 * 24);
	/**
	 * The product 60 * 60 * 1000 is evaluated in int as 3,600,000, well under the int limit, and
	 * only then widened to long; a larger int product here would overflow before the widening.
	 */
	long MILLISECONDS_PER_HOUR = (60 * 60 * 1000);
	/**
	 * Multiplying the long hour value keeps this in long arithmetic: 3,600,000 * 24 = 86,400,000.
	 */
	long MILLISECONDS_PER_DAY = (MILLISECONDS_PER_HOUR * 24);
	int MAX_SERVER_DATA_FIELDS = 10;
	/**
	 * Default for the batchEventQueueDepth setting, whose element name and /service path are
	 * XMLTAG_BATCH_EVENT_QUEUE_DEPTH and BATCH_EVENT_QUEUE_DEPTH.
	 */
	int BATCH_EVENT_QUEUE_DEPTH_DEFAULT = 50;
	String XMLTAG_BATCH_EVENT_QUEUE_DEPTH = "batchEventQueueDepth";

	/**
	 * Root element of the service XML; every absolute path constant below starts with "/" plus
	 * this name. Only some tags get a path constant, for instance XMLTAG_VERSION has none.
	 */
	String XMLTAG_SERVICE = "service";
	String XMLTAG_HOST_NAME = "hostName";
	/**
	 * The element name is "gmtDelta" even though the constant says UTC, so the XML has to use
	 * gmtDelta.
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
	String XMLTAG_PASSWORD = "password";
	String XMLTAG_POLLING_RATE = "pollingRate";
	String XMLTAG_STATUS_POLLING_RATE = "statusPollingRate";
	/**
	 * These two element names are abbreviated in the XML, as "ver" and "desc".
	 */
	String XMLTAG_VERSION = "ver";
	String XMLTAG_DESCRIPTION = "desc";
	String XMLTAG_APPLY_METADATA_RULES = "applyMetadataRules";
	String XMLTAG_CONTACT = "contact";
	String XMLTAG_SYSTEM_OS = "systemOS";
	String XMLTAG_SYSTEM_VERSION = "systemVersion";
	String XMLTAG_LAST_POLL_DATE_TIME = "lastPollDateTime";
	String XMLTAG_NODE_NAME = "nodeName";
	String XMLTAG_SKIP_PROC_STEPINFO = "skipProcessStepInfo";
	String XMLTAG_CONTACT_NAME = "contactName";
	String XMLTAG_CONTACT_EMAIL = "contactEMail";
	String XMLTAG_CONTACT_PHONE = "contactPhone";
	String XMLTAG_SERVERTIMEZONEID = "serverTimeZoneId";
	String XMLTAG_IGNORE_SERVER_PROVIDED_TZ = "ignoreServerProvidedTZ";
	String XMLTAG_SERVICE_ID = "serviceId";
	String XMLTAG_SERVICE_CLASS = "serviceClass";
	String XMLTAG_SERVICE_TYPE = "serviceType";
	String XMLTAG_LICENSE_EXPIRY_WARNING = "licenseExpiryWarning";
	String XMLTAG_OSTYPE =          "osType";
	String XMLTAG_BROWSER_URL = "browserUrl";
	String XMLTAG_CONNECTION_TIMEOUT = "connectionTimeout";
	String XMLTAG_STAT_RECORD_LIMIT = "statRecordLimit";
	String XMLTAG_SIMULTANEOUS_EXPLORERS = "simultaneousExplorers";
	String XMLTAG_ACCOUNT_LIST = "accountList";
	String XMLTAG_DBOS400HOST =          "dbOS400Host";
	String XMLTAG_DBOS400NAME =          "dbOS400Name";
	String XMLTAG_DBOS400PORT =          "dbOS400Port";
	String XMLTAG_DBOS400LIBRARY =          "dbOS400Library";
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
	String XMLTAG_LISTENER_PORT = "listenerPort";
	String XMLTAG_LISTENER_HOST = "listenerHostName";
	String XMLTAG_NODE_STATUS = "nodeStatus";
	String XMLTAG_NODE_MESSAGE = "nodeMessage";
	String XMLTAG_TRACING_ENABLED = "tracingEnabled";
	String XMLTAG_PAUSED = "paused";
	String XMLTAG_NOT_MANAGED = "notManaged";
	String XMLTAG_NOT_MONITORED = "notMonitored";
	String XMLTAG_SERVER_METADATA = "serverMetaData";
	String XMLTAG_SECURE_PLUS_ENABLED = "securePlusEnabled";
	String XMLTAG_SECURE_PLUS_VERSION = "securePlusVersion";
	String XMLTAG_NOT_MONITOR_ASSOCIATED_FILE_AGENTS = "notMonitorFileAgents";
	String XMLTAG_CAN_HAVE_FILE_AGENTS = "canHaveFileAgents";
	String XMLTAG_MINUTES_SINCE_LAST_SUBMIT = "minutesSinceLastSubmit";
	String XMLTAG_WELCOME_MESSAGE = "welcomeMessage";
	String XMLTAG_SECURE_CONNECTION = "secureConnection";
	String XMLTAG_PORT = "port";
	String XMLTAG_GIS_DASHBOARDPORT = "dashboardPort";
	String XMLTAG_PROTOCOL_LIST = "protocolList";
	String XMLTAG_LOCATION = "location";
	String XMLTAG_MONITOR_BPS = "monitorBPs";
	String XMLTAG_MONITOR_FG = "monitorFG";
	String XMLTAG_GIS_NODE_TYPE = "gisNodeType";
	String XMLTAG_EXCLUDED_BPS = "excludedBPs";
	String XMLTAG_PROCESS_DATA_INFO_LIST = "processDataInfoList";
	String XMLTAG_PROCESS_DATA_INFO = "processDataInfo";
	String XMLTAG_BP_NAME = "bpName";
	String XMLTAG_DATA_PATH = "dataPath";
	String XMLTAG_MONITOR_ADAPTERS = "monitorAdapters";
		
	/**
	 * Each path has the form "/service/<tag>", e.g. "/service/systemOS"; because it is built from
	 * the tag constant, changing an XMLTAG_* value above changes the matching path as well.
	 */
	String SYSTEM_OS = "/" + XMLTAG_SERVICE + "/" + XMLTAG_SYSTEM_OS;
	String NODE_NAME = "/" + XMLTAG_SERVICE + "/" + XMLTAG_NODE_NAME;
	String HOST_NAME = "/" + XMLTAG_SERVICE + "/" + XMLTAG_HOST_NAME;
	String UTC_DELTA = "/" + XMLTAG_SERVICE + "/" + XMLTAG_UTC_DELTA;
	String API_PORT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_API_PORT;
	String SOURCE_PORT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_SOURCE_PORT;
	String PROTOCOL = "/" + XMLTAG_SERVICE + "/" + XMLTAG_PROTOCOL;
	String DTF_PORT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_DTF_PORT;
	String USER_ID = "/" + XMLTAG_SERVICE + "/" + XMLTAG_USER_ID;
	String PASSWORD = "/" + XMLTAG_SERVICE + "/" + XMLTAG_PASSWORD;
	String POLLING_RATE = "/" + XMLTAG_SERVICE + "/" + XMLTAG_POLLING_RATE;
	String STATUS_POLLING_RATE = "/" + XMLTAG_SERVICE + "/" + XMLTAG_STATUS_POLLING_RATE;
	String CONTACT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_CONTACT;
	String DESCRIPTION = "/" + XMLTAG_SERVICE + "/" + XMLTAG_DESCRIPTION;
	String APPLY_METADATA_RULES = "/" + XMLTAG_SERVICE + "/" + XMLTAG_APPLY_METADATA_RULES;
	String SERVER_TIMEZONEID = "/" + XMLTAG_SERVICE + "/" + XMLTAG_SERVERTIMEZONEID; 
	String IGNORE_SERVER_PROVIDED_TZ = "/" + XMLTAG_SERVICE + "/" + XMLTAG_IGNORE_SERVER_PROVIDED_TZ; 
	String SKIPSTEPINFO = "/" + XMLTAG_SERVICE + "/" + XMLTAG_SKIP_PROC_STEPINFO;
	String CONTACT_NAME = "/" + XMLTAG_SERVICE + "/" + XMLTAG_CONTACT_NAME;
	String CONTACT_PHONE = "/" + XMLTAG_SERVICE + "/" + XMLTAG_CONTACT_PHONE;
	String CONTACT_EMAIL = "/" + XMLTAG_SERVICE + "/" + XMLTAG_CONTACT_EMAIL;
	String LICENSE_EXPIRY_WARNING = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LICENSE_EXPIRY_WARNING;
	String BROWSER_URL = "/" + XMLTAG_SERVICE + "/" + XMLTAG_BROWSER_URL;
	String CONNECTION_TIMEOUT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_CONNECTION_TIMEOUT;
	String STAT_RECORD_LIMIT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_STAT_RECORD_LIMIT;
	String SIMULTANEOUS_EXPLORERS = "/" + XMLTAG_SERVICE + "/" + XMLTAG_SIMULTANEOUS_EXPLORERS;
	String ACCOUNT_LIST = "/" + XMLTAG_SERVICE + "/" + XMLTAG_ACCOUNT_LIST;
	String DBOS400HOST =          "/" + XMLTAG_SERVICE + "/" + XMLTAG_DBOS400HOST;
	String DBOS400NAME =          "/" + XMLTAG_SERVICE + "/" + XMLTAG_DBOS400NAME;
	String DBOS400PORT =          "/" + XMLTAG_SERVICE + "/" + XMLTAG_DBOS400PORT;
	String DBOS400LIBRARY =          "/" + XMLTAG_SERVICE + "/" + XMLTAG_DBOS400LIBRARY;
	String LICENSE_ENABLED = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LICENSE_ENABLED;
	String LAST_LICENSE_ID_SUCCESSFULLY_PUSHED = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_ID_SUCCESSFULLY_PUSHED;
	String LAST_LICENSE_VERSION_SUCCESSFULLY_PUSHED = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_VERSION_SUCCESSFULLY_PUSHED;
	String LAST_LICENSE_PUSH_ATTEMPT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_PUSH_ATTEMPT;
	String LAST_LICENSE_PUSH_RC = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_PUSH_RC;
	String LAST_LICENSE_PUSH_RESULTS = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_PUSH_RESULTS;
	String LAST_LICENSE_VALIDATE_ATTEMPT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_VALIDATE_ATTEMPT;
	String LAST_LICENSE_VALIDATE_RC = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_VALIDATE_RC;
	String LAST_LICENSE_VALIDATE_RESULTS = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_VALIDATE_RESULTS;
	String LAST_LICENSE_SUCCESSFUL_PUSH = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LAST_LICENSE_SUCCESSFUL_PUSH;
	String LICENSE_ID = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LICENSE_ID;
	String LICENSE_VERSION = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LICENSE_VERSION;
	String MONITOR_FG = "/" + XMLTAG_SERVICE + "/" + XMLTAG_MONITOR_FG;
	String MONITOR_BPS = "/" + XMLTAG_SERVICE + "/" + XMLTAG_MONITOR_BPS;
	String EXCLUDED_BPS = "/" + XMLTAG_SERVICE + "/" + XMLTAG_EXCLUDED_BPS;
	String LISTENER_PORT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LISTENER_PORT;
	String LISTENER_HOST = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LISTENER_HOST;
	String TRACE_ENABLED = "/" + XMLTAG_SERVICE + "/" + XMLTAG_TRACING_ENABLED;
	String NOT_MANAGED = "/" + XMLTAG_SERVICE + "/" + XMLTAG_NOT_MANAGED;
	String NOT_MONITORED = "/" + XMLTAG_SERVICE + "/" + XMLTAG_NOT_MONITORED;
	String SERVER_METADATA = "/" + XMLTAG_SERVICE + "/" + XMLTAG_SERVER_METADATA;
	String NOT_MONITOR_ASSOCIATED_FILE_AGENTS = "/" + XMLTAG_SERVICE + "/" + XMLTAG_NOT_MONITOR_ASSOCIATED_FILE_AGENTS;
	/**
	 * Bare names for the monitored-queue section; name, limit and monitor are not joined onto a
	 * /service path here.
	 */
	String XMLTAG_MONITORED_QUEUE_LIST = "monitoredQueueList";
	String XMLTAG_MONITORED_QUEUE = "queue";
	String XMLTAG_MONITORED_QUEUE_NAME = "name";
	String XMLTAG_MONITORED_QUEUE_LIMIT = "limit";
	String XMLTAG_MONITORED_QUEUE_MONITOR = "monitor";
	/**
	 * Goes one level past the list element to "/service/monitoredQueueList/queue", so it addresses
	 * each queue entry rather than the list container.
	 */
	String MONITORED_QUEUE_LIST = "/" + XMLTAG_SERVICE + "/" + XMLTAG_MONITORED_QUEUE_LIST + "/" + XMLTAG_MONITORED_QUEUE;
	String BATCH_EVENT_QUEUE_DEPTH = "/" + XMLTAG_SERVICE + "/" + XMLTAG_BATCH_EVENT_QUEUE_DEPTH;

	String AGENT_ADDR = "/" + XMLTAG_SERVICE + "/" + XMLTAG_AGENT_ADDR;
	String AGENT_PORT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_AGENT_PORT;
	String LOG_FILENAME = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LOG_FILENAME;
	String LOG_TYPE = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LOG_TYPE;
	String LOG_KEY = "/" + XMLTAG_SERVICE + "/" + XMLTAG_LOG_KEY;
	
	// GIS stuff
	String SECURE_CONNECTION = "/" + XMLTAG_SERVICE + "/" + XMLTAG_SECURE_CONNECTION;
	/**
	 * Uses the generic "port" tag, giving "/service/port".
	 */
	String GISPORT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_PORT;	
	String GISDASHBOARDPORT = "/" + XMLTAG_SERVICE + "/" + XMLTAG_GIS_DASHBOARDPORT;
	String PROTOCOL_LIST = "/" + XMLTAG_SERVICE + "/" + XMLTAG_PROTOCOL_LIST;	
	String GISNODETYPE = "/" + XMLTAG_SERVICE + "/" + XMLTAG_GIS_NODE_TYPE;
	/**
	 * Like MONITORED_QUEUE_LIST this reaches the repeated child:
	 * "/service/processDataInfoList/processDataInfo".
	 */
	String PROCESS_DATA_INFO_LIST = "/" + XMLTAG_SERVICE + "/" + XMLTAG_PROCESS_DATA_INFO_LIST + "/" + XMLTAG_PROCESS_DATA_INFO; 

	String USE = "use";
	String ID = "id";

	/**
	 * These OS names appear as element names inside the stat-record XPath filters below, where
	 * case matters; "windows" is the only lowercase one.
	 */
	String WINDOWS = "windows";
	String UNIX = "UNIX";
	String TANDEM = "Tandem";
	String OS390 = "OS390";
	String OS400 = "OS400";

	String EVENT_TYPE = "eventType";

	String FILE = "/file";
	String STAT_RECORD = "/statRecord";
	/**
	 * A prefix left open as "/file/statRecord[(use) and ("; to become a full filter like UNIX_IDS
	 * it needs an OS name and ")]" appended.
	 */
	String XPATH = FILE + STAT_RECORD + "[(" + USE + ") and (";
	/**
	 * In XPath a bare name tests for a child element, so "/file/statRecord[(use) and (UNIX)]"
	 * picks statRecord elements having both a use child and a UNIX child; the following lines
	 * differ only in the OS name.
	 */
	String UNIX_IDS =  FILE + STAT_RECORD + "[(" + USE + ") and (" + UNIX + ")]";
	String WINDOWS_IDS =  FILE + STAT_RECORD + "[(" + USE + ") and (" + WINDOWS + ")]";
	String TANDEM_IDS =  FILE + STAT_RECORD + "[(" + USE + ") and (" + TANDEM + ")]";
	String OS390_IDS =  FILE + STAT_RECORD + "[(" + USE + ") and (" + OS390 + ")]";
	String OS400_IDS =  FILE + STAT_RECORD + "[(" + USE + ") and (" + OS400 + ")]";
	
	String STAT_RECORD_ID_FILENAME = "statRecordIds";
	String FILE_GATEWAY_EVENT_CODE_FILENAME = "fgEventCodes";

	/**
	 * Re-exported from Constants so implementers can write FILE_SEP unqualified.
	 */
	String FILE_SEP = Constants.FILE_SEP;

	String UNKNOWN = "Unknown";
	/**
	 * Same text as XMLTAG_LAST_POLL_DATE_TIME; the next two lines wrap it into the literal tags
	 * "<lastPollDateTime>" and "</lastPollDateTime>".
	 */
	String LAST_POLL_DATE_TIME = "lastPollDateTime";
	String BEG_LAST_POLL = "<" + LAST_POLL_DATE_TIME + ">";
	String END_LAST_POLL = "</" + LAST_POLL_DATE_TIME + ">";
	/**
	 * SEL_STAT_CMD ends at "recids=" with no parenthesis of its own, whereas START_TIME, STOP_TIME
	 * and the option strings further down already contain the "(" and need only CLOSE_PAREN after
	 * the value.
	 */
	String SEL_STAT_CMD = "select statistics recids=";
	String OPEN_PAREN = "(";
	String CLOSE_PAREN = ")";
	/**
	 * Month/day/year with a 24-hour clock; CKPT_DATE_FORMAT is the same pattern plus a trailing
	 * zone field " Z".
	 */
	String SEL_STAT_DATE_FORMAT = "MM/dd/yyyy, HH:mm:ss";
	String CKPT_DATE_FORMAT = "MM/dd/yyyy, HH:mm:ss Z";
	
	/**
	 * Each begins with a space so it can be appended straight after the preceding part of the
	 * command.
	 */
	String RECORD_LIMIT = " limit=";
	String START_TIME = " startt=(";
	String STOP_TIME = " stopt=(";

	String PROTOCOL_TCPIP = "TCPIP";
	String PROTOCOL_SSL = "SSL";
	String PROTOCOL_TLS = "TLS";

	String SERVICE_ID_DEFAULT = "NodeService";
	/**
	 * Port defaults are strings while the poll-rate and timeout defaults are ints, so code needing
	 * a port number has to parse it.
	 */
	String API_PORT_DEFAULT = "1363";
	String DTF_PORT_DEFAULT = "1364";
	String SOURCE_PORT_DEFAULT = "";
	String PROTOCOL_DEFAULT = "TCPIP";
	int UTC_DELTA_DEFAULT = 0;
	int POLL_RATE_DEFAULT = 60;
	int STATUS_POLL_RATE_DEFAULT = 120;
	int DEFAULT_CONNECTION_TIMEOUT = 30; //seconds
	int MINIMUM_WINDOWS_POLL_RATE = 5; //seconds
	int FTP_PORT_DEFAULT = 21;
	boolean SKIP_PROCESS_STEP_INFO_DEFAULT = false;
	int LICENSE_EXPIRY_WARNING_DEFAULT = 30; //days
	
	int CATCHUP_PERIOD = 1000;
	boolean MONITOR_FG_DEFAULT = false;
	boolean MONITOR_BPS_DEFAULT = false;
	/**
	 * Comma-separated, naming two entries; default for the excludedBPs setting at EXCLUDED_BPS.
	 */
	String EXCLUDED_BPS_DEFAULT = "SOA_RequestHandler,SOA_MessageHandler";

	//key values for any hash maps used in service interfaces
	String LOCAL_NODE = "localNode";
	String BYTES_XFERRED = "bytesXferred";
	String PROCESS_QUEUE = "processQueue";
	String RECORD_ID = "recordId";
	String PROCESS_NAMES = "processNames";
	String PROCESS_IDS = "processIds";
	String PROCESS_QUEUES = "processQueues";
	String REMOTE_NODES = "remoteNodes";
	String SUBMITTER_IDS = "submitterIds";
	String MAX_EXECUTING_PROCESSES = "maxExecutingProcs";
	String MEP_OCCURRENCES = "mepOccurrences";
	String MEP_LAST_OCCURRENCE = "mepLastOccurrence";
	String EXECUTING_PROCESSES = "executingProcs";
	String NON_EXECUTING_PROCESSES = "nonExecutingProcs";
	String PERCENT_COMPLETES = "percentCompletes";
	String ORIG_NODES = "origNodes";
	String STEP_NAMES = "stepNames";
	String SOURCE_FILES = "sourceFiles";
	String DEST_FILES = "destFiles";
	/**
	 * Plural keys such as localNodes and bytesXferreds sit beside the singular localNode and
	 * bytesXferred, so the two forms are separate map entries.
	 */
	String LOCAL_NODES = "localNodes";
	String BYTES_XFERREDS = "bytesXferreds";
	String FILE_SIZES = "fileSizes";
	String IS_BPS = "isBPs";	
	String MESSAGE_IDS = "messageIds";
	/**
	 * The stored key is "shortTexts", which does not match the constant's name, so lookups must go
	 * through this constant.
	 */
	String MESSAGE_TEXTS = "shortTexts";
	String FG_ACTIVITY_TYPE = "fgActivityType";
	
	/**
	 * Each command word ends with a space; SUSPEND_PROCESS_CMD is the delete command with hold=yes
	 * added.
	 */
	String DELETE_PROCESS_CMD = "delete process ";
	String CHANGE_PROCESS_CMD = "change process ";
	String SUSPEND_PROCESS_CMD = "delete process hold=yes ";
	String STOP_NDM_CMD = "stop ";
	/**
	 * Each opens a parenthesis for the value; SNODE_EQUALS and SUBMITTER_EQUALS do so too,
	 * although their names lack _OPAREN.
	 */
	String PNAME_EQUALS_OPAREN = " pname=" + OPEN_PAREN;
	String PNUMBER_EQUALS_OPAREN = " pnumber=" + OPEN_PAREN;
	String SNODE_EQUALS = " snode=" + OPEN_PAREN;
	String SUBMITTER_EQUALS = " submitter=" + OPEN_PAREN;
	
	/**
	 * Equals the number of NODE_*_ERROR codes below, which run from 0 to 2, so each code would be
	 * a valid index into a list of this size.
	 */
	int NODE_ERROR_LIST_SIZE = 3;
	int NODE_NO_ERROR = 0;
	int NODE_LOGON_ERROR = 1;
	int NODE_LICENSE_ERROR = 2;
	
	String PNODE = "P"; 
	String SNODE = "S";
	
	/**
	 * Date and time without separators inside each part, down to milliseconds (SSS).
	 */
	String STDL_FORMAT = "yyyyMMdd HHmmssSSS"; 
		
	// File Gateway activity types
	String ARRIVED_FILE = "A";
	/**
	 * Each one-letter File Gateway activity code is paired with a step name: A with ArrivedFile, R
	 * with Route, D with Delivery.
	 */
	String ARRIVED_FILE_STEP_NAME = "ArrivedFile";
	String ROUTE = "R";
	String ROUTE_STEP_NAME = "Route";
	String DELIVERY = "D";
	String DELIVERY_STEP_NAME = "Delivery";
}
