/*
 * Creates the PAIR_CONN table, which links an explorer node ID to a discovered node ID, by
 * rewriting the @TYPE@ template for the connection's driver through DB_Init.fixCreateStatement,
 * running it, and then adding a unique index on the ID pair. The drop commands take TABLE_NAME
 * from here.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.DB_Init;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Create the pair_connection table.
 * This is a Join Table between explorer and discovered node.
 */
public class CreatePairConnectionTable extends AbstractDatabaseCommand {

    /**
     * Upper-cased at class load to PAIR_CONN; DeletePairConnectionTable and DropPairConnTable
     * build their DROP statements from it.
     */
    public static final String TABLE_NAME = "pair_conn".toUpperCase();

    public static final String EXPLORER_ID = "explorer_id".toUpperCase();
    public static final String DISCOVERED_ID = "discovered_id".toUpperCase();
    /**
     * These two names, like FROM_NETMAP and FROM_STATS, match the same-named columns in
     * CreateNodeTable.
     */
    public static final String DISCOVERY_START_TIME = "discovery_start_tm".toUpperCase();
    public static final String DISCOVERY_STOP_TIME = "discovery_stop_tim".toUpperCase();
    public static final String LAST_CONN_E_TO_D = "last_conn_e2d".toUpperCase();
    public static final String LAST_CONN_D_TO_E = "last_conn_d2e".toUpperCase();
    public static final String TIMES_CONN_D_TO_E = "times_conn_d2e".toUpperCase();
    public static final String TIMES_CONN_E_TO_D = "times_conn_e2d".toUpperCase();
    public static final String FROM_NETMAP = "from_netmap".toUpperCase();
    public static final String FROM_STATS = "from_stats".toUpperCase();

    public static final String CC_NAME = "cc_name".toUpperCase();

    private static final String CREATE_TABLE = 
        "CREATE TABLE " + TABLE_NAME +
        "(" +
        // No primary key, since this joins two keys
        EXPLORER_ID + " @LONGNUMBER@" + " NOT NULL" +
        ", " + DISCOVERED_ID + " @LONGNUMBER@" + " NOT NULL" +
	", " + CC_NAME + " @VARCHAR@(10)" +

        ", " + DISCOVERY_START_TIME + " @VARCHAR@(24)" +
        ", " + DISCOVERY_STOP_TIME + " @VARCHAR@(24)" +
        ", " + LAST_CONN_E_TO_D + " @VARCHAR@(24)" +
        ", " + LAST_CONN_D_TO_E + " @VARCHAR@(24)" +
        ", " + TIMES_CONN_E_TO_D + " @NUMBER@" +
        ", " + TIMES_CONN_D_TO_E + " @NUMBER@" +
        ", " + FROM_NETMAP + " @BOOLEAN@" +
        ", " + FROM_STATS + " @BOOLEAN@" +
    
        // End of fields ...
        ") ";

    // Unique index on the explorer / discovered pair
    private static final String INDEX_SQL = "CREATE UNIQUE INDEX " + TABLE_NAME + "_ndx ON " + TABLE_NAME + "(" + EXPLORER_ID + "," + DISCOVERED_ID + ")";

    /**
     * Create it
     */
    @Override
    public int executeUpdate(Connection connection) throws SQLException {
        Statement stmt = null;
        try {
            stmt = connection.createStatement();

            String driverClass = connection.getMetaData().getDriverName();
            String sql = DB_Init.fixCreateStatement(CREATE_TABLE, driverClass);
            int result = stmt.executeUpdate(sql);

            // The index follows the table; if it fails, PAIR_CONN already exists and the
            // SQLException propagates after stmt is closed.
            createPrimaryIndex(connection);
            
            return result;
        } finally {
            close(stmt);
        }
    }

    /**
     * Runs CREATE UNIQUE INDEX PAIR_CONN_ndx ON PAIR_CONN(EXPLORER_ID,DISCOVERED_ID) unaltered;
     * with it, a second row for the pair (1, 2) is rejected, while (2, 1) is a separate pair and
     * is allowed.
     */
    private void createPrimaryIndex(Connection connection) throws SQLException {
        Statement indexStmt = null;
        indexStmt = connection.createStatement();
        String sql = INDEX_SQL;
        try {
            indexStmt.executeUpdate(sql);
        } finally {
            close(indexStmt);
        }
    }

    /**
     * The create table statement
     */
    @Override
    public String getExecuteUpdateSql() {
        // Returns the unrewritten template, placeholders included.
        return CREATE_TABLE;
    }

}
