package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.generated.Server;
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
 * Reads CC_SERVER rows into Server models. Each query is wrapped in a JdbcDbOperation and run
 * through the inherited executeQuery. On MSSQL the queries carry a NOLOCK table hint.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

    private static final String GET_LEGACY_SERVERS_SQL;
    
    private static final String GET_LEGACY_SERVERS_MSSQL_SQL;
    
    private static final String GET_NON_SYSTEM_SERVERS_SQL;
    
    private static final String GET_NON_SYSTEM_SERVERS_MSSQL_SQL;
    
    /**
     * When includeLogicallyDeleted is false, only rows with LOGICALLY_DELETED = 0 are returned.
     */
    JdbcDbOperation getServersDbOper(final boolean includeLogicallyDeleted) {
    	// The command is only built here. It runs once the caller passes it to executeQuery.
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
					pstmt = connection.prepareStatement(getServersSql());
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    // Each row becomes one Server, in result-set order. With no matching rows
	                    // the method returns an empty list, not null.
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                // rs and pstmt may still be null here if prepareStatement or executeQuery
	                // threw. The result set is closed before the statement that produced it.
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
                return getServersSql();
            }

            // Picks the query for the database type, optionally leaving out logically deleted servers
            private String getServersSql() {
        		// This column list matches the one in getEPsServerDbOper, because rows from both
        		// queries are mapped by the same getServer.
        		final String GET_SERVERS_SQL = 
                		"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                		+ "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                		+ "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                		+ "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, "
                		+ "PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, "
                		+ "HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, "
                		+ "SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                		+ "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                		+ "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, "
                		+ "HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                		+ "FROM CC_SERVER";
        		
        		// The table hint has to sit right after the table name and before any WHERE
        		// clause, so it is appended first. Example on MSSQL with deleted rows excluded:
        		// "... FROM CC_SERVER (NOLOCK) WHERE LOGICALLY_DELETED = 0".
        		String sql = isMSSQL() ? GET_SERVERS_SQL + " (NOLOCK)" : GET_SERVERS_SQL;
        		if (!includeLogicallyDeleted) {
        			sql = sql + " WHERE LOGICALLY_DELETED = 0";
        		}
        		return sql;
            }
        };
        
        return dbOperation;
    }
    
    @Override
	public List<com.ibm.cc.model.Server> getLegacyServers() throws Exception {
        // The isDebug check skips building the message when debug logging is off.
        if(logger.isDebug()) debug("getLegacyServers() invoked");

        JdbcDbOperation dbOperation = getLegacyServersDbOper();
        
        // The cast holds because the operation's executeQuery always returns the ArrayList it
        // fills.
        List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

        if (logger.isDebug()) debug("getLegacyServers() returning");
        return result;
    }

    JdbcDbOperation getLegacyServersDbOper() {
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
					// Picks the MSSQL variant of the query when the database is SQL Server.
					pstmt = connection.prepareStatement(
							isMSSQL() ? GET_LEGACY_SERVERS_MSSQL_SQL : GET_LEGACY_SERVERS_SQL
					);
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
                return isMSSQL() ? GET_LEGACY_SERVERS_MSSQL_SQL : GET_LEGACY_SERVERS_SQL;
            }
        };
        
        return dbOperation;
    }
    
    @Override
	public List<com.ibm.cc.model.Server> getNonSystemServers() throws Exception {
        if(logger.isDebug()) debug("getNonSystemServers() invoked");

        JdbcDbOperation dbOperation = getNonSystemServersDbOper();
        
        List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

        if (logger.isDebug()) debug("getNonSystemServers() returning");
        return result;
    }

    JdbcDbOperation getNonSystemServersDbOper() {
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
					pstmt = connection.prepareStatement(
							isMSSQL() ? GET_NON_SYSTEM_SERVERS_MSSQL_SQL : GET_NON_SYSTEM_SERVERS_SQL
					);
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
                return isMSSQL() ? GET_NON_SYSTEM_SERVERS_MSSQL_SQL : GET_NON_SYSTEM_SERVERS_SQL;
            }
        };
        
        return dbOperation;
    }
    
    @Override
    public List<com.ibm.cc.model.Server> getEPsServers(long epID) throws Exception {
        if(logger.isDebug()) debug("getEPsServers() invoked");

        JdbcDbOperation dbOperation = getEPsServerDbOper(epID);
        
        List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

        if (logger.isDebug()) debug("getEPsServers() returning");
        return result;
    }

    JdbcDbOperation getEPsServerDbOper(final long epID) {
    	JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws SQLException {
            	List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
            	PreparedStatement pstmt = null;
                ResultSet rs = null;

            	try {
            		String sql;
            		final String GET_EP_SERVERS_SQL = 
                    		"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                    		+ "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                    		+ "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                    		+ "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, "
                    		+ "PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, "
                    		+ "HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, "
                    		+ "SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                    		+ "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                    		+ "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, "
                    		+ "HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                    		+ "FROM CC_SERVER "
                    		+ "WHERE ACTIVE_EVENT_PROCESSOR_ID = ?";
                    
            		// This inserts the hint between the table name and the WHERE clause, where SQL
            		// Server expects it. "FROM CC_SERVER" holds no regex metacharacters, and the
            		// replacement holds no $ or \, so replaceFirst matches it literally.
            		sql = isMSSQL() ?  
    					GET_EP_SERVERS_SQL.replaceFirst("FROM CC_SERVER", "FROM CC_SERVER (NOLOCK)") 
    					: GET_EP_SERVERS_SQL;
            		
					pstmt = connection.prepareStatement(sql);
					// Index 1 is the single ? placeholder in the WHERE clause.
					pstmt.setLong(1, epID);
					
	                rs = pstmt.executeQuery();

	                while (rs.next()) {
	                    com.ibm.cc.model.Server server = getServer(rs);
	                    servers.add(server);
	                }
	                
	                return servers;
            	} finally {
	                close(rs);
	                close(pstmt);
            	}
            }

            @Override
            public String getExecuteUpdateSql(){
        		// Keep this text in step with the query in executeQuery, so the reported SQL
        		// matches what actually runs.
        		final String GET_EP_SERVERS_SQL = 
                		"SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, "
                		+ "DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, "
                		+ "NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, "
                		+ "DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, "
                		+ "PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, "
                		+ "HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, "
                		+ "SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, "
                		+ "LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, "
                		+ "MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, "
                		+ "HW_ADDRESS, REASSIGNMENT_IN_PROGRESS "
                		+ "FROM CC_SERVER "
                		+ "WHERE ACTIVE_EVENT_PROCESSOR_ID = ?";
                
        		// This text is built for reporting only. The executed statement binds epID through
        		// the placeholder instead. For example, epID 42 yields "... WHERE
        		// ACTIVE_EVENT_PROCESSOR_ID = ? (42)".
        		return (isMSSQL() ?  
					GET_EP_SERVERS_SQL.replaceFirst("FROM CC_SERVER", "FROM CC_SERVER (NOLOCK)") 
					: GET_EP_SERVERS_SQL) + " (" + epID + ")";
            }
        };
        
        return dbOperation;
    }
}
