package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.generated.ServerComponent;
import com.ibm.tenx.db.Entity;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentComponent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
	/**
	 * Read once when the class loads, from the property of the same name, defaulting to 50. It
	 * caps how many items go into one batch in runSQL and updateFileAgentComponents. It must be
	 * positive, because each loop pass uses up this many items.
	 */
	public static int UPDATE_BATCH_SIZE_MAXIMUM = Util.getIntPropertyValue("UPDATE_BATCH_SIZE_MAXIMUM", 50);
	
	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class); 
	
	@Override
	public int[] runSQL(List<String> SQLStatements) throws Exception {
		if (logger.isDebug())
			debug("runSQL() invoked");
		
		int startingIndex = 0;
		int totalStatements = SQLStatements.size();
		// One slot per input statement. A slot stays 0 if its batch returned fewer update counts
		// than statements. An empty list skips the loop and returns an empty array.
		int[] result = new int[totalStatements];
		while (totalStatements > 0) {
			// Split into chunks of at most the maximum. For example, 120 statements with a maximum
			// of 50 give chunks of 50, 50 and 20, starting at 0, 50 and 100.
			int sizeWork = (totalStatements > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : totalStatements;
			// This subList is a view of the caller's list covering [startingIndex, startingIndex +
			// sizeWork).
			List<String> sqlStatements = SQLStatements.subList(startingIndex, (startingIndex + sizeWork));
			totalStatements -= sizeWork;
	
			JdbcDbOperation dbOper = runSQLDbOper(sqlStatements);
			int[] tempResult = executeBatchUpdate(dbOper, true);
			
			// The chunk's SQL text is collected only for the debug message below.
			StringBuilder logSQL = new StringBuilder();
			if (logger.isDebug()) { 
				for (String sql : sqlStatements) {
					logSQL.append(sql).append(FileUtil.LINE_SEP);
				}
			}
			
			for (int i = 0; i < sizeWork; i++) {
				// Copy a count only while both arrays have room. Otherwise stop copying this chunk
				// and leave the remaining slots at 0.
				if (result.length > startingIndex+i && tempResult.length > i) {
					result[startingIndex+i] = tempResult[i];
				} else { 
					if (logger.isDebug())
						logger.debug("runSQL() passed " + SQLStatements.size() + " SQL statements to perform: " + FileUtil.LINE_SEP +
								logSQL + FileUtil.LINE_SEP + "But results length was only: " + result.length + " and subResults length was only " + tempResult.length);
					break;
				}
			}
			// Advanced only after the copy loop, because the copy writes at startingIndex + i.
			startingIndex += sizeWork;		
			if (logger.isDebug())
				debug("runSQL() performed batchUpdate");
		}
		if (logger.isDebug())
			debug("runSQL() complete");
		
		return result;
	}
	
	/**
	 * Generates an instance of the DB operation for processing the specified list
	 * of SQL statements
	 */
	JdbcDbOperation runSQLDbOper(final List<String> SQLStatements) {
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement serverStmt = null;
				int[] result = null;
				try {
					for (String sql : SQLStatements) {
						serverStmt = connection.prepareStatement(sql);
						serverStmt.addBatch();
					}
					result = serverStmt.executeBatch();
				} finally {
					close(serverStmt);
				}
				return result;
			}
			
			@Override
			public String getExecuteUpdateSql() {
				return SQLStatements.toString();
			}
			
			@Override
			public String getExecuteBatchSql(int command) {
				// command indexes this chunk's list, not the caller's full list.
				return SQLStatements.get(command);
			}
		};
	}
	
	private CCSequenceGenerator componentIdSequenceGenerator = new CCSequenceGenerator("CC_SERVER_COMPONENT", "SERVER_COMPONENT_ID", "CC_SERVER_COMPONENT_SEQ", 100);

	/**
	 * ENVIRONMENT, TYPE and EXCLUDED are fixed literals, so only nine placeholders remain, bound
	 * as 1..9 in setInsertFileAgentComponentStmt. TYPE 'fileagent' must match the WHERE clauses
	 * used by the selects.
	 */
	private static final String INSERT_FILEAGENT_COMPONENT_SQL = 
		"INSERT INTO CC_SERVER_COMPONENT (" +
		"SERVER_COMPONENT_ID, " +
		"DISPLAY_NAME, " +
		"ENVIRONMENT, " +
		"NAME, " +
		"SERVER_ID, " +
		"STATUS, " +
		"TYPE, " +
		"LAST_COMMUNICATION, " +
		"SHARED, " +
		"FQ_COMPONENT_ID, " +
		"UTC_OFFSET, " +
		"EXCLUDED) VALUES " +
		"(?, ?, 'FILEAGENT', ?, ?, ?, 'fileagent', ?, ?, ?, ?, '0')";
	
	/**
	 * Placeholder order matches indexes 1..6 in setUpdateFileAgentComponentStmt. The component id
	 * is bound last, for the WHERE clause.
	 */
	private static final String UPDATE_FILEAGENT_COMPONENT_SQL = 
		"UPDATE CC_SERVER_COMPONENT SET " +
		"LAST_COMMUNICATION = ?, " +
		"MODIFICATION_DATE = ?, " +
		"LAST_PROCESS_SUBMIT = ?, " +
		"UTC_OFFSET = ?, " +
		"STATUS = ? " +
		"WHERE SERVER_COMPONENT_ID = ?";
	
	/**
	 * Columns are read by position (1..7) in getFileAgentComponent, so any reordering here must be
	 * made there too.
	 */
	private static final String SELECT_FILEAGENT_COMPONENT_SQL_PREFIX = 
		"SELECT " +
		"NAME, " +
		"LAST_COMMUNICATION, " +
		"LAST_PROCESS_SUBMIT, " +
		"UTC_OFFSET, " +
		"STATUS, " +
		"SERVER_ID, " +
		"SERVER_COMPONENT_ID " +
		"FROM CC_SERVER_COMPONENT " ;
	
	/**
	 * The WHERE clause is kept apart from the prefix so that the MSSQL variants can put
	 * WITH(NOLOCK) between the table name and WHERE.
	 */
	private static final String SELECT_FILEAGENT_COMPONENT_WHERE = 
		" WHERE TYPE = 'fileagent' " ;
	private static final String SELECT_FILEAGENT_COMPONENT_BY_SERVER_WHERE = 
		" WHERE TYPE = 'fileagent' " +
		" AND SERVER_ID = ?";
	
	// Non-MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_SQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+ 
		SELECT_FILEAGENT_COMPONENT_WHERE;
	
	// MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_MSSQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+ 
		" WITH(NOLOCK) "+
		SELECT_FILEAGENT_COMPONENT_WHERE;
	
	// Non-MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_BY_SERVER_SQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+
		SELECT_FILEAGENT_COMPONENT_BY_SERVER_WHERE;
	
	// MSSQL select SQL
	private static final String SELECT_FILEAGENT_COMPONENT_BY_SERVER_MSSQL = 
		SELECT_FILEAGENT_COMPONENT_SQL_PREFIX+ 
		" WITH(NOLOCK) "+
		SELECT_FILEAGENT_COMPONENT_BY_SERVER_WHERE;
	
	/**
	 * 41 columns and 41 placeholders. Any added column needs a matching placeholder.
	 */
	private static final String INSERT_SERVER_COMPONENT_SQL =
		"INSERT INTO CC_SERVER_COMPONENT (" +
		"SERVER_COMPONENT_ID, " +
		"DISPLAY_NAME, " +
		"FQ_COMPONENT_ID, " +
		"LAST_COMMUNICATION, " +
		"MODIFICATION_DATE, " +
		"NAME, " +
		"SERVER_ID, " +
		"SHARED, " +
		"STATUS, " +
		"TYPE, " +
		"EXCLUDED," +
		"CM_VERSION, " +
		"CONNECTED, " +
		"DESCRIPTION, " +
		"ENABLED, " +
		"ENGINE_NAME, " +
		"ENGINE_VERSION, " +
		"ENVIRONMENT, " +
		"HOSTNAME, " +
		"LAST_MESSAGE_ID, " +
		"LAST_MESSAGE_TEXT," +
		"LAST_PROCESS_SUBMIT, " +
		"LAST_PUSHED, " +
		"LAST_UPDATED, " +
		"LICENSED, " +
		"LOCATION, " +
		"NODE, " +
		"ORIGINATOR, " +
		"PERIMETER_SERVER, " +
		"PID, " +
		"PORT, " +
		"PROPERTIES, " +
		"PROTOCOL," +
		"PS_STATE, " +
		"D_RESOURCE, " +
		"SERVICE_NAME, " +
		"SID, " +
		"STARTED, " +
		"SUBTYPE, " +
		"SYSTEM_SERVICE, " +
		"UTC_OFFSET" +
		") VALUES " +
		"(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
		"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
		"?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * 40 SET placeholders plus the id in the WHERE clause, for 41 parameters in total.
	 */
	private static final String UPDATE_SERVER_COMPONENT_SQL =
		"UPDATE CC_SERVER_COMPONENT SET " +
		"DISPLAY_NAME = ?, " +
		"FQ_COMPONENT_ID = ?, " +
		"LAST_COMMUNICATION = ?, " +
		"MODIFICATION_DATE = ?, " +
		"NAME = ?, " +
		"SERVER_ID = ?, " +
		"SHARED = ?, " +
		"STATUS = ?, " +
		"TYPE = ?, " +
		"EXCLUDED = ?," +
		"CM_VERSION = ?, " +
		"CONNECTED = ?, " +
		"DESCRIPTION = ?, " +
		"ENABLED = ?, " +
		"ENGINE_NAME = ?, " +
		"ENGINE_VERSION = ?, " +
		"ENVIRONMENT = ?, " +
		"HOSTNAME = ?, " +
		"LAST_MESSAGE_ID = ?, " +
		"LAST_MESSAGE_TEXT = ?," +
		"LAST_PROCESS_SUBMIT = ?, " +
		"LAST_PUSHED = ?, " +
		"LAST_UPDATED = ?, " +
		"LICENSED = ?, " +
		"LOCATION = ?, " +
		"NODE = ?, " +
		"ORIGINATOR = ?, " +
		"PERIMETER_SERVER = ?, " +
		"PID = ?, " +
		"PORT = ?, " +
		"PROPERTIES = ?, " +
		"PROTOCOL = ?," +
		"PS_STATE = ?, " +
		"D_RESOURCE = ?, " +
		"SERVICE_NAME = ?, " +
		"SID = ?, " +
		"STARTED = ?, " +
		"SUBTYPE = ?, " +
		"SYSTEM_SERVICE = ?, " +
		"UTC_OFFSET = ? " +
		"WHERE SERVER_COMPONENT_ID = ?";
	
	private static final String DELETE_COMPONENT_SQL = 
		"DELETE FROM CC_SERVER_COMPONENT WHERE SERVER_COMPONENT_ID = ?";
	
	private static final String SERVER_UPDATE_ACTIVE_EP_SQL = 
		"UPDATE CC_SERVER SET " +
		"ACTIVE_EVENT_PROCESSOR_ID = ?, " +
		"MODIFICATION_DATE = ? " +
		"WHERE SERVER_ID = ?";
	
	/**
	 * The new id is taken from the sequence and stored on the component before anything is bound.
	 * The component therefore keeps that id even if the batch later fails. A failure to get an id
	 * is rethrown as SQLException. NAME and DISPLAY_NAME both receive the component name. The row
	 * is only added to the batch, so the caller must execute it.
	 */
	private void setInsertFileAgentComponentStmt(PreparedStatement serverComponentStmt, final FileAgentComponent component) throws SQLException {
		try {
			final long componentId = componentIdSequenceGenerator.getNextSequence();
			component.setId(componentId);
			serverComponentStmt.setLong(1, componentId);
		} catch (Exception ex) {
			throw new SQLException("Exception getting componentId to use for new file agent component to be inserted: " + component, ex);
		}
		serverComponentStmt.setString(2, component.getName());
		serverComponentStmt.setString(3, component.getName());
		serverComponentStmt.setLong(4, component.getServerId());
		serverComponentStmt.setString(5, component.getStatus());
		setTimestamp(serverComponentStmt, 6, component.getLastCommunication());
		serverComponentStmt.setString(7, getBooleanString(false));
		serverComponentStmt.setString(8, FileAgentComponent.getFullyQualifiedFileAgentName(component.getName()));
		setLong(serverComponentStmt, 9, component.getUtcOffset());
		serverComponentStmt.addBatch();
	}
	
	private void setUpdateFileAgentComponentStmt(PreparedStatement serverComponentStmt, final FileAgentComponent component) throws SQLException {
		setTimestamp(serverComponentStmt, 1, component.getLastCommunication());
		// MODIFICATION_DATE is always set to the current time, not taken from the component.
		setTimestamp(serverComponentStmt, 2, System.currentTimeMillis());
		setTimestamp(serverComponentStmt, 3, component.getLastProcessSubmit());
		setLong(serverComponentStmt, 4, component.getUtcOffset());
		serverComponentStmt.setString(5, component.getStatus());
		serverComponentStmt.setLong(6, component.getId()); 
		serverComponentStmt.addBatch();
	}
	
	/**
	 * Builds minimal ServerComponent entities for cluster events. Only server, id, name and type
	 * FILE_AGENT are set.
	 */
	private static List<Entity> getServerComponents(List<FileAgentComponent> components) {
		List<Entity> serverComponents = new ArrayList<Entity>(components.size());
		for (FileAgentComponent component : components) {
			com.ibm.cc.model.ServerComponent entity = new com.ibm.cc.model.ServerComponent();
			com.ibm.cc.model.Server s = createServer(component.getServerId());
			entity.setServer(s);
			entity.setId(component.getId());
			entity.setName(component.getName());
			entity.setType(ServerComponent.Type.FILE_AGENT);
			serverComponents.add(entity);
		}
		return serverComponents;
	}
	
	@Override
	public List<FileAgentComponent> getFileAgentComponents(final long serverID) throws Exception {
		if (logger.isDebug())
			debug("FileAgentComponent(serverID) invoked");
		
		final JdbcDbOperation dbOperation = getFileAgentComponentsDbOper(serverID);
		List<FileAgentComponent> result = (List<FileAgentComponent>) executeQuery(dbOperation);
		
		if (logger.isDebug())
			debug("FileAgentComponent(serverID) returning");
		return result;
	}
	
	/**
	 * Generates an instance of the DB operation for retrieving the specified server ID's 
	 * file agent components
	 */
	JdbcDbOperation getFileAgentComponentsDbOper(final long serverID) {
		return new AbstractDatabaseCommand() {
	
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					// Be sure to use MSSQL/NOLOCK on MSSQL
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_BY_SERVER_MSSQL : SELECT_FILEAGENT_COMPONENT_BY_SERVER_SQL);
					pstmt.setLong(1, serverID);
					rs = pstmt.executeQuery();
					List<FileAgentComponent> components = getFileAgentComponents(rs);
					return components; 
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteUpdateSql() {
				// The bound server id does not appear in the SQL text, so it is appended in
				// parentheses.
				return (TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_BY_SERVER_MSSQL : SELECT_FILEAGENT_COMPONENT_BY_SERVER_SQL) + " (" + serverID + ")";
			}
		};
	}
	
	@Override
	public List<FileAgentComponent> getFileAgentComponents() throws Exception {
		if (logger.isDebug())
			debug("FileAgentComponent() invoked");
		
		final JdbcDbOperation dbOperation = getFileAgentComponentsDbOper();
		List<FileAgentComponent> result = (List<FileAgentComponent>) executeQuery(dbOperation);
		
		if (logger.isDebug())
			debug("FileAgentComponent() returning");
		return result;
	}
	
	/**
	 * Generates an instance of the DB operation for retrieving all file agent components
	 * regardless of server ID
	 */
	JdbcDbOperation getFileAgentComponentsDbOper() {
		return new AbstractDatabaseCommand() {
	
			@Override
			public Object executeQuery(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_MSSQL : SELECT_FILEAGENT_COMPONENT_SQL);
					rs = pstmt.executeQuery();
					List<FileAgentComponent> components = getFileAgentComponents(rs);
					return components; 
				} finally {
					close(rs);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteUpdateSql() {
				return TenxJdbcDAO.this.isMSSQL() ? SELECT_FILEAGENT_COMPONENT_MSSQL : SELECT_FILEAGENT_COMPONENT_SQL;
			}
		};
	}
	
	private List<FileAgentComponent> getFileAgentComponents(ResultSet rs) throws SQLException {
		List<FileAgentComponent> components = new ArrayList<FileAgentComponent>();
		while (rs.next()) {
			FileAgentComponent fac = getFileAgentComponent(rs);
			components.add(fac);
		}
		return components;
	}
	
	private FileAgentComponent getFileAgentComponent(ResultSet rs) throws SQLException {
		String name = rs.getString(1);
		Timestamp lastCommunication = rs.getTimestamp(2);
		Timestamp lastProcessSubmit = rs.getTimestamp(3);
		// JDBC getLong returns 0 for SQL NULL, so utcOffset, serverID and id are never null here
		// despite the Long type.
		Long utcOffset = rs.getLong(4);
		String status = rs.getString(5);
		Long serverID = rs.getLong(6);
		Long id = rs.getLong(7);
		
		FileAgentComponent fac = new FileAgentComponent(name, lastCommunication, lastProcessSubmit, utcOffset, status, serverID);
		fac.setId(id);
		return fac;
	}
	
	@Override
	public void updateFileAgentComponents(Collection<FileAgentComponent> components) throws Exception {
		if (logger.isDebug())
			debug("updateFileAgentComponents() invoked");
		
		int startingIndex = 0;
		int totalComponents = components.size();
		List<FileAgentComponent> componentList = new ArrayList<FileAgentComponent>(components);
		while (totalComponents > 0) {
			int sizeWork = (totalComponents > UPDATE_BATCH_SIZE_MAXIMUM) ? UPDATE_BATCH_SIZE_MAXIMUM : totalComponents;
			List<FileAgentComponent> activeList = componentList.subList(startingIndex, (startingIndex + sizeWork));
			// Advanced right away, because activeList has already been taken and the index is not
			// used again in this pass.
			startingIndex += sizeWork;
			totalComponents -= sizeWork;
	
			JdbcDbOperation dbOper = updateFileAgentComponentsProcessorDbOper(activeList);
			executeBatchUpdate(dbOper, true);
			
			if (logger.isDebug())
				debug("updateFileAgentComponents() back from batchUpdate of components");
			
			// Cluster events for a chunk are inserted only after that chunk's update batch has
			// returned, and they cover exactly the same components.
			List<Entity> entityList = getServerComponents(activeList);
			dbOper = insertClusterEventDbOper(entityList, com.ibm.cc.model.ClusterEvent.Action.UPDATED);
			executeBatchUpdate(dbOper, true);
			
			if (logger.isDebug())
				debug("updateFileAgentComponents() back from batchInsert of clusterevents");
		}
		if (logger.isDebug())
			debug("updateFileAgentComponents() complete");
	}
	
	/**
	 * Generates an instance of the DB operation for updating the components in the specified list.
	 */
	JdbcDbOperation updateFileAgentComponentsProcessorDbOper(final List<FileAgentComponent> components) {
		return new AbstractDatabaseCommand() {
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement stmt = null;
				int[] result = null;
				try {
					// One statement collects the whole batch
					stmt = connection.prepareStatement(UPDATE_FILEAGENT_COMPONENT_SQL);
					for (FileAgentComponent component : components) {
						// Each call binds one component and adds it as one batch entry on the
						// shared statement.
						setUpdateFileAgentComponentStmt(stmt, component);
					}
					result = stmt.executeBatch(); 
				} finally {
					close(stmt);
				}
				return result;
			}
			
			@Override
			public String getExecuteUpdateSql() {
				String stmt = UPDATE_FILEAGENT_COMPONENT_SQL;
				return stmt + " (" + components + ")";
			}
			
			@Override
			public String getExecuteBatchSql(int command) {
				String stmt = UPDATE_FILEAGENT_COMPONENT_SQL;
				// command indexes this chunk's list of components.
				FileAgentComponent component = components.get(command);
				return stmt + " ("+ component+ ")";
			}
		};
	}
	
}
