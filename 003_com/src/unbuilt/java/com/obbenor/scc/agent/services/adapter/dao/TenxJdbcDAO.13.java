package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Timezone;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JDBC access to processes, time zones and servers. Each lookup is wrapped in an
 * AbstractDatabaseCommand and run through the inherited executeQuery. Each query has a SQL Server
 * variant that reads with a NOLOCK hint, so it does not wait on writers' locks.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO
{
    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);
    
    // database operation for counting processes by server
    JdbcDbOperation getCountsByServerOfProcessesDbOper(final String status)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                // Empty map when no process has the status.
                Map<String, Integer> counts = new HashMap<String, Integer>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    String sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WHERE PROC_STATUS = ? GROUP BY SERVER_ID";
                    // On SQL Server, WITH(NOLOCK) reads without shared locks, so the count may
                    // include rows from transactions that have not committed.
                    if (TenxJdbcDAO.this.isMSSQL())
                        sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WITH(NOLOCK) WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

                    pstmt = connection.prepareStatement(sql);
                    pstmt.setString(1, status);

                    rs = pstmt.executeQuery();

                    while (rs.next())
                    {
                        long serverId = rs.getLong(1);
                        int count = rs.getInt(2);

                        // SERVER_ID is narrowed to int for the lookup. Rows whose server
                        // ServerUtil does not know are dropped from the result, so the counts can
                        // total less than the matching rows.
                        ServerInfo si = ServerUtil.getInfo((int) serverId);
                        if (si != null)
                        {
                            // Keyed by server name, not id. If two ids share a name, the later row
                            // overwrites the earlier count.
                            counts.put(si.getName(), count);
                        }
                    }
                }
                finally
                {
                    // Result set is closed before its statement. The finally block runs even when
                    // the query throws.
                    close(rs);
                    close(pstmt);
                }

                return counts;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                // This text must stay identical to the query in executeQuery. It is only for
                // display, and the status is appended in parentheses after the placeholder, so it
                // cannot be executed as is.
                String sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WHERE PROC_STATUS = ? GROUP BY SERVER_ID";
                if (TenxJdbcDAO.this.isMSSQL())
                    sql = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WITH(NOLOCK) WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

                return sql + " (" + status + ")";
            }
        };
    }

    @Override
    public com.ibm.cc.model.Process getProcessById(String stringId) throws Exception
    {
        // A null or non-numeric string throws NumberFormatException before any database access.
        Long id = Long.valueOf(stringId);

        return getProcessById(id.longValue());
    }

    @Override
    public com.ibm.cc.model.Process getProcessById(long id) throws Exception
    {
        com.ibm.cc.model.Process p = null;
        Collection<Long> ids = new ArrayList<Long>();
        ids.add(Long.valueOf(id));
        List<com.ibm.cc.model.Process> processes = getProcessesById(ids);

        // No matching row gives null. Only the first element is taken if several come back.
        if (processes.size() > 0)
        {
            p = processes.get(0);
        }

        return p;
    }

    @Override
    public List<com.ibm.cc.model.Process> getProcessesById(Collection<Long> processIds) throws Exception
    {
        // Guarded so the message is only built when debug logging is on.
        if (logger.isDebug())
        {
            debug("getProcessesById() invoked");
        }

        JdbcDbOperation dbOperation = getProcessesByIdDbOper(processIds);
        // The command built by getProcessesByIdDbOper always returns a List, so this cast holds.
        List<com.ibm.cc.model.Process> result = (List<com.ibm.cc.model.Process>) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getProcessesById() returning");
        }

        return result;
    }

    // database operation for getting processes by id
    JdbcDbOperation getProcessesByIdDbOper(final Collection<Long> processIds)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();
                Statement pstmt = null;
                ResultSet rs = null;

                try
                {
                    // The ids are written into the SQL text as literals because their number
                    // varies. For that reason a plain Statement is used rather than a prepared
                    // one.
                    String sql = TenxJdbcDAO.this.getProcessesByIdSQL(processIds);
                    pstmt = connection.createStatement();

                    rs = pstmt.executeQuery(sql);
                    processes = TenxJdbcDAO.this.getProcesses(rs);
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }

                return processes;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                // Same text as the executed query, so logged SQL matches what ran.
                return TenxJdbcDAO.this.getProcessesByIdSQL(processIds);
            }
        };
    }

    /**
     * Builds a SELECT over CC_PROCESS restricted to the given ids. The two branches differ only in
     * the SQL Server NOLOCK hint. getProcesses reads columns by name, so column order here is
     * free, but every column it reads must be selected.
     */
    protected String getProcessesByIdSQL(Collection<Long> processIds)
    {
        StringBuilder sql;

        if (isMSSQL())
        {
            sql = new StringBuilder("SELECT ");
            sql.append("t0.PROCESS_ID, ");
            sql.append("t0.BYTES_TRANSFERRED, ");
            sql.append("t0.CORRELATION_ID, ");
            sql.append(" t0.CURRENT_STEP_NAME, ");
            sql.append("t0.DURATION, ");
            sql.append("t0.ENDED, ");
            sql.append("t0.LAST_MESSAGE_ID, ");
            sql.append(" t0.LAST_MESSAGE_TEXT, ");
            sql.append("t0.NODE_TYPE_ID, ");
            sql.append("t0.NUM_EVENTS, ");
            sql.append("t0.NUM_TRANSFERS, ");
            sql.append("t0.ORIG_NODE, ");
            sql.append("t0.PARENT_ID, ");
            sql.append("t0.PCT_COMPLETE, ");
            sql.append("t0.PROC_ID, ");
            sql.append("t0.PROC_NAME, ");
            sql.append(" t0.QUEUE_NAME, ");
            sql.append("t0.REMOTE_NODE, ");
            sql.append("t0.RETURN_CODE, ");
            sql.append("t0.SERVER_ID, ");
            sql.append("t0.STARTED, ");
            sql.append(" t0.STARTED_DAY, ");
            sql.append("t0.STARTED_MONTH, ");
            sql.append("t0.PROC_STATUS, ");
            sql.append("t0.STEP_NAMES, ");
            sql.append("t0.SUBMITTER, ");
            sql.append(" t0.TAG1, ");
            sql.append("t0.TAG10, ");
            sql.append("t0.TAG2, ");
            sql.append("t0.TAG3, ");
            sql.append("t0.TAG4, ");
            sql.append("t0.TAG5, ");
            sql.append("t0.TAG6, ");
            sql.append("t0.TAG7, ");
            sql.append("t0.TAG8, ");
            sql.append("t0.TAG9 ");
            sql.append("FROM CC_PROCESS t0 ");
            sql.append(" WITH(NOLOCK) ");
            sql.append("WHERE ");
        }
        else
        {
            sql = new StringBuilder("SELECT ");
            sql.append("t0.PROCESS_ID, ");
            sql.append("t0.BYTES_TRANSFERRED, ");
            sql.append("t0.CORRELATION_ID, ");
            sql.append(" t0.CURRENT_STEP_NAME, ");
            sql.append("t0.DURATION, ");
            sql.append("t0.ENDED, ");
            sql.append("t0.LAST_MESSAGE_ID, ");
            sql.append(" t0.LAST_MESSAGE_TEXT, ");
            sql.append("t0.NODE_TYPE_ID, ");
            sql.append("t0.NUM_EVENTS, ");
            sql.append("t0.NUM_TRANSFERS, ");
            sql.append("t0.ORIG_NODE, ");
            sql.append("t0.PARENT_ID, ");
            sql.append("t0.PCT_COMPLETE, ");
            sql.append("t0.PROC_ID, ");
            sql.append("t0.PROC_NAME, ");
            sql.append(" t0.QUEUE_NAME, ");
            sql.append("t0.REMOTE_NODE, ");
            sql.append("t0.RETURN_CODE, ");
            sql.append("t0.SERVER_ID, ");
            sql.append("t0.STARTED, ");
            sql.append(" t0.STARTED_DAY, ");
            sql.append("t0.STARTED_MONTH, ");
            sql.append("t0.PROC_STATUS, ");
            sql.append("t0.STEP_NAMES, ");
            sql.append("t0.SUBMITTER, ");
            sql.append(" t0.TAG1, ");
            sql.append("t0.TAG10, ");
            sql.append("t0.TAG2, ");
            sql.append("t0.TAG3, ");
            sql.append("t0.TAG4, ");
            sql.append("t0.TAG5, ");
            sql.append("t0.TAG6, ");
            sql.append("t0.TAG7, ");
            sql.append("t0.TAG8, ");
            sql.append("t0.TAG9 ");
            sql.append("FROM CC_PROCESS t0 ");
            sql.append(" WHERE ");
        }

        // Example: ids [5, 9, 12] give "PROCESS_ID IN (5, 9, 12)". With no ids the list is written
        // as "IN ()". A null element is written as the word null.
        sql.append("PROCESS_ID IN (");
        // One-based position, so the separator is added after every id except the last.
        int count = 1;

        for (Long processId : processIds)
        {
            sql.append(processId);

            if (count < processIds.size())
                sql.append(", ");

            count++;
        }

        sql.append(")");

        return sql.toString();
    }

    /**
     * Maps every row to a Process by column name. Nullable numeric columns go through
     * getLong/getInteger, whose null results are checked before unboxing.
     */
    private List<com.ibm.cc.model.Process> getProcesses(ResultSet rs) throws SQLException
    {
        List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();

        while (rs.next())
        {
            com.ibm.cc.model.Process process = new com.ibm.cc.model.Process();
            processes.add(process);
            process.setId(rs.getLong("PROCESS_ID"));
            process.setCorrelationId(rs.getString("CORRELATION_ID"));
            Long duration = getLong(rs, "DURATION");
            process.setDuration(duration);
            process.setEnded(getDateFromTimestamp(rs, "ENDED"));
            String origNode = rs.getString("ORIG_NODE");

            // Orig and remote node are only set when present, so a null column leaves the Process
            // default in place.
            if (origNode != null)
                process.setOrigNode(origNode);

            String remoteNode = rs.getString("REMOTE_NODE");

            if (remoteNode != null)
                process.setRemoteNode(remoteNode);

            Long numEvents = getLong(rs, "NUM_EVENTS");

            // intValue keeps only the low 32 bits, so counts beyond int range come out wrong.
            if (numEvents != null)
                process.setNumEvents(numEvents.intValue());

            Long numTransfers = getLong(rs, "NUM_TRANSFERS");

            if (numTransfers != null)
                process.setNumTransfers(numTransfers.intValue());

            Long parentID = getLong(rs, "PARENT_ID");

            if (parentID != null)
            {
                // The parent is a stub carrying only its id; it is not loaded from the database.
                com.ibm.cc.model.Process parent = new com.ibm.cc.model.Process();
                parent.setId(parentID);
                process.setParent(parent);
            }

            process.setProcessId(rs.getString("PROC_ID"));
            process.setProcessName(rs.getString("PROC_NAME"));
            process.setStatus(rs.getString("PROC_STATUS"));
            process.setReturnCode(rs.getString("RETURN_CODE"));
            Long nodeTypeID = getLong(rs, "NODE_TYPE_ID");

            if (nodeTypeID != null)
                process.setNodeType(nodeTypeID.intValue());

            Long serverID = getLong(rs, "SERVER_ID");

            // The server is attached only when ServerUtil knows the id. Otherwise the process has
            // no server, even though SERVER_ID is set.
            if (serverID != null)
            {
                com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
                // The id is narrowed to int for the lookup but stored as the full long below.
                ServerInfo si = ServerUtil.getInfo(serverID.intValue());
                if (si != null)
                {
                    server.setId(serverID);
                    server.setName(si.getName());
                    NodeType nt = new NodeType();
                    nt.setId(si.getTypeId());
                    server.setType(nt);

                    process.setServer(server);
                }
            }

            process.setStarted(getDateFromTimestamp(rs, "STARTED"));
            process.setStartedDay(getDateFromTimestamp(rs, "STARTED_DAY"));
            process.setStartedMonth(getDateFromTimestamp(rs, "STARTED_MONTH"));

            process.setStepNames(rs.getString("STEP_NAMES"));

            process.setCurrentStepName(rs.getString("CURRENT_STEP_NAME"));
            process.setQueueName(rs.getString("QUEUE_NAME"));
            process.setPctComplete(getInteger(rs, "PCT_COMPLETE"));
            process.setBytesTransferred(getLong(rs, "BYTES_TRANSFERRED"));
            process.setSubmitter(rs.getString("SUBMITTER"));
            process.setLastMessageId(rs.getString("LAST_MESSAGE_ID"));
            process.setLastMessageText(rs.getString("LAST_MESSAGE_TEXT"));
            process.setTag1(rs.getString("TAG1"));
            process.setTag2(rs.getString("TAG2"));
            process.setTag3(rs.getString("TAG3"));
            process.setTag4(rs.getString("TAG4"));
            process.setTag5(rs.getString("TAG5"));
            process.setTag6(rs.getString("TAG6"));
            process.setTag7(rs.getString("TAG7"));
            process.setTag8(rs.getString("TAG8"));
            process.setTag9(rs.getString("TAG9"));
            process.setTag10(rs.getString("TAG10"));
        }

        return processes;
    }

    @Override
    public Timezone getTimezone(long timezoneID) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getTimezone(long) invoked for " + timezoneID);
        }

        // The command returns null when no row matches, so callers must handle null.
        JdbcDbOperation dbOperation = getTimezoneDbOper(timezoneID);
        Timezone result = (Timezone) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getTimezone(" + timezoneID + ") returning");
        }

        return result;
    }

    // database operation for getting timezones
    JdbcDbOperation getTimezoneDbOper(final long timezoneID)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                Timezone tz = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    // SQL Server variant differs only by the WITH(NOLOCK) hint.
                    // getTimezone(ResultSet) reads by position, so the column order in both
                    // strings is fixed.
                    String sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                            + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE WHERE TIMEZONE_ID = ?";

                    if (TenxJdbcDAO.this.isMSSQL())
                        sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                                + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE "
                                + " WITH(NOLOCK) " + " WHERE TIMEZONE_ID = ?";

                    pstmt = connection.prepareStatement(sql);
                    pstmt.setLong(1, timezoneID);
                    rs = pstmt.executeQuery();

                    // Only the first row is mapped; none leaves tz null.
                    if (rs.next())
                    {
                        tz = TenxJdbcDAO.this.getTimezone(rs);
                    }
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }

                return tz;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                        + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE WHERE TIMEZONE_ID = ?";

                if (TenxJdbcDAO.this.isMSSQL())
                    sql = "SELECT TIMEZONE_ID, CREATED_BY, CREATION_DATE, " + "DISPLAY_NAME, DST_OFFSET, END_DAY, END_MONTH, END_TIME, "
                            + "MODIFICATION_DATE, MODIFIED_BY, RAW_OFFSET, START_DAY, START_MONTH, START_TIME " + "FROM CC_TIMEZONE "
                            + " WITH(NOLOCK) " + " WHERE TIMEZONE_ID = ?";

                // Display only: the id follows the ? placeholder in parentheses.
                return  sql + " (" + timezoneID + ")";
            }
        };
    }

    /**
     * Columns are read by position 1..14 in the order of the SELECT in getTimezoneDbOper.
     * Reordering either side shifts every field. The id is read as a string although it was bound
     * as a long.
     */
    private Timezone getTimezone(ResultSet rs) throws SQLException
    {
        Timezone tz = new Timezone();
        tz.setId(rs.getString(1));

        Long createdById = getLong(rs, 2);

        // Creator and modifier are stubs with only an id, set only when the column is not null.
        if (createdById != null)
        {
            ControlCenterUser createdBy = new ControlCenterUser();
            createdBy.setId(createdById);
            tz.setCreatedBy(createdBy);
        }

        tz.setCreationDate(getDateFromTimestamp(rs, 3));
        tz.setDisplayName(rs.getString(4));
        tz.setDstOffset(getInteger(rs, 5));
        tz.setEndDay(getInteger(rs, 6));
        tz.setEndMonth(getInteger(rs, 7));
        tz.setEndTime(getInteger(rs, 8));
        tz.setModificationDate(getDateFromTimestamp(rs, 9));

        Long modifiedById = getLong(rs, 10);

        if (modifiedById != null)
        {
            ControlCenterUser modifiedBy = new ControlCenterUser();
            modifiedBy.setId(modifiedById);
            tz.setMofifiedBy(modifiedBy);
        }

        tz.setRawOffset(getInteger(rs, 11));
        tz.setStartDay(getInteger(rs, 12));
        tz.setStartMonth(getInteger(rs, 13));
        tz.setStartTime(getInteger(rs, 14));

        return tz;
    }
    
    @Override
    public com.ibm.cc.model.Server getServer(String serverName) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getServer(String) invoked");
        }

        JdbcDbOperation dbOperation = getServerDbOper(serverName);
        com.ibm.cc.model.Server result = (com.ibm.cc.model.Server) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getServer(String) returning");
        }

        return result;
    }

    // database operation for getting servers
    JdbcDbOperation getServerDbOper(final String serverName)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(Connection connection) throws SQLException
            {
                com.ibm.cc.model.Server server = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try
                {
                    // Logically deleted servers are excluded, so a deleted server with the same
                    // name is never returned.
                    String sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                            + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                            + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                            + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                            + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                            + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                            + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                            + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                            + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                            + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                            + "FROM CC_SERVER WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                    // This variant uses the "(NOLOCK)" table hint without WITH. Apart from that it
                    // must list the same columns as the default query.
                    if (TenxJdbcDAO.this.isMSSQL())
                        sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                                + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                                + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                                + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                                + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                                + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                                + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                                + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                                + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                                + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                                + "FROM CC_SERVER (NOLOCK) WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                    pstmt = connection.prepareStatement(sql);
                    pstmt.setString(1, serverName);
                    rs = pstmt.executeQuery();

                    // Only the first matching row is mapped; no match returns null.
                    if (rs.next())
                    {
                        server = TenxJdbcDAO.this.getServer(rs);
                    }
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }

                return server;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                String sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                        + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                        + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                        + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                        + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                        + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                        + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                        + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                        + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                        + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS " + "FROM CC_SERVER WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                if (TenxJdbcDAO.this.isMSSQL())
                    sql = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                            + "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                            + "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                            + "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, "
                            + "LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, "
                            + "LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, "
                            + "FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                            + "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                            + "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, "
                            + "SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                            + "FROM CC_SERVER (NOLOCK) WHERE NAME = ? AND LOGICALLY_DELETED = 0";

                // Display only: the name follows the ? placeholder in parentheses.
                return sql + " (" + serverName + ")";
            }
        };
    }

    /**
     * Looks up a server by numeric id; the result is null when the command finds no row.
     */
    @Override
    public com.ibm.cc.model.Server getServer(long serverID) throws Exception
    {
        if (logger.isDebug())
        {
            debug("getServer(long) invoked");
        }

        JdbcDbOperation dbOperation = getServerDbOper(serverID);
        com.ibm.cc.model.Server result = (com.ibm.cc.model.Server) executeQuery(dbOperation);

        if (logger.isDebug())
        {
            debug("getServer(long) returning");
        }

        return result;
    }

}
