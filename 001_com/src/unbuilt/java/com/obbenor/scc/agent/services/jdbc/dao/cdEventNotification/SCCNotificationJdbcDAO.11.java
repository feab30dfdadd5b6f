package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;

public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {
	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
	
	/**
	 * Returns an EventInfo for each non-deleted alert in EVENTS of this instance whose source
	 * event id is at most sourceEventId.
	 */
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(slcInstanceId));
		final String SQL =
			"SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS " + 
			"WHERE ALERT IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? AND " +
			"SLC_INSTANCE_ID =  ?";
		
		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(SQL);

					pstmt.setLong(1, sourceEventId);
					pstmt.setLong(2, slcInstanceId);

					rs = pstmt.executeQuery();

					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						// The id is kept as the decimal text of the long; a NULL EVENT_ID reads as
						// 0 through getLong and so becomes "0".
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}
					return list;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return SQL;
			}
		};
	}

	/**
	 * Same selection as the EVENTS-only form, but the alert flags come from EVENTS_EXT rows of the
	 * given DVG, joined on EVENT_ID.
	 */
	JdbcDbOperation retrieveSLCsFromSlcInstanceIdDbOper(final long sourceEventId, final long slcInstanceId, final String dvgName, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(sourceEventId));
		conjunctions.add(new Long(slcInstanceId));
		conjunctions.add(dvgName);
		
		final String SQL =
			"SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM EVENTS, EVENTS_EXT " + 
			"WHERE EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? AND " +
			"EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID";
		
		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(SQL);

					pstmt.setLong(1, sourceEventId);
					pstmt.setLong(2, slcInstanceId);
					pstmt.setString(3, dvgName);

					rs = pstmt.executeQuery();

					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.slcSourceEventId = rs.getLong("SLC_SRC_EVENT_ID");
						eventInfo.slcInstanceId = rs.getLong("SLC_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}
					return list;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return SQL;
			}
		};
	}
	
	public ArrayList retrieveRulesFromRuleInstanceId(long ruleInstanceId, String dvgName, String ccName) throws Exception {
		JdbcDbOperation dbOperation = null;
		// A null dvgName reads EVENTS; otherwise EVENTS_EXT filtered by DVG. Each EventInfo in the
		// result carries only ruleInstanceId and eventId.
		if (dvgName == null) {
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, ccName);
		} else {
			dbOperation = retrieveRulesFromRuleInstanceIdDbOper(ruleInstanceId, dvgName, ccName);
		}
		Object result = executeQuery(dbOperation);
		return (ArrayList) result;                
	}
	
	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(ruleInstanceId));
		final String SQL =
			"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS " +
			"WHERE RULE_INSTANCE_ID = ?";
		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(SQL);
					pstmt.setLong(1, ruleInstanceId);
					rs = pstmt.executeQuery();

					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.ruleInstanceId = rs.getLong ("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}
					return list;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return SQL;
			}
		};
	}

	JdbcDbOperation retrieveRulesFromRuleInstanceIdDbOper(final long ruleInstanceId, final String dvgName, final String ccName) {
		List conjunctions = new ArrayList();
		conjunctions.add(new Long(ruleInstanceId));
		conjunctions.add(dvgName);
		final String SQL =
			"SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT " +
			"WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";

		return new AbstractDatabaseCommand(SQL, conjunctions) {
			public Object executeQuery(Connection connection) throws SQLException {
				ArrayList list = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = connection.prepareStatement(SQL);
					pstmt.setLong(1, ruleInstanceId);
					pstmt.setString(2, dvgName);
					rs = pstmt.executeQuery();

					while (rs.next()) {
						AlertHistory.EventInfo eventInfo = new AlertHistory.EventInfo();
						eventInfo.ruleInstanceId = rs.getLong("RULE_INSTANCE_ID");
						eventInfo.eventId = String.valueOf(rs.getLong("EVENT_ID"));
						list.add(eventInfo);
					}
					return list;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			public String getExecuteQuerySql() {
				return "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";
			}
		};
	}

	/*
	 * This is the old version of getStats, which reads the rows directly from the result set.
	 */	
	public List getStatsOld(final String queryString, final int maxRows) throws NodeServiceException {
		List stats = null;
		try {
           JdbcDbOperation dbOperation = queryStatsDbOperationOld(maxRows, queryString);
           stats = (List) executeQuery(dbOperation);
           
        } catch (Exception ex) {
            // Any failure, including SQLException, is logged once and rethrown as a
            // NodeServiceException with message CCNS038E, keeping the cause.
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
		return stats;
    }

	JdbcDbOperation queryStatsDbOperationOld(final int maxRows, String sqlQuery) {
		        
        final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows);
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws Exception {
            	List stats = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				try {
					stmt = connection.createStatement();
					// maxRows is applied both to the adjusted SQL and to the statement, so the
					// driver never returns more than maxRows rows.
					stmt.setMaxRows(maxRows);
					logger.info("SCNotificationJdbcDAO.getStats() initiating query: " + queryString);
					rs = stmt.executeQuery(queryString);
					logger.info("SCCNotificationJdbcDAO.getStats() query complete");
					while (rs.next()) {
						// Column 1 is taken as the event XML, and the remaining columns are merged
						// into it by addColumnDataToXml.
						String eventXml = rs.getString(1);
						eventXml = addColumnDataToXml(rs, eventXml);
						stats.add(eventXml);
					}
				} finally {
					close(rs);
					close(stmt);
				}
				return stats;
            }

            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }
	
	/*
	 * Runs the query as a prepared statement, copies the rows into a CachedRowSet and
	 * reads them in batches of the agent's event batch size.
	 */
	public List<String> getStats(final String queryString, final List<String> values, final int maxRows) throws NodeServiceException {
		// Returns one XML string per row in query order, at most maxRows of them.
		List stats = null;
		try {
           JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString, values);
           stats = (List) executeQuery(dbOperation);
           
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
		return stats;
    }

	JdbcDbOperation queryStatsDbOperation(final int maxRows, String sqlQuery, final List<String> values) {
		        
        // The query text is adjusted for the database type and maxRows before it is prepared, and
        // setMaxRows below also caps the rows the driver returns.
        final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows, true);
        return new AbstractDatabaseCommand(queryString, values) {
            public Object executeQuery(Connection connection) throws Exception {
            	List stats = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					// The statement is forward-only and read-only, since the rows are read once
					// into the CachedRowSet.
					pstmt = prepareStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					pstmt.setMaxRows(maxRows);
					logger.info("SCNotificationJdbcDAO.getStats() initiating query: " + queryString);
					rs = pstmt.executeQuery();
					logger.info("SCCNotificationJdbcDAO.getStats() query complete");
					crs = new CachedRowSetImpl();
					
		            // Populating copies every row into memory, so the live result set can be
		            // closed at once while the batches are processed from the copy.
		            crs.populate(rs);
		            
		            // The finally block closes rs again; closing an already closed JDBC ResultSet
		            // has no effect.
		            rs.close();
		            
		            int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
		            int startInx = 1;
		            // Rows are read in windows of eventBatchSize using 1-based CachedRowSet
		            // positions. With a batch size of 100 and 250 rows the windows are [1,100],
		            // [101,200] and [201,250]; the last window is clipped to crs.size(). With no
		            // rows the loop never runs and an empty list is returned. The window only
		            // moves forward when eventBatchSize is at least 1.
		            int endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            
		            while (startInx <= crs.size()) {
		            	// A new EventCacheManager is built for each window, so what it holds
		            	// covers only rows startInx..endInx.
		            	EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);

		            	for (int i = startInx; i <= endInx; i++) {
			            	crs.absolute(i);
							String eventXml = crs.getString(1);
							eventXml = addColumnDataToXml(crs, eventXml, ecm);
							stats.add(eventXml);
						}
		            	startInx = endInx  + 1;
		            	endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            }
				} finally {
					// Resources are closed in reverse order of creation, and on failure as well as
					// on success.
					close(crs);
					close(rs);
					close(pstmt);
				}
				return stats;
            }

            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }

	/**
	 * Same as the parameterised getStats, but the query runs as a plain Statement with no bound
	 * values.
	 */
	public List getStats(final String queryString, final int maxRows) throws NodeServiceException {
		List stats = null;
		try {
           JdbcDbOperation dbOperation = queryStatsDbOperation(maxRows, queryString);
           stats = (List) executeQuery(dbOperation);
           
        } catch (Exception ex) {
            NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", ""), ex);
            logger.error(nse);
            throw nse;
        }
		return stats;
    }

	JdbcDbOperation queryStatsDbOperation(final int maxRows, String sqlQuery) {
		        
        final String queryString = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sqlQuery, maxRows, true);
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws Exception {
            	List stats = new ArrayList();
				Statement stmt = null;
				ResultSet rs = null;
				CachedRowSet crs = null;
				try {
					stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
					stmt.setMaxRows(maxRows);
					logger.info("SCNotificationJdbcDAO.getStats() initiating query: " + queryString);
					rs = stmt.executeQuery(queryString);
					logger.info("SCCNotificationJdbcDAO.getStats() query complete");
					crs = new CachedRowSetImpl();
					
		            crs.populate(rs);
		            
		            rs.close();
		            
		            int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
		            int startInx = 1;
		            // Same windowing as the prepared-statement variant: for 250 rows and a batch
		            // size of 100, the windows are [1,100], [101,200], [201,250].
		            int endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            
		            while (startInx <= crs.size()) {
		            	EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);

		            	for (int i = startInx; i <= endInx; i++) {
			            	crs.absolute(i);
							String eventXml = crs.getString(1);
							eventXml = addColumnDataToXml(crs, eventXml, ecm);
							stats.add(eventXml);
						}
		            	startInx = endInx  + 1;
		            	endInx = startInx + eventBatchSize - 1 > crs.size() ? crs.size() : startInx + eventBatchSize - 1;
		            }
				} finally {
					close(crs);
					close(rs);
					close(stmt);
				}
				return stats;
            }

            public String getExecuteQuerySql() {
                return queryString;
            }
        };
    }
			
	/**
	 * Returns true only when at least one row changed. Because the update requires ALERT_DELETED
	 * IS NULL, a second call for the same id changes nothing and returns false.
	 */
	public boolean updateEventsLinked(String user, long ruleInstanceId, String dvgName,
			String description, String ccName) throws Exception {
		int result = 0;
		JdbcDbOperation dbOperation = null;

		// A null dvgName updates EVENTS; any other value updates the matching EVENTS_EXT row for
		// that DVG.
		if (dvgName == null) {
			dbOperation = updateEventsSLCDbOper(user, ruleInstanceId, null, ccName);
		} else {
			dbOperation = updateEventsExtSLCDbOper(user, ruleInstanceId, dvgName, null, ccName);
		}
		result = executeUpdate(dbOperation);

		return (result > 0);
	}

	/*
	 * The updateEventsSLCDbOper method marks the alert of an EVENTS row as deleted.
	 */
	
    JdbcDbOperation updateEventsSLCDbOper(final String user, final long ruleInstanceId,
			final String description, final String ccName) {
		
		// The order of these values must match the placeholders: user, description, update time,
		// then the WHERE id.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(description);
		// ALERT_UPD_TIME holds epoch milliseconds taken when the operation is built, not when it
		// runs.
		conjunctions.add(new Long(System.currentTimeMillis()));
		conjunctions.add(new Long(ruleInstanceId));

		final String SQL = "UPDATE EVENTS " +
				"SET ALERT_DELETED = 'Y', " +
				"ALERT_DELETED_BY = ?, " +			// user
				"ALERT_DESC = ?, " +				// description
				"ALERT_UPD_TIME = ? " + 			// update time 
				"WHERE EVENT_ID = ? AND " +
				"ALERT IS NOT NULL AND " +
				"ALERT_DELETED IS NULL ";

		return new AbstractDatabaseCommand(SQL, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);

					// A null user is bound again with an explicit VARCHAR type, because JDBC
					// setNull needs the SQL type of the column.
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
				return SQL;
			}
		};
	}

	/*
	 * The updateEventsExtSLCDbOper method marks the alert of an EVENTS_EXT row in the given DVG as deleted.
	 */
	
	JdbcDbOperation updateEventsExtSLCDbOper(final String user, final long ruleInstanceId,
			final String dvgName, final String description, final String ccName) {
		
		// Values follow the placeholder order: user, update time, the WHERE id, then DVG.
		List conjunctions = new ArrayList();
		conjunctions.add(user);
		conjunctions.add(new Long(System.currentTimeMillis()));
		conjunctions.add(new Long(ruleInstanceId));
		conjunctions.add(dvgName);
		
		final String SQL = "UPDATE EVENTS_EXT " +
		"SET ALERT_DELETED = 'Y', " +
		"ALERT_DELETED_BY = ?, " +				// user
		"ALERT_UPD_TIME = ? " +					// update time
		"WHERE EVENT_ID = ? AND " +				// rule instance id
		"DVG = ? AND " +
		"ALERT IS NOT NULL AND " +
		"ALERT_DELETED IS NULL ";
		
		return new AbstractDatabaseCommand(SQL, conjunctions) {

			public int executeUpdate(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);

					if (user == null) {
						pstmt.setNull(1, Types.VARCHAR);
					}
				
					return pstmt.executeUpdate();

				} finally {
					close(pstmt);
				}
			}
			public String getExecuteUpdateSql() {
				return SQL;
			}
		};
	}

	public List retrieveFileCountEvents(NodeService ns, String ccName, String dateTime, long seqNum) throws SQLException, NodeServiceException {
		try
		{
			JdbcDbOperation dbOperation = retrieveFileCountEventsDbOper(ns, ccName, dateTime, seqNum);
			List result = (List) executeQuery(dbOperation);
			return result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}
	
	
}
