package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.cd.sdk.MsgException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.services.jdbc.DebuggablePreparedStatement;
import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.jdbc.dao.AbstractDatabaseCommand;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDbOperation;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.EventHandlerPerformance;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes event notifications and their per-dataview-group rows in EVENTS_EXT. SQLExceptions reach
 * callers unchanged, and any other failure is wrapped in a NodeServiceException and logged once.
 */
public class SCCNotificationJdbcDAO extends RecoverableDAO implements
        SCCNotificationDAO {

    private static final Logger logger = Logger.Factory
            .getLogger(SCCNotificationJdbcDAO.class);

    /**
     * Set to true to print debug output to standard out.
     */
    public static boolean DEBUG = false;

    /**
     * When true, the whole list goes to ProcessSummaryService in one call. When false (the
     * default), starts and ends are sorted out here first.
     */
    private static boolean NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY;

    /** keep track of the last time we generated a "took too long" event */
    private static long lastTimeWeGeneratedTookTooLongEvent = 0;

    /**
     * Thresholds are in milliseconds and are compared with the elapsed time of the main insert, or
     * of the update.
     */
    private static int WARN_INSERT_TIME;
    private static int WARN_UPDATE_TIME;

    /*
     * Maximum number of event entries that can be inserted in a single batch
     */
    private static int BATCH_INSERT_LIMIT;
   
    /**
     * Returns null if a column cannot be read or if NodeNotification rejects the XML, so callers
     * must handle a null result.
     */
    private NodeNotification createNotification(NodeService ns,
            ResultSet rs) {
        if (logger.isDebug())
            logger.debug("Creating notification for incompelete event  ");

        boolean error = false;
        String eventXml = null;
        long eventID = 0L;
        long seqNum = 0L;

        try {
            // Extended columns are added back into the event XML
            eventXml = rs.getString("XML_STRING");
            // Extended columns are merged in before the XML is parsed, so the notification sees
            // them.
            eventXml = addColumnDataToXml(rs, eventXml);

            eventID = rs.getLong("EVENT_ID");
            seqNum = rs.getLong("SEQ_NUM");
        } catch (SQLException s) {
            error = true;
            logger.error(new EngineMessage("CREC003E"), s);
        }
        if (error) {
            return null;
        }
        NodeNotification notif = null;
        try {
            notif = new NodeNotification(ns, eventXml);

        } catch (Exception ioe) {
            logger.error(new EngineMessage("CREC002E"), ioe);
        }
        return notif;
    }

    /**
     * Inserts a notification. Errors other than SQL errors are rethrown as
     * NodeServiceException.
     * @param notif
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final SCCNotification notif)
            throws SQLException, NodeServiceException {
        // Same as the full overload, with duplicates reported, no node and no metrics.
        insertNotification(notif, false, null);
    }

    /**
     * Inserts a notification. Errors other than SQL errors are rethrown as
     * NodeServiceException.
     * @param notif
     * @param ignoreDuplicateError
     *            ignore an error for a row that is already there?
     * @param node
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final SCCNotification notif,
            final boolean ignoreDuplicateError, final NodeService node)
            throws SQLException, NodeServiceException {
        insertNotification(notif, ignoreDuplicateError, node, null);
    }

    /**
     * Inserts a notification and its extension rows. Errors other than SQL
     * errors are rethrown as NodeServiceException.
     * @param notif
     * @param ignoreDuplicateError
     *            ignore an error for a row that is already there?
     * @param node
     * @param metric
     *            receives timings, may be null
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final SCCNotification notif,
            final boolean ignoreDuplicateError, final NodeService node,
            final Metrics metric) throws SQLException, NodeServiceException {

        if (DEBUG) {
            System.out
                    .println("**** SCCNotificationJdbcDAO.insertNotification(SCCNotification)");
            System.out.println("  " + notif);
        }

        long startTime = 0L;
        long totalTime = 0L;
        try {
            final JdbcDbOperation dbOperation = insertNotificationDbOper(notif);

            // The clock starts after the operation is built, so building it is not timed. The
            // overall metric at the end runs from here and includes the ext rows and the process
            // summary calls.
            startTime = System.currentTimeMillis();

            executeUpdate(dbOperation, ignoreDuplicateError);

            totalTime = (System.currentTimeMillis() - startTime);
            if (metric != null) {
                metric.addTime("SCCNotif.insertNotification.executeUpdate",
                        totalTime);
            }

            EventHandlerPerformance.incrementEventInserts();
            EventHandlerPerformance.incrementEventInsertTime(totalTime);

            // Only notifications with non-global dvgs get EVENTS_EXT rows. The main row is written
            // first.
            if (notif.hasNonGlobalDvgs()) {

                long startInsertNotifExt = System.currentTimeMillis();
                insertNotificationExt(notif, ignoreDuplicateError);
                if (metric != null) {
                    metric.addTime(
                            "SCCNotif.insertNotification.insertNotificationExt",
                            (System.currentTimeMillis() - startInsertNotifExt));
                }
            }

        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final NodeServiceException nse = new NodeServiceException(
                    new EngineMessage("CJDB031E", notif.toString(),
                            ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }

        // This is reached only when every insert succeeded. A failure skips the slow-insert
        // warning and the process summary update.
        generateInsertTookTooLongEventIfAppropriate(totalTime);
        
        long kpssiStart = System.currentTimeMillis();
        // The single notification is wrapped in a list so the list-based process summary path can
        // be reused.
        List<SCCNotification> notifs = new ArrayList<SCCNotification>(1);
        notifs.add(notif);
        // ProcessSummaryService is told only after the rows are stored.
        keepProcessSummaryServiceInformed(notifs, metric);
        if (metric != null) {
            metric.addTime("SCCNotif.insertNotification.keepProcessSummaryServiceInformed",
                    System.currentTimeMillis() - kpssiStart);
        }
        
        long endTime = System.currentTimeMillis();
        
        if (metric != null) {
            metric.addTime("SCCNotif.insertNotification",
                    (endTime - startTime));
        }
    }

    private void generateInsertTookTooLongEventIfAppropriate(long totalTime) {
        broadcastTookTooLongEventIfAppropriate(totalTime, WARN_INSERT_TIME, "CCTR135I");
    }

    private void generateUpdateTookTooLongEventIfAppropriate(long totalTime) {
        broadcastTookTooLongEventIfAppropriate(totalTime, WARN_UPDATE_TIME, "CCTR137I");
    }

    /**
     * lastTimeWeGeneratedTookTooLongEvent is static and shared by the insert and update warnings.
     * A slow insert warning therefore also holds back a slow update warning for the next hour,
     * across all instances.
     */
    private void broadcastTookTooLongEventIfAppropriate(long totalTime, int warnTime,
            String warnMsg) {
        // At most once an hour, if an event's db operation took too long,
        // log a warning and broadcast an event
        if (SCCAgentContext.getSCCAgent() != null
                && ((System.currentTimeMillis() - lastTimeWeGeneratedTookTooLongEvent) > MILLIS_PER_HOUR)
                && totalTime >= warnTime) {
            final SCCNotification warningNotif = new SCCNotification(this);
            warningNotif.setDateTime();

            warningNotif.setEventType("15");

            // This may be node, configurator, or engine
            final String nodeId = SCCAgentContext.getSCCAgent().getServiceId();
            warningNotif.setNodeId(nodeId);

            warningNotif.setNodeType(NodeTypesCatalog.CC_STR);

            // The elapsed milliseconds are passed as the message parameter. For example, a 4200 ms
            // insert gives "4200".
            final EngineMessage em = new EngineMessage(warnMsg, totalTime
                    + "");
            warningNotif.setMsgId(warnMsg);
            warningNotif.setShortText(em.getMessage());
            logger.warn(em);
            SCCAgent.getEventBroadCaster().sendNotification(warningNotif);

            // The timestamp is updated only after the send returns. If sending throws, the next
            // slow operation tries again.
            lastTimeWeGeneratedTookTooLongEvent = System.currentTimeMillis();
        }
    }

    /**
     * Method for inserting the SCC Event Notification for a specific
     * DataviewGroup into the events_ext table.
     */
    private void insertNotificationExt(SCCNotification notif,
            boolean ignoreDuplicateError) throws Exception {
        long startTime = 0L;
        long endTime = 0L;

        final JdbcDbOperation dbOperation = insertNotificationExtDbOper(notif);
        startTime = System.currentTimeMillis();
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        // The whole ext batch counts as one insert in the statistics, however many rows it holds.
        EventHandlerPerformance.incrementEventInserts();

        // increment total insert time for avg insert time calculation
        EventHandlerPerformance.incrementEventInsertTime((endTime - startTime));

    }

    /**
     * Method for inserting the SCC Event Notification for a specific
     * DataviewGroup into the events_ext table.
     * @param notifs 
     */
    private void insertNotificationExt(List<SCCNotification> notifs,
            boolean ignoreDuplicateError) throws Exception {
        long startTime = 0L;
        long endTime = 0L;

        final JdbcDbOperation dbOperation = insertNotificationExtDbOper(notifs);
        startTime = System.currentTimeMillis();
        executeBatchUpdate(dbOperation, ignoreDuplicateError);
        endTime = System.currentTimeMillis();

        // One insert is counted per batch here, while the main list insert counts one per
        // notification.
        EventHandlerPerformance.incrementEventInserts();

        // increment total insert time for avg insert time calculation
        EventHandlerPerformance.incrementEventInsertTime((endTime - startTime));

    }

    /**
     * Query to insert a row into the events_ext table.
     */
    private JdbcDbOperation insertNotificationExtDbOper(
            final SCCNotification notif) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection)
                    throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    // The rows are queued in the same order as getDvgValues(). getExecuteBatchSql
                    // relies on batch entry n matching dvg n.
                    List<String> dvgs = notif.getDvgValues();
                    for (String dvg : dvgs) {
                        // The end result of all this is to figure out a dvgName
                        // and give it its sql_parm_ext_values
                        if (pstmt == null) {
                            // The statement is prepared once, on the first dvg, and reused for
                            // every row in the batch.
                            pstmt = connection
                                    .prepareStatement("INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                        }
                        // If you make a change to this statement, be sure to update appropriate
                        // getExecuteBatchSql() method below.
                        setSqlParmExtValues(notif, dvg, pstmt);
                        pstmt.addBatch();
                    }
                    int[] result = pstmt.executeBatch();
    
                    return result;
                } finally {
                    // Closed in finally, so a failed bind or executeBatch still releases the
                    // statement.
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteBatchSql(int command) {
                // This is the fallback return value, the unbound SQL text, used when building the
                // debug text fails.
                String stmt = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"; // Must be same as statement above
               
                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                            "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"); // Must be same as statement above
                    List<String> dvgs = notif.getDvgValues();
                    // Batch entry n maps to dvg n. An index out of range is logged and replaced
                    // with 0 so that some text can still be shown.
                    if (command >= dvgs.size()) {
                        // This is unexpected, so log a warn
                        logger.warn(
                                "insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "
                                        + dvgs.size()
                                        + "  Statement requested: " + command);
                        command = 0; // just get first statement
                    }
                    String dvg = dvgs.get(command);
                    // The same binder as the real insert is used, so the debug text shows the same
                    // values in the same positions.
                    setSqlParmExtValues(notif, dvg, dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertNotificationDbOper.getExecuteBatchSql:" + 
                            t.getMessage());
                }
                return stmt;
            }
        };
    }

    /**
     * Query to insert a row for each dvg into the events_ext table.
     */
    private JdbcDbOperation insertNotificationExtDbOper(
            final List<SCCNotification> notifs) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(Connection connection)
                    throws SQLException, MsgException {
                PreparedStatement pstmt = null;
                try {
                    // Rows are queued notification by notification, and within each in dvg order.
                    // getExecuteBatchSql walks them in that same order.
                    for (SCCNotification notif : notifs) {
                        List<String> dvgs = notif.getDvgValues();
                        for (String dvg : dvgs) {
                            // The end result of all this is to figure out a
                            // dvgName
                            // and give it its sql_parm_ext_values
                            if (pstmt == null) {
                                pstmt = connection
                                        .prepareStatement("INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
                            }
                            // If you make a change to this statement, be sure to update appropriate
                            // getExecuteBatchSql() method below.
                            setSqlParmExtValues(notif, dvg, pstmt);
                            pstmt.addBatch();
                        }
                    }
                    int[] result = pstmt.executeBatch();

                    return result;
                } finally {
                    close(pstmt);
                }
            }

            @Override
            public String getExecuteBatchSql(int command) {
                String stmt = "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"; // Must be same as statement above

                try {
                    DebuggablePreparedStatement dbs = new DebuggablePreparedStatement(
                            "INSERT INTO EVENTS_EXT (EVENT_ID, DVG, PART_KEY, RULE_ID, ACTION_ID, RULE_INSTANCE_ID, EMAIL_FLAG, TRAP_FLAG, USER_OP_FLAG, ACTIONS_COMPLETED, ALERT, DATE_TIME ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"); // Must be same as statement above

                    // Find the notification that holds the requested
                    // statement index
                    int index = command;
                    SCCNotification theNotif = null;
                    for (SCCNotification notif : notifs) {
                        int notifDvgs = notif.getDvgValues().size();
                        index -= notifDvgs;
                        if (index < 0) {
                            // We are in the notification for this command
                            theNotif = notif;
                            break;
                        } // end if
                        command -= notifDvgs;
                    } // end for

                    // If command is past the total row count, theNotif stays null. The resulting
                    // exception is caught below and the unbound SQL text is returned.
                    List<String> dvgs = theNotif.getDvgValues();
                    if (command >= dvgs.size()) {
                        // This is unexpected, so log a warn
                        logger.warn(
                                "insertNotifcationDbOper.getExecuteBatchSql asked to get statement that does not exist.  Total statements: "
                                        + dvgs.size()
                                        + "  Statement requested: " + command);
                        command = 0; // just get first statement
                    }
                    String dvg = dvgs.get(command);
                    setSqlParmExtValues(theNotif, dvg, dbs);
                    stmt = dbs.getValueStatementAndPositionValuePairs();
                } catch (Throwable t) {
                    logger.warn("insertNotificationDbOper.getExecuteBatchSql:" +
                            t.getMessage());
                }
                return stmt;
            }
        };
    }

    /**
     * @see SCCNotificationDAO::updateXMLData(List<XMLStringPlus> updateXmlStrings)
     */
    @Override
    public void updateXMLData(List<XMLStringPlus> updatedXmlStrings)
            throws Exception {

        try {
            long startTime = 0L;
            long endTime = 0L;

            final JdbcDbOperation dbOperation = updateXMLStringDbOper(updatedXmlStrings);

            startTime = System.currentTimeMillis();
            // Duplicate errors are always ignored for XML updates.
            executeBatchUpdate(dbOperation, true);
            endTime = System.currentTimeMillis();

            // Each updated string counts as one insert in the statistics.
            EventHandlerPerformance.incrementEventInserts(updatedXmlStrings
                    .size());
            // increment total insert time for avg insert time calculation
            EventHandlerPerformance
                    .incrementEventInsertTime((endTime - startTime));
        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            final NodeServiceException nse = new NodeServiceException(
                    new EngineMessage("CJDB034E",
                            "(from updateXMLData)", ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }
    }

    /**
     * Inserts a list of notifications. Errors other than SQL errors are
     * rethrown as NodeServiceException.
     * @param notifs
     * @throws SQLException
     * @throws NodeServiceException
     */
    @Override
    public void insertNotification(final List<SCCNotification> notifs,
            final boolean ignoreDuplicateError, final NodeService node)
            throws SQLException, NodeServiceException {
        insertNotification(notifs, ignoreDuplicateError, node, null);
    }

    /**
     * Same flow as the single insert: the main rows go in one batch, then the ext rows in
     * row-limited batches, then the warning check and the process summary.
     */
    @Override
    public void insertNotification(final List<SCCNotification> notifs,
            final boolean ignoreDuplicateError, final NodeService node,
            final Metrics metric) throws SQLException, NodeServiceException {

        long startTime = 0L;
        long totalTime = 0L;
        try {
            final JdbcDbOperation dbOperation = insertNotificationDbOper(notifs);

            startTime = System.currentTimeMillis();
            executeBatchUpdate(dbOperation, ignoreDuplicateError);
            totalTime = (System.currentTimeMillis() - startTime);
            if (metric != null) {
                metric.addTime(
                        "SCCNotif.insertNotification-list.executeBatchUpdate",
                        totalTime);
            }

            EventHandlerPerformance.incrementEventInserts(notifs.size());
            // increment total insert time for avg insert time calculation
            EventHandlerPerformance.incrementEventInsertTime(totalTime);

            if (DEBUG) {
                System.out
                        .println("**** SCCNotificationJdbcDAO.insertNotification(List<SCCNotification>) with this many notifications: "
                                + notifs.size());

                for (SCCNotification notif : notifs) {
                    System.out.println("  " + notif);
                }
            }

            // Insert all ext rows in batches of at most BATCH_INSERT_LIMIT
            // statements

            int batchSize = 0;
            List<SCCNotification> batch = new ArrayList<SCCNotification>();

            long startInsertNotifExt = System.currentTimeMillis();
            for (SCCNotification notif : notifs) {
                // Notifications without non-global dvgs add no rows and are left out of the
                // batches.
                if (notif.hasNonGlobalDvgs()) {
                    batch.add(notif);
                    batchSize += notif.getDvgValues().size();
                    if (batchSize >= BATCH_INSERT_LIMIT) {
                        insertNotificationExt(batch, ignoreDuplicateError);
                        // The batch list is reused after flushing, so insertNotificationExt must
                        // not keep a reference to it.
                        batch.clear();
                        batchSize = 0;
                    } // end if
                } // end if
            } // end for

            // Flushes the remainder that stayed below the limit.
            if (batch.size() > 0) {
                insertNotificationExt(batch, ignoreDuplicateError);
            } // end if
            if (metric != null) {
                metric.addTime("SCCNotif.insertNotification-list.insertNotificationExt",
                        (System.currentTimeMillis() - startInsertNotifExt));
            }

        } catch (SQLException ex) {
            throw ex;
        } catch (Exception ex) {
            // The wrapped error lists every notification in the call, not only the one that
            // failed.
            String notifList = null;
            final SCCNotification[] notifArray = notifs
                    .toArray(new SCCNotification[0]);
            notifList = Arrays.toString(notifArray);
            final NodeServiceException nse = new NodeServiceException(
                    new EngineMessage("CJDB034E", notifList,
                            ex.getMessage()), ex);
            logger.error(nse);
            throw nse;
        }

        generateInsertTookTooLongEventIfAppropriate(totalTime);

        long kpssiStart = System.currentTimeMillis();
        keepProcessSummaryServiceInformed(notifs, metric);
        if (metric != null) {
            metric.addTime("SCCNotif.insertNotification-list.keepProcessSummaryServiceInformed",
                    System.currentTimeMillis() - kpssiStart);
        }
        long endTime = System.currentTimeMillis();
        if (metric != null) {
            metric.addTime("SCCNotif.insertNotification-list",
                    (endTime - startTime));
        }
    }

    /**
     * @param notifs
     *            - For each notif in the collection, notify the
     *            ProcessSummaryService of PROCESS_START and PROCESS_END events.
     */
    public void keepProcessSummaryServiceInformed(List<SCCNotification> notifs, Metrics metric) {

        long start = System.currentTimeMillis();
        if (NOTIFY_PROCESS_SUMMARY_SERVICE_ASYNCHRONOUSLY) {
            ProcessSummaryService.getInstance()
                    .keepProcessSummaryServiceInformed(notifs);
        } else {

            List<SCCNotification> startNotifs = new ArrayList<SCCNotification>(
                    notifs.size());
            List<SCCNotification> endNotifs = new ArrayList<SCCNotification>(
                    notifs.size());

            for (SCCNotification notif : notifs) {
                // Event types 4, 14 and 17 end a process, 3 starts one
                if ((notif.getEventType() == 4)
                        || (notif.getEventType() == 14)
                        || (notif.getEventType() == 17)) {
                    endNotifs.add(notif);
                } else if (notif.getEventType() == 3) {
                    startNotifs.add(notif);
                }
            }
            // If we have any PROCESS_STARTED events, notify the Process Summary
            // Service
            if (startNotifs.size() > 0) {
                // Starts are passed on before ends, so a start and an end in the same list reach
                // the service in that order.
                ProcessSummaryService.getInstance().recordProcessStart(
                        startNotifs);
            }

            // If we have any events that should end a process, notify the
            // Process Summary Service
            if (endNotifs.size() > 0) {
                ProcessSummaryService.getInstance()
                        .notifyProcessEnded(endNotifs);
            }
        }
        if (metric != null) {
            metric.addTime("SCCNotificationJdbcDAO.keepProcessSummaryServiceInformed",
                    System.currentTimeMillis() - start);
        }
    }

    /**
     * Binds the event id and the dvg to the statement.
     */
    protected void setSqlParmRptExtValues(SCCNotification notif, String dvg
            ,PreparedStatement pstmt) throws SQLException {
        pstmt.setLong(1, notif.getID());
        pstmt.setString(2, dvg);
    }

    /**
     * Binding positions 1 to 12 must match the column order of the EVENTS_EXT INSERT text used by
     * both the batch and the debug paths.
     */
    protected void setSqlParmExtValues(SCCNotification notif, String dvg
            ,PreparedStatement pstmt) throws SQLException {
        pstmt.setLong(1, notif.getID());
        pstmt.setString(2, dvg);
        pstmt.setDate(3, notif.getLogDate());
        pstmt.setString(4, notif.getRuleId(dvg));
        pstmt.setString(5, notif.getActionID(dvg));

        // A missing rule instance id is stored as SQL NULL, not as 0.
        final Long longValue = notif.getRuleInstanceId(dvg);
        if (longValue != null)
            pstmt.setLong(6, longValue.longValue());
        else
            pstmt.setNull(6, Types.NUMERIC);

        // The flag columns hold completion times as longs, not booleans.
        pstmt.setLong(7, notif.getEMailCompletionTime(dvg));
        pstmt.setLong(8, notif.getTrapCompletionTime(dvg));
        pstmt.setLong(9, notif.getUserOpCompletionTime(dvg));
        if (DEBUG) {
            System.out
                    .println("SCCNotificationJdbcDAO.setSqlParmExtValues() for notif="
                            + notif);        
            System.out
                    .println("  dvg="
                            + dvg);
            System.out
                    .println("  notif.isTriedMatchingRules(dvg)="
                            + notif.isTriedMatchingRules(dvg));
            System.out
            .println("  notif.isMatchesLinkedRule(dvg) ="
                    + notif.isMatchesLinkedRule(dvg));
            System.out
                    .println("  notif.isMatchesRule(dvg)       =" + notif.isMatchesRule(dvg));
        }

        // When no later update is needed, ACTIONS_COMPLETED is set to the current time at insert,
        // so the row is already marked done.
        if (isDbUpdateWarranted(notif, dvg)) {
            pstmt.setLong(10, notif.getActionsCompletionTime(dvg));
            if (DEBUG) {
                System.out
                        .println("  +++ setting actions completed flag to "
                                + notif.getActionsCompletionTime(dvg));
            }
        } else {
            pstmt.setLong(10, System.currentTimeMillis());
            if (DEBUG) {
                System.out
                        .println("  --- setting actions completed flag to the current time in millis so we don't have to come back and update this event later!!!!");
            }
        }

        pstmt.setString(11, notif.getServerity(dvg));
        pstmt.setString(12, notif.getDateTimeAsString());
    }

}
