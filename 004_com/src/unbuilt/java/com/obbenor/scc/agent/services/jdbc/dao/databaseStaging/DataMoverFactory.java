/*
 * Picks a data mover for one table and one database, based on the default pool's database type,
 * and tags it with the matching purge type. Each of the five methods runs the same sequence. It
 * reads the type from the agent's JDBC service, then tests it against DB2 for z/OS, MS SQL, MySQL,
 * DB2 and Oracle in that order, then calls setPurgeType on the chosen mover. The tests are
 * separate ifs rather than else-ifs, so when more than one matches, the last one decides.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

public class DataMoverFactory {

	public static DataMover getEventDataMover() {
		// Declared as AbstractDataMover rather than DataMover so that setPurgeType can be called
		// before it is returned.
		AbstractDataMover dataMover = null;
		// The type is read on every call; the factory caches nothing.
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			dataMover = new DB2zOSEventDataMover();
		} 
		if (JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLEventDataMover();
		}
		if (JdbcConfiguration.isMY_SQL(dbType)) {
			dataMover = new MySQLEventDataMover();
		}
		
		// This test comes after the z/OS test, so a type that both tests accept ends up with
		// DB2EventDataMover.
		if (JdbcConfiguration.isDB2(dbType)) {
			dataMover = new DB2EventDataMover(); 
		}
		
		if (JdbcConfiguration.isOracle(dbType)) {
			dataMover = new OracleEventDataMover();
		}
		
		// Records EVENTS_PURGE (0) on the instance; the other methods set CD_STATS_PURGE,
		// CE_STATS_PURGE, EVENT_COMMENTS_PURGE and AUDIT_LOG_PURGE the same way.
		dataMover.setPurgeType(DataMover.EVENTS_PURGE);
		return dataMover;
	}
	
	public static DataMover getCdStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			dataMover = new DB2zOSCdStatsDataMover();
		} 
		if (JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLCdStatsDataMover();
		}
		if (JdbcConfiguration.isMY_SQL(dbType)) {
			dataMover = new MySQLCdStatsDataMover(); 
		}
		
		if (JdbcConfiguration.isDB2(dbType)) {
			dataMover = new DB2CdStatsDataMover(); 
		}
		
		if (JdbcConfiguration.isOracle(dbType)) {
			dataMover = new OracleCdStatsDataMover();
		}
		
		dataMover.setPurgeType(DataMover.CD_STATS_PURGE);
		return dataMover;
	}
	
	public static DataMover getCeStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			dataMover = new DB2zOSCeStatsDataMover();
		} 
		if (JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLCeStatsDataMover();
		}
		if (JdbcConfiguration.isMY_SQL(dbType)) {
			dataMover = new MySQLCeStatsDataMover(); 
		}
		
		if (JdbcConfiguration.isDB2(dbType)) {
			dataMover = new DB2CeStatsDataMover(); 
		}
		
		if (JdbcConfiguration.isOracle(dbType)) {
			dataMover = new OracleCeStatsDataMover();
		}
		
		dataMover.setPurgeType(DataMover.CE_STATS_PURGE);
		return dataMover;
	}
	
	public static DataMover getEventCommentsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			dataMover = new DB2zOSEventCommentsDataMover();
		} 
		if (JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLEventCommentsDataMover();
		}
		if (JdbcConfiguration.isMY_SQL(dbType)) {
			dataMover = new MySQLEventCommentsDataMover(); 
		}
		
		if (JdbcConfiguration.isDB2(dbType)) {
			dataMover = new DB2EventCommentsDataMover(); 
		}
		
		if (JdbcConfiguration.isOracle(dbType)) {
			dataMover = new OracleEventCommentsDataMover();
		}
		
		dataMover.setPurgeType(DataMover.EVENT_COMMENTS_PURGE);
		return dataMover;
	}
	
	/**
	 * Uses the same selection order as getEventDataMover, but with each database's audit-log mover
	 * and AUDIT_LOG_PURGE (8).
	 */
	public static DataMover getAuditLogDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			dataMover = new DB2zOSAuditLogDataMover();
		} 
		
		if (JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLAuditLogDataMover();
		}
		if (JdbcConfiguration.isMY_SQL(dbType)) {
			dataMover = new MySQLAuditLogDataMover(); 
		}
		
		if (JdbcConfiguration.isDB2(dbType)) {
			dataMover = new DB2AuditLogDataMover(); 
		}
		
		if (JdbcConfiguration.isOracle(dbType)) {
			dataMover = new OracleAuditLogDataMover();
		}
		
		dataMover.setPurgeType(DataMover.AUDIT_LOG_PURGE);
		return dataMover;
	}

}
