package com.obbenor.scc.agent.services.adapter.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each *DbOper method returns an anonymous AbstractDatabaseCommand that captures its arguments; no
 * SQL runs until that command is passed to executeQuery or executeUpdate.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

    private static final Logger logger = Logger.Factory
            .getLogger(TenxJdbcDAO.class);

    // *********************************************************************
    // ServerGroup methods
    // *********************************************************************

    String CHANGE_SERVER_GROUP_TO_SYSTEM_SERVER_GROUP_SQL =
            "UPDATE CC_SERVER_GROUP SET SYSTEM_DEFINED = 1, NODE_TYPE_ID = ? WHERE NAME = ?";

    /**
     * This matches by NAME, so every group with that name becomes system-defined. The returned
     * count is 0 when none match.
     */
    JdbcDbOperation changeServerGroupToSystemServerGroupDbOper(
            final long nodeTypeID, final String name) {

        JdbcDbOperation dbOper = new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws SQLException {

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection
                            .prepareStatement(CHANGE_SERVER_GROUP_TO_SYSTEM_SERVER_GROUP_SQL);
                    pstmt.setLong(1, nodeTypeID);
                    pstmt.setString(2, name);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    // The statement is closed in finally, so it is released even when
                    // executeUpdate throws.
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                // This returns a description string with the bound values appended in bind order,
                // e.g. "... WHERE NAME = ? (7, groupA)". It is never executed.
                return CHANGE_SERVER_GROUP_TO_SYSTEM_SERVER_GROUP_SQL + " ("
                        + nodeTypeID + ", " + name + ")";
            }
        };

        return dbOper;
    }

    String DELETE_SERVERS_IN_SERVER_GROUP_SQL =
            "DELETE FROM CC_SERVER_SERVER_GROUP WHERE SERVER_GROUP_ID = ?";

    /**
     * This removes only the server memberships of the group. The CC_SERVER_GROUP row itself stays.
     */
    JdbcDbOperation deleteServersInServerGroupDbOper(final long serverGroupID) {

        JdbcDbOperation dbOper = new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws SQLException {

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection
                            .prepareStatement(DELETE_SERVERS_IN_SERVER_GROUP_SQL);
                    pstmt.setLong(1, serverGroupID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return DELETE_SERVERS_IN_SERVER_GROUP_SQL + " (" + serverGroupID
                        + ")";
            }
        };

        return dbOper;
    }

    String DELETE_SERVER_GROUPS_IN_SERVER_GROUP_SQL =
            "DELETE FROM CC_SERVER_GROUP_GROUP WHERE GROUP_ID = ?";

    /**
     * This deletes only the rows whose GROUP_ID is this group. Rows in other columns that refer to
     * it are not touched.
     */
    JdbcDbOperation deleteServerGroupsInServerGroupDbOper(
            final long serverGroupID) {

        JdbcDbOperation dbOper = new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(Connection connection) throws SQLException {

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection
                            .prepareStatement(DELETE_SERVER_GROUPS_IN_SERVER_GROUP_SQL);
                    pstmt.setLong(1, serverGroupID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return DELETE_SERVER_GROUPS_IN_SERVER_GROUP_SQL + " ("
                        + serverGroupID + ")";
            }
        };

        return dbOper;
    }

    // *********************************************************************
    // NodeType methods
    // *********************************************************************

    private static final String GET_NODE_TYPE_DATA_SQL =
            "SELECT NODE_TYPE, NODE_TYPE_CODE FROM NODE_TYPE";
    /**
     * The MSSQL variants add the WITH(NOLOCK) table hint, which reads without shared locks and can
     * return uncommitted rows.
     */
    private static final String GET_NODE_TYPE_DATA_MSSQL_SQL =
            "SELECT NODE_TYPE, NODE_TYPE_CODE FROM NODE_TYPE WITH(NOLOCK) ";

    @Override
    public Map<Integer, String> getNodeTypeCodesByTypeId() throws Exception {

        if (logger.isDebug()) {
            debug("getNodeTypeCodesByTypeId() invoked");
        }

        JdbcDbOperation dbOperation = getNodeTypeCodesByTypeIdDbOper();

        // The cast is unchecked because executeQuery returns Object. It holds only while the
        // command builds a Map<Integer, String>.
        @SuppressWarnings("unchecked")
        Map<Integer, String> nodeTypeCodesByTypeId = (Map<Integer, String>) executeQuery(dbOperation);

        if (logger.isDebug()) {
            debug("getNodeTypeCodesByTypeId() returning");
        }

        return nodeTypeCodesByTypeId;
    }

    JdbcDbOperation getNodeTypeCodesByTypeIdDbOper() {

        return new AbstractDatabaseCommand() {

            @Override
            public Object executeQuery(Connection connection)
                    throws SQLException {

                // Key is NODE_TYPE value is NODE_TYPE_CODE
                Map<Integer, String> nodeTypeCodesByTypeId = new HashMap<Integer, String>();

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    // isMSSQL() is checked when the command runs, not when it is built, so the
                    // same command picks up the current dialect.
                    pstmt =
                            connection
                                    .prepareStatement(TenxJdbcDAO.this.isMSSQL() ? GET_NODE_TYPE_DATA_MSSQL_SQL
                                            : GET_NODE_TYPE_DATA_SQL);

                    rs = pstmt.executeQuery();

                    while (rs.next()) {
                        // The long key is narrowed to int to fit the map, so a NODE_TYPE outside
                        // the int range would wrap. A duplicate NODE_TYPE would overwrite the
                        // earlier row's code.
                        final Long nodeType = TenxJdbcDAO.getLong(rs, 1);
                        final String nodeTypeCode = rs.getString(2);
                        nodeTypeCodesByTypeId.put(nodeType.intValue(),
                                nodeTypeCode);
                    }

                    return nodeTypeCodesByTypeId;

                } finally {
                    // The result set is closed before its statement, and both are closed even if
                    // reading a row fails.
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                // The query has no parameters, so the plain SQL for the current dialect is the
                // whole description.
                return TenxJdbcDAO.this.isMSSQL() ? GET_NODE_TYPE_DATA_MSSQL_SQL
                        : GET_NODE_TYPE_DATA_SQL;
            }

        };
    }

    /**
     * The updated row count is discarded, so an unknown nodeType passes silently.
     */
    @Override
    public void updateNodeTypeCode(final long nodeType,
            final String nodeTypeCode) throws Exception {

        if (logger.isDebug()) {
            debug("updateNodeTypeCode() invoked");
        }

        JdbcDbOperation dbOperation =
                updateNodeTypeCodeDbOper(nodeType, nodeTypeCode);

        executeUpdate(dbOperation);

        if (logger.isDebug()) {
            debug("updateNodeTypeCode() complete");
        }
    }

    /**
     * The first placeholder is the new code and the second is the node type, which is the reverse
     * of the method's parameter order.
     */
    String UPDATE_NODE_TYPE_CODE_SQL =
            "UPDATE NODE_TYPE SET NODE_TYPE_CODE = ? WHERE NODE_TYPE = ?";

    private static final String GET_DVG_IDS_BY_NAME_SQL =
            "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP";

    private static final String GET_DVG_IDS_BY_NAME_MSSQL_SQL =
            "SELECT DVG_ID, NAME FROM CC_DATA_VISIBILITY_GROUP WITH(NOLOCK) ";

    private static final String GET_SUMMARIZERS_SQL =
            "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE";

    private static final String GET_SUMMARIZERS_MSSQL_SQL =
            "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE WITH(NOLOCK) ";

    private static final String GET_LAST_EVENT_SERIAL_NUM_PROCESSED_SQL =
            "SELECT LAST_EVENT_SERIAL_NUM_PROC FROM CC_CONTROLLER";

    /**
     * There is no WHERE clause, so every row in CC_CONTROLLER is updated.
     */
    private static final String UPDATE_LAST_EVENT_SERIAL_NUM_PROC =
            "UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?";

    private static final String GET_TAGMAPPING_SQL =
            "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, "
                    + "EVENT_VALUE, MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, "
                    + "TAG_VALUE FROM CC_TAG_MAPPING";

    private static final String GET_TAGMAPPING_MSSQL_SQL =
            "SELECT TAG_MAPPING_ID, ATTRIBUTE_NAME, EVENT_EXPRESSION, EVENT_TYPE_ID, "
                    + "EVENT_VALUE, MAPPING_NAME, NODE_TYPE_ID, SERVER_ID, TAG_MAPPING_TYPE, "
                    + "TAG_VALUE FROM CC_TAG_MAPPING WITH(NOLOCK) ";

    /**
     * The prefix ends in "WHERE ", so whatever is appended must begin with a condition. In the
     * MSSQL prefix, the hint follows the alias t0.
     */
    private static final String GET_PERSISTEND_PROCS_SQL_PREFIX =
            "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
                    + " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
                    + " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, "
                    + "t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
                    + " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
                    + " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, "
                    + "t0.SUBMITTER, "
                    + " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WHERE ";

    private static final String GET_PERSISTEND_PROC_MSSQL_SQL_PREFIX =
            "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
                    + " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
                    + " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, "
                    + "t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
                    + " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
                    + " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, "
                    + "t0.SUBMITTER, "
                    + " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WITH(NOLOCK) WHERE ";

    // Assigned in a static initializer of the class
    private static final String GET_PERSISTED_PROC_SQL_SUFFIX;

    private static final String GET_PERSISTEND_PROCS_SQL;

    private static final String GET_PERSISTEND_PROC_MSSQL_SQL;

    /**
     * This is identical to SELECT_SERVER_COMPONENT_SQL2. The trailing space lets a clause be
     * appended directly.
     */
    private static final String SELECT_SERVER_COMPONENT_SQL_PREFIX2 =
            "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
    private static final String SELECT_SERVER_COMPONENT_SQL2 =
            "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT ";
    private static final String SELECT_SERVER_COMPONENT_MSSQL_SQL2 =
            "SELECT SERVER_ID, NAME, FQ_COMPONENT_ID FROM CC_SERVER_COMPONENT  WITH(NOLOCK) ";

    /**
     * The leading and trailing spaces let this list be spliced between SELECT and FROM without
     * extra padding.
     */
    private static final String CC_SERVER_COMPONENT_COLUMNS =
            " SERVER_COMPONENT_ID, CM_VERSION, DESCRIPTION, DISPLAY_NAME, "
                    + "ENGINE_VERSION, ENVIRONMENT, LAST_MESSAGE_ID, LAST_MESSAGE_TEXT, "
                    + "LICENSED, LOCATION, NAME, MODIFICATION_DATE, PERIMETER_SERVER, "
                    + "PROPERTIES, PROTOCOL, PS_STATE, SERVER_ID, SERVICE_NAME, "
                    + "STATUS, STARTED, SUBTYPE, TYPE, EXCLUDED, ENABLED, SYSTEM_SERVICE, "
                    + "CONNECTED, LAST_COMMUNICATION, NODE, PORT, PID, ORIGINATOR, D_RESOURCE, "
                    + "SID, ENGINE_NAME, LAST_PUSHED, SHARED, HOSTNAME, "
                    + "LAST_UPDATED, FQ_COMPONENT_ID, LAST_PROCESS_SUBMIT, UTC_OFFSET ";

    private static final String GET_USER_PREFIX_SQL = "SELECT USER_ID, "
            + "CREATED_BY, CREATION_DATE, DESCRIPTION, EMAIL_ADDRESS, "
            + "EXTERNAL_AUTHENTICATION, EXTERNAL_ID, HASHED_PASSWORD, HOST_NAME, "
            + "MODIFICATION_DATE, MODIFIED_BY, TCP_IP_ADDRESS, USERNAME, "
            + "WINDOWS_DOMAIN, EMAIL_ONLY, ACCOUNT_STATUS, CURRENCY_CODE, "
            + "DEFAULT_TEXT_DIRECTION, DISPLAY_NAME, FIRST_NAME, HASHED_RESET_PASSWORD, "
            + "HIGH_CONTRAST, LAST_NAME, LOCALE, PAGE_TEXT_DIRECTION, TIME_ZONE_ID, STATUS_TYPE, ROWS_PER_PAGE, TABLE_STYLE, SALT FROM CC_USER ";

    /**
     * This has no leading space, so it relies on the prefix ending in a space.
     */
    private static final String GET_USER_WHERE_SQL =
            "WHERE USERNAME = ?";

    private static final String GET_USER_SQL = GET_USER_PREFIX_SQL
            + GET_USER_WHERE_SQL;

    /**
     * The hint must sit between the table name and WHERE, giving "...FROM CC_USER  WITH(NOLOCK)
     * WHERE USERNAME = ?". This depends on the prefix's trailing space.
     */
    private static final String GET_USER_MSSQL_SQL = GET_USER_PREFIX_SQL
            + " WITH(NOLOCK) " + GET_USER_WHERE_SQL;

    private static final String GET_NODE_TYPE_PREFIX_SQL =
            "SELECT NODE_TYPE, NODE_TYPE_DESCR, NODE_TYPE_CODE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE ";

    private static final String GET_NODE_TYPE_WHERE_SQL =
            "WHERE NODE_TYPE = ?";

    private static final String GET_NODE_TYPE_SQL = GET_NODE_TYPE_PREFIX_SQL
            + GET_NODE_TYPE_WHERE_SQL;

    private static final String GET_NODE_TYPE_MSSQL_SQL =
            GET_NODE_TYPE_PREFIX_SQL + " WITH(NOLOCK) "
                    + GET_NODE_TYPE_WHERE_SQL;

    /**
     * A server with no process in the given status produces no row, not a zero count.
     */
    private static final String GET_COUNT_PROC_STATUS_BY_SERVER_SQL =
            "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

    private static final String GET_COUNT_PROC_STATUS_BY_SERVER_MSSQL =
            "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WITH(NOLOCK) WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

    private static final String CC_SERVER_COLUMNS =
            "SERVER_ID, CLUSTER_ID, CREATED_BY, "
                    + "CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, "
                    + "MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, "
                    + "ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, "
                    + "POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, "
                    + "STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, "
                    + "SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, "
                    + "SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, "
                    + "FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, "
                    + "SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS";

    private static final String GET_SERVERS_SQL =
        "SELECT " + CC_SERVER_COLUMNS + " FROM CC_SERVER";

    /**
     * This uses the bare "(NOLOCK)" form rather than WITH(NOLOCK) as the other MSSQL queries do.
     */
    private static final String GET_SERVERS_MSSQL_SQL =
        "SELECT " + CC_SERVER_COLUMNS + " FROM CC_SERVER (NOLOCK)";

    /**
     * This is built from the generic query, so it never carries the MSSQL hint.
     */
    private static final String GET_SERVERS_NOT_LOGICALLY_DELETED_SQL =
        GET_SERVERS_SQL + " WHERE LOGICALLY_DELETED = 0";

}
