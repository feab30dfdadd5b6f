package com.obbenor.scc.agent.services.audit;

import java.io.Serializable;
import java.text.SimpleDateFormat;

/**
 * One row of the audit log (table AUDIT_LOG): who did which operation on which object, when, with
 * the object's value before and after. The log time is kept as text in the notification date
 * format; the partition key is its day.
 */
public class AuditLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccName;
    private long logID;
    private String logDateTime;
    private String userId;
    private String objectType;
    private String objectId;
    private String operation;
    private String msgId;
    private String shortMsg;
    private Object prevValue;
    private Object curValue;
    private String nodeId;

    public AuditLog(String ccName, long logID, String logDateTime, String userId, String objectType,
            String objectId, String operation, String msgId, String shortMsg, Object prevValue,
            Object curValue, String nodeId) {
        this.ccName = ccName;
        this.logID = logID;
        this.logDateTime = logDateTime;
        this.userId = userId;
        this.objectType = objectType;
        this.objectId = objectId;
        this.operation = operation;
        this.msgId = msgId;
        this.shortMsg = shortMsg;
        this.prevValue = prevValue;
        this.curValue = curValue;
        this.nodeId = nodeId;
    }

    public String getCcName() {
        return ccName;
    }

    public long getLogID() {
        return logID;
    }

    public String getLogDateTime() {
        return logDateTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getObjectType() {
        return objectType;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getOperation() {
        return operation;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getShortMsg() {
        return shortMsg;
    }

    public Object getPrevValue() {
        return prevValue;
    }

    public void setPrevValue(Object prevValue) {
        this.prevValue = prevValue;
    }

    public Object getCurValue() {
        return curValue;
    }

    public void setCurValue(Object curValue) {
        this.curValue = curValue;
    }

    public String getNodeId() {
        return nodeId;
    }

    /**
     * The day of the log time, for the PART_KEY column; null when the log time does not parse.
     */
    public java.sql.Date getPartKey() {
        try {
            return new java.sql.Date(new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS").parse(logDateTime).getTime());
        } catch (Exception e) {
            return null;
        }
    }
}
