/*
 * Defines the shared codes the web client works with: short product and object-type codes, menu
 * item prefixes, names used as XML tags, and a few settings keys and UI numbers. Because this is
 * an interface with only constant fields, every field is implicitly public, static and final.
 * Classes read the fields through the interface name, or use them unqualified by implementing the
 * interface. There are no methods and no mutable state. Every value is a compile-time constant,
 * which Java copies into each class that uses it, so a changed value only takes effect elsewhere
 * once those classes are recompiled.
 */
package com.obbenor.scc.client.web.client.data;

/**
 * The public static final modifiers written on each field are already implied by the interface, so
 * removing them would change nothing. New entries should be initialised with a literal or another
 * constant expression. That keeps them compile-time constants, which can be used as switch labels
 * and are folded into the classes that use them. Several fields below share the same string, and
 * code that compares by value cannot tell such names apart.
 */
public interface CCWConstants {

	// Common Values.
	public static final String CONTROL_CENTER = "CC";
	/**
	 * Each product code is a short case-sensitive string, so "cd" does not equal CONNECT_DIRECT. A
	 * new code that reuses an existing value would be indistinguishable from it under equals.
	 */
	public static final String CONNECT_DIRECT = "CD";
	public static final String CONNECT_ENTERPRISE = "CE";
	public static final String GIS = "GIS";
	public static final String SI = "SI";
	public static final String FTP = "FTP";
	/**
	 * This value begins with the FTP code on the line above, so a startsWith("FTP") test also
	 * accepts it. Use equals to tell the two apart.
	 */
	public static final String FTP_XFERLOG = "FTP_XFERLOG";
	/**
	 * The value is the bare word "SELECT", with no "CD_" part, unlike CD_OS400 on the next line.
	 * Compare against the value, not the field name.
	 */
	public static final String CD_SELECT = "SELECT";
	public static final String CD_OS400 = "CD_OS400";
	/**
	 * These two values are repeated by CONNECT_ENTERPRISE_UNIX and CONNECT_ENTERPRISE_OS390 below.
	 * Either spelling of the name yields the same string.
	 */
	public static final String CE_UNIX = "CE_UNIX";
	public static final String CE_OS390 = "CE_OS390";
	/**
	 * These are lowercase, so they match Boolean.toString output exactly. Boolean.parseBoolean
	 * accepts them, and it ignores case, but "TRUE".equals(TRUE) is false.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * Equal to CE_OS390 and CE_UNIX above. Because identical compile-time string constants are
	 * interned, even == between these pairs is true. Editing one pair member without the other
	 * would split values that currently agree.
	 */
	public static final String CONNECT_ENTERPRISE_OS390 = "CE_OS390";
	public static final String CONNECT_ENTERPRISE_UNIX = "CE_UNIX";

	// defines for accessing Activity Objects.
	public static final String CONTROL_CENTER_PROCESS = "CCP";
	/**
	 * Activity object codes are three letters each, and none of them equals a product code or a
	 * configuration code in the next group. Lookups keyed on these strings therefore cannot
	 * collide across the two groups.
	 */
	public static final String CONNECT_DIRECT_PROCESS = "CDP";
	public static final String CONNECT_ENTERPRISE_PROCESS = "CEP";
	public static final String STERLING_INTEGRATOR_PROCESS = "SIP";

	// defines for accessing Configuration Objects.
	public static final String CONTROL_CENTER_ACTION = "AC";
	/**
	 * Configuration object codes. Within this group every value is distinct, but the lengths
	 * differ: most have two letters, and a few have three, such as "RPS" and "SCR". A new code
	 * must be checked against all of them, not just against codes with similar names.
	 */
	public static final String CONTROL_CENTER_ALERT = "AL";
	public static final String CONTROL_CENTER_CALENDAR = "CA";
	public static final String CONTROL_CENTER_DISC = "DI";
	public static final String CONTROL_CENTER_EMAILLIST = "EL";
	public static final String CONTROL_CENTER_EXPL = "EX";
	public static final String CONTROL_CENTER_GROUP = "GR";
	public static final String CONTROL_CENTER_LIST = "OL";
	public static final String CONTROL_CENTER_MESSAGE_LIST = "ML";
	public static final String CONTROL_CENTER_MESSAGE = "ME";	
	public static final String CONTROL_CENTER_NODE = "ND";
	public static final String CONTROL_CENTER_FIRE_ONCE_MESSAGE = "FM";
	public static final String CONTROL_CENTER_JEOPARDY_MESSAGE = "JM";
	public static final String CONTROL_CENTER_META_DATA_RULE = "MR";
	public static final String CONTROL_CENTER_META_DATA_ACTION = "MA";
	public static final String CONTROL_CENTER_REP ="RE";
	public static final String CONTROL_CENTER_ROLE = "RO";
	public static final String CONTROL_CENTER_RULE = "RU";
	public static final String CONTROL_CENTER_SERVICE = "SR";
	public static final String CONTROL_CENTER_SLA = "SL";
	public static final String CONTROL_CENTER_SLACALENDAR = "SC";
	public static final String CONTROL_CENTER_SLAGROUP = "SG";
	public static final String CONTROL_CENTER_SLASCHEDULE = "SS";
	public static final String CONTROL_CENTER_REPSCHEDULE = "RPS";
	public static final String CONTROL_CENTER_RULE_SCHEDULE = "RS";
	/**
	 * "SCR" begins with "SC", the SLA calendar code above. A prefix test such as
	 * code.startsWith("SC") would accept a scheduled-report code as well, so match these codes
	 * with equals on the whole string.
	 */
	public static final String CONTROL_CENTER_SCHEDULEDREPORT = "SCR";
	public static final String CONTROL_CENTER_SLAWILDCARDGROUP = "WC";
	public static final String CONTROL_CENTER_STATRECORD = "ST";
	public static final String CONTROL_CENTER_TRAP = "TR";
	public static final String CONTROL_CENTER_USER = "US";
	public static final String CONTROL_CENTER_WORKFLOW_SLC_GROUP = "WF";
	public static final String CONTROL_CENTER_SERVER_LICENSE = "SE";
	
	// Menu item prefixes
	public static final String PREFIX_ACTION = "action";	
	/**
	 * PREFIX_ALERT and PREFIX_EVENT below are both "event". A prefix read back from a menu item id
	 * cannot show which of the two names was used to build it.
	 */
	public static final String PREFIX_ALERT = "event";	
	/**
	 * "activeAlertsMonitor", "handledAlertsMonitor" and "handledevent" are three different
	 * strings. The two handled-alert names differ only by an underscore, but their values are
	 * unrelated.
	 */
	public static final String PREFIX_ACTIVE_ALERT = "activeAlertsMonitor";	
	public static final String PREFIX_HANDLED_ALERT = "handledAlertsMonitor";	
	public static final String PREFIX_HANDLEDALERT = "handledevent";	
	public static final String PREFIX_CALENDAR = "calendar";	
	public static final String PREFIX_DISCOVERED = "discovered";	
	public static final String PREFIX_EMAILLIST = "emailList";	
	public static final String PREFIX_EXPLORER = "explorer";	
	public static final String PREFIX_EVENT = "event";	
	/**
	 * "eventStats" starts with "event" (PREFIX_EVENT). A startsWith check against PREFIX_EVENT
	 * also matches this prefix, so test the longer prefix first or compare exactly.
	 */
	public static final String PREFIX_EVENTSTATRECORD = "eventStats";
	public static final String PREFIX_GROUP = "group";	
	/**
	 * Same value as PREFIX_SERVICE below: both are "service". Node and service menu items built
	 * from these prefixes share the same leading text.
	 */
	public static final String PREFIX_NODE = "service";	
	public static final String PREFIX_LIST = "list";
	public static final String PREFIX_SERVER_LICENSE = "serverLicense";
	public static final String PREFIX_MY = "my";
	public static final String PREFIX_MESSAGE_LIST = "messageList";	
	/**
	 * "messageId" and "messageList" share the leading "message", so neither prefix is a prefix of
	 * the other. A test for "message" alone would accept both.
	 */
	public static final String PREFIX_MESSAGE_ID = "messageId";
	/**
	 * The three metadata prefixes all begin with "metadata". Each must be matched in full to pick
	 * the right item.
	 */
	public static final String PREFIX_META_DATA_RULE = "metadataRule";
	public static final String PREFIX_META_DATA_ACTION = "metadataAction";
	public static final String PREFIX_META_DATA_FIELD_MAP = "metadataFieldMap";
	public static final String PREFIX_FIRE_ONCE_MESSAGE = "fireOnceMessage";	
	public static final String PREFIX_JEOPARDY_MESSAGE = "jeopardyMessage";	
	public static final String PREFIX_PROCESS = "process";
	public static final String PREFIX_REPORT = "report";
	public static final String PREFIX_REPORTSCHEDULE = "reportSchedule";
	public static final String PREFIX_ROLE = "role";	
	public static final String PREFIX_RULE = "rule";
	/**
	 * Same string as XMLTAG_SCHEDULEDREPORTS, "scheduledReportGroup", so the menu prefix and the
	 * XML tag for this object agree by value.
	 */
	public static final String PREFIX_SCHEDULEDREPORTS = "scheduledReportGroup";
	public static final String PREFIX_SERVICE = "service";
	/**
	 * "sla" is a leading part of slaCalendar, slaGroup, slaSchedule and slaWCGroup. A
	 * startsWith(PREFIX_SLA) test accepts all five, so check the longer prefixes first.
	 */
	public static final String PREFIX_SLA = "sla";
	public static final String PREFIX_SLACALENDAR = "slaCalendar";
	public static final String PREFIX_SLAGROUP = "slaGroup";
	public static final String PREFIX_SLASCHEDULE = "slaSchedule";
	/**
	 * Unlike the other SLA entries, these two values do not begin with "sla": they are
	 * "calendarSchedule" and "durationSchedule".
	 */
	public static final String PREFIX_SLACALENDARSCHEDULE = "calendarSchedule";
	public static final String PREFIX_SLADURSCHEDULE = "durationSchedule";
	public static final String PREFIX_SLAWILDCARDGROUP = "slaWCGroup";
	/**
	 * The four stat record prefixes differ only in their leading product letters, and each ends in
	 * "StatRecord". An endsWith check alone cannot tell them apart.
	 */
	public static final String PREFIX_CDSTATRECORD = "cdStatRecord";
	public static final String PREFIX_CESTATRECORD = "ceStatRecord";
	public static final String PREFIX_GISSTATRECORD = "gisStatRecord";
	public static final String PREFIX_FTPSTATRECORD = "ftpStatRecord";
	/**
	 * The value "trapEntry" is identical to XMLTAG_TRAPENTRY, and it differs from XMLTAG_TRAP,
	 * which is "trap".
	 */
	public static final String PREFIX_TRAP = "trapEntry";
	public static final String PREFIX_USER = "user";
	public static final String PREFIX_RULE_SCHEDULE = "ruleSchedule";
	/**
	 * Same string as XMLTAG_WORKFLOW_SLC_GROUP. It differs from the WORKFLOW_SLC_GROUP rule wizard
	 * constant further down, which is uppercase with underscores.
	 */
	public static final String PREFIX_WORKFLOW_SLC_GROUP = "workflowSlcGroup";
	public static final String PREFIX_WORKFLOW_MILESTONE = "workflowMilestone";
	/**
	 * The queued and completed viewer prefixes share the ending "ProcessViewer". They differ only
	 * in their first word.
	 */
	public static final String PREFIX_TYPE_QUEUED = "queuedProcessViewer";
	public static final String PREFIX_TYPE_COMPLETED = "completedProcessViewer";
	

	// XML tag names.
	public static final String XMLTAG_ACCOUNT_LIST = "accountList";
	/**
	 * XML names are case-sensitive, so each value must be written exactly as it appears here,
	 * including its case and any leading underscore. For example, "_status" and "status" are two
	 * different tags.
	 */
	public static final String XMLTAG_ACTIONID = "actionId";
	public static final String XMLTAG_ACTION = "action";
	public static final String XMLTAG_ACTIONS = "actions";
	public static final String XMLTAG_ACTIVITYTYPE = "activityType";
	public static final String XMLTAG_ACTIVE_STATUS = "activestatus";
	public static final String XMLTAG_ADAPTER_NAME = "adapterName";
	public static final String XMLTAG_ADAPTER_STATUS = "adapterStatus";
	/**
	 * This differs from XMLTAG_ADAPTER_STATUS only by a lowercase "s". Under XML's case-sensitive
	 * matching the two are separate tags, so a reader looking for one will not find the other.
	 */
	public static final String XMLTAG_ALT_ADAPTER_STATUS = "adapterstatus";
	public static final String XMLTAG_ADAPTER_TYPE = "adapterType";
	public static final String XMLTAG_AGENT_ADDR = "agentAddr";
	public static final String XMLTAG_AGENT_PORT = "agentPort";
	public static final String XMLTAG_ALERT = "alert";
	public static final String XMLTAG_HANDLE_ALERTS = "handleAlerts";
	public static final String XMLTAG_ADD_COMMENT = "addComment";
	/**
	 * The alert tags start with an underscore and end in a letter or word. "_alertH", "_alertM"
	 * and "_alertL" all begin with "_alert", as does "_alertDeleted".
	 */
	public static final String XMLTAG_ALERTDELETED = "_alertDeleted";
	public static final String XMLTAG_ALERTHIGH = "_alertH";
	public static final String XMLTAG_ALERTMEDIUM = "_alertM";
	public static final String XMLTAG_ALERTLOW = "_alertL";
	public static final String XMLTAG_ALERTS = "alerts";
	/**
	 * The hyphen in this tag is legal in an XML name because it does not come first. It is also
	 * the only value in this group that mixes a hyphen with a capital letter.
	 */
	public static final String XMLTAG_ALERT_TYPE = "alerttype-Matches";
	public static final String XMLTAG_ANOS400 = "anOS400";
	public static final String XMLTAG_APIPORT = "apiPort";
	public static final String XMLTAG_APIADDR = "apiAddr";
	public static final String XMLTAG_APPLY_META_DATA_RULES = "applyMetadataRules";
	/**
	 * The staging tag "_stagingDb" pairs with XMLTAG_PROD_DB, "_prodDb", further down. Both start
	 * with an underscore, unlike the plain "staging" and "stagingEnabled" tags.
	 */
	public static final String XMLTAG_STAGING_DB = "_stagingDb";
	public static final String XMLTAG_STAGING = "staging";
	public static final String XMLTAG_STAGING_ENABLED = "stagingEnabled";
	public static final String XMLTAG_AUTOREFRESH = "autorefresh";
	public static final String XMLTAG_AVAILABLE_GIS_PROTOCOLS = "availableGisProtocols";
	public static final String XMLTAG_REPORT_STAGING_ENABLED = "reportStagingEnabled";
	public static final String XMLTAG_BPLIST = "bpList";	
	public static final String XMLTAG_BP_REFRESH_DATE = "bpRefreshDate";	
	public static final String XMLTAG_BUSINESS_PROCS = "businessProcs";
	public static final String XMLTAG_BYTESREAD = "bytesRead";
	public static final String XMLTAG_BYTESSENT = "bytesSent";
	public static final String XMLTAG_BYTESXFER = "bytesXferreds";
	public static final String XMLTAG_CALEND = "calEnd";
	public static final String XMLTAG_CALENDARID = "calendarId";
	public static final String XMLTAG_CALENDARS = "calendars";
	/**
	 * The value is just "modifications", with no "cal" part, even though the neighbouring calendar
	 * tags such as "calModIncl" carry one.
	 */
	public static final String XMLTAG_CALMODIFICATIONS = "modifications";
	public static final String XMLTAG_CALMODINCL = "calModIncl";
	public static final String XMLTAG_CALMODEXCL = "calModExcl";
	public static final String XMLTAG_CCMESSAGE = "_ccMessage";
	public static final String XMLTAG_CCNAME = "ccName";
	public static final String XMLTAG_CLASS = "class";
	public static final String XMLTAG_CLIENTIPADDRESS = "clientIpAddress";
	public static final String XMLTAG_CLIENTDOMAINID = "clientDomainId";
	public static final String XMLTAG_CLIENTHOSTNAME = "clientHostName";
	public static final String XMLTAG_COLUMNS = "columns";
	public static final String XMLTAG_CONTACT = "contact";
	public static final String XMLTAG_CONTACTED = "_contacted";
	public static final String XMLTAG_CONTACTNAME = "contactName";
	public static final String XMLTAG_CONTACTPHONE = "contactPhone";
	public static final String XMLTAG_CONTACTEMAIL = "contactEMail";
	public static final String XMLTAG_COMMENT = "comment";
	public static final String XMLTAG_COMMUNITY = "community";
	public static final String XMLTAG_COMPLETION = "completion";
	public static final String XMLTAG_COMPONENT = "component";
	public static final String XMLTAG_CONCURRENCE_COUNT = "concurrenceCount";
	public static final String XMLTAG_CONNECTION_TIMEOUT = "connectionTimeout";
	public static final String XMLTAG_CUSTOMERNAME = "custName";	
	public static final String XMLTAG_DAEMON_NAME = "daemonName";
	public static final String XMLTAG_DAEMON_STATUS = "daemonStatus";
	public static final String XMLTAG_DAEMON_KEY = "daemonKey";
	public static final String XMLTAG_DAILY = "daily";
	/**
	 * Each interval has a staging and a non-staging tag, plus separate hour and minute field tags.
	 * The values differ only by the word "Staging" and the suffix, for example
	 * "_dailyIntervalHourField" and "_dailyStagingIntervalHourField".
	 */
	public static final String XMLTAG_DAILY_STAGING_INTERVAL = "_dailyStagingInterval";
	public static final String XMLTAG_DAILY_INTERVAL = "_dailyInterval";
	public static final String XMLTAG_DAILY_STAGING_INTERVAL_HOUR_FIELD = "_dailyStagingIntervalHourField";
	public static final String XMLTAG_DAILY_STAGING_INTERVAL_MINUTE_FIELD = "_dailyStagingIntervalMinuteField";
	public static final String XMLTAG_DAILY_INTERVAL_HOUR_FIELD = "_dailyIntervalHourField";
	public static final String XMLTAG_DAILY_INTERVAL_MINUTE_FIELD = "_dailyIntervalMinuteField";
	public static final String XMLTAG_DAILYWEEKDAY = "dailyWeekday";
	public static final String XMLTAG_DASHBOARDPORT = "dashboardPort";
	public static final String XMLTAG_DATABASE = "database";
	public static final String XMLTAG_DATE = "date";
	public static final String XMLTAG_DATES = "dates";
	public static final String XMLTAG_DATETIME = "dateTime";
	public static final String XMLTAG_DAY = "day";
	public static final String XMLTAG_DBOS400NAME = "dbOS400Name";	
	public static final String XMLTAG_DEFAULT_VIZ = "defaultviz";
	public static final String XMLTAG_DETAIL = "_detail";
	public static final String XMLTAG_DBHOST = "dbHost";	
	public static final String XMLTAG_DBOS400HOST = "dbOS400Host";
	public static final String XMLTAG_DBOS400LIBRARY = "dbOS400Library";
	public static final String XMLTAG_DBLIBRARY = "dbLibrary";
	public static final String XMLTAG_DBOS400PORT = "dbOS400Port";
	public static final String XMLTAG_DBPORT = "dbPort";
	public static final String XMLTAG_DBTYPE = "dbType";
	/**
	 * The tag text is the short "desc", not "description". Documents that use the long form will
	 * not match this name.
	 */
	public static final String XMLTAG_DESCRIPTION = "desc";
	public static final String XMLTAG_DESTFILE = "destFile";
	public static final String XMLTAG_DESTFILES = "destFiles";
	public static final String XMLTAG_DISC_INITIATED = "disc_initiated";
	public static final String XMLTAG_DISC_RUNNING = "disc_running";
	public static final String XMLTAG_DISC_LAST_ATT = "disc_last_att";
	public static final String XMLTAG_DISC_NOTOEXP = "disc_notoexp";
	public static final String XMLTAG_DISC_NOEXP = "disc_noexp";
	public static final String XMLTAG_DISC_NOTOTEST = "disc_nototest";
	public static final String XMLTAG_DISC_NOTEST = "disc_notest";
	public static final String XMLTAG_DISCOVERED_OR_EXPLORED_NODE = "disoveredOrExploredNode";
	public static final String XMLTAG_DMAX = "dMax";
	public static final String XMLTAG_DMIN = "dMin";
	public static final String XMLTAG_DRIVER = "driver";
	public static final String XMLTAG_DTFADDR = "dtfAddress";
	public static final String XMLTAG_DTFPORT = "dtfPort";
	public static final String XMLTAG_DVG = "dvg";
	public static final String XMLTAG_DUPLICATEFILENAMES = "duplicateFileNames";
	public static final String XMLTAG_DUPLICATEPROCESSES = "duplicateProcesses";
	public static final String XMLTAG_EFFECTIVE_MATCH = "effectiveMatch";
	public static final String XMLTAG_EMAIL = "email";
	public static final String XMLTAG_EMAILADDRESSES = "emailAddresses";
	public static final String XMLTAG_EMAILLIST = "emailList";
	public static final String XMLTAG_EMAILLISTS = "emailLists";
	public static final String XMLTAG_EMAILBODYPREFIX = "bodyPrefix";
	public static final String XMLTAG_EMAILSUBJECT = "emailSubject";
	public static final String XMLTAG_EMAILTEXT = "emailText";	
	public static final String XMLTAG_ENABLED = "enabled";
	public static final String XMLTAG_ENGINETIME = "_engineTime";
	public static final String XMLTAG_END = "end";
	public static final String XMLTAG_ENDDATE = "endDate";
	public static final String XMLTAG_END_TIME = "endTime";
	public static final String XMLTAG_ENVIRONMENT = "environment";	
	public static final String XMLTAG_EVENT = "event";
	public static final String XMLTAG_EVENTHANDLERS = "eventHandlers";
	public static final String XMLTAG_EVENTID = "eventId";
	public static final String XMLTAG_EVENTTYPE = "eventType";
	public static final String XMLTAG_EVENTNAME = "_eventName";
	public static final String XMLTAG_EVENTQUEUESIZE = "eventQueueSize";
	public static final String XMLTAG_EXCLUDEDBPS = "excludedBPs";
	public static final String XMLTAG_EXCLUSIONLIST = "exclusionList";
	public static final String XMLTAG_EXECUTING_PROCESSES = "executingProcs";
	public static final String XMLTAG_EXECPROCESSES = "_execProcesses";	
	public static final String XMLTAG_EXPMAXPROCESSES = "expMaxProcesses";
	public static final String XMLTAG_EXTENSION = "extension";
	public static final String XMLTAG_FIELD = "field";
	public static final String XMLTAG_FILESIZE = "fileSize";
	public static final String XMLTAG_FILESIZES = "fileSizes";
	public static final String XMLTAG_FILENAME = "fileName";
	public static final String XMLTAG_FILENAMEREGEX = "fileNameRegex";
	public static final String XMLTAG_FILENAMES = "fileNames";
	public static final String XMLTAG_FINISHMSG = "_finishMsg";
	public static final String XMLTAG_FIREONCE_LIST = "fireOnceList";
	public static final String XMLTAG_FORMAT = "format";
	public static final String XMLTAG_FREQUENCY = "frequency";
	public static final String XMLTAG_FROMADDR = "fromAddr";
	public static final String XMLTAG_FROMNODE = "fromNode";	
	public static final String XMLTAG_GISNODETYPE = "gisNodeType";
	/**
	 * "notsingle" contains "single", so a contains or endsWith test for XMLTAG_GISNODETYPE_SINGLE
	 * also accepts the other value. Compare these two with equals.
	 */
	public static final String XMLTAG_GISNODETYPE_SINGLE = "single";
	public static final String XMLTAG_GISNODETYPE_NOTSINGLE = "notsingle";
	public static final String XMLTAG_GROUP = "group";
	public static final String XMLTAG_GROUPS = "groups";
	public static final String XMLTAG_GROUPID = "groupId";
	public static final String XMLTAG_HIGHALERTS = "_highAlerts";
	public static final String XMLTAG_HEARTBEATEXPIRED = "heartbeatExpiredSec";
	public static final String XMLTAG_HOST = "host";
	public static final String XMLTAG_HOSTNAME = "hostName";	
	public static final String XMLTAG_MINUTES_STAGING_INTERVAL = "_minutesStagingInterval";
	public static final String XMLTAG_MINUTES_INTERVAL = "_minutesInterval";
	/**
	 * "_never" and "_dailyRInterval" are repeated by _NEVER and _DAILY_R_INTERVAL at the end of
	 * the interface. Both names give the same strings.
	 */
	public static final String XMLTAG_NEVER = "_never";
	public static final String XMLTAG_DAILY_R_INTERVAL = "_dailyRInterval";
	public static final String XMLTAG_DAILY_R_INTERVAL_HOUR_FIELD = "_dailyRIntervalHourField";
	public static final String XMLTAG_DAILY_R_INTERVAL_MINUTE_FIELD = "_dailyRIntervalMinuteField";
	/**
	 * "versionCount" and "minVersionAge" are leading parts of the R and System variants near the
	 * end, such as "versionCountR". Prefix tests on these tags match all three forms.
	 */
	public static final String XMLTAG_VERSION_COUNT = "versionCount";
	public static final String XMLTAG_MIN_VERSION_AGE = "minVersionAge";
	public static final String XMLTAG_SYNCH_OBJECT_TIME = "synchObjectTime";
	public static final String XMLTAG_HTTPS = "https";
	/**
	 * Same value as XMLTAG_DBHOST, "dbHost". Either field name produces the identical tag.
	 */
	public static final String XMLTAB_DBHOST = "dbHost";	
	/**
	 * The HTTP port tag is "_port", with an underscore. This keeps it separate from XMLTAG_PORT,
	 * "port", further down.
	 */
	public static final String XMLTAG_HTTPPORT = "_port";
	public static final String XMLTAG_ID = "id";
	public static final String XMLTAG_INFO = "info";
	public static final String XMLTAG_INCLUSIONLIST = "inclusionList";
	/**
	 * The value is uppercase "IP". A document using "ip" or "Ip" will not match.
	 */
	public static final String XMLTAG_IP = "IP";
	public static final String XMLTAG_IGNORE_SERVER_PROVIDED_TZ = "ignoreServerProvidedTZ";
	public static final String XMLTAG_ISBP = "isBP";
	public static final String XMLTAG_ISBPS = "isBPs";
	public static final String XMLTAG_MONITORBPS = "monitorBPs";
	public static final String XMLTAG_JEOPARDY_LIST = "jeopardyList";
	public static final String XMLTAG_KEY = "key";
	public static final String XMLTAG_LASTPOLL = "lastPollDateTime";
	public static final String XMLTAG_LASTREAD = "lastRead";
	public static final String XMLTAG_LASTSYSTEMMSG = "_lastSystemMessage";
	public static final String XMLTAG_LICENSE = "license";
	public static final String XMLTAG_LICENSES = "licenses";
	/**
	 * The expiry warning tag and the expiry date tag are distinct: "licenseExpiryWarning" has no
	 * underscore, while "_licenseExpiryDate" starts with one.
	 */
	public static final String XMLTAG_LICENSEEXPIRY = "licenseExpiryWarning";
	public static final String XMLTAG_LICENSEEXPDATE = "_licenseExpiryDate";
	public static final String XMLTAG_LICENSE_DETAIL = "licensedetail";
	public static final String XMLTAG_LICENSE_ENABLED = "licenseEnabled";
	/**
	 * "_licenseId" differs from XMLTAG_LICENSE_ID, "licenseId", only by the leading underscore, so
	 * the two are different tags.
	 */
	public static final String XMLTAG_LICENSE_ALT_ID = "_licenseId";
	public static final String XMLTAG_LICENSE_MGMT_SUPPORTED = "licenseMgmtSupported";
	public static final String XMLTAG_LICENSE_MGMT_SUPPORTED_TEXT = "licenseMgmtSupportedText";
	public static final String XMLTAG_LICENSE_PUSH_ATTEMPT = "lastLicensePushAttempt";
	public static final String XMLTAG_LICENSE_PUSH_RC = "lastLicensePushRC";
	public static final String XMLTAG_LICENSE_PUSH_RESULTS = "lastLicensePushResults";
	public static final String XMLTAG_LICENSE_VALID_ATTEMPT = "lastLicenseValidateAttempt";
	public static final String XMLTAG_LICENSE_SUCCESS_PUSH_DATE = "lastLicenseSuccessfulPush";
	public static final String XMLTAG_LICENSE_SUCCESS_PUSH = "lastLicenseIdSuccessfullyPushed";
	public static final String XMLTAG_LICENSE_SUCCESS_VER_PUSH = "lastLicenseVersionSuccessfullyPushed";
	public static final String XMLTAG_LICENSE_SUCCESS_ID = "_successLicenseVersion";	
	public static final String XMLTAG_LICENSEMESSAGE = "_licenseMessage";
	public static final String XMLTAG_LICENSE_TYPE = "licenseType";
	public static final String XMLTAG_LINKED_RULE = "linkedRule";
	public static final String XMLTAG_LISTENERHOSTNAME = "listenerHostName";
	public static final String XMLTAG_LISTENERPORT = "listenerPort";
	public static final String XMLTAG_LOCALNODE = "localNode";
	public static final String XMLTAG_LOCALNODES = "localNodes";
	public static final String XMLTAG_LOCALTIME = "_localTime";
	public static final String XMLTAG_LOCATION = "location";
	public static final String XMLTAG_LOG_FILENAME = "logFilename";
	public static final String XMLTAG_LOWALERTS = "_lowAlerts";
	public static final String XMLTAG_OCCURRENCE = "occurrence";
	public static final String XMLTAG_PREFERREDTIME = "_preferredTime";
	public static final String XMLTAG_PLATFORM = "_platform";
	public static final String XMLTAG_LOGONMESSAGE = "_logonMessage";
	public static final String XMLTAG_MATCH = "match";
	public static final String XMLTAG_MAXCPROCESSES = "maxCProcesses";
	public static final String XMLTAG_MAX_COMPLETED_PROCS = "maxCompletedProcs";	
	public static final String XMLTAG_MAX_EXECUTING_PROCESSES = "maxExecutingProcs";	
	public static final String XMLTAG_MAX_PROCESS_QUEUE_SIZE = "maxProcessQueueEventSize";	
	public static final String XMLTAG_MEDIUMALERTS = "_mediumAlerts";
	public static final String XMLTAG_MINUTES_STAGING_INTERVAL_FIELD = "_minutesStagingIntervalField";
	public static final String XMLTAG_MINUTES_INTERVAL_FIELD = "_minutesIntervalField";
	public static final String XMLTAG_MISSINGEVENT = "missingEvent";
	public static final String XMLTAG_MONITORTOLERANCE = "monitorTolerance";
	public static final String XMLTAG_MONTH = "month";
	public static final String XMLTAG_MONTHLY = "monthly";
	public static final String XMLTAG_MONTHLYWEEKDAY = "monthlyWeekday";
	public static final String XMLTAG_MEP_OCCURRENCES = "mepOccurrences";
	public static final String XMLTAG_MEP_LAST_OCCURRENCE = "mepLastOccurrence";
	/**
	 * "_message" has a leading underscore, while the following "messageId", "messageText" and
	 * message list tags do not.
	 */
	public static final String XMLTAG_MESSAGE = "_message";
	public static final String XMLTAG_MESSAGEID = "messageId";	
	public static final String XMLTAG_MESSAGE_TEXT = "messageText";	
	public static final String XMLTAG_MESSAGEIDS = "messageIds";
	public static final String XMLTAG_MESSAGE_LIST = "messageList";	
	public static final String XMLTAG_MESSAGE_LIST_ID = "messageListId";	
	public static final String XMLTAG_MESSAGE_LISTS = "messageLists";	
	public static final String XMLTAG_MILESTONE = "milestone";
	public static final String XMLTAG_MILESTONES = "milestones";	
	public static final String XMLTAG_MILESTONE_TIMES_RELATIVE_TO = "msTimesRelative";
	public static final String XMLTAG_MOBILEDEVICE = "mobileDevice";
	public static final String XMLTAG_MONITORSTART = "monitorStart";
	public static final String XMLTAG_MONITOR_TOLERANCE_START = "monitorToleranceStart";	
	public static final String XMLTAG_MONITOR_TOLERANCE_END = "monitorToleranceEnd";
	public static final String XMLTAG_MOVE_DATA_DAYS = "_moveDataDays";
	public static final String XMLTAG_MUSTSTARTBY = "mustStartBy";
	public static final String XMLTAG_NAME = "name";
	public static final String XMLTAG_NER = "ner";
	public static final String XMLTAG_NER_START = "nerStart";	
	public static final String XMLTAG_NER_END = "nerEnd";
	public static final String XMLTAG_NODE = "node";
	public static final String XMLTAG_NODE_ALIAS = "nodeAlias";	
	public static final String XMLTAG_NODECOMMAND = "nodeCommand";
	public static final String XMLTAG_NODECOMMENTS = "comments";
	public static final String XMLTAG_NODEID = "nodeId";
	/**
	 * "nodeName" and "_nodeName" differ only by the underscore. The two fields are not
	 * interchangeable.
	 */
	public static final String XMLTAG_NDNODENAME = "nodeName";
	public static final String XMLTAG_NODENAME = "_nodeName";
	public static final String XMLTAG_NODEREGEX = "nodeRegex";
	public static final String XMLTAG_NODES = "nodes";
	public static final String XMLTAG_NODETYPE = "nodeType";
	public static final String XMLTAG_NODETYPES = "nodeTypes";
	/**
	 * The same pairing applies here: "nodeTypeName" and "_nodeTypeName" are two separate tags.
	 */
	public static final String XMLTAG_NODETYPENAME = "nodeTypeName";
	public static final String XMLTAG_NODETYPENAME_UNDERSCORE = "_nodeTypeName";
	public static final String XMLTAG_NON_EXECUTING_PROCESSES = "nonExecutingProcs";
	public static final String XMLTAG_NONEXECPROCESSES = "_nonExecProcesses";
	public static final String XMLTAG_NONRESOLUTION_ACTION_ID = "nonResolutionActionId";	
	public static final String XMLTAG_NSR = "nsr";
	public static final String XMLTAG_NSR_START = "nsrStart";
	public static final String XMLTAG_NSR_END = "nsrEnd";
	public static final String XMLTAG_NUMBER_VERSIONS = "_numberVersions";
	public static final String XMLTAG_OBJECTID = "objectId";
	public static final String XMLTAG_OLDEVENT = "_oldEvent";
	public static final String XMLTAG_OLD_MAX_COMPLETED_PROCS = "_oldMaxCompletedProcs";
	public static final String XMLTAG_OPERATION = "operation";
	public static final String XMLTAG_ORIGNODE = "origNode";
	public static final String XMLTAG_ORIGNODES = "origNodes";
	public static final String XMLTAG_OSTYPE = "osType";
	public static final String XMLTAG_CDOSTYPE = "cdosType";
	public static final String XMLTAG_PARTNERS = "partners";
	public static final String XMLTAG_PASSWORD = "password";
	public static final String XMLTAG_PATHID = "pathId";
	public static final String XMLTAG_PATTERN = "pattern";
	public static final String XMLTAG_PERCENTCOMPLETE = "percentComplete";
	public static final String XMLTAG_PERCENTCOMPLETES = "percentCompletes";
	public static final String XMLTAG_PERIMETER_SERVER = "perimeterserver";
	public static final String XMLTAG_PERIMETER_STATE = "perimeterstate";
	public static final String XMLTAG_PNODE = "pNode";
	public static final String XMLTAG_PNODES = "pNodes";
	public static final String XMLTAG_POLLINGRATE = "pollingRate";
	public static final String XMLTAG_PORT = "port";
	public static final String XMLTAG_PRIORITY = "priority";
	public static final String XMLTAG_PROCESS = "process";
	public static final String XMLTAG_PROCESSES = "processes";
	public static final String XMLTAG_PROCESSID = "processId";
	public static final String XMLTAG_PROCESSIDS = "processIds";
	public static final String XMLTAG_PROCESSNAME = "processName";
	public static final String XMLTAG_PROCESSNAMES = "processNames";
	public static final String XMLTAG_PROCESSQUEUE = "processQueue";
	public static final String XMLTAG_PROCESSQUEUES = "processQueues";
	public static final String XMLTAG_PROCESSREGEX = "processRegex";
	public static final String XMLTAG_PROD_DB = "_prodDb";
	public static final String XMLTAG_PRODUCT = "product";
	public static final String XMLTAG_PRODUCTID = "productId";
	public static final String XMLTAG_PRODUCTION = "production";
	public static final String XMLTAG_PRODUCT_VERSION = "productVersion";	
	public static final String XMLTAG_PROPERTIES = "properties";
	public static final String XMLTAG_PROPERTY = "property";
	public static final String XMLTAG_PROTOCOL = "protocol";
	public static final String XMLTAG_PROTOCOLLIST = "protocolList";
	public static final String XMLTAG_PURGE_STAGING_EVENT_DB_DAYS = "dbStagingPurgeEventDays";
	public static final String XMLTAG_PURGE_STAGING_STATS_DB_DAYS = "dbStagingPurgeStatsDays";
	public static final String XMLTAG_PURGE_STAGING_DB_INT = "dbStagingPurgeInterval";	
	public static final String XMLTAG_PURGE_STAGING_DB_INT_TYPE = "dbStagingPurgeIntervalType";
	public static final String XMLTAG_PURGE_STAGING_DB_LIMIT = "dbStagingPurgeRowLimit";
	public static final String XMLTAG_PURGE_ALERTS_DB_HOURS = "dbPurgeAlertHours";
	public static final String XMLTAG_PURGE_EVENT_DB_DAYS = "dbPurgeEventDays";
	public static final String XMLTAG_PURGE_STATS_DB_DAYS = "dbPurgeStatsDays";
	public static final String XMLTAG_PURGE_DATA_DAYS = "_purgeDataDays";
	public static final String XMLTAG_PURGE_DB_MOVE_INTERVAL = "dbMoveInterval";
	public static final String XMLTAG_PURGE_DB_MOVE_ROW_LIMIT = "dbMoveRowLimit";
	public static final String XMLTAG_PURGE_DB_INT = "dbPurgeInterval";
	public static final String XMLTAG_PURGE_DB_INT_TYPE = "dbPurgeIntervalType";
	public static final String XMLTAG_PURGE_DB_LIMIT = "dbPurgeRowLimit";
	public static final String XMLTAG_PURGE_STATUS = "_purgeStatus";
	public static final String XMLTAG_PUSH_INITIATED = "push_initiated";
	public static final String XMLTAG_PUSH_LAST_ATT = "push_last_att";
	public static final String XMLTAG_PUSH_PROGRESS = "push_progress";
	public static final String XMLTAG_PUSH_RUNNING = "push_running";
	public static final String XMLTAG_PUSH_TODO = "push_todo";
	public static final String XMLTAG_PUSH_TOTAL = "push_total";
	/**
	 * "rawkey" is all lowercase and only shares the ending with XMLTAG_KEY, "key".
	 */
	public static final String XMLTAG_RAW_KEY = "rawkey";
	public static final String XMLTAG_RANGEEND = "rangeEnd";
	public static final String XMLTAG_RANGESTART = "rangeStart";
	public static final String XMLTAG_READONLY = "_readOnly";
	public static final String XMLTAG_RECORDID = "recordId";
	public static final String XMLTAG_RECURRENCEPATTERN = "recurrencePattern";
	public static final String XMLTAG_REFRESH = "refresh";
	public static final String XMLTAG_REGEXP = "regEx";
	public static final String XMLTAG_RELATIVE_MILESTONE_SCHEDULES = "relativeMilestoneSchedules";
	public static final String XMLTAG_REMOTENODE = "remoteNode";
	public static final String XMLTAG_REMOTENODEREGEX = "remoteNodeRegex";
	public static final String XMLTAG_REMOTENODES = "remoteNodes";
	public static final String XMLTAG_REPORTS = "reports";
	public static final String XMLTAG_REPORT = "report";
	public static final String XMLTAG_REPORTSCHEDULE = "reportSchedule";
	public static final String XMLTAG_REPORTSCHEDULES = "reportSchedules";
	public static final String XMLTAG_RESETWATERMARK = "resetWatermark";
	public static final String XMLTAG_RESOLUTION_ACTION_ID = "resolutionActionId";	
	public static final String XMLTAG_RESOLUTION_TIMEOUT = "resolutionTimeout";		
	public static final String XMLTAG_RESTRICTED = "restricted";	
	public static final String XMLTAG_RETURNCODE = "returnCode";
	public static final String XMLTAG_ROLE = "role";
	public static final String XMLTAG_ROLES = "roles";
	public static final String XMLTAG_ROLEID = "roleId";
	public static final String XMLTAG_RULE = "rule";
	public static final String XMLTAG_RULES = "rules";
	public static final String XMLTAG_RULE_SCHEDULE = "ruleSchedule";	
	public static final String XMLTAG_RULE_SCHEDULES = "ruleSchedules";	
	public static final String XMLTAG_RULEID = "ruleId";
	public static final String XMLTAG_RULENAME = "ruleName";
	public static final String XMLTAG_RULEINSTANCE_ID = "ruleInstanceId";
	public static final String XMLTAG_SAVED_DATETIME = "savedDateTime";
	public static final String XMLTAG_SCHEDULE = "schedule";
	public static final String XMLTAG_SCHEDULE_END = "scheduleEnd";	
	public static final String XMLTAG_SCHEDULE_START = "scheduleStart";
	public static final String XMLTAG_SCHEDULEFILTERTYPE = "_scheduleFilterType";
	public static final String XMLTAG_SCHEDULEDREPORTS = "scheduledReportGroup";
	public static final String XMLTAG_SCHEDULES = "schedules";
	public static final String XMLTAG_SCIEXT = "sciext";
	public static final String XMLTAG_SERVERGROUP = "serverGroup";
	public static final String XMLTAG_SERVERGROUPS = "serverGroups";
	public static final String XMLTAG_SERVERS = "servers";
	public static final String XMLTAG_SERVERTIMEZONEID = "serverTimeZoneId";
	public static final String XMLTAG_SERVERVERSION = "serverVersion";
	public static final String XMLTAG_SERVICECLASS = "serviceClass";
	public static final String XMLTAG_SERVICEID = "serviceId";
	public static final String XMLTAG_SERVICETYPE = "serviceType";
	/**
	 * "servicename" is entirely lowercase, unlike its neighbours "serviceId" and "serviceType", so
	 * mixed-case spellings will not match it.
	 */
	public static final String XMLTAG_SERVICENAME = "servicename";
	public static final String XMLTAG_SEQNUM = "_seqNum";
	public static final String XMLTAG_SESSIONSACCTS = "_sessionsAccts";
	public static final String XMLTAG_SHORTTEXT = "shortText";
	public static final String XMLTAG_SIMULTANEOUS_POLLERS = "simultaneousCdPollers";	
	public static final String XMLTAG_SKIPPROCESSSTEPINFO = "skipProcessStepInfo";
	public static final String XMLTAG_SLA = "sla";
	public static final String XMLTAG_SLAGROUP = "slaGroup";
	/**
	 * XMLTAG_SLAID and XMLTAG_SLCID are both "slcId", and XMLTAG_SLAINSTANCEID is "slcInstanceId".
	 * Although the field names say "SLA", the values use "slc".
	 */
	public static final String XMLTAG_SLAID = "slcId";
	public static final String XMLTAG_SLAINSTANCEID = "slcInstanceId";
	public static final String XMLTAG_SLASCHEDULE = "slaSchedule";
	public static final String XMLTAG_SLCID = "slcId";	
	public static final String XMLTAG_SLCS = "slcs";
	public static final String XMLTAG_SLCSOURCEEVENTID = "slcSourceEventId";	
	public static final String XMLTAG_SLAWILDCARDGROUP = "slaWCGroup";
	public static final String XMLTAG_SMTPFROMADDR = "smtpFromAddr";
	public static final String XMLTAG_SMTPHOSTNAME = "smtpHostName";
	public static final String XMLTAG_SMTPHOSTPORT = "smtpHostPort";
	public static final String XMLTAG_SMTPPASSWORD = "smtpPassword";
	public static final String XMLTAG_SMTPUSERID = "smtpUserId";
	public static final String XMLTAG_SNODE = "sNode";
	public static final String XMLTAG_SNODES = "sNodes";
	public static final String XMLTAG_SOURCEFILE = "sourceFile";
	public static final String XMLTAG_SOURCEFILES = "sourceFiles";
	public static final String XMLTAG_SOURCEEVENTTIME = "sourceEventTime";
	public static final String XMLTAG_SOURCEPORT = "sourcePort";
	public static final String XMLTAG_START = "start";
	public static final String XMLTAG_START_TIME = "startTime";
	public static final String XMLTAG_STARTDATE = "startDate";
	public static final String XMLTAG_STATE = "state";
	/**
	 * Like XMLTAG_TYPE, this tag starts with an underscore, so it is distinct from plain tags such
	 * as "state" or "nodeType".
	 */
	public static final String XMLTAG_STATUS = "_status";
	public static final String XMLTAG_STATUS_POLLINGRATE = "statusPollingRate";	
	public static final String XMLTAG_STEPNAME = "stepName";
	public static final String XMLTAG_STEPNAMES = "stepNames";
	public static final String XMLTAG_SUBJECT = "subject";
	public static final String XMLTAG_SUBMITTERID = "submitterId";
	public static final String XMLTAG_SUBMITTERIDS = "submitterIds";
	public static final String XMLTAG_SUBMITTER = "submitter";
	public static final String XMLTAG_SUBMITTERREGEX = "submitterRegex";
	public static final String XMLTAG_SUBMITTERS = "submitters";
	public static final String XMLTAG_SUPPRESS_MILESTONE_MESSAGES = "suppressMilestoneMessages";
	public static final String XMLTAG_SYSTEMOS = "systemOS";
	public static final String XMLTAG_SYSTEM_PROPERTIES = "systemProperties";		
	public static final String XMLTAG_SYSTEMSETTINGS = "systemSettings";
	public static final String XMLTAG_SYSTEMVERSION = "systemVersion";
	public static final String XMLTAG_SECURE_PLUS_STATUS = "securePlusEnabledStatus";
	public static final String XMLTAG_TEXT = "text";
	public static final String XMLTAG_THREADPOOLSIZE = "threadPoolSize";
	public static final String XMLTAG_TIME = "time";
	public static final String XMLTAG_TIMEOUT = "timeout";
	public static final String XMLTAG_TIMEZONE = "timeZone";
	public static final String XMLTAG_TRACING_ENABLED = "tracingEnabled";	
	public static final String XMLTAG_TRAP = "trap";
	public static final String XMLTAG_TRAPENTRY = "trapEntry";
	public static final String XMLTAG_TRAPPORT = "trapPort";
	public static final String XMLTAG_TYPE = "_type";
	public static final String XMLTAG_TYPENAME = "_typeName";
	public static final String XMLTAG_TYPEOFSERVER = "typeOfServer";
	/**
	 * "UNIX", "CEOS390" and "URL" are uppercase. "CEOS390" has no underscore, so it does not equal
	 * the CE_OS390 product code "CE_OS390".
	 */
	public static final String XMLTAG_UNIX = "UNIX";
	public static final String XMLTAG_CEOS390 = "CEOS390";
	public static final String XMLTAG_URL = "URL";
	public static final String XMLTAG_UNKNOWNNODE_ICONKEY = "_unKnownNodeIcon1";
	public static final String XMLTAG_USE_EVENT_TIME = "useEventTime";
	/**
	 * "userData" is a leading part of userData1 through userData4 and of their four Title tags,
	 * nine values in all. "_userDataButton" is not included, because of its underscore.
	 */
	public static final String XMLTAG_USER_DATA = "userData";
	public static final String XMLTAG_USER_DATA_BUTTON = "_userDataButton";
	public static final String XMLTAG_USER_DATA_1 = "userData1";
	public static final String XMLTAG_USER_DATA_2 = "userData2";
	public static final String XMLTAG_USER_DATA_3 = "userData3";
	public static final String XMLTAG_USER_DATA_4 = "userData4";
	public static final String XMLTAG_USER_DATA_1_TITLE = "userData1Title";
	public static final String XMLTAG_USER_DATA_2_TITLE = "userData2Title";	
	public static final String XMLTAG_USER_DATA_3_TITLE = "userData3Title";
	public static final String XMLTAG_USER_DATA_4_TITLE = "userData4Title";			
	public static final String XMLTAG_USER = "user";
	public static final String XMLTAG_USERID = "userId";
	public static final String XMLTAG_USERNAME = "username";
	public static final String XMLTAG_USERS = "users";
	public static final String XMLTAG_UTC = "_utc";
	public static final String XMLTAG_VALUE = "value";
	/**
	 * "ver" is a leading part of "version", the XMLTAG_VERSION_ALT value, so prefix tests on
	 * XMLTAG_VERSION also accept the alternate tag.
	 */
	public static final String XMLTAG_VERSION = "ver";
	public static final String XMLTAG_VERSION_ALT = "version";
	/**
	 * Despite the field name, the value is "versionsOfLicensesToKeep". Writers and readers must
	 * use this exact string.
	 */
	public static final String XMLTAG_LICENSE_VERSION = "versionsOfLicensesToKeep";
	public static final String XMLTAG_LICENSE_ID = "licenseId";
	public static final String XMLTAG_LICENSE_VER = "licenseVersion";
	public static final String XMLTAG_LICENSE_SERVER_MATCH = "_licenseServerMatch";
	public static final String XMLTAG_VIEWENGINELOGS = "viewEngineLogs";
	public static final String XMLTAG_WATERMARKHIGH = "_watermarkHigh";
	public static final String XMLTAG_WATERMARKNO = "_watermarkNumber";
	public static final String XMLTAG_WATERMARKDATE = "_watermarkDate";
	public static final String XMLTAG_WEBACCESS = "webAccess";
	public static final String XMLTAG_WEBSERVICENAME = "wsName";
	public static final String XMLTAG_WEBSERVICEPORT = "wsPort";
	public static final String XMLTAG_WEEKDAY = "weekday";
	public static final String XMLTAG_WEEKLY = "weekly";
	public static final String XMLTAG_WELCOME_MESSAGE = "welcomeMessage";
	/**
	 * "WFD_NAME" is uppercase with an underscore, unlike the camel-case tags around it.
	 */
	public static final String XMLTAG_WFD_NAME = "WFD_NAME";
	public static final String XMLTAG_XML = "xml";
	public static final String XMLTAG_YEARLY = "yearly";
	public static final String XMLTAG_YEARLYWEEKDAY = "yearlyWeekday";
	/**
	 * Same string as PREFIX_WORKFLOW_SLC_GROUP, so the tag and the menu prefix for workflow groups
	 * agree by value.
	 */
	public static final String XMLTAG_WORKFLOW_SLC_GROUP = "workflowSlcGroup";		
		
	// client/web/client/common constants	
	public static final String NEWCATTYPE_SERVER = "cattype";
	public static final String VALID_ID_CHARS = "Fill in this string!!!";
	/**
	 * This string is used as a regular expression. The doubled backslash in the Java literal
	 * leaves one backslash in the pattern text. The trailing + requires at least one character, so
	 * an empty name never matches as a whole.
	 */
	public static final String REGEXP_OBJECT_NAME = "[a-zA-Z0-9\\p_]+";
	/**
	 * The value is an int, so 300 means 0.3 seconds.
	 */
	public static final int DOUBLE_CLICK_INTERVAL = 300; // In mlsecs.
	public static final int MAX_ROWS = 10; // max number of rows to return in lists.		
	/**
	 * These are the names of HTTPS settings, not the key store paths or passwords themselves. Key
	 * store and trust store names mirror each other: type, location, password, alias and
	 * certificate location, with the trust side using "trust" in front, as in "certAlias" and
	 * "trustCertAlias".
	 */
	public static final String HTTPS_KEYSTORE_TYPE = "keyStoreType";
	public static final String HTTPS_KEYSTORE_LOC = "keyStoreLocation";
	public static final String HTTPS_KEYSTORE_PASS = "keyStorePassword";
	public static final String HTTPS_KEYSTORE_CERT_ALIAS = "certAlias";
	public static final String HTTPS_KEYSTORE_CERT_LOC = "certLocation";
	public static final String HTTPS_TRUSTSTORE_TYPE = "trustStoreType";
	public static final String HTTPS_TRUSTSTORE_LOC = "trustStoreLocation";
	public static final String HTTPS_TRUSTSTORE_PASS = "trustStorePassword";	
	public static final String HTTPS_TRUSTSTORE_CERT_ALIAS = "trustCertAlias";
	public static final String HTTPS_TRUSTSTORE_CERT_LOC = "trustCertLocation";

	// client/web/client/explorer constants	
	public static final String EXPLORER_CATTYPE_SERVER = "cattype";
	/**
	 * EXPLORER_CATTYPE_SERVER above equals NEWCATTYPE_SERVER, both "cattype". "cattype2" begins
	 * with "cattype", so prefix tests on the first also match the second.
	 */
	public static final String EXPLORER_CATTYPE_SERVER2 = "cattype2";
	/**
	 * "unmanserver" ends with "manserver". An endsWith or contains test for
	 * EXPLORER_MANAGED_SERVER also accepts the unmanaged value, so use equals.
	 */
	public static final String EXPLORER_MANAGED_SERVER = "manserver";
	public static final String EXPLORER_UNMANAGED_SERVER = "unmanserver";
	public static final String EXPLORER_NODETEST_RESULT = "connResult";
	
	//client/web/client/rulewizard constants
	public static final String WORKFLOW_SLC_GROUP="WORKFLOW_SLC_GROUP";
	/**
	 * Both values are uppercase with underscores. WORKFLOW_SLC_GROUP is "WORKFLOW_SLC_GROUP",
	 * which is unequal to "workflowSlcGroup" even under equalsIgnoreCase, because of the
	 * underscores.
	 */
	public static final String CONNECTION_SET = "CONNECTION_SET";
	
	//client/web/client/systemManagement/graphicalSystemSettings constants
	public static final String GRAPHICAL_SYSTEM_SETTINGS = "graphicalSystemSettings";
	/**
	 * All four graphical keys start with "graphical". The two "graphicalOther" keys share a longer
	 * prefix as well, so match each one in full.
	 */
	public static final String GRAPHICAL_HIGH_WATER = "graphicalHighWater";
	public static final String GRAPHICAL_OTHER_VALUE= "graphicalOtherValue"; 
	public static final String GRAPHICAL_OTHER_PROCESSES = "graphicalOtherProcesses";
	
	//client/system/constants
	public static final String VERSION_COUNT_R = "versionCountR";
	/**
	 * Each version setting has an R variant and a System variant: "versionCountR" and
	 * "versionCountSystem", and "minVersionAgeR" and "minVersionAgeSystem". These are distinct
	 * from the plain XMLTAG_VERSION_COUNT and XMLTAG_MIN_VERSION_AGE tags.
	 */
	public static final String MIN_VERSION_AGE_R = "minVersionAgeR";	
	public static final String VERSION_COUNT_SYSTEM = "versionCountSystem";
	public static final String MIN_VERSION_AGE_SYSTEM = "minVersionAgeSystem";
	/**
	 * Like the two fields after it, this value starts with an underscore. The exact string,
	 * underscore included, must be used.
	 */
	public static final String _SYSTEM = "_system";	
	/**
	 * Same value as XMLTAG_NEVER, "_never". Both names compile to the identical interned string.
	 */
	public static final String _NEVER = "_never";
	/**
	 * Same value as XMLTAG_DAILY_R_INTERVAL, "_dailyRInterval". Changing either field alone would
	 * make the two names disagree.
	 */
	public static final String _DAILY_R_INTERVAL = "_dailyRInterval";
}
