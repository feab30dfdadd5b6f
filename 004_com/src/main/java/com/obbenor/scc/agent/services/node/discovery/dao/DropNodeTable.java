/*
 * Sends DROP TABLE for the CreateNodeTable table name and records the statement, with the same
 * effect as DeleteNodeTable; the Statement is closed in finally whether the drop succeeds or
 * throws.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class DropNodeTable extends AbstractDatabaseCommand {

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
            // The field keeps this text after the call, including when executeUpdate throws, since
            // it is set before the statement runs.
            sql = "DROP TABLE " + CreateNodeTable.TABLE_NAME;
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
