package com.obbenor.scc.common;

/** 
 * Interface class which contains constants deliniating the notification attribute names that SCC can generate as well as
 * the notification attribute names that can be hooked to and used as trigger conditions.
 */
public interface SCCNotificationAttr {
    /**
     * Insert
     */
    public static final String INSERT        = "insert";
    /**
     * Name of the event list
     */
    public static final String EVENT         = "event";
    /**
     * Event type
     */
    public static final String EVENT_TYPE    = "eventType";
    /**
     * Event type description
     */
    public static final String EVENT_TYPE_DESCR = "eventTypeDescr";
    /**
     * Process ID
     */
    public static final String PROCESS_ID    = "processId";
    /**
     * Node ID
     */
    public static final String NODE_ID       = "nodeId";
    /**
     * Node name
     */
    public static final String NODE_NAME     = "nodeName";
    /**
     * Node type
     */
    public static final String NODE_TYPE     = "nodeType";
    /**
     * Node type description
     */
    public static final String NODE_TYPE_DESCR = "nodeTypeDescr";
    /**
     * ID
     */
    public static final String ID            = "id";
    /**
     * Process name
     */
    public static final String PROCESS_NAME  = "processName";
    /**
     * BPML Process queue
     */
    public static final String PROCESS_QUEUE = "processQueue";
    /**
     * Remote node
     */
    public static final String REMOTE_NODE   = "remoteNode";
    /**
     * Origination node
     */
    public static final String ORIG_NODE     = "origNode";
    /**
     * Step name
     */
    public static final String STEP_NAME     = "stepName";
    /**
     * Submitter ID
     */
    public static final String SUBMITTER_ID  = "submitterId";
    /**
     * Sequence number
     */
    public static final String SEQ_NUM       = "seqNum";
    /**
     * Message ID
     */
    public static final String MSG_ID        = "messageId";
    /**
     * Return code
     */
    public static final String RET_CODE      = "returnCode";
    /**
     * Rule instance ID
     */
    public static final String RULE_INSTANCE_ID = "ruleInstanceId";
    /**
     * Configuration job ID
     */
    public static final String CONFIG_JOB_ID = "jobId";
    /**
     * Configuration version ID
     */
    public static final String CONFIG_VERSION_ID="versionId";
    /**
     * Configuration job name
     */
    public static final String CONFIG_JOB_NAME="jobName";
    /**
     * Date and time
     */
    public static final String DATE_TIME     = "dateTime";
    /**
     * Event ID
     */
    public static final String EVENT_ID      = "eventId";
    /**
     * File size
     */
    public static final String FILE_SIZE     = "fileSize";
    /**
     * Percent completion
     */
    public static final String PERCENT_DONE  = "percentComplete";
    /**
     * Short text message
     */
    public static final String SHORT_TEXT    = "shortText";
    /**
     * Adapter bytes read
     */
    public static final String BYTES_READ    = "bytesRead";
    /**
     * Adapter bytes sent or written
     */
    public static final String BYTES_SENT    = "bytesSent";
    /**
     * Adapter bytes written. The javadoc above also covers this constant, but "bytesWritten" is a
     * separate attribute name from "bytesSent", so a listener on one does not match the other.
     */
    public static final String BYTES_WRITTEN = "bytesWritten";
    /**
     * Alert name
     */
    public static final String ALERT = "alert"; 
    /**
     * Active alert name
     */
    public static final String ACTIVE_ALERT = "activeAlert"; 
    /**
     * Rule ID
     */
    public static final String RULE_ID = "ruleId"; 
    /**
     * File name
     */
    public static final String FILE_NAME = "fileName"; 
    /**
     * Action ID
     */
    public static final String ACTION_ID = "actionId"; 
    /**
     * File agent ID
     */
    public static final String FILE_AGENT_ID = "fileAgent"; 
    /**
     * File agent rule
     */
    public static final String FILE_AGENT_RULE = "fileAgentRule"; 
    /**
     * File agent trigger file
     */
    public static final String FILE_AGENT_TRIGGER_FILE = "fileAgentTrigger"; 
    /**
     * SLA ID
     */
    public static final String SLA_ID = "slcId"; 
    /**
     * Source file
     */
    public static final String SOURCE_FILE = "sourceFile"; 
    /**
     * Destination file
     */
    public static final String DEST_FILE = "destFile"; 
    /**
     * From node
     */
    public static final String FROM_NODE = "fromNode";
    /**
     * Queue ID
     */
    public static final String QUEUE_ID  = "queueId";
    /**
     * Userdata1
     */
    public static final String USER_DATA_1  = "userData1";
    /**
     * Userdata2
     */
    public static final String USER_DATA_2  = "userData2";
    /**
     * Userdata3
     */
    public static final String USER_DATA_3  = "userData3";
    /**
     * Userdata4
     */
    public static final String USER_DATA_4  = "userData4";
    /**
     * Control center name
     */
    public static final String CONTROL_CENTER_NAME  = "controlCenterName";
    /**
     * Number of days before certificate expiry
     */
    public static final String DAYS_BEFORE_EXPIRY   = "daysBeforeExpiry"; 
    /**
     * xfer element
     */
    public static final String XFER          = "xfer"; 
    /**
     * Transfer direction
     */
    public static final String XFER_DIRECTION   = "direction"; 
    /**
     * Component ID
     */
    public static final String COMPONENT_ID    = "componentId"; 
    /**
     * Server meta data 1
     */
    public static final String SERVER_DATA_1  = "serverMetaData1";
    /**
     * Server meta data 2
     */
    public static final String SERVER_DATA_2  = "serverMetaData2";
    /**
     * Server meta data 3
     */
    public static final String SERVER_DATA_3  = "serverMetaData3";
    /**
     * Server meta data 4
     */
    public static final String SERVER_DATA_4  = "serverMetaData4";
    /**
     * Server meta data 5
     */
    public static final String SERVER_DATA_5  = "serverMetaData5";
    /**
     * Server meta data 6
     */
    public static final String SERVER_DATA_6  = "serverMetaData6";
    /**
     * Server meta data 7
     */
    public static final String SERVER_DATA_7  = "serverMetaData7";
    /**
     * Server meta data 8
     */
    public static final String SERVER_DATA_8  = "serverMetaData8";
    /**
     * Server meta data 9
     */
    public static final String SERVER_DATA_9  = "serverMetaData9";
    /**
     * Server meta data 10
     */
    public static final String SERVER_DATA_10  = "serverMetaData10";
    /**
     * Process names
     */
    public static final String PROCESS_NAMES    = "processNames"; 
    /**
     * Process IDs
     */
    public static final String PROCESS_IDS    = "processIds"; 
    /**
     * Process queues. This is the plural form of PROCESS_QUEUE, like PROCESS_NAMES and PROCESS_IDS
     * above. The value "processQueues" also appears in validXSDElements.
     */
    public static final String PROCESS_QUEUES = "processQueues"; 
    /**
     * Remote nodes
     */
    public static final String REMOTE_NODES = "remoteNodes"; 
    /**
     * Submitter IDs
     */
    public static final String SUBMITTER_IDS = "submitterIds"; 
    /**
     * Direction
     */
    public static final String DIRECTION = "direction"; 
    /**
     * Comment indicator
     */
    public static final String HAS_COMMENT   = "hasComment";
    /**
     * Process meta data
     */
    public static final String PROCESS_DATA  = "processData";
    // Session and xfer variables
    /**
     * Adapter name
     */
    public static final String ADAPTER_NAME           = "SESSION.ADAPTER_NAME";
    /**
     * Adapter type
     */
    public static final String ADAPTER_TYPE           = "SESSION.ADAPTER_TYPE";
    /**
     * Protocol type
     */
    public static final String SESS_PROTOCOL          = "SESSION.PROTOCOL";
    /**
     * Mailbox path
     */
    public static final String XFER_MBOX_PATH         = "XFER.MBOX_PATH";
    /**
     * Message name
     */
    public static final String XFER_MESSAGE_NAME      = "XFER.MESSAGE_NAME";
    /**
     * Document name
     */
    public static final String XFER_DOC_NAME      = "XFER.DOC_NAME";
    /**
     * File Gateway file name
     */
    public static final String FG_FILE_NAME           = "FG.FILE_NAME";
    /**
     * File Gateway state
     */
    public static final String FG_STATE               = "FG.STATE";
    /**
     * Producer org key
     */
    public static final String FG_PROD_ORG_KEY        = "FG.PROD_ORG_KEY";
    /**
     * Consumer org key
     */
    public static final String FG_CONS_ORG_KEY        = "FG.CONS_ORG_KEY";
    /**
     * File Gateway event code
     */
    public static final String FG_EVENT_CODE          = "FG.EVENT_CODE";
    /**
     * File Gateway data flow ID
     */
    public static final String FG_DATA_FLOW_ID        = "FG.DATA_FLOW_ID";
    /**
     * File Gateway activity type
     */
    public static final String FG_ACTIVITY_TYPE = "fgActivityType";
    /**
     * File Gateway route key
     */
    public static final String FG_ROUTE_KEY           = "FG.ROUTE_KEY";
    // Daemon specific attributes
    /**
     * Daemon name
     */
    public static final String DAEMON_NAME_ATTR      = "daemonName";
    /**
     * Daemon host
     */
    public static final String DAEMON_HOST_ATTR      = "daemonHost";
    /**
     * Daemon originator
     */
    public static final String DAEMON_ORIG_ATTR      = "daemonOriginator";
    /**
     * Daemon PID
     */
    public static final String DAEMON_PID_ATTR       = "daemonPid";
    /**
     * Daemon resource
     */
    public static final String DAEMON_RESOURCE_ATTR  = "daemonResource";
    /**
     * Daemon SID
     */
    public static final String DAEMON_SID_ATTR       = "daemonSid";
    /**
     * Daemon state
     */
    public static final String DAEMON_STATE_ATTR     = "daemonState";
    /**
     * Daemon type
     */
    public static final String DAEMON_TYPE_ATTR      = "daemonType";
    /**
     * Daemon key
     */
    public static final String DAEMON_KEY_ATTR       = "daemonKey";
    /**
     * Certificate issuer
     */
    public static final String CERT_ISSUER           = "certIssuer";
    /**
     * Certificate subject
     */
    public static final String CERT_SUBJECT          = "certSubject";
    /**
     * Secure indicator
     */
    public static final String SECURE_ENABLED        = "secureEnabled";
    /**
     * Security protocol
     */
    public static final String SECURE_PROTOCOL       = "secureProtocol";
    /**
     * Cipher suite
     */
    public static final String SECURE_CIPHER_SUIT    = "cipherSuite";
    /**
     * Local node
     */
    public static final String LOCAL_NODE            = "localNode";
    /**
     * Bytes transferred
     */
    public static final String BYTES_XFERRED         = "bytesXferred";
    /**
     * File Gateway record ID
     */
    public static final String RECORD_ID             = "recordId";
    /**
     * E-mail flag
     */
    public static final String EMAIL_FLAG            = "eMailFlag";
    /**
     * Traps flag
     */
    public static final String TRAP_FLAG             = "trapFlag";
    /**
     * User operations flag
     */
    public static final String USER_OP_FLAG          = "userOpFlag";
    /**
     * SLAs flag
     */
    public static final String SLA_FLAG              = "slaFlag";
    /**
     * Actions flag
     */
    public static final String ACTIONS_FLAG          = "actionsFlag"; 
    /**
     * SLA source 1 
     */
    public static final String SLA_SOURCE_1          = "slcSource1";
    /**
     * SLA source 2
     */
    public static final String SLA_SOURCE_2          = "slcSource2";
    /**
     * SLA instance ID
     */
    public static final String SLA_INSTANCE_ID       = "slcInstanceId";
    /**
     * Source event time
     */
    public static final String SOURCE_EVENT_TIME     = "sourceEventTime";
    /**
     * SLA source event ID
     */
    public static final String SLA_SOURCE_EVENT_ID   = "slcSourceEventId";
    /**
     * Object type
     */
    public static final String OBJECT_TYPE           = "objectType";
    /**
     * Action
     */
    public static final String ACTION                = "action";
    /**
     * Object ID
     */
    public static final String OBJECT_ID             = "objectId";
    /**
     * Object version
     */
    public static final String OBJECT_VERSION        = "objectVersion";
    /**
     * User ID
     */
    public static final String USER_ID               = "userId";
    /**
     * Started time
     */
    public static final String STARTED_TIME          = "startedTime";
    /**
     * Completed time
     */
    public static final String COMPLETED_TIME        = "completedTime";
    /**
     * XML string
     */
    public static final String XML_STRING            = "xmlString";
    /**
     * Tag XML
     */
    public static final String TAG_XML               = "tagXML";
    // zOS specific
    /**
     * Job name
     */
    public static final String ZOS_JOBNAME           = "SJOB";
    /**
     * Job ID
     */
    public static final String ZOS_JOBID             = "SJID";
    // FASP specific
    /**
     * Policy
     */
    public static final String FASP_POLICY           = "faspPolicy";
    /**
     * File size threshold
     */
    public static final String FASP_FILE_SIZE_THRESHOLD = "faspFileSizeThreshold";
    /**
     * Bandwidth
     */
    public static final String FASP_BANDWIDTH        =  "faspBandwidth";
    /**
     * Do not update DB
     */
    public static final String NO_DB_UPDATE          = "noDbUpdate";
    /**
     * From DB
     */
    public static final String FROM_DB               = "fromDB";
    // Xpath expressions
    /**
     * Notification XPATH
     */
    public static final String X_EVENT               = "/event/";
    /**
     * Return code XPATH
     */
    public static final String X_RET_CODE            = X_EVENT + RET_CODE;
    /**
     * Date and time XPATH
     */
    public static final String X_DATE_TIME           = X_EVENT + DATE_TIME;
    /**
     * Event ID XPATH
     */
    public static final String X_ID                  = X_EVENT + EVENT_ID;
    /**
     * Event type XPATH
     */
    public static final String X_TYPE                = X_EVENT + EVENT_TYPE;
    /**
     * File size XPATH
     */
    public static final String X_FILE_SIZE           = X_EVENT + FILE_SIZE;
    /**
     * Message ID XPATH
     */
    public static final String X_MSG_ID              = X_EVENT + MSG_ID;
    /**
     * Node ID XPATH
     */
    public static final String X_NODE_ID             = X_EVENT + NODE_ID;
    /**
     * Node type XPATH
     */
    public static final String X_NODE_TYPE           = X_EVENT + NODE_TYPE;
    /**
     * Percent completion XPATH
     */
    public static final String X_PERCENT             = X_EVENT + PERCENT_DONE;
    /**
     * Process ID XPATH
     */
    public static final String X_PROC_ID             = X_EVENT + PROCESS_ID;
    /**
     * Process name XPATH
     */
    public static final String X_PROC_NAME           = X_EVENT + PROCESS_NAME;
    /**
     * Process queue XPATH
     */
    public static final String X_PROC_QUEUE          = X_EVENT + PROCESS_QUEUE;
    /**
     * Remote node XPATH
     */
    public static final String X_REMOTE_NODE         = X_EVENT + REMOTE_NODE;
    /**
     * Origination node XPATH
     */
    public static final String X_ORIG_NODE           = X_EVENT + ORIG_NODE;
    /**
     * Short text message XPATH
     */
    public static final String X_SHORT_MSG           = X_EVENT + SHORT_TEXT;
    /**
     * Step name XPATH
     */
    public static final String X_STEP_NAME           = X_EVENT + STEP_NAME;
    /**
     * Submitter ID XPATH
     */
    public static final String X_SUBMITTER           = X_EVENT + SUBMITTER_ID;
    /**
     * Rule ID XPATH
     */
    public static final String X_RULE_OD             = X_EVENT + RULE_ID;
    /**
     * SLA ID XPATH
     */
    public static final String X_SLA_ID              = X_EVENT + SLA_ID;
    /**
     * SLA source 1 XPATH
     */
    public static final String X_SLA_SOURCE_1        = X_EVENT + SLA_SOURCE_1;
    /**
     * SLA source 2 XPATH
     */
    public static final String X_SLA_SOURCE_2        = X_EVENT + SLA_SOURCE_2;
    /**
     * SLA instance ID XPATH
     */
    public static final String X_SLA_INSTANCE_ID     = X_EVENT + SLA_INSTANCE_ID;
    /**
     * SLA source event ID XPATH
     */
    public static final String X_SLA_SOURCE_EVENT_ID = X_EVENT + SLA_SOURCE_EVENT_ID;
    /**
     * Source event time XPATH. Like every X_ constant, it is X_EVENT followed by an attribute
     * name, giving "/event/sourceEventTime". X_EVENT already ends in a slash, so none is added in
     * between. Renaming SOURCE_EVENT_TIME changes this path too.
     */
    public static final String X_SOURCE_EVENT_TIME   = X_EVENT + SOURCE_EVENT_TIME;
    /**
     * Source file XPATH
     */
    public static final String X_SOURCE_FILE         = X_EVENT + SOURCE_FILE;
    /**
     * From node XPATH
     */
    public static final String X_FROM_NODE           = X_EVENT + FROM_NODE;
    /**
     * Destination file XPATH
     */
    public static final String X_DEST_FILE           = X_EVENT + DEST_FILE;

    // TriggerEvent: the first element is the "externally used" (non-prefixed) SCCNotificationAttr, the second element is
    // the name it gets converted into.
    static final String[][] substitutionArray = { { EVENT_ID, "EVENT_ID" }, // Event ID
                                                  { EVENT_TYPE, "EVENT_TYPE" }, // Event type
                                                  { NODE_ID, "NODE_ID" }, // Node ID
                                                  { NODE_NAME, "NODE_NAME" }, // Node Name
                                                  { XFER_DIRECTION, "XFER_DIRECTION" }, // Transfer direction
                                                  { XFER, "XFER" },       // Xfer
                                                  {COMPONENT_ID,  "COMPONENT_ID" }, // Component ID
                                                  { NODE_TYPE, "NODE_TYPE" }, // Node type
                                                  { MSG_ID, "MSG_ID" },   // Message id
                                                  { RET_CODE, "RET_CODE" }, // Return code
                                                  { PROCESS_ID, "PROC_ID" }, // Process id
                                                  { PROCESS_NAME, "PROC_NAME" }, // Process name
                                                  { STEP_NAME, "STEP_NAME" }, // Step name
                                                  { SUBMITTER_ID, "SUBMITTER" }, // Submitter id
                                                  { REMOTE_NODE, "REMOTE_NODE" }, // Remote node
                                                  { SHORT_TEXT, "SHORT_MSG" }, // Short text
                                                  { DATE_TIME, "DATE_TIME" }, // Date/time
                                                  { XML_STRING, "XML_STRING" }, // XML string
                                                  { SLA_ID, "SLC_ID" },
                                                  { SLA_SOURCE_1, "SLC_SOURCE_1" },
                                                  { SLA_SOURCE_2, "SLC_SOURCE_2" },
                                                  { SLA_INSTANCE_ID, "SLC_INSTANCE_ID" },
                                                  { SLA_SOURCE_EVENT_ID, "SLC_SRC_EVENT_ID" },
                                                  { SOURCE_FILE, "SOURCE_FILE" },
                                                  { DEST_FILE, "DEST_FILE" }, { ALERT, "ALERT" }, // Alerts
                                                  { RULE_ID, "RULE_ID" }, // Rule id
                                                  { ACTION_ID, "ACTION_ID" }, // Action id
                                                  { USER_DATA_1, "USER_DATA_1" }, // User data
                                                  { USER_DATA_2, "USER_DATA_2" }, // User data
                                                  { USER_DATA_3, "USER_DATA_3" }, // User data
                                                  { USER_DATA_4, "USER_DATA_4" }, // User data
                                                  { ORIG_NODE, "ORIG_NODE" }, // Origination node
                                                  { SEQ_NUM, "SEQ_NUM" }, // Sequence number
                                                  { RULE_INSTANCE_ID, "RULE_INSTANCE_ID" }, // Rule instance ID
                                                  { SERVER_DATA_1, "SERVER_DATA_1" }, // Server meta data
                                                  { SERVER_DATA_2, "SERVER_DATA_2" }, // Server meta data
                                                  { SERVER_DATA_3, "SERVER_DATA_3" }, // Server meta data
                                                  { SERVER_DATA_4, "SERVER_DATA_4" }, // Server meta data
                                                  { SERVER_DATA_5, "SERVER_DATA_5" }, // Server meta data
                                                  { SERVER_DATA_6, "SERVER_DATA_6" }, // Server meta data
                                                  { SERVER_DATA_7, "SERVER_DATA_7" }, // Server meta data
                                                  { SERVER_DATA_8, "SERVER_DATA_8" }, // Server meta data
                                                  { SERVER_DATA_9, "SERVER_DATA_9" }, // Server meta data
                                                  { SERVER_DATA_10, "SERVER_DATA_10" } // Server meta data
                                                  
    };
    /**
     * Element order as defined in schema
     */
    static final int POS_EVENT_ID  = 1;
    /**
     * Positions start at 1 with POS_EVENT_ID above and run to 57 with no gaps or repeats.
     * Inserting an element mid-schema means shifting every later value by one to keep them unique
     * and contiguous.
     */
    static final int POS_EVENT_TYPE = 2;
    static final int POS_NODE_ID    = 3;
    static final int POS_NODE_TYPE  = 4;
    static final int POS_MSG_ID     = 5;
    static final int POS_RET_CODE   = 6;
    static final int POS_PROC_ID    = 7;
    static final int POS_PROC_NAME  = 8;
    static final int POS_STEP_NAME  = 9;
    static final int POS_SUBMITTER  = 10;
    static final int POS_REMOTE_NODE = 11;
    static final int POS_SHORT_MSG = 12;
    /**
     * File size and percent complete have schema positions 13 and 14. Neither has a row in
     * substitutionArray.
     */
    static final int POS_FILE_SIZE  = 13;
    static final int POS_PERCENT    = 14;
    static final int POS_DATE_TIME  = 15;
    static final int POS_XML_STRING = 16;
    static final int POS_SLA_ID = 17;
    static final int POS_SLA_SOURCE_1 = 18;
    static final int POS_SLA_SOURCE_2 = 19;
    static final int POS_SLA_INSTANCE_ID = 20;
    static final int POS_SLA_SOURCE_EVENT_ID = 21;
    /**
     * Positions 22 to 26 hold the flags SLA_FLAG, TRAP_FLAG, EMAIL_FLAG, USER_OP_FLAG and
     * ACTIONS_FLAG. The last one is named POS_ALL_ACTIONS_FLAG here. None of these flags has a row
     * in substitutionArray.
     */
    static final int POS_SLA_FLAG = 22;
    static final int POS_TRAP_FLAG = 23;
    static final int POS_EMAIL_FLAG = 24;
    static final int POS_USER_OP_FLAG = 25;
    static final int POS_ALL_ACTIONS_FLAG = 26;
    /**
     * Source file and destination file are adjacent rows in substitutionArray. Here they are 27
     * and 29, with from node between them at 28. FROM_NODE has no row in that array.
     */
    static final int POS_SOURCE_FILE = 27;
    static final int POS_FROM_NODE = 28;
    static final int POS_DEST_FILE = 29;
    static final int POS_ALERT = 30;
    static final int POS_RULE_ID = 31;
    static final int POS_ACTION_ID = 32;
    /**
     * User data 1 to 4 take positions 33 to 36, in the same order as their rows in
     * substitutionArray.
     */
    static final int POS_USER_DATA_1 = 33;
    static final int POS_USER_DATA_2 = 34;
    static final int POS_USER_DATA_3 = 35;
    static final int POS_USER_DATA_4 = 36;
    static final int POS_ORIG_NODE = 37;
    static final int POS_SEQ_NUM = 38;
    static final int POS_RULE_INSTANCE_ID = 39;
    /**
     * Server meta data 1 to 10 take positions 40 to 49 in numeric order, so POS_SERVER_DATA_n is
     * 39 + n. For example, POS_SERVER_DATA_10 is 49.
     */
    static final int POS_SERVER_DATA_1 = 40;
    static final int POS_SERVER_DATA_2 = 41;
    static final int POS_SERVER_DATA_3 = 42;
    static final int POS_SERVER_DATA_4 = 43;
    static final int POS_SERVER_DATA_5 = 44;
    static final int POS_SERVER_DATA_6 = 45;
    static final int POS_SERVER_DATA_7 = 46;
    static final int POS_SERVER_DATA_8 = 47;
    static final int POS_SERVER_DATA_9 = 48;
    static final int POS_SERVER_DATA_10 = 49;
    /**
     * POS_PART_KEY and POS_SERIAL_NUM have no matching attribute-name constant in this interface.
     */
    static final int POS_PART_KEY   = 50;
    /**
     * These positions are independent of row order in substitutionArray. XFER, XFER_DIRECTION,
     * NODE_NAME and COMPONENT_ID sit near the top of that array but at 51 to 54 here. Do not
     * derive a position from an array index.
     */
    static final int POS_XFER       = 51; 
    /**
     * XFER_DIRECTION has the same value as DIRECTION, "direction". Anything keyed by that string
     * cannot tell the two constants apart, and that includes this position and its
     * substitutionArray row.
     */
    static final int POS_XFER_DIRECTION = 52; 
    static final int POS_NODE_NAME = 53; 
    static final int POS_COMPONENT_ID = 54;
    static final int POS_TAG_XML     = 55;
    /**
     * This is the position for CONTROL_CENTER_NAME, "controlCenterName", even though the constant
     * name here is shortened to CC.
     */
    static final int POS_CC_NAME     = 56;
    /**
     * This is the highest position in use. An element added at the end of the schema would take
     * 58.
     */
    static final int POS_SERIAL_NUM =  57;

    /**
     * Element names accepted by the schema. These include names defined as constants above (for
     * example "SESSION.ADAPTER_NAME" and "processQueues") as well as many that have no constant
     * here. Entries are compared as written, dots included. The list is not in one strict order:
     * upper and lower case are mixed, and "QF.operation" follows "QF.userId". Arrays.binarySearch
     * on it could therefore miss entries that are present. Like every interface field it is
     * implicitly public, static and final. Only the reference is final, though, so any caller can
     * overwrite an element, and every other user then sees the change.
     */
    static final String[] validXSDElements = { "action", "actionId", "actionsFlag", "activityType", "alert", "applAgentType", "batchId", "batchNumber", "bytesRead", "bytesSent", "bytesXferred", "CBEA", "ceJobId", "CERI", "CERT", "CKPT", "CLAS", "CNOD", "controlCenterName",
            "CPUS", "CSPE", "CSPP", "CSPS", "CSTN", "CX.EVT", "CX.FBYT", "CX.FLAB", "CX.FNRD", "CX.LNAM", "CX.LPHN", "CX.NBYT", "CX.NRC", "CX.OS", "CX.PNAM", "CX.PRC", "CX.PROT", "CX.RDA", "CX.SRC", "CX.TBDA", "CX.TDIR", "CX.TDST", "CX.TEDA", "CX.TIDT", "CX.TOM", "CX.TORG", "CX.TRC", "CX.TRCV", "CX.TSND",
            "CX.TYPL", "CX.TYPR", "CX.TYPU", "CX.USDR", "CX.USDS", "daemonHost", "daemonName", "daemonOriginator", "daemonPid", "daemonResource", "daemonSid", "daemonState", "daemonType", "dateTime", "daysBeforeExpiry", "DBUG", "DBYW", "DBYX", "DDS1", "DDS2", "DDS3",
            "destFile", "direction", "DRCW", "DRUX", "dvg", "ECMP", "EPRT", "eMailFlag", "eventId", "eventType", "eventTypeDescr", "executingProcs", "FDBK", "FG.ARRIVED_FILE", "FG.ARRIVEDFILE_KEY", "FG.COMPLETE_TIME", "FG.CONS_ORG_KEY", "FG.CONSUMER_DOCID", "FG.CONSUMER_MSGID",
            "FG.CREATEPROGID", "FG.CREATETS", "FG.CREATEUSERID", "FG.DATA_FLOW_ID", "FG.DELIVCHAN_KEY", "FG.DELIVERY", "FG.DELIVERY_KEY", "FG.DELIVS_REMAIN", "FG.DOCUMENT_ID", "FG.ENTITY_KEY", "FG.ENTITY_TYPE", "FG.EVENT_ATTR_KEY", "FG.EVENT_CODE", "FG.EVENT_KEY",
            "FG.FILE_NAME", "FG.FILE_SIZE", "FG.LOCKID", "FG.MAILBOX_PATH", "FG.MESSAGE_ID", "FG.MODIFYPROGID", "FG.MODIFYTS", "FG.MODIFYUSERID", "FG.NAME", "FG.ORDINAL", "FG.P_FSTRUCT_KEY", "FG.PROD_ORG_KEY", "FG.REPLAY_AF_KEY", "FG.REPLAY_COMMENT",
            "FG.REVIEWED", "FG.ROUTCHAN_KEY", "FG.ROUTE", "FG.ROUTE_EVENT_KEY", "FG.ROUTE_KEY", "FG.ROUTES_REMAIN", "FG.START_TIME", "FG.STATE", "FG.TIME", "FG.VALUE", "FG.WFID", "fgActivityType", "fileSize", "fromNode", "FUNC", "groupId", "HOLD", "inError", "isBP", "jobId", "jobName",
            "LCCD", "lineName", "listName", "LKFL", "LMSG", "LNOD", "localNode", "mailboxFlags", "mailBoxId", "maxExecutingProcs", "MCSI", "MEMA", "MEMB", "mepLastOccurrence", "mepOccurrences", "messageId", "milestoneId", "MPEA", "nodeId", "nodeName", "nodeType", "nodeTypeDescr", "nonExecutingProcs", "objectId", "objectType", "objectVersion", "OCCD", "oid", "OMSG", "origNode",
            "PACC", "PCSI", "PEAL", "percentComplete", "PPEA", "PPLX", "processData", "processId", "processIds", "processName", "processNames", "processQueue", "processQueues", "protocol", "PRTY", "PSIN", "QF.file","QF.recipient.userEmail", "QF.recipient.userId", "QF.userEmail", "QF.userId", "QF.operation", "QF.eventType", "QF.userRegistered",
            "QUEU", "RCCT", "recCat", "recipientMailboxId", "recordId", "relativeSelectStmt", "remoteName", "remoteNode", "remoteNodes", "RETN", "returnCode", "RSTR", "ruleId", "ruleInstanceId", "ruleMemberName", "ruleName", "RUSZ", "SACC", "SBND", "SCHD", "SCMP", "SCSI",
            "SDS1", "SDS2", "SDS3", "SEAL", "seqNum", "serverMetadata1", "serverMetadata10", "serverMetadata2", "serverMetadata3", "serverMetadata4", "serverMetadata5", "serverMetadata6", "serverMetadata7", "serverMetadata8", "serverMetadata9", "session", "SESSION.ADAPTER_DISPLAY_NAME",
            "SESSION.ADAPTER_NAME", "SESSION.ADAPTER_TYPE", "SESSION.CHILD_SESSIONID", "SESSION.CON_END_TIME", "SESSION.CON_IS_SUCCESS", "SESSION.CON_START_TIME", "SESSION.DIS_END_TIME", "SESSION.DIS_IS_SUCCESS", "SESSION.DIS_START_TIME", "SESSION.END_WFID", "SESSION.END_WFSTEP",
            "SESSION.ENDPOINT1", "SESSION.ENDPOINT2", "SESSION.ENDPORT1", "SESSION.ENDPORT2", "SESSION.ERROR_MSG", "SESSION.IS_LOCAL_INIT", "SESSION.PRINCIPAL", "SESSION.PROTOCOL", "SESSION.PS_INSTANCE", "SESSION.SECURE_MODE", "SESSION.SESSION_ARCHIVE_ID", "SESSION.SESSION_ID", "SESSION.START_WFID",
            "SESSION.START_WFSTEP", "SESSION.STATUS_CODE", "shortText", "SI.MESSAGE_ID", "siSrc", "slcId", "slcInstanceId", "slcSource1", "slcSource2", "SMEM", "SOPT", "sourceEventTime", "sourceFile", "SPEA", "SPLX", "SRCR", "SRUX", "SRVR", "STAT", "status", "stepName", "STPT",
            "STRT", "SUBI", "submitter", "submitterId", "submitterIds", "suspended", "TDSB", "timeUp", "trapFlag", "triggerMilestoneId", "url", "userData1", "userData2", "userData3", "userData4", "userId", "userOpFlag", "WF.ACTIVITYINFO_ID", "WF.ADV_STATUS", "WF.BASIC_STATUS",
            "WF.END_TIME", "WF.NEXT_AI_ID", "WF.NODEEXECUTED", "WF.SERVICE_NAME", "WF.START_TIME", "WF.STEP_ID", "WF.WFD_ID", "WF.WFD_NAME", "WF.WFD_VERSION", "WF.WFE_STATUS", "WF.WORKFLOW_ID", "WFD_NAME", "wkFlow", "XFER.DOC_ID", "XFER.DOC_NAME", "XFER.END_TIME",
            "XFER.FILE_SIZE", "XFER.IS_BIN_XFER", "XFER.IS_PUT", "XFER.IS_SECURE", "XFER.IS_SUCCESS", "XFER.KBYTES_XFER", "XFER.MAILBOX_PATH", "XFER.MBOX_PATH", "XFER.MESSAGE_ID", "XFER.MESSAGE_NAME", "XFER.REMOTE_FILENAME", "XFER.START_TIME", "XFER.WFID", "XFER.WFSTEP",
            "XFER.XFER_ERROR_MSG", "XFER.XFER_ID", "XFER.XFER_STATUS_CODE", "XLAT"

    };

}
