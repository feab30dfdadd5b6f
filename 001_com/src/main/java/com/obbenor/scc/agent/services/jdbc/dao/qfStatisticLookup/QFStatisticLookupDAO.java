package com.obbenor.scc.agent.services.jdbc.dao.qfStatisticLookup;

import com.obbenor.scc.common.NodeServiceException;

import java.sql.SQLException;
import java.util.List;

/**
 * The data access object interface for retrieving Statistics for a business process.
 * 
 * This interface is a reader for the QF_STATS_LOG statistics. 
 *
 */

public interface QFStatisticLookupDAO {
    /**
     * Return a List of StatRecords of the given process name and process id
     * @param pName - process name
     * @param pNumber - process id
     * @param maxRows - the max rows to fetch
     * @return List - List of StatRecords
     * @throws NodeServiceException
     * @throws SQLException
     */
    public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException;

    /**
     * Return a List of StatRecords of the given process name and process id
     * within the timeframe from fromTime to toTime
     * @param pName - process name
     * @param pNumber - process id
     * @param fromTime,toTime - timeframe within to fetch stats
     * @return List - List of StatRecords
     * @throws NodeServiceException
     * @throws SQLException
     */
    public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException;

    /**
     * Return a List of StatRecords since a date and a given serial number
     * @param logDateTime - date/time of log entry
     * @param seqNum - serial number of last entry processed
     * @return List - List of StatRecords
     * @throws NodeServiceException
     * @throws SQLException
     */
    public List getStatsForFileCounts(String logDateTime, long seqNum) throws NodeServiceException, SQLException ; 
}
