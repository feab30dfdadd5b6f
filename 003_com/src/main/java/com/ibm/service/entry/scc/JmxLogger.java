package com.ibm.service.entry.scc;

import com.ibm.commerce.cache.LogMetricGatherer;

import java.util.logging.Logger;

/**
 * A logger and gatherer for JMX objects.
 */
public class JmxLogger {
  /**
   * Each area has its own logger, named after this class, so its levels can be set separately.
   */
  public static final Logger LOGGER = Logger.getLogger(JmxLogger.class.getName());
  public static final LogMetricGatherer GATHERER = new LogMetricGatherer(LOGGER);
}
