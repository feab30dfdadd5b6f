package com.obbenor.component.persistence.jdbc.factory;

import com.obbenor.component.persistence.jdbc.DataSourceConfigBean;
import com.obbenor.component.persistence.jdbc.DriverManagerConnectionPoolDataSource;

import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;

/**
 * Default JDBC DataSourceFactoryHandler, based on the DriverManagerConnectionPoolDataSourceClass.
 * This should work for most JDBC data bases, that do not have specific connection pool
 * implementations.
 *
 */
class DefaultDataSourceHandler implements DataSourceHandler {

	/**
	 * DataSourceFactory creates this class reflectively through Class.newInstance, which needs
	 * this no-argument constructor.
	 */
	public DefaultDataSourceHandler() {
		super();
	}

	public DataSource createDataSource(DataSourceConfigBean config) throws SQLException {
		// Empty Properties are passed, so plain DataSources get no pool settings. The same class
		// serves both methods.
		return new DriverManagerConnectionPoolDataSource(config, new Properties());
	}

	public ConnectionPoolDataSource createConnectionPoolDataSource(DataSourceConfigBean config,
			Properties poolProps) throws SQLException {
		return new DriverManagerConnectionPoolDataSource(config, poolProps);
	}
}
