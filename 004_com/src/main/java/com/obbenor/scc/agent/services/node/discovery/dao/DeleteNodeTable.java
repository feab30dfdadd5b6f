/*
 * Drops the table named by CreateNodeTable.TABLE_NAME through a JDBC Statement and remembers the
 * SQL it sent, so getExecuteUpdateSql returns null until executeUpdate has run.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Drop the discovery node table
 */
public class DeleteNodeTable extends AbstractDatabaseCommand {

    private String sql = null;

    public DeleteNodeTable() {
        super();
    }

    /**
     * Drop it
     */
    @Override
    public int executeUpdate(Connection connection) throws SQLException {
        // The statement is created before the try, so the finally block only closes a Statement
        // that exists.
        Statement stmt = connection.createStatement();
        try {
            sql = "DROP TABLE " + CreateNodeTable.TABLE_NAME;
            int result = stmt.executeUpdate(sql);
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
