/*
 * Builds DB2 JCC data sources from a DataSourceConfigBean, setting database, credentials, host and
 * port on either the plain or the pooled class; poolProps is not read.
 */
package com.obbenor.scc.common.jdbc;

import com.ibm.db2.jcc.DB2ConnectionPoolDataSource;
import com.ibm.db2.jcc.DB2DataSource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * This data source handler creates DB2 specific data sources.
 */
public class DB2DataSourceHandler implements DataSourceHandler {
	/**
	 * Each create call replaces these fields with a new instance, so they end up holding the most
	 * recently returned data source; the initial instances are replaced before being configured.
	 */
	DB2DataSource ds = new DB2DataSource();
	DB2ConnectionPoolDataSource ps = new DB2ConnectionPoolDataSource();

	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException {
		ds = new DB2DataSource();
		ds.setDatabaseName(config.getDatabase());
		ds.setUser(config.getUser());
		ds.setPassword(config.getPassword());
		ds.setServerName(config.getDbHost());
		ds.setPortNumber(config.getPortNumber());
		return ds;
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceConfigBean config, Properties poolProps) throws SQLException {
		ps = new DB2ConnectionPoolDataSource();
		ps.setDatabaseName(config.getDatabase());
		ps.setUser(config.getUser());
		ps.setPassword(config.getPassword());
		ps.setServerName(config.getDbHost());
		ps.setPortNumber(config.getPortNumber());
		return ps;
	}

}
