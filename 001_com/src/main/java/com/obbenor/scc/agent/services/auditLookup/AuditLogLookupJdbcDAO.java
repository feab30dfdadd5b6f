/*
 * Reads audit log entries over JDBC and picks the SQL command class by the default pool's database
 * type. Each lookup first checks that database properties exist for that type. It then builds the
 * Oracle-specific select command for Oracle, the generic one for MySQL, DB2, MSSQL and DB2 on
 * OS/390, and throws a RuntimeException for any other type. The command runs on a connection
 * borrowed through the inherited RecoverableDAO, and the connection is handed back in a finally
 * block. Both constructors install a no-op exception handler and a retry handler.
 */
package com.obbenor.scc.agent.services.auditLookup;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.audit.AbstractAuditLogSelectCommand;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.audit.AuditLogSelectCommand;
import com.obbenor.scc.agent.services.audit.AuditLogSelectCommandOracle;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;
import com.obbenor.scc.common.nodeconfig.SearchParm;

import java.sql.Connection;
import java.util.List;

public class AuditLogLookupJdbcDAO extends RecoverableDAO implements AuditLogLookupDAO {

	public static String TABLE_NAME = "AUDIT_LOG";

    public AuditLogLookupJdbcDAO(final DatabaseDelegate databaseDelegate, JDBCService jdbcService) {
        super(databaseDelegate, jdbcService);
        // The handlers are set in both constructors, so retry and error behaviour does not depend
        // on which constructor built the object.
        setExceptionHandler(new NoOpExceptionHandler());
        setRetryHandler(new RetryHandler());
    }

    public AuditLogLookupJdbcDAO(final DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
        setExceptionHandler(new NoOpExceptionHandler());
        setRetryHandler(new RetryHandler());
    }
    
    
	public List<AuditLog> getAuditLog(String objectId, String objectType) throws Exception {

		AbstractAuditLogSelectCommand auditCmd = null;
		// The database type comes from the agent-wide JDBC service in SCCAgentContext, not from
		// the delegate given to the constructor.
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		DatabaseProperties dbProperties = SCCAgentContext.getJDBCService().lookupDatabaseProperties(dbType);
		// The properties are only checked for presence, so a type with no properties entry fails
		// here before any connection is taken.
		if (dbProperties == null) {
			throw new RuntimeException("DBProperties configuration file does not contain properties for db type : "
					+ dbType);
		}

		// Every branch below either reassigns this or throws, so this initial command never
		// reaches executeQuery.
		auditCmd = new AuditLogSelectCommand(objectId, objectType);
		if (JdbcConfiguration.MY_SQL.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(objectId, objectType);
		} else if (JdbcConfiguration.ORACLE.equals(dbType)) {
			// Oracle is the only type with its own command class; for example, a type equal to
			// JdbcConfiguration.MSSQL still gets the generic AuditLogSelectCommand.
			auditCmd = new AuditLogSelectCommandOracle(objectId, objectType);
		} else if (JdbcConfiguration.DB2.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(objectId, objectType);
		} else if (JdbcConfiguration.MSSQL.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(objectId, objectType);
		} else if (JdbcConfiguration.DB2_OS390.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(objectId, objectType);
		} else {
			throw new RuntimeException("Unable to identify DB pool type named: " + dbType);
		}

		Connection conn = null;
		try {
			// If getConnection throws, conn stays null and the finally block frees nothing.
			conn = getConnection();
			return auditCmd.executeQuery(conn);
		}
		finally {
			if (conn != null) { 
				freeConnection(conn);
			}
		}
	}
	

	/**
	 * Same dispatch and connection handling as the id/type lookup, except that the command is
	 * built from the search parameters and maxNumRows, which are passed through unchanged.
	 */
	public List<AuditLog> getAuditLog (List<SearchParm> parmList, int maxNumRows)
	throws Exception {
		AbstractAuditLogSelectCommand auditCmd = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		DatabaseProperties dbProperties = SCCAgentContext.getJDBCService().lookupDatabaseProperties(dbType);
		if (dbProperties == null) {
			throw new RuntimeException("DBProperties configuration file does not contain properties for db type : "
					+ dbType);
		}

		auditCmd = new AuditLogSelectCommand(parmList, maxNumRows);
		if (JdbcConfiguration.MY_SQL.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(parmList, maxNumRows);
		} else if (JdbcConfiguration.ORACLE.equals(dbType)) {
			auditCmd = new AuditLogSelectCommandOracle(parmList, maxNumRows);
		} else if (JdbcConfiguration.DB2.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(parmList, maxNumRows);
		} else if (JdbcConfiguration.MSSQL.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(parmList, maxNumRows);
		} else if (JdbcConfiguration.DB2_OS390.equals(dbType)) {
			auditCmd = new AuditLogSelectCommand(parmList, maxNumRows);
		} else {
			throw new RuntimeException("Unable to identify DB pool type named: " + dbType);
		}

		Connection conn = null;
		try {
			conn = getConnection();
			return auditCmd.executeQuery(conn);
		}
		finally {
			// The connection is freed whether the query returns or throws.
			if (conn != null) { 
				freeConnection(conn);
			}
		}
	}

		
}
