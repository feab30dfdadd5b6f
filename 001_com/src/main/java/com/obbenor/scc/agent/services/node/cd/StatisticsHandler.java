package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.cdStatistic.CDStatisticDAO;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.MessageUtil;
import com.obbenor.scc.common.NodeServiceConnectionException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public abstract class StatisticsHandler {

    private static final String NODE_ID = "  NodeID: ";

    private static final String BLANKS = "  ";

    private static final String RAW_STAT_INFO = ": raw statInfo ";

    protected Logger logger = Logger.Factory.getLogger(StatisticsHandler.class);

    protected String selStatCommand;

    protected String selStatCommand_Original;

    protected String command;

    protected String lastStatTimeString;

    protected Date startDateTime;
    
    protected Date stopDateTime;
    
    protected int recordLimit;

    protected CDNodeService cd;

    protected Calendar calendar = Calendar.getInstance();
    
    protected boolean limitSupported;
    
    protected int recordCount = 0;

    protected static int BATCH_INSERT_LIMIT;

    static {
        // The default applies when no agent exists, as in main. A running agent overrides it.
        BATCH_INSERT_LIMIT = 100;
        if (SCCAgentContext.getSCCAgent() != null) {
            BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
        }
    }

    StatisticsHandler(CDNodeService cd) {
        this.cd = cd;
        this.logger = cd.getLogger();
        // This abstract method runs before subclass field initializers, so its result must not
        // depend on subclass instance fields.
        this.selStatCommand = getSelStatCommand();
        // The original command is kept so the limit can be reset after a poll that keeps records.
        selStatCommand_Original = selStatCommand;
        limitSupported = isLimitSupported();
        // STDL dates are parsed with this UTC calendar, and advanceSeconds uses it too.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Everything from " limit=" to the end is replaced, so the limit must be the last token. If
     * the value cannot be parsed, the base limit is used. Each call adds a tenth of the base
     * limit, capped at 99999. For example, limit=1000 with a base of 1000 becomes 1100. A value
     * already at 99999 falls back to 1000 + 100 = 1100.
     */
    protected String increaseSelStatCommandLimit(String cmd, int limit) {
        if (!limitSupported)
            return cmd;
        String newCmd = cmd;
        int lim = limit;
        int end = cmd.indexOf(" limit=");
        if (end != -1) {
            newCmd = newCmd.substring(0, end);
            try {
                lim = Integer.parseInt(cmd.substring(end + " limit=".length()));
            } catch (Exception ignored) {
            }
            if (lim >= 99999)
                lim = limit;
            lim = lim + limit / 10;
            if (lim > 99999)
                lim = 99999;
        }
        // With no " limit=" in the command, the base limit is appended unchanged.
        newCmd = newCmd + " limit=" + lim;
        if (lim >= 99999)
            logger.info("No stats received, changing limit= to 99999");
        else
            logger.debug("No stats received, changing limit= to " + lim);
        return newCmd;
    }

    abstract String getSelStatCommand();
    
    public boolean isLimitSupported() {
        return cd.isLimitSupported();
    }
    
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * Select statistics from the node and produce node notifications. Update the checkpoint date/time to reflect the
     * date/time of records read.
     * 
     * @param checkPoint
     * @return
     * @throws NodeServiceException
     */
    public final CheckPoint getAndProcessStats(CheckPoint checkPoint, Date stopTime, Integer tzdi) throws NodeServiceException {
        // Work is done on a clone, so the caller's checkpoint is unchanged when doStats returns
        // null or throws.
        CheckPoint newCheckPoint = checkPoint.getClone();
        newCheckPoint.setLastPollDateTime(new Date()); // Set last poll time to current date/time.
        startDateTime = newCheckPoint.getSavedDateTime();
        int utcDeltaSeconds = newCheckPoint.getUtcDeltaSeconds();
        // Pick a time zone with the checkpoint's UTC offset.
        TimeZone tz = CCTimeZones.getTimeZoneByUtcOffset(utcDeltaSeconds * 1000, false);
        String startTimeString = cd.formatDate(startDateTime, tz);
        SimpleDateFormat sdf = new SimpleDateFormat(STDL_FORMAT);
        sdf.setTimeZone(tz);
        // This string has the same pattern and zone as the STDL prefix of each record, so the two
        // can be compared as strings.
        lastStatTimeString = sdf.format(startDateTime);

        if (logger.isDebug()) {
            logger.debug(cd.getNodeId() + ": doStats  Used the following TZ to format the startDateTime: " + tz.getDisplayName() + "  utcDeltaSeconds = " + utcDeltaSeconds);
            logger.debug(cd.getNodeId() + ": Initialized lastStatTimeString to " + lastStatTimeString);
        }
        StringBuffer cmd = new StringBuffer(selStatCommand);
        cmd.append(" startt=("); // Add begin date/time to command.
        cmd.append(startTimeString);
        cmd.append(")");
        stopDateTime = stopTime; //record stop time
        if (null != stopTime) {
            cmd.append(" stopt=("); // Add end date/time to command.
            // stopt is formatted without the checkpoint's zone, unlike startt.
            cmd.append(cd.formatDate(stopTime));
            cmd.append(")");
        } else {
            stopTime = null;
        }
        
        command = cmd.toString(); // Build command.
        // getResults sends the command built here.
        return doStats(newCheckPoint, tzdi);
    }

    public static void main(String[] args) {
        System.out.println("Howdy folks");
        CheckPoint checkPoint = new CheckPoint("1", "node-a1");
        Date startDateTime = checkPoint.getSavedDateTime();
        System.out.println("checkPoint.getSavedDateTime() returned date=" + startDateTime);
        int utcDeltaSeconds = checkPoint.getUtcDeltaSeconds();
        System.out.println("checkPoint.getUtcDeltal returned " + utcDeltaSeconds);
        // Pick a time zone with the checkpoint's UTC offset.
        TimeZone tz = CCTimeZones.getTimeZoneByUtcOffset(utcDeltaSeconds * 1000, false);
        System.out.println("TimeZone = " + tz);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
        sdf.setTimeZone(tz);
        String startTimeString = sdf.format(startDateTime);
        System.out.println("startTimeString calculated: " + startTimeString);
    }

    protected Date advanceSeconds(Date time, int seconds) {
        calendar.setTime(time);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * Get node statistics through JAI.
     * 
     * @return
     * @throws NodeServiceException
     */
    protected Results getResults() throws NodeServiceException, NodeServiceConnectionException {
        return new JaiResults(cd, command);
    }

    /**
     * Retrieves stat records from the node, generates notifications, and updates the checkpoint date/time to the last
     * record successfully processed.
     * 
     * @param checkPoint
     * @return
     * @throws NodeServiceException
     */
    CheckPoint doStats(CheckPoint checkPoint, Integer tzdi) throws NodeServiceException {
        // A null return means the checkpoint was not saved, and the caller must not store it.
        if (cd.isStopTasksRequested()) { // There is a chance that stopTasks() was called before
            return null; // calling startTasks()
        }

        cd.metrics.startSelectStatTask();
        // This counts every record read, including skipped, filtered and bad ones. It drives the
        // limit growth and the max chunk size.
        recordCount = 0;
        List<CDStatisticWithSeq> statistics = new ArrayList<CDStatisticWithSeq>();
        try {
            if (logger.isDebug())
                logger.debug(cd.getNodeId() + ": doStats  cmd=" + command);

            Date lastStatTime = checkPoint.getSavedDateTime();

            int lastStatUtcDelta = checkPoint.getUtcDeltaSeconds();

            long sequenceNumber = 0L;
            // This stays true only until the first record is kept. After that nothing more is
            // skipped as a duplicate.
            boolean okayToSkip = true;
            cd.metrics.startSelectStatCommand(); // start metrics for select stat command
            Results results = getResults();
            while (null != results && results.hasNext()) { // while we have a record,

                cd.metrics.endSelectStatCommand();
                
                // Break out of the loop if requested to do so. We use
                // this to gracefully stop the while loop in order to
                // break out of the JAI call, so that we can properly shut
                // down the CD Node Poller.
                recordCount++;
                // The stop check comes after counting, so the drained record still shows in the
                // metrics.
                if (cd.isStopTasksRequested()) {
                    // if stop tasks requested, drain the enum and abort without saving the checkpoint
                    if (logger.isDebug()) {
                        logger.debug(cd.getNodeId() + ": Stop polling requested: Draining enum then aborting" + " select stats - Checkpoint not saved.");
                    }
                    results.drain();
                    return null; // done processing stat records
                }

                // The next line ends the record timer. The restart at the bottom of the loop times
                // the wait for the next record, which ends at the top of the loop.
                cd.metrics.startSelectStatCommand(); // start for CDStatisticRecord

                CDStatistic cdStat = null;
                try {
                    cdStat = getCDStatistic(results);
                } catch (RuntimeException e) {
                    logger.error(cd.getNodeId() + ": Error getting CDStatistic - " + e);
                    continue;
                }
                ControlCenterCDStatistic statInfo = new ControlCenterCDStatistic(cdStat);
                cd.metrics.endSelectStatCommand(); // end for CDStatisticRecord

                if (logger.isDebug()) {
                    logger.debug(cd.getNodeId() + RAW_STAT_INFO + statInfo);
                }

                Date statInfoDate;
                try {
                    statInfoDate = statInfo.getDate(STDL, calendar);
                } catch (MsgException ex) {
                    // If we have some bogus date on this statRecord, such as "2005:09:09", then we will use the
                    // last statistic's date instead.
                    statInfoDate = lastStatTime;
                }
                if (tzdi != null && statInfo.getTzdi() != tzdi) {
                    if (logger.isDebug()) {
                        logger.debug(cd.getNodeId() + ": Not processing this stat record because tzdi did not match " + tzdi + ": " + statInfo);
                    }
                    // Records filtered here, and records dropped at the continue above, never
                    // reach sequenceNumber++, so they take no sequence number and do not affect
                    // the checkpoint count.
                    continue;
                }

                //
                // See if we are still at the same second, but have already processed
                // some records during the current second.
                //
                String statInfoSTDL;
                try {
                    // Only the whole-second part of STDL is compared, taking the first
                    // STDL_FORMAT.length() (15) characters. A missing or short value counts as the
                    // same second as the previous record.
                    statInfoSTDL = statInfo.getString(STDL).substring(0, STDL_FORMAT.length());
                } catch (Exception e) {
                    statInfoSTDL = lastStatTimeString;
                    logger.warn(cd.getNodeId()
                            + ": Exception occurred processing STDL value in this statistic record: " + statInfo, e); 
                }
                boolean timeMatch = lastStatTimeString.equals(statInfoSTDL);
                // Skipping applies only to the leading run of records in the checkpoint's second.
                // For example, with a checkpoint count of 3, the first three records stamped with
                // that second (sequence 0, 1, 2) are skipped and the fourth is kept with sequence
                // 3.
                if (okayToSkip && timeMatch && sequenceNumber < checkPoint.getCheckPointCount()) {
                    //
                    // OkayToSkip is no longer valid after these records have been skipped.
                    // Times are equal. We have already processed this one.
                    // Skip it!
                    //
                    if (logger.isDebug()) {
                        logger.debug(cd.getNodeId() + ": Skipping record with time stamp=" + statInfoDate + CHECKPOINT_COUNT + checkPoint.getCheckPointCount() + CURRENT_COUNT
                                + sequenceNumber);
                    }
                } else {
                    //
                    // time stamps are not the same or this one didn't match.
                    // Pay attention to this one and don't allow the count to be reset until we find
                    // the matching record because we may have received these records out of order
                    // and we may need to advance the count to the checkpoint count greater than zero.
                    // If we had a match, then we must want to reset it for the rest of the records.
                    //
                    okayToSkip = false;
                    if (logger.isDebug()) {
                        logger.debug(cd.getNodeId() + ": Just set okayToSkip false");
                    }

                    // Records in the same second keep counting up, so a sequence number is unique
                    // only within one second. The saved checkpoint count is how many records of
                    // the last second were seen.
                    if (!timeMatch) {
                        sequenceNumber = 0L;
                        if (logger.isDebug()) {
                            logger.debug(cd.getNodeId() + ": Reset count to zero");
                        }
                    }

                    // This follows the latest kept record, not the newest time, so records that
                    // arrive out of order are compared to their neighbour.
                    lastStatTimeString = statInfoSTDL;
                    if (logger.isDebug()) {
                        logger.debug(cd.getNodeId() + ": Updated lastStatTimeString to " + lastStatTimeString);
                    }
                    statistics.add(new CDStatisticWithSeq(statInfo, sequenceNumber));
                    // lastStatTime only moves forward, and the UTC delta saved with it comes from
                    // the same record.
                    if (lastStatTime.before(statInfoDate)) {
                        // Persist this date time.
                        lastStatTime = statInfoDate;
                        lastStatUtcDelta = statInfo.getTzdi();
                        if (logger.isDebug()) {
                            logger.debug(cd.getNodeId() + ": Updated lastStatTime to " + lastStatTime);
                            logger.debug(cd.getNodeId() + ": Updated lastStatUtcDelta to " + lastStatUtcDelta);
                        }
                    }

                }
                sequenceNumber++;
                cd.metrics.startSelectStatCommand(); // start for CDStatisticRecord

            } // end while loop

            // When records were read but none were kept, the limit is widened so a later poll can
            // get past records already processed. Any poll that keeps a record restores the
            // original command.
            if (recordCount != 0 && statistics.size() == 0 && limitSupported)
                selStatCommand = increaseSelStatCommandLimit(selStatCommand, cd.getRecordLimit());
            else
                selStatCommand = selStatCommand_Original;

            // Finished reading all occurrences.
            processStatRecords(statistics);

            if (logger.isDebug()) {
                logger.debug(cd.getNodeId() + ": *** At end of doStats loop ***");
                logger.debug(cd.getNodeId() + ": okayToSkip=" + okayToSkip);
                logger.debug(cd.getNodeId() + ": sequenceNumber=" + sequenceNumber);
                logger.debug(cd.getNodeId() + ": recordCount=" + recordCount);
                logger.debug(cd.getNodeId() + ": recordLimit=" + cd.getRecordLimit());
                logger.debug(cd.getNodeId() + ": checkPoint.getSavedDateTime()=" + checkPoint.getSavedDateTime());
                logger.debug(cd.getNodeId() + ": lastStatTime=" + lastStatTime);
                logger.debug(cd.getNodeId() + ": lastStatTimeString=" + lastStatTimeString);
                logger.debug(cd.getNodeId() + ": checkPoint.getUtcDeltaSeconds()=" + checkPoint.getUtcDeltaSeconds());
                logger.debug(cd.getNodeId() + ": lastStatUtcDelta=" + lastStatUtcDelta);
            }

            String nodeOSType = cd.getNodeOSType();
            String version = cd.getNodeVersion();
            // Old Windows nodes (version with no '.' that sorts below "4400"), a poll that
            // processed at least one record (okayToSkip false) and a poll that kept no records all
            // leave lastStatTime and the count as they are. The version test compares strings, so
            // "500" does not sort below "4400" but "399" does.
            if (((nodeOSType.equals("WINDOWS")) && !version.contains(".") && (version.compareTo(VERSION_4400) < 0))
                    || !okayToSkip || sequenceNumber <= 0L) {
                // If in OkayToSkip mode, then we didn't receive any records, so leave the lastStatTime and the
                // checkPointCount alone
                if (logger.isDebug()) {
                    logger.debug(cd.getNodeId() + ": setting startt to time of last records - " + lastStatTime);
                }
            } else {
                // Now look for exact matches within the last second of records on the node
                // If there have been some records received for the last second, then set the lastStatTime
                // to the current last stat time in seconds plus one second and set the checkPointCount
                // to zero. If the CD server is busy, there is a chance that we could miss a record by
                // doing this.
                sequenceNumber = 0L;
                lastStatTime = advanceSeconds(lastStatTime, 1);
                if (logger.isDebug()) {
                    logger.debug(cd.getNodeId() + ": resetting count to 0 and setting startt to time of last records plus a second - " + lastStatTime);
                }
            }

            // The count saved here is how many records of lastStatTime's second were already
            // handled. It is zero after the one-second advance.
            checkPoint.setSavedDateTime(lastStatTime);
            checkPoint.setCheckPointCount(sequenceNumber);
            checkPoint.setUtcDeltaSeconds(lastStatUtcDelta);
            checkPoint.save();
            cd.updateNodeCounters();

            return checkPoint;
        } catch (Exception e) {
            String msg = Util.extractExceptionText(e);
            // These node messages mean no statistics matched. The checkpoint comes back unsaved
            // with only the new poll time.
            if (noStatsMetSelectionCriteriaMessage(msg))
                return checkPoint;
            throw new NodeServiceException(new EngineMessage("CNCD024E", command, cd.getHostName(), cd.getApiPort(), cd.getUserId(), cd.getNodeId(), msg));
        } finally {
            // This runs on every exit, including the null returns for a stop request.
            cd.setMaxStatRecordsInOneChunk(recordCount);
            cd.metrics.endSelectStatTask(recordCount); // End metrics
        }
    }

    /**
     * Records are logged one at a time until the first one succeeds. Earlier failures are not
     * retried. The rest go in batches. For example, 250 records with a first success at index 0
     * and a batch limit of 100 give batches [1,101), [101,201) and [201,250).
     */
    protected void processStatRecords(List<CDStatisticWithSeq> statistics) {
        if (statistics == null || statistics.size() == 0)
            return;
        int index = 0;

        while (index < statistics.size() && !processStatRecord(statistics.get(index).getCdStatistic(), statistics.get(index).getSequenceNumber()))
            index++;

        // If no record succeeded, index is now past the end and no batch is sent.
        index++;

        while (index < statistics.size()) {
            logEventToDB(statistics.subList(index, Math.min(statistics.size(), index + BATCH_INSERT_LIMIT)));
            index = index + BATCH_INSERT_LIMIT;
        }
    }

    //
    // Utility methods used by the poller to process the events received from the node.
    //

    /**
     * Fetch next CDStatistic record from the result enum. If the record is invalid, log an error.
     * 
     * @return CDStatistic record
     * @throws NodeServiceException
     */
    CDStatistic getCDStatistic(Results results) throws NodeServiceException {
        // A non-CDStatistic result is logged and then still cast, so the cast throws for it.
        Object o = results.next();
        if (!(o instanceof CDStatistic)) {
            logger.error(cd.getNodeId() + ": Got an invalid statistics record and it will be ignored - " + o + System.getProperty(LINE_SEPARATOR)
                    + FYI_THE_FIX_FOR_SR_1359358_SHOULD_CORRECT_THIS_ISSUE_FOR_CONNECT_DIRECT_FOR_WINDOWS_SERVERS);
        }
        CDStatistic stat = (CDStatistic) o;
        return stat;
    }

    // Need to also see if the IBMCD status code was SOPS006I and if so, return true
    private boolean noStatsMetSelectionCriteriaMessage(String msg) {
        return (msg.indexOf("SOPS006I") >= 0 ||
                msg.indexOf("LCCC011I") >= 0);
    }

    /**
     * Build a node notification for this statistic record and log it to the database and the monitoring table. If the
     * node notification is successfully logged then broadcast the notification.
     * 
     * @param statRecord Stat record received from the CD node.
     * @return true if the notification was logged
     */
    protected boolean processStatRecord(CDStatistic statRecord, long sequenceNumber) {
        // Broadcasting and node counters happen only after the notification is logged. On false,
        // nothing is sent.
        NodeNotification notif = getNotification(statRecord, sequenceNumber);

        if (logEventToDB(statRecord, notif, sequenceNumber)) {
            notif.setLogCompleted();
            cd.broadcast(notif);
            CDNodeService.createAndAddNodeCounter(notif, cd, logger);
            return true;
        }
        return false;

    }

    protected NodeNotification getNotification(CDStatistic statRecord, long sequenceNumber) {
        NodeNotification notif = buildEventFromStatData(statRecord);
        notif.setStatSequenceNumber(sequenceNumber);
        // We may need to filter this notification
        cd.doEventPreProcessing(notif);
        return notif;
    }

    /**
     * The statistics table is written only after the notification is logged. Any exception gives
     * false and is not rethrown.
     */
    protected boolean logEventToDB(CDStatistic statisticInfo, NodeNotification notification, long seqNum) {
        boolean loggedOkay = false;
        try {
            // log notification
            if (cd.logEventToDB(logger, notification)) {
                // If successful, populate the statistics table.
                if (!cd.isDontPopulateStatsTable()) {
                    cd.getCDStatRec().logStatisticToDB(statisticInfo, notification, seqNum, 0);
                }
                loggedOkay = true;
            }
        } catch (Exception e) {
            String message = e.getMessage();
            // CNCD047E failures reach the debug log only when debug is enabled. Other failures are
            // always logged as warnings.
            if (message == null || !message.startsWith("CNCD047E")) {
                logger.warn(message + BLANKS + statisticInfo, e);
            } else if (logger.isDebug()) {
                logger.debug(message + BLANKS + statisticInfo);
            }
        }
        return loggedOkay;
    }

    protected boolean logEventToDB(List<CDStatisticWithSeq> statistics) {
        // All notifications, including pre-processing, are built before anything is logged.
        // Broadcasting waits until the notification log and the statistics table have both
        // succeeded.
        List<SCCNotification> notifs = new ArrayList<SCCNotification>(statistics.size());

        for (int i = 0; i < statistics.size(); i++) {
            SCCNotification notif = getNotification(statistics.get(i).getCdStatistic(), statistics.get(i).getSequenceNumber());
            notifs.add(notif);
        }

        boolean loggedOkay = false;
        try {
            // log notifications
            if (cd.logEventToDB(logger, notifs)) {

                if (!cd.isDontPopulateStatsTable()) {
                    CDStatisticDAO cdStatDAO = cd.getCDStatRec();
                    cdStatDAO.logStatisticToDB(statistics, notifs);
                }

                for (SCCNotification notif : notifs) {
                    // getNotification always returns a NodeNotification, so this cast holds.
                    NodeNotification nodeNotif = (NodeNotification) notif;
                    nodeNotif.setLogCompleted();
                    cd.broadcast(nodeNotif);
                    CDNodeService.createAndAddNodeCounter(nodeNotif, cd, logger);
                }

                loggedOkay = true;
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                SQLException sqle = (SQLException) e;
                Integer errorCode = new Integer(sqle.getErrorCode());
                String sqlState = sqle.getSQLState();
                logger.warn("Exception occurred when attempting batch insertion of " + statistics.size() + " statistics records, SqlState = " + sqlState + ", ErrorCode = "
                        + errorCode, e);
            } else {
                logger.warn("Exception occurred when attempting batch insertion of " + statistics.size() + " statistics records", e);
            }

            // next, handle the individual statistics
            for (CDStatisticWithSeq statWithSeq : statistics)
                processStatRecord(statWithSeq.getCdStatistic(), statWithSeq.getSequenceNumber());
        }

        return loggedOkay;
    }

    // Convert a node statistical record into a node notification.
    private NodeNotification buildEventFromStatData(CDStatistic statRecord) {
        statRecord = new ControlCenterCDStatistic(statRecord);
        Date statDate = null;

        try {
            statDate = statRecord.getDate(STDL, calendar);
        } catch (MsgException ex) {
            if (logger.isDebug()) {
                cd.metrics.saveBadRecord(DATE_TIME, statRecord.toString());
            }
            logger.error(new EngineMessage("CNCD028E", statRecord.toString()), ex);
            // An unparseable date falls back to the current time, so the notification is still
            // built.
            statDate = new Date();
        }

        NodeNotification notif = new CDStatisticNotification(cd, statRecord, statDate);
        if (logger.isDebug()) {
            cd.metrics.checkEvent(notif, statRecord);
        }

        // Handle the case of the missing license
        if (notif.getEventType() == 10) {
            // Change the message to let the user know
            if (cd.getServerLicense() == null) {
                String statRecordMsg = statRecord.getMsgText();
                Message msg = new EngineMessage(2, "CNCD051I", statRecordMsg);
                notif = new StatusNotification(cd, msg);
                notif.setDateTime(statDate);
            }
        } // A submitted process that is already in a queue is marked as interrupted
        else if (notif.getEventType() == 4) {
            String destQueue = statRecord.kqv.stringFromKey(QUEU);
            // Blank values and "NONE" leave the event type as it is.
            if (destQueue != null && destQueue.trim().length() > 0 && !destQueue.equalsIgnoreCase(NONE)) {
                // If queue is not "none" then this process is in the wait, timer, hold, or exec queue
                // and will have a queue change event, thereby making the submit event marked as hidden.
                notif.setEventType(EventList.STR_PROCESS_INTERRUPTED);
            }
        } else if (notif.getEventType() == 9) {
            handleQueueChangeEvents(notif, statRecord);
        }
        // Record the transfer direction when the copy details are present
        else if ((notif.getEventType() == 1) || (notif.getEventType() == 2)) {
            if (notif.getFromNode() != null && notif.getDestFile() != null && notif.getOrigNode() != null) {
                // Direction is true when the local node is not the from-node. It is set only when
                // from-node, destination file and original node are all present.
                boolean direction = !notif.getLocalNode().equals(notif.getFromNode());
                notif.setDirection(direction);
            }
        } else if (notif.getEventType() == 5) {
            handleCertExpiryEvents(notif, statRecord);
        }
        return notif;
    }

    private void handleCertExpiryEvents(NodeNotification notif, CDStatistic statRecord) {
        String recordId = statRecord.getRecId();
        if (recordId.equals(CX)) {
            String messageID = "CCNS019E";
            int daysLeft;
            String certLabel;
            Date expiryTime;
            try {
                expiryTime = statRecord.getDate("DATE");
            } catch (MsgException e) {
                logger.error("Unable to obtain certificate expiry date time from this statistic record: " + statRecord.toString());
                // Without an expiry date, the notification's log date is used, so daysLeft is then
                // computed from that date.
                expiryTime = notif.getLogDate();
            }
            // Integer division by the 86,400,000 ms in a day truncates toward zero. For example,
            // 36 hours left gives 1, 12 hours past expiry gives 0 and 30 hours past gives -1.
            daysLeft = (int) ((expiryTime.getTime() - System.currentTimeMillis()) / (3600 * 24 * 1000));
            certLabel = statRecord.getString("CERT");

            EngineMessage msg = new EngineMessage(messageID, certLabel, expiryTime.toString(), Integer.toString(daysLeft), cd.getNodeId());
            notif.setShortText(msg.getMessage());
            notif.setMsgId(messageID);
            notif.setDaysBeforeExpiry(Integer.toString(daysLeft));
        }
    }

    private void handleQueueChangeEvents(NodeNotification notif, CDStatistic statRecord) {
        // This is a yet to be notified process. It needs to be included in the monitoring table and
        // transitions to notified later based on its end event.
        String recordId = statRecord.getRecId();
        // Record ids not listed in this chain leave the notification unchanged.
        if (recordId.equals(QE) || recordId.equals(QCEX)) {
            updateNotification(notif, EXEC, "CNCD053I");
        }
        // Else this is a yet to be notified process. It needs to be included in the monitoring table and
        // transitions to notified later based on its end event
        else if (recordId.equals(QH) || recordId.equals(QCHO)) {
            String status = statRecord.kqv.stringFromKey(STAT);
            if (status.equalsIgnoreCase(HE) || status.equalsIgnoreCase(HP) || status.equalsIgnoreCase(RA)) {
                updateNotification(notif, HOLD, "CNCD061I"); // Error
            } else if (status.equalsIgnoreCase(HO)) {
                updateNotification(notif, HOLD, "CNCD062I"); // Operator
            } else if (status.equalsIgnoreCase(HR) || status.equalsIgnoreCase(RH) || status.equalsIgnoreCase(RE)) {
                updateNotification(notif, HOLD, "CNCD063I"); // Retry
            } else if (status.equalsIgnoreCase(HS)) {
                updateNotification(notif, HOLD, "CNCD064I"); // $$HOLD
            } else if (status.equalsIgnoreCase(HC) || status.equalsIgnoreCase(WC) || status.equalsIgnoreCase(WX)) {
                updateNotification(notif, HOLD, "CNCD065I"); // Condition
            } else if (status.equalsIgnoreCase(HI)) {
                updateNotification(notif, HOLD, "CNCD066I"); // Input(InitiallyHeld)
            } else {
                // Any hold status not matched above gets this generic message.
                updateNotification(notif, HOLD, "CNCD054I"); // Hold - used when unknown status
            }
        }
        // Else this is a yet to be notified process. It needs to be included in the monitoring table and
        // transitions to notified later based on its end event
        else if (recordId.equals(QW) || recordId.equals(QCWA)) {
            updateNotification(notif, WAIT, "CNCD056I");
        }
        // Else this is a yet to be notified process. It needs to be included in the monitoring table and
        // transitions to notified later based on its end event.
        else if (recordId.equals(QT) || recordId.equals(QCTI)) {
            updateNotification(notif, TIMER, "CNCD055I");
        }
    }

    private void updateNotification(NodeNotification notif, String queue, String msgKey) {
        notif.setMsgId(msgKey);
        notif.setProcessQueue(queue);
        notif.setShortText(MessageUtil.formatMessage(msgKey));
        // Every queue event routed here is marked as needed, whatever its queue.
        notif.setIsNeeded(true);
    }

    private static final String WAIT = "WAIT";

    private static final String TIMER = "TIMER";

    private static final String QCWA = "QCWA";

    private static final String QCTI = "QCTI";

    private static final String HOLD = "HOLD";

    private static final String CX = "CX";

    private static final String QE = "QE";

    private static final String QW = "QW";

    private static final String QH = "QH";

    private static final String QT = "QT";

    private static final String HI = "HI";

    private static final String WX = "WX";

    private static final String WC = "WC";

    private static final String HC = "HC";

    private static final String HS = "HS";

    private static final String RE = "RE";

    private static final String RH = "RH";

    private static final String HR = "HR";

    private static final String HO = "HO";

    private static final String HE = "HE";

    private static final String HP = "HP";

    private static final String RA = "RA";

    private static final String STAT = "STAT";

    private static final String QCHO = "QCHO";

    private static final String EXEC = "EXEC";

    private static final String QCEX = "QCEX";

    private static final String NONE = "NONE";

    private static final String QUEU = "QUEU";

    private static final String DATE_TIME = "logDateTime";

    private static final String LOG_EVENT_TO_D_B_RETURNING = ": logEventToDB() returning";

    private static final String LOG_DATE_TIME = "  LogDateTime: ";

    private static final String PROC = "  Proc#: ";

    private static final String SEQ = "  Seq#: ";

    private static final String LOG_EVENT_TO_D_B_EVENT_ID = "logEventToDB  Event id: ";

    private static final String BATCH_LOG_EVENT_TO_D_B_EVENT_ID = "Batch logEventToDB  Event id: ";

    private static final String RECORD = ".  Record: ";

    private static final String UNAVAILABLE = "Unavailable - ";

    private static final String LCCC011_I = "LCCC011I";

    private static final String SOPS006_I = "SOPS006I";

    private static final String FYI_THE_FIX_FOR_SR_1359358_SHOULD_CORRECT_THIS_ISSUE_FOR_CONNECT_DIRECT_FOR_WINDOWS_SERVERS = "FYI The fix for SR # 1359358 should correct this issue for Connect:Direct for Windows servers";

    private static final String LINE_SEPARATOR = "line.separator";

    private static final String GOT_AN_INVALID_STATISTICS_RECORD_AND_IT_WILL_BE_IGNORED = ": Got an invalid statistics record and it will be ignored - ";

    private static final String SETTING_STARTT_TO_TIME_OF_LAST_RECORDS = ": setting startt to time of last records - ";

    private static final String RESETTING_COUNT_TO_0_AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND = ": resetting count to 0 and setting startt to time of last records plus a second - ";

    private static final String VERSION_4400 = "4400";

    private static final String LAST_STAT_UTC_DELTA = ": lastStatUtcDelta=";

    private static final String CHECK_POINT_GET_UTC_DELTA_SECONDS = ": checkPoint.getUtcDeltaSeconds()=";

    private static final String LAST_STAT_TIME_STRING = ": lastStatTimeString=";

    private static final String LAST_STAT_TIME = ": lastStatTime=";

    private static final String CHECK_POINT_GET_SAVED_DATE_TIME = ": checkPoint.getSavedDateTime()=";

    private static final String RECORD_LIMIT = ": recordLimit=";

    private static final String RECORD_COUNT = ": recordCount=";

    private static final String SEQUENCE_NUMBER = ": sequenceNumber=";

    private static final String AT_END_OF_DO_STATS_LOOP = ": *** At end of doStats loop ***";
    
    private static final String OKAY_TO_SKIP = ": okayToSkip=";
    
    private static final String UPDATED_LAST_STAT_UTC_DELTA_TO = ": Updated lastStatUtcDelta to ";

    private static final String LAST_STAT_UTC_DELTA_TO = ": Updated lastStatUtcDelta to ";
    
    private static final String UPDATED_LAST_STAT_TIME_TO = ": Updated lastStatTime to ";
    
    private static final String UPDATED_LAST_STAT_TIME_STRING_TO = ": Updated lastStatTimeString to ";
    
    private static final String RESET_COUNT_TO_ZERO = ": Reset count to zero";
    
    private static final String JUST_SET_OKAY_TO_SKIP_FALSE = ": Just set okayToSkip false";
    
    private static final String COLON_BLANK = ": ";
    
    private static final String CURRENT_COUNT = ", current count=";
    
    private static final String CHECKPOINT_COUNT = ", checkpoint count=";
    
    private static final String SKIPPING_RECORD_WITH_TIME_STAMP = ": Skipping record with time stamp=";
    
    private static final String NOT_PROCESSING_THIS_STAT_RECORD_BECAUSE_TZDI_DID_NOT_MATCH = ": Not processing this stat record because tzdi did not match ";
     
    private static final String ERROR_GETTING_CDSTATISTIC = ": Error getting CDStatistic - ";
    

    private static final String SELECT_STATS_CHECKPOINT_NOT_SAVED = " select stats - Checkpoint not saved.";

    private static final String STOP_POLLING_REQUESTED_DRAINING_ENUM_THEN_ABORTING = ": Stop polling requested: Draining enum then aborting";

    private static final String DO_STATS_CMD = ": doStats  cmd=";

    private static final String INITIALIZED_LAST_STAT_TIME_STRING_TO = ": Initialized lastStatTimeString to ";

    private static final String UTC_DELTA_SECONDS = "  utcDeltaSeconds = ";

    private static final String DO_STATS_USED_THE_FOLLOWING_TZ_TO_FORMAT_THE_START_DATE_TIME = ": doStats  Used the following TZ to format the startDateTime: ";

    /**
     * The length of this pattern sets how many STDL characters are compared, and the same pattern
     * formats the start time, so changing it changes both.
     */
    private static final String STDL_FORMAT = "yyyyMMdd HHmmss";

    protected static final String STDL = "STDL";
}
