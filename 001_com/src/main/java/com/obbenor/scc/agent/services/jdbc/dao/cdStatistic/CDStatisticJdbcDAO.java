/*
 * Persists statistic records into the CD_STATS_LOG table and empties that table on request. Each
 * insert is wrapped as an anonymous AbstractDatabaseCommand, returned as a JdbcDbOperation and
 * handed to the inherited executeUpdate or executeBatchUpdate, which supply the Connection. The
 * command first calls setParmValues to bind the notification and node fields, then calls
 * handleCDStatistic to bind the statistic fields, and only then executes. The same binding also
 * runs against a DebuggablePreparedStatement, which renders a text form of the statement with its
 * values for logging. SQL failures are sorted into duplicate, pause-the-node and other cases and
 * rethrown as NodeServiceException; date parameters are read through the inherited cal, which the
 * constructor fixes to UTC.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdStatistic;

import com.obbenor.cd.sdk.CDStatistic;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.cd.CDStatisticWithSeq;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.TimeZone;

/**
 * Relies on its supertypes for executeUpdate, executeBatchUpdate, isDuplicateException,
 * isNeedShutdownException, setDateTimeParmValue and cal. The cd service is shared by every command
 * this class builds.
 */
public class CDStatisticJdbcDAO extends RecoverableDAO implements CDStatisticDAO {
   private static final Logger logger = Logger.Factory.getLogger(CDStatisticJdbcDAO.class);
   /**
    * Node service used for the node id in every error message, for the node name bound at position
    * 2, and for the pause request on database errors; handleCDStatistic also reads the OS type
    * through it.
    */
   private CDNodeService cd;
   private static final String CD_STAT_RECORD = "cdStatRecord";
   private static final int MSG_ID_IDX = 5;
   private static final int MSG_SHORT_TEXT_IDX = 6;
   private static final int PROC_NAME_IDX = 7;
   private static final int SUB_DATE_TIME_IDX = 30;
   private static final int SCHED_DATE_TIME_IDX = 31;
   private static final int SYSOPTS_IDX = 47;
   private static final int CIPHER_SUITE_IDX = 82;
   private static final int SECURE_PROTOCOL_IDX = 83;
   private static final int CERT_SUBJECT_IDX = 84;
   private static final int CERT_ISSUER_IDX = 85;
   /**
    * Column length limits: 255 matches the truncate length applied to most text columns, and 1024
    * the one applied to SYS_OPTS.
    */
   private static final int MAX_COL_SIZE = 255;
   private static final int SYSOPTS_MAX_COL_SIZE = 1024;
   private static final int MAX_TIME_COL_SIZE = 30;
   public static final String CD_STATS_LOG = "CD_STATS_LOG";
   public static final String CD_STATS_LOG_VIEW = "V_CD_STATS_LOG";
   /**
    * Column list with 78 placeholders, each lined up with a POS_ constant below. The same text
    * also appears literally in the error logs and in every prepareStatement and
    * DebuggablePreparedStatement call. A column change therefore has to be made in each copy and
    * in the position numbers used by setParmValues and handleCDStatistic.
    */
   private static final String STATS_REC_INSERT_SQL = "INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)";
   /**
    * 1-based JDBC parameter positions, one per column in the order of the column list.
    * setParmValues and handleCDStatistic pass the same numbers as literals, for example 19 for
    * LOCAL_NODE and 72 for STOP_TIME.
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
   private static final int POS_FASP = 75;
   private static final int POS_FASP_POLICY = 76;
   private static final int POS_FASP_FSIZE_TRSHLD = 77;
   private static final int POS_FASP_BANDWIDTH = 78;
   /**
    * Text stored in FASP_POLICY for the numeric policy codes sent by OS390 nodes;
    * handleCDStatistic writes the same words as literals.
    */
   private static final String FASP_POLICY_FAIR = "FAIR";
   private static final String FASP_POLICY_FIXED = "FIXED";
   private static final String FASP_POLICY_HIGH = "HIGH";
   private static final String FASP_POLICY_LOW = "LOW";
   /**
    * Truncate statements: clearTable picks the IMMEDIATE form for DB2 and DB2 on z/OS, because DB2
    * requires that keyword on TRUNCATE TABLE, and the plain form for every other database type.
    */
   private static final String truncateStmt = "TRUNCATE TABLE CD_STATS_LOG";
   private static final String truncateStmtDb2 = "TRUNCATE TABLE CD_STATS_LOG IMMEDIATE ";

   public CDStatisticJdbcDAO(DatabaseDelegate databaseDelegate, CDNodeService cd) {
      super(databaseDelegate);
      this.cd = cd;
      // Fixing the inherited calendar to UTC makes every stat.getDate call in handleCDStatistic
      // interpret the statistic's date fields in UTC, whatever the JVM's default zone is.
      cal.setTimeZone(TimeZone.getTimeZone("UTC"));
   }

   /**
    * Inserts one statistic row and returns the update count reported by the inherited
    * executeUpdate. Only SQLException is sorted. A duplicate key gives CNCD047E. An error that
    * isNeedShutdownException rejects is logged with the full SQL, the node is paused and CJDB041E
    * is thrown. A shutdown-class error gives CNCD029E carrying the notification text. A
    * NodeServiceException thrown from the SQLException handler is not caught by the following
    * catch, because sibling catch clauses never catch each other's throws; any other exception
    * becomes CNCD030E.
    */
   @Override
   public int logStatisticToDB(CDStatistic statisticInfo, SCCNotification notif, long seqNum, int utcDelta) throws NodeServiceException {
      try {
         JdbcDbOperation dbOperation = this.logEventDbOperation(statisticInfo, notif, seqNum, utcDelta);
         return this.executeUpdate(dbOperation, true);
      } catch (SQLException sqle) {
         // isDuplicateException is checked first, so a duplicate key never pauses the node even if
         // it would also count as a non-shutdown error.
         if (this.isDuplicateException(sqle)) {
            throw new NodeServiceException(new EngineMessage("CNCD047E", this.cd.getNodeId()), sqle);
         } else if (!this.isNeedShutdownException(sqle)) {
            logger.error("Error writing statistics to the Database, the server " + this.cd.getNodeId() + " will be paused. ");
            logger.error("The SQL query that caused this error is: INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)");
            sqle.printStackTrace();
            // The node is paused before the exception is thrown, so the pause takes effect
            // whatever the caller does with the exception.
            this.cd.pauseNodeDueToDBError();
            throw new NodeServiceException(new EngineMessage("CJDB041E", this.cd.getNodeId()), sqle);
         } else {
            throw new NodeServiceException(new EngineMessage("CNCD029E", this.cd.getNodeId(), notif.toString()), sqle);
         }
      } catch (Exception e) {
         throw new NodeServiceException(new EngineMessage("CNCD030E", this.cd.getNodeId()), e);
      }
   }

   /**
    * Batch form of the insert, returning the per-row counts from executeBatch through the
    * inherited executeBatchUpdate. statisticInfos and notifs are parallel lists read by the same
    * index, so notifs must have at least as many entries as statisticInfos. Error handling matches
    * the single-row form, except that the CNCD029E message quotes only the first notification in
    * the batch.
    */
   @Override
   public int[] logStatisticToDB(List<CDStatisticWithSeq> statisticInfos, List<SCCNotification> notifs) throws NodeServiceException {
      try {
         JdbcDbOperation dbOperation = this.logEventDbOperation(statisticInfos, notifs);
         return this.executeBatchUpdate(dbOperation, true);
      } catch (SQLException sqle) {
         if (this.isDuplicateException(sqle)) {
            throw new NodeServiceException(new EngineMessage("CNCD047E", this.cd.getNodeId()), sqle);
         } else if (!this.isNeedShutdownException(sqle)) {
            logger.error("Error writing statistics to the Database, the server " + this.cd.getNodeId() + " will be paused. ");
            logger.error("The SQL query that caused this error is: INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)");
            sqle.printStackTrace();
            this.cd.pauseNodeDueToDBError();
            throw new NodeServiceException(new EngineMessage("CJDB041E", this.cd.getNodeId()), sqle);
         } else {
            throw new NodeServiceException(new EngineMessage("CNCD029E", this.cd.getNodeId(), notifs.get(0).toString()), sqle);
         }
      } catch (Exception e) {
         throw new NodeServiceException(new EngineMessage("CNCD030E", this.cd.getNodeId()), e);
      }
   }

   /**
    * Empties CD_STATS_LOG with a statement chosen by the configured database type. The type is
    * read from the JdbcConfiguration singleton on each call, not cached.
    */
   @Override
   public void clearTable() throws Exception {
      JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
      String dbType = config.getDbType();
      String stmt = "TRUNCATE TABLE CD_STATS_LOG";
      if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType)) {
         stmt = "TRUNCATE TABLE CD_STATS_LOG IMMEDIATE ";
      }

      JdbcDbOperation dbOperation = this.truncateDbOperation(stmt);
      this.executeUpdate(dbOperation);
   }

   /**
    * Wraps a fixed statement with no parameters as a JdbcDbOperation, and getExecuteUpdateSql
    * exposes that same text. The parameter shadows the static field of the same name, so the text
    * passed in by clearTable is what runs.
    */
   JdbcDbOperation truncateDbOperation(final String truncateStmt) {
      return new AbstractDatabaseCommand() {
         @Override
         public int executeUpdate(Connection connection) throws Exception {
            PreparedStatement pstmt = null;
            ResultSet rs = null;

            int updateCount;
            try {
               pstmt = connection.prepareStatement(truncateStmt);
               int result = pstmt.executeUpdate();
               updateCount = result;
            } finally {
               this.close(rs);
               this.close(pstmt);
            }

            return updateCount;
         }

         @Override
         public String getExecuteUpdateSql() {
            return truncateStmt;
         }
      };
   }

   /**
    * Builds the batch insert over the two captured lists. The batch execution and the debug
    * rendering both read these same list objects, so the lists must not change between building
    * the operation and executing it.
    */
   private JdbcDbOperation logEventDbOperation(final List<CDStatisticWithSeq> statisticInfos, final List<SCCNotification> notifs) {
      return new AbstractDatabaseCommand() {
         @Override
         public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
            PreparedStatement pstmt = null;

            int[] batchResult;
            try {
               // Timing starts before prepareStatement here, so the recorded insert time for a
               // batch includes statement preparation, unlike the single-row path.
               long startTime = 0L;
               long endTime = 0L;
               startTime = System.currentTimeMillis();
               pstmt = connection.prepareStatement("INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)");

               for(int i = 0; i < statisticInfos.size(); ++i) {
                  CDStatisticWithSeq cdStatWithSeq = statisticInfos.get(i);
                  // Every row is bound by setParmValues and then handleCDStatistic. Between them
                  // they address every position from 1 to 78, so each row sets its own values
                  // rather than keeping the previous row's. The UTC delta is passed as 0 for all
                  // batch rows.
                  CDStatisticJdbcDAO.this.setParmValues(cdStatWithSeq.getCdStatistic(), notifs.get(i), cdStatWithSeq.getSequenceNumber(), 0, pstmt);
                  CDStatisticJdbcDAO.this.handleCDStatistic(pstmt, cdStatWithSeq.getCdStatistic());
                  pstmt.addBatch();
               }

               // Counters are updated only after executeBatch returns, so a failed batch adds
               // nothing to the insert count or time. The count added is the list size, not the
               // sum of the returned update counts.
               int[] result = pstmt.executeBatch();
               endTime = System.currentTimeMillis();
               EventHandlerPerformance.incrementCDStatInserts(statisticInfos.size());
               EventHandlerPerformance.incrementCDStatInsertTime(endTime - startTime);
               batchResult = result;
            } finally {
               this.close(pstmt);
            }

            return batchResult;
         }

         // Renders the insert with the values of the row at index command, for logging by the
         // caller. An index at or past the end of notifs is logged and replaced by 0: with three
         // notifications, command 5 renders row 0. A negative index, or any failure while binding,
         // is caught as Throwable and logged, and the bare SQL template with question marks is
         // returned instead.
         @Override
         public String getExecuteBatchSql(int command) {
            String stmt = "INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)";

               try {
                  // DebuggablePreparedStatement receives the same SQL and the same setter calls as
                  // the real statement, and getValueStatementAndPositionValuePairs returns the
                  // text it assembled; no Connection is involved here.
                  DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)");
                  if (command >= notifs.size()) {
                     CDStatisticJdbcDAO.logger.warn("logEventDbOperation.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " + notifs.size() + "  Statement requested: " + command);
                     command = 0;
                  }

                  CDStatisticWithSeq cdStatWithSeq = statisticInfos.get(command);
                  CDStatisticJdbcDAO.this.setParmValues(cdStatWithSeq.getCdStatistic(), notifs.get(command), cdStatWithSeq.getSequenceNumber(), 0, dbs);
                  CDStatisticJdbcDAO.this.handleCDStatistic(dbs, cdStatWithSeq.getCdStatistic());
                  stmt = dbs.getValueStatementAndPositionValuePairs();
               } catch (Throwable t) {
                  CDStatisticJdbcDAO.logger.warn("logEventDbOperation.getExecuteBatchSql:" + t.getMessage());
               }

               return stmt;
            }
         };
   }

   /**
    * Builds the single-row insert. The statistic, notification, sequence number and UTC delta are
    * captured and used both by executeUpdate and by getExecuteUpdateSql, which renders the same
    * values into text.
    */
   private JdbcDbOperation logEventDbOperation(final CDStatistic statisticInfo, final SCCNotification notif, final long seqNum, final int utcDelta) {
      return new AbstractDatabaseCommand() {
         @Override
         public int executeUpdate(Connection connection) throws SQLException, MsgException {
            PreparedStatement pstmt = null;

            int updateCount;
            try {
               pstmt = connection.prepareStatement("INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)");
               // Timing here starts after prepareStatement, so only binding and execution are
               // counted.
               long startTime = 0L;
               long endTime = 0L;
               startTime = System.currentTimeMillis();
               CDStatisticJdbcDAO.this.setParmValues(statisticInfo, notif, seqNum, utcDelta, pstmt);
               CDStatisticJdbcDAO.this.handleCDStatistic(pstmt, statisticInfo);
               int result = pstmt.executeUpdate();
               endTime = System.currentTimeMillis();
               // Counted only after a successful executeUpdate; this path uses the no-argument
               // increment, while the batch path passes the row count.
               EventHandlerPerformance.incrementCDStatInserts();
               EventHandlerPerformance.incrementCDStatInsertTime(endTime - startTime);
               updateCount = result;
            } finally {
               this.close(pstmt);
            }

            return updateCount;
         }

         // Returns the statement text with this row's values filled in, built by repeating the
         // binding on a DebuggablePreparedStatement. If binding throws, a warning is logged and
         // the plain template with question marks is returned.
         @Override
         public String getExecuteUpdateSql() {
            String stmt = "INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)";

               try {
                  DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("INSERT INTO CD_STATS_LOG (EVENT_ID,NODE_NAME,RECORD_CATEGORY,  \tRECORD_ID,FEED_BACK,SUBMIT_NODE, SUBMITTER_NODE,RETAIN,CLASS, PRIORITY, EXEC_PRIORITY, \tSTD_COMPRESSION,EXT_COMPRESSION, CHECK_POINT, \t\tLINK_FAIL, \tTRANSLATION,SUB_DATE_TIME, \tSCH_DATE_TIME, \t\tLOCAL_NODE,QUEUE, \t\tRESTART, \t\tSTATUS,\t\tFUNCTION_INFO,PNODE_PLEX_CLASS, SNODE_PLEX_CLASS,\tDEBUG,SRC_DISP_1,\tSRC_DISP_2, \t\tSRC_DISP_3,DEST_DISP_1,\tDEST_DISP_2, \t\tDEST_DISP_3, \tMEMBER_NAME,SOURCE_MEMBER_NAME,TARGET_MEMBER_NAME, \tALIAS_MEMBER_NAME, SYS_OPTS,BYTES_READ,\tRECORDS_READ, \t\tBYTES_SENT, \tRUS_SENT,BYTES_WRITTEN, \tRECORDS_WRITTEN, \tBYTES_RECEIVED,\tRUS_RECEIVED,RU_SIZE, \tLOCAL_COND_CODE, \tLOCAL_MSG_ID, \tOTHER_COND_CODE,OTHER_MSG_ID, PNODE_ACCT_INFO, SNODE_ACCT_INFO, HOLD,SECURE_ENABLED, PNODE_ENC_ALG_LIST, \tPNODE_ENC_DATA,  SNODE_ENC_ALG_LIST,SNODE_ENC_DATA,  CB_ENC_ALG, MERGE_EA, PNODE_SIGN,SNODE_SIGN, MERGE_SIGN, SUR_SIGN_VERIFIED, PREV_SIGN_VERIFIED,SERVER_NAME, SECURE_PROTOCOL, CIPHER_SUITE, CERT_SUBJECT, CERT_ISSUER,START_TIME, STOP_TIME, LOG_DATE_TIME, PART_KEY,FASP, FASP_POLICY, FASP_FSIZE_TRSHLD, FASP_BANDWIDTH) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)");
                  CDStatisticJdbcDAO.this.setParmValues(statisticInfo, notif, seqNum, utcDelta, dbs);
                  CDStatisticJdbcDAO.this.handleCDStatistic(dbs, statisticInfo);
                  stmt = dbs.getValueStatementAndPositionValuePairs();
               } catch (Throwable t) {
                  CDStatisticJdbcDAO.logger.warn("logEventDbOperation.getExecuteUpdateSql:" + t.getMessage());
               }

               return stmt;
            }
         };
   }

   /**
    * Binds the positions that come from the notification and the node rather than from the
    * statistic: event id (1), node name (2), local node (19), log date-time text (73) and the log
    * date bound to PART_KEY (74).
    */
   private void setParmValues(CDStatistic statisticInfo, SCCNotification notif, long seqNum, int utcDelta, PreparedStatement pstmt) throws SQLException, MsgException {
      pstmt.setLong(1, notif.getID());
      // Text values go through truncate, which also turns an empty node name into SQL NULL.
      pstmt.setString(2, truncate(this.cd.getNodeName(), 255));
      // Position 73 receives the notification's date-time as text, while 74 receives a date
      // through setDate; both come from the notification, not the statistic.
      pstmt.setString(73, notif.getDateTimeAsString());
      pstmt.setDate(74, notif.getLogDate());
      pstmt.setString(19, truncate(notif.getLocalNode(), 255));
   }

   /**
    * Converts a numeric statistic string to long, returning 0 when the text is null, non-numeric
    * or outside the long range. "4096" gives 4096, while "12a" and "99999999999999999999" both
    * give 0. A 0 stored in a byte or record counter column can therefore also mean the value was
    * missing or malformed.
    */
   private static long parseLong(String string) {
      long longValue = 0L;

      try {
         longValue = Long.parseLong(string);
      } catch (NumberFormatException e) {
      }

      return longValue;
   }

   /**
    * Binds every column that comes from the statistic itself. Most values are read by key through
    * getString and cut with truncate to 255 characters, or to 1024 for SYS_OPTS and the four
    * secure-session columns. Dates are read with the UTC calendar and bound through the inherited
    * setDateTimeParmValue, and counters go through parseLong. The FASP columns are bound last
    * because OS390 nodes overwrite positions 75 and 76.
    */
   private void handleCDStatistic(PreparedStatement pstmt, CDStatistic stat) throws SQLException, MsgException {
      pstmt.setString(3, truncate(stat.getRecCat(), 255));
      pstmt.setString(4, truncate(stat.getRecId(), 255));
      pstmt.setString(5, truncate(stat.getString("FDBK"), 255));
      pstmt.setString(6, truncate(stat.getSubmitNode(), 255));
      pstmt.setString(7, truncate(stat.getString("SUBI"), 255));
      pstmt.setString(8, truncate(stat.getString("RETN"), 255));
      pstmt.setString(9, truncate(stat.getString("CLAS"), 255));
      pstmt.setString(10, truncate(stat.getString("PRTY"), 255));
      pstmt.setString(11, truncate(stat.getString("EPRT"), 255));
      pstmt.setString(12, truncate(stat.getString("SCMP"), 255));
      pstmt.setString(13, truncate(stat.getString("ECMP"), 255));
      pstmt.setString(14, truncate(stat.getString("CKPT"), 255));
      pstmt.setString(15, truncate(stat.getString("LKFL"), 255));
      pstmt.setString(16, truncate(stat.getString("XLAT"), 255));
      pstmt.setString(20, truncate(stat.getString("QUEU"), 255));
      pstmt.setString(21, truncate(stat.getString("RSTR"), 255));
      pstmt.setString(22, truncate(stat.getString("STAT"), 255));
      pstmt.setString(23, truncate(stat.getString("FUNC"), 255));
      pstmt.setString(24, truncate(stat.getString("PPLX"), 255));
      pstmt.setString(25, truncate(stat.getString("SPLX"), 255));
      pstmt.setString(26, truncate(stat.getString("DBUG"), 255));
      pstmt.setString(27, truncate(stat.getString("SDS1"), 255));
      pstmt.setString(28, truncate(stat.getString("SDS2"), 255));
      pstmt.setString(29, truncate(stat.getString("SDS3"), 255));
      pstmt.setString(30, truncate(stat.getString("DDS1"), 255));
      pstmt.setString(31, truncate(stat.getString("DDS2"), 255));
      pstmt.setString(32, truncate(stat.getString("DDS3"), 255));
      pstmt.setString(33, truncate(stat.getString("MEMB"), 255));
      pstmt.setString(34, truncate(stat.getString("SMEM"), 255));
      pstmt.setString(35, truncate(stat.getString("MEMB"), 255));
      pstmt.setString(36, truncate(stat.getString("MEMA"), 255));
      pstmt.setString(37, truncate(stat.getString("SOPT"), 1024));
      pstmt.setString(46, truncate(stat.getString("RUSZ"), 255));
      pstmt.setString(47, truncate(stat.getString("LCCD"), 255));
      pstmt.setString(48, truncate(stat.getString("LMSG"), 255));
      pstmt.setString(49, truncate(stat.getString("OCCD"), 255));
      pstmt.setString(50, truncate(stat.getString("OMSG"), 255));
      pstmt.setString(51, truncate(stat.getString("PACC"), 255));
      pstmt.setString(52, truncate(stat.getString("SACC"), 255));
      pstmt.setString(53, truncate(stat.getString("HOLD"), 255));
      pstmt.setString(54, truncate(stat.getString("CSPE"), 255));
      pstmt.setString(55, truncate(stat.getString("PEAL"), 255));
      pstmt.setString(56, truncate(stat.getString("PPEA"), 255));
      pstmt.setString(57, truncate(stat.getString("SEAL"), 255));
      pstmt.setString(58, truncate(stat.getString("SPEA"), 255));
      pstmt.setString(59, truncate(stat.getString("CBEA"), 255));
      pstmt.setString(60, truncate(stat.getString("MPEA"), 255));
      pstmt.setString(61, truncate(stat.getString("PCSI"), 255));
      pstmt.setString(62, truncate(stat.getString("SCSI"), 255));
      pstmt.setString(63, truncate(stat.getString("MCSI"), 255));
      pstmt.setString(64, truncate(stat.getString("CSIN"), 255));
      pstmt.setString(65, truncate(stat.getString("PSIN"), 255));
      pstmt.setString(66, truncate(stat.getString("SRVR"), 255));
      pstmt.setString(67, truncate(stat.getSecureProtocol(), 1024));
      pstmt.setString(68, truncate(stat.getSecureCipherSuite(), 1024));
      pstmt.setString(69, truncate(stat.getSecureCertificateSubject(), 1024));
      pstmt.setString(70, truncate(stat.getSecureCertificateIssuer(), 1024));
      // Submit, schedule and start times map to positions 17, 18 and 71.
      setDateTimeParmValue(pstmt, 17, stat.getDate("TDSB", this.cal));
      setDateTimeParmValue(pstmt, 18, stat.getDate("SCHD", this.cal));
      setDateTimeParmValue(pstmt, 71, stat.getDate("STRT", this.cal));
      // For record ids PT and CT the stop time comes from the STDL key; for every other id,
      // including a null one, it comes from STPT. The null check comes first, so a missing record
      // id does not throw.
      if (stat.getRecId() != null && (stat.getRecId().equals("PT") || stat.getRecId().equals("CT"))) {
         setDateTimeParmValue(pstmt, 72, stat.getDate("STDL", this.cal));
      } else {
         setDateTimeParmValue(pstmt, 72, stat.getDate("STPT", this.cal));
      }

      // The eight transfer counters go to positions 38 to 45, and a missing or malformed value is
      // stored as 0 by parseLong.
      pstmt.setLong(38, parseLong(stat.getString("SBYR")));
      pstmt.setLong(39, parseLong(stat.getString("SRCR")));
      pstmt.setLong(40, parseLong(stat.getString("SBYX")));
      pstmt.setLong(41, parseLong(stat.getString("SRUX")));
      pstmt.setLong(42, parseLong(stat.getString("DBYW")));
      pstmt.setLong(43, parseLong(stat.getString("DRCW")));
      pstmt.setLong(44, parseLong(stat.getString("DBYX")));
      pstmt.setLong(45, parseLong(stat.getString("DRUX")));
      // The generic values are bound first and replaced below only for OS390 nodes, so other nodes
      // store getFasp and getFaspPolicy unchanged.
      pstmt.setString(75, stat.getFasp());
      pstmt.setString(76, stat.getFaspPolicy());
      // z/OS nodes report the FASP policy as a numeric code and the SSP flag separately
      if ("OS390".equals(this.cd.na.getNodeOSType())) {
         byte policyIndex = -1;
         // The hashCode of a one-character string equals that character's code, so cases 49 to 52
         // match "1" to "4", and the equals test confirms the exact text. Any other policy, such
         // as "5" or "12", leaves policyIndex at -1. getFaspPolicy must return non-null for OS390
         // nodes, since it is dereferenced here.
         switch(stat.getFaspPolicy().hashCode()) {
         case 49:
            if (stat.getFaspPolicy().equals("1")) {
               policyIndex = 0;
            }
            break;
         case 50:
            if (stat.getFaspPolicy().equals("2")) {
               policyIndex = 1;
            }
            break;
         case 51:
            if (stat.getFaspPolicy().equals("3")) {
               policyIndex = 2;
            }
            break;
         case 52:
            if (stat.getFaspPolicy().equals("4")) {
               policyIndex = 3;
            }
         }

         // Codes 1 to 4 become FIXED, HIGH, FAIR and LOW. An unrecognised code stores an empty
         // string, not NULL, because this value does not pass through truncate.
         switch(policyIndex) {
         case 0:
            pstmt.setString(76, "FIXED");
            break;
         case 1:
            pstmt.setString(76, "HIGH");
            break;
         case 2:
            pstmt.setString(76, "FAIR");
            break;
         case 3:
            pstmt.setString(76, "LOW");
            break;
         default:
            pstmt.setString(76, "");
         }

         // The FASP column is replaced only when the text form of kqv contains FSSP: a value of
         // exactly TRUE stores SSP, and anything else stores N. The comparison is case-sensitive,
         // so "true" also stores N. Without FSSP, the value bound from getFasp stays.
         if (stat.kqv.toString().contains("FSSP")) {
            if (stat.getString("FSSP").equals("TRUE")) {
               pstmt.setString(75, "SSP");
            } else {
               pstmt.setString(75, "N");
            }
         }
      }

      // Threshold and bandwidth go through parseLong, so a missing value is stored as 0 for every
      // node type.
      pstmt.setLong(77, parseLong(stat.getFaspFilesizeThreshold()));
      pstmt.setLong(78, parseLong(stat.getFaspBandwidth()));
   }

   /**
    * Returns null for a null or empty string, so empty statistic values are stored as SQL NULL
    * rather than as empty text. Any other string is passed to StringUtil.truncateString with idx
    * as the column limit.
    */
   private static String truncate(String str, int idx) {
      return str != null && str.length() != 0 ? StringUtil.truncateString(str, idx) : (String)null;
   }
}
