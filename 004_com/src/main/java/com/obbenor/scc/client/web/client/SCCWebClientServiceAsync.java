/*
 * Declares the callback form of the RPC service that client code calls. Each method takes the
 * service method's arguments in the same order, adds a trailing AsyncCallback, and returns at
 * once. The result or the exception arrives later through onSuccess or onFailure. GWT matches each
 * method here to its synchronous partner by name and argument types, so any signature added or
 * changed on one side has to be mirrored on the other.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;

import java.util.Map;

/**
 * The async counterpart of <code>SCCWebClientService</code>.
 */
public interface SCCWebClientServiceAsync {
	/**
	 * The callbacks are raw, so onSuccess receives an Object and must cast it to the synchronous
	 * return type: CCWNode[] for getNodes, ArrayList for the list queries. For void methods such
	 * as logoff, onSuccess gets null.
	 */
	public void logon(String args[], AsyncCallback callback);
	public void logoff(AsyncCallback callback);
	public void getNodes(AsyncCallback callback);
	public void getNodeStatus(String nodeNames[],AsyncCallback callback);
	public void getDetailCCWNode(String nodeNam, AsyncCallback callback);
	public void getTypedGroups(AsyncCallback callback);
	public void getServerGroups(AsyncCallback callback);
	public void getCompletedProcesses(String nodeName[], CCWObjectCriteria criteria, AsyncCallback callback);
	public void getQueuedProcesses(String nodeName[], CCWObjectCriteria criteria, AsyncCallback callback);
	public void getAlerts(String nodeName[], CCWObjectCriteria criteria, AsyncCallback callback);
	public void getHandledAlerts(String nodeName[], CCWObjectCriteria criteria, AsyncCallback callback);
	public void getCompletedProcessHistory(Map options,CCWObjectCriteria criteria, AsyncCallback callback);
	public void getStatistics(Map options,CCWObjectCriteria criteria, AsyncCallback callback);
	public void getPropertiesMap(AsyncCallback callback);
	public void isServerInitalized(AsyncCallback callback);
	/**
	 * Arguments map by position onto getCCWObjectProperties(String id, int objectType, String
	 * vendorType). So type is sent as the id, nodeType as the object type, and nodeName as the
	 * vendor type.
	 */
	public void getCCWObjectProperties(String type, int nodeType, String nodeName, AsyncCallback callback);
	/**
	 * Overloads pair by argument count and type. In this two-string form, alertUUID fills the
	 * service's nodeName slot and nodeName fills its alertID slot.
	 */
	public void getAlertComments(String alertUUID, String nodeName, AsyncCallback callback);
	public void getAlertComments(String alertDetailsIndexPK, AsyncCallback callback);
	public void deleteBatchAlerts(String nodeName[], String alertUUID, String completedFlag, AsyncCallback callback);
	public void addAlertComment(String nodeName, String alertUUID, String userComment, AsyncCallback callback);
	public void getLoggedInUser(AsyncCallback callback);
	public void getGisAdapters(String nodeName[], CCWObjectCriteria criteria, AsyncCallback callback);
	public void getGisPerimeterService(String nodeName, String adapterName, AsyncCallback callback);
	public void getGisAdapterConfiguration(String nodeName,String configName, AsyncCallback callback);
	public void getCeDaemonStatus(String nodeName[], CCWObjectCriteria criteria, AsyncCallback callback);
	public void deleteProcess(String nodeName,String procID, AsyncCallback callback);
	public void releaseProcess(String nodeName,String procID, AsyncCallback callback);
	public void suspendProcess(String nodeName,String procID, AsyncCallback callback);
	public void setUserProfileAttribute(String name, String value, AsyncCallback callback);
	public void getGUISettingsAttribute(String name, AsyncCallback callback);
	public void getUserGUIRefreshInterval(AsyncCallback callback);
	/**
	 * The service returns Boolean here, so onSuccess may receive true, false or null.
	 */
	public void getUserViewPermission(String type, AsyncCallback callback);
	public void getUserManagePermission(String type, AsyncCallback callback);
	public void getUserObject(AsyncCallback callback);
	public void getUserRole(AsyncCallback callback);
	public void runNoOp(AsyncCallback callback);
	/**
	 * The millisecond value is sent to the server, and the formatted String array comes back in
	 * onSuccess.
	 */
	public void getTimeForDisplay(long millisSecs, AsyncCallback callback);
	public void pauseServers(String[] serverName, AsyncCallback callback);
	public void resumeServers(String[] ccwGrpNames, boolean[] resumeOrdered, AsyncCallback callback);
	public void getServerListViewObjects(String grpName, String[] serverTypes, boolean onlyShowImbeddable, 
			boolean onlyShowGISServer, CCWObjectCriteria criteria,AsyncCallback callback);
	public void getReportListObjects(CCWObjectCriteria criteria,AsyncCallback callback);
	public void runWebReport(String reportName,AsyncCallback callback);
	public void deleteWebReport(String reportServerName,AsyncCallback callback);
	/**
	 * The primitive boolean result arrives boxed as a Boolean in onSuccess.
	 */
	public void doesReportExist(String name,AsyncCallback callback);
}
