/*
 * Loads legacy alerts from the EVENTS and EVENTS_EXT tables into CC_ALERT. initialize gives two
 * SELECT statements to the inherited executeBatchInsertion, and createEntity, the overridden row
 * hook, turns each result row into one alert entity. The isDvg field is true during the joined
 * EVENTS_EXT pass and false during the EVENTS-only pass, which tells createEntity whether a DVG
 * column exists. After both passes, handleDuplicateAlerts runs status updates over CC_ALERT. The
 * IS_ALL_ALERT_RELOAD engine property decides whether every alert row is loaded or only rows
 * without a positive serial number.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.EventType;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Rule;
import com.ibm.cc.model.SLC;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.Alert;
import com.obbenor.component.common.EventNotification;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.db.jdbc.SimpleConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.app.TenxRuntime;
import com.ibm.tenx.db.Entity;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.install.EventRepositoryConfigurator;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.services.node.AlertMessageUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Format;
import java.text.MessageFormat;

public class AlertInitializerJdbcDao extends InitializerJdbcDAO
{




	private   static final Logger s_log=LogManager.getLogger(AlertInitializerJdbcDao.class);
	/**
	 * Supplies ALERT_ID values; createEntity takes one per row before it reads any column.
	 */
	private final SequenceGenerator _alertSeqGen=new SequenceGenerator("CC_ALERT","ALERT_ID","CC_ALERT_SEQ",1);
	/**
	 * createEntity reads the DVG column only while this is set, because the EVENTS-only query does
	 * not select that column.
	 */
	private boolean isDvg;

	private static AlertInitializerJdbcDao alertInitializerJdbcDao=null;
	private static final String ALERT_UPD_TIME = "ALERT_UPD_TIME";
	private static final String ALERT_DELETED_BY = "ALERT_DELETED_BY";
	/**
	 * The EVENTS-only query repeats this list inline, so any change here must be made there too.
	 */
	public static final String COMMON_COLUMNS = "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,DEST_FILE,EVENT_TYPE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,SHORT_MSG,SLC_ID,SLC_INSTANCE_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,SEQ_NUM,CC_NAME,SERIAL_NUM";
	/**
	 * The joined query qualifies these columns with EVENTS_EXT through addPrefixToClumns, and the
	 * EVENTS-only query reads them plainly. The aliases keep result names identical, so
	 * createEntity reads both passes the same way.
	 */
	public static final String DIFF_COLUMNS = "ALERT,ALERT_DELETED,DATE_TIME,RULE_ID,RULE_INSTANCE_ID,EVENT_ID,PART_KEY,ALERT_UPD_TIME,ALERT_DELETED_BY";
	public static final String EVENTS_EXT_PREFIX = "EVENTS_EXT";


    public static AlertInitializerJdbcDao getInstance(){
    	if(alertInitializerJdbcDao==null) alertInitializerJdbcDao = new AlertInitializerJdbcDao();
    	return alertInitializerJdbcDao;
    }




    /**
     * Qualifies each comma-separated column with the prefix and aliases it back to its bare name.
     * For example, "DVG,ALERT" with "EVENTS_EXT" gives "EVENTS_EXT.DVG AS DVG,EVENTS_EXT.ALERT AS
     * ALERT".
     */
    public static String addPrefixToClumns(String columnsString, String prefix){
    	StringBuffer buf = new StringBuffer();

    	if(columnsString != null){
	    	String[] columns  = columnsString.split(",");
	    	for (String column : columns){
	    		buf.append(prefix + "." + column);
	    		buf.append(" AS " +column);
	    		buf.append(",");
	    	}
    	}
    	buf.deleteCharAt(buf.length()-1);
    	return buf.toString();

    }




	public void initialize() {
		isDvg =true;

		String getAlertsFromEventsExtSQL = "";

		// Prefixes are needed because these columns exist in both joined tables. Unless a full
		// reload is set, only rows whose SERIAL_NUM is null or below 1 are taken.
		if(isAllAlertReload())
			getAlertsFromEventsExtSQL = "SELECT " + addPrefixToClumns("DVG," + DIFF_COLUMNS, EVENTS_EXT_PREFIX)  + ","  + COMMON_COLUMNS + " FROM EVENTS,EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.ALERT IS NOT NULL" ;
		else
		getAlertsFromEventsExtSQL = "SELECT " + addPrefixToClumns("DVG," + DIFF_COLUMNS, EVENTS_EXT_PREFIX)  + ","  + COMMON_COLUMNS + " FROM EVENTS,EVENTS_EXT WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.ALERT IS NOT NULL AND (EVENTS.SERIAL_NUM IS NULL OR EVENTS.SERIAL_NUM<1)" ;

		// isDvg must already be true here, since createEntity checks it for every row of this
		// batch.
		executeBatchInsertion(getAlertsFromEventsExtSQL);

		// Cleared so that rows from EVENTS alone never look up the DVG column.
		isDvg =false;

		String getAlertsFromEventsSQL = "";
		if(isAllAlertReload())
			getAlertsFromEventsSQL = "SELECT " + DIFF_COLUMNS + ",USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,DEST_FILE,EVENT_TYPE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,SHORT_MSG,SLC_ID,SLC_INSTANCE_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,SEQ_NUM,CC_NAME,SERIAL_NUM FROM EVENTS WHERE ALERT IS NOT NULL";
		else
		getAlertsFromEventsSQL = "SELECT " + DIFF_COLUMNS + ",USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,DEST_FILE,EVENT_TYPE,FROM_NODE,MSG_ID,NODE_ID,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,SHORT_MSG,SLC_ID,SLC_INSTANCE_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,SEQ_NUM,CC_NAME,SERIAL_NUM FROM EVENTS WHERE ALERT IS NOT NULL AND (SERIAL_NUM IS NULL OR SERIAL_NUM<1)";
		executeBatchInsertion(getAlertsFromEventsSQL);

		handleDuplicateAlerts();
	}

	/**
	 * The property is created as false when absent. It is converted through its string form, so a
	 * Boolean true or the text "true" in any case gives true, and any other value gives false.
	 */
	public static boolean isAllAlertReload(){
		Object object = EventRepositoryConfigurator.getOrCreateEngineProperty("IS_ALL_ALERT_RELOAD",  false);
		if(object==null) return false;
		return Boolean.valueOf(String.valueOf(object));
	}

	/**
	 * Runs one update for each of the eight combinations of active or handled, SLC or rule
	 * instance, and with or without DVG. It commits them together, then sets rows still at status
	 * 3 or 4 to 2. A SQLException is logged, not rethrown, and the connection is closed in every
	 * case.
	 */
	private void handleDuplicateAlerts() {
		Connection con = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			boolean [] conditions = new boolean []{true, false};
			for (boolean isActiveAlert : conditions) {
				for (boolean isSlcInstance : conditions) {
					// This loop variable shadows the isDvg field, which stays unchanged.
					for (boolean isDvg : conditions) {
						JDBCUtil.executePreparedStatementUpdate(con, getRelatedUpdateSql(isActiveAlert,isSlcInstance,isDvg), false);
					}
				}
			}
			con.commit();
			JDBCUtil.executePreparedStatementUpdate(con, "UPDATE CC_ALERT SET STATUS_TYPE=2 WHERE STATUS_TYPE=3 OR STATUS_TYPE=4", true);

		} catch (SQLException e) {
			e.printStackTrace();
			getLogger().error(e);
		} finally {
			close(null,null,con);
		}
	}

	/**
	 * Fills the four pattern slots: the new status ({0}: 1 for active, 0 for handled), the legacy
	 * status to match ({1}), and the instance column that must be non-null and is grouped by ({2},
	 * {3}). For example, active with rule instance and DVG sets status 1 on the highest EVENT_ID
	 * among LEGACY_ACTIVE rows for each RULE_INSTANCE_ID and DVG_ID.
	 */
	private String getRelatedUpdateSql(boolean isActiveAlert, boolean isSlcInstance, boolean isDvg) {
		String slcInstanceId = "SLC_INSTANCE_ID";
		String ruleInstanceId = "RULE_INSTANCE_ID";
		int activeStatusType = 1;
		int handledStatusType = 0;
		String sql = null;
		if (isActiveAlert && isSlcInstance) {
			sql = MessageFormat.format(getSQLPattern(isSlcInstance, isDvg), activeStatusType, Alert.StatusType.LEGACY_ACTIVE.getCode(), slcInstanceId, slcInstanceId);
		} else if (!isActiveAlert && isSlcInstance) {
			sql = MessageFormat.format(getSQLPattern(isSlcInstance, isDvg), handledStatusType, Alert.StatusType.LEGACY_HANDLED.getCode(), slcInstanceId, slcInstanceId);
		} else if (isActiveAlert && !isSlcInstance) {
			sql = MessageFormat.format(getSQLPattern(isSlcInstance, isDvg), activeStatusType, Alert.StatusType.LEGACY_ACTIVE.getCode(), ruleInstanceId, ruleInstanceId);
		} else {
			sql = MessageFormat.format(getSQLPattern(isSlcInstance, isDvg), handledStatusType, Alert.StatusType.LEGACY_HANDLED.getCode(), ruleInstanceId, ruleInstanceId);
		}
		return sql;
	}

	/**
	 * Builds an UPDATE that targets the highest EVENT_ID in each group of SERIAL_NUM 0 rows that
	 * have a severity and one given status. Rule-instance groups also require SLC_INSTANCE_ID to
	 * be null, so alerts with an SLC instance are handled only in the SLC pass. The outer DVG_ID
	 * test repeats the inner one, so only rows of the same kind are updated.
	 */
	private String getSQLPattern(boolean isSLC, boolean isDvg) {
		String sqlPattern1 = "UPDATE CC_ALERT SET STATUS_TYPE={0} WHERE EVENT_ID IN (SELECT MAX(EVENT_ID) FROM CC_ALERT WHERE SEVERITY IS NOT NULL AND STATUS_TYPE={1} AND {2} IS NOT NULL AND SERIAL_NUM=0";
		String sqlPattern2 = "";
		if (!isSLC) {
			sqlPattern1 += " AND SLC_INSTANCE_ID IS NULL";
		}

		if (isDvg) {
			sqlPattern1 += " AND DVG_ID IS NOT NULL";
			sqlPattern2 += " GROUP BY {3},DVG_ID) AND DVG_ID IS NOT NULL";
		} else {
			sqlPattern1 += " AND DVG_ID IS NULL";
			sqlPattern2 += " GROUP BY {3}) AND DVG_ID IS NULL";
		}
		return sqlPattern1 + sqlPattern2;
	}

	/**
	 * Rows with neither instance id get ACTIVE or HANDLED, and all others get the LEGACY variants.
	 * In both cases a row is active only when ALERT is set and ALERT_DELETED is null.
	 */
	private Alert.StatusType getAlertStatusType(ResultSet rs) throws SQLException {
		if (rs.getString("SLC_INSTANCE_ID")==null&&rs.getString("RULE_INSTANCE_ID")==null) {
			if (rs.getString("ALERT")!=null && rs.getString("ALERT_DELETED")==null ) {
				return Alert.StatusType.ACTIVE;
			} else {
				return Alert.StatusType.HANDLED;
			}
		} else {
			if (rs.getString("ALERT")!=null && rs.getString("ALERT_DELETED")==null ) {
				return Alert.StatusType.LEGACY_ACTIVE;
			} else {
				return Alert.StatusType.LEGACY_HANDLED;
			}
		}
	}



	/**
	 * Resolves DVG, server, node type, rule, SLC, event type and user by name or key, truncating
	 * text to the lengths used. Any exception, such as an unparsable DATE_TIME or a non-numeric
	 * ALERT, is logged and yields null for that row.
	 */
	@Override
	public Entity createEntity(ResultSet rs) {
		try{

		     com.ibm.cc.model.Alert alert = com.ibm.cc.model.Alert.newInstance();
		     long seqId = _alertSeqGen.getNextSequence();
		     alert.setId(seqId);

		     Long eventId= rs.getLong("EVENT_ID");
		     alert.setEventId(eventId);

             if(isDvg){
            	 String dvgName = rs.getString("DVG");
            	 if(dvgName!=null)
            	 {
         			// The same 255-character value is used for the lookup and for the stored name,
         			// so the two stay consistent.
         			DataVisibilityGroup dataVisibilityGroup = DataVisibilityGroup.
         					findByName (StringUtil.truncateString(dvgName , 255 ));
         			alert.setDvg(dataVisibilityGroup);
            	 alert.setDvgName(StringUtil.truncateString(dvgName , 255 ));
            	 }
             }


             Alert.StatusType statusType = getAlertStatusType(rs);
    		 alert.setStatusType(statusType);

             alert.setSlcInstanceId (rs.getLong("SLC_INSTANCE_ID"));

             alert.setRuleInstanceId(rs.getLong("RULE_INSTANCE_ID"));

     		if (rs.getString("NODE_ID") != null) {
    			Server server = Server.findByName(StringUtil.truncateString(rs.getString("NODE_ID"), 25));
    			alert.setServer(server);
    		}

    		String nodeType = StringUtil.truncateString(rs.getString("NODE_TYPE"), 19);
    		// When AlertMessageUtil treats the value as unknown, the unknown node type is stored
    		// instead of a key lookup.
    		if (AlertMessageUtil.isNodeTypeUnknown(nodeType)) {
    			alert.setNodeType(NodeType.getUnknownNodeType());
    		}
    		else {
    			NodeType nodeTypeEntity = NodeType.findByKey(nodeType);
    			alert.setNodeType(nodeTypeEntity);
    		}

		    Rule rule = Rule.findByName (StringUtil.truncateString(rs.getString("RULE_ID") ,255 ));
             alert.setRule(rule);
             alert.setRuleName(StringUtil.truncateString(rs.getString("RULE_ID") ,255 ));

             SLC slc = SLC.findByName(StringUtil.truncateString(rs.getString("SLC_ID") , 2048 ));
             alert.setSlc(slc);
             alert.setSlcName(StringUtil.truncateString(rs.getString("SLC_ID") ,2048 ));
             
             EventType eventType = EventType.findByKey(rs.getString("EVENT_TYPE"), false);
             alert.setEventType(eventType);

             ControlCenterUser modifiedBy = ControlCenterUser.findByUsername(rs.getString(ALERT_DELETED_BY));
             alert.setModifiedBy(modifiedBy);

     		Format format = EventNotification.getDateFormat();

     		String creationDateTime = rs.getString("DATE_TIME");
    		if(creationDateTime != null){
    			alert.setDateTime(creationDateTime);
    			// Both the raw text and the date parsed with EventNotification's format are kept.
    			java.util.Date creationDate = (java.util.Date)format.parseObject(creationDateTime);
    			alert.setCreationDate(creationDate);
    		}

    		Long modificationDateTime = rs.getLong(ALERT_UPD_TIME);
    		// wasNull detects SQL NULL here, since getLong returns 0 for it.
    		if(modificationDateTime != null && !rs.wasNull()){
	    		java.util.Date date = new java.sql.Date(modificationDateTime);
	    		alert.setModificationDate(date);
    		}

    		java.sql.Date partitionDate = rs.getDate("PART_KEY");
    		alert.setPartitionKey(partitionDate);


             String msgId = StringUtil.truncateString(rs.getString("MSG_ID"), 255);
             if(msgId != null)
            	 alert.setMsgId(msgId);
             else
            	 alert.setMsgId("Not Available"); //default when no message id is present

             alert.setSerialNum(rs.getLong("SERIAL_NUM"));

             // Only the first character of ALERT is used; for example, "3" gives severity 3.
             alert.setSeverity (Integer.valueOf(StringUtil.truncateString(rs.getString("ALERT") , 1 )));

             alert.setProcessId(StringUtil.truncateString(rs.getString("PROC_ID") , 255));

             // Replaces the earlier getLong value, so a NULL instance id is stored as null instead
             // of 0.
             String slcInstanceId = rs.getString("SLC_INSTANCE_ID");
             if(slcInstanceId !=null) alert.setSlcInstanceId(Long.valueOf(slcInstanceId));
             else alert.setSlcInstanceId(null);

             String ruleInstanceId = rs.getString("RULE_INSTANCE_ID");
             if(ruleInstanceId !=null) alert.setRuleInstanceId(Long.valueOf(ruleInstanceId));
             else alert.setRuleInstanceId(null);

             alert.setSeqNum(rs.getLong("SEQ_NUM"));
             alert.setCcName(StringUtil.truncateString(rs.getString("CC_NAME") , 10 ));

             return alert;

		}catch(Exception e){
			s_log.error(e);
			e.printStackTrace();
			return null;
		}
	}



	@Override
	public Logger getLogger() {return s_log;}



	/**
	 * Standalone run: installs the local connection manager, sets up the runtime, empties
	 * CC_ALERT, runs initialize on a new instance, and tears down. A failed truncate is only
	 * printed.
	 */
	public static void main(String[] args) {
		SequenceGenerator seq = new SequenceGenerator("CC_ALERT","ALERT_ID","CC_ALERT_SEQ",1);
		try {
			TenxRuntime.setConnectionManager(new MyConnectionManager());
		} catch (SQLException e){
	        throw new BaseRuntimeException(e);

	    }
		Tenx.setUp();
		Connection con = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			JDBCUtil.executePreparedStatementUpdate(con, "truncate table cc_alert", true);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		AlertInitializerJdbcDao alertInitializer = new AlertInitializerJdbcDao();
		alertInitializer.initialize();

		Tenx.tearDown();
	}


    /**
     * Connection manager with fixed settings, used only by main.
     */
    private static final class MyConnectionManager extends SimpleConnectionManager {

        private MyConnectionManager() throws SQLException {
            super("oracle.jdbc.driver.OracleDriver","jdbc:oracle:thin:@127.0.0.1:1521:XE","SCC61","<password>",10);
        }
    }



}
