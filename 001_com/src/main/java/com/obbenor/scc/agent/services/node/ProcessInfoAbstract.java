/*
 * A Serializable base for process records. Its string setters ignore null or empty input, and its
 * numeric setters ignore values that do not parse or are not positive, so merging with add only
 * overwrites fields for which the other record has data. Unset string getters return "" and never
 * null, though getNodeType can return null. Equality and hashCode use name, id and origNode; the
 * key is computed once and cached. Message id and message text each fill in the other lazily.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.scc.agent.SCCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ProcessInfoAbstract implements ProcessInfo, Serializable {

    private static final long serialVersionUID = 7143943660312644696L;
    private static final String EMPTY_STRING = "";
    /**
     * Filled on the first getKey call and never cleared; add and the setters leave it as it is,
     * even when name or id change later.
     */
    private String key;

    private String messageId;
    private String messageText;
    private String name;
    private String id;
    private String queue;
    private String remoteNode;
    private String submitter;

    private String percentComplete;
    private String origNode;

    private String stepName;
    private String sourceFile;
    private String destFile;
    private String localNode;
    private String bytesXferred;
    private String fileSize;

    private boolean bp;

    /**
     * Sets, so a dvg name added twice is kept once; setDvgs and setAllDvgs add to these sets and
     * do not replace them.
     */
    private Set<String> dvgNames = new HashSet<String>();
    private Set<String> allDvgNames = new HashSet<String>();

    /**
     * Keyed by dvg name.
     */
    private Map<String, String> alertLevels = new HashMap<String, String>();
    private Map<String, String> slaLevels = new HashMap<String, String>();

    /**
     * Has no empty-string filter, unlike the other string fields.
     */
    private String nodeType = null;

    @Override
    public String getKey() {
        // The current toString text is also passed, so the key depends on the whole state at the
        // time of the first call.
        if (key == null) {
            this.key = NodeService
                    .getProcessId(getName(), getId(), getOrigNode(), toString(), getNodeType());
        }
        return key;
    }

    @Override
    public String toString() {
        // Dvg names print in HashSet order, which can differ between runs.
        return "[ProcessInfo name=" + name + " id=" + id + " queue=" + queue + " remoteNode=" + remoteNode
                + " submitter=" + submitter + " percentComplete=" + percentComplete + " origNode=" + origNode
                + " stepName=" + stepName + " sourceFile=" + sourceFile + " destFile=" + destFile + " localNode="
                + localNode + " bytesXferred=" + bytesXferred + " fileSize=" + fileSize + " bp=" + bp + " msgId="
                + messageId + " msg=" + messageText + " dvgNames=" + Arrays.toString(dvgNames.toArray())
                + " allDvgNames=" + Arrays.toString(allDvgNames.toArray()) + " nodeType=" + nodeType + "]";
    }

    @Override
    public NodeNotification getNotification(NodeServiceMBean ns) {
        // Values are copied through the getters, so unset fields reach the notification as "".
        // Dvgs, levels and nodeType are not copied; bp goes in as the string attribute "true" or
        // "false".
        NodeNotification notif = new NodeNotification(ns);
        notif.setProcessName(getName());
        notif.setProcessId(getId());
        notif.setMessageIds(getMessageId());
        notif.setShortText(getMessageText());

        notif.setRemoteNode(getRemoteNode());
        notif.setOrigNode(getOrigNode());
        notif.setSubmitterId(getSubmitter());
        notif.setQueueId(getQueue());

        notif.setPercentComplete(getPercentComplete());

        notif.setStepName(getStepName());
        notif.setSourceFile(getSourceFile());
        notif.setDestFile(getDestFile());
        notif.setLocalNode(getLocalNode());
        notif.setBytesXferred(getBytesXferred());
        notif.setFileSize(getFileSize());

        notif.setAttribute("isBP", Boolean.toString(isBP()));

        return notif;
    }

    /**
     * Update me from the given process info - not using key since it's derived
     * 
     * @param pi
     */
    @Override
    public void add(ProcessInfo pi) {

        // Each setter skips empty input, so a field that is empty in pi keeps its value here; for
        // example, queue "Q1" here and "" in pi stays "Q1". bp, dvgs and levels are not merged.
        // Because pi's getters derive message id and text, a pi with only a text still gives an
        // id.
        this.setName(pi.getName());
        this.setId(pi.getId());
        this.setMessageId(pi.getMessageId());
        this.setMessageText(pi.getMessageText());

        this.setRemoteNode(pi.getRemoteNode());
        this.setOrigNode(pi.getOrigNode());
        this.setSubmitter(pi.getSubmitter());
        this.setQueue(pi.getQueue());

        this.setPercentComplete(pi.getPercentComplete());

        this.setStepName(pi.getStepName());
        this.setSourceFile(pi.getSourceFile());
        this.setDestFile(pi.getDestFile());
        this.setLocalNode(pi.getLocalNode());
        this.setBytesXferred(pi.getBytesXferred());
        this.setFileSize(pi.getFileSize());

        // setNodeType has no empty filter, so a null node type in pi replaces this one.
        this.setNodeType(pi.getNodeType());

    }

    @Override
    public int hashCode() {
        // The getters never return null, so unset fields hash as "". The fields are the same three
        // that equals compares, so equal records hash alike.
        int hash = getName().hashCode();
        hash = 37 * hash + getId().hashCode();
        hash = 37 * hash + getOrigNode().hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any ProcessInfo can be equal, including other implementations. Because the comparison
        // goes through getters, an unset name and an empty name count as equal.
        if (!(o instanceof ProcessInfo)) {
            return false;
        }

        ProcessInfo pi = (ProcessInfo) o;
        return pi.getName().equals(getName()) && pi.getId().equals(getId())
                && pi.getOrigNode().equals(getOrigNode());
    }

    private boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public List<String> getDvgs() {
        // Returns a copy; changing the list does not change the set.
        return new ArrayList<String>(dvgNames);
    }

    public List<String> getAllDvgs() {
        return new ArrayList<String>(allDvgNames);
    }

    public void setDvgs(List<String> dvgs) {
        dvgNames.addAll(dvgs);
    }

    public void setAllDvgs(List<String> allDvgs) {
        allDvgNames.addAll(allDvgs);
    }

    /**
     * A value that does not parse leaves bytes at 0, and the long setter then ignores it. So
     * "abc", "0" or "-5" keep the old value, while "1024" stores "1024".
     */
    protected void setBytesXferred(String bytesXferredStr) {
        if (isNotEmpty(bytesXferredStr)) {
            long bytes = 0;
            try {
                bytes = Long.parseLong(bytesXferredStr);
            } catch (NumberFormatException e) {
            }
            setBytesXferred(bytes);
        }
    }

    public void setBytesXferred(long bytesXferred) {
        // Only positive counts are stored.
        if (bytesXferred > 0) {
            this.bytesXferred = Long.toString(bytesXferred);
        }
    }

    public void setDestFile(String destFile) {
        if (isNotEmpty(destFile)) {
            this.destFile = destFile;
        }
    }

    /**
     * Follows the same rule as setBytesXferred: a value that does not parse, or is zero or
     * negative, leaves the stored size as it was.
     */
    public void setFileSize(String fileSize) {
        if (isNotEmpty(fileSize)) {
            long size = 0;
            try {
                size = Long.parseLong(fileSize);
            } catch (NumberFormatException e) {
                // [ could not parse ]
            }
            setFileSize(size);
        }
    }

    public void setFileSize(long fileSize) {
        if (fileSize > 0) {
            this.fileSize = Long.toString(fileSize);
        }
    }

    public void setFileSize(Long fileSize) {
        // Long could be null
        if (fileSize == null) {
            return;
        }
        setFileSize(fileSize.longValue());
    }

    public void setLocalNode(String localNode) {
        if (isNotEmpty(localNode)) {
            this.localNode = localNode;
        }
    }

    public void setPercentComplete(String percentComplete) {
        if (isNotEmpty(percentComplete)) {
            this.percentComplete = percentComplete;
        }
    }

    /**
     * Unlike the String form, any non-null value is stored, including 0 or a negative number.
     */
    public void setPercentComplete(Integer percentComplete) {
        // Integer could be null
        if (percentComplete == null) {
            return;
        }
        this.percentComplete = percentComplete.toString();
    }

    public void setId(String procId) {
        if (isNotEmpty(procId)) {
            this.id = procId;
        }
    }

    /**
     * Set unconditionally, and never copied by add.
     */
    public void setBP(boolean bp) {
        this.bp = bp;
    }

    public void setName(String procName) {
        if (isNotEmpty(procName)) {
            this.name = procName;
        }
    }

    public void setMessageId(String messageId) {
        if (isNotEmpty(messageId)) {
            this.messageId = messageId;
        }
    }

    public void setMessageText(String messageText) {
        if (isNotEmpty(messageText)) {
            // Text of at most 8 characters is treated as a message id and expanded; "ABC" becomes
            // "ABC" plus a space and the agent's text when a lookup finds one.
            if (messageText.length() <= 8) {
                this.messageText = getNewMessageText(messageText);
            } else {
                this.messageText = messageText;
            }
        }
    }

    public void setOrigNode(String procOrigNode) {
        if (isNotEmpty(procOrigNode)) {
            this.origNode = procOrigNode;
        }
    }

    public void setQueue(String procQueue) {
        if (isNotEmpty(procQueue)) {
            this.queue = procQueue;
        }
    }

    public void setRemoteNode(String procRemoteNode) {
        if (isNotEmpty(procRemoteNode)) {
            this.remoteNode = procRemoteNode;
        }
    }

    public void setSubmitter(String procSubmitter) {
        if (isNotEmpty(procSubmitter)) {
            this.submitter = procSubmitter;
        }
    }

    public void setSourceFile(String sourceFile) {
        if (isNotEmpty(sourceFile)) {
            this.sourceFile = sourceFile;
        }
    }

    public void setStepName(String stepName) {
        if (isNotEmpty(stepName)) {
            this.stepName = stepName;
        }
    }

    public String getBytesXferred() {
        return bytesXferred == null ? EMPTY_STRING : bytesXferred;
    }

    public String getDestFile() {
        return destFile == null ? EMPTY_STRING : destFile;
    }

    public String getFileSize() {
        return fileSize == null ? EMPTY_STRING : fileSize;
    }

    public String getLocalNode() {
        return localNode == null ? EMPTY_STRING : localNode;
    }

    public String getPercentComplete() {
        return percentComplete == null ? EMPTY_STRING : percentComplete;
    }

    public String getId() {
        return id == null ? EMPTY_STRING : id;
    }

    public boolean isBP() {
        return bp;
    }

    public String getName() {
        return name == null ? EMPTY_STRING : name;
    }

    public String getOrigNode() {
        return origNode == null ? EMPTY_STRING : origNode;
    }

    public String getQueue() {
        return queue == null ? EMPTY_STRING : queue;
    }

    public String getRemoteNode() {
        return remoteNode == null ? EMPTY_STRING : remoteNode;
    }

    public String getSubmitter() {
        return submitter == null ? EMPTY_STRING : submitter;
    }

    public String getSourceFile() {
        return sourceFile == null ? EMPTY_STRING : sourceFile;
    }

    public String getStepName() {
        return stepName == null ? EMPTY_STRING : stepName;
    }

    /**
     * Derived from the first 8 characters of the message text when not set
     */
    public String getMessageId() {
        // Derived once and then cached: text "ABCDEFGHIJ" gives id "ABCDEFGH", and "ABC" gives
        // "ABC". The cached value, including "", is kept after a later setMessageText, and only a
        // non-empty setMessageId replaces it.
        if (messageId == null) {
            if ((messageText == null) || messageText.equals("")) {
                messageId = "";
            } else {
                if (messageText.length() >= 8) {
                    messageId = messageText.substring(0, 8);
                } else {
                    messageId = messageText.substring(0, messageText.length());
                }
            }
        }
        return messageId;
    }

    /**
     * Derived from the message id when not set
     */
    public String getMessageText() {
        // Derived once through the agent lookup and cached in the same way as getMessageId; an
        // unset or empty id gives "".
        if (messageText == null) {
            if ((messageId == null) || messageId.equals("")) {
                messageText = "";
            } else {
                messageText = getNewMessageText(messageId);
            }
        }
        return messageText;
    }

    private String getNewMessageText(String msg) {
        // check for locale specific info first
        String localmsg = SCCAgent.getInstance() != null ? SCCAgent.getInstance().getCDMessage(msg) : "";
        if ((localmsg != null) && !localmsg.equals("")) {
            msg = msg + " " + localmsg;
        }
        return msg;
    }

    public String getSlaLevel(String dvgName) {
        return slaLevels.get(dvgName);
    }

    public Map<String, String> getSlaLevels() {
        // Returns the live map, so changes made by callers change this record.
        return slaLevels;
    }

    public void setSlaLevel(String dvgName, String level) {
        slaLevels.put(dvgName, level);
    }

    public void setSlaLevels(Map<String, String> slaLevels) {
        // Keeps the caller's map itself, so later changes to it show here.
        this.slaLevels = slaLevels;
    }

    public String getAlertLevel(String dvgName) {
        return alertLevels.get(dvgName);
    }

    public Map<String, String> getAlertLevels() {
        return alertLevels;
    }

    public void setAlertLevel(String dvgName, String level) {
        alertLevels.put(dvgName, level);
    }

    public void setAlertLevels(Map<String, String> alertLevels) {
        // Keeps the caller's map itself, as setSlaLevels does.
        this.alertLevels = alertLevels;
    }

    @Override
    public void setNodeType(String nodeType) {
        // Stores any value, null included, and getKey uses this value.
        this.nodeType = nodeType;
    }

    @Override
    public String getNodeType() {
        return nodeType;
    }

}
