package com.obbenor.scc.agent.services.node.gis.dao;

import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.NoOpExceptionHandler;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.RetryHandler;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class GISJdbcDAO extends RecoverableDAO implements GISDAO {
	static final String procNameSQL =
		"SELECT XML_STRING, USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
		+ "FROM EVENTS WHERE PROC_ID = ? AND NODE_ID = ? "
		+ "ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

	public GISJdbcDAO(DatabaseDelegate databaseDelegate) {
		super(databaseDelegate);
		this.setExceptionHandler(new NoOpExceptionHandler());
		this.setRetryHandler(new RetryHandler());
	}

	/**
	 * Returns the proc Name.
	 * 
	 * Select XMLString from EVENTS where PROC_ID = workFlowId and NODE_ID = serviceId order by DATE_TIME DESC, SEQ_NUM DESC
	 * Executes Query, Get first record from result set and return it.
	 * 
	 * @param String ccName is not used
	 * @param String serviceId = NODE_ID
	 * @param String workFlowId = PROC_ID 
	 * @return String
	 */
	public String getProcNameForWFID(String ccName, String serviceId, String workFlowId) throws Exception {
		List params = new ArrayList();
		params.add(workFlowId);
		params.add(serviceId);
		JdbcDbOperation dbOperation = getProcNameForWFIDDBOper(params);
		return (String) executeQuery(dbOperation);
	}

	/**
	 * Returns getProcNameForWF DBOperation
	 * 
	 * Select XMLString from EVENTS where PROC_ID = workFlowId and NODE_ID = serviceId order by DATE_TIME DESC, SEQ_NUM DESC
	 * 
	 * @param List with workflowId and serviceId
	 * @return JdbcDbOperation
	 */
	JdbcDbOperation getProcNameForWFIDDBOper(List params) {
		return new AbstractDatabaseCommand(procNameSQL, params) {
			public String executeQuery(Connection connection) throws Exception {
				PreparedStatement pstmt = null;
				String s = null;
				try {
					pstmt = prepareStatement(connection);
					pstmt.setMaxRows(1);

					ResultSet rs = pstmt.executeQuery();
					while (rs.next()) {
						s = rs.getString(1);
						//Append the remaining column data to the XML
						s = GISJdbcDAO.this.addColumnDataToXml(rs, s);
					}
					return s;
				} finally {
					close(pstmt);
				}
			}
		};
	}

}
