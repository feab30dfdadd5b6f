package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.ibm.icu.util.Calendar;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.statistics.StatisticsService;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

    /**
     * Every retrieveXmlDbOper call overwrites this field, and getExecuteQuerySql in the returned
     * command reads it when called, so it reports the SQL from the latest call on this DAO.
     */
    private String QUERY_TO_EXECUTE;

    /**
     * Builds a command that returns the newest events for a DVG, event type and node as XML
     * strings, at most maxRows of them, limited to events whose PART_KEY is on or after a cutoff
     * day.
     */
    JdbcDbOperation retrieveXmlDbOper(String dvgName, int eventType, String nodeId, int nodeType, final String ccName, final int maxRows) {
        int count = maxRows;
        List l = new ArrayList();
        l.add(dvgName);
        l.add(new Integer(eventType));
        l.add(nodeId);

        int numOfDays = SCCAgent.getInstance().getCompletedCacheDaysFromDB();
        String daysAgo;
        // Zero days means no age limit, so the epoch date is used as a lower bound that every
        // PART_KEY passes.
        if (numOfDays == 0) {
            daysAgo = "1970-01-01";
        } else {
            // Cutoff is midnight UTC today minus numOfDays; with 7 days, any time today gives
            // 00:00:00 seven days before today.
            Calendar cal = Calendar.getInstance(com.ibm.icu.util.TimeZone.getTimeZone("UTC"), StatisticsService.getLocale());
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, -numOfDays);
            SimpleDateFormat sdf;
            // Oracle and DB2 parse the value with TO_DATE 'YYYY-MM-DD' and DB2 z/OS compares it as
            // given, so they get a date only; SQL Server casts the full timestamp to
            // SMALLDATETIME.
            if (!isOracle() && !isDB2() && !isDB2zOS()) {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
            }
            daysAgo = sdf.format(cal.getTime());
        }

        // Parameter order must match the placeholders: DVG, event type, node id, cutoff.
        l.add(daysAgo);
        if (isMSSQL()) {
            QUERY_TO_EXECUTE = "SELECT TOP <LIMIT> E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >=CAST(? AS SMALLDATETIME) ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC";
        } else if (isDB2()) {
            QUERY_TO_EXECUTE = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >= TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC  FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isDB2zOS()) {
            QUERY_TO_EXECUTE = "SELECT E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >= ? ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC  FETCH FIRST <LIMIT> ROWS ONLY";
        } else if (isOracle()) {
            // ROWNUM < n is strict, so the limit is raised by one; maxRows 50 gives ROWNUM < 51
            // and 50 rows.
            count = count + 1;
            // ORDER BY sits in the inner query so ROWNUM cuts the newest rows rather than an
            // arbitrary set.
            QUERY_TO_EXECUTE = "SELECT * FROM (SELECT  E2.* FROM EVENTS E2, EVENTS_EXT X WHERE X.DVG = ?  AND E2.EVENT_ID = X.EVENT_ID AND E2.EVENT_TYPE = ? AND E2.NODE_ID = ?  AND E2.PART_KEY >=TO_DATE(?, 'YYYY-MM-DD') ORDER BY E2.DATE_TIME DESC, E2.SEQ_NUM DESC) WHERE ROWNUM < <LIMIT> ";
        }
        // The limit is an integer, so the replacement holds no regex group references; maxRows
        // itself, not count, is what setMaxRows uses below.
        QUERY_TO_EXECUTE = QUERY_TO_EXECUTE.replaceAll("<LIMIT>", Integer.toString(count));

        return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                CachedRowSet crs = null;
                try {
                    pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    pstmt.setMaxRows(maxRows);
                    rs = pstmt.executeQuery();
                    // Copying every row into memory lets the live result set be closed at once and
                    // rows be reached by absolute index.
                    crs = new CachedRowSetImpl();
                    crs.populate(rs);
                    rs.close();
                    // Rows are handled in batches of eventBatchSize; 250 rows with a batch of 100
                    // gives 1-100, 101-200, 201-250. An empty result never enters the loop and
                    // returns an empty list. The batch size must be at least 1 for startInx to
                    // advance.
                    int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
                    int startInx = 1;
                    int endInx = (startInx + eventBatchSize - 1) > crs.size() ? crs.size() : (startInx + eventBatchSize - 1);
                    while (startInx <= crs.size()) {
                        // One EventCacheManager per batch, built over the same row range the inner
                        // loop walks.
                        EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);
                        for (int i = startInx; i <= endInx; i++) {
                            // CachedRowSet rows are 1-based, matching startInx.
                            crs.absolute(i);
                            String notificationXML = crs.getString("XML_STRING");
                            notificationXML = addColumnDataToXml(crs, notificationXML, ecm);
                            result.add(notificationXML);
                        }
                        startInx = endInx + 1;
                        endInx = (startInx + eventBatchSize - 1) > crs.size() ? crs.size() : (startInx + eventBatchSize - 1);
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
                return QUERY_TO_EXECUTE;
            }
        };
    }

    @Override
    public Object retrieveGISProcEndXml(String dvgName, String nodeId, String ccName, boolean monitoringBPs, int maxRows) throws SQLException, NodeServiceException {
        try {
            JdbcDbOperation dbOperation;
            if (monitoringBPs)
                if (dvgName == null) {
                    dbOperation = this.retrieveGISProcEndBP(nodeId, ccName, maxRows);
                } else {
                    dbOperation = this.retrieveGISProcEndBP(dvgName, nodeId, ccName, maxRows);
                }
            else if (dvgName == null) {
                dbOperation = this.retrieveGISProcEndNotBP(nodeId, ccName, maxRows);
            } else {
                dbOperation = this.retrieveGISProcEndNotBP(dvgName, nodeId, ccName, maxRows);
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

    /**
     * Without a DVG: rows of the first event type for the node, plus rows of the second type whose
     * XML marks isBP false. Newest first, at most maxRows.
     */
    JdbcDbOperation retrieveGISProcEndBP(String nodeId, final String ccName, final int maxRows) {
        // Values follow placeholder order: type, node, type, node.
        List l = new ArrayList();
        l.add(new Integer(4));
        l.add(nodeId);
        l.add(new Integer(14));
        l.add(nodeId);

        String selectGISProcEndBPa = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE (EVENT_TYPE = ? AND NODE_ID = ?) OR (EVENT_TYPE = ? AND NODE_ID = ? AND XML_STRING LIKE '%<isBP>false</isBP>%') ORDER BY DATE_TIME DESC, SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndBPa, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    // Closing the statement in finally also closes this result set under JDBC.
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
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
                return selectGISProcEndBPa;
            }
        };
    }

    /**
     * Same as the overload without a DVG, with an EXISTS test linking rows to EVENTS_EXT entries
     * for that DVG by node, process id and originating node.
     */
    JdbcDbOperation retrieveGISProcEndBP(String dvgName, String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(4));
        l.add(nodeId);
        l.add(new Integer(14));
        l.add(nodeId);
        // DVG goes last because its placeholder sits inside the EXISTS subquery.
        l.add(dvgName);

        String selectGISProcEndBPexta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT E1.* FROM EVENTS E1 WHERE (E1.EVENT_TYPE = ? AND E1.NODE_ID = ?) OR (E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND E1.XML_STRING LIKE '%<isBP>false</isBP>%') AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndBPexta, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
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
                return selectGISProcEndBPexta;
            }
        };
    }

    /**
     * Without a DVG: only rows of the one event type for the node, newest first, at most maxRows.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(14));
        l.add(nodeId);


        String selectGISProcEndNotBPa = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_TYPE = ? AND NODE_ID = ? ORDER BY DATE_TIME DESC, SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndNotBPa, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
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
                return selectGISProcEndNotBPa;
            }
        };
    }

    /**
     * Same as the overload without a DVG, keeping only rows whose node, process id and originating
     * node match an event tagged with the given DVG.
     */
    JdbcDbOperation retrieveGISProcEndNotBP(String dvgName, String nodeId, final String ccName, final int maxRows) {
        List l = new ArrayList();
        l.add(new Integer(14));
        l.add(nodeId);
        // DVG last, matching the EXISTS placeholder.
        l.add(dvgName);

        String selectGISProcEndNotBPexta = JDBCServiceUtil.adjustSqlQueryBasedOnDBType("SELECT E1.* FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID AND E1.ORIG_NODE = E2.ORIG_NODE) ORDER BY E1.DATE_TIME DESC, E1.SEQ_NUM DESC", maxRows);
        return new AbstractDatabaseCommand(selectGISProcEndNotBPexta, l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                try {
                    pstmt = prepareStatement(connection);
                    pstmt.setMaxRows(maxRows);
                    ResultSet rs = pstmt.executeQuery();
                    while (rs.next()) {
                        String notificationXML = rs.getString("XML_STRING");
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
                return selectGISProcEndNotBPexta;
            }
        };
    }

    @Override
    public Object retrieveIncompleteEventsByCCName(String ccName) throws SQLException, NodeServiceException {
        try {
            JdbcDbOperation dbOperation = this.retrieveIncompleteEventsByCCNameDbOper(ccName);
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

    JdbcDbOperation retrieveIncompleteEventsByCCNameDbOper(final String ccName) {
        // The query has no placeholders, so the parameter list stays empty.
        List l = new ArrayList();

        // Oldest first and no row limit. This SQL is repeated in getExecuteQuerySql, and the two
        // copies must stay identical.
        return new AbstractDatabaseCommand("SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME", l) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        SCCNotification notif = createNotificationWithOnlyEventInfo(rs);
                        // Rows that fail to convert come back as null and are skipped, so one bad
                        // row does not abort the whole read.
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

            @Override
            public String getExecuteQuerySql() {
                return "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE ACTIONS_COMPLETED = 0 ORDER BY DATE_TIME";
            }
        };

    }


    /**
     * Returns null if reading the row or building the notification fails; both cases are logged
     * with the XML as far as it was read.
     */
    private SCCNotification createNotificationWithOnlyEventInfo(ResultSet rs) {
        if (logger.isDebug()) logger.debug("Creating notification for incomplete event  ");

        boolean error = false;
        String eventXml = null;
        try {
            eventXml = rs.getString("XML_STRING");
            eventXml = addColumnDataToXml(rs, eventXml);
        } catch (SQLException sqle) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), sqle);
            // eventXml is null here if XML_STRING itself could not be read.
            logger.error("CREC003E occurred with eventXml=|" + eventXml + "|");
        }
        if (error) return null;

        SCCNotification notif = null;

        try {
            // This DAO is passed as the first argument of the notification.
            notif = new SCCNotification(this, eventXml);
        } catch (Exception ioe) {
            logger.error(new EngineMessage("CREC002E"), ioe);
            logger.error("CREC002E occurred with eventXml=|" + eventXml + "|");
        }

        return notif;
    }

}
