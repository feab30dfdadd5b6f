/*
 * Builds the data mover that matches the database type of the default JDBC pool. Each method reads
 * that type from SCCAgentContext and tests it against five JdbcConfiguration checks: DB2 z/OS, SQL
 * Server, MySQL, DB2 and Oracle. It then creates the matching table-specific AbstractDataMover
 * subclass and sets its DataMover purge code before returning it. A new instance is made on every
 * call, so callers share no mover state.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

public class DataMoverFactory {
	
	
	public static DataMover getEventDataMover() {
		// Starts null: dbType must pass one of the five checks below, or setPurgeType has no
		// object to act on.
		AbstractDataMover dataMover = null;
		// Read fresh on every call, so the next mover requested reflects the default pool's
		// current type.
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		// The checks are separate ifs, not else-if; if two accepted the same dbType, the later
		// assignment would be the one kept.
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSEventDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLEventDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLEventDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2EventDataMover();
		} 
		
		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleEventDataMover();
		} 
		
		// Set after whichever branch ran, so each mover from this method carries EVENTS_PURGE (0)
		// regardless of database type.
		dataMover.setPurgeType(DataMover.EVENTS_PURGE);
		
		return dataMover;
	} 

	/**
	 * Same selection as getEventDataMover, producing CD statistics movers tagged CD_STATS_PURGE
	 * (2).
	 */
	public static DataMover getCdStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSCdStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLCdStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLCdStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2CdStatsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleCdStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.CD_STATS_PURGE);
		
		return dataMover;
	} 

	/**
	 * Same shape, for CE statistics, tagged CE_STATS_PURGE (3).
	 */
	public static DataMover getCeStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSCeStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLCeStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLCeStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2CeStatsDataMover();
		} 
		
		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleCeStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.CE_STATS_PURGE);
		
		return dataMover;
	} 
	
	/**
	 * CX statistics movers tagged 9; purge codes do not follow the order of these methods.
	 */
	public static DataMover getCxStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSCxStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLCxStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLCxStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2CxStatsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleCxStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.CX_STATS_PURGE);
		
		return dataMover;
	} 
	
	/**
	 * QF statistics movers tagged 10; the DB2 z/OS variant stages QF_STATS_LOG by LOG_DATE_TIME.
	 */
	public static DataMover getQFStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSQFStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLQFStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLQFStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2QFStatsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleQFStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.QF_STATS_PURGE);
		
		return dataMover;
	} 
	
	
	/**
	 * MQ statistics movers tagged 11; on DB2 z/OS this yields DB2zOSMQStatsDataMover over
	 * MQ_STATS_LOG.
	 */
	public static DataMover getMQStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSMQStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLMQStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLMQStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2MQStatsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleMQStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.MQ_STATS_PURGE);
		
		return dataMover;
	}
	
	
	/**
	 * The classes are named AFT but the code set is AF_STATS_PURGE, value 12.
	 */
	public static DataMover getAFTStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSAFTStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLAFTStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLAFTStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2AFTStatsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleAFTStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.AF_STATS_PURGE);
		
		return dataMover;
	}
	
	
	/**
	 * BP statistics movers tagged BP_STATS_PURGE (13).
	 */
	public static DataMover getBPStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSBPStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLBPStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLBPStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2BPStatsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleBPStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.BP_STATS_PURGE);
		
		return dataMover;
	} 
	
	/**
	 * The class names say SFG while the code is FG_STATS_PURGE (14); the DB2 z/OS variant works on
	 * FG_STATS_LOG.
	 */
	public static DataMover getSFGStatsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSSFGStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLSFGStatsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLSFGStatsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2SFGStatsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleSFGStatsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.FG_STATS_PURGE);
		
		return dataMover;
	} 
	
	
	
	/**
	 * Event comment movers tagged EVENT_COMMENTS_PURGE (4).
	 */
	public static DataMover getEventCommentsDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSEventCommentsDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLEventCommentsDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLEventCommentsDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2EventCommentsDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleEventCommentsDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.EVENT_COMMENTS_PURGE);
		
		return dataMover;
	} 
	
	
	
	/**
	 * Audit log movers tagged AUDIT_LOG_PURGE (8).
	 */
	public static DataMover getAuditLogDataMover() {
		AbstractDataMover dataMover = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
			
		if(JdbcConfiguration.isDB2zOS(dbType)) { 
			dataMover = new DB2zOSAuditLogDataMover();
		} 
		
		if(JdbcConfiguration.isMSSQL(dbType)) { 
			dataMover = new MSSQLAuditLogDataMover();
		} 
		
		if(JdbcConfiguration.isMY_SQL(dbType)) { 
			dataMover = new MySQLAuditLogDataMover();
		} 
		
		if(JdbcConfiguration.isDB2(dbType)) { 
			dataMover = new DB2AuditLogDataMover();
		} 

		if(JdbcConfiguration.isOracle(dbType)) { 
			dataMover = new OracleAuditLogDataMover();
		} 
		
		dataMover.setPurgeType(DataMover.AUDIT_LOG_PURGE);
		
		return dataMover;
	} 
	
	
}
