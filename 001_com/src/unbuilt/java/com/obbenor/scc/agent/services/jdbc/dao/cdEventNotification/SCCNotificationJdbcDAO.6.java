package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * Data access for notification rows in the EVENTS table and, for alert and rule lookups,
 * EVENTS_EXT. The batch writes are returned as JdbcDbOperation objects instead of being run here.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements SCCNotificationDAO {

  private static final Logger logger = Logger.Factory.getLogger(SCCNotificationJdbcDAO.class);

  public static final String SQL_INSERT;

  /**
   * Every event SELECT in this class lists the same columns in the same order, starting with
   * XML_STRING. Keep them in step when adding or moving a column. Newest first, with SEQ_NUM
   * ordering events that share a DATE_TIME.
   */
  private static final String arrivedFileSelectStmt = "SELECT XML_STRING, USER_DATA_1,"
  + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,"
  + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
  + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
  + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
  + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,"
  + "RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,"
  + "SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,"
  + "SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
  + "FROM EVENTS WHERE NODE_ID = ? AND PROC_ID = ? "
  + " AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  /**
   * Only the NODE_ID and DATE_TIME lower bound are bind parameters. The route key goes between
   * this string and routeSelectStmt2, inside the quoted LIKE literal, so it becomes part of the
   * SQL text. Any quote or % in it changes the pattern.
   */
  private static final String routeSelectStmt = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' AND DATE_TIME >= ? "
    + "AND XML_STRING LIKE '%<FG.ROUTE_KEY>"; // Remaining part of sql string is "</%'" added below
  
  /**
   * Closes the LIKE literal opened by routeSelectStmt. The key must sit between the two, so the
   * pattern matches "<FG.ROUTE_KEY>key</" anywhere in XML_STRING.
   */
  private static final String routeSelectStmt2 = "</%' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  private static final String deliverySelectStmt = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' AND DATE_TIME >= ? "
    + "AND XML_STRING LIKE '%<FG.DELIVERY_KEY>"; // Remaining part of sql string is "</%'" added below
  
  /**
   * Closes the LIKE literal opened by deliverySelectStmt, in the same way as routeSelectStmt2.
   */
  private static final String deliverySelectStmt2 = "</%' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";
  
  private static final String selectLastArrivedFiles = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,"
    + "SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
    + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
    + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,"
    + "PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,"
    + "RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,"
    + "SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,"
    + "SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'ArrivedFile' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  private static final String selectLastRoutes = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Route' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

  private static final String selectLastDeliveries = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND STEP_NAME = 'Delivery' ORDER BY DATE_TIME DESC, SEQ_NUM DESC";

    /**
     * Unlike the other event selects, this one is ordered by SERIAL_NUM, which it does not return.
     */
    private static final String statsSelectStmt = "SELECT XML_STRING, USER_DATA_1,"
    + "USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,"
    + "SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
    + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,"
    + "EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,"
    + "ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
    + "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
    + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
    + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG "
    + "FROM EVENTS WHERE NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ? ORDER BY SERIAL_NUM ";

  /**
   * Parameters are the SLC_SRC_EVENT_ID upper bound, then SLC_INSTANCE_ID. Only alerts not yet
   * deleted are returned.
   */
  private static final String GET_SLC_FROM_INSTANCE_ID =
    "SELECT SLC_SRC_EVENT_ID, SLC_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE ALERT " +
    "IS NOT NULL AND ALERT_DELETED IS NULL AND SLC_SRC_EVENT_ID <= ? " +
    "AND SLC_INSTANCE_ID =  ?";

  private static final String GET_SLC_FROM_INSTANCE_ID_EXT =
    "SELECT EVENTS.SLC_SRC_EVENT_ID, EVENTS.SLC_INSTANCE_ID, EVENTS.EVENT_ID FROM " +
    "EVENTS, EVENTS_EXT WHERE EVENTS_EXT.ALERT " +
    "IS NOT NULL AND EVENTS_EXT.ALERT_DELETED IS NULL AND EVENTS.SLC_SRC_EVENT_ID <= ? " +
    "AND EVENTS.SLC_INSTANCE_ID =  ? AND EVENTS_EXT.DVG = ? AND EVENTS.EVENT_ID = " +
    "EVENTS_EXT.EVENT_ID";

  private static final String GET_RULE_FROM_INSTANCE_ID =
    "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS WHERE RULE_INSTANCE_ID = ?";

  private static final String GET_RULE_FROM_INSTANCE_ID_EXT =
    "SELECT RULE_INSTANCE_ID, EVENT_ID FROM EVENTS_EXT WHERE RULE_INSTANCE_ID = ? AND DVG = ? ";

  /**
   * The ALERT IS NOT NULL AND ALERT_DELETED IS NULL guard means an already deleted or
   * never-alerted event updates 0 rows. Repeating the update changes nothing.
   */
  static final String UPDATE_EVENTS_LINKED = "UPDATE EVENTS " +
    "SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, " +
    "ALERT_DESC = ?, ALERT_UPD_TIME = ? " +
    "WHERE EVENT_ID = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

  /**
   * Takes four parameters (by, time, event id, DVG) because there is no ALERT_DESC here, unlike
   * UPDATE_EVENTS_LINKED.
   */
  static final String UPDATE_EVENTS_EXT_LINKED = "UPDATE EVENTS_EXT " +
    "SET ALERT_DELETED = 'Y', ALERT_DELETED_BY = ?, " +
    "ALERT_UPD_TIME = ? " +
     "WHERE EVENT_ID = ? AND DVG = ? AND ALERT IS NOT NULL AND ALERT_DELETED IS NULL ";

  /** This statement selects events for file count totals.*/
  private static final String SELECT_EVENT_FILE_COUNT_SQL = "SELECT "
  + "XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,"
  + "SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,"
  + "SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
  + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,"
  + "PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,"
  + "SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,"
  + "SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,"
  + "XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG " + "FROM EVENTS "
  + "WHERE EVENT_TYPE = 2 "
  + "AND NODE_ID = ?  AND ((DATE_TIME = ? AND SEQ_NUM > ?) OR (DATE_TIME > ? )) "
  + "ORDER BY DATE_TIME";
  
  /**
   * Counts the rows that SELECT_XML_PLUS_SQL pages through. Both conditions must stay the same as
   * in that query.
   */
  private static final String COUNT_XML_PLUS_SQL = "SELECT COUNT(*) FROM EVENTS WHERE " +
  		                                             "NODE_TYPE = '3' AND XFER IS NULL";
  /**
   * Keyset paging that resumes after the last (DATE_TIME, SEQ_NUM) seen. Parameters are date, seq,
   * then the same date again. For example, a last row of (T, 7) returns (T, 8) onward and then
   * anything after T. The ORDER BY must include both columns so the last row of a page is a valid
   * cursor.
   */
  private static final String SELECT_XML_PLUS_SQL = "SELECT EVENT_ID, DATE_TIME, SEQ_NUM, " +
  		                                              "PART_KEY, XML_STRING, EVENT_TYPE, " +
  		                                              "FILE_SIZE FROM EVENTS " +
  		                                              "WHERE ((DATE_TIME = ? AND SEQ_NUM > ?) " +
  		                                              "OR (DATE_TIME > ?)) " +
  		                                              "AND NODE_TYPE = '3' AND XFER IS NULL ORDER BY " +
  		                                              "DATE_TIME, SEQ_NUM";
  

  /**
   * Adds one batch entry per element, so the update counts come back in list order. XFER is always
   * set to "Y" or "N", which moves each updated row out of the XFER IS NULL set read by
   * COUNT_XML_PLUS_SQL and SELECT_XML_PLUS_SQL.
   */
  JdbcDbOperation updateXMLStringDbOper(final List<XMLStringPlus> updatedXmlStrings) {
    return new AbstractDatabaseCommand() {
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null; // Statement to use
        try {
          // This SQL text appears three times in this method. The copies must stay identical, or
          // getExecuteBatchSql would describe a different statement.
          pstmt = connection.prepareStatement("UPDATE EVENTS SET XML_STRING = ?," +
          		     " XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?");
          for (XMLStringPlus data : updatedXmlStrings) {
            pstmt.setString(1, data.getXmlString());
            pstmt.setString(2, data.isXfer() ? "Y" : "N");
            pstmt.setString(3, data.getXferDirection());
            pstmt.setString(4, data.getNodeName());
            pstmt.setLong(5, data.getEventID());
            pstmt.addBatch();
          }
          int[] result = pstmt.executeBatch();
          return result;
        } finally {
        	// Runs whether the batch succeeds or throws, so the statement never outlives this
        	// call.
        	close(pstmt);
        }
      }

      public String getExecuteBatchSql(int command) {
        String stmt = "UPDATE EVENTS SET XML_STRING = ?," +
        		          " XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?";

        // if the getExecuteBatchSql() method is called with an integer that is not less than
        // the size of the list of updatedXmlStrings, then set the command to 0.
        //
        try {
          DebuggablePreparedStatement dbs =
            new DebuggablePreparedStatement("UPDATE EVENTS SET XML_STRING = ?," +
                                            " XFER = ?, XFER_DIRECTION = ?, NODE_NAME = ? WHERE EVENT_ID = ?");
          if (command >= updatedXmlStrings.size()) {
            logger.warn("updateXMLStringDbOper.getExecuteBatchSql asked to get statement " +
                "that does not exist.  Total statements: "
                + updatedXmlStrings.size() + "  Statement requested: " + command);
            command = 0;
          }
          int index = 0;
          // Values are overwritten for each entry until index reaches command. The statement is
          // left holding the values of entry number command.
          for (XMLStringPlus data : updatedXmlStrings) {
            dbs.setString(1, data.getXmlString());
            dbs.setString(2, data.isXfer() ? "Y" : "N");
            dbs.setString(3, data.getXferDirection());
            dbs.setString(4, data.getNodeName());
            dbs.setLong(5, data.getEventID());
            if (index == command) {
              break;
            }
            index++;
          }
          stmt = dbs.getValueStatementAndPositionValuePairs();
          return stmt;
        } catch (Throwable t) {
          logger.warn("updateXMLStringDbOper.getExecuteBatchSql:" + t.getMessage());
        }
        return stmt;
      }

    };

  }

  /**
   * One batch entry per notification, bound by setSqlParmValues, so the counts come back in list
   * order.
   */
  JdbcDbOperation insertNotificationDbOper(final List<SCCNotification> notifs) {
    return new AbstractDatabaseCommand() {
      public int[] executeBatchUpdate(Connection connection) throws SQLException, MsgException {
        PreparedStatement pstmt = null; // Statement to use
        try {
          pstmt = connection.prepareStatement(SQL_INSERT);
          for (int i = 0; i < notifs.size(); i++) {
            SCCNotification notif = notifs.get(i);
            setSqlParmValues(notif, pstmt);
            pstmt.addBatch();
          }
          int[] result = pstmt.executeBatch();
          return result;
        } finally {
        	close(pstmt);
        }
      }

      public String getExecuteBatchSql(int command) {
        String stmt = SQL_INSERT;

        // if the getExecuteBatchSql() method is called with an integer that is not less than
        // the size of the list of notifications, then set the command to 0.
        //
        try {
          DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(SQL_INSERT);
          if (command >= notifs.size()) {
            logger.warn("insertNotifcationDbOper.getExecuteBatchSql asked to get statement " +
                "that does not exist.  Total statements: "
                + notifs.size() + "  Statement requested: " + command);
            command = 0;
          }
          // With an empty list, or a negative command, get throws. The catch below then returns
          // SQL_INSERT without values.
          setSqlParmValues(notifs.get(command), dbs);
          stmt = dbs.getValueStatementAndPositionValuePairs();
        } catch (Throwable t) {
          logger.warn("insertNotificationDbOper.getExecuteBatchSql:"
              + t.getMessage());
        }
        return stmt;
      }

    };
  }
}
