/*
 * Runs as a scheduled Quartz job that finds CC_PROCESS rows still in 'queued' or 'inprogress'
 * state and sets them to 'ended' when EVENTS holds a row with EVENT_TYPE 4 for the same node, proc
 * id, proc name and originating node. execute checks that the controller is active, refreshes the
 * look-back day count from a system property, and calls runQueuedProcsPurgeV2. That method loads
 * the candidate rows into a list on one pooled connection and frees it. It then calls
 * hasProcCompleted and markTheProcAsCompleted for each entry, and each of those takes and frees
 * its own connection. Query text comes from Sql properties when a key is set, otherwise from a
 * default chosen by database type.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.ibm.commerce.cache.CacheUtilities;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.Sql;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCUtil;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * This job marks the processes that are in queued/inprogress state to "ended" state
 * if the process had actually completed.
 */
public class QueuedProcessesClearJob extends CCJob implements StatefulJob {
	private static String prefix = "QueuedProcsClearJob->";

	private static final Logger logger = Logger.Factory.getLogger("PurgeService");
	
	/**
	 * Used as the starting value and again whenever the system property fails to parse; an absent
	 * or blank property leaves the current static value unchanged.
	 */
	private static int QUEUED_PROCS_PURGE_SEARCH_DAYS_DEFAULT = 2; // Look back to 2 days.
	
	/**
	 * Search Depth - How many days of Process Stats records to look back.
	 */
	private static int queuedProcPurgeSearchDays = QUEUED_PROCS_PURGE_SEARCH_DAYS_DEFAULT;
	

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		// An inactive controller ends the run at once, with no log line and no scheduler event.
		if (!Controller.getInstance().isActive()) {
			return;
		}

		try {
			JobDetail jobDetail = context.getJobDetail();
			// A null JobDetail skips all work, so neither CSCH019I nor CSCH020I is sent.
			if (jobDetail != null) {
				startJob();
				
				logger.debug(new EngineMessage("CSCH019I").getMessage());
				if (SCCAgentContext.getSchedulerService() != null) {
					SCCAgentContext.getSchedulerService().sendEvent("CSCH019I");
				}
				

				// The trim applies only to the blank check, and parseInt gets the untrimmed text:
				// "5" sets 5 days, while " 5" throws and resets to 2. Because the field is static,
				// the parsed value carries over into later runs.
				String noOfDaysToLookBack = System.getProperty("QUEUED_PROCS_PURGE_SEARCH_DAYS");
				if (noOfDaysToLookBack != null && noOfDaysToLookBack.trim().length() > 0) {
					try {
						queuedProcPurgeSearchDays = Integer.parseInt(noOfDaysToLookBack);
					} catch (Exception e) {
						queuedProcPurgeSearchDays = QUEUED_PROCS_PURGE_SEARCH_DAYS_DEFAULT;
					}
				}
				logger.info(prefix + "Starting clearance of procs that are in queued/inprogress state which have already ended.");
				long count = runQueuedProcsPurgeV2();
				logger.info(prefix + "Completed. Number of procs that were marked as 'ended': " + Long.toString(count));
				logger.debug(new EngineMessage("CSCH020I").getMessage());
				if (SCCAgentContext.getSchedulerService() != null) {
					SCCAgentContext.getSchedulerService().sendEvent("CSCH020I");
				}
			}
		} catch (Exception ex) {
			logger.error(prefix + "Exception while trying to updated the status of processes in queued/inprogress. ", ex);
			// Any Exception, including the SQLException from runQueuedProcsPurgeV2, is logged and
			// rethrown so Quartz records the failure; CSCH020I is then not sent.
			throw new JobExecutionException(ex);
		}
		
	}
		
	/**
	 * Static, so the query text is logged once per loaded class rather than on every run.
	 */
	private static boolean query_1_LoggedOnce = false;
	
	/**
	 * This fallback has no STARTED_DAY window, so it returns every queued/inprogress row whatever
	 * its age. Rows with NODE_TYPE_ID 1 are excluded here and in all three database-specific
	 * variants.
	 */
	String GENERIC_SQL_TO_GET_QUEUED_PROCS = "SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " +
			 " FROM CC_PROCESS " + 
			 " WHERE " +
			 "  (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 ";
			
	/**
	 * The day count is concatenated when the instance is constructed, not when the query runs.
	 * With the default of 2, the Oracle variant ends in "STARTED_DAY > SYSDATE - 2".
	 */
	String DB2_SQL_TO_GET_QUEUED_PROCS = "SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " +
			 " FROM CC_PROCESS " + 
			 " WHERE " +
			 "  (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 " +
			 " AND STARTED_DAY > " +
			 "(CURRENT DATE - " + queuedProcPurgeSearchDays + " DAYS )";
	
	/**
	 * The NOLOCK table hint lets SQL Server read CC_PROCESS without waiting on locks held by other
	 * writers.
	 */
	String MSSQL_SQL_TO_GET_QUEUED_PROCS ="SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " +
			" FROM CC_PROCESS (NOLOCK) " +
			" WHERE " +
			"  (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 " +
			" AND STARTED_DAY > DATEADD(day, -" + queuedProcPurgeSearchDays + ",GETDATE()) ";
	
	String ORACLE_SQL_TO_GET_QUEUED_PROCS = "SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " +
			" FROM CC_PROCESS " +
			" WHERE " +
			"  (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 " +
			" AND STARTED_DAY >  SYSDATE - " + queuedProcPurgeSearchDays;

	/**
	 * Marks the queued/inprogress procs as 'ended' if the proc had ended based on event log.
	 */
	private long runQueuedProcsPurgeV2() throws SQLException {
		long purgeStart = System.currentTimeMillis();
		
		ArrayList<QueuedProc> queuedProcList = new ArrayList<QueuedProc>();
		
		long affectedRows = 0;
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
			try {
				
				con = JDBCService.getInstance().getConnection();
				
				// A configured query takes precedence over all four defaults. It must return the
				// same six columns in the same order, because the loop reads them by position.
				String sqlToGetQueuedStateProcs = Sql.getProperty("getQueuedProcesses");
				
				if (sqlToGetQueuedStateProcs == null) {
				
					String dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
					
					if (JDBCUtil.isMSSQL(dbType)) {
						sqlToGetQueuedStateProcs = MSSQL_SQL_TO_GET_QUEUED_PROCS;
					} else if (JDBCUtil.isOracle(dbType)) {
						sqlToGetQueuedStateProcs = ORACLE_SQL_TO_GET_QUEUED_PROCS;
					} else if (JDBCUtil.isDB2(dbType)) {
						sqlToGetQueuedStateProcs = DB2_SQL_TO_GET_QUEUED_PROCS;
					} else {
						sqlToGetQueuedStateProcs = GENERIC_SQL_TO_GET_QUEUED_PROCS;
					}
				} else {
					logger.info("runQueuedProcsPurgeV2 using SQL from sql.properties: " + sqlToGetQueuedStateProcs);
				}
				
				if (query_1_LoggedOnce == false) {
					query_1_LoggedOnce = true;
					logger.info(prefix + "Query to get queued procs: " + sqlToGetQueuedStateProcs);
				}
				
				pstmt = con.prepareStatement(sqlToGetQueuedStateProcs);
				
				long start1 = System.currentTimeMillis();
				rs = pstmt.executeQuery();
				long end1 = System.currentTimeMillis();
				logger.info(prefix + "Time taken to run the query that returns the list of processes in queued/inprogress state: " + (end1-start1));

				if (rs != null) {
					while (rs.next()) {
						long ccProcessID= rs.getLong(1);
						long serverId = rs.getLong(2);
						String procId = rs.getString(3);
						String procName = rs.getString(4);
						String origNode = rs.getString(5);
						String nodeType = rs.getString(6);
						String nodeId = null;
						
						// The server id is narrowed to int for the lookup. Rows whose server has
						// no ServerInfo, or whose ServerInfo has a null name, are dropped silently
						// and never checked.
						ServerInfo serverInfo = ServerUtil.getInfo( (int)serverId );
						if ( serverInfo != null) {
							nodeId = serverInfo.getName();	
							if (nodeId != null) {
								QueuedProc qp  = new QueuedProc(ccProcessID, nodeId, procId, procName, origNode, serverId, nodeType);
								queuedProcList.add(qp);
							}
						}
						
					}
				}

				// Commits the read-only work before the connection goes back to the pool when the
				// connection is not in auto-commit mode.
				if (!con.getAutoCommit()) {
					con.commit();
				}
				long end2 = System.currentTimeMillis();
				logger.info(prefix + "Time taken to add all queued procs in queued/inprogress state to list: " + (end2-end1));
				logger.info(prefix + "Total procs in queued/inprogress state: " + queuedProcList.size());
				
			} catch (Throwable t) {
			logger.warn(prefix + "Exception trying to clear the processes that are in queued/inprogress state. ", t);
			// Any Throwable while reading becomes an SQLException. The finally block still closes
			// and frees, and no proc is checked or updated in this run.
			throw new SQLException(t);
			} finally {
				CacheUtilities.closeQuietly(rs);
				CacheUtilities.closeQuietly(pstmt);
				if (con != null) {
					JDBCService.getInstance().freeConnection(con);
				}
				
			}
			
			if (queuedProcList.size() > 0) {
				logger.info(prefix + "Checking for proc end event for procs in queued/inprogress and changing state...begin");
			}
			// This runs after the list connection has been freed, so each proc costs two more
			// connection checkouts. The count rises whenever an end event is found, even if the
			// update later fails, because markTheProcAsCompleted swallows its own errors.
			for (QueuedProc qp : queuedProcList) {
				if (hasProcCompleted(qp.getNodeId(), qp.getProcId(), qp.getProcName(), qp.getOrigNode())) {
					markTheProcAsCompleted(qp.getCcProcessID());
					affectedRows++;
				}
			}
			
			if (queuedProcList.size() > 0) {
				logger.info(prefix + "Checking for proc end event for procs in queued/inprogress and changing state...end");
			}
			
			long purgeEnd = System.currentTimeMillis();
			logger.info(prefix + "Total time taken run the queued/inprogress procs cleanup job: " + (purgeEnd-purgeStart));
			
			return affectedRows;
	}
	
	/**
	 * The IS NULL rewrite in hasProcCompleted replaces these exact strings, spacing included. Any
	 * SQL override must therefore contain them verbatim for null values to be handled.
	 */
	private String ORIG_NODE = " ORIG_NODE = ? ";
	private String PROC_NAME = " PROC_NAME  = ? ";
	private String PROC_ID = " PROC_ID = ? ";
	
	/**
	 * Every variant places its placeholders as NODE_ID, PROC_ID, PROC_NAME, ORIG_NODE, which is
	 * the order hasProcCompleted binds them.
	 */
	private String MSSQL_SQL_TO_CHECK_PROC_END = "SELECT COUNT(*) FROM EVENTS (NOLOCK) WHERE " +
	"NODE_ID = ? AND " +
	 PROC_ID + " AND " +
	 PROC_NAME + " AND " +
	 ORIG_NODE + "  AND " +
	 " EVENT_TYPE = 4  AND PART_KEY > DATEADD(day, -" + queuedProcPurgeSearchDays + ",GETDATE()) ";
	
	String ORACLE_SQL_TO_CHECK_PROC_END = 
			"SELECT /*+ INDEX(EVENTS_STAT_IDX) */ " +
			"COUNT(*)" +
			" FROM EVENTS WHERE " +
			"NODE_ID = ? AND " +
			PROC_ID + " AND  " +
			 PROC_NAME + " AND " +
			 ORIG_NODE + " AND " +
			" EVENT_TYPE = 4" +
			" AND PART_KEY >  SYSDATE - " + queuedProcPurgeSearchDays;
	
	
	String DB2_SQL_TO_CHECK_PROC_END = "SELECT COUNT(*) FROM EVENTS WHERE NODE_ID = ? AND" +
	PROC_ID + " AND  " +
	 PROC_NAME + " AND  " +
	 ORIG_NODE + "  AND " +
	" EVENT_TYPE = 4  AND PART_KEY >  (CURRENT DATE - " + queuedProcPurgeSearchDays + " DAYS )";
	
	/**
	 * Like the generic list query, this variant has no PART_KEY window, so it counts matching
	 * events of any age.
	 */
	String GENERIC_SQL_TO_CHECK_PROC_END = "SELECT COUNT(*) FROM EVENTS WHERE " +
			"NODE_ID = ? AND " +
			PROC_ID + " AND " +
			PROC_NAME + " AND  " +
			ORIG_NODE + "  AND " +
			" EVENT_TYPE = 4 ";
	
	private static boolean query_2_LoggedOnce = false;
	 
	private boolean hasProcCompleted(String nodeId, String procId, String procName, String origNode) {
		long affectedRows = 0;
		Connection con = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		try {
			con = JDBCService.getInstance().getConnection();
			
			// An override is still subject to the null rewrites and the fixed binding order below.
			String sqlToCheckProcEnd = Sql.getProperty("getQueuedProcessCount");
			
			if (sqlToCheckProcEnd == null) {
				
				String dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
				
				if (JDBCUtil.isMSSQL(dbType)) {
					sqlToCheckProcEnd = MSSQL_SQL_TO_CHECK_PROC_END;
				} else if (JDBCUtil.isOracle(dbType)) {
					sqlToCheckProcEnd = ORACLE_SQL_TO_CHECK_PROC_END;
				} else if (JDBCUtil.isDB2(dbType)) {
					sqlToCheckProcEnd = DB2_SQL_TO_CHECK_PROC_END;
				} else {
					sqlToCheckProcEnd = GENERIC_SQL_TO_CHECK_PROC_END;
				}
			} else {
				logger.info("hasProcCompleted using SQL from sql.properties: " + sqlToCheckProcEnd);
			}
			if (query_2_LoggedOnce == false) {
				query_2_LoggedOnce = true;
				logger.info(prefix + "Query to get process end event: " + sqlToCheckProcEnd);
				}
			
			// Null values cannot be bound with '= ?', so switch those conditions to IS NULL
			if (procName == null) {
				sqlToCheckProcEnd = sqlToCheckProcEnd.replace(PROC_NAME, " PROC_NAME IS NULL ");
				logger.debug(prefix + "Query to get process end event: " + sqlToCheckProcEnd);
			}
			if (procId == null) {
				sqlToCheckProcEnd = sqlToCheckProcEnd.replace(PROC_ID, " PROC_ID IS NULL ");
				logger.debug(prefix + "Query to get process end event: " + sqlToCheckProcEnd);
			}
			if (origNode == null) {
				sqlToCheckProcEnd = sqlToCheckProcEnd.replace(ORIG_NODE, " ORIG_NODE IS NULL ");
				logger.debug(prefix + "Query to get process end event: " + sqlToCheckProcEnd);
			}
			
			pstmt = con.prepareStatement(sqlToCheckProcEnd);
			
			// nodeId is always bound first; each non-null value then takes the next index. For
			// example, with procId null, procName "A" and origNode "N", index 2 gets "A" and index
			// 3 gets "N", and the PROC_ID placeholder has already been replaced by IS NULL.
			pstmt.setString(1, nodeId);
			int nextParmIdx = 2;
			if (procId != null) {
				pstmt.setString(nextParmIdx, procId);
				nextParmIdx++;
			}
			if (procName != null) {
				pstmt.setString(nextParmIdx, procName);
				nextParmIdx++;
			}
			if (origNode != null) {
				pstmt.setString(nextParmIdx, origNode);
				nextParmIdx++;
			}
			
			rs = pstmt.executeQuery();

			if (rs != null) {
				// COUNT(*) yields one row; if there were more, only the last row's value would be
				// kept.
				while (rs.next()) {
					affectedRows= rs.getLong(1);
				}
			}

			if (!con.getAutoCommit()) {
				con.commit();
			}
			
		} catch (Throwable t) {
			// A failure is logged without rethrowing. The method then returns false, and the
			// process keeps its current state.
			logger.warn(prefix + "Exception trying to check if the process has completed or not ... ", t);
		} finally {
			CacheUtilities.closeQuietly(rs);
			CacheUtilities.closeQuietly(pstmt);
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
			
		}
		
		if (affectedRows > 0 ) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean query_3_LoggedOnce = false;
	
	/**
	 * Sets one CC_PROCESS row to 'ended' by its PROCESS_ID, and commits when auto-commit is off.
	 */
	private void markTheProcAsCompleted(long ccProcessID) {

		Connection con = null;
		PreparedStatement pstmt = null;
		
		try {
			con = JDBCService.getInstance().getConnection();
			String sqlToCheckProcEnd = "UPDATE CC_PROCESS SET PROC_STATUS = 'ended' WHERE PROCESS_ID = ? ";
			
				
				if (query_3_LoggedOnce == false) {
					query_3_LoggedOnce = true;
					logger.info(prefix + "Query to mark the process as 'ended': " + sqlToCheckProcEnd);
				}
			
			pstmt = con.prepareStatement(sqlToCheckProcEnd);
			pstmt.setLong(1, ccProcessID);
			pstmt.executeUpdate();
			if (!con.getAutoCommit()) {
				con.commit();
			}
			
		} catch (Throwable t) {
			// Failures are logged and swallowed, so one bad update does not stop the remaining
			// procs in the caller's loop.
			logger.warn(prefix + "Exception while trying to mark a process as 'ended'... ", t);
			return;
		} finally {
			if (pstmt != null) {
				try { pstmt.close(); } catch (SQLException e) {  /* ignore */}
			}
			if (con != null) {
				JDBCService.getInstance().freeConnection(con);
			}
		}
	}

}
