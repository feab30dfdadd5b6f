/*
 * Purges aged rows from the event, event-extension, statistics-log, event-comment and audit-log
 * tables, or marks alerts as deleted instead of removing them. A caller sets the shared purge
 * settings with initDao, asks getDataToBePurged for a batch of rows, and then passes that list to
 * one of the run methods. runInsertComments records comments for purged data through an
 * EventCommentJdbcDAO. Each database step is a PurgeDataCommand built from an SQL template with
 * %name% placeholders. The command fills these from the settings, the database type and, for
 * deletes and updates, each row's EVENT_ID or LOG_ID.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databasePurge;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentJdbcDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DatabaseStagingJdbcDAO;
import com.obbenor.scc.common.SCCNotification;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Commands built here go to the inherited executeQuery and executeUpdate, and their results are
 * cast to what each command returns: a String for a PurgeDataCommand query and a List for
 * queryData.
 */
public class DatabasePurgeJdbcDAO extends RecoverableDAO implements DatabasePurgeDAO {
	private static final Logger logger = Logger.Factory.getLogger("PurgeService");

	/**
	 * Created in each constructor on the same delegate; used only by runInsertComments.
	 */
	private EventCommentDAO ecDAO;

	/**
	 * These settings are copied into every PurgeDataCommand when it is built, and they stay null
	 * or zero until initDao runs, so initDao must come first.
	 */
	private Date olderThan;
	private int rowLimit;
	private String querySql;
	private String dbType;
	private String ccName;
	private String deleteBy;
	private String alertDesc;
	private String updateTime;
	public static final String EVENT_ID = "EVENT_ID";
	public static final String DVG = "DVG";
	public static final String LOG_ID = "LOG_ID";
	/**
	 * These fragments replace %limitQuery%: MySQL appends a limit clause, Oracle adds a RowNum
	 * condition to the WHERE, and DB2 fetches the first N rows. MS SQL and unknown types get the
	 * empty DEFAULT_QUERY_LIMIT.
	 */
	public static final String MYSQL_QUERY_LIMIT = " limit ";
	public static final String ORACLE_QUERY_LIMIT = " AND RowNum <= ";
	public static final String DB2_QUERY_LIMIT = " fetch first %rowLimit% rows only ";
	public static final String DEFAULT_QUERY_LIMIT = "";

	public static final String LIMIT_QUERY_KEY = "%limitQuery%";
	/**
	 * getMSQuerySql matches the select templates with equals, so each one needs an equivalent
	 * MSSQL_ template below.
	 */
	public static final String SELECT_PURGE_EVENTS_QUERY = 
		"SELECT * FROM EVENTS WHERE DATE_TIME < %dateTime% "+LIMIT_QUERY_KEY;

	public static final String SELECT_PURGE_EVENTS_EXT_QUERY = 
		"SELECT * FROM EVENTS_EXT WHERE DATE_TIME < %dateTime% "+LIMIT_QUERY_KEY;

	/**
	 * The CD and CE selects read the V_ views, while the matching deletes act on CD_STATS_LOG and
	 * CE_STATS_LOG by EVENT_ID. The views must therefore expose EVENT_ID, or executeUpdate finds
	 * no id in the row.
	 */
	public static final String SELECT_PURGE_CD_LOG_QUERY = 
		"SELECT * FROM V_CD_STATS_LOG WHERE LOG_DATE_TIME < %dateTime% "+LIMIT_QUERY_KEY;
	
	public static final String SELECT_PURGE_CE_LOG_QUERY = 
		"SELECT * FROM V_CE_STATS_LOG WHERE LOG_DATE_TIME < %dateTime% "+LIMIT_QUERY_KEY;

	public static final String SELECT_PURGE_EVENT_COMMENTS_QUERY =
		"SELECT * FROM EVENT_COMMENTS WHERE DATE_TIME < %dateTime% "+LIMIT_QUERY_KEY;

	public static final String SELECT_PURGE_AUDIT_LOG_QUERY = 
		"SELECT * FROM AUDIT_LOG WHERE LOG_DATE_TIME < %dateTime% "+LIMIT_QUERY_KEY;
	
	/**
	 * MS SQL takes no trailing limit clause here, so these full templates put TOP %rowLimit% after
	 * SELECT and sort by date so the oldest rows come first.
	 */
	public static final String MSSQL_SELECT_PURGE_EVENTS_QUERY = 
		"SELECT TOP %rowLimit% * FROM EVENTS WHERE DATE_TIME < %dateTime% ORDER BY DATE_TIME";

	public static final String MSSQL_SELECT_PURGE_EVENTS_EXT_QUERY = 
		"SELECT TOP %rowLimit% * FROM EVENTS_EXT WHERE DATE_TIME < %dateTime% ORDER BY DATE_TIME";

	public static final String MSSQL_SELECT_PURGE_CD_LOG_QUERY = 
		"SELECT TOP %rowLimit% * FROM V_CD_STATS_LOG WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";
	
	public static final String MSSQL_SELECT_PURGE_CE_LOG_QUERY = 
		"SELECT TOP %rowLimit% * FROM V_CE_STATS_LOG WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";

	public static final String MSSQL_SELECT_PURGE_EVENT_COMMENTS_QUERY =
		"SELECT TOP %rowLimit% * FROM EVENT_COMMENTS WHERE DATE_TIME < %dateTime% ORDER BY DATE_TIME";
	
	public static final String MSSQL_SELECT_PURGE_AUDIT_LOG_QUERY = 
		"SELECT TOP %rowLimit% * FROM AUDIT_LOG WHERE LOG_DATE_TIME < %dateTime% ORDER BY LOG_DATE_TIME";

	/**
	 * Each delete template takes one id, so executeUpdate renders one statement for every row of
	 * the purge list.
	 */
	public static final String DELETE_PURGE_EVENTS_QUERY = 
		"DELETE FROM EVENTS WHERE EVENT_ID = %eventId%";

	public static final String DELETE_PURGE_EVENTS_EXT_QUERY = 
		"DELETE FROM EVENTS_EXT WHERE EVENT_ID = %eventId%";

	public static final String DELETE_PURGE_CD_LOG_QUERY = 
		"DELETE FROM CD_STATS_LOG WHERE EVENT_ID = %eventId%";
	
	public static final String DELETE_PURGE_CE_LOG_QUERY = 
		"DELETE FROM CE_STATS_LOG WHERE EVENT_ID = %eventId%";
	
	public static final String DELETE_PURGE_EVENT_COMMENTS_QUERY =
		"DELETE FROM EVENT_COMMENTS WHERE EVENT_ID = %eventId%";

	/**
	 * Audit rows carry LOG_ID instead of EVENT_ID; executeUpdate falls back to LOG_ID and getQuery
	 * fills %logId% with that value.
	 */
	public static final String DELETE_PURGE_AUDIT_LOG_QUERY = 
		"DELETE FROM AUDIT_LOG WHERE LOG_ID = %logId%";

	/**
	 * Alert selects return only ids, plus DVG for EVENTS_EXT, and only for rows whose alert is set
	 * and not yet marked deleted. Rows flagged by an earlier run are therefore skipped.
	 */
	public static final String SELECT_EVENTS_NONSLC_QUERY =
		"SELECT EVENT_ID FROM EVENTS WHERE DATE_TIME < %dateTime% AND ALERT_DELETED is null AND ALERT is not null " 
		+ LIMIT_QUERY_KEY;

	public static final String SELECT_EVENTS_EXT_NONSLC_QUERY =
		"SELECT EVENT_ID, DVG FROM EVENTS_EXT WHERE DATE_TIME < %dateTime% "
		+ "AND ALERT_DELETED is null AND ALERT is not null "
		+ LIMIT_QUERY_KEY + " ";

	public static final String MSSQL_SELECT_EVENTS_NONSLC_QUERY =
		"SELECT TOP %rowLimit% EVENT_ID FROM EVENTS WHERE DATE_TIME < %dateTime% AND ALERT_DELETED is null AND ALERT is not null ORDER BY DATE_TIME";		

	public static final String MSSQL_SELECT_EVENTS_EXT_NONSLC_QUERY =
		"SELECT TOP %rowLimit% EVENT_ID, DVG FROM EVENTS_EXT WHERE DATE_TIME < %dateTime% "
		+ "AND ALERT_DELETED is null AND ALERT is not null "
		+ "ORDER BY DATE_TIME";

	/**
	 * Alert purges set ALERT_DELETED to 'Y' instead of deleting, which takes the row out of the
	 * alert selects. %updateTime% is inserted unquoted, as the raw string.
	 */
	public static final String UPDATE_EVENTS_NONSLC_QUERY =
		"UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_UPD_TIME = %updateTime% "
		+ "WHERE EVENT_ID = %eventId%";
	
	public static final String UPDATE_EVENTS_EXT_NONSLC_QUERY =
		"UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_UPD_TIME = %updateTime% "
		+ "WHERE EVENT_ID = %eventId% " ;
	
	public static final String DB2_SELECT_EVENTS_NONSLC_QUERY =
		"SELECT MIN(EVENT_ID), MAX(EVENT_ID), COUNT(*) from EVENTS "
		+ "WHERE DATE_TIME < %dateTime% "
		+ "AND ALERT_DELETED is null AND ALERT is not null "
		+ "fetch first %rowLimit% rows only";
	
	public static final String DB2_SELECT_EVENTS_EXT_NONSLC_QUERY =
		"SELECT MIN(EVENT_ID), MAX(EVENT_ID), COUNT(*) from EVENTS_EXT "
		+ "WHERE DATE_TIME < %dateTime% "
		+ "AND ALERT_DELETED is null AND ALERT is not null "
		+ "fetch first %rowLimit% rows only";
	
	public static final String MSSQL_UPDATE_EVENTS_NONSLC_QUERY_LIMIT =
		" EVENT_ID IN (SELECT top %rowLimit% EVENT_ID from EVENTS "
		+ "WHERE DATE_TIME < %dateTime% "
		+ "AND ALERT_DELETED is null AND ALERT is not null "
		+ ")";
	
	public static final String MSSQL_UPDATE_EVENTS_EXT_NONSLC_QUERY_LIMIT =
		" EVENT_ID IN (SELECT top %rowLimit% EVENT_ID from EVENTS_EXT "
		+ "WHERE DATE_TIME < %dateTime% "
		+ "AND ALERT_DELETED is null AND ALERT is not null "
		+ ")";

	/**
	 * Both constructors install NoOpExceptionHandler and build the comment DAO on the same
	 * delegate; they differ only in whether a JDBCService is passed on.
	 */
	public DatabasePurgeJdbcDAO (DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
		super (databaseDelegate, jdbcService);
		setExceptionHandler (new NoOpExceptionHandler());
		ecDAO = new EventCommentJdbcDAO (databaseDelegate, jdbcService);
	}
	
	public DatabasePurgeJdbcDAO (DatabaseDelegate databaseDelegate) {
		super (databaseDelegate);
		setExceptionHandler (new NoOpExceptionHandler());
		ecDAO = new EventCommentJdbcDAO (databaseDelegate);
	}
	
	/**
	 * Returns 0 without touching the database when the list is null. Otherwise it returns
	 * executeUpdate's count, which counts list entries rather than rows the database reports as
	 * deleted.
	 */
	private int runPurge (List dataToBePurged, String deleteQuery) throws Exception {
		int numPurge = 0;
		if (dataToBePurged != null) {
			JdbcDbOperation deleteDbOperation = new PurgeDataCommand (deleteQuery, olderThan, rowLimit, dbType, ccName, 
					null, dataToBePurged);
			numPurge = executeUpdate (deleteDbOperation);
		} 
		return numPurge;
	}
	
	/**
	 * Like runPurge, but it also passes deleteBy, alertDesc and updateTime. A non-null updateTime
	 * must parse as a long, because getQuery always renders %strUpdateTime% from it.
	 */
	private int runAltPurge (List dataToBePurged, String updateQuery) throws Exception {
		int numPurge = 0;
		if (dataToBePurged != null) {
			JdbcDbOperation updateDbOperation = new PurgeDataCommand (updateQuery, olderThan, rowLimit, dbType, ccName, 
					deleteBy, alertDesc, updateTime, null, dataToBePurged);
			numPurge = executeUpdate (updateDbOperation);
		} 
		return numPurge;
	}
	
	/**
	 * Each purge pairs a list with one table's delete template, so the list should come from the
	 * matching purge type and carry the id column that template expects.
	 */
	public int runEventsPurge (List dataToPurge) throws Exception {
		int numEventsPurged = runPurge (dataToPurge, DELETE_PURGE_EVENTS_QUERY);
		return numEventsPurged;
	}
	
	public int runEventsExtPurge (List dataToPurge) throws Exception {
		int numEventsPurged = runPurge (dataToPurge, DELETE_PURGE_EVENTS_EXT_QUERY);
		return numEventsPurged;
	}
	
	public int runCDStatisticsPurge (List dataToPurge) throws Exception {
		int numStatsPurged = runPurge (dataToPurge, DELETE_PURGE_CD_LOG_QUERY);
		return numStatsPurged;
	}
	
	public int runCEStatisticsPurge (List dataToPurge) throws Exception {
		int numStatsPurged = runPurge (dataToPurge, DELETE_PURGE_CE_LOG_QUERY);
		return numStatsPurged;
	}
	
	public int runEventCommentsPurge (List dataToPurge) throws Exception {
		int numCommentsPurged = runPurge (dataToPurge, DELETE_PURGE_EVENT_COMMENTS_QUERY);
		return numCommentsPurged;
	}
	
	public int runAuditLogPurge (List dataToPurge) throws Exception {
		int numCommentsPurged = runPurge (dataToPurge, DELETE_PURGE_AUDIT_LOG_QUERY);
		return numCommentsPurged;
	}
	
	/**
	 * Updates EVENTS or EVENTS_EXT instead of deleting; the matching lists come from purge types 6
	 * and 7.
	 */
	public int runAlertsPurge (List dataToPurge) throws Exception {
		int numAlertsPurged = runAltPurge (dataToPurge, UPDATE_EVENTS_NONSLC_QUERY);
		return numAlertsPurged;
	}
    
    public int runAlertsExtPurge (List dataToPurge) throws Exception {
		int numAlertsPurged = runAltPurge (dataToPurge, UPDATE_EVENTS_EXT_NONSLC_QUERY);
		return numAlertsPurged;
	}
    
    /**
     * The count is all or nothing: purgedData.size() when addComments returns true, and 0
     * otherwise. The comment date is the current time, not olderThan.
     */
    public int runInsertComments (List purgedData) throws Exception {
		int numCommentsInserted = 0;
		if (ecDAO.addComments(purgedData, alertDesc, deleteBy, ccName, new Date())) {
			numCommentsInserted = purgedData.size();
		} 
		return numCommentsInserted;
	}
	
	/**
	 * Later commands copy these values when they are built. A command is built on each call, so
	 * calling initDao again changes the settings for all later calls.
	 */
	public void initDao (Date olderThan, int rowLimit, String dbType, String ccName, 
			String deleteBy, String alertDesc, String updateTime) {
		this.olderThan = olderThan;
		this.rowLimit = rowLimit;
		this.dbType = dbType;
		this.ccName = ccName;
		this.deleteBy = deleteBy;
		this.alertDesc = alertDesc;
		this.updateTime = updateTime;
	}
	/**
	 * Purge types map as follows: 0 events, 1 events ext, 2 CD log, 3 CE log, 4 event comments, 6
	 * and 7 alerts on events and events ext, 8 audit log. Any other value, including 5, leaves the
	 * empty string.
	 */
	private String getSelectQueryFromPurgeType(int purgeType) {
		String selectQuery = "";
		if (purgeType == 0) {
			selectQuery = SELECT_PURGE_EVENTS_QUERY;
		} else if (purgeType == 1) {
			selectQuery = SELECT_PURGE_EVENTS_EXT_QUERY;
		} else if (purgeType == 2) {
			selectQuery = SELECT_PURGE_CD_LOG_QUERY;
		} else if (purgeType == 3) {
			selectQuery = SELECT_PURGE_CE_LOG_QUERY;
		} else if (purgeType == 4) {
			selectQuery = SELECT_PURGE_EVENT_COMMENTS_QUERY;
		} else if (purgeType == 6) {
			selectQuery = SELECT_EVENTS_NONSLC_QUERY;
		} else if (purgeType == 7) {
			selectQuery = SELECT_EVENTS_EXT_NONSLC_QUERY;
		} else if (purgeType == 8) {
			selectQuery = SELECT_PURGE_AUDIT_LOG_QUERY;
		}
		return selectQuery;
	}
	
	/**
	 * Uses two database calls. executeQuery on the PurgeDataCommand only renders the SQL text for
	 * this database type, and the private overload then runs that text. Its result replaces the
	 * initial list and can be null, hence the check before counting.
	 */
	public List getDataToBePurged (int purgeType) throws Exception {
		List dataToBePurged = new ArrayList();
		String selectQuery = getSelectQueryFromPurgeType (purgeType);
		PurgeDataCommand dbOperation = new PurgeDataCommand (selectQuery, olderThan, rowLimit, dbType, ccName, 
				null, null, null, null, null);
		String processedSelectQuery = (String) executeQuery (dbOperation);
		logger.debug ("Getting "+rowLimit+" rows. Purge Type "+purgeType);
		dataToBePurged = getDataToBePurged (processedSelectQuery);
		int numberOfRows = 0;
		if (dataToBePurged != null) {
			numberOfRows = dataToBePurged.size ();
		} 
		logger.debug ("Got "+numberOfRows+" rows.  Purge Type "+purgeType);
		return dataToBePurged;
	}
	
	/**
	 * Null SQL gives a null list rather than an empty one.
	 */
	private List getDataToBePurged (String selectQuery) throws Exception {
		List prodData = null;
		
		if (selectQuery != null) {
			JdbcDbOperation dbOperation = queryData (selectQuery);
			prodData = (List) executeQuery (dbOperation);
		} 
		
		return prodData;
	}
	
	/**
     * Method to read the given query and return the data as a list (of maps).
     * @param   queryString the query
     * @return  List of rows returned by the query
     */
    JdbcDbOperation queryData (final String queryString) {
        // Each row becomes a HashMap from the column name reported by ResultSetMetaData to the
        // column's value, so columns with the same name keep only the last value. Lookups of
        // EVENT_ID and LOG_ID need the driver to report names in that case. An empty result gives
        // an empty list.
        return new AbstractDatabaseCommand (){

			public Object executeQuery (Connection connection) throws Exception{
            	List rsList = new ArrayList();
                Statement stmt = null;
                ResultSet rs = null;
                try {
                	stmt = connection.createStatement ();
                	rs = stmt.executeQuery (queryString); 
                	ResultSetMetaData rsmd = rs.getMetaData ();
					int colCnt = rsmd.getColumnCount ();
					while (rs.next()){
						Map rowMap = new HashMap ();
						// JDBC columns are numbered from 1, so the loop covers 1 to colCnt
						// inclusive.
						for (int i = 1; i < colCnt + 1; i++) {
							rowMap.put(rsmd.getColumnName(i), rs.getObject (i));
						}
						rsList.add (rowMap);
					}
                } 
                finally {
                	// The result set and statement are closed even when the query throws.
                	close (rs);
    				close (stmt);
                }
				return rsList;
			}
			
			public String getExecuteQuerySql () {
                return queryString;
            }
        };
    }
    
    
    /**
     * Command class to execute an Update query on a given JDBC Connection.
     */
    class PurgeDataCommand extends AbstractDatabaseCommand {
    	/**
    	 * eventId starts as given and is overwritten by executeUpdate for each row before that row
    	 * is rendered, so one command cannot serve two updates at once.
    	 */
    	Date olderThan;
    	int rowLimit;
    	String querySql;
    	String dbType;
    	String ccName;
    	String deleteBy;
    	String alertDesc;
    	String updateTime;
    	String eventId;
    	List data;
        
    	public PurgeDataCommand (String querySql, Date olderThan, int rowLimit, String dbType, 
    			String ccName, String deleteBy, String alertDesc, String updateTime, String eventId, List data) {
    		this.querySql = querySql;
    		this.olderThan = olderThan;
    		this.rowLimit = rowLimit;
    		this.dbType = dbType;
    		this.ccName = ccName;
    		this.deleteBy = deleteBy;
    		this.alertDesc = alertDesc;
    		this.updateTime = updateTime;
    		this.eventId = eventId;
    		this.data = data;
    	}
    	
    	/**
    	 * Shorter form for deletes, which leaves deleteBy, alertDesc and updateTime null.
    	 */
    	public PurgeDataCommand (String querySql, Date olderThan, int rowLimit, String dbType, String ccName, String eventId, List data) {
    		this (querySql, olderThan, rowLimit, dbType, ccName, null, null, null, eventId, data);			
		}

		@Override
        public int executeUpdate (Connection connection) throws SQLException {
            if (connection == null) {
                return 0;
            } 
            
            int numAffected = 0;
        	boolean batchSupported = false;
        	boolean runExecute = true;
        	Statement stmt = null;
        	
        	if (data != null && data.size() > 0) {
        		// Checked once per call; it decides whether statements are queued with addBatch or
        		// run one at a time.
        		batchSupported = DatabaseStagingJdbcDAO.checkIfBatchSupported(connection);

        		// loop to allow retry during single move mode in case of a batch failure
        		while (runExecute) {
        			// A new Statement is opened on each pass because the finally block closes the
        			// previous one.
        			stmt = connection.createStatement();
        			try {			
        				// build one statement per record, batched when the driver supports it
        				Iterator it = data.iterator ();
        				while (it.hasNext ()) {
        					Map map = (Map) it.next ();
        					if (map != null) {
        						Object eventId = map.get(EVENT_ID);
        						if (eventId == null) {
        							eventId = map.get (LOG_ID);
        						}
        						if (eventId != null) {
        							// Stored on the command because getQuery reads this.eventId
        							// for both %eventId% and %logId%.
        							this.eventId = eventId.toString();
        							// getQuery redoes all placeholder work per row, so a list of
        							// 1000 rows renders the template 1000 times.
        							String sql = getQuery(connection);
        							try {
        								if (batchSupported) {
        									stmt.addBatch(sql);
        								} else {
        									stmt.executeUpdate(sql);
        								}
        							}  catch (SQLException sqle) {
        								// duplicate key errors are only logged, anything else is rethrown
        								if (isDuplicateException (sqle)) 
        									logger.debug ("DatabaseStagingJdbcDAO::Received duplicate key exception while moving data to staging db", sqle);
        								else
        									throw sqle;
        							}
        						}
        					}
        					// Counted for every entry, including those skipped above.
        					numAffected++;
        				}

        				// execute the batch of statements
        				if( numAffected > 0 && batchSupported == true) {
        					stmt.executeBatch();
        				}    	
        				// Reached only when the whole pass succeeds, which ends the retry loop.
        				runExecute = false;			
        			} catch (BatchUpdateException bue) {
        				// Turning batching off and resetting the count makes the next pass send
        				// the same list one statement at a time; that pass calls neither addBatch
        				// nor executeBatch. Any other SQLException leaves the loop and propagates.
        				logger.info("Informational: Received Batch Update Exception Switching to Single Record Move Mode for this batch of records");
        				batchSupported = false;
        				numAffected = 0;
        			} finally {
        				// Runs whether the pass succeeded, will be retried or is throwing.
        				close (stmt);
        			}
        		}
        	}
            return numAffected;
        }

		@Override
		public Object executeQuery (Connection connection) throws Exception {
			return getSelectQuery (connection);
		}
        
        
        /**
		 * Returns the computed query to be executed. 
		 * 
		 * @param connection
		 * @return	Query to execute (query string)
		 * @throws SQLException
		 */
		public String getQuery (Connection connection) throws SQLException {
			if (connection == null) {
				return null;
			}
			String sql = "";
			
			String limitQuery = getLimitQuery(connection, dbType, rowLimit);
			
			if (limitQuery == null) {
				return null;									
			}

			DateFormat df = SCCNotification.getDateFormat();
			// olderThan, set by initDao, is formatted with SCCNotification's date format and
			// quoted as a string literal.
			String specifiedDate = df.format (olderThan);
			// replace the query placeholders with the database specific values
			sql = querySql.replaceAll("%limitQuery%", limitQuery);
			sql = sql.replaceAll("%dateTime%", "'"+specifiedDate+"'");
			// replaceAll leaves alone any placeholder that a template lacks, so every template
			// goes through the same chain.
			sql = sql.replaceAll("%ccName%", "'"+ccName+"'");
			sql = sql.replaceAll("%rowLimit%", String.valueOf(rowLimit));
			
			// if alert delete information has been passed, update the query string using that
			if (deleteBy != null) {
				sql = sql.replaceAll ("%deleteBy%", "'"+deleteBy+"'");
			}
			if (alertDesc != null) {
				sql = sql.replaceAll ("%alertDesc%", "'"+alertDesc+"'");
			}
			if (eventId != null) {
				sql = sql.replaceAll("%eventId%", String.valueOf(eventId));
			}
			// Both id placeholders get the same value, because executeUpdate stores LOG_ID in
			// eventId when EVENT_ID is missing.
			if (eventId != null) {
				sql = sql.replaceAll("%logId%", String.valueOf(eventId));
			}
			if (updateTime != null) {
				// %strUpdateTime% reads updateTime as epoch milliseconds, so a non-numeric value
				// makes Long.parseLong throw NumberFormatException.
				sql = sql.replaceAll("%updateTime%", String.valueOf(updateTime));
				// also provide the update time as a formatted date string
				sql = sql.replaceAll("%strUpdateTime%", "'" + SCCNotification.getDateFormat().format(new Date (Long.parseLong (updateTime)))+"'");
			}

			return sql;
		}	
		
		/**
		 * Only select templates have MS SQL forms. Delete, update and already-swapped templates
		 * pass through unchanged, so repeated calls give the same result. TOP %rowLimit% is filled
		 * later in getQuery.
		 */
		private String getMSQuerySql (String queryTemplate, int rowLimit) {
			String sql = queryTemplate;
			
			if (queryTemplate.equals(SELECT_PURGE_EVENTS_QUERY)) {
				sql = MSSQL_SELECT_PURGE_EVENTS_QUERY;
			} else if (queryTemplate.equals (SELECT_PURGE_EVENTS_EXT_QUERY)) {
				sql = MSSQL_SELECT_PURGE_EVENTS_EXT_QUERY;
			} else if (queryTemplate.equals (SELECT_PURGE_CD_LOG_QUERY)) {
				sql = MSSQL_SELECT_PURGE_CD_LOG_QUERY;
			} else if (queryTemplate.equals (SELECT_PURGE_CE_LOG_QUERY)) {
				sql = MSSQL_SELECT_PURGE_CE_LOG_QUERY;
			} else if (queryTemplate.equals (SELECT_PURGE_EVENT_COMMENTS_QUERY)) {
				sql = MSSQL_SELECT_PURGE_EVENT_COMMENTS_QUERY;
			} else if (queryTemplate.equals (SELECT_EVENTS_NONSLC_QUERY)) {
				sql = MSSQL_SELECT_EVENTS_NONSLC_QUERY;
			} else if (queryTemplate.equals (SELECT_EVENTS_EXT_NONSLC_QUERY)) {
				sql = MSSQL_SELECT_EVENTS_EXT_NONSLC_QUERY;
			} else if (queryTemplate.equals (SELECT_PURGE_AUDIT_LOG_QUERY)) {
				sql = MSSQL_SELECT_PURGE_AUDIT_LOG_QUERY;
			}
			return sql;
		}
		
		/**
		 * With rowLimit 200 this gives ' limit 200' on MySQL, ' AND RowNum <= 200' on Oracle, and
		 * ' fetch first 200 rows only ' on DB2 or DB2 for z/OS. Unknown types get no limit, so
		 * their select returns every matching row.
		 */
		private String getLimitQuery (Connection connection, String dbType, int rowLimit) throws SQLException {

			String limitQuery = null;
			if (JdbcConfiguration.isMY_SQL(dbType))
				limitQuery = MYSQL_QUERY_LIMIT + (rowLimit);
			else if (JdbcConfiguration.isOracle(dbType))
				limitQuery = ORACLE_QUERY_LIMIT + (rowLimit);
			else if (JdbcConfiguration.isDB2 (dbType) || JdbcConfiguration.isDB2zOS(dbType))
				limitQuery = DB2_QUERY_LIMIT.replaceAll("%rowLimit%", String.valueOf(rowLimit));
			// for MS SQL, need to replace the query itself
			else if (JdbcConfiguration.isMSSQL(dbType)) {
				querySql = getMSQuerySql(querySql, rowLimit);
				limitQuery = DEFAULT_QUERY_LIMIT;
			}
			else
				limitQuery = DEFAULT_QUERY_LIMIT;
			
			return limitQuery;
			
		}

		/**
		 * After getQuery runs on MS SQL this is the TOP template rather than the original one; it
		 * is never the rendered SQL.
		 */
		public String getCommandString () {
			return querySql;
		}

		public String getSelectQuery (Connection connection) throws SQLException {
			return getQuery (connection);
		}
    }


}
