/*
 * Declares how MQ MFT statistics are stored: each record is logged together with its event
 * notification, either singly or as a batch of two lists, and the whole table can be cleared.
 */
package com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic;

import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTStatistic;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.List;

public interface MQMFTStatisticDAO {
    public int logStatisticToDB(MQMFTStatistic statistic, SCCNotification eventMessage) throws NodeServiceException;
    int[] logStatisticToDB(List<MQMFTStatistic> statistics, List<SCCNotification> eventNotifications) throws NodeServiceException;
    void clearTable() throws Exception;
}
