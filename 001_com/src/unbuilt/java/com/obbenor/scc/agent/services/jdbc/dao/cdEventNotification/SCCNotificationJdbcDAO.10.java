package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows of the EVENTS table for one node and returns them as lists. Every public lookup
 * builds a JdbcDbOperation and runs it through executeQuery; the package-private builders return
 * that operation without running it.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO
{
    private static final Logger logger = Logger.Factory.getLogger( SCCNotificationJdbcDAO.class );
    
    
    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId
     *          - host id to obtain messages for
     * @param arrivedFileKey
     *          - value to match in the PROC_ID column
     * @param maxRows
     *          - maximum number of statistics rows to return
     * @return
     */
    JdbcDbOperation getArrivedFileStatsDbOperation( final String nodeId,
            final String arrivedFileKey, final int maxRows ) {
        
        // Bound in placeholder order: NODE_ID first, then PROC_ID. The key is compared for
        // equality against PROC_ID, unlike the route and delivery keys, which are matched inside
        // XML_STRING.
        List conjunctions = new ArrayList();

        conjunctions.add( nodeId );
        conjunctions.add( arrivedFileKey );
        
        
        // The row cap is given twice, once to the SQL rewrite here and once to setMaxRows on the
        // statement. Both take the same maxRows, so changing one path alone leaves the other still
        // limiting. Newest rows come first, and SEQ_NUM breaks ties between rows with the same
        // DATE_TIME, so a cap keeps the latest events.
        final String arrivedFileSelectStmt = JDBCServiceUtil
                .adjustSqlQueryBasedOnDBType(
                        "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG"
                                + " FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC",
                        maxRows );

        return new AbstractDatabaseCommand( arrivedFileSelectStmt, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    // The outer-class qualifier sends the call to the DAO's two-argument getStats,
                    // which reads the rows. An unqualified call would first be resolved against
                    // the anonymous command class.
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, arrivedFileSelectStmt );
                } finally {
                    // This runs even when prepareStatement threw, so pstmt can still be null at
                    // this point. The limit is put back to 0, which in JDBC means unlimited,
                    // before the statement is closed.
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return arrivedFileSelectStmt;
            }
        };
    }

    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getRouteStats(java.lang.String,java.lang.String, int, java.lang.String)
     */
    @Override
    public List getRouteStats( String nodeId, String routeKey, int count, String date )
            throws NodeServiceException {
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getRouteStatsDbOperation( nodeId, routeKey, count, date );
            // Any failure, whether building the operation or running it, is logged and rethrown as
            // NodeServiceException CCNS038E carrying the nodeId. The initial empty list is
            // therefore returned only if the query itself yields none.
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }
    
    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId - host id to obtain messages for 
     * @param routeKey - route key to match inside the XML_STRING column
     * @param maxRows - maximum number of statistics rows to return
     * @param date
     * @return
     */
    JdbcDbOperation getRouteStatsDbOperation( final String nodeId, final String routeKey, final int maxRows,
            final String date ) {
        // The date is bound as a String against DATE_TIME with ">=", so rows at exactly that time
        // are included. Its format must be one the database converts for this comparison.
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
                + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ?"
                + " AND XML_STRING LIKE ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

        // The order of the bound values must match the placeholders: NODE_ID, then the DATE_TIME
        // lower bound, then the LIKE pattern. Reordering the WHERE clause means reordering these
        // adds.
        List conjunctions = new ArrayList();
        conjunctions.add( nodeId );
        conjunctions.add( date );
        // The key is matched inside XML_STRING, not in its own column. For routeKey "R1" the
        // pattern is "%<FG.ROUTE_KEY>R1</%". The trailing "</" makes the key end where the element
        // closes, so "R1" does not match an element holding "R10".
        conjunctions.add( "%<FG.ROUTE_KEY>" + routeKey + "</%" );
        
        // The rewrite receives the same maxRows that setMaxRows applies later, so the row cap is
        // enforced both in the SQL and on the statement.
        final String adjustedQuery = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( query, maxRows );

        return new AbstractDatabaseCommand( adjustedQuery, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, adjustedQuery );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return adjustedQuery;
            }
        };
    }
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getDeliveryStats(java.lang.String,java.lang.String, int, java.lang.String)
     */
    @Override
    public List getDeliveryStats( String nodeId, String deliveryKey, int count, String date )
            throws NodeServiceException {
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getDeliveryStatsDbOperation( nodeId, deliveryKey, count, date );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }
    
    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId - host id to obtain messages for 
     * @param deliveryKey - delivery key to match inside the XML_STRING column
     * @param maxRows - maximum number of statistics rows to return
     * @param date
     * @return
     */
    JdbcDbOperation getDeliveryStatsDbOperation( final String nodeId, final String deliveryKey, final int maxRows,
            final String date ) {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
                + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ?"
                + " AND XML_STRING LIKE ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

        // Bound in placeholder order: NODE_ID, the DATE_TIME lower bound, then the LIKE pattern.
        List conjunctions = new ArrayList();
        conjunctions.add( nodeId );
        conjunctions.add( date );
        // Same shape as the route pattern: deliveryKey "D7" becomes "%<FG.DELIVERY_KEY>D7</%".
        // Only the element name and the STEP_NAME filter differ from the route lookup.
        conjunctions.add( "%<FG.DELIVERY_KEY>" + deliveryKey + "</%" );
        
        final String adjustedQuery = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( query, maxRows );

        return new AbstractDatabaseCommand( adjustedQuery, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, adjustedQuery );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return adjustedQuery;
            }
        };
    }
    
    
    

    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getArrivedFileStats(java.lang.String,int)
     */
    @Override
    public List getArrivedFileStats( String nodeId, int count ) throws NodeServiceException {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
        + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
        // Matches every ArrivedFile row for the node, newest first, with no key or date filter.
        // count becomes the row cap.
        return getFgStats( query, nodeId, count );
    }
    
    
    
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getRouteStats(java.lang.String, int)
     */
    @Override
    public List getRouteStats( String nodeId, int count ) throws NodeServiceException {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
        + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
        // Matches every Route row for the node, newest first, with no key or date filter. count
        // becomes the row cap.
        return getFgStats( query, nodeId, count );    
    }


    
    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getDeliveryStats(java.lang.String, int)
     */
    @Override
    public List getDeliveryStats( String nodeId, int count ) throws NodeServiceException {
        String query = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" 
        + " FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
        // Matches every Delivery row for the node, newest first, with no key or date filter. count
        // becomes the row cap.
        return getFgStats( query, nodeId, count ); 
    }

    
    
    /**
     * Shared by the three lookups that take no key or date. The query passed in must contain
     * exactly one placeholder, for NODE_ID, because that is the only value bound.
     */
    private List getFgStats( String query, String nodeId, int count ) throws NodeServiceException {
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getStatsDbOperation( query, nodeId, count );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }
    
    
    /**
     * Database command to return all (or first nth) matching statistics row.
     * 
     * @param query
     * @param nodeId
     *          - host id to obtain messages for
     * @param maxRows
     *          - maximum number of statistics rows to return
     * @return
     */
    
    JdbcDbOperation getStatsDbOperation( String query, final String nodeId, final int maxRows ) {

        List conjunctions = new ArrayList();
        conjunctions.add( nodeId );

        // Only this adjusted text is captured by the command, which is why the query parameter
        // does not need to be final.
        final String adjustedQuery = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( query, maxRows );

        return new AbstractDatabaseCommand( adjustedQuery, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, adjustedQuery );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return adjustedQuery;
            }
        };
    }
    
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getStats(java.lang.String, java.lang.String, java.lang.String, int)
     */
    @Override
    public List getStats( String nodeId, String pName, String pNumber, int maxRows )
            throws NodeServiceException {
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getStatsForProcessDbOperation( nodeId, pName, pNumber,
                    maxRows );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            NodeServiceException nse = new NodeServiceException( new EngineMessage( "CCNS038E",
                    nodeId ), ex );
            logger.error( nse );
            throw nse;
        }
        return stats;
    }

    
    /**
     * Database command to return all (or first nth) matching statistics
     * row.
     * @param nodeId
     *          - host id to obtain messages for
     * @param pName
     *          - name to search for in the PROC_NAME column
     * @param pNumber
     *          - value to search for in the PROC_ID column
     * @param maxRows
     *          - maximum number of statistics rows to return
     * @return
     */
    JdbcDbOperation getStatsForProcessDbOperation( final String nodeId,
            final String pName, final String pNumber, final int maxRows ) {
        
        // Bound in placeholder order: NODE_ID, PROC_NAME, PROC_ID.
        List conjunctions = new ArrayList();

        conjunctions.add( nodeId );
        conjunctions.add( pName );
        conjunctions.add( pNumber );
        
        
        // This lookup sorts ascending by SERIAL_NUM, which is not in the select list. It is the
        // only statistics query here that does not return newest rows first.
        final String statsSelectStmt = JDBCServiceUtil
                .adjustSqlQueryBasedOnDBType(
                        "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG"
                                + " FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY SERIAL_NUM ",
                        maxRows );

        return new AbstractDatabaseCommand( statsSelectStmt, conjunctions ) {
            @Override
            public Object executeQuery( Connection connection ) throws Exception,
                    NodeServiceException {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement( connection );
                    setMaxRows( pstmt, maxRows );
                    stats = SCCNotificationJdbcDAO.this.getStats( pstmt, statsSelectStmt );
                } finally {
                    setMaxRows( pstmt, 0 ); // 0 defaults to no limit.
                    close( pstmt );
                }
                return stats;
            }

            @Override
            public String getExecuteQuerySql() {
                return statsSelectStmt;
            }
        };
    }
    
    
    
    
    /*
     * (non-Javadoc)
     * 
     * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getCompletedProcess(java.lang.String,int)
     */
    @Override
    public List getCompletedProcess( String query, int maxRows ) throws Exception {
        // Unlike the other public lookups, this one logs and rethrows the original exception
        // unwrapped, so callers see the driver's exception type rather than NodeServiceException.
        List stats = new ArrayList();

        try {
            JdbcDbOperation dbOperation = getCompletedProcessDbOperation( query, maxRows );
            stats = (List) executeQuery( dbOperation );
        } catch ( Exception ex ) {
            logger.error( ex );
            throw ex;
        }
        return stats;
    }

    
    
    /**
     * Database command to return the notification XML of all (or first nth)
     * rows matching the given query.
     * 
     * @param queryString
     * @param maxRows
     * @return
     */
    JdbcDbOperation getCompletedProcessDbOperation( String queryString,
            final int maxRows ) {
        // The caller's query is run as given after the row-limit rewrite. Nothing is bound, so any
        // values it filters on must already be in the text.
        final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType( queryString, maxRows );

        // The no-argument constructor is used because this command carries no bound values and
        // runs a plain Statement instead of the inherited prepareStatement.
        return new AbstractDatabaseCommand() {

            @Override
            public Object executeQuery( Connection connection ) throws Exception {
                ArrayList compProcs = new ArrayList();

                Statement stmt = null;
                ResultSet rs = null;
                try {
                    stmt = connection.createStatement();
                    // With a plain Statement the limit stays set only for this statement's
                    // lifetime. It is closed below, so there is no reset to 0 as in the prepared
                    // variants.
                    stmt.setMaxRows( maxRows );

                    rs = stmt.executeQuery( query );
                    while ( rs.next() ) {
                        // Each row contributes its XML_STRING, which addColumnDataToXml then
                        // extends with column data from the same row. The list holds one string
                        // per row, in result order.
                        String notificationXML = rs.getString( "XML_STRING" );
                        notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml( rs, notificationXML );
                        compProcs.add( notificationXML );
                    }
                } finally {
                    close( stmt );
                }
                return compProcs;
            }

            @Override
            public String getExecuteQuerySql() {
                return query;
            }
        };

    }
    
    
    
    /**
     * A null dvgName selects the three-argument operation, and any other value selects the
     * four-argument one. The result is cast to ArrayList, so both operations must return that
     * type. Exceptions propagate unwrapped.
     */
    @Override
    public ArrayList retrieveSLCsFromSlcInstanceId( long sourceEventId, long slcInstanceId, String dvgName, String ccName ) throws Exception {
        JdbcDbOperation dbOperation ;
        if ( dvgName == null ) {
            dbOperation = retrieveSLCsFromSlcInstanceIdDbOper( sourceEventId, slcInstanceId, ccName ) ;
        }
        else {
            dbOperation = retrieveSLCsFromSlcInstanceIdDbOper( sourceEventId, slcInstanceId, dvgName, ccName ) ;
        }
        ArrayList result = (ArrayList) executeQuery( dbOperation );
        return result;
    }
    
  
}
