/*
 * Writes file-transfer statistic records into the MQ_STATS_LOG table, one at a time or in JDBC
 * batches, and can empty that table. At construction it reads column widths from database metadata
 * into a static map, and every string value is cut to its column's width before binding. The
 * COLUMN_NAMES enum drives everything: its constant order builds the INSERT column list, its
 * ordinals give the bind positions, and its names key the width map. Each write is wrapped in a
 * JdbcDbOperation whose SQL-text method rebuilds the statement with bound values for logging. SQL
 * failures are sorted into duplicate-key, node-pausing and other errors.
 */
package com.obbenor.scc.agent.services.jdbc.dao.MQMFTStatistic;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTStatistic;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Persists statistics through the recovery-aware base DAO, which runs the JdbcDbOperation objects
 * built here.
 */
public class MQMFTStatisticJdbcDAO extends RecoverableDAO implements
		MQMFTStatisticDAO {

	private static final Logger logger = Logger
			.Factory.getLogger(MQMFTStatisticJdbcDAO.class);
	/**
	 * Node service whose id appears in every error message and which is paused on unexpected
	 * database errors.
	 */
	private NodeService mqmft;
	private final static String MQMFT_STAT_RECORD = "mqmftStatRecord";
	
	/**
	 * Target table for inserts and truncation; also the table part of every width-map key.
	 */
	public static final String MQMFT_STATS_LOG = "MQ_STATS_LOG";
	public static final String MQMFT_STATS_LOG_VIEW = "V_MQ_STATS_LOG";

	// this table contains max field size for columns in tables,
	// key is tablename.columnname
	private static Map<String, Integer> limitTable = new HashMap<String, Integer>();

	/**
	 * Width used when metadata gave no width or a width of zero for a column.
	 */
	private static final Integer DEFAULT_COLUMN_WIDTH = new Integer(255);
	/**
	 * Tables whose column widths are loaded when the DAO is initialised.
	 */
	public static final String TABLE_NAMES[] = { "MQ_STATS_LOG" };

	/**
	 * Each constant's name is used as a database column name, and its ordinal plus one is its bind
	 * position. Reordering constants therefore changes the column list and the bind positions
	 * together.
	 */
	public enum COLUMN_NAMES {
		EVENT_ID("EVENT_ID"), LOG_DATE_TIME("LOG_DATE_TIME"), PART_KEY(
				"PART_KEY"), ACTION("action"), ACTION_TIME("action.time"), AGENTROLE(
				"agentRole"), CALL_TYPE("call.type"), CALL_CRSLT_OC(
				"call.crslt.oc"), CALL_CRSLT_RSLT_ERROR(
				"call.crslt.rslt.error"), CALL_CRSLT_RSLT_OC(
				"call.crslt.rslt.oc"), CALL_CRSLT_RSLT_RC(
				"call.crslt.rslt.rc"), CALL_CRSLT_RSLT_STDERR(
				"call.crslt.rslt.stderr"), CALL_CRSLT_RSLT_STDOUT(
				"call.crslt.rslt.stdout"), CALL_CRSLT_RSLT_TIME(
				"call.crslt.rslt.time"), CALL_CRSLT_RETRIES(
				"call.crslt.retries"), CALL_CMD_ARGUMENT("call.cmd.argument"), CALL_CMD_NAME(
				"call.cmd.name"), CALL_CMD_RETRYCOUNT("call.cmd.retryCount"), CALL_CMD_RETRYWAIT(
				"call.cmd.retryWait"), CALL_CMD_SUCCESSRC("call.cmd.successRC"), CALL_CMD_TYPE(
				"call.cmd.type"), DESTAGENT_QMGR("destAgent.QMgr"), DESTAGENT_AGENT(
				"destAgent.agent"), DESTAGENT_BRIDGEURL("destAgent.bridgeURL"), DESTAGENT_SYSTEMINFO_ARCH(
				"destAgent.systemInfo.arch"), DESTAGENT_SYSTEMINFO_NAME(
				"destAgent.systemInfo.name"), DESTAGENT_SYSTEMINFO_VER(
				"destAgent.systemInfo.ver"), ID("id"), JOB_NAME("job.name"), METADATA(
				"metaData.metaData"), ORIGINATOR_HOSTNAME("originator.hostName"), ORIGINATOR_MQMDUSERID(
				"originator.mqmdUserID"), ORIGINATOR_USERID(
				"originator.userID"), SRCAGENT_QMGR("srcAgent.QMgr"), SRCAGENT_AGENT(
				"srcAgent.agent"), SRCAGENT_BRIDGEURL("srcAgent.bridgeURL"), SRCAGENT_SYSTEMINFO_ARCH(
				"srcAgent.systemInfo.arch"), SRCAGENT_SYSTEMINFO_NAME(
				"srcAgent.systemInfo.name"), SRCAGENT_SYSTEMINFO_VER(
				"srcAgent.systemInfo.ver"), STATISTICS_ACTUALSTARTTIME(
				"statistics.actualStartTime"), STATISTICS_NUMFILEFAILURES(
				"statistics.numFileFailures"), STATISTICS_NUMFILEWARNINGS(
				"statistics.numFileWarnings"), STATISTICS_RETRYCOUNT(
				"statistics.retryCount"), STATUS_RSLTCODE("status.rsltCode"), STATUS_SUPPLEMENT(
				"status.supplement"), TS_INDEX("ts.index"), TS_ITEM_DEST_CS(
				"ts.item.dest.cs"), TS_ITEM_DEST_CS_METH("ts.item.dest.cs.meth"), TS_ITEM_DEST_EXIST(
				"ts.item.dest.exist"), TS_ITEM_DEST_FILE("ts.item.dest.file"), TS_ITEM_DEST_LMOD(
				"ts.item.dest.lmod"), TS_ITEM_DEST_Q_GROUPID(
				"ts.item.dest.q.groupId"), TS_ITEM_DEST_Q_MSGCOUNT(
				"ts.item.dest.q.msgCount"), TS_ITEM_DEST_Q_MSGID(
				"ts.item.dest.q.msgId"), TS_ITEM_DEST_Q_MSGLENGTH(
				"ts.item.dest.q.msgLength"), TS_ITEM_DEST_SIZE(
				"ts.item.dest.size"), TS_ITEM_MODE("ts.item.mode"), TS_ITEM_SRC_CS(
				"ts.item.src.cs"), TS_ITEM_SRC_CS_METH("ts.item.src.cs.meth"), TS_ITEM_SRC_DISP(
				"ts.item.src.disp"), TS_ITEM_SRC_FILE("ts.item.src.file"), TS_ITEM_SRC_LMOD(
				"ts.item.src.lmod"), TS_ITEM_SRC_Q_GROUPID(
				"ts.item.src.q.groupId"), TS_ITEM_SRC_Q_MSGCOUNT(
				"ts.item.src.q.msgCount"), TS_ITEM_SRC_Q_MSGID(
				"ts.item.src.q.msgId"), TS_ITEM_SRC_Q_MSGLENGTH(
				"ts.item.src.q.msgLength"), TS_ITEM_SRC_SIZE("ts.item.src.size"), TS_ITEM_STATUS_RSLTCODE(
				"ts.item.status.rsltCode"), TS_ITEM_STATUS_SUPPLEMENT(
				"ts.item.status.supplement"), TS_SIZE("ts.size"), TS_STARTTIME(
				"ts.startTime"), TS_TOTAL("ts.total"), VER("ver");

		/**
		 * Holds the given element name with an "MQMFT." prefix, e.g. ACTION_TIME gives
		 * "MQMFT.action.time"; it plays no part in the SQL built here.
		 */
		private String elementName = null;

		COLUMN_NAMES(String elementName) {
			this.elementName = "MQMFT." + elementName;
		}

		public String getElementName() {
			return elementName;
		}
	}

	/**
	 * Built once in the static block below from all COLUMN_NAMES constants.
	 */
	private final static String STATS_REC_INSERT_SQL;

	static {
		// The loops run from 1 so a comma is written only while i is below the count. For example,
		// constants A, B and C yield "INSERT INTO MQ_STATS_LOG (A,B,C) VALUES (?,?,?)". Appending
		// a constant uses its name, not its element name.
		COLUMN_NAMES[] columns = COLUMN_NAMES.values();
		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO ").append(MQMFT_STATS_LOG).append(" (");
		for (int i = 1; i <= columns.length; i++) {
			builder.append(columns[i - 1]);
			if (i < columns.length) {
				builder.append(",");
			}
		}
		builder.append(") VALUES (");
		for (int i = 1; i <= columns.length; i++) {
			builder.append("?");
			if (i < columns.length) {
				builder.append(",");
			}
		}
		builder.append(")");
		STATS_REC_INSERT_SQL = builder.toString();
	}

	/**
	 * Logs at error level even though the method is named debug.
	 */
	private static void debug(String message) {
		logger.error(message);
	}

	private static void debug(String message, Exception e) {
		// Prints the stack trace to standard error as well as logging it.
		e.printStackTrace();
		logger.error(message, e);
	}

	private final static String	truncateStmt	= "TRUNCATE TABLE " + MQMFT_STATS_LOG;

	/**
	 * Used for DB2 and DB2 z/OS, which get the IMMEDIATE clause.
	 */
	private final static String truncateStmtDb2 = truncateStmt + " IMMEDIATE";

	/**
	 * Construction reads table metadata at once, so a database connection is opened here.
	 */
	public MQMFTStatisticJdbcDAO(DatabaseDelegate databaseDelegate,
			NodeService mqmftService) {
		super(databaseDelegate);
		init(mqmftService);
	}

	public void init(NodeService mqmftService) {
		this.mqmft = mqmftService;
		// Sets the time zone of cal to UTC.
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		JDBCService jdbcService = SCCAgentContext.getJDBCService();
		setColumnWidthLimits(jdbcService);
	}

	/**
	 * Failures here are only logged, so the width map can stay empty, and each column then falls
	 * back to DEFAULT_COLUMN_WIDTH on first use.
	 */
	private void setColumnWidthLimits(JDBCService jdbcService) {
		Connection connection = null;
		try {
			connection = jdbcService.getConnection();
			String dbType = jdbcService.getJdbcConfig().getDbType();
			String schema = jdbcService.getJdbcConfig().getUser();
			DatabaseMetaData dbMetadata = connection.getMetaData();
			for (int i = 0; i < TABLE_NAMES.length; i++) {
				setLimit(dbMetadata, dbType, schema, TABLE_NAMES[i]);
			}
		} catch (SQLException e) {
			debug("Error performing setColumnWidthLimits.", e);
		} finally {
			if (connection != null) {
				// Runs in finally so the connection goes back to the service even when metadata
				// reading fails.
				jdbcService.freeConnection(connection);
			}
		}
	}

	private void setLimit(DatabaseMetaData dbMetadata, String dbType,
			String schema, String tableName) throws SQLException {

		ResultSet rsColumns;

		// Oracle stores unquoted identifiers in upper case, so the schema and table name are
		// upper-cased to match. Other databases look in the connection's own catalog.
		if (dbType.equalsIgnoreCase("ORACLE")) {
			rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(),
					tableName.toUpperCase(), null);
		} else {
			rsColumns = dbMetadata.getColumns(dbMetadata.getConnection().getCatalog(), null, tableName, null);
		}
		try {
			// Each reported column is keyed by the COLUMN_NAME text that the metadata returns.
			// Lookups later use enum constant names, so a width is found only if that text matches
			// exactly.
			while (rsColumns.next()) {
				String name = rsColumns.getString("COLUMN_NAME");
				int size = rsColumns.getInt("COLUMN_SIZE");
				limitTableAdd(tableName, name, size);
			}
		} finally {
			// Closed in finally so the metadata result set is released even if reading a row
			// fails.
			rsColumns.close();
		}
	}

	private static void limitTableAdd(String tableName, String columnName,
			int value) {
		String key = getLimitTableKey(tableName, columnName);
		limitTable.put(key, new Integer(value));
	}

	/**
	 * Returns the stored width. A missing or zero width is replaced by 255, logged, and stored, so
	 * the message appears only once per column.
	 */
	private static int getTableColumnLimit(String tableName,
			COLUMN_NAMES columnName) {
		String key = getLimitTableKey(tableName, columnName.toString());
		Integer value = limitTable.get(key);
		if (value == null || value == 0) {
			// could be a problem with the database
			// but need a value, so pick something.
			value = DEFAULT_COLUMN_WIDTH;
			String errorMessage = "Error in getTableColumnLimit, no limit found for table "
					+ tableName
					+ ", column "
					+ columnName
					+ ", using value of "
					+ value + ".";
			debug(errorMessage);

			limitTableAdd(tableName, columnName.toString(), value);
		}

		return value;
	}

	/**
	 * Keys look like "MQ_STATS_LOG.ACTION".
	 */
	private static String getLimitTableKey(String tableName, String columnName) {
		return tableName + "." + columnName;
	}

	/**
	 * A null value becomes an empty string, so missing text is stored as "" rather than SQL NULL.
	 * For example, with a width of 10, a 15-character value is logged and then cut by
	 * StringUtil.truncateString to that width.
	 */
	private static String truncate(COLUMN_NAMES columnName, String data) {
		
		if (data == null) {
			return "";
		}
		
		int len = getTableColumnLimit(MQMFT_STATS_LOG, columnName);

		// The log message includes the full untruncated value.
		if (len < data.length()) {
			String message = "Data was truncated for column " + columnName
					+ " in table " + MQMFT_STATS_LOG + ".  Column width: "
					+ len + "  Value length: " + data.length() + "  Value: "
					+ data;
			debug(message);
		}

		String truncated = StringUtil.truncateString(data, len);
		return truncated;
	}

	/**
	 * Inserts one record and maps SQL failures to NodeServiceException with a message code chosen
	 * by the kind of failure.
	 */
	@Override
	public int logStatisticToDB(MQMFTStatistic statisticInfo, SCCNotification notif) throws NodeServiceException {
		try {
			JdbcDbOperation dbOperation = logEventDbOperation(statisticInfo,notif);
			int noRowsAffeted = executeUpdate(dbOperation, true);
			return noRowsAffeted;
		} catch (SQLException sqle) {
			// A duplicate key is reported without pausing the node.
			if ( isDuplicateException(sqle) ) {
				throw new NodeServiceException(new EngineMessage("CNCX047E",mqmft.getNodeId()), sqle);
			} else if ( !isNeedShutdownException(sqle) ) {
				// Unexpected database error: pause the server to be safe.
                logger.error("Error writing statistics to the Database, the server " + mqmft.getNodeId() + " will be paused. ");
                // Logs the raw statement with placeholders, not the bound values.
                logger.error("The SQL query that caused this error is: " + STATS_REC_INSERT_SQL);
                sqle.printStackTrace();                                
                // Pauses the node before the exception is thrown, so later events for this node
                // stop until it resumes.
                mqmft.pauseNodeDueToDBError();
                // throw an exception - with a message that explains this is an error 
                throw new NodeServiceException(new EngineMessage("CJDB041E",mqmft.getNodeId()), sqle);
			} else {
				// Failures that isNeedShutdownException accepts carry the notification text in the
				// message.
				throw new NodeServiceException(new EngineMessage("CNCX029E",mqmft.getNodeId(), notif.toString()), sqle);
			}
		} catch (Exception e) {
			throw new NodeServiceException(new EngineMessage("CNCX030E",mqmft.getNodeId()), e);
		}
	}

	/**
	 * Batch form of the insert with the same error mapping. Each statistic is paired by index with
	 * the notification in the same position.
	 */
	@Override
	public int[] logStatisticToDB(List<MQMFTStatistic> statisticInfos,List<SCCNotification> notifs ) throws NodeServiceException {
		try {
			JdbcDbOperation dbOperation = logEventDbOperation(statisticInfos, notifs);
			int noRowsAffeted[] = executeBatchUpdate(dbOperation,true);
			return noRowsAffeted;
		} catch (SQLException sqle) {
			if ( isDuplicateException(sqle) ) {
				throw new NodeServiceException(new EngineMessage("CNCX047E",mqmft.getNodeId()), sqle);
			} else if ( !isNeedShutdownException(sqle) ) {
				// Unexpected database error: pause the server to be safe.
                logger.error("Error writing statistics to the Database, the server " + mqmft.getNodeId() + " will be paused. ");
                logger.error("The SQL query that caused this error is: " + STATS_REC_INSERT_SQL);
                sqle.printStackTrace();                                
                mqmft.pauseNodeDueToDBError();
                // throw an exception - with a message that explains this is an error 
                throw new NodeServiceException(new EngineMessage("CJDB041E",mqmft.getNodeId()), sqle);
			} else {
				// The first notification's text stands for the whole batch in this message.
				throw new NodeServiceException(new EngineMessage("CNCX029E",mqmft.getNodeId(), notifs.get(0).toString()), sqle);
			}
		} catch (Exception e) {
			throw new NodeServiceException(new EngineMessage("CNCX030E",mqmft.getNodeId()), e);
		}
	}

	/**
	 * Picks the truncate statement by database type; DB2 variants get IMMEDIATE appended.
	 */
	@Override
	public void clearTable() throws Exception {
         // Reads the database type from the JDBCServiceUtil singleton.
         JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
         String dbType = config.getDbType();
         String stmt = (!JdbcConfiguration.isDB2(dbType) && !JdbcConfiguration.isDB2zOS(dbType)) ? truncateStmt : truncateStmtDb2;

         JdbcDbOperation dbOperation = truncateDbOperation(stmt);
         executeUpdate(dbOperation);
     }
	
	/**
	 * The parameter shadows the static truncateStmt field, so the text chosen by clearTable is
	 * what runs and what is reported.
	 */
	JdbcDbOperation truncateDbOperation(final String truncateStmt)
	 {
	  return new AbstractDatabaseCommand()
	  {
	   public int executeUpdate(Connection connection)
	     throws Exception
	   {
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;
	 
	    try
	    {
	     pstmt = connection.prepareStatement(truncateStmt);
	     int result = pstmt.executeUpdate();
	     return result;
	    } finally {
	     close(rs);
	     close(pstmt);
	    }
	   }
	     @Override
	     public String getExecuteUpdateSql()
	     {
	      // Lets the caller log the exact truncate statement that ran.
	      return truncateStmt;
	     }
	  };
	 }

	/**
	 * Inserts all statistics with one prepared statement, adding one batch entry per record.
	 */
	private JdbcDbOperation logEventDbOperation(	final List<MQMFTStatistic> statisticInfos, final List<SCCNotification> notifs) {
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection)
					throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					long startTime = 0;
					long endTime = 0;
					// The timing starts before the statement is prepared, so preparation time is
					// counted in the batch insert time.
					startTime = System.currentTimeMillis();
					// one statement collects the whole batch
					pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
					for ( int i=0; i< statisticInfos.size(); i++ ) {
						// Uses notification i with statistic i, so notifs must hold at least as
						// many entries as statisticInfos.
						handleMQMFTStatistic(pstmt, statisticInfos.get(i), notifs.get(i));

						pstmt.addBatch();
					}
					// Returns the driver's per-row update counts in batch order.
					int[] result = pstmt.executeBatch();
					endTime = System.currentTimeMillis();
					// Counters are updated only after the batch succeeds; a failure skips them.
					EventHandlerPerformance.incrementMQStatInserts(statisticInfos.size());
					EventHandlerPerformance.incrementMQStatInsertTime(endTime-startTime);
					return result;
				} finally {
					close(pstmt);
				}
			}
			// Rebuilds the INSERT with the values of one batch entry, chosen by command, for use
			// in log and error text.
			public String getExecuteBatchSql(int command){
		    	final String debug = "logEventDbOperation.getExecuteBatchSql";
				// create a DebuggablePreparedStatement to hold the SQL,
			   	// this is needed for logging and error messages
			    String stmt = STATS_REC_INSERT_SQL;
			   	try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
					
					// An index past the end is logged and replaced by entry 0, so some record's
					// values are still shown.
					if ( command >= notifs.size()) {
						logger.warn(debug + " asked to get statement that does not exist.  Total statements: " 
							+ notifs.size() + "  Statement requested: " + command);
						command = 0;
					}
					
					SCCNotification notif = notifs.get(command);
					MQMFTStatistic statisticInfo = statisticInfos.get(command);
					
					handleMQMFTStatistic(dbs, statisticInfo, notif);
					stmt = dbs.getValueStatementAndPositionValuePairs();
				} catch (Throwable t) {
					logger.warn(debug + ":" + t.getMessage());
				}
				return stmt;
			}
		};
	}    
	
	/**
	 * Inserts one record and times the insert for the performance counters.
	 */
	private JdbcDbOperation logEventDbOperation(final MQMFTStatistic statisticInfo, final SCCNotification notif) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
					// The timing starts after prepareStatement, unlike the batch path, so it
					// covers binding and execution only.
					long startTime = System.currentTimeMillis();
					handleMQMFTStatistic(pstmt, statisticInfo, notif);
					int result = pstmt.executeUpdate();
					long endTime = System.currentTimeMillis();
					EventHandlerPerformance.incrementMQStatInserts();
					EventHandlerPerformance.incrementMQStatInsertTime(endTime-startTime);					
					return result;
				} finally {
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql(){
		    	final String debug = "logEventDbOperation.getExecuteUpdateSql";
				// create a DebuggablePreparedStatement to hold the SQL,
			   	// this is needed for logging and error messages
			    String stmt = STATS_REC_INSERT_SQL;
			   	try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
					
					handleMQMFTStatistic(dbs, statisticInfo, notif);
					stmt = dbs.getValueStatementAndPositionValuePairs();
				} catch (Throwable t) {
					logger.warn(debug + ":" + t.getMessage());
				}
				return stmt;
			}
		};
	}        
	
	/**
	 * Returns 0 for non-numeric or null input, since Long.parseLong throws NumberFormatException
	 * for both.
	 */
	private static long parseLong(String string) {
		long longValue = 0;
		try {
			longValue = Long.parseLong(string);
		} catch (NumberFormatException nfe) {
			longValue = 0;
		}
		return longValue;
	}

	/**
	 * Gets cardinal column position of an enum <COLUMN_NAMES> column request
	 * name.
	 * @param columnName name of column.
	 * @return position of column in table, based on enum.
	 */
	public static int getColumnPos(COLUMN_NAMES columnName) {
		// Positions are one-based to match JDBC parameter indexes, e.g. EVENT_ID is 1,
		// LOG_DATE_TIME 2 and PART_KEY 3.
		return columnName.ordinal() + 1;
	}
	
	/**
	 * Binds every INSERT parameter. Because positions come from getColumnPos, the order of calls
	 * here does not matter, but each enum constant needs a bind or execution fails on an unset
	 * parameter. Text values pass through width truncation; numeric values are bound with setLong
	 * as returned.
	 */
	private void handleMQMFTStatistic(PreparedStatement pstmt, MQMFTStatistic stat, SCCNotification notif) throws SQLException, MsgException {
		pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), notif.getID());
		pstmtSetString(pstmt, COLUMN_NAMES.LOG_DATE_TIME, notif.getDateTimeAsString());
		// PART_KEY gets the notification's log date as a SQL date.
		pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), notif.getLogDate());

		pstmtSetString(pstmt, COLUMN_NAMES.ACTION, stat.getAction());
		pstmtSetString(pstmt, COLUMN_NAMES.ACTION_TIME, stat.getActionTime());
		pstmtSetString(pstmt, COLUMN_NAMES.AGENTROLE, stat.getAgentRole());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_TYPE, stat.getCallType());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CRSLT_OC, stat.getCCallCallResultOutcome());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CRSLT_RSLT_ERROR, stat.getCCallCallResultError());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CRSLT_RSLT_OC, stat.getCCallCallResultOutcome());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.CALL_CRSLT_RSLT_RC), stat.getCCallCallResultReturnCode());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CRSLT_RSLT_STDERR, stat.getCCallCallResultStderr());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CRSLT_RSLT_STDOUT, stat.getCCallCallResultStdout());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CRSLT_RSLT_TIME, stat.getCCallCallResultTime());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.CALL_CRSLT_RETRIES), stat.getCCallCallResultRetries());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CMD_ARGUMENT, stat.getCCallCommandArgument());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CMD_NAME, stat.getCCallCommandName());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.CALL_CMD_RETRYCOUNT), stat.getCCallCommandRetryCount());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CMD_RETRYWAIT, stat.getCCallCommandRetryWait());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CMD_SUCCESSRC, stat.getCCallCommandSuccessfulReturnCode());
		pstmtSetString(pstmt, COLUMN_NAMES.CALL_CMD_TYPE, stat.getCCallCommandType());
		pstmtSetString(pstmt, COLUMN_NAMES.DESTAGENT_QMGR, stat.getDestinationAgentQMgr());
		pstmtSetString(pstmt, COLUMN_NAMES.DESTAGENT_AGENT, stat.getDestinationAgentAgent());
		pstmtSetString(pstmt, COLUMN_NAMES.DESTAGENT_BRIDGEURL, stat.getDestinationAgentBridgeURL());
		pstmtSetString(pstmt, COLUMN_NAMES.DESTAGENT_SYSTEMINFO_ARCH, stat.getDestinationAgentSystemInfoArchitecture());
		pstmtSetString(pstmt, COLUMN_NAMES.DESTAGENT_SYSTEMINFO_NAME, stat.getDestinationAgentSystemInfoName());
		pstmtSetString(pstmt, COLUMN_NAMES.DESTAGENT_SYSTEMINFO_VER, stat.getDestinationAgentSystemInfoVersion());
		pstmtSetString(pstmt, COLUMN_NAMES.ID, stat.getId());
		pstmtSetString(pstmt, COLUMN_NAMES.JOB_NAME, stat.getJobName());
		pstmtSetString(pstmt, COLUMN_NAMES.ORIGINATOR_HOSTNAME, stat.getOriginatorHostName());
		pstmtSetString(pstmt, COLUMN_NAMES.ORIGINATOR_MQMDUSERID, stat.getOriginatorMqmdUserId());
		pstmtSetString(pstmt, COLUMN_NAMES.ORIGINATOR_USERID, stat.getOriginatorUserID());
		pstmtSetString(pstmt, COLUMN_NAMES.SRCAGENT_QMGR, stat.getSourceAgentQMgr());
		pstmtSetString(pstmt, COLUMN_NAMES.SRCAGENT_AGENT, stat.getSourceAgentAgent());
		pstmtSetString(pstmt, COLUMN_NAMES.SRCAGENT_BRIDGEURL, stat.getSourceAgentBridgeURL());
		pstmtSetString(pstmt, COLUMN_NAMES.SRCAGENT_SYSTEMINFO_ARCH, stat.getSourceAgentSystemInfoArchitecture());
		pstmtSetString(pstmt, COLUMN_NAMES.SRCAGENT_SYSTEMINFO_NAME, stat.getSourceAgentSystemInfoName());
		pstmtSetString(pstmt, COLUMN_NAMES.SRCAGENT_SYSTEMINFO_VER, stat.getSourceAgentSystemInfoVersion());
		pstmtSetString(pstmt, COLUMN_NAMES.STATISTICS_ACTUALSTARTTIME, stat.getStAST());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.STATISTICS_NUMFILEFAILURES), stat.getStNFF());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.STATISTICS_NUMFILEWARNINGS), stat.getStNFW());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.STATISTICS_RETRYCOUNT), stat.getStRC());
		pstmtSetString(pstmt, COLUMN_NAMES.STATUS_RSLTCODE, stat.getReturnCode());
		pstmtSetString(pstmt, COLUMN_NAMES.STATUS_SUPPLEMENT, stat.getMessageText());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_INDEX), stat.getTransferSetIndex());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_DEST_CS, stat.getDestination_checksum());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_DEST_CS_METH, stat.getDestination_checksum_method());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_DEST_EXIST, stat.getDestination_exist());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_DEST_FILE, stat.getDestination_file());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_DEST_LMOD, stat.getDestination_last_modified());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_DEST_Q_GROUPID, stat.getDestinationQueueGroupId());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_ITEM_DEST_Q_MSGCOUNT), stat.getDestinationQueueMessageCount());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_DEST_Q_MSGID, stat.getDestinationQueueMessageId());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_ITEM_DEST_Q_MSGLENGTH), stat.getDestinationQueueMessageLength());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_ITEM_DEST_SIZE), stat.getDestination_size());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_MODE, stat.getMode());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_SRC_CS, stat.getSource_checksum());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_SRC_CS_METH, stat.getSource_checksum_method());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_SRC_DISP, stat.getSourceDisposition());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_SRC_FILE, stat.getSource_file());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_SRC_LMOD, stat.getSource_last_modified());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_SRC_Q_GROUPID, stat.getSourceQueueGroupId());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_ITEM_SRC_Q_MSGCOUNT), stat.getSourceQueueMessageCount());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_SRC_Q_MSGID, stat.getSourceQueueMessageId());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_ITEM_SRC_Q_MSGLENGTH), stat.getSourceQueueMessageLength());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_ITEM_SRC_SIZE), stat.getSource_size());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_STATUS_RSLTCODE, stat.getReturnCode());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_ITEM_STATUS_SUPPLEMENT, stat.getMessageText());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_SIZE), stat.getTransferSetSize());
		pstmtSetString(pstmt, COLUMN_NAMES.TS_STARTTIME, stat.getTransferSetStartTime());
		pstmt.setLong(getColumnPos(COLUMN_NAMES.TS_TOTAL), stat.getTransferSetTotal());
		pstmtSetString(pstmt, COLUMN_NAMES.METADATA, stat.getUserMetadata());
		pstmtSetString(pstmt, COLUMN_NAMES.VER, stat.getVersion());
	}

	/**
	 * Binds text at the column's position after cutting it to the column width and turning null
	 * into "".
	 */
	private void pstmtSetString(PreparedStatement pstmt, COLUMN_NAMES col_name,
			String value) throws SQLException {
		pstmt.setString(getColumnPos(col_name), truncate(col_name, value));
	}

	/**
	 * Binds a numeric column from text, using -1 when the text is empty or not a number.
	 */
	private void pstmtSetLong(PreparedStatement pstmt, COLUMN_NAMES col_name,
			String value) throws SQLException {
		pstmt.setLong(getColumnPos(col_name), getLong(value));
	}

	/**
	 * Returns -1 for null, blank or unparsable text. Surrounding spaces are not trimmed before
	 * parsing, so " 42 " gives -1, while "42" gives 42.
	 */
	private long getLong(String s) {
		long value = -1;

		if (s == null || s.trim().length() == 0) {
			return value;
		}

		try {
			value = Long.parseLong(s);
		} catch (NumberFormatException ex) {
			// ignore
		}

		return value;
	}

}
