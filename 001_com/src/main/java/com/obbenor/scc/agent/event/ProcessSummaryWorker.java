/*
 * Runs as a daemon thread that keeps taking batches of process ids from UnsummarizedProcessQueue,
 * loads those CC_PROCESS rows, and reads the matching EVENTS rows for the whole batch in one
 * query. Events are grouped per process by a server/node/process key, sorted, and passed to the
 * summarizer that ProcessSummaryService picks for the process's server type. The file transfers
 * returned are inserted into CC_FILE_TRANSFER and CC_FILE_TRANSFER_DVG in JDBC batches, the
 * persistence session is committed, and StatisticsService is fed all transfers of the batch.
 * Summarized ids are flagged on the queue; failed ids, a batch with no events, or a batch that
 * threw go back on the queue for a later cycle, and each step's timing is added to
 * ProcessSummaryService.metrics.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.Event;
import com.ibm.cc.model.FileTransfer;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.TagMapping;
import com.ibm.cc.util.EntityUtil;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.icu.text.NumberFormat;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.service.entry.scc.ServiceLogger;
import com.ibm.tenx.db.PersistenceException;
import com.ibm.tenx.db.PersistenceSession;
import com.ibm.tenx.db.metadata.Attribute;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.common.SCCNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * ProcessSummaryWorker is responsible for "summarizing" CC_PROCESS,
 * which is the initiation of the processing of all the EVENTS
 * into CC_FILE_TRANSFER records 
 */
class ProcessSummaryWorker extends Thread {

    /** logger object */
    private static final Logger s_log = LogManager.getLogger(ProcessSummaryWorker.class);

    /** max time to get events for summarization without warning */
    private static final long   MAX_TIME_TO_GET_EVENTS_WITH_OUT_WARNING = 2 * 60 * 1000 ;  

    /** 
     * When bulk summarizing processes, the time criteria for the events
     * must include all end-events.  Some fudge time is added because the
     * end-event may occur after the process 'ended' time 
    */
    private static final long   AFTER_PROC_END_FUDGE_TIME_MILLIS = 10 * 60 * 1000 ;  
    
    /** an inordinate amount of time warning threshold for committing updates */
    public  static final String MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY = "MAX_TIME_TO_COMMIT_SUMMARY_UPDATES";
    /**
     * Default commit warning threshold: 60 * 1000 = 60000 ms, one minute.
     */
    public  static final int    MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY_DEFAULT = 60 * 1000; // msec
    /**
     * Read once when the class is initialized, so a changed property value only applies after the
     * class is loaded again; summarize() only warns when the commit takes longer than this and
     * does not abort it.
     */
    private static final long   MAX_TIME_TO_COMMIT_SUMMARY_UPDATES = (long)Util.getIntPropertyValue(
            MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY,
            MAX_TIME_TO_COMMIT_SUMMARY_UPDATES_PROPERTY_DEFAULT);  

    /**
     * specifies how many processes to summarize at one time
     */
    public  static final String PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY = "PROCS_TO_SUMMARIZE_AT_ONCE";
    /**
     * Used in run() when the property is missing or not positive; it also seeds LOTS_OF_EVENTS
     * before the first cycle, giving 50 * 50 = 2500 events.
     */
    public  static final int    PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT = 50;

    /**
     * Static and mutable, so it is shared by every worker of this class; run() overwrites it at
     * the start of each cycle with the property value clamped to
     * 1..PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_MAX.
     */
    private static int PROCS_TO_SUMMARIZE_AT_ONCE = PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT;
    
    /** based upon how many process IDs will be retrieved */
    private static int LOTS_OF_EVENTS = PROCS_TO_SUMMARIZE_AT_ONCE * 50;

    /** upper limit for the number of processes summarized at one time */
    public  static final int    PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_MAX = 255;

    /** 
     * indicates whether the latest process end will be used to limit the events */
    private static final boolean USE_LATEST_END = Util.getBooleanPropertyValue("USE_LATEST_END", true);

    /**
     * Property name that chooses, on Oracle and only when the NODE_ID/PROC_NAME/PROC_ID criteria
     * are used, whether the EVENTS_STAT_INDEX hint is added to the event select.
     */
    public  static final String PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY =
        "PROCESS_SUMMARY_WORKER_USE_NEW_HINT";
    /**
     * With the default true, the Oracle select gets the EVENTS_STAT_INDEX hint whenever
     * PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS is also true.
     */
    public  static final boolean PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY_DEFAULT = true;
    
    /**
     * Read once at class initialization and consulted only by the static block that builds
     * PRE_EVENT_SELECT_ORACLE.
     */
    private static final boolean PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT = Util.getBooleanPropertyValue(
            PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY,
            PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT_PROPERTY_DEFAULT);


    /**
     * use the server name, proc name and process id for the 
     * getEvents() logic 
     */
    public  static final String PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY =
        "PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS";
    /**
     * With the default true, each process is matched on node id, process name and process id
     * rather than on process id alone.
     */
    public  static final boolean PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_DEFAULT = true;
    
    /**
     * Public and not final, but the static block below reads it once to pick the Oracle hint,
     * while summarize() and getEvents() read it on every call; changing it at runtime therefore
     * changes the WHERE clause and bound parameters but not the hint.
     */
    public static boolean PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS = Util.getBooleanPropertyValue(
            PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_PROPERTY,
            PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS_DEFAULT);
    
    /**
     * fetch size used when reading the events
    */
    private static final int    DB_FETCH_SIZE = 100;

    /** operation name for tracking summarize() activity */
    private static final String SUMMARIZE_OPERATION_NAME = 
        "Service : " + 
        ProcessSummaryWorker.class.getName() + 
        ".summarize()";
    
    /** system dependent line separator */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator") ; 

    /** generates the CC_FILE_TRANSFER ids */
	private SequenceGenerator _seqGen;

	/** columns always selected from EVENTS */
    private static final List<String> defaultEventFields = new ArrayList<>(Arrays.asList("EVENT_ID",
                "NODE_ID", "NODE_TYPE", "NODE_NAME", "ORIG_NODE",
                "PROC_ID", "PROC_NAME", "DATE_TIME", "XFER",
                "SUBMITTER", "EVENT_TYPE",
                "RET_CODE", "XFER_DIRECTION", "FILE_SIZE",
                "SOURCE_FILE", "DEST_FILE", "XML_STRING", "STEP_NAME",
                "TAG_XML", "SERIAL_NUM", "SEQ_NUM", "MSG_ID",
                "SHORT_MSG", "CC_NAME"));

    /** select of the default event columns */
    private static final String PRE_EVENT_SELECT = "SELECT " + StringUtils.join(defaultEventFields, ", ");

    /** 
     * Oracle counterpart of PRE_EVENT_SELECT, with an index hint */
    private static String PRE_EVENT_SELECT_ORACLE;
    
    static {
        // Picks the Oracle optimizer hint to match the WHERE clause getEvents() will build: the
        // per-process OR expression may use EVENTS_STAT_INDEX, while the plain PROC_ID IN list is
        // steered to PROC_INDEX.
        if (PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS) {
            
            // Only reached when processes are matched by node, name and id; false here sends a
            // select with no hint at all.
            if (PROCESS_SUMMARY_WORKER_USE_NEW_QUERY_HINT) {
                PRE_EVENT_SELECT_ORACLE = " SELECT /*+ INDEX(EVENTS EVENTS_STAT_INDEX) */ ";
            } else {
                PRE_EVENT_SELECT_ORACLE = " SELECT ";
            }
        } else {
            // PROC_ID IN (...) criteria are used in this case, so the hint names the index on
            // process id.
            PRE_EVENT_SELECT_ORACLE = " SELECT /*+ INDEX(EVENTS PROC_INDEX) */ ";
        }
        // The column list is appended after the hint so the Oracle select returns the same
        // columns, in the same order, as PRE_EVENT_SELECT.
        PRE_EVENT_SELECT_ORACLE += StringUtils.join(defaultEventFields, ", ");
    }
    
    
    /**
     * Stays null when no ConnectionManager instance exists at class load; getEvents() then takes
     * neither the Oracle nor the SQL Server branch and uses the plain select with date criteria.
     */
    private static DatabaseDialect DATABASE_DIALECT = null;
    
    
    static {

        // Evaluated once when the class is initialized, so the dialect is fixed for the life of
        // the class.
        ConnectionManager cm = ConnectionManager.getInstance();

        if (cm != null) {
            // Compared with DatabaseDialect.ORACLE and DatabaseDialect.SQLSERVER in getEvents() to
            // pick the hinted select, the NOLOCK table hint and whether date bounds are used.
            DATABASE_DIALECT = cm.getDialect();
        }
    }; // static

    /** 
     * criteria for a single process in the events query
    */
    private static final String PROC_EXPRESSION = "(NODE_ID = ? AND PROC_NAME = ? AND PROC_ID = ?)";
    
    /**
     * Passed to summarize() on every cycle and used by getEvents() to turn the date bounds into
     * the strings bound to the DATE_TIME parameters.
     */
    private DateFormat sccNotifDateFormat;

    /**
     * constructor 
     * @param name name of this thread
     */
    ProcessSummaryWorker(String name) {
        // The thread name is passed through to Thread so log lines and thread dumps can tell
        // workers apart.
        super(name);
        
        // Taken once per worker and reused for every cycle of this thread.
        sccNotifDateFormat = SCCNotification.getDateFormat();
        // A daemon thread, so this endless loop does not keep the JVM alive on shutdown.
        setDaemon(true);
        
        // One generator per worker supplies the FILE_TRANSFER_ID of every row recordTransfer()
        // inserts, with DB_FETCH_SIZE (100) as its last argument.
        _seqGen = new SequenceGenerator("CC_FILE_TRANSFER", "FILE_TRANSFER_ID", "CC_FILE_TRANSFER_SEQ", DB_FETCH_SIZE);
    }

    /**
     * reads the properties on each cycle so that new values take effect
     * immediately
     * @see 
     * java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The loop has no exit condition; a cycle that throws is logged and its ids are requeued,
        // so the thread keeps running until the JVM stops.
        while (true) {
            // Re-reading the property each cycle lets a new batch size take effect on the next
            // cycle without a restart.
            PROCS_TO_SUMMARIZE_AT_ONCE = Util.getIntPropertyValue(
                    PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY,
                    PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT);
            
            // Clamps the size to at most 255; for example, 300 becomes 255 and a warning is
            // logged.
            if (PROCS_TO_SUMMARIZE_AT_ONCE > PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_MAX) {
                PROCS_TO_SUMMARIZE_AT_ONCE = PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_MAX;
                s_log.warn("Value specified for " + PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY + 
                    " too large.  Reset back to limit of " + PROCS_TO_SUMMARIZE_AT_ONCE);
            }
            
            // Zero or negative values fall back to the default of 50 rather than to the minimum of
            // 1.
            if (PROCS_TO_SUMMARIZE_AT_ONCE <= 0) {
                PROCS_TO_SUMMARIZE_AT_ONCE = PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY_DEFAULT;
                s_log.warn("Value specified for " + PROCS_TO_SUMMARIZE_AT_ONCE_PROPERTY + 
                    " too small.  Reset back to default of " + PROCS_TO_SUMMARIZE_AT_ONCE);
            }
            
            // Recomputed from the clamped size; getEvents() logs a warning when a batch returns
            // more events than this, e.g. 50 processes give a threshold of 2500 events.
            LOTS_OF_EVENTS = PROCS_TO_SUMMARIZE_AT_ONCE * 50;
            
            // The ids are taken off the queue here, so every path below must either flag them
            // summarized or put them back with setUnSummarized().
            Collection<Long> processIds = UnsummarizedProcessQueue.getInstance().get(
                    PROCS_TO_SUMMARIZE_AT_ONCE);

            long t0 = System.currentTimeMillis();
            
            boolean successful = false;
            OperationMetric metric = null;

            // service diagnostics
            if (ServiceLogger.GATHERER.isLoggable()) {
                // The metric exists only when service diagnostics are on; the finally block tests
                // it for null before stopping and reporting it.
                metric = new OperationMetric();
                
                // Concatenating with "" turns the id collection into its string form, which is
                // recorded as the operation's processIds parameter.
                String processIdName = processIds + "";
                metric.startOperation(SUMMARIZE_OPERATION_NAME, false, new String[]{"processIds", processIdName});
                ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
            }

            // setUp() and the tearDown() in the finally block bracket each cycle, so every batch
            // runs between its own pair of calls.
            Tenx.setUp();
            final Logger logger = s_log;

            try {
                // Any failure, including a commit failure rethrown from summarize(), leaves
                // successful false so the metric records the cycle as failed.
                summarize(processIds, _seqGen, sccNotifDateFormat);
                successful = true ;
                
                if (logger.isDebugEnabled()) {
                    long t1 = System.currentTimeMillis();
    
                    long duration = t1-t0;
                    Format format = NumberFormat.getIntegerInstance();
                    // Timed from before setUp(), so the logged duration also covers setUp() and
                    // the whole summarize() call.
                    logger.debug("Summarized " + processIds.size() + " processes in " + format.format(duration) + " ms");
                }
    
            } catch (Throwable t) {
                // Catching Throwable keeps the thread alive after errors of every kind, not only
                // exceptions.
                EventUtil.logExceptionUnbatchSqlException(logger, t,
                    "Exception occurred when attempting process summarization." );

                // Puts the batch back so the processes are tried again; if summarize() had already
                // removed the summarized ids from processIds before failing, only the remaining
                // ids are requeued here.
                UnsummarizedProcessQueue.getInstance().setUnSummarized(processIds);
            } finally {
                
                // Runs even after a failure, so each setUp() at the top of the cycle is matched by
                // this call.
                Tenx.tearDown();
    
                // service diagnostics
                if (metric != null) {
                    // Reports one unit of work with the cycle's outcome before handing the metric
                    // to the gatherer.
                    metric.stopOperation(1, false, successful);
                    ServiceLogger.GATHERER.gatherMetric(metric);
                }
            }
        }
    }

    /**
     * Static and given the generator and date format as arguments, so its state lives in the
     * caller's worker; it removes the summarized ids from the caller's processIds collection,
     * leaving only the failed ones in it on return.
     */
    private static void summarize(Collection<Long> processIds, SequenceGenerator _seqGen, DateFormat dateFormat) {
        
        if (s_log.isDebugEnabled()) {
            s_log.debug("summarize invoked with processIds: " + processIds);
        }

        // With nothing taken from the queue there is nothing to query, requeue or commit.
        if (processIds == null || processIds.isEmpty()) {
            return;
        }
        

        /** STEP 1 */
        long t0 = System.currentTimeMillis();
        
        // Loads every CC_PROCESS row of the batch in one query; ids that match no row are never
        // summarized and are put back on the queue at the end, because they never reach
        // summarizedProcessIds.
        List<com.ibm.cc.model.Process> processes  = com.ibm.cc.model.Process.select()
            .where(com.ibm.cc.model.Process.ID.isIn(processIds))
            .execute();

        // The elapsed time since t0 covers only the process query, because t0 is taken just before
        // it.
        ProcessSummaryService.metrics.addValue(
            "1a  Milliseconds running query to get processes to be summarized", (System.currentTimeMillis() - t0));

        if (s_log.isDebugEnabled()) {
            s_log.debug("processes: " + processes);
        }
        
        // Avoid many round trips to get server by
        // pre-loading the servers once ahead of time.

        long u0 = System.currentTimeMillis();
        // Preloading the SERVER relation here means the many getServer() calls below and in
        // getEventsByProcess() do not each go back to the database.
        EntityUtil.preload(processes, com.ibm.cc.model.Process.SERVER);
        ProcessSummaryService.metrics.addValue(
            "1b  Milliseconds performing EntityUtil.preLoad()", (System.currentTimeMillis() - u0));
        
        
        long s0 = System.currentTimeMillis();

        // narrow our event query criteria - date, node, pid
        Date oldestStart = null;
        
        // not ended processes use the current time as their end
        Date latestEnd = new Date(0);
        // A single "now" is taken for the whole batch, so every process that has not ended counts
        // as ending at the same instant.
        Date now = new Date();

        List<ProcessInfo> processInfos = new ArrayList<ProcessInfo>();

        for (com.ibm.cc.model.Process process : processes) {
        	
        	String status = process.getStatus();
        	// Processes whose status code is UPGRADED are marked with setUpgraded(true) before
        	// they are handed to their summarizer.
        	if ((status != null) && (status.equals(com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode()))) {
        		process.setUpgraded(true);
        	}

        	ProcessInfo pi = new ProcessInfo();
        	// The process id is always set; the name and server id below are only needed by the
        	// NODE_ID/PROC_NAME/PROC_ID criteria.
        	pi.setProcId(process.getProcessId());
            
        	if (PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS) {
        		pi.setProcName(process.getProcessName());

        		Server server = process.getServer();
                if(server != null){
                    Long serverId = server.getId();
                    if(serverId != null) {
                        // The node id that getEvents() binds against EVENTS.NODE_ID is the name
                        // from ServerInfo, not the numeric server id.
                        ServerInfo si = ServerUtil.getInfo(serverId.intValue());
                        if (si != null) {
                            pi.setServerId(si.getName());
                        } else {
                            // The ProcessInfo is still added without a server id, and its NODE_ID
                            // parameter is then bound to whatever getServerId() returns.
                            s_log.warn("No ServerInfo for serverId " + serverId + " for process " + process);
                        }
                    } else {
                        s_log.warn("Server id is null for " + server + " for process " + process);
                    }
                } else {
                    s_log.warn("Server is null for Process " + process);
                }
        	}
        	
        	// processInfos keeps the order of processes; getEvents() appends one criterion and its
        	// bound values for each entry in that order.
        	processInfos.add(pi);

            // get oldest process start and latest end
            if (oldestStart == null || process.getStarted().before(oldestStart)) {
                // Tracks the earliest start across the batch, since a single DATE_TIME lower bound
                // must cover every process in the query.
                oldestStart = process.getStarted();
                
                // For node type 1 the bound is moved back 1000 ms; for example, a start of
                // 10:00:05.000 gives a bound of 10:00:04.000, so events stamped in that same
                // second are still found.
                if (process.getNodeType().intValue() == 1) {
                    // subtract a second to also get the events that occur
                    // in the same second
                    oldestStart.setTime(oldestStart.getTime() - 1000);
                }
            }

            // latestEnd starts at new Date(0), so any real end time or "now" replaces it; with
            // USE_LATEST_END false it stays at the epoch and is not used.
            if (USE_LATEST_END) {
                if (process.getEnded() == null) {
                    if (now.after(latestEnd)) {
                        // A process that has not ended pushes the upper bound to the current time.
                        latestEnd = now;
                    }
                } else if (process.getEnded().after(latestEnd)) {
                    latestEnd = process.getEnded();
                }
            }
        } // for
        
        long t1 = System.currentTimeMillis();
        
        ProcessSummaryService.metrics.addValue(
            "1c  Milliseconds processing results of query to get " +
            "processes to be summarized", (t1-s0));
        
        // apply latest end fudge factor so that end events logged after the
        // process end time are found too
        Date latestEndPlusFudge = (USE_LATEST_END)
            ? new Date(latestEnd.getTime() + AFTER_PROC_END_FUDGE_TIME_MILLIS)
            : null;
        
        // getEvents logs its own errors, so a failed query arrives here as an empty
        // list rather than an exception. With USE_LATEST_END false the upper bound is null and no
        // end criterion is added.
        List<Event> allEvents = getEvents(processInfos, oldestStart, latestEndPlusFudge, dateFormat);

        // Measured from t1, so this metric covers the whole getEvents() call, including the
        // connection, the query and building the events.
        ProcessSummaryService.metrics.addValue(
            "1d  Milliseconds to getEvents for summarization", (System.currentTimeMillis() - t1));

        // 2) without events, put the processes back on the queue
        if (allEvents == null || allEvents.isEmpty()) {
            // An empty list also arrives when the query failed, because getEvents() logs the error
            // and clears its result; both cases requeue the whole batch and return without
            // committing.
            s_log.warn("Corresponding events not found during summarization, " +
                    "ignore process Ids :" + processInfos);

            // put procIds back into queue and we will try again later

            UnsummarizedProcessQueue.getInstance().setUnSummarized(processIds);
            
            ProcessSummaryService.metrics.addValue(
                "0   Times in summarization no events retrieved " +
                "for summarization and all processes were " +
                "put back on unsummarized queue", 1);
            ProcessSummaryService.metrics.addValue("0   Processes put back on unsummarized queue in summarization", 
                    processIds.size());
            ProcessSummaryService.metrics.addValue("1   Milliseconds in ProcessSummaryWorker", 
                    (System.currentTimeMillis() - t0));

            return;
        }

        // 3) map the events back to the processes for which they belong
        long s1 = System.currentTimeMillis();

        // Every loaded process gets an entry here, with an empty list when none of its events
        // matched.
        Map<com.ibm.cc.model.Process, List<Event>> eventsByProcess = getEventsByProcess(processes, allEvents);

        ProcessSummaryService.metrics.addValue(
            "1e  Milliseconds performing getEventsByProcess", (System.currentTimeMillis() - s1));

        // 4) Summarize processes and collect the file transfers
        long t2 = System.currentTimeMillis();

        List<Long> summarizedProcessIds = new ArrayList<Long>();
        List<FileTransfer> allTransfers = new ArrayList<FileTransfer>();
        for (com.ibm.cc.model.Process process : processes) {
            // Never null for these processes, because getEventsByProcess() puts an empty list for
            // every process before it matches events.
            List<Event> events = eventsByProcess.get(process);
            long x0 = System.currentTimeMillis();

            // Sorting relies on Event's natural ordering; lists of zero or one event are left as
            // they are.
            if (events != null && events.size() > 1) {
                Collections.sort(events);
            }

            ProcessSummaryService.metrics.addValue(
                "1f  Milliseconds sorting the events prior to passing " +
                "them to the summarizer", (System.currentTimeMillis() - x0));
            
            // getServer() may be null here; getEventsByProcess() skips such processes, and the
            // NullPointerException that follows at getType() is caught below, so that process
            // stays unsummarized and is requeued.
            Server server = process.getServer();
            try {
                if (s_log.isDebugEnabled()) {
                    s_log.debug("invoking ProcessSummaryService.getProcessSummarizer() for server type " +
                        server.getType() +
                        " for process " + process +
                        " with this many events: " + events.size());
                }

                long startProcSummary = System.currentTimeMillis();

                // The summarizer is chosen by server type, and each process is summarized on its
                // own, so one failing process does not stop the rest of the batch.
                Collection<FileTransfer> transfers = ProcessSummaryService.getInstance()
                    .getProcessSummarizer(server.getType()).summarize(process, events);

                long totalTime = System.currentTimeMillis() - startProcSummary;
                
                ProcessSummaryService.metrics.addValue(
                    "0   Summarized processes for All server types", 1);
                ProcessSummaryService.metrics.addValue(
                    "0   Summarized processes for " + server.getType() + " servers", 1);

                ProcessSummaryService.metrics.addValue(
                    "1g  Milliseconds summarizing All processes and transfers", totalTime);

                ProcessSummaryService.metrics.addValue(
                    "1g1 Milliseconds summarizing " + server.getType() + " processes and transfers", totalTime);
                
                
                // Only logs a warning; the result is still used however long summarizing took.
                if (totalTime > ProcessSummaryService.MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING) {
                    s_log.warn("ProcessSummaryWorker took an inordinate amount " +
                            "of time to summarize Process " + process +  " for server " +
                            process.getServer().getName() + " - " + totalTime + " ms");
                }

                x0 = System.currentTimeMillis();
                
                if (transfers != null) {
                    // Written here, before the session commit below; a summarizer that returns
                    // null adds no rows but the process still counts as summarized.
                    recordTransfers(transfers, _seqGen, dateFormat);
                    allTransfers.addAll(transfers);
                }
                
                ProcessSummaryService.metrics.addValue(
                    "1h  Milliseconds performing SQL to insert data into CC_FILE_TRANSFER",
                    (System.currentTimeMillis() - x0));

                // An id is added only after its summarizer and its inserts both completed without
                // throwing.
                summarizedProcessIds.add(process.getId());
                
                if (s_log.isDebugEnabled()) {
                    s_log.debug("adding " + process.getId() + " to summarizedProcessIds: " + 
                            summarizedProcessIds);
                }
                
                // Called after recordTransfers(); any failure here is caught below, so this
                // process's id stays in summarizedProcessIds even though its loop body did not
                // finish.
                logProcessEndMetric(process);
            } catch (Throwable t) {
                // The process is only logged here; because its id never reaches
                // summarizedProcessIds, it is put back on the queue after the commit.
                EventUtil.showError(s_log,
                    "We will retry but an exception occurred in ProcessSummaryWorker " +
                    "during summarization of these process IDs: " + processIds,
                    t );
            }
        }
        
        long s2 = System.currentTimeMillis();
        try {
            // Commits the entity changes the summarizers made for the batch; it runs after every
            // process has been handled.
            PersistenceSession.currentSession().commit();
            
        } catch (PersistenceException e) {
            
            // we won't call setSummarized() or remove these 
            // processIDs from the list so they will remain unsummarized
            if (s_log.isDebugEnabled()) {
                // The exception is logged only when debug is enabled; it is always rethrown, and
                // run() then requeues every id in the batch.
                s_log.error(
                    "Should be no big deal because we won't call setSummarized or remove " +
                    "these processIDs from the summarized list, but an Exception occurred when " +
                    "ProcessSummaryWorker.summarize() invoked with these processIDs: " + 
                    processIds + 
                    "  Error code: " + e.getErrorCode() +
                    "  Error type: " + e.getErrorType() +
                    "  Message: " + e.getMessage(), e);
            }
            
            // Rethrowing skips setSummarized(), so none of the batch's processes are flagged
            // summarized after a failed commit.
            throw e;
        } finally {
            long totalTime = System.currentTimeMillis() - s2;
            
            ProcessSummaryService.metrics.addValue(
                "1i  Milliseconds committing database changes to CC_PROCESS and CC_FILE_TRANSFER",
                totalTime);
            
            // The commit time is recorded and compared with the threshold even when the commit
            // failed.
            if (totalTime > MAX_TIME_TO_COMMIT_SUMMARY_UPDATES) {
                s_log.warn("ProcessSummaryWorker took an inordinate amount " +
                        "of time to commit database changes to CC_PROCESS and CC_FILE_TRANSFER - " + 
                        totalTime + " ms");
            }
        }
        
        // set the summarized flag
        UnsummarizedProcessQueue.getInstance().setSummarized(summarizedProcessIds);
        
        // put the processes that were not summarized back onto the queue

        processIds.removeAll(summarizedProcessIds);
        // After removeAll, processIds holds only the ids whose summarization failed or that
        // matched no CC_PROCESS row.
        if (s_log.isDebugEnabled()) {
            s_log.debug("After removing summarizedProcessIds from processIds, processIds: " + 
                    processIds);
        }
        if (processIds.size() > 0) {
            // These ids go back on the queue to be retried in a later cycle.
            UnsummarizedProcessQueue.getInstance().setUnSummarized(processIds);
        }
        
        // 5) Update statistics
        long t3 = System.currentTimeMillis();
        // Runs after the queue has been updated; if it throws, run() requeues what is left in
        // processIds, which by now holds only the unsummarized ids.
        updateStatistics(allTransfers);
        
        long t4 = System.currentTimeMillis();

        ProcessSummaryService.metrics.addValue(
                "1j  Milliseconds to updateStatistics (Updates to ROLL_UP)",
                (t4-t3));

        ProcessSummaryService.metrics.addValue(
                "1   Milliseconds in ProcessSummaryWorker", (t4-t0));

        if (s_log.isDebugEnabled()) {
            long t = (t4-t0);
          // step1 covers loading processes and events, step2 the sorting, summarizing, inserts and
          // commit, step3 the span from t2 to t3 (which t2..t3 also covers), and step4 the
          // statistics update.
          s_log.debug("Summarized " + summarizedProcessIds.size() + " processes " +
                  "in " + t + " ms" + " step1=" + (t1-t0)+ "ms step2="+(t2-t1)+
                  "ms, step3="+(t3-t2)+"ms, step4="+(t4-t3)+"ms");
        }
    }

    /**
     * Each call gets its own connection and two prepared statements, which the finally block
     * closes; it is called once per process, for that process's transfers.
     */
    private static void recordTransfers(Collection<FileTransfer> transfers, SequenceGenerator _seqGen,
    		DateFormat dateFormat) throws Throwable
    {
        Connection con = null;
        PreparedStatement xferStmt = null;
        PreparedStatement dvgStmt = null;
        try {
            con = ConnectionManager.getInstance().getConnection();

            // The column list has 38 entries, matching the 38 placeholders (16 + 16 + 6) and the
            // parameter indexes 1 to 38 that recordTransfer() sets.
            xferStmt = con.prepareStatement("INSERT INTO CC_FILE_TRANSFER (" +
                "FILE_TRANSFER_ID, " +
                "CORRELATION_ID, " +
                "DURATION, " +
                "ENDED, " +
                "ENDED_HOUR, " +
                "ENDED_DAY, " +
                "ENDED_MONTH, " +
                "FILE_SIZE, " +
                "FILE_TYPE, " +
                "LOCAL_FILE_NAME, " +
                "LOCAL_ORG, " +
                "LOCAL_PATH, " +
                "PROCESS_ID, " +
                "PROTOCOL, " +
                "REMOTE_FILE_NAME, " +
                "REMOTE_ORG, " +
                "REMOTE_PATH, " +
                "REMOTE_SERVER_ID, " +
                "RETURN_CODE, " +
                "NODE_TYPE_ID, " +
                "SERVER_ID, " +
                "STARTED, " +
                "STARTED_HOUR, " +
                "STARTED_DAY, " +
                "STARTED_MONTH, " +
                "STEP_NAME, " +
                "TAG1, " +
                "TAG2, " +
                "TAG3, " +
                "TAG4, " +
                "TAG5, " +
                "TAG6, " +
                "TAG7, " +
                "TAG8, " +
                "TAG9, " +
                "TAG10, " +
                "TRANSFER_STATUS, " +
                "XFER_DIRECTION) VALUES (" +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?)");

            // One row per data visibility group of a transfer, keyed by the same FILE_TRANSFER_ID
            // as the transfer row.
            dvgStmt = con.prepareStatement("INSERT INTO CC_FILE_TRANSFER_DVG (" +
                "FILE_TRANSFER_ID, " +
                "DVG_ID) VALUES (?, ?)");

            // insert the transfers in batches of at most
            // UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM
            int index = 0;
            // Copying into a list lets subList() cut the transfers into consecutive slices, e.g.
            // with a maximum of 100, 250 transfers go in slices of 100, 100 and 50.
            int xfersLeftToProcess = transfers.size();
            List<FileTransfer> transferList = new ArrayList<FileTransfer>(transfers);
            
            while (xfersLeftToProcess > 0) {
                
                int xferCount = (xfersLeftToProcess > ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM)
                    ? ProcessSummaryService.UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM
                    : xfersLeftToProcess;
                
                // index and xfersLeftToProcess move by the same count, so the slices cover every
                // transfer exactly once and never run past the end of the list.
                List<FileTransfer> xfersSubList = transferList.subList(index, index+xferCount);
                    
                index += xferCount;
                xfersLeftToProcess -= xferCount;
                
                // retry the batch on SQL Server deadlocks
                int retries = SCCAgentContext.getJDBCService().getRetry();
                
                boolean failed = false;
                boolean dvgsAdded = false;
                
                // A do-while, so a slice is always tried at least once, even when the retry count
                // is zero or negative.
                do {
                    
                    try {
                        failed = false;
                        // The counter drops before each attempt; with a count of 3 a slice gets at
                        // most three attempts, and a deadlock on the third rethrows because
                        // retries is then 0.
                        retries--;
                        dvgsAdded = false;
                        
                        for (FileTransfer transfer : xfersSubList) {
                            // Each retry binds the whole slice again through recordTransfer(), so
                            // new FILE_TRANSFER_IDs are drawn from the generator on every attempt.
                            dvgsAdded |= recordTransfer(transfer, xferStmt, dvgStmt, _seqGen, dateFormat);
                        }
        
                        xferStmt.executeBatch();
                        
                        if (dvgsAdded) {
                            // Executed only when at least one transfer in the slice added a
                            // visibility-group row to the batch.
                            dvgStmt.executeBatch();
                        }
                        
                    } catch (SQLException sqle) {
                        failed = true;
                    
                    // Only a SQL Server deadlock with attempts remaining is retried; any other
                    // SQLException, or a deadlock on the last attempt, ends the loop by being
                    // rethrown.
                    if ((retries > 0) && ProcessSummaryService.isMSSQLdeadlock(sqle)) {
                        if (s_log.isDebugEnabled()) {
                            s_log.warn(
                                "ProcessSummaryWorker.recordTransfers() to retry CC_FILE_TRANSFER " +
                                "update because: '" +
                                sqle.getMessage() + "'" +
                                "  Code: " + sqle.getErrorCode() +
                                "  State: " + sqle.getSQLState() +
                                "  Retries left: " + retries);
                        }
                    } else {
                        // The exception propagates out of recordTransfers() to summarize(), which
                        // logs it, leaves that process unsummarized and goes on with the next
                        // process.
                        throw sqle;
                    }
                    }
                } while (failed && (retries > 0));
            }
        } finally {
            // The set gathers both statements so EventUtil.close() can close them together with
            // the connection, including when a failure left one of them null.
            Collection<Statement> statements = new HashSet<Statement>();
            statements.add(xferStmt);
            statements.add(dvgStmt);
            
            EventUtil.close(null, statements, con);
        }
    }

    /**
     * Binds one transfer onto the open batch of xferStmt and its groups onto dvgStmt; nothing is
     * sent to the database until the caller runs executeBatch().
     */
    private static boolean recordTransfer(FileTransfer xfer, PreparedStatement xferStmt, PreparedStatement dvgStmt,
    		SequenceGenerator _seqGen, DateFormat dateFormat) throws BaseException, SQLException {
    	
    	// A fresh id is drawn for every call, so the same transfer bound again on a retry gets a
    	// new id.
    	long xferID = _seqGen.getNextSequence();
    	dateFormat.format(xfer.getEnded());

        boolean dvgsAdded = false;

        try {
            xferStmt.setLong(1, xferID);
            xferStmt.setString(2, xfer.getCorrelationId());
            xferStmt.setLong(3, xfer.getDuration());
            // The ended value and the ended hour, day and month values are each bound as a
            // Timestamp built from the Date's milliseconds.
            xferStmt.setTimestamp(4, new java.sql.Timestamp(xfer.getEnded().getTime()));
            xferStmt.setTimestamp(5, new java.sql.Timestamp(xfer.getEndedHour().getTime()));
            xferStmt.setTimestamp(6, new java.sql.Timestamp(xfer.getEndedDay().getTime()));
            xferStmt.setTimestamp(7, new java.sql.Timestamp(xfer.getEndedMonth().getTime()));

            if (xfer.getFileSize() != null) {
                // Auto-unboxing the Long is why the null case has to be bound explicitly as SQL
                // NULL of type BIGINT.
                xferStmt.setLong(8, xfer.getFileSize());
            } else {
                xferStmt.setNull(8, java.sql.Types.BIGINT);
            }

            xferStmt.setString(9, xfer.getFileType());
            xferStmt.setString(10, xfer.getLocalFileName());
            xferStmt.setString(11, xfer.getLocalOrg());
            xferStmt.setString(12, xfer.getLocalPath());
            // PROCESS_ID gets the CC_PROCESS row id of the owning process, the same id summarize()
            // later flags as summarized.
            xferStmt.setLong(13, xfer.getProcess().getId());
            xferStmt.setString(14, xfer.getProtocol());
            xferStmt.setString(15, xfer.getRemoteFileName());
            xferStmt.setString(16, xfer.getRemoteOrg());
            xferStmt.setString(17, xfer.getRemotePath());

            // the remote server is optional
            if (xfer.getRemoteServer() == null) {
                xferStmt.setNull(18, java.sql.Types.BIGINT);
            } else {
                xferStmt.setLong(18, xfer.getRemoteServer().getId());
            }

            xferStmt.setString(19, xfer.getReturnCode());
            // Bound as a long although it is read through intValue().
            xferStmt.setLong(20, xfer.getNodeType().intValue());
            xferStmt.setLong(21, xfer.getServer().getId());
            xferStmt.setTimestamp(22, new java.sql.Timestamp(xfer.getStarted().getTime()));
            xferStmt.setTimestamp(23, new java.sql.Timestamp(xfer.getStartedHour().getTime()));
            xferStmt.setTimestamp(24, new java.sql.Timestamp(xfer.getStartedDay().getTime()));
            xferStmt.setTimestamp(25, new java.sql.Timestamp(xfer.getStartedMonth().getTime()));
            xferStmt.setString(26, xfer.getStepName());
            xferStmt.setString(27, xfer.getTag1());
            xferStmt.setString(28, xfer.getTag2());
            xferStmt.setString(29, xfer.getTag3());
            xferStmt.setString(30, xfer.getTag4());
            xferStmt.setString(31, xfer.getTag5());
            xferStmt.setString(32, xfer.getTag6());
            xferStmt.setString(33, xfer.getTag7());
            xferStmt.setString(34, xfer.getTag8());
            xferStmt.setString(35, xfer.getTag9());
            xferStmt.setString(36, xfer.getTag10());
            xferStmt.setString(37, xfer.getStatus());
            xferStmt.setString(38, xfer.getDirection());

            // Adds the fully bound row to the batch; the parameters stay set until the next call
            // overwrites them.
            xferStmt.addBatch();

            // Each group adds one row carrying the same xferID, so a transfer with three groups
            // adds three CC_FILE_TRANSFER_DVG rows.
            for (DataVisibilityGroup dvg : xfer.getDataVisibilityGroups()) {
                dvgsAdded = true;

                dvgStmt.setLong(1, xferID);
                dvgStmt.setLong(2, dvg.getId());
                dvgStmt.addBatch();
            }
        } catch (Throwable t) {
            EventUtil.showError(s_log, "Unexpected exception occurred in ProcessSummaryWorker.recordTransfer()", t);
            // Logged here and rethrown so the caller's retry or failure handling still sees the
            // exception.
            throw t;
        }

        // Tells recordTransfers() whether dvgStmt has anything to execute for this slice.
        return dvgsAdded;
    }

    /**
     * Records, for the diagnostics gatherer only, the elapsed time since the process's end stamp,
     * labeled with the process identity.
     */
    private static void logProcessEndMetric(com.ibm.cc.model.Process process) {
        // service diagnostics
        if (!ServiceLogger.GATHERER.isLoggable()) {
            // Without service diagnostics nothing is recorded and the process is not read.
            return ;
        }

        Date endTimeStamp = process.getEnded() ;
        
        // records the time elapsed since the process ended
        Object identifier = process.getIdentity();
        String stepName = "Monitor" +
            " : processSummary" + 
            " : " + 
            "recordProcessEnd" ;
        // The identity is turned into a string with ObjectUtils.toString(), which yields "" for a
        // null identity.
        EventNotification.recordEventProcessingTimeDifference(stepName, endTimeStamp.getTime(), ObjectUtils.toString(identifier)); 
    }

    /** 
     * 
     * @param procInfos process identification required for get events
     * @param startDate start date for query criteria
     * @param latestEnd latest end date for query criteria
     * @param dateFormat format of the date criteria
     * @return the events found
     */
    private static List<Event> getEvents(List<ProcessInfo> procInfos, Date startDate, Date latestEnd, DateFormat dateFormat) {
        
        // Logs the raw arguments before the Oracle branch below drops the date bounds.
        if (s_log.isDebugEnabled()) {
            s_log.debug("getEvents invoked with startDate: " + startDate + 
                    ", latestEnd: " + latestEnd +
                    ", procIds: " + procInfos);
        }
        
        List<Event> events = new ArrayList<Event>();
        
        // An empty result here looks to summarize() the same as "no events found" and sends the
        // batch back to the queue.
        if (procInfos == null || procInfos.size() == 0) {
            return events;
        }

        // step 2 overall results
        long t1 = System.currentTimeMillis();
        
        // step 2_1 results
        long t2 = System.currentTimeMillis();
        
        // results of executing the SQL
        long t3 = System.currentTimeMillis();
        
        // loop to format the data
        long t4 = System.currentTimeMillis();

        // Stays 0 if a failure happens before the connection is requested, so the metric below
        // then reports no connection time.
        long timeToGetConn = 0;
        
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        StringBuilder sb = new StringBuilder();

        /** copy for debugging */
        StringBuilder debugSQL = new StringBuilder();
        
        try {
            // select only the fields we will use
        	if (DatabaseDialect.ORACLE.equals(DATABASE_DIALECT)) {
            	// The Oracle select carries an index hint chosen once at class load; both selects
            	// list the same columns.
            	sb.append(PRE_EVENT_SELECT_ORACLE);
            } else {
                sb.append(PRE_EVENT_SELECT);
            }

            // get the tag attributes
            HashSet<Attribute> moreFields = new HashSet<Attribute>();
            // Columns named by event tag mappings are added to the select so their values can be
            // copied onto each Event.
            List<TagMapping> eventTagMappings = TagMappingManager.getInstance().getEventTagMappings();
            if (eventTagMappings != null && !eventTagMappings.isEmpty()) {
                for (TagMapping tagMapping : eventTagMappings) {
                    moreFields.add(tagMapping.getEventValueAttribute()); 
                }
            }
            
            // get the tag expression attributes
            if (TagMappingManager.getInstance().getExpressionAttributes() != null) {
              // Expression attributes are merged into the same set, so an attribute used by both
              // sources is selected once.
              moreFields.addAll(TagMappingManager.getInstance().getExpressionAttributes());
            }

            if (!moreFields.isEmpty()) {
                for (Attribute attr : moreFields) {
                    // Columns already in defaultEventFields and attributes without a column are
                    // skipped, so no column name appears twice in the select list.
                    String col = EntityUtil.getAttributeDBColumn(attr);
                    // skip the columns that are already selected
                    if (!StringUtils.isEmpty(col) &&
                     !defaultEventFields.contains(col)) {
                        sb.append(",").append(col);
                    }
                } // for
            } // if
            
            sb.append(" FROM EVENTS ");

            // read the events without locking on SQL Server
            if (DatabaseDialect.SQLSERVER.equals(DATABASE_DIALECT)) {
            	// Reads EVENTS without taking shared locks on SQL Server, so the query is not
            	// blocked by concurrent writers of that table.
            	sb.append(" WITH (NOLOCK) ");
            }

            sb.append(" WHERE ");

            // no date range criteria on Oracle
            if (DatabaseDialect.ORACLE.equals(DATABASE_DIALECT)) {
                // On Oracle the query has no DATE_TIME bounds and relies only on the process
                // criteria; the values computed by summarize() are dropped here.
                startDate = null;
                latestEnd = null;
            }
            
            // debugSQL copies the SQL built so far and then gets literal values instead of
            // placeholders; it is only logged, never executed.
            debugSQL = new StringBuilder(sb);
            
            String startDateStr = null;
            
            if (startDate != null) {
                startDateStr = dateFormat.format(startDate);
                // Each bound ends in "AND", so the process criteria below always follow; the date
                // strings come from dateFormat and are bound as strings.
                sb.append(" DATE_TIME >= ").append("? AND ");
                debugSQL.append(" DATE_TIME >= ").append("'" + startDateStr + "' AND ");
            }
            
            String latestEndStr = null;
            
            if (latestEnd != null) {
                latestEndStr = dateFormat.format(latestEnd);
                sb.append(" DATE_TIME <= ").append("? AND ");
                debugSQL.append(" DATE_TIME <= ").append("'" + latestEndStr + "' AND ");
            }
            
            sb.append("(");
            debugSQL.append("(");
            
            // Without the node/name criteria, all processes are matched by one PROC_ID IN list
            // holding one placeholder per process.
            if (!PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS) {
    
                sb.append(" PROC_ID IN (");
                debugSQL.append(" PROC_ID IN (");
                
                sb.append("?");
                // fixForSQL is applied only to the logged copy; the executed statement uses bound
                // parameters.
                debugSQL.append("'").append(ProcessSummaryService.fixForSQL(procInfos.get(0).getProcId())).append("'");
    
                for (int i=1; i<procInfos.size(); i++) {
                    sb.append(",?");
                    debugSQL.append(",'").append(ProcessSummaryService.fixForSQL(procInfos.get(i).getProcId())).append("'");
                }
                
                sb.append(")");
                debugSQL.append(")");
                
            } else { // PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS setting == true
                
                // use NODE_ID, PROC_NAME, PROC_ID to identify processes 
                
                sb.append(PROC_EXPRESSION);
                
                ProcessInfo pi = procInfos.get(0);
                
                debugSQL.append(
                    "(NODE_ID = '")
                    .append(ProcessSummaryService.fixForSQL(pi.getServerId()));

                debugSQL.append(
                    "' AND PROC_NAME = '")
                    .append(ProcessSummaryService.fixForSQL(pi.getProcName()));
                
                debugSQL.append(
                    "' AND PROC_ID = '")
                    .append(ProcessSummaryService.fixForSQL(pi.getProcId()))
                    .append("')"); 
                
                for (int i=1; i<procInfos.size(); i++) {
                
                    sb.append(" OR ").append(PROC_EXPRESSION);
                    
                    pi = procInfos.get(i);
                    
                    debugSQL.append(
                        " OR (NODE_ID = '").append(ProcessSummaryService.fixForSQL(pi.getServerId()));
                    debugSQL.append(
                        "' AND PROC_NAME = '").append(ProcessSummaryService.fixForSQL(pi.getProcName()));
                    debugSQL.append(
                        "' AND PROC_ID = '").append(ProcessSummaryService.fixForSQL(pi.getProcId()))
                        .append("')");
                }
            }

            // Closes the parenthesis opened before the process criteria, so the OR chain stays
            // grouped and does not escape the date bounds.
            sb.append(")");
            debugSQL.append(")");
            
            long startGetConn = System.currentTimeMillis();  
            // The connection is requested only after the SQL is built, so the time to get it is
            // measured on its own.
            con = ConnectionManager.getInstance().getConnection();
            t2 = System.currentTimeMillis();
            
            timeToGetConn = (t2 - startGetConn);
            
            // the statement is built from the SQL with bound values
            stmt = con.prepareStatement(sb.toString());
            
            // Parameters are bound in the order their placeholders were appended: the start, the
            // end, then each process's values; with both dates and two processes that is 2 + 2 * 3
            // = 8 parameters.
            int param = 1;
            if (startDateStr != null) {
                stmt.setString(param++, startDateStr);
            }
            if (latestEndStr != null) {
                stmt.setString(param++, latestEndStr);
            }
            // The flag is read here again, so the bound values match the placeholders as long as
            // the flag is the same as when the SQL above was built.
            for (ProcessInfo info : procInfos) {
                if (!PROCESS_SUMMARY_WORKER_USE_PROC_ID_PLUS) {
                    stmt.setString(param++, info.getProcId());
                } else {
                    stmt.setString(param++, info.getServerId());
                    stmt.setString(param++, info.getProcName());
                    stmt.setString(param++, info.getProcId());
                }
            }
            
            if (s_log.isDebugEnabled()) {
                s_log.debug("SQL: " + debugSQL);
            }
            
            // The driver is asked to fetch rows 100 at a time while the loop below reads them.
            stmt.setFetchSize(DB_FETCH_SIZE);
                
            rs = stmt.executeQuery();
            t3 = System.currentTimeMillis();
            
            // Each row becomes a new Event filled only from the selected columns; no entity
            // session is used for them.
            while (rs.next()) {
                Event e = new Event();
                e.setEventId(rs.getLong("EVENT_ID"));
                e.setNodeId(rs.getString("NODE_ID"));
                e.setNodeType(rs.getString("NODE_TYPE"));
                e.setNodeName(rs.getString("NODE_NAME"));
                e.setOrigNode(rs.getString("ORIG_NODE"));
                e.setProcId(rs.getString("PROC_ID"));
                e.setDateTime(rs.getString("DATE_TIME"));
                e.setSubmittedBy(rs.getString("SUBMITTER"));
                e.setType(rs.getString("EVENT_TYPE"));
                e.setRetCode(rs.getString("RET_CODE"));
                e.setDirection(rs.getString("XFER_DIRECTION"));
                // getLong returns 0 for a SQL NULL, so a missing file size appears as 0.
                e.setFileSize(rs.getLong("FILE_SIZE"));
                e.setSourceFile(rs.getString("SOURCE_FILE"));
                e.setDestFile(rs.getString("DEST_FILE"));
                e.setXmlString(rs.getString("XML_STRING"));
                e.setStepName(rs.getString("STEP_NAME"));
                e.setProcName(rs.getString("PROC_NAME"));
                e.setSeqNum(rs.getLong("SEQ_NUM"));

                // The XFER flag counts as a transfer only for "Y" in either case; null or any
                // other value gives false.
                e.setTransfer("Y".equalsIgnoreCase(rs.getString("XFER")));

                e.setTagXml(rs.getString("TAG_XML"));
                
                e.setMsgId(rs.getString("MSG_ID"));
                e.setShortMsg(rs.getString("SHORT_MSG"));

                e.setCcName(rs.getString("CC_NAME"));

                // set the tag attribute values
                if (rs.getLong("SERIAL_NUM") > 0) {
                    setEventAdditionalFields(e, moreFields, rs);
                }
                
            	events.add(e);
			}
        } catch (Throwable t) {
            // Errors are only logged. The events read before the failure are discarded, so the
            // caller puts the whole batch back on the queue.
            s_log.error(t);
            // Clearing the list drops any events read before the failure.
            events.clear();
        } finally {
            // The result set, statement and connection are closed whether the read succeeded or
            // failed.
            EventUtil.close(rs, stmt, con);
        }
        
        t4 = System.currentTimeMillis();
        
        // t1 to t4 start equal, so after an early failure the unreached steps report 0 ms rather
        // than a wrong span.
        long totalTime = t4-t1;
        
        ProcessSummaryService.metrics.addValue(
                "0   Events retrieved by ProcessSummaryWorker to do summarization",
                events.size());

        ProcessSummaryService.metrics.addValue(
                "1d1 Milliseconds in getEvents to execute SQL to retrieve events for summarization",
                (t3 - t2));

        ProcessSummaryService.metrics.addValue(
                "1d2 Milliseconds in getEvents to construct events from result set for summarization",
                (t4 - t3));

        ProcessSummaryService.metrics.addValue(
                "1d3 Milliseconds in getEvents to get database connection used to retrieve events",
                timeToGetConn);

        // The slow-query warning wins over the many-events warning; both include the logged SQL
        // with literal values.
        if (totalTime > MAX_TIME_TO_GET_EVENTS_WITH_OUT_WARNING) {

            s_log.warn("ProcessSummaryWorker.getEvents() logic took an inordinate amount " +
                        "of time!  Step 2 get " + events.size() + " events in " + totalTime + " ms " +
                        "step 2_1=" + (t2 - t1) + "ms " +
                        "step2_2=" + (t3-t2)+"ms, " +
                        "step2_3=" + (t4-t3)+"ms" +
                        "  getConn=" + timeToGetConn + "ms" +
                         LINE_SEPARATOR +
                        "Query: "+debugSQL);
            
        } else if (events.size() > LOTS_OF_EVENTS) {
            // LOTS_OF_EVENTS follows the batch size of the current cycle, 50 events for each
            // process allowed in the batch.
            s_log.warn("ProcessSummaryWorker.getEvents() logic got back a lot of events!  " +
                        "Step 2 get " + events.size() + " events in " + totalTime + " ms " +
                        "step 2_1=" + (t2 - t1) + "ms " +
                        "step2_2=" + (t3-t2)+"ms, " +
                        "step2_3=" + (t4-t3)+"ms" +
                        "  getConn=" + timeToGetConn + "ms" +
                         LINE_SEPARATOR +
                        "Query: " + debugSQL);
            
        } else if (s_log.isDebugEnabled()) {
            s_log.debug("Step 2 get " + events.size() + " events in " + totalTime + " ms " +
                "step 2_1=" + (t2 - t1) + "ms " +
                "step2_2=" + (t3-t2)+"ms, " +
                "step2_3=" + (t4-t3)+"ms" +
                "  getConn=" + timeToGetConn);
        }

        // Always non-null; it is empty for an empty process list or a failed query.
        return events;
    }

    /**
     * updates the statistics for the given file transfers
     */
	private synchronized static void updateStatistics(List<FileTransfer> allTransfers) {
	    Connection con = null;
	    try {
	        // Uses a connection of its own and commits it here, separate from the persistence
	        // session committed in summarize().
	        con = ConnectionManager.getInstance().getConnection();
	        StatisticsService.updateStatistics(con, allTransfers);
	        con.commit();
	    } catch (SQLException e) {
	        // A SQLException is wrapped in an unchecked exception, which summarize() does not
	        // catch, so it reaches run().
	        throw new BaseRuntimeException(e);
	    } finally {
	        try {
	            if (con != null) {
	                // A failure while closing is only logged, so it cannot hide an exception
	                // already thrown above.
	                con.close();
	            }
	        } catch (SQLException e) {
	            s_log.error(e);
	        }
	    }
	}
	            
    /**
     * This method maps each Event to the Process they correspond to.
     *
     * @return a map between Process and the corresponding subset of events.
     */
    protected static Map<com.ibm.cc.model.Process, List<Event>> getEventsByProcess(
        List<com.ibm.cc.model.Process> processes, List<Event> allEvents)
    {
        if (s_log.isDebugEnabled()) {
            s_log.debug("getEventsByProcess invoked with processes: " + processes);
        }

        // the events of each process
        Map<com.ibm.cc.model.Process, List<Event>> eventsByProcess =
            new HashMap<com.ibm.cc.model.Process, List<Event>>();
        
        // the processes by key
        Map<String, com.ibm.cc.model.Process> processesByKey = new HashMap<String, com.ibm.cc.model.Process>();

        for (com.ibm.cc.model.Process process : processes) {
            // The empty list is put before the server check, so a process without a server still
            // gets an entry, only with no events.
            eventsByProcess.put(process, new ArrayList<Event>());
            if (process.getServer() == null) {
                continue;
            }

            StringBuilder key = new StringBuilder();
            // The process side uses the server name, matching the NODE_ID that getEvents()
            // filtered on.
            key.append(process.getServer().getName());

            // OSA and B2Bi processes are keyed by server and process id only
            boolean justUseServerAndProcId = NodeType.isOSANodeType(process.getNodeType().intValue()) ||
                NodeType.isB2BiNodeType(process.getNodeType().intValue());
            if (! justUseServerAndProcId) {
                key.append('/');
                // For other node types the key is server/origNode/procId/procName, e.g.
                // "S1/N2/42/DAILY"; OSA and B2Bi keys are only server/procId, e.g. "S1/42".
                key.append(process.getOrigNode());
            }

            key.append('/');
            key.append(process.getProcessId());

            if (! justUseServerAndProcId) {
                key.append('/');
                key.append(process.getProcessName());
            }
            // If two processes build the same key, the later one replaces the earlier, and all
            // matching events go to the later one.
            processesByKey.put(key.toString(), process);
        }

        int unusedEvents = 0;

        for (Event event : allEvents) {

            StringBuilder key = new StringBuilder();
            // Built in the same order and with the same separators as the process key, so equal
            // identifiers give equal strings.
            key.append(event.getNodeId());
            
            // OSA and B2Bi events are keyed by server and process id only
            boolean justUseServerAndProcId = NodeType.isOSANodeType(event.getNodeType()) ||
                NodeType.isB2BiNodeType(event.getNodeType());
            if (! justUseServerAndProcId) {
                key.append('/');
                key.append(event.getOrigNode());
            }

            key.append('/');
            key.append(event.getProcId());

            if (! justUseServerAndProcId) {
                key.append('/');
                key.append(event.getProcName());
            }

            com.ibm.cc.model.Process process = processesByKey.get(key.toString());
            // Events whose key matches no process in this batch are counted and then dropped.
            if (process == null) {
                unusedEvents++;
                continue;
            }
            
            // add the event to the list of the process that it belongs to
            eventsByProcess.get(process).add(event);
        }

        // warn only when a large share of the events was not used
        if (allEvents != null && unusedEvents > 0 && (allEvents.size() / unusedEvents) <= 4) {
            s_log.warn("ProcessSummaryWorker getEventsByProcess passed " + allEvents.size() + 
                " events and did not use " + unusedEvents + 
                " of them.  Invoked with processes: " + processes);
        }

        return eventsByProcess;
    }
    
    /**
     * Copies the selected tag columns from the current row onto the Event as named attribute
     * values.
     */
    private static void setEventAdditionalFields(Event e, HashSet<Attribute> moreFields, ResultSet rs)
    	throws SQLException
    {
        // A null or empty attribute set, or a missing event or result set, sets nothing.
        if (e == null || moreFields == null || moreFields.size() == 0 || rs == null) {
            return ;
        }
        
        // Kept outside the loop so the error log below can name the attribute and column being
        // read when it failed.
        String col = "" ;
        String attrName = "" ;
        
        try {
            for (Attribute attribute : moreFields) {
                if (attribute == null) continue;

                attrName = attribute.getName();
                col = EntityUtil.getAttributeDBColumn(attribute);

                // skip the columns that are already set from the default fields
                if (!StringUtils.isEmpty(attrName) && !StringUtils.isEmpty(col) &&
                 !defaultEventFields.contains(col)) {

                    if (attribute.isNumeric()) {
                        // Numeric, date and other attributes are read with getLong, getDate and
                        // getString; a SQL NULL in a numeric column therefore becomes 0.
                        e.setValue(attrName, rs.getLong(col));
                    } else if (attribute.isDate()) {
                        e.setValue(attrName, rs.getDate(col));
                    } else {
                        e.setValue(attrName, rs.getString(col));
                    }
                } // if
            } // for
        } catch (Throwable t) {
            // An error here is logged and stops copying the remaining tag values, but the event is
            // still added to the results.
            s_log.error("failed to set Event entity attribute " +
                attrName + " from DB col " + col, t);
        }
    } // setEventAdditionalFields
    
} // ProcessSummaryWorker
