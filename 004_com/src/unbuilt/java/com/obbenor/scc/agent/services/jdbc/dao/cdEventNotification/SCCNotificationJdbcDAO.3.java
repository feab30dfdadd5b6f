package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * DAO over the EVENTS table. Every query returns one string per row: the row's XML_STRING passed
 * through addColumnDataToXml, in EVENT_ID descending order.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
    
    /**
     * Holds the SQL picked by the most recent DVG-restricted build on this instance.
     * getExecuteQuerySql of that command reads it back.
     */
    private String QUERY_TO_EXECUTE;
     
     /** Retrieve events for SLCs. */
     @Override
     public List<String> retrieveSlcEvents(final String slcID,
			final Date startRange, final Date endRange,
			final int maxActivities) throws SQLException, NodeServiceException {
    	
    	try {
    		// Bounds are formatted in UTC so the same Date gives the same string whatever the JVM
    		// default time zone. The pattern has two spaces between date and time.
    		final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    		// The bounds are bound as formatted strings, not as timestamps, so DATE_TIME is
    		// compared against text in this pattern.
    		JdbcDbOperation dbOperation = retrieveSlcXmlDbOper(slcID, dateFormat.format(startRange), dateFormat.format(endRange), maxActivities);
    		Object result = executeQuery(dbOperation);
    		// executeQuery returns Object. The command below always builds a List of String, but
    		// the element type is not checked at runtime.
    		return (List<String>) result;
    	} catch (SQLException ex) {
    		// SQLException passes through unchanged. It has to be caught before Exception, or it
    		// would be wrapped like the rest.
    		throw ex;
    	} catch (Exception ex) {
    		// Any other failure is logged and rethrown as a NodeServiceException carrying message
    		// CNCD038E, with the cause kept.
    		NodeServiceException nse = new NodeServiceException(
					new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
    	}
    }
     

     
     /**
      * Builds the SLC event query: event types 6 and 66 whose XML contains the given group id and
      * whose DATE_TIME lies within both bounds, inclusive.
      */
     JdbcDbOperation retrieveSlcXmlDbOper(final String slcID,
    		 final String startRange, final String endRange, 
			final int maxRows) {
    	final String selectSQL3 = "SELECT " + 
                "XML_STRING," + // Required! Do not delete or comment this as it is used below.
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
                "USER_OP_FLAG " + 
			"FROM " + 
                 "EVENTS " + 
                 "WHERE (EVENT_TYPE = 6 OR EVENT_TYPE = 66) AND XML_STRING LIKE ? " + 
                 		"AND DATE_TIME >= ? AND DATE_TIME <= ? " + 
                 		"ORDER BY EVENT_ID DESC";
                 
		// Parameter order must match the placeholders: LIKE pattern, then start bound, then end
		// bound.
		List<String> l = new ArrayList<String>();
		// The SLC id is bound as a parameter of the LIKE pattern
		l.add("%<groupId>" + slcID + "</groupId>%");
		// Both bounds are inclusive (>= and <=), so an event exactly at either end is returned.
		l.add(startRange);
		l.add(endRange);

		// Create select database operation
		return new AbstractDatabaseCommand(selectSQL3, l) {

			// Runs the query on the caller's connection. The list may be empty if nothing matches.
			@Override
			public Object executeQuery(Connection connection) throws Exception {
				List<String> result = new ArrayList<String>();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// JDBC treats 0 as no limit and rejects a negative value with SQLException.
					// With ORDER BY EVENT_ID DESC, a limit of N keeps the N highest event ids.
					pstmt.setMaxRows(maxRows);
					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {
		                   String notificationXML = rs.getString("XML_STRING");
		                   // Qualified with the outer instance so the DAO's own method is called
		                   // from inside the anonymous command.
		                   notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
		                   result.add(notificationXML);
					}
					return result;
				} finally {
					// Closing the statement also closes its ResultSet, so the ResultSet needs no
					// separate close. It runs even if reading a row fails.
					close(pstmt);
				}
			}

			// Returns the same string the command was built with.
			@Override
			public String getExecuteQuerySql() {
				return selectSQL3;
			}

		};
}

	/**
	 * Same error handling as retrieveSlcEvents: SQLException passes through, anything else becomes
	 * a logged CNCD038E NodeServiceException.
	 */
	@Override
	public List<String> retrieveFileAgentActivities(
			final String fileAgentName, final String nodeId,
			final String ccName, final int maxRows) throws SQLException,
			NodeServiceException {
		try {
			JdbcDbOperation dbOperation = retrieveXmlDbOper(fileAgentName, nodeId, ccName, maxRows);
			Object result = executeQuery(dbOperation);
			return (List<String>) result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}
	}
	
	   /**
	    * Builds the query for event type 12 rows of one node whose SUBMITTER equals fileAgentName.
	    */
	   JdbcDbOperation retrieveXmlDbOper(final String fileAgentName, final String nodeId, final String ccName, final int maxRows) {

				 List l = new ArrayList();
				 // Order must match the placeholders: NODE_ID first, then SUBMITTER.
				 l.add(nodeId);
				 l.add(fileAgentName);
		
				 // Create select database operation
				 return new AbstractDatabaseCommand(
				 				 
				 "SELECT XML_STRING, " +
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
                 "USER_OP_FLAG " + 
				 "FROM " +
				 "EVENTS " +
				 "WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND SUBMITTER = ? " +
				 "ORDER BY EVENT_ID DESC"
				  ,l) {

        @Override
        public Object executeQuery(Connection connection) throws Exception {
					List result = new ArrayList();
					PreparedStatement pstmt = null;
					try {
						pstmt = prepareStatement(connection);
						// 0 means no row limit. The newest EVENT_ID values come first.
						pstmt.setMaxRows(maxRows);
						ResultSet rs = pstmt.executeQuery();
						while (rs.next()) {
		                    String notificationXML = rs.getString("XML_STRING");
		                    notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
		                    result.add(notificationXML);
						}
						return result;
					} finally {
						close(pstmt);
					}
				}

        // This text repeats the SQL passed to the constructor. Change both together so they stay
        // identical.
        @Override
        public String getExecuteQuerySql() {
					return "SELECT XML_STRING, " +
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
                    "USER_OP_FLAG " + 
					"FROM " +
					"EVENTS " +
					"WHERE NODE_ID = ? AND EVENT_TYPE = 12 AND SUBMITTER = ? " +
					"ORDER BY EVENT_ID DESC";
				}
		
				 };
	}

/**
 * Method to retrieve XML for EVENT_TYPE/NODE_ID/NODE_TYPE, restricted to the given DVG when one is set.
 */
@Override
public Object retrieveXml(final String dvgName,
		final int eventType, final String nodeId, final int nodeType,
		final String ccName, final int maxRows) throws SQLException, NodeServiceException  {
	
		try {
			JdbcDbOperation dbOperation = null;
			// A null dvgName selects the unrestricted query. Any other value, even an empty
			// string, goes through the EVENTS_EXT join on DVG.
			if (dvgName == null) {
				dbOperation = retrieveXmlDbOper(eventType, nodeId, nodeType, ccName, maxRows);
			} else {
				dbOperation = retrieveXmlDbOper(dvgName, eventType, nodeId, nodeType, ccName, maxRows);
			}
			Object result = executeQuery(dbOperation);
			return result;
		} catch (SQLException ex) {
			throw ex;
		} catch (Exception ex) {
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CNCD038E", ""), ex);
			logger.error(nse);
			throw nse;
		}      
		}
	
	/**
	 * Builds the query for rows matching event type, node id and node type exactly.
	 */
	JdbcDbOperation retrieveXmlDbOper(final int eventType, final String nodeId, final int nodeType, final String ccName, final int maxRows) {
	
			 List l = new ArrayList();
			 // Bound in placeholder order: EVENT_TYPE, NODE_ID, NODE_TYPE. The ints are boxed so
			 // they go into the untyped parameter list.
			 l.add(new Integer(eventType));
			 l.add(nodeId);
			 l.add(new Integer(nodeType));
			 
			 // Create select database operation
		     JdbcDbOperation operation = new AbstractDatabaseCommand(
		    		 "SELECT XML_STRING, " +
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
		             "USER_OP_FLAG " + 
		    		 "FROM " +
		    		 "EVENTS " +
		    		 "WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? " +
		    		 "ORDER BY EVENT_ID DESC"
		    		  ,l) {
	
		        @Override
		        public Object executeQuery(Connection connection) throws Exception {
		        			List result = new ArrayList();
		        			PreparedStatement pstmt = null;
		        			try {
		        				pstmt = prepareStatement(connection);
		        				pstmt.setMaxRows(maxRows);
		        				ResultSet rs = pstmt.executeQuery();
		        				while (rs.next()) {
		        					String notificationXML = rs.getString("XML_STRING");
				                    notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
				                    result.add(notificationXML);
		        				}
		        				return result;
		        			} finally {
		        				close(pstmt);
		        			}
		        		}
	
		        // Must stay identical to the SQL given to the constructor above.
		        @Override
		        public String getExecuteQuerySql() {
		        			return "SELECT XML_STRING, " +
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
		                            "USER_OP_FLAG " + 
		    		 "FROM " +
		    		 "EVENTS " +
		    		 "WHERE EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? " +
		    		 "ORDER BY EVENT_ID DESC";
		    		}
	
		};
		
		return operation;
	}

/**
 * difFlag picks which query family runs, and dvgName picks the variant within it. Errors are
 * handled the same way as in the other retrieve methods.
 */
@Override
public Object retrieveGISProcEndXml(final String dvgName, 
		final String nodeId, final String ccName, final boolean difFlag, final int maxRows)throws SQLException, NodeServiceException {
	try {
		JdbcDbOperation dbOperation = null;
		// Monitoring business processes uses the BP query family. Otherwise the NotBP family is
		// used.
		if (difFlag) {
			// Monitoring business process(es).
			if (dvgName == null) {
				dbOperation = retrieveGISProcEndBP(nodeId, ccName, maxRows);
			} else {
				dbOperation = retrieveGISProcEndBP(dvgName, nodeId, ccName, maxRows);
			}
		} else {
			if (dvgName == null) {
				dbOperation = retrieveGISProcEndNotBP(nodeId, ccName, maxRows);
			} else {
				dbOperation = retrieveGISProcEndNotBP(dvgName, nodeId, ccName, maxRows);
			}
		}

		Object result = executeQuery(dbOperation);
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

/**
 * Builds a two-branch OR query. Rows from the first branch match on type, node and node type
 * alone. Rows from the second also need the isBP false marker in their XML. Both branches are
 * merged in one EVENT_ID descending order.
 */
JdbcDbOperation retrieveGISProcEndBP(
		final String nodeId,
		final String ccName, final int maxRows) {

	 // Parameters of the first OR'ed condition group
	 List l = new ArrayList();
	 // Six values, bound in placeholder order: type, node, node type for the first group, then the
	 // same three for the second. Reordering them swaps which group the literal values apply to.
	 l.add(new Integer(4));
	 l.add(nodeId);
	 l.add(new Integer(3));
	 
	 // Parameters of the second group, which only matches non-BP events
	 l.add(new Integer(14));
	 l.add(nodeId);
	 l.add(new Integer(3));
	 
	// Create select database operation
	 return new AbstractDatabaseCommand("SELECT XML_STRING, " +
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
	             "USER_OP_FLAG " + 
	 "FROM " +
	 "EVENTS " +
	 "WHERE " +
	 "(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ?) " +
	 "OR " +
	 "(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? AND XML_STRING LIKE '%<isBP>false</isBP>%') " +
	 "ORDER BY EVENT_ID DESC"
	  ,l) {

@Override
public Object executeQuery(Connection connection) throws Exception {
		List result = new ArrayList();
		PreparedStatement pstmt = null;
		try {
			pstmt = prepareStatement(connection);
			// The row limit applies to the merged result of both OR branches, not to each branch
			// separately.
			pstmt.setMaxRows(maxRows);
			ResultSet rs = pstmt.executeQuery();
			while (rs.next()) {
				String notificationXML = rs.getString("XML_STRING");
                notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
                result.add(notificationXML);
			}
			return result;
		} finally {
			close(pstmt);
		}
	}

// Must match the constructor's SQL text, including both OR groups.
@Override
public String getExecuteQuerySql() {
	return "SELECT XML_STRING, " +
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
            "USER_OP_FLAG " + 
	"FROM " +
	"EVENTS " +
	"WHERE " +
	"(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ?) " +
	"OR " +
	"(EVENT_TYPE = ? AND NODE_ID = ? AND NODE_TYPE = ? AND XML_STRING LIKE '%<isBP>false</isBP>%') " +
	"ORDER BY EVENT_ID DESC";
}

}; 
}

/**
 * Method to retrieve job XML for EVENT_TYPE/NODE_ID and specified DVG.
 */
JdbcDbOperation retrieveXmlDbOper(final String dvgName, final int eventType, final String nodeId, 
		final int nodeType, final String ccName, final int maxRows) {

	 // The first three values bind EVENT_TYPE, NODE_ID and DVG in that order for both database
	 // variants.
	 List l = new ArrayList();
	 l.add(new Integer(eventType));
	 l.add(nodeId);
	 l.add(dvgName);
	 // The MySQL form restricts the inner query with its own NODE_ID placeholder, so nodeId is
	 // bound a second time as the fourth value. The other form correlates E2.NODE_ID to E1.NODE_ID
	 // and needs only three values.
	 if(isMySQL()){//MySQL only
		 l.add(nodeId); //Need to add one more place holder if this is MySQL DB
		 // Matches on the (NODE_ID, PROC_ID, ORIG_NODE) row value in a subquery. Rows with a null
		 // PROC_ID are excluded from the inner set.
		 QUERY_TO_EXECUTE = "SELECT E1.*  FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? " +
				 "AND ( NODE_ID, PROC_ID , ORIG_NODE) IN  ( SELECT DISTINCT E2.NODE_ID, E2.PROC_ID, E2.ORIG_NODE FROM EVENTS E2, EVENTS_EXT X " +
				     						"WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E2.NODE_ID = ? AND E2.PROC_ID IS NOT NULL) ORDER BY E1.EVENT_ID DESC";
	 }else{//For Other DB
		 // Correlated EXISTS. E1 and E2 must agree on NODE_ID, PROC_ID and ORIG_NODE, and E2 must
		 // have an EVENTS_EXT row for the DVG.
		 QUERY_TO_EXECUTE = "SELECT E1.*  FROM EVENTS E1 WHERE E1.EVENT_TYPE = ? AND E1.NODE_ID = ? " +
				                    "AND EXISTS (SELECT * FROM  EVENTS E2, EVENTS_EXT X " +
				                    "WHERE X.DVG = ? AND E2.EVENT_ID = X.EVENT_ID AND E1.NODE_ID = E2.NODE_ID AND E1.PROC_ID = E2.PROC_ID AND E1.ORIG_NODE = E2.ORIG_NODE) " +
				                    "ORDER BY E1.EVENT_ID DESC";		 
	 } 
	 
	// Create select database operation
	 return new AbstractDatabaseCommand(
		QUERY_TO_EXECUTE
	 ,l) {

@Override
public Object executeQuery(Connection connection) throws Exception {
			List result = new ArrayList();
			PreparedStatement pstmt = null;
			try {
				pstmt = prepareStatement(connection);
				pstmt.setMaxRows(maxRows);
				ResultSet rs = pstmt.executeQuery();
				while (rs.next()) {
	                // The query selects E1.*, so XML_STRING and the other columns used per row
	                // come from the wildcard.
	                String notificationXML = rs.getString("XML_STRING");
                    notificationXML = SCCNotificationJdbcDAO.this.addColumnDataToXml(rs, notificationXML);
                    result.add(notificationXML);
				}
				return result;
			} finally {
				close(pstmt);
			}
		}

@Override
public String getExecuteQuerySql() {
			// Reads the field when called, not the value captured when this command was built.
			return SCCNotificationJdbcDAO.this.QUERY_TO_EXECUTE;
		}

};

}

}
