/*
 * Builds a GIS statistic from one workflow record, filling both the inherited fields and a set of
 * workflow-specific copies of the record's values. The work is done in the constructor. It stores
 * the record first, because setProcessData, setNodes and the other derived setters read it. It
 * then computes the return code and finally copies each record field through insureUTF8. Start and
 * end times are shifted by timeDelta and formatted, while dateTime keeps the record's raw end
 * time. isBP always returns true and siSource is always BP.
 */
package com.obbenor.scc.agent.services.node.gis;

public class GISStatisticWf extends GISStatisticImpl implements GISStatistic {

    // --------------------------------------------------------
    // ---------- Data ----------
    // --------------------------------------------------------

    private WfRecord wfRecord;

    // ******* These fields receive the workflow record fields **************
    private String name;
    private String wfdName;
    /**
     * Hides the inherited wfName. The overridden getWfName and setWfName use this field, so this
     * class never sets the base class field.
     */
    private String wfName;
    private String wfdId;
    private String wfdVersion;
    private String wfId;
    private String stepId;
    private String nextAiId;
    private String activityInfoId;
    private String serviceName;
    private String basicStatus;
    private String advancedStatus;
    private String startTime;
    private String endTime;
    private String wfeStatus;
    private String nodeExecuted;
    private String docId;

    // --------------------------------------------------------
    // ---------- Constructor and other public methods --------
    // --------------------------------------------------------

    public GISStatisticWf(WfRecord wfRecord, int eventType, int timeDelta, String nodeName, String processName) {
        super(eventType, timeDelta, nodeName);

        // This must be assigned before the derived setters below, which all read wfRecord.
        // processName is stored directly because setProcessName() is an empty override that keeps
        // this value.
        this.wfRecord = wfRecord;
        this.processName = processName;
        setSiSource("BP");
        setProcessData();

        setNodes();
        setLocalNode();
        setProcessId();

        setProcessName();
        setSubmitterId();

        // The return code is good only when BpInfo accepts the basic status and the WFE status
        // parses to an integer of 0 or less. For example, a WFE status of 1, or one that is not a
        // number, turns it into badReturnCode.
        String returnCode = BpInfo.isStepBasicStatusOkay(wfRecord.getBasicStatus()) ? GISStatisticWf.goodReturnCode : GISStatisticWf.badReturnCode;
        if (returnCode.equals(GISStatisticWf.goodReturnCode)) {
            if (!isWfeStatusOkay(wfRecord.getWfeStatus())) {
                returnCode = GISStatisticWf.badReturnCode;
            }
        }
        // inError mirrors the final return code, so it is true exactly when the code is
        // badReturnCode.
        setInError(returnCode.equals(GISStatisticWf.badReturnCode));
        setReturnCode(returnCode);
        // The basic status doubles as the message id and the advanced status as the short text.
        // Both are also stored again below in their own fields.
        setMessageId(wfRecord.getBasicStatus());
        setShortText(wfRecord.getAdvancedStatus());
        // The step name is set only for event types 1 and 2; for other types stepName stays null.
        if (eventType == 1 || eventType == 2) {
            setStepName();
        }
        setName(wfRecord.getName());
        setWfdName(wfRecord.getWfdName());
        setWfName(wfRecord.getWfName());
        // dateTime takes the record's end time without the timeDelta shift, unlike the endTime
        // string set further down.
        setDateTime(wfRecord.getEndTime());

        setWfdId(wfRecord.getWfdId());
        setWfdVersion(wfRecord.getWfdVersion());
        setWfId(wfRecord.getWfId());
        setStepId(wfRecord.getStepId());
        setNextAiId(wfRecord.getNextAiId());
        setActivityInfoId(wfRecord.getActivityInfoId());
        setServiceName(wfRecord.getServiceName());

        setBasicStatus(wfRecord.getBasicStatus());
        setAdvancedStatus(wfRecord.getAdvancedStatus());
        // getAdjustedTime subtracts timeDelta and formats the result, returning null when the
        // record has no time.
        setStartTime(getAdjustedTime(wfRecord.getStartTime()));
        setEndTime(getAdjustedTime(wfRecord.getEndTime()));
        setWfeStatus(wfRecord.getWfeStatus());
        setNodeExecuted(wfRecord.getNodeExecuted());
        setDocId(wfRecord.getDocId());
    }

    /**
     * Integer.parseInt throws NumberFormatException for null or non-numeric text, so such statuses
     * count as not okay. The values 0 and -1 are okay, while 3 is not.
     */
    private boolean isWfeStatusOkay(String status) {
        boolean okay = false;
        try {
            okay = Integer.parseInt(status) <= 0;
        } catch (NumberFormatException e) {
        }

        return okay;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[Event type = " + getEventType() + "  ");
        buf.append(this.wfRecord.toString());
        buf.append("]");
        return buf.toString();
    }

    private static String getNodeName(String address, String port) {
        return address + ":" + port;
    }

    // ////////////////////////////////////////////////////////////
    // // Static Methods //
    // ////////////////////////////////////////////////////////////
    public static boolean isAssociatedWithWf(WfRecord bpRecord) {
        // True only when the record has a workflow id other than the literal -1.
        return bpRecord.getWfId() != null && !bpRecord.getWfId().equals("-1");
    }

    @Override
    public String getPercentComplete() {
        return null;
    }

    @Override
    protected void setFileNames() {
        setSourceFile(null);
        setDestFile(null);
    }

    @Override
    protected void setFromNode() {
        // don't know what to do with fields that don't exist here
        setFromNode(null);
    }

    @Override
    protected void setLocalNode() {
        // Every workflow statistic reports the constant local node P.
        setLocalNode("P");
    }

    @Override
    protected void setProcessId() {
        setProcessId(wfRecord.getWfId());
    }

    @Override
    protected void setProcessName() {
        // the process name is supplied by the constructor
    }

    @Override
    protected void setStepName() {
        setStepName(wfRecord.getServiceName());
    }

    @Override
    protected void setSubmitterId() {
        // don't know what to do with fields that don't exist here
        setSubmitterId(null);
    }

    @Override
    public String getFileSize() {
        // don't have a good value here for this
        return null;
    }

    @Override
    public String getBytesXferred() {
        // don't have a good value here for this
        return null;
    }

    public String getActivityInfoId() {
        return activityInfoId;
    }

    public void setActivityInfoId(String activityInfoId) {
        this.activityInfoId = insureUTF8(activityInfoId);
    }

    public String getAdvancedStatus() {
        return advancedStatus;
    }

    public void setAdvancedStatus(String advancedStatus) {
        this.advancedStatus = insureUTF8(advancedStatus);
    }

    public String getBasicStatus() {
        return basicStatus;
    }

    public void setBasicStatus(String basicStatus) {
        this.basicStatus = insureUTF8(basicStatus);
    }

    public WfRecord getWfRecord() {
        return wfRecord;
    }

    public void setWfRecord(WfRecord wfRecord) {
        this.wfRecord = wfRecord;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = insureUTF8(endTime);
    }

    public String getNextAiId() {
        return nextAiId;
    }

    public void setNextAiId(String nextAiId) {
        this.nextAiId = insureUTF8(nextAiId);
    }

    public String getNodeExecuted() {
        return nodeExecuted;
    }

    public String getDocId() {
        return docId;
    }

    public void setNodeExecuted(String nodeExecuted) {
        this.nodeExecuted = insureUTF8(nodeExecuted);
    }

    protected void setDocId(String documentID) {
        this.docId = insureUTF8(documentID);
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = insureUTF8(serviceName);
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = insureUTF8(startTime);
    }

    public String getStepId() {
        return stepId;
    }

    public void setStepId(String stepId) {
        this.stepId = insureUTF8(stepId);
    }

    public String getWfdId() {
        return wfdId;
    }

    public void setWfdId(String wfId) {
        this.wfdId = insureUTF8(wfId);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = insureUTF8(name);
    }

    public String getWfdName() {
        return this.wfdName;
    }

    public void setWfdName(String wfdName) {
        this.wfdName = insureUTF8(wfdName);
    }

    @Override
    public String getWfName() {
        return this.wfName;
    }

    @Override
    public void setWfName(String wfName) {
        this.wfName = insureUTF8(wfName);
    }

    public String getWfeStatus() {
        return wfeStatus;
    }

    public void setWfeStatus(String wfeStatus) {
        this.wfeStatus = insureUTF8(wfeStatus);
    }

    public String getWfdVersion() {
        return wfdVersion;
    }

    public void setWfdVersion(String wfdVersion) {
        this.wfdVersion = insureUTF8(wfdVersion);
    }

    public String getWfId() {
        return wfId;
    }

    public void setWfId(String workflowId) {
        this.wfId = insureUTF8(workflowId);
    }

    @Override
    protected void setNodes() {
        // Drops the last four characters of the executed-node name when it is longer than four. A
        // 10-character name keeps its first 6, while a name of 4 or fewer characters, or null, is
        // kept as is. The result becomes origNode and also replaces the nodeName passed to the
        // constructor.
        String name = wfRecord.getNodeExecuted();
        if ((name != null) && (name.length() > 4)) {
            name = name.substring(0, name.length() - 4);
        }
        setOrigNode(name);
        nodeName = name;
    }

    /**
     * Copied as is, without insureUTF8, unlike the other record values.
     */
    protected void setProcessData() {
        processData = wfRecord.getProcessData();
    }

    @Override
    public boolean isBP() {
        return true;
    }

}
