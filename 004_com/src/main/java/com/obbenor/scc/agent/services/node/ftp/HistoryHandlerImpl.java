/*
 * Reads transfer-log records from the node service, starting at a checkpoint. It drops those a
 * previous poll already reported, turns the rest into statistic notifications, stores them in the
 * database and broadcasts them. getAndProcessHistory clones the checkpoint and lets processData
 * fetch and filter records and write the new saved time and per-time count into the clone; it then
 * saves the clone and returns it. processStatRecords builds four notifications per transfer record
 * and one per command record. It logs them one at a time until one succeeds, then in batches, and
 * broadcasts what was logged. The last run's record count is kept for getRecordCount.
 */
package com.obbenor.scc.agent.services.node.ftp;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HistoryHandlerImpl implements HistoryHandler {
    private static final String FOUND_A_RECORD_WITH_NO_COMPLETION_STATUS_SO_ASSUMING_STATUS_IS_NOT_GOOD_RECORD = "Found a record with no completion status so assuming status is not good.  Record: ";
    private static final String FOUND_A_RECORD_WITH_NO_TRANSFER_TIME_VALUE_GOING_TO_USE_SAME_VALUE_FOR_START_AND_END_TIMES_IN_EVENTS_RECORD = "Found a record with no transfer time value.  Going to use same value "
            + "for start and end times in events.  Record: ";
    private static final String AS_PROCESS_NAME_RECORD = " as process name.  Record: ";
    private static final String FOUND_A_RECORD_WITH_NO_DIRECTION_VALUE_USING = "Found a record with no direction value.  Using ";
    private static final String FTP_LOG_RECORD = "ftpLogRecord";
    private static final String ZERO = "0";
    private static final String NOTIFICATIONS = " notifications";
    private static final String FINISHED_BROADCASTING = " finished broadcasting ";
    private static final String FINISHED_INSERTING = " finished inserting ";
    private static final String RECORDS_INDEX_AT = " records.  Index at: ";
    private static final String ABOUT_TO_INSERT = " about to insert ";
    private static final String PAST_ALL_DUPLICATES_FIXING_TO_INSERT_THIS_MANY_STAT_RECORDS = " past all duplicates, fixing to insert this many stat records: ";
    private static final String PROCESS_STAT_RECORDS_NOTIFICATIONS_COUNT = ".processStatRecords()  Notifications Count: ";
    private static final String PROCESS_STAT_RECORDS_COUNT = ".processStatRecords()  Count: ";
    private static final String LOG_FAILED_SO_NOT_BROADCASTING_IT = "  log failed, so NOT broadcasting it";
    private static final String LOGGED_THAT_EVENT_SUCCESSFULLY_SO_BROADCASTING_IT = "  logged that event successfully, so broadcasting it";
    private static final String PROCESS_NOTIFICATION = ".processNotification: ";
    private static final String SETTING_STARTT_TO_TIME_OF_LAST_RECORDS = "Setting startt to time of last records - ";
    private static final String AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND = " and setting startt to time of last records plus a second - ";
    private static final String RESETTING_SEQUENCE_NUMBER_TO = "Resetting sequenceNumber to ";
    private static final String SEQUENCE_NUMBER = "  sequenceNumber = ";
    private static final String OKAY_TO_SKIP = "  okayToSkip = ";
    private static final String SETTING_TIME_TO_POLL_FOR_NEXT = "Setting time to poll for next=";
    private static final String SAVED_TIME = ".  Saved time=";
    private static final String RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER = "Resetting saved time and setting sequenceNumber=";
    private static final String CURRENT_COUNT = ", current count=";
    private static final String CHECKPOINT_COUNT = ", checkpoint count=";
    private static final String SKIPPING_RECORD_WITH_TIME_STAMP = "Skipping record with time stamp=";
    private static final String RAW_STAT_INFO = "Raw statInfo: ";
    private static final String STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED = "Stop polling requested - Checkpoint not saved.";
    /**
     * Direction values: "i" counts as inbound, and "o" gives the process name GET.
     */
    private static final String INBOUND = "i";
    private static final String PUT = "PUT";
    private static final String GET = "GET";
    private static final String OUTBOUND = "o";
    private static final String OTHER = "OTHER";
    /**
     * Completion status "c" maps to return code "0"; anything else, including a missing status,
     * maps to "8".
     */
    private static final String GOOD_COMPLETION_CODE = "c";
    private static final String GOOD_RETURN_CODE = "0";
    private static final String BAD_RETURN_CODE = "8";

    protected Logger logger = Logger.Factory.getLogger(HistoryHandlerImpl.class);

    FtpNodeServiceXferlog nodeService;

    /**
     * This single Calendar is reused by every advanceSeconds call, which resets its time each
     * time.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Set by getAndProcessHistory; it counts every record iterated, including skipped duplicates.
     */
    private int recordCount = 0;

    // How many records to insert into the database at a time
    protected static int BATCH_INSERT_LIMIT;
    static {
        // Read once when the class loads: 100 unless an agent is present in SCCAgentContext at
        // that moment.
        BATCH_INSERT_LIMIT = 100;  // By Default

        // Get it from the SCC Agent
        if (SCCAgentContext.getSCCAgent() != null) {
            BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
        }
    }

    private String className;

    HistoryHandlerImpl(FtpNodeServiceXferlog nodeService) {
        this.nodeService = nodeService;
        // getClass is used, so a subclass logs under its own name.
        className = getClass().getName();
    }

    /**
     * These protected methods delegate to the node service or checkpoint and can be overridden.
     */
    protected List getHistory(Date startPoint, int recordLimit)
            throws NodeServiceException {
        return nodeService.getHistory(startPoint, recordLimit);
    }

    protected long getCheckPointCount(CheckPoint checkPoint) {
        return checkPoint.getCheckPointCount();
    }

    protected void setSavedDateTime(CheckPoint checkPoint, Date savedDateTime) {
        checkPoint.setSavedDateTime(savedDateTime);
    }

    protected void setCheckPointCount(CheckPoint checkPoint, int sequenceNumber) {
        checkPoint.setCheckPointCount(sequenceNumber);
    }

    protected Date getSavedDateTime(CheckPoint checkPoint) {
        return checkPoint.getSavedDateTime();
    }

    /**
     * Fetches up to recordLimit records from the checkpoint's saved time and skips the leading
     * ones already counted in the checkpoint. It collects the rest, hands them to
     * processStatRecords, then writes the newest time and the number of records at that time back
     * into newCheckPoint. It returns the number of records iterated.
     */
    protected int processData(CheckPoint newCheckPoint, int recordLimit) throws NodeServiceException {
        List<FtpLogRecord> statistics = new ArrayList<FtpLogRecord>();
        Date lastRecordDate = getSavedDateTime(newCheckPoint);
        nodeService.metrics.startSelectStatCommand();
        Collection results = getHistory(lastRecordDate, recordLimit);
        int sequenceNumber = 0;
        boolean okayToSkip = true;
        int recordsProcessed = 0;
        // A null result marks the node SHUNNED and throws before any checkpoint field is changed.
        if (results == null) {
            EngineMessage msg = new EngineMessage("CFTP057E");
            nodeService.setNodeStatus(NodeStatus.SHUNNED, msg);
            throw new NodeServiceException(msg);
        }
        Iterator resultsIterator = results.iterator();
        while (resultsIterator.hasNext()) {
            // Select timing is restarted before each hasNext and next, and stopped after them.
            nodeService.metrics.endSelectStatCommand();  // the hasNext() check counts as part of the select
            recordsProcessed++;
            // Stopping returns before processStatRecords and the checkpoint updates below, so
            // collected records are not broadcast; the current record is still counted.
            if (nodeService.isStopTasksRequested()) {
                if (logger.isDebug()) {
                    logger.debug(STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED);
                }
                return recordsProcessed;
            }
            nodeService.metrics.startSelectStatCommand();
            FtpLogRecord record = (FtpLogRecord) resultsIterator.next();
            nodeService.metrics.endSelectStatCommand();
            if (logger.isDebug()) {
                logger.debug(RAW_STAT_INFO + record);
            }

            if (record.getLogKey() == null) {
                XferLogKey key = new XferLogKey();
                record.setLogKey(key);
            }

            // Assorted rules to determine if you should skip the record or not
            Date recordDate = record.getCurrentTime();
            // Assumes a non-null saved time, since equals is called on it.
            boolean timeMatch = lastRecordDate.equals(recordDate);
            // Only records in the leading run at the saved time are skipped, up to the checkpoint
            // count. Example: checkpoint time T with count 2, and records T, T, T, T+5: the first
            // two are skipped and the third is kept.
            if (okayToSkip && timeMatch
                    && sequenceNumber < getCheckPointCount(newCheckPoint)) {
                if (logger.isDebug()) {
                    logger.debug(SKIPPING_RECORD_WITH_TIME_STAMP
                            + recordDate + CHECKPOINT_COUNT
                            + getCheckPointCount(newCheckPoint)
                            + CURRENT_COUNT + sequenceNumber);
                }
            } else {
                // Once any record is kept, no later record is skipped, even one matching the time.
                okayToSkip = false;

                if (!timeMatch) {
                    // sequenceNumber counts records sharing lastRecordDate, so a new time starts
                    // it again. In the example above, the loop ends with time T+5 and count 1, and
                    // the next poll skips that one record.
                    sequenceNumber = 0;
                    lastRecordDate = recordDate;
                    if (logger.isDebug()) {
                        logger.debug(RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER
                                        + sequenceNumber + SAVED_TIME
                                        + lastRecordDate);
                    }
                }
                statistics.add(record);
            }

            sequenceNumber++;
            nodeService.metrics.startSelectStatCommand();
        } // end while there are history records

        processStatRecords(statistics);

        Date lastStatTime = lastRecordDate;
        if (logger.isDebug()) {
            logger.debug(SETTING_TIME_TO_POLL_FOR_NEXT + lastStatTime);
            logger.debug(OKAY_TO_SKIP + okayToSkip);
            logger.debug(SEQUENCE_NUMBER + sequenceNumber);
        }
        // Every record was a duplicate, so the saved time moves ahead one second with count 0.
        // Example: checkpoint T count 3 and records T, T give T plus one second, count 0. With no
        // records, seq is 0 and the time stays while the count becomes 0.
        if (okayToSkip && sequenceNumber > 0) {
            sequenceNumber = 0;
            lastStatTime = advanceSeconds(lastStatTime, 1);
            if (logger.isDebug()) {
                logger.debug(RESETTING_SEQUENCE_NUMBER_TO + sequenceNumber
                                + AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND
                                + lastStatTime);
            }
        } else {
            if (logger.isDebug()) {
                logger.debug(SETTING_STARTT_TO_TIME_OF_LAST_RECORDS + lastStatTime);
            }
        }

        // Only the clone is changed here; getAndProcessHistory saves it.
        setSavedDateTime(newCheckPoint, lastStatTime);
        setCheckPointCount(newCheckPoint, sequenceNumber);
        return recordsProcessed;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ftp.HistoryHandler#getRecordCount()
     */
    @Override
    public int getRecordCount() {
        return recordCount;
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.node.ftp.HistoryHandler#getAndProcessHistory(com.obbenor.scc.agent.services.node.CheckPoint, int)
     */
    @Override
    public final CheckPoint getAndProcessHistory(CheckPoint checkPoint,
            int recordLimit) throws NodeServiceException {

        // Work is done on a clone, so the caller's checkpoint is untouched if processData throws.
        CheckPoint newCheckPoint = checkPoint.getClone();
        newCheckPoint.setLastPollDateTime(new Date());
        nodeService.metrics.startSelectStatTask();
        nodeService.metrics.startProcessHistoryRecords();

        // Reset first so that a throwing processData leaves the count at 0 rather than the
        // previous run's value.
        recordCount = 0;
        recordCount = processData(newCheckPoint, recordLimit);

        nodeService.setMaxStatRecordsInOneChunk(recordCount);
        nodeService.metrics.endSelectStatTask(recordCount);
        nodeService.metrics.endProcessHistoryRecords(recordCount);
        // Also reached after an early return on a stop request, when only the last poll time has
        // changed.
        newCheckPoint.save();

        return newCheckPoint;
    }

    /**
     * Returns a new Date from the shared calendar. Example: 12:00:59 plus 1 second gives 12:01:00.
     */
    protected Date advanceSeconds(Date time, int seconds) {
        calendar.setTime(time);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * The notification is broadcast only after a single-event database log succeeds; the return
     * value reports that success.
     */
    private boolean processNotification(SCCNotification notif) {
        if (logger.isDebug()) {
            logger.debug(className + PROCESS_NOTIFICATION + notif);
        }

        if (nodeService.logEventToDB(logger, notif)) {
            if (logger.isDebug()) {
                logger.debug(LOGGED_THAT_EVENT_SUCCESSFULLY_SO_BROADCASTING_IT);
            }
            nodeService.broadcast((NodeNotification) notif);
            return true;
        }

        if (logger.isDebug()) {
            logger.debug(LOG_FAILED_SO_NOT_BROADCASTING_IT);
        }
        return false;
    }

    // Takes in a set of FTP records and generates the notifications
    // for each of them.
    protected void processStatRecords(List<FtpLogRecord> statRecords) {
        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_COUNT + statRecords.size());
        }
        if (statRecords.size() == 0) {
            return;
        }

        // First generate all our notifications.  Then log them to the DB, and broadcast
        List<SCCNotification> notifications = new ArrayList<SCCNotification>();
        for (FtpLogRecord statRecord : statRecords) {
            if (statRecord.isXferCommand()) {
                notifications.addAll(buildEventsFromStatData(statRecord));
            } else {
                notifications.addAll(buildCommandEventsFromStatData(statRecord));
            }
        }

        // Do event pre-processing before logging to DB
        for (SCCNotification notification : notifications) {
            nodeService.doEventPreProcessing((NodeNotification) notification);
        }

        // populate events in db
        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_NOTIFICATIONS_COUNT + notifications.size());
        }

        // Log to the DB and Broadcast one at a time until one succeeds
        int index = 0;
        // Notifications are logged singly until the first success. Failed ones are neither
        // broadcast nor retried, and on a break the index points at the one that succeeded.
        for (index = 0; index < notifications.size(); index++) {
            if (processNotification(notifications.get(index))) {
                break;
            }
        }

        // When none succeeded, the index ends past the list's size, so no batch runs.
        index++;  // Skip the record we broadcasted
        if (logger.isDebug()) {
            logger.debug(className + PAST_ALL_DUPLICATES_FIXING_TO_INSERT_THIS_MANY_STAT_RECORDS
                    + (notifications.size() - index));
        }

        // Do Batch Inserts
        while (index < notifications.size()) {
            // Example: with a limit of 100 and 250 notifications left, the batches hold 100, 100
            // and 50.
            int batchSize = Math.min(BATCH_INSERT_LIMIT,
                    notifications.size() - index);
            List<SCCNotification> notificationsSubset;
            // subList is a view, so the batch shares its notification objects with the full list.
            notificationsSubset = notifications.subList(index, index
                    + batchSize);

            if (logger.isDebug()) {
                logger.debug(className + ABOUT_TO_INSERT + batchSize
                        + RECORDS_INDEX_AT + index);
            }

            // Log the records...
            boolean batchLogged = nodeService.logEventToDB(logger, notificationsSubset);

            // keep count of where we are at...
            index += batchSize;
            if (logger.isDebug()) {
                logger.debug(className + FINISHED_INSERTING + batchSize + RECORDS_INDEX_AT + index);
            }

            // all records logged.  Now broadcast
            for (SCCNotification notification : notificationsSubset) {
                // After a failed batch, one the one-by-one retry already stored is broadcast; any
                // other is logged and broadcast on its own, or not broadcast if that fails too.
                if (!batchLogged && !notification.isLogCompleted()) {
                    processNotification(notification);
                    continue;
                }
                // The notification is marked logged before it is broadcast, whether from a
                // successful batch or an earlier single log.
                notification.setLogCompleted();
                nodeService.broadcast((NodeNotification) notification);
            }
            if (logger.isDebug()) {
                logger.debug(className + FINISHED_BROADCASTING + batchSize
                        + NOTIFICATIONS);
            }
        }
    }

    /**
     * A transfer record yields four notifications: types 3 and 1 at the start time, and 2 and 4 at
     * the completion time. All of them carry the ID of the type 3 notification as processId.
     */
    private ArrayList<NodeNotification> buildEventsFromStatData(
            FtpLogRecord record) {
        ArrayList<NodeNotification> notifications = new ArrayList<NodeNotification>(
                4);
        NodeNotification notif;

        // create parent event
        notif = createInitialNotification(record, 3);
        String processNumber = Long.toString(notif.getID());
        notif.setProcessId(processNumber);
        notifications.add(notif);

        // create start event
        notif = createInitialNotification(record, 1);
        setTransferSourceAndDestElements(record, notif);
        // Assumes the record has a file size, since toString is called on it.
        notif.setFileSize(record.getFileSize().toString());
        notif.setDirection(isInBound(record));
        notif.setProcessId(processNumber);
        notifications.add(notif);

        // create end event
        notif = createInitialNotification(record, 2);
        setTransferSourceAndDestElements(record, notif);
        notif.setFileSize(record.getFileSize().toString());
        notif.setDirection(isInBound(record));
        notif.setReturnCode(getReturnCode(record));
        notif.setProcessId(processNumber);
        notifications.add(notif);

        // create parent end event
        notif = createInitialNotification(record, 4);
        notif.setReturnCode(getReturnCode(record));
        notif.setProcessId(processNumber);
        notifications.add(notif);

        return notifications;
    }

    /**
     * A non-transfer record yields one type 12 notification with a return code and no processId.
     */
    private ArrayList<NodeNotification> buildCommandEventsFromStatData(
            FtpLogRecord record) {
        ArrayList<NodeNotification> notifications = new ArrayList<NodeNotification>(
                4);
        NodeNotification notif;

        // create command event
        notif = createInitialNotification(record, 12);
        setTransferSourceAndDestElements(record, notif);
        notif.setReturnCode(getReturnCode(record));
        notifications.add(notif);

        return notifications;
    }

    /**
     * Node name and remote node are both the node ID, while the record's user name serves as both
     * originating node and submitter.
     */
    protected NodeNotification createInitialNotification(FtpLogRecord record,
            int eventType) {
        Date time = getTimeToUse(record, eventType);
        NodeNotification notif = new StatisticNotification(nodeService,
                time, Integer.toString(eventType), getProcessName(record),
                ZERO, null, null, ZERO);
        notif.setNodeName(nodeService.getNodeId());
        notif.setOrigNode(record.getUserName());
        notif.setRemoteNode(nodeService.getNodeId());
        notif.setSubmitterId(record.getUserName());

        addInRawRecordElements(notif, record);
        return notif;
    }

    private void addInRawRecordElements(NodeNotification notif,
            FtpLogRecord record) {
        notif.setAttribute(FTP_LOG_RECORD, record.toString());
    }

    private String getFromNode(FtpLogRecord record) {
        // "P" for inbound; "S" otherwise, including when there is no direction.
        return isInBound(record) ? "P" : "S";
    }

    /**
     * Only a missing status is logged as an error; any non-"c" status quietly yields "8".
     */
    private String getReturnCode(FtpLogRecord record) {
        String returnCode = BAD_RETURN_CODE;

        String completionCode = record.getCompletionStatus();
        if (completionCode != null) {
            if (completionCode.equals(GOOD_COMPLETION_CODE)) {
                returnCode = GOOD_RETURN_CODE;
            }
        } else {
            logger.error(FOUND_A_RECORD_WITH_NO_COMPLETION_STATUS_SO_ASSUMING_STATUS_IS_NOT_GOOD_RECORD
                            + record);
        }

        return returnCode;
    }

    /**
     * Direction "o" gives GET and any other direction gives PUT. Without a direction the record's
     * command is used, and only when both are missing is OTHER used with an error log.
     */
    private String getProcessName(FtpLogRecord record) {
        String name = OTHER;

        if (record.getDirection() != null) {
            name = (record.getDirection().equals(OUTBOUND) ? GET : PUT);
        } else if (record.getCommand() != null) {
            name = record.getCommand();
        } else {
            logger.error(FOUND_A_RECORD_WITH_NO_DIRECTION_VALUE_USING + OTHER
                    + AS_PROCESS_NAME_RECORD + record);
        }
        return name;
    }

    // Start events (1 and 3) are moved back by the transfer time in seconds
    private Date getTimeToUse(FtpLogRecord record, int eventType) {
        // Example: completion 12:00:30 with transfer time 30 gives 12:00:00 for types 1 and 3. A
        // null transfer time leaves the completion time unchanged.
        Date completionTime = record.getCurrentTime();
        if (eventType == 1
                || eventType == 3) {
            Long xferTime = record.getTransferTime();
            if (xferTime != null) {
                completionTime = new Date(completionTime.getTime() - xferTime
                        .longValue() * 1000L);
            }
        }
        return completionTime;
    }

    private boolean isInBound(FtpLogRecord record) {
        // Calling equals on the constant makes a null direction count as not inbound.
        return INBOUND.equals(record.getDirection());
    }

    private void setTransferSourceAndDestElements(FtpLogRecord record,
            NodeNotification notif) {
        notif.setFromNode(getFromNode(record));
        // Inbound uses the user name as source and the file name as destination; otherwise the two
        // are swapped.
        if (isInBound(record)) {
            notif.setSourceFile(record.getUserName());
            notif.setDestFile(record.getFileName());
        } else {
            notif.setSourceFile(record.getFileName());
            notif.setDestFile(record.getUserName());
        }
    }

}
