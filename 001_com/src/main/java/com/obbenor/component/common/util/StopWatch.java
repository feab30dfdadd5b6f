package com.obbenor.component.common.util;

/**
 * Measures the milliseconds between start and stop.
 */
public class StopWatch {

  private long startTime;
  private long delta;

  /** Starts a new measurement. */
  public void start() {
    startTime = System.currentTimeMillis();
  }

  /** Ends the measurement started last. */
  public void stop() {
    delta = System.currentTimeMillis() - startTime;
  }

  /** Milliseconds between the last start and the stop after it. */
  public long getDelta() {
    return delta;
  }
}
