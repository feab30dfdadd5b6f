/*
 * Drops the pair connection table by sending DROP TABLE PAIR_CONN, with the name taken from
 * CreatePairConnectionTable, and keeps that text in a field for getExecuteUpdateSql.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Drop the Pair Connection Table
 */
public class DeletePairConnectionTable extends AbstractDatabaseCommand {

    private String sql = null;

    public DeletePairConnectionTable() {
        super();
    }

    /**
     * Drop it
     */
    @Override
    public int executeUpdate(Connection connection) throws SQLException {
        Statement stmt = connection.createStatement();
        try {
            // sql is assigned before execution, so a failed drop still leaves the attempted
            // statement readable; a DROP returns nothing, so JDBC reports 0 here.
            sql = "DROP TABLE " + CreatePairConnectionTable.TABLE_NAME;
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
