// Stand-in for the com.ibm.saas framework's ConnectionManager (not served by any registry): holds the
// process-wide manager that hands out JDBC connections (set by TenxRuntime.setConnectionManager) and
// tells the database's dialect.
package com.ibm.saas.db.jdbc;

import java.sql.Connection;
import java.sql.SQLException;

public abstract class ConnectionManager {

    private static volatile ConnectionManager instance;

    private volatile DatabaseDialect dialect;

    /** The manager in use, or null when none has been set. */
    public static ConnectionManager getInstance() {
        return instance;
    }

    public static void setConnectionManager(ConnectionManager manager) {
        instance = manager;
    }

    /** A connection that the caller closes when done. */
    public abstract Connection getConnection() throws SQLException;

    /** The dialect of the database behind this manager, found from a connection's metadata once. */
    public DatabaseDialect getDialect() {
        if (dialect == null) {
            try (Connection con = getConnection()) {
                dialect = JDBCUtil.guessDialect(con);
            } catch (SQLException e) {
                throw new com.ibm.saas.core.exception.BaseRuntimeException(e);
            }
        }
        return dialect;
    }
}
