/*
 * Runs as a scheduled Quartz job that finds CC_PROCESS rows still marked queued or inprogress and
 * sets each to 'ended' once the EVENTS table holds a matching end event (EVENT_TYPE = 4). execute
 * checks that the controller is active and reads the look-back day count from a system property.
 * It then calls runQueuedProcsPurgeV2, which loads all candidates on one pooled connection and
 * releases it before calling hasProcCompleted and markTheProcAsCompleted per row, each on its own
 * connection. The per-database SQL texts are instance fields built from the static day count, and
 * static flags make each query text log only the first time.
 */
package com.obbenor.scc.agent.services.scheduler.jobs;

import com.ibm.commerce.cache.CacheUtilities;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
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
 * Because it implements StatefulJob, Quartz does not run the same job detail concurrently, so the
 * unsynchronized static flags and the instance result field are not touched by overlapping runs of
 * that detail.
 */
public class QueuedProcessesClearJob extends CCJob implements StatefulJob {

 private static String prefix = "QueuedProcsClearJob->";

 private static final Logger logger = Logger.Factory.getLogger("PurgeService");

 private static int QUEUED_PROCS_PURGE_SEARCH_DAYS_DEFAULT = 2;

 /**
  * Static, so the last parsed value carries over between runs; if the system property is later
  * removed, the previously parsed value stays in effect.
  */
 private static int queuedProcPurgeSearchDays = QUEUED_PROCS_PURGE_SEARCH_DAYS_DEFAULT; 

 public void execute(JobExecutionContext context) throws JobExecutionException {

  // An inactive controller ends the run before startJob, so no start or end events are sent and
  // nothing is logged.
  if(!Controller.getInstance().isActive()) {
   return;
  }

  try {

   JobDetail jobDetail = context.getJobDetail();

   // With no job detail the whole body is skipped, and the run completes without error.
   if(jobDetail != null) {

    startJob();

    logger.debug(new EngineMessage("CSCH019I").getMessage());

    if(SCCAgentContext.getSchedulerService() != null) {
     SCCAgentContext.getSchedulerService().sendEvent("CSCH019I");
    }

    // Only a non-blank value is parsed; for example " 5 " passes the trimmed check, but parseInt
    // gets the untrimmed text, throws, and the default of 2 is used.
    String noOfDaysToLookBack = System.getProperty("QUEUED_PROCS_PURGE_SEARCH_DAYS");

    if(noOfDaysToLookBack != null && noOfDaysToLookBack.trim().length() > 0) {
     try {
      queuedProcPurgeSearchDays = Integer.parseInt(noOfDaysToLookBack);
     }
     catch(Exception e) {
      // Any parse failure resets the count to the default instead of keeping an earlier parsed
      // value.
      queuedProcPurgeSearchDays = QUEUED_PROCS_PURGE_SEARCH_DAYS_DEFAULT;
     }
    }

    logger.info(prefix + "Starting clearance of procs that are in queued/inprogress state which have already ended.");

    long count = runQueuedProcsPurgeV2();

    logger.info(prefix + "Completed. Number of procs that were marked as 'ended': "+Long.toString(count));

    logger.debug(new EngineMessage("CSCH020I").getMessage());

    if(SCCAgentContext.getSchedulerService() != null) {
     SCCAgentContext.getSchedulerService().sendEvent("CSCH020I");
    }

   }

  }
  catch (Exception ex) {
   logger.error(prefix + "Exception while trying to updated the status of processes in queued/inprogress. ", ex);
   // Every exception, including the SQLException thrown by runQueuedProcsPurgeV2, is logged and
   // rethrown to Quartz as a JobExecutionException.
   throw new JobExecutionException(ex);
  }

 }

 /**
  * Static flag so the candidate query text is logged once per loaded class, not on every run.
  */
 private static boolean queuedProcsQueryLogged = false;

 /**
  * No date limit here, so database types that match none of the checks below search queued rows of
  * any age; NODE_TYPE_ID 1 is excluded by every variant.
  */
 String GENERIC_SQL_TO_GET_QUEUED_PROCS = "SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " + 
 " FROM CC_PROCESS " + 
 " WHERE  " +            
 " (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 "; 


 /**
  * These strings are instance field initializers, so the day count is concatenated as it stands
  * when the object is created; with the default of 2 this yields "CURRENT DATE - 2 DAYS".
  */
 String DB2_SQL_TO_GET_QUEUED_PROCS = "SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " + 
 " FROM CC_PROCESS " + 
 " WHERE  " +            
 " (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 " + 
 " AND STARTED_DAY > (CURRENT DATE - " + queuedProcPurgeSearchDays + " DAYS )";

 String MSSQL_SQL_TO_GET_QUEUED_PROCS = "SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " + 
 " FROM CC_PROCESS (NOLOCK) " + 
 " WHERE  " +            
 " (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 " + 
 " AND STARTED_DAY > DATEADD(day, -" + queuedProcPurgeSearchDays + ",GETDATE()) ";

 String ORACLE_SQL_TO_GET_QUEUED_PROCS = "SELECT PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, ORIG_NODE, NODE_TYPE_ID " +
 " FROM CC_PROCESS " +
 " WHERE  " +            
 " (PROC_STATUS = 'inprogress' OR PROC_STATUS =  'queued') AND NODE_TYPE_ID <> 1 " + 
 " AND STARTED_DAY > " +
 " SYSDATE - " + queuedProcPurgeSearchDays;

 /**
  * Reuses the generic text and appends the MySQL date limit, so changes to the generic query also
  * change this one.
  */
 String MYSQL_SQL_TO_GET_QUEUED_PROCS = GENERIC_SQL_TO_GET_QUEUED_PROCS +
 " AND STARTED_DAY > DATE_SUB(NOW(), INTERVAL " + queuedProcPurgeSearchDays + " DAY)";


 /**
  * Loads all candidates first and frees the connection, then checks and updates each one on its
  * own connection. A failure while loading is logged and thrown as an SQLException.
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

   // Falls back to the unlimited generic query when the configured type is none of MSSQL, Oracle,
   // DB2 or MySQL.
   String sqlToGetQueuedStateProcs = GENERIC_SQL_TO_GET_QUEUED_PROCS;

   String dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
   if (JDBCUtil.isMSSQL(dbType)) {
    sqlToGetQueuedStateProcs = MSSQL_SQL_TO_GET_QUEUED_PROCS;
   }
   else if (JDBCUtil.isOracle(dbType)) {
    sqlToGetQueuedStateProcs = ORACLE_SQL_TO_GET_QUEUED_PROCS;
   }
   else if(JDBCUtil.isDB2(dbType)) {
    sqlToGetQueuedStateProcs = DB2_SQL_TO_GET_QUEUED_PROCS;
   }
   else if(JDBCUtil.isMY_SQL(dbType)) {
    sqlToGetQueuedStateProcs = MYSQL_SQL_TO_GET_QUEUED_PROCS;
   }

   if(!queuedProcsQueryLogged) {
    queuedProcsQueryLogged = true;
    logger.info(prefix + "Query to get queued procs: "+ sqlToGetQueuedStateProcs);
   }

   pstmt = con.prepareStatement(sqlToGetQueuedStateProcs);


   long start1 = System.currentTimeMillis();
   rs = pstmt.executeQuery();
   long end1 = System.currentTimeMillis();

   logger.info(prefix + "Time taken to run the query that returns the list of processes in queued/inprogress state: "+(end1 - start1));

   if(rs != null) {
    while(rs.next()) {

     long ccProcessID = rs.getLong(1);
     long serverId = rs.getLong(2);
     String procId = rs.getString(3);
     String procName = rs.getString(4);
     String origNode = rs.getString(5);
     String nodeType = rs.getString(6);

     String nodeId = null;

     // The server id is narrowed to int for the lookup; rows whose server cannot be resolved to a
     // name are dropped, so they are never checked or marked in this run.
     ServerInfo serverInfo = ServerUtil.getInfo((int)serverId);
     if(serverInfo != null) {
      nodeId = serverInfo.getName();
     }

     if(nodeId != null) {
      QueuedProc qp = new QueuedProc(ccProcessID, nodeId, procId, procName, origNode, serverId, nodeType);
      queuedProcList.add(qp);
     }

    }
   }

   // When auto-commit is off, committing ends the read transaction before the connection goes back
   // to the pool.
   if(!con.getAutoCommit()) {
    con.commit();
   }

   long end2 = System.currentTimeMillis();

   logger.info(prefix + "Time taken to add all queued procs in queued/inprogress state to list: "+(end2 - end1));
   logger.info(prefix + "Total procs in queued/inprogress state: " +queuedProcList.size() );

  }
  catch (Throwable t) {
   logger.warn(prefix + "Exception trying to clear the processes that are in queued/inprogress state. ", t);
   // Any Throwable while loading aborts the whole run; the finally block still closes the result
   // set and statement and frees the connection.
   throw new SQLException(t);
  } finally {
   CacheUtilities.closeQuietly(rs);
   CacheUtilities.closeQuietly(pstmt);
   if (con != null) {
    JDBCService.getInstance().freeConnection(con);
   }
  }

  if(queuedProcList.size() > 0 ) {
   logger.info(prefix+ "Checking for proc end event for procs in queued/inprogress and changing state...begin");
  }

  // Candidates are processed only after the loading connection is freed, so each check and each
  // update acquires and releases its own connection.
  for(QueuedProc qp : queuedProcList) {
   if(hasProcCompleted(qp.getNodeId(), qp.getProcId(), qp.getProcName(), qp.getOrigNode())) {
    markTheProcAsCompleted(qp.getCcProcessID());
    // markTheProcAsCompleted returns nothing, so the outcome is read from the lastMarkSucceeded
    // field it sets; only successful updates are counted.
    if(lastMarkSucceeded) {
     affectedRows++;
    }
   }
  }

  if(queuedProcList.size() > 0 ) {
   logger.info(prefix + "Checking for proc end event for procs in queued/inprogress and changing state...end");
  }

  long purgeEnd = System.currentTimeMillis();
  logger.info(prefix + "Total time taken run the queued/inprogress procs cleanup job: "+(purgeEnd - purgeStart));

  return affectedRows;
 }



 /**
  * These fragments are both spliced into the queries and used as exact search text by replace in
  * hasProcCompleted, so their spacing must stay identical in both uses.
  */
 private String ORIG_NODE  = " ORIG_NODE = ? " ;
 private String PROC_NAME  = " PROC_NAME  = ? ";
 private String PROC_ID    = " PROC_ID = ? ";


 /**
  * Placeholders appear in the fixed order NODE_ID, PROC_ID, PROC_NAME, ORIG_NODE, which the
  * parameter binding below relies on.
  */
 private String MSSQL_SQL_TO_CHECK_PROC_END = "SELECT COUNT(*) FROM EVENTS (NOLOCK) WHERE NODE_ID = ?" + 
 " AND " + PROC_ID +  
 " AND " + PROC_NAME +  
 " AND " + ORIG_NODE + 
 " " +
 " AND " + 
 " EVENT_TYPE = 4 " + 
 " AND PART_KEY > DATEADD(day, -" + queuedProcPurgeSearchDays + ",GETDATE()) ";

 String ORACLE_SQL_TO_CHECK_PROC_END = "SELECT /*+ INDEX(EVENTS_STAT_IDX) */ COUNT(*) FROM EVENTS WHERE NODE_ID = ?" + 
 " AND " + PROC_ID + " AND  " + PROC_NAME +
 " AND " + ORIG_NODE +
 " AND " + 
 " EVENT_TYPE = 4" + 
 " AND PART_KEY > " + 
 " SYSDATE - " + queuedProcPurgeSearchDays;

 String DB2_SQL_TO_CHECK_PROC_END = "SELECT COUNT(*) FROM EVENTS WHERE NODE_ID = ?" + 
 " AND" + PROC_ID +  
 " AND  " + PROC_NAME + 
 " AND  " + ORIG_NODE + 
 "  AND  EVENT_TYPE = 4 " +
 " AND PART_KEY >  (CURRENT DATE - " + queuedProcPurgeSearchDays + " DAYS )";

 /**
  * Unlike the dialect variants, the generic check has no PART_KEY limit and counts end events of
  * any age.
  */
 String GENERIC_SQL_TO_CHECK_PROC_END = "SELECT COUNT(*) FROM EVENTS WHERE NODE_ID = ?" + 
 " AND " + PROC_ID +  
 " AND " + PROC_NAME + 
 " AND  " + ORIG_NODE + 
 "  AND  EVENT_TYPE = 4 ";

 String MYSQL_SQL_TO_CHECK_PROC_END = GENERIC_SQL_TO_CHECK_PROC_END +
 " AND PART_KEY > DATE_SUB(NOW(), INTERVAL " + queuedProcPurgeSearchDays + " DAY)";


 private static boolean procEndQueryLogged = false;

 private boolean hasProcCompleted(String nodeId, String procId, String procName, String origNode) {

  long affectedRows =0;

  Connection con = null;
  PreparedStatement pstmt = null;
  ResultSet rs = null;
  try {

   con = JDBCService.getInstance().getConnection();

   String sqlToCheckProcEnd = GENERIC_SQL_TO_CHECK_PROC_END;

   String dbType = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBTYPE);
   if (JDBCUtil.isMSSQL(dbType)) {
    sqlToCheckProcEnd = MSSQL_SQL_TO_CHECK_PROC_END;
   }
   else if (JDBCUtil.isOracle(dbType)) {
    sqlToCheckProcEnd = ORACLE_SQL_TO_CHECK_PROC_END;
   }
   else if(JDBCUtil.isDB2(dbType)) {
    sqlToCheckProcEnd = DB2_SQL_TO_CHECK_PROC_END;
   }
   else if(JDBCUtil.isMY_SQL(dbType)) {
    sqlToCheckProcEnd = MYSQL_SQL_TO_CHECK_PROC_END;
   }

   if(!procEndQueryLogged) {
    procEndQueryLogged = true;
    logger.info(prefix + "Query to get process end event: "+ sqlToCheckProcEnd);
   }

   // A NULL column never matches "= ?", so use IS NULL for missing values
   if(procName == null) {
    sqlToCheckProcEnd = sqlToCheckProcEnd.replace(PROC_NAME, " PROC_NAME IS NULL ");
    logger.debug(prefix + "Query to get process end event: "+ sqlToCheckProcEnd);
   }

   if(procId == null) {
    sqlToCheckProcEnd = sqlToCheckProcEnd.replace(PROC_ID, " PROC_ID IS NULL ");
    logger.debug(prefix + "Query to get process end event: "+ sqlToCheckProcEnd);
   }

   if(origNode == null) {
    sqlToCheckProcEnd = sqlToCheckProcEnd.replace(ORIG_NODE, " ORIG_NODE IS NULL ");
    logger.debug(prefix + "Query to get process end event: "+ sqlToCheckProcEnd);
   }    

   // Binding skips each value turned into IS NULL; for example, with procId null, index 1 gets
   // nodeId, 2 gets procName and 3 gets origNode.
   pstmt = con.prepareStatement(sqlToCheckProcEnd);
   pstmt.setString(1, nodeId);
   int nextParmIdx = 2;

   if(procId != null) {
    pstmt.setString(nextParmIdx, procId);
    nextParmIdx++;
   }

   if(procName != null) {
    pstmt.setString(nextParmIdx, procName);
    nextParmIdx++;
   }

   if(origNode != null) {
    pstmt.setString(nextParmIdx, origNode);
    nextParmIdx++;
   }

   rs = pstmt.executeQuery();

   if(rs != null) {
    // COUNT(*) returns one row, so the loop leaves the count from that row in affectedRows.
    while(rs.next()) {
     affectedRows = rs.getLong(1);
    }
   }

   if(!con.getAutoCommit()) {
    con.commit();
   }


  }
  catch (Throwable t) {
   // Failures are only logged, leaving affectedRows at 0, so an error reports the process as not
   // completed and its row stays queued for a later run.
   logger.warn(prefix + "Exception trying to check if the process has completed or not ... ", t);
  } finally {
   CacheUtilities.closeQuietly(rs);
   CacheUtilities.closeQuietly(pstmt);
   if (con != null) {
    JDBCService.getInstance().freeConnection(con);
   }
  }

  if(affectedRows>0){

   return true;
  } else {
   return false;
  }
 }



 private static boolean markCompletedQueryLogged = false;

 /**
  * Instance field serving as the result of markTheProcAsCompleted, read by runQueuedProcsPurgeV2
  * right after each call.
  */
 private boolean lastMarkSucceeded = false;


 private void markTheProcAsCompleted(long ccProcessID) {

  // Reset first so that any exception below leaves the result false.
  lastMarkSucceeded = false;
  Connection con = null;
  PreparedStatement pstmt = null;
  try {

   con = JDBCService.getInstance().getConnection();

   String sqlToCheckProcEnd = "UPDATE CC_PROCESS SET PROC_STATUS = 'ended' WHERE PROCESS_ID = ? ";

   if(!markCompletedQueryLogged) {
    markCompletedQueryLogged = true;
    logger.info(prefix + "Query to mark the process as 'ended': "+ sqlToCheckProcEnd);
   }

   pstmt = con.prepareStatement(sqlToCheckProcEnd);
   pstmt.setLong(1, ccProcessID); 

   // The update count is not read, so success means only that no exception was thrown, even if no
   // row matched PROCESS_ID.
   pstmt.executeUpdate();

   if(!con.getAutoCommit()) {
    con.commit();
   }
   lastMarkSucceeded = true;

  }
  catch (Throwable t) {
   logger.warn(prefix + "Exception while trying to mark a process as 'ended'... ", t);
  } finally {
   // Close errors are ignored so that the connection is still freed.
   if (pstmt != null) {
    try { pstmt.close(); } catch (SQLException ignored) {}
   }
   if (con != null) {
    JDBCService.getInstance().freeConnection(con);
   }
  }


 }

}
