package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.generated.ClusterEvent;
import com.ibm.cc.model.generated.Server;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO
{
	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);

	private static Calendar UTC_CAL = new GregorianCalendar();
	private static final String GET_NEW_CLUSTER_EVENTS;
	
	       
	private static final String UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN;
	
	private static final String UPDATE_UNSUMMARIZED_PROCESS_SQL;

	private static final String GET_PERSISTED_PROC_SQL_SUFFIX;
	
	private static final String GET_PERSISTEND_PROCS_SQL;
	
	private static final String GET_PERSISTEND_PROC_MSSQL_SQL;
	
	private static final String GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE;

	private static final String GET_EPS_REASSIGNABLE_SERVERS_SQL;

	private static final String GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL;

	private static String GET_LEGACY_SERVERS_WHERE;

	private static final String GET_LEGACY_SERVERS_SQL;

	private static final String GET_LEGACY_SERVERS_MSSQL_SQL;

	private static String GET_NON_SYSTEM_SERVERS_WHERE;

	private static final String GET_NON_SYSTEM_SERVERS_SQL;

	private static final String GET_NON_SYSTEM_SERVERS_MSSQL_SQL;

	private static final NodeType EP;

	private static final List<String> defaultEventFields;

	/**
	 * Supplies the id for a new CC_CLUSTER row when getClusterId finds no cluster with the
	 * requested name.
	 */
	private CCSequenceGenerator clusterEventIdSequenceGenerator = new CCSequenceGenerator("CC_CLUSTER", "CLUSTER_ID", "CC_CLUSTER_SEQ", 100);
	
	private static String INSERT_CLUSTER_EVENT_PREFIX;
	private static String INSERT_CLUSTER_EVENT_SUFFIX;
	private static String INSERT_CLUSTER_EVENT_SQL;
	private static String INSERT_CLUSTER_EVENT_ORACLE_SQL;

	static
	{
		// The shared calendar is switched to UTC once, during class initialisation, so it is
		// already in UTC before any method of this class runs.
		UTC_CAL.setTimeZone(TimeZone.getTimeZone("UTC"));

		// Returns events of one cluster with an id above the last one seen, skipping events from
		// the given source except RUN_REPORT events, which are returned even to their own source.
		// The LEFT JOIN keeps events whose creator has no CC_USER row; USERNAME is then null.
		// Ordering by id lets the caller resume from the last id it read.
		GET_NEW_CLUSTER_EVENTS = "SELECT U.USERNAME, CE.CLUSTER_EVENT_ID, CE.CREATED_BY, CE.BROADCAST_TYPE, CE.CLUSTER_ID, CE.CREATION_DATE, CE.EVENT_DATA, CE.EVENT_TYPE, CE.RESPONSE, CE.SOURCE_ID, CE.STATUS FROM CC_CLUSTER_EVENT CE LEFT JOIN CC_USER U ON U.USER_ID = CE.CREATED_BY WHERE CE.CLUSTER_ID = ? AND CE.CLUSTER_EVENT_ID > ? AND (CE.SOURCE_ID <> ? OR CE.EVENT_TYPE = '" + ClusterEvent.Type.RUN_REPORT.getCode() + "') ORDER BY CE.CLUSTER_EVENT_ID";
		
		List<Integer> systemNodeTypes = NodeType.getSystemNodeTypeIds();
		List<String> systemNodeTypesStrings = new ArrayList<String>();
		for (Integer i : systemNodeTypes)
		{
			systemNodeTypesStrings.add(i.toString());
		}
		// System node type ids are joined with commas, so ids 1 and 2 give "NOT IN (1,2)". Only
		// servers that are not logically deleted are reset.
		UPDATE_MONITORED_SERVERS_STATUS_TO_UNKNOWN = "UPDATE CC_SERVER SET STATUS = '" + Server.Status.UNKNOWN.getCode() + "' WHERE LOGICALLY_DELETED = 0 AND NODE_TYPE_ID NOT IN (" + String.join(",", systemNodeTypesStrings) + ")";

		// This statement is left open after the first placeholder. The caller must append one ",
		// ?" for each further id and then the closing parenthesis before preparing it.
		UPDATE_UNSUMMARIZED_PROCESS_SQL = "UPDATE CC_PROCESS SET PROC_STATUS = '"+
		com.ibm.cc.model.generated.Process.Status.SUMMARIZE_FAILED.getCode() +
		"' WHERE PROCESS_ID IN (?";
		

		// The first parameter is the server id. Only processes still queued, in progress or in
		// unknown status match.
		StringBuilder sql = new StringBuilder();
		sql.append(" t0.SERVER_ID = ? AND t0.PROC_STATUS IN (");
		sql.append("'").append(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode()).append("', ");
		sql.append("'").append(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode()).append("', ");
		sql.append("'").append(com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode()).append("') ");

		
		GET_PERSISTED_PROC_SQL_SUFFIX = sql.toString();
		GET_PERSISTEND_PROCS_SQL = "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID,  t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID,  t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME,  t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED,  t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER,  t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WHERE " + GET_PERSISTED_PROC_SQL_SUFFIX;
		// The SQL Server variant adds the WITH(NOLOCK) table hint, so the read takes no shared
		// locks and can see uncommitted rows.
		GET_PERSISTEND_PROC_MSSQL_SQL = "SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID,  t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID,  t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME,  t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED,  t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER,  t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0 " + " WITH(NOLOCK) WHERE " + GET_PERSISTED_PROC_SQL_SUFFIX;
		
		
		// A NULL policy compared with <> yields unknown rather than true, so the explicit IS NULL
		// test is what keeps servers with no policy reassignable.
		GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE = " WHERE ACTIVE_EVENT_PROCESSOR_ID = ? AND ((MONITORED_SVR_REASSIGN_POLICY <> '" + Server.MonitoredSvrReassignPolicy.PIN_THIS_SERVER_TO_THE_CURRENTLY_ASSIGNED_EVENT_PROCESSOR.getCode() + "') OR (MONITORED_SVR_REASSIGN_POLICY IS NULL))";
		
		GET_EPS_REASSIGNABLE_SERVERS_SQL  = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" + GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE;
		// Same query as above, with the SQL Server (NOLOCK) hint on CC_SERVER.
		GET_EPS_REASSIGNABLE_SERVERS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" + GET_EPS_REASSIGNABLE_SERVERS_SQL_WHERE_CLAUSE;			


		GET_LEGACY_SERVERS_WHERE = " WHERE NODE_TYPE_ID IN (";
		
		// The separator is added only between items. Types 1, 2 and 3 give " WHERE NODE_TYPE_ID IN
		// (1, 2, 3) AND LOGICALLY_DELETED = 0".
		int i = 0;
		int typeCount = NodeType.getLegacyNodeTypeIds().size();
		for (Integer type: NodeType.getLegacyNodeTypeIds())
		{
			i++;

			GET_LEGACY_SERVERS_WHERE += type;
		
			if (i < typeCount)
			{
				GET_LEGACY_SERVERS_WHERE += ", ";
			}
		}

		GET_LEGACY_SERVERS_WHERE += ") AND LOGICALLY_DELETED = 0";		
		
		GET_LEGACY_SERVERS_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" + GET_LEGACY_SERVERS_WHERE;		
		GET_LEGACY_SERVERS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" + GET_LEGACY_SERVERS_WHERE;		 		

		// Built the same way as the legacy clause, but it excludes the system node types instead
		// of selecting a set.
		GET_NON_SYSTEM_SERVERS_WHERE = " WHERE NODE_TYPE_ID NOT IN (";
		
		int nonSystemIndex = 0;
		int nonSystemTypeCount = NodeType.getSystemNodeTypeIds().size();
		for (Integer type: NodeType.getSystemNodeTypeIds())
		{
			nonSystemIndex++;

			GET_NON_SYSTEM_SERVERS_WHERE += type;
		
			if (nonSystemIndex < nonSystemTypeCount)
			{
				GET_NON_SYSTEM_SERVERS_WHERE += ", ";
			}
		}
		
		GET_NON_SYSTEM_SERVERS_WHERE += ") AND LOGICALLY_DELETED = 0";		
		
		GET_NON_SYSTEM_SERVERS_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER" + GET_NON_SYSTEM_SERVERS_WHERE;		
		GET_NON_SYSTEM_SERVERS_MSSQL_SQL = "SELECT SERVER_ID, CLUSTER_ID, CREATED_BY, CREATION_DATE, DESCRIPTION, LAST_CHECKIN, MODIFICATION_DATE, MODIFIED_BY, NAME, NODE_TYPE_ID, ACTIVE_EVENT_PROCESSOR_ID, ASSIGNED_EVENT_PROCESSOR_ID, DISPLAY_NAME, STATUS, HEARTBEAT_INTERVAL, POLLING_INTERVAL, LICENSE, LOCATION, PROPERTIES, STATUS_MESSAGE, STATUS_MESSAGE_ID, LAST_HEARTBEAT_EVENT, HOST_NAME, PORT, SECURE_HOST_NAME, SECURE_PORT, FQ_NODE_ID, SERVER_ASSIGNMENT_POLICY, SERVER_FAILOVER_POLICY, SERVER_REASSIGNMENT_POLICY, LOGICALLY_DELETED, FASP_SUPPORTED, TIMEZONE_ID, USES_SNMP_TRAP, MONITORED_SVR_REASSIGN_POLICY, SERVER_OS, SERVER_VERSION, SERVER_BUILD_VERSION, HW_ADDRESS, REASSIGNMENT_IN_PROGRESS FROM CC_SERVER (NOLOCK)" + GET_NON_SYSTEM_SERVERS_WHERE;		 		
		
		EP = new NodeType();

		EP.setId(0);		
		
		// Each name's position in this list is the index in its trailing comment. New names go at
		// the end so existing positions stay the same.
		defaultEventFields = new ArrayList<String>(Arrays.asList(new String[] {
				"EVENT_ID", // 0
				"NODE_ID", // 1
				"NODE_TYPE", // 2
				"NODE_NAME", // 3
				"ORIG_NODE", // 4
				"PROC_ID", // 5
				"PROC_NAME", // 6
				"DATE_TIME", // 7
				"XFER", // 8
				"SUBMITTER", // 9
				"EVENT_TYPE", // 10
				"RET_CODE", // 11
				"XFER_DIRECTION", // 12
				"FILE_SIZE", // 13
				"SOURCE_FILE", // 14
				"DEST_FILE", // 15
				"XML_STRING", // 16
				"STEP_NAME", // 17
				"TAG_XML", // 18
				"SERIAL_NUM", // 19
				"SEQ_NUM", // 20
				"MSG_ID", // 21
				"SHORT_MSG", // 22
				"CC_NAME" // 23
		}));

		// The id comes from the database sequence. The six placeholders after it bind
		// BROADCAST_TYPE through SOURCE_ID, in column order.
		INSERT_CLUSTER_EVENT_PREFIX = "INSERT INTO CC_CLUSTER_EVENT (CLUSTER_EVENT_ID, BROADCAST_TYPE, CLUSTER_ID, CREATION_DATE, EVENT_DATA, EVENT_TYPE, SOURCE_ID) VALUES (";
		INSERT_CLUSTER_EVENT_SUFFIX = ", ?, ?, ?, ?, ?, ?)";
		// This is the SQL-standard sequence syntax; Oracle needs the NEXTVAL form on the next
		// line.
		INSERT_CLUSTER_EVENT_SQL = INSERT_CLUSTER_EVENT_PREFIX + "NEXT VALUE FOR CC_CLUSTER_EVENT_SEQ" + INSERT_CLUSTER_EVENT_SUFFIX;
		INSERT_CLUSTER_EVENT_ORACLE_SQL = INSERT_CLUSTER_EVENT_PREFIX + "CC_CLUSTER_EVENT_SEQ.NEXTVAL" + INSERT_CLUSTER_EVENT_SUFFIX;

		
	}
	
	/**
	 * Get the cluster_id, creating the cluster if it does not exist yet.
	 * 
	 * @param clusterName the cluster name
	 * @return cluster_id
	 * @throws IllegalStateException if there is more than one cluster with the provided clusterName
	 * @throws Exception
	 */
	@Override
	public int getClusterId(String clusterName) throws Exception
	{
		if (logger.isDebug()) debug ("getClusterId() invoked");

		JdbcDbOperation queryOperation = getClusterIdDbOper(clusterName);
		// A null result means no cluster has this name. A second row with the same name throws
		// IllegalStateException before this point is reached.
		Long clusterId = (Long) executeQuery(queryOperation);
		
		if (clusterId == null)
		{
			// The new id is inserted and returned directly, without reading the row back.
			long newClusterId = clusterEventIdSequenceGenerator.getNextSequence();
			JdbcDbOperation updateOperation = setClusterIdDbOper(clusterName, newClusterId);
			executeUpdate(updateOperation);
			clusterId = newClusterId;
		}
					
		if (logger.isDebug()) debug ("getClusterId() returning " + clusterId.intValue());

		// The id is held as a long but returned as an int, so callers depend on cluster ids
		// staying within int range.
		return clusterId.intValue();
	}
	
	
	JdbcDbOperation getClusterIdDbOper(final String clusterName) {
        return new AbstractDatabaseCommand() {
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = ?");
					pstmt.setString(1, clusterName);
					rs = pstmt.executeQuery();
					
					// Walk all rows so that a duplicate cluster name is detected
					Long clusterId = null;
					while (rs.next()) {
						// A second row means the name is not unique. The exception is unchecked,
						// so it passes through the SQLException signature and reaches the caller
						// of getClusterId.
						if (clusterId != null) {
							throw new IllegalStateException(
									"Encountered more than one cluster named '" + clusterName + "'!");
						}
						clusterId = TenxJdbcDAO.getLong(rs, 1);
					}					
					return clusterId;
				} finally {
					// The finally block runs on the duplicate-name throw as well, so the result
					// set and statement are always closed.
					close(rs);
					close(pstmt);
				}
			}			

			@Override
			public String getExecuteUpdateSql() {
				// Gives a readable form of the query with the bound name appended in parentheses.
				// This text is never sent to the database.
				return "SELECT CLUSTER_ID FROM CC_CLUSTER WHERE NAME = ? (" + clusterName + ")";
			}
		};
	}
	
	/**
	 * Build the operation that stores a new cluster with the given id and name
	 * 
	 * @param clusterName the cluster name
	 * 
	 * @param clusterId the new cluster id
	 * 
	 * @return the insert operation
	 */
	JdbcDbOperation setClusterIdDbOper(final String clusterName, final long clusterId) {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection
							.prepareStatement("INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES (?,?)");
				
					pstmt.setLong(1, clusterId);
					TenxJdbcDAO.setString(pstmt, 2, 200, clusterName);
					// Returns the row count reported by the driver; one row is inserted on
					// success.
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				// Readable form of the insert with both bound values appended. It is not the
				// statement that gets executed.
				String stmt = "INSERT INTO CC_CLUSTER (CLUSTER_ID, NAME) VALUES (?,?)" + " (" + clusterId + ", "
						+ clusterName + ")";
				return stmt;
			}

		};
	}
	
}
