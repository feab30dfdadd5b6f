/*
 * Polls the CX node's statistics history from a saved checkpoint, turns each new record into a
 * node notification, stores it and broadcasts it. getAndProcessHistory works on a clone of the
 * checkpoint. processData reads records from the saved time, skips those the checkpoint already
 * counts, passes the rest to processStatRecords, and then writes the new time and per-time count
 * back before the clone is saved. processStatRecords builds notifications through
 * buildEventFromStatData, which reads and updates per-process tracker state on the node service
 * across records and polls. It then stores the first notification singly and the rest in batches,
 * broadcasting only the ones that were stored. The two Calendar fields and recordCount are
 * instance state reused on every call.
 */
package com.obbenor.scc.agent.services.node.cx;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.cx.sdk.CxEnumeration;
import com.obbenor.cx.sdk.CxStatistics;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cxStatistic.CXStatisticDAO;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatisticNotification;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    protected Logger logger;

    CXNodeService nodeService;

    /**
     * Scratch calendar used only by advanceSeconds; the cal field below is a separate one used for
     * the time-zone shift in buildEventFromStatData.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Records read by the last processData run, including skipped and out-of-order ones; zeroed at
     * the start of each getAndProcessHistory and returned by getRecordCount.
     */
    private int recordCount = 0;

    private Calendar cal = Calendar.getInstance();

    /**
     * Largest number of notifications and stat rows written in one batch by processStatRecords;
     * the batch loop advances by this amount, so it has to be at least 1.
     */
    protected static int BATCH_INSERT_LIMIT = 100;

    private CXStatisticDAO dao;

    private String className;

    static
    {
        // When an agent is registered at class load, its configured limit replaces the default of
        // 100.
        if (SCCAgentContext.getSCCAgent() != null) {
            BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
        }
    }

    // Any elements that we want excluded from the stat record we add as attributes.
    private static Set<String> elementsToExclude;
    static {
        // Names are matched exactly, with case, against raw element names in
        // addInRawRecordElements.
        elementsToExclude = new HashSet<String>();

        elementsToExclude.add("TXT");
        elementsToExclude.add("MID");
    }

    /**
     * The logger and the statistics DAO both come from the node service given here.
     */
    HistoryHandlerImpl(CXNodeService nodeService) {
        this.nodeService = nodeService;

        className = getClass().getName();
        logger = nodeService.getLogger();

        dao = DaoFactory.getDefaultDaoFactory().getCXStatisticDAO(nodeService);
    }

    /**
     * Returns up to recordLimit history records starting at startPoint.
     *
     * @param startPoint
     * @param recordLimit
     * @return
     * @throws NodeServiceException
     */
    protected CxEnumeration getHistory( Date startPoint, int recordLimit) throws NodeServiceException {
        return nodeService.getHistory(startPoint, recordLimit);
    }

    /**
     * processData reads and writes the checkpoint only through these four protected methods, so a
     * subclass can override where the saved time and count come from.
     */
    protected long getCheckPointCount(CheckPoint checkPoint)
    {
        return checkPoint.getCheckPointCount();
    }

    protected void setSavedDateTime(CheckPoint checkPoint, Date savedDateTime)
    {
        checkPoint.setSavedDateTime(savedDateTime);
    }

    protected void setCheckPointCount(CheckPoint checkPoint, int sequenceNumber)
    {
        checkPoint.setCheckPointCount(sequenceNumber);
    }

    protected Date getSavedDateTime(CheckPoint checkPoint)
    {
        return checkPoint.getSavedDateTime();
    }

    /**
     * Reads up to recordLimit history records from the checkpoint's saved time, skips those
     * already processed, hands the rest to processStatRecords, and moves the checkpoint to the
     * last kept record time with the count of records seen at that time. Returns the number of
     * records read, counting skipped and out-of-order ones.
     */
    protected int processData(CheckPoint newCheckPoint, int recordLimit) throws NodeServiceException {

        List<CxStatistic> statistics = new ArrayList<CxStatistic>();

        // Starts as the saved time and then tracks the latest kept record time; both the order
        // check and the timestamp match compare against it.
        Date lastRecordDate = getSavedDateTime(newCheckPoint);
        // Each start of the select-stat timer is ended at the top of the next loop pass, so the
        // first pass times getHistory and hasMoreElements, and later passes time hasMoreElements.
        nodeService.metrics.startSelectStatCommand();
        CxEnumeration results = getHistory(lastRecordDate, recordLimit);

        // Position of the current record among records sharing lastRecordDate; skipped records
        // advance it too, so the first kept record at the saved time continues numbering from the
        // checkpoint count.
        int sequenceNumber = 0;

        // True until the first record is kept; only while it holds can records at the saved time
        // be skipped as already processed.
        boolean okayToSkip = true;

        CxStatistics record;

        int recordsProcessed = 0;

        try {
            while (results != null && results.hasMoreElements()) {
                nodeService.metrics.endSelectStatCommand();
                recordsProcessed++;
                // Leaves before processStatRecords runs and before the checkpoint's time and count
                // change, so the records collected so far are not processed and the checkpoint
                // keeps its old position.
                if (nodeService.isStopTasksRequested()) {
                    if (logger.isDebug()) {
                        logger.debug(STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED);
                    }
                    return recordsProcessed;
                }

                nodeService.metrics.startSelectStatCommand();
                record = (CxStatistics) results.nextElement();
                nodeService.metrics.endSelectStatCommand();
                if (logger.isDebug()) {
                    logger.debug(RAW_STAT_INFO + record);
                }
                Date recordDate = record.getRecordDate();



                // A record older than the latest kept time is dropped without advancing
                // sequenceNumber, because continue jumps over the increment at the loop end.
                if (lastRecordDate.compareTo(recordDate) > 0) {
                    logger.error("Out of order record received, so skipping it - it will not be processed. Stat: " + record);
                    continue;
                }

                boolean timeMatch = lastRecordDate.equals(recordDate);

                // Example: checkpoint 10:00:05 with count 2 and records at 10:00:05, 10:00:05,
                // 10:00:05, 10:00:07. The first two are skipped at positions 0 and 1, the third is
                // kept with sequence 2, and the 10:00:07 record resets the position and is kept
                // with sequence 0, leaving sequenceNumber at 1.
                if (okayToSkip && timeMatch && sequenceNumber < getCheckPointCount(newCheckPoint)) {

                    if (logger.isDebug()) {
                        logger.debug(SKIPPING_RECORD_WITH_TIME_STAMP + recordDate + CHECKPOINT_COUNT + getCheckPointCount(newCheckPoint)
                                + CURRENT_COUNT + sequenceNumber);
                    }
                } else {
                    // lastRecordDate.compareTo(recordDate) <= 0 at this point,
                    // so if they didn't match, they have to be lastRecordDate <
                    // recordDate
                    okayToSkip = false;

                    // A newer time starts a new group: the position restarts at 0 and
                    // lastRecordDate moves forward, and that time later becomes the checkpoint
                    // time.
                    if (!timeMatch) {
                        sequenceNumber = 0;
                        lastRecordDate = recordDate;
                        if (logger.isDebug()) {
                            logger.debug(RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER + sequenceNumber + SAVED_TIME + lastRecordDate);
                        }
                    }

                    // The stat gets the record's position within its timestamp group, taken before
                    // sequenceNumber is advanced.
                    CxStatistic stat = new CxStatisticImpl(record, sequenceNumber, logger);
                    statistics.add(stat);
                }

                sequenceNumber++;
                nodeService.metrics.startSelectStatCommand();
            }
        } catch (Exception e) {
            // Any failure while reading is wrapped with the date reached so far; nothing is
            // processed, and the checkpoint clone is neither updated nor saved by
            // getAndProcessHistory.
            throw new NodeServiceException("Error processing selectStatistics data with start date of " + lastRecordDate, e);
        }

        // Processes the statistic records and creates notification events from them
        processStatRecords(statistics);

        Date lastStatTime = lastRecordDate;
        if (logger.isDebug()) {
            logger.debug(SETTING_TIME_TO_POLL_FOR_NEXT + lastStatTime);
            logger.debug(OKAY_TO_SKIP + okayToSkip);
            logger.debug(SEQUENCE_NUMBER + sequenceNumber);
        }

        // Every record read sat at the saved time and was already counted, so the next poll starts
        // one second later with count 0. Example: checkpoint 10:00:05 with count 3 and three
        // records at 10:00:05 give sequenceNumber 3 and a new checkpoint of 10:00:06 with count 0.
        if (okayToSkip && sequenceNumber > 0) {
            sequenceNumber = 0;
            lastStatTime = advanceSeconds(lastStatTime, 1);
            if (logger.isDebug()) {
                logger.debug(RESETTING_SEQUENCE_NUMBER_TO + sequenceNumber + AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND + lastStatTime);
            }
        } else {
            // Otherwise the time stays at the last kept record time, or at the saved time when
            // nothing was read, and sequenceNumber, the number of records seen at that time,
            // becomes the checkpoint count; in the first example this gives 10:00:07 with count 1.
            if (logger.isDebug()) {
                logger.debug(SETTING_STARTT_TO_TIME_OF_LAST_RECORDS + lastStatTime);
            }
        }

        setSavedDateTime(newCheckPoint, lastStatTime);
        setCheckPointCount(newCheckPoint, sequenceNumber);
        return recordsProcessed;
    }

    /**
     * This method returns the current number of Notification CX records being processed in memory.
     *
     * @return this method returns the current number of notifications being processed in memory, or 0 if there are
     *         currently no notifications.
     */
    @Override
    public int getRecordCount() {
        // Holds the value from the last processData run, that is, the records read from history
        // including skipped ones.
        return recordCount;
    }


    @Override
    public final CheckPoint getAndProcessHistory(CheckPoint checkPoint, int recordLimit)
            throws NodeServiceException
    {

        // Work happens on a clone so the caller's checkpoint is untouched; only the returned clone
        // carries the new saved time and count, and it is saved only if processData does not
        // throw.
        CheckPoint newCheckPoint = checkPoint.getClone();
        newCheckPoint.setLastPollDateTime(new Date());

        nodeService.metrics.startSelectStatTask();
        nodeService.metrics.startProcessHistoryRecords();


        recordCount = 0;

        recordCount = processData(newCheckPoint, recordLimit);
        this.nodeService.setMaxStatRecordsInOneChunk(recordCount);
        nodeService.metrics.endSelectStatTask(recordCount);
        nodeService.metrics.endProcessHistoryRecords(recordCount);


        // This also runs after an early stop, when only the last poll time differs from the
        // original checkpoint.
        newCheckPoint.save();
        return newCheckPoint;
    }

    /**
     * Uses the shared calendar field, so each call overwrites its time; the Date returned comes
     * from Calendar.getTime and is a new object.
     */
    protected Date advanceSeconds(Date time, int seconds) {
        calendar.setTime(time);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * Stores one notification. Only when that succeeds does it write the stat row (unless
     * disabled), mark the notification logged and broadcast it. The result tells
     * processStatRecords whether this was the first record not treated as a duplicate.
     */
    private boolean processNotification(SCCNotification notif, CxStatistic stat)
    {

        if (logger.isDebug()) {
            logger.debug(className + PROCESS_NOTIFICATION + notif);
        }
        if (nodeService.logEventToDB(logger, notif))
        {

            if (!nodeService.isDontPopulateStatsTable()) {
                logStatToDB(logger, stat, notif);
            }
            if (logger.isDebug()) {
                logger.debug(LOGGED_THAT_EVENT_SUCCESSFULLY_SO_BROADCASTING_IT);
            }

            notif.setLogCompleted();
            nodeService.broadcast((NodeNotification) notif);
            return true;
        }

        if (logger.isDebug()) {
            logger.debug(LOG_FAILED_SO_NOT_BROADCASTING_IT);
        }

        return false;
    }

    /**
     * Batch stat write; any exception is logged and swallowed, so a failed stat insert never stops
     * the broadcast that follows.
     */
    protected void logStatToDB(Logger logger, List<CxStatistic> statsSubset, List<SCCNotification> notificationsSubset) {

        try {
            dao.logStatisticToDB(statsSubset, notificationsSubset);
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Single stat write; only NodeServiceException is caught and logged, so other runtime
     * exceptions propagate up through processStatRecords and processData.
     */
    protected void logStatToDB(Logger logger, CxStatistic stat, SCCNotification notif) {

        try {
            dao.logStatisticToDB(stat, notif);
        } catch (NodeServiceException e) {
            logger.error(e.getMessage());
        }
    }

    /**
     * Builds and pre-processes one notification per stat record in the same order, so index i of
     * notifications always matches index i of statRecords; the batch stat writes depend on that
     * pairing.
     */
    protected void processStatRecords(List<CxStatistic> statRecords)
    {

        List<SCCNotification> notifications = null;

        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_COUNT + statRecords.size());
        }

        // An empty list means nothing is logged or broadcast.
        if (statRecords.size() == 0) { return; }

        notifications = new ArrayList<SCCNotification>();
        SCCNotification notif = null;

        for (CxStatistic statRecord : statRecords)
        {

            notif = buildEventFromStatData(statRecord);

            nodeService.doEventPreProcessing((NodeNotification) notif);

            notifications.add(notif);

        }


        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_NOTIFICATIONS_COUNT + notifications.size());
        }
        int index;
        // Log one at a time until the first notification is logged successfully;
        // the ones before it are treated as duplicates.
        for (index = 0; index < notifications.size(); index++) {
            if (processNotification(notifications.get(index), statRecords.get(index))) {
                break;
            }
        }
        // Moves past the first stored notification. If none was stored, index ends at size plus
        // one and the batch loop does not run, so no record from this poll is batched or
        // broadcast.
        index++;

        if (logger.isDebug()) {
            logger.debug(className + PAST_ALL_DUPLICATES_FIXING_TO_INSERT_THIS_MANY_STAT_RECORDS + (notifications.size() - index));
        }
        List<SCCNotification> notificationsSubset;
        while (index < notifications.size()) {
            // Example: 250 notifications left with a limit of 100 give batches of 100, 100 and 50,
            // starting at index, index + 100 and index + 200.
            int batchSize = Math.min(BATCH_INSERT_LIMIT, notifications.size() - index);

            // These are views over the full lists, not copies, so the notification objects checked
            // and broadcast below are the same ones passed to logEventToDB.
            notificationsSubset = notifications.subList(index, index + batchSize);

            if (logger.isDebug()) {
                logger.debug(className + ABOUT_TO_INSERT + batchSize + RECORDS_INDEX_AT + index);
            }

            boolean batchLogged = nodeService.logEventToDB(logger, notificationsSubset);
            // Stat rows for the batch are written whether or not the event batch was stored.
            if (!nodeService.isDontPopulateStatsTable()) {
                logStatToDB(logger, statRecords.subList(index, index + batchSize), notificationsSubset);
            }


            index += batchSize;

            if (logger.isDebug()) {
                logger.debug(className + FINISHED_INSERTING + batchSize + RECORDS_INDEX_AT + index);
            }

            // As for single events, only a stored notification is broadcast: after a failed batch,
            // one the one-by-one retry stored.
            for (SCCNotification notification : notificationsSubset) {
                if (!batchLogged && !notification.isLogCompleted()) {
                    continue;
                }

                notification.setLogCompleted();
                nodeService.broadcast((NodeNotification) notification);
            }

            if (logger.isDebug()) {
                logger.debug(className + FINISHED_BROADCASTING + batchSize + NOTIFICATIONS);
            }
        }

    }

    /**
     * Builds a notification from the specified stat record, merging in the tracked process information.
     *
     * @param record
     * @return
     */
    private NodeNotification buildEventFromStatData(CxStatistic record) {

        // Event types 1 to 4 share tracker state across records. Type 3 fills the tracker for its
        // server and process number, types 1 and 2 copy file details from it, and type 4 removes
        // it at the end, so their relative order in the stream matters.
        int eventType = record.getEventType();
        Date logDateTime = record.getRecordDate();

        // Example: a server-reported delta of 3600 and a local delta of -18000 shift the time by
        // 3600 + 18000 = 21600 seconds.
        if (nodeService.isIgnoreServerProvidedTZ()) {
            cal.setTime(logDateTime);
            cal.add(Calendar.SECOND, nodeService.getServerReportedUtcDeltaSecs());
            cal.add(Calendar.SECOND, -nodeService.getUtcDeltaSeconds());
            logDateTime = cal.getTime();
        }

        NodeNotification notif = new StatisticNotification(nodeService, logDateTime, Integer.toString(eventType),
                record.getProcessName(), record.getProcessNumber(), record.getMessageId(), record.getMessageText(), record.getReturnCode());

        CxProcessTrackerElement processInfo = null;
        if ((3 == eventType) || (1 == eventType) || (2 == eventType)
                || (4 == eventType)) {

            // The tracker is held on the node service, keyed by server name and process number, so
            // values set here carry into later records and later polls until it is removed below.
            processInfo = nodeService.getCxProcessInfo(record.getServerName(), record.getProcessNumber(), true);

            if (3 == eventType) {
                processInfo.setProcessName(record.getProcessName());
                processInfo.setLocalNode(record.isLocalNodeProcessOriginator());
                processInfo.setSubmitterId(record.getSubmitterId());
                boolean localNodeIsReceiving = record.isLocalNodeReceiving();
                processInfo.setInBound(localNodeIsReceiving);
                // Receiving: the local file is the destination and the file label is the source.
                // Sending: the record's file name is the destination and the local file is the
                // source.
                if (localNodeIsReceiving) {
                    processInfo.setDestFile(record.getLocalFileName());
                    processInfo.setSourceFile(record.getFileLabel());
                } else {
                    processInfo.setDestFile(record.getFileName());
                    processInfo.setSourceFile(record.getLocalFileName());
                }

                try {
                    // If the filesize is parseable, set it to the processInfo. If it is not,
                    // default to not set it at all.
                    Long.parseLong(record.getFileSize());
                    // Only a value that parses as a long is stored; otherwise the tracker keeps
                    // its earlier size and a line is written to standard output.
                    processInfo.setFileSize(record.getFileSize());
                } catch (NumberFormatException nfe) {
                    System.out.println("Invalid filesize value detected: " + record);
                }
                processInfo.setOrigNode(record.getOrigNode());
                processInfo.setRemoteNode(record.getRemoteNode());

            }

            if ((1 == eventType) || (2 == eventType)) {

                notif.setFromNode(processInfo.getFromNode());
                notif.setDirection(processInfo.isInBound());
                notif.setSourceFile(processInfo.getSourceFile());
                notif.setDestFile(processInfo.getDestFile());
                notif.setFileSize(processInfo.getFileSize());

                if (2 == eventType) {
                    String bytesXferred = record.getBytesTransferred();
                    // A blank or missing count on the record falls back to the tracker's value; a
                    // non-numeric result leaves the notification's count unset.
                    if (bytesXferred == null || bytesXferred.trim().length() == 0) {
                        bytesXferred = processInfo.getBytesTransferred();
                    }
                    try {
                        Long.parseLong(bytesXferred);
                        notif.setBytesXferred(bytesXferred);
                    } catch (NumberFormatException nfe) {
                        /*
                         * If the bytesXferred is not able to be parsed, just
                         * ignore it and don't set bytesXferred with that
                         * value.
                         */
                    }

                    try {
                        // The notification is marked as a transfer only when its file size reads
                        // as zero or more; any exception from reading the size skips this.
                        if (notif.getFileSize() >= 0) {
                            notif.setTransfer(true);
                        }
                    } catch (Exception e) {
                        // the file size would be invalid, so just move on
                    }
                }
            }
            // This applies to all four tracked types, so type 3 and 4 notifications also take the
            // tracker's local node and process name.
            notif.setLocalNode(processInfo.getLocalNode());
            notif.setProcessName(processInfo.getProcessName());
        }
        notif.setNodeName(nodeService.getNodeName());
        // For untracked types these fields come straight from the record; for types 1 to 4 the
        // tracker's values are used instead.
        notif.setOrigNode(processInfo == null ? record.getOrigNode() : processInfo.getOrigNode());
        notif.setRemoteNode(processInfo == null ? record.getRemoteNode() : processInfo.getRemoteNode());
        notif.setStatSequenceNumber(record.getSequenceNumber());
        notif.setSubmitterId(processInfo == null ? record.getSubmitterId() : processInfo.getSubmitterId());

        addInRawRecordElements(notif, record);

        String eventTypeName = Integer.toString(eventType);
        // The type is compared as a string, so the tracker entry is dropped for type 4, for the
        // interrupted code from EventList, and for 14.
        if ("4".equals(eventTypeName) || EventList.STR_PROCESS_INTERRUPTED.equals(eventTypeName)
                || "14".equals(eventTypeName)) {
            nodeService.removeCxProcessInfo(record.getServerName(), record.getProcessNumber());
        }

        return notif;
    }

    /**
     * Adds the name-value pairs from the specified stat record to the notification.
     *
     * @param notif
     * @param record
     */
    private void addInRawRecordElements(NodeNotification notif, CxStatistic record) {
        // The cast requires every stat passed here to be a CxStatisticImpl, which is what
        // processData creates. Each pair holds the name first and the value second.
        String[][] keyValuePairs = ((CxStatisticImpl) record).getKeyValuePairs();

        for (int i = 0; i < keyValuePairs.length; i++) {
            String elementName = keyValuePairs[i][0];

            // Names other than TXT and MID are copied under a CX. prefix, so a pair named ABC
            // becomes the attribute CX.ABC.
            if (!elementsToExclude.contains(elementName)) {
                notif.setAttribute("CX." + elementName, keyValuePairs[i][1]);
            }
        }
    }
}
