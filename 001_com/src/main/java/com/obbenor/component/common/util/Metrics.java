package com.obbenor.component.common.util;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Named counters that add up values (counts, milliseconds) until reset. Names are reported in
 * sorted order, so a leading number in the name sets the report order.
 */
public class Metrics {

  private final Map<String, Long> values = new TreeMap<String, Long>();

  /** Adds value to the named counter, starting it at 0. */
  public synchronized void addValue(String name, long value) {
    Long old = values.get(name);
    values.put(name, Long.valueOf(old == null ? value : old.longValue() + value));
  }

  /** One "name: total" line per counter, in name order. */
  public synchronized String getValues() {
    StringBuilder sb = new StringBuilder();
    for (Iterator<Map.Entry<String, Long>> it = values.entrySet().iterator(); it.hasNext();) {
      Map.Entry<String, Long> entry = it.next();
      sb.append(entry.getKey()).append(": ").append(entry.getValue());
      sb.append(System.getProperty("line.separator"));
    }
    return sb.toString();
  }

  /** Drops all counters. */
  public synchronized void reset() {
    values.clear();
  }

  /** The report of getValues, then reset, as one step. */
  public synchronized String getValuesAndReset() {
    String result = getValues();
    reset();
    return result;
  }
}
