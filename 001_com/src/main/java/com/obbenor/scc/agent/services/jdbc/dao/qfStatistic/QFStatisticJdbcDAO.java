/*
 * Writes QF statistic records as rows of the QF_STATS_LOG table over JDBC, one at a time or as a
 * batch, and can empty that table. Construction stores the node service, sets the inherited
 * calendar to UTC and loads each column's width from database metadata into a static map. Each
 * write builds an AbstractDatabaseCommand that prepares the generated INSERT and binds one
 * notification and its statistic through handleCQFStatistic. Text values are cut to the column
 * width and numeric text is parsed with a -1 fallback. SQL failures become NodeServiceException,
 * and some of them also pause the node.
 */
package com.obbenor.scc.agent.services.jdbc.dao.qfStatistic;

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
import com.obbenor.scc.agent.services.node.mq.adhoc.AdhocStatistic;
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

public class QFStatisticJdbcDAO extends RecoverableDAO implements QFStatisticDAO
{
	private static final Logger logger = Logger.Factory.getLogger(QFStatisticJdbcDAO.class);
	private NodeService qf;
	private static final String QF_STAT_RECORD = "qfStatRecord";
	public static final String QF_STATS_LOG = "QF_STATS_LOG";
	public static final String QF_STATS_LOG_VIEW = "V_QF_STATS_LOG";
	// Column sizes keyed by "table.column"
	private static Map<String, Integer> limitTable = new HashMap<String, Integer>();
	/**
	 * Width used when metadata gave no size for a column or reported zero.
	 */
	private static final Integer DEFAULT_COLUMN_WIDTH = new Integer(255);

	/**
	 * The order of the constants is the column order of the generated INSERT and also sets each
	 * bind position (ordinal + 1), so reordering them keeps SQL and bindings in step. Adding a
	 * constant adds a column and a placeholder, and each placeholder needs a binding in
	 * handleCQFStatistic. The INSERT uses the constant names, not the element names.
	 */
	public enum COLUMN_NAMES
	{
		EVENT_ID("EVENT_ID"), LOG_DATE_TIME("dateTime"), UTC_OFFSET("utcOffset"), QF_EVENT_TYPE("eventType"), FILE_NAME("file"), OPERATION("operation"), 
		SERVER_NAME("serverName"), PKG_FILE_COUNT("packageFileCount"), PKG_ID("packageId"), PKG_SUBJECT("packageSubject"), PKG_TOT_SIZE("packageTotalSize"), 
		RECP_USER_EMAIL("recipient.userEmail"), RECP_USER_FNAME("recipient.userFullname"), RECP_USER_ID("recipient.userId"), 
		RECP_USER_REG("recipient.userRegistered"), 
		SERVER_OS("serverOS"), SERVER_VERSION("serverVersion"), STATUS_CODE("statusCode"), USER_EMAIL("userEmail"), USER_FNAME("userFullname"), 
		USER_ID("userId"), USER_REG("userRegistered"), PART_KEY("PART_KEY");
		
		private String elementName;
		
		private COLUMN_NAMES(String elementName)
		{
			// Every element name carries the "QF." prefix, e.g. RECP_USER_ID gives
			// "QF.recipient.userId".
			this.elementName = "QF." + elementName;
		}
		
		public String getElementName()
		{
			return elementName;
		}
	}
	
	/**
	 * Tables whose column widths are read from metadata during init.
	 */
	public final static String[] TABLE_NAMES = {"QF_STATS_LOG"};
	
	private static final String STATS_REC_INSERT_SQL;
	static {
		// Builds "INSERT INTO QF_STATS_LOG (EVENT_ID,LOG_DATE_TIME,...,PART_KEY) VALUES (?,...,?)"
		// with one placeholder for each of the 23 constants.
		COLUMN_NAMES[] names = COLUMN_NAMES.values();
		
		//insert into QF_STATS_LOG (<column-1>...<column-n>) values (?,...?)
		StringBuilder sb = new StringBuilder("INSERT INTO ").append(QF_STATS_LOG).append(" (");
		
		// The loop is 1-based so that a comma follows every name but the last.
		for (int i=1; i<=names.length; i++)
		{
			sb.append(names[i-1]);
			
			if (i < names.length)
			{
				sb.append(",");
			}
		}
		
		sb.append(") VALUES (");
		
		// Emits exactly as many placeholders as column names, using the same comma rule.
		for (int i=1; i<=names.length; i++)
		{
			sb.append("?");
			
			if (i < names.length)
			{
				sb.append(",");
			}
		}
		
		sb.append(")");
		
		STATS_REC_INSERT_SQL = sb.toString();
	}
	
	private static final String truncateStmt = "TRUNCATE TABLE QF_STATS_LOG";
	/**
	 * DB2 and DB2 for z/OS get the IMMEDIATE form, chosen in clearTable.
	 */
	private static final String truncateStmtDb2 = "TRUNCATE TABLE QF_STATS_LOG IMMEDIATE";
	
	public QFStatisticJdbcDAO(DatabaseDelegate databaseDelegate, NodeService qf)
	{
		super(databaseDelegate);
		init(qf);
	}
	
	/**
	 * Column widths are loaded through the JDBC service from SCCAgentContext, even when the
	 * three-argument constructor passed its own service to the superclass. limitTable is static,
	 * so each new instance reloads and overwrites the shared widths.
	 */
	public void init(NodeService qf)
	{
		this.qf = qf;
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		setColumnWidthLimits(SCCAgentContext.getJDBCService());
	}

	public QFStatisticJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService, NodeService qf)
	{
		super(databaseDelegate, jdbcService);
		init(qf);
	}
	
	/**
	 * Despite the name, messages go out at error level.
	 */
	private static void debug(String message)
	{
		logger.error(message);
	}
	
	/**
	 * Also prints the stack trace to standard error before logging it.
	 */
	private static void debug(String message, Exception e)
	{
		e.printStackTrace();
		logger.error(message, e);
	}
	
	/**
	 * Reads the database type, and the configured user as the schema, then loads widths for each
	 * table in TABLE_NAMES. The connection is handed back in the finally block whether or not
	 * loading failed.
	 */
	private void setColumnWidthLimits(JDBCService jdbcService) {
		Connection connection = null;
		try
		{
			// Get DB Connection
			connection = jdbcService.getConnection();
			String dbType = jdbcService.getJdbcConfig().getDbType();
			String schema = jdbcService.getJdbcConfig().getUser();
			DatabaseMetaData dbMetadata = connection.getMetaData();
			
			for (int i=0; i<TABLE_NAMES.length; i++)
			{
				setLimit(dbMetadata, dbType, schema, TABLE_NAMES[i]);
			}
			
		}
		catch (SQLException e)
		{
			// We can ignore the exception and continue with processing because getTableColumnLimit will fall back to a default value if the column's size limit can't be retrieved.
			debug("Error performing setColumnWidthLimits.", e);
		}
		finally {
			if (connection != null) {
				jdbcService.freeConnection(connection);
			}
		}
	}
	
	private void setLimit(DatabaseMetaData dbMetadata, String dbType, String schema, String tableName) throws SQLException
	{
		ResultSet rsColumns;
		
		// On Oracle, unquoted identifiers are stored in upper case, so schema and table are
		// upper-cased and the search is limited to the user's schema. Other databases search every
		// schema for the table name as given. If several schemas match, later rows overwrite
		// earlier ones under the same key.
		if (dbType.equalsIgnoreCase("ORACLE"))
			rsColumns = dbMetadata.getColumns(null, schema.toUpperCase(), tableName.toUpperCase(), null);
		else
			rsColumns = dbMetadata.getColumns(null, null, tableName, null);
		
		try {
			while (rsColumns.next()) {
				String name  = rsColumns.getString("COLUMN_NAME");
				int size = rsColumns.getInt("COLUMN_SIZE");
				// Stores the width under "table.column", e.g. "QF_STATS_LOG.EVENT_ID".
				limitTableAdd(tableName, name, size);
			}
		} finally {
			// The result set is closed even if reading a row throws.
			rsColumns.close();
		}
	}
	
	private static void limitTableAdd(String tableName, String columnName, int value)
	{
		String key = getLimitTableKey(tableName, columnName);
		limitTable.put(key, new Integer(value));
	}
	
	/**
	 * A missing or zero width falls back to 255 and is written back into the map. Later lookups of
	 * that column then find 255 and do not log again.
	 */
	private static int getTableColumnLimit(String tableName, COLUMN_NAMES columnName)
	{
		// The key uses the constant name, e.g. "QF_STATS_LOG.USER_ID", so it matches only when
		// metadata reports the column name in that exact case.
		String key = getLimitTableKey(tableName, columnName.toString());
		Integer value = limitTable.get(key);
		if (value == null || value.intValue() == 0) {
			value = DEFAULT_COLUMN_WIDTH;
			debug("Error in getTableColumnLimit, no limit found for table " + tableName + ", column " + columnName + ", using value of " + value + ".");
			limitTableAdd(tableName, columnName.toString(), value);
		}
		
		return value.intValue();
	}
	
	private static String getLimitTableKey(String tableName, String columnName)
	{
		return tableName + "." + columnName;
	}

	/**
	 * Cut off length of (String)value.
	 *
	 *@param columnName The name of the column being limited.
	 *@param data Value to be limited.
	 *@return The value truncated if to big.
	 */
	private static String truncate(COLUMN_NAMES columnName, String data)
	{
		// Null is stored as an empty string, not as SQL NULL.
		if (data == null)
		{
			return "";
		}
		else
		{
			int len = getTableColumnLimit(QF_STATS_LOG, columnName);
			if (len < data.length())
			{
				// The full untruncated value goes into the log along with both lengths.
				debug("Data was truncated for column " + columnName + " in table " + QF_STATS_LOG + ".  Column width: " + len + "  Value length: " + data.length() + "  Value: " + data);
			}
			
			return StringUtil.truncateString(data, len);
		}
	}
	
	 @Override
	 public int logStatisticToDB(AdhocStatistic statisticInfo, SCCNotification notif) throws NodeServiceException {
		try
		{
			JdbcDbOperation dbOperation = logEventDbOperation(statisticInfo, notif);
			return executeUpdate(dbOperation, true);
			
		}
		catch (SQLException sqle)
		{
			if (isDuplicateException(sqle))
			{
				throw new NodeServiceException(new EngineMessage("CNQF047E", qf.getNodeId()), sqle);				
			}
			else if (!isNeedShutdownException(sqle))
			{
				logger.error("Error writing statistics to the Database, the server " + qf.getNodeId() + " will be paused. ");
				logger.error("The SQL query that caused this error is: " + STATS_REC_INSERT_SQL);
				sqle.printStackTrace();
				
				qf.pauseNodeDueToDBError();
				throw new NodeServiceException(new EngineMessage("CJDB041E", qf.getNodeId()), sqle);				
			}
			else
			{
				throw new NodeServiceException(new EngineMessage("CNQF029E", qf.getNodeId(), notif.toString()), sqle);				
			}
		}
		catch (Exception e)
		{
			throw new NodeServiceException(new EngineMessage("CNQF030E", qf.getNodeId()), e);				
		}
	}

	 @Override
	 public int[] logStatisticToDB(List<AdhocStatistic> statisticInfos, List<SCCNotification> notifs) throws NodeServiceException {
			try
			{
				JdbcDbOperation dbOperation = logEventDbOperation(statisticInfos, notifs);
				return executeBatchUpdate(dbOperation, true);
				
			}
			catch (SQLException sqle)
			{
				if (isDuplicateException(sqle))
				{
					throw new NodeServiceException(new EngineMessage("CNQF047E", qf.getNodeId()), sqle);				
				}
				else if (!isNeedShutdownException(sqle))
				{
					logger.error("Error writing statistics to the Database, the server " + qf.getNodeId() + " will be paused. ");
					logger.error("The SQL query that caused this error is: " + STATS_REC_INSERT_SQL);
					sqle.printStackTrace();
					
					qf.pauseNodeDueToDBError();
					throw new NodeServiceException(new EngineMessage("CJDB041E", qf.getNodeId()), sqle);				
				}
				else
				{
					throw new NodeServiceException(new EngineMessage("CNQF029E", qf.getNodeId(), notifs.get(0).toString()), sqle);				
				}
			}
			catch (Exception e)
			{
				throw new NodeServiceException(new EngineMessage("CNQF030E", qf.getNodeId()), e);				
			}
		}

	@Override
	public void clearTable() throws Exception
	{
    	// The database type comes from the JDBCServiceUtil singleton's configuration, not from the
    	// service this DAO was built with.
    	JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
    	String dbType = config.getDbType();

    	String stmt = null;
    	
    	if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType))
    	{
    		stmt = truncateStmtDb2;
    	}
    	else
    	{
    		stmt = truncateStmt;
    	}
    	
		JdbcDbOperation dbOperation = truncateDbOperation(stmt);
		executeUpdate(dbOperation);
	}
	
	/**
	 * Wraps the given TRUNCATE text in a command whose update runs it unchanged and whose SQL text
	 * for logging is that same statement.
	 */
	JdbcDbOperation truncateDbOperation(final String truncateStmt) {
		return new AbstractDatabaseCommand() 
		{
			
			/* (non-Javadoc)
			 * @see com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand#executeUpdate(java.sql.Connection)
			 */
			@Override
			public int executeUpdate(Connection connection) throws Exception 
			{
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try
				{
					pstmt = connection.prepareStatement(truncateStmt);
					int result = pstmt.executeUpdate();
					return result;
				}
				finally
				{
					close(rs);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteUpdateSql()
			{
				return truncateStmt;
			}
		};
	}
	
	 /**
	  * Both lists are paired by index. The loop runs over statisticInfos, so notifs must hold at
	  * least as many entries.
	  */
	 private JdbcDbOperation logEventDbOperation(final List<AdhocStatistic> statisticInfos, final List<SCCNotification> notifs) {
	        return new AbstractDatabaseCommand() 
	        {
	            @Override
	            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException 
	            {
	                PreparedStatement pstmt = null;
	                try 
	                {
	                    long startTime = 0;
	                    long endTime = 0;
	                    
	                    startTime = System.currentTimeMillis();
	                    // One statement collects every row of the batch
	                    pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
	                    for (int i = 0; i < statisticInfos.size(); i++)
	                    {
		                    handleCQFStatistic(pstmt, statisticInfos.get(i), notifs.get(i));
		                    pstmt.addBatch();
	                    }
	                    
	                    // One round trip for all rows. The returned array has one update count per
	                    // added row.
	                    int[] result = pstmt.executeBatch();
	                    endTime = System.currentTimeMillis();
	                    // The recorded time covers preparing, binding and executing the whole
	                    // batch, and the insert counter grows by the number of rows.
	                    EventHandlerPerformance.incrementQFStatInserts(statisticInfos.size());
	                    EventHandlerPerformance.incrementQFStatInsertTime(endTime - startTime);
	                    return result;
	                } 
	                finally 
	                {
	                    close(pstmt);
	                }
	            }
				@Override
				public String getExecuteBatchSql(int command) {
					String stmt = STATS_REC_INSERT_SQL;
					try
					{
						DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
						if (command >= notifs.size())
						{
							logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist."  
									+ "  Total statements: " + notifs.size()
									+ "  Statement requested: " + command);
							command = 0;
						}
	                    handleCQFStatistic(dbs,  statisticInfos.get(command), notifs.get(command));
	                    stmt = dbs.getValueStatementAndPositionValuePairs();
					}
					catch (Throwable t)
					{
						logger.warn("logEventDbOperation.getExecuteBatchSql:" + t.getMessage());
					}	
					return stmt;					
				}
	        };
	    }	 
	 
	 private JdbcDbOperation logEventDbOperation(final AdhocStatistic statisticInfo, final SCCNotification notif) {
	        return new AbstractDatabaseCommand() 
	        {
	            @Override
	            public int executeUpdate(Connection connection) throws SQLException, MsgException 
	            {
	                PreparedStatement pstmt = null;
	                try 
	                {
	                    pstmt = connection.prepareStatement(STATS_REC_INSERT_SQL);
	                    // Unlike the batch path, timing starts after the statement is prepared, so
	                    // it measures binding plus execution only.
	                    long startTime = System.currentTimeMillis();
	                    handleCQFStatistic(pstmt, statisticInfo, notif);
	                    int result = pstmt.executeUpdate();

	                    long endTime = System.currentTimeMillis();
	                    EventHandlerPerformance.incrementQFStatInserts();
	                    EventHandlerPerformance.incrementQFStatInsertTime(endTime - startTime);

	                    
	                    return result;
	                } 
	                finally 
	                {
	                    close(pstmt);
	                }
	            }
				@Override
				public String getExecuteUpdateSql() {
					String stmt = STATS_REC_INSERT_SQL;
					try
					{
						DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(STATS_REC_INSERT_SQL);
	                    handleCQFStatistic(dbs,  statisticInfo, notif);
	                    stmt = dbs.getValueStatementAndPositionValuePairs();
					}
					catch (Throwable t)
					{
						logger.warn("logEventDbOperation.getExecuteUpdateSql:" + t.getMessage());
					}
					
					return stmt;
				}
	        };
	    }

	/**
	 * Returns 0 for null or non-numeric text, because Long.parseLong throws NumberFormatException
	 * in both cases.
	 */
	private static long parseLong(String string) 
	{	
		long longValue = 0;
		
		try {
			longValue = Long.parseLong(string);
		}
		catch (NumberFormatException e)
		{
			// Do not log this event, not necessary
		}
		
		return longValue;
	}

    /**
     * JDBC parameters are 1-based, so EVENT_ID (ordinal 0) binds at 1 and USER_FNAME (ordinal 19)
     * binds at 20.
     */
    public static int getColumnPos(COLUMN_NAMES columnName)
    {
    	return columnName.ordinal() + 1;
    }
    
	/**
	 * Binds all 23 parameters. The order of the calls does not matter because each position comes
	 * from the enum ordinal. EVENT_ID, PART_KEY and LOG_DATE_TIME are set straight from the
	 * notification without truncation. PART_KEY takes the notification's log date.
	 */
	private void handleCQFStatistic(PreparedStatement pstmt, AdhocStatistic stat, SCCNotification notif)
			throws SQLException, MsgException
	{
		pstmt.setLong(getColumnPos(COLUMN_NAMES.EVENT_ID), notif.getID());
		pstmt.setDate(getColumnPos(COLUMN_NAMES.PART_KEY), notif.getLogDate());
		pstmt.setString(getColumnPos(COLUMN_NAMES.LOG_DATE_TIME), notif.getDateTimeAsString());
		// The USER_FNAME column is filled from the notification's submitter, not from the
		// statistic.
		pstmtSetString(pstmt, COLUMN_NAMES.USER_FNAME, notif.getSubmitter());
		// The numeric UTC offset is turned into text and parsed back, e.g. -3600 becomes "-3600"
		// and then -3600.
		pstmtSetLong(pstmt, COLUMN_NAMES.UTC_OFFSET, stat.getUtcDeltaSecs() + "");
		pstmtSetString(pstmt, COLUMN_NAMES.QF_EVENT_TYPE, stat.getEventTypeString());
		pstmtSetString(pstmt, COLUMN_NAMES.FILE_NAME, stat.getFileName());
		pstmtSetString(pstmt, COLUMN_NAMES.OPERATION, stat.getOperation());
		pstmtSetString(pstmt, COLUMN_NAMES.SERVER_NAME, stat.getServerName());
		pstmtSetLong(pstmt, COLUMN_NAMES.PKG_FILE_COUNT, stat.getPackageFileCount());
		pstmtSetString(pstmt, COLUMN_NAMES.PKG_ID, stat.getPackageID());
		// PKG_SUBJECT takes the notification's process name.
		pstmtSetString(pstmt, COLUMN_NAMES.PKG_SUBJECT, notif.getProcessName());
		pstmtSetLong(pstmt, COLUMN_NAMES.PKG_TOT_SIZE, stat.getPackageTotalSize());
		pstmtSetString(pstmt, COLUMN_NAMES.RECP_USER_EMAIL, stat.getRecipientUserEmail());
		pstmtSetString(pstmt, COLUMN_NAMES.RECP_USER_FNAME, stat.getRecipientUserFullName());
		pstmtSetString(pstmt, COLUMN_NAMES.RECP_USER_ID, stat.getRecipientUserID());
		pstmtSetString(pstmt, COLUMN_NAMES.RECP_USER_REG, stat.getRecipientUserRegistered());
		pstmtSetString(pstmt, COLUMN_NAMES.SERVER_OS, stat.getServerOS());
		pstmtSetString(pstmt, COLUMN_NAMES.SERVER_VERSION, stat.getServerVersion());
		pstmtSetString(pstmt, COLUMN_NAMES.STATUS_CODE, stat.getStatusCode());
		pstmtSetString(pstmt, COLUMN_NAMES.USER_EMAIL, stat.getUserEmail());
		pstmtSetString(pstmt, COLUMN_NAMES.USER_ID, stat.getUserID());
		pstmtSetString(pstmt, COLUMN_NAMES.USER_REG, stat.getUserRegistered());
	}
	
	private void pstmtSetString(PreparedStatement pstmt, COLUMN_NAMES columnName, String value) throws SQLException
	{
		// Truncation to the column width and the null-to-empty rule apply before binding.
		pstmt.setString(getColumnPos(columnName), truncate(columnName, value));
	}
	
	private void pstmtSetLong(PreparedStatement pstmt, COLUMN_NAMES columnName, String value) throws SQLException
	{
		pstmt.setLong(getColumnPos(columnName), getLong(value));
	}
	
	/**
	 * Null, empty or blank text gives -1, and so does text that does not parse. The untrimmed
	 * value is what gets parsed, so "42" gives 42 while " 42 " gives -1.
	 */
	private long getLong(String s) {
		long value = -1;
		if (s!=null && s.trim().length()!=0) {
			try {
			    value = Long.parseLong(s);
			} catch (NumberFormatException nfe) {
			}        
		}
		return value;
	}
}
