/*
 * Polls the EVENTS table on one daemon thread for rows whose SERIAL_NUM is above the last one
 * handled, turns each row into an SCCNotification, and broadcasts it to registered JMX listeners.
 * run loops forever. It calls processEvents only while the agent's node services are started, the
 * controller is active and at least one listener is registered. It then either polls again at once
 * (catch-up or gap) or waits up to five seconds, a wait that wakeUp can cut short. processEvents
 * reads the checkpoint from CC_CONTROLLER, runs a dialect-specific bounded select, builds XML per
 * row in sub-batches, converts them on a short-lived thread pool, broadcasts them in serial order
 * and writes the new checkpoint back. Static counters and a Metrics object collect timings, which
 * are logged and reset whenever the hour of day changes.
 */
package com.obbenor.scc.agent.controller;

import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.saas.db.jdbc.JDBCUtil;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCacheManager;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.sun.rowset.CachedRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.sql.rowset.CachedRowSet;

/**
   The thread which monitors and broadcasts events to its listeners
 */

public class EventMonitor
    extends Thread
    implements NotificationBroadcaster
{

    private static final Logger s_log = LogManager.getLogger(EventMonitor.class);
    /**
     * Milliseconds the loop waits between polls when it is not catching up; it is also the pause
     * after an unexpected error in run.
     */
    private static final long s_pollingInterval = 5000;

    /**
     * Checkpoint holding the highest SERIAL_NUM handled. Null means processEvents reloads it from
     * CC_CONTROLLER. run clears it on every pass where processing is not allowed, so a monitor
     * that becomes active again resumes from the stored value rather than a stale in-memory one.
     */
    private Long _lastEventSerialNumProcessed;

    /**
     * Set by processEvents when gap detection sees non-consecutive serial numbers; run then polls
     * again without waiting. It is reset at the start of each loop pass and of each processEvents
     * call.
     */
    private boolean gapOccurred;

    /**
     * Delegate that holds the listeners and delivers notifications; the NotificationBroadcaster
     * methods below forward to it.
     */
    private NotificationBroadcaster notificationBroadcaster = new EventBroadcaster();
    /**
     * Adjusted by the add and remove methods; run processes events only while it is above zero. It
     * is volatile so the monitor thread sees changes made on listener-registering threads.
     */
    private volatile int listenerCount;
    /**
     * Single instance, created lazily by getInstance.
     */
    private static EventMonitor eventMonitor = null;

    /** Flag to control whether the EventMonitor is operating */
    private static boolean s_enabled = true;

    public static final String EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY             = "EVENT_MONITOR_EVENT_LIMIT_PER_RUN";
    public static final int    DEFAULT_EVENT_MONITOR_EVENT_LIMIT_PER_RUN              = 125;
    /**
     * Row cap substituted for <LIMIT> in the select. run re-reads it from the properties on every
     * loop pass, so a change takes effect without a restart.
     */
    private static int EVENT_LIMIT_PER_RUN = Util.getIntPropertyValue(
            EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY,
            DEFAULT_EVENT_MONITOR_EVENT_LIMIT_PER_RUN);
    
    public static final String EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY         = "EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP";
    public static final int    DEFAULT_EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP          = 100;
    /**
     * When a pass processes at least this many events, run polls again immediately instead of
     * waiting.
     */
    private static int EVENT_COUNT_FOR_CATCHUP = Util.getIntPropertyValue(
            EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY, 
            DEFAULT_EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP);

    /**
     * Property for the size of the XML-conversion thread pool; it is read again for every
     * sub-batch.
     */
    public static final String EVENT_MONITOR_THREADS 								  = "EVENT_MONITOR_THREADS";
    public static final int DEFAULT_EVENT_MONITOR_THREADS                      		  = 2;
    
    /**
     * Specifies the amount of time (in milliseconds) to wait after last update the to event row before processing it in the EventMonitor. 
     */
    public static final String EVENT_MONITOR_EVENT_DELAY_PROPERTY = "EVENT_MONITOR_EVENT_DELAY";
    /**
     * Compared with the row's ACTIONS_COMPLETED value in milliseconds: a row is processed only
     * once that time plus this delay has passed.
     */
    public static final int EVENT_MONITOR_EVENT_DELAY_DEFAULT = 0; // 0 means don't use this delay
    private static final int EVENT_MONITOR_EVENT_DELAY = Util.getIntPropertyValue(
            EVENT_MONITOR_EVENT_DELAY_PROPERTY, EVENT_MONITOR_EVENT_DELAY_DEFAULT);
    
    public static final String EVENT_MONITOR_GAP_DETECTION_PROPERTY = "EVENT_MONITOR_GAP_DETECTION";
    public static final boolean EVENT_MONITOR_GAP_DETECTION_DEFAULT = false; // disabled by default
    /**
     * The static block below forces this to false when a delay is configured, so that only the
     * delay rule can then stop a pass early.
     */
    private static boolean EVENT_MONITOR_GAP_DETECTION = Util.getBooleanPropertyValue(
            EVENT_MONITOR_GAP_DETECTION_PROPERTY, EVENT_MONITOR_GAP_DETECTION_DEFAULT);
    
    // When enabled, detect discontinuity in SERIAL_NUMs returned from DB and don't process
    // the newer ones in this run
    
    private int retryInterval;
    /**
     * Consecutive retryable database failures tolerated before the shutdown event is sent;
     * retryInterval is the wait in milliseconds after each such failure.
     */
    private int maxRetries;
    /**
     * Consecutive retryable failures so far. After a pass that reaches the checkpoint step, the
     * value is added to processEventsRetries and reset to zero.
     */
    private int dbQueryRetryCount = 0;

    
    private static final long MILLIS_PER_HOUR = 3600000;
    /**
     * Time of the last slow-select warning; it limits those warnings to one per hour across the
     * whole class.
     */
    private static long lastTimeWeGeneratedTookTooLongEvent = 0;    
    public static final String EVENT_MONITOR_SELECT_EVENT_TIME_WARNING_PROPERTY       = "EVENT_MONITOR_SELECT_EVENT_TIME_WARNING";
    public static final int    DEFAULT_EVENT_MONITOR_SELECT_EVENT_TIME_WARNING        = 2000;
    /**
     * Elapsed-time threshold in milliseconds at or above which the slow-select warning is sent.
     */
    private static int EVENT_MONITOR_SELECT_EVENT_TIME_WARNING = Util.getIntPropertyValue(
            EVENT_MONITOR_SELECT_EVENT_TIME_WARNING_PROPERTY,
            DEFAULT_EVENT_MONITOR_SELECT_EVENT_TIME_WARNING);

    /**
     * Has no WHERE clause, so it sets the column in every CC_CONTROLLER row; the checkpoint load
     * in processEvents reads the first row.
     */
    private static final String UPDATE_LAST_EVENT_SERIAL_NUM_PROC =
        "UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?";
    /**
     * Shared column list and range filter, without the SELECT keyword or a row limit; the dialect
     * templates below add both. The range is exclusive at both ends, and ORDER BY SERIAL_NUM makes
     * rows arrive ascending, which the checkpoint and gap logic rely on.
     */
    private static final String GET_EVENT_XML =
        "XML_STRING, SERIAL_NUM, "
        + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
        + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
        + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
        + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
        + "PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,"
        + "SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
        + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,"
        + "SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
        + "WHERE SERIAL_NUM > ? AND SERIAL_NUM < ? ORDER BY SERIAL_NUM";
    
    /**
     * SQL Server form. It limits rows with TOP in a subquery that picks serial numbers, reads with
     * NOLOCK hints, and sorts again in the outer query because the IN filter does not keep order.
     */
    private static final String GET_EVENT_XML_MSSQL_BASE =

        "XML_STRING, SERIAL_NUM, "
        + "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
        + "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
        + "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,"
        + "EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,"
        + "PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,"
        + "SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
        + "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,"
        + "SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS "
        + "WITH (NOLOCK) WHERE SERIAL_NUM IN (SELECT TOP <LIMIT> SERIAL_NUM FROM EVENTS WITH (NOLOCK)"
        + " WHERE SERIAL_NUM > ?  AND SERIAL_NUM < ? ORDER BY SERIAL_NUM) ORDER BY SERIAL_NUM";

    /**
     * DB2 form: the limit follows the ORDER BY as FETCH FIRST.
     */
    private static final String GET_EVENT_XML_DB2 =
        "SELECT " + GET_EVENT_XML + " FETCH FIRST <LIMIT> ROWS ONLY";

    /**
     * Oracle form: the ordered query is wrapped so that ROWNUM is applied after sorting, which
     * yields the lowest serial numbers.
     */
    private static final String GET_EVENT_XML_ORACLE =
        "SELECT * FROM (SELECT " + GET_EVENT_XML + ") WHERE ROWNUM <= <LIMIT>";

    private static final String GET_EVENT_XML_MSSQL =
        "SELECT " + GET_EVENT_XML_MSSQL_BASE;

    /**
     * MySQL form: LIMIT follows the ORDER BY.
     */
    private static final String GET_EVENT_XML_MYSQL =
        "SELECT " + GET_EVENT_XML + " LIMIT <LIMIT>";

    private EventMonitor()
    {
       // Named daemon thread, so it does not keep the JVM alive on its own.
       super("EventMonitor");
       setDaemon(true);        
   
       try {
         // Retry count and interval come from the JDBC service, with the interval converted from
         // seconds to milliseconds. Any failure falls back to 60 retries at 10 seconds each.
         this.maxRetries = SCCAgentContext.getJDBCService().getRetry();
         this.retryInterval = SCCAgentContext.getJDBCService().getRetryInterval() * 1000;
       }
       catch (Exception ex)
       {
         this.maxRetries = 60;
         this.retryInterval = 10000;
       }
    }

    /**
     * Sets whether this EventMonitor is operating.
     * @param enabled true if this EventMonitor should operate.
     */
    public static void setEnabled(boolean enabled)
    {
        // Read only in getInstance, so it must be set before the first getInstance call to keep
        // the thread from starting.
        s_enabled = enabled;
    }

    /**
     * Main loop of the thread; it never returns. The event-limit and catch-up settings are
     * refreshed each pass, processEvents runs when allowed, and the pass ends either with an
     * immediate repeat or a timed wait on this object.
     */
    @Override
    public void run()
    {
        String ourName = Server.getManager().getServerName();
        s_log.debug("Event Monitor for " + ourName + " started.");
        int processedCount = 0;
        boolean catchUpMode = false;
        // Every Throwable is caught inside, so the loop keeps the thread alive through any
        // failure.
        while (true)
        {
            EVENT_LIMIT_PER_RUN = Util.getIntPropertyValue(
                    EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY,
                    DEFAULT_EVENT_MONITOR_EVENT_LIMIT_PER_RUN);
            EVENT_COUNT_FOR_CATCHUP = Util.getIntPropertyValue(
                    EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY, 
                    DEFAULT_EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP);

            try
            {
                gapOccurred = false;
                // Processing requires started node services, an active controller and at least one
                // listener; otherwise the checkpoint is dropped below.
                if (SCCAgent.getInstance().isAllNodeServicesStarted() && 
                    Controller.getInstance().isActive() &&
                    listenerCount > 0)
                {
                    long startt = System.currentTimeMillis();
                    // Returns the number of rows accepted. An SQL failure arrives here as a
                    // BaseRuntimeException and is handled by the catch below.
                    processedCount = processEvents();
                    metrics.addValue("1  EventMonitor processEvents() invoked", 1);
                    metrics.addValue("4  Milliseconds performing EventMonitor processEvents()", System.currentTimeMillis() - startt);
                    metrics.addValue("2  Events processed by processEvents()", processedCount);
                    if (s_log.isDebugEnabled())
                    {
                        s_log.debug("Event Monitor just processed "+processedCount+" events.");
                    }
                }
                else
                {
                    // If we weren't active and someone else is now, we don't
                    // want to skip any events.
                    _lastEventSerialNumProcessed = null;
                }
                // Before checking for the next group of events, pause
                // unless we are behind or hit a gap.
                if (processedCount >= EVENT_COUNT_FOR_CATCHUP || gapOccurred)
                {
                    // More events may be waiting, run again immediately.
                    processEventsWithoutWait++;
                    metrics.addValue("1b EventMonitor processEvents() invoked without waiting (in catchup)", 1);
                    if (gapOccurred)
                    {
                        s_log.warn("Event Monitor detected a gap in events.  EVENT_COUNT_FOR_CATCHUP = "+EVENT_COUNT_FOR_CATCHUP+"  processedCount = "+processedCount+"  _lastEventSerialNumProcessed = "+_lastEventSerialNumProcessed);
                    }
                    else
                    {
                        if (!catchUpMode)
                        {
                            s_log.warn("Event Monitor in catchup.  EVENT_COUNT_FOR_CATCHUP = "+EVENT_COUNT_FOR_CATCHUP+"  processedCount = "+processedCount+"  _lastEventSerialNumProcessed = "+_lastEventSerialNumProcessed);
                        }
                    }
                    catchUpMode = true;
                }
                else 
                {
                    catchUpMode = false;
                    // Wait before polling again, or until woken up
                    synchronized(this)
                    {
                        try
                        {
                            if (s_log.isDebugEnabled()) {
                                s_log.debug("Event Monitor waiting " + s_pollingInterval +" ms before checking for events to process.");
                            }
                            // wait releases this object's monitor; wakeUp's notifyAll ends the
                            // wait early.
                            wait(s_pollingInterval);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                }
                // Cleared so a later pass that skips processEvents does not reuse this count in
                // the catch-up test.
                processedCount = 0;
            }
            catch (Throwable t)
            {
                // Don't throw anything or the thread will die
                s_log.error("Exception occurred in EventMonitor.run() - "+t.getMessage()+" but don't worry, we're still monitoring.", t);
                // Waiting after an error keeps a persistent failure from spinning the loop.
                synchronized(this)
                {
                    try
                    {
                        wait(s_pollingInterval);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        }
    }
    
    /**
     * Sends an event-type 15 notification with message CCTR138I through the agent's broadcaster
     * when totalTime reaches the threshold. This happens only when an agent exists and no such
     * warning went out in the last hour. Example: with a 2000 ms threshold, 2500 ms and a last
     * warning 90 minutes ago, it sends and records the time; another slow call 10 minutes later
     * does nothing.
     */
    private void broadcastTookTooLongEventIfAppropriate(long totalTime) {
        if (SCCAgentContext.getSCCAgent() != null && 
        		(System.currentTimeMillis() - EventMonitor.lastTimeWeGeneratedTookTooLongEvent) > EventMonitor.MILLIS_PER_HOUR)
        {
            if (totalTime >= EventMonitor.EVENT_MONITOR_SELECT_EVENT_TIME_WARNING)
            {
                SCCNotification warningNotif = new SCCNotification(this);
                warningNotif.setDateTime();
                warningNotif.setEventType("15");
                String nodeId = SCCAgentContext.getSCCAgent().getServiceId();
                warningNotif.setNodeId(nodeId);
                warningNotif.setNodeType(NodeTypesCatalog.CC_STR);

                EngineMessage em = new EngineMessage("CCTR138I", totalTime+"");
                warningNotif.setMsgId("CCTR138I");
                warningNotif.setShortText(em.getMessage());
                s_log.warn(em);

                SCCAgent.getEventBroadCaster().sendNotification(warningNotif);
                EventMonitor.lastTimeWeGeneratedTookTooLongEvent = System.currentTimeMillis();
            }
        }
    }
    
    /**
     * Logs the current report, then zeroes the counters and the Metrics values. currentHour is
     * taken from cal, which processEvents has just set to now, so the next reset happens at the
     * next hour change.
     */
    private static void logAndResetProcessEventsMetrics()
    {
        s_log.info(getEventMonitorMetrics());
        currentHour = cal.get(Calendar.HOUR_OF_DAY);
        processEventsInvocations = 0;
        processEventsWithoutWait = 0;
        processEventsTime = 0;
        processEventsRetries = 0;
        getEventsTime = 0;
        populateCrsTime = 0;
        populateEcmTime = 0;
        constructNotifsTime = 0;
        broadcastNotifsTime = 0;
        updateLastSerialNumTime = 0;
        closingTime = 0;
        notifsConstructed = 0;

        metrics.reset();
    }
    
    /**
     * Report text listing the two limits, the current hour in the configured time zone and every
     * Metrics value.
     */
    public static String getEventMonitorMetrics()
    {    
        StringBuilder sb = new StringBuilder();
        sb.append("****** EventMonitor Metrics (");
        sb.append(EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY).append(" = ").append(EVENT_LIMIT_PER_RUN).append(", ");
        sb.append(EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY).append(" = ").append(EVENT_COUNT_FOR_CATCHUP).append(")  ");
        sb.append("Hour (" + SCCAgent.getConfiguredTimeZoneId() + "): ").append(currentHour).append(" ******").append(Util.LINE_SEP);

        sb.append(metrics.getValues()).append(Util.LINE_SEP);
        
        return sb.toString();
    }

    static {
    	// Applies at class load: a positive delay disables gap detection even if it was configured
    	// on.
    	if (EVENT_MONITOR_GAP_DETECTION && EVENT_MONITOR_EVENT_DELAY > 0) {
    		EVENT_MONITOR_GAP_DETECTION = false;
    		s_log.warn(
    			"EVENT_MONITOR_GAP_DETECTION value reset to " + EVENT_MONITOR_GAP_DETECTION + " because " + EVENT_MONITOR_EVENT_DELAY_PROPERTY + " > 0"   		
    		);
    	}
    }
    
    /**
     * Whether the previous select returned any row; it decides whether the next select has an
     * upper serial bound.
     */
    private boolean gotEventsLastTime = true;
    
    /**
     * Pairs a row's XML with the notification built from it. Worker threads fill notif in place,
     * and the broadcast walks the list, so the original order is kept.
     */
    private class NotificationHolder
    {
        String xmlString;
        SCCNotification notif;
        
        NotificationHolder(String xmlString)
        {
            this.xmlString = xmlString;
        }
    }
    
    /**
     * Runs one pass. It loads the checkpoint if needed, selects up to EVENT_LIMIT_PER_RUN rows
     * above it, handles them in sub-batches of the agent's event batch size and stores the last
     * accepted serial number. It returns the count of rows accepted, including rows whose XML came
     * back empty.
     */
    private int processEvents()
    {
        long startProcessEventsTime = System.currentTimeMillis();
        // On the first call in a new hour, the metrics are logged and reset before this pass adds
        // to them.
        cal.setTimeInMillis(System.currentTimeMillis());
        if (cal.get(Calendar.HOUR_OF_DAY) != currentHour)
        {
            logAndResetProcessEventsMetrics();
        }        
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        CachedRowSet crs = null;
        int processedCount = 0;
        long lastSerialNum = 0;
        long eventId = 0;
        gapOccurred = false;
        Long processedTime = null;

        SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
        
        try
        {
            try {
                long startt = System.currentTimeMillis();
                con = ConnectionManager.getInstance().getConnection();
                metrics.addValue("4a Milliseconds getting DB connection",System.currentTimeMillis() - startt );
                startt = System.currentTimeMillis();
                
                // Loaded only when null, so after the first pass the in-memory value is the
                // checkpoint.
                if(_lastEventSerialNumProcessed == null) {
                    String query = "SELECT LAST_EVENT_SERIAL_NUM_PROC FROM CC_CONTROLLER";
                    _lastEventSerialNumProcessed =  JDBCUtil.executePreparedStatementQuery(con, query).getRow(0).getLong(0);
                }
                
                // Example: a checkpoint of 5000 and a limit of 125 give an exclusive bound of
                // 6250, so serial numbers 5001 to 6249 qualify. After an empty select, the bound
                // is lifted to Long.MAX_VALUE.
                long serialnumLimit = gotEventsLastTime ? 
                		_lastEventSerialNumProcessed + (EVENT_LIMIT_PER_RUN * 10) :
                		Long.MAX_VALUE;
                		// If the latest batch of events returned found no new rows, we may have less than 10x EVENT_LIMIT_PER_RUN rows 
                		// in the queue, and we want to check the DB for new rows all at once.
                
                String selectEventSql = getSelectEventSql();
                												
                if (s_log.isDebugEnabled()) {
                    s_log.debug("Event Monitor processEvents found _lastEventSerialNumProcessed =  "
                        + _lastEventSerialNumProcessed + ", serialnumLimit = " + serialnumLimit + " and about to initiate " + selectEventSql);
                }
                
                stmt = con.prepareStatement(selectEventSql);
                // The first parameter is the exclusive lower bound and the second the exclusive
                // upper bound.
                stmt.setLong(1, _lastEventSerialNumProcessed);
                stmt.setLong(2, serialnumLimit);
                rs = stmt.executeQuery();
                long elapsedTime = System.currentTimeMillis() - startt;
                // Starting at the checkpoint means a pass with no rows leaves it unchanged and
                // skips the update.
                lastSerialNum = _lastEventSerialNumProcessed;
                metrics.addValue("4b Milliseconds running SQL to retrieve events",elapsedTime );
                getEventsTime += elapsedTime;

                // populate the crs
                startt = System.currentTimeMillis();
                // Copies the rows into memory so the statement and result set can be closed before
                // processing; rows are addressed by 1-based index.
                crs = new CachedRowSetImpl();
                crs.populate(rs);
                elapsedTime = System.currentTimeMillis()-startt;
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Event Monitor processEvents got query results.  CachedRowSet size = "+crs.size()+"  Elapsed time = "+elapsedTime+"ms");
                }
                populateCrsTime += elapsedTime;
                metrics.addValue("4c Milliseconds populating CachedRowSet",elapsedTime );
                gotEventsLastTime = (crs.size() > 0);

                
                startt = System.currentTimeMillis();
                rs.close();
                rs = null;
                stmt.close();
                stmt = null;
                closingTime += (System.currentTimeMillis() - startt);
                metrics.addValue("4g Milliseconds closing query result set",System.currentTimeMillis() - startt);
                this.broadcastTookTooLongEventIfAppropriate(elapsedTime);
            }
            catch (SQLException e) {
            	// handle retries here
                if ( ((RecoverableDAO)sccNotificationDAO).isNeedShutdownException(e))
                {
                  if (dbQueryRetryCount < maxRetries)
                  {
                    dbQueryRetryCount++;
                    metrics.addValue("1  Times processEvents() encountered retryable database error", 1);
                    s_log.error("EventMonitor encounters DB outage or connection issue. Retry for another time."); 
                  }
                  else
                  {
                    s_log.error("EventMonitor reached retry limit (" + maxRetries + "), and still could not connect to DB. Sending event to trigger EP shutdown. ");
                    SCCAgentContext.getRuleService().sendEvent(
                        (NotificationBroadcasterSupport) SCCAgentContext.getRuleService(),
                        15,
                        new EngineMessage("CJDB026E").toString(),
                        "CJDB026E", null, null, null, null,
                        (NotificationBroadcasterSupport) SCCAgentContext.getRuleService());
                  }
                    synchronized(this)
                    {
                        try
                        {
                            wait(this.retryInterval);
                        }
                        catch (InterruptedException e2)
                        {
                        }
                    }
                }
                throw e;
            }

            // loop through each row in the result set
            int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize();
            int startInx = 1;
            int endInx = ((startInx + eventBatchSize - 1) > crs.size()) ? crs.size() : startInx + eventBatchSize - 1;
            if (s_log.isDebugEnabled())
            {
                s_log.debug("Event Monitor processEvents has eventBatchSize = "+eventBatchSize+" and calculated endInx = "+endInx);
            }
            // Stays null until a row is accepted in this pass; the gap check skips the first row
            // for that reason.
            Long prevSerialNum = null; 
            long b = System.currentTimeMillis();
            boolean tooNewOccurred = false;
            // The loop also ends early when a gap or a too-new event is found.
            while (startInx <= crs.size() && !gapOccurred && !tooNewOccurred) {
                long startt = System.currentTimeMillis();
                List<NotificationHolder> notifData =
                    new ArrayList<NotificationHolder>(eventBatchSize);
                
                // fetch component information in one shot
                EventCacheManager ecm = new EventCacheManager(crs, startInx, endInx);
                populateEcmTime += (System.currentTimeMillis() - startt);
                metrics.addValue("4d Milliseconds populating EventCacheManager",System.currentTimeMillis() - startt );

                // fetch all event records in memory
                for (int i=startInx; i<=endInx; i++)
                {
                    long c = System.currentTimeMillis();
                    crs.absolute(i);
                    String notificationXML = crs.getString("XML_STRING");
                    lastSerialNum = crs.getLong("SERIAL_NUM");
                    eventId = crs.getLong("EVENT_ID");
                    processedTime = crs.getLong("ACTIONS_COMPLETED");
                    metrics.addValue("4h Milliseconds retrieving data from CRS used to constructing XMLStrings", System.currentTimeMillis() - c );
                    
                    if (s_log.isDebugEnabled())
                    {
                        s_log.debug("EventMonitor processing event serial # " + lastSerialNum + "  id # " + eventId + "  actionsCompleted " + processedTime);
                    }
                    
                    // Example: a previous row of 1001 and a current row of 1003 mark a gap. The
                    // checkpoint falls back to 1001 and the pass ends, so row 1003 is read again
                    // on the immediate next poll.
                    if (EVENT_MONITOR_GAP_DETECTION && 
                    	(prevSerialNum != null) &&
                    	((prevSerialNum + 1L) != lastSerialNum) // if not in sequence 
                    ) {
                    	gapOccurred = true;
                    	if (s_log.isDebugEnabled()) {
                    		s_log.warn("Event Monitor logic detected gap in event serial numbers during processing.  Previous SERIAL_NUM = " +
                    					prevSerialNum + "  Next SERIAL_NUM = " + lastSerialNum);
                    	}
                    	lastSerialNum = prevSerialNum; // stop before the gap
                    	break;
                    }
                    
                    // If a delay is configured, stop at the first event which is not yet "old" enough.
					if (EVENT_MONITOR_EVENT_DELAY <= 0
							|| processedTime == null
							|| ((processedTime + EVENT_MONITOR_EVENT_DELAY) <= System
									.currentTimeMillis())) {
						long startt2 = System.currentTimeMillis();
						// Adds the row's column values and the cached data from ecm to the stored
						// XML.
						notificationXML = 
							((RecoverableDAO)sccNotificationDAO).addColumnDataToXml(crs, notificationXML, ecm); 

						metrics.addValue("4i Milliseconds constructing XMLStrings",	System.currentTimeMillis() - startt2);
	                    // A row with empty XML is not broadcast, but it still counts and moves the
	                    // checkpoint past it, so it is not retried.
	                    if (notificationXML == null || notificationXML.length() < 1)
	                    {
	                        s_log.warn("NULL or Empty Notification XML definition returned for SERIAL_NUM:" + lastSerialNum);
	                    }
	                    else
	                    {
	                        NotificationHolder notif = new NotificationHolder(notificationXML);
	                        notifData.add(notif);
	                    }
	                    prevSerialNum = lastSerialNum;
	                    processedCount++;
					} else {
						long tooNewSerialNum = lastSerialNum;
						tooNewOccurred = true;
						lastSerialNum = (prevSerialNum == null) ? _lastEventSerialNumProcessed : prevSerialNum;
                    	if (s_log.isDebugEnabled()) {
                    		s_log.warn("Event Monitor logic detected event too recently processed so stopping at serial number " + 
                    				lastSerialNum + "  Serial num of event too new = " + tooNewSerialNum);
                    	}                    	
                    	break;
					}
                }
                
                // convert xml string to notification and broadcast them
                long a = System.currentTimeMillis();
                // Each sub-batch is broadcast before the next is built, including the partial one
                // that precedes a gap or too-new stop.
                this.convertXMLStringsToNotificationsAndBroadcastThem(notifData);
                metrics.addValue("4j Milliseconds creating SCCNotifications and broadcasting them", System.currentTimeMillis() - a);
                metrics.addValue("5  Milliseconds in convertXMLStringsToNotificationsAndBroadcastThem()", System.currentTimeMillis() - a);
                // setup for next batch
                startInx = endInx + 1;
                endInx = ((startInx + eventBatchSize - 1) > crs.size()) ? crs.size() : startInx + eventBatchSize - 1;
            }
            metrics.addValue("6  Milliseconds constructing XMLStrings, converting them to notifications and broadcasting them", System.currentTimeMillis() - b);

            // Save the last serial number updated.
            if (s_log.isDebugEnabled())
            {
                s_log.debug("Event Monitor processEvents processedCount = "+processedCount);
            }
            // The Long is unboxed here, so values are compared; the database is written only when
            // the checkpoint moved.
            if (_lastEventSerialNumProcessed != lastSerialNum)
            {
                // Update CC_CONTROLLER.LAST_EVENT_SERIAL_NUM_PROC
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Updating the last serial # processed to be "+lastSerialNum);
                }
                _lastEventSerialNumProcessed = lastSerialNum;
                long startt = System.currentTimeMillis();
                JDBCUtil.executePreparedStatementUpdate(con,
                    UPDATE_LAST_EVENT_SERIAL_NUM_PROC,
                    true,
                    _lastEventSerialNumProcessed);
                updateLastSerialNumTime += (System.currentTimeMillis() - startt);
                metrics.addValue("4e Milliseconds updating CC_CONTROLLER.LAST_EVENT_SERIAL_NUM_PROC",System.currentTimeMillis() - startt );
            }
            
          // Reaching this point means the database worked again, so the consecutive-failure count
          // is folded into the hourly total.
          if (dbQueryRetryCount>0){
            //accumulate number of retries happened before
            //clean up the counter here
            processEventsRetries += dbQueryRetryCount;
            dbQueryRetryCount=0;
            s_log.info("We are now re-connected to DB, re-init DB retry count.");
          }

            long startt = System.currentTimeMillis();
            // Both are closed and nulled so the finally block does not close them again.
            crs.close();
            crs = null;
            con.close();
            con = null;
            closingTime += (System.currentTimeMillis() - startt);
            metrics.addValue("4f Milliseconds closing cached result set and database connection",System.currentTimeMillis() - startt );
            return processedCount;
        }
        catch (SQLException e)
        {
            // The caller sees SQL failures as a runtime exception. Other exceptions are logged,
            // and the count reached so far is returned below.
            throw new BaseRuntimeException(e);
        }
        catch (Exception e)
        {
            // Other exceptions, such as an unsupported dialect from getSelectEventSql, are logged,
            // and the count reached so far is returned.
            s_log.error("Exception occurred in EventMonitor.processEvents() - "+e.getMessage(), e);
        }
        finally
        {
            // be sure that we release resources in case of problems
            // Exceptions must be caught and ignored in this block so
            // that cleanup occurs appropriately.
            long startt = System.currentTimeMillis();
            // On the normal path these are already null, so only resources left open by a failure
            // are closed here.
            if (rs != null)
            {
                try { rs.close(); } catch (SQLException e3) {}
            }
            if (crs != null)
            {
                try { crs.close(); } catch (SQLException e3) {}
            }
            if (stmt != null)
            {
                try { stmt.close(); } catch (SQLException e3) {}
            }
            if (con != null)
            {
                try { con.close(); } catch (SQLException e3) {}
            }
            closingTime += (System.currentTimeMillis() - startt);
            // Counted for every call, whether it succeeded or failed.
            processEventsInvocations++;
            processEventsTime += (System.currentTimeMillis() - startProcessEventsTime);
        }
        // This is reached only after a non-SQL exception has been caught and logged.
        return processedCount;
    }
    
    /**
     * Creates a fresh fixed pool for each call. Its workers drain a shared queue, each building an
     * SCCNotification from a holder's XML; this thread then waits for the pool to finish and
     * broadcasts the results itself.
     */
    private void convertXMLStringsToNotificationsAndBroadcastThem(List<NotificationHolder> notifData)
    {
        metrics.addValue("1c EventMonitor convertXMLStringsToNotificationsAndBroadcastThem() invoked", 1);

        long startt = System.currentTimeMillis();

        int THREADS = Util.getIntPropertyValue(EVENT_MONITOR_THREADS, DEFAULT_EVENT_MONITOR_THREADS);
        ExecutorService executorService = java.util.concurrent.Executors.newFixedThreadPool(THREADS, new CCThreadFactory("EventMonitorConvertXMLToNotificationsTask"));
        // a queue needs a capacity of at least 1, even for an empty batch
        BlockingQueue<NotificationHolder> eventXMLToProcess = new ArrayBlockingQueue<NotificationHolder>(Math.max(1, notifData.size()), true);
        eventXMLToProcess.addAll(notifData);
        for (int i = 0; i < THREADS; i++)
        {
            Runnable handleUnprocessedEventsTask = new Runnable()
            {
                 @Override
				public void run()
                 {
                     convertXMLStrings();
                 }

                 private void convertXMLStrings()
                 {
                     while (true)
                     {
                         try
                         {
                             // No holders are added after the workers start, so a null from the 1
                             // ms poll means the queue is drained and the worker ends.
                             NotificationHolder data = eventXMLToProcess.poll(1, TimeUnit.MILLISECONDS);
                             if (data == null)
                                 return; // Empty
                             try
                             {
                                 // Inside the anonymous Runnable, this is the Runnable, and it
                                 // becomes the notification source.
                                 data.notif = new SCCNotification(this, data.xmlString);
                             }
                             catch (Exception e)
                             {
                                 s_log.error("Exception occurred converting XMLString to notification.  XML = "+data.xmlString, e);
                             }
                         }
                         catch (InterruptedException e)
                         {
                         }
                     }
                 }
            };
            executorService.execute(handleUnprocessedEventsTask);
        }
        // No new tasks are accepted, but the submitted workers run until the queue is empty.
        executorService.shutdown();

        // Polls every 2 ms until all workers have ended, so every notif is set before broadcasting
        // starts.
        while (!executorService.isTerminated())
        {
            try
            {
                Thread.sleep(2);
            }
            catch (InterruptedException e)
            {
            }
        }
        constructNotifsTime += (System.currentTimeMillis() - startt);
        metrics.addValue("5b constructing SCCNotifications", System.currentTimeMillis() - startt);
        notifsConstructed += notifData.size();
        metrics.addValue("3  Notifications constructed and broadcast by convertXMLStringsToNotificationsAndBroadcastThem()", notifData.size());
        
        // broadcast the converted notifications in their original order
        startt = System.currentTimeMillis();
        // Runs on the monitor thread in list order, which is ascending SERIAL_NUM.
        for (NotificationHolder data: notifData)
        {
            notificationBroadcaster.sendNotification(data.notif);
        }
        broadcastNotifsTime += (System.currentTimeMillis() - startt);        
        metrics.addValue("5a Milliseconds broadcasting SCCNotifications", System.currentTimeMillis() - startt);
    }

    /**
     * Picks the select template for the connection's dialect and fills in the row limit. Any other
     * dialect throws IllegalArgumentException, which processEvents logs and then returns 0.
     */
    private String getSelectEventSql() {

        String sql = null;
        DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
        if (DatabaseDialect.SQLSERVER.equals(dialect))
        {
            sql = GET_EVENT_XML_MSSQL;
        }
        else if (DatabaseDialect.ORACLE.equals(dialect))
        {
            sql = GET_EVENT_XML_ORACLE;
        }
        else if (DatabaseDialect.DB2.equals(dialect))
        {
            sql = GET_EVENT_XML_DB2;
        }
        else if (DatabaseDialect.MYSQL.equals(dialect))
        {
            sql = GET_EVENT_XML_MYSQL;
        }
        else
        {
            throw new IllegalArgumentException("Unsupported Database dialect detected in EventMonitor: "+dialect);
        }
    
        // Example: a limit of 125 yields TOP 125, ROWNUM <= 125, FETCH FIRST 125 ROWS ONLY or
        // LIMIT 125.
        sql = sql.replace("<LIMIT>", "" + EVENT_LIMIT_PER_RUN);
            
        return sql;
    }

    /**
     * Shared calendar and cumulative counters since the last hourly reset; they are updated only
     * from the monitor thread's calls.
     */
    private static Calendar cal;
    private static int currentHour;
    private static long processEventsInvocations;
    private static long processEventsWithoutWait;
    private static long processEventsTime;
    private static long processEventsRetries;
    private static long getEventsTime;
    private static long populateCrsTime;
    private static long populateEcmTime;
    private static long constructNotifsTime;
    private static long broadcastNotifsTime;
    private static long updateLastSerialNumTime;                        
    private static long closingTime;
    private static long notifsConstructed;
    
    /**
     * Named metric totals added throughout a pass; they are printed in the hourly report and then
     * reset.
     */
    protected static Metrics metrics;

    
    static
    {
        lastTimeWeGeneratedTookTooLongEvent = 0;
        EVENT_MONITOR_SELECT_EVENT_TIME_WARNING = Util.getIntPropertyValue(EventMonitor.EVENT_MONITOR_SELECT_EVENT_TIME_WARNING_PROPERTY, EventMonitor.DEFAULT_EVENT_MONITOR_SELECT_EVENT_TIME_WARNING);
        cal = Calendar.getInstance();
        // Uses the configured time zone, so the hourly rollover follows that zone's clock.
        cal.setTimeZone(CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId()));
        currentHour = cal.get(Calendar.HOUR_OF_DAY);
        processEventsInvocations = 0;
        processEventsWithoutWait = 0;
        processEventsTime = 0;
        getEventsTime = 0;
        populateCrsTime = 0;
        populateEcmTime = 0;
        constructNotifsTime = 0;
        broadcastNotifsTime = 0;
        updateLastSerialNumTime = 0;                        
        closingTime = 0;
        notifsConstructed = 0;
        
        metrics = new Metrics();
    }

    /**
     * Wakes the monitor thread so it checks for events immediately.
     */
    synchronized void wakeUp()
    {
        // Wakes every wait on this object: the polling and error waits in run and the retry wait
        // in processEvents.
        notifyAll();
    }

    /**
     * A listener has been added.
     */
    public void addNotificationListener(NotificationListener notificationlistener,
        NotificationFilter notificationfilter, Object obj)
    {
        // The count is raised before the delegate registers the listener, so run may see one
        // listener that is not yet registered.
        synchronized (this)
        {
            listenerCount++;
        }
        notificationBroadcaster.addNotificationListener(notificationlistener, notificationfilter, obj);
    }

    /**
     * A listener has been removed.
     */
    public void removeNotificationListener(NotificationListener notificationListener,
        NotificationFilter notificationFilter, Object handback) throws ListenerNotFoundException
    {
        // The count is lowered only if the delegate's removal does not throw; after a
        // ListenerNotFoundException it is unchanged.
        notificationBroadcaster.removeNotificationListener(notificationListener, notificationFilter,handback);
        synchronized (this)
        {
            listenerCount--;
        }
    }

    /**
     * A listener has been removed.
     */
    public void removeNotificationListener(NotificationListener notificationlistener) throws ListenerNotFoundException
    {
        // Same order as the three-argument form: remove first, then decrement.
        notificationBroadcaster.removeNotificationListener(notificationlistener);
        synchronized (this)
        {
            listenerCount--;
        }
    }

    /**
     * return our metadata information.
     * @return MBeanNotificationInfo[]
     */
    public MBeanNotificationInfo[] getNotificationInfo()
    {
        // Metadata comes from the delegate.
        return notificationBroadcaster.getNotificationInfo();
    }

    /**
     * send a notification.
     * @param notification
     * @return boolean
      */
    public boolean sendNotification(Notification notification)
    {
        // Lets other code broadcast through the same listeners that receive the polled events.
        return notificationBroadcaster.sendNotification(notification);
    }
    
    /**
     * @return the eventMonitor
     */
    public static EventMonitor getInstance() {
        // The first call creates the thread and starts it only if enabled. Later calls return that
        // same instance, whether started or not.
        if (null==eventMonitor){
        	eventMonitor =  new EventMonitor();
            if (s_enabled) {
            	eventMonitor.start();
            }
        }
        return eventMonitor;
    }
}
