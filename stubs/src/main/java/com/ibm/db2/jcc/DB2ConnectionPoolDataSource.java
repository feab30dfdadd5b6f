/*
 * Stand-in for the DB2 JDBC driver (IBM Data Server Driver for JDBC), a package of the product's maker
 * that is not fetched here. The pooled form of DB2DataSource: a pooled connection holds one physical
 * connection made as DB2DataSource makes it, and hands out a handle whose close tells the pool's
 * listeners that the connection is free again; an SQL error of class 08 (connection) on the handle
 * tells them that the connection is lost.
 */
package com.ibm.db2.jcc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class DB2ConnectionPoolDataSource extends DB2DataSource implements ConnectionPoolDataSource {

	public PooledConnection getPooledConnection() throws SQLException {
		return new Pooled(getConnection());
	}

	public PooledConnection getPooledConnection(String user, String password) throws SQLException {
		return new Pooled(getConnection(user, password));
	}

	private static class Pooled implements PooledConnection {

		private final Connection physical;
		private final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<ConnectionEventListener>();

		Pooled(Connection physical) {
			this.physical = physical;
		}

		public Connection getConnection() throws SQLException {
			if (physical.isClosed()) {
				throw new SQLException("The pooled connection is closed", "08003");
			}
			InvocationHandler handler = new InvocationHandler() {
				private boolean closed;

				public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
					String name = method.getName();
					if (name.equals("close")) {
						if (!closed) {
							closed = true;
							ConnectionEvent event = new ConnectionEvent(Pooled.this);
							for (ConnectionEventListener listener : listeners) {
								listener.connectionClosed(event);
							}
						}
						return null;
					}
					if (name.equals("isClosed")) {
						return closed || physical.isClosed();
					}
					if (closed) {
						throw new SQLException("The connection is closed", "08003");
					}
					try {
						return method.invoke(physical, args);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof SQLException && String.valueOf(((SQLException) cause).getSQLState()).startsWith("08")) {
							ConnectionEvent event = new ConnectionEvent(Pooled.this, (SQLException) cause);
							for (ConnectionEventListener listener : listeners) {
								listener.connectionErrorOccurred(event);
							}
						}
						throw cause;
					}
				}
			};
			return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] { Connection.class }, handler);
		}

		public void close() throws SQLException {
			physical.close();
		}

		public void addConnectionEventListener(ConnectionEventListener listener) {
			listeners.add(listener);
		}

		public void removeConnectionEventListener(ConnectionEventListener listener) {
			listeners.remove(listener);
		}

		/** Statements are not pooled here, so there are no statement events to tell. */
		public void addStatementEventListener(StatementEventListener listener) {
		}

		public void removeStatementEventListener(StatementEventListener listener) {
		}
	}
}
