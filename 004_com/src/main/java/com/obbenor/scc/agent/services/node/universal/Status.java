/*
 * Gathers fields from ProcessStatus objects into comma-separated lists, one list per field, and
 * counts how many processes sit in the EXEC queue and how many sit elsewhere. Each addStatus call
 * appends a value and a trailing comma to every buffer, and each getter copies its buffer and
 * drops that final comma. Example: adding processes named A and B stores "A,B," and getNames
 * returns "A,B".
 */
package com.obbenor.scc.agent.services.node.universal;

import com.obbenor.scc.agent.services.node.universal.axis.ProcessStatus;

public class Status {
	private StringBuffer procNames;
	private StringBuffer procIDs;
	private StringBuffer procQueues;
	private StringBuffer remoteNodes;
	private StringBuffer submitters;
	private int executing;
	private int nonExecuting;
	/**
	 * Separator for every list; getString trims exactly its length from the end.
	 */
	private static final String COMMA = ",";

	public Status() {
		procNames = new StringBuffer();
		procIDs = new StringBuffer();
		procQueues = new StringBuffer();
		remoteNodes = new StringBuffer();
		submitters = new StringBuffer();
		executing = 0;
		nonExecuting = 0;
	}

	/**
	 * Every list gets one entry per call in the same order, so the n-th item of each getter's
	 * result describes the same process, as long as no value contains a comma itself.
	 */
	public void addStatus(ProcessStatus process) {
		addProcessName(process.getProcessName());
		addId(String.valueOf(process.getProcessNumber()));
		addQueue(process.getQueue());
		addRemoteNode(process.getSNode());
		addSubmitter(process.getSubmitter());
	}

	/**
	 * Works on a copy, so the stored buffer keeps its trailing comma and later adds still join
	 * correctly; an empty buffer yields an empty string.
	 */
	private String getString(StringBuffer data) {
		StringBuffer returnData = new StringBuffer();
		returnData.append(data);
		//remove trailing COMMA
		if (returnData.length() > 0) {
			returnData.setLength(returnData.length()
					- COMMA.length());
		}
		return returnData.toString();
	}
	
	private void addProcessName(String processName) {
		procNames.append(processName);
		procNames.append(COMMA);

	}
	
	private void addRemoteNode(String remoteNode) {
		remoteNodes.append(remoteNode);
		remoteNodes.append(COMMA);

	}

	// Executing processes have this status: "EXEC"
	private void addQueue(String queue) {
		procQueues.append(queue);
		procQueues.append(COMMA);
		// The queue must not be null; the match is exact and case-sensitive, so only "EXEC" counts
		// as executing.
		if (queue.equals("EXEC")) {
			executing++;
		} else {
			nonExecuting++;
		}
	}

	private void addSubmitter(String submitter) {
		submitters.append(submitter);
		submitters.append(COMMA);

	}

	private void addId(String id) {
		procIDs.append(id);
		procIDs.append(COMMA);

	}

	public String getNames() {
		return getString(procNames);
	}
	
	public String getIDs() {
		return getString(procIDs);
	}

	public String getQueues() {
		return getString(procQueues);
	}
	
	public int getProcessesExecuting() {
		return executing;
	}

	public int getProcessesNotExecuting() {
		return nonExecuting;
	}
	
	public String getRemoteNodes() {
		return getString(remoteNodes);
	}
	
	public String getSubmitters() {
		return getString(submitters);
	}
}
