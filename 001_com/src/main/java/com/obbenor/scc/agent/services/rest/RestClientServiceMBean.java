/*
 * Declares the management operations a monitoring client calls on the agent: alert counts and
 * lists, alert comments and handling, server and agent properties, queued and completed process
 * activity, pausing and resuming servers or groups, adapters, daemons, reports, health status,
 * statistics, transfer quality, and users and roles. Because it extends NotificationListener,
 * every implementation must also handle JMX notifications, and IBasicService adds the agent's
 * basic service contract. Many results are raw List or Map types, so callers learn the element
 * types only from the implementation.
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.scc.agent.ServerCount;
import com.obbenor.scc.agent.ServerStatusCount;
import com.obbenor.scc.agent.services.rule_v3.AlertCounts;
import com.obbenor.scc.agent.services.statistics.StatType;
import com.obbenor.scc.agent.services.statistics.StatUnit;
import com.obbenor.scc.agent.services.statistics.Statistic;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.EngineSystemInfo;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.management.NotificationListener;

/**
 *
 * This service handles the calls from the Monitoring View to interact with the node service and Rule service 
 * Complete, Queued, remove, pause, resume, alerts, alert comments, handle alerts, 
 */
public interface RestClientServiceMBean extends IBasicService, NotificationListener
{
    /**
     * Active and handled counts come from separate calls, and both may throw any Exception.
     */
    List<AlertCounts> getAlertCounts() throws Exception;
    List<AlertCounts> getHandledAlertCounts() throws Exception;
    
    List <Map> getAllServerProperties();
    List<Map> getAllSubagentProperties(String type);
    List<Map> getAllFileAgentProperties(String type);
    List<Map> getAllSubNodeProperties(String type);
    
    List getServerGroups();
    List<String> getCompletedProcessHistory( String type) throws Exception;
    List<String> getCompletedProcessForAServer(String serverId);    
    List<String> getFileAgentActivitiesForAServer(String serverId);
    List<String> getFileAgentActivitiesForAGroup(String group) throws Exception;

    
    //Process services
    
    Map<String,String> remove (String pid, String serverId, String type);
    Map<String, String> pause (String serverId);
    Map<String, String> pauseServersInAGroup(String groupName);
    /**
     * forcePause is a boxed Boolean, so a caller can pass null; how null is treated is left to the
     * implementation.
     */
    Map<String, String> resume (String serverId, Boolean forcePause);
    Map<String, String> resumeServersInAGroup(String groupName, Boolean forcePause);
    List getQueuedActivityForAllServers() throws Exception;
    List getQueuedActivityForServer(String serverId) throws Exception;
    List getQueuedActivityForServerGroup(String groupName) throws Exception;
    List getProcStats(String staId, ArrayList jmxParams);
    List getProcStatsOld(String staId, ArrayList jmxParams);
    List<ServerCount> getCompletedProcessesInError() throws Exception;
    List<ServerStatusCount> getServerStatusCounts() throws Exception;
    int getAutoRefreshInterval() throws Exception;
    int getCompletedXferLimit() throws Exception;
    List getInactivityIntervals() throws Exception;
    int getSessionTimeout() throws Exception;

    boolean getReaderInUse() throws Exception;
    int getNumberOfUsersLoggedInByUser() throws Exception;
    String getDefaultTimeZone() throws Exception;
    /**
     * alertFor, severity and alertType are plain Strings; RestClientServiceConstants defines
     * String constants whose names match these parameters (ALERTS_FOR_*, the severity values,
     * ALERT_TYPE_*).
     */
    List getAlertsOld(String alertFor, String severity, String alertType) throws Exception;
    List getAlerts(String alertFor, String severity, String alertType) throws Exception;
    /**
     * Overloads with and without a server id. Note that the two-argument addComment takes alertId
     * and comment, while the two-argument handleAlert takes alertId and serverId, so calls with
     * the same arity mean different things.
     */
    List getAlertComments(String alertId);
    List getAlertComments(String alertId, String server);
    Map<String,String> addComment(String alertId, String server, String comment);
    Map<String,String> handleAlert(String alertId, String server, String comment);
    Map<String,String> addComment(String alertId, String comment);
    Map<String,String> handleAlert(String alertId, String serverId);
    String getPermissionLevel(String permission);
    Map getPermissionsLevelForUser();
    
    // Adapters
    void deleteProcess(HashMap jmxParams)throws NodeServiceException; 
    void changeProcess(HashMap jmxParams)throws NodeServiceException; 
    void suspendProcess(java.util.HashMap jmxParams)throws NodeServiceException; 
    List getAdapters(String serverId);
    List getAdapters();
    List getAdapterConf(String adapterId, String baseNodeId);
    
    // Perimeter
    Map getPerimeterServiceConf(String serverId);
    
    // Daemons
    List getDaemons(String serverId);
    List getDaemons();
    
    // reporting
    List getReports() throws Exception;    
    /**
     * Takes only the report name, unlike ReportsRestClientHandler.runReport, which also takes a
     * login id.
     */
    String runReport(String reportName) throws Exception;
    String doHeartbeat();
    EngineSystemInfo getEngineJREProperties() throws Exception;
    
    /**
     * The time window here is a count of StatUnit units from a String start date. The overload
     * below replaces these with a start and end Date pair and adds a dvg filter.
     */
    Map getStatsRestDataClassifiedByServerType(StatType statType, StatUnit statUnit, Integer numberOfUnits,String startDate, String serverType) throws Exception;
    
    Map<String, String> getActiveAlertTotalCount() throws Exception;
    
    Map<String, Map<String, String>> getAllServersHealthStatus() throws Exception;
    Map<String, String> getHealthStatusByServer(String serverName) throws Exception;
    Map<String, String> getHealthStatusByServerType(int serverType) throws Exception;
    
    boolean isStatsServiceOn();
    
    List getStatusChangeNotifications(int numItems) throws Exception;
    
    public TimeZone getSCCEngineTimeZone();
    
    public List<Map<String, String>> getAdapterStatusChangeAlerts() throws Exception;
    
    public List<Map<String, String>> getStatusChangeAlertsByServerType(int serverType) throws Exception;
    
    public List<Map<String, String>> getDaemonStatusChangeAlerts() throws Exception;
    
    public Map<String, List<String>> groupServersByType() throws Exception;
    
    /**
     * The overload is chosen by argument type: an Integer count of units or a start and end Date
     * pair. The ByStatType variants take a StatType as well as the string.
     */
    public TransferQualityRestResult getTransferQualities(String StatTypeString,StatUnit statUnit,Integer units) throws Exception;
    
    public TransferQualityRestResult getTransferQualities(String StatTypeString,StatUnit statUnit,Date startdate,  Date endate) throws Exception;
    
    public TransferQualityRestResult getTransferQualitiesByStatType(String statType, StatType type , StatUnit statUnit,Integer units) throws Exception;
    
    public TransferQualityRestResult getTransferQualitiesByStatType(String statType, StatType type , StatUnit statUnit,Date startdate,  Date endate) throws Exception;
    
    public List<String> getCompletedFiles(HashMap<String, String> map,Integer numberOfResults) throws Exception;
	
    /**
     * startdate is an Integer here, while the Date overloads further down take explicit start and
     * end dates; limit caps the result only in the by-type variant.
     */
    public List<Statistic> getStatisticsByServerType(StatType stat, StatUnit statUnit, Integer startdate, String serverType,Integer limit, String dvg) throws Exception;
	
    public List<Statistic> getStatisticsByServerId(StatType stat, StatUnit statUnit, Integer startdate, String serverId, String serverType,String dvg) throws Exception;

    /**
     * These checks return a String result rather than a boolean, so callers compare the returned
     * value.
     */
    public String checkServerId(String serverId);
    public String checkServerType(String serverType);
    public String checkDVG(String dvgName);
    public List <Map> getAllServerPropertiesByType(int type);
    /**
     * value is a boxed Boolean and may be null; the method returns nothing and declares no checked
     * exception.
     */
    public void changeAdapterStatus(String adapterId, HashMap jmxParams, Boolean value);
    
    public SCCUserRestResult getUser(String userName) throws AclException;
    
    /**
     * Cache operations on an email list, all keyed by the list's name.
     */
    public void deleteEmailListFromCache(String emailListName) throws Exception;
    public void cacheEmailList(String emailListName) throws Exception;
    public void updateEmailList(String emailListName) throws Exception;
    public boolean isCognosReportServiceStarted();
    public Boolean showStatusChangeLink();
    public Map<String,List> getReportUsersAndRoles() throws AclException;
    public List<SCCRoleRestResult> getReportRoles() throws AclException;
    
    public Map getStatsRestDataClassifiedByServerType(StatType statType, StatUnit statUnit, Date startdate, Date endate,String serverType,  String dvg) throws Exception;
    
    public List<Statistic> getStatisticsByServerType(StatType stat, StatUnit statUnit, Date startdate, Date endate,String serverType, Integer limit, String dvg) throws Exception;

    public List<Statistic> getStatisticsByServerId(StatType stat, StatUnit statUnit, Date startdate, Date endate,String serverId, String serverType, String dvg) throws Exception;

    /**
     * Builds a TimeZone from a date string; it may throw when the string cannot be used.
     */
    public TimeZone getInputTimeZone(String date) throws Exception;
    
    List getSSPAdapters();
    List getSSPAdapters(String serverId);
    List getEngines(String engine);
    List getEngines();
    
    /**
     * eventId is a primitive long, so it can never be null.
     */
    public String getEventXML(long eventId) throws Exception;
}
