package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

// Database query and update operations for event notifications.
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {
	// logging
	private final static Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

	

	/**
	 * Returns one XML string per row, each with that row's column data added by
	 * addColumnDataToXml. An empty result gives an empty list.
	 */
	@Override
	public List getCompletedProcess(String query,int maxRows)throws Exception
	{
		List stats = new ArrayList();
		try
		{
			JdbcDbOperation dbOperation = getCompletedProcessDbOperation(query,maxRows);
			stats = (List) this.executeQuery(dbOperation);
			return stats;
		}
		catch(Exception ex)
		{
			logger.error(ex);
			// The failure is logged and rethrown unchanged, so callers see the original exception
			// type.
			throw ex;
		}
	}
	
	JdbcDbOperation getCompletedProcessDbOperation(final String query, final int maxRows)
	{
		return new AbstractDatabaseCommand()
			{

				@Override
				public Object executeQuery(Connection connection) throws Exception
				{
					// Stays empty when the query matches no rows; it is never null.
					ArrayList compProcs = new ArrayList();
					Statement stmt = null ;
					ResultSet rs = null ;
					
					try
					{
						stmt = connection.createStatement() ;
						// Caps the rows the driver returns; under JDBC a maxRows of zero means no
						// limit, and a negative value makes setMaxRows throw SQLException.
						stmt.setMaxRows(maxRows);
						
						// The caller supplies the complete SQL text, which runs as given with no
						// bound parameters. The result must have an XML_STRING column.
						rs = stmt.executeQuery(query) ;
						while (rs.next()) 
						{
							String notificationXML = rs.getString("XML_STRING"); 

							// Add the row's column data to the notification xml
							notificationXML = addColumnDataToXml(rs,notificationXML);
							
							compProcs.add(notificationXML);
						}
					}
					finally
					{
						close(stmt);
					}
					
					return compProcs;
				}

				@Override
				public String getExecuteQuerySql() {
					return query;
				}
				
			};
	}
	
	@Override
	public ArrayList retrieveSLCsFromSlcInstanceId(long sourceEventId, long slcInstanceId, String dvgName, String ccName) throws Exception
	{
		Object result;
		JdbcDbOperation dbOperation;
		// With no dvgName, only the EVENTS table is searched. Otherwise EVENTS is joined to
		// EVENTS_EXT and filtered on the given DVG.
		if(dvgName == null)
			dbOperation = retrieveSLCsFromSlcInstanceIdDbOper(sourceEventId, slcInstanceId, ccName);
		else
			dbOperation = retrieveSLCsFromSlcInstanceIdDbOper(sourceEventId, slcInstanceId, dvgName, ccName);
		
		result = executeQuery(dbOperation);
		return (ArrayList)result;
	}
	
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(slcInstanceId));
		// Matches alerted, undeleted events of this SLC instance whose source event id is at or
		// below sourceEventId, so the source event itself is included.
		final String sql = "SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID =  ?";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, sourceEventId);
						pstmt.setLong(2, slcInstanceId);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
							eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
							// getLong returns 0 for a SQL NULL, so a missing EVENT_ID becomes the
							// string "0".
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						// The result set is closed before its statement.
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return sql;
				}
			};
	}
	
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String dvgName, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(sourceEventId));
		l.add(new Long(slcInstanceId));
		l.add(dvgName);
		// EVENTS and EVENTS_EXT are joined on EVENT_ID, while the alert state and DVG are read
		// from EVENTS_EXT.
		final String sql = "SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM EVENTS, EVENTS_EXT WHERE EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? AND EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, sourceEventId);
						pstmt.setLong(2, slcInstanceId);
						pstmt.setString(3, dvgName);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
							eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return sql;
				}
			};
	}
	
	@Override
	public ArrayList retrieveRulesFromRuleInstanceId(long ruleInstanceId, String dvgName, String ccName) throws Exception
	{
		Object result;
		JdbcDbOperation dbOperation;
		
		// With no dvgName the lookup reads EVENTS. Otherwise it reads EVENTS_EXT restricted to
		// that DVG.
		if(dvgName == null)
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, ccName);
		else
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, dvgName, ccName);
		
		result = executeQuery(dbOperation);
		return (ArrayList)result;
	}
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(ruleInstanceId));
		// Only RULE_INSTANCE_ID is matched here, with no alert or deletion filter.
		final String sql = "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, ruleInstanceId);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return sql;
				}
			};
	}
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String dvgName, final String ccName)
	{
		List l = new ArrayList();
		l.add(new Long(ruleInstanceId));
		l.add(dvgName);
		// Rows are limited to the given DVG as well as the rule instance.
		final String sql = "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws SQLException
				{
					ArrayList list = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
					try
					{
						pstmt = connection.prepareStatement(sql);
						pstmt.setLong(1, ruleInstanceId);
						pstmt.setString(2, dvgName);
						
						rs = pstmt.executeQuery();

						while (rs.next())
						{
							AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
							eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
							eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));

							list.add(eventInfo);
						}
						
						return list;
					}
					finally
					{
						close(rs);
						close(pstmt);
					}
				}

				@Override
				public String getExecuteQuerySql()
				{
					return "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";
				}
			};
	}
	
	/**
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#getStats(java.lang.String, int)
	 */
	@Override
	public List getStats(String queryString, int maxRows) throws NodeServiceException
	{
		List stats = null;
		try
		{
			JdbcDbOperation dbOperation = this.queryStatsDbOperation(maxRows,queryString);
			stats = (List) this.executeQuery(dbOperation);
			return stats;
		}
		catch(Exception ex)
		{
			// Every failure is wrapped in a NodeServiceException with message CCNS038E, and the
			// original exception is kept as the cause.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}
	
	JdbcDbOperation queryStatsDbOperation(final int maxRows,final String queryString)
	{
		return new AbstractDatabaseCommand()
			{

				@Override
				public Object executeQuery(Connection connection) throws Exception
				{
					List stats = new ArrayList();
					Statement stmt = null ;
					ResultSet rs = null ;
					
					try
					{
						stmt = connection.createStatement() ;
						stmt.setMaxRows(maxRows);
						
						rs = stmt.executeQuery(queryString) ;
						while (rs.next()) 
						{
							// The event XML is read by position, so any query passed to getStats
							// must put the XML in its first column.
							String eventXml = rs.getString(1); 

							// Add the row's column data to the event xml
							eventXml = addColumnDataToXml(rs,eventXml);
							
							stats.add(eventXml);
						}
					}
					finally
					{
						close(rs);
						close(stmt);
					}
					
					return stats;
				}

				@Override
				public String getExecuteQuerySql()
				{
					return queryString;
				}
				
			};
	}
	
	
	@Override
	public boolean updateEventsLinked(String user, long ruleInstanceId, String dvgName, String description, String ccName)throws Exception
	{
		Object result;
		JdbcDbOperation dbOperation;
		
		// A null dvgName updates EVENTS; otherwise EVENTS_EXT rows for that DVG are updated.
		if(dvgName == null)
			dbOperation = updateEventsSLCDbOper(user, ruleInstanceId,null, ccName);
		else
			dbOperation = updateEventsExtSLCDbOper(user, ruleInstanceId, dvgName, null,ccName);
		
		result = executeUpdate(dbOperation);
		// True when at least one row was marked deleted. False when nothing matched, for example
		// because the alert was already deleted or the event has no alert.
		return ((Integer)result).intValue()>0?true:false;
	}
	
	JdbcDbOperation updateEventsSLCDbOper(final String user, final long ruleInstanceId, final String description, final String ccName)
	{
		List l = new ArrayList();
		l.add(user);
		l.add(description);
		// The update time is taken when the operation is built, not when it runs, so
		// ALERT_UPD_TIME is in epoch milliseconds from that moment.
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(ruleInstanceId));
		// Only rows with an alert that is not yet deleted match. A second call for the same event
		// updates zero rows.
		final String sql = "UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public int executeUpdate(Connection connection) throws Exception
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = prepareStatement(connection);
						
						// When user is null, parameter 1 is bound again as a VARCHAR null, so the
						// driver gets a typed null instead of an untyped one.
						if(user == null)
							pstmt.setNull(1, Types.VARCHAR);
						if(description == null)
							pstmt.setNull(2, Types.VARCHAR);
						
						return pstmt.executeUpdate();
					}
					finally
					{
						close(pstmt);
					}
				}

				@Override
				public String getExecuteUpdateSql()
				{
					return sql;
				}
			};
	}
	JdbcDbOperation updateEventsExtSLCDbOper(final String user, final long ruleInstanceId, final String dvgName, final String description, final String ccName)
	{
		List l = new ArrayList();
		l.add(user);
		l.add(new Long(System.currentTimeMillis()));
		l.add(new Long(ruleInstanceId));
		l.add(dvgName);
		// Unlike the EVENTS update, this one sets no description column. The parameters bind in
		// this order: user, time, event id, DVG.
		final String sql = "UPDATE EVENTS_EXT SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_UPD_TIME = ? WHERE EVENT_ID = ? AND DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public int executeUpdate(Connection connection) throws Exception
				{
					PreparedStatement pstmt = null;
					try
					{
						pstmt = prepareStatement(connection);
						
						// Only user gets an explicit typed null here; dvgName is always non-null
						// on this path because the caller chose this update for a non-null DVG.
						if(user == null)
							pstmt.setNull(1, Types.VARCHAR);
						
						return pstmt.executeUpdate();
					}
					finally
					{
						close(pstmt);
					}
				}

				@Override
				public String getExecuteUpdateSql()
				{
					return sql;
				}
			};
	}

	/**
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#retrieveFileCountEvents(com.obbenor.scc.agent.services.node.NodeService, java.lang.String, java.lang.String, long)
	 */
	@Override
	public List retrieveFileCountEvents(NodeService ns, String ccName, String dateTime, long seqNum)
		throws SQLException, NodeServiceException
	{
		try
		{
			JdbcDbOperation dbOperation = retrieveFileCountEventsDbOper(ns,ccName, dateTime, seqNum);
			List result = (List)executeQuery(dbOperation);
			return result;
		}
		catch(SQLException ex)
		{
			throw ex;
		}
		catch (Exception ex) 
		{
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
		    throw nse;
		}
	}
		
	JdbcDbOperation retrieveFileCountEventsDbOper(final NodeService ns,final String ccName, final String dateTime, final long seqNum)
	{
		List l = new ArrayList();
		// The node id comes from the NodeService, so results are limited to that node's events.
		l.add(ns.getNodeId());
		l.add(dateTime);
		l.add(Long.valueOf(seqNum));
		l.add(dateTime);
		// Selects rows strictly after the position (dateTime, seqNum). For example, with dateTime
		// D and seqNum 5 it returns rows at D with SEQ_NUM 6 or more, plus every row with a later
		// DATE_TIME. The four parameters are bound in this order: node id, dateTime, seqNum,
		// dateTime.
		final String sql = "SELECT XML_STRING," +
				"USER_DATA_1," +
				"USER_DATA_2," +
				"USER_DATA_3," +
				"USER_DATA_4," +
				"SERVER_DATA_1," +
				"SERVER_DATA_2," +
				"SERVER_DATA_3," +
				"SERVER_DATA_3," +
				"SERVER_DATA_4," +
				"SERVER_DATA_5," +
				"SERVER_DATA_6," +
				"SERVER_DATA_7," +
				 "SERVER_DATA_8," +
				"SERVER_DATA_9," +
				"SERVER_DATA_10," +
				
				"ACTION_ID," +
				"ACTIONS_COMPLETED," +
				"ALERT," +
				"DATE_TIME," +
				"DEST_FILE," +
				"EMAIL_FLAG," +
				"EVENT_ID," +
				"EVENT_TYPE," +
				"FILE_SIZE," +
				"FROM_NODE," +
				"MSG_ID," +
				"NODE_ID," +
				"NODE_TYPE," +
				"ORIG_NODE," +
				"PERCENT_COMPLETE," +
				"PROC_ID," +
				"PROC_NAME," +
				"REMOTE_NODE," +
				"RET_CODE," +
				"RULE_ID," +
				"RULE_INSTANCE_ID," +
				"SEQ_NUM," +
				"SHORT_MSG," +
				"SLC_FLAG," +
				"SLC_ID," +
				"SLC_INSTANCE_ID," +
				"SLC_SOURCE_1," +
				"SLC_SOURCE_2," +
				"SLC_SRC_EVENT_ID," +
				"SOURCE_FILE," +
				"STEP_NAME," +
				"SUBMITTER," +
				"TRAP_FLAG," +
				"USER_OP_FLAG" +
				" FROM EVENTS WHERE EVENT_TYPE = 2 AND NODE_ID = ?  AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? )) ORDER BY DATE_TIME";
		
		return new AbstractDatabaseCommand(sql, l)
			{

				@Override
				public Object executeQuery(Connection connection) throws Exception
				{
					List result = new ArrayList();
					PreparedStatement pstmt = null;
					ResultSet rs = null;
					
			        try
			        {
			        	pstmt = prepareStatement(connection);
			        	rs = pstmt.executeQuery();

			        	while (rs.next())
			        	{
			        		NodeNotification notif = createNotification(ns, rs);
			        		// Rows for which createNotification returns null are skipped, so the
			        		// list can be shorter than the result set.
			        		if(notif != null)
			        			result.add(notif);
			        	}
			        	
			        	return result;
			        }
			        finally
			        {
			        	close(rs);
			        	close(pstmt);
			        }
				}

				@Override
				public String getExecuteQuerySql() 
				{
					return sql;
				}
			};
	}

}

/* vim: set ts=4 softtabstop=4 sw=4 noet filetype=java: */
