package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * JDBC access to the EVENTS table and its per-DVG companion EVENTS_EXT. Reads return either raw
 * notification XML strings or built notification objects; writes add one EVENTS row plus one
 * EVENTS_EXT row per non-global DVG.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO {

    private static final Logger logger    = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);


    /**
     * When set, insertNotification echoes each notification to standard output. This is separate
     * from the logger's debug level.
     */
    public static boolean DEBUG;


    /**
     * Returns the XML of matching events, newest first, capped at maxRows. ccName is not bound
     * into the query.
     */
    JdbcDbOperation retrieveGISProcEndBP(final String dvgName, final String nodeId, final String ccName, final int maxRows) {
        // Values bind to the placeholders strictly in list order: type, node, node type, type,
        // node, node type, DVG. Adding or reordering a placeholder in the SQL means changing this
        // list to match.
        List l = new ArrayList();
        l.add(new Integer(4));
        l.add(nodeId);
        l.add(new Integer(3));
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(new Integer(3));
        l.add(dvgName);
        return new AbstractDatabaseCommand("SELECT E1.* " +
                        "FROM EVENTS E1 " + 
                        "WHERE " + 
                        "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ?) OR "  + 
                        "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%') " +
                        "AND EXISTS (SELECT * FROM  " +
                        "EVENTS E2, EVENTS_EXT X " + 
                        "WHERE X.DVG = ? " + 
                        "AND E2.EVENT_ID = X.EVENT_ID " + 
                        "AND E1.NODE_ID = E2.NODE_ID " + 
                        "AND E1.PROC_ID = E2.PROC_ID " +
                        "AND E1.ORIG_NODE = E2.ORIG_NODE) " + 
                        "ORDER BY E1.EVENT_ID DESC", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    // Because rows come back in descending EVENT_ID order, the cap keeps the
                    // newest events. Under JDBC, 0 means no limit.
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        String notificationXML = (String)rs.getString("XML_STRING");
                        // Each result is the stored XML with the row's column values merged in,
                        // not the bare XML_STRING.
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // Must return the same text passed to the constructor above; keep the two copies
            // identical when editing either.
            public String getExecuteQuerySql() {
                return "SELECT E1.* " +
                        "FROM EVENTS E1 " +
                        "WHERE " +
                        "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ?) OR "  +
                        "(E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%') " +
                        "AND EXISTS (SELECT * FROM  " +
                        "EVENTS E2, EVENTS_EXT X " +
                        "WHERE X.DVG = ? " +
                        "AND E2.EVENT_ID = X.EVENT_ID " +
                        "AND E1.NODE_ID = E2.NODE_ID " +
                        "AND E1.PROC_ID = E2.PROC_ID " +
                        "AND E1.ORIG_NODE = E2.ORIG_NODE) " +
                        "ORDER BY E1.EVENT_ID DESC";
            }
        };
    }


    /**
     * Variant without a DVG filter: every event of the bound type for nodeId, newest first, capped
     * at maxRows.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(final String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        // Three values for the three placeholders, in order: EVENT_TYPE, NODE_ID, NODE_TYPE.
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(new Integer(3));
        return new AbstractDatabaseCommand("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                        + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                        + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                        + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                        + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                        + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                        + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                        + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                        + "FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? ORDER BY EVENT_ID DESC", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        String notificationXML = (String)rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                                + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                                + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                                + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                                + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                                + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                                + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                                + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                                + "FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? ORDER BY EVENT_ID DESC";
                                }
        };
    }


    /**
     * Same selection as the three-argument overload, but keeps only events whose node, process and
     * origin node match some event tagged with dvgName in EVENTS_EXT.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(final String dvgName, final String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        // The fourth value binds to X.DVG inside the EXISTS subquery; the order must follow the
        // placeholders.
        l.add(new Integer(14));
        l.add(nodeId);
        l.add(new Integer(3));
        l.add(dvgName);
        return new AbstractDatabaseCommand("SELECT E1.* " + 
                        "FROM EVENTS E1 " + 
                        "WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? " + 
                        "AND EXISTS (SELECT * FROM  " + 
                        "EVENTS E2, EVENTS_EXT X " + 
                        "WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID " + 
                        "AND E1.NODE_ID = E2.NODE_ID " + 
                        "AND E1.PROC_ID = E2.PROC_ID " +
                        "AND E1.ORIG_NODE = E2.ORIG_NODE) " + 
                        "ORDER BY E1.EVENT_ID DESC", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        String notificationXML = (String)rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }
            public String getExecuteQuerySql() {
                return "SELECT E1.* " +
                                "FROM EVENTS E1 " +
                                "WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.NODE_TYPE = ? " +
                                "AND EXISTS (SELECT * FROM  " +
                                "EVENTS E2, EVENTS_EXT X " +
                                "WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID " +
                                "AND E1.NODE_ID = E2.NODE_ID " +
                                "AND E1.PROC_ID = E2.PROC_ID " +
                                "AND E1.ORIG_NODE = E2.ORIG_NODE) " +
                                "ORDER BY E1.EVENT_ID DESC";
                                }
        };
    }

    /**
     * SQLExceptions pass through unlogged so callers can handle them. Any other failure is logged
     * and wrapped as CNCD038E.
     */
    public Object retrieveIncompleteEventsByCCName(String ccName) throws SQLException, NodeServiceException {
        try {
            JdbcDbOperation dbOperation = retrieveIncompleteEventsByCCNameDbOper(ccName);
            Object result = executeQuery(dbOperation);
            return result;
        } catch (SQLException ex) {
            //Don't log an error for SQLExceptions at this level
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
    }

    /**
     * Selects every event with no completed actions, oldest DATE_TIME first, with no row cap.
     * ccName is not part of the query.
     */
    JdbcDbOperation retrieveIncompleteEventsByCCNameDbOper(final String ccName) {
        // Left empty because the SQL has no placeholders.
        List l = new ArrayList();
        return new AbstractDatabaseCommand("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                        + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                        + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                        + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                        + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                        + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                        + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                        + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                        + "FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME", l) {

            public Object executeQuery(Connection connection) throws Exception {

                List result = new ArrayList();

                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = (PreparedStatement)prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        SCCNotification notif = createNotificationWithOnlyEventInfo(rs);
                        // A row whose notification cannot be built yields null and is skipped, so
                        // the list may be shorter than the row count.
                        if (notif != null) {
                            result.add(notif);
                        }
                    }
                    return result;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }
            public String getExecuteQuerySql() {
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
                                + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,"
                                + "SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,"
                                + "ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,"
                                + "FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
                                + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,"
                                + "SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,"
                                + "SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG "
                                + "FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME";
                                }
        };
    }


    /**
     * Builds a notification from the current row without advancing the cursor. Returns null if the
     * columns cannot be read or the XML cannot be turned into an SCCNotification; both cases are
     * logged.
     */
    private SCCNotification createNotificationWithOnlyEventInfo(ResultSet rs) {

        if(logger.isDebug()) {
            logger.debug("Creating notification for incomplete event  ");
        }

        boolean error = false;

        String eventXml = null;

        try {
            eventXml = (String) rs.getString("XML_STRING");

            // Add the column data to the XML
            eventXml = addColumnDataToXml(rs, eventXml);
        }
        catch (SQLException sqle) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), sqle);
        }

        // A failed column read stops here, so the constructor never sees partial XML.
        if (error) {
            return null;
        }

        SCCNotification notif = null;

        try {
            // A construction failure is logged as CREC002E and leaves notif null.
            notif = new SCCNotification(this, eventXml);
        }
        catch (Exception ioe) {
            logger.error(new EngineMessage("CREC002E"), ioe);
        }

        return notif;
    }


    /**
     * Same contract as createNotificationWithOnlyEventInfo, but builds a NodeNotification bound to
     * the given NodeService.
     */
    private NodeNotification createNotification(NodeService ns, ResultSet rs) {

        if(logger.isDebug()) {
            logger.debug("Creating notification for incompelete event  ");
        }

        boolean error = false;

        String eventXml = null;

        long eventID = 0;
        long seqNum = 0;

        try {
            eventXml = (String) rs.getString("XML_STRING");

            // Add the column data to the XML
            eventXml = addColumnDataToXml(rs, eventXml);

            eventID = rs.getLong("EVENT_ID");
            seqNum = rs.getLong("SEQ_NUM");
        }
        catch (SQLException sqle) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), sqle);
        }

        if (error) {
            return null;
        }

        NodeNotification notif = null;

        try {
            notif = new NodeNotification(ns, eventXml);
        }
        catch (Exception ioe) {
            logger.error(new EngineMessage("CREC002E"), ioe);
        }

        return notif;
    }


    public void insertNotification(SCCNotification notif) throws SQLException, NodeServiceException {
        // Duplicates are not ignored here, so a duplicate key surfaces as an exception.
        insertNotification(notif, false);
    }

    /**
     * Writes the EVENTS row first. EVENTS_EXT rows follow only when the notification carries
     * non-global DVGs, so an exception from the first write means no EXT rows are attempted.
     */
    public void insertNotification(SCCNotification notif, boolean ignoreDuplicateError) throws SQLException, NodeServiceException {

        if(DEBUG) {
            System.out.println("**** SCCNotificationJdbcDAO.insertNotification(SCCNotification)");
            System.out.println("  " + notif);
        }

        try {

            long startTime = 0, endTime = 0;
            JdbcDbOperation dbOperation = insertNotificationDbOper(notif);
            // Timing covers only the database call, not building the operation.
            startTime = System.currentTimeMillis();
            executeUpdate(dbOperation, ignoreDuplicateError);
            endTime = System.currentTimeMillis();

            //Increment the insert counters
            EventHandlerPerformance.incrementEventInserts();
            // Counters move only after a successful update. A notification with non-global DVGs
            // counts twice: one increment here and one in insertNotificationExt.
            EventHandlerPerformance.incrementEventInsertTime(endTime-startTime);

            if (notif.hasNonGlobalDvgs()) {
                insertNotificationExt(notif, ignoreDuplicateError);
            }

        } catch (SQLException ex) {
            //Don't log an error for SQLExceptions at this level
            throw ex;
        } catch (Exception ex) {
            // SQLExceptions were rethrown above; only other failures reach this point and are
            // logged with the notification's text.
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CJDB031E",  notif.toString(), ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }
    }


    /**
     * Writes all of one notification's EVENTS_EXT rows as a single JDBC batch.
     */
    private void insertNotificationExt(SCCNotification notif, boolean ignoreDuplicateError) throws Exception {

        long startTime = 0, endTime = 0;
        JdbcDbOperation dbOperation = insertNotificationExtDbOper(notif);
        startTime = System.currentTimeMillis();
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        //Increment the insert counters
        EventHandlerPerformance.incrementEventInserts();
        EventHandlerPerformance.incrementEventInsertTime(endTime-startTime);
    }


    /**
     * One batch spans every DVG of every listed notification. The insert counter rises by one for
     * the whole list, not once per notification.
     */
    private void insertNotificationExt(List<SCCNotification> notifs, boolean ignoreDuplicateError) throws Exception {

        long startTime = 0, endTime = 0;
        JdbcDbOperation dbOperation = insertNotificationExtDbOper(notifs);
        startTime = System.currentTimeMillis();
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        //Increment the insert counters
        EventHandlerPerformance.incrementEventInserts();
        EventHandlerPerformance.incrementEventInsertTime(endTime-startTime);
    }


    private JdbcDbOperation insertNotificationExtDbOper(final SCCNotification notif) {
        return new AbstractDatabaseCommand() {
            public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    List<String> dvgs = notif.getDvgValues();
                    // One statement, one batch entry per DVG
                    pstmt = (PreparedStatement)connection.prepareStatement("INSERT INTO EVENTS_EXT "
                                    + "(EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) "
                                    + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                    // Batch entry i corresponds to dvgs.get(i). getExecuteBatchSql relies on that
                    // same index mapping.
                    for (String dvg : dvgs) {
                        setSqlParmExtValues(notif, dvg, (PreparedStatement)pstmt);
                        pstmt.addBatch();
                    }
                    // One update count per DVG, in list order.
                    int[] result = pstmt.executeBatch();
                    return result;
                }
                finally {
                    close(pstmt);
                }
            }
            // Renders the SQL with values filled in for batch entry 'command', which only affects
            // logging and does not change what is executed.
            public String getExecuteBatchSql(int command) {
                String stmt = "INSERT INTO EVENTS_EXT "
                                + "(EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) "
                                + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("INSERT INTO EVENTS_EXT "
                                    + "(EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) "
                                    + "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                    List<String> dvgs = notif.getDvgValues();
                    // An index past the end falls back to entry 0 with a warning. For example,
                    // with 3 DVGs a request for 5 renders entry 0.
                    if (command >= dvgs.size()){
                        logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "
                                        + dvgs.size() + "  Statement requested: " + command);
                        command = 0;
                    }
                    String dvg = (String)dvgs.get(command);
                    setSqlParmExtValues(notif, dvg, (PreparedStatement)dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch(Throwable t){
                    // Any failure leaves stmt as the placeholder SQL. With an empty DVG list,
                    // command is reset to 0, get(0) throws, and the placeholder text is returned;
                    // a negative command ends the same way.
                    logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
                }
                return stmt;
            }
        };
    }
}
