// Stand-in for the tenx application runtime (IBM framework, not served by any registry): holds the
// connection manager that the persistence stand-in uses and the per-thread set-up of a persistence session.
// In a web application, where nothing sets a manager, it takes the data source that the web container
// gives the application (CONTAINER_DATA_SOURCE).
package com.ibm.tenx.app;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.tenx.core.Context;
import com.ibm.tenx.db.PersistenceSession;

public final class TenxRuntime {

	/** Where the web container binds the product's data source for its applications. */
	public static final String CONTAINER_DATA_SOURCE = "java:comp/env/jdbc/SCCDataSource";

	private static volatile ConnectionManager connectionManager;
	private static final ThreadLocal<Boolean> SETUP = new ThreadLocal<Boolean>();

	private TenxRuntime() {
	}

	public static void setConnectionManager(ConnectionManager manager) {
		connectionManager = manager;
		ConnectionManager.setConnectionManager(manager);
	}

	public static ConnectionManager getConnectionManager() {
		return connectionManager;
	}

	public static boolean isInitialized() {
		return connectionManager != null;
	}

	/** Gives this thread a fresh persistence session. */
	public static void setUp() {
		if (connectionManager == null) {
			final DataSource dataSource = containerDataSource();
			if (dataSource != null) {
				setConnectionManager(new ConnectionManager() {
					@Override
					public Connection getConnection() throws SQLException {
						return dataSource.getConnection();
					}
				});
			}
		}
		PersistenceSession.newInstance();
		SETUP.set(Boolean.TRUE);
	}

	private static DataSource containerDataSource() {
		try {
			return (DataSource) new InitialContext().lookup(CONTAINER_DATA_SOURCE);
		} catch (NamingException e) {
			return null;
		}
	}

	public static boolean isSetup() {
		return Boolean.TRUE.equals(SETUP.get());
	}

	/** Drops this thread's session (unwritten work is lost) and context. */
	public static void tearDown() {
		PersistenceSession.currentSession().close();
		Context.clear();
		SETUP.remove();
	}
}
