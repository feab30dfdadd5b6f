/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. A data source of the system's database: it keeps the settings it is given and, as
 * no IBM i system can be had, a connection fails as the sign-on to the system fails (see AS400): SQL
 * state 08001 when the system cannot be reached, 28000 when the sign-on is refused.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class AS400JDBCDataSource implements DataSource {

	private final Properties settings = new Properties();
	private String serverName;
	String user;
	String password;
	private PrintWriter logWriter;
	private int loginTimeout;

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDatabaseName(String databaseName) {
		settings.setProperty("database name", String.valueOf(databaseName));
	}

	public void setLibraries(String libraries) {
		settings.setProperty("libraries", String.valueOf(libraries));
	}

	public void setPackageLibrary(String packageLibrary) {
		settings.setProperty("package library", String.valueOf(packageLibrary));
	}

	public void setErrors(String errors) {
		settings.setProperty("errors", String.valueOf(errors));
	}

	public void setExtendedDynamic(boolean extendedDynamic) {
		settings.setProperty("extended dynamic", String.valueOf(extendedDynamic));
	}

	public void setTranslateBinary(boolean translateBinary) {
		settings.setProperty("translate binary", String.valueOf(translateBinary));
	}

	public Connection getConnection() throws SQLException {
		return getConnection(user, password);
	}

	public Connection getConnection(String user, String password) throws SQLException {
		throw signOnFailure(user, password);
	}

	SQLException signOnFailure(String user, String password) {
		Trace.log(Trace.JDBC, "Connecting to the database of " + serverName + " " + settings);
		AS400 system = new AS400();
		system.setSystemName(serverName);
		system.setUserId(user);
		system.setPassword(password);
		try {
			AS400SecurityException refused = system.signOnFailure();
			return new SQLException(refused.getMessage(), "28000", refused);
		} catch (IOException e) {
			return new SQLException("The system " + serverName + " is not reachable: " + e, "08001", e);
		}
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
