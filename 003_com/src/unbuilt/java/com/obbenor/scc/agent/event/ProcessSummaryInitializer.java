/*
 * Seeds the CC_PROCESS summary table once from process-start events already stored in EVENTS,
 * running as a daemon thread. The constructor reads a day limit from the engine properties. run()
 * then streams matching EVENTS rows on one connection, turns each usable row into a ProcessInfo
 * with its start time, start day and start month, and hands groups of 200 to insertProcess, which
 * writes them on a second connection. A static switch read when the class loads decides whether
 * server details come from a SQL join with CC_SERVER or from a lookup per row.
 * processSummaryRecordsExist is a separate check that uses the same switch.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.model.Server;
import com.ibm.icu.util.Calendar;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.install.EventRepositoryConfigurator;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.server.CCServerManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.common.SCCNotification;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Private thread to do one time initialization of CC_PROCESS data from existing
 * events in the EVENTS table
 */
class ProcessSummaryInitializer extends Thread
{
    private static final Logger s_log = LogManager.getLogger(ProcessSummaryInitializer.class);

    private ProcessSummaryService _svc;
    /**
     * Source of PROCESS_ID values; insertProcess draws one per row on every insert attempt,
     * including single-row retries.
     */
    private CCSequenceGenerator _seqGen;
    /**
     * Day limit for run(): -1 means no limit, 0 means run() does nothing, and a positive n keeps
     * only processes started on or after midnight n days ago. Only the constructor sets it.
     */
    private int _initializeDays = -1;

    /**
     * Rows the JDBC driver is asked to fetch per round trip while run() reads EVENTS; it is only a
     * hint and is independent of the 200-row insert group.
     */
    private static final int DB_FETCH_SIZE = 100;

    /*
     * Property in engine.properties that limits the initialization of CC_PROCESS to a number of days
     * before today. When not set (or negative), all processes found in the events are migrated.
     * When set to 0, no process is migrated.
     */
    public static final String PROCESS_SUMMARY_UPGRADE_DAYS = "PROCESS_SUMMARY_UPGRADE_DAYS";

   /*
    * False by default. If set to true, the events are joined with CC_SERVER in SQL so that only
    * processes of servers handled by this event processor are read.
    */
    public static final String PROCESS_SUMMARY_INITIALIZER_SQL_JOIN_PROPERTY = "PROCESS_SUMMARY_INITIALIZER_SQL_JOIN";
    public static final boolean DEFAULT_PROCESS_SUMMARY_INITIALIZER_SQL_JOIN = false;
    /**
     * Read once when the class loads, so changing the property later has no effect on an already
     * loaded class.
     */
    private static final boolean PROCESS_SUMMARY_INITIALIZER_SQL_JOIN = Util.getBooleanPropertyValue(PROCESS_SUMMARY_INITIALIZER_SQL_JOIN_PROPERTY, DEFAULT_PROCESS_SUMMARY_INITIALIZER_SQL_JOIN);

    /**
     * Marks the thread as a daemon so it does not keep the JVM alive, and resolves the day limit.
     * The property is fetched with a default of -1 and converted through its string form: "7"
     * gives 7 and "0" gives 0. "-5" is ignored and leaves -1, and a non-numeric value logs a
     * warning and also leaves -1.
     */
    ProcessSummaryInitializer(ProcessSummaryService svc, CCSequenceGenerator seqGen)
    {
        super("ProcessInitializer");
        _svc = svc;
        _seqGen = seqGen;
        setDaemon(true);

        Object num = EventRepositoryConfigurator.getOrCreateEngineProperty(PROCESS_SUMMARY_UPGRADE_DAYS,-1);
        if(num != null) {
            try {
                Integer days = Integer.valueOf(num+"");

                if (days >=0) {
                    _initializeDays = days;
                }
            }
            catch (Throwable t)
            {
                s_log.warn("Invalid " +PROCESS_SUMMARY_UPGRADE_DAYS+ " parameter in engine.properties, use default value " + _initializeDays);
            }
        }
    }

    /**
     * @return true if there are any process summary records in the CC (Event Processor's) DB.  false otherwise
     */
    static boolean processSummaryRecordsExist()
    {
        Connection con = null;

        try
        {
            con = ConnectionManager.getInstance().getConnection();

            String sql;

            // In join mode the count is limited to active, not logically deleted servers assigned
            // to this event processor; because the WHERE clause tests CC_SERVER columns, processes
            // with no matching server row are not counted.
            if (PROCESS_SUMMARY_INITIALIZER_SQL_JOIN) {
                //In SQL, only count processes of servers handled by this event processor.
                long serverId = Server.getManager().getServerId();
                sql = "SELECT COUNT(*) FROM CC_PROCESS p LEFT JOIN CC_SERVER s ON p.SERVER_ID = s.SERVER_ID WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? AND s.LOGICALLY_DELETED = 0";
                return JDBCUtil.executePreparedStatementCount(con,sql,new Object[]{serverId}) > 0;
            } else {
                //If the CEP is not active,skip to initialize CC_PROCESS data.
                if (!Controller.getInstance().isActive()){
                    s_log.info("Only CEP initializes process summary data for pre-existing process data and we're not the CEP.");
                    // Returns true here, the same answer as when rows exist, so a caller cannot
                    // tell this case apart from a populated table.
                    return true;
                }

                //Count all processes regardless of server.
                sql = "SELECT COUNT(*) FROM CC_PROCESS";
                return (JDBCUtil.executePreparedStatementCount(con,sql,new Object[0]) > 0);
            }

        }
        catch (SQLException e)
        {
            // SQL failures surface as an unchecked BaseRuntimeException rather than as a false
            // result.
            throw new BaseRuntimeException(e);
        }
        finally
        {
            if (con != null)
            {
                try
                {
                    // The connection is committed before closing to end the read transaction;
                    // errors from commit or close are ignored so they cannot replace the result or
                    // the exception already thrown.
                    con.commit();
                    con.close();
                }
                catch (SQLException e)
                {
                }
            }
        }
    }

    /**
     * Performs the single seeding pass. Every exception is caught and logged, including those from
     * date parsing and inserts, so the thread ends normally and the summary line is logged either
     * way. Groups already inserted stay committed, because insertProcess commits each one.
     */
    @Override
    public void run()
    {
        // A limit of exactly 0 disables seeding, and in this case the timing summary at the end is
        // not logged.
        if ( _initializeDays == 0)
        {
            s_log.info("Will not initialize and migrate any process to CC_PROCESS table as " +PROCESS_SUMMARY_UPGRADE_DAYS +" parameter is identifyed as 0 in engine.properties");
            return;
        }

        // t1 marks the start and t2 is reset after the query executes, so step_1 in the final log
        // is the query time and step_2 is the time spent reading rows and inserting.
        long t1 = System.currentTimeMillis();
        long t2 = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();

        Connection con = null;
        // Inserts go on their own connection so that the commit after each group is kept apart
        // from the connection holding the open EVENTS cursor.
        Connection insertCon = null;

        Statement stmt = null;
        ResultSet rs = null;

        // Number of ProcessInfo rows collected before insertProcess is called; batchNum totals the
        // rows actually inserted, not groups.
        int batchSize = 200;
        int batchNum = 0;
        int ignoredEarlierProcesses = 0;
        long eventProcessorId = 0;
        String eventProcessName = "";
        Date earliestDate = null;
        String sql = "";

        try
        {
            con = ConnectionManager.getInstance().getConnection();
            insertCon = ConnectionManager.getInstance().getConnection();

            eventProcessorId = Server.getManager().getServerId();
            eventProcessName = Server.getManager().getServerName();

            s_log.debug("Creating process summary seed records for Event Processor " + eventProcessorId + "...");

            DateFormat dateFormat = SCCNotification.getDateFormat();

            // With a positive limit the cutoff is local midnight that many days back. At 15:30
            // with a limit of 3, earliestDate is 00:00 three days earlier, so all of that day is
            // kept.
            if (_initializeDays >0) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.add(java.util.Calendar.DATE,-_initializeDays);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MILLISECOND, 0);
                earliestDate = c.getTime();
            }

            if (PROCESS_SUMMARY_INITIALIZER_SQL_JOIN) {
                //By running join with cc_server table, we can only create the process processed by the current Server.
                //In the case some other Event Processor has died and wasn't restarted, nor has the engines associated
                //to it been moved to another Event Processor, no one will create processes associated to it.
                sql = "SELECT s.SERVER_ID, e.PROC_ID, e.PROC_NAME, e.DATE_TIME, e.ORIG_NODE, e.REMOTE_NODE, s.NODE_TYPE_ID FROM EVENTS e LEFT JOIN CC_SERVER s ON e.NODE_ID = s.NAME "+
                    "WHERE s.ACTIVE_EVENT_PROCESSOR_ID = " +eventProcessorId+" AND s.LOGICALLY_DELETED = 0 AND e.EVENT_TYPE IN ("+4 + ", " + 14 + ")";
            } else {
                //Without the join with cc_server table, the events of all servers are read and processed,
                //be wary of this in some large volume system.
                sql = "SELECT NODE_ID, PROC_ID, PROC_NAME, DATE_TIME, ORIG_NODE, REMOTE_NODE FROM EVENTS WHERE EVENT_TYPE IN (4, 14)";
            }

            // Columns 1 to 6 have the same meaning in both queries, which lets the loop read them
            // by index; only the join query has the node type in column 7.
            stmt = con.createStatement();
            stmt.setFetchSize(DB_FETCH_SIZE);
            rs = stmt.executeQuery(sql);

            t2 = System.currentTimeMillis();

            List<ProcessInfo> processes = new ArrayList<ProcessInfo>(batchSize);
            while (rs.next())
            {
                String nodeTypeCode = null;
                String procId = null;
                String processName =null;
                int nodeTypeId = -1;

                try
                {
                    // unreadable values stay null and the row is skipped below
                    procId = rs.getString(2);
                    processName =rs.getString(3);
                }
                catch(Throwable e)
                {
                }

                // Server id and node type come from the join columns in join mode. Otherwise they
                // come from ServerUtil.getInfo keyed by the event's NODE_ID, and a node with no
                // info is logged and its row skipped.
                long serverId = -1;

                if (PROCESS_SUMMARY_INITIALIZER_SQL_JOIN) {
                    serverId = rs.getLong(1);
                    nodeTypeId = rs.getInt(7);
                } else {
                    String nodeId = rs.getString(1);
                    ServerInfo si = ServerUtil.getInfo(nodeId);

                    if (si == null) {
                        s_log.error("Unable to obtain serverId for node " + nodeId + " so not creating seed record in CC_PROCESS for it's Process "+processName+"("+procId+")");
                        continue;
                    }

                    serverId = si.getId();
                    nodeTypeId = si.getTypeId();
                }

                // A null code marks a node type id unknown to CCServerManager; together with the
                // null checks on process id and name it decides whether the row is dropped.
                nodeTypeCode =CCServerManager.getNodeTypeCode(nodeTypeId);

                //If one row of the events has incorrect server type ID or proc name, we just skip it.
                if (null == nodeTypeCode || null == procId || null == processName) {
                    s_log.info("The event is abandoned due to invalid server type or process ID or process name."+"Server Type: "+nodeTypeCode+". PROC_ID: "+procId+". PROC_NAME: "+processName);
                    continue;
                }

                // DATE_TIME is read as text in the SCCNotification date format. A parse failure is
                // not caught per row, so it ends the whole pass through the outer catch.
                Date started = dateFormat.parse(rs.getString(4));
                //Skip processes started before the earliest date
                if ( earliestDate != null && earliestDate.after(started))
                {
                    ignoredEarlierProcesses++;
                    continue;
                }
                String origNode = rs.getString(5);
                String remoteNode = rs.getString(6);


                // cal is reused for every row: first to extract year, month and day, then cleared
                // and set twice to build midnight of that day and midnight of the first of the
                // month. A start at 14:25 on day 17 yields 00:00 on day 17 and 00:00 on day 1 of
                // the same month, in the calendar's default time zone.
                cal.setTime(started);
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                // Normalize to start of day and start of month
                cal.clear();
                cal.set(year,month,day);
                Date startedDay = cal.getTime();
                cal.clear();
                cal.set(year,month,1);
                Date startedMonth = cal.getTime();

                ProcessInfo process = new ProcessInfo();

                process.setServerId(serverId);

                process.setProcId(procId);
                process.setProcName(processName);
                // Seed rows are marked UPGRADED and start with zero event and transfer counts.
                process.setStatus(com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode());
                process.setStartedTime(new Timestamp(started.getTime()));
                process.setStartedDay(new Timestamp(startedDay.getTime()));
                process.setStartedMonth(new Timestamp(startedMonth.getTime()));

                process.setNumEvents(0);
                process.setNumTransfers(0);
                process.setOrigNode(origNode);
                process.setRemoteNode(remoteNode);
                process.setNodeTypeId(nodeTypeId);

                processes.add(process);

                // Once 200 rows are collected they are inserted, and the same list is cleared and
                // reused for the next group.
                if (processes.size() == batchSize)
                {
                    batchNum += insertProcess(processes, insertCon);

                    processes.clear();
                    s_log.info("Created " + batchNum + " process summary seed records...");
                }
            }

            // process last remaining processes - if any
            if (!processes.isEmpty())
            {
                batchNum += insertProcess(processes, insertCon);

                processes.clear();
                s_log.info("Created last remained " + batchNum + " process summary seed records...");
            }

            // insertProcess has already committed or rolled back each group, so this commit adds
            // no rows of its own.
            insertCon.commit();
        }
        catch (Throwable t)
        {
            s_log.error("ProcessSummaryInitializer.run() issue occured.",t);
            // do not throw anything since this thread is async
        }
        finally
        {
            // Closes the reading result set, statement and connection through EventUtil before
            // closing the insert connection, whose close errors are only logged.
            EventUtil.close(rs, stmt, con);
            try {insertCon.close();} catch (Throwable t) {s_log.error(t);}
        }

        long t3 = System.currentTimeMillis();
        // The summary reports rows inserted, the cutoff when a limit is set, and the total and
        // per-step times.
        String info = "Event Processor: " + eventProcessName + "(id="+eventProcessorId+") "
                + "finished migrating "
                + batchNum + " processes "
                + (_initializeDays>0 ? "after " +earliestDate :0)
                + " to CC_PROCESS table in total " + (t3 - t1) + "ms"
                + ", step_1=" + (t2 - t1) + "ms"
                + ", step_2=" + (t3 - t2) + "ms";
        if (_initializeDays>0)
        {
            info += ", " +PROCESS_SUMMARY_UPGRADE_DAYS+ "=" +_initializeDays
                    + ", so ignored " +ignoredEarlierProcesses+ " processes before " +earliestDate;
        }
        // The query text is appended only when debug logging is on.
        if(s_log.isDebugEnabled()) {
            info += ", using query:"+sql;
        }

        s_log.info(info);
    }

    /**
     * Inserts one group as a single JDBC batch, commits it and returns how many rows went in. If
     * anything fails, the batch is rolled back; when it held more than one row, each row is
     * retried alone through a recursive call with a one-element list. A failing single row returns
     * 0 and is not retried again. For a group of 200 with one row rejected, the batch inserts
     * nothing, the retries insert 199, and the method returns 199.
     */
    private int insertProcess(List<ProcessInfo> processes, Connection insertCon)
    {
        int insertedRows = 0;
        boolean error = false;
        PreparedStatement insertStmt = null;

        try
        {
            insertStmt = insertCon.prepareStatement("INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, STARTED_MONTH, NUM_EVENTS, " +
                    "NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID) VALUES "
                    + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");

            for (ProcessInfo process : processes)
            {
                // A new id is requested for every row on every attempt, so a retried row draws
                // again rather than reusing the value from the failed batch.
                long processId = _seqGen.getNextSequence();

                insertStmt.setLong(1, processId);
                insertStmt.setLong(2, process.getServerId());
                insertStmt.setString(3, process.getProcId());
                insertStmt.setString(4, process.getProcName());
                insertStmt.setString(5, process.getStatus());
                insertStmt.setTimestamp(6, process.getStartedTime());
                insertStmt.setTimestamp(7, process.getStartedDay());
                insertStmt.setTimestamp(8, process.getStartedMonth());
                insertStmt.setInt(9, process.getNumEvents());
                insertStmt.setInt(10, process.getNumTransfers());
                insertStmt.setString(11, process.getOrigNode());
                insertStmt.setString(12, process.getRemoteNode());
                insertStmt.setInt(13, process.getNodeTypeId());

                insertStmt.addBatch();
            }

            insertStmt.executeBatch();
            insertCon.commit();
            // Rows count as inserted only when both executeBatch and commit succeed.
            insertedRows += processes.size();
        }
        catch (Throwable t)
        {
            error = true;

            // Failure details, including the per-row batch update counts, are logged only when
            // debug is enabled; without debug the batch fails with no log before the retry.
            if (s_log.isDebugEnabled())
            {
                s_log.warn(t);

                if (t instanceof BatchUpdateException)
                {
                    BatchUpdateException bue = (BatchUpdateException) t;
                    EventUtil.processBatchUpdateCounts(s_log, bue, processes,
                            "ProcessSummaryInitializer recording process starts into CC_PROCESS");
                }
            }

            try
            {
                // Rolling back discards any partly applied rows, so the one-by-one retry starts
                // from the state before this batch.
                insertCon.rollback();
            }
            catch (Throwable th)
            {
                s_log.error(th);
            }
        }
        finally
        {
            EventUtil.close(null, insertStmt, null);
        }

        // insertedRows is still 0 after a failed batch, so the total counts only rows inserted by
        // the retries; the log reports the difference as ignored rows.
        if(error && processes.size()>1) {
            long t1 = System.currentTimeMillis();
            for(ProcessInfo process:processes) {
                List<ProcessInfo> temp = new ArrayList<ProcessInfo>(1);
                temp.add(process);
                insertedRows += insertProcess(temp,insertCon);
            }
            long t2 = System.currentTimeMillis();
            s_log.info("Switched to one-by-one insertion, " + (processes.size()-insertedRows)
                    + " out of " + processes.size() + " are ignored due to duplicate constraint of CC_Process, finished current batch in " + (t2-t1) + "ms");
        }

        return insertedRows;
    }

    /**
     * Plain holder for one seed row; run() fills every field and insertProcess copies them into
     * the INSERT parameters in column order.
     */
    private class ProcessInfo
    {
        private long serverId;
        private String procId;
        private String procName;
        private String status;
        private Timestamp startedTime;
        private Timestamp startedDay;
        private Timestamp startedMonth;
        private int numEvents;
        private int numTransfers;
        private String origNode;
        private String remoteNode;
        private int nodeTypeId;

        protected long getServerId()
        {
            return serverId;
        }

        protected void setServerId(long serverId)
        {
            this.serverId = serverId;
        }

        protected String getProcId()
        {
            return procId;
        }

        protected void setProcId(String procId)
        {
            this.procId = procId;
        }

        protected String getProcName()
        {
            return procName;
        }

        protected void setProcName(String procName)
        {
            this.procName = procName;
        }

        protected String getStatus()
        {
            return status;
        }

        protected void setStatus(String status)
        {
            this.status = status;
        }

        protected Timestamp getStartedTime()
        {
            return startedTime;
        }

        protected void setStartedTime(Timestamp startedTime)
        {
            this.startedTime = startedTime;
        }

        protected Timestamp getStartedDay()
        {
            return startedDay;
        }

        protected void setStartedDay(Timestamp startedDay)
        {
            this.startedDay = startedDay;
        }

        protected Timestamp getStartedMonth()
        {
            return startedMonth;
        }

        protected void setStartedMonth(Timestamp startedMonth)
        {
            this.startedMonth = startedMonth;
        }

        protected int getNumEvents()
        {
            return numEvents;
        }

        protected void setNumEvents(int numEvents)
        {
            this.numEvents = numEvents;
        }

        protected int getNumTransfers()
        {
            return numTransfers;
        }

        protected void setNumTransfers(int numTransfers)
        {
            this.numTransfers = numTransfers;
        }

        protected String getOrigNode()
        {
            return origNode;
        }

        protected void setOrigNode(String origNode)
        {
            this.origNode = origNode;
        }

        protected String getRemoteNode()
        {
            return remoteNode;
        }

        protected void setRemoteNode(String remoteNode)
        {
            this.remoteNode = remoteNode;
        }

        protected int getNodeTypeId()
        {
            return nodeTypeId;
        }

        protected void setNodeTypeId(int nodeTypeId)
        {
            this.nodeTypeId = nodeTypeId;
        }
    }
}
