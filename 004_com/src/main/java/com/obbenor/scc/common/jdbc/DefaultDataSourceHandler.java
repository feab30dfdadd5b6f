/*
 * Fallback handler that returns a DriverManagerConnectionPoolDataSource for both kinds, relying on
 * the configured driver class and URL; createDataSource passes empty pool properties, while the
 * pooled method passes the caller's.
 */
package com.obbenor.scc.common.jdbc;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

public class DefaultDataSourceHandler implements DataSourceHandler {
	
	public DefaultDataSourceHandler() {}

	public DataSource createDataSource(DataSourceConfigBean config)
			throws SQLException {
		return new DriverManagerConnectionPoolDataSource(config, new Properties());
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceConfigBean config, Properties poolProps) throws SQLException {
		return new DriverManagerConnectionPoolDataSource(config, poolProps);
	}

}
