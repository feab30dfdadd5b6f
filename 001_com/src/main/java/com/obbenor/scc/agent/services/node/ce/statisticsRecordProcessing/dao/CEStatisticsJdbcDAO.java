/*
 * Writes CE statistic records as rows of CE_STATS_LOG and reads them back from the V_CE_STATS_LOG
 * view as XML stat records. Each public method builds a JdbcDbOperation, an anonymous
 * AbstractDatabaseCommand, and passes it to the executeUpdate or executeQuery inherited from
 * RecoverableDAO, which calls back into the command with a Connection. Each command also offers a
 * text form of its SQL with the values written in. All four reads end in the private getStats,
 * which runs the prepared statement and turns each row into a record through StatRecXmlMarshaler.
 * Write failures become NodeServiceException, and some of them also pause the node held in the ce
 * field.
 */
package com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.StatRecXmlMarshaler;
import com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.CEStatistic;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * JDBC implementation of CEStatisticesDAO
 */
public class CEStatisticsJdbcDAO extends RecoverableDAO implements CEStatisticesDAO {
    private static final Logger logger = Logger.Factory.getLogger(CEStatisticsJdbcDAO.class);
    /**
     * Record name passed to the marshaler for every row that a read returns.
     */
    private static final String CE_STAT_RECORD = "ceStatRecord";

    /**
     * Widths used by truncate when binding the insert, so that each string fits its column;
     * NODE_NAME and LOG_DATE_TIME are bound without truncation.
     */
    private static final int MAX_MIN_COL_SIZE = 8;// length of JOB_NAME,JOB_ID etc min columns
    private static final int MAX_BATCH_ID_COL_SIZE = 100;// length of batch_name i.e applAgent.batchId
    private static final int MAX_BATCH_NUMBER_COL_SIZE = 13;// length of batch number
    private static final int MAX_TIME_COL_SIZE = 30;// length of starttime and stoptime
    private static final int MAX_MAILBOX_COL_SIZE = 32;// length of mailbox flag column
    private static final int MAX_COL_SIZE = 255;// length of rest of the columns
    /**
     * Formats the start, stop and log times into the strings stored in the time columns.
     */
    private DateFormat dateFormat = SCCNotification.getDateFormat();

    /**
     * Writes go to this table, while every built-in read query selects from the view below.
     */
    public final static String CE_STATS_LOG = "CE_STATS_LOG";
    public final static String CE_STATS_LOG_VIEW = "V_CE_STATS_LOG";
    /**
     * Set only by the constructor that takes a NodeService; logEventToDB's error path reads the
     * node id from it and pauses the node through it.
     */
    private NodeService ce;

    //@formatter:off
    static final String INSERT_PART = "INSERT INTO " + CE_STATS_LOG
            +" (EVENT_ID, NODE_NAME, RECORD_CATEGORY, RECORD_ID, MAILBOX_ID, BYTES_READ, BYTES_WRITTEN,"
            + " START_TIME, STOP_TIME, RECIP_MAILBOX_ID, MAILBOX_FLAGS, TIME_UP, OID, JOB_NAME, JOB_ID,"
            + " APPL_AGENT_TYPE, RULE_MEMBER_NAME, REL_SELECT_STMT, RULE_NAME, LINE_NAME, REMOTE_NAME,"
            + " LIST_NAME,SESSION_ID, PROTOCOL, WKFLOW_ID, WRKFLOW_URL, LOG_DATE_TIME, PART_KEY) ";
    /**
     * 28 placeholders, one for each column in INSERT_PART; setSqlParmValues binds them in the same
     * order, so a column added to one must be added to both.
     */
    static final String VALUES_PART = " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    static final String insertPStmt = INSERT_PART + VALUES_PART;
    // @formatter:on

    public CEStatisticsJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
        super(databaseDelegate,jdbcService);
    }

    public CEStatisticsJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    /**
     * Also sets the inherited cal to UTC, which the other two constructors leave as it is.
     */
    public CEStatisticsJdbcDAO(DatabaseDelegate databaseDelegate , NodeService ce) {
        super(databaseDelegate);
        this.ce = ce;
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Exceptions are mapped in order: a duplicate-key SQLException gives CNCE111E, any other
     * SQLException that is not a shutdown case logs the statement, pauses the node and gives
     * CJDB041E, a shutdown case gives CNCE112E, and any non-SQL exception gives CNCE072E.
     */
    public int logEventToDB(final CEStatistic statistic, final NodeNotification nn) throws NodeServiceException {
        try {
            final JdbcDbOperation dbOperation = logEventToDBDbOper(statistic, nn);
            return executeUpdate(dbOperation, true);

        } catch (SQLException sqle) {
            // Checked first, so a duplicate insert is reported without pausing the node.
            if(isDuplicateException(sqle)) {
                throw new NodeServiceException(new EngineMessage("CNCE111E", statistic.nodeId), sqle);
            }
            if(!isNeedShutdownException(sqle)){
                logger.error("Error writing statistics to the Database, the server " + ce.getNodeId() + " will be paused. ");
                logger.error("The SQL query that caused this error is: " + insertPStmt);
                sqle.printStackTrace();
                ce.pauseNodeDueToDBError();
                throw new NodeServiceException(new EngineMessage("CJDB041E", ce.getNodeId()), sqle);
            }
            throw new NodeServiceException(new EngineMessage("CNCE112E", statistic.nodeId), sqle);

        } catch(Exception e) {
            throw new NodeServiceException(new EngineMessage("CNCE072E", statistic.nodeId), e);
        }
    }

    /**
     * The returned command prepares the insert anew each time it runs and closes the statement in
     * finally, whether the insert succeeds or throws.
     */
    JdbcDbOperation logEventToDBDbOper(final CEStatistic statistic, final NodeNotification  nn) {
        return  new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                Connection con = null;
                try {// open and close

                    pstmt = connection.prepareStatement(insertPStmt);

                    setSqlParmValues(statistic, nn, pstmt);
                    int result = pstmt.executeUpdate();

                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // Binds the 28 values by position, with idx advancing after each call: eventId goes to
            // parameter 1, bytesWritten to 7 and the partition key to 28. For example, a
            // 12-character jobName is cut to MAX_MIN_COL_SIZE, which is 8.
            private void setSqlParmValues(final CEStatistic statistic,
                                          final NodeNotification nn,
                                          PreparedStatement pstmt) throws SQLException {
                int idx = 1;
                pstmt.setLong(idx++, statistic.eventId);
                pstmt.setString(idx++, statistic.nodeName);
                pstmt.setString(idx++, truncate(statistic.recordCategory, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.recordId, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.mailboxId, MAX_COL_SIZE));
                pstmt.setLong(idx++, statistic.bytesRead);
                pstmt.setLong(idx++, statistic.bytesWritten);
                // Start and stop times are first formatted with dateFormat, and the resulting
                // string is then limited to 30 characters.
                pstmt.setString(idx++, truncate(dateFormat.format(statistic.getStartTime()), MAX_TIME_COL_SIZE));
                pstmt.setString(idx++, truncate(dateFormat.format(statistic.getStopTime()), MAX_TIME_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.recipientMailboxId, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.mailboxFlags, MAX_MAILBOX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.timeUp, MAX_TIME_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.oid, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.jobName, MAX_MIN_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.jobId, MAX_MIN_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.applAgentType, MAX_MIN_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.ruleMemberName, MAX_MIN_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.relativeSelectStmt, MAX_MIN_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.ruleName, MAX_MIN_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.lineName, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.remoteName, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.listName, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.session, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.protocol, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.wkFlow, MAX_COL_SIZE));
                pstmt.setString(idx++, truncate(statistic.url, MAX_COL_SIZE));
                pstmt.setString(idx++, dateFormat.format(statistic.getLogDateTime()));
                // The partition key comes from the notification's log date, not from the
                // statistic.
                pstmt.setDate(idx++, nn.getLogDate()); // Partition Key
            }

            // Replays the same bindings into a DebuggablePreparedStatement to get the statement
            // with its values. Any Throwable is printed and an empty string is returned, so this
            // method never throws.
            @Override
            public String getExecuteUpdateSql() {
            	String cmdString = "";
            	try {
					DebuggablePreparedStatement dbs = 
							new DebuggablePreparedStatement(insertPStmt);
					setSqlParmValues(statistic, nn, dbs);
					cmdString = dbs.getValueStatementAndPositionValuePairs();
	                
	            } catch (Throwable e) {
	                System.out.println("Error while constructing command string"+ e.getMessage());
	            }
                return cmdString;
            }      
        };
    }

	/**
	 * @see CEStatisticesDAO#getStats(java.lang.String, java.lang.String,
	 *      java.lang.String, java.lang.String, int)
	 */
	@Override
	public List getStats(String ccName, String nodeId, String batchName, String batchNumber, int maxRows)
	throws Exception {
		JdbcDbOperation dbOperation = getStatsBatchDbOper(ccName, nodeId, batchName, batchNumber, maxRows);
		// The inherited executeQuery returns the command's result as an Object, and it is cast
		// back to the List that getStats built.
		return (List)executeQuery(dbOperation);
		
	}

	/**
	 * EVENT_ID ordering returns a batch's records in event order, and with a row cap the lowest
	 * event ids are the ones kept.
	 */
	private final String selectFromStatsLog = "SELECT * FROM " + CE_STATS_LOG_VIEW + " WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? ORDER BY EVENT_ID ";
	
	JdbcDbOperation getStatsBatchDbOper(final String ccName, final String nodeId, final String batchName,
			final String batchNumber, final int maxRows) {
		List params = new ArrayList();
		params.add(nodeId);
		params.add(batchName);
		params.add(batchNumber);
		
		// The SQL and the three parameters go to the superclass together;
		// prepareStatement(connection) uses them, so the list order must match the placeholders.
		return new AbstractDatabaseCommand(selectFromStatsLog, params){
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List list = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// Caps the rows read; finally sets the limit back to 0 before closing, whether
					// the query succeeds or fails.
					pstmt.setMaxRows(maxRows);
					return CEStatisticsJdbcDAO.this.getStats(nodeId, pstmt, selectFromStatsLog);
				} catch (SQLException nse) {
					// Catches SQLExceptions from preparing the statement or setting its limit;
					// errors from running the query are already wrapped by the private getStats.
					throw new NodeServiceException(new EngineMessage("CNCD038E", nodeId), nse);
				} finally {
					setMaxRows(pstmt, 0);	// 0 == unlimited
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteQuerySql() {
				// Text form of the same query with the values spliced in quotes, for example
				// NODE_ID ='N1' AND BATCH_ID = 'B1' AND BATCH_NUMBER = '7'.
				return new StringBuilder().append("SELECT * FROM ").append(CE_STATS_LOG_VIEW)
				.append(" WHERE NODE_ID ='").append(nodeId)
				.append("' ")
				.append(" AND BATCH_ID = '").append(batchName).append("' ")
				.append(" AND BATCH_NUMBER = '").append(batchNumber).append("'")
				.append(" ORDER BY EVENT_ID ")
				.toString();
			}
			};
	}

	/**
	 * @see CEStatisticesDAO#getStats(java.lang.String, java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.String, int)
	 */
	@Override
	public List getStats(String ccName, String nodeId, String batchName, String batchNumber, String remoteNode,
			int maxRows) throws Exception {
		JdbcDbOperation dbOperation = getStatsBatchNodeDbOper(ccName, nodeId, batchName, batchNumber, remoteNode, maxRows);
		return (List)executeQuery(dbOperation);
	}

	/**
	 * Same as selectFromStatsLog, but also filters on RECIP_MAILBOX_ID, which is bound to the
	 * remoteNode argument.
	 */
	private final String selectFromStatsLogR = "SELECT * FROM " + CE_STATS_LOG_VIEW + " WHERE NODE_ID = ? AND BATCH_ID = ? AND BATCH_NUMBER = ? AND RECIP_MAILBOX_ID = ? ORDER BY EVENT_ID ";
	
	JdbcDbOperation getStatsBatchNodeDbOper(final String ccName, final String nodeId, final String batchName,
			final String batchNumber, final String remoteNode, final int maxRows) {
		List params = new ArrayList();
		params.add(nodeId);
		params.add(batchName);
		params.add(batchNumber);
		// Fourth parameter, matching the RECIP_MAILBOX_ID placeholder.
		params.add(remoteNode);

		return new AbstractDatabaseCommand(selectFromStatsLogR, params){
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List list = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// Sets the cap through the inherited setMaxRows helper rather than directly on
					// the statement.
					setMaxRows(pstmt, maxRows);
					return CEStatisticsJdbcDAO.this.getStats(nodeId, pstmt, selectFromStatsLogR);
				} catch (SQLException nse) {
					throw new NodeServiceException(new EngineMessage("CNCD038E", nodeId), nse);
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteQuerySql() {
				return new StringBuilder().append("SELECT * FROM ").append(CE_STATS_LOG_VIEW)
				.append(" WHERE NODE_ID = '").append(nodeId).append("' ")
				.append(" AND BATCH_ID ='").append(batchName).append("'")
				.append(" AND BATCH_NUMBER = '").append(batchNumber).append("'")
				.append("AND RECIP_MAILBOX_ID = '").append(remoteNode).append("' ")
				.append("ORDER BY EVENT_ID ")
				.toString();
			}
			};
	}

	/**
	 * @see CEStatisticesDAO#getStats(java.lang.String, java.lang.String,
	 *      java.lang.String, java.lang.String, java.sql.Timestamp,
	 *      java.sql.Timestamp)
	 */
	@Override
	public List getStats(String ccName, String nodeId, String batchName,
			String batchNumber, Timestamp fromTime, Timestamp toTime)
	throws Exception {
		JdbcDbOperation dbOperation = getStatsBatchNodeTimeRangeDbOper(ccName, nodeId, batchName, batchNumber, fromTime, toTime);
		return (List)executeQuery(dbOperation);

	}

	/**
	 * Both ends of the LOG_DATE_TIME range are inclusive, and this query has no row cap.
	 */
	private final String selectFromStatsLogDateRange = "SELECT * FROM " + CE_STATS_LOG_VIEW + " WHERE NODE_ID = ? AND BATCH_ID = ? AND " +
			"BATCH_NUMBER = ? AND LOG_DATE_TIME >= ? AND LOG_DATE_TIME <= ? ORDER BY EVENT_ID";

	
	JdbcDbOperation getStatsBatchNodeTimeRangeDbOper(final String ccName, final String nodeId,
			final String batchName, final String batchNumber, final Timestamp fromTime, final Timestamp toTime) {
		List params = new ArrayList();

		params.add(nodeId);
		params.add(batchName);
		params.add(batchNumber);
		params.add(fromTime);
		params.add(toTime);
		// fromTime and toTime are bound as parameters four and five, after the three batch keys.
		return new AbstractDatabaseCommand(selectFromStatsLogDateRange, params) {
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List list = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					return CEStatisticsJdbcDAO.this.getStats(nodeId, pstmt, selectFromStatsLogDateRange);
				} catch (SQLException nse) {
					throw new NodeServiceException(new EngineMessage("CNCD038E", nodeId), nse);
				} finally {
					// No row limit was set here, so the statement is only closed.
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteQuerySql() {
				return new StringBuilder().append("SELECT * FROM ").append(CE_STATS_LOG_VIEW)
				.append(" WHERE NODE_ID='").append(nodeId)
				.append("' AND BATCH_ID = '").append(batchName).append("' AND ")
				.append(" BATCH_NUMBER = '").append(batchNumber)
				.append("' AND LOG_DATE_TIME >= '").append(fromTime).append("'  ")
				.append(" AND LOG_DATE_TIME <= '").append(toTime).append("' ")
				.append("ORDER BY EVENT_ID")
				.toString();
			}
		};
	}

	/**
	 * @see com.obbenor.scc.agent.services.node.ce.statisticsRecordProcessing.dao.CEStatisticesDAO#getStats(java.lang.String, java.lang.String, int)
	 */
	@Override
	public List getStats(String nodeId, String queryString, int maxRows) throws Exception {
		JdbcDbOperation dbOperation = getStatsSqlQueryDbOper(nodeId, queryString, maxRows);
		return (List)executeQuery(dbOperation);
	}
	
	
	/**
	 * Runs caller-supplied SQL as given; no parameters are bound, and the statement is prepared
	 * from queryString rather than from SQL held by the superclass.
	 */
	JdbcDbOperation getStatsSqlQueryDbOper(final String nodeId, final String queryString, final int maxRows) {
		
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List list = new ArrayList();
				PreparedStatement pstmt = null;
					try {
						pstmt = connection.prepareStatement(queryString);				// queryString == SQL
						pstmt.setMaxRows(maxRows);
						// The marshaler is looked up with the text of selectFromStatsLogR, while
						// the column metadata comes from the result set of queryString.
						return CEStatisticsJdbcDAO.this.getStats(nodeId, pstmt, selectFromStatsLogR);
					} catch (SQLException nse) {
						throw new NodeServiceException(new EngineMessage("CNCD038E", nodeId), nse);
					} finally {
						setMaxRows(pstmt, 0);
						close(pstmt);
					}
			}
			
			@Override
			public String getExecuteQuerySql() {
				// The caller's SQL is returned as its own text form.
				return queryString;
			}
		};
	}

	/**
	 * Executes the statement, gets a marshaler for the query text and the result's column
	 * metadata, and adds one record per row in result order; an empty result gives an empty list.
	 * Any exception, including one thrown during marshaling, becomes CNCD038E.
	 */
	private List getStats(String nodeId, PreparedStatement pstmt, String queryStr) throws NodeServiceException {
		List stats = new ArrayList();
		ResultSet rs;
		try {
			rs = null;
			try {
				rs = pstmt.executeQuery();
				ResultSetMetaData rsmd = rs.getMetaData();
				StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryStr, rsmd);
				while (rs.next()) {
					stats.add(xmlMarshaler.createXMLStatRecord(rs, CE_STAT_RECORD));
				}
			} finally {
				// Closes the result set before any exception is wrapped, even when marshaling a
				// row fails partway.
				close(rs);
			}
			return stats;

		} catch (Exception sqle) {
			throw new NodeServiceException(new EngineMessage("CNCD038E", nodeId), sqle);
		}

	}

    /**
     * Delegates to StringUtil.truncateString; how null or short input is handled is left to that
     * method.
     */
    private static String truncate(String str, int len) {
        return StringUtil.truncateString(str, len);
    }

}
