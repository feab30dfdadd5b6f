/*
 * Serves connections straight from DriverManager, using the URL, credentials and driver class in a
 * DataSourceConfigBean, while the base class holds the pool settings. The constructor loads the
 * driver class once. Each getConnection call first pushes the login timeout and log writer into
 * DriverManager.
 */
package com.obbenor.scc.common.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DriverManagerConnectionPoolDataSource extends
        AbstractConnectionPoolDataSource
{

    private DataSourceConfigBean config;

    public DriverManagerConnectionPoolDataSource(DataSourceConfigBean config)
    {
        this(config, new Properties());
    }

    public DriverManagerConnectionPoolDataSource(DataSourceConfigBean config, Properties poolProps)
    {
        super(poolProps);
        this.config = config;
        loadDriver(config.getDriver());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return false;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return null;
    }

    public java.util.logging.Logger getParentLogger() throws java.sql.SQLFeatureNotSupportedException
    {
        throw new java.sql.SQLFeatureNotSupportedException();
    }

    public Connection getConnection() throws SQLException
    {
        Connection con = null;
        // These DriverManager settings are static, so they apply JVM-wide to every later
        // DriverManager call, not just to this data source.
        DriverManager.setLoginTimeout(getLoginTimeout());
        DriverManager.setLogWriter(getLogWriter());
        // Try the URL alone first, then fall back to the configured credentials.
        try
        {
            con = DriverManager.getConnection(config.getUrl());
        } catch (SQLException ex)
        {
            // Reached when the URL-only attempt throws; if this retry also throws, its exception
            // propagates and the first one is discarded.
            con = DriverManager.getConnection(config.getUrl(), config.getUser(), config
                    .getPassword());
        }
        return con;
    }

    public Connection getConnection(String user, String password)
            throws SQLException
    {
        DriverManager.setLoginTimeout(getLoginTimeout());
        DriverManager.setLogWriter(getLogWriter());
        return DriverManager.getConnection(config.getUrl(), user, password);
    }

    private void loadDriver(String driver)
    {
        try
        {
            if (driver != null)
            {
                // Loading the class by name lets a JDBC driver register itself with DriverManager;
                // a null name skips this, and a missing class surfaces later as an SQLException
                // from getConnection.
                Class.forName(driver);
            }
        } catch (ClassNotFoundException ex)
        {
            // Driver class not available; ignored.
        }
    }

}
