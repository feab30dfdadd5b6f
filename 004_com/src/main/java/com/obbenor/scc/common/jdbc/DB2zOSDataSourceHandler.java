/*
 * Builds DB2 JCC data sources for a z/OS target, plain and pooled, each as a new local instance
 * with no state shared between calls.
 */
package com.obbenor.scc.common.jdbc;

import com.ibm.db2.jcc.DB2ConnectionPoolDataSource;
import com.ibm.db2.jcc.DB2DataSource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class DB2zOSDataSourceHandler implements DataSourceHandler {

	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException {
		DB2DataSource ds = new DB2DataSource();
		ds.setServerName(config.getDbHost());
		ds.setPortNumber(config.getPortNumber());
		// The database name comes from the config location, not from getDatabase as in the DB2
		// handler; driver type 4 is set on both kinds.
		ds.setDatabaseName(config.getLocation());
		ds.setUser(config.getUser());
		ds.setPassword(config.getPassword());
		ds.setDriverType(4);
		return ds;
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps)
			throws SQLException {
		DB2ConnectionPoolDataSource ps = new DB2ConnectionPoolDataSource();
		ps.setServerName(config.getDbHost());
		ps.setPortNumber(config.getPortNumber());
		ps.setDatabaseName(config.getLocation());
		ps.setUser(config.getUser());
		ps.setPassword(config.getPassword());
		ps.setDriverType(4);
		return ps;
	}

}
