/*
 * Supplies the audit log screens with object-type metadata, display-label lookups and conversion
 * of filter criteria into search parameters. A static table, kept in insertion order, maps each
 * audit object type to the role that governs viewing it and to the resource prefixes of its
 * property panels. The label-to-type map, the choice lists from getDynamicOperations and the
 * restricted-user type filter are all derived from that table. getKey resolves an attribute key to
 * display text by searching the panel label lists that getRolePanelInfo picks, which for the three
 * types in OS_SPECIFIC_OBJECTS are narrowed by operating system. createSearchParmsFromCriteriaList
 * turns criteria triples into SearchParm objects through createSearchParm; static fields
 * initialize in textual order, so rf and the panel table must stay above everything that reads
 * them.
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

public class AuditLogUtils {

	/**
	 * Read by every static field and block below; Java runs static initializers in textual order,
	 * so this declaration has to stay first.
	 */
	protected static final ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Parallel arrays of operation ids and their display labels, read from resources once at class
	 * load and handed out unchanged by getDynamicOperations; entry i of one belongs to entry i of
	 * the other.
	 */
	public static final String[] auditLogOperationsIds = rf.getStrings("auditlogoperation.ids");
	public static final String[] auditLogOperationsOptions = rf.getStrings("auditlogoperation.options");
	/**
	 * Maps object types to the role and the list of panels associated with that object type.
	 */
	public static final Map<String, ObjectRolePanelInfo> PERMISSIONS_OBJECTTYPE_MAP = new LinkedHashMap<String, ObjectRolePanelInfo>();

    static {
    	// Each entry pairs a type with its viewing role (the first argument, later passed to
    	// canView) and the resource prefixes of its panels, whose '.labels' lists getKey searches.
    	// The LinkedHashMap keeps insertion order, which sets the order of the object-type choices
    	// and of the restricted-user type filter.
    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.ACTION, buildPanelInfo("actions","updateAction.general",
    			"updateAction.email","updateAction.alert","updateAction.snmpTrap","updateAction.osCommand",
    			"updateAction.nodeCommand"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.CALENDAR, buildPanelInfo("calendars","updateCalendar.general",
    			"updateCalendar.recurrence","updateCalendar.modifications"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.COMM_PATH, buildPanelInfo("netmap","addnetmapcommpath.detailsoptions",
    			"addnetmapcommpath.commpathdetails","addnetmapcommpath.otheroptions"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.EMAIL_LIST, buildPanelInfo("emailLists","emaillist.general",
    			"emaillist.emailAddresses","emaillist.roles"));

    	// For this type, as for the netmap node and user proxy entries, getRolePanelInfo builds a
    	// new panel list chosen by operating system and keeps only the role from this entry.
    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.USER_AUTH, buildPanelInfo("functionalauth","addfunctionalauth.wingendetails",
    			"addfunctionalauth.winprocctl","addfunctionalauth.winprocstmts","addfunctionalauth.winserverctl",
    			"addfunctionalauth.winconfig","addfunctionalauth.winoverrides","addfunctionalauth.windirectory",
    			"addfunctionalauth.unixgendetails","addfunctionalauth.unixprocctl","addfunctionalauth.unixprocstmts",
    			"addfunctionalauth.unixserverctl","addfunctionalauth.unixconfig","addfunctionalauth.unixoverrides",
    			"addfunctionalauth.unixdirectory","addfunctionalauth.zosgendetails","addfunctionalauth.zosprocctl",
    			"addfunctionalauth.zosprocstmts","addfunctionalauth.zosserverctl","addfunctionalauth.zosconfig"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.INIT_PARMS, buildPanelInfo("initparms","updateinitparms.initparmsdetails"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.MESSAGE_LIST, buildPanelInfo("slcs","updateMessageList.general",
    			"updateMessageList.messages"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.META_DATA_ACTION, buildPanelInfo("rules","updateMetadataAction.general",
    			"updateMetadataAction.metadata"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.META_DATA_RULE, buildPanelInfo("rules","updateMetadataRule.general",
    			"updateMetadataRule.ruleSchedules","updateMetadataRule.parameters","updateMetadataRule.action"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.META_DATA_FIELD_MAPPING, buildPanelInfo("rules","metadataFieldMapping"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.NETMAP_MODE, buildPanelInfo("netmap","netmapmode.details"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.NETMAP_NODE, buildPanelInfo("netmap","addnetmapnode.detailsoptions",
    			"addnetmapnode.basicdetails","addnetmapnode.unixnodedetails","addnetmapnode.unixnodedetails_tcp",
    			"addnetmapnode.unixnodedetails_lu62","addnetmapnode.unixlocalnodedetails","addnetmapnode.unixdefaultnodedetails",
    			"addnetmapnode.unixadvnodedetails","addnetmapnode.unixadvnodedetails_tcp","addnetmapnode.unixadvnodedetails_lu62",
    			"addnetmapnode.unixadvlocalnodedetails","addnetmapnode.unixadvdefaultnodedetails","addnetmapnode.zosnodedetails",
    			"addnetmapnode.zosnodedetails_tcp","addnetmapnode.zosnodedetails_snuf","addnetmapnode.zosnodedetails_sna",
    			"addnetmapnode.zosnodedetails_lu62","addnetmapnode.zosnodedetails_ctca","addnetmapnode.zosadvnodedetails_tcp",
    			"addnetmapnode.zosadvnodedetails_snuf","addnetmapnode.zosadvnodedetails_sna","addnetmapnode.zosadvnodedetails_lu62",
    			"addnetmapnode.zosadvnodedetails_ctca"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.REPORT, buildPanelInfo("reports","reports.reporttype",
    			"reports.filterpanel","reports.sortpanel","reports.columns","reports.keyfilterpanel"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.REPORT_SCHEDULE, buildPanelInfo("reports","reportSchedule.general",
    			"reportSchedule.parameters"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.ROLE, buildPanelInfo("roles","roleproperties.general",
    			"role.permissions","role.configpermissions","roleproperties.servers"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.RULE, buildPanelInfo("rules","updateRule.general",
    			"updateRule.eventType","updateRule.serverGroups","updateRule.nodes","updateRule.ruleSchedules",
    			"updateRule.parameters","updateRule.action","updateRule.linkedRule"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.RULE_SCHEDULE, buildPanelInfo("rules","updateRuleSchedule.general",
    			"updateRuleSchedule.parameters","updateRuleSchedule.roles"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SCHEDULED_REPORT, buildPanelInfo("scheduledReportGroup","scheduledReport.general",
    			"scheduledReport.reports","scheduledReport.reportSchedules","scheduledReport.emailLists",
    			"scheduledReport.parameters"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_KEYCERT, buildPanelInfo("secureplus","securepluskeycert.details"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_TRUSTEDCERT, buildPanelInfo("secureplus","secureplustrustedcert.details"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_CIPHER, buildPanelInfo("secureplus", ""));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_NODE, buildPanelInfo("secureplus","secureplusnodeprops.details",
    			"secureplusnodeprops.aliasdetails","secureplusnodeprops.details_adv"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SECURE_PLUS_PARMFILE, buildPanelInfo("secureplus", ""));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SERVER, buildPanelInfo("servers","serverproperties.connection",
    			"serverproperties.cdos400Connection","serverproperties.cdSettings","serverproperties.serverMetaData",
    			"serverproperties.contact","serverproperties.license","serverproperties.health","serverproperties.general",
    			"serverproperties.ceConnection","serverproperties.snmpConnection","serverproperties.gisConnection",
    			"serverproperties.gislicense","serverproperties.ftpsnmpConnection","serverproperties.ftpxferlogConnection",
    			"addserver.cdAdvancedSettings","addserver.cdConfigAdvancedSettings","addserver.ceOS390AdvancedSettings",
    			"addserver.ceUnixAdvancedSettings","addserver.gisAdvancedSettings"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SERVER_GROUP, buildPanelInfo("servers","updateservergroup.general",
    			"updateservergroup.nodes","updateservergroup.nodes"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_SCHEDULE, buildPanelInfo("slcs",""));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_STD, buildPanelInfo("slcs","updateSlcGroup.general",
    			"updateSlcGroup.serverGroups","updateSlcGroup.schedules","updateSlcGroup.processes",
    			"updateSlcGroup.fileNames","updateSlcGroup.submitters","updateSlcGroup.remoteNodes"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_WC, buildPanelInfo("slcs","updateSlcWCGroup.general",
    			"updateSlcWCGroup.serverGroups","updateSlcWCGroup.node","updateSlcWCGroup.schedules",
    			"updateSlcWCGroup.process","updateSlcWCGroup.fileName","updateSlcWCGroup.submitter",
    			"updateSlcWCGroup.remoteNode"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SLC_WF, buildPanelInfo("slcs","updateWorkflowSlcGroup.general",
    			"updateWorkflowSlcGroup.schedules","updateWorkflowSlcGroup.parameters","updateWorkflowSlcGroup.milestones"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.SYSTEM, buildPanelInfo("systemSettings","systemsettings.database",
    			"systemsettings.email","systemsettings.snmp","systemsettings.logFile","systemsettings.services",
    			"systemsettings.engine","systemsettings.visualization","systemsettings.licensemgmt"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.USER, buildPanelInfo("users","manageusers"));

    	PERMISSIONS_OBJECTTYPE_MAP.put(ObjectTypes.USER_PROXY, buildPanelInfo("userproxy","adduserproxy.unix_details",
    			"adduserproxy.unix_processperm","adduserproxy.win_details","adduserproxy.win_processperm"));
 	}

    /**
     * Passes the role and the varargs array of panel names straight to ObjectRolePanelInfo.
     */
    private static ObjectRolePanelInfo buildPanelInfo(String objRole, String... strings) {
		return new ObjectRolePanelInfo(objRole, strings);
	}

    /**
     * Reverse lookup from a type's display label to its type key; it is declared before the static
     * block below so the map exists when that block fills it.
     */
    public static final Map<String, String> OBJECT_TYPE_LABEL_TO_TYPE = new HashMap<String, String>();

    static {
    	fillInObjectTypeLabelToTypeMap();
    }

    /**
     * Builds each label key from 'objType.' plus the type with spaces turned into underscores plus
     * '.name', the same key getDynamicOperations uses, so a type 'a b' is looked up as
     * 'objType.a_b.name'. If two types resolve to the same label, the later type in table order
     * overwrites the earlier one.
     */
    private static void fillInObjectTypeLabelToTypeMap() {
    	Iterator iterator = PERMISSIONS_OBJECTTYPE_MAP.keySet().iterator();
    	while (iterator.hasNext()) {
    		String objType = (String)iterator.next();
    		String rfKey = "objType."+objType.replace(" ", "_")+".name";
    		String newVal = rf.getString(rfKey);
    		OBJECT_TYPE_LABEL_TO_TYPE.put(newVal, objType);
    	}
    }

    /**
     * Builds the choice lists for the audit filter: parallel id and label arrays for object types
     * under OBJECT_TYPE plus '.ids' and '.options', and the static operation arrays under the
     * OPERATION keys. Expects the proxy to have a current user.
     */
    public static Map getDynamicOperations() {
    	Map ops = new HashMap();
    	List<String> ids = new ArrayList<String>();
    	List<String> labels = new ArrayList<String>();
    	// Index 0 of both lists is a blank choice, so ids and labels stay aligned; with three
    	// table types of which the user may view two, each array ends up with three entries.
    	ids.add("");
    	labels.add("");
    	CCUser user = ControlCenterProxy.getInstance().getUser();

    	Iterator<String> iterator = PERMISSIONS_OBJECTTYPE_MAP.keySet().iterator();
    	while (iterator.hasNext()) {
    		String objType = iterator.next();
    		String role = null;
    		ObjectRolePanelInfo panelInfo = PERMISSIONS_OBJECTTYPE_MAP.get(objType);
    		if (panelInfo != null) {
    			role = panelInfo.getObjType();
    		}

    		// Only types whose role the user can view become choices, in table order.
    		if (user.canView(role)) {
    	    	ids.add(objType);
            	labels.add(rf.getString("objType."+objType.replace(" ", "_")+".name"));
    		}
		}

		ops.put(AuditLogColumns.OBJECT_TYPE+".ids", ids.toArray(new String[0]));
		ops.put(AuditLogColumns.OBJECT_TYPE+".options", labels.toArray(new String[0]));

    	ops.put(AuditLogColumns.OPERATION+".ids", auditLogOperationsIds);
    	ops.put(AuditLogColumns.OPERATION+".options", auditLogOperationsOptions);
    	return ops;
    }

    /**
     * Resolves an attribute key to display text. Each panel of the object's panel info is
     * searched: its '.labels' resource array lists ids, and an id matches when it equals the key
     * or when the key, ignoring case, starts with it; the text then comes from panel + '.labels.'
     * + id + '.text'. The break leaves only the id loop, so a match in a later panel overwrites an
     * earlier one.
     */
    public static String getKey(Map deltaAttributes, CCObject ccObj, AuditLog al, String key) {
    	String str = key;
    	String type = al.getObjectType();
    	ObjectRolePanelInfo panelInfo = getRolePanelInfo(deltaAttributes, ccObj, al, key, type);
    	if (panelInfo != null) {
	    	List<String> panels = panelInfo.getPanelNames();
	    	Iterator iterator = panels.iterator();
	    	while (iterator.hasNext()) {
	    		String string = (String)iterator.next();
	    		String newKey = string+LABELS;
		    	String[] ids = rf.getStrings(newKey);
		    	if (ids != null && ids.length > 0) {
					for (String id: ids){
						if (id.equals(key) || (key !=null && key.toLowerCase().startsWith(id.toLowerCase()))) {
							str = rf.getString(newKey+ "." + id + TEXT);
							break;
			    		}
					}
				}
	    	}
    	}
    	// When no panel matched, falls back to key + '.label', then key + '.clabel', then the key
    	// itself as a resource key; a lookup counts as missing when it is empty or returns its own
    	// lookup key.
    	if (key != null && key.equals(str)) {
    		StringBuilder sb = new StringBuilder(key);
    		sb.append(LABEL);
    		str = rf.getString(sb.toString());
    		if (str.length() == 0 || str.equals(sb.toString())) {
    			sb = new StringBuilder(key);
        		sb.append(CLABEL);
        		str = rf.getString(sb.toString());
        		if (str.length() == 0 || str.equals(sb.toString())) {
        			str = rf.getString(key);
        		}
    		}
    	}

    	// A null lookup falls back to the raw key; a label that differs from the key is cleaned,
    	// so 'Node name:*' becomes 'Node name'.
    	if (str == null) {
    		str = key;
    	} else if (!key.equals(str)){
    		//strip out colons and asterisks
    		str = str.replaceAll(":|\\*", "");
    	}
    	return str;
    }

    /**
     * Substring test in list order: true as soon as any entry occurs inside val, false for an
     * empty list; val must be non-null.
     */
    private static boolean isValueContainedInList(String val, List<String> list) {
    	boolean contained = false;
    	Iterator iterator = list.iterator();
    	while (iterator.hasNext()) {
			String string = (String) iterator.next();
			if (val.contains(string)) {
				contained=true;
				break;
			}
		}
    	return contained;
    }

    /**
     * For types outside OS_SPECIFIC_OBJECTS returns the table entry as is, which is null for a
     * type not in the table. For the OS-specific types it builds new panel info with the table
     * role and a panel list chosen from the node's operating system and the object's current
     * attributes; attributes must then be non-null.
     */
    public static ObjectRolePanelInfo getRolePanelInfo(Map attributes, CCObject ccObj, AuditLog al, String key, String type) {
    	Map values = ccObj!=null ? ccObj.getAttributes() : null;
    	ObjectRolePanelInfo panelInfo = PERMISSIONS_OBJECTTYPE_MAP.get(type);
    	if (OS_SPECIFIC_OBJECTS.contains(type)) {
        	boolean win = false;
        	boolean unix = false;
        	boolean zos = false;
        	boolean isTemplate = false;

        	ControlCenterProxy cc = ControlCenterProxy.getInstance();

        	// A nodeId that resolves to a node takes its OS flags; one that resolves to nothing
        	// leaves all flags false; no nodeId marks a template, which enables all three OS panel
        	// sets.
        	String nodeId = (String)attributes.get("nodeId");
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
        	// Basic details are always listed and Windows adds four panels unconditionally, while
        	// Unix and zos add panels only according to the stored transport or session type, so
        	// an object without attributes gets none of those.
        	if (ObjectTypes.NETMAP_NODE.equals(type)) {
            	panels.add("addnetmapnode.basicdetails");
            	if (win) {
                	panels.add("addnetmapnode.nodedetails_win_tcpip");
                	panels.add("addnetmapnode.nodedetails_win_appc");
                	panels.add("addnetmapnode.nodedetails_wintcpip_adv");
                	panels.add("addnetmapnode.nodedetails_winappc_adv");
            	}
            	if (unix) {
                	// A mode_transport of '1' or '3' selects the lu62 panel pair and '2' or '4'
                	// the tcp pair; any other value adds nothing.
                	String modeTransport = values!=null ? (String)values.get("mode_transport") : null;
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
                	String zosSessType = values!=null ? (String)values.get("sesstype") : null;
	                if (zosSessType != null && zosSessType.length() > 0) {
	                	// Session types map to panel pairs: TCP and UDT33 to the tcp pair, SNUF to
	                	// the snuf details plus the sna advanced panel, and SNA, LU62 and CTCA
	                	// each to their own pair; an empty or unrecognized type adds nothing.
	                	if (zosSessType.equals("TCP") || zosSessType.equals("UDT33")) {
		                	panels.add("addnetmapnode.zosnodedetails_tcp");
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
            } else if (ObjectTypes.USER_PROXY.equals(type)) {
            	// A known proxy OS type overrides the node flags: 'WINDOWS' keeps only the Windows
            	// panels and any other value only the Unix ones; a null type keeps the node-based
            	// flags, so a template lists both sets.
            	String osType =	CCUserProxies.getOsType(ccObj);
            	if (osType != null) {
            		unix = false;
            		win = false;
            		if ("WINDOWS".equals(osType)) {
            			win = true;
            		} else {
            			unix = true;
                	}
            	}
            	if (win) {
                	panels.add("adduserproxy.win_details");
                	panels.add("adduserproxy.win_processperm");
            	}
            	if (unix) {
                	panels.add("adduserproxy.unix_details");
                	panels.add("adduserproxy.unix_processperm");
            	}
           	   	// The directory restriction panel is listed for every user proxy whatever its OS.
           	   	panels.add("adduserproxy.dirrestrict");
            } else if (ObjectTypes.USER_AUTH.equals(type)) {
            	// Functional authority panels follow the node flags alone: seven each for Windows
            	// and Unix, five for zos.
            	if (win) {
                    panels.add("addfunctionalauth.wingendetails");
                    panels.add("addfunctionalauth.winprocctl");
                    panels.add("addfunctionalauth.winprocstmts");
                    panels.add("addfunctionalauth.winserverctl");
                    panels.add("addfunctionalauth.winconfig");
                    panels.add("addfunctionalauth.winoverrides");
                    panels.add("addfunctionalauth.windirectory");
            	}
            	if (unix) {
                    panels.add("addfunctionalauth.unixgendetails");
                    panels.add("addfunctionalauth.unixprocctl");
                    panels.add("addfunctionalauth.unixprocstmts");
                    panels.add("addfunctionalauth.unixserverctl");
                    panels.add("addfunctionalauth.unixconfig");
                    panels.add("addfunctionalauth.unixoverrides");
                    panels.add("addfunctionalauth.unixdirectory");
            	}
            	if (zos) {
                	panels.add("addfunctionalauth.zosgendetails");
                	panels.add("addfunctionalauth.zosprocctl");
                	panels.add("addfunctionalauth.zosprocstmts");
                	panels.add("addfunctionalauth.zosserverctl");
                	panels.add("addfunctionalauth.zosconfig");
            	}
            }
        	// Keeps the role from the table entry but replaces its panels with the computed list,
        	// in the order they were added.
        	panelInfo = new ObjectRolePanelInfo(panelInfo.getObjType(), panels.toArray(new String[0]));
    	}
    	return panelInfo;
    }

    /**
     * Types whose panel lists getRolePanelInfo computes per OS; filled by the static block below,
     * which runs at class load before any method can read it.
     */
    private static final List<String> OS_SPECIFIC_OBJECTS;

    static {
    	OS_SPECIFIC_OBJECTS = new ArrayList();
    	OS_SPECIFIC_OBJECTS.add(ObjectTypes.NETMAP_NODE);
    	OS_SPECIFIC_OBJECTS.add(ObjectTypes.USER_PROXY);
    	OS_SPECIFIC_OBJECTS.add(ObjectTypes.USER_AUTH);
    }

    /**
     * Operator and column labels read from resources; createSearchParm compares incoming operator
     * strings against them, so criteria must carry these same resource strings.
     */
    public static final String GREATER_THAN = rf.getString("GREATER_THAN");
    public static final String LESS_THAN = rf.getString("LESS_THAN");
    public static final String EQUALS = rf.getString("equalsid");
    public static final String DATE_TIME = rf.getString("dateTime");
    public static final String CONTAINS = rf.getString("contains");
    public static final String MATCHES = rf.getString("matchesid");
    public static final String DOESNT_MATCH = rf.getString("DOESNT_MATCH");
    public static final String DOESNT_CONTAIN = rf.getString("DOESNT_CONTAIN");
    public static final String OBJECT_ID = rf.getString("objectId");
    public static final String OBJECT_TYPE = rf.getString("objectType");

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static List<SearchParm> createSearchParmsFromCriteriaList(List critList) {
		List<SearchParm> searchParms = new ArrayList();
		boolean objectTypeUsed = false;
		Iterator iterator = critList.iterator();
		while (iterator.hasNext()) {
			List crit = (List)iterator.next();
			if (crit != null && crit.size()==3) {
				String key = (String)crit.get(0);
				String op = (String)crit.get(1);
				Object obj = crit.get(2);
				// A ListItem contributes its id, null becomes an empty pattern, and anything else
				// its toString.
				String value = "";
				if (obj instanceof ListItem) {
					value = ((ListItem)obj).getId();
				} else if (obj != null) {
					value = obj.toString();
				}
				// Any key naming the object type is normalized to the column and recorded, so the
				// restricted-user filter below is not added on top of it.
				if (AuditLogColumns.OBJECT_TYPE.equals(key) || key.toLowerCase().contains("object type")) {
					objectTypeUsed = true;
					key = AuditLogColumns.OBJECT_TYPE;
				}
				// Any key containing 'date' is treated as the log date column and passed to
				// handleDate with the equals label rewritten to '='. A result holding '|' is read
				// as a range: 'x|y' yields a GREATER_THAN parm for x and a LESS_THAN parm for y;
				// otherwise one parm keeps the original operator.
				if (AuditLogColumns.LOG_DATE_TIME.equals(key) || key.toLowerCase().contains("date")) {
					StringBuffer buffer = new StringBuffer();
					String altOp = op;
					if (altOp.equals(EQUALS)) {
						altOp = "=";
					}
					CCParamTableWhereClauseCreator.handleDate(buffer , AuditLogColumns.LOG_DATE_TIME, altOp, value, true, true, "AUDIT");
					String bufVal = buffer.toString();
					if (bufVal.contains("|")) {
						String[] values = bufVal.split("\\|");
						searchParms.add(createSearchParm(AuditLogColumns.LOG_DATE_TIME, GREATER_THAN, values[0]));
						searchParms.add(createSearchParm(AuditLogColumns.LOG_DATE_TIME, LESS_THAN, values[1]));
					} else {
						searchParms.add(createSearchParm(AuditLogColumns.LOG_DATE_TIME, op, bufVal));
					}
				} else {
					// Only the exact lowercase key 'servergroups' takes this path. Each
					// '|'-separated group id is resolved and its node ids collected; unknown
					// groups add nothing and the Set drops duplicates, so g1 with nodes n1, n2 and
					// g2 with n2 give two ids joined with '|' in Set iteration order.
					if ("serverGroups".toLowerCase().equals(key)) {
						// server groups are searched by the ids of their nodes
						key = AuditLogColumns.NODE_ID;
						String[] groups = value.split("\\|");
						ControlCenterProxy cc = ControlCenterProxy.getInstance();
						Set nodes = new HashSet();
						for (int i=0; i < groups.length; i++) {
							CCGroup group = cc.getGroup(groups[i]);
							if (group!=null) {
								CCNode[] ccNodes = group.getNodes();
								for (int j = 0; j < ccNodes.length; j++) {
									nodes.add(ccNodes[j].getId());
								}
							}
						}
						value = "";
						Iterator iterator2 = nodes.iterator();
						while (iterator2.hasNext()) {
							String nodeId = (String) iterator2.next();
							value = value+nodeId;
							if (iterator2.hasNext()) {
								value = value+"|";
							}
						}
					}
					searchParms.add(createSearchParm(key, op, value));
				}
			}
		}
		// For a restricted user who set no object type criterion, adds a MATCHES parm on the
		// object type column listing the types whose role the user can view; a '|' follows each
		// viewable type that is not last in the table, so with types A, B, C of which A and C are
		// viewable the pattern is 'A|C'. A null user gets no such filter.
		CCUser user = ControlCenterProxy.getInstance().getUser();
		if (user != null && user.isRestricted() && !objectTypeUsed) {
			StringBuilder sb = new StringBuilder();
	    	Iterator<String> iterator2 = PERMISSIONS_OBJECTTYPE_MAP.keySet().iterator();
	    	while (iterator2.hasNext()) {
	    		String objType = iterator2.next();
	    		String role = null;
	    		ObjectRolePanelInfo panelInfo = PERMISSIONS_OBJECTTYPE_MAP.get(objType);
	    		if (panelInfo != null) {
	    			role = panelInfo.getObjType();
	    		}

	    		if (user.canView(role)) {
        			sb.append(objType);
        			if (iterator2.hasNext()) {
        				sb.append("|");
        			}
	    		}
			}
			SearchParm parm = createSearchParm(AuditLogColumns.OBJECT_TYPE, MATCHES, sb.toString());
			searchParms.add(parm);

		}

		return searchParms;
	}

	/**
	 * Uses the key as both key and column name and maps the operator label to SearchParm's numeric
	 * operator code; a label matching none of the six sets no operator here.
	 */
	private static SearchParm createSearchParm(String key, String op, String value) {
		SearchParm parm = new SearchParm();
		parm.setKey(key);
		parm.setColumnName(key);
		if (op.equals(CONTAINS)){
			parm.setOperator(3);
		}else if (op.equals(MATCHES)){
			parm.setOperator(0);
		}else if (op.equals(DOESNT_MATCH)){
			parm.setOperator(11);
		}else if (op.equals(DOESNT_CONTAIN)){
			parm.setOperator(7);
		}else if (op.equals(GREATER_THAN)){
			parm.setOperator(9);
		}else if (op.equals(LESS_THAN)){
			parm.setOperator(10);
		}
		parm.setPattern(value);
		return parm;
	}

	/**
	 * Suffixes that getKey appends to panel prefixes and attribute keys to form resource keys.
	 */
	public static final String CLABEL = ".clabel";
	public static final String LABELS = ".labels";
	public static final String TEXT = ".text";
	public static final String LABEL = ".label";
	public static final String ROWS = ".rows";
	public static final String CONTROLS = ".controls";

}
