/*
 * Keeps the CC_PROCESS summary table in step with reported process activity and feeds finished
 * processes to the summarization workers. Start and end notification lists enter a bounded queue
 * through keepProcessSummaryServiceInformed and are drained by one executor thread, which
 * batch-inserts start rows and marks ends. updateQueuedProcesses reconciles each server's reported
 * queued processes with persisted rows under a per-server or service-wide lock. Two bounded caches
 * link these paths: end times, so a start arriving after its end is inserted as ENDED, and a
 * seen-twice map that delays ending unreported rows. The run loop periodically hands ended process
 * IDs to UnsummarizedProcessQueue.
 */
package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Process;
import com.ibm.cc.model.Server;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.util.ClassUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.db.jdbc.ResultSet;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.service.entry.scc.ServiceLogger;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.install.EventRepositoryConfigurator;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.gis.BoundedHashMap;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCNotification;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Runs as its own daemon thread for the periodic summarization pass and also listens for cluster
 * configuration events. The constructor calls start itself, so the single instance returned by
 * getInstance is already running and must not be started again, since Thread.start throws on a
 * second call.
 */
public class ProcessSummaryService extends Thread implements ConfigurationChangedListener
{
    /**
     * Maximum number of ORed process conditions in one lookup query built by
     * getPersistedProcesses; for 600 reported processes it runs three queries holding 250, 250 and
     * 100 conditions.
     */
    private static final int DATABASE_AND_OR_SELECT_LIMIT = 250;
    private static final Logger s_log = LogManager.getLogger(ProcessSummaryService.class);
    /**
     * Resolves data visibility group names to IDs for getDvgIds; names it returns no ID for are
     * dropped rather than failing the insert.
     */
    private static final DVGManager s_dvgMgr = DVGManager.getInstance();

    /**
     * Set once by getInstance under the class lock. setEnabled reads it to wake the running
     * thread; while it is still null, setEnabled only changes the flag.
     */
    private static ProcessSummaryService s_instance;

    /**
     * Read only in the constructor, so it must be set before the first getInstance call to have
     * any effect.
     */
    private static boolean s_initializeSummaryRecordsFromExistingEvents = true;

    /**
     * Checked by run before each pass; while false the thread keeps waking every _sleepInterval ms
     * but queries nothing.
     */
    private static boolean s_enabled = true;
    
    /**
     * Default worker count, replaced in the constructor by the PROCESS_SUMMARY_THREADS engine
     * property when that parses to a value from 1 to 60.
     */
    private static Integer s_numWorkers = 4;
    
    // if it takes over 2 minutes to query for non-queued or non-seen-before queued processes, log a warning
    private static final long MAX_TIME_TO_QUERY_FOR_NON_QUEUED_EXISTING_PROCS_WARNING = 120000;  // 2 minutes

    /**
     * Threshold in ms above which recordProcessStart, notifyProcessEnded, updateQueuedProcessesNew
     * and persistNewlyQueuedProcesses log their elapsed time as a warning instead of at debug
     * level.
     */
    private static final long MAX_TIME_TO_UPDATE_PROCESS_DATA = 2000L;

    /**
     * Longest wait in ms between passes of run; a notify from setEnabled ends the wait early.
     */
    private long _sleepInterval = 1000L;

    private boolean _unsummarizedProcessesExist = true;

    /**
     * Allocates PROCESS_ID values for CC_PROCESS inserts; the same generator is handed to
     * ProcessSummaryInitializer, so seeding and live inserts draw from one sequence.
     */
    private SequenceGenerator _seqGen;

    /**
     * Summarizer class names read from the NODE_TYPE table, keyed by node type ID; null means not
     * loaded yet, which makes the next lookup call refreshSummarizers. Guarded by mapLocks.
     */
    private Map<Integer, String> _processSummarizerClassNamesByNodeTypeId;

    /**
     * Same as the process map but filled from the TRANSFER_SUMMARIZER column; loaded and reset
     * together with it.
     */
    private Map<Integer, String> _transferSummarizerClassNamesByNodeTypeId;

    /**
     * Loaded summarizer classes keyed by node type ID, so loading a class by name happens once per
     * type until reset or refreshSummarizers clears the map; instances are still created per call.
     */
    private Map<Integer, Class<ProcessSummarizer>> _processSummarizersByNodeTypeId = new HashMap<>();

    private Map<Integer, Class<FileTransferSummarizer>> _transferSummarizersByNodeTypeId = new HashMap<>();

    /**
     * Single lock for the four summarizer maps; lookups, refreshSummarizers and reset all run
     * under it, so a reset cannot interleave with a half-finished reload.
     */
    private Object mapLocks = new Object();

    public static final String PROCESS_SUMMARY_THREADS = "PROCESS_SUMMARY_THREADS";
    
    public static final String UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM_PROPERTY = "UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM";

    public static final int DEFAULT_UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM = 50;

    /**
     * Largest number of end events notifyProcessEnded passes to notifyProcessEndedInternal at
     * once; read from configuration once when the class loads.
     */
    public static int UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM = Util.getIntPropertyValue(UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM_PROPERTY, DEFAULT_UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM);

    private static final String SUMMARY_PROCESS_CACHE_SIZE_PROPERTY = "SUMMARY_PROCESS_CACHE_SIZE";

    private static final int DEFAULT_SUMMARY_PROCESS_CACHE_SIZE = 20000;

    /**
     * Capacity of processesThatEnded; a start whose end time is no longer held in that map is
     * inserted as IN_PROGRESS.
     */
    private static int SUMMARY_PROCESS_CACHE_SIZE = Util.getIntPropertyValue(SUMMARY_PROCESS_CACHE_SIZE_PROPERTY, DEFAULT_SUMMARY_PROCESS_CACHE_SIZE);

    public static final String UPDATE_QUEUED_PROCESS_NEW_LOGIC_PROPERTY = "UPDATE_QUEUED_PROCESS_NEW_LOGIC";

    public static final boolean DEFAULT_UPDATE_QUEUED_PROCESS_NEW_LOGIC = true;

    /**
     * When true, updateQueuedProcesses delegates to updateQueuedProcessesNew, which works with
     * JDBC batches; when false the persistence-session path inside updateQueuedProcesses runs.
     */
    private static boolean UPDATE_QUEUED_PROCESS_NEW_LOGIC = Util.getBooleanPropertyValue(UPDATE_QUEUED_PROCESS_NEW_LOGIC_PROPERTY, DEFAULT_UPDATE_QUEUED_PROCESS_NEW_LOGIC);

    public static final String MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY = "MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING";
    
    public static final int MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY_DEFAULT = 2000;  // 2000 ms = 2 seconds
    
    protected static int MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING = Util.getIntPropertyValue(MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY, MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY_DEFAULT);
    
    public static final String MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY = "MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING";
    
    public static final int MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY_DEFAULT = 2000;  // 2000 ms = 2 seconds
    
    protected static int MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING = Util.getIntPropertyValue(MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY, MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY_DEFAULT);

    /**
     * End times keyed by the five-part getProcessKey, written by notifyProcessEndedInternal and
     * read by recordProcessStart; static and guarded by its own monitor in the two accessors
     * below.
     */
    static BoundedHashMap<String, Date> processesThatEnded = new BoundedHashMap<>(SUMMARY_PROCESS_CACHE_SIZE);

    private static final String PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE_PROPERTY = "PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE";

    private static final int DEFAULT_PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE = 200000;

    private static int PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE = Util.getIntPropertyValue(PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE_PROPERTY, DEFAULT_PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE);

    public static final String LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS_PROPERTY = "LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS";

    public static final boolean DEFAULT_LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS = true;

    /**
     * When true, queued-process updates for a server lock that server's ServerInfo, so different
     * servers proceed in parallel. When false they all lock this service, which is also the
     * monitor run holds during a summarization pass, so they wait for any pass in progress.
     */
    private static boolean LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS = Util.getBooleanPropertyValue(LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS_PROPERTY, DEFAULT_LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS);

    public static final String USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE_PROPERTY = "USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE";

    public static final boolean DEFAULT_USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE = true;

    /**
     * Read only by the legacy path of updateQueuedProcesses: true selects rows with the hand-built
     * SQL from generateSQL, false with Expression queries.
     */
    private static boolean USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE = Util.getBooleanPropertyValue(USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE_PROPERTY, DEFAULT_USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE);

    /**
     * Per-process sighting marks used in reconciliation: absent means never seen, false means seen
     * once, true means seen twice or more. Keyed by the five-part key and guarded by its own
     * monitor.
     */
    BoundedHashMap<String, Boolean> processesSeenQueuedInDBMoreThanOnce = new BoundedHashMap<>(PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE);

    private static final String PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE_PROPERTY = "PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE";

    private static final int DEFAULT_PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE = 10000;

    /**
     * Capacity of eventListsToProcess, counted in notification lists, not in single notifications.
     */
    private static int PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE = Util.getIntPropertyValue(PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE_PROPERTY, DEFAULT_PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE);

	public final static String SUMMARIZE_MILLIS_DELAY_FOR_PROCS_PROPERTY = "SUMMARIZE_MILLIS_DELAY_FOR_PROCS";
	public final static int SUMMARIZE_MILLIS_DELAY_FOR_PROCS_DEFAULT = 0;
	/**
	 * When above zero, an ENDED process becomes eligible for summarization only after its ENDED
	 * time is this many ms in the past; with 30000, a process that ended 10 s before a pass waits
	 * for a pass at least 20 s later. Zero makes ENDED rows eligible at once.
	 */
	public final static int SUMMARIZE_MILLIS_DELAY_FOR_PROCS = Util.getIntPropertyValue(SUMMARIZE_MILLIS_DELAY_FOR_PROCS_PROPERTY, SUMMARIZE_MILLIS_DELAY_FOR_PROCS_DEFAULT);
	
    // notification lists posted by keepProcessSummaryServiceInformed are
    // taken one at a time and handled on a separate single thread
    private int queueMinRemainingCapacity;

    /**
     * One thread that runs handleUnProcessedEvents, so notification lists are handled strictly one
     * after another in queue order.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(1, new CCThreadFactory("ProcessSummaryServiceAsynchNotificationTask"));

    /**
     * Fair bounded queue between producers calling keepProcessSummaryServiceInformed and the drain
     * thread; created in the constructor before the drain task is submitted, because that task
     * polls it straight away.
     */
    private BlockingQueue<List<SCCNotification>> eventListsToProcess;
    
    /**
     * Shared counters, read by getMetrics and logged and cleared hourly by the drain thread.
     */
    protected static Metrics metrics = new Metrics();

    /**
     * Static calendar in the configured time zone, used only to compare the current hour of day
     * for the hourly metrics log.
     */
    private static Calendar cal = Calendar.getInstance();

    /**
     * Hour of the last metrics log, so the first log happens when the hour first changes after
     * construction.
     */
    private int hourMetricsLastShownFor = cal.get(Calendar.HOUR_OF_DAY);

    static
    {
        // Puts the hour-of-day checks in the agent's configured zone rather than the JVM default.
        cal.setTimeZone(CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId()));
    }

    /**
     * Called from the drain loop when the hour of day differs from the last logged one;
     * getValuesAndReset returns the period's values and clears them, so each log covers one
     * period.
     */
    private void logAndResetProcessSummaryMetrics()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(Util.LINE_SEP).append("****** Process Summary Metrics for the Past Hour ******").append(Util.LINE_SEP);
        sb.append(metrics.getValuesAndReset());
        s_log.info(sb.toString());
        // Storing the hour after logging makes the next log wait for the next hour change.
        hourMetricsLastShownFor = cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 
     * @return String containing the current metric values about process summary servicing
     */
    public static String getMetrics()
    {
        return metrics.getValues();
    }
    
    /**
     * Records one more sighting of a persisted process: the first call for a key stores false and
     * any later call stores true, so hasSeenThisProcessQueuedInDbMoreThanOnce turns true on the
     * second call.
     */
    private void markProcessSeenQueuedInDb(long serverId, Process process)
    {
        String key = getProcessKey(serverId, process);
        synchronized (processesSeenQueuedInDBMoreThanOnce)
        {
            Boolean seen = processesSeenQueuedInDBMoreThanOnce.get(key);

            // seen != null is false when the key is absent and true when it already holds false or
            // true, which is what turns a first sighting into a second.
            processesSeenQueuedInDBMoreThanOnce.put(key, seen != null);
        }
    }

    /**
     * True only after markProcessSeenQueuedInDb ran at least twice for the same key and the entry
     * has not been dropped from the bounded map.
     */
    private boolean hasSeenThisProcessQueuedInDbMoreThanOnce(long serverId, Process process)
    {
        String key = getProcessKey(serverId, process);
        Boolean seenMoreThanOnce;
        synchronized (processesSeenQueuedInDBMoreThanOnce)
        {
            seenMoreThanOnce = processesSeenQueuedInDBMoreThanOnce.get(key);
        }

        // An unknown key counts as not seen twice.
        return (seenMoreThanOnce == null ? false : seenMoreThanOnce.booleanValue());
    }

    /**
     * Returns the cached end time for a five-part process key, or null when no end was recorded or
     * the entry is gone; recordProcessStart treats null as still running.
     */
    public static Date getProcessCompletedDate(String key)
    {
        Date date;

        synchronized (processesThatEnded)
        {
            date = processesThatEnded.get(key);
        }

        return date;
    }

    /**
     * Stores an end time under the process key, replacing any earlier end for the same key.
     */
    public static void addToProcessesThatEnded(String key, Date endTime)
    {
        synchronized (processesThatEnded)
        {
            processesThatEnded.put(key, endTime);
        }
    }

    /**
     * Builds the five-part key from a persisted Process; the node type object is passed on as
     * text, and a null node type is passed as null.
     */
    private static String getProcessKey(long serverId, Process process)
    {
        // node type can be null
        String nodeType = process.getNodeType() != null ? process.getNodeType().toString() : null;
        String procId = process.getProcessId();
        String processName =  process.getProcessName();
        String origNode = process.getOrigNode();
        return getProcessKey(nodeType, serverId, procId, processName, origNode);
    }

    /**
     * Joins procId, serverId, processName and origNode with '*'; for B2Bi and OSA node types the
     * last two are nulled and StringBuilder writes each as the text null. Example: procId 42,
     * server 7, name P, node N gives 42*7*P*N, or 42*7*null*null for a B2Bi type. procId must not
     * be null, since new StringBuilder(null) throws; callers check it first. This key differs from
     * the four-part key used for queued reconciliation.
     */
    public static String getProcessKey(String nodeType, long serverId, String procId, String processName, String origNode)
    {
        // B2Bi and OSA processes are keyed by process id and server only
        if (NodeType.isB2BiNodeType(nodeType) || NodeType.isOSANodeType(nodeType))
        {
            processName = null;
            origNode = null;
        }
        StringBuilder key = new StringBuilder(procId).append("*").append(serverId).append("*").append(
            processName).append("*").append(origNode);
        return key.toString();
    }
    
    /**
     * Order matters: the seed initializer and the workers start first, the listener is registered,
     * the queue is created before the drain task is submitted, and start is called last so run
     * begins only after every field is set.
     */
    private ProcessSummaryService()
    {
        super("ProcessSummary");
        _seqGen = new SequenceGenerator("CC_PROCESS", "PROCESS_ID", "CC_PROCESS_SEQ", 100);

        // Seed CC_PROCESS from existing events unless summary records already exist
        if (s_initializeSummaryRecordsFromExistingEvents)
        {
            // Seeding runs only when CC_PROCESS has no summary records, so a restart does not seed
            // twice.
            if (!ProcessSummaryInitializer.processSummaryRecordsExist())
            {
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Constructor starting a ProcessSummaryInitializer to populate the CC_PROCESS table with process summary seed records");
                }
                // The initializer runs on its own thread, so construction does not wait for
                // seeding to finish.
                new ProcessSummaryInitializer(this, _seqGen).start();
            }
        }

        // Daemon, so this loop does not keep the JVM alive at shutdown.
        setDaemon(true);

        // Reads the engine property, creating it with the current default when absent. Values
        // outside 1 to 60 are ignored without a message, while unparsable ones log a warning;
        // either way the default stays. Example: 8 gives eight workers, 0 or 100 keep 4.
        Object num = EventRepositoryConfigurator.getOrCreateEngineProperty(PROCESS_SUMMARY_THREADS, s_numWorkers);
        if (num != null)
        {
            try
            {
                // Concatenating with an empty string turns whatever object was stored into text
                // before parsing.
                Integer numworkers = Integer.valueOf(num + "");
                if (numworkers > 0 && numworkers <= 60)
                    s_numWorkers = numworkers;
            }
            catch (Throwable t)
            {
                s_log.warn("Invalid " + PROCESS_SUMMARY_THREADS + " parameter in engine.properties, use default value " + s_numWorkers);
            }
        }
        
        int i;
        // Workers are named ProcessSummaryWorker-0 up to n-1; no reference to them is kept here.
        for (i = 0; i < s_numWorkers; i++) new ProcessSummaryWorker("ProcessSummaryWorker-" + i).start();
        s_log.info("Started " + s_numWorkers + " ProcessSummaryWorkers");

        // Registers onConfigurationChanged so NodeType configuration changes drop the summarizer
        // caches.
        EngineClusterEventMonitor.getInstance().addListener(this);

        int queueSize = getMaxNotificationQueueSize();

        // true makes the queue fair: producers blocked in put are let in first come, first served.
        eventListsToProcess = new ArrayBlockingQueue<List<SCCNotification>>(queueSize, true);
        // Starts the low-water mark at full capacity, so the first drop below it is logged.
        queueMinRemainingCapacity = queueSize;
               
        Runnable handleUnprocessedEventsTask = new Runnable()
        {
            @Override
            public void run()
            {
                handleUnProcessedEvents();
            }
        };

        // Submitted once; the task loops forever, so the executor's only thread stays busy with
        // it.
        executorService.execute(handleUnprocessedEventsTask);
        
        start();
    }

    /**
     * Drain loop: polls with a two-second timeout instead of take, so the hourly metrics check
     * still runs when no notifications arrive; an interrupt while polling is swallowed and the
     * loop continues.
     */
    private void handleUnProcessedEvents()
    {
        while (true)
        {
            try
            {
                // Refreshes the shared calendar to now before reading the hour.
                cal.setTimeInMillis(System.currentTimeMillis());
                if (cal.get(Calendar.HOUR_OF_DAY) != hourMetricsLastShownFor)
                {
                    logAndResetProcessSummaryMetrics();
                }
                
                List<SCCNotification> notifications = eventListsToProcess.poll(2, TimeUnit.SECONDS);
                if (notifications != null)
                {
                    handleProcStartEndNotifications(notifications);
                }
            }
            catch (InterruptedException intex)
            {
            }
        }
    }

    /**
     * Counts queued lists, each of which may hold many notifications.
     */
    public int getProcessNotificationQueueSize()
    {
        return eventListsToProcess.size();
    }

    /**
     * Also maintains the low-water mark: with capacity 10000, a reading of 9990 is logged as a new
     * low and a later 9995 is not. keepProcessSummaryServiceInformed calls this on every post, so
     * the mark follows the producers.
     */
    public int getProcessNotificationQueueRemainingCapacity()
    {
        int remainingCapacity = eventListsToProcess.remainingCapacity();

        debug("getProcessNotificationQueueRemainingCapacity  currentRemainingCapacity: " + remainingCapacity + "  min remaining capacity: "
            + queueMinRemainingCapacity);

        if (remainingCapacity < queueMinRemainingCapacity)
        {
            queueMinRemainingCapacity = remainingCapacity;
            s_log.info("ProcessSummaryService process notification queue reached a new capacity low: " + queueMinRemainingCapacity);
        }

        return remainingCapacity;
    }

    /**
     * Lowest remaining capacity seen by getProcessNotificationQueueRemainingCapacity since
     * construction.
     */
    public int getProcessNotificationQueueMinRemainingCapacity()
    {
        return queueMinRemainingCapacity;
    }

    /**
     * The returned size is always the configured property; the managed node count only triggers a
     * warning when the setting is below twice that count. Example: 6000 managed nodes give a
     * recommendation of 12000, above the default 10000, so a warning is logged and 10000 is still
     * used.
     */
    private int getMaxNotificationQueueSize()
    {
        int queueSize = PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE;
        if (SCCAgent.getInstance() != null)
        {
            try
            {
                int managedNodeCount = SCCAgent.getInstance().getManagedNodeCount();
                int recommendedQueueSize = managedNodeCount + managedNodeCount;
                if (queueSize < recommendedQueueSize)
                {
                    s_log.warn(PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE_PROPERTY + " setting is below the recommended value of "
                        + (recommendedQueueSize) + " (double the monitored server count)");
                }
            }
            catch (Exception e)
            {
                // A failure while counting managed nodes is reported but does not change the size.
                s_log.warn("Unable to ensure the " + PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE_PROPERTY + " setting is large enough."
                    + "  It should be double the monitored server count.");
            }
        }
        return queueSize;
    }

    // tracing is switched off
    private void debug(String msg)
    {
    }

    /**
     * Producer entry point; null or empty lists are ignored, and the list object itself is queued,
     * so the caller should not change it afterwards. When the queue is full, put blocks the caller
     * until the drain thread takes a list. If the waiting thread is interrupted, the list is not
     * queued and the method returns normally with the interrupt status cleared.
     */
    public void keepProcessSummaryServiceInformed(List<SCCNotification> notifs)
    {
        if (notifs == null || notifs.size() == 0)
        {
            return;
        }

        debug("keepProcessSummaryServiceInformed  input notification count: " + notifs.size() + "  current queue depth: " + eventListsToProcess.size() + "  remaining capacity: " + eventListsToProcess.remainingCapacity());
        if (notifs.size() == 1)
        {
            debug("keepProcessSummaryServiceInformed notification is " + notifs.get(0));
        }

        // The capacity check also updates the low-water mark; a zero reading only logs a warning,
        // and the blocking itself happens in put.
        if (getProcessNotificationQueueRemainingCapacity() == 0)
        {
            debug("keepProcessSummaryServiceInformed ABOUT TO WAIT AND BLOCK CALLER BECAUSE NOTIFICATION QUEUE IS CURRENTLY FULL!!!!");
            s_log.warn("keepProcessSummaryServiceInformed ABOUT TO WAIT AND BLOCK CALLER BECAUSE NOTIFICATION QUEUE IS CURRENTLY FULL!!!!");
        }

        try
        {
            eventListsToProcess.put(notifs); 
        }
        catch (InterruptedException ie)
        {
        }

        debug("keepProcessSummaryServiceInformed returning.");
    }
    
    /**
     * Splits a list by event type, ignoring every other type, and records starts before ends, so
     * an end in the same list is applied after its start row was inserted; ends also cache their
     * end time for starts that arrive later.
     */
    private void handleProcStartEndNotifications(List<SCCNotification> notifs)
    {
        if (notifs == null)
        {
            debug("handleProcStartEndNotifications entered with null list!!!!!");
            return;
        }

        debug("handleProcStartEndNotifications entered with this many notifications to process: " + notifs.size());
        
        List<SCCNotification> startNotifs = new ArrayList<SCCNotification>(notifs.size());
        List<SCCNotification> endNotifs = new ArrayList<SCCNotification>(notifs.size());
        
        for (SCCNotification notif : notifs)
        {
            // event types 4, 14 and 17 end a process, 3 starts one
            if (notif.getEventType() == 4 || notif.getEventType() == 14
                || notif.getEventType() == 17)
            {
                endNotifs.add(notif);
            }
            else if (notif.getEventType() == 3)
            {
                startNotifs.add(notif);
            }
        }
        
        if (startNotifs.size() > 0)
        {
            recordProcessStart(startNotifs);
        }

        if (endNotifs.size() > 0)
        {
            notifyProcessEnded(endNotifs);
        }
    }

    /**
     * Only a real change acts. Re-enabling sets the flag and notifies the thread, which requires
     * holding the instance monitor, so a waiting run loop starts a pass at once instead of after
     * _sleepInterval. Disabling does not stop a pass already running; it only prevents the next
     * one.
     */
    public static synchronized void setEnabled(boolean enabled)
    {
        if (s_enabled != enabled)
        {
            s_enabled = enabled;
            if (s_instance != null && s_enabled)
            {
                synchronized (s_instance)
                {
                    s_instance._unsummarizedProcessesExist = true;
                    s_instance.notify();
                }
            }
        }
    }

    /**
     * true = the ProcessSummaryInitializer is started when the service is
     * created (unless summary records already exist), which seeds the
     * summary tables from existing events.
     *
     * false = the ProcessSummaryInitializer is not started.
     * 
     * @param initializeSummaryRecordsFromExistingEvents
     */
    public static void setInitializeSummaryRecordsFromExistingEvents(boolean initializeSummaryRecordsFromExistingEvents)
    {
        s_initializeSummaryRecordsFromExistingEvents = initializeSummaryRecordsFromExistingEvents;
    }

    /**
     * Lazy singleton under the class lock; the first call builds the service, which starts the
     * workers, the drain thread and this thread, and may start a seeding initializer.
     */
    public static synchronized ProcessSummaryService getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ProcessSummaryService();
        }
        return s_instance;
    }

    @Override
    public void onConfigurationChanged(ClusterEvent e)
    {
        // Events not tied to an entity are skipped before their type is checked.
        if (SCCAgent.isNonEntityClusterEvent(e)) return;
        // Only configuration changes of the NodeType definition clear the summarizer caches; all
        // other entity changes are ignored.
        if (e.getTypeEnum() == com.ibm.cc.model.generated.ClusterEvent.Type.CONFIGURATION_CHANGED && e.getChangedEntityDefinition() == NodeType.DEFINITION)
        {
            reset();
        }
    }

    /**
     * Nulls the name maps so the next lookup reloads NODE_TYPE, and clears the class caches so
     * changed class names are loaded on next use.
     */
    private void reset()
    {
        synchronized (mapLocks)
        {
            _processSummarizerClassNamesByNodeTypeId = null;

            _transferSummarizerClassNamesByNodeTypeId = null;

            _processSummarizersByNodeTypeId.clear();
            _transferSummarizersByNodeTypeId.clear();
        }
    }

    public String getProcessSummarizerClassName(NodeType nodeType)
    {
        // nodeType.getId() must not be null, since it is unboxed here.
        return getProcessSummarizerClassName(nodeType.getId().intValue());
    }

    /**
     * Loads NODE_TYPE on first use and returns the configured class name for the ID, falling back
     * when the column was null or the type has no row: 1 gives ConnectDirectSummarizer, 3 gives
     * SterlingFileGatewaySummarizer, any other ID gives DefaultSummarizer.
     */
    public String getProcessSummarizerClassName(int nodeTypeId)
    {
        synchronized (mapLocks)
        {
            String className;
            if (_processSummarizerClassNamesByNodeTypeId == null)
            {
                refreshSummarizers();
            }

            className = _processSummarizerClassNamesByNodeTypeId.get(nodeTypeId);

            // TODO it would be nice to eliminate these hard-coded "special cases"

            if (className == null)
            {
                // Same mapping as getDefaultSummarizerClassName.
                switch (nodeTypeId)
                {
                case 1:
                    className = ConnectDirectSummarizer.class.getName();
                    break;
                case 3:
                    className = SterlingFileGatewaySummarizer.class.getName();
                    break;
                default:
                    className = DefaultSummarizer.class.getName();
                    break;
                }
            }
            return className;
        }
    }

    public ProcessSummarizer getProcessSummarizer(NodeType nodeType)
    {
        return getProcessSummarizer(nodeType.getId().intValue());
    }

    /**
     * Resolves the class once per node type and caches it, then returns a new instance per call,
     * so callers share no summarizer state. If the configured class cannot be loaded, the error is
     * logged and the default class for the ID is loaded and cached instead, so the configured one
     * is not tried again until a reset; if that also fails, a BaseRuntimeException is thrown.
     */
    public ProcessSummarizer getProcessSummarizer(int nodeTypeId)
    {
        synchronized (mapLocks)
        {
            Class<ProcessSummarizer> summarizer = _processSummarizersByNodeTypeId.get(nodeTypeId);

            if (summarizer == null)
            {
                try
                {
                    // getProcessSummarizerClassName takes mapLocks again; Java monitors are
                    // reentrant, so this does not block.
                    summarizer = ClassUtil.forName(getProcessSummarizerClassName(nodeTypeId));
                }
                catch (BaseException e)
                {
                    s_log.error(e);
                    try
                    {
                        summarizer = ClassUtil.forName(getDefaultSummarizerClassName(nodeTypeId));
                    }
                    catch (BaseException e1)
                    {
                        throw new BaseRuntimeException(e1);
                    }
                }
                _processSummarizersByNodeTypeId.put(nodeTypeId, summarizer);
            }

            try
            {
                return ClassUtil.newInstance(summarizer);
            }
            catch (BaseException e)
            {
                throw new BaseRuntimeException(e);
            }
        }
    }

    public String getTransferSummarizerClassName(NodeType nodeType)
    {
        return getTransferSummarizerClassName(nodeType.getId().intValue());
    }

    /**
     * Like getProcessSummarizerClassName, but a missing TRANSFER_SUMMARIZER value falls back
     * through getDefaultSummarizerClassName.
     */
    public String getTransferSummarizerClassName(int nodeTypeId)
    {
        synchronized (mapLocks)
        {
            String className;
            if (_transferSummarizerClassNamesByNodeTypeId == null)
            {
                refreshSummarizers();
            }
            className = _transferSummarizerClassNamesByNodeTypeId.get(nodeTypeId);
            if (className == null)
            {
                className = getDefaultSummarizerClassName(nodeTypeId);
            }
            return className;
        }
    }

    /**
     * Fallback shared by the transfer name lookup and by both class loaders when a configured
     * class fails: IDs 1 and 3 have dedicated classes, every other ID gets DefaultSummarizer.
     */
    private static String getDefaultSummarizerClassName(int nodeTypeId)
    {
        switch (nodeTypeId)
        {
        case 1:
            return ConnectDirectSummarizer.class.getName();
        case 3:
            return SterlingFileGatewaySummarizer.class.getName();
        default:
            return DefaultSummarizer.class.getName();
        }
    }

    public FileTransferSummarizer getTransferSummarizer(NodeType nodeType)
    {
        return getTransferSummarizer(nodeType.getId().intValue());
    }

    /**
     * Same caching, fallback and per-call instance creation as getProcessSummarizer, using the
     * transfer maps.
     */
    public FileTransferSummarizer getTransferSummarizer(int nodeTypeId)
    {
        synchronized (mapLocks)
        {
            Class<FileTransferSummarizer> summarizer = _transferSummarizersByNodeTypeId.get(nodeTypeId);

            if (summarizer == null)
            {
                try
                {
                    summarizer = ClassUtil.forName(getTransferSummarizerClassName(nodeTypeId));
                }
                catch (BaseException e)
                {
                    s_log.error(e);
                    try
                    {
                        summarizer = ClassUtil.forName(getDefaultSummarizerClassName(nodeTypeId));
                    }
                    catch (BaseException e1)
                    {
                        throw new BaseRuntimeException(e1);
                    }
                }
                _transferSummarizersByNodeTypeId.put(nodeTypeId, summarizer);
            }

            try
            {
                return ClassUtil.newInstance(summarizer);
            }
            catch (BaseException e)
            {
                throw new BaseRuntimeException(e);
            }
        }
    }

    /**
     * Must run with mapLocks held; both callers take it. Replaces both name maps and empties both
     * class caches, then reads every NODE_TYPE row; a null column is skipped so the hard-coded
     * fallback applies to that type. A SQLException is wrapped in BaseRuntimeException.
     */
    private void refreshSummarizers()
    {
        _processSummarizerClassNamesByNodeTypeId = new HashMap<Integer, String>();
        _transferSummarizerClassNamesByNodeTypeId = new HashMap<Integer, String>();

        _processSummarizersByNodeTypeId.clear();
        _transferSummarizersByNodeTypeId.clear();

        Connection con = null;
        try
        {
            con = ConnectionManager.getInstance().getConnection();
            ResultSet rs = JDBCUtil.executePreparedStatementQuery(con, "SELECT NODE_TYPE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER FROM NODE_TYPE", new Object[0]);
            int numRows = rs.getRowCount();
            for (int i = 0; i < numRows; i++)
            {
                // Column order follows the SELECT: node type ID, process summarizer, transfer
                // summarizer.
                int nodeType = rs.getRow(i).getInt(0);
                String processSummarizer = rs.getRow(i).getString(1);
                String transferSummarizer = rs.getRow(i).getString(2);

                if (processSummarizer != null) { 
                    _processSummarizerClassNamesByNodeTypeId.put(nodeType, processSummarizer); }
                if (transferSummarizer != null) { 
                    _transferSummarizerClassNamesByNodeTypeId.put(nodeType, transferSummarizer); }
            }

            // Commits and closes on success, then nulls con so the finally block closes it only
            // after an exception.
            con.commit();
            con.close();
            con = null;
        }
        catch (SQLException e)
        {
            throw new BaseRuntimeException(e);
        }
        finally
        {
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (SQLException e)
                {
                    throw new BaseRuntimeException(e);
                }
            }
        }
    }

    /**
     * Records process starts for a mix of SCCNotification and model Event objects using one
     * connection, one CC_PROCESS insert batch and one CC_PROCESS_DVG batch. If anything in the
     * batch pass throws, the events are replayed one at a time, and a single event that still
     * fails goes to updateProcess, which can only move an existing row's start earlier. Example: a
     * failed batch of 3 becomes three one-event calls, and any of those that fails ends in
     * updateProcess.
     */
    public void recordProcessStart(Collection<?> events)
    {
        if (events == null || events.isEmpty())
        {
            return;
        }
        debug("recordProcessStart entered with event count of " + events.size());
        long t0 = System.currentTimeMillis();
        Connection con = null;
        PreparedStatement processStmt = null;
        PreparedStatement dvgStmt = null;
        boolean dvgsAdded = false;
        boolean error = false;
        // Used to parse model Event date strings; notifications carry milliseconds instead.
        DateFormat df = SCCNotification.getDateFormat();
        try
        {
            con = ConnectionManager.getInstance().getConnection();
            // Fourteen placeholders; the helper below fills them out of order and sets status and
            // ENDED last, depending on whether an end was already seen.
            processStmt = con.prepareStatement("INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, STARTED, STARTED_DAY, "
                + "STARTED_MONTH, NUM_EVENTS, NUM_TRANSFERS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, ENDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            dvgStmt = con.prepareStatement("INSERT INTO CC_PROCESS_DVG (PROCESS_ID, DVG_ID) VALUES (?, ?)");
            for (Object event : events)
            {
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
                if (event instanceof SCCNotification)
                {
                    SCCNotification notif = (SCCNotification) event;
                    // Notifications name a node, mapped here to a server ID; an unknown node is
                    // skipped with a warning and gets no row.
                    ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
                    if (info == null)
                    {
                        s_log.warn("Unrecognized server: " + notif.getNodeID());
                        continue;
                    }
                    serverId = info.getId();
                    fromNode = notif.getFromNode();
                    origNode = notif.getOrigNode();
                    remoteNode = notif.getRemoteNode();
                    procId = notif.getProcessId();
                    processName = notif.getProcessName();
                    dvgNames = notif.getDvgValues();
                    started = new Date(notif.getDateTimeAsLong());
                    eventId = notif.getID();
                    nodeType = notif.getNodeType();
                }
                else if (event instanceof com.ibm.cc.model.Event)
                {
                    com.ibm.cc.model.Event evt = (com.ibm.cc.model.Event) event;
                    serverId = evt.getServerId();
                    fromNode = evt.getFromNode();
                    origNode = evt.getOrigNode();
                    remoteNode = evt.getRemoteNode();
                    procId = evt.getProcId();
                    processName = evt.getProcName();
                    eventId = evt.getEventId();
                    nodeType = evt.getNodeType();
                    try
                    {
                        // A parse failure throws out of the loop into the catch below, which turns
                        // the whole call into the per-event replay.
                        started = (Date) df.parseObject(evt.getDateTime());
                    }
                    catch (ParseException e)
                    {
                        throw new BaseRuntimeException(e);
                    }
                }
                else
                {
                    // Objects of any other type also end the batch pass; in the one-event replay
                    // updateProcess throws for them as well, so the exception leaves
                    // recordProcessStart.
                    throw new BaseRuntimeException("Unexpected event type: " + event.getClass().getName());
                }

                // Events without a process ID are skipped; this also keeps getProcessKey from
                // receiving null.
                if (procId == null || procId.isEmpty())
                {
                    s_log.warn("recordProcessStart(), null procId for event " + eventId + ", ignored.");
                    continue;
                }

                // an end seen before this start makes the process ended right away
                String key = getProcessKey(nodeType, serverId, procId, processName, origNode);
                // Non-null when an end with the same key arrived first. The key is built from the
                // values before truncation, as notifyProcessEndedInternal also does, so both sides
                // produce the same key.
                ended = getProcessCompletedDate(key);
                DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
                // SQL Server: instead of truncating the entire row, only truncate those long values
                if (dialect != null && dialect.equals(DatabaseDialect.SQLSERVER))
                {
                    // Truncation applies only when the three values joined reach 435 characters;
                    // each is then passed to the UTF-8 truncation helper with a limit of 145.
                    // Example: ID 10, name 300 and node 130 characters total 440, so truncation
                    // runs; a total of 434 leaves all three alone. A null value adds the four
                    // characters of null to the sum.
                    StringBuilder sb = new StringBuilder();
                    sb.append(procId).append(processName).append(origNode);
                    if (sb.toString().length() >= 435)
                    {
                        procId = StringUtil.truncateStringUTF8(procId, 145);
                        processName = StringUtil.truncateStringUTF8(processName, 145);
                        origNode = StringUtil.truncateStringUTF8(origNode, 145);
                    }
                }
                // Adds one row to each batch but executes nothing; the return value says whether
                // DVG rows were added.
                boolean anyDvgsAdded = recordProcessStart(processStmt, dvgStmt, serverId, fromNode, origNode, remoteNode, procId, processName, started,
                    ended, dvgNames, nodeType, df);

                if (anyDvgsAdded)
                {
                    dvgsAdded = true;
                }
            }

            try
            {
                // The process batch runs before the DVG batch, whose rows carry the PROCESS_IDs
                // just inserted.
                processStmt.executeBatch();
            }
            catch (BatchUpdateException e)
            {
                // Per-row batch results are written only at debug level; the exception is rethrown
                // so the catch below starts the replay.
                if (s_log.isDebugEnabled())
                {
                    EventUtil.processBatchUpdateCounts(s_log, e, events,
                        "ProcessSummaryService recording process starts into CC_PROCESS");
                }
                throw e;
            }

            // Skipped when no event had a known DVG, so an empty batch is never executed.
            if (dvgsAdded)
            {
                try
                {
                    dvgStmt.executeBatch();
                }
                catch (BatchUpdateException e)
                {
                    if (s_log.isDebugEnabled())
                    {
                        EventUtil.processBatchUpdateCounts(s_log, e, null,
                            "ProcessSummaryService recording DVGs for process starts into CC_PROCESS_DVG");
                    }
                    throw e;
                }
            }

            // Timing metrics are recorded only after both batches succeeded; replayed events
            // record theirs in the nested call.
            recordProcessStartMetrics(events, df);
            
        }
        catch (Throwable t)
        {
            // Any failure, including runtime ones from parsing or unknown types, sets the replay
            // flag.
            error = true;
            // BatchUpdateExceptions are not logged here; the events are
            // retried one at a time below.
            if (!(t instanceof BatchUpdateException))
            {
                s_log.error("Non-BatchUpdateException occurred recording process starts", t);
            }
        }
        finally
        {
            // Both statements are closed, and the connection with the second call.
            EventUtil.close(null, processStmt, null);
            EventUtil.close(null, dvgStmt, con);
        }

        // The batch update failed so we go through the events again individually and update them
        if (error)
        {
            // A one-event call that failed goes to updateProcess; a larger call recurses once per
            // event with a one-element list, so recursion is one level deep. Example: 5 failed
            // events become 5 single calls, and each of those that fails ends in updateProcess.
            if (events.size() == 1)
            {
                updateProcess(events.iterator().next(), df);
            }
            else
            {
                for (Object event : events)
                {
                    List<Object> temp = new ArrayList<Object>(1);
                    temp.add(event);
                    recordProcessStart(temp);
                }
            }
        }
        // The duration includes any replay, so a failing batch shows up as a slow start.
        long duration = System.currentTimeMillis() - t0;
        metrics.addValue("3   Milliseconds to record process starts", duration);
                
        if (duration > MAX_TIME_TO_UPDATE_PROCESS_DATA)
        {
            s_log.warn("Time to record process starts for " + events.size() + " processes was excessive.  It took " + duration + " ms");
        }
        else if (s_log.isDebugEnabled())
        {
            s_log.debug("Recorded process start for " + events.size() + " processes in " + duration + " ms");
        }
    }
    
    /**
     * Per-event timing metrics only when the gatherer log is enabled; a failure for one event is
     * logged and the rest still get their metric.
     */
    private void recordProcessStartMetrics(Collection<?> events, DateFormat df)
    {
        if (!ServiceLogger.GATHERER.isLoggable()) { return; }
        for (Object event : events)
        {
            try
            {
                recordProcessStartEventMetric(event, df);
            }
            catch (Exception e)
            {
                s_log.error("Unexpected exception", e);
            }
        }
    }
    
    /**
     * Notifications record their end-to-end processing time; Events record the time since their
     * parsed start, tagged with their identity as text, which is empty when the identity is null.
     */
    private void recordProcessStartEventMetric(Object event, DateFormat df) throws ParseException
    {
        String stepName = "Monitor : processSummary : recordProcessStart";
        Date started = null;
        Object identifier = null;
        if (event instanceof SCCNotification)
        {
            SCCNotification notif = (SCCNotification) event;
            EventNotification.recordEndToEndEventProcessingTime(notif, stepName);
        }
        else if (event instanceof com.ibm.cc.model.Event)
        {
            com.ibm.cc.model.Event evt = (com.ibm.cc.model.Event) event;
            identifier = evt.getIdentity();
            started = (Date) df.parseObject(evt.getDateTime());
            EventNotification.recordEventProcessingTimeDifference(stepName, started.getTime(), ObjectUtils.toString(identifier) );
        }
    }

    /**
     * Fallback for a start that could not be inserted: updates the existing row's start, day and
     * month only when its STARTED is later than this event's, so a row's start only moves earlier.
     * Example: a row at 10:05 and an event at 10:00 updates it; an event at 10:10 matches no row.
     * Unknown nodes return quietly, and SQL errors are logged, not thrown.
     */
    private void updateProcess(Object event, DateFormat df)
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("updateProcess invoked with " + event);
        }
        long serverId = 0;
        String origNode = null;
        String procId = null;
        String processName = null;
        Date started = null;
        if (event instanceof SCCNotification)
        {
            SCCNotification notif = (SCCNotification) event;
            ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
            if (info == null)
            {
                s_log.warn("Unrecognized server: " + notif.getNodeID());
                return;
            }
            serverId = info.getId();
            origNode = notif.getOrigNode();
            procId = notif.getProcessId();
            processName = notif.getProcessName();
            started = new Date(notif.getDateTimeAsLong());
        }
        else if (event instanceof com.ibm.cc.model.Event)
        {
            com.ibm.cc.model.Event evt = (com.ibm.cc.model.Event) event;
            serverId = evt.getServerId();
            origNode = evt.getOrigNode();
            procId = evt.getProcId();
            processName = evt.getProcName();
            try
            {
                started = (Date) df.parseObject(evt.getDateTime());
            }
            catch (ParseException e)
            {
                throw new BaseRuntimeException(e);
            }
        }
        else
        {
            throw new BaseRuntimeException();
        }
        // Local UTC calendar, not the shared static one: startedDay is midnight UTC of the start's
        // date and startedMonth midnight UTC on the 1st; a start at 23:30 UTC on day 17 gives day
        // 17 at 00:00 and the 1st at 00:00.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        cal.setTime(started);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // clear resets hour, minute, second and millisecond to zero; without it set(year, month,
        // day) would keep the time of day from setTime.
        cal.clear();
        cal.set(year, month, day);
        Date startedDay = cal.getTime();
        cal.clear();
        cal.set(year, month, 1);
        Date startedMonth = cal.getTime();

        Connection con = null;
        PreparedStatement processStmt = null;
        try
        {
            if (s_log.isDebugEnabled())
            {
                s_log.debug("updateProcess updating entry for serverId: " + serverId + "  procId: " + procId + "  processName: " + processName
                    + "  origNode: " + origNode + "  started: " + started);
            }
            con = ConnectionManager.getInstance().getConnection();
            DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
            // SQL Server: instead of truncating the entire row, only truncate those long values
            if (dialect != null && dialect.equals(DatabaseDialect.SQLSERVER))
            {
                StringBuilder sb = new StringBuilder();
                sb.append(procId).append(processName).append(origNode);
                if (sb.toString().length() >= 435)
                {
                    origNode = StringUtil.truncateStringUTF8(origNode, 145);
                    procId = StringUtil.truncateStringUTF8(procId, 145);
                    processName = StringUtil.truncateStringUTF8(processName, 145);
                }
            }
            // Every key column is compared with =, so under SQL rules a null ORIG_NODE or
            // PROC_NAME matches no row and nothing is updated.
            processStmt = con
                .prepareStatement("UPDATE CC_PROCESS SET STARTED = ?, STARTED_DAY = ?, STARTED_MONTH = ? WHERE SERVER_ID = ? AND PROC_ID = ? AND ORIG_NODE = ? AND PROC_NAME = ? AND STARTED > ?");
            // The new start is bound twice: as the value to set and as the bound in STARTED > ?.
            processStmt.setTimestamp(1, new Timestamp(started.getTime()));
            processStmt.setTimestamp(2, new Timestamp(startedDay.getTime()));
            processStmt.setTimestamp(3, new Timestamp(startedMonth.getTime()));
            processStmt.setLong(4, serverId);
            processStmt.setString(5, procId);
            processStmt.setString(6, origNode);
            processStmt.setString(7, processName);
            processStmt.setTimestamp(8, new Timestamp(started.getTime()));
            // The row count is only logged; zero rows is not treated as an error.
            int rows = processStmt.executeUpdate();
            if (s_log.isDebugEnabled())
            {
                s_log.debug("updateProcess updated entry for serverId: " + serverId + "  procId: " + procId + "  processName: " + processName
                    + "  origNode: " + origNode + "  started: " + started + "  rows updated: " + rows);
            }
        }
        catch (SQLException e)
        {
            s_log.error("updateProcess exception updating entry for serverId: " + serverId + "  procId: " + procId + "  processName: " + processName
                + "  origNode: " + origNode + "  started: " + started + "  event: " + event, e);
        }
        finally
        {
            EventUtil.close(null, processStmt, con);
        }

    }

    /**
     * Binds one CC_PROCESS row for the batch: a fresh PROCESS_ID, the start with its UTC day and
     * month, zero event and transfer counts, and either ENDED with the cached end time or
     * IN_PROGRESS with a null ENDED. DVG rows are batched under the same PROCESS_ID.
     */
    private boolean recordProcessStart(PreparedStatement processStmt, PreparedStatement dvgStmt, long serverId, String fromNode, String origNode,
        String remoteNode, String procId, String processName, Date started, Date ended, Collection<String> dvgNames, String nodeType,
        DateFormat dateFormat) throws SQLException, BaseException
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("recordProcessStart serverId: " + serverId + "  procId: " + procId + "  processName: " + processName + "  origNode: " + origNode
                + "  started: " + started + "  ended: " + ended);
        }
        Calendar cal = Calendar.getInstance();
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

        // Null or non-numeric node types are stored as -1; for example null or abc give -1 and 5
        // gives 5.
        int nodeTypeId = -1;
        try
        {
            if (nodeType != null)
            {
                nodeTypeId = Integer.parseInt(nodeType);
            }
        }
        catch (NumberFormatException e)
        {
            // we did not find a known node type value
        }

        // Drawn before binding so the same ID links the process row to its DVG rows.
        long processId = _seqGen.getNextSequence();
        processStmt.setLong(1, processId);
        processStmt.setLong(2, serverId);
        processStmt.setString(3, procId);
        processStmt.setString(4, processName);
        // Parameters 5 and 14 are left to the status branch below; all fourteen must be set before
        // addBatch.
        processStmt.setTimestamp(6, new Timestamp(started.getTime()));
        processStmt.setTimestamp(7, new Timestamp(startedDay.getTime()));
        processStmt.setTimestamp(8, new Timestamp(startedMonth.getTime()));
        processStmt.setInt(9, 0);
        processStmt.setInt(10, 0);
        processStmt.setString(11, origNode);
        processStmt.setString(12, remoteNode);
        processStmt.setInt(13, nodeTypeId);

        if (ended != null)
        {
            processStmt.setString(5, com.ibm.cc.model.generated.Process.Status.ENDED.getCode());
            processStmt.setTimestamp(14, new Timestamp(ended.getTime()));
            if (s_log.isDebugEnabled())
            {
                s_log.debug("Processed process end before process start.  serverId: " + serverId + "  procId: " + procId + "  processName: " +
                    processName + "  origNode: " + origNode + "  started: " + started + "  ended: " + ended);
            }

        }
        else
        {
            processStmt.setString(5, com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
            // setNull matters because the prepared statement is reused across events and JDBC
            // keeps earlier parameter values, so an ENDED time from the previous row would
            // otherwise carry over.
            processStmt.setNull(14, java.sql.Types.TIMESTAMP);
        }

        processStmt.addBatch();

        // Unknown DVG names are dropped; an empty list adds no DVG rows and the method returns
        // false.
        List<Long> dvgIds = getDvgIds(dvgNames);

        boolean dvgsAdded = false;
        if (!dvgIds.isEmpty())
        {
            for (long dvgId : dvgIds)
            {
                dvgStmt.setLong(1, processId);
                dvgStmt.setLong(2, dvgId);
                dvgStmt.addBatch();
            }
            dvgsAdded = true;
        }

        return dvgsAdded;
    }

    /**
     * Marks the processes of the given end events as ended in CC_PROCESS.
     * The events are handled in batches of at most
     * UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM, and a batch is retried when it
     * failed because of a SQL Server deadlock.
     */
    public void notifyProcessEnded(List<?> events)
    {
        if (events == null || events.isEmpty())
        {
            return;
        }
        
        if (s_log.isDebugEnabled())
        {
            s_log.debug("notifyProcessEnded invoked with " + events.size() + " events.");
        }
        
        debug("notifyProcessEnded entered with event count of " + events.size());

        // divide overly large batches into appropriate sized batches
        long t1 = System.currentTimeMillis();
        // Splits the input into consecutive sublists of at most
        // UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM events; with 120 events and a maximum of 50 they
        // are [0,50), [50,100) and [100,120).
        int index = 0;
        int eventsLeftToProcess = events.size();

        while (eventsLeftToProcess > 0)
        {
            int processCount = (eventsLeftToProcess > UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM ? UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM
                : eventsLeftToProcess);
            // subList is a view of the caller's list, so the caller must not add to or remove from
            // it during this call.
            List<?> eventsSubList = events.subList(index, index + processCount);
            index = index + processCount;
            eventsLeftToProcess = eventsLeftToProcess - processCount;
            
            // Each sublist gets the JDBC service's retry count, and the do-while makes at least
            // one attempt even when that count is zero. With 3: attempt 1 leaves 2, attempt 2
            // leaves 1, attempt 3 leaves 0, so three attempts at most, and only deadlocks are
            // retried.
            int retries = SCCAgentContext.getJDBCService().getRetry();
            boolean failed = false;
            do
            {
                try 
                {
                    failed = false;
                    retries--;
                    notifyProcessEndedInternal(eventsSubList);
                } 
                catch (Throwable t) 
                {
                    failed = true;
                    // A non-deadlock error, or a deadlock with no retries left, is logged and the
                    // sublist is abandoned; later sublists are still processed.
                    if( retries <= 0 || !isMSSQLdeadlock(t))
                    {
                        retries = 0;  // no retries
                        EventUtil.logExceptionUnbatchSqlException(s_log, t, "notifyProcessEnded() Error:");
                    }
                    else if (s_log.isDebugEnabled())
                    {
                        // isMSSQLdeadlock returns true only for a SQLException, so this cast
                        // holds; the retry warning is written only when debug logging is on.
                        SQLException sqle = (SQLException)t;
                        s_log.warn( "notifyProcessEnded() " + "to retry CC_PROCESS update because: '" + sqle.getMessage() + "'  Code: " + sqle.getErrorCode() + "  State: " + sqle.getSQLState() + "  Retries left: " + retries);
                    }
                }       
            } while (failed && retries > 0);
                
        }

        long duration = System.currentTimeMillis() - t1;
        metrics.addValue("3   Milliseconds to update processes that ended", duration);
        
        if (duration > MAX_TIME_TO_UPDATE_PROCESS_DATA)
        {
            s_log.warn("Time to update " + events.size() + " processes as ended was excessive.  It took " + duration + " ms");
        }
        else if (s_log.isDebugEnabled())
        {
            s_log.debug("notifyProcessEnded() updated Ended Status for " + events.size() + " processes, used " + duration + " ms");
        }
    }
    
    /**
     * Determine if the SQLException was caused by MSSQL deadlock.  It will go thru SQLException message
     * and ErrorCode to find any indication of deadlock.
     * 
     * @param t Throwable Exception causing the error
     * @return true if MSSQL deadlock, false otherwise
     */
    public static boolean isMSSQLdeadlock(Throwable t)
    {
        // Returns false for anything that is not a SQLException and whenever the dialect is not
        // SQL Server, so notifyProcessEnded retries only on SQL Server. There, a lowercased
        // message containing the victim phrase or an error code of 1205 counts as a deadlock.
        if( t instanceof SQLException )
        {
            SQLException sqle = (SQLException)t;
            DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
            if( dialect != null && dialect.equals(DatabaseDialect.SQLSERVER) )
            {
                String msg = sqle.getMessage();
                //  "Transaction (Process ID 96) was deadlocked on resources with another process
                //    and has been chosen as the deadlock victim. Rerun the transaction
                boolean msgIndicatesDeadlock = msg != null && (msg.toLowerCase().contains("chosen as the deadlock victim"));
                boolean errorCodeIndicatesDeadlock = sqle.getErrorCode()==1205;
                if( s_log.isDebugEnabled() )
                {
                    s_log.debug("Incurred a SQL exception with MSSQL.  sqle.getMessage() = |" + msg + "|  sqle.getErrorCode() = " + sqle.getErrorCode() + "  sqle.getSQLState() = " + sqle.getSQLState());
                    if( msgIndicatesDeadlock || errorCodeIndicatesDeadlock )
                        s_log.debug( "It was a DB deadlock issue...  msgIndicatesDeadlock = " + msgIndicatesDeadlock + "  errorCodeIndicatesDeadlock = " + errorCodeIndicatesDeadlock);
                }
                return (msgIndicatesDeadlock || errorCodeIndicatesDeadlock);
            }
        }
        return false;
    }
    
    
    /**
     * One attempt for one sublist on one connection. ProcessSummaryHelper prebuilds prepared
     * statements keyed by query shape; each end event caches its end time, builds its query
     * parameters, binds them to the matching statement and adds a batch entry. Each statement that
     * received entries runs its batch once at the end, and errors propagate so notifyProcessEnded
     * can decide on a retry.
     */
    private void notifyProcessEndedInternal(List<?> events) throws Throwable
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("notifyProcessEndedInternal invoked with " + events.size() + " events.");
        }
        long t1 = System.currentTimeMillis();
        Connection con = null;
        PreparedStatement stmt = null;
        Map<String,Statement> stmtMap = null;
        // A set, so a statement used by many events runs its batch only once.
        Set<PreparedStatement> batchedStmts = new HashSet<PreparedStatement>();
        DateFormat dateFormat = SCCNotification.getDateFormat();
        try
        {
            con = ConnectionManager.getInstance().getConnection();
            stmtMap = ProcessSummaryHelper.createProcessEndStmtMap(con);
            for (Object event : events)
            {
                // Objects other than SCCNotification are skipped without a message.
                if (event instanceof SCCNotification)
                {
                    SCCNotification notif = (SCCNotification) event;
                    ServerInfo info = ServerUtil.getInfo(notif.getNodeID());
                    if (info == null)
                    {
                        // An unknown node is skipped before its end time is cached.
                        s_log.warn("Unrecognized server: " + notif.getNodeID());
                        continue;
                    }
                    long serverId = info.getId();
                    String procId = notif.getProcessId();
                    String origNode = notif.getOrigNode();
                    String procName = notif.getProcessName();
                    String nodeType = notif.getNodeType();
                    // Checked before the key is built, since getProcessKey needs a non-null ID.
                    if (procId == null || procId.isEmpty())
                    {
                        s_log.warn("notifyProcessEnded() null procId for event " + notif.getID() + ", ignored.");
                        continue;
                    }
                    
                    // Remember the end time so a later process start can be recorded as ended.
                    String key = getProcessKey(nodeType, serverId, procId, procName, origNode);
                    // An unparsable time falls back to the agent's current time, so the end is
                    // still recorded.
                    Date end;
                    try
                    {
                        String endDate = notif.getDateTimeAsString();
                        end = dateFormat.parse(endDate);
                    }
                    catch (Exception e)
                    {
                        s_log.error("notifyProcessEnded() unable to parse date time from event for process end time, so using the current time.  Event: " + notif, e);
                        // use the server time if the ended date could not be read
                        end = new Date();
                    }
                    // Cached before the update and before any truncation, so a start arriving
                    // later with the same full values finds it even when no row is updated now.
                    addToProcessesThatEnded(key, end);

                    // SQL Server: instead of truncating the entire row, only truncate those long values
                    DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
                    if (dialect != null && dialect.equals(DatabaseDialect.SQLSERVER))
                    {
                        StringBuilder sb = new StringBuilder();
                        sb.append(procId).append(procName).append(origNode);
                        // Same 435-character check and 145-character truncation as
                        // recordProcessStart.
                        if (sb.toString().length() >= 435)
                        {
                            origNode = StringUtil.truncateStringUTF8(origNode, 145);
                            procId = StringUtil.truncateStringUTF8(procId, 145);
                            procName = StringUtil.truncateStringUTF8(procName, 145);
                        }
                    }
                    
                    if (s_log.isDebugEnabled())
                    {
                        s_log.debug("notifyProcessEnded has event for serverId: " + serverId + "  procId: " + procId + "  origNode: " + origNode
                                + "  procName: " + procName + "   notif.dateTime: " + notif.getDateTimeAsString());
                    }

                    if (procId == null || procId.isEmpty())
                    {
                        s_log.warn("notifyProcessEnded(), null procId for event " + notif.getID() + ", ignored.");
                        continue;
                    }
                   
                    ProcessSummaryHelper.QueryParam queryParam = ProcessSummaryHelper.constructQuery(nodeType, serverId, procId, origNode, procName, end);
                    // An event whose query shape has no prepared statement is skipped with a
                    // warning; its end time is already cached.
                    if( !stmtMap.containsKey(queryParam.getQueryKey()))
                    {
                        s_log.warn("notifyProcessEnded(), no matched PreparedStatement for event " + notif.getID() + ", with stmt key=" + queryParam.toString());
                        continue;
                    }
                    else
                    {
                        stmt = (PreparedStatement) stmtMap.get(queryParam.getQueryKey());
                        // Binds the parameters in list order; the same statement object is rebound
                        // for each event before addBatch.
                        setProcessEndedStmtParams(stmt,queryParam.getParams());
                        stmt.addBatch();  // this statement already created in createProcessEndStmtMap
                        batchedStmts.add(stmt);
                    }
                }
            }
            // HashSet order is unspecified, so the statements run in no fixed order.
            for (PreparedStatement batchedStmt : batchedStmts)
            {
                batchedStmt.executeBatch();
            }
        }
        finally
        {
            // Closes every prepared statement in the map, used or not, and the connection.
            EventUtil.close(null, stmtMap.values(), con);
            if (s_log.isDebugEnabled())
            {
                long t2 = System.currentTimeMillis();
                s_log.debug("notifyProcessEnded() updated Ended Status for " + events.size() + " processes, used " + (t2-t1) + " ms");
            }         
        }
    }

    /**
     * Summarization poller: holds this object's monitor for each pass and releases it in wait, so
     * setEnabled's notify can wake it and, with LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS off,
     * queued-process updates wait for the pass. A pass runs only when enabled and when
     * UnsummarizedProcessQueue reports readyForMore. Exceptions are logged, and Tenx tear-down and
     * the metric stop run in finally, so the loop continues.
     */
    @Override
    public void run()
    {
        while (true)
        {
            synchronized (this)
            {
                if (s_enabled && UnsummarizedProcessQueue.getInstance().readyForMore())
                {
                    _unsummarizedProcessesExist = false;
                    OperationMetric metric = null;
                    // Operation metrics are gathered only when the gatherer log is enabled.
                    if (ServiceLogger.GATHERER.isLoggable())
                    {
                        metric = new OperationMetric();
                        metric.startOperation("Service : " + this.getClass().getName(), false, new String[0]);
                        ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
                    }
                    Tenx.setUp();
                    try
                    {
                        summarizeProcesses();
                    }
                    catch (Exception ex)
                    {
                        EventUtil.logExceptionUnbatchSqlException(s_log, ex, "Unexpected exception in summarization process.");
                    }
                    finally
                    {
                        Tenx.tearDown();
                        if (metric != null)
                        {
                            metric.stopOperation(1, false);
                            ServiceLogger.GATHERER.gatherMetric(metric);
                        }
                    }
                }
                try
                {
                    // An interrupt only cuts the wait short.
                    wait(_sleepInterval);
                }
                catch (InterruptedException e)
                {
                }
            }
        }
    }

	/**
	 * Builds the select of process IDs on servers whose ACTIVE_EVENT_PROCESSOR_ID is this server,
	 * in UPGRADED, ENDED or USER_COMPLETED_NOT_SUMMARIZED status. When
	 * SUMMARIZE_MILLIS_DELAY_FOR_PROCS is above zero, the ENDED test also needs ENDED < ?, the one
	 * parameter summarizeProcesses then binds. The row-limit syntax depends on the dialect, and
	 * any dialect other than the four handled throws UnsupportedOperationException.
	 */
	private static String getSummarizeProcessesSQL(int limit)
    {
        DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
		// The server ID is a number and is written into the SQL text directly.
		long serverId = Server.getManager().getServerId();
        String procStatusSql;
		if (SUMMARIZE_MILLIS_DELAY_FOR_PROCS > 0) {
			procStatusSql = "(t0.PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode() 
                    + "' OR (t0.PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.ENDED.getCode() + "' AND t0.ENDED < ? ) "
                    + "OR t0.PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.USER_COMPLETED_NOT_SUMMARIZED.getCode() + "')";
		} 
        else {
			procStatusSql = "(t0.PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.UPGRADED.getCode() + "' OR t0.PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.ENDED.getCode() + "' OR t0.PROC_STATUS = '" + com.ibm.cc.model.generated.Process.Status.USER_COMPLETED_NOT_SUMMARIZED.getCode() + "')";
		}
        String sql;
        if (DatabaseDialect.ORACLE.equals(dialect))
        {
			sql = "SELECT t0.PROCESS_ID FROM CC_PROCESS t0, CC_SERVER t1 " +
				  "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") " +
				  "AND t0.SERVER_ID = t1.SERVER_ID AND ROWNUM <= <ROWLIMIT>";
        }
        else if (DatabaseDialect.SQLSERVER.equals(dialect))
        {
			sql = "SELECT TOP <ROWLIMIT> t0.PROCESS_ID FROM CC_PROCESS t0 WITH(NOLOCK) INNER JOIN CC_SERVER t1 ON t0.SERVER_ID = t1.SERVER_ID "+
				  "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ")";
        }
        else if (DatabaseDialect.DB2.equals(dialect))
        {
			sql = "SELECT t0.PROCESS_ID FROM CC_PROCESS t0 INNER JOIN CC_SERVER t1 ON t0.SERVER_ID = t1.SERVER_ID "+
				  "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") "+
				  "FETCH FIRST <ROWLIMIT> ROWS ONLY";
        }
        else if (DatabaseDialect.MYSQL.equals(dialect))
        {
			sql = "SELECT t0.PROCESS_ID FROM CC_PROCESS t0 INNER JOIN CC_SERVER t1 ON t0.SERVER_ID = t1.SERVER_ID "+
				  "WHERE (t1.ACTIVE_EVENT_PROCESSOR_ID = " + serverId + " AND " + procStatusSql + ") "+
				  "LIMIT <ROWLIMIT>";
        }
        else
        {
            throw new UnsupportedOperationException("Unsupported database dialect: " + dialect);
        }
		// Fills the limit into the dialect's clause; with 5000 the SQL Server form reads TOP 5000
		// and the MySQL form LIMIT 5000.
		sql = sql.replace("<ROWLIMIT>", Integer.toString(limit));
		return sql;
	}

    /**
     * One pass: runs the select for at most 5000 IDs, collects them and hands the list to
     * UnsummarizedProcessQueue; an empty result hands over nothing. No ORDER BY is given, so which
     * rows come back is up to the database.
     */
    private void summarizeProcesses()
    {
        Connection con = null;

        // query for at most 5000 process IDs at a time
        String sql = getSummarizeProcessesSQL(5000);
        
        // Cutoff for the ENDED test; with a delay of 60000 ms only processes that ended more than
        // a minute before now qualify. Null when there is no delay, matching the query that then
        // has no placeholder.
        Timestamp latestEnd = SUMMARIZE_MILLIS_DELAY_FOR_PROCS > 0 
        		? new Timestamp(System.currentTimeMillis() - SUMMARIZE_MILLIS_DELAY_FOR_PROCS) : null;

        try
        {
            long startt = System.currentTimeMillis();
            con = ConnectionManager.getInstance().getConnection();
            // Binds the cutoff only when the SQL has its placeholder, so the parameter count
            // always matches.
            ResultSet rs = latestEnd != null ? JDBCUtil.executePreparedStatementQuery(con, sql, new Object[]{latestEnd}) : JDBCUtil.executePreparedStatementQuery(con, sql, new Object[0]);
            long queryTime = System.currentTimeMillis() - startt;
            int numRows = rs.getRowCount();
            if (s_log.isDebugEnabled())
            {
                s_log.debug("summarizeProcesses() query took " + queryTime + " ms to return " + numRows + " processIds.  Query used: " + sql + "   Parameter set to " + latestEnd);
            }
            List<Long> processIdList = new ArrayList<Long>(numRows);
            for (int i = 0; i < numRows; i++)
            {
                Long id = rs.getRow(i).getLong(0);
                processIdList.add(id);
            }
            if (s_log.isDebugEnabled())
            {
                s_log.debug("summarizeProcess processIdList: " + processIdList);
            }
            
            if (processIdList != null && !processIdList.isEmpty()) 
            {
                UnsummarizedProcessQueue.getInstance().put(processIdList);
            }
        }
        catch (SQLException e)
        {
            // Wrapped and thrown to run, which logs it and keeps looping.
            throw new BaseRuntimeException(e);
        }
        finally
        {
            if (con != null)
            {
                try
                {
                    con.close();
                }
                catch (SQLException e)
                {
                    throw new BaseRuntimeException(e);
                }
            }
        }
    }

    /**
     * Deletes the QUEUED and IN_PROGRESS processes of the specified server.
     *
     * @param serverId
     */
    public void clearQueuedAndInProgressProcesses(long serverId)
    {
    	// Same lock choice as updateQueuedProcesses, so deleting a server's queued and in-progress
    	// rows does not interleave with a reconciliation for that server.
    	Object sync = LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS ? ServerUtil.getInfo( (int)serverId ): this;
        synchronized (sync) {
            // Tenx set-up and tear-down bracket the persistence session used for the delete.
            Tenx.setUp();
            try
            {
                List<String> queuedOrInProgress = new ArrayList<String>(2);
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());

                PersistenceSession ps = PersistenceSession.currentSession();

                Expression isThisServer = Process.SERVER.append(Server.ID).isEqualTo(serverId);

                Expression isQueuedOrInProgress = Process.STATUS.isIn(queuedOrInProgress);

                // A single bulk delete over both statuses for the server; on error it is logged
                // and the commit is not reached.
                Process.bulkDelete().where(isThisServer.and(isQueuedOrInProgress)).execute();

                ps.commit();
            }
            catch (Throwable t)
            {
                EventUtil.showError(s_log, "Error performing clearQueuedAndInProgressProcesses for server ID: " + serverId, t);
            }
            finally
            {
                Tenx.tearDown();
            }
        }
        
    }

    /**
     * Marks the QUEUED and IN_PROGRESS processes of the specified server as
     * UNKNOWN.
     *
     * @param serverId
     */
    public void setQueuedAndInProgressProcessesToUnknownStatus(long serverId)
    {
    	Object sync = LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS ? ServerUtil.getInfo( (int)serverId ): this;
        synchronized (sync) {
            Tenx.setUp();
            try
            {
                List<String> queuedOrInProgress = new ArrayList<String>(2);
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());

                PersistenceSession ps = PersistenceSession.currentSession();

                Expression isThisServer = Process.SERVER.append(Server.ID).isEqualTo(serverId);

                Expression isQueuedOrInProgress = Process.STATUS.isIn(queuedOrInProgress);

                // Loads the matching rows and saves each as UNKNOWN; reconciliation later treats
                // UNKNOWN rows like queued ones and ends those no longer reported from their
                // second sighting on.
                List<Process> processes = Process.select().where(isThisServer.and(isQueuedOrInProgress)).execute();

                for (Process process : processes)
                {
                    process.setStatus(com.ibm.cc.model.generated.Process.Status.UNKNOWN);
                    ps.saveOrUpdate(process);
                }
                ps.commit();
            }
            catch (Throwable t)
            {
                EventUtil.showError(s_log, "Error performing setQueuedAndInProgressProcessesToUnknownStatus for server ID: " + serverId, t);
            }
            finally
            {
                Tenx.tearDown();
            }
        }
        
    }

    /**
     * Legacy reconciliation of one server's reported queued processes with CC_PROCESS, used only
     * when UPDATE_QUEUED_PROCESS_NEW_LOGIC is false. It loads persisted rows in five statuses and
     * updates or ends them, then looks up the still unmatched reported processes in any status,
     * reconciles again and saves the rest as new rows; one commit covers everything. On failure
     * the session is closed without commit and, for more than one process, the call is repeated
     * per process.
     */
    public void updateQueuedProcesses(long serverId, Collection<ProcessInfo> queuedProcesses)
    {
        if( UPDATE_QUEUED_PROCESS_NEW_LOGIC )
        {
            updateQueuedProcessesNew( serverId, queuedProcesses );
            return;
        }
        Object sync = LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS ? ServerUtil.getInfo( (int)serverId ): this;
        synchronized (sync) {

            boolean error = false;
            long t0 = System.currentTimeMillis();
            long t1 = t0;
            long t2 = t0;
            long t3 = t0;
            long t4 = t0;
            long t5 = t0;
            long t6 = t0;
            long t7 = t0;
            long t8 = t0;
            int count1 = 0;
            int count2 = 0;
            int count3 = 0;
            int count4 = 0;
            // Both collections are filled with the four-part key; two reported processes with the
            // same key leave one entry in the map but both in the list.
            Map<String, ProcessInfo> currentlyQueued = new HashMap<String, ProcessInfo>();
            List<ProcessInfo> newlyQueuedProcesses = new ArrayList<ProcessInfo>();

            if (queuedProcesses != null)
            {
                for (ProcessInfo process : queuedProcesses)
                {
                    String key = getProcessKey(process.getNodeType(), process.getOrigNode(), process.getId(), process.getName());
                    currentlyQueued.put(key, process);
                    newlyQueuedProcesses.add(process);
                }
            }
            // count1 to count4 and t0 to t8 only feed the timing log below.
            count1 = newlyQueuedProcesses.size();
            String manualSQL = "";
            Throwable errorThrowable = null;
            PersistenceSession ps = PersistenceSession.currentSession();
            try
            {
                Expression isThisServer = Process.SERVER.append(Server.ID).isEqualTo(serverId);

                List<String> queuedOrInProgress = new ArrayList<String>(5);
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode());
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.USER_COMPLETED.getCode());
                queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.SUMMARIZE_FAILED.getCode());

                Expression isQueuedOrInProgress = Process.STATUS.isIn(queuedOrInProgress);

                // fetch the processes with native SQL unless disabled
                manualSQL = generateSQL(serverId);
                List<Process> previouslyPersistedProcesses;
                if( USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE  )
                {
                    ObjectQuery oq = Process.select();
                    oq.setSQL(manualSQL);
                    previouslyPersistedProcesses = oq.execute();
                }
                else
                {
                    previouslyPersistedProcesses = Process.select().where(isThisServer.and(isQueuedOrInProgress)).execute();
                }
                t1 = System.currentTimeMillis();

                // Matched reported processes are removed from newlyQueuedProcesses here, so only
                // unmatched ones reach the second lookup.
                handleQueuedProcessesAlreadyPersisted(ps, serverId, currentlyQueued, previouslyPersistedProcesses, newlyQueuedProcesses);

                // the reported processes found in the database have been taken out of newlyQueuedProcesses
                count2 = newlyQueuedProcesses.size();
                t2 = System.currentTimeMillis();

                t3 = System.currentTimeMillis();
                t4 = t3;
                if (!newlyQueuedProcesses.isEmpty())
                {
                    // look up the remaining reported processes regardless of their status
                    List<Expression> processExpressions = new ArrayList<Expression>();

                    for (ProcessInfo processInfo : newlyQueuedProcesses)
                    {
                        // The Expression form is used only when the hand-built query is turned off
                        // or came back empty.
                        Expression isThisProcess = getSelectProcessExpression(isThisServer, processInfo);
                        processExpressions.add(isThisProcess);
                    }
                    // Combine the OR for all of the specific processes
                    Expression nonqueuedExistingProcesses = processExpressions.get(0);

                    // ORs one condition per remaining process into a single expression.
                    for (int i = 1; i < processExpressions.size(); i++)
                    {
                        nonqueuedExistingProcesses = nonqueuedExistingProcesses.or(processExpressions.get(i));
                    }

                    manualSQL = generateSQL(serverId, newlyQueuedProcesses);
                    t3 = System.currentTimeMillis();
                    // An empty string from generateSQL makes the Expression query run instead.
                    if( USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE && manualSQL != null && manualSQL.trim().length() > 0 )
                    {
                        ObjectQuery oq = Process.select();
                        oq.setSQL(manualSQL);
                        previouslyPersistedProcesses = oq.execute();
                    }
                    else
                    {
                        previouslyPersistedProcesses = Process.select().where(nonqueuedExistingProcesses).execute();
                    }
                    t4 = System.currentTimeMillis();

                    handleQueuedProcessesAlreadyPersisted(ps, serverId, currentlyQueued, previouslyPersistedProcesses, newlyQueuedProcesses);
                }
                t5 = System.currentTimeMillis();

                count3 = newlyQueuedProcesses.size();

                if (!newlyQueuedProcesses.isEmpty())
                {
                    // Whatever is still unmatched after both lookups is treated as new and saved.
                    handleQueuedProcessesNotAlreadyPersisted(ps, serverId, newlyQueuedProcesses);
                }

                t6 = System.currentTimeMillis();

                // IF AN ERROR OCCURRED BEFORE THIS POINT IS REACHED, NO UPDATES TO THE DATABASE
                // WILL BE COMMITTED!!!
                ps.commit();
            }
            catch (Throwable t)
            {
                error = true;
                errorThrowable = t;
                s_log.warn("Issue updating queued processes for server " + serverId + "  " + t);
                // Closing the session discards every uncommitted change made in this call.
                ps.close();
            }
            
            t7 = System.currentTimeMillis();

            // The batch update failed so we go through the events again individually and update them
            if (error && queuedProcesses != null)
            {
                // A single process that fails is only logged, which ends the recursion; with 5
                // processes the call repeats 5 times with one each. The repeat takes the same lock
                // the calling thread already holds, which Java allows.
                if (queuedProcesses.size() == 1)
                {
                    EventUtil.showError(s_log, "Failed to update queued process - " + queuedProcesses.iterator().next(), errorThrowable);
                }
                else
                {
                    count4 = queuedProcesses.size();
                    for (ProcessInfo process : queuedProcesses)
                    {
                        List<ProcessInfo> temp = new ArrayList<ProcessInfo>(1);
                        temp.add(process);
                        updateQueuedProcesses(serverId, temp);
                    }
                }
            }

            t8 = System.currentTimeMillis();

            // Warns when only the second lookup query, t3 to t4, exceeds two minutes, though the
            // message reports every interval and the total.
            if ((t4 - t3) > MAX_TIME_TO_QUERY_FOR_NON_QUEUED_EXISTING_PROCS_WARNING)
            {
                s_log.warn("updateQueuedProcesses query time excessive: " + (t8 - t0) + " ms  t1-t0 = " + (t1 - t0) + "  t2-t1 = " + (t2 - t1)
                    + "  t4-t3 = " + (t4 - t3) + "  t5-t4 = " + (t5 - t4) + "  t6-t5 = " + (t6 - t5) + "  t8-t7 = " + (t8 - t7) + "  count1 = " + count1
                    + "  count2 = " + count2 + "  count3 = " + count3 + "  count4 = " + count4 + ", prevPersistedProcsSQL = " + manualSQL);
            }
            else if (s_log.isDebugEnabled())
            {
                s_log.debug("updateQueuedProcesses Total time: " + (t8 - t0) + " ms  t1-t0 = " + (t1 - t0) + "  t2-t1 = " + (t2 - t1)
                    + "  t4-t3 = " + (t4 - t3) + "  t5-t4 = " + (t5 - t4) + "  t6-t5 = " + (t6 - t5) + "  t8-t7 = " + (t8 - t7) + "  count1 = " + count1
                    + "  count2 = " + count2 + "  count3 = " + count3 + "  count4 = " + count4 + ", prevPersistedProcsSQL = " + manualSQL);
            }
        } // synchronized
        
    }

    /**
     * Hand-built select of the server's rows in QUEUED, IN_PROGRESS, UNKNOWN, USER_COMPLETED or
     * SUMMARIZE_FAILED status; the same column list appears in every hand-built Process query in
     * this class.
     */
    private String generateSQL(long serverId)
    {
        StringBuilder finalSql = new StringBuilder("SELECT ")
            .append("t0.PROCESS_ID, ")
            .append("t0.BYTES_TRANSFERRED, ")
            .append("t0.CORRELATION_ID, ")
            .append(" t0.CURRENT_STEP_NAME, ")
            .append("t0.DURATION, ")
            .append("t0.ENDED, ")
            .append("t0.LAST_MESSAGE_ID, ")
            .append(" t0.LAST_MESSAGE_TEXT, ")
            .append("t0.NODE_TYPE_ID, ")
            .append("t0.NUM_EVENTS, ")
            .append("t0.NUM_TRANSFERS, ")
            .append("t0.ORIG_NODE, ")
            .append("t0.PARENT_ID, ")
            .append("t0.PCT_COMPLETE, ")
            .append("t0.PROC_ID, ")
            .append("t0.PROC_NAME, ")
            .append(" t0.QUEUE_NAME, ")
            .append("t0.REMOTE_NODE, ")
            .append("t0.RETURN_CODE, ")
            .append("t0.SERVER_ID, ")
            .append("t0.STARTED, ")
            .append(" t0.STARTED_DAY, ")
            .append("t0.STARTED_MONTH, ")
            .append("t0.PROC_STATUS, ")
            .append("t0.STEP_NAMES, ")
            .append("t0.SUBMITTER, ")
            .append(" t0.TAG1, ")
            .append("t0.TAG10, ")
            .append("t0.TAG2, ")
            .append("t0.TAG3, ")
            .append("t0.TAG4, ")
            .append("t0.TAG5, ")
            .append("t0.TAG6, ")
            .append("t0.TAG7, ")
            .append("t0.TAG8, ")
            .append("t0.TAG9 ")
            .append("FROM CC_PROCESS t0  ")
            .append("WHERE ");
        finalSql.append(" t0.SERVER_ID").append(" = ")
            .append(serverId).append(" AND ")
            .append(" t0.PROC_STATUS").append(" IN ")
            .append("(");
        finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode()).append("', ");

        finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode()).append("', ");

        finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode()).append("', ");
        finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.USER_COMPLETED.getCode()).append("', ");

        finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.SUMMARIZE_FAILED.getCode()).append("')");
        return finalSql.toString();
    }

    /**
     * Builds one select matching any of the given processes by server, PROC_ID, PROC_NAME and
     * ORIG_NODE, comparing all three columns for every node type. Null values become IS NULL,
     * blank ones compare with a single space, and others are quoted with apostrophes doubled. An
     * empty list yields WHERE 1 = 2, which returns no rows; an error is logged and the text built
     * so far is returned.
     */
    private String generateSQL(long serverId, List<ProcessInfo> newlyQueuedProcesses)
    {
        StringBuilder finalSql = new StringBuilder();
        try
        {

            ArrayList<String> whereList = new ArrayList<String>();

            for (ProcessInfo processInfo : newlyQueuedProcesses)
            {
                String procId = processInfo.getId();
                String processName = processInfo.getName();
                String origNode = processInfo.getOrigNode();
    
                String whereServerId = "";
                String whereProcID = "";
                String whereProcName = "";
                String whereOrigNode = "";
    
                whereServerId = " t0.SERVER_ID = " + serverId;
                if (procId == null)
                {
                    whereProcID = " t0.PROC_ID IS NULL";
                }
                else if (procId.trim().length() <= 0)
                {
                    whereProcID = " t0.PROC_ID = ' '";
                }
                else
                {
                    whereProcID = "  t0.PROC_ID = '" + fixForSQL(procId) + "' ";
                }
    
                if (processName == null)
                {
                    whereProcName = " t0.PROC_NAME IS NULL";
                }
                else if (processName.trim().length() <= 0)
                {
                    whereProcName = " t0.PROC_NAME = ' '";
                }
                else
                {
                    whereProcName = "  t0.PROC_NAME = '" + fixForSQL(processName) + "' ";
                }
    
                if (origNode == null)
                {
                    whereOrigNode = " t0.ORIG_NODE IS NULL";
                }
                else if (origNode.trim().length() <= 0)
                {
                    whereOrigNode = " t0.ORIG_NODE = ' '";
                }
                else
                {
                    whereOrigNode = "  t0.ORIG_NODE = '" + fixForSQL(origNode) + "' ";
                }
    
                // Example: server 7, ID 42, name it's and a null node give t0.SERVER_ID = 7 AND
                // t0.PROC_ID = '42' AND t0.PROC_NAME = 'it''s' AND t0.ORIG_NODE IS NULL.
                String aWhere = whereServerId + " AND " + whereProcID + " AND " + whereProcName + " AND " + whereOrigNode;
                whereList.add(aWhere);
            }
    
            // construct the full query
            StringBuffer allWheres = new StringBuffer();
            if (whereList.size() > 0)
            {
                int i = 1;
    
                for (String aWhere : whereList)
                {
                    // Each condition is wrapped in parentheses and joined with OR after the first.
                    if (i > 1)
                    {
                        allWheres.append(" OR ");
                    }
    
                    allWheres.append("("); // add the open paren for the current where
                    // condition
                    allWheres.append(aWhere);
                    allWheres.append(")"); // add the close paren for the current where
                    // condition
                    i++;
                }
                finalSql = finalSql.append("SELECT ")
                    .append("t0.PROCESS_ID, ")
                    .append("t0.BYTES_TRANSFERRED, ")
                    .append("t0.CORRELATION_ID, ")
                    .append(" t0.CURRENT_STEP_NAME, ")
                    .append("t0.DURATION, ")
                    .append("t0.ENDED, ")
                    .append("t0.LAST_MESSAGE_ID, ")
                    .append(" t0.LAST_MESSAGE_TEXT, ")
                    .append("t0.NODE_TYPE_ID, ")
                    .append("t0.NUM_EVENTS, ")
                    .append("t0.NUM_TRANSFERS, ")
                    .append("t0.ORIG_NODE, ")
                    .append("t0.PARENT_ID, ")
                    .append("t0.PCT_COMPLETE, ")
                    .append("t0.PROC_ID, ")
                    .append("t0.PROC_NAME, ")
                    .append(" t0.QUEUE_NAME, ")
                    .append("t0.REMOTE_NODE, ")
                    .append("t0.RETURN_CODE, ")
                    .append("t0.SERVER_ID, ")
                    .append("t0.STARTED, ")
                    .append(" t0.STARTED_DAY, ")
                    .append("t0.STARTED_MONTH, ")
                    .append("t0.PROC_STATUS, ")
                    .append("t0.STEP_NAMES, ")
                    .append("t0.SUBMITTER, ")
                    .append(" t0.TAG1, ")
                    .append("t0.TAG10, ")
                    .append("t0.TAG2, ")
                    .append("t0.TAG3, ")
                    .append("t0.TAG4, ")
                    .append("t0.TAG5, ")
                    .append("t0.TAG6, ")
                    .append("t0.TAG7, ")
                    .append("t0.TAG8, ")
                    .append("t0.TAG9 ")
                    .append("FROM CC_PROCESS t0  ")
                    .append("WHERE ").append(allWheres);
            }
            else
            {
                finalSql = finalSql.append("SELECT ")
                    .append("t0.PROCESS_ID, ")
                    .append("t0.BYTES_TRANSFERRED, ")
                    .append("t0.CORRELATION_ID, ")
                    .append(" t0.CURRENT_STEP_NAME, ")
                    .append("t0.DURATION, ")
                    .append("t0.ENDED, ")
                    .append("t0.LAST_MESSAGE_ID, ")
                    .append(" t0.LAST_MESSAGE_TEXT, ")
                    .append("t0.NODE_TYPE_ID, ")
                    .append("t0.NUM_EVENTS, ")
                    .append("t0.NUM_TRANSFERS, ")
                    .append("t0.ORIG_NODE, ")
                    .append("t0.PARENT_ID, ")
                    .append("t0.PCT_COMPLETE, ")
                    .append("t0.PROC_ID, ")
                    .append("t0.PROC_NAME, ")
                    .append(" t0.QUEUE_NAME, ")
                    .append("t0.REMOTE_NODE, ")
                    .append("t0.RETURN_CODE, ")
                    .append("t0.SERVER_ID, ")
                    .append("t0.STARTED, ")
                    .append(" t0.STARTED_DAY, ")
                    .append("t0.STARTED_MONTH, ")
                    .append("t0.PROC_STATUS, ")
                    .append("t0.STEP_NAMES, ")
                    .append("t0.SUBMITTER, ")
                    .append(" t0.TAG1, ")
                    .append("t0.TAG10, ")
                    .append("t0.TAG2, ")
                    .append("t0.TAG3, ")
                    .append("t0.TAG4, ")
                    .append("t0.TAG5, ")
                    .append("t0.TAG6, ")
                    .append("t0.TAG7, ")
                    .append("t0.TAG8, ")
                    .append("t0.TAG9 ")
                    .append("FROM CC_PROCESS t0  ")
                    .append("WHERE ").append(" 1 = 2");
            }
        }
        catch (Throwable e)
        {
            s_log.warn("Unable to generate query :" + e);
        }

        String finalQuery = finalSql.toString();
        return finalQuery;
    }

    /**
     * Doubles every apostrophe so a value can sit inside a quoted SQL literal; it's becomes it''s,
     * and null is returned as null.
     */
    protected static String fixForSQL(String data)
    {
        if (data != null)
        {
            // Double up all apostrophes. To use an apostrophe in a database
            // query, it must be changed to two apostrophes.
            data = data.replace("'", "''");
        }
        return data;
    }

    /**
     * Expression counterpart of the four-part key: OSA types match on server and process ID only,
     * B2Bi types add the name, all others add the originating node too.
     */
    private Expression getSelectProcessExpression(Expression isThisServer, ProcessInfo processInfo)
    {
        String nodeType = processInfo.getNodeType();
        String procId = processInfo.getId();
        String processName = processInfo.getName();
        String origNode = processInfo.getOrigNode();

        Expression isThisProcess = isThisServer.and(Process.PROCESS_ID.isEqualTo(procId));
        if (NodeType.isOSANodeType(nodeType))
        {
            return isThisProcess;
        }
        isThisProcess = isThisProcess.and(Process.PROCESS_NAME.isEqualTo(processName));
        if (NodeType.isB2BiNodeType(nodeType))
        {
            return isThisProcess;
        }
        isThisProcess = isThisProcess.and(Process.ORIG_NODE.isEqualTo(origNode));
        return isThisProcess;
    }

    /**
     * This method persists the newly-queued processes to the CC_Process table.
     *
     * @param ps
     * @param serverId
     * @param newlyQueuedProcesses
     */
    private void handleQueuedProcessesNotAlreadyPersisted(PersistenceSession ps, long serverId, List<ProcessInfo> newlyQueuedProcesses)
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("updateQueuedProcesses for server " + serverId + " found queued processes not currently persisted: " + newlyQueuedProcesses);
        }

        // One UTC calendar serves the whole loop; getNewlyQueuedProcessInstance clears and resets
        // it for each process.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The process does not already exist so we create a new one to be persisted.
        Server server = Server.findByKey(Long.valueOf(serverId));
        for (ProcessInfo newlyQueuedProcess : newlyQueuedProcesses)
        {
            Process process = getNewlyQueuedProcessInstance(cal, server, newlyQueuedProcess);

            // DVG links come from getAllDvgs here, while persistNewlyQueuedProcesses uses getDvgs;
            // unknown names are dropped.
            for (Long l : getDvgIds(newlyQueuedProcess.getAllDvgs()))
            {
                long dvgId = l;

                process.addToDataVisibilityGroups(DataVisibilityGroup.findByKey(dvgId));
            }
            if (s_log.isDebugEnabled())
            {
                s_log.debug("updateQueuedProcesses for server " + serverId + " persisting new queued process: " + process);
            }

            // Only staged in the session; the caller's commit writes it.
            ps.saveOrUpdate(process);
        }
    }

    /**
     * Builds an unsaved Process for a reported queued process: node type from the server's type,
     * start set to now with UTC day and month, counters at zero, and the reported progress, step,
     * message, queue and submitter copied over. Percent and bytes that do not parse become null.
     */
    private Process getNewlyQueuedProcessInstance(Calendar cal, Server server, ProcessInfo newlyQueuedProcess)
    {
        Process process = Process.newInstance();
        process.setNumEvents(0);

        if ( (server != null) && server.getType() != null)
        {
            process.setNodeType(server.getType().getId());
        }
        process.setNumTransfers(0);

        String origNode = newlyQueuedProcess.getOrigNode();
        String procId = newlyQueuedProcess.getId();
        String procName = newlyQueuedProcess.getName();
        
        // SQL Server: instead of truncating the entire row, only truncate those long values
        DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
        // Here SQL Server values are cut to 145 each unconditionally, not only when the three
        // together reach 435 as in the start and end paths.
        if (dialect != null && dialect.equals(DatabaseDialect.SQLSERVER))
        {
            origNode = StringUtil.truncateStringUTF8(origNode, 145);
            procId = StringUtil.truncateStringUTF8(procId, 145);
            procName = StringUtil.truncateStringUTF8(procName, 145);
        }

        process.setOrigNode(origNode);
        process.setProcessId(procId);
        process.setProcessName(procName);
        // The remote node is cut to 255 for every dialect.
        process.setRemoteNode(StringUtil.truncateStringUTF8(newlyQueuedProcess.getRemoteNode(), 255));

        process.setServer(server);
        // Status rule shared by all queued paths: a queue name other than EXEC, compared ignoring
        // case, means QUEUED; EXEC or no queue means IN_PROGRESS. Example: exec gives IN_PROGRESS,
        // X gives QUEUED.
        if (newlyQueuedProcess.getQueue() != null && !newlyQueuedProcess.getQueue().equalsIgnoreCase("EXEC"))
        {
            process.setStatus(com.ibm.cc.model.generated.Process.Status.QUEUED);
        }
        else
        {
            process.setStatus(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS);
        }

        Date started = new Date();
        process.setStarted(started);
        cal.setTime(started);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        cal.set(year, month, day);
        Date startedDay = cal.getTime();
        process.setStartedDay(startedDay);
        cal.clear();
        cal.set(year, month, 1);
        Date startedMonth = cal.getTime();
        process.setStartedMonth(startedMonth);
        process.setBytesTransferred(getLongValue(newlyQueuedProcess.getBytesXferred()));
        process.setCurrentStepName(newlyQueuedProcess.getStepName());
        process.setLastMessageId(newlyQueuedProcess.getMessageId());
        process.setLastMessageText(newlyQueuedProcess.getMessageText());
        process.setPctComplete(getIntValue(newlyQueuedProcess.getPercentComplete()));
        process.setQueueName(newlyQueuedProcess.getQueue());
        process.setSubmitter(newlyQueuedProcess.getSubmitter());

        return process;
    }

    /**
     * Reconciles persisted rows with reported ones for the legacy path. Every row gets a sighting
     * mark first. A row not reported stays as it is unless it is QUEUED or UNKNOWN and this is at
     * least its second sighting, in which case it becomes ENDED with no queue. A reported row is
     * removed from newlyQueuedProcesses and, unless already marked for summarization, gets the
     * reported progress, bytes, queue and status.
     */
    private void handleQueuedProcessesAlreadyPersisted(PersistenceSession ps, long serverId, Map<String, ProcessInfo> currentlyQueued,
        List<Process> previouslyRecordedProcesses, List<ProcessInfo> newlyQueuedProcesses)
    {
        for (Process previouslyRecorded : previouslyRecordedProcesses)
        {
            // Marking before the check makes the second call for a row the one that ends it: the
            // first pass stores false and leaves the row, the second stores true and ends it.
            markProcessSeenQueuedInDb(serverId, previouslyRecorded);
            String nodeTypeStr = previouslyRecorded.getNodeType() != null ? previouslyRecorded.getNodeType().toString() : null;
            // Must use the same four-part key as the map built in updateQueuedProcesses, or no
            // persisted row would find its reported process.
            String key = getProcessKey(nodeTypeStr, previouslyRecorded.getOrigNode(), previouslyRecorded.getProcessId(), previouslyRecorded.getProcessName());
            ProcessInfo process = currentlyQueued.get(key);

            if (process == null)
            {
                // A queued or unknown process seen in the DB more than once that is no longer
                // reported as queued is marked as ENDED
                if (previouslyRecorded.isStatusQueued() || previouslyRecorded.isStatusUnknown())
                {
                    if (hasSeenThisProcessQueuedInDbMoreThanOnce(serverId, previouslyRecorded))
                    {
                        previouslyRecorded.setStatus(com.ibm.cc.model.generated.Process.Status.ENDED);
                        previouslyRecorded.setQueueName(null);
                        ps.saveOrUpdate(previouslyRecorded);
                    }
                }
            }
            else
            {
                // The queued process was already persisted so we won't try to re-add it.
                newlyQueuedProcesses.remove(process);
                // If the process is going to be summarized, we leave it alone.
                if (!previouslyRecorded.isToBeSummarized())
                {
                    previouslyRecorded.setPctComplete(getIntValue(process.getPercentComplete()));
                    previouslyRecorded.setBytesTransferred(getLongValue(process.getBytesXferred()));
                    previouslyRecorded.setQueueName(process.getQueue());

                    if (process.getQueue() != null && !process.getQueue().equalsIgnoreCase("EXEC"))
                    {
                        previouslyRecorded.setStatus(com.ibm.cc.model.generated.Process.Status.QUEUED);
                    }
                    else
                    {
                        previouslyRecorded.setStatus(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS);
                    }
                    ps.saveOrUpdate(previouslyRecorded);
                }
            }
        }
    }

    /**
     * Four-part key for matching reported against persisted processes within one server, so it
     * carries no server ID: OSA types use the process ID alone, B2Bi types ID:name, all others
     * node:ID:name with the node rendered by the saas StringUtil.toString call. Example: ID 42 and
     * name P give 42 for OSA and 42:P for B2Bi.
     */
    private static String getProcessKey(String nodeType, String origNode, String procId, String procName)
    {
        if (NodeType.isOSANodeType(nodeType))
        {
            return procId;
        }
        else if (NodeType.isB2BiNodeType(nodeType))
        {
            StringBuilder builder = new StringBuilder();
            builder.append(procId);
            builder.append(":");
            builder.append(procName);
            return builder.toString();
        }
        else
        {
            StringBuilder builder = new StringBuilder();
            builder.append(com.ibm.saas.core.util.StringUtil.toString(origNode, true, false, true));
            builder.append(":");
            builder.append(procId);
            builder.append(":");
            builder.append(procName);
            return builder.toString();
        }
    }
    /**
     * Never returns null: null or empty input gives an empty list, and names the DVG manager
     * returns no ID for are dropped, so the result can be shorter than the input.
     */
    static List<Long> getDvgIds(Collection<String> dvgNames)
    {
        List<Long> dvgIds = null;
        if (dvgNames != null && !dvgNames.isEmpty())
        {
            dvgIds = new ArrayList<Long>(dvgNames.size());
            for (String dvgName : dvgNames)
            {
                Long dvgId = s_dvgMgr.getDvgId(dvgName);
                if (dvgId != null)
                {
                    dvgIds.add(dvgId);
                }
            }
        }
        else
        {
            dvgIds = new ArrayList<Long>(0);
        }
        return dvgIds;
    }

    /**
     * Returns null for null or non-numeric text, including decimals such as 12.5, instead of
     * throwing.
     */
    private static Integer getIntValue(String s)
    {
        Integer value = null;
        try
        {
            value = Integer.parseInt(s);
        }
        catch (Exception e)
        {
        }
        return value;
    }

    /**
     * Same as getIntValue, for longs.
     */
    private static Long getLongValue(String s)
    {
        Long value = null;
        try
        {
            value = Long.parseLong(s);
        }
        catch (Exception e)
        {
        }
        return value;
    }

    // binds the parameters in order, dates as timestamps
    private void setProcessEndedStmtParams(PreparedStatement stmt, List<Object> params) throws SQLException
    {
        // A null statement or parameter list does nothing.
        if (stmt == null || params == null)
        {
            return;
        }
        for (int i = 0; i < params.size(); i++)
        {
            Object o = params.get(i);
            // Dates are bound as Timestamps so they keep their time of day; other values go to
            // setObject unchanged, with indexes starting at 1.
            if (o instanceof Date)
            {
                o = new Timestamp(((Date) o).getTime());
            }
            stmt.setObject(i + 1, o);
        }
    }

    /**
     * One-shot table reset: when the IS_INITIALIZE_EXISTING_PROCESSES engine property reads true,
     * ignoring case, CC_PROCESS, CC_FILE_TRANSFER and their DVG tables are cleared through the
     * DAO. The property is created as false when absent and set back to false in finally, even
     * after a failure, so the clearing happens at most once per setting.
     */
    public static void clearExsitingProcessesOrNot()
    {
        Object object = EventRepositoryConfigurator.getOrCreateEngineProperty("IS_INITIALIZE_EXISTING_PROCESSES", false);
        if (object != null && Boolean.valueOf(String.valueOf(object)))
        {
            SCCNotificationDAO sccNotificationJdbcDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
            try
            {
                s_log.info("Start truncating CC_PROCESS, CC_PROCESS_DVG, CC_FILE_TRANSFER, CC_FILE_TRANSFER_DVG");
                sccNotificationJdbcDAO.clearTable("CC_PROCESS");
                sccNotificationJdbcDAO.clearTable("CC_PROCESS_DVG");
                sccNotificationJdbcDAO.clearTable("CC_FILE_TRANSFER");
                sccNotificationJdbcDAO.clearTable("CC_FILE_TRANSFER_DVG");
                s_log.info("Finish truncating CC_PROCESS, CC_PROCESS_DVG, CC_FILE_TRANSFER, CC_FILE_TRANSFER_DVG");
            }
            catch (Throwable t)
            {
                s_log.error("Cannot truncate processes related tables ", t);
            }
            finally
            {
                // reset it so the tables are not truncated again
                EventRepositoryConfigurator.updateEngineProperty("IS_INITIALIZE_EXISTING_PROCESSES", false);
            }
        }
    }

    /**
     * Updates the persisted queued, in-progress and unknown processes of the
     * server from the reported queued processes, marks persisted processes that
     * were seen more than once but are no longer reported as ended, and inserts
     * the reported processes that are not yet persisted.
     *
     * @param serverId
     * @param queuedProcesses
     */
    public void updateQueuedProcessesNew(long serverId, Collection<ProcessInfo> queuedProcesses)
    {
        if (s_log.isDebugEnabled())
        {
            s_log.debug("updateQueuedProcessesNew for server " + serverId + ": " + queuedProcesses);
        }

        long t0 = System.currentTimeMillis();
        long t1 = t0;
        long ta = t0;
        long tb = t0;
        long t2 = t0;
        long t3 = t0;
        long t4 = t0;
        long t5 = t0;
        long t6 = t0;
        int count1 = 0;

        // Two maps from the same four-part keys: one stays complete for matching, the other loses
        // matched keys and ends up holding only the processes to insert. Duplicate keys keep the
        // last process.
        Map<String, ProcessInfo> currentlyQueuedProcessMap = new HashMap<String, ProcessInfo>();
        Map<String, ProcessInfo> newlyQueuedProcesMap = new HashMap<String, ProcessInfo>();
        Map<String, Process> persistedProcessMap = new HashMap<String, Process>();
        if (queuedProcesses != null)
        {
            for (ProcessInfo process : queuedProcesses)
            {

                String key = getProcessKey(process.getNodeType(), process.getOrigNode(), process.getId(), process.getName());

                currentlyQueuedProcessMap.put(key, process);
                newlyQueuedProcesMap.put(key, process);

            }
            count1 = queuedProcesses.size();
        }

        Connection con = null;
        Statement processStmt = null;
        List<String> batchSQL = new ArrayList<String>();
        int results[] = null;
        ta = System.currentTimeMillis();
        // The maps are built before taking the lock, so only the database work is serialized; ta
        // to tb measures the wait.
        Object sync = LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS ? ServerUtil.getInfo((int) serverId) : this;
        synchronized (sync)
        {
            tb = System.currentTimeMillis();
            try
            {
                t1 = System.currentTimeMillis();
                // Throws on any query failure, which skips all updates and inserts for this call.
                List<Process> persistedProcesses = getPersistedProcesses(serverId, queuedProcesses);
                t2 = System.currentTimeMillis();

                // Build the batch of update statements: reported processes are updated,
                // the others are set to ended once seen more than once.
                for (Process proc : persistedProcesses)
                {
                    String key = getProcessKey(proc.getNodeType() != null ? proc.getNodeType().toString() : null, proc.getOrigNode(), proc.getProcessId(), proc.getProcessName());
                    persistedProcessMap.put(key, proc);

                    // A reported row's key leaves the insert map, so the process is not inserted a
                    // second time.
                    if (currentlyQueuedProcessMap.containsKey(key))
                    {
                        // already persisted, so it is not inserted again
                        newlyQueuedProcesMap.remove(key);

                        // Rows already marked for summarization are left untouched.
                        if (!proc.isToBeSummarized())
                        {                      
                            // getId gives the row's PROCESS_ID, which the WHERE clause targets,
                            // while getProcessId gives the text stored in PROC_ID.
                            String sql = generateUpdateProcessSQL(proc.getId(), currentlyQueuedProcessMap.get(key));
                            batchSQL.add(sql);
                        }
                    }
                    else
                    {
                        // A persisted row not reported gets a sighting mark and an ENDED update
                        // from its second sighting on; since the persisted query also returns
                        // IN_PROGRESS rows, those are ended the same way. Only the status changes,
                        // so the queue name stays.
                        markProcessSeenQueuedInDb(serverId, proc);
                        
                        if (hasSeenThisProcessQueuedInDbMoreThanOnce(serverId, proc))
                        {
                            String sql = generateSetProcessEndedSQL(proc);
                            batchSQL.add(sql);
                        }
                    }
                }
                
                t3 = System.currentTimeMillis();

                // The connection is opened only after the SQL is built; the statements are
                // complete SQL strings, so a plain Statement batches them.
                con = ConnectionManager.getInstance().getConnection();
                t4 = System.currentTimeMillis();

                if (batchSQL.size() > 0)
                {
                    processStmt = con.createStatement();

                    for (String s : batchSQL)
                    {
                        processStmt.addBatch(s);
                    }

                    results = processStmt.executeBatch();
                }
                t5 = System.currentTimeMillis();

                // Runs after the updates; it logs its own errors and does not throw.
                persistNewlyQueuedProcesses(serverId, newlyQueuedProcesMap.values());
                t6 = System.currentTimeMillis();

            }
            catch (Throwable t)
            {
                EventUtil.showError(s_log, "UpdateQueuedProcessesNew for serverId " + serverId, t);
                
                if (results != null)
                {
                    for (int i = 0; i < results.length; i++)
                    {
                        s_log.warn("UpdateQueuedProcessesNew serverId " + serverId + " query result = " + results[i] + " for " + batchSQL.get(i));
                    }
                }
            }
            finally
            {
                // Closes the statement and connection and logs the interval breakdown, as a
                // warning when the whole call took more than MAX_TIME_TO_UPDATE_PROCESS_DATA.
                EventUtil.close(null, processStmt, con);
                long t8 = System.currentTimeMillis();
                if ((t8 - t0) > MAX_TIME_TO_UPDATE_PROCESS_DATA)
                {
                    s_log.warn("updateQueuedProcessesNew for serverId " + serverId + "  Total time: " + (t8 - t0) + " ms, select persisted processes = " + (t2 - t1)
                            + " ms,  DB connection = " + (t4 - t3) + " ms, update persisted processes = " + (t5 - t4) + " ms, persist new processes = " + (t6 - t5) + " ms, Initialization = " + (ta - t0)
                            + " ms, build batch SQL = " + (t3 - t2) + " ms,  wait on synch = " + (tb - ta) + " ms, queued process = " + count1);
                }
                else if (s_log.isDebugEnabled())
                {
                    s_log.debug("updateQueuedProcessesNew for serverId " + serverId + "  Total time: " + (t8 - t0) + " ms, select persisted processes = " + (t2 - t1) 
                            + " ms,  DB connection = " + (t4 - t3) + " ms, update persisted processes = " + (t5 - t4) + " ms, persist new processes = " + (t6 - t5) + " ms, Initialization = " + (ta - t0)
                            + " ms, build batch SQL = " + (t3 - t2) + " ms,  wait on synch = " + (tb - ta) + " ms, queued process = " + count1);
                }

            }
        } // synchronized

    }

    /**
     * Batch-inserts the reported processes not yet in CC_PROCESS with start set to now, UTC day
     * and month, zero counters, queue and submitter, plus their DVG links. An error anywhere is
     * logged and not rethrown; one thrown while binding, such as a node type that does not parse
     * as an integer, stops the call before any batch runs.
     */
    private void persistNewlyQueuedProcesses(long serverId, Collection<ProcessInfo> values)
    {
        if (values == null || values.isEmpty())
        {
            return;
        }
        if (s_log.isDebugEnabled())
        {
            debug("persistNewlyQueuedProcesses entered with event count of " + values.size());
        }
        long t0 = System.currentTimeMillis();
        // One UTC calendar, set to now for each process before its day and month are derived.
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        Connection con = null;
        PreparedStatement processStmt = null;
        PreparedStatement dvgStmt = null;
        boolean dvgsAdded = false;
        try
        {
            con = ConnectionManager.getInstance().getConnection();
            processStmt = con.prepareStatement("INSERT INTO CC_PROCESS (PROCESS_ID, SERVER_ID, PROC_ID, PROC_NAME, PROC_STATUS, ORIG_NODE, REMOTE_NODE, NODE_TYPE_ID, NUM_EVENTS, NUM_TRANSFERS, STARTED, STARTED_DAY, "
                + "STARTED_MONTH, QUEUE_NAME, SUBMITTER) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            dvgStmt = con.prepareStatement("INSERT INTO CC_PROCESS_DVG (PROCESS_ID, DVG_ID) VALUES (?, ?)");
            
            for (ProcessInfo procInfo : values)
            {
                
                long processId = _seqGen.getNextSequence();
                processStmt.setLong(1, processId);
                processStmt.setLong(2, serverId);
                processStmt.setString(3, procInfo.getId());
                processStmt.setString(4, procInfo.getName());
                String status = com.ibm.cc.model.generated.Process.Status.QUEUED.getCode();
                // Same queue rule as getNewlyQueuedProcessInstance, written as QUEUED unless the
                // queue is null or EXEC.
                if (procInfo.getQueue() == null || procInfo.getQueue().equalsIgnoreCase("EXEC"))
                    status = com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode();
                processStmt.setString(5, status);
                processStmt.setString(6, procInfo.getOrigNode());
                processStmt.setString(7, procInfo.getRemoteNode());
                processStmt.setInt(8, Integer.valueOf(procInfo.getNodeType()));
                processStmt.setLong(9, 0);
                processStmt.setLong(10, 0);
                cal.setTimeInMillis(System.currentTimeMillis());
                Timestamp started = new Timestamp(cal.getTimeInMillis());
                processStmt.setTimestamp(11, started);
 
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // clear drops the time fields so startedDay is midnight UTC.
                cal.clear();
                cal.set(year, month, day);
                Timestamp startedDay = new Timestamp(cal.getTimeInMillis());
                processStmt.setTimestamp(12, startedDay);
                    
                cal.clear();
                cal.set(year, month, 1);
                Timestamp startedMonth = new Timestamp(cal.getTimeInMillis());
                processStmt.setTimestamp(13, startedMonth);
                processStmt.setString(14, procInfo.getQueue());
                processStmt.setString(15, procInfo.getSubmitter());               
                processStmt.addBatch();

                // Uses getDvgs, not getAllDvgs as the legacy path does.
                if (procInfo.getDvgs() != null && procInfo.getDvgs().size() > 0)
                {
                    List<Long> dvgIds = getDvgIds(procInfo.getDvgs());
                    if (!dvgIds.isEmpty())
                    {
                        for (long dvgId : dvgIds)
                        {
                            dvgStmt.setLong(1, processId);
                            dvgStmt.setLong(2, dvgId);
                            dvgStmt.addBatch();
                        }
                        dvgsAdded = true;
                    }
                }
            }
            // Process rows are inserted before the DVG rows that carry their IDs.
            processStmt.executeBatch();
              
            if (dvgsAdded)
            {
                dvgStmt.executeBatch();
            }
        }
        catch ( Throwable t )
        {
            EventUtil.showError(s_log, "Error in persistNewlyQueuedProcesses", t);
        }
        finally
        {
            EventUtil.close(null, processStmt, null);
            EventUtil.close(null, dvgStmt, con);
        }
            
        long duration = System.currentTimeMillis() - t0;
        if (duration > MAX_TIME_TO_UPDATE_PROCESS_DATA)
        {
            s_log.warn("Time to insert process data for " + values.size() + " processes was excessive.  It took " + duration + " ms");
        }
        else if (s_log.isDebugEnabled())
        {
            s_log.debug("Time to insert process data for " + values.size() + " processes was " + duration + " ms");
        } 
        
    }

    /**
     * Collects the server's rows in QUEUED, IN_PROGRESS or UNKNOWN status, then the rows matching
     * each reported process in any status, queried 250 conditions at a time on one reused
     * ObjectQuery. Rows already collected are skipped by comparing Process.toString values. Any
     * failure is logged and rethrown as a RuntimeException.
     */
    private List<Process> getPersistedProcesses(long serverId, Collection<ProcessInfo> queuedProcesses)
    {
        List<Process> processes = new ArrayList<Process>();
        Set<String> processSet = new HashSet<String>();

        DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
        boolean isMSSQL = DatabaseDialect.SQLSERVER.equals(dialect);

        try
        {
            // Retrieve all processes for this serverID that are in status QUEUED, IN_PROGRESS or UNKNOWN
            String sql = generatePersistedQueuedProcessesSQL(serverId);
            ObjectQuery oq = Process.select();
            oq.setSQL(sql);

            processes.addAll(oq.execute());

            // remember what we have so the lookups below add no duplicates
            for (Process process : processes)
            {
                // Deduplication relies on toString telling rows apart.
                processSet.add(process.toString());
            }

            // With no reported processes only the status query runs.
            if (queuedProcesses != null && queuedProcesses.size() > 0)
            {
                // Look up the reported processes with OR conditions, running a query
                // for every DATABASE_AND_OR_SELECT_LIMIT conditions
                int orCount = 0;
                StringBuilder sqlSB = new StringBuilder();
                for (ProcessInfo procInfo : queuedProcesses)
                {
                    // A chunk starts with the SELECT, the SQL Server WITH(NOLOCK) hint where it
                    // applies, and the server test that opens the parenthesis for the OR list;
                    // later conditions are joined with OR.
                    if (orCount == 0)
                    {
                        if (isMSSQL)
                        {
                            sqlSB.append("SELECT ").append("t0.PROCESS_ID").append(", ").append("t0.BYTES_TRANSFERRED").append(", ").append("t0.CORRELATION_ID").append(
                                ", ".concat(" ")).append("t0.CURRENT_STEP_NAME").append(", ").append("t0.DURATION").append(", ").append("t0.ENDED").append(", ").append(
                                "t0.LAST_MESSAGE_ID").append(", ".concat(" ")).append("t0.LAST_MESSAGE_TEXT").append(", ").append("t0.NODE_TYPE_ID").append(", ").append(
                                "t0.NUM_EVENTS").append(", ").append("t0.NUM_TRANSFERS").append(", ").append("t0.ORIG_NODE").append(", ").append("t0.PARENT_ID").append(
                                ", ").append("t0.PCT_COMPLETE").append(", ").append("t0.PROC_ID").append(", ").append("t0.PROC_NAME").append(", ".concat(" ")).append(
                                "t0.QUEUE_NAME").append(", ").append("t0.REMOTE_NODE").append(", ").append("t0.RETURN_CODE").append(", ").append("t0.SERVER_ID").append(
                                ", ").append("t0.STARTED").append(", ".concat(" ")).append("t0.STARTED_DAY").append(", ").append("t0.STARTED_MONTH").append(", ").append(
                                "t0.PROC_STATUS").append(", ").append("t0.STEP_NAMES").append(", ").append("t0.SUBMITTER").append(", ".concat(" ")).append("t0.TAG1").append(
                                ", ").append("t0.TAG10").append(", ").append("t0.TAG2").append(", ").append("t0.TAG3").append(", ").append("t0.TAG4").append(", ").append(
                                "t0.TAG5").append(", ").append("t0.TAG6").append(", ").append("t0.TAG7").append(", ").append("t0.TAG8").append(", ").append("t0.TAG9").append(
                                " ").append("FROM CC_PROCESS t0  ").append("WITH(NOLOCK) WHERE ");
                        }
                        else
                        {
                            sqlSB.append("SELECT ").append("t0.PROCESS_ID").append(", ").append("t0.BYTES_TRANSFERRED").append(", ").append("t0.CORRELATION_ID").append(
                                ", ".concat(" ")).append("t0.CURRENT_STEP_NAME").append(", ").append("t0.DURATION").append(", ").append("t0.ENDED").append(", ").append(
                                "t0.LAST_MESSAGE_ID").append(", ".concat(" ")).append("t0.LAST_MESSAGE_TEXT").append(", ").append("t0.NODE_TYPE_ID").append(", ").append(
                                "t0.NUM_EVENTS").append(", ").append("t0.NUM_TRANSFERS").append(", ").append("t0.ORIG_NODE").append(", ").append("t0.PARENT_ID").append(
                                ", ").append("t0.PCT_COMPLETE").append(", ").append("t0.PROC_ID").append(", ").append("t0.PROC_NAME").append(", ".concat(" ")).append(
                                "t0.QUEUE_NAME").append(", ").append("t0.REMOTE_NODE").append(", ").append("t0.RETURN_CODE").append(", ").append("t0.SERVER_ID").append(
                                ", ").append("t0.STARTED").append(", ".concat(" ")).append("t0.STARTED_DAY").append(", ").append("t0.STARTED_MONTH").append(", ").append(
                                "t0.PROC_STATUS").append(", ").append("t0.STEP_NAMES").append(", ").append("t0.SUBMITTER").append(", ".concat(" ")).append("t0.TAG1").append(
                                ", ").append("t0.TAG10").append(", ").append("t0.TAG2").append(", ").append("t0.TAG3").append(", ").append("t0.TAG4").append(", ").append(
                                "t0.TAG5").append(", ").append("t0.TAG6").append(", ").append("t0.TAG7").append(", ").append("t0.TAG8").append(", ").append("t0.TAG9").append(
                                " ").append("FROM CC_PROCESS t0  ").append("WHERE ");
                        }

                        // Now the WHERE clause contents
                        sqlSB.append(" t0.SERVER_ID").append(" = ").append(serverId).append(" AND (");
                    }
                    else
                    {
                        sqlSB.append(" OR ");
                    }

                    sqlSB.append(getSelectProcessExpression(procInfo));
                    ++orCount;

                    // Runs a full chunk; with 600 reported processes, chunks of 250 and 250 run
                    // here and the last 100 after the loop.
                    if (orCount >= DATABASE_AND_OR_SELECT_LIMIT)
                    {
                        // condition limit reached: run the query and add the processes not yet found
                        sqlSB.append(")");
                        oq.setSQL(sqlSB.toString());
                        List<Process> procs = oq.execute();

                        for (Process proc : procs)
                        {
                            if (!processSet.contains(proc.toString()))
                            {
                                processes.add(proc);
                                processSet.add(proc.toString());
                            }
                        }

                        // Reset the count for the next set
                        orCount = 0;
                        // Clearing the builder makes the next condition start a fresh SELECT.
                        sqlSB.setLength(0);
                    }

                }

                // run the query for the remaining conditions
                if ( orCount > 0 )
                {
                    // Runs the tail chunk left after the loop; nothing runs here when the count
                    // was an exact multiple of 250.
                    sqlSB.append(")");
                    oq.setSQL(sqlSB.toString());
                    List<Process> procs = oq.execute();

                    for (Process proc : procs)
                    {
                        if (!processSet.contains(proc.toString()))
                        {
                            processes.add(proc);
                            processSet.add(proc.toString());
                        }
                    }
                }
            }

        }
        catch (Throwable t)
        {
            EventUtil.showError(s_log, "Error in getPersistedProcesses", t);
            throw new RuntimeException(t);
        }

        return processes;
    }

    /**
     * Quoted literal with apostrophes doubled, or null, which StringBuilder writes as the bare
     * word null and SQL reads as NULL. Example: it's gives 'it''s'.
     */
    private static String getSqlStringValue(String s)
    {
        String value = null;
        if (s != null)
        {
            value = "'" + fixForSQL(s) + "'";
        }

        return value;
    }

    // set selected process status as ended
    private static String generateSetProcessEndedSQL(Process proc)
    {
        // Ends a row by PROCESS_ID, changing only the status, so its queue name and other fields
        // stay.
        StringBuilder sql = new StringBuilder("UPDATE CC_PROCESS SET PROC_STATUS = '").append(com.ibm.cc.model.generated.Process.Status.ENDED.getCode()).append(
            "' WHERE PROCESS_ID = ").append(proc.getId()); 
        return sql.toString();
    }

    /**
     * SQL-text counterpart of the Expression builder: PROC_ID always, PROC_NAME unless OSA,
     * ORIG_NODE only for types that are neither OSA nor B2Bi; a null name or node becomes IS NULL.
     * Example: ID 42, name P, node N on another type gives (( t0.PROC_ID = '42') AND (
     * t0.PROC_NAME = 'P') AND ( t0.ORIG_NODE = 'N')).
     */
    private static String getSelectProcessExpression(ProcessInfo processInfo)
    {
        String nodeType = processInfo.getNodeType();
        String procId = processInfo.getId();
        String processName = processInfo.getName();
        String origNode = processInfo.getOrigNode();

        StringBuilder sql = new StringBuilder("((").append(" t0.PROC_ID").append(" = '").append(fixForSQL(procId)).append("')");
 
        if (!NodeType.isOSANodeType(nodeType))
        {
            sql.append(" AND (").append(" t0.PROC_NAME").append(processName == null ? " IS NULL" : " = '" +
                fixForSQL(processName) + "'").append(")");

            if (!NodeType.isB2BiNodeType(nodeType))
            {
                sql.append(" AND (").append(" t0.ORIG_NODE").append(origNode == null ? " IS NULL" : " = '" +
                    fixForSQL(origNode) + "'").append(")");
            }
        }
        sql.append(")");

        return sql.toString();
    }

    // update the processinfo attributes for the process with processId
    private static String generateUpdateProcessSQL(long processId, ProcessInfo processInfo)
    {
        // Update of one row's reported fields by PROCESS_ID. Numbers go through getIntValue and
        // getLongValue and strings through getSqlStringValue, so unparsable or missing values are
        // written as NULL. Example: percent 50 and bytes abc give PCT_COMPLETE = 50,
        // BYTES_TRANSFERRED = null.
        StringBuilder sql = new StringBuilder("UPDATE CC_PROCESS SET ");

        sql.append("PCT_COMPLETE = ").append(getIntValue(processInfo.getPercentComplete())).append(", ");     
        sql.append("BYTES_TRANSFERRED = ").append(getLongValue(processInfo.getBytesXferred())).append(", ");
        String queueName = getSqlStringValue(processInfo.getQueue());
        sql.append("QUEUE_NAME = ").append(queueName).append(", ");
        String stepName = getSqlStringValue(processInfo.getStepName());
        sql.append("CURRENT_STEP_NAME = ").append(stepName).append(", ");
        String submitter = getSqlStringValue(processInfo.getSubmitter());
        sql.append("SUBMITTER = ").append(submitter).append(", ");

        // QUEUED unless the queue is null or EXEC, the same rule as the insert paths.
        String status = com.ibm.cc.model.generated.Process.Status.QUEUED.getCode();
        
        if (processInfo.getQueue() == null || processInfo.getQueue().equalsIgnoreCase("EXEC"))
        {
            status = com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode();
        }

        sql.append("PROC_STATUS = '").append(status).append("', ");

        String lastMessageText = getSqlStringValue(processInfo.getMessageText());
        sql.append("LAST_MESSAGE_TEXT = ").append(lastMessageText).append(", ");
        String lastMessageId = getSqlStringValue(processInfo.getMessageId());
        sql.append("LAST_MESSAGE_ID = ").append(lastMessageId);
        sql.append(" WHERE PROCESS_ID = ").append(processId);                  

        return sql.toString();
    }

    /**
     * The server's rows in QUEUED, IN_PROGRESS or UNKNOWN status, two statuses fewer than the
     * legacy generateSQL list; the SQL Server form adds WITH(NOLOCK).
     */
    private static String generatePersistedQueuedProcessesSQL(long serverId)
    {

        DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
        StringBuilder sql = new StringBuilder();
        if (DatabaseDialect.SQLSERVER.equals(dialect))
        {
            sql.append("SELECT ").append("t0.PROCESS_ID").append(", ").append("t0.BYTES_TRANSFERRED").append(", ").append("t0.CORRELATION_ID").append(
                ", ".concat(" ")).append("t0.CURRENT_STEP_NAME").append(", ").append("t0.DURATION").append(", ").append("t0.ENDED").append(", ").append(
                "t0.LAST_MESSAGE_ID").append(", ".concat(" ")).append("t0.LAST_MESSAGE_TEXT").append(", ").append("t0.NODE_TYPE_ID").append(", ").append(
                "t0.NUM_EVENTS").append(", ").append("t0.NUM_TRANSFERS").append(", ").append("t0.ORIG_NODE").append(", ").append("t0.PARENT_ID").append(
                ", ").append("t0.PCT_COMPLETE").append(", ").append("t0.PROC_ID").append(", ").append("t0.PROC_NAME").append(", ".concat(" ")).append(
                "t0.QUEUE_NAME").append(", ").append("t0.REMOTE_NODE").append(", ").append("t0.RETURN_CODE").append(", ").append("t0.SERVER_ID").append(
                ", ").append("t0.STARTED").append(", ".concat(" ")).append("t0.STARTED_DAY").append(", ").append("t0.STARTED_MONTH").append(", ").append(
                "t0.PROC_STATUS").append(", ").append("t0.STEP_NAMES").append(", ").append("t0.SUBMITTER").append(", ".concat(" ")).append("t0.TAG1").append(
                ", ").append("t0.TAG10").append(", ").append("t0.TAG2").append(", ").append("t0.TAG3").append(", ").append("t0.TAG4").append(", ").append(
                "t0.TAG5").append(", ").append("t0.TAG6").append(", ").append("t0.TAG7").append(", ").append("t0.TAG8").append(", ").append("t0.TAG9").append(
                " ").append("FROM CC_PROCESS t0  ").append("WITH(NOLOCK) WHERE ");
        }
        else
        {
            sql.append("SELECT ").append("t0.PROCESS_ID").append(", ").append("t0.BYTES_TRANSFERRED").append(", ").append("t0.CORRELATION_ID").append(
                ", ".concat(" ")).append("t0.CURRENT_STEP_NAME").append(", ").append("t0.DURATION").append(", ").append("t0.ENDED").append(", ").append(
                "t0.LAST_MESSAGE_ID").append(", ".concat(" ")).append("t0.LAST_MESSAGE_TEXT").append(", ").append("t0.NODE_TYPE_ID").append(", ").append(
                "t0.NUM_EVENTS").append(", ").append("t0.NUM_TRANSFERS").append(", ").append("t0.ORIG_NODE").append(", ").append("t0.PARENT_ID").append(
                ", ").append("t0.PCT_COMPLETE").append(", ").append("t0.PROC_ID").append(", ").append("t0.PROC_NAME").append(", ".concat(" ")).append(
                "t0.QUEUE_NAME").append(", ").append("t0.REMOTE_NODE").append(", ").append("t0.RETURN_CODE").append(", ").append("t0.SERVER_ID").append(
                ", ").append("t0.STARTED").append(", ".concat(" ")).append("t0.STARTED_DAY").append(", ").append("t0.STARTED_MONTH").append(", ").append(
                "t0.PROC_STATUS").append(", ").append("t0.STEP_NAMES").append(", ").append("t0.SUBMITTER").append(", ".concat(" ")).append("t0.TAG1").append(
                ", ").append("t0.TAG10").append(", ").append("t0.TAG2").append(", ").append("t0.TAG3").append(", ").append("t0.TAG4").append(", ").append(
                "t0.TAG5").append(", ").append("t0.TAG6").append(", ").append("t0.TAG7").append(", ").append("t0.TAG8").append(", ").append("t0.TAG9").append(
                " ").append("FROM CC_PROCESS t0  ").append("WHERE ");
        }

        sql.append(" t0.SERVER_ID").append(" = ").append(serverId).append(" AND ");
        sql.append(" t0.PROC_STATUS").append(" IN (");
        sql.append("'").append(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode()).append("', ");
        sql.append("'").append(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode()).append("', ");
        sql.append("'").append(com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode()).append("') ");
        return sql.toString();
    }
}
