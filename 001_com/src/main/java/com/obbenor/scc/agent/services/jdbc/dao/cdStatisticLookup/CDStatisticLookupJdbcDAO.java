/*
 * Reads statistic records from the V_CD_STATS_LOG view and returns them as lists of marshalled
 * records. Each public getStats variant builds a JdbcDbOperation as an anonymous
 * AbstractDatabaseCommand and hands it to the executeQuery inherited from RecoverableDAO, which
 * runs it against a Connection. Any failure is wrapped in a NodeServiceException with message
 * CNCD038E, logged together with the SQL and its parameters, and rethrown. The free-form query
 * path uses a plain Statement and can build XML or hash-map records; the parameterised paths bind
 * the node id and filters on a PreparedStatement and build XML records through the private
 * getStats helper.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdStatisticLookup;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.StatRecHashmapMarshaller;
import com.obbenor.scc.agent.services.node.StatRecXmlMarshaler;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CDStatisticLookupJdbcDAO extends RecoverableDAO implements CDStatisticLookupDAO {

   private static final Logger  logger               = Logger.Factory.getLogger(CDStatisticLookupJdbcDAO.class);
   /**
    * Separate logger named SqlQueryLog; each operation writes its executed SQL here at debug level
    * only.
    */
   private static final Logger  queryLogger          = Logger.Factory.getLogger("SqlQueryLog");

    /**
     * Record name passed to createXMLStatRecord for every row marshalled as XML.
     */
    private static final String  CD_STAT_RECORD = "cdStatRecord";
    public static final String   CD_STATS_LOG_VIEW = "V_CD_STATS_LOG";

    /**
     * Supplies the node id bound as the first parameter of every parameterised query; only the
     * CDNodeService constructor sets it, so with the other constructors it stays null,
     * cd.getNodeId() fails, and those lookups end in a NodeServiceException.
     */
    private CDNodeService cd;

   /**
    * Every constructor installs a NoOpExceptionHandler and a fresh RetryHandler on the
    * RecoverableDAO base, which governs failures inside executeQuery.
    */
   public CDStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
      super(databaseDelegate, jdbcService);
      this.setExceptionHandler(new NoOpExceptionHandler());
      this.setRetryHandler(new RetryHandler());
   }

   public CDStatisticLookupJdbcDAO(DatabaseDelegate databaseDelegate) {
      super(databaseDelegate);
      this.setExceptionHandler(new NoOpExceptionHandler());
      this.setRetryHandler(new RetryHandler());
   }

   public CDStatisticLookupJdbcDAO(final DatabaseDelegate databaseDelegate,
                                   final CDNodeService tcd) {
      super(databaseDelegate);
      cd = tcd;
      this.setExceptionHandler(new NoOpExceptionHandler());
      this.setRetryHandler(new RetryHandler());
   }

   /**
    * queryString is complete SQL supplied by the caller; buildHashMaps true yields hash-map
    * records, false yields XML records.
    */
   public List getStats(String queryString, int maxRows, boolean buildHashMaps) throws NodeServiceException {
      List stats = null;
      try {
         JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString, buildHashMaps);
         stats = (List) executeQuery(dbOperation);
      } catch (Exception ex) {
         NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
         logger.error(nse);
         logger.error(queryString);
         throw nse;
      }
      return stats;
   }

   JdbcDbOperation queryStatsDbOperation(final int maxRows, final String baseQuery, final boolean mapList) {
      // The row-limit adjustment is computed once when the operation is built, and the same text
      // is both executed and reported by getExecuteQuerySql.
      final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(baseQuery, maxRows);
      return new AbstractDatabaseCommand() {
         @Override
         public Object executeQuery(Connection connection) throws Exception {
            List stats = new ArrayList();
            Statement stmt = null;
            ResultSet rs = null;

            try {
               stmt = connection.createStatement();
               // Caps the rows the driver returns as well; per JDBC, a maxRows of 0 means no
               // limit.
               stmt.setMaxRows(maxRows);
               rs = stmt.executeQuery(queryString);
               ResultSetMetaData rsmd = rs.getMetaData();

               if (!mapList) {
                  // The marshaller is chosen once per execution from the query text and result
                  // metadata, before any row is read.
                  StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryString, rsmd);
                  while (rs.next()) {
                     stats.add(xmlMarshaler.createXMLStatRecord(rs, CD_STAT_RECORD));
                  }

               }
               else {
                  StatRecHashmapMarshaller hashMapMarshaller =
                                StatRecHashmapMarshaller.lookupForQuery(queryString, rsmd);
                  while (rs.next()) {
                     stats.add(hashMapMarshaller.createHashMapStatRecord(rs));
                  }
               }
            } finally {
               // Runs in finally so the SQL is logged even when execution fails; the result set is
               // closed before its statement.
               if (queryLogger.isDebug()) {
                  queryLogger.debug(queryString);
               }
               close(rs);
               close(stmt);

            }
            return stats;
         }

         @Override
         public String getExecuteQuerySql() {
            return queryString;
         }
      };
   }

    /**
     * Returns records for one process on this node, ordered by SERIAL_NUM and limited to maxRows.
     */
    public List getStats(String pName, String pNumber, int maxRows) throws NodeServiceException, SQLException {
        List stats = new ArrayList();
        String nodeId = null;
        try {
            nodeId = cd.getNodeId();
           JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
           stats = (List) executeQuery(dbOperation);
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            // The error log shows the unadjusted statement text followed by the bound values in
            // placeholder order.
            logger.error(statsSelectStmt + " (" + nodeId + ", " + pName + ", " + pNumber + ")");
            throw nse;
        }
        return stats;
    }

   /**
    * Three placeholders, bound in order as node id, process name and process number.
    */
   private static final String statsSelectStmt = "SELECT * FROM " + CD_STATS_LOG_VIEW + " WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_NUMBER = ? " +
            "ORDER BY SERIAL_NUM ";
   JdbcDbOperation getStatsForProcessDbOperation(final String nodeId, final String pName, final String pNumber, final int maxRows) {
      // The order of this list must match the placeholder order of the statement.
      List conjunctions = new ArrayList();
      conjunctions.add(nodeId);
      conjunctions.add(pName);
      conjunctions.add(pNumber);
      final String statsSelectStmtSql = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(statsSelectStmt, maxRows);
      return new AbstractDatabaseCommand(statsSelectStmtSql, conjunctions) {
         @Override
         public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
            List stats = new ArrayList();
            PreparedStatement pstmt = null;
            try {
               pstmt = prepareStatement(connection);
               // Limit applied on the prepared statement through the base helper; the finally
               // block sets it back to 0, meaning no limit, before closing.
               setMaxRows(pstmt, maxRows);
               // Delegates row reading and XML marshalling to the private helper, which closes the
               // result set; this block closes the statement.
               stats = getStats(pstmt, statsSelectStmtSql);
            } finally {
               if (queryLogger.isDebug()) {
                  queryLogger.debug(statsSelectStmtSql + " (" + nodeId + ", " + pName + ", " + pNumber + ")");
               }
               setMaxRows(pstmt, 0);
               close(pstmt);
            }
            return stats;
         }

         @Override
         public String getExecuteQuerySql() {
            return statsSelectStmtSql;
         }
      };
   }

    /**
     * Both time bounds are inclusive and are bound as the given strings, so their format must
     * compare correctly against LOG_DATE_TIME in the database.
     */
    public List getStats(String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException, SQLException {
       List stats = null;
       String nodeId = null;
       try {
          nodeId = cd.getNodeId();
          JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
          stats = (List) executeQuery(dbOperation);
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            logger.error(statsSelectStmtDate + " (" + nodeId + ", " + pName + ", " + pNumber + ", " + fromTime + ", " + toTime + ")");
            throw nse;
        }
        return stats;
    }

   /**
    * Five placeholders: node id, process name, process number, then the lower and upper
    * LOG_DATE_TIME bounds.
    */
   private final String statsSelectStmtDate =
               "SELECT * FROM " + CD_STATS_LOG_VIEW +
               " WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_NUMBER = ? " +
               "AND LOG_DATE_TIME >= ? AND LOG_DATE_TIME <= ? " +
               "ORDER BY SERIAL_NUM";
    JdbcDbOperation getStatsByDateDbOperation(final String nodeId, final String pName, final String pNumber, final String fromTime, final String toTime) {
      List conjunctions = new ArrayList();
      conjunctions.add(nodeId);
      conjunctions.add(pName);
      conjunctions.add(pNumber);
      conjunctions.add(fromTime);
      conjunctions.add(toTime);
      // No maxRows here, so the statement is not adjusted and no row limit is set; every matching
      // row is returned.
      return new AbstractDatabaseCommand(statsSelectStmtDate, conjunctions) {
         @Override
         public Object executeQuery(Connection connection) throws Exception {
            List stats = new ArrayList();
            PreparedStatement pstmt = null;
            try {
               pstmt = prepareStatement(connection);
               stats = getStats(pstmt, statsSelectStmtDate);
            } finally {
               if (queryLogger.isDebug()) {
                  queryLogger.debug(statsSelectStmtDate + " (" +
                        nodeId + ", " + pName + ", " + pNumber +
                        ", " + fromTime + ", " + toTime + ")");
               }
               close(pstmt);
            }
            return stats;
         }
         @Override
         public String getExecuteQuerySql() {
            return statsSelectStmtDate;
         }
      };
   }

   @Override
   public List getStatsForFileCounts(String logDateTime, long seqNum) throws NodeServiceException, SQLException {
      List stats = new ArrayList();
        String nodeId = null;
        try {
            nodeId = cd.getNodeId();
           JdbcDbOperation dbOperation = getStatsForFileCountsDbOperation(nodeId, logDateTime, seqNum);
           stats = (List) executeQuery(dbOperation);
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            logger.error(statsFileCountsSelectStmt + " (" + nodeId + ", " + logDateTime + ", " + seqNum + ")");
            throw nse;
        }
        return stats;
   }

   /**
    * Ordered by LOG_DATE_TIME and then SEQ_NUM, so the returned rows follow the same two columns
    * the filter uses.
    */
   private static final String statsFileCountsSelectStmt =
               "SELECT * FROM " + CD_STATS_LOG_VIEW +
               " WHERE NODE_ID = ? AND LOG_DATE_TIME >= ? " +
               "AND SEQ_NUM > ? " +
               "ORDER BY LOG_DATE_TIME, SEQ_NUM ";
    
   JdbcDbOperation getStatsForFileCountsDbOperation(final String nodeId, final String logDateTime, final long seqNum) {
      List conjunctions = new ArrayList();
      conjunctions.add(nodeId);
      conjunctions.add(logDateTime);
      // The long is autoboxed to a Long before it is bound as the third parameter.
      conjunctions.add(seqNum);
      return new AbstractDatabaseCommand(statsFileCountsSelectStmt, conjunctions) {
         @Override
         public Object executeQuery(Connection connection) throws Exception, NodeServiceException {
            List stats = new ArrayList();
            PreparedStatement pstmt = null;
            try {
               pstmt = prepareStatement(connection);
               stats = getStats(pstmt, statsFileCountsSelectStmt);
            } finally {
               if (queryLogger.isDebug()) {
                  queryLogger.debug(statsFileCountsSelectStmt + " (" + nodeId + ", " + logDateTime + ", " + seqNum + ")");
               }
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
     * Executes an already-bound statement and marshals each row as an XML record in result order,
     * so three rows give a three-element list; only the result set is closed here, and the caller
     * owns the statement.
     */
    private List getStats(PreparedStatement pstmt, String queryString)  throws SQLException, NodeServiceException {
        ArrayList stats = new ArrayList();
        ResultSet rs = pstmt.executeQuery();
        try {
            ResultSetMetaData rsmd = rs.getMetaData();
            // queryString is used only to pick the marshaller, so the caller must pass the same
            // SQL the statement was prepared from.
            StatRecXmlMarshaler xmlMarshaler = StatRecXmlMarshaler.lookupForQuery(queryString, rsmd);
            while (rs.next()) {
                stats.add(xmlMarshaler.createXMLStatRecord(rs, CD_STAT_RECORD));
            }
        } finally {
            close(rs);
        }

        return stats;
    }

}
