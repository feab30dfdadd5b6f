// Stand-in for the com.ibm.saas framework's SimpleConnectionManager (not served by any registry): a small
// pool of java.sql connections from DriverManager for the driver, URL, user and password handed in.
// Closing a handed-out connection puts it back into the pool (up to maxConnectionsInPool idle ones);
// an idle connection older than maxIdleMillis is closed instead of being reused.
package com.ibm.saas.db.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

public class SimpleConnectionManager extends ConnectionManager {

    private final String url;
    private final String user;
    private final String password;
    private final int maxConnectionsInPool;
    private final long maxIdleMillis;
    private final Deque<Idle> idle = new ArrayDeque<Idle>();

    private static final class Idle {
        final Connection con;
        final long since;
        Idle(Connection con, long since) { this.con = con; this.since = since; }
    }

    public SimpleConnectionManager(String driver, String url, String user, String password,
                                   int maxConnectionsInPool) throws SQLException {
        this(driver, url, user, password, maxConnectionsInPool, Long.MAX_VALUE);
    }

    public SimpleConnectionManager(String driver, String url, String user, String password,
                                   int maxConnectionsInPool, long maxIdleMillis) throws SQLException {
        if (driver != null && driver.trim().length() > 0) {
            try {
                Class.forName(driver.trim());
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + driver, e);
            }
        }
        this.url = url;
        this.user = user;
        this.password = password;
        this.maxConnectionsInPool = maxConnectionsInPool;
        this.maxIdleMillis = maxIdleMillis;
    }

    @Override
    public Connection getConnection() throws SQLException {
        Connection con = null;
        while (con == null) {
            Idle i;
            synchronized (idle) {
                i = idle.pollFirst();
            }
            if (i == null) {
                con = DriverManager.getConnection(url, user, password);
            } else if (System.currentTimeMillis() - i.since > maxIdleMillis || !i.con.isValid(5)) {
                closeQuietly(i.con);
            } else {
                con = i.con;
            }
        }
        return wrap(con);
    }

    private void release(Connection con) throws SQLException {
        if (con.isClosed()) {
            return;
        }
        if (!con.getAutoCommit()) {
            con.rollback();
            con.setAutoCommit(true);
        }
        synchronized (idle) {
            if (idle.size() < maxConnectionsInPool) {
                idle.addFirst(new Idle(con, System.currentTimeMillis()));
                return;
            }
        }
        con.close();
    }

    private Connection wrap(final Connection con) {
        InvocationHandler handler = new InvocationHandler() {
            private boolean closed;

            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals("close") && method.getParameterCount() == 0) {
                    if (!closed) {
                        closed = true;
                        release(con);
                    }
                    return null;
                }
                if (name.equals("isClosed") && method.getParameterCount() == 0) {
                    return closed || con.isClosed();
                }
                if (closed && !name.equals("equals") && !name.equals("hashCode") && !name.equals("toString")) {
                    throw new SQLException("Connection is closed");
                }
                if ((name.equals("commit") || name.equals("rollback")) && method.getParameterCount() == 0 && con.getAutoCommit()) {
                    // in auto-commit mode each statement is already committed: the callers' closing commit is a no-op
                    return null;
                }
                try {
                    return method.invoke(con, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
                new Class<?>[]{Connection.class}, handler);
    }

    private static void closeQuietly(Connection con) {
        try {
            con.close();
        } catch (SQLException e) {
            // already unusable
        }
    }
}
