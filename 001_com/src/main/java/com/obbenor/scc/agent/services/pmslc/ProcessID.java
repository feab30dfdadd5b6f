package com.obbenor.scc.agent.services.pmslc;

import java.io.Serializable;

/**
 * Names one process on one server (process name, process number, server), as the console asks the SLC
 * service for the events of that process.
 */
public class ProcessID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String processName;
	private final String processNumber;
	private final String serverID;

	public ProcessID(String processName, String processNumber, String serverID) {
		this.processName = processName;
		this.processNumber = processNumber;
		this.serverID = serverID;
	}

	public String getProcessName() {
		return processName;
	}

	public String getProcessNumber() {
		return processNumber;
	}

	public String getServerID() {
		return serverID;
	}

	@Override
	public String toString() {
		return serverID + "/" + processName + "/" + processNumber;
	}
}
