/*
 * Keeps the client's cached model in step with the server by handling "serverCommand" events, each
 * passed in as an attribute map. The message id is looked up in static category maps, and
 * process() walks a fixed sequence of checks. Most list events either let GUICRUDEventHandler
 * apply the change or re-fetch the whole list from the agent and notify CCOrderedListManager.
 * Group, role, node, alert, explorer-node and process events edit groups, nodes and lists in
 * place, using the recursive helpers below to attach sub-groups and nodes or to prune groups a
 * role no longer covers. The maps are created empty in the static block and filled by the
 * constructor, so an instance must be constructed before process() can match any message id.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.util.MonitorServersUtil;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered under the handler name "serverCommand". Config object events go to a
 * NodeCommandConfigEventHandler, and everything else is handled in process().
 */
public class NodeCommandEventHandler extends AbstractEventHandler {
	/**
	 * Message id constants. Each one is used only as a key in one of the category maps below or in
	 * an equals test inside process(), so changing a value changes which branch a server message
	 * takes.
	 */
	public static final String MSG_ADD_NODE = "CNCD031E";
	public static final String MSG_UPDATE_NODE = "CNCD032E";
	public static final String MSG_DELETE_NODE = "CNCD033E";
	/**
	 * Process message ids are tested only in the process-update tail of process(), which runs for
	 * a non-null id only when that id is a key of processMsgIds.
	 */
	public static final String MSG_PROCESS_DELETED = "CNCD034E";
	public static final String MSG_PROCESS_SUSPENDED = "CNCD035E";
	public static final String MSG_PROCESS_CHANGED = "CNCD036E";
	public static final String MSG_PROCESS_CLEARED_NOT_COMP = "CGIS016I";
	
	public static final String MSG_NEW_ACTION = "CACT025E";
	public static final String MSG_UPDATE_ACTION = "CACT026E";
	public static final String MSG_DELETED_ACTION = "CACT027E";
	
	public static final String MSG_NEW_ROLE = "CROL017E";
	public static final String MSG_UPDATE_ROLE = "CROL018E";
	public static final String MSG_DELETE_ROLE = "CROL019E";
	
	public static final String MSG_NEW_RULE = "CRUL043E";
	public static final String MSG_UPDATE_RULE = "CRUL044E";
	public static final String MSG_DELETE_RULE = "CRUL045E";
	/**
	 * Move-up and move-down events share the rule branch, which rebuilds the whole rule list, so
	 * the new order comes from the agent's list.
	 */
	public static final String MSG_MOVEUP_RULE = "CRUL078E";
	public static final String MSG_MOVEDOWN_RULE = "CRUL077E";
	
	public static final String MSG_DELETE_ALERT = "CRUL050E";
	public static final String MSG_ALERT_PURGE_COMPLETE = "CRUL053E";
	public static final String MSG_ADD_ALERT_COMMENT = "CRUL148E";
	
	public static final String MSG_GROUP_CREATED = "CGRP012I";
	public static final String MSG_GROUP_UPDATED = "CGRP013I";
	public static final String MSG_GROUP_DELETED = "CGRP014I";
	
	public static final String MSG_SLACALENDAR_CREATED = "CSLC112I";
	public static final String MSG_SLACALENDAR_UPDATED = "CSLC113I";
	public static final String MSG_SLACALENDAR_DELETED = "CSLC114I";
	
	public static final String MSG_SLAGROUP_CREATED = "CSLC080I";
	public static final String MSG_SLAGROUP_UPDATED = "CSLC081I";
	public static final String MSG_SLAGROUP_DELETED = "CSLC082I";

	public static final String MSG_SLASCHEDULE_CREATED = "CSLC083I";
	public static final String MSG_SLASCHEDULE_UPDATED = "CSLC084I";
	public static final String MSG_SLASCHEDULE_DELETED = "CSLC085I";
	
	public static final String MSG_SLAWCGROUP_CREATED = "CSLC086I";
	public static final String MSG_SLAWCGROUP_UPDATED = "CSLC087I";
	public static final String MSG_SLAWCGROUP_DELETED = "CSLC088I";
	public static final String MSG_SLAWCGROUP_ORDERING = "CSLC089I";
	
	
	public static final String MSG_NEW_USER = "CUSR030E";
	public static final String MSG_UPDATE_USER = "CUSR031E";
	
	/**
	 * Explorer and discovery ids drive the admin-only explorer branch: the two delete ids, the
	 * new-node id, the ignore toggle, the update and enable ids, and the compile id, which also
	 * reloads both discovered lists.
	 */
	public static final String MSG_EXPNEW_NODE = "CDIS014E";
	public static final String MSG_EXPUPD_NODE = "CDIS015E";
	public static final String MSG_EXPENA_NODE = "CDIS019E";
	public static final String MSG_EXPDEL_NODE = "CDIS016E";	
	public static final String MSG_DISDEL_NODE = "CDIS017E";
	public static final String MSG_NDCOMP_NODE = "CDIS024E";
	public static final String MSG_NDIGNORE_NODE = "CDIS020E";
	
	public static final String MSG_CREATE_REPORT = "CRPT008E";
	public static final String MSG_UPDATE_REPORT = "CRPT006E";
	public static final String MSG_DELETE_REPORT = "CRPT007E";
	
	public static final String MSG_CALENDAR_CREATED = "CCAL008E";
	public static final String MSG_CALENDAR_UPDATED = "CCAL006E";
	public static final String MSG_CALENDAR_DELETED = "CCAL007E";
	
	public static final String MSG_RULE_SCHEDULE_CREATED = "CRSC025E";
	public static final String MSG_RULE_SCHEDULE_UPDATED = "CRSC026E";
	public static final String MSG_RULE_SCHEDULE_DELETED = "CRSC027E";
	
	public static final String MSG_MESSAGE_LIST_CREATED = "CSLC223I";
	public static final String MSG_MESSAGE_LIST_UPDATED = "CSLC224I";
	public static final String MSG_MESSAGE_LIST_DELETED = "CSLC225I";	
	
	public static final String MSG_WORKFLOW_SLC_GROUP_CREATED = "CSLC220I";
	public static final String MSG_WORKFLOW_SLC_GROUP_UPDATED = "CSLC221I";
	public static final String MSG_WORKFLOW_SLC_GROUP_DELETED = "CSLC222I";	
	public static final String MSG_WORKFLOW_SLC_GROUP_ORDERING = "CSLC089I";	
	
	public static final String MSG_NEW_META_DATA_RULE = "CMDR043E";
	public static final String MSG_UPDATE_META_DATA_RULE = "CMDR044E";
	public static final String MSG_DELETE_META_DATA_RULE = "CMDR045E";
	public static final String MSG_MOVEUP_META_DATA_RULE = "CMDR078E";
	public static final String MSG_MOVEDOWN_META_DATA_RULE = "CMDR077E";
	
	public static final String MSG_NEW_META_DATA_ACTION = "CMDA025E";
	public static final String MSG_UPDATE_META_DATA_ACTION = "CMDA026E";
	public static final String MSG_DELETED_META_DATA_ACTION = "CMDA027E";
	
	/**
	 * Both field-map ids are filed under metadataRuleMsgIds, so they first refresh a field map and
	 * then also run the metadata rule refresh.
	 */
	public static final String MSG_DELETED_META_DATA_FILED_MAP = "CMDR149E";
	
	public static final String MSG_UPDATE_SERVER_META_DATA_FILED_MAP = "CMDR148E";
	
	public static final String MSG_NEW_EMAILLIST="CEDL025E";
	public static final String MSG_UPDATE_EMAILLIST="CEDL026E";
	public static final String MSG_DELETED_EMAILLIST="CEDL027E";
	
	public static final String MSG_NEW_REPORTSCHEDULE="CRSC028E";
	public static final String MSG_UPDATE_REPORTSCHEDULE="CRSC029E";
	public static final String MSG_DELETED_REPORTSCHEDULE="CRSC030E";
		
	public static final String MSG_NEW_SCHEDULEDREPORT="CRSC051I";
	public static final String MSG_UPDATE_SCHEDULEDREPORT="CRSC052I";
	public static final String MSG_DELETED_SCHEDULEDREPORT="CRSC053I";
	
	public static final String MSG_NEW_NODE_CONFIG_TEMPLATE="CCFG184I";
	public static final String MSG_UPDATE_NODE_CONFIG_TEMPLATE="CCFG185I";
	public static final String MSG_DELETED_NODE_CONFIG_TEMPLATE="CCFG186I";
	
	public static final String MSG_NEW_DATAVISIBILITYGROUP="CVIS001I";
	public static final String MSG_UPDATE_DATAVISIBILITYGROUP="CVIS002I";
	public static final String MSG_DELETED_DATAVISIBILITYGROUP="CVIS003I";
	
	/**
	 * File agent ids go to processFileAgentMsgId, which records a completed activity on the
	 * matching file agent node.
	 */
	public static final String MSG_FILE_AGENT_ADDED="CCFA001I";
	public static final String MSG_FILE_AGENT_REMOVED="CCFA002I";
	public static final String MSG_FILE_AGENT_CONFIG_CHANGE="CCFA005I";
	public static final String MSG_FILE_AGENT_PROCESS_SUBMIT="CCFA007I";
		
	/**
	 * Category maps keyed by message id. process() only tests whether a lookup is non-null; the
	 * string values are never read there.
	 */
	public static HashMap alertMsgIds;
	public static HashMap purgeMsgIds;
	public static HashMap nodeMsgIds;
	public static HashMap actionMsgIds;
	public static HashMap roleMsgIds;
	public static HashMap ruleMsgIds;
	public static HashMap userMsgIds;
	public static HashMap processMsgIds;
	public static HashMap groupMsgIds;
	public static HashMap slcCalendarMsgIds;
	public static HashMap slcgroupMsgIds;
	public static HashMap scheduleMsgIds;
	public static HashMap wildCardGroupMsgIds;
	public static HashMap expNodeMsgIds;
	public static HashMap reportMsgIds;
	public static HashMap calendarMsgIds;
	public static HashMap ruleScheduleMsgIds;
	public static HashMap messageListMsgIds;
	public static HashMap workflowSlcGroupMsgIds;
	public static HashMap metadataRuleMsgIds;
	public static HashMap metadataActionMsgIds;
	public static HashMap emailListMsgIds;
	public static HashMap repScheduleMsgIds;
	public static HashMap scheduledReportMsgIds;
	public static HashMap visibilityMsgIds;
	public static HashMap nodeConfigTemplateMsgIds;
	public static HashMap fileAgentMsgIds;
	
	/**
	 * Used only by the explorer node deletion path, to log the deleted id and the sizes of the
	 * three reloaded lists.
	 */
	private static final Logger logger = Logger.Factory.getLogger(NodeCommandEventHandler.class);
	



	/**
	 * Optional listener that gets preChange() before and postChange() after every group event. It
	 * stays null until setGroupChangeListener is called, and then no notification is sent.
	 */
	GroupChangeListener groupListener = null;

	/**
	 * Set in the constructor. When it is null, an event whose objectType is a config object type
	 * ends process() at once, before any message id branch runs.
	 */
	NodeCommandConfigEventHandler configHandler;
	
	/**
	 * Filled once, at class load, from NodeConfigConstants.OBJECT_NAMES. process() compares each
	 * event's objectType against it to decide whether the config handler sees the event.
	 */
	public static ArrayList configObjectTypes = new ArrayList();



	static {
		// The maps start empty here. Their entries are added by each constructor call, so lookups
		// before the first instance exists never match.
		alertMsgIds = new HashMap();
		purgeMsgIds = new HashMap();
		nodeMsgIds = new HashMap();
		actionMsgIds = new HashMap();
		roleMsgIds = new HashMap();
		ruleMsgIds = new HashMap();
		userMsgIds = new HashMap();
		processMsgIds = new HashMap();
		groupMsgIds = new HashMap();
		slcCalendarMsgIds = new HashMap();
		slcgroupMsgIds = new HashMap();
		scheduleMsgIds = new HashMap();
		wildCardGroupMsgIds = new HashMap();
		expNodeMsgIds = new HashMap();
		reportMsgIds = new HashMap();
		calendarMsgIds = new HashMap();
		ruleScheduleMsgIds = new HashMap();
		messageListMsgIds = new HashMap();
		workflowSlcGroupMsgIds = new HashMap();
		metadataRuleMsgIds = new HashMap();
		metadataActionMsgIds = new HashMap();
		emailListMsgIds= new HashMap();
		repScheduleMsgIds= new HashMap();
		scheduledReportMsgIds = new HashMap();
		visibilityMsgIds = new HashMap();
		nodeConfigTemplateMsgIds  = new HashMap();
		fileAgentMsgIds = new HashMap();


		// Copies every object name into configObjectTypes, so contains() in process() matches the
		// names exactly as NodeConfigConstants lists them.
		String[] objectTypes = NodeConfigConstants.OBJECT_NAMES;
		for (int i = 0; i < objectTypes.length; i++) {
			NodeCommandEventHandler.configObjectTypes.add(objectTypes[i]);
		}
	}

	/**
	 * Passing "serverCommand" to the superclass names this handler. Each new instance puts the
	 * same key/value pairs again into the shared static maps, which leaves their contents
	 * unchanged.
	 */
	public NodeCommandEventHandler() {
		super("serverCommand");
		
		nodeMsgIds.put(MSG_ADD_NODE, "node");
		nodeMsgIds.put(MSG_UPDATE_NODE, "node");
		nodeMsgIds.put(MSG_DELETE_NODE, "node");
		// processMsgIds holds only the "cleared, not complete" id. That is the only non-null id
		// that gets past the guard in front of the process-update tail.
		processMsgIds.put(MSG_PROCESS_CLEARED_NOT_COMP, "cleared");
		
		actionMsgIds.put(MSG_NEW_ACTION, "action");
		actionMsgIds.put(MSG_UPDATE_ACTION, "action");
		actionMsgIds.put(MSG_DELETED_ACTION, "action");
		
		//metadata action
		metadataActionMsgIds.put(MSG_NEW_META_DATA_ACTION, "metadataAction");
		metadataActionMsgIds.put(MSG_UPDATE_META_DATA_ACTION, "metadataAction");
		metadataActionMsgIds.put(MSG_DELETED_META_DATA_ACTION, "metadataAction");
		
		roleMsgIds.put(MSG_NEW_ROLE, "role");
		roleMsgIds.put(MSG_UPDATE_ROLE, "role");
		roleMsgIds.put(MSG_DELETE_ROLE, "role");
		
		ruleMsgIds.put(MSG_NEW_RULE, "rule");
		ruleMsgIds.put(MSG_UPDATE_RULE, "rule");
		ruleMsgIds.put(MSG_DELETE_RULE, "rule");
		ruleMsgIds.put(MSG_MOVEUP_RULE, "rule");
		ruleMsgIds.put(MSG_MOVEDOWN_RULE, "rule");
		
		//metadata rules
		metadataRuleMsgIds.put(MSG_NEW_META_DATA_RULE, "metadataRule");
		metadataRuleMsgIds.put(MSG_UPDATE_META_DATA_RULE, "metadataRule");
		metadataRuleMsgIds.put(MSG_DELETE_META_DATA_RULE, "metadataRule");
		metadataRuleMsgIds.put(MSG_MOVEUP_META_DATA_RULE, "metadataRule");
		metadataRuleMsgIds.put(MSG_MOVEDOWN_META_DATA_RULE, "metadataRule");
		// The two field-map ids sit in this map so that they also reach the metadata rule branch,
		// which refreshes the field map first and then the rule list.
		metadataRuleMsgIds.put(MSG_DELETED_META_DATA_FILED_MAP, "metadataRule");
		metadataRuleMsgIds.put(MSG_UPDATE_SERVER_META_DATA_FILED_MAP, "metadataRule");
		
		alertMsgIds.put(MSG_DELETE_ALERT, "alert");
		alertMsgIds.put(MSG_ADD_ALERT_COMMENT, "alert");
		
		purgeMsgIds.put(MSG_ALERT_PURGE_COMPLETE, "purge");
		
		userMsgIds.put(MSG_NEW_USER, "user");
		userMsgIds.put(MSG_UPDATE_USER, "user");

		groupMsgIds.put(MSG_GROUP_CREATED, "group");
		groupMsgIds.put(MSG_GROUP_UPDATED, "group");
		groupMsgIds.put(MSG_GROUP_DELETED, "group");
		
		slcCalendarMsgIds.put(MSG_SLACALENDAR_CREATED, "slccalendar");
		slcCalendarMsgIds.put(MSG_SLACALENDAR_UPDATED, "slccalendar");
		slcCalendarMsgIds.put(MSG_SLACALENDAR_DELETED, "slccalendar");
		
		slcgroupMsgIds.put(MSG_SLAGROUP_CREATED, "slcgroup");
		slcgroupMsgIds.put(MSG_SLAGROUP_UPDATED, "slcgroup");
		slcgroupMsgIds.put(MSG_SLAGROUP_DELETED, "slcgroup");
		
		scheduleMsgIds.put(MSG_SLASCHEDULE_CREATED, "schedule");
		scheduleMsgIds.put(MSG_SLASCHEDULE_UPDATED, "schedule");
		scheduleMsgIds.put(MSG_SLASCHEDULE_DELETED, "schedule");
		
		wildCardGroupMsgIds.put(MSG_SLAWCGROUP_CREATED, "wcgroup");
		wildCardGroupMsgIds.put(MSG_SLAWCGROUP_UPDATED, "wcgroup");
		wildCardGroupMsgIds.put(MSG_SLAWCGROUP_DELETED, "wcgroup");
		wildCardGroupMsgIds.put(MSG_SLAWCGROUP_ORDERING, "wcgroup");
		
		expNodeMsgIds.put(MSG_EXPNEW_NODE, "explorer");
		expNodeMsgIds.put(MSG_EXPUPD_NODE, "explorer");
		expNodeMsgIds.put(MSG_EXPENA_NODE, "explorer");
		expNodeMsgIds.put(MSG_EXPDEL_NODE, "explorer");
		expNodeMsgIds.put(MSG_DISDEL_NODE, "explorer");
		expNodeMsgIds.put(MSG_NDCOMP_NODE, "explorer");
		expNodeMsgIds.put(MSG_NDIGNORE_NODE, "explorer");

		reportMsgIds.put(MSG_CREATE_REPORT, "report");
		reportMsgIds.put(MSG_UPDATE_REPORT, "report");
		reportMsgIds.put(MSG_DELETE_REPORT, "report");
		
		calendarMsgIds.put(MSG_CALENDAR_CREATED, "calendar");
		calendarMsgIds.put(MSG_CALENDAR_UPDATED, "calendar");
		calendarMsgIds.put(MSG_CALENDAR_DELETED, "calendar");
		
		ruleScheduleMsgIds.put(MSG_RULE_SCHEDULE_CREATED, "ruleSchedule");
		ruleScheduleMsgIds.put(MSG_RULE_SCHEDULE_UPDATED, "ruleSchedule");
		ruleScheduleMsgIds.put(MSG_RULE_SCHEDULE_DELETED, "ruleSchedule");
		
		messageListMsgIds.put(MSG_MESSAGE_LIST_CREATED, "messageList");
		messageListMsgIds.put(MSG_MESSAGE_LIST_UPDATED, "messageList");
		messageListMsgIds.put(MSG_MESSAGE_LIST_DELETED, "messageList");	
		
		workflowSlcGroupMsgIds.put(MSG_WORKFLOW_SLC_GROUP_CREATED, "workflowSlcGroup");
		workflowSlcGroupMsgIds.put(MSG_WORKFLOW_SLC_GROUP_UPDATED, "workflowSlcGroup");
		workflowSlcGroupMsgIds.put(MSG_WORKFLOW_SLC_GROUP_DELETED, "workflowSlcGroup");
		workflowSlcGroupMsgIds.put(MSG_WORKFLOW_SLC_GROUP_ORDERING, "workflowSlcGroup");	
		
		emailListMsgIds.put(MSG_NEW_EMAILLIST, "emailList");
		emailListMsgIds.put(MSG_UPDATE_EMAILLIST, "emailList");
		emailListMsgIds.put(MSG_DELETED_EMAILLIST, "emailList");

		repScheduleMsgIds.put(MSG_NEW_REPORTSCHEDULE, "reportSchedule");
		repScheduleMsgIds.put(MSG_UPDATE_REPORTSCHEDULE, "reportSchedule");
		repScheduleMsgIds.put(MSG_DELETED_REPORTSCHEDULE, "reportSchedule");
		
		scheduledReportMsgIds.put(MSG_NEW_SCHEDULEDREPORT, "scheduledReport");
		scheduledReportMsgIds.put(MSG_UPDATE_SCHEDULEDREPORT, "scheduledReport");
		scheduledReportMsgIds.put(MSG_DELETED_SCHEDULEDREPORT, "scheduledReport");

		visibilityMsgIds.put(MSG_NEW_DATAVISIBILITYGROUP, "dataVisibilityGroup");
		visibilityMsgIds.put(MSG_UPDATE_DATAVISIBILITYGROUP, "dataVisibilityGroup");
		visibilityMsgIds.put(MSG_DELETED_DATAVISIBILITYGROUP, "dataVisibilityGroup");
		
		nodeConfigTemplateMsgIds.put(MSG_NEW_NODE_CONFIG_TEMPLATE, "nodeConfigTemplate");
		nodeConfigTemplateMsgIds.put(MSG_UPDATE_NODE_CONFIG_TEMPLATE, "nodeConfigTemplate");
		nodeConfigTemplateMsgIds.put(MSG_DELETED_NODE_CONFIG_TEMPLATE,	"nodeConfigTemplate");
		
		fileAgentMsgIds.put(MSG_FILE_AGENT_ADDED, "fileAgent");
		fileAgentMsgIds.put(MSG_FILE_AGENT_REMOVED, "fileAgent");
		fileAgentMsgIds.put(MSG_FILE_AGENT_CONFIG_CHANGE, "fileAgent");
		fileAgentMsgIds.put(MSG_FILE_AGENT_PROCESS_SUBMIT, "fileAgent");
		
		// Obtained last, after all maps are filled, with this instance passed in. process() checks
		// for null before delegating.
		configHandler = NodeCommandConfigEventHandler.getHandler(this);
	}

	/**
	 * Runs the checks in a fixed order: config delegation, then the list categories, role, node
	 * templates, alerts, purge, users, groups, explorer nodes, nodes, and finally processes. Some
	 * branches return; others fall through. For example, a CCAL006E message refreshes the calendar
	 * list, matches none of the later maps, and then returns at the processMsgIds guard because
	 * that map lacks it.
	 */
	@Override
	public void process(Map attribs) throws CCException {
		assert (attribs != null);
		String msgId = (String) attribs.get("messageId");

		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		
		try {
			// A config object event is handed to configHandler, but control then continues, so the
			// same event can still match a message id branch below.
			String objectType = (String) attribs.get("objectType");
			if (objectType != null && objectType.length() > 0) {
				//config object events are passed on to the config handler
				if (configObjectTypes.contains(objectType)) {
					// With no config handler, the event is dropped entirely, including any message
					// id handling further down.
					if (configHandler == null) {
						return;
					}
					configHandler.process(attribs);
				}
			}

			
			// When GUICRUDEventHandler.process returns false, the cached action list is replaced
			// by the agent's full list and the "action" listeners are notified. In either case the
			// method returns here.
			if((msgId != null) && (actionMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "action")){
					CCOrderedList actionsList = cc.getActionsList();
					actionsList.replaceList(ControlCenterProxy.getAgent().getActionsList());
					CCOrderedListManager.getInstance().updateOrderedList("action");
				}
				
				return;
			}
			
			//metadata action
			if((msgId != null) && (metadataActionMsgIds.get(msgId) != null)){
				// Same pattern as actions, for the separate metadata action list and its
				// "metadataAction" listeners.
				if(!GUICRUDEventHandler.process(attribs, msgId, "metadataAction")){
					CCOrderedList actionsList = cc.getMetadataActionsList();
					actionsList.replaceList(ControlCenterProxy.getAgent().getMetadataActionsList());
					CCOrderedListManager.getInstance().updateOrderedList("metadataAction");
				}
				
				return;
			}

			// Rule events skip GUICRUDEventHandler and always rebuild the list. Global-visibility
			// rules come first, then each of the user's data visibility groups in order; for
			// groups {"A","B"} the list is global + A + B. A null group array leaves only the
			// global rules.
			if((msgId != null) && (ruleMsgIds.get(msgId) != null)){
					CCOrderedList rulesList = cc.getRulesList();
					ArrayList combinedList = ControlCenterProxy.getAgent().getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
					String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
					if (dvgs != null) {
						for (int i = 0; i < dvgs.length; i++) {
							String dvg = dvgs[i];
							ArrayList dl = ControlCenterProxy.getAgent().getRulesList(dvg);
							combinedList.addAll(dl);
						}
					}
					rulesList.replaceList(combinedList);
					CCOrderedListManager.getInstance().updateOrderedList("rule");
				
				
				return;
			}

			
			
			//metadata rules			
			if((msgId != null) && (metadataRuleMsgIds.get(msgId) != null)){
				// The field map's attributes are swapped for the agent's copy, and changed() then
				// fires its listeners. The server field map id does the same for the server-side
				// map; other metadata rule ids skip both.
				if (msgId.equals(MSG_DELETED_META_DATA_FILED_MAP)) {
					CCMetadataFieldMap updatedMetdataFieldMap = ControlCenterProxy.getAgent().getMetadataFieldMap();
					cc.getMetadataFieldMap().replaceAttributes(updatedMetdataFieldMap.getAttributes());
					cc.getMetadataFieldMap().changed();
				}else if(msgId.equals(MSG_UPDATE_SERVER_META_DATA_FILED_MAP)){
					CCServerMetadataFieldMap updatedMetdataFieldMap = ControlCenterProxy.getAgent().getServerMetadataFieldMap();
					cc.getServerMetadataFieldMap().replaceAttributes(updatedMetdataFieldMap.getAttributes());
					cc.getServerMetadataFieldMap().changed();
				}
				
				// Runs for every id in the metadata rule map, the field-map ids included.
				if(!GUICRUDEventHandler.process(attribs, msgId, "metadataRule")){
					CCOrderedList rulesList = cc.getMetadataRulesList();
					rulesList.replaceList(ControlCenterProxy.getAgent().getMetadataRulesList());
					CCOrderedListManager.getInstance().updateOrderedList("metadataRule");
				}
				
				return;
			}
			
			// SLA groups use the same global-then-per-visibility-group union as rules, but only
			// when GUICRUDEventHandler.process returns false.
			if((msgId != null) && (slcgroupMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "slaGroup")){
					CCOrderedList slaGroupsList = cc.getSlaGroupsList();
					ArrayList combinedList = ControlCenterProxy.getAgent().getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
					String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
					if (dvgs != null) {
						for (int i = 0; i < dvgs.length; i++) {
							String dvg = dvgs[i];
							ArrayList dl = ControlCenterProxy.getAgent().getSlaGroups(dvg);
							combinedList.addAll(dl);
						}
					}
					slaGroupsList.replaceList(combinedList);
					CCOrderedListManager.getInstance().updateOrderedList("slaGroup");
				}
				
				return;
			}
			
			// Wildcard SLA groups follow the same union pattern, under the "slaWCGroup" category.
			if((msgId != null) && (wildCardGroupMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "slaWCGroup")){
					CCOrderedList slaGroupsList = cc.getSlaWildCardGroups();
					ArrayList combinedList = ControlCenterProxy.getAgent().getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
					String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
					if (dvgs != null) {
						for (int i = 0; i < dvgs.length; i++) {
							String dvg = dvgs[i];
							ArrayList dl = ControlCenterProxy.getAgent().getSlaWildCardGroups(dvg);
							combinedList.addAll(dl);
						}
					}
					slaGroupsList.replaceList(combinedList);
					CCOrderedListManager.getInstance().updateOrderedList("slaWCGroup");
				}
				
				return;
			}
			
			// Workflow SLC groups follow the same union pattern, under the "workflowSlcGroup"
			// category.
			if((msgId != null) && (workflowSlcGroupMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "workflowSlcGroup")){
					CCOrderedList slaGroupsList = cc.getWorkflowSlcGroupsList();
					ArrayList combinedList = ControlCenterProxy.getAgent().getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
					String[] dvgs = cc.getUser().getDataVisibilityGroupIds();
					if (dvgs != null) {
						for (int i = 0; i < dvgs.length; i++) {
							String dvg = dvgs[i];
							ArrayList dl = ControlCenterProxy.getAgent().getWorkflowSlcGroupsList(dvg);
							combinedList.addAll(dl);
						}
					}
					slaGroupsList.replaceList(combinedList);
					CCOrderedListManager.getInstance().updateOrderedList("workflowSlcGroup");
				}
				
				return;
			}
			
			// Visibility group events return here after the optional list refresh.
			if((msgId != null) && (visibilityMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "dataVisibilityGroup")){
					CCOrderedList dvgList=cc.getDvgsList();
					dvgList.replaceList(ControlCenterProxy.getAgent().getDataVisibilityGroupsList());
					CCOrderedListManager.getInstance().updateOrderedList("dataVisibilityGroup");
				}
				return;
			}
			
			// SLA schedules reload as a single list, with no per-visibility-group union.
			if((msgId != null) && (scheduleMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "slaSchedule")){
					CCOrderedList rulesList = cc.getSlaSchedulesList();
					rulesList.replaceList(ControlCenterProxy.getAgent().getSlaSchedules());
					CCOrderedListManager.getInstance().updateOrderedList("slaSchedule");
				}
				
				return;
			}
			
			// Rule schedules reload the single list returned by the agent.
			if((msgId != null) && (ruleScheduleMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "ruleSchedule")){
					CCOrderedList rulesSchedulesList = cc.getRuleSchedulesList();
					rulesSchedulesList.replaceList(ControlCenterProxy.getAgent().getRuleSchedulesList());
					CCOrderedListManager.getInstance().updateOrderedList("ruleSchedule");
				}
				return;
			}
			
			// SLC calendar events notify the "calendar" category, the same one used by the plain
			// calendar branch. With no return, control goes on to the later checks.
			if((msgId != null) && (slcCalendarMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "calendar")){
					CCOrderedList slcCalendarList = cc.getSlaCalendarsList();
					slcCalendarList.replaceList(ControlCenterProxy.getAgent().getSlaCalendarsList());
					CCOrderedListManager.getInstance().updateOrderedList("calendar");
				}
				
			}
			
			// From here through the file agent check, no branch returns, so control always reaches
			// the role check afterwards.
			if((msgId != null) && (messageListMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "messageList")){
					CCOrderedList messageListList = cc.getMessageListsList();
					messageListList.replaceList(ControlCenterProxy.getAgent().getMessageListsList());
					CCOrderedListManager.getInstance().updateOrderedList("messageList");
				}
				
			}
			
			if((msgId != null) && (emailListMsgIds.get(msgId) != null)){
				if(!GUICRUDEventHandler.process(attribs, msgId, "emailList")){
					CCOrderedList emailList = cc.getEmailList();
					emailList.replaceList(ControlCenterProxy.getAgent().getEmailList());
					CCOrderedListManager.getInstance().updateOrderedList("emailList");
				}
				
			}
			
			// Report schedules reload the agent's report schedule list when
			// GUICRUDEventHandler.process returns false.
			if((msgId != null) && (repScheduleMsgIds.get(msgId) != null)){
				if (!GUICRUDEventHandler.process(attribs, msgId,"reportSchedule")) {
					CCOrderedList repSchedules = cc.getReportSchedulesList();
					repSchedules.replaceList(ControlCenterProxy.getAgent().getReportSchedulesList());
					CCOrderedListManager.getInstance().updateOrderedList("reportSchedule");	
				}
				
			}
			
			// Scheduled reports use the "scheduledReportGroup" category for both the CRUD handler
			// and the list notification.
			if((msgId != null) && (scheduledReportMsgIds.get(msgId) != null)){
				if (!GUICRUDEventHandler.process(attribs, msgId, "scheduledReportGroup")) {
					CCOrderedList schReport = cc.getScheduledReportList();
					schReport.replaceList(ControlCenterProxy.getAgent().getScheduledReportsList());
					CCOrderedListManager.getInstance().updateOrderedList("scheduledReportGroup");	
				}
				
			}
			
			if((msgId != null) && (reportMsgIds.get(msgId) != null)){
				if (!GUICRUDEventHandler.process(attribs, msgId, "report")) {
					CCOrderedList reportList = cc.getReportsList();
					reportList.replaceList(ControlCenterProxy.getAgent().getReports());
					CCOrderedListManager.getInstance().updateOrderedList("report");
				}
			}
			
			if((msgId != null) && (calendarMsgIds.get(msgId) != null)){
				if (!GUICRUDEventHandler.process(attribs, msgId, "calendar")) {
					CCOrderedList calendarList = cc.getCalendarsList();
					calendarList.replaceList(ControlCenterProxy.getAgent().getCalendarsList());
					CCOrderedListManager.getInstance().updateOrderedList("calendar");
				}
			}
			
			if((msgId != null) && (messageListMsgIds.get(msgId) != null)){
				if (!GUICRUDEventHandler.process(attribs, msgId, "messageList")) {
					CCOrderedList messageListsList = cc.getMessageListsList();
					messageListsList.replaceList(ControlCenterProxy.getAgent().getMessageListsList());
					CCOrderedListManager.getInstance().updateOrderedList("messageList");
				}
			}

			
			// File agent events are recorded by processFileAgentMsgId. Its CCException propagates
			// to the catch at the end of this method.
			if((msgId != null) && (fileAgentMsgIds.get(msgId) != null)){
				processFileAgentMsgId(attribs, msgId);				
			}
			

			
			/*
			 * When a role is changed, the CC data structures have to be
			 * updated to match.
			 */
			boolean bRoleChange = false;
			// Either test marks a role change, so any id starting with "CROL" counts, even one
			// that is not registered in roleMsgIds.
			if((msgId != null) && (roleMsgIds.get(msgId) != null)){
				bRoleChange = true;
			}
		
			//messageId starts with CROL
			if((msgId != null) && msgId.startsWith("CROL")){
				bRoleChange = true;
			}
			
			if(bRoleChange){
				
				// The role list is rebuilt for every role change, before any per-user group
				// adjustment.
				CCOrderedList rolesList = cc.getRolesList();
				rolesList.replaceList(ControlCenterProxy.getAgent().getRoleList());
				CCOrderedListManager.getInstance().updateOrderedList("role");
				//here if we are restricted, we need to add any new groups and nodes of our
				//new role,  also delete any other groups that are not in our role anymore
				String roleId = (String)attribs.get("objectId");
				// The group adjustment applies only when the changed role is the current user's
				// own role and the user is restricted. Only the update id then changes groups.
				if(roleId.equals(cc.getUser().getRoleId()) && cc.getUser().isRestricted()){
					if(msgId.equals(MSG_UPDATE_ROLE)){
						// The role's groups come from the agent. Each one not yet cached is
						// fetched, its node names are turned into nodes (new CCNode objects for
						// unknown names, typed by the agent), and it is added to the groups list
						// with its sub-groups attached recursively.
						ArrayList newGroups = ControlCenterProxy.getAgent().getGroupList(roleId);
						
						for(int i=0; i<newGroups.size(); i++){	
							String groupId = ((CCGroup) newGroups.get(i)).getId();
							CCGroup group = cc.getGroup(groupId);
							if(group == null){
								group = ControlCenterProxy.getAgent().getGroup(groupId);
								if(group != null){
									String nodes[] = CCObject.getAttributeArray(group.getAttributes(), "nodes", "node");
									for(int j=0; j<nodes.length; j++){
										if(nodes[j] != null){
											CCNode gNode = cc.getNode(nodes[j]);
											if(gNode == null){
												String nodeType = ControlCenterProxy.getAgent().getNodeType(nodes[j]);
												CCNode node = new CCNode(cc, ControlCenterProxy.getNodeType(nodeType), nodes[j]);
												cc.addNode(node);
												group.addNode(node);
											}else{
												group.addNode(gNode);
											}
										}
									}	
									cc.getGroupsList().add(group);
									getSubGroups(group);
								}
								
							}
							// Role and user listeners are notified once for each group in the
							// role, whether or not that group was new.
							CCOrderedListManager.getInstance().updateOrderedList("role");
							CCOrderedListManager.getInstance().updateOrderedList("user");
						}
						
						
						//now we will remove any old groups...and 
						//then based on that group all of its nodes
						CCGroup[] currentGroups = cc.getGroups();
						// Removal runs in two passes. First, cached groups whose id is not among
						// the role's groups are collected. Then any that is nested inside one of
						// the role's groups is kept. For cached {G1,G2,G3}, role {G1}, and G1
						// containing G2, only G3 is removed.
						boolean groupFound = false;
						ArrayList groupsNotFoundList = new ArrayList();
						for(int i=0; i<currentGroups.length; i++){
							String id = currentGroups[i].getId();
							groupFound = false;
							for(int j=0; j<newGroups.size(); j++){
								String nId = ((CCGroup) newGroups.get(j)).getId();
								if(nId.equals(id)){
									groupFound = true;
									break;
								}
							}
							if(!groupFound){
								groupsNotFoundList.add(currentGroups[i]);
								
							}
						}
						
						ArrayList deleteGroups = new ArrayList();
						for(Iterator iter = groupsNotFoundList.iterator(); iter.hasNext(); ){
							CCGroup element = (CCGroup)iter.next();
							boolean found = false;
							for(int i=0; i<newGroups.size(); i++){
								if(((CCGroup)newGroups.get(i)).hasGroup(element))
									found = true;
							}
							if(!found)
								deleteGroups.add(element);
							
						}
						
						for(Iterator iter = deleteGroups.iterator(); iter.hasNext(); ){
							CCGroup delete = (CCGroup)iter.next(); 
							removeGroupNotInRole(cc, delete);
							CCOrderedListManager.getInstance().updateOrderedList("role");
					}
					
					}
				}	
					
						//adjust auto refresh to the user's settings
				if(cc.getUser().isUserLightweight()){
					// Auto refresh is reset for every role change, not only for restricted users.
					// Lightweight users have it stopped; other users get the system setting when
					// they cannot manage it, or their own setting when they can.
					if(ControlCenterMain.getMain() != null)
					{
						ControlCenterMain.getMain().stopAutoRefresh();
					
					}
				
				}else{
					if(cc.getUser().autoRefreshCanManage() == false) {
						if(ControlCenterMain.getMain() != null)
						{
							ControlCenterMain.getMain().startAutoRefreshSystemSetting();
						}
					}
					else{
						if(ControlCenterMain.getMain() != null)
						{
							ControlCenterMain.getMain().startAutoRefresh();
							
						}
				
					}
				}	
					
				
				return;
			}

			
			/*
			 * update the node configuration template lists
			 */
			if( (msgId != null) && 
				(!ControlCenterProxy.isBrowserAgent()) && 
				(nodeConfigTemplateMsgIds.get(msgId) != null)){
				// Node configuration template events reload seven template lists. This is skipped
				// for the browser agent, and control falls through afterwards.
				CCOrderedList netmapNodeTemplateList = cc.getNetmapNodeTemplateList();
				netmapNodeTemplateList.replaceList(ControlCenterProxy.getAgent().getNetmapNodeTemplateList());
				CCOrderedListManager.getInstance().updateOrderedList("netmapNodeTemplate");
				
				CCOrderedList netmapModeTemplateList = cc.getNetmapModeTemplateList();
				netmapModeTemplateList.replaceList(ControlCenterProxy.getAgent().getNetmapModeTemplateList());
				CCOrderedListManager.getInstance().updateOrderedList("netmapModeTemplate");
				
				CCOrderedList netmapCommPathTemplateList = cc.getNetmapCommPathTemplateList();
				netmapCommPathTemplateList.replaceList(ControlCenterProxy.getAgent().getNetmapCommPathTemplateList());
				CCOrderedListManager.getInstance().updateOrderedList("netmapCommPathTemplate");
				
				CCOrderedList initParmTemplateList = cc.getInitParmTemplateList();
				initParmTemplateList.replaceList(ControlCenterProxy.getAgent().getInitParmTemplateList());
				CCOrderedListManager.getInstance().updateOrderedList("initParmTemplate");
				
				CCOrderedList userProxyTemplateList = cc.getUserProxyTemplateList();
				userProxyTemplateList.replaceList(ControlCenterProxy.getAgent().getUserProxyTemplateList());
				CCOrderedListManager.getInstance().updateOrderedList("userProxyTemplate");
				
				CCOrderedList securePlusNodeTemplateList = cc.getSecurePlusNodeTemplateList();
				securePlusNodeTemplateList.replaceList(ControlCenterProxy.getAgent().getSecurePlusNodeTemplateList());
				CCOrderedListManager.getInstance().updateOrderedList("userProxyTemplate");
				
				CCOrderedList functionalAuthTemplateList = cc.getFunctionalAuthTemplateList();
				functionalAuthTemplateList.replaceList(ControlCenterProxy.getAgent().getFunctionalAuthTemplateList());
				CCOrderedListManager.getInstance().updateOrderedList("userProxyTemplate");
				
								
				
			}


			
			
			/*
			 * when an alert is removed or commented in CC, the CC data
			 * structures have to be updated to match.
			 */
			boolean bAlertChange = false;
			// An alert event ends processing after either the comment path or the removal path.
			if((msgId != null) && (alertMsgIds.get(msgId) != null)){
				bAlertChange = true;
			}
		
			if(bAlertChange){
				
				// A comment only sets the hasComments flag on the cached alert found by objectId,
				// then calls changed() on the list so that its listeners redraw.
				if (msgId.equals(MSG_ADD_ALERT_COMMENT)) {
					
					CCOrderedListWithLimit alertsList = cc.getAlertsList();
					String id = (String) attribs.get("objectId");
					if (alertsList != null && id != null) {
						CCObject updateAlert = alertsList.get(id);
						if (updateAlert instanceof CCAlert) {
							((CCAlert) updateAlert).setHasComments(true);
						}
					}
					// Call to have the ccorderedlist change its value
					alertsList.changed();
					
				} else {
					// The alert is looked up by objectId within its visibility group; a missing
					// group is matched as the empty string.
					String dvg = (String) attribs.get("visibilityGroup");
					dvg = (dvg == null) ? "" : dvg;
					CCObject removeAlert = cc.getAlertsList().get((String)attribs.get("objectId"), dvg);
					
					// Builds the visibility groups to poll for more alerts. An unrestricted user
					// gets a leading null slot ahead of their own groups, so {"A","B"} becomes
					// {null,"A","B"}; a restricted user polls only their own groups. With no
					// groups at all, nothing is polled and the flag stays false.
					String [] userDvgs = ControlCenterProxy.getInstance().getUser().getDataVisibilityGroupIds();
					String [] dvgs = null;
					if (userDvgs != null) {
						if (!ControlCenterProxy.getInstance().getUser().isDvgRestricted()) {
							dvgs = new String[userDvgs.length+1];
							dvgs[0] = null;
							for (int ii= 0; ii  < userDvgs.length; ii++) {
								dvgs[ii+1] = userDvgs[ii];
							}
							
						} else {
							dvgs = userDvgs;
						}
					}
					CCObject status = CCStatus.getCCStatus();
					boolean moreAlerts = false;
					if(dvgs!=null){
						for (int k = 0; k < dvgs.length; k++) {
							// Polling stops at the first group that reports more alerts.
							moreAlerts = ControlCenterProxy.getAgent().areMoreAlerts(dvgs[k]);
							if (moreAlerts) {
								break;
							}
						}
					}
					// The flag is stored on the shared status object as the string "true" or
					// "false".
					status.setAttribute("_moreAlerts", "" + moreAlerts);
					// A found alert moves from the active list to the handled list. If it is not
					// found, only the flag update happens.
					if(removeAlert != null) {
						cc.getAlertsList().remove(removeAlert);
						cc.getHandledAlertsList().add(removeAlert);
					}
				}
				return;
			}
			
			
			
			// A purge reloads both alert lists from the agent, each capped at its own maximum
			// size. The boolean argument is false for the active list and true for the handled
			// list. Control then falls through.
			if((msgId != null) && (purgeMsgIds.get(msgId) != null)){
				//when the alerts are purged on the server, we should get a message here...
				CCOrderedListWithLimit alertsList = cc.getAlertsList();
				alertsList.replaceList(ControlCenterProxy.getAgent().getAlertsList(alertsList.getMaxListSize(), false));
				
				CCOrderedListWithLimit handledAlertsList = cc.getHandledAlertsList();
				handledAlertsList.replaceList(ControlCenterProxy.getAgent().getAlertsList(handledAlertsList.getMaxListSize(), true));
				
				
				CCOrderedListManager.getInstance().updateOrderedList("event");
				
			}
			
			// As with roles, a user change is either a registered id or any id starting with
			// "CUSR".
			boolean bUserChange = false;
			if((msgId != null) && (userMsgIds.get(msgId) != null)){
				bUserChange = true;
			}
		
			if(msgId != null && msgId.startsWith("CUSR")){
				bUserChange = true;
				//check whether the updated user is the current user
				if(msgId.equals(MSG_UPDATE_USER)){
					Object userId = attribs.get("objectId");
					if(userId != null && cc.getUser().getId().equals(userId.toString())){
					}
				}
			}
			
			// The user list is rebuilt from the agent, and processing ends.
			if(bUserChange){
				CCOrderedList userList = cc.getUsers();
				userList.replaceList(ControlCenterProxy.getAgent().getUserList());
				CCOrderedListManager.getInstance().updateOrderedList("user");
				return;
			}

			// Kept for the node branch, which reads node properties through it.
			IControlCenterAgent agent = ControlCenterProxy.getAgent();
			
			if((msgId != null) && (visibilityMsgIds.get(msgId) != null)){
				String dvgId = (String)attribs.get("objectId");
				if (msgId.equals(MSG_DELETED_DATAVISIBILITYGROUP)) {
					CCDvg dvg = cc.getDvg(dvgId);
					if (dvg != null) {
						cc.getDvgsList().remove(dvg);
						CCOrderedListManager.getInstance().updateOrderedList("service");
						
					}
					
				}	
			}
			
			// preChange is sent before any work. postChange sits in the finally block, so it is
			// still sent when one of the early returns inside the try ends processing.
			if((msgId != null) && (groupMsgIds.get(msgId) != null)){
				if(groupListener != null){
					groupListener.preChange();
				}
				try {
				
				
				String groupId = (String)attribs.get("objectId");
				// A restricted user only accepts updates to groups already cached and ignores
				// group creation. Delete events still go through.
				if(cc.getUser().isRestricted()){
					//if we are restricted, if the message is for a group that we do not
					//belong in, then return
					if(msgId.equals(MSG_GROUP_UPDATED)){
						if(groupId == null) return;
						CCGroup group = cc.getGroup(groupId);
						if(group == null) return;
					}else{
						//if we are restricted, group creations are ignored
						if(msgId.equals(MSG_GROUP_CREATED)) return;
					}
				}
				
				// A created group is fetched from the agent, added to the groups list, and then
				// has its sub-groups and their nodes attached recursively.
				if(msgId.equals(MSG_GROUP_CREATED) && groupId != null){
					try {
						CCGroup group = ControlCenterProxy.getAgent().getGroup(groupId);
						cc.getGroupsList().add(group);
						getSubGroups(group);
						CCOrderedListManager.getInstance().updateOrderedList("service");
					} catch (CCException e) {}
				}
				
				// clearParents is called after the group leaves the groups list.
				if(msgId.equals(MSG_GROUP_DELETED)){
					CCGroup group = cc.getGroup(groupId);
					if(group != null){
						cc.getGroupsList().remove(group);
						CCOrderedListManager.getInstance().updateOrderedList("service");
						group.clearParents();
					}
				}
				
				// An update needs both the cached group and the agent's current copy; if either is
				// missing, processing ends.
				if(msgId.equals(MSG_GROUP_UPDATED) && groupId != null){
					CCGroup group = cc.getGroup(groupId);
					if(group == null) return;
					CCGroup mGroup = ControlCenterProxy.getAgent().getGroup(groupId);
					if(mGroup == null) return;

					// Every node named by the server copy is added to the cached group, with
					// unknown nodes created first. The returned names drive the node pruning
					// below.
					String[] nodeNames = addNodesToGroup(mGroup.getAttributes(), group);	
					
					group.setDescription(mGroup.getDescription());
					
					// Each server sub-group not yet cached is fetched, gets its own sub-groups and
					// nodes, and is added to the groups list. The cached or fetched sub-group is
					// then attached to this group.
					String[] serverGroupNames = CCObject.getAttributeArray(mGroup.getAttributes(), "serverGroups", "serverGroup");
					for(int i=0; i<serverGroupNames.length; i++){
						CCGroup ccGroup = cc.getGroup(serverGroupNames[i]);
						if(ccGroup == null){
							ccGroup = ControlCenterProxy.getAgent().getGroup(serverGroupNames[i]);
							getSubGroups(ccGroup);
							addNodesToGroup(ccGroup.getAttributes(), ccGroup);
							cc.getGroupsList().add(ccGroup);
							CCOrderedListManager.getInstance().updateOrderedList("group");
						}
							
						group.addGroup(ccGroup);
					}
					
					// Sub-group names held in the cached group's attributes but missing from the
					// server list are dropped. Cached {S1,S2} against server {S1,S3} removes S2.
					String[] currentServerGroupNames = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
					boolean groupExists;
					ArrayList deletedGroups = new ArrayList();
					for(int i=0; i<currentServerGroupNames.length; i++){
						groupExists = false;
						for(int j=0; j<serverGroupNames.length; j++){
							if(currentServerGroupNames[i].equals(serverGroupNames[j])){
								groupExists = true;
							}
						}
						if(!groupExists)
							deletedGroups.add(currentServerGroupNames[i]);
					}
					
					for(Iterator iter = deletedGroups.iterator(); iter.hasNext(); ){
						String e = (String)iter.next(); 
						CCGroup ccGroup = cc.getGroup(e);
						if(ccGroup != null)
							group.removeGroup(ccGroup);
						
						// A restricted user also loses the dropped sub-group, and its nodes held
						// by no other group, when their role does not define that group.
						if(cc.getUser().isRestricted() && ccGroup != null){
							cc.getUser().getRole().getGroupIds();
							boolean roleHasGroup = cc.getUser().getRole().hasGroupInRoleDefinition(ccGroup.getId());
							if(!roleHasGroup){
								removeGroupNotInRole(cc, ccGroup);
							}
							
						}
					}
					
					//now to remove any nodes if need be...
					String[] currentNames = CCObject.getAttributeArray(group.getAttributes(), "nodes", "node");
					// Node names held in the cached group's attributes but missing from the server
					// copy are removed from the group. For a restricted user, a node no other
					// cached group contains is also removed from the model and its service.
					for(int i=0; i<currentNames.length; i++){	
						boolean hasNode = false;
						for(int j=0; j<nodeNames.length; j++){
							if(nodeNames[j].equals(currentNames[i])){
								hasNode = true;
								break;
							}
						}
						if(!hasNode){
							CCNode node = cc.getNode(currentNames[i]);
							if(node != null)
								group.removeNode(node);
							
							if(cc.getUser().isRestricted()){
								CCGroup[] groups = cc.getGroups();
								boolean nodeInOtherGroup = false;
								for(int j=0; j<groups.length; j++){
									if(groups[j].containsNode(currentNames[i])){
										nodeInOtherGroup = true;
										break;
									}
								}
								if(!nodeInOtherGroup){
									cc.removeChild(node);
									cc.removeNodeService(node);
								}
							}
							
						}
					}
					
					
					//detach the fetched group from the listeners of its nodes
					CCNode[] nodes = mGroup.getNodesM();
					// The fetched server copy is removed from the listeners of each of its nodes.
					// Only the cached group stays registered with them.
					for(int i=0; i<nodes.length; i++){
						if(nodes[i] != null)
							nodes[i].removeListener(mGroup);
					}
				}
				
				
				} finally {
					if(groupListener != null){
						groupListener.postChange();
					}
				}
				return;
			}
				
			
			//we should only do this for users that are ccadmins
			if(cc != null && cc.getUser() != null && cc.getUser().isUserAdmin() == true && (msgId != null) && (!ControlCenterProxy.isBrowserAgent()) && (expNodeMsgIds.get(msgId) != null) ){
				
				//Grab all the lists that contain nodes
				CCOrderedList expList = cc.getExplorerNodeList();
				// This branch runs only for admin users outside the browser agent and only for
				// explorer ids. It edits the explorer, discovered and "my" node lists, and control
				// then falls through to the later checks.
				CCOrderedList disList = cc.getDiscoveredNodeList();
				CCOrderedList myList = cc.getMyNodeList();
				
				// A missing objectId skips the whole branch. For every id other than the two
				// delete ids, the objectId must parse as a long, because it is passed to new Long.
				String objId = (String) attribs.get("objectId");
				if (objId != null) {
					
					//Handle the node deletion event
					if (msgId.equals(MSG_DISDEL_NODE) || msgId.equals(MSG_EXPDEL_NODE) ) {
						//Search all the lists for the node
						CCNodeObject delNode = null;
						// The first list holding the id loses the node, searched in the order
						// discovered, my, explorer. Afterwards all three lists are reloaded from
						// the agent anyway, and the logged sizes come from three further agent
						// calls.
						if (disList.get(objId) != null) {
							delNode = (CCNodeObject)disList.get(objId);
							disList.remove(delNode);
						}
						else if (myList.get(objId) != null) {
							delNode = (CCNodeObject)myList.get(objId);
							myList.remove(delNode);
						}
						else if (expList.get(objId) != null) {
							delNode = (CCNodeObject)expList.get(objId);
							expList.remove(delNode);
						}
						
						logger.info("Received Del Command event: Obj ID: " + objId );
						expList.replaceList((ArrayList)ControlCenterProxy.getAgent().getExplorerList());
						disList.replaceList((ArrayList)ControlCenterProxy.getAgent().getDiscoveredList(false));
						myList.replaceList((ArrayList)ControlCenterProxy.getAgent().getDiscoveredList(true));
						
						logger.info("Explorer list: " + ((ArrayList)ControlCenterProxy.getAgent().getExplorerList()).size() );
						logger.info("Discovered list: " + ((ArrayList)ControlCenterProxy.getAgent().getDiscoveredList(false)).size() );
						logger.info("My list: " + ((ArrayList)ControlCenterProxy.getAgent().getDiscoveredList(true)).size() );
					}
					else {
						//Event with ID, search for nodes potentially needing updates and handle
						Object o = ControlCenterProxy.getAgent().getExistingNode(new Long(objId));
						// The edits below run only when the agent returns a Node for the id. Type
						// "E" means the explorer list; type "D" means the discovered lists.
						if (o instanceof Node) {
							Node n = (Node)o;
							//Has ID, new E node event
							if (msgId.equals(MSG_EXPNEW_NODE) && n.getType().equals("E") ){
								// A new "E" node is appended to the explorer list.
								CCNodeObject node = new CCNodeObject(n);
								expList.add(node);
							}
							//has ID, new D node event
							else if (msgId.equals(MSG_EXPNEW_NODE) && n.getType().equals("D") ){
								// A new "D" node goes to the discovered list unless it is ignored,
								// in which case it goes to "my" list.
								if (!n.isIgnored())
									disList.add(new CCNodeObject(n));
								else
									myList.add(new CCNodeObject(n));
							}
							//has ID, the ignored state of the node changed
							else if ( !msgId.equals(MSG_EXPUPD_NODE) && !msgId.equals(MSG_EXPENA_NODE)) {
								// Of the ids that are neither update nor enable, only the ignore
								// toggle acts here: the node moves between "my" list and the
								// discovered list according to its new ignored state.
								if (msgId.equals(MSG_NDIGNORE_NODE)) {
									if(!n.isIgnored()) {
										myList.remove(myList.get(objId));
										disList.add(new CCNodeObject(n));								
									}
									else {
										disList.remove(disList.get(objId));
										myList.add(new CCNodeObject(n));															
									}
								}
							}
							//has ID, update event for E node
							else if (n.getType().equals("E")) {
								if (disList.get(objId) == null && myList.get(objId) == null) {
									if (expList.get(objId) != null) {
										CCObject nodeObj = expList.get(objId);
										nodeObj.replaceAttributes(new CCNodeObject(n).getAttributes());
										nodeObj.changed();
									}
									
								} else { //here it is discovered so we should be removed from discovered
									
									if (myList.get(objId) != null) {
										myList.remove(myList.get(objId));
										expList.add(new CCNodeObject(n));
									} else {
										disList.remove(disList.get(objId));
										expList.add(new CCNodeObject(n));
									}
								}
							}
							else {
								//has ID, update event for D node
								if (n.getType().equals("D")) {
									if (disList.get(objId) != null) {
										CCObject nodeObj = disList.get(objId);
										nodeObj.replaceAttributes(new CCNodeObject(n).getAttributes());
										nodeObj.changed();
									} else { //otherwise we may have what we are looking for in mynodes 
										if (myList.get(objId) != null) {
											CCObject nodeObj = myList.get(objId);
											nodeObj.replaceAttributes(new CCNodeObject(n).getAttributes());
											nodeObj.changed();
											
										}
									}
								}
							}
						}
					}
					
					// The compile id also reloads both discovered lists: false selects the
					// discovered list and true selects "my" list.
					if(msgId.equals(MSG_NDCOMP_NODE)) {
						disList.replaceList((ArrayList)ControlCenterProxy.getAgent().getDiscoveredList(false));
						myList.replaceList((ArrayList)ControlCenterProxy.getAgent().getDiscoveredList(true));
					}
				}

			}
			
			// The node id comes from objectId, or from nodeId when objectId is absent; with
			// neither, processing ends.
			if((msgId != null) && (nodeMsgIds.get(msgId) != null)){
				String nodeId = (String)attribs.get("objectId");
				if(nodeId == null)
					nodeId = (String)attribs.get("nodeId");
				
				if(nodeId == null)
					return;
				
				CCNode node = cc.getNode(nodeId);
				
				// Deletion removes the cached node, its service and, if that list has been
				// initialised, its entry in the CC node list. It is a no-op for an unknown node.
				if(msgId.equals(MSG_DELETE_NODE)){
					if(node != null){
						cc.removeChild(node);
						cc.removeNodeService(node);
						CCOrderedListManager.getInstance().updateOrderedList("service");

						if( cc.isInitCCNodeList() ) {
							CCOrderedList ccNodeList = cc.getCCNodeList();
							ccNodeList.remove(node);
						}
					}
					return;
				}
				
				// For add and update, the node is rebuilt from the agent. A node service key is
				// created, the node's properties are fetched as XML and fed to notifyAgent, and
				// the node is then found by that key. A CCException leaves the node null, so
				// nothing is loaded or added.
				node = null;
				try{
					String key = ControlCenterProxy.getAgent().createNodeService(nodeId);
					String nodeProps = agent.getNodeProperties(key);
					
					cc.notifyAgent(XMLProcessor.process(nodeProps));
					node =cc.getNodeByKey(key);
				} catch(CCException e){}
				
				if(node != null){
					cc.loadNodeProperties(node);
				}
				
				
				// Only an add event puts the node into the CC node list, and only after that list
				// has been initialised.
				if(msgId.equals(MSG_ADD_NODE) && node != null) {
					if( cc.isInitCCNodeList() ) {
						CCOrderedList ccNodeList = cc.getCCNodeList();
						ccNodeList.add(node);
					}
				}
				
					
				
				// License push status is refreshed only when the agent answers with a Boolean.
				// While a push runs, push_running follows whether numberToDo is above zero; for
				// example, 3 done of 10 sets "true".
				Object o = ControlCenterProxy.getAgent().isPushInProgress();
				if (o instanceof Boolean) {
					CCLicensePushStatus.getInstance().setAttribute("push_running", o.toString());
					if (((Boolean)o).booleanValue()) {
						int numberDone = ControlCenterProxy.getAgent().getNumberDone();
						int numberToDo = ControlCenterProxy.getAgent().getNumberToDo();
						CCLicensePushStatus.getInstance().setAttribute("push_todo", "" + numberDone);
						CCLicensePushStatus.getInstance().setAttribute("push_total", "" + numberToDo);
						if (numberToDo > 0) {
							CCLicensePushStatus.getInstance().setAttribute("push_running", "true");
						} else {
							CCLicensePushStatus.getInstance().setAttribute("push_running", "false");
						}
					}
				}
				
				return;
			}			

			
			// Past this point only null ids and ids registered in processMsgIds are handled. Every
			// other non-null id ends processing here.
			if(msgId != null && processMsgIds.get(msgId) == null ) return;

			String nodeId = (String)attribs.get("nodeId");
			String nodeType = (String)attribs.get("nodeType");
			assert(nodeId != null && nodeType != null);
			
			// The process tail looks the node up by type and id. A restricted user ignores unknown
			// nodes; any other user has the node created and added first.
			CCNode node = cc.getNode(nodeType, nodeId);
			
			if(node == null){
				if(cc.getUser().isRestricted()) return;
				node = new CCNode(cc, nodeType, nodeId);
				cc.addNode(node);
				CCOrderedListManager.getInstance().updateOrderedList("service");
			}
			
			// An empty process key means the attributes cannot identify a process, so the event is
			// ignored.
			String processKey = CCProcess.createProcessKey(attribs);
			if(processKey.equals(""))
				return;
			
			// For an active process, the new attributes are applied first, and the message id then
			// decides the status. Deleted means queue cleared, "Complete" and removal from the
			// node; suspended means the "HOLD" queue and "Held"; cleared means removal as a child.
			CCProcess process = node.getActiveProcess(processKey);
			if(process != null){
				//the process existed in the active process list
				process.change(attribs);
				if(msgId != null){
					if(msgId.equals(MSG_PROCESS_DELETED)){
						process.removeAttribute("processQueue");
						process.setStatus("Complete");
						node.delete(process);
					}
					if(msgId.equals(MSG_PROCESS_SUSPENDED)){
						process.setAttribute("processQueue", "HOLD");
						process.setStatus("Held");
					}
					if(msgId.equals(MSG_PROCESS_CLEARED_NOT_COMP)){
						node.removeChild(process);
					}
				}
				
			}else{
				//the process MIGHT exist in the completed process list
				//if it does we should remove it from the list.
				//if it doesnt then we will silently do nothing.
				process = node.getCompletedProcess(processKey);
				// A process found only in the completed list is removed just for the cleared id;
				// any other id leaves it as it is.
				if(process != null){
					if(msgId != null){
						if(msgId.equals(MSG_PROCESS_CLEARED_NOT_COMP)){
							node.removeChild(process);
						}
					}
				}
			}
		} catch (CCException e) {
		} catch (NullPointerException e){
		}
	}

	/**
	 * Removes a group from the model together with each immediate node that no other cached group
	 * holds. It then recurses into child groups that the user's role does not define, so
	 * sub-groups the role still names are kept.
	 */
	private void removeGroupNotInRole(ControlCenterProxy cc, CCGroup ccGroup) {
		CCNode[] removeNodes = ccGroup.getImmediateDecendentNodes();
		for(int j=0; j<removeNodes.length; j++){
			//only remove nodes that no other group contains
			String nodeId = removeNodes[j].getId();
			CCGroup[] groups = cc.getGroups();
			boolean nodeInOtherGroup = false;
			for(int k=0; k<groups.length; k++){
				// The group being removed is excluded from the check, so a node it alone holds
				// counts as held by no other group.
				if(groups[k].containsNode(nodeId)   && !groups[k].getId().equals(ccGroup.getId())){
					nodeInOtherGroup = true;
					break;
				}
			}
			
			// The node must still be cached; a node removed earlier in the recursion is skipped.
			if(!nodeInOtherGroup && cc.getNode(removeNodes[j].getId()) != null){
				cc.removeChild(removeNodes[j]);
				cc.removeNodeService(removeNodes[j]);
			}
				
		}
		cc.getGroupsList().remove(ccGroup);
		// Children are read after the group has left the groups list, and only those outside the
		// role's definition are removed recursively.
		ArrayList allSubGroups = ccGroup.getChildren();
		for(Iterator iterator = allSubGroups.iterator(); iterator.hasNext(); ){
			CCGroup object = (CCGroup)iterator.next();
			boolean roleHasGroup = cc.getUser().getRole().hasGroupInRoleDefinition(object.getId());
			if(!roleHasGroup){
				removeGroupNotInRole(cc, object);
			}
		}
	}
	
	

	/**
	 * Attaches the group's server-listed sub-groups, reusing cached groups and fetching and
	 * caching missing ones. It gives each sub-group its nodes, creating any unknown node, and then
	 * recurses into it. A CCException stops the walk at that point and is printed.
	 */
	public void getSubGroups(CCGroup group){
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		cc.getGroupsList();
		try {
			String[] groups = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
			for(int i=0; i<groups.length; i++){
				CCGroup subGroup = cc.getGroup(groups[i]);
				
				if(subGroup != null){
					group.addGroup(subGroup);
				}else{
					// A sub-group the agent cannot return is skipped, both for attachment and for
					// the node and recursion steps.
					subGroup = ControlCenterProxy.getAgent().getGroup(groups[i]);
					
					if(subGroup != null){
						if(cc.getGroup(groups[i]) == null)
							cc.getGroupsList().add(subGroup);
						
						group.addGroup(subGroup); 
					}
				}
				
				// Node and recursion steps run for reused and fetched sub-groups alike, so a
				// cached sub-group also receives any nodes it lists.
				if(subGroup != null){
					String[] nodes = CCObject.getAttributeArray(subGroup.getAttributes(), "nodes", "node");
					for(int j=0; j<nodes.length; j++){
						if(nodes[j] != null){
							CCNode gNode = cc.getNode(nodes[j]);
							if(gNode == null){
								String nodeType = ControlCenterProxy.getAgent().getNodeType(nodes[j]);
								CCNode node = new CCNode(cc, ControlCenterProxy.getNodeType(nodeType), nodes[j]);
								cc.addNode(node);
								subGroup.addNode(node);
							}else{
								subGroup.addNode(gNode);
							}
						}
					}	
					getSubGroups(subGroup);
				}
				
			}
		} catch (CCException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only one listener is held; a later call replaces the earlier one, and null turns
	 * notification off.
	 */
	public void setGroupChangeListener(GroupChangeListener listener){
		groupListener = listener;
	}
	
		
	/**
	 * Adds every node named in the given attributes to the group, creating and caching any node
	 * not yet known, typed by the agent. It notifies "service" listeners for each node, and
	 * returns the names so callers can prune nodes not in that list.
	 */
	private String [] addNodesToGroup(Map attribs, CCGroup group) throws CCException {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String[] nodeNames = CCObject.getAttributeArray(attribs, "nodes", "node");

		for(int i=0; i<nodeNames.length; i++){
			CCNode node = cc.getNode(nodeNames[i]);
			if(node == null){
				String nodeType = ControlCenterProxy.getAgent().getNodeType(nodeNames[i]);
				node = new CCNode(cc, ControlCenterProxy.getNodeType(nodeType), nodeNames[i]);
				cc.addNode(node);
				CCOrderedListManager.getInstance().updateOrderedList("service");
			}
			group.addNode(node);
			CCOrderedListManager.getInstance().updateOrderedList("service");
		}
		return nodeNames;
	}

	/**
	 * Records a file agent event as a completed activity on the matching file agent node. Nothing
	 * happens when the agent is unknown or its server is not being monitored for completed
	 * activity.
	 */
	private void processFileAgentMsgId(Map attribs, String msgId)
			throws CCException {
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String cdNodeId = (String) attribs.get("nodeId");
		CCNode ccNode = cc.getNode(cdNodeId);
		CCOrderedList fileAgentList = ((CCFileAgentServerHealth)ccNode.getFileAgentServerHealth()).getFileAgentList();
		String fileAgentName = (String) attribs.get("fileAgent");
		// The file agent is found by name in the file agent list held by the health object of the
		// node named by nodeId.
		CCFileAgentNode fileAgentNode = (CCFileAgentNode) fileAgentList.get(fileAgentName);
		
		if(fileAgentNode == null){
			return ;
		}
		
		CCOrderedList activityList =  fileAgentNode.getCompletedActivityList();
		
		// Monitoring is checked under the combined key first, then under the node id alone; agent
		// "FA1" on node "N1" gives the key "FA1 + N1".
		boolean cb = MonitorServersUtil.isServerinCompletedFileAgentActMonitor(fileAgentName+" + "+cdNodeId) 
				|| MonitorServersUtil.isServerinCompletedFileAgentActMonitor(cdNodeId);
		
		
		if(cb){
			// The event's attributes become a process owned by the file agent node, marked
			// "Complete", with its message id and short text copied over.
			CCProcess process = new CCProcess(fileAgentNode, attribs);
			String msgid = (String) attribs.get("messageId");
			String msgtext = (String) attribs.get("shortText");
			process.setStatus("Complete");
			
			process.setAttribute("messageId",msgid);
			process.setAttribute("shortText",msgtext);
		
			
			// The activity list is kept at about 100 entries. At 100 or more, the oldest entry at
			// index 0 is removed and detached from its listeners before the new one is added, so a
			// list of 100 stays at 100.
			int listSize = activityList.getList().size(); 
			boolean shouldRemove = false;
			if(listSize >= 100){
				shouldRemove = true;
			}
			if(shouldRemove){
				CCObject o = activityList.get(0);
				activityList.remove(o);
				o.removeAllListeners();
				
			}
			activityList.add(process);
			
			
		}
		
		
	}
}
