/*
 * Polls a node for statistics records with one select command, skips records already handled in
 * the previous poll, and logs each new record to the database as an event and, unless disabled, as
 * a statistics row. getAndProcessStats builds the command from the subclass's base command plus
 * start and stop times, then calls doStats, which reads the results, filters them and hands the
 * kept records to processStatRecords. processStatRecords logs single records until one succeeds
 * and sends the rest in batches. The checkpoint stores the timestamp and the count of records
 * already seen at that timestamp, and doStats saves it only after a full pass. The fields command,
 * lastStatTimeString, calendar and recordCount are shared between these calls, so
 * getAndProcessStats must set them before doStats runs.
 */
package com.obbenor.scc.agent.services.node.cd;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.EventList;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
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

/**
 * The base class of a class that gets the entire stat file in one chunk.
 */

public abstract class StatisticsHandler {
	/**
	 * Fragments of debug and error log text, joined with the node id in the methods below.
	 */
	private static final String NODE_ID = "  NodeID: ";

	private static final String BLANKS = "  ";

	private static final String RAW_STAT_INFO = ": raw statInfo ";

	/**
	 * Record ids, queue names and status codes that the event handlers near the end of the class
	 * compare against record fields.
	 */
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
	 * Field key for a record's log date and time, read both as a Date for ordering and as raw text
	 * for duplicate matching.
	 */
	protected static final String STDL = "STDL";

	/**
	 * Replaced in the constructor by the node service's own logger.
	 */
	protected Logger logger = Logger.Factory.getLogger(StatisticsHandler.class);

	/**
	 * Base command text from the subclass, fetched once in the constructor; getAndProcessStats
	 * appends startt and stopt to it.
	 */
	protected String selStatCommand;

	/**
	 * Full command of the current poll; getResults sends it and the CNCD024E error message quotes
	 * it.
	 */
	protected String command;

	/**
	 * Raw STDL text of the last accepted record, seeded from the checkpoint time in "yyyyMMdd
	 * HHmmssSSS" layout; it matches a record only if the record's STDL text uses the same layout.
	 */
	protected String lastStatTimeString;

	protected Date startDateTime;

	protected Date stopDateTime;

	protected int recordLimit;

	protected CDNodeService cd;

	/**
	 * Fixed to UTC in the constructor and used to parse record dates and by advanceSeconds, which
	 * overwrites its time on each call.
	 */
	protected Calendar calendar = Calendar.getInstance();

	protected boolean limitSupported;

	/**
	 * Rows read in the latest doStats run, counting skipped and unreadable rows; reset at the
	 * start of each run.
	 */
	protected int recordCount = 0;

	/**
	 * Number of records per batch insert; defaults to 100 unless the agent supplies a value.
	 */
	protected static int BATCH_INSERT_LIMIT = 100;

	static {
		// Runs once at class load; if no agent exists yet, the default of 100 stays for the life
		// of the class.
		if (SCCAgentContext.getSCCAgent() != null)
			BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent()
					.getBatchInsertLimit();
	}

	/**
	 * Calls the overridable getSelStatCommand and isLimitSupported while constructing, so subclass
	 * versions run before the subclass's own field initializers and must not depend on them.
	 */
	StatisticsHandler(CDNodeService cd) {
		this.cd = cd;
		logger = cd.getLogger();
		selStatCommand = getSelStatCommand();

		this.limitSupported = isLimitSupported();
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Returns the command text without time bounds; getAndProcessStats adds the startt and stopt
	 * clauses.
	 */
	abstract String getSelStatCommand();

	public boolean isLimitSupported() {
		return cd.isLimitSupported();
	}

	public int getRecordCount() {
		return recordCount;
	}

	/**
	 * getAndProcessStats
	 * 
	 * This method gets all records at once, then processes them.
	 * 
	 * @param checkPoint
	 *            the start point
	 * @param tzdi
	 *            the tz
	 * 
	 * @return checkPoint
	 * @throws NodeServiceException
	 *             if something goes wrong
	 */
	public final CheckPoint getAndProcessStats(CheckPoint checkPoint,
			Date stopTime, Integer tzdi) throws NodeServiceException {
		// Works on a clone so the caller's checkpoint is left alone; doStats fills in and saves
		// the clone.
		CheckPoint newCheckPoint = checkPoint.getClone();
		newCheckPoint.setLastPollDateTime(new Date());
		startDateTime = newCheckPoint.getSavedDateTime();
		int utcDeltaSeconds = newCheckPoint.getUtcDeltaSeconds();
		// The checkpoint stores its UTC offset in seconds, and the lookup takes milliseconds, so
		// an offset of -18000 becomes -18000000.
		TimeZone tz = CCTimeZones.getTimeZoneByUtcOffset(
				utcDeltaSeconds * 1000, false);
		String startTimeString = cd.formatDate(startDateTime, tz);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
		sdf.setTimeZone(tz);
		// Uses the same zone as the start time so the text can be matched against records logged
		// at exactly the checkpoint time.
		lastStatTimeString = sdf.format(startDateTime);
		if (logger.isDebug()) {
			logger.debug(cd.getNodeId()
					+ DO_STATS_USED_THE_FOLLOWING_TZ_TO_FORMAT_THE_START_DATE_TIME
					+ tz.getDisplayName() + UTC_DELTA_SECONDS
					+ utcDeltaSeconds);
			logger.debug(cd.getNodeId()
					+ INITIALIZED_LAST_STAT_TIME_STRING_TO + lastStatTimeString);
		}
		// Produces "<base> startt=(<start>)", plus " stopt=(<stop>)" when a stop time is given;
		// without a stop time the node returns everything up to now.
		StringBuffer cmd = new StringBuffer(selStatCommand);
		cmd.append(" startt=(");
		cmd.append(startTimeString);
		cmd.append(")");
		stopDateTime = stopTime;
		if (null != stopTime) {
			cmd.append(" stopt=(");
			cmd.append(cd.formatDate(stopTime));
			cmd.append(")");
		} else {
			// use this command to get all the records up to now
			stopTime = null;
		}

		command = cmd.toString();
		// May return null when a stop is requested, in which case no checkpoint is saved.
		return doStats(newCheckPoint, tzdi);
	}

	/**
	 * Standalone check that prints a new checkpoint's saved time and UTC offset and formats that
	 * time in the zone derived from the offset.
	 */
	public static void main(String[] args) {
		System.out.println("Howdy folks");
		CheckPoint checkPoint = new CheckPoint("1", "node01.example");
		Date startDateTime = checkPoint.getSavedDateTime();
		System.out.println("checkPoint.getSavedDateTime() returned date="
				+ startDateTime);
		int utcDeltaSeconds = checkPoint.getUtcDeltaSeconds();
		System.out.println("checkPoint.getUtcDeltal returned "
				+ utcDeltaSeconds);

		TimeZone tz = CCTimeZones.getTimeZoneByUtcOffset(
				utcDeltaSeconds * 1000, false);
		System.out.println("TimeZone = " + tz);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
		sdf.setTimeZone(tz);
		String startTimeString = sdf.format(startDateTime);
		System.out.println("startTimeString calculated: " + startTimeString);
	}

	/**
	 * Returns a new Date moved by the given seconds using the shared UTC calendar; for example
	 * 12:00:05 plus 1 gives 12:00:06.
	 */
	protected Date advanceSeconds(Date time, int seconds) {
		calendar.setTime(time);
		calendar.add(Calendar.SECOND, seconds);
		return calendar.getTime();
	}

	/**
	 * Sends the command built by getAndProcessStats, so it must run after command is set;
	 * subclasses may override it to read results another way.
	 */
	protected Results getResults() throws NodeServiceException,
			NodeServiceConnectionException {
		return new JaiResults(cd, command);
	}

	/**
	 * Reads every result row and keeps only records not handled before, then logs them and
	 * advances the checkpoint. Returns the saved checkpoint, null if a stop was requested, or the
	 * unsaved checkpoint when the node reports that nothing matched.
	 */
	CheckPoint doStats(CheckPoint checkPoint, Integer tzdi)
			throws NodeServiceException {
		// Exits before any metrics or commands so a stopped service starts no new select.
		if (cd.isStopTasksRequested()) { // DOUBLE CHECK
			return null;
		}
		cd.metrics.startSelectStatTask();

		recordCount = 0;
		List<CDStatisticWithSeq> statistics = new ArrayList<CDStatisticWithSeq>();
		try {
			if (logger.isDebug()) {
				logger.debug(cd.getNodeId() + DO_STATS_CMD + command);
			}
			Date lastStatTime = checkPoint.getSavedDateTime();
			int lastStatUtcDelta = checkPoint.getUtcDeltaSeconds();
			// Position of the current record among records sharing the same STDL text; compared
			// with the checkpoint count to find records already seen.
			long sequenceNumber = 0;
			// Stays true only while every record so far was a known duplicate; the first new
			// record clears it for the rest of the run.
			boolean okayToSkip = true;
			cd.metrics.startSelectStatCommand();
			Results results = getResults();
			while (null != results && results.hasNext()) {
				cd.metrics.endSelectStatCommand();
				recordCount++;
				// Drains the remaining rows before returning null so the result stream is not left
				// half read; the checkpoint is not touched.
				if (cd.isStopTasksRequested()) {
					if (logger.isDebug()) {
						logger
								.debug(cd.getNodeId()
										+ STOP_POLLING_REQUESTED_DRAINING_ENUM_THEN_ABORTING
										+ SELECT_STATS_CHECKPOINT_NOT_SAVED);
					}

					results.drain();
					return null;
				}
				cd.metrics.startSelectStatCommand();
				CDStatistic cdStat = null;
				try {
					cdStat = getCDStatistic(results);
				} catch (RuntimeException e) {
					// An unreadable row is logged and skipped without advancing sequenceNumber, so
					// it does not count toward the checkpoint count.
					logger.error(cd.getNodeId() + ERROR_GETTING_CDSTATISTIC
							+ e);
					continue;
				}
				ControlCenterCDStatistic statInfo = new ControlCenterCDStatistic(
						cdStat);

				cd.metrics.endSelectStatCommand();
				if (logger.isDebug()) {
					logger.debug(cd.getNodeId() + RAW_STAT_INFO + statInfo);
				}

				Date statInfoDate;
				try {
					statInfoDate = statInfo.getDate(STDL, calendar);
				} catch (MsgException ex) {
					// An unparseable date falls back to the last time, so this record can never
					// move lastStatTime forward.
					statInfoDate = lastStatTime;
				}
				// When a time zone offset is requested, records from other offsets are dropped
				// without counting toward sequenceNumber.
				if ((tzdi != null) && (statInfo.getTzdi() != tzdi.intValue())) {
					if (logger.isDebug()) {
						logger
								.debug(cd.getNodeId()
										+ NOT_PROCESSING_THIS_STAT_RECORD_BECAUSE_TZDI_DID_NOT_MATCH
										+ tzdi + COLON_BLANK + statInfo);
					}
					continue;
				}
				String statInfoSTDL = statInfo.getString(STDL);

				boolean timeMatch = lastStatTimeString.equals(statInfoSTDL);
				// A record is skipped when it matches the saved time and its position is below the
				// saved count. For example, with checkpoint count 2, the first two rows at the
				// saved time are skipped and the third is kept with sequence 2.
				if ((okayToSkip) && (timeMatch)
						&& (sequenceNumber < checkPoint.getCheckPointCount())) {
					if (logger.isDebug()) {
						logger.debug(cd.getNodeId()
								+ SKIPPING_RECORD_WITH_TIME_STAMP
								+ statInfoDate + CHECKPOINT_COUNT
								+ checkPoint.getCheckPointCount()
								+ CURRENT_COUNT + sequenceNumber);
					}
				} else {
					// From here on every record is kept, even one that would still match the skip
					// test.
					okayToSkip = false;
					if (logger.isDebug()) {
						logger.debug(cd.getNodeId()
								+ JUST_SET_OKAY_TO_SKIP_FALSE);
					}
					// A new timestamp starts a fresh group, so a row at the next second is kept
					// with sequence 0 and later rows at that second get 1, 2, and so on.
					if (!timeMatch) {
						sequenceNumber = 0;
						if (logger.isDebug()) {
							logger.debug(cd.getNodeId() + RESET_COUNT_TO_ZERO);
						}
					}
					// Set lastStatTimeString for future checks
					lastStatTimeString = statInfoSTDL;
					if (logger.isDebug()) {
						logger.debug(cd.getNodeId()
								+ UPDATED_LAST_STAT_TIME_STRING_TO
								+ lastStatTimeString);
					}

					// Records are only collected here and logged after the loop, so a stop request
					// inside the loop logs nothing from this pass.
					statistics.add(new CDStatisticWithSeq(statInfo,
							sequenceNumber));
					// Only a strictly later date moves the checkpoint time, and the offset is
					// taken from the record that moved it.
					if (lastStatTime.before(statInfoDate)) {
						lastStatTime = statInfoDate;
						lastStatUtcDelta = statInfo.getTzdi();
						if (logger.isDebug()) {
							logger.debug(cd.getNodeId()
									+ UPDATED_LAST_STAT_TIME_TO
									+ lastStatTime);
							logger.debug(cd.getNodeId()
									+ LAST_STAT_UTC_DELTA_TO
									+ lastStatUtcDelta);
						}
					}
				}
				// Counts kept and skipped records alike, so at the end it is the number of rows
				// seen at the last timestamp.
				sequenceNumber++;
				cd.metrics.startSelectStatCommand();
			}

			// Process the stats in batch mode
			processStatRecords(statistics);
			if (logger.isDebug()) {
				logger.debug(cd.getNodeId() + AT_END_OF_DO_STATS_LOOP);
				logger.debug(cd.getNodeId() + OKAY_TO_SKIP + okayToSkip);
				logger.debug(cd.getNodeId() + SEQUENCE_NUMBER + sequenceNumber);
				logger.debug(cd.getNodeId() + RECORD_COUNT + recordCount);
				logger.debug(cd.getNodeId() + RECORD_LIMIT
						+ cd.getRecordLimit());

				logger.debug(cd.getNodeId() + CHECK_POINT_GET_SAVED_DATE_TIME
						+ checkPoint.getSavedDateTime());
				logger.debug(cd.getNodeId() + LAST_STAT_TIME + lastStatTime);
				logger.debug(cd.getNodeId() + LAST_STAT_TIME_STRING
						+ lastStatTimeString);
				logger.debug(cd.getNodeId() + CHECK_POINT_GET_UTC_DELTA_SECONDS
						+ checkPoint.getUtcDeltaSeconds());
				logger.debug(cd.getNodeId() + LAST_STAT_UTC_DELTA
						+ lastStatUtcDelta);
			}
			String nodeOSType = cd.getNodeOSType();
			String version = cd.getNodeVersion();
			// Version numbers are compared as strings, so "4300" is below "4400"; those Windows
			// nodes always keep the last record time unchanged.
			if ((nodeOSType.equals("WINDOWS"))
					&& (version.compareTo("4400") < 0)) {
				if (logger.isDebug()) {
					logger
							.debug(cd.getNodeId()
									+ SETTING_STARTT_TO_TIME_OF_LAST_RECORDS
									+ lastStatTime);
				}
			} else {
				// Still true means no new record was kept. If known rows were seen again, the
				// start moves one second ahead with count 0 so they are not fetched again; for
				// example, saved time T with count 3 and three skipped rows becomes T+1s with
				// count 0.
				if (okayToSkip) {
					if (sequenceNumber > 0) {
						sequenceNumber = 0;
						lastStatTime = advanceSeconds(lastStatTime, 1);
						if (logger.isDebug()) {
							logger
									.debug(cd.getNodeId()
											+ RESETTING_COUNT_TO_0_AND_SETTING_STARTT_TO_TIME_OF_LAST_RECORDS_PLUS_A_SECOND
											+ lastStatTime);
						}
					} else {
						if (logger.isDebug()) {
							logger
									.debug(cd.getNodeId()
											+ SETTING_STARTT_TO_TIME_OF_LAST_RECORDS
											+ lastStatTime);
						}
					}
				} else {
					if (logger.isDebug()) {
						logger
								.debug(cd.getNodeId()
										+ SETTING_STARTT_TO_TIME_OF_LAST_RECORDS
										+ lastStatTime);
					}
				}
			}

			// Saves the newest record time, the number of records already seen at that time, and
			// that record's UTC offset for the next poll's skip test.
			checkPoint.setSavedDateTime(lastStatTime);

			checkPoint.setCheckPointCount(sequenceNumber);
			checkPoint.setUtcDeltaSeconds(lastStatUtcDelta);

			checkPoint.save();
			cd.updateNodeCounters();
			return checkPoint;
		} catch (Exception e) {
			String msg = Util.extractExceptionText(e);
			// Messages containing SOPS006I or LCCC011I mean no record matched, so the checkpoint
			// is returned unsaved instead of raising CNCD024E.
			if (!noStatsMetSelectionCriteriaMessage(msg)) {
				throw new NodeServiceException(new EngineMessage("CNCD024E",
						command, cd.getHostName(), cd.getApiPort(),
						cd.getUserId(), cd.getNodeId(), msg));
			} else {
				return checkPoint;
			}
		} finally {
			// Runs on every exit, including the null returns and exceptions, so the row count of
			// this run is always reported.
			cd.setMaxStatRecordsInOneChunk(recordCount);
			cd.metrics.endSelectStatTask(recordCount);
		}
	}

	/**
	 * Logs records one at a time until one succeeds, then sends the rest in chunks of
	 * BATCH_INSERT_LIMIT. Records that failed before the first success are not retried.
	 */
	protected void processStatRecords(List<CDStatisticWithSeq> statistics) {
		int index;

		if (statistics == null || statistics.size() == 0) {
			return; // Nothing to do
		}

		for (index = 0; index < statistics.size(); index++) {
			if (processStatRecord(statistics.get(index).getCdStatistic(),
					statistics.get(index).getSequenceNumber())) {
				break; // One record logged; batch the rest
			}
		}
		// After the break, index points at the logged record, so batching starts at the next one.
		// For example, with 250 records and the first logging, the chunks are 1 to 100, 101 to 200
		// and 201 to 249. If none logged, index passes the end and nothing is batched.
		for (index++; index < statistics.size(); index += BATCH_INSERT_LIMIT) {
			logEventToDB(statistics.subList(index, Math.min(
					statistics.size(), //NOSONAR
					index + BATCH_INSERT_LIMIT )));
		}
	}

	/**
	 * This has to be separate, as the selx command vs. the selstats classes
	 * differ in how they obtain a CDStatistic object. DON'T MAKE PUBLIC
	 * 
	 * @throws NodeServiceException
	 *             if results.next() fails
	 */
	CDStatistic getCDStatistic(Results results) throws NodeServiceException {
		// A row that is not a CDStatistic is logged first; the cast below then throws
		// ClassCastException, which doStats catches and skips. A null row passes the cast and is
		// returned as null.
		Object o = results.next();
		if (!(o instanceof CDStatistic)) {
			logger.error(cd.getNodeId()
					+ GOT_AN_INVALID_STATISTICS_RECORD_AND_IT_WILL_BE_IGNORED
					+ o
					+ System.getProperty(LINE_SEPARATOR)
					+ FYI_THE_FIX_FOR_SR_1359358_SHOULD_CORRECT_THIS_ISSUE_FOR_CONNECT_DIRECT_FOR_WINDOWS_SERVERS); //NOSONAR
		}

		CDStatistic stat = (CDStatistic) o;

		return stat;
	}

	/**
	 * Matches the two message ids the node returns when a select finds nothing.
	 */
	private boolean noStatsMetSelectionCriteriaMessage(String msg) {
		// Right now we don't care why there was nothing to get, only that there
		// was nothing so don't throw an exception
		return (msg.indexOf(SOPS006_I) >= 0) || (msg.indexOf(LCCC011_I) >= 0);
	}

	/**
	 * Returns true only when the record was logged; only then is the notification marked complete,
	 * broadcast and counted.
	 */
	protected boolean processStatRecord(CDStatistic statRecord,
			long sequenceNumber) {
		NodeNotification notif = getNotification(statRecord, sequenceNumber);
		if (logEventToDB(statRecord, notif, sequenceNumber)) {
			// Broadcast an event and send counter update
			notif.setLogCompleted();
			cd.broadcast(notif);
			CDNodeService.createAndAddNodeCounter(notif, cd, logger);
			return true;
		}
		return false;
	}

	/**
	 * The sequence number is set before pre-processing so the node service sees it on the
	 * notification.
	 */
	protected NodeNotification getNotification(CDStatistic statRecord,
			long sequenceNumber) {
		NodeNotification notif = buildEventFromStatData(statRecord);
		notif.setStatSequenceNumber(sequenceNumber);
		cd.doEventPreProcessing(notif);
		return notif;
	}

	/**
	 * logEventToDB
	 * 
	 * @param statisticInfo
	 * @return true if the work logEventToDB resulted in a good reading of the
	 *         stat
	 */
	protected boolean logEventToDB(CDStatistic statisticInfo,
			NodeNotification notification, long seqNum) {
		// call this method and only keep count when logging is complete; that
		// way, may have trouble but will not drop data completely
		boolean loggedOkay = false;
		// The statistics row is written only after the event row succeeds, and true requires both;
		// if the event is logged and the statistics write throws, the result is still false.
		try {
			if (cd.logEventToDB(logger, notification)) {
				if (!cd.isDontPopulateStatsTable()) {
					cd.getCDStatRec().logStatisticToDB(statisticInfo,
							notification, seqNum, 0);
				}
				loggedOkay = true;
			}
		} catch (Exception e) {
			String message = e.getMessage();
			// CNCD047E failures are silent unless debug is on; all other failures, and any without
			// a message, are logged with the record.
			if (logger.isDebug() || message == null
					|| !message.startsWith("CNCD047E")) {
				logger.error(message + "  " + statisticInfo);
			}

		}
		return loggedOkay;
	}

	/**
	 * logEventToDB
	 * 
	 * @param statistics
	 *            List of statistics to logEventToDB
	 */
	protected boolean logEventToDB(List<CDStatisticWithSeq> statistics) {
		// Builds every notification of the chunk, with pre-processing, before any database call.
		List<SCCNotification> notifs = new ArrayList<SCCNotification>(
				statistics.size());
		SCCNotification notif;

		for (int i = 0; i < statistics.size(); i++) {
			notif = getNotification(statistics.get(i).getCdStatistic(),
					statistics.get(i).getSequenceNumber());
			notifs.add(notif);
		}
		boolean loggedOkay = false;
		try {
			// If the event insert returns false without throwing, nothing in the chunk is
			// broadcast and no single-record retry happens.
			if (cd.logEventToDB(logger, notifs)) {
				if (!cd.isDontPopulateStatsTable()) {
					cd.getCDStatRec().logStatisticToDB(statistics, notifs);
				}
				for (SCCNotification notification : notifs) {
					NodeNotification nodeNotif = (NodeNotification) notification;
					nodeNotif.setLogCompleted();
					cd.broadcast(nodeNotif);
					CDNodeService.createAndAddNodeCounter(nodeNotif, cd, logger);
				}
				loggedOkay = true;
			}
		} catch (Exception e) {
			// batch insertion failed, logging individual records
			if (e instanceof SQLException) {
				SQLException sqle = (SQLException) e;
				Integer errorCode = new Integer(sqle.getErrorCode());
				String sqlState = sqle.getSQLState();
				logger
						.warn(
								"Exception occurred when attempting batch insertion of "
										+ statistics.size()
										+ " statistics records, SqlState = "
										+ sqlState + ", ErrorCode = "
										+ errorCode, e);
			} else {
				logger
						.warn(
								"Exception occurred when attempting batch insertion of "
										+ statistics.size()
										+ " statistics records", e);
			}
			for (CDStatisticWithSeq statWithSeq : statistics) {
				processStatRecord(statWithSeq.getCdStatistic(), statWithSeq
						.getSequenceNumber());
			}
		}
		return loggedOkay;
	}

	private NodeNotification buildEventFromStatData(CDStatistic statRecord) {
		// Wraps the record so STDL can be parsed with the shared UTC calendar.
		statRecord = new ControlCenterCDStatistic(statRecord);
		Date statDate = null;
		try {
			statDate = statRecord.getDate(STDL, calendar);
		} catch (MsgException ex) {
			// The statistic date was formatted in a way jai doesn't
			// understand, so just use the current date.
			if (logger.isDebug()) {
				cd.metrics.saveBadRecord(DATE_TIME, statRecord.toString()); // NOSONAR
			}
			logger.error(new EngineMessage("CNCD028E", statRecord.toString()),
					ex);
			// An unreadable date is logged as CNCD028E and replaced with the current time so the
			// event is still created.
			statDate = new Date();
		}
		NodeNotification notif = new CDStatisticNotification(cd, statRecord,
				statDate);

		// This is only useful when trying to decide if code should be
		// refactored for the statRecord
		if (logger.isDebug()) {
			cd.metrics.checkEvent(notif, statRecord);
		}

		// Event-type handling runs only on the notification built above. For type 10 without a
		// server license, it is replaced by a status notification that keeps the record's date.
		if (notif.getEventType() == 10) {
			// Without a server license, report the message as a status
			// notification
			if (cd.getServerLicense() == null) {
				String statRecordMsg = statRecord.getMsgText();
				Message msg = new EngineMessage(2, "CNCD051I", statRecordMsg);
				notif = new StatusNotification(cd, msg);
				notif.setDateTime(statDate);
			}
		} else if (notif.getEventType() == 4) {
			// A destination queue other than NONE marks the process as
			// interrupted
			String destQueue = statRecord.kqv.stringFromKey(QUEU);
			// A blank, missing or NONE queue leaves the event type unchanged.
			if ((destQueue != null) && (destQueue.trim().length() > 0)
					&& (!destQueue.equalsIgnoreCase(NONE))) {
				notif.setEventType(EventList.STR_PROCESS_INTERRUPTED);
			}
		} else if (notif.getEventType() == 9) {
			handleQueueChangeEvents(notif, statRecord);
		} else if ((notif.getEventType() != 1) && (notif.getEventType() != 2)) {
			if (notif.getEventType() == 5) {
				handleCertExpiryEvents(notif, statRecord);
			}
		} else if ((notif.getFromNode() != null) && (notif.getDestFile() != null)
				&& (notif.getOrigNode() != null)) {
			// Without some of the data, can't determine direction
			notif.setDirection(!notif.getLocalNode()
					.equals(notif.getFromNode()));
		}
		return notif;
	}

	private void handleCertExpiryEvents(NodeNotification notif,
			CDStatistic statRecord) {
		// Only CX records are changed; other records keep the notification as built.
		String recordId = statRecord.getRecId();
		if (recordId.equals(CX)) {
			final String messageID = "CCNS019E";
			Date expiryTime;
			try {
				expiryTime = statRecord.getDate("DATE");
			} catch (MsgException e) {
				// not really sure why this ex
				// wouldn't be there, but just in case
				// copy the log time into the notif
				logger
						.error("Unable to obtain certificate expiry date time from this statistic record: "
								+ statRecord.toString());
				expiryTime = notif.getLogDate();
			}
			// Whole days remaining, truncated toward zero: 36 hours ahead gives 1, 12 hours past
			// gives 0, 36 hours past gives -1.
			int daysLeft = (int) ((expiryTime.getTime() - System
					.currentTimeMillis()) / (1000 * 60 * 60 * 24));
			String certLabel = statRecord.getString("CERT");
			EngineMessage msg = new EngineMessage(messageID, certLabel,
					expiryTime.toString(), Integer.toString(daysLeft), cd
							.getNodeId());
			notif.setShortText(msg.getMessage());
			notif.setMsgId(messageID);
			notif.setDaysBeforeExpiry(Integer.toString(daysLeft));
		}
	}

	private void handleQueueChangeEvents(NodeNotification notif,
			CDStatistic statRecord) {
		// Each queue maps to one message id. QH and QCHO records also choose a message by their
		// STAT value and fall back to CNCD054I for an unknown status. Other record ids leave the
		// notification unchanged.
		String recordId = statRecord.getRecId();
		if ((recordId.equals(QE)) || (recordId.equals(QCEX))) {
			updateNotification(notif, EXEC, "CNCD053I");
		} else if ((recordId.equals(QH)) || (recordId.equals(QCHO))) {
			String status = statRecord.kqv.stringFromKey(STAT);
			if ((status.equalsIgnoreCase(HE))
					|| (status.equalsIgnoreCase(HP))
					|| (status.equalsIgnoreCase(RA)))
				updateNotification(notif, HOLD, "CNCD061I");
			else if ((status.equalsIgnoreCase(HO)))
				updateNotification(notif, HOLD, "CNCD062I");
			else if ((status.equalsIgnoreCase(HR)) || (status.equalsIgnoreCase(RH)) ||
					 (status.equalsIgnoreCase(RE)))
				updateNotification(notif, HOLD, "CNCD063I");
			else if ((status.equalsIgnoreCase(HS)))
				updateNotification(notif, HOLD, "CNCD064I");
			else if ((status.equalsIgnoreCase(HC)) || (status.equalsIgnoreCase(WC)) ||
					 (status.equalsIgnoreCase(WX)))
				updateNotification(notif, HOLD, "CNCD065I");
			else if ((status.equalsIgnoreCase(HI)))
				updateNotification(notif, HOLD, "CNCD066I");
			else
				updateNotification(notif, HOLD, "CNCD054I");
			
		} else if ((recordId.equals(QT)) || (recordId.equals(QCTI))) {
			updateNotification(notif, TIMER, "CNCD055I");
		} else if ((recordId.equals(QW)) || (recordId.equals(QCWA))) {
			updateNotification(notif, WAIT, "CNCD056I");
		}
	}

	/**
	 * Sets the message id, queue and formatted short text, and marks the notification as needed.
	 */
	private void updateNotification(NodeNotification notif, String queue,
			String msgKey) {
		notif.setMsgId(msgKey);
		notif.setProcessQueue(queue);
		notif.setShortText(MessageUtil.formatMessage(msgKey));
		notif.setIsNeeded(true);
	}

}
