/*
 * Collects timing and volume statistics for a node's data requests and renders them as a
 * multi-line text report. Callers pass measurements to the add methods. Each add method updates a
 * running total, and the timing and record-count methods also update the last and largest single
 * value seen. The getters and averages read those totals, and toString combines them with
 * preferred-maximum thresholds that are read once from system properties when the class loads.
 * Every public instance method is synchronized on the instance, so a report never mixes values
 * from the middle of an update, and reset zeroes everything except the static thresholds.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class Metrics implements Serializable {

	private static final long serialVersionUID = 2033007886801198171L;
	/**
	 * This field is declared before the threshold fields below because static initializers run in
	 * textual order. getPropertyValue logs through this logger, so moving it after those fields
	 * would leave it null when they are computed.
	 */
	private static final Logger logger = Logger.Factory.getLogger(Metrics.class);
	
	
	/**
	 * System property names and default values for the preferred maximum times (ms) shown in the report.
	 */
	
	public static final String B2B_PREFERRED_TIME_TO_GET_DATA_MAX = "B2B_PREFERRED_TIME_TO_GET_DATA_MAX";
	public static final int B2B_PREFERRED_TIME_TO_GET_DATA_MAX_DEFAULT = 5000;
	
	public static final String B2B_PREFERRED_TIME_TO_LOG_DATA_MAX = "B2B_PREFERRED_TIME_TO_LOG_DATA_MAX";
	public static final int B2B_PREFERRED_TIME_TO_LOG_DATA_MAX_DEFAULT = 3000;
	
	public static final String B2B_PREFERRED_TIME_TO_PROCESS_DATA_MAX = "B2B_PREFERRED_TIME_TO_PROCESS_DATA_MAX";
	public static final int B2B_PREFERRED_TIME_TO_PROCESS_DATA_MAX_DEFAULT = 5000;
	
	//Times in milliseconds
	private long timeToGetData;
	/**
	 * Each Last field holds the most recent value passed to its add method, each Max field holds
	 * the largest, and the matching unsuffixed field is the running sum. Max starts at zero, so
	 * negative or zero inputs never raise it.
	 */
	private long timeToGetDataLast;
	private long timeToGetDataMax;
	private long requestsForData;
	private long requestsForDataInCatchupMode;
	private long eventsCreated;
	private long timeToLogEvents;
	private long timeToLogEventsLast;
	private long timeToLogEventsMax;
	private long logEventsCount;
	private long timeToGetAndProcessHistory;
	private long timeToGetAndProcessHistoryLast;
	private long timeToGetAndProcessHistoryMax;
	private long recordsReceived;
	private long recordsReceivedLast;
	private long recordsReceivedMax;

	/**
	 * Holds free-form named timings from addTime, summed per name. It is a TreeMap so that
	 * getTimes lists the names in sorted order.
	 */
	private Map<String,Long> times = new TreeMap<String,Long>();


	/**
	 * Clears every counter and the additional times. The static thresholds read from system
	 * properties are left as they were.
	 */
	public synchronized void reset() {
		timeToGetData = 0;
		timeToGetDataLast =  0;
		timeToGetDataMax = 0;
		requestsForData = 0;
		requestsForDataInCatchupMode = 0;
		eventsCreated = 0;
		timeToLogEvents = 0;
		timeToLogEventsLast = 0;
		timeToLogEventsMax = 0;
		logEventsCount = 0;
		timeToGetAndProcessHistory = 0;
		timeToGetAndProcessHistoryLast = 0;
		timeToGetAndProcessHistoryMax = 0;
		recordsReceived = 0;
		recordsReceivedLast = 0;
		recordsReceivedMax = 0;
		times.clear();
	}


	

	/**
	 * These thresholds are computed once at class load, so changing the system properties
	 * afterwards has no effect on the report.
	 */
	private static int TIME_TO_GET_DATA_MAX = getPropertyValue(B2B_PREFERRED_TIME_TO_GET_DATA_MAX,B2B_PREFERRED_TIME_TO_GET_DATA_MAX_DEFAULT);
	private static int TIME_TO_LOG_DATA_MAX = getPropertyValue(B2B_PREFERRED_TIME_TO_LOG_DATA_MAX,B2B_PREFERRED_TIME_TO_LOG_DATA_MAX_DEFAULT);
	private static int TIME_TO_PROCESS_DATA_MAX = getPropertyValue(B2B_PREFERRED_TIME_TO_PROCESS_DATA_MAX,B2B_PREFERRED_TIME_TO_PROCESS_DATA_MAX_DEFAULT);
	/**
	 * With the defaults this is 5000 + 5000 = 10000 ms. It is the preferred bound for the combined
	 * get-and-process figures.
	 */
	private static int TIME_TO_GET_AND_PROCESS_DATA_MAX = TIME_TO_GET_DATA_MAX+TIME_TO_PROCESS_DATA_MAX;



	/**
	 * Reads the property as text and falls back to the default's string form, so an absent
	 * property parses cleanly to the default. A non-numeric value makes parseInt throw, and the
	 * catch logs the raw text and uses the default instead. A parsed value of zero or less also
	 * falls back, so "-5" for the get-data property yields 5000. The chosen value is logged in
	 * every case.
	 */
	private static int getPropertyValue(String propertyName, int propertyValueDefault) {
		int value = 0;
		try {
			//property supplied?
			String s = System.getProperty(propertyName,propertyValueDefault+"");
			//property a valid integer?
			value = Integer.parseInt(s);
			//is property value > 0
			if (value <= 0) {
				logger.error("Value specified for " + propertyName + " must be greater than zero.  Value found: " + value);
				value = propertyValueDefault;
			}
		}
		catch (Exception e) {	

			logger.error("Could not parse value specified for " + propertyName + ".  Value found: |" + System.getProperty(propertyName) + "|");
			value = propertyValueDefault;
		}	
		logger.info("Using " + value + " for " + propertyName);
		return value;
	}


	@Override
	public synchronized String toString() {

		// The averages come from the getter methods, so they share those methods' zero-divisor
		// guards. The additional times from getTimes are appended last and add nothing when the
		// map is empty.
		return 
				"Metrics for the current hour\n" + 
						"\tTotal time to get data: " + this.timeToGetData + " ms\n" +
						"\tLast request to get data took: " + this.timeToGetDataLast + " ms  (&lt; " + TIME_TO_GET_DATA_MAX + " ms is preferable)\n" +
						"\tMaximum time to get data took: " + this.timeToGetDataMax + " ms  (&lt; " + TIME_TO_GET_DATA_MAX + " ms is preferable)\n" +
						"\tAverage time to get data: " + getAverageTimeToGetData() + " ms  (&lt; " + TIME_TO_GET_DATA_MAX + " ms is preferable)\n" +
						"\tTotal number of requests for data: " + this.requestsForData + "\n" +
						"\tRequests for data in catch up mode: " + this.requestsForDataInCatchupMode + "\n" +
						"\tEvents created: " + this.eventsCreated + "\n" +
						"\tTotal time to log events: " + this.timeToLogEvents + " ms\n" +
						"\tTime to log data for data last received: " + this.timeToLogEventsLast + " ms  (&lt; " + TIME_TO_LOG_DATA_MAX + " ms is preferable)\n" +
						"\tMaximum time to log data: " + this.timeToLogEventsMax + " ms  (&lt; " + TIME_TO_LOG_DATA_MAX + " ms is preferable)\n" +
						"\tAverage time to log events: " + getAverageTimeToLogEvents() + " ms  (&lt; " + TIME_TO_LOG_DATA_MAX + " ms is preferable)\n" +
						"\tTotal events logged: " + this.logEventsCount + "\n" +
						"\tTotal time to get and process data: " + this.timeToGetAndProcessHistory + " ms\n" +
						"\tTime to get and process data for last request: " + this.timeToGetAndProcessHistoryLast + " ms  (&lt; " + TIME_TO_GET_AND_PROCESS_DATA_MAX + " ms is preferable)\n" +
						"\tMaximum time to get and process data for a request: " + this.timeToGetAndProcessHistoryMax + " ms  (&lt; " + TIME_TO_GET_AND_PROCESS_DATA_MAX + " ms is preferable)\n" +
						"\tAverage time to process data received: " + getAverageTimeToConvertDataIntoEventsPerRequest() + " ms  (&lt; " + TIME_TO_PROCESS_DATA_MAX + " ms is preferable)\n" +
						"\tTotal records received: " + this.recordsReceived + "\n" +
						"\tRecords received for last request: " + this.recordsReceivedLast + "\n" +
						"\tMaximum records received for one request: " + this.recordsReceivedMax + "\n" +
						"\tAverage number of records received per request: " + getAverageNumberOfRecordsPerRequest() + "\n" +
						"\tAverage number of events created per request: " + getAverageNumberOfEventsPerRequest() + "\n" +
						"\tAverage number of events logged per request: " + getAverageNumberOfEventsLogged() + "\n" + 
						getTimes()
						;
	}

	/**
	 * Example: counts of 3, 7 and 2 leave last at 2, max at 7 and the total at 12.
	 */
	public synchronized void addCountToRecordsReceived(int count) {
		this.recordsReceivedLast = count;
		if (count > this.recordsReceivedMax) {
			this.recordsReceivedMax = count;
		}
		this.recordsReceived += count;
	}
	public synchronized long getRecordsReceived() {
		return this.recordsReceived;
	}
	/**
	 * Every call counts toward requestsForData, which is the divisor for most of the averages
	 * below. Calls in catch-up mode are also counted in their own total.
	 */
	public synchronized void addCountToGetRequestsForData(boolean catchUpMode) {
		this.requestsForData += 1;
		if (catchUpMode) {
			this.requestsForDataInCatchupMode += 1;
		}
	}
	public synchronized long getRequestsForDataInCatchUpMode() {
		return this.requestsForDataInCatchupMode;
	}
	public synchronized long getTimeToGetData() {
		return this.timeToGetData;
	}
	public synchronized long getTimeToGetLast() {
		return this.timeToGetDataLast;
	}
	public synchronized long getTimeToGetMax() {
		return this.timeToGetDataMax;
	}
	public synchronized void addTimeToGetData(long time) {
		this.timeToGetDataLast = time;
		if (time > this.timeToGetDataMax) {
			this.timeToGetDataMax = time;
		}
		this.timeToGetData += time;
	}
	public synchronized long getRequestsForData() {
		return this.requestsForData;
	}
	public synchronized long getTimeToCreateEvents() {
		// Derives event-creation time as what remains of the get-and-process total after the
		// logging and fetching totals are removed, for example 10000 - 3000 - 5000 = 2000 ms. The
		// result goes negative if the logging and fetching totals together exceed the recorded
		// get-and-process total.
		return timeToGetAndProcessHistory - timeToLogEvents - timeToGetData;
	}
	
	public synchronized long getEventsCreated() {
		return this.eventsCreated;
	}
	public synchronized void addEventsCreated(long count) {
		this.eventsCreated += count;
	}

	public synchronized long getTimeToLogEvents() {
		return this.timeToLogEvents;
	}
	/**
	 * Unlike the other time adders, this one also counts the call, so logEventsCount becomes the
	 * divisor for the two logging averages.
	 */
	public synchronized void addTimeToLogEvents(long time) {
		this.timeToLogEventsLast = time;
		if (time > this.timeToLogEventsMax) {
			this.timeToLogEventsMax = time;
		}
		this.timeToLogEvents += time;
		this.logEventsCount += 1;
	}
	public synchronized long getTimesEventsLogged() {
		return this.logEventsCount;
	}

	public synchronized long getTimeToGetAndProcessHistory() {
		return this.timeToGetAndProcessHistory;
	}
	public synchronized void addTimeToGetAndProcessHistory(long time) {
		this.timeToGetAndProcessHistoryLast = time;
		if (time > this.timeToGetAndProcessHistoryMax) {
			this.timeToGetAndProcessHistoryMax = time;
		}
		this.timeToGetAndProcessHistory += time;
	}

	/**
	 * Each average uses integer division and truncates, so 1000 ms over 3 requests gives 333. A
	 * zero divisor returns 0 instead of throwing ArithmeticException.
	 */
	public synchronized long getAverageTimeToGetData() {
		return requestsForData==0 ? 0 : this.timeToGetData/requestsForData; 
	}
	public synchronized long getAverageNumberOfRecordsPerRequest() {
		return requestsForData==0 ? 0 : recordsReceived/requestsForData;
	}
	public synchronized long getAverageTimeToConvertDataIntoEventsPerRequest() {
		return requestsForData==0 ? 0 : getTimeToCreateEvents()/requestsForData;
	}
	public synchronized long getAverageNumberOfEventsPerRequest() {
		return requestsForData==0 ? 0 : eventsCreated/requestsForData;
	}
	public synchronized long getAverageTimeToLogEvents() {
		return logEventsCount==0 ? 0 : timeToLogEvents/logEventsCount;
	}
	public synchronized long getAverageNumberOfEventsLogged() {
		// Divides events created by the number of logging calls rather than by the number of
		// requests.
		return logEventsCount==0 ? 0 : eventsCreated/logEventsCount;
	}
	
	//***** Additional Times *****
	public synchronized void addTime(String what, long value) {
		if (times.containsKey(what)) {
			value += times.get(what);
		}
		times.put(what, value);
	}
	/**
	 * Returns an empty string when there are no additional times. Otherwise it returns a header
	 * line followed by one tab-indented "name: value ms" line per entry.
	 */
	public synchronized String getTimes() {
		StringBuilder value = new StringBuilder("");
		if (times.size() > 0) {
			value.append("\tAdditional values (for internal use)\n");
			
			for (String what : times.keySet()) {
				addValue(value,what,times.get(what));
			}
		}
		return value.toString();
	}

	private StringBuilder addValue(StringBuilder sb, Object what, Object value) {
		return sb.append("\t\t").append(what).append(": ").append(value).append(" ms\n");
	}


	/**
	 * Prints the additional-times section after each step. It is empty at first, then shows "a",
	 * then "a" and "b", and is empty again after reset even though "c" was added. It then shows
	 * "c", then "a" and "c" in sorted order, and ends with the full report.
	 */
	public static void main(String[] args) {
		Metrics m = new Metrics();
		System.out.println(m.getTimes());
		m.addTime("a",2);
		System.out.println(m.getTimes());
		m.addTime("b",2);
		System.out.println(m.getTimes());
		m.addTime("c",2);
		m.reset();
		System.out.println(m.getTimes());
		m.addTime("c",2);
		System.out.println(m.getTimes());
		m.addTime("a", 2);
		System.out.println(m.getTimes());
		System.out.println(m.toString());
		
	}


}
