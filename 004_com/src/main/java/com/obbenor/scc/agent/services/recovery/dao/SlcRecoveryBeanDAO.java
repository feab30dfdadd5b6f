/*
 * Declares persistence operations for SlcRecoveryBean records, scoped by a ccName and, for
 * single-record work, by monitor id and node name together. No implementation appears here, and
 * every method may throw any Exception, so callers must handle failures.
 */
package com.obbenor.scc.agent.services.recovery.dao;

import com.obbenor.component.slc.SlcRecoveryBean;

import java.util.List;

public abstract interface SlcRecoveryBeanDAO
{
  public abstract int store(SlcRecoveryBean recoveryBean, String ccName)
    throws Exception;

  public abstract void clearTable()
    throws Exception;

  public abstract int update(SlcRecoveryBean recoveryBean, String ccName)
    throws Exception;

  /**
   * Returns a raw List, so callers must cast its elements themselves.
   */
  public abstract List selectAll(String ccName)
    throws Exception;

  public abstract SlcRecoveryBean selectByMonitorId(String ccName, long monitorId, String nodeName)
    throws Exception;

  public abstract List selectActiveMonitors(String ccName, long monitorId, String nodeName)
    throws Exception;

  public abstract int deleteOldRecoveryInfo(String ccName, long monitorId, String nodeName)
    throws Exception;

  public abstract int delete(String ccName, long monitorId, String nodeName)
    throws Exception;

  public abstract List listOldRecoveryInfo(String ccName, long monitorId, String nodeName)
    throws Exception;
}
