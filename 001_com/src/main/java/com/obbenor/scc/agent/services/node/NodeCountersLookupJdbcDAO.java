/*
 * Reads FILE_COUNTS rows for this agent's nodes and turns each row into a NodeCounters. Every
 * public lookup builds a JdbcDbOperation command and passes it to the inherited executeQuery,
 * which runs the command's own executeQuery against a connection. List lookups go through doQuery,
 * which picks the parameterised command or the plain-SQL command depending on whether bind values
 * were given. The single-node lookup keeps only the first row of a query sorted by month, newest
 * first. The list commands read their SQL and row limit from fields of the DAO rather than holding
 * their own copies.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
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

public class NodeCountersLookupJdbcDAO extends RecoverableDAO implements
 NodeCountersLookupDAO 
{

	DateFormat dateFormat;
	private Logger logger = Logger.Factory.getLogger(NodeCountersLookupJdbcDAO.class);
	private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");
	/**
	 * The agent name is read once, in the constructor, and retrieveCurrentDbOperation uses it; the
	 * getFileCounts methods instead read the name from the agent context on each call.
	 */
	private String ccName;
	/**
	 * querySQL and queryLimit are written by every retrieveListDbOperation call and read by the
	 * returned command when it runs, so the command uses the values from the most recent call.
	 */
	private String querySQL;
    private int queryLimit;
	private final static String selectByIdStmt = "SELECT * FROM FILE_COUNTS " +
			"WHERE CC_NAME = ? AND YYYY_MM = ? AND NODE_ID = ?";

	/**
	 * Constructor.
	 * @param databaseDelegate delegate providing access to the database.
	 */
	public NodeCountersLookupJdbcDAO(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
		this.dateFormat = SCCNotification.getDateFormat();
		this.ccName = SCCAgentContext.getSCCAgent().getName();
		
		// These handlers are registered on the inherited RecoverableDAO, which decides what they
		// do when a query fails.
		setExceptionHandler(new NoOpExceptionHandler());
		setRetryHandler(new RetryHandler());
	}

	JdbcDbOperation retrieveListDbOperation(String query, List<String> conjunctions, int limit) {
	    this.queryLimit = limit; 
	    // The SQL that is prepared, returned by getExecuteQuerySql and logged is the query after
	    // it has been adjusted for the database type with the limit, not the query as the caller
	    // passed it.
	    this.querySQL = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(query, limit);
		return new AbstractDatabaseCommand(querySQL, conjunctions) {

			public Object executeQuery(Connection connection)
					throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					// setMaxRows caps the rows the driver returns at the limit, on top of whatever
					// limit the adjusted SQL applies.
					pstmt.setMaxRows(queryLimit);
					rs = pstmt.executeQuery();
					List<NodeCounters> nodes = translateNodesFromResultSet(rs);
					return nodes;
				} finally {
					// Logging happens in finally, so the SQL reaches the query log even when
					// preparing or executing the statement throws.
					if (queryLogger.isDebug())
						queryLogger.debug(querySQL);
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return querySQL;
			}
		};
	}

	JdbcDbOperation retrieveListDbOperation(String query, int limit) {
        this.queryLimit = limit; 
        this.querySQL = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(query, limit);
        return new AbstractDatabaseCommand() {

			public Object executeQuery(Connection connection)
					throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// No bind values are set here, so the query must contain no placeholders; it
					// runs exactly as adjusted.
					pstmt = connection.prepareStatement(querySQL);
					pstmt.setMaxRows(queryLimit);
					rs = pstmt.executeQuery();
					List<NodeCounters> nodes = translateNodesFromResultSet(rs);
					return nodes;
				} finally {
					if (queryLogger.isDebug())
						queryLogger.debug(querySQL);
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return querySQL;
			}
		};
	}

	/**
	 * Transfer the entries in the result set into node objects.
	 * @param rs the ResultSet object containing the query results
	 * @return the list of matched node information objects
	 * @throws SQLException if an error occurs
	 */
	private List<NodeCounters> translateNodesFromResultSet(ResultSet rs)
			throws SQLException, ParseException {
		List<NodeCounters> nodes = new ArrayList<NodeCounters>();
		// Columns are read by name, so their order in SELECT * does not matter; getLong returns 0
		// for an SQL NULL, and a result with no rows gives an empty list.
		while (rs.next()) {
			NodeCounters node = new NodeCounters();
			node.setServerID(rs.getString("NODE_ID"));
			node.setServerType(rs.getString("NODE_TYPE"));
			node.setFileBytes(new Long(rs.getLong("FILE_BYTES")));
			node.setBytesXmit(new Long(rs.getLong("BYTES_XMIT")));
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
	
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.NodeCountersLookupDAO#getFileCounts(int)
	 */
	String getAllSQL = "SELECT * FROM FILE_COUNTS WHERE CC_NAME = ? ORDER BY YYYY_MM, NODE_ID";
	public List<NodeCounters> getFileCounts(int limit)
			throws Exception {
		// This one bind value fills the single CC_NAME placeholder in getAllSQL.
		List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(SCCAgentContext.getSCCAgent().getName());
		return doQuery(getAllSQL, conjunctions, limit);
	}
	        
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.NodeCountersLookupDAO#getFileCounts(java.lang.String, int)
	 */
	String getByNodeSQL = "SELECT * FROM FILE_COUNTS WHERE NODE_ID = ? AND CC_NAME = ? " +
							" ORDER BY YYYY_MM, NODE_ID";
	/**
	 * Sorting by YYYY_MM descending puts the latest month first, and getCurrentFileCountsForNode
	 * keeps only that row.
	 */
	private final static String selectCurrentStmt = "SELECT * FROM FILE_COUNTS " +
	"WHERE CC_NAME = ? AND NODE_ID = ? ORDER BY YYYY_MM DESC";

	public List<NodeCounters> getFileCounts(String nodeId, int limit)
			throws Exception {
		List<String> conjunctions = new ArrayList<String>();
		// The values must be added in placeholder order: NODE_ID first, then CC_NAME.
		conjunctions.add(nodeId);
		conjunctions.add(SCCAgentContext.getSCCAgent().getName());
		return doQuery(getByNodeSQL, conjunctions, limit);
	}
        
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.NodeCountersLookupDAO#getFileCounts(java.lang.String, java.lang.String, int)
	 */
	public List<NodeCounters> getFileCounts(String ignored, 
			String queryStmt, int limit)
			throws Exception {

		// A null conjunctions list makes doQuery choose the plain-SQL command; the first parameter
		// is not used.
		return doQuery(queryStmt, null, limit);
	}
        
	private List<NodeCounters> doQuery(String query, List<String> conjunctions, int limit) throws Exception {

		// ready the operation
		JdbcDbOperation dbOperation = null;
		// Only null selects the plain-SQL command; an empty list still takes the parameterised
		// path.
		if (conjunctions == null) {
			dbOperation = retrieveListDbOperation(query, limit);
		} else {
			dbOperation = retrieveListDbOperation(query, conjunctions, limit);
		}
		
		// execute the query
		List<NodeCounters> nodes = (List<NodeCounters>) executeQuery(dbOperation);
		return nodes;
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.NodeCountersLookupDAO#getCurrentFileCountsForNode(java.lang.String)
	 */
	public NodeCounters getCurrentFileCountsForNode(String nodeId) throws Exception {
		JdbcDbOperation dbOperation = retrieveCurrentDbOperation(nodeId);
		NodeCounters nodes = (NodeCounters) executeQuery(dbOperation);
		return nodes;
	}

	JdbcDbOperation retrieveCurrentDbOperation(final String nodeId) {
		List<String> conjunctions = new ArrayList<String>();
		// The name is cut to 10 characters and the node id to 25, the same widths
		// NodeCountersJdbcDAO uses when it writes CC_NAME and NODE_ID, so rows stored under longer
		// values still match.
		conjunctions.add(StringUtil.truncateString(ccName, 10));
		conjunctions.add(StringUtil.truncateString(nodeId, 25));
		return new AbstractDatabaseCommand(
				selectCurrentStmt, conjunctions) {

			public Object executeQuery(Connection connection)
					throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					// No row limit is set here, so every row for the node is read and mapped; only
					// the first is returned, or null when the node has no rows.
					rs = pstmt.executeQuery();
					List<NodeCounters> nodes = translateNodesFromResultSet(rs);
					return (nodes.size() > 0) ? nodes.get(0) : null;
				} finally {
					if (queryLogger.isDebug())
						queryLogger.debug(selectCurrentStmt + " (" + ccName + ", " + nodeId+ ")");
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return selectCurrentStmt;
			}
		};
	}

}
