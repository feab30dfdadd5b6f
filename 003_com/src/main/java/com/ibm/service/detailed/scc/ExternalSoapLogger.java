/*
 * Provides a static JDK logger named after this class, plus a LogMetricGatherer constructed around
 * that logger.
 */
package com.ibm.service.detailed.scc;

import com.ibm.commerce.cache.LogMetricGatherer;

import java.util.logging.Logger;

public class ExternalSoapLogger {
	public static final Logger LOGGER = Logger.getLogger(ExternalSoapLogger.class.getName());
	public static final LogMetricGatherer GATHERER = new LogMetricGatherer(LOGGER);

}
