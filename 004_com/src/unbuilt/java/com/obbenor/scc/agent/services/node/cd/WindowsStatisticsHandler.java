/*
 * Fetches statistics records from a node with a select statistics command and passes them to the
 * inherited per-record processing in date order, then sequence-number order. When the server
 * accepts a limit parameter, the superclass does the work in one call. Otherwise doStats buffers
 * the whole response in nested TreeMaps, hands each date group to processStatRecords, and saves
 * the checkpoint at the last date. The record limit and the stats chunk size on the node service
 * work together: too many records shrinks the time chunk and abandons the pass, while fewer than
 * 1000 grows it. Each loop checks the node service's stop flag and returns null without saving a
 * checkpoint.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeAttributes;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class WindowsStatisticsHandler extends StatisticsHandler
{
    private static final String BLANK = " ";
    private static final String TOLD_TO_STOP_POLLING_ABORTING_PROCESS_STAT_RECORDS = "Told to stop polling.  Aborting processStatRecords()";
    private static final String STSD_EQUALS = "STSD=";
    private static final String SEL_STAT_GOT_NOTHING = "sel stat got nothing";
    private static final String AFTER_ADJUSTING_BY_UTC_DELTA = "after adjusting by UTC delta=";
    private static final String STOP_POLLING_REQUESTED_ENUM_PROCESSED_IN_SELECT_STATS_ALREADY_CHECKPOINT_NOT_SAVED = "Stop polling requested: enum processed in select stats already - Checkpoint not saved.";
    private static final String DO_STATS_HANDLING_TREEMAP_ENTRY_WITH_KEY = "doStats() handling treemap entry with key=";
    private static final String STAT_RECORDS_FOR = " stat records for ";
    private static final String SEQ_NUM = ", seq#=";
    private static final String RECEIVED = "Received ";
    private static final String PUT_RECORD_IN_COLLECTION_FOR_LOG_DATE_TIME = "Put record in collection for logDateTime=";
    private static final String WE_USED_A_SEQUENCE_NUMBER_OF_0_FOR_THE_FOLLOWING_STATISTICS_RECORD_BECAUSE_A_VALID_VALUE_COULD_NOT_BE_FOUND = "We used a sequence number of 0 for the following statistics record because a valid value could not be found: ";
    private static final String FYI_THIS_CONNECT_DIRECT_FOR_WINDOWS_SERVER_NEEDS_THE_FIX_FOR_SR_1359358_TO_CORRECT_THIS_PROBLEM_IN_THE_FUTURE = "\nFYI This Connect:Direct for Windows server needs the fix for SR # 1359358 to correct this problem in the future";
    private static final String THE_FOLLOWING_STATISTICS_RECORD_CONTAINS_AN_INVALID_SEQUENCE_NUMBER = "The following statistics record contains an invalid sequence number: ";
    private static final String STSD = "STSD";
    private static final String NEW_TREE_MAP_ALLOCATED_FOR_STAT_RECORDS_WITH_LOGDATETIME = "New TreeMap allocated for stat records with logdatetime=";
    private static final String KQV = ", kqv=";
    private static final String STAT_INFO_DATE = ", statInfoDate";
    private static final String DO_STATS_COUNT_SINCE_LAST_COMMAND = ": doStats() countSinceLastCommand=";
    private static final String STAT_INFO = " raw statInfo ";
    private static final String SELECT_STATS_CHECKPOINT_NOT_SAVED_NEW_STATS_CHUNK_IN_SECONDS = " select stats - Checkpoint not saved.  New statsChunkInSeconds=";
    private static final String GOT_TOO_MANY_STATISTICS_RECORDS_DRAINING_ENUM_THEN_ABORTING = "Got too many statistics records: Draining enum then aborting";
    private static final String STATS_CHECKPOINT_NOT_SAVED = " select stats - Checkpoint not saved.";
    private static final String POLLING_REQUESTED_DRAINING_ENUM_THEN_ABORTING = "Stop polling requested: Draining enum then aborting";
    private static final String WINDOWS_STATISTICS_HANDLER_COMMAND = "WindowsStatisticsHandler  command=";
    private static final String COLON_BLANK = ": ";
    /**
     * Debug output goes to this class logger, while warnings and errors go to the inherited logger
     * assigned in the constructor.
     */
    private Logger localLogger = Logger.Factory.getLogger(WindowsStatisticsHandler.class);

    WindowsStatisticsHandler(CDNodeService cd)
    {
        super(cd);
        this.logger = cd.getLogger();
    }

    @Override
    String getSelStatCommand()
    {
        NodeConnection nc = cd.getNodeConnection();
        NodeAttributes nodeAttributes = nc.getNodeAttributes();
        // The record ID list leaves out process step records when the node attributes ask to skip
        // step info.
        String recordIDs = nodeAttributes.isSkipProcessStepInfo() ? CDNodeService.recordIdsWindowsNoStep
                : CDNodeService.recordIdsWindows;
        String cmd = "select statistics recids=(" + recordIDs + ")";
        // The limit clause is appended only when the server accepts it, for example a record limit
        // of 500 adds " limit=500".
        if (isLimitSupported()) {
            cmd = cmd + " limit=" + cd.getRecordLimit();
        }
        return cmd;
    }

    /*
     * For Windows systems, we need to take the response from the sel stats
     * and sort the records by date and sequence number before processing them.
     */
    @SuppressWarnings("unchecked")
    @Override
    CheckPoint doStats(CheckPoint checkPoint, Integer tzdi) throws NodeServiceException
    {
        // A null return means no checkpoint was saved for this pass.
        if (cd.isStopTasksRequested()) {
            return null;
        }

        // If we support the limit parameter, just get the data as is in one
        // call.
        if (isLimitSupported()) {
            return super.doStats(checkPoint, tzdi);
        }

        cd.metrics.startSelectStatTask();

        // Keys are the record dates; values are TreeMaps of the records with
        // that date, keyed by sequence number.
        recordCount = 0;
        // Both levels are TreeMaps, so iterating later yields dates ascending and, within a date,
        // sequence numbers ascending. A second record with the same date and sequence number
        // replaces the first.
        TreeMap statRecordCollection = new TreeMap();
        try {
            debugMessage(WINDOWS_STATISTICS_HANDLER_COMMAND, command);
            cd.metrics.startSelectStatCommand();
            JaiResults results = new JaiResults(cd, command.toString());
            cd.metrics.endSelectStatCommand();

            // Records whose date cannot be read take the date of the previous readable record, or
            // the time the results arrived if none has been read yet.
            Date invalidDateReplacement = new Date();

            while (null != results && results.hasNext()) {
                // The count is raised before the checks below, so with a limit of 500 the 501st
                // record trips the limit before it is read.
                recordCount++;
                if (cd.isStopTasksRequested()) {
                    debugMessage(POLLING_REQUESTED_DRAINING_ENUM_THEN_ABORTING + STATS_CHECKPOINT_NOT_SAVED);
                    // The rest of the response is drained before returning, and the checkpoint is
                    // left unsaved.
                    results.drain();
                    return null;
                }

                if (recordCount > cd.getRecordLimit()) {
                    // Narrows the requested time window so that the next pass is more likely to
                    // fit under the record limit.
                    cd.reduceStatsChunkInSeconds();
                    debugMessage(GOT_TOO_MANY_STATISTICS_RECORDS_DRAINING_ENUM_THEN_ABORTING
                            + SELECT_STATS_CHECKPOINT_NOT_SAVED_NEW_STATS_CHUNK_IN_SECONDS,
                            String.valueOf(cd.getStatsChunkInSeconds()));
                    results.drain();
                    return null;
                }
                CDStatistic cdStat = (CDStatistic) results.next();
                ControlCenterCDStatistic statInfo = new ControlCenterCDStatistic(cdStat);

                debugMessage(STAT_INFO, statInfo);

                java.util.Date statInfoDate;
                try {
                    statInfoDate = statInfo.getDate("STDL", calendar);
                    invalidDateReplacement = statInfoDate;
                } catch (MsgException ex) {
                    statInfoDate = invalidDateReplacement;
                }

                if (localLogger.isDebug()) {
                    localLogger.debug(cd.getNodeId() + DO_STATS_COUNT_SINCE_LAST_COMMAND + recordCount
                            + STAT_INFO_DATE + statInfoDate + KQV + statInfo.kqv);
                }
                TreeMap list = (TreeMap) statRecordCollection.get(statInfoDate);
                if (list == null) {
                    list = new TreeMap();
                    debugMessage(NEW_TREE_MAP_ALLOCATED_FOR_STAT_RECORDS_WITH_LOGDATETIME, statInfoDate);
                    statRecordCollection.put(statInfoDate, list);
                }
                // put the statinfo record in the list with its seq number as a
                // key
                String seqNum = statInfo.kqv.stringFromKey(STSD);
                Integer seqNumber;
                try {
                    // A missing or non-numeric STSD value throws NumberFormatException, because
                    // the Integer constructor also rejects null, and falls through to the manual
                    // parse.
                    seqNumber = new Integer(seqNum);
                } catch (NumberFormatException nfe) {
                    logger.warn(THE_FOLLOWING_STATISTICS_RECORD_CONTAINS_AN_INVALID_SEQUENCE_NUMBER + statInfo
                            + FYI_THIS_CONNECT_DIRECT_FOR_WINDOWS_SERVER_NEEDS_THE_FIX_FOR_SR_1359358_TO_CORRECT_THIS_PROBLEM_IN_THE_FUTURE);
                    // Parse out the KQV sequence number manually
                    seqNumber = parseKqvForSeqNumber(statInfo.kqv.toString());
                    // parseKqvForSeqNumber returns -1 when it finds no usable number, and that
                    // case is stored under key 0.
                    if (seqNumber.intValue() < 0) {
                        seqNumber = 0;
                        logger.error(WE_USED_A_SEQUENCE_NUMBER_OF_0_FOR_THE_FOLLOWING_STATISTICS_RECORD_BECAUSE_A_VALID_VALUE_COULD_NOT_BE_FOUND
                                + statInfo);
                    }
                }
                list.put(seqNumber, statInfo);
                // Logs the raw STSD string, not the parsed key.
                debugMessage(PUT_RECORD_IN_COLLECTION_FOR_LOG_DATE_TIME, statInfoDate, SEQ_NUM + seqNum);
            }
            debugMessage(RECEIVED + String.valueOf(recordCount) + STAT_RECORDS_FOR, command);
            // Reports this pass's record count to the node service before the chunk size is
            // adjusted.
            cd.setMaxStatRecordsInOneChunk(recordCount);
            if (recordCount < 1000) {
                // Few records were received, so a larger time chunk can be
                // requested on the next call
                cd.increaseStatsChunkInSeconds();
            }

            Set keys = statRecordCollection.keySet();
            if ((null != keys) && (keys.size() > 0)) {
                Iterator it = keys.iterator();
                Date lastStatTime = null;
                TreeMap statsWithSameTime = null;

                // Groups are processed oldest date first, and each group is finished before the
                // stop flag is checked again.
                while (it.hasNext()) {
                    lastStatTime = (Date) it.next();
                    debugMessage(DO_STATS_HANDLING_TREEMAP_ENTRY_WITH_KEY, lastStatTime);
                    statsWithSameTime = (TreeMap) statRecordCollection.get(lastStatTime);

                    processStatRecords(statsWithSameTime);

                    if (cd.isStopTasksRequested()) {
                        debugMessage(STOP_POLLING_REQUESTED_ENUM_PROCESSED_IN_SELECT_STATS_ALREADY_CHECKPOINT_NOT_SAVED);
                        return null;
                    }
                }

                debugMessage(AFTER_ADJUSTING_BY_UTC_DELTA, lastStatTime);
                // The checkpoint records the newest date processed and how many records carried
                // that date, for example 3 if the last group held three records.
                checkPoint.setSavedDateTime(lastStatTime);
                checkPoint.setCheckPointCount(statsWithSameTime.size());
                checkPoint.save();
                return checkPoint;
            } else {
                debugMessage(SEL_STAT_GOT_NOTHING);
                // With no records, the existing checkpoint is saved unchanged.
                checkPoint.save();
                return checkPoint;
            }
        } catch (Exception e) {
            // Any failure, including a NodeServiceException from record processing, is rethrown as
            // a CNCD024E message naming the command, host, API port, user and node.
            String msg = Util.extractExceptionText(e);
            throw new NodeServiceException(new EngineMessage("CNCD024E", command, this.cd.getHostName(),
                    this.cd.getApiPort(), this.cd.getUserId(), this.cd.getNodeId(), msg));
        } finally {
            // Runs on every exit, including the early null returns, so the task metrics always end
            // with the count reached.
            cd.metrics.endSelectStatTask(recordCount);
        }
    }

    /**
     * Finds the last "STSD=" in the text and parses the run of digits that follows it. For "x
     * STSD=42;y" the run is "42", giving 42. The result is -1 when the marker is absent, when no
     * digit follows it, or when the digits overflow an int.
     */
    static Integer parseKqvForSeqNumber(String kqv)
    {
        Integer value = -1;
        if (kqv != null) {
            int loc = kqv.lastIndexOf(STSD_EQUALS);
            if (loc >= 0) {
                // Skips the five characters of "STSD=".
                String seqNum = kqv.substring(loc + 5);
                int len = 0;
                // Stops at the first non-digit, so len is the length of the leading digit run.
                for (len = 0; len < seqNum.length(); len++) {
                    char c = seqNum.charAt(len);
                    if (c == '1' || c == '2' || c == '3' || c == '4' || c == '5' || c == '6' || c == '7' || c == '8'
                            || c == '9' || c == '0') {
                        // Insure that there isn't legacy non-numeric stuff in
                        // the seq number
                        continue;
                    } else {
                        break;
                    }

                }
                seqNum = seqNum.substring(0, len);
                try {
                    // An empty digit run or an out-of-range value throws here and leaves the
                    // result at -1.
                    value = Integer.parseInt(seqNum);
                } catch (NumberFormatException ignored) {
                    // no action required
                }
            }
        }
        return value;
    }

    /**
     * Passes each record of one date group to the inherited processStatRecord in ascending
     * sequence order, along with its sequence number. A stop request ends the loop quietly, and
     * doStats then notices the flag and returns null.
     */
    private void processStatRecords(TreeMap list) throws NodeServiceException
    {
        Iterator itor = list.keySet().iterator();
        while (itor.hasNext()) {
            if (cd.isStopTasksRequested()) {
                debugMessage(TOLD_TO_STOP_POLLING_ABORTING_PROCESS_STAT_RECORDS);
                return;
            }
            Integer seqNum = (Integer) itor.next();
            CDStatistic stat = (CDStatistic) list.get(seqNum);

            processStatRecord(stat, seqNum.intValue());
        }
    }

    public void debugMessage(String msg)
    {
        debugMessage(msg, null, null);
    }

    public void debugMessage(String msg, Object parm1)
    {
        debugMessage(msg, parm1, null);
    }

    /**
     * Builds the text only when debug logging is on. It joins node ID, ": ", msg, and each
     * non-null parameter followed by a space, with nothing between msg and the first parameter.
     * For example, SEL_STAT_GOT_NOTHING logs as "<nodeId>: sel stat got nothing".
     */
    public void debugMessage(String msg, Object parm1, Object parm2)
    {
        String message = msg;
        StringBuffer buffer;
        if (localLogger.isDebug() && message != null) {
            buffer = new StringBuffer();
            buffer.append(this.cd.getNodeId()).append(COLON_BLANK).append(msg);
            if (parm1 != null) {
                buffer.append(parm1.toString()).append(BLANK);
            }
            if (parm2 != null) {
                buffer.append(parm2.toString()).append(BLANK);
            }
            localLogger.debug(buffer);
        }
    }
}
