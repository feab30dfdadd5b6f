/*
 * Persists and reads PAIR_CONN rows, each recording one explorer/discovered node pair under a
 * CC_NAME, with discovery times, last-connection times and counts in both directions, and two
 * source flags. Each public method builds a JdbcDbOperation (an anonymous AbstractDatabaseCommand
 * carrying its SQL and, for most, an ordered parameter list) and passes it to the inherited
 * executeQuery or executeUpdate, which supply the Connection. Reads all go through
 * translatePairConnectionsFromResultSet. Dates are written as strings with formatDate and read
 * back with parseDate, both using the single dateFormat field, so the same pattern must be used
 * for writing and reading.
 */
package com.obbenor.scc.agent.services.node.discovery.dao;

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
 * DAO for PAIR_CONN built on RecoverableDAO: every operation is handed to the superclass as a
 * command object rather than run against a Connection directly.
 */
public class PairConnectionJdbcDAO extends RecoverableDAO implements
    PairConnectionDAO {

    /**
     * One DateFormat instance shared by every write (formatDate) and every read (parseDate) in
     * this class; changing it alters how stored date strings are parsed back.
     */
    DateFormat dateFormat = SCCNotification.getDateFormat();

    /**
     * Every select and the delete filter on CC_NAME first, so rows for different CC names never
     * mix except in clearTable.
     */
    private static final String selectyByExplorerNodeIdStmt = "SELECT * FROM PAIR_CONN"
        + " WHERE CC_NAME = ? AND EXPLORER_ID = ?";

    private static final String selectyByDiscoveredNodeIdStmt = "SELECT * FROM PAIR_CONN"
        + " WHERE CC_NAME = ? AND DISCOVERED_ID = ?";

    private static final String selectyByPairConnectionNodeIdStmt = "SELECT * FROM PAIR_CONN"
        + " WHERE CC_NAME = ? AND EXPLORER_ID = ? AND DISCOVERED_ID = ?";

    private static final String removeByPairConnectionNodeIdStmt = "DELETE FROM PAIR_CONN"
        + " WHERE CC_NAME = ? AND EXPLORER_ID = ? AND DISCOVERED_ID = ?";

    /**
     * Placeholder order is the eight SET values, then CC_NAME, EXPLORER_ID, DISCOVERED_ID;
     * updateDbOperation and updatePairConnection both bind in exactly this order, so any column
     * change must be made in all three places.
     */
    static final String updateSQL = "UPDATE PAIR_CONN"
        + " SET DISCOVERY_START_TM = ?, DISCOVERY_STOP_TIM = ?, "
        + "LAST_CONN_E2D = ?, LAST_CONN_D2E = ?, TIMES_CONN_E2D = ?, TIMES_CONN_D2E = ?, FROM_NETMAP = ?, FROM_STATS = ? WHERE CC_NAME = ? AND EXPLORER_ID = ? AND DISCOVERED_ID = ?";

    private static final String selectAllStmt = "SELECT * FROM PAIR_CONN"
        + " WHERE CC_NAME = ?";

    /**
     * Takes no CC_NAME, so it empties the table for every CC name at once.
     */
    private static final String truncateStmt = "TRUNCATE PAIR_CONN";

    /**
     * Column order here puts CC_NAME between the two node ids, and insertPairConnection binds its
     * eleven values in the same order with an incrementing index.
     */
    static final String insertSQL = "insert into PAIR_CONN"
        + " (   EXPLORER_ID, CC_NAME, "
        + "DISCOVERED_ID, DISCOVERY_START_TM, DISCOVERY_STOP_TIM,  "
        + "LAST_CONN_E2D, LAST_CONN_D2E, TIMES_CONN_E2D, TIMES_CONN_D2E,  "
        + "FROM_NETMAP, FROM_STATS ) values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * The delegate is passed to RecoverableDAO.
     */
    public PairConnectionJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    /**
     * Returns every row whose explorer id matches within ccName; the result is the ArrayList built
     * by translatePairConnectionsFromResultSet, empty when nothing matches.
     */
    public Collection selectByExplorerNodeId(final String ccName,
                                             final Long explorerNodeId) throws Exception {

        JdbcDbOperation dbOperation = selectByExplorerNodeIdDbOperation(ccName,
                                                                              explorerNodeId);
        Collection collection = (Collection)executeQuery(dbOperation);
        return collection;
    }

    /**
     * Builds the command without running it, so the caller decides when and through which execute
     * path it runs.
     */
    JdbcDbOperation selectByExplorerNodeIdDbOperation(final String ccName,
                                                      final Long explorerNodeId) {

        List l = new ArrayList();
        l.add(ccName);
        l.add(explorerNodeId);

        // The list entries follow the placeholder order of the statement: CC_NAME first, then
        // EXPLORER_ID.
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectyByExplorerNodeIdStmt,
                                                                  l) {
            public Object executeQuery(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {

                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    Collection pCons = translatePairConnectionsFromResultSet(rs);
                    return pCons;

                } finally {
                    close(rs);
                    close(pstmt);
                }

            }

            // Reports the same statement the command was constructed with.
            public String getExecuteQuerySql() {
                return selectyByExplorerNodeIdStmt;
            }
        };

        return dbOperation;
    }

    /**
     * Same as selectByExplorerNodeId but matches on the discovered side of the pair.
     */
    public Collection selectByDiscoveredNodeId(final String ccName,
                                               final Long discoveredNodeId) throws Exception {

        JdbcDbOperation dbOperation = selectByDiscoveredNodeIdDbOperation(ccName,
                                                                          discoveredNodeId);
        Collection collection = (Collection)executeQuery(dbOperation);
        return collection;
    }

    /**
     * Parameters are bound in placeholder order: CC_NAME, then DISCOVERED_ID.
     */
    JdbcDbOperation selectByDiscoveredNodeIdDbOperation(final String ccName,
                                                        final Long discoveredNodeId) {

        List l = new ArrayList();
        l.add(ccName);
        l.add(discoveredNodeId);

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectyByDiscoveredNodeIdStmt,
                                                                  l) {
            public Object executeQuery(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {

                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    Collection pCons = translatePairConnectionsFromResultSet(rs);
                    return pCons;

                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return selectyByDiscoveredNodeIdStmt;
            }
        };

        return dbOperation;
    }

    /**
     * Looks up a single pair by its composite key within ccName; returns null when no row matches.
     */
    public PairConnection selectByPairConnection(final String ccName,
                                                 final PairConnectionOid primaryKey) throws Exception {

        JdbcDbOperation dbOperation = selectByPairConnectionDbOperation(ccName,
                                                                        primaryKey);
        PairConnection pairConnection = (PairConnection)executeQuery(dbOperation);
        return pairConnection;
    }

    /**
     * Builds the command that matches all three key columns.
     */
    JdbcDbOperation selectByPairConnectionDbOperation(final String ccName,
                                                      final PairConnectionOid primaryKey) {

        List l = new ArrayList();
        l.add(ccName);
        // A null id in the key is placed in the list as null rather than failing here; the Long is
        // copied from the key's value.
        l.add(primaryKey.getExplorerNodeId() != null ? new Long(primaryKey.getExplorerNodeId().longValue()) : null);
        l.add(primaryKey.getDiscoveredNodeId() != null ? new Long(primaryKey.getDiscoveredNodeId().longValue()) : null);

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectyByPairConnectionNodeIdStmt,
                                                                  l) {
            public Object executeQuery(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {

                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    // The cast holds because translatePairConnectionsFromResultSet always builds
                    // an ArrayList.
                    List pCons = (ArrayList)translatePairConnectionsFromResultSet(rs);

                    // Only the first row is returned if several match; an empty result gives null.
                    return pCons.size() > 0 ? pCons.get(0)
                        : null;

                } finally {
                    close(rs);
                    close(pstmt);
                }

            }

            public String getExecuteQuerySql() {
                return selectyByPairConnectionNodeIdStmt;
            }
        };

        return dbOperation;
    }

    /**
     * Deletes the row for the given key within ccName and returns the JDBC update count, so 0
     * means no row matched.
     */
    public int removeByPairConnection(String ccName,
                                      PairConnectionOid primaryKey) throws Exception {

        JdbcDbOperation dbOperation = removeByPairConnectionDbOperation(ccName,
                                                                        primaryKey);
        int result = executeUpdate(dbOperation);
        return result;
    }

    /**
     * Builds the list the same way as selectByPairConnectionDbOperation, including null for a
     * missing id.
     */
    JdbcDbOperation removeByPairConnectionDbOperation(final String ccName,
                                                      final PairConnectionOid primaryKey) {

        List l = new ArrayList();
        l.add(ccName);
        l.add(primaryKey.getExplorerNodeId() != null ? new Long(primaryKey.getExplorerNodeId().longValue()) : null);
        l.add(primaryKey.getDiscoveredNodeId() != null ? new Long(primaryKey.getDiscoveredNodeId().longValue()) : null);

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(removeByPairConnectionNodeIdStmt,
                                                                  l) {
            // Only the update path is overridden, so this command is meant for executeUpdate.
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

            public String getExecuteUpdateSql() {
                return removeByPairConnectionNodeIdStmt;
            }
        };

        return dbOperation;
    }

    /**
     * Inserts one new row and returns the update count; a second insert for the same key goes
     * straight to the database as a fresh INSERT, not an update.
     */
    public int store(final String ccName, final PairConnection pairConnection)
        throws Exception {

        JdbcDbOperation dbOperation = storeDbOperation(ccName, pairConnection);
        int result = executeUpdate(dbOperation);
        return result;
    }

    /**
     * Uses the no-argument command constructor with no parameter list, because all binding is done
     * inside insertPairConnection.
     */
    JdbcDbOperation storeDbOperation(final String ccName,
                                     final PairConnection pairConnection) {

        // The command captures ccName and pairConnection, so their values are read when the
        // command runs, not when it is built.
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {
            public int executeUpdate(Connection connection) throws Exception {
                return insertPairConnection(connection,
                    ccName, pairConnection);
            }

            @Override
            public String getExecuteUpdateSql() {
                return insertSQL;
            }
        };

        return dbOperation;
    }

    /**
     * Rewrites the eight data columns of an existing row matched by ccName and both ids, returning
     * the update count (0 if the row does not exist).
     */
    public int update(final String ccName, final PairConnection pairConnection)
        throws Exception {

        JdbcDbOperation dbOperation = updateDbOperation(ccName, pairConnection);
        int result = executeUpdate(dbOperation);
        return result;
    }

    /**
     * The parameter list is filled in the exact placeholder order of updateSQL.
     */
    JdbcDbOperation updateDbOperation(final String ccName,
                                      final PairConnection pCon) {

        ArrayList l = new ArrayList();

        // Each date becomes a string through the shared dateFormat, matching how
        // insertPairConnection stores them.
        l.add(formatDate(pCon.getDiscoveryStartTime(), dateFormat));
        l.add(formatDate(pCon.getDiscoveryStopTime(), dateFormat));
        l.add(formatDate(pCon.getLastConnectedEtoD(), dateFormat));
        l.add(formatDate(pCon.getLastConnectedDtoE(), dateFormat));
        // Counts and flags are boxed so they can sit in the untyped list.
        l.add(new Integer(pCon.getTimesConnectedEtoD()));
        l.add(new Integer(pCon.getTimesConnectedDtoE()));
        l.add(new Boolean(pCon.isFromNetmap()));
        l.add(new Boolean(pCon.isFromStats()));
        l.add(ccName);
        // Unlike insertPairConnection, a null id here becomes a null list entry instead of an
        // unboxing error.
        l.add(pCon.getExplorerNodeId() != null ? new Long(pCon.getExplorerNodeId().longValue()) : null);
        l.add(pCon.getDiscoveredNodeId() != null ? new Long(pCon.getDiscoveredNodeId().longValue()) : null);

        // The anonymous class reads pCon again at run time to decide which date slots need
        // explicit nulls.
        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(updateSQL, l) {
            public int executeUpdate(Connection connection) throws Exception {

                PreparedStatement updateStmt = null;

                int idx = 1;

                try {

                    // The statement comes from the inherited prepareStatement with the list above;
                    // the setNull calls that follow use fixed positions 1 to 4, which match the
                    // four date columns at the start of updateSQL.
                    updateStmt = prepareStatement(connection);

                    // Missing dates are bound explicitly as SQL NULL
                    if (pCon.getDiscoveryStartTime() == null) {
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

                    // The update count is returned as is; callers see 0 when no row matches the
                    // key.
                    int result = updateStmt.executeUpdate();
                    return result;

                } finally {
                    close(updateStmt);
                }
            }

            public String getExecuteQuerySql() {
                return updateSQL;
            }
        };

        return dbOperation;
    }

    /**
     * Returns all rows for ccName as an ArrayList, empty if there are none.
     */
    public Collection selectAll(String ccName) throws Exception {

        JdbcDbOperation dbOperation = selectAllDbOperation(ccName);
        Collection result = (Collection)executeQuery(dbOperation);
        return result;
    }

    /**
     * The only parameter is ccName.
     */
    JdbcDbOperation selectAllDbOperation(final String ccName) {

        List l = new ArrayList();
        l.add(ccName);

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand(selectAllStmt,
                                                                  l) {
            public Object executeQuery(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {

                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();

                    Collection pCons = translatePairConnectionsFromResultSet(rs);
                    return pCons;

                } finally {
                    close(rs);
                    close(pstmt);
                }

            }

            public String getExecuteQuerySql() {
                return selectAllStmt;
            }
        };

        return dbOperation;
    }

    /**
     * Removes every row in PAIR_CONN regardless of CC name; the update count is discarded.
     */
    public void clearTable() throws Exception {

        JdbcDbOperation dbOperation = truncateDbOperation();
        executeUpdate(dbOperation);
    }

    /**
     * No parameter list is needed, so the no-argument constructor is used and the statement is
     * prepared directly from the connection.
     */
    JdbcDbOperation truncateDbOperation() {

        JdbcDbOperation dbOperation = new AbstractDatabaseCommand() {

            public int executeUpdate(Connection connection) throws Exception {

                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {

                    // TRUNCATE has no placeholders, so nothing is bound before executing.
                    pstmt = connection.prepareStatement(truncateStmt);
                    int result = pstmt.executeUpdate();
                    return result;

                } finally {
                    close(rs);
                    close(pstmt);
                }

            }

            public String getExecuteUpdateSql() {
                return truncateStmt;
            }
        };

        return dbOperation;
    }

    /**
     * Builds one PairConnection per row and returns them in result-set order in an ArrayList; a
     * ParseException from any date aborts the whole read.
     */
    private Collection translatePairConnectionsFromResultSet(ResultSet rs)
        throws SQLException, ParseException {

        Collection pConnections = new ArrayList();
        PairConnection pCon;

        while (rs.next()) {

            pCon = new PairConnection();

            // Per JDBC, getLong returns 0 for SQL NULL, so the ids read back are never null; a
            // NULL id column shows up as 0.
            pCon.setExplorerNodeId(new Long(rs.getLong("EXPLORER_ID")));
            pCon.setDiscoveredNodeId(new Long(rs.getLong("DISCOVERED_ID")));
            // Date columns are stored as strings and parsed with the same dateFormat used when
            // writing.
            pCon.setDiscoveryStartTime(parseDate(rs.getString("DISCOVERY_START_TM"),
                                                 dateFormat));

            pCon.setDiscoveryStopTime(parseDate(rs.getString("DISCOVERY_STOP_TIM"),
                                                dateFormat));

            pCon.setLastConnectedEtoD(parseDate(rs.getString("LAST_CONN_E2D"),
                                                dateFormat));

            pCon.setLastConnectedDtoE(parseDate(rs.getString("LAST_CONN_D2E"),
                                                dateFormat));

            // A NULL count column reads as 0 and a NULL flag as false, following JDBC getter
            // rules.
            pCon.setTimesConnectedEtoD(rs.getInt("TIMES_CONN_E2D"));
            pCon.setTimesConnectedDtoE(rs.getInt("TIMES_CONN_D2E"));
            pCon.setFromNetmap(rs.getBoolean("FROM_NETMAP"));
            pCon.setFromStats(rs.getBoolean("FROM_STATS"));

            pConnections.add(pCon);
        }

        return pConnections;
    }

    /**
     * Binds all eleven insert parameters directly on a newly prepared statement and closes it
     * whatever the outcome.
     */
    private int insertPairConnection(Connection connection, String ccName,
                                     PairConnection pCon) throws SQLException {

        PreparedStatement insertStmt = null;
        int idx = 1;

        try {

            insertStmt = connection.prepareStatement(insertSQL);

            // setLong unboxes the Long, so a PairConnection with a null explorer or discovered id
            // throws NullPointerException here before any SQL runs.
            insertStmt.setLong(idx++, pCon.getExplorerNodeId());
            insertStmt.setString(idx++, ccName);
            insertStmt.setLong(idx++, pCon.getDiscoveredNodeId());

            // The four dates go in positions 4 to 7, after the three key columns in insertSQL's
            // order.
            insertStmt.setString(idx++,
                                 formatDate(pCon.getDiscoveryStartTime(),
                                            dateFormat));

            insertStmt.setString(idx++,
                                 formatDate(pCon.getDiscoveryStopTime(),
                                            dateFormat));

            insertStmt.setString(idx++,
                                 formatDate(pCon.getLastConnectedEtoD(),
                                            dateFormat));

            insertStmt.setString(idx++,
                                 formatDate(pCon.getLastConnectedDtoE(),
                                            dateFormat));

            // Counts and flags fill positions 8 to 11.
            insertStmt.setInt(idx++, pCon.getTimesConnectedEtoD());
            insertStmt.setInt(idx++, pCon.getTimesConnectedDtoE());
            insertStmt.setBoolean(idx++, pCon.isFromNetmap());
            insertStmt.setBoolean(idx++, pCon.isFromStats());

            int result = insertStmt.executeUpdate();
            return result;

        } finally {
            close(insertStmt);
        }
    }

    /**
     * Binds updateSQL directly from pCon in SET-then-WHERE order, without the explicit SQL NULL
     * handling that updateDbOperation applies to missing dates.
     */
    private int updatePairConnection(Connection connection, String ccName,
                                     PairConnection pCon, ArrayList l) throws SQLException {

        PreparedStatement insertStmt = null;
        int idx = 1;

        try {

            insertStmt = connection.prepareStatement(updateSQL);

            // Positions 1 to 4 are the four date strings.
            insertStmt.setString(idx++,
                                 formatDate(pCon.getDiscoveryStartTime(),
                                            dateFormat));

            insertStmt.setString(idx++,
                                 formatDate(pCon.getDiscoveryStopTime(),
                                            dateFormat));

            insertStmt.setString(idx++,
                                 formatDate(pCon.getLastConnectedEtoD(),
                                            dateFormat));

            insertStmt.setString(idx++,
                                 formatDate(pCon.getLastConnectedDtoE(),
                                            dateFormat));

            insertStmt.setInt(idx++, pCon.getTimesConnectedEtoD());
            insertStmt.setInt(idx++, pCon.getTimesConnectedDtoE());
            insertStmt.setBoolean(idx++, pCon.isFromNetmap());
            insertStmt.setBoolean(idx++, pCon.isFromStats());
            // The WHERE keys come last: CC_NAME at 9, then the two ids at 10 and 11, which are
            // unboxed and so must be non-null.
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
