/*
 * Gathers per-server information for the logged-in user by calling named operations on each
 * server's node service through one shared MBean server, keeping only servers the user's login may
 * reach. Health counts per server type come from node, adapter, daemon and engine status calls,
 * are cached per role and type, and are refreshed by a timer task that drops its entry once no
 * user with that role is logged on. Static initialisers run in source order: they fix the set of
 * retained event attribute names and, in service launch mode, hand the console to a ConsoleManager
 * before the event broadcaster is built. A static helper rewrites a window-title line in viewer
 * properties files below the installation directory.
 */
package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.generated.Event;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNamePrefixAndExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.node.ce.unix.CEUnixDaemonStatus;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.client.proxy.CCGISServerHealth;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.obbenor.scc.common.util.ConsoleManager;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor,
		ConfigurationChangedListener, ServerReassignedListener {

	protected static Logger logger = Logger.Factory.getLogger(loggerName);

	/**
	 * Every node query in this class goes through this single static server, and operations are
	 * looked up by name string, so a renamed operation on a node service fails only at runtime,
	 * inside the invoke call.
	 */
	public static final MBeanServer MBEAN_SERVER = new CCMBeanServer();
	protected static boolean initializeCachesAtStartup = true;

	/**
	 * Names of the event attributes that are retained.
	 */
	private static final Set<String> eventAttributeNames = new HashSet<String>();
	static {
		// Entries are the name strings of Event fields, so membership checks compare attribute
		// names rather than field objects.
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

	// Check launch mode configuration
	// If in service mode let the ConsoleManager manage the console
	static {

		// The property is null when not set, hence the null check, and the comparison ignores
		// case, so "SERVICE" or "Service" also select service mode.
		String launchMode = System.getProperty("LAUNCH_MODE");
		// Printed before the console handover below, so it goes to whatever standard output was in
		// place when the class loaded.
		System.out.println("Launch Mode:" + launchMode);

		if (launchMode != null && launchMode.equalsIgnoreCase("service")) {
			new ConsoleManager().manageConsole();
		}
	}

	/**
	 * Built after the launch-mode block because static initialisers run in textual order, so any
	 * console handling is already in effect.
	 */
	protected static SCCEventBroadcaster eventBroadCaster = new SCCEventBroadcaster();

	protected static boolean shuttingDown = false;

	/**
	 * Black list flag
	 */
	public static boolean BP_BLACK_LIST = true;

	/**
	 * One thread per processor visible to the JVM, read once at class load.
	 */
	private final static int DEFAULT_SERVER_REASSIGNMENT_THREADS = Runtime.getRuntime().availableProcessors();

	private static boolean MULTI_THREAD_SERVER_REASSIGNMENT = true;

	/**
	 * String forms of the node status values, computed once so comparisons need not call toString
	 * each time.
	 */
	private static final String UP = NodeStatus.UP.toString();

	private static final String PAUSED = NodeStatus.PAUSED.toString();

	private static final String NEVER_CONTACTED = NodeStatus.NEVER_CONTACTED.toString();

	private static final String DOWN = NodeStatus.DOWN.toString();

	private static final String SHUNNED = NodeStatus.SHUNNED.toString();

	public static boolean configFolderBackupDone = false;

	/**
	 * Returns a static flag, so every instance reports the same value.
	 */
	public boolean isInitializeCachesAtStartup() {
		return initializeCachesAtStartup;
	}

	/**
	 * Platform line separator, read once when the class loads.
	 */
	private static String NEW_LINE = System.getProperty("line.separator");

	/**
	 * This call returns a map of node process activity for all nodes the user may access.
	 * 
	 * @return Map<String,NodeProcessActivityStatus> where the
	 *         String represents the server ID and the NodeProcessActivityStatus object holds the process activity
	 *         information for the server.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, NodeProcessActivityStatus> getNodeProcessActivityStatusAllServers() throws Exception {
		// Keyed by server ID; a server whose call throws is left out instead of failing the whole
		// request, so a missing key means that lookup failed.
		Map<String, NodeProcessActivityStatus> values = new HashMap<String, NodeProcessActivityStatus>();
		// The server list depends on the caller's login, so two users can get different key sets.
		String userID = getLoginID();
		List<String> serverIds = ServiceUtil.getServersForUser(userID);
		for (String serverId : serverIds) {
			try {
				ObjectName objectName = getNodeServiceObjectName(serverId);
				NodeProcessActivityStatus npas = (NodeProcessActivityStatus) MBEAN_SERVER.invoke(objectName,
						"getNodeProcessActivityStatus", new Object[] {}, new String[] {});
				values.put(serverId, npas);
			} catch (Throwable e) {
				// don't fail as we go through the loop of getting this info from all nodes
			}
		}
		return values;
	}

	/**
	 * Collects the properties, node status, license and process high water mark of each given server that the user
	 * may access.
	 * 
	 * @param serverIDs
	 *                the server IDs to return a map of properties for.
	 * @return Map of map Map<ServerID, Map<name, value>>
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Map> getPropertiesNodeStatusLicenseAndProcessHighWaterMarkAllServers(ArrayList<String> serverIDs)
			throws Exception {

		// Null or empty input gives an empty map; requested IDs the user may not access are
		// skipped silently.
		Map<String, Map> values = new HashMap<String, Map>();

		if (serverIDs != null && serverIDs.size() > 0) {
			String userID = getLoginID();
			List<String> allowedServerIDs = ServiceUtil.getServersForUser(userID);
			for (String serverID : serverIDs) {
				if (allowedServerIDs.contains(serverID)) {
					try {

						ObjectName objectName = getNodeServiceObjectName(serverID);
						Map result = (Map) MBEAN_SERVER.invoke(objectName,
								"getPropertiesNodeStatusLicenseAndProcessHighWaterMark", new Object[] {},
								new String[] {});
						// A duplicate ID in the input just overwrites the same key.
						values.put(serverID, result);
					} catch (Throwable e) {
						// don't fail as we go through the loop of getting this info from all nodes
					}
				}
			}
		}
		return values;
	}

	public Map<String, Map<String, String>> getAllServersHealthStatus() throws Exception {
		// Keys are decimal strings of the type IDs, for example type 3 is stored under "3";
		// catalog entries of 0 are skipped, as are types with none of the user's servers.
		Map<String, Map<String, String>> healthStatus = new HashMap<String, Map<String, String>>();
		int nodeTypes[] = NodeTypesCatalog.nodeTypeIds;
		String userID = getLoginID();
		List<Integer> types = ServiceUtil.getServerTypesForUser(userID);

		for (int i = 0; i < nodeTypes.length; i++) {
			if (nodeTypes[i] != 0) {
				if (types.contains(new Integer(nodeTypes[i]))) {
					Map<String, String> hs = getHealthStatusByServerType(nodeTypes[i]);
					if (hs != null) {
						// Each type goes through the cached lookup, so the first request for a
						// role and type also starts its refresh task.
						healthStatus.put(new Integer(nodeTypes[i]).toString(), hs);
					}
				}
			}
		}
		return healthStatus;
	}

	public Map<String, List<String>> groupServersByType() throws Exception {
		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;
		String userID = getLoginID();

		SCCAgent sccAgent = getInstance();
		// A TreeMap, so types come out ordered by their short names.
		Map<String, List<String>> result = new TreeMap<String, List<String>>();
		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		for (int i = 0; i < nodeTypes.length; i++) {
			if (nodeTypes[i] != 0) {
				List<String> serversByType = new ArrayList<String>();
				ArrayList names = sccAgent.getAllNodeServiceNames(nodeTypes[i]);
				// Sorts the returned list in place so each type's servers are listed in natural
				// order.
				Collections.sort(names);
				for (Object nodeName : names) {
					if (allServersForUser.contains(nodeName))
						serversByType.add((String) nodeName);
				}
				// Types with no accessible servers are left out instead of mapping to an empty
				// list.
				if (!serversByType.isEmpty()) {
					String typeName = NodeTypesCatalog.getTypeShortName(nodeTypes[i]);
					result.put(typeName, serversByType);
				}
			}
		}
		return result;
	}

	/**
	 * One timer thread per agent instance; every cache refresh task runs on it one after another.
	 * Timer(String) creates a non-daemon thread.
	 */
	private Timer statusUpdateTimer = new Timer("StatsUpdateTimer");
	public static final String TIME_BETWEEN_CACHE_PROPERTY = "refreshDashboardCache";
	public static final int DEFAULT_TIME_BETWEEN_CACHE_UPDATES = 5000;
	/**
	 * Milliseconds, as Timer.schedule expects; read when a task is scheduled, so a change affects
	 * only tasks scheduled later.
	 */
	public static int timeBetweenCacheUpdates = 5000;

	@SuppressWarnings("finally")
	public Map<String, String> getHealthStatusByServerType(final int serverType) throws Exception {
		final String userID = getLoginID();
		final String roleID = ServiceUtil.getRoleID(userID);
		// Keyed by role, not by user, so users with the same role share one entry, for example
		// role "admin" and type 2 give "admin.2".
		final String key = getCachedHealthStatusKey(roleID, serverType);
		synchronized (healthStatusCache) {
			Map<String, String> hs = healthStatusCache.get(key);
			// On a hit the cached map object itself is returned, the same instance the refresh
			// task later replaces.
			if (hs != null)
				return hs;
			// A miss computes the counts while holding the cache lock, so other callers wait until
			// these MBean calls finish.
			hs = getHealthStatusByServerType(serverType, roleID);
			healthStatusCache.put(key, hs);
			TimerTask updateHealthStatusCache = new TimerTask() {
				public void run() {
					// Once no user with this role is logged on, the entry is removed and the task
					// cancels itself; the next request recomputes it and schedules a new task.
					if (!ServiceUtil.isUserLoggedOnWithThisRole(roleID)) {
						synchronized (healthStatusCache) {
							healthStatusCache.remove(key);
							cancel();
						}
						return;
					}
					try {
						// The counts are computed outside the lock and only the put is
						// synchronized, so readers never wait on a refresh's MBean calls.
						Map<String, String> updatedHS = getHealthStatusByServerType(serverType, roleID);
						synchronized (healthStatusCache) {
							healthStatusCache.put(key, updatedHS);
						}
					} catch (SCCException e) {
						// On failure the previous map stays in the cache until a later run
						// succeeds.
						logger.warn("Exception occurred during attempt to update healthStatusCache.  serverType: "
								+ serverType + "  roleID: " + roleID, e);
					}
				}
			};
			// Fixed-delay repetition: first run after one interval, then one interval after each
			// run ends, 5000 ms by default.
			statusUpdateTimer.schedule(updateHealthStatusCache, timeBetweenCacheUpdates, timeBetweenCacheUpdates);
			return hs;
		}
	}

	private Map<String, String> getHealthStatusByServerType(int serverType, String roleID) throws SCCException {
		// Uses the servers of the role rather than the user, matching the role-based cache key.
		HashSet<String> names = new HashSet<String>(ServiceUtil.getServersForRole(roleID));
		List<String> serversByType = getServersForUserByType(names, serverType);
		return getHealthStatusOfServers(serversByType, serverType);
	}

	private String getCachedHealthStatusKey(String roleID, int serverType) {
		return roleID + "." + serverType;
	}

	/**
	 * Guarded by synchronizing on the map itself; every read and write in this class takes that
	 * lock.
	 */
	private Map<String, Map<String, String>> healthStatusCache = new HashMap<String, Map<String, String>>();

	public Map<String, String> getHealthStatusByServer(String serverId) throws Exception {
		Map<String, String> healthStatus = new HashMap<String, String>();
		String userID = getLoginID();
		List<String> serverIds = ServiceUtil.getServersForUser(userID);

		// A server the user may not access yields an empty map rather than an error.
		if (serverIds.contains(serverId)) {
			List<String> servers = new ArrayList<String>();
			servers.add(serverId);
			ObjectName objectName = getNodeServiceObjectName(serverId);
			// The type is asked of the node service itself, then selects which extra counts are
			// gathered.
			int serverType = (Integer) MBEAN_SERVER.invoke(objectName, "getNodeType", new Object[] {}, new String[] {});
			healthStatus = getHealthStatusOfServers(servers, serverType);
			// Stored as a decimal string next to the count keys, so callers can tell which extra
			// keys to expect.
			healthStatus.put("serverType", new Integer(serverType).toString());
		}
		return healthStatus;
	}

	private Map<String, String> getHealthStatusOfServers(List<String> servers, int serverType) throws SCCException {

		// Collect the status of the servers
		Map<String, String> typeStatus = new HashMap<String, String>();
		// Type 0 gives an empty map; every other type gets the UP, DOWN and WARNING counts, and
		// types 3, 2 and 8 add further keys.
		if (serverType != 0) {
			int[] counts = computeServerStatusCount(servers);
			typeStatus.put("UP", new Integer(counts[0]).toString());
			typeStatus.put("DOWN", new Integer(counts[1]).toString());
			typeStatus.put("WARNING", new Integer(counts[2]).toString());

			if (serverType == 3) {
				int[] adapterStatusCounts = computeAdapterStatusCount(servers);
				typeStatus.put("ADAPTER_UP", new Integer(adapterStatusCounts[0]).toString());
				typeStatus.put("ADAPTER_DOWN", new Integer(adapterStatusCounts[1]).toString());
			}
			if (serverType == 2) {
				int[] daemonStatusCounts = computeDaemonStatusCount(servers);
				typeStatus.put("DAEMON_UP", new Integer(daemonStatusCounts[0]).toString());
				typeStatus.put("DAEMON_DOWN", new Integer(daemonStatusCounts[1]).toString());
			}
			if (serverType == 8) {
				int[] engineStatusCounts = computeSSPEngineStatusCount(servers);
				typeStatus.put("ENGINE_UP", new Integer(engineStatusCounts[0]).toString());
				typeStatus.put("ENGINE_DOWN", new Integer(engineStatusCounts[1]).toString());
				int[] adapterStatusCounts = computeSSPAdapterStatusCount(servers);
				typeStatus.put("ADAPTER_UP", new Integer(adapterStatusCounts[0]).toString());
				typeStatus.put("ADAPTER_DOWN", new Integer(adapterStatusCounts[1]).toString());
				typeStatus.put("ADAPTER_WARNING", new Integer(adapterStatusCounts[2]).toString());
			}
		}
		return typeStatus;
	}

	/**
	 * Index 0 counts up, 1 down and 2 warning, as set by countByServerStatus. Any failed call
	 * aborts the whole count with an SCCException, unlike the public loops above that skip
	 * failures.
	 */
	private int[] computeServerStatusCount(List<String> serversByType) throws SCCException {
		int[] counts = { 0, 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				NodeStatus status = (NodeStatus) MBEAN_SERVER.invoke(objectName, "getNodeStatus", new Object[] {},
						new String[] {});
				if (status != null)
					countByServerStatus(status, counts);
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeAdapterStatusCount(List<String> serversByType) throws SCCException {
		// Each node returns a map of adapters, so totals are per adapter: nodes with 3 and 1
		// adapters add 4 across the two counts.
		int[] counts = { 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatusWithExclusion", new Object[] {},
						new String[] {});
				if (status != null)
					countByAdapterStatus(status, counts);
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeDaemonStatusCount(List<String> serversByType) throws SCCException {
		// Counts daemons, not nodes; a node with several daemons adds to the totals once per
		// daemon.
		int[] counts = { 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getLatestCEDaemonStatusMap", new Object[] {},
						new String[] {});
				if (status != null)
					countByDaemonStatus(status, counts);
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeSSPEngineStatusCount(List<String> serversByType) throws SCCException {
		int[] counts = { 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getEngineStatuses", new Object[] {},
						new String[] {});
				if (status != null) {
					// run through the return map and count the engine statuses
					String statusString;
					for (Object key : status.keySet()) {
						// get the status map for the given engine
						Map<String, String> statusMap = (Map<String, String>) status.get(key);
						// find out if it is running
						statusString = statusMap.get("status");
						// Only the exact, case-sensitive "RUNNING" counts as up; any other value
						// counts as down.
						if (statusString.equals("RUNNING")) {
							// if the engine is running increment the up engines
							counts[0]++;
						} else {
							// if the engine is not running increment the down engines
							counts[1]++;
						}
					}
				}
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	private int[] computeSSPAdapterStatusCount(List<String> serversByType) throws SCCException {
		int[] counts = { 0, 0, 0 };
		for (String nodeId : serversByType) {
			ObjectName objectName = getNodeServiceObjectName(nodeId);
			try {
				Map status = (Map) MBEAN_SERVER.invoke(objectName, "getAdapterStatuses", new Object[] {},
						new String[] {});
				if (status != null) {
					// run through the return map and count the adapter statuses
					String statusString;
					for (Object key : status.keySet()) {
						// get the status map for the given adapter
						Map<String, String> statusMap = (Map<String, String>) status.get(key);
						// find out if it is running
						statusString = statusMap.get("status");
						// Three buckets: "RUNNING" is up, "STOPPED" or "ERROR" is down, anything
						// else is a warning; RUNNING, ERROR and STARTING give {1, 1, 1}.
						if (statusString.equals("RUNNING")) {
							// if the adapter is running increment the up adapters
							counts[0]++;
						} else if (statusString.equals("STOPPED") || statusString.equals("ERROR")) {
							// if the adapter is stopped or failed increment the down adapters
							counts[1]++;
						} else {
							counts[2]++;
						}
					}
				}
			} catch (Exception e) {
				throw new SCCException(e);
			}
		}
		return counts;
	}

	public List<String> getServersForUserByType(Collection<String> allSeversForUser, int nodeType) {
		List<String> serversByType = new ArrayList<String>();
		SCCAgent sccAgent = getInstance();
		// The result keeps the order of the returned names; callers pass a HashSet so each
		// contains check is cheap.
		ArrayList names = sccAgent.getAllNodeServiceNames(nodeType);
		for (Object nodeName : names) {
			if (allSeversForUser.contains(nodeName))
				serversByType.add((String) nodeName);
		}
		return serversByType;
	}

	@SuppressWarnings("unchecked")
	private void countByDaemonStatus(Map statusMap, int[] counts) {
		for (Object key : statusMap.keySet()) {
			CEDaemonStatus status = (CEDaemonStatus) statusMap.get(key);
			// A null entry or an inactive state counts as down.
			if (status != null && CEUnixDaemonStatus.isActiveDaemonStatus(status.getState()))
				counts[0] += 1;
			else
				counts[1] += 1;
		}
	}

	@SuppressWarnings("unchecked")
	private void countByAdapterStatus(Map resultMap, int[] counts) {
		for (Object key : resultMap.keySet()) {
			Map<String, String> statusMap = (Map<String, String>) resultMap.get(key);
			String isActive = statusMap.get("activestatus");
			// Whether the "activestatus" value means active is decided by CCGISServerHealth; every
			// other value counts as down.
			if (CCGISServerHealth.isActiveAdapterStatus(isActive))
				counts[0] += 1;
			else
				counts[1] += 1;
		}
	}

	private void countByServerStatus(NodeStatus status, int[] counts) {
		// READY counts as up too; NEVER_CONTACTED, PAUSED and SHUNNED count as warnings. Any other
		// status is counted nowhere, so the three totals can sum to less than the number of
		// servers.
		if (status == NodeStatus.UP || status == NodeStatus.READY)
			counts[0] += 1;
		if (status == NodeStatus.DOWN)
			counts[1] += 1;
		if (status == NodeStatus.NEVER_CONTACTED || status == NodeStatus.PAUSED || status == NodeStatus.SHUNNED)
			counts[2] += 1;
	}

	public List<Integer> getSeverTypesForUser() throws Exception {
		String userID = getLoginID();
		List<Integer> types = new ArrayList<Integer>();
		HashSet<String> allServersForUser = new HashSet<String>(ServiceUtil.getServersForUser(userID));
		SCCAgent sccAgent = getInstance();
		int[] nodeTypes = NodeTypesCatalog.nodeTypeIds;
		for (int i = 0; i < nodeTypes.length; i++) {
			if (nodeTypes[i] != 0) {
				ArrayList allServersForType = sccAgent.getAllNodeServiceNames(nodeTypes[i]);
				for (Object name : allServersForType) {
					if (allServersForUser.contains(name)) {
						// The break adds each type at most once, at its first accessible server;
						// list order follows the catalog.
						types.add(new Integer(nodeTypes[i]));
						break;
					}
				}
			}
		}
		return types;
	}

	/**
	 * Sets the report viewer window title in the Cognos viewer properties files found below the installation
	 * directory.
	 * 
	 * @param configMgr
	 */
	private static void updateCongosPropertiesFile(ConfigMgr configMgr) {
		logger.info("Updating Cognos properties files ...");
		String propsPath = configMgr.getConfigDirAbsolutePath();
		// Cut at the last "conf" in the path, so "/opt/app/conf" becomes "/opt/app/"; a path
		// without "conf" makes lastIndexOf return -1 and substring throw.
		propsPath = propsPath.substring(0, propsPath.lastIndexOf("conf"));
		propsPath += "Cognos" + Constants.FILE_SEP + "webapps" + Constants.FILE_SEP + "p2pd" + Constants.FILE_SEP
				+ "WEB-INF" + Constants.FILE_SEP + "classes";

		File rootFile = new File(propsPath);

		// A missing directory means nothing is changed.
		if (rootFile.exists()) {
			File[] filesArray = null;

			// Only files accepted by the prefix-and-extension filter are processed.
			filesArray = rootFile.listFiles(new FileNamePrefixAndExtensionFilter("viewer", ".properties"));
			for (File propsFile : filesArray) {
				ArrayList<String> properties = null;
				try {
					// A file that cannot be read is logged and skipped, leaving properties null.
					properties = FileUtil.readFileIntoArrayList(propsFile.getCanonicalPath());
				} catch (IOException e1) {
					logger.warn("Unable to read props file:" + propsFile);
				}
				if (properties != null) {
					for (String oneProperty : properties) {
						try {
							if (oneProperty != null && oneProperty.startsWith("REPORT_VIEWER_WINDOW_TITLE")) {
								// indexOf finds the first equal line, which is this one, because
								// any earlier equal line would already have matched.
								int index = properties.indexOf(oneProperty);
								String newText = "REPORT_VIEWER_WINDOW_TITLE = IBM Control Center ";
								properties.set(index, newText);
								// The whole list is written back, so the file is rewritten with
								// only this line changed; the break means only the first matching
								// line is replaced.
								FileUtil.writeListToFile(properties, propsFile.getCanonicalPath());
								break;
							}
						} catch (Exception e) {
							// A failure on one line is logged and the loop moves on to the next
							// line of the same file.
							logger.warn("Exception while processing line: " + oneProperty + " - " + e.getMessage());
						}
					}

				}
			}

		}
	}
}
