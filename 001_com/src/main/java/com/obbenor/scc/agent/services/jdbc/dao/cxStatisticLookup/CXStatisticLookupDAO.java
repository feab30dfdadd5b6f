package com.obbenor.scc.agent.services.jdbc.dao.cxStatisticLookup;

import com.obbenor.scc.common.NodeServiceException;

import java.sql.SQLException;
import java.util.List;

/**
 * This interface is used to retrieve partner statistic records from the database.
 */
	public interface CXStatisticLookupDAO {


		/**
		 * this method retrieves the last set of statistics records for a partner ordered by the sequence number.
		 * the number of records retrieved is limited to the {@code maxRows} specification
		 * @param pName
		 * @param pNumber
		 * @param maxRows
		 * @return
		 * @throws NodeServiceException
		 * @throws SQLException
		 */
	
		List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException;
		
		/**
		 * this method retrieves set of statistics records for a partner ordered by the sequence number.
		 * between the specified times.
		 * @param pName
		 * @param pNumber
		 * @param fromTime
		 * @param toTime
		 * @return
		 * @throws NodeServiceException
		 * @throws SQLException
		 */
		List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException;
		
		/**
		 * this method retrieves the statistics records greater than the last processes statistic record.
		 * @param logDateTime
		 * @param seqNum
		 * @return
		 * @throws NodeServiceException
		 * @throws SQLException
		 */
		List getStatsForFileCounts(String logDateTime, long seqNum) throws NodeServiceException, SQLException;
	
	}
