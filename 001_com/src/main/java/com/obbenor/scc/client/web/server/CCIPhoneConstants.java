/*
 * Holds the string constants that the phone-client servlets share: operation names, query-string
 * parameter names, response field names, response types, property-list XML fragments, adapter
 * status values and error texts. Classes that implement the interface can use the constants
 * unqualified. The XML fragments compose into a whole document: XMLTAG_PLIST_START opens with the
 * XML header, the doctype, the plist element and an indented dict. Key, integer and string tags
 * wrap each entry, and XMLTAG_PLIST_FINISH closes the dict and the plist.
 */
package com.obbenor.scc.client.web.server;

/**
 * Constants for CCIPhone code servlets.
 */
public interface CCIPhoneConstants {

	// Misc
	public static final String					NL							= "\n";
	/**
	 * This is three spaces, not a tab character. It is the unit of indentation in the XML
	 * fragments below.
	 */
	public static final String					TAB							= "   ";
	public static final String					UNDERSCORE					= "_";

	// Servlet responses
	public static final String					SUCCESS						= "success";
	/**
	 * These are the plain result words a servlet can return for an operation.
	 */
	public static final String					FAILURE						= "failure";

	// Servlet operations
	public static final String					OP_ADAPTERS					= "adapters";
	/**
	 * Each value names an operation that a request can ask for; the group runs in alphabetical
	 * order.
	 */
	public static final String					OP_ADDCOMMENT				= "addcomment";
	public static final String					OP_ALERTS					= "alerts";
	public static final String					OP_COMMENTS					= "comments";
	public static final String					OP_HANDLE					= "handle";
	public static final String					OP_LOGOFF					= "logoff";
	public static final String					OP_LOGON					= "logon";
	public static final String					OP_SERVERS					= "servers";
	public static final String					OP_STATUS					= "status";

	// URL query string parameters
	public static final String					PARM_COMMENT				= "comment";
	public static final String					PARM_EVENTID				= "eventid";
	public static final String					PARM_INPUTDATA				= "inputdata";
	public static final String					PARM_LIMIT					= "limit";
	/**
	 * The logon parameters use short names such as "id" and "pass", not the constant names.
	 */
	public static final String					PARM_LOGON_ID				= "id";
	public static final String					PARM_LOGON_PASS				= "pass";
	public static final String					PARM_LOGON_IP				= "ip";
	public static final String					PARM_LOGON_HOST				= "host";
	public static final String					PARM_SERVICEID				= "serviceid";
	public static final String					PARM_SERVICENAME			= "servicename";
	public static final String					PARM_SEV					= "sev";
	/**
	 * "status" is also the value of OP_STATUS, so the same word serves as an operation name and as
	 * a parameter name.
	 */
	public static final String					PARM_STATUS					= "status";

	// Response field names
	public static final String					FIELD_ADAPTER				= "adapter";
	public static final String					FIELD_ADAPTERS_RUNNING		= "adaptersRunning";
	public static final String					FIELD_ADAPTERS_SHUTDOWN		= "adaptersShutdown";
	public static final String					FIELD_ADAPTERS_STOPPED		= "adaptersStopped";
	public static final String					FIELD_ALERT					= "alert";
	public static final String					FIELD_COMMENT				= "comment";
	/**
	 * Response field names are the keys written inside the plist dict. FIELD_LOGON_RSP has the
	 * same value as RSPTYPE_LOGON_RSP.
	 */
	public static final String					FIELD_ADDCOMMENT_RSP		= "addcommentresponse";
	public static final String					FIELD_COUNT					= "count";
	public static final String					FIELD_ENGINE_NAME			= "engineName";
	public static final String					FIELD_HANDLE_RSP			= "handleresponse";
	public static final String					FIELD_HIGH_ALERTS			= "highAlerts";
	public static final String					FIELD_LOGOFF				= "logoff";
	public static final String					FIELD_LOGON_RSP				= "logonresponse";
	public static final String					FIELD_LOW_ALERTS			= "lowAlerts";
	public static final String					FIELD_MED_ALERTS			= "medAlerts";
	public static final String					FIELD_SERVER				= "server";
	public static final String					FIELD_SERVERS_PAUSED		= "serversPaused";
	public static final String					FIELD_SERVERS_SHUNNED		= "serversShunned";
	public static final String					FIELD_SERVERS_DOWN			= "serversDown";
	public static final String					FIELD_SERVERS_UNKNOWN		= "serversUnknown";
	public static final String					FIELD_SERVERS_UP			= "serversUp";
	public static final String					FIELD_TOTAL					= "total";

	// Response message types
	public static final String					RSPTYPE_ERROR				= "errormessage";
	public static final String					RSPTYPE_LOGON_RSP			= "logonresponse";
	public static final String					RSPTYPE_LOGOFF_RSP			= "logoffresponse";

	// Misc XML tags
	public static final String					XMLTAG_HEADER1				= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL;
	/**
	 * The doctype declaration spans two source lines and, like the other fragments, ends with NL.
	 */
	public static final String					XMLTAG_HEADER2				= "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">"
																					+ NL;
	public static final String					XMLTAG_PLIST				= "<plist version=\"1.0\">" + NL;
	public static final String					XMLTAG_PLIST_END			= "</plist>" + NL;
	/**
	 * DICT1 has no indent, whereas DICT below has one TAB, and keys and values have two TABs, so
	 * nesting depth shows in the output.
	 */
	public static final String					XMLTAG_DICT1				= "<dict>" + NL;
	public static final String					XMLTAG_DICT1_END			= "</dict>" + NL;
	public static final String					XMLTAG_DICT					= TAB + "<dict>" + NL;
	public static final String					XMLTAG_DICT_END				= TAB + "</dict>" + NL;
	/**
	 * Each value tag opens with its indent, and the matching END tag adds the newline. The key or
	 * value text is written between the two.
	 */
	public static final String					XMLTAG_PLIST_KEY			= TAB + TAB + "<key>";
	public static final String					XMLTAG_PLIST_KEY_END		= "</key>" + NL;
	public static final String					XMLTAG_INTEGER				= TAB + TAB + "<integer>";
	public static final String					XMLTAG_INTEGER_END			= "</integer>" + NL;
	public static final String					XMLTAG_STRING				= TAB + TAB + "<string>";
	public static final String					XMLTAG_STRING_END			= "</string>" + NL;
	/**
	 * Example: START + KEY + "count" + KEY_END + INTEGER + "3" + INTEGER_END + FINISH yields a
	 * complete plist whose single dict maps count to 3.
	 */
	public static final String					XMLTAG_PLIST_START			= XMLTAG_HEADER1 + XMLTAG_HEADER2 + XMLTAG_PLIST + XMLTAG_DICT;
	public static final String					XMLTAG_PLIST_FINISH			= XMLTAG_DICT_END + XMLTAG_PLIST_END;

	// GisAdaperListing view XML tags
	public static final String					XMLTAG__ADAPTERSTATUS		= "_adapterstatus";
	public static final String					XMLTAG_DISPLAYNAME			= "displayname";
	public static final String					XMLTAG_NODESTATUS			= "nodeStatus";
	public static final String					XMLTAG_PARENT				= "parent";

	// Adapter status values
	public static final String					STATUS_DOWN					= "DOWN";
	public static final String					STATUS_NEVER_CONTACTED		= "NEVER_CONTACTED";
	public static final String					STATUS_UNKNOWN				= "UNKNOWN";
	public static final String					STATUS_PAUSED				= "PAUSED";
	public static final String					STATUS_READY				= "READY";
	public static final String					STATUS_SHUNNED				= "SHUNNED";
	public static final String					STATUS_UP					= "UP";

	// Adapter activestatus values
	public static final String					STATUS_RUNNING				= "Running";
	public static final String					STATUS_STOPPED				= "Stopped";
	public static final String					STATUS_SHUTDOWN				= "Shutdown";

	/**
	 * These are plain-text error messages; the two parameter errors name the query parameters
	 * serviceid and servicename.
	 */
	public static final String					ERROR_ADAPTER_NOT_FOUND		= "Adapter not found";
	public static final String					ERROR_ADAPTER_PARM_SERVICEID_NOT_SPECIFIED		= "Parameter serviceid not specified";
	public static final String					ERROR_ADAPTER_PARM_SERVICENAME_NOT_SPECIFIED	= "Parameter servicename not specified";
	public static final String					ERROR_ALERT_NOT_FOUND		= "Alert not found";
	public static final String					ERROR_ALERT_EVENTID_REQUIRED = "Alert eventid must be specified";
	public static final String					ERROR_ALERT_COMMENT_REQUIRED = "Alert comment must be specified";
	public static final String					ERROR_IOEXCEPTION			= "IOException";
	public static final String					ERROR_LOGON_REQUIRED		= "Logon required";
	public static final String					ERROR_SERVER_NOT_FOUND		= "Server not found";
	public static final String					ERROR_SERVICE_NOT_READY		= "Service not ready";
	public static final String					ERROR_UNRECOGNIZED_REQUEST	= "Unrecognized request";
}
