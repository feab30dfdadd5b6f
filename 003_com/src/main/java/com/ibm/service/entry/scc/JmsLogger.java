package com.ibm.service.entry.scc;

import com.ibm.commerce.cache.LogMetricGatherer;

import java.util.logging.Logger;

/**
 * A logger and gatherer for JMS objects.
 */
public class JmsLogger {
  /**
   * Each area has its own logger, named after this class, so its levels can be set separately.
   */
  public static final Logger LOGGER = Logger.getLogger(JmsLogger.class.getName());
  public static final LogMetricGatherer GATHERER = new LogMetricGatherer(LOGGER);
}
