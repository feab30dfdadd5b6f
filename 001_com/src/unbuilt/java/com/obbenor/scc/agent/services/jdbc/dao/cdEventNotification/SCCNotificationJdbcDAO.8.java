package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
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
 * Marks alerts as deleted by setting ALERT_DELETED to 'Y' in EVENTS or, per DVG, in EVENTS_EXT;
 * rows are kept. It also reads the SLC and rule ids of an event. Each operation is built as a
 * JdbcDbOperation and run by the RecoverableDAO helpers.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

    /**
     * Set by the DVG overload of updateAlertsBySLCIdDbOper. Its getExecuteUpdateSql reads this
     * field when it is called, not the value held at construction.
     */
    private String QUERY_TO_EXECUTE;

	// Deletes the alert by setting the ALERT_DELETED field in the Events table.
	JdbcDbOperation updateAlertByEventIdDbOper(final String user, final long eventId, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					pstmt.setString(1, "Y");
					if (user != null)
						pstmt.setString(2, user);
					else
						pstmt.setNull(2, Types.VARCHAR);
					if (comment != null)
						pstmt.setString(3, comment);
					else
						pstmt.setNull(3, Types.VARCHAR);
					// ALERT_UPD_TIME is stored as epoch milliseconds.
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
	 * The per-DVG variant leaves ALERT_DESC untouched, so comment is not bound. dvgName is bound
	 * as given, with no null branch.
	 */
	JdbcDbOperation updateAlertExtByEventIdDbOper(final String user, final long eventId, final String dvgName, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws SQLException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?");
					pstmt.setString(1, "Y");
					if (user != null)
						pstmt.setString(2, user);
					else
						pstmt.setNull(2, Types.VARCHAR);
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

	public List updateAlertsBySLCId(final String user, final long sourceEventId, long slcInstanceId, final String dvgName, final String comment, final String ccName) throws Exception {
        ArrayList result;
        JdbcDbOperation dbOperation;
		// The two branches differ only in the SQL Server WITH(NOLOCK) hint, which reads without
		// taking shared locks. Within each branch, a null dvgName selects from EVENTS alone, and
		// otherwise EVENTS_EXT rows for that DVG are matched through EVENTS.
		if (!isMSSQL()) { /* Not MSSQL */
			if (dvgName == null)
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENT_ID FROM EVENTS " +
								" WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL",
						sourceEventId, slcInstanceId, dvgName, ccName);
			else
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT " +
								" WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? " +
								"AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?",
						sourceEventId, slcInstanceId, dvgName, ccName);
		} else { /* MSSQL */
			if (dvgName == null)
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENT_ID FROM EVENTS WITH(NOLOCK)" +
								" WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL",
						sourceEventId, slcInstanceId, dvgName, ccName);
			else
				dbOperation = retrieveAlertsEventIdBySLCId(
						"SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT WITH(NOLOCK)" +
								" WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? " +
								"AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?",
						sourceEventId, slcInstanceId, dvgName, ccName);
		}
		// The ids found here are returned to the caller as is. When the list is null or empty, no
		// update is run.
		result = (ArrayList) executeQuery(dbOperation);

		/* Now update the Alerts */
		if ((result != null) && (result.size() > 0)) {
			// Passing an ArrayList selects the batch overloads, which update by explicit EVENT_ID
			// rather than by SLC instance.
			if (dvgName == null)
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, result, null, ccName);
			else
				dbOperation = updateAlertsBySLCIdDbOper(user, sourceEventId, result, dvgName, null, ccName);
			executeBatchUpdate(dbOperation, false);
		}
		return result;
	}

	// Retrieve the Events with alerts for the given SLC instance
	JdbcDbOperation retrieveAlertsEventIdBySLCId(final String statement, final long sourceEventId, final long slcInstanceId,
			final String dvgName, final String ccName) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws SQLException			{
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(statement);
					pstmt.setLong(1, slcInstanceId);
					// The second placeholder exists only in the DVG queries. The caller must pair
					// a non-null dvgName with a statement that has exactly two parameters, and a
					// null one with a single-parameter statement.
					if (dvgName != null)
						pstmt.setString(2, dvgName);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// Event ids are read as strings. Null or empty ones are logged and dropped
						// here, so the later Long.valueOf calls never see them.
						String eventId = rs.getString(1);
						if ((eventId == null) || (eventId.length() < 1)) {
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

	// Updates the specified alerts by setting the ALERT_DELETED field in the Events table.
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String comment, final String ccName) {
		String sql = "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
	    List l = new ArrayList();
        l.add("Y");
        l.add(user);
        l.add(comment);
        l.add(new Long(System.currentTimeMillis()));
        l.add(new Long(slcInstanceId));
		return new AbstractDatabaseCommand(sql, l) {
			public int executeUpdate(Connection connection) throws Exception			{
				PreparedStatement pstmt = null;
				try {
					// The list l already holds user and comment. Positions 2 and 3 are bound again
					// here, so a null value goes out as a VARCHAR null.
					pstmt = prepareStatement(connection);
					if (user != null)
						pstmt.setString(2, user);
					else
						pstmt.setNull(2, Types.VARCHAR);
					if (comment != null)
						pstmt.setString(3, comment);
					else
						pstmt.setNull(3, Types.VARCHAR);
					int result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
                return "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ?  WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
			}
		};
	}

	/**
	 * The values in l follow the placeholder order: flag, user, time, SLC instance id, DVG.
	 */
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final long slcInstanceId, final String dvgName, final String comment, final String ccName) {
        List l = new ArrayList();
        l.add("Y");
        l.add(user);
        l.add(new Long(System.currentTimeMillis()));
        l.add(new Long(slcInstanceId));
        l.add(dvgName);
		// MySQL accepts a multi-table UPDATE with the join in WHERE. The other branch reaches the
		// same rows through an IN subquery correlated on EVENT_ID.
		if (isMySQL()) {
			QUERY_TO_EXECUTE =
					"UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " +
					" WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";
		} else {
			QUERY_TO_EXECUTE =
					"UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ?" +
					" WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENT_ID FROM EVENTS WHERE EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ? AND EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID)";
		}
        return new AbstractDatabaseCommand(QUERY_TO_EXECUTE, l) {
			public int executeUpdate(Connection connection) throws Exception			{
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					if (user != null) {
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
	 * Builds one batched UPDATE per event id string. Each id must parse as a long; one bad id
	 * makes Long.valueOf throw before executeBatch runs, so none of the batch is sent.
	 */
	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final ArrayList<String> eventIds, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					for (String eventId : eventIds) {
						pstmt.setString(1, "Y");
						if (user != null)
							pstmt.setString(2, user);
						else
							pstmt.setNull(2, Types.VARCHAR);
						if (comment != null)
							pstmt.setString(3, comment);
						else
							pstmt.setNull(3, Types.VARCHAR);
						// The time is read again for each row, so rows in one batch can differ by
						// a few milliseconds. getExecuteBatchSql reads its own fresh time, so the
						// text it logs is close to, not equal to, the bound value.
						pstmt.setLong(4, System.currentTimeMillis());
						pstmt.setLong(5, Long.valueOf(eventId));
						pstmt.addBatch();
					}
					int[] result = pstmt.executeBatch();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteBatchSql(int command) {
				String stmt = null;
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?");
					// An index past the end is logged and replaced by 0. For example, with 3 ids
					// and command 5, the statement for the first id is rendered. With no ids at
					// all, get(0) throws, the catch logs it, and null is returned.
					if (command >= eventIds.size()) {
						logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist." +
								"  Total statements: " + eventIds.size() + "  Statement requested: " + command);
						command = 0;
					}
					dbs.setString(1, "Y");
					if (user != null)
						dbs.setString(2, user);
					else
						dbs.setNull(2, Types.VARCHAR);
					if (comment != null)
						dbs.setString(3, comment);
					else
						dbs.setNull(3, Types.VARCHAR);
					dbs.setLong(4, System.currentTimeMillis());
					dbs.setLong(5, Long.valueOf(eventIds.get(command)));
					stmt = dbs.getValueStatementAndPositionValuePairs();
				} catch (Throwable t) {
					logger.warn("updateAlertsBySLCIdDbOper.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	JdbcDbOperation updateAlertsBySLCIdDbOper(final String user, final long sourceEventId, final ArrayList<String> eventIds, final String dvgName, final String comment, final String ccName) {
		return new AbstractDatabaseCommand() {
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException			{
				PreparedStatement pstmt = null;
				try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID = ?");
					for (String eventId : eventIds) {
						pstmt.setString(1, "Y");
						if (user != null)
							pstmt.setString(2, user);
						else
							pstmt.setNull(2, Types.VARCHAR);
						pstmt.setLong(3, System.currentTimeMillis());
						pstmt.setLong(4, Long.valueOf(eventId));
						pstmt.addBatch();
					}
					int[] result = pstmt.executeBatch();
					return result;
				} finally {
					close(pstmt);
				}
			}

			public String getExecuteBatchSql(int command) {
				String stmt = null;
				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID = ?");
					if (command >= eventIds.size()) {
						logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist." +
								"  Total statements: " + eventIds.size() + "  Statement requested: " + command);
						command = 0;
					}
					dbs.setString(1, "Y");
					if (user != null)
						dbs.setString(2, user);
					else
						dbs.setNull(2, Types.VARCHAR);
					dbs.setLong(3, System.currentTimeMillis());
					dbs.setLong(4, Long.valueOf(eventIds.get(command)));
					stmt = dbs.getValueStatementAndPositionValuePairs();
				} catch (Throwable t) {
					logger.warn("updateAlertsBySLCIdDbOper.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	// Retrieves an EventInfo object for the specified eventId / dvg
	public AlertHistory.EventInfo retrieveEventInfoForEvent(long eventId, String dvgName, String ccName) throws Exception {
        JdbcDbOperation dbOperation;
		AlertHistory.EventInfo eventInfo = null;
		AlertHistory.EventInfo eventInfo2 = null;
		// The EVENTS row supplies the SLC fields. When dvgName is given, the EVENTS_EXT row for
		// that DVG overrides ruleInstanceId.
		dbOperation = retrieveEventInfoFromEventDbOper(eventId, ccName);
		eventInfo = (AlertHistory.EventInfo) executeQuery(dbOperation);
		if (dvgName != null) {
			dbOperation = retrieveEventInfoFromEventExtDbOper(eventId, dvgName, ccName);
			eventInfo2 = (AlertHistory.EventInfo) executeQuery(dbOperation);
			// Without an EVENTS row, the result comes from EVENTS_EXT alone and has only
			// ruleInstanceId and eventId set. The result is null when neither row exists.
			if (eventInfo == null) {
				System.out.println(Util.stackTrace("UH OH!!! retrieveEventInfoForEvent DID NOT FIND AN ENTRY IN EVENTS for eventId=" + eventId + ", dvgName=" + dvgName));
				eventInfo = eventInfo2;
			} else {
				if (eventInfo2 != null)
					eventInfo.ruleInstanceId = eventInfo2.ruleInstanceId;
			}
		}
		return eventInfo;
	}

	JdbcDbOperation retrieveEventInfoFromEventDbOper(final long eventId, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		return new AbstractDatabaseCommand("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?", l) {
			public Object executeQuery(Connection connection) throws SQLException			{
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?");
					pstmt.setLong(1, eventId);
					rs = pstmt.executeQuery();
					if (rs.next()) {
						eventInfo = new AlertHistory.EventInfo();
						// getLong returns 0 for a SQL NULL column, so a missing SLC id reads as 0.
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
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
				return "SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
			}
		};
	}

	JdbcDbOperation retrieveEventInfoFromEventExtDbOper(final long eventId, final String dvgName, final String ccName) {
		List l = new ArrayList();
		l.add(new Long(eventId));
		l.add(dvgName);
		return new AbstractDatabaseCommand("SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ", l) {
			public Object executeQuery(Connection connection) throws SQLException			{
				AlertHistory.EventInfo eventInfo = null;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement("SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ");
					pstmt.setLong(1, eventId);
					pstmt.setString(2, dvgName);
					rs = pstmt.executeQuery();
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
	 * A null dvgName updates EVENTS, and otherwise EVENTS_EXT. The method returns true only when
	 * at least one row changed.
	 */
	public boolean updateEventsSLC(String user, long slcSourceEventId, long slcInstanceId, String dvgName, String description, String ccName) throws Exception {
		JdbcDbOperation dbOperation;
		if (dvgName == null)
			dbOperation = updateEventsSLCDbOper(user, slcSourceEventId, slcInstanceId, null, ccName);
		else
			dbOperation = updateEventsExtSLCDbOper(user, slcSourceEventId, slcInstanceId, dvgName, ccName);

		int result = executeUpdate(dbOperation);
		return (result > 0);
	}

}
