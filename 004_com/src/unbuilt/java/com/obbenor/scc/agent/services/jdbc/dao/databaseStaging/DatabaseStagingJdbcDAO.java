/*
 * Copies rows, each a map from column name to value, into the table picked by a purge type code,
 * then records comments and notifications for alert rows. moveDataByPurgeType picks the table and,
 * for codes 0 and 1, calls getUnHandledAlerts, which marks undeleted alert rows as deleted inside
 * the caller's maps before they are inserted. moveData runs a StagingDataCommand through the
 * inherited executeUpdate. The command builds one INSERT from the table metadata and the first
 * row's keys, binds every row, batches when the driver allows it, and replays the rows one at a
 * time after a BatchUpdateException. Only after the insert returns does addCommentsForAlerts add
 * one comment per alert event and call the rule MBean once per group key.
 */
package com.obbenor.scc.agent.services.jdbc.dao.databaseStaging;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

public class DatabaseStagingJdbcDAO extends RecoverableDAO implements
		DatabaseStagingDAO {

	//***********************************************************************************
	// Constants
	//***********************************************************************************
	private static final Logger logger = Logger.Factory.getLogger("PurgeService");
	/**
	 * Keys read from and written into each row map by getUnHandledAlerts; ALERT_DELETED_BY_USER is
	 * also the user passed with each added comment.
	 */
	private static final String EVENT_ID_COL = "EVENT_ID";
	private static final String ALERT_COL = "ALERT";
	private static final String DVG_COL = "DVG";
	private static final String ALERT_DELETED_COL = "ALERT_DELETED";
	private static final String ALERT_UPD_TIME_COL = "ALERT_UPD_TIME";
	private static final String ALERT_DELETED_BY_COL = "ALERT_DELETED_BY";
	private static final String ALERT_DELETED_BY_USER = "admin";
	private static final String ALERT_DELETED = "Y";

	public DatabaseStagingJdbcDAO(DatabaseDelegate databaseDelegate,
			JDBCService jdbcService) {
		super(databaseDelegate, jdbcService);
		setExceptionHandler(new NoOpExceptionHandler());
	}
	
	//***********************************************************************************
	//Interface Implementation
	//***********************************************************************************
	@Override
	public int moveDataByPurgeType(List fromData, int purgeType) throws Exception {
		
		// Any code other than 0, 1, 2, 3, 4 or 8 leaves table null, so moveData returns 0 and
		// nothing is inserted. Only codes 0 and 1 collect alerts.
		String table = null;
		Map<Object, List<Object>> unHandledAlerts = null;
		Map<Object, List<Object>> unHandledAlertsNonGlobal = null;
		
		if (purgeType == 0) {
			table = "EVENTS";
			// This must run before moveData, because it rewrites the alert rows so they are
			// inserted with ALERT_DELETED set to "Y".
			unHandledAlerts = getUnHandledAlerts(fromData);
		}
		else if (purgeType == 1) {
			table = "EVENTS_EXT";
			unHandledAlertsNonGlobal = getUnHandledAlerts(fromData);
		}
		else if (purgeType == 2) {
			table = "CD_STATS_LOG";
		}
		else if (purgeType == 3) {
			table = "CE_STATS_LOG";
		}
		else if (purgeType == 4) {
			table = "EVENT_COMMENTS";
		}
		else if (purgeType == 8) {
			table = "AUDIT_LOG";
		}

		// If the move throws, no comments or rule notifications are produced for these rows.
		int dataMoved = moveData(fromData, table);
		
		// At most one of the two maps is non-null for a given code; a null map is ignored by
		// addCommentsForAlerts.
		addCommentsForAlerts(unHandledAlerts);
		addCommentsForAlerts(unHandledAlertsNonGlobal);

		return dataMoved;
	}

	/**
	 * Adds one event comment per collected event id through the staging comment DAO, all sharing
	 * one message text. Then, if an MBean server and a rule service both exist, it invokes
	 * refreshAlertCache and then sendEvent on the rule MBean for each group key.
	 */
	private void addCommentsForAlerts(Map<Object, List<Object>> unHandledAlerts)  throws Exception {
		if (unHandledAlerts != null) {
			EventCommentDAO dao = DaoFactory.getDefaultDaoFactory().getEventCommentStagingDAO();
			String ccName = SCCAgentContext.getSCCAgent().getName();
			EngineMessage engMsg = new EngineMessage("CSCH012E");
			String message = engMsg.getMessage();
			Set keys = unHandledAlerts.keySet();
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				Object dvgName = it.next();
				List<Object> eventIds = unHandledAlerts.get(dvgName);
				Iterator itEventId = eventIds.iterator();
				while (itEventId.hasNext()) {
					Object eventIdObj = itEventId.next();
					Long eventId = null;
					if (eventIdObj != null) {
						// The id is parsed from its text form, so any numeric type whose text is a
						// whole number works. Null ids add no comment.
						eventId = Long.valueOf(eventIdObj.toString());
						dao.addComment(eventId.longValue(), (String)dvgName, message, 
								          ALERT_DELETED_BY_USER, ccName);
					}
				}
			}

			MBeanServer mBeanServer = SCCAgentContext.getMBeanServer();
			// An empty map skips the MBean calls even when a server exists.
			if ((mBeanServer != null) && unHandledAlerts.size() > 0) {
				ObjectName ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
				if (SCCAgentContext.getRuleService() != null) {
					it = keys.iterator();
					while (it.hasNext()) {
						// Keys were stored with a String cast in getUnHandledAlerts, so this cast
						// matches them. A row with no DVG value gives a null key here.
						Object[] objs = new Object[] {(String)it.next()};
						String[] types = new String[] {String.class.getName()};
						SCCAgentContext.getMBeanServer().invoke(ruleMBean, "refreshAlertCache", objs, types);	
						EngineMessage engmsg = new EngineMessage("CRUL053E");
						String refreshMessage = engmsg.getMessage();
						// Values are matched to the types array by position: the group key is the
						// eighth argument and the last, typed as NotificationBroadcasterSupport,
						// is null.
						objs = new Object[] {this, new Integer(12),
								refreshMessage,
								"CRUL053E",
								"Alert event",
								"delete",
								"delete",
								(String)objs[0],
								null};
						types = new String[] {Object.class.getName(),int.class.getName(),String.class.getName(),
								String.class.getName(),String.class.getName(),String.class.getName(),
								String.class.getName(),String.class.getName(),
								NotificationBroadcasterSupport.class.getName()};
						SCCAgentContext.getMBeanServer().invoke(ruleMBean, "sendEvent", objs, types);	
					}
				}
			}
		}
	}

	//***********************************************************************************
	// Helper Methods
	//***********************************************************************************

	private int moveData(List fromData, String table) throws Exception {

		// A null list or an unmapped purge type moves nothing and returns 0.
		if (fromData == null || table == null) {
			return 0;
		}
		
		JdbcDbOperation dbOperation = new StagingDataCommand(fromData, table);
		int numEventsToStagingDb = executeUpdate(dbOperation, true);
		
		return numEventsToStagingDb;
	}

	/**
	 * Holds the rows and target table for one insert pass. executeUpdate returns the number of
	 * rows it processed, which includes rows whose duplicate-key error was skipped.
	 */
	class StagingDataCommand extends AbstractDatabaseCommand {
		 List fromData;
		 String table;

		public StagingDataCommand(List fromData, String table) {
			 super();
			 this.table = table;
			 this.fromData = fromData;
		  }
		 
		public int executeUpdate(Connection connection) throws SQLException {

			int numAffected = 0;
			Map colMap = new HashMap();
			Map typeMap = new HashMap();
			String psSql;
			PreparedStatement ps;
			Iterator it;
			boolean batchSupported = false;
			boolean runExecute = true;
			
			// An empty list returns 0 without preparing a statement. Column positions come from
			// the first row only, so every later row must use only keys that the first row has and
			// that the table defines.
			if (fromData.size() > 0) { 
				psSql = setupPreparedStatement(connection, table, colMap, typeMap, 
						(Map)fromData.get(0));
				// Checked once per call. After a batch failure the flag is turned off, and only
				// for this command.
				batchSupported = DatabaseStagingJdbcDAO.checkIfBatchSupported(connection);
				
				// On a batch failure the rows are moved again one by one
				while (runExecute) {
					// Each pass prepares a fresh statement, and the finally block closes it, so a
					// retry never reuses the failed batch.
					ps = getPreparedStatement(connection, psSql);
		
					try {
						it = fromData.iterator();
						while (it.hasNext()) {
							Map rowMap = (Map) it.next();
							Iterator it1 = rowMap.keySet().iterator();
							while (it1.hasNext()) {
		
								Object key = it1.next();
								Object data = rowMap.get(key);
								int stagingColLocation = (Integer) colMap.get(key);
		
								if (data != null) {
		
									if (data instanceof String) {
										ps.setString(stagingColLocation,
												(String) data);
									} else if (data instanceof Long) {
										ps.setLong(stagingColLocation,
												(Long) data);
									} else if (data instanceof Integer) {
										ps.setInt(stagingColLocation,
												(Integer) data);
									} else if (data instanceof BigDecimal) {
										ps.setBigDecimal(
												stagingColLocation,
												(BigDecimal) data);
									} else if (data instanceof java.sql.Date) {
										ps.setDate(stagingColLocation,
												(java.sql.Date) data);
									} else {
										ps.setObject(stagingColLocation,data);
									}
								} else {
									// A null value is bound with the column's SQL type code
									// captured from the metadata.
									short stagingColTypeCode = (Short) typeMap.get(key);
									ps.setNull(stagingColLocation,	stagingColTypeCode);
								}
		
							}
		
							try {
								if (batchSupported) {
									ps.addBatch();
								} else {
									ps.execute();
								}
							} catch (SQLException sqle) {
								// Duplicate-key errors are logged and skipped, so rows already
								// present do not stop the move. In batch mode this check sees only
								// errors from addBatch; failures in executeBatch arrive as
								// BatchUpdateException.
								if (!isDuplicateException(sqle)) {
									throw sqle;
								} else {
									logger.debug("DatabaseStagingJdbcDAO::Received duplicate key exception while moving data to staging db",sqle);
								}
							} 
							
							try {
								// A NullPointerException here is logged and ignored
								ps.clearParameters();
							} catch	(NullPointerException npe) {
								logger.debug("Received null pointer exception when attempting to clear parameters", npe);
							}
	
							numAffected++;
						}
		
						// Runs the whole batch once, after every row has been added.
						if (numAffected > 0 && batchSupported) {
							ps.executeBatch();
						}
						runExecute = false;
					}  
					catch (BatchUpdateException bue) {
						logger.info("Informational: Received Batch Update Exception Switching to Single Record Move Mode for this batch of records");
						// Resets the count and replays every row one statement at a time. Rows the
						// batch already inserted are then expected to fail as duplicates and be
						// skipped. Example: a failed batch of 100 rows is replayed as 100 single
						// executes, and the method returns 100.
						batchSupported = false;
						numAffected = 0;
					}
					
					finally {
						close(ps);
					}
				}
			}
			return numAffected;
		}


	}
	
	/**
	 * Returns an INSERT whose column list holds the table columns present in rowMap, in metadata
	 * order, and fills map with 1-based parameter positions and typeMap with type codes. Example:
	 * table columns A, B, C and row keys A, C give "INSERT INTO T (A,C)  values (?,?)", with A at
	 * 1 and C at 2. If no column matches, it returns null.
	 */
	private static String setupPreparedStatement(Connection conn, String table, Map map, 
			Map typeMap, Map rowMap) throws SQLException {
		String psSql = null;
		ResultSet rset = null;
		
		try {
		
			String sql = "INSERT INTO " + table + " (";
			String valueSql = " values (";
			
			DatabaseMetaData md = conn.getMetaData();
			// Null catalog and schema search all of them, so one name can be listed more than
			// once. The map.get check below keeps only the first listing.
			rset = md.getColumns(null, null, table, "%");
			
			int i=1;
			while (rset.next()) {
				// In the getColumns result, column 4 is COLUMN_NAME and column 5 is DATA_TYPE.
				String colName = rset.getString(4);
				
				if (map.get(colName) == null && rowMap.containsKey(colName)) {
					map.put(colName,new Integer(i++));
					typeMap.put(colName, new Short(rset.getShort(5)));
					
					sql += colName;
					valueSql += "?";
					sql += ",";
					valueSql += ",";
				}
			}
			
			// Drops the trailing comma from each list before closing it.
			if (i>1) {
				sql = sql.substring(0, sql.length() - 1) + ") ";
				valueSql = valueSql.substring(0,valueSql.length() - 1) + ")";
				psSql = sql + valueSql;
			}
		}
		
		finally {
			
			try {
				if (rset != null) {
					rset.close();
				}
			}
			catch (Throwable ignore) {}
		}		
		
		return psSql;
	}

	private PreparedStatement getPreparedStatement(Connection conn, String psSql) throws SQLException {
		
		return conn.prepareStatement(psSql);
	}

	/**
	 * Groups by DVG value the event ids of rows that have an ALERT value and are not already
	 * marked deleted. It marks each such row deleted, with a millisecond timestamp and the admin
	 * user, inside the caller's map. Rows without an EVENT_ID are left unmarked and uncollected.
	 */
	private Map<Object,List<Object>> getUnHandledAlerts(List data) {
		Map<Object,List<Object>> map = new HashMap<Object,List<Object>>();
		if (data != null) {
			Iterator it = data.iterator();
			while (it.hasNext()) {
				Map rowMap = (Map)it.next();
				if (rowMap != null) {
					Object alertObj = rowMap.get(ALERT_COL);
					if (alertObj != null) {
						Object alertDeleted = rowMap.get(ALERT_DELETED_COL);
						// Rows already marked "Y" are neither rewritten nor commented again.
						if ((alertDeleted != null) && (alertDeleted.equals(ALERT_DELETED))) {
							continue;
						}
						Object eventId = rowMap.get(EVENT_ID_COL);
						if (eventId != null) {
							rowMap.put(ALERT_DELETED_COL, ALERT_DELETED);
							// Stored as a Long, so StagingDataCommand binds it with setLong.
							rowMap.put(ALERT_UPD_TIME_COL, System.currentTimeMillis());
							rowMap.put(ALERT_DELETED_BY_COL, ALERT_DELETED_BY_USER);
							Object dvgName = rowMap.get(DVG_COL);
							List<Object> list = (List<Object>)map.get(dvgName);
							if (list == null) {
								list = new ArrayList<Object>();
								map.put((String)dvgName, list);
							}
							list.add(eventId);
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * Any error reading the metadata counts as no batch support, so rows are executed one by one.
	 */
	public static boolean checkIfBatchSupported(Connection conn) {
		boolean batchSupported = false;
		
		try {
			 batchSupported = conn.getMetaData().supportsBatchUpdates();
		}
		catch (Throwable ignore) {}
		
		return batchSupported;
	}
}
