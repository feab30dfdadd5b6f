/*
 * Wraps a ProcessInfo and passes every transfer getter straight through to it. It also keeps its
 * own alert level, SLA level, node type, node ID and OS type, which callers fill in through
 * setters. It is Serializable, so the wrapped ProcessInfo must also be serializable when an
 * instance is written out, or Java serialization fails.
 */
package com.obbenor.scc.agent.services.node;

import java.io.Serializable;

public class UserProcessInfoImpl implements UserProcessInfo, Serializable {
	

	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1971064393650224862L;
	
	private ProcessInfo processInfo;
	private String alertLevel;
	private String slaLevel;
	/**
	 * Until the matching setters run, nodeType stays 0 and the string fields below stay null.
	 */
	private int nodeType;
	private String nodeID;
	private String osType;
	
	
	/**
	 * processInfo is not checked for null, and every delegating getter and toString() dereference
	 * it.
	 */
	public UserProcessInfoImpl(ProcessInfo processInfo) {
		this.processInfo = processInfo;
	}

	public String getBytesXferred() {
		return processInfo.getBytesXferred();
	}

	public String getDestFile() {
		return processInfo.getDestFile();
	}

	public String getFileSize() {
		return processInfo.getFileSize();
	}

	public String getLocalNode() {
		return processInfo.getLocalNode();
	}

	public String getPercentComplete() {
		return processInfo.getPercentComplete();
	}

	public String getId() {
		return processInfo.getId();
	}

	public String getName() {
		return processInfo.getName();
	}

	public String getOrigNode() {
		return processInfo.getOrigNode();
	}

	public String getQueue() {
		return processInfo.getQueue();
	}

	public String getRemoteNode() {
		return processInfo.getRemoteNode();
	}

	public String getSubmitter() {
		return processInfo.getSubmitter();
	}

	public String getSourceFile() {
		return processInfo.getSourceFile();
	}

	public String getStepName() {
		return processInfo.getStepName();
	}

	public boolean isBP() {
		return processInfo.isBP();
	}
	
	public String getMessageId() {
		return processInfo.getMessageId();
	}
	
	public String getMessageText() {
		return processInfo.getMessageText();
	}
	
	public String getSlaLevel() {
		return slaLevel;
	}

	public void setSlaLevel(String slaLevel) {
		this.slaLevel = slaLevel;
	}

	public String getAlertLevel() {
		return alertLevel;
	}

	public void setAlertLevel(String alertLevel) {
		this.alertLevel = alertLevel;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public String getNodeOSType() {
		return osType;
	}

	/**
	 * The setter name uses "Os" while the getter is getNodeOSType(), but both work on the same
	 * osType field.
	 */
	public void setNodeOsType(String ostype) {
		this.osType = ostype;
	}

	/**
	 * Reads every value through the getters, so it needs a non-null processInfo and shows unset
	 * extra fields as null or 0.
	 */
	public String toString() {
		return "[ProcessInfo name=" + getName()
				+ " id=" + getId()
		        + " queue=" + getQueue()
		        + " remoteNode=" + getRemoteNode()
		        + " submitter=" + getSubmitter()
		        + " percentComplete=" + getPercentComplete()
		        + " origNode=" + getOrigNode()
		        + " stepName=" + getStepName()
		        + " sourceFile=" + getSourceFile()
		        + " destFile=" + getDestFile()
		        + " localNode=" + getLocalNode()
		        + " bytesXferred=" + getBytesXferred()
		        + " fileSize=" + getFileSize()
		        + " bp=" + isBP()
		        + " msgId=" + getMessageId()
		        + " msg=" + getMessageText()
		        + " alert level=" + getAlertLevel()
		        + " sla level=" + getSlaLevel()
		        + " node type=" + getNodeType()
		        + " node ID=" + getNodeID()
		        + " OS Type=" + getNodeOSType()		        
		        + "]";
	}
}
