/*
 * Base class for data sources that serve both plain and pooled connections: subclasses supply
 * getConnection, and this class keeps the login timeout, the log writer and the integer pool
 * settings. Each pool setting is kept as a decimal string in one Properties object under a
 * PoolConstants key, and the setters and getters convert through it. getPooledConnection pairs a
 * connection from getConnection with the maxStatements limit and hands both to
 * PooledConnectionImpl.
 */
package com.obbenor.scc.common.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * Wrapper datasource that holds properties associated with pooled connections.
 */
public abstract class AbstractConnectionPoolDataSource implements
		ConnectionPoolDataSource, DataSource {

	protected int loginTimeout;

	protected PrintWriter logWriter;

	protected Properties poolProps;

	protected AbstractConnectionPoolDataSource() {
		this.poolProps = new Properties();
	}

	/**
	 * Stores the caller's Properties object itself, so later setters write into it; it must not be
	 * null because every pool getter and setter reads it.
	 */
	protected AbstractConnectionPoolDataSource(Properties props) {
		this.poolProps = props;
	}

	public PrintWriter getLogWriter() throws SQLException {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		this.logWriter = out;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		this.loginTimeout = seconds;
	}

	public int getLoginTimeout() throws SQLException {
		return loginTimeout;
	}

	public PooledConnection getPooledConnection() throws SQLException {
		return new PooledConnectionImpl(getConnection(), getMaxStatements());
	}

	public PooledConnection getPooledConnection(String user, String password)
			throws SQLException {
		return new PooledConnectionImpl(getConnection(user, password),
				getMaxStatements());
	}

	public PooledConnection getPooledConnection(Properties props)
			throws SQLException {
		// A maxStatements entry in props overrides this instance's value for this one connection;
		// without it the stored value is used.
		return new PooledConnectionImpl(getConnection(),
				getKey(props, "maxStatements", getMaxStatements()));
	}

	private static int getKey(Properties props, String key, int defaultValue) {
		String value = props.getProperty(key);
		return (value == null) ? defaultValue : getInt(value);
	}

	/**
	 * setMaxPoolSize(20) stores the string "20", which getMaxPoolSize later parses back to 20.
	 */
	private void setKey(String key, int value) {
		poolProps.setProperty(key, String.valueOf(value));
	}

	private int getKey(String key) {
		String value = poolProps.getProperty(key);
		return getInt(value);
	}

	/**
	 * A missing key reads as 0, so getMaxPoolSize() before any setMaxPoolSize call returns 0; a
	 * non-numeric value throws NumberFormatException.
	 */
	private static int getInt(String value) {
		return value == null ? 0 : Integer.parseInt(value);
	}

	public int getMaxStatements() {
		return getKey(PoolConstants.MAX_STATEMENTS);

	}

	public void setMaxStatements(int maxStatements) {
		setKey(PoolConstants.MAX_STATEMENTS, maxStatements);
	}

	public int getInitialPoolSize() {
		return getKey(PoolConstants.INITIAL_POOL_SIZE);
	}

	public void setInitialPoolSize(int initialPoolSize) {
		setKey(PoolConstants.INITIAL_POOL_SIZE, initialPoolSize);
	}

	public int getMinPoolSize() {
		return getKey(PoolConstants.MIN_POOL_SIZE);
	}

	public void setMinPoolSize(int minPoolSize) {
		setKey(PoolConstants.MIN_POOL_SIZE, minPoolSize);
	}

	public int getMaxPoolSize() {
		return getKey(PoolConstants.MAX_POOL_SIZE);
	}

	public void setMaxPoolSize(int maxPoolSize) {
		setKey(PoolConstants.MAX_POOL_SIZE, maxPoolSize);
	}

	public int getMaxIdleTime() {
		return getKey(PoolConstants.MAX_IDLE_TIME);
	}

	public void setMaxIdleTime(int maxIdleTime) {
		setKey(PoolConstants.MAX_IDLE_TIME, maxIdleTime);
	}

	public int getPropertyCycle() {
		return getKey(PoolConstants.PROPERTY_CYCLE);
	}

	public void setPropertyCycle(int propertyCycle) {
		setKey(PoolConstants.PROPERTY_CYCLE, propertyCycle);
	}

}
