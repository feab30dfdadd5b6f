/*
 * Deletes summarized process and file-transfer rows that ended before a cutoff, and optionally old
 * ROLL_UP rows, as a stateful Quartz job. execute reads the retention days from the job data and
 * passes them to runSummaryDataPurge, which turns them into a cutoff date. For each base table,
 * deleteBaseAndDvgData repeatedly selects up to SUMMARY_TABLES_PURGE_QUEUE_SIZE old IDs with
 * database-specific SQL. The two-argument-list delete overload then removes them in batches of
 * BATCH_SIZE, clearing the matching _DVG rows before the base rows. Batch size, queue size and the
 * roll-up switch are read once through Util when the class loads.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.ibm.commerce.cache.CacheUtilities;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.service.entry.scc.JmsLogger;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Job which frees up DB space used by "summarized" data.
 */
public class SummaryTablesPurgeJob extends CCJob implements StatefulJob
{

	/**
	 * Prepended to every log line this job writes so its messages can be told apart in the shared
	 * PurgeService log.
	 */
	private static String prefix = "SummaryTablesPurgeJob->";

	private static final Logger logger = Logger.Factory.getLogger("PurgeService");

    // Default amount of time to retain summarized data.
    public static final int DEFAULT_DAYS_TO_RETAIN_SUMMARY_TABLE_DATA = 0;

    // System property that indicates how big to make each batch.
    public static final String SUMMARY_TABLES_PURGE_BATCH_SIZE_PROPERTY = "SUMMARY_TABLES_PURGE_BATCH_SIZE";

    // Default batch size.
    public static final int DEFAULT_SUMMARY_TABLES_PURGE_BATCH_SIZE = 100;

    // The system property value or default if the property is not set.
    private static int BATCH_SIZE = Util.getIntPropertyValue(
                    SUMMARY_TABLES_PURGE_BATCH_SIZE_PROPERTY,
                    DEFAULT_SUMMARY_TABLES_PURGE_BATCH_SIZE);

    /**
     * Guards the batch loop in delete: progress advances by BATCH_SIZE, so a zero would never move
     * forward; e.g. a property of 0 or -5 becomes 100.
     */
    static
    {
        if (BATCH_SIZE <= 0)
        {
            BATCH_SIZE = DEFAULT_SUMMARY_TABLES_PURGE_BATCH_SIZE;
            logger.warn(SUMMARY_TABLES_PURGE_BATCH_SIZE_PROPERTY + " was less than or equal to zero so reset to default value of " + BATCH_SIZE);
        }
    }

    // System property that controls data rollup
    public static final String SUMMARY_TABLES_PURGE_ROLL_UP_PROPERTY = "SUMMARY_TABLES_PURGE_ROLL_UP";

    // Default value
    public static final boolean DEFAULT_SUMMARY_TABLES_PURGE_ROLL_UP = false;

    // The system property value or default if the property is not set.
    private static boolean SUMMARY_TABLES_PURGE_ROLL_UP = Util.getBooleanPropertyValue(
    		SUMMARY_TABLES_PURGE_ROLL_UP_PROPERTY,
            DEFAULT_SUMMARY_TABLES_PURGE_ROLL_UP);
    
    // System property that indicates how big query result limit is for each request.
    public static final String SUMMARY_TABLES_PURGE_QUEUE_SIZE_PROPERTY = "SUMMARY_TABLES_PURGE_QUEUE_SIZE";

    // Default query result limit .
    public static final int DEFAULT_SUMMARY_TABLES_PURGE_QUEUE_SIZE = 100000;

    // The system property value or default if the property is not set.
    private static int SUMMARY_TABLES_PURGE_QUEUE_SIZE = Util.getIntPropertyValue(
                    SUMMARY_TABLES_PURGE_QUEUE_SIZE_PROPERTY,
                    DEFAULT_SUMMARY_TABLES_PURGE_QUEUE_SIZE);

    /**
     * The queue size is pasted into the SQL text as the row limit, so a non-positive value is
     * replaced before any query is built; e.g. -1 becomes 100000.
     */
    static
    {
        if (SUMMARY_TABLES_PURGE_QUEUE_SIZE <= 0)
        {
        	SUMMARY_TABLES_PURGE_QUEUE_SIZE = DEFAULT_SUMMARY_TABLES_PURGE_QUEUE_SIZE;
            logger.warn(SUMMARY_TABLES_PURGE_QUEUE_SIZE_PROPERTY + " was less than or equal to zero so reset to default value of " + SUMMARY_TABLES_PURGE_QUEUE_SIZE);
        }
    }

    // Get processes to be deleted. NOTE: mssql, oracle and db2 need slightly different syntax to get the data.
    private static final String SQL_TO_GET_SUMMARIZED_PROCESSES_DB2 =
		"SELECT PROCESS_ID FROM CC_PROCESS WHERE ENDED < ? FETCH FIRST <LIMIT> ROWS ONLY";

    /**
     * In these queries the ? is bound to the cutoff date, and <LIMIT> is replaced textually by
     * getSQL before the statement is prepared.
     */
    private static final String SQL_TO_GET_SUMMARIZED_PROCESSES_ORACLE =
		"SELECT PROCESS_ID FROM CC_PROCESS WHERE ENDED < ? AND ROWNUM <= <LIMIT>";

    /**
     * WITH (NOLOCK) lets the SQL Server select read without taking shared locks on rows other
     * sessions are deleting.
     */
    private static final String SQL_TO_GET_SUMMARIZED_PROCESSES_MSSQL =
		"SELECT TOP <LIMIT> PROCESS_ID FROM CC_PROCESS WITH (NOLOCK) WHERE ENDED < ?";

    // Get file transfers to be deleted. NOTE: mssql, oracle, db2 and mysql need slightly different syntax to get the data.
    private static final String SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_DB2 =
    	"SELECT FILE_TRANSFER_ID FROM CC_FILE_TRANSFER WHERE ENDED < ? FETCH FIRST <LIMIT> ROWS ONLY";

    private static final String SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_ORACLE =
    	"SELECT FILE_TRANSFER_ID FROM CC_FILE_TRANSFER WHERE ENDED < ? AND ROWNUM <= <LIMIT>";

    private static final String SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_MSSQL =
    	"SELECT TOP <LIMIT> FILE_TRANSFER_ID FROM CC_FILE_TRANSFER WITH (NOLOCK) WHERE ENDED < ?";

    private static final String SQL_TO_GET_SUMMARIZED_PROCESSES_MYSQL =
		"SELECT PROCESS_ID FROM CC_PROCESS WHERE ENDED < ? LIMIT <LIMIT>";

    private static final String SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_MYSQL =
    	"SELECT FILE_TRANSFER_ID FROM CC_FILE_TRANSFER WHERE ENDED < ? LIMIT <LIMIT>";

    /**
     * Each delete removes one row by its ID; delete binds one ID per batch entry and runs the
     * whole list as a JDBC batch.
     */
    private static final String SQL_TO_DELETE_FROM_CC_PROCESS =
		"DELETE FROM CC_PROCESS WHERE PROCESS_ID = ?";

    /**
     * The _DVG tables are keyed by the same ID as their base table, and delete clears them first
     * for each batch of IDs.
     */
    private static final String SQL_TO_DELETE_FROM_CC_PROCESS_DVG =
    	"DELETE FROM CC_PROCESS_DVG WHERE PROCESS_ID = ?";

    private static final String SQL_TO_DELETE_FROM_CC_FILE_TRANSFER =
    	"DELETE FROM CC_FILE_TRANSFER WHERE FILE_TRANSFER_ID = ?";

    private static final String SQL_TO_DELETE_FROM_CC_FILE_TRANSFER_DVG =
    	"DELETE FROM CC_FILE_TRANSFER_DVG WHERE FILE_TRANSFER_ID = ?";
	
    /**
     * Returns at once, without metrics, when the controller is inactive; otherwise a metric is
     * recorded only if the gatherer is loggable, and the finally block closes it with the row
     * count and success flag.
     */
    public void execute(JobExecutionContext context)
        throws JobExecutionException
    {
    	if(!Controller.getInstance().isActive()){
    		return;
    	}
    	
        OperationMetric metric = null;
        if(JmsLogger.GATHERER.isLoggable()){
        	metric = new OperationMetric();
        	metric.startOperation("SchedulerService : SummaryTablesPurgeJob",false,new String[0]);
        	JmsLogger.GATHERER.gatherMetricEntryLog(metric);
        }
        // Stays 0 when there is no JobDetail or an exception escapes, and that 0 is what the
        // metric reports.
        int count = 0;
        boolean successful = true;
        
        try
        {
            //get days to retain summary table data
            JobDetail jobDetail = context.getJobDetail();
            // With no JobDetail nothing is purged and the job still completes normally.
            if (jobDetail != null) {
	            JobDataMap jobMap = jobDetail.getJobDataMap();
	            
	            int daysToKeep = DEFAULT_DAYS_TO_RETAIN_SUMMARY_TABLE_DATA;
	            try {
	            	// getInt throws when "tooOld" is missing or not an int; the catch then falls
	            	// back to 0 days, which puts the cutoff at the current moment's date.
	            	daysToKeep = jobMap.getInt("tooOld");
	            } catch (Exception e) {
	            	logger.error("Exception parsing tooOld value.  Used default value for days to keep summary data", e);
	            	daysToKeep = DEFAULT_DAYS_TO_RETAIN_SUMMARY_TABLE_DATA;
	            }

	            startJob();
	            
	            logger.debug(new EngineMessage("CSCH021I").getMessage());
	            
	    		// The start and end events are only sent when a scheduler service is registered;
	    		// the debug messages are logged either way.
	    		if(SCCAgentContext.getSchedulerService() != null) {
	    			SCCAgentContext.getSchedulerService().sendEvent("CSCH021I");
	    		}
	            
	            logger.info(prefix + "Starting clearance of summary data older than " +  daysToKeep  + " day(s)");
	            
	            long purgeStart = System.currentTimeMillis();
	            // The returned count includes _DVG rows and, when roll-up is on, ROLL_UP rows, so
	            // it can exceed the number of base rows removed.
	            count = runSummaryDataPurge(daysToKeep);
	            long end = System.currentTimeMillis();
	            
		        logMetrics("Summarized", count, end - purgeStart, false);
		        
		        logger.debug(new EngineMessage("CSCH022I").getMessage());
			    
			    if(SCCAgentContext.getSchedulerService() != null) {
			    	SCCAgentContext.getSchedulerService().sendEvent("CSCH022I");
			    }            
            }
        }
        catch (Exception ex)
        {
            // The delete helpers catch their own Throwables and only log warnings, so a database
            // failure usually appears as a lower count rather than reaching this handler.
            logger.error(prefix + "Exception while purging summary data. ", ex);
            successful = false;
            throw new JobExecutionException(ex);
        }finally{
        	if(metric!=null){
        		metric.stopOperation(count, false, successful);
        		JmsLogger.GATHERER.gatherMetric(metric);
        	}
        }
    }
    
    /**
     * Builds the cutoff by subtracting days from now; e.g. days = 30 gives a moment 30 days ago,
     * and Calendar.add rolls into the previous year when needed. The process, file-transfer and
     * roll-up purges then run in that order, and their counts are summed.
     */
    private int runSummaryDataPurge(int days)
    	throws SQLException
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, -days);
        
        Date tooOld = new java.sql.Date(cal.getTimeInMillis());
  
        int processRowsDeleted = deleteProcessData(tooOld);
        int fileTransferRowsDeleted = deleteFileTransferData(tooOld);
        // ROLL_UP rows are only touched when SUMMARY_TABLES_PURGE_ROLL_UP is true; otherwise they
        // add 0.
        int rollUpRowsDeleted = (SUMMARY_TABLES_PURGE_ROLL_UP) ? deleteRollUpData(tooOld) : 0;
    	return processRowsDeleted + fileTransferRowsDeleted + rollUpRowsDeleted;
    }  

    // (We aren't doing DVG for ROLL_UP table)
    private int deleteRollUpData(Date tooOld) {
        // Stays 0 if the delete fails, since the catch below only logs.
        int affectedRows = 0;
	    Connection con = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try {
	    	con = JDBCService.getInstance().getConnection();

    		long start1 = 0, end1 = 0;
       		pstmt = con.prepareStatement("DELETE FROM ROLL_UP WHERE TIME_STAMP < ?");
            // ROLL_UP.TIME_STAMP is compared as epoch milliseconds through setLong, whereas the
            // base tables are compared through setDate.
            pstmt.setLong(1, tooOld.getTime());
            start1 = System.currentTimeMillis();
            // One unbatched statement removes every old roll-up row at once, with no ID query or
            // size limit.
            affectedRows += pstmt.executeUpdate();
            end1 = System.currentTimeMillis();
    	    logMetrics("ROLL_UP", affectedRows, end1 - start1, false);
	       
	    } catch (Throwable t) {
	    	// The failure is logged and swallowed, so the other purges' counts still reach
	    	// execute.
	    	logWarning(prefix + "Exception trying to delete ROLL_UP data.", t);
	    } finally {
	        CacheUtilities.closeQuietly(rs);
	        CacheUtilities.closeQuietly(pstmt);
	        if (con != null) {
	        	// The connection is handed back to the JDBC service rather than closed directly.
	        	JDBCService.getInstance().freeConnection(con);
	        }
	    }

	    return affectedRows;
    }

    private int deleteProcessData(Date tooOld) {
    	int affectedRows = deleteBaseAndDvgData(tooOld, true); // true means process data
    	return affectedRows;
    }

    private int deleteFileTransferData(Date tooOld) {
    	int affectedRows = deleteBaseAndDvgData(tooOld, false); // false means transfer data
    	return affectedRows;
    }

    /**
     * Processes one table family (process when the flag is true, file transfer otherwise) on a
     * single pooled connection and returns all rows deleted across every pass, including _DVG
     * rows.
     */
    private int deleteBaseAndDvgData(Date tooOld, boolean process) {

		long startt = System.currentTimeMillis();

    	String name = null;
        int affectedRows = 0;
	    Connection con = null;
	    PreparedStatement pstmt = null;
	    ResultSet rs = null;

	    try {
    		int deletedRows = 0;

    		con = JDBCService.getInstance().getConnection();

			if (process) {
    		    pstmt = getDeleteProcessSQL(con);
    		    name = "process";
    		}
    		else {
        	    pstmt = getDeleteFileTransferSQL(con);
        	    name = "file transfer";
    		}
            // The cutoff is bound once, and the same prepared select is re-executed on every pass
            // of the loop below.
            pstmt.setDate(1, tooOld);

    		// Each pass selects at most the queue size of old IDs, deletes them, and commits. For
    		// example, 250000 old rows with a limit of 100000 take passes of 100000, 100000 and
    		// 50000 IDs; a fourth pass finds none, deletedRows is 0, and the loop ends.
    		do {
        		long start1 = System.currentTimeMillis();
        		rs = pstmt.executeQuery();
        		long end1 = System.currentTimeMillis();
		        logger.info(prefix + "Time taken to run the query that returns the list of " + name + " IDs that are too old: " + (end1 - start1));

            	if (rs != null) {
	            	List<Long> ids = new ArrayList<Long>();

		            while (rs.next()) {
		                long id = rs.getLong(1);
		                ids.add(new Long(id));
		            }

		            rs.close(); rs = null;

		            deletedRows = (process) ? deleteProcess(con, ids) : deleteFileTransfer(con, ids);
		            affectedRows += deletedRows;
            	}

	            // Commits each pass when auto-commit is off, so a later failure does not undo rows
	            // already purged.
	            if (!con.getAutoCommit()) {
	               con.commit();
	            }

                long end2 = System.currentTimeMillis();
		        // Per-pass timing is measured from the end of the select, so it covers only the
		        // deletes and commit, and is logged at debug level.
		        logMetrics("Summarized " + name + " data", deletedRows, end2 - end1, true);
    		} while (deletedRows > 0);

	    } catch (Throwable t) {
	    	// Any failure ends the loop; earlier committed passes stay deleted, and their count is
	    	// still returned.
	    	logWarning(prefix + "Exception trying to delete summarized process data.", t);
	    } finally {
		    // The total is logged in finally, so it appears even after a failure; name is null if
		    // the failure came before it was set.
		    long end0 = System.currentTimeMillis();
		    logMetrics("Summarized " + name + " data total", affectedRows, end0 - startt, false);
	        CacheUtilities.closeQuietly(rs);
	        CacheUtilities.closeQuietly(pstmt);
	        if (con != null) {
	        	JDBCService.getInstance().freeConnection(con);
	        }
	    }

	    return affectedRows;
    }

    private PreparedStatement getDeleteProcessSQL(Connection con) throws SQLException {
       	return getDeleteSQL(con, true); // means process
    }

    private PreparedStatement getDeleteFileTransferSQL(Connection con) throws SQLException {
       	return getDeleteSQL(con, false); // means file transfer
    }

    /**
     * Chooses the ID-select query for the pool's database type. An unsupported type throws a
     * RuntimeException, which deleteBaseAndDvgData catches and logs, so that table is skipped with
     * 0 rows.
     */
    private PreparedStatement getDeleteSQL(Connection con, boolean process) throws SQLException {
        String dBType = JDBCService.getInstance().getDefaultPoolDBType();
  
    	String sql = null;
    	if ( (JdbcConfiguration.MSSQL).equals(dBType) ) { 
    		sql = (process) ? SQL_TO_GET_SUMMARIZED_PROCESSES_MSSQL : SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_MSSQL;
    	} else if ( (JdbcConfiguration.ORACLE).equals(dBType) ) {
    		sql = (process) ? SQL_TO_GET_SUMMARIZED_PROCESSES_ORACLE : SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_ORACLE;
    	} else if ( (JdbcConfiguration.DB2).equals(dBType) || (JdbcConfiguration.DB2_OS390).equals(dBType) ) {
    		sql = (process) ? SQL_TO_GET_SUMMARIZED_PROCESSES_DB2 : SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_DB2;
    	} else if ( (JdbcConfiguration.MY_SQL).equals(dBType) ) {
    		sql = (process) ? SQL_TO_GET_SUMMARIZED_PROCESSES_MYSQL : SQL_TO_GET_SUMMARIZED_FILE_TRANSFERS_MYSQL;
    	} else {
    		// Only SQL Server, Oracle, the two DB2 types and MySQL are handled.
    		throw new RuntimeException("Unsupported database type: " + dBType);
    	}
       	
    	PreparedStatement stmt = getSQL(con, sql, SUMMARY_TABLES_PURGE_QUEUE_SIZE);
       	
       	return stmt;
    }
    
    private PreparedStatement getSQL(Connection con, String sql, int limit)
			throws SQLException {
		// replaceAll takes a regex, but "<LIMIT>" has no special characters; e.g. a limit of
		// 100000 turns the DB2 query into "... FETCH FIRST 100000 ROWS ONLY".
		sql = sql.replaceAll("<LIMIT>", Integer.toString(limit));
       	PreparedStatement stmt = con.prepareStatement(sql);
    	return stmt;
	}
       
    /**
     * Walks the SQLException chain via getNextException: the first exception is logged with its
     * stack trace, and each chained one is logged with its nesting level, error code and SQL state
     * only.
     */
    private static void logWarning(String msg, Throwable t) {
	
	   	if (t instanceof SQLException) {
			SQLException sqlException = (SQLException)t;
			int nestLevel = 0;
	           
			while (null != sqlException) {
				if (nestLevel == 0) {
					logger.warn(msg + " - " + sqlException.getMessage() + ", error code = " +
						sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState(), t);
				} else {
					logger.warn(msg + " - " + sqlException.getMessage() + " (nested exception[" + nestLevel + "]) error code = " +
						sqlException.getErrorCode() + ", SQL state = " + sqlException.getSQLState());
				}
		        sqlException = sqlException.getNextException();
		        nestLevel++;
			}
		}
		else {
			logger.warn(msg + " - " + t.getMessage(), t);
		}
    }

    /**
     * debugOnly is used for per-pass and per-batch figures; table totals are logged at info.
     */
    private static void logMetrics(String dataType, int amount, long duration, boolean debugOnly) {
        String msg = prefix + dataType + " rows deleted: " + amount + ".  Time taken: " + duration + " ms";
        if (debugOnly) {
        	logger.debug(msg);
        }
        else {
        	logger.info(msg);
        }
    }
    
    private int deleteProcess(Connection con, List<Long> processIDs) throws SQLException {
       	int affectedRows = delete(con, processIDs, "CC_PROCESS", SQL_TO_DELETE_FROM_CC_PROCESS, SQL_TO_DELETE_FROM_CC_PROCESS_DVG);
       	return affectedRows;
    }

    private int deleteFileTransfer(Connection con, List<Long> fileTransferIDs) throws SQLException {
       	int affectedRows = delete(con, fileTransferIDs, "CC_FILE_TRANSFER", SQL_TO_DELETE_FROM_CC_FILE_TRANSFER, SQL_TO_DELETE_FROM_CC_FILE_TRANSFER_DVG);
       	return affectedRows;
    }

    /**
     * Splits ids into consecutive slices of at most BATCH_SIZE. For example, 250 IDs with a batch
     * size of 100 give [0,100), [100,200) and [200,250); progress then reaches 300 and the loop
     * stops. The result is base rows plus _DVG rows.
     */
    private int delete(Connection con, List<Long> ids, String baseTableName, String baseSQL, String dvgSQL) throws SQLException {
        int affectedRows = 0;
        int affectedRowsDVG = 0;
        int affected = 0;

        if (ids != null && ids.size() > 0)
        {
            int totalIDs = ids.size();
            int progress = 0;
            while (progress < totalIDs)
            {
                List<Long> subList;

                // Get the next "batch" of work.
                if (totalIDs - progress > BATCH_SIZE)
                {
                    // subList is a view of ids, so the list must not change while the batches are
                    // processed.
                    subList = ids.subList(progress, progress + BATCH_SIZE);
                }
                else
                {
                	subList = ids.subList(progress, totalIDs);
                }
                progress += BATCH_SIZE;

        		long startt = System.currentTimeMillis();
        		
        	    // Delete CC_[PROCESS|FILE_TRANSFER]_DVG entries for the ids in this batch.
                affected = delete(con, subList, dvgSQL); 
            	affectedRowsDVG += affected;
                long endt1 = System.currentTimeMillis();
                logMetrics(baseTableName + "_DVG", affected, endt1 - startt, true);

                // Delete CC_[PROCESS|FILE_TRANSFER] entries for the ids in this batch.
                affected = delete(con, subList, baseSQL); 
                affectedRows += affected;
                long endt2 = System.currentTimeMillis();
                logMetrics(baseTableName, affected, endt2 - endt1, true);
            }
        }
        
        return affectedRows + affectedRowsDVG;
    }

    /**
     * Runs one JDBC batch of the given single-ID delete and retries only on SQL Server deadlocks.
     * With getRetry() = 3, retries counts down to 2, 1 and 0; a deadlock on the third attempt
     * finds retries at 0 and is rethrown. Any other SQLException is rethrown at once.
     */
    private int delete(Connection con, List<Long> ids, String sql) throws SQLException {
        PreparedStatement pstmt = null;
        int retries = SCCAgentContext.getJDBCService().getRetry();

        boolean failed = false;

        int affectedRows = 0;
        do {
            try {
            	failed = false;
            	retries--;
	            	
                // A fresh statement is prepared on every attempt, because the finally block closes
                // the previous one.
                pstmt = con.prepareStatement(sql);
                for(Long id : ids) {
	                pstmt.setLong(1, id.longValue());
	                pstmt.addBatch();
                }
	            	
                int[] results = pstmt.executeBatch();
	            	
	            // A failing batch command may raise an exception, caught below.
	            // Otherwise each result value is an update count or one of the
	            // Statement.SUCCESS_NO_INFO / Statement.EXECUTE_FAILED markers.
	              
                int index = 0;
                for(int result : results) {
	            	if (result >= 0) {
	                	affectedRows += result;
	            	}
	            	// Succeeded, but no row count is available.
	            	else if (result == Statement.SUCCESS_NO_INFO) {
	                	// SUCCESS_NO_INFO counts as one row because each statement deletes by a
	                	// single ID.
	                	affectedRows++; // We know single DELETE statement deleted one row, so at least add one
	                }
	            	else if (result == Statement.EXECUTE_FAILED) {
                        // index follows the order in which IDs were added to the batch, so
                        // ids.get(index) names the ID whose command failed.
                        logger.error("Result value indicates SQL failed: " + sql + " for ID " + ids.get(index));
                    }
	            	index++;
	            }

	            if (!con.getAutoCommit()) {
	               con.commit();
                }
            } catch(SQLException sqle) {
            	failed = true;

                // The retry warning is only written when debug logging is enabled; deadlock
                // retries are otherwise silent.
                if (retries > 0 && JDBCService.getInstance().isMSSQLdeadlock(sqle)) {
                	if (logger.isDebug()) {
                        logger.warn("Exception occurred performing: " + sql + " with ids = " +
                        		ids + ".  '" + sqle.getMessage() + "'  Code: " + sqle.getErrorCode() +
                        		"  State: " + sqle.getSQLState() + "  Retries left: " + retries);
                	}
                } else {
                    throw sqle;
                }
            } finally {
	            // Closes the statement after every attempt, whether it succeeded or failed, before
	            // the loop decides whether to retry.
	            CacheUtilities.closeQuietly(pstmt);
	         } 
        } while (failed && retries > 0);

        return affectedRows;
    }   

}
