/*
 * Stores, updates, deletes and truncates rows of the PAIR_CONN table, where each row is keyed by
 * an explorer node id, a discovered node id and a name string. Each public method builds an
 * anonymous AbstractDatabaseCommand, which is a JdbcDbOperation, and passes it to the inherited
 * executeUpdate, which supplies the Connection. Only store passes the extra true flag. Date fields
 * are kept as text: they are formatted with the shared dateFormat field on write and parsed with
 * it on read. clearTable picks its truncate syntax from the configured database type.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import com.obbenor.scc.agent.services.node.discovery.PairConnectionOid;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JDBC DAO implementation for storage & retrieval of
 * a PairConnection.
 */
public class PairConnectionJdbcDAO extends RecoverableDAO implements PairConnectionDAO {

    /**
     * Fetched once per DAO instance and used for every date column in both directions, so text
     * written under one format must be parsed under the same one.
     */
    DateFormat dateFormat = SCCNotification.getDateFormat();
    /**
     * Matches on the two node ids and the name, binding explorer id first, discovered id second
     * and name third.
     */
    private static final String removeByPairConnectionNodeIdStmt = "DELETE FROM PAIR_CONN " +
    "WHERE EXPLORER_ID = ? AND DISCOVERED_ID = ? AND CC_NAME = ?";

    /**
     * The eight SET values are bound first, then the key in the order name, explorer id,
     * discovered id, which is the order updateDbOperation fills its conjunction list.
     */
    static final String updateSQL = "UPDATE PAIR_CONN " +
    "SET DISCOVERY_START_TM = ?, DISCOVERY_STOP_TIM = ?, LAST_CONN_E2D = ?, LAST_CONN_D2E = ?, " +
    "TIMES_CONN_E2D = ?, TIMES_CONN_D2E = ?, FROM_NETMAP = ?, FROM_STATS = ? " +
    "WHERE CC_NAME = ? AND EXPLORER_ID = ? AND DISCOVERED_ID = ?";

    private static final String truncateStmt = "TRUNCATE TABLE PAIR_CONN";
    /**
     * IMMEDIATE is added only for the DB2 family; clearTable makes the choice.
     */
    private static final String truncateStmtDb2 = "TRUNCATE TABLE PAIR_CONN IMMEDIATE";

    /**
     * The column order here is explorer id, name, discovered id and then the data columns, and
     * insertPairConnection binds by a running index in exactly this order, so the two must change
     * together.
     */
    static final String insertSQL = "insert into PAIR_CONN (   " +
    "EXPLORER_ID, CC_NAME, DISCOVERED_ID, DISCOVERY_START_TM, DISCOVERY_STOP_TIM,  " +
    "LAST_CONN_E2D, LAST_CONN_D2E, TIMES_CONN_E2D, TIMES_CONN_D2E,  " +
    "FROM_NETMAP, FROM_STATS ) values (  " +
    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The delete matches all three key parts, so a row is removed only when the name and both node
     * ids are equal.
     */
    @Override
    public int removeByPairConnection(String ccName, PairConnectionOid primaryKey) throws Exception {
        JdbcDbOperation dbOperation = removeByPairConnectionDbOperation(ccName, primaryKey);
        int result = executeUpdate(dbOperation);
        return result;
    }

    /**
     * Values are added in the placeholder order of the DELETE (explorer, discovered, name). A
     * missing id stays as a null entry so the later positions do not shift.
     */
    JdbcDbOperation removeByPairConnectionDbOperation(String ccName, final PairConnectionOid primaryKey) {
        List conjunctions = new ArrayList();
        conjunctions.add(primaryKey.getExplorerNodeId() != null ? new Long(primaryKey.getExplorerNodeId().longValue()) : null);
        conjunctions.add(primaryKey.getDiscoveredNodeId() != null ? new Long(primaryKey.getDiscoveredNodeId().longValue()) : null);
        conjunctions.add(ccName);
        // Unlike the truncate command, this one is given the SQL and the value list, and its
        // statement comes from the command's own prepareStatement rather than straight from the
        // connection.
        return new AbstractDatabaseCommand(removeByPairConnectionNodeIdStmt, conjunctions) {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return removeByPairConnectionNodeIdStmt;
            }
        };
    }

    public PairConnectionJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    /**
     * The insert adds a new row; a row with the same key is not updated here, that is the job of
     * update.
     */
    @Override
    public int store(String ccName, PairConnection pairConnection) throws Exception {
        JdbcDbOperation dbOperation = storeDbOperation(ccName, pairConnection);
        int result = executeUpdate(dbOperation, true);
        return result;
    }

    /**
     * No SQL or value list is handed to the command; all binding happens inside
     * insertPairConnection on the supplied connection.
     */
    JdbcDbOperation storeDbOperation(final String ccName, final PairConnection pairConnection) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                 return insertPairConnection(connection, ccName, pairConnection);
            }

            @Override
            public String getExecuteUpdateSql() {
                return insertSQL;
            }
        };
    }

    @Override
    public int update(String ccName, PairConnection pairConnection) throws Exception {
        JdbcDbOperation dbOperation = updateDbOperation(ccName, pairConnection);
        int result = executeUpdate(dbOperation);
        return result;
    }

    /**
     * There are eleven values in updateSQL placeholder order: four formatted dates, two counts,
     * two flags, the name, then the explorer and discovered ids, with a null id kept as a null
     * entry.
     */
    JdbcDbOperation updateDbOperation(final String ccName, final PairConnection pCon) {
        // JDBC parameter indexes start at 1.
        final int outParamStartIndex = 1;
        ArrayList conjunctions = new ArrayList();
        conjunctions.add(formatDate(pCon.getDiscoveryStartTime(), dateFormat));
        conjunctions.add(formatDate(pCon.getDiscoveryStopTime(), dateFormat));
        conjunctions.add(formatDate(pCon.getLastConnectedEtoD(), dateFormat));
        conjunctions.add(formatDate(pCon.getLastConnectedDtoE(), dateFormat));
        conjunctions.add(new Integer(pCon.getTimesConnectedEtoD()));
        conjunctions.add(new Integer(pCon.getTimesConnectedDtoE()));
        conjunctions.add(new Boolean(pCon.isFromNetmap()));
        conjunctions.add(new Boolean(pCon.isFromStats()));
        conjunctions.add(ccName);
        conjunctions.add(pCon.getExplorerNodeId() != null ? new Long(pCon.getExplorerNodeId().longValue()) : null);
        conjunctions.add(pCon.getDiscoveredNodeId() != null ? new Long(pCon.getDiscoveredNodeId().longValue()) : null);

        return new AbstractDatabaseCommand(updateSQL, conjunctions) {

            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement updateStmt = null;
                int idx = outParamStartIndex;
                try {
                    updateStmt = prepareStatement(connection);

                    // null dates are bound explicitly at their fixed parameter positions
                    if (pCon.getDiscoveryStartTime() == null) {
                        // Indexes 1 to 4 are the four date placeholders in updateSQL, so
                        // reordering its SET clause means changing these numbers too.
                        updateStmt.setNull(1, Types.VARCHAR);
                    }
                    if (pCon.getDiscoveryStopTime() == null) {
                        updateStmt.setNull(2, Types.VARCHAR);
                    }
                    if (pCon.getLastConnectedEtoD() == null) {
                        updateStmt.setNull(3, Types.VARCHAR);
                    }
                    if (pCon.getLastConnectedDtoE() == null) {
                        updateStmt.setNull(4, Types.VARCHAR);
                    }

                    // A result of 0 means no row matched the name and both ids; nothing is
                    // inserted in that case.
                    int result = updateStmt.executeUpdate();
                    return result;
                } finally {
                    close(updateStmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return updateSQL;
            }
        };
    }

    /**
     * The configuration comes from the JDBCServiceUtil singleton. DB2 and DB2 z/OS get
     * truncateStmtDb2, every other type gets the plain statement. The table is emptied for all
     * names, not just one.
     */
    @Override
    public void clearTable() throws Exception {
        JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
        String dbType = config.getDbType();
        String stmt = (JdbcConfiguration.isDB2(dbType)
                        || JdbcConfiguration.isDB2zOS(dbType))
        ? truncateStmtDb2 : truncateStmt;
        JdbcDbOperation dbOperation = truncateDbOperation(stmt);
        executeUpdate(dbOperation);
    }

    /**
     * The parameter hides the static truncateStmt field. The statement has no placeholders, so it
     * is prepared directly on the connection with nothing bound.
     */
    JdbcDbOperation truncateDbOperation(final String truncateStmt) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(truncateStmt);
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return truncateStmt;
            }
        };
    }

    /**
     * Each row of rs becomes one PairConnection, in cursor order. getLong, getInt and getBoolean
     * turn SQL NULL into 0 or false, so a null id comes back as 0. CC_NAME is not read, so the
     * objects carry no name. A ParseException from a date column ends the loop, and the rows
     * collected so far are dropped with the local list.
     */
    private Collection translatePairConnectionsFromResultSet(ResultSet rs) throws SQLException, ParseException {
        Collection pConnections = new ArrayList();

        while (rs.next()) {
            PairConnection pCon = new PairConnection();
            pCon.setExplorerNodeId(new Long(rs.getLong("EXPLORER_ID")));
            pCon.setDiscoveredNodeId(new Long(rs.getLong("DISCOVERED_ID")));
            pCon.setDiscoveryStartTime(parseDate(rs.getString("DISCOVERY_START_TM"), dateFormat));
            pCon.setDiscoveryStopTime(parseDate(rs.getString("DISCOVERY_STOP_TIM"), dateFormat));
            pCon.setLastConnectedEtoD(parseDate(rs.getString("LAST_CONN_E2D"), dateFormat));
            pCon.setLastConnectedDtoE(parseDate(rs.getString("LAST_CONN_D2E"), dateFormat));
            pCon.setTimesConnectedEtoD(rs.getInt("TIMES_CONN_E2D"));
            pCon.setTimesConnectedDtoE(rs.getInt("TIMES_CONN_D2E"));
            pCon.setFromNetmap(rs.getBoolean("FROM_NETMAP"));
            pCon.setFromStats(rs.getBoolean("FROM_STATS"));
            pConnections.add(pCon);
        }
        return pConnections;
    }

    /**
     * The parameters are bound with a post-incremented index from 1 to 11, matching insertSQL.
     * setLong takes a primitive, so both node ids must be non-null or unboxing throws
     * NullPointerException before the insert runs.
     */
    private int insertPairConnection(Connection connection, String ccName, PairConnection pCon) throws SQLException {
        PreparedStatement insertStmt = null;
        int idx = 1;
        try{
            insertStmt = connection.prepareStatement(insertSQL);

            insertStmt.setLong(idx++, pCon.getExplorerNodeId());
            insertStmt.setString(idx++, ccName);
            insertStmt.setLong(idx++, pCon.getDiscoveredNodeId());
            insertStmt.setString(idx++, formatDate(pCon.getDiscoveryStartTime(), dateFormat));
            insertStmt.setString(idx++, formatDate(pCon.getDiscoveryStopTime(), dateFormat));
            insertStmt.setString(idx++, formatDate(pCon.getLastConnectedEtoD(), dateFormat));
            insertStmt.setString(idx++, formatDate(pCon.getLastConnectedDtoE(), dateFormat));
            insertStmt.setInt(idx++, pCon.getTimesConnectedEtoD());
            insertStmt.setInt(idx++, pCon.getTimesConnectedDtoE());
            insertStmt.setBoolean(idx++, pCon.isFromNetmap());
            insertStmt.setBoolean(idx++, pCon.isFromStats());

            // The statement is closed in the finally block whether the insert succeeds or throws.
            int result = insertStmt.executeUpdate();

            return result;
        } finally{
            close(insertStmt);
        }
    }

    /**
     * This binds the same eleven updateSQL values in the same order as the conjunction list in
     * updateDbOperation, but directly with a running index. Both ids are unboxed for setLong and
     * must be non-null.
     */
    private int updatePairConnection(Connection connection, String ccName, PairConnection pCon, ArrayList conjunctions) throws SQLException {
        PreparedStatement insertStmt = null;
        int idx = 1;
        try {
            insertStmt = connection.prepareStatement(updateSQL);
            insertStmt.setString(idx++, formatDate(pCon.getDiscoveryStartTime(), dateFormat));
            insertStmt.setString(idx++, formatDate(pCon.getDiscoveryStopTime(), dateFormat));
            insertStmt.setString(idx++, formatDate(pCon.getLastConnectedEtoD(), dateFormat));
            insertStmt.setString(idx++, formatDate(pCon.getLastConnectedDtoE(), dateFormat));
            insertStmt.setInt(idx++, pCon.getTimesConnectedEtoD());
            insertStmt.setInt(idx++, pCon.getTimesConnectedDtoE());
            insertStmt.setBoolean(idx++, pCon.isFromNetmap());
            insertStmt.setBoolean(idx++, pCon.isFromStats());
            insertStmt.setString(idx++, ccName);
            insertStmt.setLong(idx++, pCon.getExplorerNodeId());
            insertStmt.setLong(idx++, pCon.getDiscoveredNodeId());

            int result = insertStmt.executeUpdate();

            return result;
        } finally {
            close(insertStmt);
        }
    }
}
