/*
 * Builds Oracle JDBC data sources, plain and pooled, copying database, host, port, credentials and
 * URL from the config onto a new instance each call; poolProps is not read.
 */
package com.obbenor.scc.common.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;
import oracle.jdbc.pool.OracleDataSource;

public class OracleDataSourceHandler implements DataSourceHandler {

	public OracleDataSourceHandler() {
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceConfigBean jdbc, Properties poolProps)
			throws SQLException {
		OracleConnectionPoolDataSource pds = new OracleConnectionPoolDataSource();
		pds.setDatabaseName(jdbc.getDatabase());
		pds.setServerName(jdbc.getDbHost());
		pds.setPortNumber(jdbc.getPortNumber());
		pds.setUser(jdbc.getUser());
		pds.setPassword(jdbc.getPassword());
		// The two methods set the same six values in the same order, so a change to one should be
		// mirrored in the other.
		pds.setURL(jdbc.getUrl());
		return pds;
	}

	public DataSource createDataSource(DataSourceConfigBean jdbc)
			throws
				SQLException {
		OracleDataSource ods = new OracleDataSource();
		ods.setDatabaseName(jdbc.getDatabase());
		ods.setServerName(jdbc.getDbHost());
		ods.setPortNumber(jdbc.getPortNumber());
		ods.setUser(jdbc.getUser());
		ods.setPassword(jdbc.getPassword());
		ods.setURL(jdbc.getUrl());
		return ods;
	}

}
