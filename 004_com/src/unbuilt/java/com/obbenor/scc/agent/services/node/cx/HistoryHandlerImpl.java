/*
 * Polls a node's statistics history from a saved checkpoint, turns each new record into a
 * notification, writes the notifications to the event database and broadcasts them.
 * getAndProcessHistory clones the checkpoint and hands the clone to processData. processData reads
 * records from the saved time and skips those already handled at that time stamp. It passes the
 * rest to processStatRecords, then rewrites the clone's saved time and per-time-stamp count so the
 * next poll resumes after the last record. processStatRecords builds each notification through
 * buildEventFromStatData, which also keeps the node service's per-process tracker up to date, and
 * writes the notifications singly until one write succeeds and in batches after that.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.cx.sdk.CxEnumeration;
import com.obbenor.cx.sdk.CxStatistics;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryHandlerImpl implements HistoryHandler {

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
    protected Logger logger = Logger.Factory.getLogger(HistoryHandlerImpl.class);
    CXNodeService nodeService;
    /**
     * Scratch calendar used only by advanceSeconds; cal below is a separate calendar for
     * buildEventFromStatData, so neither method overwrites the time the other has set.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Number of records read by the latest getAndProcessHistory call; it is reset to zero before
     * each poll.
     */
    private int recordCount = 0;
    private Calendar cal = Calendar.getInstance();
    /**
     * Largest number of notifications processStatRecords writes in one database call. It defaults
     * to 100, and the static block replaces it with the agent's setting when an agent exists at
     * class load.
     */
    protected static int BATCH_INSERT_LIMIT = 100;
    private String className;

    static {
        if (SCCAgentContext.getSCCAgent() != null)
            BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
    }

    HistoryHandlerImpl(CXNodeService nodeService) {
        this.nodeService = nodeService;
        className = this.getClass().getName();
    }

    /**
     * These protected accessors route history reads and checkpoint field access through
     * overridable methods, and processData touches the checkpoint only through them.
     */
    protected CxEnumeration getHistory(Date startPoint, int recordLimit) throws NodeServiceException {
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
     * Reads up to recordLimit history records starting at the checkpoint's saved time and returns
     * how many were read. As many leading records at the saved time stamp as the checkpoint count
     * are skipped. Every later record becomes a CxStatistic carrying its position within its time
     * stamp. Example: saved time T, count 2, records at T, T, T, T+5: the first two are skipped,
     * the third is kept as number 2, and T+5 is kept as number 0, so the checkpoint ends at T+5
     * with count 1.
     */
    protected int processData(CheckPoint newCheckPoint, int recordLimit) throws NodeServiceException {
        List<CxStatistic> statistics = new ArrayList<CxStatistic>();
        Date lastRecordDate = getSavedDateTime(newCheckPoint);
        // The select-command timer is started before getHistory, restarted at the end of each pass
        // and stopped at the top of the next. The time spent in getHistory and hasMoreElements is
        // therefore counted along with nextElement.
        nodeService.metrics.startSelectStatCommand();
        CxEnumeration results = getHistory(lastRecordDate, recordLimit);
        int sequenceNumber = 0;
        // Stays true only while every record read so far has been skipped; the first kept record
        // clears it for the rest of the poll.
        boolean okayToSkip = true;
        int recordsProcessed = 0;


        try {
            while (results != null && results.hasMoreElements()) {
                nodeService.metrics.endSelectStatCommand();
                ++recordsProcessed;
                // Returning here comes before processStatRecords and before the checkpoint is
                // rewritten. The records gathered so far are dropped, and the clone keeps its
                // original saved time and count.
                if (nodeService.isStopTasksRequested()) {
                    if (logger.isDebug()) {
                        logger.debug(STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED);
                    }
                    return recordsProcessed;
                }

                nodeService.metrics.startSelectStatCommand();
                CxStatistics record = (CxStatistics) results.nextElement();
                nodeService.metrics.endSelectStatCommand();
                if (logger.isDebug()) {
                    logger.debug(RAW_STAT_INFO + record);
                }
                Date recordDate = record.getRecordDate();
                boolean timeMatch = lastRecordDate.equals(recordDate);
                // Records at the saved time stamp up to the checkpoint count were handled in an earlier poll
                if ((okayToSkip && timeMatch) && (sequenceNumber < getCheckPointCount(newCheckPoint))) {
                    if (logger.isDebug()) {
                        logger.debug(SKIPPING_RECORD_WITH_TIME_STAMP + recordDate
                                + CHECKPOINT_COUNT + getCheckPointCount(newCheckPoint)
                                + CURRENT_COUNT + sequenceNumber);
                    }
                } else {
                    // Once one record is kept, no later record is skipped, even if it still
                    // carries the saved time stamp.
                    okayToSkip = false;
                    // A new time stamp restarts numbering at 0 and becomes the time the checkpoint
                    // will be saved at.
                    if (!timeMatch) {
                        sequenceNumber = 0;
                        lastRecordDate = recordDate;
                        if (logger.isDebug()) {
                            logger.debug(RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER + sequenceNumber + SAVED_TIME + lastRecordDate);
                        }
                    }

                    CxStatistic stat = new CxStatistic(record, sequenceNumber, logger);
                    statistics.add(stat);
                }
                // Counted for skipped records too, so the numbering lines up with the count stored
                // in the checkpoint.
                ++sequenceNumber;
                nodeService.metrics.startSelectStatCommand();
            }
        } catch (Exception e) {
            String msg = "Error processing selectStatistics data with start date of " + lastRecordDate;
            throw new NodeServiceException(msg, e);
        }
        // Notifications are written and broadcast before the checkpoint fields change, so an
        // exception thrown here leaves the clone's saved time and count as they were.
        processStatRecords(statistics);

        Date lastStatTime = lastRecordDate;
        if (logger.isDebug()) {
            logger.debug(SETTING_TIME_TO_POLL_FOR_NEXT + lastStatTime);
            logger.debug(OKAY_TO_SKIP + okayToSkip);
            logger.debug(SEQUENCE_NUMBER + sequenceNumber);
        }
        // When every record read was a skip, all records at the saved time stamp are done, so the
        // next poll starts one second later with count 0. Example: saved time T, count 3, and
        // exactly three records at T come back: the checkpoint moves to T plus one second with
        // count 0. With no records at all, sequenceNumber is 0 and the checkpoint stays unchanged.
        if (okayToSkip && sequenceNumber > 0) {
            sequenceNumber = 0;
            lastStatTime = advanceSeconds(lastStatTime, 1);
            if (logger.isDebug()) {
                logger.debug(RESETTING_SEQUENCE_NUMBER_TO + sequenceNumber + AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND + lastStatTime);
            }
        } else {
            if (logger.isDebug()) {
                logger.debug(SETTING_STARTT_TO_TIME_OF_LAST_RECORDS + lastStatTime);
            }
        }

        setSavedDateTime(newCheckPoint, lastStatTime);
        setCheckPointCount(newCheckPoint, sequenceNumber);

        return recordsProcessed;
    }

    @Override
    public int getRecordCount() {
        return recordCount;
    }

    @Override
    public final CheckPoint getAndProcessHistory(CheckPoint checkPoint, int recordLimit) throws NodeServiceException {
        CheckPoint newCheckPoint = checkPoint.getClone();
        newCheckPoint.setLastPollDateTime(new Date());

        nodeService.metrics.startSelectStatTask();
        nodeService.metrics.startProcessHistoryRecords();
        recordCount = 0;
        recordCount = processData(newCheckPoint, recordLimit);
        nodeService.setMaxStatRecordsInOneChunk(recordCount);
        nodeService.metrics.endSelectStatTask(recordCount);
        nodeService.metrics.endProcessHistoryRecords(recordCount);
        newCheckPoint.save();
        return newCheckPoint;
    }


    /**
     * Returns a new Date shifted by the given number of seconds, which may be negative. It sets
     * the shared calendar field to do so and leaves the passed Date unchanged.
     */
    protected Date advanceSeconds(Date time, int seconds) {
        calendar.setTime(time);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }


    /**
     * Writes one notification to the event database and broadcasts it only if the write succeeded;
     * the returned flag tells processStatRecords when to stop writing singly.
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
        } else {
            if (logger.isDebug()) {
                logger.debug(LOG_FAILED_SO_NOT_BROADCASTING_IT);
            }
            return false;
        }
    }

    /**
     * Builds one notification per statistic, in list order, and runs the node service's
     * pre-processing on each before any is written. An empty list returns before anything is
     * built.
     */
    protected void processStatRecords(List<CxStatistic> statRecords) {
        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_COUNT + statRecords.size());
        }

        if (statRecords.size() == 0) {
            return;
        }

        List<SCCNotification> notifications = new ArrayList<SCCNotification>();
        for (CxStatistic statRecord : statRecords) {
            SCCNotification notif = buildEventFromStatData(statRecord);
            nodeService.doEventPreProcessing((NodeNotification) notif);
            notifications.add(notif);

        }

        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_NOTIFICATIONS_COUNT + notifications.size());
        }

        //  First, insert and broadcast any duplicate records - without batching

        int i;
        // Notifications are written one at a time until the first write succeeds; a notification
        // whose write failed is neither broadcast nor retried.
        for (i = 0; i < notifications.size(); ++i) {
            if (processNotification(notifications.get(i))) {
                break;
            }
        }

        // Steps past the notification whose single write succeeded, since it is already written
        // and broadcast. If no single write succeeded, i ends beyond the last index and the batch
        // loop does not run.
        ++i;

        if (logger.isDebug()) {
            logger.debug(className + PAST_ALL_DUPLICATES_FIXING_TO_INSERT_THIS_MANY_STAT_RECORDS + (notifications.size() - i));
        }

        //  Now perform batch insertions

        while (i < notifications.size()) {
            // Each batch holds at most BATCH_INSERT_LIMIT notifications. Example: with 250
            // notifications and the first single write succeeding, 249 remain and are written as
            // 100, 100 and 49.
            int batchSize = Math.min(BATCH_INSERT_LIMIT, notifications.size() - i);
            List<SCCNotification> notificationsSubset = notifications.subList(i, i + batchSize);
            if (logger.isDebug()) {
                logger.debug(className + ABOUT_TO_INSERT + batchSize + RECORDS_INDEX_AT + i);
            }
            // After this call returns, each notification in the batch is marked as logged and then
            // broadcast.
            nodeService.logEventToDB(logger, notificationsSubset);
            i = i + batchSize;
            if (logger.isDebug()) {
                logger.debug(className + FINISHED_INSERTING + batchSize + RECORDS_INDEX_AT + i);
            }
            for (SCCNotification notification : notificationsSubset) {
                notification.setLogCompleted();
                nodeService.broadcast((NodeNotification) notification);
            }
            if (logger.isDebug()) {
                logger.debug(className + FINISHED_BROADCASTING + batchSize + NOTIFICATIONS);
            }
        }
    }

    /**
     * Turns one statistic into a notification and keeps the node service's per-process tracker up
     * to date. Event types 1 to 4 fetch the tracker for the record's server and process number,
     * passing true. Type 3 fills the tracker, while types 1 and 2 copy file details from it. For
     * all four types the tracker's local node, process name, originating node, remote node and
     * submitter go into the notification instead of the record's values.
     */
    private NodeNotification buildEventFromStatData(CxStatistic record) {

        int eventType = record.getEventType();
        Date logDateTime = record.getRecordDate();
        // When the server-provided time zone is ignored, the record time is shifted by the
        // server-reported UTC offset minus the local one. Example: a server delta of 3600 and a
        // local delta of 0 move 10:00 to 11:00.
        if (nodeService.isIgnoreServerProvidedTZ()) {
            cal.setTime(logDateTime);
            cal.add(Calendar.SECOND, nodeService.getServerReportedUtcDeltaSecs());
            cal.add(Calendar.SECOND, -nodeService.getUtcDeltaSeconds());
            logDateTime = cal.getTime();
        }
        NodeNotification notif = new StatisticNotification(nodeService, logDateTime, Integer
                .toString(eventType), record.getProcessName(), record
                .getProcessNumber(), record.getMessageId(), record.getMessageText(), record.getReturnCode());

        CxProcessTrackerElement processInfo = null;

        if (3 == eventType || 1 == eventType ||
                2 == eventType || 4 == eventType) {
            processInfo = nodeService.getCxProcessInfo(record.getServerName(), record.getProcessNumber(), true);
            if (3 == eventType) {
                processInfo.setProcessName(record.getProcessName());
                processInfo.setLocalNode(record.isLocalNodeProcessOriginator());
                processInfo.setSubmitterId(record.getSubmitterId());

                boolean localNodeIsReceiving = record.isLocalNodeReceiving();
                processInfo.setInBound(localNodeIsReceiving);
                // When the local node receives, the local file is the destination and the file
                // label is the source; when it sends, the record's file name is the destination
                // and the local file is the source.
                if (localNodeIsReceiving) {
                    processInfo.setDestFile(record.getLocalFileName());
                    processInfo.setSourceFile(record.getFileLabel());
                } else {
                    processInfo.setDestFile(record.fileName());
                    processInfo.setSourceFile(record.getLocalFileName());
                }
                // The file size is stored only if it parses as a long, such as 1024. A value like
                // 12KB is printed to standard output, and the tracker keeps its previous size.
                try {
                    Long.parseLong(record.getFileSize());
                    processInfo.setFileSize(record.getFileSize());
                } catch (NumberFormatException e) {
                    System.out.println("Invalid filesize value detected: " + record);
                }
                processInfo.setOrigNode(record.getOrigNode());
                processInfo.setRemoteNode(record.getRemoteNode());
            }
            if (1 == eventType || 2 == eventType) {
                notif.setFromNode(processInfo.getFromNode());
                notif.setDirection(processInfo.isInBound());
                notif.setSourceFile(processInfo.getSourceFile());
                notif.setDestFile(processInfo.getDestFile());
                notif.setFileSize(processInfo.getFileSize());
                if (2 == eventType) {
                    String bytesXferred = record.getBytesTransferred();
                    // A null or blank byte count falls back to the value the tracker already
                    // holds.
                    if (bytesXferred == null || bytesXferred.trim().length() == 0) {
                        System.out.println("Bytes transferred not set: " + record);
                        bytesXferred = processInfo.getBytesTransferred();
                        System.out.println("Grabbed value saved in processInfo: " + bytesXferred);

                    }
                    // Only a value that parses as a long is set on the notification; any other
                    // value leaves the byte count unset.
                    try {
                        Long.parseLong(bytesXferred);
                        notif.setBytesXferred(bytesXferred);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                }
            }

            notif.setLocalNode(processInfo.getLocalNode());

            notif.setProcessName(processInfo.getProcessName());
        }

        notif.setNodeName(nodeService.getNodeName());
        notif.setOrigNode(processInfo == null ? record.getOrigNode() : processInfo.getOrigNode());
        notif.setRemoteNode(processInfo == null ? record.getRemoteNode() : processInfo.getRemoteNode());
        notif.setStatSequenceNumber(record.getSequenceNumber());
        notif.setSubmitterId(processInfo == null ? record.getSubmitterId() : processInfo.getSubmitterId());
        addInRawRecordElements(notif, record);


        String eventTypeText = Integer.toString(eventType);
        // The tracker is removed only after the notification has copied what it needs, for event
        // type 4, the process-interrupted type and type 14.
        if ("4".equals(eventTypeText) || EventList.STR_PROCESS_INTERRUPTED.equals(eventTypeText) || "14".equals(eventTypeText)) {

            nodeService.removeCxProcessInfo(record.getServerName(), record.getProcessNumber());
        }

        return notif;
    }

    /**
     * Copies each raw key-value pair onto the notification as an attribute with a cx. prefix, so
     * key X becomes attribute cx.X.
     */
    private void addInRawRecordElements(NodeNotification notif, CxStatistic record) {
        String[][] keyValuePairs = record.getKeyValuePairs();
        for (int i = 0; i < keyValuePairs.length; ++i) {
            notif.setAttribute("cx." + keyValuePairs[i][0], keyValuePairs[i][1]);
        }
    }
}
