package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.CheckPoint;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.common.NodeServiceException;

import javax.security.auth.login.FailedLoginException;

public interface HistoryHandler {
 
  /**
   * rowCount caps the records fetched. Returning null makes the GetHistoryTask keep its current
   * checkpoint.
   */
  public abstract CheckPoint getAndProcessHistory(CheckPoint checkPoint, int rowCount) throws NodeServiceException, FailedLoginException;
  public abstract int getRecordCount();
  public abstract int getOriginalRecordCount();
  /** The metrics of the kind of history that this handler reads. */
  public abstract Metrics getMetrics();
}
