package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.Timestamp;
import java.util.List;

/**
 * Data access for CE statistics; implementations write one statistic record per call.
 */
public interface CEStatisticesDAO {

    /**
     * Failures are reported only as NodeServiceException, with the cause attached.
     */
    public int logEventToDB(CEStatistic statistic, NodeNotification  nn) throws NodeServiceException;

    /**
     * The statistics of one batch, at most max records.
     */
    public List getStats(String ccName, String nodeId, String batchName, String batchNumber, int max) throws Exception;

    /**
     * The statistics of one batch for one remote node, at most max records.
     */
    public List getStats(String ccName, String nodeId, String batchName, String batchNumber, String remoteNode, int max) throws Exception;

    /**
     * The statistics of one batch between two times.
     */
    public List getStats(String ccName, String nodeId, String batchName, String batchNumber, Timestamp fromTime, Timestamp toTime) throws Exception;

    /**
     * The statistics that a complete SQL query selects, at most limit records.
     */
    public List getStats(String nodeId, String queryString, int limit) throws Exception;
}
