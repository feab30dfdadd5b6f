/*
 * Collects status and configuration for monitored servers and their sub-components: MQMFT agents,
 * file agents, cluster nodes, adapters, CE daemons and engines. Most data comes from operations
 * invoked on each server's node-service MBean through the agent's MBean server, and is returned as
 * lists of string-keyed maps. Status is also turned into icon keys for display. A server id is
 * first resolved to its MBean ObjectName through the node service controller, and a null name
 * means an empty result or a null one. Access is filtered either through the user's role, from
 * AccessControl, or by intersecting the login user's servers with the servers of one numeric type.
 * Errors are handled two ways: server and sub-component listings log and return what they have,
 * while adapter, daemon and engine lookups log and rethrow wrapped in RuntimeException.
 */
package com.obbenor.scc.agent.services.rest;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.SCCAgentMBean;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.node.cd.fileAgent.ServerTracker;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.rule_v3.ruleService.AlertsCounter;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.client.proxy.CCSSPEngineServerHealth;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class NodeServicesRestHandler {

	/**
	 * Key under which each server's status-details map is stored back into the properties map
	 * returned by the MBean.
	 */
	public final static String SERVER_STATUS_DETAILS = "serverStatusDetails";
	/**
	 * Key inside the status-details map that holds the alert status message from the rule service.
	 */
	public final static String ALERTS_COUNT = "alertsCount";
	private final static Logger logger = Logger.Factory.getLogger(NodeServicesRestHandler.class);
	/**
	 * Key added to every adapter configuration map, holding that configuration's key from the
	 * MBean result.
	 */
	private final static String PARAM_VERSION = "PARM_VERSION";
	
	/**
	 * Results are concatenated in node-type order. The loop starts at 1, so catalog entry 0 is
	 * never queried; with a catalog of length 4, types 1, 2 and 3 are gathered.
	 */
	public List<Map> getAllServerProperties(String userId)
	{
	  List<Map> allServers = new ArrayList<Map>();
	  // loop through all node types and get server props for every node type
	  for (int nodeType = 1; nodeType<NodeTypesCatalog.nodeTypes.length; nodeType++) {
	  	allServers.addAll(getAllServerProperties(userId, nodeType));
	  }
	  return allServers;
	}
	
	/**
	 * The user's role limits which node-service object names are returned for the type. The
	 * private overload then turns each name into a server property map.
	 */
	List<Map> getAllServerProperties(String userID, int nodeType)
	{
		String roleID = AccessControl.getInstance().getRoleForUser(userID);
		List<ObjectName> objectNames = SCCAgent.getInstance().getAllNodeServiceObjectNames(nodeType, roleID);
		List <Map> allServers = (List)getAllServerProperties(objectNames, userID);
	  return allServers;
	}
	
	/**
	 * Returns null when the node id has no node-service MBean, but an empty list when the MBean
	 * reports no agents. Any throwable during the MBean calls is logged, and the agents collected
	 * so far are returned.
	 */
	public List<Map> getAllSubagentProperties(String userId,String nodeId) {
		
    AccessControl.getInstance().getRoleForUser(userId);
    assert (nodeId != null);
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(nodeId.toString());
    
    if (nodeServiceObjectName == null)
    	return null;
    
    List<Map> allSubagents = new ArrayList<Map>();
    Map agentNodes;
    
		try {
			Object mqmftAgent;
			Object agentType;
			Object serverStatus;
			// Only the keys of this map are used, as agent names; each agent object is fetched
			// again by name below.
			agentNodes = (Map)SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeServiceObjectName, "getListMQMFTAgentsStatusMap", null, null);
			if (agentNodes != null) {					
		        // Server type and status are read once per server and shared by every agent row.
		        agentType = SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeServiceObjectName, "getNodeType", null, null);
		        serverStatus = SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeServiceObjectName, "getNodeStatus", null, null);
		        Set keys = agentNodes.keySet();
		        Iterator iter = keys.iterator();
		        while (iter.hasNext())
		        {
		           String agentName = (String) iter.next();
		           mqmftAgent = SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeServiceObjectName, "getMQMFTAgent", new String[] {agentName}, new String[] {String.class.getName()});
		           // Anything that is not an MQMFTAgent, including a null result, is skipped and
		           // adds no row.
		           if(mqmftAgent instanceof MQMFTAgent)
		           {
		           	  // The attribute map returned by the agent is given agentType and
		           	  // agentIconKey entries and then added to the result.
		           	  Map agentProperties = ((MQMFTAgent)mqmftAgent).getAttributes();
		              String agentStatus = (String) agentProperties.get("agentStatus");
		              agentProperties.put("agentType", agentType.toString());		           
		              // Server status wins over agent status. A PAUSED server gives the paused
		              // icon even for a STARTED agent. Any non-READY server gives not-contacted.
		              // Only a READY server lets the agent status choose among running,
		              // not-contacted for *UNKNOWN, and down for everything else.
		              if (serverStatus.equals(NodeStatus.PAUSED))
		                  agentProperties.put ("agentIconKey", "icon.fa_node_paused");
		              else if (!serverStatus.equals(NodeStatus.READY))
		                  agentProperties.put ("agentIconKey", "icon.fa_node_not_contacted");
		           else {
		             if (agentStatus != null && agentStatus.equalsIgnoreCase("STARTED"))
		                 agentProperties.put ("agentIconKey", "icon.fa_node_running");
		             else if (agentStatus != null && agentStatus.equalsIgnoreCase("*UNKNOWN"))
		                 agentProperties.put ("agentIconKey", "icon.fa_node_not_contacted");
		             else
		                 agentProperties.put ("agentIconKey", "icon.fa_node_down");
		           }
		           allSubagents.add(agentProperties);
		           }
		        }
		     }
		} catch (Throwable ex) {
			logger.warn("getAllSubagentProperties(List objectNames):" + nodeServiceObjectName, ex);
		}  	
		return allSubagents;
}

/**
 * File agents come from the file agent service's tracker for this node, not from the MBean; the
 * MBean only supplies the server status. With no tracker, the result is an empty list. Each agent
 * gets a new map with agentType "1".
 */
public List<Map> getAllFileAgentProperties(String userId,String nodeId)
{
	AccessControl.getInstance().getRoleForUser(userId);
	assert (nodeId != null);
	ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(nodeId.toString());
	
	if (nodeServiceObjectName == null)
		return null;
	
	List<Map> allFileAgents = new ArrayList<Map>();
	
	ServerTracker serverTracker = SCCAgentContext.getFileAgentService().getServerTracker();
	FileAgentTracker fileAgentTracker = serverTracker.getFileAgentTracker(nodeId);
	
	try {
		Object serverStatus;
		if (fileAgentTracker != null)
		{
			// The server status is fetched once, before the loop, and is compared for every file
			// agent.
			serverStatus = SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeServiceObjectName, "getNodeStatus", null, null);
			Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
			for (FileAgentNode aFileAgentNode : fileAgentNodes)
			{
				Map agentProperties = new HashMap();
				String agentStatus = aFileAgentNode.getNodeStatus().toString();
				agentProperties.put("agentStatus", agentStatus);
				agentProperties.put("versionAndOS", aFileAgentNode.getNodeType());
				agentProperties.put("agentType", "1");
				// The offset is treated as seconds, and a missing value counts as zero, giving
				// "00:00".
				long tzdi = aFileAgentNode.getTzdi()==null?0:aFileAgentNode.getTzdi();
				
				// The doubled percent sign yields a literal one, so format becomes "%02d", a
				// two-digit zero-padded integer.
				String format = String.format("%%0%dd", 2);
				// Seconds become whole minutes, then hours and the remaining minutes. For example,
				// tzdi = 19800 gives minutes = 330, hr = 5, min = 30, so "05:30". For tzdi = 3600
				// the result is "01:00".
				int minutes = (int)(tzdi/60);
				int hr = minutes / 60;
				int min = Math.abs(minutes%60);
				String timezone = String.format(format, hr)+":"+String.format(format, min);
				agentProperties.put("timezone", timezone);
				
				// Missing timestamps and names are stored as empty strings, so every row carries
				// the same set of keys.
				agentProperties.put("lastTrap", aFileAgentNode.getLastTrapReceivedTime()==null?"":aFileAgentNode.getLastTrapReceivedTime());
				agentProperties.put("lastSubmit", aFileAgentNode.getLastSubmitTime()==null?"":aFileAgentNode.getLastSubmitTime());
				agentProperties.put("lastActivity", aFileAgentNode.getActivityCacheUpdatedTime()==null?"":aFileAgentNode.getActivityCacheUpdatedTime());
				agentProperties.put("fileAgent", aFileAgentNode.getName()==null?"":aFileAgentNode.getName());
				agentProperties.put("lastNodeUp", aFileAgentNode.getLastNodeUpTime()==null?"":aFileAgentNode.getLastNodeUpTime());
				// Same precedence as for MQMFT agents. The paused or not-ready server state
				// decides the icon first, and agent status is read only when the server is READY.
				if (serverStatus.equals(NodeStatus.PAUSED))
					agentProperties.put ("agentIconKey", "icon.fa_node_paused");
				else if (!serverStatus.equals(NodeStatus.READY))
					agentProperties.put ("agentIconKey", "icon.fa_node_not_contacted");
				else
				{
					// Within a READY server, UP means running, *UNKNOWN or NEVER_CONTACTED means
					// not contacted, and any other status means down.
					if (agentStatus != null && agentStatus.equalsIgnoreCase("UP"))
						agentProperties.put ("agentIconKey", "icon.fa_node_running");
					else if ((agentStatus != null && agentStatus.equalsIgnoreCase("*UNKNOWN")) || agentStatus.equalsIgnoreCase("NEVER_CONTACTED") )
						agentProperties.put ("agentIconKey", "icon.fa_node_not_contacted");
					else
						agentProperties.put ("agentIconKey", "icon.fa_node_down");
				}
				
				allFileAgents.add(agentProperties);				
			}
		}
	} catch (Throwable ex) {
		logger.warn("getAllFileAgentProperties(List objectNames):" + nodeServiceObjectName, ex);
	}  
	
	return allFileAgents;
}


/**
 * Lists cluster sub-nodes from the MBean's node status map, whose values are the strings compared
 * below. Each row has nodeType "3". A null or empty map gives an empty list, and in that case the
 * server status is never fetched.
 */
public List<Map> getAllSubNodeProperties(String userId,String nodeId)
{
  AccessControl.getInstance().getRoleForUser(userId);
  assert (nodeId != null);
  ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(nodeId.toString());
  if (nodeServiceObjectName == null)
  	return null;
  
  List<Map> allSubNodes = new ArrayList<Map>();
  Object nodes;
   
	 try
	 { 
    nodes = SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeServiceObjectName, "getListNodeStatusMap", null, null);
    Map<String, String> nodeMap = (Map <String, String>) nodes; 
		if (nodeMap != null && nodeMap.size()>0) {
		   Object serverStatus = SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeServiceObjectName, "getNodeStatus", null, null);		        
		   Set<String> nodeNames = nodeMap.keySet();
   	   Iterator<String> iter = nodeNames.iterator();
   	   while (iter.hasNext())
   	   {
   	      Map nodeProperties = new HashMap();
   	      String nodeName = iter.next();
   	      String nodeStatus = nodeMap.get(nodeName);
   	      nodeProperties.put ("nodeName",  nodeName);
   	      nodeProperties.put ("nodeStatus", nodeStatus);
   	      nodeProperties.put("nodeType", "3");
   	      // As with agents, a paused or not-ready server overrides the node's own status.
   	      if (serverStatus.equals(NodeStatus.PAUSED))
  	          nodeProperties.put ("nodeIconKey", "icon.gis_paused");
  	       else if (!serverStatus.equals(NodeStatus.READY))
  	          nodeProperties.put ("nodeIconKey", "icon.gis_cluster_node_not_contacted");
  	       else
  	       {
  	          // Status "true" means running and "false" means down. Anything else, including null,
  	          // means not contacted. The comparisons ignore case.
  	          if (nodeStatus != null && nodeStatus.equalsIgnoreCase("true"))
  	            nodeProperties.put ("nodeIconKey", "icon.gis_cluster_node_running");
  	          else if (nodeStatus != null && nodeStatus.equalsIgnoreCase("false"))
  	            nodeProperties.put ("nodeIconKey", "icon.gis_cluster_node_down");
  	          else
  	            nodeProperties.put ("nodeIconKey", "icon.gis_cluster_node_not_contacted");
  	       } 
  	       allSubNodes.add(nodeProperties);
   	   }
    }
	 } catch (Throwable ex) {
		logger.warn("getAllSubNodeProperties(List objectNames):" + nodeServiceObjectName, ex);
	 } 
	 return allSubNodes;
	}
	// collect all server data into one list using data from objectNames
	private Collection getAllServerProperties(List objectNames, String userId)
    {
	  int size = objectNames.size();

	  List<Map> allServers = new ArrayList<Map>();
	  // Declared outside the loop so the catch block can log which server failed.
	  ObjectName nodeObjectName = null;
	  for (int i=0; i<size; i++) {
		try{  
			nodeObjectName = (ObjectName) objectNames.get(i);
			// The MBean returns one map holding the server's properties XML under "properties" and
			// its NodeStatus under "nodeStatus". This same map is extended and returned.
			Map serverPropsAndStatus = (Map) SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeObjectName, "getPropertiesAndNodeStatus", null, null);
			String nodePropsXml = (String) serverPropsAndStatus.get("properties");
			 String serverId = XMLUtil.extractElement("serviceId", nodePropsXml);
			 String nodeType = XMLUtil.extractElement("serviceType", nodePropsXml);
		  // A server whose XML has no serviceType, or whose type has no abbreviation, is logged
		  // and left out of the result.
		  if (nodeType != null && nodeType.trim().length()>0)
		  {
			  Boolean hasAgents = false;
			  hasAgents = (Boolean) SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeObjectName, "hasAgents", null, null);
			  // nodeState is the status text in the XML, while remoteStatus below is the live
			  // NodeStatus object; getIconKey uses both.
			  String nodeState = XMLUtil.extractElement("nodeStatus", nodePropsXml);
			  String licenseMsg = XMLUtil.extractElement("nodeMessage2", nodePropsXml);
		      nodeType = CommonAgent.getNodeTypeAbbr(nodeType);
		  if (nodeType != null && nodeType.trim().length() > 0)
		  {
			  NodeStatus remoteStatus = (NodeStatus) serverPropsAndStatus.get("nodeStatus");
			  Object serverStatusDetailsObj;
			  // If the MBean does not return a Map, a fresh empty map is used, so the alert count
			  // and icon key are still recorded.
			  Map<String, String> serverStatusDetails = new HashMap<String, String>();
			  serverStatusDetailsObj = SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeObjectName, "getServerStatusDetails", null, null);
			  if (serverStatusDetailsObj instanceof Map)
				  serverStatusDetails = (Map<String, String>) serverStatusDetailsObj;
			  // Inject alert count and severity msg info
			  AlertsCounter alertCounts = SCCAgentContext.getRuleService().getAlertStatusMessage(serverId, userId);
			  serverStatusDetails.put(ALERTS_COUNT, alertCounts.getStatusMsg());
			  String iconKey = getIconKey(nodeType, remoteStatus, nodeObjectName, nodeState, alertCounts, licenseMsg, userId, serverId, hasAgents);
			  serverStatusDetails.put("hasAgents", hasAgents.toString());
			  serverStatusDetails.put("nodeStatusIconKey", iconKey);
	          // Runs after the details map is filled, because it rewrites Date entries and
	          // replaces the process-activity object with a message.
	          adjustDateTime(serverStatusDetails);
			  serverPropsAndStatus.put(SERVER_STATUS_DETAILS, serverStatusDetails);
			  
			  // nodeType here is the abbreviation from getNodeTypeAbbr, so only servers
			  // abbreviated "GIS" get system properties, and only when the MBean returns some.
			  if(nodeType.equals("GIS")){
				  String systemProps = (String)SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeObjectName, "getServerSystemProps", null, null);
				  if(systemProps!=null)
					  serverPropsAndStatus.put("systemProperties", systemProps);
			  }
			  
			  allServers.add(serverPropsAndStatus);	        				           
		  } 
		  else 
		  {
			  logger.warn("Unable to get the node type desc from server definition : "+nodePropsXml); 

		  }	     
		  } else 
		  {
			  logger.warn("Unable to get the node type from server definition:"+nodePropsXml); 
		  }
		}catch(Throwable ex){
			logger.warn("getAllServerProperties(List objectNames):" + nodeObjectName, ex);
		}
	  }
	  return allServers;
    } // ..getAllServerProperties

/**
 * Rewrites date values in the status-details map in place as strings in the user's time zone and
 * preferred GUI format. Each date is handled separately. If formatting fails, a warning is logged
 * and the original Date stays in the map. Absent keys are left absent.
 */
private void adjustDateTime(Map serverStatusDetails) {
	DateTimePreference pref = new DateTimePreference("");
	TimeZone userTimeZone = DateTimeUtil.getUserTimeZone();
	pref.setTimeZone(userTimeZone);
	Date savedDateTime = (Date)serverStatusDetails.get("savedDateTime");
	if (savedDateTime != null) {
		try {
			String prefSsavedDateTime = pref.utc2PrefGUIFormat(savedDateTime);
			serverStatusDetails.put("savedDateTime", prefSsavedDateTime);
		} catch (Throwable e) {
			logger.warn("Unable to format date time. Date :" + savedDateTime + ", Time Zone:" + userTimeZone);
		}
	}
	Date lastModDateTime = (Date)serverStatusDetails.get("lastPollDateTime");
	if (lastModDateTime != null) {
		try {
			String preflastModDateTime = pref.utc2PrefGUIFormat(lastModDateTime);
			serverStatusDetails.put("lastPollDateTime", preflastModDateTime);
		} catch (Throwable e) {
			logger.warn("Unable to format date time. Date :" + lastModDateTime + ", Time Zone:" + userTimeZone);
		}
	}
 // build maxCProcesses; remove nodeProcessActivityStatus value
	NodeProcessActivityStatus npas = (NodeProcessActivityStatus)serverStatusDetails.get("nodeProcessActivityStatus");
	
	if(npas != null)
	{
		String lastOccurance = "";
		// The last occurrence stays an empty string when there is none or when formatting throws a
		// ParseException.
		if(npas.getMaxExecutingProcessesLastOccurence()!=null)
		{
			try{
				lastOccurance = pref.utc2PrefGUIFormat((Date)npas.getMaxExecutingProcessesLastOccurence());
			}catch (ParseException e) {
			}
		}
		EngineMessage msg2 = new EngineMessage("CCNS043I", npas.getMaxExecutingProcesses()+"", npas.getMaxExecutingProcessesOccurence()+"", lastOccurance);
		serverStatusDetails.put("maxCProcesses", msg2.getMessage());
		// Removing the raw status object means callers see only the formatted message under
		// maxCProcesses.
		serverStatusDetails.remove("nodeProcessActivityStatus");
	}

}

/**
 * Builds "icon." + type plus suffixes, then lowercases the whole key. Paused and Stopped return
 * early. Running checks for down agents first. Other states add alert, licence or logon suffixes,
 * and "_plus" is appended when the server has agents. For example, type "CD", Running, no down
 * agents, nodeState "Ready", one alert and agents gives "icon.cd_running_alert_plus".
 */
public  String getIconKey(String type, NodeStatus remoteStatus, ObjectName nodeObjectName, 
		                        String nodeState, AlertsCounter alerts, String licenseMsg, String userId, String serverId, Boolean hasAgents){
    StringBuffer buffer = new StringBuffer("icon.");
    buffer.append(type);
    boolean hasDownAgents = false;
    // An empty or null status text from CommonAgent skips every branch and ends in "_question".
    String status =  CommonAgent.getNodeStatus(remoteStatus);
    if ((status != null) && (status.length()!=0)) {
    	// A paused server returns at once, so alert and licence suffixes never appear on it.
    	if (status != null && status.equalsIgnoreCase("Paused")){
    		buffer.append("_paused");
    		if(hasAgents)
	    		buffer.append("_plus");	 
    		return buffer.toString().toLowerCase();
    	}
    	else if (status != null && status.equalsIgnoreCase("Stopped")){
    		status = status.toLowerCase();
    		buffer.append("_");
    		// nodeState, the XML status text, is compared to NEVER_CONTACTED's string form. A
    		// stopped server never contacted shows "question" instead of "stopped", for example
    		// "icon.cd_question".
    		if (!nodeState.toString().equals(NodeStatus.NEVER_CONTACTED.toString())){
    			buffer.append(status);
    			if(hasAgents)
    	    		buffer.append("_plus");				
    			return buffer.toString().toLowerCase();
    		}
    		else {
    			buffer.append("question");
    			if(hasAgents)
    	    		buffer.append("_plus");
    			return buffer.toString().toLowerCase();
    		}
    	}
    	else if (status != null && status.equalsIgnoreCase("Running")) {
    		status = status.toLowerCase();
    		buffer.append("_");
    		buffer.append(status);
    		try 
    		{
    			// If the down-agent lookup throws, the failure is logged and the key continues as
    			// if no agents were down.
    			hasDownAgents = (Boolean) SCCAgent.getInstance().MBEAN_SERVER.invoke(nodeObjectName, "hasDownAgents", null, null);
    			if (hasDownAgents){
    				// For the cluster-style types GIS, MQMFT and SSP, down agents show as
    				// "_cluster_down"; other types show "_error". Either way the method returns
    				// here, without alert or licence suffixes.
    				if (type.equals("GIS") || type.equals("MQMFT") || type.equals("SSP"))
    					buffer.append("_cluster_down");		
    				else
    					buffer.append("_error");
    				if(hasAgents)
    		    		buffer.append("_plus");
    				return buffer.toString().toLowerCase();
    			}
    		} catch (Throwable ex) {
    			logger.warn("getIconKey() hasDownAgents:" + nodeObjectName, ex);
    		}
         }
    	// Reached for Running servers without down agents and for any status other than Paused or
    	// Stopped. A status such as "Shunned" adds its own lowercased suffix; "running" was
    	// already appended above.
    	if (!nodeState.equals("Stopped")){
    		if(!status.equalsIgnoreCase("Running")){
    			status = status.toLowerCase();
    			buffer.append("_");
    			buffer.append(status);
    		}

    		// A shunned node gets "_logon" instead of alert or licence suffixes. nodeState is
    		// compared with exact case, while status has already been lowercased.
    		if (nodeState.equals("Shunned") ||  status.equals("shunned")) 
    			buffer.append("_logon");
    		else { // only add alerts or license if we're not shunned. 
    			// An alert takes precedence over a licence message. The licence suffix is added
    			// for any non-null message, even an empty one.
    			if (alerts.hasAnyAlert()) 
    				buffer.append("_alert");
    			else
    				if (licenseMsg != null)
        				buffer.append("_license");
    		}
    	}
    	else {
    		// When the XML state is "Stopped" but the live status is neither Paused nor Stopped,
    		// the key ends in "_question", with no alert or licence suffix.
    		System.out.println("getIconKey appended question2 " + buffer.toString());
    		buffer.append("_question");
    	}
    	if(hasAgents)
    		buffer.append("_plus");				
    	return buffer.toString().toLowerCase();
    }
    else {
       buffer.append("_question");    
       if(hasAgents)
   		buffer.append("_plus");
       return buffer.toString().toLowerCase();
    }
    
}  // getIconKey

/**
 * The role is resolved from the user, and the groups returned for that role replace the initial
 * empty list.
 */
public  List getServerGroups(String userId) {
    List serverGrps = new ArrayList();
    String roleID = AccessControl.getInstance().getRoleForUser(userId);
    serverGrps = AccessControl.getInstance().getServerGroupsForRole(roleID);
    return serverGrps;
}
	
/**
 * serverType "7" removes an MQMFT agent through the node's MBean, and "1" removes a file agent
 * from the file agent tracker. Any other type, an unknown server or a missing tracker gives false.
 */
public boolean remove(String serverId, String serverType, String agentId){
	if(serverType.equals("7"))
	{
		ObjectName ob = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
		if (ob != null)
		{
			// The result is false only if the MBean invocation throws one of the JMX exceptions
			// handled by invokeMBeanMethod.
			return invokeMBeanMethod(ob, "removeMQMFTAgent", new Object[] { agentId}, new String[] { String.class.getName() });
		}
	}
	else if(serverType.equals("1"))
	{
		ServerTracker serverTracker = SCCAgentContext.getFileAgentService().getServerTracker();
		if(serverTracker!=null)
		{
			FileAgentTracker fileAgentTracker = serverTracker.getFileAgentTracker(serverId);
			if(fileAgentTracker!=null)
			{
				fileAgentTracker.removeFileAgentNode(agentId);
				// Reports success once the tracker's remove has been called.
				return true;
			}
		}
	}
	
	return false;

}

public boolean pause(String serverId)
{
	ObjectName ob = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
	if (ob != null) {
		// Pause always passes true as its single Boolean argument, while resume forwards the
		// caller's flag.
		return invokeMBeanMethod(ob, "pause", new Object[] { new Boolean(true) }, new String[] { Boolean.class.getName() });
	}
	return false;
}

public boolean resume(String serverId, Boolean fromWherePaused)
{
	ObjectName ob = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
	if (ob != null) {
		return invokeMBeanMethod(ob, "resume", new Object[] { fromWherePaused }, new String[] { Boolean.class.getName() });
	}
	return false;
}

/**
 * Returns null when no context checker is available or the lookup throws. The listing methods
 * below then return empty lists.
 */
protected String getLoginID()
{
    String userID = null;
    try
    {
        if(null != SCCAgentContext.getSccContextChecker())
            userID = SCCAgentContext.getSccContextChecker().getLoginID();
    }
    catch(Exception e)
    {}

    return userID;
}

/**
 * A non-numeric type is logged and gives an empty list, as does a missing agent engine or a
 * failing server-ID lookup.
 */
private List<String> getServersOfType(String serverType)
{
    List<String> servers = new ArrayList();

    SCCAgentMBean engine = SCCAgentContext.getSCCAgent();
    if(engine != null)
    {
        try
        {
            int type = Integer.valueOf(serverType).intValue();
            servers = engine.getServerIDs(type);
        }
        catch(NumberFormatException e)
        {
            logger.warn("Invalid serverType value: "+serverType,e);
        }
        catch(Exception e)
        {
            logger.warn("Call to get server IDs of specific type failed",e);
        }
    }

    return servers;
}

/**
 * The user's visible servers are intersected with type "3" servers, and each remaining server's
 * adapters are appended. With no login user, the list is empty. If one server fails,
 * getAdapters(String) throws, and the whole call fails.
 */
public List getAdapters()
{
    List<String> adapters = new ArrayList();
    List<String> servers = new ArrayList();

    String userID = getLoginID();
    if(userID!=null)
    {
       //get list of b2bi servers
        List<String> b2biServers = getServersOfType("3");

        servers = ServiceUtil.getServersForUser(userID);
        servers.retainAll(b2biServers);
    }

    for(int i=0;i<servers.size();i++)
    {
        adapters.addAll(getAdapters(servers.get(i)));
    }

    return adapters;
}

/**
 * Non-Map values in the MBean result are skipped. Each adapter map is tagged with its serverId and
 * given display values by setupAdapterPropsMap. Any exception is logged and rethrown as a
 * RuntimeException.
 */
public List getAdapters(String serverId)
{
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
    List allAdapterList = new ArrayList(); 
    Map allAdapters;
    if (nodeServiceObjectName != null)
    {
        try
        {
            allAdapters = (Map)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName, "getAdapterStatusWithExclusion", null, null);
            if (allAdapters != null)
            {
                Set adapters = allAdapters.keySet();
                for(Iterator iter = adapters.iterator(); iter.hasNext();)
                {
                    Object adapterName = iter.next();
                    Object adapterProps = allAdapters.get(adapterName);
                    if (adapterProps instanceof Map) { 
                        Map adapterMap = (Map) adapterProps;
                        adapterMap.put("serverId", serverId);
                        setupAdapterPropsMap(adapterMap);
                        allAdapterList.add(adapterMap);
                    }
                }
            }
        }
        catch(Exception e)
        {
        	logger.error(e);
            throw new RuntimeException(e);
        }
    }
    return allAdapterList;
}

/**
 * Adds "enabled" from the activestatus lookup and overwrites perimeterstate with its looked-up
 * value. It adds "_adapterstatus" only when a raw adapterstatus exists; the raw adapterstatus
 * entry itself is kept.
 */
public void setupAdapterPropsMap(Map map){
    if (map != null){
        Object adapterStatus = map.get("adapterstatus");
        map.put("enabled", CCGISServerHealth.ACTIVE_STATUS_MAP.get(map.get("activestatus")));
        map.put("perimeterstate", CCGISServerHealth.PERIMETER_STATUS_MAP.get(map.get("perimeterstate")));
        if (adapterStatus != null){
            map.put("_adapterstatus", CCGISServerHealth.ADAPTER_STATUS_MAP.get(adapterStatus));
        }
    }
}

/**
 * For SSP adapters, the single "status" value drives both enabled and enabledIcon through the same
 * lookup, and _adapterstatus keeps the raw status.
 */
public void setupSSPAdapterPropsMap(Map map){
    if (map != null){
        Object adapterStatus = map.get("status");
        map.put("enabled", CCSSPEngineServerHealth.ACTIVE_STATUS_MAP.get(adapterStatus));
        map.put("enabledIcon", CCSSPEngineServerHealth.ACTIVE_STATUS_MAP.get(adapterStatus));
        if (adapterStatus != null){
        	map.put("_adapterstatus", adapterStatus);
        }
    }
}

/**
 * Returns the adapter's configuration maps ordered by their keys, by natural ordering through a
 * TreeSet. Each map is tagged with its key under PARM_VERSION. A null result from the MBean
 * throws, and the exception is wrapped in a RuntimeException like any other failure.
 */
public List getAdapterConf(String serverId, String adapterid)
{
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
    List configs = new ArrayList();
 
    if(nodeServiceObjectName!=null)
    {
        Map configsMap;
        try
        {
            configsMap = (Map)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName, "getAdapterConfiguration", new String[]{adapterid}, new String[]{String.class.getName()});
            Set keys = configsMap.keySet();
            TreeSet l = new TreeSet(keys);
            for(Iterator iter = l.iterator();iter.hasNext();)
            {
            	Object key = iter.next();
            	if(key!=null)
            	{
            		Map map = (Map)configsMap.get(key);
            		map.put(PARAM_VERSION, key);
            		configs.add(map);
            	}
            }
        }
        catch(Exception e)
        {
        	logger.error(e);
            throw new RuntimeException(e);
        }
    }

    return configs;
}

/**
 * Passes the attribute map and start flag to the MBean with an explicit HashMap/Boolean signature.
 * An unknown server does nothing, and failures are rethrown wrapped.
 */
public void changeAdapterStatus(String serverId, HashMap attributes, Boolean start)
{
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
    if(nodeServiceObjectName!=null)
    {
        try
        {
            SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName, "changeAdapterStatus", new Object[]{attributes,start}, new String[]{HashMap.class.getName(),Boolean.class.getName()});
        }
        catch(Exception e)
        {
        	logger.error(e);
            throw new RuntimeException(e);
        }
    }
}

/**
 * An unknown server gives an empty map rather than null, and an MBean failure is rethrown wrapped.
 */
public Map getPerimeterServiceConf(String serverId)
{
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
    if(nodeServiceObjectName!=null)
    {
        try
        {
            return (Map)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName, "getPerimeterServersMap", null,null);
        }
        catch(Exception e)
        {
        	logger.error(e);
            throw new RuntimeException(e);
        }
    }
    return new HashMap();
}

/**
 * Same flow as getAdapters(), but for servers of type "8" and the SSP adapter lookup.
 */
public List getSSPAdapters()
{
    List<String> adapters = new ArrayList();
    List<String> servers = new ArrayList();

    String userID = getLoginID();
    if(userID!=null)
    {
       //get list of SSP servers
        List<String> sspServers = getServersOfType("8");

        servers = ServiceUtil.getServersForUser(userID);
        servers.retainAll(sspServers);
    }

    for(int i=0;i<servers.size();i++)
    {
        adapters.addAll(getSSPAdapters(servers.get(i)));
    }

    return adapters;
}

/**
 * Mirrors getAdapters(String), using the SSP status operation and setupSSPAdapterPropsMap.
 */
public List getSSPAdapters(String serverId)
{
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
    List allAdapterList = new ArrayList(); 
    Map allAdapters;
    if (nodeServiceObjectName != null)
    {
        try
        {
            allAdapters = (Map)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName, "getSSPAdapterStatusWithExclusion", null, null);
            if (allAdapters != null)
            {
                Set adapters = allAdapters.keySet();
                for(Iterator iter = adapters.iterator(); iter.hasNext();)
                {
                    Object adapterName = iter.next();
                    Object adapterProps = allAdapters.get(adapterName);
                    if (adapterProps instanceof Map) { 
                        Map adapterMap = (Map) adapterProps;
                        adapterMap.put("serverId", serverId);
                        setupSSPAdapterPropsMap(adapterMap);
                        allAdapterList.add(adapterMap);
                    }
                }
            }
        }
        catch(Exception e)
        {
        	logger.error(e);
            throw new RuntimeException(e);
        }
    }
    return allAdapterList;
}

/**
 * Same intersection pattern, using servers of type "2" and their CE daemons.
 */
public List getDaemons()
{
    List<String> daemons = new ArrayList();
    List<String> servers = new ArrayList();

    String userID = getLoginID();
    if(userID!=null)
    {
       //get list of CE servers
        List<String> ceServers = getServersOfType("2");

        servers = ServiceUtil.getServersForUser(userID);
        servers.retainAll(ceServers);
    }

    for(int i=0;i<servers.size();i++)
    {
        daemons.addAll(getDaemons(servers.get(i)));
    }

    return daemons;
}

/**
 * Only CEDaemonStatus values are kept. Each one is flattened to a property map through
 * objectToMap.
 */
public List getDaemons(String serverId)
{
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
    List allDaemons = new ArrayList(); 
    Map status;
    if (nodeServiceObjectName != null)
    {
        try
        {
            status = (Map)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName, "getCEDaemonStatusMap", null, null);
            if (status != null)
            {
                Set daemons = status.keySet();
                for(Iterator iter = daemons.iterator(); iter.hasNext();)
                {
                    Object daemonName = iter.next();
                    Object daemonStatus = status.get(daemonName);
                    if (daemonStatus instanceof CEDaemonStatus) { 
                    	CEDaemonStatus daemon = (CEDaemonStatus) daemonStatus;
                        Map aDaemonMap = NodeServicesRestHandler.objectToMap(daemon);
                        allDaemons.add(aDaemonMap);
                    }
                }
            }
        }
        catch(Exception e)
        {
        	logger.error(e);
            throw new RuntimeException(e);
        }
    }
    return allDaemons;
}

/**
 * Same intersection pattern, using servers of type "8" and their engines.
 */
public List getEngines()
{
    List<String> engines = new ArrayList();
    List<String> servers = new ArrayList();

    String userID = getLoginID();
    if(userID!=null)
    {
       //get list of SSP servers
        List<String> sspServers = getServersOfType("8");

        servers = ServiceUtil.getServersForUser(userID);
        servers.retainAll(sspServers);
    }

    for(int i=0;i<servers.size();i++)
    {
        engines.addAll(getEngines(servers.get(i)));
    }

    return engines;
}

/**
 * Unlike daemons, engine status values are added as-is without conversion, in the key order of the
 * map returned by the MBean.
 */
public List getEngines(String serverId)
{
    ObjectName nodeServiceObjectName = SCCAgent.nodeServiceController.getNodeServiceObjectName(serverId.toString());
    List allEngines = new ArrayList(); 
    Map status;
    if (nodeServiceObjectName != null)
    {
        try
        {
            status = (Map)SCCAgent.MBEAN_SERVER.invoke(nodeServiceObjectName, "getEngineStatuses", null, null);
            if (status != null)
            {
                Set engines = status.keySet();
                for(Iterator iter = engines.iterator(); iter.hasNext();)
                {
                    Object engineName = iter.next();
                    allEngines.add(status.get(engineName));
                }
            }
        }
        catch(Exception e)
        {
        	logger.error(e);
            throw new RuntimeException(e);
        }
    }
    return allEngines;
}


/**
 * Turns a bean into a map of property name to getter result. For each property, it takes the first
 * method named "get" or "is" plus the property name, compared case-insensitively. For example,
 * property "running" with method isRunning gives "running" mapped to that method's result. A
 * failing getter is logged and the property is left out. An introspection failure leaves the map
 * empty. A null object gives an empty map.
 */
public static Map objectToMap(Object obj )
{
   Map attributes = new HashMap();
   if(obj != null)
   {
      try
      {
      BeanInfo bean = Introspector.getBeanInfo(obj.getClass());
      PropertyDescriptor[] properties = bean.getPropertyDescriptors();
      MethodDescriptor[] methods = bean.getMethodDescriptors();
      Method method = null;
      for(int i = 0; i < properties.length; i++)
      {
         for(int j = 0;j<methods.length;j++)
         {
            if(methods[j].getName().equalsIgnoreCase("get"+properties[i].getName()))
            {
               method = methods[j].getMethod();
               break;
            }
            else if(methods[j].getName().equalsIgnoreCase("is"+properties[i].getName()))
            {
               method = methods[j].getMethod();
               break;
            }
         }

         try
         {
        	 if(method != null) {
        		 attributes.put(properties[i].getName(), method.invoke(obj, (Object[])null));
        	 }
         }
         catch(Exception e)
         {logger.error("Exception while converting object to Map",e);}
         // Resetting the method is needed so a property with no matching getter is skipped, rather
         // than reusing the previous property's getter.
         method = null;
      }
      }catch(Exception ex) {logger.error("Exception while converting object to Map1",ex); }
   }
   // "class" comes from getClass on every bean, and is removed together with "ccName", so neither
   // appears in the result.
   attributes.remove("class");
   attributes.remove("ccName");
   return attributes;
}

/**
 * Returns false only when invoke throws one of the three checked JMX exceptions; otherwise it
 * returns true. Runtime exceptions from the call propagate to the caller.
 */
private boolean invokeMBeanMethod(ObjectName obj, String methodName, Object[] params, String[] signature) {
	if (obj != null) {
		try {
			SCCAgent.MBEAN_SERVER.invoke(obj, methodName, params, signature);
		} catch (InstanceNotFoundException e) {
			logger.error(e);
			return false;
		} catch (ReflectionException e) {
			logger.error(e);
			return false;
		} catch (MBeanException e) {
			logger.error(e);
			return false;
		} 
	}
	return true;
}

		/**
		 * Health and grouping requests are passed straight through to the agent singleton, and any
		 * exception reaches the caller unchanged.
		 */
		public
		Map<String, Map<String, String>> getAllServersHealthStatus() throws Exception {
			Map<String, Map<String, String>> ssc = SCCAgent.getInstance().getAllServersHealthStatus();
			return ssc;
		}
		
		public
		Map<String, String> getHealthStatusByServerType(int serverType) throws Exception {
			return SCCAgent.getInstance().getHealthStatusByServerType( serverType);
		}
		
		public
		Map<String, String> getHealthStatusByServer(String serverId) throws Exception {
			return SCCAgent.getInstance().getHealthStatusByServer( serverId);
		}
	
	    /**
	     * Returns the agent's grouping of server ids under string keys, unchanged.
	     */
	    public
	    Map<String, List<String>> groupServersByType() throws Exception {
			Map<String, List<String>> ssc = SCCAgent.getInstance().groupServersByType();
			return ssc;
	    }
} // class
