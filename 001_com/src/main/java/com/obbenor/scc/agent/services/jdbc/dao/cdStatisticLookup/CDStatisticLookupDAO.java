package com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup;

import com.obbenor.scc.common.NodeServiceException;

import java.sql.SQLException;
import java.util.List;

public interface CDStatisticLookupDAO {

    /**
     * @param maxRows maximum number of records to return.
     * @return stats matching query string
     * @throws NodeServiceException
     */
    public List getStats(String queryString, int maxRows, boolean buildHashMaps) throws NodeServiceException;
    
    public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException;

    /**
     * 
     * @param pName The process name
     * @param pNumber The process number
     * @param fromTime Lower bound of the log date/time
     * @param toTime Upper bound of the log date/time
     * @return List of stat records
     * @throws NodeServiceException
     * @throws SQLException
     */
    public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException;

    /**
     * Retrieve stat records based on LOG_DATE_TIME and SEQ_NUM
     * @param fromTime The lowest log_date_time to include
     * @param seqNum The sequence number after which records are returned
     * @return List of records with LOG_DATE_TIME >= fromTime and SEQ_NUM > seqNum
     * @throws NodeServiceException
     * @throws SQLException
     */
    public List getStatsForFileCounts(String fromTime, long seqNum) throws NodeServiceException, SQLException;
}
