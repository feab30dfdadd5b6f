/*
 * String labels for the kinds of configuration objects the services handle, plus a fixed list of
 * the kinds treated as non-XML.
 */
package com.obbenor.scc.common.services;

import java.util.Arrays;
import java.util.List;

public class ObjectTypes {
	public static String RULE 				= "Rule";
	public static String ACTION 			= "Action";
	public static String RULE_SCHEDULE      = "RuleSchedule";
	
	public static String SLC_STD			= "SlaGroup";
	public static String SLC_WC  			= "SlcWcGroup";
	public static String SLC_WF				= "SlcWfGroup";
	public static String SLC_SCHEDULE       = "SlcSchedule";
	
	public static String MESSAGE_LIST		= "MessageList";
	public static String META_DATA_RULE		= "MetadataRule";
	public static String META_DATA_ACTION	= "MetadataAction";
	public static String META_DATA_FIELD_MAPPING = "MetadataFieldMap";
	/**
	 * The label for SERVER is "Node", not "Server", so comparisons must use the constant rather
	 * than guess from the field name.
	 */
	public static String SERVER				= "Node";
	/**
	 * Several labels contain spaces or a plus sign, and casing varies (for example
	 * "reportSchedule" next to "Report"), so matches must be exact.
	 */
	public static String SERVER_GROUP		= "Server Group";
	public static String SYSTEM				= "System";
	public static String REPORT				= "Report";
	public static String REPORT_SCHEDULE    = "reportSchedule";
	public static String SCHEDULED_REPORT   = "scheduledReport";  
	public static String EMAIL_LIST			= "EmailList";  
	public static String DATA_VISIBILITY_GROUP  = "dataVisibilityGroup";
	public static String CALENDAR 			= "Calendar";
	public static String ROLE				= "Role";
	public static String USER				= "User";
	
	public static String NETMAP_NODE		= "NetmapNode";
	public static String NETMAP_MODE		= "NetmapMode";
	public static String COMM_PATH			= "CommPath";
	public static String INIT_PARMS			= "InitParms";
	public static String USER_AUTH		    = "UserAuth";
	public static String USER_PROXY		    = "UserProxy";
	public static String TRANSLATE_TABLE	= "TranslateTable";
	public static String SECURE_PLUS_KEYCERT = "Secure+ Key Certificate";
	public static String SECURE_PLUS_TRUSTEDCERT = "Secure+ Trusted Certificate";
	public static String SECURE_PLUS_CIPHER = "Secure+ Cipher Suite";
	public static String SECURE_PLUS_NODE = "Secure+ Node";
	public static String SECURE_PLUS_PARMFILE = "Secure+ Parmfile";
	
	/**
	 * Built from the field values at class initialization, it holds only the twelve labels from
	 * NETMAP_MODE through SECURE_PLUS_PARMFILE. Arrays.asList gives a fixed-size list, so add or
	 * remove throws UnsupportedOperationException. Later reassigning one of the non-final fields
	 * does not change what the list holds.
	 */
	public static final List NON_XML_OBJECTS = Arrays.asList(new String[]{NETMAP_MODE, NETMAP_NODE, 
		COMM_PATH, INIT_PARMS, USER_AUTH, USER_PROXY, TRANSLATE_TABLE, 
		SECURE_PLUS_KEYCERT, SECURE_PLUS_TRUSTEDCERT, SECURE_PLUS_CIPHER, SECURE_PLUS_NODE, SECURE_PLUS_PARMFILE});

}
