/*
 * Reads partner statistics rows from the V_CX_STATS_LOG view for the node reported by the
 * NodeService, in three forms: the latest rows for a process up to a row limit, the rows for a
 * process within a date range, and the rows after a given date and sequence number. Each public
 * method fetches the node id, builds an AbstractDatabaseCommand holding the SQL and its bind
 * values, and hands it to the inherited executeQuery under the handlers set in the constructor.
 * Inside each command a shared helper executes the statement and turns every row into a record
 * through StatRecXmlMarshaler. Any failure leaves as a logged NodeServiceException with message
 * CNCD038E.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cxStatisticLookup;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.StatRecXmlMarshaler;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * this class inherits {@link RecoverableDAO} to provide the base functionality for database connection handles and
 * exception handling for Communication Statistics support.
 * A set of prepared statements provide for retrieval of partner statistic records from the database.
 * 
 * @see RecoverableDAO
 */
	public class CXStatisticLookupJdbcDAO extends RecoverableDAO implements CXStatisticLookupDAO {

		private static final Logger logger = Logger.Factory.getLogger(CXStatisticLookupJdbcDAO.class);

		/**
		 * Separate logger under the name SqlQueryLog; each command writes its SQL text and bind
		 * values here at debug level, so query tracing can be switched on apart from the class
		 * logger.
		 */
		private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");

		/**
		 * Source of the node id that every query filters on; set by init and read again on each
		 * public call.
		 */
		private NodeService cx;
		/**
		 * Name handed to the marshaler for every record built from a row.
		 */
		private static final String CX_STAT_RECORD = "cxStatRecord";

		public static final String	CX_STATS_LOG		= "CX_STATS_LOG";

		/**
		 * Evaluates to V_CX_STATS_LOG; all three queries read from this view rather than from the
		 * CX_STATS_LOG table.
		 */
		public static final String	CX_STATS_LOG_VIEW	= "V_" + CX_STATS_LOG;

		/**
		 * Filters on node id, process name and process id; the conjunctions list built for it
		 * holds the values in that same order.
		 */
		private static final String statsSelectStmt = 
				"SELECT * FROM " + CX_STATS_LOG_VIEW + " " +
				"WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? " +
				"ORDER BY SERIAL_NUM ";

		/**
		 * Both constructors call init before installing a NoOpExceptionHandler and a fresh
		 * RetryHandler, so the node service and the calendar's UTC zone are in place before any
		 * query runs.
		 */
		public CXStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate, NodeService cx) {
			super(databaseDelegate);
			init(cx);
			setExceptionHandler(new NoOpExceptionHandler());
			setRetryHandler(new RetryHandler());
		}

		/**
		 * Besides storing the node service, sets the time zone of the calendar field cal to UTC.
		 */
		public void init(NodeService cx) {
			this.cx = cx;
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		
		/**
		 * Same as the other constructor, except that a JDBCService is also passed to the
		 * superclass.
		 */
		public CXStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService, NodeService cx) {
			super(databaseDelegate, jdbcService);
			init(cx);
			setExceptionHandler(new NoOpExceptionHandler());
			setRetryHandler(new RetryHandler());
		}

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
		public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException {
			List stats = new ArrayList();
			try {
				// The node id is read on every call rather than kept in a field.
				String nodeId = cx.getNodeId();
				JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
				stats = (List) executeQuery(dbOperation);
			} catch (Exception ex) {
				NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
				logger.error(nse);
				throw nse;
			}
			return stats;
		}

		/**
		 * Package-private builder that returns the command without running it.
		 */
		JdbcDbOperation getStatsForProcessDbOperation(final String nodeId, final String pName, final String pNumber, final int maxRows) {

			List conjunctions = new ArrayList();
			conjunctions.add(nodeId);
			conjunctions.add(pName);
			conjunctions.add(pNumber);

			// The adjusted text, not the constant, is what gets prepared, passed to the marshaler
			// lookup and logged.
			final String statsSelectStmta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statsSelectStmt, maxRows);

			JdbcDbOperation dbOperation = new AbstractDatabaseCommand(statsSelectStmta, conjunctions) {

				public Object executeQuery(Connection connection) throws Exception, NodeServiceException {

					List stats = new ArrayList();
					PreparedStatement pstmt = null;

					try {
						pstmt = prepareStatement(connection);
						// The row limit is applied to the statement as well as passed into the SQL
						// adjustment above.
						setMaxRows(pstmt, maxRows);
						stats = getStats(pstmt, statsSelectStmta);
					} finally {
						if (queryLogger.isDebug()) {
							queryLogger.debug(statsSelectStmta + " (" + nodeId + ", " + pName + ", " + pNumber + ")");
						}
						// Runs in finally, so the limit is reset and the statement closed whether
						// or not reading rows failed; the debug log above also fires on failure.
						setMaxRows(pstmt, 0);
						close(pstmt);
					}

					return stats;
				}

				public String getExecuteQuerySql() {
					return statsSelectStmta;
				}
			};
			return dbOperation;
		}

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
		private final String SQL_SELECT_STATS_DATE = 
			"SELECT * FROM " + CX_STATS_LOG_VIEW + " " +
			"WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? " +
			"ORDER BY SERIAL_NUM";
		
		public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException {
			try {
				String nodeId = cx.getNodeId();
				JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
				List stats = (List) executeQuery(dbOperation);
				return stats;
			} catch (Exception ex) {
				NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
				logger.error(nse);
				throw nse;
			}
		}

		/**
		 * No row limit here: every row whose DATE_TIME lies between fromTime and toTime, both ends
		 * included, is returned, with both times bound as strings.
		 */
		JdbcDbOperation getStatsByDateDbOperation(final String nodeId, final String pName, final String pNumber, final String fromTime, final String toTime) {

			List conjunctions = new ArrayList();
			conjunctions.add(nodeId);
			conjunctions.add(pName);
			conjunctions.add(pNumber);
			conjunctions.add(fromTime);
			conjunctions.add(toTime);

			JdbcDbOperation dbOperation = new AbstractDatabaseCommand(SQL_SELECT_STATS_DATE, conjunctions) {

				public Object executeQuery(Connection connection) throws Exception {

					List stats = new ArrayList();
					PreparedStatement pstmt = null;

					try {
						pstmt = prepareStatement(connection);
						stats = getStats(pstmt, SQL_SELECT_STATS_DATE);
					} finally {
						if (queryLogger.isDebug()) {
							queryLogger.debug(SQL_SELECT_STATS_DATE + " (" + nodeId + ", " + pName + ", " + pNumber + ", " + fromTime + ", " + toTime + ")");
						}
						close(pstmt);
					}

					return stats;
				}

				public String getExecuteQuerySql() {
					return SQL_SELECT_STATS_DATE;
				}
			};
			return dbOperation;
		}

		/**
		 * this method retrieves the statistics records greater than the last processes statistic record.
		 * @param logDateTime
		 * @param seqNum
		 * @return
		 * @throws NodeServiceException
		 * @throws SQLException
		 */
		private static final String statsFileCountsSelectStmt = 
			"SELECT * FROM " + CX_STATS_LOG_VIEW + " " +
			"WHERE NODE_ID = ? AND DATE_TIME >= ? AND SEQ_NUM > ? " +
			"ORDER BY DATE_TIME, SEQ_NUM ";

		/**
		 * Returns an empty list when no row passes the filter; failures are rewrapped as in the
		 * getStats methods.
		 */
		public List getStatsForFileCounts(String logDateTime, long seqNum) throws NodeServiceException, SQLException {
			List stats = new ArrayList();
			try {
				String nodeId = cx.getNodeId();
				JdbcDbOperation dbOperation = getStatsForFileCountsDbOperation(nodeId, logDateTime, seqNum);
				stats = (List) executeQuery(dbOperation);
			} catch (Exception ex) {
				NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
				logger.error(nse);
				throw nse;
			}
			return stats;
		}

		/**
		 * Both conditions must hold: with logDateTime T and seqNum 100, a row dated after T with
		 * SEQ_NUM 100 or lower is skipped, while a row dated T with SEQ_NUM 101 is returned.
		 * Results come ordered by DATE_TIME, then SEQ_NUM.
		 */
		JdbcDbOperation getStatsForFileCountsDbOperation(final String nodeId, final String logDateTime, final long seqNum) {

			List conjunctions = new ArrayList();
			conjunctions.add(nodeId);
			conjunctions.add(logDateTime);
			// seqNum is boxed to a Long so it can sit in the same list as the string values.
			conjunctions.add(Long.valueOf(seqNum));

			JdbcDbOperation dbOperation = new AbstractDatabaseCommand(statsFileCountsSelectStmt, conjunctions) {

				public Object executeQuery(Connection connection) throws Exception, NodeServiceException {

					List stats = new ArrayList();
					PreparedStatement pstmt = null;

					try {
						pstmt = prepareStatement(connection);
						stats = getStats(pstmt, statsFileCountsSelectStmt);
					} finally {
						if (queryLogger.isDebug()) {
							queryLogger.debug(statsFileCountsSelectStmt + " (" + nodeId + ", " + logDateTime + ", " + seqNum + ")");
						}
						setMaxRows(pstmt, 0);
						close(pstmt);
					}

					return stats;
				}

				public String getExecuteQuerySql() {
					return statsFileCountsSelectStmt;
				}
			};
			return dbOperation;

		}

		/**
		 * Shared by all three commands. executeQuery runs before the try, so if it throws there is
		 * no result set to close; once it returns, the result set is closed even if building a
		 * record fails. The marshaler is looked up once per execution from the query text and the
		 * column metadata, then applied to every row; no matching rows gives an empty list.
		 */
		private List getStats(PreparedStatement pstmt, String queryString) throws SQLException, NodeServiceException {
			ArrayList stats = new ArrayList();
			ResultSet rs = pstmt.executeQuery();

			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryString, rsmd);
				while (rs.next()) {
					stats.add(xmlMarshaler.createXMLStatRecord(rs, CX_STAT_RECORD));
				}
			} finally {
				close(rs);
			}
			return stats;
		}

	}
