package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.common.NodeServiceException;

import javax.security.auth.login.FailedLoginException;

public interface HistoryHandler {
 
  /**
   * rowCount caps the records fetched. Returning null makes GetHistoryTask keep its current
   * checkpoint.
   */
  public abstract CheckPointGIS getAndProcessHistory(CheckPointGIS checkPoint, int rowCount) throws NodeServiceException, FailedLoginException;
  public abstract int getRecordCount();
  public abstract int getOriginalRecordCount();
}
