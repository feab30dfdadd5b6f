package com.obbenor.scc.agent.services.node.universal.axis;

import java.io.Serializable;

/**
 * One process in the agent's queues, as getCurrentActivity returns it.
 */
public class ProcessStatus implements Serializable {

	private String processName;
	private int processNumber;
	private String queue;
	private String SNode;
	private String submitter;

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public int getProcessNumber() {
		return processNumber;
	}

	public void setProcessNumber(int processNumber) {
		this.processNumber = processNumber;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getSNode() {
		return SNode;
	}

	public void setSNode(String SNode) {
		this.SNode = SNode;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}
}
