/*
 * Finds message IDs that appear in CC_ALERT but have no CC_SERVER_MESSAGE row for the same server
 * type, and registers each one with the short message of its alert's event. addUnknownMessages
 * drives the flow: it builds a JdbcDbOperation from one of the three factory methods and runs it
 * through the inherited executeQuery. It first lists distinct node types, then the missing IDs for
 * each type, then the text for each ID. Results come back as Objects, so each call site casts
 * them. Failures are logged, not thrown.
 */
package com.obbenor.scc.agent.services.jdbc.dao.alert;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.JDBCServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseDelegate;
import com.obbenor.scc.agent.services.jdbc.dao.serverMessage.ServerMessageJdbcDAO;
import com.obbenor.scc.agent.services.node.ServerMessagesUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class AlertJdbcDAO extends RecoverableDAO implements AlertDAO {

    private static final Logger logger = Logger.Factory.getLogger(ServerMessageJdbcDAO.class);
    /**
     * Separate named logger for SQL text; each command writes its query here at debug level from
     * its finally block, so the text is logged whether the query succeeds or fails.
     */
    private static final Logger queryLogger = Logger.Factory.getLogger("SqlQueryLog");

    /**
     * Node types come back as strings and are parsed to int in addUnknownMessages.
     */
    private static final String SQL_TO_GET_LIST_OF_SERVER_TYPES = "SELECT DISTINCT  NODE_TYPE_ID FROM CC_ALERT";

    /**
     * Both placeholders receive the same serverType value: the first is matched against the
     * alert's node type, the second against the message table's server type.
     */
    private static final String NON_EXISTENT_SERVER_MESSAGES = "SELECT DISTINCT MSG_ID FROM CC_ALERT  " +
            "WHERE NODE_TYPE_ID = ?  " +
            "AND MSG_ID NOT IN   (SELECT MSG_ID FROM CC_SERVER_MESSAGE WHERE SERVER_TYPE = ?)";

    /**
     * Joins each alert to its event to reach the event's short message.
     */
    private static final String RETRIEVE_MESSAGE_TEXT = "SELECT EVENTS.SHORT_MSG FROM CC_ALERT," +
            "EVENTS WHERE CC_ALERT.EVENT_ID = EVENTS.EVENT_ID AND CC_ALERT.MSG_ID = ? AND " +
            "CC_ALERT.NODE_TYPE_ID = ?";

    public AlertJdbcDAO(DatabaseDelegate databaseDelegate) {
        super(databaseDelegate);
    }

    @Override
    public void addUnknownMessages() {
        // The outer catch only sees a failure while listing server types; failures for a single
        // type are caught inside the loop.
        try {
            JdbcDbOperation serverTypeDbOperation = retrieveListOfServerTypes();
            List<String> serverTypes = (List<String>) executeQuery(serverTypeDbOperation);
            for (String serverTypeStr : serverTypes) {
                try {
                    // A non-numeric node type throws NumberFormatException here, which the inner
                    // catch logs before moving on to the next type.
                    int serverType = Integer.parseInt(serverTypeStr);

                    JdbcDbOperation messageIdsDbOperation = getNonExistentServerMessagesDbOper(serverType);
                    List<String> messageIds = (List<String>) executeQuery(messageIdsDbOperation);
                    logger.info("Non Existent Message IDs in the sever message table are: " + messageIds);
                    for (String aMessageId : messageIds) {
                        // For server type 3, only IDs starting with FG are added; for example
                        // FG001 is kept while XY001 is skipped.
                        if (serverType == 3 && !aMessageId.startsWith("FG")) {
                            continue;
                        }
                        JdbcDbOperation messageTextDbOperation = retrieveMessageText(serverType, aMessageId);
                        String messageText = (String) executeQuery(messageTextDbOperation);
                        // A null here means the join found no row; a row whose SHORT_MSG is null
                        // yields the placeholder text instead, so that ID is still added.
                        if (messageText != null) {
                            ServerMessagesUtil svrMsgUtil = new ServerMessagesUtil();
                            svrMsgUtil.addMessage(serverType, aMessageId, messageText);
                        }
                    }
                } catch (Throwable th) {
                    // Catching Throwable means one failing server type, even one failing with an
                    // Error, does not stop the remaining types.
                    logger.warn("Unable to add non-existent messageIds for serverType :" + serverTypeStr, th);
                }
            }
        } catch (Exception ex) {
            logger.warn("Error while finding server message id existence", ex);
        }
    }

    /**
     * Command with no parameters, run through a plain Statement; it returns a List of node type
     * IDs read as strings, which is empty when CC_ALERT has no rows.
     */
    JdbcDbOperation retrieveListOfServerTypes() {
        return new AbstractDatabaseCommand() {
            public Object executeQuery(Connection connection) throws Exception {
                List serverTypeList = new ArrayList();

                Statement stmt = null;
                ResultSet rs = null;

                try {
                    stmt = connection.createStatement();
                    rs = stmt.executeQuery(SQL_TO_GET_LIST_OF_SERVER_TYPES);

                    while (rs != null && rs.next()) {
                        serverTypeList.add(rs.getString(1));
                    }
                    return serverTypeList;
                } finally {
                    if (queryLogger.isDebug())
                        queryLogger.debug(SQL_TO_GET_LIST_OF_SERVER_TYPES);

                    // The result set is closed before the statement, in finally, so both are
                    // released even when reading throws.
                    close(rs);
                    close(stmt);
                }
            }

            public String getExecuteQuerySql() {
                return SQL_TO_GET_LIST_OF_SERVER_TYPES;
            }
        };
    }

    /**
     * The parameter list handed to AbstractDatabaseCommand follows the query's placeholder order:
     * the type as a String, then as an Integer. For example, type 2 becomes "2" and 2.
     */
    JdbcDbOperation getNonExistentServerMessagesDbOper(final int serverType) {
        List parms = new ArrayList();
        parms.add(serverType + "");
        parms.add(new Integer(serverType));

        return new AbstractDatabaseCommand(NON_EXISTENT_SERVER_MESSAGES, parms) {
            public Object executeQuery(Connection connection) throws Exception {
                List messageIdsList = new ArrayList();

                ResultSet rs = null;
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();


                    // Each row adds one MSG_ID; DISTINCT in the query keeps repeats out of the
                    // list.
                    while (rs != null && rs.next()) {
                        messageIdsList.add(rs.getString(1));
                    }
                    return messageIdsList;
                } finally {
                    if (queryLogger.isDebug())
                        queryLogger.debug(NON_EXISTENT_SERVER_MESSAGES);

                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return AlertJdbcDAO.NON_EXISTENT_SERVER_MESSAGES;
            }
        };
    }

    /**
     * The parameters follow the query's placeholders: message ID first, then server type as an
     * Integer.
     */
    JdbcDbOperation retrieveMessageText(final int serverType, final String messageId) {
        List parms = new ArrayList();
        parms.add(messageId);
        parms.add(new Integer(serverType));
        // The statement runs the DB-type-adjusted SQL, while getExecuteQuerySql and the debug log
        // report the unadjusted RETRIEVE_MESSAGE_TEXT.
        String adjustedQuery = JDBCServiceUtil.adjustActiveAlertsSQLQueryBasedOnDBType(RETRIEVE_MESSAGE_TEXT, 1);
        return new AbstractDatabaseCommand(adjustedQuery, parms) {
            public Object executeQuery(Connection connection) throws Exception {
                String messageText = null;

                ResultSet rs = null;
                PreparedStatement pstmt = null;

                try {
                    pstmt = prepareStatement(connection);
                    rs = pstmt.executeQuery();


                    // If the join yields several rows, the last row's text wins; with no rows
                    // messageText stays null, which the caller treats as nothing to add.
                    while (rs != null && rs.next()) {
                        Object result = rs.getString(1);
                        if (result == null) {
                            messageText = "Message Text Not Available";
                        } else {
                            messageText = (String)result;
                        }
                    }
                    return messageText;

                } finally {
                    if (queryLogger.isDebug())
                        queryLogger.debug(RETRIEVE_MESSAGE_TEXT);

                    close(rs);
                    close(pstmt);
                }
            }

            public String getExecuteQuerySql() {
                return RETRIEVE_MESSAGE_TEXT;
            }
        };
    }
}
