package com.obbenor.scc.agent.event;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Process;
import com.ibm.cc.model.Server;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.db2.jcc.am.SqlIntegrityConstraintViolationException;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.core.exception.BaseRuntimeException;
import com.ibm.saas.core.util.ClassUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.service.entry.scc.ServiceLogger;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.install.EventRepositoryConfigurator;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.ProcessInfo;
import com.obbenor.scc.agent.services.node.gis.BoundedHashMap;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCNotification;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The ProcessSummaryService keeps the CC_PROCESS table up to date from process
 * start/end notifications and queued process updates, and hands unsummarized
 * processes to the summarization workers.
 */
public class ProcessSummaryService extends Thread implements
		ConfigurationChangedListener
{
	private static final Logger s_log = LogManager.getLogger(ProcessSummaryService.class);

	private static final DVGManager s_dvgMgr = DVGManager.getInstance();

	private static ProcessSummaryService s_instance;
	private static boolean s_initializeSummaryRecordsFromExistingEvents = true;
	private static boolean s_enabled = true;
	
	private static Integer s_numWorkers = 4;
	
	// if time to query DB for queued procs is greater than this amount, log it
	private static final long MAX_TIME_TO_QUERY_FOR_NON_QUEUED_EXISTING_PROCS_WARNING = (120 * 1000);
	
	private static final long MAX_TIME_TO_UPDATE_PROCESS_DATA = 2000L;
	
	private long _sleepInterval = 1000;

	private boolean _unsummarizedProcessesExist = true;
	
    private CCSequenceGenerator _seqGen;
	
	private Map<Integer,String> _processSummarizerClassNamesByNodeTypeId;
	
    private Map<Integer,String> _transferSummarizerClassNamesByNodeTypeId;
	
    private Map<Integer, Class<ProcessSummarizer>> _processSummarizersByNodeTypeId = new HashMap();
    
    private Map<Integer, Class<FileTransferSummarizer>> _transferSummarizersByNodeTypeId = new HashMap();
    
    private Object mapLocks = new Object();

    public final static String PROCESS_SUMMARY_THREADS = "PROCESS_SUMMARY_THREADS";
    
    public static final String UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM_PROPERTY = "UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM";
	
    public static final int DEFAULT_UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM = 50;
    
    public static int UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM = Util.getIntPropertyValue(UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM_PROPERTY, DEFAULT_UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM);

	private static final String SUMMARY_PROCESS_CACHE_SIZE_PROPERTY = "SUMMARY_PROCESS_CACHE_SIZE";
	private static final int DEFAULT_SUMMARY_PROCESS_CACHE_SIZE = 20000;
	private static int SUMMARY_PROCESS_CACHE_SIZE = Util.getIntPropertyValue(SUMMARY_PROCESS_CACHE_SIZE_PROPERTY, DEFAULT_SUMMARY_PROCESS_CACHE_SIZE);
	
	public static final String UPDATE_QUEUED_PROCESS_NEW_LOGIC_PROPERTY = "UPDATE_QUEUED_PROCESS_NEW_LOGIC";
	
	public static final boolean DEFAULT_UPDATE_QUEUED_PROCESS_NEW_LOGIC = true;
	
	private static boolean UPDATE_QUEUED_PROCESS_NEW_LOGIC = Util.getBooleanPropertyValue(UPDATE_QUEUED_PROCESS_NEW_LOGIC_PROPERTY, DEFAULT_UPDATE_QUEUED_PROCESS_NEW_LOGIC);

	public static final String MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY = "MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING";
	
	public static final int MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY_DEFAULT = 2000;
	
	// if time to summarize processes goes above setting,
	// a warning will be logged so we can be aware of large performance problems
	protected static int MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING = 
			Util.getIntPropertyValue(MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY, MAX_TIME_TO_SUMMARIZE_PROCESS_WITHOUT_WARNING_PROPERTY_DEFAULT);

	public static final String MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY = "MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING";
	
	public static final int MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY_DEFAULT = 2000;
	
	// if time to summarize file transfers goes above setting, 
	// a warning will be logged so we can be aware of large performance problems
	protected static int MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING = 
			Util.getIntPropertyValue(MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY, MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING_PROPERTY_DEFAULT);

	private static final String MAX_PROCESSES_TO_SUMMARIZE_AT_ONCE_PROPERTY = "MAX_PROCESSES_TO_SUMMARIZE_AT_ONCE";
	private static final int DEFAULT_MAX_PROCESSES_TO_SUMMARIZE_AT_ONCE = 5000;
	
	// Cache to record processes that have finished.
	// The key is the value of getProcessKey(), namely combining the server ID with the process ID; 
	// the value is the process end time
	private static BoundedHashMap<String, Date> processesThatEnded = new BoundedHashMap<String,Date>(SUMMARY_PROCESS_CACHE_SIZE);

	private static final String PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE_PROPERTY = "PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE";
	private static final int DEFAULT_PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE = 200000;
	private static int PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE = 
			Util.getIntPropertyValue(PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE_PROPERTY, DEFAULT_PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE);
	
	public static final String LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS_PROPERTY = "LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS";
	
	public static final boolean DEFAULT_LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS = true;
	
	private static boolean LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS = Util.getBooleanPropertyValue(LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS_PROPERTY, DEFAULT_LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS);

	public static final String USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE_PROPERTY = "USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE";
	
	public static final boolean DEFAULT_USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE = true;
	
	private static boolean USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE = Util.getBooleanPropertyValue(USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE_PROPERTY, DEFAULT_USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE);

	// Cache to record processes seen queued in the DB.  The value is false the first time a process is seen
	// and true once it has been seen more than once.
	// The key is of the same form as for processesThatEnded.
	private BoundedHashMap<String, Boolean> processesSeenQueuedInDBMoreThanOnce = new BoundedHashMap<String, Boolean>(PREVIOUSLY_QUEUED_PROCESS_CACHE_SIZE);
	
	//use a blocking queue to hold CC_PROCESS events that need to be processed.  this queue is drained by a private thread
	//there is a corresponding property to make this queue size configurable
	private static final String PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE_PROPERTY = "PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE";
	private static final int DEFAULT_PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE = 10000;
	private static int PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE = Util.getIntPropertyValue(PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE_PROPERTY, DEFAULT_PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE);
		
	//setting so we don't process processes that logically ended within this number of millis
	public static final String SUMMARIZE_MILLIS_DELAY_FOR_PROCS_PROPERTY = "SUMMARIZE_MILLIS_DELAY_FOR_PROCS";
	
	public static final int SUMMARIZE_MILLIS_DELAY_FOR_PROCS_DEFAULT = 1000;
	
	// same as SUMMARIZE_MILLIS_DELAY_FOR_PROCS_PROPERTY but configured as a static int
	public static int SUMMARIZE_MILLIS_DELAY_FOR_PROCS = Util.getIntPropertyValue(SUMMARIZE_MILLIS_DELAY_FOR_PROCS_PROPERTY, SUMMARIZE_MILLIS_DELAY_FOR_PROCS_DEFAULT);

	//Blocking queue where we put notification lists that need to be processed
	//this will get polled by a threadpool administered task
	//this is indeed a blocking queue so to block a logical caller if need be
	private BlockingQueue<List<SCCNotification>> eventsToProcess;
	
	private int queueMinRemainingCapacity;
	
	//Threadpool to hold tasks that will read events from queue and add start/end times to ProcessSummaryService.
	private ExecutorService executorService = Executors.newFixedThreadPool(1, new CCThreadFactory("ProcessSummaryServiceAsynchNotificationTask"));
	
	protected static Metrics metrics = new Metrics();
	
	//for determining whether a metric summary should be logged
	private static Calendar cal = Calendar.getInstance();
	private int hourMetricsLastShownFor = cal.get(Calendar.HOUR_OF_DAY);

	static
	{
		//use engine time zone instead of local machine's time zone
		cal.setTimeZone(CCTimeZones.getTimeZone(SCCAgent.getConfiguredTimeZoneId()));
	}

	private TenxDAO tenxDAO;
	
	private TenxDAO getTenxDAO()
	{
		if (tenxDAO == null)
		{
			final DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
			tenxDAO = daoFactory.getTenxDAO();
		}
		return tenxDAO;
	}

	protected boolean isEngineShuttingDown()
	{
		SCCAgent sccAgent = SCCAgent.getInstance();
		return sccAgent != null && sccAgent.isShuttingDown();
	}
	
	private void logAndResetProcessSummaryMetrics()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(Util.LINE_SEP).append("****** Process Summary Metrics for the Past Hour ******").append(Util.LINE_SEP);
		sb.append(metrics.getValuesAndReset());
		s_log.info(sb.toString());
		//we logged metrics - reset what hour we logged
		hourMetricsLastShownFor = cal.get(Calendar.HOUR_OF_DAY);
	}
	
	public static String getMetrics()
	{
		return metrics.getValues();
	}
	
	private void markProcessSeenQueuedInDb(long serverId, Process process)
	{
		String key = getProcessKey(serverId, process);
		
		// say we have not yet seen this process queued in DB more than once unless we have seen it
		// previously, in which case set it to true regardless of what it was previously (probably was false and we need to set to true)
		synchronized (processesSeenQueuedInDBMoreThanOnce)
		{
			Boolean seen = processesSeenQueuedInDBMoreThanOnce.get(key);
			processesSeenQueuedInDBMoreThanOnce.put(key, (seen != null) );
		}
	}
	
	private boolean hasSeenThisProcessQueuedInDbMoreThanOnce(long serverId, Process process)
	{
		String key = getProcessKey(serverId, process);
		Boolean seenMoreThanOnce;
		synchronized (processesSeenQueuedInDBMoreThanOnce)
		{
			seenMoreThanOnce = processesSeenQueuedInDBMoreThanOnce.get(key);
		}
		return (seenMoreThanOnce) == null ? false : seenMoreThanOnce.booleanValue();
	}

	public static Date getProcessCompletedDate(String key)
	{
		Date date;
		synchronized (processesThatEnded)
		{
			date = processesThatEnded.get(key);
		}
		return date;
	}
	
	public static void addToProcessesThatEnded(String key, Date endTime)
	{
		synchronized (processesThatEnded)
		{
			processesThatEnded.put(key, endTime);
		}
	}

	private static String getProcessKey(long serverId, Process process)
	{
		String nodeType = process.getNodeType() != null ? process.getNodeType().toString() : null;
		String procId = process.getProcessId();
		String processName = process.getProcessName();
		String origNode = process.getOrigNode();
		return getProcessKey(nodeType, serverId, procId, processName, origNode);
	}
	
	public static String getProcessKey(String nodeType, long serverId, String procId, String processName, String origNode)
	{
		if (NodeType.isB2BiNodeType(nodeType) || NodeType.isOSANodeType(nodeType))
		{
			// leave process name and orig node out of the key for b2bi and osa nodes
			processName = null;
			origNode = null;			
		}
		
		StringBuilder key = new StringBuilder(procId).append("*")
                .append(serverId).append("*")
                .append(processName).append("*")
                .append(origNode);

		return key.toString();
	}

	private ProcessSummaryService()
	{
		super("ProcessSummary");

		_seqGen = new CCSequenceGenerator(
				// CC_PROCESS
				"CC_PROCESS",
				// PROCESS_ID
				"PROCESS_ID",
				// CC_PROCESS_SEQ
				"CC_PROCESS_SEQ",
				// block size
				100);

		if (s_initializeSummaryRecordsFromExistingEvents)
		{
			if (!ProcessSummaryInitializer.processSummaryRecordsExist())
			{
				if (s_log.isDebugEnabled()) { s_log.debug("Constructor starting a ProcessSummaryInitializer to populate the CC_PROCESS table with process summary seed records"); }
				new ProcessSummaryInitializer(this, _seqGen).start();
			}
		}
		
		this.setDaemon(true);
		
		Object num = EventRepositoryConfigurator.getOrCreateEngineProperty(PROCESS_SUMMARY_THREADS, s_numWorkers);
			
		if(num != null) {
			try{
				Integer numworkers = Integer.valueOf(num + "");
				if(numworkers > 0 && numworkers <= 60) {
					s_numWorkers = numworkers;
				}
			}catch(Throwable t){
				s_log.warn("Invalid PROCESS_SUMMARY_THREADS parameter in engine.properties, use default value " + s_numWorkers);
			}
		}
		for(int i=0; i < s_numWorkers; i++) {
			new ProcessSummaryWorker("ProcessSummaryWorker-"+i).start();
		}
		s_log.info("Started " + s_numWorkers + " ProcessSummaryWorkers");
		
		
		// Make sure we observe console configuration changes
		EngineClusterEventMonitor.getInstance().addListener(this);
		
		//set up a task that drains the event receiving blocking queue
		int queueSize = getMaxNotificationQueueSize();
		eventsToProcess = new ArrayBlockingQueue<List<SCCNotification>>(queueSize, true);  //make it a FIFO queue
		queueMinRemainingCapacity = queueSize;

		Runnable handleUnprocessedEventsTask = new Runnable()
		{
			@Override
			public void run()
			{
				handleUnProcessedEvents();
			}
		};
		//start the processor task
		executorService.execute(handleUnprocessedEventsTask);
		
		start();
	}
	
	private final static int queuePollTimeoutSecs = 2;
	
	private void handleUnProcessedEvents()
	{
		while (!isEngineShuttingDown())
		{
			try
			{
				/*
				 * first check the time - if its time to log metrics, do so.
				 */
				cal.setTimeInMillis(System.currentTimeMillis());
				if (cal.get(Calendar.HOUR_OF_DAY) != hourMetricsLastShownFor)
				{
					logAndResetProcessSummaryMetrics();
				}
				/* 
				 * Pull a notification list from our queue and process it.
				 * this method will block until an item is ready or until the passed in wait time has expired
				 */
				List<SCCNotification> notifs = eventsToProcess.poll(queuePollTimeoutSecs, TimeUnit.SECONDS);
				if (notifs != null)
				{
					handleProcStartEndNotifications(notifs);
				}
			}
			catch (InterruptedException ie)
			{
				//keep polling until the engine shuts down
			}
			
		}
	}
	
	public int getProcessNotificationQueueSize()
	{
		return eventsToProcess.size();
	}
	
	public int getProcessNotificationQueueRemainingCapacity()
	{
		int remainingCapacity = eventsToProcess.remainingCapacity();
		debug("getProcessNotificationQueueRemainingCapacity  currentRemainingCapacity: " + remainingCapacity + "  min remaining capacity: " + queueMinRemainingCapacity);
		if (remainingCapacity < queueMinRemainingCapacity)
		{
			queueMinRemainingCapacity = remainingCapacity;
			// queue reached a new capacity low, log it
			s_log.info("ProcessSummaryService process notification queue reached a new capacity low: " + queueMinRemainingCapacity);
		}
		return remainingCapacity;
	}
	
	public int getProcessNotificationQueueMinRemainingCapacity()
	{
		return queueMinRemainingCapacity;
	}
	
	private int getMaxNotificationQueueSize()
	{
		int queueSize = PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE;
		//check to see if the configured size is at least double the number of managed nodes
		if (SCCAgent.getInstance() != null)
		{
			try
			{
				int managedNodeCount = SCCAgent.getInstance().getManagedNodeCount();
				
				int recommendedQueueSize = managedNodeCount + managedNodeCount;
				if (queueSize < recommendedQueueSize)
				{
					s_log.warn("PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE setting is below the recommended value of " + recommendedQueueSize + " (double the monitored server count)");
				}
			}
			catch (Exception ex)
			{
				s_log.warn("Unable to ensure the PROCESS_SUMMARY_SERVICE_NOTIFICATION_QUEUE_SIZE setting is large enough.  It should be double the monitored server count.");
			}
		}
		
		return queueSize;
	}
	
	private void debug(String msg)
	{
		if (s_log.isDebugEnabled())
		{
			s_log.debug(msg);
		}
	}
	
	public void keepProcessSummaryServiceInformed(List<SCCNotification> notifs)
	{
		if(notifs == null || notifs.size() == 0)
		{
			return;
		}
		
		debug("keepProcessSummaryServiceInformed  input notification count: " + notifs.size() + 
				"  current queue depth: " + eventsToProcess.size() + "  remaining capacity: " + eventsToProcess.remainingCapacity());
		if (notifs.size() == 1)
		{
			debug("keepProcessSummaryServiceInformed notification is " + notifs.get(0));
		}
		
		// if the queue is full, don't throw something away, just slow the callers down
		int currentRemainingCpacity = getProcessNotificationQueueRemainingCapacity();
		if (currentRemainingCpacity == 0)
		{
			debug("keepProcessSummaryServiceInformed ABOUT TO WAIT AND BLOCK CALLER BECAUSE NOTIFICATION QUEUE IS CURRENTLY FULL!!!!");
			s_log.warn("keepProcessSummaryServiceInformed ABOUT TO WAIT AND BLOCK CALLER BECAUSE NOTIFICATION QUEUE IS CURRENTLY FULL!!!!");
		}
		
		try
		{
			//add to the blocking queue, blocking if it is full
			eventsToProcess.put(notifs);
		}
		catch (InterruptedException e)
		{}
		
		debug("keepProcessSummaryServiceInformed returning.");
	}
	
	/** 
	 * dispatch processing of start/end event notifications
	 * 
	 * @param notifs
	 */
	private void handleProcStartEndNotifications (List<SCCNotification> notifs)
	{
		if(notifs == null)
		{
			debug("handleProcStartEndNotifications entered with null list!!!!!");
			return;
		}
		debug("handleProcStartEndNotifications entered with this many notifications to process: " + notifs.size());
		
		List<SCCNotification> startNotifs = new ArrayList(notifs.size());
		List<SCCNotification> endNotifs = new ArrayList(notifs.size());
		
		for (SCCNotification notif : notifs)
		{
			if (notif.getEventType() == 4 ||
				notif.getEventType() == 14 ||
				notif.getEventType() == 17 )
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
	
	public static void setInitializeSummaryRecordsFromExistingEvents(boolean initializeSummaryRecordsFromExistingEvents)
	{
		s_initializeSummaryRecordsFromExistingEvents = initializeSummaryRecordsFromExistingEvents;
	}
	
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
		if (SCCAgent.isNonEntityClusterEvent(e)) return;
		// Listen only for configuration changed on NodeType
		if (e.getTypeEnum() == com.ibm.cc.model.generated.ClusterEvent.Type.CONFIGURATION_CHANGED &&
				e.getChangedEntityDefinition() == NodeType.DEFINITION)
		{
			reset();
		}
	}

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
		return getProcessSummarizerClassName(nodeType.getId().intValue());
	}

	public String getProcessSummarizerClassName(int nodeTypeId)
	{
		synchronized (mapLocks)
		{
			if (_processSummarizerClassNamesByNodeTypeId == null)
			{
				refreshSummarizers();
	        }
			String className = _processSummarizerClassNamesByNodeTypeId.get(nodeTypeId);
			if (className == null)
			{
				switch (nodeTypeId)
				{
					case 1 :
						className = ConnectDirectSummarizer.class.getName();
						break;
					case 3 :
						className = SterlingFileGatewaySummarizer.class.getName();
						break;
					default :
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

	public ProcessSummarizer getProcessSummarizer(int nodeTypeId)
	{
		synchronized (mapLocks)
		{
			Class<ProcessSummarizer> summarizer = _processSummarizersByNodeTypeId.get(nodeTypeId);
			if (summarizer == null)
			{
				try
				{
					summarizer = ClassUtil.forName(getProcessSummarizerClassName(nodeTypeId));
				}
				catch (BaseException e)
				{
					s_log.error(e);
					try
					{
						summarizer = ClassUtil.forName(getDefaultSummarizerClassName(nodeTypeId));
					} catch (BaseException e1)
					{
						throw new BaseRuntimeException(e1);
					}
				}
				_processSummarizersByNodeTypeId.put(nodeTypeId, summarizer);
			}
			try
			{
				return (ProcessSummarizer)ClassUtil.newInstance(summarizer);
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

	public String getTransferSummarizerClassName(int nodeTypeId)
	{
		synchronized (mapLocks)
		{
			if (_transferSummarizerClassNamesByNodeTypeId == null)
			{
				refreshSummarizers();
			}
			String className = _transferSummarizerClassNamesByNodeTypeId.get(nodeTypeId);
			if (className == null)
			{
				className = getDefaultSummarizerClassName(nodeTypeId);
			}
			return className;
		}
	}

	private static String getDefaultSummarizerClassName(int nodeTypeId)
	{
		switch (nodeTypeId)
		{
			case 1 :
				return ConnectDirectSummarizer.class.getName();
			case 3 :
				return SterlingFileGatewaySummarizer.class.getName();
			default :
				return DefaultSummarizer.class.getName();
		}
	}

	public FileTransferSummarizer getTransferSummarizer(NodeType nodeType)
	{
		return getTransferSummarizer(nodeType.getId().intValue());
	}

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
					} catch (BaseException e1)
					{
						throw new BaseRuntimeException(e1);
					}
				}
				_transferSummarizersByNodeTypeId.put(nodeTypeId, summarizer);
			}
			try
			{
				return (FileTransferSummarizer)ClassUtil.newInstance(summarizer);
			}
			catch (BaseException e)
			{
				throw new BaseRuntimeException(e);
			}
		}
	}

	private void refreshSummarizers()
	{
		_processSummarizerClassNamesByNodeTypeId = new HashMap();
		_transferSummarizerClassNamesByNodeTypeId = new HashMap();
		_processSummarizersByNodeTypeId.clear();
		_transferSummarizersByNodeTypeId.clear();
		try
		{
			getTenxDAO().getSummarizers(_processSummarizerClassNamesByNodeTypeId, _transferSummarizerClassNamesByNodeTypeId);
			
		} catch(Exception e1)
		{
			throw new BaseRuntimeException(e1);
		}
	}

	  /**
     * Record process start times (this is called by the handleProcStartEndNotifications method).
     *
     * This is accomplished with a batch update for a set of 'start process events'.
     */
	public void recordProcessStart(Collection<?> events)
	{
		if (events == null || events.isEmpty())
		{
			return;
		}
		debug("recordProcessStart entered with event count of " + events.size());
		
		long t0 = System.currentTimeMillis();
		
		boolean error = false;
		
		DateFormat df = SCCNotification.getDateFormat();
		try
		{
			getTenxDAO().recordProcessStart(events, df);
		}
		catch(Throwable t) 
		{
			error = true;
			try
			{
				// SQL failures are retried below; only log other kinds of failures
				if (!(t instanceof BatchUpdateException)
						&& (!getTenxDAO().isDbDB2() || !(t instanceof SqlIntegrityConstraintViolationException))
						&& !(t instanceof SQLException))
				{
					s_log.error("Non-BatchUpdateException occurred recording process starts", t);
				}	
			}
			catch(Throwable t1) {
				EventUtil.showError(s_log, "Exception occurred trying to show whether or not a Non-BatchUpdateException occurred recording process starts in recordProcessStart()", t1);
			}			
		}
		
		if (error) 
		{
			// Retry one event at a time so a single bad event doesn't fail the whole batch.
			if (events.size() == 1)
			{
				// A single event failed to be inserted, so update the existing process instead.
				Object event = events.iterator().next();
				try
				{
					getTenxDAO().updateProcess(event, df);
				}
				catch (Exception e)
				{
					s_log.warn("Exception occurred invoking 10xDAO.updateProcess() for " + event, e);
				}									
			}
			else 
			{
				for (final Object event : events)  
				{
					List<Object> temp = new ArrayList<Object>(1);
					temp.add(event);
					recordProcessStart(temp);
				}
			}
		}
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

	public void notifyProcessEnded(List<?> events)
	{
		if (events == null || events.isEmpty())
		{
			return;
		}
		if (s_log.isDebugEnabled()) { s_log.debug("notifyProcessEnded invoked with " + events.size() + " events."); }
		debug("notifyProcessEnded entered with event count of " + events.size());		
		
		long t1 = System.currentTimeMillis();

		DateFormat dateFormat = SCCNotification.getDateFormat();
		int index = 0;
		int eventsLeftToProcess = events.size();
		while(eventsLeftToProcess > 0) 
		{
			int processCount = (eventsLeftToProcess > UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM) ? UPDATE_CC_PROCESS_BATCH_SIZE_MAXIMUM : eventsLeftToProcess;
			List<?> eventsSubList = events.subList(index, index + processCount);
			index += processCount;
			eventsLeftToProcess -= processCount;
			try
			{
				getTenxDAO().notifyProcessEnded(eventsSubList, dateFormat);
			}
			catch(Throwable t) 
			{
				EventUtil.logExceptionUnbatchSqlException(s_log, t, "notifyProcessEnded() Error:");
			}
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
	
	public static boolean isMSSQLdeadlock(Throwable t)
	{
		if (t instanceof SQLException)
		{
			SQLException sqle = (SQLException) t;
			DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
			if (dialect != null && dialect.equals(DatabaseDialect.SQLSERVER)) 
			{
				String msg = sqle.getMessage();
				// msg will look like this:
				// [Microsoft][SQLServer JDBC Driver][SQLServer]Transaction (Process ID 71) was deadlocked on lock resources with another process and has been chosen as the deadlock victim. Rerun the transaction.
				boolean msgIndicatesDeadlock = (msg != null && msg.toLowerCase().contains("chosen as the deadlock victim"));
				boolean errorCodeIndicatesDeadlock = sqle.getErrorCode() == 1205;
				if (s_log.isDebugEnabled())
				{
					s_log.debug("Incurred a SQL exception with MSSQL.  sqle.getMessage() = |" + msg + "|  sqle.getErrorCode() = " + sqle.getErrorCode() + "  sqle.getSQLState() = " + sqle.getSQLState());
					if (msgIndicatesDeadlock || errorCodeIndicatesDeadlock)
					{
						s_log.debug("It was a DB deadlock issue...  msgIndicatesDeadlock = " + msgIndicatesDeadlock + "  errorCodeIndicatesDeadlock = " + errorCodeIndicatesDeadlock);
					}
				}
				return msgIndicatesDeadlock || errorCodeIndicatesDeadlock; 
			}
		}
		
		return false;
	}
	
	@Override
	public void run()
	{
		while (!isEngineShuttingDown())
		{
			synchronized (this)
			{
				if (s_enabled && UnsummarizedProcessQueue.getInstance().readyForMore())
				{
					_unsummarizedProcessesExist = false;
					OperationMetric metric = null;
					if(ServiceLogger.GATHERER.isLoggable())
	                {
	                    metric = new OperationMetric();
	                    metric.startOperation("Service : " + this.getClass().getName(), false);
	                    ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
	                }
					Tenx.setUp();
					try
					{
						summarizeProcesses();
					} catch(Exception ex) 
					{
						EventUtil.logExceptionUnbatchSqlException(s_log, ex,
								"Unexpected exception in summarization process.");
					} finally
					{
						Tenx.tearDown();
						if (metric != null) 
	            {
							metric.stopOperation(1,false);
							ServiceLogger.GATHERER.gatherMetric(metric);
						}
					}
				}
				try
				{
					this.wait(_sleepInterval);
				} catch (InterruptedException e)
				{
				}
			}
		}
	}
	
	/**
	 * Looks up the processes that are waiting to be summarized and hands their IDs
	 * to the UnsummarizedProcessQueue, where the summarization workers pick them up.
	 * Called periodically from run().
	 */
	private void summarizeProcesses() throws Exception
	{
		long startt = System.currentTimeMillis();
		long summarizeMillisDelayForProcs = Util.getIntPropertyValue(SUMMARIZE_MILLIS_DELAY_FOR_PROCS_PROPERTY, SUMMARIZE_MILLIS_DELAY_FOR_PROCS_DEFAULT);
		int maxProcessesToSummarizeAtOnce = Util.getIntPropertyValue(MAX_PROCESSES_TO_SUMMARIZE_AT_ONCE_PROPERTY, DEFAULT_MAX_PROCESSES_TO_SUMMARIZE_AT_ONCE);
		
		List<Long> processIdList = getTenxDAO().getProcessIdsOfProcessesToSummarize(
				maxProcessesToSummarizeAtOnce, summarizeMillisDelayForProcs);
			
		long queryTime = System.currentTimeMillis() - startt;
		
		if (s_log.isDebugEnabled())
		{
			s_log.debug("summarizeProcesses() query took " + queryTime + " ms to return " + processIdList.size());
		}
		if (s_log.isDebugEnabled())
		{
			s_log.debug("summarizeProcess processIdList: " + processIdList);
		}

		//Enqueue this to the UnsummarizedProcessQueue.  Summarization Workers will take it from there 
		if(processIdList != null && !processIdList.isEmpty()) {
			UnsummarizedProcessQueue.getInstance().put(processIdList);
		}
		
	}
	
	/** 
	 *  For each queued and in progress process for this server, 
	 *  change the status to unknown.
	 * 
	 *  @param serverId
	 */
	public void setQueuedAndInProgressProcessesToUnknownStatus (long serverId)
	{
		// lock per server (or on this service when LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS is off)
		Object sync = LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS ? ServerUtil.getInfo((int) serverId) : this;
		
		synchronized (sync)
		{
			NodeServiceTableAdapter.getInstance().setQueuedAndInProgressProcessesToUnknownStatus(serverId);
		}
	}
	
	/**
	 * For each queued or in progress process for this server:
	 * 1) Update percent complete, bytes transferred, queue and status
	 * 2) If a DB record does not exist for the process, insert one
	 * 3) Mark queued or unknown processes as ended if they are no longer queued
	 * @param serverId server ID
	 * @param queuedProcesses Current queued processes
	 */
	public void updateQueuedProcesses(long serverId, Collection<ProcessInfo> queuedProcesses)
	{
		if (isEngineShuttingDown())
		{
			// Ignore queued processes updates when shutting down.
			return;
		}
		
		if (UPDATE_QUEUED_PROCESS_NEW_LOGIC)
		{
			updateQueuedProcessesNew(serverId, queuedProcesses);
			return;
		}
		
		// lock per server so concurrent updates for the same server don't interleave
		Object sync = LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS ? ServerUtil.getInfo((int) serverId) : this;
		
		synchronized(sync)
		{
			boolean error = false;
			Throwable errorThrowable = null;
			long t0 = System.currentTimeMillis();
			// For profiling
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
			// The key is the value of getProcessKey()
			
			Map<String, ProcessInfo> currentlyQueued = new HashMap<String, ProcessInfo>();
			
			// List of processes that are currently queued, but are not found in the DB
			// as queued.  
			List<ProcessInfo> newlyQueuedProcesses = new ArrayList<ProcessInfo>();
			
			if (queuedProcesses != null)
			{
				for (ProcessInfo process : queuedProcesses)
				{
					String key = getProcessKey(process.getNodeType(),
							process.getOrigNode(), process.getId(),
							process.getName());
					currentlyQueued.put(key, process);
	
					// Assume a process is newly queued until we find that it is already queued in the DB
					newlyQueuedProcesses.add(process);
				}
			}

			count1 = newlyQueuedProcesses.size();
			String manualSQL = "";
			PersistenceSession ps = PersistenceSession.currentSession();
			try
			{
				Expression isThisServer = Process.SERVER.append(Server.ID).isEqualTo(serverId);
				
				// Get all processes that exist in the DB for this server that are queued or in progress
				List<String> queuedOrInProgress = new ArrayList<String>(5);
				queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
				queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
				queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode());
				queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.USER_COMPLETED.getCode());
				queuedOrInProgress.add(com.ibm.cc.model.generated.Process.Status.SUMMARIZE_FAILED.getCode());

				Expression isQueuedOrInProgress = Process.STATUS.isIn(queuedOrInProgress);
				List<Process> previouslyPersistedProcesses;
				manualSQL = generateSQL(serverId);
				if(USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE) {
					ObjectQuery oq = Process.select();
					oq.setSQL(manualSQL);
					previouslyPersistedProcesses = oq.execute();
				}else {
					previouslyPersistedProcesses = Process.select().where(isThisServer.and(isQueuedOrInProgress)).execute();
				}
				t1 = System.currentTimeMillis();
				handleQueuedProcessesAlreadyPersisted(ps, serverId,	currentlyQueued, previouslyPersistedProcesses, newlyQueuedProcesses);
				count2 = newlyQueuedProcesses.size();
				t2 = System.currentTimeMillis();
					
				// locate processes that are currently queued and are not recorded as currently queued,
				// but are persisted and may be in a different state.

				t3 = System.currentTimeMillis();
				t4 = t3;
				if (!newlyQueuedProcesses.isEmpty())
				{
					// Create an expression that finds all processes in the DB which are not
					// currently queued
					List<Expression> processExpressions = new ArrayList<Expression>();
					for (ProcessInfo processInfo : newlyQueuedProcesses)
					{
						Expression isThisProcess = getSelectProcessExpression(isThisServer, processInfo);
						processExpressions.add(isThisProcess);
					}
					Expression nonqueuedExistingProcesses = processExpressions.get(0);
					for (int i = 1; i < processExpressions.size(); i++)
					{
						nonqueuedExistingProcesses = nonqueuedExistingProcesses.or(processExpressions.get(i));
					}
					manualSQL = generateSQL(serverId,newlyQueuedProcesses);
					t3 = System.currentTimeMillis();
					if(USE_MANUAL_QUERY_FOR_PROC_SUMMARY_SERVICE && manualSQL !=null && manualSQL.trim().length() >0 ) {
						ObjectQuery oq = Process.select();
						oq.setSQL(manualSQL);
						previouslyPersistedProcesses = oq.execute();
					}else {
						previouslyPersistedProcesses = Process.select().where(nonqueuedExistingProcesses).execute();
					}
					t4 = System.currentTimeMillis();
		
					handleQueuedProcessesAlreadyPersisted(ps, serverId, currentlyQueued, previouslyPersistedProcesses, newlyQueuedProcesses);
				}
				t5 = System.currentTimeMillis();
	
				count3 = newlyQueuedProcesses.size();
				
				// The set of currently queued procs that are seen in DB are now removed from newlyQueuedProcesses, 
				// so the only items that are still in newlyQueuedProcesses are the ones not seen in a DB.
				// So now just create those records.
				if (!newlyQueuedProcesses.isEmpty())
				{
					handleQueuedProcessesNotAlreadyPersisted(ps, serverId, newlyQueuedProcesses);
				}
				t6 = System.currentTimeMillis();
				ps.commit();				
			}
			catch(Throwable t)
			{
				error = true;
				errorThrowable = t;
				s_log.warn("Issue updating queued processes for server " + serverId + "  " + t);
				ps.close();
			}
			t7 = System.currentTimeMillis();
			
			if (error && queuedProcesses != null)
			{
				// Retry one process at a time so a single bad process doesn't fail the whole update.
				if (queuedProcesses.size() == 1)
				{
					EventUtil.showError(s_log, "Failed to update queued process - " + queuedProcesses.iterator().next(), errorThrowable);
				}
				else 
				{
					count4 = queuedProcesses.size();
					for (final Object event : queuedProcesses)  
					{
						List<ProcessInfo> temp = new ArrayList<ProcessInfo>(1);
						temp.add((ProcessInfo)event);
						updateQueuedProcesses(serverId, temp);
					}
				}
			}
			t8 = System.currentTimeMillis();
			if (t4 - t3 > MAX_TIME_TO_QUERY_FOR_NON_QUEUED_EXISTING_PROCS_WARNING)
			{
				s_log.warn("updateQueuedProcesses query time excessive: " + (t8 - t0) + " ms  t1-t0 = " + (t1 - t0) +
						"  t2-t1 = " + (t2 - t1) +  "  t4-t3 = " + (t4 - t3) + "  t5-t4 = " + (t5 - t4) +
						"  t6-t5 = " + (t6 - t5) + "  t8-t7 = " + (t8 - t7)+
						"  count1 = " + count1 + "  count2 = " + count2 + "  count3 = " + count3 + "  count4 = " + count4 + ", prevPersistedProcsSQL = "+manualSQL
						);
			}
			else if (s_log.isDebugEnabled())
			{
				s_log.debug("updateQueuedProcesses Total time: " + (t8 - t0) + " ms  t1-t0 = " + (t1 - t0) +
						"  t2-t1 = " + (t2 - t1) +  "  t4-t3 = " + (t4 - t3) + "  t5-t4 = " + (t5 - t4) +
						"  t6-t5 = " + (t6 - t5) + "  t8-t7 = " + (t8 - t7)+
						"  count1 = " + count1 + "  count2 = " + count2 + "  count3 = " + count3 + "  count4 = " + count4 + ", prevPersistedProcsSQL = "+manualSQL
						);
			}
		}
	}
	
	private String generateSQL(long serverId) {
		StringBuilder finalSql = new StringBuilder("SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID,  t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID,  t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME,  t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED,  t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER,  t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WHERE ");
		
		finalSql.append(" t0.SERVER_ID")
			.append(" = ")
			.append(serverId)
			.append(" AND ")
			.append(" t0.PROC_STATUS")
			.append(" IN (");
		finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode()).append("', ");
		finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode()).append("', ");
		finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.UNKNOWN.getCode()).append("', ");
		finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.USER_COMPLETED.getCode()).append("', ");
		finalSql.append("'").append(com.ibm.cc.model.generated.Process.Status.SUMMARIZE_FAILED.getCode()).append("')");
		return finalSql.toString();
	}


	private String generateSQL(long serverId, List<ProcessInfo> newlyQueuedProcesses) {
		StringBuilder finalSql = new StringBuilder(); 
		try {
			ArrayList<String> whereList=new ArrayList<String>();
			for (ProcessInfo processInfo : newlyQueuedProcesses)
			{
				String procId = processInfo.getId();
				String processName = processInfo.getName();
				String origNode = processInfo.getOrigNode();
				
				String whereServerId="";
				String whereProcID="";
				String whereProcName="";
				String whereOrigNode="";
				
				whereServerId = " t0.SERVER_ID = "+ serverId;

				if(procId == null) {
					whereProcID =" t0.PROC_ID IS NULL";
				}else if (procId.trim().length() > 0){
					whereProcID = "  t0.PROC_ID = '"+fixForSQL(procId)+"' ";
				}else {
					whereProcID = " t0.PROC_ID = ' '";
				}

				if(processName == null) {
					whereProcName =" t0.PROC_NAME IS NULL";
				}else if (processName.trim().length() > 0){
					whereProcName = "  t0.PROC_NAME = '"+fixForSQL(processName)+"' ";
				}else {
					whereProcName = " t0.PROC_NAME = ' '";
				}

				if(origNode == null) {
					whereOrigNode =" t0.ORIG_NODE IS NULL";
				}else if (origNode.trim().length() > 0){
					whereOrigNode = "  t0.ORIG_NODE = '" + fixForSQL(origNode)+"' ";
				}else {
					whereOrigNode = " t0.ORIG_NODE = ' '";
				}
				
				String aWhere = whereServerId +" AND "+ whereProcID +" AND "+ whereProcName +" AND "+ whereOrigNode;
				
				
				whereList.add(aWhere);
			}

			StringBuffer allWheres = new StringBuffer();
			if(whereList.size() > 0)
			{
				int i = 1; 
				for (String aWhere : whereList)
				{
					if (i > 1)
					{
						allWheres.append(" OR ");
					}
					allWheres.append("("); // add open paren before the next query
					allWheres.append(aWhere);
					allWheres.append(")"); // add close paren after the next query
					i++;
				}
				
				finalSql =finalSql.append("SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID,  t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID,  t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME,  t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED,  t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER,  t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WHERE ");
				finalSql = finalSql.append(allWheres);
			}
			else
			{
				finalSql =finalSql.append("SELECT t0.PROCESS_ID, t0.BYTES_TRANSFERRED, t0.CORRELATION_ID,  t0.CURRENT_STEP_NAME, t0.DURATION, t0.ENDED, t0.LAST_MESSAGE_ID,  t0.LAST_MESSAGE_TEXT, t0.NODE_TYPE_ID, t0.NUM_EVENTS, t0.NUM_TRANSFERS, t0.ORIG_NODE, t0.PARENT_ID, t0.PCT_COMPLETE, t0.PROC_ID, t0.PROC_NAME,  t0.QUEUE_NAME, t0.REMOTE_NODE, t0.RETURN_CODE, t0.SERVER_ID, t0.STARTED,  t0.STARTED_DAY, t0.STARTED_MONTH, t0.PROC_STATUS, t0.STEP_NAMES, t0.SUBMITTER,  t0.TAG1, t0.TAG10, t0.TAG2, t0.TAG3, t0.TAG4, t0.TAG5, t0.TAG6, t0.TAG7, t0.TAG8, t0.TAG9 FROM CC_PROCESS t0  WHERE ");
				finalSql =finalSql.append(" 1 = 2");
			}
		}catch(Throwable e) {
			s_log.warn("Unable to generate query :" +e);
		}
		
		String finalQuery = finalSql.toString();
		return finalQuery;
	}
	
	protected static String fixForSQL(String data) {
		if (data != null) {
			data = data.replace("'", "''");
		}
		return data;
	}
	
	private Expression getSelectProcessExpression(Expression isThisServer,
			ProcessInfo processInfo)
	{
		String nodeType = processInfo.getNodeType();
		String procId = processInfo.getId();
		String processName = processInfo.getName();
		String origNode = processInfo.getOrigNode();
		Expression isThisProcess = isThisServer.and(Process.PROCESS_ID.isEqualTo(procId));
		if (NodeType.isOSANodeType(nodeType))
		{
			// don't append any additional information other than the procId for osa nodes
			return isThisProcess;
		}
		
		isThisProcess = isThisProcess.and(Process.PROCESS_NAME.isEqualTo(processName));
		if (NodeType.isB2BiNodeType(nodeType))
		{
			// no need to append orig node for b2bi nodes
			return isThisProcess;
		}
		isThisProcess = isThisProcess.and(Process.ORIG_NODE.isEqualTo(origNode));
		return isThisProcess;
	}

	private void handleQueuedProcessesNotAlreadyPersisted(PersistenceSession ps, long serverId, List<ProcessInfo> newlyQueuedProcesses)
	{
		if (s_log.isDebugEnabled())
		{
			s_log.debug("updateQueuedProcesses for server " + serverId + " found queued processes not currently persisted: " + newlyQueuedProcesses);
		}
		
		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Server server = Server.findByKey(serverId);

		for (ProcessInfo newlyQueuedProcess : newlyQueuedProcesses)
		{
			// This is a newly queued process.
			Process process = getNewlyQueuedProcessInstance(cal, server, newlyQueuedProcess);
			
			for(long dvgId : getDvgIds(newlyQueuedProcess.getAllDvgs()))
			{
				process.addToDataVisibilityGroups(DataVisibilityGroup.findByKey(dvgId));
			}
			
			if (s_log.isDebugEnabled())
			{
				s_log.debug("updateQueuedProcesses for server " + serverId + " persisting new queued process: " + process);
			}
			ps.saveOrUpdate(process);
		}
	}

	private Process getNewlyQueuedProcessInstance(Calendar cal, Server server,
			ProcessInfo newlyQueuedProcess)
	{
		Process process = Process.newInstance();
		process.setNumEvents(0);
		if (server != null && server.getType() != null) {
			process.setNodeType(server.getType().getId());
		}
		process.setNumTransfers(0);
		String origNode = newlyQueuedProcess.getOrigNode();
		String procId = newlyQueuedProcess.getId();
		String procName = newlyQueuedProcess.getName();
		
		DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
		if (dialect != null && dialect.equals(DatabaseDialect.SQLSERVER)) 
		{
			// keep these values short on SQL Server
			origNode = StringUtil.truncateStringUTF8(origNode, 145);
			procId = StringUtil.truncateStringUTF8(procId, 145);
			procName = StringUtil.truncateStringUTF8(procName, 145);
		}

		process.setOrigNode(origNode);
		process.setProcessId(procId);
		process.setProcessName(procName);
		process.setRemoteNode(StringUtil.truncateStringUTF8(newlyQueuedProcess.getRemoteNode(), 255));
		process.setServer(server);
		// Set it to queued unless the queue name is EXEC or missing.
		if (newlyQueuedProcess.getQueue() == null || newlyQueuedProcess.getQueue().equalsIgnoreCase("EXEC"))
		{
			process.setStatus(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS);
		}
		else
		{
			process.setStatus(com.ibm.cc.model.generated.Process.Status.QUEUED);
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
	 * These processes have all been persisted previously.  For these processes
	 * we update status, percent complete, etc from what we found in calling
	 * the connector.
	 * @param ps
	 * @param serverId
	 * @param currentlyQueued Map containing all procs that are currently queued
	 * @param previouslyRecordedProcesses  Processes which are found in our DB which may need updates
	 * @param newlyQueuedProcesses Currently queued processes; those found in the DB are removed
	 */
	private void handleQueuedProcessesAlreadyPersisted(PersistenceSession ps, long serverId, Map<String, ProcessInfo> currentlyQueued,
			List<Process> previouslyRecordedProcesses, List<ProcessInfo> newlyQueuedProcesses)
	{
			for (Process previouslyRecorded : previouslyRecordedProcesses)
			{
				markProcessSeenQueuedInDb(serverId, previouslyRecorded);
				String nodeTypeStr = previouslyRecorded.getNodeType() != null ? previouslyRecorded.getNodeType().toString() : null;
				String key = getProcessKey(nodeTypeStr,
						previouslyRecorded.getOrigNode(),
						previouslyRecorded.getProcessId(),
						previouslyRecorded.getProcessName());
				ProcessInfo process = currentlyQueued.get(key);
				if (process == null)
				{
					// If the process is found in the DB as queued or unknown, but it is currently not
					// queued and has been seen in the DB before, mark it as ended.
					if ( (previouslyRecorded.isStatusQueued() || previouslyRecorded.isStatusUnknown())  
							&& 	hasSeenThisProcessQueuedInDbMoreThanOnce(serverId, previouslyRecorded)) 
					{
						previouslyRecorded.setStatus(com.ibm.cc.model.generated.Process.Status.ENDED);
						previouslyRecorded.setQueueName(null);
						
						ps.saveOrUpdate(previouslyRecorded);
					}
					continue;
				}
				newlyQueuedProcesses.remove(process);
				
				// ONLY update processes that are not yet marked to be summarized.
				if (!previouslyRecorded.isToBeSummarized())
				{
					previouslyRecorded.setPctComplete(getIntValue(process.getPercentComplete()));
					previouslyRecorded.setBytesTransferred(getLongValue(process.getBytesXferred()));
					previouslyRecorded.setQueueName(process.getQueue());
					if (process.getQueue() == null
							|| process.getQueue().equalsIgnoreCase("EXEC"))
					{
						previouslyRecorded.setStatus(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS);
					}
					else
					{
						previouslyRecorded.setStatus(com.ibm.cc.model.generated.Process.Status.QUEUED);
					}
					ps.saveOrUpdate(previouslyRecorded);
				}
			}


	}
	
	private static String getProcessKey(String nodeType, String origNode, String procId, String procName)
	{
		if (NodeType.isOSANodeType(nodeType))
		{
			return procId;
		}
		if (NodeType.isB2BiNodeType(nodeType))
		{
			StringBuilder builder = new StringBuilder();
			builder.append(procId);
			builder.append(":");
			builder.append(procName);
			return builder.toString();
		}
		StringBuilder builder = new StringBuilder();
		builder.append(com.ibm.saas.core.util.StringUtil.toString(origNode, true, false, true));
		builder.append(":");
		builder.append(procId);
		builder.append(":");
		builder.append(procName);
		return builder.toString();
	}
	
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
	
	public static void clearExsitingProcessesOrNot()
	{
		Object object = EventRepositoryConfigurator.getOrCreateEngineProperty(
				"IS_INITIALIZE_EXISTING_PROCESSES", false);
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
				EventUtil.showError(s_log, "Cannot truncate processes related tables ", t);
			}
			finally
			{
				EventRepositoryConfigurator.updateEngineProperty("IS_INITIALIZE_EXISTING_PROCESSES", false);
			}
		}
	}
	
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
		
		// The keys are of the form returned by getProcessKey()
		
		Map<String, ProcessInfo> currentlyQueuedProcessMap = new HashMap<String, ProcessInfo>();
		
		// List of processes that are currently queued, but are not found in the DB.
		// We create a copy so we can remove items from it if we see them in the DB
		Map<String, ProcessInfo> newlyQueuedProcesMap = new HashMap<String, ProcessInfo>();
		
		// The processes persisted in the DB
		Map<String, Process> persistedProcessMap = new HashMap<String, Process>();
		
		if (queuedProcesses != null)
		{
			for (ProcessInfo process : queuedProcesses)
			{
				String key = getProcessKey(process.getNodeType(),
						process.getOrigNode(), process.getId(),
						process.getName());
				currentlyQueuedProcessMap.put(key, process);
				newlyQueuedProcesMap.put(key, process);
			}
			count1 = queuedProcesses.size();
		}

		List<String> batchSQL = new ArrayList<String>();
		int[] results = null;
		
		ta = System.currentTimeMillis();
		
		Object sync = LIMIT_SYNCH_WHEN_UPDATING_QUEUED_PROCS ? ServerUtil.getInfo((int) serverId) : this;
		
		synchronized(sync)
		{
			tb = System.currentTimeMillis();
			try
			{	
				// Get the persisted processes for this server that match the queued processes
				t1 = System.currentTimeMillis();
				List<Process> persistedProcesses = getPersistedProcesses(serverId, queuedProcesses);
				t2 = System.currentTimeMillis();
				
				for (Process proc : persistedProcesses)
				{
					String key = getProcessKey(proc.getNodeType() != null ? proc.getNodeType().toString() : null, proc.getOrigNode(), proc.getProcessId(), proc.getProcessName());
					persistedProcessMap.put(key, proc);
					if (currentlyQueuedProcessMap.containsKey(key))
					{
						// Process is queued and persisted, remove from newlyQueuedProcesMap since it is not new
						newlyQueuedProcesMap.remove(key);
						if (!proc.isToBeSummarized())
						{
							String sql = generateUpdateProcessSQL(proc.getId(), currentlyQueuedProcessMap.get(key));
							batchSQL.add(sql);
						}
					}
					else
					{
						markProcessSeenQueuedInDb(serverId, proc);
						// Process is not currently queued, but is found in our table.
						// If it has been seen previously, then it has likely gone away and not marked complete
						// so we need to mark it complete now
						if (hasSeenThisProcessQueuedInDbMoreThanOnce(serverId, proc))
						{
							// mark process complete
							String sql = generateSetProcessEndedSQL(proc);
							batchSQL.add(sql);
						}
					}
				}
				t3 = System.currentTimeMillis();

				t4 = System.currentTimeMillis();
				if (batchSQL.size() > 0)
				{
					results = getTenxDAO().runSQL(batchSQL);
				}
				t5 = System.currentTimeMillis();
				
				persistNewlyQueuedProcesses(serverId, newlyQueuedProcesMap.values());
				t6 = System.currentTimeMillis();
			}
			catch (Throwable t)
			{
				EventUtil.showError(s_log, "UpdateQueuedProcessesNew for serverId " + serverId, t);
				if (results != null)
				{
					for (int index = 0; index < results.length; index++)
					{
						s_log.warn("UpdateQueuedProcessesNew serverId " + serverId + " query result = "  + results[index] + " for " + batchSQL.get(index));
					}
				}
			}
			finally
			{
				long t8 = System.currentTimeMillis();
				if ( (t8 - t0) > MAX_TIME_TO_UPDATE_PROCESS_DATA)
				{
					s_log.warn("updateQueuedProcessesNew for serverId " + serverId + "  Total time: " + (t8 - t0) + " ms, select persisted processes = " + (t2 - t1) +
							" ms,  DB connection = " + (t4 - t3) + " ms, update persisted processes = " + (t5 - t4) + " ms, persist new processes = " + (t6 - t5) + 
							" ms, Initialization = " + (ta - t0) + " ms, build batch SQL = " + (t3 - t2) + " ms,  wait on synch = " + (tb - ta) +
							" ms, queued process = " + count1);
				}
				else if (s_log.isDebugEnabled())
				{
					s_log.debug("updateQueuedProcessesNew for serverId " + serverId + "  Total time: " + (t8 - t0) + " ms, select persisted processes = " + (t2 - t1) +
							" ms,  DB connection = " + (t4 - t3) + " ms, update persisted processes = " + (t5 - t4) + " ms, persist new processes = " + (t6 - t5) + 
							" ms, Initialization = " + (ta - t0) + " ms, build batch SQL = " + (t3 - t2) + " ms,  wait on synch = " + (tb - ta) +
							" ms, queued process = " + count1);
				}
			}
		}
	}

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
		
		try
		{
			getTenxDAO().persistNewlyQueuedProcesses(serverId, values);
		}
		catch(Throwable t) 
		{
			EventUtil.showError(s_log, "Error in persistNewlyQueuedProcesses", t);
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

	private List<Process> getPersistedProcesses(long serverId,
			Collection<ProcessInfo> queuedProcesses) throws Exception
	{
		List<Process> processes = getTenxDAO().getPersistedProcesses(serverId, queuedProcesses);
		
		return processes;
	}
	
	private static String getSqlStringValue(String s)
	{
		String value = null;
		if (s != null)
		{
			value = "'" + fixForSQL(s) + "'"; 
		}
		return value;
	}
	
	private static String generateSetProcessEndedSQL(Process proc)
	{
		StringBuilder sql = new StringBuilder("UPDATE CC_PROCESS SET PROC_STATUS = '");
		sql.append(com.ibm.cc.model.generated.Process.Status.ENDED.getCode());
		sql.append("' WHERE PROCESS_ID = ");
		sql.append(proc.getId());
		
		return sql.toString();
	}
	
	private static String generateUpdateProcessSQL(long processId, ProcessInfo processInfo)
	{
		StringBuilder sql = new StringBuilder("UPDATE CC_PROCESS SET ");
		sql.append("PCT_COMPLETE = ").append(getIntValue(processInfo.getPercentComplete())).append(", ");
		sql.append("BYTES_TRANSFERRED = ").append(getLongValue(processInfo.getBytesXferred())).append(", ");
		String queueName = getSqlStringValue(processInfo.getQueue());
		sql.append("QUEUE_NAME = ").append(queueName).append(", ");
		String stepName = getSqlStringValue(processInfo.getStepName());
		sql.append("CURRENT_STEP_NAME = ").append(stepName).append(", ");
		String submitter = getSqlStringValue(processInfo.getSubmitter());
		sql.append("SUBMITTER = ").append(submitter).append(", ");
		String status = com.ibm.cc.model.generated.Process.Status.QUEUED.getCode();
		if (processInfo.getQueue() == null || processInfo.getQueue().equalsIgnoreCase("EXEC")) {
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
}
