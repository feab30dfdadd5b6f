package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Builds the SQL used to store and update notification events in EVENTS and EVENTS_EXT.
 * setSqlParmValues maps each SCCNotification field to a fixed placeholder index of SQL_INSERT.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO
{
    private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);
    /**
     * When set, setSqlParmValues prints its trace to standard output.
     */
    public static boolean DEBUG;
    public static final String SQL_INSERT;
    private static boolean isSqlServer;

    protected void setSqlParmValues(SCCNotification notif, PreparedStatement pstmt) throws SQLException  {
        // This limit applies to process id, process name and original node only while isSqlServer
        // is still true after the check below.
        int MAX_MSSQL_INDEX_COL_SIZE = 145; // max chars kept for indexed columns on SQL Server

        // keep the SQL Server limits only while the process id, process name and original node
        // together are long enough to need them
        if (isSqlServer)
        {
            StringBuilder sb = new StringBuilder();
            // Null parts are appended as the text "null", which counts toward the 435-char
            // threshold.
            sb.append(notif.getProcessId()).append(notif.getProcessName()).append(notif.getOrigNode());

            // isSqlServer is static, so once one notification's process id, name and original node
            // come to fewer than 435 chars (3 * 145), it stays false. From then on every later
            // call uses the 255 limits.
            isSqlServer = isSqlServer && (sb.toString().length() >= ( MAX_MSSQL_INDEX_COL_SIZE * 3));
        }

        // JDBC binds by index, so setting 56 first has no effect on the statement. Every
        // placeholder in SQL_INSERT must still be bound before executeUpdate.
        pstmt.setString(56, truncateUTF8(SCCNotification.getControlCenterName(),10));
        pstmt.setLong(1, notif.getID());
        pstmt.setInt(2, notif.getEventType());
        pstmt.setString(3, truncateUTF8(notif.getNodeID(), 25));
        pstmt.setString(4, truncateUTF8(notif.getNodeType(), 19));
        pstmt.setString(5, truncateUTF8(notif.getMessageId(),255));
        pstmt.setString(6, notif.getConditionCode());
        if (isSqlServer)
        {
            pstmt.setString(7, truncateUTF8(notif.getProcessId(),MAX_MSSQL_INDEX_COL_SIZE));
        }
        else
        {
            pstmt.setString(7,truncateUTF8(notif.getProcessId(),255));
        }
        pstmt.setString(8,truncateUTF8(notif.getProcessName(),isSqlServer ? MAX_MSSQL_INDEX_COL_SIZE : 255));
        pstmt.setString(9,truncateUTF8(notif.getStepName(),255));
        pstmt.setString(10,truncateUTF8(notif.getSubmitter(),255));
        pstmt.setString(11,truncateUTF8(notif.getRemoteNode(),255));
        pstmt.setString(12,truncateUTF8(notif.getShortTxt(),255));

        pstmt.setLong(13, notif.getFileSizeValue());
        if (null != notif.getPercentComplete()) {
            // -1 is stored when percent complete is missing or reading it throws, so the column
            // never gets a null here.
            int value = -1;
            try {
                value = notif.getPercentComplete();
            } catch (Exception e) {
                // ignore exception and leave the value
            }
            pstmt.setInt(14, value);
        } else
            pstmt.setInt(14, -1);

        pstmt.setString(15,notif.getDateTimeAsString());

        // The XML is trimmed first and then cut to 4000 by truncateUTF8.
        pstmt.setString(16,  truncateUTF8(notif.createTrimmedXmlString(), 4000));

        pstmt.setString(17,truncateUTF8(notif.getSlaId(), 2048));

        //SLC data
        pstmt.setString(18,truncateUTF8(notif.getSlaSource1(),2048));
        pstmt.setString(19,truncateUTF8(notif.getSlaSource2(),2048));

        pstmt.setString(20, notif.getSlaInstanceId());
        pstmt.setString(21, notif.getSlaSourceEventId());

        pstmt.setString(27, truncateUTF8(notif.getSourceFile(),255));
        pstmt.setString(28, truncateUTF8(notif.getFromNode(),255));
        pstmt.setString(29, truncateUTF8(notif.getDestFile(),255));
        pstmt.setString(30, notif.getServerity());

        pstmt.setString(31, notif.getRuleId());
        pstmt.setString(32, notif.getActionID());


        // Index 23 holds the trap time and 24 the e-mail time, though they are set in the opposite
        // order. Keep each index paired with its getter, not with the line order.
        pstmt.setLong(22, notif.getSlaCompletionTime());
        pstmt.setLong(24, notif.getEMailCompletionTime());
        pstmt.setLong(23, notif.getTrapCompletionTime());
        pstmt.setLong(25, notif.getUserOpCompletionTime());
        if (DEBUG) {
            System.out.println("SCCNotificationJdbcDAO.setSqlParmValues() for notif=" + notif);
            System.out.println("  notif.isTriedMatchingRules()=" + notif.isTriedMatchingRules());
            System.out.println("  notif.isMatchesLinkedRule() =" + notif.isMatchesLinkedRule());
            System.out.println("  notif.isMatchesRule()       =" + notif.isMatchesRule());
        }

        // when no later update of this event is warranted, mark its actions as completed now
        if ( isDbUpdateWarranted(notif)) {
            pstmt.setLong(26, notif.getActionsCompletionTime());
            if (DEBUG) System.out.println("  +++ setting actions completed flag to "  + notif.getActionsCompletionTime() );
        } else {
            pstmt.setLong(26, System.currentTimeMillis());
            if (DEBUG) System.out.println("  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
        }

        pstmt.setString(33,  truncateUTF8(notif.getUserData1(),255));
        pstmt.setString(34,  truncateUTF8(notif.getUserData2(),255));
        pstmt.setString(35,  truncateUTF8(notif.getUserData3(),255));
        pstmt.setString(36,  truncateUTF8(notif.getUserData4(),255));

        pstmt.setString(37, truncateUTF8(notif.getOrigNode(), isSqlServer ? MAX_MSSQL_INDEX_COL_SIZE : 255));
        pstmt.setLong(38, notif.getStatSequenceNumber());

        // RULE_INSTANCE_ID
        if  (null != notif.getRuleInstanceId())
            pstmt.setLong(39, notif.getRuleInstanceId());
        else
            pstmt.setNull(39, java.sql.Types.NUMERIC);

        pstmt.setString(40,  truncateUTF8(notif.getServerData1(),255));
        pstmt.setString(41,  truncateUTF8(notif.getServerData2(),255));
        pstmt.setString(42,  truncateUTF8(notif.getServerData3(),255));
        pstmt.setString(43,  truncateUTF8(notif.getServerData4(),255));
        pstmt.setString(44,  truncateUTF8(notif.getServerData5(),255));
        pstmt.setString(45,  truncateUTF8(notif.getServerData6(),255));
        pstmt.setString(46,  truncateUTF8(notif.getServerData7(),255));
        pstmt.setString(47,  truncateUTF8(notif.getServerData8(),255));
        pstmt.setString(48,  truncateUTF8(notif.getServerData9(),255));
        pstmt.setString(49,  truncateUTF8(notif.getServerData10(),255));

        pstmt.setDate(50, notif.getLogDate());
        // The transfer flag is stored as "Y" or "N", never null.
        pstmt.setString(51,  notif.isTransfer() ?  "Y" : "N" );

        pstmt.setString(52,  notif.getDirection() );
        pstmt.setString(53,  truncateUTF8(notif.getNodeName(), 255) );
        pstmt.setString(54,  truncateUTF8(notif.getComponentId(), 25));
        pstmt.setString(55,  truncateUTF8(EventUtil.getTagXml(notif), 4000));
        // The event id is bound a second time at 57 only when the system property equals "true",
        // ignoring case. Without it, index 57 stays unbound.
        if("true".equalsIgnoreCase(System.getProperty("cc.emulate.sequences"))) {
            pstmt.setLong(57, notif.getID());
        }

    }
    /**
     * Builds the database operation that inserts a notification event.
     * @param notif the notification to insert
     * @return the insert operation
     */
    JdbcDbOperation insertNotificationDbOper(final SCCNotification notif)
    {
        // The command is built around the given notification, so each execution binds that
        // notification's current values.
        return new AbstractDatabaseCommand()
        {
            @Override
            public int executeUpdate(Connection connection) throws SQLException, MsgException
            {
                PreparedStatement pstmt = null;

                try
                {
                    // A new statement is prepared on each call and closed in finally, even when
                    // binding or the update throws.
                    pstmt = connection.prepareStatement(SQL_INSERT);
                    setSqlParmValues(notif, pstmt);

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
                // If binding fails for any Throwable, the caller gets the unbound SQL_INSERT text
                // instead of an exception.
                String stmt = SQL_INSERT;
                try
                {
                    // This reuses setSqlParmValues, so the text returned matches the values
                    // executeUpdate would bind.
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(SQL_INSERT);
                    setSqlParmValues(notif, dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                }
                catch (Throwable t)
                {
                    // log and fall back to the plain statement
                    logger.warn("insertNotificationDbOper.getExecuteUpdateSql:"+t.getMessage());
                }

                return stmt;
            }

        };
    }

    private final String SQL_UPDATE_XML = "UPDATE EVENTS SET XML_STRING = ?, XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?";
    public static  final String UPDATE_ACTIONS_COMPLETED  = "UPDATE EVENTS SET ACTIONS_COMPLETED = ?  " +
            ", ALERT = ?, RULE_ID = ?, ACTION_ID = ? , XML_STRING = ?, TRAP_FLAG = ?, EMAIL_FLAG = ?, USER_OP_FLAG = ? " +
            ", SLC_FLAG = ?, RULE_INSTANCE_ID = ? WHERE EVENT_ID = ?";

    public static final String UPDATE_ACTIONS_COMPLETED_EXT  = "UPDATE EVENTS_EXT SET RULE_ID = ?, ACTION_ID = ?, RULE_INSTANCE_ID = ?, EMAIL_FLAG = ?, TRAP_FLAG = ?, USER_OP_FLAG = ? " +
            ", ACTIONS_COMPLETED = ?, ALERT = ? WHERE EVENT_ID = ? AND DVG = ?";

    public static final String DELETE_EVENT = "DELETE FROM EVENTS WHERE EVENT_ID = ?";
    public static final String DELETE_ALL    = "DELETE FROM EVENTS";

    public static  final String DELETE_EXT_ALL = "DELETE FROM EVENTS_EXT";

    /**
     * %events% must be replaced with an event-id condition before this text is prepared. The bare
     * text is not valid SQL.
     */
    static final String UPDATE_EVENTS_NONSLC  = "UPDATE EVENTS SET ALERT_DELETED='Y', ALERT_DELETED_BY=?, ALERT_DESC=?,  ALERT_UPD_TIME=? WHERE %events% ";
    /**
     * DVG is bound before the replaced %events% condition, so it takes the third placeholder.
     */
    static final String UPDATE_EVENTS_EXT_NONSLC  = "UPDATE EVENTS_EXT SET ALERT_DELETED='Y', ALERT_DELETED_BY=?,  ALERT_UPD_TIME=? WHERE DVG=? AND ( %events% ) ";

    private static final String UPDATE_ALERTS_BY_EVENT_ID = "UPDATE EVENTS SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_DESC=?, ALERT_UPD_TIME=? WHERE EVENT_ID=?";
    private static final String UPDATE_ALERTS_EXT_BY_EVENT_ID =  "UPDATE EVENTS_EXT SET ALERT_DELETED=?, ALERT_DELETED_BY=?, ALERT_UPD_TIME=? WHERE EVENT_ID=? AND DVG=?";

    /**
     * The leading space lets this clause be appended directly after a table name or SET list.
     */
    private static final String ALERTS_BY_SLC_INSTANCE_ID = " WHERE SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL";
    private static final String ALERTS_BY_SLC_INSTANCE_ID_EXT = " WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ?";

    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID = "SELECT EVENT_ID FROM EVENTS " + ALERTS_BY_SLC_INSTANCE_ID;

    /**
     * The SQL Server variants add WITH(NOLOCK), so the select reads without taking shared locks
     * and may see uncommitted rows.
     */
    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_MSSQL = "SELECT EVENT_ID FROM EVENTS WITH(NOLOCK)" + ALERTS_BY_SLC_INSTANCE_ID;
    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_EXT = "SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT " + ALERTS_BY_SLC_INSTANCE_ID_EXT;
    private static final String SELECT_ALERTS_BY_SLC_INSTANCE_ID_EXT_MSSQL = "SELECT EVENTS_EXT.EVENT_ID FROM EVENTS, EVENTS_EXT WITH(NOLOCK)" + ALERTS_BY_SLC_INSTANCE_ID_EXT;

    private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID = "UPDATE EVENTS SET ALERT_DELETED = ?, ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? " + ALERTS_BY_SLC_INSTANCE_ID;
    /**
     * Other databases mark extension rows through a correlated IN subquery on EVENTS.
     */
    private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT = "UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENT_ID FROM EVENTS WHERE EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS_EXT.DVG = ? AND EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID)";
    /**
     * The MySQL variant uses a multi-table UPDATE join over EVENTS_EXT and EVENTS instead of the
     * subquery.
     */
    private static final String UPDATE_ALERTS_BY_SLC_INSTANCE_ID_EXT_MYSQL = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " + ALERTS_BY_SLC_INSTANCE_ID_EXT;
    private static final String UPDATE_ALERTS_BY_EVENT_ID_EXT = "UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = ?, EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID = ?";

    private static final String GET_EVENTINFO_FROM_EVENT = "SELECT SLC_INSTANCE_ID, SLC_SRC_EVENT_ID, RULE_INSTANCE_ID FROM EVENTS WHERE EVENT_ID =  ?";
    private static final String GET_EVENTINFO_EVENT_EXT = "SELECT RULE_INSTANCE_ID FROM EVENTS_EXT WHERE EVENT_ID = ? AND DVG = ? ";

    /**
     * SLC_SRC_EVENT_ID <= ? clears every still-open alert of the same SLC instance up to and
     * including the given source event.
     */
    static final String UPDATE_EVENTS_SLC  = "UPDATE EVENTS SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, ALERT_DESC = ?, ALERT_UPD_TIME = ? WHERE SLC_SRC_EVENT_ID <= ? AND SLC_INSTANCE_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

    private static final String UPDATE_EVENTS_EXT_SLC_MYSQL = "UPDATE EVENTS_EXT, EVENTS SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? " +
            " WHERE EVENTS.EVENT_ID = EVENTS_EXT.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND " +
            "EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL ";

    private static final String UPDATE_EVENTS_EXT_SLC ="UPDATE EVENTS_EXT SET EVENTS_EXT.ALERT_DELETED = 'Y', EVENTS_EXT.ALERT_DELETED_BY = ?, EVENTS_EXT.ALERT_UPD_TIME = ? WHERE EVENTS_EXT.EVENT_ID IN (SELECT EVENTS.EVENT_ID FROM EVENTS "+
            " WHERE EVENTS_EXT.EVENT_ID = EVENTS.EVENT_ID AND EVENTS_EXT.DVG = ? AND EVENTS.SLC_SRC_EVENT_ID <= ? AND " +
            "EVENTS.SLC_INSTANCE_ID = ? AND EVENTS_EXT.ALERT IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL)";

    private static final String GET_EVENT_XML = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE EVENT_ID=?";

    private static final String EVENT_ID_IN_CLAUSE = " EVENT_ID IN (";
    private static final String CLOSE_PAREN_CLAUSE = ") ";
    private static final String OR_CLAUSE = "OR";

    /**
     * The columns and their order match GET_EVENT_XML. Rows come back in SERIAL_NUM order within
     * the inclusive date range.
     */
    private static final String SQL_SELECT_STATS_DATE  = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? AND DATE_TIME >= ? AND DATE_TIME <= ? ORDER BY SERIAL_NUM";
}
