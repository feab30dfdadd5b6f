/*
 * Writes statistic records into the CD_STATS_LOG table, either one row per call or as a JDBC
 * batch, and reads this node's records back from the V_CD_STATS_LOG view as XML records. Each
 * public method builds a JdbcDbOperation, an anonymous AbstractDatabaseCommand that carries its
 * SQL and parameters, and passes it to the inherited executeQuery, executeUpdate or
 * executeBatchUpdate, which supply the Connection. Every insert shares one 74-placeholder
 * statement: setParmValues binds the notification and node columns, then handleCDStatistic binds
 * the record columns, and truncate limits each string. Reads go through the private getStats,
 * which turns each row into an XML record using a StatRecXmlMarshaler chosen for the query.
 * Failures reach callers as NodeServiceException with a message code and the node id from the
 * CDNodeService.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdStatistic;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.StatRecXmlMarshaler;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.cd.CDStatisticWithSeq;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class CDStatisticJdbcDAO extends RecoverableDAO implements CDStatisticDAO {

	private static final Logger logger = Logger.Factory.getLogger(CDStatisticJdbcDAO.class);
	/**
	 * Node service that supplies the node id used as the first parameter of every select and in
	 * error messages, and the node name stored in each inserted row.
	 */
	private CDNodeService cd = null;
	/**
	 * Element name passed to createXMLStatRecord for every row returned by the selects.
	 */
	private static final String CD_STAT_RECORD = "cdStatRecord";
	private static final int MSG_ID_IDX = 5;
	private static final int MSG_SHORT_TEXT_IDX = MSG_ID_IDX + 1;
	private static final int PROC_NAME_IDX = MSG_SHORT_TEXT_IDX + 1;
	private static final int SUB_DATE_TIME_IDX = 30;
	private static final int SCHED_DATE_TIME_IDX = SUB_DATE_TIME_IDX + 1;
	/**
	 * truncate compares its size argument against SYSOPTS_IDX (47) and against CIPHER_SUITE_IDX
	 * through CERT_ISSUER_IDX (82 to 85).
	 */
	private static final int SYSOPTS_IDX = 47;
	private static final int CIPHER_SUITE_IDX = 82;
	private static final int SECURE_PROTOCOL_IDX = CIPHER_SUITE_IDX + 1;
	private static final int CERT_SUBJECT_IDX = SECURE_PROTOCOL_IDX + 1;
	private static final int CERT_ISSUER_IDX = CERT_SUBJECT_IDX + 1;
	/**
	 * Default length limit for string columns. SYSOPTS_MAX_COL_SIZE (1024) is the wider limit used
	 * for system options and for the secure protocol, cipher suite and certificate fields.
	 */
	private static final int MAX_COL_SIZE = 255;
	private static final int SYSOPTS_MAX_COL_SIZE = 1024;
	private static final int MAX_TIME_COL_SIZE = 30;

	/**
	 * Inserts and TRUNCATE write to this table, while every select reads the view named below.
	 */
	public static final String CD_STATS_LOG = "CD_STATS_LOG";
	public static final String CD_STATS_LOG_VIEW = "V_CD_STATS_LOG";
	/**
	 * Values are bound by position, so the column order here must match the POS_ constants below.
	 * The spaces and tabs inside the string are ordinary SQL whitespace. The VALUES clause holds
	 * 74 placeholders (four groups of 16 plus 10), one each for POS_EVENT_ID through POS_PART_KEY.
	 */
	private static final String STATS_REC_INSERT_SQL = "INSERT INTO " + CD_STATS_LOG + " (" 
			+ "EVENT_ID," // POS_EVENT_ID = 1;
			+ "NODE_NAME," // POS_NODE_NAME = 2;
			+ "RECORD_CATEGORY," // POS_RECORD_CATEGORY = 3;
			+ " "
			+ " \tRECORD_ID," // POS_RECORD_ID = 4;
			+ "FEED_BACK," // POS_FEED_BACK = 5;
			+ "SUBMIT_NODE," // POS_SUBMIT_NODE = 6;
			+ " SUBMITTER_NODE," // POS_SUBMITTER_NODE = 7;
			+ "RETAIN," // POS_RETAIN = 8;
			+ "CLASS," // POS_CLASS = 9;
			+ " PRIORITY," // POS_PRIORITY = 10;
			+ " EXEC_PRIORITY," // POS_EXEC_PRIORITY = 11;
			+ " "
			+ "\tSTD_COMPRESSION," // POS_STD_COMPRESSION = 12;
			+ "EXT_COMPRESSION," // POS_EXT_COMPRESSION = 13;
			+ " CHECK_POINT," // POS_CHECK_POINT = 14;
			+ " "
			+ "\t\tLINK_FAIL," // POS_LINK_FAIL = 15;
			+ " "
			+ "\tTRANSLATION," // POS_TRANSLATION = 16;
			+ "SUB_DATE_TIME," // POS_SUB_DATE_TIME = 17;
			+ " "
			+ "\tSCH_DATE_TIME," // POS_SCH_DATE_TIME = 18;
			+ " "
			+ "\t\t"
			+ "LOCAL_NODE," // POS_LOCAL_NODE = 19;
			+ "QUEUE," // POS_QUEUE = 20;
			+ " "
			+ "\t\tRESTART," // POS_RESTART = 21;
			+ " "
			+ "\t"
			+ "\tSTATUS,"	// POS_STATUS = 22;
			+ "\t\t"
			+ "FUNCTION_INFO," // POS_FUNCTION_INFO = 23;
			+ "PNODE_PLEX_CLASS," // POS_PNODE_PLEX_CLASS = 24;
			+ " SNODE_PLEX_CLASS," // POS_SNODE_PLEX_CLASS = 25;
			+ "\t"
			+ "DEBUG," // POS_DEBUG = 26;
			+ "SRC_DISP_1," // POS_SRC_DISP_1 = 27;
			+ "\t"
			+ "SRC_DISP_2," // POS_SRC_DISP_2 = 28;
			+ " "
			+ "\t\tSRC_DISP_3," // POS_SRC_DISP_3 = 29;
			+ "DEST_DISP_1," // POS_DEST_DISP_1 = 30;
			+ "\t"
			+ "DEST_DISP_2," // POS_DEST_DISP_2 = 31;
			+ " "
			+ "\t\tDEST_DISP_3," // POS_DEST_DISP_3 = 32;
            + " \tMEMBER_NAME," // POS_MEMBER_NAME = 33;
            + "SOURCE_MEMBER_NAME," // POS_SOURCE_MEMBER_NAME = 34;
            + "TARGET_MEMBER_NAME," // POS_TARGET_MEMBER_NAME = 35;
            + " \t" 
            + "ALIAS_MEMBER_NAME, " // POS_ALIAS_MEMBER_NAME = 36;
            + "SYS_OPTS," // POS_SYS_OPTS = 37;
            + "BYTES_READ," // POS_BYTES_READ = 38;
            + "\tRECORDS_READ," // POS_RECORDS_READ = 39;
            + " \t\t" 
            + "BYTES_SENT, " // POS_BYTES_SENT = 40;
            + "\tRUS_SENT," // POS_RUS_SENT = 41;
            + "BYTES_WRITTEN," // POS_BYTES_WRITTEN = 42;
            + " \t" 
            + "RECORDS_WRITTEN, " // POS_RECORDS_WRITTEN = 43;
            + "\tBYTES_RECEIVED," // POS_BYTES_RECEIVED = 44;
            + "\tRUS_RECEIVED,"  // POS_RUS_RECEIVED = 45;
            + "RU_SIZE, " // POS_RU_SIZE = 46;
            + "\tLOCAL_COND_CODE, " // POS_LOCAL_COND_CODE = 47;
            + "\t" 
            + "LOCAL_MSG_ID, " // POS_LOCAL_MSG_ID = 48;
            + "\t" 
            + "OTHER_COND_CODE,"   // POS_OTHER_COND_CODE = 49;
            + "OTHER_MSG_ID," // POS_OTHER_MSG_ID = 50;
            + " PNODE_ACCT_INFO, " // POS_PNODE_ACCT_INFO = 51;
            + "SNODE_ACCT_INFO," // POS_SNODE_ACCT_INFO = 52;
            + " HOLD," // POS_HOLD = 53;
            + "SECURE_ENABLED, "  // POS_SECURE_ENABLED = 54;
            + "PNODE_ENC_ALG_LIST, " // POS_PNODE_ENC_ALG_LIST = 55;
            + "\t" 
            + "PNODE_ENC_DATA,  "  // POS_PNODE_ENC_DATA = 56;
            + "SNODE_ENC_ALG_LIST,"  // POS_SNODE_ENC_ALG_LIST = 57;
            + "SNODE_ENC_DATA,  " // POS_SNODE_ENC_DATA = 58;
            + "CB_ENC_ALG, " // POS_CB_ENC_ALG = 59;
            + "MERGE_EA, "  // POS_MERGE_EA = 60;
            + "PNODE_SIGN," // POS_PNODE_SIGN = 61;
            + "SNODE_SIGN," // POS_SNODE_SIGN = 62;
            + " MERGE_SIGN," // POS_MERGE_SIGN = 63;
            + " " 
            + "SUR_SIGN_VERIFIED, " // POS_SUR_SIGN_VERIFIED = 64;
            + "PREV_SIGN_VERIFIED,"  // POS_PREV_SIGN_VERIFIED = 65;
            + "SERVER_NAME, "    // POS_SERVER_NAME = 66;
            + "SECURE_PROTOCOL, " // POS_SECURE_PROTOCOL = 67;
            + "CIPHER_SUITE, "   // POS_CIPHER_SUITE = 68;
            + "CERT_SUBJECT, "  // POS_CERT_SUBJECT = 69;
            + "CERT_ISSUER,"  // POS_CERT_ISSUER = 70;
            + "START_TIME, "  // POS_START_TIME = 71;
            + "STOP_TIME, "  // POS_STOP_TIME = 72;
            + "LOG_DATE_TIME, "  // POS_LOG_DATE_TIME = 73;
            + "PART_KEY)"    // POS_PART_KEY = 74
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," 
            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
            + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * These are 1-based JDBC parameter indexes into STATS_REC_INSERT_SQL. setParmValues binds 1,
     * 2, 19, 73 and 74, and handleCDStatistic binds all the others. Both must therefore run before
     * a row is executed or added to a batch.
     */
    private static final int POS_EVENT_ID = 1;
    private static final int POS_NODE_NAME = 2;
    private static final int POS_RECORD_CATEGORY = 3;
    private static final int POS_RECORD_ID = 4;
    private static final int POS_FEED_BACK = 5;
    private static final int POS_SUBMIT_NODE = 6;
    private static final int POS_SUBMITTER_NODE = 7;
    private static final int POS_RETAIN = 8;
    private static final int POS_CLASS = 9;
    private static final int POS_PRIORITY = 10;
    private static final int POS_EXEC_PRIORITY = 11;
    private static final int POS_STD_COMPRESSION = 12;
    private static final int POS_EXT_COMPRESSION = 13;
    private static final int POS_CHECK_POINT = 14;
    private static final int POS_LINK_FAIL = 15;
    private static final int POS_TRANSLATION = 16;
    private static final int POS_SUB_DATE_TIME = 17;
    private static final int POS_SCH_DATE_TIME = 18;
    private static final int POS_LOCAL_NODE = 19;
    private static final int POS_QUEUE = 20;
    private static final int POS_RESTART = 21;
    private static final int POS_STATUS = 22;
    private static final int POS_FUNCTION_INFO = 23;
    private static final int POS_PNODE_PLEX_CLASS = 24;
    private static final int POS_SNODE_PLEX_CLASS = 25;
    private static final int POS_DEBUG = 26;
    private static final int POS_SRC_DISP_1 = 27;
    private static final int POS_SRC_DISP_2 = 28;
    private static final int POS_SRC_DISP_3 = 29;
    private static final int POS_DEST_DISP_1 = 30;
    private static final int POS_DEST_DISP_2 = 31;
    private static final int POS_DEST_DISP_3 = 32;
    private static final int POS_MEMBER_NAME = 33;
    private static final int POS_SOURCE_MEMBER_NAME = 34;
    private static final int POS_TARGET_MEMBER_NAME = 35;
    private static final int POS_ALIAS_MEMBER_NAME = 36;
    private static final int POS_SYS_OPTS = 37;
    private static final int POS_BYTES_READ = 38;
    private static final int POS_RECORDS_READ = 39;
    private static final int POS_BYTES_SENT = 40;
    private static final int POS_RUS_SENT = 41;
    private static final int POS_BYTES_WRITTEN = 42;
    private static final int POS_RECORDS_WRITTEN = 43;
    private static final int POS_BYTES_RECEIVED = 44;
    private static final int POS_RUS_RECEIVED = 45;
    private static final int POS_RU_SIZE = 46;
    private static final int POS_LOCAL_COND_CODE = 47;
    private static final int POS_LOCAL_MSG_ID = 48;
    private static final int POS_OTHER_COND_CODE = 49;
    private static final int POS_OTHER_MSG_ID = 50;
    private static final int POS_PNODE_ACCT_INFO = 51;
    private static final int POS_SNODE_ACCT_INFO = 52;
    private static final int POS_HOLD = 53;
    private static final int POS_SECURE_ENABLED = 54;
    private static final int POS_PNODE_ENC_ALG_LIST = 55;
    private static final int POS_PNODE_ENC_DATA = 56;
    private static final int POS_SNODE_ENC_ALG_LIST = 57;
    private static final int POS_SNODE_ENC_DATA = 58;
    private static final int POS_CB_ENC_ALG = 59;
    private static final int POS_MERGE_EA = 60;
    private static final int POS_PNODE_SIGN = 61;
    private static final int POS_SNODE_SIGN = 62;
    private static final int POS_MERGE_SIGN = 63;
    private static final int POS_SUR_SIGN_VERIFIED = 64;
    private static final int POS_PREV_SIGN_VERIFIED = 65;
    private static final int POS_SERVER_NAME = 66;
    private static final int POS_SECURE_PROTOCOL = 67;
    private static final int POS_CIPHER_SUITE = 68;
    private static final int POS_CERT_SUBJECT = 69;
    private static final int POS_CERT_ISSUER = 70;
    private static final int POS_START_TIME = 71;
    private static final int POS_STOP_TIME = 72;
    private static final int POS_LOG_DATE_TIME = 73;
    private static final int POS_PART_KEY = 74;


	/**
	 * Selects one process's records for this node, oldest event first. The row cap comes from the
	 * caller, per call.
	 */
	private static final String statsSelectStmt = "SELECT * FROM " + CD_STATS_LOG_VIEW + 
			" WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_NUMBER = ? ORDER BY EVENT_ID ";

	public CDStatisticJdbcDAO(DatabaseDelegate databaseDelegate, CDNodeService cd) {
		super(databaseDelegate);
		this.cd = cd;
		// The calendar given to each stat.getDate call in handleCDStatistic is set to UTC once,
		// here, so the setting covers every insert made through this instance.
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
	}


	/**
	 * Any failure, including the node-id lookup or an SQLException, is logged and rethrown as
	 * NodeServiceException CNCD038E. So the empty list created first is only returned if the query
	 * itself produced it.
	 */
	@Override
	public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException  {
		List stats = new ArrayList();
		try {
			String nodeId = cd.getNodeId();
			JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
			stats = (List) executeQuery(dbOperation);
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
		return stats;
	}
	
	/**
	 * Parameters are added in the order of the three placeholders in statsSelectStmt: node id,
	 * process name, process number.
	 */
	JdbcDbOperation getStatsForProcessDbOperation(String nodeId, String pName, String pNumber, final int maxRows) {

		List params = new ArrayList();
		params.add(nodeId);
		params.add(pName);
		params.add(pNumber);
		
		// The command is built with the SQL and the parameter list, and its
		// prepareStatement(connection) is what the query body calls, so nothing is bound by hand
		// here.
		return new AbstractDatabaseCommand(statsSelectStmt, params) {
			@Override
			public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;

				try {
					pstmt = prepareStatement(connection);
					// The cap is applied before the query runs. The finally block sets it back to
					// 0 before closing, whether or not the query succeeded.
					setMaxRows(pstmt, maxRows);
					// The same SQL text is passed on so StatRecXmlMarshaler.lookupForQuery can
					// pick the marshaler that matches this query.
					stats = getStats(pstmt, statsSelectStmt);
				}

				finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;
			}
			@Override
			public String getExecuteQuerySql() {
				return statsSelectStmt;
			}
			
		};
	}
	
	
	/**
	 * Error handling matches the row-capped variant. fromTime and toTime are passed through
	 * unchanged as strings and bound against LOG_DATE_TIME.
	 */
	@Override
	public List getStats(String pName, String pNumber, String fromTime, String toTime)
			throws NodeServiceException, SQLException {
		List stats;
		try {
			String nodeId = cd.getNodeId();
			JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
			stats = (List) executeQuery(dbOperation);
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
		return stats;
	}

	/**
	 * Both bounds are inclusive, so a record logged exactly at fromTime or at toTime is returned.
	 * No row cap is applied to this query.
	 */
	private final String SQL_SELECT_STATS_DATE = "SELECT * FROM " + CD_STATS_LOG_VIEW
			+ " WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_NUMBER = ?"
			+ " AND LOG_DATE_TIME >= ? AND LOG_DATE_TIME <= ? ORDER BY EVENT_ID";

	/**
	 * The five parameters follow the placeholder order: node id, process name, process number,
	 * lower bound, upper bound.
	 */
	JdbcDbOperation getStatsByDateDbOperation(String nodeId, String pName, String pNumber, String fromTime, String toTime) {

		List params = new ArrayList();
		params.add(nodeId);
		params.add(pName);
		params.add(pNumber);
		params.add(fromTime);
		params.add(toTime);
		
		return new AbstractDatabaseCommand(SQL_SELECT_STATS_DATE, params) {
			
			@Override
			public Object executeQuery(Connection connection) throws Exception {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;

				try {
					pstmt = prepareStatement(connection);
					stats = getStats(pstmt, SQL_SELECT_STATS_DATE);
				}

				finally {
					// The statement is closed even if the query or marshalling fails, and the
					// failure still reaches getStats, which wraps it.
					close(pstmt);
				}

				return stats;
			}
			
			@Override
			public String getExecuteQuerySql() {
				return SQL_SELECT_STATS_DATE;
			}
			
		};
	}

	/**
	 * Both conditions must hold separately. With logDateTime T and seqNum 100, a row at T with
	 * SEQ_NUM 101 is returned, a row at T with 100 is not, and a later row with SEQ_NUM 90 is also
	 * excluded. Results are ordered by time, then by sequence.
	 */
	private static final String statsFileCountsSelectStmt = 
			"SELECT * FROM " + CD_STATS_LOG_VIEW 
			+ " WHERE NODE_ID = ? AND LOG_DATE_TIME >= ? AND SEQ_NUM > ? ORDER BY LOG_DATE_TIME, SEQ_NUM ";

	/**
	 * Error handling is the same as the other selects: node-id lookup and query failures become a
	 * logged NodeServiceException CNCD038E.
	 */
	@Override
	public List getStatsForFileCounts(String logDateTime, long seqNum) throws NodeServiceException,
			SQLException {
		List stats = new ArrayList();
		try {
			String nodeId = cd.getNodeId();
			JdbcDbOperation dbOperation = getStatsForFileCountsDbOperation(nodeId, logDateTime, seqNum);
			stats = (List) executeQuery(dbOperation);
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
		return stats;
	}
	
	JdbcDbOperation getStatsForFileCountsDbOperation(String nodeId, String logDateTime, long seqNum) {

		List params = new ArrayList();
		params.add(nodeId);
		params.add(logDateTime);
		// seqNum is boxed because the parameter list holds objects. It binds to the third
		// placeholder, SEQ_NUM.
		params.add(new Long(seqNum));
		
		return new AbstractDatabaseCommand(statsFileCountsSelectStmt, params) {
			
			@Override
			public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				
				try {
					pstmt = prepareStatement(connection);
					stats = getStats(pstmt, statsFileCountsSelectStmt);
				}
				finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}
				
				return stats;
			}
			
			@Override
			public String getExecuteQuerySql() {
				return statsFileCountsSelectStmt;
			}
			
		};
	}
	
	/**
	 * Inserts one row and returns the update count. The SQLException catch comes before the
	 * general one. A duplicate-key error, as judged by isDuplicateException, becomes CNCD047E, any
	 * other SQLException becomes CNCD029E with the notification's text, and any other exception
	 * becomes CNCD030E. All three carry the node id.
	 */
	@Override
	public int logStatisticToDB(CDStatistic statisticInfo, SCCNotification notif, long seqNum, int utcDelta)
			throws NodeServiceException {

		try {
			JdbcDbOperation dbOperation = logEventDbOperation(statisticInfo, notif, seqNum, utcDelta);
			return executeUpdate(dbOperation, true);
		} 
		catch (SQLException sqle) {
			if (isDuplicateException(sqle)) 
				throw new NodeServiceException(new EngineMessage("CNCD047E", cd.getNodeId()), sqle);
			else
				throw new NodeServiceException(new EngineMessage("CNCD029E", cd.getNodeId(), notif.toString()), sqle);
		} 
		catch (Exception e) {
			throw new NodeServiceException(new EngineMessage("CNCD030E", cd.getNodeId()), e);
		}

	}
	
	/**
	 * Inserts all records in one JDBC batch and returns the driver's per-row counts.
	 * statisticInfos and notifs are paired by index, so notifs needs at least as many entries as
	 * statisticInfos. Error mapping matches the single-row method, with the first notification's
	 * text used in CNCD029E.
	 */
	@Override
	public int[] logStatisticToDB(List<CDStatisticWithSeq> statisticInfos, List<SCCNotification> notifs)
			throws NodeServiceException {

		try {
			JdbcDbOperation dbOperation = logEventDbOperation(statisticInfos, notifs);
			return  executeBatchUpdate(dbOperation, true);
		} 
		catch (SQLException sqle) {
			if (isDuplicateException(sqle)) 
				throw new NodeServiceException(new EngineMessage("CNCD047E", cd.getNodeId()), sqle);
			else
				throw new NodeServiceException(new EngineMessage("CNCD029E", cd.getNodeId(), notifs.get(0).toString()), sqle);
		} 
		catch (Exception e) {
			throw new NodeServiceException(new EngineMessage("CNCD030E", cd.getNodeId()), e);
		}

	}

	private static final String truncateStmt = "TRUNCATE " + CD_STATS_LOG;
	
	/**
	 * Removes every row of CD_STATS_LOG with TRUNCATE. The count it returns is discarded.
	 */
	@Override
	public void clearTable() throws Exception {
		JdbcDbOperation dbOperation = truncateDbOperation();
		executeUpdate(dbOperation);
	}

	/**
	 * The command is built without SQL or parameters, so the statement is prepared directly from
	 * the connection with truncateStmt.
	 */
	JdbcDbOperation truncateDbOperation() {

		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = connection.prepareStatement(truncateStmt);
					int result = pstmt.executeUpdate();
					return result;
				} 

				finally {
					close(rs);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteUpdateSql() {
				return truncateStmt;
			}
		};
	}

	/**
	 * Every row of the batch is bound with a utcDelta of 0, unlike the single-row path, which
	 * takes it from the caller.
	 */
	private JdbcDbOperation logEventDbOperation(List<CDStatisticWithSeq> statisticInfos, final List<SCCNotification> notifs) {

		return new AbstractDatabaseCommand() {

			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				CDStatisticWithSeq cdStatWithSeq;
				
				try {
					long startTime = 0;
					long endTime = 0;
					// Timing starts before the statement is prepared, so the recorded insert time
					// covers prepare, binding and the batch execute.
					startTime = System.currentTimeMillis();
					int[] result;

					// One statement collects every row of the batch
					pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
					for (int i = 0; i < statisticInfos.size(); i++) {
						 cdStatWithSeq = statisticInfos.get(i);
						// Row i pairs statisticInfos[i] with notifs[i] and that record's own
						// sequence number. All 74 parameters are set before addBatch adds the row
						// to the batch.
						setParmValues(cdStatWithSeq.getCdStatistic(), notifs.get(i), cdStatWithSeq.getSequenceNumber(),
								0, pstmt);
						handleCDStatistic(pstmt, cdStatWithSeq.getCdStatistic());
						pstmt.addBatch();
					}
					// The driver returns one count per added row, in the order the rows were
					// added.
					result = pstmt.executeBatch();

					endTime = System.currentTimeMillis();
					// The insert counter grows by the list size, whatever individual counts the
					// driver reported in result.
					EventHandlerPerformance.incrementCDStatInserts(statisticInfos.size());
					EventHandlerPerformance.incrementCDStatInsertTime(endTime - startTime);
					return result;
				}

				finally {
					// Closing in finally releases the statement even when a row fails to bind or
					// the batch fails, and the exception still reaches logStatisticToDB for
					// mapping.
					close(pstmt);
				}
			}
			
			// Builds a readable form of the INSERT with the values of batch row command, for
			// logging. An index past the end of notifs falls back to row 0: with 3 notifications,
			// a request for row 5 renders row 0. Any Throwable while rendering is logged as a
			// warning and the bare SQL is returned, so building this text never throws.
			@Override
			public String getExecuteBatchSql(int command){
				String stmt = STATS_REC_INSERT_SQL;
				CDStatisticWithSeq cdStatWithSeq;
				try{
				DebuggablePreparedStatement dbs= new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
				//Handle potential exception if the position is past the end of statisticInfos collection
				if(command>=notifs.size()){
					logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "+notifs.size()+"  Statement requested: "+command);
					command=0;
				}
				cdStatWithSeq = statisticInfos.get(command);
				setParmValues(cdStatWithSeq.getCdStatistic(), notifs.get(command), cdStatWithSeq.getSequenceNumber(),
						0, dbs);
				handleCDStatistic(dbs, cdStatWithSeq.getCdStatistic());			
				stmt = dbs.getValueStatementAndPositionValuePairs();
				}catch (Throwable t){/* must catch all the things. */
					logger.warn("logEventDbOperation.getExecuteBatchSql:"+t.getMessage());}
				return stmt;
			}
		};
	}

	/**
	 * Single-row insert. The notification, sequence number and UTC delta are captured for both the
	 * update and its debug rendering.
	 */
	private JdbcDbOperation logEventDbOperation(CDStatistic statisticInfo, final SCCNotification notif, final long seqNum,
			final int utcDelta) {

		return new AbstractDatabaseCommand() {

			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {

					pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
					
					int result;
					long startTime = 0;
					long endTime = 0;

					// Timing starts after the prepare, so only binding and execution are measured,
					// unlike the batch path.
					startTime = System.currentTimeMillis();

					setParmValues(statisticInfo, notif, seqNum, utcDelta, pstmt);
					handleCDStatistic(pstmt, statisticInfo);
					result = pstmt.executeUpdate();

					endTime = System.currentTimeMillis();
					
					// The counter grows by exactly one per call, whatever the update count.
					EventHandlerPerformance.incrementCDStatInserts();
					EventHandlerPerformance.incrementCDStatInsertTime(endTime - startTime);

					return result;
				}

				finally {
					close(pstmt);
				}

			}
			
			// Binds the same values into a DebuggablePreparedStatement to produce the INSERT text
			// with its values. On any Throwable it logs a warning and returns the bare INSERT.
			@Override
			public String getExecuteUpdateSql() {
				String stmt = STATS_REC_INSERT_SQL;
				try{
				DebuggablePreparedStatement dbs= new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
				setParmValues(statisticInfo, notif, seqNum, utcDelta, dbs);
				handleCDStatistic(dbs, statisticInfo);			
				stmt = dbs.getValueStatementAndPositionValuePairs();
				}catch (Throwable t){/* must catch all the things. */
					logger.warn("logEventDbOperation.getExecuteUpdateSql:"+t.getMessage());}
				return stmt;
			}
		};

	}
	

	/**
	 * Binds the columns that come from the notification and the node rather than from the record:
	 * event id, node name, log date-time string, partition date and local node. handleCDStatistic
	 * must follow to bind the rest.
	 */
	private void setParmValues(CDStatistic statisticInfo, SCCNotification notif, long seqNum, int utcDelta,
			PreparedStatement pstmt) throws SQLException, MsgException {

		pstmt.setLong(POS_EVENT_ID, notif.getID());
		pstmt.setString(POS_NODE_NAME, truncate(cd.getNodeName(), MAX_COL_SIZE));

		// LOG_DATE_TIME is stored as the notification's date-time string. PART_KEY on the next
		// line takes its log date as a SQL date.
		pstmt.setString(POS_LOG_DATE_TIME, notif.getDateTimeAsString());
		
		pstmt.setDate(POS_PART_KEY,notif.getLogDate() );
		pstmt.setString(POS_LOCAL_NODE, truncate(notif.getLocalNode(), MAX_COL_SIZE));
	}


	/**
	 * Runs the prepared query and turns each row into one XML record. The marshaler is looked up
	 * from the query text and the result metadata before the first row. If executeQuery itself
	 * throws, there is no result set to close and the exception passes straight out. An empty
	 * result gives an empty list.
	 */
	private List getStats(PreparedStatement pstmt, String queryString) throws SQLException, NodeServiceException {

		ArrayList stats = new ArrayList();
		ResultSet rs = pstmt.executeQuery();

		try {

			ResultSetMetaData rsmd = rs.getMetaData();
			StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryString, rsmd);

			// Loop through the result set
			while (rs.next()) {
				stats.add(xmlMarshaler.createXMLStatRecord(rs, CD_STAT_RECORD));
			}

		} finally {
			// Only the result set is closed here. The statement belongs to the calling command,
			// which closes it.
			close(rs);
		}

		return stats;

	}
	
	/**
	 * Returns 0 for any string Long.parseLong rejects, including null, an empty string, text such
	 * as "12a" and values beyond the long range. "4096" gives 4096.
	 */
	private static long parseLong(String string) {

		long longValue = 0;

		try {
			longValue = Long.parseLong(string);
		} catch (NumberFormatException e) {
			// use default value of 0
		}

		return longValue;
	}

	/**
	 * Binds every column taken from the record. Strings are read by their four-letter keys and
	 * limited by truncate. Date-times go through setDateTimeParmValue with the UTC calendar. Byte,
	 * record and RU counts go through parseLong, so a missing or non-numeric count is stored as 0.
	 */
	private void handleCDStatistic(PreparedStatement pstmt, CDStatistic stat) throws SQLException, MsgException {

		pstmt.setString(POS_RECORD_CATEGORY, truncate(stat.getRecCat(), MAX_COL_SIZE));
		pstmt.setString(POS_RECORD_ID, truncate(stat.getRecId(), MAX_COL_SIZE));
		pstmt.setString(POS_FEED_BACK, truncate(stat.getString("FDBK"), MAX_COL_SIZE));
		pstmt.setString(POS_SUBMIT_NODE, truncate(stat.getSubmitNode(), MAX_COL_SIZE));
		pstmt.setString(POS_SUBMITTER_NODE, truncate(stat.getString("SUBI"), MAX_COL_SIZE));
		pstmt.setString(POS_RETAIN, truncate(stat.getString("RETN"), MAX_COL_SIZE));
		pstmt.setString(POS_CLASS, truncate(stat.getString("CLAS"), MAX_COL_SIZE));
		pstmt.setString(POS_PRIORITY, truncate(stat.getString("PRTY"), MAX_COL_SIZE));
		pstmt.setString(POS_EXEC_PRIORITY, truncate(stat.getString("EPRT"), MAX_COL_SIZE));
		pstmt.setString(POS_STD_COMPRESSION, truncate(stat.getString("SCMP"), MAX_COL_SIZE));
		pstmt.setString(POS_EXT_COMPRESSION, truncate(stat.getString("ECMP"), MAX_COL_SIZE));
		pstmt.setString(POS_CHECK_POINT, truncate(stat.getString("CKPT"), MAX_COL_SIZE));
		pstmt.setString(POS_LINK_FAIL, truncate(stat.getString("LKFL"), MAX_COL_SIZE));
		pstmt.setString(POS_TRANSLATION, truncate(stat.getString("XLAT"), MAX_COL_SIZE));
		pstmt.setString(POS_QUEUE, truncate(stat.getString("QUEU"), MAX_COL_SIZE));
		pstmt.setString(POS_RESTART, truncate(stat.getString("RSTR"), MAX_COL_SIZE));
		pstmt.setString(POS_STATUS, truncate(stat.getString("STAT"), MAX_COL_SIZE));
		pstmt.setString(POS_FUNCTION_INFO, truncate(stat.getString("FUNC"), MAX_COL_SIZE));
		pstmt.setString(POS_PNODE_PLEX_CLASS, truncate(stat.getString("PPLX"), MAX_COL_SIZE));
		pstmt.setString(POS_SNODE_PLEX_CLASS, truncate(stat.getString("SPLX"), MAX_COL_SIZE));
		pstmt.setString(POS_DEBUG, truncate(stat.getString("DBUG"), MAX_COL_SIZE));
		pstmt.setString(POS_SRC_DISP_1, truncate(stat.getString("SDS1"), MAX_COL_SIZE));
		pstmt.setString(POS_SRC_DISP_2, truncate(stat.getString("SDS2"), MAX_COL_SIZE));
		pstmt.setString(POS_SRC_DISP_3, truncate(stat.getString("SDS3"), MAX_COL_SIZE));
		pstmt.setString(POS_DEST_DISP_1, truncate(stat.getString("DDS1"), MAX_COL_SIZE));
		pstmt.setString(POS_DEST_DISP_2, truncate(stat.getString("DDS2"), MAX_COL_SIZE));
		pstmt.setString(POS_DEST_DISP_3, truncate(stat.getString("DDS3"), MAX_COL_SIZE));
		pstmt.setString(POS_MEMBER_NAME, truncate(stat.getString("MEMB"), MAX_COL_SIZE));
		pstmt.setString(POS_SOURCE_MEMBER_NAME, truncate(stat.getString("SMEM"), MAX_COL_SIZE));
		pstmt.setString(POS_TARGET_MEMBER_NAME, truncate(stat.getString("MEMB"), MAX_COL_SIZE));
		pstmt.setString(POS_ALIAS_MEMBER_NAME, truncate(stat.getString("MEMA"), MAX_COL_SIZE));
		// System options and the four secure-connection fields below use the 1024 limit. Every
		// other string column uses 255.
		pstmt.setString(POS_SYS_OPTS, truncate(stat.getString("SOPT"), SYSOPTS_MAX_COL_SIZE));
		pstmt.setString(POS_RU_SIZE, truncate(stat.getString("RUSZ"), MAX_COL_SIZE));
		pstmt.setString(POS_LOCAL_COND_CODE, truncate(stat.getString("LCCD"), MAX_COL_SIZE));
		pstmt.setString(POS_LOCAL_MSG_ID, truncate(stat.getString("LMSG"), MAX_COL_SIZE));
		pstmt.setString(POS_OTHER_COND_CODE, truncate(stat.getString("OCCD"), MAX_COL_SIZE));
		pstmt.setString(POS_OTHER_MSG_ID, truncate(stat.getString("OMSG"), MAX_COL_SIZE));
		pstmt.setString(POS_PNODE_ACCT_INFO, truncate(stat.getString("PACC"), MAX_COL_SIZE));
		pstmt.setString(POS_SNODE_ACCT_INFO, truncate(stat.getString("SACC"), MAX_COL_SIZE));
		pstmt.setString(POS_HOLD, truncate(stat.getString("HOLD"), MAX_COL_SIZE));
		pstmt.setString(POS_SECURE_ENABLED, truncate(stat.getString("CSPE"), MAX_COL_SIZE));
		pstmt.setString(POS_PNODE_ENC_ALG_LIST, truncate(stat.getString("PEAL"), MAX_COL_SIZE));
		pstmt.setString(POS_PNODE_ENC_DATA, truncate(stat.getString("PPEA"), MAX_COL_SIZE));
		pstmt.setString(POS_SNODE_ENC_ALG_LIST, truncate(stat.getString("SEAL"), MAX_COL_SIZE));
		pstmt.setString(POS_SNODE_ENC_DATA, truncate(stat.getString("SPEA"), MAX_COL_SIZE));
		pstmt.setString(POS_CB_ENC_ALG, truncate(stat.getString("CBEA"), MAX_COL_SIZE));
		pstmt.setString(POS_MERGE_EA, truncate(stat.getString("MPEA"), MAX_COL_SIZE));
		pstmt.setString(POS_PNODE_SIGN, truncate(stat.getString("PCSI"), MAX_COL_SIZE));
		pstmt.setString(POS_SNODE_SIGN, truncate(stat.getString("SCSI"), MAX_COL_SIZE));
		pstmt.setString(POS_MERGE_SIGN, truncate(stat.getString("MCSI"), MAX_COL_SIZE));
		pstmt.setString(POS_SUR_SIGN_VERIFIED, truncate(stat.getString("CSIN"), MAX_COL_SIZE));
		pstmt.setString(POS_PREV_SIGN_VERIFIED, truncate(stat.getString("PSIN"), MAX_COL_SIZE));
		pstmt.setString(POS_SERVER_NAME, truncate(stat.getString("SRVR"), MAX_COL_SIZE));
		pstmt.setString(POS_SECURE_PROTOCOL, truncate(stat.getSecureProtocol(), SYSOPTS_MAX_COL_SIZE));
		pstmt.setString(POS_CIPHER_SUITE, truncate(stat.getSecureCipherSuite(), SYSOPTS_MAX_COL_SIZE));
		pstmt.setString(POS_CERT_SUBJECT, truncate(stat.getSecureCertificateSubject(), SYSOPTS_MAX_COL_SIZE));
		pstmt.setString(POS_CERT_ISSUER, truncate(stat.getSecureCertificateIssuer(), SYSOPTS_MAX_COL_SIZE));
		
		// Each date is read with the shared UTC calendar and bound to its fixed position.
		setDateTimeParmValue(pstmt, POS_SUB_DATE_TIME, stat.getDate("TDSB", cal));
		setDateTimeParmValue(pstmt, POS_SCH_DATE_TIME, stat.getDate("SCHD", cal));
		setDateTimeParmValue(pstmt, POS_START_TIME, stat.getDate("STRT", cal));

		// For record ids PT and CT the stop time is read from STDL, and for any other id,
		// including a null id, from STPT. The null check comes first so a record with no id does
		// not fail on equals.
		if (stat.getRecId() != null && (stat.getRecId().equals("PT") || stat.getRecId().equals("CT"))) {
			setDateTimeParmValue(pstmt, POS_STOP_TIME, stat.getDate("STDL", cal));
		} else {
			setDateTimeParmValue(pstmt, POS_STOP_TIME, stat.getDate("STPT", cal));
		}

        // Counters are stored as numbers: a record reporting SBYR "2048" binds 2048, and one
        // without SBYR binds 0.
        pstmt.setLong(POS_BYTES_READ, parseLong(stat.getString("SBYR")));
        pstmt.setLong(POS_RECORDS_READ, parseLong(stat.getString("SRCR")));
        pstmt.setLong(POS_BYTES_SENT, parseLong(stat.getString("SBYX")));
        pstmt.setLong(POS_RUS_SENT, parseLong(stat.getString("SRUX")));
        pstmt.setLong(POS_BYTES_WRITTEN, parseLong(stat.getString("DBYW")));
        pstmt.setLong(POS_RECORDS_WRITTEN, parseLong(stat.getString("DRCW")));
        pstmt.setLong(POS_BYTES_RECEIVED, parseLong(stat.getString("DBYX")));
        pstmt.setLong(POS_RUS_RECEIVED, parseLong(stat.getString("DRUX")));

	}

	/**
	 * Null and empty strings become null, so they are stored as SQL NULL rather than as empty
	 * text. The second argument receives sizes from every caller here, not column indexes.
	 */
	private static String truncate(String value, int columnIndex) {

		if ((value == null) || (value.length() == 0)) {
			return null;
		}
		// 1024 or any of the index constants 47, 82, 83, 84 and 85 selects the 1024 limit, and any
		// other value, such as the 255 most callers pass, selects 255.
		int maxSize = (columnIndex == SYSOPTS_MAX_COL_SIZE) || (columnIndex == SYSOPTS_IDX) || (columnIndex == CIPHER_SUITE_IDX)
				|| (columnIndex == SECURE_PROTOCOL_IDX) || (columnIndex == CERT_SUBJECT_IDX)
				|| (columnIndex == CERT_ISSUER_IDX) ? SYSOPTS_MAX_COL_SIZE : MAX_COL_SIZE;
		// A 300-character feedback value passed with 255 reaches StringUtil.truncateString with a
		// limit of 255, while a 20-character value is well under either limit.
		value = StringUtil.truncateString(value, maxSize);
		
		return value;

	}

}
