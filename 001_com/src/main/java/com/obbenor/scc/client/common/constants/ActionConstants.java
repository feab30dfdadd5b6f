/*
 * Holds only String constants and no methods, so it exists purely to share one set of keys across
 * the program, either by qualified reference or by a class implementing the interface. The values
 * are short camel-case words, some grouped by a shared text prefix, and code can compare incoming
 * strings against them with equals, use them as case labels in a switch on strings, or use them as
 * map keys. Because every value is a compile-time constant, renaming or editing one changes every
 * user only after those users are recompiled.
 */
package com.obbenor.scc.client.common.constants;

/**
 * Fields declared in an interface are implicitly public, static and final, so each entry is a
 * constant whether or not the modifiers are written, and an implementing class can use the names
 * without qualification.
 */
public interface ActionConstants 
{
	/**
	 * Each value is a constant expression, so the compiler copies the literal into every class
	 * that references it; after editing a value, recompile all referencing classes or they keep
	 * comparing against the old text.
	 */
	public static final String ACTION_COPY_CELL							= "copyCell";
	/**
	 * The value "exportPDF" differs only in letter case from "exportPdf" of ACTION_EXPORT_PDF
	 * further down; String.equals and switch on strings are case-sensitive, so these are two
	 * separate keys and neither matches the other.
	 */
	public static final String ACTION_EXPORTPDF_CELL             		= "exportPDF";
	public static final String ACTION_PRINT_LIST 						= "printList";
	public static final String SEPARATOR 								= "";

	/**
	 * Values should stay distinct across the interface wherever several are used together: two
	 * equal constants as case labels in one switch fail to compile, and as keys of one map the
	 * later put replaces the earlier entry.
	 */
	public static final String ACTION_CONTROL_CENTER_PROPERTIES = "controlCenterProperties";
	public static final String ACTION_PROPERTIES = "properties";

	public static final String ACTION_GIS_ADAPTERS = "gisAdapterListing";
	public static final String ACTION_CE_DAEMONS = "ceDaemonListing";
	public static final String ACTION_BROWSER = "browser";		
	public static final String ACTION_CDBROWSER							= "cdbrowser";
	/**
	 * These keys all start with the "cdbrowser" text of ACTION_CDBROWSER followed by a dot, so
	 * "cdbrowser.SELINIT".startsWith(ACTION_CDBROWSER) is true; a prefix test matches the whole
	 * group plus the bare key, while equals tells each one apart.
	 */
	public static final String ACTION_CDBROWSER_INITPARMS				= "cdbrowser.SELINIT";
	public static final String ACTION_CDBROWSER_LOGIN 					= "cdbrowser.LOGIN";
	/**
	 * "cdbrowser.LOGIN_ONLY" also starts with "cdbrowser.LOGIN", so
	 * startsWith(ACTION_CDBROWSER_LOGIN) is true for both this key and the plain login key; only
	 * equals separates them.
	 */
	public static final String ACTION_CDBROWSER_LOGIN_ONLY 				= "cdbrowser.LOGIN_ONLY";
	public static final String ACTION_CDBROWSER_NETMAP					= "cdbrowser.SELNETM";
	public static final String ACTION_CDBROWSER_SIGNON					= "cdbrowser.SIGNON";
	public static final String ACTION_CDBROWSER_USERAUTH				= "cdbrowser.SELAUTH";		
	
	public static final String ACTION_CEBROWSER 						= "cebrowser";
	public static final String ACTION_FGBROWSER							= "fgbrowser";		
	/**
	 * The value "monitorFG" does not begin with "fgbrowser", so unlike the cdbrowser and
	 * gisbrowser login keys this one is not caught by a prefix test on ACTION_FGBROWSER.
	 */
	public static final String ACTION_FGBROWSER_LOGIN					= "monitorFG";
	public static final String ACTION_GISBROWSER 						= "gisbrowser";
	/**
	 * Same dotted pattern as the cdbrowser group: "gisbrowser.LOGIN" and "gisbrowser.SIGNON" both
	 * start with the value of ACTION_GISBROWSER.
	 */
	public static final String ACTION_GISBROWSER_LOGIN					= "gisbrowser.LOGIN";
	public static final String ACTION_GISBROWSER_SIGNON        	    	= "gisbrowser.SIGNON";
	public static final String ACTION_NEOBROWSER 						= "neobrowser";
	
	public static final String ACTION_ADD_NODE							= "addNode";
	public static final String ACTION_REMOVE_NODE 						= "removeNode";
	public static final String ACTION_START_NODE						= "startNode";
	public static final String ACTION_STOP_NODE						 	= "stopNode";
	public static final String ACTION_PAUSE_NODE						= "pauseNode";      
    public static final String ACTION_RESUME_NODE						= "resumeNode";    
	/**
	 * "CDStopNode" and "CEStopNode" begin with upper-case letters, unlike the other node keys, and
	 * a case-sensitive comparison must use them exactly as written; neither starts with
	 * "stopNode", so a prefix test on ACTION_STOP_NODE does not pick them up.
	 */
	public static final String ACTION_CDSTOP_NODE						= "CDStopNode";
	public static final String ACTION_CESTOP_NODE						= "CEStopNode";         		          		          
	public static final String ACTION_NODE_PROPERTIES 					= "nodeProperties";
	public static final String ACTION_MANUAL_REFRESH 					= "manualRefresh";
	
	/**
	 * These keys put "node" first, so "nodeRemove" and "removeNode" of ACTION_REMOVE_NODE are
	 * different strings and can be handled as separate keys; likewise "nodeProps" differs from
	 * "nodeProperties".
	 */
	public static final String ACTION_NODE_DISCOVERY					= "nodeDiscovery";
    public static final String ACTION_NODE_ENABLE						= "nodeEnable";
    public static final String ACTION_NODE_DISABLE						= "nodeDisable";
    public static final String ACTION_NODE_REMOVE						= "nodeRemove";
    public static final String ACTION_NODE_PART							= "nodePartners";
    public static final String ACTION_NODE_PROPS						= "nodeProps";
    public static final String ACTION_NODE_MOVETOE						= "nodeMoveToExp"; 
	public static final String ACTION_NODE_ADD_DISC_AS_MANAGED			= "nodeAddDiscAsManaged"; 

	/**
	 * The three move keys end in "Exp", "My" and "Dis", so they share the "nodeMoveTo" prefix; a
	 * check with startsWith("nodeMoveTo") would match all three.
	 */
	public static final String ACTION_NODE_MOVETOM						= "nodeMoveToMy";            
    public static final String ACTION_NODE_MOVETOD						= "nodeMoveToDis";
	public static final String ACTION_NODE_COMMENTS						= "nodeComments";
	public static final String ACTION_ADD_GROUP							= "addGroup";
	public static final String ACTION_REMOVE_GROUP						= "removeGroup";
	public static final String ACTION_GROUP_PROPERTIES 					= "groupProperties";
	public static final String ACTION_GRAPH_NODE_PROPS					= "graphNodeProps";
	public static final String ACTION_FILTER_PROCESS					= "filterProcess";
	public static final String ACTION_SERVER_PROCHISTORY				= "serverHistoryProcess";
	/**
	 * "serverHistoryProcessSwing" starts with "serverHistoryProcess", so a prefix test on
	 * ACTION_SERVER_PROCHISTORY also accepts this key; compare with equals to keep them apart.
	 */
	public static final String ACTION_SERVER_PROCHISTORY_SWING			= "serverHistoryProcessSwing";
	public static final String ACTION_SNAPSHOT_PROCHISTORY				= "snapshotHistoryProcess";
	public static final String ACTION_HISTORY_STATS                     = "historyStats";
	public static final String ACTION_HISTORY_PROCESS					= "historyProcess";
	public static final String ACTION_DELETE_PROCESS					= "deleteProcess";
    public static final String ACTION_SUSPEND_PROCESS 					= "suspendProcess";
    public static final String ACTION_RELEASE_PROCESS 					= "releaseProcess";
	public static final String ACTION_ADVANCED_PROCESS					= "advancedProcess";
	public static final String ACTION_ADVANCED_CLEARPROCESS				= "advancedClearProcess";
	public static final String ACTION_ADVANCED_CLEARANDCOMPPROCESS		= "advancedClearAndCompleteProcess";
	public static final String ACTION_RESTART_PROCESS					= "restartProcess";
	/**
	 * Both "restartProcessSimple" and "restartProcessResume" begin with "restartProcess", the
	 * value of ACTION_RESTART_PROCESS, so a startsWith test on that value matches all three
	 * restart keys.
	 */
	public static final String ACTION_RESTART_PROCESS_SIMPLE			= "restartProcessSimple";
	public static final String ACTION_RESTART_PROCESS_RESUME			= "restartProcessResume";
	public static final String ACTION_VIEW_SLA							= "viewSla";
	public static final String ACTION_PROCESS_PROPERTIES				= "processProperties";
	public static final String ACTION_PROCESS_SNAPSHOT					= "processSnapshot";
	public static final String ACTION_PROCESS_SNAPSHOT_PROPERTIES		= "processSnapshotProperties";
	public static final String ACTION_GRAPH_ACTIVITY_MONITOR			= "graphActivityMonitor";
	public static final String ACTION_GRAPH_NODE_TOPOLOGY				= "graphNodeTopology";
	public static final String ACTION_DELETE_ACTION						= "deleteAction";
	public static final String ACTION_ALERT_COMMENTS_ACTION			= "alertCommentsAction";
	public static final String ACTION_VIEW_RULE							= "viewRule";
	public static final String ACTION_ALERT_PROPERTIES					= "alertProperties";
	public static final String ACTION_ALERT_SNAPSHOT					= "alertSnapshot";
	public static final String ACTION_ALERT_SNAPSHOT_PROPERTIES			= "alertSnapshotProperties";
	
	/**
	 * The two monitor-type keys end in "AlertsMonitor" and differ only in their first word,
	 * "active" or "handled"; the snapshot key starts with "alertsMonitor" instead, so it shares no
	 * prefix with them.
	 */
	public static final String ACTION_ALERTS_MONITOR_TYPE_ACTIVE		= "activeAlertsMonitor";
	public static final String ACTION_ALERTS_MONITOR_TYPE_HANDLED		= "handledAlertsMonitor";
	public static final String ACTION_ALERTS_MONITOR_SNAPSHOT			= "alertsMonitorSnapshot";

	public static final String ACTION_ALERTS_VIEWER						= "alertsViewer";
	public static final String ACTION_AUDIT_LOG_VIEWER					= "auditLogViewer";
	public static final String ACTION_PROCESS_VIEWER					= "processViewer";
	/**
	 * None of the viewer-type values starts with "processViewer", the value of
	 * ACTION_PROCESS_VIEWER, so a prefix test on that value does not select them; each must be
	 * matched on its own.
	 */
	public static final String ACTION_PROCESS_VIEWER_TYPE_QUEUED		= "queuedProcessViewer";
	public static final String ACTION_PROCESS_VIEWER_TYPE_COMPLETED		= "completedProcessViewer";
	public static final String ACTION_PROCESS_VIEWER_TYPE_COMPLETED_FILE_AGENT = "completedFileAgentViewer";
	public static final String ACTION_PROCESS_VIEWER_TYPE_COMPLETED_FROM_MQMFT_AGENT = "completedFromMQMFTAgentViewer";
	public static final String ACTION_PROCESS_VIEWER_TYPE_COMPLETED_TO_MQMFT_AGENT = "completedToMQMFTAgentViewer";
	public static final String ACTION_PROCESS_VIEWER_TYPE_COMPLETED_FROM_SSP_ENGINE = "completedFromSSPEngineViewer";
	public static final String ACTION_HEALTH_MONITOR					= "healthMonitor";


	/**
	 * Every server view key starts with "server" and ends with "View", but
	 * ACTION_SERVER_USERPROXY_VIEW carries "serverSecurePlusUserProxyView", a longer value than
	 * its name suggests, so look it up by constant rather than retyping the text.
	 */
	public static final String ACTION_SERVER_AUTH_VIEW					= "serverAuthView";
	public static final String ACTION_SERVER_CONFIG_VIEW				= "serverConfigView";
	public static final String ACTION_SERVER_INITPARM_VIEW				= "serverInitParmView";
	public static final String ACTION_SERVER_NETMAP_VIEW				= "serverNetmapView";
	public static final String ACTION_SERVER_MODE_VIEW					= "serverModeView";
	public static final String ACTION_SERVER_CIPHER_SUITE_VIEW          = "serverCipherSuiteView";
	public static final String ACTION_SERVER_COMMPATH_VIEW				= "serverCommpathView";
	public static final String ACTION_SERVER_KEYCERT_VIEW				= "serverKeyCertView";
	public static final String ACTION_SERVER_SECURE_PLUS_NODE_VIEW		= "serverSecurePlusNodeView";
	public static final String ACTION_SERVER_TRUSTEDCERT_VIEW			= "serverTrustedCertView";
	public static final String ACTION_SERVER_USERPROXY_VIEW				= "serverSecurePlusUserProxyView";
    
	/**
	 * Template view keys start with "template" and end with "View"; "templateModeView" and
	 * "templateCommpathView" mirror the server keys "serverModeView" and "serverCommpathView" but
	 * are distinct strings.
	 */
	public static final String ACTION_TEMPLATE_NETMAP_NODE_VIEW         = "templateNetmapNodeView";
	public static final String ACTION_TEMPLATES_MODE_VIEW				= "templateModeView";
	public static final String ACTION_TEMPLATES_COMMPATH_VIEW			= "templateCommpathView";	
	public static final String ACTION_TEMPLATES_INITPARMS_VIEW			= "templateInitparmsView";
	public static final String ACTION_TEMPLATES_SPLUSNODE_VIEW			= "templateSPlusNodeView";
	public static final String ACTION_TEMPLATES_USER_PROXY_VIEW			= "templateUserProxyView";
	public static final String ACTION_TEMPLATES_FUNCTIONAL_AUTH_VIEW	= "templateFunctionalAuthView";

	public static final String ACTION_CONFIG_QUEUEDJOB_VIEW				= "configQueuedJobView";
	public static final String ACTION_CONFIG_COMPJOB_VIEW				= "configCompletedJobView";
	public static final String ACTION_COMPARE_CONFIG_OBJECTS			= "compareConfigObjects";
	public static final String ACTION_SEARCH_CONFIG_OBJECTS 			= "searchConfigObjects";

	
	/**
	 * "ccServerListView" does not start with "serverListView", so the cc keys and the plain server
	 * keys never match each other under equals or a prefix test on the plain value.
	 */
	public static final String ACTION_SERVER_LIST_VIEW					= "serverListView";
	public static final String ACTION_SERVER_GROUP_VIEW					= "serverGroupView";
	public static final String ACTION_CCSERVER_LIST_VIEW                = "ccServerListView";
	public static final String ACTION_CCSERVER_GROUP_VIEW               = "ccServerGroupView";

	public static final String ACTION_STATISTICS_VIEWER					= "statisticsViewer";
	public static final String ACTION_SNAPSHOTSTATISTICS_VIEWER			= "snapshotStatisticsViewer";
	public static final String ACTION_STATISTICS_PROPERTIES				= "statisticsProperties";
	
	/**
	 * "print" is a prefix of "printPreview", "printSetup" and of ACTION_PRINT_LIST's "printList",
	 * so only equals separates the plain print key from the other three.
	 */
	public static final String ACTION_PRINT								= "print"; 
	public static final String ACTION_PRINT_PREVIEW						= "printPreview";
	public static final String ACTION_PRINT_SETUP						= "printSetup";
	public static final String ACTION_SYSTEM_SETTINGS					= "systemSettings";
	public static final String ACTION_PASSWORD							= "password";
	public static final String ACTION_EXIT								= "exit";
	
	/**
	 * The "manage" keys here and the "manage2" and "manage3" keys below are all distinct strings,
	 * so "manageRules", "manage2Rules" and "manage3Rules" are three separate keys.
	 */
	public static final String ACTION_MANAGE_ACTIONS					= "manageActions";
	public static final String ACTION_MANAGE_RULES						= "manageRules";
	public static final String ACTION_MANAGE_SLAS						= "manageSlas";
	public static final String ACTION_MANAGE_TIMEPREF					= "manageTimePref";
	public static final String ACTION_MANAGE_ROLES						= "manageRoles";
	public static final String ACTION_RULES_AND_ACTIONS_SUBMENU			= "rulesAndActionsSubmenu";
	
	public static final String ACTION_SLCS_SUBMENU						= "slcsSubmenu";
	
	public static final String ACTION_SIMPLE_SLCS_SUBMENU				= "simpleSlcsSubmenu";
	public static final String ACTION_METADATA_SUBMENU					= "metadataSubmenu";
	
	public static final String ACTION_MANAGE2_ACTIONS					= "manage2Actions";
	public static final String ACTION_MANAGE2_META_DATA_ACTIONS			= "manage2MetadataActions";
	public static final String ACTION_MANAGE2_CAL						= "manage2Calendars";
	public static final String ACTION_MANAGE2_ROLES						= "manage2Roles";
	public static final String ACTION_MANAGE2_USERS						= "manage2Users";


	/**
	 * "manage2Rules" and "manage2RuleSchedules" share "manage2Rule", and "manage2MetadataRules" is
	 * not a prefix of "manage3MetadataRules", so each rule key needs its own comparison.
	 */
	public static final String ACTION_MANAGE2_RULES						= "manage2Rules";
	public static final String ACTION_MANAGE3_RULES						= "manage3Rules";
	public static final String ACTION_MANAGE2_META_DATA_RULES			= "manage2MetadataRules";
	public static final String ACTION_MANAGE3_META_DATA_RULES			= "manage3MetadataRules";
	public static final String ACTION_MANAGE2_META_DATA_FIELD_MAP		= "manage2MetadataFieldMap";

	public static final String ACTION_MANAGE2_META_DATA_SCHEDULES		= "manage2MetadataSchedules";
	public static final String ACTION_MANAGE2_RULESCHED					= "manage2RuleSchedules";

	public static final String ACTION_MANAGE2_SLAS						= "manage2Slas";

	public static final String ACTION_MANAGE2_SLASCHED					= "manage2SlaSchedules";
	public static final String ACTION_MANAGE2_SLAWC						= "manage2SlaWc";
	
	public static final String ACTION_MANAGE2_SIMPLE_SLC_GROUP			= "manage2SimpleSlcGroup";	
	public static final String ACTION_CREATE_SIMPLE_SLC_GROUP			= "createSimpleSlcGroup";
    public static final String ACTION_MANAGE2_MESSAGE_LIST              = "manage2MessageList";
	
	public static final String ACTION_MANAGE2_WORKFLOW_SLC_GROUP		= "manage2WorkflowSlcGroup";

	/**
	 * ACTION_MANAGE2_EMAILLIST, ACTION_MANAGE2_REPORTSCHEDULES and ACTION_MANAGE2_SCHEDULEDREPORTS
	 * hold values starting with "manage" rather than "manage2", so a test on the "manage2" value
	 * prefix does not include these three.
	 */
	public static final String ACTION_MANAGE2_EMAILLIST					= "manageEmailList";
	public static final String ACTION_MANAGE2_DVG						= "manage2DVG";
	public static final String ACTION_MANAGE2_REPORTSCHEDULES			= "manageReportSchedules";
	public static final String ACTION_MANAGE2_SCHEDULEDREPORTS			= "manageScheduledReports";

	/**
	 * "reports" is a prefix of every other value in this group, for example "reportsUsage", so
	 * startsWith(ACTION_REPORTS) matches all nine report keys.
	 */
	public static final String ACTION_REPORTS							= "reports";
	public static final String ACTION_REPORTS_NEW						= "reportsNew";
	public static final String ACTION_REPORTS_USAGE						= "reportsUsage";
	public static final String ACTION_REPORTS_EXCEPTIONS				= "reportsExceptions";
	public static final String ACTION_REPORTS_SECURITY					= "reportsSecurity";
	public static final String ACTION_REPORTS_LICENSE					= "reportsLicense";
	public static final String ACTION_REPORTS_MANAGE_NODES				= "reportsManageNodes";
	public static final String ACTION_REPORTS_SESSION					= "reportsSession";
	public static final String ACTION_REPORTS_SUBMENU					= "reportsSubmenu";
    
	public static final String ACTION_NETMAP_NAME						= "configNetmap";
    public static final String ACTION_SECURE_NAME						= "configSecure";
	public static final String ACTION_TEMPLATE_NAME						= "configTemplate";
	public static final String ACTION_STOP_CONTROL_CENTER				= "stopControlCenter";
	public static final String ACTION_TABLE_HIDE_COLUMN					= "tableHideColumn";
	public static final String ACTION_TABLE_MANAGE_COLUMNS				= "tableManageColumns";
	public static final String ACTION_TABLE_FIT_COLUMNS					= "tableFitColumns";
	public static final String ACTION_TABLE_SAVE_LAYOUT					= "tableSaveLayout";
	public static final String ACTION_TABLE_MANAGE_LAYOUTS				= "tableManageLayouts";
	/**
	 * The window keys share the "window" prefix, and "windowClose" is itself a prefix of
	 * "windowCloseAll", so a startsWith test on ACTION_WINDOW_CLOSE also accepts the close-all
	 * key.
	 */
	public static final String ACTION_WINDOW_CASCADE					= "windowCascade";
	public static final String ACTION_WINDOW_TILEHORZ					= "windowTileHorz";
	public static final String ACTION_WINDOW_TILEVERT					= "windowTileVert";
	public static final String ACTION_WINDOW_CLOSEALL					= "windowCloseAll";
	public static final String ACTION_WINDOW_CLOSE						= "windowClose";
	public static final String ACTION_HELP_CONTROLCENTER				= "controlcenterHelp";
	public static final String ACTION_HELP_ABOUT						= "controlcenterAbout";
	public static final String ACTION_HELP_NODE_GRAPH					= "nodeGraphHelp";
	public static final String ACTION_HELP_ACTIVITY_GRAPH             	= "activityGraphHelp";

	/**
	 * "related" is a prefix of every related key, for example "relatedRules", so
	 * startsWith(ACTION_RELATED) matches the whole group while equals picks out the single plain
	 * key.
	 */
	public static final String ACTION_RELATED							= "related";
	public static final String ACTION_RELATED_RULES						= "relatedRules";
	public static final String ACTION_RELATED_SCHEDULES					= "relatedSchedules";
	public static final String ACTION_RELATED_ACTIONS					= "relatedActions";
	public static final String ACTION_RELATED_SERVERS					= "relatedServers";
	public static final String ACTION_RELATED_SERVER_GROUPS				= "relatedServerGroups";
	public static final String ACTION_RELATED_ROLES						= "relatedRoles";
	public static final String ACTION_RELATED_CALENDARS					= "relatedCalendars";
	
	public static final String ACTION_RELATED_MESSAGELIST               = "relatedMessageList";
	public static final String ACTION_RELATED_USERS						= "relatedUsers";
	
	public static final String ACTION_RELATED_SLCS						= "relatedSlcs";
	public static final String ACTION_RELATED_SLCGROUPS				= "relatedSlcGroups";
	public static final String ACTION_RELATED_WCSLCS					= "relatedWcSlcs";
	/**
	 * "relatedWfSlcs" is a prefix of "relatedWfSlcsJeopardy" and "relatedWfSlcsFireonce", so only
	 * equals separates the plain workflow key from these two.
	 */
	public static final String ACTION_RELATED_WFSLCS					= "relatedWfSlcs";	
	public static final String ACTION_RELATED_WFSLCS_JEOPARDY			= "relatedWfSlcsJeopardy";
    public static final String ACTION_RELATED_WFSLCS_FIRE_ONCE			= "relatedWfSlcsFireonce";
	public static final String ACTION_RELATED_SLCSCHEDULES				= "relatedSlcSchedules";
	
	public static final String ACTION_RELATED_ALL_OBJECTS				= "relatedAllObjects";
	/**
	 * The metadata keys use "relatedMd", which does not start with "relatedRules" or
	 * "relatedSchedules", so the plain and metadata variants never match each other.
	 */
	public static final String ACTION_RELATED_MD_RULES					= "relatedMdRules";	
	public static final String ACTION_RELATED_MD_SCHEDULES				= "relatedMdSchedules";
	public static final String ACTION_RELATED_MD_ACTIONS			    = "relatedMdActions";
	public static final String ACTION_RELATED_SCHREPORTS				= "relatedSchReports";
	public static final String ACTION_RELATED_REPORTSCH					= "relatedReportSch";
	public static final String ACTION_RELATED_EMAILLIST					= "relatedEmailList";
	public static final String ACTION_RELATED_REPORT					= "relatedReportList";

	public static final String ACTION_AUDIT_LOG							= "auditLog";
	public static final String ACTION_FILTER							= "filterObjects";
	public static final String ACTION_RADIAL_LAYOUT						= "radialLayout";
	public static final String ACTION_HIER_LAYOUT						= "hierLayout";
	/**
	 * "exportPdf" here and "exportPDF" near the top differ only in letter case and are separate
	 * keys under case-sensitive comparison; "exportGif" shares the "export" prefix with both.
	 */
	public static final String ACTION_EXPORT_PDF						= "exportPdf";
	public static final String ACTION_EXPORT_GIF						= "exportGif";
    
	public static final String ACTION_COLOR_CHOOSER						= "colorChooser";
	public static final String ACTION_RESET_GRAPH_COLOR					= "resetGraphColor";
	/**
	 * "resetGraphColorAlt" starts with "resetGraphColor", so a startsWith test on
	 * ACTION_RESET_GRAPH_COLOR matches both reset keys.
	 */
	public static final String ACTION_RESET_GRAPH_COLOR_ALT				= "resetGraphColorAlt";
	public static final String ACTION_GRAPH_NODE_PROPERTIES				= "graphNodeProperties";
	public static final String ACTION_GRAPH_NODE_EXPAND					= "graphNodeExpand";
	public static final String ACTION_GRAPH_NODE_COLLAPSE				= "graphNodeCollapse";
	/**
	 * "licenseManagement" is a prefix of every license key, and "licenseManagementVersion" is a
	 * prefix of "licenseManagementVersionSelect", so equals is needed to tell the version keys
	 * apart.
	 */
	public static final String ACTION_LICENSE_MANAGEMENT				= "licenseManagement";
	public static final String ACTION_LICENSE_MANAGEMENT_PROPERTIES		= "licenseManagementProps";
	public static final String ACTION_LICENSE_MANAGEMENT_IMPORT			= "licenseManagementImport";
	public static final String ACTION_LICENSE_MANAGEMENT_COMPARE		= "licenseManagementCompare";
	public static final String ACTION_LICENSE_MANAGEMENT_PUSH			= "licenseManagementPush";
	public static final String ACTION_LICENSE_MANAGEMENT_VALIDATE		= "licenseManagementValidate";
	public static final String ACTION_LICENSE_MANAGEMENT_DISABLE		= "licenseManagementDisable";
	public static final String ACTION_LICENSE_MANAGEMENT_ENABLE			= "licenseManagementEnable";
	public static final String ACTION_LICENSE_MANAGEMENT_VERSION		= "licenseManagementVersion";
	public static final String ACTION_LICENSE_MANAGEMENT_VERSION_SEL	= "licenseManagementVersionSelect";
	public static final String ACTION_EXPAND_TREE            			= "expandTree";
	public static final String ACTION_COLLAPSE_TREE						= "collapseTree";	
	/**
	 * These five constants put ACTION at the end of the name instead of the start, so a search for
	 * names beginning with ACTION_ misses them, though their values follow the same camel-case
	 * pattern.
	 */
	public static final String PERIMETER_PROPS_ACTION					= "perimeterPropsAction";	
	public static final String ADAPTER_PROPS_ACTION						= "adapterPropsAction";	
	public static final String ADAPTER_CONF_ACTION						= "adapterConfAction";
	public static final String ADAPTER_STOP_ACTION						= "adapterStopAction";
	public static final String ADAPTER_START_ACTION						= "adapterStartAction";
	public static final String ACTION_VIEW_SLC_MONITORS					= "viewSLCMonitors";
	public static final String ACTION_RUN_SLC_REPORT					= "runSLCReport";

	/**
	 * All three launch keys start with the same "launch" text followed by an identical word pair,
	 * so a prefix test on that shared text matches the whole group and nothing else shown here.
	 */
	public static final String ACTION_LAUNCH_IBM_COGNOS_REPORTS         = "launchIBMCognosReports";
	public static final String ACTION_LAUNCH_IBM_COGNOS_WORKSPACE       = "launchIBMCognosWorkspace";
	public static final String ACTION_LAUNCH_IBM_COGNOS_WELCOME_PAGE    = "launchIBMCognosWelcomePage";

	public static final String ACTION_AUTOREFRESH						= "autoRefresh";
	public static final String ACTION_SHOW_FIND							= "showFind";
	/**
	 * The four initparms keys differ in their leading verb ("edit", "remove", "goto"), so they
	 * share no common value prefix; the two goto keys share "gotoInitparms" and differ only in
	 * "TextView" versus "TableView".
	 */
	public static final String ACTION_EDIT_INITPARMS					= "editInitparms";
	public static final String ACTION_REMOVE_INITPARMS_VALUE			= "removeInitparmsValue";
	public static final String ACTION_GOTO_INITPARMS_TEXTVIEW			= "gotoInitparmsTextView";
	public static final String ACTION_GOTO_INITPARMS_TABLEVIEW			= "gotoInitparmsTableView";
	/**
	 * The file agent keys and the MQMFT agent keys below follow the same remove and properties
	 * pattern but use different words, so a key for one agent type never equals a key for the
	 * other.
	 */
	public static final String ACTION_FILE_AGENT_STATISTICS				= "fileAgentStatistics";
	public static final String ACTION_REMOVE_FILE_AGENT					= "removeFileAgent";
	public static final String ACTION_FILE_AGENT_PROPERTIES				= "fileAgentProperties";
	public static final String ACTION_REMOVE_MQMFT_AGENT					= "removeMQMFTAgent";
	public static final String ACTION_MQMFT_AGENT_PROPERTIES				= "mqmftAgentProperties";
	public static final String ACTION_SSP_ENGINE_PROPERTIES				= "sspEngineProperties";
	/**
	 * "sspAdapterListing" mirrors "gisAdapterListing" of ACTION_GIS_ADAPTERS near the top; the two
	 * share the "AdapterListing" ending but differ in their first word, so they are distinct keys.
	 */
	public static final String ACTION_SSP_ADAPTERS = "sspAdapterListing";
}
