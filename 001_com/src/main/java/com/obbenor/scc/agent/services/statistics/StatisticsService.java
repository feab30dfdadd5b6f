/*
 * Turns transfer notifications from monitored nodes into per-server statistics (transfer count,
 * bytes moved, successes, failures) and exposes queries over them. Live notifications enter
 * through handleNotification into a bounded fair queue, and a single worker thread drains that
 * queue into the stats manager. A timer periodically saves stats, dumps service metrics and purges
 * old data. At start, when recovery is enabled and a checkpoint file exists, each server's stored
 * transfer events are replayed in parallel from the EVENTS table, resuming after its last saved
 * stat. The checkpoint file is then created, and stopService deletes it only after a successful
 * final save, so a later start that finds it knows that save was not reached.
 */
package com.obbenor.scc.agent.services.statistics;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.sdk.ccapi.EventCriteria;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.Notification;

import org.w3c.dom.Document;

/**
 * Service which processes node notifications in order to gather CC node statistics.
 */
public class StatisticsService extends AbstractServiceImpl
                                             implements StatisticsServiceMBean {
	
	/**
	 * Like the other query and clear methods, this delegates to statsManager, which startService
	 * builds only when serviceOn is true, so these calls need the service to be on.
	 */
	@Override
	public String getEventXML(long eventId) {
		return statsManager.getEventXML(eventId);
	}

	private static final Logger logger = Logger.Factory.getLogger("StatisticsService");
	
	/**
	 * Bounds how long the worker blocks in poll before it rechecks stopTasks, so a stop with an
	 * empty queue is noticed within about two seconds.
	 */
	private static final int TIME_TO_WAIT_FOR_NOTIFICATION = 2;  // seconds

	private static final int DEFAULT_SIMULTANEOUS_RECOVERIES = 10;
	
	private static final int MAX_SIMULTANEOUS_RECOVERIES = 256;
	
	/**
	 * Volatile so that the worker thread sees the value stopService writes from another thread.
	 */
	protected volatile boolean stopTasks = false;

	/**
	 * Bounded and fair; when it is full, put in handleNotification blocks the notifying thread
	 * until the worker takes an entry.
	 */
	private BlockingQueue<SCCNotification> nodeNotifications;

	/**
	 * High-water mark of the queue depth, raised by handleNotification and reported through
	 * getMaxNotificationQueueSizeDepthReached.
	 */
	private int maxNotificationQueueSize;

	// 1 thread for processing queued node notifications
	protected ExecutorService executorService;
	
	// n threads for recovery
	protected ExecutorService recoveryExecutorService;
	

	// 1 timer thread to schedule the saveStats task, the metrics task and the purge task
	Timer taskScheduler = new Timer("StatisticServiceTS");

	// the metrics we gather about this service, nothing to do with the CC Node stats
	ServiceMetrics statsServiceMetrics;
	
	/**
	 * Holds the statistics in memory and persists them; built with statsDbBufferSize and
	 * dbBatchSize from the service definition.
	 */
	private StatsMgr statsManager;


	/**
	 * Replaced by parseServiceDef; the value also names the checkpoint file, so recovery must run
	 * after parsing.
	 */
	private String serviceId = "StatisticsService";
	private int notificationQueueSize; 
	private int firstDayOfWeek;
	private int minimalDaysInFirstWeek;
	private int statsDbBufferSize;
	private int dbBatchSize;
	/**
	 * In minutes, as is metricsFrequency; purgeDataFrequency is in hours. startService converts
	 * all three to milliseconds.
	 */
	private int dbSaveFrequency;
	private int metricsFrequency;
	private int purgeDataFrequency;
	private int statsMaxAge;
	private boolean doRecovery;

	private boolean serviceOn;

	private boolean metricsOn;
	
	/**
	 * Kept within 1..256 by parseServiceDef; sets the recovery pool size.
	 */
	private int simultaneousRecoveries;

	
	private static String DATE_FORMAT_STRING = "yyyy/MM/dd HH:mm:ss.SSS";

	/**
	 * One formatter shared by every caller of getDateString; each constructor call resets its
	 * zone.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_STRING);
	
    public StatisticsService() {
		dateFormat.setTimeZone(getTimeZone());
	}
    
    public static String getDateString(Long millis) {
    	// Null gives "Not set". Otherwise the zone suffix is the short zone name in effect on
    	// that date, daylight or standard.
    	return millis == null ? "Not set" : dateFormat.format(new Date(millis)) + " " + dateFormat.getTimeZone().getDisplayName(dateFormat.getTimeZone().inDaylightTime(new Date(millis)), TimeZone.SHORT);
    }
    	
	/**
	 * Falls back to the default zone while no agent instance exists.
	 */
	public static TimeZone getTimeZone() {
		return SCCAgent.getInstance() != null ? SCCAgent.getInstance().getTimeZone() : CCTimeZones.getDefault();
	}

	@SuppressWarnings("static-access")
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	@Override
	protected void initService(String configDir, String fullPathToConfigFile) throws Exception {
		super.initService(configDir, fullPathToConfigFile);
		SCCAgentContext.setStatisticsService(this);
	}

	@Override
	protected void startService(String xml) throws Exception {
		super.startService(xml);
		try {
			parseServiceDef(xml);
			if (isServiceOn()) {
				// The real or dummy metrics are chosen by metricsOn; call sites still guard each
				// update with isOn.
				statsServiceMetrics = (ServiceMetrics)(isMetricsOn() ?  new ServiceMetricsImpl() : new ServiceMetricsDummy());
				statsManager = new StatsMgrImpl(statsDbBufferSize, dbBatchSize, statsServiceMetrics);

				// queue for Node notifications that have been collected
				// but not yet sent to the appropriate thread for processing
				nodeNotifications = new ArrayBlockingQueue<SCCNotification>(getNotificationQueueSize(), true);
				
				// Runs before the worker starts, so replayed events reach the manager first, while
				// live notifications only accumulate in the queue until the worker starts.
				performRecovery();
				
				// One thread, so queued notifications are processed in arrival order.
				executorService = Executors.newFixedThreadPool(1,new CCThreadFactory("StatisticsService"));
				Runnable nodeNotificationProcessingTask = new Runnable() {
					public void run() {
						processNodeNotifications();
					}
				};
				executorService.execute(nodeNotificationProcessingTask);

				// schedule a task to save stats to database
				final long dbSaveFrequencyInMinutes = dbSaveFrequency*1000*60;
				// Minutes become milliseconds, e.g. 5 gives 300000; the first save runs one period
				// after start.
				taskScheduler.schedule(new SaveStatsTask(this), dbSaveFrequencyInMinutes, dbSaveFrequencyInMinutes);

				// schedule the metrics task, if metrics are on
				if (isMetricsOn()) {
					final long metricsFrequencyInMinutes = metricsFrequency*1000*60;
					// Same conversion as the save task, e.g. 10 minutes gives 600000 ms between
					// metric dumps.
					taskScheduler.schedule(new ServiceMetricsTask(this), metricsFrequencyInMinutes, metricsFrequencyInMinutes);
				}
				
				// schedule a task to purge old data
				final long purgeDataFrequencyInHours = purgeDataFrequency * 1000L*60*60;
				// The multiplication is done in long; e.g. 24 hours gives 86400000 ms. A zero
				// delay makes the first purge run at once.
				taskScheduler.schedule(new PurgeServerDataTask(this), 0L, purgeDataFrequencyInHours);
			}
			else {  // service is not on, so make sure that this convenience reference is null
				// Undoes the registration made in initService, so context users find no service.
				SCCAgentContext.setStatisticsService(null);
			}
		} catch (Throwable e) {
			// Any failure during start tears everything down, then surfaces wrapped in an
			// SCCException.
			destroyService();
			throw new SCCException(new EngineMessage("CDIS005E"), e);
		}
	}

	/**
	 * Runs one Recovery per monitored server and waits for all of them. A failing server is logged
	 * inside its Recovery and does not stop the others.
	 */
	private void performRecovery() throws Exception {
		if(isDoRecovery() && isRecoveryNecessary()) {
			logger.info("Statistics Service starting recovery of unprocessed events...");
			System.out.println("Statistics Service starting recovery of unprocessed events...");
			long startTime = System.currentTimeMillis();
	        ThreadFactory tf = new CCThreadFactory("RecoveryService");
	        // Pool size is the validated simultaneousRecoveries, 1..256.
	        recoveryExecutorService = Executors.newFixedThreadPool(getSimultaneousRecoveries(), tf);
			List<String> monitoredServers = SCCAgent.getInstance().getAllNodeServiceNames();
			List<Callable<Object>> recoveries = new ArrayList<Callable<Object>>();
			for (String serverID : monitoredServers) {
				// Wraps the Runnable as a Callable that returns null, as invokeAll requires.
				recoveries.add(Executors.callable(new Recovery(serverID)));
			}
			// Blocks the starting thread until every server's recovery has finished.
			recoveryExecutorService.invokeAll(recoveries);
			logger.info("Statistics Service recovery of unprocessed events completed.");
			System.out.println("Statistics Service recovery of unprocessed events completed.");
			logger.info("Statistics Service recovery elapsed time: " + (System.currentTimeMillis()-startTime) + " ms");
			System.out.println("Statistics Service recovery elapsed time: " + (System.currentTimeMillis()-startTime) + " ms");
		}
		// Reached whether or not recovery ran, so the checkpoint file exists for the whole time
		// the service is running.
		setRecoveryNecessaryIndicator();
	}
	
	/**
	 * Task for one server; it catches every Exception so that invokeAll never sees a failure.
	 */
	class Recovery implements Runnable {
		private final String serverID;
		
		Recovery(String serverID) {
			this.serverID = serverID;
		}
		
		public void run() {
			try {
				doRecovery(serverID);
			} catch (Exception e) {
				logger.warn("Recovery failed for server " + serverID + ".  " + e.getMessage(), e);
			}
		}
	}
	
	private void debug(String message) {
		logger.debug(message);
	}

	/*
	 * Reprocesses the transfer events of a server that were stored after its last saved transfer stat.
	 */
	private void doRecovery(String serverID) throws Exception {
		logger.info("Recovering data for " + serverID);
		System.out.println("Statistics Service recovering data for " + serverID);

		// Each recovered server adds 1 to this counter, giving the number of servers processed.
		if (statsServiceMetrics.isOn()) {
			statsServiceMetrics.addValue("Servers data recovered for", 1L);
		}
		
		final long startTime = System.currentTimeMillis();
		
		// The newest saved volume stat is the resume point; null means no stats, so replay starts
		// from time 0.
		Statistic lastStat = getLastStat(StatType.XFER_VOLUME, serverID);
		debug("Last transfer stat found: " + (lastStat == null ? null : lastStat.toStringDetails()));

		// Selects the server's transfer events; single quotes in the ID are doubled, so O'X
		// becomes O''X inside the literal.
		String queryPrefix = "SELECT XML_STRING,USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4," +
				"SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5," +
				"SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10," +
				"ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID," +
				"EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE," +
				"PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG," +
				"SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME," +
				"SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG" +
				" FROM EVENTS WHERE XFER = 'Y' AND NODE_ID = '" + String.valueOf(serverID).replace("'", "''") + "'";
 
		getAndProcessOldData(queryPrefix, lastStat);
		
    	if (statsServiceMetrics.isOn()) {
    		long recoveryTime = (System.currentTimeMillis()-startTime);
    		statsServiceMetrics.addValue("Data recovery ms", recoveryTime);
    		statsServiceMetrics.setValueIfMax("Data recovery maximum ms for a server", recoveryTime);
    	}
    	logger.info("Recovery complete for " + serverID);
		System.out.println("Statistics Service recovery complete for " + serverID);
	}

	/**
	 * Reads events in pages keyed on (time, sequence number), replaying each through
	 * processNodeNotification and advancing the key. It loops while a page comes back full. With a
	 * buffer of 500, pages of 500, 500 and 120 mean three queries. If the last full page ends the
	 * data, one more query returns no rows and the loop stops.
	 */
	private void getAndProcessOldData(String queryPrefix, Statistic lastStat) throws Exception {
		long time = 0;
		long seqNumber = 0;
		
		// If any part of the last stat is missing, the key stays (0, 0), so every matching row is
		// replayed.
		if (lastStat == null || lastStat.getTimeInMillis() == null || lastStat.getSeqNum() == null) {
			debug("No lastStat found for server.");
		}
		else {
			time = lastStat.getTimeInMillis();
			seqNumber = lastStat.getSeqNum(); 
		}
			
    	SCCNotificationLookupDAO lookupDao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO(); 
    	List<String> notifications;
		do {
			debug("About to initiate query: " + getQuery(queryPrefix, time, seqNumber));
			// The buffer size is both the page limit and the full-page test in the loop condition.
			notifications = lookupDao.getStats(getQuery(queryPrefix, time, seqNumber), getStatsDbBufferSize());
			debug("Number of records to process: " + notifications.size());
	
			for (String notification : notifications) {
				debug("Processing: " + notification);
				// The notification is rebuilt from the stored string, with this service as its
				// source.
				SCCNotification sccNotif = new SCCNotification(this, notification);
				processNodeNotification(sccNotif);
				// remember the newest date and sequence number processed, so the next query continues after it
				long notifDateTime = sccNotif.getDateTimeAsLong();
				// The key only moves forward. Example: key (T, 7); a row (T, 9) gives (T, 9); a
				// row (T+1, 2) then gives (T+1, 2); an older row leaves the key alone.
				if (notifDateTime == time) {
					long notifSeqNumber = sccNotif.getSequenceNumber();
					if (notifSeqNumber > seqNumber) {
						seqNumber = notifSeqNumber; 
					}
				} else if (notifDateTime > time) {
					time = notifDateTime;
					seqNumber = sccNotif.getSequenceNumber();
				}
			}
		} while (notifications.size() >= getStatsDbBufferSize());
		// The accumulated stats are persisted once after all pages, not per page.
		saveStats();  // one save at the end of the recovery
	}


	/*
	 * Returns the query we use to grab transfers from CCDS events table
	 */
	private String getQuery(String queryPrefix, long timeInMillis, long seqNum) {
		// The key time is formatted with SCCNotification's date format, so the literal has the
		// same text form used by the notifications.
		DateFormat df = SCCNotification.getDateFormat();
		String date = df.format(new Date(timeInMillis));
		// Matches rows after the key: the same time with a higher sequence, or any later time. For
		// key (T, 7): (DATE_TIME='T' AND SEQ_NUM>7) OR (DATE_TIME>'T'). The ordering makes the
		// last row of each page the newest.
		String query = queryPrefix +
			" AND " +
			"((DATE_TIME='" + date +"' AND SEQ_NUM>" + seqNum + ")" +
			" OR " +
			"(DATE_TIME>'" + date +"'))" +
			" ORDER BY DATE_TIME ASC, SEQ_NUM ASC";
		return query;
	}



	private boolean isRecoveryNecessary() {
		File f = new File(getRecoveryFileName());
		return f.exists();
	}
	
	private void clearRecoveryNecessaryIndicator() {
		File f = new File(getRecoveryFileName());
		// BTW this code does not do any error checking.
		f.delete();
	}
	
	private void setRecoveryNecessaryIndicator() throws IOException {
		// BTW this code does not do any error checking.
		File f = new File(getRecoveryFileName());
		f.createNewFile();
	}

	protected String getRecoveryFileName() {
		// The path is the node services directory, then CC_STR, then the serviceId, then ".ckpt",
		// so it depends on parseServiceDef having run.
		String filePath = ConfigMgr.getInstance().getNodeServicesDirectoryName() + File.separator + NodeTypesCatalog.CC_STR + getServiceId()+".ckpt";
		return filePath;
	}

	
	@Override
	protected void stopService() {

		logger.info("stopService initiated...");
		stopTasks = true;

		if (isServiceOn()) {
			if (executorService != null) {
				// While it drains, the worker ignores interrupts, so queued notifications are
				// still processed after shutdownNow.
				stopExecutor(executorService);
				executorService = null;
			}
			
			if (recoveryExecutorService != null) {
				stopExecutor(recoveryExecutorService);
				recoveryExecutorService = null;
			}
			
			// attempt to stop the Timer
			taskScheduler.cancel();  // stops Timer, TimerTask
			
			try {
				// If this throws, the next line is skipped, so the checkpoint stays and recovery
				// runs at the next start.
				saveStats();
				clearRecoveryNecessaryIndicator();
			} catch (Exception e) {
				logger.warn("last saveStats() failed", e);
			}
			
	    	
	    	// at the end of the service, also do a final dump of metrics
			logger.info(getMetrics());
		}
		// The superclass stop runs whether or not the service was on.
		super.stopService();
		logger.info("stopService complete.");
	}

	/**
	 * Waits up to 4 seconds for a graceful shutdown, then interrupts and waits up to 60 more, so a
	 * stop can take about 64 seconds. Synchronizing on this serialises concurrent shutdowns.
	 */
	private void stopExecutor(ExecutorService executorService) {
		logger.info("Stopping Executor...");
		synchronized (this) {
	        executorService.shutdown();
	        try {
	            // Wait a while for existing tasks to terminate
	            if (!executorService.awaitTermination(4, TimeUnit.SECONDS)) {
	                executorService.shutdownNow();
	                // Wait a while for tasks to respond to being cancelled
	                if (!executorService.awaitTermination(60, TimeUnit.SECONDS))
	                    logger.warn("ExecutorService did not terminate");
	            }
	        } catch (InterruptedException ie) {
	            // (Re-)Cancel if current thread also interrupted
	        	executorService.shutdownNow();
	            // Preserve interrupt status
	            Thread.currentThread().interrupt();
	        }
		}
		logger.info("Executor stopped.");
	}
	
	@Override
    protected void destroyService()
    {
       // Also reached from a failed startService, so stopService must cope with partly built
       // state. The null checks on the executors do that.
       stopService();
       // A second Timer.cancel has no effect, so this is harmless after stopService has already
       // cancelled it.
       taskScheduler.cancel();
       try
       {
          getServer().unregisterMBean( jmxObjectName );
       }
       catch ( Exception e )
       {
          // Failing to unregister is only logged, so the superclass teardown still runs.
          logger.error( e );
       }
       super.destroyService();
    }

	@Override
	public String getName() {
		return getServiceId();
	}

	@Override
	public String getServiceId() {
		return serviceId;
	}

	private void parseServiceDef(String xml) throws Exception {
		// Keeps the raw definition before parsing, so it is stored even if a later lookup throws.
		serviceDef = xml;
		Document configuration = XMLUtil.getDocument(xml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
		
		// Each setting is read from a child element of /service with the same name as its field.
		serviceId = xpathHelper.getStringVal("/service/serviceId");
		notificationQueueSize = xpathHelper.getInteger("/service/notificationQueueSize");
		firstDayOfWeek = xpathHelper.getInteger("/service/firstDayOfWeek");
		minimalDaysInFirstWeek = xpathHelper.getInteger("/service/minimalDaysInFirstWeek");
		statsDbBufferSize = xpathHelper.getInteger("/service/statsDbBufferSize");
		dbBatchSize = xpathHelper.getInteger("/service/dbBatchSize");
		dbSaveFrequency = xpathHelper.getInteger("/service/dbSaveFrequency");
		metricsFrequency = xpathHelper.getInteger("/service/metricsFrequency");
		purgeDataFrequency = xpathHelper.getInteger("/service/purgeDataFrequency");
		statsMaxAge = xpathHelper.getInteger("/service/statsMaxAge");
		doRecovery = xpathHelper.getBooleanValue("/service/doRecovery");
		serviceOn = xpathHelper.getBooleanValue("/service/serviceOn");
		metricsOn = xpathHelper.getBooleanValue("/service/metricsOn");
		
		simultaneousRecoveries = xpathHelper.getInteger("/service/simultaneousRecoveries");
		// Values outside 1..256 are replaced by 10.
		if(simultaneousRecoveries < 1 || simultaneousRecoveries > MAX_SIMULTANEOUS_RECOVERIES) {
			logger.info(new StringBuilder("Invalid value specified for simultaneousRecoveries(")
				.append(simultaneousRecoveries)
				.append(") so ")
				.append(DEFAULT_SIMULTANEOUS_RECOVERIES)
				.append(" used instead.").toString());
			simultaneousRecoveries = DEFAULT_SIMULTANEOUS_RECOVERIES;
		}

		// Logs the effective values, after the recovery count has been corrected.
		logger.info("StatisticsService processed service definition...");
		logger.info("  serviceOn = " + serviceOn);
		logger.info("  metricsOn = " + metricsOn);
		logger.info("  notificationQueueSize = " + notificationQueueSize);
		logger.info("  firstDayOfWeek = " + firstDayOfWeek);
		logger.info("  minimalDaysInFirstWeek = " + minimalDaysInFirstWeek);
		logger.info("  statsDbBufferSize = " + statsDbBufferSize);
		logger.info("  dbBatchSize = " + dbBatchSize);
		logger.info("  dbSaveFrequency = " + dbSaveFrequency);
		logger.info("  metricsFrequency = " + metricsFrequency);
		logger.info("  purgeDataFrequency = " + purgeDataFrequency);
		logger.info("  statsMaxAge = " + statsMaxAge);
		logger.info("  doRecovery = " + doRecovery);
		logger.info("  simultaneousRecoveries = " + simultaneousRecoveries);
	}
	
	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverID);
	}

	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID, int amount) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverID, amount);
	}

	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverType);
	}

	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType, int amount) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverType, amount);
	}
	
	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType, Date from, String timeZoneID) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverType, from, timeZoneID);
	}

	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID, Date from, String timeZoneID) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverID, from, timeZoneID);
	}

	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, int serverType, Date from, Date to, String timeZoneID) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverType, from, to, timeZoneID);
	}

	@Override
	public List<Statistic> getStats(StatType type, StatUnit unit, String dvgID, String serverID, Date from, Date to, String timeZoneID) throws Exception {
		return statsManager.getStats(type, unit, dvgID, serverID, from, to, timeZoneID);
	}

	@Override
	public void addStat(StatType type, long timeInMillis, long seqNum, long value, int serverType, String serverID, List<String> dvgValues) throws Exception {
		if (value == 0) {
			return;
		}
		statsManager.addStat(type, timeInMillis, seqNum, value, serverType, serverID, dvgValues);
	}

	@Override
	public int getNotificationQueueSize() {
		return notificationQueueSize;
	}

	@Override
	public int getMaxNotificationQueueSizeDepthReached() {
		return maxNotificationQueueSize;
	}
	
	@Override
	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}

	@Override
	public int getMinimalDaysInFirstWeek() {
		return minimalDaysInFirstWeek;
	}
	
	@Override
	public Calendar getCalendar() {
		// Clearing leaves no partial time fields. The configured week rules then apply; e.g.
		// firstDayOfWeek 2 is Calendar.MONDAY.
		Calendar c = Calendar.getInstance(getTimeZone(), getLocale());
		c.clear(); // so that 'c' does not have partial time specified
		c.setFirstDayOfWeek(getFirstDayOfWeek());
		c.setMinimalDaysInFirstWeek(getMinimalDaysInFirstWeek());
		return c;
	}
	

	@Override
	public void handleNotification(Notification notification, Object handback) {

		// Non-SCCNotification objects are counted as received but are never queued.
		if (serviceOn) {    	// notifications are ignored while the service is off

			if (statsServiceMetrics.isOn()) {
				statsServiceMetrics.addValue("Notifications received to be processed", 1L);
			}

			long startTime = System.currentTimeMillis();
			if (notification instanceof SCCNotification) {
				SCCNotification notif = (SCCNotification)notification;
				try {
					nodeNotifications.put(notif);
					// The size is read after put and may already reflect removals by the worker,
					// so the high-water mark is approximate.
					setMaxNotificationQueueSize(nodeNotifications.size());
					if (statsServiceMetrics.isOn()) {
						statsServiceMetrics.setValueIfMax("Maximum notifications ever waiting to be processed", nodeNotifications.size());
						statsServiceMetrics.addValue("Notifications to be processed", 1L);
					}
				}
				catch (InterruptedException e) {
					// The notification is lost, and the interrupt flag is restored for the caller.
					logger.warn("Interrupted while queuing notification, so it was not queued: " + notif, e);
					Thread.currentThread().interrupt();
				}
			}
			if (statsServiceMetrics.isOn()) {
				statsServiceMetrics.addValue("handleNotification total ms", (System.currentTimeMillis()-startTime));
			}
		}
	}

	private void setMaxNotificationQueueSize(int size) {
		if (size > maxNotificationQueueSize) {
			maxNotificationQueueSize = size;
		}
	}
	
	/*
	 * Statistics service is only interested in notifications for transfer processes.
	 */
	public static boolean isNotificationOfInterest(Notification notification) {
			// Only SCCNotification instances that report themselves as transfers qualify.
			if (notification instanceof SCCNotification) {
				SCCNotification notif = (SCCNotification)notification;
				if (isTransfer(notif)) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
	}

	/**
	 * A null ID means the service's own zone. If the zone returned has a different ID from the one
	 * requested, the ID is rejected and the valid IDs are listed.
	 */
	public static TimeZone getInputTimeZone(String timeZoneID) throws Exception {
		if (timeZoneID == null) {
			timeZoneID = getTimeZone().getID();
		}
		TimeZone inputTimeZone = CCTimeZones.getTimeZone(timeZoneID);
		if (!timeZoneID.equals(inputTimeZone.getID())) {
			throw new Exception("Specified time zone ID does not exist: " + timeZoneID +
					"  Valid time zone IDs are: " +
					Arrays.toString(CCTimeZones.getTimeZoneIds()));
		}
		return inputTimeZone;
	}
	
	private void processNodeNotifications() {
		// Keeps running after a stop until the queue is empty, so nothing already queued is
		// dropped.
		while (!stopTasks || !nodeNotifications.isEmpty()) { 
			if (stopTasks) {
				logger.info("A shutdown has been initiated.  It still has some data to process though, first.");
			}
			
			try {
				// The timed poll lets the loop see stopTasks without a notification arriving.
				SCCNotification notif = nodeNotifications.poll(TIME_TO_WAIT_FOR_NOTIFICATION, TimeUnit.SECONDS);
				if (notif != null) {
					processNodeNotification(notif);
				}
			} catch (InterruptedException e) {
	    		// do nothing
			}
		}
		logger.info("Done processing all queued Node notifications.");
	}

	/**
	 * Called by the worker and, during recovery, by several recovery threads at once. For a
	 * transfer of 2048 bytes with condition code "0" it records volume 1, size 2048 and success 1.
	 * Non-transfers record nothing.
	 */
	private void processNodeNotification(SCCNotification notif) {
		
		long startTime = System.currentTimeMillis();
		long time = notif.getDateTimeAsLong();
		long seqNum = notif.getStatSequenceNumber();
		int nodeType = Integer.valueOf(notif.getNodeType());
		String nodeID = notif.getNodeID();
		List<String> dvgs = notif.getDvgValues();
		
		
		try {  
			if (isTransfer(notif)) {
				// store count statistics
				addStat(StatType.XFER_VOLUME, time, seqNum, 1, nodeType, nodeID, dvgs);
				// store the file size(s)
				Long fileSize = notif.getFileSize();
				if (fileSize != null && fileSize>0) {
					addStat(StatType.XFER_SIZE, time, seqNum, fileSize, nodeType, nodeID, dvgs);
				}		
				// update number of successful transfers
				if (isSuccessful(notif)) {
					addStat(StatType.XFER_SUCCESS, time, seqNum, 1, nodeType, nodeID, dvgs);
				}
				else {
					addStat(StatType.XFER_FAIL, time, seqNum, 1, nodeType, nodeID, dvgs);
				}
			}
		} catch (Exception e) {
			// A failure affects only this notification; the worker and recovery loops carry on.
			logger.error("Statistics service got exception processing: " + notif, e);
		}
		
		if (statsServiceMetrics.isOn()) {
			statsServiceMetrics.addValue("processNodeNotification total ms", (System.currentTimeMillis()-startTime));
		}
	}

	private static boolean isTransfer(SCCNotification notif) {
		return notif.isTransfer();
	}
	
	private static boolean isProcessEnd(SCCNotification notif) {
		return (4 == notif.getEventType());
	}
	
	/**
	 * Success only on the exact code "0"; null or any other code counts as a failure.
	 */
	private static boolean isSuccessful(SCCNotification notif) {
		return "0".equals(notif.getConditionCode());
	}

	@Override
	public void clearTestStats() throws Exception {
		statsManager.clearTestStats();
	}
	
	@Override
	public void clearServerStats(List<String> serverIDs) throws Exception {
		statsManager.clearServerStats(serverIDs);
	}
	
	@Override
	public void clearOldStats(int maxDays) throws Exception {
		statsManager.clearOldStats(maxDays);
	}

	@Override
	public Statistic getLastStat(StatType type, String serverID) throws Exception {
		return statsManager.getLastStat(type, serverID);
	}

	@Override
	public List<String> getServersWithStats() throws Exception {
		return statsManager.getServersWithStats();
	}

	@Override
	public void saveStats() throws Exception {
		statsManager.saveStats();
	}
	
	@Override
	public int getStatsDbBufferSize() {
		return statsDbBufferSize;
	}
	
	@Override
	public int getDbBatchSize() {
		return dbBatchSize;
	}

	@Override
	public int getDbSaveFrequency() {
		return dbSaveFrequency;
	}

	@Override
	public int getMetricsFrequency() {
		return metricsFrequency;
	}

	@Override
	public String getMetrics() {
		// statsServiceMetrics exists only after a start with the service on.
		return statsServiceMetrics.getData();
	}
	
	@Override
	public void clearMetrics() {
		statsServiceMetrics.clear();
	}
	
	@Override
	public int getPurgeDataFrequency() {
		return purgeDataFrequency;
	}

	@Override
	public int getStatsMaxAge() {
		return statsMaxAge;
	}
	
	@Override
	public boolean isDoRecovery() {
		return doRecovery;
	}
	
	@Override
	public boolean isServiceOn() {
		return serviceOn;
	}
	
	@Override
	public boolean isMetricsOn() {
		return metricsOn;
	}

	@Override
	public void clearTestStats(String type) throws Exception {
		statsManager.clearTestStats(type);
	}
	
	
	@Override
	public List<String> getCompletedFileList(EventCriteria criteria, int limit) throws Exception {
		return statsManager.getCompletedFileList(criteria, limit);
	}

	@Override
	public int getSimultaneousRecoveries() {
		return simultaneousRecoveries;
	}	

}
