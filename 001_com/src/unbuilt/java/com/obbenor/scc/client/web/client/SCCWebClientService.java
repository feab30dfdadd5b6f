/*
 * Lists the operations available to the web client. These cover logon and logoff; reading nodes,
 * groups, alerts, statistics, process history, properties and user settings; and acting on alerts,
 * processes, servers and reports. Most calls declare InvalidSessionException next to
 * CCWebException, so a caller can catch session failures apart from other errors. logon, logoff
 * and getCCWObjectProperties declare only CCWebException. The user, settings, display and
 * report-existence getters declare no checked exceptions at all.
 */
package com.obbenor.scc.client.web.client;

import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWRole;
import com.obbenor.scc.client.web.client.data.CCWUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface SCCWebClientService {

	/**
	 * Fields in an interface are implicitly public, static and final, so the three declared
	 * without final below are constants as well.
	 */
	public static final String OP_GET_NODES = "GET_NODES";
	public static final String OP_GET_SERVER_GROUPS = "GET_GET_SERVER_GROUPS";
	public static final String OP_PROC = "GET_PROC";
	public static final String OP_ALERTS = "GET_ALERTS";
	public static final String SEL_STATS = "SEL_STATS";
	public static String OP_MODIFY_ALERTS = "MODIFY_ALERTS";   
    public static String OP_MANAGE_SERVERS = "MANAGE_SERVERS";
    public static String OP_RUN_REPORTS = "RUN_REPORTS";
    
	/**
	 * No InvalidSessionException is declared here or on logoff, so callers only handle
	 * CCWebException for these two calls.
	 */
	public String logon(String[] logonArgs) throws CCWebException;
	public String logoff()throws CCWebException;
	public CCWNode[] getNodes() throws InvalidSessionException, CCWebException;
	public CCWNode[] getNodeStatus(String[] nodeIds) throws InvalidSessionException, CCWebException;
	public CCWNode getDetailCCWNode(String nodeId) throws InvalidSessionException, CCWebException;
	public CCWGroup[] getTypedGroups() throws InvalidSessionException, CCWebException;
	public CCWGroup[] getServerGroups() throws InvalidSessionException, CCWebException;
	/**
	 * This method and the others that return a raw ArrayList leave the element type unstated, so
	 * callers must cast each element themselves.
	 */
	public ArrayList getAlerts(String[] nodeIds, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException;
	public ArrayList getHandledAlerts(String[] nodeIds, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException;
	public ArrayList getStatistics(Map filter, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException;
	public ArrayList getCompletedProcessHistory(Map filter, CCWObjectCriteria criteria) throws InvalidSessionException, CCWebException;
	public Map getPropertiesMap() throws InvalidSessionException, CCWebException;
	public String isServerInitalized()throws InvalidSessionException, CCWebException;
	public HashMap getCCWObjectProperties (String nodeId, int ownerKey, String objectType) throws CCWebException;
	/**
	 * Overloaded: the second form also takes a node id alongside the alert id.
	 */
	public ArrayList getAlertComments(String alertId) throws InvalidSessionException, CCWebException;
	public ArrayList getAlertComments(String alertId, String nodeId) throws InvalidSessionException, CCWebException;
	public void deleteBatchAlerts(String[] doNotEscalateList, String nodeId, String command) throws InvalidSessionException, CCWebException;
	public void addAlertComment(String alertId, String comment, String nodeId) throws InvalidSessionException, CCWebException;
	public CCWObject getLoggedInUser() throws InvalidSessionException, CCWebException;
	public ArrayList getGisAdapters(String[] nodeIds, CCWObjectCriteria cise) throws InvalidSessionException, CCWebException;
	public CCWObject getGisPerimeterService(String nodeId, String serviceId) throws InvalidSessionException, CCWebException;
	public ArrayList getGisAdapterConfiguration(String nodeId, String serviceId) throws InvalidSessionException, CCWebException;
	public ArrayList getCeDaemonStatus(String[] nodeIds, CCWObjectCriteria cise) throws InvalidSessionException, CCWebException;
	public void releaseProcess(String key, String nodeId)throws InvalidSessionException, CCWebException;
	public void deleteProcess(String key, String nodeId)throws InvalidSessionException, CCWebException;
	public void suspendProcess(String key, String nodeId)throws InvalidSessionException, CCWebException;
	public void setUserProfileAttribute(String attrib, String value)throws InvalidSessionException, CCWebException;
	/**
	 * These getters, like doesReportExist, declare no checked exceptions, so callers need no try
	 * block for them.
	 */
	public String getGUISettingsAttribute(String attrib);
	public String getUserGUIRefreshInterval();
	public Boolean getUserViewPermission(String permission);
	public Boolean getUserManagePermission(String permission);
	public CCWUser getUserObject();
	public CCWRole getUserRole();
	public void runNoOp() throws InvalidSessionException, CCWebException;
	public String[] getTimeForDisplay(long millis);
    public void pauseServers(String[] servers)throws InvalidSessionException, CCWebException;
    public void resumeServers(String[] servers, boolean[] bypassCompatibilityCheckArray)throws InvalidSessionException, CCWebException;
	public ArrayList getServerListViewObjects(String nodeID, String[] serverTypes, boolean typedServersOnly, boolean removeRunningServers, CCWObjectCriteria criteria)  throws InvalidSessionException, CCWebException;
	public ArrayList getReportListObjects(CCWObjectCriteria criteria)  throws InvalidSessionException, CCWebException;
	public String runWebReport(String reportId)  throws InvalidSessionException, CCWebException;
	public void deleteWebReport(String reportId)  throws InvalidSessionException, CCWebException;
	public boolean doesReportExist(String reportId);
    
}
