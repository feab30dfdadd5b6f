/*
 * Stand-in for com.ibm.logger.PerformanceLogger of IBM's performance logging library, which no
 * public registry serves. Only the member the project calls, written from that call.
 */
package com.ibm.logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds up, per operation name, how many times it was measured and its total duration.
 */
public class PerformanceLogger {

  private static final Map<String, long[]> totals = new HashMap<String, long[]>();

  /** Counts one measurement of the operation, adding its duration (nanoseconds). */
  public static synchronized void increase(String operationName, long duration) {
    long[] total = totals.get(operationName);
    if (total == null) {
      total = new long[2];
      totals.put(operationName, total);
    }
    total[0]++;
    total[1] += duration;
  }
}
