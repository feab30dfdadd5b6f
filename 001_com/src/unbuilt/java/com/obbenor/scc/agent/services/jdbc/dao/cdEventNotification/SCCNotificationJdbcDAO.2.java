package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.ibm.icu.util.Calendar;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.statistics.StatisticsService;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCComment;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.sql.rowset.CachedRowSet;

/**
 * This DAO reads notification events from the EVENTS table. Each query is built as a
 * JdbcDbOperation and run through RecoverableDAO.executeQuery.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
    private String QUERY_TO_EXECUTE;

    public SCCNotificationJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
        super(databaseDelegate, jdbcService);
    }

    public SCCNotificationJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    @Override
    public Map retrieveOldEventAlertComments(String ccName) throws Exception {
        JdbcDbOperation dbOperation = retrieveOldEventAlertCommentsDbOper(ccName);
        Map result = (HashMap) executeQuery(dbOperation);
        return result;
    }

    JdbcDbOperation retrieveOldEventAlertCommentsDbOper(String ccName) {
        List conjunctions = new ArrayList();
        // The statement has no placeholders, so the conjunctions list stays empty.
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand("SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL", conjunctions) {

            @Override
            public Object executeQuery(Connection connection) throws Exception {
                Map result = new HashMap();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);

                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String eventId = rs.getString(1);
                        String userId = rs.getString(2);
                        String comment = rs.getString(3);
                        // getLong returns 0 for SQL NULL, so a missing update time is formatted as
                        // the epoch start.
                        long time = rs.getLong(4);
                        String timeString = SCCNotification.getDateFormat().format(new Date(time));
                        SCCComment c = new SCCComment(timeString, userId, comment);
                        // If EVENT_ID repeats, the last row read replaces the earlier comment.
                        result.put(eventId, c);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                String execSql = "SELECT EVENT_ID, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NOT NULL";
                return execSql;
            }
        };
        return dbOperation;
    }

    @Override
    public List<String> retrieveSlcEvents(String slcID, Date startRange, Date endRange, int maxActivities) throws SQLException, NodeServiceException {
        try {
            // The bound range strings are compared with DATE_TIME. The pattern, including the
            // double space, and the UTC zone decide which rows fall inside the range.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            JdbcDbOperation dbOperation = retrieveSlcXmlDbOper(slcID, dateFormat.format(startRange), dateFormat.format(endRange), maxActivities);
            Object result = executeQuery(dbOperation);
            return (List<String>) result;
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
    }

    JdbcDbOperation retrieveSlcXmlDbOper(String slcID, String startRange, String endRange, int maxRows) {
        String selectSQL3 = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND " + "XML_STRING LIKE ? " + "AND DATE_TIME >= ? AND DATE_TIME <= ? " + "ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC";
        List<String> conjunctions = null;
        conjunctions = new ArrayList<String>();
        // the group id is bound as a parameter rather than concatenated into the SQL
        conjunctions.add("%<groupId>" + slcID + "</groupId>%");
        conjunctions.add(startRange);
        conjunctions.add(endRange);
        // The database-specific row limit is added to the SQL text, and setMaxRows caps the rows
        // again on the driver side.
        String selectSQL3a = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL3, maxRows);
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectSQL3a, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List<String> result = new ArrayList<String>();
                String notificationXML = null;
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);

                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        notificationXML = rs.getString("XML_STRING");
                        // The other selected columns are merged into each row's XML before it is
                        // added. The list keeps the newest-first order of the query.
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectSQL3a;
            }
        };
        return dbOperation;
    }

    @Override
    public List<String> retrieveFileAgentActivities(String fileAgentName, String nodeId, String ccName, int maxRows) throws SQLException, NodeServiceException {
        try {

            JdbcDbOperation dbOperation = null;
            dbOperation = retrieveXmlDbOper(fileAgentName, nodeId, ccName, maxRows);
            Object result = executeQuery(dbOperation);
            return (List<String>) result;
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
    }

    JdbcDbOperation retrieveXmlDbOper(String fileAgentName, String nodeId, String ccName, int maxRows) {
        String selectSQL1 = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND " + "SUBMITTER = ? " + "ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC";
        List<String> conjunctions = null;
        conjunctions = new ArrayList<String>();
        // The order matches the placeholders: NODE_ID first, then SUBMITTER.
        conjunctions.add(nodeId);
        conjunctions.add(fileAgentName);
        String selectSQL1a = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(selectSQL1, maxRows);
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectSQL1a, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List<String> result = new ArrayList<String>();
                String notificationXML = null;
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        notificationXML = rs.getString("XML_STRING");
                        notificationXML = addColumnDataToXml(rs, notificationXML);
                        result.add(notificationXML);
                    }
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectSQL1a;
            }
        };
        return dbOperation;
    }

    @Override
    public Object retrieveXml(String dvgName, int eventType, String nodeId, int nodeType, String ccName, int maxRows) throws SQLException, NodeServiceException {
        try {

            JdbcDbOperation dbOperation = null;
            // A null dvgName selects the query that is not filtered by dvgName and uses only event
            // type, node, and the partition cutoff.
            if (dvgName == null) {
                dbOperation = retrieveXmlDbOper(eventType, nodeId, nodeType, ccName, maxRows);
            } else {
                dbOperation = retrieveXmlDbOper(dvgName, eventType, nodeId, nodeType, ccName, maxRows);
            }
            Object result = executeQuery(dbOperation);
            return result;
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
    }

    JdbcDbOperation retrieveXmlDbOper(int eventType, String nodeId, int nodeType, String ccName, int maxRows) {
        // Only this copy takes the Oracle increment, so setMaxRows below still receives the
        // caller's maxRows unchanged.
        int count = maxRows;
        List conjunctions = new ArrayList();
        // The parameter order must follow the placeholders: EVENT_TYPE, NODE_ID, then the PART_KEY
        // cutoff.
        conjunctions.add(new Integer(eventType));
        conjunctions.add(nodeId);

        int numOfDays = SCCAgent.getInstance().getCompletedCacheDaysFromDB();
        String daysAgo;
        // A days setting of 0 means no age limit. Every partition key is on or after this date.
        if (numOfDays == 0) {
            // no day limit: every partition key matches
            daysAgo = "1970-01-01";
        } else {
            Calendar cal = Calendar.getInstance(com.ibm.icu.util.TimeZone.getTimeZone("UTC"), StatisticsService.getLocale());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            // The cutoff is midnight UTC, numOfDays days before today. With 7, on any day of a
            // week it is the midnight that began the same weekday one week earlier.
            cal.add(Calendar.DAY_OF_YEAR, -numOfDays);

            SimpleDateFormat sdf;
            // Oracle and both DB2 variants get a date-only string. The remaining database (MSSQL)
            // gets date and time for its SMALLDATETIME cast.
            if (isOracle() || isDB2() || isDB2zOS()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            }
            daysAgo = sdf.format(cal.getTime());
        }
        conjunctions.add(daysAgo);

        if (isMSSQL()) {
            QUERY_TO_EXECUTE = "SELECT TOP <LIMIT> XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >=CAST(? AS SMALLDATETIME) ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC";
        } else if (isDB2()) {
            QUERY_TO_EXECUTE = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE " + "EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >= TO_DATE(?, 'YYYY-MM-DD') ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isDB2zOS()) {
            QUERY_TO_EXECUTE = "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE " + "EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >= ? ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isOracle()) {
            // ROWNUM < <LIMIT> excludes the limit itself, so the count is raised by one. For
            // maxRows 50 the bound becomes 51 and rows 1 to 50 are kept.
            count++;
            QUERY_TO_EXECUTE = "SELECT * FROM (SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED," + "ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," + "SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS " + "WHERE EVENT_TYPE = ? AND NODE_ID = ? " + " AND PART_KEY >=TO_DATE(?, 'YYYY-MM-DD') ORDER BY DATE_TIME DESC, " + "SEQ_NUM DESC) WHERE ROWNUM < <LIMIT> ";
        }
        // The placeholder contains no regex metacharacters and the count is plain digits, so
        // replaceAll works as a literal substitution here.
        QUERY_TO_EXECUTE = QUERY_TO_EXECUTE.replaceAll("<LIMIT>", Integer.toString(count));
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(QUERY_TO_EXECUTE, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                String notificationXML = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                CachedRowSet crs = null;
                try {
                    /* The result set is copied into a cached row set, and the rows are then
                     * processed in batches of the event batch size, each row selected with absolute().
                     */
                    pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    // The row cap is applied twice, by the SQL limit and by the driver, so both
                    // keep to at most maxRows rows.
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();
                    // The rows are copied into the cached row set so the statement's cursor can be
                    // closed at once. All later reads come from the copy.
                    crs = new CachedRowSetImpl();
                    crs.populate(rs);
                    rs.close();

                    int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
                    int startInx = 1;
                    // the batch end is clamped to the row set size
                    int endInx = ((startInx + eventBatchSize - 1) > crs.size()) ? crs.size() : (startInx + eventBatchSize - 1);
                    while (startInx <= crs.size()) {
                        // A new EventCacheManager is built for each batch over that batch's row
                        // range and is passed to every row in it.
                        EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);

                        for (int i = startInx; i <= endInx; i++) {
                            // absolute() is 1-based and matches the startInx/endInx numbering.
                            crs.absolute(i);
                            // add XML_STRING and other column data to the XML
                            notificationXML = crs.getString("XML_STRING");
                            notificationXML = addColumnDataToXml(crs, notificationXML, ecm);
                            result.add(notificationXML);
                        }
                        startInx = endInx + 1;
                        endInx = ((startInx + eventBatchSize - 1) > crs.size()) ? crs.size() : (startInx + eventBatchSize - 1);
                    }

                    return result;
                } finally {
                    close(crs);
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                // This reads the shared field when called, not the SQL captured when this
                // operation was built. It matches the prepared statement only until the next
                // retrieveXmlDbOper call replaces the field.
                return SCCNotificationJdbcDAO.this.QUERY_TO_EXECUTE;
            }
        };
        return dbOperation;
    }
}
