package com.ibm.cc.model;

import com.obbenor.scc.agent.server.ServerManager;

import java.util.Date;
import java.util.List;

/** A monitored server, or one of the product's own programs (event processors and others). */
public class Server extends com.ibm.cc.model.generated.Server {

	/** Node type of the product's event processors. */
	private static final int EVENT_PROCESSOR_TYPE = ServerManager.NodeType.EVENT_PROCESSOR.getId();

	private static volatile ServerManager s_manager;

	public Server() {
	}

	public static ServerManager getManager() {
		return s_manager;
	}

	public static void setManager(ServerManager manager) {
		s_manager = manager;
	}

	/** The row of this program. */
	public static Server getInstance() {
		return findByKey(getInstanceId());
	}

	public static Long getInstanceId() {
		return s_manager == null ? null : Long.valueOf(s_manager.getServerId());
	}

	public static String getInstanceName() {
		return s_manager == null ? null : s_manager.getServerName();
	}

	/** The server that controls the cluster, or null when no controller is recorded. */
	public static Server getController() {
		List<Controller> controllers = Controller.select().execute();
		return controllers.isEmpty() ? null : controllers.get(0).getServer();
	}

	public static List<Server> getServers(NodeType type) {
		return select().where(TYPE.isEqualTo(type)).execute();
	}

	/** True when more than two heartbeat intervals have passed since the last checkin. */
	public static boolean isCheckinOverdue(Date lastCheckin, Long heartbeatInterval) {
		return lastCheckin == null || System.currentTimeMillis() - lastCheckin.getTime() > 2 * heartbeatInterval.longValue();
	}

	public boolean isDownOrCheckinOverdue() {
		Long interval = getHeartbeatInterval();
		return getStatusEnum() == Status.DOWN || isCheckinOverdue(getLastCheckin(), interval == null || interval == 0 ? 60000L : interval);
	}

	public boolean isStatusActiveStarted() {
		return getStatusEnum() == Status.ACTIVE__STARTED;
	}

	public boolean isEventProcessor() {
		return getType() != null && getType().getId().intValue() == EVENT_PROCESSOR_TYPE;
	}

	/** True for the product's own programs, which are not monitored servers. */
	public boolean isSystemNode() {
		return getType() != null && getType().isSystemNode();
	}

	/** True for servers of the node types that are monitored the old way. */
	public boolean isLegacy() {
		return getType() != null && NodeType.getLegacyNodeTypeIds().contains(getType().getId());
	}

	/** This server as it is stored now. */
	public Server refetch(boolean applyDefaultExpression) {
		List<Server> found = select().where(ID.isEqualTo(getIdentity())).setApplyDefaultExpression(applyDefaultExpression).execute();
		return found.isEmpty() ? null : found.get(0);
	}

	/** Marks the server as handed back to its assigned event processor. */
	public void setServerReassigned() {
		setActiveEventProcessor(getAssignedEventProcessor());
		setReassignmentInProgress(Boolean.FALSE);
	}
}
