/*
 * Reads raw history records from the node service, starting at the checkpoint's saved time, and
 * turns them into statistics. It stores and broadcasts those statistics as notifications, then
 * moves a cloned checkpoint forward. getAndProcessHistory clones the checkpoint and calls
 * processData. processData parses each record with createStat, sends heartbeats to the service,
 * numbers the remaining statistics within each second, and passes them to processStatRecords. That
 * method drops out-of-range dates and builds notifications. It then logs them to the database in
 * batches of BATCH_INSERT_LIMIT and broadcasts each batch that logged successfully. Subclasses
 * supply the parsing, the notification building, the statistic storage and the raw-attribute
 * prefix.
 */
package com.obbenor.scc.agent.services.node.mq;

import com.obbenor.component.common.logging.Logger;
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
import java.util.Map;

public abstract class HistoryHandlerImpl implements HistoryHandler {

	private static final String ERROR_PROCESSING_SELECT_STATISTICS_DATA_WITH_START_DATE_OF = "Error processing selectStatistics data with start date of ";
	public static final String NOTIFICATIONS = " notifications";
	public static final String FINISHED_BROADCASTING = " finished broadcasting ";
	public static final String FINISHED_INSERTING = " finished inserting ";
	public static final String RECORDS_INDEX_AT = " records.  Index at: ";
    public static final String ABOUT_TO_INSERT = " about to insert ";
	public static final String PROCESS_STAT_RECORDS_NOTIFICATIONS_COUNT = ".processStatRecords()  Notifications Count: ";
	public static final String PROCESS_STAT_RECORDS_COUNT = ".processStatRecords()  Count: ";
	private static final String RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER = "Resetting saved time and setting sequenceNumber=";
	private static final String SEQUENCE_NUMBER = "  sequenceNumber = ";
	private static final String SAVED_TIME = ".  Saved time=";
	private static final String SETTING_TIME_TO_POLL_FOR_NEXT = "Setting time to poll for next=";
	private static final String RAW_STAT_INFO = "Raw statInfo: ";
	private static final String STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED = "Stop polling requested - Checkpoint not saved.";
	
    protected Logger logger;
    protected MQNodeService nodeService;
    /**
     * Counts the raw records consumed in the last getAndProcessHistory call, not the statistics
     * built from them. Records that failed to parse are included.
     */
    private int recordCount = 0;
    /**
     * Used only by getAdjustedLogDateTime; processData works with its own local Calendar.
     */
    protected Calendar cal = Calendar.getInstance();
    /**
     * Defaults to 100 and is replaced by the agent's setting if an agent is registered when the
     * class loads.
     */
    protected static int BATCH_INSERT_LIMIT = 100;
    private String className;

    static {
        if (SCCAgentContext.getSCCAgent() != null) {
            BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
        }
    }

    protected HistoryHandlerImpl(MQNodeService nodeService) {
        this.nodeService = nodeService;
        this.className = getClass().getName();
        logger = nodeService.getLogger();
    }

    protected List<String> getHistory(Date startPoint, int recordLimit) throws NodeServiceException {
        return nodeService.getHistory(startPoint, recordLimit);
    }

    protected long getCheckPointCount(CheckPoint checkPoint) {
        return checkPoint.getCheckPointCount();
    }

    protected void setSavedDateTime(CheckPoint checkPoint, Date savedDateTime) {
        checkPoint.setSavedDateTime(savedDateTime);
    }

    protected void setCheckPointCount(CheckPoint checkPoint, long sequenceNumber) {
        checkPoint.setCheckPointCount(sequenceNumber);
    }

    protected Date getSavedDateTime(CheckPoint checkPoint) {
        return checkPoint.getSavedDateTime();
    }

    /**
     * Reads up to recordLimit records after the checkpoint's saved second. It rewrites
     * newCheckPoint with the second and sequence number of the last non-heartbeat statistic, and
     * returns how many raw records it consumed.
     */
    protected int processData(CheckPoint newCheckPoint, int recordLimit) throws NodeServiceException {
        List<MQStatistic> statistics = new ArrayList<MQStatistic>();
        Calendar cal = Calendar.getInstance();

        cal.setTime(getSavedDateTime(newCheckPoint));
        // Dropping milliseconds lets the saved time and record times compare at whole-second
        // resolution.
        cal.set(Calendar.MILLISECOND, 0);
        Date lastRecordDate = cal.getTime();

        // Numbering continues from the saved count, so records in the same second as the
        // checkpoint pick up where the last poll stopped.
        long sequenceNumber = getCheckPointCount(newCheckPoint);

        nodeService.metrics.startSelectStatCommand();
        
        if (logger.isDebug()) {
            logger.debug("Initiating getHistory() lastRecordDate=" + lastRecordDate + ", recordLimit=" + recordLimit);            
        }
        
        long startt = System.currentTimeMillis();
        
        List<String> results = getHistory(lastRecordDate, recordLimit);
        
        try {
            if (logger.isDebug()) {
                long stopt = System.currentTimeMillis();
                logger.debug("getHistory() returned with message count of: "
                        + (results == null ? "0" : results.size()) + "  Elapsed time: " + (stopt - startt) + " ms");
            }            
        } catch (Exception e) {
            logger.debug("Exception occurred trying to log getHistory() metrics.  Exception: " + e.getMessage());
        }

        int recordsProcessed = 0;

        try {
            while (results != null && recordsProcessed < results.size()) {
                // Each pass closes the select timer opened before the fetch or at the end of the
                // previous pass.
                nodeService.metrics.endSelectStatCommand();

                if (nodeService.isStopTasksRequested()) {
                    if (logger.isDebug()) {
                        logger.debug(STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED);
                    }
                    // Returns before anything is stored and before the saved time moves, so the
                    // statistics read so far are read again from the same saved time on the next
                    // poll.
                    return recordsProcessed;
                }

                nodeService.metrics.startSelectStatCommand();

                String record = results.get(recordsProcessed++);
                
                nodeService.metrics.endSelectStatCommand();
                
                if (logger.isDebug()) {
                    logger.debug(RAW_STAT_INFO + record);
                }
                nodeService.setMessageArrived();
                
                List<MQStatistic> stats = null;
                
                try {
                    stats = createStat(record, logger);
                } catch (Exception e) {
                    logger.error("Record received is problematic and was not used: " + record, e);
                    // The bad record has already been counted in recordsProcessed.
                    continue;
                }
                
                for (MQStatistic stat : stats) {
                
	
	                // Heartbeats go to the service and are not stored, numbered or allowed to move
	                // the checkpoint.
	                if (isHeartbeat(stat)) {
	                    nodeService.handleHeartbeat(stat);
	                } else {
	                    cal.setTime(stat.getRecordDate());
	                    cal.set(Calendar.MILLISECOND, 0);
	                    Date recordDate = cal.getTime();
	                    
	                    statistics.add(stat);
	                    
	                    // Example: a checkpoint at 10:00:05 with count 2, then stats at 10:00:05,
	                    // 10:00:05 and 10:00:06, get sequence numbers 3, 4 and then 0.
	                    if (!lastRecordDate.equals(recordDate)) {
	                        sequenceNumber = 0;
	                        lastRecordDate = recordDate;
	                        if (logger.isDebug()) {
	                            logger.debug(RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER + sequenceNumber + SAVED_TIME + lastRecordDate);
	                        }
	                    }
	                    else {
	                        ++sequenceNumber;
	                    }
	                    
	                    stat.setSequenceNumber(sequenceNumber);
	                }
                }
                nodeService.metrics.startSelectStatCommand();                
            }
        } catch (Exception e) {
            // The checkpoint is not updated when this is thrown, and getAndProcessHistory passes
            // it on without saving.
            throw new NodeServiceException(ERROR_PROCESSING_SELECT_STATISTICS_DATA_WITH_START_DATE_OF + lastRecordDate, e);
        }

        processStatRecords(statistics);

        Date lastStatTime = lastRecordDate;

        if (logger.isDebug()) {
            logger.debug(SETTING_TIME_TO_POLL_FOR_NEXT + lastStatTime);
            logger.debug(SEQUENCE_NUMBER + sequenceNumber);
        }

        // The checkpoint moves to the last statistic's second whether or not every batch in
        // processStatRecords was logged.
        setSavedDateTime(newCheckPoint, lastStatTime);
        setCheckPointCount(newCheckPoint, sequenceNumber);
        
        return recordsProcessed;
    }

    private boolean isHeartbeat(MQStatistic stat) {
        return 99 == stat.getEventType();
    }

    public boolean isProcessStatus(SCCNotification notif) {
        return 9 == notif.getEventType();
    }

    /**
     * False by default, so process-status events only update process queue data and are neither
     * stored nor broadcast. Subclasses can override this.
     */
    public boolean isStoreProcessStatusEvents() {
        return false;
    }

    protected abstract List<MQStatistic> createStat(String record, Logger logger );

    @Override
    public int getRecordCount() {
        return recordCount;
    }

    /**
     * Works on a clone, so the caller's checkpoint stays untouched if processData throws.
     * recordCount is reset first, so it reads 0 after a failure.
     */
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

    protected void processStatRecords(List<MQStatistic> statRecords) {
        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_COUNT + statRecords.size());
        }
        if (statRecords.size() == 0) {
            return;
        }

        // First, build the notifications
        List<SCCNotification> notifications = new ArrayList<SCCNotification>();
        List<MQStatistic> statRecordsForDB = new ArrayList<MQStatistic>();

        for (MQStatistic statRecord : statRecords) {
            SCCNotification notif = buildEventFromStatData(statRecord);

            // Events dated before the purge date or outside the partition range are skipped with a
            // warning.
            if (isDateOkayToUse(notif) == false) {
                // Not processing because it falls in a purged period or outside the partition range.
                logger.warn(className + ".processStatRecords() not processing event because its log date time is " + notif.getDateTimeAsString());
                continue;
            }

            boolean isProcStatusEvent = isProcessStatus(notif);

            // If it is a ProcessStatus it may be used to update the ProcessQueueStatus
            if (isProcStatusEvent) {
                // Process queue data is updated even when the event itself is not stored.
                nodeService.updateProcessQueueData((StatisticNotification) notif);
            }


            // Do the event pre-processing
            if (isStoreProcessStatusEvents() || isProcStatusEvent == false) {
                nodeService.doEventPreProcessing((NodeNotification) notif);
                // Notifications and statistics are appended together, so the same index range
                // selects matching items in both lists.
                notifications.add(notif);
                statRecordsForDB.add(statRecord);
            }
        }

        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_NOTIFICATIONS_COUNT + notifications.size());
        }

        // Then, let's store them in batches of BATCH_INSERT_LIMIT size and broadcast them
        int index = 0;
        while (index < notifications.size()) {
            // Example: with a limit of 100 and 250 notifications, the batches are [0,100),
            // [100,200) and [200,250).
            int batchSize = Math.min(BATCH_INSERT_LIMIT, notifications.size() - index);
            List<SCCNotification> notificationsSubset = notifications.subList(index, index + batchSize);
            if (logger.isDebug()) {
                logger.debug(className + ABOUT_TO_INSERT + batchSize + RECORDS_INDEX_AT + index);
            }
            if(nodeService.logEventToDB(logger, notificationsSubset)) {
                // but only add the stat if the events were successfully logged
                if (!nodeService.isDontPopulateStatsTable()) {
                    List<MQStatistic> statsSubset = statRecordsForDB.subList(index, index + batchSize);
                    logStatToDB(logger, statsSubset, notificationsSubset);
                }
                index += batchSize;                
                if (logger.isDebug()) {
                    logger.debug(className + FINISHED_INSERTING + batchSize + RECORDS_INDEX_AT + index);
                }
                for (SCCNotification notification : notificationsSubset) {
                    // Notifications are marked complete and broadcast only after their batch was
                    // logged.
                    notification.setLogCompleted();
                    nodeService.broadcast((NodeNotification) notification);
                }
                if (logger.isDebug()) {
                    logger.debug(className + FINISHED_BROADCASTING + batchSize + NOTIFICATIONS);
                }
            } else {
                // A batch that failed is skipped: not stored as statistics, not broadcast and not
                // retried.
                logger.warn(className + ".processStatRecords() failed to log " + batchSize + RECORDS_INDEX_AT + index);
                index += batchSize;
            }
        }
    }

    private boolean isDateOkayToUse(SCCNotification notif) {
        return isDateOkayToUse(notif.getDateTimeAsLong());
    }

    /**
     * Rejects times before the scheduler's purge date. When either partition bound is null it
     * accepts everything else; otherwise it accepts only times inside the bounds, ends included.
     */
    protected boolean isDateOkayToUse(long millis) {
        if (SCCAgentContext.getSchedulerService() != null) {
            Date statsPurgedBeforeDate = SCCAgentContext.getSchedulerService().getStatsPurgedBeforeDate();
            if (statsPurgedBeforeDate != null) {
                long statsPurgedBeforeTime = statsPurgedBeforeDate.getTime();
                if (millis < statsPurgedBeforeTime) {
                    return false;
                }
            }
        }

        Long minPartitionDate = MQNodeService.getMinPartitionDate();
        if (minPartitionDate == null) {
            // No partition date values to compare with
            return true;
        }
        
        Long maxPartitionDate = MQNodeService.getMaxPartitionDate();
        if (maxPartitionDate == null) {
            // No partition date values to compare with
            return true;
        }

        if (millis >= minPartitionDate && 
        		millis <= maxPartitionDate) {
            return true;
        }

        return false;
    }

    protected abstract void logStatToDB(Logger logger, List<MQStatistic> statRecords, List<SCCNotification> notifications);

    protected abstract void logStatToDB(Logger logger, MQStatistic statRecord, SCCNotification notif);

    protected abstract NodeNotification buildEventFromStatData(MQStatistic statRecord);

    /**
     * Copies each raw field onto the notification under the name prefix + "." + key.
     */
    protected void addInRawRecordElements(NodeNotification notif, MQStatistic record) {
        String prefix = getRawElementPrefix();
        Map<String, String> rawData = record.getRawDataMap();

        for (String key : rawData.keySet()) {
            notif.setAttribute(prefix + "." + key, rawData.get(key));
        }
    }

    protected abstract String getRawElementPrefix();

    /**
     * When the server time zone is ignored, adds the server-reported UTC offset and subtracts the
     * local one. For example, a server offset of 3600 s and a local offset of 0 moves the time one
     * hour later.
     */
    protected Date getAdjustedLogDateTime(Date logDateTime) {
        if (nodeService.isIgnoreServerProvidedTZ()) {
            cal.setTime(logDateTime);
            cal.add(Calendar.SECOND, nodeService.getServerReportedUtcDeltaSecs());
            cal.add(Calendar.SECOND, -nodeService.getUtcDeltaSeconds());
            logDateTime = cal.getTime();
        }
        return logDateTime;
    }
}
