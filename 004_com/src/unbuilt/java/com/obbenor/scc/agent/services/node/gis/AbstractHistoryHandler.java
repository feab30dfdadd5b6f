/*
 * Polls a node's activity history, turns the records into time-stamped statistics, and logs and
 * broadcasts them as notifications, resuming each poll from a checkpoint. getAndProcessHistory
 * drives one poll through processData, which calls getHistory for statistics starting at the saved
 * time. getHistory gets records from the subclass's getResults and processRecord, which calls
 * addStat, groups them by time in a TreeMap, and holds back the newest time group. processData
 * skips statistics the checkpoint already covers, numbers the rest for each time stamp, passes
 * them to processStatRecords, and writes the next start time and count back.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.login.FailedLoginException;

/**
 * Subclasses supply record access, conversion and checkpoint field mapping through the abstract
 * methods. This class owns the polling order, the skipping and the insert logic.
 */
public abstract class AbstractHistoryHandler implements HistoryHandler {

	protected static final String ADD_STAT_STAT_RECORD_TIME = "addStat() Stat record time = ";
	protected static final String ADD_STAT_ADDING_STAT_WITH_UNKNOWN_PROCESS_NAME = "addStat() Adding stat with Unknown Process name: ";
	protected static final String TO_COMPLETE = " to complete";
	protected static final String MILLIS_OVER_ALL_FOR_GET_HISTORY_WITH_START_POINT = " ms over all for getHistory() with startPoint = ";
	protected static final String STAT_RECORDS_OUT_OF = " stat records out of ";
	protected static final String MILLIS_TO_CREATE_ORDERED_LIST_OF = " ms to create ordered list of ";
	protected static final String AND_LAST_STATS_COUNT = " and lastStatsCount = ";
	protected static final String SET_LAST_STATS_TIME = "  Set lastStatsTime = ";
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
	/**
	 * Declared but not read anywhere in this class.
	 */
	private static final int STATS_WITH_SAME_TIME = 100;

	protected Logger logger;
	GISNodeService gis;

	/**
	 * Node UTC delta minus agent UTC delta, added to or subtracted from Date.getTime(), so it acts
	 * as milliseconds. processData refreshes it at the start of each poll, before any time
	 * conversion.
	 */
	private int timeDelta = 0;
	/**
	 * One Calendar per handler, reused by advanceSeconds, so each call overwrites the time left by
	 * the previous one.
	 */
	private Calendar calendar = Calendar.getInstance();
	private int recordCount = 0;
	private int originalRecordCount = 0;
	/**
	 * Maximum number of notifications written in one logEventToDB call. It defaults to 100 and is
	 * replaced at class load by the agent's configured limit when an agent exists.
	 */
	protected static int BATCH_INSERT_LIMIT = 100;
	private static final String SI_OPTIMIZED = "SI_OPT";
	private static boolean isOptimized = false;
	
	static {
		if (SCCAgentContext.getSCCAgent() != null) {
			BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
		}
		
		// isOptimized becomes true only when the SI_OPT system property is present and equals
		// "true" in any letter case.
		if(System.getProperty(SI_OPTIMIZED) != null && System.getProperty(SI_OPTIMIZED).equalsIgnoreCase("true"))
			isOptimized = true;
	}
		
    protected String className;

	/**
	 * The logger comes from the node service, and className is the runtime subclass name used as a
	 * prefix in debug messages.
	 */
	AbstractHistoryHandler(GISNodeService gis) {
		this.gis = gis;
		this.logger = gis.getLogger();
		className = this.getClass().getName();
	}

    protected abstract int getStartingSequenceNumber();

    protected abstract String getOrigNode(Record activity, String nodeName);

    protected abstract String getProcessName(Record activity);

    protected abstract String getProcessId(Record activity);

    protected abstract List getResults(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException;

    protected abstract void processRecord(Map stats, Tracker tracker, Date startTime, Record activity);

    protected abstract GISStatistic createGISStatistic(Record activityRecord, int eventType, int timeDelta, String myNodeName, String procName);

    protected abstract long getCheckPointCount(CheckPointGIS checkPoint);

    protected abstract void setSavedDateTime(CheckPointGIS checkPoint, Date savedDateTime);

    protected abstract Date getSavedDateTime(CheckPointGIS checkPoint);

    protected abstract void setCheckPointCount(CheckPointGIS checkPoint, int checkPointCount);

    protected abstract NodeNotification createGISStatisticNotification(GISStatistic statRecord, Date statDate);

    /**
     * Runs one poll against newCheckPoint and returns how many statistics it walked, counting
     * skipped ones and the one at which a stop was noticed. The local recordCount shadows the
     * field, and the caller stores this return value into the field.
     */
    protected int processData(CheckPointGIS newCheckPoint, int recordLimit) throws FailedLoginException, NodeServiceException {
		List<GISStatistic> statistics = new ArrayList<GISStatistic>();
		// This must run before adjustToNodeTime below, since every conversion in this poll uses
		// the new delta.
		this.timeDelta = gis.getUtcDelta() - SCCAgentContext.getSCCAgent().getUtcDelta();
		// A checkpoint with no saved time falls back to the current time through adjustToNodeTime.
		Date lastRecordDate = adjustToNodeTime(getSavedDateTime(newCheckPoint));
		gis.metrics.startSelectStatCommand();

        Collection results = getHistory(lastRecordDate, recordLimit);
		// sequenceNumber counts statistics within one time stamp. It starts at the subclass's
		// starting number and is reset whenever the time stamp changes.
		int sequenceNumber = getStartingSequenceNumber();
		// okayToSkip stays true only while every statistic so far sits at the saved time and falls
		// under the checkpoint count. The first record kept turns it off for the rest of the poll.
		boolean okayToSkip = true;
		int recordCount = 0;

		// On a stop request nothing is inserted and the checkpoint fields stay unchanged.
		if (gis.isStopTasksRequested()) {
			return recordCount;
		}

		// A null collection leaves lastRecordDate null, so the saved time becomes null through
		// adjustToEngineTime.
		if (results == null) {
			lastRecordDate = null;
		} else {
            Iterator resultsIterator = results.iterator();
            while (resultsIterator.hasNext()) {
                // Ends the select-command timer started before getHistory or at the end of the
                // previous pass, so the timer measures fetching between records.
                gis.metrics.endSelectStatCommand();
                recordCount++;

				// Returning here skips processStatRecords and the checkpoint update, so the
				// statistics collected so far are neither inserted nor marked as done.
				if (gis.isStopTasksRequested()) {
                    logger.debug(STOP_POLLING_REQUESTED_CHECKPOINT_NOT_SAVED);
					return recordCount;
                }

                gis.metrics.startSelectStatCommand();
                GISStatistic record = (GISStatistic) resultsIterator.next();
                gis.metrics.endSelectStatCommand();
                if (logger.isDebug()) {
                    logger.debug(RAW_STAT_INFO + record);
                }

				Date recordDate = record.getDateTime();
				boolean timeMatch = lastRecordDate.equals(recordDate);

				// This statistic was already handled in an earlier poll. For example, with saved
				// time T, checkpoint count 3 and starting number 0, the first three statistics at
				// T (numbers 0, 1, 2) are skipped, and a fourth at T gets number 3 and is kept.
				if (okayToSkip && timeMatch && (sequenceNumber < getCheckPointCount(newCheckPoint))) {
					if (logger.isDebug()) {
						logger.debug(SKIPPING_RECORD_WITH_TIME_STAMP + recordDate + CHECKPOINT_COUNT + getCheckPointCount(newCheckPoint)
								+ CURRENT_COUNT + sequenceNumber);
					}
				} else {
					// Got a record that maybe we need to process
					okayToSkip = false;

					// A time stamp unlike the previous one restarts numbering, so the pair (time,
					// number) stays unique for each statistic.
					if (!timeMatch) {
						// New time stamp, reset count
						sequenceNumber = getStartingSequenceNumber();
						lastRecordDate = recordDate;
						if (logger.isDebug()) {
							logger.debug(RESETTING_SAVED_TIME_AND_SETTING_SEQUENCE_NUMBER + sequenceNumber + SAVED_TIME
									+ lastRecordDate);
						}
					}

					// Need a number to make id unique
					record.setSequenceNumber(sequenceNumber);

					statistics.add(record);
				}

				// The number advances for skipped statistics as well, which keeps positions in
				// step with the checkpoint count.
				sequenceNumber++;
                gis.metrics.startSelectStatCommand();
            }
		}
		processStatRecords(statistics);

		// At this point lastRecordDate is the node time of the newest statistic seen, or the saved
		// time if none was kept.
		Date lastStatTime = adjustToEngineTime(lastRecordDate);

		if (logger.isDebug()) {
			logger.debug(AFTER_ADJUSTING_FOR_UTC_DELTA_SETTING_TIME_TO_POLL_NEXT + lastStatTime);
            logger.debug(OKAY_TO_SKIP + okayToSkip);
            logger.debug(SEQUENCE_NUMBER + sequenceNumber);
        }

		// Every statistic returned sat at the saved time and was already handled. The next poll
		// therefore starts one second later with numbering reset, so it does not fetch the same
		// group again. With no results, sequenceNumber is still the start value and no advance
		// happens.
		if (okayToSkip && (sequenceNumber > getStartingSequenceNumber())) {
			sequenceNumber = getStartingSequenceNumber();

			// Advance time one second since all the orcs with same time stamp have been processed.
			lastStatTime = advanceSeconds(lastStatTime, 1);

			if (logger.isDebug()) {
				logger.debug(RESETTING_SEQUENCE_NUMBER_TO + sequenceNumber + AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND
						+ lastStatTime);
			}
		} else if (logger.isDebug()) {
			logger.debug(SETTING_STARTT_TO_TIME_OF_LAST_RECORDS + lastStatTime);
		}

		// Otherwise the checkpoint keeps the last time stamp and the number one past the last one
		// given at that time, so the next poll skips exactly those statistics.
		setSavedDateTime(newCheckPoint, lastStatTime);
		setCheckPointCount(newCheckPoint, sequenceNumber);
        return recordCount;
    }

    /**
     * this will be used to determine what the raw count was to update our counts
     *
     * @return the raw number of records/orcs retrieved for processing into stat records
     */
    @Override
    public int getRecordCount() {
        // Holds the value returned by the latest processData call, made from getAndProcessHistory.
        return recordCount;
    }

    @Override
    public int getOriginalRecordCount() {
        return originalRecordCount;
    }

    public void setOriginalRecordCount(int actualCount) {
        originalRecordCount = actualCount;
    }

    @Override
    public final CheckPointGIS getAndProcessHistory(CheckPointGIS checkPoint, int recordLimit) throws NodeServiceException, FailedLoginException  {

		CheckPointGIS newCheckPoint = checkPoint.getClone();
		newCheckPoint.setLastPollDateTime(new Date());

        gis.metrics.startSelectStatTask();
        gis.metrics.startProcessHistoryRecords();

        // The field is zeroed first so it doesn't keep the previous poll's count while processData
        // runs.
        recordCount = 0;
        recordCount = processData(newCheckPoint, recordLimit);

        // The count handed on here includes skipped statistics.
        gis.setMaxStatRecordsInOneChunk(recordCount);

        gis.metrics.endSelectStatTask(recordCount);
        gis.metrics.endProcessHistoryRecords(recordCount);

        newCheckPoint.save();

        return newCheckPoint;
    }

	/**
	 * Converts an engine-clock time to node-clock time by adding timeDelta. A null input is
	 * treated as now.
	 */
	protected Date adjustToNodeTime(Date engineTime) {
		if (engineTime == null) {
			engineTime = new Date();
		}
		return new Date(engineTime.getTime() + timeDelta);
	}

	/**
	 * Inverse of adjustToNodeTime. Null stays null rather than becoming now.
	 */
	protected Date adjustToEngineTime(Date nodeTime) {
		return nodeTime == null ? null : new Date(nodeTime.getTime() - timeDelta);
	}

	/**
	 * Uses the shared calendar, so it changes that field's time as a side effect.
	 */
	protected Date advanceSeconds(Date time, int seconds) {
		calendar.setTime(time);
		calendar.add(Calendar.SECOND, seconds);
		return calendar.getTime();
	}

    private void queueEventsForBroadcastAndProcessing(List<com.obbenor.scc.common.SCCNotification> notifs) {
        gis.queueEventsForBroadcastAndProcessing(notifs);
    }

    /**
	 * Inserts records into the database one by one as long as inserting fails (duplicates). Once one record
	 * is inserted, the rest of the statRecords are inserted in bulk.
	 */
	protected void processStatRecords(List<GISStatistic> statRecords) {
		// Nothing to insert, so the method returns without any database or broadcast calls.
		if (statRecords == null || statRecords.size() == 0) {
			return;
		}

		if (logger.isDebug()) {
			logger.debug(className + PROCESS_STAT_RECORDS_COUNT + statRecords.size());
		}

		long startTime = System.currentTimeMillis();
		int index = 0;
		// Records are logged one at a time while logging fails. The first success has already been
		// logged and broadcast by processStatRecord, and the loop stops with index on that record.
		while ((index < statRecords.size()) && !processStatRecord(statRecords.get(index))) {
            index++;
        }

        if (GISNodeService.logMetrics) {
            logger.info((System.currentTimeMillis() - startTime) + " ms to insert " + index + " record(s), which was when no duplicate errors occurred");
            startTime = System.currentTimeMillis();
        }

		// Steps past the record just inserted. Example: with five records where the first two
		// fail, index stops at 2 and becomes 3, so records 3 and 4 go into the batch. If all five
		// fail, index becomes 6 and no batch runs.
		index++;

        if (logger.isDebug()) {
            logger.debug(className + PAST_ALL_DUPLICATES_FIXING_TO_INSERT_THIS_MANY_STAT_RECORDS + (statRecords.size() - index));
        }

		long timeToInsertData = 0 ;
		while (index < statRecords.size()) {
			
			// The last batch may be smaller than the limit. With 250 remaining and a limit of 100,
			// the batches are 100, 100 and 50.
			int batchSize = Math.min(BATCH_INSERT_LIMIT, statRecords.size() - index);

			if (logger.isDebug()) {
				logger.debug(className + ABOUT_TO_INSERT + batchSize + RECORDS_INDEX_AT + index);
			}

			List<SCCNotification> notifs = new ArrayList<SCCNotification>(batchSize);
			for (int i = index; i < index + batchSize; i++) {

				// converts stat to notification
				SCCNotification notif = buildEventFromStatData(statRecords.get(i));
				notifs.add(notif);
			}

			// Unlike processStatRecord, the batch result is not checked, and every notification in
			// the batch is queued below.
			gis.logEventToDB(logger, notifs);
			index += batchSize;

			if (GISNodeService.logMetrics) {
				long value = System.currentTimeMillis()-startTime;
				timeToInsertData += value ;
				logger.info(value + " ms to insert " + notifs.size() + " record(s) in one batch");
				startTime =System.currentTimeMillis();
			}

			if (logger.isDebug()) {
				logger.debug(className + FINISHED_INSERTING + batchSize + RECORDS_INDEX_AT + index);
			}

			// broadcast them to any listeners, after everything is logged to db
			queueEventsForBroadcastAndProcessing(notifs);

			if (GISNodeService.logMetrics) {
				long value = System.currentTimeMillis() - startTime;
				logger.info(value + " ms to queue for broadcasting " + notifs.size() + " event(s)");
				startTime = System.currentTimeMillis();
			}

			if (logger.isDebug()) {
				logger.debug(className + FINISHED_BROADCASTING + batchSize + NOTIFICATIONS);
            }
		}
		if (GISNodeService.logMetrics) {
			// timeToInsertData adds up only the batch insert times, not the one-by-one inserts or
			// the queueing times.
			gis.perfMetrics.setTimetoInsertRecordsinBatch(timeToInsertData);
		}
    }

    /**
     * Converts the statistic to a notification and logs it to the database;
     * broadcasts it to listeners only if it was logged.
     *
     * @param stat
     * @return true if the notification was logged
     */
    private boolean processStatRecord(GISStatistic stat) {
        // The return value tells processStatRecords whether to keep inserting one record at a
        // time.
        NodeNotification notif = buildEventFromStatData(stat);
        if (logger.isDebug()) {
            logger.debug(className + PROCESS_STAT_RECORD + notif);
        }

		if (gis.logEventToDB(logger, notif)) {
			// Only logged notifications are marked as needed and broadcast at once, rather than
			// queued like batch notifications.
			notif.setIsNeeded(true);
			logger.debug(LOGGED_SUCCESSFULLY_SO_BROADCASTING_IT);
			gis.broadcast(notif);
			return true;
		}
		logger.debug(LOG_FAILED_SO_NOT_BROADCASTING_IT);
		return false;
	}

	private NodeNotification buildEventFromStatData(GISStatistic statRecord) {
		// Statistics carry node time. Notifications are stamped with engine time, using the
		// timeDelta of the current poll.
		Date statDate = adjustToEngineTime(statRecord.getDateTime());

		NodeNotification notif = createGISStatisticNotification(statRecord, statDate);
		// Check to see if it a BP for monitoring Setting.
		checkNotificationsIsBPSetting(notif);

        // set sequenceNumber of notification to match sequenceNumber of the GISStatistic
        // that was generated.
		notif.setStatSequenceNumber(statRecord.getSequenceNumber());

		gis.doEventPreProcessing(notif);
		return notif;
	}

	/**
	 * A notification flagged isBP "true" is set to "false" when its WFD_NAME workflow is not
	 * monitored. Any other value, or no value, is left unchanged.
	 */
	private void checkNotificationsIsBPSetting(NodeNotification notif) {
		// do not include the stat record if workflow not set for BP monitoring
		String isBP = (String) notif.getAttribute("isBP");
		if (isBP != null && isBP.equals(Boolean.TRUE.toString())) {
			String wfName = (String) notif.getAttribute("WFD_NAME");
			if (!gis.isWorkflowMonitored(wfName)) {
				notif.setAttribute("isBP", Boolean.FALSE.toString());
			}
		}
	}

    /**
     * Builds an id from the originating node, process name and process id that the subclass
     * extracts from the record.
     */
    protected Object getId(Record activity) {
        String origNode = getOrigNode(activity, gis.getNodeName());
        String processName = getProcessName(activity);
        String processId = getProcessId(activity);
        return NodeService.getProcessId(processName, processId, origNode, activity);
    }

	/**
	 * lastStatsTime and lastStatsCount persist across polls on this handler. They record the
	 * newest time group held back by the last getHistory call and its size.
	 */
	protected Date lastStatsTime = null;
	protected int lastStatsCount = 0;
	/**
	 * Maps each stat time to the list of statistics at that time. Keys are read as Date and kept
	 * in ascending order, and the map is cleared at the start of each getHistory.
	 */
	TreeMap stats = new TreeMap();
	Tracker tracker = new Tracker();
	/**
	 * Set by processRecords and used by addStat as the starting capacity of each time-group list.
	 */
	private int recordsToProcess;

	/**
	 * Returns statistics in ascending time order, or null when getResults returns null or a stop
	 * is requested during processing.
	 */
	private Collection getHistory(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
		List<Record> activityRecordsList = null;
		long overAllStartTime = System.currentTimeMillis();

		gis.metrics.startSoapCallHistory();
		activityRecordsList = getResults(startPoint, recordLimit);
		gis.metrics.endSoapCallHistory();

		if (GISNodeService.logMetrics) {
			gis.perfMetrics.setTimetoExtractFirstAttachment(System.currentTimeMillis() - overAllStartTime);
    	}

        if (activityRecordsList == null) {
			return null;
        }

		if (logger.isDebug()) {
			logger.debug(className + GET_HISTORY_GET_RESULTS_RETURNED_THIS_MANY_RECORDS + activityRecordsList.size());
		}

		long startTime = System.currentTimeMillis();
		// stats and tracker are fields reused across polls, so they are cleared before subclasses
		// fill them through processRecord.
		stats.clear();
		tracker.clear();
		processRecords(stats, tracker, startPoint, activityRecordsList);

        if (gis.isStopTasksRequested()) {
            return null;
        }

		if (GISNodeService.logMetrics) {
			long value = System.currentTimeMillis() - startTime;
			logger.info(value + MILLIS_TO_PROCESS_RECORDS_RECEIVED_AND_CREATE_STAT_RECORDS_OUT_OF + activityRecordsList.size() + DATABASE_RECORDS);
			gis.perfMetrics.setTimetoProcessRecordsRetreived(value);
			gis.perfMetrics.setTotalRecordsRetreived(activityRecordsList.size());
			startTime = System.currentTimeMillis();
		}

		Collection results = new ArrayList(recordLimit);
		Collection values = stats.values();
		if (values != null && values.size() > 0) {
			Date lastKeyTime = (Date) stats.lastKey();
			Iterator itor = values.iterator();
			logger.debug(PROCESSING_STATS_STORED_IN_TREEMAP_NOW);
			while (itor.hasNext()) {
				ArrayList statsWithSameTime = (ArrayList) itor.next();
				GISStatisticImpl stat = (GISStatisticImpl) statsWithSameTime.get(0);
				if (logger.isDebug()) {
					logger.debug(CURRENT_SET_OF_STATS_HAVE_TIME_OF + stat.getDateTime());
					logger.debug(LAST_KEY_TIME + lastKeyTime);
					logger.debug(LAST_STATS_TIME + lastStatsTime);
					logger.debug(LAST_STATS_COUNT + lastStatsCount);
				}

				// Because the map is ascending, only the last group can reach this test. That
				// newest group is held back unless its time and size both match the group held
				// back by the previous call. Example: a poll ends with 3 statistics at T, which
				// are withheld, and the next poll returns them only if T again has exactly 3.
				if (stat.getDateTime().compareTo(lastKeyTime) >= 0) {
					if (!stat.getDateTime().equals(lastStatsTime) || statsWithSameTime.size() != lastStatsCount) {
						// The held-back group's time and size are recorded for the next poll to
						// compare, and none of its statistics reach the results.
						lastStatsTime = stat.getDateTime();
                        // Save size so can check if more orcs which have this time stamp
                        lastStatsCount = statsWithSameTime.size();
                        if (logger.isDebug()) {
                            logger.debug(NOT_PROCESSING_STATS_GENERATED_AT + stat.getDateTime() + BECAUSE_MORE_MAY_EXIST_AT_THIS_TIME_BUT_WE_DID_NOT_GET_THEM_YET);
                            logger.debug(SET_LAST_STATS_TIME + lastStatsTime + AND_LAST_STATS_COUNT + lastStatsCount);
                        }
                        continue;
					}
				}

				if (logger.isDebug()) {
					logger.debug(PROCESSING_STATS_GENERATED_AT + stat.getDateTime());
				}

				// Groups are added whole, so statistics sharing a time stamp are never split
				// across polls.
				for (int i = 0; i < statsWithSameTime.size(); i++) {
					results.add(statsWithSameTime.get(i));
				}
			}
		}

		// Results are ordered by stat time
		if (GISNodeService.logMetrics) {
			long value = System.currentTimeMillis() - startTime;
			logger.info(value + MILLIS_TO_CREATE_ORDERED_LIST_OF + results.size() + STAT_RECORDS_OUT_OF + activityRecordsList.size() + DATABASE_RECORDS);
			gis.perfMetrics.setTimetoCreateOrderedLists(value);
			gis.perfMetrics.setTotatStatRecordsGenerated(results.size());

			long ovalue = System.currentTimeMillis()-overAllStartTime;
			logger.info(ovalue + MILLIS_OVER_ALL_FOR_GET_HISTORY_WITH_START_POINT + startPoint+ TO_COMPLETE);
			gis.perfMetrics.setTimetogetHistory(ovalue);
		}
       
        return results;
    }

	/**
	 * Stops quietly on a stop request. getHistory then checks the same flag and returns null, so a
	 * partial map is never used.
	 */
	protected void processRecords(TreeMap stats, Tracker tracker, Date startPoint, List activityRecordsList) {
		recordsToProcess = activityRecordsList.size();
        Iterator iterator = activityRecordsList.iterator();
        while (iterator.hasNext()) {
            Record activity = (Record) iterator.next();

            if (gis.isStopTasksRequested()) {
                return;
            }

            if (logger.isDebug()) {
                logger.debug(className + GET_HISTORY_PROCESSING + activity);
            }
            processRecord(stats, tracker, startPoint, activity);
        }
    }

    /**
     * Adds the subclass-built statistic to the list for statTime in stats, creating the list when
     * needed, and returns it. A statistic with process name "Unknown" is still added, with an info
     * log.
     */
    protected GISStatistic addStat(Map stats, Record activityRecord, int eventType, Date statTime, String procName) {
        if (logger.isDebug()) {
            logger.debug(ADD_STAT_STAT_RECORD_TIME + statTime);
        }
        gis.metrics.startBuildGISStat();
        GISStatistic stat = null;
        try {
            // If activity info is bad, we'll skip it and not report a statistics record
            stat = createGISStatistic(activityRecord, eventType, timeDelta, gis.getNodeName(), procName);
        } catch (Exception e) {
            gis.metrics.gisNoStatGenerated++;
            String reason = e.getMessage();
            // The stack trace is logged only when the exception has no message.
            if (reason != null) {
                logger.error("Did not generate a statistics record for: " + activityRecord + "  Reason: " + e.getMessage());
            }
            else {
                logger.error("Did not generate a statistics record for: " + activityRecord + "  Exception: " + e, e);
            }
        }
        gis.metrics.endBuildGISStat();
        if (stat != null) {
            if ("Unknown".equals(stat.getProcessName())) {
                logger.info(ADD_STAT_ADDING_STAT_WITH_UNKNOWN_PROCESS_NAME + stat.toString());
            }
            ArrayList statsWithSameTime = (ArrayList) stats.get(statTime);
            if (statsWithSameTime == null) {
                statsWithSameTime = new ArrayList(recordsToProcess);
                stats.put(statTime, statsWithSameTime);
            }
            statsWithSameTime.add(stat);
        }
        return stat;
    }

	/**
	 * @return true if the running GIS is SI optimized
	 */
	public boolean isOptimized() {
		// Reflects the SI_OPT system property as read once at class load.
		return isOptimized;
	}
}
