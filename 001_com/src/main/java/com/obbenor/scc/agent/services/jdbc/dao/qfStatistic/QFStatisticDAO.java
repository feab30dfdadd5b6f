/*
 * Declares how ad hoc statistics, each paired with a notification, are written to the database
 * singly or as two lists, and how the table is cleared.
 */
package com.obbenor.scc.agent.services.jdbc.dao.qfStatistic;

import com.obbenor.scc.agent.services.node.mq.adhoc.AdhocStatistic;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

public abstract interface QFStatisticDAO {
  public abstract int logStatisticToDB(AdhocStatistic statistic, SCCNotification notification)
    throws NodeServiceException;
  
  public abstract int[] logStatisticToDB(List<AdhocStatistic> statistics, List<SCCNotification> notifications)
    throws NodeServiceException;
  
  public abstract void clearTable()
    throws Exception;
}
