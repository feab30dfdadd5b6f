/*
 * Writes, removes and looks up rows in the CC_ALERT table, with helper queries on the EVENTS and
 * EVENTS_EXT tables. Alert rows are created either in bulk, by wrapping a SELECT over event rows
 * in an INSERT for the global case or for one DVG, or one at a time from an SCCNotification. Each
 * public method builds a JdbcDbOperation, an anonymous AbstractDatabaseCommand that holds the SQL
 * and its bound values, and hands it to the inherited executeUpdate or executeQuery, which supply
 * the Connection. Each operation also reports its SQL text through a getExecute…Sql method. Static
 * settings such as DEBUG, the warning times, the batch limit and the database type are read once,
 * when the class loads.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.AlertsUtil;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class SCCNotificationJdbcDAO extends RecoverableDAO
                                    implements SCCNotificationDAO {

    private final static Logger logger = Logger.Factory.getLogger(com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO.class);

    public static boolean DEBUG = false;
    static {
        // Missing property gives null, and equalsIgnoreCase(null) is false, so DEBUG is on only
        // when DEBUG_PRE is set to "true" in any letter case.
        DEBUG = "true".equalsIgnoreCase(System.getProperty("DEBUG_PRE"));
    }

    /**
     * Built once at class load and shared by all instances.
     */
    public final static String SQL_INSERT = EventUtil.getInsertSQL();

    /**
     * Defaults to true when the property is absent.
     */
    private static boolean NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY = Util.getBooleanPropertyValue("NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY", true);

    /**
     * Static, so one value is shared by every instance of this DAO; it starts at 0.
     */
    private static long lastTimeWeGeneratedTookTooLongEvent = 0L;
    private static int WARN_INSERT_TIME = 2000;
    private static int WARN_UPDATE_TIME = 1000;

    static {
        // Example: "-5" parses, fails the check below, is logged and reset to 2000; "abc" throws
        // in parseInt, so the field keeps its initial 2000.
        String s = System.getProperty("INSERT_EVENT_DB_WARN_TIME", "2000");
        try {  WARN_INSERT_TIME = Integer.parseInt(s);
            if (WARN_INSERT_TIME < 1)  {
                logger.error("Value specified for INSERT_EVENT_DB_WARN_TIME must be greater than zero.  Value found: " + WARN_INSERT_TIME);
                WARN_INSERT_TIME = 2000;
            }
        }
        catch (Exception e) {
            logger.error("Value specified for system property INSERT_EVENT_DB_WARN_TIME could not be converted to an integer.  Error: " + e.getMessage());
        }
        logger.info("Using " + WARN_INSERT_TIME + " for " + "INSERT_EVENT_DB_WARN_TIME");

        // Same rules as the insert time, with default 1000.
        s = System.getProperty("UPDATE_EVENT_DB_WARN_TIME", "1000");
        try {  WARN_UPDATE_TIME = Integer.parseInt(s);
            if (WARN_UPDATE_TIME < 1)  {
                logger.error("Value specified for UPDATE_EVENT_DB_WARN_TIME must be greater than zero.  Value found: " + WARN_UPDATE_TIME);
                WARN_UPDATE_TIME = 1000;
            }
        }
        catch (Exception e) {
            logger.error("Value specified for system property UPDATE_EVENT_DB_WARN_TIME could not be converted to an integer.  Error: " + e.getMessage());
        }
        logger.info("Using " + WARN_UPDATE_TIME + " for " + "UPDATE_EVENT_DB_WARN_TIME");
    }

    /*
    Batch insert limit; taken from the running agent when there is one.
     */
    private static int BATCH_INSERT_LIMIT = 100;
    static {
        // Read only at class load, so an agent that starts later does not change the limit from
        // 100.
        if(SCCAgentContext.getSCCAgent() != null ) {
            BATCH_INSERT_LIMIT = SCCAgentContext.getSCCAgent().getBatchInsertLimit();
        }
    }

    /**
     * Database type is fixed at class-load time.
     */
    private static boolean isSqlServer = DB_Init.isSqlServer();

    /**
     * Builds a batch operation that reuses one prepared statement and adds one batch entry per
     * event ID. With a null dvg the statement must have a single placeholder, the event ID;
     * otherwise two, the DVG then the event ID. Long.valueOf throws NumberFormatException on a
     * non-numeric ID; that is logged at debug level and rethrown, and the statement is closed in
     * finally either way. Returns the per-entry update counts from executeBatch.
     */
    private JdbcDbOperation getInsertCCAlertOneBatchOperation(final List<String> eventIds, final String statement, final String dvg) {
        return new com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand() {
            public int[] executeBatchUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    for (String eventID : eventIds) {
                        // Loop over events to set up prepared statement values for all the events.

                        if (dvg == null) {
                            // if no DVG, parameterized statement values = EVENT_ID
                            pstmt.setLong(1, Long.valueOf(eventID));
                        } else {
                            // if a DVG, parameterized statement values = DVG and EVENT_ID
                            pstmt.setString(1, dvg);
                            pstmt.setLong(2, Long.valueOf(eventID));
                        }

                        pstmt.addBatch();
                    }
                    int[] result = pstmt.executeBatch();
                    return result;
                } catch (Exception e) {
                    logger.debug(e);
                    throw e;
                } finally {
                    close(pstmt);
                }
            }

            // Every batch entry uses the same SQL, so the index is ignored.
            public String getExecuteBatchSql(int i) {
                return statement;
            }
        };
    }

    /**
     * Chooses the SELECT for the global or the DVG case, wraps it as INSERT … (SELECT …) and runs
     * it in one statement, binding dvg when it is given.
     */
    public void insertCCAlert(String dvg) throws Exception {
        String statement = adjustActiveAlertsSelection(dvg);

        String newStatement = buildCCAlertInsertStatement(statement);
        if (DEBUG) {
            System.out.println(" insertCCAlert: " + newStatement);
        }

        JdbcDbOperation insertOperation = insertDBOperation(newStatement, dvg);
        executeUpdate(insertOperation,true);
    }

    private String buildCCAlertInsertStatement(String statement) {
        String insertStatement = "INSERT INTO CC_ALERT (ALERT_ID, EVENT_ID, MSG_ID, NODE_TYPE, STATUS_FLAG, DVG, NODE_ID, DATE_TIME, ALERT, PROC_ID, PROC_NAME, SHORT_MSG, RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, PART_KEY)";
        // Example: a statement "SELECT a, b …" yields "INSERT INTO CC_ALERT (ALERT_ID, …,
        // PART_KEY)(SELECT a, b …)", so the SELECT must return the 16 columns in this order.
        String newStatement = insertStatement + "(" + statement + ")";
        return newStatement;
    }

    /**
     * Four cases: a null dvg uses the events query capped by getMaxCCAlertsFromEvents, a non-null
     * dvg uses the _EXT query capped by getMaxCCAlertsFromDVG, and each has a DB2 z/OS variant.
     * JDBCServiceUtil then fits the row cap to the database type.
     */
    private String adjustActiveAlertsSelection(String dvg) {
        String statement = "";

        if (dvg == null) {
            if (isDB2zOS()) {
                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(DB2ZOS_SELECT_ALERTS_FROM_EVENTS, AlertsUtil.getMaxCCAlertsFromEvents());
            } else {

                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(SELECT_ALERTS_FROM_EVENTS, AlertsUtil.getMaxCCAlertsFromEvents());
            }
        } else {
            if (isDB2zOS()) {
                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(DB2ZOS_SELECT_ALERTS_FROM_EVENTS_EXT, AlertsUtil.getMaxCCAlertsFromDVG());
            } else {
                statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(SELECT_ALERTS_FROM_EVENTS_EXT, AlertsUtil.getMaxCCAlertsFromDVG());
            }
        }
        return statement;
    }

    private JdbcDbOperation insertDBOperation(final String statement, final String dvg) {

        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    // Binds the DVG as parameter 1 only when given, so the _EXT queries need
                    // exactly one placeholder and the plain ones none.
                    if (dvg != null) {
                        pstmt.setString(1, dvg);
                    }
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // Gives a readable form of the SQL with its bound DVG; any Throwable is logged as a
            // warning and null is returned.
            public String getExecuteUpdateSql() {
                String stmt = null;
                DebuggablePreparedStatement dbs = null;
                try {
                    dbs = new DebuggablePreparedStatement(statement);
                    if (dvg != null) {
                        dbs.setString(1, dvg);
                    }
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertCCAlertDBOper.getExecuteUpdateSql:" + t.getMessage());
                } finally {
                    close(dbs);
                }
                return stmt;
            }
        };

    }

    @Override
    public void clearTable(String tableName) throws Exception {
        // The statement text comes from JDBCServiceUtil.getTruncateTableStatement for the given
        // table; it runs through the single-argument executeUpdate.
        JdbcDbOperation clearOperation = clearTableOperation(tableName);
        executeUpdate(clearOperation);
    }

    private JdbcDbOperation clearTableOperation(String tableName) throws Exception {
        String stmt = JDBCServiceUtil.getTruncateTableStatement(tableName);

        JdbcDbOperation dbOperation = getClearDBOperation(stmt);
        return dbOperation;
    }

    private JdbcDbOperation getClearDBOperation(final String statement) {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                return statement;
            }
        };
    }

    /**
     * Returns each distinct DVG value in EVENTS_EXT; rs.getString yields null for a NULL DVG, so
     * the list can hold one null entry.
     */
    public List getDVGsFromEventsExt() throws Exception {
        JdbcDbOperation dbOperation = getDistinctDVGsOperation();
        List dvgs = (List) executeQuery(dbOperation);
        return dvgs;
    }

    private JdbcDbOperation getDistinctDVGsOperation() {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws Exception {
                List<String> dvgs = new ArrayList<String>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    // Must match the text returned by getExecuteQuerySql below.
                    pstmt = connection.prepareStatement("SELECT DISTINCT DVG FROM EVENTS_EXT");
                    rs = pstmt.executeQuery();
                    while (rs.next()) {
                        dvgs.add(rs.getString("DVG"));
                    }
                    return dvgs;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return "SELECT DISTINCT DVG FROM EVENTS_EXT";
            }
        };

    }

    /**
     * A null dvgName removes only the global alert rows for the event, those whose DVG is NULL.
     */
    public void deleteCCAlert(String dvgName, Long eventId) throws Exception {
        JdbcDbOperation deleteCCAlertOperation = deleteCCAlertOperation(dvgName, eventId);
        executeUpdate(deleteCCAlertOperation);
    }
    /**
     * IS NULL is needed because "DVG = NULL" never matches in SQL; these are instance fields, not
     * static.
     */
    String deleteGlobalCCAlertStatement = "DELETE FROM CC_ALERT WHERE EVENT_ID = ? AND DVG IS NULL";
    String deleteDVGCCAlertStatement = "DELETE FROM CC_ALERT WHERE EVENT_ID = ? AND DVG = ?";

    private JdbcDbOperation deleteCCAlertOperation(String dvgName, Long eventId) throws Exception {
        String statement = "";
        if (dvgName == null) {
            statement = deleteGlobalCCAlertStatement;
        } else {
            statement = deleteDVGCCAlertStatement;
        }
        return getDeleteCCAlertOperation(statement, dvgName, eventId);
    }

    private JdbcDbOperation getDeleteCCAlertOperation(final String statement, final String dvgName, final Long eventId) {
        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(statement);
                    if (dvgName == null) {
                        // setLong unboxes eventId, so a null eventId throws NullPointerException
                        // here.
                        pstmt.setLong(1, eventId);//eventId
                    } else {
                        pstmt.setLong(1, eventId);
                        // Order follows the placeholders: EVENT_ID is first, DVG second.
                        pstmt.setString(2, dvgName);
                    }
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            public String getExecuteUpdateSql() {
                return statement;
            }
        };
    }

    //Insert statement for a single CC_ALERT row
    private final String CC_ALERT_INSERT =
            "INSERT INTO CC_ALERT (EVENT_ID, MSG_ID, NODE_TYPE, DVG, NODE_ID, DATE_TIME, ALERT, PROC_ID, PROC_NAME, SHORT_MSG, RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID,PART_KEY) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * The first placeholder is filled with 4 by getCompletedProcessDbOperation; the other three
     * are the node, process name and process ID.
     */
    private static final String SELECT_COMPLETE_PROCESS_SQL = "SELECT EVENT_ID FROM EVENTS WHERE EVENT_TYPE = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND PROC_ID = ?";

    /**
     * This method does an insert each time it is called.
     *
     * @param notif    SCCNotification
     * @param dvgName  DVG
     * @throws Exception
     */
    public void insertCCAlert(SCCNotification notif, String dvgName) throws Exception {
        // Each call prepares and runs its own statement, so inserting many notifications costs one
        // round trip each.
        JdbcDbOperation dbOperation = insertCCAlertDBOper(notif, dvgName);
        executeUpdate(dbOperation, true);
    }

    private JdbcDbOperation insertCCAlertDBOper(final SCCNotification notif, final String dvgName) {

        return new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(CC_ALERT_INSERT);
                    setCCAlertInsertParams(notif, pstmt, dvgName);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // If binding the values fails, the warning is logged and the raw SQL with its ?
            // placeholders is returned instead.
            public String getExecuteUpdateSql() {
                String stmt = CC_ALERT_INSERT;
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(CC_ALERT_INSERT);
                    setCCAlertInsertParams(notif, dbs, dvgName);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertCCAlertDBOper.getExecuteUpdateSql:" + t.getMessage());
                }

                return stmt;
            }
        };

    }

    /**
     * Set the parms for a prepared statement for insert for CC_ALERTs.
     *
     * @param notif  The SCCNotification that contains the data for the statement
     * @param pstmt  The Prepared statement
     * @param dvgName The DVG for the Alert
     * @throws SQLException
     */
    private void setCCAlertInsertParams(SCCNotification notif, PreparedStatement pstmt, String dvgName) throws SQLException {
        //EVENT_ID, MSG_ID, NODE_TYPE, DVG, NODE_ID, DATE_TIME, ALERT, PROC_ID, PROC_NAME, SHORT_MSG, RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, PART_KEY

        pstmt.setLong(1, notif.getIDAsLong());

        //MSG_ID; column is limited to 255 characters
        String messageId = (notif.getMessageId()!=null ? truncateUTF8(notif.getMessageId(), 255) : "Not Available");
        // For node type "3", the message ID is kept only if it starts with "FG", or if it starts
        // with "C" and is 8 characters long after trimming. Example: "C1234567" and "FGabc" are
        // kept; "C123" and "X1234567" become "Not Available". This runs after truncation, so it
        // sees the truncated value.
        if((notif.getNodeType()!=null) && notif.getNodeType().equals("3")){
            if(!messageId.startsWith("FG") && (messageId.trim().length() !=8 || !messageId.startsWith("C"))) {
                messageId = "Not Available";
            }
        }
        pstmt.setString(2, messageId);

        // NODE_TYPE; column is limited to 19 characters
        //Set NODE_TYPE to "CC" if it's Unknown (we need to insert the DVG associated to the alert).
        pstmt.setString(3, truncateUTF8((AlertsUtil.isNodeTypeUnknown(notif))?NodeTypesCatalog.CC_STR:notif.getNodeType(), 19));

        // DVG; column is limited to 255 characters
        pstmt.setString(4, truncateUTF8(dvgName, 255));

        // NODE_ID; column is limited to 25 characters
        pstmt.setString(5, truncateUTF8(notif.getNodeID(), 25));

        // DATE_TIME is bound as a string and, unlike the other text columns, is not truncated.
        pstmt.setString(6, notif.getDateTimeAsString());

        // ALERT; column is limited to 1 character
        pstmt.setString(7, truncateUTF8(notif.getServerity(dvgName), 1));

        // PROC_ID; column is limited to 255 characters
        pstmt.setString(8, truncateUTF8(notif.getProcessId(), 255));

        // PROC_NAME; column is limited to 255 characters
        pstmt.setString(9, truncateUTF8(notif.getProcessName(), 255));

        // SHORT_MSG; column is limited to 255 characters
        pstmt.setString(10, truncateUTF8(notif.getShortTxt(), 255));

        // RULE_ID; column is limited to 255 characters
        pstmt.setString(11, truncateUTF8(notif.getRuleId(dvgName), 255));

        // SLC_INSTANCE_ID; column is NULLABLE
        if (notif.getSlaInstanceIdAsLong() != null) {
            // The getter is called twice, once for the null test and once for the value; null is
            // bound as an SQL NULL of type NUMERIC.
            pstmt.setLong(12, notif.getSlaInstanceIdAsLong());
        } else {
            pstmt.setNull(12, Types.NUMERIC);
        }

        // RULE_INSTANCE_ID; column is NULLABLE
        if (notif.getRuleInstanceId(dvgName) != null) {
            // Rule instance ID is looked up per DVG; null becomes an SQL NULL of type NUMERIC.
            pstmt.setLong(13, notif.getRuleInstanceId(dvgName));
        } else {
            pstmt.setNull(13, Types.NUMERIC);
        }

        // PART_KEY; the log date of the notification
        pstmt.setDate(14, notif.getLogDate());
    }

    /**
     * Returns null when there is no context checker or when getting the login ID throws, meaning
     * no authenticated user.
     */
    protected String getLoginID() {
        String userID = null;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch (Exception e) {
            // No authenticated user...
        }
        return userID;
    }

    /**
     * Returns null when there is no access control MBean or when the lookup throws AclException.
     */
    protected String getRoleID(String userID) {
        String roleID = null;
        AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
            try {
                roleID = ac.getRoleForUser(userID);
            } catch (AclException e) {
            }
        }
        return roleID;
    }

    /**
     * Returns null when there is no access control MBean.
     */
    protected Role getRole(String roleID) {
        Role role = null;
        AccessControlMBean ac = SCCAgentContext.getAccessControlMBean();
        if (ac != null) {
            role = ac.getRoleObject(roleID);
        }
        return role;
    }

    /**
     * Resolves which DVGs the current user may query. Example: with role groups [A, B], dvgID "B"
     * gives [B], dvgID null gives [A, B], and dvgID "C" throws SecurityException. With no user, no
     * role or a role without groups, the result is a one-element list holding dvgID, which may be
     * null.
     */
    protected List<String> getDvgsForUser(String dvgID) {
        List<String> dvgs = new ArrayList<String>();
        String userID = getLoginID();
        if (userID != null) {
            String roleID = getRoleID(userID);
            if (roleID != null) {
                Role role = getRole(roleID);
                dvgs = role.getVisibilityGroups();
                if (dvgs.size() > 0) {
                    if (dvgID != null) {
                        if (dvgs.contains(dvgID)) {
                            dvgs.clear();
                            dvgs.add(dvgID);
                        } else {
                            throw new SecurityException("StatsMgr.getStats() request specified a dvg the user's role is not authorized for.  dvgID: " + dvgID + ", userID: " + userID);
                        }
                    }
                } else {
                    dvgs.clear();
                }
            }
        }
        // Fallback for an empty list; it adds dvgID even when that is null, so the result is never
        // empty.
        if (dvgs.size() == 0) {
            dvgs.add(dvgID);
        }
        return dvgs;
    }


    /**
     * Returns true if a completed-process event has already been received for a given process.
     *
     * @param origNode DataSource on which the process originated
     * @param pName    Process Name
     * @param pNumber  Process ID
     * @return true if such an event exists
     */
    public boolean isProcessCompleted(String origNode, String pName, String pNumber) throws Exception {
        // True when at least one EVENTS row has event type 4 and the given node, process name and
        // process ID.
        JdbcDbOperation dbOperation = getCompletedProcessDbOperation(origNode, pName, pNumber);
        List result = (List) executeQuery(dbOperation);
        return (result.size() > 0);
    }

    JdbcDbOperation getCompletedProcessDbOperation(String origNode, String pName, String pNumber) {
        // Order must match the four placeholders in SELECT_COMPLETE_PROCESS_SQL: event type, node,
        // process name, process ID.
        List conjunctions = new ArrayList();
        // event type of a completed process
        conjunctions.add(new Integer(4));
        conjunctions.add(origNode);
        conjunctions.add(pName);
        conjunctions.add(pNumber);

        // No values are bound in this method; the SQL and the list go to the superclass
        // constructor, and the statement comes from the inherited prepareStatement(connection).
        return new AbstractDatabaseCommand(SELECT_COMPLETE_PROCESS_SQL, conjunctions) {
            public Object executeQuery(Connection connection) throws Exception {
                List result = new ArrayList();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    // Only the first row is read, so the list has size 0 or 1, which is enough for
                    // the existence test in isProcessCompleted.
                    if (rs.next()) {
                        result.add(rs.getString(1));
                    }
                    return result;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return SELECT_COMPLETE_PROCESS_SQL;
            }
        };
    }


}
