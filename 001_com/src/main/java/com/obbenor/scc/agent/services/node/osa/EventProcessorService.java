package com.obbenor.scc.agent.services.node.osa;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.event.Event;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.commerce.cache.OperationMetric;
import com.ibm.saas.core.util.ObjectUtil;
import com.ibm.service.entry.scc.JmsLogger;
import com.ibm.service.entry.scc.ServiceLogger;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.event.UnprocessedEventService;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.NodeProcessActivityStatus;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.EventToCCNotifHelper;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.management.ListenerNotFoundException;

import org.w3c.dom.Document;

public class EventProcessorService extends AbstractServiceImpl implements EventProcessorServiceMBean, ConfigurationChangedListener
{
	protected static final Logger logger = Logger.Factory.getLogger("EventProcessorService");

    /* we'll use this to maintain a map of active -> eventProcessor
     * We intentionally don't use the database because we don't really want the active and assigned
     * event processors to be consistent until all NS's have acknowledged the reassignment.
     */
    private static Map<Server, Server> s_pendingAssignmentsByServer = new HashMap<Server, Server>();

	/**
	 * Gets an int property value, if not set returns the default value.
	 * 
	 * @param propertyName
	 * @param defaultValue
	 * @return
	 */
	private static int getIntPropertyValue(String propertyName, int defaultValue) {
		int returnValue = defaultValue;
		
		// The property is read once, when the static constants are set up, so changing it later
		// has no effect.
		String value = System.getProperty(propertyName, (defaultValue + ""));
		
		try {
			// A value that does not parse leaves returnValue at the default, since it was set to
			// that before the try. For example, "abc" and "-5" both yield the default, while "0"
			// is accepted.
			returnValue = Integer.valueOf(value);
			if (returnValue < 0) {
				logger.warn("Property value specified for " + propertyName + " was less than zero, using default value instead.");
				returnValue = defaultValue;
			}
		}
		catch(NumberFormatException e) {
			logger.error("Exception occurred trying to use property value specified for " + propertyName + ".  Value: " + value, e);
		}

		logger.info("Property " + propertyName + " value is " + returnValue);
		return returnValue;
	}
	
	/**
	 * Gets a boolean property value, if not set returns the default value.
	 * 
	 * @param propertyName
	 * @param defaultValue
	 * @return
	 */
	private static boolean getBooleanPropertyValue(String propertyName, boolean defaultValue) {
		boolean returnValue = defaultValue;
		
		String value = System.getProperty(propertyName, (defaultValue + ""));
		// Only "true", in any letter case, gives true. Any other value, including a typo, gives
		// false.
		returnValue = Boolean.valueOf(value);

		logger.info("Property " + propertyName + " value is " + returnValue);

		return returnValue;
	}
	
	/**
	 * Returns the current value of MULTI_THREAD_OSA_EVENT_PROCESSING property.  If property is
	 * true, then this indicates that we should store up events in one thread and then process
	 * them in another thread.  If false, then this is still single thread.
	 * 
	 * @return
	 */
	public static final String MULTI_THREAD_OSA_EVENT_PROCESSING_PROPERTY = "MULTI_THREAD_OSA_EVENT_PROCESSING";
	public static final boolean DEFAULT_MULTI_THREAD_OSA_EVENT_PROCESSING = false;
	
	private static final boolean MULTI_THREAD_OSA_EVENT_PROCESSING = getBooleanPropertyValue(MULTI_THREAD_OSA_EVENT_PROCESSING_PROPERTY, DEFAULT_MULTI_THREAD_OSA_EVENT_PROCESSING);
	private static boolean isMultiThreadOsaEventProcessing() {
		return MULTI_THREAD_OSA_EVENT_PROCESSING;
	}
	
	/*
	 * This represents the number of events we want to get at once (so that delete statement passed to database will
	 * not have too many parameters).  One total event is known to use up to two parameters,
	 * so don't want to get too many events at once.
	 */
	private static final String OSA_EVENTS_TO_GET_AT_ONCE_COUNT_PROPERTY = "OSA_EVENTS_TO_GET_AT_ONCE_COUNT";
	private static final int DEFAULT_OSA_EVENTS_TO_GET_AT_ONCE_COUNT = 500;
	private static final int OSA_EVENTS_TO_GET_AT_ONCE_COUNT = getIntPropertyValue(OSA_EVENTS_TO_GET_AT_ONCE_COUNT_PROPERTY, DEFAULT_OSA_EVENTS_TO_GET_AT_ONCE_COUNT);

	/*
	 * This represents the number of unprocessed events to queue up for processing after they are taken from the database.
     */
	private static final String OSA_EVENTS_TO_PROCESS_QUEUE_SIZE_PROPERTY = "OSA_EVENTS_TO_PROCESS_QUEUE_SIZE";
	private static final int DEFAULT_OSA_EVENTS_TO_PROCESS_QUEUE_SIZE_PROPERTY = 5000;
	private static final int OSA_EVENTS_TO_PROCESS_QUEUE_SIZE = getIntPropertyValue(OSA_EVENTS_TO_PROCESS_QUEUE_SIZE_PROPERTY, DEFAULT_OSA_EVENTS_TO_PROCESS_QUEUE_SIZE_PROPERTY);
	
	/*
	 * This represents the amount of time to sleep between processing of events that have been gathered from database
	 * and then queued up.  Only needs to be done if property MULTI_THREAD_OSA_EVENT_PROCESSING is true.  If not, code
	 * will not use this.
	 */
	private static final String TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS_PROPERTY = "TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS";
	private static final int DEFAULT_TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS = 5000;
	private static final int TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS = getIntPropertyValue(TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS_PROPERTY, DEFAULT_TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS);
	
	/*
	 * This represents the amount of time to sleep between getting unprocessed events from the database 
	 * if there were less unprocessed events than expected (less than value of OSA_EVENTS_TO_GET_AT_ONCE_COUNT). 
	 * Only needs to be done if property MULTI_THREAD_OSA_EVENT_PROCESSING is true.  If not, code
	 * will not use this.
	 */
	private static final String TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS_PROPERTY = "TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS";
	private static final int DEFAULT_TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS = 5000;
	private static final int TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS = getIntPropertyValue(TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS_PROPERTY, DEFAULT_TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS);

    /**
     * The pool has exactly two threads, one per long-running loop started in multi-thread mode.
     * Any further task would wait until one of those loops ends.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(2, new CCThreadFactory("EventProcessorService"));
	
	private BlockingQueue<Event> eventsToProcess;
	
	protected volatile boolean stopTasks = false;
	
	Timer taskScheduler = new Timer("EventProcessorServiceTS");
	
	private String serviceId = "EventProcessorService";
	
	private Integer hbCheckFrequency;

	private Integer historyCheckFrequency;

	private Integer eventsToProcessAtOnce;

	/**
	 * Registers the server reassignment listener when the class is loaded.
	 */
	static {
		// This runs once per class load, independent of instances. The constructor registers the
		// listener with the cluster monitor.
		new ReassignmentListener();
	}
	
	@Override
	protected void initService(String configDir, String fullPathToConfigFile) throws Exception
	{
		EngineClusterEventMonitor.getInstance().addListener(this);
		super.initService(configDir, fullPathToConfigFile);
		SCCAgentContext.setEventProcessorService(this);
	}
	
	@Override
	protected void startService(String xml) throws Exception
	{
		super.startService(xml);

		try
		{
			parseServiceDef(xml);
			
			setupListenerSupport();
			
			// run the task in the background and wait a little in case the NodeServiceTableAdapter isn't ready yet.
            scheduleTask(new HeartbeatCheckTask(), getHbCheckFrequency(), getHbCheckFrequency());
            
            //if processing events using separate threads...
            if (isMultiThreadOsaEventProcessing()) {
            	
            	//create queue to put up to x events into
            	int queueSize = getEventsToProcessQueueSize();
            	// The queue is bounded and fair, so waiting threads are served first-in first-out.
            	// The default of 5000 holds ten default batches of 500.
            	eventsToProcess = new ArrayBlockingQueue<Event>(queueSize, true);
            	
            	//have thread process events via queue at startup
            	Runnable handleUnprocessedEventsTask = new Runnable() {
            		public void run() {
            			try {
            				handleUnProcessedEvents();
            			}
            			catch(Throwable e) {
            				RecoverableDAO.showError(logger, "Exception occurred in handleUnProcessedEvents()", e);
            			}
            		}
            	};
            	executorService.execute(handleUnprocessedEventsTask);
            	
            	//have thread get unprocessed events and put them on queue at startup
            	Runnable getUnprocessedEventsTask = new Runnable() {
            		public void run() {
            			queueUnProcessedEvents();
            		}
            	};
            	executorService.execute(getUnprocessedEventsTask);
            }
            //else process serially - standard processing...
            else {
            	//start initial history Task.
	            scheduleTask(new GetHistoryTask(this,true), 0, GetHistoryTask.CATCH_UP_FREQUENCY);
            }
		}
		catch (Throwable e)
		{
			// Cleanup runs before the wrapped CDIS005E is thrown, so a failed start leaves no
			// scheduled tasks or listener behind.
			destroyService();//try and cleanup.
			throw new SCCException(new EngineMessage("CDIS005E"), e);
		}
	}
	
	protected void scheduleTask(TimerTask task, long delay, long period)
	{
		taskScheduler.schedule(task, delay, period);
	}
	
	protected static void debug(String message)
	{
		if (logger.isDebug())
		{
			logger.debug(message);
		}
	}
	
	@Override
    protected void stopService()
    {
		logger.info("stopService initiated...");
		stopTasks = true;

        // The executor is stopped before the timer is cancelled. It gets 4 seconds to finish on
        // its own, then is interrupted and given up to 60 more seconds.
        stopExecutor(executorService);
		
		taskScheduler.cancel();
		
		super.stopService();
		
		logger.info("stopService complete.");
    }
	
	private void stopExecutor(ExecutorService executorService) {
        logger.info("Stopping Executor...");
        synchronized(this)
        {
            executorService.shutdown();
            try
            {
                // Give running tasks a short time to finish before forcing them to stop.
                if (!executorService.awaitTermination(4000L, TimeUnit.MILLISECONDS))
                {
                    executorService.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!executorService.awaitTermination(60000L, TimeUnit.MILLISECONDS))
                        logger.warn("ExecutorService did not terminate");
                }
            }
            catch (InterruptedException ie)
            {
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
		// The service is stopped first, then the listener is removed and the MBean unregistered. A
		// failed unregister is only logged, so super.destroyService() always runs.
		stopService();
		teardownListenerSupport();
		try
		{
			getServer().unregisterMBean(jmxObjectName);
		}
		catch (Exception e)
		{
			logger.error(e);//at this point dont care to throw anything.
		}
        super.destroyService();
    }
	
	private boolean listenerSupportSetup = false;
	private EventBroadcaster eventBroadCaster = new EventBroadcaster();

	private void setupListenerSupport()
	{
		if (!listenerSupportSetup)
		{
			if (getRuleService() != null)
			{
				eventBroadCaster.addNotificationListener(getRuleService(), null, null);
			}
			// The flag is set even when no rule service exists yet. In that case a rule service
			// that appears later is not added until teardown and setup run again.
			listenerSupportSetup = true;
		}
	}
	
	private void teardownListenerSupport()
	{
		if (listenerSupportSetup)
		{
			try
			{
				eventBroadCaster.removeNotificationListener(getRuleService());
			}
			catch (ListenerNotFoundException e)
			{
			}
			listenerSupportSetup = false;
		}
	}
	
	private RuleServiceMBean getRuleService()
	{
		return SCCAgentContext.getRuleService();
	}
	
	private void parseServiceDef(String xml)
		throws Exception
	{
		this.serviceDef = xml;
		Document configuration = XMLUtil.getDocument(xml);
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
		serviceId = xpathHelper.getStringVal("/service/serviceId");
		hbCheckFrequency = xpathHelper.getInteger("/service/hbCheckFrequency");
		historyCheckFrequency = xpathHelper.getInteger("/service/historyCheckFrequency");
		eventsToProcessAtOnce = xpathHelper.getInteger("/service/eventsToProcessAtOnce");
		logger.info("EventProcessorService processed service definition...");
		logger.info("  hbCheckFrequency = " + hbCheckFrequency);
		logger.info("  historyCheckFrequency = " + historyCheckFrequency);
		logger.info("  eventsToProcessAtOnce = " + eventsToProcessAtOnce);
	}
	
	public String getName()
	{
		return getServiceId();
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public int getHbCheckFrequency()
	{
		return hbCheckFrequency;
	}

	public int getHistoryCheckFrequency()
	{
		return historyCheckFrequency;
	}

	public int getEventsToProcessAtOnce()
	{
		return eventsToProcessAtOnce;
	}
	

	private static final EngineMessage SERVER_IS_UP = new EngineMessage("CCTR033E");
	private static final EngineMessage SERVER_IS_DOWN = new EngineMessage("CCTR034E");
	
	public void broadcastServerStatusEvent(Server server, EngineMessage em)
	{
		SCCNotification notif = new SCCNotification(server);
		notif.setAttribute("nodeName", Server.getManager().getFullyQualifiedNodeId(server.getId().intValue()));
		notif.setNodeId(server.getName());
		notif.setNodeType(server.getType().getId().toString());
		notif.setMsgId(em.getKey());
		notif.setShortText(em.getMessage());
		notif.setEventType("5");
		notif.setDateTime();
		ServiceUtil.doMetadataProcessing(notif);
		notif.setMetadataApplied();
		ServiceUtil.doVisibilityGroupProcessing(notif);
		notif.setVisibilityGroupCriteriaApplied();
		broadcast(notif);
	}
	
	/**
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#isStartedOrAll()
	 */
	public int isStartedOrAll() {
		// The all-node-services state takes precedence over this service's own started state.
		if(SCCAgent.getInstance().isAllNodeServicesStarted())
			//return ALL is 1
			return 1;
		else if(this.isStarted())
			//return STARTED is 0
			return 0;
		else
			//return FALSE is -1
			return -1;
	}


	/**
	 * @param serverName
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#isStartedOrAll(java.lang.String)
	 */
	public int isStartedOrAll(String serverName) {
		// The server name is not used; the result is the same for every name.
		return this.isStartedOrAll();
	}
	
	@Override
	public Map<Integer, List<String>> getOsaServers() {
		Map<Integer, List<String>> osaServerByTypeMap = new HashMap<Integer, List<String>>();
		
		//get OSA servers
		List<ServerInfo> osaServers = ServerUtil.getOSAServers();
		
		//for each OSA server found create map by type and add in server info for this server
		for(ServerInfo serverInfo : osaServers) {
			// Names are grouped by type ID, in the order ServerUtil.getOSAServers() returns them.
			List<String> names = osaServerByTypeMap.get(serverInfo.getTypeId());
			if(names == null) {
				names = new ArrayList<String>();
				osaServerByTypeMap.put(serverInfo.getTypeId(), names);
			}
			names.add(serverInfo.getName());
		}
		
		return osaServerByTypeMap;
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getPropertiesAndNodeStatus(java.lang.String)
	 */
	public Map getPropertiesAndNodeStatus(String name) {
		Map map = new HashMap();
		// When the service is not started, an empty map is returned, not null.
		if(this.isStarted()){
			map.put("properties", getProperties(name));
			map.put("nodeStatus", getNodeStatus(name));
		}
		return map;
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getPropertiesNodeStatusLicenseAndProcessHighWaterMark(java.lang.String)
	 */
	public Map getPropertiesNodeStatusLicenseAndProcessHighWaterMark(String name) {
		Map map = new HashMap();
		if(this.isStarted()){
			map.put("properties", getProperties(name));
			map.put("nodeStatus", getNodeStatus(name));
			map.put("license", getServerLicense(name));
			map.put("procHighWaterMark", getProcessHighWaterMark(name));
			map.put("messages", getNodeMessages(name));
			map.put("nodeConfig", getManagementObjectTypes(name));
		}
		return map;
	}
	
	
	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getServerLicenseAndProcessHighWaterMark(java.lang.String)
	 */
	public Map getServerLicenseAndProcessHighWaterMark(String name) {
		// Unlike the other batch getters, this one does not check isStarted().
		Map map = new HashMap();
		map.put("license", getServerLicense(name));
		map.put("procHighWaterMark", getProcessHighWaterMark(name));
		return map;
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getNodeProcessActivityStatus(java.lang.String)
	 */
	public NodeProcessActivityStatus getNodeProcessActivityStatus(String name) {
		int executingProcs = getProcessesExecuting(name);
		int nonExecutingProcs = getProcessesNotExecuting(name);
		int maxExecutingProcs = getProcessHighWaterMark(name).getMax();
		int maxExecutingProcsOccurrence = getProcessHighWaterMark(name).getTimesReached();
		Date maxExecutingProcsLastOccurrence = getProcessHighWaterMark(name).getDateReached();
		NodeProcessActivityStatus npas = new NodeProcessActivityStatus(executingProcs, nonExecutingProcs, maxExecutingProcs, maxExecutingProcsOccurrence, maxExecutingProcsLastOccurrence);
		return npas;
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getLastPollDateTime(java.lang.String)
	 */
	public Date getLastPollDateTime(String name) {
		ServerInfo info = ServerUtil.getInfo(name);
		if(info != null)
			return info.getLastCheckIn();
		else
			return null;
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getDateTimeInLastRecordRetrieved(java.lang.String)
	 */
	public Date getDateTimeInLastRecordRetrieved(String name) {
		return this.getLastPollDateTime(name);
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getQueuedActivity(java.lang.String)
	 */
	public ProcessQueueData getQueuedActivity(String name) {
		ProcessQueueData queuedActivity=null;

		ServerInfo info = ServerUtil.getInfo(name);
		if(info != null){
			queuedActivity = new ProcessQueueData(name, info.getTypeId(), 1, logger);
		}
		
		return queuedActivity;
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getNodeStatus(java.lang.String)
	 */
	public NodeStatus getNodeStatus(String name) {
		ServerInfo info = ServerUtil.getInfo(name);
		if(info != null) {
			com.ibm.cc.model.generated.Server.Status status = info.getStatus();
			// Every status other than DOWN reports UP. An unknown name gives NEVER_CONTACTED.
			switch (status) {
				case DOWN: {
					return NodeStatus.DOWN;
				}
				default:
					return NodeStatus.UP;
			}
		} else {
			return NodeStatus.NEVER_CONTACTED;
		}
	}
	
	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getNodeMessages(java.lang.String)
	 */
	public Message[] getNodeMessages(String name) {
		// The array always has one element. It stays null for an unknown server, and getProperties
		// writes that as an empty message.
		Message[] messages = new Message[1];
		
		ServerInfo info = ServerUtil.getInfo(name);
		if(info != null) {
			messages[0] = new EngineMessage("CCTR133I", info.getStatusMessage());//message
		}

		return messages;
	}


	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getProperties(java.lang.String)
	 */
	public String getProperties(String name) {
		return getProperties(name, false);
	}
	
	/**
	 * @param name
	 * @return
	 * @see com.obbenor.scc.agent.services.node.NodeService#getTimeZone(java.lang.String) 
	 */
    public java.util.TimeZone getTimeZone(String name) {
    	TimeZone timeZone = null;
    	
    	//default
        timeZone = CCTimeZones.getDefault();
        
        //All other node services get the time zone defined on this system node.
        try{
            // Any failure leaves the default zone. The name is only used in the log message.
            String timeZoneId=SCCAgent.getConfiguredTimeZoneId();
            timeZone=CCTimeZones.getTimeZone(timeZoneId);
        }catch(java.lang.Throwable t){
        	logger.debug("Problem trying to return time zone for OSA server " + name, t);
        }
    	
        return timeZone;
    }

/**
 * @param name
 * @param previous
 * @return properties
 * @see com.obbenor.scc.agent.services.node.NodeService#getProperties(String name)
 */
public String getProperties(String name, boolean previous)
{
	// An unknown server yields just an empty service element. When previous is true, the previous
	// policies and event processor are used instead of the current ones, which gives the before
	// and after values for the audit entry.
	StringBuilder props = new StringBuilder();
	props.append("<").append("service").append(">");

	ServerInfo info = ServerUtil.getInfo(name);
	if(info != null)
	{
		addPropertyElement(props, "id", name);
		addPropertyElement(props, "serviceId", name);
		addPropertyElement(props, "nodeName", name);
		addPropertyElement(props, "serviceType", info.getTypeId()); //<serviceType>
		addPropertyElement(props, "notManaged", true);
		
		//get Server assignment policies
		if(NodeType.getSystemNodeTypeIds().contains(info.getTypeId()))
		{
			com.ibm.cc.model.generated.Server.ServerAssignmentPolicy sap = previous?info.getPreviousServerAssignmentPolicy():info.getServerAssignmentPolicy();
			if(sap != null)
			{
				addPropertyElement(props, "serverAssignmentPolicy", sap.getCode());//<serverAssignmentPolicy>
			}
		
			com.ibm.cc.model.generated.Server.ServerFailoverPolicy sfp = previous?info.getPreviousServerFailoverPolicy():info.getServerFailoverPolicy();
			if(sfp != null)
			{
				addPropertyElement(props, "serverFailoverPolicy", sfp.getCode());//<serverFailoverPolicy>
			}
		
			com.ibm.cc.model.generated.Server.ServerReassignmentPolicy srp = previous?info.getPreviousServerReassignmentPolicy():info.getServerReassignmentPolicy();
			if(srp != null)
			{
				addPropertyElement(props, "serverReassignmentPolicy", srp.getCode());//<serverReassignmentPolicy>
			}
		}
		else
		{
			// gets assigned event processor
			ServerInfo assignedEP = previous?info.getPreviousAssignedEventProcessor():info.getAssignedEventProcessor();
			if(assignedEP != null)
			{
				addPropertyElement(props, "assignedEPName", assignedEP.getName());//<assignedEPName>
			}
			
			com.ibm.cc.model.generated.Server.MonitoredSvrReassignPolicy policy = previous?info.getPreviousMonitoredServerReassignmentPolicy():info.getMonitoredServerReassignmentPolicy();
			if(policy != null)
			{
				addPropertyElement(props, "monServerReassignPolicy", policy.getCode());//<monServerReassignPolicy>
			}
		}

		//node status is "up" or "down" ...
		NodeStatus status = this.getNodeStatus(name);
		addPropertyElement(props, "nodeStatus", status);
		
		//Set node messages

		Message[] msgs = getNodeMessages(name);

		if (msgs != null && msgs.length > 0) {
			// Element names are numbered from zero: nodeMessage0, nodeMessage1, and so on.
			for(int i=0; i < msgs.length; i++)
			{
				Message msg = msgs[i];
	            addPropertyElement(
	            		props,
	            		"nodeMessage" + Integer.toString(i), 
	            		(msg != null && msg.getMessage() != null ? msg.getMessage() : ""));
			}
		}
		

	}

	props.append("</").append("service").append(">");

	return props.toString();
}

	/**
	 * Escapes the characters that are not allowed as-is in XML element text.
	 */
	private static String escapeXmlText(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Add a property element to the XML doc StringBuilder.
	 * @param props
	 * @param elementName
	 * @param value
	 */
	private void addPropertyElement(StringBuilder props,String elementName, Object value) {
		props.append("<").append(elementName).append(">")
			.append(escapeXmlText(String.valueOf(value)))
			.append("</").append(elementName).append(">");
	}	
	
    private List<Integer> getManagementObjectTypes(String name) {
		List<Integer> result = new ArrayList<Integer>();
		//TODO: implement
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.NodeService#getServerLicense(java.lang.String)
	 */
	public ServerLicense getServerLicense(String name)
	{
		// Not a valid activity for an event processor service.
		return null;//we have no license 
	}

	/**
	 * return  Number of process executing
	 * 
	 * @param name
	 * @return
	 */
	private int getProcessesExecuting(String name)
	{
		int procsExecuting=0;
		return procsExecuting;
	}

	/**
	 * return  Number of process not executing
	 * 
	 * @param name
	 * @return procsNotExecuting
	 */
	private int getProcessesNotExecuting(String name)
	{
		int procsNotExecuting=0;
		return procsNotExecuting;
	}

	/**
	 * return  ProcessHighWaterMark
	 * 
	 * @param name
	 * @return hwm
	 */
	public HighWaterMark getProcessHighWaterMark(String name)
	{
		HighWaterMark hwm = new HighWaterMark();
		return hwm;
	}

	protected void broadcast(SCCNotification notif)
	{
		if (logger.isDebug())
		{
			debug("Broadcasting the following notif to the ruleService: " + notif);
		}

		eventBroadCaster.sendNotification(notif);
	}

	@Override
	public NodeType getNodeType(String name){
		NodeType value = null;
		
		ServerInfo info = ServerUtil.getInfo(name);
		if(info != null) {
			int typeId = info.getTypeId();
			value = getNodeType(typeId);
		}
		
		return value;
	}

	@Override
	public NodeType getNodeType(int type){
		NodeType value = null;
		
		Tenx.setUp();
		try
		{
			value = NodeType.findByKey(type);
		}
		finally
		{
			Tenx.tearDown();
		}
		
		return value;
	}
	
    /**
     * This is what we pay attention to ... in terms of configuration changes.
     */
	public void onConfigurationChanged(ClusterEvent event)
	{
		// Only updates to Server entities are handled here; all other configuration changes are
		// ignored.
		if (event.getChangedEntityDefinition() == Server.DEFINITION && event.isUpdate())
		{	
			Server server = (Server) event.getChangedEntity();

			if ((!server.isLegacy()))
			{
				// Get user ID for display in Event.
				String userID = ServiceUtil.getLoginID();
				
				String nodeName = server.getName();
				String nodeType = server.getType().getId().toString();
				String nodeServiceObjectNameString = SCCAgent.getInstance().getNodeServiceObjectName(nodeName, nodeType).getCanonicalName();
				
				// A web-client change to a non-system node or to an event processor is broadcast
				// as CNCD032E. An audit entry with the old and new properties is written only
				// while the controller is active.
				if (event.isSourceWebClient() && (!server.isSystemNode() || server.isEventProcessor()))
				{
					// web client update
					EngineMessage msg = new EngineMessage("CNCD032E", nodeName, userID);
					ServiceUtil.broadcastEvent(this, 12, msg, "Node", "update",  nodeServiceObjectNameString, SCCAgent.getInstance());
					if (Controller.getInstance().isActive()) {
						// Log an audit entry too.
						SCCAgentContext.getAuditLogService().log(userID, ObjectTypes.SERVER, nodeName, OperationTypes.UPDATE, "CNCD032E", msg.getMessage(), getProperties(nodeName,true),getProperties(nodeName));
					}
				}
				else if (!server.isSystemNode() && (!event.isLocallyOriginated()))
				{
            		broadcastServerStatusEvent(server, server.getStatusEnum()==com.ibm.cc.model.generated.Server.Status.DOWN?
            				SERVER_IS_DOWN
            				: SERVER_IS_UP);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.agent.services.node.NodeService#getStatusBatch(java.lang.String, java.util.Set)
	 */
	@Override
	public Map<String, Object> getStatusBatch(String name, Set<String> methodsToCall) {
		Map<String, Object> returnData = new HashMap<String, Object>();
		
		//pre-load methods for performance
		Map<String, Method> methodMap = new HashMap<String, Method>();
		// getMethods includes inherited public methods. Only methods taking a single String are
		// kept, since they are invoked with the name.
		for(Method method : this.getClass().getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			if (params.length == 1 && params[0] == String.class) {
				methodMap.put(method.getName(), method);
			}
		}

		for(String methodName : methodsToCall) {
			try {
				// A name missing from the map, or a method that does not take a single String,
				// fails inside this try. It is logged, skipped, and has no key in the result.
				Method m = methodMap.get(methodName);
				Object value = m.invoke(this, name);
				returnData.put(methodName, value);
			}
			catch(Exception e) {
				// Log warning and continue to next method invocation.
				logger.warn("getStatusBatch() had exception invoking " + methodName + "  for NodeService " + name, e);
			}
		}
		
		return returnData;
	}

	@Override
	public String getHostName(String name) {
		return null;
	}

	@Override
	public String getApiPort(String name) {
		return null;
	}

	@Override
	public String[] getServerMetaDataArray(String name) {
		// Ten null entries.
		return new String[10];
	}
	

	protected void processHistory(List<Event> events)
		throws Throwable
	{
		if(logger.isDebug())
			debug("processHistory got this many events to process: " + events.size());
		
		UnprocessedEventService.getInstance();
		
		int heartbeatsReceived = 0;

		// An empty batch returns here without touching the database.
		if (!events.isEmpty())//give optimization away when zero
		{
			// Keep track of exactly which servers we heard from so we can update their 'last
			// check-in' date later on.  Note that we use a Set so that we don't have to keep check
			// to avoid duplicates.
			Set<Long> serversWeHeardFrom = new HashSet<Long>();

			// We are going to convert all events to SCCNotifications.  This list
			// will collect them and broadcast them all at the end.
	        List<SCCNotification> notifs = new ArrayList<SCCNotification>();
	        
	        Map<Long, List<Event>> componentStatusEventsByServerId = new HashMap<Long, List<Event>>();
	        Map<Long, Event> heartbeatEventsByServerId = new HashMap<Long, Event>();
	        Map<Long, Event> serverStatusEventsByServerId = new HashMap<Long, Event>();
	        
	        for (Event event : events)
			{
	        	// The count comes back as the return value because an int argument cannot be
	        	// updated in place.
	        	heartbeatsReceived = processEventMeasured(heartbeatsReceived, serversWeHeardFrom, notifs, componentStatusEventsByServerId, heartbeatEventsByServerId, serverStatusEventsByServerId, event);
	        }
	        
	        // Now, update component status' for this server.
	        if (!componentStatusEventsByServerId.isEmpty())
	        {
	        	ServerComponentManager compMgr = ServerComponentManager.getInstance();
	        	for (long serverId : componentStatusEventsByServerId.keySet())
	        	{
	        		compMgr.updateComponents((int)serverId, componentStatusEventsByServerId.get(serverId));
	        	}
	        }

	        // Handle Heartbeat events (if first one, will perform registration).
	        if (!heartbeatEventsByServerId.isEmpty())
	        {
	        	ServerComponentManager compMgr = ServerComponentManager.getInstance();
	        	for (long serverId : heartbeatEventsByServerId.keySet())
	        	{
	        		compMgr.updateComponents(serverId, heartbeatEventsByServerId.get(serverId));
	        	}
	        	
	        	// now that servers are updated, let's update servers table
	        	NodeServiceTableAdapter.getInstance().updateServers(heartbeatEventsByServerId.values());
	        }
	        
	        // next handle notifications about Service status change - e.g., Running, Down, etc.
	        if (!serverStatusEventsByServerId.isEmpty())
	        {
	    		// now that servers are updated, let's update servers table
	        	NodeServiceTableAdapter.getInstance().updateServers(serverStatusEventsByServerId.values());
	        }
	        
	        // Store and broadcast SCCNotifications for events that were converted to such.
	        storeAndBroadcastSCCNotifications(notifs);
	        
	        // remove all servers that were mentioned above.
	        serversWeHeardFrom.removeAll(heartbeatEventsByServerId.keySet());
	        serversWeHeardFrom.removeAll(serverStatusEventsByServerId.keySet());
	        		        
	        // update the lastCheckIn date for all servers received in this set of Events.
	        // (those that have been removed were handled above).
	        NodeServiceTableAdapter.getInstance().updateLastCheckIn(serversWeHeardFrom);

	        if (logger.isDebug())
	        {
		        // Print out some performance statistics
		        debug("Number of events received by GetHistoryTask this time: " + events.size());
		        debug("Number of hearbeat events received by GetHistoryTask this time: " + heartbeatsReceived);
		        debug("Number of SCCNotifications broadcast by GetHistoryTask this time: " + notifs.size());
		    }
		}
	}

	/*
	 * This wrapper is to provide eventProcessing internal performance metrics when that option is enabled,
	 * and records the end to end processing time along with them.
	 */
	private int processEventMeasured(int heartbeatsReceived, Set<Long> serversWeHeardFrom, List<SCCNotification> notifs, Map<Long, List<Event>> componentStatusEventsByServerId, Map<Long, Event> heartbeatEventsByServerId, Map<Long, Event> serverStatusEventsByServerId, Event event) {
		OperationMetric metric = null;
		// The metric is only created when the gatherer is loggable; otherwise it stays null and
		// nothing is recorded.
		if (ServiceLogger.GATHERER.isLoggable()) {
			metric = new OperationMetric();
			metric.startOperation("Service : GetHistoryTask.processEvent()", false, new String[] { Long.toString(event.getEventId()) });
			ServiceLogger.GATHERER.gatherMetricEntryLog (metric);
		}
		
		// The metric is closed in finally, so the measurement is recorded even when processEvent
		// throws.
		try {
			heartbeatsReceived = processEvent(heartbeatsReceived, serversWeHeardFrom, notifs,
					componentStatusEventsByServerId,
					heartbeatEventsByServerId, serverStatusEventsByServerId, event);
		}
		finally {
			if (metric != null) {
				metric.stopOperation(1, false, true);
				ServiceLogger.GATHERER.gatherMetric (metric);
				recordEndToEndMetricProcessingTime(event);
			}
		}
		return heartbeatsReceived;
	}
	
	private int processEvent(int heartbeatsReceived, Set<Long> serversWeHeardFrom, List<SCCNotification> notifs, Map<Long, List<Event>> componentStatusEventsByServerId, Map<Long, Event> heartbeatEventsByServerId, Map<Long, Event> serverStatusEventsByServerId, Event event) {		
		long serverId = event.getServerId();
		SCCNotification notif;

		// Keep track of the server ID
		serversWeHeardFrom.add(serverId);

		if (isHeartBeat(event))
		{
			// Only the last heartbeat per server in the list is kept, but every heartbeat is
			// counted. For example, three heartbeats from one server give a count of 3 and one
			// update.
			heartbeatEventsByServerId.put(serverId, event);
			heartbeatsReceived++;
		}
		else
		{
			// Anything but heartbeat - convert to SCCNotification so we can broadcast later.
			notif = EventToCCNotifHelper.toSCCEvent(Server.getManager(), event);
			// Some events may be too old to warrant processing; those are skipped here.
			if (NodeService.isLogDateOkay(notif, logger, null)) {
				try {
					ServiceUtil.doMetadataProcessing(notif);
					notif.setMetadataApplied();
					ServiceUtil.doVisibilityGroupProcessing(notif);
					notif.setVisibilityGroupCriteriaApplied();
					
					//pre-process via rules here too...
					NodeService.doRulePreProcessing(notif);
					
				} catch(Exception e) {
					// The event cannot be processed properly, so disregard it.
					logger.warn("Unable to process event.\nEvent: " + event + "\nReason: " + e.getMessage());
					// The event is dropped without being added to notifs. Processing of the rest
					// of the batch continues.
					return heartbeatsReceived;
				}
				
				notif.setLogCompleted();
				notif.setIsNeeded(true);
				notifs.add(notif);

				// A ServerStatus event is both stored as a notification and used for the status
				// updates below.
				if (isServerStatus(event))
				{
					// Events naming a component or service update that component's status;
					// events without either describe the status of the server itself.
					if (event.getString("component") != null
							|| event.getString("service") != null)
					{
						List<Event> componentStatusEvents = componentStatusEventsByServerId.get(serverId);
						if (componentStatusEvents == null)
						{
							componentStatusEvents = new ArrayList<Event>();
							componentStatusEventsByServerId.put(serverId, componentStatusEvents);
						}
						componentStatusEvents.add(event);
					}
					else
					{
						// The last server-level status event per server wins, just as with
						// heartbeats.
						serverStatusEventsByServerId.put(serverId, event);
					}
				}
			}
		}
		
		return heartbeatsReceived;
	}

	private void recordEndToEndMetricProcessingTime(Event event) {
		String eventProcessingOperationName = "Monitor : GetHistoryTask : processEvent";

		try {
			long started = 0L;
			String identifier = null;
			
			// The event is converted a second time only to get its ID and timestamp. A failure
			// here is logged and does not affect processing.
			SCCNotification notif = EventToCCNotifHelper.toSCCEvent(Server.getManager(), event);				
			identifier = Long.toString(notif.getID());
			started = notif.getDateTimeAsLong();

			EventNotification.recordEventProcessingTimeDifference (eventProcessingOperationName, started, identifier);			
		}
		catch (Exception ex) {		
			logger.warn ("Unexpected exception", ex);
		}

	}

	private boolean isHeartBeat(Event event)
	{
		// Both checks are null-safe and compare the event's "event" field exactly, with case
		// mattering.
		return (event != null ? "Heartbeat".equals(event.getString("event")) : false);
	}

	private static boolean isServerStatus(Event event)
	{
		return (event != null ? "ServerStatus".equals(event.getString("event")) : false);
	}
	
    /**
     * Take given list of notifications and parse them out as a batch.  Upon exception for any
     * individual entry, log it and throw exception.  Try inserting the notifications one by one
     * if there was a failure trying to persist them in bulk.
     * @param notifications
     */
	private void storeAndBroadcastSCCNotifications(List<SCCNotification> notifications)
			throws Throwable
	{
		if ((notifications != null) && (notifications.size() != 0))
		{
			try
	        {
	        	SCCNotificationDAO sccNotifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
	        	sccNotifDAO.insertNotification(notifications, true, null);
	        	
	        	// Broadcast individual SCCNotifications to the RuleService.
	            for (SCCNotification notif : notifications)
	            {
	            	// Broadcasting starts only after the insert call returns, so no notification
	            	// reaches the rule service before the insert of its batch has returned.
	            	broadcast(notif);
	            }
	        }
	        catch (Throwable e)
	        {
	        	RecoverableDAO.showError(logger,
	        			"Exception occurred when attempting insertion of " + notifications.size() + " event(s)", e);

	            if (notifications.size() > 1)
	            {
	            	logger.info("Retrying insertion of notifications that previously failed when trying to insert them all at once");
	            	for (int i=0; i < notifications.size(); i++)
	            	{
	    	        	// Each retry is a one-element batch, so each notification is inserted and
	    	        	// broadcast on its own. If one of them still fails, its exception escapes
	    	        	// this loop: the entries after it are not retried, and the error reaches
	    	        	// the caller.
	    	        	storeAndBroadcastSCCNotifications(notifications.subList(i, i+1));
	            	}
	            }
	            else
	            {
	            	// A lone notification that cannot be stored is not retried here; the caller
	            	// has to handle the failure.
	            	throw e;
	            }
	        }
		}
	}

	
	/**
	 * Record that the specified {@link Server} should be switched to the given event processor at
	 * the next opportunity.  The pending reassignments are applied by activatePendingReassignments().
	 * 
	 * @param server
	 * @param assignedEventProcessor
	 */
	protected static synchronized void addPendingReassignment(Server server, Server assignedEventProcessor)
	{
		// Entries are keyed by server, so a second reassignment recorded before activation
		// replaces the first.
		s_pendingAssignmentsByServer.put(server, assignedEventProcessor);
	}
	
	/**
	 * This uses the same class lock as addPendingReassignment, so the listener thread cannot
	 * change the map while these loops walk it.
	 */
	protected static synchronized void activatePendingReassignments()
	{
		if (!s_pendingAssignmentsByServer.isEmpty())
		{
			Tenx.setUp();
			try
			{
				PersistenceSession ps = PersistenceSession.currentSession();

				for (Server server : s_pendingAssignmentsByServer.keySet())
				{
					Server assignedEventProcessor = s_pendingAssignmentsByServer.get(server);
					// The update works on refetched copies of both servers inside this Tenx
					// session, not on the instances the listener captured when it recorded the
					// reassignment.
					server = server.refetch(false);
					assignedEventProcessor = assignedEventProcessor.refetch(false);
					server.setActiveEventProcessor(assignedEventProcessor);
					ps.saveOrUpdate(server);
				}

				ps.commit();

				ClusterEventMonitor monitor = EngineClusterEventMonitor.getInstance();

				// Notify any listeners after the commit so we don't send events out with bad db data.
				for (Server server : s_pendingAssignmentsByServer.keySet())
				{
					// One UPDATED configuration event is fired per reassigned server, and only
					// after the commit above.
					monitor.fireConfigurationChanged(ClusterEvent.configurationChanged(server, ClusterEvent.Action.UPDATED));
				}
			}
			finally
			{
				Tenx.tearDown();
			}
			
			// This is reached only when nothing above threw. If the commit or a refetch fails, the
			// pending entries stay in the map and are tried again on the next call.
			s_pendingAssignmentsByServer.clear();
		}
	}
	
	private static final class ReassignmentListener implements ServerReassignedListener
	{
		private ReassignmentListener()
		{
			EngineClusterEventMonitor.getInstance().addListener(this);
		}

		public void onServerReassigned(ClusterEvent e)
		{
			Server server = (Server)e.getChangedEntity();
			Server activeEventProcessor = server.getActiveEventProcessor();
			Server assignedEventProcessor = server.getAssignedEventProcessor();
			Server thisServer = Server.getInstance();

			// A server is queued only when this server is its active event processor, a different
			// server is assigned, and it is not legacy.
			if (   ObjectUtil.equals(activeEventProcessor, thisServer)
				&& !ObjectUtil.equals(assignedEventProcessor, thisServer)
				&& !server.isLegacy()
				)
			{
				addPendingReassignment(server, assignedEventProcessor);
			}
		}
	}



	private boolean isStopTasksRequested()
	{
		// A stop is reported when the service is stopping, or when an agent exists and is shutting
		// down. Without an agent only the service stop ends the queue loops.
		return stopTasks || (SCCAgentContext.getSCCAgent() != null ? SCCAgentContext.getSCCAgent().isShuttingDown() : false);
	}

    /*
     * This represents the number of events we want to get at once (so that delete statement passed to database will
     * not have too many parameters).  One total event is known to use up to two parameters,
     * so don't want to get too many events at once.
     */
    private static int getEventsCount()
    {
        // With the default of 500 events at two parameters each, a delete takes at most 1000
        // parameters.
        int count = OSA_EVENTS_TO_GET_AT_ONCE_COUNT;
        return count;
    }

    /*
	 * This represents the number of unprocessed events to queue up for processing after they are taken from the database.
	 */
    private static int getEventsToProcessQueueSize()
    {
        int size = OSA_EVENTS_TO_PROCESS_QUEUE_SIZE;
        return size;
    }
    
    private static int getTimeBetweenProcessingQueuedEvents()
    {
        int sleepTime = TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS;
        return sleepTime;
    }

    private static int getTimeBetweenGettingUnprocessedEvents()
    {
        int sleepTime = TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS;
        return sleepTime;
    }

    private void queueUnProcessedEvents() {
        if (logger.isDebug())
        {
            debug("queueUnProcessedEvents() thread started");
        }
        
        UnprocessedEventService upes = UnprocessedEventService.getInstance();
        OperationMetric metric = null;
        
        while (!isStopTasksRequested())
        {
            if (logger.isDebug())
            {
                debug("queueUnProcessedEvents() thread about to queue unprocessed events");
            }

            if (JmsLogger.GATHERER.isLoggable()) {
            	metric = new OperationMetric();
            	metric.startOperation("EventProcessorService : queueUnProcessedEvents getEvents", false, new String[] { });
            	JmsLogger.GATHERER.gatherMetricEntryLog (metric);
            }
            
            List<Event> events = upes.getEventsNewWay(getEventsCount());
            int unprocessedEventsCount = events.size();

            if (logger.isDebug())
            {
                debug("queueUnProcessedEvents() thread found " + unprocessedEventsCount + " unprocessed events to queue");
            }

            if (metric != null) {
            	metric.stopOperation(unprocessedEventsCount, false);
            	JmsLogger.GATHERER.gatherMetric(metric);

            	metric = new OperationMetric();
            	metric.startOperation("EventProcessorService : queueUnProcessedEvents queueEvents", false, new String[] { "newUnprocessedEvents", Integer.toString(unprocessedEventsCount), "existingUnprocessedEvents", Integer.toString(eventsToProcess.size())  });
            	JmsLogger.GATHERER.gatherMetricEntryLog (metric);
            }
            
            try {
                for (Event e : events) {
                	// put blocks while the queue is full. This holds the reader back until the
                	// processing thread drains the queue.
                	eventsToProcess.put(e);
                }
                
                if (metric != null) {
                	metric.stopOperation(unprocessedEventsCount, false);
                	JmsLogger.GATHERER.gatherMetric(metric);
                }
                
                // A full batch suggests more rows are waiting, so the next read happens at once.
                // For example, with the default 500, a read of 500 loops immediately, while a read
                // of 120 sleeps for TIME_BETWEEN_GETTING_UNPROCESSED_OSA_EVENTS ms.
                if (unprocessedEventsCount < getEventsCount()) {
                    if (logger.isDebug())
                    {
                        debug("queueUnProcessedEvents() thread going to sleep a while before seeing if there is more work to do");
                    }
                    
                    Thread.sleep(getTimeBetweenGettingUnprocessedEvents());
                }
            }
            catch (InterruptedException ignored) { 
                if (logger.isDebug()) { 
                	debug("queuedUnProcessedEvents() got InterruptedException"); 
                	ignored.printStackTrace(); 
                }
                
                if (metric != null) { 
            		metric.stopOperation(unprocessedEventsCount, false); 
            		JmsLogger.GATHERER.gatherMetric (metric); 
            	} 
            }
        }
        
        if (logger.isDebug()) 
        { 
        	debug("queueUnProcessedEvents() thread ended"); 
        }
	}

	private void handleUnProcessedEvents()
		throws Throwable
	{
		if (logger.isDebug())
        {
            debug("handleUnProcessedEvents() thread started");
        }
        
        OperationMetric metric = null;
        
        while (!isStopTasksRequested())
        {
        	if (logger.isDebug())
            {
                debug("handleUnProcessedEvents() thread about to deal with any queued unprocessed events");
            }

        	List<Event> events = new ArrayList<Event>(getEventsToProcessQueueSize());
        	// drainTo takes everything queued at this moment, which is at most the queue capacity,
        	// so the list is presized to that capacity.
        	int eventsToProcessCount = eventsToProcess.drainTo(events);
        	
        	if (logger.isDebug())
            {
                debug("handleUnProcessedEvents() thread found " + eventsToProcessCount + " unprocessed events queued");
            }
        	
            if (JmsLogger.GATHERER.isLoggable()) {
            	metric = new OperationMetric();
            	metric.startOperation("EventProcessorService : handleUnProcessedEvents processHistory", false, new String[] { "eventsToProcess", Integer.toString(eventsToProcessCount) });
            	JmsLogger.GATHERER.gatherMetricEntryLog (metric);
            }
            
            // Events are deleted only after processHistory returns. If it throws, the error is
            // logged, the drained events are not deleted, and the loop goes on.
            boolean processed = false;
            try {
                processHistory(events);
                processed = true;
            }
            catch (Throwable e) {
                RecoverableDAO.showError(logger, "Exception occurred in processHistory()", e);
            }
            
            if (metric != null) {
            	metric.stopOperation(0, false);
            	JmsLogger.GATHERER.gatherMetric(metric);
            	
            	metric = new OperationMetric();
            	metric.startOperation("EventProcessorService : handleUnProcessedEvents deleteEventsAsynchronously", false, new String[] { "eventsToProcess", Integer.toString(eventsToProcessCount) });
            	JmsLogger.GATHERER.gatherMetricEntryLog (metric);
            }
            
            if (processed) {
                UnprocessedEventService.getInstance().deleteEventsAsynchronously(events);
            }

            if (metric != null) {
            	metric.stopOperation(0, false);
            	JmsLogger.GATHERER.gatherMetric(metric);
            }
            
            // Pending reassignments are applied after every pass, even an empty one. They
            // therefore wait at most about one sleep period once recorded.
            activatePendingReassignments();
            
            // A pass that drained fewer events than the queue capacity sleeps. For example, with
            // the default capacity of 5000, draining 5000 events loops again at once, while
            // draining 40 sleeps for TIME_BETWEEN_PROCESSING_QUEUED_OSA_EVENTS ms.
            if (eventsToProcessCount < getEventsToProcessQueueSize()) {
	            try
	            {
	                if (logger.isDebug())
	                {
	                    debug("handleUnProcessedEvents() thread going to sleep a while before seeing if there is more work to do");
	                }
	                
	                Thread.sleep(getTimeBetweenProcessingQueuedEvents());
	            }
	            catch (InterruptedException ignored)
	            {
	                if (logger.isDebug())
	                {
	                    debug("handleUnProcessedEvents() got InterruptedException");
	                }
	                
	                ignored.printStackTrace();
	            }
        	}
            
        }
        
        if (logger.isDebug())
        {
            debug("handleUnProcessedEvents() thread ended");
        }
	}
	
}
