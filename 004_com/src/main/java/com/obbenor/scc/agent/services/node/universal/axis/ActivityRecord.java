/*
 * Carries one activity entry as a serializable bean: byte counts, file size, node and process
 * identifiers, file names, message text and integer codes, each reached through a getter and
 * setter pair. Its equals compares every field, matching strings with String.equals and treating
 * two nulls as equal, and its hashCode sums the same fields so that equal records hash alike. Both
 * methods are synchronized on the instance and keep a per-instance marker that short-circuits a
 * reentrant call instead of recursing.
 */
package com.obbenor.scc.agent.services.node.universal.axis;

import java.io.Serializable;

public class ActivityRecord implements Serializable {

	/**
	 * No setter checks its value: strings may be null and numbers may be anything, including a
	 * percentComplete outside 0 to 100; equals and hashCode treat null and zero as ordinary
	 * values.
	 */
	private long bytesRead;
	private long bytesSent;
	/**
	 * Held as text and never parsed here, so equals compares it character for character, and two
	 * spellings of the same instant make different records.
	 */
	private String dateTime;
	private String destFileName;
	private int eventType;
	private long fileSize;
	private String fromNode;
	private String localNode;
	private String messageId;
	private String messageText;
	private String nodeId;
	private int nodeType;
	private int percentComplete;
	private String processId;
	private String processName;
	private String queue;
	private String remoteNode;
	private int returnCode;
	private String sourceFileName;
	private String stepName;
	private String submitter;

    public long getBytesRead() {
        return bytesRead;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDestFileName() {
        return destFileName;
    }

    public void setDestFileName(String destFileName) {
        this.destFileName = destFileName;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFromNode() {
        return fromNode;
    }

    public void setFromNode(String fromNode) {
        this.fromNode = fromNode;
    }

    public String getLocalNode() {
        return localNode;
    }

    public void setLocalNode(String localNode) {
        this.localNode = localNode;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(int percentComplete) {
        this.percentComplete = percentComplete;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public String getQueue() {
        return queue;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public String getRemoteNode() {
        return remoteNode;
    }

    public void setRemoteNode(String remoteNode) {
        this.remoteNode = remoteNode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getSourceFileName() {
        return sourceFileName;
    }

    public void setSourceFileName(String sourceFileName) {
        this.sourceFileName = sourceFileName;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getSubmitter() {
        return submitter;
    }

    public void setSubmitter(String submitter) {
        this.submitter = submitter;
    }

    /**
     * Argument of the equals call now running on this instance, or null when none is; because
     * equals is synchronized, other threads never see it mid-call.
     */
    private Object __equalsCalc = null;
    public synchronized boolean equals(Object obj) {
        // A null argument fails this instanceof test, so it returns false before the cast; any
        // subclass instance passes and is compared field by field.
        if (!(obj instanceof ActivityRecord)) return false;
        ActivityRecord other = (ActivityRecord) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Reentrant path: if equals is called again on this instance before the first call
        // finishes, it answers by identity against that first call's argument rather than
        // comparing fields again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        // Recorded before any getter of the other record runs, so a nested call triggered from
        // there takes the reentrant path above.
        __equalsCalc = obj;
        boolean _equals;
        // Checks fields in declaration order and stops at the first mismatch. Each string follows
        // one rule: both null is equal, this null with the other non-null is unequal, and
        // otherwise String.equals decides, which is false for a null argument. For example,
        // dateTime null on both sides passes, while "a" against null fails at
        // this.dateTime.equals(null).
        _equals = true && 
            this.bytesRead == other.getBytesRead() &&
            this.bytesSent == other.getBytesSent() &&
            ((this.dateTime==null && other.getDateTime()==null) || 
             (this.dateTime!=null &&
              this.dateTime.equals(other.getDateTime()))) &&
            ((this.destFileName==null && other.getDestFileName()==null) || 
             (this.destFileName!=null &&
              this.destFileName.equals(other.getDestFileName()))) &&
            this.eventType == other.getEventType() &&
            this.fileSize == other.getFileSize() &&
            ((this.fromNode==null && other.getFromNode()==null) || 
             (this.fromNode!=null &&
              this.fromNode.equals(other.getFromNode()))) &&
            ((this.localNode==null && other.getLocalNode()==null) || 
             (this.localNode!=null &&
              this.localNode.equals(other.getLocalNode()))) &&
            ((this.messageId==null && other.getMessageId()==null) || 
             (this.messageId!=null &&
              this.messageId.equals(other.getMessageId()))) &&
            ((this.messageText==null && other.getMessageText()==null) || 
             (this.messageText!=null &&
              this.messageText.equals(other.getMessageText()))) &&
            ((this.nodeId==null && other.getNodeId()==null) || 
             (this.nodeId!=null &&
              this.nodeId.equals(other.getNodeId()))) &&
            this.nodeType == other.getNodeType() &&
            this.percentComplete == other.getPercentComplete() &&
            ((this.processId==null && other.getProcessId()==null) || 
             (this.processId!=null &&
              this.processId.equals(other.getProcessId()))) &&
            ((this.processName==null && other.getProcessName()==null) || 
             (this.processName!=null &&
              this.processName.equals(other.getProcessName()))) &&
            ((this.queue==null && other.getQueue()==null) || 
             (this.queue!=null &&
              this.queue.equals(other.getQueue()))) &&
            ((this.remoteNode==null && other.getRemoteNode()==null) || 
             (this.remoteNode!=null &&
              this.remoteNode.equals(other.getRemoteNode()))) &&
            this.returnCode == other.getReturnCode() &&
            ((this.sourceFileName==null && other.getSourceFileName()==null) || 
             (this.sourceFileName!=null &&
              this.sourceFileName.equals(other.getSourceFileName()))) &&
            ((this.stepName==null && other.getStepName()==null) || 
             (this.stepName!=null &&
              this.stepName.equals(other.getStepName()))) &&
            ((this.submitter==null && other.getSubmitter()==null) || 
             (this.submitter!=null &&
              this.submitter.equals(other.getSubmitter())));
        // Cleared so the next call on this instance compares fields again instead of taking the
        // identity path.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True while hashCode is running on this instance; a reentrant call sees it and returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returning 0 ends a cycle back into this record; the outer call that set the flag still
        // computes the full sum.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each field's hash with plain int addition, which wraps on overflow.
        // A record with every number 0 and every string null hashes to 1, since Long.hashCode of 0
        // is 0 and null strings add nothing.
        int _hashCode = 1;
        // Long.hashCode xors the high and low 32 bits, so bytesRead 5 adds 5, and 4294967296 (2 to
        // the 32) adds 1.
        _hashCode += new Long(getBytesRead()).hashCode();
        _hashCode += new Long(getBytesSent()).hashCode();
        // Null strings are skipped, matching equals, where two nulls count as equal and so must
        // add the same amount.
        if (getDateTime() != null) {
            _hashCode += getDateTime().hashCode();
        }
        if (getDestFileName() != null) {
            _hashCode += getDestFileName().hashCode();
        }
        // Int fields are added as they are; eventType 3 adds 3.
        _hashCode += getEventType();
        _hashCode += new Long(getFileSize()).hashCode();
        if (getFromNode() != null) {
            _hashCode += getFromNode().hashCode();
        }
        if (getLocalNode() != null) {
            _hashCode += getLocalNode().hashCode();
        }
        if (getMessageId() != null) {
            _hashCode += getMessageId().hashCode();
        }
        if (getMessageText() != null) {
            _hashCode += getMessageText().hashCode();
        }
        if (getNodeId() != null) {
            _hashCode += getNodeId().hashCode();
        }
        _hashCode += getNodeType();
        _hashCode += getPercentComplete();
        if (getProcessId() != null) {
            _hashCode += getProcessId().hashCode();
        }
        if (getProcessName() != null) {
            _hashCode += getProcessName().hashCode();
        }
        if (getQueue() != null) {
            _hashCode += getQueue().hashCode();
        }
        if (getRemoteNode() != null) {
            _hashCode += getRemoteNode().hashCode();
        }
        _hashCode += getReturnCode();
        if (getSourceFileName() != null) {
            _hashCode += getSourceFileName().hashCode();
        }
        if (getStepName() != null) {
            _hashCode += getStepName().hashCode();
        }
        if (getSubmitter() != null) {
            _hashCode += getSubmitter().hashCode();
        }
        // Reset so the next call on this instance computes the hash again; nothing is cached
        // between calls.
        __hashCodeCalc = false;
        return _hashCode;
    }

}
