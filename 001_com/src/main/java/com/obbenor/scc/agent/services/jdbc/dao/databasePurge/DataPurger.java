/*
 * Deletes rows older than a cutoff date from the staging database's event, statistics-log and
 * audit tables, in bounded batches. Each public purge method first records a purge type in the
 * instance, then builds a DELETE statement for one table and passes it to the shared batch loop.
 * The loop fills in the schema name and row limit, binds the formatted cutoff date, and repeats
 * the delete until a batch removes nothing. After every batch it reports the row count and elapsed
 * time to the performance counters that match the recorded purge type.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databasePurge;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.DB_Config;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.databaseStaging.DataMover;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * An instance carries mutable state between calls, namely purgeType and TEMP_TABLE, so one purge
 * method should finish before the next one starts on the same instance.
 */
public class DataPurger {
	
	private static final Logger logger = Logger.Factory.getLogger("BulkDataMover");
	
	/**
	 * Read by purge on every batch to choose which counters recordDbStatistics updates, so it must
	 * be set before purge runs, as every public purge method does. The default 0 is used only if
	 * purge is reached some other way.
	 */
	private int purgeType = 0;
	
	/**
	 * Plain templates use %st% as the schema prefix and one ? for the cutoff date; addRowLimit
	 * appends a dialect-specific limit clause to them.
	 */
	String DELETE_FROM_STAGING_EVENTS =
		"DELETE FROM %st%.EVENTS WHERE DATE_TIME <= ? ";
	
	/**
	 * SQL Server templates limit a batch with a TOP subquery joined back on EVENT_ID, so any row
	 * that shares an EVENT_ID with a selected row is deleted as well. They also qualify the table
	 * with the dbo schema, unlike the plain forms.
	 */
	String DELETE_FROM_STAGING_EVENTS1 =
		"DELETE %st%.dbo.EVENTS FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.EVENTS WHERE DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.EVENTS.EVENT_ID = T1.EVENT_ID ";

	String DELETE_FROM_STAGING_EVENTS_EXT =
		"DELETE FROM %st%.EVENTS_EXT WHERE DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_EVENTS_EXT1 =
		"DELETE %st%.dbo.EVENTS_EXT FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.EVENTS_EXT WHERE DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.EVENTS_EXT.EVENT_ID = T1.EVENT_ID ";

	String DELETE_FROM_STAGING_CD_STATS_LOG =
		"DELETE FROM %st%.CD_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_CD_STATS_LOG1 =
		"DELETE %st%.dbo.CD_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.CD_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.CD_STATS_LOG.EVENT_ID = T1.EVENT_ID ";

	String DELETE_FROM_STAGING_CE_STATS_LOG =
		"DELETE FROM %st%.CE_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_CE_STATS_LOG1 =
		"DELETE %st%.dbo.CE_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.CE_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.CE_STATS_LOG.EVENT_ID = T1.EVENT_ID ";

	String DELETE_FROM_STAGING_CX_STATS_LOG =
		"DELETE FROM %st%.CX_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_CX_STATS_LOG1 =
		"DELETE %st%.dbo.CX_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.CX_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.CX_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	
	String DELETE_FROM_STAGING_AF_STATS_LOG =
		"DELETE FROM %st%.AF_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_AF_STATS_LOG1 =
		"DELETE %st%.dbo.AF_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.AF_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.AF_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	
	String DELETE_FROM_STAGING_BP_STATS_LOG =
		"DELETE FROM %st%.BP_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_BP_STATS_LOG1 =
		"DELETE %st%.dbo.BP_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.BP_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.BP_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	
	String DELETE_FROM_STAGING_FG_STATS_LOG =
		"DELETE FROM %st%.FG_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_FG_STATS_LOG1 =
		"DELETE %st%.dbo.FG_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.FG_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.FG_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	
	String DELETE_FROM_STAGING_QF_STATS_LOG = 
		"DELETE FROM %st%.QF_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_QF_STATS_LOG1 = 
		"DELETE %st%.dbo.QF_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.QF_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.QF_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	
	String DELETE_FROM_STAGING_MQ_STATS_LOG = 
		"DELETE FROM %st%.MQ_STATS_LOG WHERE LOG_DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_MQ_STATS_LOG1 = 
		"DELETE %st%.dbo.MQ_STATS_LOG FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.MQ_STATS_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.MQ_STATS_LOG.EVENT_ID = T1.EVENT_ID ";
	
	String DELETE_FROM_STAGING_EVENT_COMMENTS =
		"DELETE FROM %st%.EVENT_COMMENTS WHERE DATE_TIME <= ? ";
	
	String DELETE_FROM_STAGING_EVENT_COMMENTS1 =
		"DELETE %st%.dbo.EVENT_COMMENTS FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.EVENT_COMMENTS WHERE DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.EVENT_COMMENTS.EVENT_ID = T1.EVENT_ID ";

	String DELETE_FROM_AUDIT_LOG = 
		"DELETE FROM %st%.AUDIT_LOG  WHERE LOG_DATE_TIME <= ? ";
	
	/**
	 * The audit table is matched on LOG_ID rather than EVENT_ID.
	 */
	String DELETE_FROM_AUDIT_LOG1 = 
		"DELETE %st%.dbo.AUDIT_LOG  FROM  (SELECT TOP %rowLimit% * FROM %st%.dbo.AUDIT_LOG WHERE LOG_DATE_TIME <= ? ) AS T1 WHERE %st%.dbo.AUDIT_LOG.LOG_ID = T1.LOG_ID ";

	String TEMP_AUDIT_TABLE = "TEMP_AUDIT_LOG$";
	String TEMP_EVENTS_TABLE = "TEMP_EVENTS$";
	String TEMP_EVENTS_EXT_TABLE = "TEMP_EVENTS_EXT$";
	String TEMP_EVENTS_COMMENTS = "TEMP_EVENT_COMM$";
	String TEMP_CD_STATS = "TEMP_CD_STATS_$";
	String TEMP_CE_STATS = "TEMP_CE_STATS_$";
	String TEMP_TABLE;
	
	/**
	 * Each builder pairs a table's plain template with its SQL Server form and lets addRowLimit
	 * pick between them; the rowLimit argument is substituted later, in purge.
	 */
	private String getPurgeAuditTable(int rowLimit) {
		TEMP_TABLE = TEMP_AUDIT_TABLE;
		String temp = addRowLimit(DELETE_FROM_AUDIT_LOG, DELETE_FROM_AUDIT_LOG1);
		return temp;
	}
	
	private String getPurgeEventsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(DELETE_FROM_STAGING_EVENTS, DELETE_FROM_STAGING_EVENTS1);
		return temp;
	}
	
	private String getPurgeEventsExtTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_EXT_TABLE;
		String temp = addRowLimit(
				DELETE_FROM_STAGING_EVENTS_EXT, DELETE_FROM_STAGING_EVENTS_EXT1);
		return temp;
	}
	
	private String getPurgeEventCommentsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(
				DELETE_FROM_STAGING_EVENT_COMMENTS, DELETE_FROM_STAGING_EVENT_COMMENTS1);
		return temp;
	}
	
	private String getPurgeCDStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(
				DELETE_FROM_STAGING_CD_STATS_LOG, DELETE_FROM_STAGING_CD_STATS_LOG1);
		return temp;
	}
	
	private String getPurgeCEStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(
				DELETE_FROM_STAGING_CE_STATS_LOG, DELETE_FROM_STAGING_CE_STATS_LOG1);
		return temp;
	}
	
	private String getPurgeCXStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(
				DELETE_FROM_STAGING_CX_STATS_LOG, DELETE_FROM_STAGING_CX_STATS_LOG1);
		return temp;
	}
	
	private String getPurgeQFStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(DELETE_FROM_STAGING_QF_STATS_LOG, DELETE_FROM_STAGING_QF_STATS_LOG1);
		return temp;
	}
	
	private String getPurgeMQStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(DELETE_FROM_STAGING_MQ_STATS_LOG, DELETE_FROM_STAGING_MQ_STATS_LOG1);
		return temp;
	}
	
	private String getPurgeAFTStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(DELETE_FROM_STAGING_AF_STATS_LOG, DELETE_FROM_STAGING_AF_STATS_LOG1);
		return temp;
	}
	
	private String getPurgeBPStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(DELETE_FROM_STAGING_BP_STATS_LOG, DELETE_FROM_STAGING_BP_STATS_LOG1);
		return temp;
	}
	
	private String getPurgeSFGStatsTable(int rowLimit) {
		TEMP_TABLE = TEMP_EVENTS_TABLE;
		String temp = addRowLimit(DELETE_FROM_STAGING_FG_STATS_LOG, DELETE_FROM_STAGING_FG_STATS_LOG1);
		return temp;
	}
	
	/**
	 * Produces the statement for the configured database type by testing each dialect in turn; a
	 * later match overwrites an earlier one, and a type that matches none yields an empty string.
	 * For Oracle, "... WHERE DATE_TIME <= ? " becomes "... WHERE DATE_TIME <= ?  AND ROWNUM
	 * <=%rowLimit% ".
	 */
	private String addRowLimit(String sql, String MSSQLsql) {
		String dbType = getInstance().getJdbcConfig().getDbType();
		String temp="";
		// The MySQL and DB2 forms place the limit after the WHERE clause, so the plain template
		// must end with its WHERE condition.
		if (getInstance().getJdbcConfig().isMY_SQL(dbType)) {temp = sql+" LIMIT %rowLimit% ";}
		if (getInstance().getJdbcConfig().isDB2(dbType)) {temp = sql+" FETCH FIRST %rowLimit% ROWS ONLY ";}
		if (getInstance().getJdbcConfig().isMSSQL(dbType)) {temp = MSSQLsql;}
		if (getInstance().getJdbcConfig().isOracle(dbType)) {temp = sql+" AND ROWNUM <=%rowLimit% ";}
		// Checked last, so DB2 z/OS gets the unlimited statement even if the DB2 test above also
		// matched; one batch then removes every matching row and the second batch finds none.
		if (getInstance().getJdbcConfig().isDB2zOS()) {temp = sql;}
		return temp;
	}

	/**
	 * Purges three tables one after another under a single purge type, so deletions from the
	 * extension and comment tables are also counted in the event counters.
	 */
	public void purgeEventsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.EVENTS_PURGE);
		logger.info("Purge - ====================== Purging EVENTS ====================");
		this.purge(targetDateCal, rowLimit, getPurgeEventsTable(rowLimit));
		logger.info("Purge - ====================== Purging EVENTS EXT ====================");
		this.purge(targetDateCal, rowLimit, getPurgeEventsExtTable(rowLimit));
		logger.info("Purge - ====================== Purging EVENT_COMMENTS ====================");
		this.purge(targetDateCal, rowLimit, getPurgeEventCommentsTable(rowLimit));
	}

	public void purgeCDStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.CD_STATS_PURGE);
		logger.info("Purge - ====================== Purging CD_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeCDStatsTable(rowLimit));
	}

	public void purgeCEStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.CE_STATS_PURGE);
		logger.info("Purge - ====================== Purging CE_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeCEStatsTable(rowLimit));
	}

	public void purgeCXStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.CX_STATS_PURGE);
		logger.info("Purge - ====================== Purging CX_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeCXStatsTable(rowLimit));
	}

	public void purgeQFStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.QF_STATS_PURGE);
		logger.info("Purge - ====================== Purging QF_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeQFStatsTable(rowLimit));
	}
	
	public void purgeMQStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.MQ_STATS_PURGE);
		logger.info("Purge - ====================== Purging MQ_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeMQStatsTable(rowLimit));
	}

	public void purgeAFTStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.AF_STATS_PURGE);
		logger.info("Purge - ====================== Purging AF_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeAFTStatsTable(rowLimit));
	}

	public void purgeBPStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.BP_STATS_PURGE);
		logger.info("Purge - ====================== Purging BP_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeBPStatsTable(rowLimit));
	}

	public void purgeSFGStatsData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.FG_STATS_PURGE);
		logger.info("Purge - ====================== Purging FG_STATS_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeSFGStatsTable(rowLimit));
	}

	/**
	 * Audit rows are matched on LOG_DATE_TIME, like the statistics logs, and are counted nowhere,
	 * because recordDbStatistics has no audit branch.
	 */
	public void purgeAuditData(Calendar targetDateCal, int rowLimit) {
		setPurgeType(DataMover.AUDIT_LOG_PURGE);
		logger.info("Purge - ====================== Purging AUDIT_LOG ====================");
		this.purge(targetDateCal, rowLimit, getPurgeAuditTable(rowLimit));
	}
	
	/**
	 * Expects a template from one of the builders; fills it in, then deletes in batches. Any
	 * Throwable ends the run with an error log and no rethrow, so the caller cannot tell a failed
	 * purge from a finished one, and batches deleted before the failure are not undone by this
	 * code.
	 */
	private void purge(Calendar targetDateCal, int rowLimit, String delSql1) {
		
		JdbcConfiguration dbConf = DB_Config.getStagingJdbcConfig();
		String stagingDBUser = dbConf.getUser();
		String stagingDBName = dbConf.getDatabase();
		// The database type comes from the default pool, while the schema and user come from the
		// staging configuration.
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		if (
			JdbcConfiguration.isOracle(dbType)
			|| JdbcConfiguration.isDB2zOS(dbType)
			) {
			// On Oracle and DB2 z/OS the table prefix is the user's schema rather than the
			// database name.
			stagingDBName = stagingDBUser;
		}
		
		// Caps one batch at 10000 rows; for example 0 or 25000 becomes 10000, while 500 stays 500.
		if (rowLimit>10000 || rowLimit<1) rowLimit = 10000; //for safety to not over purge		
		// The name is substituted literally, so a '$' or backslash in it is kept as written.
		String delSql = delSql1.replace("%st%", stagingDBName);
		// The limit is a plain number, so the regular-expression replace behaves like a literal
		// one here.
		delSql = delSql.replaceAll("%rowLimit%", ""+rowLimit);
		logger.debug("Purge - ====================== " + delSql + " ====================");

		logger.debug("Purge - Target Date :" + targetDateCal.getTime());
		// The cutoff is bound as a formatted string, so the database must accept that format for
		// the date column.
		String to_date = getFormattedDate(targetDateCal.getTimeInMillis());
		logger.debug("Purge - Formatted Target Date : " + to_date);
		
		long endTime=0;
		long startTime = System.currentTimeMillis();
		
		Connection con = null;
		Statement stmt = null;
		PreparedStatement pstmt = null;
		try {
			// The connection comes from the staging pool and must go back through freeConnection,
			// which the finally block does.
			con = SCCAgentContext.getJDBCStagingService().getConnection();
			stmt = con.createStatement();

			int count1 = 0;
			int totalRowsPurged = 0;
			long t1, t2;

			// Delete in batches until no matching rows are left
			while (true) {
				
				t1 = System.currentTimeMillis();
				logger.debug("Purge - Deleting data for the range of <=" + to_date);
				// Each batch prepares a fresh statement, so the previous one is closed first to
				// avoid leaving it open.
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = con.prepareStatement(delSql);
				pstmt.setString(1, to_date);

					count1 = pstmt.executeUpdate();
					logger.debug("Purge - Total rows deleted .... " + count1);
					t2 = System.currentTimeMillis();
					logger.debug("Purge - Time taken to do this delete is : " + (t2 - t1));
					// Called for every batch, even a zero-row one; recordDbStatistics skips counts
					// of zero, so that final batch adds nothing.
					recordDbStatistics(getPurgeType(), false, 0, 0, count1, t2-t1);
					
					// Example with 23,500 matching rows and a limit of 10000: batches delete
					// 10000, 10000, 3500 and then 0, the total is 23500, and the statement runs
					// four times.
					if (count1 <= 0) {
						logger.debug("Purge - No more data older than " + to_date);
						break;
					} else {
						totalRowsPurged += count1;
					}
			}
			logger.info("Purge - Finished purging data older than " + to_date + ". Total Rows Purged :" + totalRowsPurged);
			endTime = System.currentTimeMillis();
			logger.info("Purge - Total time " + (endTime-startTime));
		} catch (Throwable t) {
			// The SQL that was in use is logged with the error.
			logger.error("Purge - Error while purging" + " with sql :" + delSql, t);
		} finally {
			// The statements are closed before the connection is returned to the staging pool.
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
			if (con != null) {
				// Reached on success and on failure alike, so the pooled connection is not kept
				// after an error.
				SCCAgentContext.getJDBCStagingService().freeConnection(con);
			}
		}
	}
	
	/**
	 * Formats an epoch-millisecond time with the shared notification date format; clearing the
	 * calendar first leaves only the given instant in effect.
	 */
	private String getFormattedDate(long time) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		
		cal.setTimeInMillis(time);
		String dt = SCCNotification.getDateFormat().format(cal.getTime());
		
		return dt;
	}
	
	/**
	 * Adds one batch's counts and durations to the counters for the given purge type. With prodDb
	 * true it records move inserts and non-staging deletes; with false, as purge passes, it
	 * records staging deletes only. Zero counts and unknown types change nothing.
	 */
	public void recordDbStatistics(int purgeType, boolean prodDb, int moveRows, long moveDuration, int numPurgeRows, long purgeDuration)
	{
		if ( purgeType == DataMover.EVENTS_PURGE)
		{
			if (prodDb)
			{
				// Move figures are counted only when rows were actually moved, so a delete-only
				// call leaves the insert counters alone.
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingEventInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingEventInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementEventDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementEventDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				// Staging deletes update only the delete time and count; a call with prodDb false
				// ignores moveRows and moveDuration.
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingEventDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingEventDeletes( numPurgeRows );
				}
			}
		}
		
		// Each later block repeats the event pattern for one statistics type, and since each tests
		// a distinct constant, at most one block matches.
		if ( purgeType == DataMover.CD_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingCdStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingCdStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementCdStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementCdStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingCdStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingCdStatDeletes( numPurgeRows );
				}
			}
		}
		
		if ( purgeType == DataMover.CE_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingCeStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingCeStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementCeStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementCeStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingCeStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingCeStatDeletes( numPurgeRows );
				}
			}
		}
		
		if ( purgeType == DataMover.CX_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingCxStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingCxStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementCxStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementCxStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingCxStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingCxStatDeletes( numPurgeRows );
				}
			}
		}
		
		if ( purgeType == DataMover.QF_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingQFStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingQFStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementQFStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementQFStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingQFStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingQFStatDeletes( numPurgeRows );
				}
			}
		}
		
		if ( purgeType == DataMover.MQ_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingMQStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingMQStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementMQStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementMQStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingMQStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingMQStatDeletes( numPurgeRows );
				}
			}
		}
		
		if ( purgeType == DataMover.AF_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingAFTStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingAFTStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementAFTStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementAFTStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingAFTStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingAFTStatDeletes( numPurgeRows );
				}
			}
		}
		
		if ( purgeType == DataMover.BP_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingBPStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingBPStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementBPStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementBPStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingBPStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingBPStatDeletes( numPurgeRows );
				}
			}
		}
		
		if ( purgeType == DataMover.FG_STATS_PURGE)
		{
			if (prodDb)
			{
				if ( moveRows > 0 )
				{
					EventHandlerPerformance.incrementStagingSFGStatInsertTime( moveDuration );
					EventHandlerPerformance.incrementStagingSFGStatInserts( moveRows );
				}
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementSFGStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementSFGStatDeletes( numPurgeRows );
				}
			} else
			{	/* Else is staging DB */
				if ( numPurgeRows > 0 )
				{
					EventHandlerPerformance.incrementStagingSFGStatDeleteTime( purgeDuration );
					EventHandlerPerformance.incrementStagingSFGStatDeletes( numPurgeRows );
				}
			}
		}

	}

	public int getPurgeType() {
		return purgeType;
	}

	/**
	 * Must be called before purge so that its batches are recorded under this type.
	 */
	public void setPurgeType(int purgeType) {
		this.purgeType = purgeType;
	}
	
	/**
	 * Gives addRowLimit the JDBC configuration that it reads the database type from.
	 */
	public static JDBCService getInstance() {
		return JDBCServiceUtil.getInstance();
	}
}
