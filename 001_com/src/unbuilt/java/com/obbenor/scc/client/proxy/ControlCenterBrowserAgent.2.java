package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.obbenor.scc.sdk.ccapi.Rule;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Serves node, process, group, rule and alert requests by invoking MBean operations, caching
 * node-service ObjectNames per node key.
 */
public class ControlCenterBrowserAgent extends CommonAgent implements IControlCenterAgent, Constants,
		NotificationListener {

	private static final Logger logger = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);
	
	private ControlCenterProxy cc = null;	
	SlcEventComparator slcEventComparator = new SlcEventComparator();
	/**
	 * Rule-service lookups use the ObjectName string "System:Name=RuleService,Type=Rule" as the
	 * key.
	 */
	private HashMap publisherObjectNames = new HashMap();
	/**
	 * Maps a node key to that node's service ObjectName.
	 */
	private HashMap nodeObjectNamesMap = new HashMap();
	private CCNode[] nodes = null;
	
	@Override
	public HighWaterMark getProcessHighWaterMark(String nodeKey) throws CCException {
		Object o = null;
		HighWaterMark watermark = null;
		// The key is used as given, not upper-cased. Returns null when no service is cached or the
		// reply is not a HighWaterMark.
		if (nodeObjectNamesMap.get(nodeKey) != null) {
			o = invokeMBeanMethod((ObjectName) nodeObjectNamesMap.get(nodeKey), "getProcessHighWaterMark");
			if(o != null && o instanceof HighWaterMark)
			watermark = (HighWaterMark)o;
		}
		return(watermark);
	}
	
	@Override
	public void resetProcessHighWaterMark(String nodeKey) throws CCException {
		
	}
	
	@Override
	public String getNodeProperties(String key) throws CCException {
		Object nodeProps = new String("");
		assert(key != null);
		// Cached services are keyed by the upper-cased node key. On a miss the service name is
		// resolved another way.
		ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
		if(nodeService == null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if (nodeService != null) {
			nodeProps = (String) invokeMBeanMethod(nodeService, "getProperties", null); 
		}
		// A missing service or a null reply yields "".
		if(nodeProps == null) {
			return ("");
		}
		return(nodeProps.toString());
	}
	
	private String getNodePropertiesBasedonType(String key, String type) throws CCException {
		Object nodeProps = new String("");
		assert(key != null);
		ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
		if(nodeService == null) {
			if(logger.isDebug()) {
				logger.debug("Creating Node Service for " + key);
			}
			// The node id is the text after the first underscore, e.g. "X_42" gives "42". With no
			// underscore, indexOf is -1, so the whole key is used.
			String nodeId = key.substring(key.indexOf("_") +1);
			String serviceTypes = ControlCenterProxy.getLongTypeName(type);
			// The long type name is tried first, then the type exactly as given.
			String no = serviceTypeLookup.get(serviceTypes);
			if(no  == null) {
				no = serviceTypeLookup.get(type);
			}
			Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName",nodeId,no);
			Object serverExists = invokeMBeanMethod(sccMBean, "serverExists",nodeId);
			if(serverExists instanceof Boolean) {
				boolean exists = (Boolean) serverExists;
				// The ObjectName is cached under the upper-cased key only when serverExists
				// returns Boolean true. Otherwise nothing is cached and "" is returned.
				if(exists)  {
					try {
						nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
						nodeService = (ObjectName) nodeObjectNamesMap.get(key.toUpperCase());
					} catch (MalformedObjectNameException ex) {
						throw(CCException.create(ex.getMessage()));
					}
				}
			} 
		}
		if (nodeService != null) {
			nodeProps = (String) invokeMBeanMethod(nodeService, "getProperties", null); 
		}
		if(nodeProps == null) {
			return ("");
		}
		return(nodeProps.toString());
	}


	@Override
	public String getNodeProperties(String objectName, String type) throws CCException {
		return (getNodePropertiesBasedonType(objectName, type));
	}
	
	@Override
	public void setNodeStatus(CCNode node) throws CCException {
		assert(node != null);

		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());	
		// Without a cached node service the node is reported as Stopped and no remote call is
		// made.
		if (nodeService == null) {
			node.setStatus("Stopped");
			return;
		}
		String status = "Stopped";
		Object remoteStatus =  invokeMBeanMethod(nodeService, "getNodeStatus"); 
		// A result that is not a NodeStatus leaves the status at Stopped and the contacted flag
		// unchanged.
		if (remoteStatus instanceof NodeStatus) {
			status = nodeStatusLookup.get(remoteStatus);
			node.setContacted(remoteStatus == NodeStatus.NEVER_CONTACTED ? false : true);
		}
		node.setStatus(status);
		
		//
		// Now set the message, logon, and license messages.
		//
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Message[] messages = null;
		Object remoteErrors = null;
		// Failing to fetch messages or management types is logged, not thrown, so the status set
		// above still holds.
		try {
			remoteErrors = invokeMBeanMethod(nodeService, "getNodeMessages");
		} catch (Throwable t) {
			logger.error(t);
		}
	    // Messages are positional: index 0 is the general message, 1 the logon error and 2 the
	    // license error. Each is set as the formatted date, a newline, then the text, or null for
	    // a null element.
	    if (remoteErrors != null && remoteErrors instanceof Message[]) {
			messages = (Message[])remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						node.setMessage(messages[0] != null ? DateTimePreference.formatDatePreference(messages[0].getDate()) + "\n" + messages[0].getMessage() : null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1] != null ? DateTimePreference.formatDatePreference(messages[1].getDate()) + "\n" + messages[1].getMessage() : null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2] != null ? DateTimePreference.formatDatePreference(messages[2].getDate()) + "\n" + messages[2].getMessage() : null);
					}
				} catch (Throwable t) {
					;
				}
			}
		} else if (remoteErrors == null) {
			if (logger.isDebug()) {
				logger.debug("getNodeMessages() returned 'null'.");
			}
		} else {
		    logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" +
		    		remoteErrors.getClass().getName());
		}
		try {
			@SuppressWarnings("unchecked")
			ArrayList<Integer> l = (ArrayList) invokeMBeanMethod(nodeConfigService,  "getManagementObjectTypes", node.getId());
			node.setManagementFunction(l);
		} catch (Throwable t) {
			logger.error(t);
		}
	}

	@Override
	public void startNode(CCNode node, String mode) throws CCException {
	}

	@Override
	public void stopNode(CCNode node, String mode) throws CCException {
	}
	
	
	@Override
	public void pauseNodeService(CCNode[] nodes) throws CCException {
		// ids and types are parallel arrays indexed like nodes. Every element must be non-null
		// here, even though the refresh loop below checks for null.
		String ids[] = new String[nodes.length];
		String types[] = new String[nodes.length];
		for(int i = 0 ; i < nodes.length ; i++) {
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
		}
		invokeMBeanMethod(sccMBean, "pauseNodeService",ids,types);
		// Status is refreshed per node after the single remote call. A failure for one node is
		// printed and the rest are still refreshed.
		for(int i = 0 ; i < nodes.length ; i++) {
			CCNode node = nodes[i];
			if (node != null) {
				String key = node.getKey();
				try {
					setNodeStatus(node);
				} catch (CCException e) {
					e.printStackTrace();
				};
			}
		}
	}


	@Override
	public void resumeNodeService(CCNode[] nodes, boolean[] fromWherePaused) throws CCException {
		String ids[] = new String[nodes.length];
		String types[] = new String[nodes.length];
		// fromWherePaused must have at least nodes.length entries.
		boolean b[] = new boolean[nodes.length];
		for(int i = 0 ; i < nodes.length ; i++) {
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
			b[i] = fromWherePaused[i];
		}
		invokeMBeanMethod(sccMBean, "resumeNodeService",new Object[] {ids,types,b});
		for(int i = 0 ; i < nodes.length ; i++) {
			CCNode node = nodes[i];
			if (node != null) {
				String key = node.getKey();
				try {
					setNodeStatus(node);
				} catch (CCException e) {
					e.printStackTrace();
				};
			}
		}
	}
		
	@Override
	public void removeNode(CCNode node) throws CCException {
		String id = node.getId();
		String type = node.getTypeNumber();
		// The remote delete runs before the cache entry is dropped. If it throws, the entry stays.
		invokeMBeanMethod(sccMBean, "deleteNodeService",id,type);
		removeNodeService(node);
	}

	@Override
	public void removeNodeService(CCNode node) {
		// The key is used as given. It removes only an entry stored under exactly that string,
		// while the property lookups store upper-cased keys.
		nodeObjectNamesMap.remove(node.getKey());
	}

	@Override
	public Object addToExplorerList(Node node) throws CCException {
		return null;
	}
	
	@Override
	public Node testNodeConnection(Node node) throws CCException {
		return null;
	}

	@Override
	public Object testNodeConnection(String xml, String cxType) throws CCException {
		return null;
	}

	@Override
	public Object updateNodelist(Long id, Node node) throws CCException {
		return null;
	}

	@Override
	public Object getExistingNode(Long id) throws CCException {
		return null;
	}

	@Override
	public Object setExplorerNodeEnabled(Long id, boolean enabled) throws CCException {
		return null;
	}

	@Override
	public Object deleteFromExplorerList(Long id) throws CCException {
		return null;
	}

	@Override
	public Object deleteFromDiscoveredList(Long id) throws CCException {
		return null;
	}

	@Override
	public Object getExplorerList() throws CCException {
		Object o = invokeMBeanMethod(discMBean, "getExplorerList");
		ArrayList list = new ArrayList();
		// A reply that is not a Node[] gives an empty list.
		if(o instanceof Node[]) {
			Node[] nodes = (Node[])o;
			for(int i = 0 ; i < nodes.length ; i++) {
				list.add(new CCNodeObject(nodes[i]));
			}
		}
		return(list);
	}

	@Override
	public Object getDiscoveredList(boolean ignored) throws CCException {
		Object o = invokeMBeanMethod(discMBean, "getDiscoveredList");
		ArrayList list = new ArrayList();
		if(o instanceof Node[]) {
			Node[] nodes = (Node[])o;
			for(int i = 0 ; i < nodes.length ; i++) {
				// Returns only nodes whose ignored flag equals the argument. A reply that is not a
				// Node[] gives an empty list.
				if (ignored == nodes[i].isIgnored()) {
					list.add(new CCNodeObject(nodes[i]));
				}
			}
		}
		return(list);
	}

	@Override
	public void initiateDiscovery(Date start, Date end) throws CCException {
	}

	@Override
	public Object getNumberOfNodesToTest() throws CCException {
		return(null);
	}

	@Override
	public Object getNumberOfNodesTested() throws CCException {
		return(null);
	}

	@Override
	public Object getNumberOfNodesToExplore() throws CCException {
		return(invokeMBeanMethod(discMBean, "getNumberOfNodesToExplore"));
	}

	@Override
	public Object getNumberOfNodesExplored() throws CCException {
		return(invokeMBeanMethod(discMBean, "getNumberOfNodesExplored"));
	}

	@Override
	public Object getPartners(Long id) throws CCException {
		return null;
	}

	@Override
	public Object isDiscoveryInProgress() throws CCException {
		return(invokeMBeanMethod(discMBean, "isDiscoveryInProgress"));
	}


	@Override
	public void cancelDiscovery() throws CCException {
	}


	@Override
	public void setIgnored(Long id, boolean ignored) throws CCException {
	}


	@Override
	public Object getLastDiscoveryAttempt() throws CCException {
		return(invokeMBeanMethod(discMBean, "getLastDiscoveryAttempt"));
	}

	@Override
	public void deleteProcess(CCNode node, CCProcess process, String options) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {	
			logger.debug("Node service is null for " + node.getKey());
			throw (new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId()));
		}
		invokeMBeanMethod(nodeService, "deleteProcess", process.getAttributes(),new String());
	}
	
	@Override
	public void changeProcess(CCNode node, CCProcess process, String options) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		// Throws a message-key exception carrying the node id when the node has no cached service.
		if (nodeService == null) {	
			logger.error("Node service is null for " + node.getKey());
			throw (new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId()));
		}
		invokeMBeanMethod(nodeService, "changeProcess", process.getAttributes(), options);
	}

	@Override
	public void suspendProcess(CCNode node, CCProcess process, String options) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {	
			logger.error("Node service is null for " + node.getKey());
			throw (new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId()));
		}
		// As in deleteProcess, options are replaced by an empty string.
		invokeMBeanMethod(nodeService, "suspendProcess", process.getAttributes(),new String());
	}

	@Override
	public void releaseProcess(CCNode node, CCProcess process, String options) throws CCException {
		// Release is a change with "hold=no", and the caller's options are not used.
		changeProcess(node, process, "hold=no");
	}

	@Override
	public void clearProcess(CCNode node, CCProcess process, boolean completed) throws CCException {
	}

	@Override
	public void logoff() {
	}


	@Override
	public String createGroup(String xml) throws CCException {
		return(null);
	}

	@Override
	public void deleteGroup(String groupId) throws CCException {
	}

	@Override
	public CCGroup getGroup(String groupId) throws CCException {
		Object xml = invokeMBeanMethod( accessMBean, "getServerGroup", groupId);
		CCObject object = CCOrderedList.createObject("group", xml.toString());
		return((CCGroup)object);
	}

	@Override
	public ArrayList getGroupList(String roleId) throws CCException {
		ArrayList list = new ArrayList();
		ArrayList groupList = (ArrayList) invokeMBeanMethod(accessMBean, "getServerGroupList" );
		// A null reply is treated as an empty list. Entries that do not parse to a CCGroup are
		// skipped.
		if (groupList == null) {
			groupList = new ArrayList();
		}
		for(int i = 0 ; i < groupList.size() ; i++) {
			String xml = (String)groupList.get(i);
			CCObject object = CCOrderedList.createObject("group", xml);
			if((object == null) || !(object instanceof CCGroup)) {
				continue;
			}
			CCGroup group = (CCGroup)object;
			group.validate();
			list.add(group);
		}
		// getSubGroups appends newly fetched groups to list, so this pass walks a fixed array
		// snapshot; only groups loaded above get a top-level pass, and the list is never modified
		// while being iterated.
		CCGroup[] groups = (CCGroup[])list.toArray(CCGroup.EMPTY_GROUP_ARRAY);
		for(int i = 0 ; i < groups.length ; i++) {
			getSubGroups(groups[i], list);
		}
		return(list);
	}
	/**
	 * Links each id in the group's "serverGroups"/"serverGroup" attribute to its CCGroup,
	 * recursing into every child. Ids not already in groupList are fetched one at a time and
	 * appended, so groupList must hold only CCGroup entries. A CCException is printed and ends
	 * this group's remaining children.
	 */
	protected void getSubGroups(CCGroup group, ArrayList groupList) {
		// Rebuilt on every call so that groups appended by deeper calls are found by id.
		HashMap groupsMap = new HashMap();
		for (Iterator iter = groupList.iterator(); iter.hasNext();) {
			CCGroup e = (CCGroup)iter.next();
			groupsMap.put(e.getId(), e);
		}

		try {
			String[] groups = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
			for(int j = 0 ; j < groups.length ; j++) {
				CCGroup subGroup = (CCGroup)groupsMap.get(groups[j]);
				if(subGroup != null) {
					group.addGroup(subGroup);
				} else {
					subGroup = getGroup(groups[j]);
					if(subGroup != null) {
						if((CCGroup)groupsMap.get(groups[j]) == null) {
							groupList.add(subGroup);
						}
					   group.addGroup(subGroup);
					}
				}
			    getSubGroups(subGroup, groupList);
			}
		} catch (CCException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateGroup(String xml) throws CCException {
	}

	@Override
	public CCGroup[] readGroups(CCUser user) throws CCException {
		return(null);
	}

	@Override
	public void writeGroups(CCUser user, CCGroup[] groups) throws CCException {
	}


	@Override
	public ArrayList getAlertsList(int count, boolean handled) throws CCException {
		// With no logged-in user, a synthetic user with id "systemUser" and a role built from an
		// empty map is used.
		CCUser user = ControlCenterProxy.getInstance().getUser();
		if (user == null) {
			CCSystemRole sr = (CCSystemRole)CCSystemRole.createRole(new HashMap());
			CCSystemUser sysUser = new CCSystemUser(new HashMap());
			sysUser.setId("systemUser");
			sysUser.setRole(sr);
			user = sysUser;
		}
		ArrayList list = getAlertsList(count, handled, user);
		if(logger.isDebug()) {
			logger.debug("Alert list size:"+list.size());
		}
		return(list);
	}
	
	@Override
	public ArrayList getAlertsList(int count, boolean handled, String user) throws CCException {
		CCUser usr = ControlCenterProxy.getInstance().getUser(user);
		// The synthetic user is substituted only for the name "systemUser". The user argument must
		// be non-null because equals is called on it.
		if (usr == null && user.equals("systemUser")) {
			CCSystemRole sr = (CCSystemRole)CCSystemRole.createRole(new HashMap());
			CCSystemUser sysUser = new CCSystemUser(new HashMap());
			sysUser.setId("systemUser");
			sysUser.setRole(sr);
			usr = sysUser;
		}
		ArrayList list = getAlertsList(count, handled, usr);
		if(logger.isDebug()) {
			logger.debug("Alert list size:"+list.size());
		}
		return(list);
	}
	
	
	

	/**
	 * Overwrites the attributes of the first alert with the same ruleInstanceId and returns true.
	 * A null id returns false without scanning.
	 */
	private boolean checkAndModifyAlert(ArrayList list, HashMap remoteEvent, String ruleInstanceId) {
		boolean alertAlreadyExists = false;
		CCAlert alert;
		String curAlertRid = null;
		if(ruleInstanceId != null) {
			for(int j = 0 ; j < list.size() ; j++) {
				alert = (CCAlert)list.get(j);
				curAlertRid = alert.getAttribute("ruleInstanceId");
				if(ruleInstanceId != null && ruleInstanceId.equals(curAlertRid)) {
					alert.setAttributes(remoteEvent);
					alertAlreadyExists = true;
					break;
				}
			}
		}
		return(alertAlreadyExists);
	}
	
	/**
	 * Reverses the comparator's sign so the sort runs in the opposite order; only the sign is
	 * kept. A comparator result of 5 gives -1, -3 gives 1, 0 gives 0.
	 */
	private int compareSLCAlerts(Map oldA, Map newA) {
		int inverseResult = this.slcEventComparator.compare(oldA, newA);
		if (inverseResult > 0) return -1;
		else if (inverseResult < 0) return 1;
		return 0;
	}


	@Override
	public void deleteAlert(String eventId, String description) throws CCException {
	}

	
	@Override
	public ArrayList getRulesList(String dvgName) throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList rulesXMLList = null;
		// A null dvgName calls the no-argument getRuleList.
		if (dvgName!=null) {
			rulesXMLList =  (ArrayList) invokeMBeanMethod(ruleService, "getRuleList", dvgName);
		} else {
			rulesXMLList =  (ArrayList) invokeMBeanMethod(ruleService, "getRuleList" );
		}
		if (rulesXMLList == null) {
			rulesXMLList = new ArrayList();
		}
		for(int i = 0 ; i < rulesXMLList.size() ; i++) {
			// Progress is shown as index over total, e.g. "3/10", and cleared to "" once the loop
			// ends.
			cc.setLogonStatusMessage1(i+"/"+rulesXMLList.size());
			String xml = (String)rulesXMLList.get(i);
			CCObject object = CCOrderedList.createObject("rule", xml);
			// Entries that do not parse to a CCRule are skipped, and each kept rule is validated.
			if((object == null) || !(object instanceof CCRule)) {
				continue;
			}
			CCRule rule = (CCRule)object;
			rule.validate();
			list.add(rule);

		}
		cc.setLogonStatusMessage1("");
		return(list);
	}

	@Override
	public String createRule(Rule rule) throws CCException {
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		// The rule is sent as its toString() text. The method always returns "".
		String ruleStr = rule.toString();
		logger.debug("Trying to create rule:\n"+rule.getID());
		invokeMBeanMethod(ruleService, "createRule", ruleStr);
		return("");
	}
	
	@Override
	public String createRule(CCRule rule) throws CCException {
		return(null);
	}

	@Override
	public void updateRule(CCRule rule) throws CCException {
	}


	public void deleteRule(String ruleId) throws CCException {
	}


	@Override
	public void deleteRule(String ruleId, String dvgName) throws CCException {
	}


	public void moveUp(String ruleId) throws CCException {
	}


	@Override
	public void moveUp(String ruleId, String dvg) throws CCException {
	}


	public void moveDown(String ruleId) throws CCException {
	}


	@Override
	public void moveDown(String ruleId, String dvg) throws CCException {
	}


	public void moveUp(String ruleId, int num) throws CCException {
	}


	@Override
	public void moveUp(String ruleId, int num, String dvg) throws CCException {
	}

	public void moveDown(String ruleId, int num) throws CCException {
	}

	@Override
	public void moveDown(String ruleId, int num, String dvg) throws CCException {	
	}



	@Override
	public ArrayList getActionsList() throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList actionsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getActionList" );
		if (actionsXMLList == null) {
			actionsXMLList = new ArrayList();
		}
		for(int i = 0 ; i < actionsXMLList.size() ; i++) {
			String xml = (String)actionsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("action", xml);
			// Entries that do not parse to a CCAction are skipped, and a null reply gives an empty
			// list.
			if((object == null) || !(object instanceof CCAction)) {
				continue;
			}
			CCAction action = (CCAction)object;
			action.validate();
			list.add(action);
		}
		return(list);
	}

}
