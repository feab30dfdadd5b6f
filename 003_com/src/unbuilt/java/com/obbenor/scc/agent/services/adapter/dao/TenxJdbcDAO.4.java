package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.generated.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Writes server and node-type rows through JdbcDbOperation commands run by the inherited
 * executeUpdate. Each command builds its own statement and closes it in a finally block, even when
 * binding or execution throws.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO
{
	private final static Logger logger = Logger.Factory
			.getLogger(TenxJdbcDAO.class);

	/**
	 * Supplies SERVER_ID values for new CC_SERVER rows. Every insert command run draws one value
	 * from it.
	 */
	private CCSequenceGenerator serverIdSequenceGenerator = new CCSequenceGenerator(
			"CC_SERVER", "SERVER_ID", "CC_SERVER_SEQ", 100);

	private static final String UPDATE_SERVER_STATUS_SQL = "UPDATE CC_SERVER SET STATUS = ?, MODIFICATION_DATE = ? WHERE SERVER_ID = ?";

	/**
	 * nodeTypeId is unboxed by stmt.setLong, so a null id throws NullPointerException before
	 * anything is inserted.
	 */
	JdbcDbOperation addNodeTypeDbOper(final Long nodeTypeId,
			final String code, final String nodeTypeDescription)
	{
		return new AbstractDatabaseCommand()
		{
			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				PreparedStatement stmt = null;
				try
				{
					stmt = connection
							.prepareStatement("INSERT INTO NODE_TYPE (NODE_TYPE, NODE_TYPE_CODE, NODE_TYPE_DESCR) VALUES (?, ?, ?)");
					int i = 1;
					stmt.setLong(i++, nodeTypeId);
					stmt.setString(i++, code);
					stmt.setString(i++, nodeTypeDescription);
					int result = stmt.executeUpdate();
					return result;
				}
				finally
				{
					close(stmt);
				}
			}

			@Override
			public String getExecuteUpdateSql()
			{
				// Text for logging only: the SQL with its bound values appended, not runnable SQL.
				String stmt = "INSERT INTO NODE_TYPE (NODE_TYPE, NODE_TYPE_CODE, NODE_TYPE_DESCR) VALUES (?, ?, ?) ("
						+ nodeTypeId + ", " + code + ", " + nodeTypeDescription + ")";
				return stmt;
			}
		};
	}

	/**
	 * Chooses insert or update by whether ServerUtil knows the id, not by looking in CC_SERVER. A
	 * server whose id ServerUtil does not know is inserted and gets a new id from the sequence,
	 * replacing the one it had.
	 */
	@Override
	public void addOrUpdateServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners)
			throws Exception
	{
		if (logger.isDebug())
		{
			debug("addOrUpdateServer() invoked");
		}

		ServerInfo si = null;
		if (server.getId() != null)
		{
			// The Long id is narrowed to int for the lookup, so ids above Integer.MAX_VALUE wrap
			// before the lookup.
			si = ServerUtil.getInfo(server.getId().intValue());
		}
		if (si == null)
		{
			JdbcDbOperation dbOperation = insertServerDbOper(server);
			executeUpdate(dbOperation);
			// The cluster event is added only after the row write succeeded; if executeUpdate
			// throws, no event is recorded.
			insertServerInsertClusterEvent(server, notifyLocalListeners);
		}
		else
		{
			JdbcDbOperation dbOperation = updateServerDbOper(server);
			executeUpdate(dbOperation);
			insertServerUpdateClusterEvent(server, notifyLocalListeners);
		}

		if (logger.isDebug())
		{
			debug("addOrUpdateServer() complete");
		}
	}

	/**
	 * Unlike the overload taking notifyLocalListeners, this adds no cluster event.
	 */
	@Override
	public void addServer(com.ibm.cc.model.Server server) throws Exception
	{
		if (logger.isDebug())
		{
			debug("addServer() invoked");
		}
		JdbcDbOperation dbOperation = insertServerDbOper(server);
		executeUpdate(dbOperation);
		if (logger.isDebug())
		{
			debug("addServer() complete");
		}
	}

	/**
	 * Writes the row only; no cluster event is added.
	 */
	@Override
	public void updateServer(com.ibm.cc.model.Server server) throws Exception
	{
		if (logger.isDebug())
		{
			debug("updateServer() invoked");
		}
		JdbcDbOperation dbOperation = updateServerDbOper(server);
		executeUpdate(dbOperation);
		if (logger.isDebug())
		{
			debug("updateServer() complete");
		}
	}

	@Override
	public void addServer(com.ibm.cc.model.Server server, boolean notifyLocalListeners)
			throws Exception
	{
		if (logger.isDebug())
		{
			debug("addServer() invoked");
		}
		JdbcDbOperation dbOperation = insertServerDbOper(server);
		executeUpdate(dbOperation);
		insertServerInsertClusterEvent(server, notifyLocalListeners);
		if (logger.isDebug())
		{
			debug("addServer() complete");
		}
	}

	@Override
	public int insertServer(String fullyQualifiedNodeId, String location,
			boolean notify) throws Exception
	{
		if (logger.isDebug())
		{
			debug("insertServer() invoked");
		}
		if (logger.isDebug())
		{
			debug("insertServer() returning");
		}
		return 0;
	}

	/**
	 * Overwrites every column of the row with the server's current fields. Null references become
	 * NULL columns, except the ones noted.
	 */
	JdbcDbOperation updateServerDbOper(final com.ibm.cc.model.Server server)
	{
		return new AbstractDatabaseCommand()
		{
			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				PreparedStatement stmt = null;

				try
				{
					stmt = connection.prepareStatement("UPDATE CC_SERVER SET CLUSTER_ID = ?, CREATED_BY = ?, CREATION_DATE = ?, DESCRIPTION = ?, LAST_CHECKIN = ?, MODIFICATION_DATE = ?, MODIFIED_BY = ?, NAME = ?, NODE_TYPE_ID = ?, ACTIVE_EVENT_PROCESSOR_ID = ?, ASSIGNED_EVENT_PROCESSOR_ID = ?, DISPLAY_NAME = ?, STATUS = ?, HEARTBEAT_INTERVAL = ?, POLLING_INTERVAL = ?, LICENSE = ?, LOCATION = ?, PROPERTIES = ?, STATUS_MESSAGE = ?, STATUS_MESSAGE_ID = ?, LAST_HEARTBEAT_EVENT = ?, HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, FQ_NODE_ID = ?, SERVER_ASSIGNMENT_POLICY = ?, SERVER_FAILOVER_POLICY = ?, SERVER_REASSIGNMENT_POLICY = ?, LOGICALLY_DELETED = ?, FASP_SUPPORTED = ?, TIMEZONE_ID = ?, USES_SNMP_TRAP = ?, MONITORED_SVR_REASSIGN_POLICY = ?, SERVER_OS = ?, SERVER_VERSION = ?, SERVER_BUILD_VERSION = ?, HW_ADDRESS = ?, REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?");

					// Binding order must match the SET list exactly: 39 columns, then SERVER_ID as
					// parameter 40.
					int i = 1;
					setLong(stmt, i++, server.getCluster() == null ? null
							: server.getCluster().getId());
					setLong(stmt, i++, server.getCreatedBy() == null ? null
							: server.getCreatedBy().getId());
					setTimestamp(stmt, i++, server.getCreationDate());
					stmt.setString(i++, server.getDescription());
					setTimestamp(stmt, i++, server.getLastCheckin());
					// The server's own modification date is ignored; the two-argument setTimestamp
					// picks the value.
					setTimestamp(stmt, i++); // modification date
					setLong(stmt, i++, server.getModifiedBy() == null ? null
							: server.getModifiedBy().getId());
					stmt.setString(i++, server.getName());
					// The node type is required here; a null type throws NullPointerException
					// before the update runs.
					setLong(stmt, i++, server.getType().getId());

					setLong(stmt, i++, (server.getActiveEventProcessor() == null) ? null
							: server.getActiveEventProcessor().getId());
					setLong(stmt, i++, (server.getAssignedEventProcessor() == null) ? null
							: server.getAssignedEventProcessor().getId());
					stmt.setString(i++, server.getDisplayName());
					stmt.setString(i++, server.getStatus());
					setLong(stmt, i++, server.getHeartbeatInterval());
					setLong(stmt, i++, server.getPollingInterval());
					stmt.setString(i++, server.getLicense());
					stmt.setString(i++, server.getLocation());
					stmt.setString(i++, server.getProperties());
					stmt.setString(i++, server.getStatusMessage());
					stmt.setString(i++, server.getStatusMessageId());

					stmt.setString(i++, server.getLastHeartbeatEvent());
					stmt.setString(i++, server.getHostName());
					setLong(stmt, i++, server.getPort());

					stmt.setString(i++, server.getSecureHostName());
					setLong(stmt, i++, server.getSecurePort());

					stmt.setString(i++, server.getFullyQualifiedNodeId());

					stmt.setString(i++, server.getServerAssignmentPolicy());
					stmt.setString(i++, server.getServerFailoverPolicy());
					stmt.setString(i++, server.getServerReassignmentPolicy());
					// A null flag is stored as 0, the same as false.
					setLong(stmt, i++, server.isLogicallyDeleted() == null ? 0
							: server.isLogicallyDeleted() ? 1 : 0);
					stmt.setString(i++, server.getFaspSupported());
					stmt.setString(i++, server.getTimezoneId() == null ? null
							: server.getTimezoneId().getId());
					setBoolean(stmt, i++, server.isUsesSNMPTrap());
					stmt.setString(i++,
							server.getMonitoredSvrReassignPolicy());

					stmt.setString(i++, server.getServerOS());
					stmt.setString(i++, server.getServerVersion());
					stmt.setString(i++, server.getServerBuildVersion());
					stmt.setString(i++, server.getHwAddress());
					// Null is stored as 0, like LOGICALLY_DELETED.
					setInt(stmt, i++, (server.isReassignmentInProgress() == null) ? 0
							: (server.isReassignmentInProgress() ? 1 : 0));

					// Must stay last, since it fills the WHERE placeholder.
					setLong(stmt, i++, server.getId());

					int result = stmt.executeUpdate();

					return result;
				}
				finally
				{
					close(stmt);
				}
			}

			@Override
			public String getExecuteUpdateSql()
			{
				// Appends the server's toString, not the bound values.
				String stmt = "UPDATE CC_SERVER SET CLUSTER_ID = ?, CREATED_BY = ?, CREATION_DATE = ?, DESCRIPTION = ?, LAST_CHECKIN = ?, MODIFICATION_DATE = ?, MODIFIED_BY = ?, NAME = ?, NODE_TYPE_ID = ?, ACTIVE_EVENT_PROCESSOR_ID = ?, ASSIGNED_EVENT_PROCESSOR_ID = ?, DISPLAY_NAME = ?, STATUS = ?, HEARTBEAT_INTERVAL = ?, POLLING_INTERVAL = ?, LICENSE = ?, LOCATION = ?, PROPERTIES = ?, STATUS_MESSAGE = ?, STATUS_MESSAGE_ID = ?, LAST_HEARTBEAT_EVENT = ?, HOST_NAME = ?, PORT = ?, SECURE_HOST_NAME = ?, SECURE_PORT = ?, FQ_NODE_ID = ?, SERVER_ASSIGNMENT_POLICY = ?, SERVER_FAILOVER_POLICY = ?, SERVER_REASSIGNMENT_POLICY = ?, LOGICALLY_DELETED = ?, FASP_SUPPORTED = ?, TIMEZONE_ID = ?, USES_SNMP_TRAP = ?, MONITORED_SVR_REASSIGN_POLICY = ?, SERVER_OS = ?, SERVER_VERSION = ?, SERVER_BUILD_VERSION = ?, HW_ADDRESS = ?, REASSIGNMENT_IN_PROGRESS = ? WHERE SERVER_ID = ?"
						+ " (" + server + ")";
				return stmt;
			}
		};
	}

	/**
	 * Builds a fresh CC_SERVER row. The id, cluster and dates come from this DAO rather than from
	 * the server object.
	 */
	JdbcDbOperation insertServerDbOper(final com.ibm.cc.model.Server server)
	{
		return new AbstractDatabaseCommand()
		{
			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				if (logger.isDebug())
				{
					debug("insertServerDbOper() for " + server.getName());
				}
				PreparedStatement stmt = null;
				try
				{
					stmt = connection
							.prepareStatement("INSERT INTO CC_SERVER (SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

					int i = 1;

					// Each run of the command draws a new id and writes it into the caller's
					// server object. Running the command twice uses two ids, and the object keeps
					// the last one.
					long serverId = serverIdSequenceGenerator.getNextSequence();
					server.setId(serverId);
					if (logger.isDebug())
					{
						debug("insertServerDbOper() for " + server.getName()
								+ ", which will be assigned SERVER_ID "
								+ serverId);
					}
					// The row's cluster comes from getClusterId(); server.getCluster() is not used
					// on insert.
					long clusterId = getClusterId();
					if (logger.isDebug())
					{
						debug("insertServerDbOper() for " + server.getName()
								+ ", and assigned CLUSTER_ID " + clusterId);
					}

					// Bind order must match the 40 columns in the INSERT list.
					stmt.setLong(i++, serverId);
					stmt.setLong(i++, clusterId);

					if (server.getCreatedBy() == null)
					{
						stmt.setNull(i++, Types.BIGINT);
					}
					else
					{
						setLong(stmt, i++, server.getCreatedBy().getId());
					}

					// Creation, last checkin and modification dates all come from the two-argument
					// setTimestamp; the server's own dates are not written.
					setTimestamp(stmt, i++); // creation date
					stmt.setString(i++, server.getDescription());
					setTimestamp(stmt, i++); // last checkin
					setTimestamp(stmt, i++); // modification date

					if (server.getModifiedBy() == null)
					{
						stmt.setNull(i++, Types.BIGINT);
					}
					else
					{
						setLong(stmt, i++, server.getModifiedBy().getId());
					}

					stmt.setString(i++, server.getName());
					// Type is required, as in the update; here getExecuteUpdateSql tolerates a
					// null type but this line does not.
					setLong(stmt, i++, server.getType().getId());

					setLong(stmt, i++, (server.getActiveEventProcessor() == null) ? null
							: server.getActiveEventProcessor().getId());
					setLong(stmt, i++, (server.getAssignedEventProcessor() == null) ? null
							: server.getAssignedEventProcessor().getId());
					stmt.setString(i++, server.getDisplayName());
					stmt.setString(i++, server.getStatus());
					setLong(stmt, i++, server.getHeartbeatInterval());
					setLong(stmt, i++, server.getPollingInterval());
					stmt.setString(i++, server.getLicense());
					stmt.setString(i++, server.getLocation());
					stmt.setString(i++, server.getProperties());
					stmt.setString(i++, server.getStatusMessage());
					stmt.setString(i++, server.getStatusMessageId());
					stmt.setString(i++, server.getLastHeartbeatEvent());
					stmt.setString(i++, server.getHostName());
					setLong(stmt, i++, server.getPort());
					stmt.setString(i++, server.getSecureHostName());
					setLong(stmt, i++, server.getSecurePort());
					stmt.setString(i++, server.getFullyQualifiedNodeId());

					stmt.setString(i++, server.getServerAssignmentPolicy());
					stmt.setString(i++, server.getServerFailoverPolicy());
					stmt.setString(i++, server.getServerReassignmentPolicy());

					// A null flag is stored as 0, the same as false.
					setLong(stmt, i++, server.isLogicallyDeleted() == null ? 0
							: server.isLogicallyDeleted() ? 1 : 0);
					stmt.setString(i++, server.getFaspSupported());
					stmt.setString(i++, server.getTimezoneId() == null ? null
							: server.getTimezoneId().getId());
					setBoolean(stmt, i++, server.isUsesSNMPTrap());
					stmt.setString(i++,
							server.getMonitoredSvrReassignPolicy());

					stmt.setString(i++, server.getServerOS());
					stmt.setString(i++, server.getServerVersion());
					stmt.setString(i++, server.getServerBuildVersion());
					stmt.setString(i++, server.getHwAddress());
					// a new server never starts with a reassignment in progress
					setInt(stmt, i++, 0);

					int result = stmt.executeUpdate();
					return result;
				}
				finally
				{
					close(stmt);
				}
			}

			@Override
			public String getExecuteUpdateSql()
			{
				String stmt = "INSERT INTO CC_SERVER (SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
						+ " ("
						+ server
						+ ", "
						+ (server.getType() == null ? null : server.getType()
								.getId()) + ")";
				return stmt;
			}
		};
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obbenor.scc.agent.services.adapter.dao.TenxDAO#updateServerStatus
	 * (long, com.ibm.cc.model.generated.Server.Status, boolean)
	 */
	@Override
	public void updateServerStatus(final long serverID,
			final Server.Status status, boolean notifyLocalListeners)
			throws Exception
	{
		if (logger.isDebug())
		{
			debug("updateServerStatus() invoked");
		}
		// The row is updated before the ServerInfo lookup. If serverID is unknown to ServerUtil,
		// si is null and si.getName() throws after the status has already changed, with no cluster
		// event.
		JdbcDbOperation dbOperation = getUpdateServerStatusDbOper(serverID,
				status);
		executeUpdate(dbOperation);
		// serverID is narrowed to int for the lookup, as in addOrUpdateServer.
		ServerInfo si = ServerUtil.getInfo((int) serverID);
		com.ibm.cc.model.Server server = createServer(si.getName(), serverID);
		insertServerUpdateClusterEvent(server, notifyLocalListeners);
		if (logger.isDebug())
		{
			debug("updateServerStatus() complete");
		}
	}

	JdbcDbOperation getUpdateServerStatusDbOper(final long serverID,
			final Server.Status status)
	{
		return new AbstractDatabaseCommand()
		{

			// Keeps the modification timestamp that was bound, so getExecuteUpdateSql reports the
			// value actually written.
			Timestamp now = null;

			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				PreparedStatement pstmt = null;
				try
				{
					pstmt = connection
							.prepareStatement(UPDATE_SERVER_STATUS_SQL);

					int i = 1;
					pstmt.setString(i++, status.getCode());
					now = setTimestamp(pstmt, i++);
					pstmt.setLong(i++, serverID);

					int result = pstmt.executeUpdate();
					return result;
				}
				finally
				{
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql()
			{
				// now is null until executeUpdate has run, so logging before execution shows null
				// for the date.
				String stmt = UPDATE_SERVER_STATUS_SQL + " ("
						+ status.getCode() + ", " + now + ", " + serverID + ")";
				return stmt;
			}
		};
	}

	
}
