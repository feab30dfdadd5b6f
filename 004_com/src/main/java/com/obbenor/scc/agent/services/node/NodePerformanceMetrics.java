/*
 * Gathers per-request timings and record counts for a node, and after a set number of requests
 * writes a report to the log and starts over. Callers feed samples through the setters and call
 * increment once per request. When the counter reaches LIMIT, increment logs
 * printPerformanceMetrics, which also clears the collected data, and then zeroes the counter. Some
 * values are summed into a field with their own count and averaged by that count; others are
 * appended to lists whose sums are averaged by LIMIT. The report holds labelled lines plus one
 * comma-separated line with the same figures.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NodePerformanceMetrics {
	private static final String EMPTY_STRING = "";
	private static Logger logger = com.obbenor.component.common.logging.Logger.Factory.getLogger("NodePerformanceMetrics");
	private long timetoExtractFirstAttachment;
	private long totalExtractFirstAttachments;
	private long timetoProcessRecordsRetreived;
	private int totalRecordsRetreived;
	private long timetoCreateOrderedLists;
	private int totatStatRecordsGenerated;
	private long timetogetHistory;
	private long timetoInsertRecordsinBatch;
	private long totalRecordsinBatch;
	private long timetoBroadcastEvents;
	private long totalBroadcastEvents;
	private String nodeName;

	private ArrayList timetoExtractFirstAttachmentAL;
	private ArrayList timetoProcessRecordsRetreivedAL ;
	private ArrayList totalRecordsRetreivedAL;
	private ArrayList timetoCreateOrderedListsAL;
	private ArrayList statsRecordsGeneratedAL;
	private ArrayList timetoGetHistoryAL;
	private ArrayList timetoInsertRecordsinBatchAL;
	private ArrayList totalRecordsinBatchAL;
	private ArrayList timetoBroadcastEventsAL;
	private ArrayList totalBroadcastEventsAL;

	private static String NEW_LINE = System.getProperty("line.separator");
	/**
	 * Report interval and list capacity: 100 requests, unless the SI_METRICS_LIMIT system property
	 * gives another value when the class loads.
	 */
	private static int LIMIT = 100;
	private static String SI_METRICS_LIMIT="SI_METRICS_LIMIT";
	private static String USER_PROVIDED_LIMIT =System.getProperty(SI_METRICS_LIMIT);

	static {
		// Only a non-null, non-empty property replaces the default; a non-numeric value makes
		// Integer.valueOf throw, which fails class initialization.
		if (USER_PROVIDED_LIMIT != null  && !(USER_PROVIDED_LIMIT.equals(null)) && !EMPTY_STRING.equals(USER_PROVIDED_LIMIT))
			LIMIT=Integer.valueOf(USER_PROVIDED_LIMIT);

	}
	public NodePerformanceMetrics() {

		// LIMIT is only the initial capacity; the lists grow if more samples arrive before a
		// reset.
		timetoExtractFirstAttachmentAL = new ArrayList(LIMIT);
		timetoProcessRecordsRetreivedAL = new ArrayList(LIMIT);
		totalRecordsRetreivedAL = new ArrayList(LIMIT);
		timetoCreateOrderedListsAL = new ArrayList(LIMIT);
		statsRecordsGeneratedAL = new ArrayList(LIMIT);
		timetoGetHistoryAL = new ArrayList(LIMIT);
		timetoInsertRecordsinBatchAL = new ArrayList(LIMIT);
		totalRecordsinBatchAL = new ArrayList(LIMIT);
		timetoBroadcastEventsAL = new ArrayList(LIMIT);
		totalBroadcastEventsAL = new ArrayList(LIMIT);
	}


	/**
	 * Keeps the latest value in the field and appends it to the list that the report sums.
	 */
	public void setTotalRecordsRetreived(int totalRecordsRetreived) {
		this.totalRecordsRetreived = totalRecordsRetreived;
		insertintoArrayList(totalRecordsRetreivedAL, totalRecordsRetreived);

	}
	public void setTotatStatRecordsGenerated(int totatStatRecordsGenerated) {
		this.totatStatRecordsGenerated = totatStatRecordsGenerated;
		insertintoArrayList(statsRecordsGeneratedAL, totatStatRecordsGenerated);
	}
	/**
	 * Adds to the record count that divides the insert-batch time when averaging.
	 */
	public void setTotalRecordsinBatch(long totalRecordsinBatch) {
		this.totalRecordsinBatch += totalRecordsinBatch;

	}

	/**
	 * Adds to the event count that divides the broadcast time; the same sum is reported as the
	 * total number of broadcast events.
	 */
	public void setTotalBroadcastEvents(long totalBroadcastEvents) {
		this.totalBroadcastEvents += totalBroadcastEvents;

	}

	/**
	 * Requests seen since the last report; increment compares it to LIMIT.
	 */
	private int counter = 0;

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


	/**
	 * Each labelled line is prefixed with the timestamp and node name, and each figure is also
	 * appended to oneline, so both outputs list the values in the same order.
	 */
	public String printPerformanceMetrics() {
		StringBuilder oneline = new StringBuilder();
		StringBuffer sb = new StringBuffer();
	    String timeString = dateFormat.format(new Date());
		String id = timeString + "  " + getNodeName() + ": ";
		oneline.append(timeString).append(",");
		sb.append(NEW_LINE);
		sb.append(id).append("----------------- Performance Metrics for " + LIMIT
				+ " requests ----------------------");
		sb.append(NEW_LINE);
		sb.append(id).append(
		"TOTAL TIME TO EXTRACT FIRST ATTACHMENT....................: "
					+ timetoExtractFirstAttachment);
		oneline.append(timetoExtractFirstAttachment).append(",");
		sb.append(NEW_LINE);
        // Averaged by the number of calls to setTimetoExtractFirstAttachment: 300 ms over 3 calls
        // gives 100.
        long  l = calculateAverages(timetoExtractFirstAttachment ,totalExtractFirstAttachments);
		sb.append(id).append(
		"AVERAGE TIME TO EXTRACT FIRST ATTACHMENT..................: " + l);
		oneline.append(l).append(",");
		sb.append(NEW_LINE);
        long totalTimetoProcessRecordsRetreived = calculateTotals(this.timetoProcessRecordsRetreivedAL);
		sb.append(id).append(
		"TOTAL TIME TO PROCESS RECORDS RETRIEVED...................: "
					+ totalTimetoProcessRecordsRetreived);
		oneline.append(totalTimetoProcessRecordsRetreived).append(",");
		sb.append(NEW_LINE);
		// List averages divide by LIMIT, not by how many samples were added: with LIMIT 100,
		// samples totalling 500 give 5 whether there were 50 or 100 of them.
		l = calculateAverages(totalTimetoProcessRecordsRetreived);
		sb.append(id).append(
		"AVERAGE TIME TO PROCESS RECORDS RETRIEVED.................: "
					+ l);
		oneline.append(l).append(",");
		sb.append(NEW_LINE);
        long totalTimetoGetHistory = calculateTotals(this.timetoGetHistoryAL);
		sb.append(id).append(
		"TOTAL TIME TO GET HISTORY.................................: "
					+ totalTimetoGetHistory);
		oneline.append(totalTimetoGetHistory).append(",");
		sb.append(NEW_LINE);
		l = calculateAverages(totalTimetoGetHistory);
		sb.append(id).append(
		"AVERAGE TIME TO GET HISTORY...............................: "
					+ l);
		oneline.append(l).append(",");
		sb.append(NEW_LINE);
		sb.append(id).append(
		"TOTAL TIME TO INSERT RECORDS IN BATCH.....................: "
					+ this.timetoInsertRecordsinBatch);
		oneline.append(timetoInsertRecordsinBatch).append(",");
		sb.append(NEW_LINE);
		l = calculateAverages(this.timetoInsertRecordsinBatch,totalRecordsinBatch);
		sb.append(id).append(
		"AVERAGE TIME TO INSERT RECORDS IN BATCH...................: "
					+ l);
		oneline.append(l).append(",");
		sb.append(NEW_LINE);
		sb.append(id).append(
		"TOTAL TIME TO BROADCAST EVENTS............................: "
				+ this.timetoBroadcastEvents);
		oneline.append(timetoBroadcastEvents).append(",");
		sb.append(NEW_LINE);
		l = calculateAverages(this.timetoBroadcastEvents,totalBroadcastEvents);
		sb.append(id).append(
		"AVERAGE TIME TO BROADCAST EVENTS..........................: "
				+ l);
		oneline.append(l).append(",");
		sb.append(NEW_LINE);

        long totalRecordsRetreived = calculateTotals(this.totalRecordsRetreivedAL);

		sb.append(id).append(
		"TOTAL RECORDS RETRIEVED...................................: "
					+ totalRecordsRetreived);
		oneline.append(totalRecordsRetreived).append(",");
		sb.append(NEW_LINE);
		l = calculateAverages(totalRecordsRetreived);
		sb.append(id).append(
		"AVERAGE NUMBER OF RECORDS RETREIVED.......................: "
					+ l);
		oneline.append(l).append(",");
		sb.append(NEW_LINE);
		long totalStatsGenerated = calculateTotals(this.statsRecordsGeneratedAL);
		sb.append(id).append(
		"TOTAL STATS GENERATED.....................................: "
					+ totalStatsGenerated);
		oneline.append(totalStatsGenerated).append(",");
		sb.append(NEW_LINE);
		l = calculateAverages(totalStatsGenerated);
		sb.append(id).append(
		"AVERAGE NUMBER OF STATS GENERATED.........................: "
					+ l);
		oneline.append(l).append(",");
		sb.append(NEW_LINE);
		sb.append(id).append(
		"TOTAL NUMBER OF BROADCAST EVENTS..........................: "
				+ this.totalBroadcastEvents);
		// The last figure has no trailing comma; a comma, the node name and the interval follow
		// it.
		oneline.append(this.totalBroadcastEvents);
		sb.append(NEW_LINE);
		sb.append(oneline).append(",").append(getNodeName()).append(
		" Metrics for "
					+ LIMIT + " requests");
		sb.append(NEW_LINE);
		// Printing also clears the sums, counts and lists, so calling this outside increment
		// discards the data collected so far without resetting the counter.
		resetArrayLists();


		return sb.toString();
	}
	public void setTimetoExtractFirstAttachment(
			long timetoExtractFirstAttachment) {
		// Adds to the running total and counts one call, which is the divisor for the average in
		// the report.
		this.timetoExtractFirstAttachment += timetoExtractFirstAttachment;
		totalExtractFirstAttachments += 1;


	}
	public void setTimetoProcessRecordsRetreived(
			long timetoProcessRecordsRetreived) {
		this.timetoProcessRecordsRetreived = timetoProcessRecordsRetreived;
		insertintoArrayList(timetoProcessRecordsRetreivedAL, timetoProcessRecordsRetreived);

	}
	public void setTimetoCreateOrderedLists(long timetoCreateOrderedLists) {
		this.timetoCreateOrderedLists = timetoCreateOrderedLists;
		insertintoArrayList(timetoCreateOrderedListsAL, timetoCreateOrderedLists);
	}
	public void setTimetogetHistory(long timetogetHistory) {
		this.timetogetHistory = timetogetHistory;
		insertintoArrayList(timetoGetHistoryAL, timetogetHistory);
	}
	/**
	 * Adds to the running sum used by the report and also appends the sample to its list.
	 */
	public void setTimetoInsertRecordsinBatch(long timetoInsertRecordsinBatch) {
		this.timetoInsertRecordsinBatch += timetoInsertRecordsinBatch;
		insertintoArrayList(timetoInsertRecordsinBatchAL, timetoInsertRecordsinBatch);
	}
	/**
	 * No count is kept here; the average divides by whatever setTotalBroadcastEvents has
	 * accumulated.
	 */
	public void setTimetoBroadcastEvents(long timetoBroadcastEvents) {
		this.timetoBroadcastEvents += timetoBroadcastEvents;
	}
	public void setNodeName(String Name) {
		nodeName = Name;

	}
	public String getNodeName() {
		return nodeName;
	}
	public void increment() {
		this.counter++;
		// Reporting happens when the counter equals LIMIT exactly; printPerformanceMetrics clears
		// the data and resetCounter clears the count.
		if (getCounter() == LIMIT) {
			logger.info(printPerformanceMetrics());
			resetCounter();

		}
	}
	public int getCounter() {
		return counter;
	}
	public void resetCounter() {
		counter = 0;
	}

	/**
	 * The long parameter makes int arguments widen before autoboxing, so every element is a Long,
	 * which calculateTotals casts back.
	 */
	public void insertintoArrayList (ArrayList list, long value) {
		 list.add(value);
	}
	/**
	 * Fields that hold only the latest value, such as totalRecordsRetreived, keep it; only the
	 * sums, counts and lists are cleared.
	 */
	public void resetArrayLists() {
		timetoBroadcastEvents = 0;
		timetoInsertRecordsinBatch = 0;
		totalRecordsinBatch = 0;
		totalBroadcastEvents = 0;
		timetoExtractFirstAttachment = 0;
		totalExtractFirstAttachments = 0;
		timetoExtractFirstAttachmentAL.clear();
		timetoProcessRecordsRetreivedAL.clear();
		totalRecordsRetreivedAL.clear();
		timetoCreateOrderedListsAL.clear();
		statsRecordsGeneratedAL.clear();
		timetoGetHistoryAL.clear();
		timetoInsertRecordsinBatchAL.clear();
		totalRecordsinBatchAL.clear();
		timetoBroadcastEventsAL.clear();
		totalBroadcastEventsAL.clear();
	}
	/**
	 * An empty list totals 0.
	 */
	public long calculateTotals (ArrayList list) {
		long total =0;
		for (int i=0; i< list.size(); i++) {
			total += (Long)list.get(i);
		}
		return total;

	}
	public long calculateAverages (long total) {
		long average = 0;
			average = total/LIMIT;
		return average;
	}
	/**
	 * A zero count yields 0 instead of dividing by zero.
	 */
	public long calculateAverages (long totalTime, long totalNumber) {
		long average = 0;
		if (totalNumber == 0)
			average=0;
		else
		    average = totalTime/totalNumber;
		return average;
	}


}
