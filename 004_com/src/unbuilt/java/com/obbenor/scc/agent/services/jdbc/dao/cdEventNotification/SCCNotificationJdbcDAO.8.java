package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Data access for alert and event rows in the EVENTS and EVENTS_EXT tables. Each query is wrapped
 * in a JdbcDbOperation command and run through the inherited executeQuery.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {
    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
    /**
     * Set by updateEventsExtSLCDbOper for the current database. getExecuteUpdateSql reads this
     * field from the enclosing instance when it is called, so it returns whatever SQL the most
     * recent call stored.
     */
    private String QUERY_TO_EXECUTE;

    //==============================    JdbcDbOperation Methods    ==============================\\


    JdbcDbOperation updateEventsExtSLCDbOper(String user, long slcSourceEventId, long slcInstanceId, String dvgName, String ccName) {
        // The order must match the placeholders in both SQL variants: deleted-by user, update
        // time, DVG, highest source event ID, instance ID. ccName is not bound.
        List l = new ArrayList();

        l.add(user);
        // ALERT_UPD_TIME gets the current time as epoch milliseconds.
        l.add(new Long(System.currentTimeMillis()));
        l.add(dvgName);
        l.add(new Long(slcSourceEventId));
        l.add(new Long(slcInstanceId));



        // MySQL gets a multi-table UPDATE join, and other databases get a correlated IN subquery.
        // Both mark the same rows: alerts in the DVG for this SLC instance whose SLC_SRC_EVENT_ID
        // is at or below the given ID. Rows already marked deleted are skipped, so a repeated call
        // updates only rows that are new since the last one.
        if (isMySQL()) {
            QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ?  WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL ";
        } else {
            QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENTS.EVENT_ID FROM EVENTS  WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL)";
        }

        return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                int num;
                try {
                    pstmt = prepareStatement(connection);

                    // Rebinds the first parameter as a VARCHAR NULL, so the driver gets an
                    // explicit SQL type for a null user.
                    if (user == null)
                        pstmt.setNull(1, Types.VARCHAR);

                    // Returns the number of alert rows marked deleted, which may be zero.
                    num = pstmt.executeUpdate();
                } finally {
                    close(pstmt);
                }
                return num;
            }

            public String getExecuteUpdateSql() {
                return SCCNotificationJdbcDAO.this.QUERY_TO_EXECUTE;
            }
        };
    }

    /**
     * A null dvgName reads EVENTS, and any other value reads EVENTS_EXT filtered by DVG. IDs come
     * back newest first. ccName does not affect the SQL.
     */
    public ArrayList retrieveDeletedAlertIDs(String dvgName, String ccName) throws Exception {
        JdbcDbOperation dbOperation;
        if (dvgName == null) {
            dbOperation = retrieveAlertsEventId("SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC", ccName);
        } else {
            dbOperation = retrieveAlertsExtEventId("SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL ORDER BY EVENT_ID DESC", dvgName, ccName);
        }
        Object result = executeQuery(dbOperation);
        return (ArrayList) result;
    }

    public ArrayList retrieveOpenAlertIDs(String dvgName, String ccName) throws Exception {
        JdbcDbOperation dbOperation;
        if (dvgName == null) {
            dbOperation = retrieveAlertsEventId("SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC", ccName);
        } else {
            dbOperation = retrieveAlertsExtEventId("SELECT EVENT_ID FROM EVENTS_EXT WHERE DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ORDER BY EVENT_ID DESC", dvgName, ccName);
        }
        Object result = executeQuery(dbOperation);
        return (ArrayList) result;
    }

    /**
     * Null or empty IDs are logged and skipped, so the list can be shorter than the row count. No
     * rows gives an empty list, never null.
     */
    JdbcDbOperation retrieveAlertsEventId(final String statement, String ccName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                ArrayList result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    // The result set is closed before its statement.
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    JdbcDbOperation retrieveAlertsExtEventId(final String statement, final String dvgName, String ccName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                ArrayList result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    pstmt.setString(1, dvgName);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    /**
     * event_id is an exclusive upper bound for paging. To get the next page, pass the smallest ID
     * from the previous page. For example, if the last page ended at 500, this returns IDs below
     * 500 without repeating 500.
     */
    public ArrayList retrieveMoreOpenAlertIDs(String ccName, long event_id, String dvgName) throws Exception {
        JdbcDbOperation dbOperation;
        if (dvgName == null) {
            dbOperation = retrieveMoreAlertsEventId("SELECT EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? ORDER BY EVENT_ID DESC", ccName, event_id);
        } else {
            dbOperation = retrieveMoreAlertsExtEventId("SELECT EVENT_ID FROM EVENTS_EXT WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND EVENT_ID < ? AND DVG = ? ORDER BY EVENT_ID DESC", ccName, event_id, dvgName);
        }
        Object result = executeQuery(dbOperation);

        return (ArrayList) result;
    }

    JdbcDbOperation retrieveMoreAlertsEventId(final String statement, String ccName, final long event_id) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                ArrayList result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    pstmt.setLong(1, event_id);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    JdbcDbOperation retrieveMoreAlertsExtEventId(final String statement, String ccName, final long event_id, final String dvgName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                ArrayList result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    // Binding follows the placeholder order, EVENT_ID first and then DVG, which is
                    // the reverse of this method's argument order.
                    pstmt.setLong(1, event_id);
                    pstmt.setString(2, dvgName);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        if ((eventId == null) || (eventId.length() < 1)) {
                            SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
                            continue;
                        }
                        result.add(eventId);
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }
                return result;
            }

            public String getExecuteQuerySql() {
                return statement;
            }
        };
    }

    /**
     * Returns null when no row matches or the row's XML_STRING is null.
     */
    public String retrieveEventXML(String eventId, String ccName) throws Exception {


        JdbcDbOperation dbOperation = retrieveEventXMLdbOper(eventId, ccName);
        Object result = executeQuery(dbOperation);
        return (String) result;

    }

    JdbcDbOperation retrieveEventXMLdbOper(final String eventId, String ccName) {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws SQLException {
                String result = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    // XML_STRING must stay the first column because it is read with getString(1).
                    // The whole row is then handed to addColumnDataToXml.
                    pstmt = connection.prepareStatement("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?");
                    pstmt.setString(1, eventId);
                    rs = pstmt.executeQuery();
                    // Only the first matching row is read.
                    if (rs.next()) {
                        result = rs.getString(1);
                        // Column data is merged only when XML_STRING is non-null. The result set
                        // is still positioned on the row when it is passed on.
                        if (result != null) {
                            result = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, result);
                        }
                    }
                } finally {
                    close(rs);
                    close(pstmt);
                }

                return result;
            }

            public String getExecuteQuerySql() {
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?";
            }
        };
    }

    /**
     * Joins the IDs with ", " and no quotes. For example, ["7","9","12"] gives "7, 9, 12", and an
     * empty list gives an empty string.
     */
    private String buildEventList(List eventIds) {
        StringBuffer eventIdSB = new StringBuffer();
        boolean firstTime = true;
        Iterator eventIter = eventIds.iterator();

        while (eventIter.hasNext()) {
            String eventId = (String) eventIter.next();
            if (!firstTime) {
                eventIdSB.append(", "); // if not the first, add a comma
            }
            firstTime = false;
            eventIdSB.append(eventId);
        }

        String eventIdStr = eventIdSB.toString();
        return eventIdStr;

    }

    private String buildEachEventList(List eventIds) {
        // The event IDs are split into IN clauses of at most 1000 entries each, joined with OR.
        StringBuffer eventListSb = new StringBuffer();
        int start = 0;
        int end = 0;

        while (end < eventIds.size()) {

            // The loop guard means this always takes end, so each chunk starts where the previous
            // one stopped.
            start = (end < eventIds.size()) ? end : start;
            // For 2500 IDs the chunks are [0,1000), [1000,2000) and [2000,2500), giving " EVENT_ID
            // IN (...) OR EVENT_ID IN (...) OR EVENT_ID IN (...) ". An empty list gives an empty
            // string.
            end = ((end + 1000) < eventIds.size()) ? (end + 1000) : eventIds.size();

            if (start != 0) {
                // "OR" goes before every chunk except the first. The spaces around it come from
                // the preceding ") " and the following " EVENT_ID".
                eventListSb.append("OR");
            }
            eventListSb.append(" EVENT_ID IN (");
            eventListSb.append(buildEventList(eventIds.subList(start, end)));
            eventListSb.append(") ");
        }


        return eventListSb.toString();
    }

    /**
     * Delegates to StringUtil.truncateString.
     */
    private static String truncate(String str, int len) {
        return StringUtil.truncateString(str, len);
    }

    /**
     * The caller owns pstmt and must close it, and only the result set is closed here. Unlike
     * retrieveEventXMLdbOper, a row with a null XML_STRING is still passed to addColumnDataToXml.
     * No rows gives an empty list.
     */
    private List getStats(PreparedStatement pstmt, String queryString) throws SQLException, NodeServiceException {
        ArrayList stats = new ArrayList();
        ResultSet rs = pstmt.executeQuery();
        try {
            while (rs.next()) {
                String eventXml = rs.getString(1);
                eventXml = addColumnDataToXml(rs, eventXml);
                stats.add(eventXml);
            }

        } finally {
            close(rs);
        }
        return stats;
    }

    /**
     * Any failure is wrapped in a NodeServiceException carrying CCNS038E and the node ID, logged,
     * and rethrown. Callers never see the raw SQL exception.
     */
    public List getStats(String nodeId, String pName, String pNumber, String fromTime, String toTime) throws NodeServiceException {
        try {
            JdbcDbOperation dbOperation = getStatsByDateDbOperation(nodeId, pName, pNumber, fromTime, toTime);
            List stats = (List) executeQuery(dbOperation);
            return stats;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
            logger.error(nse);
            throw nse;
        }
    }

    JdbcDbOperation getStatsByDateDbOperation(final String nodeId, final String pName, final String pNumber, final String fromTime, final String toTime) {
        // The order must match the placeholders: NODE_ID, PROC_NAME, PROC_ID, then the DATE_TIME
        // lower and upper bounds. Both time bounds are inclusive.
        List l = new ArrayList();
        l.add(nodeId);
        l.add(pName);
        l.add(pNumber);
        l.add(fromTime);
        l.add(toTime);
        // Rows come back in ascending EVENT_ID order.
        return new AbstractDatabaseCommand("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE," +
                "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY EVENT_ID", l) {
            public Object executeQuery(Connection connection) throws Exception {
                List stats = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    stats = SCCNotificationJdbcDAO.this.getStats(pstmt, "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +
                            "SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
                            "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE" +
                            ",FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE" +
                            ",RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID" +
                            ",SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +
                            "FROM EVENTS" +
                            " WHERE NODE_ID = ?" +
                            " AND PROC_NAME = ?" +
                            " AND PROC_ID = ?" +
                            " AND DATE_TIME >= ?" +
                            " AND DATE_TIME <= ?" +
                            " ORDER BY EVENT_ID");
                } finally {
                    // getStats closes only the result set, so the statement is closed here even if
                    // the query fails.
                    close(pstmt);
                }
                return stats;
            }

            public String getExecuteQuerySql() {
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +
                        "SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
                        "ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE" +
                        ",FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE" +
                        ",RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID" +
                        ",SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +
                        "FROM EVENTS" +
                        " WHERE NODE_ID = ?" +
                        " AND PROC_NAME = ?" +
                        " AND PROC_ID = ?" +
                        " AND DATE_TIME >= ?" +
                        " AND DATE_TIME <= ?" +
                        " ORDER BY EVENT_ID";
            }
        };
    }

    /**
     * Failures are wrapped, logged and rethrown as a CCNS038E NodeServiceException, the same way
     * as in getStats.
     */
    public List getArrivedFileStats(
            String nodeId,
            String arrivedFileKey,
            int count
    )
            throws NodeServiceException {
        List stats = new ArrayList();
        try {
            JdbcDbOperation dbOperation = getArrivedFileStatsDbOperation(nodeId, arrivedFileKey, count);
            stats = (List) executeQuery(dbOperation);
            return stats;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
            logger.error(nse);
            throw nse;
        }
    }

}
