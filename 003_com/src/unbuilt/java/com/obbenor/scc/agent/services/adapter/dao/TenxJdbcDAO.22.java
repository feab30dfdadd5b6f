package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.FileTransfer;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.SCCNotification;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {
	private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);
	private static Map<String, String> queryMap;
	
	/**
	 * Holds origNode, procId and procName as returned by limitSize.
	 */
	private class OrigNodeProcIdProcName
	{
		private String origNode;
		private String procId;
		private String procName;
		
		OrigNodeProcIdProcName(String origNode, String procId, String procName)
		{
			this.origNode = origNode;
			this.procId = procId;
			this.procName = procName;
		}

		public String getOrigNode() {
			return origNode;
		}

		public String getProcId() {
			return procId;
		}

		public String getProcName() {
			return procName;
		}
	}
	
	/**
	 * Pairs a query text, which also serves as the statement map key, with its parameters in bind
	 * order.
	 */
	private class QueryAndParms
	{
		private String query;
		private List<Object> parms = new ArrayList<Object>(4);
		
		QueryAndParms(String query, List<Object>parms)
		{
			this.query = query;
			this.parms = parms;
		}

		String getQuery() {
			return query;
		}

		List<Object> getParms() {
			return parms;
		}
		
		public String toString() {
			return "Query: " + query + "  Parms: " + parms;
		}
	}

	
	private static void updateProcess(com.ibm.cc.model.Process proc, PreparedStatement procStmt) throws SQLException  {
		// Binds one process row into the batch. Positions must match the statement this is used
		// with: the 35 column values come first and the process id last, at 36. Tags bind in TAG1,
		// TAG10, TAG2 order.
		setString(procStmt, 1, 255, proc.getCorrelationId());
		setLong(procStmt, 2, proc.getDuration());
		setTimestamp(procStmt, 3, proc.getEnded());
		setString(procStmt, 4, 255, proc.getOrigNode());
		setString(procStmt, 5, 255, proc.getRemoteNode());
		setLong(procStmt, 6, proc.getNumEvents());
		setLong(procStmt, 7, proc.getNumTransfers());
		// A missing parent or server binds as null rather than failing.
		setLong(procStmt, 8, (proc.getParent()==null)?null:proc.getParent().getId());
		setString(procStmt, 9, 255, proc.getProcessId());
		setString(procStmt, 10, 255, proc.getProcessName());
		setString(procStmt, 11, 20, proc.getStatus());
		setString(procStmt, 12, 30, proc.getReturnCode());
		setLong(procStmt, 13, proc.getNodeType());
		setLong(procStmt, 14, (proc.getServer()==null)?null:proc.getServer().getId());
		setTimestamp(procStmt, 15, proc.getStarted());
		setTimestamp(procStmt, 16, proc.getStartedDay());
		setTimestamp(procStmt, 17, proc.getStartedMonth());
		setString(procStmt, 18, 4000, proc.getStepNames());
		setString(procStmt, 19, 255, proc.getCurrentStepName());
		setString(procStmt, 20, 50, proc.getQueueName());
		setInt(procStmt, 21, proc.getPctComplete());
		setLong(procStmt, 22, proc.getBytesTransferred());
		setString(procStmt, 23, 255, proc.getSubmitter());
		setString(procStmt, 24, 255, proc.getLastMessageId());
		setString(procStmt, 25, 255, proc.getLastMessageText());
		procStmt.setString(26, proc.getTag1());
		procStmt.setString(27, proc.getTag10());
		procStmt.setString(28, proc.getTag2());
		procStmt.setString(29, proc.getTag3());
		procStmt.setString(30, proc.getTag4());
		procStmt.setString(31, proc.getTag5());
		procStmt.setString(32, proc.getTag6());
		procStmt.setString(33, proc.getTag7());
		procStmt.setString(34, proc.getTag8());
		procStmt.setString(35, proc.getTag9());
		procStmt.setLong(36, proc.getId());
		procStmt.addBatch();
	}
	
	@Override
	public void recordTransfers(Collection<FileTransfer> transfers, CCSequenceGenerator _seqGen) throws Exception {
		if (logger.isDebug()) {
			debug("recordTransfers() invoked");
		}
		
		int index = 0;
		int xfersLeftToProcess = transfers.size();
		
		// Copied to a list so that subList can cut index ranges; each sub list is a view of this
		// copy.
		List<FileTransfer> transferList = new ArrayList<FileTransfer>(transfers);

		while (xfersLeftToProcess > 0) {
			// Transfers are written in chunks of at most UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM,
			// each with its own database operation. With a maximum of 100, 250 transfers go as
			// 100, 100 and 50. An empty collection makes no database call.
			int xferCount = (xfersLeftToProcess > ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM) ? ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM : xfersLeftToProcess;
			List<FileTransfer> xfersSubList = transferList.subList(index, index+xferCount);
			index += xferCount;
			xfersLeftToProcess -= xferCount;
			
			JdbcDbOperation dbOperation = recordTransfersDbOper(xfersSubList, _seqGen);
			executeBatchUpdate(dbOperation, true);
			if (logger.isDebug()) {
				debug("recordTransfers() performed batchUpdate");
			}
		}
		
		if (logger.isDebug()) {
			debug("recordTransfers() complete");
		}
	}

	
	/* package */ JdbcDbOperation recordTransfersDbOper(final Collection<FileTransfer> transfers, final CCSequenceGenerator _seqGen)
	{
		return new AbstractDatabaseCommand() {
					
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement xferStmt = null;
				PreparedStatement dvgStmt = null;
				boolean dvgsAdded = false;
				int[] result = null;
				try {
					try
					{
						xferStmt = connection.prepareStatement(
								"INSERT INTO CC_FILE_TRANSFER (FILE_TRANSFER_ID, CORRELATION_ID, DURATION, ENDED, ENDED_HOUR, " +
								"ENDED_DAY, ENDED_MONTH, FILE_SIZE, FILE_TYPE, LOCAL_FILE_NAME, LOCAL_ORG, LOCAL_PATH, PROCESS_ID, " +
								"PROTOCOL, REMOTE_FILE_NAME, REMOTE_ORG, REMOTE_PATH, REMOTE_SERVER_ID, RETURN_CODE, NODE_TYPE_ID, " +
								"SERVER_ID, STARTED, STARTED_HOUR, STARTED_DAY, STARTED_MONTH, STEP_NAME, TAG1, TAG10, TAG2, " +
								"TAG3, TAG4, TAG5, TAG6, TAG7, TAG8, TAG9, TRANSFER_STATUS, XFER_DIRECTION) VALUES (?, ?, ?, ?, " +
								"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
								"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
						dvgStmt = connection.prepareStatement("INSERT INTO CC_FILE_TRANSFER_DVG (FILE_TRANSFER_ID, DVG_ID) VALUES (?, ?)");
						for (FileTransfer transfer : transfers) {
							dvgsAdded |= recordTransfer(transfer, xferStmt, dvgStmt, _seqGen);
						}

						// Transfer rows run before the DVG rows, so every FILE_TRANSFER_ID the DVG
						// batch carries already has its transfer row inserted.
						result = xferStmt.executeBatch();
						// The DVG batch runs only when at least one transfer had a group, so an
						// empty batch is never executed.
						if (dvgsAdded) {
							dvgStmt.executeBatch();
						}
						
						return result;
						
					}
					catch (SQLException sqle)
					{
						// A duplicate-key failure is swallowed. result is null if the transfer
						// batch raised it, or holds the transfer counts if the DVG batch did.
						if (TenxJdbcDAO.this.isDuplicateException(sqle)) {
							return result; // Duplicates are ignored
						}
						throw sqle;
					}
				}
				finally
				{
					close(xferStmt);
					close(dvgStmt);
				}
			}
			
			public String getExecuteUpdateSql()
			{
				String stmt = "Still need to code to get SQL used for NotifyProcessEnded";
				return stmt;
			}
			
			public String getExecuteBatchSql(int command)
			{
				String stmt = "Still need to code to get SQL used for NotifyProcessEnded";
				return stmt + " (" + command + ")";
			}
		};
	}
	
	
	private static boolean recordTransfer(FileTransfer xfer, PreparedStatement xferStmt, PreparedStatement dvgStmt, CCSequenceGenerator _seqGen) throws SQLException
	{
		long xferID;
		try {
			// Every call takes a new sequence value, so the same transfer written twice gets two
			// ids. A generator failure is wrapped so it passes through the SQLException-only
			// signature.
			xferID = _seqGen.getNextSequence();
		} catch (Exception e) {
			throw new SQLException(e);
		}

		boolean dvgsAdded = false;
		// Positions follow the column list of the INSERT, including the tags in TAG1, TAG10, TAG2
		// order. Adding a column means renumbering everything after it.
		xferStmt.setLong(1, xferID);
		setString(xferStmt, 2, 255, xfer.getCorrelationId());
		setLong(xferStmt, 3, xfer.getDuration());
		setTimestamp(xferStmt, 4, xfer.getEnded());
		setTimestamp(xferStmt, 5, xfer.getEndedHour());
		setTimestamp(xferStmt, 6, xfer.getEndedDay());
		setTimestamp(xferStmt, 7, xfer.getEndedMonth());
		setLong(xferStmt, 8, xfer.getFileSize());
		setString(xferStmt, 9, 30, xfer.getFileType());
		setString(xferStmt, 10, 255, xfer.getLocalFileName());
		setString(xferStmt, 11, 50, xfer.getLocalOrg());
		setString(xferStmt, 12, 255, xfer.getLocalPath());
		setLong(xferStmt, 13, (xfer.getProcess()==null)?null:xfer.getProcess().getId());
		setString(xferStmt, 14, 20, xfer.getProtocol());
		setString(xferStmt, 15, 255, xfer.getRemoteFileName());
		setString(xferStmt, 16, 50, xfer.getRemoteOrg());
		setString(xferStmt, 17, 255, xfer.getRemotePath());
		setLong(xferStmt, 18, (xfer.getRemoteServer()==null)?null:xfer.getRemoteServer().getId());
		setString(xferStmt, 19, 30, xfer.getReturnCode());
		setLong(xferStmt, 20, xfer.getNodeType());
		setLong(xferStmt, 21, (xfer.getServer()==null)?null:xfer.getServer().getId());
		setTimestamp(xferStmt, 22, xfer.getStarted());
		setTimestamp(xferStmt, 23, xfer.getStartedHour());
		setTimestamp(xferStmt, 24, xfer.getStartedDay());
		setTimestamp(xferStmt, 25, xfer.getStartedMonth());
		setString(xferStmt, 26, 255, xfer.getStepName());
		setString(xferStmt, 27, 255, xfer.getTag1());
		setString(xferStmt, 28, 255, xfer.getTag10());
		setString(xferStmt, 29, 255, xfer.getTag2());
		setString(xferStmt, 30, 255, xfer.getTag3());
		setString(xferStmt, 31, 255, xfer.getTag4());
		setString(xferStmt, 32, 255, xfer.getTag5());
		setString(xferStmt, 33, 255, xfer.getTag6());
		setString(xferStmt, 34, 255, xfer.getTag7());
		setString(xferStmt, 35, 255, xfer.getTag8());
		setString(xferStmt, 36, 255, xfer.getTag9());
		setString(xferStmt, 37, 10, xfer.getStatus());
		setString(xferStmt, 38, 10, xfer.getDirection());
		xferStmt.addBatch();

		// Every group adds one DVG row that carries this transfer's id. Returns true if at least
		// one row was batched.
		for (DataVisibilityGroup dvg : xfer.getDataVisibilityGroups()) {
			dvgsAdded = true;
			dvgStmt.setLong(1, xferID);
			setLong(dvgStmt, 2, dvg.getId());
			dvgStmt.addBatch();
		}
		return dvgsAdded;
	}

	@Override
	public void notifyProcessEnded(List<?> events, final DateFormat dateFormat) throws Exception 
	{
		if (logger.isDebug()) {
			debug("notifyProcessEnded() invoked");
		}
		JdbcDbOperation dbOperation = notifyProcessEndedDbOper(events, dateFormat);
		executeBatchUpdate(dbOperation, false);
		if (logger.isDebug()) {
			debug("notifyProcessEnded() complete");
		}
	}
	
	
	/* package */ JdbcDbOperation notifyProcessEndedDbOper(final List<?> events, final DateFormat dateFormat) 
	{
		return new AbstractDatabaseCommand() {
			// Sized by the number of incoming events; batch never exceeds it because every batched
			// event comes from that list.
			Object[] sqlParms = new Object[events.size()];
			Object[] sqlQueries = new Object[events.size()];
			
			public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
				PreparedStatement stmt = null;
				Map<String, Statement> stmtMap = null;
				int batch = 0;
				try {
					stmtMap = createProcessEndStmtMap(connection);
					Map<String, SCCNotification> endEvents = new HashMap<String, SCCNotification>(events.size());
					for (Object event : events) {
						if (event instanceof SCCNotification) {
							SCCNotification notif = (SCCNotification) event;
							ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
							if (info==null)
							{
								logger.warn("notifyProcessEndedDbOper() unable to process event.  Unrecognized server: " + notif.getNodeID() + "  Event: " + event);
								continue;
							}
							String procId = notif.getProcessId();
							String origNode = notif.getOrigNode();
							String procName = notif.getProcessName();
							String nodeType = notif.getNodeType();
							// Events with no process id are skipped. For node type "1", a null
							// process name is also skipped, with a warning unless the process id
							// is "0".
							if (procId == null || procId.isEmpty())
							{
								logger.warn("notifyProcessEndedDbOper() unable to process event.  No process Id: " + notif.getID() + "  Event: " + notif);
								continue;
							}
							
							else if ("1".equals(nodeType) && (procName==null)) {
								if (!"0".equals(procId)) {
									logger.warn("notifyProcessEndedDbOper() null procName for event "+notif.getID()+", so it cannot be used.  Event: " + notif);
								}
								continue;
							}

							String key = ProcessSummaryService.getProcessKey(nodeType, info.getId(), procId, procName, origNode);
							// One event per process key: a later event with the same key replaces
							// an earlier one, so each process is updated at most once per call.
							endEvents.put(key, notif);
						}
					}
					for (String key : endEvents.keySet()) {
						SCCNotification notif = endEvents.get(key);
						// The server is looked up again for each kept event; if it is no longer
						// known, the event is skipped.
						ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
						if (info==null)
						{
							logger.warn("notifyProcessEndedDbOper() unable to process event.  Unrecognized server: " + notif.getNodeID() + "  Event: " + notif);
							continue;
						}
						
						long serverId = info.getId();
						String procId = notif.getProcessId();
						String origNode = notif.getOrigNode();
						String procName = notif.getProcessName();
						String nodeType = notif.getNodeType();

						Date end;
						try {
							String endDate = notif.getDateTimeAsString();
							end = dateFormat.parse(endDate);
						} catch (Exception e) {
							logger.warn("notifyProcessEndedDbOper() unable to parse date time from event for process end time, so using the current time.  Event: " + notif, e);
							end = new Date();
						}
						
						// The end time is recorded here, before any statement is matched or
						// batched, so it is recorded even for events that are skipped further
						// down.
						ProcessSummaryService.addToProcessesThatEnded(key, end);
						
						// Special handling for MSSQL databases
						if (TenxJdbcDAO.this.isMSSQL())
						{
							// Values are shortened only after the process key was built, so the
							// key keeps the full values while the query gets the shortened ones.
							OrigNodeProcIdProcName onpipn = limitSize(origNode, procId, procName);
							origNode = onpipn.getOrigNode(); 
							procId = onpipn.getProcId();    
							procName = onpipn.getProcName();  
						}

						if (logger.isDebug()) {
							
							debug("notifyProcessEndedDbOper() has event for serverId: " + serverId + 
									"  procId: " + procId + 
									"  origNode: " + origNode + 
									"  procName: " + procName +
									"   notif.dateTime: " + notif.getDateTimeAsString()
									);
						}
						QueryAndParms queryAndParms = constructQuery(nodeType, serverId, procId, origNode, procName, end);

						// Statements are keyed by query text, so constructQuery must return
						// exactly one of the texts from createProcessEndQueryMap; otherwise the
						// event is logged and skipped.
						if (!stmtMap.containsKey(queryAndParms.getQuery())) {
							logger.warn("notifyProcessEndedDbOper() found no matched PreparedStatement for event "+notif.getID()+", with stmt key="+queryAndParms.toString());
							continue;
						}

						stmt = (PreparedStatement) stmtMap.get(queryAndParms.getQuery());

						setProcessEndedStmtParams(stmt, queryAndParms.getParms());

						stmt.addBatch();
						sqlParms[batch] = queryAndParms.getParms();
						sqlQueries[batch] = queryAndParms.getQuery();
						batch++;
					}

					
					int[] result = null;

					if (batch > 0 && stmt != null) {
						result = stmt.executeBatch();
						if (logger.isDebug())
						{
							// Results are checked only in debug mode. If the driver returned fewer
							// counts than were batched, only the returned ones are inspected.
							if (batch != result.length) 
							{
								debug("notifyProcessEndedDbOper() - results length did not match updates!  Update count was " + batch
										+ " but results length was just " + result.length);
								for (int i = 0; i < batch; i++) {
									debug("notifyProcessEndedDbOper() - batch " + i + "  query = " + sqlQueries[i] + 
											", queryParms = " + sqlParms[i]);
								}
								batch = result.length;
							}
							for (int i = 0; i < batch; i++) {
								int rc = result[i];

								// These are JDBC update counts: 1 is one row updated, 0 is no row
								// matched, -2 is Statement.SUCCESS_NO_INFO and -3 is
								// Statement.EXECUTE_FAILED.
								if (rc == 1) {
									debug("notifyProcessEndedDbOper() got back rc = " + rc + " (Just as we want and expect!!!!) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
								} else if (rc == 0 || rc == -2) {
									if (rc == 0) {
										debug("notifyProcessEndedDbOper() UH OH!!!!!!! Got back rc = " + rc + ", which means NOTHING WAS UPDATED when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									} else {
										debug("notifyProcessEndedDbOper() got back rc = " + rc + " (SUCCESS_NO_INFO) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									}
								} else {
									if (rc == -3) {
										debug("notifyProcessEndedDbOper() got back rc = " + rc + " (EXECUTE_FAILED) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									} else {
										debug("notifyProcessEndedDbOper() got back rc = " + rc + " (?????) when updating CC_PROCESS with SQL Params (ENDED, SERVER_ID, PROC_ID, ORIG_NODE, PROC_NAME) = " + sqlParms[i]);
									}
								}
							}
						}
					} else {
						debug("notifyProcessEndedDbOper() found batch = " + batch + " and stmt = " + stmt + ", so no executeBatch() was NOT performed for events "+events);
					}
					return result;
				}
				finally {
					// Closes every statement prepared for the map, including ones that were never
					// used.
					for (Statement statement : stmtMap.values()) {
						close(statement);
					}
				}
			}
						
			public String getExecuteUpdateSql()
			{
				String stmt = sqlQueries + " " + sqlParms;
				return stmt;
			}
			public String getExecuteBatchSql(int command)
			{
				String stmt = null;				
				// An index within both arrays gives that entry's query and parameters; any other
				// index falls back to the array references.
				if ((command < sqlQueries.length) && (command < sqlParms.length)){
					stmt = sqlQueries[command] + " " + sqlParms[command];
				}
				else stmt = sqlQueries + " " + sqlParms;
				
				return stmt + " (" + command + ")";
			}	

		};
	}

	/**
	 * Binds parameters at positions 1 to n in list order. A null statement or list binds nothing.
	 */
	private void setProcessEndedStmtParams(PreparedStatement stmt, List<Object> parms) throws SQLException {
		if (stmt==null || parms==null) return;
		
		for (int i = 0; i<parms.size();i++) {
			Object o = parms.get(i);
			
			// Bind java.util.Date values as SQL timestamps
			if (o instanceof Date) {
				o = new Timestamp(((Date)o).getTime());
			}
			stmt.setObject(i+1, o);
		}
	}

	/**
	 * Prepares one statement per query variant, keyed by the same query text that constructQuery
	 * returns. The caller owns the statements and must close them.
	 */
	private Map<String, Statement> createProcessEndStmtMap(Connection conn) throws SQLException {
		Map<String, Statement> stmtMap = new HashMap<String, Statement>();
		Map<String, String> queryMap = createProcessEndQueryMap(isOracle());
		
		for (Map.Entry<String, String> entry : queryMap.entrySet()) {
			stmtMap.put(entry.getKey(), conn.prepareStatement(entry.getValue()));
		}
		return stmtMap;
	}
}
