package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads EVENTS rows for one node, filtered by STEP_NAME ('ArrivedFile', 'Route', 'Delivery') or by
 * process. Each read is wrapped as a JdbcDbOperation and run through the inherited executeQuery.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {
	private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

	/**
	 * Builds the newest-first ArrivedFile query for one node and one PROC_ID. maxRows caps the
	 * rows read.
	 */
	JdbcDbOperation getArrivedFileStatsDbOperation(final String nodeId, final String arrivedFileKey, final int maxRows){

		// The bind order must follow the placeholders: nodeId fills NODE_ID, and arrivedFileKey
		// fills PROC_ID.
		List l=new ArrayList();
		l.add(nodeId);
		l.add(arrivedFileKey);

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand(

		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

		"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

		"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

		"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

		"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

		"FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC",l){
			
			

			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// The query orders by EVENT_ID DESC, so a limit of 5 keeps the 5 most recent
					// ArrivedFile events.
					setMaxRows(pstmt, maxRows);
					// This text must match the constructor SQL and getExecuteQuerySql word for
					// word. Editing only one copy makes them disagree.
					stats = getStats( pstmt, "SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

								"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

								"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

								"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

								"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

								"FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC");
				} finally {
					// This reset runs even when the query fails, and 0 is the JDBC value for "no
					// row limit". If prepareStatement threw, pstmt is still null when this line
					// and close run.
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	
				"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ?  AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC";}};
		return cmd;
	}

	@Override
	public List getRouteStats(String nodeId, String routeKey, int count, String date)
			throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getRouteStatsDbOperation(nodeId, routeKey, count, date);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			// Every failure, whether building or running the query, is logged and rethrown as
			// CCNS038E with the node id. The empty list is only returned if nothing fails.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
 			throw nse;
		}
		return stats;
	}

	/**
	 * Builds the newest-first Route query for one node. It covers events at or after date whose
	 * XML carries the route key.
	 */
	JdbcDbOperation getRouteStatsDbOperation(final String nodeId, final String routeKey, final int maxRows, final String date){

		// The query is kept in one final local, so the bound SQL, the statement and
		// getExecuteQuerySql cannot drift apart.
		final String query =
			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

			"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

			"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

			"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

			"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

			"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ? AND " +

			"XML_STRING LIKE ? ORDER BY EVENT_ID DESC";

		// The bind order must follow the placeholders: NODE_ID, then DATE_TIME, then the
		// XML_STRING LIKE pattern.
		List l =new ArrayList();
		l.add(nodeId);
		l.add(date);
		// route key is bound as a parameter rather than concatenated into the SQL
		l.add("%<FG.ROUTE_KEY>"+routeKey+"</%");

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand( query,l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, query);
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	query;}};
			
		return cmd;
	}




	@Override
	public List getDeliveryStats(String nodeId, String deliveryKey, int count, String date)
			throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getDeliveryStatsDbOperation(nodeId, deliveryKey, count, date);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			// Every failure is logged and rethrown as CCNS038E with the node id, so callers never
			// get a partial list.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);

			throw nse;
		}
		return stats;
	}

	/**
	 * Builds the newest-first Delivery query for one node. It covers events at or after date whose
	 * XML carries the delivery key.
	 */
	JdbcDbOperation getDeliveryStatsDbOperation(final String nodeId, final String deliveryKey, final int maxRows, final String date){

		final String query =
			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ? AND XML_STRING LIKE ? " +

				"ORDER BY EVENT_ID DESC";



		// The bind order must follow the placeholders: NODE_ID, then DATE_TIME, then the
		// XML_STRING LIKE pattern.
		List l =new ArrayList();
		l.add(nodeId);
		l.add(date);
		// delivery key is bound as a parameter rather than concatenated into the SQL
		l.add("%<FG.DELIVERY_KEY>"+deliveryKey+"</%");

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand( query,l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, query);
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	query;}};
			
		return cmd;
	}




	@Override
	public List getArrivedFileStats(String nodeId, int count) throws NodeServiceException {
		// This returns the ArrivedFile events for the node, newest first, at most count rows.
		return getFgStats("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

					"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

					"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

					"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

					"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

					"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY EVENT_ID DESC", nodeId, count );

	}





	@Override
	public List getRouteStats(String nodeId, int count) throws NodeServiceException {
		// This returns the Route events for the node, newest first, at most count rows.
		return getFgStats("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY EVENT_ID DESC", nodeId, count );
	}



	@Override
	public List getDeliveryStats(String nodeId, int count) throws NodeServiceException {
		// This returns the Delivery events for the node, newest first, at most count rows.
		return getFgStats("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY EVENT_ID DESC", nodeId, count );
	}

	/**
	 * This is shared by the three node-only queries. count becomes the statement's row limit.
	 */
	private List getFgStats(String query, String nodeId, int count) throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getStatsDbOperation(query, nodeId, count);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			// Every failure is logged and rethrown as CCNS038E with the node id.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
 			throw nse;
		}
		return stats;
	}

	/**
	 * Wraps a caller-supplied query with nodeId as its single parameter and maxRows as its row
	 * limit.
	 */
	JdbcDbOperation getStatsDbOperation(final String query, final String nodeId, final int maxRows){

		// Only nodeId is bound, so every query passed here must contain exactly one placeholder,
		// for NODE_ID.
		List l =new ArrayList();
		l.add(nodeId);
		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand( query,l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					setMaxRows(pstmt, maxRows);
					stats = getStats( pstmt, query);
				} finally {
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	query;}};
			
		return cmd;
	}


	@Override
	public List getStats(String nodeId, String pName, String pNumber,
			int maxRows) throws NodeServiceException {
		List stats = new ArrayList();
		try{
			JdbcDbOperation dbOperation = getStatsForProcessDbOperation(nodeId, pName, pNumber, maxRows);
			stats= (List)executeQuery(dbOperation);
		}
		catch ( Exception ex ) {
			// Every failure is logged and rethrown as CCNS038E with the node id.
			NodeServiceException nse = new NodeServiceException(new EngineMessage("CCNS038E", nodeId), ex);
			logger.error(nse);
 			throw nse;
		}
		return stats;
	}

	/**
	 * Builds the query for every event of one process on one node, in ascending EVENT_ID order.
	 */
	JdbcDbOperation getStatsForProcessDbOperation(final String nodeId, final String pName, final String pNumber,
			final int maxRows){

		// The bind order must follow the placeholders: nodeId for NODE_ID, pName for PROC_NAME,
		// pNumber for PROC_ID.
		List l =new ArrayList();
		l.add(nodeId);
		l.add(pName);
		l.add(pNumber);

		AbstractDatabaseCommand cmd = new AbstractDatabaseCommand("SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

				"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

				"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

				"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

				"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

				"FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ",l){


			@Override
			public Object executeQuery(Connection connection) throws Exception,
					NodeServiceException {

				List stats = new ArrayList();
				PreparedStatement pstmt = null;
				try {
					pstmt = prepareStatement(connection);
					// The order here is EVENT_ID ascending, unlike the other queries. A limit of
					// 10 therefore keeps the 10 oldest events of the process, not the newest.
					setMaxRows(pstmt, maxRows);
					// This text must match the constructor SQL and getExecuteQuerySql word for
					// word. Editing only one copy makes them disagree.
					stats = getStats( pstmt, 

			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

			"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

			"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

			"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

			"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

			"FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ");
				} finally {
					// This reset runs even when the query fails, and 0 is the JDBC value for "no
					// row limit". If prepareStatement threw, pstmt is still null here.
					setMaxRows(pstmt, 0);
					close(pstmt);
				}

				return stats;


			}
			@Override
			public String getExecuteQuerySql(){
				return	
			"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3," +

			"SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +

			"ACTION_ID,ACTIONS_COMPLETED,ALERT,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID," +

			"NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM," +

			"SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,USER_OP_FLAG " +

			"FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY EVENT_ID ";}};
		return cmd;
	}

}
