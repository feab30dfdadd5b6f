// Stand-in for the tenx application runtime (IBM framework, not served by any registry): holds the
// connection manager that the persistence stand-in uses and the per-thread set-up of a persistence session.
package com.ibm.tenx.app;

import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.tenx.core.Context;
import com.ibm.tenx.db.PersistenceSession;

public final class TenxRuntime {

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
		PersistenceSession.newInstance();
		SETUP.set(Boolean.TRUE);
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
