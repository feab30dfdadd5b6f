/*
 * Holds one process-queue row as strings, filled through setters, and renders it as a KQV response
 * record with getKqv. The queue and queue-time getters normalize the raw values, and getKqv reads
 * both through those getters. equals compares all fifteen fields, while hashCode uses only the
 * process number.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.component.common.util.StringUtil;

import java.io.Serializable;

public class ProcessQueue implements Serializable 
{
	private String processNumber;
	private String processName;
	private String localNode;
	private String remoteNode;
	private String createtime;
	private String priority;
	private String retain;
	private String queue;
	private String qReason;
	private String queueTime;
	private String runtime;
	private String storage;
	private String submitter;
	private String origin;
	private String type;
	
	public ProcessQueue() { }

	/**
	 * Fields come in a fixed order between BEGN=SRSP and END =SRSP, separated by '|', and a null
	 * value is appended as the text "null". Example: origin "P" with local "A" and remote "B"
	 * gives LNOD=P, PNOD=A, SNOD=B.
	 */
	public String getKqv() {
		StringBuffer kqv = new StringBuffer();
		
		kqv.append("BEGN=SRSP|STDL=");
		kqv.append(getQueueTime());
		
		kqv.append("|PNAM=");
		kqv.append(getProcessName());
		
		kqv.append("|PNUM=");
		kqv.append(getProcessNumber());
		
		kqv.append("|SBID=");
		kqv.append(getSubmitter());
		
		kqv.append("|QUEU=");
		kqv.append(getQueue());
		
		// a remote origin means the local node is the SNODE
		boolean weAreSnode = "R".equalsIgnoreCase(getOrigin());
		
		// Any other origin, including null, counts as primary; "r" also counts as remote because
		// the match ignores case.
		kqv.append("|LNOD=");
		kqv.append(weAreSnode ? "S" : "P");

		kqv.append("|PNOD=");
		kqv.append(weAreSnode ? getRemoteNode() : getLocalNode());
	
		kqv.append("|SNOD=");
		kqv.append(weAreSnode ? getLocalNode() : getRemoteNode());
		
		kqv.append("|END =SRSP|");
		
		
		return kqv.toString();
	}
	
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ProcessQueue)) {
			return false;
		}
		ProcessQueue other = (ProcessQueue)o;
		StringUtil s = null;
		// Returns true only when StringUtil.areEqual finds no difference in any of the fifteen
		// fields.
		return !(
		     !StringUtil.areEqual(createtime,    other.createtime)
		  || !StringUtil.areEqual(localNode,     other.localNode)
		  || !StringUtil.areEqual(origin,        other.origin)
		  || !StringUtil.areEqual(priority,      other.priority)
		  || !StringUtil.areEqual(processName,   other.processName)
		  || !StringUtil.areEqual(processNumber, other.processNumber)
		  || !StringUtil.areEqual(qReason,       other.qReason)
		  || !StringUtil.areEqual(queue,         other.queue)
		  || !StringUtil.areEqual(queueTime,     other.queueTime)
		  || !StringUtil.areEqual(remoteNode,    other.remoteNode)
		  || !StringUtil.areEqual(retain,        other.retain)
		  || !StringUtil.areEqual(runtime,       other.runtime)
		  || !StringUtil.areEqual(storage,       other.storage)
		  || !StringUtil.areEqual(submitter,     other.submitter)
		  || !StringUtil.areEqual(type,          other.type)
		);
	}

	/**
	 * Equal objects share processNumber, so this agrees with equals; a null or non-numeric
	 * processNumber makes hashing throw NumberFormatException.
	 */
	public int hashCode() {
		return Integer.parseInt(processNumber);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append("processNumber=").append(processNumber);
		sb.append(", processName=").append(processName);
		sb.append(", localNode=").append(localNode);
		sb.append(", remoteNode=").append(remoteNode);
		sb.append(", createtime=").append(createtime);
		sb.append(", priority=").append(priority);
		sb.append(", retain=").append(retain);
		sb.append(", queue=").append(queue);
		sb.append(", qReason=").append(qReason);
		sb.append(", queueTime=").append(queueTime);
		sb.append(", runtime=").append(runtime);
		sb.append(", storage=").append(storage);
		sb.append(", submitter=").append(submitter);
		sb.append(", origin=").append(origin);
		sb.append(", type=").append(type);
		
		return sb.toString();
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getLocalNode() {
		return localNode;
	}

	public void setLocalNode(String localNode) {
		this.localNode = localNode;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getProcessNumber() {
		return processNumber;
	}

	public void setProcessNumber(String processNumber) {
		this.processNumber = processNumber;
	}

	public String getQReason() {
		return qReason;
	}

	public void setQReason(String reason) {
		qReason = reason;
	}

	/**
	 * STARTQ and WAITQ both report WAIT; any other name is returned unchanged, and a null queue
	 * throws NullPointerException.
	 */
	public String getQueue() {
		if (queue.equals("ACTIVQ")) return "EXEC";
		if (queue.equals("HOLDQ" )) return "HOLD";
		if (queue.equals("WAITQ" )) return "WAIT";
		if (queue.equals("TIMERQ")) return "TIMER";
		if (queue.equals("STARTQ")) return "WAIT";
		
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	/**
	 * Splits after the eighth character and appends "000", so a 14-character value
	 * "AAAAAAAABBBBBB" becomes "AAAAAAAA BBBBBB000". A null value or one shorter than 14 uses the
	 * fixed fallback, and a longer value keeps every character after the eighth.
	 */
	public String getQueueTime() {
		String tss = queueTime;

		// Should be a length of 14
		if (queueTime==null || queueTime.length() < 14) {
			tss = "19700101000000";
		}
		return tss.substring(0,8) + " " + tss.substring(8) + "000";
	}

	public void setQueueTime(String queueTime) {
		this.queueTime = queueTime;
	}

	public String getRemoteNode() {
		return remoteNode;
	}

	public void setRemoteNode(String remoteNode) {
		this.remoteNode = remoteNode;
	}

	public String getRetain() {
		return retain;
	}

	public void setRetain(String retain) {
		this.retain = retain;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getSubmitter() {
		return submitter;
	}

	public void setSubmitter(String submitter) {
		this.submitter = submitter;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
