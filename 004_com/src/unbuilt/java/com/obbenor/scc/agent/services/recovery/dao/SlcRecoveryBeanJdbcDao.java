/*
 * Stores SlcRecoveryBean records as rows of the TIME_MONITORS table and reads them back, scoped by
 * CC name and an optional visibility group held in the DVG column. Each public method asks a
 * package-private factory for an anonymous AbstractDatabaseCommand, then hands it to executeUpdate
 * or executeQuery inherited from RecoverableDAO, which calls the command back with a Connection.
 * Every statement that filters on DVG comes in two SQL texts, one with DVG = ? and one with DVG IS
 * NULL, because in SQL a comparison with NULL never matches. All reads share
 * translateRecoveryBeansFromResultSet to turn rows into beans.
 */
package com.obbenor.scc.agent.services.recovery.dao;

import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds no per-call state beyond the inherited delegate; each operation captures its arguments in
 * final locals used by the anonymous command.
 */
public class SlcRecoveryBeanJdbcDao extends RecoverableDAO implements
		SlcRecoveryBeanDAO {

	DateFormat dateFormat = SCCNotification.getDateFormat();

	public SlcRecoveryBeanJdbcDao(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
	}

	/**
	 * Table and column names are repeated literally inside every SQL string below, so renaming
	 * here alone does not change the statements.
	 */
	public static final String TABLE_NAME  = "TIME_MONITORS";
	public static final String MON_END_TIME = "MON_END_TIME";
	
	/**
	 * Returns the number of rows deleted; the rangeStart argument becomes the cutoff, and every
	 * row at or before it goes.
	 */
	public int deleteOldRecoveryInfo(String ccName, long rangeStart, String visibilityGroup) throws Exception {
		JdbcDbOperation dbOperation = deleteOldRecoveryInfoDbOper(ccName, rangeStart, visibilityGroup);
		return executeUpdate(dbOperation);
	}

	/**
	 * Parameter order is CC_NAME, cutoff, DVG; the Null variant drops the third placeholder.
	 */
	static final String removeOutOfDateSQL = "DELETE FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_END_TIME <= ? AND DVG = ?";
	static final String removeOutOfDateSQLNull = "DELETE FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_END_TIME <= ? AND DVG IS NULL";

	/**
	 * Builds the delete with its bind values held in a list whose order must match the
	 * placeholders of the chosen SQL.
	 */
	JdbcDbOperation deleteOldRecoveryInfoDbOper(final String ccName, final long rangeEnd     /* delete all older than this time */, final String visibilityGroup) {

		// Example: ("A", 1000, "G") yields [A, 1000, G] with removeOutOfDateSQL; ("A", 1000, null)
		// yields [A, 1000] with removeOutOfDateSQLNull, matching its two placeholders.
		List l = new ArrayList();
		l.add(ccName);
		l.add(new Long(rangeEnd));
		
		// The SQL choice below tests the same condition, so list length and placeholder count stay
		// in step.
		if (visibilityGroup != null) // Add in visibilityGroup if available
			l.add(visibilityGroup);
		
		// The SQL and values go to the superclass together, and prepareStatement then creates the
		// statement from them.
		return new AbstractDatabaseCommand(
						visibilityGroup != null? SlcRecoveryBeanJdbcDao.removeOutOfDateSQL : SlcRecoveryBeanJdbcDao.removeOutOfDateSQLNull,l) {
			
			// Statement is closed in finally even if executeUpdate throws; the row count is
			// returned to the caller.
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;

				try {
					pstmt = prepareStatement(connection);

					int result = pstmt.executeUpdate();

					return result;
				} finally {
					close(pstmt);
				}
			}

			// Returns the same text chosen for the constructor, so both must use the same null
			// test.
			public String getExecuteUpdateSql() {
				return (visibilityGroup != null? SlcRecoveryBeanJdbcDao.removeOutOfDateSQL : SlcRecoveryBeanJdbcDao.removeOutOfDateSQLNull);
			}
		};
	}

	/**
	 * Same cutoff rule as the delete above (MON_END_TIME <= cutoff), so listing then deleting with
	 * the same arguments covers the same rows.
	 */
	static final String listOutOfDateSQL = "SELECT * FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_END_TIME <= ? AND DVG = ?";
	static final String listOutOfDateSQLNull = "SELECT * FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_END_TIME <= ? AND DVG IS NULL";

	/**
	 * Mirrors deleteOldRecoveryInfoDbOper but returns the matching rows as beans instead of
	 * removing them.
	 */
	JdbcDbOperation listOldRecoveryInfoDbOper(final String ccName, final long rangeEnd     /* list all older than this time */, final String visibilityGroup) {

		List l = new ArrayList();
		l.add(ccName);
		l.add(new Long(rangeEnd));
		
		if (visibilityGroup != null) // Add in visibilityGroup if available
			l.add(visibilityGroup);
		
		return new AbstractDatabaseCommand(
						visibilityGroup != null? SlcRecoveryBeanJdbcDao.listOutOfDateSQL : SlcRecoveryBeanJdbcDao.listOutOfDateSQLNull,l) {
			
			public Object executeQuery(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet result = null;

				try {
					pstmt = prepareStatement(connection);

					result = pstmt.executeQuery();

					// Rows are translated before the finally block closes the result set, since a
					// closed ResultSet can no longer be read.
					return translateRecoveryBeansFromResultSet(result);
				} finally {
					close(result);
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return (visibilityGroup != null? SlcRecoveryBeanJdbcDao.listOutOfDateSQL : SlcRecoveryBeanJdbcDao.listOutOfDateSQLNull);
			}
		};
	}
	
	/**
	 * Twelve placeholders, bound by position in storeDbOperation in exactly this column order.
	 */
	static final String insertSQL = "INSERT INTO TIME_MONITORS (  " + 
		"MON_ID, CC_NAME, ANON_MON_KEY, PROC_MON_KEY, MON_START_TIME, " +
		"MON_END_TIME, PROC_START_TIME, PROC_END_TIME, PROC_DATA, MSG_IDS_BCST, " +
		"CORRELATOR_VALUE, DVG ) " +
		"VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Inserts one row and returns the count from executeUpdate, normally 1.
	 */
	public int store(final SlcRecoveryBean recoveryBean, String visibilityGroup) throws Exception {
		JdbcDbOperation dbOperation = storeDbOperation(recoveryBean, visibilityGroup);
		return executeUpdate(dbOperation);
	}

	/**
	 * Uses the no-argument command constructor and binds the values itself, because they come from
	 * the bean rather than a list.
	 */
	JdbcDbOperation storeDbOperation(final SlcRecoveryBean recoveryBean, final String visibilityGroup) {

		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement insertStmt = null;
				// idx advances after each bind, so the set calls must stay in the column order of
				// insertSQL; reordering one shifts every later value into the wrong column.
				int idx = 1;
				try {
					insertStmt = connection.prepareStatement(SlcRecoveryBeanJdbcDao.insertSQL);

					insertStmt.setLong(idx++, recoveryBean.getMonitorId());
					insertStmt.setString(idx++, recoveryBean.getCcName());
					insertStmt.setString(idx++, recoveryBean.getAnonMonKey());
					insertStmt.setString(idx++, recoveryBean.getProcessIdKey());
					insertStmt.setLong(idx++, recoveryBean.getMonStartTime() );
					insertStmt.setLong(idx++, recoveryBean.getMonEndTime() );
					// Process times go through the inherited converter on the way in, and
					// translateRecoveryBeansFromResultSet applies retrieveNullForMSSQL to the same
					// columns on the way out, so a change to one side should be mirrored on the
					// other.
					insertStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcStartTime()));
					insertStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcEndTime()));
					insertStmt.setString(idx++, recoveryBean.getProcData());
					insertStmt.setString(idx++, recoveryBean.getMessageIdsBroadcast());
					insertStmt.setString(idx++, recoveryBean.getCorrelatorValue());
					// The visibility group is written as given; later reads and deletes match it
					// with DVG = ? or, when it is null, with DVG IS NULL.
					insertStmt.setString(idx++, visibilityGroup);

					int result = insertStmt.executeUpdate();
					
					return result;
				} finally {
					close(insertStmt);
				}
			}

			public String getExecuteUpdateSql() {
				return SlcRecoveryBeanJdbcDao.insertSQL;
			}
		};
	}


	/**
	 * The nine SET columns come first and the WHERE keys last, and updateDbOperation binds in that
	 * order.
	 */
	static final String updateSQL = "UPDATE TIME_MONITORS SET  " + 
		"ANON_MON_KEY = ?, PROC_MON_KEY = ?, MON_START_TIME = ?, MON_END_TIME = ?, " + 
		" PROC_START_TIME = ?, PROC_END_TIME = ?, PROC_DATA = ?, MSG_IDS_BCST = ?, " + 
		"CORRELATOR_VALUE = ? WHERE CC_NAME = ? AND MON_ID = ? AND DVG = ?";
	
	/**
	 * Same as updateSQL but with eleven placeholders, for rows stored without a visibility group.
	 */
	static final String updateSQLNull = "UPDATE TIME_MONITORS SET  " + 
	"ANON_MON_KEY = ?, PROC_MON_KEY = ?, MON_START_TIME = ?, MON_END_TIME = ?, " + 
	" PROC_START_TIME = ?, PROC_END_TIME = ?, PROC_DATA = ?, MSG_IDS_BCST = ?, " + 
	"CORRELATOR_VALUE = ? WHERE CC_NAME = ? AND MON_ID = ? AND DVG IS NULL";
	

	/**
	 * Returns the number of rows changed; 0 means no row had this CC name, monitor id and group.
	 */
	public int update(final SlcRecoveryBean recoveryBean, String visibilityGroup) throws Exception {
		JdbcDbOperation dbOperation = updateDbOperation(recoveryBean, visibilityGroup);
		return executeUpdate(dbOperation);
	}

	/**
	 * CC_NAME, MON_ID and DVG are only matched, never changed, so a bean cannot move a row to
	 * another CC name or group.
	 */
	JdbcDbOperation updateDbOperation(final SlcRecoveryBean recoveryBean, final String visibilityGroup) {

		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement updateStmt = null;
				int idx = 1;
				try {
					// The SQL is chosen by the same null test as the conditional bind at the end.
					updateStmt = connection.prepareStatement(visibilityGroup != null? SlcRecoveryBeanJdbcDao.updateSQL : SlcRecoveryBeanJdbcDao.updateSQLNull );

					updateStmt.setString(idx++, recoveryBean.getAnonMonKey());
					updateStmt.setString(idx++, recoveryBean.getProcessIdKey());
					updateStmt.setLong(idx++, recoveryBean.getMonStartTime() );
					updateStmt.setLong(idx++, recoveryBean.getMonEndTime() );
					updateStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcStartTime()));
					updateStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcEndTime()));
					updateStmt.setString(idx++, recoveryBean.getProcData());
					updateStmt.setString(idx++, recoveryBean.getMessageIdsBroadcast());
					updateStmt.setString(idx++, recoveryBean.getCorrelatorValue());
					// Key values are bound after the nine SET values because their placeholders
					// come last in the WHERE clause.
					updateStmt.setString(idx++, recoveryBean.getCcName());
					updateStmt.setLong(idx++, recoveryBean.getMonitorId());
					// With a group, idx is 12 here and this binds the twelfth placeholder; with
					// null the Null SQL has only eleven, so this bind is skipped.
					if (visibilityGroup != null)  // Add in visibilityGroup if available
						updateStmt.setString(idx++, visibilityGroup);

					int result = updateStmt.executeUpdate();
					
					return result;
				} finally {
					close(updateStmt);
				}
			}

			public String getExecuteUpdateSql() {
				return (visibilityGroup != null? SlcRecoveryBeanJdbcDao.updateSQL: SlcRecoveryBeanJdbcDao.updateSQLNull);
			}
		};
	}

	/**
	 * Matches a single monitor by CC name and id within a visibility group.
	 */
	private static final String deleteStmt = "DELETE FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_ID = ? AND DVG = ? ";
	private static final String deleteStmtNull = "DELETE FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_ID = ? AND DVG IS NULL ";

	/**
	 * Remove a row from the table by id
	 */
	public int delete(String ccName, long monitorId, String visibilityGroup) throws Exception {
		// Returns the count of deleted rows, 0 when nothing matched.
		JdbcDbOperation dbOperation = deleteByMonitorIdDbOperation(ccName, monitorId, visibilityGroup);
		return executeUpdate(dbOperation);
	}

	/**
	 * The delete operation that we send to the db code.
	 */
	JdbcDbOperation deleteByMonitorIdDbOperation(final String ccName, final long monitorId, final String visibilityGroup) {

		// Bind order is CC_NAME, MON_ID, then DVG only when a group is given.
		List l = new ArrayList();
		l.add(ccName);
		l.add(new Long(monitorId));
		
		if (visibilityGroup != null) // Add in visibilityGroup if available
			l.add(visibilityGroup);
		
		// The constructor receives the SQL chosen by the same null test that decided the list
		// length.
		return new AbstractDatabaseCommand(visibilityGroup != null? SlcRecoveryBeanJdbcDao.deleteStmt: SlcRecoveryBeanJdbcDao.deleteStmtNull, l) {
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = prepareStatement(connection);

					int result = pstmt.executeUpdate();

					return result;
				} finally {
					close(rs);
					close(pstmt);
				}

			}

			public String getExecuteQuerySql() {
				return (visibilityGroup != null? SlcRecoveryBeanJdbcDao.deleteStmt: SlcRecoveryBeanJdbcDao.deleteStmtNull);
			}
		};
	}

	/**
	 * Filters on the group alone, so rows for every CC name are returned.
	 */
	private static final String selectAllStmt = "SELECT * FROM TIME_MONITORS WHERE DVG = ?";
	private static final String selectAllStmtNull = "SELECT * FROM TIME_MONITORS WHERE DVG IS NULL";


	/**
	 * The Object from the command is cast to List, which translateRecoveryBeansFromResultSet
	 * supplies; an empty table gives an empty list, not null.
	 */
	public List selectAll(String visibilityGroup) throws Exception {
		JdbcDbOperation dbOperation = selectAllDbOperation(visibilityGroup);
		List result = (List) executeQuery(dbOperation);
		return result;
	}

	/**
	 * Builds its statement directly on the connection, since the no-argument constructor receives
	 * no bind list.
	 */
	JdbcDbOperation selectAllDbOperation(final String visibilityGroup) {
		return new AbstractDatabaseCommand() {
			public Object executeQuery(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {

					// Only the DVG = ? form has a placeholder; the IS NULL form is run with no
					// binds.
					if (visibilityGroup != null)  {	// Add in visibilityGroup if available
						pstmt = connection.prepareStatement(SlcRecoveryBeanJdbcDao.selectAllStmt);
						pstmt.setString(1, visibilityGroup);
					} else {
						pstmt = connection.prepareStatement(SlcRecoveryBeanJdbcDao.selectAllStmtNull);
					}
					
					rs = pstmt.executeQuery();

					return translateRecoveryBeansFromResultSet(rs);
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return (visibilityGroup != null? SlcRecoveryBeanJdbcDao.selectAllStmt: SlcRecoveryBeanJdbcDao.selectAllStmtNull);
			}
		};

	}

	/**
	 * Same key as the single-row delete, so lookup and delete address the same row.
	 */
	private static final String selectMonIdStmt = "SELECT * FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_ID = ? AND DVG = ? ";
	private static final String selectMonIdStmtNull = "SELECT * FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_ID = ? AND DVG IS NULL ";

	/**
	 * Returns the bean for this key, or null when no row matches.
	 */
	public SlcRecoveryBean selectByMonitorId(String ccName, long monitorId, String visibilityGroup) throws Exception {
		JdbcDbOperation dbOperation = selectByMonitorIdDbOperation(ccName, monitorId, visibilityGroup);
		SlcRecoveryBean result = (SlcRecoveryBean) executeQuery(dbOperation);
		return result;
	}

	/**
	 * Bind list built the same way as for deleteByMonitorIdDbOperation.
	 */
	JdbcDbOperation selectByMonitorIdDbOperation(final String ccName, final long monitorId, final String visibilityGroup) {
		List l = new ArrayList();
		l.add(ccName);
		l.add(new Long(monitorId));
		
		if (visibilityGroup != null) // Add in visibilityGroup if available
			l.add(visibilityGroup);
		
		return new AbstractDatabaseCommand(visibilityGroup != null? SlcRecoveryBeanJdbcDao.selectMonIdStmt : SlcRecoveryBeanJdbcDao.selectMonIdStmtNull, l) {
			public Object executeQuery(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					List rBeans = translateRecoveryBeansFromResultSet(rs);
					// If several rows match, only the first is kept; with no ORDER BY their order
					// is up to the database.
					if (rBeans.size() == 0) {
						return null;
					} else {
						return rBeans.get(0);
					}
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return (visibilityGroup != null? SlcRecoveryBeanJdbcDao.selectMonIdStmt : SlcRecoveryBeanJdbcDao.selectMonIdStmtNull);
			}
		};
	}

	/**
	 * Uses MON_END_TIME > ?, the strict complement of the <= used for old rows: with cutoff 1000,
	 * a row ending at 1000 is old and one ending at 1001 is active.
	 */
	private static final String selectActiveMonitorsStmt = "SELECT * FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_END_TIME > ? AND DVG = ? ";
	private static final String selectActiveMonitorsStmtNull = "SELECT * FROM TIME_MONITORS WHERE CC_NAME = ? AND MON_END_TIME > ? AND DVG IS NULL ";
	/**
	 * Returns a possibly empty list of beans for this CC name and group.
	 */
	public List selectActiveMonitors(String ccName, long rangeStart, String visibilityGroup) throws Exception {
		JdbcDbOperation dbOperation = selectActiveMonitorsDbOperation(ccName, rangeStart, visibilityGroup );
		List result = (List) executeQuery(dbOperation);
		return result;
	}

	/**
	 * Bind list is CC_NAME, rangeStart, then DVG only when a group is given.
	 */
	JdbcDbOperation selectActiveMonitorsDbOperation(final String ccName, final long rangeStart, final String visibilityGroup) {
	
		List l = new ArrayList();
		l.add(ccName);
		l.add(new Long(rangeStart));
		
		if (visibilityGroup != null) // Add in visibilityGroup if available
			l.add(visibilityGroup);
		
		return new AbstractDatabaseCommand(visibilityGroup != null? SlcRecoveryBeanJdbcDao.selectActiveMonitorsStmt : SlcRecoveryBeanJdbcDao.selectActiveMonitorsStmtNull, l) {
			public Object executeQuery(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = prepareStatement(connection);

					rs = pstmt.executeQuery();

					// The list from translateRecoveryBeansFromResultSet is returned as a
					// Collection and later cast back to List by selectActiveMonitors.
					Collection pCons = translateRecoveryBeansFromResultSet(rs);

					return pCons;
				} finally {
					close(rs);
					close(pstmt);
				}

			}

			public String getExecuteQuerySql() {
				return (visibilityGroup != null? SlcRecoveryBeanJdbcDao.selectActiveMonitorsStmt : SlcRecoveryBeanJdbcDao.selectActiveMonitorsStmtNull);
			}
		};
	}

	/**
	 * TRUNCATE takes no WHERE clause, so it clears rows for every CC name and visibility group.
	 */
	private static final String truncateStmt = "TRUNCATE TIME_MONITORS";

	/**
	 * The row count from executeUpdate is discarded.
	 */
	public void clearTable() throws Exception {
		JdbcDbOperation dbOperation = truncateDbOperation();
		executeUpdate(dbOperation);
	}

	/**
	 * Builds the truncate with the no-argument constructor, since the statement has no bind
	 * values.
	 */
	JdbcDbOperation truncateDbOperation() {
		return new AbstractDatabaseCommand() {
			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = connection.prepareStatement(SlcRecoveryBeanJdbcDao.truncateStmt);

					int result = pstmt.executeUpdate();

					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteUpdateSql() {
				return SlcRecoveryBeanJdbcDao.truncateStmt;

			}
		};
	}

	/**
	 * Reads the result set until exhausted, adding one bean per row; no rows gives an empty list,
	 * never null.
	 */
	private List translateRecoveryBeansFromResultSet(ResultSet rs) throws SQLException, ParseException {
		List pConnections = new ArrayList();
		while (rs.next()) {
			SlcRecoveryBean rBean = new SlcRecoveryBean();
			// For SQL NULL, JDBC getLong returns 0 and getString returns null, so null numeric
			// columns arrive here as 0.
			rBean.setMonitorId(rs.getLong("MON_ID"));
			rBean.setCcName(rs.getString("CC_NAME"));
			rBean.setAnonMonKey(rs.getString("ANON_MON_KEY"));
			rBean.setProcessIdKey(rs.getString("PROC_MON_KEY"));
			rBean.setMonStartTime(rs.getLong("MON_START_TIME"));
			rBean.setMonEndTime(rs.getLong("MON_END_TIME"));
			
			// The process times go through retrieveNullForMSSQL, the read-side counterpart of the
			// converter used when storing.
			rBean.setProcStartTime(retrieveNullForMSSQL(rs.getLong("PROC_START_TIME")));
			rBean.setProcEndTime(retrieveNullForMSSQL(rs.getLong("PROC_END_TIME")));
			
			rBean.setProcData(rs.getString("PROC_DATA"));
			rBean.setMessageIdsBroadcast(rs.getString("MSG_IDS_BCST"));
			rBean.setCorrelatorValue(rs.getString("CORRELATOR_VALUE"));

			// DVG is not read, so the returned beans carry no visibility group; callers know it
			// from the group they passed in.
			pConnections.add(rBean);
		}
		return pConnections;
	}

	/**
	 * The second argument goes to listOldRecoveryInfoDbOper as its cutoff, compared as
	 * MON_END_TIME <= value.
	 */
	public List listOldRecoveryInfo(String ccName, long monitorId, String visibilityGroup) throws Exception {
		JdbcDbOperation dbOperation = listOldRecoveryInfoDbOper(ccName, monitorId, visibilityGroup);
		List result = (List) executeQuery(dbOperation);
		return result;

	}

}
