/*
 * Declares the synchronous GWT RPC contract between the browser client and the server: logon and
 * logoff, node and group listing, process and alert queries and actions, statistics, user
 * permissions and settings, server pause and resume, and web reports. GWT pairs it with
 * SCCWebClientServiceAsync by method name and parameter types, and client code can only call the
 * async form. Most methods declare InvalidSessionException beside CCWebException, so a caller can
 * handle the session exception apart from other server errors.
 */
package com.obbenor.scc.client.web.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.obbenor.scc.client.web.client.data.CCWGroup;
import com.obbenor.scc.client.web.client.data.CCWNode;
import com.obbenor.scc.client.web.client.data.CCWObject;
import com.obbenor.scc.client.web.client.data.CCWObjectCriteria;
import com.obbenor.scc.client.web.client.data.CCWRole;
import com.obbenor.scc.client.web.client.data.CCWUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface SCCWebClientService extends RemoteService 
{
	/**
	 * String keys for operations. Code that compares them sees the values, and these do not always
	 * repeat the field name (OP_PROC holds "GET_PROC"), so copy a value from here rather than
	 * rebuilding it from the name.
	 */
	public static final String OP_GET_NODES			= "GET_NODES";
	public static final String OP_GET_SERVER_GROUPS	= "GET_GET_SERVER_GROUPS";
	public static final String OP_PROC				= "GET_PROC";
	public static final String OP_ALERTS			= "GET_ALERTS";
	public static final String SEL_STATS			= "SEL_STATS";
	public static final String OP_MODIFY_ALERTS		= "MODIFY_ALERTS";
	public static final String OP_MANAGE_SERVERS	= "MANAGE_SERVERS";
	public static final String OP_RUN_REPORTS		= "RUN_REPORTS";
	
	/**
	 * logon takes a String array and returns a String. Like logoff, it declares only
	 * CCWebException and not InvalidSessionException.
	 */
	public String	logon(String args[])													throws CCWebException;
	public String	logoff()																throws CCWebException;
	public CCWNode[] getNodes()																throws InvalidSessionException, CCWebException;
	public CCWNode[] getNodeStatus(String nodeNames[])										throws InvalidSessionException, CCWebException;
	public CCWNode getDetailCCWNode(String nodeName)										throws InvalidSessionException, CCWebException;
	public CCWGroup[] getTypedGroups()														throws InvalidSessionException, CCWebException;
	public CCWGroup[] getServerGroups()														throws InvalidSessionException, CCWebException;
	/**
	 * List results use raw ArrayList and Map types, so elements reach the client as Object and the
	 * caller casts them. GWT RPC must also be able to serialize whatever the server puts in these
	 * collections.
	 */
	public ArrayList getCompletedProcesses(String nodeNames[], CCWObjectCriteria criteria)	throws InvalidSessionException, CCWebException;
	public ArrayList getQueuedProcesses(String nodeNames[],CCWObjectCriteria criteria)		throws InvalidSessionException, CCWebException;
	public ArrayList getAlerts(String nodeNames[],CCWObjectCriteria criteria)				throws InvalidSessionException, CCWebException; 
	public ArrayList getHandledAlerts(String nodeNames[],CCWObjectCriteria criteria)		throws InvalidSessionException, CCWebException;
	public ArrayList getStatistics(Map options, CCWObjectCriteria criteria)					throws InvalidSessionException, CCWebException; 
	public ArrayList getCompletedProcessHistory(Map options, CCWObjectCriteria criteria) 	throws InvalidSessionException, CCWebException;
	public Map getPropertiesMap() 															throws InvalidSessionException, CCWebException;
	public String isServerInitalized() 														throws InvalidSessionException, CCWebException;
	/**
	 * Unlike its neighbours, this method declares only CCWebException. It looks up properties by
	 * an id string, an int object type and a vendor type string.
	 */
	public HashMap getCCWObjectProperties(String id, int objectType, String vendorType)		throws CCWebException;
	/**
	 * There are two overloads: one takes a single key string, the other a node name plus an alert
	 * id. GWT tells them apart by parameter count, and the async interface mirrors both.
	 */
	public ArrayList getAlertComments(String alertDetailsIndexPK) 							throws InvalidSessionException, CCWebException;
	public ArrayList getAlertComments(String nodeName, String alertID) 						throws InvalidSessionException, CCWebException;
	public void deleteBatchAlerts(String nodeName[], String alertUUID, String completedFlag) 	throws InvalidSessionException, CCWebException;
	public void addAlertComment(String nodeName, String alertUUID, String userComment)		throws InvalidSessionException, CCWebException;
	public CCWObject getLoggedInUser()														throws InvalidSessionException, CCWebException;
	public ArrayList getGisAdapters(String nodeNames[],CCWObjectCriteria criteria)			throws InvalidSessionException, CCWebException; 
	public CCWObject getGisPerimeterService(String nodeNames,String adapterName)			throws InvalidSessionException, CCWebException;
	public ArrayList getGisAdapterConfiguration(String nodeName,String configName)			throws InvalidSessionException, CCWebException;
	public ArrayList getCeDaemonStatus(String nodeNames[],CCWObjectCriteria criteria)		throws InvalidSessionException, CCWebException;
	public void deleteProcess(String nodeName, String procID)								throws InvalidSessionException, CCWebException;
	public void releaseProcess(String nodeName, String procID)								throws InvalidSessionException, CCWebException;
	public void suspendProcess(String nodeName, String procID)								throws InvalidSessionException, CCWebException;
	public void setUserProfileAttribute(String name, String value)							throws InvalidSessionException, CCWebException;
	/**
	 * These accessors, getTimeForDisplay and doesReportExist declare no checked exceptions. A
	 * server failure in them reaches the client only through the async callback's onFailure as an
	 * unexpected RPC failure.
	 */
	public String getGUISettingsAttribute(String propertyName)								;
	public String getUserGUIRefreshInterval()												;
	/**
	 * Permission checks return a boxed Boolean for a type string, which, unlike boolean, can also
	 * carry null.
	 */
	public Boolean getUserViewPermission(String type)										;
	public Boolean getUserManagePermission(String type)										;
	public CCWUser getUserObject()															;
	public CCWRole getUserRole()															;
	public void runNoOp()																	throws InvalidSessionException, CCWebException;
	/**
	 * Formats a millisecond count on the server and returns the display parts as a String array.
	 */
	public String[] getTimeForDisplay(long millisSecs)										;
	public void pauseServers(String[] serverName)											throws InvalidSessionException, CCWebException;
	/**
	 * Takes the group names and a boolean array that is passed alongside them.
	 */
	public void resumeServers(String[] ccwGrpNames, boolean[] resumeOrdered)				throws InvalidSessionException, CCWebException;
	/**
	 * Lists server view objects for one group, filtered by an array of server types, two boolean
	 * flags and the usual criteria.
	 */
	public ArrayList getServerListViewObjects(String grpName, String[] serverTypes, boolean onlyShowImbeddable, 
			boolean onlyShowGISServer, CCWObjectCriteria criteria)	throws InvalidSessionException, CCWebException;
	public ArrayList getReportListObjects(CCWObjectCriteria criteria)						throws InvalidSessionException, CCWebException; 
	public String runWebReport(String reportName)											throws InvalidSessionException, CCWebException;
	public void deleteWebReport(String reportServerName)									throws InvalidSessionException, CCWebException;
	public boolean doesReportExist(String name)												;
}
