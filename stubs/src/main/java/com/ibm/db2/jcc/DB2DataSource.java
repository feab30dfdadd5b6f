/*
 * Stand-in for the DB2 JDBC driver (IBM Data Server Driver for JDBC), a package of the product's maker
 * that is not fetched here. A data source that keeps the settings it is given and connects through
 * DriverManager to the URL they make: jdbc:db2://server:port/database for driver type 4 (the default),
 * jdbc:db2:database for type 2. A DB2 driver jar on the class path serves that URL; without one
 * DriverManager refuses it with SQL state 08001, as the driver reports a server it cannot reach.
 */
package com.ibm.db2.jcc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class DB2DataSource implements DataSource {

	private String serverName = "localhost";
	private int portNumber = 50000;
	private String databaseName;
	private String user;
	private String password;
	private int driverType = 4;
	private PrintWriter logWriter;
	private int loginTimeout;

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** 4: the network driver (server and port); 2: a local database by name. */
	public void setDriverType(int driverType) {
		this.driverType = driverType;
	}

	String getURL() {
		return driverType == 2 ? "jdbc:db2:" + databaseName : "jdbc:db2://" + serverName + ":" + portNumber + "/" + databaseName;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException {
		return DriverManager.getConnection(getURL(), user, password);
	}

	public PrintWriter getLogWriter() {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) {
		logWriter = out;
	}

	public void setLoginTimeout(int seconds) {
		loginTimeout = seconds;
	}

	public int getLoginTimeout() {
		return loginTimeout;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface);
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
