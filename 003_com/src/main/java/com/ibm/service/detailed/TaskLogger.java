package com.ibm.service.detailed;

import com.ibm.commerce.cache.LogMetricGatherer;
import com.ibm.commerce.cache.OperationMetric;

import java.util.logging.Logger;

/**
 * A logger and gatherer for the timing of tasks, like the service loggers.
 */
public class TaskLogger {

	public static final Logger LOGGER = Logger.getLogger(TaskLogger.class.getName());
	public static final LogMetricGatherer GATHERER = new LogMetricGatherer(LOGGER);

	/**
	 * Starts the metric of the named task, or gives null when task metrics are not logged.
	 */
	public static OperationMetric initializeTaskMetric(String taskName) {
		if (!GATHERER.isLoggable()) {
			return null;
		}
		OperationMetric metric = new OperationMetric();
		metric.startOperation("Task : " + taskName, false);
		GATHERER.gatherMetricEntryLog(metric);
		return metric;
	}

	public static void logTaskMetric(OperationMetric metric) {
		logTaskMetric(metric, true);
	}

	/**
	 * Stops and logs the metric; a null metric (not started) is ignored.
	 */
	public static void logTaskMetric(OperationMetric metric, boolean successful) {
		if (metric != null) {
			metric.stopOperation(1, false, successful);
			GATHERER.gatherMetric(metric);
		}
	}
}
