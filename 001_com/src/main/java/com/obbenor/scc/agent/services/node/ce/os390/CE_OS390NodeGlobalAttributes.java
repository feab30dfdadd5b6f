/*
 * Holds global timing settings for OS/390 nodes as plain getters and setters, each with a default
 * value in seconds. Nothing here checks the values: a setter stores any int, including zero or a
 * negative number.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import java.io.Serializable;

public class CE_OS390NodeGlobalAttributes implements Serializable
{
  private static final long serialVersionUID = 6494433642941569805L;

  /**
   * Default period of 60 seconds for the heartbeat validation task.
   */
  private int heartbeatValidationTaskPeriodSec = 60;

  /**
   * Default period of 300 seconds for the reaping task.
   */
  private int reapingTaskPeriodSec = 300;

  /**
   * 1 * 24 * 60 * 60 * 7 is 604800 seconds, which is seven days.
   */
  private int expiredPduThresholdSec = 1 * 24 * 60 * 60 * 7;// 7 days

  /**
   * Default of 300 seconds, the same value as the reaping period.
   */
  private int shunnedNodeTimeoutSec = 300;

  public int getExpiredPduThresholdSec()
  {
    return expiredPduThresholdSec;
  }

  public int getHeartbeatValidationTaskPeriodSec()
  {
    return heartbeatValidationTaskPeriodSec;
  }

  public int getReapingTaskPeriodSec()
  {
    return reapingTaskPeriodSec;
  }

  public void setExpiredPduThresholdSec(int expiredPduThresholdSec)
  {
    this.expiredPduThresholdSec = expiredPduThresholdSec;
  }

  public void setHeartbeatValidationTaskPeriodSec(int heartbeatValidationTaskPeriodSec)
  {
    this.heartbeatValidationTaskPeriodSec = heartbeatValidationTaskPeriodSec;
  }

  public void setReapingTaskPeriodSec(int reapingTaskPeriodSec)
  {
    this.reapingTaskPeriodSec = reapingTaskPeriodSec;
  }

  /**
   * Getter for the shunnedNodeTimeoutSec
   */
  public int getShunnedNodeTimeoutSec()
  {
    return shunnedNodeTimeoutSec;
  }

  /**
   * Setter for the shunnedNodeTimeoutSec
   * @param shunnedNodeTimeoutSec int value
   */
  public void setShunnedNodeTimeoutSec(int shunnedNodeTimeoutSec)
  {
    this.shunnedNodeTimeoutSec = shunnedNodeTimeoutSec;
  }
}
