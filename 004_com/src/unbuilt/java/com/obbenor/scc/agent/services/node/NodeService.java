/*
 * Base class for agent node services. It reads per-service settings from an XML service definition
 * and tracks node status plus a small priority-indexed array of node messages. It acquires and
 * frees license and configuration slots, runs node work as tasks on a java.util.Timer, and
 * broadcasts status, command, license and statistic notifications through an event broadcaster.
 * That broadcaster feeds the rule service and an inner listener. The inner listener records DVG
 * names per process key in a ProcessTracker and fills per-DVG completed-process caches, which are
 * seeded from the database on first use. startService must parse the definition before it starts
 * the scheduler. stopTasks raises a flag that makes every scheduleTask overload drop new tasks
 * until startScheduler clears it and builds a fresh Timer.
 */
package com.obbenor.scc.agent.services.node;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.i18n.PriorityMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.Slot;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.agent.services.rule_v3.SCCEventHandler;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;

import org.w3c.dom.Document;

/**
 * Abstract Node Service
 */
public abstract class NodeService extends AbstractServiceImpl implements NodeServiceMBean {
    //Constants
    protected static final String BLANK = " ";
    protected static final String TWO_BLANKS = "  ";
    protected static final String COLON_BLANK = ": ";
    protected static final String COMMA = ",";
    protected static final String EMPTY_STRING = "";
    protected static final String PERIOD = ".";
    protected static final String DASH_BLANK = "- ";
    protected static final String MISSING_ORIG_NODE = "Missing origNode - ";
    protected static final String MISSING_PROC_ID = "Missing procId - ";
    protected static final String NO_NAME = "NoName";
    protected static final String LOG_EVENT_TO_DB_RETURNING = "LogEventToDB() returning";
    protected static final String LOG_EVENT_TO_D_B_GOT_AN_ERROR_LOGGING_THE_STAT_RECORD = "LogEventToDB() got an error logging the stat record - ";
    protected static final String LOG_EVENT_TO_D_B_GIVEN_THIS_MANY_NOTIFICATIONS_TO_LOG = "logEventToDB given this many notifications to log: ";
    protected static final String LOG_EVENT_TO_D_B_TO_AN_ERROR_LOGGING_A_BATCH_OF_NOTIFICATIONS = "logEventToDB to an error logging a batch of notifications: ";
    protected static final String EVENT_TYPE = "  Event type: ";
    protected static final String LOG_DATE_TIME = "  LogDateTime: ";
    protected static final String PROC = "  Proc#: ";
    protected static final String SEQ = "  Seq#: ";
    protected static final String LOG_EVENT_TO_D_B_EVENT_ID = "LogEventToDB  Event id: ";
    protected static final String PROC_HIGH_WATER_MARK = "procHighWaterMark";
    protected static final String LICENSE = "license";
    protected static final String NODE_STATUS = "nodeStatus";
    protected static final String PROPERTIES = "properties";
    protected static final String CONFIGURATION_SLOT = "Getting configuration slot.";
    protected static final String LICENSE_SLOT_SLOT_SIZE = "Getting license slot. slotSize=";
    protected static final String EXEC = "EXEC";
    protected static final String SET_UTC_DELTA_SECS_UTC_DELTA_OFFSET_SECONDS = "setUtcDeltaSecs() utcDelta.  offsetSeconds = ";
    protected static final String BROADCASTING_SERVER_IS_UP = "Broadcasting Server is up.";
    protected static final String NEW_STATUS_IS = ".  New Status is ";
    protected static final String OLD_STATUS_WAS = "Old status was ";
    protected static final String UNKNOWN = "Unknown";
    protected static final String NODE_TYPE = " NodeType=";
    protected static final String NO_CONFIGURATION_LICENSE_SLOT_AVAILABLE_INITIATED_STOPPING_OF_TASKS = "No configuration license slot available - initiated stopping of tasks.";
    protected static final String GETTING_CONFIGURATION_SLOT = ": Getting configuration slot.";
    protected static final String NO_LICENSE_SLOT_AVAILABLE_INITIATED_STOPPING_OF_TASKS = "No license slot available - initiated stopping of tasks.";
    protected static final String GETTING_LICENSE_SLOT_SLOT_SIZE = ": Getting license slot. slotSize=";
    protected static final String EQUALS_SIGNS = "- ==============================================";
    protected static final String NULL = "null";
    protected static final String MESSAGE_PRIORITY_TOO_LARGE = "Message priority too large.";
    protected static final String MINUTES_FOR = " minutes for ";
    protected static final String SCHEDULING_A_SYNCH_OBJECTS_TASK_TO_RUN_IN = "Scheduling a SynchObjectsTask to run in ";
    protected static final String THE_FOLLOWING_EVENT_TO_THE_COMPLETED_PROCESS_CACHE = "Adding the following event to the completed process cache: ";
    protected static final String ADDING_THE_FOLLOWING_EVENT_TO_THE_COMPLETED_PROCESS_CACHE = ": Adding the following event to the completed process cache - ";
    protected static final String INITIALIZING_THE_COMPLETED_PROCESS_CACHE_CACHE_SIZE = ": Initializing the completed process cache.  cacheSize=";
    protected static final String SYSTEM = "SYSTEM";
    protected static final String UNABLE_TO_RESUME_NODE_SERVICE = "Unable to resume node service ";
    protected static final String FIELD_REQUESTED_DOES_NOT_EXIST_MAX_FIELD_THAT_MAY_BE_SPECIFIED = "Field requested does not exist.  Max field that may be specified: ";

    /**
     * Replaced by initTracing with a logger named after the node id, so log output after tracing
     * is set up is attributed to the individual node.
     */
    protected Logger logger = Logger.Factory.getLogger(NodeService.class);
    /**
     * Timed around each broadcast and each database insert, and rendered as text by showMetrics.
     */
    public NodeMetrics metrics = new NodeMetrics();
    public NodePerformanceMetrics perfMetrics = new NodePerformanceMetrics();
    public GenerateDatabaseStats dbStats = GenerateDatabaseStats.getInstance();
    protected Thread dbStatsThread = new Thread(dbStats);
    /**
     * Created by startScheduler and cancelled by stopTasks. Every scheduleTask overload without a
     * Timer argument uses it, and destroyService drops it.
     */
    protected Timer taskScheduler;
    /**
     * Reset on every processServiceDefinition call to the agent value (250 when no agent exists),
     * then optionally overridden by the maxProcessQueueEventSize element.
     */
    private int maxProcessQueueEventSize = 0;
    /**
     * Reset like the queue size above (100 without an agent). The cache paths compare each
     * holder's size with it, so changing it makes getEvents rebuild the cache.
     */
    private int maxCompletedProcessCacheSize = 0;
    /**
     * Null means the definition did not set the value or set it to SYSTEM, in which case
     * getDontPopulateStatsTableXML reports SYSTEM.
     */
    private Boolean dontPopulateStatsTable = null;
    /**
     * For minVersionAge, versionCount and certificateExpiry, null means the value was absent or
     * not numeric, and the getters fall back to the agent's preference value.
     */
    public Integer minVersionAge = null;
    public Integer versionCount = null;
    /**
     * Holds SYSTEM when the definition omits it, and stays null only until the first definition
     * has been parsed.
     */
    public String synchObjectTime = null;
    private Integer certificateExpiry = null;
    /**
     * Completed-process holders keyed by DVG name. The null key is the group that receives every
     * ended event and is the one isProcessCompleted consults. Code that creates or replaces
     * holders synchronizes on this map.
     */
    protected Map<String, CompletedProcessData> completedProcessesMap = new HashMap<String, CompletedProcessData>();

    /**
     * Wall-clock milliseconds of the last setQueuedActivity call, or 0 if no snapshot has been
     * applied yet.
     */
    private long lastQueuedActivityUpdTime = 0;
    private ProcessQueueData queuedActivity;
    
    /**
     * Changed only inside setNodeStatus, which decides which messages to clear and which
     * notifications to broadcast on each transition.
     */
    private NodeStatus currentStatus = NodeStatus.NEVER_CONTACTED;
    /**
     * Built by clearNodeMessages with three entries indexed by message priority, so priorities 0
     * to 2 fit and larger ones are dropped by setNodeMessage.
     */
    private Message[] nodeMessages;
    /**
     * Both slots are freed before a new one is requested, when monitoring or management is
     * switched off, and in destroyService.
     */
    private Slot slot = null;
    private Slot configurationSlot = null;
    /**
     * Number of license units requested by getServerSlot. It starts at 1, and setSlotSize accepts
     * only positive values.
     */
    private int slotSize = 1;
    private ProcessSnapshot procSnapshot = new ProcessSnapshot();
    protected Date lastPollDateTime = null;
    protected Date dateTimeInLastRecordRetrieved = null;
    /**
     * One formatter shared by parseDate and both formatDate overloads. Each call sets its time
     * zone first, because the zone left by the previous call would otherwise apply.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");
    protected volatile boolean isManaged = false; //Set here in case config. service definition does not say anything.
    protected volatile boolean isMonitored = true;
    /**
     * Values of the serverMetaData1 to serverMetaData10 elements, stored at indexes 0 to 9 and
     * read back 1-based through getServerMetaData.
     */
    private String[] userData = new String[10];
    private String serviceType;
    private String serverID;
    public QueueLimitManager queueLimitManager = new QueueLimitManager(this);

    /**
     * Maps process keys built by getProcessId to the DVG names seen for that process. It is filled
     * from notifications and queue snapshots and pruned in setQueuedActivity.
     */
    private ProcessTracker processTracker = new ProcessTracker();
    /**
     * These wrappers expose processTracker. Keys are the processName.processId.origNode strings
     * built by getProcessId.
     */
    public List<String> getDvgAllProcessTracker(String procKey) {
        return processTracker.getDvgAll(procKey);
    }
    public List<String> setDvgProcessTracker(String procKey, List<String> dvgNames) {
        return processTracker.setDvg(procKey, dvgNames);
    }

    /**
     * Keys that have had exactly one removal request so far. The entry is dropped from the set
     * when the second request removes the process.
     */
    private Set<String> removalRequests = new HashSet<String>();
    /** 
     * Removes a process from the process tracker in two passes:
     * the first request for a key is only recorded, the second
     * request for the same key removes the entry.
     */
    public void removeProcessTracker(String procKey) {
        // setQueuedActivity calls this for each marked entry missing from a snapshot, so a tracked
        // process disappears only at the second such snapshot. The first request stays recorded
        // even if the process shows up again in between.
        if (removalRequests.contains(procKey)) {
            // a previous removal request was made for this process, so remove it now
            processTracker.remove(procKey);
            removalRequests.remove(procKey);
        }
        else {
            removalRequests.add(procKey);
        }
    }
    public void markForRemovalProcessTracker(String procKey) {
        processTracker.markForRemoval(procKey);
    }
    public List<ProcessTrackerEntry> getEntriesProcessTracker() {
        return processTracker.getEntries();
    }
    public List<ProcessTrackerEntry> getEntriesMarkedForRemovalProcessTracker() {
        return processTracker.getEntriesMarkedForRemoval();
    }

    public boolean isCanHaveFileAgents() {return false;}
    public boolean isMonitorAssociatedFileAgents() {return false;}
    
    /**
     * field is 1-based, so 1 reads userData[0] and 10 reads userData[9]. A field above the array
     * length of 10 is rejected with IllegalArgumentException.
     */
    public String getServerMetaData(int field) {
    	if (field>userData.length) {
    		throw new IllegalArgumentException(FIELD_REQUESTED_DOES_NOT_EXIST_MAX_FIELD_THAT_MAY_BE_SPECIFIED+(userData.length-1));
    	}
    	return userData[field-1];
    }
    
    public void setProcessSnapShot(ProcessSnapshot processSnapShot) {
    	procSnapshot = processSnapShot;
    }
    
    protected SCCEventBroadcaster eventBroadCaster = new SCCEventBroadcaster();
    /**
     * Node attributes backing most getters. Some getters return null, 0, false or a default when
     * it is unset, while others call it directly and so require it to be set first.
     */
    protected NodeAttributes na;
    
    public String getProtocol() {
      return na == null ? null : na.getProtocol();
    }  
    
    /**
     * The three polling hooks report to the agent only when an agent instance is registered in the
     * context, so they are silent no-ops otherwise.
     */
    public void pollingStart() {
    	if (SCCAgentContext.getSCCAgent()!=null) {
    		SCCAgentContext.getSCCAgent().pollingStart(getNodeId(), getNodeType(), getPollRate());
    	}
    }

    public void pollingEnd() {
    	if (SCCAgentContext.getSCCAgent()!=null) {
    		SCCAgentContext.getSCCAgent().pollingEnd(getNodeId(), getNodeType());
    	}
    }

    public void pollingUpdate() {
    	if (SCCAgentContext.getSCCAgent()!=null) {
    		SCCAgentContext.getSCCAgent().pollingUpdate(getNodeId(), getNodeType(), getLastPollDateTime(), getPollRate());
    	}
    }

      
    /**
     * Used as an index into NodeTypesCatalog.nodeTypes, to size and seed the completed-process
     * cache, and in the slot and checkpoint decisions.
     */
    public abstract int getNodeType();
	
    public abstract List<Object> executeNodeCommand(String command, boolean wait) throws NodeServiceException;

    /**
     * Volatile so that a pause or stop on one thread is seen by scheduling calls on the Timer
     * thread. pause and stopTasks set it, and only startScheduler clears it.
     */
    protected volatile boolean stopTasks = false;
    /**
     * Returns false in this class regardless of the isManaged field computed by
     * processServiceDefinition. Unless a subclass overrides it, startService deletes stored
     * configuration versions and getConfigurationSlot never requests a slot.
     */
    public boolean isManaged()
    {
        return false;
    }


    public boolean isMonitored()
    {
        return isMonitored;
    }

    
    public boolean isSecurePlusEnabled()
    {
        return na.isSecurePlusEnabled();
    }


    public int getSecurePlusVersion()
    {
        return na.getSecurePlusVersion();
    }

    
    /**
     * Defaults declare no manageable object types. An empty list from getManagementObjectTypes
     * also keeps getConfigurationSlot from asking for a configuration slot.
     */
    public Boolean isSupportsObjectManagement(int objectType)
    {
        return false;
    }

    
    public List<Integer> getManagementObjectTypes()
    {
        return new ArrayList<Integer>();
    }

    
    public CRUDAbility getCRUDAbility(int objectType)
    {
        CRUDAbility ability = new CRUDAbility();
        return ability;
    }

    
    public boolean isLicenseEnabled()
    {
        return na.isLicenseEnabled();
    }


    public String getNodeServiceClass()
    {
        return na == null ? null : na.getServiceClass();
    }
    
    public String getLastLicenseIdSuccessfullyPushed()
    {
      return na.getLastLicenseIdSuccessfullyPushed();
    }
    
    
    public String getLastLicenseVersionSuccessfullyPushed()
    {
      return na.getLastLicenseVersionSuccessfullyPushed();
    }

    
    public Date getLastLicensePushAttempt()
    {
      return na.getLastLicensePushAttempt();
    }
    
    
    public int getLastLicensePushRC()
    {
      return na.getLastLicensePushRC();
    }
    
    
    public String getLastLicensePushResults()
    {
      return na.getLastLicensePushResults();
    }

    
    public Date getLastLicenseValidateAttempt()
    {
      return na.getLastLicenseValidateAttempt();
    }
    
    
    public int getLastLicenseValidateRC()
    {
      return na.getLastLicenseValidateRC();
    }
    
    
    public String getLastLicenseValidateResults()
    {
      return na.getLastLicenseValidateResults();
    }

    
    public Date getLastLicenseSuccessfulPush()
    {
      return na.getLastLicenseSuccessfulPush();
    }
    
    
    public String getLicenseId()
    {
      return na.getLicenseId();
    }

    
    public String getLicenseVersion()
    {
      return na.getLicenseVersion();
    }    

    
    /**
     * Clears the license id and version and disables licensing on the attributes, then persists
     * the change through the agent under the current license-service user.
     */
    public void clearLicense()
    throws NodeServiceException
    {
      na.setLicenseVersion(null);
      na.setLicenseId(null);
      na.setLicenseEnabled(false);

      String userID = SCCAgentContext.getLicenseService().getCurrentUser();

      initiateNodeServiceUpdate(userID);      
    }
    
    
    public boolean isSupportsLicenseManagement()
    {
      return false;
    }

    
    /**
     * The access check comes before any attribute is touched, so a refused user leaves the push
     * attempt time unchanged. Both branches record result code 8 with a different message key, and
     * the outcome is then persisted through the agent.
     */
    public void pushLicense()
    throws NodeServiceException
    {
      String userID = SCCAgentContext.getLicenseService().getCurrentUser();

      boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(userID, getServiceId());

      if (!isAllowed)
      {
          Message mesg = new EngineMessage("CCTR085E", getServiceId(), userID);
          throw new NodeServiceException(mesg);
      }
      na.setLastLicensePushAttempt(new Date());
      
      if (!isSupportsLicenseManagement()) {
        na.setLastLicensePushResults((new EngineMessage("CCNS012E")).getMessage());
        na.setLastLicensePushRC(8);
      } else {
        na.setLastLicensePushResults((new EngineMessage("CCNS002E")).getMessage());
        na.setLastLicensePushRC(8);
      }
      
      initiateNodeServiceUpdate(userID);
    }

    
    /**
     * Works like pushLicense without the user access check: it records the attempt time, a message
     * and code 8, then persists through the agent.
     */
    public void validateLicense()
    throws NodeServiceException
    {
      String userID = SCCAgentContext.getLicenseService().getCurrentUser();
      
      na.setLastLicenseValidateAttempt(new Date());
      
      if (!isSupportsLicenseManagement()) {
        na.setLastLicenseValidateResults((new EngineMessage("CCNS012E")).getMessage());
        na.setLastLicenseValidateRC(8);
      } else {
        na.setLastLicenseValidateResults((new EngineMessage("CCNS002E")).getMessage());
        na.setLastLicenseValidateRC(8);
      }

      initiateNodeServiceUpdate(userID);
    }    
    
    
    /**
     * Sends the full current property set to the agent, which stores it on behalf of userID. An
     * SCCException is rethrown wrapped in NodeServiceException.
     */
    public void initiateNodeServiceUpdate(String userID)
    throws NodeServiceException
    {
      try
      {
        SCCAgentContext.getSCCAgent().updateNodeService(userID, getProperties());
      }
      catch (SCCException e)
      {
        throw new NodeServiceException(e);
      }
    }    


    /**
     * Parses month/day/year, comma, then 24-hour time, read in the node's own time zone, so the
     * same text yields different instants for nodes in different zones.
     */
    public Date parseDate(String date) throws ParseException {
        sdf.setTimeZone(getTimeZone());

        return sdf.parse(date);

    }
    
    public String formatDate(Date date) {
        return formatDate(date,getTimeZone());
    }

    /**
     * Because the formatter is shared, the zone passed here remains set until the next parse or
     * format call resets it.
     */
    public String formatDate(Date date, TimeZone tz) {
        sdf.setTimeZone(tz);

        return sdf.format(date);
    }
    
    public int getPollRate()
    {
        return na.getPollingRate();
    }

    public int getStatusPollRate()
    {
        return na.getStatusPollingRate();
    }
    
    public long getPollRateInMillis()
    {
        return na.getPollRateMillis();
    }

    
    public boolean isMetadataProcessingEnabled()
    {
        return na.isApplyMetadataRules();
    }

    
    /**
     * When no poll time has been set in memory, it is read from the stored checkpoint on every
     * call. That value is not cached into lastPollDateTime.
     */
    public Date getLastPollDateTime()
    {
        Date temp = lastPollDateTime;
        if (temp == null)
        {
            CheckPoint checkPoint = new CheckPoint(this);
            temp = checkPoint.getLastPollDateTime();
        }
        return temp;
    }
    
    
    /**
     * Also pushes the new time and poll rate to the agent through pollingUpdate.
     */
    public void setLastPollDateTime(Date date)
    {
        lastPollDateTime = date;
        pollingUpdate();
    }

    
    public boolean isStopTasksRequested()
    {
        return stopTasks;
    }
    

    public void setSlotSize(int size)
    {
        if (size > 0)
            slotSize = size;
    }
    

    /**
     * setupListenerSupport is guarded by listenerSupportSetup, so calling this and then
     * startService registers the listeners only once.
     */
    public void initService(String dir, String file)
    throws Exception
    {
        setupListenerSupport();
    }

    
    public void startBasicService(String serviceDefinition)
    throws Exception
    {
        // The broadcast below happens only when the base service reports state 3 after starting.
        super.startBasicService(serviceDefinition);
        
        if (getState() == 3)
        {
            Message msg = new EngineMessage(0, "CCNS041I", getServiceId());
            NodeNotification statusNotif = new StatusNotification(this, msg);
            broadcast(statusNotif);
        }
    }
    
    
    /**
     * The order matters. processServiceDefinition fills serverID, serviceType and the monitored
     * flag that the cleanup steps read, and startScheduler must run before tasks are scheduled
     * because a cancelled Timer cannot accept new tasks.
     */
    protected void startService(String serviceDef)
    throws Exception
    {
        super.startService(serviceDef);
        setNodeStatus(NodeStatus.NEVER_CONTACTED);
        processServiceDefinition(serviceDef);
        
        if (!isManaged())
        {
            // Clean up the configuration versions of this server
            NodeConfigServiceMBean config = SCCAgentContext.getNodeConfigService();
            // Removes stored configuration versions for this server id through the node
            // configuration service, if that service is available and an id was parsed.
            if (serverID != null && config != null) 
            	config.deleteVersions(serverID);
        }
        
        if (!isMonitored())
        {
            // Clean out the checkpoint if no longer monitored
            CheckPoint.delete(serviceType, serverID);
        }
                
        // Creates a new Timer and clears stopTasks, so this path also re-enables scheduling after
        // a pause or stop.
        startScheduler();
        clearNodeMessages();
        setupListenerSupport();
    }
    
    
    public boolean isBeingPaused = false;
    
    public boolean isBeingResumed = false;
    
    /**
     * Lock shared by pause and resume. Together with the two flags above it keeps one pause or
     * resume from starting while another is in progress.
     */
    public Object pauseResume = new Object();


    /**
     * Sets stopTasks before scheduling so that other work stops being queued. PauseNodeTask is
     * handed to taskScheduler directly because scheduleTask would drop it once stopTasks is true.
     */
    public void pause(Boolean user)
    {
        synchronized(pauseResume)
        {
            if (NodeStatus.PAUSED != getNodeStatus() && !isBeingPaused)
            {
                isBeingPaused = true;
                stopTasks = true;
                taskScheduler.schedule(new PauseNodeTask(this, user.booleanValue()), 0);
            }
        }
    }
    
    
    /**
     * Runs only when the node is currently PAUSED and no resume is in progress. fromWherePaused
     * picks the message key and decides whether the stored checkpoint is kept. startService then
     * rebuilds the scheduler before startTasks queues the regular tasks.
     */
    public void resume(Boolean fromWherePaused)
    {
        synchronized(pauseResume)
        {
            if (!isBeingResumed && NodeStatus.PAUSED == getNodeStatus())
            {
                isBeingResumed = true;
                EngineMessage msg = new EngineMessage(0, fromWherePaused.booleanValue() ? "CCNS023I" : "CCNS024I", getServiceId(), getLoginID());
                debugMessage(msg.getMessage());
                NodeNotification notif = new StatusNotification(this, msg);
                broadcast(notif);
                // Discards the checkpoint stored under the node type number and service id when
                // the caller does not want to continue from the paused position.
                if (!fromWherePaused)
                	CheckPoint.delete(Integer.toString(getNodeType()),getServiceId());
                try
                {
                	startService(serviceDef);
                    startTasks();
                    isBeingResumed=false;
                }
                catch (Exception e)
                {
                    logger.error(UNABLE_TO_RESUME_NODE_SERVICE + getServiceId(), e);
                }
            }
        }
    }
    

    /**
     * This method returns the integer value passed in as the age to delete outdated versions from the database.
     * if the minVersionAge was not found in the node service xml definition, this method pulls the value from the
     * agent's preferences settings.
     * 
     * @return int value of minVersionAge
     */
    public int getMinVersionAge()
    {
        return minVersionAge != null ? minVersionAge.intValue() : SCCAgentContext.getSCCAgent().getMinVersionAge();
    }

    /**
     * This method returns the minVersionAge value if it was specified in the node service xml definition.
     * 
     * @return the value of the minVersionAge field to be placed on the xml doc or the configuration document.
     *         If it was not specified in the node service xml definition, then the string SYSTEM is returned.
     */
    public String getMinVersionAgeXML()
    {
        if (minVersionAge != null)
            return String.valueOf(minVersionAge);

        return SYSTEM;
    }

    /**
     * This method returns the certificate expiry given in the node service xml definition.
     * If it was not found there, this method pulls the value from the agent's preferences settings.
     * 
     * @return int value of certificateExpiry
     */
    public int getCertificateExpiry()
    {
        return certificateExpiry != null ? certificateExpiry.intValue() : SCCAgentContext.getSCCAgent().getCertificateExpiry();
    }

    /**
     * This method returns the certificateExpiry value if it was specified in the node service xml definition.
     * 
     * @return the value of the certificateExpiry field to be placed on the xml doc or the configuration document.
     *         If it was not specified in the node service xml definition, then the string SYSTEM is returned.
     */
    public String getCertificateExpiryXML()
    {
        if (certificateExpiry != null)
            return String.valueOf(certificateExpiry);

        return SYSTEM;
    }

    public boolean isDontPopulateStatsTable() {
    	return false;
    }

    public String getDontPopulateStatsTableXML() {
        if (dontPopulateStatsTable == null)
            return SYSTEM;

        return Boolean.toString(dontPopulateStatsTable.booleanValue());
    }

    /**
     * This method returns the integer value passed in as the version count to keep in the database.
     * if the versionCount was not found in the node service xml definition, this method pulls the value from the
     * agent's preferences settings.
     * 
     * @return int value of versionCount
     */
    public int getVersionCount()
    {
        return versionCount != null ? versionCount.intValue() : SCCAgentContext.getSCCAgent().getVersionCount();
    }

    /**
     * This method returns the versionCount value if it was specified in the node service xml definition.
     * 
     * @return the value of the versionCount field to be placed on the xml doc or the configuration document.
     *         If it was not specified in the node service xml definition, then the string SYSTEM is returned.
     */
    public String getVersionCountXML()
    {
        if (versionCount != null)
            return String.valueOf(versionCount);

        return SYSTEM;
    }

    /**
     * This method returns the synchObjectTime value.  If this value was specified in the node service xml definition
     * then it is returned.  Otherwise, the agent's value is returned, or NEVER if there is no agent.
     * 
     * @return the value of the synchObjects time field to be used by the synch objects task
     */
    public String getSynchObjectTime()
    {
        SCCAgent agent = SCCAgentContext.getSCCAgent();
        if (agent == null)
        	return "NEVER";
        // Both null, before any definition is parsed, and SYSTEM fall back to the agent value. Any
        // other string, including an empty one, is returned unchanged.
        return ! SYSTEM.equals(synchObjectTime) && synchObjectTime != null ? synchObjectTime : agent.getSynchObjectTime();
    }

    /**
     * This method returns the synchObjectTime value.  If this value was specified in the node service xml definition
     * then it is returned.  Otherwise SYSTEM is returned.
     * 
     * @return the value of the synchObjects time field to be placed on the xml or configuration document or the string
     * SYSTEM if the value was not provided in the node service xml definition
     */
    public String getSynchObjectTimeXML()
    {
        // Returns the raw field. processServiceDefinition sets it to SYSTEM when the element is
        // absent, and it is null only before any definition has been parsed.
        return synchObjectTime;
    }
    

    public void processServiceDefinition(String xml)
    {
        // Both limits are reset from the agent, or to 100 and 250 without one, so removing the XML
        // element on a later update reverts to the agent value.
        maxCompletedProcessCacheSize = SCCAgentContext.getSCCAgent() == null ? 100 : SCCAgentContext.getSCCAgent().getMaxCompletedProcessesToCache();
        maxProcessQueueEventSize = SCCAgentContext.getSCCAgent() == null ? 250 : SCCAgentContext.getSCCAgent().getMaxProcessQueueEventSize();
        
        // read the settings of the node service currently being defined from its xml definition
        Document configuration = null;

        // Any exception from parsing or lookup ends processing silently. Settings not yet reached
        // keep their earlier values, while the two limits above have already been reset.
        try
        {
            
            configuration = XMLUtil.getDocument(xml);
    
            if (null != configuration )
            {
                CachedXPathHelper xpathHelper= new CachedXPathHelper(configuration);

                String s = xpathHelper.getStringVal("/service/certificateExpiry");
                
                // The same three-way handling applies to minVersionAge and versionCount. An absent
                // element gives null, so the agent default applies; blank text keeps the previous
                // value; non-numeric text gives null. For example, "30" gives 30, "abc" gives null
                // and "" leaves the value as it was.
                if (s != null)
                {
                    if (s.trim().length() > 0)
                    {
                        try
                        {
                            certificateExpiry = Integer.parseInt(s);
                        }
                        catch (Throwable t)
                        {
                            certificateExpiry = null;
                        }
                    }
                }
                else
                {
                    certificateExpiry = null;
                }

                s = xpathHelper.getStringVal("/service/minVersionAge");
                
                if (s != null)
                {
                    if (s.trim().length() > 0)
                    {
                        try
                        {
                            minVersionAge = Integer.parseInt(s);
                        }
                        catch (Throwable t)
                        {
                            minVersionAge = null;
                        }
                    }
                }
                else
                {
                    minVersionAge = null;
                }
                
                s = xpathHelper.getStringVal("/service/versionCount");
                if (s != null)
                {
                    if (s.trim().length() > 0)
                    {
                        try
                        {
                            versionCount = Integer.parseInt(s);
                        }
                        catch (Throwable t)
                        {
                            versionCount = null;
                        }
                    }
                }
                else
                {
                    versionCount = null;
                }
                
                synchObjectTime = xpathHelper.getStringVal("/service/synchObjectTime");

                if (synchObjectTime == null)
                {
                    synchObjectTime = SYSTEM;
                }
                
                // Unlike the three fields above, non-numeric text here throws
                // NumberFormatException. The outer catch absorbs it, and every later setting in
                // this method is then skipped.
                s = xpathHelper.getStringVal("/service/maxCompletedProcs");
                if (s != null && 0 != s.trim().length())
                    maxCompletedProcessCacheSize = Integer.parseInt(s);
                
                s = xpathHelper.getStringVal("/service/maxProcessQueueEventSize");
                if (s != null && 0 != s.trim().length())
                    maxProcessQueueEventSize = Integer.parseInt(s);

                // Managed means the notManaged element is not true and the agent allows at least
                // one configuration node. A service that ends up unmanaged gives its configuration
                // slot back at once.
                isManaged = !xpathHelper.getBooleanValue("/service/notManaged");
                if (isManaged)
                {
                    isManaged = SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() > 0;
                }
                if (!isManaged && configurationSlot != null)
                {
                	configurationSlot.free();
                	configurationSlot = null;
                }

                // Monitored follows the same pattern with notMonitored and the agent's
                // managed-node limit, and releases the license slot when false.
                isMonitored = !xpathHelper.getBooleanValue("/service/notMonitored");
                if (isMonitored)
                {
                    isMonitored = SCCAgentContext.getSCCAgent().getManagedNodeLimit() > 0;
                }
                if (!isMonitored && slot != null)
                {
                	slot.free();
                	slot = null;
                }
                
                // Get the Server MetaData
                for (int i=1; i<=10; i++)
                {
                	userData[i-1] = xpathHelper.getStringVal("/service/serverMetaData" + i);
                }
                
             // Get the type and id of this service
        		this.serviceType = xpathHelper.getStringVal("/service/serviceType");
        		this.serverID = xpathHelper.getStringVal("/service/serviceId");
        		
        		s = xpathHelper.getStringVal("/service/dontPopulateStatsTable");                
        		// Absent or SYSTEM, in any case, gives null. Any other text goes through
        		// Boolean.parseBoolean, so only "true" ignoring case yields true, and "yes" yields
        		// false.
        		dontPopulateStatsTable = s == null || SYSTEM.equalsIgnoreCase(s)? null: Boolean.valueOf(Boolean.parseBoolean(s));
               
            }
        }
        catch (Exception ignored) {}

    }
    
    //--- BEGIN    Completed Process Cache

    /**
     * Initializes the completed process cache (held in memory) with events coming directly from the database.
     */
    protected CompletedProcessData initCompletedProcessCache(String dvgName)
    {
        // Replaces any holder for this DVG with a new one, then seeds it from the database with
        // cacheOkay false so getEvents does not re-enter the cache path. Node type 1 doubles the
        // row limit (100 becomes 200), and node type 3 is seeded with nothing.
        CompletedProcessData completedProcesses;
        synchronized(completedProcessesMap)
        {
            completedProcesses = allocateNewCompletedProcessesHolder(dvgName); 
            int count = getMaxCompletedProcessesToCache();
            if (getNodeType() == 1)
                count += count;
            List<String> events;
            if (getNodeType() == 3)
                events = new ArrayList();
            else
                events = getEvents(dvgName, 4, count, false);
            for (String eventXML : events)
                completedProcesses.addToCompletedProcesses(eventXML);
        }
        return completedProcesses;
    }
    
    /**
     * Holds the map lock for the whole update. getProcessId throws a RuntimeException when the
     * event XML lacks processId or origNode, and in that case nothing is cached.
     */
    protected void addToCompletedProcessCache(StatisticNotification event)
    {
        synchronized(completedProcessesMap)
        {
            String eventXml = event.getEventXml();  
            if (logger.isDebug())
                logger.debug(THE_FOLLOWING_EVENT_TO_THE_COMPLETED_PROCESS_CACHE + eventXml);
        
            String processID = getProcessId(eventXml);
            // add event to each of its DVGs (get dvg-list from the ProcessTracker)
            List<String> eventDvgIDs = getDvgAllProcessTracker(processID);
            for (String dvgID : eventDvgIDs) {
                addToCompletedProcessCache(eventXml, processID, dvgID);
            }
            // also always add event to the null group
            addToCompletedProcessCache(eventXml, processID, null);
        }
    }
    
    /**
     * Callers hold the map lock. A missing holder is created empty rather than seeded from the
     * database, unlike initCompletedProcessCache.
     */
    private void addToCompletedProcessCache(String eventXML, String key, String dvgID) {
        CompletedProcessData completedProcesses = completedProcessesMap.get(dvgID);
        if (completedProcesses == null) {
            completedProcesses = allocateNewCompletedProcessesHolder(dvgID);
        }
        completedProcesses.addToCompletedProcesses(eventXML);
    }
    
    /**
     * Overwrites any existing holder for the DVG, sized to the current maximum.
     */
    protected CompletedProcessData allocateNewCompletedProcessesHolder(String dvgName)
    {
        int cacheSize = getMaxCompletedProcessesToCache();
        CompletedProcessData completedProcesses = new CompletedProcessData(cacheSize, logger);
        completedProcessesMap.put(dvgName, completedProcesses);
        return completedProcesses;
    }

    public List getCompletedProcesses()
    {
        return getCompletedProcesses(null);
    }
    /**
     * Reads through the cache path of getEvents, which builds the holder from the database on the
     * first request or after the maximum size has changed.
     */
    public List getCompletedProcesses(String dvgName)
    {
        List l = getEvents(dvgName, 4, getMaxCompletedProcessesToCache(), true);
        return l;
    }

    //---END    Completed Process Cache

    public int getMaxProcessQueueEventSize()
    {
        return maxProcessQueueEventSize;
    }

    /**
     * Reapplies the definition without restarting tasks. The returned flag tells the caller
     * whether the node is paused.
     */
    public boolean updateService(String xml)
    throws Exception
    {
        processServiceDefinition(xml);
        
        boolean paused = NodeStatus.PAUSED == getNodeStatus();
        return paused;
    }
    
    
    /**
     * Tasks are cancelled before the base service stops, so no task keeps running against a
     * stopped service.
     */
    protected void stopService()
    {
        stopTasks();
        
        super.stopService();
    }
    
    
    /**
     * Stops tasks, frees both slots, removes the broadcaster listener and unregisters the MBean.
     * An unregister failure is only logged, and base destruction still runs.
     */
    protected void destroyService()
    {
        stopService();
        
        if (slot != null)
        {
            slot.free();
            slot = null;
        }
        
        if (configurationSlot != null)
        {
            configurationSlot.free();
            configurationSlot = null;
        }

        teardownListenerSupport();

        try
        {
            getServer().unregisterMBean(jmxObjectName);
        }
        catch(Exception e)
        {
            logger.error(e);
        }
        taskScheduler = null;
        
        super.destroyService();
    }

    public boolean listenerSupportSetup = false;
    
    protected SCCNotificationDAO dao;
    
    /**
     * Registers the rule service only if one exists at setup time. NodeErrorListener is added each
     * time this guarded block runs.
     */
    protected void setupListenerSupport()
    {
        
    	if (!listenerSupportSetup)
        {
            if (getRuleService() != null)
            {
                eventBroadCaster.addNotificationListener(getRuleService(), null, null);
            }
            eventBroadCaster.addNotificationListener(new NodeErrorListener(), null, null);
            
            listenerSupportSetup = true;
        }
    }
    
    
    /**
     * Only the rule service listener is removed. ListenerNotFoundException is expected when no
     * rule service was present at setup.
     */
    protected void teardownListenerSupport()
    {
        if (listenerSupportSetup)
        {
            try
            {
                eventBroadCaster.removeNotificationListener(getRuleService());
            }
            catch (ListenerNotFoundException ignored)
            {
            }
            listenerSupportSetup = false;
        }
            
    }
    
    
    private RuleServiceMBean getRuleService()
    {
        return SCCAgentContext.getRuleService();
    }

    
    /**
     * Wraps delivery in the metrics broadcast timers, so the timing covers all listeners that run
     * synchronously during the broadcast.
     */
    public void broadcast(NodeNotification notif)
    {
        metrics.startBroadCast();
        notif.broadcast(eventBroadCaster);
        metrics.endBroadCast();
    }
    
    
    public void generateNodeCommandEvent(EngineMessage msg, String processID, String submitterID, String processName)
    {
        broadcast
        (
            new CommandNotification(this, msg.getKey(), msg.getMessage(), processID, submitterID, processName)
        );
    }
    
    
    public void generateNodeStatusEvent(String msgId)
    {
        broadcast
        (
            new StatusNotification(this, msgId)
        );
    }
    
    
    public void generateNodeStatusEvent(String msgId, EngineMessage message, String param1)
    {
        broadcast
        (
            new StatusNotification(this, msgId, message, param1)
        );
    }
    
    
    /**
     * Sends a statistic notification with event type "10" and empty process fields, carrying the
     * days left before expiry.
     */
    public void generateNodeLicenseEvent(EngineMessage msg, String expiryDays)
    {
        StatisticNotification notif = new StatisticNotification(this, "10", "", "", msg.getKey(), msg.getMessage(), "");
        notif.setDaysBeforeExpiry(expiryDays);
        broadcast(notif);
    }

    public long getLastQueuedActivityUpdTime() {
        return lastQueuedActivityUpdTime;
    }
    public ProcessQueueData getQueuedActivity()
    {
        return queuedActivity;
    }
    
    /**
     * The steps run in order: queue depths for monitored queues, the concurrent-process count, DVG
     * assignment per listed process, removal of finished tracker entries, and finally the update
     * timestamp.
     */
    public void setQueuedActivity(ProcessQueueData processQueueData)
    {
        queuedActivity = processQueueData;
        
        handleMonitoredQueues(processQueueData);
        
        setMaxConcurrentProcesses(queuedActivity.getProcessesExecuting());
        
       
        // iterate over the procs from the node service adding dvg names to each proc.
        // will find this information in ProcessTracker if currently being tracked
        List<ProcessInfo> processInfos = processQueueData.getProcessInfoList();
        for (ProcessInfo processInfo : processInfos) 
        {
            // Builds a notification for the process so the DVG rules can compute its visibility
            // groups, which are stored on the process info.
            SCCNotification notif = processInfo.getNotification(this);
            ServiceUtil.doVisibilityGroupProcessing(notif);
            processInfo.setDvgs(notif.getDvgValues());

            // also add all the tracked dvg names to the proc info
            ProcessTracker processTracker = getProcessTracker();
            ProcessTrackerEntry pte = processTracker.get(processInfo.getKey());
            // A process first seen in a snapshot is tracked and marked at once, so it is pruned
            // after it leaves the queue. Entries created by notifications are marked only when an
            // ended event arrives.
            if (pte != null) {
                // we have this entry in the ProcessTracker
                pte.setDvg(notif.getDvgValues());
                processInfo.setAllDvgs(pte.getDvgs());
            }
            else {
                // this process was not found in ProcessTracker,
                // so add it with the dvg names of its notification
                setDvgProcessTracker(processInfo.getKey(), notif.getDvgValues());
                processInfo.setAllDvgs(notif.getDvgValues());
                // mark it for removal so that it is removed once it is no longer found in the queue
                pte = processTracker.get(processInfo.getKey());
                pte.setMarkedForRemoval(true);
            }
        }

        // clean-up the processTracker entries marked for removal that are no longer in the queue
        List<ProcessTrackerEntry> procsMarkedForRemoval = getEntriesMarkedForRemovalProcessTracker();
        // Removal takes two passes through removeProcessTracker, so a marked key absent from this
        // snapshot is only recorded now and is removed at the next absent snapshot.
        Set<String>  procKeys = processQueueData.getProcessInfoKeys();
        for (ProcessTrackerEntry pte : procsMarkedForRemoval) {
            String key = pte.getID(); 
            if (!procKeys.contains(key)) {
                removeProcessTracker(key);
            }
        }
        
        lastQueuedActivityUpdTime = System.currentTimeMillis();
    }
    
    /**
     * Applies an empty snapshot through the normal path, so depths drop and marked tracker entries
     * receive removal requests.
     */
    public void clearQueuedActivity() {
        ProcessQueueData pqd = new ProcessQueueData(getNodeId(), getNodeType(), 1, logger);
        setQueuedActivity(pqd);
    }
    
    /**
     * Worked example: with valid queues A and B and processes in A, A and C, the depths become
     * A=2, B=0 and C=1. All three are reported, so an emptied valid queue is explicitly reported
     * as 0.
     */
    private void handleMonitoredQueues(ProcessQueueData processQueueData) {
        List<MonitoredQueueInfo> monitoredQueueInfoList = getMonitoredQueueList();
        if (monitoredQueueInfoList.size() > 0) {
            // do work if there are monitored queues defined
            Map<String, Integer> queueDepth = new HashMap<String, Integer>();
            // Get the list of valid known queue names -- if a queue does not exist the depth is zero.
            List<String> validQueues = na.getQueueNames();
            for (String queueName : validQueues) {
                queueDepth.put(queueName, 0);
            }
            // get of all the process that are in a queue, for each apply it to the queue depth
            List<ProcessInfo> processInfos = processQueueData.getProcessInfoList();
            for (ProcessInfo processInfo : processInfos) {
                String queueName = processInfo.getQueue();
                // Process queue names are normalized through the node attributes before lookup,
                // while the valid names from the attributes are used as given.
                String normalizedQueueName = getNormalizedQueueName(queueName);
                Integer currentDepth = queueDepth.get(normalizedQueueName);
                if (currentDepth == null) {
                    // This queueName is not a validQueue, so this is its first process
                    currentDepth = new Integer(1);
                }
                else {
                    currentDepth = new Integer(currentDepth + 1);
                }
                // enter queue depth (also for non-valid queues so that behavior is correctly handled)
                queueDepth.put(normalizedQueueName, currentDepth);
            }
            // allow the QueueLimitManager to process the depth values
            Set<String> queueSet = queueDepth.keySet();
            for (String queueName : queueSet) {
                queueLimitManager.updateQueueInfo(queueName, ((Integer) queueDepth.get(queueName)).intValue());
            } 
        }
        
    }

    /**
     * Normalizes the passed-in queue name using the node attributes.
     * @param queueName
     * @return normalized queue name, or same as queueName if there are no node attributes
     */
    public String getNormalizedQueueName(String queueName)
    {
        return na == null? queueName: this.na.getNormalizedQueueName(queueName);
    }


    public Notification getProcessQueue()
    {
        return null;
    }

    
    /**
     * Process counts are 0 until the first snapshot arrives. The maximum and its occurrence data
     * come from the high-water mark, which is a fresh empty one when no attributes are set.
     */
    public NodeProcessActivityStatus getNodeProcessActivityStatus()
    {
        int executingProcs = queuedActivity == null ? 0 : queuedActivity.getProcessesExecuting();
        int nonExecutingProcs = queuedActivity == null ? 0 : queuedActivity.getProcessesNotExecuting();
        int maxExecutingProcs = getProcessHighWaterMark().getMax();
        int maxExecutingProcsOccurrence = getProcessHighWaterMark().getTimesReached();
        Date maxExecutingProcsLastOccurrence = getProcessHighWaterMark().getDateReached();
        
        NodeProcessActivityStatus npas = new NodeProcessActivityStatus(Integer.valueOf(executingProcs),
                Integer.valueOf(nonExecutingProcs), Integer.valueOf(maxExecutingProcs),
                Integer.valueOf(maxExecutingProcsOccurrence), maxExecutingProcsLastOccurrence);
        return npas;
    }

    
    /**
     * Base implementation refuses to start a node and always throws. Subclasses that can start
     * nodes override it.
     */
    public void startNode(String options)
    throws NodeServiceException
    {
        throw new NodeServiceException(new EngineMessage("CCNS002E"));
    }


    /**
     * Each scheduleTask overload drops the task silently while a stop has been requested, and the
     * caller gets no indication of this.
     */
    public void scheduleTask(Task task, long delay)
    {
        scheduleTask(taskScheduler, task, delay);
    }


    public void scheduleTask(Timer taskScheduler, Task task, long delay)
    {
        if (!isStopTasksRequested())
        {
            taskScheduler.schedule(task, delay);
        }
    }


    public void scheduleTask(Task task, long delay, long period)
    {
        scheduleTask(taskScheduler, task, delay, period);
    }

    
    public void scheduleTask(Timer taskScheduler, Task task, long delay, long period)
    {
        if (!isStopTasksRequested())
        {
            taskScheduler.schedule(task, delay, period);
        }
    }

    
    public void scheduleTask(Task task, Date firstTime, long period)
    {
        scheduleTask(taskScheduler, task, firstTime, period);
    }

    
    public void scheduleTask(Timer taskScheduler, Task task, Date firstTime, long period)
    {
        if (!isStopTasksRequested())
        {
            taskScheduler.schedule(task, firstTime, period);
        }
    }


    /**
     * Queues a startup task, a metric loop repeating at the poll interval, a daily license check
     * starting at the next midnight, and one synch-objects run. The logged delay is in whole
     * minutes, so 5,400,000 ms shows as 90.
     */
    public void startTasks()
    {            
        scheduleTask(new StartupTask(this), 0);
        
        scheduleTask(new LoopMetricTask(this), 0, na.getPollRateMillis());

        scheduleTask(new LicenseCheckTask(this), DateUtil.getNextMidnightDate(), 86400000L); // 24 hours in milliseconds
        
        long delay = SynchObjectsTask.getDelay(logger, getSynchObjectTime(), getNodeId());

        debugMessage(SCHEDULING_A_SYNCH_OBJECTS_TASK_TO_RUN_IN  + delay / 60000 + MINUTES_FOR + getNodeId());
        
        scheduleTask(new SynchObjectsTask(this, getSynchObjectTime()), delay);
    }
    
    
    /**
     * The flag is raised first, so scheduleTask calls racing with the cancel drop their tasks. The
     * cancel synchronizes on this, like startScheduler, so it never cancels a Timer that is being
     * replaced.
     */
    public void stopTasks()
    {
        stopTasks = true;
        
        synchronized(this)
        {
            if (taskScheduler != null)
            {
                taskScheduler.cancel();
            }
        }
        signOff();
    }
    

    public URL getUrl(String key, String hostName)
    {
        return null;
    }
    
    public URL getAutoLoginUrl(String key, String hostName)
    {
        return null;
    }


    public String[] getUrlKeys()
    {
        return new String[0];
    }


    /**
     * Needed after each stop because a cancelled java.util.Timer cannot accept new tasks.
     */
    public synchronized void startScheduler()
    {
        stopTasks = false;

        taskScheduler = new Timer();

        scheduleTask(new StartupTask(this), 0);
    }

    
    /**
     * The array index is the message priority, or 0 for plain messages. Priority 2 goes to index
     * 2; priority 3 is dropped, and the assert reports it only when assertions are enabled. A null
     * message clears index 0.
     */
    protected void setNodeMessage(Message message)
    {
        int index = 0;
        
        if ((Object) message instanceof PriorityMessage)
        {
            PriorityMessage priorityMsg = (PriorityMessage) (Object) message;
            index = priorityMsg.getPriority();
        }
        
        assert index < nodeMessages.length : MESSAGE_PRIORITY_TOO_LARGE;
        
        if (index < nodeMessages.length)
        {
            if (message != null) message.setDate(new Date());
            nodeMessages[index] = message;
        }
    }

    
    /**
     * priority must be 0 to 2, matching the array built by clearNodeMessages.
     */
    public void removeNodeMessage(int priority)
    {
        nodeMessages[priority] = null;
    }
    
    
    public void clearNodeMessages()
    {
        nodeMessages = new Message[3];
    }
    
    
    public ServerLicense getServerLicense()
    {
        return na == null ? null : na.getServerLicense();
    }


    public Message[] getNodeMessages()
    {
        return nodeMessages;
    }


    public Slot getSlot()
    {
        return slot;
    }
    
    
    /**
     * Frees any held slot, then requests one with the current license. The condition reads: (agent
     * limit is 0 and the node is not type 1, or is OS/400 or Select) or (monitored and the limit
     * is nonzero). For example, limit 0 on a plain type 1 node needs no slot and returns true.
     */
    protected final boolean getServerSlot()
    {
        if (slot != null)
        {
            slot.free();
            slot = null;
        }

        if
        (
            (
                SCCAgentContext.getSCCAgent().getManagedNodeLimit() == 0
            )
            && 
            (
                getNodeType() != 1 ||
                na.isAnOS400() || na.isASelect()
            )
            ||
            (
                isMonitored() && SCCAgentContext.getSCCAgent().getManagedNodeLimit() != 0
            )
        )
        {
            if (logger.isDebug())
            {
                logger.debug(getNodeId() + GETTING_LICENSE_SLOT_SLOT_SIZE + slotSize + TWO_BLANKS + toString());
            }
            debugMessage(LICENSE_SLOT_SLOT_SIZE + slotSize);
            
            slot = 
                SCCAgentContext.getSCCAgent().getSlot
                (
                    getServerLicense(),
                    getNodeType(),
                    getNodeOSType(),
                    slotSize
                );
        
            // With no free slot the node becomes SHUNNED. setNodeStatus then stops all tasks, and
            // false is returned.
            if (slot == null)
            {
                Message errmsg = new EngineMessage(2, "CCNS007E", slotSize+"", getNodeType()+"", getNodeOSType(), getServerLicense()==null ? null : getServerLicense().toString());
                logger.error(errmsg);
                setNodeStatus(NodeStatus.SHUNNED, errmsg);
                debugMessage(NO_LICENSE_SLOT_AVAILABLE_INITIATED_STOPPING_OF_TASKS);
            }
            return slot != null;
        }
        else
        {
            slot = null;
            return true;
        }
    }


    /**
     * A configuration slot is requested only for a managed node with a nonzero configuration limit
     * and at least one management object type. Otherwise it succeeds without a slot.
     */
    protected final boolean getConfigurationSlot()
    {
        if (configurationSlot != null)
        {
            configurationSlot.free();
            configurationSlot = null;
        }

        if
        (
            isManaged() && SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() != 0 && getManagementObjectTypes().size() != 0
        )
        {
            if (logger.isDebug())
            {
                logger.debug(getNodeId() + GETTING_CONFIGURATION_SLOT);
            }
            debugMessage(CONFIGURATION_SLOT);
            
            configurationSlot = SCCAgentContext.getSCCAgent().getConfigurationSlot();
        
            // A failed configuration slot also gives back the license slot, so a shunned node
            // holds neither.
            if (configurationSlot == null)
            {
                Message errmsg = new EngineMessage(2, "CCNS017E");
                logger.error(errmsg);
                setNodeStatus(NodeStatus.SHUNNED, errmsg);
                debugMessage(NO_CONFIGURATION_LICENSE_SLOT_AVAILABLE_INITIATED_STOPPING_OF_TASKS);
                
                if (slot != null)
                {
                    slot.free();
                    slot = null;
                }
            }
            return configurationSlot != null;
        }
        else
        {
            configurationSlot = null;
            return true;
        }
    }
    
    
    /**
     * Produces "id: msg NodeType=typeName " and is built only when debug logging is on.
     */
    public void debugMessage(String msg)
    {
        if (msg != null && logger.isDebug())
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(getNodeId());
            buffer.append(COLON_BLANK);
            buffer.append(msg);
            buffer.append(NODE_TYPE);
            buffer.append(getNodeTypeString());
            buffer.append(BLANK);
            logger.debug(buffer);
        }
    }

    
    public String getNodeId()
    {
        return getServiceId();
    }
    
    
    public String getName()
    {
        return getServiceId();
    }
    
    
    public String getServiceId()
    {
        return na == null ? UNKNOWN : na.getServiceId();
    }


    /**
     * getNodeType must be a valid index into the catalog array.
     */
    public String getNodeTypeString()
    {
        return NodeTypesCatalog.nodeTypes[getNodeType()];
    }

    public boolean isNodeStatus(NodeStatus status)
    {
        return currentStatus == status;
    }
    
    
    public NodeStatus getNodeStatus()
    {
        return currentStatus;
    }
    
    
    public boolean isLicenseExpiring()
    {
     return na == null ? false : na.isServerLicenseExpiring();
    }
    
    
    /**
     * Stores the new license and, when monitored, announces the change. It then requests fresh
     * slots. The configuration slot is tried only if the server slot succeeded, thanks to
     * short-circuit evaluation, and READY is set only when both succeed.
     */
    public void setServerLicense(ServerLicense license)
    {
        na.setServerLicense(license);
        
        if (isMonitored())
        {
            generateNodeStatusEvent("CCNS005E"); // "License changed."
        }
        
        if (getServerSlot() && getConfigurationSlot())
        {
            setNodeStatus(NodeStatus.READY);
            
            if (isMonitored())
            {
                // When expiring, the warning is stored at its priority and broadcast twice: once
                // as a plain status event and once with event type "10", both carrying the day
                // count.
                if (na.isServerLicenseExpiring())
                {
                    String expiryDays = Integer.toString(na.getDaysTillLicenseExpiry());
                    Message errmsg = new EngineMessage(2, "CCNS004E", expiryDays); // "This server license is expiring in " + expiryDays + " days."
                    
                    NodeNotification statusNotif = new StatusNotification(this, errmsg);
                    statusNotif.setDaysBeforeExpiry(expiryDays);
                    
                    setNodeMessage(errmsg);
                    
                    broadcast(statusNotif);
                    
                    statusNotif = new StatusNotification(this, errmsg); 
                    statusNotif.setEventType("10");
                    statusNotif.setDaysBeforeExpiry(expiryDays);

                    broadcast(statusNotif); 
                }
                else if (license != null && license.isEmergencyKey())
                {
                    Message errmsg = new EngineMessage(2, "CCNS010I");
                    NodeNotification statusNotif = new StatusNotification(this, errmsg);
                    broadcast(statusNotif);
                }
                else
                {
                    // Neither expiring nor an emergency key, so any earlier expiry warning at
                    // priority 2 is cleared.
                    removeNodeMessage(2);
                }
            }
        }
    }
    
    
    public void setNodeStatus(NodeStatus newStatus)
    {
        setNodeStatus(newStatus, null);
    }
    

    /**
     * A repeated status only refreshes the stored message when it has text, and broadcasts
     * nothing. A change picks a default message per status when none is given, updates
     * currentStatus and broadcasts one status notification.
     */
    public void setNodeStatus(NodeStatus newStatus, Message message)
    {
        if (logger.isDebug())
        {
            debugMessage(OLD_STATUS_WAS + currentStatus + NEW_STATUS_IS + newStatus + PERIOD);
        }
        if (newStatus == currentStatus)
        {
            if (message != null)
            {
                String text = message.getMessage();
                
                if (text != null &&  text.trim().length() > 0)
                {
                    setNodeMessage(message);
                }
            }
            return;
        }
        else 
        {
            // Leaving NEVER_CONTACTED, DOWN or PAUSED clears the priority 1 message. Going from
            // DOWN to anything except PAUSED first passes through UP with its own broadcast, so
            // listeners see a server-up event before the new status.
            if (currentStatus == NodeStatus.NEVER_CONTACTED || currentStatus == NodeStatus.DOWN || currentStatus == NodeStatus.PAUSED)
            {
                removeNodeMessage(1);
                
                if (currentStatus == NodeStatus.DOWN && newStatus != NodeStatus.PAUSED)
                {
                    currentStatus = NodeStatus.UP;
                    
                    debugMessage(BROADCASTING_SERVER_IS_UP);
                    generateNodeStatusEvent(isMonitored() ? "CCTR033E" : "CCTR055E");
                }
            }
    
            if (newStatus == NodeStatus.PAUSED)
            {
                clearNodeMessages();
            }
            else if (newStatus == NodeStatus.NEVER_CONTACTED)
            {
                clearNodeMessages();
                
                if (message == null)
                {
                    message = new EngineMessage(1, "CCTR051E");
                }           
            }
            else if (newStatus == NodeStatus.DOWN)
            {
                clearNodeMessages();
                
                if (message == null)
                {
                    message = new EngineMessage(1, isMonitored() ? "CCTR034E" : "CCTR056E");
                }
            }
            else if (newStatus == NodeStatus.READY)
            {
                if (message == null)
                {
                    message = new EngineMessage(0, "CCTR074E");
                }
            }
            else if (newStatus == NodeStatus.SHUNNED)
            {
                if (message == null)
                {
                    message = new EngineMessage(1, "CCTR035E");
                }
                
                // Shunning cancels the Timer and blocks scheduling, so the node stays idle until
                // startScheduler runs again.
                stopTasks();
            }
            currentStatus = newStatus;
        }
        
        if (message != null)
        {
            debugMessage(message.getMessage());
            NodeNotification notif = new StatusNotification(this, message);
            
            // Only the READY default message, whose text starts with that key, carries the
            // protocol attribute.
            if (message.getMessage().startsWith("CCTR074E"))
            {
                notif.setAttribute("protocol", getProtocol());
            }
            broadcast(notif);
        }
    }
    
    
    public int getLicenseExpiryWarning()
    {
        return na == null ? 30 : na.getLicenseExpiryWarning();
    }

    
    public String getDescription() 
    {
        return na == null ? null : na.getDesc();
    }
    
    
    public List<MonitoredQueueInfo> getMonitoredQueueList() 
    {
        return na == null ? null : na.getMonitoredQueueList();
    }
    
    public String getContact()
    {
        return na == null ? null : na.getContact();
    }

    public String getContactName() 
    {
        return na == null ? null : na.getContactName();
    }

    public String getContactPhone() 
    {
        return na == null ? null : na.getContactPhone();
    }

    public String getContactEMail()
    {
        return na == null ? null : na.getContactEMail();
    }

    public boolean getSkipProcessStepInfo()
    {
        return na == null ? false : na.isSkipProcessStepInfo();
    }

    
    public TimeZone getTimeZone()
    {
        return na == null ? null : na.getTimeZone();
    }
    
    public boolean isIgnoreServerProvidedTZ()  {
    	return na.isIgnoreServerProvidedTZ();
    }
    
    public int getUtcDelta()
    {
        return na == null ? 0 : na.getUtcDelta();
        
    }
    
    /**
     * Return UTC delta in seconds
     */
    public int getUtcDeltaSeconds() 
    {
        return na == null ? 0 : na.getUtcDeltaSeconds();
        
    }
    
    public void resetProcessHighWaterMark()
    {
        na.resetProcessHighWaterMark();
        generateNodeStatusEvent("CCNS006E"); // "High water mark reset."
    }
    
    public void setMaxConcurrentProcesses(int number)
    {
        na.setMaxConcurrentProcesses(number);
    }
    
    /**
     * Set UTC delta in seconds
     * @param offsetSeconds
     * @return true if the time zone was changed
     */
    public boolean setUtcDeltaSecs(int offsetSeconds)
    {
        // Accepts any offset except -1 and 1, which return false without a change. For example,
        // 3600 passes 3,600,000 ms to the attributes, and a status event is raised only if the
        // time zone actually changed.
        boolean changed = false;
        if((offsetSeconds < -1) || (0 == offsetSeconds) || (1 < offsetSeconds))
        {
            try
            {
                changed = na.setTimeZoneByOffset(offsetSeconds * 1000);
                if(changed)
                {
                    generateNodeStatusEvent("CCNS031I"); // "UTC Delta Seconds Changed."
  
                    debugMessage(SET_UTC_DELTA_SECS_UTC_DELTA_OFFSET_SECONDS + offsetSeconds);
                }
            }
            catch(Exception e)
            {
                logger.error(e);
            }
        }
        return changed;
    }
    
    public HighWaterMark getProcessHighWaterMark()
    {
        return na == null ? new HighWaterMark() : na.getProcessHighWaterMark();
    }
    
    /**
     * These three build a notification from the attribute map and delegate to the SCCNotification
     * overload of the same operation.
     */
    public void deleteProcess(HashMap attributes, String options)
    throws NodeServiceException
    {
        deleteProcess(getSCCNotification(attributes), options);    
    }


    public void changeProcess(HashMap attributes, String options)
    throws NodeServiceException
    {
        changeProcess(getSCCNotification(attributes), options);
    }

    
    public void suspendProcess(HashMap attributes, String options)
    throws NodeServiceException
    {        
        suspendProcess(getSCCNotification(attributes), options);
    }
    
    
    private SCCNotification getSCCNotification(Map attributes)
    {
        SCCNotification notif = new SCCNotification(this);
        
        notif.mergeWith(attributes);
        
        return notif;
    }
    
    
    /**
     * Only type 4 with cacheOkay uses the in-memory cache. Every other request queries the
     * database, where errors are logged and an empty list is returned.
     */
    private List<String> getEvents(String dvgName, int type, int maxRows, boolean cacheOkay)
    {        
        List<String> notifications = new ArrayList<String>();
        
        if (type == 4 && cacheOkay)
        {
            synchronized(completedProcessesMap)
            {
                CompletedProcessData completedProcesses = completedProcessesMap.get(dvgName);
                int completedProcessCacheSize = completedProcesses == null ? 0 : completedProcesses.getCompletedProcessMaxSize();

                // (re)build the cache when it is missing or its size does not match the configured maximum
                if (completedProcessCacheSize != getMaxCompletedProcessesToCache())
                {
                	completedProcesses = initCompletedProcessCache(dvgName);
                }
                notifications.addAll(completedProcesses.getCompletedProcesses());
            }
        }
        else
        {
            try
            {
                SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
                String ccName = SCCAgentContext.getSCCAgent().getName();
                notifications = getXml(sccNotificationDAO, type, getNodeId(), getNodeType(), ccName, maxRows, dvgName);
            }
            catch (Exception sqle)
            {
                logger.error(new EngineMessage("CNCD037E"), sqle); // cannot query events from database
            }
        }
        
        return notifications;
    }
    
    
    protected List getXml(SCCNotificationDAO sccNotificationDAO, int type, String nodeId, int nodeType, String ccName, int maxRows, String dvgName) throws Exception
    {        
        return (List) sccNotificationDAO.retrieveXml(dvgName, type, getNodeId(), getNodeType(), ccName, maxRows);
    }
    
    
    public int getMaxCompletedProcessesToCache()
    {        
        return maxCompletedProcessCacheSize;
    }
    
    
    /**
     * Returns Unknown when no context checker is registered, when it returns null, or when it
     * throws; the exception is logged.
     */
    public String getLoginID()
    {
        String userID = UNKNOWN;
        
        try
        {
            if (null != SCCAgentContext.getSccContextChecker())
            {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID)
                    userID = UNKNOWN;
            }
        }
        catch(Exception e)
        {
            logger.error(e);
        }
        
        return userID;
    }
    
    
    public ProcessSnapshot getProcessSnapshot()
    {
        return procSnapshot;
    }

    
    public String showMetrics()
    {
        return metrics.toString();
    }
    
    public int getRecordLimit()
    {
    	return na.getRecordLimit();
    }
    
    /**
     * Returns an empty map until the service is started. The method below returns a larger map
     * under the same rule.
     */
    public Map getPropertiesAndNodeStatus()
    throws NodeServiceException
    {
        Map map = new HashMap();

        if (isStarted())
        {
            map.put(PROPERTIES, getProperties());

            map.put(NODE_STATUS, getNodeStatus());
        }

        return map;
    }

    
    public Map getPropertiesNodeStatusLicenseAndProcessHighWaterMark()
    throws NodeServiceException
    {
        Map map = new HashMap();
        
        if (isStarted())
        {
            map.put(PROPERTIES, getProperties());
    
            map.put(NODE_STATUS, getNodeStatus());
    
            map.put(LICENSE, getServerLicense());
            
            map.put(PROC_HIGH_WATER_MARK, getProcessHighWaterMark());

            map.put("messages", getNodeMessages());
            
            map.put("nodeConfig", getManagementObjectTypes());
        }
        return map;
    }
    
    
    public Map getServerLicenseAndProcessHighWaterMark()
    {
        Map map = new HashMap();
        
        map.put(LICENSE, getServerLicense());
        map.put(PROC_HIGH_WATER_MARK, getProcessHighWaterMark());

        return map;
    }

    
    protected static String getConfigDir()
    {
        return ConfigMgr.getInstance().getNodeServicesDirectoryName();
    }
    
    
    /**
     * Visibility groups are always applied, metadata rules only when enabled, but both applied
     * flags are set in every case so later stages treat the steps as done.
     */
    public void doEventPreProcessing(NodeNotification notification)
    {
        ServiceUtil.doVisibilityGroupProcessing(notification);
        notification.setVisibilityGroupCriteriaApplied();

        if (isMetadataProcessingEnabled())
        {
            ServiceUtil.doMetadataProcessing(notification);
        }
        notification.setMetadataApplied();
    }
    
    
    /**
     * Event types 4 and 17 end a process. The String overload below treats every event as ended.
     */
    protected boolean isEventProcessEnded(StatisticNotification event)
    {
        return event.getEventType() == 4 || event.getEventType() == 17;
    }
    
    
    protected boolean isEventProcessEnded(String event)
    {
        return true;
    }
    

    /**
     * Events read back from the database are skipped so they are not tracked twice. Status events
     * store their message by priority. Statistic events of type 3 or 1 record DVGs under the
     * process key, and ended events fill the cache and mark the key for removal.
     */
    protected void doHandleNotification(Notification event)
    {
        if (event instanceof SCCNotification && ((SCCNotification) event).isFromDB()) return;
        
        if (event instanceof StatusNotification)
        {
            StatusNotification notif = (StatusNotification) event;
            setNodeMessage(notif.getMessageBean());
        }
        else if (event instanceof StatisticNotification)
        {
            StatisticNotification notif = (StatisticNotification) event;
            
            
            if (notif.getEventType() == 3 || notif.getEventType() == 1) {
            	List<String> dvgs = notif.getDvgValues();
            	String key = getProcessId(notif.getProcessName(),notif.getProcessId(),notif.getOrigNode(),(Object)notif);
            	setDvgProcessTracker(key, dvgs);
            }
            else if (isEventProcessEnded(notif))
            {
            	addToCompletedProcessCache(notif);
            	String id = getProcessId(notif.getProcessName(), notif.getProcessId(), notif.getOrigNode(), (Object) notif);
            	markForRemovalProcessTracker(id);
            }
        }
    }
    
    /**
     * Consults only the null-group cache and never the database, so it returns false before that
     * cache exists.
     */
    public boolean isProcessCompleted(String key) {
        CompletedProcessData completedProcesses = completedProcessesMap.get(null); // we use the null version for tree
        return completedProcesses == null ? false : completedProcesses.isProcessCompleted(key);
    }

    
    /**
     * The DAO is created on first use and reused afterwards.
     */
    protected SCCNotificationDAO getDao()
    {
    	if (dao == null)
    	{
    		DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
    		dao = daoFactory.getSCCNotificationDAO();
    	}
    	return dao;
    }


    /**
     * Skipped when there is no rule service or no default engine. Otherwise matching runs once per
     * DVG of the notification with that DVG's engines, then once more with the null-group engines.
     */
    private void doRulePreProcessing(SCCNotification notification) 
    {
        // Look for Rules
        // First check to see if the rules are enabled
        
        if ((null == SCCAgentContext.getRuleService()) || (null == SCCAgentContext.getRuleService().getRuleEngine(null)) )
        {
            return;
        }
        
        SCCEventHandler eventHandler = new SCCEventHandler();
        
        eventHandler.setNotification(notification);
        eventHandler.setEventRouter(null); // Router is not involved for Rule Checking..
        notification.setSource(SCCAgentContext.getRuleService());
        
        for (String dvgName : notification.getDvgValues())
        {
            eventHandler.setDvgName(dvgName);
            eventHandler.setRuleEngine(SCCAgentContext.getRuleService().getRuleEngine(dvgName));
            eventHandler.setLinkedRuleEngine(SCCAgentContext.getRuleService().getLinkedRuleEngine(dvgName));
            eventHandler.getMatchingRule(notification);
        }
        eventHandler.setDvgName(null);
        eventHandler.setRuleEngine(SCCAgentContext.getRuleService().getRuleEngine(null));
        eventHandler.setLinkedRuleEngine(SCCAgentContext.getRuleService().getLinkedRuleEngine(null));
        eventHandler.getMatchingRule(notification);
    }    


    /**
     * Rules run before the insert. Success sets the completion flags. A duplicate-key SQLException
     * without debug logging returns false with no error logged, and the finally block still ends
     * the metrics timer.
     */
    public boolean logEventToDB(Logger logger, SCCNotification notification)
    {
        boolean loggedOkay = false;
        if(logger.isDebug())
        {
            logger.debug
            (
                LOG_EVENT_TO_D_B_EVENT_ID + notification.getID() + 
                SEQ + notification.getStatSequenceNumber() +
                PROC + notification.getProcessId() + 
                LOG_DATE_TIME + notification.getDateTimeAsString() + 
                EVENT_TYPE + notification.getEventType()
            );
        }

        doRulePreProcessing(notification);
        
        try
        {
            metrics.startUpdateDatabase();
            notification.logEvent(Boolean.TRUE);
            loggedOkay = true;
            notification.setLogCompleted();
            notification.setIsNeeded(true);
            
        }
        catch(SQLException se)
        {
            if(logger.isDebug())
                logger.debug(LOG_EVENT_TO_D_B_GOT_AN_ERROR_LOGGING_THE_STAT_RECORD + se.getMessage());
            
            // don't flood the log with this error
            if(!logger.isDebug() && getDao().isDuplicateException(se))
                return loggedOkay;
                
            logger.error(se);
        }
        catch(Exception e)
        {
            if(logger.isDebug())
                logger.debug(LOG_EVENT_TO_D_B_GOT_AN_ERROR_LOGGING_THE_STAT_RECORD + e.getMessage());
            logger.error(e);
        }
        finally
        {
            metrics.endUpdateDatabase();
            logger.debug(LOG_EVENT_TO_DB_RETURNING);
        }
        return loggedOkay;
    }


    /**
     * Rules run for every notification before the batch insert. If the batch fails, each
     * notification is retried through the single-event method, which runs rule matching again, and
     * false is returned whatever the retries achieve.
     */
    public boolean logEventToDB(Logger logger, List<SCCNotification> notifications)
    {
        for (SCCNotification notif : notifications)
        {
            doRulePreProcessing(notif);
        }
        
        boolean loggedOkay = false;
        if(logger.isDebug())
            logger.debug(LOG_EVENT_TO_D_B_GIVEN_THIS_MANY_NOTIFICATIONS_TO_LOG + notifications.size());
        
        try
        {
            metrics.startUpdateDatabase();
            SCCNotificationDAO sccNotifDAO = com.obbenor.scc.agent.services.jdbc.dao.DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
            sccNotifDAO.insertNotification(notifications,true);
            loggedOkay = true;
            for(SCCNotification notif : notifications)
            {
                notif.setLogCompleted();
                notif.setIsNeeded(true);
            }
        }
        catch(Exception e)
        {
            if (e instanceof SQLException)
            {
                SQLException sqle = (SQLException) e;
                Integer errorCode = new Integer(sqle.getErrorCode());
                String sqlState = sqle.getSQLState();
                logger.warn("Exception occurred when attempting batch insertion of " + notifications.size() + " events, SqlState = " + sqlState + ", ErrorCode = " + errorCode, e);
            } 
            else 
            {
                logger.warn("Exception occurred when attempting batch insertion of " + notifications.size() + " events", e);
            }

            for(SCCNotification notification : notifications)
            {
                logEventToDB(logger, notification);
            }
            // always returns false, as the above loop should not be considered "okay"
            return loggedOkay;
        }
        finally
        {
            metrics.endUpdateDatabase();
            logger.debug(LOG_EVENT_TO_DB_RETURNING);
        }
        return loggedOkay;
    }
        
    /**
     * Pulls the three fields from the event XML text and builds the key with the XML as the error
     * context.
     */
    public static String getProcessId(String eventXml) {
        // parse processName, processId, origNode and send to the other method
        String processName = XMLUtil.extractElement("processName", eventXml);
        String processId = XMLUtil.extractElement("processId", eventXml);
        String origNode = XMLUtil.extractElement("origNode", eventXml);
        return getProcessId(processName, processId, origNode, eventXml);
    }
    
    /**
     * Builds processName.processId.origNode. For example, PAY, 42 and NODEA give "PAY.42.NODEA"; a
     * missing name gives "NoName.42.NODEA"; a missing id or node throws a RuntimeException naming
     * data.
     */
    public static String getProcessId(String processName, String processId, String origNode, Object data) {
        if (!have(processName)) {
            processName = NO_NAME;
        }
        if (!have(processId)) {
            throw new RuntimeException(MISSING_PROC_ID+data.toString());
        }
        if (!have(origNode)) {
            throw new RuntimeException(MISSING_ORIG_NODE+data.toString());
        }
        StringBuilder value = new StringBuilder()
            .append(processName).append(PERIOD)
            .append(processId).append(PERIOD)
            .append(origNode);
        return value.toString();
    }
    
    /**
     * Whitespace-only text counts as present here.
     */
    public static boolean have(String data) {
        return data != null && data.length() > 0;
    }


    /**
     * Forwards every broadcast notification to doHandleNotification, which updates messages, the
     * tracker and the completed-process cache.
     */
    class NodeErrorListener implements NotificationListener
    {
        public void handleNotification(Notification event, Object arg1)
        {
            doHandleNotification(event);
        }
    }
    
    public long getLastCompProcCacheUpdTime() {
        return getLastCompProcCacheUpdTime(null);
    }
    /**
     * Returns 0 when no holder exists for the DVG.
     */
    public long getLastCompProcCacheUpdTime(String dvgName) {
        CompletedProcessData completedProcesses = completedProcessesMap.get(dvgName);
        long value = completedProcesses == null ? 0 : completedProcesses.getLastUpdateTime();
        return value;
    }

    /**
     * Keeps the latest retrieved time. An earlier date is ignored, while null always replaces the
     * value, so null resets it.
     */
    public void setDateTimeInLastRecordRetrieved(Date date) {
        // only set if this date is not earlier than the current
        if (date != null && dateTimeInLastRecordRetrieved != null 
                && date.getTime() < dateTimeInLastRecordRetrieved.getTime()) {
            return; // -- skip
        }
        dateTimeInLastRecordRetrieved = date;
    }
    
    public Date getDateTimeInLastRecordRetrieved() {
        return dateTimeInLastRecordRetrieved;
    }
    
    public Logger getLogger()
    {
        return logger;
    }
    /**
     * Requires the node attributes. The attributes get the per-node logger, which is set to DEBUG
     * when tracing is on, otherwise to INFO unless the parent logger is at DEBUG, in which case
     * its level is left alone.
     */
    protected void initTracing()
    {
        logger = Logger.Factory.getLogger(getNodeId());
        na.setLogger(getLogger());
        
        if(na.isTracingEnabled())
        {
            logger.setLogLevel("DEBUG");
            na.setLogger(logger);
        }
        else if(!logger.getParentLogLevelName().equals("DEBUG"))
        {
            logger.setLogLevel("INFO");
        }
    }
    
    public boolean isTracingEnabled()
    {
        return na.isTracingEnabled();
    }


	public int isStartedOrAll() {
		if (SCCAgent.getInstance().isAllNodeServicesStarted()) {
			return 1; // all services started (so this one must be started as well)
		}
		else if (isStarted()) {
			return 0; // just this service started
		}
		return -1; // not started -- or at least not all started
	}
	
	public ProcessTracker getProcessTracker() {
	    return processTracker;
	}
}
