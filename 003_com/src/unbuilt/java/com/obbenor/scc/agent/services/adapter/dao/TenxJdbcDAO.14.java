package com.obbenor.scc.agent.services.adapter.dao;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each query is wrapped in a JdbcDbOperation and run through the inherited executeQuery. Each
 * operation also supplies a text form of its SQL.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO
{
    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

    /**
     * Returns a JDBC DB operation for returning a Server
     */
    JdbcDbOperation getServerDbOper(final long serverID)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(final Connection connection) throws SQLException
            {
                com.ibm.cc.model.Server server = null;
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    // On SQL Server the table is read with NOLOCK; the other dialects use the
                    // plain query. The selected columns are the ones getServer reads.
                    pstmt = connection
                            .prepareStatement(isMSSQL()
                                    ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE SERVER_ID = ?"
                                    : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE SERVER_ID = ?");  // $JL-SQL$
                    pstmt.setLong(1, serverID);

                    rs = pstmt.executeQuery();
                    // Only the first row is used. With no matching row the operation returns null.
                    if (rs.next())
                    {
                        server = getServer(rs);
                    }
                }
                finally
                {
                    // The result set is closed before its statement. The connection passed in is
                    // left open for the caller.
                    close(rs);
                    close(pstmt);
                }
                return server;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                StringBuilder sql = new StringBuilder(isMSSQL()
                        ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE SERVER_ID = ?"
                        : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE SERVER_ID = ?");
                // This returns the query text with the bound value appended in parentheses, for
                // example "... WHERE SERVER_ID = ? (42)". It is a readable form of the statement,
                // not the text that is prepared.
                sql.append(" (").append(serverID).append(")");
                return sql.toString();
            }
        };
    }

    
    /**
     * Return list of Process-IDs to be summarized
     * 
     * @param limit
     *            max processes to return
     * @param summarizeMillisDelayForProcs
     *            (millis); if positive, the time that a process must have been ended before it is
     *            summarized
     * @return list of Process-IDs to be summarized
     * @throws Exception
     */
    @Override
    public List<Long> getProcessIdsOfProcessesToSummarize(int limit, long summarizeMillisDelayForProcs) throws Exception
    {
        if (logger.isDebug())
            debug("getProcessIdsOfProcessesToSummarize() invoked");

        JdbcDbOperation dbOperation = getProcessIdsOfProcessesToSummarizeDbOper(limit, summarizeMillisDelayForProcs);
        // The cast holds because the operation always returns the ArrayList of Long it builds,
        // which may be empty.
        List<Long> result = (List<Long>) executeQuery(dbOperation);

        if (logger.isDebug())
            debug("getProcessIdsOfProcessesToSummarize() returning");
        return result;
    }

    private String getSummarizeProcessesSQL(int limit, long summarizeMillisDelayForProcs)
    {
        // Only processes on servers whose active event processor is this running server are
        // selected.
        long serverId = com.ibm.cc.model.Server.getManager().getServerId();
        String procStatusSql;
        // The ENDED cutoff is the only bind parameter in this SQL, and it exists only when the
        // delay is positive; executeQuery binds index 1 under the same test, so the two conditions
        // must stay in step. With a delay of zero or less, every ENDED process qualifies at once.
        // UPGRADED and USER_COMPLETED_NOT_SUMMARIZED processes qualify regardless of the delay.
        if (summarizeMillisDelayForProcs > 0) {
            procStatusSql = "(t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode()
            		+ "' OR (t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.ENDED.getCode()
            		+ "' AND t0.ENDED < ? ) OR t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.USER_COMPLETED_NOT_SUMMARIZED.getCode()
            		+ "')";
        }
        else {
            procStatusSql = "(t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode()
            		+ "' OR t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.ENDED.getCode()
            		+ "' OR t0.PROC_STATUS = '"
            		+ com.ibm.cc.model.generated.Process.Status.USER_COMPLETED_NOT_SUMMARIZED.getCode() + "')";
        }

        // The server id and status codes are written into the SQL as literals. The row limit is
        // left as a placeholder so that each dialect can put it where its syntax needs it. There
        // is no ORDER BY, so which matching rows fall within the limit is up to the database.
        String sql;
        if (isOracle()) {
            sql = "SELECT t0.PROCESS_ID " + "FROM CC_PROCESS t0, " + "CC_SERVER t1 "
                + "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") "
                + "AND t0.SERVER_ID = t1.SERVER_ID "
                + "AND ROWNUM <= " + "<ROWLIMIT>";
        }
        else if (isMSSQL()) {
            // NOLOCK lets SQL Server read without taking shared locks, so uncommitted rows can be
            // seen.
            sql = "SELECT TOP " + "<ROWLIMIT>" + " t0.PROCESS_ID " + "FROM CC_PROCESS t0 WITH(NOLOCK) " // $JL-WITH_NOLOCK$
                          + "INNER JOIN " + "CC_SERVER t1 "
                          + "ON t0.SERVER_ID = t1.SERVER_ID "
                          + "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ")";
        }
        else if (isDB2() || isDB2zOS()) {
            sql = "SELECT t0.PROCESS_ID " + "FROM CC_PROCESS t0 " + "INNER JOIN " + "CC_SERVER t1 "
            	+ "ON t0.SERVER_ID = t1.SERVER_ID "
            	+ "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") "
            	+ "FETCH FIRST " + "<ROWLIMIT>" + " ROWS ONLY";
        }
        else {
            // Any database other than Oracle, SQL Server or DB2 (including z/OS) fails here,
            // before a statement is prepared.
            throw new UnsupportedOperationException("Unsupported database dialect: " + getDbType());
        }
        // The limit is not checked; its decimal text is substituted as it stands. For example, 500
        // becomes "ROWNUM <= 500", "TOP 500" or "FETCH FIRST 500 ROWS ONLY".
        sql = sql.replace("<ROWLIMIT>", Integer.toString(limit));
        return sql;
    }

    /**
     * Returns a JDBC DB operation for obtaining the Process-IDs of the processes to be summarized for a server
     * 
     * @param limit
     *            max number of processes to return for Summarization
     * @param summarizeMillisDelayForProcs
     *            the delta millis to subtract from the current system time; ended processes must
     *            have ended before the resulting time
     * @return List<Long> of processes to summarize
     */
    JdbcDbOperation getProcessIdsOfProcessesToSummarizeDbOper(final int limit, final long summarizeMillisDelayForProcs)
    {
        return new AbstractDatabaseCommand()
        {

            // Holds 0 until executeQuery has run with a positive delay, so getExecuteUpdateSql
            // shows the cutoff only after the query has executed.
            long latestEnd = 0;

            @Override
            public Object executeQuery(final Connection connection) throws SQLException
            {
                List<Long> processIds = new ArrayList<Long>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    final String sql = getSummarizeProcessesSQL(limit, summarizeMillisDelayForProcs);
                    pstmt = connection.prepareStatement(sql);
                    // Must mirror the delay test in getSummarizeProcessesSQL, or the statement
                    // gets a parameter it has no placeholder for, or a placeholder left unbound.
                    // For example, a delay of 60000 with a clock of 1000000 gives a cutoff of
                    // 940000, so a process must have ended before then.
                    if (summarizeMillisDelayForProcs > 0) {
                        // latest end time of processes to be summarized is current time minus configurable millis
                        latestEnd = System.currentTimeMillis() - summarizeMillisDelayForProcs;
                        setTimestamp(pstmt, 1, latestEnd);
                    }
                    rs = pstmt.executeQuery();
                    while (rs.next())
                    {
                        processIds.add(rs.getLong(1));
                    }
                }
                finally
                {
                    close(rs);
                    close(pstmt);
                }
                return processIds;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                final String sql = getSummarizeProcessesSQL(limit, summarizeMillisDelayForProcs);
                StringBuilder sqlAndParams = new StringBuilder().append(sql);
                if (summarizeMillisDelayForProcs > 0) {
                    // The text form is the SQL followed by the bound cutoff in parentheses, for
                    // example "... FETCH FIRST 100 ROWS ONLY (940000)".
                    sqlAndParams.append(" (").append(Long.toString(latestEnd)).append(")");
                }
                return sqlAndParams.toString();
            }
        };
    }
   

	/*
	 * Get a list of the Cognos servers
	 */
	@Override
	public List<com.ibm.cc.model.Server> getCognosServers() throws Exception
	{
		if (logger.isDebug())
			debug("getCognosServers() invoked");

		// This delegates to getServers, so it returns a possibly empty list with the same logging.
		List<com.ibm.cc.model.Server> result = getServers(66);

		if (logger.isDebug())
			debug("getCognosServers() returning");
	
		return result;
	}
	
	/*
	 * Get a list of the Event Processors
	 */
	@Override
	public List<com.ibm.cc.model.Server> getEventProcessors() throws Exception
	{
		if (logger.isDebug())
			debug("getEventProcessors() invoked");

		// This delegates to getServers with node type 0.
		List<com.ibm.cc.model.Server> result = getServers(0);

		if (logger.isDebug())
			debug("getEventProcessors() returning");
	
		return result;
	}

	/*
	 * Get a list of the servers based upon the Node Type
	 */
	@Override
	public List<com.ibm.cc.model.Server> getServers(int type) throws Exception
	{
		// The debug guard avoids building the message strings, including the whole result list's
		// text further down, when debug logging is off.
		if (logger.isDebug())
			debug("getServers(" + type + ") invoked");

		JdbcDbOperation dbOperation = getServersDbOper(type);
		// The cast holds because getServersDbOper returns the ArrayList of servers it builds.
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug())
			debug("getServers(" + type + ") returning " + result);
	
		return result;
	}
	
    /**
     * Returns a JDBC DB operation for returning a list of Servers of the given node type
     */
    JdbcDbOperation getServersDbOper(final int nodeType)
    {
        return new AbstractDatabaseCommand()
        {
            @Override
            public Object executeQuery(final Connection connection) throws SQLException
            {
                List<com.ibm.cc.model.Server> servers = new ArrayList<>();
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try
                {
                    pstmt = connection
                            .prepareStatement(isMSSQL()
                                    ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE NODE_TYPE_ID = ?"
                                    : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE NODE_TYPE_ID = ?");  // $JL-SQL$
                    pstmt.setInt(1, nodeType);
                    
                    rs = pstmt.executeQuery();
                    // No matching rows give an empty list, never null.
                    while (rs.next()) {
                      com.ibm.cc.model.Server server = getServer(rs);
                      servers.add(server);
                  }
                }
                finally
                {
                    // Same closing order as above; the connection stays open for the caller.
                    close(rs);
                    close(pstmt);
                }
                return servers;
            }

            @Override
            public String getExecuteUpdateSql()
            {
                StringBuilder sql = new StringBuilder(isMSSQL()
                        ? "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE NODE_TYPE_ID = ?"
                        : "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE NODE_TYPE_ID = ?");
                // Same text form as getServerDbOper, for example "... WHERE NODE_TYPE_ID = ?
                // (66)".
                sql.append(" (").append(nodeType).append(")");
                return sql.toString();
            }
        };
    }

    
	/*
	 * Get a list of the available event processors
	 */
	@Override
	public List<com.ibm.cc.model.Server> getAvailableEventProcessors() throws Exception
	{
		if (logger.isDebug())
			debug("getAvailableEventProcessors() invoked");

		JdbcDbOperation dbOperation = getEventProcessorsDbOper();
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug())
			debug("getAvailableEventProcessors() returning");
	
		return result;
	}

}
