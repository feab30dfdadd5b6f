package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.Serializable;
import java.util.Date;

/**
 * One statistics record, keyed by agent name, event id and sequence number. The fields are public
 * and also have accessors. equals and hashCode both read every field, so a field added to one must
 * be added to the other, or equal records may hash differently.
 */
public class CEStatistic implements Statistic, Serializable {

	public static final String EMPTY = "";
	public String ccName;
	public long eventId;
	public long seqNum;

	public String nodeId;
	public String nodeType;
	public String nodeName;
	/**
	 * Setters store the Date reference they are given. Mutating that Date later changes this
	 * record's equality and hash, including while it sits in a hash-based collection.
	 */
	public Date logDateTime;
	public String recordCategory;
	public String recordId;
	public String msgId;
	public String msgShortTxt;
	public String batchId;
	public String batchNumber;
	public String mailboxId;
	public String status;
	/**
	 * Byte counts are int, so the largest count held is 2147483647.
	 */
	public int bytesRead;
	public int bytesWritten;
	public Date startTime;
	public Date stopTime;
	public String recipientMailboxId;
	public String mailboxFlags;
	public String timeUp;
	public String oid;
	public String jobName;
	public String jobId;
	public String applAgentType;
	public String ruleMemberName;
	public String relativeSelectStmt;
	public String ruleName;
	public String lineName;
	public String remoteName;
	public String listName;
	public String srcFile;
	public String destFile;
	public String session;
	public String protocol;
	public String wkFlow;
	public String url;

	@Override
	public boolean equals(Object ceStat) {

		if (!(ceStat instanceof CEStatistic)) {
			return false;
		}
		CEStatistic o = (CEStatistic) ceStat;

		if (this.ccName == null ? o.ccName != null : !this.ccName.equals(o.ccName)) {
			return false;
		}
		// eventId is part of equality, so the same record before and after setEventId no longer
		// compares equal.
		if (this.eventId != o.eventId) {
			return false;
		}
		if (this.seqNum != o.seqNum) {
			return false;
		}
		if (this.nodeId == null ? o.nodeId != null : !this.nodeId.equals(o.nodeId)) {
			return false;
		}
		if (this.nodeType == null ? o.nodeType != null : !this.nodeType.equals(o.nodeType)) {
			return false;
		}
		if (this.nodeName == null ? o.nodeName != null : !this.nodeName.equals(o.nodeName)) {
			return false;
		}
		if (this.logDateTime == null ? o.logDateTime != null : !this.logDateTime.equals(o.logDateTime)) {
			return false;
		}
		if (this.recordCategory == null ? o.recordCategory != null : !this.recordCategory.equals(o.recordCategory)) {
			return false;
		}
		if (this.recordId == null ? o.recordId != null : !this.recordId.equals(o.recordId)) {
			return false;
		}
		if (this.msgId == null ? o.msgId != null : !this.msgId.equals(o.msgId)) {
			return false;
		}
		if (this.msgShortTxt == null ? o.msgShortTxt != null : !this.msgShortTxt.equals(o.msgShortTxt)) {
			return false;
		}
		if (this.batchId == null ? o.batchId != null : !this.batchId.equals(o.batchId)) {
			return false;
		}
		if (this.batchNumber == null ? o.batchNumber != null : !this.batchNumber.equals(o.batchNumber)) {
			return false;
		}
		if (this.mailboxId == null ? o.mailboxId != null : !this.mailboxId.equals(o.mailboxId)) {
			return false;
		}
		if (this.status == null ? o.status != null : !this.status.equals(o.status)) {
			return false;
		}
		if (this.bytesRead != o.bytesRead) {
			return false;
		}
		if (this.bytesWritten != o.bytesWritten) {
			return false;
		}
		if (this.startTime == null ? o.startTime != null : !this.startTime.equals(o.startTime)) {
			return false;
		}
		if (this.stopTime == null ? o.stopTime != null : !this.stopTime.equals(o.stopTime)) {
			return false;
		}
		if (this.recipientMailboxId == null ? o.recipientMailboxId != null
				: !this.recipientMailboxId.equals(o.recipientMailboxId)) {
			return false;
		}
		if (this.mailboxFlags == null ? o.mailboxFlags != null : !this.mailboxFlags.equals(o.mailboxFlags)) {
			return false;
		}
		if (this.timeUp == null ? o.timeUp != null : !this.timeUp.equals(o.timeUp)) {
			return false;
		}
		if (this.oid == null ? o.oid != null : !this.oid.equals(o.oid)) {
			return false;
		}

		if (this.jobName == null ? o.jobName != null : !this.jobName.equals(o.jobName)) {
			return false;
		}
		if (this.jobId == null ? o.jobId != null : !this.jobId.equals(o.jobId)) {
			return false;
		}
		if (this.applAgentType == null ? o.applAgentType != null : !this.applAgentType.equals(o.applAgentType)) {
			return false;
		}
		if (this.ruleMemberName == null ? o.ruleMemberName != null
				: !this.ruleMemberName.equals(o.ruleMemberName)) {
			return false;
		}
		if (this.relativeSelectStmt == null ? o.relativeSelectStmt != null
				: !this.relativeSelectStmt.equals(o.relativeSelectStmt)) {
			return false;
		}
		if (this.ruleName == null ? o.ruleName != null : !this.ruleName.equals(o.ruleName)) {
			return false;
		}
		if (this.lineName == null ? o.lineName != null : !this.lineName.equals(o.lineName)) {
			return false;
		}
		if (this.remoteName == null ? o.remoteName != null : !this.remoteName.equals(o.remoteName)) {
			return false;
		}
		if (this.listName == null ? o.listName != null : !this.listName.equals(o.listName)) {
			return false;
		}
		if (this.srcFile == null ? o.srcFile != null : !this.srcFile.equals(o.srcFile)) {
			return false;
		}
		if (this.destFile == null ? o.destFile != null : !this.destFile.equals(o.destFile)) {
			return false;
		}
		if (this.session == null ? o.session != null : !this.session.equals(o.session)) {
			return false;
		}
		if (this.protocol == null ? o.protocol != null : !this.protocol.equals(o.protocol)) {
			return false;
		}
		if (this.wkFlow == null ? o.wkFlow != null : !this.wkFlow.equals(o.wkFlow)) {
			return false;
		}
		if (this.url == null ? o.url != null : !this.url.equals(o.url)) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// A record with every field null or zero hashes to exactly 54.
		int result = 54;
		result ^= 37 * (null == this.ccName ? 0 : this.ccName.hashCode());
		// Only the low 32 bits of 37 * eventId survive the cast. For example, eventId 4294967296
		// gives a product whose low 32 bits are all zero, so result is left unchanged.
		result = (int) (result ^ 37L * this.eventId);
		// As for eventId, only the low 32 bits of 37 * seqNum survive the cast.
		result = (int) (result ^ 37L * this.seqNum);

		result ^= 37 * (null == this.nodeId ? 0 : this.nodeId.hashCode());
		result ^= 37 * (null == this.nodeType ? 0 : this.nodeType.hashCode());
		result ^= 37 * (null == this.nodeName ? 0 : this.nodeName.hashCode());
		result ^= 37 * (null == this.logDateTime ? 0 : this.logDateTime.hashCode());
		result ^= 37 * (null == this.recordCategory ? 0 : this.recordCategory.hashCode());
		result ^= 37 * (null == this.recordId ? 0 : this.recordId.hashCode());
		result ^= 37 * (null == this.msgId ? 0 : this.msgId.hashCode());
		result ^= 37 * (null == this.msgShortTxt ? 0 : this.msgShortTxt.hashCode());
		result ^= 37 * (null == this.batchId ? 0 : this.batchId.hashCode());
		result ^= 37 * (null == this.batchNumber ? 0 : this.batchNumber.hashCode());
		result ^= 37 * (null == this.mailboxId ? 0 : this.mailboxId.hashCode());
		result ^= 37 * (null == this.status ? 0 : this.status.hashCode());
		result ^= 37 * this.bytesRead;
		result ^= 37 * this.bytesWritten;
		result ^= 37 * (null == this.startTime ? 0 : this.startTime.hashCode());
		result ^= 37 * (null == this.stopTime ? 0 : this.stopTime.hashCode());
		result ^= 37 * (null == this.recipientMailboxId ? 0 : this.recipientMailboxId.hashCode());
		result ^= 37 * (null == this.mailboxFlags ? 0 : this.mailboxFlags.hashCode());
		result ^= 37 * (null == this.timeUp ? 0 : this.timeUp.hashCode());
		result ^= 37 * (null == this.oid ? 0 : this.oid.hashCode());
		
		result ^= 37 * (null == this.jobName ? 0 : this.jobName.hashCode());
		result ^= 37 * (null == this.jobId ? 0 : this.jobId.hashCode());
		result ^= 37 * (null == this.applAgentType ? 0 : this.applAgentType.hashCode());
		result ^= 37 * (null == this.ruleMemberName ? 0 : this.ruleMemberName.hashCode());
		result ^= 37 * (null == this.relativeSelectStmt ? 0 : this.relativeSelectStmt.hashCode());
		result ^= 37 * (null == this.ruleName ? 0 : this.ruleName.hashCode());
		result ^= 37 * (null == this.lineName ? 0 : this.lineName.hashCode());
		result ^= 37 * (null == this.remoteName ? 0 : this.remoteName.hashCode());
		result ^= 37 * (null == this.listName ? 0 : this.listName.hashCode());
		result ^= 37 * (null == this.srcFile ? 0 : this.srcFile.hashCode());
		result ^= 37 * (null == this.destFile ? 0 : this.destFile.hashCode());
		result ^= 37 * (null == this.session ? 0 : this.session.hashCode());
		result ^= 37 * (null == this.protocol ? 0 : this.protocol.hashCode());
		result ^= 37 * (null == this.wkFlow ? 0 : this.wkFlow.hashCode());
		result ^= 37 * (null == this.url ? 0 : this.url.hashCode());
		
		
		return result;
	}

	/**
	 * @return the eMPTY
	 */
	public static String getEMPTY() {
		return EMPTY;
	}

	/**
	 * @return the applAgentType
	 */
	public String getApplAgentType() {
		return applAgentType;
	}

	public String getBatchId() {
		return batchId;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	/**
	 * @return the bytesRead
	 */
	public int getBytesRead() {
		return bytesRead;
	}

	/**
	 * @return the bytesWritten
	 */
	public int getBytesWritten() {
		return bytesWritten;
	}

	/**
	 * @return the ccName
	 */
	public String getCcName() {
		return ccName;
	}

	/**
	 * @return the destFile
	 */
	public String getDestFile() {
		return destFile;
	}

	/**
	 * @return the eventId
	 */
	public long getEventId() {
		return eventId;
	}

	/**
	 * @return the jobId
	 */
	public String getJobId() {
		return jobId;
	}

	/**
	 * @return the jobName
	 */
	public String getJobName() {
		return jobName;
	}

	/**
	 * @return the lineName
	 */
	public String getLineName() {
		return lineName;
	}

	/**
	 * @return the listName
	 */
	public String getListName() {
		return listName;
	}

	/**
	 * @return the logDateTime
	 */
	public Date getLogDateTime() {
		return logDateTime;
	}

	/**
	 * Returns a new java.sql.Date on every call, holding the same millisecond value as
	 * logDateTime. logDateTime must be set first; a null throws NullPointerException.
	 */
	public java.sql.Date getPartKey() {
		return new java.sql.Date (getLogDateTime().getTime());
	}
		
		/**
	 * @return the mailboxFlags
	 */
	public String getMailboxFlags() {
		return mailboxFlags;
	}

	/**
	 * @return the mailboxId
	 */
	public String getMailboxId() {
		return mailboxId;
	}

	/**
	 * @return the msgId
	 */
	public String getMsgId() {
		return msgId;
	}

	/**
	 * @return the msgShortTxt
	 */
	public String getMsgShortTxt() {
		return msgShortTxt;
	}

	/**
	 * @return the nodeId
	 */
	public String getNodeId() {
		return nodeId;
	}

	/**
	 * @return the nodeName
	 */
	public String getNodeName() {
		return nodeName;
	}

	/**
	 * @return the nodeType
	 */
	public String getNodeType() {
		return nodeType;
	}

	/**
	 * @return the oid
	 */
	public String getOid() {
		return oid;
	}

	/**
	 * @return the recipientMailboxId
	 */
	public String getRecipientMailboxId() {
		return recipientMailboxId;
	}

	/**
	 * @return the recordCategory
	 */
	public String getRecordCategory() {
		return recordCategory;
	}

	/**
	 * @return the recordId
	 */
	public String getRecordId() {
		return recordId;
	}

	/**
	 * @return the relativeSelectStmt
	 */
	public String getRelativeSelectStmt() {
		return relativeSelectStmt;
	}

	/**
	 * @return the remoteName
	 */
	public String getRemoteName() {
		return remoteName;
	}

	/**
	 * @return the ruleMemberName
	 */
	public String getRuleMemberName() {
		return ruleMemberName;
	}

	/**
	 * @return the ruleName
	 */
	public String getRuleName() {
		return ruleName;
	}

	/**
	 * @return the seqNum
	 */
	public long getSeqNum() {
		return seqNum;
	}

	/**
	 * @return the srcFile
	 */
	public String getSrcFile() {
		return srcFile;
	}

	/**
	 * @return the startTime
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the stopTime
	 */
	public Date getStopTime() {
		return stopTime;
	}

	/**
	 * @return the timeUp
	 */
	public String getTimeUp() {
		return timeUp;
	}

	/**
	 * @return the session
	 */
	public String getSession() {
		return session;
	}

	/**
	 * @return the protocol
	 */
	public String getProtocol() {
		return protocol;
	}

	/**
	 * @return the wkFlow
	 */
	public String getWkFlow() {
		return wkFlow;
	}

	/**
	 * @return the URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param session the session to set
	 */
	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * @param protocol the protocol to set
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * @param wkFlow the wkFlow to set
	 */
	public void setWkFlow(String wkFlow) {
		this.wkFlow = wkFlow;
	}

	/**
	 * @param url the URL to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @param applAgentType
	 *            the applAgentType to set
	 */
	public void setApplAgentType(String applAgentType) {
		this.applAgentType = applAgentType;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	/**
	 * Accepts only text that Integer.parseInt can read. Null, non-digits or values beyond the int
	 * range throw StatisticProcessingException, with the NumberFormatException as its cause.
	 */
	public void setBatchNumber(String batchNumber) throws StatisticProcessingException {
		try {
			// The round trip through int normalises the text. For example, "0042" is stored as
			// "42" and "+5" as "5", so the raw input is never what gets stored.
			int ibatchNumber = Integer.parseInt(batchNumber);
			this.batchNumber = Integer.toString(ibatchNumber);
		} catch (NumberFormatException ex) {
			// The raw input goes into the message. batchNumber keeps its previous value.
			throw new StatisticProcessingException (new EngineMessage ("CNCE069E", batchNumber), ex );
			
		}
	}

	/**
	 * @param bytesRead
	 *            the bytesRead to set
	 */
	public void setBytesRead(final int bytesRead) {
		this.bytesRead = bytesRead;
	}

	/**
	 * @param bytesWritten
	 *            the bytesWritten to set
	 */
	public void setBytesWritten(final int bytesWritten) {
		this.bytesWritten = bytesWritten;
	}

	/**
	 * @param ccName
	 *            the ccName to set
	 */
	public void setCcName(String ccName) {
		this.ccName = ccName;
	}

	/**
	 * @param destFile
	 *            the destFile to set
	 */
	public void setDestFile(String destFile) {
		this.destFile = destFile;
	}

	/**
	 * @param eventId
	 *            the eventId to set
	 */
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	/**
	 * @param jobId
	 *            the jobId to set
	 */
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	/**
	 * @param jobName
	 *            the jobName to set
	 */
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	/**
	 * @param lineName
	 *            the lineName to set
	 */
	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	/**
	 * @param listName
	 *            the listName to set
	 */
	public void setListName(String listName) {
		this.listName = listName;
	}

	/**
	 * @param logDateTime
	 *            the logDateTime to set
	 */
	public void setLogDateTime(Date logDateTime) {
		this.logDateTime = logDateTime;
	}

	/**
	 * @param mailboxFlags
	 *            the mailboxFlags to set
	 */
	public void setMailboxFlags(String mailboxFlags) {
		this.mailboxFlags = mailboxFlags;
	}

	public void setMailboxId(String mailboxId) {
		this.mailboxId = mailboxId;
	}

	/**
	 * @param msgId
	 *            the msgId to set
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	/**
	 * @param msgShortTxt
	 *            the msgShortTxt to set
	 */
	public void setMsgShortTxt(String msgShortTxt) {
		this.msgShortTxt = msgShortTxt;
	}

	/**
	 * @param nodeId
	 *            the nodeId to set
	 */
	public void setNodeId(final String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * @param nodeName
	 *            the nodeName to set
	 */
	public void setNodeName(final String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * @param nodeType
	 *            the nodeType to set
	 */
	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	/**
	 * @param oid
	 *            the oid to set
	 */
	public void setOid(String oid) {
		this.oid = oid;
	}

	/**
	 * @param recipientMailboxId
	 *            the recipientMailboxId to set
	 */
	public void setRecipientMailboxId(String recipientMailboxId) {
		this.recipientMailboxId = recipientMailboxId;
	}

	/**
	 * @param recordCategory
	 *            the recordCategory to set
	 */
	public void setRecordCategory(String recordCategory) {
		this.recordCategory = recordCategory;
	}

	/**
	 * @param recordId
	 *            the recordId to set
	 */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * @param relativeSelectStmt
	 *            the relativeSelectStmt to set
	 */
	public void setRelativeSelectStmt(String relativeSelectStmt) {
		this.relativeSelectStmt = relativeSelectStmt;
	}

	/**
	 * @param remoteName
	 *            the remoteName to set
	 */
	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}

	/**
	 * @param ruleMemberName
	 *            the ruleMemberName to set
	 */
	public void setRuleMemberName(String ruleMemberName) {
		this.ruleMemberName = ruleMemberName;
	}

	/**
	 * @param ruleName
	 *            the ruleName to set
	 */
	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public void setSeqNum(long seqNum) {
		this.seqNum = seqNum;
	}

	/**
	 * @param srcFile
	 *            the srcFile to set
	 */
	public void setSrcFile(String srcFile) {
		this.srcFile = srcFile;
	}

	/**
	 * @param startTime
	 *            the startTime to set
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param stopTime
	 *            the stopTime to set
	 */
	public void setStopTime(Date stopTime) {
		this.stopTime = stopTime;
	}

	/**
	 * @param timeUp
	 *            the timeUp to set
	 */
	public void setTimeUp(String timeUp) {
		this.timeUp = timeUp;
	}

}
