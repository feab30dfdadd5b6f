/*
 * Reads every row of the CDPROCQ table and copies each one into a ProcessQueue bean. The rows are
 * then handed out as a Results cursor that turns each bean into a CDProcess built from its KQV
 * text. selectProcess gets its query command from selectDbOperation and runs it at once, so every
 * row is in a list before the cursor is returned; iteration then walks that list. The node
 * connection given at construction is used only to report the node's UTC offset.
 */
package com.obbenor.scc.agent.services.node.cd.os400;

import com.obbenor.cd.sdk.CDProcess;
import com.obbenor.cd.sdk.KQVException;
import com.obbenor.cd.sdk.KQVString;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.node.cd.Results;
import com.obbenor.scc.agent.services.node.cd.os400.dao.AS400JdbcDAO;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process Queue DAO
 */
public class ProcessQueueDAO extends AS400JdbcDAO {
    /**
     * Source of the UTC offset that getTzdiSecs reports; it may be null, and then -1 is reported
     * instead.
     */
    private NodeConnection400 nodeConnection;
    /**
     * The query has no WHERE clause, so every queued process is fetched. retrieveProcessQueue
     * reads columns by name, so the names here must match the ones it reads, but their order does
     * not matter.
     */
    static final String select = "SELECT " +
            "STORAGE, " +
            "QUEUETIME, " +
            "TYPE, " +
            "RMTNODE, " +
            "LCLNODE, " +
            "RUNTIME, " +
            "QREASON, " +
            "PNUMBER, " +
            "SUBMITTER, " +
            "RETAIN, " +
            "QUEUE, " +
            "ORIGIN, " +
            "PNAME, " +
            "CREATETIME, " +
            "PRIORITY " +
            " FROM  CDPROCQ ";

    public ProcessQueueDAO(Connection connection, NodeConnection400 nodeConnection) throws SQLException {
        super(connection);
        this.nodeConnection = nodeConnection;
    }

    public Results selectProcess() throws Exception {
        JdbcDbOperation dbOperation = selectDbOperation();
        // The full result is collected here, and the statement and result set are closed before
        // the cursor is built, so iterating holds no database resources.
        final List results = (List)dbOperation.executeQuery(connection);
        return new Results(){
            // The iterator is created when the anonymous cursor is constructed, which is after the
            // list has been filled.
            Iterator itor = results.iterator();

            public void drain() {
                // Drops the iterator; any hasNext or next call after drain throws a
                // NullPointerException.
                itor = null;
            }
            public boolean hasNext() {
                return itor.hasNext();
            }
            public Object next() throws NodeServiceException {
                ProcessQueue processQueue = (ProcessQueue)itor.next();
                try {
                    // The bean's KQV text is parsed into a CDProcess with a null first argument,
                    // and a parse failure is rethrown as a NodeServiceException.
                    return new CDProcess( null, new KQVString( processQueue.getKqv() ) );
                } catch (KQVException ex) {
                   throw new NodeServiceException(ex);
                }
            }
            public int getTzdiSecs() {
                // -1 means the offset is unknown because no node connection was supplied.
                return nodeConnection == null ? -1 : nodeConnection.getSystemsUtcDeltaSecs();
            }
        };
    }

    JdbcDbOperation selectDbOperation() {
        return new AbstractDatabaseCommand(){
               public Object executeQuery(Connection connection) throws Exception {
                   List results = new ArrayList();
                   PreparedStatement pstmt = null;
                   ResultSet rs = null;
                   try {         
                       // The finally block closes the result set and then the statement, even when
                       // the query or the row mapping throws; the connection itself stays open.
                       pstmt = connection.prepareStatement(select);
                       rs = pstmt.executeQuery();
                       while (rs.next()) {
                           ProcessQueue processQueue = retrieveProcessQueue(rs);
                           results.add(processQueue);
                       }
                       return results;
                   } finally {
                       close(rs);
                       close(pstmt);
                   }
               }
               // Each column is copied as a plain string with no conversion, so a null column
               // stays null in the bean.
               private ProcessQueue retrieveProcessQueue(ResultSet rs ) throws SQLException {
                   ProcessQueue result = new ProcessQueue();
                   result.setProcessNumber( rs.getString("PNUMBER")  );
                   result.setProcessName( rs.getString("PNAME" ) );
                   result.setLocalNode( rs.getString("LCLNODE") );
                   result.setRemoteNode( rs.getString("RMTNODE" ));
                   result.setCreatetime( rs.getString("CREATETIME"));
                   result.setPriority( rs.getString("PRIORITY"));
                   result.setRetain( rs.getString("RETAIN"));
                   result.setQueue( rs.getString("QUEUE"));
                   result.setQReason( rs.getString("QREASON") );
                   result.setQueueTime( rs.getString("QUEUETIME") );
                   result.setRuntime( rs.getString("RUNTIME"));
                   result.setStorage( rs.getString("STORAGE"));
                   result.setSubmitter(rs.getString("SUBMITTER"));
                   result.setOrigin(rs.getString("ORIGIN"));
                   result.setType(rs.getString("TYPE"));
                   return result;
               }
               // Returns the same fixed SQL text that executeQuery prepares.
               public String getExecuteQuerySql() {
                 return select;
               }
           };
    }
}
