/*
 * Defines the string constants for a plain-text exchange between an iPhone/iPad client and the
 * Console: the request operation and parameter names, the response object and field names, the
 * fragments of an Apple property-list XML reply, the status words and the error texts. Every field
 * is a compile-time constant, and such constants are copied into the classes that use them, so
 * those classes must be recompiled after any value here changes. Several values are deliberately
 * equal across groups, for example "comment", "status" and "logonresponse".
 */
package com.obbenor.scc.client.web.server;

/**
 * Constants used to define the communications between the iPhone/iPad client and
 * the Console.
 * 
 */
public interface CCIPhoneConstants {
	public final static String              NL                          = "\n";                         // newline
	/**
	 * TAB is three spaces, not a tab character. It matches the indent step of the XML fragments
	 * below: XMLTAG_DICT is indented by one step, and XMLTAG_PLIST_KEY, XMLTAG_INTEGER and
	 * XMLTAG_STRING by two.
	 */
	public final static String              TAB                         = "   ";                        // definition of a tab character used for formatting
	public final static String              UNDERSCORE                  = "_";                          // _

	/**
	 * SUCCESS and FAILURE are lower-case words, unlike the upper-case STATUS_ values further down.
	 */
	public final static String              SUCCESS                     = "success";                    // success: means all is good
	public final static String              FAILURE                     = "failure";                    // failure: something bad happened


	// commands sent from the client to the server
	public static final String              OP_ADAPTERS            		= "adapters";
	/**
	 * OP_ADAPTERS through OP_STATUS form one namespace of request names. Adding an operation means
	 * picking a value that none of the others already uses.
	 */
	public static final String              OP_ADDCOMMENT               = "addcomment";
	public static final String              OP_ALERTS                   = "alerts";
	public static final String              OP_COMMENTS                 = "comments";
	public static final String              OP_HANDLE                   = "handle";
	public static final String              OP_LOGOFF                   = "logoff";
	public static final String              OP_LOGON                    = "logon";
	public static final String              OP_SERVERS             		= "servers";
	public static final String              OP_STATUS                   = "status";


	// parameters sent from the client to the server
	public static final String				PARM_COMMENT				= "comment"; 
	/**
	 * PARM_COMMENT has the same value as FIELD_COMMENT, and PARM_STATUS has the same value as
	 * OP_STATUS. Changing one of these does not change its twin.
	 */
	public static final String				PARM_EVENTID				= "eventid"; 
	public static final String				PARM_INPUTDATA				= "inputdata"; 
	public static final String				PARM_LIMIT					= "limit"; 
	/**
	 * The four logon parameters use short names ("id", "pass", "ip", "host") rather than the
	 * longer field names.
	 */
	public static final String				PARM_LOGON_ID				= "id"; 
	public static final String				PARM_LOGON_PASS				= "pass"; 
	public static final String				PARM_LOGON_IP				= "ip"; 
	public static final String				PARM_LOGON_HOST				= "host"; 
	public static final String				PARM_SERVICEID				= "serviceid"; 
	public static final String				PARM_SERVICENAME			= "servicename"; 
	public static final String				PARM_SEV					= "sev"; 
	public static final String				PARM_STATUS					= "status"; 


	// name of the SCC object returned by the server
	public static final String              RSPTYPE_ERROR               = "errormessage";
	/**
	 * RSPTYPE_LOGON_RSP and FIELD_LOGON_RSP both hold "logonresponse". RSPTYPE_LOGOFF_RSP has no
	 * equal-valued FIELD_ constant, since FIELD_LOGOFF is just "logoff".
	 */
	public static final String              RSPTYPE_LOGON_RSP           = "logonresponse";
	public static final String              RSPTYPE_LOGOFF_RSP          = "logoffresponse";


	// name of the SCC fields returned by the server
	public static final String              FIELD_ADAPTER            = "adapter";
	/**
	 * The adapter and server count fields use camelCase, unlike the all-lower-case request names.
	 */
	public static final String              FIELD_ADAPTERS_RUNNING   = "adaptersRunning";
	public static final String              FIELD_ADAPTERS_SHUTDOWN  = "adaptersShutdown";
	public static final String              FIELD_ADAPTERS_STOPPED   = "adaptersStopped";
	public static final String              FIELD_ALERT                 = "alert";
	public static final String				FIELD_COMMENT				= "comment"; 
	public static final String              FIELD_ADDCOMMENT_RSP        = "addcommentresponse";
	public static final String              FIELD_COUNT                 = "count";
	public static final String              FIELD_ENGINE_NAME           = "engineName";
	public static final String              FIELD_HANDLE_RSP            = "handleresponse";
	public static final String              FIELD_HIGH_ALERTS           = "highAlerts";
	public static final String              FIELD_LOGOFF                = "logoff";
	public static final String              FIELD_LOGON_RSP             = "logonresponse";
	public static final String              FIELD_LOW_ALERTS            = "lowAlerts";
	public static final String              FIELD_MED_ALERTS            = "medAlerts";
	public static final String              FIELD_SERVER            	= "server";
	public static final String              FIELD_SERVERS_PAUSED        = "serversPaused";
	public static final String              FIELD_SERVERS_SHUNNED       = "serversShunned";
	public static final String              FIELD_SERVERS_DOWN        	= "serversDown";
	public static final String              FIELD_SERVERS_UNKNOWN       = "serversUnknown";
	public static final String              FIELD_SERVERS_UP            = "serversUp";
	public static final String              FIELD_TOTAL                 = "total";


	// general XML tags used in building the XML output
	public final static String              XMLTAG_HEADER1              	= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
	/**
	 * The doctype names Apple's public property-list DTD, so the reply is a standard plist that
	 * the iOS property-list readers can parse.
	 */
	public final static String              XMLTAG_HEADER2              	= "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n";
	public final static String              XMLTAG_PLIST                	= "<plist version=\"1.0\">\n";
	public final static String              XMLTAG_PLIST_END            	= "</plist>\n";
	/**
	 * XMLTAG_DICT1 and XMLTAG_DICT1_END have no indent. XMLTAG_DICT and XMLTAG_DICT_END have one
	 * TAB of indent, and those indented forms are the ones used by XMLTAG_PLIST_START and
	 * XMLTAG_PLIST_FINISH.
	 */
	public final static String              XMLTAG_DICT1                	= "<dict>\n";
	public final static String              XMLTAG_DICT1_END            	= "</dict>\n";
	public final static String              XMLTAG_DICT                 	= "   <dict>\n";
	public final static String              XMLTAG_DICT_END             	= "   </dict>\n";
	/**
	 * Each opening fragment ends without a newline and each closing fragment ends with one, so an
	 * entry fits on one line. For example, XMLTAG_PLIST_KEY + FIELD_COUNT + XMLTAG_PLIST_KEY_END
	 * gives "      <key>count</key>\n", and a matching XMLTAG_INTEGER + 5 + XMLTAG_INTEGER_END
	 * gives "      <integer>5</integer>\n".
	 */
	public final static String              XMLTAG_PLIST_KEY            	= "      <key>";
	public final static String              XMLTAG_PLIST_KEY_END        	= "</key>\n";
	public final static String              XMLTAG_INTEGER              	= "      <integer>";
	public final static String              XMLTAG_INTEGER_END          	= "</integer>\n";
	public final static String              XMLTAG_STRING               	= "      <string>";
	public final static String              XMLTAG_STRING_END           	= "</string>\n";
	/**
	 * XMLTAG_PLIST_START is the XML declaration, the doctype, the opening plist tag and an
	 * indented opening dict, joined into one string. Key/value lines go after it, and
	 * XMLTAG_PLIST_FINISH closes the dict and then the plist in reverse order.
	 */
	public final static String              XMLTAG_PLIST_START          	= CCIPhoneConstants.XMLTAG_HEADER1
		+ CCIPhoneConstants.XMLTAG_HEADER2 + CCIPhoneConstants.XMLTAG_PLIST + CCIPhoneConstants.XMLTAG_DICT;
	public final static String              XMLTAG_PLIST_FINISH         	= CCIPhoneConstants.XMLTAG_DICT_END
		+ CCIPhoneConstants.XMLTAG_PLIST_END;



	// some SCC specific XML tags
	public final static String              XMLTAG__ADAPTERSTATUS       = "_adapterstatus";
	/**
	 * The two-underscore name XMLTAG__ADAPTERSTATUS holds "_adapterstatus", with the leading
	 * underscore kept in the value.
	 */
	public final static String              XMLTAG_DISPLAYNAME          = "displayname";
	public final static String              XMLTAG_NODESTATUS           = "nodeStatus";
	public final static String              XMLTAG_PARENT               = "parent";

	/**
	 * STATUS_DOWN, STATUS_UNKNOWN, STATUS_PAUSED, STATUS_SHUNNED and STATUS_UP each have a
	 * FIELD_SERVERS_ constant named alike. STATUS_READY has none.
	 */
	public final static String              STATUS_DOWN                 = "DOWN";
	public final static String              STATUS_UNKNOWN              = "UNKNOWN";
	public final static String              STATUS_PAUSED               = "PAUSED";
	public final static String              STATUS_READY                = "READY";
	public final static String              STATUS_SHUNNED              = "SHUNNED";
	public final static String              STATUS_UP                   = "UP";
	/**
	 * These adapter states are capitalised words, unlike the upper-case server states above, and
	 * each has a FIELD_ADAPTERS_ constant named alike.
	 */
	public final static String              STATUS_RUNNING              = "Running";
	public final static String              STATUS_STOPPED              = "Stopped";
	public final static String              STATUS_SHUTDOWN             = "Shutdown";


	// error messages sent back to the client
	public final static String              ERROR_ADAPTER_NOT_FOUND		= "Adapter not found";
	/**
	 * The error texts are fixed English strings, so any change in their wording is visible to the
	 * client as-is.
	 */
	public final static String              ERROR_ADAPTER_PARM_SERVICEID_NOT_SPECIFIED		= "Parameter serviceid not specified";
	public final static String              ERROR_ADAPTER_PARM_SERVICENAME_NOT_SPECIFIED	= "Parameter servicename not specified";
	public final static String              ERROR_ALERT_NOT_FOUND		= "Alert not found";
	public final static String              ERROR_ALERT_EVENTID_REQUIRED= "Alert eventid must be specified";
	public final static String              ERROR_ALERT_COMMENT_REQUIRED= "Alert comment must be specified";
	/**
	 * ERROR_IOEXCEPTION is just the exception's simple class name and carries no further detail.
	 */
	public final static String              ERROR_IOEXCEPTION           = "IOException";
	public final static String              ERROR_LOGON_REQUIRED        = "Logon required";
	public final static String              ERROR_SERVER_NOT_FOUND		= "Server not found";
	public final static String              ERROR_SERVICE_NOT_READY     = "Service not ready";
	public final static String              ERROR_UNRECOGNIZED_REQUEST  = "Unrecognized request";


}
