/*
 * Connects a client to a management server over a JDMK HTTP or HTTPS connector, then turns GUI
 * requests into remote MBean operations and routes server notifications back to the GUI. logon
 * calls connect to build the connector client and its credential context, then fills the
 * ObjectName fields for each service MBean; calls made before that have no target. Many public
 * methods end in invokeMBeanMethod(ObjectName, String, Object[]), which turns the marker wrappers
 * into argument and signature arrays and converts remote failures into CCException. Node
 * operations find a node's service MBean in nodeObjectNamesMap, which getNodes, createNode and the
 * lookup helpers fill. Incoming notifications reach handleNotification, go to one of two pooled
 * executors, and are processed in guiExecute under the proxy lock before they reach the proxy and
 * the registered listeners.
 */
package com.obbenor.scc.client.proxy;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.services.rule_v3.SCCNotificationFilterForRole;
import com.obbenor.scc.client.common.util.AOSLoginInformation;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.tools.HttpsConfig;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCNotificationFilter;
import com.obbenor.scc.common.SCCOperationContext;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.common.util.SystemUtil;
import com.sun.jdmk.comm.AuthInfo;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorAddress;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.HttpConnectorAddress;
import com.sun.jdmk.comm.HttpConnectorClient;
import com.sun.jdmk.comm.HttpsConnectorAddress;
import com.sun.jdmk.comm.HttpsConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;
import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.services.node.NodeStatus;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import com.obbenor.scc.agent.services.node.discovery.Node;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.ClientMessage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.util.TimeZone;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;
import com.obbenor.component.common.EventList;
import javax.management.Notification;
import com.obbenor.scc.agent.services.node.discovery.PairConnection;
import java.net.URL;
import java.util.Locale;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.component.common.util.EventID;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentTracker;
import com.obbenor.scc.agent.services.node.cd.fileAgent.ServerTracker;
import com.obbenor.scc.agent.services.pmslc.ProcessID;

/**
 * Client-side agent that invokes Control Center MBean operations (rules, alerts and SLA objects).
 */
public class ControlCenterAgent implements IControlCenterAgent,
    NotificationListener, Constants, Serializable {

	/**
	 * Wraps an int argument so that it is sent with the primitive int type.
	 */
	/**
	     * A separate type from Integer, so an argument can be marked as a primitive int. In the create
	     * overloads it sits where the signature array names int.class.getName().
	     */
	// Wrapper Class to pass an int as a parm to an mbean method
	public class IntParamMarker {

		/**
		 * Boxed once by the constructor; invokeMBeanMethod puts this Integer in the argument array
		 * and writes int's name in the signature, so the server sees a primitive int parameter.
		 */
		Integer value;
        public IntParamMarker(int value) {
            this.value = new Integer(value);
        }

		public Integer getInteger() {
			return value;
		}
	}

	/**
	 * Wraps a boolean argument so that it is sent with the primitive boolean
	 * type.
	 */
	/**
	     * Wraps a boolean argument passed in MBean invocations.
	     */
	/**
	     * A separate type from Boolean, so an argument can be marked as a primitive boolean. In the
	     * create overloads it sits where the signature array names boolean.class.getName().
	     */
	// Wrapper Class to pass a boolean as a parm to an mbean method
	public class BooleanParamMarker {

		/**
		 * Boxed once by the constructor; invokeMBeanMethod sends this Boolean with boolean's name
		 * in the signature, so the server sees a primitive boolean parameter.
		 */
		Boolean value;
        public BooleanParamMarker(boolean value) {
            this.value = new Boolean(value);
        }

		public Boolean getBoolean() {
			return value;
		}
	}

    /**
     * Heartbeat retry count given to the connector client in connect, right after the connection
     * succeeds.
     */
    public static final int HEART_BEAT_RETRIES = 6;
    /**
     * Heartbeat period in milliseconds, so 30000 is 30 seconds; set in connect together with the
     * retry count.
     */
    public static final int HEART_BEAT_PERIOD = 30000;
    /**
     * Notification cache size passed to setCacheSize in connect; the second argument true is
     * passed along with it.
     */
    public static final int JDMK_CACHE_SIZE = 50000;
    private static int managedNodeLimit = -1;
    private static int configurationNodeLimit = -1;
    /**
     * Logger for connection, invocation and general agent messages.
     */
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
    /**
     * Separate logger named "EventProcessing" that traces raw notifications and alert retrieval
     * per data visibility group, so this traffic can be turned on apart from the main logger.
     */
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
    // Maps node type numbers (as strings) to node type names.
    protected static HashMap nodeTypeNameLookup = new HashMap();
    /**
     * Static, so it is shared by all agents; setTrace changes it and logs only when the new value
     * differs from the old one.
     */
    private static boolean bTrace = false;
    /**
     * Static and shared by all agents. Once it is true, isNodeServiceStartedOrAll,
     * isNodeServiceStarted and isAllNodeServicesStarted answer without a remote call; no method
     * here sets it back to false after that.
     */
    private static boolean allNodeServicesStarted = false;

    /**
     * Passed to toArray in broadcast so the listener snapshot comes back as a CCListener array.
     */
    private static final CCListener[] EMPTY_LISTENER_ARRAY = new CCListener[0];
    /**
     * connect compares its mode argument with the literal 1, the value of HTTPS; any other value,
     * including HTTP, takes the plain HTTP connector path.
     */
    public static final int HTTP = 0;
    public static final int HTTPS = 1;
    /**
     * Typed empty array given to toArray in logon so the node class-name keys come back as
     * String[].
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];
	/**
	 * Keys are long service names plus one short alias, values are type numbers as strings, the
	 * same numbers nodeTypeNameLookup uses; logon and getNodeProperties(type, id) go through it
	 * from name to number.
	 */
	private static Map serviceTypeLookup;	// lookup nodetype against servicetype
    /**
     * Filled in a static block; getNodes and setNodeStatus turn a remote NodeStatus into display
     * text through it, and a status it lacks yields null.
     */
    protected static HashMap nodeStatusLookup;
    /**
     * guiExecute only tests whether a message id is a key here when it filters events for
     * restricted users.
     */
    protected static HashMap restrictedUserMsgLookUp;

    /**
     * Taken from the JVM at construction; storeUserProfile uses it for the local profile file name
     * and as the roaming profile id when no user is logged on.
     */
    private String userName = System.getProperty("user.name");
	
    /**
     * logon stores the rule service ObjectName here under its own string form. The rule, action
     * and alert methods read it back by that string, and logoff removes this agent as listener
     * from every value.
     */
    private HashMap publisherObjectNames = new HashMap();




    /**
     * Keys are node type name plus "_" plus node id, upper-cased where createNode,
     * createNodeService and the lookup helpers store them. Many methods look up node.getKey() or
     * the caller's key without upper-casing, so that key must already be in the stored form.
     */
    private HashMap nodeObjectNamesMap = new HashMap();//Keyed off of "node.key"
    private Hashtable activeProcessEventsMap = new Hashtable(50);
    // Various MBean Name used in the Control Center
    private ObjectName sccMBean;

    /**
     * Package-visible; set in logon. Listener registration, alert comments, open-alert limits and
     * substitution variables use it directly, while other rule methods use the copy in
     * publisherObjectNames.
     */
    ObjectName ruleMBean = null;
    /**
     * Metadata rule service MBean, set in logon; the metadata field map, action and rule methods
     * go to it.
     */
    ObjectName metadataRuleService = null;

    /**
     * This and the ObjectName fields below stay null until logon builds them from fixed literals.
     * A call made earlier passes null to invokeMBeanMethod, whose first assertion rejects it when
     * assertions are on.
     */
    private ObjectName jdbcMBean;
    private ObjectName accessMBean;
    private ObjectName slaMBean;
    private ObjectName calendarMBean;

    private ObjectName discMBean;

    private ObjectName reportMBean;
    private ObjectName scheduledReportService;
    private ObjectName schedulerMBean;

    private ObjectName licenseMBean;

    private ObjectName fileAgentMBean;

    private ObjectName emailService;
    private ObjectName emailListService;

    private ObjectName nodeConfigService;

    private ObjectName auditLogService;

    private ObjectName visibilityService;

    /**
     * Created anew in connect as an HTTPS or HTTP connector client; an earlier client is
     * disconnected first. Every invocation and listener registration goes through the current one.
     */
    private GenericHttpConnectorClient connectorClient;

    /**
     * Filled in the constructor from the local host's canonical name; connect puts it in the
     * principal array sent to the server.
     */
    private String host;
    private String ip;
    /**
     * Set when addEngineListener registers this agent on the rule MBean so a second call does not
     * register twice; logoff clears it.
     */
    private boolean isListener;
    /**
     * Connector address built in connect from host, port and AuthInfo, HTTPS or HTTP to match the
     * mode.
     */
    private GenericHttpConnectorAddress httpAddress;

    private String fileName;
    private String file;
    private File configFile;

    protected ArrayList groups = new ArrayList();

	/**
	 * Replaced by the private getNodes helper and by getNodesWithNamesOnly on each call;
	 * readGroups reads it to fill one of its groups.
	 */
	private CCNode[] nodes = null;  	// all the nodes in our connection

    /**
     * The proxy singleton, fetched once in the constructor; progress messages, the current user
     * and cached lists are reached through it.
     */
    private ControlCenterProxy cc = null;

    private CCUser user = null;

	// When set, the profile is also stored as a roaming profile under the user's ID,
	// in addition to the local login profile file


    private boolean saveRoamingProfile = false;

    /**
     * Fetched on the first getRuleMatchKeyInfo call and reused after that; a null reply leaves it
     * null, so the next call asks again.
     */
    private RuleMatchKeyInfo ruleMatchKeyInfo;
    /**
     * Cached the same way by getRuleValidationInfo; logoff does not clear it, so a later logon in
     * the same agent reuses the old value.
     */
    private Properties ruleValidationInfo;
    /**
     * addListener, removeListener and broadcast all synchronize on this list itself; getListeners
     * hands out the live list, so a caller who iterates it must take the same lock.
     */
    protected ArrayList listeners = new ArrayList();
    /**
     * Notification type sent by the connector when heartbeats fail; guiExecute compares
     * notification types with the same text written out.
     */
    private final String CONNECTION_LOST_EVENT = "jdmk.connector.heartbeat.connection.terminated";
    /**
     * Attribute names whose values guiExecute converts to strings before the event map goes to the
     * proxy; an attribute that is absent stays absent.
     */
    private final String[] CONVERT_TAGNAMES =
        {"eventId", "enabled", "dateTime", "sourceEventTime", "slcSourceEventId",
         "slcInstanceId"};

    /**
     * Used by compareSLCAlerts to order two SLC alert attribute maps.
     */
    SlcEventComparator slcEventComparator = new SlcEventComparator();
    /**
     * Work queue for the main executor, bounded to 100000 tasks. handleNotification reads its size
     * for the high-water log and the maxEvents cut-off; the alert queue is not counted there.
     */
    protected BoundedLinkedQueue queue = new BoundedLinkedQueue(100000);
    /**
     * Work queue for the alert executor, bounded to 10000 tasks.
     */
    protected BoundedLinkedQueue alertQueue = new BoundedLinkedQueue(10000);
    /**
     * Runs non-alert notification tasks. Because the constructor calls waitWhenBlocked, execute
     * blocks the calling thread while the queue is full instead of rejecting the task.
     */
    protected PooledExecutor executor = new PooledExecutor(queue, 10);
    /**
     * Single-thread executor for alert-related notifications, so those are run one at a time in
     * the order they were submitted.
     */
    protected PooledExecutor alertExecutor = new PooledExecutor(alertQueue, 1);
    /**
     * Highest queue size logged so far. handleNotification moves it only when the size is above
     * 20000 and more than 1000 above the last mark, which limits the log to one line per 1000 of
     * growth.
     */
    protected int eventHW;
    /**
     * Queue size above which handleNotification logs off and broadcasts; starts at 40000 and logon
     * replaces it with the server's getMaxEvents value.
     */
    protected int maxEvents = 40000;

    private Map executorMap = Collections.synchronizedMap(new HashMap());
    /**
     * Per-event processing times in milliseconds collected by guiExecute; summed, logged and
     * cleared when it reaches 10000 entries.
     */
    List temp = new ArrayList();

    /**
     * Shared resource factory for localized strings, such as the communication error messages used
     * by invokeMBeanMethod.
     */
    private static ResourcesFactory rf = ResourcesFactory.getInstance();

    /**
     * Shared status object; invokeMBeanMethod clears its _ccMessage attribute after each
     * successful call and sets a connection error text on communication failures.
     */
    CCStatus status = CCStatus.getCCStatus();
    /**
     * Static and shared. Until startAllEventProcessing sets it, handleNotification only queues SCC
     * notifications that are not process-related and drops all others.
     */
    public static boolean serverRetrievalCompelete = false;

    /**
     * Takes the proxy singleton and records the local host name and address; an
     * UnknownHostException only prints a stack trace and leaves both fields null.
     */
    public ControlCenterAgent() {
        cc = ControlCenterProxy.getInstance();
        try {
            InetAddress ia = InetAddress.getLocalHost();
            this.setHostName(ia.getCanonicalHostName());
            this.setIPAddress(ia.getHostAddress());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        // Each executor's threads are created up front, and a negative keep-alive makes idle
        // threads wait without timing out; both pools get the same minimum and maximum, so their
        // size stays fixed.
        executor.waitWhenBlocked();
        executor.createThreads(10);
        executor.setMaximumPoolSize(10);
        executor.setMinimumPoolSize(10);
        executor.setKeepAliveTime(-1);

        // The alert executor is set up the same way with exactly one thread, which keeps alert
        // handling in submission order.
        alertExecutor.waitWhenBlocked();
        alertExecutor.createThreads(1);
        alertExecutor.setMaximumPoolSize(1);
        alertExecutor.setMinimumPoolSize(1);
        alertExecutor.setKeepAliveTime(-1);

    }

    /**
     * Called once the initial server data has been loaded. After this, handleNotification hands
     * every notification to an executor instead of filtering, and both executors get a maximum
     * pool size of 1.
     */
    public void startAllEventProcessing() {
        serverRetrievalCompelete = true;
        executor.setMaximumPoolSize(1);
        alertExecutor.setMaximumPoolSize(1);
    }

    /**
     * Returns an empty string without contacting the server.
     */
    public String logon1(String userid, String password, String host, String port,
                         int mode) {
        return "";
    }

    /**
     * Logs on in a fixed order: connect, build the MBean names, have the engine validate the
     * client count, choose the notification mode, add the heartbeat listener, then load node
     * service class names and the event limit. A failure in the last step is only logged, so logon
     * still returns a CCUser for the user id as the caller passed it.
     */
    public CCUser logon(String userid, String password, String host, String port,
                        int mode) throws CCLogonException, CCCommunicationException,
        CCException {
        assert userid != null && password != null;

        CCUser user = null;
        String strMBeanServer = null;

        // The user id is lower-cased only for the connection; the CCUser built at the end keeps
        // the caller's spelling.
        this.connect(userid.toLowerCase(), password, host, port, mode);

        try {
            // Each ObjectName below comes from a fixed literal, so MalformedObjectNameException
            // can only come from a bad literal; the catch logs it and ends the VM with status -1.
            sccMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");

            ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
            // Stored under its string form so the rule and alert methods can fetch the same
            // ObjectName from publisherObjectNames.
            publisherObjectNames.put("System:Name=RuleService,Type=Rule", ruleMBean);
            accessMBean = new ObjectName(
                    "System:Name=AccessControlService,Type=Security");
            slaMBean = new ObjectName("System:Name=SLAService,Type=SLA");
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");

            discMBean = new ObjectName(
                    "System:Name=DiscoveryService,Type=Discovery");

            reportMBean = new ObjectName("System:Name=ReportService,Type=Report");
            schedulerMBean = new ObjectName(
                    "System:Name=SchedulerService,Type=Scheduler");

            calendarMBean = new ObjectName(
                    "System:Name=CalendarService,Type=Calendar");

            licenseMBean = new ObjectName(
                    "System:Name=LicenseService,Type=LicenseManagement");

            fileAgentMBean = new ObjectName(
                    "System:Name=FileAgentService,Type=FileAgent");

            metadataRuleService = new ObjectName(
                    "System:Name=MetadataService,Type=Metadata");

            emailService = new ObjectName("System:Name=EMailService,Type=Action");

            emailListService = new ObjectName(
                    "System:Name=EmailListService,Type=EmailList");

            scheduledReportService = new ObjectName(
                    "System:Name=ScheduledReportService,Type=ScheduledReport");

            nodeConfigService = new ObjectName(
                    "System:Name=NodeConfigService,Type=NodeConfig");

            visibilityService = new ObjectName(
                    "System:Name=VisibilityService,Type=Visibility");

            auditLogService = new ObjectName(
                    "System:Name=AuditLogService,Type=Audit");

        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            System.exit(-1);
        }
        try {
            // The server can refuse the logon here. Its message loses its last line break before
            // it is rethrown: "A\nB" becomes "AB", and "A\nB\nC" becomes "A\nBC".
            this.invokeMBeanMethod(sccMBean, "validateClientCount");
        } catch (CCException ex) {
            String m = ex.getMessage();
            int i = m.lastIndexOf("\n");
            if (i != -1) {
                String s1 = m.substring(0, i);
                String s2 = m.substring(i + 1);
                throw CCException.create(s1 + s2);
            } else {
                throw CCException.create(m);
            }
        }

        // The MODE system property defaults to PULL and is compared ignoring case; any other value
        // selects push mode, which is connector mode 0.
        String pushPull = System.getProperty("MODE", "PULL");
        if (pushPull.equalsIgnoreCase("PULL")) {
            logger.debug("\n>>> Set notification forward mode to PULL.");
            // Pull mode with a 1000 ms period; startPullMode reads MODE again, so the property
            // decides the mode a second time there.
            this.startPullMode(1000);
        } else {
            logger.debug("\n>>> Set notification forward mode to PUSH.");
            connectorClient.setMode(0);
        }

        // Null filter and handback, so every heartbeat notification, including the
        // connection-terminated type, comes to handleNotification.
        connectorClient.addHeartBeatNotificationListener(this, null, null);

        try {
            SCCNotificationFilter filter = new SCCNotificationFilter();
            String filerStr = "/event[ eventType  > '3' or  alert  > '0']";
            filter.setMatchExpression(filerStr);

            // get node service class name lookups
            Map nodeClassNameLookup = (Map) this.invokeMBeanMethod(sccMBean,
                                                                   "getNodeServicesTypes");
            // The keys are copied into an array first, so entries added to the map inside the loop
            // are not visited and the map can change while the loop runs.
            String[] keys =
                (String[]) nodeClassNameLookup.keySet().toArray(EMPTY_STRING_ARRAY);

            // For each server key that is a known long service name, the same class name is also
            // stored under its type number and under the type name. A server key of "GIS", for
            // example, maps to "3" and so also gets stored under "3" and under
            // CCNode.getNodeTypeName("3") when that is not null.
            for (int i = 0; i < keys.length; i++) {
                String serviceType = (String) serviceTypeLookup.get(keys[i]);
                if (serviceType != null) {
                    String className = (String) nodeClassNameLookup.get(keys[i]);
                    nodeClassNameLookup.put(serviceType, className);
                    String type = CCNode.getNodeTypeName(serviceType);
                    if (type != null) {
                        nodeClassNameLookup.put(type, className);
                    }
                }
            }
            // Fixed class names added after the server entries; where a key already exists, these
            // values replace the server's.
            nodeClassNameLookup.put("CE_OS390",
                                    "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
            nodeClassNameLookup.put("CE_UNIX",
                                    "com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService");
            nodeClassNameLookup.put("2_OS390",
                                    "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService");
            nodeClassNameLookup.put("2_Unix",
                                    "com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService");
            nodeClassNameLookup.put("1_OS400",
                                    "com.obbenor.scc.agent.services.node.cd.CDOS400NodeService");
            nodeClassNameLookup.put("CD_OS400",
                                    "com.obbenor.scc.agent.services.node.cd.CDOS400NodeService");
            nodeClassNameLookup.put("CD_SELECT",
                                    "com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService");
            nodeClassNameLookup.put("SELECT",
                                    "com.obbenor.scc.agent.services.node.cd.select.CD_SelectNodeService");
            nodeClassNameLookup.put("GIS",
                                    "com.obbenor.scc.agent.services.node.gis.GISNodeService");
            nodeClassNameLookup.put("FTPSNMP",
                                    "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp");

            nodeClassNameLookup.put("FTPXFERLOG",
                                    "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceXferlog");
            // Hands the finished name-to-class map to CCNode, which keeps it statically for node
            // creation.
            CCNode.setNodeClassNames(nodeClassNameLookup);

            // Replaces the 40000 default with the server's limit; getMaxEvents itself falls back
            // to 40000 on failure or a null reply.
            maxEvents = this.getMaxEvents();
        } catch (Exception ex) {
            logger.error(ex);
        }
        // setup user instance
        user = new CCUser(userid, "");
        // Asks both executors for more threads after logon; the library does not create more
        // threads than the maximum pool size allows.
        executor.setKeepAliveTime(-1);
        executor.createThreads(3);
        alertExecutor.setKeepAliveTime(-1);
        alertExecutor.createThreads(1);
        return user;
    }

    // Proxy the call
    public void getNotifications() throws CCException {
        // Passes straight to the connector client; any exception propagates without the
        // translation invokeMBeanMethod performs.
        connectorClient.getNotifications();

    }

    /**
     * The interval is applied only when MODE is PULL, as the connector period in milliseconds; in
     * push mode the interval is ignored.
     */
    public void startPullMode(int interval) throws CCException {
        String pushPull = System.getProperty("MODE", "PULL");
        if (pushPull.equalsIgnoreCase("PULL")) {
            logger.debug("\n>>> Set notification forward mode to PULL.");
            connectorClient.setMode(1);
            connectorClient.setPeriod(interval);
        } else {
            logger.debug("\n>>> Set notification forward mode to PUSH.");
            connectorClient.setMode(0);
        }
    }

    /**
     * Builds a role filter carrying the main window's GUI id, so ControlCenterMain.getMain() must
     * return a window before the null checks are reached.
     */
    public void addEngineListener() {
        SCCNotificationFilterForRole filter = new SCCNotificationFilterForRole("",
                                                                               true);

        filter.setGUIID(ControlCenterMain.getMain().getGUIID());

        // Before logon the client or rule MBean is null and nothing is registered;
        // InstanceNotFoundException is logged, not thrown.
        if ((connectorClient != null) && (ruleMBean != null)) {
            try {
                // The isListener guard keeps a second call from registering this agent twice on
                // the rule MBean.
                if (!isListener) {
                    connectorClient.addNotificationListener(ruleMBean, this, filter,
                                                            new Object());
                }
                isListener = true;
            } catch (InstanceNotFoundException ex) {
                logger.error(ex);
            }
        }
    }

    /**
     * Removes this agent from the rule MBean; every failure, including a listener that was never
     * added, is logged and swallowed, and isListener is left as it was.
     */
    public void removeEngineListener() {
        try {

            if (connectorClient != null) {
                connectorClient.removeNotificationListener(ruleMBean, this);
            }
        } catch (ListenerNotFoundException ex) {
            logger.error(ex);
        } catch (InstanceNotFoundException ex) {
            logger.error(ex);
        } catch (Exception ex) {
            logger.error(ex);
        }
    }

    /**
     * Receives all notifications from the rule service
     */
    public void addEngineListener(NotificationFilter filter) {
        // Any earlier registration is removed first, so this agent ends up registered on the rule
        // MBean once, with no filter and no handback.
        if ((connectorClient != null) && (ruleMBean != null)) {
            try {
                if (isListener) {
                    connectorClient.removeNotificationListener(ruleMBean, this);
                }
                connectorClient.addNotificationListener(ruleMBean, this, null, null);
                isListener = true;
            } catch (ListenerNotFoundException ex) {
                logger.error(ex);
            } catch (InstanceNotFoundException ex) {
                logger.error(ex);
            } catch (Exception ex) {
                logger.error(ex);
            }
        }
        // Sends the local system information to the engine once, on Windows hosts only; any
        // Throwable, including a failed remote call, is logged at info level and ignored.
        try {
            /*
             * Log a single System Info notification
             */

            if (OSTypes.isWindows()) {
                String systemInfo = SystemUtil.getSystemInfo();
                this.invokeMBeanMethod(sccMBean, "logGUISystemInfo", systemInfo);
            }
        } catch (Throwable t) {
            logger.info("Exception while trying to log system info. Msg:" +
                        t.getMessage());
        }
    }

    /*
     * Gets the Version attribute of the Engine's MBean ccEngineService and
     * compares it with the console version
     */
    public boolean versionCheck() throws CCException {
        // Only the Version attribute decides the result; the full version string is just logged.
        // Any JMX failure while reading the attribute returns false instead of throwing.
        Object engineVer = null;
        try {
            engineVer = connectorClient.getAttribute(sccMBean, "Version");

        } catch (ReflectionException ex) {
            logger.error(ex);
            return false;
        } catch (InstanceNotFoundException ex) {
            logger.error(ex);
            return false;
        } catch (AttributeNotFoundException ex) {
            logger.error(ex);
            return false;
        } catch (MBeanException ex) {
            logger.error(ex);
            return false;
        }
        String guiVersion = Version.getVersion();
        String guiBuildDate = Version.getFullVersion();
        logger.info("Engine Ver: " + engineVer + " Console Version " + guiBuildDate);

        // A null attribute, or one whose string form differs from the console's short version in
        // any character, gives false.
        if ((engineVer != null) && engineVer.toString().equals(guiVersion)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the connector client, attaches the credentials and principal context, connects and
     * then tunes heartbeat, cache and overflow settings. CommunicationException becomes
     * CCCommunicationException and UnauthorizedSecurityException becomes CCLogonException, both
     * with a resource key as message and the library text as full message; any other Throwable
     * becomes CCLogonException with its raw message.
     */
    private final void connect(String userid, String password, String host,
							   String port, int mode) throws CCLogonException,
		CCCommunicationException {
		AuthInfo authInfo = new AuthInfo(userid, password);
		String myHostName = "";
		String myIp = "";

		InetAddress myAddress = null;

		// A failed local lookup is not reported; the address used for the connector client stays
		// empty.
		try {
			myAddress = InetAddress.getLocalHost();
			myHostName = myAddress.getHostName();
			myIp = myAddress.getHostAddress();
		} catch (Exception e) {
			myHostName = e.toString();
		}

		// Disconnects a client left over from an earlier logon before the field is replaced.
		if (connectorClient != null) {
			connectorClient.disconnect();
		}

		if (mode == 1) {

			// Secure mode needs the HTTPS configuration file on disk; without it the logon fails
			// before any network activity.
			if (!isHttpsConfigured()) {
				throw new CCLogonException("Client not configured for SSL");
			}

			// log system properties
			try {
				// Writes every system property at debug level. A key whose lower-cased form
				// contains "password" is logged with asterisks, so
				// "javax.net.ssl.keyStorePassword" is masked and "user.home" is not.
				Properties props = System.getProperties();
				Collection values = props.values();
				Object[] keys = props.keySet().toArray();

				for (int i = 0; i < props.size(); i++) {
					// values of password properties are not written to the log
					if (String.valueOf(keys[i]).toLowerCase().indexOf("password") != -1) {
						logger.debug(keys[i] + " = ********");
					} else {
						logger.debug(keys[i] + " = " + props.get(keys[i]));
					}
				}
			} catch (Exception ex) {
				throw new CCLogonException(ex.getMessage());
			}

			// The port is parsed outside the try below, so a non-numeric port leaves connect as
			// NumberFormatException rather than CCLogonException.
			httpAddress = new HttpsConnectorAddress(host, Integer.parseInt(port), authInfo);

			connectorClient = new HttpsConnectorClient(
					myIp);
		} else {
			httpAddress = new HttpConnectorAddress(host, Integer.parseInt(port), authInfo);
			connectorClient = new HttpConnectorClient(myIp);
		}

		logger.info("Trying to connect...");

		String strMBeanServer = null;

		try {
			// The principal array is copied into one three slots longer; the extra slots hold the
			// local host name, a copy of entry 1 and the GUI version. A principal of {"a","b"}
			// becomes {"a","b",host,"b",version}.
			String[] principal = AOSLoginInformation.getInstance(
					ResourcesFactory.getInstance().getResources())
					.getPrincipal();

			String[] principal1 = new String[principal.length + 3];
			for (int i = 0; i < principal.length; i++) {
				principal1[i] = principal[i];
			}
			principal1[principal1.length - 3] = getHostName();
			principal1[principal1.length - 2] = new String(principal1[1]);

			String guiVersion = Version.getVersion();
			principal1[principal1.length - 1] = guiVersion;

			// The context holds the id, password and extended principal; it must be set before
			// connect so the server receives it with the logon.
			SCCOperationContext oc = new SCCOperationContext(userid, password,
					principal1);

			connectorClient.setOperationContext(oc);

			// Establish the connection
			strMBeanServer = connectorClient.connect(httpAddress);

			// Heartbeat, cache and overflow settings are applied after the connection is
			// established, on the connected client.
			connectorClient.setHeartBeatPeriod(HEART_BEAT_PERIOD); // ms
			connectorClient.setHeartBeatRetries(HEART_BEAT_RETRIES);
			connectorClient.setCacheSize(JDMK_CACHE_SIZE, true);

			connectorClient.setOverflowMode(10);

			logger.info("Connection Success..." + strMBeanServer);

		} catch (CommunicationException ex) {
			logger.error(ex);
			String msg = ex.getMessage();
			ex.getTargetException();
			// The user-facing text is a resource key chosen only by mode; the secure mode gets the
			// key that also mentions security, and the library message is kept as the full
			// message.
			msg = "msg.unknownHostException";
			if (mode == 1) {
				msg = "msg.unknownHostAndSecurityException";
			}
			CCCommunicationException exc = new CCCommunicationException(msg);
			exc.setFullMsg(ex.getMessage());
			throw exc;

		} catch (UnauthorizedSecurityException ex) {
			// Rejected credentials become a CCLogonException with the unable-to-login key; the
			// server's text goes into the full message.
			logger.error(ex);
			CCLogonException lex = new CCLogonException(
					"msg.unableToLoginException");
			lex.setFullMsg(ex.getMessage());
			throw lex;
		} catch (Throwable ex) {
			// Anything else, such as a null principal entry, becomes a CCLogonException carrying
			// only the raw message.
			logger.error(ex);
			throw new CCLogonException(ex.getMessage());
		}

	}

    /**
     * Only checks that the configuration file exists, resolved like any java.io.File path; its
     * contents are not read. Any exception prints a trace and returns false.
     */
    public boolean isHttpsConfigured() {
        try {
            File httpsConfig = new File(HttpsConfig.HTTPS_CONFIG_FILE_NAME);
            return httpsConfig.exists();
        } catch (Exception ex) {

            ex.printStackTrace();

            return false;
        }
    }

    /**
     * Clears the user and listener flag, removes the heartbeat listener, then removes this agent
     * as listener from each published MBean and disconnects. The node ObjectName map is emptied,
     * so node lookups return nothing until nodes are loaded again.
     */
    public void logoff() {
        user = null;
        isListener = false;

        connectorClient.removeHeartBeatNotificationListener(this);
        int size = publisherObjectNames.size();
        Collection values = publisherObjectNames.values();
        Object[] valArray = values.toArray();

        // publisherObjectNames holds only the rule service in this class, so this loop runs once;
        // listener errors are logged and the loop goes on.
        for (int i = 0; i < size; i++) {
            try {
                logger.debug("Removing agent as listener");
                connectorClient.removeNotificationListener((ObjectName) valArray[i],
                                                           this);
                connectorClient.disconnect();
            } catch (InstanceNotFoundException ex) {
                logger.error(ex);
            } catch (ListenerNotFoundException ex) {
                logger.error(ex);
            }
        }

        nodeObjectNamesMap.clear();
        activeProcessEventsMap.clear();
    }

    /**
     * The array index equals the type number in nodeTypeNameLookup: "CC" is 0 and "FTP" is 4.
     */
    public String[] getNodeTypes() {
        return new String[] {"CC", "CD", "CE", "GIS", "FTP"};
    }

    /**
     * Two remote calls: the engine gives the node's service ObjectName, and that MBean gives its
     * type. An empty string comes back when either step returns nothing usable.
     */
    public String getNodeType(String nodeId) throws CCException {
        String nodeType = "";
        Object o = this.invokeMBeanMethod(sccMBean, "getNodeServiceObjectName",
                                          nodeId);
        if (o != null && o instanceof ObjectName) {
            Object type = this.invokeMBeanMethod((ObjectName) o, "getNodeType");
            if (type != null) {

                nodeType = type.toString();

            }
        }

        return nodeType;
    }

    /**
     * Fixed names returned without a remote call; the first entry is an empty string.
     */
    public String[] getEventTypes() {
        return new String[] {"", "processStepStart", "processStepEnd", "processStarted",
                             "processEnded", "serverStatus", "SLC", "serverShutdownStarted",
                             "serverShutdown", "processStatus", "serverLicense", "serverError",
                             "serverCommand", "connectionStarted", "connectionShutdownStarted",
                             "ccStatus", "processInterrupted"};
    }
    
    /**
     * get process stats
     */
    public ArrayList getStats(CCProcess process, int count) throws CCException {
        
        // Returns an empty list when the process has no node yet or the node is not in
        // nodeObjectNamesMap, so callers never get null for those two cases.
        assert process != null;
        
        CCNode node = process.getNode();

        if (node == null) { // node not found yet
            return new ArrayList();
        }
        
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(
                node.getKey());
        if (nodeService == null) { // node not found yet
            return new ArrayList();
        }
        
        ControlCenterProxy cc = ControlCenterProxy.getInstance();

        Object object = null;
        
        // The ObjectName Type key "2", which nodeTypeNameLookup names CE, together with a remote
        // node selects the four-argument remote call that includes the remote node; other nodes
        // use the three-argument form. count goes as a primitive int through the overloads.
        if (nodeService.getKeyProperty("Type").equals("2") &&
            (process.getRemoteNode() != null)) {
            /*
             * Include the remote node in the stats lookup
             */
            object = invokeMBeanMethod(nodeService, "getStats",
                                       process.getProcessName(),
                                       process.getId(),
                                       process.getRemoteNode(), count);
        } else {
            object =
                    invokeMBeanMethod(nodeService, "getStats", process.getProcessName(),
                                      process.getId(), count);
        }

        // A null remote result comes back as null, not as an empty list.
        return (ArrayList) object;
    }

    /**
     * max and useStagingDb go through markers, so the signature names int and boolean instead of
     * Integer and Boolean.
     */
    public ArrayList getProcessHistory(String sql, int max, String type,
                                       boolean useStagingDb) throws CCException {
        return (ArrayList) invokeMBeanMethod(sccMBean, "getProcessHistory",
                new Object[] {sql, new IntParamMarker(max), type, new BooleanParamMarker(useStagingDb)});
    }
	
	/**
	 * Sends sql, max as int and useStagingDb as boolean to the engine.
	 */
	@Override
	public ArrayList getCompletedProcessHistory(String sql, int max, String type, boolean useStagingDb) throws CCException {
		return (ArrayList)invokeMBeanMethod(sccMBean, "getCompletedProcessHistory", new Object[] {sql, new IntParamMarker(max), new BooleanParamMarker(useStagingDb)} );
	}
	
	/**
	 * Returns null without a remote call when the node is not in nodeObjectNamesMap.
	 */
	@Override
	public Object getProcessQueue(CCNode node) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getQueuedActivity");
		return object;
		
	}
	
	/**
	 * Returns null without a remote call when the node is not in nodeObjectNamesMap.
	 */
	@Override
	public Object getNodeProcessActivityStatus(CCNode node) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getNodeProcessActivityStatus");
		return object;
	}
	
	/**
	 * A blank or null dvg uses the no-argument remote call. Each XML string returned is parsed
	 * into a map and inserted at index 0, so the order is reversed: server order [a, b, c] comes
	 * back as [c, b, a]. A reply that is not an ArrayList gives an empty list.
	 */
	@Override
	public ArrayList getNodeEvents(CCNode node, int eventType, int count, String dvg) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return new ArrayList();
		}
		ControlCenterProxy.getInstance();
		Object object = null;
		// check for empty string
		if ( dvg != null ) 
			if ( dvg.trim().equals("") ) dvg = null;
		if ( dvg != null ) {
			object = invokeMBeanMethod(nodeService,"getCompletedProcesses", dvg);
		} else {
			object = invokeMBeanMethod(nodeService,"getCompletedProcesses");
		}
		if (object instanceof ArrayList){
			ArrayList events = new ArrayList();
			ArrayList eventStrings = (ArrayList)object;
			for (int i = 0;  i < eventStrings.size(); i++ ){
				String xml = (String)eventStrings.get(i);
				HashMap event = XMLProcessor.process(xml);
				events.add(0, event);
			}
			return events;
		} else {
			return new ArrayList();
		}
	}
	
	/**
	 * Returns null without a remote call when the node is not in nodeObjectNamesMap.
	 */
	@Override
	public Object getLastCompProcCacheUpdTime(CCNode node) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getLastCompProcCacheUpdTime");
		return object;
	}
	
	/**
	 * Returns null without a remote call when the node is not in nodeObjectNamesMap.
	 */
	@Override
	public Object getLastQueuedActivityUpdTime(CCNode node) throws CCException {
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null){ 
			return null;
		}
		Object object = invokeMBeanMethod(nodeService,"getLastQueuedActivityUpdTime");
		return object;			
	}
	
	/**
	 * Asks the engine for all servers visible to the role, passing this agent, the role and true;
	 * the reply maps type numbers to lists of ObjectNames. Each list goes through the private
	 * getNodes helper, and all nodes are merged into one array. Any exception is logged and null
	 * is returned.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public CCNode[] getNodes(String roleId){
		
		try {
			
			ArrayList nodesList = new ArrayList();
			CCNode[] nodes = null;
			// The agent itself is an argument, so the signature carries this class's name.
			Object nodesMap = invokeMBeanMethod(sccMBean,"getServersAndSetFilter", new Object[] {this, roleId, new BooleanParamMarker(true)});
			if (nodesMap instanceof Map){
				Map map = (Map)nodesMap;
				Set keys = map.keySet();
				Iterator ite = keys.iterator();
				while(ite.hasNext()){
					Object key = ite.next();
					String keyStr = key.toString();
					Object o = map.get(key);
					if (o instanceof ArrayList){
						// The map key's string form is looked up in nodeTypeNameLookup; a key that
						// is not there gives a null type name for those nodes.
						String nodeType = (String)nodeTypeNameLookup.get(keyStr);
						// The helper replaces the nodes field on each call, so afterwards the
						// field holds only the last type's array while the returned array holds
						// every type.
						nodes = getNodes(nodeType, (ArrayList)o);
						for (int i=0; i < nodes.length;i++){
							nodesList.add(nodes[i]);
						}
					}			
				}
			}
			return (CCNode[])nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
		} catch (MBeanException ex){
			logger.error(ex);
		} catch (InstanceNotFoundException ex){
			logger.error(ex);
		} catch  (Exception ex){
			ex.printStackTrace();
			logger.error(ex);
		}
		return null;
	}
	
	/**
	 * Converts the numeric type to its name through nodeTypeNameLookup; a failed list fetch or any
	 * failure building nodes returns null, while a null list returns the empty array.
	 */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public CCNode[] getNodes(int nodeTypeID, String roleId) {
		
		// Integer.toString gives keys like "1", matching the string keys of the static table.
		String nodeType = (String) nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
		logger.debug("Node type = " + nodeType);
		assert nodeType != null;
		ArrayList list = null;
		ArrayList fails = new ArrayList();
		Object nodes = null;
		try {
			nodes = invokeMBeanMethod(sccMBean,"getAllNodeServiceObjectNames", new Object[] {new IntParamMarker(nodeTypeID), roleId});
			list = (ArrayList)nodes;
		} catch (CCException ex){
			logger.error(ex);
			return null;
		}

		if (list == null)
			return CCNode.EMPTY_NODE_ARRAY;
		
		try {
			return getNodes(nodeType,list);
		    
		} catch (MalformedObjectNameException ex) {
			return null;
		} catch (InstanceNotFoundException ex) {
			return null;
		} catch (MBeanException ex) {
			return null;
		} catch (CCException ex){
			return null;
		}
	}
	
	/**
	 * Builds nodes from the Name key of each ObjectName only, with no properties or status call
	 * per node, so it costs one remote call in total. Each ObjectName is stored under the node
	 * key.
	 */
	@Override
	public CCNode[] getNodesWithNamesOnly(int nodeTypeID, String roleId) throws CCException {
		
		String nodeType = (String) nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
		logger.debug("Node type = " + nodeType);
		assert nodeType != null;
		ArrayList list = null;
		ArrayList fails = new ArrayList();
		Object nodes = null;
		try {
			nodes = invokeMBeanMethod(sccMBean,"getAllNodeServiceObjectNames", new Object[]{new IntParamMarker(nodeTypeID), roleId});
			list = (ArrayList)nodes;
		} catch (CCException ex){
			logger.error(ex);
			return null;
		}

		if (list == null)
			return CCNode.EMPTY_NODE_ARRAY;

		this.nodes = new CCNode[list.size()];
		try {
			for (int i = 0; i < list.size(); i++) {
				ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
				Hashtable tab = nodeObjectName.getKeyPropertyList();
				Object nodeid = tab.get("Name");
				// A missing Name key returns the empty array, but map entries added for earlier
				// nodes stay and the nodes field keeps the partly filled array.
				if (nodeid == null) {
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				logger.debug("Node " + i + " ID " + nodeid);
				CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
				if (nodeObjectName !=null )
					nodeObjectNamesMap.put(node.getKey(),nodeObjectName);
				this.nodes[i] = node;
			}
		} catch (MalformedObjectNameException e) {
			logger.error(e);
		}
		// After a MalformedObjectNameException, the nodes from that point on stay null in the
		// returned array.
		return this.nodes;			
	}
	
	/**
	 * For each ObjectName it makes one remote call that returns the node properties XML and status
	 * together, then builds a CCNode with those attributes and a display status and stores the
	 * ObjectName under the node key. A CCException ends the loop; the partly filled array is
	 * returned with null slots and the progress text is not cleared.
	 */
	@SuppressWarnings({ "rawtypes", "unused", "unchecked" })
	private CCNode[] getNodes(String nodeType, ArrayList list)
			throws CCException, MBeanException, InstanceNotFoundException,
			MalformedObjectNameException {

		int size = list.size();
		nodes = new CCNode[size];
		try {
			logger.debug("<<<<<<<<<< Start constructing nodes\n");
			for (int i = 0; i < nodes.length; i++) {
				// Progress shown on the proxy as index over total, such as "0/5" for the first of
				// five nodes.
				cc.setLogonStatusMessage1(i + "/" + nodes.length);
				ObjectName nodeObjectName = new ObjectName(list.get(i)
						.toString());

				Map map = (Map) invokeMBeanMethod(nodeObjectName,
						"getPropertiesAndNodeStatus", new Object[] {});

				// The reply map must hold "properties" and "nodeStatus"; only a missing properties
				// entry stops the build.
				Object nodeProps = map.get("properties");
				Object remoteStatus = map.get("nodeStatus");

				if (nodeProps == null) {
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				// The properties XML is flattened into dotted keys, and its prefix is found and
				// stripped, so a key such as "service.serviceId" becomes "serviceId" when the
				// prefix is "service".
				HashMap attribs = XMLProcessor.process(nodeProps.toString());
				String prefix = XMLProcessor.getPrefix(attribs);
				HashMap data = XMLProcessor.removePrefix(prefix, attribs);
				String nodeid = (String) data.get("serviceId");
				if (nodeid == null) {
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				logger.debug("Node " + i + " ID " + nodeid);
				CCNode node = new CCNode(ControlCenterProxy.getInstance(),
						nodeType, nodeid.toString());
				node.setAttributes(data);

				logger.debug("Adding nodeservice " + nodeObjectName
						+ " in map for key " + node.getKey());
				if (nodeObjectName != null)
					nodeObjectNamesMap.put(node.getKey(), nodeObjectName);

				String status = "Stopped";
				// A status that is not a NodeStatus keeps the default "Stopped"; a NEVER_CONTACTED
				// status also reads "Stopped" but marks the node as not contacted.
				if (remoteStatus instanceof NodeStatus) {
					status = (String) nodeStatusLookup.get(remoteStatus);
					assert status != null : "The server sent us an unrecogonized node status!!!";
					node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
				}
				node.setStatus(status);
				nodes[i] = node;

			}
			cc.setLogonStatusMessage1("");
		} catch (CCException ex) {
			logger.error(ex);
		} 

		return nodes;
	}
	
	/**
	 * Reads the id and type number from the XML, asks the engine to create the node service, and
	 * stores the returned ObjectName. A type "1" node with id "node7" is stored as "CD_NODE7". The
	 * returned string is empty; the remote reply is only used for the ObjectName.
	 */
	@Override
	public String createNode(String xml) throws CCException {
		Object node = null;
		Object nodeProps = "";
		String nodeId = (String)XMLProcessor.process(xml).get("service.serviceId");
		String nodeTypeId = (String)XMLProcessor.process(xml).get("service.serviceType");
		// An unknown type number gives a null name, and the stored key then starts with "NULL_".
		String nodeType = (String) nodeTypeNameLookup.get(nodeTypeId);
		Object o = invokeMBeanMethod(sccMBean,"createNodeService", xml);
		try { 
			String key = nodeType + "_" + nodeId;
			nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
		}catch (MalformedObjectNameException ex) {
			throw CCException.create(ex.getMessage());
		}		
		return nodeProps.toString();
	}
	
	/**
	 * Asks an existing node MBean for its id and type and registers it. The returned key is not
	 * upper-cased while the stored one is: id "node7" of type "1" returns "CD_node7" and is stored
	 * as "CD_NODE7".
	 */
	@Override
	public String createNodeService(String objectName) throws CCException {
	
		String key = "";
		try { 
			ObjectName nodeObjectName = new ObjectName(objectName);
			String nodeId = invokeMBeanMethod(nodeObjectName, "getNodeId").toString();
			String nodeTypeId = invokeMBeanMethod(nodeObjectName, "getNodeType").toString();
			String nodeType = (String) nodeTypeNameLookup.get(nodeTypeId);
			 key = nodeType + "_" + nodeId;
			nodeObjectNamesMap.put(key.toUpperCase(), nodeObjectName);
		} catch (MalformedObjectNameException ex) {
			throw CCException.create(ex.getMessage());
		}
		
		return key;
	}
	
	/**
	 * The remote reply is discarded; the caller always gets an empty string.
	 */
	@Override
	public String updateNode(String xml) throws CCException {
		Object node = null;
		Object nodeProps = "";
		invokeMBeanMethod(sccMBean,"updateNodeService", xml);
		return  nodeProps.toString();
	}

	
	/**
	 * Returns null unless the engine replies with a ConnectServerLicense.
	 */
	@Override
	public ConnectServerLicense getCCLicense() throws CCException {
		ConnectServerLicense license = null;
		Object o = invokeMBeanMethod(sccMBean,"getCCLicense");
		if (o != null && o instanceof ConnectServerLicense)
			license =  (ConnectServerLicense)o;
		return license;
	}
	
	/**
	 * Parsing to int and back passes on only a plain decimal reply: "25" stays "25", while "25 "
	 * or "abc" give an empty string.
	 */
	@Override
	public String getLicenseGUIs() throws CCException {
		Object o = invokeMBeanMethod(sccMBean,"getClientLimit");
		if (o != null){
			try{
				int i = Integer.parseInt(o.toString());
				return i + "";
			} catch (NumberFormatException ex){
				return "";
			}
		} 
			return "";
	}
	
	/**
	 * Same parsing as getLicenseGUIs, applied to the active client count.
	 */
	@Override
	public String getActiveGUIs() throws CCException {
		Object o = invokeMBeanMethod(sccMBean,"getActiveClientCount");
		if (o != null){
			try{
				int i = Integer.parseInt(o.toString());
				return i + "";
			} catch (NumberFormatException ex){
				return "";
			}
		} 
			return "";
	}
	
	/**
	 * The key is upper-cased before the lookup, so callers may pass any case; an unknown node
	 * returns null with no remote call.
	 */
	@Override
	public ServerLicense getServerLicense(String nodeKey) throws CCException { //keys for nodes are upper cased
		ServerLicense license = null;
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(nodeKey.toUpperCase());
		Object o = nodeService != null ? invokeMBeanMethod(nodeService,"getServerLicense") : null;
		if (o != null && o instanceof ServerLicense)
			license =  (ServerLicense)o;
		return license;
	}
	
	/**
	 * The key is upper-cased as in getServerLicense; an unknown node returns null and the reply is
	 * cast to Map without a check.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Map getServerLicenseAndProcessHighWaterMark(String nodeKey) throws CCException { //keys for nodes are upper cased
		Map map = null;
		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(nodeKey.toUpperCase());
		Object o = nodeService != null ? invokeMBeanMethod(nodeService,"getServerLicenseAndProcessHighWaterMark") : null;
		
		map = (Map)o;
		
		return map;
	}
	
	/**
	 * The key is used as given, without upper-casing, so it must match the stored form; an unknown
	 * node or a non-ServerLicense reply returns null.
	 */
	@Override
	public ServerLicense refreshServerLicense(String nodeKey) throws CCException{
		ServerLicense license = null;
		if (nodeObjectNamesMap.get(nodeKey)!=null){
			Object o = invokeMBeanMethod((ObjectName)nodeObjectNamesMap.get(nodeKey),"refreshServerLicense");
			if (o != null && o instanceof ServerLicense)
				license =  (ServerLicense)o;	
		}
		return license;
	}
	
	/**
	 * Same lookup rule as refreshServerLicense: the key is not upper-cased, and anything but a
	 * HighWaterMark gives null.
	 */
	@Override
	public HighWaterMark getProcessHighWaterMark(String nodeKey) throws CCException {
		HighWaterMark watermark = null;
		if (nodeObjectNamesMap.get(nodeKey)!=null){
			Object o = invokeMBeanMethod((ObjectName)nodeObjectNamesMap.get(nodeKey),"getProcessHighWaterMark");
			if (o != null && o instanceof HighWaterMark)
				watermark =  (HighWaterMark)o;	
		}
		return watermark;
	}
	
	/**
	 * Does nothing when the key, used as given, is not in the map.
	 */
	@Override
	public void resetProcessHighWaterMark(String nodeKey) throws CCException {
		if (nodeObjectNamesMap.get(nodeKey)!=null)
			invokeMBeanMethod((ObjectName)nodeObjectNamesMap.get(nodeKey),"resetProcessHighWaterMark");
	}

	/**
	 * A key not yet in the map is resolved through the private getNodeServiceObjectName, which
	 * asks the engine and registers the node if it exists. An empty string comes back when no
	 * service is found or the properties are null.
	 */
	@Override
	public String getNodeProperties(String key) throws CCException {
		Object nodeProps = new String("");
		ObjectName nodeService;

		assert key != null;

		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());

		if (nodeService ==null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if ( nodeService != null ) {
			// The bare null resolves to the Object[] overload, so the call goes out with no
			// arguments.
			nodeProps = (String)invokeMBeanMethod(nodeService,"getProperties", null);
		}
		
		if (nodeProps == null) {
			return ("");
		} else {
			return  ( nodeProps.toString());
		}
	}


	/**
	 * Uses the same lookup and registration steps as getNodeProperties; a reply that is not a Date
	 * gives null.
	 */
	@Override
	public Date getLastPollDateTime(String key) throws CCException {
		Object lastPollDateTime = null;
		ObjectName nodeService;
		assert key != null;
		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());
		if (nodeService ==null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if ( nodeService != null ) {
			lastPollDateTime = invokeMBeanMethod(nodeService,"getLastPollDateTime");
		}
		if ( lastPollDateTime != null &&  lastPollDateTime instanceof Date )
			return ( (Date)lastPollDateTime );
		return( null ) ;
	}

	/**
	 * Same lookup steps; only a Date reply is returned, anything else gives null.
	 */
	@Override
	public Date getDateTimeInLastRecordRetrieved(String key) throws CCException {	
		Object savedDateTime = null;
		ObjectName nodeService;
		assert key != null;
		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());
		if (nodeService ==null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if ( nodeService != null )  {
			savedDateTime = invokeMBeanMethod(nodeService,"getDateTimeInLastRecordRetrieved");
		}
		if ( savedDateTime != null &&  savedDateTime instanceof Date ) 
			return ( (Date)savedDateTime ) ;
		return( null );
	}
	

	/**
	 * An exact lookup in nodeObjectNamesMap, with no upper-casing and no remote call; null when
	 * absent.
	 */
	@Override
	public ObjectName getNodeServiceObjectName(String key) { 
		if ( nodeObjectNamesMap.containsKey(key) ) {
			return( (ObjectName)nodeObjectNamesMap.get(key) );
		} else return ( null );
	}

	/**
	 * Takes the node id as the text after the first underscore, so "CD_MY_NODE" gives "MY_NODE"
	 * and a key with no underscore is used whole. The ObjectName is requested before existence is
	 * checked, and it is stored only when serverExists replies true; otherwise the second argument
	 * is returned unchanged.
	 */
	@SuppressWarnings("unchecked")
	private ObjectName getNodeServiceObjectName(String key, ObjectName nodeService) throws CCException {
		logger.debug("Creating Node Service for " + key);
		// the node id follows the type prefix of the key and its underscore
		String nodeId = key.substring(key.indexOf('_') + 1);
		// The second argument is always the string "1", whatever the key's type prefix.
		Object o = invokeMBeanMethod(sccMBean,"getNodeServiceObjectName", nodeId,"1");			
		Object serverExists = invokeMBeanMethod(sccMBean,"serverExists", nodeId);				
		// A reply that is not a Boolean counts the same as false: nothing is registered.
		if (serverExists instanceof Boolean){
			boolean exists = ((Boolean)serverExists).booleanValue();
			if (exists) {
				try {
					nodeObjectNamesMap.put(key.toUpperCase(),new ObjectName(o.toString()));
					nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase()) ;			 
				} catch (MalformedObjectNameException ex) {
					throw CCException.create(ex.getMessage());
				}			
			}
		} 
		// ---- else key does not match an existing server name
		return( nodeService );		
	}

	/**
	 * Builds the upper-cased key "TYPE_ID". On a miss, the type is turned into a long name and
	 * then a type number through serviceTypeLookup, and the node is registered if the server
	 * reports it exists.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public String getNodeProperties(String type, String id) throws CCException {
		String key = type + "_" + id;
		key = key.toUpperCase();
		Object nodeProps = new String("");
		ObjectName nodeService;

		assert key != null;

		nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());

		if (nodeService ==null) {
			logger.debug("Creating Node Service for " + key);
			ControlCenterProxy cc = this.cc;
			
			String longName = ControlCenterProxy.getLongTypeName(type);
			// try the service type lookup by long name first, then by the given type
			String no = (String)serviceTypeLookup.get(longName);
			// Falls back to looking up the given type itself: "GIS" is in the table directly as
			// "3". If both lookups miss, null is sent as the type argument.
			if (no == null){
				no = (String)serviceTypeLookup.get(type);
			}
			Object o = invokeMBeanMethod(sccMBean,"getNodeServiceObjectName", id,no);
			try { 
			Object serverExists = invokeMBeanMethod(sccMBean,"serverExists", id);				
			if (serverExists instanceof Boolean){
				boolean exists = ((Boolean)serverExists).booleanValue();
				if (exists) { 
					nodeObjectNamesMap.put(key.toUpperCase(),new ObjectName(o.toString()));
					nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase()) ;			 
				} 
			}
			} catch (MalformedObjectNameException ex) {
				throw CCException.create(ex.getMessage());
			}	
		}
		if ( nodeService != null ) {
			nodeProps = (String)invokeMBeanMethod(nodeService,"getProperties", null);
		}
		// A null properties reply becomes an empty string.
		return (String)nodeProps != null ? nodeProps.toString() : "";
	}

	/**
	 * Refreshes one node from three remote calls: status, messages and management object types. An
	 * unregistered node is set to "Stopped" with no remote call; failures in the last two calls
	 * are logged and do not stop the method.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void setNodeStatus(CCNode node) throws CCException {

		assert node != null;

		ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) { 
			node.setStatus("Stopped");
			return;
		}

		String status = "Stopped";
		Object remoteStatus = invokeMBeanMethod(nodeService,"getNodeStatus");
		// A status type missing from nodeStatusLookup sets the status to null rather than
		// "Stopped".
		if (remoteStatus instanceof NodeStatus) {
			status = (String) nodeStatusLookup.get(remoteStatus);
			node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);						
		}
		node.setStatus(status);
		
		String noErrorMsg=null;
		String logonErrorMsg=null;
		String licenseErrorMsg=null;
		Object remoteErrors=null;
		try {
			remoteErrors= invokeMBeanMethod(nodeService,"getNodeMessages");
		}catch (Throwable e) {
			logger.error(e);
		}
		if (remoteErrors instanceof Message[]) {  
			// expect remoteErrors to be of type Message[]
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						// Message slots are fixed: slot 0 is the general message, slot 1 the logon
						// error and slot 2 the license error, each shown as the formatted date, a
						// line break and the text. A null slot clears that field.
						node.setMessage( (messages[0] != null) ? DateTimePreference.formatDatePreference(messages[0].getDate()) + "\n" + messages[0].getMessage() : null);
					}
					if (messages.length > 1) {
						node.setLogonError( (messages[1] != null) ? DateTimePreference.formatDatePreference(messages[1].getDate()) + "\n" + messages[1].getMessage() : null);
					}
					if (messages.length > 2) {
						node.setLicenseError( (messages[2] != null) ? DateTimePreference.formatDatePreference(messages[2].getDate()) + "\n" + messages[2].getMessage() : null);
					}
				} catch (Throwable e) {
					logger.error(e);
				}
			}
		} else if (remoteErrors == null) {
			logger.error("getNodeMessages() returned 'null'.");
		} else {
			logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" + remoteErrors.getClass().getName());
		}
		
		try {
			// MVM monitored component?
			ArrayList<Integer> l = (ArrayList<Integer>) invokeMBeanMethod(nodeConfigService, "getManagementObjectTypes",node.getId());
			node.setManagementFunction(l);
		}catch (Throwable e) {
			logger.error(e);
		}

	}	

    /**
     * Same slot rules as setNodeStatus, but reads the messages from a map the caller already
     * fetched, under the key "messages", so no remote call is made.
     */
    public void getNodeMessages(CCNode node, Map remoteResult) throws CCException {
        Object remoteErrors = remoteResult.get("messages");

        if (remoteErrors instanceof Message[]) {
            Message[] messages = (Message[]) remoteErrors;
            if (messages != null) {
                try {
                    if (messages.length > 0)
                        node.setMessage(messages[0] != null ? DateTimePreference.formatDatePreference(messages[0].getDate())
                            + "\n" + messages[0].getMessage() : null);
                    if (messages.length > 1)
                        node.setLogonError(messages[1] != null ? DateTimePreference.formatDatePreference(messages[1].getDate())
                            + "\n" + messages[1].getMessage() : null);
                    if (messages.length > 2)
                        node.setLicenseError(messages[2] != null ? DateTimePreference.formatDatePreference(messages[2].getDate())
                            + "\n" + messages[2].getMessage() : null);
                } catch (Throwable t) {
                    logger.error(t);
                }
            }
        } else if (remoteErrors == null) {
            logger.error("getNodeMessages() returned 'null'.");
        } else {
            logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class="
                + remoteErrors.getClass().getName());
        }
    }

    /**
     * Fetches the messages remotely for a registered node and applies them with the same three
     * slots; an unregistered node returns silently.
     */
    public void getNodeMessages(CCNode node) throws CCException {

        assert node != null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
            return;

        String noErrorMsg = null;
        String logonErrorMsg = null;
        String licenseErrorMsg = null;
        Object remoteErrors = null;

        try {
            remoteErrors = invokeMBeanMethod(nodeService, "getNodeMessages");
        } catch (Throwable t1) {
            logger.error(t1);
        }

        if (remoteErrors instanceof Message[]) {
            Message[] messages = (Message[]) remoteErrors;
            if (messages != null) {
                try {
                    if (messages.length > 0)
                        node.setMessage(messages[0] != null ? DateTimePreference.formatDatePreference(messages[0].getDate())
                            + "\n" + messages[0].getMessage() : null);
                    if (messages.length > 1)
                        node.setLogonError(messages[1] != null ? DateTimePreference.formatDatePreference(messages[1].getDate())
                            + "\n" + messages[1].getMessage() : null);
                    if (messages.length > 2)
                        node.setLicenseError(messages[2] != null ? DateTimePreference.formatDatePreference(messages[2].getDate())
                            + "\n" + messages[2].getMessage() : null);
                } catch (Throwable t) {
                    logger.error(t);
                }
            }
        } else if (remoteErrors == null) {
            logger.error("getNodeMessages() returned 'null'.");
        } else {
            logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class="
                + remoteErrors.getClass().getName());
        }

    }

    /**
     * Asks the node config service for the node's management object types by node id; any failure
     * is logged and the node is left unchanged.
     */
    public void getNodeConfig(CCNode node) throws CCException {
        assert node != null;
        try {
            ArrayList l = (ArrayList) invokeMBeanMethod(nodeConfigService, "getManagementObjectTypes", node.getId());
            node.setManagementFunction(l);
        } catch (Throwable t) {
            logger.error(t);
        }
    }

    /**
     * Reads the "nodeConfig" entry from a map the caller already fetched; any value that is not an
     * ArrayList is logged as bad data.
     */
    public void getNodeConfig(CCNode node, Map remoteResult) throws CCException {
        Object o = remoteResult.get("nodeConfig");
        if (o instanceof ArrayList) {
            ArrayList l = (ArrayList) o;
            node.setManagementFunction(l);
        } else {
            logger.error("Bad node config data");
        }
    }

    /**
     * Returns 1 at once after the static flag is set. Otherwise asks the node service; an Integer
     * reply of 1 sets the flag for all later calls, and an unknown node or a non-Integer reply
     * gives -1.
     */
    public int isNodeServiceStartedOrAll(String node) throws CCException {
        if (allNodeServicesStarted) {
            return 1;
        }
        // The key is used as given, without upper-casing.
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node);
        Object i = null;
        if (nodeService != null)
            i = invokeMBeanMethod(nodeService, "isStartedOrAll");

        if (i instanceof Integer) {
            int j = ((Integer) i).intValue();
            if (j == 1) {
                // If the response is 1 (ALL STARTED) we don't have to keep testing for the NODE.
                allNodeServicesStarted = true;
            }
            return j;
        } else {
            return -1;
        }
    }

    /**
     * Answers true from the shared flag; otherwise asks the node, and an unknown node or a
     * non-Boolean reply gives false.
     */
    public boolean isNodeServiceStarted(String node) throws CCException {

        if (allNodeServicesStarted) {
            return true;
        }

        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node);
        Object b = null;
        if (nodeService != null)
            b = invokeMBeanMethod(nodeService, "isStarted");

        if (b instanceof Boolean) {
            return ((Boolean) b).booleanValue();
        } else {
            return false;
        }
    }

    public void startNode(CCNode node, String mode) throws CCException {
    }

    /**
     * An unregistered node raises a CCException with the does-not-exist key and the node id;
     * otherwise the mode string is sent as given.
     */
    public void stopNode(CCNode node, String mode) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(nodeService, "stopNode", mode);
    }

    /**
     * Builds parallel arrays where index i is the same node in both; they go as String[] arguments
     * in one engine call.
     */
    public void pauseNodeService(CCNode[] nodes) throws CCException {
        String[] ids = new String[nodes.length];
        String[] types = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            ids[i] = nodes[i].getId();
            types[i] = nodes[i].getTypeNumber();
        }

        invokeMBeanMethod(sccMBean, "pauseNodeService", ids, types);
    }

    /**
     * fromWherePaused must have at least as many entries as nodes. The arrays keep their runtime
     * class names in the signature, such as [Z for boolean[].
     */
    public void resumeNodeService(CCNode[] nodes, boolean[] fromWherePaused) throws CCException {
        String[] ids = new String[nodes.length];
        String[] types = new String[nodes.length];
        boolean[] b = new boolean[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            ids[i] = nodes[i].getId();
            types[i] = nodes[i].getTypeNumber();
            b[i] = fromWherePaused[i];
        }

        invokeMBeanMethod(sccMBean, "resumeNodeService", new Object[] {
            ids, types, b
        });
    }

    /**
     * The local registration is dropped only after the remote delete succeeds; if the engine
     * throws, the node stays in nodeObjectNamesMap.
     */
    public void removeNode(CCNode node) throws CCException {
        String id = node.getId();
        String type = node.getTypeNumber();
        invokeMBeanMethod(sccMBean, "deleteNodeService", id, type);
        removeNodeService(node);
    }

    public void removeNodeService(CCNode node) {

        nodeObjectNamesMap.remove(node.getKey());
    }

    /**
     * Sends the process attributes and an empty string; an unregistered node raises a CCException.
     */
    public void deleteProcess(CCNode node, CCProcess process, String options) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(nodeService, "deleteProcess", process.getAttributes(), (new String()));
    }

    /**
     * The options string is forwarded as given; releaseProcess uses this path with "hold=no".
     */
    public void changeProcess(CCNode node, CCProcess process, String options) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.error("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(nodeService, "changeProcess", process.getAttributes(), options);
    }

    /**
     * Sends the process attributes and an empty string, like deleteProcess.
     */
    public void suspendProcess(CCNode node, CCProcess process, String options) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.error("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(nodeService, "suspendProcess", process.getAttributes(), (new String()));
    }

    /**
     * Release goes through changeProcess with the fixed option "hold=no".
     */
    public void releaseProcess(CCNode node, CCProcess process, String options) throws CCException {
        changeProcess(node, process, "hold=no");
    }

    /**
     * Sends process name, id, the "origNode" attribute and waitForLock as a primitive boolean. A
     * null "origNode" attribute fails inside invokeMBeanMethod, which reads each argument's class.
     */
    public void clearProcess(CCNode node, CCProcess process, boolean waitForLock) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        invokeMBeanMethod(
            nodeService,
            "clearProcessQueueData",
            new Object[] {
                    process.getProcessName(), process.getId(), process.getAttribute("origNode"),
                    new BooleanParamMarker(waitForLock) });
    }

    /**
     * The discovery service tests the connection and returns a Node; the reply is cast without a
     * check.
     */
    public Node testNodeConnection(Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "testConnection", node);
        return (Node) o;
    }

    /**
     * Returns the discovery service's reply as is.
     */
    public Object addToExplorerList(Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "addToExplorerList", node);
        return o;
    }

    /**
     * A Long argument keeps java.lang.Long in the signature; only LongParamMarker produces a
     * primitive long.
     */
    public Object updateNodelist(Long id, Node node) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "updateList", new Object[] {
            id, node
        });
        return o;
    }

    public Object getExistingNode(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "getExistingNode", new Object[] {
            id
        });
        return o;
    }

    /**
     * The id goes as java.lang.Long and the flag as a primitive boolean.
     */
    public Object setExplorerNodeEnabled(Long id, boolean enable) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "setEnabled", new Object[] {
            id, new BooleanParamMarker(enable)
        });
        return o;
    }

    public Object deleteFromExplorerList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "deleteFromExplorerList", new Object[] {
            id
        });
        return o;
    }

    public Object deleteFromDiscoveredList(Long id) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "deleteFromDiscoveredList", new Object[] {
            id
        });
        return o;
    }

    /**
     * Wraps each Node in a CCNodeObject; a reply that is not a Node[] gives an empty list.
     */
    public Object getExplorerList() throws CCException {
        Object o = invokeMBeanMethod(discMBean, "getExplorerList");
        ArrayList list = new ArrayList();
        if (o instanceof Node[]) {
            Node[] nodes = (Node[]) o;
            for (int i = 0; i < nodes.length; i++) {
                list.add(new CCNodeObject(nodes[i]));
            }
        }
        return list;
    }

    /**
     * Keeps only nodes whose ignored flag equals the argument: true lists the ignored nodes, false
     * the others.
     */
    public Object getDiscoveredList(boolean ignored) throws CCException {
        Object o = invokeMBeanMethod(discMBean, "getDiscoveredList");
        ArrayList list = new ArrayList();
        if (o instanceof Node[]) {
            Node[] nodes = (Node[]) o;
            for (int i = 0; i < nodes.length; i++) {
                if (ignored == nodes[i].isIgnored()) {
                    list.add(new CCNodeObject(nodes[i]));
                }
            }
        }
        return list;
    }

    /**
     * Returns the discovery service's reply without conversion; callers get whatever object type
     * it sends.
     */
    public Object isDiscoveryInProgress() throws CCException {
        return invokeMBeanMethod(discMBean, "isDiscoveryInProgress");
    }

    /**
     * Both dates go with the java.util.Date signature; a null date fails, because
     * invokeMBeanMethod reads each argument's class.
     */
    public void initiateDiscovery(Date fromDate, Date toDate) throws CCException {
        invokeMBeanMethod(discMBean, "initiateDiscovery", new Object[] {
            fromDate, toDate
        });
    }

    /**
     * The counters here and below are returned as the raw remote objects.
     */
    public Object getNumberOfNodesToTest() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesToTest");
    }

    public Object getNumberOfNodesTested() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesTested");
    }

    public Object getNumberOfNodesToExplore() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesToExplore");
    }

    public Object getNumberOfNodesExplored() throws CCException {
        return invokeMBeanMethod(discMBean, "getNumberOfNodesExplored");
    }

    public Object getPartners(Long id) throws CCException {
        return invokeMBeanMethod(discMBean, "getPartners", new Object[] {
            id
        });
    }

    public void cancelDiscovery() throws CCException {
        invokeMBeanMethod(discMBean, "cancelDiscovery");
    }

    public void setIgnored(Long id, boolean ignored) throws CCException {
        invokeMBeanMethod(discMBean, "setIgnored", new Object[] {
            id, new BooleanParamMarker(ignored)
        });
    }

    public Object getLastDiscoveryAttempt() throws CCException {
        return invokeMBeanMethod(discMBean, "getLastDiscoveryAttempt");
    }

    /**
     * Builds three local groups without a remote call; only the second holds nodes, taken from the
     * nodes field and skipping null slots. The groups are appended to the groups field before it
     * is returned as an array.
     */
    public CCGroup[] readGroups(CCUser user) throws CCException {

        CCGroup group = new CCGroup("MyGroup1");
        groups.add(group);

        group = new CCGroup("MyGroup2");
        for (int i = 0; nodes != null && i < nodes.length; i++) {
            if (nodes[i] != null) {
                group.addNode(nodes[i]);
            }
        }
        groups.add(group);

        group = new CCGroup("MyGroup3");
        groups.add(group);

        return (CCGroup[]) groups.toArray(CCGroup.EMPTY_GROUP_ARRAY);
    }

    public void writeGroups(CCUser user, CCGroup[] groups) throws CCException {

    }

    /**
     * Returns the role name as a string, or null when the server has none for the user.
     */
    public String getUserRoleName(String userId) throws CCException {
        Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
        if (userRoleName != null) {
            return userRoleName.toString();
        }
        return null;
    }

    /**
     * Two calls: the role name for the user, then the role definition for that name; a missing
     * role name returns null before the second call.
     */
    public String getUserRole(String userId) throws CCException {
        Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
        if (userRoleName == null) {
            return null;
        }
        Object userRole = invokeMBeanMethod(accessMBean, "getRole", userRoleName.toString());
        return userRole.toString();
    }

    /**
     * The reply is cast to String and parsed as a "role" object.
     */
    public CCRole getLicensedRole() throws CCException {
        Object licenseRole = invokeMBeanMethod(accessMBean, "getLicensedRole");
        CCObject object = CCOrderedList.createObject("role", (String) licenseRole);
        return (CCRole) object;
    }

    /**
     * Parses each user's XML and keeps only users whose role is non-null and contained in the
     * logged-on user's role, so users with wider rights are hidden. cc.getUser() must be set.
     */
    public ArrayList getUserList() throws CCException {
        ArrayList list = new ArrayList();
        ArrayList userList = (ArrayList) invokeMBeanMethod(accessMBean, "getUserList");
        if (userList == null) {
            userList = new ArrayList();
        }
        for (int i = 0; i < userList.size(); i++) {
            String xml = (String) userList.get(i);
            CCObject object = CCOrderedList.createObject("user", xml);
            if (object != null) {
                if (object instanceof com.obbenor.scc.client.proxy.CCUser) {
                    com.obbenor.scc.client.proxy.CCUser user = (com.obbenor.scc.client.proxy.CCUser) object;
                    user.validate();
                    CCRole currentRole = cc.getUser().getRole();
                    CCRole role = user.getRole();
                    if (role != null && currentRole.isSuperSetOf(role)) {
                        list.add(user);
                    }

                } else {
                    // Objects of another type are logged and skipped.
                    logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'" + object.getClass()
                        + "'");
                }
            }
        }

        return list;
    }

    /**
     * Passes the group XML on and returns the server's reply cast to String.
     */
    public String createGroup(String xml) throws CCException {
        return (String) invokeMBeanMethod(accessMBean, "createServerGroup", xml);
    }

    public void deleteGroup(String groupId) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteServerGroup", groupId);
    }

    /**
     * Parses the server's group XML; a null reply fails on toString.
     */
    public CCGroup getGroup(String groupId) throws CCException {
        Object xml = invokeMBeanMethod(accessMBean, "getServerGroup", groupId);
        CCObject object = CCOrderedList.createObject("group", xml.toString());
        return (CCGroup) object;

    }

    /**
     * Parses the role's groups, then links subgroups for each group fetched here. Groups pulled in
     * during linking are appended to the returned list.
     */
    public ArrayList getGroupList(String roleId) throws CCException {
        ArrayList list = new ArrayList();
        ArrayList groupList = (ArrayList) invokeMBeanMethod(accessMBean, "getServerGroupsForRole", roleId);
        if (groupList == null) {
            groupList = new ArrayList();
        }
        for (int i = 0; i < groupList.size(); i++) {
            String xml = (String) groupList.get(i);
            CCObject object = CCOrderedList.createObject("group", xml);
            if (object != null) {
                if (object instanceof com.obbenor.scc.client.proxy.CCGroup) {
                    com.obbenor.scc.client.proxy.CCGroup group = (com.obbenor.scc.client.proxy.CCGroup) object;
                    group.validate();
                    list.add(group);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during group processing. class'"
                        + object.getClass() + "'");
                }
            }
        }

        // The loop runs over a snapshot array, so groups appended by getSubGroups are linked only
        // through its recursion, not by this loop.
        CCGroup[] groups = (CCGroup[]) list.toArray(CCGroup.EMPTY_GROUP_ARRAY);
        for (int i = 0; i < groups.length; i++) {
            getSubGroups(groups[i], list);
        }
        return list;
    }

    /**
     * Links each group named in this group's serverGroups attribute as a subgroup. A group already
     * in groupList is reused by id. Otherwise it is fetched, appended and recursed into, so later
     * lookups find it.
     */
    protected void getSubGroups(CCGroup group, ArrayList groupList) {
        // The id map is rebuilt from the current list on each call, so groups appended by earlier
        // recursion are found by id. Cycles end: if A lists B and B lists A, B is fetched and
        // appended, and the recursion into B finds A in the list.
        HashMap groupsMap = new HashMap();
        Iterator iter = groupList.iterator();
        while (iter.hasNext()) {
            CCGroup e = (CCGroup) iter.next();
            groupsMap.put(e.getId(), e);
        }

        try {
            String groups[] = CCObject.getAttributeArray(group.getAttributes(), "serverGroups",
                "serverGroup");
            for (int j = 0; j < groups.length; j++) {
                CCGroup subGroup = (CCGroup) groupsMap.get(groups[j]);
                if (subGroup != null) {
                    group.addGroup(subGroup);
                } else {// Go get the group
                    subGroup = getGroup(groups[j]);
                    if (subGroup != null) {
                        if (((CCGroup) groupsMap.get(groups[j])) == null) {
                            groupList.add(subGroup);
                        }
                        group.addGroup(subGroup);
                        getSubGroups(subGroup, groupList);
                    }
                }
            }
        } catch (CCException e) {
            // A failed fetch prints a stack trace and stops linking the rest of this group's ids.
            e.printStackTrace();
        }
    }

    /**
     * Passes the group XML to the access service; the reply is discarded.
     */
    public void updateGroup(String xml) throws CCException {
        invokeMBeanMethod(accessMBean, "updateServerGroup", xml);
    }

    /**
     * The string is encoded to UTF-8 and decoded again before sending; ordinary text is unchanged,
     * while unpaired surrogate characters come back as '?'. A null reply gives null.
     */
    public String createUser(String user) throws CCException {
        Object o = null;
        try {
            o = invokeMBeanMethod(accessMBean, "createUser", new String(user.getBytes("UTF-8"), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            logger.error(e);
        }
        if (o != null) {
            return o.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns the server's reply as a string, or null.
     */
    public String createRole(String role) throws CCException {
        Object o = invokeMBeanMethod(accessMBean, "createRole", role);
        if (o != null) {
            return o.toString();
        } else {
            return null;
        }
    }

    public String updateRole(String role) throws CCException {
        Object o = invokeMBeanMethod(accessMBean, "updateRole", role);
        if (o != null) {
            return o.toString();
        } else {
            return null;
        }
    }

    public void deleteRole(String roleId) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteRole", roleId);
    }

    public void updateUser(String user) throws CCException {
        invokeMBeanMethod(accessMBean, "updateUser", user);
    }

    /**
     * After the remote update, listeners get a CCEvent with code 100.
     */
    public void changePassword(String password) throws CCException {
        assert (password != null);
        invokeMBeanMethod(accessMBean, "updateUserPassword", password);
        broadcast(new CCEvent(null, 100));
    }

    public void deleteUser(String userId) throws CCException {
        invokeMBeanMethod(accessMBean, "deleteUser", userId);
    }

    /**
     * Parses each role's XML, validates it and returns them in server order; other object types
     * are logged.
     */
    public ArrayList getRoleList() throws CCException {
        ArrayList list = new ArrayList();
        ArrayList roleList = (ArrayList) invokeMBeanMethod(accessMBean, "getRoleList");
        if (roleList == null) {
            roleList = new ArrayList();
        }
        for (int i = 0; i < roleList.size(); i++) {
            String xml = (String) roleList.get(i);
            CCObject object = CCOrderedList.createObject("role", xml);
            if (object != null) {
                if (object instanceof com.obbenor.scc.client.proxy.CCRole) {
                    com.obbenor.scc.client.proxy.CCRole user = (com.obbenor.scc.client.proxy.CCRole) object;
                    user.validate();
                    list.add(user);
                } else {
                    logger.error("ControlCenterAgent: Invalid XML type during role processing. class'"
                        + object.getClass() + "'");
                }
            }
        }

        return list;
    }

    /**
     * Looks up the user by id through the proxy and logs the list size.
     */
    public ArrayList getAlertsList(int maxCount, boolean showClosed, String usrid) throws CCException {
        CCUser usr = ControlCenterProxy.getInstance().getUser(usrid);
        ArrayList list = getAlertsList(maxCount, showClosed, usr);
        logger.debug("Alert list size:" + list.size());
        return list;
    }

    /**
     * Uses the proxy's current user.
     */
    public ArrayList getAlertsList(int maxCount, boolean showClosed) throws CCException {
        CCUser usr = ControlCenterProxy.getInstance().getUser();
        ArrayList list = getAlertsList(maxCount, showClosed, usr);
        logger.debug("Alert list size:" + list.size());
        return list;
    }

	/* Wraps a long so that the MBean invocation passes it as a Long parameter
	 * (deleteAlert expects a Long alert id while the caller holds a String). */
	public class LongParamMarker {
		/**
		 * invokeMBeanMethod sends this value with long's name in the signature.
		 */
		Long value;
		public LongParamMarker(long value) {
			this.value = new Long(value);
		}
		public Long getLong(){
			return value;
		}
	}

	
	/**
	 * JMX: Gets the alerts (or the handled alerts) from the rule service for every data visibility
	 * group the user may see.
	 */
	private ArrayList getAlertsList(int count, boolean handled, CCUser user) throws CCException
	{
		ArrayList list = new ArrayList();
		try
		{
			// Unrestricted users get a leading null for the global pass ahead of their own groups;
			// restricted users get only their groups. Ids {"A","B"} become {null,"A","B"} or
			// {"A","B"}. With no ids at all, no call is made and the list is empty.
			String[] tempDvgs = user.getDataVisibilityGroupIds();
			boolean isDvgRestricted = user.isDvgRestricted();
			String[] dvgs = null;
			if (tempDvgs != null)
			{
				if (!isDvgRestricted)
				{
					dvgs = new String[tempDvgs.length + 1];
					dvgs[0] = null;
					for (int ii = 0; ii < tempDvgs.length; ii++)
					{
						dvgs[ii + 1] = tempDvgs[ii];
					}
				}
				else
				{
					dvgs = tempDvgs;
				}
			}

			ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
			ArrayList alertsXMLList = null;

			if (dvgs != null)
			{
				for (int m = 0; m < dvgs.length; m++)
				{
					// Without the "alerts" view right, no remote call is made for this group.
					if ((user != null) && (user.canView("alerts")))
					{
						logger.info("CC Agent: Getting Alerts " + new Date());
						if (handled)
						{
							if (dvgs[m] == null)
							{
								// With a null group the one-argument form is used, and count goes
								// as a primitive int through the int overload; with a group the
								// (int, String) overload is chosen.
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts", count);
							}
							else
							{
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts", count, dvgs[m]);
							}

							if (alertsXMLList.size() > 0)
							{
								eventLogger.debug("CCA getDeletedAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}
							else
							{
								eventLogger.debug("CCA getDeletedAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Agent: Finished getting handled Alerts " + new Date());
						}
						else
						{
							if (dvgs[m] == null)
							{
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count);
							}
							else
							{
								alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", count, dvgs[m]);
							}
							if (alertsXMLList.size() > 0)
							{
								eventLogger.debug("CCA getAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}
							else
							{
								eventLogger.debug("CCA getAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Agent: Finished getting Alerts " + new Date());
						}
					}
					else
					{
						logger.debug("User is not authorized to get alerts.");
					}

					if (alertsXMLList == null)
					{
						alertsXMLList = new ArrayList();
					}

					logger.info("Alerts list size is " + alertsXMLList.size());
					int ignoredAlertCount = 0;
					// Each XML entry is parsed, its "event" prefix stripped and its values
					// translated, then split into one map per event.
					for (int i = 0; i < alertsXMLList.size(); i++)
					{
						String xml = (String) alertsXMLList.get(i);
						HashMap attribs = XMLProcessor.process(xml);
						attribs = XMLProcessor.removePrefix("event", attribs);

						com.obbenor.scc.client.proxy.ControlCenterProxy.getInstance().translateValues("event", attribs);

						HashMap multiRemoteEvent = attribs;
						eventLogger.debug("CCA getAlertList original event: " + multiRemoteEvent);

						// one remote event may describe several events; split them up
						ArrayList<HashMap> rmtEventList = com.obbenor.scc.client.proxy.ControlCenterProxy.getInstance().generateSeparateEvents(multiRemoteEvent);
						for (int ii = 0; ii < rmtEventList.size(); ii++)
						{
							HashMap remoteEvent = rmtEventList.get(ii);

							// The event's dvg, trimmed and with null as "", must equal the current
							// pass's group, with null as "". The global pass keeps only events
							// without a dvg, and pass "A" keeps only dvg exactly "A".
							boolean dvgMatch = false;
							String rmtEvtDvg = (String) remoteEvent.get("dvg");
							if (rmtEvtDvg == null)
							{
								rmtEvtDvg = "";
							}
							rmtEvtDvg = rmtEvtDvg.trim();
							String cacheDvg = dvgs[m] == null ? "" : dvgs[m];
							if (rmtEvtDvg.equals(cacheDvg))
							{
								dvgMatch = true;
							}

							if (dvgMatch)
							{
								String eventType = (String) remoteEvent.get("eventType");
								// Events without an "alert" key, or with a null value, are
								// skipped.
								if (remoteEvent.containsKey("alert"))
								{
									if (remoteEvent.containsKey("alert"))
									{
										Object alert = remoteEvent.get("alert");
										if (alert == null)
										{
											continue;
										}
										else
										{
											boolean validAlert = false;
											String alertStr = alert.toString();
											// Open-alert retrieval accepts alert values 1, 2 and
											// 3; handled retrieval also accepts 0. Any other value
											// is skipped.
											if (handled == false)
											{
												// We are getting alerts
												// ignoring handled alert = 0
												if (alertStr.equals("1"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("2"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("3"))
												{
													validAlert = true;
												}
											}
											else
											{
												// We are getting handled alerts
												if (alertStr.equals("1"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("2"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("3"))
												{
													validAlert = true;
												}
												else if (alertStr.equals("0"))
												{
													validAlert = true;
												}
											}
											if (validAlert)
											{
											}
											else
											{
												continue;
											}
										}
									}
									// Handled alerts are flagged so the GUI can tell them from
									// open ones.
									if (handled)
									{
										remoteEvent.put("_alertDeleted", "Y");
									}

									String ruleInstanceId = (String) remoteEvent.get("ruleInstanceId");

									// Events of type 6 are merged by SLC instance id and dvg
									// instead of being added one by one; one with an empty
									// instance id is dropped.
									if (eventType.trim().equalsIgnoreCase("6"))
									{
										String slaInstanceId = remoteEvent.get("slcInstanceId") != null ? remoteEvent.get("slcInstanceId").toString() : "";
										String slaDvg = remoteEvent.get("dvg") != null ? remoteEvent.get("dvg").toString() : "";
										String sourceEventTime = remoteEvent.get("sourceEventTime") != null ? remoteEvent.get("sourceEventTime").toString() : "";

										CCAlert a;
										int alertSize = list.size();
										ArrayList alerts = list;
										if (slaInstanceId.length() > 0)
										{
											boolean slaAlertFound = false;
											// Only the first alert matching instance id and dvg,
											// both compared ignoring case, is considered; break
											// ends the search after it.
											for (int j = 0; j < alertSize; j++)
											{
												a = (CCAlert) alerts.get(j);

												String aSlaInstanceId = a.getSLAInstanceId();
												a.getSourceEventTime();
												String aDvg = a.getDvg() == null ? "" : a.getDvg();

												if (aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) && aDvg.equalsIgnoreCase(slaDvg))
												{
													slaAlertFound = true;

													try
													{
														int compare = compareSLCAlerts(a.getAttributes(), remoteEvent);
														// A positive result means the new event ranks after
														// the stored one, so its attributes replace the
														// stored alert's.
														if (compare > 0)
														{
															slaAlertFound = true;
															// Replace alert
															a.setAttributes(remoteEvent);
														}
														else
														{
															// Otherwise the stored alert is still replaced when
															// both carry the same rule instance id.
															String rid = a.getAttribute("ruleInstanceId");
															if (ruleInstanceId != null && ruleInstanceId.equals(rid))
															{
																System.out.println("setting attributes");
																slaAlertFound = true;
																a.setAttributes(remoteEvent);
															}
														}
													}
													catch (Exception ex)
													{
														logger.error(ex);
													}
													break;
												}
											}
											// If an SLA alert is not found, add it
											if (!slaAlertFound)
											{
												list.add(new CCAlert(remoteEvent));
											}
										}
									}
									// Not an SLA alert event
									else
									{
										// For other events the proxy decides whether a matching
										// alert is already in the list; only when it reports none
										// is a new CCAlert added.
										boolean alertAlreadyExists = com.obbenor.scc.client.proxy.ControlCenterProxy.checkAndModifyAlert(list, remoteEvent,
												ruleInstanceId);
										if (!alertAlreadyExists)
											list.add(new CCAlert(remoteEvent));
									}
								}

							} // if alert's DVG == rule's DVG
						}
					}
				}
			}
			return list;
		}
		catch (com.obbenor.scc.client.proxy.CCException ex)
		{
			// CCExceptions pass through unchanged; any other exception becomes a CCException whose
			// text starts with the class, such as "class java.lang.NullPointerException: null".
			throw ex;
		}
		catch (Exception ex)
		{
			CCException ccex = CCException.create(ex.getClass() + ": " + ex.getMessage());
			throw ccex;
		}
	}

	
	/*
	 * Compares two SLC alerts by passing their attribute maps to the SLC event comparator
	 * and inverting its result.
	 * @param oldA - old event data
	 * @param newA - new event data
	 */
	private int compareSLCAlerts(Map oldA, Map newA)
	{
		// Reduces the comparator's sign to -1, 0 or 1 and inverts it: 5 becomes -1, -3 becomes 1
		// and 0 stays 0.
		int ret = 0;

		int inverseResult = slcEventComparator.compare(oldA, newA);

		// negate values
		if (inverseResult > 0)
		{
			ret = -1;
		}
		else if (inverseResult < 0)
		{
			ret = 1;
		}
		else
		// inverseResult == 0
		{
			ret = 0;
		}

		return ret;
	}

	
	/**
	 * JMX: Delete a single alert via the rule service's 'deleteAlert' operation.
	 * The event id is passed as a Long.
	 */
	@Override
	public void deleteAlert(String eventId, String description) throws CCException
	{
		// A non-numeric id throws NumberFormatException before any remote call. The explicit
		// signature (long, String, String) lets the second argument be null.
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		logger.debug("Deleting alert " + eventId);
		invokeMBeanMethodWithClassNames(ruleService, "deleteAlert", new Object[]
		{ new LongParamMarker(Long.parseLong(eventId)), null, description },
				new String[] { long.class.getName(), String.class.getName(), String.class.getName() });
	}

	/**
	 * JMX: Delete several alerts via the rule service's 'deleteBatchAlert' operation.
	 */
	@Override
	public void deleteBatchAlerts(String[] eventIds, String dvg, String description) throws CCException
	{
		// A blank dvg is normalised to null, which picks the two-argument form (ids, description);
		// a real dvg sends (ids, dvg, description).
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		logger.debug("Deleting alerts");
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg == null)
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ eventIds, description });
		}
		else
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ eventIds, dvg, description });
		}
	}

	/**
	 * JMX: Delete several alerts via the rule service's 'deleteBatchAlert' operation,
	 * passing the id of the deleting user.
	 */
	@Override
	public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId) throws CCException
	{
		// Both four-argument forms reach the same operation name; the server tells them apart by
		// signature: String then String[] when there is no group, String[] then String when there
		// is one.
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");

		logger.debug("Deleting alerts");
		String dummy = "";
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg == null)
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ dummy, eventIds, description, userId });
		}
		else
		{
			invokeMBeanMethod(ruleService, "deleteBatchAlert", new Object[]
			{ eventIds, dvg, description, userId });
		}
	}

	
	/**
	 * Fetches the rules, globally or for one group, parses them into CCRule objects and returns
	 * them sorted by priority.
	 */
	@Override
	public ArrayList getRulesList(String dvgName) throws CCException
	{

		ArrayList list = new ArrayList();

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList rulesXMLList = null;
		if (dvgName != null && dvgName.trim().equals(""))
		{
			dvgName = null;
		}
		if (dvgName != null)
		{
			rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList", dvgName);
		}
		else
		{
			rulesXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleList");
		}
		if (rulesXMLList == null)
		{
			rulesXMLList = new ArrayList();
		}
		for (int i = 0; i < rulesXMLList.size(); i++)
		{
			// Progress appears as index over total on the proxy and is cleared after the loop.
			cc.setLogonStatusMessage1(i + "/" + rulesXMLList.size());
			String xml = (String) rulesXMLList.get(i);
			CCObject object = CCOrderedList.createObject("rule", xml);
			if (object != null)
			{
				if (object instanceof CCRule)
				{
					CCRule rule = (CCRule) object;
					rule.validate();
					list.add(rule);
				}
				else
				{
					logger.error("ControlCenterAgent: Invalid XML type during rule processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");

		// The list is sorted by priority on a CCOrderedList, then copied back, so the server's
		// order is not kept.
		CCOrderedList ccol = new CCOrderedList("rule");
		ccol.addAll(list);
		ccol.sortRuleByPriority();
		list = ccol.getList();
		return list;
	}

	
	/**
	 * The remote reply is not used; an empty string is returned.
	 */
	@Override
	public String createRule(CCRule rule) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String ruleStr = rule.getXMLString();
		logger.debug("Trying to create rule:\n" + rule.getId());
		invokeMBeanMethod(ruleService, "createRule", ruleStr);

		return "";

	}

	@Override
	public void updateRule(CCRule rule) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String ruleStr = rule.getXMLString();
		logger.debug("Trying to save rule:\n" + ruleStr);
		invokeMBeanMethod(ruleService, "updateRule", ruleStr);
	}

	
	@Override
	public void deleteRule(String ruleId, String dvgName) throws CCException
	{

		// Delegates with anyRule false.
		deleteRule(ruleId, dvgName, false);
	}

	/**
	 * JMX: Delete the rule using the rule service's 'deleteRule' operation.
	 */
	@Override
	public void deleteRule(String ruleId, String dvgName, boolean anyRule) throws CCException
	{

		// A blank dvg picks the form without a group; anyRule goes as a primitive boolean through
		// the boolean overloads.
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to delete rule:" + ruleId + " with dvg:" + dvgName);
		if (dvgName != null && dvgName.trim().equals(""))
		{
			dvgName = null;
		}
		if (dvgName != null)
		{
			invokeMBeanMethod(ruleService, "deleteRule", ruleId, dvgName, anyRule);
		}
		else
		{
			invokeMBeanMethod(ruleService, "deleteRule", ruleId, anyRule);
		}
	}

	/**
	 * JMX: Get the rule from the server using the rule service's 'getRule' operation.
	 */
	public String getRule(String id, String dvg) throws CCException
	{
		// Returns the rule definition as a string, or an empty string when the server returns
		// null.
		assert id != null;

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		Object o = null;
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			o = invokeMBeanMethod(ruleService, "getRule", id, dvg);
		}
		else
		{
			o = invokeMBeanMethod(ruleService, "getRule", id);
		}
		if (o != null)
		{
			return o.toString();
		}
		return "";
	}

	
	/**
	 * A blank dvg is normalised to null and the one-argument form is used.
	 */
	@Override
	public void moveUp(String ruleId, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to moveup rule:\n" + ruleId);
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId);
		}
	}

	@Override
	public void moveDown(String ruleId, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to movedown rule:\n" + ruleId);
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId);
		}
	}

	/**
	 * num goes as a primitive int through the (String, int, String) or (String, int) overloads.
	 */
	@Override
	public void moveUp(String ruleId, int num, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to moveup rule:\n" + ruleId + " " + num + " positions.");
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId, num, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveUp", ruleId, num);
		}
	}

	@Override
	public void moveDown(String ruleId, int num, String dvg) throws CCException
	{

		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		logger.debug("Trying to movedown rule:\n" + ruleId + " " + num + " positions.");
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId, num, dvg);
		}
		else
		{
			invokeMBeanMethod(ruleService, "moveDown", ruleId, num);
		}
	}

	/**
	 * Any failure returns 0: a non-numeric reply is logged, while a null reply or a failed call is
	 * ignored silently.
	 */
	public int getUtcDelta()
	{
		Object utcDelta = null;
		try
		{
			utcDelta = invokeMBeanMethod(sccMBean, "getUtcDelta");
			logger.debug(" Agent UTC: " + utcDelta.toString());
			return Integer.parseInt(utcDelta.toString());
		}
		// do not fail, just return 0
		catch (NumberFormatException ex)
		{
			logger.error(ex);
		}
		catch (Exception ignored)
		{
		}
		return 0;
	}

	/**
	 * JMX: Get the list of sla schedules by calling the 'getSLASchedules' operation of the SLA MBean. This method
	 * creates a list of objects from the xml returned.
	 */
	@Override
	public ArrayList getSlaSchedules() throws CCException
	{
		// Sends a single-space string as the one argument; the reply is asserted to be an
		// ArrayList and turned into objects.
		Object object = invokeMBeanMethod(slaMBean, "getSLASchedules", " ");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("slaSchedule", (ArrayList) object);
	}

	/**
	 * JMX: Get the sla schedule by calling the 'getSLASchedule' operation of the SLA MBean.
	 */
	public String getSlaSchedule(String id) throws CCException
	{
		assert id != null;
		Object o = invokeMBeanMethod(slaMBean, "getSLASchedule", id);

		if (o != null)
		{
			return o.toString();
		}
		return "";
	}

	
	/*
	 * JMX: Create sla calendar (no longer supported)
	 */
	@Override
	public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException
	{
		// These calendar methods throw RuntimeException, not CCException, so handlers that only
		// catch CCException do not catch it.
		throw new RuntimeException("Not supported anymore...");
	}


	/**
	 * JMX: Update sla calendar (no longer supported)
	 */
	@Override
	public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException
	{
		throw new RuntimeException("Not supported anymore...");
	}

	/**
	 * JMX: Delete sla calendar (no longer supported)
	 */
	@Override
	public void deleteSlaCalendar(String calendarId) throws CCException
	{
		throw new RuntimeException("Not supported anymore...");
	}

	/**
	 * JMX: Get sla calendars list (no longer supported)
	 */
	@Override
	public ArrayList getSlaCalendarsList() throws CCException
	{
		throw new RuntimeException("Not supported anymore...");
	}


	/**
	 * JMX: Get the list of sla groups by calling the 'getSLAGroups' operation of the SLA MBean.
	 * This method creates a list of objects from the xml returned.
	 */
	@Override
	public ArrayList getSlaGroups(String dvg) throws CCException
	{
		// A blank dvg picks the single-argument form; in both forms the last argument is a
		// single-space string.
		ArrayList list;
		Object object = null;
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", dvg, " ");
		}
		else
		{
			object = invokeMBeanMethod(slaMBean, "getSLAGroups", " ");
		}
		assert object instanceof ArrayList;
		list = CCOrderedList.createObjects("slaGroup", (ArrayList) object);
		return list;
	}

	/*
	 * JMX: Create sla schedule
	 */
	@Override
	public String createSlaSchedule(CCSlaSchedule slaSchedule) throws CCException
	{
		// Returns the schedule's own name, not a server reply.
		assert slaSchedule != null;
		invokeMBeanMethod(slaMBean, "createSLASchedule", slaSchedule.getXMLString());
		return slaSchedule.getName();
	}

	/*
	 * JMX: Update sla schedule
	 */
	@Override
	public void updateSlaSchedule(CCSlaSchedule slaSchedule) throws CCException
	{
		assert slaSchedule != null;
		invokeMBeanMethod(slaMBean, "updateSLASchedule", slaSchedule.getXMLString());
	}

	/*
	 * JMX: Delete sla schedule
	 */
	@Override
	public void deleteSlaSchedule(String scheduleId) throws CCException
	{
		// Delegates with anySlaSchedule false.
		deleteSlaSchedule(scheduleId, false);
	}

	/*
	 * JMX: Delete sla schedule
	 */
	@Override
	public void deleteSlaSchedule(String scheduleId, boolean anySlaSchedule) throws CCException
	{
		// The flag goes as a primitive boolean through the (Object, boolean) overload.
		assert scheduleId != null;
		invokeMBeanMethod(slaMBean, "deleteSLASchedule", scheduleId, anySlaSchedule);
	}

	
	/*
	 * JMX: Create sla group
	 */
	@Override
	public String createSlaGroup(CCSlaGroup slaGroup) throws CCException
	{
		// Returns the group's own name after the remote create.
		assert slaGroup != null;
		invokeMBeanMethod(slaMBean, "createSLAGroup", slaGroup.getXMLString());
		return slaGroup.getName();
	}

	/*
	 * JMX: Update sla group
	 */
	@Override
	public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException
	{
		assert slaGroup != null;
		invokeMBeanMethod(slaMBean, "updateSLAGroup", slaGroup.getXMLString());
	}

	
	/**
	 * JMX: Delete sla group
	 */
	@Override
	public void deleteSlaGroup(String groupId, String dvg) throws CCException
	{
		assert groupId != null;
		// dvg is sent as given, with no blank check; a null dvg fails because invokeMBeanMethod
		// reads each argument's class, so the one-argument overload serves the case without a
		// group.
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId, dvg);
	}

	/**
	 * JMX: Delete sla group
	 */
	@Override
	public void deleteSlaGroup(String groupId) throws CCException
	{
		assert groupId != null;
		invokeMBeanMethod(slaMBean, "deleteSLAGroup", groupId);
	}

	
	/**
	 * JMX: Get the list of sla wildcard groups via the 'getSLAWCGroups' operation of the SLA MBean.
	 */
	@Override
	public ArrayList getSlaWildCardGroups(String dvg) throws CCException
	{
		// Same normalisation as getSlaGroups: blank dvg picks the single-argument form.
		ArrayList list = new ArrayList();

		Object object = null;
		if (dvg != null && dvg.trim().equals(""))
		{
			dvg = null;
		}
		if (dvg != null)
		{
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", dvg, " ");
		}
		else
		{
			object = invokeMBeanMethod(slaMBean, "getSLAWCGroups", " ");
		}
		assert object instanceof ArrayList;
		list = CCOrderedList.createObjects("slaWCGroup", (ArrayList) object);
		return list;
	}

	/*
	 * JMX: Create sla wildcard group @return String returned by the server.
	 */
	@Override
	public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException
	{
		assert slaWildCardGroup != null;
		// Unlike the group create, this returns the server's string.
		Object object = invokeMBeanMethod(slaMBean, "createSLAWCGroup", slaWildCardGroup.getXMLString());
		assert object instanceof String;
		return (String) object;
	}

	/*
	 * JMX: Update sla wildcard group
	 */
	@Override
	public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException
	{
		assert slaWildCardGroup != null;
		invokeMBeanMethod(slaMBean, "updateSLAWCGroup", slaWildCardGroup.getXMLString());
	}

	
	/**
	 * JMX: Delete sla wildcard group
	 */
	@Override
	public void deleteSlaWildCardGroup(String groupId, String dvg) throws CCException
	{
		assert groupId != null;
		// dvg must be non-null here for the same reason as in deleteSlaGroup.
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId, dvg);
	}

	/**
	 * JMX: Delete sla wildcard group
	 */
	@Override
	public void deleteSlaWildCardGroup(String groupId) throws CCException
	{
		assert groupId != null;
		invokeMBeanMethod(slaMBean, "deleteSLAWCGroup", groupId);
	}

	/**
	 * JMX: Move up sla wildcard group
	 */
	@Override
	public void moveUpSlaWildCardGroup(String groupId, String dvg) throws CCException
	{
		// Both arguments are sent as given; dvg must be non-null.
		invokeMBeanMethod(slaMBean, "moveUp", groupId, dvg);
	}

	/**
	 * JMX: Move up sla wildcard group
	*/
	@Override
	public void moveUpSlaWildCardGroup(String groupId) throws CCException
	{
		invokeMBeanMethod(slaMBean, "moveUp", groupId);
	}

	public void moveDownSlaWildCardGroup(String groupId, String dvg) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", groupId, dvg);
	}
	
	public void moveDownSlaWildCardGroup(String groupId) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", groupId);
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException {
		// Position and count both go as primitive ints through IntParamMarker.
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes), dvg});
	}
	
	public void moveToTopSlaWildCardGroup(String groupId, String dvg) throws CCException {
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] {groupId, dvg});
	}
	
	public void moveToTopSlaWildCardGroup(String groupId) throws CCException {
		invokeMBeanMethod(slaMBean, "moveToTop", new Object[] {groupId});
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException {
		invokeMBeanMethod(slaMBean, "moveUp", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes)});
	}
	
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes), dvg});
	}
	
	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException {
		invokeMBeanMethod(slaMBean, "moveDown", new Object[] {groupId, new IntParamMarker(newPos), new IntParamMarker(numTimes)});
	}

	/**
	 * Parses each action XML into a validated CCAction; a null reply gives an empty list.
	 */
	public ArrayList getActionsList() throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList actionsXMLList = (ArrayList) invokeMBeanMethod(ruleService,"getActionList");

		if (actionsXMLList == null) actionsXMLList = new ArrayList();
		for (int i=0; i<actionsXMLList.size(); i++) {
			String xml = (String) actionsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("action", xml);
			if (object != null) {
				if (object instanceof CCAction) {
					CCAction action = (CCAction) object;
					action.validate();
					list.add(action);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Action processing. class'" + object.getClass() + "'");
				}
			}
		}


		return list;
	}

    public String createAction(CCAction action) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String actionStr = action.getXMLString();
    	logger.debug("Trying to create action:" + "\n" + actionStr);
		invokeMBeanMethod(ruleService, "createAction", actionStr);
		// After the create, the proxy's cached action list is replaced with a fresh fetch, so this
		// costs two remote calls.
		CCOrderedList actionsList = cc.getActionsList();
		actionsList.replaceList(this.getActionsList());
		return "";
    }

    public void updateAction(CCAction action) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String actionStr = action.getXMLString();
    	logger.debug("Trying to save action:" + "\n" + actionStr);
		invokeMBeanMethod(ruleService, "updateAction", actionStr);
    }

    public void deleteAction(String actionID) throws CCException {
    	this.deleteAction(actionID, false);
    }

    /**
     * anyAction goes as a primitive boolean.
     */
    public void deleteAction(String actionID, boolean anyAction) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	logger.debug("Trying to delete action:" + actionID);
		invokeMBeanMethod(ruleService, "deleteAction", actionID, anyAction);
    }

    public String getAction(String id) throws CCException {
		assert(id != null);
		Object o;
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		o = invokeMBeanMethod(ruleService, "getAction", id);
		if (o != null) {
			return o.toString();
		}
		return "";
    }

	public void createReport(CCReportObject rep, String id) throws CCException {
		// The report bean is serialised to XML, and the id goes ahead of it.
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "createReport", new Object[] {id, xml});
	}

	public void updateReport(CCReportObject rep, String id) throws CCException {
		String xml = CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "updateReport", new Object[] {id, xml});
	}

	public void deleteReport(CCReportObject rep) throws CCException {
		CCObject.getXMLFromBean(rep.getBean());
		invokeMBeanMethod(reportMBean, "deleteReport", rep.getId());
	}

	/**
	 * Parses each report XML into a bean and leaves out report types listed in the
	 * "reporttype.removed.reports" resource; a reply that is not a String[] gives an empty list.
	 */
	public ArrayList getReports() throws CCException {
		Object o = invokeMBeanMethod(reportMBean, "getReports");
		ArrayList list = new ArrayList();
		if (o instanceof String[]) {
			String[] reps = (String[]) o;
			List<String>removedReportIds = Arrays.asList(rf.getStrings("reporttype.removed.reports"));
			for (int i=0; i<reps.length; i++) {
				String rep = (String) reps[i];
				Object ro = CCObject.getBeanFromXML(rep);
				if (ro instanceof CCReportBean) {
					CCReportBean rb = (CCReportBean) ro;
					if (!removedReportIds.contains((String) rb.getAttribute("reporttype"))) {
						list.add(new CCReportObject((CCReportBean) ro));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the report only when the reply is a String, otherwise an empty string.
	 */
	public String getReport(String id) throws CCException {
		Object o = invokeMBeanMethod(reportMBean, "getReport", id);
		ArrayList list = new ArrayList();
		if (o instanceof String) {
			return o.toString();
		}
		return "";
	}

	/**
	 * Parses rule schedules with progress text on the proxy and validates each one.
	 */
	public ArrayList getRuleSchedulesList() throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList ruleScheduleXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleScheduleList");

		if (ruleScheduleXMLList == null) ruleScheduleXMLList = new ArrayList();
		for (int i=0; i<ruleScheduleXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + ruleScheduleXMLList.size());
			String xml = (String) ruleScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("ruleSchedule", xml);
			if (object != null) {
				if (object instanceof CCRuleSchedule) {
					CCRuleSchedule ruleSchedule = (CCRuleSchedule) object;
					ruleSchedule.validate();
					list.add(ruleSchedule);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Rule Schedule processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}

    /**
     * The remote reply is not used; an empty string is returned.
     */
    public String createRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String ruleSchedStr = ruleSchedule.getXMLString();
    	logger.debug("Trying to create rule schedule:" + "\n" + ruleSchedStr);
		invokeMBeanMethod(ruleService, "createRuleSchedule", ruleSchedStr);
	return "";
    }

    public void updateRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	String ruleSchedStr = ruleSchedule.getXMLString();
    	logger.debug("Trying to save rule schedule:" + "\n" + ruleSchedStr);
		invokeMBeanMethod(ruleService, "updateRuleSchedule", ruleSchedStr);
    }

    public void deleteRuleSchedule(String ruleScheduleID) throws CCException {
    	ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
    	logger.debug("Trying to delete rule schdedule:" + ruleScheduleID);
		invokeMBeanMethod(ruleService, "deleteRuleSchedule", ruleScheduleID);
    }

    /**
     * Returns the schedule definition as a string, or an empty string for a null reply.
     */
    public String getRuleScheduleDef(String id) throws CCException {
		assert(id != null);
		Object o;
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		o = invokeMBeanMethod(ruleService, "getRuleScheduleDef", id);
		if (o != null) {
			return o.toString();
		}
		return "";
      }

    /**
     * Entries are parsed as "scheduledReportGroup" objects and kept only when they are
     * CCScheduledReport.
     */
    public ArrayList getScheduledReportsList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList scheduleReportsXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService, "getScheduledReports");

		if (scheduleReportsXMLList == null) scheduleReportsXMLList = new ArrayList();
		for (int i=0; i<scheduleReportsXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + scheduleReportsXMLList.size());
			String xml = (String) scheduleReportsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("scheduledReportGroup", xml);
			if (object != null) {
				if (object instanceof CCScheduledReport) {
					CCScheduledReport scheduledReport = (CCScheduledReport) object;
					scheduledReport.validate();
					list.add(scheduledReport);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Automated Report processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}


    /**
     * After the create, the proxy's report schedules list is replaced with a fresh fetch from the
     * scheduled report service.
     */
    public String createScheduledReport(CCScheduledReport scheduledReport) throws CCException {
    	String scheduledReportStr = scheduledReport.getXMLString();
    	logger.debug("Trying to create scheduled report:" + "\n" + scheduledReportStr);
		invokeMBeanMethod(scheduledReportService, "createScheduledReport", new Object[] {scheduledReportStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
	return "";
    }

    public void updateScheduledReport(CCScheduledReport scheduledReport) throws CCException {
    	String scheduledReportStr = scheduledReport.getXMLString();
    	logger.debug("Trying to save scheduled report:" + "\n" + scheduledReportStr);
		invokeMBeanMethod(scheduledReportService, "updateScheduledReport", new Object[] {scheduledReportStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }

    /**
     * Each change to scheduled reports and report schedules ends with the same refresh of the
     * proxy's report schedules list.
     */
    public void deleteScheduledReport(String scheduledReportID) throws CCException {
    	logger.debug("Trying to delete schdeduled report:" + scheduledReportID);
		invokeMBeanMethod(scheduledReportService, "deleteScheduledReport", scheduledReportID);
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }

	/**
	 * Parses report schedules with progress text and validates each one; a null reply gives an
	 * empty list.
	 */
	public ArrayList getReportSchedulesList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList reportScheduleXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService, "getReportSchedules");

		if (reportScheduleXMLList == null) reportScheduleXMLList = new ArrayList();
		for (int i=0; i<reportScheduleXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + reportScheduleXMLList.size());
			String xml = (String) reportScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject("reportSchedule", xml);
			if (object != null) {
				if (object instanceof CCReportSchedule) {
					CCReportSchedule reportSchedule = (CCReportSchedule) object;
					reportSchedule.validate();
					list.add(reportSchedule);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Report Schedule processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}


    public String createReportSchedule(CCReportSchedule reportSchedule) throws CCException {
    	String reportScheduleStr = reportSchedule.getXMLString();
    	logger.debug("Trying to create rule schedule:" + "\n" + reportScheduleStr);
		invokeMBeanMethod(scheduledReportService, "createReportSchedule", new Object[] {reportScheduleStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
	return "";
    }

    public void updateReportSchedule(CCReportSchedule reportSchedule) throws CCException {
    	String reportSchedStr = reportSchedule.getXMLString();
    	logger.debug("Trying to save report schedule:" + "\n" + reportSchedStr);
		invokeMBeanMethod(scheduledReportService, "updateReportSchedule", new Object[] {reportSchedStr});
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }

    public void deleteReportSchedule(String reportScheduleID) throws CCException {
    	logger.debug("Trying to delete report schdedule:" + reportScheduleID);
		invokeMBeanMethod(scheduledReportService, "deleteReportSchedule", reportScheduleID);
		CCOrderedList reportScheduleList = cc.getReportSchedulesList();
		reportScheduleList.replaceList(this.getReportSchedulesList());
    }
    
    /**
     * After each change, the proxy's email list is replaced with a fresh getEmailList fetch.
     */
    public void createEmailList(CCEmailList emailList) throws CCException {
    	String emailListStr = emailList.getXMLString();
    	logger.debug("Trying to create email list:" + "\n" + emailList.getId());
		invokeMBeanMethod(emailListService, "createEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(this.getEmailList());
    	
    }
    public void updateEmailList(CCEmailList emailList) throws CCException {
    	String emailListStr = emailList.getXMLString();
    	logger.debug("Trying to update email list:" + "\n" + emailList.getId());
		invokeMBeanMethod(emailListService, "updateEmailList", emailListStr);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(this.getEmailList());    	
    }
    public void deleteEmailList(CCEmailList emailList) throws CCException {
    	String id = emailList.getId();
    	logger.debug("Trying to delete email list:" + "\n" + emailList.getId());
		invokeMBeanMethod(emailListService, "deleteEmailList", id);
		CCOrderedList list = cc.getEmailList();
		list.replaceList(this.getEmailList());    	
    }
    /**
     * Only String entries in the reply are parsed into "emailList" objects; other entries are
     * skipped.
     */
    public ArrayList getEmailList() throws CCException {
		ArrayList list = new ArrayList();
		Object o = invokeMBeanMethod(emailListService, "getEmailLists");
		if (o instanceof ArrayList) {
			ArrayList l = (ArrayList) o;
			for (int i=0; i<l.size(); i++) {
				Object elo = l.get(i);
				if (elo instanceof String) {
					String s = elo.toString();
					CCObject cc = CCOrderedList.createObject("emailList", s);
					list.add(cc);
				}
			}
		}
		return list;
    }
  
    /**
     * Parses data visibility groups with progress text on the proxy and validates each one.
     */
    public ArrayList getDataVisibilityGroupsList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList dvgXMLList = (ArrayList) invokeMBeanMethod(visibilityService, "getDataVisibilityGroups");

		if (dvgXMLList == null) dvgXMLList = new ArrayList();
		for (int i=0; i<dvgXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + dvgXMLList.size());
			String xml = (String) dvgXMLList.get(i);
			CCObject object = CCOrderedList.createObject("dataVisibilityGroup", xml);
			if (object != null) {
				if (object instanceof CCDvg) {
					CCDvg dvg = (CCDvg) object;
					dvg.validate();
					list.add(dvg);
				} else {
					logger.error("ControlCenterAgent: Invalid XML type during Data Visibility Group processing. class'" + object.getClass() + "'");
				}
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
    }
    

	/**
	 * A null reply leaves an empty string to parse; a parse failure is logged and null is
	 * returned.
	 */
	public CCService getJDBCService() throws CCException {
		String jdbcStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
		}
		CCService jdbc = null;
		try {
			HashMap attribs = XMLProcessor.process(jdbcStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			jdbc = new CCService(attribs);
		} catch (CCException ex) {
			logger.error(ex);
		}
	    return jdbc;
	}

	/**
	 * Unlike getJDBCService, a null reply returns null without parsing.
	 */
	public CCService getJDBCStagingService() throws CCException {
		String jdbcStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}

	/**
	 * Returns a CCService object created from the JDBC Staging Service
	 * XML configuration obtained by a getServiceConfiguration call
	 * on the SCC MBean.
	 * @return CCService
	 */
	public CCService getJDBCStagingConfiguration() throws CCException {
		String jdbcStr = "";
		// Same remote call and parsing as getJDBCStagingService.
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=JDBCStagingService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}

	/**
	 * Returns a CCService object created from the staging configuration
	 * returned by the JDBC MBean.
	 * @return CCService
	 */
	public CCService getJDBCStagingConfigFile() throws CCException {
		// Reads the staging configuration from the JDBC service itself instead of the engine.
		String jdbcStr = "";
		Object o = invokeMBeanMethod(jdbcMBean, "getJdbcStagingConfiguration");
		if (o != null) {
			jdbcStr = o.toString();
			CCService jdbc = null;
			try {
				HashMap attribs = XMLProcessor.process(jdbcStr);
				attribs = XMLProcessor.removePrefix("service", attribs);
				jdbc = new CCService(attribs);
			} catch (CCException ex) {
				logger.error(ex);
			}
			return jdbc;
		}
		return null;
	}


	/**
	 * Parses the scheduler service configuration; a parse failure is logged and null is returned.
	 */
	public CCService getSchedulerService() throws CCException {
		String schedStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", "System:Name=SchedulerService,Type=Scheduler");
		if (o != null) {
			schedStr = o.toString();
		}
		CCService sched = null;
		try {
			HashMap attribs = XMLProcessor.process(schedStr);
			attribs = XMLProcessor.removePrefix("service", attribs);
			sched = new CCService(attribs);
		} catch (CCException ex) {
			logger.error(ex);
		}
		return sched;
	}

	/**
	 * The reply's string form goes through Boolean.valueOf, so "true" in any case gives true and
	 * anything else gives false.
	 */
	public boolean testDBConnection(String jdbc) throws CCException {
		ObjectName jdbcMBean;
		try {
			jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
		} catch (MalformedObjectNameException ex) {
			logger.error(ex);
			return false;
		}
		Object b = invokeMBeanMethod(jdbcMBean, "testConnection", new Object[] {jdbc});
		if (b != null) {
			String bStr = b.toString();
			return (Boolean.valueOf(bStr)).booleanValue();
		}
		return false;
	}

	/**
	     * The wrapped TimeZone is passed as is. getClassName reports TimeZone's class name.
	     */
	// Wrapper Class to pass a TimeZone as a parm to an mbean method
	public class TimeZoneParamMarker {
        /**
         * TimeZone is abstract, so any instance belongs to a subclass whose class name would not
         * match a remote signature that declares java.util.TimeZone.
         */
        TimeZone value;

            public TimeZoneParamMarker(TimeZone value) {
                this.value = value;
            }
		public TimeZone getTimeZone() {
			return value;
		}
		public String getClassName() {
			return TimeZone.class.getName();
		}
	}

	/**
	 * Lets a List argument be declared under the java.util.List interface name instead of the
	 * concrete class, such as java.util.ArrayList.
	 */
	public class ListParamMarker {
        List value;
		public ListParamMarker(List value) {
			super();
			this.value = value;
		}
		public List getList() {
			return value;
		}
		public String getClassName() {
			return List.class.getName();
		}
	}
	
	
	/**
	 * Returns a two-element list: the raw SNMP adaptor configuration XML, then a list of CCTrap
	 * objects, one per trapEntry element. Any exception, including running off the end of a short
	 * entry, is swallowed, and the result may then be empty.
	 */
	@Override
	public ArrayList getSNMPService() throws CCException {
		String snmp = "";
		ArrayList returnList;
		ArrayList list = new ArrayList();
		returnList = new ArrayList();

		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"JMX:Name=SNMPAdaptorWrapper,Type=SNMPAdaptor");

		if (o != null)
			snmp = o.toString();
		try {
			org.w3c.dom.Document snmpDoc = XMLUtil.getDocument(snmp);

			// Now traverse the returned document
			org.w3c.dom.Node root = snmpDoc.getDocumentElement();
			org.w3c.dom.Node nextNode = null;
			org.w3c.dom.Node thisNode;
			// -1 sets every bit of whatToShow, so the walker visits text and whitespace nodes too,
			// which is why the loops skip non-element nodes.
			int whattoshow = -1;
			NodeFilter nodefilter = null;
			boolean expandreferences = false;
			DocumentTraversal traversal = (DocumentTraversal) snmpDoc;
			TreeWalker walker = traversal.createTreeWalker(root, whattoshow,
					nodefilter, expandreferences);
			thisNode = null;
			for (thisNode = walker.nextNode(); thisNode != null; thisNode = walker
					.nextNode()) {
				// Reads up to three child elements of a trapEntry by position, each checked
				// against host, community and trapPort, and takes the following text node as the
				// value. <host>h</host><community>c</community><trapPort>1</trapPort> gives
				// {host=h, community=c, trapPort=1}.
				if (thisNode.getNodeName().equalsIgnoreCase("trapEntry")) {
					HashMap trapAttribs = new HashMap();
    				// Next might be whitespace, so skip if necessary
  					for (nextNode = walker.nextNode(); nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE; 
       				nextNode = walker.nextNode());
    					// We found an element
    				if (nextNode.getNodeName().equalsIgnoreCase("host")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("host", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("community")) {
    					nextNode = walker.nextNode(); 					 
    					trapAttribs.put("community", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
    					nextNode = walker.nextNode(); 					
    					trapAttribs.put("trapPort", nextNode.getNodeValue());
    				}
    				// Next might be whitespace, so skip if necessary
    					for( ; nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE;
       				nextNode = walker.nextNode());
    				if (nextNode.getNodeName().equalsIgnoreCase("community")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("community", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
    					nextNode = walker.nextNode(); 					
    					trapAttribs.put("trapPort", nextNode.getNodeValue());
    				} else if (nextNode.getNodeName().equalsIgnoreCase("host")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("host", nextNode.getNodeValue());
    				}
    				// Next might be whitespace, so skip if necessary
  					for( ; nextNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE; 
       				nextNode = walker.nextNode());
        				// We found an element
    				if (nextNode.getNodeName().equalsIgnoreCase("trapPort")) {
    					nextNode = walker.nextNode();
    					trapAttribs.put("trapPort", nextNode.getNodeValue());
    				}
    				// Only trapPort is recognised at the third position, so an entry whose third
    				// element is host or community leaves that key out.
    				CCTrap trap = new CCTrap(trapAttribs);
    				list.add(trap);   			
				}//end if
			}//end for
			
			// The raw XML comes first and the trap list second; callers read them by position.
			returnList.add(snmp);
			returnList.add(list);
		} catch (Exception ex) {
		}

		return returnList;
	}

	@Override
	public CCService getEmailService() throws CCException {
		String emailStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"System:Name=EMailService,Type=Action");
		// A null reply fails on toString before the parse; a parse failure is logged and null is
		// returned.
		emailStr = o.toString();

		CCService email = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(emailStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	email = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return email;
	}
	
	@Override
	public CCService getSeasService() throws CCException {
		String seasStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"System:Name=SeasService,Type=SEAS");
		seasStr = o.toString();

		CCService seas = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(seasStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	seas = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return seas;
	}
		
	@Override
	public CCService getRuleServiceConf() throws CCException {

		String ruleConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"System:Name=RuleService,Type=Rule");
		ruleConfStr = o.toString();

		CCService ruleConf = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(ruleConfStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	ruleConf = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return ruleConf;
	}
	
	@Override
	public CCService getHttpConf() throws CCException {

		String httpConfStr = "";
		Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				(Object)"JMX:Name=HTTP Connector Wrapper,Type=HTTPConnector");
		httpConfStr = o.toString();

		CCService httpConf = null;
		try {
  	    	HashMap attribs = XMLProcessor.process(httpConfStr);
  	    	attribs = XMLProcessor.removePrefix("service", attribs);
  	    	httpConf = new CCService(attribs);			
		} catch (CCException ex) {
			logger.error(ex);
			}
		
		return httpConf;
	}
	
	@Override
	public CCService getHttpsConf() throws CCException {

		String httpConfStr = "";
		CCService httpConf = null;

		// Check if HTTPS is enabled
		Object o1 = invokeMBeanMethod(sccMBean, "isHttpsConfigured");
		// The HTTPS configuration is fetched only when the engine replies Boolean true; otherwise
		// null is returned.
		if (o1 instanceof Boolean) {
			if (((Boolean)o1).booleanValue()) {
				Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration",
					(Object)"JMX:Name=HTTP Secure Connector Wrapper,Type=HTTPSecureConnector");
				httpConfStr = o.toString();
				try {
					HashMap attribs = XMLProcessor.process(httpConfStr);
					attribs = XMLProcessor.removePrefix("service", attribs);
					httpConf = new CCService(attribs);			
				} catch (CCException ex) {
					logger.error(ex);
				}
			}
		}
		
		return httpConf;
	}
	
	/**
	 * The remote reply is logged but not returned.
	 */
	@Override
	public final void updateService(String serviceName, String conf) throws CCException {
        Object o = null;
		logger.debug("Trying to update service: " + conf);
		o = invokeMBeanMethod(sccMBean, "updateService", serviceName, conf);
		if(o != null) logger.debug("Setting saved " + o.toString());
	}

	@Override
	public void shutDownAgent() throws CCException {
		invokeMBeanMethod(sccMBean, "shutdownAgent");
	}

	/**
	 * Writes "<user.name>.profile" in the working directory with just host, port, username and
	 * https, then, when roaming is on, stores the full properties on the server under the
	 * logged-on user's id. All failures are logged, not thrown.
	 */
	@Override
	public void storeUserProfile(Properties userProfile) throws CCException {
		File upFile = new File(userName+".profile");
		if(!upFile.exists()) {
			try {
				upFile.createNewFile();
			}catch(IOException ex) {
				logger.error(ex);
			}
		}
		
		try {
			if(userProfile != null){
				FileOutputStream fos = new FileOutputStream(upFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				try {
				Properties local = new Properties();
				// Properties rejects null values, so a profile missing any of these four keys
				// throws here; the stream is still closed, leaving an empty file, and the roaming
				// copy is skipped.
				local.put("host",userProfile.get("host"));
				local.put("port",userProfile.get("port"));
				local.put("username",userProfile.get("username"));
				local.put("https",userProfile.get("https"));
				local.store(bos, "New Properties");
				} finally {
				bos.close();
				}
			}
			// Falls back to the local user name when no user is logged on.
			String userId = userName;
			if(saveRoamingProfile) {
				if(cc.getUser() != null) {
					userId = cc.getUser().getId();
				}
				storeUserProfile(userId,userProfile);
			}
		}catch(Exception ex) {
			logger.error(ex);
		}
	}
	
	/**
	 * These overloads pack their arguments into an Object[] for the main invokeMBeanMethod; int,
	 * long and boolean parameters are wrapped in markers so the signature names the primitive
	 * type, while other arguments keep their runtime class name.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, String param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = new IntParamMarker(param1);
        params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = param1;
        params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2, String param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = param1;
        params[1] = new IntParamMarker(param2);
        params[2] = param3;
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * Sends String, int and boolean, the form deleteRule uses with a group.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2, boolean param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = param1;
        params[1] = new IntParamMarker(param2);
        params[2] = new BooleanParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1) throws CCException {
        Object[] params = new Object[1];
        params[0] = new IntParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = new IntParamMarker(param1);
        params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2, int param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = new IntParamMarker(param1);
        params[1] = new IntParamMarker(param2);
        params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * A long argument is wrapped in a LongParamMarker, so alert ids reach the server as a
	 * primitive long.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, long param1) throws CCException {
        Object[] params = new Object[1];
        params[0] = new LongParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2) throws CCException {
        Object[] params = new Object[2];
        params[0] = new LongParamMarker(param1);
        params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2, String param3) throws CCException {
        Object[] params = new Object[3];
        params[0] = new LongParamMarker(param1);
        params[1] = param2;
        params[2] = param3;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2, String param3, String param4) throws CCException {
        Object[] params = new Object[4];
        params[0] = new LongParamMarker(param1);
        params[1] = param2;
        params[2] = param3;
        params[3] = param4;
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * Passes a null array, which the main overload replaces with an empty one, so the call has no
	 * arguments.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name) throws CCException {
		return invokeMBeanMethod(bean, name, (Object[])null);
	}

	/**
	 * A null argument here goes into the array and fails when its class is read.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1) throws CCException {
		Object[] params = new Object[1];
		params[0] = param1;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2) throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * The (Object, boolean) form used by the delete methods that take an "any" flag.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, boolean param2) throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = new BooleanParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2, boolean param3) throws CCException {
		Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new BooleanParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2, int param3) throws CCException {
		Object[] params = new Object[3];
		params[0] = param1;
		params[1] = param2;
		params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2, Object param3, int param4) throws CCException {
		Object[] params = new Object[4];
		params[0] = param1;
		params[1] = param2;
		params[2] = param3;
		params[3] = new IntParamMarker(param4);
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * Builds the argument and signature arrays, logs the call with passwords hidden and invokes
	 * through the connector; success clears the status message. Failures become CCException with a
	 * message built from the target or root cause; communication failures also set a connection
	 * error status and broadcast a CCEvent with code 98.
	 */
	@Override
	public Object invokeMBeanMethod(ObjectName bean, String name, Object[] params) throws CCException {
		assert bean != null;
		assert name != null && !name.equals("");
		assert connectorClient != null;
		Object object = null;
		// A null array is treated as a call with no arguments.
		if (params == null) {
		    params = new Object[0];
		}
		try {
			// Build the argument and signature arrays for the remote call;
			// primitive, TimeZone and List values arrive wrapped in marker objects
			Object[] objects = new Object[params.length];
			String[] types = new String[params.length];
			for (int i = 0; i < params.length; i++) {
				// The class is read before any check, so a null element throws
				// NullPointerException inside the try, and the Exception handler turns it into a
				// CCException. Calls that need null arguments use invokeMBeanMethodWithClassNames.
				String className = params[i].getClass().getName();
				// A notification is declared under the SCCNotification base name even when its
				// runtime class is a subclass.
				if (params[i] instanceof SCCNotification) {
					objects[i] = params[i];
					types[i] = SCCNotification.class.getName();
				} else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker)params[i]).getInteger();
					types[i] = int.class.getName();
				} else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker)params[i]).getLong();
					types[i] = long.class.getName();
				} else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker)params[i]).getBoolean();
					types[i] = boolean.class.getName();
				} else if (params[i] instanceof TimeZoneParamMarker) {
					objects[i] = ((TimeZoneParamMarker)params[i]).getTimeZone();
					types[i] = ((TimeZoneParamMarker)params[i]).getClassName();
				} else if (params[i] instanceof ListParamMarker) {
					objects[i] = ((ListParamMarker)params[i]).getList();
					types[i] = ((ListParamMarker)params[i]).getClassName();
				} else {
					// Anything else keeps its runtime class name, so an ArrayList argument is
					// declared as java.util.ArrayList.
					objects[i] = params[i];
					types[i] = className;
				}
			}
			StringBuffer callInfo = new StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for (int i=0; i<objects.length; i++) {
				if (objects[i] == null) {
					callInfo.append("null");
				}
				else {
					// Each argument's text passes through XMLProcessor.hidePassword before it goes
					// into the debug log.
					String parmString = XMLProcessor.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}
				if (i+1<objects.length) {
					callInfo.append(",");
				}
			}
			callInfo.append(")");
			logger.debug("ControlCenterAgent: Invoking '" + bean.toString() + "' MBean method. " + callInfo.toString());
			object = connectorClient.invoke(bean, name, objects, types);
			// A successful call clears any earlier connection error shown through the status
			// object.
			status.setAttribute("_ccMessage", "");
			return object;
		} catch (Exception ex) {
			String msg = ex.getMessage();
            // Only the class of the first exception is examined; the checks below each overwrite
            // the message when their type matches.
            if (ex instanceof javax.management.InstanceNotFoundException) {
            	msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
            }
			if (ex instanceof javax.management.MBeanException) {
				MBeanException mbex = (MBeanException)ex;
				// For an SCCException target, a non-empty root cause message replaces the target
				// message: target "A" with root "B" gives "B", and root "" leaves "A\n".
				if (mbex.getTargetException() instanceof SCCException) {
					msg =  ((SCCException)mbex.getTargetException()).getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) msg = "";
					if (msg1 == null) msg1 = "";
					if (!msg1.equals("")) msg = msg1;
					if (!msg.equals(msg1)) msg = msg + "\n" + msg1;
				} else if (mbex.getTargetException() instanceof Exception){
					// For other targets, different target and root messages are joined: "A" and
					// "B" give "A\nB", while equal messages give "A".
					msg = mbex.getTargetException().getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) msg = "";
					if (msg1 == null) msg1 = "";
					if (!msg.equals(msg1)) msg = msg + "\n" + msg1;
			    }
			}
			// The same joining rule applies to runtime exceptions thrown inside the MBean.
			if (ex instanceof javax.management.RuntimeMBeanException) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException)ex;
					msg = rmbex.getTargetException().getMessage();
					Throwable t = com.obbenor.component.common.util.ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					if (msg == null) msg = "";
					if (msg1 == null) msg1 = "";
					if (!msg.equals(msg1)) msg = msg + "\n" + msg1;
			}
			if (ex instanceof javax.management.RuntimeOperationsException) {			
				RuntimeOperationsException roex = (RuntimeOperationsException) ex;
				msg = roex.getTargetException().getMessage();
			}
			// A communication failure whose message lacks "SOAP" is shown as the generic
			// communication error; the status is set and listeners get a CCEvent with code 98.
			if (ex instanceof CommunicationException && ex.getMessage().indexOf("SOAP") == -1) {
				logger.info("connection lost1:" + ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage",rf.getMessageString("connection.error"));  	
				broadcast(new CCEvent(null, 98)); 
			}
			if(ex instanceof UnauthorizedSecurityException){
			}
			// A refused connection gets the same message, status and broadcast.
			if (ex instanceof ConnectException) {
				logger.info("connection lost2:" + ex.getMessage());
				msg = rf.getMessageString("msg.communicationerror");
				status.setAttribute("_ccMessage",rf.getMessageString("connection.error"));  	
				broadcast(new CCEvent(null, 98));
			}

			logger.error(ex);

			// break super-wide messages into narrower chunks
			if (msg != null && msg.length() > 200) {
				// Messages over 200 characters are cut into 200-character pieces, and after each
				// cut the first space of the remainder becomes a line break. A 450-character
				// message gets at most two new breaks, and the pieces are joined with nothing
				// between them.
				String x = "";
				while (msg.length() > 200) {
					x += msg.substring(0, 200);
					msg = msg.substring(200);
					msg = msg.replaceFirst(" ","\n"); // try for some word boundary
				}
				msg = x + msg;
				// When the text contains embedded XML, everything from its declaration on is
				// dropped; a declaration at position 0 is kept.
				int index = msg.indexOf("<?xml version"); // but not for configs
				if (index > 0) msg = msg.substring(0,index);
			}

			// The full message comes from a CCException's own full message, or the SCCException's
			// unmerged text, or otherwise equals the short message.
			String fullMsg = msg;
			if (ex instanceof CCException) {
				fullMsg = ((CCException)ex).getFullMsg();
			}
			if (ex instanceof javax.management.MBeanException && ((javax.management.MBeanException)ex).getTargetException() instanceof SCCException) {
				fullMsg = ((SCCException)((javax.management.MBeanException)ex).getTargetException()).getMessage();
			}
			throw CCException.create(msg, fullMsg);

		} catch (Throwable th) {
			// Errors that are not Exceptions get their own message, or "Remote server error." when
			// it is null or empty.
			String msg = th.getMessage();
			if (msg == null || msg.equals("")) {
				msg = "Remote server error.";
			}
			throw CCException.create(msg);
		}
	}


    public void setTrace(boolean bTrace) {
        if (ControlCenterAgent.bTrace != bTrace) {
            ControlCenterAgent.bTrace = bTrace;
            logger.debug("ControlCenterProxy: " + (ControlCenterAgent.bTrace ? "Tracing turned on." : "Tracing turned off."));
        }
    }

    /**
     * Runs on the connector's delivery thread. It logs the notification, tracks the high-water
     * mark, logs off and broadcasts a CCEvent with code 101 once the queue passes maxEvents, then
     * hands the notification to an executor. Any Throwable disconnects and ends the VM with status
     * -1.
     */
    public void handleNotification(Notification notif, Object handback) {
        eventLogger.debug("CCA handleNotification Raw Notif ==>" + notif );

        try {
            int size = queue.size();
            // With eventHW at 0, a size of 20001 is logged and becomes the mark; the next log
            // needs a size above 21001.
            if (size > 20000 && size > eventHW + 1000)
            {
                eventHW = size;
                logger.info ("GUI event queue greater than 20000 with a new high of " + eventHW + " on " + new Date());
            }

            // The current notification is still dispatched after the logoff below.
            if (size > maxEvents)
            {
                logoff();
                broadcast(new CCEvent(null, 101));
            }

            if(serverRetrievalCompelete)
            {
                // execute can block this thread while the chosen queue is full, because both
                // executors wait when blocked.
                PooledExecutor pe = getExecutor(notif);
                pe.execute(new NotificationGUIWrapper(notif,handback));
            }
            else
            {
                // Before startAllEventProcessing, process-related and non-SCC notifications are
                // dropped here rather than queued.
                boolean isToBeQueued = shouldItQueued(notif);
                if (isToBeQueued)
                {
                    PooledExecutor pe = getExecutor(notif);
                    pe.execute(new NotificationGUIWrapper(notif,handback));
                }
            }
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
            logger.warn(ex);
            connectorClient.disconnect();
            System.out.println("Client Connected: " + connectorClient.isConnected());
            logger.warn("Client Connected: " + connectorClient.isConnected());
            System.out.println("Doing system exit...");
            logger.warn("Doing system exit...");
            System.exit(-1 );
        }
    }

    /**
     * True only for SCC notifications whose event type EventList does not class as
     * process-related.
     */
    private boolean shouldItQueued(Notification notif) {
        if (notif instanceof SCCNotification)
        {
            SCCNotification sccNotif = (SCCNotification)notif;
            int eventType = sccNotif.getEventType();
            if (EventList.isProcessRelatedEvent(eventType))
            {
                return false;
            }
            return true;
        }

        return false;
    }

    private java.util.Map queueMap = new java.util.HashMap();

    static {
        // Type numbers as string keys; getNodeTypes returns the same names with the array index
        // equal to the number.
        nodeTypeNameLookup.put("0","CC");
        nodeTypeNameLookup.put("1","CD");
        nodeTypeNameLookup.put("2","CE");
        nodeTypeNameLookup.put("3","GIS");
        nodeTypeNameLookup.put("4","FTP");
    }

    static {
        // Type 3 has two keys, its long name and its short name, so both spellings resolve to "3".
        serviceTypeLookup = new HashMap();
        serviceTypeLookup.put("Control Center",    "0");
        serviceTypeLookup.put("Connect:Direct",    "1");
        serviceTypeLookup.put("Connect:Enterprise", "2");
        serviceTypeLookup.put("Gentran Integration Suite", "3");
        serviceTypeLookup.put("GIS",               "3");
        serviceTypeLookup.put("FTP", "4");
    }
    /**
     * Maps SCC node status to display text.
     */
    static {
        // READY and UP both display "Running"; DOWN and NEVER_CONTACTED both display "Stopped",
        // and callers tell them apart through setContacted.
        nodeStatusLookup = new HashMap();
        nodeStatusLookup.put(NodeStatus.READY, "Running");
        nodeStatusLookup.put(NodeStatus.UP, "Running");
        nodeStatusLookup.put(NodeStatus.SHUNNED, "Shunned");
        nodeStatusLookup.put(NodeStatus.DOWN, "Stopped");
        nodeStatusLookup.put(NodeStatus.NEVER_CONTACTED, "Stopped");
        nodeStatusLookup.put(NodeStatus.PAUSED, "Paused");
    }

    static {
        // Message ids that guiExecute filters for restricted users; the CUSR and CROL ids depend
        // on view rights and the other ids are always dropped.
        restrictedUserMsgLookUp = new HashMap();
        restrictedUserMsgLookUp.put("CNCD031E", "AS");
        restrictedUserMsgLookUp.put("CGRP012I", "AG");
        restrictedUserMsgLookUp.put("CROL017E", "AR");
        restrictedUserMsgLookUp.put("CUSR030E", "AU");

    }
    /**
     * True for the one fixed message id, for a notification flagged as an alert, or for one
     * flagged as an alert in any of its dvg values; any non-SCC notification gives false.
     */
    private boolean isAlertRelated(Notification notif)
    {
        if (notif instanceof SCCNotification)
        {
            SCCNotification sccNotif = (SCCNotification) notif;
            if ("CRUL050E".equals(sccNotif.getMessageId()))
            {
                return true;
            }
            if (sccNotif.isAlert())
            {
                return true;
            }
            List<String> dvgValues = sccNotif.getDvgValues();
            for (String dvgName : dvgValues)
            {
                if (sccNotif.isAlert(dvgName))
                {
                    return true;
                }
            }
        }

        return false;
    }

    // Alert related notifications go to their own single-threaded executor.
    private PooledExecutor getExecutor(Notification notif)
    {
        // Alert notifications thus run one at a time in order on the single alert thread; other
        // notifications may run on several threads, but guiExecute still serialises them on the
        // proxy lock.
        if (isAlertRelated(notif))
        {
            return alertExecutor;
        }
        return executor;
    }

    /**
     * The whole body holds the proxy lock, so event processing never runs at the same time as
     * other code that takes that lock. SCC events are adjusted, recorded, filtered for restricted
     * users and forwarded to the proxy; a heartbeat termination is broadcast as a CCEvent with
     * code 99.
     */
    @Override
    public void guiExecute(Notification notif, Object handback)
    {
        // This is to ensure that no 2 threads get in at a time And
        // poss change lists and hashmaps
        synchronized (this.cc.getLock())
        {
        long startTime = System.currentTimeMillis();
        logger.debug("---------------------------------------------- Start Time: " + startTime + " ----");
        logger.debug("Received event, id " + notif.getSequenceNumber() + " source " + notif.getSource());
        System.out.flush();

        if (notif instanceof SCCNotification) {
            try {
                // convert to notifs to hash map's
                java.util.Map eventAttribs = ((SCCNotification)notif).getAttributes();
                SCCNotification sccNotif = (SCCNotification)notif;
                // With dvg values present, each DVG element is rebuilt: "dvg" gets the combined
                // value without its first character, and the others get the base value, or "",
                // followed by the combined value.
                if(sccNotif.getDvgValues().size()> 0 )
                {
                    for(String key : SCCNotification.DVG_ELEMENTS)
                    {
                        if(key.equals("dvg"))
                        {
                            eventAttribs.put(key, sccNotif.getAttributes(key).substring(1));

                        }
                        else
                        {
                            eventAttribs.put(key, (sccNotif.getAttribute(key) == null?"":sccNotif.getAttribute(key)) + sccNotif.getAttributes(key) );

                        }
                    }
                }


                eventLogger.debug("CCA guiExecute Notif After attrib adjustment==>" + sccNotif.toString() );

                assert eventAttribs != null :"handleNotification: No Event HashMap found";
                String eventType = (String)eventAttribs.get("eventType");
                 ControlCenterProxy cc=this.cc;
                // The event is recorded before the restricted-user filter, so filtered events are
                // still recorded.
                cc.record(eventAttribs);

                // For all 'Limited' user restrict the events they recieve:
                CCUser user = this.cc.getUser();
                // Only event type "12" is filtered. A CUSR message needs the "users" view right, a
                // CROL message the "roles" right, and any other listed id is dropped for
                // restricted users.
                if(user != null && user.isRestricted() && eventType != null  && eventType.equals("12"))
                {
                        String msgId = (String)eventAttribs.get("messageId");
                        if(restrictedUserMsgLookUp.containsKey(msgId))
                        {
                                    if(msgId.startsWith("CUSR"))
                                    {
                                        if(!user.canView("users")) return;
                                    }
                                    else if(msgId.startsWith("CROL"))
                                    {
                                        if(!user.canView("roles")) return;
                                    }
                                    else
                                    {
                                        // An early return skips the timing code below, so filtered
                                        // events add nothing to the timing list.
                                        return;
                                    }
                        }

                }
                // end of 'Limited' user check.


                // convert the listed attribute values to strings
                String key;
                // Listed values are turned into their string form; a key that holds null keeps
                // null.
                for (int i = 0; i < CONVERT_TAGNAMES.length; i++) {
                    key = CONVERT_TAGNAMES[i];
                    if (eventAttribs.containsKey(key)) {
                        Object value = eventAttribs.get(key);
                        eventAttribs.put(key,(value!=null)?(value.toString()):(null));
                    }
                }

                // Forwards the adjusted map to the proxy as an "event".
                cc.notifyAgent("event", eventAttribs);



            }
            catch (Exception ex) {
                ex.printStackTrace();
                logger.error("ControlCenterAgent: Error Processing Event.", ex);
            }
            long endTime = System.currentTimeMillis();
            traceMessage("End Time: " + endTime + " (" + (endTime - startTime) + " ms)");
            temp.add(new Long(endTime - startTime));
            int s = temp.size();

            // When exactly 10000 times have been collected, their total is logged and the list is
            // cleared, so each log line covers the last 10000 SCC events.
            if (s == 10000)
            {
                long n = 0;
                for (int i =0; i < s; i++)
                {
                    Long l = (Long)temp.get(i);
                    n += l.longValue();
                }
                logger.info("Current event processing time for last 10000 events= " + n);
                temp.clear();
            }
        }else {
            logger.info("Notification is of type " + notif.getClass().getName());
            logger.info("Event xml is " + notif.getMessage());
            logger.info("Notification type " + notif.getMessage());

            // Heartbeat failure notifications are broadcast as a CCEvent with code 99.
            if(notif.getType().equals("jdmk.connector.heartbeat.connection.terminated")) {
                logger.info("connection lost3:"+ notif);
                broadcast(new CCEvent(null, 99));
            }
        }
        }
    }


    /**
     * An ArrayList allows duplicates, so a listener added twice is notified twice per event.
     */
    public void addListener(CCListener listener) {
        assert listener!=null;
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * When the last listener is removed, the main application is added back, so broadcasts always
     * have a receiver.
     */
    public void removeListener(CCListener listener) {
        assert listener!=null;
        synchronized (listeners) {
            listeners.remove(listener);
            if (listeners.size() == 0) {
                listeners.add(ControlCenterMain.getMainApp());
            }
        }
    }

    /**
     * Copies the listeners under the lock and notifies outside it, so a listener can add or remove
     * listeners during notification. An exception from one listener stops delivery to the rest.
     */
    protected void broadcast(CCEvent event) {
        assert event!=null;
        CCListener[] curListeners;
        synchronized (listeners) {
            curListeners = (CCListener[])listeners.toArray(EMPTY_LISTENER_ARRAY);
        }
        for (int i = 0; i < curListeners.length; i++) {
            curListeners[i].eventNotify(event);
        }
    }

    /**
     * Logs at debug level with the class prefix; a null message is ignored.
     */
    protected void traceMessage(String message) {
        if (message != null)
            logger.debug("ControlCenterAgent: " + message);
    }

    /**
     * The caller supplies the signature, so arguments may be null and lists or dates can be
     * declared under interface or base names. classNames must line up with args by index. Failures
     * are not translated and the status message is not touched here.
     */
    public Object invokeMBeanMethodWithClassNames(ObjectName bean, String method, Object []args, String [] classNames) throws CCException {
        assert bean!=null;
        assert method!=null && !method.equals("");
        assert connectorClient!=null;

        Object returnObject = null;

        if (args == null) args = new Object[0]; // compensate for no-arg call.

        // convert marker objects to native Java
        Object[] rawParms = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object parm = args[i];
            // A null argument stays null; its type comes from classNames.
            if (args[i]==null) {
                rawParms[i] = null;
                continue;
            }
            String parmTypeName = args[i].getClass().getName();
            if (args[i] instanceof SCCNotification) {
                rawParms[i] = args[i];
            } else if (args[i] instanceof IntParamMarker) {
                rawParms[i] = ((IntParamMarker)args[i]).getInteger();
            } else if (args[i] instanceof LongParamMarker) {
                rawParms[i] = ((LongParamMarker)args[i]).getLong();
            } else if (args[i] instanceof BooleanParamMarker) {
                rawParms[i] = ((BooleanParamMarker)args[i]).getBoolean();
            } else if (args[i] instanceof TimeZoneParamMarker) {
                rawParms[i] = ((TimeZoneParamMarker)args[i]).getTimeZone();
            } else if (args[i] instanceof ListParamMarker) {
                rawParms[i] = ((ListParamMarker)args[i]).getList();
            } else {
                rawParms[i] = args[i];
            }
        }

        // log the call, with passwords hidden
        StringBuffer callInfo = new StringBuffer();
        callInfo.append(method);
        callInfo.append("(");
        for (int i = 0; i < rawParms.length; i++) {
            if (rawParms[i] == null) {
                callInfo.append("null");
            }
            else {
                String parmString = XMLProcessor.hidePassword(rawParms[i].toString());
                callInfo.append(parmString);
            }
            if (i + 1 < rawParms.length) {
                callInfo.append(",");
            }
        }
        callInfo.append(")");
        logger.debug("ControlCenterAgent: Invoking '" + bean.toString() + "' MBean method. " + callInfo.toString());

        // The remote call runs on a separate thread through the retry helper below.
        returnObject = invokeMBeanMethodWithRetries(connectorClient, bean, method, rawParms, classNames);
        return returnObject;

    }

    /** Runs the remote call through a retrying task on its own thread and waits for it to finish.
     */

    public Object invokeMBeanMethodWithRetries(GenericHttpConnectorClient connectorClient, ObjectName bean, String method, Object [] rawParms, String [] classNames) throws CCException {
        // Runs the remote call on a new thread and joins it, so the caller still waits as for a
        // direct call. The task keeps either a result or an exception, and an exception is
        // rethrown as CCException with its full message when it is a CCException.
        ControlCenterAgentRemoteOpWithRetryTask t = new ControlCenterAgentRemoteOpWithRetryTask(connectorClient, bean, method, rawParms, classNames);
        Thread r = new Thread(t);
        r.start();
        try {
            // An interrupted join is ignored, and whatever result or exception the task holds at
            // that moment is used.
            r.join();
        } catch (Exception e1 ) {
        }
        Object o= t.getResult();
        Exception e = t.getEx();

        if (e!=null) {
            String fullMsg= null;
            if (e instanceof CCException) fullMsg= ((CCException)e).getFullMsg();
            throw CCException.create(e.getMessage(), fullMsg);
        }
        return o;
    }

    /**
     * to get the time zone's..
     */
    public String getTimeZone()
    {
        // Returns the engine's time zone id, or "UTC" when the call fails.
        try {
                return (String)invokeMBeanMethod(sccMBean,"getTimeZoneId");
            }
            catch (CCException ex) {
                return "UTC";
            }

    }

    /**
     * Returns CSV text for the query; on any failure it returns the query string unchanged.
     */
    public String query2csv(String query, int limit, TimeZone preferredTZ)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        }
        catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            // limit goes as int and the time zone is declared as java.util.TimeZone through the
            // marker.
            Object retVal = invokeMBeanMethod(jdbcMBean,"query2csv",new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ)});
            return retVal.toString();
        }
        catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    public String query2csv(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        }
        catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            // Both field lists are declared as java.util.List through ListParamMarker.
            Object retVal = invokeMBeanMethod(jdbcMBean,"query2csv",new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(sortFields), new ListParamMarker(orderFields)});
            return retVal.toString();
        }
        catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    public String query2csv(String query, ArrayList list, int limit, TimeZone preferredTZ, List compareFields, List orderFields)
    {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        }
        catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            // The plain list argument keeps its runtime class name, unlike the two wrapped lists
            // after it.
            Object retVal = invokeMBeanMethod(jdbcMBean,"query2csv",new Object[] {query, list, new IntParamMarker(limit), new TimeZoneParamMarker(preferredTZ), new ListParamMarker(compareFields), new ListParamMarker(orderFields)});
            return retVal.toString();
        }
        catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    /**
     * The id list keeps its runtime class name in the signature.
     */
    public String query2csvgetConnectionsSummaryReport(List ids) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getConnectionsSummaryReport",ids);
    }

    /**
     * Ids and the date go as two arguments; a null date fails in invokeMBeanMethod.
     */
    public String query2csvgetInactiveNetmapEntriesReport(List ids, Date activeSince) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getInactiveNetmapEntriesReport",new Object[] {ids, activeSince});
    }

    public String query2csvgetMissingNetmapEntriesReport(List ids) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getMissingNetmapEntriesReport",ids);
    }

    public String query2csvgetNetworkTopologyReport(List ids) throws CCException {
        return (String)invokeMBeanMethod(discMBean,"getNetworkTopologyDetailedReport",ids);
    }

    /**
     *
     * @return props The properties in a properties bag.
     */
    public java.util.Properties getSystemProperties() {
        // Returns an empty Properties when the call fails.
        try {
            return (java.util.Properties)invokeMBeanMethod(sccMBean,"getSystemProperties");
        }
        catch (CCException ex) {
            return new java.util.Properties();
        }
    }
    public java.lang.Object startHighWatermarkReport(java.util.List servers, java.util.Date start, java.util.Date end, int interval,long idleTime, java.lang.String resourceValue) throws com.obbenor.scc.client.proxy.CCException{
        try {
            // idleTime goes as a primitive long and a null resourceValue becomes "", so only the
            // list and dates must be non-null.
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"doHighWaterMarkReport",new Object[] {servers, start , end, new IntParamMarker(interval),new LongParamMarker(idleTime),resourceValue!=null?resourceValue:""});

            return retVal;
        }
    catch (Exception ex) {
        ex.printStackTrace();
         logger.error("ControlCenterAgent: Error starting HighWatermark Report.", ex);
         // The original message is logged; the caller gets only a fixed text.
         throw CCException.create("Error starting HighWatermark Report");
        }
}
    /**
     * These report accessors return the raw reply and replace any failure with a fixed message
     * after logging it.
     */
    public java.lang.Object getHighWaterMarkReportResults()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportResults");

                        return retVal;
        }
    catch (Exception ex) {
        ex.printStackTrace();
         logger.error("ControlCenterAgent: Error getting HighWatermark Report results.", ex);
         throw CCException.create("Error getting HighWatermark Report results");
        }
    }
    public java.lang.Object isHighWaterMarkReportInProgress()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"isHighWaterMarkReportInProgress");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report isHighWaterMarkReportInProgress.", ex);
         throw CCException.create("Error getting HighWatermark Report isHighWaterMarkReportInProgress");
        }
    }
    public java.lang.Object getHighWaterMarkReportStart()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportStart");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportStart.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportStart");
        }
    }
    public java.lang.Object getHighWaterMarkReportEnd()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportEnd");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportEnd.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportEnd");
        }
    }
    public java.lang.Object  getHighWaterMarkReportInitiationTime()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportInitiationTime");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportInitiationTime.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportInitiationTime");
        }
    }
    /**
     * Failures are logged and replaced by a fixed CCException message.
     */
    public void  stopHighWaterMarkReport()throws com.obbenor.scc.client.proxy.CCException{
        try {
             invokeMBeanMethod(reportMBean,"stopHighWaterMarkReport");
                        return ;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report stopHighWaterMarkReport.", ex);
         throw CCException.create("Error getting HighWatermark Report stopHighWaterMarkReport");
        }


    }
    /**
     * Failures are logged and replaced by a fixed CCException message.
     */
    public void clearHighWaterMarkReportResults()throws com.obbenor.scc.client.proxy.CCException{
        try {
            invokeMBeanMethod(reportMBean,"clearHighWaterMarkReportResults");

                        return ;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report clearHighWaterMarkReportResults.", ex);
         throw CCException.create("Error getting HighWatermark Report clearHighWaterMarkReportResults");
        }

    }
    /**
     * Failures are logged and replaced by a fixed CCException message.
     */
    public java.lang.Object getHighWaterMarkReportCompletionTime()throws com.obbenor.scc.client.proxy.CCException{
        try {
            java.lang.Object retVal = invokeMBeanMethod(reportMBean,"getHighWaterMarkReportCompletionTime");

                        return retVal;
        }
    catch (Exception ex) {
         logger.error("ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportCompletionTime.", ex);
         throw CCException.create("Error getting HighWatermark Report getHighWaterMarkReportCompletionTime");
        }
    }

    /**
     * Returns the raw reply; a failure becomes a CCException with a fixed message.
     */
    @Override
    public Object getHighWaterMarkReportMaxProcDuration() throws CCException {
        Object b = null;
        try {
            b = invokeMBeanMethod(reportMBean,
                    "getHighWaterMarkReportMaxProcDuration");
            return b;
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration.",
                            ex);
            throw CCException
                    .create("Error getting HighWatermark Report getHighWaterMarkReportMaxProcDuration");
        }
    }

    /**
     * Returns the raw reply; a failure becomes a CCException with a fixed message.
     */
    @Override
    public Object getHighWaterMarkReportException() throws CCException {
        Object b = null;
        try {
            b = invokeMBeanMethod(reportMBean,
                    "getHighWaterMarkReportException");
            return b;
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting HighWatermark Report getHighWaterMarkReportException.",
                            ex);
            throw CCException
                    .create("Error getting HighWatermark Report getHighWaterMarkReportException");
        }

    }

    /**
     * Builds its own engine ObjectName from the same literal as sccMBean; any failure, including a
     * null reply, is logged and gives null.
     */
    @Override
    public String getLicenseReport() {

        Object b = null;
        ObjectName aclMBean = null;
        try {
            aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return null;
        }
        try {
            b = invokeMBeanMethod(aclMBean, "getLicenseReport");
            return b.toString();
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting CSV for License Report.",
                            ex);
            return null;
        }

    }

    /**
     * Same steps as getLicenseReport, for the SLC summary report.
     */
    @Override
    public String getSlcSummaryReport() {

        Object b = null;
        ObjectName aclMBean = null;
        try {
            aclMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return null;
        }
        try {
            b = invokeMBeanMethod(aclMBean, "getSlcSummaryReport");
            return b.toString();
        } catch (Exception ex) {
            logger
                    .error(
                            "ControlCenterAgent: Error getting CSV for SLC Datavision Summary Report.",
                            ex);
            return null;
        }

    }

    /**
     * The time zone id is passed as a String; any failure, including a null reply, gives null.
     */
    @Override
    public String getUserReport(String tz) {

        Object b = null;
        ObjectName aclMBean = null;
        try {
            aclMBean = new ObjectName(
                    "System:Name=AccessControlService,Type=Security");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return null;
        }

        try {
            b = invokeMBeanMethod(aclMBean, "getUserReport", tz);
            return b.toString();

        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return null;
        }

    }

    @Override
    public String getCDBrowserUrl() {
        String uri = "";

        try {
            ObjectName jettyMBean = new ObjectName(
                    "JMX:Name=Jetty Servlet Container Service,Type=ServletContainer");
            uri = (String) invokeMBeanMethod(jettyMBean, "getCDBrowserUrl");
            if (!uri.startsWith("http"))
                uri = "http://" + uri;
        } catch (Exception ex) {
            logger.warn("CDBrowser service is unavailable.", ex);
        }

        return uri;
    }

    /**
     * Returns null without a remote call for an unregistered node; the reply is cast to URL.
     */
    @Override
    public URL getUrl(CCNode node, String key, String hostName)
            throws CCException {
        assert (node != null);
        assert (key != null);
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap
                .get(node.getKey());

        if (nodeService == null) {
            return null;
        }

        return (URL) invokeMBeanMethod(nodeService, "getUrl", key, hostName);
    }

    /**
     * Returns null without a remote call for an unregistered node.
     */
    @Override
    public URL getAutoLoginUrl(CCNode node, String key, String hostName)
            throws CCException {
        assert (node != null);
        assert (key != null);
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap
                .get(node.getKey());

        if (nodeService == null) {
            return null;
        }

        return (URL) invokeMBeanMethod(nodeService, "getAutoLoginUrl", key,
                hostName);
    }

    /**
     * The literal name cannot fail in practice, so the null check only guards the catch path.
     */
    @Override
    public URL getEngineLogUrl(String hostName) throws CCException {

        ObjectName engine = null;
        try {
            engine = new ObjectName("Agent:Name=CCEngineService,Type=0");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        }
        if (engine == null) {
            return null;
        }

        return (URL) invokeMBeanMethod(engine, "getEngineLogUrl", hostName);
    }

    /**
     * Returns null before logon, when sccMBean is unset.
     */
    @Override
    public Properties loadUserProfile(String userName) throws CCException {
        if (sccMBean != null) {
            final Object[] params = new Object[1];
            params[0] = userName;
            return (Properties) invokeMBeanMethod(sccMBean, "loadUserProfile",
                    params);
        } else
            return null;
    }

    /**
     * Does nothing before logon; the properties keep their runtime class in the signature.
     */
    @Override
    public void storeUserProfile(String userName, Properties userProps)
            throws CCException {
        if (sccMBean != null) {
            final Object[] params = new Object[2];
            params[0] = userName;
            params[1] = userProps;
            invokeMBeanMethod(sccMBean, "storeUserProfile", params);
        }
    }

    /**
     * The flag goes as a primitive boolean.
     */
    @Override
    public void storeUserProfile(String userName, Properties userProps,
            boolean sendEvent) throws CCException {
        if (sccMBean != null) {
            final Object[] params = new Object[3];
            params[0] = userName;
            params[1] = userProps;
            params[2] = new BooleanParamMarker(sendEvent);
            invokeMBeanMethod(sccMBean, "storeUserProfile", params);
        }
    }

    /**
     * Returns 0 before logon or on a null reply.
     */
    @Override
    public int getNumberOfUsersLoggedInByUser(String userName)
            throws CCException {
        int numUsers = 0;

        if (ruleMBean != null) {
            Object[] params = new Object[1];
            params[0] = userName;
            Integer nUsers = (Integer) invokeMBeanMethod(ruleMBean,
                    "getNumberOfUsersLoggedInByUser", params);
            if (nUsers != null)
                numUsers = (int) nUsers;
        }
        return numUsers;
    }

    @Override
    public boolean getSaveRoamingProfile() {
        return saveRoamingProfile;
    }

    @Override
    public void setSaveRoamingProfile(boolean saveRoamingProfile) {
        this.saveRoamingProfile = saveRoamingProfile;
    }

    /**
     * False before logon. A null reply fails when it is unboxed, and the second catch turns that
     * into a CCException.
     */
    @Override
    public boolean isExtendedAuthAllowed() throws CCException {
        boolean ok = false;
        try {
            if (null != accessMBean) {
                ok = ((Boolean) invokeMBeanMethod(accessMBean,
                        "isExtendedAuthAllowed"));
            }
            return ok;
        } catch (CCException e) {
            logger.error(e);
            throw e;
        } catch (Exception e) {
            logger.error(e);
            throw CCException.create(e.getMessage());
        }
    }

    /**
     * After the create, the proxy's calendar list is replaced with a fresh fetch.
     */
    @Override
    public void createCalendar(CCCalendar calendar) throws CCException {
        assert (calendar != null);
        invokeMBeanMethod(calendarMBean, "createCalendar",
                calendar.getXMLString());
        CCOrderedList calendarList = cc.getCalendarsList();
        calendarList.replaceList(getCalendarsList());
    }

    @Override
    public void updateCalendar(CCCalendar calendar) throws CCException {
        assert (calendar != null);
        invokeMBeanMethod(calendarMBean, "updateCalendar",
                calendar.getXMLString());
    }

    @Override
    public void deleteCalendar(String calendarId) throws CCException {
        deleteCalendar(calendarId, false);
    }

    /**
     * The flag goes as a primitive boolean.
     */
    @Override
    public void deleteCalendar(String calendarId, boolean anyCalendar)
            throws CCException {
        assert (calendarId != null);
        invokeMBeanMethod(calendarMBean, "deleteCalendar", calendarId,
                anyCalendar);
    }

    /**
     * Any Collection reply is accepted and copied into an ArrayList when it is not one already.
     */
    @Override
    public ArrayList getCalendarsList() throws CCException {
        Object object = invokeMBeanMethod(calendarMBean, "getCalendars", " ");
        assert (object instanceof Collection);
        object = (object instanceof ArrayList) ? object : new ArrayList(
                (Collection) object);
        return CCOrderedList.createObjects("calendar", (ArrayList) object);
    }

    @Override
    public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException {
        // Fetched once and then reused; logoff does not clear it.
        if (null == ruleMatchKeyInfo) {
            ObjectName ruleService = (ObjectName) publisherObjectNames
                    .get("System:Name=RuleService,Type=Rule");
            ruleMatchKeyInfo = (RuleMatchKeyInfo) invokeMBeanMethod(
                    ruleService, "getRuleMatchKeyInfo");
        }
        return ruleMatchKeyInfo;
    }

    @Override
    public Properties getRuleValidationInfo() throws CCException {
        if (null == ruleValidationInfo) {
            ObjectName ruleService = (ObjectName) publisherObjectNames
                    .get("System:Name=RuleService,Type=Rule");
            // Returns null before logon, when the rule service is not registered.
            if (ruleService == null) {
                return null;
            }
            ruleValidationInfo = (Properties) invokeMBeanMethod(ruleService,
                    "getRuleValidationInfo");
        }
        return ruleValidationInfo;
    }

    /**
     * Sends a single-space string as the argument.
     */
    @Override
    public ArrayList getFireOnceMessageList() throws CCException {
        Object object = invokeMBeanMethod(slaMBean, "getDefaultFireOnceMessages", " ");
        assert (object instanceof ArrayList);
        logger.debug("Fireonce Messages :" + object);
        return CCOrderedList.createObjects("fireOnceMessage", (ArrayList) object);
    }

    @Override
    public ArrayList getJeopardyMessageList() throws CCException {
        Object object = invokeMBeanMethod(slaMBean, "getDefaultJeopardyMessages", " ");
        assert (object instanceof ArrayList);
        return CCOrderedList
                .createObjects("jeopardyMessage", (ArrayList) object);
    }

    /** ************** Message List Support ******************** */
    @Override
    public ArrayList getMessageListsList() throws CCException {
        // Sends an empty string as the argument, unlike the single space in the fire-once and
        // jeopardy calls.
        Object object = invokeMBeanMethod(slaMBean, "getMessageLists", "");
        assert (object instanceof ArrayList);
        return CCOrderedList
                .createObjects("messageList", (ArrayList) object);
    }

    /**
     * After the create, the proxy's message lists are refreshed; the method returns the list's own
     * name.
     */
    @Override
    public String createMessageList(CCMessageList messageList)
            throws CCException {
        assert (messageList != null);
        invokeMBeanMethod(slaMBean, "createMessageList",
                messageList.getXMLString());
        CCOrderedList groupsList = cc.getMessageListsList();
        groupsList.replaceList(getMessageListsList());
        return (messageList.getName());
    }

    @Override
    public void updateMessageList(CCMessageList messageList)
            throws CCException {
        assert (messageList != null);
        invokeMBeanMethod(slaMBean, "updateMessageList",
                messageList.getXMLString());
        CCOrderedList messageListsList = cc.getMessageListsList();
        messageListsList.replaceList(getMessageListsList());
    }

    @Override
    public void deleteMessageList(String messageListID)
            throws CCException {
        assert (messageListID != null);
        invokeMBeanMethod(slaMBean, "deleteMessageList",
                messageListID);
        CCOrderedList messageListsList = cc.getMessageListsList();
        messageListsList.replaceList(getMessageListsList());
    }

    /** ************* SLA Workflow SLC support ***************** */
    @Override
    public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
            throws CCException {
        // The XML is built by CCWorkflowSlcUtil rather than taken from getXMLString; the method
        // returns the group's name.
        assert (workflowSlcGroup != null);
        String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);
        invokeMBeanMethod(slaMBean, "createSLAWFGroup", xml);
        return (workflowSlcGroup.getName());
    }

    /**
     * A blank dvg is normalised to null and the call without a group is used; a null reply gives
     * an empty string.
     */
    @Override
    public String getSlcGroup(String id, String dvg) throws CCException {
        assert (id != null);
        Object o = null;

        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }

        if (dvg != null) {
            o = invokeMBeanMethod(slaMBean, "getSLAGroup", id, dvg);
        } else {
            o = invokeMBeanMethod(slaMBean, "getSLAGroup", id);
        }
        if (o != null)
            return o.toString();
        else
            return "";
    }

    /**
     * Delegates with the "any" flag false.
     */
    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg)
            throws CCException {
        deleteWorkflowSlcGroup(workflowSlcGroupID, dvg, false);
    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID)
            throws CCException {
        deleteWorkflowSlcGroup(workflowSlcGroupID, false);
    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg,
            boolean anyWorkFlowSlcGroup) throws CCException {
        assert (workflowSlcGroupID != null);
        // dvg is sent as given and must be non-null; the flag goes as a primitive boolean.
        invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID,
                dvg, anyWorkFlowSlcGroup);
    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID,
            boolean anyWorkFlowSlcGroup) throws CCException {
        assert (workflowSlcGroupID != null);
        invokeMBeanMethod(slaMBean, "deleteSLAWFGroup", workflowSlcGroupID,
                anyWorkFlowSlcGroup);
    }

    /**
     * A blank dvg picks the single-argument form; a CCException from parsing is rethrown, and any
     * other Throwable is wrapped in a new CCException.
     */
    @Override
    public ArrayList getWorkflowSlcGroupsList(String dvg) throws CCException {
        Object object = null;

        if (dvg != null && dvg.trim().equals("")) {
            dvg = null;
        }

        if (dvg != null) {
            object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", dvg, "");
        } else {
            object = invokeMBeanMethod(slaMBean, "getSLAWFGroups", "");
        }

        assert (object instanceof ArrayList);
        try {
            return CCOrderedList.createObjects("workflowSlcGroup", (ArrayList) object);
        } catch (CCException ex) {
            logger.error(ex);
            ex.printStackTrace();
            throw ex;
        } catch (Throwable t) {
            logger.error(t);
            t.printStackTrace();
            throw new CCException(t.getMessage());
        }
    }

    @Override
    public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
            throws CCException {
        assert (workflowSlcGroup != null);
        String xml = CCWorkflowSlcUtil.buildXML(workflowSlcGroup);
        invokeMBeanMethod(slaMBean, "updateSLAWFGroup", xml);
    }

    /**
     * Locale is a final class, so its runtime name is the java.util.Locale that the signature
     * needs.
     */
    @Override
    public Properties getEventMatchProperties(Locale locale) throws CCException {
        Properties result = (Properties) invokeMBeanMethod(slaMBean,
            "getEventMatchProperties", locale);
        return result;
    }

    @Override
    public Properties getFTPFieldsProperties() throws CCException {
        Properties result = (Properties) invokeMBeanMethod(sccMBean,
            "getFtpFields");
        return result;
    }

    /**
     * Returns a list holding at most one element, the whole CCPairConnection array; a reply that
     * is not a PairConnection[] gives an empty list.
     */
    @Override
    public Object getPairConnections() throws CCException {

        Object o = invokeMBeanMethod(discMBean, "getPairConnections");
        List list = new ArrayList();
        if (o instanceof PairConnection[]) {
            PairConnection[] pairConns = (PairConnection[]) o;
            CCPairConnection[] ccPairConns = new CCPairConnection[pairConns.length];
            for (int i = 0; i < pairConns.length; i++) {
                ccPairConns[i] = new CCPairConnection(pairConns[i]);
            }

            list.add(ccPairConns);
        }

        return list;
    }

    /** *************************Metadata Support *********************** */

    @Override
    public CCMetadataFieldMap getMetadataFieldMap() {
        // Returns null when the call fails, when the reply is null, or when it is not a String.
        CCMetadataFieldMap fieldMap = null;
        try {
            Object xml = invokeMBeanMethod(metadataRuleService, "getMetadataFieldMap");
            if (null == xml) {
                fieldMap = null;
            } else if (xml instanceof String) {
                fieldMap = (CCMetadataFieldMap) CCOrderedList.createObject(
                        "metadataFieldMap", (String) xml);
            }
        } catch (CCException ex) {
            logger.error("Error while retrieving metadata field map", ex);
        }
        return fieldMap;
    }

    /**
     * Returns null in the same cases as getMetadataFieldMap.
     */
    @Override
    public CCServerMetadataFieldMap getServerMetadataFieldMap() {
        CCServerMetadataFieldMap fieldMap = null;
        try {
            Object xml = invokeMBeanMethod(metadataRuleService, "getServerMetadataFieldMap");
            if (null == xml) {
                fieldMap = null;
            } else if (xml instanceof String) {
                fieldMap = (CCServerMetadataFieldMap) CCOrderedList.createObject(
                        "serverMetadataFieldMap", (String) xml);
            }
        } catch (CCException ex) {
            logger.error("Error while retrieving server metadata field map", ex);
        }
        return fieldMap;
    }

    @Override
    public void updateMetadataFieldMap(String xml) throws CCException {
        CCMetadataFieldMap fieldMap = null;
        try {
            // An invocation failure is logged and then rethrown to the caller.
            invokeMBeanMethod(metadataRuleService, "updateMetadataFieldMap", xml);
        } catch (CCException ex) {
            logger.error("Error while retrieving metadata field map", ex);
            throw ex;
        }
    }

    @Override
    public void updateServerMetadataFieldMap(String xml) throws CCException {
        CCServerMetadataFieldMap fieldMap = null;
        try {
            // As with updateMetadataFieldMap, a failure is logged and then rethrown to the
            // caller.
            invokeMBeanMethod(metadataRuleService, "updateServerMetadataFieldMap", xml);
        } catch (CCException ex) {
            logger.error("Error while updating server metadata field map", ex);
            throw ex;
        }
    }

    /**
     * The reply is asserted to be an ArrayList and turned into "metadataAction" objects.
     */
    @Override
    public ArrayList getMetadataActionsList() throws CCException {
        Object object = invokeMBeanMethod(metadataRuleService, "getActionList");
        assert (object instanceof ArrayList);
        ArrayList metadataActions = CCOrderedList.createObjects(
                "metadataAction", (ArrayList) object);

        return metadataActions;
    }

    /**
     * The remote reply is not used; an empty string is returned.
     */
    @Override
    public String createMetadataAction(CCMetadataAction metadataAction) throws CCException {
        String actionStr = metadataAction.getXMLString();
        logger.debug("Trying to meta data create action:\n" + actionStr);

        invokeMBeanMethod(metadataRuleService, "createAction", actionStr);
        return "";
    }

    @Override
    public void updateMetadataAction(CCMetadataAction metadataAction) throws CCException {
        String actionStr = metadataAction.getXMLString();
        logger.debug("Trying to update an meta data  action:\n" + actionStr);

        invokeMBeanMethod(metadataRuleService, "updateAction", actionStr);
    }

    @Override
    public void deleteMetadataAction(String metadataActionId)
            throws CCException {
        logger.debug("Trying to delete meta data action:" + metadataActionId);

        invokeMBeanMethod(metadataRuleService, "deleteAction", metadataActionId);
    }

    /**
     * Returns an empty string for a null reply.
     */
    public String getMetadataAction(String id) throws CCException {
        assert (id != null);
        Object o = invokeMBeanMethod(metadataRuleService, "getAction", id);
        if (o != null)
            return o.toString();
        else
            return "";
    }

    /**
     * Metadata rules are collected in a "rule" ordered list so the same priority sort as the
     * normal rules applies.
     */
    @Override
    public ArrayList getMetadataRulesList() throws CCException {
        Object object = invokeMBeanMethod(metadataRuleService, "getRuleList");
        assert (object instanceof ArrayList);
        CCOrderedList ccol = new CCOrderedList("rule");
        ccol.addAll(CCOrderedList.createObjects("metadataRule",
                (ArrayList) object));
        ccol.sortRuleByPriority();
        return ccol.getList();
    }

    /**
     * The remote reply is not used; an empty string is returned.
     */
    @Override
    public String createMetadataRule(CCMetadataRule metadataRule)
            throws CCException {
        String ruleStr = metadataRule.getXMLString();
        logger.debug("Trying to meta data create rule:\n" + ruleStr);

        invokeMBeanMethod(metadataRuleService, "createRule", ruleStr);
        return "";
    }

    @Override
    public void updateMetadataRule(CCMetadataRule metadataRule) throws CCException {
        String ruleStr = metadataRule.getXMLString();
        logger.debug("Trying to update an meta data  rule:\n" + ruleStr);

        invokeMBeanMethod(metadataRuleService, "updateRule", ruleStr);
    }

    @Override
    public void deleteMetadataRule(String metadataRuleId) throws CCException {
        logger.debug("Trying to delete meta data rule:" + metadataRuleId);

        invokeMBeanMethod(metadataRuleService, "deleteRule", metadataRuleId);
    }

    public String getMetadataRule(String id) throws CCException {
        assert (id != null);
        Object o = invokeMBeanMethod(metadataRuleService, "getRule", id);
        if (o != null)
            return o.toString();
        else
            return "";
    }

    @Override
    public void moveMetadataRuleUp(String ruleId) throws CCException {
        logger.debug("Trying to moveup META DATA rule:\n" + ruleId);

        invokeMBeanMethod(metadataRuleService, "moveUp", ruleId);
    }

    @Override
    public void moveMetadataRuleDown(String ruleId) throws CCException {
        logger.debug("Trying to movedown  META DATA  rule:\n" + ruleId);

        invokeMBeanMethod(metadataRuleService, "moveDown", ruleId);
    }

    /**
     * num goes as a primitive int.
     */
    @Override
    public void moveMetadataRuleUp(String ruleId, int num) throws CCException {
        logger.debug("Trying to moveup META DATA rule:\n" + ruleId + " " + num + " positions.");

        invokeMBeanMethod(metadataRuleService, "moveUp", ruleId, num);
    }

    @Override
    public void moveMetadataRuleDown(String ruleId, int num) throws CCException {
        logger.debug("Trying to movedown META DATA rule:\n" + ruleId + " " + num + " positions.");

        invokeMBeanMethod(metadataRuleService, "moveDown", ruleId, num);
    }

    /**
     * The reply is logged but not returned.
     */
    @Override
    public void updateLicenseService(String xml) throws CCException {
        Object o = null;
        logger.debug("Trying to update license service");
        o = invokeMBeanMethod(licenseMBean, "updateService", xml);
        if (o != null) {
            logger.debug("Setting saved " + o.toString());
        }
    }

    //Reads the license service configuration from the SCC agent
    public CCService getLicenseService() throws CCException {
        // A null reply leaves an empty string to parse; a parse failure is logged and null is
        // returned.
        String licenseStr = "";

        Object o =
            invokeMBeanMethod(sccMBean, "getServiceConfiguration",
                              "System:Name=LicenseService,Type=LicenseManagement");

        if (o != null) {
            licenseStr = o.toString();
        }

        CCService licenseService = null;

        try {
            HashMap attribs = XMLProcessor.process(licenseStr);

            attribs = XMLProcessor.removePrefix("service", attribs);
            licenseService = new CCService(attribs);
        } catch (CCException ex) {
            logger.error(ex);
        }

        return licenseService;
    }

    /**
     * Returns 0 unless the reply is an Integer.
     */
    public int getVersionsOfLicensesToKeep() throws CCException {
        int licenseServiceHistory = 0;
        Object o = invokeMBeanMethod(licenseMBean, "getVersionsOfLicensesToKeep");
        if (o instanceof Integer)
            licenseServiceHistory = ((Integer)o).intValue();

        return licenseServiceHistory;
    }

    /**
     * The array goes straight to the main invokeMBeanMethod, so both entries keep their runtime
     * class names and neither may be null.
     */
    public com.obbenor.scc.agent.services.node.license.ServerLicense
        putLicense(String id,
                   com.obbenor.scc.agent.services.node.license.ServerLicense license) throws CCException {
        Object[] objs = { id, license };
        Object o =
            invokeMBeanMethod(licenseMBean, "putLicense", objs);
        return (com.obbenor.scc.agent.services.node.license.ServerLicense)o;
    }

    /**
     * The reply is cast to String[] without a check.
     */
    public String[] getLicenseList() throws CCException {
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicenseList");
        return (String[])o;
    }

    /**
     * The license id goes as the single argument and the reply is cast to License[].
     */
    public License[] getLicenses(String licenseId) throws CCException {
        Object[] objs = { licenseId };
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicenses", objs);
        return (License[])o;
    }

    public License[] getLicenses() throws CCException {
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicenses");
        return (License[])o;
    }

    /**
     * Both the id and the date must be non-null, since their classes form the signature.
     */
    public License getLicense(String licenseId, Date date) throws CCException {
        Object[] objs = { licenseId, date };
        Object o =
            invokeMBeanMethod(licenseMBean, "getLicense", objs);
        return (License)o;
    }

    /**
     * A null reply gives 0.
     */
    public int getLicensesVersions(String licenseId) throws CCException {
        Object[] objs = { licenseId };
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "getLicensesVersions",
                                       objs);
        return o != null ? o.intValue() : 0;
    }

    public void initatePush() throws CCException {
        invokeMBeanMethod(licenseMBean, "initatePush");
    }

    public void removeLicense(String id, String version) throws CCException {
        Object[] objs = { id, version };
        invokeMBeanMethod(licenseMBean, "removeLicense", objs);
    }

    /**
     * A null reply gives 0; getNumberToDo follows the same rule.
     */
    public int getNumberDone() throws CCException {
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "getNumberDone");
        return o != null ? o.intValue() : 0;
    }

    public int getNumberToDo() throws CCException {
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "getNumberToDo");
        return o != null ? o.intValue() : 0;
    }

    /**
     * The remote reply is cast to Integer and discarded.
     */
    public void cancelPush() throws CCException {
        Integer o =
            (Integer)invokeMBeanMethod(licenseMBean, "cancelWorkInProgress");
    }

    public Object isPushInProgress() throws CCException {
        return invokeMBeanMethod(licenseMBean, "isWorkInProgress");
    }

    /**
     * Each license is cast to ServerLicense and wrapped in a CCServerLicense, keeping the server's
     * order.
     */
    public List getServerLicenseList() throws CCException {
        List list = new ArrayList();
        License[] licenses = getLicenses();

        for (int i = 0; i < licenses.length; i++) {
            list.add(new CCServerLicense((com.obbenor.scc.agent.services.node.license.ServerLicense)licenses[i]));
        }

        return list;
    }

    public String[] getServersWithLicenseReference(String licenseId) throws CCException {
        Object[] objs = { licenseId };
        return (String[])invokeMBeanMethod(licenseMBean,
                                           "getServersWithLicenseReference",
                                           objs);
    }

    public Properties getSubstitutionVariables() throws CCException {
        return (Properties)invokeMBeanMethod(ruleMBean,
                                             "getSubstitutionVariables");
    }

    /**
     * Eight String arguments in fixed order; each is logged only after hidePassword has processed
     * it.
     */
    public void sendEmail(String smtp, String smtpPort, String user,
                          String password, String to, String from,
                          String subject, String message) throws CCException {
        Object[] objs =
        { smtp, smtpPort, user, password, to, from, subject, message };
        invokeMBeanMethod(sccMBean, "sendEmail", objs);
    }

    /**
     * Falls back to 100 when the reply is null or the call fails.
     */
    public int getMaxCompletedProcess() {
        try {
            Integer compInt =
                (Integer)invokeMBeanMethod(sccMBean, "getMaxCompletedProcess");
            if (compInt == null)
                return 100;
            return compInt.intValue();
        } catch (CCException ex) {
            return 100;
        }
    }

    /**
     * Falls back to 40000, the same default as the maxEvents field.
     */
    public int getMaxEvents() {
        try {
            Integer eventInt = (Integer)invokeMBeanMethod(sccMBean, "getMaxEvents");
            if (eventInt == null)
                return 40000;
            return eventInt.intValue();
        } catch (CCException ex) {
            return 40000;
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getListeners() {
        return listeners;
    }


    public String getHostName() {
        return host;
    }

    public String getIPAddress() {
        return ip;
    }

    public void setHostName(String host) {
        this.host = host;
    }

    public void setIPAddress(String ip) {
        this.ip = ip;
    }

    /**
     * count goes as a primitive int.
     */
    public void setMaxAlerts(int count) throws CCException {
        invokeMBeanMethod(sccMBean, "setMaxAlerts", count);
    }

    public void setSimultaneousTasks(int numPollers) throws CCException {
        invokeMBeanMethod(sccMBean, "setSimultaneousTasks", numPollers);
    }

    /**
     * Returns 0 when the reply is null.
     */
    public int getSimultaneousTasks() throws CCException {
        Integer simTasks =
            (Integer)invokeMBeanMethod(sccMBean, "getSimultaneousTasks");
        if (simTasks != null)
            return simTasks.intValue();
        return 0;
    }

    /**
     * A blank dvg gives the one-argument form; the event id goes as a primitive long through the
     * long overloads.
     */
    public ArrayList getAlertComments(long eventId,
                                      String dvg) throws CCException {
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg == null)
            return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments",
                                                eventId);
        return (ArrayList)invokeMBeanMethod(ruleMBean, "getAlertComments",
                                            eventId, dvg);
    }

    /**
     * The form without a group calls addAlertComment with (long, text); the form with a group
     * calls the operation named addAlertCommentXXX with (long, dvg, text).
     */
    public void addAlertComment(long eventId, String text,
                                String dvg) throws CCException {
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg == null)
            invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text);
        else
            invokeMBeanMethod(ruleMBean, "addAlertCommentXXX", eventId, dvg,
                              text);
    }

    /**
     * Both forms reach addAlertComment; the one with a group sends the dvg before the text and
     * user id.
     */
    public void addAlertComment(long eventId, String text, String userId,
                                String dvg) throws CCException {
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        if (dvg == null)
            invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text,
                              userId);
        else
            invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, dvg,
                              text, userId);
    }


    public String getSccAgentName() throws CCException {
        return (String)invokeMBeanMethod(sccMBean, "getName");
    }

    /**
     * Returns 0 when the reply is null; getMaxDeletedAlerts follows the same rule.
     */
    public int getMaxOpenAlerts() throws CCException {
        Integer size = (Integer)invokeMBeanMethod(ruleMBean, "getMaxOpenAlerts");
        if (size != null)
            return size.intValue();
        else
            return 0;
    }

    public int getMaxDeletedAlerts() throws CCException {
        Integer size =
            (Integer)invokeMBeanMethod(ruleMBean, "getMaxDeletedAlerts");
        if (size != null)
            return size.intValue();
        else
            return 0;
    }

    /**
     * Returns null for an unregistered node or a reply that is not a Map.
     */
    public Map getAdapterStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteAdapterStatus =
            invokeMBeanMethod(nodeService, "getAdapterStatus");
        if (remoteAdapterStatus instanceof Map)
            return (Map)remoteAdapterStatus;

        return null;
    }

    /**
     * The adapter name is the single argument; non-Map replies give null.
     */
    public Map getAdapterStatus(CCNode node,
                                String adapterName) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteAdapterStatus =
            invokeMBeanMethod(nodeService, "getAdapterStatus", adapterName);
        if (remoteAdapterStatus instanceof Map)
            return (Map)remoteAdapterStatus;

        return null;
    }

    /**
     * The service name is the single argument; non-Map replies give null.
     */
    public Map getAdapterConfiguration(CCNode node,
                                       String serviceName) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteAdapterStatus =
            invokeMBeanMethod(nodeService, "getAdapterConfiguration",
                              serviceName);
        if (remoteAdapterStatus instanceof Map)
            return (Map)remoteAdapterStatus;

        return null;
    }

    /**
     * The engine's reply is cast to Map without a check.
     */
    public Map getGISConf() throws CCException {
        return (Map)invokeMBeanMethod(sccMBean, "getAdapterTypeInfo");
    }

    /**
     * Returns null for an unregistered node or a reply that is not a Map.
     */
    public Map getPerimeterServiceStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remotePermServiceStatus =
            invokeMBeanMethod(nodeService, "getPerimeterServersMap");
        if (remotePermServiceStatus instanceof Map)
            return (Map)remotePermServiceStatus;

        return null;
    }

    /**
     * Returns the cached list from the node service, or null for an unregistered node.
     */
    public Object getGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object busprocs =
            invokeMBeanMethod(nodeService, "getBpListNames");
        return busprocs;
    }

    /**
     * Asks the node service to fetch the list from the server again, not from its cache.
     */
    public Object refreshGISBusProcesses(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object busprocs =
            invokeMBeanMethod(nodeService, "getBpListNamesFromServer");
        return busprocs;
    }

    /**
     * Returns the raw reply, or null for an unregistered node.
     */
    public Object getBpListLastRefreshDate(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object d =
            invokeMBeanMethod(nodeService, "getBpListLastRefreshDate");
        return d;
    }

    public Object getBpExclusionList(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object busprocs =
            invokeMBeanMethod(nodeService, "getBpExclusionList");
        return busprocs;
    }


    /**
     * Returns null for an unregistered node or a reply that is not a Map.
     */
    public Map getDaemonStatus(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object remoteDaemonStatus =
            invokeMBeanMethod(nodeService, "getCEDaemonStatusMap");
        if (remoteDaemonStatus instanceof Map)
            return (Map)remoteDaemonStatus;

        return null;
    }

    /**
     * The Map reply is returned under the declared String-to-String type without a check.
     */
    public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
        assert node != null;
        ObjectName nodeService =
            (ObjectName)nodeObjectNamesMap.get(node.getKey());

        if (nodeService == null) //not registered
            return null;

        Object listNodeStatusMap =
            invokeMBeanMethod(nodeService, "getListNodeStatusMap");
        if (listNodeStatusMap instanceof Map)
            return (Map)listNodeStatusMap;

        return null;
    }


    /**
     * False before logon; the reply is cast to Boolean and unboxed.
     */
    public boolean isFilesBasedLicense() throws CCException {
        boolean filesBasedLicense = false;
        if (sccMBean != null)
            filesBasedLicense =
                ((Boolean)invokeMBeanMethod(sccMBean, "isFilesBasedLicense")).booleanValue();

        return filesBasedLicense;
    }

    /**
     * False before logon.
     */
    public boolean isEngineInitialized() throws CCException {
        boolean inited = false;
        if (sccMBean != null)
            inited =
                ((Boolean)invokeMBeanMethod(sccMBean, "isStarted")).booleanValue();

        return inited;
    }

    /**
     * Once the engine reports true, the shared static flag keeps later calls local.
     */
    public boolean isAllNodeServicesStarted() throws CCException {
        if (allNodeServicesStarted)
            return true;

        boolean started = false;
        if (sccMBean != null)
            started =
                ((Boolean)invokeMBeanMethod(sccMBean,
                                            "isAllNodeServicesStarted")).booleanValue();

        allNodeServicesStarted = started;
        return started;
    }

    /**
     * The reply is cast to String.
     */
    public String getEngineMemory() throws CCException {
        return (String)invokeMBeanMethod(sccMBean, "getMemory");
    }


    /**
     * False before logon; the three scheduler checks below follow the same pattern on
     * schedulerMBean.
     */
    public boolean isStagingDbEnabled() throws CCException {
        boolean stagingDbEnabled = false;
        if (sccMBean != null)
            stagingDbEnabled =
                ((Boolean)invokeMBeanMethod(sccMBean, "isStagingDbEnabled")).booleanValue();

        return stagingDbEnabled;
    }

    public boolean isProductionPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null)
            purgeJobRunning =
                ((Boolean)invokeMBeanMethod(schedulerMBean, "isProductionPurgeJobRunning")).booleanValue();

        return purgeJobRunning;
    }

    public boolean isProductionPartitioned() throws CCException {
        boolean productionPartitioned = false;
        if (schedulerMBean != null)
            productionPartitioned =
                ((Boolean)invokeMBeanMethod(schedulerMBean, "isProductionPartitioned")).booleanValue();

        return productionPartitioned;
    }

    public boolean isStagingPurgeJobRunning() throws CCException {
        boolean purgeJobRunning = false;
        if (schedulerMBean != null)
            purgeJobRunning =
                ((Boolean)invokeMBeanMethod(schedulerMBean, "isStagingPurgeJobRunning")).booleanValue();
        return purgeJobRunning;
    }


    public void incrementWebClientCount(String loginId, String clientId,
                                        UserConnInfo userConnInfo) throws CCException {
    }


    public void decrementWebClientCount(String clientId) throws CCException {
    }

    public void validateClientCount() throws CCException {
    }


    /**
     * Does nothing before logon.
     */
    public void validateLicenseKey(String key) throws CCException {
        if (sccMBean != null)
            invokeMBeanMethod(sccMBean, "validateLicenseKey", key);
    }


    /**
     * Runs a query through the JDBC service and returns the result as CSV;
     * returns the query itself on error.
     */
    public String query2csv(String query) {
        ObjectName jdbcMBean;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return query;
        }
        try {
            // Only the query is sent; a failure or a null reply returns the query string
            // unchanged.
            Object b =
                invokeMBeanMethod(jdbcMBean, "query2csv", new Object[] { query });
            return b.toString();
        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting CSV.", ex);
            return query;
        }
    }

    /**
     * The reply is cast to HashMap without a check.
     */
    public HashMap getCCTimeZonesMap() throws CCException {
        HashMap o = (HashMap)invokeMBeanMethod(sccMBean, "getCCTimeZones");
        return o;
    }


    /**
     * Asks the SLA service to log its monitor table; nothing is returned.
     */
    public void logSLCMonitorsTable() throws CCException {
        invokeMBeanMethod(slaMBean, "logSlcMonitorTable");
    }

    /**
     * The flag goes as a primitive boolean, and the reply is cast to HashMap.
     */
    @Override
    public Map getPurgeStatisticsMap(boolean useProdStats) throws CCException {
        return (HashMap)invokeMBeanMethod(schedulerMBean,
                                          "getPurgeStatisticsMap",
                                          new Object[] { new BooleanParamMarker(useProdStats) });
    }

    @Override
    public Map getDatabaseStatistics(boolean useProdDb) throws CCException {
        return (HashMap)invokeMBeanMethod(sccMBean,
                                          "getDatabaseStatistics",
                                          new Object[] { new BooleanParamMarker(useProdDb) });
    }

    /**
     * A blank dvg picks the no-argument form; a reply that is not a Boolean gives false.
     */
    public boolean areMoreAlerts(String dvg) throws CCException {
        if (dvg != null && dvg.trim().equals(""))
            dvg = null;

        Object o = null;
        if (dvg == null)
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts");
        else
            o = invokeMBeanMethod(ruleMBean, "areMoreAlerts", dvg);

        if (o instanceof Boolean)
            return ((Boolean)o).booleanValue();

        return false;
    }


    /**
     * The object type goes as a primitive int, and the reply is cast to the generic list without a
     * check.
     */
    @Override
    public List<ConfigObject> getConfigObjects(String serverID,
                                               int objectType) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getConfigObjects",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        // Return the value
        return (List<ConfigObject>)o;
    }

    /**
     * The object type goes as a primitive int.
     */
    @Override
    public JobID synch(String serverID, int objectType) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "synch",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        // Return the value
        return (JobID)o;
    }

    /**
     * Same argument rules as synch, returning the Version for that server and type.
     */
    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(String serverID,
                              int objectType) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                              new Object[] { serverID, new IntParamMarker(objectType) });


        // Return the value
        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }

    /**
     * The VersionID keeps its runtime class name in the signature.
     */
    @Override
    public com.obbenor.scc.common.nodeconfig.Version getVersion(VersionID versionID) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersion",
                              new Object[] { versionID });

        // Return the value
        return (com.obbenor.scc.common.nodeconfig.Version)o;
    }

    /**
     * The reply is cast to List<VersionID> without a check.
     */
    @Override
    public List<VersionID> getVersions(String serverID,
                                       int objectType) throws CCException {
        // Call the method on the remote bean
        Object o =
            invokeMBeanMethod(nodeConfigService, "getVersions",
                              new Object[] { serverID, new IntParamMarker(objectType) });

        // Return the value
        return (List<VersionID>)o;
    }

    /**
     * Explicit class names declare the server list as java.util.List whatever its runtime class,
     * and type and replace as primitives.
     */
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject,
                        int type, boolean replace) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObject,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace) },
                                            new String[] { List.class.getName(),
                                                           ConfigObject.class.getName(), int.class.getName(),
                                                           boolean.class.getName() });

        // Return the value
        return (JobID)o;
    }

    /**
     * A null date is allowed here, since the signature comes from the class-name array.
     */
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject,
                        int type, boolean replace,
                        Date when) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObject,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace),
                                                           when },
                                            new String[] { List.class.getName(),
                                                           ConfigObject.class.getName(), int.class.getName(),
                                                           boolean.class.getName(), Date.class.getName() });

        // Return the value
        return (JobID)o;
    }

    /**
     * The config objects are declared as java.util.List, which tells this form apart from the
     * single ConfigObject one.
     */
    @Override
    public JobID create(List<String> serverIDs,
                        List<ConfigObject> configObjects, int type,
                        boolean replace, Date when) throws CCException {

        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObjects,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace),
                                                           when },
                                            new String[] { List.class.getName(),
                                                           List.class.getName(), int.class.getName(),
                                                           boolean.class.getName(), Date.class.getName() });

        // Return the value
        return (JobID)o;
    }

    /**
     * Job name and description go as two trailing Strings.
     */
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject,
                        int type, boolean replace, Date when, String jobName,
                        String jobDescription) throws CCException {


        // Call the method on the remote bean
        Object o =
            invokeMBeanMethodWithClassNames(nodeConfigService, "create",
                                            new Object[] { serverIDs, configObject,
                                                           new IntParamMarker(type),
                                                           new BooleanParamMarker(replace),
                                                           when, jobName, jobDescription },
                                            new String[] { List.class.getName(),
                                                           ConfigObject.class.getName(), int.class.getName(),
                                                           boolean.class.getName(), Date.class.getName(),
                                                           String.class.getName(), String.class.getName() });


        // Return the value
        return (JobID)o;
    }

	/**
	 * Creates the configuration objects specified in the list of
	 * configObjects through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param configObjects
	 *            A list of ConfigObjects that need to be created.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @param executeOn
	 *            the execution time of the job.
	 * @param jobName
	 *            the name of the job.
	 * @param jobDescription
	 *            the description of the job.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int errDisposition, boolean hold,
			Date executeOn, String jobName, String jobDescription) throws CCException {
		
		// The first two arguments are both declared as java.util.List, as in the earlier
		// list-based create.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] { serverIDs, configObjects,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn, jobName, jobDescription },
				new String[] { List.class.getName(), List.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID)o;
	}

	/**
	 * Updates the given configuration object through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param configObject
	 *            TheConfigObject that need to be updated.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject, int errDisposition, boolean hold)
			throws CCException {
		
		// Declared as (List, ConfigObject, int, boolean).
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObject, new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * Updates the configuration objects specified in the list of
	 * configObjects through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param configObjects
	 *            A list of ConfigObjects that need to be updated.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int errDisposition, boolean hold)
			throws CCException {
		
		// Declared as (List, List, int, boolean); the second List separates it from the
		// single-object update.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObjects, new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * This is the same as the previous method, except that an execution time
	 * is passed along.
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject, int errDisposition, boolean hold,
			Date executeOn) throws CCException {

		// The date is added as java.util.Date and may be null.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObject, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn },
				new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName() });
		return (JobID)o;
	}

	/**
	 * This is the same as the previous method, except that the name and
	 * description of the job are passed along.
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject, int errDisposition, boolean hold,
			Date executeOn, String jobName, String jobDescription) throws CCException {
		// Job name and description go as two trailing Strings.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObject, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn, jobName,
				jobDescription }, new String[] { List.class.getName(), ConfigObject.class.getName(),
				int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(),
				String.class.getName() });
		return (JobID)o;
	}

	/**
	 * Updates the configuration objects in the list with an execution time.
	 */
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int errDisposition, boolean hold,
			Date executeOn) throws CCException {
		
		// Declared as (List, List, int, boolean, Date).
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverIDs,
				configObjects, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn },
				new String[] { List.class.getName(), List.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName() });
		return (JobID)o;
	}

	/**
	 * Deletes configuration objects specified by the objectids of the given
	 * objectType through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param objectType
	 *            the type of the objects that need to be deleted.
	 * @param objectids
	 *            A list of configobjectids of type objectType that have to be
	 *            deleted.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectids, int errDisposition, boolean hold)
			throws CCException {

		// Object type and error disposition both go as primitive ints, around the id list.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverIDs,
				new IntParamMarker(objectType), objectids, new IntParamMarker(errDisposition),
				new BooleanParamMarker(hold) }, new String[] { List.class.getName(), int.class.getName(),
				List.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * This method deletes the specified objects in the list at the time
	 * specified in the date object.
	 */
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectids, int errDisposition,
			boolean hold, Date executeOn) throws CCException {
		// The date goes as java.util.Date after the hold flag.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverIDs,
				new IntParamMarker(objectType), objectids, new IntParamMarker(errDisposition),
				new BooleanParamMarker(hold), executeOn }, new String[] { List.class.getName(),
				int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(),
				Date.class.getName() });
		return (JobID)o;
	}

	/**
	 * This method deletes the specified objects in the list at the time
	 * specified in the date object, with the given job name and description.
	 */
	public JobID delete(List<String> serverIDs, int objectType, List<String> objectids, int errDisposition,
			boolean hold, Date executeOn, String jobName, String jobDescription) throws CCException {
		
		// Job name and description follow the date as Strings.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverIDs,
				new IntParamMarker(objectType), objectids, new IntParamMarker(errDisposition),
				new BooleanParamMarker(hold), executeOn, jobName, jobDescription }, new String[] {
				List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
				boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID)o;
	}

	/**
	 * Copies parms of the given ConfigObject to the objects specified by the
	 * objectIDs in the list through the node config service.
	 * 
	 * @param serverIDs
	 *            A list of serverID strings that ConfigObjects need to be
	 *            applied to.
	 * @param objectIDs
	 *            A list of objectIds.
	 * @param configobj
	 *            A object with the items, which needs to be updated in the
	 *            objectIds present in the list.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configobj,
			int errDisposition, boolean hold) throws CCException {

		// Declared as (List, List, ConfigObject, int, boolean).
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { serverIDs,
				objectIDs, configobj, new IntParamMarker(errDisposition), new BooleanParamMarker(hold) },
				new String[] { List.class.getName(), List.class.getName(), ConfigObject.class.getName(),
				int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * This method copies changes to execute at the time specified in the Date
	 * object
	 */
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configobj,
			int errDisposition, boolean hold, Date executeOn, String jobname, String jobdescription)
			throws CCException {
		
		// The date, job name and description follow the hold flag.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { serverIDs,
				objectIDs, configobj, new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn,
				jobname, jobdescription }, new String[] { List.class.getName(), List.class.getName(),
				ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(),
				String.class.getName(), String.class.getName() });
		return (JobID)o;
	}

	/**
	 * The map is declared as java.util.Map, not HashMap.
	 */
	public JobID copyObjectParms(HashMap updateMap, int errDisposition, boolean hold, Date executeOn, String jobname,
			String jobdescription) throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { updateMap,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold), executeOn, jobname,
				jobdescription }, new String[] { Map.class.getName(), int.class.getName(), boolean.class.getName(),
				Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID)o;
	}

	/**
	 * Declared as (Map, int, boolean).
	 */
	public JobID copyObjectParms(HashMap updateMap, int errDisposition, boolean hold) throws CCException {
		
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "copyObjectParms", new Object[] { updateMap,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				Map.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * Returns the last synch time for the given server and object type.
	 */
	public Date getLastSynch(String nodeName, int type) throws CCException {
		
		// The node name and type go with an explicit (String, int) signature, and the reply is
		// cast to Date.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "getLastSynch", new Object[] { nodeName,
				new IntParamMarker(type) }, new String[] { String.class.getName(), int.class.getName() });
		return (Date)o;
	}

	/**
	 * The VersionID is declared explicitly.
	 */
	public void deleteVersion(VersionID versionId) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersion", new Object[] { versionId },
				new String[] { VersionID.class.getName() });
	}

	/**
	 * The id list is declared as java.util.List.
	 */
	public void deleteVersions(List<VersionID> versionIds) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "deleteVersions", new Object[] { versionIds },
				new String[] { List.class.getName() });
	}

	/**
	 * Makes the version specified in VersionID the current version through the
	 * node config service.
	 * 
	 * @param vid
	 *            A versionID of configobject that has to be made a current
	 *            version of the object.
	 * @param errDisposition
	 *            the error disposition of the job.
	 * @param hold
	 *            true if the job should be held.
	 * @return A jobID for the submitted job.
	 * @throws CCException
	 *             if the job could not be submitted for any reason.
	 */
	public JobID makeVersionCurrent(VersionID vid, int errDisposition, boolean hold) throws CCException {
		
		// Declared as (VersionID, int, boolean).
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "makeVersionCurrent", new Object[] { vid,
				new IntParamMarker(errDisposition), new BooleanParamMarker(hold) }, new String[] {
				VersionID.class.getName(), int.class.getName(), boolean.class.getName() });
		return (JobID)o;
	}

	/**
	 * Wraps each Job in a CCJob; a reply that is not a List gives an empty list.
	 */
	public List getCompletedJobs() throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getCompletedJobs");
		ArrayList ccjobs = new ArrayList();
		if (o instanceof List) {
			List jobs = (List) o;
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				Job job = (Job) iter.next();
				CCJob ccJob = new CCJob(job);
				ccjobs.add(ccJob);
			}
		}
		return ccjobs;
	}

	/**
	 * Same wrapping as getCompletedJobs, for queued jobs.
	 */
	public List getQueuedJobs() throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getQueuedJobs");
		ArrayList ccjobs = new ArrayList();
		if (o instanceof List) {
			List jobs = (List) o;
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				Job job = (Job) iter.next();
				CCJob ccJob = new CCJob(job);
				ccjobs.add(ccJob);
			}
		}
		return ccjobs;
	}

	/**
	 * Each result string is parsed as a "jobOperation" object with prefix "event", and only
	 * entries with a non-empty nodeId are kept.
	 */
	public List getJobResults(JobID jobId) throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getJobResults", jobId);
		ArrayList results = new ArrayList();
		if (o instanceof List) {
			List jobs = (List) o;
			Iterator iter = jobs.iterator();
			while (iter.hasNext()) {
				String result = (String) iter.next();
				CCObject jobOper = CCOrderedList.createObject("jobOperation", result, "event");
				String nodeId = jobOper.getAttribute("nodeId");
				if (nodeId != null && nodeId.length() > 0) {
					results.add(jobOper);
				}
			}
		}
		return results;
	}

	/**
	 * Returns null unless the reply is a Job.
	 */
	public CCJob getJob(JobID jobId) throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getJob", jobId);
		if (o instanceof Job) {
			CCJob job = new CCJob((Job) o);
			return job;
		}
		return null;
	}

	/**
	 * The JobID keeps its runtime class name in the signature.
	 */
	public void cancelJob(JobID jobId) throws CCException {
		invokeMBeanMethod(nodeConfigService, "cancelJob", jobId);
	}

	public void releaseJob(JobID jobId) throws CCException {
		invokeMBeanMethod(nodeConfigService, "releaseJob", jobId);
	}

	/**
	 * The Job is declared explicitly, while holdJob below uses the runtime class name.
	 */
	public void updateJob(Job job) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "updateJob", new Object[] { job },
				new String[] { Job.class.getName() });
	}

	public void holdJob(Job job) throws CCException {
		invokeMBeanMethod(nodeConfigService, "holdJob", job);
	}

	/**
	 * The ConfigObject is declared explicitly.
	 */
	public void createTemplate(ConfigObject configObject) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "createTemplate", new Object[] { configObject },
				new String[] { ConfigObject.class.getName() });
	}

	/**
	 * The IntParamMarker passes through the Object overload and is still unwrapped to a primitive
	 * int.
	 */
	public void deleteTemplate(String objectID, int type) throws CCException {
		invokeMBeanMethod(nodeConfigService, "deleteTemplate", objectID, new IntParamMarker(type));
	}

	public void updateTemplate(ConfigObject configObject) throws CCException {
		invokeMBeanMethodWithClassNames(nodeConfigService, "updateTemplate", new Object[] { configObject },
				new String[] { ConfigObject.class.getName() });
	}

	/**
	 * Requests templates of type 2 and wraps each in a CCNetmapCommPath marked with "_isTemplate"
	 * set to "true"; a null reply gives an empty list.
	 */
	public List getNetmapCommPathTemplateList() throws CCException {

		ArrayList list = new ArrayList();

		List commPathList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(2) });
		if (commPathList == null)
			commPathList = new ArrayList();

		for (int i = 0; i < commPathList.size(); i++) {
			ConfigObject configObject = (ConfigObject) commPathList.get(i);
			CCObject object = new CCNetmapCommPath(null, configObject);

			object.setAttribute("_isTemplate", "true");
			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCNetmapCommPath for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	/**
	 * Requests templates of type 1 and wraps each in a CCNetmapMode marked as a template.
	 */
	public List getNetmapModeTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List netmapModeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(1) });
		if (netmapModeList == null) {
			netmapModeList = new ArrayList();
		}
		for (int i = 0; i < netmapModeList.size(); i++) {
			ConfigObject configObject = (ConfigObject) netmapModeList.get(i);
			CCObject object = new CCNetmapMode(null, configObject);

			object.setAttribute("_isTemplate", "true");
			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCNetmapMode for ConfigObject "
						+ configObject.toString());
		}

		return list;

	}

	/**
	 * Requests templates of type 0 and wraps each in a CCNetmapNode marked as a template.
	 */
	public List getNetmapNodeTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List netmapNodeList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(0) });
		if (netmapNodeList == null)
			netmapNodeList = new ArrayList();

		for (int i = 0; i < netmapNodeList.size(); i++) {
			ConfigObject configObject = (ConfigObject) netmapNodeList.get(i);
			CCObject object = new CCNetmapNode(null, configObject);

			object.setAttribute("_isTemplate", "true");

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCNetmapNode for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	/**
	 * Requests templates of type 3 and wraps each in a CCInitParms marked as a template.
	 */
	public List getInitParmTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List initParmsList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(3) });
		if (initParmsList == null)
			initParmsList = new ArrayList();

		for (int i = 0; i < initParmsList.size(); i++) {
			ConfigObject configObject = (ConfigObject) initParmsList.get(i);
			CCObject object = new CCInitParms(null, configObject);

			object.setAttribute("_isTemplate", "true");
			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCInitParms Templates " + configObject.toString());
		}
		return list;

	}

	/**
	 * Requests templates of type 5; each CCUserProxies is marked as a template and has setupOsType
	 * called on it.
	 */
	public List getUserProxyTemplateList() throws CCException {

		ArrayList list = new ArrayList();

		List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(5) });
		if (userProxyList == null)
			userProxyList = new ArrayList();

		for (int i = 0; i < userProxyList.size(); i++) {
			ConfigObject configObject = (ConfigObject) userProxyList.get(i);
			CCUserProxies object = new CCUserProxies(null, configObject);

			object.setAttribute("_isTemplate", "true");
			object.setupOsType();

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	/**
	 * Requests templates of type 4; each CCNodeAuth is marked as a template and has setupOsType
	 * called on it.
	 */
	public List getFunctionalAuthTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List userProxyList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(4) });
		if (userProxyList == null)
			userProxyList = new ArrayList();

		for (int i = 0; i < userProxyList.size(); i++) {
			ConfigObject configObject = (ConfigObject) userProxyList.get(i);
			CCNodeAuth object = new CCNodeAuth(null, configObject);

			object.setAttribute("_isTemplate", "true");
			object.setupOsType();

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject "
						+ configObject.toString());
		}
		return list;

	}

	/**
	 * Requests templates of type 10 and wraps each in a CCSecurePlusNode marked as a template.
	 */
	public List getSecurePlusNodeTemplateList() throws CCException {
		ArrayList list = new ArrayList();

		List securePlusNodeTemplateList = (List) invokeMBeanMethod(nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(10) } );

		if (securePlusNodeTemplateList == null)
			securePlusNodeTemplateList = new ArrayList();

		for (int i = 0; i < securePlusNodeTemplateList.size(); i++) {
			ConfigObject configObject = (ConfigObject) securePlusNodeTemplateList.get(i);
			CCObject object = new CCSecurePlusNode(null, configObject);

			object.setAttribute("_isTemplate", "true");

			if (object != null)
				list.add(object);
			else
				logger.error("ControlCenterAgent: Unable to get CCUserProxies for ConfigObject "
						+ configObject.toString());
		}
		return list;
	}

	/**
	 * Returns 0 unless the reply is an Integer.
	 */
	public int getEmailLicenseFrequency() throws CCException {
		int frequency = 0;
		Object o =invokeMBeanMethod(licenseMBean, "getEmailLicenseFrequency");
		if(o instanceof Integer)
				frequency =  (Integer)o;
		return frequency;
	}

	public String getEmailLicenseHost() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseHost");
	}

	/**
	 * Returns 0 unless the reply is an Integer.
	 */
	public int getEmailLicensePort() throws CCException {
		int port = 0;
		Object o = invokeMBeanMethod(licenseMBean, "getEmailLicensePort");
		if(o instanceof Integer)
			port = (Integer)o;

		return port;
	}

	public String getEmailLicenseProtocol() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseProtocol");
	}

	public String getEmailLicensePwd() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicensePwd");
	}

	public String getEmailLicenseUser() throws CCException {
		return (String) invokeMBeanMethod(licenseMBean, "getEmailLicenseUser");
	}

	public String getSMTPFromAddr() throws CCException {
		return (String) invokeMBeanMethod(emailService, "getSMTPFromAddr");
	}

	/**
	 * Six String arguments in fixed order; none may be null.
	 */
	public void testLicenseEmailParameters(String smtpServerName, String smtpPort, String smtpUserName,
			String smtpPassword, String sslCheckNo, String testEmailAddress) throws CCException {

		Object obj[] = { smtpServerName, smtpPort, smtpUserName, smtpPassword, sslCheckNo, testEmailAddress };

		invokeMBeanMethod(sccMBean, "testLicenseEmailParameters", obj);
	}

	/**
	 * Turns each search result into an attribute map with a fresh id from EventID.getNextID and
	 * wraps it in a CCSearchResult. The kind is "Template" or "Versioned", and the added time is
	 * converted from UTC to the preferred format; a failed conversion is printed and leaves that
	 * key out.
	 */
	public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms parms) throws CCException {
		ArrayList list = new ArrayList();

		List searchResult = (List) invokeMBeanMethod(nodeConfigService, "searchConfigObjects", new Object[] { parms });
		if (searchResult == null)
			searchResult = new ArrayList();

		for (int i = 0; i < searchResult.size(); i++) {
			ConfigObjectSearchResult cosr = (ConfigObjectSearchResult) searchResult.get(i);
			Map atts = new HashMap();
			atts.put("id", "" + EventID.getNextID());
			atts.put("objectTypeDesc", NodeConfigUtils.getObjectType(cosr.getObjectType()));
			atts.put("objectType", cosr.getObjectType());
			atts.put("objectId", cosr.getObjectID());
			atts.put("parameter", cosr.getParmName());
			atts.put("value", cosr.getParmValue());
			atts.put("objectKind", cosr.isTemplate() ? "Template" : "Versioned");
			atts.put("isTemplate", cosr.isTemplate());
			atts.put("nodeId", cosr.getNodeId());

			DateTimePreference pref = DateTimePreference.getInstance();
			if (cosr.getAddedTime() != null) {
				try {
					atts.put("addedTime", pref.utc2PrefGUIFormat(cosr.getAddedTime()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			atts.put("versionId", cosr.getConfigId());

			CCSearchResult rs = new CCSearchResult(atts);

			list.add(rs);
		}

		return list;
	}


    /** Determine if db is  case-sensitive.
     *
     *  @return true if db is  case-sensitive, otherwise false
     */
    public boolean isDBCaseSensitive() {


        // Builds its own JDBC ObjectName. A failed call prints a trace and gives false, and a
        // reply goes through Boolean.valueOf of its text.
        ObjectName jdbcMBean = null;
        try {
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
        } catch (MalformedObjectNameException ex) {
            logger.error(ex);
            return false;
        }
        Object caseSensitive = null;
        try {
            caseSensitive = invokeMBeanMethod(jdbcMBean, "isCaseSensitive");

        } catch (CCException e) {
            e.printStackTrace();
        }

        if (caseSensitive != null) {
            // Parse the returned value back into a boolean
            String b = caseSensitive.toString();
            return Boolean.valueOf(b).booleanValue();
        }
        return false;
    }


    /** Launches a managed node job to rekey the secure plus key.
     *
     * @param nodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param seedValue - The user provided seed value for the cipher
     * @param hold - The hold flag for the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID rekeySecurePlusParmFile(String nodeID,
                                         String seedValue,
                                         boolean hold) throws CCException {

        // Declared as (String, String, boolean); the seed value is logged only after hidePassword
        // has processed it.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "rekeySecurePlusParmFile", 
                                                   new Object[] {nodeID, seedValue, new BooleanParamMarker(hold)},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            String.class.getName(),
                                                            boolean.class.getName()});
        return (JobID) o;
    }

    /** Launches a managed node job to rekey the secure plus key.
     *
     * @param nodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param seedValue - The user provided seed value for the cipher
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID rekeySecurePlusParmFile(String nodeID,
                                         String seedValue,
                                         boolean hold,
                                         Date time) throws CCException {

        // Adds the schedule date as java.util.Date.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "rekeySecurePlusParmFile", 
                                                   new Object[] {nodeID, seedValue, new BooleanParamMarker(hold), time},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            String.class.getName(),
                                                            boolean.class.getName(),
                                                            Date.class.getName()
                                                           });
        return (JobID) o;
    }

    /** Launches a managed node job to rekey the secure plus key.
     *
     * @param nodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param seedValue - The user provided seed value for the cipher
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     * @param jobName - The job name
     * @param description - The job description
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID rekeySecurePlusParmFile(String nodeID,
                                         String seedValue,
                                         boolean hold,
                                         Date time,
                                         String jobName,
                                         String description) throws CCException {

        // Adds job name and description as Strings after the date.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "rekeySecurePlusParmFile", 
                                                   new Object[] {nodeID, seedValue, new BooleanParamMarker(hold), 
                                                                 time, jobName, description},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            String.class.getName(),
                                                            boolean.class.getName(),
                                                            Date.class.getName(),
                                                            String.class.getName(),
                                                            String.class.getName()
                                                            });
        return (JobID) o;
    }


    /** Launches a managed node job to validate the secure plus parms
     *
     * @param nodeID - The node which owns the plmgr config dir.
     * @param hold - The hold flag for the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID validateSecurePlusParmFile(String nodeID,
                                            boolean hold
                                            ) throws CCException {

        // Declared as (String, boolean).
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "validateSecurePlusParmFile", 
                                                   new Object[] {nodeID, new BooleanParamMarker(hold) 
                                                                 },
                                                   new String[]
                                                           {String.class.getName(), 
                                                            boolean.class.getName()
                                                           });
        return (JobID) o;
    }

    /** Launches a managed node job to validate the secure plus parms
     *
     * @param nodeID - The node which owns the plmgr config dir.
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID validateSecurePlusParmFile(String nodeID,
                                            boolean hold,
                                            Date time) throws CCException {

        // Adds the schedule date as java.util.Date.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "validateSecurePlusParmFile", 
                                                   new Object[] {nodeID, new BooleanParamMarker(hold),
                                                                 time},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            boolean.class.getName(),
                                                            Date.class.getName()
                                                            });
        return (JobID) o;
    }

    /** Launches a managed node job to validate the secure plus parms
     *
     * @param controlNodeID - The node which owns the plmgr config dir.
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     * @param jobName - The job name
     * @param description - The job description
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID validateSecurePlusParmFile(String controlNodeID,
                                            boolean hold,
                                            Date time,
                                            String jobName,
                                            String description) throws CCException {

        // Adds job name and description as Strings after the date.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "validateSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, new BooleanParamMarker(hold), 
                                                                 time, jobName, description},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            boolean.class.getName(),
                                                            Date.class.getName(),
                                                            String.class.getName(),
                                                            String.class.getName()
                                                            });
        return (JobID) o;
    }


    /** Launches a managed node job to synchronize the secure plus key across all managed nodes.
     *
     * @param controlNodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param nodeIDs - The collection of managed nodes who plmgr config dirs will contain the secure
     *                  plus key file
     * @param hold - The hold flag for the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID synchSecurePlusParmFile(String controlNodeID,
                                         List<String> nodeIDs,
                                         boolean hold
                                         ) throws CCException {

        // The node ids are declared as java.util.List.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "synchSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, nodeIDs, new BooleanParamMarker(hold) 
                                                                 },
                                                   new String[]
                                                           {String.class.getName(), 
                                                            List.class.getName(),
                                                            boolean.class.getName()
                                                            });
        return (JobID) o;
    }

    /** Launches a managed node job to synchronize the secure plus key across all managed nodes.
     *
     * @param controlNodeID - The node which owns the plmgr config dir that we'll rekey.
     * @param nodeIDs - The collection of managed nodes who plmgr config dirs will contain the secure
     *                  plus key file
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID synchSecurePlusParmFile(String controlNodeID,
                                         List<String> nodeIDs,
                                         boolean hold,
                                         Date time) throws CCException {

        // Adds the schedule date as java.util.Date.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "synchSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, nodeIDs, new BooleanParamMarker(hold),
                                                                 time},
                                                   new String[]
                                                           {String.class.getName(), 
                                                            List.class.getName(),
                                                            boolean.class.getName(),
                                                            Date.class.getName()
                                                            });
        return (JobID) o;
    }

    /** Launches a managed node job to synchronize the secure plus key across all managed nodes.
     *
     * @param controlNodeID - The node which owns the plmgr config dir.
     * @param nodeIDs - The collection of managed nodes who plmgr config dirs will contain the secure
     *                  plus key file
     * @param hold - The hold flag for the job
     * @param time - The schedule date to launch the job
     * @param jobName - The job name
     * @param description - The job description
     *
     * @return JobID - The JobID for the newly constructed job.
     * @throws CCException
     */
    public JobID synchSecurePlusParmFile(String controlNodeID,
                                         List<String> nodeIDs,
                                         boolean hold,
                                         Date time,
                                         String jobName,
                                         String description) throws CCException {

        // Adds job name and description as Strings after the date.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "synchSecurePlusParmFile", 
                                                   new Object[] {controlNodeID, nodeIDs, new BooleanParamMarker(hold), 
                                                                 time, jobName, description},
                                                   new String[]
                                                           {String.class.getName(),
                                                            List.class.getName(),
                                                            boolean.class.getName(), 
                                                            Date.class.getName(),
                                                            String.class.getName(),
                                                            String.class.getName()
                                                            });
        return (JobID) o;
    }


    /** Get setting for number of nodes that may be configured.
     *
     * @return configurationNodeLimit int
     */
    public int getConfigurationNodeLimit() throws CCException {
        // Returns 0 for a null reply or a failed call; the local variable hides the static field
        // of the same name, which stays unchanged.
        int configurationNodeLimit = 0;
        try {
            Integer configInt = (Integer) invokeMBeanMethod(sccMBean, "getConfigurationNodeLimit");
            if (configInt != null) {
                configurationNodeLimit = configInt.intValue();
            } else {
                configurationNodeLimit = 0;
            }
        } catch (CCException ex) {
            configurationNodeLimit = 0;
        }
        return configurationNodeLimit;
    }

    /** Get setting for number of nodes that may be managed.
     *
     * @return managedNodeLimit int
     */
    public int getManagedNodeLimit() throws CCException {
        // Returns 0 for a null reply or a failed call; the static field of the same name is not
        // touched.
        int managedNodeLimit = 0;
        try {
            Integer manInt = (Integer) invokeMBeanMethod(sccMBean, "getManagedNodeLimit");
            if (manInt != null) {
                managedNodeLimit = manInt.intValue();
            } else {
                managedNodeLimit = 0;
            }
        } catch (CCException ex) {
            managedNodeLimit = 0;
        }
        return managedNodeLimit;
    }


    /** Get minimum version age.
     *
     * @return minVersionAge int
     */
    public int getMinVersionAge() throws CCException {
        // Returns 0 for a null reply; call failures propagate.
        int minVersionAge = 0;
        Integer mva = (Integer) invokeMBeanMethod(sccMBean, "getMinVersionAge");
        if (mva != null) {
            minVersionAge = mva.intValue();
        }
        return minVersionAge;
    }

    /** Get last time immediate synch object was initiated.
     *
     * @return synchObjectTime as formatted string
     */
    public String getSynchObjectTime() throws CCException {
        // Returns "NEVER" when the server has no time.
        String objectTime = "NEVER";
        String ot = (String) invokeMBeanMethod(sccMBean, "getSynchObjectTime");
        if (ot != null) {
            objectTime = ot;
        }
        return objectTime;
    }

    /** Get number of versions maintained for SCC objects.
     *
     * @return versionCount int
     */
    public int getVersionCount() throws CCException {
        // Returns 0 for a null reply.
        int versionCount = 0;
        Integer vc = (Integer) invokeMBeanMethod(sccMBean, "getVersionCount");
        if (vc != null) {
            versionCount = vc.intValue();
        }
        return versionCount;
    }

    /**
     * Returns 0 for a null reply.
     */
    public int getCertificateExpiry() throws CCException {
        int expiry = 0;
        Integer ce = (Integer) invokeMBeanMethod(sccMBean, "getCertificateExpiry");
        if (ce != null) {
            expiry = ce.intValue();
        }
        return expiry;
    }

    /**
     * minVersionAge goes as a primitive int; the setters below follow the same int rule.
     */
    public void setMinVersionAge(int minVersionAge) throws CCException {
        invokeMBeanMethod(sccMBean, "setMinVersionAge", minVersionAge);
    }

    public void setSynchObjectTime(String synchObjectTime) throws CCException {
        invokeMBeanMethod(sccMBean, "setSynchObjectTime", synchObjectTime);
    }

    public void setVersionCount(int versionCount) throws CCException {
        invokeMBeanMethod(sccMBean, "setVersionCount", versionCount);
    }

    public void setCertificateExpiry(int expiry) throws CCException {
        invokeMBeanMethod(sccMBean, "setCertificateExpiry", expiry);
    }

    /**
     * The flag goes as a primitive boolean to the differently named remote operation
     * setDontPopulateStatsTable.
     */
    public void setDontPopulateStats(boolean dontPopulateStats) throws CCException {
        invokeMBeanMethod(sccMBean, "setDontPopulateStatsTable", new BooleanParamMarker(dontPopulateStats));
    }

    public boolean getDontPopulateStatsTable() throws CCException {
        // Defaults to true when the reply is null.
        boolean dontPopulateStatsTable = true;
        Boolean vc = (Boolean) invokeMBeanMethod(sccMBean, "isDontPopulateStatsTable");
        if (vc != null) {
            dontPopulateStatsTable = vc.booleanValue();
        }
        return dontPopulateStatsTable;
    }


    /**
     * Declared as (List, int); the reply is cast to List<AuditLog> without a check.
     */
    public List<AuditLog> getAuditLog(List searchParms, int rowLimit) throws CCException {

        Object o = invokeMBeanMethodWithClassNames(auditLogService, "getAuditLog", 
                                                   new Object[] {searchParms, new IntParamMarker(rowLimit)},
                                                   new String[]
                                                           {List.class.getName(), 
                                                            int.class.getName()
                                                           });
        return (List<AuditLog>) o;
    }

    /** Get audit log data for a report
     *
     *    @param searchParms search parameters
     *    @param rowLimit limit
     *    @param timeZone the time zone the query came from
     *    @param compareFields match conditions
     *    @param orderFields are the fields to be sorted
     *    @return XML string
     */
    public String getAuditLogReportData(List searchParms, int rowLimit, TimeZone timeZone, List compareFields, List orderFields) throws CCException {

        // The time zone goes with an explicit java.util.TimeZone signature instead of a marker.
        Object o = invokeMBeanMethodWithClassNames(auditLogService, "getAuditLogReportData", 
                                                   new Object[] {searchParms, new IntParamMarker(rowLimit), timeZone, compareFields, orderFields},
                                                   new String[]
                                                           {List.class.getName(),
                                                            int.class.getName(),
                                                            TimeZone.class.getName(),
                                                            List.class.getName(),
                                                            List.class.getName()
                                                           });
        return (String) o;
    }


    /**
     * The parameters are declared as java.util.Map, and the time zone as java.util.TimeZone.
     */
    public String getConfigObjectReportData(Map parms, int rowLimit, TimeZone timeZone) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigObjectReportData", 
                                                   new Object[] {parms, new IntParamMarker(rowLimit), timeZone},
                                                   new String[]
                                                           {Map.class.getName(), 
                                                            int.class.getName(),
                                                            TimeZone.class.getName()
                                                           });
        return (String) o;
    }



    // Returns the definition of the object with the given prefix and id, or "" if unknown
    public Object getObjectDef(String prefix, String id) throws CCException {
        // Dispatches by prefix; "slaGroup", "slaWCGroup" and "workflowSlcGroup" all use
        // getSlcGroup, and an unknown prefix or a null argument gives an empty string.
        if (prefix == null || id == null) {
            return "";
        }

        // Every lookup here uses the global visibility group. The three group prefixes share
        // getSlcGroup.
        if (prefix.equals("rule"))
            return (Object) getRule(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("metadataRule"))
            return (Object) getMetadataRule(id);
        if (prefix.equals("slaGroup"))
            return (Object) getSlcGroup(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("slaWCGroup"))
            return (Object) getSlcGroup(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("workflowSlcGroup"))
            return (Object) getSlcGroup(id, SlcConstants.GLOBAL_VISIBILITY_GROUP);
        if (prefix.equals("action"))
            return (Object) getAction(id);
        if (prefix.equals("metadataAction"))
            return (Object) getMetadataAction(id);
        if (prefix.equals("slaSchedule"))
            return (Object) getSlaSchedule(id);
        if (prefix.equals("ruleSchedule"))
            return (Object) getRuleScheduleDef(id);
        if (prefix.equals("report"))
            return (Object) getReport(id);
        if (prefix.equals("dataVisibilityGroup"))
            return (Object) getDvg(id);

        return "";
    }

    // Returns the definition of the object with the given prefix and id, or "" if unknown
    public Object getObjectDef(String prefix, String id, String dvg) throws CCException {
        // Same table, but rules and SLC groups use the caller's dvg, which getRule and getSlcGroup
        // normalise when it is blank.
        if (prefix == null || id == null) {
            return "";
        }

        if (prefix.equals("rule"))
            return (Object) getRule(id, dvg);
        if (prefix.equals("metadataRule"))
            return (Object) getMetadataRule(id);
        if (prefix.equals("slaGroup"))
            return (Object) getSlcGroup(id, dvg);
        if (prefix.equals("slaWCGroup"))
            return (Object) getSlcGroup(id, dvg);
        if (prefix.equals("workflowSlcGroup"))
            return (Object) getSlcGroup(id, dvg);
        if (prefix.equals("action"))
            return (Object) getAction(id);
        if (prefix.equals("metadataAction"))
            return (Object) getMetadataAction(id);
        if (prefix.equals("slaSchedule"))
            return (Object) getSlaSchedule(id);
        if (prefix.equals("ruleSchedule"))
            return (Object) getRuleScheduleDef(id);
        if (prefix.equals("report"))
            return (Object) getReport(id);
        if (prefix.equals("dataVisibilityGroup"))
            return (Object) getDvg(id);

        return "";
    }

    public String getFGReportData(String query,
                                  int limit,
                                  TimeZone timeZone,
                                  List orderFields,
                                  List sortDirection,
                                  String repType,
                                  ArrayList filterList) throws CCException {

        // limit goes as int and the time zone through its marker; the two lists, report type and
        // filter list keep their runtime class names and must be non-null.
        return (String) invokeMBeanMethod(reportMBean, "getFileGatewayReport", 
                                          new Object[] {query, new IntParamMarker(limit), new TimeZoneParamMarker(timeZone),
                                                        orderFields, sortDirection, repType, filterList});

    }



    /**
     * An unregistered node raises a CCException; otherwise process id and name are sent and the
     * reply is cast to Map.
     */
    public Map restartProcessSimple(CCNode node, CCProcess process) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        Object result = invokeMBeanMethod(nodeService, "issueBpRestartSimple",
                                          new Object[] {process.getId(), process.getProcessName()});
        return (Map) result;
    }

    /**
     * Same checks and arguments as restartProcessSimple, for the resume operation.
     */
    public Map restartProcessResume(CCNode node, CCProcess process) throws CCException {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null) {
            logger.debug("Node service is null for " + node.getKey());
            throw new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId());
        }
        Object result = invokeMBeanMethod(nodeService, "issueBpRestartResume",
                                          new Object[] {process.getId(), process.getProcessName()});
        return (Map) result;
    }
	
    // FILE GATEWAY START
    public CCService getFileAgentService() throws CCException {
        // A null reply leaves an empty string to parse; a parse failure is logged and null is
        // returned.
        String fileAgentStr = "";
        Object o = invokeMBeanMethod(sccMBean, "getServiceConfiguration", 
                                     "System:Name=FileAgentService,Type=FileAgent");
        if (o != null) {
            fileAgentStr = o.toString();
        }


        CCService fileAgentService = null;
        try {
            HashMap attribs = XMLProcessor.process(fileAgentStr);
            attribs = XMLProcessor.removePrefix("service", attribs);
            fileAgentService = new CCService(attribs);
        } catch (CCException ex) {
            logger.error(ex);
        }
        return fileAgentService;
    }

    /**
     * The reply is cast to String.
     */
    public String getFileAgentSnmpListenerAddress() throws CCException {
        Object o = invokeMBeanMethod(fileAgentMBean, "getSnmpListenerAddress");
        return (String) o;
    }

    /**
     * Returns 0 unless the reply is an Integer.
     */
    public int getFileAgentSnmpListenerPort() throws CCException {
        int port =0;
        Object o = invokeMBeanMethod(fileAgentMBean, "getSnmpListenerPort");
        if (o instanceof Integer) {
            port = ((Integer) o).intValue();
        }
        return port;
    }

    /**
     * Returns 0 unless the reply is an Integer.
     */
    public int getFileAgentNoProcSubmittedWarningTime() throws CCException {
        int time = 0;
        Object o = invokeMBeanMethod(fileAgentMBean, "getNoProcSubmittedWarningTime");
        if (o instanceof Integer) {
            time = ((Integer) o).intValue();
        }
        return time;
    }

    public String getFileAgentServiceStatusMessage() throws CCException {
        Object o = invokeMBeanMethod(fileAgentMBean, "getFileAgentServiceStatusMessage");
        return (String) o;
    }

    public void setFileAgentSnmpListenerAddress(String address) throws CCException {
        invokeMBeanMethod(fileAgentMBean, "setSnmpListenerAddress", address);
    }

    /**
     * The port goes as a primitive int through the marker.
     */
    public void setFileAgentSnmpListenerPort(int port) throws CCException {
        invokeMBeanMethod(fileAgentMBean, "setSnmpListenerPort", new Object[] {new IntParamMarker(port)});
    }

    public void setFileAgentNoProcSubmittedWarningTime(int time) throws CCException {
        invokeMBeanMethod(fileAgentMBean, "setNoProcSubmittedWarningTime", new Object[] {new IntParamMarker(time)});
    }

    /**
     * Fetches the whole server tracker and picks the node's file agents on the client; it returns
     * null when the reply is not a ServerTracker or the node has no tracker.
     */
    public Object getFileAgentNodes(String nodeId) throws CCException {
        Object serverTracker = invokeMBeanMethod(fileAgentMBean, "getServerTracker");
        if (serverTracker instanceof ServerTracker) {
            FileAgentTracker fileAgentTracker = ((ServerTracker) serverTracker).getFileAgentTracker(nodeId);
            if (fileAgentTracker != null) {
                Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
                return fileAgentNodes;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same tracker fetch as getFileAgentNodes, then picks one agent by name.
     */
    public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName) throws CCException {
        Object serverTracker = invokeMBeanMethod(fileAgentMBean, "getServerTracker");
        if (serverTracker instanceof ServerTracker) {
            FileAgentTracker fileAgentTracker = ((ServerTracker) serverTracker).getFileAgentTracker(nodeId);
            if (fileAgentTracker != null) {
                FileAgentNode fileAgentNode = fileAgentTracker.getFileAgentNode(fileAgentName);
                return fileAgentNode;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the removed node, or null when the reply is not a FileAgentNode.
     */
    public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName) throws CCException {
        Object fileAgentNode = invokeMBeanMethod(fileAgentMBean, "removeFileAgentNode", nodeID, fileAgentName);
        if (fileAgentNode instanceof FileAgentNode) {
            return (FileAgentNode) fileAgentNode;
        } else {
            return null;
        }
    }
    // FILE GATEWAY END

    public String getDvg(String id) throws CCException {
        // Returns an empty string for a null reply.
        assert (id != null);
        Object o = invokeMBeanMethod(visibilityService, "getDvgDef", id);
        if (o != null) {
            return o.toString();
        } else {
            return "";
        }
    }

    /**
     * After the remote create succeeds, the XML that was sent is stored on the object; the method
     * returns an empty string.
     */
    public String createDvg(CCDvg dvg) throws CCException {
        String dvgStr = dvg.getXMLString();
        logger.debug("Trying to create data visibility group:\n" + dvgStr);
        invokeMBeanMethod(visibilityService, "createDataVisibilityGroup", new Object[] {dvgStr});
        dvg.setXml(dvgStr);
        return "";
    }

    /**
     * The remote reply is not used.
     */
    public void updateDvg(CCDvg dvg) throws CCException {
        String dvgStr = dvg.getXMLString();
        logger.debug("Trying to save data visibility group:\n" + dvgStr);
        invokeMBeanMethod(visibilityService, "updateDataVisibilityGroup", new Object[] {dvgStr});
    }

    /**
     * Sends only the id.
     */
    public void deleteDvg(String dvgId) throws CCException {
        logger.debug("Trying to delete data visibility group:" + dvgId);
        invokeMBeanMethod(visibilityService, "deleteDataVisibilityGroup", dvgId);
    }


    ////////  SLC Debugging Methods ///////////////////////
    public void printSLCDebugInfo(String slcID, Date startRange, Date endRange, ProcessID[] processIDs) throws CCException {
        // The process id array keeps its runtime array class name in the signature.
        invokeMBeanMethod(slaMBean, "printSlcDebugInfo", new Object[] {slcID, startRange, endRange, processIDs});
    }

    ////////  Execute a Node Command ///////////////////////
    public List executeNodeCommand(CCNode node, String command) throws CCException {
		// Returns null for an unregistered node; otherwise the command goes with a primitive true.
		assert(node != null);
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		List result = null;
		List sresult = null;
		Object oresult = null;

		try {
			
			oresult =  invokeMBeanMethod(nodeService, "executeNodeCommand",
											new Object[] {command,new BooleanParamMarker(true)});
			 sresult=(List)oresult;
			 result=sresult;
		} catch (Throwable throwable) {
		        // Any failure, including the CCException from the invocation, is rethrown wrapped
		        // in a RuntimeException, so callers catching CCException do not see it.
		        throw new RuntimeException(throwable);
		}

		return result;
	}
    
}
