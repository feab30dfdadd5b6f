/*
 * Holds the fields of one GIS statistic and the shared rules for filling them: each String setter
 * passes its value through insureUTF8 before storing it, and getAdjustedTime and getAdjustedDate
 * shift source times back by timeDelta. Subclasses supply the abstract no-argument setters, which
 * read their own source record and call the matching protected String setters. The constructor
 * stores only event type, time delta and node name, so a subclass constructor must run its setters
 * before the getters return data; until then they return null, false or 0.
 * GISStatisticNotification copies these getters into a notification.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.common.SCCNotification;

import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Base implementation of a GIS statistic. Subclasses fill in the node, process and step data from their source records.
 */
public abstract class GISStatisticImpl implements GISStatistic {

    // return codes
    public static final String goodReturnCode = "0";
    /**
     * GISStatisticWf stores goodReturnCode only when its status checks pass and badReturnCode
     * otherwise, and it sets inError exactly when the code is badReturnCode.
     */
    public static final String badReturnCode = "8";

    // UTF-8 charset used by insureUTF8(); stays null if it is not supported
    static Charset charset = null;
    static {
        // A failure here is swallowed and charset stays null. insureUTF8 then returns every input
        // unchanged instead of re-encoding it.
        try {
            charset = Charset.forName("UTF-8");
        } catch (Exception e) {
        }
    }

    /**
     * Default for notificationElements: every instance that does not assign its own map returns
     * this same static map object from getNotificationElements.
     */
    protected static final Map<String, String> EMPTY_MAP = new HashMap<String, String>(1);

    // Ancillary Data
    protected int timeDelta;
    /**
     * The constructor stores it, and GISStatisticWf.setNodes later overwrites it with the trimmed
     * executed-node name, or null.
     */
    protected String nodeName; /* The node name of the host node. */
    protected boolean inError; /*
                                * Indicates whether this process is in an error state or not: false - Normal true - Error or returned an error
                                */

    protected String siSource; // <-- Source of the statistic
    protected Map<String, String> notificationElements = EMPTY_MAP;

    // Global Extra Fields
    protected String wfName; // <-- Name of Workflow
    protected String processData;

    protected int eventType;

    /**
     * This value is not shifted by timeDelta. GISStatisticWf stores the record's end time here as
     * is, unlike its formatted start and end strings.
     */
    protected Date dateTime;

    // Files
    protected String destFile; /* The destination filename. */
    protected boolean executing;
    protected String fromNode; /* Name of the from node */

    protected String localNode; /* name of the local event host node. */
    protected String origNode; /* name of the originating node. */
    protected String processId; /* unique identifier of the process being reported. */
    protected String processName;
    protected String processQueue;
    protected String remoteNode;
    protected String returnCode;
    protected String shortText;
    protected String sourceFile;
    protected String stepName;
    protected String submitterId;
    protected String messageId;
    protected long sequenceNumber;

    /**
     * @return the sequenceNumber
     */
    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * @param sequenceNumber
     *            the sequenceNumber to set
     */
    public void setSequenceNumber(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public GISStatisticImpl(int eventType, int timeDelta, String nodeName) {
        this.eventType = eventType;
        this.timeDelta = timeDelta;
        this.nodeName = nodeName;
    }

    protected String getNodeName() {
        return nodeName;
    }

    private final DateFormat df = SCCNotification.getDateFormat();

    /**
     * Subtracts timeDelta milliseconds from the given time and formats the result with df. For
     * example, a time of 10,000 ms with a timeDelta of 2,000 formats the instant 8,000 ms. A null
     * time returns null instead of being formatted.
     */
    protected String getAdjustedTime(Date time) {
        String value = null;
        if (time != null) {
            Date agentTime = new Date(time.getTime() - timeDelta);
            value = df.format(agentTime);
        }
        return value;
    }

    /**
     * Applies the same shift as getAdjustedTime but returns the Date unformatted, or null for a
     * null input.
     */
    protected Date getAdjustedDate(Date time) {
        Date agentTime = null;
        if (time != null) {
            agentTime = new Date(time.getTime() - timeDelta);
        }
        return agentTime;
    }

    /**
     * The base version produces no XML and returns null.
     */
    public String toXml() {
        return null;
    }

    @Override
    public String getOrigNode() {
        return origNode;
    }

    protected void setOrigNode(String origNode) {
        this.origNode = insureUTF8(origNode);
    }

    @Override
    public String getRemoteNode() {
        return remoteNode;
    }

    protected void setRemoteNode(String remoteNode) {
        this.remoteNode = insureUTF8(remoteNode);
    }

    /**
     * Each abstract no-argument setter derives its field from the subclass's source record,
     * typically by calling the String overload of the same name, which applies insureUTF8.
     */
    protected abstract void setNodes();

    @Override
    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @Override
    public Date getDateTime() {
        return dateTime;
    }

    protected void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    @Override
    public String getDestFile() {
        return destFile;
    }

    protected void setDestFile(String destFile) {
        this.destFile = insureUTF8(destFile);
    }

    @Override
    public String getSourceFile() {
        return sourceFile;
    }

    protected void setSourceFile(String sourceFile) {
        this.sourceFile = insureUTF8(sourceFile);
    }

    protected abstract void setFileNames();

    @Override
    public boolean isExecuting() {
        return executing;
    }

    protected void setExecuting(boolean executing) {
        this.executing = executing;
    }

    @Override
    public String getFromNode() {
        return fromNode;
    }

    protected void setFromNode(String fromNode) {
        this.fromNode = insureUTF8(fromNode);
    }

    @Override
    public boolean isInError() {
        return inError;
    }

    public void setInError(boolean inError) {
        this.inError = inError;
    }

    protected abstract void setFromNode();

    @Override
    public String getLocalNode() {
        return localNode;
    }

    protected abstract void setLocalNode();

    protected void setLocalNode(String localNode) {
        this.localNode = insureUTF8(localNode);
    }

    @Override
    public String getProcessId() {
        return processId;
    }

    protected abstract void setProcessId();

    protected void setProcessId(String processId) {
        this.processId = insureUTF8(processId);
    }

    @Override
    public String getProcessName() {
        return processName;
    }

    protected abstract void setProcessName();

    protected void setProcessName(String processName) {
        this.processName = insureUTF8(processName);
    }

    /**
     * Returns the constant EXEC; the processQueue field is not read here.
     */
    @Override
    public String getProcessQueue() {
        return "EXEC";
    }

    @SuppressWarnings("unused")
    private void setProcessQueue(String processQueue) {
        this.processQueue = insureUTF8(processQueue);
    }

    @Override
    public String getReturnCode() {
        return returnCode;
    }

    protected void setReturnCode(String returnCode) {
        this.returnCode = insureUTF8(returnCode);
    }

    @Override
    public String getShortText() {
        return shortText;
    }

    protected void setShortText(String shortText) {
        this.shortText = insureUTF8(shortText);
    }

    @Override
    public String getStepName() {
        return stepName;
    }

    protected void setStepName(String stepName) {
        this.stepName = insureUTF8(stepName);
    }

    protected abstract void setStepName();

    @Override
    public String getSubmitterId() {
        return submitterId;
    }

    protected void setSubmitterId(String submitterId) {
        this.submitterId = insureUTF8(submitterId);
    }

    protected abstract void setSubmitterId();

    @Override
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = insureUTF8(messageId);
    }

    @Override
    public String getWfName() {
        return wfName;
    }

    protected void setWfName(String wfName) {
        this.wfName = insureUTF8(wfName);
    }

    @Override
    public String getFgActivityType() {
        return null;
    }

    @Override
    public String getSiSource() {
        return siSource;
    }

    protected void setSiSource(String siSource) {
        this.siSource = insureUTF8(siSource);
    }

    @Override
    public Map<String, String> getNotificationElements() {
        return notificationElements;
    }

    @Override
    public String getProcessData() {
        return processData;
    }

    /**
     * Encodes the input with the platform default charset and decodes the bytes as UTF-8, so when
     * the default charset is UTF-8 the result equals the input. Null input gives null, and if
     * UTF-8 was unavailable at class load the input is returned as is.
     */
    String insureUTF8(String input) {
        if (charset == null)
            return input; // charset UTF-8 isn't supported? Just use what we are given.
        if (input == null)
            return null;

        return new String(input.getBytes(), charset);
    }

}
