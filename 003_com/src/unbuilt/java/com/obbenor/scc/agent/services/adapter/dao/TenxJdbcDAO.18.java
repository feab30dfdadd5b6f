package com.obbenor.scc.agent.services.adapter.dao;

import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.model.generated.Process.Status;
import com.ibm.cc.model.generated.Server;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.event.DVGManager;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
	
	private static final String TRUE_STRING = "1";
	private static final String FALSE_STRING = "0";
	
	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);
	private static final NodeType EP;
	
	/**
	 * Marks the server logically deleted instead of removing its row, then deletes its unfinished
	 * processes, their DVG links, its unprocessed events and its tag mappings.
	 */
	JdbcDbOperation deleteServerDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE CC_SERVER SET LOGICALLY_DELETED = 1 WHERE SERVER_ID = ?");
					pstmt.setLong(1, serverID);
					// This count from the CC_SERVER update is what the method returns, so 0 means
					// no server row had this ID even though the later deletes still run.
					int result = pstmt.executeUpdate();
					
					close(pstmt);
					// Runs before the CC_PROCESS delete because its subquery selects from
					// CC_PROCESS; afterwards the subquery would match no rows and the DVG links
					// would remain.
					pstmt = connection.prepareStatement("DELETE FROM CC_PROCESS_DVG WHERE PROCESS_ID IN "
							+ "(SELECT PROCESS_ID FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?))");
					pstmt.setLong(1, serverID);
					pstmt.setString(2, Status.IN_PROGRESS.getCode());
					pstmt.setString(3, Status.QUEUED.getCode());
					pstmt.setString(4, Status.UNKNOWN.getCode());
					pstmt.executeUpdate();
					
					close(pstmt);
					pstmt = connection.prepareStatement("DELETE FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?)");
					pstmt.setLong(1, serverID);
					pstmt.setString(2, Status.IN_PROGRESS.getCode());
					pstmt.setString(3, Status.QUEUED.getCode());
					pstmt.setString(4, Status.UNKNOWN.getCode());
					pstmt.executeUpdate();

					close(pstmt);
					pstmt = connection.prepareStatement("DELETE FROM CC_UNPROCESSED_EVENT WHERE SERVER_ID = ?");
					pstmt.setLong(1, serverID);
					pstmt.executeUpdate();

					close(pstmt);
					pstmt = connection.prepareStatement("DELETE FROM CC_TAG_MAPPING WHERE SERVER_ID = ?");
					pstmt.setLong(1, serverID);
					pstmt.executeUpdate();
					
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				String stmt = "UPDATE CC_SERVER SET LOGICALLY_DELETED = 1 WHERE SERVER_ID = ?" + " (" + serverID + ")"
						+ " or " + "DELETE FROM CC_PROCESS WHERE SERVER_ID = ? AND PROC_STATUS IN (?, ?, ?)" + " (" + serverID
						+ ", " + Status.IN_PROGRESS.getCode() + ", " + Status.QUEUED.getCode() 
						+ ", " + Status.UNKNOWN.getCode() + ")"
						+ " or " + "DELETE FROM CC_UNPROCESSED_EVENT WHERE SERVER_ID = ?" + " (" + serverID + ")"
						+ " or " + "DELETE FROM CC_TAG_MAPPING WHERE SERVER_ID = ?"+ " (" + serverID + ")";
				return stmt;
			}
		};
	}

	// Maps a CC_SERVER row, reading its columns by position (1 to 40).
	private com.ibm.cc.model.Server getServer(ResultSet rs) throws SQLException {
		com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
		server.setId(rs.getLong(1));
		Cluster cluster = new Cluster();
		cluster.setId(rs.getLong(2));
		server.setCluster(cluster);
		Long createdById = getLong(rs, 3);
		if (createdById != null) {
			ControlCenterUser createdBy = new ControlCenterUser();
			createdBy.setId(createdById);
			server.setCreatedBy(createdBy);
		}
		server.setCreationDate(getDateFromTimestamp(rs, 4));
		server.setDescription(rs.getString(5));
		server.setLastCheckin(getDateFromTimestamp(rs, 6));
		server.setModificationDate(getDateFromTimestamp(rs, 7));
		Long modifiedById = getLong(rs, 8);
		if (modifiedById != null) {
			ControlCenterUser modifiedBy = new ControlCenterUser();
			modifiedBy.setId(modifiedById);
			server.setModifiedBy(modifiedBy);
		}
		server.setName(rs.getString(9));
		NodeType nodeType = new NodeType();
		// The node type ID is narrowed to int.
		nodeType.setId((int) rs.getLong(10));
		server.setType(nodeType);
		Long aepId = getLong(rs, 11);
		if (aepId != null) {
			com.ibm.cc.model.Server aep = new com.ibm.cc.model.Server();
			aep.setId(aepId);
			// When no ServerInfo exists for this ID, the event processor gets a placeholder name
			// instead of null.
			ServerInfo si = ServerUtil.getInfo(aepId.intValue());
			if (si != null) {
				aep.setName(si.getName());
			} else {
				aep.setName("<NAME NOT SET>");
			}
			aep.setType(EP);
			server.setActiveEventProcessor(aep);
		}
		Long asepId = getLong(rs, 12);
		if (asepId != null) {
			com.ibm.cc.model.Server asep = new com.ibm.cc.model.Server();
			asep.setId(asepId);
			ServerInfo si = ServerUtil.getInfo(asepId.intValue());
			if (si != null) {
				asep.setName(si.getName());
			} else {
				asep.setName("<NAME NOT SET>");
			}
			asep.setType(EP);
			server.setAssignedEventProcessor(asep);
		}
		server.setDisplayName(rs.getString(13));
		String statusString = rs.getString(14);
		// Status, polling interval, port, secure port and the policies are only set when the
		// column is non-null, so the model keeps its own default. Heartbeat interval is set even
		// when null.
		if (statusString != null) {
			server.setStatus(statusString);
		}
		Long hbInterval = getLong(rs, 15);
		server.setHeartbeatInterval(hbInterval);
		Long pollingInterval = getLong(rs, 16);
		if (pollingInterval != null)
			server.setPollingInterval(pollingInterval.intValue());
		server.setLicense(rs.getString(17));
		server.setLocation(rs.getString(18));
		server.setProperties(rs.getString(19));
		server.setStatusMessage(rs.getString(20));
		server.setStatusMessageId(rs.getString(21));
		server.setLastHeartbeatEvent(rs.getString(22));
		server.setHostName(rs.getString(23));
		Long port = getLong(rs, 24);
		if (port != null)
			server.setPort(port.intValue());
		server.setSecureHostName(rs.getString(25));
		Long securePort = getLong(rs, 26);
		if (securePort != null)
			server.setSecurePort(securePort.intValue());
		server.setFullyQualifiedNodeId(rs.getString(27));
		String policy = null;
		policy = rs.getString(28);
		if (policy != null)
			server.setServerAssignmentPolicy(policy);
		policy = rs.getString(29);
		if (policy != null)
			server.setServerFailoverPolicy(policy);
		policy = rs.getString(30);
		if (policy != null)
			server.setServerReassignmentPolicy(policy);
		// getInt returns 0 for SQL NULL, so a NULL flag reads as false. Any non-zero value reads
		// as true.
		int logicallyDeleted = rs.getInt(31);
		server.setLogicallyDeleted(logicallyDeleted == 0 ? Boolean.FALSE : Boolean.TRUE);
		server.setFaspSupported(rs.getString(32));
		String timeZoneId = rs.getString(33);
		if(timeZoneId != null){
			Timezone tz = new Timezone();
			tz.setId(timeZoneId);
			server.setTimezoneId(tz);
		}
		int usesSnmpTrap = rs.getInt(34);
		server.setUsesSNMPTrap(usesSnmpTrap == 0 ? Boolean.FALSE : Boolean.TRUE);
		policy = rs.getString(35);
		if (policy != null)
			server.setMonitoredSvrReassignPolicy(policy);
		server.setServerOS(rs.getString(36));
		server.setServerVersion(rs.getString(37));
		server.setServerBuildVersion(rs.getString(38));
		server.setHwAddress(rs.getString(39));
		int reassignmentInProgress = rs.getInt(40);
		server.setReassignmentInProgress(reassignmentInProgress == 0 ? Boolean.FALSE : Boolean.TRUE);
		return server;
	}

	public void persistNewlyQueuedProcesses(long serverId, Collection<ProcessInfo> values) throws Exception {
		if (logger.isDebug())
			debug("persistNewlyQueuedProcesses() invoked");
		executeBatchUpdate(setPersistNewlyQueuedProcessesDbOper(serverId, values), false);
		if (logger.isDebug())
			debug("persistNewlyQueuedProcesses() complete");
	}

	private CCSequenceGenerator processIdSequenceGenerator = new CCSequenceGenerator(
			"CC_PROCESS", "PROCESS_ID", "CC_PROCESS_SEQ", 100);

	private static final String INSERT_QUEUED_PROCESS_SQL = "INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, "
			+ "PROC_NAME, PROC_STATUS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, NUM_EVENTS, NUM_TRANSFERS, STARTED, "
			+ "STARTED_DAY, STARTED_MONTH, QUEUE_NAME, SUBMITTER) VALUES " + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String INSERT_PROCESS_DVG_SQL = "INSERT INTO CC_PROCESS_DVG (PROCESS_ID, DVG_ID) VALUES (?, ?)";

	/**
	 * Inserts one CC_PROCESS row per process, plus one CC_PROCESS_DVG row per resolved DVG name,
	 * all as batches on the given connection.
	 */
	JdbcDbOperation setPersistNewlyQueuedProcessesDbOper(final long serverId, final Collection<ProcessInfo> values) {
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				Calendar cal = new GregorianCalendar();
				// UTC makes the day and month bucket columns independent of the JVM's default
				// zone.
				cal.setTimeZone(TimeZone.getTimeZone("UTC"));
				PreparedStatement processStmt = null;
				PreparedStatement dvgStmt = null;
				boolean dvgsAdded = false;
				try {
					for (ProcessInfo procInfo : values) {
						if (processStmt == null) {
							processStmt = connection.prepareStatement(INSERT_QUEUED_PROCESS_SQL);
						}
						long processId;
						try {
							processId = processIdSequenceGenerator.getNextSequence();
						} catch (Exception e) {
							// Wrapped so a sequence failure leaves through the SQLException this
							// method declares.
							throw new SQLException(e);
						}
						processStmt.setLong(1, processId);
						processStmt.setLong(2, serverId);
						setString(processStmt, 3, 255, procInfo.getId());
						setString(processStmt, 4, 255, procInfo.getName());
						String status = Status.QUEUED.getCode();
						// A queue named EXEC, in any case, means the process is already running,
						// so it is stored as in progress instead of queued.
						if (procInfo.getQueue() != null && procInfo.getQueue().equalsIgnoreCase("EXEC")) {
							status = Status.IN_PROGRESS.getCode();
						}
						processStmt.setString(5, status);
						setString(processStmt, 6, 255, procInfo.getOrigNode());
						setString(processStmt, 7, 255, procInfo.getRemoteNode());
						Integer nodeType = null;
						if (procInfo.getNodeType() != null) {
							try {
								// A node type that is not a number is stored as NULL instead of
								// failing the whole batch.
								nodeType = Integer.valueOf(procInfo.getNodeType());
							} catch (NumberFormatException e) {
								// nodeType already null
							}
						}
						setInt(processStmt, 8, nodeType);
						// A newly queued process starts with zero events and zero transfers.
						setLong(processStmt, 9, 0);
						setLong(processStmt, 10, 0);
						cal.setTimeInMillis(System.currentTimeMillis());
						setTimestamp(processStmt, 11, cal.getTimeInMillis());
						int year = cal.get(Calendar.YEAR);
						// MONTH is zero-based, but it is only passed back to Calendar.set, so no
						// conversion is needed.
						int month = cal.get(Calendar.MONTH);
						int day = cal.get(Calendar.DAY_OF_MONTH);
						// clear() zeroes hour, minute, second and millisecond so the set() below
						// gives midnight UTC. For example, a start at 15:42 UTC on the 17th gives
						// STARTED_DAY at 00:00 on the 17th and STARTED_MONTH at 00:00 on the 1st.
						cal.clear();
						cal.set(year, month, day);
						setTimestamp(processStmt, 12, cal.getTimeInMillis());
						cal.clear();
						cal.set(year, month, 1);
						setTimestamp(processStmt, 13, cal.getTimeInMillis());
						setString(processStmt, 14, 50, procInfo.getQueue());
						setString(processStmt, 15, 255, procInfo.getSubmitter());
						processStmt.addBatch();

						if (procInfo.getDvgs() != null && procInfo.getDvgs().size() > 0) {
							List<Long> dvgIds = getDvgIds(procInfo.getDvgs());
							if (!dvgIds.isEmpty()) {
								for (long dvgId : dvgIds) {
									if (dvgStmt == null) {
										dvgStmt = connection.prepareStatement(INSERT_PROCESS_DVG_SQL);
									}
									// Reuses the generated process ID so each DVG row links to the
									// process row added to the batch above.
									dvgStmt.setLong(1, processId);
									dvgStmt.setLong(2, dvgId);
									dvgStmt.addBatch();
								}
								dvgsAdded = true;
							}
						}
					}
					// The process batch runs first so the PROCESS_ID values exist before the DVG
					// rows that reference them are inserted.
					int[] result = processStmt.executeBatch();
					// The DVG statement is only executed when at least one DVG row was added to
					// its batch.
					if (dvgsAdded) {
						dvgStmt.executeBatch();
					}
					return result;
				} finally {
					close(processStmt);
					close(dvgStmt);
				}
			}

			public String getExecuteUpdateSql() {
				String stmt = INSERT_QUEUED_PROCESS_SQL;
				return stmt;
			}

			public String getExecuteBatchSql(int command) {
				String stmt = INSERT_QUEUED_PROCESS_SQL;
				// Appends the batch command number in parentheses to the SQL text.
				return stmt + " (" + command + ")";
			}
		};
	}

	/**
	 * Resolves each name through DVGManager, one lookup per name, and keeps the input order and
	 * any duplicates.
	 */
	private static List<Long> getDvgIds(Collection<String> dvgNames) {
		List<Long> dvgIds = new ArrayList<Long>();
		for (String dvgName : dvgNames) {
			dvgIds.add(DVGManager.getInstance().getDvgId(dvgName));
		}
		return dvgIds;
	}

	private CCSequenceGenerator clusterEventIdSequenceGenerator = new CCSequenceGenerator(
			"CC_CLUSTER", "CLUSTER_ID", "CC_CLUSTER_SEQ", 100);

	private static final String GET_CLUSTER_ID_SQL = "SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = ?";

	private static final String SET_CLUSTER_ID_SQL = "INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES (?,?)";

	private static final String FASP_SUPPORTED_SQL = "UPDATE CC_SERVER SET FASP_SUPPORTED = ? WHERE SERVER_ID = ?";

	private static String INSERT_CLUSTER_EVENT_PREFIX;

	private static String INSERT_CLUSTER_EVENT_SUFFIX;

	private static String INSERT_CLUSTER_EVENT_SQL;

	private static String INSERT_CLUSTER_EVENT_ORACLE_SQL;

	private static final String UPDATE_CLUSTER_EVENT_RESPONSE_SQL = "UPDATE CC_CLUSTER_EVENT SET RESPONSE = ? WHERE CLUSTER_EVENT_ID = ?";

	private static final String UPDATE_PROCESS_SQL = "UPDATE CC_PROCESS SET STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ? "
			+ "WHERE SERVER_ID = ? AND PROC_ID = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND STARTED > ?";

	private static final String INSERT_PROCESS_SQL = "INSERT INTO CC_PROCESS ("
			+ "PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, "
			+ "NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED" + ") VALUES (?, ?, ?, ?, ?, "
			+ "?, ?, ?, ?, ?, ?, ?, ?, ?" + ")";

	private static final String PROCESS_UPDATE_SQL = "UPDATE CC_PROCESS SET "
			+ "CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, "
			+ "NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, "
			+ "SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, "
			+ "STEP_NAMES = ?, CURRENT_STEP_NAME = ?, " + "QUEUE_NAME = ?, PCT_COMPLETE = ?, "
			+ "BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, "
			+ "TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 "
			+ "= ? WHERE PROCESS_ID = ?";

	private static final String FILE_TRANSFER_INSERT_SQL = "INSERT INTO CC_FILE_TRANSFER (FILE_TRANSFER_ID, CORRELATION_ID, DURATION, ENDED, ENDED_HOUR, ENDED_DAY, ENDED_MONTH, FILE_SIZE, FILE_TYPE, LOCAL_FILE_NAME, LOCAL_ORG, LOCAL_PATH, PROCESS_ID, PROTOCOL, REMOTE_FILE_NAME, REMOTE_ORG, REMOTE_PATH, REMOTE_SERVER_ID, RETURN_CODE, NODE_TYPE_ID, SERVER_ID, STARTED, STARTED_HOUR, STARTED_DAY, STARTED_MONTH, STEP_NAME, TAG1, TAG10, TAG2, TAG3, TAG4, TAG5, TAG6, TAG7, TAG8, TAG9, TRANSFER_STATUS, XFER_DIRECTION) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String FILE_TRANSFER_DVG_INSERT_SQL = "INSERT INTO CC_FILE_TRANSFER_DVG (FILE_TRANSFER_ID, DVG_ID) VALUES (?, ?)";

	private static Map<String, String> queryMap;
}
