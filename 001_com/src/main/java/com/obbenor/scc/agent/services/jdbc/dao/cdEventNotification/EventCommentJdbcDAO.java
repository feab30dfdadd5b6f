/*
 * Reads and writes event comments in the EVENT_COMMENTS table. Each public method builds an
 * anonymous AbstractDatabaseCommand that holds the JDBC work for one connection. It passes that
 * command to the executeQuery, executeUpdate or executeBatchUpdate inherited from RecoverableDAO,
 * which supplies the connection. Single-row and batch inserts both bind through setSqlParms, so
 * column order and length limits are the same on either path. clearTable picks its truncate
 * statement from the configured database type on every call.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventCommentJdbcDAO extends RecoverableDAO implements EventCommentDAO
{

	private final static Logger logger = Logger.Factory.getLogger(EventCommentJdbcDAO.class);
	private final static Logger queryLogger  = Logger.Factory.getLogger("SqlQueryLog");

	/**
	 * Maximum lengths that setSqlParms passes to StringUtil.truncateString before binding the
	 * matching columns; a comment of 3000 characters, for example, is bound cut to COMMENT_WIDTH
	 * (2048).
	 */
	private final static int CC_NAME_WIDTH = 10;
	private final static int DATE_TIME_WIDTH = 30;
	private final static int USER_ID_WIDTH = 64;
	private final static int COMMENT_WIDTH = 2048;
	private final static int DVG_WIDTH = 255;

	
	/**
	 * Binds event id, DVG and CC name in that order; rows come back sorted by DATE_TIME, which
	 * this class writes as a formatted string.
	 */
	private final static String GET_COMMENTS_DVG = "SELECT DATE_TIME, USER_ID, EVENT_COMMENT, DVG FROM EVENT_COMMENTS WHERE EVENT_ID = ? AND DVG = ? AND CC_NAME = ? ORDER BY DATE_TIME";
	/**
	 * setSqlParms fills these seven placeholders by position, so this column list and that method
	 * must change together.
	 */
	public final static String ADD_COMMENT_DVG = "INSERT INTO EVENT_COMMENTS (CC_NAME, DATE_TIME, EVENT_ID, USER_ID, EVENT_COMMENT, PART_KEY, DVG) VALUES (?, ?, ?, ?, ?, ?, ?)";

	/**
	 * DB2 and DB2 for z/OS use the IMMEDIATE form; clearTable chooses between the two.
	 */
	private final static String truncateStmt = "TRUNCATE table EVENT_COMMENTS";
	private final static String truncateStmtDb2 = "TRUNCATE TABLE EVENT_COMMENTS IMMEDIATE";

	public EventCommentJdbcDAO(DatabaseDelegate dbDel, JDBCService service){
		super(dbDel, service);
	}
	
	public EventCommentJdbcDAO(DatabaseDelegate dbDel){
		super(dbDel);
	}
	
	/**
	 * Returns an ArrayList of Comment objects in query order, or an empty list when the event has
	 * no comments for that DVG and CC name.
	 */
	@Override
	public ArrayList retrieveComments(long event_id, String dvg, String cc_name) throws Exception
	{
		JdbcDbOperation dbOperation = retrieveCommentsDbOperation(GET_COMMENTS_DVG, event_id, dvg, cc_name);
		Object result = executeQuery(dbOperation);
		return (ArrayList)result;
	}
	
	JdbcDbOperation retrieveCommentsDbOperation(final String statement, final long event_id, final String dvg, final String cc_name)
	{
		// The three bind values in placeholder order, with the event id boxed as a Long, are
		// handed to the AbstractDatabaseCommand constructor with the query text.
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(event_id));
		conjunctions.add(dvg);
		conjunctions.add(cc_name);
		return new AbstractDatabaseCommand(GET_COMMENTS_DVG, conjunctions) 
		{
			@Override
			public Object executeQuery(Connection connection) throws Exception
			{
				ArrayList result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try
				{
					pstmt = prepareStatement(connection);				
					rs = pstmt.executeQuery();
					while(rs.next())
					{
						String time = rs.getString(1);
						String userId = rs.getString(2);
						String comment = rs.getString(3);
						String dvgName = rs.getString(4);
						// Columns are read by position, matching the SELECT list: time, user,
						// text, DVG.
						Comment c = new SCCComment(time, userId, comment, dvgName);
						result.add(c);
					}
					return result;
				}
				finally
				{
					// This runs whether the query succeeded or threw, so the SQL log records every
					// attempt with its three bind values; the result set is closed before its
					// statement.
					if (queryLogger.isDebug())
					{
						queryLogger.debug(statement + " (" + event_id + ", " + dvg + ", " + cc_name + ")");
					}
					close(rs);
					close(pstmt);
				}
			}
			@Override
			public String getExecuteQuerySql() 
			{
				return statement;
			}
		};
	}	
		
	@Override
	public boolean addComment(long event_id, String dvg, String comment, String userID, String cc_name) throws Exception
	{
		// This form stamps the comment with the current time.
		return addComment(event_id, dvg, comment, userID, cc_name, new java.util.Date());
	}
	
	@Override
	public boolean addComment(long event_id, String dvg, String comment, String userID, String cc_name, Date dt) throws Exception	{
		
		JdbcDbOperation dbOperation = addCommentDbOper(event_id, dvg, comment, userID, cc_name, dt);
		// true only when exactly one row was inserted.
		int result = executeUpdate(dbOperation, false);
		return result == 1;
	}
	
	JdbcDbOperation addCommentDbOper(final long event_id, final String dvg, final String comment, final String userID, 
			final String cc_name, final Date dt){
		
		return new AbstractDatabaseCommand() 
		{
			private String commandString = ADD_COMMENT_DVG;
			
			@Override
			public int executeUpdate(Connection connection) throws SQLException
			{
				PreparedStatement pstmt = null;
				try
				{
					pstmt = connection.prepareStatement(ADD_COMMENT_DVG);
					
					// One Date feeds both the formatted DATE_TIME string and the PART_KEY date, so
					// the two columns describe the same moment.
					String dateString = SCCNotification.getDateFormat().format(dt);
					java.sql.Date partKey = new java.sql.Date(dt.getTime());
					
					setSqlParms(event_id, dvg, comment, userID, cc_name, dateString, partKey, pstmt);
					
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
				return commandString;
			}			
			
		};
	}
	
	@Override
	public boolean addComments(final List data, final String comment, final String userId, final String ccName, final Date dt)
			throws Exception{
		// Returns true whenever the batch runs without throwing; the per-row counts are not
		// checked. A SQLException passes through unchanged, and any other exception is wrapped in
		// a NodeServiceException with message CJDB035E, then logged and thrown.
		try
		{
			JdbcDbOperation dbOperation = addCommentDbOper(data, comment, userId, ccName, dt);
			executeBatchUpdate(dbOperation, false);
			return true;
		}
		catch (SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{		
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CJDB035E"), ex);
			logger.error( nse);
			throw nse;
		}
	}
	
	/**
	 * Builds one insert per map in data. All rows share the comment, user, CC name and timestamp,
	 * while each map supplies its own EVENT_ID and DVG.
	 */
	JdbcDbOperation addCommentDbOper(final List data, final String comment, final String userId, 
            final String ccName, final Date dt)
	{
		return new AbstractDatabaseCommand() 
		{
			@Override
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException 
			{
				PreparedStatement pstmt = null;
				try
				{
					// Formatted once before the loop, so every row in the batch carries the same
					// DATE_TIME and PART_KEY.
					String dateString = SCCNotification.getDateFormat().format(dt);
					java.sql.Date partKey = new java.sql.Date(dt.getTime());
					
					// One statement collects the whole batch
					pstmt = connection.prepareStatement(ADD_COMMENT_DVG);
					Iterator<Map> itor = data.iterator();
					while(itor.hasNext()) {
						Map item = itor.next();
						// EVENT_ID may be any object whose toString is a decimal long; Integer 42
						// and the String "42" both give 42. A missing key throws
						// NullPointerException, and DVG must be a String or null.
						Long eventID = Long.valueOf(item.get("EVENT_ID").toString());
						String dvgName = (String)item.get("DVG");
						setSqlParms(eventID, dvgName, comment, userId, ccName, dateString, partKey, pstmt);
						pstmt.addBatch();
					}
					
					int[] result = pstmt.executeBatch();
					return result;
				}
				finally
				{
					close(pstmt);					
				}
			}
			// Rebuilds the insert for row number command with its values filled in, binding
			// through a DebuggablePreparedStatement in place of a real one.
			@Override
			public String getExecuteBatchSql(int command) 
			{
				String stmt = null;
                
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(ADD_COMMENT_DVG);
                    
                    // An index past the end is logged and replaced by 0, so with 5 maps and
                    // command 7, row 0 is shown. If data is empty, data.get(0) then throws, the
                    // catch logs it and null is returned.
                    if ( command >= data.size() ) {
                        logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: " + data.size() + "  Statement requested: " + command);
                        command = 0;
                    }
                    String dateString = SCCNotification.getDateFormat().format(dt);
					java.sql.Date partKey = new java.sql.Date(dt.getTime());
                    
                    Map item = (Map) data.get(command);
                    
                    Long eventId = Long.valueOf(item.get("EVENT_ID").toString());
                    String dvgName = (String)item.get("DVG");
                    setSqlParms(eventId, dvgName, comment, userId, ccName, dateString, partKey, dbs);                    
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } 
                catch ( Throwable t ) {
                    logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + t.getMessage());
                }
                return stmt;
				
			}			
		};
		
	
	}
	
	/**
	 * Binds the seven ADD_COMMENT_DVG placeholders by position and truncates each string to its
	 * width constant. A null DVG is bound as a typed VARCHAR NULL.
	 */
	private void setSqlParms(long event_id, String dvg, String comment, String userID, String cc_name, String dateString, java.sql.Date partKey, PreparedStatement pstmt) throws SQLException{
		
		pstmt.setString(1, StringUtil.truncateString(cc_name, CC_NAME_WIDTH));
		pstmt.setString(2, StringUtil.truncateString(dateString, DATE_TIME_WIDTH));
		pstmt.setLong(3, event_id);
		pstmt.setString(4, StringUtil.truncateString(userID, USER_ID_WIDTH));
		pstmt.setString(5, StringUtil.truncateString(comment, COMMENT_WIDTH));
		pstmt.setDate(6, partKey);
		if(dvg == null) {
			pstmt.setNull(7, java.sql.Types.VARCHAR);
		} else {
			pstmt.setString(7, StringUtil.truncateString(dvg, DVG_WIDTH));
		}		
	}

	
	@Override
	public void clearTable() throws Exception {
		
		JdbcConfiguration config = JDBCServiceUtil.getInstance().getJdbcConfig();
		String dbType = config.getDbType();
		String stmt;
		// Only DB2 and DB2 z/OS get the IMMEDIATE form; every other database type uses the plain
		// statement.
		if (JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isDB2zOS(dbType))
			stmt = truncateStmtDb2;
		else
			stmt = truncateStmt;
		
		JdbcDbOperation dbOperation = truncateDbOperation(stmt);
		executeUpdate(dbOperation);
	}
	
	/**
	 * The parameter hides the truncateStmt field, so the statement chosen by clearTable is the one
	 * that is run and reported.
	 */
	JdbcDbOperation truncateDbOperation(final String truncateStmt)
	{
		return new AbstractDatabaseCommand() {
			@Override
			public int executeUpdate(Connection connection) throws Exception
			{
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try
				{
					pstmt = connection.prepareStatement(truncateStmt);
					int result = pstmt.executeUpdate();
					return result;					
				}
				finally
				{
					close(rs);
					close(pstmt);
				}
			}
			
			@Override
			public String getExecuteUpdateSql() 
			{
				return truncateStmt;
			}
		};
	}
}
