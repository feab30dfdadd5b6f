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

public class NodeCountersJdbcDAO extends RecoverableDAO implements
		NodeCountersDAO {

	DateFormat dateFormat;
	private Logger logger = Logger.Factory.getLogger(NodeCountersJdbcDAO.class);

	private final static int CC_NAME_SIZE = 10;
	private final static int NODE_ID_SIZE = 25;
	private final static int NODE_TYPE_SIZE = 19;
	private final static int YYYY_MM_SIZE = 7;
	private String ccName;

	/**
	 * Constructor.
	 * @param databaseDelegate delegate providing access to the database.
	 */
	public NodeCountersJdbcDAO(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
		this.dateFormat = SCCNotification.getDateFormat();
		this.ccName = SCCAgentContext.getSCCAgent().getName();
	}
	
	static final String insertSQL = 
		"INSERT INTO FILE_COUNTS " +
		" (" +
		"  CC_NAME" +
		", YYYY_MM" +
		", NODE_ID" +
		", NODE_TYPE" +
		", FILES_SENT" +
		", FILES_RECEIVED" +
		", FILE_BYTES" +
		", BYTES_XMIT" +
		", DATE_TIME" +
		", SEQ_NUM)" +
		" VALUES (" +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	
	static final String updateSQL = 
		"UPDATE FILE_COUNTS " +
		" SET" +
		" FILES_SENT = ?" +
		", FILES_RECEIVED = ?" +
		", FILE_BYTES = ?" +
		", BYTES_XMIT = ?" +
		", DATE_TIME = ?" +
		", SEQ_NUM = ?" +
		" WHERE" +
		" CC_NAME = ?" +
		" AND YYYY_MM = ?" +
		" AND NODE_ID = ?";

	/**
	 * Store the node counters, adding them to an existing entry if there is one.
	 * @param nc node counters object
	 * @throws Exception General error
	 */
	public void update(NodeCounters nc) throws Exception {
		// always have CCName
		ccName = nc.getCCName();

		// see if there is an existing counter
		NodeCounters ncO = retrieve(nc);
		
		if (ncO == null) {
			// no, new entry
			store(nc);
		} else {
			// yes, increment existing entry
			increment(ncO, nc);
		}
	}

	/**
	 * Load the stored NodeCounters object matching the given one.
	 * @param nodeC loaded stub object (key)
	 * @return Retrieved node counters object, or null if none
	 * @throws Exception General error
	 */
	private NodeCounters retrieve(NodeCounters nodeC) throws Exception {
		// Execute the select statement.
		JdbcDbOperation dbOperation = retrieveDbOperation(nodeC);
		NodeCounters node = (NodeCounters) executeQuery(dbOperation);
		return node;
	}
	
	private final static String selectByIdStmt = "SELECT * FROM FILE_COUNTS " +
			"WHERE CC_NAME = ? AND YYYY_MM = ? AND NODE_ID = ?";

	JdbcDbOperation retrieveDbOperation(final NodeCounters nc) {
		List<String> conjunctions = new ArrayList<String>();
		conjunctions.add(ccName);
		conjunctions.add(nc.getDate());
		conjunctions.add(nc.getServerID());
		return new AbstractDatabaseCommand(
				selectByIdStmt, conjunctions) {

			public Object executeQuery(Connection connection)
					throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					List<NodeCounters> nodes = translateNodesFromResultSet(rs);
					return (nodes.size() < 1) ? null : nodes.get(0);
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return selectByIdStmt;
			}
		};
	}
	
	/**
	 * Store this object into the database.
	 * @param node data object
	 * @return number of rows affected
	 * @throws Exception General error
	 */
	private int store(NodeCounters node) throws Exception {
		// Execute the prepared statement.
		JdbcDbOperation dbOperation = storeDbOperation(node);
		int result = executeUpdate(dbOperation, true);
		return result;
	}

	JdbcDbOperation storeDbOperation(final NodeCounters node) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection)
					throws Exception {
				int result = insertNode(connection, node);
				return result;
			}

			public String getExecuteUpdateSql() {
				return insertSQL;
			}
		};
	}
	
	/**
	 * Add the new counters to the existing entry and update it in the database.
	 * @param ncO existing entry
	 * @param nc new counters
	 * @return number of rows affected
	 * @throws Exception General error
	 */
	private int increment(NodeCounters ncO, NodeCounters nc) throws Exception {
		// bump-up the counters
		ncO.setFileBytes(ncO.getFileBytes() + nc.getFileBytes());
		ncO.setBytesXmit(ncO.getBytesXmit() + nc.getBytesXmit());
		ncO.setFilesReceived(ncO.getFilesReceived() + nc.getFilesReceived());
		ncO.setFilesSent(ncO.getFilesSent() + nc.getFilesSent());
		
		// update other fields
		ncO.setDateTime(nc.getDateTime());
		ncO.setSeqNum(nc.getSeqNum());
		
		// perform the update
		JdbcDbOperation dbOperation = updateDbOperation(ncO);
		int result = executeUpdate(dbOperation);
		return result;
	}

	JdbcDbOperation updateDbOperation(final NodeCounters node) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws Exception {
				int result = updateNode(connection, node);
				return result;
			}

			public String getExecuteUpdateSql() {
				return updateSQL;
			}
		};
	}
	
	/**
	 * Inserts a node into the database.
	 */
	private int insertNode(Connection connection, NodeCounters node) throws SQLException {
		PreparedStatement insertStmt = null;
		int result;
		int idx = 1;

		try {
			insertStmt = connection.prepareStatement(insertSQL);
			insertStmt.setString(idx++, truncate(this.ccName, CC_NAME_SIZE));
			insertStmt.setString(idx++, truncate(node.getDate(), YYYY_MM_SIZE));
			insertStmt.setString(idx++, truncate(node.getServerID(), NODE_ID_SIZE));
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
			result = insertStmt.executeUpdate();
		} finally {
			close(insertStmt);
		}
		return result;
	}

	/**
	 * Updates a node
	 */
	private int updateNode(Connection connection, NodeCounters node)
			throws SQLException {
		PreparedStatement updateStmt = null;
		int result;
		int idx = 1;

		try {
			updateStmt = connection.prepareStatement(updateSQL);
			updateStmt.setLong(idx++, node.getFilesSent());
			updateStmt.setLong(idx++, node.getFilesReceived());
			updateStmt.setLong(idx++, node.getFileBytes());
			updateStmt.setLong(idx++, node.getBytesXmit());
			updateStmt.setString(idx++, node.getDateTime());
			updateStmt.setLong(idx++, node.getSeqNum());
			updateStmt.setString(idx++, truncate(this.ccName, CC_NAME_SIZE));
			updateStmt.setString(idx++, truncate(node.getDate(), YYYY_MM_SIZE));
			updateStmt.setString(idx++, truncate(node.getServerID(), NODE_ID_SIZE));
			if (logger.isDebug()) {
				logger.debug("Updated Node Counters:" + node.toString());
			}
			result = updateStmt.executeUpdate();
		} finally {
			close(updateStmt);
		}
		return result;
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
	
	private static String truncate(String str, int len) {
		return StringUtil.truncateString(str, len);
	}
	
}
