/*
 * Stand-in for JTOpen (the IBM Toolbox for Java), a package of the product's maker that is not fetched
 * here. A data source of the system's database: it signs on to the system (see AS400) and connects, with
 * Derby's network client, to the database that the system names, its library list's first library as the
 * current schema. The statements of the system's SQL that Derby lacks become Derby's: CREATE ALIAS A FOR F
 * (or F(M), member M of file F, which the stand-in system holds as table F_M) a synonym, DROP ALIAS A its drop.
 * A failed sign-on fails the connection: SQL state 08001 when the system cannot be reached, 28000 when the
 * sign-on is refused.
 */
package com.ibm.as400.access;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

public class AS400JDBCDataSource implements DataSource {

	private static final Pattern CREATE_ALIAS = Pattern.compile("\\s*CREATE\\s+ALIAS\\s+(\\S+)\\s+FOR\\s+([^\\s(]+)(?:\\((\\w+)\\))?\\s*", Pattern.CASE_INSENSITIVE);
	private static final Pattern DROP_ALIAS = Pattern.compile("\\s*DROP\\s+ALIAS\\s+(\\S+)\\s*", Pattern.CASE_INSENSITIVE);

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
		Trace.log(Trace.JDBC, "Connecting to the database of " + serverName + " " + settings);
		AS400 system = new AS400();
		system.setSystemName(serverName);
		system.setUserId(user);
		system.setPassword(password);
		List<String> answer;
		try {
			answer = system.send("DATABASE");
		} catch (AS400SecurityException refused) {
			throw new SQLException(refused.getMessage(), "28000", refused);
		} catch (IOException e) {
			throw new SQLException("The system " + serverName + " is not reachable: " + e, "08001", e);
		}
		Connection connection = DriverManager.getConnection(answer.get(0).substring(2), user, password);
		String libraries = settings.getProperty("libraries", "").trim();
		if (libraries.length() > 0) {
			try (Statement s = connection.createStatement()) {
				s.executeUpdate("SET SCHEMA " + libraries.split("[\\s,]+")[0]);
			}
		}
		return (Connection) dialect(connection, Connection.class);
	}

	/** The connection or statement, with the SQL that it is given in Derby's form. */
	private static Object dialect(Object target, Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && method.getName().matches("prepare.*|execute.*|addBatch")) {
				args[0] = derbySql((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return method.getName().equals("createStatement") ? dialect(result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	static String derbySql(String sql) {
		Matcher alias = CREATE_ALIAS.matcher(sql);
		if (alias.matches()) {
			return "CREATE SYNONYM " + alias.group(1) + " FOR " + alias.group(2) + (alias.group(3) == null ? "" : "_" + alias.group(3));
		}
		alias = DROP_ALIAS.matcher(sql);
		return alias.matches() ? "DROP SYNONYM " + alias.group(1) : sql;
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
