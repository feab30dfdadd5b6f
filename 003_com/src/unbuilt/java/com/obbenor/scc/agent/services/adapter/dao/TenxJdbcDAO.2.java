package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.Files;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.SequenceBatch;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Every database call is wrapped in a JdbcDbOperation. Each operation closes its own ResultSet and
 * PreparedStatement in finally blocks; the Connection it is given is not closed here.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

    /**
     * A null path or name means that value does not filter the query.
     */
    JdbcDbOperation getFilesDbOper(final String path, final String name) {
	return new AbstractDatabaseCommand() {
	    String sql = null;

	    @Override
	    public Object executeQuery(Connection connection) throws SQLException {
		List<Files> files = new ArrayList<Files>();
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
		    // On SQL Server, NOLOCK reads without taking shared locks, so the result can include
		    // changes that are not yet committed.
		    sql = (TenxJdbcDAO.this.isMSSQL() ?
				    "SELECT FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB FROM CC_FILES  WITH(NOLOCK) " :
				    "SELECT FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB FROM CC_FILES ");

		    // When both path and name are null, no WHERE clause is added and every row of CC_FILES
		    // is returned.
		    if (path != null && name != null) {
			sql += "WHERE FILE_PATH = ? AND FILE_NAME = ?";
		    }
		    else if (path != null) {
			sql += "WHERE FILE_PATH = ?";
		    }
		    else if (name != null) {
			sql += "WHERE FILE_NAME = ?";
		    }

		    pstmt = connection.prepareStatement(sql);

		    // Parameters must be bound in the same order and under the same conditions as the
		    // WHERE clause built above, or the indexes will not line up.
		    if (path != null && name != null) {
			pstmt.setString(1, path);
			pstmt.setString(2, name);
		    }
		    else if (path != null) {
			pstmt.setString(1, path);
		    }
		    else if (name != null) {
			pstmt.setString(1, name);
		    }

		    rs = pstmt.executeQuery();

		    while (rs.next()) {
			Files file = new Files();

			file.setFilePath(rs.getString(1));
			file.setFileName(rs.getString(2));

			String content = rs.getString(3);

			// A row holds its text in only one of CONTENT and CONTENT_CLOB; when both are null the
			// file content stays null.
			if (content == null) {
			    Clob clob = rs.getClob(4);

			    content = TenxJdbcDAO.getString(clob);
			}

			file.setContent(content);

			files.add(file);
		    }

		    return files;
		} finally {
		    close(rs);
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		// sql stays null until executeQuery has run. This text, like the other getExecuteUpdateSql
		// results, puts the bound values in parentheses after the statement; it cannot be executed
		// as SQL.
		return sql + " (" + path + ", " + name + ")";
	    }
	};
    }

    /**
     * get all string content from the Clob
     *
     * @param clob CLOB object
     *
     * @return string content of the Clob as a String
     *
     * @throws SQLException thrown if error reading and processing the Clob object
     */
    private static String getString(final Clob clob) throws SQLException {
	String value = null;

	// A null Clob gives a null result, not an empty string.
	if (clob != null) {
	    StringBuilder sb = new StringBuilder();
	    Reader r = clob.getCharacterStream();

	    BufferedReader bufferRead = new BufferedReader(r);
	    String data = null;

	    try {
		while ((data = bufferRead.readLine()) != null) {
		    sb.append(data);
		}
	    } catch (IOException e) {
		// The IOException is wrapped so that callers only have to handle SQLException.
		throw new SQLException("Exception occurred doing BufferedReader.readLine()", e);
	    }

	    value = sb.toString();
	}

	return value;
    }

    @Override
    public Files addFiles(String path, String name, String content) throws Exception {
	if (logger.isDebug()) {
	    debug("addFiles() invoked");
	}

	Files files = createFiles(path, name, content);

	JdbcDbOperation dbOperation = addFilesDbOper(files);

	// The file row is written before its cluster event is inserted, so the event always refers to
	// a row that already exists.
	executeUpdate(dbOperation);

	// Don't register cluster events for checkpoint files
	if (!"ckpt".equals(getFileNameExtension(name))) {
	    insertInsertClusterEvent(files);
	}

	if (logger.isDebug()) {
	    debug("addFiles() returning");
	}

	return files;
    }

    private Files createFiles(final String path, final String name, final String content) {
	Files files = new Files();

	files.setFilePath(path);
	files.setFileName(name);

	// Default to using column CONTENT
	if (content != null) {
	    // Exactly 4000 characters still goes to CONTENT; 4001 or more goes to CONTENT_CLOB. Null
	    // content leaves both columns null.
	    if (content.length() > 4000) {
		files.setContent_clob(content);
	    }
	    else {
		files.setContent(content);
	    }
	}

	return files;
    }

    private String getFileNameExtension(final String fileName) {
	// With no dot, lastIndexOf gives -1, so the whole name is returned: "a.ckpt" and plain "ckpt"
	// both give "ckpt". A null name gives null, so that file still gets a cluster event.
	return (fileName == null ? null : fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()));
    }

    String INSERT_FILES_SQL = "INSERT INTO CC_FILES (FILE_PATH, FILE_NAME, CONTENT, CONTENT_CLOB) VALUES (?, ?, ?, ?)";

    /**
     * Inserts exactly one of CONTENT and CONTENT_CLOB. The other column is written as null,
     * matching the split made in createFiles.
     */
    JdbcDbOperation addFilesDbOper(final Files files) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(INSERT_FILES_SQL);
		    pstmt.setString(1, files.getFilePath());
		    pstmt.setString(2, files.getFileName());

		    // Only one of these values is set but not both
		    if (files.getContent_clob() == null) {
			pstmt.setString(3, files.getContent());
			pstmt.setNull(4, java.sql.Types.CLOB);
		    }
		    else {
			pstmt.setString(3, null);
			pstmt.setString(4, files.getContent_clob());
		    }

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return INSERT_FILES_SQL + " (" + files.getFilePath() + ", " + files.getFileName() + ", " +
				files.getContent() + ", " + files.getContent_clob() + ")";
	    }
	};
    }

    @Override
    public Files updateFiles(String path, String name, String content) throws Exception {
	if (logger.isDebug()) {
	    debug("updateFiles() invoked");
	}

	Files files = createFiles(path, name, content);

	JdbcDbOperation dbOperation = updateFilesDbOper(files);

	executeUpdate(dbOperation);

	// Checkpoint files get no cluster event here either, using the same extension check as
	// addFiles.
	if (!"ckpt".equals(getFileNameExtension(name))) {
	    insertUpdateClusterEvent(files);
	}

	if (logger.isDebug()) {
	    debug("updateFiles() returning");
	}

	return files;
    }

    String UPDATE_FILES_SQL = "UPDATE CC_FILES SET CONTENT = ?, CONTENT_CLOB = ? WHERE FILE_PATH = ? AND FILE_NAME = ?";

    JdbcDbOperation updateFilesDbOper(final Files files) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(UPDATE_FILES_SQL);

		    pstmt.setString(1, files.getContent());
		    if (files.getContent_clob() == null) {
			pstmt.setString(1, files.getContent());
			pstmt.setNull(2, java.sql.Types.CLOB);
		    }
		    else {
			pstmt.setString(1, null);
			pstmt.setString(2, files.getContent_clob());
		    }
		    pstmt.setString(3, files.getFilePath());
		    pstmt.setString(4, files.getFileName());

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return UPDATE_FILES_SQL + " (" + files.getContent() + ", " + files.getContent_clob() + ", " +
				files.getFilePath() + ", " + files.getFileName() + ")";
	    }
	};
    }

    @Override
    public void setReassignmentInProgress(String serverName, long serverID, boolean inProgress) throws Exception {
	if (logger.isDebug()) {
	    debug("setReassignmentInProgress() invoked");
	}

	JdbcDbOperation dbOperation = setReassignmentInProgressDbOper(serverID, inProgress);

	// The server row is updated first; the UPDATED cluster event is then built from the caller's
	// serverName and serverID without reading the row back.
	executeUpdate(dbOperation);

	com.ibm.cc.model.Server server = createServer(serverName, serverID);

	dbOperation = insertClusterEventDbOper(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

	executeUpdate(dbOperation);

	if (logger.isDebug()) {
	    debug("setReassignmentInProgress() complete");
	}
    }

    private static com.ibm.cc.model.Server createServer(String serverName, long serverID) {
	com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();

	server.setName(serverName);
	server.setId(serverID);

	return server;
    }

    /**
     * The ID is narrowed to int for the ServerUtil lookup. If that lookup finds nothing, the name
     * is null.
     */
    private static com.ibm.cc.model.Server createServer(long serverID) {
	com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();

	ServerInfo si = ServerUtil.getInfo((int)serverID);

	server.setName((si != null ? si.getName(): null));
	server.setId(serverID);

	return server;
    }

    String SET_REASSIGNMENT_IN_PROGRESS_SQL = "UPDATE CC_SERVER SET REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?";

    JdbcDbOperation setReassignmentInProgressDbOper(final long serverID, final boolean inProgress) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_REASSIGNMENT_IN_PROGRESS_SQL);

		    // The flag is stored as 1 for true and 0 for false.
		    pstmt.setInt(1, (inProgress ? 1: 0));
		    pstmt.setLong(2, serverID);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_REASSIGNMENT_IN_PROGRESS_SQL + " (" + (inProgress ? 1: 0) + ", " + serverID + ")";
	    }
	};
    }

    @Override
    public void setAssignedEventProcessor(String serverName, long serverID, long assignedEpID) throws Exception {
	if (logger.isDebug()) {
	    debug("setAssignedEventProcessor() invoked");
	}

	JdbcDbOperation dbOperation = setAssignedEventProcessorDbOper(serverID, assignedEpID);

	executeUpdate(dbOperation);

	com.ibm.cc.model.Server server = createServer(serverName, serverID);

	dbOperation = insertClusterEventDbOper(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

	executeUpdate(dbOperation);

	if (logger.isDebug()) {
	    debug("setAssignedEventProcessor() complete");
	}
    }

    String SET_ASSIGNED_EP_SQL = "UPDATE CC_SERVER SET ASSIGNED_EVENT_PROCESSOR_ID = ? WHERE SERVER_ID = ?";

    JdbcDbOperation setAssignedEventProcessorDbOper(final long serverID, final long assignedEpID) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_ASSIGNED_EP_SQL);

		    pstmt.setLong(1, assignedEpID);
		    pstmt.setLong(2, serverID);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_ASSIGNED_EP_SQL + " (" + assignedEpID + ", " + serverID + ")";
	    }
	};
    }

    @Override
    public void setActiveEventProcessor(String serverName, long serverID, long activeEpID) throws Exception {
	if (logger.isDebug()) {
	    debug("setActiveEventProcessor() invoked");
	}

	JdbcDbOperation dbOperation = setActiveEventProcessorDbOper(serverID, activeEpID);

	executeUpdate(dbOperation);

	com.ibm.cc.model.Server server = createServer(serverName, serverID);

	dbOperation = insertClusterEventDbOper(server, com.ibm.cc.model.ClusterEvent.Action.UPDATED);

	executeUpdate(dbOperation);

	if (logger.isDebug()) {
	    debug("setActiveEventProcessor() complete");
	}
    }

    String SET_ACTIVE_EP_SQL = "UPDATE CC_SERVER SET ACTIVE_EVENT_PROCESSOR_ID = ? WHERE SERVER_ID = ?";

    private static final String s_sequenceTable = "CC_SEQUENCE";

    private static final String s_sequenceNameColumn = "SEQUENCE_NAME";

    private static final String s_nextValueColumn = "NEXT_VALUE";

    JdbcDbOperation setActiveEventProcessorDbOper(final long serverID, final long activeEpID) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_ACTIVE_EP_SQL);

		    pstmt.setLong(1, activeEpID);
		    pstmt.setLong(2, serverID);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_ACTIVE_EP_SQL + " (" + activeEpID + ", " + serverID + ")";
	    }
	};
    }

    /**
     * Reserves batchSize consecutive values of the named sequence. The CC_SEQUENCE row is created
     * on first use, seeded from MAX(keyColumnName) in tableName plus 1.
     */
    @Override
    public SequenceBatch getSequenceNextBatch(String tableName, String keyColumnName, String sequenceName, int batchSize)
	    throws Exception {
	if (logger.isDebug()) {
	    debug("getSequenceNextBatch() invoked");
	}

	SequenceBatch sequenceBatch = null;
	long firstSequence = 1;
	// These starting values are always overwritten, since numRowsAffected starts at 0 and the loop
	// runs at least once.
	long lastSequence = firstSequence + batchSize - 1;

	long numRowsAffected = 0;

	// Retry until no other writer has moved the sequence between the read and the update
	while (numRowsAffected == 0) {
	    firstSequence = getSequenceCurrentValue(tableName, keyColumnName, sequenceName);

	    // Worked example: NEXT_VALUE 101 and batchSize 50 give the batch 101..150, and NEXT_VALUE
	    // becomes 151, so the next caller starts at 151.
	    long nextValue = firstSequence + batchSize;

	    lastSequence = firstSequence + batchSize - 1;

	    JdbcDbOperation dbOperation = getSequenceNextBatchDbOper(sequenceName, firstSequence, nextValue);

	    // The update matches a row only while NEXT_VALUE still equals firstSequence, so 0 rows
	    // means another writer took a batch first and the loop reads again.
	    numRowsAffected = executeUpdate(dbOperation);
	}

	sequenceBatch = new SequenceBatch(firstSequence, lastSequence);

	if (logger.isDebug()) {
	    debug("getSequenceNextBatch() returning");
	}

	return sequenceBatch;
    }

    /**
     * NEXT_VALUE appears both as the new value and in the WHERE clause, which makes this a
     * compare-and-set on the previously read value.
     */
    String UPDATE_SEQUENCE = "UPDATE CC_SEQUENCE SET NEXT_VALUE = ? WHERE SEQUENCE_NAME = ? AND NEXT_VALUE = ?";

    JdbcDbOperation getSequenceNextBatchDbOper(final String sequenceName, final long firstSequence, final long nextValue) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(UPDATE_SEQUENCE);

		    pstmt.setLong(1, nextValue);
		    pstmt.setString(2, sequenceName);
		    pstmt.setLong(3, firstSequence);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return UPDATE_SEQUENCE + " (" + nextValue + ", " + sequenceName + ", " + firstSequence + ")";
	    }
	};
    }

    private static final String SELECT_CURRENT_SEQUENCE_SQL = "SELECT NEXT_VALUE FROM CC_SEQUENCE WHERE SEQUENCE_NAME = ?";

    private long getSequenceCurrentValue(final String tableName, final String keyColumnName, final String sequenceName)
	    throws Exception {
	JdbcDbOperation dbOperation = getSequenceCurrentValueDbOper(tableName, keyColumnName, sequenceName);

	Long result = (Long)executeQuery(dbOperation);

	// Unboxing the Long throws NullPointerException if the query returned null.
	return result;
    }

    JdbcDbOperation getSequenceCurrentValueDbOper(final String tableName, final String keyColumnName,
	    final String sequenceName) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public Object executeQuery(Connection connection) throws SQLException {
		Long nextValue = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
		    pstmt = connection.prepareStatement(SELECT_CURRENT_SEQUENCE_SQL);

		    pstmt.setString(1, sequenceName);

		    rs = pstmt.executeQuery();

		    // The sequence row is looked up by name alone; tableName and keyColumnName are used
		    // only when that row does not exist yet.
		    if (rs.next()) {
			nextValue = rs.getLong(1);
		    }

		    // No sequence row yet: seed it from the associated table's highest key
		    if (nextValue == null) {
			try {
			    // MAX over an empty table yields SQL NULL, which getLong reads as 0, so an empty
			    // table seeds the sequence at 1.
			    nextValue = getSequenceMaxValueFromAssociatedTable(tableName, keyColumnName) + 1;
			    setSequenceNextValue(sequenceName, nextValue);
			} catch (Exception e) {
			    throw new SQLException(e);
			}
		    }

		    return nextValue;
		} finally {
		    close(rs);
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SELECT_CURRENT_SEQUENCE_SQL + " (" + sequenceName + ")";
	    }
	};
    }

    private static final String SET_SEQUENCE_NEXT_VALUE_SQL = "INSERT INTO CC_SEQUENCE(SEQUENCE_NAME, NEXT_VALUE) VALUES ( ? , ? )";

    private void setSequenceNextValue(final String sequenceName, final long nextValue) throws Exception {
	JdbcDbOperation dbOperation = setSequenceNextValueDbOper(sequenceName, nextValue);

	executeUpdate(dbOperation, false);
    }

    JdbcDbOperation setSequenceNextValueDbOper(final String sequenceName, final long nextValue) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public int executeUpdate(Connection connection) throws SQLException, MsgException {
		PreparedStatement pstmt = null;

		try {
		    pstmt = connection.prepareStatement(SET_SEQUENCE_NEXT_VALUE_SQL);

		    pstmt.setString(1, sequenceName);
		    pstmt.setLong(2, nextValue);

		    int result = pstmt.executeUpdate();

		    return result;
		} finally {
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return SET_SEQUENCE_NEXT_VALUE_SQL + " (" + sequenceName + ", " + nextValue + ")";
	    }
	};
    }

    private long getSequenceMaxValueFromAssociatedTable(final String tableName, final String keyColumnName)
	    throws Exception {
	JdbcDbOperation dbOperation = getSequenceMaxValueFromAssociatedTableDbOper(tableName, keyColumnName);

	Long result = (Long)executeQuery(dbOperation);

	return result;
    }

    JdbcDbOperation getSequenceMaxValueFromAssociatedTableDbOper(final String tableName, final String keyColumnName) {
	return new AbstractDatabaseCommand() {
	    @Override
	    public Object executeQuery(Connection connection) throws SQLException {
		Long value = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
		    // The table and column names are joined into the SQL text, because identifiers cannot
		    // be bound as parameters.
		    String sql = "SELECT MAX(" + keyColumnName + ") FROM " + tableName;

		    pstmt = connection.prepareStatement(sql);

		    rs = pstmt.executeQuery();

		    if (rs.next()) {
			// getLong returns 0 for SQL NULL, so value is null only when no row comes back at all.
			value = rs.getLong(1);
		    }

		    return value;
		} finally {
		    close(rs);
		    close(pstmt);
		}
	    }

	    @Override
	    public String getExecuteUpdateSql() {
		return "SELECT MAX(" + keyColumnName + ") FROM " + tableName;
	    }
	};
    }

    @Override
    public void setOSAndVersion(long serverID, String os, String version) throws Exception {
	if (logger.isDebug()) {
	    debug("setOSAndVersion() invoked");
	}

	JdbcDbOperation dbOperation = setOSAndVersionDbOper(serverID, os, version);

	executeUpdate(dbOperation);

	generateServerUpdateClusterEvent(serverID, false);

	if (logger.isDebug()) {
	    debug("setOSAndVersion() complete");
	}
    }

    String UPDATE_OS_AND_VERSION_SQL = "UPDATE CC_SERVER SET SERVER_OS = ?, SERVER_VERSION = ? WHERE SERVER_ID = ?";

    private static final String DELETE_SERVERS_COMPONENTS_SQL = "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ?";

    private static final String DELETE_SERVERS_COMPONENT_WITH_FQN_SQL =
	    "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND FQ_COMPONENT_ID = ?";

    private static final String DELETE_SERVERS_COMPONENTS_BY_TYPE_SQL =
	    "DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_ID = ? AND TYPE = ?";

    private static final String UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN;

    private static final String UPDATE_COMPONENT_STATUS_SQL = "UPDATE CC_SERVER_COMPONENT SET STATUS = ? WHERE SERVER_ID = ?";

    private static final String UPDATE_QUEUED_AND_IN_PROGRESS_PROCESSES_TO_UNKNOWN_STATUS_SQL =
		"UPDATE CC_PROCESS SET PROC_STATUS = ? WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?)";

    private static final String UPDATE_UNSUMMARIZED_PROCESS_SQL;

    private static final String UPDATE_ROLL_UP_SQL =
		"UPDATE ROLL_UP SET VALUE = VALUE + ? WHERE TIME_STAMP BETWEEN ? AND ? " +
		"AND TYPE = ? AND NODE_TYPE = ? AND NODE_ID = ? AND DVG_ID = ?";

    private static final String INSERT_ROLL_UP_SQL =
		"INSERT INTO ROLL_UP (TIME_STAMP, DATE_TIME, SEQ_NUM, TYPE, NODE_TYPE, NODE_ID, DVG_ID, VALUE) " +
		"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

}
