package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * The JDBC implementation of the DAO.
 *
 */
public class NodeCountersJdbcDAO extends RecoverableDAO implements NodeCountersDAO {
    DateFormat dateFormat;
    private Logger logger = Logger.Factory.getLogger(NodeCountersJdbcDAO.class);
    private static final int CC_NAME_SIZE = 10;
    private static final int NODE_ID_SIZE = 25;
    private static final int NODE_TYPE_SIZE = 19;
    private static final int YYYY_MM_SIZE = 7;
    /**
     * Starts as the agent name, but update() replaces it with the CC name of the counters it is
     * given. Later lookups and writes bind whatever value was set last.
     */
    private String ccName;
    /**
     * querySQL and queryLimit are read when a list operation runs, not when it is built. Each
     * operation therefore uses the values from the most recent retrieveListDbOperation call.
     */
    private String querySQL;
    private int queryLimit;

    /**
     * One row per CC_NAME, YYYY_MM and NODE_ID. update() relies on this key to choose between
     * insert and increment.
     */
    private static final String selectByIdStmt = "SELECT * FROM FILE_COUNTS WHERE CC_NAME = ? AND YYYY_MM = ? AND NODE_ID = ?";
    /**
     * The placeholder order here must match the setter order in insertNode.
     */
    static final String insertSQL = "INSERT INTO FILE_COUNTS  (  CC_NAME, YYYY_MM, NODE_ID, NODE_TYPE, FILES_SENT, FILES_RECEIVED, FILE_BYTES, BYTES_XMIT, DATE_TIME, SEQ_NUM) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * The six SET values come first and the three key columns last, matching the binding order in
     * updateNode.
     */
    static final String updateSQL = "UPDATE FILE_COUNTS  SET FILES_SENT = ?, FILES_RECEIVED = ?, FILE_BYTES = ?, BYTES_XMIT = ?, DATE_TIME = ?, SEQ_NUM = ? WHERE CC_NAME = ? AND YYYY_MM = ? AND NODE_ID = ?";

    /**
     * Constructor configures instance with database delegate.
     * @param databaseDelegate abstraction of database access.
     */
    public NodeCountersJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
        this.dateFormat = SCCNotification.getDateFormat();
        this.ccName = SCCAgentContext.getSCCAgent().getName();
    }

    /*
     * This method updates (incrementally) the supplied node counters
     */
    @Override
    public void update(NodeCounters nc) throws Exception {
        // Must happen before retrieve(), because the select parameters and the insert or update
        // key are bound from this field, not read from nc.
        this.ccName = nc.getCCName();
        // Incrementally update the supplied node
        NodeCounters existing = this.retrieve(nc);
        // No stored row means the counters are inserted as they are. Otherwise they are added to
        // the stored row: a stored filesSent of 10 plus an incoming 3 gives 13.
        if (existing == null) {
            // Insert the received node into counters.
            this.store(nc);
        } else {
            // Perform incremental update
            this.increment(existing, nc);
        }
    }

    private NodeCounters retrieve(NodeCounters nodeC) throws Exception {
        JdbcDbOperation dbOperation = this.retrieveDbOperation(nodeC);
        NodeCounters node = (NodeCounters) this.executeQuery(dbOperation);
        return node;
    }

    /*
     * This method supplies a query operation to retrieve a particular node instance.
     *
     * @param nc the node to the retrieved
     * @return database operation
     */
    JdbcDbOperation retrieveDbOperation(final NodeCounters nc) {
        // Create list of parameters
        List<String> params = new ArrayList<String>();
        // Parameters follow selectByIdStmt's order: CC_NAME, YYYY_MM, NODE_ID.
        params.add(ccName);
        params.add(nc.getDate());
        params.add(nc.getServerID());
        return new AbstractDatabaseCommand(selectByIdStmt, params) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    List<NodeCounters> nodes = translateNodesFromResultSet(rs);
                    // Only the first row is used. A null result makes update() insert.
                    return nodes.size() < 1 ? null : (NodeCounters) nodes.get(0);
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectByIdStmt;
            }
        };
    }

    /*
     * This method supplies a query operation to retrieve a list of node instances.
     *
     * @param query the query SQL statement to be used
     * @param limit maximum number of instances allowed to be retrieved
     * @return database operation
     */
    JdbcDbOperation retrieveListDbOperation(String query, List <String> params, int limit) {
        this.queryLimit = limit;
        this.querySQL = query;
        // The statement and its parameters go to the command base, which prepares the statement
        // with them.
        return new AbstractDatabaseCommand(query, params) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = this.prepareStatement(connection);
                    // Caps the rows the driver returns. Under JDBC a limit of zero means no limit.
                    pstmt.setMaxRows(queryLimit);
                    rs = pstmt.executeQuery();
                    List <NodeCounters> nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return querySQL;
            }
        };
    }

    /*
     * This method supplies a query operation to retrieve a list of node instances.
     *
     * @param query the query SQL statement to be used
     * @param limit maximum number of instances allowed to be retrieved
     * @return database operation
     */
    JdbcDbOperation retrieveListDbOperation(String query, int limit) {
        this.queryLimit = limit;
        this.querySQL = query;
        // Prepared straight from querySQL with no parameters bound, so the query must contain no
        // placeholders.
        return new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = connection.prepareStatement(querySQL);
                    pstmt.setMaxRows(queryLimit);
                    rs = pstmt.executeQuery();
                    List<NodeCounters> nodes = translateNodesFromResultSet(rs);
                    return nodes;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return querySQL;
            }
        };
    }

    private int store(NodeCounters node) throws Exception {
        JdbcDbOperation dbOperation = this.storeDbOperation(node);
        int result = this.executeUpdate(dbOperation);
        return result;
    }

    /*
     * This method supplies an update operation to insert a particular node instance.
     *
     * @param node the node to the stored
     * @return database operation
     */
    JdbcDbOperation storeDbOperation(final NodeCounters node) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                int result = insertNode(connection, node);
                return result;
            }

            @Override
            public String getExecuteUpdateSql() {
                return insertSQL;
            }
        };
    }

    /**
     * The four counters are summed, while dateTime and seqNum take the incoming values instead of
     * being added. A stored fileBytes of 500 plus an incoming 200 gives 700.
     */
    private int increment(NodeCounters existing, NodeCounters nc) throws Exception {
            existing.setFileBytes(existing.getFileBytes() + nc.getFileBytes());
            existing.setBytesXmit(existing.getBytesXmit() + nc.getBytesXmit());
            existing.setFilesReceived(existing.getFilesReceived() + nc.getFilesReceived());
            existing.setFilesSent(existing.getFilesSent() + nc.getFilesSent());
            existing.setDateTime(nc.getDateTime());
            existing.setSeqNum(nc.getSeqNum());
            JdbcDbOperation dbOperation = this.updateDbOperation(existing);
            int result = this.executeUpdate(dbOperation);
            return result;
    }

    /*
     * Update node database operation
     *
     * @param node the node to the be updated
     * @return database operation
     */
    JdbcDbOperation updateDbOperation(final NodeCounters node) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                int result = updateNode(connection, node);
                return result;
            }

            @Override
            public String getExecuteUpdateSql() {
                return updateSQL;
            }
        };
    }

    /*
     * Execute database insert operation
     *
     * @param node the node to be inserted
     * @return update count from database
     */
    private int insertNode(Connection connection, NodeCounters node) throws SQLException {
        PreparedStatement insertStmt = null;
        int idx = 1;
        try {
            insertStmt = connection.prepareStatement(insertSQL);
            // Binds the ccName field, not node.getCCName(). The field is not cut by any setter, so
            // truncation here keeps it within the column width.
            insertStmt.setString(idx++, truncate(ccName, CC_NAME_SIZE));
            insertStmt.setString(idx++, truncate(node.getDate(), YYYY_MM_SIZE));
            insertStmt.setString(idx++, truncate(node.getServerID(),NODE_ID_SIZE));
            insertStmt.setString(idx++, truncate(node.getServerType(), NODE_TYPE_SIZE));
            insertStmt.setLong(idx++, node.getFilesSent());
            insertStmt.setLong(idx++, node.getFilesReceived());
            insertStmt.setLong(idx++, node.getFileBytes());
            insertStmt.setLong(idx++, node.getBytesXmit());
            insertStmt.setString(idx++, node.getDateTime());
            insertStmt.setLong(idx++, node.getSeqNum());
            if (logger.isDebug()) {
                logger.debug("Inserted Node Properties:" + node.toString());
            }
            int result = insertStmt.executeUpdate();
            return result;
        } finally {
            close(insertStmt);
        }
    }

    /*
     * Execute database update operation
     *
     * @param node the node to be updated
     * @return the update count from database
     */
    private int updateNode(Connection connection, NodeCounters node) throws SQLException {
        PreparedStatement updateStmt = null;
        int idx = 1;
        try {
            updateStmt = connection.prepareStatement(updateSQL);
            updateStmt.setLong(idx++, node.getFilesSent());
            updateStmt.setLong(idx++, node.getFilesReceived());
            updateStmt.setLong(idx++, node.getFileBytes());
            updateStmt.setLong(idx++, node.getBytesXmit());
            updateStmt.setString(idx++,node.getDateTime());
            updateStmt.setLong(idx++, node.getSeqNum());
            // The key values go in placeholders 7 to 9, after the six SET values.
            updateStmt.setString(idx++, truncate(ccName, CC_NAME_SIZE));
            updateStmt.setString(idx++, truncate(node.getDate(), YYYY_MM_SIZE));
            updateStmt.setString(idx++, truncate(node.getServerID(), NODE_ID_SIZE));
            if (logger.isDebug()) {
                logger.debug("Updated Node Counters:" + node.toString());
            }
            int result = updateStmt.executeUpdate();
            return result;
        } finally {
            close(updateStmt);
        }
    }

    /*
     * Translate node and transfer results to list of NodeCounters instances.
     *
     * @param rs a result set containing raw database data
     * @return a list of NodeCounters instances
     */
    private List <NodeCounters> translateNodesFromResultSet(ResultSet rs) throws SQLException, ParseException {
        List <NodeCounters> nodes = new ArrayList<NodeCounters>();
        while (rs.next()) {
            NodeCounters node = new NodeCounters();
            node.setServerID(rs.getString("NODE_ID"));
            node.setServerType(rs.getString("NODE_TYPE"));
            // The Long is unboxed into the long setter. JDBC getLong returns 0 for an SQL NULL.
            node.setFileBytes(new Long(rs.getLong("FILE_BYTES")));
            node.setBytesXmit(new Long(rs.getLong("BYTES_XMIT")));
            // The setters apply the column widths again when rows are read back.
            node.setDate(rs.getString("YYYY_MM"));
            node.setCCName(rs.getString("CC_NAME"));
            node.setFilesReceived(new Long(rs.getLong("FILES_RECEIVED")));
            node.setFilesSent(new Long(rs.getLong("FILES_SENT")));
            node.setDateTime(rs.getString("DATE_TIME"));
            node.setSeqNum(new Long(rs.getLong("SEQ_NUM")));
            nodes.add(node);
        }
        return nodes;
    }

    /*
     * This method truncates the supplied string to supplied maximum length
     *
     * @param value string to be truncated
     * @param maxLength maximum length to truncate to
     * @return truncated string
     */
    private static String truncate(final String value, final int maxLength) {
        return StringUtil.truncateString(value, maxLength);
    }

    /**
     * Returns only rows for this agent's name, ordered by YYYY_MM and then by NODE_ID.
     */
    String getAllSQL = "SELECT * FROM FILE_COUNTS WHERE CC_NAME = ? ORDER BY YYYY_MM, NODE_ID";
    @Override
    public List<NodeCounters> getFileCounts(int limit) throws Exception {
        List <String> params = new ArrayList<String>();
        params.add(SCCAgentContext.getSCCAgent().getName());
        return doQuery(getAllSQL, params, limit); }

    /**
     * The parameters bind NODE_ID first and CC_NAME second, the reverse of the other statements.
     */
    String getByNodeSQL = "SELECT * FROM FILE_COUNTS WHERE NODE_ID = ? AND CC_NAME = ?  ORDER BY YYYY_MM, NODE_ID";

    private static final String selectCurrentStmt = "SELECT * FROM FILE_COUNTS WHERE CC_NAME = ? AND NODE_ID = ? ORDER BY YYYY_MM DESC";

    @Override
    public List<NodeCounters> getFileCounts(String nodeId, int limit) throws Exception {
        List <String> params = new ArrayList<String>();
        params.add(nodeId);
        params.add(SCCAgentContext.getSCCAgent().getName());
        return doQuery(getByNodeSQL, params, limit); }

    @Override
    public List<NodeCounters> getFileCounts(String nodeId, String queryStmt, int limit) throws Exception {
        // queryStmt runs with no parameters bound, because a null list makes doQuery use the
        // no-bind operation.
        return doQuery(queryStmt, null, limit); }

    private List<NodeCounters> doQuery(String query, List <String> params, int limit)  throws Exception {
        JdbcDbOperation dbOperation = null;
        // Only null selects the no-bind variant. An empty list still goes through the
        // parameterized command.
        if (params == null) {
            dbOperation = this.retrieveListDbOperation(query, limit);
        } else {
            dbOperation = this.retrieveListDbOperation(query, params, limit);
        }
        List <NodeCounters> nodes = (List <NodeCounters>) this.executeQuery(dbOperation);
        return nodes;
    }

    @Override
    public NodeCounters getCurrentFileCountsForNode(String nodeName) throws Exception {
        JdbcDbOperation dbOperation = this.retrieveCurrentDbOperation(nodeName);
        NodeCounters nodes = (NodeCounters) this.executeQuery(dbOperation);
        return nodes;
    }

    /*
     * This method supplies a query operation to retrieve the latest instance of a particular node.
     *
     * @param nodeName the name of the node to be retrieved
     * @return database operation
     */
    JdbcDbOperation retrieveCurrentDbOperation(final String nodeName) {
        // Create list of parameters
        List<String> params = new ArrayList<String>();
        // Binds the current ccName field, which an earlier update() may have replaced. The order
        // follows selectCurrentStmt: CC_NAME, then NODE_ID.
        params.add(ccName);
        params.add(nodeName);
        return new AbstractDatabaseCommand(selectCurrentStmt, params) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;
                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    List<NodeCounters> nodes = translateNodesFromResultSet(rs);
                    // With YYYY_MM sorted descending, the first row is the latest period. The
                    // result is null when the node has no rows.
                    return nodes.size() > 0 ? (NodeCounters) nodes.get(0) : null;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return selectCurrentStmt;
            }
        };
    }
}
