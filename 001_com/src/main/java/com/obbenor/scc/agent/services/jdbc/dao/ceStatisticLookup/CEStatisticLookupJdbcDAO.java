/*
 * Reads rows from the V_CE_STATS_LOG view, or from a caller-supplied query, and turns each row
 * into an XML statistic record. Each public getStats builds a JdbcDbOperation, an anonymous
 * AbstractDatabaseCommand that prepares its SQL on a given connection, passes the statement to the
 * private row reader and then closes it; the inherited executeQuery runs that operation. SQL
 * failures are logged and rethrown as NodeServiceException with message CNCD038E naming the node
 * id. Executed SQL is written at debug level to the separate SqlQueryLog logger.
 */
package com.obbenor.scc.agent.services.jdbc.dao.ceStatisticLookup;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.StatRecXmlMarshaler;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class CEStatisticLookupJdbcDAO extends RecoverableDAO implements
		CEStatisticLookupDAO {
	private static final Logger logger = Logger.Factory
			.getLogger(CEStatisticLookupJdbcDAO.class);
	/**
	 * A logger looked up by the name SqlQueryLog, so query tracing can be switched on apart from
	 * the class's error logging.
	 */
	private static final Logger queryLogger = Logger.Factory
			.getLogger("SqlQueryLog");
	private static final String CE_STAT_RECORD = "ceStatRecord";
	/**
	 * Every fixed query in this class reads from this view.
	 */
	public static final String CE_STATS_LOG_VIEW = "V_CE_STATS_LOG";

	/**
	 * Both constructors install a NoOpExceptionHandler and a new RetryHandler, so both
	 * construction routes end up with the same handlers; the second takes no JDBCService.
	 */
	public CEStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate,
			JDBCService jdbcAgent) {
		super(databaseDelegate, jdbcAgent);
		setExceptionHandler(new NoOpExceptionHandler());
		setRetryHandler(new RetryHandler());
	}

	public CEStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
		setExceptionHandler(new NoOpExceptionHandler());
		setRetryHandler(new RetryHandler());
	}

	/**
	 * Runs a free query with the node id fixed to Undefined, then enforces maxRows again on the
	 * returned list. Example: with maxRows 10 and 25 rows returned, a new list holding the first
	 * 10 is returned. Any failure, including a NodeServiceException from the lower layers, is
	 * logged and wrapped once more under CNCD038E.
	 */
	public final List getStats(String queryString, int maxRows,
			boolean useStagingDb) throws NodeServiceException {
		String nodeId = "Undefined";
		SCCAgent cc = SCCAgent.getInstance();
		String ccName = cc.getName();
		
		try {
			List results = new ArrayList();
			// Both branches run the same query; the false branch copies the returned rows into the
			// freshly made list instead of replacing it.
			if (useStagingDb) {
				results = getStats(nodeId, queryString, maxRows);
			} else {
				results.addAll(getStats(nodeId, queryString, maxRows));
			}
			if (results.size() > maxRows) {
				// subList is only a view of the larger list, so it is copied into a new ArrayList
				// before being returned.
				results = new ArrayList(results.subList(0, maxRows));
			}
			return results;
		} catch (Exception nse) {
			logger.error(nse);

			throw new NodeServiceException(new EngineMessage("CNCD038E",
					new Object[] { nodeId }), nse);
		}
	}

	/**
	 * Builds the operation for a raw query and hands it to the inherited executeQuery, which
	 * supplies the connection; the result is the List of XML records.
	 */
	public List getStats(String nodeId, String queryString, int maxRows)
			throws Exception {
		JdbcDbOperation dbOperation = getStatsSqlQueryDbOper(nodeId,
				queryString, maxRows);
		return (List) executeQuery(dbOperation);
	}

	/**
	 * The query is rewritten for the database type with the row cap before the anonymous command
	 * captures it, so the prepared text, the debug log and getExecuteQuerySql all show the same
	 * adjusted SQL.
	 */
	JdbcDbOperation getStatsSqlQueryDbOper(final String nodeId,
			final String baseQueryString, final int maxRows) {
		final String queryString = JDBCServiceUtil
				.adjustSqlQueryBasedOnDBType(baseQueryString, maxRows);
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(queryString);
					// Caps rows at the driver as well, in addition to any limit the rewrite added.
					pstmt.setMaxRows(maxRows);
					return CEStatisticLookupJdbcDAO.this.getStats(nodeId, pstmt,
							queryString);
				} catch (SQLException nse) {
					// Wraps a SQLException from preparing the statement or setting the limit;
					// errors while reading rows come back already wrapped by the private getStats.
					CEStatisticLookupJdbcDAO.logger.error(nse);

					throw new NodeServiceException(new EngineMessage(
							"CNCD038E", new Object[] { nodeId }), nse);
				} finally {
					// Runs in finally, so the query is logged whether it succeeded or failed.
					if (CEStatisticLookupJdbcDAO.queryLogger.isDebug()) {
						CEStatisticLookupJdbcDAO.queryLogger
								.debug(queryString);
					}

					// Resets the limit to 0, JDBC's no-limit value, before closing; the statement
					// is created and closed by this command, not by the row reader.
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return queryString;
			}
		};
	}

	/**
	 * Executes the prepared statement, picks a marshaler from the query text and result columns,
	 * and turns each row into a ceStatRecord XML record in result order; no rows gives an empty
	 * list. The result set is closed in finally even if marshaling fails, while the statement
	 * stays open for the calling command to close. Any failure is logged and wrapped as CNCD038E
	 * for nodeId.
	 */
	private List getStats(String nodeId, PreparedStatement pstmt,
			String queryStr) throws NodeServiceException {
		List stats = new ArrayList();

		try {
			ResultSet rs = null;
			try {
				rs = pstmt.executeQuery();
				ResultSetMetaData rsmd = rs.getMetaData();
				StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler
						.lookupForQuery(queryStr, rsmd);
				while (rs.next()) {
					stats.add(xmlMarshaler.createXMLStatRecord(rs, "ceStatRecord"));
				}
			} finally {
				close(rs);
			}
			return stats;
		} catch (Exception sqle) {
			logger.error(sqle);

			throw new NodeServiceException(new EngineMessage("CNCD038E",
					new Object[] { nodeId }), sqle);
		}
	}

	/**
	 * Looks up one batch run's records for a node, capped at maxRows.
	 */
	public List getStats(String ccName, String nodeId, String batchName,
			String batchNumber, int maxRows) throws Exception {
		JdbcDbOperation dbOperation = getStatsBatchDbOper(ccName, nodeId,
				batchName, batchNumber, maxRows);
		return (List) executeQuery(dbOperation);
	}

	/**
	 * Selects one node's records for a batch name and number, ordered by SERIAL_NUM.
	 */
	private final String selectFromStatsLog = "SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? ORDER BY SERIAL_NUM ";

	JdbcDbOperation getStatsBatchDbOper(String ccName,
			final String nodeId, final String batchName,
			final String batchNumber, final int maxRows) {
		// Parameter values in the order of the three placeholders, NODE_ID, BATCH_ID and
		// BATCH_NUMBER; they are handed to the base command together with the SQL.
		List conjunctions = new ArrayList();
		conjunctions.add(nodeId);
		conjunctions.add(batchName);
		conjunctions.add(batchNumber);

		final String adjustedSelectFromStatsLog = JDBCServiceUtil
				.adjustSqlQueryBasedOnDBType("SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? ORDER BY SERIAL_NUM ", maxRows);

		return new AbstractDatabaseCommand(adjustedSelectFromStatsLog,
				conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					// prepareStatement is inherited from AbstractDatabaseCommand, which was given
					// the adjusted SQL and the parameter list.
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(maxRows);
					return CEStatisticLookupJdbcDAO.this.getStats(nodeId, pstmt,
							adjustedSelectFromStatsLog);
				} catch (SQLException nse) {
					CEStatisticLookupJdbcDAO.logger.error(nse);

					throw new NodeServiceException(new EngineMessage(
							"CNCD038E", new Object[] { nodeId }), nse);
				} finally {
					// The debug line appends the parameter values, for example the query followed
					// by (N1, PAYROLL, 7).
					if (CEStatisticLookupJdbcDAO.queryLogger.isDebug()) {
						CEStatisticLookupJdbcDAO.queryLogger
								.debug(adjustedSelectFromStatsLog
										+ " ("
										+ nodeId
										+ ", " + batchName + ", " + batchNumber + ")");
					}

					setMaxRows(pstmt, 0);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return adjustedSelectFromStatsLog;
			}
		};
	}

	/**
	 * Same as the batch lookup, but also restricted to one RECIP_MAILBOX_ID, the remoteNode value.
	 */
	public List getStats(String ccName, String nodeId, String batchName,
			String batchNumber, String remoteNode, int maxRows) throws Exception {
		JdbcDbOperation dbOperation = getStatsBatchNodeDbOper(ccName,
				nodeId, batchName, batchNumber, remoteNode, maxRows);
		return (List) executeQuery(dbOperation);
	}

	private final String selectFromStatsLogR = "SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? AND RECIP_MAILBOX_ID = ? ORDER BY SERIAL_NUM ";

	JdbcDbOperation getStatsBatchNodeDbOper(String ccName, final String nodeId,
			final String batchName, final String batchNumber,
			final String remoteNode, final int maxRows) {
		// Values follow the four placeholders in order: NODE_ID, BATCH_ID, BATCH_NUMBER,
		// RECIP_MAILBOX_ID.
		List conjunctions = new ArrayList();
		conjunctions.add(nodeId);
		conjunctions.add(batchName);
		conjunctions.add(batchNumber);
		conjunctions.add(remoteNode);
		final String adjustedSelectFromStatsLogR = JDBCServiceUtil
				.adjustSqlQueryBasedOnDBType("SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? AND RECIP_MAILBOX_ID = ? ORDER BY SERIAL_NUM ", maxRows);

		return new AbstractDatabaseCommand(adjustedSelectFromStatsLogR,
				conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// Uses the inherited setMaxRows helper, where the batch command calls the
					// statement directly.
					setMaxRows(pstmt, maxRows);
					return CEStatisticLookupJdbcDAO.this.getStats(nodeId, pstmt,
							adjustedSelectFromStatsLogR);
				} catch (SQLException nse) {
					CEStatisticLookupJdbcDAO.logger.error(nse);

					throw new NodeServiceException(new EngineMessage(
							"CNCD038E", new Object[] { nodeId }), nse);
				} finally {
					if (CEStatisticLookupJdbcDAO.queryLogger.isDebug()) {
						CEStatisticLookupJdbcDAO.queryLogger
								.debug(adjustedSelectFromStatsLogR
										+ " ("
										+ nodeId
										+ ", "
										+ batchName
										+ ", "
										+ batchNumber
										+ ", "
										+ remoteNode
										+ ")");
					}

					setMaxRows(pstmt, 0);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return adjustedSelectFromStatsLogR;
			}
		};
	}

	/**
	 * Looks up a batch run's records logged between fromTime and toTime, both ends included; no
	 * row cap is taken.
	 */
	public List getStats(String ccName, String nodeId, String batchName,
			String batchNumber, Timestamp fromTime, Timestamp toTime)
			throws Exception {
		JdbcDbOperation dbOperation = getStatsBatchNodeTimeRangeDbOper(
				ccName, nodeId, batchName, batchNumber, fromTime, toTime);
		return (List) executeQuery(dbOperation);
	}

	private final String selectFromStatsLogDateRange = "SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? AND LOG_DATE_TIME >= ? AND LOG_DATE_TIME <= ? ORDER BY SERIAL_NUM";

	JdbcDbOperation getStatsBatchNodeTimeRangeDbOper(String ccName,
			final String nodeId, final String batchName,
			final String batchNumber, final Timestamp fromTime,
			final Timestamp toTime) {
		// The two timestamps come after the three strings to fill the LOG_DATE_TIME placeholders,
		// lower bound first.
		List conjunctions = new ArrayList();
		conjunctions.add(nodeId);
		conjunctions.add(batchName);
		conjunctions.add(batchNumber);
		conjunctions.add(fromTime);
		conjunctions.add(toTime);

		// The SQL is passed unadjusted, so no database-specific row limit is added.
		return new AbstractDatabaseCommand("SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? AND LOG_DATE_TIME >= ? AND LOG_DATE_TIME <= ? ORDER BY SERIAL_NUM",
				conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					// No setMaxRows call here, so all matching rows are read.
					pstmt = prepareStatement(connection);
					return CEStatisticLookupJdbcDAO.this.getStats(nodeId, pstmt,
							"SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? AND RECIP_MAILBOX_ID = ? ORDER BY SERIAL_NUM ");
				} catch (SQLException nse) {
					CEStatisticLookupJdbcDAO.logger.error(nse);

					throw new NodeServiceException(new EngineMessage(
							"CNCD038E", new Object[] { nodeId }), nse);
				} finally {
					// Logs the text from getExecuteQuerySql, which has the values written inline,
					// rather than the prepared SQL.
					if (CEStatisticLookupJdbcDAO.queryLogger.isDebug())
						CEStatisticLookupJdbcDAO.queryLogger
								.debug(getExecuteQuerySql());
					close(pstmt);
				}
			}

			// Text reported for this operation, with each value quoted inline; the statement
			// itself is prepared from the parameterized SQL given to the constructor. Example:
			// node N1 with times t1 and t2 gives NODE_ID='N1' and LOG_DATE_TIME >= 't1' ... <=
			// 't2'.
			public String getExecuteQuerySql() {
				return "SELECT * FROM V_CE_STATS_LOG WHERE NODE_ID='"
						+ nodeId + "' AND PROC_NAME = '" + batchName
						+ "' AND  PROC_NUMBER = '" + batchNumber
						+ "' AND LOG_DATE_TIME >= '" + fromTime
						+ "'   AND LOG_DATE_TIME <= '" + toTime
						+ "' ORDER BY SERIAL_NUM";
			}
		};
	}
}
