/*
 * Read-only view of one process: its transfer details such as files, nodes, progress and messages,
 * plus the alert level, SLA level and node identity attached for display.
 */
package com.obbenor.scc.agent.services.node;

public interface UserProcessInfo {
	public String getBytesXferred();
	public String getDestFile();
	public String getFileSize();
	public String getLocalNode();
	public String getPercentComplete();
	public String getId();
	public String getName();
	public String getOrigNode();
	public String getQueue();
	public String getRemoteNode();
	public String getSubmitter();
	public String getSourceFile();
	public String getStepName();
	public boolean isBP();
	public String getMessageId();
	public String getMessageText();
	public String getSlaLevel();
	public String getAlertLevel();
	public int getNodeType();
	public String getNodeOSType();
	public String getNodeID();

	public String toString();
	
}
