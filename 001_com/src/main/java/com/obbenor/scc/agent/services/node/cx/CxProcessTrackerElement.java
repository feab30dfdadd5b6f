/*
 * Holds what is known about one Connect:Express process, identified by server name and process
 * number. One constructor takes just that key; the other fills in name, direction, requestor and
 * originating node from an activity list entry. equals compares the two key fields, and hashCode
 * returns a value computed once from their concatenation, which stays consistent because neither
 * field has a setter. Other details are set later through setters, and a few getters derive values
 * from them: a default originating node, a percent complete and which side the file comes from.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.cx.sdk.CxActivityListElement;

import java.io.Serializable;

/**
 * Information for a process is stored in this object.
 */
public class CxProcessTrackerElement implements Serializable {

    private static final long serialVersionUID = 1698475596023756816L;
    private String serverName;
    private String processNumber;
    private String processName;
    private boolean inBound;
    private String localNode;
    private String sourceFile;
    private String destFile;
    private String fileSize;
    private String origNode;
    private String remoteNode;
    private String submitterId;
    private String queue;
    /**
     * Hash of serverName + processNumber. ("AB","1") and ("A","B1") share a hash, but equals still
     * tells them apart.
     */
    private int hashCode;
    private String bytesTransferred;
    /**
     * Markers stored in localNode: P when the local node originated the process, S otherwise.
     */
    public static String PNODE = "P";
    public static String SNODE = "S";

    public CxProcessTrackerElement(String serverName, String processNumber) {
        this.serverName = serverName;
        this.processNumber = processNumber;
        setHashCode();
    }

    public CxProcessTrackerElement(String serverName, CxActivityListElement activity) {
        this.serverName = serverName;
        processNumber = activity.getRequestNumber();
        setHashCode();
        setProcessName(activity.getFileName());
        // Only a transfer direction of exactly "R" counts as inbound; anything else, including
        // null, is outbound.
        setInBound("R".equals(activity.getTransferDirection()));
        setSubmitterId(activity.getRequestor());
        // The server itself is taken as the originating node for activity entries.
        setOrigNode(serverName);
    }

    private void setHashCode() {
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
        // A null or empty value is reported as "UNKNOWN", so callers never see null here.
        return (origNode != null && origNode.length() > 0) ? origNode : "UNKNOWN";
    }

    public void setOrigNode(String origNode) {
        this.origNode = origNode;
    }

    public String getRemoteNode() {
        return remoteNode;
    }

    public void setRemoteNode(String to) {
        remoteNode = to;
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

    public void setBytesTransferred(String bytes) {
        bytesTransferred = bytes;
    }

    private boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }

    /**
     * Integer percentage of bytes transferred over file size, or null when either is missing or
     * unusable. "512" of "2048" gives 512*100/2048 = 25, and 1 of 3 truncates to 33. A size of "0"
     * or non-numeric text throws inside the try and leaves the result null.
     */
    public String getPercentComplete() {
        String percentComplete = null;
        if (isNotEmpty(bytesTransferred) && isNotEmpty(fileSize)) {
            try {
                long completed = Long.parseLong(bytesTransferred);
                long size = Long.parseLong(fileSize);
                percentComplete = Long.toString(completed * 100 / size);
            } catch (Exception ex) {
                // Leave percent complete null
            }
        }
        return percentComplete;
    }

    /**
     * Returns S when the local node is P and inbound, or S and outbound; every other case,
     * including localNode never set, gives P.
     */
    public String getFromNode() {
        String result = (PNODE.equals(localNode) && inBound) || (SNODE.equals(localNode) && !inBound) ? SNODE : PNODE;
        return result;
    }

    @Override
    public String toString() {
        return "[Server Name" + "=" + serverName + "  #=" + processNumber + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CxProcessTrackerElement)) {
            return false;
        }
        CxProcessTrackerElement procInfo = (CxProcessTrackerElement) obj;
        return serverName.equals(procInfo.getServerName()) && processNumber.equals(procInfo.getProcessNumber());
    }

    @Override
    public int hashCode() {
        return hashCode;
    }
}
