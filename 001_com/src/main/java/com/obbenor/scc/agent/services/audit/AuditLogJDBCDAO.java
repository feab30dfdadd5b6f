/*
 * Stores audit log records in the AUDIT_LOG table through a pooled connection. log looks up the
 * properties for the default pool's database type and fails if none are configured. It then picks
 * an insert command for that type and runs it on a connection from getConnection. Afterwards it
 * returns the connection through freeConnection.
 */
package com.obbenor.scc.agent.services.audit;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;

import java.sql.Connection;

public class AuditLogJDBCDAO extends RecoverableDAO implements AuditLogDAO {

    /**
     * Table name shared with the insert and select commands, which build their SQL text from it
     * when their instances are created.
     */
    public static String TABLE_NAME = "AUDIT_LOG";

    public AuditLogJDBCDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    public void log(AuditLog log) throws Exception {
    	String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
    	DatabaseProperties dbProperties = SCCAgentContext.getJDBCService().lookupDatabaseProperties(dbType);
    	if (dbProperties == null) {
    		throw new RuntimeException("DBProperties configuration file does not contain properties for db type : " + dbType);
    	}
    	AbstractAuditLogInsertCommand command;
    	
    	command = new AuditLogInsertCommand(log);
    	
    	// Oracle gets its own insert command and every other recognised type uses the common one;
    	// an unrecognised type throws before any connection is taken.
    	if (JdbcConfiguration.MY_SQL.equals(dbType)) {
    		command = new AuditLogInsertCommand(log);
    	} else if (JdbcConfiguration.ORACLE.equals(dbType)) {
    		command = new AuditLogInsertCommandOracle(log);
    	} else if (JdbcConfiguration.DB2.equals(dbType)) {
    		command = new AuditLogInsertCommand(log);
    	} else if (JdbcConfiguration.MSSQL.equals(dbType)) {
    		command = new AuditLogInsertCommand(log);
    	} else if (JdbcConfiguration.DB2_OS390.equals(dbType)) {
    		command = new AuditLogInsertCommand(log);
    	} else if (JdbcConfiguration.DERBY.equals(dbType)) {
    		command = new AuditLogInsertCommand(log);
    	} else {
    		throw new RuntimeException("Unable to identify DB pool type named: " + dbType);
    	}
    	
    	
    	Connection conn = null;
    	try {
            conn = getConnection();
            command.executeUpdate(conn);
        } finally {
            if (conn != null) {
                freeConnection(conn);
            }
        }
    }
}
