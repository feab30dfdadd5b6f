/*
 * Declares the operations the web REST layer calls on the control center, and every method takes a
 * WebEngineConnection as its first argument. They cover server, agent and group listings; queued
 * and completed processes and process control; alerts and their comments; permissions; adapters,
 * daemons, engines and reports; statistics, health status and transfer quality; and user, rule,
 * action and email list handling. Many methods use raw List or Map types, so the element types are
 * fixed only by implementations.
 */
package com.obbenor.scc.web.rest.service;

import com.obbenor.scc.agent.ServerCount;
import com.obbenor.scc.agent.ServerStatusCount;
import com.obbenor.scc.agent.services.rest.SCCRoleRestResult;
import com.obbenor.scc.agent.services.rest.SCCUserRestResult;
import com.obbenor.scc.agent.services.rest.TransferQualityRestResult;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.client.proxy.CCAction;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.web.client.WebEngineConnection;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public interface IControlCenter {
	

	public List getServerServerGroups(WebEngineConnection engConn);
	
	public java.util.List getAllServerProperties(WebEngineConnection  engConn);
	
	public java.util.List getAllSubagentProperties(WebEngineConnection  engConn, String serverName);
	
	public java.util.List getAllFileAgentProperties(WebEngineConnection  engConn, String serverName);
	
	public java.util.List getAllSubNodeProperties(WebEngineConnection  engConn, String serverName);
	
	/**
	 * Takes a server name, a type string and a server group name, and returns a raw Map whose keys
	 * the interface does not fix.
	 */
	public java.util.Map removeAgent(WebEngineConnection  engConn, String serverName, String type, String sgName);

	public java.util.List<String> getCompletedProcessHistoryForGroup(WebEngineConnection  engConn, String group);

	public java.util.List<String> getCompletedProcessHistoryForServer(WebEngineConnection  engConn, String server);

	public java.util.List<String> getFileAgentActivitiesForGroup(WebEngineConnection  engConn, String group);

	public java.util.List<String> getFileAgentActivitiesForServer(WebEngineConnection  engConn, String server);

	public java.util.List getQueuedProcsForServer(WebEngineConnection  engConn, String server);

	public java.util.List getQueuedProcs(WebEngineConnection  engConn);

	public java.util.List getQueuedProcsForGroup(WebEngineConnection  engConn, String serverGroup);

	/**
	 * getProcStats and getProcStatsOld share one signature: a server group plus a list of
	 * WebFilterRule, the rule type that RestServiceUtil.parseFilter builds.
	 */
	public java.util.List<String> getProcStats(WebEngineConnection  engConn, String serverGroup, List<WebFilterRule> filterRules);

	public java.util.List<String> getProcStatsOld(WebEngineConnection  engConn, String serverGroup, List<WebFilterRule> filterRules);
	
	/**
	 * getAlertsOld and getAlerts take the same arguments: a server or group name, an alert type
	 * and an alert status, all as strings.
	 */
	public List<String> getAlertsOld(WebEngineConnection engConn, String serverOrGroup, String alertType, String alertStatus);
	
	public java.util.List<String> getAlerts(WebEngineConnection  engConn, String serverOrGroup, String alertType, String alertStatus);

	public java.util.List<String> getAlertComments(WebEngineConnection  engConn, String serialKey);

	/**
	 * This overload adds treatDateTimesAsLocal, passed as a String rather than a boolean.
	 */
	public java.util.List<String> getAlertComments(WebEngineConnection  engConn, String serialKey, String treatDateTimesAsLocal);

	/**
	 * Comments and alert-handling details go in and come back as raw Maps.
	 */
	public java.util.Map addComment(WebEngineConnection  engConn, java.util.Map comment);

	public java.util.Map handleAlert(WebEngineConnection  engConn, java.util.Map handleInfo);

	public java.util.Map<String, String> pauseServer(WebEngineConnection  engConn, String serverName);

	public java.util.Map<String, String> pauseGroup(WebEngineConnection  engConn, String serviceGroupName);

	/**
	 * The restart flag is a boxed Boolean, so null is accepted at the type level; resumeGroup has
	 * the same kind of flag.
	 */
	public java.util.Map<String, String> resumeServer(WebEngineConnection  engConn, String serverName, Boolean	restartCASCentricServer);

	public java.util.Map<String, String> resumeGroup(WebEngineConnection  engConn, String serverGroupName, Boolean restartCASCentricServers);

	/**
	 * Delete, change and suspend each identify the process by a raw Map and are declared to throw
	 * Exception.
	 */
	public void deleteProcess(WebEngineConnection  engConn, java.util.Map procInfo) throws Exception;

	public void changeProcess(WebEngineConnection  engConn, java.util.Map procInfo) throws Exception;

	public void suspendProcess(WebEngineConnection  engConn, java.util.Map procInfo) throws Exception;

	public String getPermissionLevel(WebEngineConnection  engConn, String permissionToCheck) throws Exception;

	public java.util.Map getPermissionsLevelForUser(WebEngineConnection  engConn) throws Exception;

	/**
	 * Adapters come in two overloads, one for a named server and one without a server name;
	 * daemons, SSP adapters and engines have the same pair.
	 */
	public java.util.List getAdapters(WebEngineConnection  engConn, String serverName) throws Exception;

	public java.util.List getAdapterConf(WebEngineConnection  engConn, String serverName, String adapterName) throws Exception;
	
	/**
	 * Returns a raw Map for the named server, so the rawtypes warning is suppressed on the
	 * declaration.
	 */
	@SuppressWarnings("rawtypes")
	public java.util.Map getPerimeterServiceConf(WebEngineConnection  engConn, String serverName) throws Exception;

	public java.util.List getDaemons(WebEngineConnection  engConn, String serverName) throws Exception;

	public java.util.List getReports(WebEngineConnection  engConn) throws Exception;

	public String runReport(WebEngineConnection  engConn, String name) throws Exception;

	public java.util.List<AlertCounts> getAlertCounts(WebEngineConnection  engConn);

	public java.util.List<AlertCounts> getHandledAlertCounts(WebEngineConnection  engConn);

	public java.util.List<ServerCount> getCompletedProcessesInError(WebEngineConnection  engConn);

	public java.util.List<ServerStatusCount> getServerStatusCounts(WebEngineConnection  engConn);

	public java.lang.Integer getAutoRefreshInterval(WebEngineConnection  engConn);

	public java.lang.Integer getCompletedXferLimit(WebEngineConnection  engConn);

	public java.util.List getInactivityIntervals(WebEngineConnection  engConn) throws Exception;

	public Integer getNumberOfUsersLoggedInByUser(WebEngineConnection  engConn);

	public Boolean getReaderInUse(WebEngineConnection  engConn);

	public String doHeartbeat(WebEngineConnection  engConn);

	/**
	 * Increment takes the user id, a connection-info string and a UserConnInfo, while decrement
	 * takes only the user id.
	 */
	public void incrementWebClientCount(WebEngineConnection  engConn, String userId, String connInfo, UserConnInfo uci) throws Exception;

	public void decrementWebClientCount(WebEngineConnection  engConn, String userId) throws Exception;

	public String getTodayInUserTimeZone(WebEngineConnection  engConn);
	
	/**
	 * One of two overloads: this one selects data by an Integer interval, host and server name,
	 * while the other takes start and end Dates, a server name and a group id.
	 */
	@SuppressWarnings("rawtypes")
	public java.util.Map getStatsRestDataClassifiedByServerType(WebEngineConnection  engConn, StatType type, StatUnit sUnit, Integer interval, String host, String serverName);
	
	public Map<String, String> getActiveAlertTotalCount(WebEngineConnection  engConn);
	
	public Map<String, Map<String, String>> getAllServersHealthStatus(WebEngineConnection  engConn);
	
	/**
	 * Server types are passed as int here and in the other ServerType-based lookups.
	 */
	public Map<String, String> getHealthStatusByServerType(WebEngineConnection  engConn, int serverType);
	
	public Map<String, String> getHealthStatusByServer(WebEngineConnection  engConn, String serverName);	
	
	public boolean isStatsServiceOn(WebEngineConnection  engConn);

	public List getAdapters(WebEngineConnection  engConn) throws Exception;

	public List getDaemons(WebEngineConnection  engConn) throws Exception;
	
	public List<Map<String, ?>> getStatusChangeNotifications(WebEngineConnection  engConn, int serverType) throws Exception;
	
	public TimeZone getSCCEngineTimeZone(WebEngineConnection  engConn);
	
	public List<Map<String, String>> getStatusChangeAlertsByServerType(WebEngineConnection  engConn, int serverType);
	
	public List<Map<String, String>> getDaemonStatusChangeAlerts(WebEngineConnection  engConn);
	
	public List<Map<String, String>> getAdapterStatusChangeAlerts(WebEngineConnection  engConn);
	
	public Map<String, List<String>> groupServersByType(WebEngineConnection  engConn)throws Exception;
	
	/**
	 * Transfer quality has four variants: a date range or a statCount, each with or without an
	 * explicit StatType. Members declared without public are still public, as in any interface.
	 */
	public TransferQualityRestResult getTransferQualities(WebEngineConnection  engConn, String entityId, 
			StatUnit statUnit, Date startTime, Date endTime);
	
	TransferQualityRestResult getTransferQualities(WebEngineConnection  engConn, String entityId, 
			StatUnit statUnit, Integer statCount);
	
	TransferQualityRestResult getTransferQualitiesByStatType(WebEngineConnection  engConn, String entityId,
			StatType statType, StatUnit statUnit, Date startTime,
			Date endTime);
	
	TransferQualityRestResult getTransferQualitiesByStatType(WebEngineConnection  engConn, String entityId,
			StatType statType, StatUnit statUnit, Integer statCount);
	
	public List<String> getCompletedFiles(WebEngineConnection  engConn, Map<String, String> filterMap, Integer sessionId)throws Exception;
	
	/**
	 * Takes a long serial key and is declared to throw Exception.
	 */
	public String handleMonitorFile(WebEngineConnection  engConn, long adminSerialKwy) throws Exception;

	/**
	 * Statistics by server type or by server id each come with two selectors: an Integer interval
	 * or a start and end Date. cacheTimeInHours is passed as a String in each variant.
	 */
	public java.util.List<Statistic> getStatisticsByServerType(WebEngineConnection  engConn, StatType type, StatUnit sUnit,
			Integer interval, String serverName, Integer statCount, String cacheTimeInHours);
	
	public java.util.List<Statistic> getStatisticsByServerId(WebEngineConnection  engConn, StatType type, StatUnit sUnit, Integer interval, String serverName, String groupId, String cacheTimeInHours);

	/**
	 * Each check method takes one identifier string and returns a String.
	 */
	public String checkServerType(WebEngineConnection  engConn, String serverType);
	public String checkServerId(WebEngineConnection  engConn, String serverId);
	public String checkDVG(WebEngineConnection  engConn, String dvgId);
	
	public List getAllServerPropertiesByType(WebEngineConnection  engConn, int serverType);
	
	public void stopAdapter(WebEngineConnection engConn, String hostname, Map data) throws Exception;
	
	public void startAdapter(WebEngineConnection engConn, String hostname, Map data) throws Exception;
	
	public List getUserRules(WebEngineConnection  engConn);
	public SCCUserRestResult getCurrentSCCUser(WebEngineConnection  engConn);
	/**
	 * The three email list operations take a user id and are declared to throw CCException.
	 */
	public void deleteEmailListFromCache(WebEngineConnection engConn, String uid)throws CCException;
	public void cacheEmailList(WebEngineConnection  engConn, String uid)throws CCException;

	public void updateEmailList(WebEngineConnection engConn, String uid) throws CCException;
	
	public boolean isCognosReportServiceStarted(WebEngineConnection engConn);
	/**
	 * Creating a rule or an action returns a String and may throw CCException.
	 */
	public String createRule(WebEngineConnection engConn, Rule rule)throws CCException;
	public String createAction(WebEngineConnection engConn, CCAction action)throws CCException;
	
	public Boolean showStatusChangeLink(WebEngineConnection engConn);
	
	public Map<String, List> getReportUsersAndRoles(WebEngineConnection engConn);
	
	public List<SCCRoleRestResult> getReportRoles(WebEngineConnection engConn);

	@SuppressWarnings("rawtypes")
	public java.util.Map getStatsRestDataClassifiedByServerType(
            WebEngineConnection engConn, StatType statType,
            StatUnit sUnit, Date startDate, Date endDate, String serverName, String groupId);

	public java.util.List<Statistic> getStatisticsByServerType(
            WebEngineConnection engConn, StatType type, StatUnit sUnit,
            Date startDate, Date endDate, String serverName, Integer statCount, String cacheTimeInHours);

	public java.util.List<Statistic> getStatisticsByServerId(
            WebEngineConnection engConn, StatType type, StatUnit sUnit, Date startDate,
            Date endDate, String serverName, String groupId, String cacheTimeInHours);

	/**
	 * Takes the same cacheTimeInHours string as the statistics lookups and returns a TimeZone.
	 */
	public TimeZone getInputTimeZone(WebEngineConnection engConn, String cacheTimeInHours);
	
	public java.util.List getSSPAdapters(WebEngineConnection engConn) throws Exception;
	
	public java.util.List getSSPAdapters(WebEngineConnection engConn, String serverName) throws Exception;
	
	public java.util.List getEngines(WebEngineConnection engConn) throws Exception;
	
	public java.util.List getEngines(WebEngineConnection engConn, String serverName) throws Exception;

}
