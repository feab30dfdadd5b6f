package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Writes notification state to EVENTS, plus one EVENTS_EXT row per DVG, keyed by EVENT_ID and DVG.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
	
    /**
     * When true, traces are printed to standard output. It is a static flag, so it affects every
     * instance.
     */
    public static boolean DEBUG = false;

	/**
	 * Builds one batch that inserts an EVENTS row per notification, in list order. The parameter
	 * binder must fill the 50 listed columns in this exact order.
	 */
	JdbcDbOperation insertNotificationDbOper(final List<SCCNotification> notifs) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
    			PreparedStatement pstmt = null;
    			try {
					// This SQL text appears three times in this method. All copies must stay
					// identical so the logged statement matches the executed one.
					pstmt = connection.prepareStatement("INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)");
    				for (int i=0 ; i < notifs.size(); i++ ) {
    					SCCNotification notif = notifs.get(i);
						setSqlParmValues(notif, pstmt);
						pstmt.addBatch();
					}
    				// The returned counts are in the same order as notifs.
    				int[] result=pstmt.executeBatch();
    				return result;
    			} finally {
    				// Runs on success and on failure, so the statement is never left open.
    				close (pstmt);
    			}
    		}

			// Renders the batch statement for the notification at index command, with its values
			// filled in, as text for logging. If rendering fails for any reason, it returns the
			// raw SQL with placeholders.
			@Override
    		public String getExecuteBatchSql(int command) {
    			String stmt = "INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)";
    			try {
    				DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("INSERT INTO EVENTS (EVENT_ID,    EVENT_TYPE,  NODE_ID,     NODE_TYPE,  MSG_ID,     RET_CODE,    PROC_ID,     PROC_NAME,   STEP_NAME,SUBMITTER,  REMOTE_NODE, SHORT_MSG,   FILE_SIZE,   PERCENT_COMPLETE,    DATE_TIME,  XML_STRING, SLC_ID, SLC_SOURCE_1, SLC_SOURCE_2, SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, SLC_FLAG,   TRAP_FLAG,  EMAIL_FLAG,  USER_OP_FLAG, ACTIONS_COMPLETED, SOURCE_FILE, FROM_NODE,  DEST_FILE,   ALERT, RULE_ID, ACTION_ID,USER_DATA_1, USER_DATA_2, USER_DATA_3, USER_DATA_4, ORIG_NODE, SEQ_NUM, RULE_INSTANCE_ID,SERVER_DATA_1, SERVER_DATA_2, SERVER_DATA_3, SERVER_DATA_4, SERVER_DATA_5, SERVER_DATA_6, SERVER_DATA_7, SERVER_DATA_8, SERVER_DATA_9, SERVER_DATA_10,PART_KEY) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?, ?,?)");
    				// Only the upper bound is checked. With an empty list, the fallback index 0 is
    				// still out of range, and a negative index also fails in get. Both exceptions
    				// are caught below, so the raw SQL is returned.
    				if (command >= notifs.size()) {
    					logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "+notifs.size()+"  Statement requested: "+command);
    					command=0;  // just to make sure we don't throw an exception
    				}
    				setSqlParmValues(notifs.get(command), dbs);
    				stmt = dbs.getValueStatementAndPositionValuePairs();
    			} catch (Throwable t) {
    				logger.warn("insertNotificationDbOper.getExecuteBatchSql:"+t.getMessage());
    			}
    			return stmt;
    		}
    	};
    }

	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#updateEventInformationDB(com.obbenor.scc.common.SCCNotification)
	 */
	@Override
	public void updateEventInformationDB(SCCNotification notif) throws SQLException, NodeServiceException {
		if (DEBUG) {
			System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification)");
			System.out.println("  "+notif);
			System.out.println("  notif.isTriedMatchingRules()="+notif.isTriedMatchingRules());
			System.out.println("  notif.isMatchesLinkedRule() ="+notif.isMatchesLinkedRule());
			System.out.println("  notif.isMatchesRule()       ="+notif.isMatchesRule());
		}
        try {
        	if (isDbUpdateWarranted(notif)) {
        		if (DEBUG) System.out.println("  +++ doing the db update for this event");
				
				long startTime = 0;
				long endTime = 0;
				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
				
				startTime = System.currentTimeMillis();
				executeUpdate(dbOperation,false);
				endTime = System.currentTimeMillis();
				// The counters are skipped when the update throws, so they count only completed
				// updates. The time is in milliseconds.
				EventHandlerPerformance.incrementEventUpdates();
				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
				
			} else {
				if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
			}
        } catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException( new EngineMessage( "CNCD038E", "" ), ex );
			logger.error(nse);
			throw nse;
		}
	}
	
	private boolean isDbUpdateWarranted(SCCNotification notif) {
		return isDbUpdateWarranted(notif, null);
	}

	/**
	 * An update is needed when rule matching was never tried, or when a linked or plain rule
	 * matched. Events that were tried and matched nothing are left as they are. A null dvgName
	 * checks the EVENTS-level state.
	 */
	private boolean isDbUpdateWarranted(SCCNotification notif, String dvgName) {
		return ( (!notif.isTriedMatchingRules(dvgName)) ||
				 ( notif.isMatchesLinkedRule(dvgName)) ||
				 ( notif.isMatchesRule(dvgName)) );
	}


    /**
     * Updates the EVENTS row for this event's id. If no such row exists, zero rows change and
     * nothing is inserted.
     */
    JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int executeUpdate (Connection connection) throws SQLException {
    			PreparedStatement pstmt = null;
    			try {
					pstmt = connection.prepareStatement("UPDATE EVENTS SET ACTIONS_COMPLETED = ?  , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
					setSqlParmValues(notif, pstmt);
					int result=pstmt.executeUpdate();
    				return result;
    			} finally {
    				close (pstmt);
    			}
    		}
    		
        	// The positions follow the UPDATE column order: ACTIONS_COMPLETED is 1,
        	// RULE_INSTANCE_ID is 10, and the EVENT_ID key is 11.
        	private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
				pstmt.setLong(1, notif.getActionsCompletionTime());
				pstmt.setString(2, notif.getServerity());
				pstmt.setString(3, notif.getRuleId());
				pstmt.setString(4, notif.getActionID());
				// The same 4000 limit is used in the other EVENTS binder and must stay equal to
				// it.
				pstmt.setString(5, truncate(notif.createTrimmedXmlString(), 4000));
				pstmt.setLong(6, notif.getTrapCompletionTime());
				pstmt.setLong(7, notif.getEMailCompletionTime());
				pstmt.setLong(8, notif.getUserOpCompletionTime());
				pstmt.setLong(9, notif.getSlaCompletionTime());
				// The rule instance id is a boxed Long that may be null. Passing null to setLong
				// would throw while unboxing, so it is bound as a NUMERIC NULL instead.
				if (notif.getRuleInstanceId() != null) {
					pstmt.setLong(10, notif.getRuleInstanceId());
				} else {
					pstmt.setNull(10, java.sql.Types.NUMERIC);
				}
				pstmt.setLong(11, notif.getID());
        	}

			@Override
    		public String getExecuteUpdateSql() {
    			String cmdString=null;
    			
					try {
	    				DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS SET ACTIONS_COMPLETED = ?  , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
	    				setSqlParmValues(notif, dbs);
						cmdString = dbs.getValueStatementAndPositionValuePairs();
					} catch (SQLException e) {
						logger.warn("Ignore error : "+e.getMessage());
					}
				
    			return cmdString;
    		}
    			
    	};

    }

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#updateEventInformationDB(com.obbenor.scc.common.SCCNotification, java.lang.String)
	 */
	@Override
	public void updateEventInformationDB(SCCNotification notif, String dvgName) throws SQLException, NodeServiceException {
		// A null DVG means the EVENTS-level update, so the call is handed to the single-argument
		// method.
		if (dvgName == null) {
			updateEventInformationDB(notif);
			return;
		}
		if (DEBUG) {
			System.out.println("**** SCCNotificationJdbcDAO.updateEventInformationDB(SCCNotification, dvgName)");
			System.out.println("  "+notif);
			System.out.println("  dvgName                     ="+dvgName);
			System.out.println("  notif.isTriedMatchingRules(dvgName)="+notif.isTriedMatchingRules(dvgName));
			System.out.println("  notif.isMatchesLinkedRule(dvgName) ="+notif.isMatchesLinkedRule(dvgName));
			System.out.println("  notif.isMatchesRule(dvgName)       ="+notif.isMatchesRule(dvgName));
		}
        try {
        	if (isDbUpdateWarranted(notif, dvgName)) {
        		if (DEBUG) System.out.println("  +++ doing the db update for this event");
				
				long startTime = 0;
				long endTime = 0;
				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvgName);
				
				startTime = System.currentTimeMillis();
				executeUpdate(dbOperation,false);
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementEventUpdates();
				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
				
			} else {
				if (DEBUG) System.out.println("  --- NOT doing the db update for this event!!");
			}
        } catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException( new EngineMessage( "CNCD038E", "" ), ex );
			logger.error(nse);
			throw nse;
		}
	}

    /**
     * Updates the EVENTS_EXT row for one (EVENT_ID, DVG) pair. Its parameter order differs from
     * the EVENTS update: RULE_ID comes first, and XML_STRING and SLC_FLAG are not written.
     */
    JdbcDbOperation updateEventInformationDbOper(final SCCNotification notif,
    		final String dvgName) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int executeUpdate (Connection connection) throws SQLException {
    			PreparedStatement pstmt = null;
    			try {
					pstmt = connection.prepareStatement("UPDATE EVENTS_EXT SET RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? , ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?");
					setSqlParmValues(notif, pstmt, dvgName);
					if (DEBUG) {
						System.out.println("%%%%%%%%%%%%%%%%% SCCNotificationJdbcDAO.updateEventInformationDbOper() updating EVENTS_EXT");
						System.out.println("  dvgName="+dvgName);
						System.out.println("  notif="+notif.toString());
					}
					int result=pstmt.executeUpdate();
    				return result;
    			} finally {
    				close (pstmt);
    			}
    		}
    		
        	// The positions 1 to 10 follow the EVENTS_EXT UPDATE column order. The Long values may
        	// be null and are written as SQL NULL.
        	private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt, String dvgName) throws SQLException {
				pstmt.setString(1, notif.getRuleId(dvgName));
				pstmt.setString(2, notif.getActionID(dvgName));
				setLongInPstmt(pstmt, 3, notif.getRuleInstanceId(dvgName));
				setLongInPstmt(pstmt, 4, notif.getEMailCompletionTime(dvgName));
				setLongInPstmt(pstmt, 5, notif.getTrapCompletionTime(dvgName));
				setLongInPstmt(pstmt, 6, notif.getUserOpCompletionTime(dvgName));
				setLongInPstmt(pstmt, 7, notif.getActionsCompletionTime(dvgName));
				pstmt.setString(8, notif.getServerity(dvgName));
				pstmt.setLong(9, notif.getID());
				pstmt.setString(10, dvgName);
        	}


        	// Binds the 11 parameters of the EVENTS UPDATE in the same order as the copy in
        	// updateEventInformationDbOper(notif). The two copies must change together.
        	private void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException {
				pstmt.setLong(1, notif.getActionsCompletionTime());
				pstmt.setString(2, notif.getServerity());
				pstmt.setString(3, notif.getRuleId());
				pstmt.setString(4, notif.getActionID());
				pstmt.setString(5, truncate(notif.createTrimmedXmlString(), 4000));
				pstmt.setLong(6, notif.getTrapCompletionTime());
				pstmt.setLong(7, notif.getEMailCompletionTime());
				pstmt.setLong(8, notif.getUserOpCompletionTime());
				pstmt.setLong(9, notif.getSlaCompletionTime());
				if (notif.getRuleInstanceId() != null) {
					setLongInPstmt(pstmt, 10, notif.getRuleInstanceId());
				} else {
					pstmt.setNull(10, java.sql.Types.NUMERIC);
				}
				pstmt.setLong(11, notif.getID());
        	}


			@Override
    		public String getExecuteUpdateSql() {
    			String cmdString=null;
    			
					try {
	    				DebuggablePreparedStatement dbs = new DebuggablePreparedStatement("UPDATE EVENTS SET ACTIONS_COMPLETED = ?  , ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? , SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?");
	    				setSqlParmValues(notif, dbs);
						cmdString = dbs.getValueStatementAndPositionValuePairs();
					} catch (SQLException e) {
						logger.warn("Ignore error : "+e.getMessage());
					}
				
    			return cmdString;
    		}
    			
    	};

    }

	/**
	 * Binds a nullable Long. A null value becomes a NUMERIC NULL rather than throwing during
	 * unboxing.
	 */
	private void setLongInPstmt(PreparedStatement pstmt, int column, Long value) throws SQLException {
		if (value != null) {
			pstmt.setLong(column, value);
		} else {
			pstmt.setNull(column, java.sql.Types.NUMERIC);
		}
	}

	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#deleteNotification(com.obbenor.scc.common.SCCNotification)
	 */
	@Override
	public void deleteNotification(SCCNotification notif) throws SQLException, NodeServiceException {
        try {
        	if (DEBUG) {
        		System.out.println(">>>>>>>>>> ######### SCCNotificationJdbcDAO.deleteNotification: "+notif);
    			System.out.println("  notif.isTriedMatchingRules()="+notif.isTriedMatchingRules());
    			System.out.println("  notif.isMatchesLinkedRule() ="+notif.isMatchesLinkedRule());
    			System.out.println("  notif.isMatchesRule()       ="+notif.isMatchesRule());
        	}
        	if (isDbUpdateWarranted(notif)) {
        		if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS");
				
				long startTime = 0;
				long endTime = 0;
				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif);
				
				startTime = System.currentTimeMillis();
				executeUpdate(dbOperation,false);
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementEventUpdates();
				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
				
			} else {
				if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS!!");
			}
        	
        	// An empty list means only the EVENTS row is considered. A null list makes the loop
        	// throw, and the exception is wrapped below.
        	List<String> dvgs = notif.getDvgValues();
        	for (String dvg : dvgs) {
        		if (DEBUG) {
        			System.out.println("  *** deleteNotification Now dealing with dvg: "+dvg);
        			System.out.println("  notif.isTriedMatchingRules(dvg)="+notif.isTriedMatchingRules(dvg));
        			System.out.println("  notif.isMatchesLinkedRule(dvg) ="+notif.isMatchesLinkedRule(dvg));
        			System.out.println("  notif.isMatchesRule(dvg)       ="+notif.isMatchesRule(dvg));
        		}
            	if (isDbUpdateWarranted(notif, dvg)) {
            		if (DEBUG) System.out.println("  +++ doing the db update for this event in EVENTS_EXT for dvg="+dvg);
    				
    				long startTime = 0;
    				long endTime = 0;
    				JdbcDbOperation dbOperation = updateEventInformationDbOper(notif, dvg);
    				
    				startTime = System.currentTimeMillis();
    				executeUpdate(dbOperation,false);
    				endTime = System.currentTimeMillis();
    				EventHandlerPerformance.incrementEventUpdates();
    				EventHandlerPerformance.incrementEventUpdateTime(endTime-startTime);
    			} else {
    				if (DEBUG) System.out.println("  --- NOT doing the db update for this event in EVENTS_EXT for dvg="+dvg+" !!");
    			}
        		
        	}
        	
        	if (DEBUG) System.out.println("<<<<<<<<<< ######### SCCNotificationJdbcDAO.deleteNotification: "+notif);

        } catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException( new EngineMessage( "CNCD038E", "" ), ex );
			logger.error(nse);
			throw nse;
		}
	}

	
    /**
     * Deletes the EVENTS row with this id. The SQL returned for logging keeps its placeholder.
     */
    JdbcDbOperation deleteNotificationDbOper(final SCCNotification notif) {
    	return new AbstractDatabaseCommand() {
			@Override
    		public int executeUpdate (Connection connection) throws SQLException {
    			PreparedStatement pstmt = null;
    			try {
					pstmt = connection.prepareStatement("DELETE FROM EVENTS WHERE EVENT_ID = ?");
					pstmt.setLong(1, notif.getID());
					int result=pstmt.executeUpdate();
    				return result;
    			} finally {
    				close (pstmt);
    			}
    		}
    			
			@Override
    		public String getExecuteUpdateSql() {
    			return "DELETE FROM EVENTS WHERE EVENT_ID = ?";
    		}
    			
    	};

    }


	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO#deleteAllEvents()
	 */
	@Override
	public void deleteAllEvents() throws Exception {
		    // EVENTS is cleared first. If that fails, EVENTS_EXT is left untouched.
		    JdbcDbOperation dbOperation = deleteAllNotificationDbOper();
		    executeUpdate(dbOperation);

		    dbOperation = deleteExtAllNotificationDbOper();
		    executeUpdate(dbOperation);
	}

}
