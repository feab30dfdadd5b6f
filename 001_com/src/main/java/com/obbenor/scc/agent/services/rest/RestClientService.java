/*
 * Exposes agent operations to REST callers. Most public methods create a new handler for each
 * call, pass it the current user's login ID, and return its result unchanged. Group-level methods
 * turn a server group into its servers through the access-control MBean and merge the per-server
 * results. Alert comment and handling methods split comma-separated event IDs and call the rule
 * service. The check methods return HTTP-style status strings. The user and role methods parse
 * definitions from AccessControl into REST result objects. startService copies the agent's
 * open-alert limit into a shared static constant and registers this object for rule-service
 * notifications.
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.scc.agent.services.security.RoleHelper;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServerCount;
import com.obbenor.scc.agent.ServerStatusCount;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.User;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.agent.services.statistics.StatisticsService;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.ClientContext;
import com.obbenor.scc.common.EngineSystemInfo;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCComment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.management.Notification;
import javax.management.NotificationListener;

public class RestClientService extends AbstractServiceImpl implements
		RestClientServiceMBean, NotificationListener {

	String className = RestClientService.class.getName();

	private static final Logger logger = Logger.Factory
			.getLogger(RestClientService.class);
	/**
	 * Returned by getServiceId; when it is null, getName falls back to the fixed name
	 * "RestClientService".
	 */
	private String serviceId;

	
	/**
	 * Returns null when no context checker is available or when the lookup throws. The exception
	 * is logged and not rethrown, so callers then pass a null login ID on to their handlers.
	 */
	private String getLoginID() {
		String userID = null;
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker()
						.getLoginID();
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}
	
	/**
	 * Starts from the JVM default locale string, such as "en_US", and replaces it with the user's
	 * locale when a context checker exists. Any Throwable is logged, and whatever string was set
	 * before the failure is returned.
	 */
	private String getUserLocale() {
		Locale locale = null;
		String localeStr = Locale.getDefault().toString();
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				locale = SCCAgentContext.getSccContextChecker().getUserLocale();
				localeStr = locale.toString();
			}
		} catch (Throwable e) {
			logger.error("Error while getting User Locale", e);
		}
		return localeStr;
	}

	/**
	 * Returns null when there is no context checker. When the checker has no client context, it
	 * falls back to the engine's default time zone and logs a warning. Exceptions are logged, and
	 * the value reached so far is returned, which may be null.
	 */
	private TimeZone getUserTimeZone() {
		TimeZone userTZ = null;
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				ClientContext cContext = SCCAgentContext.getSccContextChecker().getClientContext();
				if( cContext != null ) {
					userTZ = cContext.getTimeZone();
				}else{
					userTZ = TimeZone.getDefault();
					logger.warn("Time zone not found in the client context. Using engine time zone as client time zone");
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userTZ;
	}

	public String getName() {
		return serviceId == null ? "RestClientService" : serviceId;
	}

	public String getServiceId() {
		return serviceId;
	}

	/**
	 * Reads no configuration; both arguments are ignored, and all setup happens in startService.
	 */
	public void initService(String configDir, String configFile)
			throws Exception {
	}

	/**
	 * Takes the maximum number of open alerts from the agent and registers
	 * this service as a listener of the rule service notifications.
	 */
	public void startService(String configXml) {
		// When the agent singleton is missing, MAX_ALERTS keeps its previous value. The field is
		// static, so every reader of RestClientServiceConstants sees the value written here.
		if(SCCAgent.getInstance() != null){
			RestClientServiceConstants.MAX_ALERTS = SCCAgent.getInstance().getMaxOpenAlerts();
		}
		// Registers with no filter and no handback. handleNotification has an empty body, so
		// delivered notifications trigger nothing in this class.
		addNotificationListener(SCCAgentContext.getRuleService(), null,
				null);
	}

	/**
	 * Tells whether the service is in the started state.
	 * 
	 * @return
	 */
	public boolean isStarted() {
		// Only state value 3 counts as started; every other state returns false.
		if (this.getState() != 3) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Target of the rule-service registration made in startService; notifications reach this
	 * method and cause no action.
	 */
	public void handleNotification(Notification notification,
			Object handback) {
	}

	/**
	 * Gets the top level properties of all the servers visible to the current
	 * user.
	 * 
	 * @return a list of Maps with the properties of each server
	 */

	public List<Map> getAllServerProperties() {
		// Handlers are not cached; each call builds a new one, and the login ID decides which
		// servers are visible.
		NodeServicesRestHandler nsrh = new NodeServicesRestHandler();
		return (nsrh.getAllServerProperties(getLoginID()));
	}

	/**
	 * Same as getAllServerProperties, with the numeric server type passed to the handler as an
	 * extra filter.
	 */
	public List<Map> getAllServerPropertiesByType(int type) {
		NodeServicesRestHandler nsrh = new NodeServicesRestHandler();
		return (nsrh.getAllServerProperties(this.getLoginID(), type));
	}

	public List getServerGroups() {
		NodeServicesRestHandler nsrh = new NodeServicesRestHandler();
		return (nsrh.getServerGroups(getLoginID()));
	}

	/**
	 * Gets all subagent properties for a z-Agent
	 * 
	 * @param nodeId
	 *            e.g. node1_9530
	 * @return
	 */
	public List<Map> getAllSubagentProperties(String nodeId) {
		NodeServicesRestHandler nsrh = new NodeServicesRestHandler();
		return (nsrh.getAllSubagentProperties(getLoginID(), nodeId));
	}

	/**
	 * Gets all filagent properties for a s-Agent
	 * 
	 * @param nodeID
	 *            server id
	 * @return
	 */

	public List<Map> getAllFileAgentProperties(String nodeID) {
		NodeServicesRestHandler nsrh = new NodeServicesRestHandler();
		return (nsrh.getAllFileAgentProperties(getLoginID(), nodeID));
	}

	/**
	 * Gets all sub-node properties of a server
	 * 
	 * @param nodeID
	 *            server id
	 * @return
	 */

	public List<Map> getAllSubNodeProperties(String nodeID) {
		NodeServicesRestHandler nsrh = new NodeServicesRestHandler();
		return (nsrh.getAllSubNodeProperties(getLoginID(), nodeID));
	}

	/**
	 * Gets a list of events/activities completed by the servers of a group.
	 * 
	 * @return List of the event XML of the completed processes
	 * @throws Exception
	 */
	public List<String> getCompletedProcessHistory(String groupId)
			throws Exception {
		// Keeps only each event's XML, in the order the handler returned the events; with no
		// completed processes the list is empty.
		List<String> results = new ArrayList<String>();
		ProcessActivityRestHandler processActivityHandler = new ProcessActivityRestHandler();
		List<ProcessEvent> completedProcesses = processActivityHandler
				.getCompletedProcessHistory(this.getLoginID(), groupId);
		for (ProcessEvent processEvent : completedProcesses) {
			results.add(processEvent.getEventXML());
		}
		return results;
	}

	/**
	 * Gets a list of activities finished by a particular server
	 * 
	 * @param serverId
	 *            server id
	 * @return
	 */

	public List<String> getCompletedProcessForAServer(String serverId) {
		// Same conversion as getCompletedProcessHistory, scoped to one server ID.
		List<String> results = new ArrayList<String>();
		ProcessActivityRestHandler processActivityHandler = new ProcessActivityRestHandler();
		List<ProcessEvent> completedProcess = processActivityHandler
				.getCompletedProcessHistoryForAServer(this.getLoginID(), serverId);
		for (ProcessEvent processEvent : completedProcess) {
			results.add(processEvent.getEventXML());
		}
		return results;
	}

	/**
	 * Gets a list of file events from the file agents associated to a server.
	 * 
	 * @param serverId
	 *            server id
	 * @return List of the event XML of the file events
	 */
	public List<String> getFileAgentActivitiesForAServer(String serverId) {
		// Converts the file events of one server's file agents to XML strings, keeping the
		// handler's order.
		List<String> results = new ArrayList<String>();
		ProcessActivityRestHandler processActivityHandler = new ProcessActivityRestHandler();
		List<ProcessEvent> completedProcess = processActivityHandler
				.getFileAgentActivitiesForAServer(this.getLoginID(), serverId);
		for (ProcessEvent processEvent : completedProcess) {
			results.add(processEvent.getEventXML());
		}
		return results;
	}

	public List<String> getFileAgentActivitiesForAGroup(String groupId)
			throws Exception {
		List<String> results = new ArrayList<String>();
		ProcessActivityRestHandler processActivityHandler = new ProcessActivityRestHandler();
		AccessControlMBean accessMBean = SCCAgentContext
				.getAccessControlMBean();
		// No group means all of the user's servers.
		List serversList = new ArrayList(ServiceUtil.getServersForUser(this.getLoginID()));
		if (groupId != null && !groupId.equals("") && accessMBean != null) {
			serversList.retainAll(accessMBean.getServersForServerGroup(groupId));
		}
		// Skips null entries and adds each server's file event XML in server order, so the result
		// is one flat list for the whole group.
		for (Object server : serversList) {
			if (server != null) {
				List<ProcessEvent> fileEvents = processActivityHandler
						.getFileAgentActivitiesForAServer(this.getLoginID(), server.toString());
				for (ProcessEvent processEvent : fileEvents) {
					results.add(processEvent.getEventXML());
				}
			}
		}
		return results;
	}
	/**
	 * The result has one entry keyed by "serverId:agentId", for example "node1:agent2" mapped to
	 * "true" or "false", built from the handler's boolean.
	 */
	public Map<String, String> remove(String serverId, String serverType,
			String agentId) {
		Map<String, String> status = new HashMap<String, String>();
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		boolean success = nsHandler.remove(serverId, serverType, agentId);
		status.put(serverId + ":" + agentId, success + "");
		return status;
	}

	/**
	 * Pauses a server
	 * 
	 * @param nodeId
	 *            node ID
	 */

	public Map<String, String> pause(String nodeId) {
		// The result has a single entry: the node ID mapped to "true" or "false".
		Map<String, String> status = new HashMap<String, String>();
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		boolean success = nsHandler.pause(nodeId);
		status.put(nodeId, success + "");
		return status;
	}

	/**
	 * Pauses every server the access-control MBean lists for the group, without filtering by login
	 * ID. It merges the single-entry maps from pause, so the result maps each server ID to "true"
	 * or "false". A null group ID or a missing MBean returns an empty map.
	 */
	public Map<String, String> pauseServersInAGroup(String serverGroupId) {
		Map<String, String> status = new HashMap<String, String>();
		if (serverGroupId != null) {
			AccessControlMBean accessMBean = SCCAgentContext
					.getAccessControlMBean();
			if (accessMBean != null) {
				List serversList = accessMBean
						.getServersForServerGroup(serverGroupId);
				for (Object server : serversList) {
					if (server != null) {
						Map result = pause(server.toString());
						status.putAll(result);
					}
				}
			}
		}
		return status;
	}

	/**
	 * fromWherePaused is passed to the handler unchanged; the result maps the server ID to "true"
	 * or "false".
	 */
	public Map<String, String> resume(String serverID, Boolean fromWherePaused) {
		Map<String, String> status = new HashMap<String, String>();
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		boolean success = nsHandler.resume(serverID, fromWherePaused);
		status.put(serverID, success + "");
		return status;
	}

	/**
	 * Mirrors pauseServersInAGroup, calling resume for each non-null server with the same
	 * fromWherePaused flag and merging the results by server ID.
	 */
	public Map<String, String> resumeServersInAGroup(String serverGroupId,
			Boolean fromWherePaused) {
		Map<String, String> status = new HashMap<String, String>();
		if (serverGroupId != null) {
			AccessControlMBean accessMBean = SCCAgentContext
					.getAccessControlMBean();
			if (accessMBean != null) {
				List serversList = accessMBean
						.getServersForServerGroup(serverGroupId);
				for (Object server : serversList) {
					if (server != null) {
						Map result = resume(server.toString(), fromWherePaused);
						status.putAll(result);
					}
				}
			}
		}
		return status;
	}

	/**
	 * Deletes a process. <br>
	 * 
	 * procAtts is a HashMap describing the process to delete.
	 * 
	 * @param procAtts
	 * @throws NodeServiceException
	 */
	public void deleteProcess(java.util.HashMap procAtts)
			throws NodeServiceException {
		// procAtts goes to the handler as given, and a NodeServiceException from the handler
		// reaches the caller.
		ProcessActivityRestHandler handler = new ProcessActivityRestHandler();
		handler.deleteProcess(procAtts);
	}

	public void changeProcess(java.util.HashMap procAtts)
			throws NodeServiceException {
		// Like deleteProcess, the attribute map is passed through unchanged, and handler
		// exceptions propagate.
		ProcessActivityRestHandler rsHandler = new ProcessActivityRestHandler();
		rsHandler.changeProcess(procAtts);
	}

	public void suspendProcess(java.util.HashMap procAtts)
			throws NodeServiceException {
		ProcessActivityRestHandler handler = new ProcessActivityRestHandler();
		handler.suspendProcess(procAtts);
	}

	/**
	 * Get a list of queued processes of all servers.
	 * 
	 * @return List
	 * @throws Exception
	 */
	public List getQueuedActivityForAllServers() throws Exception {
		// Queued processes are limited to the servers visible to the current login ID.
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return (parh.getQueuedProcesses(getLoginID()));
	}

	public List getQueuedActivityForServer(String serverId) throws Exception {
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return (parh.getQueuedProcessesByServer(getLoginID(), serverId));
	}

	public List getQueuedActivityForServerGroup(String serverGroupId)
			throws Exception {
		// Same lookup as the all-servers variant, narrowed to one server group by ID.
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return (parh.getQueuedProcessesByServerGroup(getLoginID(),
				serverGroupId));
	}

	/**
	 * Caches an Email list
	 * 
	 * @param listName
	 *            name of the list
	 */

	public void cacheEmailList(String listName) throws Exception {
		// Each email list method builds a new handler and passes the list name through; handler
		// exceptions propagate.
		EmailListServiceRestHandler elrh = new EmailListServiceRestHandler();
		elrh.cacheEmailList(listName);
		return;
	}

	/**
	 * Updates an Email list
	 * 
	 * @param listName
	 *            name of the list
	 */

	public void updateEmailList(String listName) throws Exception {
		EmailListServiceRestHandler elrh = new EmailListServiceRestHandler();
		elrh.updateEmailList(listName);
		return;
	}

	/**
	 * Deletes an Email list from the cache
	 * 
	 * @param listName
	 *            name of the list
	 */

	public void deleteEmailListFromCache(String listName) throws Exception {
		EmailListServiceRestHandler elrh = new EmailListServiceRestHandler();
		elrh.deleteEmailListFromCache(listName);
		return;
	}

	public List getProcStatsOld(String nodeType, ArrayList criteria) {
		// The Old and current variants differ only in which handler method they call; both pass
		// the login ID, node type and criteria unchanged.
		ProcStatsRestHandler psrh = new ProcStatsRestHandler();
		return (psrh.getProcStatsOld(getLoginID(), nodeType, criteria));
	}

	public List getProcStats(String nodeType, ArrayList criteria) {
		ProcStatsRestHandler psrh = new ProcStatsRestHandler();
		return (psrh.getProcStats(getLoginID(), nodeType, criteria));
	}

	/**
	 * returns a List of Alerts to a panel in the UI
	 * 
	 * @param alertType
	 * @param objectType
	 * @param objectId
	 * @return
	 */

	public List getAlertsOld(String alertType, String objectType, String objectId)
			throws Exception {
		// Chooses a handler call from two codes. objectType "3" asks for all of the user's alerts,
		// "2" for a server group and "1" for a server, with objectId naming the group or server.
		// alertType "1" passes true and "2" passes false. For example, ("1", "2", "g1") calls
		// getAlertsByServerGroupOld(user, true, "g1"). Any other pair of codes returns an empty
		// list.
		final String methodName = "getAlertsOld";

		System.currentTimeMillis();
		String userId = getLoginID();
		List alertsXMLList = new ArrayList();
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		if ("3".equals(objectType)) {
			if ("1".equals(alertType))
				alertsXMLList = parh.getAlertsOld(userId, true);
			if ("2".equals(alertType))
				alertsXMLList = parh.getAlertsOld(userId, false);
		}
		if ("2".equals(objectType)) {

			if ("1".equals(alertType))
				alertsXMLList = parh
						.getAlertsByServerGroupOld(userId, true, objectId);
			if ("2".equals(alertType))
				alertsXMLList = parh.getAlertsByServerGroupOld(userId, false,
						objectId);
		}

		if ("1".equals(objectType)) {

			if ("1".equals(alertType))
				alertsXMLList = parh.getAlertsByServerOld(userId, true, objectId);
			if ("2".equals(alertType))
				alertsXMLList = parh.getAlertsByServerOld(userId, false, objectId);
		}
		System.currentTimeMillis();
		return alertsXMLList;
	}

	/**
	 * returns a List of Alerts to a panel in the UI
	 * 
	 * @param alertType
	 * @param objectType
	 * @param objectId
	 * @return
	 */
	public List getAlerts(String alertType, String objectType, String objectId)
			throws Exception {
		// Uses the same code table as getAlertsOld but calls the non-Old handler methods. For
		// example, ("2", "1", "s1") calls getAlertsByServer(user, false, "s1"); unknown codes
		// return an empty list.
		String methodName = "getAlerts";

		System.currentTimeMillis();
		String userId = getLoginID();
		List alertsList = new ArrayList();
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		if ("3".equals(objectType)) {
			if ("1".equals(alertType))
				alertsList = parh.getAlerts(userId, true);
			if ("2".equals(alertType))
				alertsList = parh.getAlerts(userId, false);
		}
		if ("2".equals(objectType)) {

			if ("1".equals(alertType))
				alertsList = parh.getAlertsByServerGroup(userId, true,
						objectId);
			if ("2".equals(alertType))
				alertsList = parh.getAlertsByServerGroup(userId, false,
						objectId);
		}

		if ("1".equals(objectType)) {

			if ("1".equals(alertType))
				alertsList = parh.getAlertsByServer(userId, true, objectId);
			if ("2".equals(alertType))
				alertsList = parh.getAlertsByServer(userId, false, objectId);

		}
		System.currentTimeMillis();
		return alertsList;
	}

	/**
	 * returns the event comments for the given event id.
	 * 
	 * @param eventId
	 * @return
	 */

	public List getAlertComments(String eventId) {

		// Comments for one event ID, fetched through the handler with the current login ID.
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		List<SCCComment> alertCommentsXMLList = parh.getAlertComments(
				getLoginID(), eventId);

		return alertCommentsXMLList;
	}

	public List getAlertComments(String eventId, String dvgId) {
		// Same as the single-argument overload, with the visibility group ID passed as well.
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		List<SCCComment> alertCommentsXMLList = parh.getAlertComments(
				getLoginID(), eventId, dvgId);
		return alertCommentsXMLList;
	}

	/**
	 * addComment
	 * 
	 * @param eventId
	 * @param commentText
	 * @return
	 */

	public Map<String, String> addComment(String eventId, String commentText) {
		try {
			
				// The event ID may be a comma-separated list, so "101,102" becomes ["101", "102"],
				// and all of them get the same comment in one batch call. A null eventId throws
				// inside the try block and is rethrown as a RuntimeException.
				String[] eIds = eventId.split(",");
				SCCAgentContext.getRuleService()
						.addBatchAlertComment(eIds,
								commentText, getLoginID());			
		} catch (Throwable ex) {
			throw new RuntimeException(ex);
		}

		// The key is the original, unsplit string, so the batch above produces {"101,102": "alert
		// handled"}. The value is the same text used by handleAlert, even though this method only
		// adds comments.
		Map<String, String> status = new HashMap<String, String>();
		status.put(eventId, "alert handled");
		return status;
	}

	/**
	 * addComment - This method has dvg in the comments
	 * 
	 * @param eventId
	 * @param dvg
	 * @param commentText
	 * @return
	 */
	public Map<String, String> addComment(String eventId, String dvg,
			String commentText) {
		try {
			// Same batch splitting as the two-argument addComment, with the visibility group
			// passed to the rule service alongside the IDs.
			String[] eIds = eventId.split(",");
			SCCAgentContext.getRuleService()
					.addBatchAlertComment(eIds, dvg,
							commentText, getLoginID());
		} catch (Throwable ex) {
			throw new RuntimeException(ex);
		}

		Map<String, String> status = new HashMap<String, String>();
		status.put(eventId, "alert handled");
		return status;
	}

	/**
	 * handleAlert
	 * 
	 * @param eventId
	 * @param commentText
	 * @return
	 */

	public Map<String, String> handleAlert(String eventId,
			String commentText) {
		try {
			
				// Splits the comma-separated IDs and deletes all of those alerts in one
				// rule-service call, using the comment text. Any Throwable, including a null
				// eventId, becomes a RuntimeException, so the status map is built only after
				// success.
				String[] eIds = eventId.split(",");
				SCCAgentContext.getRuleService().deleteBatchAlert(eIds,
						commentText);
			
		} catch (Throwable ex) {
			throw new RuntimeException(ex);
		}

		Map<String, String> status = new HashMap<String, String>();
		status.put(eventId, "alert handled");
		return status;
	}

	/**
	 * handleAlert - This method has dvg in the comments
	 * 
	 * @param eventId
	 * @param dvg
	 * @param commentText
	 * @return
	 */
	public Map<String, String> handleAlert(String eventId,
			String dvg, String commentText) {
		try {

			// Same as the two-argument handleAlert, with the visibility group passed to the batch
			// delete.
			String[] eIds = eventId.split(",");
			SCCAgentContext.getRuleService().deleteBatchAlert(eIds,
					dvg, commentText);
		} catch (Throwable ex) {
			throw new RuntimeException(ex);
		}

		Map<String, String> status = new HashMap<String, String>();
		status.put(eventId, "alert handled");
		return status;
	}

	/**
	 * getPermissionLevel()-> gets the permission for a Component
	 */

	public String getPermissionLevel(String auth) {
		// "none" is returned when the lookup throws, so a failure reads the same as having no
		// permission.
		String grantedPermssion = "none";
		try {
			grantedPermssion = AccessControl.getInstance().getAuthLevel(
					getLoginID(), auth);
		} catch (Exception e) {
			logger.error(e);
		}
		return grantedPermssion;
	}

	/**
	 * getPermissionsLevelFor User() -> gets the permissions for all active
	 * components.
	 */

	public Map getPermissionsLevelForUser() {
		// An empty map is returned when the lookup throws; it is replaced only by a successful
		// result.
		Map grantedPermssions = new HashMap();
		try {
			grantedPermssions = AccessControl.getInstance().getAllAuthLevel(
					getLoginID());
		} catch (Exception e) {
			logger.error(e);
		}
		return grantedPermssions;
	}

	public List getAdapters() {
		// The adapter, engine, daemon and SSP adapter lookups below pass no login ID; the
		// overloads taking a server ID narrow the result to that server.
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getAdapters();
	}

	public List getAdapters(String serverID) {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getAdapters(serverID);
	}

	public List getAdapterConf(String serverId, String adapterid) {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getAdapterConf(serverId, adapterid);
	}

	public void changeAdapterStatus(String serverId, HashMap attributes,
			Boolean start) {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		nsHandler.changeAdapterStatus(serverId, attributes, start);
	}
	/*
	 * Get Perimeter server status
	 */
	public Map getPerimeterServiceConf(String nodeID) {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getPerimeterServiceConf(nodeID);
	}

	public List getSSPAdapters() {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getSSPAdapters();
	}

	public List getSSPAdapters(String serverID) {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getSSPAdapters(serverID);
	}

	public List getEngines() {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getEngines();
	}

	public List getEngines(String serverID) {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getEngines(serverID);
	}

	public List getDaemons() {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getDaemons();
	}

	public List getDaemons(String serverID) {
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getDaemons(serverID);
	}

	public List getReports() throws Exception {
		// Report listing passes no login ID, while runReport passes the current user's login ID
		// with the report name.
		ReportsRestClientHandler rrch = new ReportsRestClientHandler();
		return rrch.getReports();
	}

	public String runReport(String reportName) throws Exception {
		ReportsRestClientHandler rrch = new ReportsRestClientHandler();
		return rrch.runReport(reportName, getLoginID());
	}

	@Override
	public EngineSystemInfo getEngineJREProperties() throws Exception {

		// Relies on the agent singleton being available. The active console count is turned into a
		// string, for example 3 becomes "3".
		EngineSystemInfo info = new EngineSystemInfo(SCCAgent.getInstance().getSystemProperties());
		info.setActiveConsoles(SCCAgent.getInstance().getActiveClientCount()+"");
		return info;
	}
	
	@Override
	public List<AlertCounts> getAlertCounts() throws Exception{
		// Alert counts come from the handler without a login ID.
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return parh.getAlertCounts();

	}

	@Override
	public List<AlertCounts> getHandledAlertCounts() throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return parh.getHandledAlertCounts();

	}
	
	public List<ServerCount> getCompletedProcessesInError() throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		List<ServerCount> data = parh.getCompletedProcessesInError();
		return data;
	}
	
	public List<ServerStatusCount> getServerStatusCounts() throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		List<ServerStatusCount> data = parh.getServerStatusCounts();
		return data;
	}
	
	@Override
	public int getAutoRefreshInterval() throws Exception{
		// The system settings lookups below each pass the current login ID to a new
		// SystemSettingsRestHandler and return its value unchanged.
		SystemSettingsRestHandler ssrh = new SystemSettingsRestHandler();
		int data = ssrh.getAutoRefreshInterval(getLoginID());
		return data;
	}

	@Override
	public int getCompletedXferLimit() throws Exception{
		SystemSettingsRestHandler ssrh = new SystemSettingsRestHandler();
		int data = ssrh.getCompletedXferLimit(getLoginID());
		return data;
	}

	@Override
	public List getInactivityIntervals() throws Exception{
		SystemSettingsRestHandler ssrh = new SystemSettingsRestHandler();
		return ssrh.getInactivityIntervals(getLoginID());
	}

	@Override
	public int getSessionTimeout() throws Exception{
		SystemSettingsRestHandler ssrh = new SystemSettingsRestHandler();
		return ssrh.getSessionTimeout(getLoginID());
	}
	
	@Override
	public int getNumberOfUsersLoggedInByUser() throws Exception{
		SystemSettingsRestHandler ssrh = new SystemSettingsRestHandler();
		int data = ssrh.getNumberOfUsersLoggedInByUser(getLoginID());
		return data;
	}

	@Override
	public boolean getReaderInUse() throws Exception{
		SystemSettingsRestHandler ssrh = new SystemSettingsRestHandler();
		boolean data = ssrh.getReaderInUse(getLoginID());
		return data;
	}
	
	public String doHeartbeat() {
		// Returns the current time in Date.toString form, rendered in the JVM's default time zone.
		return (new Date()).toString();
	}

	public String getDefaultTimeZone()throws Exception{
		SystemSettingsRestHandler ssrh = new SystemSettingsRestHandler();
		String data = ssrh.getDefaultTimeZone(getLoginID());
		return data;
	}

	/**
	 * The two overloads of this method cover a relative period (a duration count in statUnit) and
	 * an explicit start and end date; all other arguments go to the handler unchanged.
	 */
	public java.util.Map getStatsRestDataClassifiedByServerType(StatType statType, StatUnit statUnit, Integer durationNumber, String dvg, String timeZoneID) throws Exception{
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		return statisticsRestHandler.getStatsRestDataClassifiedByServerType(statType, statUnit, durationNumber, dvg, timeZoneID);
	}

	public java.util.Map getStatsRestDataClassifiedByServerType(StatType statType, StatUnit statUnit, Date startDate, Date endDate, String dvg, String timeZoneID) throws Exception{
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		return statisticsRestHandler.getStatsRestDataClassifiedByServerType(statType, statUnit, startDate, endDate, dvg, timeZoneID);
	}

	public boolean isStatsServiceOn(){
		// Reports the statistics service state through the handler rather than checking the
		// service directly.
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		return statisticsRestHandler.isStatServiceOn();
	}


	public Map<String, String> getActiveAlertTotalCount() throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return parh.getActiveAlertTotalCount();
	}
	/**
	 * Health status lookups are not scoped by login ID; the variants below narrow them by server
	 * type or by server ID.
	 */
	public Map<String, Map<String, String>> getAllServersHealthStatus()throws Exception{
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getAllServersHealthStatus();
	}
	public Map<String, String> getHealthStatusByServerType(int serverType)throws Exception{
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getHealthStatusByServerType(serverType);
	}

	public Map<String, String> getHealthStatusByServer(String serverId)throws Exception{
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.getHealthStatusByServer(serverId);
	}

	/**
	 * limit is passed to the handler unchanged as the number of notifications to return.
	 */
	public List getStatusChangeNotifications(int limit)throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return parh.getStatusChangeNotifications(limit);
	}
	public TimeZone getSCCEngineTimeZone(){
		// Both time zone methods delegate to static StatisticsService methods and hold no state
		// here.
		return StatisticsService.getTimeZone();
	}
	
	public TimeZone getInputTimeZone(String timeZoneID) throws Exception{
		return StatisticsService.getInputTimeZone(timeZoneID);
	}
	
	public List<Map<String, String>> getStatusChangeAlertsByServerType(int nodeType)throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return parh.getStatusChangeAlertsByServerType(nodeType);
	}

	public List<Map<String, String>> getAdapterStatusChangeAlerts() throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return parh.getAdapterStatusChangeAlerts();
	}

	@Override
	public List<Map<String, String>> getDaemonStatusChangeAlerts() throws Exception{
		ProcessActivityRestHandler parh = new ProcessActivityRestHandler();
		return parh.getDaemonStatusChangeAlerts();
	}

	/*
	 * (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.rest.RestClientServiceMBean#groupServersByType()
	 * returns Map of server type as key and server Ids as value
	 */

	public Map<String,List<String>> groupServersByType() throws Exception{
		// The result maps each server type to the IDs of its servers, as built by the handler.
		NodeServicesRestHandler nsHandler = new NodeServicesRestHandler();
		return nsHandler.groupServersByType();

	}

	@Override
	public TransferQualityRestResult getTransferQualities(String dvgId, StatUnit statUnit, Integer durationNumber)
			throws Exception {
		StatisticsRestHandler parh = new StatisticsRestHandler();
		// These two overloads always request the XFER_VOLUME statistic type; the ByStatType
		// methods below let the caller choose the type.
		return parh.getTransferQualities(dvgId, StatType.XFER_VOLUME,
				statUnit, durationNumber);
	}
	
	@Override
	public TransferQualityRestResult getTransferQualities(String dvgId, StatUnit statUnit, Date startTime, Date endTime)
			throws Exception {

		StatisticsRestHandler parh = new StatisticsRestHandler();
		return parh.getTransferQualities(dvgId, StatType.XFER_VOLUME,
				statUnit, startTime, endTime);
	}
	
	
	@Override
	public TransferQualityRestResult getTransferQualitiesByStatType(String dvgId,
			StatType statType, StatUnit statUnit, Date startTime, Date endTime)
			throws Exception {
		StatisticsRestHandler parh = new StatisticsRestHandler();
		return parh.getTransferQualities(dvgId, statType,	statUnit, startTime, endTime);
	}


	@Override
	public TransferQualityRestResult getTransferQualitiesByStatType(
			String dvgId, StatType statType, StatUnit statUnit,
			Integer durationNumber) throws Exception {
		StatisticsRestHandler parh = new StatisticsRestHandler();
		return parh.getTransferQualities(dvgId, statType,  statUnit, durationNumber);
	}


	@Override
	public List<String> getCompletedFiles(HashMap<String, String> filters,
			Integer limit) throws Exception {
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		// filters and limit go to the handler unchanged; the result is a list of strings
		// describing completed files.
		List<String> compeletedFiles = statisticsRestHandler.getCompletedFiles(filters, limit); 
		return compeletedFiles;
	}

	public List<Statistic> getStatisticsByServerType(StatType statType, StatUnit statUnit, Integer durationNumber,
			String dvg, Integer serverTypeId, String timeZoneID) throws Exception {
		
		// Duration-based variant; the date-range overload below takes the same arguments apart
		// from the period.
		logger.debug("getStatisticsByServerType in  RestclientService invoked");
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		List<Statistic> result = statisticsRestHandler.getStatisticsByServerType(statType, statUnit, durationNumber, dvg, serverTypeId, timeZoneID);
		return result;
		
	}

	@Override
	public List<Statistic> getStatisticsByServerType(StatType statType, StatUnit statUnit, Date startDate, Date endDate, String dvg, Integer serverTypeId, String timeZoneID)
			throws Exception {
		logger.debug("getStatisticsByServerType in  RestclientService invoked");
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		List<Statistic> result = statisticsRestHandler.getStatisticsByServerType(statType, statUnit, startDate, endDate, dvg, serverTypeId, timeZoneID);
		return result;
	}

	@Override
	public List<Statistic> getStatisticsByServerId(StatType statType, StatUnit statUnit, Integer durationNumber,
			String dvg, String serverId, String timeZoneID) throws Exception {
		// Same as getStatisticsByServerType, keyed by a single server ID instead of a server type.
		logger.debug("getStatisticsByServerId in  RestclientService invoked");
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		List<Statistic> result = statisticsRestHandler.getStatisticsByServerId(statType, statUnit, durationNumber, dvg, serverId, timeZoneID);
		return result;
		
	}
	

	@Override
	public List<Statistic> getStatisticsByServerId(StatType statType, StatUnit statUnit, Date startDate, Date endDate, String dvg,String serverId, String timeZoneID)
			throws Exception {
		logger.debug("getStatisticsByServerId in  RestclientService invoked");
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		List<Statistic> result = statisticsRestHandler.getStatisticsByServerId(statType, statUnit, startDate, endDate, dvg, serverId, timeZoneID);
		return result;
		
	}
	public String checkServerId(String serverId) {
		// Existence is checked before visibility, so an unknown ID always yields "400" and never
		// "403". A known ID the user cannot see yields "403"; otherwise the result is "200".
		if(!ServiceUtil.isExistingServerId(serverId)){
			return "400";
		}
		
		if(!ServiceUtil.isServerIdValidForUser(serverId)){
			return "403";
		}
		
		return "200";

	}
	
	@Override
	public String checkServerType(String serverTypeId) {
		
		// An ID that NodeTypesCatalog rejects yields "400" before any user lookup.
		if(!NodeTypesCatalog.isValid(serverTypeId)){
			return "400";
		}
		Integer nodeType = Integer.parseInt(serverTypeId);
		
		SCCAgent sccAgent = SCCAgent.getInstance();
		if(sccAgent != null){
			try {
				// A type outside the user's allowed types yields "403". The list is compared with
				// the boxed Integer, so a list holding 5 matches the input "5".
				List<Integer> types = ServiceUtil.getServerTypesForUser(getLoginID());
				if(!types.contains(nodeType)){
					return "403";
				}
			
				List<String> servers = sccAgent.getServerIDs(nodeType.intValue());
				// When the agent returns null, the method logs an error but still treats the type
				// as available and returns "200".
				if(servers == null){
					logger.error("sccAgent.getServerIDs("+nodeType+") return null");
					return "200";
				}
				// A permitted type with no configured servers returns "SERVER_IS_NOT_CONFIGURED"
				// instead of a numeric code. For example, type "5" allowed for the user but with
				// an empty server list gives that string.
				if(!servers.isEmpty()){
					return "200";
				}else{
					return "SERVER_IS_NOT_CONFIGURED";
				}
					
			} catch (Exception e) {
				// Any exception during the lookups, or a missing agent singleton below, yields
				// "403".
				return "403";
			}
		}
		return "403";
	}

	@Override
	public String checkDVG(String dvg) {

		// An unknown visibility group yields "400". For a known one, the user is taken from
		// ServiceUtil.getLoginID rather than this class's helper, and a failed check or any
		// exception yields "403".
		if(!ServiceUtil.isExistingDVG(dvg)){
			return "400";
		}
		try{
			if(ServiceUtil.isDvgValidForUser(dvg, ServiceUtil.getLoginID())){
				return "200";
			}else{
				return "403";
			}
		}catch(Exception ex){
			return "403";
		}
	}

	@Override
	public Boolean showStatusChangeLink() {
		String showLink = System.getProperty("showEnvHealthStatusChangeLink");
		// True only when the system property is set to "true", ignoring case; an unset property
		// gives false.
		return showLink != null && showLink.equalsIgnoreCase("true");
	}

	@Override
	public SCCUserRestResult getUser(String userID) throws AclException{
		SCCUserRestResult userResult = null;
		String userDef = AccessControl.getInstance().getUser(userID);
		// Passes false as isReportAdmin, so the report permission filter in parseUser never
		// applies and the result is not null.
		userResult = parseUser(userDef,false);
		return userResult;
	}

	private SCCUserRestResult parseUser(String userDef, boolean isReportAdmin) throws AclException {
		// The user definition string is parsed into a User, and the role is then looked up by that
		// user's role ID, so the role must exist in AccessControl.
		User ccUser = new User(userDef, false);
		SCCUserRestResult userResult = new SCCUserRestResult();
		userResult.setUserID(ccUser.getUserID());

		String roleDef = AccessControl.getInstance().getRole(ccUser.getRoleID());
		Role ccRole = new Role(roleDef);

		// Only in report mode, a user whose role has 0 for both the reports and workspace
		// authorizations is dropped by returning null. A role with 0 for only one of them is kept.
		if(isReportAdmin && 
				ccRole.getGrantedAuthValue("/role/reports") == 0 && 
				ccRole.getGrantedAuthValue("/role/workspace") == 0){
			//reports none and workspace none
			return null; // we don't want users that do not have reports and workspace permission
		}

		SCCRoleRestResult role = getRole(ccRole);
		userResult.setRole(role);

		// Every user result carries the agent-wide active alert threshold, not a value specific to
		// the user.
		userResult.setMaxActiveAlertThreshold(SCCAgentContext.getSCCAgent().getActiveAlertThreshold());
		return userResult;
	}

	/**
	 * Copies the role's ID, restriction flags and visibility groups, and resolves its server
	 * groups into server IDs. Each permission flag is set only when its condition holds; otherwise
	 * it keeps the default of SCCRoleRestResult.
	 */
	private SCCRoleRestResult getRole(Role ccRole) {
		SCCRoleRestResult role = new SCCRoleRestResult();
		role.setRoleID(ccRole.getRoleID());
		role.setRestricted(ccRole.isRestricted());
		role.setDvgRestricted(ccRole.isDvgRestricted());
		
		role.setDvgs(ccRole.getVisibilityGroups());

		role.setServers(AccessControl.getInstance().getServersForServerGroups(ccRole.getServerGroups()));

		// A granted value of 0 is read as no permission for that area; the same rule applies to
		// processes and alerts below.
		if(ccRole.getGrantedAuthValue("/role/servers") == 0){
			role.setIsServersPermissionNone(true);
		}

		if(ccRole.getGrantedAuthValue("/role/processes") == 0){
			role.setIsProcessPermissionNone(true);
		}

		if(ccRole.getGrantedAuthValue("/role/alerts") == 0){
			role.setIsAlertPermissionNone(true);
		}

		// The workspace flags depend on exact equality with the RoleHelper constants, not on any
		// ordering of permission levels.
		if(ccRole.getGrantedAuthValue("/role/workspace_administer") == RoleHelper.ADMINISTER_VAL.intValue()){
			role.setWorkspaceAministartor(true);
		}
		if(ccRole.getGrantedAuthValue("/role/workspace_individual") == RoleHelper.INDIVIDUAL_VAL.intValue()){
			role.setWorkspaceIndividual(true);
		}
		return role;
	}

	@Override
	public boolean isCognosReportServiceStarted() {
		// Returns the report service's own started flag, read from the agent context.
		return SCCAgentContext.getCognosReportService().isStarted();
	}

	public List<SCCUserRestResult> getReportUsers() throws AclException{
		List<SCCUserRestResult> reportUsers = null;
		// Returns null, not an empty list, when there are no users. Each entry is cast to String,
		// so the list must hold user definition strings. Users dropped by the report filter in
		// parseUser are skipped, so the result can be empty.
		List users = AccessControl.getInstance().getUserList();
		if(users != null && users.size() > 0){
			reportUsers = new ArrayList<SCCUserRestResult>();
			for (Object userDef : users) {
				SCCUserRestResult user = parseUser((String) userDef, true);
				if(user == null){
					continue;
				}
				reportUsers.add(user);
			}
		}
		return reportUsers;
	}

	@Override
	public List<SCCRoleRestResult> getReportRoles() throws AclException{
		List<SCCRoleRestResult> reportRoles = null;
		// Returns null when there are no roles. Unlike getReportUsers, every role is converted and
		// kept, with no report-permission filter.
		List roles = AccessControl.getInstance().getRoleList();

		if(roles != null && roles.size() > 0){
			reportRoles = new ArrayList<SCCRoleRestResult>();

			for (Object roleDef : roles) {
				Role ccRole = new Role((String) roleDef);
				SCCRoleRestResult restRole =  getRole(ccRole);
				reportRoles.add(restRole);
			}
		}
		return reportRoles;
	}

	@Override
	public Map<String, List> getReportUsersAndRoles() throws AclException{
		// The "users" and "roles" keys are present only when the matching list is not null, so
		// with neither the result is an empty map.
		Map<String, List> reportUserRole = new HashMap<String, List>();
		List<SCCUserRestResult> users = getReportUsers();
		if(users != null){
			reportUserRole.put("users", users);
		}
		List<SCCRoleRestResult> roles =  getReportRoles();
		if(roles != null){
			reportUserRole.put("roles", roles);
		}
		return reportUserRole;
	}


	@Override
	public String getEventXML(long eventId) throws Exception {

		// Looks up the stored XML for a single event ID through a new statistics handler.
		StatisticsRestHandler statisticsRestHandler = new StatisticsRestHandler();
		return statisticsRestHandler.getEventXML(eventId);

	}
}
