/*
 * Seeds CC_PROCESS with one UPGRADED row per historical process start found in the EVENTS table,
 * running as a daemon thread. The constructor reads a day limit from the engine properties, and
 * processSummaryRecordsExist reports whether process rows are already present. run streams
 * matching events over one connection, turns each usable row into a ProcessInfo and hands lists of
 * 200 to insertProcess, which writes them over a second connection. A static property chooses
 * between a join query limited to nodes whose active event processor is this server and a plain
 * query that resolves each node name through ServerUtil.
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
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerManager;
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

class ProcessSummaryInitializer extends Thread {

    private static final Logger s_log = LogManager.getLogger(ProcessSummaryInitializer.class);

    private ProcessSummaryService _svc;
    private SequenceGenerator _seqGen;
    /**
     * Day limit for seeding: -1 (the default) keeps every event, 0 makes run return at once, and a
     * positive N keeps only events starting on or after midnight N days ago.
     */
    private int _initializeDays = -1;

    private static final int DB_FETCH_SIZE = 100;

    public static final String PROCESS_SUMMARY_UPGRADE_DAYS = "PROCESS_SUMMARY_UPGRADE_DAYS";

    public static final String PROCESS_SUMMARY_INITIALIZER_SQL_JOIN_PROPERTY = "PROCESS_SUMMARY_INITIALIZER_SQL_JOIN";
    public static final boolean DEFAULT_PROCESS_SUMMARY_INITIALIZER_SQL_JOIN = false;
    /**
     * Read once when the class loads; it selects the join form of the queries in both
     * processSummaryRecordsExist and run.
     */
    private static final boolean PROCESS_SUMMARY_INITIALIZER_SQL_JOIN = Util.getBooleanPropertyValue(
        PROCESS_SUMMARY_INITIALIZER_SQL_JOIN_PROPERTY, DEFAULT_PROCESS_SUMMARY_INITIALIZER_SQL_JOIN);

    /**
     * The thread is a daemon, so it does not keep the JVM alive once the other threads end.
     */
    ProcessSummaryInitializer(ProcessSummaryService svc, SequenceGenerator seqGen) {
        super("ProcessInitializer");
        _svc = svc;
        _seqGen = seqGen;
        setDaemon(true);

        // The value comes back as an Object, so it is turned into text and parsed. A negative
        // value leaves the default -1, and anything unparseable is logged and also leaves -1.
        Object num = EventRepositoryConfigurator.getOrCreateEngineProperty(PROCESS_SUMMARY_UPGRADE_DAYS, -1);
        if (num != null) {
            try {
                Integer days = Integer.valueOf(num + "");
                if (days.intValue() >= 0) {
                    _initializeDays = days.intValue();
                }
            } catch (Throwable t) {
                s_log.warn("Invalid " + PROCESS_SUMMARY_UPGRADE_DAYS
                    + " parameter in engine.properties, use default value " + _initializeDays);
            }
        }
    }

    /**
     * Reports true when process rows already exist, or when this controller is not active. In join
     * mode it counts CC_PROCESS rows whose server is active under this event processor and not
     * logically deleted. Otherwise it counts all rows, but only while this controller is active,
     * and without querying returns true when it is not. A SQLException is rethrown wrapped in
     * BaseRuntimeException; the connection is committed and closed either way, and failures of
     * both are ignored.
     */
    static boolean processSummaryRecordsExist() {
        boolean exists = false;
        Connection con = null;
        try {
            con = ConnectionManager.getInstance().getConnection();

            // count only the process records of the nodes managed by our EventProcessor
            if (PROCESS_SUMMARY_INITIALIZER_SQL_JOIN) {
                long serverId = Server.getManager().getServerId();
                final String sql = "SELECT COUNT(*) FROM CC_PROCESS p LEFT JOIN CC_SERVER s ON p.SERVER_ID = "
                    + "s.SERVER_ID WHERE s.ACTIVE_EVENT_PROCESSOR_ID = ? AND s.LOGICALLY_DELETED = 0";
                exists = JDBCUtil.executePreparedStatementCount(con, sql, new Object[]{serverId}) > 0 ? true : false;
            } else {
                // we only need to initialize ProcessSummary data if we are the CEP
                if (Controller.getInstance().isActive()) {
                    final String sql = "SELECT COUNT(*) FROM CC_PROCESS";
                    exists = JDBCUtil.executePreparedStatementCount(con, sql, new Object[0]) > 0 ? true : false;
                } else {
                    s_log
                        .info("Only CEP initializes process summary data for pre-existing process data and we're not the CEP.");
                    // just don't go down this road - cheat and use the 'exists' flag
                    exists = true;
                }
            }
        } catch (SQLException e) {
            throw new BaseRuntimeException(e);
        } finally {
            if (con != null) {
                try {
                    con.commit();
                } catch (SQLException e) {
                } finally {
                    try {
                        con.close();
                    } catch (SQLException e) {
                    }
                }
            }
        }
        return exists;
    }

    /**
     * Runs in two timed steps: step 1 opens the query, step 2 reads rows and inserts them. Rows
     * that cannot be mapped are logged and skipped. Any exception inside the try, including a
     * DATE_TIME that fails to parse, ends the loop and is logged; rows still waiting in the list
     * are not written, while batches already committed by insertProcess remain.
     */
    public void run() {
        if (_initializeDays == 0) {
            s_log.info("Will not initialize and migrate any process to CC_PROCESS table"
                + " as " + PROCESS_SUMMARY_UPGRADE_DAYS
                + " parameter is identifyed as 0 in engine.properties");
            return;
        }
        long t1 = System.currentTimeMillis();
        long t2 = System.currentTimeMillis();
        final Calendar cal = Calendar.getInstance();
        Connection con = null;
        Connection insertCon = null;
        Statement stmt = null;
        ResultSet rs = null;
        int batchSize = 200;
        int batchNum = 0;
        int ignoredEarlierProcesses = 0;
        long eventProcessorId = 0;
        String eventProcessName = "";
        Date earliestDate = null;
        String sql = "";
        try {
            con = ConnectionManager.getInstance().getConnection();
            // Inserts use their own connection, so the commits and rollbacks in insertProcess do
            // not act on the connection that holds the open result set.
            insertCon = ConnectionManager.getInstance().getConnection();

            eventProcessorId = Server.getManager().getServerId();
            eventProcessName = Server.getManager().getServerName();
            s_log.debug("Creating process summary seed records for Event Processor " +
                eventProcessorId + "...");

            DateFormat dateFormat = SCCNotification.getDateFormat();


            // For example, with _initializeDays 3, earliestDate is today minus three days at
            // 00:00:00.000. Events that started before it are counted in ignoredEarlierProcesses
            // instead of being inserted.
            if (_initializeDays > 0) {
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.add(java.util.Calendar.DAY_OF_MONTH, -_initializeDays);
                c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                c.set(java.util.Calendar.MINUTE, 0);
                c.set(java.util.Calendar.SECOND, 0);
                c.set(java.util.Calendar.MILLISECOND, 0);
                earliestDate = c.getTime();
            }

            // build an optimal query that joins the EVENTS table and the CC_SERVER table
            // to bring back only the historical events recorded by our EventProcessor
            // on the nodes it manages
            if (PROCESS_SUMMARY_INITIALIZER_SQL_JOIN) {
                // Here column 1 is the numeric server id and column 7 the node type id. The plain
                // query below returns the node name in column 1 and has no column 7, so the read
                // loop branches on the same flag.
                sql = "SELECT s.SERVER_ID, e.PROC_ID, e.PROC_NAME, e.DATE_TIME, e.ORIG_NODE, e.REMOTE_NODE, s.NODE_TYPE_ID " +
                "FROM EVENTS e LEFT JOIN CC_SERVER s ON e.NODE_ID = s.NAME " +
                "WHERE s.ACTIVE_EVENT_PROCESSOR_ID = " + eventProcessorId + " AND s.LOGICALLY_DELETED = 0 AND e.EVENT_TYPE IN ("
                + 4 + ", " + 14 + ")";
            } else {
                sql = "SELECT NODE_ID, PROC_ID, PROC_NAME, DATE_TIME, ORIG_NODE, " +
                        "REMOTE_NODE FROM EVENTS WHERE EVENT_TYPE IN (4, 14)";
            }

            stmt = con.createStatement();
            // Rows are streamed in fetches of 100 instead of being loaded all at once.
            stmt.setFetchSize(DB_FETCH_SIZE);
            rs = stmt.executeQuery(sql);

            t2 = System.currentTimeMillis();

            ProcessInfo process;
            List<ProcessInfo> processes = new ArrayList<ProcessInfo>(batchSize);
            while (rs.next()) {
              String nodeTypeCode = null;
              String procId = null;
              String processName = null;
              int nodeTypeId = -1;
              // A failure reading these leaves them null, and the null check below then skips the
              // row.
              try {
                  procId = rs.getString(2);
                  processName = rs.getString(3);
              } catch (java.lang.Throwable e) {
                  // proceed
              }
              long serverId = -1;
              if (PROCESS_SUMMARY_INITIALIZER_SQL_JOIN) {
                  serverId = rs.getLong(1);
                  nodeTypeId = rs.getInt(7);
              } else {
                  // Without the join, the node name is resolved through ServerUtil; nodes it does
                  // not know are logged and skipped.
                  String nodeId = rs.getString(1);
                  ServerInfo si = ServerUtil.getInfo(nodeId);
                  if (si == null) {
                      s_log.error("Unable to obtain serverId for node " + nodeId
                          + " so not creating seed record in CC_PROCESS for it's Process " + processName
                          + "(" + procId + ")");
                      continue;
                  }

                  serverId = si.getId();
                  nodeTypeId = si.getTypeId();
              }

              // A row is kept only when the node type id maps to a code and both the proc id and
              // the proc name are present.
              nodeTypeCode = ServerManager.getNodeTypeCode(nodeTypeId);
              if ( nodeTypeCode == null || procId == null || processName == null){
            	  s_log.info("The event is abandoned due to invalid server type or process ID or process name."+
            			  "Server Type: "+ nodeTypeCode + ". PROC_ID: "
            			  + procId + ". PROC_NAME: " + processName);
            	  continue;
              }

                // DATE_TIME is read as text and parsed with the notification date format.
                Date started = dateFormat.parse(rs.getString(4));
                if (earliestDate != null && earliestDate.after(started)) {
                    ignoredEarlierProcesses++;
                    continue;
                }
              String origNode = rs.getString(5);
              String remoteNode = rs.getString(6);

              // Truncates the start to midnight of its day and to midnight of the first of its
              // month. For example, a start on day 17 at 14:32 gives day 17 at 00:00 and day 1 of
              // that month at 00:00. clear() drops the time of day set by setTime, so the set
              // calls leave hours through milliseconds at zero.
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

                // Seed rows carry status UPGRADED and zero events and transfers.
                process = new ProcessInfo();
                process.setServerId(serverId);
                process.setProcId(procId);
                process.setProcName(processName);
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
                // Flushes every 200 rows. batchNum adds the rows insertProcess reports as
                // inserted, so it is a running row count, not a batch count.
                if (processes.size() == batchSize) {
                    batchNum += insertProcess(processes, insertCon);
                    processes.clear();
                    s_log.info("Created " + batchNum + " process summary seed records...");
                }
            }

            // Writes the final partial list; on an empty result set nothing is inserted and
            // batchNum stays 0.
            if (!processes.isEmpty()) {
                batchNum += insertProcess(processes, insertCon);
                processes.clear();
                s_log.info("Created last remained " + batchNum + " process summary seed records...");
            }
            // insertProcess has already committed or rolled back each batch, so this commit closes
            // out the insert connection's work.
            insertCon.commit();
        } catch (Throwable t) {
            s_log.error("ProcessSummaryInitializer.run() issue occured.", t);
        } finally {
            EventUtil.close(rs, stmt, con);
            try {
                insertCon.close();
            } catch (Throwable t) {
                s_log.error(t);
            }
        }
        long t3 = System.currentTimeMillis();
        // When no day limit applies, the summary prints 0 where the cutoff date would go. step_1
        // covers connecting and executing the query; step_2 covers reading and inserting.
        String info = "Event Processor: " + eventProcessName + "(id=" + eventProcessorId + ") finished migrating " + batchNum + " processes " + (_initializeDays > 0 ? ("after " + earliestDate): 0) +
            " to CC_PROCESS table in total " + (t3 - t1) + "ms, step_1=" + (t2 - t1) + "ms, step_2=" + (t3 - t2) + "ms";
        if (_initializeDays > 0)
            info += ", " + PROCESS_SUMMARY_UPGRADE_DAYS + "=" + _initializeDays + ", so ignored " + ignoredEarlierProcesses + " processes before " + earliestDate;
        if (s_log.isDebugEnabled())
            info += ", using query:" + sql;
        s_log.info(info);
    }

    /**
     * Inserts the list as one JDBC batch, with a fresh sequence number per row, commits, and
     * returns the count inserted. On any failure it rolls back, and for lists of more than one it
     * retries each row alone by calling itself with a one-element list, so only the failing rows
     * are lost. A single row that fails returns 0. Each retry draws a new sequence number for its
     * row. Failure details are logged only at debug level.
     */
    private int insertProcess(List<ProcessInfo> processes, Connection insertCon) {
        int insertedRows = 0;
        boolean error = false;

        PreparedStatement insertStmt = null;
        try {

            String sql = "INSERT INTO CC_PROCESS (" +
                "PROCESS_ID, " +
                "SERVER_ID, " +
                "PROC_ID, " +
                "PROC_NAME, " +
                "PROC_STATUS, " +
                "STARTED, " +
                "STARTED_DAY, " +
                "STARTED_MONTH, " +
                "NUM_EVENTS, " +
                "NUM_TRANSFERS, " +
                "ORIG_NODE, " +
                "REMOTE_NODE, " +
                "NODE_TYPE_ID) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            insertStmt = insertCon.prepareStatement(sql);
            for (ProcessInfo process : processes) {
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
            // Committing per batch keeps the earlier batches when a later one fails and is rolled
            // back.
            insertCon.commit();
            insertedRows += processes.size();
        } catch (Throwable t) {
            error = true;
            if(s_log.isDebugEnabled() ) {
            	s_log.warn(t);

                // A BatchUpdateException carries the driver's per-row update counts for the batch.
                if (t instanceof BatchUpdateException) {

                    BatchUpdateException bue = (BatchUpdateException) t;
                    // will print out failed rows
                    EventUtil.processBatchUpdateCounts(s_log, bue, processes, "ProcessSummaryInitializer recording process starts into CC_PROCESS");
                }
            }
            try {
                insertCon.rollback();
            } catch (Throwable th) {
                s_log.error(th);
            }
        } finally {
            EventUtil.close(null, insertStmt, null);
        }

        if (error) {
            // some insertion fails, do one by one to allow good rows can be inserted again
            if (processes.size() > 1) {
                long t1 = System.currentTimeMillis();
                for (ProcessInfo process: processes) {
                    // recursively call insertProcess, here the processes size is 1
                    List<ProcessInfo> temp = new ArrayList<ProcessInfo>(1);
                    temp.add(process);
                    insertedRows += insertProcess(temp, insertCon);
                }
                long t2 = System.currentTimeMillis();
                // The ignored count is the list size minus the rows inserted by the single-row
                // retries; for example, 200 rows with 3 failing gives 3 out of 200.
                s_log.info("Switched to one-by-one insertion, " + (processes.size() - insertedRows) + " out of " + processes.size() + " are ignored due to duplicate constraint of CC_Process, finished current batch in " + (t2 - t1) + "ms");
            }
        }

        return insertedRows;
    }

    /**
     * Holds one seed row's column values between the read loop and insertProcess. The fields map
     * one-to-one to the CC_PROCESS insert columns, except PROCESS_ID, which insertProcess draws
     * from the sequence.
     */
    private class ProcessInfo {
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

        protected long getServerId() {
            return serverId;
        }

        protected void setServerId(long serverId) {
            this.serverId = serverId;
        }

        protected String getProcId() {
            return procId;
        }

        protected void setProcId(String procId) {
            this.procId = procId;
        }

        protected String getProcName() {
            return procName;
        }

        protected void setProcName(String procName) {
            this.procName = procName;
        }

        protected String getStatus() {
            return status;
        }

        protected void setStatus(String status) {
            this.status = status;
        }

        protected Timestamp getStartedTime() {
            return startedTime;
        }

        protected void setStartedTime(Timestamp startedTime) {
            this.startedTime = startedTime;
        }

        protected Timestamp getStartedDay() {
            return startedDay;
        }

        protected void setStartedDay(Timestamp startedDay) {
            this.startedDay = startedDay;
        }

        protected Timestamp getStartedMonth() {
            return startedMonth;
        }

        protected void setStartedMonth(Timestamp startedMonth) {
            this.startedMonth = startedMonth;
        }

        protected int getNumEvents() {
            return numEvents;
        }

        protected void setNumEvents(int numEvents) {
            this.numEvents = numEvents;
        }

        protected int getNumTransfers() {
            return numTransfers;
        }

        protected void setNumTransfers(int numTransfers) {
            this.numTransfers = numTransfers;
        }

        protected String getOrigNode() {
            return origNode;
        }

        protected void setOrigNode(String origNode) {
            this.origNode = origNode;
        }

        protected String getRemoteNode() {
            return remoteNode;
        }

        protected void setRemoteNode(String remoteNode) {
            this.remoteNode = remoteNode;
        }

        protected int getNodeTypeId() {
            return nodeTypeId;
        }

        protected void setNodeTypeId(int nodeTypeId) {
            this.nodeTypeId = nodeTypeId;
        }
    }

}
