package com.obbenor.scc.sdk.ccapi;

import com.obbenor.scc.agent.services.node.MonitoredQueueInfo;

/**
 * Monitored queue info of a B2B server, whose queues are named "0" to "9". The Queue constant
 * carries a "Q" before the name, e.g. Queue.Q4 is queue "4".
 */
public class B2BMonitoredQueueInfo extends MonitoredQueueInfo {

  public enum Queue {
    Q0, Q1, Q2, Q3, Q4, Q5, Q6, Q7, Q8, Q9
  };

  public B2BMonitoredQueueInfo(Queue queueName, int queueLimit, boolean queueMonitored) {
    super(queueName.name().substring(1), queueLimit, queueMonitored);
  }

}
