/*
 * Sends DROP TABLE PAIR_CONN, with the name taken from CreatePairConnectionTable, and records that
 * text so getExecuteUpdateSql can return it; before the first call the getter returns null.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DropPairConnTable extends AbstractDatabaseCommand {

    private String sql = null;

    /**
     * Drop it
     */
    @Override
    public int executeUpdate(Connection connection) throws SQLException {
        Statement stmt = null;
        int result = 0;
        try {
            stmt = connection.createStatement();

            connection.getMetaData().getDriverName();
            sql = "DROP TABLE " + CreatePairConnectionTable.TABLE_NAME;
            // A DROP returns no rows, so JDBC reports 0 here; a missing table surfaces as an
            // SQLException after the finally has closed the Statement.
            result = stmt.executeUpdate(sql);

            return result;
        } finally {
            close(stmt);
        }
    }

    /**
     * The last executed statement
     */
    @Override
    public String getExecuteUpdateSql() {
        return sql;
    }

}
