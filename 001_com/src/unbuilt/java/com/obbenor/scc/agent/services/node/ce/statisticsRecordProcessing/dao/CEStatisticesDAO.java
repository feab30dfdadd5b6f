package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.NodeServiceException;

/**
 * Data access for CE statistics; implementations write one statistic record per call.
 */
public interface CEStatisticesDAO {

    /**
     * Failures are reported only as NodeServiceException, with the cause attached.
     */
    public int logEventToDB(CEStatistic statistic, NodeNotification  nn) throws NodeServiceException;
}
