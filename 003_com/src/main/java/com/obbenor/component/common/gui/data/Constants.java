package com.obbenor.component.common.gui.data;

/**
 * The Constants interface defines the identities of various elements used
 * by the application.
 */ 
public interface Constants {
    // Node Types...
    /** Constant for CONNECT:Enterprise z/OS node type */
    static final String CONNECT_ENTERPRISE_OS390 = "CE_OS390";
    /** Constant for CONNECT:Enterprise UNIX node type */
    static final String CONNECT_ENTERPRISE_UNIX = "CE_UNIX";
    /** Constant for Control Center Process node type */
    static final String CONTROL_CENTER_PROCESS = "CCP";
    /** Constant for CONNECT:Direct Process node type */
    static final String CONNECT_DIRECT_PROCESS = "CDP";
    /** Constant for CONNECT:Enterprise Process node type*/
    static final String CONNECT_ENTERPRISE_PROCESS = "CEP";
    /** Constant for Sterling Integrator Process node type */
    static final String STERLING_INTEGRATOR_PROCESS = "SIP";
    
    /** Constant which represents the ObjectList concept. */
    static final String OBJECT_LIST = "OL";
    
    /** Constant for the User node type*/
    static final String USER = "US";

    // Prefixes for IDs
    /** Prefix in an object's ID which indicates that the object is an action */
    static final String PREFIX_ACTION = "action";
    /** Prefix in an object's ID which indicates that the object is an alert */
    static final String PREFIX_ALERT = "event";
    /** Prefix in an object's ID which indicates that the object is a calendar */
    static final String PREFIX_CALENDAR = "calendar";
    /**
     * Prefix in an object's ID which indicates that the object is a discovered server
     */
    static final String PREFIX_DISCOVERED = "discovered";
    /** Prefix in an object's ID which indicates that the object is an explored server */
    static final String PREFIX_EXPLORER = "explorer";
    /** Prefix in an object's ID which indicates that the object is an event */
    static final String PREFIX_EVENT = "event";
    /** Prefix in an object's ID which indicates that the object is a group */
    static final String PREFIX_GROUP = "group";
    /** Prefix in an object's ID which indicates that the object is a node */
    static final String PREFIX_NODE = "service";
    /** Prefix in an object's ID which indicates that the object is a list */
    static final String PREFIX_LIST = "list";
    /** Prefix in an object's ID which indicates that the object is a server license */
    static final String PREFIX_SERVER_LICENSE = "serverLicense";
    /** Prefix in an object's ID which indicates that the object is a "my" node tree node */
    static final String PREFIX_MY = "my";
    /** Prefix in an object's ID which indicates that the object is a messageList */
    static final String PREFIX_MESSAGE_LIST = "messageList";
    /** Prefix in an object's ID which indicates that the object is a messageId */
    static final String PREFIX_MESSAGE_ID = "messageId";
    /** Prefix in an object's ID which indicates that the object is a metadata rule */
    static final String PREFIX_META_DATA_RULE = "metadataRule";
    /** Prefix in an object's ID which indicates that the object is a metadata action */
    static final String PREFIX_META_DATA_ACTION = "metadataAction";
    /** Prefix in an object's ID which indicates that the object is a metadata field map */
    static final String PREFIX_META_DATA_FIELD_MAP = "metadataFieldMap";
    /** Prefix in an object's ID which indicates that the object is a fire once message */
    static final String PREFIX_FIRE_ONCE_MESSAGE = "fireOnceMessage";
    /** Prefix in an object's ID which indicates that the object is a jeopardy message */
    static final String PREFIX_JEOPARDY_MESSAGE = "jeopardyMessage";
    /** Prefix in an object's ID which indicates that the object is a process */
    static final String PREFIX_PROCESS = "process";
    /** Prefix in an object's ID which indicates that the object is a report */
    static final String PREFIX_REPORT = "report";
    /** Prefix in an object's ID which indicates that the object is a role */
    static final String PREFIX_ROLE = "role";
    /** Prefix in an object's ID which indicates that the object is a rule */
    static final String PREFIX_RULE = "rule";
    /** Prefix in an object's ID which indicates that the object is a service */
    static final String PREFIX_SERVICE = "service";
    /** Prefix in an object's ID which indicates that the object is a SLA */
    static final String PREFIX_SLA = "sla";
    /** Prefix in an object's ID which indicates that the object is a SLA calendar */
    static final String PREFIX_SLACALENDAR = "slaCalendar";
    /** Prefix in an object's ID which indicates that the object is a SLA group */
    static final String PREFIX_SLAGROUP = "slaGroup";
    /** Prefix in an object's ID which indicates that the object is a SLA schedule */
    static final String PREFIX_SLASCHEDULE = "slaSchedule";
    /** Prefix in an object's ID which indicates that the object is a SLA calendar schedule */
    static final String PREFIX_SLACALENDARSCHEDULE = "calendarSchedule";
    /** Prefix in an object's ID which indicates that the object is a SLA duration schedule */
    static final String PREFIX_SLADURSCHEDULE = "durationSchedule";
    /** Prefix in an object's ID which indicates that the object is a SLA Wild Card group */
    static final String PREFIX_SLAWILDCARDGROUP = "slaWCGroup";
    /** Prefix in an object's ID which indicates that the object is a CD Statistics record */
    static final String PREFIX_CDSTATRECORD = "cdStatRecord";
    /** Prefix in an object's ID which indicates that the object is a CE Statistics record */
    static final String PREFIX_CESTATRECORD = "ceStatRecord";
    /** Prefix in an object's ID which indicates that the object is a SNMP Trap entry */
    static final String PREFIX_TRAP = "trapEntry";
    /** Prefix in an object's ID which indicates that the object is a user */
    static final String PREFIX_USER = "user";
    /** Prefix in an object's ID which indicates that the object is a rule schedule */
    static final String PREFIX_RULE_SCHEDULE = "ruleSchedule";
    /** Prefix in an object's ID which indicates that the object is a Workflow SLC Group */
    static final String PREFIX_WORKFLOW_SLC_GROUP = "workflowSlcGroup";
    /** Prefix in an object's ID which indicates that the object is a Workflow milestone */
    static final String PREFIX_WORKFLOW_MILESTONE = "workflowMilestone";

    // ProcessViewer Object Types...
    /** Prefix in an object's ID which indicates a process viewer object's type is queued. */
    static final String PREFIX_TYPE_QUEUED    = "queuedProcessViewer";
    /** Prefix in an object's ID which indicates a process viewer object's type is Completed. */
    static final String PREFIX_TYPE_COMPLETED = "completedProcessViewer";

    
    
    // XML Tags...
    /** XML tag for an account list */
    static final String XMLTAG_ACCOUNT_LIST = "accountList";
    /** XML tag for an action ID */
    static final String XMLTAG_ACTIONID = "actionId";
    /** XML tag for an action object */
    static final String XMLTAG_ACTION = "action";
    /** XML tag for a list of actions */
    static final String XMLTAG_ACTIONS = "actions";
    /** XML tag for an activity type */
    static final String XMLTAG_ACTIVITYTYPE = "activityType";
    /** XML tag for an alert object */
    static final String XMLTAG_ALERT = "alert";
    /** XML tag for alerts of high priority */
    static final String XMLTAG_ALERTHIGH = "_alertH";
    /** XML tag for alerts of medium priority */
    static final String XMLTAG_ALERTMEDIUM = "_alertM";
    /** XML tag for alerts of low priority */
    static final String XMLTAG_ALERTLOW = "_alertL";
    /** XML tag for a list of alerts */
    static final String XMLTAG_ALERTS = "alerts";
    /** XML tag for an IBM iSeries value */
    static final String XMLTAG_ANOS400 = "anOS400";
    /** XML tag for an API port value */
    static final String XMLTAG_APIPORT = "apiPort";
    /** XML tag for an API address value */
    static final String XMLTAG_APIADDR = "apiAddr";
    /** XML tag for apply_meta_data_rules value */
    static final String XMLTAG_APPLY_META_DATA_RULES = "applyMetadataRules";

    /** XML tag for number of bytes read */
    static final String XMLTAG_BYTESREAD = "bytesRead";
    /** XML tag for number of bytes sent */
    static final String XMLTAG_BYTESSENT = "bytesSent";
    /** XML tag for number of bytes transferred */
    static final String XMLTAG_BYTESXFER = "bytesXferred";

    /** XML tag for a calendar end value */
    static final String XMLTAG_CALEND = "calEnd";
    /** XML tag for a calendar ID */
    static final String XMLTAG_CALENDARID = "calendarId";
    /** XML tag for a list of calendars */
    static final String XMLTAG_CALENDARS = "calendars";
    /** XML tag for calendar modifications */
    static final String XMLTAG_CALMODIFICATIONS = "modifications";
    /** XML tag for a calendar modification inclusion list */
    static final String XMLTAG_CALMODINCL = "calModIncl";
    /** XML tag for a calendar modification exclusion list */
    static final String XMLTAG_CALMODEXCL = "calModExcl";
    /** XML tag for a control center message */
    static final String XMLTAG_CCMESSAGE = "_ccMessage";
    /** XML tag for a client IP address */
    static final String XMLTAG_CLIENTIPADDRESS = "clientIpAddress";
    /** XML tag for a client domain ID */
    static final String XMLTAG_CLIENTDOMAINID = "clientDomainId";
    /** XML tag for a client host name */
    static final String XMLTAG_CLIENTHOSTNAME = "clientHostName";
    /** XML tag for a customer contact person */
    static final String XMLTAG_CONTACT = "contact";
    /** XML tag for whether or not a user has been contacted */
    static final String XMLTAG_CONTACTED = "_contacted";
    /** XML tag for a contact person's name */
    static final String XMLTAG_CONTACTNAME = "contactName";
    /** XML tag for a customer contact person's phone number */
    static final String XMLTAG_CONTACTPHONE = "contactPhone";
    /** XML tag for the contact person's e-mail address */
    static final String XMLTAG_CONTACTEMAIL = "contactEMail";
    /** XML tag for a site community */
    static final String XMLTAG_COMMUNITY = "community";
    /** XML tag for a completion code */
    static final String XMLTAG_COMPLETION = "completion";
    /** XML tag for a concurrent process count  */
    static final String XMLTAG_CONCURRENCE_COUNT = "concurrenceCount";
    /** XML tag for a customer name */
    static final String XMLTAG_CUSTOMERNAME = "custName";

    /** XML tag for daily recurrence pattern */
    static final String XMLTAG_DAILY = "daily";
    /** XML tag for daily weekday recurrence pattern */
    static final String XMLTAG_DAILYWEEKDAY = "dailyWeekday";
    /** XML tag for database */
    static final String XMLTAG_DATABASE = "database";
    /** XML tag for date */
    static final String XMLTAG_DATE = "date";
    /** XML tag for dates */
    static final String XMLTAG_DATES = "dates";
    /** XML tag for date/time */
    static final String XMLTAG_DATETIME = "dateTime";
    /** XML tag for a day (of the month) */
    static final String XMLTAG_DAY = "day";
    /** XML tag for an OS400 database name */
    static final String XMLTAG_DBOS400NAME = "dbOS400Name";
    /** XML tag for a detail placeholder */
    static final String XMLTAG_DETAIL = "_detail";
    /** XML tag for a database host */
    static final String XMLTAG_DBHOST = "dbHost";
    /** XML tag for an OS400 database host */
    static final String XMLTAG_DBOS400HOST = "dbOS400Host";
    /** XML tag for an OS400 database library */
    static final String XMLTAG_DBOS400LIBRARY = "dbOS400Library";
    /** XML tag for a database library */
    static final String XMLTAG_DBLIBRARY = "dbLibrary";
    /** XML tag for an OS400 database port */
    static final String XMLTAG_DBOS400PORT = "dbOS400Port";
    /** XML tag for a database port */
    static final String XMLTAG_DBPORT = "dbPort";
    /** XML tag for a database type */
    static final String XMLTAG_DBTYPE = "dbType";
    /** XML tag for a description */
    static final String XMLTAG_DESCRIPTION = "desc";
    /** XML tag for a destination file */
    static final String XMLTAG_DESTFILE = "destFile";
    /** XML tag for a set of destination files */
    static final String XMLTAG_DESTFILES = "destFiles";
    /** XML tag for whether or not discovery was initiated for a node */
    static final String XMLTAG_DISC_INITIATED = "disc_initiated";
    /** XML tag for whether or not a node is being discovered */
    static final String XMLTAG_DISC_RUNNING = "disc_running";
    /** XML tag for a timestamp of the last discovery attempt */
    static final String XMLTAG_DISC_LAST_ATT = "disc_last_att";
    /** XML tag for the number of discovered nodes to explore */
    static final String XMLTAG_DISC_NOTOEXP = "disc_notoexp";
    /** XML tag for the number of discovered nodes not to explore */
    static final String XMLTAG_DISC_NOEXP = "disc_noexp";
    /** XML tag for the number of discovered nodes to test */
    static final String XMLTAG_DISC_NOTOTEST = "disc_nototest";
    /** XML tag for the number of discovered nodes not to test */
    static final String XMLTAG_DISC_NOTEST = "disc_notest";
    /** XML tag for a discoveredOrExploredNode component */
    static final String XMLTAG_DISCOVERED_OR_EXPLORED_NODE = "disoveredOrExploredNode";
    /** XML tag for the maximum discovery interval */
    static final String XMLTAG_DMAX = "dMax";
    /** XML tag for the minimum discovery interval */
    static final String XMLTAG_DMIN = "dMin";
    /** XML tag for a driver */
    static final String XMLTAG_DRIVER = "driver";
    /** XML tag for a data transfer facility address */
    static final String XMLTAG_DTFADDR = "dtfAddress";
    /** XML tag for a data transfer facility port */
    static final String XMLTAG_DTFPORT = "dtfPort";
    /** XML tag for duplicate file names */
    static final String XMLTAG_DUPLICATEFILENAMES = "duplicateFileNames";
    /** XML tag for duplicate processes */
    static final String XMLTAG_DUPLICATEPROCESSES = "duplicateProcesses";

    /** XML tag for an e-mail address */
    static final String XMLTAG_EMAIL = "email";
    /** XML tag for an e-mail body prefix */
    static final String XMLTAG_EMAILBODYPREFIX = "bodyPrefix";
    /** XML tag for an e-mail subject string */
    static final String XMLTAG_EMAILSUBJECT = "emailSubject";
    /** XML tag for an e-mail message */
    static final String XMLTAG_EMAILTEXT = "emailText";
    /** XML tag for enabling action */
    static final String XMLTAG_ENABLED = "enabled";
    /** XML tag for engine time */
    static final String XMLTAG_ENGINETIME = "_engineTime";
    /** XML tag for end date/time */
    static final String XMLTAG_END = "end";
    /** XML tag for end date/time */
    static final String XMLTAG_ENDDATE = "endDate";
    /** XML tag for end time */
     static final String XMLTAG_END_TIME = "endTime";
    /** XML tag for an event */
    static final String XMLTAG_EVENT = "event";
    /** XML tag for event handlers */
    static final String XMLTAG_EVENTHANDLERS = "eventHandlers";
    /** XML tag for an event ID */
    static final String XMLTAG_EVENTID = "eventId";
    /** XML tag for an event type */
    static final String XMLTAG_EVENTTYPE = "eventType";
    /** XML tag for an event name */
    static final String XMLTAG_EVENTNAME = "_eventName";
    /** XML tag for the number of outstanding events */
    static final String XMLTAG_EVENTQUEUESIZE = "eventQueueSize";
    /** XML tag for an exclusion list */
    static final String XMLTAG_EXCLUSIONLIST = "exclusionList";
    /** XML tag for executing processes */
    static final String XMLTAG_EXECUTING_PROCESSES = "executingProcs";
    /** XML tag for executing processes */
    static final String XMLTAG_EXECPROCESSES = "_execProcesses";
    /** XML tag for an expected maximum number of processes */
    static final String XMLTAG_EXPMAXPROCESSES = "expMaxProcesses";

    /** XML tag for a field */
    static final String XMLTAG_FIELD = "field";
    /** XML tag for a file size */
    static final String XMLTAG_FILESIZE = "fileSize";
    /** XML tag for a file name */
    static final String XMLTAG_FILENAME = "fileName";
    /** XML tag for a file name regular expression */
    static final String XMLTAG_FILENAMEREGEX = "fileNameRegex";
    /** XML tag for a list of file names */
    static final String XMLTAG_FILENAMES = "fileNames";
    /** XML tag for a finish message */
    static final String XMLTAG_FINISHMSG = "_finishMsg";
    /** XML tag for fire once list */
    static final String XMLTAG_FIREONCE_LIST = "fireOnceList";
    /** XML tag for frequency */
    static final String XMLTAG_FREQUENCY = "frequency";
    /** XML tag for a from node */
    static final String XMLTAG_FROMNODE = "fromNode";

    /** XML tag for a calendar group */
    static final String XMLTAG_GROUP = "group";

    /** XML tag for a heartbeat expired value */
    static final String XMLTAG_HEARTBEATEXPIRED = "heartbeatExpiredSec";
    /** XML tag for a host name */
    static final String XMLTAG_HOST = "host";
    /** XML tag for a host name */
    static final String XMLTAG_HOSTNAME = "hostName";
    /** XML tag for a database host */
    static final String XMLTAB_DBHOST = "dbHost";

    /** Tag for an HTTP port */
    static final String XMLTAG_HTTPPORT = "_port";

    /** XML tag for an ID value */
    static final String XMLTAG_ID = "id";
    /** XML tag for an inclusion list */
    static final String XMLTAG_INCLUSIONLIST = "inclusionList";
    /** XML tag for ignoring a server provided timezone */
    static final String XMLTAG_IGNORE_SERVER_PROVIDED_TZ = "ignoreServerProvidedTZ";

    /** XML tag for a jeopardyList */
    static final String XMLTAG_JEOPARDY_LIST = "jeopardyList";

    /** XML tag for a date/time of the last poll */
    static final String XMLTAG_LASTPOLL = "lastPollDateTime";
    /** XML tag for the last file upload/download date/time */
    static final String XMLTAG_LASTREAD = "lastRead";
    /** XML tag for a license */
    static final String XMLTAG_LICENSE = "license";
    /** XML tag for a license expiration warning interval */
    static final String XMLTAG_LICENSEEXPIRY = "licenseExpiryWarning";
    /** XML tag for a license expiration date */
    static final String XMLTAG_LICENSEEXPDATE = "_licenseExpiryDate";
    /** XML tag for license detail */
    static final String XMLTAG_LICENSE_DETAIL = "licensedetail";
    /** XML tag for license enablement */
    static final String XMLTAG_LICENSE_ENABLED = "licenseEnabled";
    /** XML tag for alternate id */
    static final String XMLTAG_LICENSE_ALT_ID = "_licenseId";
    /** XML tag for if gui managed license push is supported */
    static final String XMLTAG_LICENSE_MGMT_SUPPORTED = "licenseMgmtSupported";
    /** XML tag for the time of the last license push attempt */
    static final String XMLTAG_LICENSE_PUSH_ATTEMPT = "lastLicensePushAttempt";
    /** XML tag for the result code of the last license push attempt */
    static final String XMLTAG_LICENSE_PUSH_RC = "lastLicensePushRC";
    /** XML tag for the details of the last license push results */
    static final String XMLTAG_LICENSE_PUSH_RESULTS = "lastLicensePushResults";
    /** XML tag for the time of the last license validation attempt */
    static final String XMLTAG_LICENSE_VALID_ATTEMPT = "lastLicenseValidateAttempt";
    /** XML tag for the date/time of the last successful license push */
    static final String XMLTAG_LICENSE_SUCCESS_PUSH_DATE = "lastLicenseSuccessfulPush";
    /** XML tag for the license ID of the last successful push */
    static final String XMLTAG_LICENSE_SUCCESS_PUSH = "lastLicenseIdSuccessfullyPushed";
    /** XML tag for the license version of the last successful push */
    static final String XMLTAG_LICENSE_SUCCESS_VER_PUSH = "lastLicenseVersionSuccessfullyPushed";
    /** XML tag for the successfully pushed license version */
    static final String XMLTAG_LICENSE_SUCCESS_ID = "_successLicenseVersion";
    /** XML tag for a license message */
    static final String XMLTAG_LICENSEMESSAGE = "_licenseMessage";
    /** XML tag for a listener's host name */
    static final String XMLTAG_LISTENERHOSTNAME = "listenerHostName";
    /** XML tag for a listener port */
    static final String XMLTAG_LISTENERPORT = "listenerPort";
    /** XML tag for a local node */
    static final String XMLTAG_LOCALNODE = "localNode";
    /** XML tag for a localNodes component */
    static final String XMLTAG_LOCALNODES = "localNodes";
    /** XML tag for local time */
    static final String XMLTAG_LOCALTIME = "_localTime";
    /** XML tag for an occurrence list */
    static final String XMLTAG_OCCURRENCE = "occurrence";
    /** XML tag for preferred time */
    static final String XMLTAG_PREFERREDTIME = "_preferredTime";
    /** XML tag for platform */
    static final String XMLTAG_PLATFORM = "_platform";
    /** XML tag for logon message */
    static final String XMLTAG_LOGONMESSAGE = "_logonMessage";

    /** XML tag for a match */
    static final String XMLTAG_MATCH = "match";
    /** XML tag for a maximum number of C proccesses */
    static final String XMLTAG_MAXCPROCESSES = "maxCProcesses";
    /** XML tag for a maximum number of executing proccesses */
    static final String XMLTAG_MAX_EXECUTING_PROCESSES = "maxExecutingProcs";
    /** XML tag for a missing event */
    static final String XMLTAG_MISSINGEVENT = "missingEvent";
    /** XML tag for a monitor tolerance value */
    static final String XMLTAG_MONITORTOLERANCE = "monitorTolerance";
    /** XML tag for a month */
    static final String XMLTAG_MONTH = "month";
    /** XML tag for recurrence by month ("monthly") */
    static final String XMLTAG_MONTHLY = "monthly";
    /** XML tag for monthly weekday recurrence pattern */
    static final String XMLTAG_MONTHLYWEEKDAY = "monthlyWeekday";

    /** XML tag for MEP occurrences */
    static final String XMLTAG_MEP_OCCURRENCES = "mepOccurrences";
    /** XML tag for the last MEP occurrence */
    static final String XMLTAG_MEP_LAST_OCCURRENCE = "mepLastOccurrence";

    /** XML tag for a message */
    static final String XMLTAG_MESSAGE = "_message";
    /** XML tag for a message ID */
    static final String XMLTAG_MESSAGEID = "messageId";
    /** XML tag for a message text */
    static final String XMLTAG_MESSAGE_TEXT = "messageText";
    /** XML tag for a list of message IDs */
    static final String XMLTAG_MESSAGEIDS = "messageIds";
    /** XML tag MessageList*/
    static final String XMLTAG_MESSAGE_LIST = "messageList";
    /** XML tag for a message list id. */
    static final String XMLTAG_MESSAGE_LIST_ID = "messageListId";
    /** XML tag for a list of message lists */
    static final String XMLTAG_MESSAGE_LISTS = "messageLists";
    /** XML tag for a SLC milestone */
    static final String XMLTAG_MILESTONE = "milestone";
    /** XML Tag for the SLC milestones */
    static final String XMLTAG_MILESTONES = "milestones";
    /**
     * XML tag for milestone setting for milestone schedule is relative to
     * Normal or Monitor Start Time or Expected completion
     */
    static final String XMLTAG_MILESTONE_TIMES_RELATIVE_TO = "msTimesRelative";

    /** XML tag for a monitor start value */
    static final String XMLTAG_MONITORSTART = "monitorStart";
    /** XML tag for a MonitorToleranceStart date/time */
    static final String XMLTAG_MONITOR_TOLERANCE_START = "monitorToleranceStart";
    /** XML tag for a MonitorToleranceEnd date/time */
    static final String XMLTAG_MONITOR_TOLERANCE_END = "monitorToleranceEnd";
    /** XML tag for a MustStartBy date/time */
    static final String XMLTAG_MUSTSTARTBY = "mustStartBy";
    
    /** XML tag for a name */
    static final String XMLTAG_NAME = "name";
    /**
     * XML tag for an instance of a SLA
     * Note that NER stands for NORMAL_END_RANGE
     */
    static final String XMLTAG_NER = "ner";
    /** XML tag for a SLAInstance instance Normal End Range Start Time date/time */
    static final String XMLTAG_NER_START = "nerStart";
    /** XML tag for a SLAInstance instance Normal End Range End Time date/time */
    static final String XMLTAG_NER_END = "nerEnd";
    /** XML tag for a node within a node tree */
    static final String XMLTAG_NODE = "node";
    /** XML tag for a node command */
    static final String XMLTAG_NODECOMMAND = "nodeCommand";
    /** XML tag for node comments */
    static final String XMLTAG_NODECOMMENTS = "comments";
    /** XML tag for a node ID */
    static final String XMLTAG_NODEID = "nodeId";
    
    /** XML tag for a node type name */
    static final String XMLTAG_NODETYPENAME = "nodeTypeName";
    
    /**
     * XML tag for the name of a node discovered on the Node Discovery tab.
     */
    public static final String XMLTAG_NDNODENAME = "nodeName";
    
    /** XML tag for a node name */
    public static final String XMLTAG_NODENAME = "_nodeName";
    /** XML tag for nodes matching a regular expression */
    static final String XMLTAG_NODEREGEX = "nodeRegex";
    /** XML tag for nodes */
    static final String XMLTAG_NODES = "nodes";
    /** XML tag for a node type */
    static final String XMLTAG_NODETYPE = "nodeType";
    /** XML tag for a list of node types */
    static final String XMLTAG_NODETYPES = "nodeTypes";
    /** XML tag for non-executing processes */
    static final String XMLTAG_NON_EXECUTING_PROCESSES = "nonExecutingProcs";
    /** XML tag for non-running processes */
    static final String XMLTAG_NONEXECPROCESSES = "_nonExecProcesses";
    /**
     * XML tag for an SLA
     * Note that NSR stands for NORMAL_START_RANGE
     */
    static final String XMLTAG_NSR = "nsr";
    /** XML tag for a SLAInstance instance Normal Start Range Start Time date/time */
    static final String XMLTAG_NSR_START = "nsrStart";
    /** XML tag for a SLAInstance instance Normal Start Range End Time date/time */
    static final String XMLTAG_NSR_END = "nsrEnd";
    /** XML tag for a number/count of versions */
    static final String XMLTAG_NUMBER_VERSIONS = "_numberVersions";

    /** XML tag for an object ID */
    static final String XMLTAG_OBJECTID = "objectId";
    /** XML tag for an old event */
    static final String XMLTAG_OLDEVENT = "_oldEvent";
    /** XML tag for an operation */
    static final String XMLTAG_OPERATION = "operation";
    /** XML tag for originating node */
    static final String XMLTAG_ORIGNODE = "origNode";
    /** XML tag for originating nodes */
    static final String XMLTAG_ORIGNODES = "origNodes";
    /** XML tag for an OS type */
    static final String XMLTAG_OSTYPE = "osType";
    /** XML tag for a CONNECT:Direct OS type */
    static final String XMLTAG_CDOSTYPE = "cdosType";

    /** XML tag for relative_priority */
    static final String XMLTAG_REL_PRIORITY = "relative_priority";
    
    /** XML tag for partners */
    static final String XMLTAG_PARTNERS = "partners";
    /** XML tag for a password */
    static final String XMLTAG_PASSWORD = "password";
    /** XML tag for a regular expression (regex) */
    static final String XMLTAG_PATTERN = "pattern";
    /** XML tag for a percent complete value */
    static final String XMLTAG_PERCENTCOMPLETE = "percentComplete";
    /** XML tag for percent completes */
    static final String XMLTAG_PERCENTCOMPLETES = "percentCompletes";
    /** XML tag for a p-node */
    static final String XMLTAG_PNODE = "pNode";
    /** XML tag for p-nodes */
    static final String XMLTAG_PNODES = "pNodes";
    /** XML tag for a polling rate */
    static final String XMLTAG_POLLINGRATE = "pollingRate";
    /** XML tag for a port */
    static final String XMLTAG_PORT = "port";
    /** XML tag for a priority */
    static final String XMLTAG_PRIORITY = "priority";
    /** XML tag for a process */
    static final String XMLTAG_PROCESS = "process";
    /** XML tag for processes */
    static final String XMLTAG_PROCESSES = "processes";
    /** XML tag for a process id */
    static final String XMLTAG_PROCESSID = "processId";
    /** XML tag for a list of process ids */
    static final String XMLTAG_PROCESSIDS = "processIds";
    /** XML tag for a process name pattern */
    static final String XMLTAG_PROCESSNAME = "processName";
    /** XML tag for a list of process names */
    static final String XMLTAG_PROCESSNAMES = "processNames";
    /** XML tag for a process queue */
    static final String XMLTAG_PROCESSQUEUE = "processQueue";
    /** XML tag for a list of process queues */
    static final String XMLTAG_PROCESSQUEUES = "processQueues";
    /** XML tag for a regular expression for a process name */
    static final String XMLTAG_PROCESSREGEX = "processRegex";
    /** XML tag for a product */
    static final String XMLTAG_PRODUCT = "product";
    /** XML tag for a list of properties */
    static final String XMLTAG_PROPERTIES = "properties";
    /** XML tag for a property */
    static final String XMLTAG_PROPERTY = "property";
    /** XML tag for a protocol */
    static final String XMLTAG_PROTOCOL = "protocol";
    
    /** XML tag for dbPurgeAlertHours */
    static final String XMLTAG_PURGE_ALERTS_DB_HOURS = "dbPurgeAlertHours";
    /** XML tag for dbPurgeEventDays */
    static final String XMLTAG_PURGE_EVENT_DB_DAYS = "dbPurgeEventDays";
    /** XML tag for dbPurgeStatsDays */
    static final String XMLTAG_PURGE_STATS_DB_DAYS = "dbPurgeStatsDays";
    /** XML tag for dbPurgeInterval */
    static final String XMLTAG_PURGE_DB_INT = "dbPurgeInterval";
    /** XML tag for dbPurgeRowLimit */
    static final String XMLTAG_PURGE_DB_LIMIT = "dbPurgeRowLimit";
    /**
     * XML tag for a boolean value indicating whether a push was initiated to a node
     */
    static final String XMLTAG_PUSH_INITIATED = "push_initiated";
    /** XML tag for a timestamp for the last push attempt to a node */
    static final String XMLTAG_PUSH_LAST_ATT = "push_last_att";
    /** XML tag for total number of license files pushed to node during push */
    static final String XMLTAG_PUSH_PROGRESS = "push_progress";
    /** XML tag for whether or not the push process is currently running */
    static final String XMLTAG_PUSH_RUNNING = "push_running";
    /** XML tag for total number of pending (i.e., TODO) license files to push to node */
    static final String XMLTAG_PUSH_TODO = "push_todo";
    /** XML tag for total number of existing license files currently on node */
    static final String XMLTAG_PUSH_TOTAL = "push_total";

    /** XML tag for a range end value */
    static final String XMLTAG_RANGEEND = "rangeEnd";
    /** XML tag for a range start value */
    static final String XMLTAG_RANGESTART = "rangeStart";
    /** XML tag for a read-only status value */
    static final String XMLTAG_READONLY = "_readOnly";
    /** XML tag for a record ID */
    static final String XMLTAG_RECORDID = "recordId";
    /** XML tag for a recurrence pattern */
    static final String XMLTAG_RECURRENCEPATTERN = "recurrencePattern";
    /** XML tag for a refresh interval/value */
    static final String XMLTAG_REFRESH = "refresh";
    /** XML tag for a regular expression */
    static final String XMLTAG_REGEXP = "regEx";
    /** XML tag for relativeMilestoneSchedules */
    static final String XMLTAG_RELATIVE_MILESTONE_SCHEDULES = "relativeMilestoneSchedules";
    /** XML tag for a remote node */
    static final String XMLTAG_REMOTENODE = "remoteNode";
    /** XML tag for remote nodes that match a regular expression */
    static final String XMLTAG_REMOTENODEREGEX = "remoteNodeRegex";
    /** XML tag for remote nodes */
    static final String XMLTAG_REMOTENODES = "remoteNodes";
    /** XML tag for reports */
    static final String XMLTAG_REPORTS = "reports";
    /** XML tag for resetWatermark */
    static final String XMLTAG_RESETWATERMARK = "resetWatermark";
    /** XML tag for a restricted entity */
    static final String XMLTAG_RESTRICTED = "restricted";
    /** XML tag for a return code */
    static final String XMLTAG_RETURNCODE = "returnCode";
    /** XML tag for a role */
    static final String XMLTAG_ROLE = "role";
    /** XML tag for roles */
    static final String XMLTAG_ROLES = "roles";
    /** XML tag for a roleId role */
    static final String XMLTAG_ROLEID = "roleId";
    /** XML tag for a rule */
    static final String XMLTAG_RULE = "rule";
    /** XML tag for rules */
    static final String XMLTAG_RULES = "rules";
    /** XML tag for a rule schedule */
    static final String XMLTAG_RULE_SCHEDULE = "ruleSchedule";
    /** XML tag for rule schedules */
    static final String XMLTAG_RULE_SCHEDULES = "ruleSchedules";
    /** XML tag for a rule id */
    static final String XMLTAG_RULEID = "ruleId";
    /** XML tag for a rule name */
    static final String XMLTAG_RULENAME = "ruleName";

    /** XML tag for a SLA Schedule */
    static final String XMLTAG_SCHEDULE = "schedule";
    /** XML tag for the schedule end time */
    static final String XMLTAG_SCHEDULE_END = "scheduleEnd";
    /** XML tag for the schedule start time */
    static final String XMLTAG_SCHEDULE_START = "scheduleStart";
    /** XML tag for SLA schedule type */
    static final String XMLTAG_SCHEDULEFILTERTYPE = "_scheduleFilterType";
    /** XML tag for a SLA Schedules */
    static final String XMLTAG_SCHEDULES = "schedules";

    //xml tags for server meta data
    static final String XMLTAG_USER_DATA = "userData";
    /**
     * The numbered user data tags are the base tag "userData" followed by the slot number, e.g.
     * "userData" + "1" gives "userData1". Slots run from 1 to 4, and the base tag without a number
     * is a separate key. Because these are literal String constants in an interface, Java inlines
     * their values into every class that uses them. Changing a value only takes effect in classes
     * that are recompiled against it.
     */
    static final String XMLTAG_USER_DATA_1 = "userData1";
    /**
     * Slots 2 to 4 repeat the pattern with their own digit appended to "userData".
     */
    static final String XMLTAG_USER_DATA_2 = "userData2";
    static final String XMLTAG_USER_DATA_3 = "userData3";
    static final String XMLTAG_USER_DATA_4 = "userData4";

    //xml tags for server meta data management
    static final String XMLTAG_USER_DATA_1_TITLE = "userData1Title";
    /**
     * Each title tag is the slot tag with "Title" appended, e.g. "userData2" + "Title" gives
     * "userData2Title". There is exactly one title per slot 1 to 4, so adding or renaming a slot
     * needs its matching title kept in step.
     */
    static final String XMLTAG_USER_DATA_2_TITLE = "userData2Title";
    /**
     * This follows the same slot plus "Title" pattern, e.g. "userData3" + "Title" gives
     * "userData3Title".
     */
    static final String XMLTAG_USER_DATA_3_TITLE = "userData3Title";
    static final String XMLTAG_USER_DATA_4_TITLE = "userData4Title";

    //xml tags for server settings meta data
    static final String XMLTAG_SERVER_METADATA_1 = "serverMetaData1";
    /**
     * Server settings metadata tags are "serverMetaData" followed by the slot number, e.g.
     * "serverMetaData" + "2" gives "serverMetaData2". Slots run from 1 to 10, so there are ten of
     * these against only four user data slots; one range cannot be used to index the other. The
     * spelling uses a capital "D", unlike the "metadata" in the metadata rule, action and field
     * map prefixes. String keys match case-sensitively, so "serverMetadata2" would not match.
     */
    static final String XMLTAG_SERVER_METADATA_2 = "serverMetaData2";
    /**
     * Slots 2 to 9 follow the same "serverMetaData" + number pattern as slot 1, with single-digit
     * suffixes.
     */
    static final String XMLTAG_SERVER_METADATA_3 = "serverMetaData3";
    static final String XMLTAG_SERVER_METADATA_4 = "serverMetaData4";
    static final String XMLTAG_SERVER_METADATA_5 = "serverMetaData5";
    static final String XMLTAG_SERVER_METADATA_6 = "serverMetaData6";
    static final String XMLTAG_SERVER_METADATA_7 = "serverMetaData7";
    static final String XMLTAG_SERVER_METADATA_8 = "serverMetaData8";
    static final String XMLTAG_SERVER_METADATA_9 = "serverMetaData9";
    /**
     * The tenth slot has a two-digit suffix, so "serverMetaData10" begins with "serverMetaData1".
     * Code that finds a slot by prefix or startsWith on "serverMetaData1" would also hit slot 10.
     * Compare whole strings, or parse the trailing number, to tell the two apart.
     */
    static final String XMLTAG_SERVER_METADATA_10 = "serverMetaData10";
    

    /** XML tag for Server Group*/
    static final String XMLTAG_SERVERGROUP = "serverGroup";
    /** XML tag for Server Groups */
    static final String XMLTAG_SERVERGROUPS = "serverGroups";
    /** XML tag for servers */
    static final String XMLTAG_SERVERS = "servers";
    /** XML tag for server time zone ID*/
    static final String XMLTAG_SERVERTIMEZONEID = "serverTimeZoneId";
    /** XML tag for server version*/
    static final String XMLTAG_SERVERVERSION = "serverVersion";
    /** XML tag for a service class */
    static final String XMLTAG_SERVICECLASS = "serviceClass";
    /** XML tag for a service ID */
    static final String XMLTAG_SERVICEID = "serviceId";
    /** XML tag for a service type */
    static final String XMLTAG_SERVICETYPE = "serviceType";
    /** XML tag for a sequence number */
    static final String XMLTAG_SEQNUM = "_seqNum";
    /** XML tag for sessions */
    static final String XMLTAG_SESSIONSACCTS = "_sessionsAccts";
    /** XML tag for a short text */
    static final String XMLTAG_SHORTTEXT = "shortText";
    /** XML tag for skipProcessStepInfo */
    static final String XMLTAG_SKIPPROCESSSTEPINFO = "skipProcessStepInfo";
    /** XML tag for a service level agreement (SLA) */
    static final String XMLTAG_SLA = "sla";
    /** XML tag for a SLA Group*/
    static final String XMLTAG_SLAGROUP = "slaGroup";
    /** XML tag for a service level agreement (SLA) ID */
    static final String XMLTAG_SLAID = "slcId";
    /** XML tag for a service level agreement (SLA) Instance ID */
    static final String XMLTAG_SLAINSTANCEID = "slcInstanceId";
    /** XML tag for a SLA Schedule */
    static final String XMLTAG_SLASCHEDULE = "slaSchedule";
    /** XML tag for a list of service level criteria (SLCs) */
    static final String XMLTAG_SLCS = "slcs";
    /** XML tag for a service level (SLC) source event id */
    static final String XMLTAG_SLCSOURCEEVENTID = "slcSourceEventId";
    /** XML tag for a service level (SLC) wild card group */
    static final String XMLTAG_SLAWILDCARDGROUP = "slaWCGroup";
    /** XML tag for an SMTP from address */
    static final String XMLTAG_SMTPFROMADDR = "smtpFromAddr";
    /** XML tag for an SMTP host name */
    static final String XMLTAG_SMTPHOSTNAME = "smtpHostName";
    /** XML tag for an SMTP host port */
    static final String XMLTAG_SMTPHOSTPORT = "smtpHostPort";
    /** XML tag for an SMTP password */
    static final String XMLTAG_SMTPPASSWORD = "smtpPassword";
    /** XML tag for an SMTP user ID */
    static final String XMLTAG_SMTPUSERID = "smtpUserId";
    /** XML tag for a s-node */
    static final String XMLTAG_SNODE = "sNode";
    /** XML tag for s-nodes */
    static final String XMLTAG_SNODES = "sNodes";
    /** XML tag for a source file */
    static final String XMLTAG_SOURCEFILE = "sourceFile";
    /** XML tag for source files */
    static final String XMLTAG_SOURCEFILES = "sourceFiles";
    /** XML tag for source event time */
    static final String XMLTAG_SOURCEEVENTTIME = "sourceEventTime";
    /** XML tag for a source port */
    static final String XMLTAG_SOURCEPORT = "sourcePort";
    /** XML tag for the beginning of a range */
    static final String XMLTAG_START = "start";
    /** XML tag for start time */
    static final String XMLTAG_START_TIME = "startTime";
    /** XML tag for start date */
    static final String XMLTAG_STARTDATE = "startDate";
    /** XML tag for the status */
    static final String XMLTAG_STATUS = "_status";
    /** XML tag for a step name */
    static final String XMLTAG_STEPNAME = "stepName";
    /** XML tag for step names */
    static final String XMLTAG_STEPNAMES = "stepNames";
    /** XML tag for a message subject */
    static final String XMLTAG_SUBJECT = "subject";
    /** XML tag for a submitter ID */
    static final String XMLTAG_SUBMITTERID = "submitterId";
    /** XML tag for a list of submitter IDs */
    static final String XMLTAG_SUBMITTERIDS = "submitterIds";
    /** XML tag for a submitter */
    static final String XMLTAG_SUBMITTER = "submitter";
    /** XML tag for a regular expression for a submitter */
    static final String XMLTAG_SUBMITTERREGEX = "submitterRegex";
    /** XML tag for a list of submitters */
    static final String XMLTAG_SUBMITTERS = "submitters";
    /** XML tag for suppress milestone messages */
    static final String XMLTAG_SUPPRESS_MILESTONE_MESSAGES = "suppressMilestoneMessages";
    /** XML tag for a system OS */
    static final String XMLTAG_SYSTEMOS = "systemOS";
    /** Tag for system settings */
    static final String XMLTAG_SYSTEMSETTINGS = "systemSettings";
    /** XML tag for a system version */
    static final String XMLTAG_SYSTEMVERSION = "systemVersion";

    /** XML tag for a text value */
    static final String XMLTAG_TEXT = "text";
    /** XML tag for a thread pool size */
    static final String XMLTAG_THREADPOOLSIZE = "threadPoolSize";
    /** XML tag for a time zone */
    static final String XMLTAG_TIMEZONE = "timeZone";
    /** XML tag for a trap listener */
    static final String XMLTAG_TRAP = "trap";

    /** XML tag for a trap entry */
    static final String XMLTAG_TRAPENTRY = "trapEntry";

    /** XML tag for a SNMP Trap Port */
    static final String XMLTAG_TRAPPORT = "trapPort";

    /** XML tag for a type */
    static final String XMLTAG_TYPE = "_type";
    /** XML tag for a type string */
    static final String XMLTAG_TYPENAME = "_typeName";
    /** XML tag for a type of server */
    static final String XMLTAG_TYPEOFSERVER = "typeOfServer";

    /** XML tag for UNIX */
    static final String XMLTAG_UNIX = "UNIX";
    /** XML tag for an CE z/OS enterprise */
    static final String XMLTAG_CEOS390 = "CEOS390";
    /** XML tag for a uniform resource locator (URL) */
    static final String XMLTAG_URL = "uRL";
    /** Tag for the value used to indicate an unknown node type */
    static final String XMLTAG_UNKNOWNNODE_ICONKEY = "_unKnownNodeIcon1";
    /** XML tag for useEventTime */
    static final String XMLTAG_USE_EVENT_TIME = "useEventTime";
    /** XML tag for a user */
    static final String XMLTAG_USER = "user";
    /** Tag for a group of users */
    static final String XMLTAG_USERS = "users";
    /** XML tag for a user ID */
    static final String XMLTAG_USERID = "userId";
    /** XML tag for Universal Coordinated Time (UTC) */
    static final String XMLTAG_UTC = "_utc";
    /** XML tag for a value */
    static final String XMLTAG_VALUE = "value";
    /** XML tag for a version */
    static final String XMLTAG_VERSION = "ver";
    /** XML tag for a version */
    static final String XMLTAG_VERSION_ALT = "version";
    /** XML tag for total licenses to keep */
     static final String XMLTAG_LICENSE_VERSION = "versionsOfLicensesToKeep";
     /** XML tag for a license ID */
     static final String XMLTAG_LICENSE_ID = "licenseId";
    /** XML tag for a license version */
    static final String XMLTAG_LICENSE_VER = "licenseVersion";
    /** XML tag for a license server match */
    static final String XMLTAG_LICENSE_SERVER_MATCH = "_licenseServerMatch";

    /** XML tag for a high water mark */
    static final String XMLTAG_WATERMARKHIGH = "_watermarkHigh";
    /** XML tag for a high water mark number */
    static final String XMLTAG_WATERMARKNO = "_watermarkNumber";
    /** XML tag for a high water mark date stamp */
    static final String XMLTAG_WATERMARKDATE = "_watermarkDate";
    /** XML tag for web access status */
    static final String XMLTAG_WEBACCESS = "webAccess";
    /** XML tag for a weekday */
    static final String XMLTAG_WEEKDAY = "weekday";
    /** XML tag for recurrence by week ("weekly") */
    static final String XMLTAG_WEEKLY = "weekly";
    /** XML tag for XML format or file */
    static final String XMLTAG_XML = "xml";

    /** XML tag for recurrence by year ("yearly") */
    static final String XMLTAG_YEARLY = "yearly";
    /** XML tag for yearly weekday recurrence pattern */
    static final String XMLTAG_YEARLYWEEKDAY = "yearlyWeekday";
    
    /** XML tag for a Workflow SLC Group */
    static final String XMLTAG_WORKFLOW_SLC_GROUP = "workflowSlcGroup";

    // New Object type names...
    /** Prefix for new server category type */
    static final String NEWCATTYPE_SERVER = "cattype";

    // Valid characters for objects IDs...
    /**
     *  Constant for characters/symbols valid in object IDs.
     */
     static final String VALID_ID_CHARS = "Fill in this string!!!";

    // Java regular expression for object names
    /**
     *  Constant for object names valid in java regular expressions
     */
    static final String REGEXP_OBJECT_NAME = "[a-zA-Z0-9_]+";

    // Interval between mouse clicks (in milliseconds) to be considered double clicks
    /**
     *  Constant for the length of time (in ms) that determines whether or not
     * two successive mouse clicks are interpreted as single clicks or a double click
     */
     static final int DOUBLE_CLICK_INTERVAL = 300;

    
    // SSL Keystore keys...
    /** SSL keystore type */
    static final String SSL_KEYSTORE_TYPE = "keyStoreType";
    /** SSL keystore location */
    static final String SSL_KEYSTORE_LOC = "keyStoreLocation";
    /** SSL keystore password */
    static final String SSL_KEYSTORE_PASS = "keyStorePassword";
    /** SSL certificate alias within keystore */
    static final String SSL_KEYSTORE_CERT_ALIAS = "certAlias";
    /** SSL certificate location */
    static final String SSL_KEYSTORE_CERT_LOC = "certLocation";
    /** SSL trust store type */
    static final String SSL_TRUSTSTORE_TYPE = "trustStoreType";
    /** SSL trust store location */
    static final String SSL_TRUSTSTORE_LOC = "trustStoreLocation";
    /** SSL trust store password */
    static final String SSL_TRUSTSTORE_PASS = "trustStorePassword";
    /** SSL trust certificate alias within keystore */
    static final String SSL_TRUSTSTORE_CERT_ALIAS = "trustCertAlias";
    /** SSL trust certificate location */
    static final String SSL_TRUSTSTORE_CERT_LOC = "trustCertLocation";

    // Explorer related constants
    /** Remote server category type */
    static final String EXPLORER_CATTYPE_SERVER = "cattype";
    /** Remote server category type with "2" */
    static final String EXPLORER_CATTYPE_SERVER2 = "cattype2";
    /** Managed remote server category type */
    static final String EXPLORER_MANAGED_SERVER = "manserver";
    /** Unmanaged remote server category type */
    static final String EXPLORER_UNMANAGED_SERVER = "unmanserver";
    /** Remote server connection result */
    static final String EXPLORER_NODETEST_RESULT = "connResult";

    /**
     * Workflow SLC Group.
     */
    static final String WORKFLOW_SLC_GROUP = "WORKFLOW_SLC_GROUP";
    
    /**
     * Key for the ConnectionSet
     */
    public  static final String CONNECTION_SET = "CONNECTION_SET";

    /** Key used to store/retrieve graphical system settings */
    static final String GRAPHICAL_SYSTEM_SETTINGS = "graphicalSystemSettings";
    /** Key used to store/retrieve graphical high water value */
    static final String GRAPHICAL_HIGH_WATER = "graphicalHighWater";
    /** Key used to store/retrieve graphical other value */
    static final String GRAPHICAL_OTHER_VALUE = "graphicalOtherValue";
    /** Key used to store/retrieve graphical other processes */
    static final String GRAPHICAL_OTHER_PROCESSES = "graphicalOtherProcesses";


    /** Identifier for the hadrian client */
    static final String HADRIAN_CLIENT = "hadrian.client";
    /** Identifier for the hadrian GUI */
    static final String HADRIAN_GUI = "hadrian.gui";
    
    // Version retention settings
    static final String VERSION_COUNT_R = "versionCountR";
    /**
     * The retention settings come in two scopes: an "R" variant and a "System" variant. Each scope
     * keeps its version count and its minimum version age under separate keys. That gives four
     * independent values, and changing one key never renames the others. The suffixes are
     * case-sensitive parts of the key text, e.g. "versionCountR" versus "versionCountSystem".
     */
    static final String MIN_VERSION_AGE_R = "minVersionAgeR";
    /**
     * This key names the same count setting as "versionCountR", in the "System" scope.
     */
    static final String VERSION_COUNT_SYSTEM = "versionCountSystem";
    /**
     * This key shares the "System" suffix with the version count above it. The two must keep the
     * same suffix spelling so the pair stays recognisable as one scope.
     */
    static final String MIN_VERSION_AGE_SYSTEM = "minVersionAgeSystem";
    // System name
    static final String _SYSTEM = "_system";

    // Interval values
    static final String  _NEVER = "_never";
    /**
     * Like "_never", this interval value starts with an underscore, as several tags here do (e.g.
     * "_status", "_type"). It is a different string from the "daily" recurrence tag, so code that
     * compares against one will not match the other.
     */
    static final String  _DAILY_R_INTERVAL = "_dailyRInterval";
    
}
