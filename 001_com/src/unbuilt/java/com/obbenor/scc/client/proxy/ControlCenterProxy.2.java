/*
 * Client-side model of a control center, filled from an IControlCenterAgent after logon. logon
 * stores the connection settings and then hands off either to CCLogonManager or to logon1. It
 * returns the static ccUser. constructGUIModel logs on through the agent, checks extended
 * authentication and the version, then refreshes many CCOrderedList caches one after another.
 * Before each step it writes a resource key into logonStatusMessage[0]. authenticateWebUser
 * accepts or rejects a web user by external authentication, a stored password, or configured host
 * and IP restrictions. The agent, the user and both metadata maps are static, so every instance
 * shares them.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.CDBrowserHelper;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;

public class ControlCenterProxy extends CCObject
{
	private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);
	/**
	 * Shared by all instances; constructGUIModel reads it directly for the discovery and template
	 * lists, while other calls go through getAgent().
	 */
	private static IControlCenterAgent ccAgent = null;

	protected String ccName = "";
	protected String dbType = "";

	/** ccUser - CCUser object that holds state about the logged on user. */
	private static CCUser ccUser;

	/**
	 * licensedRole - a special CCRole that holds the roles as they exist on the CC license.
	 */
	protected CCRole licensedRole;

	/**
	 * Set by logon; constructGUIModel passes the stored mode to the agent's logon call.
	 */
	private String host, port;

	private String password;
	private int mode;

	/**
	 * Element 0 holds the resource key of the current logon step and is set back to
	 * "msg.logon.empty" when agent logon fails.
	 */
	private String[] logonStatusMessage =
	{ "msg.logon.empty", "" };
	/**
	 * Empty until constructGUIModel asks the agent; index 0 never gets a typed group.
	 */
	protected String[] nodeTypes = new String[0];
	/**
	 * Maps a numeric event type, as a string key such as "6", to its event name; filled by
	 * initializeEventNameLookup.
	 */
	protected HashMap eventNameLookup = new HashMap();

	protected CCOrderedList typedGroups = new CCOrderedList("TG");

	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Static and replaced on each constructGUIModel; when the agent returns null, a default map is
	 * built instead.
	 */
	private static CCMetadataFieldMap metadataFieldMap;
	private static CCServerMetadataFieldMap serverMetadataFieldMap;

	/**
	 * When set, it is told before and after the group list is replaced.
	 */
	GroupChangeListener groupChangeListener;
	/**
	 * When true, logon delegates to CCLogonManager instead of logon1.
	 */
	public static boolean quickLogon = false;

	/**
	 * Order matters: node types are read before node names are loaded, and event processing starts
	 * before the lists are copied. The search lists are updated only after every list is in place.
	 * A failure in any uncaught step leaves the lists filled up to that point.
	 */
	public void constructGUIModel() throws CCException
	{
		host = this.host;
		port = this.port;
		mode = this.mode;
		password = this.password;
		initializeEventNameLookup();
		logonStatusMessage[0] = "msg.logon.engineconnect";
		IControlCenterAgent agent = getAgent();
		try
		{
			// Null credentials are passed with the stored mode, and the returned user replaces the
			// static ccUser.
			ccUser = agent.logon(null, null, null, null, mode);
			if (!agent.isExtendedAuthAllowed())
			{
				// Thrown inside the try, so the CCLogonException handler below resets the status
				// key and rethrows it.
				throw new CCLogonException("extended authentication check failed");

			}

			logonStatusMessage[0] = "msg.logon.version";
			// a failed version check is fatal only for the ControlCenterAgent
			if (!agent.versionCheck() && agent instanceof ControlCenterAgent)
			{
				if (!(agent instanceof ControlCenterAgent))
				{
					return;
				}
				CCJOptionPane.showMessageDialog(null, rf.getMessageString("msg.versioncheck"),
						rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
				// Ends the whole JVM with status -1 once the user closes the dialog.
				System.exit(-1);
			}
		}
		catch (CCLogonException ex)
		{
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		}
		catch (CCCommunicationException ex)
		{
			logonStatusMessage[0] = "msg.logon.empty";
			logger.error("Proxy: Logon Exception");
			throw ex;
		}

		try
		{
			// Any exception is swallowed, so ccName keeps its previous value, which is an empty
			// string on a fresh proxy.
			ccName = getSccAgentName();
		}
		catch (Exception e)
		{
		}

		HashMap timeZones = agent.getCCTimeZonesMap();
		// A null or empty map leaves the current time zones in place.
		if (timeZones != null && timeZones.size() > 0)
		{
			CCTimeZones.setTimeZones(timeZones);
		}

		// Get node types
		nodeTypes = agent.getNodeTypes();
		// the first node type gets no typed group
		for (int i = 1; i < nodeTypes.length; i++)
		{
			String nodeType = nodeTypes[i];
			// A group is created only when none exists for that type, so a repeated call adds no
			// duplicates. For example, node types {A, B, C} yield groups for B and C only.
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null)
			{
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}
		}

		// Must follow the node type read above, because it receives the nodeTypes array.
		CCLogonManager.getLogonManager().loadNodeNames(this, nodeTypes);
		getNodeServiceData(false);
		getNodeData();

		CCLogonManager.getLogonManager().serverInfoRetreivalTask();

		getAgent().startAllEventProcessing();

		metadataFieldMap = agent.getMetadataFieldMap();
		if (metadataFieldMap == null)
		{

			metadataFieldMap = buildDefaultMetadataFieldMap();

		}

		serverMetadataFieldMap = agent.getServerMetadataFieldMap();
		if (serverMetadataFieldMap == null)
		{
			serverMetadataFieldMap = buildDefaultServerMetadataFieldMap();
		}

		if (groupChangeListener != null)
		{
			groupChangeListener.preChange();
		}


		logonStatusMessage[0] = "msg.logon.gettingusergroups";
		CCOrderedList groupList = getGroupsList();
		// getGroupList is called with null, and its result replaces the cached groups between
		// preChange and postChange.
		groupList.replaceList(agent.getGroupList(null));
		
		if (groupChangeListener != null)
		{
			groupChangeListener.postChange();
		}

		logger.info("ControlCenterProxy: Getting Roles");
		logonStatusMessage[0] = "msg.logon.gettinguserrole";
		logger.info("ControlCenterProxy: Getting License Role");
		licensedRole = agent.getLicensedRole();

		logger.info("ControlCenterProxy: Getting Roles");
		logonStatusMessage[0] = "msg.logon.gettingroles";
		CCOrderedList roleList = getRolesList();
		roleList.replaceList(agent.getRoleList());

		logger.info("ControlCenterProxy: Getting Users");
		logonStatusMessage[0] = "msg.logon.gettinguserlist";
		CCOrderedList userList = getUsers();
		userList.replaceList(agent.getUserList());

		logonStatusMessage[0] = "msg.logon.gettingactionslist";
		CCOrderedList actionList = getActionsList();
		actionList.replaceList(agent.getActionsList());

		logonStatusMessage[0] = "msg.logon.gettingmetadataactionslist";
		CCOrderedList metadataActionList = getMetadataActionsList();
		metadataActionList.replaceList(agent.getMetadataActionsList());

		logonStatusMessage[0] = "msg.logon.gettingrulescheduleslist";
		CCOrderedList ruleScheduleList = getRuleSchedulesList();
		ruleScheduleList.replaceList(agent.getRuleSchedulesList());

		logonStatusMessage[0] = "msg.logon.gettingruleslist";
		CCOrderedList rulesList = getRulesList();
		// Rules, SLC groups, wildcard SLCs and workflow SLC groups are all requested for
		// SlcConstants.GLOBAL_VISIBILITY_GROUP.
		rulesList.replaceList(agent.getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP));

		logonStatusMessage[0] = "msg.logon.gettingmetadataruleslist";
		CCOrderedList metaDataRrulesList = getMetadataRulesList();
		metaDataRrulesList.replaceList(agent.getMetadataRulesList());

		logonStatusMessage[0] = "msg.logon.gettingemaillist";
		CCOrderedList emailList = getEmailList();
		emailList.replaceList(agent.getEmailList());

		logger.info("ControlCenterProxy: Getting SLC Schedules");
		logonStatusMessage[0] = "msg.logon.gettingslcscheduleslist";
		CCOrderedList slaScheduleList = getSlaSchedulesList();
		slaScheduleList.replaceList(agent.getSlaSchedules());

		logger.info("ControlCenterProxy: Getting SLC Groups");

		logonStatusMessage[0] = "msg.logon.gettingslcgroupslist";
		CCOrderedList slaGroupList = getSlaGroupsList();
		slaGroupList.replaceList(agent.getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP));

		logger.info("ControlCenterProxy: Getting Wildcard SLCs");
		logonStatusMessage[0] = "msg.logon.gettingslcwcgroupslist";
		CCOrderedList slaWildCardGroupList = getSlaWildCardGroups();
		slaWildCardGroupList.replaceList(agent.getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP));

		logonStatusMessage[0] = "msg.logon.gettingmessagelistslist";
		CCOrderedList messageListsList = getMessageListsList();
		messageListsList.replaceList(agent.getMessageListsList());

		CCOrderedList fireOnceMessageList = getFireOnceMessageList();
		fireOnceMessageList.replaceList(agent.getFireOnceMessageList());

		CCOrderedList jeopardyMessageList = getJeopardyMessageList();
		jeopardyMessageList.replaceList(agent.getJeopardyMessageList());

		// Any Throwable here, Errors included, is logged and rethrown as a CCException that
		// carries only the message.
		try
		{
			logonStatusMessage[0] = "msg.logon.gettingworkflowslcgroupslist";
			CCOrderedList workflowSlcGroupsList = getWorkflowSlcGroupsList();
			workflowSlcGroupsList.replaceList(agent.getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP));
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			logger.error(ex);
			throw new CCException(ex.getMessage());
		}

		logonStatusMessage[0] = "msg.logon.gettingdvglist";
		CCOrderedList dvgList = getDvgsList();
		dvgList.replaceList(agent.getDataVisibilityGroupsList());

		logonStatusMessage[0] = "msg.logon.gettingreportlist";
		CCOrderedList reportsList = getReportsList();
		reportsList.replaceList(agent.getReports());

		logonStatusMessage[0] = "msg.logon.gettingreportscheduleslist";
		CCOrderedList reportsSchedulesList = getReportSchedulesList();
		reportsSchedulesList.replaceList(agent.getReportSchedulesList());

		logonStatusMessage[0] = "msg.logon.gettingscheduledreportslist";
		CCOrderedList scheduledReportsList = getScheduledReportList();
		scheduledReportsList.replaceList(agent.getScheduledReportsList());

		logonStatusMessage[0] = "msg.logon.gettingcalendarslist";
		CCOrderedList calendarsList = getCalendarsList();
		calendarsList.replaceList(agent.getCalendarsList());

		// webclient handling

		getWebClientActiveAlertData();

		// discovery node list handling
		Object o = getAgent().isDiscoveryInProgress();
		// The discovery lists are refreshed only when the agent answers with a Boolean, whether
		// true or false. Progress counts are recorded only when discovery is running and both
		// counts are Integers.
		if (o instanceof Boolean)
		{
			CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
			if (((Boolean) o).booleanValue())
			{
				Object noToExplore = getAgent().getNumberOfNodesToExplore();
				Object noExplored = getAgent().getNumberOfNodesExplored();
				if (noToExplore instanceof Integer && noExplored instanceof Integer)
				{
					CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", noToExplore.toString());
					CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", noExplored.toString());
				}
			}
			logonStatusMessage[0] = "msg.logon.gettingdiscoverydata";
			CCOrderedList expList = getExplorerNodeList();
			// The agent's result is cast to ArrayList, so any other list type throws
			// ClassCastException.
			expList.replaceList((ArrayList) ccAgent.getExplorerList());

			CCOrderedList discList = getDiscoveredNodeList();
			discList.replaceList((ArrayList) ccAgent.getDiscoveredList(false));

			CCOrderedList myList = getMyNodeList();
			// Passing true fills the "my nodes" list, and false fills the general discovered list.
			myList.replaceList((ArrayList) ccAgent.getDiscoveredList(true));

			Object last = getAgent().getLastDiscoveryAttempt();
			if (last != null)
			{
				// The value is cast to Date and formatted by the user's date preference.
				CCDiscoveryStatus.getInstance().setAttribute("disc_last_att",
						DateTimePreference.formatDatePreference((Date) last));
			}
		}

		// refresh template lists
		logonStatusMessage[0] = "msg.logon.gettingTemplateObjects";

		CCOrderedList netmapNodeTemplateList = getNetmapNodeTemplateList();
		netmapNodeTemplateList.replaceList(ccAgent.getNetmapNodeTemplateList());

		CCOrderedList netmapModeTemplateList = getNetmapModeTemplateList();
		netmapModeTemplateList.replaceList(ccAgent.getNetmapModeTemplateList());

		CCOrderedList netmapCommPathTemplateList = getNetmapCommPathTemplateList();
		netmapCommPathTemplateList.replaceList(ccAgent.getNetmapCommPathTemplateList());

		CCOrderedList initParmsTemplateList = getInitParmTemplateList();
		initParmsTemplateList.replaceList(ccAgent.getInitParmTemplateList());

		CCOrderedList userProxyTemplateList = getUserProxyTemplateList();
		userProxyTemplateList.replaceList(ccAgent.getUserProxyTemplateList());

		CCOrderedList functionalAuthTemplateList = getFunctionalAuthTemplateList();
		functionalAuthTemplateList.replaceList(ccAgent.getFunctionalAuthTemplateList());

		refreshManagedNodeLimit();
		refreshConfigurationNodeLimit();

		CDBrowserHelper.setURI(getAgent().getCDBrowserUrl());

		CCOrderedListManager.getInstance().updateAllSearchLists();

		CCService jdbcService = getJDBCService();
		if (jdbcService != null)
		{
			// The attributes must be a HashMap for the cast; dbType keeps its old value when there
			// is no JDBC service.
			Map jdbcAttrs = (HashMap) ((HashMap) jdbcService.getAttributes()).clone();
			dbType = (String) jdbcAttrs.get("dbType");
		}
	}

	/**
	 * Keys run from "0" to "17" by array position, so "0" maps to an empty name and "6" to "SLC".
	 * Calling it again only overwrites the same entries.
	 */
	public void initializeEventNameLookup()
	{
		String[] eventTypes =
		{ "", "processStepStart", "processStepEnd", "processStarted",
				"processEnded", "serverStatus", "SLC", "serverShutdownStarted",
				"serverShutdown", "processStatus", "serverLicense",
				"serverError", "serverCommand", "connectionStarted", "connectionShutdownStarted", "ccStatus",
				"processQueue", "processInterrupted" };

		for (int i = 0; i < eventTypes.length; i++)
		{
			eventNameLookup.put(String.valueOf(i), eventTypes[i]);
		}
		eventNameLookup.put(EventList.STR_SLA_SUPPRESSED, "SLCsuppressed");
	}

	/**
	 * External authentication is checked first, then a non-blank stored password. The host and IP
	 * checks run only when neither applies. A user with none of these configured reaches the final
	 * "Invalid User" exception.
	 */
	public CCUser authenticateWebUser(String userid, String password, String ip) throws Exception
	{

		CCUser user = getUser(userid);
		if (user == null)
		{
			throw new Exception(rf.getMessageString("msg.unableToLoginException"));
		}
		String userDefHost = user.getAttribute("clientHostName");
		String userDefIP = user.getAttribute("clientIpAddress");
		
		// parseBoolean is true only for "true", ignoring case; a missing attribute counts as
		// false.
		if (Boolean.parseBoolean(user.getAttribute("externalAuth")))
		{
			boolean isGood;
			if (user.isUsingExternalID())
			{
				// When the user has an external ID, that ID is validated instead of the login ID.
				isGood = SCCAgentContext.getSeasService().isValid(user.getExternalId(), password);
			}
			else
			{
				isGood = SCCAgentContext.getSeasService().isValid(userid, password);
			}
			if (isGood)
			{
				return user;
			}
			else
			{
				throw new Exception(rf.getMessageString("msg.unableToLoginException"));
			}
		}
		else
		{
			// A null or blank stored password falls through to the host and IP checks. A non-blank
			// one must match exactly, including case.
			if (user.getAttribute("password") != null && user.getAttribute("password").trim().length() > 0)
			{
				if (user.getAttribute("password").equals(password))
				{
					return user;
				}
				else
				{
					throw new Exception(rf.getMessageString("msg.unableToLoginException"));
				}
			}
		}
		// No password is defined: check the user-defined host name and ip if they are available
		// 1 Check for userdefhostname
		boolean ok = false;
		// The configured host is resolved and its name taken. The client IP is reverse-resolved to
		// a name, and that name must resolve back to the same address. The client name then has to
		// equal the configured name, either in full or without its domain.
		if (userDefHost != null && userDefHost.length() > 0)
		{
			try
			{
				InetAddress userDefInetAddr = InetAddress.getByName(userDefHost);
				String host = userDefInetAddr.getHostName();
				InetAddress connection = InetAddress.getByName(ip);
				String clientHostName = connection.getHostName();
				// the reverse-resolved client name must resolve forward to the client address
				boolean forwardConfirmed = false;
				for (InetAddress addr : InetAddress.getAllByName(clientHostName))
				{
					forwardConfirmed = forwardConfirmed || addr.equals(connection);
				}

				String clientHostNameWithoutDomain;
				// The check uses > 0, so a name starting with a dot is compared whole. For
				// "ws1.lab" the short name is "ws1", which matches a configured host "ws1".
				if (clientHostName.indexOf(".") > 0)
				{
					clientHostNameWithoutDomain = clientHostName.substring(0, clientHostName.indexOf("."));
				}
				else
				{
					clientHostNameWithoutDomain = clientHostName;
				}
				ok = forwardConfirmed && (clientHostName.equalsIgnoreCase(host) || clientHostNameWithoutDomain.equalsIgnoreCase(host));

			}
			catch (UnknownHostException e)
			{
				logger.debug("Host name check has failed");
				throw new Exception(e.getMessage());
			}
			if (ok == false)
			{
				throw new Exception("User Host Name check failed");
			}
		}
		// 2 user def ip
		if (userDefIP != null && userDefIP.length() > 0)
		{
			try
			{
				InetAddress userdb = InetAddress.getByName(userDefIP);
				InetAddress connection = InetAddress.getByName(ip);
				ok = connection.getHostAddress().compareTo(userdb.getHostAddress()) == 0;

			}
			catch (UnknownHostException e)
			{
				logger.debug("Host name ip check has failed");
				throw new Exception(e.getMessage());
			}
			if (ok == false)
			{
				throw new Exception("User IP Check failed");
			}

		}
		// ok is true only if at least one of the host or IP checks ran and passed.
		if (ok == true)
		{
			return user;
			
		}

		// if not, return invalid user
		throw new Exception("Invalid User");
	}

	/**
	 * The assert runs only when assertions are enabled. The method returns the static ccUser as it
	 * stands after the chosen logon path.
	 */
	public CCUser logon(String userid, String password, String host, String port, int mode, boolean reconnect)
			throws CCException
	{
		assert userid != null && password != null;

		this.host = host;
		this.port = port;
		this.mode = mode;
		this.password = password;
		// Fills eventNameLookup before either logon path runs.
		initializeEventNameLookup();
		if (quickLogon)
		{
			quickLogon = true;
			CCLogonManager lm = CCLogonManager.getLogonManager();
			lm.logon(userid, password, host, port, mode, reconnect, this);
		}
		else
		{

			logon1(userid, password, host, port, mode, reconnect);
		}
		return ccUser;
	}

}
