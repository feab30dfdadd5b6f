/*
 * Data-access contract for CE statistics. One method stores a statistic with its notification and
 * returns an int. Four getStats overloads return lists filtered by service, time range, protocol,
 * relId or node name, each with a max or limit, except the overload that takes two Timestamps
 * instead.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.Timestamp;
import java.util.List;

public interface CEStatisticesDAO {

	public int logEventToDB( CEStatistic csr, NodeNotification n ) throws NodeServiceException ;

	public List getStats(String serviceId, String startTime, String endTime, String relId, int max) throws Exception;
	public List getStats(String serviceId, String startTime, String endTime, String protocolId, String relId, int max) throws Exception;
	public List getStats(String serviceId, String startTime, String endTime, String protocolId, Timestamp potentialWeakPoint, Timestamp wip) throws Exception;
	public List getStats(String protocolId, String nodeName, int limit) throws Exception;



}
