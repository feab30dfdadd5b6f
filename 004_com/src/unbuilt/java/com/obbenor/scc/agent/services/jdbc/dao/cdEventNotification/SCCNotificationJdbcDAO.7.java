package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for event alerts in the EVENTS and EVENTS_EXT tables. Public methods use EVENTS when
 * dvgName is null and EVENTS_EXT rows of that DVG otherwise. Alerts are marked with
 * ALERT_DELETED='Y' rather than removed; only the two delete-all operations remove rows.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

	private String QUERY_TO_EXECUTE;

	/**
	 * Removes every row of EVENTS; the statement has no WHERE clause.
	 */
	JdbcDbOperation deleteAllNotificationDbOper() {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("DELETE FROM EVENTS");
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "DELETE FROM EVENTS";
			}
		};
	}

	/**
	 * Removes every row of EVENTS_EXT; the statement has no WHERE clause.
	 */
	JdbcDbOperation deleteExtAllNotificationDbOper() {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("DELETE FROM EVENTS_EXT");
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "DELETE FROM EVENTS_EXT";
			}
		};
	}

	/**
	 * Soft-deletes the listed events in one statement. Returns the number of rows changed, or 0
	 * when the list is null or empty.
	 */
	public int deleteNonSlcEventsBatched(final String user, final List eventIds, String dvgName, String description) throws Exception {
		JdbcDbOperation dbOperation;
		int numberDeleted = 0;
		
		if(dvgName == null){
			dbOperation = deleteNonSlcEventsBatchedDbOper(user, eventIds, null);
			numberDeleted = executeUpdate(dbOperation);
		} else {
			dbOperation = deleteNonSlcEventsExtBatchedDbOper(user, eventIds, dvgName);
			numberDeleted = executeUpdate(dbOperation);
		}
		

		return numberDeleted;
	}

	/**
	 * This set of events will be located in the main EVENTS table, and they were NON-SLC-related,
	 * so just blast them en-mass.
	 */
	JdbcDbOperation deleteNonSlcEventsBatchedDbOper(final String user, final List eventIds, final String description) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				// A null or empty id list returns 0 without touching the database, so no statement
				// is built with an empty predicate.
				if( (eventIds == null) || ( eventIds.size() == 0) ) {
					return 0;
				}
				PreparedStatement pstmt = null;
				String eventIdStr = buildEachEventList(eventIds);
				// The id predicate is spliced into the SQL text, so the three markers stay at
				// positions 1 to 3. replaceAll treats '$' and '\' in the replacement string as
				// special.
				String statementStr = "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE %events% ".replaceAll("%events%", eventIdStr);
				try {
					pstmt = connection.prepareStatement(statementStr);
					if(user != null) {
						pstmt.setString(1, user);
					} else {
						pstmt.setNull(1, Types.VARCHAR);		
					}
					if(description != null) {
						pstmt.setString(2, description);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					// This timestamp is taken when the statement runs.
					pstmt.setLong(3, System.currentTimeMillis());
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			// Returns the template with %events% still in place, not the statement actually run.
			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE %events% ";
			}
		};
	}

	/**
	 * This set of events will be located in the EVENTS_EXT table, and they were NON-SLC-related,
	 * so just blast them en-mass.
	 */
	JdbcDbOperation deleteNonSlcEventsExtBatchedDbOper(final String user, final List eventIds, final String dvgName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				if( (eventIds == null) || ( eventIds.size() == 0) ) {
					return 0;
				}
				PreparedStatement pstmt = null;
				String eventIdStr = buildEachEventList(eventIds);
				// The parentheses keep DVG = ? applied to the whole spliced predicate, whatever it
				// contains.
				String statementStr = "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ".replaceAll("%events%", eventIdStr);
				try {
					pstmt = connection.prepareStatement(statementStr);
					if(user != null) {
						pstmt.setString(1, user);
					} else {
						pstmt.setNull(1, Types.VARCHAR);		
					}
					// Binding order follows the markers: user 1, time 2, DVG 3.
					pstmt.setLong(2, System.currentTimeMillis());
					pstmt.setString(3, dvgName);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ";
			}
		};
	}

	/**
	 * Marks the alert of one event as deleted, in the EVENTS_EXT table when a DVG is given,
	 * otherwise in the EVENTS table.
	 */
	public boolean updateAlertByEventId(String user, long eventId, String dvgName, String comment, String ccName) throws Exception {
		JdbcDbOperation dbOperation;
		int results = 0;
		if(dvgName == null){
			dbOperation = updateAlertByEventIdDbOper(user, eventId, null, ccName);
			results = executeUpdate(dbOperation);	
		} else {
			dbOperation = updateAlertExtByEventIdDbOper(user, eventId, dvgName, null, ccName);
			results = executeUpdate(dbOperation);
		}
		return results > 0;		
	}

	/**
	 * Marks one EVENTS row deleted by EVENT_ID; the result is the count of changed rows.
	 */
	JdbcDbOperation updateAlertByEventIdDbOper(final String user, final long eventId, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					pstmt.setString(1, "Y");
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					if(comment != null) {
						pstmt.setString(3, comment);
					} else {
						pstmt.setNull(3, Types.VARCHAR);	
					}
					pstmt.setLong(4, System.currentTimeMillis());
					pstmt.setLong(5, eventId);
					pstmt.execute();
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?";
			}
		};
	}

	/**
	 * Marks the EVENTS_EXT row for the event and DVG deleted.
	 */
	JdbcDbOperation updateAlertExtByEventIdDbOper(final String user, final long eventId, final String dvgName, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException {
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?");
					pstmt.setString(1, "Y");
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					pstmt.setLong(3, System.currentTimeMillis());
					pstmt.setLong(4, eventId);
					pstmt.setString(5, dvgName);
					pstmt.execute();
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?";
			}
		};
	}

	/**
	 * Finds the undeleted alerts of an SLC instance whose source event id is at most
	 * sourceEventId, then marks them deleted. Returns the found event ids as strings; the list is
	 * empty when none match.
	 */
	public List updateAlertsBySLCId(String user, long sourceEventId, long slcInstanceId, String dvgName, String comment, String ccName) throws Exception {
		ArrayList result;
		JdbcDbOperation dbOperation;

		if(dvgName == null){
			// "<=" takes every alert from earlier source events of the instance as well as the
			// given one.
			dbOperation = retrieveAlertsEventIdBySLCId("SELECT EVENT_ID FROM EVENTS  WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL", sourceEventId, slcInstanceId, null, ccName);
			result = (ArrayList)executeQuery(dbOperation);
		} else {
			dbOperation = retrieveAlertsEventIdBySLCId("SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT  WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?", sourceEventId, slcInstanceId, dvgName, ccName);
			result = (ArrayList)executeQuery(dbOperation);
		}

		// The update runs only when the select found ids, using the same filter conditions.
		if(result != null && result.size() > 0 ) {
			if(dvgName == null){
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, slcInstanceId, null, ccName);
			} else {
				// Six arguments select the DVG overload; its comment argument is passed as null.
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, slcInstanceId, dvgName, null, ccName);
			}
			executeUpdate(dbOperation);
		}
		return result; 
	}	

	JdbcDbOperation retrieveAlertsEventIdBySLCId(final String statement, final long sourceEventId, final long slcInstanceId, final String dvgName, final String ccName) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					pstmt.setLong(1, sourceEventId);
					pstmt.setLong(2, slcInstanceId);
					// Only the EVENTS_EXT statement has a third marker.
					if(dvgName != null) {
						pstmt.setString(3, dvgName);
					}
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId;
						eventId = rs.getString(1);
						// Null or empty ids are skipped with a warning, so the list can be shorter
						// than the row count.
						if (eventId == null || eventId.length() < 1) {
							logger.warn("NULL or Empty Event ID String returned");
						} else {
							result.add(eventId);
						}
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return statement;
			}
		};
	}


	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String comment, final String ccName) {
		// Values go in marker order: ALERT_DELETED, ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME,
		// SLC_SRC_EVENT_ID, SLC_INSTANCE_ID.
		List l = new ArrayList();
		l.add("Y");
		l.add(user);
		l.add(comment);
		// The timestamp is fixed when the operation is built, not when it executes.
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(sourceEventId));
		l.add(new Long(slcInstanceId));
		return new AbstractDatabaseCommand("UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL", l) { 
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);


					// Positions 2 and 3 are set here so a null user or comment is sent as a
					// VARCHAR null.
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					if(comment != null) {
						pstmt.setString(3, comment);
					} else {
						pstmt.setNull(3, Types.VARCHAR);	
					}
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
			}
		};
	}


	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String dvgName, final String comment, final String ccName) {
		// Values go in marker order: ALERT_DELETED, ALERT_DELETED_BY, ALERT_UPD_TIME,
		// SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, DVG.
		List l = new ArrayList();
		l.add("Y");
		l.add(user);
		// The timestamp is taken when the operation is built, not when it runs.
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(sourceEventId));
		l.add(new Long(slcInstanceId));
		l.add(dvgName);
		
		// MySQL accepts a multi-table UPDATE joined on EVENT_ID. The other branch reaches EVENTS
		// through an IN subquery correlated on EX.EVENT_ID. Both keep the same marker order, so
		// the one parameter list fits either statement.
		if(isMySQL()) {
			// getExecuteUpdateSql reads this field when it is called, so it reports the statement
			// chosen by the latest call on this DAO, not necessarily the one this command was
			// built with.
			QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ?  WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";
		} else {
			QUERY_TO_EXECUTE = "UPDATE EVENTS_EXT EX SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID IN (SELECT EVENT_ID FROM EVENTS WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND EX.ALERT IS NOT NULL AND EX.ALERT_DELETED IS NULL AND EX.DVG = ? AND EX.EVENT_ID = EVENT_ID)";
		}
		
		return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) { 
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);


					// Position 2 is set here so a null user is sent as a VARCHAR null.
					if(user != null) {
						pstmt.setString(2, user);
					} else {
						pstmt.setNull(2, Types.VARCHAR);
					}
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return QUERY_TO_EXECUTE;
			}
		};
	}
	
	/**
	 * Returns an EventInfo struct containing the eventId, the ruleInstanceId, 
	 * the slcSourceEventId, and the slcInstanceId
	 */
	public AlertHistory.EventInfo retrieveEventInfoForEvent(long eventId, String dvgName, String ccName) throws Exception {
		JdbcDbOperation dbOperation;
		AlertHistory.EventInfo eventInfo = null;
		
		//Executes regardless of dvg specification
		dbOperation = retrieveEventInfoFromEventDbOper(eventId, ccName);
		eventInfo = (AlertHistory.EventInfo)executeQuery(dbOperation);

		//Executes as a follow-up query in case a dvg is specified
		if(dvgName != null) {
			AlertHistory.EventInfo eventInfo2 = null;
			dbOperation = retrieveEventInfoFromEventExtDbOper(eventId, dvgName, ccName);
			eventInfo2 = (AlertHistory.EventInfo)executeQuery(dbOperation);
			
			// Handles the case where there is an EVENTS_EXT row for the event
			// but no matching EVENTS row
			if(eventInfo == null)
			{
				System.out.println(Util.stackTrace("UH OH!!! retrieveEventInfoForEvent DID NOT FIND AN ENTRY IN EVENTS for eventId=" + eventId + ", dvgName=" + dvgName));
				// The fallback result carries only eventId and ruleInstanceId; the SLC fields are
				// never read from EVENTS_EXT.
				eventInfo = eventInfo2;
			}
			else if(eventInfo2 != null)
			{	
				//replace the ruleInstanceId with the correct one from EVENTS_EXT
				eventInfo.ruleInstanceId = eventInfo2.ruleInstanceId;
			}
        } 
		return eventInfo;
	}

	JdbcDbOperation retrieveEventInfoFromEventDbOper(final long eventId, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		return new AbstractDatabaseCommand("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?", l) {
			public Object executeQuery(Connection connection) throws SQLException {
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?");
					pstmt.setLong(1, eventId);
					rs = pstmt.executeQuery();
					// Only the first row is used; with no row the result stays null.
					if (rs.next()) {
						eventInfo = new AlertHistory.EventInfo();
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						// eventId is stored as its decimal string.
						eventInfo.eventId = String.valueOf(eventId);
					}
					return eventInfo;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return "SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
			}
		};
	}
	
	JdbcDbOperation retrieveEventInfoFromEventExtDbOper(final long eventId, final String dvgName, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		l.add(dvgName);
		return new AbstractDatabaseCommand("SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ", l) {
			public Object executeQuery(Connection connection) throws SQLException {
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ");
					pstmt.setLong(1, eventId);
					pstmt.setString(2, dvgName);
					rs = pstmt.executeQuery();
					// Only the first row is used; with no row the result stays null.
					if (rs.next()) {
						eventInfo = new AlertHistory.EventInfo();
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(eventId);
					}
					return eventInfo;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return "SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ";
			}
		};
	}
 

	/**
	 * Returns true when at least one row was marked deleted.
	 */
	public boolean updateEventsSLC(final String user, final long slcSourceEventId, final long slcInstanceId, String dvgName, String description, String ccName) throws Exception {
		JdbcDbOperation dbOperation;
		int result = 0;
		if(dvgName == null){
			dbOperation = updateEventsSLCDbOper(user, slcSourceEventId, slcInstanceId, null, ccName);
			result = executeUpdate(dbOperation);
		} else {
			dbOperation = updateEventsExtSLCDbOper(user, slcSourceEventId, slcInstanceId, dvgName, ccName);
			result = executeUpdate(dbOperation);
		}
		
		return result > 0;
	}

	JdbcDbOperation updateEventsSLCDbOper(final String user, final long slcSourceEventId,
			final long slcInstanceId, final String description, final String ccName) {
		// Values go in marker order: ALERT_DELETED_BY, ALERT_DESC, ALERT_UPD_TIME,
		// SLC_SRC_EVENT_ID, SLC_INSTANCE_ID. ALERT_DELETED is the literal 'Y'.
		List l = new ArrayList();
		l.add(user);
		l.add(description);
		// The timestamp is fixed when the operation is built.
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(slcSourceEventId));
		l.add(new Long(slcInstanceId));
		return new AbstractDatabaseCommand("UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ", l) {
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// Only null values are overridden here, so they go in typed as VARCHAR.
					// Non-null values are left as the command set them.
					if (user == null) {
						pstmt.setNull(1, Types.VARCHAR);
					}
					if (description == null) {
						pstmt.setNull(2, Types.VARCHAR);
					}
					return pstmt.executeUpdate();
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return "UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
			}
		};
	}


	/**
	 * Picks the MySQL statement variants from the database type held by the parent DAO.
	 */
	private boolean isMySQL() {
		if(JdbcConfiguration.isMY_SQL(super.getDbType())) {
			return true;
		}
		return false;
	}
}
