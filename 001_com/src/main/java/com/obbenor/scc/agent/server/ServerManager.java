package com.obbenor.scc.agent.server;

import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.db.PersistenceSession;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps this program's own row in CC_SERVER (found or created at construction, in this program's cluster
 * and node type), answers the ids of servers and node types, and, when asked, records a heartbeat in
 * LAST_CHECKIN every heartbeat interval.
 */
public class ServerManager {

	public enum NodeType {
		EVENT_PROCESSOR(0, "cceng", "IBM Control Center"),
		EVENT_REPOSITORY(98, "ccep", "Control Center Event Repository"),
		WEB_CLIENT(99, "ccwc", "Control Center Web Client");

		private final int id;
		private final String code;
		private final String description;

		NodeType(int id, String code, String description) {
			this.id = id;
			this.code = code;
			this.description = description;
		}

		public int getId() {
			return id;
		}
	}

	private static Timer s_heartbeats;

	private final NodeType _nodeType;
	private final String _nodeName;
	private final long _heartbeatInterval;
	private final String _clusterName;
	private int _clusterId;
	private int _serverId;

	/** For a subclass that keeps its own server row (CCServerManager). */
	protected ServerManager() {
		_nodeType = null;
		_nodeName = null;
		_heartbeatInterval = 0;
		_clusterName = null;
	}

	public ServerManager(NodeType nodeType, String nodeName, long heartbeatInterval, boolean startHeartbeats) {
		_nodeType = nodeType;
		_nodeName = nodeName;
		_heartbeatInterval = heartbeatInterval;
		String clusterName = System.getProperty("cc.cluster.name");
		_clusterName = clusterName == null || clusterName.trim().length() == 0 ? "Undefined" : clusterName.trim();
		TenxRuntime.setUp();
		try {
			initServer();
		} finally {
			TenxRuntime.tearDown();
		}
		if (startHeartbeats) {
			startHeartbeats();
		}
	}

	private void initServer() {
		PersistenceSession ps = PersistenceSession.currentSession();
		List<Cluster> clusters = Cluster.select().where(Cluster.NAME.isEqualTo(_clusterName)).execute();
		Cluster cluster = clusters.isEmpty() ? Cluster.newInstance() : clusters.get(0);
		if (cluster.isNew()) {
			cluster.setName(_clusterName);
			ps.saveOrUpdate(cluster);
		}
		com.ibm.cc.model.NodeType type = com.ibm.cc.model.NodeType.select()
				.where(com.ibm.cc.model.NodeType.ID.isEqualTo(_nodeType.id)).execute().stream().findFirst().orElse(null);
		if (type == null) {
			type = com.ibm.cc.model.NodeType.newInstance();
			type.setIdentity(Long.valueOf(_nodeType.id));
			type.setCode(_nodeType.code);
			type.setDescription(_nodeType.description);
			ps.saveOrUpdate(type);
		}
		List<Server> servers = Server.select().where(Server.NAME.isEqualTo(_nodeName).and(Server.TYPE.isEqualTo(_nodeType.id))).execute();
		Server server = servers.isEmpty() ? Server.newInstance() : servers.get(0);
		if (server.isNew()) {
			server.setName(_nodeName);
			server.setDisplayName(_nodeName);
			server.setFullyQualifiedNodeId(_nodeType.code + "/" + _nodeName);
			server.setType(type);
			server.setCluster(cluster);
			server.setCreationDate(new Date());
			server.setLogicallyDeleted(Boolean.FALSE);
		}
		server.setStatus(Server.Status.ACTIVE__STARTED);
		server.setHeartbeatInterval(_heartbeatInterval);
		server.setLastCheckin(new Date());
		ps.saveOrUpdate(server);
		ps.commit();
		ClusterEvent.configurationChanged(server, servers.isEmpty() ? ClusterEvent.Action.INSERTED : ClusterEvent.Action.UPDATED, server, cluster);
		ps.commit();
		_clusterId = ((Number) cluster.getIdentity()).intValue();
		_serverId = ((Number) server.getIdentity()).intValue();
	}

	private synchronized void startHeartbeats() {
		if (s_heartbeats != null) {
			return;
		}
		s_heartbeats = new Timer("ServerManager heartbeat", true);
		s_heartbeats.schedule(new TimerTask() {
			@Override
			public void run() {
				TenxRuntime.setUp();
				try {
					Server server = Server.findByKey(Long.valueOf(_serverId));
					server.setLastCheckin(new Date());
					server.commit();
				} catch (RuntimeException e) {
					// the next beat tries again
				} finally {
					TenxRuntime.tearDown();
				}
			}
		}, _heartbeatInterval, _heartbeatInterval);
	}

	public int getServerId() {
		return _serverId;
	}

	/** The id of the server with this node id (its name, or its fully qualified node id), added when asked and missing. */
	public int getServerId(String nodeId, boolean createIfNotFound) throws NoSuchServerException {
		// the short node id (the server's name) first, then the fully qualified one
		List<Server> servers = Server.select().where(Server.NAME.isEqualTo(nodeId)).execute();
		if (servers.isEmpty()) {
			servers = Server.select().where(Server.FQ_NODE_ID.isEqualTo(nodeId)).execute();
		}
		if (!servers.isEmpty()) {
			return ((Number) servers.get(0).getIdentity()).intValue();
		}
		if (!createIfNotFound) {
			throw new NoSuchServerException(nodeId);
		}
		Server server = Server.newInstance();
		server.setName(nodeId.substring(nodeId.lastIndexOf('/') + 1));
		server.setFullyQualifiedNodeId(nodeId);
		server.setCreationDate(new Date());
		server.setLogicallyDeleted(Boolean.FALSE);
		server.setStatus(Server.Status.UNKNOWN);
		server.commit();
		return ((Number) server.getIdentity()).intValue();
	}

	public String getServerName() {
		return _nodeName;
	}

	public String getClusterName() {
		return _clusterName;
	}

	public int getClusterId() {
		return _clusterId;
	}

	public String getFullyQualifiedNodeId(int serverId) {
		return Server.findByKey(Long.valueOf(serverId)).getFullyQualifiedNodeId();
	}

	/** The id of the event processor that is up and has the fewest servers assigned, or null. */
	public Long getLeastBusyProcessorId() {
		Long best = null;
		int fewest = Integer.MAX_VALUE;
		for (Server ep : Server.select().where(Server.TYPE.isEqualTo(NodeType.EVENT_PROCESSOR.id)).execute()) {
			Date last = ep.getLastCheckin();
			long interval = ep.getHeartbeatInterval() == null || ep.getHeartbeatInterval() == 0 ? 60000L : ep.getHeartbeatInterval();
			if (last == null || Server.isCheckinOverdue(last, interval)) {
				continue;
			}
			int assigned = Server.select().where(Server.ACTIVE_EVENT_PROCESSOR.isEqualTo(ep.getIdentity())).executeCount();
			if (assigned < fewest) {
				fewest = assigned;
				best = (Long) ep.getIdentity();
			}
		}
		return best;
	}

	/** The id of the node type with this code, added with the next free id when there is none. */
	public int getOrCreateNodeType(String code) {
		List<com.ibm.cc.model.NodeType> types = com.ibm.cc.model.NodeType.select()
				.where(com.ibm.cc.model.NodeType.CODE.isEqualTo(code)).execute();
		if (!types.isEmpty()) {
			return ((Number) types.get(0).getIdentity()).intValue();
		}
		com.ibm.cc.model.NodeType type = com.ibm.cc.model.NodeType.newInstance();
		type.setCode(code);
		type.setDescription(code);
		type.commit();
		return ((Number) type.getIdentity()).intValue();
	}

	/**
	 * True when exactly one event processor row carries this program's name and it has a
	 * non-blank location (configCC records where the engine is installed).
	 */
	public boolean isEPServerLocationSet() {
		TenxRuntime.setUp();
		try {
			List<Server> eps = Server.select().where(Server.NAME.isEqualTo(_nodeName)
					.and(Server.TYPE.isEqualTo(NodeType.EVENT_PROCESSOR.id))
					.and(Server.LOGICALLY_DELETED.isEqualTo(Boolean.FALSE))).execute();
			String location = eps.size() == 1 ? eps.get(0).getLocation() : null;
			return location != null && location.trim().length() > 0;
		} finally {
			TenxRuntime.tearDown();
		}
	}

	/** The node id (name) of the server. */
	public String getNodeId(int serverId) {
		return Server.findByKey(Long.valueOf(serverId)).getName();
	}

	/** The server's node type id, as text. */
	public String getNodeType(int serverId) {
		return "" + Server.findByKey(Long.valueOf(serverId)).getType().getIdentity();
	}

	/** The code of a known node type id; "unknown" for any other id. */
	public static String getNodeTypeCode(int id) {
		switch (id) {
			case 0:
				return "cceng";
			case 1:
				return "cd";
			case 2:
				return "ce";
			case 3:
				return "b2bi";
			case 4:
				return "ftp";
			case 5:
				return "cx";
			case 6:
				return "quick";
			case 7:
				return "mqmft";
			case 8:
				return "proxy";
			case 98:
				return "ccep";
			case 99:
				return "ccwc";
			default:
				return "unknown";
		}
	}
}
