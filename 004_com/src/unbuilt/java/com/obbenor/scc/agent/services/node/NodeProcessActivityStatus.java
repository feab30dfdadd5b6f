/*
 * Holds five process-activity figures for a node as untyped Object values: executing,
 * non-executing, maximum executing, how often the maximum occurred and when it last occurred. It
 * has getters, setters and a readable toString. It can be created empty and filled through the
 * setters, or filled at once through the five-argument constructor. Because it is Serializable, it
 * can be passed wherever Java serialization is used.
 */
package com.obbenor.scc.agent.services.node;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the serialization id is computed from the class structure
 * and changes when the class changes.
 */
public class NodeProcessActivityStatus implements Serializable {
	
	/**
	 * Fields are package-visible and typed Object, so any value, including null, is accepted, and
	 * callers must know the actual type when reading.
	 */
	Object executingProcesses;
	Object nonExecutingProcesses;
	Object maxExecutingProcesses;
	Object maxExecutingProcessesOccurence;
	Object maxExecutingProcessesLastOccurence;
	
	
	/**
	 * The no-argument form leaves every field null until the setters are called.
	 */
	public NodeProcessActivityStatus() {
		
	}
	//Constructor
	public NodeProcessActivityStatus(Object executingProcesses, Object nonExecutingProcesses, Object maxExecutingProcesses, 
			Object maxExecutingProcessesOccurence,Object maxExecutingProcessesLastOccurence) {

		// Arguments are stored as given, in parameter order, with no checks.
		this.executingProcesses = executingProcesses;
		this.nonExecutingProcesses = nonExecutingProcesses;
		this.maxExecutingProcesses = maxExecutingProcesses;
		this.maxExecutingProcessesOccurence = maxExecutingProcessesOccurence;
		this.maxExecutingProcessesLastOccurence = maxExecutingProcessesLastOccurence;	

	}
	/**
	 * @return the executingProcesses
	 */
	public Object getExecutingProcesses() {
		return executingProcesses;
	}
	/**
	 * @param executingProcesses the executingProcesses to set
	 */
	public void setExecutingProcesses(Object executingProcesses) {
		this.executingProcesses = executingProcesses;
	}
	/**
	 * @return the nonExecutingProcesses
	 */
	public Object getNonExecutingProcesses() {
		return nonExecutingProcesses;
	}
	/**
	 * @param nonExecutingProcesses the nonExecutingProcesses to set
	 */
	public void setNonExecutingProcesses(Object nonExecutingProcesses) {
		this.nonExecutingProcesses = nonExecutingProcesses;
	}
	/**
	 * @return the maxExecutingProcesses
	 */
	public Object getMaxExecutingProcesses() {
		return maxExecutingProcesses;
	}
	/**
	 * @param maxExecutingProcesses the maxExecutingProcesses to set
	 */
	public void setMaxExecutingProcesses(Object maxExecutingProcesses) {
		this.maxExecutingProcesses = maxExecutingProcesses;
	}
	/**
	 * @return the maxExecutingProcessesOccurence
	 */
	public Object getMaxExecutingProcessesOccurence() {
		return maxExecutingProcessesOccurence;
	}
	/**
	 * @param maxExecutingProcessesOccurence the maxExecutingProcessesOccurence to set
	 */
	public void setMaxExecutingProcessesOccurence(
			Object maxExecutingProcessesOccurence) {
		this.maxExecutingProcessesOccurence = maxExecutingProcessesOccurence;
	}
	/**
	 * @return the maxExecutingProcessesLastOccurence
	 */
	public Object getMaxExecutingProcessesLastOccurence() {
		return maxExecutingProcessesLastOccurence;
	}
	/**
	 * @param maxExecutingProcessesLastOccurence the maxExecutingProcessesLastOccurence to set
	 */
	public void setMaxExecutingProcessesLastOccurence(
			Object maxExecutingProcessesLastOccurence) {
		this.maxExecutingProcessesLastOccurence = maxExecutingProcessesLastOccurence;
	}
	
	public String toString () {
		
		// Each field is added by string concatenation, so a null field prints as null and other
		// values use their own toString.
		StringBuffer sb = new StringBuffer();
		sb.append("Executing processes=" + executingProcesses);
		sb.append(" Non Executing processes=" + nonExecutingProcesses);
		sb.append(" Maximum Executing processes=" + maxExecutingProcesses);
		sb.append(" Maximum Executing processes occurence=" + maxExecutingProcessesOccurence);
		sb.append(" Maximum Executing processes last occurence=" + maxExecutingProcessesLastOccurence);
		return sb.toString();
	}
}
