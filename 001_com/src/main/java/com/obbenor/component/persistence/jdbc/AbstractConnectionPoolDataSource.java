/*
 * Base for a data source that is both a plain DataSource and a ConnectionPoolDataSource: a
 * subclass supplies getConnection, and each getPooledConnection call wraps a new connection in a
 * PooledConnectionImpl with a statement limit. Pool settings are kept as strings in poolProps
 * under fixed key names; setters write them and getters parse them back, giving 0 for any key
 * never set.
 */
package com.obbenor.component.persistence.jdbc;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

public abstract class AbstractConnectionPoolDataSource implements
		ConnectionPoolDataSource, DataSource {

	protected int loginTimeout;
	protected PrintWriter logWriter;
	/**
	 * When passed to the constructor the caller's Properties object is kept itself, so later
	 * setter calls write into it.
	 */
	protected Properties poolProps;

	protected AbstractConnectionPoolDataSource() {
		poolProps = new Properties();
	}

	protected AbstractConnectionPoolDataSource( Properties props ) {
		poolProps = props;
	}

	public PrintWriter getLogWriter() throws SQLException {
		return logWriter;
	}

	public void setLogWriter( PrintWriter out ) throws SQLException {
		logWriter = out;
	}

	public void setLoginTimeout( int seconds ) throws SQLException {
		loginTimeout = seconds;
	}

	public int getLoginTimeout() throws SQLException {
		return loginTimeout;
	}

	/**
	 * Each call opens a fresh connection through getConnection; nothing is cached here.
	 */
	public PooledConnection getPooledConnection() throws SQLException {
		return new com.obbenor.component.persistence.jdbc.PooledConnectionImpl(
				getConnection(), getMaxStatements() );
	}

	public PooledConnection getPooledConnection( String user, String password )
			throws SQLException {
		return new com.obbenor.component.persistence.jdbc.PooledConnectionImpl(
				getConnection( user, password ), getMaxStatements() );
	}

	/**
	 * maxStatements from props overrides the pool's own value: props holding maxStatements 20
	 * gives 20, and without that key the value from setMaxStatements applies. Other keys in props
	 * are ignored.
	 */
	public PooledConnection getPooledConnection( java.util.Properties props )
			throws SQLException {
		return new com.obbenor.component.persistence.jdbc.PooledConnectionImpl(
				getConnection(), getKey( props, "maxStatements", getMaxStatements() ) );
	}

	private static int getKey( java.util.Properties props, String key,
			int defaultValue ) {
		String value = props.getProperty( key );
		return value == null ? defaultValue : getInt( value );
	}

	private void setKey( String key, int value ) {
		poolProps.setProperty( key, String.valueOf( value ) );
	}

	private int getKey( String key ) {
		String value = poolProps.getProperty( key );
		return getInt( value );
	}

	/**
	 * An unset key reads as 0; a value that is not a decimal integer throws NumberFormatException.
	 */
	private static int getInt( String value ) {
		return value == null ? 0 : Integer.parseInt( value );
	}

	public int getMaxStatements() {
		return getKey( "maxStatements" );
	}

	public void setMaxStatements( int maxStatements ) {
		setKey( "maxStatements", maxStatements );
	}

	public int getInitialPoolSize() {
		return getKey( "initialPoolSize" );
	}

	public void setInitialPoolSize( int initialPoolSize ) {
		setKey( "initialPoolSize", initialPoolSize );
	}

	public int getMinPoolSize() {
		return getKey( "minPoolSize" );
	}

	public void setMinPoolSize( int minPoolSize ) {
		setKey( "minPoolSize", minPoolSize );
	}

	public int getMaxPoolSize() {
		return getKey( "maxPoolSize" );
	}

	public void setMaxPoolSize( int maxPoolSize ) {
		setKey( "maxPoolSize", maxPoolSize );
	}

	public int getMaxIdleTime() {
		return getKey( "maxIdleTime" );
	}

	public void setMaxIdleTime( int maxIdleTime ) {
		setKey( "maxIdleTime", maxIdleTime );
	}

	public int getPropertyCycle() {
		return getKey( "propertyCycle" );
	}

	public void setPropertyCycle( int propertyCycle ) {
		setKey( "propertyCycle", propertyCycle );
	}
}
