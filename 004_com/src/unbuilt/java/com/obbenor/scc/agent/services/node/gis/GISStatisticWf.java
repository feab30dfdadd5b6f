package com.obbenor.scc.agent.services.node.gis;

/**
 * A statistic built from one WfRecord. It always reports itself as a business process and carries
 * no file, percent or submitter data.
 */
public class GISStatisticWf extends GISStatisticImpl implements GISStatistic {

    private WfRecord wfRecord;

    private String wfName;

    private String wfdId;

    private String wfVersion;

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

    public GISStatisticWf(WfRecord aWfRecord, int eventType, int Dxid, String aNodeName,
            String aClass) {
        super(eventType, Dxid, aNodeName);

        // The record must be assigned first, because setProcessData and the setters below all read
        // it.
        this.wfRecord = aWfRecord;
        // processName is assigned here because setProcessName is intentionally a no-op for this
        // class.
        this.processName = aClass;
        setSiSource("BP");

        setProcessData();

        setNodes();
        setLocalNode();
        setProcessId();
        setProcessName();
        setSubmitterId();
        // The return code is "8" if the basic status fails the BpInfo check. It is also "8" if the
        // WFE status is not okay; otherwise it is "0". For example, basic status okay with WFE "0"
        // gives "0", and with WFE "3" gives "8".
        String inError = (BpInfo.isStepBasicStatusOkay(wfRecord.getBasicStatus()) ? "0" : "8");
        if (inError.equals("0") && !isWfeStatusOkay(wfRecord.getWfeStatus()))
        {
            inError = "8";
        }
        // The in-error flag and the return code come from the same value, so they always agree.
        setInError(inError.equals("8"));
        setReturnCode(inError);
        setMessageId(wfRecord.getBasicStatus());
        setShortText(wfRecord.getAdvancedStatus());
        // Only event types 1 and 2 get a step name from the service name. Other types leave it
        // unset here.
        if (eventType == 1 || eventType == 2)
        {
            setStepName();
        }
        setWfName(wfRecord.getWfName());

        // The date uses the raw end time, while the start and end fields below use adjusted times.
        setDateTime(wfRecord.getEndTime());
        setWfdId(wfRecord.getWfdId());
        setWfVersion(wfRecord.getWfVersion());
        setWfId(wfRecord.getWfId());
        setStepId(wfRecord.getStepId());
        setNextAiId(wfRecord.getNextAiId());
        setActivityInfoId(wfRecord.getActivityInfoId());
        setServiceName(wfRecord.getServiceName());
        setBasicStatus(wfRecord.getBasicStatus());
        setAdvancedStatus(wfRecord.getAdvancedStatus());
        setStartTime(getAdjustedTime(wfRecord.getStartTime()));
        setEndTime(getAdjustedTime(wfRecord.getEndTime()));
        setWfeStatus(wfRecord.getWfeStatus());
        setNodeExecuted(wfRecord.getNodeExecuted());
    }
    
    /**
     * Only an integer of zero or less is okay. Null, empty or non-numeric text makes parseInt
     * throw, so those count as not okay.
     */
    private boolean isWfeStatusOkay(String status)
    {
        boolean isOkay = false;
        try
        {
            isOkay = (Integer.parseInt(status) <= 0);
        }
        catch(NumberFormatException nfe)
        {}
        return isOkay;
    }
    

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("[Event type = ").append(getEventType()).append("  ").append(
                wfRecord.toString()).append("]");
        return buf.toString();
    }

    /**
     * Joins address and port with a colon; for example "host" and "80" give "host:80".
     */
    private static String getNodeName(String ipAddress, String port) {
        return ipAddress + ':' + port;
    }

    /**
     * A record is tied to a workflow only when its id is present and not "-1".
     */
    public static boolean isAssociatedWithWf(WfRecord aRecord) {
        return (aRecord.getWfId() != null && !aRecord.getWfId().equals("-1"));
    }

    /**
     * Workflow statistics have no progress value.
     */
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
        setFromNode(null);
    }

    @Override
    protected void setLocalNode() {
        // The local node is always "P" for workflow statistics.
        setLocalNode("P");
    }

    @Override
    protected void setProcessId() {
        // The workflow id serves as the process id.
        setProcessId(wfRecord.getWfId());
    }

    @Override
    protected void setProcessName() {
        // The process name is already set by the constructor.
    }

    @Override
    protected void setStepName() {
        setStepName(wfRecord.getServiceName());
    }

    @Override
    protected void setSubmitterId() {
        setSubmitterId(null);
    }

    /**
     * Workflow statistics carry no file size or transfer byte count.
     */
    @Override
    public String getFileSize() {
        return null;
    }

    @Override
    public String getBytesXferred() {
        return null;
    }

    /**
     * @return Returns the activityInfoId.
     */
    public String getActivityInfoId() {
        return this.activityInfoId;
    }

    /**
     * @param activityInfoIdIn The activityInfoId to set.
     */
    public void setActivityInfoId(String activityInfoIdIn) {
        this.activityInfoId = activityInfoIdIn;
    }

    /**
     * @return Returns the advancedStatus.
     */
    public String getAdvancedStatus() {
        return this.advancedStatus;
    }

    /**
     * @param advancedStatusIn The advancedStatus to set.
     */
    public void setAdvancedStatus(String advancedStatusIn) {
        this.advancedStatus = advancedStatusIn;
    }

    /**
     * @return Returns the basicStatus.
     */
    public String getBasicStatus() {
        return this.basicStatus;
    }

    /**
     * @param basicStatusIn The basicStatus to set.
     */
    public void setBasicStatus(String basicStatusIn) {
        this.basicStatus = basicStatusIn;
    }

    /**
     * @return Returns the wfRecord.
     */
    public WfRecord getWfRecord() {
        return this.wfRecord;
    }

    /**
     * @param wfRecordIn The wfRecord to set.
     */
    public void setWfRecord(WfRecord wfRecordIn) {
        this.wfRecord = wfRecordIn;
    }

    /**
     * @return Returns the endTime.
     */
    public String getEndTime() {
        return this.endTime;
    }

    /**
     * @param endTimeIn The endTime to set.
     */
    public void setEndTime(String endTimeIn) {
        this.endTime = endTimeIn;
    }

    /**
     * @return Returns the nextAiId.
     */
    public String getNextAiId() {
        return this.nextAiId;
    }

    /**
     * @param nextAiIdIn The nextAiId to set.
     */
    public void setNextAiId(String nextAiIdIn) {
        this.nextAiId = nextAiIdIn;
    }

    /**
     * @return Returns the nodeExecuted.
     */
    public String getNodeExecuted() {
        return this.nodeExecuted;
    }

    /**
     * @param nodeExecutedIn The nodeExecuted to set.
     */
    public void setNodeExecuted(String nodeExecutedIn) {
        this.nodeExecuted = nodeExecutedIn;
    }

    /**
     * @return Returns the serviceName.
     */
    public String getServiceName() {
        return this.serviceName;
    }

    /**
     * @param serviceNameIn The serviceName to set.
     */
    public void setServiceName(String serviceNameIn) {
        this.serviceName = serviceNameIn;
    }

    /**
     * @return Returns the startTime.
     */
    public String getStartTime() {
        return this.startTime;
    }

    /**
     * @param startTimeIn The startTime to set.
     */
    public void setStartTime(String startTimeIn) {
        this.startTime = startTimeIn;
    }

    /**
     * @return Returns the stepId.
     */
    public String getStepId() {
        return this.stepId;
    }

    /**
     * @param stepIdIn The stepId to set.
     */
    public void setStepId(String stepIdIn) {
        this.stepId = stepIdIn;
    }

    /**
     * @return Returns the wfd_id.
     */
    public String getWfdId() {
        return this.wfdId;
    }

    /**
     * @param wfdIdIn The wfd_id to set.
     */
    public void setWfdId(String wfdIdIn) {
        this.wfdId = wfdIdIn;
    }

    /**
     * @return Returns the wfName.
     */
    @Override
    public String getWfName() {
        return this.wfName;
    }

    /**
     * @param wfNameIn The wfName to set.
     */
    @Override
    public void setWfName(String wfNameIn) {
        this.wfName = wfNameIn;
    }

    /**
     * @return Returns the wfeStatus.
     */
    public String getWfeStatus() {
        return this.wfeStatus;
    }

    /**
     * @param wfeStatusIn The wfeStatus to set.
     */
    public void setWfeStatus(String wfeStatusIn) {
        this.wfeStatus = wfeStatusIn;
    }

    /**
     * @return Returns the wfVersion.
     */
    public String getWfVersion() {
        return this.wfVersion;
    }

    /**
     * @param wfVersionIn The wfVersion to set.
     */
    public void setWfVersion(String wfVersionIn) {
        this.wfVersion = wfVersionIn;
    }

    /**
     * @return Returns the wfId.
     */
    public String getWfId() {
        return this.wfId;
    }

    /**
     * @param workflowIdIn The wfId to set.
     */
    public void setWfId(String workflowIdIn) {
        this.wfId = workflowIdIn;
    }

    @Override
    protected void setNodes() {
        setOrigNode(getNodeName());
    }

    /**
     * This is called first in the constructor, so processData is set before the other fields.
     */
    protected void setProcessData() {
        this.processData = wfRecord.getProcessData();
    }

    /**
     * Returns true regardless of the record contents.
     */
    @Override
    public boolean isBP() {
        return true;
    }
}
