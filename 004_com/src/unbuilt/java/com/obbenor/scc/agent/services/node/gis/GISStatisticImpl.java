/*
 * Base for GIS node statistics: it stores the event type, the clock offset timeDelta and the node
 * name given at construction, and exposes the GISStatistic getters over protected fields. Node,
 * file, process, step and submitter values come from abstract hooks, which the base constructor
 * never calls, so each subclass constructor must call the ones it needs. Timestamps are shifted by
 * subtracting timeDelta milliseconds, and notificationElements starts as one shared empty map.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.common.SCCNotification;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class GISStatisticImpl implements GISStatistic {

    /**
     * Return code strings assigned by subclasses: "0" for success, "8" for an error event.
     */
    public static final String goodReturnCode = "0";
    public static final String badReturnCode  = "8";
    /**
     * Shared by every instance as the default notificationElements; a subclass must assign its own
     * map before putting anything.
     */
    protected static final Map<String, String> EMPTY_MAP = new HashMap<String, String>(1);

    /**
     * Milliseconds subtracted from timestamps by getAdjustedTime and getAdjustedDate.
     */
    protected int timeDelta;

    protected String nodeName;

    protected boolean inError;
    
    protected String siSource;

    protected Map<String, String> notificationElements = EMPTY_MAP;

    protected String wfName; // workflow identifier

    protected String processData;

    protected int eventType;

    protected Date  dateTime;
    protected String destFile;
    protected boolean executing;
    protected String fromNode;

    protected String localNode;
    protected String origNode;
    protected String processId;
    protected String processName;
    protected String processQueue;

    protected String remoteNode;

    protected String returnCode;
    protected String shortText;
    protected String sourceFile;

    protected String stepName;
    protected String submitterId;
    protected String messageId;
    /**
     * Not set by the constructor; it stays 0 until setSequenceNumber is called.
     */
    protected long   sequenceNumber;

    @Override

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Stores only these three values; every other field stays at its default until the subclass
     * calls hooks or setters.
     */
    public GISStatisticImpl(int eventType, int timeDelta, String nodeName) {
        this.eventType = eventType;
        this.timeDelta = timeDelta;
        this.nodeName  = nodeName;
    }

    protected String getNodeName() {
        return (nodeName);
    }

    /**
     * Initialized before the constructor body runs, so getAdjustedTime can use it from a subclass
     * constructor.
     */
    private final DateFormat df = SCCNotification.getDateFormat();

    /**
     * Subtracts timeDelta and formats the result: with time at 10,000 ms and timeDelta 2,000, it
     * formats 8,000 ms. A null time gives null.
     */
    protected String getAdjustedTime(Date time) {
        String value = null;
        if (time != null) {
            Date agentTime = new Date(time.getTime() - timeDelta);
            value = df.format(agentTime);
        }
        return (value);
    }

    /**
     * Same shift as getAdjustedTime but returns a Date; null in gives null out.
     */
    protected Date getAdjustedDate(Date time) {
        Date agentTime = null;
        if (time != null) {
            agentTime = new Date(time.getTime() - timeDelta);
        }
        return (agentTime);
    }

    public String toXml() {
        return null;
    }

    @Override
    public String getOrigNode() {
        return (origNode);
    }

    protected void setOrigNode(String origNode) {
        this.origNode = origNode;
    }

    @Override
    public String getRemoteNode() {
        return (remoteNode);
    }

    protected void setRemoteNode(String remoteNode) {
        this.remoteNode = remoteNode;
    }

    // abstract methods for values that will need to be 
    // filled in differently based on 
    // the type of statistic impl GIS required
    protected abstract void setNodes();

    @Override
    public int getEventType() {
        return (eventType);
    }

    @Override
    public Date getDateTime() {
        return (dateTime);
    }

    protected void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String getDestFile() {
        return (destFile);
    }

    protected void setDestFile(String destFile) {
        this.destFile = destFile;
    }

    @Override
    public String getSourceFile() {
        return (sourceFile);
    }

    protected void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }

    protected abstract void setFileNames();

    @Override
    public boolean isExecuting() {
        return (executing);
    }

    protected void setExecuting(boolean executing) {
        this.executing = executing;
    }

    @Override
    public String getFromNode() {
        return (fromNode);
    }

    protected void setFromNode(String fromNode) {
        this.fromNode = fromNode;
    }

    @Override
    public boolean isInError() {
        return (inError);
    }

    public void setInError(boolean inError) {
        this.inError = inError;
    }

    protected abstract void setFromNode();

    @Override
    public String getLocalNode() {
        return (localNode);
    }

    protected abstract void setLocalNode();

    protected void setLocalNode(String localNode) {
        this.localNode = localNode;
    }

    @Override
    public String getProcessId() {
        return (processId);
    }

    protected abstract void setProcessId();

    protected void setProcessId(String processId) {
        this.processId = processId;
    }

    @Override
    public String getProcessName() {
        return (processName);
    }

    protected abstract void setProcessName();

    protected void setProcessName(String processName) {
        this.processName = processName;
    }

    @Override
    public String getProcessQueue() {
        // Always "EXEC"; the processQueue field plays no part in the result.
        return "EXEC";
    }

    private void setProcessQueue(String processQueue) {
        this.processQueue = processQueue;
    }

    @Override
    public String getReturnCode() {
        return (returnCode);
    }

    protected void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public String getShortText() {
        return (shortText);
    }

    protected void setShortText(String shortText) {
        this.shortText = shortText;
    }

    @Override
    public String getStepName() {
        return (stepName);
    }

    protected void setStepName(String stepName) {
        this.stepName = stepName;
    }

    protected abstract void setStepName();

    @Override
    public String getSubmitterId() {
        return (submitterId);
    }

    protected void setSubmitterId(String submitterId) {
        this.submitterId = submitterId;
    }

    protected abstract void setSubmitterId();

    @Override
    public String getMessageId() {
        return (messageId);
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Override
    public String getWfName() {
        return wfName;
    }

    protected void setWfName(String wfName) {
        this.wfName = wfName;
    }

    @Override
    public String getFgActivityType() {
        return null;
    }

    @Override
    public String getSiSource() 
    {
        return siSource;
    }

    protected void setSiSource(String siSource)
    {
        this.siSource = siSource;
    }    
    
    @Override
    public Map<String, String> getNotificationElements() {
        return notificationElements;
    }

    @Override
    public String getProcessData() {
        return processData;
    }

}
