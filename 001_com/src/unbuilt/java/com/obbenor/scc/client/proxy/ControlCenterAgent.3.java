package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.client.gui.tools.Logon;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public class ControlCenterAgent extends CommonAgent
		implements IControlCenterAgent, NotificationListener, Constants, Serializable
{
	private static final Logger logger =
		Logger.Factory.getLogger(ControlCenterAgent.class);

	/**
	 * Static, so one node service reporting 1 from isStartedOrAll short-circuits both started
	 * checks for every agent instance. Nothing shown ever resets it to false.
	 */
	private static boolean allNodeServicesStarted = false;

	private HashMap nodeObjectNamesMap = new HashMap(); // map from ccnode key to object names registered in mbean server
	protected ArrayList groups = new ArrayList();
	private CCNode[] nodes = null;


	private ControlCenterProxy cc = null;
	private CCUser user = null;

	/**
	 * Holds a boolean argument for an MBean call. It is an inner class, so each instance also
	 * refers to its enclosing agent.
	 */
	public class BooleanParamMarker
	{
		Boolean value;

		public BooleanParamMarker(boolean value)
		{
			this.value = new Boolean(value);
		}

		public Boolean getBoolean()
		{
			return value;
		}
	}

	/**
	 * Refreshes status, messages, management functions and license from one MBean call. A missing
	 * service marks the node Stopped. A null reply leaves every field as it was.
	 */
	public void setNodeStatus(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
		{
			node.setStatus("Stopped");
			return;
		}

		Map map = (Map)
				invokeMBeanMethod(nodeService,
						"getPropertiesNodeStatusLicenseAndProcessHighWaterMark",
						new Object[] {});

		// No map means the node service is most likely not started yet;
		// leave the node as it is.
		if (map == null)
		{
			if (logger.isDebug())
				logger.debug("ControlCenterAgent.setNodeStatus for " + node.getId()
						+ " returning because we think it isn't started yet, no map returned for "
						+ "getPropertiesNodestatusLicenseAndProcessHighWaterMark");

			return;
		}

		if (logger.isDebug())
			logger.debug("ControlCenterProxy.setNodeProperties() for " + node.getId()
					+ " got map returned for "
					+ "getPropertiesNodestatusLicenseAndProcessHighWaterMark");

		Object remoteStatus = map.get("nodeStatus");

		Object remoteErrors = map.get("messages");

		Object nodeConfig = map.get("nodeConfig");
		Object serverLicense = map.get("license");

		// Set node status:
		String status = "Stopped";
		// Status falls back to Stopped unless a NodeStatus arrives. The contacted flag is updated
		// only in that case, so the license check below may see a stale value.
		if (remoteStatus instanceof NodeStatus) {
			status = nodeStatusLookup.get(remoteStatus);
			node.setContacted(
					(remoteStatus != NodeStatus.NEVER_CONTACTED));
		}
		node.setStatus(status);

		// Set node messages:
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		// Message slots are positional: 0 is the general message, 1 the logon error, 2 the license
		// error. A shorter array leaves the later fields untouched. A null entry clears its field.
		// Any throw while formatting is logged, and only the slots already set are kept.
		if (remoteErrors instanceof Message[])
		{
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						// Each field becomes the formatted date, a newline, then the message text.
						node.setMessage(messages[0]!=null?(DateTimePreference.formatDatePreference( messages[0].getDate() )+"\n"+messages[0].getMessage()):null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1]!=null?(DateTimePreference.formatDatePreference( messages[1].getDate() )+"\n"+messages[1].getMessage()):null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2]!=null?(DateTimePreference.formatDatePreference( messages[2].getDate() )+"\n"+messages[2].getMessage()):null);
					}
				}
				catch (Throwable e) {
					logger.error(e);
				}
			}
		}
		else if (remoteErrors == null)
		{
			logger.error("getNodeMessages() returned 'null'.");
		}
		else
		{
			logger.error("getNodeMessages() returned unexpected class type "
					+ "(expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}


		// Set node config:
		if (nodeConfig instanceof ArrayList){
			try{
				ArrayList<Integer> l = (ArrayList) nodeConfig;
				node.setManagementFunction(l);
			}catch(Throwable e){
				logger.error(e);
			}
		}

		// Set node license info:
		ServerLicense license=null;
		if (serverLicense!=null && serverLicense instanceof ServerLicense) license=(ServerLicense) serverLicense;
		// A GIS node gets no license unless the SI server license flag is set. Any other node
		// keeps the license only once it has been contacted. A value that is not a ServerLicense
		// counts as no license.
		if (node.getType().equals("GIS") && !Logon.getSiServerLicense()) node.setLicense(null);
		else
		{
			if (node.hasBeenContacted()) node.setLicense(license);
			else node.setLicense(null);
		}
	}

	/**
	 * Same slot layout as in setNodeStatus, read from a map the caller has already fetched. The
	 * map must be non-null.
	 */
	public void getNodeMessages(CCNode node,Map map) throws CCException {
		Object remoteErrors = map.get("messages");
		if (remoteErrors instanceof Message[])
		{
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						node.setMessage(messages[0]!=null?(DateTimePreference.formatDatePreference( messages[0].getDate() )+"\n"+messages[0].getMessage()):null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1]!=null?(DateTimePreference.formatDatePreference( messages[1].getDate() )+"\n"+messages[1].getMessage()):null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2]!=null?(DateTimePreference.formatDatePreference( messages[2].getDate() )+"\n"+messages[2].getMessage()):null);
					}
				}
				catch (Throwable e) {
					logger.error(e);
				}
			}
		}
		else if (remoteErrors == null)
		{
			logger.error("getNodeMessages() returned 'null'.");
		}
		else
		{
			logger.error("getNodeMessages() returned unexpected class type "
					+ "(expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}
	}

	/**
	 * Fetches messages straight from the node service. If the key has no registered service,
	 * nothing is logged and the node is unchanged.
	 */
	public void getNodeMessages(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
		{
			return;
		}
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;

		Object remoteErrors = null;
		// A failed remote call is only logged. It then falls through as a null reply and is logged
		// a second time as null.
		try {
			remoteErrors = invokeMBeanMethod(nodeService,
					"getNodeMessages");
		} catch (Throwable e1) {
			logger.error(e1);
		}
		if (remoteErrors instanceof Message[])
		{
			Message[] messages = (Message[]) (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						node.setMessage(messages[0]!=null?(DateTimePreference.formatDatePreference( messages[0].getDate() )+"\n"+messages[0].getMessage()):null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1]!=null?(DateTimePreference.formatDatePreference( messages[1].getDate() )+"\n"+messages[1].getMessage()):null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2]!=null?(DateTimePreference.formatDatePreference( messages[2].getDate() )+"\n"+messages[2].getMessage()):null);
					}
				}
				catch (Throwable e) {
					logger.error(e);
				}
			}
		}
		else if (remoteErrors == null)
		{
			logger.error("getNodeMessages() returned 'null'.");
		}
		else
		{
			logger.error("getNodeMessages() returned unexpected class type "
					+ "(expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}

	}

	/**
	 * Asks the shared config service by node id rather than the per-node service. Failures are
	 * logged and never rethrown.
	 */
	public void getNodeConfig(CCNode node) throws CCException {
		assert node != null;

		try {
			ArrayList<Integer> l = (ArrayList) invokeMBeanMethod(nodeConfigService,
					"getManagementObjectTypes", node.getId());
			node.setManagementFunction(l);
		}
		catch(Throwable e) {
			logger.error(e);
		}
	}
	/**
	 * Same data as the nodeConfig entry handled in setNodeStatus, but anything other than an
	 * ArrayList is logged here.
	 */
	public void getNodeConfig(CCNode node,Map results) throws CCException {
		Object o = results.get("nodeConfig");
		if (o instanceof ArrayList)
		{
			ArrayList<Integer> l = (ArrayList) o;
			node.setManagementFunction(l);
		}
		else
		{
			logger.error("Bad node config data");
		}
	}
	/**
	 * Returns 1 once all node services are started. Returns -1 when the key has no registered
	 * service or the reply is not an Integer. Any other Integer is passed through unchanged.
	 */
	public int isNodeServiceStartedOrAll(String node) throws CCException
	{
		if (allNodeServicesStarted)
		{
			return 1;
		}

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node);
		Object i = null;
		if (nodeService != null)
			i = invokeMBeanMethod(nodeService, "isStartedOrAll");
		if (i instanceof Integer)
		{
			int j = ((Integer)i).intValue();
			// Only a reply of exactly 1 latches the shared flag. Other values are rechecked on the
			// next call.
			if (j == 1) allNodeServicesStarted = true;
			return j;
		}
		return -1;
	}

	/**
	 * A missing service or a non-Boolean reply counts as not started.
	 */
	public boolean isNodeServiceStarted(String node) throws CCException
	{
		if (allNodeServicesStarted)
		{
			return true;
		}

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node);
		Object b = null;
		if (nodeService != null)
			b = invokeMBeanMethod(nodeService, "isStarted");
		if (b instanceof Boolean)
			return ((Boolean)b).booleanValue();
		return false;
	}

	public void startNode(CCNode node, String mode) throws CCException
	{
	}


	public void stopNode(CCNode node, String mode) throws CCException
	{
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());

		if (nodeService==null){
			if (logger.isDebug()) logger.debug("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
		}

		invokeMBeanMethod(nodeService, "stopNode", mode);

	}


	/**
	 * ids and types are parallel arrays indexed like nodes. Every element must be non-null.
	 */
	public void pauseNodeService(CCNode[] nodes) throws CCException
	{
		String[] ids = new String[nodes.length];
		String[] types = new String[nodes.length];

		for (int i = 0; i < nodes.length; i++)
		{
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
		}

		invokeMBeanMethod(sccMBean,
				"pauseNodeService", ids, types);
	}

	/**
	 * fromWherePaused must have at least nodes.length entries. Extra entries are ignored.
	 */
	public void resumeNodeService(CCNode[] nodes, boolean[] fromWherePaused) throws CCException
	{
		String[] ids = new String[nodes.length];
		String[] types = new String[nodes.length];
		boolean[] b = new boolean[nodes.length];

		for (int i = 0; i < nodes.length; i++)
		{
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
			b[i] = fromWherePaused[i];
		}

		invokeMBeanMethod(sccMBean,
				"resumeNodeService", new Object[] {ids, types, b});
	}

	public void removeNode(CCNode node) throws CCException
	{
		String id = node.getId();
		String type = node.getTypeNumber();

		// Deleting a node is refused until every node service has started.
		if (!isAllNodeServicesStarted())
		{
			throw CCException.create("Please wait until all the node "
					+ "services have started");
		}

        // The server-side delete runs first. If it throws, the local mapping stays, so the node's
        // service can still be looked up.
        invokeMBeanMethod(sccMBean,
                "deleteNodeService", id, type);
		removeNodeService(node);
	}

	public void removeNodeService(CCNode node)
	{
		nodeObjectNamesMap.remove(node.getKey());
	}

	public void deleteProcess(CCNode node, CCProcess process, String options) throws CCException
	{
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService==null){
			if (logger.isDebug()) logger.debug("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
		}
		invokeMBeanMethod(nodeService, "deleteProcess", process.getAttributes(), new String());
	}
	public void changeProcess(CCNode node, CCProcess process, String options) throws CCException
    {
        ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
        {
            logger.error("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(nodeService, "changeProcess", process.getAttributes(), options);
    }
	public void suspendProcess(CCNode node, CCProcess process, String options) throws CCException
    {
        ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) {
        	logger.error("Node service is null for " + node.getKey());
        	throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }

        invokeMBeanMethod(nodeService, "suspendProcess", process.getAttributes(), new String());
	}
	/**
	 * A release is a change that sets hold=no. The options argument is not used.
	 */
	public void releaseProcess(CCNode node, CCProcess process, String options) throws CCException {
		changeProcess(node, process, "hold=no");
	}

	public void clearProcess(CCNode node, CCProcess process, boolean completed) throws CCException
	{
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());

		if (nodeService==null){
			if (logger.isDebug()) logger.debug("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
		}

		// The flag is wrapped in BooleanParamMarker, as in setEnabled and setIgnored.
		// changeAdapterStatus passes a plain Boolean instead, so keep each call's form as it is.
		invokeMBeanMethod(nodeService, "clearProcessQueueData", new Object[] {
				process.getProcessName (), 	process.getId (),
				process.getAttribute ("origNode"),	new BooleanParamMarker(completed)
				});
	}

	public void changeAdapterStatus(String node, Map attributes, boolean start) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node);
		if (nodeService==null){
			logger.error("Node service is null for " + node);
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node);
		}
		invokeMBeanMethod(nodeService, "changeAdapterStatus", new Object[] {attributes, Boolean.valueOf(start)});
	}

    public Node testNodeConnection(Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "testConnection", node);
	return (Node)o;
    }

    public Object testNodeConnection(String xml, String cxType) throws CCException {

        // Any cxType other than exactly "CX" is tested as an MQ connection. A null cxType throws.
        if (cxType.equals("CX")) {
        	Object o = invokeMBeanMethod(sccMBean,
                "testCXConnection", xml);
        	return o;
        } else {
        	Object o = invokeMBeanMethod(sccMBean,
        			"testMQConnection", xml);
        	return o;
        }
    }

    public Object addToExplorerList(Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "addToExplorerList", node);
	return o;
    }

    public Object updateNodelist(Long id,Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "updateList",new Object[]{id, node});
	return o;
    }

    public Object getExistingNode(Long id) throws CCException
    {
        Object o = invokeMBeanMethod(discMBean,
                "getExistingNode",new Object[]{id});
	return o;
    }

    public Object setExplorerNodeEnabled(Long id, boolean enabled) throws CCException
    {
        Object o = invokeMBeanMethod(discMBean,
                "setEnabled",new Object[]{id, new BooleanParamMarker(enabled)});
	return o;
    }

    public Object deleteFromExplorerList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "deleteFromExplorerList",new Object[]{id});
	return o;
    }

    public Object deleteFromDiscoveredList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "deleteFromDiscoveredList",new Object[]{id});
	return o;
    }

    public Object getExplorerList() throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "getExplorerList");
        ArrayList list = new ArrayList();
        // A null or non-array reply yields an empty list rather than null.
        if (o instanceof Node[])
        {
            Node[] nodes = (Node[])o;
            for (int i = 0; i < nodes.length; i++)
            {
                list.add(new CCNodeObject(nodes[i]));
            }

        }
	return list;
    }

    public Object getDiscoveredList(boolean ignored) throws CCException {
        Object o = invokeMBeanMethod(discMBean,
                "getDiscoveredList");
        ArrayList list = new ArrayList();
        if (o instanceof Node[])
        {
            Node[] nodes = (Node[])o;
            for (int i = 0; i < nodes.length; i++)
            {
                // true returns only ignored nodes, false only the ones not ignored.
                if (ignored == nodes[i].isIgnored())
                    list.add(new CCNodeObject(nodes[i]));
            }

        }
        return list;
    }

    public Object isDiscoveryInProgress() throws CCException {
        return invokeMBeanMethod(discMBean,
                "isDiscoveryInProgress");
    }

    public void initiateDiscovery(Date start, Date end) throws CCException
    {
        invokeMBeanMethod(discMBean,
                "initiateDiscovery", new Object[] {start, end});
    }

    public Object getNumberOfNodesToTest() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesToTest");
    }
    public Object getNumberOfNodesTested() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesTested");
    }
    public Object getNumberOfNodesToExplore() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesToExplore");
    }
    public Object getNumberOfNodesExplored() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getNumberOfNodesExplored");
    }

    public Object getPartners(Long id) throws CCException {
        return invokeMBeanMethod(discMBean,
                "getPartners", new Object[] {id});
    }

    public void cancelDiscovery() throws CCException {
        invokeMBeanMethod(discMBean,
                "cancelDiscovery");
    }

    public void setIgnored(Long id, boolean ignored) throws CCException {
        invokeMBeanMethod(discMBean,
                "setIgnored", new Object[]{id, new BooleanParamMarker(ignored)});
    }

    public Object getLastDiscoveryAttempt() throws CCException {
        return invokeMBeanMethod(discMBean,
                "getLastDiscoveryAttempt");
    }

	/**
	 * The groups list is never cleared, so each call appends three more groups and returns
	 * everything accumulated. Only MyGroup2 receives nodes: the non-null entries of nodes, or none
	 * when nodes is null.
	 */
	public CCGroup[] readGroups(CCUser user) throws CCException
	{
		CCGroup group = new CCGroup("MyGroup1");

		groups.add(group);

		group = new CCGroup("MyGroup2");

		// put all known nodes into this group
		for (int i = 0; nodes != null && i < nodes.length; i++)
		{
			if (nodes[i] != null) group.addNode(nodes[i]);
		}

		// add the group to the group list
		groups.add(group);

		// and another group
		group = new CCGroup("MyGroup3");
		groups.add(group);

		return (CCGroup[]) groups.toArray (CCGroup.EMPTY_GROUP_ARRAY);
	}

	public void writeGroups(CCUser user, CCGroup[] groups) throws CCException
	{
	}

	/**
	 * A null reply is returned as null instead of the text "null".
	 */
	public String getUserRoleName(String userId) throws CCException
	{
		Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser",
				userId);
		if (userRoleName != null)
			return userRoleName.toString();
		return null;
	}

	/**
	 * Makes two calls: role name, then role. A null role name from the first call throws
	 * NullPointerException.
	 */
	public String getUserRole(String userId) throws CCException
	{
		Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser",
				userId);
		Object userRole = invokeMBeanMethod(accessMBean, "getRole",
				userRoleName.toString());
		return userRole.toString();
	}

	public CCRole getLicensedRole() throws CCException
	{
		Object licenseRole = invokeMBeanMethod(accessMBean, "getLicensedRole");
		CCObject object = CCOrderedList.createObject("role", (String) licenseRole);
		return (CCRole)object;
	}

	public ArrayList getUserList() throws CCException
	{
		ArrayList list = new ArrayList();
		ArrayList userList = (ArrayList)invokeMBeanMethod(accessMBean,
				"getUserList");

		// A null reply is treated as no users.
		if(userList == null) userList = new ArrayList();

		for (int i = 0; i < userList.size(); i++)
		{
			String xml = (String)userList.get(i);
			CCObject object = CCOrderedList.createObject("user", xml);

			if (object != null)
			{
				if (object instanceof CCUser)
				{
					CCUser user = (CCUser) object;
					// Validated before its role is read for the filter.
					user.validate();
					CCRole currentRole = cc.getUser().getRole();
					CCRole role = user.getRole();
					// Users with no role, or a role outside the current user's role, are left out.
					// Entries that parse to null are skipped without logging.
					if (role != null && currentRole.isSuperSetOf(role))
					{
						list.add(user);
					}
				}
				else
				{
					logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'" + object.getClass() + "'");
				}
			}
		}

		return list;
	}


	/**
	 * Group changes wait for every node service to start, as removeNode does.
	 */
	public String createGroup(String xml) throws CCException
	{
		if (!isAllNodeServicesStarted())
		{
			throw CCException.create("Please wait until all the node "
					+ "services have started");
		}
		return (String)invokeMBeanMethod(accessMBean, "createServerGroup", xml);
	}

	public void deleteGroup(String groupId) throws CCException
	{
		if (!isAllNodeServicesStarted())
		{
			throw CCException.create("Please wait until all the node "
					+ "services have started");
		}
		invokeMBeanMethod(accessMBean, "deleteServerGroup", groupId);
	}

	/**
	 * A null reply from getServerGroup throws NullPointerException before parsing.
	 */
	public CCGroup getGroup(String groupId) throws CCException
	{
		Object xml = invokeMBeanMethod(accessMBean, "getServerGroup", groupId);
		CCObject object = CCOrderedList.createObject("group", xml.toString());

		return (CCGroup)object;
	}
}
