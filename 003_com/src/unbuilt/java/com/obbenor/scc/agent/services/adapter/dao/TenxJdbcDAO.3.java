package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.generated.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.ibm.saas.core.util.StringUtil;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.event.StatisticType;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * DAO for servers, server components, processes, roll-up statistics and node types. Each public
 * method builds a JdbcDbOperation and runs it through the inherited executeUpdate, logging at
 * debug level before and after.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO
{
    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

    String UPDATE_OS_AND_VERSION_SQL = "UPDATE CC_SERVER SET SERVER_OS = ?, SERVER_VERSION = ? WHERE SERVER_ID = ?";

    JdbcDbOperation setOSAndVersionDbOper(final long serverID, final String os, final String version)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(UPDATE_OS_AND_VERSION_SQL);
                    TenxJdbcDAO.setString(pstmt, 1, 40, os);
                    TenxJdbcDAO.setString(pstmt, 2, 100, version);
                    pstmt.setLong(3, serverID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            // The text returned here is for logging. It is the SQL followed by the bound values in
            // parameter order in parentheses, and it is not meant to be run.
            @Override
            public String getExecuteUpdateSql()
            {
                return UPDATE_OS_AND_VERSION_SQL + " (" + os + ", " + version + ", " + serverID + ")";
            }
        };
    }

    // Component
    @Override
    public void deleteServersComponents(long serverID) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("deleteServersComponents() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = deleteServersComponentsDbOper(serverID);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("deleteServersComponents() complete");
        }
    }

    JdbcDbOperation deleteServersComponentsDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    // Removes every component row of the server, whatever its type.
                    pstmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ?");
                    pstmt.setLong(1, serverID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? (" + serverID + ")";
                return stmt;
            }
        };
    }

    @Override
    public void deleteServerComponentWithFQN(long serverID, String fullyQualifiedComponentId) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("deleteServerComponentWithFQN() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = deleteServerComponentWithFQNDbOper(serverID, fullyQualifiedComponentId);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("deleteServerComponentWithFQN() complete");
        }
    }

    JdbcDbOperation deleteServerComponentWithFQNDbOper(final long serverID, final String fullyQualifiedComponentId)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND FQ_COMPONENT_ID = ?");
                    pstmt.setLong(1, serverID);
                    // Only the one component whose server id and fully qualified id both match is
                    // deleted. Other components of the server stay.
                    pstmt.setString(2, fullyQualifiedComponentId);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND FQ_COMPONENT_ID = ? (" + serverID + ", " + fullyQualifiedComponentId + ")";
                return stmt;
            }
        };
    }

    @Override
    public void clearServersExistingComponents(long serverID, ServerComponent.Type type) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("clearServersExistingComponents() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = clearServersExistingComponentsDbOper(serverID, type);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("clearServersExistingComponents() complete");
        }
    }

    JdbcDbOperation clearServersExistingComponentsDbOper(final long serverID, final ServerComponent.Type type)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND TYPE = ?");
                    pstmt.setLong(1, serverID);
                    // type must not be null, because its code is read both here and when the
                    // logged text is built.
                    pstmt.setString(2, type.getCode());
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND TYPE = ? (" + serverID + ", " + type.getCode() + ")";
                return stmt;
            }
        };
    }

    // Server
    @Override
    public int updateAllMonitoredServerStatusToUnknown() throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("updateAllMonitoredServerStatusToUnknown() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = updateAllMonitoredServerStatusToUnknownDbOper();
        int result = executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("updateAllMonitoredServerStatusToUnknown() complete");
        }

        // This is the number of server rows changed. It can be 0 if no row matched.
        return result;
    }

    private static final String UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN;

    JdbcDbOperation updateAllMonitoredServerStatusToUnknownDbOper()
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement(UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN;
                return stmt;
            }
        };
    }

    @Override
    public void setServersComponentsStatusToUnknown(long serverID) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("setServersComponentsStatusToUnknown() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = setServersComponentsStatusToUnknownDbOper(serverID);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("setServersComponentsStatusToUnknown() complete");
        }
    }

    JdbcDbOperation setServersComponentsStatusToUnknownDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("UPDATE CC_SERVER_COMPONENT SET STATUS = ? WHERE SERVER_ID = ?");
                    // Every component row of the server is set to UNKNOWN, whatever its current
                    // status.
                    pstmt.setString(1, ServerComponent.Status.UNKNOWN.getCode());
                    pstmt.setLong(2, serverID);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "UPDATE CC_SERVER_COMPONENT SET STATUS = ? WHERE SERVER_ID = ? (" + ServerComponent.Status.UNKNOWN.getCode() + ", " + serverID + ")";
                return stmt;
            }
        };
    }

    // Process
    @Override
    public void setQueuedAndInProgressProcessesToUnknownStatus(long serverID) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("setQueuedAndInProgressProcessesToUnknownStatus() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = setQueuedAndInProgressProcessesToUnknownStatusDbOper(serverID);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("setQueuedAndInProgressProcessesToUnknownStatus() complete");
        }
    }

    JdbcDbOperation setQueuedAndInProgressProcessesToUnknownStatusDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;
                try {
                    // Only processes that are still QUEUED or IN_PROGRESS change. Processes in any
                    // other status keep it.
                    pstmt = connection.prepareStatement("UPDATE CC_PROCESS SET PROC_STATUS = ? WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?)");
                    pstmt.setString(1, com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode());
                    pstmt.setLong(2, serverID);
                    pstmt.setString(3, com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
                    pstmt.setString(4, com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "UPDATE CC_PROCESS SET PROC_STATUS = ? WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?) (" + com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode() + ", " + serverID + ", " + com.ibm.cc.model.generated.Process.Status.QUEUED.getCode() + ", " + com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode() + ")";
                return stmt;
            }
        };
    }

    private static final String UPDATE_UNSUMMARIZED_PROCESS_SQL;

    @Override
    public void updateSummarizeFailed(List<Long> processIds) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("updateSummarizeFailed() invoked");
        }

        // Run the DB command
        JdbcDbOperation dbOperation = updateSummarizeFailedDbOper(processIds);
        executeUpdate(dbOperation);

        // Logging
        if (logger.isDebug()) {
            debug("updateSummarizeFailed() complete");
        }
    }

    JdbcDbOperation updateSummarizeFailedDbOper(final List<Long> processIds)
    {
        return new AbstractDatabaseCommand() {
            // This holds only the base text until executeUpdate runs. After that it holds the
            // expanded statement, so getExecuteUpdateSql shows the full IN list only once the
            // command has executed.
            String sql = UPDATE_UNSUMMARIZED_PROCESS_SQL;

            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
            	PreparedStatement pstmt = null;
                try { 
	                StringBuilder sb = new StringBuilder(UPDATE_UNSUMMARIZED_PROCESS_SQL);
	                // The loop starts at 1 because the base text already holds the opening of the
	                // list and its first placeholder, so only n-1 more are appended. For example,
	                // ids [7, 8, 9] give the base text plus ", ?, ?" and ")", which is three
	                // placeholders bound to positions 1, 2 and 3. processIds must not be empty,
	                // since the first placeholder needs a value.
	                for (int i = 1; i < processIds.size(); i++) {
	                    sb.append(", ").append("?");
	                }
	                sb.append(")");
	                sql = sb.toString();
	                pstmt = connection.prepareStatement(sql);
	                // JDBC parameter indexes are 1-based, so list element i binds to placeholder
	                // i+1.
	                for (int i = 0; i < processIds.size(); i++) {
	                    pstmt.setLong(i+1, processIds.get(i));
	                }
	                int result = pstmt.executeUpdate();
	                return result;
                } finally {
                	close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = sql + " (" + processIds + ")";
                return stmt;
            }
        };
    }

    // Statistic
    @Override
    public void updateStatistics(Date date, StatisticType statType, NodeType serverType, com.ibm.cc.model.Server server, String dvg, long value, DateFormat dateFormat) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("updateStatistics() invoked");
        }

        // Missing values are stored as "**"
        String nodeType  = (serverType == null ? "**" : serverType.getId().toString());
        String nodeId    = (server == null ? "**" : server.getName());
        String dvgId     = (dvg == null ? "**" : dvg);

        // Run an update SQL
        JdbcDbOperation dbOperation = updateStatisticDbOper(date, statType, nodeType, nodeId, dvgId, value);
        // Update first, then insert if no row matched. This gives one row per hour, type, node
        // type, node and DVG, and every later value for that hour is added to it.
        int result = executeUpdate(dbOperation);

        // If nothing has been updated then insert otherwise it is complete
        if (result <= 0) {
            // Run the DB command
            dbOperation = insertStatisticDbOper(date, statType, nodeType, nodeId, dvgId, value, dateFormat);
            executeUpdate(dbOperation);
        }

        // Logging
        if (logger.isDebug()) {
            debug("updateStatistics() complete");
        }
    }

    JdbcDbOperation updateStatisticDbOper(final Date date, final StatisticType statType, final String serverType, final String server, final String dvg, final long value)
    {
        return new AbstractDatabaseCommand() {
            // Both stay 0 in the getExecuteUpdateSql text until executeUpdate has computed them.
            long timestampMin = 0;
            long timestampMax = 0;

            @Override
            public int executeUpdate(Connection connection) throws Exception
            {
            	PreparedStatement stmt = null;
                try {
	                stmt = connection.prepareStatement("UPDATE ROLL_UP SET VALUE = VALUE + ? WHERE TIME_STAMP BETWEEN ? AND ? AND TYPE = ? AND NODE_TYPE = ? AND NODE_ID = ? AND DVG_ID = ?");
	                // Set time bounds for duration of the hour that includes the given date
	                // The 3600000 between timestampMin and timestampMax comes from 1 hour duration assumption
	                Calendar cal = Calendar.getInstance();
	                // Buckets start on UTC hour boundaries whatever the JVM's default zone is. In
	                // a zone with a half-hour offset, a local hour would cover parts of two
	                // buckets.
	                cal.setTimeZone(TimeZone.getTimeZone("UTC"));
	                cal.setTime(date);
	                cal.set(Calendar.MINUTE, 0);
	                cal.set(Calendar.SECOND, 0);
	                cal.set(Calendar.MILLISECOND, 0);
	                timestampMin = cal.getTimeInMillis();
	                // BETWEEN includes both ends, so the upper bound stops 1 ms before the next
	                // hour starts. For example, 10:37:12.345 UTC gives a min of 10:00:00.000 and a
	                // max of min + 3,599,999, which is 10:59:59.999.
	                timestampMax = timestampMin + 3600000 - 1;
	                stmt.setLong(1, value);
	                stmt.setLong(2, timestampMin);
	                stmt.setLong(3, timestampMax);
	                stmt.setString(4, statType.name());
	                stmt.setString(5, serverType);
	                stmt.setString(6, server);
	                stmt.setString(7, dvg);
	                int result = stmt.executeUpdate();
	                return result;
                } finally {
                	close(stmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "UPDATE ROLL_UP SET VALUE = VALUE + ? WHERE TIME_STAMP BETWEEN ? AND ? AND TYPE = ? AND NODE_TYPE = ? AND NODE_ID = ? AND DVG_ID = ? (" + value + ", " + timestampMin + ", " + timestampMax + ", " + statType.name() + ", " + serverType + ", " + server + ", " + dvg + ")";
                return stmt;
            }
        };
    }

    JdbcDbOperation insertStatisticDbOper(final Date date, final StatisticType statType, final String serverType, final String server, final String dvg, final long value, final DateFormat dateFormat)
    {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception
            {
                PreparedStatement stmt = null;
                try {
	                stmt = connection.prepareStatement("INSERT INTO ROLL_UP (TIME_STAMP, DATE_TIME, SEQ_NUM, TYPE, NODE_TYPE, NODE_ID, DVG_ID, VALUE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
	                // The insert stores the exact event time, not the start of the hour. Later
	                // updates still find the row because it falls between that hour's min and max.
	                stmt.setLong(1, date.getTime());
	                // The DATE_TIME text comes from the caller's DateFormat, so its zone and
	                // pattern are set by the caller. It can differ from the UTC hour used for
	                // matching.
	                stmt.setString(2, dateFormat.format(date));
	                stmt.setInt(3, 0);
	                stmt.setString(4, statType.name());
	                stmt.setString(5, serverType);
	                stmt.setString(6, server);
	                stmt.setString(7, dvg);
	                stmt.setLong(8, value);
	                int result = stmt.executeUpdate();
	                return result;
                } finally {
                	close(stmt);
                }
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String stmt = "INSERT INTO ROLL_UP (TIME_STAMP, DATE_TIME, SEQ_NUM, TYPE, NODE_TYPE, NODE_ID, DVG_ID, VALUE) VALUES (?, ?, ?, ?, ?, ?, ?, ?) (" + date.getTime() + ", " + dateFormat.format(date) + ", " + 0 + ", " + statType.name() + ", " + serverType + ", " + server + ", " + dvg + ", " + value + ")";
                return stmt;
            }
        };
    }

    // NodeType
    @Override
    public NodeType addNodeType(String code) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("addNodeType() invoked");
        }

        // Set up fields to be persisted
        long nodeTypeId = nodeTypeIdSequenceGenerator.getNextSequence();
        String nodeTypeDescription = StringUtil.createLabel(code).translate();

        // Add the NodeType
        NodeType nodeType = addNodeType(nodeTypeId, nodeTypeDescription, code);

        // Logging
        if (logger.isDebug()) {
            debug("addNodeType() complete");
        }

        // Return the newly created value
        return nodeType;
    }

    @Override
    public NodeType addNodeType(long nodeTypeId, String nodeTypeDescription, String code) throws Exception
    {
        // Logging
        if (logger.isDebug()) {
            debug("addNodeType(nodeTypeId, nodeTypeDescription, code) invoked");
        }

        NodeType nodeType = null;

        // Run the DB command
        JdbcDbOperation dbOperation = addNodeTypeDbOper(nodeTypeId, code, nodeTypeDescription);
        int result = executeUpdate(dbOperation);

        // A NodeType is returned only when exactly one row was inserted. Otherwise the method
        // returns null and no cluster event is sent.
        if (result == 1) {
            // Announce the new node type to the cluster
            insertClusterEvent(getClusterId(), getThisEpId(), "NodeType", code, "" + nodeTypeId, true);
            try {
                // Create a new NodeType object to return
                nodeType = new NodeType();
                // NodeType keeps an int id, so sequence values must fit in an int to come through
                // this cast unchanged.
                nodeType.setId((int)nodeTypeId);
                nodeType.setCode(code);
                nodeType.setDescription(nodeTypeDescription);
            } catch (Exception e) {
                // The row has already been added to the DB; only the returned object is missing
                logger.warn("addNodeType() successfully added nodeTypeId " + nodeTypeId + ", with description " + nodeTypeDescription + ", and code " + code + ", but could not instantiate the NodeType object to return", e);
            }
        }

        // Logging
        if (logger.isDebug()) {
            debug("addNodeType(nodeTypeId, nodeTypeDescription, code) complete");
        }

        return nodeType;
    }

    private CCSequenceGenerator nodeTypeIdSequenceGenerator = new CCSequenceGenerator("NODE_TYPE", "NODE_TYPE", "NODE_TYPE_SEQ", 1);
    private static final String ADD_NODE_TYPE_SQL = "INSERT INTO NODE_TYPE (NODE_TYPE, NODE_TYPE_CODE, NODE_TYPE_DESCR) VALUES (?, ?, ?)";
    /**
     * The column list and the placeholder list must stay the same length and in the same order. A
     * new column needs a new placeholder, and every binder must be changed to match. SERVER_ID is
     * parameter 1 here.
     */
    private static final String INSERT_SERVER_SQL = "INSERT INTO CC_SERVER (SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * The SET columns follow the insert's order without SERVER_ID, and SERVER_ID is bound last, in
     * the WHERE clause. So a binder written for the insert cannot be reused here without moving
     * it.
     */
    private static final String UPDATE_SERVER_COMPLETE_SQL = "UPDATE CC_SERVER SET CLUSTER_ID = ?, CREATED_BY = ?, CREATION_DATE = ?, DESCRIPTION = ?, LAST_CHECKIN = ?, MODIFICATION_DATE = ?, MODIFIED_BY = ?, NAME = ?, NODE_TYPE_ID = ?, ACTIVE_EVENT_PROCESSOR_ID = ?, ASSIGNED_EVENT_PROCESSOR_ID = ?, DISPLAY_NAME = ?, STATUS = ?, HEARTBEAT_INTERVAL = ?, POLLING_INTERVAL = ?, LICENSE = ?, LOCATION = ?, PROPERTIES = ?, STATUS_MESSAGE = ?, STATUS_MESSAGE_ID = ?, LAST_HEARTBEAT_EVENT = ?, HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, FQ_NODE_ID = ?, SERVER_ASSIGNMENT_POLICY = ?, SERVER_FAILOVER_POLICY = ?, SERVER_REASSIGNMENT_POLICY = ?, LOGICALLY_DELETED = ?, FASP_SUPPORTED = ?, TIMEZONE_ID = ?, USES_SNMP_TRAP = ?, MONITORED_SVR_REASSIGN_POLICY = ?, SERVER_OS = ?, SERVER_VERSION = ?, SERVER_BUILD_VERSION = ?, HW_ADDRESS = ?, REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?";
}
