package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.agent.services.node.MonitoredQueueInfo;

/**
 * Monitored queue info whose queue name is given by the Queue enum.
 */
public class CDMonitoredQueueInfo extends MonitoredQueueInfo {

  public enum Queue {
    EXEC, HOLD, TIMER, WAIT
  };

  public CDMonitoredQueueInfo(Queue queueName, int queueLimit, boolean queueMonitored) {
    // The queue name is the enum constant's name, e.g. Queue.EXEC gives "EXEC".
    super(queueName.toString(), queueLimit, queueMonitored);
  }

}
