package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.NodeType;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads rows of CC_SERVER through database commands run by the inherited executeQuery. Each
 * command picks its SQL by database type.
 */
public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

	private static final NodeType EP;

	/* Event processors, limited to those which can accept EP assignment */
	JdbcDbOperation getEventProcessorsDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement( getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						com.ibm.cc.model.Server server = TenxJdbcDAO.this.getServer(rs);
						servers.add(server);
					}
					// With no matching rows this is an empty list, never null.
					return servers;
				} finally {
					// Runs on success and on failure, so the result set and statement are closed
					// before the connection goes back.
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				
				// On SQL Server the NOLOCK hint reads without shared locks, so uncommitted rows
				// may be returned.
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK) WHERE NODE_TYPE_ID = 0 AND LOGICALLY_DELETED = 0 AND (SERVER_ASSIGNMENT_POLICY IS NULL OR SERVER_ASSIGNMENT_POLICY = 'accepts')";
				else
					return "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER WHERE NODE_TYPE_ID = 0 AND LOGICALLY_DELETED = 0 AND (SERVER_ASSIGNMENT_POLICY IS NULL OR SERVER_ASSIGNMENT_POLICY = 'accepts')";
			}
		};
	}

	@Override
	public Map<Long, Long> getActiveServerCountByEventProcessors() throws Exception {
		if (logger.isDebug()) {
			debug("getActiveServerCountByEventProcessors() invoked");
		}

		JdbcDbOperation dbOperation = getActiveServerCountByEventProcessorsDbOper();
		// The command's executeQuery builds a HashMap keyed by event processor id, so this cast
		// matches it.
		Map<Long, Long> result = (Map<Long, Long>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getActiveServerCountByEventProcessors() returning");
		}

		return result;
	}
	

	JdbcDbOperation getActiveServerCountByEventProcessorsDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				Map<Long, Long> activeServerCountByEP = new HashMap<Long, Long>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						Long epId = TenxJdbcDAO.getLong(rs,1);
						Long count = TenxJdbcDAO.getLong(rs,2);
						// GROUP BY gives one row per processor id, so no key is overwritten; the
						// HashMap does not keep the ORDER BY order.
						activeServerCountByEP.put(epId, count);
					}
					return activeServerCountByEP;
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				
				// On SQL Server the NOLOCK hint reads without shared locks, so counts may include
				// uncommitted rows.
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT ACTIVE_EVENT_PROCESSOR_ID, COUNT(*) FROM CC_SERVER  WITH(NOLOCK) WHERE ACTIVE_EVENT_PROCESSOR_ID IS NOT NULL AND LOGICALLY_DELETED = 0 GROUP BY ACTIVE_EVENT_PROCESSOR_ID ORDER BY ACTIVE_EVENT_PROCESSOR_ID";
				else
					return "SELECT ACTIVE_EVENT_PROCESSOR_ID, COUNT(*) FROM CC_SERVER WHERE ACTIVE_EVENT_PROCESSOR_ID IS NOT NULL AND LOGICALLY_DELETED = 0 GROUP BY ACTIVE_EVENT_PROCESSOR_ID ORDER BY ACTIVE_EVENT_PROCESSOR_ID";

			}
		};
	}

	@Override
	public List<com.ibm.cc.model.Server> getServersForServerManager() throws Exception {
		if (logger.isDebug()) {
			debug("getServersForServerManager() invoked");
		}

		JdbcDbOperation dbOperation = getServersForServerManagerDbOper();
		// The command builds an ArrayList of servers, one per non-deleted row, so this cast
		// matches it.
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServersForServerManager() returning");
		}

		return result;
	}
	
	JdbcDbOperation getServersForServerManagerDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<com.ibm.cc.model.Server> servers = new ArrayList<com.ibm.cc.model.Server>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// The server is added before its fields are filled; the list holds the
						// same object, so the later setters still apply.
						com.ibm.cc.model.Server server = new com.ibm.cc.model.Server();
						servers.add(server);

						// Column indexes follow the select list in getExecuteUpdateSql (1
						// SERVER_ID through 9 MODIFICATION_DATE), so reordering or adding columns
						// there means renumbering every read below.
						server.setId(rs.getLong(1));
						NodeType nodeType = new NodeType();
						// NODE_TYPE_ID is read as a long and narrowed to int for NodeType.
						nodeType.setId((int)rs.getLong(2));
						server.setType(nodeType);
						
						server.setName(rs.getString(3));
						server.setFullyQualifiedNodeId(rs.getString(4));
						server.setDisplayName(rs.getString(5));
						
						// Event processors are only referenced by id here
						Long aepId = TenxJdbcDAO.getLong(rs,6);
						// A null id leaves the active event processor unset on the server.
						if(aepId != null){
							com.ibm.cc.model.Server aep = new com.ibm.cc.model.Server();
							aep.setId(aepId);
							// Only the id comes from this query, so the referenced processor gets
							// a placeholder name and the EP node type rather than its stored
							// values.
							aep.setName("<NAME NOT SET>");
							aep.setType(TenxJdbcDAO.EP);
							server.setActiveEventProcessor(aep);
						}
						
						Long asepId = TenxJdbcDAO.getLong(rs,7);
						// A null id leaves the assigned event processor unset on the server.
						if(asepId != null){
							com.ibm.cc.model.Server asep = new com.ibm.cc.model.Server();
							asep.setId(asepId);
							asep.setName("<NAME NOT SET>");
							asep.setType(TenxJdbcDAO.EP);
							server.setAssignedEventProcessor(asep);
						}
						
						Long hbInterval = TenxJdbcDAO.getLong(rs,8);
						server.setHeartbeatInterval(hbInterval);

						server.setModificationDate(TenxJdbcDAO.getDateFromTimestamp(rs,9));
					}
					return servers;
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				
				// On SQL Server the NOLOCK hint reads without shared locks, so uncommitted rows
				// may be returned.
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER  WITH(NOLOCK) WHERE LOGICALLY_DELETED = 0";
				else
					return "SELECT SERVER_ID, NODE_TYPE_ID, NAME, FQ_NODE_ID, DISPLAY_NAME, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, HEARTBEAT_INTERVAL, MODIFICATION_DATE FROM CC_SERVER WHERE LOGICALLY_DELETED = 0";
					
			}
		};
	}
	
	@Override
	public List<String> getCDServersProperties() throws Exception {
		if (logger.isDebug()) {
			debug("getCDServersProperties() invoked");
		}

		JdbcDbOperation dbOperation = getCDServersPropertiesDbOper();
		List<String> result = (List<String>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getCDServersProperties() returning");
		}

		return result;
	}


	JdbcDbOperation getCDServersPropertiesDbOper() {
		return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				List<String> properties = new ArrayList<String>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(getExecuteUpdateSql());
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// A NULL PROPERTIES value is added to the list as null.
						properties.add(rs.getString(1));
					}
					return properties;
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			@Override
			public String getExecuteUpdateSql() {
				if(TenxJdbcDAO.this.isMSSQL())
					return "SELECT PROPERTIES FROM CC_SERVER  WITH(NOLOCK)  WHERE NODE_TYPE_ID = 1 AND LOGICALLY_DELETED = 0";
				else
					return "SELECT PROPERTIES FROM CC_SERVER  WHERE NODE_TYPE_ID = 1 AND LOGICALLY_DELETED = 0";

			}
		};
	}


	@Override
	public List<com.ibm.cc.model.Server> getServers(boolean includeLogicallyDeleted)
			throws Exception {
		if (logger.isDebug()) {
			debug("getServers(" + includeLogicallyDeleted + ") invoked");
		}

		// The flag is passed through unchanged and decides whether logically deleted rows are
		// included.
		JdbcDbOperation dbOperation = getServersDbOper(includeLogicallyDeleted);
		List<com.ibm.cc.model.Server> result = (List<com.ibm.cc.model.Server>) executeQuery(dbOperation);

		if (logger.isDebug()) {
			debug("getServers(" + includeLogicallyDeleted + ") returning");
		}

		return result;
	}

}
