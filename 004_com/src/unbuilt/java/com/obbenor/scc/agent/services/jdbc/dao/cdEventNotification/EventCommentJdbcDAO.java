/*
 * Reads, inserts and clears rows of the EVENT_COMMENTS table. Each public method builds a
 * JdbcDbOperation, an anonymous AbstractDatabaseCommand that prepares and runs its SQL on a
 * connection it is given. It then hands that operation to the inherited executeQuery,
 * executeUpdate or executeBatchUpdate, which supply the connection. Single and batch inserts share
 * ADD_COMMENT_DVG and setSqlParms, so column binding lives in one place. SqlServerDaoFactory
 * builds main instances with the one-argument constructor and staging instances with the staging
 * JDBCService.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.common.Comment;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCComment;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventCommentJdbcDAO extends RecoverableDAO implements EventCommentDAO
{
	private static final Logger logger = Logger.Factory.getLogger(EventCommentJdbcDAO.class);

	/**
	 * The placeholders are event id, DVG and CC name, the order in which
	 * retrieveCommentsDbOperation fills its parameter list.
	 */
	private static final String GET_COMMENTS_DVG = "SELECT DATE_TIME, USER_ID, EVENT_COMMENT, DVG FROM EVENT_COMMENTS WHERE EVENT_ID = ? AND DVG = ? AND CC_NAME = ? ORDER BY DATE_TIME";
	/**
	 * setSqlParms binds placeholders 1 to 7 in exactly this column order, so a column change here
	 * needs the same change there.
	 */
	public static final String ADD_COMMENT_DVG = "INSERT INTO EVENT_COMMENTS (CC_NAME, DATE_TIME, EVENT_ID, USER_ID, EVENT_COMMENT, PART_KEY, DVG) VALUES (?, ?, ?, ?, ?, ?, ?)";

	private static final String truncateStmt = "TRUNCATE EVENT_COMMENTS";

	public EventCommentJdbcDAO(DatabaseDelegate databaseDelegate, JDBCService jdbcService)
	{
		super(databaseDelegate, jdbcService);
	}

	public EventCommentJdbcDAO(DatabaseDelegate databaseDelegate)
	{
		super(databaseDelegate);
	}

	@Override
	public ArrayList retrieveComments(long eventId, String dvgName, String ccName) throws Exception
	{
		// The command returns an ArrayList of SCCComment objects, empty when no row matches, so
		// the cast holds.
		JdbcDbOperation dbOperation = retrieveCommentsDbOperation(GET_COMMENTS_DVG, eventId, dvgName, ccName);
		Object result = executeQuery(dbOperation);
		return (ArrayList) result;
	}

	@Override
	public boolean addComment(long eventId, String dvgName, String comment, String userId, String ccName) throws Exception
	{
		// Stamps the comment with the current time.
		return addComment(eventId, dvgName, comment, userId, ccName, new Date());
	}

	@Override
	public boolean addComment(long eventId, String dvgName, String comment, String userId, String ccName, Date dt) throws Exception
	{
		JdbcDbOperation dbOperation = addCommentDbOper(eventId, dvgName, comment, userId, ccName, dt);
		int result = executeUpdate(dbOperation, false);
		// True only when the driver reports exactly one inserted row.
		return result == 1;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean addComments(List data, String comment, String userId, String ccName, Date dt) throws Exception
	{
		// Every item shares one comment, user, CC name and timestamp. An SQLException passes
		// through unchanged; any other failure is logged and rethrown wrapped in a
		// NodeServiceException with message CJDB035E. True means only that the batch ran without
		// an exception, since per-row counts are not checked.
		try {
			JdbcDbOperation dbOperation = addCommentDbOper(data, comment, userId, ccName, dt);
			executeBatchUpdate(dbOperation, false);
			return true;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CJDB035E"), ex);
			logger.error(nse);
			throw nse;
		}
	}

	@Override
	public void clearTable() throws Exception
	{
		JdbcDbOperation dbOperation = truncateDbOperation();
		executeUpdate(dbOperation);
	}

	JdbcDbOperation retrieveCommentsDbOperation( final String statement, long eventId, String dvgName, String ccName )
	{
		// Values go in placeholder order: event id, DVG, CC name.
		List l = new ArrayList( );
		l.add(new Long(eventId));
		l.add(dvgName);
		l.add(ccName);
		return new AbstractDatabaseCommand(GET_COMMENTS_DVG, l) {
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = prepareStatement(connection );
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// Columns are read by position in SELECT order, and DATE_TIME is read as a
						// string.
						String time = rs.getString(1);
						String userId = rs.getString(2);
						String comment = rs.getString(3);
						String dvgName = rs.getString(4);
						Comment c = new SCCComment(time, userId, comment, dvgName);
						result.add(c);
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return statement;
			}
		};
	}

	JdbcDbOperation addCommentDbOper(long eventId, String dvgName, String comment, String userId, String ccName, Date dt) {
		return new AbstractDatabaseCommand() {
			private String commandString = ADD_COMMENT_DVG;

			@Override
			public int executeUpdate( Connection connection ) throws SQLException {
				int result;
				PreparedStatement pstmt = null;

				try {
					// DATE_TIME gets the instant as text in SCCNotification's date format, and
					// PART_KEY gets the same instant as a java.sql.Date, so both columns come from
					// one dt.
					String dateString = SCCNotification.getDateFormat().format(dt);
					java.sql.Date partKey = new java.sql.Date(dt.getTime());

					pstmt = connection.prepareStatement(ADD_COMMENT_DVG);
					setSqlParms(eventId, dvgName, comment, userId, ccName, dateString, partKey, pstmt);
					result = pstmt.executeUpdate();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return commandString;
			}

		};
	}

	@SuppressWarnings("rawtypes")
	JdbcDbOperation addCommentDbOper(List data, String comment, String userId, String ccName, Date dt) {
		return new AbstractDatabaseCommand() {

			@Override
			public int[] executeBatchUpdate( Connection connection ) throws SQLException, MsgException {
				int[] result;
				PreparedStatement pstmt = null;

				try {
					String dateString = SCCNotification.getDateFormat().format(dt);
					java.sql.Date partKey = new java.sql.Date(dt.getTime());

					Map item;
					Iterator<Map> itor = data.iterator();
					// one statement collects the whole batch
					pstmt = connection.prepareStatement(ADD_COMMENT_DVG);
					// Each map adds one row to the batch. For example, {EVENT_ID=5, DVG=a} and
					// {EVENT_ID="7", DVG=null} add two rows, the second with a NULL DVG.
					while (itor.hasNext()) {
						item = itor.next();
						// EVENT_ID is parsed from its toString, so a Long, an Integer or a numeric
						// String all work; a missing key throws.
						Long eventID = Long.valueOf(item.get("EVENT_ID").toString());
						String dvgName = (String) item.get("DVG");
						setSqlParms(eventID, dvgName, comment, userId, ccName, dateString, partKey, pstmt);
						pstmt.addBatch();
					}
					// Sends every queued row in one call and returns per-row counts, which
					// addComments ignores.
					result = pstmt.executeBatch();
					return result;
				} finally {
					close(pstmt);
				}
			}

			@Override
			public String getExecuteBatchSql(int command) {
				// Rebuilds the insert for item number command with its values filled in, as text
				// for logging. An index past the end falls back to item 0: with three items,
				// command 5 logs a warning and renders item 0.
				String stmt = null;

				try {
					DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(ADD_COMMENT_DVG);

					if (command >= data.size()) {
						logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " + data.size() + "  Statement requested: " + command);
						command = 0;
					}

					String dateString = SCCNotification.getDateFormat().format(dt);
					java.sql.Date partKey = new java.sql.Date(dt.getTime());

					@SuppressWarnings("unchecked")
					Map item = (Map) data.get(command);
					// Unlike the batch loop, EVENT_ID must already be a Long here. Any other type,
					// or an empty list, throws, is caught below, and the method returns null.
					Long eventId = (Long) item.get("EVENT_ID");
					String dvgName = (String) item.get("DVG");
					setSqlParms(eventId, dvgName, comment, userId, ccName, dateString, partKey, dbs);

					stmt = dbs.getValueStatementAndPositionValuePairs();

				} catch (Throwable t) {
					logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
				}
				return stmt;
			}
		};
	}

	/**
	 * Binds the seven ADD_COMMENT_DVG placeholders. A null dvgName is bound as a VARCHAR SQL NULL.
	 */
	private void setSqlParms(long eventId, String dvgName, String comment, String userId, String ccName, String dateString, java.sql.Date partKey, PreparedStatement pstmt) throws SQLException {
		pstmt.setString(1, ccName);
		pstmt.setString(2, dateString);
		pstmt.setLong(3, eventId);
		pstmt.setString(4, userId);
		pstmt.setString(5, comment);
		pstmt.setDate(6, partKey);
		if (dvgName == null) {
			pstmt.setNull(7, Types.VARCHAR);
		} else {
			pstmt.setString(7, dvgName);
		}
	}

	/**
	 * Removes every row of EVENT_COMMENTS; clearTable ignores the returned count.
	 */
	JdbcDbOperation truncateDbOperation() {
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate( Connection connection ) throws Exception {
				int result;
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(truncateStmt);
					result = pstmt.executeUpdate();
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteUpdateSql() {
				return truncateStmt;
			}
		};
	}

}
