/*
 * Adapts DriverManager to the pool data source base class: the constructor passes pool properties
 * to the superclass and loads the configured driver class, then each getConnection copies this
 * source's login timeout and log writer into DriverManager before connecting to the configured
 * URL.
 */
package com.obbenor.component.persistence.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Provides the javax.sql.ConnectionPoolDataSource interface on top of java.sql.DriverManager.
 */
public class DriverManagerConnectionPoolDataSource extends AbstractConnectionPoolDataSource {

	private DataSourceConfigBean config;

	public DriverManagerConnectionPoolDataSource(DataSourceConfigBean config) {
		// Starts with empty pool properties.
		this(config, new java.util.Properties());
	}

	public DriverManagerConnectionPoolDataSource(DataSourceConfigBean config, Properties poolProps) {
		super(poolProps);
		this.config = config;
		loadDriver(config.getDriver());
	}

	/* (non-Javadoc)
	 * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
	 */
	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}
	/* (non-Javadoc)
	 * @see java.sql.Wrapper#unwrap(java.lang.Class)
	 */
	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.sql.DataSource#getConnection()
	 */
	@Override
	public Connection getConnection() throws SQLException {
		Connection con = null;
		// These DriverManager setters are static, so the values apply to every DriverManager user
		// in the JVM.
		DriverManager.setLoginTimeout(this.getLoginTimeout());
		DriverManager.setLogWriter(this.getLogWriter());
		try {
			// Tries the bare URL first; on any SQLException it retries with the configured user
			// and password, and a failure there propagates.
			con = DriverManager.getConnection(config.getUrl());
		}
		catch (SQLException ex) {
			con = DriverManager.getConnection(config.getUrl(), config.getUser(), config.getPassword());
		}
		return con;
	}

	/* (non-Javadoc)
	 * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
	 */
	@Override
	public Connection getConnection(String user, String password) throws SQLException {
		DriverManager.setLoginTimeout(this.getLoginTimeout());
		DriverManager.setLogWriter(this.getLogWriter());
		// Only the URL comes from the config here.
		return DriverManager.getConnection(config.getUrl(), user, password);
	}


	private void loadDriver(String driver) {
		try {
			// if we can't find the driver via reflection, let the driver manager
			// try to find it.
			if (driver !=null) {
				// Loading the class lets a driver register with DriverManager; a null name or a
				// missing class is skipped, and DriverManager then finds a driver by URL.
				Class.forName(driver);
			}
		}
		catch (ClassNotFoundException e) {
		}
	}
	/* (non-Javadoc)
	 * @see javax.sql.CommonDataSource#getParentLogger()
	 */
	@Override
	public Logger getParentLogger()
			throws SQLFeatureNotSupportedException {
		return null;
	}
}
