/*
 * Holds the string and integer keys the web layer shares: request and result attribute names, UI
 * script paths, and the text pieces from which XML replies can be assembled by concatenation. The
 * XML pieces come in sets per element: an opening piece such as "<Server ", attribute names ending
 * in "=", a quote pair that wraps each value, and a closing piece. The order of concatenation
 * decides whether the output is well formed. Every member is a public static field and none is
 * final, so each value is read from this class at run time rather than copied into callers when
 * they compile.
 */
package com.obbenor.scc.agent.web.fwkimpl;

//key are grouped by their topic

public class WebConstants 
{
	
	
	//define process status
	public static int FAILED_PROC = 1; 
	/**
	 * Together with FAILED_PROC above, these are plain int codes 1, 2 and 3; nothing in this class
	 * maps a code to one of the STATUS_ labels below.
	 */
	public static int SUCCEED_PROC = 2;
	public static int ACTIVE_PROC = 3;
	
	/**
	 * Display labels for the three process states; the strings are compared by exact text wherever
	 * used, so "Active" and "active" would count as different values.
	 */
	public static String STATUS_ACTIVE = "Active";
	public static String STATUS_SUCCEED = "Succeed";
	public static String STATUS_FAILED = "Failed";
	
	//application configuration file
	
	public static String APP_CONFIG = "/app/resources/props/app.properties";
	
	//Application page URLS and other general constants
	
	public static String HOME_PAGE_URL = "HomePageUrl";
	/**
	 * Like HOME_PAGE_URL above, these values are short names such as "LoginPageUrl", not addresses
	 * themselves.
	 */
	public static String LOGIN_PAGE_URL = "LoginPageUrl";
	public static String LOGIN_RESULTS_PAGE_URL = "LoginResultsPageUrl";	
	public static String ERROR_PAGE_URL = "ErrorPageUrl";
	/**
	 * "sapphire" is a lowercase theme name, unlike the capitalised key names around it.
	 */
	public static String UI_THEME_SAPPHIRE = "sapphire";
	public static String ERROR_MSG = "ErrorMsg";
	public static String STATUS_MSG = "StatusMsg";
	
	public static String LOGIN_RESULTS = "LoginResults";
	/**
	 * Written in dotted lowercase form, unlike the capitalised names in this group.
	 */
	public static String BYPASS_URI = "bypass.uri"; 
	
	public static String UNKNOWN = "unknown";
	
	//Application Forms fields
	
	public static String USER = "user";
	/**
	 * With USER above, these form field names are lowercase while LOGIN holds "Login", so no
	 * single case rule derives one from another.
	 */
	public static String PASSWORD = "password";
	public static String IP = "ip";
	public static String LOGIN = "Login";
	
	//Dashboard Filter Criteria field
	public static String FILTER = "Filter";
	
	
	//Servers List Application Menu fields
	public static String SERVER = "Server";
	public static String SERVERLIST = "ServerList";
	/**
	 * These keys mostly follow "<operation>_results", but go by the value rather than the field
	 * name: RANDDDETAILS_LIST_RESULTS holds an "_output" key, and CONFIGURATION_LIST_INPUT uses
	 * the stem saveConfiguration while the other configuration keys use getConfiguration.
	 */
	public static String SERVER_ADMIN_RESULTS = "getServerAdmin_results";
	
	public static String SERVER_LIST_RESULTS = "getServerList_results";
	public static String ICON_UPDATE_RESULTS = "iconUpdate_results";
	public static String DETAILS_LIST_RESULTS = "getDetailsList_results";
	public static String RANDDDETAILS_LIST_RESULTS = "recordAndProcessDetails_output";
	public static String CONFIGURATION_LIST_RESULTS = "getConfiguration_results";
	public static String CONFIGURATION_LIST_INPUT = "saveConfiguration_input";
	/**
	 * Shares the stem recordAndProcessDetails with RANDDDETAILS_LIST_RESULTS, one ending in _input
	 * and the other in _output.
	 */
	public static String RECORD_AND_PROCESS_DETAILS_INPUT="recordAndProcessDetails_input";
	public static String CONFIGURATION_LIST_OUTPUT = "getConfiguration_output";
	
	public static String RAWS_STATS_OUTPUT = "getRawStats_output";
	
	public static String LOGIN_PARAM = "login_params";
	
	/**
	 * filter_input is lowercase while the three names beside it, KEY, VALUE and OPERATOR, are
	 * uppercase.
	 */
	public static String FILTER_INPUT = "filter_input"; 
	public static String FILTER_KEY = "KEY";
	public static String FILTER_VALUE = "VALUE";
	public static String FILTER_OPERATOR = "OPERATOR";
	
	
	
	//call API Application Menu fields
	
	public static String SERVER_FILTER_CRITERIA_ARRAY = "serverFilterCriteriaArray";
	
	
	//Sencha SDK UI framework fields
	
	
	public static String UI_TOOLBAR_JSB = "/app/ui/Toolbar/toolbar.jsb";
	/**
	 * Like UI_TOOLBAR_JSB above, every path in this group starts with /app/ui/ and ends in .jsb,
	 * with one folder per screen and a file name starting in lowercase.
	 */
	public static String UI_SERVER_ADMIN_JSB= "/app/ui/ServerAdmin/serverAdmin.jsb";
	public static String UI_HOME_PAGE_JSB = "/app/ui/HomePage/homePage.jsb";
	public static String UI_USERS_AND_ROLES_JSB = "/app/ui/UsersAndRoles/usersAndRoles.jsb";
	public static String UI_PROCESS_LANDING_JSB = "/app/ui/ProcessLanding/processLanding.jsb";
	public static String UI_ADMIN_LANDING_JSB = "/app/ui/AdminLanding/adminLanding.jsb";
	
	public static String UI_LOGIN_JSB = "/app/ui/Login/login.jsb";
	
	public static String UI_SERVER_JSB = "/app/ui/Server/serverList.jsb";
	/**
	 * Differs from UI_HOME_PAGE_JSB only in the folder's first letter, homePage versus HomePage;
	 * on a case-sensitive file system these are two distinct paths.
	 */
	public static String UI_HOMEPAGE_JSB = "/app/ui/homePage/homePage.jsb";
	public static String UI_ABOUT_JSB = "/app/ui/About/about.jsb";
	public static String UI_PROXY_JSB = "/app/ui/Proxy/proxy.jsb";
	public static String UI_GETTINGSTARTED_JSB = "/app/ui/GettingStarted/gettingStarted.jsb";
	/**
	 * UI_CONNECTIONS and UI_FUNCT_AUTH lack the _JSB suffix in their names but hold .jsb paths
	 * like the rest of the group.
	 */
	public static String UI_CONNECTIONS = "/app/ui/Connections/connections.jsb";
	public static String UI_FUNCT_AUTH = "/app/ui/FunctAuth/functAuth.jsb";
	
	
	//Server list XML fragments
	
	public static String SERVERLIST_XML_SERVERLIST_START = "<ServerList> ";
	/**
	 * Each list tag ends with a trailing space, so pieces joined back to back stay separated by
	 * one space.
	 */
	public static String SERVERLIST_XML_SERVERLIST_END = "</ServerList> ";
	/**
	 * The matching close, SERVERLIST_XML_CONFIGURATION_END, is declared further down, after the
	 * server attribute names.
	 */
	public static String SERVERLIST_XML_CONFIGURATION_START = "<Configuration> ";
	
	public static String SERVERLIST_XML_DETAILSLIST_START = "<DetailsList> ";
	public static String SERVERLIST_XML_DETAILSLIST_END = "</DetailsList> ";
	/**
	 * Start and end tags carry the same element name; editing one string without the other yields
	 * unbalanced XML.
	 */
	public static String SERVERLIST_XML_RANDPLIST_START = "<RecodAndProcessDetails> ";
	public static String SERVERLIST_XML_RANDPLIST_END = "</RecodAndProcessDetails> ";
	/**
	 * Joined as START + LINE_START + "5" + LINE_END + END, these give "<RawStatsArray>
	 * <RawStatsArrayLine> 5</RawStatsArrayLine> </RawStatsArray> ".
	 */
	public static String SERVERLIST_XML_RAWSTATS_START = "<RawStatsArray> ";
	public static String SERVERLIST_XML_RAWSTATS_END = "</RawStatsArray> ";
	public static String SERVERLIST_XML_RAWSTATS_LINE_START = "<RawStatsArrayLine> ";
	public static String SERVERLIST_XML_RAWSTATS_LINE_END = "</RawStatsArrayLine> ";
	
	public static String SERVERLIST_XML_PROCESSESCOMPLETEDLIST_START = "<ProcessesCompletedList> ";
	public static String SERVERLIST_XML_PROCESSESCOMPLETEDLIST_END = "</ProcessesCompletedList> ";
	
	public static String SERVERLIST_XML_PROCESSESACTIVELIST_START = "<ProcessesActiveList> ";
	public static String SERVERLIST_XML_PROCESSESACTIVELIST_END = "</ProcessesActiveList> ";
	
	public static String SERVERLIST_XML_PROCESSESFAILEDLIST_START = "<ProcessesFailedList> ";
	public static String SERVERLIST_XML_PROCESSESFAILEDLIST_END = "</ProcessesFailedList> ";
		
	/**
	 * "<Server " leaves the tag open for attributes. It can be closed by " /> " as an empty
	 * element, or by SERVERLIST_XML_SERVER_ATTR_END " > " when children follow. For example
	 * "<Server " + "State=" + "\"" + "up" + "\" " + " /> " gives <Server State="up"  /> ; the
	 * doubled space inside the tag does no harm.
	 */
	public static String SERVERLIST_XML_SERVER_START = "<Server ";
	public static String SERVERLIST_XML_SERVER_END = " /> ";
	
	/**
	 * These openers, like RecordDetails and RandDListRow below, take attributes and can be ended
	 * with one of the " /> " pieces such as SERVERLIST_XML_RECORDDETAILS_END.
	 */
	public static String SERVERLIST_XML_COMPLETED_START = "<ProcessesCompleted ";
	public static String SERVERLIST_XML_ACTIVE_START= "<ProcessesActive ";
	public static String SERVERLIST_XML_FAILED_START = "<ProcessesFailed ";
	public static String SERVERLIST_XML_RECORDDETAILS_START = "<RecordDetails ";
	public static String SERVERLIST_XML_RANDDLISTROW_START = "<RandDListRow ";
	
	
	
	/**
	 * Unlike the other list tags in this block, these two have no trailing space.
	 */
	public static String SERVERLIST_XML_RECORDANDPROCDETAILSLIST_START = "<RecodAndProcessDetailsList>";
	public static String SERVERLIST_XML_RECORDANDPROCDETAILSLIST_END = "</RecodAndProcessDetailsList>";
	
	/**
	 * Opens an element that takes attributes, unlike the bracketed "<RawStatsArray> " tag above;
	 * the attribute name used with it can be SERVERLIST_XML_RAWSTATARRAY, "RawStatsValue=".
	 */
	public static String SERVERLIST_XML_RAWSTATSARRAY_START = "<RawStatsArrayList ";
	
	public static String SERVERLIST_XML_RECORDDETAILS_END = " /> ";
	/**
	 * The value pair is a lone double quote and a double quote followed by a space, so successive
	 * attributes come out spaced, for example ID="7" State="up" .
	 */
	public static String SERVERLIST_XML_VALUE_START = "\"";
	public static String SERVERLIST_XML_VALUE_END = "\" ";
	
	
	
	
	/**
	 * These SearchData tags have no trailing space. The same "<SearchData>" text also appears in
	 * GS_XML_SEARCH_START and USERLIST_XML_USER_SEARCH_START, while SERVERLIST_JSON_SEARCH_DATA
	 * holds the bare name "SearchData".
	 */
	public static String SERVERLIST_XML_SERVER_SEARCH_START = "<SearchData>";
	public static String SERVERLIST_XML_SERVER_SEARCH_END = "</SearchData>";
	
	
	public static String SERVERLIST_XML_PROCESS_START = "<Process ";
	public static String SERVERLIST_XML_PROCESS_END = " /> ";
	
	//Attributes for server start
	public static String SERVERLIST_XML_SERVER_STATE = "State=";
	/**
	 * Each attribute name ends in "=" and is meant to be followed directly by a VALUE_START quote.
	 * Letter case is written into the output as given: "State=" is capitalised while
	 * "processNumber=" is not.
	 */
	public static String SERVERLIST_XML_PROCESS_NUMBER = "processNumber=";
	public static String SERVERLIST_XML_RAWSTATARRAY = "RawStatsValue=";
	public static String SERVERLIST_XML_PROCESS_NAME = "processName=";
	public static String SERVERLIST_XML_SUBMITTER_ID = "submitterId=";
	public static String SERVERLIST_XML_SNODE_ID = "snodeId=";
	/**
	 * SERVERLIST_XML_STOP_TIME writes the attribute dateTime, a name that is not derived from the
	 * field name.
	 */
	public static String SERVERLIST_XML_STOP_TIME = "dateTime=";
	public static String SERVERLIST_XML_COND_CODE = "conditionCode=";
	public static String SERVERLIST_XML_RETURN_CODE = "returnCode=";
	public static String SERVERLIST_XML_QUEUE = "queue=";
	public static String SERVERLIST_XML_MSG_ID = "messageId=";
	/**
	 * MSG_TEXT and MESSAGETEXT below both hold "messageText=", so either one writes the same
	 * attribute; changing one string does not change the other.
	 */
	public static String SERVERLIST_XML_MSG_TEXT = "messageText=";
	public static String SERVERLIST_XML_BYTES_SEND = "bytesTx=";
	public static String SERVERLIST_XML_BYTES_RECEIVE = "bytesRx=";
	public static String SERVERLIST_XML_ELAPSED_TIME = "elapsedTime=";
	/**
	 * SERVERLIST_XML_SNODE_ID holds "snodeId=" and SERVERLIST_XML_SNODEID holds "sNodeId="; they
	 * differ in letter case, so XML treats them as two distinct attributes.
	 */
	public static String SERVERLIST_XML_PNODE = "pNode=";
	public static String SERVERLIST_XML_SNODE = "sNode=";
	public static String SERVERLIST_XML_SNODEID = "sNodeId=";
	public static String SERVERLIST_XML_STEPNAME = "stepName=";
	public static String SERVERLIST_XML_COMPLETIONCODE = "completionCode=";
	public static String SERVERLIST_XML_SECUREPLUS = "securePlus=";
	public static String SERVERLIST_XML_PROCESSNOTES = "processNotes=";
	public static String SERVERLIST_XML_MESSAGETEXT = "messageText=";
	
	//attributes for adding server
	
	
	
	public static String SERVERLIST_XML_SERVER_TYPE = "ServerType=";
	public static String SERVERLIST_XML_SERVER_ID = "ID=";
	public static String SERVERLIST_XML_SERVER_PROCTYPE = "procType=";
	public static String SERVERLIST_XML_SERVER_PROCINDEX = "procIndex=";
	
	/**
	 * Holds "KQVqueue=", which differs from SERVERLIST_XML_QUEUE ("queue="), so the two write
	 * separate attributes.
	 */
	public static String SERVERLIST_XML_SERVER_QUEUE = "KQVqueue=";
	
	/**
	 * DESCRIPTION and SERVER_DESCRIPTION both hold "Description=", and SERVER_APIPORT and API_PORT
	 * both hold "ApiPort=". An XML element may carry each attribute name only once, so only one
	 * field of each pair belongs in any single element.
	 */
	public static String SERVERLIST_XML_DESCRIPTION = "Description=";
	public static String SERVERLIST_XML_OSICON = "osIcon=";
	public static String SERVERLIST_XML_COMPLETED = "completed=";
	public static String SERVERLIST_XML_ACTIVE = "active=";
	public static String SERVERLIST_XML_FAILED = "failed=";
	public static String SERVERLIST_XML_CHECKEDROWFIELD = "checkedRowField=";
	
	public static String SERVERLIST_XML_SERVER_APIPORT = "ApiPort=";
	public static String SERVERLIST_XML_SERVER_IPADDR = "IpAddr=";
	/**
	 * Like the other server attributes, these names are capitalised, unlike the camel-case process
	 * attributes above.
	 */
	public static String SERVERLIST_XML_SERVER_MONITOR_REST_TIME = "MonitorRestTime="; 
	public static String SERVERLIST_XML_SERVER_PROTOCOL = "Protocol=";
	public static String SERVERLIST_XML_SERVER_CONN_TIMEOUT = "ConnTimeout=";
	public static String SERVERLIST_XML_SERVER_TIMEZONE_ID = "ServerTimeZoneId=";
	public static String SERVERLIST_XML_SERVER_OPERATING_SYSTEM = "OperatingSystem=";
	public static String SERVERLIST_XML_SERVER_VERSION = "ServerVersion=";
	public static String SERVERLIST_XML_SERVER_DESCRIPTION = "Description=";
	public static String SERVERLIST_XML_SERVER_EXPIRATION = "Expiration=";
	public static String SERVERLIST_XML_SERVER_EXPIRATION_NOTIFY = "ExpirationNotify=";
	public static String SERVERLIST_XML_SERVER_SNMP_LIST_ADDR = "SnmpListenerAddr=";
	public static String SERVERLIST_XML_SERVER_SNMP_LIST_PORT = "SnmpListenerPort=";
	public static String SERVERLIST_XML_SERVER_HEARTBEAT = "Heartbeat=";
	public static String SERVERLIST_XML_SERVER_STATUS = "ServerStatus=";
	
	/**
	 * The API address is written as "ApiAddress=", a different attribute from the server's
	 * "IpAddr=".
	 */
	public static String SERVERLIST_XML_API_IPADDR = "ApiAddress=";
	public static String SERVERLIST_XML_API_PORT = "ApiPort=";
	public static String SERVERLIST_XML_API_USERID = "ApiUserID=";
	public static String SERVERLIST_XML_IS_SEC_API = "ApiSecure=";
	
	/**
	 * " > " ends an opening tag but leaves the element open for child content, unlike the " /> "
	 * pieces, which end the element at once.
	 */
	public static String SERVERLIST_XML_SERVER_ATTR_END = " > ";
	
	//end for server attr
	
	public static String SERVERLIST_JSON_SEARCH_DATA = "SearchData";
	/**
	 * Closes the element opened by SERVERLIST_XML_CONFIGURATION_START.
	 */
	public static String SERVERLIST_XML_CONFIGURATION_END = "</Configuration> ";
	
	
	//Screen state XML fragments
	public static String SCREEN_XML_SCREEN_START = "<Screen ";
	/**
	 * Screen pieces: "<users>" is an element tag, while SCREEN_XML_USER holds the attribute name
	 * "Users=" with a capital U.
	 */
	public static String SCREEN_XML_USERS_START = "<users>";
	public static String SCREEN_XML_USERS_END = "</users>";
	public static String SCREEN_XML_USER = "Users=";
	public static String SCREEN_XML_TIMERANGE_START ="<timeRange>";
	public static String SCREEN_XML_TIMERANGE_END = "</timeRange>";
	public static String SCREEN_XML_CHECKEDIDS_START="<checkedIds>";
	public static String SCREEN_XML_CHECKEDIDS_END="</checkedIds>";
	
	/**
	 * These tags carry both a leading and a trailing space, while the active, completed and failed
	 * openers have only a leading space and their end tags have none.
	 */
	public static String SCREEN_XML_PROCESSES_START = " <Processes> ";
	public static String SCREEN_XML_PROCESSES_END = " </Processes> ";
	
	public static String SCREEN_XML_ACTIVEPROCESSES_START =" <activeProcesses>";
	public static String SCREEN_XML_ACTIVEPROCESSES_END ="</activeProcesses>";
	
	public static String SCREEN_XML_COMPLETEDROCESSES_START =" <completedProcesses>";
	public static String SCREEN_XML_COMPLETEDROCESSES_END ="</completedProcesses>";
	
	public static String SCREEN_XML_FAILEDROCESSES_START =" <failedProcesses>";
	public static String SCREEN_XML_FAILEDROCESSES_END ="</failedProcesses>";
	
	/**
	 * The refreshTime opener is named REFRESH_START while its close is named REFRESHTIME_END,
	 * declared after the listOrDetailed close.
	 */
	public static String SCREEN_XML_LISTORDETAILED_START = "<listOrDetailed>";
	public static String SCREEN_XML_REFRESH_START = "<refreshTime>";
	
	public static String SCREEN_XML_LISTORDETAILED_END =	"</listOrDetailed>";
	public static String SCREEN_XML_REFRESHTIME_END=	"</refreshTime>";


	//Proxy keys
	
	public static String PROXY_LIST_RESULTS = "proxyList_results";

	/**
	 * PROXYLIST_XML_PROXY_END is "/> " with no leading space. Because VALUE_END already ends in a
	 * space, the output still reads localId="x" /> .
	 */
	public static String PROXYLIST_XML_PROXYLIST_START = "<ProxyList> ";
	public static String PROXYLIST_XML_PROXY_START = "<Proxy ";
	public static String PROXYLIST_XML_VALUE_START = "\"";
	public static String PROXYLIST_XML_VALUE_END = "\" ";
	
	
	public static String PROXY_XML_ID = "Id=";
	public static String PROXY_XML_REMOTE_NODE = "remoteNode=";
	public static String PROXY_XML_LOCAL_ID = "localId=";
	/**
	 * Proxy attribute names use lowercase with underscores, unlike the capitalised server
	 * attributes.
	 */
	public static String PROXY_XML_DIR_UPLOAD = "dir_upload=";
	public static String PROXY_XML_DIR_DOWNLOAD = "dir_download=";
	public static String PROXY_XML_DIR_PROGRAM = "dir_program=";
	public static String PROXY_XML_DIR_PROCESS = "dir_process=";
	public static String PROXY_XML_LOCAL_PASSWORD = "local_password=";
	
	public static String PROXYLIST_XML_PROXY_END = "/> ";
	public static String PROXYLIST_XML_PROXYLIST_END = "</ProxyList> ";
	
	/**
	 * Result key for proxy actions; its element is wrapped by the ProxyAction start and end tags
	 * below.
	 */
	public static String PROXY_ACTION_RESULTS = "proxyAction_results";
	
	public static String PROXYLIST_XML_PROXYACTION_START = "<ProxyAction> ";
	public static String PROXYLIST_XML_PROXYACTION_END = "</ProxyAction> ";
	
	public static String PROXY_XML_PROXY_NAME = "proxyName=";
	public static String PROXY_XML_PROXY_MSG = "message=";
	
	/**
	 * Each action name appears both plain and with a pstmt_ prefix, and each spelling is written
	 * as its own attribute.
	 */
	public static String PROXY_XML_COPY = "copy=";
	public static String PROXY_XML_PSTMT_COPY = "pstmt_copy=";
	public static String PROXY_XML_RUNJOB = "runjob=";
	public static String PROXY_XML_PSTMT_RUNJOB = "pstmt_runjob=";
	public static String PROXY_XML_RUNTASK= "runtask=";
	public static String PROXY_XML_PSTMT_RUNTASK = "pstmt_runtask=";
	public static String PROXY_XML_SUBMIT = "submit=";
	public static String PROXY_XML_PSTMT_SUBMIT = "pstmt_submit=";
	public static String PROXY_XML_COPY_RECEIVE = "copy_receive=";
	public static String PROXY_XML_COPY_SEND = "copy_send=";
	public static String PROXY_XML_DESCRIPTION = "description=";
	
	/**
	 * The same quote pair as the other VALUE_START and VALUE_END fields, declared separately for
	 * process details.
	 */
	public static String PROCESSDETAILS_XML_VALUE_START = "\"";
	public static String PROCESSDETAILS_XML_VALUE_END = "\" ";
	
	/**
	 * Four-letter uppercase attribute names, written into the output exactly as given.
	 */
	public static String PROCESSDETAILS_XML_MSGI= "MSGI=";
	public static String PROCESSDETAILS_XML_MSST= "MSST=";
	public static String PROCESSDETAILS_XML_MSGT= "MSGT=";
	public static String PROCESSDETAILS_XML_SBST= "SBST=";



	//START: Getting Started keys
	public static String GS_XML_START = "<GS> ";
	/**
	 * GS_CONN_XML_START holds the same "<ServerList> " text as SERVERLIST_XML_SERVERLIST_START,
	 * and GS_CONN_XML_END matches SERVERLIST_XML_SERVERLIST_END.
	 */
	public static String GS_CONN_XML_START = "<ServerList> ";
	public static String GS_CONN_XML_SERVER_START = "<Server ";
	/**
	 * Takes attributes, with GS_XML_TEST_CONN_RESULT "Result=" among those available for it.
	 */
	public static String GS_TEST_CONN_XML_START = "<TestConnResult ";
	public static String GS_PTNR_XML_START = "<PartnerList> ";
	public static String GS_PTNR_XML_SERVER_START = "<Partner ";
	/**
	 * ConnName tags have no trailing spaces, unlike most element tags in this group.
	 */
	public static String GS_XML_CONN_NAME_START = "<ConnName>";
	public static String GS_XML_CONN_NAME_END = "</ConnName>";
	
	public static String GS_XML_SEARCH_START = "<SearchData>";
	public static String GS_XML_SEARCH_END = "</SearchData>";
	
	/**
	 * Each Getting Started operation below has a triple of keys sharing one stem with _results,
	 * _input and _output suffixes, for example gettingStarted_results, gettingStarted_input and
	 * gettingStarted_output.
	 */
	public static String GS_RESULTS = "gettingStarted_results";
	public static String GS_INPUT = "gettingStarted_input";
	public static String GS_OUTPUT = "gettingStarted_output";
	
	public static String GS_DEL_CONN_RESULTS = "deleteConn_results";
	public static String GS_DEL_CONN_INPUT = "deleteConn_input";
	public static String GS_DEL_CONN_OUTPUT = "deleteConn_output";
	
	public static String GS_DEL_PTNR_RESULTS = "deletePtnr_results";
	public static String GS_DEL_PTNR_INPUT = "deletePtnr_input";
	public static String GS_DEL_PTNR_OUTPUT = "deletePtnr_output";
	
	public static String GS_ADD_PTNR_RESULTS = "addPtnr_results";
	public static String GS_ADD_PTNR_INPUT = "addPtnr_input";
	public static String GS_ADD_PTNR_OUTPUT = "addPtnr_output";
	
	/**
	 * Go by the stored stem, not the field name: GS_GET_CONN uses getConnDet, GS_CONN uses
	 * getConnections, and GS_CONN_NAME uses setConnection.
	 */
	public static String GS_GET_CONN_RESULTS = "getConnDet_results";
	public static String GS_GET_CONN_INPUT = "getConnDet_input";
	public static String GS_GET_CONN_OUTPUT = "getConnDet_output";
	
	public static String GS_GET_TRUST_LIST_RESULTS = "getTrusted_results";
	public static String GS_GET_TRUST_LIST_INPUT = "getTrusted_input";
	public static String GS_GET_TRUST_LIST_OUTPUT = "getTrusted_output";
	
	/**
	 * The trustedDet and keycertDet stems have no "get" prefix, even though both field names
	 * contain GET.
	 */
	public static String GS_GET_TRUST_DET_RESULTS = "trustedDet_results";
	public static String GS_GET_TRUST_DET_INPUT = "trustedDet_input";
	public static String GS_GET_TRUST_DET_OUTPUT = "trustedDet_output";
	
	public static String GS_GET_KEYCERT_DET_RESULTS = "keycertDet_results";
	public static String GS_GET_KEYCERT_DET_INPUT = "keycertDet_input";
	public static String GS_GET_KEYCERT_DET_OUTPUT = "keycertDet_output";
	
	/**
	 * GS_GET_CERT_LIST keys use the stem getKeycert, while the trusted-list keys use getTrusted.
	 */
	public static String GS_GET_CERT_LIST_RESULTS = "getKeycert_results";
	public static String GS_GET_CERT_LIST_INPUT = "getKeycert_input";
	public static String GS_GET_CERT_LIST_OUTPUT = "getKeycert_output";
	
	public static String GS_GET_CIPHER_LIST_RESULTS = "getCipher_results";
	public static String GS_GET_CIPHER_LIST_INPUT = "getCipher_input";
	public static String GS_GET_CIPHER_LIST_OUTPUT = "getCipher_output";

	public static String GS_GET_PTNR_RESULTS = "getPtnrDet_results";
	public static String GS_GET_PTNR_INPUT = "getPtnrDet_input";
	public static String GS_GET_PTNR_OUTPUT = "getPtnrDet_output";
	
	public static String GS_CONN_RESULTS = "getConnections_results";
	public static String GS_CONN_INPUT = "getConnections_input";
	public static String GS_CONN_OUTPUT = "getConnections_output";
	
	public static String GS_TEST_CONN_RESULTS = "testConnection_results";
	public static String GS_TEST_CONN_INPUT = "testConnection_input";
	public static String GS_TEST_CONN_OUTPUT = "testConnection_output";
	
	public static String GS_CONN_COUNT_RESULTS = "getConnCount_results";
	public static String GS_CONN_COUNT_INPUT = "getConnCount_input";
	public static String GS_CONN_COUNT_OUTPUT = "getConnCount_output";
	
	public static String GS_CONN_NAME_RESULTS = "setConnection_results";
	public static String GS_CONN_NAME_INPUT = "setConnection_input";
	public static String GS_CONN_NAME_OUTPUT = "setConnection_output";
	
	public static String GS_PTNR_RESULTS = "getPartners_results";
	public static String GS_PTNR_INPUT = "getPartners_input";
	public static String GS_PTNR_OUTPUT = "getPartners_output";
	
	/**
	 * Openers that take attributes and are ended by GS_XML_ELEMENT_END. For example "<AddConn " +
	 * "Name=" + "\"" + "n1" + "\" " + "/> " gives <AddConn Name="n1" /> .
	 */
	public static String GS_XML_ADDCONN_START = "<AddConn ";
	public static String GS_XML_DELCONN_START = "<DelConn ";
	public static String GS_XML_DELPTNR_START = "<DelPtnr ";
	public static String GS_XML_GETCONNDET_START = "<GetConnDet ";
	public static String GS_XML_GETPTNRDET_START = "<GetPtnrDet ";
	public static String GS_XML_GET_TRUST_LIST_START = "<GetTrustedFName ";
	public static String GS_XML_GET_TRUST_DET_START = "<TrustedDetails ";
	public static String GS_XML_GET_KEYCERT_DET_START = "<KeycertDetails ";
	public static String GS_XML_GET_CERT_LIST_START = "<GetKeycertFName ";
	public static String GS_XML_GET_CIPHER_LIST_START = "<GetCipherName ";
	public static String GS_XML_GET_AVAILABLE_CIPHER_LIST_START = "<GetAvailableCipherName ";
	public static String GS_XML_CONN_COUNT_START = "<Count ";
	public static String GS_XML_VALUE_START = "\"";
	public static String GS_XML_VALUE_END = "\" ";
	
	/**
	 * Several connection and partner fields hold the same text: both NAME fields hold "Name=",
	 * both DESC fields "Desc=", both IPADDR fields "address=" and both PORT fields "port=".
	 */
	public static String GS_XML_CONN_NAME = "Name=";
	public static String GS_XML_PTNR_NAME = "Name=";
	public static String GS_XML_CONN_CONN = "Connection=";
	public static String GS_XML_CONN_DESC = "Desc=";
	
	public static String GS_XML_PTNR_DESC = "Desc=";
	/**
	 * GS_XML_CONN_ID writes the attribute nodename, not ID.
	 */
	public static String GS_XML_CONN_ID = "nodename=";
	public static String GS_XML_CONN_IPADDR = "address=";
	public static String GS_XML_PTNR_IPADDR = "address=";
	public static String GS_XML_CONN_PORT = "port=";
	public static String GS_XML_PTNR_PORT = "port=";
	public static String GS_XML_PTNR_OSTYPE = "OSType=";
	public static String GS_XML_PTNR_CONTACT_NAME = "contact_name=";
	public static String GS_XML_PTNR_CONTACT_PHONE = "contact_phone=";
	public static String GS_XML_PTNR_ALT_COMM_OUTBOUND = "alt_comm_outbound=";

	public static String GS_XML_PTNR_ALTERNATE_COMMINFO = "alternate_comminfo=";
	public static String GS_XML_PTNR_NETWORK_NAME = "network_name=";
	public static String GS_XML_PTNR_PARTNER_LOOKUP = "partner_lu=";
	/**
	 * Partner session limits and retry settings use lowercase underscore names, written as given.
	 */
	public static String GS_XML_PTNR_MAX_PNODE_SESS = "max_pnode_sess=";
	public static String GS_XML_PTNR_MAX_SNODE_SESS = "max_snode_sess=";
	public static String GS_XML_PTNR_CLASS = "partner_class=";
	public static String GS_XML_PTNR_STRETRY_ATTEMPTS = "stretry_attempts=";
	public static String GS_XML_PTNR_STRETRY_INTERVAL = "stretry_interval=";
	public static String GS_XML_PTNR_LTRETRY_ATTEMPTS = "ltretry_attempts=";
	public static String GS_XML_PTNR_LTRETRY_INTERVAL = "ltretry_interval=";
	
	/**
	 * The connection's user ID is written as "UserID=", a different attribute from the server
	 * list's "ApiUserID=".
	 */
	public static String GS_XML_CONN_API_USERID = "UserID=";
	public static String GS_XML_CONN_IS_SEC_API = "SecureApi=";
	public static String GS_XML_CONN_API_PSWD = "Password=";
	/**
	 * Holds the same "ServerStatus=" text as SERVERLIST_XML_SERVER_STATUS.
	 */
	public static String GS_XML_SERVER_STATUS = "ServerStatus=";
	public static String GS_XML_CONN_NUM = "Num=";
	
	/**
	 * The trusted and key-certificate fields share values: both FNAME fields hold "filename=" and
	 * both DET fields hold "details=".
	 */
	public static String GS_XML_TRUSTED_FNAME = "filename=";
	public static String GS_XML_TRUSTED_DET = "details=";

	public static String GS_XML_KEYCERT_FNAME = "filename=";
	public static String GS_XML_CIPHER_NAME = "name=";
	public static String GS_XML_KEYCERT_DET = "details=";
	
	public static String GS_XML_TEST_CONN_RESULT = "Result=";
	public static String GS_XML_SEC_PROTOCOL = "SecProtocol=";
	public static String GS_XML_AUTH_TIMOUT = "AuthTimeout=";
	/**
	 * Digits, underscores and capitals in "use_FIPS140_2=" are written literally into the
	 * attribute name.
	 */
	public static String GS_XML_USE_FIPS_1402 = "use_FIPS140_2=";
	public static String GS_XML_CLIENT_AUTH = "ClientAuth=";
	public static String GS_XML_CLIENT_AUTH_COMMON_NAME = "ClientAuthCommonName=";
	public static String GS_XML_EXTERNAL_AUTH = "ExternalAuth=";
	public static String GS_XML_EXTERNAL_AUTH_COMMON_NAME = "ExtAuthCommonName=";
	/**
	 * Trust and certificate settings come as matching triples: a file name, import contents, and
	 * an overwrite flag.
	 */
	public static String GS_XML_TRUST_FILE = "TrustFile=";
	public static String GS_XML_IMPORT_TRUST_CONTENTS = "ImportTrustContents=";
	public static String GS_XML_OVERWRITE_TRUST = "OverwriteTrust=";
	public static String GS_XML_CERT_FILE = "CertFile=";
	public static String GS_XML_IMPORT_CERT_CONTENTS = "ImportCertContents=";
	public static String GS_XML_OVERWRITE_CERT = "OverwriteCert=";
	public static String GS_XML_CIPHERS = "Ciphers=";
	public static String GS_XML_UPDATEHISTORY = "UpdateHistory=";
	public static String GS_XML_ALIASES = "Aliases=";
	
	
	/**
	 * GS_XML_END closes GS_XML_START, GS_CONN_XML_END closes the connection list, and
	 * GS_PTNR_XML_END closes GS_PTNR_XML_START.
	 */
	public static String GS_XML_ELEMENT_END = "/> ";
	public static String GS_XML_END = "</GS> ";
	public static String GS_CONN_XML_END = "</ServerList> ";
	public static String GS_PTNR_XML_END = "</PartnerList> ";
	//END: Getting Started keys

	//Start: Users and Roles keys
	
	public static String USERS_AND_ROLES_XML_START = "<UsersAndRoles> ";
	

	
	/**
	 * The same SearchData tag text as in the server list and Getting Started groups.
	 */
	public static String USERLIST_XML_USER_SEARCH_START = "<SearchData>";
	public static String USERLIST_XML_USER_SEARCH_END = "</SearchData>";
	
	/**
	 * The field names differ, USERLIST_ versus USER_, but all three values share the stem
	 * getUsers.
	 */
	public static String USERLIST_RESULTS = "getUsers_results";
	public static String USER_INPUT = "getUsers_input";
	public static String USER_OUTPUT = "getUsers_output";
	
	
	public static String USERLIST_XML_USERLIST_START = "<UsersList> ";
	public static String USERLIST_XML_USER_START = "<User ";
	public static String USERLIST_XML_VALUE_START = "\"";
	public static String USERLIST_XML_VALUE_END = "\" ";
	
	/**
	 * Joined as "<UsersList> " + "<User " + "Name=" + "\"" + "a" + "\" " + "/> " + "</UsersList>
	 * ", these give <UsersList> <User Name="a" /> </UsersList> .
	 */
	public static String USERLIST_XML_USER_NAME = "Name=";
	public static String USERLIST_XML_USER_ROLE = "Role=";
	public static String USERLIST_XML_USER_DESC = "Description=";
	public static String USERLIST_XML_USER_END = "/> ";
	public static String USERLIST_XML_USERLIST_END = "</UsersList> ";


	/**
	 * The results key uses the stem getRoleList while the input and output keys use getRoles, so
	 * the three do not share one stem.
	 */
	public static String ROLELIST_RESULTS = "getRoleList_results";
	public static String ROLE_INPUT = "getRoles_input";
	public static String ROLE_OUTPUT = "getRoles_output";
	
	
	public static String ROLELIST_XML_ROLELIST_START = "<RolesList> ";
	public static String ROLELIST_XML_ROLE_START = "<Role ";
	public static String ROLELIST_XML_VALUE_START = "\"";
	public static String ROLELIST_XML_VALUE_END = "\" ";
	
	public static String ROLELIST_XML_ROLE_NAME = "Name=";
	/**
	 * A Role element can carry a "Role=" attribute as well as "Name=".
	 */
	public static String ROLELIST_XML_ROLE_ROLE = "Role=";
	public static String ROLELIST_XML_ROLE_DESC = "Description=";
	public static String ROLELIST_XML_ROLE_END = "/> ";
	public static String ROLELIST_XML_ROLELIST_END = "</RolesList> ";
	
	/**
	 * Add, edit and copy user each have two closing pieces. The "/> " piece ends the opening tag
	 * as an empty element, while the "</AddUser> " piece is an end tag for an element left open.
	 * Using both after one opening tag leaves an unmatched end tag.
	 */
	public static String ADD_USER_RESULTS = "addUser_results";
	public static String ADD_USER_INPUT = "addUser_input";
	public static String ADD_USER_OUTPUT = "addUser_output";
	
	public static String ADD_USER_XML_ADDUSER_START = "<AddUser ";
	public static String ADD_USER_XML_VALUE_START = "\"";
	public static String ADD_USER_XML_VALUE_END = "\" ";
	
	/**
	 * The field named USER_NAME writes the attribute "UserID=".
	 */
	public static String ADD_USER_XML_USER_NAME = "UserID=";
	public static String ADD_USER_XML_USER_ROLE = "Role=";
	public static String ADD_USER_XML_USER_PSWD = "Password=";
	public static String ADD_USER_XML_USER_DESC = "Description=";
	public static String ADD_USER_XML_USER_HOSTNAME = "HostName=";
	public static String ADD_USER_XML_USER_WINDOMAIN = "WinDomain=";
	public static String ADD_USER_XML_USER_IPADDRESS = "IPAddress=";
	public static String ADD_USER_XML_USER_RESPONSE = "Response=";
		
	public static String ADD_USER_XML_ADDUSER_END = "/> ";
	public static String ADD_USER_XML_ADD_USER_END = "</AddUser> ";
	
	/**
	 * Edit user uses the same attribute names as add user; only its keys and element name differ.
	 */
	public static String EDIT_USER_RESULTS = "editUser_results";
	public static String EDIT_USER_INPUT = "editUser_input";
	public static String EDIT_USER_OUTPUT = "editUser_output";
	
	public static String EDIT_USER_XML_EDITUSER_START = "<EditUser ";
	public static String EDIT_USER_XML_VALUE_START = "\"";
	public static String EDIT_USER_XML_VALUE_END = "\" ";
	
	public static String EDIT_USER_XML_USER_NAME = "UserID=";
	public static String EDIT_USER_XML_USER_ROLE = "Role=";
	public static String EDIT_USER_XML_USER_PSWD = "Password=";
	public static String EDIT_USER_XML_USER_DESC = "Description=";
	public static String EDIT_USER_XML_USER_HOSTNAME = "HostName=";
	public static String EDIT_USER_XML_USER_WINDOMAIN = "WinDomain=";
	public static String EDIT_USER_XML_USER_IPADDRESS = "IPAddress=";
	public static String EDIT_USER_XML_USER_RESPONSE = "Response=";
		
	public static String EDIT_USER_XML_EDITUSER_END = "/> ";
	public static String EDIT_USER_XML_EDIT_USER_END = "</EditUser> ";
	
	
	/**
	 * Copy user likewise repeats the add-user attribute set under its own keys and element name.
	 */
	public static String COPY_USER_RESULTS = "copyUser_results";
	public static String COPY_USER_INPUT = "copyUser_input";
	public static String COPY_USER_OUTPUT = "copyUser_output";
	
	public static String COPY_USER_XML_COPYUSER_START = "<CopyUser ";
	public static String COPY_USER_XML_VALUE_START = "\"";
	public static String COPY_USER_XML_VALUE_END = "\" ";
	
	public static String COPY_USER_XML_USER_NAME = "UserID=";
	public static String COPY_USER_XML_USER_ROLE = "Role=";
	public static String COPY_USER_XML_USER_PSWD = "Password=";
	public static String COPY_USER_XML_USER_DESC = "Description=";
	public static String COPY_USER_XML_USER_HOSTNAME = "HostName=";
	public static String COPY_USER_XML_USER_WINDOMAIN = "WinDomain=";
	public static String COPY_USER_XML_USER_IPADDRESS = "IPAddress=";
	public static String COPY_USER_XML_USER_RESPONSE = "Response=";
		
	public static String COPY_USER_XML_COPYUSER_END = "/> ";
	public static String COPY_USER_XML_COPY_USER_END = "</CopyUser> ";
	
	/**
	 * Delete user carries only the UserID and Response attributes.
	 */
	public static String DELETE_USER_RESULTS = "deleteUser_results";
	public static String DELETE_USER_INPUT = "deleteUser_input";
	public static String DELETE_USER_OUTPUT = "deleteUser_output";
	
	public static String DELETE_USER_XML_DELETEUSER_START = "<DeleteUser ";
	public static String DELETE_USER_XML_VALUE_START = "\"";
	public static String DELETE_USER_XML_VALUE_END = "\" ";
	
	public static String DELETE_USER_XML_USER_NAME = "UserID=";
	public static String DELETE_USER_XML_USER_RESPONSE = "Response=";
	
	public static String DELETE_USER_XML_DELETEUSER_END = "/> ";
	public static String DELETE_USER_XML_DELETE_USER_END = "</DeleteUser> ";
	
	/**
	 * The keys use the stem resetPass while the element is named ResetPswd.
	 */
	public static String RESET_PSWD_RESULTS = "resetPass_results";
	public static String RESET_PSWD_INPUT = "resetPass_input";
	public static String RESET_PSWD_OUTPUT = "resetPass_output";
	
	public static String RESET_PSWD_XML_RESETPASS_START = "<ResetPswd ";
	public static String RESET_PSWD_XML_VALUE_START = "\"";
	public static String RESET_PSWD_XML_VALUE_END = "\" ";
	
	public static String RESET_PSWD_XML_USER_NAME = "UserID=";
	public static String RESET_PSWD_XML_USER_RESPONSE = "Response=";
	
	public static String RESET_PSWD_XML_RESETPASS_END = "/> ";
	public static String RESET_PSWD_XML_RESET_PSWD_END = "</ResetPswd> ";
	
	/**
	 * An added role carries Name, Description, Connections and Response.
	 */
	public static String ADD_ROLE_RESULTS = "addRole_results";
	public static String ADD_ROLE_INPUT = "addRole_input";
	public static String ADD_ROLE_OUTPUT = "addRole_output";
	
	public static String ADD_ROLE_XML_ADDROLE_START = "<AddRole ";
	public static String ADD_ROLE_XML_VALUE_START = "\"";
	public static String ADD_ROLE_XML_VALUE_END = "\" ";
	
	public static String ADD_ROLE_XML_ROLE_NAME = "Name=";
	public static String ADD_ROLE_XML_ROLE_DESC = "Description=";
	public static String ADD_ROLE_XML_ROLE_CONN = "Connections=";
	public static String ADD_ROLE_XML_ROLE_RESPONSE = "Response=";
	
	public static String ADD_ROLE_XML_ADDROLE_END = "/> ";
	public static String ADD_ROLE_XML_ADD_ROLE_END = "</AddRole> ";
	
	/**
	 * Edit role has a Role= attribute but, unlike add role, no Connections=.
	 */
	public static String EDIT_ROLE_RESULTS = "editRole_results";
	public static String EDIT_ROLE_INPUT = "editRole_input";
	public static String EDIT_ROLE_OUTPUT = "editRole_output";
	
	public static String EDIT_ROLE_XML_EDITROLE_START = "<EditRole ";
	public static String EDIT_ROLE_XML_VALUE_START = "\"";
	public static String EDIT_ROLE_XML_VALUE_END = "\" ";
	
	public static String EDIT_ROLE_XML_ROLE_NAME = "Name=";
	public static String EDIT_ROLE_XML_ROLE_ROLE = "Role=";
	public static String EDIT_ROLE_XML_ROLE_DESC = "Description=";
	public static String EDIT_ROLE_XML_ROLE_RESPONSE = "Response=";
	
	public static String EDIT_ROLE_XML_EDITROLE_END = "/> ";
	public static String EDIT_ROLE_XML_EDIT_ROLE_END = "</EditRole> ";
	
	public static String ROLE_DETAIL_RESULTS = "getRoleDetails_results";
	public static String ROLE_DETAIL_INPUT = "getRoleDetails_input";
	public static String ROLE_DETAIL_OUTPUT = "getRoleDetails_output";
	
	public static String ROLE_DETAIL_XML_ROLEDETAIL_START = "<RoleDetail ";
	public static String ROLE_DETAIL_XML_VALUE_START = "\"";
	public static String ROLE_DETAIL_XML_VALUE_END = "\" ";
	
	public static String ROLE_DETAIL_XML_NAME = "Name=";
	public static String ROLE_DETAIL_XML_ROLE = "Role=";
	public static String ROLE_DETAIL_XML_DESC = "Description=";
	public static String ROLE_DETAIL_XML_CONN = "Connections=";
	/**
	 * Role permission attributes; ROLE_DETAIL_XML_INITPARM writes "Initparms=", with a trailing s.
	 */
	public static String ROLE_DETAIL_XML_USERMAINT = "UserMaint=";
	public static String ROLE_DETAIL_XML_ROLEMAINT = "RoleMaint=";
	public static String ROLE_DETAIL_XML_NETMAP = "Netmap=";
	public static String ROLE_DETAIL_XML_INITPARM = "Initparms="; 
	public static String ROLE_DETAIL_XML_PROXIES = "Proxies=";
	public static String ROLE_DETAIL_XML_USERAUTH = "UserAuth=";

	
	/**
	 * As with users, there is an empty-element close "/> " and a separate end tag; an element
	 * needs only one of the two.
	 */
	public static String ROLE_DETAIL_XML_ROLEDETAIL_END = "/> ";
	public static String ROLE_DETAIL_XML_END = "</RoleDetail> ";
	
	/**
	 * Copy role carries the same attributes as edit role under its own keys and element name.
	 */
	public static String COPY_ROLE_RESULTS = "copyRole_results";
	public static String COPY_ROLE_INPUT = "copyRole_input";
	public static String COPY_ROLE_OUTPUT = "copyRole_output";
	
	public static String COPY_ROLE_XML_COPYROLE_START = "<CopyRole ";
	public static String COPY_ROLE_XML_VALUE_START = "\"";
	public static String COPY_ROLE_XML_VALUE_END = "\" ";
	
	public static String COPY_ROLE_XML_ROLE_NAME = "Name=";
	public static String COPY_ROLE_XML_ROLE_ROLE = "Role=";
	public static String COPY_ROLE_XML_ROLE_DESC = "Description=";
	public static String COPY_ROLE_XML_ROLE_RESPONSE = "Response=";
	
	public static String COPY_ROLE_XML_COPYROLE_END = "/> ";
	public static String COPY_ROLE_XML_COPY_ROLE_END = "</CopyRole> ";
	
	/**
	 * Delete role carries Name, Role and Response.
	 */
	public static String DELETE_ROLE_RESULTS = "deleteRole_results";
	public static String DELETE_ROLE_INPUT = "deleteRole_input";
	public static String DELETE_ROLE_OUTPUT = "deleteRole_output";
	
	public static String DELETE_ROLE_XML_DELETEROLE_START = "<DeleteRole ";
	public static String DELETE_ROLE_XML_VALUE_START = "\"";
	public static String DELETE_ROLE_XML_VALUE_END = "\" ";
	
	public static String DELETE_ROLE_XML_ROLE_NAME = "Name=";
	public static String DELETE_ROLE_XML_ROLE_ROLE = "Role=";
	public static String DELETE_ROLE_XML_ROLE_RESPONSE = "Response=";
	
	public static String DELETE_ROLE_XML_DELETEROLE_END = "/> ";
	public static String DELETE_ROLE_XML_DELETE_ROLE_END = "</DeleteRole> ";
	
	/**
	 * Closes the element opened by USERS_AND_ROLES_XML_START.
	 */
	public static String USERS_AND_ROLES_XML_END = "</UsersAndRoles> ";
	//End: Users and Roles keys

	//Start: Logoff keys
	public static String LOGOFF_RESULTS = "logoff_results";
	/**
	 * The Logoff start and end tags, like the Msg tags below, each end with a trailing space.
	 */
	public static String LOGOFF_START = "<Logoff> ";
	public static String LOGOFF_END = "</Logoff> ";
	//End: Logoff keys


	//Start: Generic message keys
	public static String MSG_START = "<Msg> ";
	public static String MSG_END = "</Msg> ";
	//End: Generic message keys
	
	//operation names

	
	public static String OP_GET_NODES = "GET_NODES";
	/**
	 * The values do not follow the field names: OP_PROC holds "GET_PROC", and OP_GET_NODES holds
	 * "GET_NODES".
	 */
	public static String OP_PROC = "GET_PROC";
	public static String OP_ALERTS = "GET_ALERTS";
	public static String OP_MODIFY_ALERTS = "MODIFY_ALERTS";
	public static String OP_MANAGE_SERVERS = "MANAGE_SERVERS" ;

	//ALL TEXT FILES
	public static String LOGINSTATUS_XML_BEGIN = "LoginStatus.xml.begin";
	/**
	 * These are dotted names in begin and end pairs, not XML text like the fragments above.
	 */
	public static String LOGINSTATUS_XML_END = "LoginStatus.xml.end";

	public static String ERRORMSG_XML_BEGIN = "ErrorMsg.xml.begin";
	public static String ERRORMSG_XML_END = "ErrorMsg.xml.end";
	

	//SCC Functionality String Constants
	
		public static String SERVERS = "servers";
		/**
		 * SERVERS above, together with the names through FUNCTIONALAUTH, fill AUTH_FUNCTIONS in
		 * the order listed there, giving seven entries. Static initializers run in textual order,
		 * and the array refers to these fields by simple name, so each must be declared above it;
		 * a simple-name forward reference would not compile.
		 */
		public static String USERS = "users";
		public static String ROLES = "roles";
		public static String NETMAP = "netmap";
		public static String INITPARMS = "initparms";
		public static String USERPROXY = "userproxy";
		public static String FUNCTIONALAUTH = "functionalauth";
		/**
		 * CAN_MANAGE and CAN_VIEW are not entries of AUTH_FUNCTIONS.
		 */
		public static String CAN_MANAGE = "manage";
		public static String CAN_VIEW = "view";

		//Functions names required for ui
		public static String[] AUTH_FUNCTIONS = {SERVERS,USERS,ROLES,NETMAP,INITPARMS,USERPROXY,FUNCTIONALAUTH};
		
	
}
