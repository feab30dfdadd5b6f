/*
 * Holds five values that describe a node's process activity: the executing and non-executing
 * processes, the highest executing count, and when that highest count occurred and last occurred.
 * Each value is typed Object and stored as given, with no conversion or checks. toString joins
 * them on a single line.
 */
package com.obbenor.scc.agent.services.node;

import java.io.Serializable;

/**
 * The NodeProcessActivityStatus class is used to describe the activity status of a node.
 */
public class NodeProcessActivityStatus implements Serializable {

	/**
	 * A fixed serial version keeps serialized instances readable after recompiling, as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -7603231695540612849L;
	
	/**
	 * The fields are package-private and typed Object, so they accept any value, null included;
	 * callers must know which runtime type they stored.
	 */
	Object executingProcesses;
	Object nonExecutingProcesses;
	Object maxExecutingProcesses;
	Object maxExecutingProcessesOccurence;
	Object maxExecutingProcessesLastOccurence;

	/**
	 * Leaves every field null until the setters fill it in.
	 */
	public NodeProcessActivityStatus() {}

	public NodeProcessActivityStatus(Object executingProcesses, Object nonExecutingProcesses, 
			Object maxExecutingProcesses, Object maxExecutingProcessesOccurence,
			Object maxExecutingProcessesLastOccurence) {
		this.executingProcesses = executingProcesses;
		this.nonExecutingProcesses = nonExecutingProcesses;
		this.maxExecutingProcesses = maxExecutingProcesses;
		this.maxExecutingProcessesOccurence = maxExecutingProcessesOccurence;
		this.maxExecutingProcessesLastOccurence = maxExecutingProcessesLastOccurence;
	}

	public Object getExecutingProcesses() {
		return this.executingProcesses;
	}

	public void setExecutingProcesses(Object executingProcesses) {
		this.executingProcesses = executingProcesses;
	}

	public Object getNonExecutingProcesses() {
		return this.nonExecutingProcesses;
	}

	public void setNonExecutingProcesses(Object nonExecutingProcesses) {
		this.nonExecutingProcesses = nonExecutingProcesses;
	}

	public Object getMaxExecutingProcesses() {
		return this.maxExecutingProcesses;
	}

	public void setMaxExecutingProcesses(Object maxExecutingProcesses) {
		this.maxExecutingProcesses = maxExecutingProcesses;
	}

	public Object getMaxExecutingProcessesOccurence() {
		return this.maxExecutingProcessesOccurence;
	}

	public void setMaxExecutingProcessesOccurence(Object maxExecutingProcessesOccurence) {
		this.maxExecutingProcessesOccurence = maxExecutingProcessesOccurence;
	}

	public Object getMaxExecutingProcessesLastOccurence() {
		return this.maxExecutingProcessesLastOccurence;
	}

	public void setMaxExecutingProcessesLastOccurence(
			Object maxExecutingProcessesLastOccurence) {
		this.maxExecutingProcessesLastOccurence = maxExecutingProcessesLastOccurence;
	}
	
	/**
	 * Builds one space-separated line of label=value pairs; string concatenation prints null
	 * fields as "null".
	 */
	@Override public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Executing processes=" + executingProcesses);
		sb.append(" Non Executing processes=" + nonExecutingProcesses);
		sb.append(" Maximum Executing processes=" + maxExecutingProcesses);
		sb.append(" Maximum Executing processes occurence=" + maxExecutingProcessesOccurence);
		sb.append(" Maximum Executing processes last occurence=" + maxExecutingProcessesLastOccurence);
		return sb.toString();
	}
	
}
