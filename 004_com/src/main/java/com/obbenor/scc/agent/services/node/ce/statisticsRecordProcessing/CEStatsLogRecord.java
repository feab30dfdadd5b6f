/*
 * Reads and writes CE statistic rows through a CEStatisticesDAO. An instance takes its DAO and
 * logger from one node service, and its batch queries use that service's ID and the agent name as
 * keys. The static getStats does not use a node service: it takes DAOs from the default DaoFactory
 * and can combine staging and main results.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticesDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CEStatsLogRecord {

	private Logger logger = Logger.Factory.getLogger(CEStatsLogRecord.class);

	private CENodeService nodeService;
	private CEStatisticesDAO ceStatisticesDAO;

	/**
	 * The class-level logger set at field initialisation is replaced by the node service's logger.
	 */
	public CEStatsLogRecord(final CENodeService nodeService) {
		this.nodeService = nodeService;
		logger = nodeService.getLogger();
		this.ceStatisticesDAO = nodeService.getCEStatisticesDAO();
	}

	public void logEventToDB(CEStatistic statistic, NodeNotification notification) throws NodeServiceException {

		ceStatisticesDAO.logEventToDB(statistic, notification);
	}

	// Static Method
	/**
	 * Reads statistics by query, optionally merging staging results in front of the main ones,
	 * and caps the list at maxRows.
	 *
	 * @throws NodeServiceException
	 */
	@SuppressWarnings("unchecked")
	public static final List getStats(String queryString, int maxRows, boolean useStagingDb) throws NodeServiceException {

		// This fixed node ID is what both DAO queries below receive.
		String nodeId = "UndefineD";
		SCCAgent.getInstance().getName();
		try {
			List results = new ArrayList();
			// Staging rows are fetched first, so they come before main-store rows in the combined
			// list.
			if (useStagingDb) {
				CEStatisticesDAO ceStatisticesDAO = DaoFactory.getDefaultDaoFactory().getCEStatisticesStagingDAO();

				results = ceStatisticesDAO.getStats(nodeId, queryString, maxRows);
			}

			CEStatisticesDAO ceStatisticesDAO = DaoFactory.getDefaultDaoFactory().getCEStatisticesDAO();
			results.addAll (ceStatisticesDAO.getStats(nodeId, queryString, maxRows));
			// Each DAO may return up to maxRows, so the merged list can hold more. For example,
			// with maxRows 10, 6 staging rows and 8 main rows give 14, and the result is the 6
			// staging rows plus the first 4 main rows. The subList view is copied into a new
			// ArrayList.
			return results.size () > maxRows ? new ArrayList (results.subList(0, maxRows)) : results;
		}
		catch (Exception nse) {
			throw new NodeServiceException(new EngineMessage("CNCD038E", nodeId), nse);
		}

	}

	/**
	 * Use to get back data by batch.
	 * 
	 * @throws NodeServiceException
	 */
	@SuppressWarnings("unchecked")
	public List getStats(String batchName, String batchNumber, int maxRows) throws NodeServiceException {

		String nodeId = nodeService.getServiceId();
		String ccName = SCCAgent.getInstance().getName();
		try {
			// The DAO result is returned without any further row cap.
			List results = ceStatisticesDAO.getStats(ccName, nodeId, batchName, batchNumber, maxRows);
			return results;
		}
		catch (Exception nse) {
			throw new NodeServiceException(new EngineMessage("CNCD038E", nodeService.getServiceId()), nse);
		}

	}

	/**
	 * Same lookup as by batch; remoteNode is not used.
	 * 
	 * @throws NodeServiceException
	 */
	@SuppressWarnings("unchecked")
	public List getStats(String batchName, String batchNumber, String remoteNode, int maxRows) throws NodeServiceException {

		String nodeId = nodeService.getServiceId();
		String ccName = SCCAgent.getInstance().getName();

		try {
			List results = ceStatisticesDAO.getStats(ccName, nodeId, batchName, batchNumber, maxRows);
			return results;
		}
		catch (Exception nse) {
			throw new NodeServiceException(new EngineMessage("CNCD038E", nodeService.getServiceId()), nse);
		}

	}

	/**
	 * Use to get back data by batch within a time range.
	 * 
	 * @throws NodeServiceException
	 */
	@SuppressWarnings("unchecked")
	public List getStats(String batchName, String batchNumber, Timestamp fromTime, Timestamp toTime)
			throws NodeServiceException {

		String nodeId = nodeService.getServiceId();
		String ccName = SCCAgent.getInstance().getName();

		try {
			List results = ceStatisticesDAO.getStats(ccName, nodeId, batchName, batchNumber, fromTime, toTime);
			return results;
		}
		catch (Exception ex) {
			// Unlike the other overloads, this one passes an empty message argument and logs the
			// exception before rethrowing it.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex );
			logger.error(nse);
			throw nse;
		}

	}

}
