package com.obbenor.scc.agent.services.adapter.dao;
import com.ibm.cc.model.Event;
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
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.time.DateTimeException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class TenxJdbcDAO extends RecoverableDAO implements TenxDAO {

    private static final Logger logger = Logger.Factory.getLogger(TenxJdbcDAO.class);
    /**
     * PROCESS_ID values for new CC_PROCESS rows come from this generator, not from the insert
     * itself.
     */
    private CCSequenceGenerator processIdSequenceGenerator = new CCSequenceGenerator("CC_PROCESS", "PROCESS_ID", "CC_PROCESS_SEQ", 100);

    /**
     * Carries the three strings back from limitSize so they can be reassigned together.
     */
    private class OrigNodeProcIdProcName {

        private String origNode;
        private String procId;
        private String procName;

        OrigNodeProcIdProcName(String origNode, String procId, String procName) {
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
         * Moves an existing process's start time earlier. An unrecognized server or an unparsable
         * date logs a warning and returns without updating; any other event type throws.
         */
        @Override
    public void updateProcess(final Object event, final DateFormat df) throws Exception {

        if (logger.isDebug()) {
            debug("updateProcess() invoked with " + event);
        }

        long serverId = 0;
        String origNode = null;
        String procId = null;
        String processName = null;
        Date started = null;

        // Get required data from event
        if (event instanceof SCCNotification) {
            SCCNotification notif = (SCCNotification) event;
            ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
            if (info == null) {
                logger.warn("updateProcess aborted."
                        + "  Unrecognized server in event: " + notif.getNodeID());
                return;
            }
            serverId = info.getId();
            origNode = notif.getOrigNode();
            procId = notif.getProcessId();
            processName = notif.getProcessName();
            started = new Date(notif.getDateTimeAsLong());
        } else if (event instanceof Event) {
            Event evt = (Event) event;
            serverId = evt.getServerId();
            origNode = evt.getOrigNode();
            procId = evt.getProcId();
            processName = evt.getProcName();
            try {
                started = (Date) df.parseObject(evt.getDateTime());
            } catch (ParseException e) {
                logger.warn("updateProcess aborted."
                        + "  Unparsable date in event: " + evt.getDateTime(), e);
                return;
            }
        } else {
            // A null event ends up here and is reported as "null".
            throw new IllegalArgumentException("Input event neither an SCCNotification or Event.  It's a "
                    + (event == null ? "null" : event.getClass().getName()));
        }

        // Compute the truncated dates for the started date
        GregorianCalendar cal = new GregorianCalendar();
        // Day and month buckets are taken in UTC, not the JVM default zone, so the same instant
        // always falls into the same day and month.
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(started);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // clear() resets the hour, minute, second and millisecond fields; without it the time of
        // day would survive into the truncated dates. Calendar.MONTH is zero-based and is passed
        // back to set() unchanged. For example, a start at 22:30 UTC on the 15th gives startedDay
        // at midnight UTC on the 15th and startedMonth at midnight UTC on the 1st.
        cal.clear();
        cal.set(year, month, day);
        Date startedDay = cal.getTime();
        cal.clear();
        cal.set(year, month, 1);
        Date startedMonth = cal.getTime();

        // Truncation happens before the debug log and the update, so the logged values match what
        // is written and matched.
        if (isMSSQL()) {
            // limit all string params for update due to column length limit in the database
            OrigNodeProcIdProcName onpipn = limitSize(origNode, procId, processName);
            origNode = onpipn.getOrigNode();
            procId = onpipn.getProcId();
            processName = onpipn.getProcName();
        }

        if (logger.isDebug()) {
            debug("updateProcess() updating entry for"
                    + "  serverId: " + serverId
                    + "  procId: " + procId
                    + "  processName: " + processName
                    + "  origNode: " + origNode
                    + "  started: " + started);
        }

        final JdbcDbOperation dbOperation = updateProcessDbOper(
                serverId, procId, origNode, processName, started, startedDay, startedMonth);
        executeUpdate(dbOperation);

        if (logger.isDebug()) {
            debug("updateProcess() complete");
        }
    }

    /**
     * The returned operation's executeUpdate reports the number of rows changed, which is 0 when
     * no matching row started later.
     */
    JdbcDbOperation updateProcessDbOper(final long serverId, final String procId, final String origNode,
                                        final String processName, final Date started, final Date startedDay,
                                        final Date startedMonth) {
        return new AbstractDatabaseCommand() {

            @Override
            public int executeUpdate(final Connection connection) throws SQLException {

                PreparedStatement processStmt = null;

                try {
                    // Move the started dates of the matching CC_PROCESS rows back to this one;
                    // only rows with a started date later than this one are picked up
                    processStmt = connection.prepareStatement("UPDATE CC_PROCESS SET STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ? WHERE SERVER_ID = ? AND PROC_ID = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND STARTED > ?");
                    setTimestamp(processStmt, 1, started);
                    setTimestamp(processStmt, 2, startedDay);
                    setTimestamp(processStmt, 3, startedMonth);
                    processStmt.setLong(4, serverId);
                    setString(processStmt, 5, 255, procId);
                    setString(processStmt, 6, 255, origNode);
                    setString(processStmt, 7, 255, processName);
                    // The same started value is both the new STARTED and the lower bound in the
                    // WHERE clause, so a row only ever moves to an earlier start. Rows already at
                    // or before this time are left alone, and replaying the same event updates 0
                    // rows.
                    setTimestamp(processStmt, 8, started);
                    int rows = processStmt.executeUpdate();

                    if (logger.isDebug()) {
                        debug("updateProcess() updated entry for"
                                + "  serverId: " + serverId
                                + "  procId: " + procId
                                + "  processName: " + processName
                                + "  origNode: " + origNode
                                + "  started: " + started
                                + "  rows updated: " + rows);
                    }

                    return rows;
                } finally {
                    close(processStmt);
                }
            }

            @Override
            public String getExecuteUpdateSql() {
                // Parameter values are appended after the SQL text for logging only; this string
                // is never executed.
                return "UPDATE CC_PROCESS SET STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ? WHERE SERVER_ID = ? AND PROC_ID = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND STARTED > ?"
                        + " ("
                        + "" + started + ", " + startedDay + ", " + startedMonth + ", "
                        + serverId + ", "
                        + procId + ", "
                        + origNode + ", "
                        + processName + ", "
                        + started + ")";
            }
        };
    }

    @Override
    public void recordProcessStart(Collection<?> events, final DateFormat df) throws Exception {

        if (logger.isDebug()) {
            debug("recordProcessStart() invoked");
        }

        final JdbcDbOperation dbOperation = recordProcessStartDbOper(events, df);
        executeBatchUpdate(dbOperation, false);

        if (logger.isDebug()) {
            debug("recordProcessStart() complete");
        }

    }

    JdbcDbOperation recordProcessStartDbOper(final Collection<?> events, final DateFormat df) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {

                boolean dvgsAdded = false;
                PreparedStatement processStmt = null;
                PreparedStatement dvgStmt = null;

                try {

                    // Prepare both the process and the DVG insert statements
                    processStmt = connection.prepareStatement("INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
                    dvgStmt = connection.prepareStatement("INSERT INTO CC_PROCESS_DVG (PROCESS_ID, DVG_ID) VALUES (?, ?)");

                    // Iterate over all instances of SCCNotification (or Event)
                    for (Object event : events) {

                        long serverId = 0;
                        long eventId = 0;
                        String fromNode = null;
                        String origNode = null;
                        String remoteNode = null;
                        String procId = null;
                        String processName = null;
                        Collection<String> dvgNames = null;
                        Date started = null;
                        Date ended = null;
                        String nodeType = null;

                        // Get required data from event
                        if (event instanceof SCCNotification) {
                            SCCNotification notif = (SCCNotification) event;
                            ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
                            if (info == null) {
                                logger.warn("Unrecognized server: " + notif.getNodeID());
                                continue;
                            }
                            serverId = info.getId();
                            fromNode = notif.getFromNode();
                            origNode = notif.getOrigNode();
                            remoteNode = notif.getRemoteNode();
                            procId = notif.getProcessId();
                            processName = notif.getProcessName();
                            // Only SCCNotification supplies DVG names; for an Event, dvgNames
                            // stays null.
                            dvgNames = notif.getDvgValues();
                            started = new Date(notif.getDateTimeAsLong());
                            eventId = notif.getID();
                            nodeType = notif.getNodeType();
                        } else if (event instanceof Event) {
                            Event evt = (Event) event;
                            serverId = evt.getServerId();
                            fromNode = evt.getFromNode();
                            origNode = evt.getOrigNode();
                            remoteNode = evt.getRemoteNode();
                            procId = evt.getProcId();
                            processName = evt.getProcName();
                            eventId = evt.getEventId();
                            nodeType = evt.getNodeType();
                            try {
                                started = (Date) df.parseObject(evt.getDateTime());
                            } catch (ParseException e) {
                                // Unlike updateProcess, an unparsable date here throws. It does so
                                // before either batch is executed, so nothing from this collection
                                // is sent.
                                throw new DateTimeException("Unable to parse date time in event " + evt, e);
                            }
                        } else {
                            throw new IllegalArgumentException("Input event neither an SCCNotification or Event.  It's a "
                                    + event.getClass().getName());
                        }

                        // Events without a procId are skipped before a sequence number is drawn,
                        // so they use up no PROCESS_ID.
                        if (procId == null || procId.isEmpty()) {
                            logger.warn("recordProcessStart(), null procId for event " + eventId + ", ignored.");
                            continue;
                        }

                        // The lookup key is built from the values before the MSSQL truncation
                        // below. Moving the truncation above this line would change the key used
                        // to find a completion date.
                        final String key = ProcessSummaryService.getProcessKey(nodeType, serverId, procId, processName, origNode);
                        // A non-null ended means the completion was recorded before this start
                        // arrived, so the row is inserted already ended instead of in progress.
                        ended = ProcessSummaryService.getProcessCompletedDate(key);

                        if (isMSSQL()) {
                            // limit all string params for update due to column length limit in the database
                            OrigNodeProcIdProcName onpipn = limitSize(origNode, procId, processName);
                            origNode = onpipn.getOrigNode();                           
                            procId = onpipn.getProcId();
                            processName = onpipn.getProcName();
                        }

                        boolean anyDvgsAdded = recordProcessStart(processStmt, dvgStmt,
                                serverId, fromNode, origNode, remoteNode, procId, processName, started, ended, dvgNames, nodeType, df); // adds to the batches

                        if (anyDvgsAdded) {
                            dvgsAdded = true;
                        }

                    }

                    // Execute the process inserts and return their update counts
                    int[] result = processStmt.executeBatch();

                    // Execute any pending dvg insert statements
                    if (dvgsAdded) {
                        dvgStmt.executeBatch();
                    }
                    return result;
                } finally {
                    close(processStmt);
                    close(dvgStmt);
                }

            }

            @Override
            public String getExecuteUpdateSql() {
                return "INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            }

            @Override
            public String getExecuteBatchSql(final int command) {
                // The batch command index is appended for logging only.
                return "INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" + " (" + command + ")";
            }
        };

    }

    /**
     * Binds one CC_PROCESS insert and its DVG rows onto the shared statements without executing
     * them. Returns true only if at least one DVG row was queued.
     */
    private boolean recordProcessStart(final PreparedStatement processStmt, final PreparedStatement dvgStmt,
                                       final long serverId, final String fromNode, final String origNode,
                                       final String remoteNode, final String procId, final String processName,
                                       final Date started, final Date ended, final Collection<String> dvgNames, final String nodeType,
                                       final DateFormat dateFormat) throws SQLException {

        if (logger.isDebug()) {
            debug("recordProcessStart()"
                    + "  serverId: " + serverId + "  procId: " + procId + "  processName: " + processName + "  origNode: " + origNode + "  started: " + started + "  ended: " + ended);
        }

        // Compute the truncated dates for the started date
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(started);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        cal.set(year, month, day);
        Date startedDay = cal.getTime();
        cal.clear();
        cal.set(year, month, 1);
        Date startedMonth = cal.getTime();

        // Stays -1 when nodeType is null or not an integer.
        int nodeTypeId = -1;
        try {
            if (nodeType != null) {
                nodeTypeId = Integer.parseInt(nodeType);
            }
        } catch (NumberFormatException ex) {
            // a non-numeric node type keeps -1
        }

        long processId;
        try {
            // Every queued row draws a new id from the generator. A failure there is rethrown as
            // SQLException to fit the operation's signature.
            processId = processIdSequenceGenerator.getNextSequence();
        } catch (Exception e) {
            // Translate to a reasonable exception
            throw new SQLException(e);
        }

        // Prepare the entry for insert
        processStmt.setLong(1, processId);
        processStmt.setLong(2, serverId);
        setString(processStmt, 3, 255, procId);
        setString(processStmt, 4, 255, processName);
        setTimestamp(processStmt, 6, started);
        setTimestamp(processStmt, 7, startedDay);
        setTimestamp(processStmt, 8, startedMonth);
        // A new row starts with zero events and zero transfers.
        setLong(processStmt, 9, 0);
        setLong(processStmt, 10, 0);
        setString(processStmt, 11, 255, origNode);
        setString(processStmt, 12, 255, remoteNode);
        processStmt.setInt(13, nodeTypeId);

        // Parameters 5 and 14 are the only ones set here, and both branches set them. Every index
        // from 1 to 14 must be bound before addBatch.
        if (ended != null) {
            processStmt.setString(5, com.ibm.cc.model.generated.Process.Status.ENDED.getCode());
            setTimestamp(processStmt, 14, ended);
            if (logger.isDebug()) {
                debug("recordProcessStart() Processed process end before process start."
                    + "  serverId: " + serverId + "  procId: " + procId 
                    + "  processName: " + processName + "  origNode: " + origNode 
                    + "  started: " + started + "  ended: " + ended);
            }
        } else {
            processStmt.setString(5, com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
            processStmt.setNull(14, Types.TIMESTAMP);
        }

        processStmt.addBatch();     // Queue up the insert

        // Queue up the DVG inserts
        List<Long> dvgIds = getDvgIds(dvgNames);
        boolean dvgsAdded = false;
        // When there are no DVG ids, no DVG rows are queued and false is returned.
        if (!dvgIds.isEmpty()) {
            for (long dvgId : dvgIds) {
                dvgStmt.setLong(1, processId);
                dvgStmt.setLong(2, dvgId);
                dvgStmt.addBatch();
            }
            dvgsAdded = true;
        }
        return dvgsAdded;
    }

    @Override
    public void updateProcesses(final List<com.ibm.cc.model.Process> processes) throws Exception {

        if (logger.isDebug()) {
            debug("updateProcesses() invoked");
        }

        // Processes are written in chunks of at most UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM, each as
        // its own batch operation. If the maximum were 100, 250 processes would go as 100, 100 and
        // 50. An empty list never reaches the database.
        int index = 0;
        int procsLeftToProcess = processes.size();
        // The subLists below are views over this copy. index + xferCount never passes its size.
        final List<com.ibm.cc.model.Process> processList = new ArrayList<>(processes);

        while (procsLeftToProcess > 0) {

            int xferCount =
                procsLeftToProcess > ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM
                ? ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM : procsLeftToProcess;

            // Collect the next batch of processes
            final List<com.ibm.cc.model.Process> procsSubList = processList.subList(index, index + xferCount);
            index += xferCount;
            procsLeftToProcess -= xferCount;

            final JdbcDbOperation dbOperation = updateProcessesDbOper(procsSubList);
            executeBatchUpdate(dbOperation, true);

            if (logger.isDebug()) {
                debug("updateProcesses() performed batchUpdate");
            }

        }

        if (logger.isDebug()) {
            debug("updateProcesses() complete");
        }

    }

    /**
     * Produce the DB operation to update the processes within the given list.
     * Note that this call will likely need to be called iteratively with sublists
     * of the processes in the list.
     *
     * @param processes
     * The list of processes to be persisted in TENX.
     *
     * @return
     * The JdbcDbOperation representing this DB event
     */
    JdbcDbOperation updateProcessesDbOper(final List<com.ibm.cc.model.Process> processes) {
        return new AbstractDatabaseCommand() {

            @Override
            public int[] executeBatchUpdate(final Connection connection) throws SQLException, MsgException {

                PreparedStatement procStmt = null;
                int[] result = null;
                try {
                    procStmt = connection.prepareStatement("UPDATE CC_PROCESS SET CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, STEP_NAMES = ?, CURRENT_STEP_NAME = ?, QUEUE_NAME = ?, PCT_COMPLETE = ?, BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 = ? WHERE PROCESS_ID = ?");
                    for (final com.ibm.cc.model.Process process : processes) {

                        // Update the CC_PROCESS table
                        updateProcess(process, procStmt);
                    }

                    // Execute each of the update statements
                    result = procStmt.executeBatch();
                    return result;
                } finally {
                    close(procStmt);
                }

            }

            @Override
            public String getExecuteUpdateSql() {
                // Appends the whole chunk for logging; this string is never executed.
                return "UPDATE CC_PROCESS SET CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, STEP_NAMES = ?, CURRENT_STEP_NAME = ?, QUEUE_NAME = ?, PCT_COMPLETE = ?, BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 = ? WHERE PROCESS_ID = ?" + " (" + processes + ")";
            }

            @Override
            public String getExecuteBatchSql(final int command) {
                // Appends the process at position command of this chunk for logging.
                return "UPDATE CC_PROCESS SET CORRELATION_ID = ?, DURATION = ?, ENDED = ?, ORIG_NODE = ?, REMOTE_NODE = ?, NUM_EVENTS = ?, NUM_TRANSFERS = ?, PARENT_ID = ?, PROC_ID = ?, PROC_NAME = ?, PROC_STATUS = ?, RETURN_CODE = ?, NODE_TYPE_ID = ?, SERVER_ID = ?, STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ?, STEP_NAMES = ?, CURRENT_STEP_NAME = ?, QUEUE_NAME = ?, PCT_COMPLETE = ?, BYTES_TRANSFERRED = ?, SUBMITTER = ?, LAST_MESSAGE_ID = ?, LAST_MESSAGE_TEXT = ?, TAG1 = ?, TAG10 = ?, TAG2 = ?, TAG3 = ?, TAG4 = ?, TAG5 = ?, TAG6 = ?, TAG7 = ?, TAG8 = ?, TAG9 = ? WHERE PROCESS_ID = ?" + " (" + processes.get(command) + ")";
            }
        };

    }

}
