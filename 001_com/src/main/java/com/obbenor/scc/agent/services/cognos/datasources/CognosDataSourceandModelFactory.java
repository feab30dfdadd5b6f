/*
 * Picks the data source handler and the metadata model that match the default JDBC pool's database
 * type. Both methods test the type with independent ifs in the order DB2 z/OS, SQL Server, MySQL,
 * DB2, Oracle, so when several tests match, the last one wins; a type that matches none gives
 * null.
 */
package com.obbenor.scc.agent.services.cognos.datasources;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.cognos.metadatamodels.DB2MetadataModel;
import com.obbenor.scc.agent.services.cognos.metadatamodels.MSSQLMetadataModel;
import com.obbenor.scc.agent.services.cognos.metadatamodels.MYSQLMetadataModel;
import com.obbenor.scc.agent.services.cognos.metadatamodels.MetadataModel;
import com.obbenor.scc.agent.services.cognos.metadatamodels.OracleMetadataModel;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;

/**
 * Based on the Database Engine the corresponding classes from this factory
 * method.
 * 
 * 
 */
public class CognosDataSourceandModelFactory {

	public static DataSourceforCognosReports getCognosDataSourceConnectionHandler() {

		DataSourceforCognosReports handler = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();

		// Tested before isDB2, so if isDB2 also accepts a z/OS type, the later test replaces this
		// handler.
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			handler = new DB2ZOSDataSourceforCognosReports();
		}

		if (JdbcConfiguration.isMSSQL(dbType)) {
			handler = new MSSQLDataSourceforCognosReports();
		}
		if (JdbcConfiguration.isMY_SQL(dbType)) {
			handler = new MYSQLDataSourceforCognosReports();
		}
		if (JdbcConfiguration.isDB2(dbType)) {
			handler = new DB2DataSourceforCognosReports();
		}
		if (JdbcConfiguration.isOracle(dbType)) {
			handler = new OracleDataSourceforCognosReports();
		}
		// Null when no test matches; the caller then has no handler.
		return handler;
	}

	public static MetadataModel getMetadataModelHandler() {

		MetadataModel handler = null;
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();

		// Both DB2 variants share DB2MetadataModel.
		if (JdbcConfiguration.isDB2zOS(dbType)) {
			handler = new DB2MetadataModel();
		}

		if (JdbcConfiguration.isMSSQL(dbType)) {
			handler = new MSSQLMetadataModel();
		}
		if (JdbcConfiguration.isMY_SQL(dbType)) {
			handler = new MYSQLMetadataModel();
		}
		if (JdbcConfiguration.isDB2(dbType)) {
			handler = new DB2MetadataModel();
		}
		if (JdbcConfiguration.isOracle(dbType)) {
			handler = new OracleMetadataModel();
		}
		return handler;
	}

}
