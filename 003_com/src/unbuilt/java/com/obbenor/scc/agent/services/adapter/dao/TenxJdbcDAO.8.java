package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.generated.Server;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

	/**
	 * Presized to the maximum batch size. The update operation below uses its own parameter of the
	 * same name, not this field.
	 */
	private List<ServerToUpdate> serverData = new ArrayList<ServerToUpdate>(UPDATE_BATCH_SIZE_MAXIMUM);


	/**
	 * Sends every entry as one JDBC batch of single-row updates keyed by SERVER_ID. The result
	 * holds one count per entry, in list order.
	 */
	JdbcDbOperation getUpdateServerDbOper(final List<ServerToUpdate> serverData) {
		return new AbstractDatabaseCommand() {
			// Holds the modification time bound for the most recent row, so log text built after
			// the batch shows the last row's time for every entry.
			Timestamp now = null;
			@Override
			public int[] executeBatchUpdate(Connection connection) 
					throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				int[] result = null;
				try {
					// One statement collects the whole batch
					pstmt = connection.prepareStatement("UPDATE CC_SERVER " +
							"SET DESCRIPTION = ?, " +
							"LAST_CHECKIN = ?, " +
							"MODIFICATION_DATE = ?, " +
							"DISPLAY_NAME = ?, " +
							"STATUS = ?, " +
							"HEARTBEAT_INTERVAL = ?, " +
							"LOCATION = ?, " +
							"PROPERTIES = ?, " +
							"STATUS_MESSAGE = ?, " +
							"STATUS_MESSAGE_ID = ?, " +
							"LAST_HEARTBEAT_EVENT = ?, " +
							"HOST_NAME = ?, " +
							"PORT = ?, " +
							"SECURE_HOST_NAME = ?, " +
							"SECURE_PORT = ?, " +
							"TIMEZONE_ID = ?, " +
							"USES_SNMP_TRAP = ?, " +
							"MONITORED_SVR_REASSIGN_POLICY = ?, " +
							"SERVER_OS = ?, " +
							"SERVER_VERSION = ?, " +
							"SERVER_BUILD_VERSION = ?, " +
							"MODIFIED_BY = ? " +
							"WHERE SERVER_ID = ?");
					for (ServerToUpdate stu : serverData) {
						com.ibm.cc.model.Server server = stu.getServer();
						Long userID = stu.getUserID();

						TenxJdbcDAO.setString(pstmt, 1, 1024, server.getDescription());
						TenxJdbcDAO.setTimestamp(pstmt, 2, server.getLastCheckin());
						// The two-argument setTimestamp returns the value it binds, and that value
						// is kept for the log text.
						now = TenxJdbcDAO.setTimestamp(pstmt, 3);
						TenxJdbcDAO.setString(pstmt, 4, 50, server.getDisplayName());
						TenxJdbcDAO.setString(pstmt, 5, 30, server.getStatus());
						TenxJdbcDAO.setLong(pstmt, 6, server.getHeartbeatInterval());
						TenxJdbcDAO.setString(pstmt, 7, 100, server.getLocation());
						// PROPERTIES and LAST_HEARTBEAT_EVENT are bound directly with no length
						// argument, unlike the other text columns.
						pstmt.setString(8, server.getProperties());
						TenxJdbcDAO.setString(pstmt, 9, 255, server.getStatusMessage());
						TenxJdbcDAO.setString(pstmt, 10, 30, server.getStatusMessageId());
						pstmt.setString(11, server.getLastHeartbeatEvent());
						TenxJdbcDAO.setString(pstmt, 12, 255, server.getHostName());
						TenxJdbcDAO.setLong(pstmt, 13, server.getPort());
						TenxJdbcDAO.setString(pstmt, 14, 255, server.getSecureHostName());
						TenxJdbcDAO.setLong(pstmt, 15, server.getSecurePort());
						TenxJdbcDAO.setString(pstmt, 16, 100, server.getTimezoneId() == null ? null :
								server.getTimezoneId().getId());
						// A null flag stays null; otherwise true is stored as 1 and false as 0.
						TenxJdbcDAO.setInt(pstmt, 17, server.isUsesSNMPTrap() == null ? null :
								server.isUsesSNMPTrap().booleanValue() ? (Integer)1 : (Integer)0);
						TenxJdbcDAO.setString(pstmt, 18, 10, server.getMonitoredSvrReassignPolicy());
						TenxJdbcDAO.setString(pstmt, 19, 40, server.getServerOS());
						TenxJdbcDAO.setString(pstmt, 20, 100, server.getServerVersion());
						TenxJdbcDAO.setString(pstmt, 21, 20, server.getServerBuildVersion());
						// MODIFIED_BY takes the user id carried with each entry, which can differ
						// from row to row.
						TenxJdbcDAO.setLong(pstmt, 22, userID);
						TenxJdbcDAO.setLong(pstmt, 23, server.getId());

						pstmt.addBatch();
					}
					result = pstmt.executeBatch(); 
				} finally {
					close(pstmt);
				}
				return result;
			}

			@Override
			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER " +
						"SET DESCRIPTION = ?, " +
						"LAST_CHECKIN = ?, " +
						"MODIFICATION_DATE = ?, " +
						"DISPLAY_NAME = ?, " +
						"STATUS = ?, " +
						"HEARTBEAT_INTERVAL = ?, " +
						"LOCATION = ?, " +
						"PROPERTIES = ?, " +
						"STATUS_MESSAGE = ?, " +
						"STATUS_MESSAGE_ID = ?, " +
						"LAST_HEARTBEAT_EVENT = ?, " +
						"HOST_NAME = ?, " +
						"PORT = ?, " +
						"SECURE_HOST_NAME = ?, " +
						"SECURE_PORT = ?, " +
						"TIMEZONE_ID = ?, " +
						"USES_SNMP_TRAP = ?, " +
						"MONITORED_SVR_REASSIGN_POLICY = ?, " +
						"SERVER_OS = ?, " +
						"SERVER_VERSION = ?, " +
						"SERVER_BUILD_VERSION = ?, " +
						"MODIFIED_BY = ? " +
						"WHERE SERVER_ID = ?";
				// The text is only used for logging; the parameters are shown as the list's own
				// string form.
				return stmt +" ("+serverData+")";
			}

			@Override
			public String getExecuteBatchSql(int command) {
				String stmt = "UPDATE CC_SERVER " +
						"SET DESCRIPTION = ?, " +
						"LAST_CHECKIN = ?, " +
						"MODIFICATION_DATE = ?, " +
						"DISPLAY_NAME = ?, " +
						"STATUS = ?, " +
						"HEARTBEAT_INTERVAL = ?, " +
						"LOCATION = ?, " +
						"PROPERTIES = ?, " +
						"STATUS_MESSAGE = ?, " +
						"STATUS_MESSAGE_ID = ?, " +
						"LAST_HEARTBEAT_EVENT = ?, " +
						"HOST_NAME = ?, " +
						"PORT = ?, " +
						"SECURE_HOST_NAME = ?, " +
						"SECURE_PORT = ?, " +
						"TIMEZONE_ID = ?, " +
						"USES_SNMP_TRAP = ?, " +
						"MONITORED_SVR_REASSIGN_POLICY = ?, " +
						"SERVER_OS = ?, " +
						"SERVER_VERSION = ?, " +
						"SERVER_BUILD_VERSION = ?, " +
						"MODIFIED_BY = ? " +
						"WHERE SERVER_ID = ?";
				// The command index refers to the position in the batch, which matches the
				// position in serverData.
				ServerToUpdate stu = serverData.get(command);
				com.ibm.cc.model.Server server = null;
				if (stu != null) {
					server = stu.getServer();
					if (server != null) {
						stmt += " ("+server.getDescription()+", "+
								server.getLastCheckin()+", "+
								now+", "+
								server.getDisplayName()+
								server.getStatus()+", "+
								server.getHeartbeatInterval()+", "+
								server.getLocation()+", "+
								server.getProperties()+", "+
								server.getStatusMessage()+", "+
								server.getStatusMessageId()+
								server.getLastHeartbeatEvent()+", "+
								server.getHostName()+", "+
								server.getPort()+", "+
								server.getSecureHostName()+", "+
								server.getSecurePort()+", "+
								server.getTimezoneId()+
								server.isUsesSNMPTrap()+", "+
								server.getMonitoredSvrReassignPolicy()+", "+
								server.getServerOS()+", "+
								server.getServerVersion()+", "+
								server.getServerBuildVersion()+", "+
								server.getId()+")"; 
					} else {
						// Covers a null server, so the log still identifies which batch position
						// failed.
						stmt += " command = "+command+" but no server found for that entry in input.  "
								+ "Input serverData = "+serverData; 
					}
				} else {
					stmt += " command = "+command+" but input serverData size = "+serverData.size()+", "
							+ "serverData = "+serverData; 
				}
				return stmt;
			}
		};
	}


	private Long getUserId(String userName) throws Exception {
		JdbcDbOperation dbOperation = getUserIdDbOper(userName);
		// Null means no user with this name exists.
		Long result = (Long)executeQuery(dbOperation);
		return result;
	}

	JdbcDbOperation getUserIdDbOper(String userName) {
		final String userName_ = userName;
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				// Stays null when the user name has no row, and only the first matching row is
				// used.
				Long userID = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// On SQL Server the NOLOCK hint reads without taking shared locks, so
					// uncommitted rows can be seen.
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ?
							"SELECT USER_ID FROM CC_USER (NOLOCK) WHERE USERNAME = ?"  :
								"SELECT USER_ID FROM CC_USER WHERE USERNAME = ?");
					pstmt.setString(1, userName_);
					rs = pstmt.executeQuery();
					if (rs.next())
						userID = rs.getLong(1);
				} finally {
					close(rs);
					close(pstmt);
				}
				return userID;
			}

			@Override
			public String getExecuteUpdateSql() {
				return  (TenxJdbcDAO.this.isMSSQL() ?
						"SELECT USER_ID FROM CC_USER (NOLOCK) WHERE USERNAME = ?"  :
							"SELECT USER_ID FROM CC_USER WHERE USERNAME = ?") + " ("+userName_+")";
			}
		};
	}


	/**
	 * Builds one OR term from literal values passed through fixForSQL, because this text is
	 * executed as plain SQL rather than with bind parameters. OSA node types match on PROC_ID
	 * only, B2Bi types add PROC_NAME, and all others also add ORIG_NODE. For example: ((
	 * t0.PROC_ID = '7') AND ( t0.PROC_NAME = 'P') AND ( t0.ORIG_NODE = 'N')).
	 */
	private static String getSelectProcessExpression(ProcessInfo processInfo) {
		String nodeType = processInfo.getNodeType(); 
		String procId   = processInfo.getId(); 
		String processName   = processInfo.getName(); 
		String origNode   = processInfo.getOrigNode(); 

		StringBuilder sql = new StringBuilder("((")
		.append(" t0.PROC_ID").append(" = '").append(fixForSQL(procId)).append("')");

		if (!NodeType.isOSANodeType(nodeType)) {
			sql.append(" AND (").append(" t0.PROC_NAME").append(" = '").append(fixForSQL(processName)).append("')");
			if (!NodeType.isB2BiNodeType(nodeType))
				sql.append(" AND (").append(" t0.ORIG_NODE").append(" = '").append(fixForSQL(origNode)).append("')");
		}
		sql.append(")");

		return sql.toString();
	}


	@Override
	public List<com.ibm.cc.model.Process> getPersistedProcesses(long serverId, 
			Collection<ProcessInfo> queuedProcesses) throws Exception {
		if (logger.isDebug()) {
			debug("getPersistedProcesses() invoked");
		}
		List<com.ibm.cc.model.Process>  processes = new ArrayList<com.ibm.cc.model.Process>();

		Set<String> processSet = new HashSet<String>();


		processes.addAll(getPersistedQueuedProcesses(serverId));
		for (com.ibm.cc.model.Process process : processes) {
			processSet.add(process.toString());
		}


		// A null or empty collection skips the SQL lookup, and only the persisted queued processes
		// are returned.
		if (queuedProcesses != null && queuedProcesses.size() > 0) {
			int orCount = 0;
			StringBuilder sqlSB = new StringBuilder();
			for (ProcessInfo procInfo : queuedProcesses) {
				if (orCount == 0) {
					if (isMSSQL()) {
						sqlSB.append("SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
								+ " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
								+ " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
								+ " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
								+ " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER, "
								+ " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 "
								+ "FROM CC_PROCESS t0 "
								+ " WITH(NOLOCK) WHERE ");
					} else {
						sqlSB.append("SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID, "
								+ " t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID, "
								+ " t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME, "
								+ " t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED, "
								+ " t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER, "
								+ " t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 "
								+ "FROM CC_PROCESS t0 "
								+ " WHERE ");
					}
					// The server id is a long, so it is appended as a number without quoting.
					sqlSB.append(" t0.SERVER_ID").append(" = ").append(serverId).append(" AND (");
				} else {
					sqlSB.append(" OR ");
				}
				sqlSB.append(getSelectProcessExpression(procInfo));
				++orCount;
				// Runs the query once 250 process expressions are joined by OR and then resets the
				// count, which bounds the number of terms per run.
				if (orCount >= 250) {
					sqlSB.append(")");
					JdbcDbOperation dbOperation = getPersistedProcessesDbOper(sqlSB.toString()); 
					List<com.ibm.cc.model.Process> procs = (List<com.ibm.cc.model.Process>)executeQuery(dbOperation);
					for (com.ibm.cc.model.Process proc : procs) {
						// Duplicates are detected by Process.toString(), so two rows with equal
						// text are kept once, and rows already returned as queued processes are
						// never added again.
						if (!processSet.contains(proc.toString())) {
							processes.add(proc);
							processSet.add(proc.toString());
						}
					}
					orCount = 0;
				}
			}
			// Runs the remaining expressions when the count is not a multiple of 250. For example,
			// 600 queued processes run at 250, at 500 and here with 100.
			if (orCount > 0) {
				sqlSB.append(")");
				JdbcDbOperation dbOperation = getPersistedProcessesDbOper(sqlSB.toString()); 
				List<com.ibm.cc.model.Process> procs = (List<com.ibm.cc.model.Process>)executeQuery(dbOperation);
				for (com.ibm.cc.model.Process proc : procs) {
					if (!processSet.contains(proc.toString())) {
						processes.add(proc);
						processSet.add(proc.toString());
					}
				}
			}
		}

		if (logger.isDebug()) {
			debug("getPersistedProcesses() returning");
		}
		return processes;
	}

	JdbcDbOperation getPersistedProcessesDbOper(final String sql) {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				List<com.ibm.cc.model.Process> processes = new ArrayList<com.ibm.cc.model.Process>();
				Statement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.createStatement();
					rs = pstmt.executeQuery(sql);
					// Rows are mapped by getProcesses, which reads the columns selected by the
					// caller's SQL.
					processes = TenxJdbcDAO.this.getProcesses(rs);
				} finally {
					close(rs);
					close(pstmt);
				}
				return processes;
			}

			@Override
			public String getExecuteUpdateSql() {
				return sql;
			}
		};
	}


	@Override
	public int getServerGroupId(String name) throws Exception {
		if (logger.isDebug()) {
			debug("getServerGroupId(name) invoked");
		}
		JdbcDbOperation dbOperation = getServerGroupIdDbOper(name);
		// Unboxes the query result, which is always an Integer, because the operation returns -1
		// rather than null when nothing is found.
		int groupId = (int)executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getServerGroupId(name) returning");
		}
		return groupId;
	}

	JdbcDbOperation getServerGroupIdDbOper(String name) {
		final String name_ = name;
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				// Stays -1 when no row matches, and callers use that value to mean "no group".
				// Only the first row is read.
				int serverGroupId = -1;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ?
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
							+ " WITH(NOLOCK) WHERE NAME = ?"  :
								"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NAME = ?");
					pstmt.setString(1, name_);
					rs = pstmt.executeQuery();
					if (rs.next())
						serverGroupId = (int)rs.getLong(1);
				} finally {
					close(rs);
					close(pstmt);
				}
				return serverGroupId;
			}

			@Override
			public String getExecuteUpdateSql() {
				return	(TenxJdbcDAO.this.isMSSQL() ?
						"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
						+ " WITH(NOLOCK) WHERE NAME = ?"  :
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NAME = ?") + " ("+name_+")";
			}
		};
	}

	@Override
	public int getServerGroupId(int nodeTypeId) throws Exception {
		if (logger.isDebug()) {
			debug("getServerGroupId(nodeTypeId) invoked");
		}
		JdbcDbOperation dbOperation = getServerGroupIdDbOper(nodeTypeId);
		int groupId = (int)executeQuery(dbOperation);
		if (logger.isDebug()) {
			debug("getServerGroupId(nodeTypeId) returning");
		}
		return groupId;
	}

	JdbcDbOperation getServerGroupIdDbOper(int nodeTypeId) {
		final int nodeTypeId_ = nodeTypeId;
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection)
					throws SQLException {
				int serverGroupId = -1;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ?
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
							+ " WITH(NOLOCK) WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?"  :
								"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?");
					pstmt.setLong(1, nodeTypeId_);
					// SYSTEM_DEFINED is stored as the string "1", the same value written by the
					// insert.
					pstmt.setString(2, "1");
					rs = pstmt.executeQuery();
					if (rs.next())
						serverGroupId = (int)rs.getLong(1);
				} finally {
					close(rs);
					close(pstmt);
				}
				return serverGroupId;
			}

			@Override
			public String getExecuteUpdateSql() {
				return	(TenxJdbcDAO.this.isMSSQL() ?
						"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP "
						+ " WITH(NOLOCK) WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?"  :
							"SELECT SERVER_GROUP_ID FROM CC_SERVER_GROUP WHERE NODE_TYPE_ID = ? AND SYSTEM_DEFINED = ?") + " ("+nodeTypeId_+")";
			}
		};
	}

	/**
	 * The starting value 1 is passed with the table, key column and sequence names used to produce
	 * SERVER_GROUP_ID values.
	 */
	private CCSequenceGenerator serverGroupIdSequenceGenerator = 
			new CCSequenceGenerator("CC_SERVER_GROUP", "SERVER_GROUP_ID", "CC_SERVER_GROUP_SEQ", 1);

	@Override
	public int createSystemServerGroup(String name, String description, int nodeTypeId)
			throws Exception {
		if (logger.isDebug()) {
			debug("createSystemServerGroup() invoked");
		}
		// The lookup returns -1 when no group has this name, so -1 selects the insert branch.
		int serverGroupId = getServerGroupId(name);
		if (serverGroupId != -1) {
			logger.warn("User-defined server group named '"+name+"' found when we need to create a System-defined group by the same name for node type "+nodeTypeId+".  That group will be emptied and converted to a System-defined group.");
			// An existing group with this name is reused: it is marked system-defined for this
			// node type and then stripped of member servers and nested groups. Its id is kept.
			JdbcDbOperation dbOperation = changeServerGroupToSystemServerGroupDbOper(nodeTypeId, name); 
			executeUpdate(dbOperation);
			dbOperation = deleteServersInServerGroupDbOper(serverGroupId); 
			executeUpdate(dbOperation);
			dbOperation = deleteServerGroupsInServerGroupDbOper(serverGroupId); 
			executeUpdate(dbOperation);
			logger.warn("User-defined server group "+name+" emptied and converted to a system defined server group");
			// The last argument is false here because the group already existed, and true after a
			// fresh insert.
			insertClusterEvent(getClusterId(), getThisEpId(), "ServerGroup", name, serverGroupId+"", false);
		} else {
			// New ids come from the sequence generator, not from the database insert.
			serverGroupId = (int)serverGroupIdSequenceGenerator.getNextSequence();
			JdbcDbOperation dbOperation = createSystemServerGroupDbOper(serverGroupId, name, description, nodeTypeId);
			executeUpdate(dbOperation);
			insertClusterEvent(getClusterId(), getThisEpId(),  "ServerGroup", name, serverGroupId+"", true);
		}
		if (logger.isDebug()) {
			debug("createSystemServerGroup() complete");
		}
		return serverGroupId;
	}

	/**
	 * Six placeholders, in the order bound by createSystemServerGroupDbOper. The creation date is
	 * always the bind time, never a caller value.
	 */
	String CREATE_SYSTEM_SERVER_GROUP_SQL = "INSERT INTO CC_SERVER_GROUP (SERVER_GROUP_ID, NAME, DESCRIPTION, "
			+ "CREATION_DATE, NODE_TYPE_ID, SYSTEM_DEFINED) VALUES (?, ?, ?, ?, ?, ?)";

	JdbcDbOperation createSystemServerGroupDbOper(long serverGroupId, 
			String name, 
			String description, 
			long nodeTypeId) {
		final long serverGroupId_ = serverGroupId;
		final String name_ = name;
		final String description_ = description;
		final long nodeTypeId_ = nodeTypeId;
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) 
					throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.CREATE_SYSTEM_SERVER_GROUP_SQL);
					pstmt.setLong(1, serverGroupId_);
					TenxJdbcDAO.setString(pstmt, 2, 200, name_);
					TenxJdbcDAO.setString(pstmt, 3, 1024, description_);
					// CREATION_DATE is filled from setTimestamp's own time, not a parameter.
					TenxJdbcDAO.setTimestamp(pstmt, 4);
					pstmt.setLong(5, nodeTypeId_);
					pstmt.setString(6, "1");
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Log form only: the creation date is left out, so five values appear for six
				// placeholders.
				String stmt = TenxJdbcDAO.this.CREATE_SYSTEM_SERVER_GROUP_SQL +" ("
						+serverGroupId_+", "
						+name_+", "
						+description_+", "
						+nodeTypeId_+", "
						+ "1)";
				return stmt;
			}
		};
	}
}
