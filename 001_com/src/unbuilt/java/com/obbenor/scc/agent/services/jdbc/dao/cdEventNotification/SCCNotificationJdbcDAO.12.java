package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.JdbcConfiguration;
import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.AlertsUtil;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
	public static boolean DEBUG = false;

	JdbcDbOperation retrieveFileCountEventsDbOper(final NodeService ns, final String ccName, final String dateTime, final long seqNum) {
		final List params = new ArrayList();
		params.add(ns.getNodeId());
		params.add(dateTime);
		params.add(seqNum);
		params.add(dateTime);
		// The WHERE clause reads rows after the (DATE_TIME, SEQ_NUM) position. For example, with
		// dateTime T and seqNum 5 it returns rows at T with SEQ_NUM 6 or more, plus every row
		// later than T. The parameters are added in placeholder order: node, dateTime, seqNum,
		// dateTime.
		final String query = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG"
				+ " FROM EVENTS"
				+ " WHERE EVENT_TYPE = 2 AND NODE_ID = ? "
				+ " AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? ))"
				+ " ORDER BY DATE_TIME";

		return new AbstractDatabaseCommand(query, params) {
			@Override
			public Object executeQuery(final Connection connection) throws Exception {
				final List result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						// createNotification may return null, and those rows are left out of the
						// result.
						NodeNotification notif = SCCNotificationJdbcDAO.this.createNotification(ns, rs);
						if (notif != null) {
							result.add(notif);
						}
					}

					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return query;
			}
		};
	}

	@Override
	public long getXMLPlusCount() throws Exception {
		try {
			JdbcDbOperation dbOperation = retrieveXMLPlusCountDbOper();
			long result = ((Long) executeQuery(dbOperation)).longValue();
			return result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}

	JdbcDbOperation retrieveXMLPlusCountDbOper() {
		return new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(final Connection connection) throws Exception {
				long result = 0L;
				Statement stmt = null;
				ResultSet rs = null;

				try {
					stmt = connection.createStatement();
					rs = stmt.executeQuery("SELECT COUNT(*) FROM EVENTS WHERE NODE_TYPE = '3' AND XFER IS NULL");
					// COUNT(*) yields a single row. The 0 default only remains if no row comes
					// back.
					while (rs.next()) {
						result = rs.getLong(1);
					}

					return result;
				} finally {
					close(rs);
					close(stmt);
				}
			}


			@Override
			public String getExecuteQuerySql() {
				return "SELECT COUNT(*) FROM EVENTS WHERE NODE_TYPE = '3' AND XFER IS NULL";
			}
		};
	}

	@Override
	public List<XMLStringPlus> getXMLPlus(String dateTime, String seqNum, int limit) throws Exception {
		try {
			JdbcDbOperation dbOperation = retrieveXMLPlusDbOper(dateTime, seqNum, limit);
			List result = (List) executeQuery(dbOperation);
			return result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}
	  
	JdbcDbOperation retrieveXMLPlusDbOper(String dateTime, String seqNum, int limit) {
		List params = new ArrayList();
		params.add(dateTime);
		params.add(seqNum);
		params.add(dateTime);
		// The condition and ORDER BY DATE_TIME, SEQ_NUM follow the same (DATE_TIME, SEQ_NUM)
		// ordering. The row limit is added per database type by adjustSqlQueryBasedOnDBType.
		final String sql = "SELECT EVENT_ID, DATE_TIME, SEQ_NUM, PART_KEY, XML_STRING, EVENT_TYPE, FILE_SIZE"
				+ " FROM EVENTS WHERE "
				+ "((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ?))"
				+ " AND NODE_TYPE = '3' AND XFER IS NULL"
				+ " ORDER BY DATE_TIME, SEQ_NUM";
		final String query = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sql, limit);
		
		return new AbstractDatabaseCommand(query, params) {

			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List result = new ArrayList();
				PreparedStatement pstmt = null;
				ResultSet rs = null;
				try {
					pstmt = prepareStatement(connection);
					rs = pstmt.executeQuery();
					while (rs.next()) {
						XMLStringPlus data = new XMLStringPlus();
						data.setEventID(rs.getLong("EVENT_ID"));
						data.setLogDateTime(rs.getString("DATE_TIME"));
						data.setPartKey(rs.getDate("PART_KEY"));
						data.setSeqNum(rs.getString("SEQ_NUM"));
						String xml = rs.getString("XML_STRING");
						data.setXmlString(xml);
						data.setXferDirection(XMLUtil.extractElement("direction", xml));
						data.setNodeName(XMLUtil.extractElement("nodeName", xml));
						  		    
						String eventType = rs.getString("EVENT_TYPE");
						// Xfer is set only for file events (type "2") with a non-negative size and
						// an ADAPTER_TYPE in the XML. Mailbox gives false and any other adapter
						// gives true. In all other cases xfer is left untouched.
						if ("2".equals(eventType)) {
							// adds the Xfer column for file entries 
							long fileSize = rs.getLong("FILE_SIZE");
							if (fileSize >= 0) {
								String adapterType = XMLUtil.extractElement("SESSION.ADAPTER_TYPE", data.getXmlString());
								if (adapterType != null) {
									data.setXfer(!"Mailbox".equals(adapterType));
								}
							}
						}
						result.add(data);
					}
					return result;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return sql;
			}
		};
	}
	

	String GET_ACTIVE_EVENT_ID_EVENTS = "SELECT EVENT_ID"
			+ " FROM EVENTS"
			+ " WHERE ALERT_DELETED IS NULL AND ALERT IS NOT NULL";

	String GET_ACTIVE_EVENT_ID_EVENTS_EXT = "SELECT EVENT_ID"
			+ " FROM EVENTS_EXT"
			+ " WHERE ALERT_DELETED IS NULL AND ALERT IS NOT NULL AND DVG=?";

	@Override
	public void insertCCAlertsBatch(String dvg) throws Exception {
		// first run a query to find out the list of active alerts
		String activeAlertsQuery = adjustActiveAlertsIdSelection(dvg);
		if(DEBUG) System.out.println("selection query: " + activeAlertsQuery);
		JdbcDbOperation activeAlertsQueryOperation = getActiveAlertsQueryOperation(activeAlertsQuery, dvg);
		List<String> activeAlertsIDs = (List<String>) executeQuery(activeAlertsQueryOperation);

		// then run the insert statement in batches to insert the active alerts to the cc alert queue
		String insertCCAlertStatement = getOneInsertCCAlertStatement(dvg);
		if(DEBUG) System.out.println("insertCCAlertsBatch: " + insertCCAlertStatement);

		// The IDs are inserted in chunks of getCCAlertBatchSize, and the size is re-read on each
		// step. With a size of 100 and 250 IDs, this gives batches of 100, 100 and 50. An empty ID
		// list inserts nothing.
		int batchSize = 0;
		List<String> batch = new ArrayList<String>();
		for (String eventId : activeAlertsIDs) {
			batch.add(eventId);
			batchSize++;
			if (batchSize >= AlertsUtil.getCCAlertBatchSize()) {
				insertCCAlertOneBatch(batch, insertCCAlertStatement, dvg);
				batch.clear();
				batchSize = 0;
			}
		}
		// This flushes the last partial batch.
		if (batch.size() > 0) {
			insertCCAlertOneBatch(batch, insertCCAlertStatement, dvg);
		}
	}

	private String adjustActiveAlertsIdSelection(String dvg) {
		String statement = "";
		if (dvg == null) {
			statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(
					GET_ACTIVE_EVENT_ID_EVENTS, AlertsUtil.getMaxCCAlertsFromEvents());
		} else {
			statement = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(
					GET_ACTIVE_EVENT_ID_EVENTS_EXT, AlertsUtil.getMaxCCAlertsFromDVG());
		}
		return statement;
	}

	
	/**
	 * These strings are built when the DAO is constructed, so getMsgId, getNodeType and
	 * getEventsViewForCCAlert read the default pool's database type at that moment. The JDBC
	 * service must already report it, and a later change of database type is not picked up.
	 */
	String SELECT_ALERTS_FROM_EVENTS = "SELECT NULL, EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", NULL, NULL, EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS.RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, EVENTS.PART_KEY"
			+ " FROM " + getEventsViewForCCAlert()
			+ " WHERE EVENTS.ALERT_DELETED IS NULL AND EVENTS.ALERT IS NOT NULL";

	  
	/**
	 * DVG=? comes before the EVENT_ID=? that getOneInsertCCAlertStatement appends. The DVG value
	 * is therefore the first parameter and the event ID the second.
	 */
	String SELECT_ALERTS_FROM_EVENTS_EXT = "SELECT NULL, EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", NULL, EVENTS_EXT.DVG, EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS_EXT.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS_EXT.RULE_ID, SLC_INSTANCE_ID, EVENTS_EXT.RULE_INSTANCE_ID, EVENTS_EXT.PART_KEY"
			+ " FROM EVENTS_EXT"
			+ "," + getEventsViewForCCAlert()
			+ " WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND DVG=?"
			+ " AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.ALERT IS NOT NULL";

	/**
	 * The DB2 for z/OS variants cast each bare NULL to a type, because that platform needs a typed
	 * NULL in a select list. The column order must stay the same as in the plain variant.
	 */
	String DB2ZOS_SELECT_ALERTS_FROM_EVENTS = "SELECT CAST(NULL AS DECIMAL), EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", CAST(NULL AS DECIMAL), CAST(NULL AS VARCHAR(255)), EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS.RULE_ID, SLC_INSTANCE_ID, RULE_INSTANCE_ID, EVENTS.PART_KEY"
			+ " FROM " + getEventsViewForCCAlert()
			+ " WHERE EVENTS.ALERT_DELETED IS NULL AND EVENTS.ALERT IS NOT NULL";

	  
	String DB2ZOS_SELECT_ALERTS_FROM_EVENTS_EXT = "SELECT CAST(NULL AS DECIMAL), EVENTS.EVENT_ID"
			+ "," + getMsgId()
			+ "," + getNodeType()
			+ ", CAST(NULL AS DECIMAL), EVENTS_EXT.DVG, EVENTS.NODE_ID, EVENTS.DATE_TIME, EVENTS_EXT.ALERT, EVENTS.PROC_ID, EVENTS.PROC_NAME, EVENTS.SHORT_MSG, EVENTS_EXT.RULE_ID, SLC_INSTANCE_ID, EVENTS_EXT.RULE_INSTANCE_ID, EVENTS_EXT.PART_KEY"
			+ " FROM EVENTS_EXT"
			+ "," + getEventsViewForCCAlert()
			+ " WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND DVG=?"
			+ " AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.ALERT IS NOT NULL";

	  private static final String DVG = "DVG";
	  private static final String GET_DISTINCT_DVGS = "SELECT DISTINCT " + DVG + " FROM EVENTS_EXT";

	/**
	 * The derived table is aliased EVENTS, so the outer statements can keep using EVENTS.column
	 * whether they read the table or this view.
	 */
	private String getEventsViewForCCAlert() {
		
		String columns = getEventsColumns("MSG_ID");
		String b2biColumns = getEventsColumns(getMsgIdOfB2Bi());
		//for B2Bi, keep only message IDs starting with FG or 8-character IDs starting with C
		String b2biAlerts= "SELECT " + b2biColumns + " FROM EVENTS WHERE NODE_TYPE='3'";
		//for non B2Bi
		String noB2BiAlerts= "SELECT " + columns + " FROM EVENTS WHERE NODE_TYPE<>'3' OR NODE_TYPE IS NULL";
		//union of b2bi records and all other nodes, exposed under the name EVENTS
		String unionStatment= "(" + b2biAlerts + " UNION " + noB2BiAlerts + ") EVENTS";

		return unionStatment;
	}
	  
	/**
	 * Both halves of the union use this list. UNION needs the same column count and order on each
	 * side, so new columns must be added here rather than in only one half.
	 */
	private String getEventsColumns(String msgId) {
		String eventColumns = "EVENT_ID"
				+ "," + msgId
				+ ",NODE_TYPE"
			    + ", NODE_ID"
				+ ", DATE_TIME"
				+ ", ALERT"
				+ ", ALERT_DELETED"
				+ ", PROC_ID"
				+ ", PROC_NAME"
				+ ", SHORT_MSG"
				+ ", RULE_ID"
				+ ", SLC_INSTANCE_ID"
				+ ", RULE_INSTANCE_ID"
				+ ", PART_KEY";
		return eventColumns;
	}
			
			private String getMsgIdOfB2Bi() {
				String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
				String msgId = null;

				// Unsupported types fall back to the raw MSG_ID. B2Bi rows then keep every message
				// ID instead of being filtered.
				if(JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isOracle(dbType)) {
					msgId = "CASE WHEN SUBSTR(MSG_ID,1,2) = 'FG' THEN MSG_ID "
							+ "WHEN SUBSTR(MSG_ID,1,1) = 'C' AND LENGTH(MSG_ID)=8 THEN MSG_ID "
							+ "ELSE NULL END AS MSG_ID";
				} else if(JdbcConfiguration.isMSSQL(dbType)) {
					msgId = "CASE WHEN SUBSTRING(MSG_ID,1,2) = 'FG' THEN MSG_ID "
							+ "WHEN SUBSTRING(MSG_ID,1,1) = 'C' AND LEN(MSG_ID)=8 THEN MSG_ID "
							+ "ELSE NULL END AS MSG_ID";
				}  else {
					logger.error("DB type is not supported");
					msgId = "MSG_ID";
				}

				return msgId;
			}

	private String getOneInsertCCAlertStatement(String dvg) {
		// Each batch entry binds one event ID into this condition.
		String eventIdCondition =  " AND EVENTS.EVENT_ID=?";

		if (dvg == null) {
			if (isDB2zOS()) {
				return buildCCAlertInsertStatement(DB2ZOS_SELECT_ALERTS_FROM_EVENTS + eventIdCondition);
			} else {
				return buildCCAlertInsertStatement(SELECT_ALERTS_FROM_EVENTS + eventIdCondition);
			}
			
		}  else {
			if (isDB2zOS()) {
				return buildCCAlertInsertStatement(DB2ZOS_SELECT_ALERTS_FROM_EVENTS_EXT + eventIdCondition);
			} else {
				return buildCCAlertInsertStatement(SELECT_ALERTS_FROM_EVENTS_EXT + eventIdCondition);
			}
		}
	}

	private String getNodeType() {
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		String nodeType = null;

		if(JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType) || JdbcConfiguration.isMSSQL(dbType) || JdbcConfiguration.isOracle(dbType)) {
					String nullStr = "NULL";
					// 'UNKNOWN' and NULL node types are both reported as NodeTypesCatalog.CC_STR.
					// Any other value passes through unchanged.
					nodeType = "CASE WHEN NODE_TYPE='UNKNOWN' THEN '" + NodeTypesCatalog.CC_STR + "' WHEN NODE_TYPE IS " + nullStr + " THEN '" + NodeTypesCatalog.CC_STR + "' ELSE NODE_TYPE END";
		}  else {
			nodeType = "EVENTS.NODE_TYPE";
		}
		
		return nodeType;
	}	

	/**
	 * A NULL message ID becomes 'Not Available', using each dialect's own null function. Other
	 * database types return the column unchanged.
	 */
	private String getMsgId() {
		String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
		String msgId = null;

		if(JdbcConfiguration.isDB2zOS(dbType) || JdbcConfiguration.isDB2(dbType)) {
			msgId = "CASE WHEN MSG_ID IS NULL THEN 'Not Available' ELSE MSG_ID END";
		} else if(JdbcConfiguration.isMSSQL(dbType)) {
			msgId = "ISNULL(MSG_ID,'Not Available')";
		} else if(JdbcConfiguration.isOracle(dbType)) {
			msgId = "NVL(MSG_ID,'Not Available')";
		}  else {
			msgId = "EVENTS.MSG_ID";
		}

		return msgId;
	}

	private JdbcDbOperation getActiveAlertsQueryOperation(final String activeAlertsQuery, final String dvg) {
		JdbcDbOperation activeAlertsQueryOperation  = new AbstractDatabaseCommand() {

			@Override
			public Object executeQuery(final Connection connection) throws Exception {
				List<String> activeAlertsIDs = new ArrayList<String>();
				PreparedStatement pstmt = null;
				ResultSet rs = null;

				try {
					pstmt = connection.prepareStatement(activeAlertsQuery);
					// Only the EVENTS_EXT query has a placeholder, so the DVG is bound only when
					// it is non-null.
					if(dvg != null) {
						pstmt.setString(1, dvg);
					}
					rs = pstmt.executeQuery();
					while (rs.next()) {
						String eventId = rs.getString(1);
						// Null or empty IDs are skipped with a warning, so they never reach the
						// insert.
						if (eventId != null  &&  eventId.length() >= 1) {
							activeAlertsIDs.add(eventId);
						}
						else {
							SCCNotificationJdbcDAO.logger.warn("NULL or Empty Event ID String returned");
						}
					}

					return activeAlertsIDs;
				} finally {
					close(rs);
					close(pstmt);
				}
			}

			@Override
			public String getExecuteQuerySql() {
				return activeAlertsQuery;
			}
		};

		return activeAlertsQueryOperation;
	}

	private void insertCCAlertOneBatch(List<String> eventIds, String statement, String dvg) throws Exception {
		JdbcDbOperation insertCCAlertOneBatchOperation  = getInsertCCAlertOneBatchOperation(eventIds, statement, dvg);
		this.executeBatchUpdate(insertCCAlertOneBatchOperation, false);
	}

	}
