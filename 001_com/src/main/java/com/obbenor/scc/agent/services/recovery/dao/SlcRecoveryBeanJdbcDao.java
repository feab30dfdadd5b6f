/*
 * Stores and reads TIME_MONITORS rows, one row per SlcRecoveryBean, grouped by the DVG column that
 * holds the visibility group. Each public method builds a JdbcDbOperation as an anonymous
 * AbstractDatabaseCommand and passes it to the inherited executeUpdate or executeQuery, which
 * supplies the Connection. The command prepares its statement, runs it and closes what it opened
 * in a finally block. Each statement that filters on DVG has two SQL forms, because in SQL "DVG =
 * ?" bound to null matches no row. A null visibility group therefore selects the "DVG IS NULL"
 * form, which has one placeholder fewer. Query rows become beans through
 * translateRecoveryBeansFromResultSet.
 */
package com.obbenor.scc.agent.services.recovery.dao;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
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
 * JDBC Implementation of the DAO interface.
 * 
 */
public class SlcRecoveryBeanJdbcDao extends RecoverableDAO implements
        SlcRecoveryBeanDAO {

	// Date formatting
	DateFormat dateFormat = SCCNotification.getDateFormat();

    /**
     * A separate logger named "SqlQueryLog"; some query commands write their SQL text to it at
     * debug level.
     */
    private final static Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");

	/**
	 * Both constants are concatenated into the SQL strings below, so changing one here changes
	 * every statement that uses it.
	 */
	public static final String TABLE_NAME = "TIME_MONITORS";
    public static final String MON_END_TIME = "MON_END_TIME";

    /**
     * Rows whose end time is at or before the bound cut-off count as out of date. The boundary
     * value itself is included, which is the exact complement of the strict greater-than in
     * selectActiveMonitorsStmt.
     */
    static final String removeOutOfDateSQL = "DELETE FROM " + TABLE_NAME + " WHERE " + MON_END_TIME + " <= ? AND " + "DVG = ?";
	static final String removeOutOfDateSQLNull = "DELETE FROM " + TABLE_NAME + " WHERE " + MON_END_TIME + " <= ? AND " + "DVG IS NULL";

	/**
	 * Uses the same predicate as the delete pair above, so a listing with a given cut-off and
	 * group returns exactly the rows a delete with those values would remove.
	 */
	static final String listOutOfDateSQL = "SELECT * FROM " + TABLE_NAME + " WHERE " + MON_END_TIME + " <= ? AND " + "DVG = ?";
	static final String listOutOfDateSQLNull = "SELECT * FROM " + TABLE_NAME + " WHERE " + MON_END_TIME + " <= ? AND " + "DVG IS NULL";


    /**
     * The thirteen columns and thirteen placeholders are numbered in comments. storeDbOperation
     * binds them by an incrementing index in this exact order, so adding or moving a column here
     * needs the same change there.
     */
    static final String insertSQL = "INSERT INTO " + TABLE_NAME + " ( "
			+ /* 1 */" MON_ID," + /* 2 */" CC_NAME," + /* 3 */" ANON_MON_KEY,"
			+ /* 4 */" PROC_MON_KEY," + /* 5 */" MON_START_TIME,"
			+ /* 6 */" MON_END_TIME," + /* 7 */" PROC_START_TIME,"
			+ /* 8 */" PROC_END_TIME," + /* 9 */" PROC_DATA,"
			+ /*10 */" MSG_IDS_BCST," + /*11 */" CORRELATOR_VALUE," + /*12 */" DVG," + /*13 */" EVENTS_BCST"
			+ " ) VALUES (" + " ?," /* 1 */+ " ?," /* 2 */+ " ?," /* 3 */
			+ " ?," /* 4 */+ " ?," /* 5 */+ " ?," /* 6 */+ " ?," /* 7 */
			+ " ?," /* 8 */+ " ?," /* 9 */+ " ?," /*10 */+ " ?," /*11 */
			+ " ?," /*12 */+ " ?" /*13 */+ ")";

	/**
	 * Ten SET values come first, then three WHERE keys; the row is identified by CC_NAME, MON_ID
	 * and DVG together, and updateDbOperation binds in this order.
	 */
	static final String updateSQL = "UPDATE " + TABLE_NAME + " SET "
			+ /* 1 */" ANON_MON_KEY = ?," + /* 2 */" PROC_MON_KEY = ?,"
			+ /* 3 */" MON_START_TIME = ?," + /* 4 */" MON_END_TIME = ?,"
			+ /* 5 */"  PROC_START_TIME = ?,"
			+ /* 6 */" PROC_END_TIME = ?," + /* 7 */" PROC_DATA = ?,"
			+ /* 8 */" MSG_IDS_BCST = ?,"
			+ /* 9 */" CORRELATOR_VALUE = ?,"
			+ /* 10 */" EVENTS_BCST = ?"
			+ " WHERE"
			+ /* 11 */" CC_NAME = ? AND"
			+ /* 12 */" MON_ID = ? AND"
			+ /* 13 */" DVG = ?";

	/**
	 * Identical to updateSQL except for the last condition, which leaves twelve placeholders; the
	 * bind code skips the visibility group when this form is chosen.
	 */
	static final String updateSQLNull = "UPDATE " + TABLE_NAME + " SET "
			+ /* 1 */" ANON_MON_KEY = ?," + /* 2 */" PROC_MON_KEY = ?,"
			+ /* 3 */" MON_START_TIME = ?," + /* 4 */" MON_END_TIME = ?,"
			+ /* 5 */"  PROC_START_TIME = ?,"
			+ /* 6 */" PROC_END_TIME = ?," + /* 7 */" PROC_DATA = ?,"
			+ /* 8 */" MSG_IDS_BCST = ?,"
			+ /* 9 */" CORRELATOR_VALUE = ?,"
			+ /* 10 */" EVENTS_BCST = ?"
			+ " WHERE"
			+ /* 11 */" CC_NAME = ? AND"
			+ /* 12 */" MON_ID = ? AND"
			+ /* 13 */" DVG IS NULL";

    /**
     * Removes a single monitor's row within one visibility group, keyed only by MON_ID and DVG.
     */
    private static final String deleteStmt = "DELETE FROM " + TABLE_NAME
			+ " WHERE MON_ID = ? AND DVG = ? ";
	private static final String deleteStmtNull = "DELETE FROM " + TABLE_NAME
			+ " WHERE MON_ID = ? AND DVG IS NULL ";

	private static final String selectAllStmt = "SELECT * FROM " + TABLE_NAME
			+ " WHERE DVG = ?";
	private static final String selectAllStmtNull = "SELECT * FROM " + TABLE_NAME
			+ " WHERE DVG IS NULL";

	private static final String selectMonIdStmt = "SELECT * FROM " + TABLE_NAME
			+ " WHERE MON_ID = ? AND DVG = ? ";
	private static final String selectMonIdStmtNull = "SELECT * FROM " + TABLE_NAME
			+ " WHERE MON_ID = ? AND DVG IS NULL ";

	/**
	 * A monitor is active when it ends strictly after the bound time; a row ending exactly at that
	 * time is out of date instead.
	 */
	private static final String selectActiveMonitorsStmt = "SELECT * FROM "
			+ TABLE_NAME + " WHERE MON_END_TIME > ? AND DVG = ? ";
	private static final String selectActiveMonitorsStmtNull = "SELECT * FROM "
			+ TABLE_NAME + " WHERE MON_END_TIME > ? AND DVG IS NULL ";

    /**
     * clearTable uses the IMMEDIATE form for DB2 and DB2 for z/OS, and the plain form for every
     * other database type.
     */
    private static final String truncateStmt = "TRUNCATE TABLE " + TABLE_NAME;
    private static final String truncateStmtDb2 = "TRUNCATE TABLE " + TABLE_NAME + " IMMEDIATE";

    /**
     * The delegate goes straight to RecoverableDAO, whose executeUpdate and executeQuery run the
     * commands built in this class.
     */
    public SlcRecoveryBeanJdbcDao(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

	/**
	 * Returns the update count of the delete statement, that is, the number of out-of-date rows
	 * removed.
	 */
	@Override
    public int deleteOldRecoveryInfo(String ccName, long rangeStart, String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = deleteOldRecoveryInfoDbOper(ccName, rangeStart, visibilityGroup);
        return executeUpdate(dbOperation);

	}

    /**
     * The long is bound as the MON_END_TIME cut-off. Example: rangeEnd 5000 with group "A" gives
     * the values [5000, "A"] and removeOutOfDateSQL, which deletes rows of group A ending at or
     * before 5000. With a null group the list is just [5000] and removeOutOfDateSQLNull is used.
     */
    JdbcDbOperation deleteOldRecoveryInfoDbOper(final String ccName, final long rangeEnd, final String visibilityGroup) {
        // Parameter values are listed in the order of the ? placeholders: the cut-off first, then
        // the group if there is one.
        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(new Long(rangeEnd));
        // Only a non-null group gets a value, because the IS NULL form has no second placeholder.
        if (visibilityGroup != null) {
            conjunctions.add(visibilityGroup);
        }
        // The SQL and the value list passed to the constructor are what
        // prepareStatement(connection) works from below.
        return new AbstractDatabaseCommand(visibilityGroup != null ? removeOutOfDateSQL : removeOutOfDateSQLNull, conjunctions) {
            @Override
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

            // Reports the same SQL variant chosen for execution, so the two ternaries must be kept
            // in step.
            @Override
            public String getExecuteUpdateSql() {
                return visibilityGroup != null ? removeOutOfDateSQL : removeOutOfDateSQLNull;
            }
        };
    }

    /**
     * Read-only counterpart of deleteOldRecoveryInfoDbOper, with the same cut-off and group rules.
     * It returns the matching rows as a List of SlcRecoveryBean.
     */
    JdbcDbOperation listOldRecoveryInfoDbOper(final String ccName, final long rangeEnd, final String visibilityGroup) {
        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(new Long(rangeEnd));
        if (visibilityGroup != null) {
            conjunctions.add(visibilityGroup);
        }
        return new AbstractDatabaseCommand(visibilityGroup != null ? listOutOfDateSQL : listOutOfDateSQLNull, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet result = null;
                try {
                    pstmt = prepareStatement(connection);
                    result = pstmt.executeQuery();
                    return translateRecoveryBeansFromResultSet(result);
                } finally {
                    // Logging in the finally block means the SQL text is written at debug level
                    // whether the query succeeded or threw.
                    if (queryLogger.isDebug()) queryLogger.debug((visibilityGroup != null ? listOutOfDateSQL : listOutOfDateSQLNull));
                    close(result);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return visibilityGroup != null ? listOutOfDateSQL : listOutOfDateSQLNull;
            }
        };
	}


	/**
	 * Passes the insert command to the inherited executeUpdate with a second argument of true. The
	 * other update methods in this class use the one-argument form.
	 */
	@Override
	public int store(final SlcRecoveryBean recoveryBean, String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = storeDbOperation(recoveryBean, visibilityGroup);
        return executeUpdate(dbOperation, true);
	}

	/**
	 * Prepares the statement itself instead of using the constructor-based prepareStatement,
	 * because the thirteen values come from the bean plus the group.
	 */
	JdbcDbOperation storeDbOperation(final SlcRecoveryBean recoveryBean, final String visibilityGroup) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement insertStmt = null;
                int idx = 1;
                try {
                    // Store the object state
                    insertStmt = connection.prepareStatement(insertSQL);
                    // idx starts at 1, as JDBC parameter indexes do, and advances once per set
                    // call, so each call fills the next column of insertSQL.
                    insertStmt.setLong(idx++, recoveryBean.getMonitorId());
                    insertStmt.setString(idx++, recoveryBean.getCcName());
                    insertStmt.setString(idx++, recoveryBean.getAnonMonKey());
                    insertStmt.setString(idx++, recoveryBean.getProcessIdKey());
                    insertStmt.setLong(idx++, recoveryBean.getMonStartTime());
                    insertStmt.setLong(idx++, recoveryBean.getMonEndTime());
                    // Both process times pass through convertNullForMSSQL before setLong.
                    // translateRecoveryBeansFromResultSet applies retrieveNullForMSSQL when
                    // reading them back, so one side should only change together with the other.
                    insertStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcStartTime()));
                    insertStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcEndTime()));
                    insertStmt.setString(idx++, recoveryBean.getProcData());
                    insertStmt.setString(idx++, recoveryBean.getMessageIdsBroadcast());
                    insertStmt.setString(idx++, recoveryBean.getCorrelatorValue());
                    // The group is bound as given, so a row stored with a null group is later
                    // found only by the IS NULL query forms.
                    insertStmt.setString(idx++, visibilityGroup);
                    insertStmt.setString(idx++, recoveryBean.getEventsBroadcastAsString());
                    int result = insertStmt.executeUpdate();
                    return result;

                } finally {
                    close(insertStmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return insertSQL;
            }
        };
    }

	/**
	 * Returns the update count, which is 0 when no row matches the name, monitor id and group. A
	 * caller can use this to tell an update of a missing row from one that took effect.
	 */
	@Override
	public int update(final SlcRecoveryBean recoveryBean, final String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = updateDbOperation(recoveryBean, visibilityGroup);
        return executeUpdate(dbOperation);
    }

    /**
     * Binding order is the ten SET values at indexes 1 to 10, then CC_NAME at 11, MON_ID at 12
     * and, only for a non-null group, DVG at 13.
     */
    JdbcDbOperation updateDbOperation(final SlcRecoveryBean recoveryBean, final String visibilityGroup) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement updateStmt = null;
                int idx = 1;
                try {
                    // update the object state
                    updateStmt = connection.prepareStatement(visibilityGroup != null ? updateSQL : updateSQLNull);
                    updateStmt.setString(idx++, recoveryBean.getAnonMonKey());
                    updateStmt.setString(idx++, recoveryBean.getProcessIdKey());
                    updateStmt.setLong(idx++, recoveryBean.getMonStartTime());
                    updateStmt.setLong(idx++, recoveryBean.getMonEndTime());
                    updateStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcStartTime()));
                    updateStmt.setLong(idx++, convertNullForMSSQL(recoveryBean.getProcEndTime()));
                    updateStmt.setString(idx++, recoveryBean.getProcData());
                    updateStmt.setString(idx++, recoveryBean.getMessageIdsBroadcast());
                    updateStmt.setString(idx++, recoveryBean.getCorrelatorValue());
                    updateStmt.setString(idx++, recoveryBean.getEventsBroadcastAsString());

                    // The WHERE keys start here, after all the SET values, matching their order in
                    // updateSQL.
                    updateStmt.setString(idx++, recoveryBean.getCcName());
                    updateStmt.setLong(idx++, recoveryBean.getMonitorId());
                    if (visibilityGroup != null) {
                        updateStmt.setString(idx++, visibilityGroup);
                    }

                    int result = updateStmt.executeUpdate();
                    return result;

                } finally {
                    close(updateStmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return visibilityGroup != null ? updateSQL : updateSQLNull;
            }
        };
    }

    /**
     * Removes one monitor's row within the given group and returns the number of rows deleted.
     */
    @Override
    public int delete(final String ccName, final long monitorId, final String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = deleteByMonitorIdDbOperation(ccName, monitorId, visibilityGroup);
        return executeUpdate(dbOperation);
    }

    /**
     * Uses the same value-list scheme as the out-of-date delete, with the monitor id in place of
     * the cut-off.
     */
    JdbcDbOperation deleteByMonitorIdDbOperation(final String ccName, final long monitorId, final String visibilityGroup) {
        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(new Long(monitorId));
        if (visibilityGroup != null) {
            conjunctions.add(visibilityGroup);
        }
        return new AbstractDatabaseCommand(visibilityGroup != null ? deleteStmt : deleteStmtNull, conjunctions) {
            @Override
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

            @Override
            public String getExecuteQuerySql() {
                return visibilityGroup != null ? deleteStmt : deleteStmtNull;
            }
        };
    }

	/**
	 * Returns every row of the given group, or every row with no group when visibilityGroup is
	 * null, as SlcRecoveryBean objects. An empty match gives an empty list.
	 */
	@Override
	public List selectAll(final String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = selectAllDbOperation(visibilityGroup);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

	JdbcDbOperation selectAllDbOperation(final String visibilityGroup) {
        return new AbstractDatabaseCommand() {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    // Chooses the SQL and its binding together here instead of through a
                    // constructor value list, since only the grouped form has a placeholder.
                    if (visibilityGroup != null) {
                        pstmt = connection.prepareStatement(selectAllStmt);
                        pstmt.setString(1, visibilityGroup);
                    } else {
                        pstmt = connection.prepareStatement(selectAllStmtNull);
                    }
                    rs = pstmt.executeQuery();
                    return translateRecoveryBeansFromResultSet(rs);

                } finally {
                    if (queryLogger.isDebug()) queryLogger.debug((visibilityGroup != null ? selectAllStmt : selectAllStmtNull));
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return visibilityGroup != null ? selectAllStmt : selectAllStmtNull;
            }
        };
	}

	/**
	 * Returns null when no row has this monitor id in the group.
	 */
	@Override
    public SlcRecoveryBean selectByMonitorId(final String ccName, final long monitorId, final String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = selectByMonitorIdDbOperation(ccName, monitorId, visibilityGroup);
        SlcRecoveryBean result = (SlcRecoveryBean)executeQuery(dbOperation);
        return result;
    }

    /**
     * When several rows share the monitor id and group, only the first in result-set order is
     * returned. When none match, the command yields null rather than an empty list.
     */
    JdbcDbOperation selectByMonitorIdDbOperation(final String ccName, final long monitorId, final String visibilityGroup) {
        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(new Long(monitorId));
        if (visibilityGroup != null) {
            conjunctions.add(visibilityGroup);
        }
        return new AbstractDatabaseCommand(visibilityGroup != null ? selectMonIdStmt : selectMonIdStmtNull, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    List rBeans = translateRecoveryBeansFromResultSet(rs);

                    // just return the 1st item OR null
                    if (rBeans.size() == 0)
                        return null;
                    else
                        return rBeans.get(0);
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return visibilityGroup != null ? selectMonIdStmt : selectMonIdStmtNull;
            }
        };
	}

	/**
	 * Returns the group's monitors whose end time is strictly after rangeStart. Example: with
	 * rangeStart 1000, a row ending at 1001 is returned, but one ending at 1000 is not, since
	 * listOldRecoveryInfo's rule counts it as out of date.
	 */
	@Override
    public List selectActiveMonitors(final String ccName, final long rangeStart, final String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = selectActiveMonitorsDbOperation(ccName, rangeStart, visibilityGroup);
        List result = (List)executeQuery(dbOperation);
        return result;
    }

    /**
     * Like the selectAll and out-of-date listing commands, this one logs its chosen SQL at debug
     * level in its finally block.
     */
    JdbcDbOperation selectActiveMonitorsDbOperation(final String ccName, final long rangeStart, final String visibilityGroup) {
        List<Object> conjunctions = new ArrayList<Object>();
        conjunctions.add(new Long(rangeStart));
        if (visibilityGroup != null) {
            conjunctions.add(visibilityGroup);
        }
        return new AbstractDatabaseCommand(visibilityGroup != null ? selectActiveMonitorsStmt : selectActiveMonitorsStmtNull, conjunctions) {
            @Override
            public Object executeQuery(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();
                    Collection pCons = translateRecoveryBeansFromResultSet(rs);
                    return pCons;
                } finally {
                    if (queryLogger.isDebug()) queryLogger.debug((visibilityGroup != null ? selectActiveMonitorsStmt : selectActiveMonitorsStmtNull));
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteQuerySql() {
                return visibilityGroup != null ? selectActiveMonitorsStmt : selectActiveMonitorsStmtNull;
            }
        };
    }

    /**
     * Empties the whole table for all groups at once; the update count is discarded.
     */
    @Override
    public void clearTable() throws Exception {
        JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
        String dbType = config.getDbType();
        // The database type is read from the JDBCServiceUtil instance's configuration on each
        // call, so a configuration change applies to the next clear.
        String stmt = (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType) ? truncateStmtDb2 : truncateStmt);
        JdbcDbOperation dbOperation = truncateDbOperation(stmt);
        executeUpdate(dbOperation);
    }

    /**
     * The anonymous command captures the chosen truncate text and uses it both to prepare the
     * statement and to report the SQL.
     */
    JdbcDbOperation truncateDbOperation(final String truncateStmt1) {
        return new AbstractDatabaseCommand() {
            @Override
            public int executeUpdate(Connection connection) throws Exception {
                PreparedStatement pstmt = null;
                ResultSet rs = null;

                try {
                    pstmt = connection.prepareStatement(truncateStmt1);
                    // For a DDL statement such as TRUNCATE, JDBC executeUpdate returns 0 rather
                    // than a count of removed rows.
                    int result = pstmt.executeUpdate();
                    return result;
                } finally {
                    close(rs);
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                return truncateStmt1;
            }
        };
    }

	/**
	 * Builds one new SlcRecoveryBean per row, reading columns by name so the column order of
	 * SELECT * does not matter. DVG is not copied into the bean. When the result set has no rows,
	 * it returns an empty list, never null.
	 */
	private List translateRecoveryBeansFromResultSet(ResultSet rs)
			throws SQLException, ParseException {

		List pConnections = new ArrayList();

		while (rs.next()) {
			SlcRecoveryBean rBean = new SlcRecoveryBean();

			// The columns read here mirror those written by insertSQL, except DVG.
			rBean.setMonitorId(rs.getLong("MON_ID"));
			rBean.setCcName(rs.getString("CC_NAME"));
			rBean.setAnonMonKey(rs.getString("ANON_MON_KEY"));
			rBean.setProcessIdKey(rs.getString("PROC_MON_KEY"));
			rBean.setMonStartTime(rs.getLong("MON_START_TIME"));
			rBean.setMonEndTime(rs.getLong("MON_END_TIME"));
			// getLong gives 0 for an SQL NULL, and that value then passes through
			// retrieveNullForMSSQL before reaching the bean.
			rBean.setProcStartTime(retrieveNullForMSSQL(rs
					.getLong("PROC_START_TIME")));
			rBean.setProcEndTime(retrieveNullForMSSQL(rs
					.getLong("PROC_END_TIME")));
			rBean.setProcData(rs.getString("PROC_DATA"));
			rBean.setMessageIdsBroadcast(rs.getString("MSG_IDS_BCST"));
			rBean.setCorrelatorValue(rs.getString("CORRELATOR_VALUE"));
			rBean.setEventsBroadcast(rs.getString("EVENTS_BCST"));

			// Beans keep the order in which the result set delivers rows. None of the queries has
			// an ORDER BY, so that order is left to the database.
			pConnections.add(rBean);
		}
		return pConnections;
	}

	/**
	 * Delegates to listOldRecoveryInfoDbOper, whose second parameter is the MON_END_TIME cut-off.
	 * The long passed here is therefore compared as a time against each monitor's end time.
	 */
	@Override
    public List listOldRecoveryInfo(String ccName, long monitorId, String visibilityGroup) throws Exception {
        JdbcDbOperation dbOperation = listOldRecoveryInfoDbOper(ccName, monitorId, visibilityGroup);
        List result = (List)executeQuery(dbOperation);
        return result;
	}

}
