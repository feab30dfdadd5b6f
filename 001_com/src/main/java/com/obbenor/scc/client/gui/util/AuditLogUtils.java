/*
 * Builds the lookup data and text that an audit-log screen needs: the object-type and operation
 * choices for its filter drop-downs, readable labels for changed attribute keys, and search
 * parameters built from the user's filter criteria. A static map from object type to role and
 * panel names is filled when the class loads, and most methods read it. The drop-down builders
 * keep only the types the current user can view. getKey turns an attribute key into a label,
 * asking getRolePanelInfo which panels to search. createSearchParmsFromCriteriaList turns criteria
 * rows into SearchParm objects through createSearchParm, and may add an object-type filter for
 * restricted users.
 */
package com.obbenor.scc.client.gui.util;

import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.audit.AuditLogColumns;
import com.obbenor.scc.client.gui.node.config.util.ObjectRolePanelInfo;
import com.obbenor.scc.client.proxy.CCGroup;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCUserProxies;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.nodeconfig.SearchParm;
import com.obbenor.scc.common.services.ObjectTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members, so every caller shares the same maps and resource strings.
 */
public class AuditLogUtils {

	/**
	 * Declared before every other static field, so it is set before the resource lookups below run
	 * in textual order.
	 */
	protected static final ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Parallel arrays of operation ids and their display texts. getDynamicOperations passes both
	 * through unchanged under the OPERATION keys.
	 */
	public static final String[] auditLogOperationsIds = rf.getStrings("auditlogoperation.ids");
	public static final String[] auditLogOperationsOptions = rf.getStrings("auditlogoperation.options");

	/**
	 * SSP has no case in isInServerType, so asking for SSP types there yields only the blank
	 * entry. SSP lists come from getSSPDynamicOperations instead.
	 */
	public enum ServerType { SCC, SSP, CD };

	/**
	 * A LinkedHashMap keeps the order of the put calls below, so every drop-down and every joined
	 * type list built from it lists types in that order.
	 */
	public static final Map<String, ObjectRolePanelInfo> PERMISSIONS_OBJECTTYPE_MAP = new LinkedHashMap<String, ObjectRolePanelInfo>();
	/**
	 * Maps a display label back to its type key. It is filled after the permissions map, because
	 * it is built by walking that map.
	 */
	public static final Map<String, String> OBJECT_TYPE_LABEL_TO_TYPE;

	/**
	 * Localized operator texts. createSearchParm compares the op strings it gets against these
	 * values, so the criteria rows must use the same resource texts.
	 */
	public static final String GREATER_THAN = rf.getString("GREATER_THAN");
	public static final String LESS_THAN = rf.getString("LESS_THAN");
	public static final String EQUALS = rf.getString("equalsid");
	public static final String DATE_TIME = rf.getString("dateTime");
	public static final String CONTAINS = rf.getString("contains");
	public static final String MATCHES = rf.getString("matchesid");
	public static final String DOESNT_MATCH = rf.getString("DOESNT_MATCH");
	public static final String DOESNT_CONTAIN = rf.getString("DOESNT_CONTAIN");
	public static final String IN = rf.getString("IN");
	public static final String OBJECT_ID = rf.getString("objectId");
	public static final String OBJECT_TYPE = rf.getString("objectType");

	/**
	 * Types whose panels depend on the node's platform. getRolePanelInfo rebuilds their panel list
	 * instead of using the static one.
	 */
	private static final List<String> OS_SPECIFIC_OBJECTS;
	static {
		OS_SPECIFIC_OBJECTS = new ArrayList<String>();
		OS_SPECIFIC_OBJECTS.add(ObjectTypes.NETMAP_NODE);
		OS_SPECIFIC_OBJECTS.add(ObjectTypes.USER_PROXY);
		OS_SPECIFIC_OBJECTS.add(ObjectTypes.USER_AUTH);
	}

	static {
 		// Each entry pairs a type with the role checked by canView and the panel resource prefixes
 		// that getKey searches for labels. A type with no entry here can't be labeled through
 		// panels and never appears in the permission-based drop-downs.
 		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.ACTION,                         bi("actions", "updateAction.general", "updateAction.email", "updateAction.alert", "updateAction.snmpTrap", "updateAction.osCommand", "updateAction.nodeCommand"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.CALENDAR,                       bi("calendars", "updateCalendar.general", "updateCalendar.recurrence", "updateCalendar.modifications"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.COMM_PATH,                      bi("netmap", "addnetmapcommpath.detailsoptions", "addnetmapcommpath.commpathdetails", "addnetmapcommpath.otheroptions"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.EMAIL_LIST,                     bi("emailLists", "emaillist.general", "emaillist.emailAddresses", "emaillist.roles"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.USER_AUTH,                      bi("functionalauth", "addfunctionalauth.wingendetails", "addfunctionalauth.winprocctl",
																							      "addfunctionalauth.winprocstmts", "addfunctionalauth.winserverctl", "addfunctionalauth.winconfig",
																							      "addfunctionalauth.winoverrides", "addfunctionalauth.windirectory",
																							      "addfunctionalauth.unixgendetails", "addfunctionalauth.unixprocctl",
																							      "addfunctionalauth.unixprocstmts", "addfunctionalauth.unixserverctl",
																							      "addfunctionalauth.unixconfig", "addfunctionalauth.unixoverrides",
																							      "addfunctionalauth.unixdirectory",                                      
																							      "addfunctionalauth.zosgendetails", "addfunctionalauth.zosprocctl",
																							      "addfunctionalauth.zosprocstmts", "addfunctionalauth.zosserverctl", "addfunctionalauth.zosconfig"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.INIT_PARMS,                     bi("initparms", "updateinitparms.initparmsdetails"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.MESSAGE_LIST,                   bi("slcs", "updateMessageList.general", "updateMessageList.messages"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.META_DATA_ACTION,               bi("rules", "updateMetadataAction.general", "updateMetadataAction.metadata"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.META_DATA_RULE,                 bi("rules", "updateMetadataRule.general", "updateMetadataRule.ruleSchedules", "updateMetadataRule.parameters", "updateMetadataRule.action"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.META_DATA_FIELD_MAPPING,        bi("rules", "metadataFieldMapping"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.NETMAP_MODE,                    bi("netmap", "netmapmode.details"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.NETMAP_NODE,	 	          		    bi("netmap", "addnetmapnode.detailsoptions", "addnetmapnode.basicdetails",
 
									  											     								          		  "addnetmapnode.unixnodedetails", "addnetmapnode.unixnodedetails_tcp", "addnetmapnode.unixnodedetails_lu62", 
 																												    		  "addnetmapnode.unixlocalnodedetails", "addnetmapnode.unixdefaultnodedetails",
																                     												  "addnetmapnode.unixadvnodedetails", "addnetmapnode.unixadvnodedetails_tcp",
																	                														  "addnetmapnode.unixadvnodedetails_lu62", "addnetmapnode.unixadvlocalnodedetails",
																		                                                				  "addnetmapnode.unixadvdefaultnodedetails",
																			                 													  "addnetmapnode.zosnodedetails", "addnetmapnode.zosnodedetails_tcp",
																				              														  "addnetmapnode.zosnodedetails_tcp_fasp", "addnetmapnode.zosnodedetails_snuf",
																					                   												  "addnetmapnode.zosnodedetails_sna", "addnetmapnode.zosnodedetails_lu62",
																						                   												  "addnetmapnode.zosnodedetails_ctca",
																							                                           													  "addnetmapnode.zosadvnodedetails_tcp",
																								                                          												  "addnetmapnode.zosadvnodedetails_snuf", "addnetmapnode.zosadvnodedetails_sna",
																									                   													  "addnetmapnode.zosadvnodedetails_lu62", "addnetmapnode.zosadvnodedetails_ctca"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.REPORT,                         bi("reports", "reports.reporttype", "reports.filterpanel", "reports.sortpanel", "reports.columns", "reports.keyfilterpanel"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.REPORT_SCHEDULE,                bi("reports", "reportSchedule.general", "reportSchedule.parameters"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.ROLE,                           bi("roles", "roleproperties.general", "role.permissions", "role.configpermissions", "roleproperties.servers"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.RULE,                           bi("rules", "updateRule.general", "updateRule.eventType", "updateRule.serverGroups", "updateRule.nodes", "updateRule.ruleSchedules", "updateRule.parameters", "updateRule.action", "updateRule.linkedRule"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.RULE_SCHEDULE,                  bi("rules", "updateRuleSchedule.general", "updateRuleSchedule.parameters", "updateRuleSchedule.roles"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SCHEDULED_REPORT,               bi("scheduledReportGroup", "scheduledReport.general", "scheduledReport.reports", "scheduledReport.reportSchedules",
																							   "scheduledReport.emailLists", "scheduledReport.parameters"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_KEYCERT,            bi("secureplus", "securepluskeycert.details"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_TRUSTEDCERT,        bi("secureplus", "secureplustrustedcert.details"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_CIPHER,             bi("secureplus", ""));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_NODE,               bi("secureplus", "secureplusnodeprops.details", "secureplusnodeprops.aliasdetails", "secureplusnodeprops.details_adv"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_PARMFILE,           bi("secureplus", ""));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SERVER,                         bi("servers", "serverproperties.connection", "serverproperties.cdos400Connection", "serverproperties.cdSettings",
									   										  	       							  "serverproperties.serverMetaData", "serverproperties.contact", "serverproperties.license",
																										             "serverproperties.health", "serverproperties.general", "serverproperties.ceConnection",
																										             "serverproperties.snmpConnection", "serverproperties.gisConnection", "serverproperties.gislicense",
																										             "serverproperties.ftpsnmpConnection", "serverproperties.ftpxferlogConnection", "serverproperties.mqmftConnection",
																										             "serverproperties.sspConnection", "addserver.sspAdvancedSettings", "addserver.cdAdvancedSettings",
																										             "addserver.cdConfigAdvancedSettings", "addserver.ceOS390AdvancedSettings", "addserver.mqmftAdvancedSettings",
																										             "addserver.ceUnixAdvancedSettings", "addserver.gisAdvancedSettings"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SERVER_GROUP,                   bi("servers", "updateservergroup.general", "updateservergroup.nodes", "updateservergroup.nodes"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_SCHEDULE,                   bi("slcs", ""));
	    PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_STD,	                       bi("slcs", "updateSlcGroup.general", "updateSlcGroup.serverGroups", "updateSlcGroup.schedules", "updateSlcGroup.processes", 
																										 "updateSlcGroup.fileNames", "updateSlcGroup.submitters", "updateSlcGroup.remoteNodes"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_WC,	                       bi("slcs", "updateSlcWCGroup.general", "updateSlcWCGroup.serverGroups", "updateSlcWCGroup.node", 
																								   "updateSlcWCGroup.schedules", "updateSlcWCGroup.process", 
													  											     								          		  "updateSlcWCGroup.fileName", "updateSlcWCGroup.submitter",
																													          "updateSlcWCGroup.remoteNode"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_WF,		                   bi("slcs", "updateWorkflowSlcGroup.general", "updateWorkflowSlcGroup.schedules", "updateWorkflowSlcGroup.parameters",
													  "updateWorkflowSlcGroup.milestones"));
	 	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SYSTEM,                         bi("systemSettings", "systemsettings.database", "systemsettings.email", "systemsettings.snmp",
									   							                           "systemsettings.logFile", "systemsettings.services",
																												       "systemsettings.engine", "systemsettings.visualization", "systemsettings.licensemgmt"));
	 	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.USER,                           bi("users", "manageusers"));
		PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.USER_PROXY,                     bi("userproxy", "adduserproxy.unix_details", "adduserproxy.unix_processperm", "adduserproxy.win_details", "adduserproxy.win_processperm"));

		// Must run after all put calls above, since fillInObjectTypeLabelToTypeMap reads the
		// finished map.
		OBJECT_TYPE_LABEL_TO_TYPE = new HashMap<String, String>();
		fillInObjectTypeLabelToTypeMap();
	}

	/**
	 * Wraps a role name and its panel names in one ObjectRolePanelInfo, which keeps the put calls
	 * above short.
	 */
	private static ObjectRolePanelInfo bi(String objRole, String... strings) {
		ObjectRolePanelInfo bi = new ObjectRolePanelInfo(objRole, strings);
		return bi;
	}	
	
	/**
	 * Fills the reverse label map from the permission types and then the SSP types. If two types
	 * have the same label, the later put wins, so an SSP type replaces a permission type with that
	 * label.
	 */
	private static void fillInObjectTypeLabelToTypeMap() {
		
		Iterator it = PERMISSIONS_OBJECTTYPE_MAP.keySet().iterator();
		while (it.hasNext()) {
			String objType = (String) it.next();
			// Spaces become underscores in the resource key, so a type "Foo Bar" is looked up as
			// "objType.Foo_Bar.name".
			String rfKey = "objType." + objType.replace(" ", "_") + ".name";
			String newVal = rf.getString(rfKey);
			OBJECT_TYPE_LABEL_TO_TYPE.put(newVal, objType);
		}

		// SSP types are added without a permission check, unlike the drop-down builders that
		// filter by canView.
		for (String objType : ObjectTypes.SSP_OBJECTS) {
			String rfKey = "objType." + objType.replace(" ", "_") + ".name";
			String newVal = rf.getString(rfKey);
			OBJECT_TYPE_LABEL_TO_TYPE.put(newVal, objType);
		}
	}
	
	/**
	 * Returns the SSP object types as two parallel arrays under OBJECT_TYPE + ".ids" and
	 * ".options", with no permission check.
	 */
	@SuppressWarnings("rawtypes")
	public static Map getSSPDynamicOperations() {

		Map ops = new HashMap();
		List<String> ids = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		// The blank first pair gives the drop-down a "no selection" choice and keeps ids and
		// labels at the same index.
		ids.add("");
		labels.add("");

		for (String objType : ObjectTypes.SSP_OBJECTS) {
			ids.add(objType);
			labels.add(rf.getString("objType." + objType.replace(" ", "_") + ".name"));
		}
		// Callers find the arrays by these suffixed keys. Position i in ".ids" matches position i
		// in ".options".
		ops.put(AuditLogColumns.OBJECT_TYPE + ".ids", ids.toArray(new String[0]));
		ops.put(AuditLogColumns.OBJECT_TYPE + ".options", labels.toArray(new String[0]));
		return ops;
	}

	/**
	 * Object types for the SCC server type, filtered by the current user's view rights.
	 */
	@SuppressWarnings("rawtypes")
	public static Map getSCCDynamicOperations() {
		return getDynamicOperationsByServerType(ServerType.SCC);
	}

	/**
	 * Walks the permission map in insertion order and keeps a type only if the current user can
	 * view its role and the type belongs to the given server type. For example, a type whose role
	 * the user can't view is left out even when it is in SCC_OBJECTS.
	 */
	@SuppressWarnings("rawtypes")
	public static Map getDynamicOperationsByServerType(ServerType serverType) {

		Map ops = new HashMap();
		List<String> ids = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		ids.add("");
		labels.add("");

		// Reads the logged-in user each call, so the result follows the current session's rights.
		CCUser user = ControlCenterProxy.getInstance().getUser();
		Iterator<String> iterator = PERMISSIONS_OBJECTTYPE_MAP.keySet().iterator();
		while (iterator.hasNext()) {
			String objType = iterator.next();
			String role = null;

			ObjectRolePanelInfo panelInfo =  PERMISSIONS_OBJECTTYPE_MAP.get(objType);
			if (panelInfo != null) {
				role = panelInfo.getObjType();
			}
			// The role passed to canView comes from the map entry, not the type key, so several
			// types can share one role, such as the ones that use "rules".
			if (user.canView(role) && isInServerType(objType, serverType)) {
				ids.add(objType);
				labels.add(rf.getString("objType." + objType.replace(" ", "_") + ".name"));
			}
		}

		ops.put(AuditLogColumns.OBJECT_TYPE + ".ids", ids.toArray(new String[0]));
		ops.put(AuditLogColumns.OBJECT_TYPE + ".options", labels.toArray(new String[0]));
		return ops;
	}

	/**
	 * Tests membership in the SCC or CD object lists. Any other server type gives false.
	 */
	private static boolean isInServerType(String objType, ServerType serverType) {
		switch (serverType) {
			case SCC : return ObjectTypes.SCC_OBJECTS.contains(objType);
			case CD  : return ObjectTypes.CD_OBJECTS.contains(objType);
			default  : return false;
		}
	}
	
	/**
	 * Object types for the CD server type, filtered by the current user's view rights.
	 */
	@SuppressWarnings("rawtypes")
	public static Map getCDDynamicOperations() {
		return getDynamicOperationsByServerType(ServerType.CD);
	}

	/**
	 * Builds the full filter choice set: permission-filtered types, then all SSP types, plus the
	 * audit operation arrays under OPERATION + ".ids" and ".options".
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map getDynamicOperations() {

		Map ops = new HashMap();
		List<String> ids = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		ids.add("");
		labels.add("");

		CCUser user = ControlCenterProxy.getInstance().getUser();
		Iterator<String> iterator = PERMISSIONS_OBJECTTYPE_MAP.keySet().iterator();
		while (iterator.hasNext()) {
			String objType = iterator.next();
			String role = null;

			ObjectRolePanelInfo panelInfo =  PERMISSIONS_OBJECTTYPE_MAP.get(objType);
			if (panelInfo != null) {
				role = panelInfo.getObjType();
			}
			if (user.canView(role)) {
				ids.add(objType);
				labels.add(rf.getString("objType." + objType.replace(" ", "_") + ".name"));
			}
		}

		// SSP types are added after the filtered ones with no canView check, so they show for
		// every user.
		for (String objType : ObjectTypes.SSP_OBJECTS) {
			ids.add(objType);
			labels.add(rf.getString("objType." + objType.replace(" ", "_") + ".name"));
		}
		ops.put(AuditLogColumns.OBJECT_TYPE + ".ids", ids.toArray(new String[0]));
		ops.put(AuditLogColumns.OBJECT_TYPE + ".options", labels.toArray(new String[0]));
		// The shared static arrays go into the map as they are, so callers that change them change
		// them for every later call.
		ops.put(AuditLogColumns.OPERATION + ".ids", auditLogOperationsIds);
		ops.put(AuditLogColumns.OPERATION + ".options", auditLogOperationsOptions);
		return ops;
	}
	
	/*
	 * Build friendly, human readable, names to the audit log attributes 
	 */
	public final static String LABEL     = ".label";
	/**
	 * Suffixes and key prefixes used to build and parse resource keys. Lookups that take
	 * LABEL.substring(1) append "label" straight after a prefix that already ends in a dot.
	 */
	public final static String CLABEL    = ".clabel";
	public final static String LABELS    = ".labels";
	public final static String ROWS      = ".rows";
	public final static String CONTROLS  = ".controls";
	public final static String TEXT      = ".text";
	/**
	 * The SSP prefixes end in a dot, except the "property" ones. getKey tests the longer or more
	 * specific prefixes first where two share a start.
	 */
	public final static String SSP_ADAPTER                            = "SSP.adapter.";
	public final static String SSP_ADAPTER_ENGINE                     = "SSP.adapter.engine.";
	public final static String SSP_SYSTEM_GLOBALS_JMS_CONFIG_DEF      = "SSP.sysglobals.jmsConfigDef.";
	public final static String SSP_SYSTEM_GLOBALS                     = "SSP.sysglobals.";
	public final static String SSP_KEYSTORE                           = "SSP.keystore.";
	public final static String SSP_KEYSTORE_KEY                       = "SSP.keystore.keyDef.";
	public final static String SSP_USERSTORE                          = "SSP.userstore.";
	public final static String SSP_USERSTORE_KEY                      = "SSP.userstore.user.";
	public final static String SSP_USERSTORE_PROPERTY                 = "SSP.userstore.property";
	public final static String SSP_ADAPTER_PROPERTY                   = "SSP.adapter.property";
	public final static String SSP_CMUSER_PROPERTY                    = "SSP.cmuser.property";
	public final static String SSP_KEYSTORE_PROPERTY                  = "SSP.keystore.property";
	public final static String SSP_SSO_PROPERTY                       = "SSP.syssso.property";
	public final static String SSP_NETMAP_CD                          = "SSP.netmapCD.";
	public final static String SSP_NETMAP_CD_INBOUND_NODE             = "SSP.netmapCD.inboundNodeDef.";
	public final static String SSP_NETMAP_PESIT                       = "SSP.netmapPESIT.";
	public final static String SSP_NETMAP_PESIT_INBOUND_NODE          = "SSP.netmapPESIT.inboundNodeDef.";
	public final static String SSP_NETMAP                             = "SSP.netmap.";
	public final static String SSP_NETMAP_INBOUND_NODE                = "SSP.netmap.inboundNodeDef.";
	public final static String SSP_NETMAP_OUTBOUND_NODE               = "SSP.netmap.outboundNodeDef.";

	
	/**
	 * Returns a readable label for an attribute key. It first tries the SSP prefix forms, each of
	 * which builds its label and returns at once. Otherwise it looks the key up in the rows of the
	 * object type's panels, then in key + ".label", key + ".clabel" and the key itself. A null key
	 * skips the SSP forms, and the key is returned when no text is found.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String getKey(Map deltaAttributes, CCObject ccObj, AuditLog al, String key) {
		String str = key;
		
		// The "property" forms are tested before the engine and keystore-key forms. Each takes the
		// rest of the key after one separator character, so "SSP.adapter.property.timeout" gives
		// the adapter property label followed by " timeout".
		if( key != null ) {
			// ********* Special Case Objects
			// Adapters
			if (key.startsWith(SSP_ADAPTER_PROPERTY)) {
				// special case ...
				String label = rf.getString(SSP_ADAPTER_PROPERTY + LABEL);
				// The +1 skips the separator after the prefix, so the key must be longer than the
				// prefix.
				label += " " + key.substring(SSP_ADAPTER_PROPERTY.length() + 1);
				return label;
			}
			// CM Users
			else if (key.startsWith(SSP_CMUSER_PROPERTY)) {
				// special case ...
				String label = rf.getString(SSP_CMUSER_PROPERTY + LABEL);
				label += " " + key.substring(SSP_CMUSER_PROPERTY.length() + 1);
				return label;
			}
			// System Keystores
			else if (key.startsWith(SSP_KEYSTORE_PROPERTY)) {
				// special case ...
				String label = rf.getString(SSP_KEYSTORE_PROPERTY + LABEL);
				label += " " + key.substring(SSP_KEYSTORE_PROPERTY.length() + 1);
				return label;
			}
			// SSO
			else if (key.startsWith(SSP_SSO_PROPERTY)) {
				// special case ...
				String label = rf.getString(SSP_SSO_PROPERTY + LABEL);
				label += " " + key.substring(SSP_SSO_PROPERTY.length() + 1);
				return label;
			}
			else if (key.startsWith(SSP_ADAPTER_ENGINE)) {
				// special case ...
				String label  = rf.getString(SSP_ADAPTER_ENGINE + LABEL.substring(1));
				    	// Expects an instance name, one separator character, then a full key
				    	// starting with SSP.adapter. For "SSP.adapter.engine.e1.SSP.adapter.foo":
				    	// name is "e1.SSP.adapter.foo", index is 3, the part before the separator
				    	// is "e1", and "SSP.adapter.foo.label" is looked up.
				    	String name   = key.substring(SSP_ADAPTER_ENGINE.length());
				int    index  = name.indexOf(SSP_ADAPTER);
				// The label reads as the engine label, the instance name, then the nested key's
				// label, joined by single spaces.
				label += " " + name.substring(0, index-1) + " " +  rf.getString(name.substring(index) + LABEL);
				return label;
			}
			else if (key.startsWith(SSP_SYSTEM_GLOBALS_JMS_CONFIG_DEF)) {
				// special case ...
				String label  = rf.getString(SSP_SYSTEM_GLOBALS_JMS_CONFIG_DEF + LABEL.substring(1));
				String name   = key.substring(SSP_SYSTEM_GLOBALS_JMS_CONFIG_DEF.length());
				int index     = name.lastIndexOf(SSP_SYSTEM_GLOBALS);
				label += " " + name.substring(0, index-1) + " " +  rf.getString(name.substring(index) + LABEL);
				return label;
			}
	    // Netmap ...
			else if (key.startsWith(SSP_NETMAP)) {
				// A key with this prefix that is neither an inbound nor an outbound node has no
				// special label. It goes on to the normal-object lookup below.
				if (key.startsWith(SSP_NETMAP_INBOUND_NODE)) {
					String label  = rf.getString(SSP_NETMAP_INBOUND_NODE + LABEL.substring(1));
					String name   = key.substring(SSP_NETMAP_INBOUND_NODE.length());
					int index     = name.lastIndexOf(SSP_NETMAP);
					label += " " + name.substring(0, index-1) + " " +  rf.getString(name.substring(index) + LABEL);
					return label;
				}
				else if (key.startsWith(SSP_NETMAP_OUTBOUND_NODE)) {
					String label  = rf.getString(SSP_NETMAP_OUTBOUND_NODE + LABEL.substring(1));
					String name   = key.substring(SSP_NETMAP_OUTBOUND_NODE.length());
					int index     = name.lastIndexOf(SSP_NETMAP);
					label += " " + name.substring(0, index-1) + " " +  rf.getString(name.substring(index) + LABEL);
					return label;
				}
			}
			else if (key.startsWith(SSP_NETMAP_CD)) {
				// SSP.netmapCD. doesn't begin with SSP.netmap. because of the "CD" before the dot,
				// so these keys reach this branch instead of the one above.
				if (key.startsWith(SSP_NETMAP_CD_INBOUND_NODE)) {
					String label = rf.getString(SSP_NETMAP_CD_INBOUND_NODE + LABEL.substring(1));
					String name = key.substring(SSP_NETMAP_CD_INBOUND_NODE.length());
					int index = name.lastIndexOf(SSP_NETMAP_CD);
					label += " " + name.substring(0, index-1) + " " + rf.getString(name.substring(index) + LABEL);
					return label;
				}			
			}
			// PeSIT Netmap ...
			else if (key.startsWith(SSP_NETMAP_PESIT)) {
				// Follows the same instance-name-then-full-key pattern as the netmap branches,
				// using lastIndexOf. This lets the instance name itself hold the prefix text.
				if (key.startsWith(SSP_NETMAP_PESIT_INBOUND_NODE)) {
					String label = rf.getString(SSP_NETMAP_PESIT_INBOUND_NODE + LABEL.substring(1));
					String name = key.substring(SSP_NETMAP_PESIT_INBOUND_NODE.length());
					int index = name.lastIndexOf(SSP_NETMAP_PESIT);
					label += " " + name.substring(0, index-1) + " " + rf.getString(name.substring(index) + LABEL);
					return label;
				}			
			}

	    // System Users
			else if (key.startsWith(SSP_USERSTORE_KEY)) {
				// The rest of the key is a user name, one separator, then a key under
				// SSP.userstore.
				String label  = rf.getString(SSP_USERSTORE_KEY + LABEL.substring(1));
				String name   = key.substring(SSP_USERSTORE_KEY.length());
				int index     = name.indexOf(SSP_USERSTORE);

				// Property keys take three parts. For
				// "SSP.userstore.user.bob.SSP.userstore.property.email": name is
				// "bob.SSP.userstore.property.email", index is 4, so "bob", the
				// "SSP.userstore.property.label" text, and "email" read from index 4+22+1=27.
				if (name.substring(index).startsWith(SSP_USERSTORE_PROPERTY)) {
					label += " " + name.substring(0, index-1) + " " +  rf.getString(name.substring(index, index+SSP_USERSTORE_PROPERTY.length()) + LABEL);
					label += " " + name.substring(index + SSP_USERSTORE_PROPERTY.length()+1);
				} else {
					label += " " + name.substring(0, index-1) + " " +  rf.getString(name.substring(index) + LABEL);
				}
				return label;
			}
			// System Keystores
			else if (key.startsWith(SSP_KEYSTORE_KEY)) {
				String label  = rf.getString(SSP_KEYSTORE_KEY + LABEL.substring(1));
				String name   = key.substring(SSP_KEYSTORE_KEY.length());
				int    index  = name.indexOf(SSP_KEYSTORE);
				label += " " + name.substring(0, index-1) + " " +  rf.getString(name.substring(index) + LABEL);
				return label;
			}
		}
		
		// ********* Normal Objects
    String type = al.getObjectType();
		
		// For OS-specific types this gives a panel list built for the node's platform, so the
		// right panels are searched for the key.
		ObjectRolePanelInfo panelInfo = getRolePanelInfo(deltaAttributes, ccObj, al, key, type);
		if (panelInfo != null) {
			List<String> panels = panelInfo.getPanelNames();
			Iterator it = panels.iterator();
			while (it.hasNext()) {
				String string = (String) it.next();
				// Each panel has a resource list of row keys under panel + ".labels". A row
				// matches when it equals the key or when the key starts with it, ignoring case.
				String newKey = string + LABELS;
				String rows[] = rf.getStrings(newKey);
				if (rows != null && rows.length > 0) {
					for (String string2 : rows) {
						if (string2.equals(key) || (key != null && key.toLowerCase().startsWith(string2.toLowerCase()))) {
							// break leaves only the row loop. Later panels are still searched, so
							// when several panels match, the last one decides the label.
							str = rf.getString(newKey + "." + string2 + ".text");
						    break;
						}
					}
				}
			}
		}

		// The label is still the raw key when no panel row matched. The fallbacks then try
		// ".label", then ".clabel", then the key as a resource name.
		if (key != null && key.equals(str)) {
			StringBuilder sb = new StringBuilder(key);
			sb.append(LABEL);
			str = rf.getString(sb.toString());
			// An empty result, or one that just repeats the lookup key, counts as "not found", so
			// the next form is tried.
			if (str.length() == 0 || str.equals(sb.toString())) {
				sb = new StringBuilder(key);
				sb.append(CLABEL);
				str = rf.getString(sb.toString());
				if (str.length() == 0 || str.equals(sb.toString())) {
					str = rf.getString(key);
				}
			}
		}

		// Any text that differs from the key has its colons and asterisks removed. For example,
		// "Node Name:*" becomes "Node Name".
		if (str == null) {
			str = key;
		} else if (!key.equals(str)) {
  		// special case, we do not want the : or *, etc, in the labels ...
			str = str.replaceAll(":|\\*","");
		}

		return str;
	}
	
	/**
	 * True when val holds any list element as a substring. It stops at the first hit, and an empty
	 * list gives false.
	 */
	private static boolean isValueContainedInList(String val, List<String> list) {
		boolean contained = false;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			String string = (String) it.next();
			if (val.contains(string)) {
				contained = true;
				break;
	  	}
	  }
		return contained;
	}
	
	/**
	 * Returns the role and panels for a type. For types outside OS_SPECIFIC_OBJECTS this is the
	 * static map entry, or null if the type has none. For OS-specific types a new object keeps the
	 * static role but lists panels picked from the node's platform and the object's attributes.
	 * attributes must be non-null for those types.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ObjectRolePanelInfo getRolePanelInfo(Map attributes, CCObject ccObj, AuditLog al, String key, String type) {

		// values may be null when no object is given, and then the transport and session panels
		// below are skipped.
		Map values = ccObj != null ? ccObj.getAttributes() : null;
		ObjectRolePanelInfo panelInfo =  PERMISSIONS_OBJECTTYPE_MAP.get(type); 

		// Starts with all platforms off. A nodeId whose node isn't found leaves them off, so only
		// the always-added panels remain.
		if (OS_SPECIFIC_OBJECTS.contains(type)) {
			boolean win = false;
			boolean unix = false;
			boolean zos = false;
			boolean isTemplate = false;
			ControlCenterProxy cc = ControlCenterProxy.getInstance();
			
			// No nodeId is taken as a template: all three platforms are switched on, so panels for
			// every platform are searched.
			String nodeId = (String) attributes.get("nodeId");
			if (nodeId != null) {
				CCNode node = cc.getNode(nodeId);
				if (node != null) {
					win = node.isWindows();
					unix = node.isUnix();
					zos = node.isZos();
				}
			} else {
				isTemplate = true;
				zos = true;
				unix = true;
				win = true;
			}

			List<String> panels = new ArrayList<String>();
			
			// The basic details panel is always included. The platform panels follow, and for unix
			// and z/OS they are picked from a single attribute of the object.
			if(ObjectTypes.NETMAP_NODE.equals(type)) {
				panels.add("addnetmapnode.basicdetails");
				if (win) {
					panels.add("addnetmapnode.nodedetails_win_tcpip");
					panels.add("addnetmapnode.nodedetails_win_tcpip_fasp");
					panels.add("addnetmapnode.nodedetails_win_appc");
					panels.add("addnetmapnode.nodedetails_wintcpip_adv");
					panels.add("addnetmapnode.nodedetails_winappc_adv");
				}
				if (unix) {
					// mode_transport "1" or "3" picks the lu62 panels, and "2" or "4" picks the
					// tcp panels. Any other value or a missing attribute adds no unix panels.
					String modeTransport = (values != null) ? (String) values.get("mode_transport") : null;
					if (modeTransport != null) {
	    			if (modeTransport.equals("1") || modeTransport.equals("3")) {
	    				panels.add("addnetmapnode.unixnodedetails_lu62");
	    				panels.add("addnetmapnode.unixadvnodedetails_lu62");
	    			}
	    			if (modeTransport.equals("2") || modeTransport.equals("4")) {
	    				panels.add("addnetmapnode.unixnodedetails_tcp");
	    				panels.add("addnetmapnode.unixadvnodedetails_tcp");
	    			}
					} 
				}
				if (zos) {
					// The zos panel pairs are picked by exact sesstype text. TCP and UDT33 share
					// the tcp pair, and SNUF and SNA both use the advanced sna panel.
					String zosSessType = (values != null) ? (String) values.get("sesstype") : null;
					if (zosSessType != null && zosSessType.length() > 0) {
	    			if (zosSessType.equals("TCP") || zosSessType.equals("UDT33")) {
	    				panels.add("addnetmapnode.zosnodedetails_tcp_fasp");
	    				panels.add("addnetmapnode.zosadvnodedetails_tcp");
	    			}  
	    			if (zosSessType.equals("SNUF")) { 
	    				panels.add("addnetmapnode.zosnodedetails_snuf");
	    				panels.add("addnetmapnode.zosadvnodedetails_sna");
	    			}
	    			if (zosSessType.equals("SNA")) { 
	    				panels.add("addnetmapnode.zosnodedetails_sna");
	    				panels.add("addnetmapnode.zosadvnodedetails_sna");
	    			}
	    			if (zosSessType.equals("LU62")) { 
	    				panels.add("addnetmapnode.zosnodedetails_lu62");
	    				panels.add("addnetmapnode.zosadvnodedetails_lu62");
	    			}
	    			if (zosSessType.equals("CTCA")) { 
	    				panels.add("addnetmapnode.zosnodedetails_ctca");
	    				panels.add("addnetmapnode.zosadvnodedetails_ctca");
	    			}
					}
				}
			}
			else if(ObjectTypes.USER_PROXY.equals(type)) {
				// A known OS type overrides the node's flags. "WINDOWS" gives only the Windows
				// panels, any other non-null value gives only the unix panels, and null keeps the
				// node-based flags.
				String osType = CCUserProxies.getOsType(ccObj);
				if (osType != null) {
					boolean localWin = false;
					boolean localUnix = false;
					if ("WINDOWS".equals(osType)) {
						localWin = true;
					} else {
						localUnix = true;
					}
					unix = localUnix;
					win = localWin;
				}
				if (win) {
					panels.add("adduserproxy.win_details");
					panels.add("adduserproxy.win_processperm");
				}
				if (unix) {
					panels.add("adduserproxy.unix_details");
					panels.add("adduserproxy.unix_processperm");
				}
				// The directory restriction panel is added for every user proxy, whatever the
				// platform.
				panels.add("adduserproxy.dirrestrict");
			}
			else if(ObjectTypes.USER_AUTH.equals(type)) {
				if (win) {
					panels.add("addfunctionalauth.wingendetails");
					panels.add("addfunctionalauth.winprocctl");
					panels.add("addfunctionalauth.winprocstmts");
					panels.add("addfunctionalauth.winserverctl");
					panels.add("addfunctionalauth.winconfig");
					panels.add("addfunctionalauth.winoverrides");
					panels.add("addfunctionalauth.windirectory");
					panels.add("addfunctionalauth.wincertauth");
				}
				if (unix) {
					panels.add("addfunctionalauth.unixgendetails");
					panels.add("addfunctionalauth.unixprocctl");
					panels.add("addfunctionalauth.unixprocstmts");
					panels.add("addfunctionalauth.unixserverctl");
					panels.add("addfunctionalauth.unixconfig");
					panels.add("addfunctionalauth.unixoverrides");
					panels.add("addfunctionalauth.unixdirectory");
					panels.add("addfunctionalauth.unixcertauth");
				}
				if (zos) {
					panels.add("addfunctionalauth.zosgendetails");
					panels.add("addfunctionalauth.zosprocctl");
					panels.add("addfunctionalauth.zosprocstmts");
					panels.add("addfunctionalauth.zosserverctl");
					panels.add("addfunctionalauth.zosconfig");
				}
	    }
			// Keeps the role from the static entry. This relies on every type in
			// OS_SPECIFIC_OBJECTS also having an entry in PERMISSIONS_OBJECTTYPE_MAP.
			panelInfo = new ObjectRolePanelInfo(panelInfo.getObjType(), panels.toArray(new String[0]));
		}

  		return panelInfo;
	}

	/**
	 * Each element of critList is a list [key, operator, value]. Rows that are null or not three
	 * long are skipped. Date keys become one or two date-time parameters, and other keys map
	 * one-to-one. A restricted user who gave no object-type criterion also gets an object-type
	 * filter listing the types they can view.
	 */
	public static List<SearchParm> createSearchParmsFromCriteriaList(List critList) {

		List<SearchParm> searchParms = new ArrayList<SearchParm>();
		String key, op, value;
		boolean objectTypeUsed = false;

		Iterator iterator = critList.iterator();
		while (iterator.hasNext()) {
			
			List crit = (List) iterator.next();
			if (crit != null && crit.size() == 3) {
				key = (String) crit.get(0);
				op = (String) crit.get(1);
				Object obj = crit.get(2);
			 
				// A ListItem gives its id rather than its display text, and a null value becomes
				// the empty string.
				value = "";
				if (obj instanceof ListItem) {
					value = ((ListItem) obj).getId();
				} else if (obj != null) {
					value = obj.toString();
				}

				// Keys that contain "object type" in any case are folded into the OBJECT_TYPE
				// column. This also records that the user chose a type, which turns off the
				// automatic type filter below.
				if (AuditLogColumns.OBJECT_TYPE.equals(key) || key.toLowerCase().contains("object type")) {
					objectTypeUsed = true;
					key = AuditLogColumns.OBJECT_TYPE;
				}

				// Any key with "date" in it, in any case, is treated as the log date-time column.
				if (!AuditLogColumns.LOG_DATE_TIME.equals(key) && !key.toLowerCase().contains("date")) {

					// The literal is lowercased before the compare, so only the exact key
					// "servergroups" matches, not "serverGroups".
					if("serverGroups".toLowerCase().equals(key)) {
						// server groups are searched by the ids of their nodes
						key = AuditLogColumns.NODE_ID;
						// Group ids are separated by "|". Unknown groups are skipped.
						String[] groups = value.split("\\|");
						ControlCenterProxy cc = ControlCenterProxy.getInstance();
						// A set removes nodes that belong to more than one group. For "g1|g2" with
						// nodes n1,n2 and n2, the value becomes "n1|n2", though HashSet gives no
						// fixed order.
						Set nodes = new HashSet();

						for(int i=0; i<groups.length; i++) {
							CCGroup group = cc.getGroup(groups[i]);
							if (group != null) {
								CCNode[] ccNodes = group.getNodes();
								for(int j=0; j<ccNodes.length; j++) {
									nodes.add(ccNodes[j].getId());
					    	}
						  }
						}
						// The loop joins node ids with "|" between them, so no groups or no nodes
						// leaves an empty pattern.
						value = "";
						for (Iterator iterator2 = nodes.iterator(); iterator2.hasNext();) {
							String nodeId = (String) iterator2.next();
							value += nodeId;
				
							if (iterator2.hasNext()) {
								value += "|";
						  }
					  }
				  }	
					// The key may now be NODE_ID or OBJECT_TYPE instead of what the row held.
					SearchParm parm = createSearchParm(key, op, value);
					searchParms.add(parm);

				} else {
					// handleDate receives "=" in place of the localized EQUALS text, which it
					// writes into the buffer.
					StringBuffer buffer = new StringBuffer();
					String altOp = op;
					if (altOp.equals(EQUALS)) {
						altOp = "=";
					}
					boolean isAuditLog  = true;
					String columnPrefix = "AUDIT";
 					CCParamTableWhereClauseCreator.handleDate(buffer, AuditLogColumns.LOG_DATE_TIME, altOp, value, true,isAuditLog,columnPrefix);
					String bufVal = buffer.toString();

					// A "|" in the buffer means a range. It becomes two parameters: greater than
					// the first part and less than the second.
					if (bufVal.contains("|")) {
						String[] values = bufVal.split("\\|");
						searchParms.add(createSearchParm(AuditLogColumns.LOG_DATE_TIME, GREATER_THAN, values[0]));
						searchParms.add(createSearchParm(AuditLogColumns.LOG_DATE_TIME, LESS_THAN, values[1]));
					} else {
						// A single value keeps the original op text, not altOp, so
						// createSearchParm matches it against the localized operators.
						searchParms.add(createSearchParm(AuditLogColumns.LOG_DATE_TIME, op, bufVal));
					}
				}
			}
	  }

		// For a restricted user with no type criterion, the results are limited to viewable types.
		// They are joined with "|" in map order under MATCHES. If no type can be viewed, the
		// pattern is empty.
		CCUser user = ControlCenterProxy.getInstance().getUser();
		if (user!= null && user.isRestricted() && !objectTypeUsed) {
			StringBuilder sb = new StringBuilder();
			
			Iterator<String> iterator1 = PERMISSIONS_OBJECTTYPE_MAP.keySet().iterator();
			while (iterator1.hasNext()) {
				String objType = iterator1.next();
				String role = null;
				ObjectRolePanelInfo panelInfo =  PERMISSIONS_OBJECTTYPE_MAP.get(objType);
				if (panelInfo != null) {
					role = panelInfo.getObjType();
				}
				if (user.canView(role)) {
					if (sb.length() > 0) {
				  	sb.append("|");
					}
					sb.append(objType);
				}
			}

			SearchParm parm = createSearchParm(AuditLogColumns.OBJECT_TYPE, MATCHES, sb.toString());
			searchParms.add(parm);
		}

		return searchParms;
	}

	/**
	 * Uses the key as both key and column name and maps the localized operator text to
	 * SearchParm's numeric operator. An op that matches none of these, such as EQUALS, gets no
	 * setOperator call at all.
	 */
	private static SearchParm createSearchParm(String key, String op, String value) {
		SearchParm parm = new SearchParm();
		parm.setKey(key);
		parm.setColumnName(key);

		// The op must be non-null here, since equals is called on it.
		if (op.equals(CONTAINS)) {
			parm.setOperator(3);
		}
		else if (op.equals(MATCHES)) {
			parm.setOperator(0);
		}
		else if (op.equals(DOESNT_MATCH)) {
			parm.setOperator(11);
		}
		else if (op.equals(DOESNT_CONTAIN)) {
			parm.setOperator(7);
		}
		else if (op.equals(GREATER_THAN)) {
			parm.setOperator(9);
		}
		else if (op.equals(LESS_THAN)) {
			parm.setOperator(10);
		}
		else if (op.equals(IN)) {
			parm.setOperator(12);
		}
		// The value is stored as given, including "|"-joined lists built by the caller for MATCHES
		// or node searches.
		parm.setPattern(value);

		return parm;
	}
	
}
