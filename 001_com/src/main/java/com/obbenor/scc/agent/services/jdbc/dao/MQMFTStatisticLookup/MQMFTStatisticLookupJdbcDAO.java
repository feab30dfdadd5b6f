package com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatisticLookup;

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
 * This class provides methods to populate a list of MQMFTStatRecords from the V_MQ_STATS_LOG view in the database  
 * based on various criteria.
 * 
 */
public class MQMFTStatisticLookupJdbcDAO extends RecoverableDAO implements MQMFTStatisticLookupDAO {
	private static final Logger logger = Logger.Factory.getLogger(MQMFTStatisticLookupJdbcDAO.class);
	/**
	 * Shared logger that receives the SQL text and bound values at debug level, separate from this
	 * class's own logger.
	 */
	private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");

    // Labels for the MQMFTStatRecord XML record output.
    private static final String MQMFT_STAT_RECORD = "mqmftStatRecord";

    // Names of the MQ_STATS_LOG table and its V_MQ_STATS_LOG database view
    public static final String MQMFT_STATS_LOG = "MQ_STATS_LOG";
    /**
     * Every query here reads the view rather than the MQ_STATS_LOG table.
     */
    public static final String MQMFT_STATS_LOG_VIEW = "V_MQ_STATS_LOG";
    
    
    // Selects the statistics records of a process
	private static final String statsSelectStmt =
        "SELECT * FROM " + MQMFT_STATS_LOG_VIEW
            + " WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY SERIAL_NUM ";

	/**
	 * Source of the node id; every built-in query is restricted to this node's rows.
	 */
	private NodeService mqmft;

    /**
     * Initializes a new instance of the MQMFTStatisticLookupJdbcDAO class.
     */
    public MQMFTStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate, NodeService mqmft) {
		super(databaseDelegate);

		init(mqmft);
		setExceptionHandler(new NoOpExceptionHandler());
		setRetryHandler(new RetryHandler());
	}

	/**
	 * Both constructors call this; it also sets cal's time zone to UTC.
	 */
	public void init(NodeService mqmft) {
		this.mqmft = mqmft;

		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Initializes a new instance of the MQMFTStatisticLookupJdbcDAO class.
	 * 
	 * @param jdbcService
	 *            an object of type JDBCService.
	 * @param mqmft
	 *            the node service
	 */
	public MQMFTStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService, NodeService mqmft) {
		super(databaseDelegate, jdbcService);

		init(mqmft);
		setExceptionHandler(new NoOpExceptionHandler());
		setRetryHandler(new RetryHandler());
	}

	/**
     * Internal method to populate an array list of MQMFTStatRecords with event information from the database 
     * based based on the processName and processID.
     *
     * @param	pName	process name
     * @param	pNumber	process ID
     *
     * @return	A list of statistics records
     * 
     * @throws  NodeServiceException, SQLException 
     */
	@Override
	public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException {
		List stats = new ArrayList();
		try {
			String nodeId = mqmft.getNodeId();

			JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
			// Any failure, SQLException included, is logged and rethrown as a NodeServiceException
			// (CNCD038E) wrapping the cause.
			stats = (List) executeQuery(dbOperation);
		} catch (Exception ex) {
			final NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
		return stats;
	}

	JdbcDbOperation getStatsForProcessDbOperation(String nodeId, String pName, String pNumber, int maxRows) {
		List conjunctions = new ArrayList();
		// Order must match the placeholders in statsSelectStmt: NODE_ID, PROC_NAME, PROC_ID.
		conjunctions.add(nodeId);
		conjunctions.add(pName);
		conjunctions.add(pNumber);

		// maxRows is applied twice: once in the SQL text for the database type, and again on the
		// statement below.
		String adjustedStatsSelectStmt = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statsSelectStmt, maxRows);


		return new AbstractDatabaseCommand(adjustedStatsSelectStmt, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
				List stats = new ArrayList();
                PreparedStatement pstmt = null;
				try {
					// The finally block logs the query even when preparing or reading fails, so a
					// failed query still shows in the debug log.
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats(pstmt, adjustedStatsSelectStmt );

				} finally {
					// Log SQL statement if debug is enabled:
					if (queryLogger.isDebug()) 
						queryLogger.debug(adjustedStatsSelectStmt + " (" + nodeId + ", " + pName + ", " + pNumber + ")");
					
					// Clean up:
					setMaxRows(pstmt, 0); // Reset the max rows to defaults
					// The max rows is reset before close so the statement is not left with this
					// call's limit.
					close(pstmt);
				}
				return stats;
			}
			public String getExecuteQuerySql() { return adjustedStatsSelectStmt; }
		};

	}

	/**
     * Query  Stats for a MQ JDBC Connection
     *
     * @param	queryString string
     *
     * @return	An number of Stat statistic records
     * 
     * @throws  NodeServiceException 
     */
	@Override
	public List getStats(final String queryString, final int maxRows) throws Exception {
		// Unlike the other overloads, this one neither logs nor adds CNCD038E here; the operation
		// itself wraps only SQLException.
		JdbcDbOperation dbOperation = getStatsSqlQueryDbOper(queryString, maxRows);
		return (List)executeQuery(dbOperation);
	}
	
	JdbcDbOperation getStatsSqlQueryDbOper(String sqlQuery, int maxRows) {
		final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows);
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
                PreparedStatement pstmt = null;
				try {
					// The caller's SQL is prepared exactly as given and no parameters are bound,
					// so it must carry no placeholders.
					pstmt = connection.prepareStatement(queryString);
					pstmt.setMaxRows(maxRows); // limit the number of rows returned
					stats = getStats(pstmt, queryString);
					return stats;
				} catch (SQLException nse) {
					// Only SQLException is wrapped; any other exception propagates unchanged.
					throw new NodeServiceException(new EngineMessage("CNCD038E", ""), nse);
				} finally {
					setMaxRows(pstmt, 0); // Reset the max rows to defaults
					close(pstmt);
				}
			}
			public String getExecuteQuerySql() { return queryString; }
		};

	}

	/**
     * Internal method to populate an array list of MQMFTStatRecords with event information from the database 
     * based based on the processName and processID.
     *
     * @param	pName	String
     * @param	pNumber	String
     * @return	A List
	 * @throws NodeServiceException 
	 * @throws SQLException 
     */
	@Override
	public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException {
		try {
			String nodeId = mqmft.getNodeId();
			JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
			List stats = (List)executeQuery(dbOperation);
			return stats;
		} catch (Exception ex) {
			final NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}

	/** Selects the statistics records of a process within a date range.
     */
    private final String SQL_SELECT_STATS_DATE = "SELECT * FROM "
            + MQMFT_STATS_LOG_VIEW
            + " WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY SERIAL_NUM";

	/**
	 * No row limit is applied; every row in the inclusive range fromTime..toTime is returned.
	 */
	JdbcDbOperation getStatsByDateDbOperation(String nodeId, String pName, String pNumber, String fromTime, String toTime) {
		List conjunctions = new ArrayList();
		// Order must match the placeholders: NODE_ID, PROC_NAME, PROC_ID, then the lower and upper
		// DATE_TIME bounds.
		conjunctions.add(nodeId);
		conjunctions.add(pName);
		conjunctions.add(pNumber);
		conjunctions.add(fromTime);
		conjunctions.add(toTime);
		return new AbstractDatabaseCommand(SQL_SELECT_STATS_DATE, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception {
				List stats = new ArrayList();
                PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					stats = getStats(pstmt, SQL_SELECT_STATS_DATE);
				} finally {
					// Log SQL statement if debug is enabled
					if (queryLogger.isDebug()) 
						queryLogger.debug(SQL_SELECT_STATS_DATE + " (" + nodeId + ", " + pName + ", " + pNumber + ", " + fromTime + ", " + toTime + ")");
					
					close(pstmt);
				}
				return stats;
			}
			public String getExecuteQuerySql() { return SQL_SELECT_STATS_DATE; }
		};

	}

    // Selects the event records by date/time
    private static final String statsFileCountsSelectStmt =
        "SELECT * FROM " + MQMFT_STATS_LOG_VIEW
        + " WHERE NODE_ID = ? AND DATE_TIME >= ? AND SEQ_NUM > ? ORDER BY DATE_TIME, SEQ_NUM ";

	/**
     * Internal method to populate an array list of MQMFTStatRecords with event information from the database 
     * logged at or after the given date/time with a sequence number greater than the given one.
	 * @throws NodeServiceException 
	 * @throws SQLException 
     */
	@Override
	public List getStatsForFileCounts(String  logDateTime, long seqNum) throws NodeServiceException, SQLException {
		List stats = new ArrayList();
		try {
			String nodeId = mqmft.getNodeId();

			JdbcDbOperation dbOperation = getStatsForFileCountsDbOperation(nodeId, logDateTime, seqNum);
			stats = (List)executeQuery(dbOperation);

		} catch (Exception ex) {
			final NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}

		return stats;
	}

	/**
	 * Rows are ordered by DATE_TIME then SEQ_NUM, so a caller can resume from the last row read.
	 * For example, passing that row's time T and sequence number 42 returns rows at or after T
	 * with SEQ_NUM above 42. Rows after T with SEQ_NUM 42 or lower are not returned.
	 */
	JdbcDbOperation getStatsForFileCountsDbOperation(String nodeId, String logDateTime, long seqNum) {
		List conjunctions = new ArrayList();
		conjunctions.add(nodeId);
		conjunctions.add(logDateTime);
		// Boxed so it can sit in the bind list with the string values; the order matches NODE_ID,
		// DATE_TIME, SEQ_NUM.
		conjunctions.add(new Long(seqNum));

		return new AbstractDatabaseCommand(statsFileCountsSelectStmt, conjunctions) {
			public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
				List stats = new ArrayList();
                PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					stats = getStats(pstmt, statsFileCountsSelectStmt );

				} finally {
					// Log SQL statement if debug is enabled:
					if (queryLogger.isDebug()) 
						queryLogger.debug(statsFileCountsSelectStmt +  " (" 
                            + nodeId + ", " 
                            + logDateTime + ", " 
                            + seqNum + ")");

					// Clean up:
					setMaxRows(pstmt, 0); // Reset the max rows to defaults
					close(pstmt);
				}
				return stats;
			}
			public String getExecuteQuerySql() { return statsFileCountsSelectStmt; }
		};

	}

	/**
     * Reusable method for parsing the results of a statistics database query. 
     * Populates an array list of MQMFTProcessStatRecords with statistics information from the database. 
     *
     * @param	pstmt	Prepared statement
     *
     * @return	A list of statistics records
     * 
     * @throws  SQLException, NodeServiceException
     */
	private List getStats(PreparedStatement pstmt, String queryString) throws SQLException, NodeServiceException {
		ArrayList stats = new ArrayList();
		// Runs before the try, so if execution throws there is no result set to close.
		ResultSet rs = pstmt.executeQuery();
		try {
			// Check to see which of the views the xml was generated from. Needed to normalize data structures:
			ResultSetMetaData rsmd = rs.getMetaData();
			// The marshaler is chosen from the query text and the column metadata. The string
			// passed in must therefore be the SQL that was actually executed, or rows may be
			// mapped with the wrong layout.
			StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryString, rsmd);

			// One XML record per row, in the query's order; an empty result yields an empty list,
			// not null.
			while (rs.next()) {
				stats.add(xmlMarshaler.createXMLStatRecord(rs, MQMFT_STAT_RECORD));
			}
		} finally {
			close(rs);
		}
		return stats;
	}
    

}
