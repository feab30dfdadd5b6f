/*
 * Declares storage and retrieval of CDStatistic records: two getStats lookups, writing one
 * statistic or a batch paired with SCCNotification events, a file-count query bounded by a
 * last-run time, and clearing the table.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdStatistic;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.scc.agent.services.node.cd.CDStatisticWithSeq;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.sql.SQLException;
import java.util.List;

public interface CDStatisticDAO
{
	List getStats(String routeName, String routeType, int d) throws NodeServiceException, SQLException;
	List getStats(String arrivedFilePath, String deliveryName, String startPath, String endPath) throws NodeServiceException, SQLException;
	int logStatisticToDB(CDStatistic statistic, SCCNotification event, long statServiceId, int physicalPurgeVal) throws NodeServiceException;
	int[] logStatisticToDB(List<CDStatisticWithSeq> statistics, List<SCCNotification> events) throws NodeServiceException;
	List getStatsForFileCounts(String routeName, long lastRunDate) throws NodeServiceException, SQLException;
	void clearTable() throws Exception;
}
