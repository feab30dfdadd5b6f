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

/**
 * Statistics handler for Connect:Direct for Windows nodes.
 * 
 *
 */
public class WindowsStatisticsHandler extends StatisticsHandler {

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
	 * Logger - used throughout process
	 */
	private Logger localLogger = Logger.Factory.getLogger(WindowsStatisticsHandler.class);

	WindowsStatisticsHandler(CDNodeService cd) {
		super(cd);
		// Warnings and errors below go to the node's logger; debug output goes to localLogger.
		this.logger=cd.getLogger();
	}

	/**
	 * Builds the select statistics command for a Windows node.
	 * <p>
	 * If the node is configured to skip Process step information, a reduced
	 * set of record ids is queried.  A limit is appended when the node
	 * supports the limit keyword.
	 */
	@Override
	String getSelStatCommand() {
		NodeConnection nc = this.cd.getNodeConnection();
		NodeAttributes na = nc.getNodeAttributes();
		String recordIDs = na.isSkipProcessStepInfo() ?
				CDNodeService.recordIdsWindowsNoStep : CDNodeService.recordIdsWindows;

		String cmd = "select statistics recids=(" + recordIDs + ")";
		if( this.isLimitSupported() ) 
			cmd = cmd + " limit=" + cd.getRecordLimit();
		return cmd;
	}

	/**
	 * Used instead of doStats() in the superclass when the limit keyword is not
	 * supported.  Records are collected, sorted by log datetime and sequence
	 * number, and then processed.
	 */
	@Override
	CheckPoint doStats(CheckPoint checkPoint, Integer tzdi) throws NodeServiceException {
		// Every early exit returns null and leaves the checkpoint unsaved.
		if( cd.isStopTasksRequested() ) return null;
		// With the limit keyword the superclass path is used and none of the sorting below
		// applies.
		if( this.isLimitSupported() ) return super.doStats(checkPoint,tzdi);

		// processStatRecords() handles one set of stat records that all have
		// the same log datetime.

		cd.metrics.startSelectStatTask();
		this.recordCount = 0;
		// Outer map goes from log datetime to an inner map, and the inner map goes from sequence
		// number to record. Both are TreeMaps, so processing runs by datetime, then by sequence
		// number, whatever order the node returns records in.
		TreeMap statRecordCollection = new TreeMap();
		TreeMap list = null;
		StringBuffer msg = new StringBuffer(64);

		try {
			debugMessage(WINDOWS_STATISTICS_HANDLER_COMMAND, this.command);

			cd.metrics.startSelectStatCommand();
			JaiResults results = new JaiResults(cd,this.command.toString());
			cd.metrics.endSelectStatCommand();

			// Starts at the current time, so a first record with an unreadable date is filed under
			// now. Later bad dates reuse the last good one.
			Date invalidDateReplacement = new Date();
			while (null != results && results.hasNext()) {
				// Counted before the checks, so with a limit of 500 the 501st record triggers the
				// abort before it is read.
				this.recordCount++;
				if (cd.isStopTasksRequested()) {
					debugMessage(POLLING_REQUESTED_DRAINING_ENUM_THEN_ABORTING + STATS_CHECKPOINT_NOT_SAVED);
					results.drain();
					return null;
				}

				// monitor whether the last select stats included more than
				// the record limit, and take action accordingly

				if (this.recordCount > cd.getRecordLimit()) {
					// More records than the limit shrinks the time window and abandons the poll
					// without processing anything or saving the checkpoint.
					cd.reduceStatsChunkInSeconds();
					debugMessage(GOT_TOO_MANY_STATISTICS_RECORDS_DRAINING_ENUM_THEN_ABORTING + SELECT_STATS_CHECKPOINT_NOT_SAVED_NEW_STATS_CHUNK_IN_SECONDS, 
							String.valueOf(cd.getStatsChunkInSeconds()));
					results.drain();
					return null;
				}

				CDStatistic cdStat = (CDStatistic) results.next();
				ControlCenterCDStatistic statInfo = new ControlCenterCDStatistic(
						cdStat);

				debugMessage(STAT_INFO, statInfo);

				Date statInfoDate;
				try {
					statInfoDate = statInfo.getDate("STDL", this.calendar);
					invalidDateReplacement = statInfoDate;
				} catch (MsgException ex) {
					statInfoDate = invalidDateReplacement;
				}

				if (this.localLogger.isDebug()) {
					this.localLogger.debug(msg.append(cd.getNodeId())
							.append(DO_STATS_COUNT_SINCE_LAST_COMMAND).append(
									this.recordCount).append(STAT_INFO_DATE)
							.append(statInfoDate).append(KQV).append(
									statInfo.kqv).toString());
					// The shared buffer is cleared after each use so messages do not accumulate.
					msg.setLength(0);
				}

				// Try to get list associated with this log datetime.  If none, make new one.
				// i.e. many stat records may have the same datetime.

				list = (TreeMap) statRecordCollection.get(statInfoDate);
				if (list == null) {
					list = new TreeMap();
					debugMessage(
							NEW_TREE_MAP_ALLOCATED_FOR_STAT_RECORDS_WITH_LOGDATETIME,
							statInfoDate);
					statRecordCollection.put(statInfoDate, list);
				}

				// Values can be missing or malformed, causing the number
				// conversion to fail.  Need graceful recovery.

				String seqNum = statInfo.kqv.stringFromKey(STSD);
				Integer seqNumber;
				try {
					// A missing value also reaches the catch, since Integer.valueOf throws
					// NumberFormatException for null.
					seqNumber = Integer.valueOf(seqNum);
				} catch( NumberFormatException nfe ) {
					logger.warn(THE_FOLLOWING_STATISTICS_RECORD_CONTAINS_AN_INVALID_SEQUENCE_NUMBER + statInfo + FYI_THIS_CONNECT_DIRECT_FOR_WINDOWS_SERVER_NEEDS_THE_FIX_FOR_SR_1359358_TO_CORRECT_THIS_PROBLEM_IN_THE_FUTURE);
					// Falls back to scanning the raw kqv text for the last STSD= digits.
					seqNumber = parseKqvForSeqNumber(statInfo.kqv.toString());
					if( seqNumber.intValue() < 0 ) {
						// Records that fall back under the same datetime take 0, then -1, -2 and
						// so on, so each one keeps its own key in the list.
						seqNumber = 0;
						while( list.containsKey(seqNumber) )
							seqNumber = seqNumber - 1;
						logger.error(WE_USED_A_SEQUENCE_NUMBER_OF_0_FOR_THE_FOLLOWING_STATISTICS_RECORD_BECAUSE_A_VALID_VALUE_COULD_NOT_BE_FOUND + statInfo);
					}
				}	

				// Store stats record in list associated with logdatetime
				list.put(seqNumber, statInfo);

				debugMessage(PUT_RECORD_IN_COLLECTION_FOR_LOG_DATE_TIME, statInfoDate, msg.append(SEQ_NUM)
								.append(seqNum).toString());
				msg.setLength(0);
			}

			debugMessage(RECEIVED + String.valueOf(this.recordCount) + STAT_RECORDS_FOR,this.command);

			// Fewer than 1000 records lets the stats chunk widen.
			cd.setMaxStatRecordsInOneChunk(this.recordCount);
			if (this.recordCount < 1000)
				cd.increaseStatsChunkInSeconds();

			Set keys = statRecordCollection.keySet();

			if( this.recordCount != 0 && null != keys && keys.size() == 0 && this.limitSupported )
				this.selStatCommand = this.increaseSelStatCommandLimit(this.selStatCommand,cd.getRecordLimit());
			else 
				this.selStatCommand = this.selStatCommand_Original;
			
			if (null != keys && keys.size() > 0) {
				// normal processing path - if stat records were polled and processed

				Iterator it = keys.iterator();
				Date lastStatTime = null;
				TreeMap statsWithSameTime = null;
				// Dates come out oldest first, so lastStatTime ends as the latest one.
				while (it.hasNext()) {
					lastStatTime = (Date) it.next();
					debugMessage(DO_STATS_HANDLING_TREEMAP_ENTRY_WITH_KEY, lastStatTime);
					statsWithSameTime = (TreeMap) statRecordCollection.get(lastStatTime);
					this.processStatRecords(statsWithSameTime);
					// Checked after each datetime group. Groups already handled stay handled, but
					// the checkpoint is not saved.
					if( cd.isStopTasksRequested() ) {
						debugMessage(STOP_POLLING_REQUESTED_ENUM_PROCESSED_IN_SELECT_STATS_ALREADY_CHECKPOINT_NOT_SAVED);
						return null;
					}
				}
				debugMessage(AFTER_ADJUSTING_BY_UTC_DELTA, lastStatTime);

				// The checkpoint holds the latest datetime and how many records carried it. For
				// example, three records at the final timestamp give a count of 3.
				checkPoint.setSavedDateTime(lastStatTime);
				checkPoint.setCheckPointCount(statsWithSameTime.size());
				checkPoint.save();
				cd.updateNodeCounters();

			} else {
				debugMessage(SEL_STAT_GOT_NOTHING);
				// node save for counting
				checkPoint.save();
				cd.updateNodeCounters();
			}

		} catch (Exception e) {
			String msg2 = Util.extractExceptionText(e);
			throw new NodeServiceException(new EngineMessage("CNCD024E",
					command, cd.getHostName(), cd.getApiPort(), cd.getUserId(),
					cd.getNodeId(), msg2));
		} finally {
			// Runs on every exit, including the null returns, with the count reached so far.
			cd.metrics.endSelectStatTask(this.recordCount);
		}

		return checkPoint;
	}

	/**
	 * Parses the sequence number from the last STSD=nnnnn portion of the kqv
	 * string, reading digits up to the first non-digit character.
	 * 
	 * @param s the KQV field from a statistics record in String form
	 * @return the parsed integer or a value less than zero if an error occurs
	 */
	static Integer parseKqvForSeqNumber(String s) {
		Integer value = -1;   // unknown
		if( s != null ) {
			// lastIndexOf picks the last STSD= when the text holds more than one.
			int loc = s.lastIndexOf(STSD_EQUALS);
			if( loc >= 0 ) {
				String seqNum = s.substring(loc+STSD_EQUALS.length());
				int len;
				// Only ASCII digits are kept and no sign is read, so "STSD=00123,X" yields 123 and
				// a valid result is never negative.
				for( len = 0; len < seqNum.length(); len++ ) {
					char c = seqNum.charAt(len);
					if( c != '1' && c != '2' && c != '3' && c != '4' && c != '5' &&
						c != '6' && c != '7' && c != '8' && c != '9' && c != '0' )
						break;
				}
				seqNum = seqNum.substring(0,len);
				// No digits, or a value above Integer.MAX_VALUE, fails the parse and leaves -1.
				try {
					value = Integer.parseInt(seqNum);
				} catch( NumberFormatException e ) {
					/* ignore */
				}
			}
		}
		return value;
	}

	/**
	 * Processes the statistics records for one timestamp in sequence-number
	 * order.
	 * 
	 * @param list the sorted set of statistics records for a particular
	 * timestamp
	 */
	private void processStatRecords (TreeMap list) throws NodeServiceException {
		Iterator itor = list.keySet().iterator();
		while( itor.hasNext() ) {
			// Stop is checked before each record, and the caller checks again after this group
			// returns.
			if( cd.isStopTasksRequested() ) {
				debugMessage(TOLD_TO_STOP_POLLING_ABORTING_PROCESS_STAT_RECORDS);
				return;
			}
			Integer seqNum = (Integer) itor.next();
			CDStatistic stat = (CDStatistic) list.get(seqNum);
			processStatRecord(stat, seqNum.intValue());
		}
	}

	/**
	 * Convenience method for debug messages.  This method automatically tacks the
	 * node ID and a colon and a blank in front of each message.
	 * 
	 * @param msg message to be displayed in the debug message. If null, no message
	 * is displayed.
	 */
	public void debugMessage(String msg) {
		debugMessage(msg, null, null);
	}
	public void debugMessage(String msg, Object parm1) { 
		debugMessage(msg, parm1, null); 
	}
	public void debugMessage(String msg, Object parm1, Object parm2) {

		// Nothing is built unless debug is on. Each non-null parameter is followed by a blank.
		if( !this.localLogger.isDebug() || msg == null ) return;

		StringBuffer buffer = new StringBuffer();
		buffer.append(this.cd.getNodeId());
		buffer.append(COLON_BLANK);
		buffer.append(msg);
		if( parm1 != null ) {
			buffer.append(parm1.toString());
			buffer.append(BLANK);
		}
		if( parm2 != null ) {
			buffer.append(parm2.toString());
			buffer.append(BLANK);
		}

		this.localLogger.debug(buffer);
	}
}
