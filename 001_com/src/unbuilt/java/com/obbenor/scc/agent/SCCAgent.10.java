package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.generated.Event;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNamePrefixAndExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.node.ce.unix.CEUnixDaemonStatus;
import com.obbenor.scc.agent.services.node.cx.CXNodeService;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

	protected static Logger logger = Logger.Factory.getLogger(loggerName);

	public static final MBeanServer MBEAN_SERVER = new CCMBeanServer();

	protected static SCCAgent agent = null;
	
	public static NodeServiceController nodeServiceController;

	protected static boolean initializeCachesAtStartup = true;

	private static final Set<String> eventAttributeNames = new HashSet<String>();

	static {

		eventAttributeNames.add(Event.DEST_FILE.getName());
		eventAttributeNames.add(Event.SOURCE_FILE.getName());
		eventAttributeNames.add(Event.FROM_NODE.getName());
		eventAttributeNames.add(Event.REMOTE_NODE.getName());
		eventAttributeNames.add(Event.ORIG_NODE.getName());
		eventAttributeNames.add(Event.PERCENT_COMPLETE.getName());
		eventAttributeNames.add(Event.RET_CODE.getName());
		eventAttributeNames.add(Event.STEP_NAME.getName());
		eventAttributeNames.add(Event.SUBMITTED_BY.getName());
		eventAttributeNames.add(Event.SERVER_DATA1.getName());
		eventAttributeNames.add(Event.SERVER_DATA2.getName());
		eventAttributeNames.add(Event.SERVER_DATA3.getName());
		eventAttributeNames.add(Event.SERVER_DATA4.getName());
		eventAttributeNames.add(Event.SERVER_DATA5.getName());
		eventAttributeNames.add(Event.SERVER_DATA6.getName());
		eventAttributeNames.add(Event.SERVER_DATA7.getName());
		eventAttributeNames.add(Event.SERVER_DATA8.getName());
		eventAttributeNames.add(Event.SERVER_DATA9.getName());
		eventAttributeNames.add(Event.SERVER_DATA10.getName());
		eventAttributeNames.add(Event.USER_DATA1.getName());
		eventAttributeNames.add(Event.USER_DATA2.getName());
		eventAttributeNames.add(Event.USER_DATA3.getName());
		eventAttributeNames.add(Event.USER_DATA4.getName());
		eventAttributeNames.add(Event.SHORT_MSG.getName());
		eventAttributeNames.add(Event.NODE_ID.getName());
		eventAttributeNames.add(Event.PROC_ID.getName());
		eventAttributeNames.add(Event.PROC_NAME.getName());

	}

	protected static SCCEventBroadcaster eventBroadCaster = new SCCEventBroadcaster();

	protected static boolean shuttingDown = false;

	public static boolean BP_BLACK_LIST = true;

	private static final int DEFAULT_SERVER_REASSIGNMENT_TREADS = Runtime.getRuntime().availableProcessors();

	/**
	 * The property key is read exactly as spelled here. The default is the processor count.
	 */
	private static int SERVER_REASSIGNMENT_TREADS = Util.getIntPropertyValue("SERVER_REASSIGNMENT_TREADS", DEFAULT_SERVER_REASSIGNMENT_TREADS);

	private static int SERVER_REASSIGNMENT_QUEUE_SIZE = Util.getIntPropertyValue("SERVER_REASSIGNMENT_QUEUE_SIZE", 2000);

	/**
	 * Multi-threaded reassignment is on unless this property is set to false.
	 */
	private static boolean MULTI_THREAD_SERVER_REASIGNMENT = Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASIGNMENT", true);

	// string forms of the NodeStatus enum values
	private static final String UP = NodeStatus.UP.toString();
	private static final String PAUSED = NodeStatus.PAUSED.toString();
	private static final String NEVER_CONTACTED = NodeStatus.NEVER_CONTACTED.toString();
	private static final String DOWN = NodeStatus.DOWN.toString();
	private static final String SHUNNED = NodeStatus.SHUNNED.toString();
	public static boolean configFolderBackupDone = false;

	public static void setAgentToNull() {
		agent = null;
	}

	@Override
	public boolean testMQConnection(final String xml) throws Exception {
		// Rewraps as a plain Exception carrying only the message. The original type and stack
		// trace are not passed on.
		try {
			return MQNodeService.testConnection(xml);
		} catch (Exception ex) {
			throw new Exception(ex.getLocalizedMessage());
		}
	}

	@Override
	public boolean testCXConnection(final String xml) throws Exception {
		try {
			return CXNodeService.testConnection(xml);
		} catch (Exception ex) {
			throw new Exception(ex.getLocalizedMessage());
		}
	}

	@Override
	public boolean isInitializeCachesAtStartup() {
		return initializeCachesAtStartup;
	}

	static private void updateCongosPropertiesFile(ConfigMgr configMgr) {

		logger.info("Updating Cognos properties files ...");
		String propsPath = configMgr.getConfigDirAbsolutePath();
		// The path is cut at the last "conf", so "/x/conf" becomes
		// "/x/Cognos/webapps/p2pd/WEB-INF/classes". A path with no "conf" makes substring throw.
		propsPath = propsPath.substring(0, propsPath.lastIndexOf("conf")) + "Cognos" + Constants.FILE_SEP + "webapps" + Constants.FILE_SEP + "p2pd"
				+ Constants.FILE_SEP + "WEB-INF" + Constants.FILE_SEP + "classes";

		File rootFile = new File(propsPath);

		if (rootFile.exists()) {

			File[] filesArray = null;
			// Only files whose names start with "viewer" and end with ".properties" are processed.
			filesArray = rootFile.listFiles(new FileNamePrefixAndExtensionFilter("viewer", ".properties"));
			for (File propsFile : filesArray) {
				ArrayList<String> properties = null;
				try {
					properties = FileUtil.readFileIntoArrayList(propsFile.getCanonicalPath());
				} catch (IOException e1) {
					// On a read failure, properties stays null and this file is skipped.
					logger.warn("Unable to read props file:" + propsFile);
				}

				if (null != properties) {
					for (String oneProperty : properties) {

						try {

							// Only the first line starting with this key is replaced. The file is
							// rewritten once and then the loop stops. set() keeps the list size
							// unchanged, so the running iteration is not disturbed.
							if (null != oneProperty && oneProperty.startsWith("REPORT_VIEWER_WINDOW_TITLE")) {

								int index = properties.indexOf(oneProperty);
								String newText = "REPORT_VIEWER_WINDOW_TITLE = IBM Control Center ";
								properties.set(index, newText);
								FileUtil.writeListToFile(properties, propsFile.getCanonicalPath());
								break;
							}

						} catch (Exception e) {
							logger.warn("Exception while processing line: " + oneProperty + " - " + e.getMessage());
						}
					}

				}

			}

		}

	}

	@Override
	public Map<String, Map<String, String>> getAllServersHealthStatus() throws Exception {

		Map<String, Map<String, String>> healthStatus = new HashMap<String, Map<String, String>>();
		// Type 0 is skipped in every loop over the type catalog.
		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;

		List<Integer> types = ServiceUtil.getServerTypesForUser(getLoginID());

		for (int i = 0; i < nodeTypes.length; i++) {

			// type 0 is skipped
			if (nodeTypes[i] == 0)
				continue;
			// Only types for which the user has servers are reported. Map keys are the type id in
			// decimal, such as "3".
			if (!types.contains(new Integer(nodeTypes[i])))
				continue;

			Map<String, String> typeStatus = getHealthStatusByServerType(nodeTypes[i]);
			// A null status map leaves the type out of the result.
			if (typeStatus != null)
				healthStatus.put(new Integer(nodeTypes[i]).toString(), typeStatus);
		}

		return healthStatus;

	}

	@Override
	public Map<String, List<String>> groupServersByType() throws Exception {

		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;
		String userID = getLoginID();
		SCCAgent sccAgent = getInstance();

		// A TreeMap, so the result is ordered by type short name.
		Map<String, List<String>> result = new TreeMap<String, List<String>>();

		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		for (int i = 0; i < nodeTypes.length; i++) {

			if (nodeTypes[i] == 0)
				continue;

			List<String> serversByType = new ArrayList<String>();

			ArrayList names = sccAgent.getAllNodeServiceNames(nodeTypes[i]);
			// Sorted so that each type's server list comes out in name order.
			Collections.sort(names);

			for (Object nodeName : names) {
				if (allServersForUser.contains(nodeName)) {
					serversByType.add((String) nodeName);
				}
			}

			// Types with no visible servers are left out.
			if (!serversByType.isEmpty()) {

				String typeName = NodeTypesCatalog.getTypeShortName(nodeTypes[i]);
				result.put(typeName, serversByType);
			}
		}

		return result;
	}

	/**
	 * All refresh tasks run on this single timer thread, so one slow refresh delays the others.
	 * The thread is not a daemon.
	 */
	private Timer statusUpdateTimer = new Timer("StatsUpdateTimer");
	public static final String TIME_BETWEEN_CACHE_PROPERTY = "refreshDashboardCache";
	public static final int DEFAULT_TIME_BETWEEN_CACHE_UPDATES = 5000;
	public static int timeBetweenCacheUpdates = DEFAULT_TIME_BETWEEN_CACHE_UPDATES;
	/**
	 * Keyed by role and server type, not by user, so all users sharing a role share one entry and
	 * one refresh task.
	 */
	private Map<String, Map<String, String>> healthStatusCache;

	@Override
	public Map<String, String> getHealthStatusByServerType(final int serverType) throws Exception {
		String userID = getLoginID();
		final String roleID = ServiceUtil.getRoleID(userID);
		final String key = getCachedHealthStatusKey(roleID, serverType);

		//check for hs contained in cache and if not add cache entry
		synchronized (healthStatusCache) {
			Map<String, String> hs = healthStatusCache.get(key);
			if (hs != null) {
				return hs;
			}

			hs = getHealthStatusByServerType(serverType, roleID);

			healthStatusCache.put(key, hs);

			//setup timer
			TimerTask updateHealthStatusCache = new TimerTask() {
				@Override
				public void run() {
					//before every update see if the user is still logged on - if not, cancel self
					if (!ServiceUtil.isUserLoggedOnWithThisRole(roleID)) {
						synchronized (healthStatusCache) {
							healthStatusCache.remove(key);
							this.cancel();
						}
						return;
					}
					//update
					try {
						// The refresh runs outside the lock, so readers keep getting the previous
						// map until the new one is put.
						Map<String, String> updatedHS = getHealthStatusByServerType(serverType, roleID);
						synchronized (healthStatusCache) {
							healthStatusCache.put(key, updatedHS);
						}
					}
					catch (SCCException e) {
						logger.warn("Exception occurred during attempt to update healthStatusCache.  serverType: " + serverType +"  roleID: " + roleID, e);
					}
				}
			};
			// Delay and period are the same value. With the default of 5000 ms, the first refresh
			// comes 5 s after the fill and then about every 5 s. A later change to
			// timeBetweenCacheUpdates affects only tasks scheduled afterwards.
			statusUpdateTimer.schedule(updateHealthStatusCache, timeBetweenCacheUpdates, timeBetweenCacheUpdates);
			return hs;
		}
	}

	private Map<String, String> getHealthStatusByServerType(final int serverType, String roleID) throws SCCException {

		HashSet<String> names = new HashSet<String>( ServiceUtil.getServersForRole( roleID ));
		List<String> serversByType = getServersForUserByType(names, serverType);

		return getHealthStatusOfServers(serversByType, serverType);

	}

	private String getCachedHealthStatusKey(String roleID, int serverType) {
		// For example, role "R" and type 3 give the key "R.3".
		return roleID + "." + serverType;
	}

	@Override
	public Map<String, String> getHealthStatusByServer(String serverId) throws Exception {
		Map<String, String> healthStatus = new HashMap<String, String>();

		String userID = getLoginID();
		List<String> serverIds = ServiceUtil.getServersForUser(userID);

		// If the user cannot see this server, the result is empty and has no "serverType" entry.
		if (serverIds.contains(serverId)) {
			List<String> servers = new ArrayList<String>();
			servers.add(serverId);

			ObjectName objectName = getNodeServiceObjectName(serverId);
			// The node type comes from the server's own MBean and is unboxed here.
			int serverType = (Integer) MBEAN_SERVER.invoke(objectName, "getNodeType", new Object[0], new String[0]);

			healthStatus = getHealthStatusOfServers(servers, serverType);
			healthStatus.put("serverType", new Integer(serverType).toString());
		}

		return healthStatus;

	}

	/**
	 * Type 0 yields an empty map. Every other type gets UP, DOWN and WARNING, and some types get
	 * extra keys.
	 */
	private Map<String, String> getHealthStatusOfServers(List<String> servers, int serverType) throws SCCException {
		Map<String, String> typeStatus = new HashMap<String, String>();

		if (serverType == 0)
			return typeStatus;

		// every server type has server (node) statuses
		int[] counts = computeServerStatusCount(servers); // up, down, warning
		typeStatus.put("UP", new Integer(counts[0]).toString());
		typeStatus.put("DOWN", new Integer(counts[1]).toString());
		typeStatus.put("WARNING", new Integer(counts[2]).toString());

		// server type with adapter statuses
		if (serverType == 3) {
			counts = computeAdapterStatusCount(servers); // up, down
			typeStatus.put("ADAPTER_UP", new Integer(counts[0]).toString());
			typeStatus.put("ADAPTER_DOWN", new Integer(counts[1]).toString());
		}

		// server type with daemon statuses
		if (serverType == 2) {
			counts = computeDaemonStatusCount(servers); // up, down
			typeStatus.put("DAEMON_UP", new Integer(counts[0]).toString());
			typeStatus.put("DAEMON_DOWN", new Integer(counts[1]).toString());
		}

		// server type with SSP engine and adapter statuses
		if (serverType == 8) {
			counts = computeSSPEngineStatusCount(servers); // up, down
			typeStatus.put("ENGINE_UP", new Integer(counts[0]).toString());
			typeStatus.put("ENGINE_DOWN", new Integer(counts[1]).toString());
			counts = computeSSPAdapterStatusCount(servers); // up, down, warning
			typeStatus.put("ADAPTER_UP", new Integer(counts[0]).toString());
			typeStatus.put("ADAPTER_DOWN", new Integer(counts[1]).toString());
			typeStatus.put("ADAPTER_WARNING", new Integer(counts[2]).toString());
		}

		return typeStatus;
	}

	private int[] computeServerStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down, warning
		int counts[] = { 0, 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				// A null status is not counted. Any failing invoke aborts the count for all
				// servers.
				NodeStatus status = (NodeStatus) MBEAN_SERVER.invoke(objectName, "getNodeStatus", new Object[0], new String[0]);
				// now count
				if (status != null)
					countByServerStatus(status, counts);
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;
	}

	private int[] computeAdapterStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down
		int counts[] = { 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatusWithExclusion", new Object[0], new String[0]);
				// now count
				if (status != null)
					countByAdapterStatus(status, counts);
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	private int[] computeDaemonStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down
		int counts[] = { 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getLatestCEDaemonStatusMap", new Object[0], new String[0]);
				// now count
				if (status != null)
					countByDaemonStatus(status, counts);
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	private int[] computeSSPEngineStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down
		int counts[] = { 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getEngineStatuses", new Object[0], new String[0]);
				// now count
				if (status != null) {
					for (Object key : status.keySet()) {
						@SuppressWarnings("unchecked")
						Map<String, String> statusMap = (Map) status.get(key);
						String statusString = statusMap.get("status");
						// Every status other than RUNNING counts as down. A map with no "status"
						// entry throws, and the catch below turns that into a failure of the whole
						// count.
						if (statusString.equals("RUNNING"))
							counts[0]++;
						else
							counts[1]++;
					}

				}
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	private int[] computeSSPAdapterStatusCount(List<String> serversByType) throws SCCException {
		// returns an array of counts: up, down, warning
		int counts[] = { 0, 0, 0 };

		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);

			try {
				@SuppressWarnings("rawtypes")
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatuses", new Object[0], new String[0]);
				// now count
				if (status != null) {
					for (Object key : status.keySet()) {
						@SuppressWarnings("unchecked")
						Map<String, String> statusMap = (Map) status.get(key);
						String statusString = statusMap.get("status");

						// RUNNING is up, STOPPED or ERROR is down, and any other status is a
						// warning.
						if (statusString.equals("RUNNING"))
							counts[0]++;
						else if (statusString.equals("STOPPED") || statusString.equals("ERROR"))
							counts[1]++;
						else
							counts[2]++;
					}
				}
			} catch (Exception ex) {
				throw new SCCException(ex);
			}
		}

		return counts;

	}

	/**
	 * Parses the passed in servers and returns a list of servers of the specified 'nodeType'.
	 */
	public List<String> getServersForUserByType(Collection<String> allSeversForUser, int nodeType) {
		List<String> serversByType = new ArrayList<String>();

		SCCAgent sccAgent = getInstance();
		ArrayList names = sccAgent.getAllNodeServiceNames(nodeType);

		for (Object nodeName : names) {
			if (allSeversForUser.contains(nodeName)) {
				serversByType.add((String) nodeName);
			}
		}

		return serversByType;
	}

	private void countByDaemonStatus(@SuppressWarnings("rawtypes") Map statusMap, int[] counts) {
		// counts are: 0-up, 1-down;
		for (Object key : statusMap.keySet()) {
			CEDaemonStatus status = (CEDaemonStatus) statusMap.get(key);
			// A null daemon status counts as down.
			if (status != null && CEUnixDaemonStatus.isActiveDaemonStatus(status.getState()))
				counts[0]++;
			else
				counts[1]++;
		}

	}

	private void countByAdapterStatus(@SuppressWarnings("rawtypes") Map resultMap, int[] counts) {
		// counts are: 0-up, 1-down
		for (Object key : resultMap.keySet()) {
			@SuppressWarnings("unchecked")
			Map<String, String> statusMap = (Map) resultMap.get(key);
			String isActive = (String) statusMap.get("activestatus");
			if (CCGISServerHealth.isActiveAdapterStatus(isActive))
				counts[0]++;
			else
				counts[1]++; // count all else as 'down', i.e. bad
		}

	}

	/**
	 * READY also counts as up. A status matched by none of these branches is not counted, so the
	 * three counts can sum to fewer than the number of servers.
	 */
	private void countByServerStatus(NodeStatus status, int[] counts) {

		// counts are: 0-up, 1-down, 2-warning
		if (status == NodeStatus.UP || status == NodeStatus.READY)
			counts[0]++;
		if (status == NodeStatus.DOWN)
			counts[1]++;
		if (status == NodeStatus.NEVER_CONTACTED || status == NodeStatus.PAUSED || status == NodeStatus.SHUNNED)
			counts[2]++;
	}

	@Override
	public List<Integer> getSeverTypesForUser() throws Exception {
		String userID = getLoginID();
		List<Integer> types = new ArrayList<Integer>();

		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		SCCAgent sccAgent = getInstance();

		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;

		for (int i = 0; i < nodeTypes.length; i++) {

			if (nodeTypes[i] == 0)
				continue;

			ArrayList allServersForType = sccAgent.getAllNodeServiceNames(nodeTypes[i]);

			// add the type once if the user has at least one server of it
			for (Object name : allServersForType) {
				if (allServersForUser.contains(name)) {
					types.add(new Integer(nodeTypes[i]));
					break;
				}

			}

		}

		return types;
	}

	@Override
	public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime, int monitorRestTime) {
		// Polling updates are dropped while no controller is set.
		if (nodeServiceController != null) {
			nodeServiceController.pollingUpdate(nodeID, nodeType, lastPollDateTime, monitorRestTime);
		}
	}
}
