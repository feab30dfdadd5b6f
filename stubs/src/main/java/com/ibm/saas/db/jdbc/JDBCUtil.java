// Stand-in for the com.ibm.saas framework's JDBCUtil (not served by any registry): runs prepared
// statements through java.sql with the values bound as parameters, and tells database types apart.
// SQL errors come back unchecked, as BaseRuntimeException.
package com.ibm.saas.db.jdbc;

import com.ibm.saas.core.exception.BaseRuntimeException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class JDBCUtil {

    private JDBCUtil() {
    }

    public static ResultSet executePreparedStatementQuery(Connection con, String sql, Object... params) {
        try (PreparedStatement stmt = prepare(con, sql, params);
             java.sql.ResultSet rs = stmt.executeQuery()) {
            return new ResultSet(rs);
        } catch (SQLException e) {
            throw new BaseRuntimeException(sql, e);
        }
    }

    /** Runs an INSERT, UPDATE, DELETE or DDL statement; commits afterwards when asked and not in auto-commit. */
    public static int executePreparedStatementUpdate(Connection con, String sql, boolean commit, Object... params) {
        try (PreparedStatement stmt = prepare(con, sql, params)) {
            int count = stmt.executeUpdate();
            if (commit && !con.getAutoCommit()) {
                con.commit();
            }
            return count;
        } catch (SQLException e) {
            throw new BaseRuntimeException(sql, e);
        }
    }

    /** The first column of the first row of a count query, 0 when it returns no row. */
    public static int executePreparedStatementCount(Connection con, String sql, Object... params) {
        ResultSet rs = executePreparedStatementQuery(con, sql, params);
        return rs.getRowCount() == 0 ? 0 : rs.getRow(0).getInt(0);
    }

    public static int executeCount(Connection con, String sql) {
        return executePreparedStatementCount(con, sql);
    }

    private static PreparedStatement prepare(Connection con, String sql, Object[] params) throws SQLException {
        PreparedStatement stmt = con.prepareStatement(sql);
        try {
            for (int i = 0; params != null && i < params.length; i++) {
                Object p = params[i];
                if (p instanceof java.util.Date && !(p instanceof java.sql.Date) && !(p instanceof java.sql.Time)
                        && !(p instanceof Timestamp)) {
                    p = new Timestamp(((java.util.Date) p).getTime());
                }
                stmt.setObject(i + 1, p);
            }
            return stmt;
        } catch (SQLException e) {
            stmt.close();
            throw e;
        }
    }

    /** The dialect of the database behind the connection, from its product name. */
    public static DatabaseDialect guessDialect(Connection con) throws SQLException {
        String product = con.getMetaData().getDatabaseProductName().toLowerCase();
        if (product.contains("oracle")) {
            return DatabaseDialect.ORACLE;
        } else if (product.contains("microsoft") || product.contains("sql server")) {
            return DatabaseDialect.SQLSERVER;
        } else if (product.startsWith("db2")) {
            return DatabaseDialect.DB2;
        } else if (product.contains("mysql") || product.contains("mariadb")) {
            return DatabaseDialect.MYSQL;
        } else if (product.contains("derby")) {
            return DatabaseDialect.DERBY;
        }
        return DatabaseDialect.OTHER;
    }

    // Database type names as the configuration writes them (JDBCConstants): MySQL, Oracle, DB2, DB2zOS,
    // MSSQL, Derby; compared without regard to case.

    public static boolean isMY_SQL(String dbType) {
        return "MySQL".equalsIgnoreCase(dbType);
    }

    public static boolean isOracle(String dbType) {
        return "Oracle".equalsIgnoreCase(dbType);
    }

    public static boolean isDB2(String dbType) {
        return "DB2".equalsIgnoreCase(dbType);
    }

    public static boolean isDB2zOS(String dbType) {
        return "DB2zOS".equalsIgnoreCase(dbType);
    }

    public static boolean isMSSQL(String dbType) {
        return "MSSQL".equalsIgnoreCase(dbType);
    }

    public static boolean isDerby(String dbType) {
        return "Derby".equalsIgnoreCase(dbType);
    }
}
