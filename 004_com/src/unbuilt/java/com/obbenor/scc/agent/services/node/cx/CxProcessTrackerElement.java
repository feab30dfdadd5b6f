/*
 * Holds the details of one tracked transfer process, identified by server name plus process
 * number, built either from those two values or from an SDK activity list element. Identity rests
 * only on those two strings: equals compares them and hashCode is fixed at construction, so equals
 * expects both to be non-null. Other fields are plain mutable details. Two derived values are
 * computed on demand: percent complete, and which node, P or S, the data flows from.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.cx.sdk.CxActivityListElement;

import java.io.Serializable;

public class CxProcessTrackerElement implements Serializable {

	private static final long serialVersionUID = 1698475596023756816L;

	private String	serverName;

	private String	processNumber;

	private String	processName;

	private boolean	inBound;

	private String	localNode;

	private String	sourceFile;

	private String	destFile;

	private String	fileSize;

	private String	origNode;

	private String	remoteNode;

	private String	submitterId;

	private String	queue;

	/**
	 * Cached once from serverName plus processNumber. Neither field has a setter, so the cached
	 * value stays consistent with equals.
	 */
	private int		hashCode;

	private String	bytesTransferred;

	public static String	PNODE	= "P";

	public static String	SNODE	= "S";

	public CxProcessTrackerElement(String serverName, String processNumber) {
		this.serverName = serverName;
		this.processNumber = processNumber;
		setHashCode();
	}

	/**
	 * Copies the request number, file name (as process name) and requestor from the activity. The
	 * transfer is inbound when the direction is exactly "R". The originating node is set to the
	 * server name.
	 */
	public CxProcessTrackerElement(String serverName, CxActivityListElement activity) {
		this.serverName = serverName;
		processNumber = activity.getRequestNumber();
		setHashCode();
		setProcessName(activity.getFileName());
		setInBound("R".equals(activity.getTransferDirection()));
		setSubmitterId(activity.getRequestor());
		setOrigNode(serverName);
	}

	private void setHashCode() {
		// For example, "srv1" and "42" hash "srv142". "srv14" with "2" hashes the same, but equals
		// still tells the two apart.
		hashCode = (serverName + processNumber).hashCode();
	}

	public String getServerName() {
		return serverName;
	}

	public String getProcessNumber() {
		return processNumber;
	}

	public boolean isInBound() {
		return inBound;
	}

	public void setInBound(boolean inBound) {
		this.inBound = inBound;
	}

	public String getLocalNode() {
		return localNode;
	}

	/**
	 * true gives "P" and false gives "S".
	 */
	public void setLocalNode(boolean originator) {
		localNode = originator ? PNODE : SNODE;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public String getDestFile() {
		return destFile;
	}

	public void setDestFile(String destFile) {
		this.destFile = destFile;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getOrigNode() {
		// A null or empty value reads as "UNKNOWN".
		if (origNode == null || origNode.length() <= 0) {
			return "UNKNOWN";
		}
		return origNode;
	}

	public void setOrigNode(String origNode) {
		this.origNode = origNode;
	}

	public String getRemoteNode() {
		return remoteNode;
	}

	public void setRemoteNode(String remoteNode) {
		this.remoteNode = remoteNode;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getSubmitterId() {
		return submitterId;
	}

	public void setSubmitterId(String submitterId) {
		this.submitterId = submitterId;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getBytesTransferred() {
		return bytesTransferred;
	}

	public void setBytesTransferred(String bytesTransferred) {
		this.bytesTransferred = bytesTransferred;
	}

	private boolean isNotEmpty(String s) {
		if (s != null && s.length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns whole percent as a string, truncated. For example, 250 bytes of 1000 gives 25000 /
	 * 1000 = 25. Returns null when either value is empty, is not a number, or fileSize is zero,
	 * because the catch takes any exception.
	 */
	public String getPercentComplete() {
		String value = null;
		if (isNotEmpty(bytesTransferred) && isNotEmpty(fileSize)) {
			try {
				long dividend = Long.parseLong(bytesTransferred);
				long divisor = Long.parseLong(fileSize);
				long quotient = (dividend * 100L) / divisor;
				value = Long.toString(quotient);
			} catch (Exception ex) {
				// do nothing
			}
		}
		return value;
	}

	public String getFromNode() {
		// Data comes from S when the local node is P and receiving, or S and sending. Every other
		// case yields P, including an unset localNode.
		if ((PNODE.equals(localNode) && inBound) || (SNODE.equals(localNode) && !inBound)) {
			return SNODE;
		}
		return PNODE;
	}

	@Override
	public String toString() {
		return "[Server Name=" + serverName + "  #=" + processNumber + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof CxProcessTrackerElement)) {
			return false;
		}
		CxProcessTrackerElement procInfo = (CxProcessTrackerElement) o;
		return serverName.equals(procInfo.getServerName()) && processNumber.equals(procInfo.getProcessNumber());
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

}
