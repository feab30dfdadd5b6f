/*
 * Runs a single daemon thread that polls the EVENTS table for rows with serial numbers above the
 * last one processed, rebuilds each row's XML into an SCCNotification and broadcasts it to
 * registered JMX listeners. run() loops until the agent shuts down, and calls processEvents() only
 * when node services are started, the Controller is active and at least one listener is
 * registered. processEvents() runs the dialect-specific SQL from getSelectEventSql() and walks the
 * cached rows in batches. It hands each batch to
 * convertXMLStringsToNotificationsAndBroadcastThem(), which builds notifications in parallel and
 * broadcasts them in order, and then stores the new high-water serial number through the TenxDAO.
 * Static settings read from properties at class load, plus static counters and a Metrics object,
 * are shared by these steps and are logged and reset each hour.
 */
package com.obbenor.scc.agent.controller;

import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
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
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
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
 * The singleton is its own worker thread, and its monitor serves both the polling waits and
 * listener registration, so wakeUp() and listener changes use the same lock.
 */
public class EventMonitor extends Thread implements NotificationBroadcaster {

	private static final Logger s_log = LogManager.getLogger(EventMonitor.class);
	
	// Poll the events table every 5 seconds.
	private static final long s_pollingInterval = 5000;

	// Last real Event Serial No Processed.
	private Long _lastEventSerialNumProcessed;
	
	// Whether any gaps in event serial numbers occurred last time we ran.
	private boolean gapOccurred;
	
	/**
	 * Delegate that holds the actual listener list; every NotificationBroadcaster method here
	 * forwards to it.
	 */
	private NotificationBroadcaster notificationBroadcaster = new EventBroadcaster();
	/**
	 * Number of listeners registered through this object. run() does not read events while it is
	 * zero, and each remove lowers it only after the delegate's remove returns without throwing.
	 */
	private int listenerCount;
	/**
	 * Created on the first getInstance() call and returned by every later call.
	 */
	private static EventMonitor eventMonitor = null;

	/**
	 * Read only when getInstance() first creates the instance; changing it afterwards neither
	 * starts nor stops the thread.
	 */
	private static boolean s_enabled = true;
	
	/**
	 * Limit on the number of events processed per database query.
	 */
	public static final String EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY = "EVENT_MONITOR_EVENT_LIMIT_PER_RUN";
	public static final int DEFAULT_EVENT_MONITOR_EVENT_LIMIT_PER_RUN = 1000;
	
	/**
	 * Read at class load and again at the top of each run() iteration, so a changed property
	 * applies to the next query; it fills the <LIMIT> placeholder and sets the width of the
	 * serial-number window in processEvents().
	 */
	private static int EVENT_LIMIT_PER_RUN = Util.getIntPropertyValue(EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY,
																	  DEFAULT_EVENT_MONITOR_EVENT_LIMIT_PER_RUN);
	
	/**
	 * EventMonitor gets new events from the DB continuously in a loop.  The 
	 * EVENT_COUNT_FOR_CATCHUP property tells the EventMonitor service how many
	 * events must be processed in one run for it to keep going without waiting
	 * for the polling interval (catch-up mode).
	 */
	public static final String EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY = "EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP";
	public static final int DEFAULT_EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP = 200;
	/**
	 * Compared with the count returned by processEvents(): with the default 200, a run that
	 * processed 300 events starts the next run without the polling wait, while one that processed
	 * 150 waits.
	 */
	private static int EVENT_COUNT_FOR_CATCHUP = Util.getIntPropertyValue(EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY,
																		  DEFAULT_EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP);	
	
	/**
	 * Number of threads to create when reconstructing XMLStrings into SCCNotifications
	 * and then putting them on the JMX event broadcaster pipeline.
	 */
	public static final String EVENT_MONITOR_THREADS = "EVENT_MONITOR_THREADS";
	/**
	 * The default pool size is the processor count at class load; the property itself is re-read
	 * on every convertXMLStringsToNotificationsAndBroadcastThem() call.
	 */
	public static final int DEFAULT_EVENT_MONITOR_THREADS = Runtime.getRuntime().availableProcessors();

	/**
	 * EVENT_MONITOR_EVENT_DELAY sets the minimum age in ms, measured from the
	 * event's ACTIONS_COMPLETED value, before an event is processed. If 
	 * not set or set to a number less than 1, then no delay will be added. 
	 */
	public static final String EVENT_MONITOR_EVENT_DELAY_PROPERTY = "EVENT_MONITOR_EVENT_DELAY";
	public static final int EVENT_MONITOR_EVENT_DELAY_DEFAULT = 0;
	/**
	 * Read once at class load. Example: with 3000, an event whose ACTIONS_COMPLETED is 1000 ms old
	 * is too new, and processing stops just before it until a later run.
	 */
	private static final int EVENT_MONITOR_EVENT_DELAY = Util.getIntPropertyValue(EVENT_MONITOR_EVENT_DELAY_PROPERTY, EVENT_MONITOR_EVENT_DELAY_DEFAULT);
	
	/**
	 * EVENT_MONITOR_GAP_DETECTION enables code to detect gaps in the event serial
	 * numbers and issue appropriate warnings when we detect this condition.
	 * Turned off by default, and always turned off when EVENT_MONITOR_EVENT_DELAY > 0. 
	 */
	public static final String EVENT_MONITOR_GAP_DETECTION_PROPERTY = "EVENT_MONITOR_GAP_DETECTION";
	public static final boolean EVENT_MONITOR_GAP_DETECTION_DEFAULT = false;
	/**
	 * Set in the static block, where it is forced to false whenever EVENT_MONITOR_EVENT_DELAY is
	 * positive.
	 */
	private static boolean EVENT_MONITOR_GAP_DETECTION;

	/**
	 * EVENT_MONITOR_JUST_SLC enables code to select only those events which are
	 * needed by the SLC service, reducing the workload of the EventMonitor.
	 */
	public static final String EVENT_MONITOR_JUST_SLC_PROPERTY = "EVENT_MONITOR_JUST_SLC";
	public static final boolean EVENT_MONITOR_JUST_SLC_DEFAULT = false;
	/**
	 * Set in the static block; getSelectEventSql() reads the property itself on each call rather
	 * than this field.
	 */
	private static boolean EVENT_MONITOR_JUST_SLC;
	
	/**
	 * The EVENT_MONITOR_EVENT_TYPE_SQL system property is the SQL condition added to
	 * the event query when EVENT_MONITOR_JUST_SLC is enabled.
	 */
	public static final String EVENT_MONITOR_EVENT_TYPE_SQL_PROPERTY = "EVENT_MONITOR_EVENT_TYPE_SQL";
	public static final String EVENT_MONITOR_EVENT_TYPE_SQL_DEFAULT = "EVENT_TYPE < 5";
	/**
	 * Spliced into the SLC query texts once in the static block, so a later change to the system
	 * property does not alter those queries.
	 */
	public static String EVENT_MONITOR_EVENT_TYPE_SQL;

	/**
	 * Retry settings for database errors while querying events.  Once the retries 
	 * are used up, an event is sent to trigger the shutdown. 
	 */
	private int retryInterval;
	/**
	 * Consecutive retryable query failures allowed before the shutdown event is sent;
	 * retryInterval is the wait between them in milliseconds.
	 */
	private int maxRetries;
	/**
	 * Consecutive retryable failures so far. It is added to processEventsRetries and cleared once
	 * a later processEvents() call gets past its query and update steps.
	 */
	private int dbQueryRetryCount =0;
	
	/**
	 * When selecting events takes too long, a warning event is broadcast.
	 */
	// Prevent generating these events more than once per hour to prevent storms
	private static final long MILLIS_PER_HOUR = 60*60*1000;  
	/**
	 * Wall-clock time of the last took-too-long warning; it starts at 0, so the first slow query
	 * always qualifies for the hourly limit.
	 */
	private static long lastTimeWeGeneratedTookTooLongEvent;
	public static final String EVENT_MONITOR_SELECT_EVENT_TIME_WARNING_PROPERTY = "EVENT_MONITOR_SELECT_EVENT_TIME_WARNING";
	public static final int DEFAULT_EVENT_MONITOR_SELECT_EVENT_TIME_WARNING = 2000;  // In ms.
	/**
	 * Query-time threshold in milliseconds, read once in the static block.
	 */
	private static int EVENT_MONITOR_SELECT_EVENT_TIME_WARNING;

	private static final String UPDATE_LAST_EVENT_SERIAL_NUM_PROC = "UPDATE CC_CONTROLLER SET LAST_EVENT_SERIAL_NUM_PROC = ?";
	
	/**
	 * Column list and FROM/WHERE clause without the leading SELECT; each dialect constant adds
	 * that prefix. Both bounds are exclusive: with bounds 5000 and 15000, rows 5001 through 14999
	 * qualify, in serial order.
	 */
	private static final String GET_EVENT_XML = "XML_STRING, SERIAL_NUM, "
			+ "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
			+ "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			+ "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,"
			+ "MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
			+ "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
			+ "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
			+ "TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE SERIAL_NUM > ? AND SERIAL_NUM < ? ORDER BY SERIAL_NUM";

	/**
	 * Same text as GET_EVENT_XML plus the EVENT_MONITOR_EVENT_TYPE_SQL condition; assigned in the
	 * static block because it depends on that property.
	 */
	private static final String GET_SLC_EVENT_XML;
	
	/**
	 * Limits rows with a TOP <LIMIT> subquery of serial numbers inside an IN clause, reading with
	 * NOLOCK hints; the outer query then returns the full columns for those rows in serial order.
	 */
	private static final String GET_EVENT_XML_MSSQL_BASE = "XML_STRING, SERIAL_NUM, "
			+ "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
			+ "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			+ "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,"
			+ "MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
			+ "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
			+ "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
			+ "TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WITH (NOLOCK) "
			+ "WHERE SERIAL_NUM IN (SELECT TOP <LIMIT> SERIAL_NUM FROM EVENTS WITH (NOLOCK)"
			+ " WHERE SERIAL_NUM > ? " 
			+ " AND SERIAL_NUM < ?" 
			+ " ORDER BY SERIAL_NUM) ORDER BY SERIAL_NUM";
		
	private static final String GET_SLC_EVENT_XML_MSSQL_BASE;
	
	/**
	 * Caps the result with FETCH FIRST <LIMIT> ROWS ONLY after the ORDER BY.
	 */
	private static final String GET_EVENT_XML_DB2 = "SELECT " + GET_EVENT_XML + " FETCH FIRST <LIMIT> ROWS ONLY";
			
	private static final String GET_SLC_EVENT_XML_DB2;

	/**
	 * ROWNUM is applied to the outer query so the cap is taken after the inner ORDER BY; a ROWNUM
	 * inside would cap the rows before sorting.
	 */
	private static final String GET_EVENT_XML_ORACLE = "SELECT * FROM (SELECT " + GET_EVENT_XML + ") WHERE ROWNUM <= <LIMIT>";
	
	private static final String GET_SLC_EVENT_XML_ORACLE;

	private static final String GET_EVENT_XML_MSSQL = "SELECT " + GET_EVENT_XML_MSSQL_BASE;
	
	private static final String GET_SLC_EVENT_XML_MSSQL;
	
	/**
	 * Loaded lazily by getTenxDAO(); reads and writes the stored last-processed serial number.
	 */
	private TenxDAO tenxDAO;
	
	// Metrics of processEvents, logged and reset hourly. 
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
	protected static Metrics metrics;
	
	/**
	 * Takes the DAO from the default factory on first use and reuses it on later calls.
	 */
	private TenxDAO getTenxDAO() {
		if (tenxDAO == null) {
			DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}
	
	/**
	 * Private, so instances come only from getInstance(), and as a daemon the thread does not keep
	 * the JVM alive. A JDBC retry interval of 5 seconds becomes 5000 ms; if reading either setting
	 * throws, 60 retries at 10000 ms are used instead.
	 */
	private EventMonitor() { 
		super("EventMonitor"); 
		setDaemon(true);
		try{
			this.maxRetries = SCCAgentContext.getJDBCService().getRetry();
			this.retryInterval = SCCAgentContext.getJDBCService().getRetryInterval()*1000;
		}catch(Exception e){
			this.maxRetries = 60;
			this.retryInterval = 10*1000;
		}
	}
	
	/**
	 * If the EventMonitor has not been started, use this method to enable/disable
	 * the startup of the thread as part of the lazy initialization of the singleton
	 * instance.
	 * 
	 * @param enabled whether or not to enable the Event Monitor thread
	 */
	public static void setEnabled(boolean enabled)
	{
		s_enabled = enabled;
	}
	
	/**
	 * Main loop of EventMonitor thread.  Reads events and then broadcast
	 * them on the SCCEventBroadcaster.
	 */
	public void run() {
		String ourName = Server.getManager().getServerName();
		s_log.debug("Event Monitor for " + ourName + " started.");
		int processedCount = 0;
		boolean catchUpMode = false;
		// isEngineShuttingDown() treats a missing agent as not shutting down, so the loop can
		// start before the agent exists.
		while (!isEngineShuttingDown()) {
			// Re-read the limits on every run so that the configuration properties can change them.
			EVENT_LIMIT_PER_RUN = Util.getIntPropertyValue(EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY,
					  													DEFAULT_EVENT_MONITOR_EVENT_LIMIT_PER_RUN);
			EVENT_COUNT_FOR_CATCHUP = Util.getIntPropertyValue(EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY,
					 													DEFAULT_EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP);
			// A Throwable from any step is logged below, and the loop waits the polling interval
			// before starting over.
			try {
				// Stop once the engine is shutting down
				if (SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown())
					break;
				
				// Cleared before each iteration so that a gap flag left by an earlier run cannot
				// force catch-up again.
				gapOccurred = false;
				// Events are read only while services are up, this controller is active and
				// someone is listening; otherwise nothing is consumed and the stored serial number
				// is left as it is.
				if (SCCAgent.getInstance().isAllNodeServicesStarted() && Controller.getInstance().isActive() && listenerCount > 0) 
				{
					long startt = System.currentTimeMillis();
					// The measured time covers the query, notification construction, broadcasting
					// and the serial-number update.
					processedCount = processEvents();
					metrics.addValue("1  EventMonitor processEvents() invoked", 1);
					metrics.addValue("4  Milliseconds performing EventMonitor processEvents()", System.currentTimeMillis() - startt);
					metrics.addValue("2  Events processed by processEvents()", processedCount);
					if (s_log.isDebugEnabled()) {
						s_log.debug("Event Monitor just processed " + processedCount + " events.");
					}
				}
				else {
					// Not processing now; reload the last serial number processed next time.
					_lastEventSerialNumProcessed = null;
				}
				// A count below the threshold with no gap means the thread waits the polling
				// interval; otherwise the next run starts at once. wakeUp() can end this wait
				// early because it notifies on the same monitor.
				if ((processedCount < EVENT_COUNT_FOR_CATCHUP) && (!gapOccurred)) {
					catchUpMode = false;
					synchronized (this) {
						try {
							if (s_log.isDebugEnabled()) {
								s_log.debug("Event Monitor waiting " + s_pollingInterval 
										+ " ms before checking for events to process.");
							}
							wait(s_pollingInterval);
						}
						catch (InterruptedException e) {
							// just loop around and check again
						}
					}
				}
				else {
					// Counts the runs that skipped the polling wait; it is reset with the other
					// counters each hour.
					processEventsWithoutWait++;
					metrics.addValue("1b EventMonitor processEvents() invoked without waiting (in catchup)", 1);
					if (gapOccurred) {
						s_log.warn("Event Monitor detected a gap in events.  " 
								+ "EVENT_COUNT_FOR_CATCHUP = " + EVENT_COUNT_FOR_CATCHUP 
								+ "  processedCount = " + processedCount
								+ "  _lastEventSerialNumProcessed = " + _lastEventSerialNumProcessed); 

					}
					else if (!catchUpMode) {
						// Logged only when entering catch-up, not on each following catch-up run.
						s_log.warn("Event Monitor in catchup.  " 
								+ "EVENT_COUNT_FOR_CATCHUP = " + EVENT_COUNT_FOR_CATCHUP 
								+ "  processedCount = " + processedCount
								+ "  _lastEventSerialNumProcessed = " + _lastEventSerialNumProcessed);
					}
					catchUpMode = true;
				}
				// Reset so that an iteration which skips processEvents() is not judged by the
				// previous run's count.
				processedCount = 0;
			}
			catch (Throwable t) {
				// Make sure an error does not stop the monitoring: log it and loop again.
				s_log.error("Exception occurred in EventMonitor.run() - " + t.getMessage()
				+ " but don't worry, we're still monitoring.", t);
				// Waiting here too keeps a persistent error from turning the loop into a tight
				// spin.
				synchronized (this) {
					try {
						wait(s_pollingInterval);
					}
					catch (InterruptedException e) {
						// just loop around and check again
					}
				}
			}
		}
	}
	
	
	/**
	 * Returns false while no SCCAgent instance exists.
	 */
	private boolean isEngineShuttingDown()
	{
		SCCAgent sccAgent = SCCAgent.getInstance();
		return (sccAgent != null && sccAgent.isShuttingDown());
	}

	
	/**
	 * Sends at most one warning per hour, and only when the agent exists and the query took at
	 * least EVENT_MONITOR_SELECT_EVENT_TIME_WARNING ms. With the 2000 ms default, a 2500 ms query
	 * more than an hour after the last warning sends one; another 2500 ms query a minute later
	 * does not.
	 */
	private void broadcastTookTooLongEventIfAppropriate(long totalTime) {
		if (SCCAgentContext.getSCCAgent() != null 
				&& 
			(
			 ( (System.currentTimeMillis() - lastTimeWeGeneratedTookTooLongEvent > MILLIS_PER_HOUR)
			   &&
	           ( totalTime >= EVENT_MONITOR_SELECT_EVENT_TIME_WARNING )
 	         )
		 )) {
	         	SCCNotification warningNotif = new SCCNotification(this);
 	         	warningNotif.setDateTime();
				// Event type 15 with message CCTR138I carrying the elapsed milliseconds; it goes
				// out through the agent's broadcaster, not to this monitor's listeners.
				warningNotif.setEventType("15");
				String nodeId = SCCAgentContext.getSCCAgent().getServiceId();
				warningNotif.setNodeId(nodeId);
				warningNotif.setNodeType(NodeTypesCatalog.CC_STR);
	         	EngineMessage em = new EngineMessage("CCTR138I", totalTime+"");   	
	         	warningNotif.setMsgId("CCTR138I");
	         	warningNotif.setShortText(em.getMessage());
				s_log.warn(em);
				SCCAgent.getEventBroadCaster().sendNotification(warningNotif);
				// Recorded after sending, so the one-hour window starts at this broadcast.
				lastTimeWeGeneratedTookTooLongEvent = System.currentTimeMillis();
	         }
	}	
		
	/**
	 * Logs the hour's metrics, then zeroes every counter and records the new hour from cal, which
	 * processEvents() has just set to the current time.
	 */
	private static void logAndResetProcessEventsMetrics() {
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
	 * The header shows the current run limits and the hour in the configured time zone, followed
	 * by the accumulated Metrics values.
	 */
	public static String getEventMonitorMetrics() {
		StringBuilder sb = new StringBuilder();
		sb.append("****** EventMonitor Metrics (");
		sb.append(EVENT_MONITOR_EVENT_LIMIT_PER_RUN_PROPERTY).append(" = ").append(EVENT_LIMIT_PER_RUN).append(", ");
		sb.append(EVENT_MONITOR_EVENT_COUNT_FOR_CATCHUP_PROPERTY).append(" = ").append(EVENT_COUNT_FOR_CATCHUP).append(")  ");
		sb.append("Hour (" + SCCAgent.getConfiguredTimeZoneId() + "): ").append(currentHour);
		sb.append(" ******").append(Util.LINE_SEP);
		sb.append(metrics.getValues()).append(Util.LINE_SEP);
		return sb.toString();
	}
	
	// Whether the last query returned events; if so, the next query is bounded by serial number.
	private boolean	gotEventsLastTime = true;

	/**
	 * Pairs one event's XML with the notification a worker builds from it. notif stays null if
	 * construction throws, and the list order keeps the serial order for broadcasting.
	 */
	private class NotificationHolder {
		String xmlString;
		SCCNotification notif;
		NotificationHolder(String xmlString) {
			this.xmlString = xmlString;
		}
	}
	/*
	 * Reads the next events from the database, constructs notifications from them and
	 * broadcasts them.  Returns the number of events processed.
	 */
	private int processEvents() {

		long startProcessEventsTime = System.currentTimeMillis();
		// cal is static and shared with logAndResetProcessEventsMetrics(); it is set to now before
		// the hour comparison.
		cal.setTimeInMillis(System.currentTimeMillis());
		// Dump metrics hourly...
		if (cal.get(Calendar.HOUR_OF_DAY) != currentHour) {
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
		Long processedTime = null;  // ACTIONS_COMPLETED value of the event
		// Used through its RecoverableDAO methods, to classify SQL errors and to merge column data
		// into each event's XML.
		SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
		try
		{
			try
			{
				// Null on the first run and after run() found processing off, in which case the
				// value is reloaded from the database.
				if (_lastEventSerialNumProcessed == null) {
					_lastEventSerialNumProcessed = getTenxDAO().getLastEventSerialNumProcessed();
				}
				
				// While events keep coming, bound the range of serial numbers queried.
				long serialnumLimit = gotEventsLastTime ? _lastEventSerialNumProcessed + (EVENT_LIMIT_PER_RUN*10) : Long.MAX_VALUE;      
				String selectEventSql = getSelectEventSql();
				
				if (s_log.isDebugEnabled()) {
					s_log.debug("Event Monitor processEvents found " 
						+ "_lastEventSerialNumProcessed =  " + _lastEventSerialNumProcessed					
						+ ", serialnumLimit = " + serialnumLimit
						+ " and about to initiate " + selectEventSql);
				}
				
				long startt = System.currentTimeMillis();
				// Closed at the end of a successful run, or by the finally block otherwise.
				con = ConnectionManager.getInstance().getConnection();
				metrics.addValue("4a Milliseconds getting DB connection", System.currentTimeMillis() - startt);
				
				startt = System.currentTimeMillis();
				
				stmt = con.prepareStatement(selectEventSql);
				// Binds the exclusive lower bound; the second parameter is the exclusive upper
				// bound computed above. With a stored value of 5000 and a limit of 1000, the query
				// covers 5001 to 14999. After an empty result the upper bound is Long.MAX_VALUE,
				// so a later event is found however far ahead its serial number is.
				stmt.setLong(1, _lastEventSerialNumProcessed);
				stmt.setLong(2, serialnumLimit);
				rs = stmt.executeQuery();
				long elapsedTime = System.currentTimeMillis() - startt;
				// Starts at the stored value, so an empty result leaves the high-water mark
				// unchanged.
				lastSerialNum = _lastEventSerialNumProcessed;
				metrics.addValue("4b Milliseconds running SQL to retrieve events", elapsedTime);
				getEventsTime += elapsedTime;
				long queryTime = elapsedTime;
				
				startt = System.currentTimeMillis();				
				// Copies every row into memory so that rs and stmt can be closed before the slower
				// per-event work.
				crs = new CachedRowSetImpl();
				crs.populate(rs);
				elapsedTime = System.currentTimeMillis() - startt;				
				if (s_log.isDebugEnabled()) {
					s_log.debug("Event Monitor processEvents got query results.  CachedRowSet size = " 
							+ crs.size() + "  Elapsed time = " + elapsedTime + "ms");
				}
				populateCrsTime += elapsedTime;
				metrics.addValue("4c Milliseconds populating CachedRowSet", elapsedTime);
				
				// Chooses between the bounded and unbounded window for the next query.
				gotEventsLastTime = (crs.size() > 0);
				
				startt = System.currentTimeMillis();
				rs.close();
				rs = null;
				stmt.close();
				stmt = null;
				closingTime += (System.currentTimeMillis() - startt);
				metrics.addValue("4g Milliseconds closing query result set", System.currentTimeMillis() - startt);
				
				// queryTime holds the time spent running the event query.
				broadcastTookTooLongEventIfAppropriate(queryTime);
		}
			catch (SQLException e) {
				/* On a database outage, wait and retry; when the retry limit is reached, 
				 * send an event to trigger the shutdown. 
				 */
				if (((RecoverableDAO) sccNotificationDAO).isNeedShutdownException(e)) {
					// Reached only for errors the DAO classifies as needing shutdown; any other
					// SQLException goes straight to the rethrow with no wait. With maxRetries 60,
					// the 61st consecutive such failure, and each one after it, sends the shutdown
					// event instead of counting.
					if (this.dbQueryRetryCount < this.maxRetries) {
						this.dbQueryRetryCount++;
						metrics.addValue("1  Times processEvents() encountered retryable database error", 1);
						s_log.error("EventMonitor encounters DB outage or connection issue. Retry for another time.");
					} else {
						s_log.error("EventMonitor reached retry limit (" + this.maxRetries + "), and still could not connect to DB."
								+ " Sending event to trigger EP shutdown. ");
						// Event type 15 with message CJDB026E, sent through the rule service,
						// which is passed as both the source and the broadcaster.
						SCCAgentContext.getRuleService().sendEvent(
								(NotificationBroadcasterSupport) SCCAgentContext.getRuleService(), 15,
								new EngineMessage("CJDB026E").toString(), "CJDB026E",
								null, null, null, null, (NotificationBroadcasterSupport) SCCAgentContext.getRuleService());
					}	
					// This wait happens whether or not the limit was reached, spacing the retries
					// by retryInterval; run() then adds its own polling wait after the rethrown
					// error.
					synchronized (this) {
						try {
							wait(this.retryInterval);
						} catch (InterruptedException e2) {
						}	
					}
				}
				// Rethrown so the outer handler wraps it; no events are processed in this run.
				throw e;
			}
		
			// Example: a batch size of 100 with 250 rows gives batches 1-100, 101-200 and 201-250;
			// CachedRowSet rows are numbered from 1.
			int eventBatchSize = SCCAgentContext.getSCCAgent().getEventBatchSize(); 
			int startInx = 1;
			int endInx = ((startInx+eventBatchSize-1) > crs.size()) ? crs.size() : (startInx+eventBatchSize-1);
			
			if (s_log.isDebugEnabled()) {
				s_log.debug("Event Monitor processEvents has eventBatchSize = " + eventBatchSize
						+ " and calculated endInx = " + endInx);
			}
			
			// Serial number of the last event accepted in this run; it stays null until one is
			// accepted, and both the gap check and the too-new rollback depend on that.
			Long prevSerialNum = null;
			long loopStart = System.currentTimeMillis();
			// A gap or a too-new event stops the remaining batches, but the notifications already
			// collected for the current batch are still broadcast.
			boolean tooNewEvent = false;
			while((startInx <= crs.size()) && (!gapOccurred) && (!tooNewEvent)) {
				
				long startt = System.currentTimeMillis();
				
				List<NotificationHolder> notifData = new ArrayList<NotificationHolder>(eventBatchSize);
				// Built over only this batch's rows and passed to addColumnDataToXml for each
				// event in it.
				EventCacheManager ecm = new EventCacheManager(crs,startInx,endInx);
				populateEcmTime += (System.currentTimeMillis() - startt);
				metrics.addValue("4d Milliseconds populating EventCacheManager", System.currentTimeMillis() - startt);
				for(int i=startInx; i<=endInx; i++){
					long retrieveStart = System.currentTimeMillis();
					// Moves the cursor to row i so that the column reads and addColumnDataToXml
					// all see this event.
					crs.absolute(i);
					String notificationXML = crs.getString("XML_STRING");
					lastSerialNum = crs.getLong("SERIAL_NUM");
					eventId = crs.getLong("EVENT_ID");
					// getLong returns 0 for an SQL NULL, so an event with no ACTIONS_COMPLETED
					// reads as 0 and passes the delay check, since 0 plus the delay is in the
					// past.
					processedTime = (Long)crs.getLong("ACTIONS_COMPLETED");
					metrics.addValue("4h Milliseconds retrieving data from CRS used to constructing XMLStrings", System.currentTimeMillis() - retrieveStart);
					if (s_log.isDebugEnabled()) {
						s_log.debug("EventMonitor processing event serial # " + lastSerialNum 
								+ "  id # " + eventId
								+ "  actionsCompleted " + processedTime);
					}
					
					// With gap detection enabled, stop at a gap in the serial numbers.
					if (EVENT_MONITOR_GAP_DETECTION
						&& prevSerialNum != null
						&& prevSerialNum+1 != lastSerialNum) {
						// Example: after 41, reading 43 marks a gap and rolls lastSerialNum back
						// to 41, so 42 is looked for again on the next run, which run() starts
						// without waiting.
						gapOccurred = true;
						if (s_log.isDebugEnabled()) {
							s_log.warn("Event Monitor logic detected gap in event serial numbers" 
									+ " during processing.  Previous SERIAL_NUM = " + prevSerialNum	
									+ "  Next SERIAL_NUM = " + lastSerialNum);
						}
						lastSerialNum = prevSerialNum;
						break;
					}
					
					// Accepts the event when no delay is configured, or when ACTIONS_COMPLETED
					// plus the delay is not later than now.
					if(EVENT_MONITOR_EVENT_DELAY <= 0
							|| processedTime == null
							|| (processedTime + EVENT_MONITOR_EVENT_DELAY) <= System.currentTimeMillis()) {
						long startt2 = System.currentTimeMillis();
						// Merges the row's column values, using the batch's EventCacheManager,
						// into the stored XML before it becomes a notification.
						notificationXML = ((RecoverableDAO) sccNotificationDAO).addColumnDataToXml(crs, notificationXML, ecm);
						metrics.addValue("4i Milliseconds constructing XMLStrings", System.currentTimeMillis() - startt2);
						if (processedTime != 0) {
							metrics.addValue("7  Milliseconds delta between ACTION_COMPLETED and reconstituting events", System.currentTimeMillis() - processedTime);
						} else {
							metrics.addValue("7a Events processed with no ACTION_COMPLETED value", 1);
						}
						
						// Null or empty XML is skipped with a warning, but the event still counts
						// as processed and still advances the serial number.
						if ((notificationXML != null) && (notificationXML.length() >= 1)) {
							NotificationHolder notif = new NotificationHolder(notificationXML);
							notifData.add(notif);
						}
						else {
							s_log.warn("NULL or Empty Notification XML definition returned for SERIAL_NUM:"+lastSerialNum);
						}	
						
						prevSerialNum = lastSerialNum;
						processedCount++;
					}
					else {
						// Event is too new; stop before it.
						tooNewEvent = true;
						long tooNewSerialNum = lastSerialNum;
						// Example: 41 accepted and then 42 too new sets lastSerialNum to 41. If
						// the first row is already too new, it falls back to the stored value and
						// nothing advances.
						lastSerialNum =  prevSerialNum == null ? _lastEventSerialNumProcessed : prevSerialNum;
						if (s_log.isDebugEnabled()) {
							s_log.warn("Event Monitor logic detected event too recently processed so stopping at serial number " 
									+ lastSerialNum + "  Serial num of event too new = " + tooNewSerialNum);
						}
						break;
					}
				}
				
				// This call uses threads to construct the notifications.
				long broadcastStart = System.currentTimeMillis();
				// Also runs after a gap or too-new break, so events accepted earlier in this batch
				// are still broadcast.
				convertXMLStringsToNotificationsAndBroadcastThem(notifData);
				metrics.addValue("4j Milliseconds creating SCCNotifications and broadcasting them", System.currentTimeMillis() - broadcastStart);
				metrics.addValue("5  Milliseconds in convertXMLStringsToNotificationsAndBroadcastThem()", System.currentTimeMillis() - broadcastStart);
				
				// Moves to the next window of up to eventBatchSize rows, clipped to the row count.
				startInx = endInx + 1;
				endInx = ((startInx+eventBatchSize-1) > crs.size()) ? crs.size() : (startInx+eventBatchSize-1);
			}
			metrics.addValue("6  Milliseconds constructing XMLStrings, converting them to notifications and broadcasting them",
					         System.currentTimeMillis() - loopStart);
			
			if (s_log.isDebugEnabled()) {
				s_log.debug("Event Monitor processEvents processedCount = " + processedCount);
			}
			
			// If the serial number of the last event processed is not equal to the
			// serial number set as "last processed", then reset it.
			if ((_lastEventSerialNumProcessed) != lastSerialNum){
				if (s_log.isDebugEnabled()) {
					s_log.debug("Updating the last serial # processed to be " + lastSerialNum);
				}
				// Memory and database are updated together, and only when the value changed, so an
				// empty run makes no database write.
				_lastEventSerialNumProcessed = lastSerialNum;
				
				long startt = System.currentTimeMillis();
				getTenxDAO().updateLastEventSerialNumProcessed(_lastEventSerialNumProcessed);
				updateLastSerialNumTime += (System.currentTimeMillis() - startt);
				metrics.addValue("4e Milliseconds updating CC_CONTROLLER.LAST_EVENT_SERIAL_NUM_PROC", System.currentTimeMillis() - startt);
			}
			// Reaching this point means the query succeeded, so any run of retryable failures is
			// over.
			if (this.dbQueryRetryCount > 0) {
				processEventsRetries += this.dbQueryRetryCount;
				this.dbQueryRetryCount = 0;
				s_log.info("We are now re-connected to DB, re-init DB retry count.");
			}
			long startt = System.currentTimeMillis();
			// Closed and set to null so the finally block does not close them again.
			crs.close();
			crs = null;
			con.close();
			con = null;
			closingTime += (System.currentTimeMillis() - startt);
			metrics.addValue("4f Milliseconds closing cached result set and database connection", System.currentTimeMillis() - startt);
		} catch (SQLException e) {
			// SQLExceptions, including those rethrown after a retry wait, leave as
			// BaseRuntimeException. Any other exception is logged here, and the count reached so
			// far is returned.
			throw new BaseRuntimeException(e);
		} catch (Exception e) {
			// This also catches the IllegalArgumentException from getSelectEventSql() for an
			// unsupported dialect, so such a run logs an error and returns 0.
			s_log.error("Exception occurred in EventMonitor.processEvents() - " + e.getMessage(), e);
		} finally {
			// Release whatever is still open.
			long startt = System.currentTimeMillis();
			if (rs != null) { try { rs.close(); } catch (SQLException e) {} }
			if (crs != null) { try { crs.close(); } catch (SQLException e) {} }
			if (stmt != null) { try { stmt.close(); } catch (SQLException e) {} }
			if (con != null) { try { con.close(); } catch (SQLException e) {} }
			closingTime += (System.currentTimeMillis() - startt);
			// Counted on every call, including failed ones.
			processEventsInvocations++;
			processEventsTime += (System.currentTimeMillis() - startProcessEventsTime);
		}
		
		return processedCount;
	}
	
	/**
	 * Builds the notifications in parallel, waits for every worker, then broadcasts on the calling
	 * thread in list order, so listeners see events in serial order whatever order construction
	 * finishes in. A new pool is created and shut down on every call.
	 */
	private void convertXMLStringsToNotificationsAndBroadcastThem(List<NotificationHolder> notifData) {
		metrics.addValue("1c EventMonitor convertXMLStringsToNotificationsAndBroadcastThem() invoked", 1);
		long startt = System.currentTimeMillis();
		
		// Re-read on each call; the default is the processor count.
		int THREADS = Util.getIntPropertyValue(EVENT_MONITOR_THREADS, DEFAULT_EVENT_MONITOR_THREADS);
		final ExecutorService executorService = Executors.newFixedThreadPool(THREADS, new CCThreadFactory("EventMonitorConvertXMLToNotificationsTask")); 
		// The queue is filled completely before any worker starts, and nothing is added later, so
		// a worker that finds it empty can end. Its capacity is notifData.size(), at least one, and
		// the fairness flag gives waiting threads FIFO access.
		final BlockingQueue<NotificationHolder> eventXMLToProcess = new ArrayBlockingQueue<NotificationHolder>(Math.max(1, notifData.size()), true);
		eventXMLToProcess.addAll(notifData);
		
		// Every worker drains the same queue until a poll returns null.
		for (int i = 0; i < THREADS; i++) {
			Runnable handleUnprocessedEventsTask = new Runnable() {
				public void run() {
						convertXMLStrings();
				}
				private void convertXMLStrings() {
					while (true) {
						try {
							// The 1 ms timeout makes an empty queue end the worker instead of
							// blocking it.
							NotificationHolder data = (NotificationHolder)eventXMLToProcess.poll(1, TimeUnit.MILLISECONDS);
							if (data == null) {
								return;
							}
							try {
								// Inside the anonymous Runnable, this is the Runnable itself,
								// which becomes the source argument of the notification.
								data.notif = new SCCNotification(this,data.xmlString);
							} catch (Exception e) {
								s_log.error("Exception occurred converting XMLString to notification.  XML = " + data.xmlString, e);
							}
						}
						catch (java.lang.InterruptedException ie) {
							// Just retry the call...
						}
					}
				}
			};
			executorService.execute(handleUnprocessedEventsTask);
		}
		
		// No new tasks are accepted after this, and the workers already submitted run to
		// completion.
		executorService.shutdown();
		
		// Checks every 2 ms until all workers have returned, so every holder has been handled
		// before the broadcast loop reads notif.
		while (!executorService.isTerminated()) {
			try {
				Thread.sleep(2);
			} catch (java.lang.InterruptedException ie) {
				// ignore
			}
		}
		
		constructNotifsTime += (System.currentTimeMillis() - startt);
		metrics.addValue("5b constructing SCCNotifications", System.currentTimeMillis() - startt);
		notifsConstructed += notifData.size();
		metrics.addValue("3  Notifications constructed and broadcast by convertXMLStringsToNotificationsAndBroadcastThem()", notifData.size());
		
		startt = System.currentTimeMillis();
		for(NotificationHolder data : notifData){
			// Delivered through the delegate to the listeners registered via
			// addNotificationListener, one at a time on this thread.
			notificationBroadcaster.sendNotification(data.notif);	
		}
		broadcastNotifsTime += (System.currentTimeMillis() - startt);
		metrics.addValue("5a Milliseconds broadcasting SCCNotifications", System.currentTimeMillis() - startt);	
	}

	/**
	 * Builds the dialect-specific SQL that selects the next events, limited to
	 * EVENT_LIMIT_PER_RUN rows.
	 */
	private String getSelectEventSql()
	{
		String sql = null;
		// Read on each call, so the choice between full and SLC-only queries can change from one
		// run to the next.
		boolean justGetEventsNeededBySlcService = Util.getBooleanPropertyValue(EVENT_MONITOR_JUST_SLC_PROPERTY, 
				   															EVENT_MONITOR_JUST_SLC_DEFAULT);

		DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
        // Each supported dialect has a full query and an SLC-only variant; the SQLSERVER full
        // query is assembled here from its base text.
        if (DatabaseDialect.SQLSERVER.equals(dialect)) {
            if (justGetEventsNeededBySlcService) {
                sql = GET_SLC_EVENT_XML_MSSQL;
            } else {
            	sql = "SELECT " + GET_EVENT_XML_MSSQL_BASE;
            }
        } else if (DatabaseDialect.ORACLE.equals(dialect)) {
            if (justGetEventsNeededBySlcService) {
                sql = GET_SLC_EVENT_XML_ORACLE;
            } else {
            	sql = GET_EVENT_XML_ORACLE;
            }
        } else if (DatabaseDialect.DB2.equals(dialect)) {
            if (justGetEventsNeededBySlcService) {
                sql = GET_SLC_EVENT_XML_DB2;
            } else {
            	sql = GET_EVENT_XML_DB2;
            }
        }
        else{
        	// Thrown before the query runs; processEvents() catches it as a general exception and
        	// logs it.
        	throw new IllegalArgumentException("Unsupported Database dialect detected in EventMonitor: " + dialect);
        }

        // Example: with a limit of 1000, TOP <LIMIT> becomes TOP 1000 and FETCH FIRST <LIMIT> ROWS
        // ONLY becomes FETCH FIRST 1000 ROWS ONLY.
        sql = sql.replace("<LIMIT>", "" + EVENT_LIMIT_PER_RUN);
		return sql;	
	}
	
	/**
	 * Interrupts the EventMonitor waiting for the polling interval.
	 */
	synchronized void wakeUp()
	{
		// Wakes a thread waiting on this monitor, whether in run() or in the retry wait, so the
		// next poll starts early.
		this.notifyAll();
	}
	
	/**
	 * Implementation of NotificationBroadcaster interface.
	 */
	public synchronized void addNotificationListener(NotificationListener notificationlistener, NotificationFilter notificationfilter, Object obj) 
	{
		// Counted before delegating; a count above zero is what lets run() start processing
		// events.
		listenerCount++;
		notificationBroadcaster.addNotificationListener(notificationlistener, notificationfilter, obj);
	}

	/**
	 * Implementation of NotificationBroadcaster interface.
	 */
	public synchronized void removeNotificationListener(NotificationListener notificationListener, NotificationFilter notificationFilter, Object hd) throws ListenerNotFoundException {
		// Lowered only after the delegate removes the listener; a ListenerNotFoundException
		// propagates and leaves the count unchanged.
		notificationBroadcaster.removeNotificationListener(notificationListener, notificationFilter, hd);
		listenerCount--;
	}
	
	/**
	 * Implementation of NotificationBroadcaster interface.
	 */
	public synchronized void removeNotificationListener(NotificationListener notificationlistener) throws ListenerNotFoundException
	{
		// Same rule as the three-argument form: the count drops by one for each call that returns
		// normally.
		notificationBroadcaster.removeNotificationListener(notificationlistener);
		listenerCount--;
	}
	
	/**
	 * Implementation of NotificationBroadcaster interface.
	 */
	public MBeanNotificationInfo[] getNotificationInfo() 
	{
		return notificationBroadcaster.getNotificationInfo();
	}

	/**
	 * Implementation of NotificationBroadcaster interface.
	 */
	public boolean sendNotification(Notification notification) 
	{
		// Sends the given notification straight to this monitor's listeners, without going through
		// the events table.
		return notificationBroadcaster.sendNotification(notification);
	}
	
	/**
	 * Initialize (if necessary) and return singleton instance.
	 * 
	 * @return the singleton instance.
	 */
	public static EventMonitor getInstance() {
        // The first call creates the instance and starts its thread only if s_enabled is true at
        // that moment; later calls return the same instance.
        if (null == eventMonitor) {
            eventMonitor = new EventMonitor();
            if (s_enabled)
            {
          	   eventMonitor.start();
            }
        }
        return eventMonitor;
    }
	
	static {
		// Static initializers run in textual order, so EVENT_MONITOR_EVENT_DELAY is already set
		// when it is checked here.
		EVENT_MONITOR_GAP_DETECTION 
		= Util.getBooleanPropertyValue(EVENT_MONITOR_GAP_DETECTION_PROPERTY,
									   EVENT_MONITOR_GAP_DETECTION_DEFAULT);
		// Gap detection and the event delay are never both on; when both are configured, the delay
		// wins.
		if (EVENT_MONITOR_GAP_DETECTION 
			&& EVENT_MONITOR_EVENT_DELAY > 0) {
				EVENT_MONITOR_GAP_DETECTION = false;
				s_log.warn("EVENT_MONITOR_GAP_DETECTION value "
						+ "reset to " + EVENT_MONITOR_GAP_DETECTION
						+ " because " + EVENT_MONITOR_EVENT_DELAY_PROPERTY
						+ " > 0");
		}
		EVENT_MONITOR_JUST_SLC 
		= Util.getBooleanPropertyValue(EVENT_MONITOR_JUST_SLC_PROPERTY,
									   EVENT_MONITOR_JUST_SLC_DEFAULT);
		
		// Read from the system properties only.
	    EVENT_MONITOR_EVENT_TYPE_SQL 	= System.getProperty(EVENT_MONITOR_EVENT_TYPE_SQL_PROPERTY,
	    															   EVENT_MONITOR_EVENT_TYPE_SQL_DEFAULT);	
		
		lastTimeWeGeneratedTookTooLongEvent = 0;
		EVENT_MONITOR_SELECT_EVENT_TIME_WARNING = Util.getIntPropertyValue(EVENT_MONITOR_SELECT_EVENT_TIME_WARNING_PROPERTY, 
				DEFAULT_EVENT_MONITOR_SELECT_EVENT_TIME_WARNING);
		
		// The SLC query texts are built here because they embed EVENT_MONITOR_EVENT_TYPE_SQL,
		// which then stays fixed for the life of the class; by default the condition is EVENT_TYPE
		// < 5.
		GET_SLC_EVENT_XML = "XML_STRING, SERIAL_NUM, "
			+ "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
			+ "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			+ "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,"
			+ "MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
			+ "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
			+ "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
			+ "TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WHERE SERIAL_NUM > ?"
			+ " AND SERIAL_NUM < ?"
			+ " AND " + EVENT_MONITOR_EVENT_TYPE_SQL
			+ " ORDER BY SERIAL_NUM";
		
		GET_SLC_EVENT_XML_MSSQL_BASE = "XML_STRING, SERIAL_NUM, "
			+ "USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,"
			+ "SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,"
			+ "ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,"
			+ "MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,"
			+ "RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,"
			+ "SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,"
			+ "TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS WITH (NOLOCK) "
			+ "WHERE SERIAL_NUM IN (SELECT TOP <LIMIT> SERIAL_NUM FROM EVENTS WITH (NOLOCK)"
			+ " WHERE SERIAL_NUM > ? "
			+ " AND SERIAL_NUM < ?"
			+ " AND " + EVENT_MONITOR_EVENT_TYPE_SQL
			+ " ORDER BY SERIAL_NUM) ORDER BY SERIAL_NUM";
		
		// Wraps the SLC texts the same way as the full queries for each dialect, keeping the
		// <LIMIT> placeholder for getSelectEventSql().
		GET_SLC_EVENT_XML_DB2 = "SELECT " + GET_SLC_EVENT_XML + " FETCH FIRST <LIMIT> ROWS ONLY";
		GET_SLC_EVENT_XML_ORACLE = "SELECT * FROM (SELECT " + GET_SLC_EVENT_XML + ") WHERE ROWNUM <= <LIMIT>";
		GET_SLC_EVENT_XML_MSSQL = "SELECT " + GET_SLC_EVENT_XML_MSSQL_BASE;
		
		// Shared calendar for the hourly metrics boundary, in the agent's configured time zone;
		// currentHour starts at the load hour, so the first dump happens when the hour next
		// changes.
		cal = Calendar.getInstance();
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
}
