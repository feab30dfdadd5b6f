package com.obbenor.scc.agent.services.jdbc.dao.databasePurge;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Deletes staging rows dated on or before a target date, in repeated batches per table. purgeType
 * is instance state: each public purge method sets it, and every batch of that purge reads it when
 * recording statistics.
 */
public class DataPurger  {
	
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	
	// 0 = events, 2 = CD stats, 3 = CE stats, 8 = audit log
	private int purgeType = 0;
	
	/**
	 * %st% and %rowLimit% are placeholders replaced in purge. The single ? is the cutoff date
	 * string.
	 */
	String DELETE_FROM_STAGING_EVENTS = // query for DB2, MYSQL, Oracle
		"DELETE FROM %st%.EVENTS WHERE DATE_TIME <= ? ";
	
	/**
	 * T-SQL DELETE has no LIMIT clause, so the MS SQL forms cap each batch with a TOP subquery
	 * joined back on the key column.
	 */
	String DELETE_FROM_STAGING_EVENTS1 = //MS SQL
		"DELETE %st%.dbo.EVENTS FROM " +
		" (SELECT TOP %rowLimit% * FROM %st%.dbo.EVENTS WHERE DATE_TIME <= ? ) AS T1 " +
		"WHERE %st%.dbo.EVENTS.EVENT_ID = T1.EVENT_ID ";
 	
	String DELETE_FROM_STAGING_EVENTS_EXT = 
		"DELETE FROM %st%.EVENTS_EXT WHERE DATE_TIME <= ? ";
	String DELETE_FROM_STAGING_EVENTS_EXT1 = 
		"DELETE %st%.dbo.EVENTS_EXT FROM " +
		" (SELECT TOP %rowLimit% * FROM %st%.dbo.EVENTS_EXT WHERE DATE_TIME <= ? ) AS T1 " +
		"WHERE %st%.dbo.EVENTS_EXT.EVENT_ID = T1.EVENT_ID ";
	String DELETE_FROM_STAGING_CD_STATS_LOG =  
		"DELETE FROM %st%.CD_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	String DELETE_FROM_STAGING_CD_STATS_LOG1 =  
		"DELETE %st%.dbo.CD_STATS_LOG FROM " +
		" (SELECT TOP %rowLimit% * FROM %st%.dbo.CD_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 " +
		"WHERE %st%.dbo.CD_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	String DELETE_FROM_STAGING_CE_STATS_LOG = 
		"DELETE FROM %st%.CE_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	String DELETE_FROM_STAGING_CE_STATS_LOG1 = 
		"DELETE %st%.dbo.CE_STATS_LOG FROM " +
		" (SELECT TOP %rowLimit% * FROM %st%.dbo.CE_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 " +
		"WHERE %st%.dbo.CE_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	String DELETE_FROM_STAGING_EVENT_COMMENTS = // query for DB2, MYSQL, Oracle
		"DELETE FROM %st%.EVENT_COMMENTS WHERE DATE_TIME <= ? ";
	String DELETE_FROM_STAGING_EVENT_COMMENTS1 = //MS SQL
		"DELETE %st%.dbo.EVENT_COMMENTS FROM " +
		" (SELECT TOP %rowLimit% * FROM %st%.dbo.EVENT_COMMENTS WHERE DATE_TIME <= ? ) AS T1 " +
		"WHERE %st%.dbo.EVENT_COMMENTS.EVENT_ID = T1.EVENT_ID ";
	String DELETE_FROM_AUDIT_LOG = 
		"DELETE FROM %st%.AUDIT_LOG  WHERE LOG_DATE_TIME <= ? ";
	String DELETE_FROM_AUDIT_LOG1 = 
		"DELETE %st%.dbo.AUDIT_LOG  FROM " +
		" (SELECT TOP %rowLimit% * FROM %st%.dbo.AUDIT_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 " +
		"WHERE %st%.dbo.AUDIT_LOG.LOG_ID = T1.LOG_ID ";
	
	String TEMP_AUDIT_TABLE = "TEMP_AUDIT_LOG$";
				
	String TEMP_EVENTS_TABLE = "TEMP_EVENTS$";
	String TEMP_EVENTS_EXT_TABLE = "TEMP_EVENTS_EXT$";
	String TEMP_EVENTS_COMMENTS = "TEMP_EVENT_COMM$";
	String TEMP_CD_STATS = "TEMP_CD_STATS_$";
	String TEMP_CE_STATS = "TEMP_CE_STATS_$";
			
	String TEMP_TABLE;
	
	/**
	 * Gets the purge audit data sql based on the JDBC DB TYPE 
	 * param rowLimit
	 * @return
	 */
	private String getPurgeAuditTable(int rowLimit) {
		TEMP_TABLE = TEMP_AUDIT_TABLE;
		String temp = addRowLimit(DELETE_FROM_AUDIT_LOG, DELETE_FROM_AUDIT_LOG1);
    	return temp;
	}
	/**
	 * Gets the purge events data sql based on the JDBC DB TYPE 
	 * param rowLimit
	 * @return
	 */
	private String getPurgeEventsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(DELETE_FROM_STAGING_EVENTS, DELETE_FROM_STAGING_EVENTS1);
    	return temp;
	}
	/**
	 * Gets the purge events ext data sql based on the JDBC DB TYPE 
	 * param rowLimit
	 * @return
	 */
	private String getPurgeEventsExtTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_EXT_TABLE;
		String  temp = addRowLimit(DELETE_FROM_STAGING_EVENTS_EXT, DELETE_FROM_STAGING_EVENTS_EXT1);
		return temp;
	}
	/**
	 * Gets the purge events comments data sql based on the JDBC DB TYPE 
	 * param rowLimit
	 * @return
	 */
	private String getPurgeEventCommentsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String  temp = addRowLimit(DELETE_FROM_STAGING_EVENT_COMMENTS, DELETE_FROM_STAGING_EVENT_COMMENTS1);
		return temp;
	}
	/**
	 * Gets the purge CD stats data sql based on the JDBC DB TYPE 
	 * param rowLimit
	 * @return
	 */
	private String getPurgeCDStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String  temp = addRowLimit(DELETE_FROM_STAGING_CD_STATS_LOG, DELETE_FROM_STAGING_CD_STATS_LOG1);
		return temp;
	}
	/**
	 * Gets the purge CE stats data sql based on the JDBC DB TYPE 
	 * param rowLimit
	 * @return
	 */
	private String getPurgeCEStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String  temp = addRowLimit(DELETE_FROM_STAGING_CE_STATS_LOG, DELETE_FROM_STAGING_CE_STATS_LOG1);
		return temp;
	}
	/**
	 * Appends the row limit clause for the current DB type, or picks the MS SQL form
	 * @param sql
	 * @param MSSQLsql
	 * @return
	 */
	private String addRowLimit(String sql, String MSSQLsql) {
		// Each check runs in turn and a later match overwrites an earlier one. The z/OS check runs
		// last, so it drops any limit clause. If no type matches, the result is an empty string.
		String dbType =((JDBCService)getInstance()).getJdbcConfig().getDbType();
		String temp = "";
		
		if (JdbcConfiguration.isMY_SQL(dbType))
			temp = sql + " LIMIT %rowLimit% ";
		if (JdbcConfiguration.isDB2(dbType))
			temp = sql + " FETCH FIRST %rowLimit% ROWS ONLY ";
		if (JdbcConfiguration.isMSSQL(dbType))
			temp = MSSQLsql;
		if (JdbcConfiguration.isOracle(dbType))
			temp = sql + " AND ROWNUM <=%rowLimit% ";
		
		// With no row limit, a single DELETE removes every matching row, so the purge loop ends on
		// its second pass.
		if (((JDBCService)getInstance()).getJdbcConfig().isDB2zOS())
			temp = sql;
		
    	return temp;
	}
	
	/* Public API */
	
	/**
	 * Purge the events data
	 * @param targetDateCal
	 * @param rowLimit
	 */
	public void purgeEventsData(Calendar targetDateCal, int rowLimit) {
		
		// All three event tables are counted under type 0, so their deletes add to the same event
		// counters.
		setPurgeType(0);
		logger.info("Purge - ====================== Purging EVENTS ====================");
		purge(targetDateCal, rowLimit, getPurgeEventsTable(rowLimit));// Event Table
		logger.info("Purge - ====================== Purging EVENTS EXT ====================");
		purge(targetDateCal, rowLimit, getPurgeEventsExtTable(rowLimit));// Event_ext Table
		logger.info("Purge - ====================== Purging EVENT_COMMENTS ====================");
		purge(targetDateCal, rowLimit, getPurgeEventCommentsTable(rowLimit));// comments from Event_comments Table
	}
	/**
	 * Purge the CD stats data
	 * @param targetDateCal
	 * @param rowLimit
	 */
	public void purgeCDStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(2);
		logger.info("Purge - ====================== Purging CD_STATS_LOG ====================");
		purge(targetDateCal, rowLimit, getPurgeCDStatsTable(rowLimit));
	}
	
	/**
	 * Purge the CE stats data
	 * @param targetDateCal
	 * @param rowLimit
	 */
	public void purgeCEStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(3);
		logger.info("Purge - ====================== Purging CE_STATS_LOG ====================");
		purge(targetDateCal, rowLimit, getPurgeCEStatsTable(rowLimit));
	}
	/**
	 * Purger the Audit log data
	 * @param targetDateCal
	 * @param rowLimit
	 */
	public void purgeAuditData(Calendar targetDateCal, int rowLimit) {
		// Type 8 has no branch in recordDbStatistics, so audit purges record no statistics.
		setPurgeType(8);
		logger.info("Purge - ====================== Purging AUDIT_LOG ====================");
		purge(targetDateCal, rowLimit, getPurgeAuditTable(rowLimit));
	}
	/**
	 * Purger method
	 * @param targetDateCal
	 * @param rowLimit
	 * @param delSql1
	 */
	private void purge(Calendar targetDateCal, int rowLimit, String delSql1)  {
		
		JdbcConfiguration dbConf = DB_Config.getStagingJdbcConfig();
		String stagingDBUser = dbConf.getUser();
		String stagingDBName = dbConf.getDatabase();
		
		// Oracle and DB2zOS use the user name as the schema name
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		if (JdbcConfiguration.isOracle(dbType) || JdbcConfiguration.isDB2zOS(dbType))
			stagingDBName = stagingDBUser;
			
		// Batch size is kept within 1..10000. For example, 0 or 50000 both become 10000.
		if (rowLimit > 10000 || rowLimit < 1)
			rowLimit = 10000;
		
		// Fills the schema placeholder everywhere it appears, including the MS SQL qualified
		// names.
		String delSql =  delSql1.replaceAll("%st%", stagingDBName);
		
		delSql = delSql.replaceAll("%rowLimit%", ""+rowLimit);
		
		logger.debug("Purge - ====================== "+delSql+" ====================");// query
		logger.debug("Purge - Target Date :"+targetDateCal.getTime()); // The target Date
		String to_date = getFormattedDate(targetDateCal.getTimeInMillis());
		logger.debug("Purge - Formatted Target Date : "+to_date); // and this formatted to Date in String
		
		int count = 0; // rows affected by the execute update()
		int totalRowsPurged = 0;
		long endTime = 0;
		long startTime = System.currentTimeMillis();
		
		Connection con = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		
		try {
			
			con = SCCAgentContext.getJDBCStagingService().getConnection();
			stmt = con.createStatement();
			
				
			// Repeats the capped delete until a pass removes nothing. For example, 25000 matching
			// rows with a limit of 10000 give passes of 10000, 10000, 5000 and 0, so four
			// statements run and 25000 rows are purged in total.
			while(true) {
				long t1 = System.currentTimeMillis();
				logger.debug("Purge - Deleting data for the range of <="+to_date);
				
				// The statement from the previous pass is closed before a new one is prepared.
				if (pstmt != null)
					pstmt.close();
				pstmt = con.prepareStatement(delSql);
				// The cutoff is bound as a string in the SCCNotification date format, not as a
				// timestamp.
				pstmt.setString(1, to_date);
				
				count = pstmt.executeUpdate();
				logger.debug("Purge - Total rows deleted .... "+count);
				
				long t2 = System.currentTimeMillis();
				logger.debug("Purge - Time taken to do this delete is : " + (t2 - t1));
				
				// Called on every pass, including the last one with a zero count, which adds
				// nothing because only positive counts are recorded.
				recordDbStatistics(getPurgeType(), false, 0, 0, count, t2 - t1);
				
				// Only a count of zero or less ends the loop. A short batch still leads to one
				// more pass.
				if (count <= 0) {
					logger.debug("Purge - No more data older than "+to_date);
					break;
				}
				totalRowsPurged += count;
				
			}
			logger.info("Purge - Finished purging data older than "+to_date+ ". Total Rows Purged :"+totalRowsPurged);
			endTime = System.currentTimeMillis();
			logger.info("Purge - Total time " + (endTime-startTime));
	
		} catch (Throwable t) {
			logger.error("Purge - Error while purging with sql :"+delSql, t);
		} 
		
		finally {
			if (con != null)
				SCCAgentContext.getJDBCStagingService().freeConnection(con);
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Get the date in correct format
	 * @param time
	 * @return
	 */
	private String getFormattedDate(long time) {
		// Clearing first leaves only the given instant in the calendar. The string's time zone is
		// whatever the shared formatter uses.
		Calendar cal = Calendar.getInstance();
		  cal.clear();
		  cal.setTimeInMillis(time);
	  String dt = SCCNotification.getDateFormat().format(cal.getTime());
	  return dt;
	}
	/**
	 * Record DB stats
	 * @param purgeType
	 * @param prodDb
	 * @param moveRows
	 * @param moveDuration
	 * @param numPurgeRows
	 * @param purgeDuration
	 */
	public void recordDbStatistics(int purgeType, boolean prodDb, int moveRows,
			long moveDuration, int numPurgeRows, long purgeDuration) {

		// Only types 0, 2 and 3 are counted. prodDb true adds move-insert and production-delete
		// figures; false adds staging-delete figures only. Counts of zero or less are skipped.
		if (purgeType == 0) {
			if (prodDb == true) {
				if (moveRows > 0) {
					EventHandlerPerformance
							.incrementStagingEventInsertTime(moveDuration);
					EventHandlerPerformance
							.incrementStagingEventInserts(moveRows);
				}
				if (numPurgeRows > 0) {
					EventHandlerPerformance
							.incrementEventDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementEventDeletes(numPurgeRows);
				}
			} else {
				if (numPurgeRows > 0) {
					EventHandlerPerformance
							.incrementStagingEventDeleteTime(purgeDuration);
					EventHandlerPerformance
							.incrementStagingEventDeletes(numPurgeRows);
				}
			}
		}
		if (purgeType == 2) {
			if (prodDb == true) {
				if (moveRows > 0) {
					EventHandlerPerformance
							.incrementStagingCdStatInsertTime(moveDuration);
					EventHandlerPerformance
							.incrementStagingCdStatInserts(moveRows);
				}
				if (numPurgeRows > 0) {
					EventHandlerPerformance
							.incrementCdStatDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementCdStatDeletes(numPurgeRows);
				}

			} else {
				if (numPurgeRows > 0) {
					EventHandlerPerformance
							.incrementStagingCdStatDeleteTime(purgeDuration);
					EventHandlerPerformance
							.incrementStagingCdStatDeletes(numPurgeRows);
				}
			}
		}
		if (purgeType == 3) {
			if (prodDb == true) {
				if (moveRows > 0) {
					EventHandlerPerformance
							.incrementStagingCeStatInsertTime(moveDuration);
					EventHandlerPerformance
							.incrementStagingCeStatInserts(moveRows);
				}
				if (numPurgeRows > 0) {
					EventHandlerPerformance
							.incrementCeStatDeleteTime(purgeDuration);
					EventHandlerPerformance.incrementCeStatDeletes(numPurgeRows);
				}
			} else {
				if (numPurgeRows > 0) {
					EventHandlerPerformance
							.incrementStagingCeStatDeleteTime(purgeDuration);
					EventHandlerPerformance
							.incrementStagingCeStatDeletes(numPurgeRows);
				}
			}
		}
	}

	public int getPurgeType() {
		return purgeType;
	}

	/**
	 * @param purgeType the purgeType to set
	 */
	public void setPurgeType(int purgeType) {
		this.purgeType = purgeType;
	}
	public static JDBCService getInstance() {
		return JDBCServiceUtil.getInstance();
	}
}
