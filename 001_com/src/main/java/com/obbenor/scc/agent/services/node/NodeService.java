package com.obbenor.scc.agent.services.node;

import EDU.oswego.cs.dl.util.concurrent.FIFOSemaphore;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.i18n.PriorityMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.DateUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.SCCFtpAgent;
import com.obbenor.scc.agent.Slot;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.agent.services.rule_v3.SCCEventHandler;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleServiceMBean;
import com.obbenor.scc.agent.services.statistics.StatisticsService;
import com.obbenor.scc.agent.services.statistics.StatisticsServiceMBean;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

import org.w3c.dom.Document;

/**
 *
 * Basic implementation of the NodeService
 *
 */
public abstract class NodeService extends AbstractServiceImpl implements NodeServiceMBean {

    /* Common String constants */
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

    // Developer visible messages constants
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

    // message constants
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
    protected final static String SYSTEM = "SYSTEM";

    protected static final String UNABLE_TO_RESUME_NODE_SERVICE = "Unable to resume node service ";
    protected static final String FIELD_REQUESTED_DOES_NOT_EXIST_MAX_FIELD_THAT_MAY_BE_SPECIFIED = "Field requested does not exist.  Max field that may be specified: ";

    /** The configuration directory relative path to the tags view folder */
    public static final String TAG_VIEWS_DIR = "tags" + File.separator + "views";
    /** The configuration directory relative path to the tags mapping folder */
    public static final String TAG_MAPPINGS_DIR = "tags" + File.separator + "mappings";
    /** The configuration directory relative path to the tags label folder */
    public static final String TAG_LABELS_DIR = "tags" + File.separator + "labels";
    /** The configuration directory relative path for the file agents */
    public static final String FILE_AGENTS_DIR = "fileAgents";
    protected Logger logger = Logger.Factory.getLogger(NodeService.class);
    protected Logger b2biLogger = Logger.Factory.getLogger("B2BiLogger");


    // Constants used to support low water marks
    public static final int CATCH_UP_PERCENTAGE = 90;

    /**
     *  Used to compute various metrics such as the time to execute methods or tasks for this node service
     */
    public NodeMetrics metrics = new NodeMetrics();

    /** Used to compute performance metrics to help diagnose slow performance in looping poll */
    public NodePerformanceMetrics perfMetrics = new NodePerformanceMetrics();

    /**
     * Generates database statistics for logging.
     */
    public GenerateDatabaseStats dbStats = GenerateDatabaseStats.getInstance();

    protected Thread dbStatsThread = new Thread(dbStats,"NodeSvcDBStats");

    /* The object used to lock function to start and stop all tasks */
    protected Object scheduler = new Object();
    protected Timer taskScheduler;
    private long serverId = -77;
    private int maxProcessQueueEventSize = 0;
    private int maxFileAgentActivityCacheSize = 0;
    private Boolean dontPopulateStatsTable = null;

    public boolean getIsFirstConnectionAttempt() {
        return isFirstConnectionAttempt;
    }

    public void setIsFirstConnectionAttempt(Boolean isFirstConnectionAttempt) {
        this.isFirstConnectionAttempt = isFirstConnectionAttempt;
    }

    public boolean isFirstConnectionAttempt = true;

    public Integer minVersionAge = null;
    public Integer versionCount = null;
    public String synchObjectTime = null;

    private Integer certificateExpiry = null;

    /** Last time the queued activity (process queue) was updated by the node service. */
    private long lastQueuedActivityUpdTime = 0;

    /** Current process queue */
    private ProcessQueueData queuedActivity;

    /* Current node status see NodeStatus  */
    private NodeStatus currentStatus = NodeStatus.NEVER_CONTACTED;

    /* List of node messages that were generated for this node */
    private Message [] nodeMessages;

    /* The slot obtained for this node if it is being actively monitored. */
    private Slot slot = null;

    /* The slot obtained for this node if it can be managed */
    private Slot configurationSlot = null;

    /* Set this to 0 if a slot is not needed or a number to multiply the needed slot size by. */
    private int slotSize = 1;

    /** Used to compute high water marks for the node service */
    private ProcessSnapshot procSnapshot = new ProcessSnapshot();

    /** Records the last polling date time used by the node. */
    protected Date lastPollDateTime  = null;

    /** Time stamp from the last record poll. This can be different than the date of the last poll. */
    protected Date dateTimeInLastRecordRetrieved = null;

    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy, HH:mm:ss");

    /** Set to true if the SCC server is actively managing the node.  */
    protected volatile boolean isManaged = false; // Note this must take into account License and slot availability

    /** Set to true if the SCC server is actively keeping track of processes in the node else set to false. */
    protected volatile boolean isMonitored = true; // Note this must take into account License and slot availability

    private String[] userData = new String[10];
    /** A String representing the node type*/
    protected String serviceType;
    /** The ID of the node*/
    private String serverID;

    /** The queue limit manager used to alert whe queue limits are breached. */
    public QueueLimitManager queueLimitManager = new QueueLimitManager(this);

    /**
     * The process tracker for the node.
     */
    private ProcessTracker processTracker = new ProcessTracker();

    private Task lastSynchObject = null;

    private volatile boolean istaskSchedulerNull = false;

    protected ExecutorService initCompletedProcessCache;
    public static final FIFOSemaphore dbThrottle = new FIFOSemaphore(5000);

    /**
     * NodeService data base operations should grab a semaphore from the dbThrottle
     * that controls how many operations are occurring at any given time.
     *
     * When SCCFtpAgent is running as a standalone process only the required number of tokens
     * is reserved. When SCCAgent is running, the tokens are reserved as configured in the
     * Agent Preferences.
     */
    static {
        // Sizes the permits left in dbThrottle by acquiring the rest at class load. With SCCAgent
        // running and 20 simultaneous tasks, 4980 of the 5000 permits are taken and 20 stay
        // available for database work. Under the FTP agent, or with no agent yet, only 10 are
        // taken and 4990 stay available.
        boolean isFTPAgent = System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) != null;
        int tasksToReserve = 10;
        if(!isFTPAgent) {
            SCCAgent sccAgent = SCCAgentContext.getSCCAgent();
            tasksToReserve = (sccAgent == null) ? 10 : (5000 - sccAgent.getSimultaneousTasks());
        }
        for(int i = 0; i < tasksToReserve; i++) {
            try {
                // An interrupted acquire is ignored and the loop goes on, so fewer permits than
                // planned may end up reserved.
                dbThrottle.acquire();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean#getStatusBatch(Set)
     *
     */
    public Map<String,Object> getStatusBatch (Set<String> methodsToCall) {
        Map<String,Object> returnData = new HashMap<String,Object>();
        Map<String,Method> methodMap = new HashMap<String,Method>();
        // Methods are keyed by name only. For overloaded names the last one returned by getMethods
        // wins, and invoke is always called with no arguments.
        for (Method method : this.getClass().getMethods()) {
            methodMap.put(method.getName(), method);
        }
        for (String methodName : methodsToCall) {
            // An unknown name gives a null Method, and a method needing arguments fails on invoke.
            // Either way the exception is logged and the name is left out of the result.
            try {
                Method m = methodMap.get(methodName);
                Object value = m.invoke(this);
                returnData.put(methodName, value);
            } catch (Exception e) {
                logger.warn("getStatusBatch() had exception invoking " + methodName + "  for NodeService " + this.getNodeId(), e);
            }
        }
        return returnData;
    }

    public long getServerId() {
        return serverId;
    }

    public List<String> getDvgAllProcessTracker(String procKey) {
        synchronized(processTracker) {
            return processTracker.getDvgAll(procKey);
        }
    }

    public List<String> setDvgProcessTracker(String procKey, List<String> dvgNames) {
        synchronized(processTracker) {
            return processTracker.setDvg(procKey,dvgNames);
        }
    }

    /** Map containing pending removal requests for Process Tracker */
    private Set<String> removalRequests = new HashSet<String>();

    public void removeProcessTracker(String procKey) {
        synchronized(processTracker) {
            // Removal takes two calls for the same key. The first only records the request, and
            // the second removes the entry and clears the request. A single call never drops an
            // entry.
            if(removalRequests.contains(procKey)) {
                processTracker.remove(procKey);
                removalRequests.remove(procKey);
            }
            else {
                removalRequests.add(procKey);
            }
        }
    }

    public void markForRemovalProcessTracker(String procKey) {
        synchronized(processTracker) {
             processTracker.markForRemoval(procKey);
        }
    }

    public List<ProcessTrackerEntry> getEntriesProcessTracker() {
        synchronized(processTracker) {
            return new ArrayList<ProcessTrackerEntry>(processTracker.getEntries());
        }
    }

    public List<ProcessTrackerEntry> getEntriesMarkedForRemovalProcessTracker() {
        synchronized(processTracker) {
            return new ArrayList<ProcessTrackerEntry>(processTracker.getEntriesMarkedForRemoval());
        }
    }

    public String getAlertLevelForProcess(String procKey, List<String> dvgNames) {
        synchronized(processTracker) {
            return processTracker.getAlertLevel(procKey,dvgNames);
        }
    }

    public String getSlaAlertLevelForProcess(String procKey, List<String> dvgNames) {
        synchronized(processTracker) {
            return processTracker.getSlaAlertLevel(procKey,dvgNames);
        }
    }


    public void setAlertLevelForProcess(String procKey, String dvgName, String level) {
        synchronized(processTracker) {
            processTracker.setAlertLevel(procKey, dvgName, level);
        }
    }

    public void setSlaAlertLevelForProcess(String procKey, String dvgName, String level) {
        synchronized(processTracker) {
            processTracker.setSlaAlertLevel(procKey, dvgName, level);
        }
    }

    /**
     * Returns whether or not this Service is associated to file agents.<BR>
     * By default the value is false.<BR>
     * Override to get a different value.
     * @return boolean whether or not this Service is associated to file agents.
     */
    public boolean isCanHaveFileAgents(){
        return false;
    }

    /**
     * Returns whether or not this Service monitors  file agents associated to it.
     * By default the value is false.
     * @return boolean whether or not this Service monitors  file agents associated to it
     */
    public boolean isMonitorAssociatedFileAgents(){
        return false;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean#getServerMetaData(int)
     */
    public String getServerMetaData ( int field ) {
        // Fields are numbered from 1: field 1 reads userData[0], and field 10 reads userData[9].
        if (field > userData.length ) {
            throw new IllegalArgumentException (FIELD_REQUESTED_DOES_NOT_EXIST_MAX_FIELD_THAT_MAY_BE_SPECIFIED + (userData.length - 1));
        }

        return userData [ field-1 ];
    }

    public String[] getServerMetaDataArray () {
        return userData;
    }

    /**
     * Set the ProcessSnapShot data (called on node service restart
     */
    public void setProcessSnapShot ( ProcessSnapshot processSnapShot ) {
        procSnapshot = processSnapShot;
    }

    /* The eventBroadCaster is used to broadcast all notifications to the appropriate listeners */
    protected SCCEventBroadcaster eventBroadCaster = new SCCEventBroadcaster();

    public    NodeAttributes na;

    public NodeService () {
        super();
        if(ClusterEventMonitor.isAddServerDebuggingEnabled()) {
            logger.error("pg:9. NodeService Contructor -" + ClusterEventMonitor.getEntityName());
            logger.error(ClusterEventMonitor.getEntityName()+"-9");
        }
    }
    public String getProtocol() {
        return na == null ? null : na.getProtocol();
    }

    public void pollingStart() {
        if (SCCAgentContext.getSCCAgent() != null) {
            SCCAgentContext.getSCCAgent().pollingStart(getNodeId(), getNodeType(), getPollRate() );
        }
    }

    public void pollingEnd() {
        if (SCCAgentContext.getSCCAgent() != null) {
            SCCAgentContext.getSCCAgent().pollingEnd(getNodeId(), getNodeType());
        }
    }

    public void pollingUpdate () {
        if (SCCAgentContext.getSCCAgent() != null) {
            SCCAgentContext.getSCCAgent().pollingUpdate(getNodeId(), getNodeType(), getLastPollDateTime(), getPollRate());
        }
    }

    /**
     * Gets the node type ID
     * @return Node type id
     */
    public abstract int getNodeType();

    /**
     *
     * @param command
     * @param blocking
     * @return
     * @throws NodeServiceException
     */
    public abstract List<Object> executeNodeCommand(String command, boolean blocking) throws NodeServiceException;

    protected volatile boolean stopTasks = false;

    /**
     * @return If the node is actively managed by the SCC server
     */
    public boolean isManaged() {
        return false;
    }

    /**
     * @return If the node is monitoring activity (processes) for this node
     */
    public boolean isMonitored() {
        return this.isMonitored;
    }

    /**
     * @return Does the node app support SecurePlus
     */
    public boolean isSecurePlusEnabled()
    {
      return na.isSecurePlusEnabled();
    }

    /**
     * @return Does the node app support FASP
     */
    public boolean isFaspSupported()
    {
      return na.isFaspSupported();
    }

    /**
     * This method returns true if SecurePlus is enabled and the SPE version is 4.0 or grater
     *
     * @return
     */
    public boolean isSecurePlusEnabledLevel4()
    {
      return ((na.isSecurePlusEnabled()) && (na.getSecurePlusVersion() > 3));
    }

    public int getSecurePlusVersion()
    {
      return na.getSecurePlusVersion();
    }

    /**
     * @param object
     * @return
     */
    public Boolean isSupportsObjectManagement( int object ) {
        return Boolean.FALSE;
    }

    /**
     * @return Return this list of Node specific object types
     */
    public List<Integer> getManagementObjectTypes() {
        return new ArrayList<Integer>();
    }

    /**
     * @param repositoryType the type to get the CRUD from
     * @return Return the CRUD that is allowed
     */
    public CRUDAbility getCRUDAbility( int repositoryType ) {
        CRUDAbility ability = new CRUDAbility();
        return ability;
    }

    /*
     * The following methods relate to node license support handling.
     */

    /**
     * @return If the Node Application has a license associated.
     */
    public boolean isLicenseEnabled() {
        return na.isLicenseEnabled();
    }

    /**
     * @return the node service specified class for this node
     */
    public String getNodeServiceClass() {
        return ( na == null ? null : na.getServiceClass() );
    }

    /**
     * @return the license fileId for the last attempt to push the license or null
     */
    public String getLastLicenseIdSuccessfullyPushed() {
        return na.getLastLicenseIdSuccessfullyPushed();
    }

    /**
     * @return the license version for the last attempt to push the license or null
     */
    public String getLastLicenseVersionSuccessfullyPushed() {
        return na.getLastLicenseVersionSuccessfullyPushed();
    }

    /**
     * @return the time stamp of the last
     */
    public Date getLastLicensePushAttempt() {
        return na.getLastLicensePushAttempt();
    }

    /**
     * @return the results of the last license push attempt.
     */
    public int getLastLicensePushRC() {
        return na.getLastLicensePushRC();
    }

    /**
     * @return the results of the last license push attempt.
     */
    public String getLastLicensePushResults() {
        return na.getLastLicensePushResults();
    }

    /**
     * @return the time stamp of the last
     */
    public Date getLastLicenseValidateAttempt() {
        return na.getLastLicenseValidateAttempt();
    }

    /**
     * @return the results of the last license validateAttempt.
     */
    public int getLastLicenseValidateRC() {
        return na.getLastLicenseValidateRC();
    }

    /**
     * @return the results of the last attempt to validate the license
     */
    public String getLastLicenseValidateResults() {
        return na.getLastLicenseValidateResults();
    }

    /**
     * @return the time of the last successful license push
     */
    public Date getLastLicenseSuccessfulPush() {
        return na.getLastLicenseSuccessfulPush();
    }

    /**
     * @return the current license id associated for the node.
     */
    public String getLicenseId() {
        return na.getLicenseId();
    }

    /**
     * @return the license version for the current license installed to the node.
     */
    public String getLicenseVersion() {
        return na.getLicenseVersion();
    }

    /**
     * clear the license from the node
     */
    public void clearLicense() throws NodeServiceException {
        na.setLicenseVersion( null );
        na.setLicenseId( null );
        na.setLicenseEnabled( false );
        String userID = SCCAgentContext.getLicenseService().getCurrentUser();
        initiateNodeServiceUpdate(userID);
    }

    /**
     * Return if the Node supports license management in the agent
     * @return if push license is supported.  defaults to false
     */
    public boolean isSupportsLicenseManagement() {
        return false;
    }


    /**
     * Push license to the node.
     * License management is not supported by this class, so the attempt is recorded
     * with a failure result.
     */
    public void pushLicense() throws NodeServiceException {
        String userID = SCCAgentContext.getLicenseService().getCurrentUser();
        boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser( userID, this.getServiceId() );
        if ( !isAllowed )
        {
          Message mesg = new EngineMessage( "CCTR085E", this.getServiceId() , userID  );
          throw new NodeServiceException( mesg );
        }
        na.setLastLicensePushAttempt( new Date() );

        if ( !isSupportsLicenseManagement() ) {
            na.setLastLicensePushResults( new EngineMessage( "CCNS012E" ).getMessage() );
            na.setLastLicensePushRC(8);
        } else {
            na.setLastLicensePushResults( new EngineMessage( "CCNS002E" ).getMessage() );
            na.setLastLicensePushRC(8);
        }
        initiateNodeServiceUpdate(userID);
    }

    /**
     * @see com.obbenor.scc.agent.services.license.NodeLicense.NodeLicenseServiceMBean
     */
    public void validateLicense() throws NodeServiceException {
        String userID = SCCAgentContext.getLicenseService().getCurrentUser();
        na.setLastLicenseValidateAttempt( new Date() );
        if ( !isSupportsLicenseManagement() ) {
            na.setLastLicenseValidateResults( new EngineMessage( "CCNS012E" ).getMessage() );
            na.setLastLicenseValidateRC(8);
        } else {
            na.setLastLicenseValidateResults( new EngineMessage( "CCNS002E" ).getMessage() );
            na.setLastLicenseValidateRC(8);
        }
        initiateNodeServiceUpdate(userID);
    }

    /**
     * Update node service tasks and broadcast notification.
     *
     * @param userID user id with which the agent updates the node service
     * @throws NodeServiceException
     */
    public void initiateNodeServiceUpdate(String userID) throws NodeServiceException {
        //now store the results, but do not do it via the  SCCAgentMBean.updateSCCAgent api.
        //by doing so, it does not mess up the the base node configuration
        try {
            SCCAgentContext.getSCCAgent().updateNodeService(userID, this.getProperties());
        } catch (SCCException e) {
            throw new NodeServiceException(e);
        }
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Date parseDate ( String date ) throws ParseException {
        // The shared formatter's zone is set on each call, so parsing and formatting use the zone
        // in effect for that call.
        synchronized ( sdf ) {
            sdf.setTimeZone( this.getTimeZone() );
            return sdf.parse( date );
        }
    }

    /**
     *
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public String formatDate ( Date date ) {
        return formatDate( date, getTimeZone() );
    }
    public String formatDate(Date date,TimeZone tz) {
        synchronized ( sdf ) {
            sdf.setTimeZone(tz);
            return sdf.format(date);
        }
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getPollRate() {
       return na.getPollingRate();
    }
    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     * @return Status poll rate in minutes.
     */
    public int getStatusPollRate() {
       return na.getStatusPollingRate();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public long getPollRateInMillis()
    {
       return na.getPollRateMillis();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public boolean isMetadataProcessingEnabled()
    {
      return na == null ? false : na.isApplyMetadataRules();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Date getLastPollDateTime() {
        Date temp =  this.lastPollDateTime;
        // An unset poll time falls back to the checkpoint on every call. The checkpoint value is
        // not cached here.
        if ( temp == null ) {
            CheckPoint checkPoint = new CheckPoint( this );
            temp = checkPoint.getLastPollDateTime();
        }
        return temp;
    }

    /**
     * Set the last polling date time and report the polling update to the agent.
     */
    public void setLastPollDateTime( Date date )
    {
        lastPollDateTime = date;
        // Every change of the poll time is reported to the agent, when one exists.
        pollingUpdate();
    }

    /**
     * True if a call to stop all tasks has been made else false.
     * @return
     */
    public boolean isStopTasksRequested() {
        return this.stopTasks;
    }

    /**
     * Set the slot size for this node service.  If the slot size exceeds an SCC server
     * license limit a message will be displayed and the node will not be monitored or managed.
     *
     * @param size
     */
    public void setSlotSize ( int size ) {
        // Sizes of 0 or less are ignored and the previous size is kept.
        if ( size > 0 ) {
            this.slotSize = size;
        }
    }

    /*
     *
     *
     * Methods for managing node services.
     *
     */

    /**
     * @see com.obbenor.scc.agent.base.ServiceMBean
     */
    public void initService(String dir, String file) throws Exception {
        setupListenerSupport();
    }

    /**
     * @see com.obbenor.scc.agent.base.ServiceMBean
     */
    public void startBasicService(String serviceDefinition) throws Exception {
        super.startBasicService(serviceDefinition);
        // Only state 3 broadcasts CCNS041I after the basic start.
        if ( getState() == 3 ) {
            Message msg = new EngineMessage( 0, "CCNS041I", getServiceId() );
            NodeNotification statusNotif = new StatusNotification( this, msg );
            broadcast( statusNotif );
        }
    }

    /**
     * This method starts the service
     */
    protected void startService(String serviceDef) throws Exception {
        super.startService(serviceDef);
        //
        // After a successful start we always reset the node status.
        // Then we will broadcast registered notifications.
        //
        setNodeStatus(NodeStatus.NEVER_CONTACTED);

        processServiceDefinition( serviceDef );
        //
        // Save the AgentInfoServerId.
        ServerInfo server = ServerUtil.getInfo( this.getNodeId() );
        if(server != null) {
            serverId = server.getId();
        }

        if (!this.isManaged()) {
            // After a successful start we always force deletion of versions to none if
            // management is requested to be disabled.
            NodeConfigServiceMBean config = SCCAgentContext.getNodeConfigService();
            // Versions are removed only when the service id is known and the node config service
            // is available.
            if ( this.serverID != null && config != null ) {
                config.deleteVersions( this.serverID, this.serviceType );
            }
        }

        // An unmonitored node keeps no checkpoint, so a later start does not pick up an old poll
        // date.
        if (!this.isMonitored()) {
            deleteCheckPointFile();
        } 

        // The scheduler is created before listener setup. The StartupTask is queued from
        // startScheduler.
        startScheduler();
        clearNodeMessages();
        // Has to be new upon restart, to handle configuration changeds, such as changes to queue lists
        queuedActivity = new ProcessQueueData( this.getNodeId(), this.getNodeType(), 1, logger );
        //
        // Setup listener support.
        //
        setupListenerSupport();
    }
    
    public void deleteCheckPointFile() {
        CheckPoint ckpt = new CheckPoint( this );
        ckpt.delete(this);
    }

    public boolean isBeingPaused = false;
    public boolean isBeingResumed = false;
    public Object pauseResume = new Object();

    /**
     * Pause the processing of the node.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public void pause(Boolean user) {
        synchronized( pauseResume ) {
            boolean shouldAdd = ( NodeStatus.SHUNNED != getNodeStatus() && NodeStatus.PAUSED != getNodeStatus() && ! isBeingPaused );
            // Pausing is skipped for a node that is shunned, already paused, or being paused.
            // Repeated requests therefore schedule at most one PauseNodeTask.
            if ( shouldAdd ) {
                isBeingPaused = true;
                stopTasks = true;
                try {
                    // stopTasks is already true here, so scheduleTask would skip the pause task.
                    // The timer is called directly instead.
                    if (this.taskScheduler != null) {
                        taskScheduler.schedule( new PauseNodeTask( this, user ), 0 );
                    } else { 
                        isBeingPaused = false;
                        logger.warn("pause("+user+") failed due to null task scheduler.  ");
                    }
                } catch (Exception e) {
                    // isBeingPaused is reset on failure so a later pause request is not blocked.
                    isBeingPaused = false; // Since we may be executing this within the task itself...
                    logger.warn("pause("+user+") failed.  " + e.getMessage());                    
                } 
            }
        }
    }

    /**
     * Stop the Server Polling and Activate Assignment
     * @see NodeServiceMBean
     */
    public void stopNodeServicePollingAndActivateAssignment(Server node, Server processor) {
        long startt = System.currentTimeMillis();
        logger.info("stopNodeServicePollingAndActivateAssignment invoked.  Node = "+node + "  Processor = " + processor);
        synchronized( pauseResume ) {
            stopTasks = true;
            if (taskScheduler != null) {
                try {
                    // Scheduled straight on the timer, because the stopTasks flag set just above
                    // would make scheduleTask drop it.
                    taskScheduler.schedule(new StopNodePollingAndActivateAssignmentTask(this, node, processor), 0);
                } catch (Exception e) {
                    logger.warn("Unable to schedule StopAndAssignProcessorTask", e);
                }
            } else {
                // With no scheduler, the stop and reassignment run on the calling thread while
                // pauseResume is held.
                stopPollingAndActivateAssignment(node, processor);
            }
        }
        long stopt0 = System.currentTimeMillis();
        logger.info("stopNodeServicePollingAndActivateAssignment complete.  Node = "+node + "  Processor = " +processor+ "  Time: "+(stopt0-startt)+" ms");
    }

    /**
     * Stop any active polling and activate an assignment
     *
     */
    protected void stopPollingAndActivateAssignment(Server node, Server processor) {
        long startt = System.currentTimeMillis();
        stopBasicService();
        long stopt0 = System.currentTimeMillis();

        // With a null node or processor, the service is only stopped and no assignment is made.
        if(node != null && processor != null){
            // Tenx.setUp and tearDown bracket the server update. tearDown runs in finally, even
            // when the commit fails.
            Tenx.setUp();
            try{
                // Both servers are re-read before the active event processor is set, so the commit
                // works on current copies rather than the ones passed in.
                Server currentServer = node.refetch(false);
                processor = processor.refetch(false);
                currentServer.setActiveEventProcessor(processor);
                currentServer.commit();
                long stopt1 = System.currentTimeMillis();
                EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.configurationChanged(currentServer, ClusterEvent.Action.UPDATED));
                long stopt2 = System.currentTimeMillis();
        	    logger.info("stopPollingAndActivateAssignment() has stopped "+this.getNodeId()+", updated its activeEP to be "+processor+" and has fired the configuration changed cluster event.  Stop service: "+ (stopt0-startt)+" ms  Update assignment: "+(stopt1-stopt0)+" ms  FireConfigurationChanged: "+(stopt2-stopt1)+" ms  ");                
            } catch (Exception e) {
                logger.error("Issue updating activeEP for " +node.getName(), e);
            } finally{
                Tenx.tearDown();
            }
        }

    }

    /**
     * Get the name of the assigned EP
     */
    public String getAssignedEPName() {
        String assignedEPName = "";
        ServerInfo serverInfo = ServerUtil.getInfo( this.getNodeId() );
        if( null != serverInfo && null != serverInfo.getEventProcessor()) {
            assignedEPName = serverInfo.getEventProcessor().getName();
        } else {
            logger.error("Issue find assigned EP's name of node " + this.getNodeId());
        }

        return assignedEPName;
    }

    /**
     * Resume the processing of the node.
     * @param fromWherePaused when true will use previous and will not clear the check point files.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public void resume( Boolean fromWherePaused ) {
        synchronized( pauseResume ) {
            // Resuming is only done from PAUSED and only once at a time. A resume of a running
            // node does nothing.
            if ( !isBeingResumed && NodeStatus.PAUSED == getNodeStatus()) {
                isBeingResumed = true;
                // Without fromWherePaused the checkpoint is deleted. getLastPollDateTime then has
                // no saved date to fall back on, and polling does not continue from the pause
                // point.
                if (!fromWherePaused ) {
                    deleteCheckPointFile();
                } // else resume from last successful looping poll date
                try {
                    // deleteElement returns a new serviceDef that we pass into startService
                    serviceDef = XMLUtil.deleteElement( serviceDef, "paused", Boolean.toString(true) );
                    // The node service tables are updated to make the latest poll date stick
                    NodeServiceTableAdapter.getInstance().updateServerEntity(this);

                    startService(this.serviceDef);
                    startTasks();
                    isBeingResumed = false; // Make it ready for next Pause
                    EngineMessage msg = new EngineMessage( 0,
                                                          (fromWherePaused ? "CCNS023I" : "CCNS024I"),
                                                           this.getServiceId(),
                                                           this.getLoginID() );
                    debugMessage(msg.getMessage());
                    NodeNotification notif = new StatusNotification( this, msg );
                    broadcast(notif);
                }
                catch( Exception e ) {
                    logger.error( UNABLE_TO_RESUME_NODE_SERVICE + this.getServiceId(), e );
                    // The flag is cleared on failure too, otherwise the node could never be
                    // resumed again.
                    isBeingResumed = false; // Do not want this to lock it up.
                }
            }
        }
    }
    
    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getMinVersionAge() {
        // A per-node value overrides the agent-wide one. Without it, the agent value is read on
        // every call, and the agent must exist.
        return minVersionAge != null ? minVersionAge.intValue() : SCCAgentContext.getSCCAgent().getMinVersionAge();
    }

    public String getMinVersionAgeXML() {
        if( minVersionAge != null )
            return String.valueOf(minVersionAge);

        return SYSTEM;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getCertificateExpiry()
    {
        return certificateExpiry != null ? certificateExpiry : SCCAgentContext.getSCCAgent().getCertificateExpiry();
    }

    public String getCertificateExpiryXML()
    {
        if( certificateExpiry != null)
            return String.valueOf(certificateExpiry);

        return SYSTEM;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public boolean isDontPopulateStatsTable()
    {
      return false;
    }

    public String getDontPopulateStatsTableXML()
    {
      if( dontPopulateStatsTable == null ) {
        return SYSTEM;
      }
      return Boolean.toString( dontPopulateStatsTable );
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getVersionCount()
    {
        return versionCount != null ? versionCount.intValue() : SCCAgentContext.getSCCAgent().getVersionCount();
    }

    public String getVersionCountXML()
    {
        if( versionCount != null )
            return String.valueOf(versionCount);

        return SYSTEM;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public boolean hasAgents() {
        return false;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public boolean hasDownAgents() {
        return false;
    }

    public String getSynchObjectTime() {
        SCCAgent agent = SCCAgentContext.getSCCAgent();
        if( agent == null )
            return "NEVER";
        // A per-node time is used unless it is null or SYSTEM. Without an agent the result is
        // always NEVER.
        return !SYSTEM.equals(synchObjectTime) && synchObjectTime != null ? synchObjectTime : agent.getSynchObjectTime();
    }

    public String getSynchObjectTimeXML() {
        return synchObjectTime;
    }

    @SuppressWarnings("unchecked")
    public void processServiceDefinition( String xml ) {
        //set node defaults
        maxFileAgentActivityCacheSize = SCCAgentContext.getSCCAgent() == null ? 100 : SCCAgentContext.getSCCAgent().getMaxFileAgentActivityToCache();
        maxProcessQueueEventSize = SCCAgentContext.getSCCAgent() == null ? 250 : SCCAgentContext.getSCCAgent().getMaxProcessQueueEventSize();
        Document configuration = null;
        try {

            configuration = XMLUtil.getDocument( xml );
            if ( null != configuration ) {
                CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
                String s = xpathHelper.getStringVal( "/service/certificateExpiry" );
                if (s != null) {
                    // A blank value leaves the previous setting in place. A missing element resets
                    // it to null, and a number that does not parse also gives null.
                    if (s.trim().length() > 0) {
                        try {
                            certificateExpiry = Integer.parseInt( s );
                        } catch ( Throwable t ) {
                            // null makes getCertificateExpiry fall back to the agent-wide value,
                            // and getCertificateExpiryXML report SYSTEM.
                            certificateExpiry = null;
                        }
                    }
                } else {
                    certificateExpiry = null;
                }
                s = xpathHelper.getStringVal( "/service/minVersionAge" );
                if ( s != null ) {
                    if ( s.trim().length() > 0 ) {
                        try {
                            minVersionAge = Integer.parseInt( s );
                        } catch ( Throwable t ) {
                            minVersionAge = null;
                        }
                    }
                } else {
                    minVersionAge = null;
                }
                s = xpathHelper.getStringVal( "/service/versionCount" );
                if ( s != null ) {
                    if ( s.trim().length() > 0 ) {
                        try {
                            versionCount = Integer.parseInt( s );
                        } catch ( Throwable t ) {
                            versionCount = null;
                        }
                    }
                } else {
                    versionCount = null;
                }
                synchObjectTime = xpathHelper.getStringVal( "/service/synchObjectTime" );
                // A missing synchObjectTime is stored as SYSTEM, which getSynchObjectTime treats
                // as "use the agent default".
                if( synchObjectTime == null ) {
                    synchObjectTime = SYSTEM;
                }

                //FA max completed proc cache override handling
                s = xpathHelper.getStringVal( "/service/maxCompletedProcs" );
                // An unparsable number here throws to the outer catch. Every setting after it then
                // keeps its old value.
                if(s != null && 0 != s.trim().length() ) {
                    maxFileAgentActivityCacheSize = Integer.parseInt(s);
                }

                //FA max processQueue event cache override handling
                s = xpathHelper.getStringVal("/service/maxProcessQueueEventSize");
                if(s != null && 0 != s.trim().length()) {
                    maxProcessQueueEventSize = Integer.parseInt(s);
                }

                //agents can not be managed if 0 configuration license slots
                isManaged = !xpathHelper.getBooleanValue( "/service/notManaged" );
                if (isManaged) {
                    isManaged = SCCAgentContext.getSCCAgent().getConfigurationNodeLimit() > 0;
                }

                if (!isManaged && this.configurationSlot != null) {
                    this.configurationSlot.free();
                    this.configurationSlot = null;
                }
                // agents can not be monitored if 0 managed node slots
                isMonitored = !xpathHelper.getBooleanValue( "/service/notMonitored" );
                if (isMonitored) {
                    isMonitored = SCCAgentContext.getSCCAgent().getManagedNodeLimit() > 0;
                }

                if (!isMonitored && this.slot != null) {
                    this.slot.free();
                    this.slot = null;
                }

                // The serverMetaData1..10 elements fill userData[0..9]. A missing element stores
                // null.
                for ( int i = 1; i<=10; i++ ) {
                    userData  [ i-1 ] = xpathHelper.getStringVal( "/service/serverMetaData" + i );
                }

                serviceType = xpathHelper.getStringVal( "/service/serviceType" );
                serverID = xpathHelper.getStringVal( "/service/serviceId" );
                s = xpathHelper.getStringVal( "/service/dontPopulateStatsTable" );
                // Absent or SYSTEM (any case) gives null, which getDontPopulateStatsTableXML
                // reports as SYSTEM. Anything else is parsed as a boolean, and unrecognised text
                // gives false.
                dontPopulateStatsTable = ( s  != null && !SYSTEM.equalsIgnoreCase( s ))  ? Boolean.valueOf(Boolean.parseBoolean(s)) : null;
            }
        }
        catch ( Exception e ) {
            // an unparsable service definition leaves the remaining values unchanged
            logger.warn("processServiceDefinition() failed for " + getServiceId(), e);
        }
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public List getCompletedProcesses() {
        return getCompletedProcesses( null );
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public List getCompletedProcesses( String dvgName ) {
        //no-op
        return new ArrayList();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Integer getCompletedProcessesInError() {
        return getCompletedProcessesInError( null );
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Integer getCompletedProcessesInError( String dvgName ) {
        //no-op
        return 0;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getMaxProcessQueueEventSize() {
        return this.maxProcessQueueEventSize;
    }

    /**
     *
     * @param xml
     * @return
     * @throws Exception
     */
    public boolean updateService(String xml) throws Exception {
        processServiceDefinition( xml );
        boolean paused = NodeStatus.PAUSED == getNodeStatus();
        return paused;
    }

    /**
     * This method stops the service
     */
    protected void stopService() {
        stopTasks();
        super.stopService();
    }

    /**
     * This method destroys the service.
     */
    protected void destroyService() {
        // Order matters: tasks stop and the node signs off before the slots are freed and the
        // listeners and MBean go away.
        stopService();
        if (this.slot != null) {
            this.slot.free();
            this.slot = null;
        }
        if (this.configurationSlot != null) {
            this.configurationSlot.free();
            this.configurationSlot = null;
        }
        //
        // Teardown listener support.
        //
        teardownListenerSupport();
        //
        // Remove this mBean if it is enabled.
        //
        try {
            this.getServer().unregisterMBean(jmxObjectName);
        } catch (Exception e) {
            logger.error(e);
        }

        // Dropping the timer reference after stopTasks makes any later scheduleTask on this
        // service fail and be logged rather than run.
        taskScheduler = null;
        super.destroyService();
    }
    /*
     *
     *
     * Methods for manipulating and adding and removing listeners.
     *
     * This section of the code is used by services to create listeners that listen
     * for specific event changes for any nodes they may be interested in.  For example
     * if a service was interested in monitoring the state changes in a node from UP
     * to YELLOW then RED, this class is a good example how to monitor for these changes.
     *
     */

    /* Flag the is set to true if listener support has been established for this service */
    public boolean  listenerSupportSetup = false;

    protected SCCNotificationDAO dao;
    protected SCCNotificationLookupDAO lookupDao;

    private static PartitionHandler ph;
    private static boolean isDbPartitioned;
    private static Long dbPartitionFuturePeriodMillis = 0L;
    private final static long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

    /**
     * Set-up listener support
     */
    protected void setupListenerSupport() {
        // The flag makes setup run once. initService and startService can both call it without
        // adding listeners twice.
        if ( !listenerSupportSetup ) {
            if (getRuleService() != null) {
                eventBroadCaster.addNotificationListener( getRuleService(), null, null );
            }
            if (getStatisticsService() != null) {
                // The statistics service only receives notifications that StatisticsService
                // reports as of interest.
                eventBroadCaster.addNotificationListener( getStatisticsService(), new StatsServiceNotificationFilter(), null );
            }
            eventBroadCaster.addNotificationListener( new NodeErrorListener(), null, null );
            listenerSupportSetup = true;
        }
    }

    class StatsServiceNotificationFilter implements NotificationFilter {
        private static final long serialVersionUID = -736434633810006512L;

        public boolean isNotificationEnabled(Notification notification) {
            return StatisticsService.isNotificationOfInterest( notification );
        }
    }

    /**
     * Teardown listener support
     */
    protected void teardownListenerSupport() {
        if ( listenerSupportSetup ) {
            try {
                eventBroadCaster.removeNotificationListener( getRuleService() );
                eventBroadCaster.removeNotificationListener( getStatisticsService() );
            } catch ( ListenerNotFoundException e  ) {
                //
                //  Ignore, because this listener may have been removed when they entered this
                //  node service in a paused state
                //
            }
            listenerSupportSetup = false;
        }
    }

    private RuleServiceMBean getRuleService() {
        return SCCAgentContext.getRuleService();
    }

    private StatisticsServiceMBean getStatisticsService() {
        return SCCAgentContext.getStatisticsService();
    }

    /**
     * Broadcast the notification for listeners to handle
     * @param notif
     */
    public void broadcast( NodeNotification notif ) {
        metrics.startBroadCast();
        notif.broadcast(eventBroadCaster);
        metrics.endBroadCast();
    }

    /**
     * Generate an SCCEvent notification to the node service.
     *
     */
    public void generateNodeCommandEvent( EngineMessage msg, String processID, String submitterID, String processName ) {
        broadcast( new CommandNotification( this, msg.getKey(), msg.getMessage(), processID, submitterID, processName ));
    }

    /**
     * Generate a node status notification to the node service.
     *
     */
    public void generateNodeStatusEvent( String msgId ) {
        broadcast( new StatusNotification( this, msgId ));
    }

    /**
     * Generate a node status notification to the node service.
     */
    public void generateNodeStatusEvent( String msgId, EngineMessage message, String param1 ) {
        broadcast( new StatusNotification( this, msgId, message, param1 ));
    }

    /**
     * Generate a node status notification to the node service.
     */
    public void generateNodeStatusEvent( String msgId, EngineMessage message, String param1, String componentID ) {
        StatusNotification sn = new StatusNotification( this, msgId, message, param1, componentID  );
        broadcast( sn );
    }

    /**
     * Generate an SCCEvent notification to the node service.
     * Use dup detection if messages are the same (no changes in license info)
     */
    public void generateNodeLicenseEvent(EngineMessage msg,String expiryDays) {
        StatisticNotification notif = new StatisticNotification(this,"10","","",msg.getKey(),msg.getMessage(),"");
        // The days are stored on the event for listeners, and the event is broadcast with type 10.
        notif.setDaysBeforeExpiry(expiryDays);
        broadcast(notif);
    }

    /**
     * Get the last queued activity (Process Queue) update time.
     *
     * @return
     */
    public long getLastQueuedActivityUpdTime() {
        return this.lastQueuedActivityUpdTime;
    }

    /**
     * Get the queued activity (Process Queue) of processes.
     *
     * @return
     */
    public ProcessQueueData getQueuedActivity() {
        synchronized(this.queuedActivity) {
            return this.queuedActivity;
        }
    }

    /**
     * Get the queued processes visible to any of the given visibility groups.
     *
     * @param dvgNames
     * @return
     */
    public List<UserProcessInfo> getQueuedActivity(List<String> dvgNames) {
        List<UserProcessInfo> values = new ArrayList<UserProcessInfo>();
        synchronized(this.queuedActivity) {
            for (ProcessInfo processInfo : this.queuedActivity.getProcessInfoList()) {
                // A null or empty group list returns every queued process. Otherwise a process is
                // returned only when it shares at least one group with the list.
                if(dvgNames != null && !dvgNames.isEmpty()) {
                    if(containsAny(processInfo.getAllDvgs(), dvgNames)) {
                        UserProcessInfoImpl userProcessInfo = new UserProcessInfoImpl(processInfo);
                        String key = processInfo.getKey();
                        userProcessInfo.setAlertLevel(getAlertLevelForProcess(key, dvgNames));
                        userProcessInfo.setSlaLevel(getSlaAlertLevelForProcess(key, dvgNames));
                        userProcessInfo.setNodeID(getNodeId());
                        userProcessInfo.setNodeType(getNodeType());
                        userProcessInfo.setNodeOsType(getNodeOSType());
                        values.add(userProcessInfo);
                    }
                }
                else {
                    UserProcessInfoImpl userProcessInfo = new UserProcessInfoImpl(processInfo);
                    String key = processInfo.getKey();
                    userProcessInfo.setAlertLevel(getAlertLevelForProcess(key, dvgNames));
                    userProcessInfo.setSlaLevel(getSlaAlertLevelForProcess(key, dvgNames));
                    userProcessInfo.setNodeID(getNodeId());
                    userProcessInfo.setNodeType(getNodeType());
                    userProcessInfo.setNodeOsType(getNodeOSType());
                    values.add(userProcessInfo);
                }
            }
        }

        return values;
    }

    private boolean containsAny(List<String> sourceList, List<String> values) {
        for(String value : values) {
            if(sourceList.contains(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Set the process queue.
     * @param processQueueData
     */
    public void setQueuedActivity(ProcessQueueData processQueueData) {
        // The lock is taken on the instance being replaced. Later callers of getQueuedActivity
        // lock the new instance.
        synchronized(this.queuedActivity) {
            this.queuedActivity = processQueueData;
        }
        handleMonitoredQueues(processQueueData);
        // The executing count of the new queue is passed on as the concurrent process count.
        this.setMaxConcurrentProcesses( this.queuedActivity.getProcessesExecuting() );
        List<ProcessInfo> processInfos = processQueueData.getProcessInfoList();
        for ( ProcessInfo processInfo : processInfos)
        {
          SCCNotification notif = processInfo.getNotification(this);
          ServiceUtil.doVisibilityGroupProcessing( notif );
          processInfo.setDvgs(notif.getDvgValues());

          ProcessTracker processTracker = getProcessTracker();

          ProcessTrackerEntry pte = processTracker.get(processInfo.getKey());
          if(pte != null) {
              pte.setDvg(notif.getDvgValues());
              processInfo.setAllDvgs(pte.getDvgs());
          } else {
              this.setDvgProcessTracker(processInfo.getKey(),notif.getDvgValues());
              processInfo.setAllDvgs(notif.getDvgValues());

              // setting alert level as process queue is the timing required to show icons for 
              // processes that reach monitored queue limit
              pte = processTracker.get(processInfo.getKey());
              // A tracker entry created from the process queue is marked for removal at once. The
              // sweep below can then drop it when the process leaves the queue, instead of keeping
              // it forever.
              pte.setMarkedForRemoval(true);
          }
          
        }
        
        //ProcessTracker entries marked for removal should get removed
        List<ProcessTrackerEntry> procsMarkedForRemoval = getEntriesMarkedForRemovalProcessTracker();
        Set<String> procKeys = processQueueData.getProcessInfoKeys();
        for(ProcessTrackerEntry pte : procsMarkedForRemoval) {
            //Check if the key exists in ProcessQueueData, if not remove it from process tracker
            String key = pte.getID();
            if(!procKeys.contains(key)) {
                removeProcessTracker(key);
            }
        }
        
        this.lastQueuedActivityUpdTime = System.currentTimeMillis();
    }

    /**
     * Clear the actual queued activity.
     */
    public void clearQueuedActivity() {
        ProcessQueueData pqd = new ProcessQueueData( this.getNodeId(), this.getNodeType(), 1, this.logger );
        this.setQueuedActivity( pqd );
    }

    /**
     * Handle setting up monitoring of queue depth. It is only set up if monitored queues were configured
     * @param processQueueData
     */
    private void handleMonitoredQueues(ProcessQueueData processQueueData) {
        List<MonitoredQueueInfo> monitoredQueueInfoList = getMonitoredQueueList();
        // Depths are computed only when monitored queues are configured.
        if (monitoredQueueInfoList.size() > 0) {
            Map<String, Integer> queueDepth = new HashMap<String, Integer>();
            // initialize the hash with all the configured queue names
            List<String> validQueues = na.getQueueNames();
            // Configured queues start at 0, so an empty queue still reports depth 0. Names not
            // configured are counted from 1. For configured A and B with processes in A, A and C,
            // the depths are A=2, B=0 and C=1.
            for (String queueName : validQueues) {
                queueDepth.put(queueName, 0);
            }
            
            // iterate through the process queue info and compute a queue depth
            List<ProcessInfo> processInfos = processQueueData.getProcessInfoList();
            for(ProcessInfo processInfo : processInfos) {
                String queueName = processInfo.getQueue();
                // Queue names are normalised first so that variants of one name add to the same
                // count.
                String normalizedQueueName = getNormalizedQueueName(queueName);
                Integer currentDepth = queueDepth.get(normalizedQueueName);
                if (currentDepth == null) {
                    currentDepth = 1;
                } else {
                    currentDepth = currentDepth + 1;
                }
                queueDepth.put(normalizedQueueName, currentDepth);
            }
            
            // we now have the depth, go ahead and compare to limits
            Set<String> queueSet = queueDepth.keySet();
            for (String queueName : queueSet) {
                queueLimitManager.updateQueueInfo(queueName, queueDepth.get(queueName));
            }
        }
    }

    /**
     * Simply called to normalize a queue name
     * @param queueName The queue name to process.
     * @return The normalized queue name.
     */
    public String getNormalizedQueueName(String queueName){
        return na == null ? queueName : na.getNormalizedQueueName(queueName);
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Notification getProcessQueue() {
        return null;
    }

    /**
     * Get the counts of executing and non-executing processes and the process high water mark.
     */
    public NodeProcessActivityStatus getNodeProcessActivityStatus() {
        int executingProcs = (queuedActivity == null ? 0 : queuedActivity.getProcessesExecuting() );
        int nonExecutingProcs = (queuedActivity == null ? 0 : queuedActivity.getProcessesNotExecuting() );
        int maxExecutingProcs = getProcessHighWaterMark().getMax();
        int maxExecutingProcsOccurrence = getProcessHighWaterMark().getTimesReached();
        Date maxExecutingProcsLastOccurrence = getProcessHighWaterMark().getDateReached();
        NodeProcessActivityStatus npas = new NodeProcessActivityStatus(Integer.valueOf(executingProcs), Integer.valueOf(nonExecutingProcs), Integer.valueOf(maxExecutingProcs), Integer.valueOf(maxExecutingProcsOccurrence), maxExecutingProcsLastOccurrence);
        return npas;
    }
    
    /*
     *
     * The following methods relate to support of node commands and events.
     *
     */

    /**
     * Sub classes are expected to override this method. The basic implementation throws an exception.
     * Each node application that can be started/shutdown can use this method with a different set of options
     * to start the node service
     *
     * @param parameters
     * @throws NodeServiceException
     */
    public void startNode(String parameters) throws NodeServiceException {
        throw new NodeServiceException(new EngineMessage("CCNS002E"));
    }


    /*
     *
     *
     * Methods for managing tasks.
     *
     */


    /**
     * Schedule a task for execution after a specified delay
     * @param task
     * @param delay
     */
    public void scheduleTask( Task task, long delay ) {
        // Cancel the last synch object that has not come up yet to run
        if ( task instanceof SynchObjectsTask ) {
            // Only one SynchObjectsTask is pending at a time. Scheduling another cancels the
            // previous one.
            if ( lastSynchObject != null ) {
                lastSynchObject.cancel();
            }
            lastSynchObject = task;
        }
        scheduleTask( this.taskScheduler, task, delay);
    }

    /**
     * Schedule a task for execution after a specified delay
     * @param taskScheduler
     * @param task
     * @param delay
     */
    public void scheduleTask( Timer taskScheduler, Task task, long delay ) {
        // Every scheduleTask overload does nothing while a stop is requested. Timer failures, such
        // as a cancelled timer, are logged and not thrown.
        if ( !isStopTasksRequested() ) {
            try {
                taskScheduler.schedule( task, delay );
            } catch ( Exception e ) {
                logger.warn("scheduleTask("+taskScheduler+", "+ task + ", "+ delay +") failed.  " + e.getMessage() );
            }
        }
    }

    /**
     * Schedule a task for repeated execution after a specified delay at a fixed rate
     *
     * @param task
     * @param delay
     * @param period
     */
    public void scheduleTask( Task task, long delay, long period ) {
        scheduleTask( this.taskScheduler, task, delay, period );
    }

    /**
     * Schedule a task for repeated execution after a specified delay at a fixed rate
     *
     * @param taskScheduler
     * @param task
     * @param delay
     * @param period
     */
    public void scheduleTask( Timer taskScheduler, Task task, long delay, long period ) {
        if ( !isStopTasksRequested() ) {
            try {
                taskScheduler.schedule( task, delay, period );
            } catch ( Exception e ) {
                logger.warn("scheduleTask("+taskScheduler+", "+ task + ", "+ delay +", "+ period +") failed.  " + e.getMessage() );
            }
        }
    }

    /**
     * Schedule a task at a given time with repeated execution after a specified delay at a fixed rate.
     *
     * @param task
     * @param firstTime
     * @param period
     */
    public void scheduleTask( Task task, Date firstTime, long period ) {
        scheduleTask( this.taskScheduler, task, firstTime, period );
    }

    /**
     * Schedule a task at a given time with repeated execution after a specified delay at a fixed rate.
     *
     * @param taskScheduler
     * @param task
     * @param firstTime
     * @param period
     */
    public void scheduleTask( Timer taskScheduler, Task task, Date firstTime, long period ) {
        if ( !isStopTasksRequested() ) {
            try {
                taskScheduler.schedule( task, firstTime, period );
            } catch ( Exception e ) {
                logger.warn("scheduleTask("+taskScheduler+", "+ task + ", "+ firstTime +", "+ period +") failed.  " + e.getMessage() );
            }
        }
    }

    /**
     * Schedule the node service tasks unless running in the admin center.
     */
    public void startTasks() {
      // In the admin center no node tasks are scheduled.
      if ( !SCCAgentContext.isAdminCenter() ) {
        //
        // This task is used to startup the node servers on Agent start up.
        //
        scheduleTask( new StartupTask(this), 0L );
        //
        // This task is used to update the server entity at every poll.
        //
        scheduleTask( new UpdateServerEntityTask(this), 0L, na.getPollRateMillis());
        //
        // This is used to perform loop metric measurement task.
        //
        scheduleTask( new LoopMetricTask(this), 0L, na.getPollRateMillis());
        //
        // This task is used to check the terms of the node's license and update the node status accordingly.
        //
        scheduleTask( new LicenseCheckTask(this), DateUtil.getNextMidnightDate(), MILLIS_PER_DAY);

        //
        // Schedule the next object synchronization.
        //
        long delay = SynchObjectsTask.getDelay( logger, this.getSynchObjectTime(), getNodeId() );
        // The delay is logged in whole minutes: 5,400,000 ms shows as 90, and 59,999 ms shows as
        // 0.
        this.debugMessage( SCHEDULING_A_SYNCH_OBJECTS_TASK_TO_RUN_IN + delay/(1000*60) + MINUTES_FOR + getNodeId() );
        scheduleTask( new SynchObjectsTask( this, this.getSynchObjectTime() ), delay );
      }
    }

    protected boolean checkPointFileExists() {
      CheckPoint ckpt = new CheckPoint( this );
      boolean value = ckpt.exists( ""+getNodeType(), getNodeId() );
      return value;
    }

    public void startScheduler() {
        // stopTasks is cleared before the new Timer exists, since scheduleTask drops every task
        // while it is set.
        stopTasks = false;

        synchronized ( scheduler ) {
            this.taskScheduler = new Timer("NodeSvcTaskSchedTimer");
            this.setIstaskSchedulerNull(false);
        }

        scheduleTask( new StartupTask(this), 0L );
    }

    /**
     * Cancel the task scheduler and sign off.
     */
    public void stopTasks() {
        // The flag is set before the timer is cancelled, so tasks offered meanwhile are skipped. A
        // call that still reaches the cancelled timer throws, and scheduleTask catches and logs
        // it.
        stopTasks = true;
        synchronized ( scheduler ) {
            if (this.taskScheduler != null) {
                this.taskScheduler.cancel();
                this.taskScheduler = null;
                this.setIstaskSchedulerNull(true);            
            if ( !SCCAgentContext.isAdminCenter() ) {
               // The server entity is written only when a running scheduler was actually
               // cancelled, and never in the admin center.
               NodeServiceTableAdapter.getInstance().updateServerEntity(this);
            }
        }
        }

        //
        // Sign off once no further tasks are running.
        //
        signOff();
    }

    public void setIstaskSchedulerNull(boolean flag){
        this.istaskSchedulerNull = flag;
    }

    public boolean istaskSchedulerNull(){
        return this.istaskSchedulerNull;
    }

    /*
     *
     *
     * The following methods get information about node service and also assist with jmx actions and notifications.
     *
     */

    public URL getUrl(String key, String hostName) {
        URL url = null;
        return url;
    }

    public URL getAutoLoginUrl( String key, String hostName ) {
        URL url = null;
        return url;
    }

    public String[] getUrlKeys() {
        //
        // Return an empty set of keys a service is no applicable
        // for jmx communication links.
        //
        String [] keys = {};
        return keys;
    }

    /**
     * Set a message to indicate why the node could not be managed or monitored.
     */
    protected void setNodeMessage( Message message ) {
        int index = 0;
        // Messages that are not PriorityMessage go to slot 0.
        if( message instanceof PriorityMessage ) {
            PriorityMessage priorityMsg = (PriorityMessage) message;
            index = priorityMsg.getPriority();
        }
        // The assert only fires with assertions enabled. Without them, a priority at or above the
        // array length (3 after clearNodeMessages, so 0..2 are valid) is dropped silently.
        assert index < nodeMessages.length : MESSAGE_PRIORITY_TOO_LARGE;
        if (index < nodeMessages.length) {
            if ( message != null ) {
                message.setDate( new Date() );
            }
            this.nodeMessages[ index ] = message;
        }
    }

    /**
     * Removes a message from a node at the specified priority level.
     */
    public void removeNodeMessage( int priority ) {
        this.nodeMessages[ priority ] =  null;
    }

    /**
     * Clear messages from the node.
     *
     */
    public void clearNodeMessages() {
        // Three slots, one per message priority: 0, 1 and 2.
        this.nodeMessages = new Message[3];
    }

    public void setQueuedAndInProgressProcessesToUnknownStatus(){
        ProcessSummaryService.getInstance().setQueuedAndInProgressProcessesToUnknownStatus(getServerId());
    }

    /*
     *
     *
     * The following returns information about node service and also assist with actions and notifications.
     *
     */

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public ServerLicense getServerLicense() {
        return na == null ? null : na.getServerLicense();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Message[] getNodeMessages() {
        return this.nodeMessages;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Slot getSlot() {
        return this.slot;
    }

    /**
     * Obtain a slot for the server if needed.<BR>
     * If the server does not need a slot or a slot was obtained for the
     * server true is returned.
     * @return boolean if the slot was obtained.
     */
    protected final boolean getServerSlot() {
        return true;
    }

    /**
     * Obtain a configuration slot for the server if needed.<BR>
     * If the server does not need a slot or a slot was obtained for the
     * server true is returned.
     * @return boolean if the slot was obtained.
     */
    protected final boolean getConfigurationSlot() {
        return true;
    }

    /*
     *  The following provide utility methods that allow basic strings to be created and used within
     *  other non - protected methods.  They are provided here to insure consistent output is displayed
     *  to the logs.
     */

    /**
     * Write this node service information out to the debug SCC logs.
     */
    public void debugMessage( String msg ) {
        if ( ( msg != null )  &&  ( logger.isDebug() ) ) {
            StringBuffer buffer = new StringBuffer();
            buffer.append( this.getNodeId() );
            buffer.append( COLON_BLANK );
            buffer.append( msg );
            buffer.append( NODE_TYPE );
            buffer.append( getNodeTypeString() );
            buffer.append( BLANK );
            logger.debug( buffer );
        }
    }
    /*
     *
     *
     * Methods to support basic node information.
     *
     */

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public String getNodeId() {
        return getServiceId();
    }

    public String getHostName() {
        return null;
    }

    public String getApiPort() {
        return null;
    }

    public String getName() {
        return getServiceId();
    }
    /**
     * Override the ServiceImpl method to return the node id as the serviceId is not needed
     */
    public String getServiceId() {
        // Until a serviceId has been read from the definition, the node id is Unknown.
        return ( this.serverID == null ? UNKNOWN : this.serverID );
    }

    /**
     * @see NodeTypesCatalog
     */
    public String getNodeTypeString() {
        // The node type is used directly as the index into the catalog array.
        return NodeTypesCatalog.nodeTypes[getNodeType()];
    }

    /**
     * Tests and see if the node is of the specified node status
     * @param status
     * @return
     */
    public boolean isNodeStatus( NodeStatus status ) {
        return this.currentStatus == status;
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public NodeStatus getNodeStatus() {
        return currentStatus;
    }

    public boolean isLicenseExpiring() {
        return na == null ? false : na.isServerLicenseExpiring();
    }

    /**
     * Set the server license and update the node status and license messages accordingly.
     */
    public void setServerLicense( ServerLicense license ) {
        ServerLicense currentLicense = na.getServerLicense();
        na.setServerLicense( license );

        // We broadcast a license change notification only if the license has changed.
        if ((isMonitored()) && (currentLicense != null || license != null) && (currentLicense == null || !(currentLicense.equals(license)))) {
            generateNodeStatusEvent( "CCNS005E" );
        }
        // we need both slots to enter ready state
        if ( getServerSlot() &&  getConfigurationSlot()) {
            setNodeStatus( NodeStatus.READY );
            if ( this.isMonitored() ) {
                //
                // validate the license time remaining state and generate correct license warning as necessary.
                //
                if ( na.isServerLicenseExpiring() ) {
                    // send of two messages - one to status one to license since both are needed
                    int daysLeft = na.getDaysTillLicenseExpiry();
                    String expiryDays = Integer.toString( daysLeft );
                    Message errmsg = new EngineMessage( 2, "CCNS004E", expiryDays);
                    NodeNotification statusNotif = new StatusNotification( this, errmsg );
                    // we need to also broadcast a license warning message
                    statusNotif.setDaysBeforeExpiry( expiryDays );
                    // The expiry warning is kept as the priority-2 node message. It is broadcast
                    // twice: once as a status event and once with event type 10, both carrying the
                    // days left.
                    this.setNodeMessage(errmsg);
                    broadcast( statusNotif );
                    statusNotif = new StatusNotification( this, errmsg );
                    statusNotif.setEventType("10");
                    statusNotif.setDaysBeforeExpiry( expiryDays );
                    broadcast( statusNotif );
                } else {
                    // if emergency key - brief the user that an emergency key exists
                    if (( license != null) && ( license.isEmergencyKey() )) {
                        // The emergency-key notice is broadcast but not stored as a node message.
                        // The stored priority-2 message is left as it was.
                        Message errmsg = new EngineMessage(2, "CCNS010I");
                        NodeNotification statusNotif = new StatusNotification( this, errmsg );
                        broadcast( statusNotif );
                    } else {
                        // With no expiry warning and no emergency key, any earlier priority-2
                        // license message is cleared.
                        this.removeNodeMessage( 2 );
                    }
                }
            }
        }
    }

    public void setNodeStatus( NodeStatus newStatus ) {
        this.setNodeStatus( newStatus, null );
    }

    /**
     * Change the node status and broadcast a status notification with the given or a default message.
     */
    public void setNodeStatus( NodeStatus newStatus, Message message ) {
        if ( logger.isDebug() ) {
            debugMessage( OLD_STATUS_WAS + currentStatus + NEW_STATUS_IS + newStatus + PERIOD);
        }
        // A repeat of the current status broadcasts nothing. It only replaces the node message,
        // and only when the given message has non-blank text.
        if ( newStatus == currentStatus ) {
            if ( message != null ) {
                String text = message.getMessage();
                if (( text != null ) && ( text.trim().length() > 0 )) {
                    this.setNodeMessage( message );
                }
            }
            return;
        }

        // Leaving NEVER_CONTACTED, DOWN or PAUSED clears the priority-1 message slot.
        if( ( currentStatus == NodeStatus.NEVER_CONTACTED ) || ( currentStatus == NodeStatus.DOWN ) || ( currentStatus == NodeStatus.PAUSED ) ) {
            //
            // Clear if the transition was from NEVER_CONTACTED to UP or DOWN to UP then clear the URGENT messages.
            //
            removeNodeMessage( 1 );
            // From DOWN to anything but PAUSED, the node first passes through UP and the up event
            // is broadcast. Then the requested status is set below. So DOWN to READY broadcasts
            // twice.
            if ( currentStatus == NodeStatus.DOWN && newStatus != NodeStatus.PAUSED ) {
                //
                // When transitioning out of a down state the server is automatically moved to UP if
                // the new state is not paused.
                //
                currentStatus = NodeStatus.UP;
                debugMessage( BROADCASTING_SERVER_IS_UP );
                generateNodeStatusEvent( this.isMonitored() ? "CCTR033E" : "CCTR055E" );
            }
        }
        //
        // Set the current status and format a suitable message over default values.
        //
        currentStatus = newStatus;
        // PAUSED, NEVER_CONTACTED and DOWN all mark component and process statuses unknown and
        // reset the message array. SHUNNED marks statuses unknown but keeps the messages.
        if ( newStatus == NodeStatus.PAUSED ) {
            setComponentStatusesUnknown();
            clearNodeMessages();
            setQueuedAndInProgressProcessesToUnknownStatus();
        }
        else if ( newStatus == NodeStatus.NEVER_CONTACTED ) {
            setComponentStatusesUnknown();
            clearNodeMessages();
            setQueuedAndInProgressProcessesToUnknownStatus();
            if ( message == null ) {
                message = new EngineMessage(1, "CCTR051E" );
            }
        }
        else if ( newStatus == NodeStatus.DOWN ) {
            setComponentStatusesUnknown();
            clearNodeMessages();
            setQueuedAndInProgressProcessesToUnknownStatus();
            if ( message == null ) {
                message = new EngineMessage(1, this.isMonitored() ? "CCTR034E" : "CCTR056E" );
            }
        }
        else if ( newStatus == NodeStatus.READY ) {
            if ( message == null ) {
                message = new EngineMessage( 0, "CCTR074E" );
            }
        }
        else if ( newStatus == NodeStatus.SHUNNED ) {
            setComponentStatusesUnknown();
            setQueuedAndInProgressProcessesToUnknownStatus();
            if ( message == null ) {
                message = new EngineMessage( 1, "CCTR035E" );
            }
            // A shunned node stops its scheduler and signs off. New tasks are skipped until
            // startScheduler clears stopTasks.
            stopTasks();
        }
        //
        // Broadcast the status change, if requested.
        //
        if ( message != null ) {
            debugMessage( message.getMessage());
            NodeNotification notif = new StatusNotification( this, message );
            // Only a message whose text begins with CCTR074E, the default READY message, carries
            // the protocol attribute.
            if ( message.getMessage().startsWith( "CCTR074E" ) ) {
                 notif.setAttribute( "protocol", getProtocol() );
            }
            broadcast( notif );
        }
    }

    private void setComponentStatusesUnknown(){
        ServerComponentManager.getInstance().setServersComponentsStatusToUnknown(getServerId());
    }

    public void pauseNodeDueToDBError() {
        SCCAgent agent = SCCAgentContext.getSCCAgent();
        // No pause is attempted while the agent is absent or in state 0 or 1.
        if (agent == null || agent.getState() == 0 ||
            agent.getState() == 1) {
            logger.info( "NodeService.pauseNodeDueToDBError() invoked but because the system state is "+(agent == null ? null : agent.getStateString()) +" nodeservice will not be paused");
        } else {
            NodeStatus currentStatus = getNodeStatus();
            // A node that is already paused, being paused or shunned is left alone, so repeated
            // database errors raise one pause and one message.
            if( currentStatus != NodeStatus.PAUSED && !isBeingPaused && currentStatus != NodeStatus.SHUNNED) {
                pause( false );
                EngineMessage message = new EngineMessage( "CJDB041E", this.getNodeId() );
                this.setNodeMessage( message );
                generateNodeStatusEvent( "CJDB041E", message, this.getNodeId() );
            }
        }
    }

    /**
     * Number of days before the license expiry at which a warning is given.
     */
    public int getLicenseExpiryWarning() {
        return na == null ? 30 : na.getLicenseExpiryWarning();
    }

    /**
     * Node service description, set by the its xml file.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public String getDescription() {
        return na == null ? null : na.getDesc();
    }

    /**
     * Node service queue list, set by the its xml file.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public List<MonitoredQueueInfo> getMonitoredQueueList() {
        return na == null ? null : na.getMonitoredQueueList();
    }

    /**
     * Node service default node contact, set by the its xml file.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public String getContact() {
        return na == null ? null : na.getContact();
    }

    /**
     * Node service contact name, set by the its xml file.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public String getContactName() {
        return na == null ? null : na.getContactName();
    }

    /**
     * Node service contact phone, set by the its xml file.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public String getContactPhone() {
        return na == null ? null : na.getContactPhone();
    }

    /**
     * Node service contact email, set by the its xml file.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public String getContactEMail() {
        return na == null ? null : na.getContactEMail();
    }

    public boolean getSkipProcessStepInfo() {
        return na == null ? false : na.isSkipProcessStepInfo();
    }

    /**
     * Get the time zone that this node object exists in.
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public TimeZone getTimeZone() {
        return na == null ? null : na.getTimeZone();
    }

    /**
     * Indicate whether time zone / UTC delta values should be ignored
     * @return
     */
    public boolean isIgnoreServerProvidedTZ(){
        return na.isIgnoreServerProvidedTZ();
    }

   /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getUtcDelta() {
        return na == null ? 0 : na.getUtcDelta();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getUtcDeltaSeconds()
    {
      return na == null ? 0 : na.getUtcDeltaSeconds();
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public void resetProcessHighWaterMark() {
        na.resetProcessHighWaterMark();
        generateNodeStatusEvent( "CCNS006E" );
    }

    /**
     * Used to set a new maximum number of concurrent processes.
     * @param number The new maximum number of concurrent processes
     */
    public void setMaxConcurrentProcesses( int number ) {
        na.setMaxConcurrentProcesses(number);
    }

    /**
     * Set the time zone from the UTC offset in seconds. Offsets of -1 and 1 are ignored.
     *
     * @param offsetSeconds UTC delta offset in seconds
     * @return boolean - Returns true if offset represents a change in the TZ
     */
    public boolean setUtcDeltaSecs( int offsetSeconds ) {
        boolean changed = false;
        // Offsets of exactly -1 and 1 are ignored, while 0 and any larger magnitude are applied.
        // 3600 seconds is passed on as 3,600,000 ms.
        if ( offsetSeconds < -1 || 0 == offsetSeconds || 1 < offsetSeconds ) {
            try {
                changed = na.setTimeZoneByOffset( offsetSeconds * 1000 );
                if ( changed ) {
                    // The status event is sent only when the node's time zone actually changed.
                    this.generateNodeStatusEvent( "CCNS031I" );
                    debugMessage( SET_UTC_DELTA_SECS_UTC_DELTA_OFFSET_SECONDS + offsetSeconds );
                }
            } catch (Exception e) {
                logger.error(e);
            }
        }
        return changed;
    }

    /**
     * Get the high water mark provided by this node service.<P>
     * If there was not a high water mark object provided by the customer node service one will be
     * created and returned for each request.  The reference will not be saved by this class.<BR>
     * Access to the high water mark should be synchronized by the customer node service.
     *
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public HighWaterMark getProcessHighWaterMark() {
        return na == null ? new HighWaterMark() : na.getProcessHighWaterMark();
    }

    public void deleteProcess(HashMap attributes, String options) throws NodeServiceException {
        deleteProcess(getSCCNotification(attributes),options);
    }

    public void deleteProcess(String processName, String processId, String userId) throws NodeServiceException {
        SCCNotification notif = new SCCNotification( this );
        notif.setProcessName(processName);
        notif.setProcessId(processId);
        deleteProcess(notif,userId);
    }

    public void changeProcess(HashMap attributes, String options) throws NodeServiceException {
        changeProcess(getSCCNotification(attributes),options);
    }

    public void changeProcess(String processName, String processId, String userId) throws NodeServiceException {
        SCCNotification notif = new SCCNotification( this );
        notif.setProcessName(processName);
        notif.setProcessId(processId);
        // Changing a process from this overload always sends the option hold=no.
        changeProcess(notif,"hold=no",userId);
    }

    public void suspendProcess(HashMap attributes, String options) throws NodeServiceException {
        suspendProcess(getSCCNotification(attributes),options);
    }

    public void suspendProcess(String processName, String processId, String userId) throws NodeServiceException {
        SCCNotification notif = new SCCNotification( this );
        notif.setProcessName(processName);
        notif.setProcessId(processId);
        suspendProcess(notif,userId);
    }
    private SCCNotification getSCCNotification(Map attributes) {
        SCCNotification notif = new SCCNotification( this );
        notif.mergeWith(attributes);
        return notif;
    }
    protected List getXml(SCCNotificationDAO sccNotificationDAO, int type, String nodeId, int nodeType, String ccName, int maxRows, String dvgName) throws Exception {
        return (List) sccNotificationDAO.retrieveXml(dvgName, type, getNodeId(), getNodeType(), ccName, maxRows);
    }

    /**
     * Return how many FA processes need to be cached
     * @return int
     */
    public int getMaxFileAgentActivityToCache() {
        return this.maxFileAgentActivityCacheSize;
    }

    public String getLoginID() {
        String userID = "Unknown";
        try{
            if( null != SCCAgentContext.getSccContextChecker() ) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if( null == userID ){
                    userID = "Unknown";
                }
            }
        } catch( Exception e){
            logger.error( e );
        }

        return userID;
    }

    public ProcessSnapshot getProcessSnapshot() {
        return this.procSnapshot;
    }

    public String showMetrics() {
        return metrics.toString();
    }
    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public int getRecordLimit() {
        return na.getRecordLimit();
    }

    /**
        Returns the Properties and NodeStatus, as Java objects for convenience caching, to minimize cost for jmx invocation.
        Each object is only added to the map, if the node service has started.
        <br>Caution should be used when batching these values, we should only batch for the initial load situation.
    */
    public Map getPropertiesAndNodeStatus() throws NodeServiceException {
        Map map = new HashMap();
        // Before the service has started, an empty map is returned rather than partial values.
        if (isStarted()) {
            map.put(PROPERTIES, getProperties());
            map.put(NODE_STATUS, getNodeStatus());
        }
        return map;
    }

    /**
        Returns the Properties, NodeStatus, ServerLicense, HighWaterMark, node messages and management object types,
        as Java objects for convenience caching, to minimize cost for jmx invocation.
        Each object is only added to the map, if the node service has started.
        <br>Caution should be used when batching these values, we should only batch for the initial load situation.
    */
    public Map getPropertiesNodeStatusLicenseAndProcessHighWaterMark() throws NodeServiceException {
        Map map = new HashMap();
        if(isStarted()) {
            map.put(PROPERTIES, getProperties());
            map.put(NODE_STATUS, getNodeStatus());
            map.put(LICENSE, getServerLicense());
            map.put(PROC_HIGH_WATER_MARK, getProcessHighWaterMark());
            map.put("messages",getNodeMessages());
            map.put("nodeConfig",getManagementObjectTypes());
        }
        return map;
    }
    /*
        Returns process counts, poll dates, license and certificate expiry details of the node.
    */
    public Map getServerStatusDetails() {
        Map details = new HashMap();
        if (isStarted()) {
            Message msg1 = new EngineMessage("CCNS042I", 
                getNodeProcessActivityStatus().getExecutingProcesses()+"", 
                getNodeProcessActivityStatus().getNonExecutingProcesses()+"" );
            details.put("processes", msg1.getMessage());
            details.put("nodeProcessActivityStatus" ,getNodeProcessActivityStatus());
            details.put("lastPollDateTime" ,getLastPollDateTime());
            details.put("savedDateTime",  getDateTimeInLastRecordRetrieved());
            // Reported as not monitored when the agent allows no managed nodes, even if the node's
            // own flag says monitored.
            boolean c = SCCAgentContext.getSCCAgent().getManagedNodeLimit() < 1;
            details.put("notMonitored", Boolean.valueOf( c || !this.isMonitored() ).toString());
            String licenseType = "";
            String licenseExpiry = "";
            String customerName = "";
            String product = "";
            String rawKey = "";
            ServerLicense license = this.getServerLicense();
            if(this.getServerLicense() != null) {
                //get latest license info
                licenseType = license.getLicenseType();
                licenseExpiry = license.getExpirationDateAsString();
                customerName = license.getCustomerName();
                product = license.getProduct();
                rawKey = license.getRawKey();
            }
            details.put("licenseType", licenseType);
            details.put("licenseExpiry", licenseExpiry);
            details.put("licenseName", customerName);
            details.put("licenseProduct", product);            
            details.put("licenseKey", rawKey);
            //certificateExpiry
            Integer expiry = getCertificateExpiry();
            int expValue = 0;
            // A missing expiry value is reported as 0.
            if (expiry != null ) expValue = expiry;
            details.put("certificateExpiryCurrentValue", String.valueOf(expValue));

        }
        return details;
    }

    public Map getServerLicenseAndProcessHighWaterMark() {
        Map map = new HashMap();
            map.put(LICENSE, getServerLicense());
            map.put(PROC_HIGH_WATER_MARK, getProcessHighWaterMark());
        return map;
    }

    /**
     * @return the node services configuration directory
     */
    protected static String getConfigDir() {
        return ConfigMgr.getInstance().getNodeServicesDirectoryName();
    }

    public void doEventPreProcessing(NodeNotification notification) {
        // for now, done for all nodes
        ServiceUtil.doVisibilityGroupProcessing(notification);
        notification.setVisibilityGroupCriteriaApplied();
        if (isMetadataProcessingEnabled()) {
            ServiceUtil.doMetadataProcessing(notification);
        }
         notification.setMetadataApplied();
    }

    /*
     * Override in each derived class to handle final event notification based on event type
     */
    protected boolean isEventProcessEnded(StatisticNotification event){
        // By default only event types 4 and 17 end a process. Subclasses override this for their
        // own event types.
        return event.getEventType() == 4 || event.getEventType() == 17;
    }

    /*
     * Override in each derived class to handle final event notification based on event type
     */
    protected boolean isEventProcessEnded(String event){
        return true;
    }

    /*
     * Override only where derived class needs to handle event notifications based on event type
     */
    protected void doHandleNotification(Notification event) {
        if (event instanceof SCCNotification) {
            //we don't want to track db events
            if(((SCCNotification)event).isFromDB()) {
                return;
            }
        }
        if (event instanceof StatusNotification) {
            StatusNotification notif = (StatusNotification) event;
            this.setNodeMessage( (notif).getMessageBean() );
        } else if ( event instanceof StatisticNotification ) {
            StatisticNotification notif = (StatisticNotification)event;
            // For event types 3, 1 and 13, visibility groups are recorded only when a process id
            // is present.
            if(notif.getEventType() == 3 || notif.getEventType() == 1 || notif.getEventType() == 13){
                if(have(notif.getProcessId())) {
                    List<String> dvgs = notif.getDvgValues();
                    String key = getProcessId(notif);
                    this.setDvgProcessTracker(key,dvgs);
                }
            }
            else if(isEventProcessEnded(notif) ){
                String id = getProcessId(notif);
                this.markForRemovalProcessTracker(id);
            }
        }
    }
    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public void addIconElements(SCCNotification notif, String dvgName) {
        try{
            String processId = null;
            // An event without a process id leaves the alert levels unchanged.
            try{
                processId = getProcessId(notif);
            } catch(Exception e) {
                return;
            }
            // Event type 6 sets the SLA alert level, and every other type sets the normal alert
            // level.
            boolean slaEvent = (6 == notif.getEventType());
            if (notif.isAlert(dvgName)){
                String alert = (String)notif.getAttribute("alert", dvgName);
                if(slaEvent) {
                    setSlaAlertLevelForProcess(processId, dvgName, alert);
                }
                else {
                    setAlertLevelForProcess(processId, dvgName, alert);
                }
            }
        } catch(Throwable t) {
            logger.error("Hey Morgan!!!!  Got exception in addIconElements!!!!  "+t.getMessage(),t);
            logger.error("  notif:   "+notif);
            logger.error("  dvgName: "+dvgName);
            // Any failure is logged with the notification and group, then rethrown unchecked.
            throw new RuntimeException(t);
        }
    }
    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public void removeIconElements(SCCNotification notif, String dvgName) {
        String processId = null;
        try{
            processId = getProcessId(notif);
        } catch(Exception e) {
            return;
        }
        // Clearing follows the same split as addIconElements: type 6 clears the SLA level, and
        // anything else clears the normal level.
        boolean slaEvent = (6 == notif.getEventType());
        if(slaEvent) {
            setSlaAlertLevelForProcess(processId, dvgName, null);
        }
        else {
            setAlertLevelForProcess(processId, dvgName, null);
        }
    }
    public boolean isProcessCompleted(String key) {
        if (key==null) return false;
        String[] segs = key.split("\\.");
        // Keys are expected to split into exactly name, number and node on '.'. A process name or
        // node containing a period gives more segments and returns false without a lookup.
        if (segs.length != 3) return false;
        String procName = segs[0];
        String procNumber = segs[1];
        String origNode = segs[2];
        SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
        try {
            return dao.isProcessCompleted(origNode, procName, procNumber);
        } catch (Exception e) {
            // Lookup failures are reported as not completed.
            e.printStackTrace();
            return false;
        }
    }

    protected SCCNotificationDAO getDao() {
        // The DAO is looked up once and then reused.
        if (this.dao == null) {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            dao = daoFactory.getSCCNotificationDAO();
        }
        return this.dao;
    }

    /**
     * Applies rules that end in {@link Action} which perform operations on the {@link SCCNotification} but do
     * not require access to going outside of the process (to the node)
     */
    public static void doRulePreProcessing(SCCNotification notification) {
        // Can't run this unless rule service is initialized...
        if (SCCAgentContext.getRuleService() != null &&
            SCCAgentContext.getRuleService().getRuleEngine(null) != null) {
            SCCEventHandler eventHandler = new SCCEventHandler();
            eventHandler.setNotification(notification);
            // With no event router, only rule actions that work on the notification itself can
            // take effect here.
            eventHandler.setEventRouter(null);
            notification.setSource(SCCAgentContext.getRuleService());
            // evaluate the rules for all visibility groups for which this event is visible.
            for (String dvgName : notification.getDvgValues()) {
                eventHandler.setDvgName(dvgName);

                // make sure we are getting the right ruleEngine for this dvgName
                eventHandler.setRuleEngine(SCCAgentContext.getRuleService().getRuleEngine(dvgName));
                eventHandler.setLinkedRuleEngine(SCCAgentContext.getRuleService().getLinkedRuleEngine(dvgName));

                // evaluate the rules
                eventHandler.getMatchingRule(notification);
            }
            // also evaluate global (dvgName == null) rules
            eventHandler.setDvgName(null);
            eventHandler.setRuleEngine(SCCAgentContext.getRuleService().getRuleEngine(null));
            eventHandler.setLinkedRuleEngine(SCCAgentContext.getRuleService().getLinkedRuleEngine(null));
            eventHandler.getMatchingRule(notification);
        }
    }

    public boolean logEventToDB(Logger logger, SCCNotification notification) {
       return logEventToDB(logger, notification, null);
    }

    public boolean logEventToDB(Logger logger, SCCNotification notification, Metrics metric) {
        boolean loggedOkay = false;

        if (logger.isDebug()) {
            logger.debug(LOG_EVENT_TO_D_B_EVENT_ID + notification.getID() + SEQ + notification.getStatSequenceNumber() + PROC + notification.getProcessId() + LOG_DATE_TIME + notification.getDateTimeAsString() + EVENT_TYPE + notification.getEventType());
        }
        // A rejected log date skips rule pre-processing and the insert, and returns false.
        if ( !isLogDateOkay( notification ) ) {
            return false;
        }

        // Rules run before the insert, so actions that change the notification are reflected in
        // what is stored.
        doRulePreProcessing(notification);

        try {
            metrics.startUpdateDatabase();

            notification.logEvent(Boolean.TRUE,this,metric);
            loggedOkay = true;
            notification.setLogCompleted();
            notification.setIsNeeded(true);
        } catch ( SQLException se ) {
            if (logger.isDebug()) {
                logger.debug(LOG_EVENT_TO_D_B_GOT_AN_ERROR_LOGGING_THE_STAT_RECORD + se.getMessage());
            }
            // Duplicate-key failures are logged as errors only when debug is on. Other SQL
            // failures are always logged.
            if (logger.isDebug() || !getDao().isDuplicateException(se)) {
                logger.error(se);
            }
        }
        catch (Exception e) {
            if (logger.isDebug()) {
                logger.debug(LOG_EVENT_TO_D_B_GOT_AN_ERROR_LOGGING_THE_STAT_RECORD + e.getMessage());
            }
            logger.error(e);
        }
        finally {
            metrics.endUpdateDatabase();
            logger.debug(LOG_EVENT_TO_DB_RETURNING);
        }
        return loggedOkay;
    }

    public boolean logEventToDB(Logger logger, List<SCCNotification> notifications) {
        return logEventToDB(logger, notifications, null);
    }

    public boolean logEventToDB(Logger logger, List<SCCNotification> notifications, Metrics metric) {
        boolean loggedOkay = false;
        long start = System.currentTimeMillis();
        for(SCCNotification notif : notifications) {
            // One notification outside the partition window fails the whole batch and nothing is
            // inserted. Notifications before it have already had rule pre-processing.
            if ( !isLogDateOkay( notif ) ) {
                return false;
            }
            NodeService.doRulePreProcessing(notif);
        }
        if(metric != null)
            metric.addTime("NodeService.logEventToDB.rulePreProcessing",System.currentTimeMillis()-start);

        if (logger.isDebug()) {
            logger.debug( LOG_EVENT_TO_D_B_GIVEN_THIS_MANY_NOTIFICATIONS_TO_LOG + notifications.size() );
        }

        start = System.currentTimeMillis();
        try {
            metrics.startUpdateDatabase();
            SCCNotificationDAO sccNotifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
            sccNotifDAO.insertNotification(notifications, Boolean.TRUE, this, metric);
            // loggedOkay stays false after the one-by-one retry below, even if every single insert
            // succeeds. The retry runs the date check and rule pre-processing again for each
            // notification.
            loggedOkay = true;
            for(SCCNotification notif : notifications) {
                notif.setLogCompleted();
                notif.setIsNeeded(true);
            }
        }
        catch (Exception e) {
            if(e instanceof SQLException) {
                SQLException sqle = (SQLException) e;
                Integer errorCode   = new Integer(sqle.getErrorCode());
                String  sqlState    = sqle.getSQLState();
                logger.warn("Exception occurred when attempting batch insertion of " + notifications.size() + " events, SqlState = " + sqlState + ", ErrorCode = " + errorCode, e);
            }
            else {
                logger.warn("Exception occurred when attempting batch insertion of " + notifications.size() + " events", e);
            }
            
            //rather than fail for all events, go ahead and try again one by one
            logger.warn("Retrying with insertion of one notification at a time...");
            for(SCCNotification notification: notifications) {
                logEventToDB(logger, notification);
            }
        }
        finally {
            metrics.endUpdateDatabase();
            logger.debug(LOG_EVENT_TO_DB_RETURNING);
            if(metric != null)
                metric.addTime("NodeService.logEventToDB.insertNotifications",System.currentTimeMillis()-start);
        }
        return loggedOkay;
    }


    /**
     * Override this method as necessary. It checks that the log date of the notification
     * falls within the dates covered by the partitioned database.
     */
    protected boolean isLogDateOkay( SCCNotification notif ) {
       return isLogDateOkay(notif,logger,this);

    }

    public static boolean isLogDateOkay( SCCNotification notif, Logger logger, NodeService nodeService ) {
        Long minPartitionDate = getMinPartitionDate();
        if ( minPartitionDate == null ) {
           return true;
        }

        Long maxPartitionDate = getMaxPartitionDate();
        if ( maxPartitionDate == null ) {
           return true;
        }

        long logDate = notif.getDateTimeAsLong();

        // The accepted window is inclusive at both ends. Both bounds are recomputed from the
        // current time on every call.
        if ( logDate >= minPartitionDate && logDate <= maxPartitionDate) {
           return true;
        }
        Calendar cc = Calendar.getInstance();
        SimpleDateFormat lsdf = new SimpleDateFormat( "yyyy/MM/dd" );
        lsdf.setTimeZone( TimeZone.getTimeZone( "UTC" ) );

        cc.setTimeInMillis( minPartitionDate );
        String min = lsdf.format( cc.getTime() );

        cc.setTimeInMillis( maxPartitionDate );
        String max = lsdf.format( cc.getTime() );

        Message errmsg = new EngineMessage( "CCNS061E",
                                    lsdf.format(  new Date(notif.getDateTimeAsLong()) ),
                                    min, max, notif.toXml() );

        logger.error( errmsg );

        if ( nodeService != null ) {
          // Only a log date later than the window shuns the node. A date older than the window is
          // logged and rejected, and the status is left alone.
          if ( logDate > maxPartitionDate ) {
            nodeService.setNodeStatus( NodeStatus.SHUNNED,  errmsg );
          }
        }
        return false;
    }

    public static String getProcessId(String eventXml) {
        String processName = NodeService.getElement( "processName", eventXml);
        String processId = NodeService.getElement( "processId", eventXml);
        String origNode = NodeService.getElement( "origNode", eventXml);
        String nodeType = NodeService.getElement( "nodeType", eventXml);
        return NodeService.getProcessId(processName, processId, origNode, eventXml, nodeType);
    }

    public static String getElement(String element,String eventXml) {
        return XMLUtil.extractElement(element,eventXml);
    }

    public static boolean isProcessEvent(String eventXml) {
        boolean result = true;
        String processName = NodeService.getElement( "processName", eventXml);
        String processId = NodeService.getElement( "processId", eventXml);
        String origNode = NodeService.getElement( "origNode", eventXml);
        if(processName == null || processId == null || origNode == null ) {
            result = false;
        }
        return result;
    }

    public static String getProcessId(String processName, String processId, String origNode, Object data,
                                      String nodeType) {
        // Builds the key processName.processId.origNode, for example "PROC1", "42", "NODEA" gives
        // "PROC1.42.NODEA". A missing name becomes NoName.
        if(!have(processName)) {
            processName = NO_NAME;
        }
        // A missing process id throws a RuntimeException carrying the event data.
        if(!have(processId)) {
            throw new RuntimeException(MISSING_PROC_ID + data.toString());
        }
        // For GIS nodes the originating node is always NoName, so their keys never depend on
        // origNode.
        if(!have(origNode) || (( nodeType == null ? EMPTY_STRING : nodeType).equals( NodeTypesCatalog.GIS_STR )) ) {
            origNode = NO_NAME;
        }
        StringBuilder value = new StringBuilder();
        value.append(processName).append(PERIOD).append(processId).append(PERIOD).append(origNode);
        return value.toString();
    }

    public static String getProcessId(SCCNotification notif) {
        return NodeService.getProcessId(notif.getProcessName(), notif.getProcessId(), notif.getOrigNode(), notif, notif.getNodeType());
    }

    public static boolean have(String data) {
        return data != null && data.length() > 0;
    }

    /**
     * Inner listner class for node errors.
     */
    class NodeErrorListener implements NotificationListener {

        public void handleNotification(Notification event,java.lang.Object handback) {
            doHandleNotification(event);
        }
    }
    /**
     * Time of the last completed process cache update.<BR>
     * Note this is only used by nodes which support completed processes.
     */
    public long getLastCompProcCacheUpdTime() {
        return getLastCompProcCacheUpdTime(null);
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public long getLastCompProcCacheUpdTime(String dvgName) {
        return 0;
    }

    /**
     * Set the time stamp of the last retrieved record unless it is older than the current one.
     */
    public void setDateTimeInLastRecordRetrieved(Date date) {
        //prevent overwrites of recent dates with older date values time values...
        //this should not happen with same system clock, but if previous time based on
        //server node TZ is later in the day than the target server clock... weird things can happen.
        if(date != null && dateTimeInLastRecordRetrieved != null && date.getTime() < dateTimeInLastRecordRetrieved.getTime())
            return;
        this.dateTimeInLastRecordRetrieved = date;
    }
    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public Date getDateTimeInLastRecordRetrieved() {
        return this.dateTimeInLastRecordRetrieved;
    }

    public Logger getLogger() {
        return this.logger;
    }

    public Logger getB2BiLogger() {
        return this.b2biLogger;
    }

    protected void initTracing() {

        // Each node gets a logger under its own id. With tracing on, the level is forced to DEBUG.
        this.logger = Logger.Factory.getLogger(getNodeId());
        na.setLogger(this.getLogger());
        // If dev settings indicates more detailed debugging, set node debugging to DEBUG.
        if (na.isTracingEnabled()) {
            logger.setLogLevel("DEBUG");
            na.setLogger(this.logger);
        } else {
            // Set the LogLevel of a node logger to the parent logger's level
            // when that is WARN or ERROR, otherwise to INFO, unless the parent is at DEBUG
            String rootLoggerLevel = this.logger.getParentLogLevelName();
            // A parent at DEBUG leaves the node logger's level untouched. WARN and ERROR are
            // copied, and any other level becomes INFO.
            if (!"DEBUG".equals(rootLoggerLevel)) {
                switch (rootLoggerLevel) {
                case "WARN":
                    this.logger.setLogLevel("WARN");
                    break;
                case "ERROR":
                    this.logger.setLogLevel("ERROR");
                    break;
                default:
                    this.logger.setLogLevel("INFO");
                }
            }
        }
    }

    /**
     * @see com.obbenor.scc.agent.services.node.NodeServiceMBean
     */
    public boolean isTracingEnabled() {
        return na.isTracingEnabled();
    }

    /**
     *
     * @return 1 if agent active, 0 if node only started, -1 if not.
     */
    public int isStartedOrAll() {
        // 1 when all node services have started, 0 when only this one has, -1 otherwise.
        if (SCCAgent.getInstance().isAllNodeServicesStarted()) {
            return 1;
        } else if (isStarted()) {
            return 0;
        } else
            return -1;
    }

    /**
     * @return the processTracker
     */
    public ProcessTracker getProcessTracker() {
        return processTracker;
    }

    public void resetSynchTask() {
    }

    public static Long getMinPartitionDate() {
        // Partition settings are read once, on first use, and kept in static fields. Later changes
        // to the scheduler settings are not picked up.
        if ( ph == null ) {
           initializePartitionValues();
        }

        if ( isDbPartitioned ) {
            // With 30 purge days, the lower bound is now minus 2,592,000,000 ms. Events older than
            // that are rejected.
            long dbPurgeEventMillis = SCCAgentContext.getSchedulerService().getDbPurgeEventDays() * MILLIS_PER_DAY;
            return System.currentTimeMillis() - dbPurgeEventMillis;
        }
        // null means no partitioning, and isLogDateOkay then accepts every date.
        return null;
    }

    public static Long getMaxPartitionDate() {
        if ( ph == null ) {
           initializePartitionValues();
        }

        if ( isDbPartitioned ) {
            // With a future period of 2 days, events up to now plus 172,800,000 ms are accepted.
            // With no scheduler service at init the period stays 0, and the bound is the current
            // time.
            return System.currentTimeMillis() + dbPartitionFuturePeriodMillis;
        }
        return null;
    }

    private static void initializePartitionValues() {
        ph = PartitionHandlerFactory.getPartitionHandler();
        isDbPartitioned = ph.isPartitioned();
        if (SCCAgentContext.getSchedulerService() != null) {
            dbPartitionFuturePeriodMillis = SCCAgentContext.getSchedulerService().getDbPartitionFuturePeriod() * MILLIS_PER_DAY;
        }
    }
}
