/*
 * Logs a client on to the engine through a control center agent, then fills the client's cached
 * lists from that agent. These include roles, users, rules, SLC groups, reports, discovery data
 * and templates, and the GUI reads them afterwards. logon1 runs one fixed sequence and writes a
 * message key into logonStatusMessage[0] before each stage, so progress can be shown while it
 * runs. The agent, the logged-on user, the metadata field maps and the event recorder are static,
 * so every proxy instance shares them. getNodeServiceData and refreshServerGroups are also called
 * from logon1, and they need the node types and user that logon1 sets up first.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.client.gui.util.CDBrowserHelper;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The proxy is itself a CCObject, so getNodeServiceData can remove stale nodes from the instance
 * returned by getInstance() with removeChild.
 */
public class ControlCenterProxy extends CCObject {

	private static final Logger logger = Logger.Factory
			.getLogger(ControlCenterProxy.class);

	// Agent
	private static IControlCenterAgent ccAgent = null;

	// general control center data
	protected String ccName = "";
	protected String dbType = "";
	/**
	 * Assigned twice during logon1: first the object returned by agent.logon, then the matching
	 * entry from the freshly loaded user list, so later canView checks run against the list entry.
	 */
	private static CCUser ccUser; // logged in user

	// Event Recorder
	private static String recordFilename;
	/**
	 * Built only when the "Record" system property is present; recordFilename keeps the chosen
	 * file name.
	 */
	private static EventRecorder recorder;

	/**
	 * Filled from agent.getLicensedRole() during each logon1 call.
	 */
	protected CCRole licensedRole;

	// logon parameters
	private String host;
	/**
	 * The host, port, password and mode are copied from the most recent logon1 call and are not
	 * read anywhere else in this class.
	 */
	private String port;
	private String password;
	private int mode;

	// logon status message
	private String[] logonStatusMessage = { "msg.logon.empty", "" };

	// the node types for this Control Center
	protected String[] nodeTypes = new String[] {};

	/**
	 * Maps a decimal index string to an event name. logon1 fills it with keys "0" to "17"; for
	 * example "5" maps to "serverStatus" and "17" maps to "processInterrupted".
	 */
	protected HashMap eventNameLookup = new HashMap();

	// each manageable group type is a group here..
	protected CCOrderedList typedGroups = new CCOrderedList("TG");

	// User defined MetadataFields
	private static CCMetadataFieldMap metadataFieldMap;

	// User defined Server MetadataFields
	private static CCServerMetadataFieldMap serverMetadataFieldMap;
	
	// gis conf information from engine
	private Map gisConf = new HashMap();

	/**
	 * May be null. When set, its preChange/postChange pair brackets each group-list refresh.
	 */
	GroupChangeListener groupChangeListener;

	/**
	 * Returns the logged-on user after every list the user may view has been loaded. Any
	 * CCException thrown by a stage aborts the remaining stages, and the one already-handled
	 * exception is the failed CCName lookup.
	 */
	public CCUser logon1(String userid, String password, String host,
			String port, int mode, boolean reconnect) throws CCException {
		// Checked only when the JVM runs with assertions enabled; otherwise null arguments pass
		// straight to the agent.
		assert (userid != null && password != null);
		this.host = host;
		this.port = port;
		this.mode = mode;
		this.password = password;
		logger.debug("ControlCenterProxy: Logging on. userid='" + userid + "'");

		// Index 0 is an empty name, so real event codes start at 1. A repeat logon overwrites the
		// same keys, leaving the map unchanged.
		String[] evtNames = new String[] { "", "processStepStart",
				"processStepEnd", "processStarted", "processEnded",
				"serverStatus", "SLC", "serverShutdownStarted",
				"serverShutdown", "processStatus", "serverLicense",
				"serverError", "serverCommand", "connectionStarted",
				"connectionShutdownStarted", "ccStatus", "processQueue",
				"processInterrupted" };
		for (int i = 0; i < evtNames.length; i++) {
			eventNameLookup.put(String.valueOf(i), evtNames[i]);
		}

		// Message is set to: Connecting to Engine
		logonStatusMessage[0] = "msg.logon.engineconnect";

		IControlCenterAgent agent = getAgent();

		try {
			ccUser = agent.logon(userid, password, host, port, mode);

			// A successful agent.logon is still rejected here when extended authentication is not
			// allowed; the CCLogonException goes to the first catch below, which resets the status
			// and rethrows.
			if (!agent.isExtendedAuthAllowed()) {
				throw new CCLogonException("extended authentication check failed");
			}

			// Message is set to : Verifying Version
			logonStatusMessage[0] = "msg.logon.version";

		} catch (CCLogonException ex) {
			// Message returns to : Blank
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		} catch (CCCommunicationException ex) {
			// Message returns to : Blank
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		} catch (CCException e) {
			// The specific exception types are caught before CCException; all three branches reset
			// the status key and rethrow, and only this one logs the exception message.
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception" + e.getMessage());
			throw e;
		}// -end- try/catch block --

		// get Control Center Name
		try {
			// Any failure is swallowed, so ccName keeps its previous value, which is "" on a first
			// logon.
			ccName = getSccAgentName();
		} catch (Exception e) {
		}
		
		// Time zones are installed only for a non-null, non-empty map; otherwise the settings
		// already in CCTimeZones stay as they are.
		HashMap timeZones = agent.getCCTimeZonesMap();
		if (timeZones != null && timeZones.size() > 0) {
			CCTimeZones.setTimeZones(timeZones);
		}

		// get the node types from the agent
		nodeTypes = agent.getNodeTypes();
		String roleName = agent.getUserRoleName(userid);

		ccUser.setAttribute("roleId", roleName);
		// Starts at 1, skipping nodeTypes[0]; the same index is the type code passed to
		// agent.getNodes in getNodeServiceData. Existing typed groups are reused, so repeat logons
		// add none twice.
		for (int i = 1; i < nodeTypes.length; i++) {
			String nodeType = nodeTypes[i];
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null) {
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}
		}

		// Node data is loaded only for an initialized engine; otherwise a flag is left for the
		// GUI. The same check also skips refreshServerGroups below.
		if (isEngineInitialized()) {
			getNodeServiceData(reconnect);
		} else {
			GUIConnectionUtils.setEngineInitedAtLogonTime(false);
		}

		// When the agent supplies no field map, default titles such as "User Data 1" are used
		// instead; the server map below works the same way.
		metadataFieldMap = agent.getMetadataFieldMap();
		if (metadataFieldMap == null) {
			metadataFieldMap = buildDefaultMetadataFieldMap();
		}

		serverMetadataFieldMap = agent.getServerMetadataFieldMap();
		if (serverMetadataFieldMap == null) {
			serverMetadataFieldMap = buildDefaultServerMetadataFieldMap();
		}

		Properties properties = agent.getFTPFieldsProperties();
		setFtpFieldsProps(properties);

		// notify the group change listener around the group refresh
		if (groupChangeListener != null) {
			// refreshServerGroups also calls preChange and postChange itself, so with an
			// initialized engine the listener sees preChange, preChange, postChange, postChange.
			groupChangeListener.preChange();
		}

		// Message is set to : Getting Group Objects
		logonStatusMessage[0] = "msg.logon.gettingusergroups";
		if (isEngineInitialized()) {
			refreshServerGroups();
		}

		if (groupChangeListener != null) {
			groupChangeListener.postChange();
		}

		logger.info("ControlCenterProxy: Getting Roles");
		// Message is set to : Getting User Roles
		logonStatusMessage[0] = "msg.logon.gettinguserrole";
		// The returned role is not used here; the role id was already stored on ccUser above.
		agent.getUserRole(userid);

		logger.info("ControlCenterProxy: Getting License Role");
		licensedRole = agent.getLicensedRole();

		logger.info("ControlCenterProxy: Getting Roles");
		// Message is set to : Getting Roles
		logonStatusMessage[0] = "msg.logon.gettingroles";
		// The list objects come from the proxy's getters, so replacing their contents updates the
		// lists the GUI already holds.
		CCOrderedList roleList = getRolesList();
		roleList.replaceList(agent.getRoleList());

		logger.info("ControlCenterProxy: Getting Users");
		// Message is set to : Getting User List
		logonStatusMessage[0] = "msg.logon.gettinguserlist";
		CCOrderedList userList = getUsers();
		userList.replaceList(agent.getUserList());
		
		// The id is looked up exactly first and then, if that fails, case-insensitively; for
		// example a logon as "Admin" still finds a list entry "admin". Every canView call below
		// needs ccUser to be non-null after this.
		String ui = ccUser.getId().toLowerCase();
		ccUser = (CCUser) userList.get(ccUser.getId());
		// fall back to a case-insensitive lookup of the user id
		l1: if (ccUser == null) {
			// Breaking to the label l1 leaves both the loop and the enclosing block at the first
			// match.
			List<CCUser> l = userList.getList();
			for (CCUser ccu : l) {
				String ccue = ccu.getId().toLowerCase();
				if(ui.equalsIgnoreCase(ccue)) {
					ccUser = ccu;
					break l1;
				}
			}
		}
		
		// Each permission-gated block is skipped entirely when the user lacks view rights, leaving
		// that cached list untouched from any earlier logon.
		if (ccUser.canView("actions")) {
			// Message is set to : Getting Actions List
			logonStatusMessage[0] = "msg.logon.gettingactionslist";
			CCOrderedList actionList = getActionsList();
			actionList.replaceList(agent.getActionsList());

			// Message is set to : Getting Metadata Actions List
			logonStatusMessage[0] = "msg.logon.gettingmetadataactionslist";
			CCOrderedList metadataActionList = getMetadataActionsList();
			metadataActionList.replaceList(agent.getMetadataActionsList());
		}

		// Message is set to : Getting Data Visibility Group List
		logonStatusMessage[0] = "msg.logon.gettingdvglist";
		CCOrderedList dvgList = getDvgsList();
		dvgList.replaceList(agent.getDataVisibilityGroupsList());

		if (ccUser.canView("rules")) {
			// Message is set to : Getting Rule Schedules List
			logonStatusMessage[0] = "msg.logon.gettingrulescheduleslist";
			CCOrderedList ruleScheduleList = getRuleSchedulesList();
			ruleScheduleList.replaceList(agent.getRuleSchedulesList());

			// Message is set to : Getting Rule List
			logonStatusMessage[0] = "msg.logon.gettingruleslist";
			CCOrderedList rulesList = getRulesList();
			// Rules for the global visibility group come first, then those of each of the user's
			// data visibility groups are appended without filtering. A user in two groups
			// therefore causes three getRulesList calls.
			java.util.ArrayList combinedList = agent
					.getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			java.lang.String[] dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					String dvg = dvgs[i];
					ArrayList dl = agent.getRulesList(dvg);
					combinedList.addAll(dl);
				}
			}
			rulesList.replaceList(combinedList);

			// Message is set to : Getting Metadata Rules List
			logonStatusMessage[0] = "msg.logon.gettingmetadataruleslist";
			CCOrderedList metaDataRrulesList = getMetadataRulesList();
			metaDataRrulesList.replaceList(agent.getMetadataRulesList());
		}

		if (ccUser.canView("emailLists")) {
			// Message is set to : Getting Email Lists
			logonStatusMessage[0] = "msg.logon.gettingemaillist";
			CCOrderedList emailList = getEmailList();
			emailList.replaceList(agent.getEmailList());
		}

		if (ccUser.canView("slcs")) {
			logger.info("ControlCenterProxy: Getting SLC Schedules");
			// Message is set to : Getting SLC Schedules List
			logonStatusMessage[0] = "msg.logon.gettingslcscheduleslist";
			CCOrderedList slaScheduleList = getSlaSchedulesList();
			slaScheduleList.replaceList(agent.getSlaSchedules());

			logger.info("ControlCenterProxy: Getting SLC Groups");
			// Message is set to : Getting SLC Groups List
			logonStatusMessage[0] = "msg.logon.gettingslcgroupslist";
			CCOrderedList slaGroupList = getSlaGroupsList();
			ArrayList combinedList = agent
					.getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			String[] dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					String dvg = dvgs[i];
					ArrayList dl = agent.getSlaGroups(dvg);
					combinedList.addAll(dl);
				}
			}
			slaGroupList.replaceList(combinedList);

			logger.info("ControlCenterProxy: Getting Wildcard SLCs");
			// Message is set to : Getting SLC WildCardGroups List
			logonStatusMessage[0] = "msg.logon.gettingslcwcgroupslist";
			CCOrderedList slaWildCardGroupList = getSlaWildCardGroups();

			combinedList = agent
					.getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					ArrayList dl = agent.getSlaWildCardGroups(dvgs[i]);
					combinedList.addAll(dl);
				}
			}
			slaWildCardGroupList.replaceList(combinedList);

			// Message is set to : Getting Message lists List
			logonStatusMessage[0] = "msg.logon.gettingmessagelistslist";
			CCOrderedList messageListsList = getMessageListsList();
			messageListsList.replaceList(agent.getMessageListsList());

			// Fire Once Message List
			CCOrderedList fireOnceMessageList = getFireOnceMessageList();
			fireOnceMessageList.replaceList(agent.getFireOnceMessageList());

			// Jeopardy Message List
			CCOrderedList jeopardyMessageList = getJeopardyMessageList();
			jeopardyMessageList.replaceList(agent.getJeopardyMessageList());

			// Message is set to : Getting Workflow SLC Groups List
			logonStatusMessage[0] = "msg.logon.gettingworkflowslcgroupslist";
			// Any Throwable here, Errors included, is printed, logged and rethrown as a
			// CCException that carries only the message, which aborts the logon.
			try {
				CCOrderedList workflowSlcGroupsList = getWorkflowSlcGroupsList();
				combinedList = agent
						.getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
				dvgs = ccUser.getDataVisibilityGroupIds();
				if (dvgs != null) {
					for (int i = 0; i < dvgs.length; i++) {
						ArrayList dl = agent.getWorkflowSlcGroupsList(dvgs[i]);
						combinedList.addAll(dl);
					}
				}
				workflowSlcGroupsList.replaceList(combinedList);

			} catch (Throwable ex1) {
				ex1.printStackTrace();
				logger.error(ex1);
				throw new CCException(ex1.getMessage());
			}

		}

		// Message is set to : Getting Report lists List
		logonStatusMessage[0] = "msg.logon.gettingreportlist";
		// The status key is set before the permission check, so it is shown even when the reports
		// list is not loaded; calendars below work the same way.
		if (ccUser.canView("reports")) {
			CCOrderedList reportsList = getReportsList();
			reportsList.replaceList(agent.getReports());
		}

		// Message is set to : Getting Report Schedules List
		logonStatusMessage[0] = "msg.logon.gettingreportscheduleslist";
		CCOrderedList reportsSchedulesList = getReportSchedulesList();
		reportsSchedulesList.replaceList(agent.getReportSchedulesList());

		// Message is set to : Getting Scheduled Reports List
		logonStatusMessage[0] = "msg.logon.gettingscheduledreportslist";
		CCOrderedList scheduledReportsList = getScheduledReportList();
		scheduledReportsList.replaceList(agent.getScheduledReportsList());

		// Message is set to : Getting Calendars List
		logonStatusMessage[0] = "msg.logon.gettingcalendarslist";
		if (ccUser.canView("calendars")) {
			CCOrderedList calendarsList = getCalendarsList();
			calendarsList.replaceList(agent.getCalendarsList());
		}

		logger.debug("ControlCenterProxy: Logon successful. userid='" + userid
				+ "'");

		logger.debug("Add UI as listener to Engine");

		// The recorder is enabled by the "Record" system property; an empty value selects
		// "record.test" as the file name.
		recordFilename = System.getProperty("Record");
		if (recordFilename != null) {
			if (recordFilename.equals(""))
				recordFilename = "record.test";

			System.out
					.println("=========================================================");
			System.out.println("  GUI Recording to File '" + recordFilename
					+ "'");
			System.out
					.println("=========================================================");
			recorder = new EventRecorder();
		}

		// Discovery data is loaded only for admin users. The agent returns plain Objects, so each
		// value is type-checked before it is stored as a string attribute.
		if (ccUser.isUserAdmin()) {
			// current discovery status
			 Object o = getAgent().isDiscoveryInProgress();
			if ((o instanceof java.lang.Boolean)==true){
				CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
				// The Boolean is unboxed, so node counts are fetched only while discovery is
				// running, and they are stored only when both come back as Integers.
				if ((java.lang.Boolean)o == true){
					Object noToExplore = getAgent().getNumberOfNodesToExplore();
					Object noExplored = getAgent().getNumberOfNodesExplored();
					if ((noToExplore instanceof java.lang.Integer)==true
							&& (noExplored instanceof java.lang.Integer)==true){
						CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
						CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());	
					}
				}	
			}
			// Message is set to : Getting Discovery Explorer Node List
			logonStatusMessage[0] = "msg.logon.gettingdiscoverydata";
			CCOrderedList expList = getExplorerNodeList();
			// The agent results are cast to ArrayList, so any other list type would throw
			// ClassCastException and end the logon.
			expList.replaceList((java.util.ArrayList) ccAgent.getExplorerList());
			CCOrderedList discList = getDiscoveredNodeList();
			discList.replaceList((java.util.ArrayList) ccAgent
					.getDiscoveredList(false));
			// getDiscoveredList(true) fills the "my nodes" list and getDiscoveredList(false) fills
			// the discovered list, both from the same agent call with a different flag.
			CCOrderedList myList = getMyNodeList();
			myList.replaceList((java.util.ArrayList) ccAgent
					.getDiscoveredList(true));
			// A non-null value is cast to Date and formatted with the user's date preference
			// before it is stored.
			Object o2 = getAgent().getLastDiscoveryAttempt();
			if (o2!=null)
				CCDiscoveryStatus.getInstance().setAttribute("disc_last_att",DateTimePreference.formatDatePreference((Date)o2));
		}

		// Queued and completed job lists and the templates below are loaded for every user,
		// whatever their view rights.
		CCOrderedList configQueuedJobsList = getConfigQueuedJobsList();
		configQueuedJobsList.replaceList((java.util.ArrayList) ccAgent
				.getQueuedJobs());
		CCOrderedList configCompJobsList = getConfigCompJobsList();
		configCompJobsList.replaceList((java.util.ArrayList) ccAgent
				.getCompletedJobs());

		// get configuration template objects
		logonStatusMessage[0] = "msg.logon.gettingTemplateObjects";
		CCOrderedList netmapNodeTemplateList = getNetmapNodeTemplateList();
		netmapNodeTemplateList.replaceList(ccAgent.getNetmapNodeTemplateList());
		CCOrderedList netmapModeTemplateList = getNetmapModeTemplateList();
		netmapModeTemplateList.replaceList(ccAgent.getNetmapModeTemplateList());
		CCOrderedList netmapCommPathTemplateList = getNetmapCommPathTemplateList();
		netmapCommPathTemplateList.replaceList(ccAgent
				.getNetmapCommPathTemplateList());
		CCOrderedList initParmsTemplateList = getInitParmTemplateList();
		initParmsTemplateList.replaceList(ccAgent.getInitParmTemplateList());
		CCOrderedList userProxyTemplateList = getUserProxyTemplateList();
		userProxyTemplateList.replaceList(ccAgent.getUserProxyTemplateList());
		CCOrderedList securePlusNodeTemplateList = getSecurePlusNodeTemplateList();
		securePlusNodeTemplateList.replaceList(ccAgent
				.getSecurePlusNodeTemplateList());
		CCOrderedList functionalAuthTemplateList = getFunctionalAuthTemplateList();
		functionalAuthTemplateList.replaceList(ccAgent
				.getFunctionalAuthTemplateList());

		// Runs after all lists are loaded, together with the CD browser URI and the search-list
		// update, so each works on the complete cached data.
		refreshManagedNodeLimit();
		refreshConfigurationNodeLimit();
		
		CDBrowserHelper.setURI(getAgent().getCDBrowserUrl());
		
		CCOrderedListManager.getInstance().updateAllSearchLists();
		
		CCService jdbcService = getJDBCService();	
		if( jdbcService != null ) {
			// The service attributes must be a HashMap; a clone is read, and dbType keeps its
			// previous value when no JDBC service exists.
			Map atts= (HashMap)((HashMap)jdbcService.getAttributes()).clone();
			dbType = (String) atts.get("dbType");
		}
		
		// Message is set to : blank
    	logonStatusMessage[0] = "msg.logon.empty";

		// This is the user-list entry found above, not the object first returned by agent.logon.
		return ccUser;
	}

	// ----------------------------------------------------------------------
	// Refresh the group list (so group panels contain current groups)
	// ----------------------------------------------------------------------

	public void refreshServerGroups() throws CCException {
		// Needs a logged-on ccUser, because the group list is fetched for that user's role id. The
		// listener then gets preChange and postChange back to back after the replace.
		CCOrderedList groupList = getGroupsList();
		groupList.replaceList(getAgent().getGroupList(ccUser.getRoleId()));
		// tell any group listeners that there was a change
		if (groupChangeListener != null) {
			groupChangeListener.preChange();
			groupChangeListener.postChange();
		}
	}
	
	/**
	 * Recounts running nodes for both the server groups and the per-type groups; it reads only
	 * cached groups and makes no agent call of its own here.
	 */
	public void refreshServerGroupsRunningNodesCount() {
		
		CCOrderedList groupList = getGroupsList();
		ArrayList groups = groupList.getChildren();

		for (int i=0; i<groups.size(); i++) {
			CCGroup grp = (CCGroup)groups.get(i);
			grp.refreshRunningNodesCount();
		}
		
		groupList = getTypedGroups();
		groups = groupList.getChildren();
		
		for (int i=0; i<groups.size(); i++) {
			CCGroup grp = (CCGroup)groups.get(i);
			grp.refreshRunningNodesCount();
		}

	}

	/**
	 * Walks the ids in the group's "serverGroups" attribute depth first. A cached group is used
	 * when one exists; otherwise the group is fetched from the agent and added to the groups list.
	 * A CCException is printed and swallowed, leaving whatever was linked so far.
	 */
	public void getSubGroups(CCGroup group) {
		CCOrderedList groupList = getGroupsList();
		try {
			String[] groups = (String[]) getAttributeArray(group
					.getAttributes(), "serverGroups", "serverGroup");
			for (int j = 0; j < groups.length; j++) {
				CCGroup subGroup = getGroup(groups[j]);
				if (subGroup!=null)
					group.addGroup(subGroup);
				else {
					subGroup = getAgent().getGroup(groups[j]);
					if (subGroup!=null) {
						// Checked again before adding, so a fetched group is put into the groups
						// list only once.
						if (getGroup(groups[j])==null)
							groupList.add(subGroup);						
						group.addGroup(subGroup);
					}
				}
				// No visited set is kept, so a group reached through several parents is walked
				// again each time.
				if (subGroup!=null)
					getSubGroups(subGroup);
			}
		} catch (CCException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the ids of all cached groups that contain the node, in getGroups() order, or an
	 * empty list when no group contains it.
	 */
	public List<String> getServerGroupIds(CCNode node) {
		List<String> values = new ArrayList<String>();
		final CCGroup[] ccGroups = getGroups();
		for (CCGroup ccGroup : ccGroups) {
			if (ccGroup.containsNode(node.getId())) {
				values.add(ccGroup.getId());
			}
		}
		return values;
	}

	// ----------------------------------------------------------------------
	// NODE SERVICE ACCESSORS / MUTATORS
	// ----------------------------------------------------------------------

	public void getNodeServiceData(boolean reconnect) throws CCException {
		// create engine requests for each type of node
		logonStatusMessage[0] = "msg.logon.gettingservers";
		// The server license list is loaded and its ordered list updated before the engine
		// listener is added and nodes are fetched for each type.
		IControlCenterAgent agent = getAgent();
		ControlCenterProxy cc = getInstance();
		CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
		serverLicenseList
				.replaceList((java.util.ArrayList) agent.getServerLicenseList());
		CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
		addEngineListener();

		for (int i = 1; i < nodeTypes.length; i++) {
			String nodeType = nodeTypes[i];
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null) {
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}

			CCNode[] nodes;

			// Without a logged-on user the nodes are requested with a null role id; during logon1,
			// ccUser is already set by this point.
			if (ccUser == null) {
				nodes = agent.getNodes(i,null);
			} else {
				nodes = agent.getNodes(i, ccUser.getRoleId());
			} // -end 2nd- if block --
			// A null array or null entries are skipped, so the agent may return either without
			// failing the load.
			for (int j = 0; nodes != null && j < nodes.length; j++) {
				if (nodes[j]!=null)
					addInitialNode(nodes[j]);
			}// end node retrieval loop
			
			// getting gis conf information from engine
			gisConf = ccAgent.getGISConf();
    		
			// The GIS configuration fetched just above is re-read on every pass, so gisConf keeps
			// the last node type's result; the second status slot is cleared on each pass.
			logonStatusMessage[1] = "";
		
			// On reconnect, cached nodes of this type whose id is missing from the new array are
			// removed. For example, old nodes A, B and C with new nodes A and C remove only B.
			if (reconnect) {
				// if a reconnect remove all tree children that were
				// removed during the reconnect cycle
				CCObject[] oldNodes = getNodesByType(nodeType);
				if (oldNodes != null) {
					for (int j = 0; j < oldNodes.length; j++) {
						boolean found = false;
						for (int k = 0; nodes != null && k < nodes.length && !found; k++) {
							if (oldNodes[j]!=null && nodes[k]!=null && oldNodes[j].getId().equals(nodes[k].getId())) {
								found = true;
							}
						}
						if (!found) {
							cc.removeChild(oldNodes[j]);
						}
					}
				}
			}
		}

		// refresh the Server License List
		serverLicenseList = getServerLicenseList();
		// The license list is reloaded after all nodes are in, this time without the ArrayList
		// cast or an ordered-list update.
		serverLicenseList.replaceList(agent.getServerLicenseList());

	}// -end getNodeServiceData()--

	/**
	 * Used only when the agent returns no metadata field map; it supplies four generic titles
	 * keyed "userData1Title" to "userData4Title".
	 */
	public CCMetadataFieldMap buildDefaultMetadataFieldMap() {
		String userData1Title = "User Data 1";
		String userData2Title = "User Data 2";
		String userData3Title = "User Data 3";
		String userData4Title = "User Data 4";

		Map atts = new HashMap();
		atts.put("userData1Title", userData1Title);
		atts.put("userData2Title", userData2Title);
		atts.put("userData3Title", userData3Title);
		atts.put("userData4Title", userData4Title);
		CCMetadataFieldMap fieldMap = new CCMetadataFieldMap(atts);
		return fieldMap;
	}

	/**
	 * The server-side fallback works the same way with ten titles, keyed "serverMetaData1Title" to
	 * "serverMetaData10Title".
	 */
	public CCServerMetadataFieldMap buildDefaultServerMetadataFieldMap() {
		String serverMetaData1Title = "Server Metadata 1";
		String serverMetaData2Title = "Server Metadata 2";
		String serverMetaData3Title = "Server Metadata 3";
		String serverMetaData4Title = "Server Metadata 4";
		String serverMetaData5Title = "Server Metadata 5";
		String serverMetaData6Title = "Server Metadata 6";
		String serverMetaData7Title = "Server Metadata 7";
		String serverMetaData8Title = "Server Metadata 8";
		String serverMetaData9Title = "Server Metadata 9";
		String serverMetaData10Title = "Server Metadata 10";

		Map atts = new HashMap();
		atts.put("serverMetaData1Title", serverMetaData1Title);
		atts.put("serverMetaData2Title", serverMetaData2Title);
		atts.put("serverMetaData3Title", serverMetaData3Title);
		atts.put("serverMetaData4Title", serverMetaData4Title);
		atts.put("serverMetaData5Title", serverMetaData5Title);
		atts.put("serverMetaData6Title", serverMetaData6Title);
		atts.put("serverMetaData7Title", serverMetaData7Title);
		atts.put("serverMetaData8Title", serverMetaData8Title);
		atts.put("serverMetaData9Title", serverMetaData9Title);
		atts.put("serverMetaData10Title", serverMetaData10Title);

		CCServerMetadataFieldMap fieldMap = new CCServerMetadataFieldMap(atts);
		return fieldMap;
	}

	/**
	 * Uses the static ccAgent directly rather than getAgent(), so it depends on the agent having
	 * been obtained earlier, for example by logon1.
	 */
	public void startPullMode(int interval) throws CCException {
		logger.info("Now start receiving events...");
		ccAgent.startPullMode(interval);
	}

	/**
	 * getNodeServiceData calls this before it loads nodes.
	 */
	public void addEngineListener() {
		getAgent().addEngineListener();
	}
}// -end of ControlCenterProxy class-
