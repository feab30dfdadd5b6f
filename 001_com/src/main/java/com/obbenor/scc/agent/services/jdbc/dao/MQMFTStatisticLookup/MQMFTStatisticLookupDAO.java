/*
 * Declares lookups of MQ MFT statistics records: by a caller-supplied SQL query, by process name
 * and ID with either a row cap or a date range, or by a log time and sequence number.
 */
package com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatisticLookup;

import com.obbenor.scc.common.NodeServiceException;

import java.sql.SQLException;
import java.util.List;

public interface MQMFTStatisticLookupDAO {
    public List getStats(String queryString, int maxRows) throws Exception;
    public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException;
    public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException;
    public List getStatsForFileCounts(String logDateTime, long seqNum) throws NodeServiceException, SQLException;
}
