/*
 * Declares five getStats overloads that fetch statistic records as a List, selected by batch, by
 * batch and recipient node, by time range, or by a free query, with most taking a row cap.
 */
package com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup;

import com.obbenor.scc.common.NodeServiceException;

import java.sql.Timestamp;
import java.util.List;

public abstract interface CEStatisticLookupDAO {
	public List getStats(String ccName, String nodeId, String batchName,
			String batchNumber, int n) throws Exception;

	public List getStats(String ccName, String nodeId, String batchName,
			String batchNumber, String remoteNode, int n) throws Exception;

	public List getStats(String ccName, String nodeId, String batchName,
			String batchNumber, Timestamp startDate, Timestamp endDate)
			throws Exception;

	public List getStats(String nodeId, String queryString, int n)
			throws Exception;

	/**
	 * Unlike the other overloads, this one reports failure only as NodeServiceException rather
	 * than any Exception.
	 */
	public abstract List getStats(String paramString, int paramInt,
			boolean paramBoolean) throws NodeServiceException;
}
