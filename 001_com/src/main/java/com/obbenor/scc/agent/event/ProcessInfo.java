package com.obbenor.scc.agent.event;

/**
 * The keys by which ProcessSummaryWorker finds a process's events: process id, process name and
 * the name of its server (the events' NODE_ID).
 */
class ProcessInfo {

	private String procId;
	private String procName;
	private String serverId;

	public String getProcId() {
		return procId;
	}

	public void setProcId(String procId) {
		this.procId = procId;
	}

	public String getProcName() {
		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
