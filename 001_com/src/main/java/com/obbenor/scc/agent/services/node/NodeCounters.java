/*
 * Holds one set of node counters: four long totals for files and bytes, identifying strings, a
 * date-time text and a sequence number, all serializable together. Each counter has a set method
 * that replaces it and an add method that adds to it. The date, serverID, ccName and serverType
 * setters pass the value through StringUtil.truncateString with a fixed length, while dateTime is
 * stored as given.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.util.StringUtil;

import java.io.Serializable;

/**
 * NodeCounters contains the fields for the current set of Node Counters
 */
public class NodeCounters implements Serializable {

	private static final long serialVersionUID = 372531646264805798L;

	private long filesSent;
	private long filesReceived;
	private long fileBytes;
	private long bytesXmit;

	private String date;
	private String serverID;
	private String serverType;
	private String ccName;

	private String dateTime;

	private long seqNum;

	public long getFilesSent() {
		return this.filesSent;
	}
	public void setFilesSent(long fs) {
		this.filesSent = fs;
	}
	public void addFilesSent(long fs) {
		this.filesSent += fs;
	}


	public long getFilesReceived() {
		return this.filesReceived;
	}
	public void setFilesReceived(long fr) {
		this.filesReceived = fr;
	}
	public void addFilesReceived(long fr) {
		this.filesReceived += fr;
	}


	public long getFileBytes() {
		return this.fileBytes;
	}
	public void setFileBytes(long fb) {
		this.fileBytes = fb;
	}
	public void addFileBytes(long fb) {
		this.fileBytes += fb;
	}


	public long getBytesXmit() {
		return this.bytesXmit;
	}
	public void setBytesXmit(long bs) {
		this.bytesXmit = bs;
	}
	public void addBytesXmit(long bs) {
		this.bytesXmit += bs;
	}


	public String getDate() {
		return date;
	}
	public void setDate(String d) {
		// The length limits differ per field: 7 here, 25 for serverID, 10 for ccName and 19 for
		// serverType.
		date = trunc(d, 7);
	}
	

	public String getServerID() {
		return this.serverID;
	}
	public void setServerID(String sid) {
		this.serverID = trunc(sid, 25);
	}


	public String getCCName() {
		return this.ccName;
	}
	public void setCCName(String ccn) {
		this.ccName = trunc(ccn, 10);
	}


	public String getServerType() {
		return this.serverType;
	}
	public void setServerType(String st) {
		this.serverType = trunc(st, 19);
	}


	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}


	public long getSeqNum() {
		return seqNum;
	}
	public void setSeqNum(long seqNum) {
		this.seqNum = seqNum;
	}

	/**
	 * Includes serverID, date, the four counters, dateTime and seqNum. serverType and ccName do
	 * not appear in the text.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("NodeCounters for: ");
		sb.append(serverID);
		sb.append(", date: ");
		sb.append(date);
		sb.append(", files sent: ");
		sb.append(filesSent+"");
		sb.append(", files received: ");
		sb.append(filesReceived+"");
		sb.append(", file bytes: ");
		sb.append(fileBytes+"");
		sb.append(", bytes xmit: ");
		sb.append(bytesXmit+"");
		sb.append(", date time: ");
		sb.append(dateTime+"");
		sb.append(", seq num: ");
		sb.append(seqNum+"");
		return sb.toString();
	}

	/**
	 * Every truncating setter goes through this helper, so changing the truncation rule only needs
	 * an edit here.
	 */
	private String trunc(String str, int len) {
		return StringUtil.truncateString(str, len);
	}

}
