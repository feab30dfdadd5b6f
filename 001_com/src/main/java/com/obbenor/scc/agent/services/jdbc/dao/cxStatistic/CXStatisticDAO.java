/*
 * Declares how transfer statistics are stored: one record, or a list of records, each paired with
 * its notification and returning update counts, plus emptying the table.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cxStatistic;

import com.obbenor.scc.agent.services.node.cx.CxStatistic;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

public interface CXStatisticDAO {
  int logStatisticToDB(CxStatistic statisticInfo, SCCNotification notif) throws NodeServiceException;

  int[] logStatisticToDB(List<CxStatistic> statisticInfos, List<SCCNotification> notifs) throws NodeServiceException;

  void clearTable() throws Exception;
}
