/*
 * Builds a statistic notification from one CE statistic record. The constructor passes the event
 * type, batch and message fields to the base notification and maps mailbox ids to node fields. It
 * fills byte counts and file size for event type 2 only, and finally copies each raw statistic
 * field into a named attribute.
 */
package com.obbenor.scc.agent.services.node.ce;

import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;

import java.util.Date;

/**
 * Node Statistic Notification.<br>
 * <br>
 * 
 */
public class CEStatisticNotification extends StatisticNotification {

    static final long serialVersionUID = -5323423879090989043L;

    /**
     * Attribute keys, each used once in the constructor to store the statistic field of the same
     * name.
     */
    public static final String URL = "url";

    public static final String WK_FLOW = "wkFlow";

    public static final String PROTOCOL = "protocol";

    public static final String SESSION = "session";

    public static final String LIST_NAME = "listName";

    public static final String REMOTE_NAME = "remoteName";

    public static final String LINE_NAME = "lineName";

    public static final String RULE_NAME = "ruleName";

    public static final String RELATIVE_SELECT_STMT = "relativeSelectStmt";

    public static final String RULE_MEMBER_NAME = "ruleMemberName";

    public static final String APPL_AGENT_TYPE = "applAgentType";

    public static final String JOB_ID = "ceJobId";

    public static final String JOB_NAME = "jobName";

    public static final String OID = "oid";

    public static final String TIME_UP = "timeUp";

    public static final String MAILBOX_FLAGS = "mailboxFlags";

    public static final String RECIPIENT_MAILBOX_ID = "recipientMailboxId";

    public static final String MAIL_BOX_ID = "mailBoxId";

    public static final String STATUS = "status";

    public static final String BATCH_NUMBER = "batchNumber";

    public static final String BATCH_ID = "batchId";

    public static final String RECORD_CATEGORY = "recCat";

    /**
     * Builds a notification from a CE statistic record. The remote node is
     * the recipient mailbox, the originating node and submitter are the
     * mailbox. Byte counts are only set for event type 2.
     * 
     * @param ceNodeService
     * @param eventType
     * @param stats
     * @param timestamp
     */
    public CEStatisticNotification(CENodeService ceNodeService, int eventType,
            CEStatistic stats, Date timestamp) {
        // The event type becomes the code as decimal text, e.g. 2 gives "2"; the batch id groups
        // related notifications and the batch number is passed as a string.
        super(ceNodeService, // source
                timestamp, // date and time that this incoming record was
                // created
                Long.toString(eventType), // code
                stats.getBatchId(), // used to group notifications
                String.valueOf(stats.getBatchNumber()), stats.getMsgId(), stats
                        .getMsgShortTxt(), stats.getStatus());
        
        setRecordId(stats.getRecordId());

        //this is the remoteNode.
        setRemoteNode(stats.getRecipientMailboxId());
        // The mailbox fills both the originating node and the submitter, while the recipient
        // mailbox is the remote node.
        setOrigNode(stats.getMailboxId());
        setSubmitterId(stats.getMailboxId());
        
        // For other event types, bytes sent, bytes read and file size are not set here.
        if (2 == eventType) {
            // Byte counts are passed on as decimal strings.
            String bytesWritten = String.valueOf(stats.getBytesWritten());
            setBytesSent(bytesWritten);

            String bytesRead = String.valueOf(stats.getBytesRead());
            setBytesRead(bytesRead);

            // File size comes from bytes written when that is nonzero, otherwise from bytes read;
            // with 0 written and 512 read, the size is "512".
            if (stats.getBytesWritten() != 0){
                //upBytes = bytesWritten
                setFileSize(bytesWritten);
                //dwnbytes = bytesRead
                setBytesRead(bytesWritten);
            }else{
                //if upbytes = 0, size = bytesRead
                setFileSize(bytesRead);
            }
        }
        
        // Source and destination file names are copied for every event type.
        setSourceFile(stats.getSrcFile());
        setDestFile(stats.getDestFile());
        
        // The raw fields are also stored as attributes, read straight from the record's fields
        // rather than its getters, so values already set above through setters appear again under
        // these keys.
        setAttribute(RECORD_CATEGORY, stats.recordCategory);
        setAttribute(BATCH_ID, stats.batchId);
        setAttribute(BATCH_NUMBER, stats.batchNumber);
        setAttribute(STATUS, stats.status);
        setAttribute(MAIL_BOX_ID, stats.mailboxId);
        setAttribute(RECIPIENT_MAILBOX_ID, stats.recipientMailboxId);
        setAttribute(MAILBOX_FLAGS, stats.mailboxFlags);
        setAttribute(TIME_UP, stats.timeUp);
        setAttribute(OID, stats.oid);
        setAttribute(JOB_NAME, stats.jobName);
        setAttribute(JOB_ID, stats.jobId);
        setAttribute(APPL_AGENT_TYPE, stats.applAgentType);
        setAttribute(RULE_MEMBER_NAME, stats.ruleMemberName);
        setAttribute(RELATIVE_SELECT_STMT, stats.relativeSelectStmt);
        setAttribute(RULE_NAME, stats.ruleName);
        setAttribute(LINE_NAME, stats.lineName);
        setAttribute(REMOTE_NAME, stats.remoteName);
        setAttribute(LIST_NAME, stats.listName);
        setAttribute(SESSION, stats.session);
        setAttribute(PROTOCOL, stats.protocol);
        setAttribute(WK_FLOW, stats.wkFlow);
        setAttribute(URL, stats.url);

    }

}
