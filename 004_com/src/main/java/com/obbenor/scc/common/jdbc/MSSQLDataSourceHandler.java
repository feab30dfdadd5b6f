/*
 * Uses the DriverManager-based data source for MSSQL: both methods return a
 * DriverManagerConnectionPoolDataSource, the plain one with empty pool properties.
 */
package com.obbenor.scc.common.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class MSSQLDataSourceHandler implements DataSourceHandler {


	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException {
		DefaultDataSourceHandler dataSourceHandler = new DefaultDataSourceHandler();
		// The cast holds because DriverManagerConnectionPoolDataSource also implements DataSource
		// through its base class.
		DataSource ds = (DataSource) dataSourceHandler.createConnectionPoolDataSource(config, new Properties());

		return ds;
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(
			DataSourceConfigBean config, Properties poolProps)
			throws SQLException {
		return new DriverManagerConnectionPoolDataSource(config, poolProps);
	}

}
