package com.obbenor.scc.agent.services.scheduler.jobs;

/**
 * One process row left queued or in progress, as QueuedProcessesClearJob reads it.
 */
public class QueuedProc {

	private final long ccProcessID;
	private final String nodeId;
	private final String procId;
	private final String procName;
	private final String origNode;

	public QueuedProc(long ccProcessID, String nodeId, String procId, String procName, String origNode, long serverId,
			String nodeType) {
		this.ccProcessID = ccProcessID;
		this.nodeId = nodeId;
		this.procId = procId;
		this.procName = procName;
		this.origNode = origNode;
	}

	public long getCcProcessID() {
		return ccProcessID;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getProcId() {
		return procId;
	}

	public String getProcName() {
		return procName;
	}

	public String getOrigNode() {
		return origNode;
	}
}
