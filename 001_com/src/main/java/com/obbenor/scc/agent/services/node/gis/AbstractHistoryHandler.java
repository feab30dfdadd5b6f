/*
 * Polls a node for history records, turns them into statistics grouped by timestamp, and stores
 * and broadcasts them as notifications, keeping a checkpoint of where the next poll should start.
 * getAndProcessHistory clones the checkpoint and calls processData, which calls getHistory;
 * getHistory uses the subclass hooks getResults and processRecord to fill the time-keyed map.
 * processData numbers the returned statistics per timestamp and hands them to processStatRecords,
 * which inserts one at a time until an insert succeeds and then inserts and queues the rest in
 * batches. The newest timestamp of a poll is normally held back in previousReceivedStatsTimes, and
 * the earliest held-back time becomes the next start point. timeDelta, set at the start of
 * processData, drives every conversion between engine time and node time, so the adjust methods
 * and addStat rely on processData having run first.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.security.auth.login.FailedLoginException;

/**
 * Subclasses supply the node-specific query, the record parsing and the storage of statistics; the
 * polling, grouping, numbering and batching logic lives here.
 */
public abstract class AbstractHistoryHandler implements HistoryHandler
{
	/**
	 * Fragments that are concatenated into the debug and info log lines below.
	 */
	protected static final String ADD_STAT_STAT_RECORD_TIME = "addStat() Stat record time = ";
	protected static final String ADD_STAT_ADDING_STAT_WITH_UNKNOWN_PROCESS_NAME = "addStat() Adding stat with Unknown Process name: ";
	protected static final String TO_COMPLETE = " to complete";
	protected static final String MILLIS_OVER_ALL_FOR_GET_HISTORY_WITH_START_POINT = " ms over all for getHistory() with startPoint = ";
	protected static final String STAT_RECORDS_OUT_OF = " stat records out of ";
	protected static final String MILLIS_TO_CREATE_ORDERED_LIST_OF = " ms to create ordered list of ";
	protected static final String AND_LAST_STATS_COUNT = " and lastStatsCount = ";
	protected static final String BECAUSE_MORE_MAY_EXIST_AT_THIS_TIME_BUT_WE_DID_NOT_GET_THEM_YET = " because more may exist at this time but we did not get them yet.";
	protected static final String NOT_PROCESSING_STATS_GENERATED_AT = "Not processing stats generated at ";
	protected static final String PROCESSING_STATS_GENERATED_AT = "Processing stats generated at ";
	protected static final String LAST_STATS_COUNT = "  lastStatsCount = ";
	protected static final String LAST_STATS_TIME = "  lastStatsTime = ";
	protected static final String LAST_KEY_TIME = "  lastKeyTime = ";
	protected static final String CURRENT_SET_OF_STATS_HAVE_TIME_OF = "Current set of stats have time of ";
	protected static final String PROCESSING_STATS_STORED_IN_TREEMAP_NOW = "Processing stats stored in treemap now";
	protected static final String DATABASE_RECORDS = " database records";
	protected static final String MILLIS_TO_PROCESS_RECORDS_RECEIVED_AND_CREATE_STAT_RECORDS_OUT_OF = " ms to process records received and create stat records out of ";
	protected static final String GET_HISTORY_PROCESSING = ".getHistory() processing - ";
	protected static final String GET_HISTORY_GET_RESULTS_RETURNED_THIS_MANY_RECORDS = ".getHistory() getResults returned this many records - ";
	protected static final String LOG_FAILED_SO_NOT_BROADCASTING_IT = "  log failed, so NOT broadcasting it";
	protected static final String LOGGED_SUCCESSFULLY_SO_BROADCASTING_IT = "  logged successfully so broadcasting it";

	protected static final String PROCESS_STAT_RECORD = ".processStatRecord: ";
	protected static final String NOTIFICATIONS = " notifications";
	protected static final String FINISHED_BROADCASTING = " finished broadcasting ";
	protected static final String FINISHED_INSERTING = " finished inserting ";
	protected static final String RECORDS_INDEX_AT = " records.  Index at: ";
	protected static final String ABOUT_TO_INSERT = " about to insert ";
	protected static final String PAST_ALL_DUPLICATES_FIXING_TO_INSERT_THIS_MANY_STAT_RECORDS = " past all duplicates, fixing to insert this many stat records: ";
	protected static final String PROCESS_STAT_RECORDS_COUNT = ".processStatRecords()  Count: ";

	protected static final String SETTING_STARTT_TO_TIME_OF_LAST_RECORDS = "Setting startt to time of last records - ";
	protected static final String AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND = " and setting startt to time of last records plus a second - ";
	protected static final String RESETTING_SEQUENCE_NUMBER_TO = "Resetting sequenceNumber to ";
	protected static final String SEQUENCE_NUMBER = "  sequenceNumber = ";
	protected static final String OKAY_TO_SKIP = "  okayToSkip = ";
	protected static final String AFTER_ADJUSTING_FOR_UTC_DELTA_SETTING_TIME_TO_POLL_NEXT = "After adjusting for UTC delta setting time to poll next=";
	protected static final String SAVED_TIME = ".  Saved time=";
	protected static final String RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER = "Resetting saved time and setting sequenceNumber=";
	protected static final String CURRENT_COUNT = ", current count=";
	protected static final String CHECKPOINT_COUNT = ", checkpoint count=";
	protected static final String SKIPPING_RECORD_WITH_TIME_STAMP = "Skipping record with time stamp=";
	protected static final String RAW_STAT_INFO = "Raw statInfo: ";
	protected static final String STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED = "Stop polling requested - Checkpoint not saved.";

	private static final int STATS_WITH_SAME_TIME = 100;
	
    /**
     * Taken from the node service in the constructor and passed on to the storage hooks.
     */
    protected Logger logger;

    GISNodeService gis;
	
    /**
     * Offset in milliseconds between node time and engine time, recomputed at the start of every
     * processData as the node's UTC delta minus the agent's. For example, a delta of 3600000 maps
     * engine 10:00 to node 11:00.
     */
    private int timeDelta = 0;
	
	/**
	 * Shared by every call to advanceSeconds, which overwrites its time on each use.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	/**
	 * Assigned only in getAndProcessHistory from processData's return value; processData counts
	 * with its own local variable.
	 */
	private int recordCount = 0;

    /**
     * Changed only through setOriginalRecordCount.
     */
    private int originalRecordCount = 0;
    /**
     * Read once when the class is loaded. If no agent exists at that moment, the default of 100
     * records per batch stays.
     */
    protected static int BATCH_INSERT_LIMIT = 100;
    static {
    	if (SCCAgentContext.getSCCAgent() != null)
    	{
    		BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
    	}
    }
   
    private static final String SI_OPTIMIZED = "SI_OPT";
    /**
     * True only when the SI_OPT system property equals "true", ignoring case, at class load time.
     */
    private static boolean isOptimized = false;
    static {
    	if (System.getProperty(SI_OPTIMIZED) != null && System.getProperty(SI_OPTIMIZED).equalsIgnoreCase("true"))
    	{
    		isOptimized = true;
    	}
    }
    
    protected String className;
    
    /**
     * gis must not be null because its logger is read here. className prefixes the debug messages.
     */
    AbstractHistoryHandler(GISNodeService gis) {
        this.gis = gis;
        this.logger = gis.getLogger();
        this.className = getClass().getName();
    }

    /**
     * Batch variant. It is called from logEventToDB only after the node service has stored the
     * matching notifications.
     */
    protected abstract void logStatToDB(Logger logger, List<GISStatistic> stats, List<SCCNotification> notifs);

    /**
     * Single-record variant. It is called from processStatRecord only after the node service has
     * stored the notification.
     */
    protected abstract void logStatToDB(Logger logger, GISStatistic stat, SCCNotification notif);

    /**
     * Value each new timestamp's numbering restarts from. It is also written to the checkpoint
     * whenever the saved time is reset.
     */
    protected abstract int getStartingSequenceNumber();

    protected long getCheckPointCount(CheckPoint checkPoint)
    {
    	return checkPoint.getCheckPointCount();
    }

    protected abstract String getOrigNode(Record record, String nodeName);

    protected abstract String getProcessName(Record record);

    protected abstract String getProcessId(Record record);

    /**
     * A null return makes getHistory return null, which makes processData clear the saved time and
     * the held-back times.
     */
    protected abstract List<Record> getResults(Date startPoint, Date earliestPoint, int recordLimit)
            throws NodeServiceException, FailedLoginException;

    /**
     * Called once per raw record by processRecords. addStat is the helper that places a statistic
     * into the time-keyed map.
     */
    protected abstract void processRecord(
        Map<Date, ArrayList<GISStatistic>> stats,
        Tracker tracker,
        Date startPoint,
        Record record);

    protected abstract GISStatistic createGISStatistic(
        Record record,
        int eventType,
        int timeDelta,
        String nodeName,
        String procName);

    /**
     * Converts a node time back to engine time before storing, because processData converts the
     * saved time forward again with adjustToNodeTime. Null is stored as null.
     */
    protected void setSavedDateTime(CheckPoint checkPoint, Date savedDateTime)
    {
		Date d = adjustToEngineTime(savedDateTime);
		checkPoint.setSavedDateTime(d);
    }

    protected Date getSavedDateTime(CheckPoint checkPoint)
    {
    	return checkPoint.getSavedDateTime();
    }
    
    protected void setCheckPointCount(CheckPoint checkPoint, int sequenceNumber)
    {
    	checkPoint.setCheckPointCount(sequenceNumber);
    }
    
    protected abstract NodeNotification
                createGISStatisticNotification(GISStatistic statRecord, Date statDate);

    /**
     * Returns the number of statistics walked in the loop, or 0 when the stop flag is seen right
     * after the query. The saved time and batch count are updated only when the whole poll
     * completes.
     */
    protected int processData(CheckPoint newCheckPoint, int recordLimit)
            throws FailedLoginException, NodeServiceException {
    	
    	long sTime = System.currentTimeMillis();
    	
        List<GISStatistic> statistics = new ArrayList<GISStatistic>();
        int recordCount = 0;
        // Must run before getHistory, because the adjust methods and addStat all read timeDelta.
        timeDelta = this.gis.getUtcDelta() - SCCAgentContext.getSCCAgent().getUtcDelta();

        // A null saved time turns into the current time in node time, through adjustToNodeTime.
        Date lastRecordDate = adjustToNodeTime(getSavedDateTime(newCheckPoint));

        Date earliestRecordDate = adjustToNodeTime(newCheckPoint.getEarliestDateTime());
        
        getMetrics().addTime("ProcessData.a", System.currentTimeMillis() - sTime);
        
        sTime = System.currentTimeMillis();
        this.gis.metrics.startSelectStatCommand();
        Collection<GISStatistic> results = getHistory(lastRecordDate, earliestRecordDate, recordLimit);
        getMetrics().addTime("ProcessData.b", System.currentTimeMillis() - sTime);
        
        sTime = System.currentTimeMillis();
        
        int sequenceNumber = getStartingSequenceNumber();
        // This return leaves the checkpoint's saved time and batch count as they were.
        // getAndProcessHistory still saves the clone with its new last-poll time.
        if (this.gis.isStopTasksRequested()) {
        	// allow the processData method of subclasses to check if stop task was requested
            return recordCount;
        }
        
        // A null result means the query produced nothing usable. Clearing lastRecordDate selects
        // the reset branch below.
        if (results == null) {
        	
            lastRecordDate = null;
            
        } else {

            // Statistics arrive in ascending time order from getHistory. Each timestamp's group is
            // numbered consecutively from the starting number. For example, with a start of 1,
            // times T1, T1, T2 get 1, 2, 1.
            for (GISStatistic record : results) {
            	
                // Pairs with the start call made before the loop, or with the one at the end of
                // the previous iteration.
                this.gis.metrics.endSelectStatCommand();
                recordCount++;
                
                // Leaving here skips processStatRecords and the checkpoint update, so the next
                // poll re-reads the same range.
                if (this.gis.isStopTasksRequested())
                {
                	// return without processing or saving the checkpoint
                    logger.debug(STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED);
                    return recordCount;
                }
                
                if (logger.isDebug()) {
                    logger.debug(RAW_STAT_INFO + record);
                }
   
                Date recordDate = record.getDateTime();

        		// lastRecordDate cannot be null here, because adjustToNodeTime never returns null
        		// and only the null-results branch clears it.
        		boolean timeMatch = lastRecordDate.equals(recordDate);

                if (!timeMatch) {
                    sequenceNumber = getStartingSequenceNumber();
                    lastRecordDate = recordDate;
                    if (logger.isDebug()) {
                        logger.debug(RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER + sequenceNumber + SAVED_TIME + lastRecordDate);
                    }
                }
                
                record.setSequenceNumber(sequenceNumber);
                statistics.add(record);                
                sequenceNumber++;
                this.gis.metrics.startSelectStatCommand();
                
            } // end for
        }
        
        getMetrics().addTime("ProcessData.c", System.currentTimeMillis() - sTime);
        
        sTime = System.currentTimeMillis();
        
        // Runs with the checkpoint's stored batch count still in place, so batches finished by an
        // earlier interrupted run can be skipped.
        processStatRecords(statistics, newCheckPoint);
        
        getMetrics().addTime("ProcessData.d", System.currentTimeMillis() - sTime);
        
        sTime = System.currentTimeMillis();

        // With no results, the saved time becomes null. The next getAndProcessHistory then
        // restarts from the current time, and the numbering and held-back times reset.
        if (lastRecordDate == null) {
        	
            setSavedDateTime(newCheckPoint, null);
            
            setCheckPointCount(newCheckPoint, getStartingSequenceNumber());
            
            previousReceivedStatsTimes.clear();
            
        } else if (!previousReceivedStatsTimes.isEmpty()) {
        	
            // Continue polling from the earliest time whose stats were not all processed yet.
            setSavedDateTime(newCheckPoint, previousReceivedStatsTimes.first());
            setCheckPointCount(newCheckPoint, getStartingSequenceNumber());
        }

        // reset the batchCount to 0
        newCheckPoint.setBatchCount(0);

        if (logger.isDebug()) {
            logger.debug(AFTER_ADJUSTING_FOR_UTC_DELTA_SETTING_TIME_TO_POLL_NEXT + getSavedDateTime(newCheckPoint));
        }
        getMetrics().addTime("ProcessData.e", System.currentTimeMillis() - sTime);

        return recordCount;
    }

    // This is more for informational purposes  -  get the number of records result set
    public int getRecordCount() {
        return recordCount;
    }

    // The number of raw records that came from the DB before they were translated into logical records.
    public int getOriginalRecordCount() {
        return originalRecordCount;
    }

    /**
     * The only writer of originalRecordCount.
     */
    public void setOriginalRecordCount(int actualCount) {
        this.originalRecordCount = actualCount;
    }

    /**
     * Works on a clone, so the caller's checkpoint object is not modified. The clone is saved and
     * returned.
     */
    public final CheckPoint getAndProcessHistory(CheckPoint checkPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        CheckPoint newCheckPoint = checkPoint.getClone();

        // A first poll with no saved time starts from now, in engine time.
        if (newCheckPoint.getSavedDateTime() == null) {
            newCheckPoint.setSavedDateTime(new Date());
        }
        
        if (newCheckPoint.getEarliestDateTime() == null) {
            // A separate Date copy, so later changes to one field's object do not affect the
            // other.
            newCheckPoint.setEarliestDateTime(new Date(newCheckPoint.getSavedDateTime().getTime()));
        }
        
        newCheckPoint.setLastPollDateTime(new Date());
        this.gis.metrics.startSelectStatTask();
        this.gis.metrics.startProcessHistoryRecords();

        // Shows 0 through getRecordCount while the poll runs.
        recordCount = 0;

        recordCount = processData(newCheckPoint, recordLimit);

        this.gis.setMaxStatRecordsInOneChunk(recordCount);
        this.gis.metrics.endSelectStatTask(recordCount);
        this.gis.metrics.endProcessHistoryRecords(recordCount);

        // Persists the clone after processing. The early-return paths in processData also reach
        // this save.
        newCheckPoint.save();
        
        return newCheckPoint;
    }

    /**
     * Null is treated as the current time. For example, with a timeDelta of 3600000, engine 10:00
     * becomes node 11:00.
     */
    protected Date adjustToNodeTime(Date engineTime) {
        if (engineTime == null) {
            engineTime = new Date();
        }
        return new Date(engineTime.getTime() + timeDelta);
    }

    /**
     * The inverse of adjustToNodeTime, except that null stays null instead of becoming now.
     */
    protected Date adjustToEngineTime(Date nodeTime) {
		return (nodeTime == null ? null : new Date(nodeTime.getTime() - timeDelta));
	}

    /**
     * Uses the shared calendar and returns the new Date it produces. For example, 12:00:59 plus 1
     * second gives 12:01:00.
     */
    protected Date advanceSeconds(Date time, int seconds) {
        calendar.setTime(time);
        calendar.add(Calendar.SECOND, seconds);
        return (calendar.getTime());
    }

    /**
     * Works in two phases. First it inserts records one at a time until one insert succeeds; the
     * failing ones are treated as duplicates of data already stored. Then it inserts and queues
     * the remaining records in batches of up to BATCH_INSERT_LIMIT. An empty or null list returns
     * at once, leaving the checkpoint untouched.
     */
    protected void processStatRecords(
        List<GISStatistic> statRecords,
        CheckPoint checkPoint)
        throws NodeServiceException {
        if (statRecords == null || statRecords.size() == 0) {
            return;
        }

        long checkPointBatchCount = checkPoint.getBatchCount();

        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORDS_COUNT + statRecords.size() + "  batchCount = " + checkPointBatchCount);
        }
        
        long startTime = System.currentTimeMillis();

        int index = 0;
        long tTime = System.currentTimeMillis();
        
        // In this mode index stays 0, so every record goes through the batch loop. Repeats are
        // avoided by the stored batch count instead.
        if (GISNodeService.SFG_HISTORY_V2 && this instanceof FgHistoryHandler) {
        	if (logger.isDebug()) {
                logger.debug("Because SFG_HISTORY_V2 is True and this is the FgHistoryHandler we're not going to do any data insertions until one works to skip duplicate records");
            }
        } else {
            // insert records one at a time until one succeeds, skipping duplicates
            while (index < statRecords.size()) {
                // A true result means the notification was stored and already broadcast by
                // processStatRecord.
                if (processStatRecord(statRecords.get(index))) {
                    break;
                }
                
                index++;
            }

            // Moves past the record that succeeded. For example, with 5 records where the first
            // two fail and the third succeeds, batching starts at the fourth record. If none
            // succeeds, index ends at size plus one and no batch runs.
            index++;
        }
        
        getMetrics().addTime("ProcessStatRecords.a", System.currentTimeMillis() - tTime);
        
        tTime = System.currentTimeMillis();
        
        if (GISNodeService.logMetrics) {
            logger.info(
                (System.currentTimeMillis() - startTime)
                    + " ms to insert "
                    + index
                    + " record(s), which was when no duplicate errors occurred"
                   );
            startTime = System.currentTimeMillis();
        }

        if (logger.isDebug()) {
            logger.debug(className + PAST_ALL_DUPLICATES_FIXING_TO_INSERT_THIS_MANY_STAT_RECORDS + (statRecords.size() - index));
        }
        long timeToInsertData = 0; // to track the time to insert data in batches
        
        long currentBatchCount = 0L;
        // Remaining records are split into chunks. For example, 250 remaining with a limit of 100
        // gives batches of 100, 100 and 50.
        while (index < statRecords.size()) {

        	int batchSize = Math.min(BATCH_INSERT_LIMIT, statRecords.size() - index);

            if (logger.isDebug()) {
                logger.debug(className + ABOUT_TO_INSERT + batchSize  + RECORDS_INDEX_AT + index);
            }
            
            List<SCCNotification> notifs = new ArrayList<SCCNotification>(batchSize);
            List<GISStatistic> stats = new ArrayList<GISStatistic>(batchSize);
			long sTime = System.currentTimeMillis();
            for (int i = index; i < index + batchSize; i++) {

                // Notifications are built even for batches that are later skipped.
                SCCNotification notif = buildEventFromStatData(statRecords.get(i));
                notifs.add(notif);
                stats.add(statRecords.get(i));

            }
            index += batchSize;
            
            getMetrics().addTime("BuildEventFromStatData", System.currentTimeMillis() - sTime);
            
            boolean skipBatch = false;
            
            // currentBatchCount counts this call's batches from 0. A batch is skipped when its
            // ordinal is below the stored count. For example, with a stored count of 2, batches 0
            // and 1 are skipped and batch 2 is inserted.
            if (GISNodeService.SFG_HISTORY_V2 && this instanceof FgHistoryHandler) {
            	//if the currentBatchCount is less the checkpointBatchCount we should skip the insertion and broadcasting
            	skipBatch = currentBatchCount < checkPointBatchCount;
                currentBatchCount++;

            	if (skipBatch) {
                	if (logger.isDebug()) {
                		logger.debug("Skipping the storage of this batch of SFG events because the currentBatchCount = " + currentBatchCount + " and the checkpointBatchCount = " + checkPointBatchCount);
                	}
                } // otherwise we'll insert this batch and broadcast them for processing.
            }
            
            if (!skipBatch)
            {
            	// log in batches
            	long startLogTime=System.currentTimeMillis();
            	long logEventToDBStart = System.currentTimeMillis();
            	// The statistics are stored only if the node service accepts the notifications.
            	// The batch is queued below either way.
            	logEventToDB(stats, notifs);
            	getMetrics().addTime("AbstractHistoryHandler.processStatRecords.logEventToDB", System.currentTimeMillis() - logEventToDBStart);
            	getMetrics().addTimeToLogEvents(System.currentTimeMillis() - startLogTime);
            	getMetrics().addEventsCreated(batchSize);

            	if (GISNodeService.logMetrics) {
            		long value = System.currentTimeMillis() - startTime;
            		timeToInsertData += value;
            		logger.info(value + " ms to insert " + notifs.size()
            				+ " record(s) in one batch");
            		startTime = System.currentTimeMillis();
            	}

            	if (logger.isDebug()) {
            		logger.debug( className + FINISHED_INSERTING + batchSize
            				+ RECORDS_INDEX_AT + index);
            	}


            	// broadcast in batches
            	queueEventsForBroadcastAndProcessing(notifs);

            	if (GISNodeService.logMetrics) {
            		long value = System.currentTimeMillis() - startTime;
            		logger.info(value + " ms to queue for broadcasting "
            				+ notifs.size() + " event(s)");
            		startTime = System.currentTimeMillis();
            	}

            	if (logger.isDebug()) {
            		logger.debug(className + FINISHED_BROADCASTING
            				+ batchSize + NOTIFICATIONS);
            	}
            	
            	// Saves the checkpoint after every finished batch, so an interrupted run resumes
            	// after the last stored batch. The count stored is the number of batches passed so
            	// far; it is 3 after the third.
            	if (GISNodeService.SFG_HISTORY_V2 && this instanceof FgHistoryHandler) {
            		//Once you've successfully inserted this batch of records and broadcast them for processing
                	//update the batch count.

            		checkPoint.setBatchCount(currentBatchCount);

                	if (logger.isDebug()) {
                		logger.debug("We successfully inserted a batch of SFG data and broadcast them for processing so updating and storing the checkpoint data.  " + checkPoint);
                	}
                	checkPoint.save();
            		
            	}
            	
            	getMetrics().addTime("ProcessStatRecords.b", System.currentTimeMillis() - tTime);
            }
        }
        if (GISNodeService.logMetrics) {
        	this.gis.perfMetrics.setTimetoInsertRecordsinBatch(timeToInsertData);
        }
    }

    /**
     * The logStatToDB hook runs only when the node service reports that the notifications were
     * stored.
     */
    private void logEventToDB(List<GISStatistic> stats, List<SCCNotification> notifs) {
    	long st = System.currentTimeMillis();
        if (this.gis.logEventToDB(logger, notifs, getMetrics())) {
        	long start = System.currentTimeMillis();
            logStatToDB(logger, stats, notifs);
            getMetrics().addTime("AbstractHistoryHandler.logStatToDB", System.currentTimeMillis() - start);
        }
        getMetrics().addTime("AbstractHistoryHandler.logEventToDB", System.currentTimeMillis() - st);

    }
    
    private void queueEventsForBroadcastAndProcessing(List<SCCNotification> notifs)
    {
    	this.gis.queueEventsForBroadcastAndProcessing(notifs);
    }
    
    /**
     * Returns true only when the notification was stored. In that case it is marked as needed, its
     * statistic is stored, and it is broadcast at once rather than queued. On false, nothing is
     * stored or broadcast.
     */
    private boolean processStatRecord(GISStatistic stat) {
    	long sTime = System.currentTimeMillis();
        NodeNotification notif = buildEventFromStatData(stat);
        getMetrics().addTime("ProcessStatRecord.a", System.currentTimeMillis() - sTime);
        sTime = System.currentTimeMillis();

        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORD + notif);
        }
        boolean value = false;
        if (this.gis.logEventToDB(logger, notif, getMetrics())) {

            notif.setIsNeeded(true);
            logStatToDB(logger, stat, notif);
            logger.debug(LOGGED_SUCCESSFULLY_SO_BROADCASTING_IT);
            this.gis.broadcast(notif);
            value = true;

        } else {
            logger.debug(LOG_FAILED_SO_NOT_BROADCASTING_IT);
        }
        getMetrics().addTime("ProcessStatRecord.b", System.currentTimeMillis() - sTime);
        return value;
    }

    /**
     * The statistic's node time is converted back to engine time for the notification. The chosen
     * sequence number is set before preprocessing, so preprocessing sees it.
     */
    private NodeNotification buildEventFromStatData(GISStatistic statRecord) {
        Date statDate = adjustToEngineTime(statRecord.getDateTime());
        NodeNotification notif = createGISStatisticNotification(statRecord, statDate);
        checkNotificationsIsBPSetting(notif);
        //adding 1000000 to notif.getID() because if multiple batches are inserted there's a chance the
        //notif.getID() value will be the same as on processes inserted in another batch.
        if (!GISNodeService.SFG_HISTORY_V2) {
        	notif.setStatSequenceNumber(statRecord.getSequenceNumber());
        } else if (this instanceof FgHistoryHandler) {
        	// For example, a notification ID of 42 gives a sequence number of 1000042.
        	notif.setStatSequenceNumber(notif.getID() + 1000000L);
        } else {
        	notif.setStatSequenceNumber(statRecord.getSequenceNumber());
        }

        this.gis.doEventPreProcessing(notif);

        return notif;
    }

    /**
     * Only the exact string "true" counts. When the named workflow is not monitored, the flag is
     * turned off; a missing WFD_NAME is passed on as null.
     */
    private void checkNotificationsIsBPSetting(NodeNotification notif) {
        String isBP = (String) notif.getAttribute("isBP");
        if ((isBP != null) && isBP.equals(Boolean.TRUE.toString())) {
            String wfName = (String) notif.getAttribute("WFD_NAME");
            if (!this.gis.isWorkflowMonitored(wfName)) {
                notif.setAttribute("isBP", Boolean.FALSE.toString());
            }
        }
    }
    
    /**
     * Builds the process ID from the subclass's node, name and ID extractors, using the GIS node
     * type.
     */
    protected Object getId(Record record) {
    	String origNode = getOrigNode(record, this.gis.getNodeName());
    	String processName = getProcessName(record);
    	String processId = getProcessId(record);
    	return NodeService.getProcessId(processName, processId, origNode, record, NodeTypesCatalog.GIS_STR);
    }
    
    // Track if there are additional stat records for the most recent query with this time
    // Start off with an empty set for first time through or any time we encounter a record
    // with a new time
    TreeSet<Date> previousReceivedStatsTimes = new TreeSet<Date>();

    // constantly reuse this treemap
    TreeMap<Date, ArrayList<GISStatistic>> stats = new TreeMap<Date, ArrayList<GISStatistic>>();

    /**
     * Cleared together with stats before each processRecords run.
     */
    Tracker tracker = new Tracker();

    /**
     * Set to the raw record count in processRecords. addStat uses it as the initial capacity of
     * each per-time list.
     */
    private int recordsToProcess;

    // subclasses override this to also process the stats having the time of the last key
    protected boolean processAllStats()
    {
    	// When true, getHistory does not hold back the newest timestamp, so every group returned
    	// is processed.
    	return false;
    }
    
    /**
     * Returns statistics in ascending time order, without the newest timestamp group unless that
     * time was already held back on the previous poll. It returns null when the query returns null
     * or a stop is requested, and an empty list when no statistics were built.
     */
    private Collection<GISStatistic> getHistory(Date startPoint, Date earliestPoint, int recordLimit)
        throws NodeServiceException, FailedLoginException {
    	
        long overAllStartTime = 0;
		overAllStartTime = System.currentTimeMillis();		
        this.gis.metrics.startSoapCallHistory();
    	long sTime = System.currentTimeMillis();
		
        List<Record> activityRecordsList = getResults(startPoint, earliestPoint, recordLimit);
        getMetrics().addTime("GetHistory.a", System.currentTimeMillis() - sTime);

        sTime = System.currentTimeMillis();
        this.gis.metrics.endSoapCallHistory();
        if (GISNodeService.logMetrics) {
            this.gis.perfMetrics.setTimetoExtractFirstAttachment(System.currentTimeMillis() - overAllStartTime);
        }
        
        if (activityRecordsList == null) {
            return null;

        } else if (logger.isDebug()) {
            logger.debug(className + GET_HISTORY_GET_RESULTS_RETURNED_THIS_MANY_RECORDS
                + activityRecordsList.size());
        }
        
        long startTime = System.currentTimeMillis();
        
        stats.clear();
        tracker.clear();
        processRecords(stats, tracker, startPoint, activityRecordsList);
        getMetrics().addTime("GetHistory.b", System.currentTimeMillis() - sTime);
        
        sTime = System.currentTimeMillis();

        // processData checks the stop flag right after this return, before treating null as no
        // data.
        if (this.gis.isStopTasksRequested()) {
            return null;
        }
        
        if (GISNodeService.logMetrics) {
            long value = System.currentTimeMillis() - startTime;
            logger.info(value + MILLIS_TO_PROCESS_RECORDS_RECEIVED_AND_CREATE_STAT_RECORDS_OUT_OF
                + activityRecordsList.size() + DATABASE_RECORDS);
                  this.gis.perfMetrics.setTimetoProcessRecordsRetreived(value);
                  this.gis.perfMetrics.setTotalRecordsRetreived(activityRecordsList.size());
            startTime = System.currentTimeMillis();
        }

        // The capacity is only a size hint; results may hold more entries than recordLimit if
        // records expand into several statistics.
        Collection<GISStatistic> results = new ArrayList<GISStatistic>(recordLimit);

        Collection<ArrayList<GISStatistic>> values = stats.values();

        if (values != null && values.size() > 0) {
            TreeSet<Date> statsNotProcessedThisTime = new TreeSet<Date>();

            // Only the newest key is ever placed in this set, so at most one group is held back
            // per poll.
            if (!processAllStats())
            {
            	// automatically exclude all stats having the same time as the last one we have stored since we may not have
            	// received all of them for that second
            	statsNotProcessedThisTime.add(stats.lastKey());
            }

            logger.debug(PROCESSING_STATS_STORED_IN_TREEMAP_NOW);
            
            // go through tree map keys in ascending order processing the elements at those times. 
            for (ArrayList<GISStatistic> statsWithSameTime : stats.values()) {
                GISStatisticImpl stat = (GISStatisticImpl) statsWithSameTime.get(0);
                if (logger.isDebug()) {
                	logger.debug(CURRENT_SET_OF_STATS_HAVE_TIME_OF + stat.getDateTime());
                    logger.debug("  statsNotProcessedThisTime = " + statsNotProcessedThisTime);
                    logger.debug("  previousReceivedStatsTimes = " + previousReceivedStatsTimes);
                }

                // A time held back on the previous poll is processed now rather than held again.
                // For example, poll 1 gets T1, T2 and T3, processes T1 and T2, and holds T3. Poll
                // 2 starts at T3, gets T3 and T4, processes T3, and holds T4.
                boolean secondTime = previousReceivedStatsTimes.contains(stat.getDateTime());

                // process stats whose time is not held back, or held back times that were already received last time
                if (!statsNotProcessedThisTime.contains(stat.getDateTime()) || secondTime) {
                    if (logger.isDebug()) {
                        logger.debug(PROCESSING_STATS_GENERATED_AT + stat.getDateTime());
                    }
                    for (int i = 0; i < statsWithSameTime.size(); i++)
                        results.add(statsWithSameTime.get(i));
                    statsNotProcessedThisTime.remove(stat.getDateTime()); // remove it from this list
                } else {
                    if (logger.isDebug()) {
                        logger.debug(
                            NOT_PROCESSING_STATS_GENERATED_AT
                                + stat.getDateTime()
                                + BECAUSE_MORE_MAY_EXIST_AT_THIS_TIME_BUT_WE_DID_NOT_GET_THEM_YET);
                    }
                    // exit the loop. Additional stats at same time should not be processed (remain in statsNotProcessedThisTime)
                    break;
                }
            }
            
            // Becomes either empty or a set holding the newest key, and replaces the previous
            // poll's set.
            previousReceivedStatsTimes = statsNotProcessedThisTime;
            

            // If all of these records were processed, store a time one second past the last key so
            // the next query does not return the same records again.
            if (previousReceivedStatsTimes.isEmpty()) {
            	// For example, a newest time of 10:00:05 stores 10:00:06, so the next query begins
            	// after it.
            	previousReceivedStatsTimes.add(advanceSeconds(stats.lastKey(), 1));
            	if (logger.isDebug()) {
        			logger.debug("We processed all the data in the treemap, so to prevent requesting the same data again we've added a second to the last stats time and put the value in lastStatsTimes");
            	}
            }
            
            logger.debug("  Set previousReceivedStatsTimes = " + previousReceivedStatsTimes);
        }

        getMetrics().addTime("GetHistory.c", System.currentTimeMillis() - sTime);

        sTime = System.currentTimeMillis();

        if (GISNodeService.logMetrics) {
            long value = System.currentTimeMillis() - startTime;
            logger.info(value + MILLIS_TO_CREATE_ORDERED_LIST_OF
                + results.size() + STAT_RECORDS_OUT_OF
                + activityRecordsList.size() + DATABASE_RECORDS);
              this.gis.perfMetrics.setTimetoCreateOrderedLists(value);
              this.gis.perfMetrics.setTotatStatRecordsGenerated(results.size());
            long ovalue = System.currentTimeMillis() - overAllStartTime;
            logger.info(ovalue +MILLIS_OVER_ALL_FOR_GET_HISTORY_WITH_START_POINT
                + startPoint + TO_COMPLETE );
              this.gis.perfMetrics.setTimetogetHistory(ovalue);
        }
        return results;
    }

    /**
     * Standalone check of the TreeSet and TreeMap calls. It prints a set holding the two highest
     * keys, 200 and 300 seconds after the epoch.
     */
    public static void main(String[] args) {
    		TreeSet<Date> currentLastStatsTimes = new TreeSet<>();
    		TreeMap<Date, String> stats = new TreeMap<Date, String>();
    		stats.put(new Date(0), "0");
    		stats.put(new Date(100*1000), "100000");
    		stats.put(new Date(200*1000), "200000");
    		stats.put(new Date(300*1000), "300000");
    		
            currentLastStatsTimes.add(stats.lastKey());
            if (stats.values().size() > 1) {
                // get the element right below the last key.
            	currentLastStatsTimes.add(stats.lowerKey(stats.lastKey()));
            }
            
            System.out.println(currentLastStatsTimes);
            
    }
    
    /**
     * A stop request ends the loop early with the map only partly filled. getHistory then returns
     * null.
     */
    protected void processRecords(TreeMap<Date, ArrayList<GISStatistic>> stats, Tracker tracker, Date startPoint, List<Record> activityRecordsList)
    {
    	this.recordsToProcess = activityRecordsList.size();

        for (Record activity: activityRecordsList) {
        	
            if (this.gis.isStopTasksRequested()) {
                return; 
            }

            if (logger.isDebug()) {
                logger.debug(className + GET_HISTORY_PROCESSING + activity);
            }
            processRecord(stats, tracker, startPoint, activity);
            
        }    }
    
    /**
     * Builds one statistic and appends it to the list for statTime, the argument rather than the
     * statistic's own time. If createGISStatistic throws, stat stays null, the failure is counted
     * and logged, and nothing is added.
     */
    protected GISStatistic addStat(Map<Date, ArrayList<GISStatistic>> stats, Record record, int eventType, Date statTime, String procName) {
        
        if (logger.isDebug()) {
            logger.debug(ADD_STAT_STAT_RECORD_TIME + statTime);
        }
        
        this.gis.metrics.startBuildGISStat(); 

        GISStatistic stat = null;
        long sTime = System.currentTimeMillis();
        
        try {
            stat = createGISStatistic(record, eventType, timeDelta, this.gis.getNodeName(), procName);
            
            // Event types 13 and 14 become 3 and 4 when the workflow is "FileGatewaySendMessage"
            // or the process ID has any non-digit. For example, ID "12a" turns type 13 into 3.
            if (((eventType == 13) || (eventType == 14)) &&
            (("FileGatewaySendMessage".equals(stat.getWfName())) || isNotNumeric(stat.getProcessId()))) {

            	// map the send success event types to their plain counterparts
            	if (eventType == 13) {
            		stat.setEventType(3);
            	} else {
            		stat.setEventType(4);
            	}
            }
            
        } catch (Exception e) {
            this.gis.metrics.gisNoStatGenerated++;
            String reason = e.getMessage();
            // A message-less exception is logged with its stack trace instead of a reason.
            if (reason != null) {
                logger.error("Did not generate a statistics record for: " + record + "  Reason: " + e.getMessage());
            } else {
                logger.error("Did not generate a statistics record for: " + record + "  Exception: " + e, e);
            }
        }
        getMetrics().addTime("AddStat.a", System.currentTimeMillis() - sTime);
        
        sTime = System.currentTimeMillis();
        
        this.gis.metrics.endBuildGISStat();
        
        if (stat != null) {
        	
        	if ("Unknown".equals(stat.getProcessName())) {
        		logger.info(ADD_STAT_ADDING_STAT_WITH_UNKNOWN_PROCESS_NAME + stat.toString());
        	}
        	// create an array list to contain the stats generated at the given time, only initialize this if its an empty array
        	ArrayList<GISStatistic> statsWithSameTime = stats.get(statTime);
        	if (statsWithSameTime == null) {
    			statsWithSameTime = new ArrayList<GISStatistic>(recordsToProcess);
    			stats.put(statTime, statsWithSameTime);
        	}
    		
    		statsWithSameTime.add(stat);
        }
        
        getMetrics().addTime("AddStat.b", System.currentTimeMillis() - sTime);
        
        return stat;
    }

    /**
     * Returns true on the first character that Character.isDigit rejects. An empty string returns
     * false, so it counts as numeric.
     */
    private boolean isNotNumeric(String str)
    {
      for (char c : str.toCharArray())
      {
        if (!Character.isDigit(c)) return true;
      }
      return false;
    }

    /**
     * Reports the flag read from the SI_OPT property at class load.
     */
    public boolean isOptimized() {
		return isOptimized;
	}
    
}
