/*
 * Client-side agent that reaches a control center server and its node services by calling MBean
 * methods, and turns the results into CCNode objects, maps and strings. The listing methods ask
 * the central MBean in sccMBean for node-service object names, build CCNodes from them, and cache
 * each name under the node's key in nodeObjectNamesMap. Per-node calls (status, events, licenses,
 * high-water marks, poll dates) look up that cache and call the node's own MBean. A node therefore
 * has to be listed, created or registered before the per-node calls can reach it; until then most
 * of them return null, an empty list or the status "Stopped". Some key-based lookups fill a
 * missing entry themselves, but only after the server's serverExists call answers true.
 */
package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent implements IControlCenterAgent, NotificationListener, Constants, Serializable {

	private static final Logger logger = Logger.Factory.getLogger(com.obbenor.scc.client.proxy.ControlCenterAgent.class);
	@SuppressWarnings("rawtypes")
	protected static HashMap nodeTypeNameLookup = new HashMap();
	private static Map serviceTypeLookup;	// lookup nodetype against servicetype
	/**
	 * Maps a NodeStatus value from the server to the status string stored on a CCNode.
	 */
	protected static HashMap nodeStatusLookup;
	@SuppressWarnings("rawtypes")
	private HashMap nodeObjectNamesMap = new HashMap();
	
	private ObjectName sccMBean;
	private ObjectName nodeConfigService;

	/**
	 * Array built by the most recent node listing; each call to the private getNodes or to
	 * getNodesWithNamesOnly replaces it.
	 */
	private CCNode[] nodes = null;  	// all the nodes in our connection
	private ControlCenterProxy cc = null;
	CCStatus status = CCStatus.getCCStatus();
	
	/**
	 * Carries an int argument for an MBean call as an Integer that can be read back with
	 * getInteger.
	 */
	public class IntParamMarker {
		Integer value;

		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}
		public Integer getInteger() {
			return value;
		}
	}
	
	/**
	 * Carries a boolean argument for an MBean call as a Boolean that can be read back with
	 * getBoolean.
	 */
	public class BooleanParamMarker {
		Boolean value;

		public BooleanParamMarker(boolean value) {
			this.value = new Boolean(value);
		}
		public Boolean getBoolean() {
			return value;
		}
	}
	
	@Override
	public ArrayList getCompletedProcessHistory(String sql, int max, String type, boolean useStagingDb) throws CCException {
		// The max and useStagingDb arguments go through the marker wrappers, while sql is passed
		// as it is; the type argument is not sent to the server.
		return (ArrayList)invokeMBeanMethod(sccMBean, "getCompletedProcessHistory", new Object[] {sql, new IntParamMarker(max), new BooleanParamMarker(useStagingDb)} );
	}
	
	@Override
	public Object getProcessQueue(CCNode node) throws CCException {
		// A node whose key is not in the cache yields null, with no server call.
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getQueuedActivity");
		return object;
		
	}
	
	@Override
	public Object getNodeProcessActivityStatus(CCNode node) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getNodeProcessActivityStatus");
		return object;
	}
	
	@Override
	public ArrayList getNodeEvents(CCNode node, int eventType, int count, String dvg) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return new ArrayList();
		}
		// The instance returned here is not used.
		ControlCenterProxy.getInstance();
		Object object = null;
		// check for empty string
		if ( dvg != null ) 
			if ( dvg.trim().equals("") ) dvg = null;
		if ( dvg != null ) {
			object = invokeMBeanMethod(nodeService,"getCompletedProcesses", dvg);
		} else {
			object = invokeMBeanMethod(nodeService,"getCompletedProcesses");
		}
		// A result that is not an ArrayList gives an empty list rather than an error.
		if (object instanceof ArrayList){
			ArrayList events = new ArrayList();
			ArrayList eventStrings = (ArrayList)object;
			// Each entry is an XML string parsed into a map and inserted at the front, so the
			// order is reversed: server entries [a, b, c] come back as [c, b, a].
			for (int i = 0;  i < eventStrings.size(); i++ ){
				String xml = (String)eventStrings.get(i);
				HashMap event = XMLProcessor.process(xml);
				events.add(0, event);
			}
			return events;
		} else {
			return new ArrayList();
		}
	}
	
	@Override
	public Object getLastCompProcCacheUpdTime(CCNode node) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getLastCompProcCacheUpdTime");
		return object;
	}
	
	@Override
	public Object getLastQueuedActivityUpdTime(CCNode node) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getLastQueuedActivityUpdTime");
		return object;			
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public CCNode[] getNodes(String roleId){
		
		try {
			
			ArrayList nodesList = new ArrayList();
			CCNode[] nodes = null;
			// This agent itself is passed as the first argument, alongside the role id and a true
			// flag. The server answers with a map from node type id to a list of node-service
			// object names.
			Object nodesMap = invokeMBeanMethod(sccMBean,"getServersAndSetFilter", new Object[] {this, roleId, new BooleanParamMarker(true)});
			if (nodesMap instanceof Map){
				Map map = (Map)nodesMap;
				Set keys = map.keySet();
				Iterator ite = keys.iterator();
				// Each type's list is built by the private getNodes and appended to one flat list.
				// Because that helper replaces the nodes field on every call, the field afterwards
				// holds only the last type's nodes.
				while(ite.hasNext()){
					Object key = ite.next();
					String keyStr = key.toString();
					Object o = map.get(key);
					if (o instanceof ArrayList){
						// The map key's string form, for example "3", picks the type name; an
						// unknown key gives a null type name for those nodes.
						String nodeType = (String)nodeTypeNameLookup.get(keyStr);
						nodes = getNodes(nodeType, (ArrayList)o);
						for (int i=0; i < nodes.length;i++){
							nodesList.add(nodes[i]);
						}
					}			
				}
			}
			return (CCNode[])nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
		} catch (MBeanException ex){
			logger.error(ex);
		} catch (InstanceNotFoundException ex){
			logger.error(ex);
		} catch  (Exception ex){
			ex.printStackTrace();
			logger.error(ex);
		}
		// Reached only after an exception has been logged, so callers see null on failure and an
		// empty array when the server has no nodes.
		return null;
	}
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public CCNode[] getNodes(int nodeTypeID, String roleId) {
		
		// The numeric id is looked up through its decimal string, so 3 looks up "3".
		String nodeType = (String) nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
		logger.debug("Node type = " + nodeType);
		assert nodeType != null;
		ArrayList list = null;
		ArrayList fails = new ArrayList();
		Object nodes = null;
		try {
			nodes = invokeMBeanMethod(sccMBean,"getAllNodeServiceObjectNames", new Object[] {new IntParamMarker(nodeTypeID), roleId});
			list = (ArrayList)nodes;
		} catch (CCException ex){
			logger.error(ex);
			return null;
		}

		// A null list from the server means no nodes, while a failed call returns null instead.
		if (list == null)
			return CCNode.EMPTY_NODE_ARRAY;
		
		// Any failure while building the nodes returns null, and nothing is logged on this path.
		try {
			return getNodes(nodeType,list);
		    
		} catch (MalformedObjectNameException ex) {
			return null;
		} catch (InstanceNotFoundException ex) {
			return null;
		} catch (MBeanException ex) {
			return null;
		} catch (CCException ex){
			return null;
		}
	}
	
	@Override
	public CCNode[] getNodesWithNamesOnly(int nodeTypeID, String roleId) throws CCException {
		
		String nodeType = (String) nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
		logger.debug("Node type = " + nodeType);
		assert nodeType != null;
		ArrayList list = null;
		ArrayList fails = new ArrayList();
		Object nodes = null;
		try {
			nodes = invokeMBeanMethod(sccMBean,"getAllNodeServiceObjectNames", new Object[]{new IntParamMarker(nodeTypeID), roleId});
			list = (ArrayList)nodes;
		} catch (CCException ex){
			logger.error(ex);
			return null;
		}

		if (list == null)
			return CCNode.EMPTY_NODE_ARRAY;

		// Unlike getNodes, no per-node MBean call is made: each node gets only its type and the id
		// read from its object name, and no status or attributes.
		this.nodes = new CCNode[list.size()];
		try {
			for (int i = 0; i < list.size(); i++) {
				ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
				Hashtable tab = nodeObjectName.getKeyPropertyList();
				// The id is the "Name" key property of the object name, so a name such as
				// "d:Name=N1,Type=x" gives "N1".
				Object nodeid = tab.get("Name");
				if (nodeid == null) {
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					// An entry without a Name property ends the loop with an empty array. Entries
					// handled before it stay cached and stay in the nodes field.
					return CCNode.EMPTY_NODE_ARRAY;
				}
				logger.debug("Node " + i + " ID " + nodeid);
				CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
				if (nodeObjectName !=null )
					nodeObjectNamesMap.put(node.getKey(),nodeObjectName);
				this.nodes[i] = node;
			}
		} catch (MalformedObjectNameException e) {
			// After a malformed name is logged, the partly filled nodes field is returned, with
			// null in every slot not yet reached.
			logger.error(e);
		}
		return this.nodes;			
	}
	
	@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
	private CCNode[] getNodes(String nodeType, ArrayList list)
			throws CCException, MBeanException, InstanceNotFoundException,
			MalformedObjectNameException {

		int size = list.size();
		nodes = new CCNode[size];
		try {
			logger.debug("<<<<<<<<<< Start constructing nodes\n");
			for (int i = 0; i < nodes.length; i++) {
				// Progress text such as "2/5" is shown for each node. It is cleared only after the
				// loop finishes, so an early return or an exception leaves the last count showing.
				cc.setLogonStatusMessage1(i + "/" + nodes.length);
				ObjectName nodeObjectName = new ObjectName(list.get(i)
						.toString());

				// A single call per node fetches both its XML properties and its current
				// NodeStatus, under the keys "properties" and "nodeStatus".
				Map map = (Map) invokeMBeanMethod(nodeObjectName,
						"getPropertiesAndNodeStatus", new Object[] {});

				Object nodeProps = map.get("properties");
				Object remoteStatus = map.get("nodeStatus");

				if (nodeProps == null) {
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				// The property names carry a common prefix, which is stripped so that keys such as
				// "serviceId" can be read directly.
				HashMap attribs = XMLProcessor.process(nodeProps.toString());
				String prefix = XMLProcessor.getPrefix(attribs);
				HashMap data = XMLProcessor.removePrefix(prefix, attribs);
				String nodeid = (String) data.get("serviceId");
				if (nodeid == null) {
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				logger.debug("Node " + i + " ID " + nodeid);
				CCNode node = new CCNode(ControlCenterProxy.getInstance(),
						nodeType, nodeid.toString());
				node.setAttributes(data);

				logger.debug("Adding nodeservice " + nodeObjectName
						+ " in map for key " + node.getKey());
				if (nodeObjectName != null)
					nodeObjectNamesMap.put(node.getKey(), nodeObjectName);

				// A node whose status is not a NodeStatus value stays "Stopped" and keeps its
				// contacted flag unchanged; any other status counts as contacted unless it is
				// NEVER_CONTACTED.
				String status = "Stopped";
				if (remoteStatus instanceof NodeStatus) {
					status = (String) nodeStatusLookup.get(remoteStatus);
					assert status != null : "The server sent us an unrecogonized node status!!!";
					node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
				}
				node.setStatus(status);
				nodes[i] = node;

			}
			cc.setLogonStatusMessage1("");
		} catch (CCException ex) {
			logger.error(ex);
		} 

		return nodes;
	}
	
	@Override
	public String createNode(String xml) throws CCException {
		Object node = null;
		Object nodeProps = "";
		// The XML is parsed twice, once for the "service.serviceId" value and once for
		// "service.serviceType".
		String nodeId = (String)XMLProcessor.process(xml).get("service.serviceId");
		String nodeTypeId = (String)XMLProcessor.process(xml).get("service.serviceType");
		String nodeType = (String) nodeTypeNameLookup.get(nodeTypeId);
		// The server returns the new node service's object name, which is cached at once so that
		// per-node calls can reach the new node without listing nodes again.
		Object o = invokeMBeanMethod(sccMBean,"createNodeService", xml);
		try { 
			// If the type id is not in the lookup, the key starts with "NULL", as in "NULL_N1".
			String key = nodeType + "_" + nodeId;
			nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
		}catch (MalformedObjectNameException ex) {
			throw CCException.create(ex.getMessage());
		}		
		// The returned value is nodeProps, which this method never reassigns.
		return nodeProps.toString();
	}
	
	@Override
	public String createNodeService(String objectName) throws CCException {
	
		String key = "";
		try { 
			ObjectName nodeObjectName = new ObjectName(objectName);
			// The id and the type come from the node-service MBean itself, so this works from just
			// an object name already known on the server.
			String nodeId = invokeMBeanMethod(nodeObjectName, "getNodeId").toString();
			String nodeTypeId = invokeMBeanMethod(nodeObjectName, "getNodeType").toString();
			String nodeType = (String) nodeTypeNameLookup.get(nodeTypeId);
			 key = nodeType + "_" + nodeId;
			nodeObjectNamesMap.put(key.toUpperCase(), nodeObjectName);
		} catch (MalformedObjectNameException ex) {
			throw CCException.create(ex.getMessage());
		}
		
		// Returns the key as built before upper-casing, while the cache stores the upper-cased
		// form.
		return key;
	}
	
	@Override
	public String updateNode(String xml) throws CCException {
		Object node = null;
		Object nodeProps = "";
		// The server's result is ignored, and the returned value is nodeProps, which this method
		// never reassigns.
		invokeMBeanMethod(sccMBean,"updateNodeService", xml);
		return  nodeProps.toString();
	}

	
	@Override
	public ConnectServerLicense getCCLicense() throws CCException {
		ConnectServerLicense license = null;
		Object o = invokeMBeanMethod(sccMBean,"getCCLicense");
		// A result of any other type is treated like no license, and null is returned.
		if (o != null && o instanceof ConnectServerLicense)
			license =  (ConnectServerLicense)o;
		return license;
	}
	
	@Override
	public String getLicenseGUIs() throws CCException {
		Object o = invokeMBeanMethod(sccMBean,"getClientLimit");
		if (o != null){
			try{
				// Parsing and printing the number normalises it, so "007" becomes "7". A value
				// that is not a plain integer, such as " 5", gives an empty string.
				int i = Integer.parseInt(o.toString());
				return i + "";
			} catch (NumberFormatException ex){
				return "";
			}
		} 
			return "";
	}
	
	@Override
	public String getActiveGUIs() throws CCException {
		Object o = invokeMBeanMethod(sccMBean,"getActiveClientCount");
		if (o != null){
			try{
				int i = Integer.parseInt(o.toString());
				return i + "";
			} catch (NumberFormatException ex){
				return "";
			}
		} 
			return "";
	}
	
	@Override
	public ServerLicense getServerLicense(String nodeKey) throws CCException { //keys for nodes are upper cased
		ServerLicense license = null;
		// A key with no cached object name returns null without calling the server.
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(nodeKey.toUpperCase());
		Object o = nodeService != null ? invokeMBeanMethod(nodeService,"getServerLicense") : null;
		if (o != null && o instanceof ServerLicense)
			license =  (ServerLicense)o;
		return license;
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public Map getServerLicenseAndProcessHighWaterMark(String nodeKey) throws CCException { //keys for nodes are upper cased
		Map map = null;
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(nodeKey.toUpperCase());
		Object o = nodeService != null ? invokeMBeanMethod(nodeService,"getServerLicenseAndProcessHighWaterMark") : null;
		
		// The server's result is cast directly, so a non-Map result throws ClassCastException
		// instead of returning null.
		map = (Map)o;
		
		return map;
	}
	
	@Override
	public ServerLicense refreshServerLicense(String nodeKey) throws CCException{
		ServerLicense license = null;
		// The key is looked up exactly as given, without upper-casing, so callers must pass the
		// stored upper-case form; an unknown key gives null.
		if (nodeObjectNamesMap.get(nodeKey)!=null){
			Object o = invokeMBeanMethod((ObjectName)nodeObjectNamesMap.get(nodeKey),"refreshServerLicense");
			if (o != null && o instanceof ServerLicense)
				license =  (ServerLicense)o;	
		}
		return license;
	}
	
	@Override
	public HighWaterMark getProcessHighWaterMark(String nodeKey) throws CCException {
		HighWaterMark watermark = null;
		if (nodeObjectNamesMap.get(nodeKey)!=null){
			Object o = invokeMBeanMethod((ObjectName)nodeObjectNamesMap.get(nodeKey),"getProcessHighWaterMark");
			if (o != null && o instanceof HighWaterMark)
				watermark =  (HighWaterMark)o;	
		}
		return watermark;
	}
	
	@Override
	public void resetProcessHighWaterMark(String nodeKey) throws CCException {
		// An unknown key makes this method do nothing.
		if (nodeObjectNamesMap.get(nodeKey)!=null)
			invokeMBeanMethod((ObjectName)nodeObjectNamesMap.get(nodeKey),"resetProcessHighWaterMark");
	}

	@Override
	public String getNodeProperties(String key) throws CCException {
		Object nodeProps = new String("");
		ObjectName nodeService;

		assert key != null;

		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());

		// A cache miss asks the server for the node service and caches it only if the node exists.
		// If it does not exist, an empty string is returned.
		if (nodeService ==null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if ( nodeService != null ) {
			nodeProps = (String)invokeMBeanMethod(nodeService,"getProperties", null);
		}
		
		if (nodeProps == null) {
			return ("");
		} else {
			return  ( nodeProps.toString());
		}
	}


	@Override
	public Date getLastPollDateTime(String key) throws CCException {
		Object lastPollDateTime = null;
		ObjectName nodeService;
		assert key != null;
		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());
		// Same lookup and fallback as getNodeProperties; a result that is not a Date gives null.
		if (nodeService ==null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if ( nodeService != null ) {
			lastPollDateTime = invokeMBeanMethod(nodeService,"getLastPollDateTime");
		}
		if ( lastPollDateTime != null &&  lastPollDateTime instanceof Date )
			return ( (Date)lastPollDateTime );
		return( null ) ;
	}

	@Override
	public Date getDateTimeInLastRecordRetrieved(String key) throws CCException {	
		Object savedDateTime = null;
		ObjectName nodeService;
		assert key != null;
		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());
		if (nodeService ==null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if ( nodeService != null )  {
			savedDateTime = invokeMBeanMethod(nodeService,"getDateTimeInLastRecordRetrieved");
		}
		if ( savedDateTime != null &&  savedDateTime instanceof Date ) 
			return ( (Date)savedDateTime ) ;
		return( null );
	}
	

	@Override
	public ObjectName getNodeServiceObjectName(String key) { 
		// Looks up the key exactly as given, and unlike the key-based lookups above it never asks
		// the server for a missing entry.
		if ( nodeObjectNamesMap.containsKey(key) ) {
			return( (ObjectName)nodeObjectNamesMap.get(key) );
		} else return ( null );
	}

	@SuppressWarnings("unchecked")
	private ObjectName getNodeServiceObjectName(String key, ObjectName nodeService) throws CCException {
		logger.debug("Creating Node Service for " + key);
		// the node id follows the type prefix of the key and its underscore
		String nodeId = key.substring(key.indexOf('_') + 1);
		// The service type is always passed as "1" here, whatever the key's type prefix says.
		Object o = invokeMBeanMethod(sccMBean,"getNodeServiceObjectName", nodeId,"1");			
		Object serverExists = invokeMBeanMethod(sccMBean,"serverExists", nodeId);				
		if (serverExists instanceof Boolean){
			boolean exists = ((Boolean)serverExists).booleanValue();
			// The name is cached only when serverExists returns Boolean true; otherwise the
			// nodeService argument is returned unchanged, which is null from every caller shown.
			if (exists) {
				try {
					nodeObjectNamesMap.put(key.toUpperCase(),new ObjectName(o.toString()));
					nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase()) ;			 
				} catch (MalformedObjectNameException ex) {
					throw CCException.create(ex.getMessage());
				}			
			}
		} 
		// ---- else key does not match an existing server name
		return( nodeService );		
	}

	@Override
	@SuppressWarnings("unchecked")
	public String getNodeProperties(String type, String id) throws CCException {
		String key = type + "_" + id;
		key = key.toUpperCase();
		Object nodeProps = new String("");
		ObjectName nodeService;

		assert key != null;

		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());

		if (nodeService ==null) {
			logger.debug("Creating Node Service for " + key);
			ControlCenterProxy cc = this.cc;
			
			// The service type number is looked up by the long type name first and then by the
			// type as given. It is sent even when both lookups fail and it is null.
			String longName = ControlCenterProxy.getLongTypeName(type);
			// try the service type lookup by long name first, then by the given type
			String no = (String)serviceTypeLookup.get(longName);
			if (no == null){
				no = (String)serviceTypeLookup.get(type);
			}
			Object o = invokeMBeanMethod(sccMBean,"getNodeServiceObjectName", id,no);
			try { 
			Object serverExists = invokeMBeanMethod(sccMBean,"serverExists", id);				
			if (serverExists instanceof Boolean){
				boolean exists = ((Boolean)serverExists).booleanValue();
				if (exists) { 
					nodeObjectNamesMap.put(key.toUpperCase(),new ObjectName(o.toString()));
					nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase()) ;			 
				} 
			}
			} catch (MalformedObjectNameException ex) {
				throw CCException.create(ex.getMessage());
			}	
		}
		if ( nodeService != null ) {
			nodeProps = (String)invokeMBeanMethod(nodeService,"getProperties", null);
		}
		return (String)nodeProps != null ? nodeProps.toString() : "";
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setNodeStatus(CCNode node) throws CCException {

		assert node != null;

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		// A node with no cached object name is marked "Stopped" and no server call is made.
		if (nodeService == null) { 
			node.setStatus("Stopped");
			return;
		}

		String status = "Stopped";
		Object remoteStatus = invokeMBeanMethod(nodeService,"getNodeStatus");
		if (remoteStatus instanceof NodeStatus) {
			status = (String) nodeStatusLookup.get(remoteStatus);
			node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);						
		}
		node.setStatus(status);
		
		String noErrorMsg=null;
		String logonErrorMsg=null;
		String licenseErrorMsg=null;
		Object remoteErrors=null;
		try {
			remoteErrors= invokeMBeanMethod(nodeService,"getNodeMessages");
		}catch (Throwable e) {
			logger.error(e);
		}
		// Slots 0, 1 and 2 hold the general message, the logon error and the license error. Each
		// becomes a formatted date, a newline and the text, and a null slot clears that field.
		if (remoteErrors instanceof Message[]) {  
			// expect remoteErrors to be of type Message[]
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						node.setMessage( (messages[0] != null) ? DateTimePreference.formatDatePreference(messages[0].getDate()) + "\n" + messages[0].getMessage() : null);
					}
					if (messages.length > 1) {
						node.setLogonError( (messages[1] != null) ? DateTimePreference.formatDatePreference(messages[1].getDate()) + "\n" + messages[1].getMessage() : null);
					}
					if (messages.length > 2) {
						node.setLicenseError( (messages[2] != null) ? DateTimePreference.formatDatePreference(messages[2].getDate()) + "\n" + messages[2].getMessage() : null);
					}
				} catch (Throwable e) {
					logger.error(e);
				}
			}
		} else if (remoteErrors == null) {
			logger.error("getNodeMessages() returned 'null'.");
		} else {
			logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" + remoteErrors.getClass().getName());
		}
		
		try {
			// MVM monitored component?
			ArrayList<Integer> l = (ArrayList<Integer>) invokeMBeanMethod(nodeConfigService, "getManagementObjectTypes",node.getId());
			node.setManagementFunction(l);
		}catch (Throwable e) {
			logger.error(e);
		}

	}	

}
