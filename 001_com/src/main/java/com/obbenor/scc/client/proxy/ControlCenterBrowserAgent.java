/*
 * Passes the agent interface's calls on to engine MBeans through the MBean server taken from
 * SCCAgent. Most methods look up an ObjectName, either a service name built by logon or a per-node
 * name cached in nodeObjectNamesMap, and hand their arguments to invokeMBeanMethod. That method
 * unwraps the int, long and boolean marker wrappers into primitive signature entries and turns
 * engine failures into CCException or null. Many replies are XML strings parsed into CC model
 * objects through XMLProcessor and CCOrderedList. Engine notifications are queued by
 * handleNotification and drained by one background thread started in the constructor, which
 * filters them by message id and passes them to guiExecute. logon must run before most calls
 * because it creates the service names they use.
 */
package com.obbenor.scc.client.proxy;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;
import EDU.oswego.cs.dl.util.concurrent.ThreadFactory;

import com.ibm.cc.model.NodeType;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.rule_v3.SCCNotificationFilterForRole;
import com.obbenor.scc.common.CommonAgent;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.obbenor.scc.common.util.SystemUtil;
import com.sun.jdmk.comm.GenericHttpConnectorAddress;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.sdk.ccapi.Rule;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCNotification;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Collection;
import java.util.TimeZone;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.UnauthorizedSecurityException;
import java.net.ConnectException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;
import com.obbenor.component.common.EventList;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import java.util.concurrent.TimeUnit;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.VersionID;
import java.util.Hashtable;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTAgent;
import com.obbenor.scc.agent.services.report.ReportsOutputGenerator;

/**
 * As a NotificationListener this object can be registered with the rule service by
 * addEngineListener. Its handleNotification only enqueues, so the engine's sending thread returns
 * at once unless the queue is full.
 */
public class ControlCenterBrowserAgent extends CommonAgent implements IControlCenterAgent, Constants,
        NotificationListener
{

	/**
	 * Wraps an int so that it is passed with the primitive int signature.
	 */
	public class IntParamMarker {
        Integer value = null;

        public IntParamMarker(int value)
        {
            // The boxed value is what reaches the MBean server; the marker's class only tells
            // invokeMBeanMethod to write int into the signature instead of java.lang.Integer, so
            // operations declared with a primitive int parameter are matched.
            this.value = new Integer(value);
        }
		
		public Integer getInteger() {
			return value;
		}
	}

    /**
    	 * Wraps a boolean so that it is passed with the primitive boolean signature.
    	 */
    public class BooleanParamMarker {
        Boolean value = null;
        public BooleanParamMarker(boolean value) {
            // As with IntParamMarker, the Boolean is sent but the signature entry becomes boolean
            // rather than java.lang.Boolean.
            this.value = new Boolean(value);
        }
        public Boolean getBoolean() {
            return value;
        }
    }

    /**
     * The logger for this class.
     */
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);
    /**
     * Separate category named EventProcessing for the per-alert and per-notification debug output
     * of getAlertsList and guiExecute, so it can be switched on without the general class logging.
     */
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
	/**
	 * MBean server through which all proxied MBean calls are invoked.
	 */


    /**
     * A reference to the local MBeanServer.
     */


    public static final MBeanServer MBEAN_SERVER;

    /**
     * Set from ControlCenterProxy.getInstance() in the constructor; guiExecute synchronizes on its
     * lock object and hands events to it, and the list loaders post i/n progress strings through
     * it.
     */
    private ControlCenterProxy cc = null;
    /**
     * Set by addEngineListener so a second call does not register this object with the rule
     * service again.
     */
    private boolean isListener;
    /**
     * Makes the completion message of waitForAllNodeServicestoStart appear only after the first
     * successful wait of this instance.
     */
    private boolean alreadyLogged = false;

  // Tag names whose values are turned into strings before being passed on
  private final String[] CONVERT_TAGNAMES = new String[]{"eventId",
                                                         "enabled",
                                                         "dateTime",
                                                         "sourceEventTime",
                                                         "slcSourceEventId",
                                                         "slcInstanceId"};

    /**
     * Orders two slc alert attribute maps; compareSLCAlerts inverts its sign for the slc branch of
     * getAlertsList.
     */
    SlcEventComparator slcEventComparator = new SlcEventComparator();

    /**
     * Work queue of the PooledExecutor, capped at 100000 entries; processNotifications reads its
     * size to log growth beyond 20000.
     */
    protected BoundedLinkedQueue queue = new BoundedLinkedQueue(100000);
    /**
     * Ten worker threads are created in the constructor; startAllEventProcessing lowers the
     * maximum pool size to one.
     */
    protected PooledExecutor executor = new PooledExecutor(queue, 10);
    /**
     * Highest executor queue size logged so far; a new log line appears only when the size exceeds
     * it by more than 1000.
     */
    protected int eventHW;
    protected int maxEvents = 40000;

    /**
     * The static block reads a system property with this same name.
     */
    public static final String CCB_EVENT_CACHE_SIZE_PROPERTY = "CCB_EVENT_CACHE_SIZE"; // Configurable event cache size
    /**
     * Equals the value the static block falls back to when the property is missing, non-numeric,
     * zero or negative.
     */
    public static final int DEFAULT_CCB_EVENT_CACHE_SIZE = 100000;
    //----- Notification Handling ------------------------------------



    private static int CCB_EVENT_CACHE_SIZE;
    /**
     * Two seconds, the same wait processNotifications gives each poll of the notification queue.
     */
    private static final int TIME_TO_WAIT_FOR_NOTIFICATION = 2;

    // this class is used to keep the notification and hand back objects together
    class NotificationAndHandBack
    {
        Notification notification;
        Object handBack;
    }

    /**
     * Capacity comes from CCB_EVENT_CACHE_SIZE, which the static block has set before any instance
     * exists. The true flag makes threads blocked in put or poll proceed in arrival order.
     * handleNotification puts into it and processNotifications takes from it.
     */
    private BlockingQueue<NotificationAndHandBack> notificationsToProcess = new ArrayBlockingQueue(CCB_EVENT_CACHE_SIZE, true);
    /**
     * Highest notification queue depth logged so far; handleNotification logs only when a new
     * depth of at least 20000 beats this by 1000 or more.
     */
    private int notificationsToProcessHW = 0;
    /**
     * A single thread, and the constructor gives it processNotifications, which never returns, so
     * this pool has no free thread for other tasks.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(1, new CCThreadFactory(
            "ControlCenterBrowserAgentExecutor"));


    // ObjectNames of the System Publisher MBeans, keyed by name




    private HashMap publisherObjectNames = new HashMap();






    //------------------------------------------------------
    private HashMap nodeObjectNamesMap = new HashMap();
    /**
     * Filled from the local host in the constructor; both stay null if the host cannot be
     * resolved.
     */
    String host, ip;

    private GenericHttpConnectorClient connectorClient;
    private GenericHttpConnectorAddress httpAddress;
    /**
     * Once isShuttingDown sees the engine report true this stays true for the life of the object;
     * getProcessQueue and getNodeProcessActivityStatus read it directly.
     */
    private boolean shuttingDown = false;
	// Guards isShuttingDown() against being re-entered while it queries the server.
    private boolean shuttingDownLoop = false;

    /**
     * Starts the notification thread and configures the worker pool; the proxy reference is taken
     * first because guiExecute, running on that thread, locks on it.
     */
    public ControlCenterBrowserAgent()
    {
        cc = ControlCenterProxy.getInstance();

        try
        {
            // If the local host cannot be resolved the error is logged and construction continues
            // with null host and IP.
            InetAddress ia = InetAddress.getLocalHost();
            setHostName(ia.getCanonicalHostName());
            setIPAddress(ia.getHostAddress());
        } catch (UnknownHostException e)
        {
            logger.error(e);
        }

        // now we need to kick off a thread that can process notifications
        Runnable notificationProcessingTask = new Runnable()
        {
            public void run()
            {
                processNotifications();
            }
        };

        // The task occupies the executor thread for good, since processNotifications loops
        // forever.
        executorService.execute(notificationProcessingTask);

        // Worker threads are named CCBrowserAgent-1, CCBrowserAgent-2 and so on, numbered in
        // creation order.
        ThreadFactory tf = new ThreadFactory()
        {
            private long tcount = 1;

            public Thread newThread(Runnable cmd)
            {
                return new Thread(cmd, "CCBrowserAgent-" + tcount++);
            }
        };
        // When the bounded queue is full, the submitting thread runs the task itself instead of
        // waiting for space.
        executor.runWhenBlocked();
        executor.setThreadFactory(tf);
        // Threads are created up front and the pool is pinned at ten; a keep-alive of -1 makes
        // idle workers wait indefinitely rather than time out.
        executor.createThreads(10);
        executor.setMaximumPoolSize(10);
        executor.setMinimumPoolSize(10);
        executor.setKeepAliveTime(-1);
    }

    // IControlCenterAgent methods
    public String logon1(String userid, String password, String host, String port, int mode)
    {
        return "";
    }

    /**
     * Builds the service ObjectNames that nearly every other method depends on, so it must run
     * before them. The user id, password, host, port and mode are not read, and the result is
     * always a CCSystemUser with id systemUser and a role made from an empty attribute map.
     */
    public CCUser logon(String userid, String password, String host, String port, int mode) throws CCLogonException,
            CCCommunicationException, CCException
    {
        try
        {
            sccMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");

            // The rule service name is also stored in publisherObjectNames, and getRulesList,
            // createRule, getActionsList, getRuleSchedulesList, getAlertsList and hasActiveAlerts
            // read it from that map rather than from the field.
            ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
            // send it to the publisher as well
            publisherObjectNames.put("System:Name=RuleService,Type=Rule", ruleMBean);
            accessMBean = new ObjectName("System:Name=AccessControlService,Type=Security");
            slaMBean = new ObjectName("System:Name=SLAService,Type=SLA");
            jdbcMBean = new ObjectName("System:Name=JDBCService,Type=JDBC");
            discMBean = new ObjectName("System:Name=DiscoveryService,Type=Discovery");
            reportMBean = new ObjectName("System:Name=ReportService,Type=Report");
            schedulerMBean = new ObjectName("System:Name=SchedulerService,Type=Scheduler");
            calendarMBean = new ObjectName("System:Name=CalendarService,Type=Calendar");
            licenseMBean = new ObjectName("System:Name=LicenseService,Type=LicenseManagement");
            fileAgentMBean = new ObjectName("System:Name=FileAgentService,Type=FileAgent");
            metadataRuleService = new ObjectName("System:Name=MetadataService,Type=Metadata");
            emailService = new ObjectName("System:Name=EMailService,Type=Action");
            emailListService = new ObjectName("System:Name=EmailListService,Type=EmailList");
            scheduledReportService = new ObjectName("System:Name=ScheduledReportService,Type=ScheduledReport");
            nodeConfigService = new ObjectName("System:Name=NodeConfigService,Type=NodeConfig");
            visibilityService = new ObjectName("System:Name=VisibilityService,Type=Visibility");
            cognosReportServiceMBean = new ObjectName("System:Name=CognosReportService,Type=Cognos");
        } catch (javax.management.MalformedObjectNameException ex)
        {
            // A malformed literal name ends the whole JVM with status -1 instead of failing the
            // logon.
            System.exit(-1);
        }
        CCSystemRole sr = (CCSystemRole) CCSystemRole.createRole(new HashMap());
        CCSystemUser user = new CCSystemUser(new HashMap());
        user.setId("systemUser");
        user.setRole(sr);
        return user;
    }

    /**
     * The engine's exception is re-created from its message alone, so any full-message detail of
     * the original does not reach the caller.
     */
    public void validateClientCount() throws CCException
    {
        try
        {
            invokeMBeanMethod(sccMBean, "validateClientCount");
        } catch (CCException ex)
        {
            throw CCException.create(ex.getMessage());
        }
    }

    public void setHostName(String host)
    {
        this.host = host;
    }

    public String getHostName()
    {
        return host;
    }

    public void setIPAddress(String ip)
    {
        this.ip = ip;
    }

    /**
     * Compares the engine's Version attribute with Version.getVersion() by exact string equality,
     * so any difference in formatting counts as a mismatch. A failure reading the attribute, or a
     * null value, gives false.
     */
    public boolean versionCheck() throws CCException
    {

        Object engineVer = null;
        try
        {
            // Read straight from the MBean server, so the shutdown check and message translation
            // of invokeMBeanMethod do not apply here.
            engineVer = MBEAN_SERVER.getAttribute(sccMBean, "Version");
        } catch (Throwable ex)
        {
            ex.printStackTrace();
            return false;
        }

        String guiVersion = Version.getVersion();

        System.out.println("Engine Ver: " + engineVer + " Console Version " + guiVersion);
        if (engineVer != null)
        {
            if ((engineVer.toString()).equals(guiVersion))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers this object for rule-service notifications at most once per instance, and only
     * after logon has set ruleMBean and MBEAN_SERVER is present. On Windows it then sends the
     * SystemUtil description to the engine; any failure there is logged at info and otherwise
     * ignored.
     */
    public void addEngineListener()
    {
        SCCNotificationFilterForRole filter = new SCCNotificationFilterForRole("", false);
        if (MBEAN_SERVER != null && ruleMBean != null)
        {
            if (!isListener)
            {
                // A fresh handback object is passed; handleNotification stores it with each
                // notification it queues.
                SCCAgentContext.getRuleService().addNotificationListener(this, filter, new Object());
            }
            // Set even when registration was skipped because it had already happened, so it
            // records that this object is registered.
            isListener = true;
        }
        try
        {
            if (OSTypes.isWindows())
            {
                String systemInfo = SystemUtil.getSystemInfo();
                invokeMBeanMethod(sccMBean, "logGUISystemInfo", systemInfo);
            }
        } catch (Throwable t)
        {
            logger.info("Exception while trying to log system info. Msg:" + t.getMessage());
        }
    }

    public void addEngineListener(NotificationFilter filter)
    {
    }

    public void getNotifications() throws CCException
    {
    }

    public void startPullMode(int interval) throws CCException
    {
    }

    /**
     * Order matters: getNodes indexes this array with a node ObjectName's numeric Type property,
     * so 0 maps to CC, 1 to CD and so on up to 8.
     */
    public String[] getNodeTypes() throws CCException
    {
        return new String[]{"CC", "CD", "CE", "GIS", "FTP", "CX", "ADHOC", "MQMFT", "SSP"};
    }

    /**
     * Returns the Type key property of the node service ObjectName the engine reports, or an empty
     * string when the reply is not an ObjectName, null included.
     */
    public String getNodeType(String nodeId) throws CCException
    {
        String nodeType = "";
        Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName", nodeId);
        if (o != null && o instanceof ObjectName)
        {
            ObjectName objectName = (ObjectName) o;
            nodeType = objectName.getKeyProperty("Type");
        }
        return nodeType;
    }

    public List<NodeType> getAllNodeTypes() throws CCException
    {
        return (List<NodeType>) invokeMBeanMethod(sccMBean, "getAllNodeTypes");
    }

    /**
     * Both overloads ask osaServerService; the int form below goes through the IntParamMarker
     * overload so the signature carries a primitive int.
     */
    public NodeType getNodeTypeObject(String nodeName) throws CCException
    {
        Object o = invokeMBeanMethod(osaServerService, "getNodeType", nodeName);
        return (NodeType) o;
    }

    public NodeType getNodeTypeObject(int nodeType) throws CCException
    {
        Object o = invokeMBeanMethod(osaServerService, "getNodeType", nodeType);
        return (NodeType) o;
    }

    public String[] getEventTypes() throws CCException
    {
        return null;
    }

    /**
     * The markers produce the signature (String, int, String, boolean) so the engine's
     * primitive-typed operation is matched.
     */
    public ArrayList getProcessHistory(String sql, int max, String type, boolean useStagingDb) throws CCException
    {
        return (ArrayList) invokeMBeanMethod(sccMBean, "getProcessHistory", new Object[]{sql,
                new IntParamMarker(max), type, new BooleanParamMarker(useStagingDb)});
    }

    public ArrayList getCompletedProcessHistory(String sql, int max, String type, boolean useStagingDb)
            throws CCException
    {
        // Three arguments are sent with signature (String, int, boolean); type is not part of this
        // call.
        return (ArrayList) invokeMBeanMethod(sccMBean, "getCompletedProcessHistory", new Object[]{sql,
                new IntParamMarker(max), new BooleanParamMarker(useStagingDb)});
    }

    /**
     * Nodes with no cached service name give an empty list. A blank or whitespace-only dvg counts
     * as none, which selects the no-argument getCompletedProcesses.
     */
    public ArrayList getNodeEvents(CCNode node, int eventType, int count, String dvg) throws CCException
    {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
        {
            return new ArrayList();
        }
        ControlCenterProxy.getInstance();
        if (dvg != null && dvg.trim().equals(""))
        {
            dvg = null;
        }
        Object object = null;
        if (dvg != null)
        {
            object = invokeMBeanMethod(nodeService, "getCompletedProcesses", dvg);
        } else
        {
            object = invokeMBeanMethod(nodeService, "getCompletedProcesses");
        }
        // Any reply other than an ArrayList, null included, also yields an empty list.
        if (object instanceof ArrayList)
        {
            ArrayList events = new ArrayList();
            ArrayList eventStrings = (ArrayList) object;
            for (int i = 0; i < eventStrings.size(); i++)
            {
                String xml = (String) eventStrings.get(i);
                // Each entry must be an XML string; XMLProcessor.process turns it into an
                // attribute map.
                HashMap event = XMLProcessor.process(xml);
                // add(0, ...) reverses the order of the returned strings
                events.add(0, event);
            }
            return events;
        }
        // return empty arraylist
        return new ArrayList();
    }

    /**
     * Returns null without a remote call when the node has no cached service name or the
     * shuttingDown flag is already set; only the cached flag is consulted at this point.
     */
    public Object getProcessQueue(CCNode node) throws CCException
    {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
        {
            return null;
        }

        if (shuttingDown)
        {
            return null;
        }
        Object object = null;
        object = invokeMBeanMethod(nodeService, "getQueuedActivity");
        return object;
    }

    /**
     * Same checks as getProcessQueue, but any failure of the remote call, CCException included, is
     * swallowed and null returned.
     */
    public Object getNodeProcessActivityStatus(CCNode node) throws CCException
    {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
        {
            return null;
        }

        if (shuttingDown)
        {
            return null;
        }
        Object object = null;
        try
        {
            object = invokeMBeanMethod(nodeService, "getNodeProcessActivityStatus");
            return object;
        } catch (Exception ignored)
        {
        }
        return null;
    }

    public Object getLastCompProcCacheUpdTime(CCNode node) throws CCException
    {
        return null;
    }

    public Object getLastQueuedActivityUpdTime(CCNode node) throws CCException
    {
        return null;
    }

    public ArrayList getStats(CCProcess process, int count) throws CCException
    {
        return null;
    }

    /**
     * Reads service.serviceId and service.serviceType from the XML, creates the node on the engine
     * and caches the returned ObjectName under TYPE_ID in upper case; a type name CD with id node1
     * gives the key CD_NODE1. The return value is always an empty string.
     */
    public String createNode(String xml) throws CCException
    {
        Object node = null;
        Object nodeProps = "";

        String nodeId = (String) XMLProcessor.process(xml).get("service.serviceId");
        String nodeTypeId = (String) XMLProcessor.process(xml).get("service.serviceType");
        String nodeType = nodeTypeNameLookup.get(nodeTypeId);

        Object o = invokeMBeanMethod(sccMBean, "createNodeService", xml);

        try
        {
            String key = nodeType + "_" + nodeId;
            // If the type id is missing from nodeTypeNameLookup, nodeType is null and the key
            // becomes NULL_ followed by the upper-cased id.
            nodeObjectNamesMap.put((key).toUpperCase(), new ObjectName(o.toString()));
        } catch (javax.management.MalformedObjectNameException ex)
        {
            throw CCException.create(ex.getMessage());
        }

        return nodeProps.toString();
    }

    /**
     * Caches an ObjectName the caller already holds. The map key is upper-cased but the returned
     * key keeps the original case: Name=abc,Type=5 with 5 unmapped returns 5_abc and stores 5_ABC.
     */
    public String createNodeService(String objectName) throws CCException
    {
        String key = "";
        try
        {
            ObjectName nodeObjectName = new ObjectName(objectName);
            String nodeId = nodeObjectName.getKeyProperty("Name");
            String nodeTypeId = nodeObjectName.getKeyProperty("Type");
            String nodeType = nodeTypeNameLookup.get(nodeTypeId);
            // unmapped types fall back to the raw type id
            if (nodeType == null)
            {
                nodeType = nodeTypeId;
            }
            key = nodeType + "_" + nodeId;
            nodeObjectNamesMap.put((key).toUpperCase(), nodeObjectName);
            return key;
        } catch (javax.management.MalformedObjectNameException ex)
        {
            throw CCException.create(ex.getMessage());
        }
    }

    /**
     * Sends the XML to the engine and returns an empty string whatever the engine replies.
     */
    public String updateNode(String xml) throws CCException
    {
        Object node = null;
        Object nodeProps = "";
        invokeMBeanMethod(sccMBean, "updateNodeService", xml);
        return nodeProps.toString();
    }

    /**
     * Asks the engine for the role's servers, passing this object and true as well; the reply maps
     * type ids to lists of ObjectName strings. Each list becomes nodes through getNodes(String,
     * ArrayList) and all are concatenated; values that are not ArrayLists are skipped. Any
     * exception, CCException included, is logged and null returned.
     */
    public CCNode[] getNodes(final String roleId) throws CCException
    {
        try
        {
            final ArrayList nodesList = new ArrayList();

            // get all the nodes for the role
            Object nodesMap = invokeMBeanMethod(sccMBean, "getServersAndSetFilter", new Object[]{this, roleId,
                    new BooleanParamMarker(true)});

            if (nodesMap instanceof Map)
            {
                Map map = (Map) nodesMap;

                Set keys = map.keySet();

                Iterator ite = keys.iterator();

                while (ite.hasNext())
                {
                    Object key = ite.next();
                    String keyStr = key.toString();

                    Object o = map.get(key);

                    if (o instanceof ArrayList)
                    {
                        // Map keys are type ids; nodeTypeNameLookup turns them into the type names
                        // used in node keys.
                        String nodeType = nodeTypeNameLookup.get(keyStr);
                        CCNode[] nodes = getNodes(nodeType, (ArrayList) o);

                        for (int i = 0; i < nodes.length; i++)
                        {
                            nodesList.add(nodes[i]);
                        }
                    }
                }
            }
            return (CCNode[]) nodesList.toArray(CCNode.EMPTY_NODE_ARRAY);
        } catch (MBeanException ex)
        {
            logger.error(ex);
        } catch (InstanceNotFoundException ex)
        {
            logger.error(ex);
        } catch (Exception ex)
        {
            ex.printStackTrace();
            logger.error(ex);
        }
        return null;
    }

    /**
     * getNodes
     *
     * @param typeID the Type value of the node.
     * @return CCNode
     */
    public CCNode[] getNodes(int typeID, String roleId) throws CCException
    {
        String nodeType = nodeTypeNameLookup.get(Integer.toString(typeID));
        assert nodeType != null;

        ArrayList list = null;
        ArrayList nodesList = new ArrayList();
        try
        {
            // roleId is not sent: the engine is asked for every node service of the type, with a
            // primitive int signature, directly on the MBean server, so the shutdown check and
            // message translation of invokeMBeanMethod do not apply.
            Object nodes = MBEAN_SERVER.invoke(sccMBean, "getAllNodeServiceObjectNames",
                    new Object[]{new Integer(typeID)}, new String[]{int.class.getName()});

            list = (ArrayList) nodes;
        } catch (ReflectionException ex)
        {
            // Reflection or missing-MBean failures give null; an MBeanException leaves list null,
            // so the method returns an empty array instead.
            return null;
        } catch (MBeanException ex)
        {
            if (ex.getTargetException() instanceof SCCException)
            {
                String msg = (ex.getTargetException()).getMessage();
            }
        } catch (InstanceNotFoundException ex)
        {
            return null;
        }
        if (list == null)
        {
            return CCNode.EMPTY_NODE_ARRAY;
        }

        try
        {
            return getNodes(nodeType, list);
        } catch (MalformedObjectNameException ex1)
        {
            return null;
        } catch (InstanceNotFoundException ex1)
        {
            return null;
        } catch (MBeanException ex1)
        {
            return null;
        } catch (CCException ex1)
        {
            return null;
        }
    }

    /**
     * Array from the most recent getNodes(String, ArrayList) or getNodesWithNamesOnly call; both
     * overwrite it and return this same array object.
     */
    private CCNode[] nodes = null;

    /**
     * get the nodes from the node service
     * all the nodes for a type requested here
     *
     * @param nodeType the node type
     * @param list     list of object names for the node type
     * @return the nodes for the type
     */
    public CCNode[] getNodes(String nodeType, ArrayList list) throws CCException, MBeanException,
            InstanceNotFoundException, MalformedObjectNameException
    {
        // Fetches properties and status for each ObjectName string in list and builds one CCNode
        // per entry, in list order, after the engine reports all node services started.
        int size = list.size();
        nodes = new CCNode[size];
        // Polls once a second until isAllNodeServicesStarted is true; that check answers false on
        // any error, so an unreachable engine keeps this call waiting.
        waitForAllNodeServicestoStart();
        // The type name is normalized once for every node of the list.
        nodeType = ControlCenterProxy.handleOsaServerTypes(nodeType);
        ObjectName nodeObjectName = null;
        try
        {
            for (int i = 0; i < size; i++)
            {
                // Progress is posted as i/size, so three names give 0/3, 1/3, 2/3, and an empty
                // string after the loop.
                cc.setLogonStatusMessage1(i + "/" + nodes.length);

                nodeObjectName = new ObjectName(list.get(i).toString());
                CCNode node;
                try
                {
                    // A null argument array and signature invoke the no-argument
                    // getPropertiesAndNodeStatus; the reply map carries a properties XML string
                    // under properties and a NodeStatus under nodeStatus.
                    Map map = (Map) MBEAN_SERVER.invoke(nodeObjectName, "getPropertiesAndNodeStatus", null, null);

                    Object nodeProps = map.get("properties");
                    Object remoteStatus = map.get("nodeStatus");

                    // A missing properties string or serviceId abandons the whole list: the method
                    // returns an empty array even when earlier nodes were already built.
                    if (nodeProps == null)
                    {
                        return CCNode.EMPTY_NODE_ARRAY;
                    }

                    HashMap attribs = XMLProcessor.process(nodeProps.toString());

                    // The parsed keys share a prefix, which is detected and stripped so attributes
                    // are stored under bare names such as serviceId.
                    String prefix = XMLProcessor.getPrefix(attribs);
                    HashMap data = XMLProcessor.removePrefix(prefix, attribs);

                    String nodeid = (String) data.get("serviceId");
                    if (nodeid == null)
                    {
                        return CCNode.EMPTY_NODE_ARRAY;
                    }

                    node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());

                    node.setAttributes(data);

                    if (nodeObjectName != null)
                    {
                        // Cached under node.getKey() as returned, without upper-casing;
                        // setNodeStatus and the per-node getters look nodes up the same way.
                        nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
                    }

                    // A status that is not a NodeStatus leaves the node Stopped and its contacted
                    // flag unchanged.
                    String status = "Stopped";
                    if (remoteStatus instanceof NodeStatus)
                    {
                        status = nodeStatusLookup.get(remoteStatus);
                        assert status != null : "The server sent us an unrecogonized node status!!!";
                        node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
                    }
                    node.setStatus(status);
                } catch (Exception e)
                {
                    // Any failure for one node still yields an entry: a Stopped, never-contacted
                    // node with empty attributes, named from the ObjectName's Name property.
                    String nodeObjectNodeName = nodeObjectName.getKeyProperty("Name");
                    String nodeObjectNodeType = nodeObjectName.getKeyProperty("Type");
                    String type = null;
                    try
                    {
                        // A numeric Type indexes getNodeTypes(), so Type=0 gives CC and Type=1
                        // gives CD. A non-numeric or out-of-range value throws and falls back to
                        // ControlCenterProxy.getNodeType of the list's type name.
                        type = getNodeTypes()[Integer.valueOf(nodeObjectNodeType)];
                    } catch (Exception e1)
                    {
                        type = ControlCenterProxy.getNodeType(nodeType);
                    }
                    node = new CCNode(ControlCenterProxy.getInstance(), type, nodeObjectNodeName);
                    node.setStatus("Stopped");
                    node.setContacted(false);
                    node.setAttributes(new HashMap());
                }
                nodes[i] = node;
            }
            cc.setLogonStatusMessage1("");
        } catch (Exception e)
        {
            // A failure outside the per-node handler, such as a malformed ObjectName string,
            // returns the array as filled so far, with null in the slots not yet reached.
            return nodes;
        }

        return nodes;
    }

    private void waitForAllNodeServicestoStart() throws CCException
    {
        while (!isAllNodeServicesStarted())
        {
            if (logger.isDebug())
            {
                logger.debug("Waiting for the node services to start...");
            }
            try
            {
                // Interrupts during the one-second sleep are ignored, so interrupting the thread
                // does not end the wait.
                Thread.sleep(1000);
            } catch (InterruptedException e)
            {
            }
        }

        if (logger.isDebug())
        {
            logger.debug("All node services have started...");
        }

        // only print this msg out once
        if (!alreadyLogged)
        {
            alreadyLogged = true;
            logger.info("Browser Agent completed retrieving node properties and status");
            System.out.println("Browser Agent completed retrieving node properties and status");
        }
    }

    public ConnectServerLicense getCCLicense() throws CCException
    {
        return null;
    }

    public String getLicenseGUIs() throws CCException
    {
        return null;
    }

    public String getActiveGUIs() throws CCException
    {
        return null;
    }

    /**
     * Looks the key up in upper case; an unknown key or a reply that is not a ServerLicense gives
     * null.
     */
    public ServerLicense getServerLicense(String nodeKey) throws CCException
    {
        ServerLicense license = null;
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(nodeKey.toUpperCase());

        Object o = nodeService != null ? invokeMBeanMethod(nodeService, "getServerLicense") : null;
        if (o != null && o instanceof ServerLicense)
        {
            license = (ServerLicense) o;
        }
        return license;
    }

    public ServerLicense refreshServerLicense(String nodeKey) throws CCException
    {
        return null;
    }
	
	/**
	 * Unlike getServerLicense, the key is used exactly as given, not upper-cased; a miss or a
	 * reply that is not a HighWaterMark gives null.
	 */
	@Override
	public HighWaterMark getProcessHighWaterMark(String nodeKey) throws CCException {
		Object o = null;
		HighWaterMark watermark = null;
		if (nodeObjectNamesMap.get(nodeKey) != null) {
			o = invokeMBeanMethod((ObjectName) nodeObjectNamesMap.get(nodeKey), "getProcessHighWaterMark");
			if(o != null && o instanceof HighWaterMark)
			watermark = (HighWaterMark)o;
		}
		return(watermark);
	}
	
	@Override
	public void resetProcessHighWaterMark(String nodeKey) throws CCException {
		
	}
	
	/**
	 * Tries the upper-cased key first; on a miss, getNodeServiceObjectName asks the engine and
	 * caches the name if the server exists. Unknown nodes and null replies both give an empty
	 * string.
	 */
	@Override
	public String getNodeProperties(String key) throws CCException {
		Object nodeProps = new String("");
		assert(key != null);
		ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
		if(nodeService == null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}
		if (nodeService != null) {
			// A bare null binds to the Object[] overload of invokeMBeanMethod, which turns it into
			// an empty array, so getProperties is called with no arguments.
			nodeProps = (String) invokeMBeanMethod(nodeService, "getProperties", null); 
		}
		if(nodeProps == null) {
			return ("");
		}
		return(nodeProps.toString());
	}
	
	/**
	 * Like getNodeProperties, but the engine lookup passes a service type number derived from the
	 * type argument. The node id is the text after the key's first underscore, so GIS_n1 gives n1;
	 * a key without an underscore is used whole, since indexOf returns -1 and substring(0) keeps
	 * everything.
	 */
	private String getNodePropertiesBasedonType(String key, String type) throws CCException {
		Object nodeProps = new String("");
		assert(key != null);
		ObjectName nodeService = (ObjectName)this.nodeObjectNamesMap.get(key.toUpperCase());
		if(nodeService == null) {
			if(logger.isDebug()) {
				logger.debug("Creating Node Service for " + key);
			}
			String nodeId = key.substring(key.indexOf("_") +1);
			// The long type name is tried first in serviceTypeLookup, then the type exactly as
			// passed.
			String serviceTypes = ControlCenterProxy.getLongTypeName(type);
			String no = serviceTypeLookup.get(serviceTypes);
			if(no  == null) {
				no = serviceTypeLookup.get(type);
			}
			Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName",nodeId,no);
			// The name is cached only when serverExists answers Boolean true; otherwise
			// nodeService stays null and an empty string is returned.
			Object serverExists = invokeMBeanMethod(sccMBean, "serverExists",nodeId);
			if(serverExists instanceof Boolean) {
				boolean exists = (Boolean) serverExists;
				if(exists)  {
					try {
						nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o.toString()));
						nodeService = (ObjectName) nodeObjectNamesMap.get(key.toUpperCase());
					} catch (MalformedObjectNameException ex) {
						throw(CCException.create(ex.getMessage()));
					}
				}
			} 
		}
		if (nodeService != null) {
			nodeProps = (String) invokeMBeanMethod(nodeService, "getProperties", null); 
		}
		if(nodeProps == null) {
			return ("");
		}
		return(nodeProps.toString());
	}


	/**
	 * Despite its name, the first argument is the node key that getNodePropertiesBasedonType
	 * splits at the underscore.
	 */
	@Override
	public String getNodeProperties(String objectName, String type) throws CCException {
		return (getNodePropertiesBasedonType(objectName, type));
	}
	
	/**
	 * Refreshes one node's status, contacted flag, three message fields and management object
	 * types. A node with no cached service name is marked Stopped with no remote call.
	 */
	@Override
	public void setNodeStatus(CCNode node) throws CCException {
		assert(node != null);

		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());	
		if (nodeService == null) {
			node.setStatus("Stopped");
			return;
		}
		String status = "Stopped";
		Object remoteStatus =  invokeMBeanMethod(nodeService, "getNodeStatus"); 
		if (remoteStatus instanceof NodeStatus) {
			status = nodeStatusLookup.get(remoteStatus);
			node.setContacted(remoteStatus == NodeStatus.NEVER_CONTACTED ? false : true);
		}
		node.setStatus(status);
		
		//
		// Now set the message, logon, and license messages.
		//
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Message[] messages = null;
		Object remoteErrors = null;
		try {
			remoteErrors = invokeMBeanMethod(nodeService, "getNodeMessages");
		} catch (Throwable t) {
			logger.error(t);
		}
	    // The engine's Message array is positional: entry 0 feeds setMessage, 1 setLogonError and
	    // 2 setLicenseError, each as formatted date, newline and text, or null for a null entry. A
	    // two-entry array leaves the license error untouched, and a formatting failure silently
	    // skips the remaining entries.
	    if (remoteErrors != null && remoteErrors instanceof Message[]) {
			messages = (Message[])remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0) {
						node.setMessage(messages[0] != null ? DateTimePreference.formatDatePreference(messages[0].getDate()) + "\n" + messages[0].getMessage() : null);
					}
					if (messages.length > 1) {
						node.setLogonError(messages[1] != null ? DateTimePreference.formatDatePreference(messages[1].getDate()) + "\n" + messages[1].getMessage() : null);
					}
					if (messages.length > 2) {
						node.setLicenseError(messages[2] != null ? DateTimePreference.formatDatePreference(messages[2].getDate()) + "\n" + messages[2].getMessage() : null);
					}
				} catch (Throwable t) {
					;
				}
			}
		} else if (remoteErrors == null) {
			if (logger.isDebug()) {
				logger.debug("getNodeMessages() returned 'null'.");
			}
		} else {
		    logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" +
		    		remoteErrors.getClass().getName());
		}
		// Management object types are fetched by node id from the node configuration service; a
		// failure is logged and leaves the node's previous value.
		try {
			@SuppressWarnings("unchecked")
			ArrayList<Integer> l = (ArrayList) invokeMBeanMethod(nodeConfigService,  "getManagementObjectTypes", node.getId());
			node.setManagementFunction(l);
		} catch (Throwable t) {
			logger.error(t);
		}
	}

	@Override
	public void startNode(CCNode node, String mode) throws CCException {
	}

	@Override
	public void stopNode(CCNode node, String mode) throws CCException {
	}
	
	
	/**
	 * Sends all ids and type numbers in one engine call as two parallel arrays, then refreshes
	 * each node with setNodeStatus; a refresh failure is printed and the loop continues with the
	 * next node.
	 */
	@Override
	public void pauseNodeService(CCNode[] nodes) throws CCException {
		String ids[] = new String[nodes.length];
		String types[] = new String[nodes.length];
		for(int i = 0 ; i < nodes.length ; i++) {
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
		}
		// Two String[] arguments give the signature entries [Ljava.lang.String; from their runtime
		// classes.
		invokeMBeanMethod(sccMBean, "pauseNodeService",ids,types);
		for(int i = 0 ; i < nodes.length ; i++) {
			CCNode node = nodes[i];
			if (node != null) {
				String key = node.getKey();
				try {
					setNodeStatus(node);
				} catch (CCException e) {
					e.printStackTrace();
				};
			}
		}
	}


	@Override
	public void resumeNodeService(CCNode[] nodes, boolean[] fromWherePaused) throws CCException {
		String ids[] = new String[nodes.length];
		String types[] = new String[nodes.length];
		boolean b[] = new boolean[nodes.length];
		for(int i = 0 ; i < nodes.length ; i++) {
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
			// fromWherePaused must hold at least as many entries as nodes; its values are copied
			// by position and sent as a third array with signature entry [Z.
			b[i] = fromWherePaused[i];
		}
		invokeMBeanMethod(sccMBean, "resumeNodeService",new Object[] {ids,types,b});
		for(int i = 0 ; i < nodes.length ; i++) {
			CCNode node = nodes[i];
			if (node != null) {
				String key = node.getKey();
				try {
					setNodeStatus(node);
				} catch (CCException e) {
					e.printStackTrace();
				};
			}
		}
	}
		
	/**
	 * The cache entry is dropped only after the engine delete returns; if the engine throws, the
	 * entry stays.
	 */
	@Override
	public void removeNode(CCNode node) throws CCException {
		String id = node.getId();
		String type = node.getTypeNumber();
		invokeMBeanMethod(sccMBean, "deleteNodeService",id,type);
		removeNodeService(node);
	}

	@Override
	public void removeNodeService(CCNode node) {
		nodeObjectNamesMap.remove(node.getKey());
	}

	@Override
	public Object addToExplorerList(Node node) throws CCException {
		return null;
	}
	
	@Override
	public Node testNodeConnection(Node node) throws CCException {
		return null;
	}

	@Override
	public Object testNodeConnection(String xml, String cxType) throws CCException {
		return null;
	}

	@Override
	public Object updateNodelist(Long id, Node node) throws CCException {
		return null;
	}

	@Override
	public Object getExistingNode(Long id) throws CCException {
		return null;
	}

	@Override
	public Object setExplorerNodeEnabled(Long id, boolean enabled) throws CCException {
		return null;
	}

	@Override
	public Object deleteFromExplorerList(Long id) throws CCException {
		return null;
	}

	@Override
	public Object deleteFromDiscoveredList(Long id) throws CCException {
		return null;
	}

	/**
	 * Wraps each explorer Node in a CCNodeObject; a reply that is not a Node[] gives an empty
	 * list.
	 */
	@Override
	public Object getExplorerList() throws CCException {
		Object o = invokeMBeanMethod(discMBean, "getExplorerList");
		ArrayList list = new ArrayList();
		if(o instanceof Node[]) {
			Node[] nodes = (Node[])o;
			for(int i = 0 ; i < nodes.length ; i++) {
				list.add(new CCNodeObject(nodes[i]));
			}
		}
		return(list);
	}

	/**
	 * Keeps only nodes whose isIgnored() equals the argument: true lists the ignored nodes, false
	 * the rest.
	 */
	@Override
	public Object getDiscoveredList(boolean ignored) throws CCException {
		Object o = invokeMBeanMethod(discMBean, "getDiscoveredList");
		ArrayList list = new ArrayList();
		if(o instanceof Node[]) {
			Node[] nodes = (Node[])o;
			for(int i = 0 ; i < nodes.length ; i++) {
				if (ignored == nodes[i].isIgnored()) {
					list.add(new CCNodeObject(nodes[i]));
				}
			}
		}
		return(list);
	}

	@Override
	public void initiateDiscovery(Date start, Date end) throws CCException {
	}

	@Override
	public Object getNumberOfNodesToTest() throws CCException {
		return(null);
	}

	@Override
	public Object getNumberOfNodesTested() throws CCException {
		return(null);
	}

	@Override
	public Object getNumberOfNodesToExplore() throws CCException {
		return(invokeMBeanMethod(discMBean, "getNumberOfNodesToExplore"));
	}

	@Override
	public Object getNumberOfNodesExplored() throws CCException {
		return(invokeMBeanMethod(discMBean, "getNumberOfNodesExplored"));
	}

	@Override
	public Object getPartners(Long id) throws CCException {
		return null;
	}

	@Override
	public Object isDiscoveryInProgress() throws CCException {
		return(invokeMBeanMethod(discMBean, "isDiscoveryInProgress"));
	}


	@Override
	public void cancelDiscovery() throws CCException {
	}


	@Override
	public void setIgnored(Long id, boolean ignored) throws CCException {
	}


	@Override
	public Object getLastDiscoveryAttempt() throws CCException {
		return(invokeMBeanMethod(discMBean, "getLastDiscoveryAttempt"));
	}

	/**
	 * An unknown node raises msg.nodeDoesNotExistOrNoAccess with the node id. The process
	 * attributes are sent with an empty string as the second argument.
	 */
	@Override
	public void deleteProcess(CCNode node, CCProcess process, String options) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {	
			logger.debug("Node service is null for " + node.getKey());
			throw (new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId()));
		}
		invokeMBeanMethod(nodeService, "deleteProcess", process.getAttributes(),new String());
	}
	
	/**
	 * Sends the process attributes with the options string; releaseProcess reuses this path with
	 * hold=no.
	 */
	@Override
	public void changeProcess(CCNode node, CCProcess process, String options) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {	
			logger.error("Node service is null for " + node.getKey());
			throw (new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId()));
		}
		invokeMBeanMethod(nodeService, "changeProcess", process.getAttributes(), options);
	}

	@Override
	public void suspendProcess(CCNode node, CCProcess process, String options) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {	
			logger.error("Node service is null for " + node.getKey());
			throw (new CCException("msg.nodeDoesNotExistOrNoAccess", node.getId()));
		}
		invokeMBeanMethod(nodeService, "suspendProcess", process.getAttributes(),new String());
	}

	/**
	 * The options argument is replaced by hold=no, so a release is a change of that one setting.
	 */
	@Override
	public void releaseProcess(CCNode node, CCProcess process, String options) throws CCException {
		changeProcess(node, process, "hold=no");
	}

	@Override
	public void clearProcess(CCNode node, CCProcess process, boolean completed) throws CCException {
	}

	@Override
	public void logoff() {
	}


	@Override
	public String createGroup(String xml) throws CCException {
		return(null);
	}

	@Override
	public void deleteGroup(String groupId) throws CCException {
	}

	/**
	 * Parses the engine's server group XML with the group tag; the reply must be non-null since
	 * toString is called on it.
	 */
	@Override
	public CCGroup getGroup(String groupId) throws CCException {
		Object xml = invokeMBeanMethod( accessMBean, "getServerGroup", groupId);
		CCObject object = CCOrderedList.createObject("group", xml.toString());
		return((CCGroup)object);
	}

	/**
	 * roleId is not sent; all server groups come back as XML. Entries that do not parse to a
	 * CCGroup are skipped and the rest are validated before their children are linked.
	 */
	@Override
	public ArrayList getGroupList(String roleId) throws CCException {
		ArrayList list = new ArrayList();
		ArrayList groupList = (ArrayList) invokeMBeanMethod(accessMBean, "getServerGroupList" );
		if (groupList == null) {
			groupList = new ArrayList();
		}
		for(int i = 0 ; i < groupList.size() ; i++) {
			String xml = (String)groupList.get(i);
			CCObject object = CCOrderedList.createObject("group", xml);
			if((object == null) || !(object instanceof CCGroup)) {
				continue;
			}
			CCGroup group = (CCGroup)object;
			group.validate();
			list.add(group);
		}
		// The array is a snapshot taken before linking, so groups that getSubGroups appends are
		// linked through its recursion rather than by this loop.
		CCGroup[] groups = (CCGroup[])list.toArray(CCGroup.EMPTY_GROUP_ARRAY);
		for(int i = 0 ; i < groups.length ; i++) {
			getSubGroups(groups[i], list);
		}
		return(list);
	}
	/**
	 * Links each id in the group's "serverGroups"/"serverGroup" attribute to its CCGroup,
	 * recursing into each child fetched here. Ids not already in groupList are fetched one at a time and
	 * appended, so groupList must hold only CCGroup entries. A CCException is printed and ends
	 * this group's remaining children.
	 */
	protected void getSubGroups(CCGroup group, ArrayList groupList) {
		// Rebuilt on every call, recursive ones included, so groups appended by deeper calls are
		// found by later lookups.
		HashMap groupsMap = new HashMap();
		for (Iterator iter = groupList.iterator(); iter.hasNext();) {
			CCGroup e = (CCGroup)iter.next();
			groupsMap.put(e.getId(), e);
		}

		try {
			String[] groups = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
			for(int j = 0 ; j < groups.length ; j++) {
				CCGroup subGroup = (CCGroup)groupsMap.get(groups[j]);
				if(subGroup != null) {
					group.addGroup(subGroup);
				} else {
					subGroup = getGroup(groups[j]);
					if(subGroup != null) {
						if((CCGroup)groupsMap.get(groups[j]) == null) {
							groupList.add(subGroup);
						}
					   group.addGroup(subGroup);
					   // The child was appended before recursing, so a reference cycle finds it in
					   // the rebuilt map on its next visit and stops there.
					   getSubGroups(subGroup, groupList);
					}
				}
			}
		} catch (CCException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateGroup(String xml) throws CCException {
	}

	@Override
	public CCGroup[] readGroups(CCUser user) throws CCException {
		return(null);
	}

	@Override
	public void writeGroups(CCUser user, CCGroup[] groups) throws CCException {
	}


	/**
	 * With no current user on the proxy, alerts are fetched as a system user with id systemUser
	 * and an empty-map role.
	 */
	@Override
	public ArrayList getAlertsList(int count, boolean handled) throws CCException {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		if (user == null) {
			CCSystemRole sr = (CCSystemRole)CCSystemRole.createRole(new HashMap());
			CCSystemUser sysUser = new CCSystemUser(new HashMap());
			sysUser.setId("systemUser");
			sysUser.setRole(sr);
			user = sysUser;
		}
		ArrayList list = getAlertsList(count, handled, user);
		if(logger.isDebug()) {
			logger.debug("Alert list size:"+list.size());
		}
		return(list);
	}
	
	/**
	 * Only the name systemUser gets that fallback user; for any other unknown name a null user
	 * reaches the private overload, whose first call on it fails and comes back as a CCException
	 * naming NullPointerException.
	 */
	@Override
	public ArrayList getAlertsList(int count, boolean handled, String user) throws CCException {
		CCUser usr = ControlCenterProxy.getInstance().getUser(user);
		if (usr == null && user.equals("systemUser")) {
			CCSystemRole sr = (CCSystemRole)CCSystemRole.createRole(new HashMap());
			CCSystemUser sysUser = new CCSystemUser(new HashMap());
			sysUser.setId("systemUser");
			sysUser.setRole(sr);
			usr = sysUser;
		}
		ArrayList list = getAlertsList(count, handled, usr);
		if(logger.isDebug()) {
			logger.debug("Alert list size:"+list.size());
		}
		return(list);
	}
	
	
	

	private boolean checkAndModifyAlert(ArrayList list, HashMap remoteEvent, String ruleInstanceId) {
		boolean alertAlreadyExists = false;
		CCAlert alert;
		String curAlertRid = null;
		if(ruleInstanceId != null) {
			for(int j = 0 ; j < list.size() ; j++) {
				alert = (CCAlert)list.get(j);
				curAlertRid = alert.getAttribute("ruleInstanceId");
				if(ruleInstanceId != null && ruleInstanceId.equals(curAlertRid)) {
					alert.setAttributes(remoteEvent);
					alertAlreadyExists = true;
					break;
				}
			}
		}
		return(alertAlreadyExists);
	}
	
	/**
	 * Inverts the comparator's sign: a positive result becomes -1, a negative one 1, zero stays 0.
	 * getAlertsList replaces a cached slc alert when this returns a positive value, that is when
	 * the comparator ranks the cached attributes below the new event.
	 */
	private int compareSLCAlerts(Map oldA, Map newA) {
		int inverseResult = this.slcEventComparator.compare(oldA, newA);
		if (inverseResult > 0) return -1;
		else if (inverseResult < 0) return 1;
		return 0;
	}


	@Override
	public void deleteAlert(String eventId, String description) throws CCException {
	}

	
	/**
	 * Reads the rule service name registered by logon; a null dvgName asks for every rule.
	 * Progress i/size is posted per entry and cleared at the end, and entries that do not parse to
	 * a CCRule are skipped.
	 */
	@Override
	public ArrayList getRulesList(String dvgName) throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList rulesXMLList = null;
		if (dvgName!=null) {
			rulesXMLList =  (ArrayList) invokeMBeanMethod(ruleService, "getRuleList", dvgName);
		} else {
			rulesXMLList =  (ArrayList) invokeMBeanMethod(ruleService, "getRuleList" );
		}
		if (rulesXMLList == null) {
			rulesXMLList = new ArrayList();
		}
		for(int i = 0 ; i < rulesXMLList.size() ; i++) {
			cc.setLogonStatusMessage1(i+"/"+rulesXMLList.size());
			String xml = (String)rulesXMLList.get(i);
			CCObject object = CCOrderedList.createObject("rule", xml);
			if((object == null) || !(object instanceof CCRule)) {
				continue;
			}
			CCRule rule = (CCRule)object;
			rule.validate();
			list.add(rule);

		}
		cc.setLogonStatusMessage1("");
		return(list);
	}

	/**
	 * Sends the rule's toString form to the rule service; the return value is always an empty
	 * string.
	 */
	@Override
	public String createRule(Rule rule) throws CCException {
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		String ruleStr = rule.toString();
		logger.debug("Trying to create rule:\n"+rule.getID());
		invokeMBeanMethod(ruleService, "createRule", ruleStr);
		return("");
	}
	
	@Override
	public String createRule(CCRule rule) throws CCException {
		return(null);
	}

	@Override
	public void updateRule(CCRule rule) throws CCException {
	}


	public void deleteRule(String ruleId) throws CCException {
	}


	@Override
	public void deleteRule(String ruleId, String dvgName) throws CCException {
	}


	public void moveUp(String ruleId) throws CCException {
	}


	@Override
	public void moveUp(String ruleId, String dvg) throws CCException {
	}


	public void moveDown(String ruleId) throws CCException {
	}


	@Override
	public void moveDown(String ruleId, String dvg) throws CCException {
	}


	public void moveUp(String ruleId, int num) throws CCException {
	}


	@Override
	public void moveUp(String ruleId, int num, String dvg) throws CCException {
	}

	public void moveDown(String ruleId, int num) throws CCException {
	}

	@Override
	public void moveDown(String ruleId, int num, String dvg) throws CCException {	
	}



	/**
	 * Same parse-and-validate pattern as getRulesList, with the action tag and without progress
	 * messages.
	 */
	@Override
	public ArrayList getActionsList() throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
		ArrayList actionsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getActionList" );
		if (actionsXMLList == null) {
			actionsXMLList = new ArrayList();
		}
		for(int i = 0 ; i < actionsXMLList.size() ; i++) {
			String xml = (String)actionsXMLList.get(i);
			CCObject object = CCOrderedList.createObject("action", xml);
			if((object == null) || !(object instanceof CCAction)) {
				continue;
			}
			CCAction action = (CCAction)object;
			action.validate();
			list.add(action);
		}
		return(list);
	}

    /**
     * Collects the alerts a user may see: one XML list per dvg, each alert split into separate
     * events, events kept when their dvg, server and alert level fit the user and the handled
     * flag. Duplicates merge: eventType 6 by slc instance id and dvg, others by ruleInstanceId
     * through ControlCenterProxy.checkAndModifyAlert.
     */
    private ArrayList getAlertsList(int count, boolean handled, CCUser user) throws CCException{
    	logger.info("ControlCenterBrowserAgent.getAlertsList() entered with count=" + count + "  handled=" + handled + "  user=" + user);	
    	
	    ArrayList finalAlertsList = new ArrayList();
    	
	    int i;

		try
		{
			String[] tempDvgs = user.getDataVisibilityGroupIds();
			// isDvgRestricted decides below whether alerts without a dvg are fetched; isRestricted
			// limits events to the user's own servers.
			boolean isDvgRestricted = user.isDvgRestricted();
			boolean isRestricted = user.isRestricted();
			String[] tempServers = null;
			List<String> servers = new ArrayList<String>();;
			if ( isRestricted ) {
				tempServers = user.getServerIds();
				for ( i=0; i < tempServers.length; i++ ) {
					servers.add(tempServers[i]);
				}
			}
			// if user does not belong to a dvg, they can see all the alerts
			// in the system; alert has a NULL dvg to indicate this
			String[] dvgs = null;
			// Example: dvg ids [A, B] give [null, A, B] when the user is not dvg-restricted, null
			// meaning alerts without a dvg, and just [A, B] when restricted. A null id array
			// leaves dvgs null and the method returns an empty list.
			if ( tempDvgs != null ) {
				if ( !isDvgRestricted ) {
					dvgs = new String[tempDvgs.length + 1];
					dvgs[0] = null;
					for ( int ii=0; ii < tempDvgs.length; ii++ ) {
						dvgs[ii+1] = tempDvgs[ii];
					}
				}else {
					dvgs = tempDvgs;
				}
			}
			
			ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
			ArrayList alertsXMLList = null;
			if ( dvgs != null ) {
				// loop over all the dvgs this user belongs to and get the alerts assigned
				// to each dvg separately.
				for ( int m=0; m < dvgs.length; m++ ) {
					if ( (user != null) && 
								(user.canView("alerts") ) ) {
						logger.info("ControlCenterBrowserAgent: Getting Alerts for dvg " + dvgs[m]+ "... "+ new Date());
						// count is an int, so these calls carry a primitive int signature; with a
						// dvg the (int, String) overload appends it.
						if( handled ){
							if ( dvgs[m] == null ) {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getDeletedAlerts", count);
							}else {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getDeletedAlerts", count, dvgs[m]);
							}
							if ( alertsXMLList != null && alertsXMLList.size() > 0 ) {
								eventLogger.debug("CC Browser Agent getDeletedAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}else {
								eventLogger.debug("CC Browser Agent getDeletedAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Broswer Agent: Finished getting handled Alerts for dvg  " + dvgs[m] + "... "+ new Date());
						}else{
							if ( dvgs[m] == null ) {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getAlerts", count);
							}else {
								alertsXMLList  = (ArrayList)invokeMBeanMethod(ruleService,"getAlerts", count, dvgs[m]);
							}
							if ( alertsXMLList != null && alertsXMLList.size() > 0 ) {
								eventLogger.debug("CC Browser Agent getAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}else {
								eventLogger.debug("CC Browser Agent getAlerts for dvg " + dvgs[m] + " got no alerts");
							}
							logger.info("CC Browser Agent: Finished getting active Alerts for dvg  " + dvgs[m] + "... "+ new Date());
						}

					}
					else{
						logger.debug("User is not authorized to get alerts.");
					}

					if (alertsXMLList == null) { alertsXMLList = new ArrayList();}
					logger.info("CC Browser Agent: Alerts list size for dvg " + dvgs[m] + " is " + alertsXMLList.size());
					// convert the XML of each alert to a map of attributes
					int ignoredAlertCount = 0;
					for ( i=0; i < alertsXMLList.size(); i++ ) {
						HashMap remoteEvent = null;
						String xml = (String)alertsXMLList.get(i);
						HashMap attribs = XMLProcessor.process(xml);                        
						attribs = XMLProcessor.removePrefix("event", attribs);
						ControlCenterProxy.getInstance().translateValues("event", attribs);
						HashMap multiRemoteEvent = attribs;
						if(eventLogger.isDebug())
						    eventLogger.debug("CCBA getAlertList original event: " + multiRemoteEvent);
						// One alert XML may hold several events; generateSeparateEvents splits it
						// into one map per event, and each map is filtered on its own.
						ArrayList<HashMap> rmtEventList = (ArrayList<HashMap>)ControlCenterProxy.getInstance().generateSeparateEvents(multiRemoteEvent);
						for ( int ii = 0; ii < rmtEventList.size(); ii++ ) {
							remoteEvent = rmtEventList.get(ii);						 
							boolean dvgMatch = false;
							String rmtEvtDvg = (String)remoteEvent.get("dvg");
							if ( rmtEvtDvg == null ) {
								// a null dvg is equivalent to an empty string representing no dvg
								rmtEvtDvg = "";
							}
							rmtEvtDvg = rmtEvtDvg.trim();
							// Both sides map null to an empty string, so with dvgs[m] null only
							// events without a dvg match, and a named dvg matches only its own
							// events.
							String cacheDvg = ((dvgs[m] == null) ? "" : dvgs[m]);
							if ( rmtEvtDvg.equals(cacheDvg) ) {
								// this case catches: user with/without a dvg can see the 
								// unassigned dvg events, and user with dvg can see their dvg events
								dvgMatch = true;
							}
							if ( dvgMatch ) {
								boolean restrictedGoodToView = true;
								// A server-restricted user sees only events whose nodeId is among
								// the user's server ids.
								if ( isRestricted ) {
									restrictedGoodToView = false;
									String serv = (String)remoteEvent.get("nodeId");
									if ( servers.contains(serv) ) {
										restrictedGoodToView = true;
									}
								}
								if ( restrictedGoodToView ) {
									String eventType = (String)remoteEvent.get("eventType");
									// accept alert 1, 2 or 3 for active alerts and
									// 0, 1, 2 or 3 for handled alerts
									if ( remoteEvent.containsKey("alert") ) {
										// Events without an alert key are dropped without being
										// counted. Active lists accept levels 1, 2 and 3; handled
										// lists also accept 0.
										if ( remoteEvent.containsKey("alert") ) {
											Object alert = remoteEvent.get("alert");
											if ( alert == null ) {
												ignoredAlertCount++;
												continue;
											}
											boolean validAlert = false;
											String alertStr = alert.toString();
											if ( !handled ) { // active alerts case
												if ( alertStr.equals("1") ) {
													validAlert = true;
												}else if ( alertStr.equals("2") ) {
													validAlert = true;
												}else if ( alertStr.equals("3") ) {
													validAlert = true;
												}
											}else {  // handled alerts case
												if ( alertStr.equals("1") ) {
													validAlert = true;
												}else if ( alertStr.equals("2") ) {
													validAlert = true;
												}else if ( alertStr.equals("3") ) {
													validAlert = true;
												}else if ( alertStr.equals("0") ) {
													validAlert = true;
												}
											}
											if ( !validAlert ) {
												ignoredAlertCount++;
												continue;  // don't add this to the list
											}
										}
										if ( handled ) {
											// Marks events that came from the deleted-alert lists.
											remoteEvent.put("_alertDeleted","Y");
										}
										
										String ruleInstanceId = (String)remoteEvent.get("ruleInstanceId");
										// Events of type 6 merge by slc instance id and dvg; a
										// type 6 event with no slcInstanceId matches nothing and
										// is not added at all.
										if ( eventType.trim().equalsIgnoreCase("6") ) {
											String slaInstanceId = (remoteEvent.get("slcInstanceId") != null ? remoteEvent.get("slcInstanceId").toString() : "");
											String slaDvg  = (remoteEvent.get("dvg") != null ? remoteEvent.get("dvg").toString() : "");
											String sourceEventTime = (remoteEvent.get("sourceEventTime") != null ? remoteEvent.get("sourceEventTime").toString() : "");
											// Only alerts present before this event are scanned;
											// the first one with the same slc instance id and dvg,
											// both compared ignoring case with a null dvg read as
											// empty, decides the outcome and ends the scan.
											int alertSize = finalAlertsList.size();
											ArrayList currentAlertsList = finalAlertsList; // active or handled alerts list
											if ( slaInstanceId.length() > 0 ) {
												boolean slaAlertFound = false; // multiple alerts for one slaAlertGroupInstanceId
												int j = 0;
												while ( j < alertSize ) {
													CCAlert a = (CCAlert)currentAlertsList.get(j);
													String aSlaInstanceId = a.getSLAInstanceId();
													String aSourceEventTime = a.getSourceEventTime();
													String aDvg = (a.getDvg() == null ? "" : a.getDvg());
													if ( aSlaInstanceId != null ) {
														if ( aSlaInstanceId.equalsIgnoreCase(slaInstanceId) ) {
															if ( aDvg.equalsIgnoreCase(slaDvg) ) {
																slaAlertFound = true;
																try {
																	// If the new event ranks above the cached one it
																	// replaces the cached attributes; otherwise it still
																	// replaces them when both share a ruleInstanceId.
																	// Either way no new alert is added.
																	int compare = compareSLCAlerts(a.getAttributes(),remoteEvent);
																	if ( compare > 0 ) {
																		slaAlertFound = true;
																		// replace it with newer event
																		a.setAttributes(remoteEvent);
																	}else {
																		String rid = a.getAttribute("ruleInstanceId");
																		if ( ruleInstanceId != null && ruleInstanceId.equals(rid) ) {
																			// same slaInstanceId in two events with the same ruleInstanceId
																			System.out.println("setting attributes");
																			slaAlertFound = true;
																			a.setAttributes(remoteEvent);
																		}
																	}
																}catch (Exception ex) {logger.error(ex);}
																j++;
																break;
															}
														}
													}
													j++;
												}
												if ( !slaAlertFound ) {
													// this is the first alert for this slaInstanceId
													finalAlertsList.add(new CCAlert(remoteEvent));
												}
											}
										}else {
											// non eventType 6 alert
											boolean alertAlreadyExists = ControlCenterProxy.checkAndModifyAlert(finalAlertsList, remoteEvent, ruleInstanceId); 
			  								// When the proxy's checkAndModifyAlert returns false,
			  								// no alert with this ruleInstanceId was updated and
			  								// the event becomes a new CCAlert.
			  								if(!alertAlreadyExists)
											    finalAlertsList.add(new CCAlert(remoteEvent));
										}
									}
								}
							}
						}                        
					} // end loop over a list of alerts representing this dvg
				}  // end loop over all the dvgs for this user and get their alerts
			} // end if dvgs is not null
			return finalAlertsList;
		}
		catch(CCException ex)
		{
			// CCException passes through unchanged.
			throw ex;
		}
		catch(Exception ex)
		{
			// Anything else is wrapped with its class and message, for example class
			// java.lang.NullPointerException: null.
			CCException ccex = CCException.create(ex.getClass()+": "+ex.getMessage());
			throw ccex;
		}
    }

 
    //--------------------------------------------
    // METADATA ACTION CRUD METHODS
    //--------------------------------------------
    //-- createAction
    public String createAction(CCAction action) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateAction
    public void updateAction(CCAction action) throws CCException{
        //TODO
    }
    
    //-- deleteAction
    public void deleteAction(String actionID) throws CCException{
        //TODO
    }
    
     //-- getActionsList
    public ArrayList getMetadataActionsList() throws CCException{
        // The ArrayList check is an assert, so with assertions disabled a reply of another type
        // fails at the cast instead.
        Object object = invokeMBeanMethod(metadataRuleService,"getActionList");
        assert object instanceof ArrayList;
        ArrayList metadataActions = CCOrderedList.createObjects("metadataAction",(ArrayList)object);
        return metadataActions;
    }
    
    //-- createMetadataAction
    public String createMetadataAction(CCMetadataAction metadataAction) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateMetadataAction
    public void updateMetadataAction(CCMetadataAction metadataAction) throws CCException{
        //TODO
    }
    
    //-- deleteMetadataAction
    public void deleteMetadataAction(String metadataActionId) throws CCException{
        //TODO
    }

    //--------------------------------------------
    // METADATA RULE CRUD METHODS
    //--------------------------------------------
    //-- getRulesList
    public ArrayList getMetadataRulesList() throws CCException{
        Object object = invokeMBeanMethod(metadataRuleService,"getRuleList");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("metadataRule",(ArrayList)object);
    }
    
    //-- createMetadataRule
    public String createMetadataRule(CCMetadataRule metadataRule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateMetadataRule
    public void updateMetadataRule(CCMetadataRule metadataRule) throws CCException{
        //TODO
    }
    
    //-- deleteMetadataRule
    public void deleteMetadataRule(String metadataRuleId)throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleUp
    public void moveMetadataRuleUp(String ruleId) throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleDown
    public void moveMetadataRuleDown(String ruleId) throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleUp
    public void moveMetadataRuleUp(String ruleId, int num) throws CCException{
        //TODO
    }
    
    //-- moveMetadataRuleDown
    public void moveMetadataRuleDown(String ruleId,int num) throws CCException{
        //TODO
    }
    
    //-- getRuleSchedulesList
    public ArrayList getRuleSchedulesList() throws CCException{
        ArrayList list = new ArrayList();
        ObjectName ruleService = (ObjectName) publisherObjectNames.get("System:Name=RuleService,Type=Rule");
        ArrayList ruleScheduleXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getRuleScheduleList");
        if (ruleScheduleXMLList == null) {
            ruleScheduleXMLList = new ArrayList();
        }
        for ( int i=0; i < ruleScheduleXMLList.size(); i++ ) {
            	cc.setLogonStatusMessage1(i + "/" + ruleScheduleXMLList.size());
            	String xml = (String)ruleScheduleXMLList.get(i);
                CCObject object=CCOrderedList.createObject("ruleSchedule",xml);
                if ( object != null && object instanceof CCRuleSchedule ) {
                    CCRuleSchedule ruleSchedule = (CCRuleSchedule)object;
                    ruleSchedule.validate();// reinitialize if needed
                    list.add(ruleSchedule);
                }
        }
        cc.setLogonStatusMessage1("");
        return list;
    }
    
    //-- createRuleSchedule
    public String createRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateRuleSchedule
    public void updateRuleSchedule(CCRuleSchedule ruleSchedule) throws CCException{
        //TODO
    }
    
    //-- deleteRuleSchedule
    public void deleteRuleSchedule(String ruleScheduleID) throws CCException{
        //TODO
    }

    //--------------------------------------------
    // WORKFLOW CRUD METHODS
    //--------------------------------------------
    //-- getMessageListsList
    public ArrayList getMessageListsList() throws CCException{
        // The operation takes one String; this call sends an empty string, while the fire-once and
        // jeopardy lists send a single space.
        Object object = invokeMBeanMethod(slaMBean,"getMessageLists","");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("messageList",(ArrayList)object);
    }
    
    //-- createMessageList
    public String createMessageList(CCMessageList messageList) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateMessageList
    public void updateMessageList(CCMessageList messageList) throws CCException{
        //TODO
    }
    
    //-- deleteMessageList
    public void deleteMessageList(String messageListID) throws CCException{
        //TODO
    }
    
    //-- getFireOnceMessageList
    public ArrayList getFireOnceMessageList() throws CCException{
        Object object = invokeMBeanMethod(slaMBean,"getDefaultFireOnceMessages", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("fireOnceMessage",(ArrayList)object);
    }
    
    //-- getJeopardyMessageList
    public ArrayList getJeopardyMessageList() throws CCException{
        Object object = invokeMBeanMethod(slaMBean,"getDefaultJeopardyMessages", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("jeopardyMessage",(ArrayList)object);
    }

    //-- getWorkflowSlcGroupsList
    public ArrayList getWorkflowSlcGroupsList() throws CCException {
    	// A CCException from parsing is rethrown unchanged; any other throwable becomes a
    	// CCException carrying only its message.
    	Object object = invokeMBeanMethod(slaMBean,"getSLAWFGroups", "");
        assert object instanceof ArrayList;
        try {
        	return CCOrderedList.createObjects("workflowSlcGroup",(ArrayList)object);
        }
        catch(CCException ex) {
        	throw ex;
        }
        catch(Throwable t) {
        	throw new CCException(t.getMessage());
        }
    }
    
    //-- getWorkflowSlcGroupsList
    public ArrayList getWorkflowSlcGroupsList(String dvg) throws CCException {
    	// A non-null dvg selects the two-argument form with an empty string second; null selects
    	// the one-argument form.
    	Object object = null;
    	if ( dvg != null ) {
    		object = invokeMBeanMethod(slaMBean,"getSLAWFGroups", dvg, "");
    	}else {
    		object = invokeMBeanMethod(slaMBean,"getSLAWFGroups", "");
    	}
        assert object instanceof ArrayList;
        try {
        	return CCOrderedList.createObjects("workflowSlcGroup",(ArrayList)object);
        }
        catch(CCException ex) {
        	throw ex;
        }
        catch(Throwable t) {
        	throw new CCException(t.getMessage());
        }
    }
    
    //-- createWorkflowSlcGroup
    public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException{
        //TODO
        return null;
    }
    public String getSlcGroup(String workflowSlcGroupID) throws CCException{
        return null;
    }

    public String getSlcGroup(String workflowSlcGroupID, String dvg) throws CCException{
        return null;
    }
    
    //-- updateWorkflowSlcGroup
    public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup) throws CCException{
        //TODO
    }
    
    //-- deleteWorkflowSlcGroup
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg) throws CCException{
        //TODO
    }
    
    //-- deleteWorkflowSlcGroup
    public void deleteWorkflowSlcGroup(String workflowSlcGroupID) throws CCException{
        //TODO
    }

    //--------------------------------------------
    // SERVICE LEVEL CRUD METHODS
    //--------------------------------------------
    //-- getSlaCalendarsList
    public ArrayList getSlaCalendarsList() throws CCException{
        return null;
    }
    
    //-- createSlaCalendar
    public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException{
        //TODO
    }
    
    //-- updateSlaCalendar
    public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException{
        //TODO
    }
    
    //-- deleteSlaCalendar
    public void deleteSlaCalendar(String calendarId) throws CCException{
        //TODO
    }
    
	 //-- getSlaSchedules
    public ArrayList getSlaSchedules() throws CCException {
    	Object object = invokeMBeanMethod(slaMBean,"getSLASchedules", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("slaSchedule",(ArrayList)object);
    }

    //-- getEventMatchProperties 
    public Properties getEventMatchProperties(Locale locale) throws CCException {
    	// The Locale travels with the signature entry java.util.Locale taken from its runtime
    	// class.
    	Properties result = (Properties) invokeMBeanMethod(slaMBean,"getEventMatchProperties", locale);
         return result;
    }
    
    //-- createSlaSchedule
    public String createSlaSchedule(CCSlaSchedule slaSchedule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateSlaSchedule
    public void updateSlaSchedule(CCSlaSchedule slaSchedule) throws CCException{
        //TODO
    }
    
    //-- deleteSlaSchedule
    public void deleteSlaSchedule(String scheduleId) throws CCException{
        //TODO
    }
    
    //-- getSlaGroups
    public ArrayList getSlaGroups() throws CCException {
    	Object object = invokeMBeanMethod(slaMBean,"getSLAGroups", " ");
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("slaGroup",(ArrayList)object);
    }

    //-- getSlaGroups
    public ArrayList getSlaGroups(String dvg) throws CCException {
    	Object object = null;
    	if ( dvg != null ) {
    		object = invokeMBeanMethod(slaMBean,"getSLAGroups", dvg, " ");
    	}else {
    		object = invokeMBeanMethod(slaMBean,"getSLAGroups", " ");
    	}
        assert object instanceof ArrayList;
        return CCOrderedList.createObjects("slaGroup",(ArrayList)object);
    }

    //-- createSlaGroup
    public String createSlaGroup(CCSlaGroup slaGroup) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateSlaGroup
    public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException{
        //TODO
    }

    //-- deleteSlaGroup
    public void deleteSlaGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    //-- deleteSlaGroup
    public void deleteSlaGroup(String groupId) throws CCException{
        //TODO
    }

    //-- getSlaWildCardGroups
    public ArrayList getSlaWildCardGroups() throws CCException {
    	Object object = invokeMBeanMethod(slaMBean,"getSLAWCGroups", " ");
    	assert object instanceof ArrayList;
    	return CCOrderedList.createObjects("slaWCGroup",(ArrayList)object);
    }

    //-- getSlaWildCardGroups
    public ArrayList getSlaWildCardGroups(String dvg) throws CCException {
    	Object object = null;
    	if ( dvg != null ) {
    		object = invokeMBeanMethod(slaMBean,"getSLAWCGroups", dvg, " ");
    	}else {
    		object = invokeMBeanMethod(slaMBean,"getSLAWCGroups", " ");
    	}
    	assert object instanceof ArrayList;
    	return CCOrderedList.createObjects("slaWCGroup",(ArrayList)object);
    }
    
    //-- createSlaWildCardGroup
    public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateSlaWildCardGroup
    public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup) throws CCException{
        //TODO
    }
    
    //-- deleteSlaWildCardGroup
    public void deleteSlaWildCardGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    //-- deleteSlaWildCardGroup
    public void deleteSlaWildCardGroup(String groupId) throws CCException{
        //TODO
    }
    
    public void moveUpSlaWildCardGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    public void moveUpSlaWildCardGroup(String groupId) throws CCException{
        //TODO
    }
    
    public void moveDownSlaWildCardGroup(String groupId, String dvg) throws CCException{
        //TODO
    }
    
    public void moveDownSlaWildCardGroup(String groupId) throws CCException{
        //TODO
    }
    
    //--------------------------------------------
    // REPORT CRUD METHODS
    //--------------------------------------------
    //-- getScheduledReportsList
    public ArrayList getScheduledReportsList() throws CCException {
        // Entries are parsed with the scheduledReportGroup tag and kept only when they become a
        // CCScheduledReport, each kept one validated; progress i/size is posted and cleared as in
        // the rule list.
        ArrayList list = new ArrayList();
        ArrayList scheduleReportsXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService,"getScheduledReports");
        if (scheduleReportsXMLList == null) {
            scheduleReportsXMLList = new ArrayList();
        }
        for (int i = 0; i < scheduleReportsXMLList.size(); i++) {
            cc.setLogonStatusMessage1(i + "/" + scheduleReportsXMLList.size());
            String xml =(String)scheduleReportsXMLList.get(i);
            CCObject object = CCOrderedList.createObject("scheduledReportGroup",xml);
            if (object != null && object instanceof CCScheduledReport ) {
                CCScheduledReport scheduledReport = (CCScheduledReport)object;
                scheduledReport.validate();// reinitialize if needed
                list.add(scheduledReport);
            }
        }  
        cc.setLogonStatusMessage1("");
        return list;
    }
    
    //-- createScheduledReport
    public String createScheduledReport(CCScheduledReport scheduledReport) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateScheduledReport
    public void updateScheduledReport(CCScheduledReport scheduledReport) throws CCException{
        //TODO
    }
    
    //-- deleteScheduledReport
    public void deleteScheduledReport(String scheduledReportID) throws CCException{
        //TODO
    }
    
    //-- getReportSchedulesList
    public ArrayList getReportSchedulesList() throws CCException {
        ArrayList list = new ArrayList();
        ArrayList reportScheduleXMLList = (ArrayList) invokeMBeanMethod(scheduledReportService,"getReportSchedules");
        if (reportScheduleXMLList == null) {
            reportScheduleXMLList = new ArrayList();
        }
        for (int i = 0; i < reportScheduleXMLList.size(); i++) {
            cc.setLogonStatusMessage1(i + "/" + reportScheduleXMLList.size());
            String xml =(String)reportScheduleXMLList.get(i);
            CCObject object =CCOrderedList.createObject("reportSchedule",xml);
            if (object != null && object instanceof CCReportSchedule) {
                CCReportSchedule reportSchedule = (CCReportSchedule)object;
                reportSchedule.validate();// reinitialize if needed
                list.add(reportSchedule);
            }
        }
        cc.setLogonStatusMessage1("");
        return list;
    }
    
    //-- createReportSchedule
    public String createReportSchedule(CCReportSchedule reportSchedule) throws CCException{
        //TODO
        return null;
    }
    
    //-- updateReportSchedule
    public void updateReportSchedule(CCReportSchedule reportSchedule) throws CCException{
        //TODO
    }
    
    //-- deleteReportSchedule
    public void deleteReportSchedule(String reportScheduleID) throws CCException{
        //TODO
    }
    
    //-- createReport
    public void createReport(CCReportObject rep,String id) throws CCException{
        //TODO
    }
    
    //-- updateReport
    public void updateReport(CCReportObject rep,String id) throws CCException{
        //TODO
    }
    
    //-- deleteReport
    public void deleteReport(CCReportObject rep) throws CCException{
        //TODO
    }

  public void initatePush() throws CCException {
  }

  public void stopHighWaterMarkReport() throws CCException {
  }

  public void clearHighWaterMarkReportResults() throws CCException {
  }

  public Object getHighWaterMarkReportResults() throws CCException {
    return null;
  }

  public Object isHighWaterMarkReportInProgress() throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportStart() throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportEnd() throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportInitiationTime()
          throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportCompletionTime()
          throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportMaxProcDuration()
          throws CCException {
    return null;
  }

  public Object getHighWaterMarkReportException() throws CCException {
    return null;
  }

  public Object startHighWatermarkReport(List servers,
                                         Date start,
                                         Date end,
                                         int limit,
                                         long maxProcDuration,
                                         String reportName) throws CCException {
    return null;
  }

  public String getCDBrowserUrl() {
    String uri = "";
    try {
      ObjectName jettyMBean = new ObjectName(
              "JMX:Name=Web App Server Service,Type=ServletContainer");

      uri = (String) invokeMBeanMethod(jettyMBean, "getCDBrowserUrl");
      if (!uri.startsWith("http")) {
        uri = "http://" + uri;
      }
    } catch (Exception e) {
    }
    return uri;
  }

  public void updateLicenseService(String xml) throws CCException {
  }

  public CCService getLicenseService() throws CCException {
    return null;
  }

  public int getVersionsOfLicensesToKeep() throws CCException {
    return 0;
  }

  public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(String id, com.obbenor.scc.agent.services.node.license.ServerLicense license) throws CCException {
    return null;
  }

  public String[] getLicenseList() throws CCException {
    return null;
  }

  public License[] getLicenses(String licenseId) throws CCException {
    return null;
  }

  public License[] getLicenses() throws CCException {
    // The reply is cast directly; a null reply returns null.
    Object o = invokeMBeanMethod(licenseMBean, "getLicenses");
    return (com.obbenor.scc.agent.services.node.license.License[])o;
  }

  public License getLicense(String licenseId, Date date) throws CCException {
    return null;
  }

  /**
   * Every element of getLicenses() must be a ServerLicense from the agent license package, since
   * each is cast before being wrapped in a CCServerLicense.
   */
  public List getServerLicenseList() throws CCException {
    List result = new ArrayList();
    License [] licenses = getLicenses();
    for (int i=0; i<licenses.length; i++) {
      result.add(new CCServerLicense((com.obbenor.scc.agent.services.node.license.ServerLicense)licenses[i]));
    }
    return result;
  }

  public int getLicensesVersions(String licenseId) throws CCException {
    return 0;
  }

  public void removeLicense(String id, String version) throws CCException {
  }

  public int getNumberDone() throws CCException {
    return 0;
  }

  public int getNumberToDo() throws CCException {
    return 0;
  }

  public void cancelPush() throws CCException {
  }

  public Object isPushInProgress() throws CCException {
    return null;
  }

  public String[] getServersWithLicenseReference(String id) throws CCException {
    return null;
  }

  /**
   * The reply is an array of XML bean strings; only those that decode to a CCReportBean are
   * wrapped and returned.
   */
  public ArrayList getReports() throws CCException {
    Object o = invokeMBeanMethod(reportMBean, "getReports");
    ArrayList list = new ArrayList();
    if (o instanceof String[]) {
      String[] reps = (String[]) o;
      for (int i = 0; i < reps.length; i++) {
        String rep = reps[i];
        Object ro = CCObject.getBeanFromXML(rep);
        if (ro instanceof CCReportBean) {
          list.add(new CCReportObject((CCReportBean)  ro));
        }
      }
    }
    return list;
  }

  public void createEmailList(CCEmailList emailList) throws CCException {

  }

  public void updateEmailList(CCEmailList emailList) throws CCException {

  }

  public void deleteEmailList(CCEmailList emailList) throws CCException {

  }

  /**
   * Non-String entries are skipped, and each String is parsed with the emailList tag.
   */
  public ArrayList getEmailList() throws CCException {
    ArrayList list = new ArrayList();
    Object o = invokeMBeanMethod(emailListService, "getEmailLists");
    if (o instanceof java.util.ArrayList) {
      ArrayList l = (ArrayList) o;
      for (int i = 0; i < l.size(); i++) {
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

  public List getListeners() {
    return null;
  }

  public void addListener(CCListener listener) {
  }

  public void removeEngineListener() {
  }

  /**
   * From here on processNotifications passes every notification that survives the message-id
   * filter to guiExecute, process-related ones included. The flag is static, so it applies to
   * every instance.
   */
  public void startAllEventProcessing() {
    serverRetrievalCompelete = true;
    // events are processed one at a time from now on
    executor.setMaximumPoolSize(1);
  }

  public int getMaxEvents() {
    return 0;
  }

  public int getMaxCompletedProcess() {
    return 0;
  }

  /**
   * Upper-cased key lookup; an unknown node gives null without a remote call.
   */
  public Map getServerLicenseAndProcessHighWaterMark(String nodeKey) throws CCException {
    ObjectName on = (ObjectName) nodeObjectNamesMap.get(nodeKey.toUpperCase());
    return (Map) ((on != null) ? (invokeMBeanMethod(on, "getServerLicenseAndProcessHighWaterMark")) : null);
  }

  public void removeListener(CCListener listener) {
  }

  public String getUserRoleName(String userId) throws CCException {
    Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
    if (userRoleName != null) {
      return userRoleName.toString();
    }
    return null;
  }

  /**
   * Two remote calls: the user's role name, then that role's definition, returned as text.
   */
  public String getUserRole(String userId) throws CCException {
    // As getUserRoleName, this gives null when the user has no role.
    Object userRoleName = invokeMBeanMethod(accessMBean, "getRoleForUser", userId);
    if (userRoleName == null) {
      return null;
    }
    Object userRole = invokeMBeanMethod(accessMBean, "getRole", userRoleName.toString());
    return userRole.toString();
  }

  /**
   * The reply must be a String, which is parsed with the role tag.
   */
  public CCRole getLicensedRole() throws CCException {
    Object licenseRole = invokeMBeanMethod(accessMBean, "getLicensedRole");
    CCObject cco = CCOrderedList.createObject("role", (String) licenseRole);
    return (CCRole) cco;
  }

  /**
   * Each XML entry is parsed with the role tag; only CCRole results are validated and returned.
   */
  public ArrayList getRoleList() throws CCException {
    ArrayList list = new ArrayList();
    ArrayList roleList = (ArrayList) invokeMBeanMethod(accessMBean, "getRoleList");
    if (roleList == null) roleList = new ArrayList();

    for (int i = 0; i<roleList.size(); i++) {
      String xml = (String) roleList.get(i);
      CCObject object = CCOrderedList.createObject("role", xml);
      if ((object != null) && (object instanceof CCRole)) {
        CCRole user = (CCRole) object;
        user.validate();

        list.add(user);
      }
    }

    return list;
  }

  /**
   * Same pattern as getRoleList with the user tag and CCUser results.
   */
  public ArrayList getUserList() throws CCException {
    ArrayList list = new ArrayList();
    ArrayList userList = (ArrayList) invokeMBeanMethod(accessMBean, "getUserList");
    if (userList == null) userList = new ArrayList();

    for (int i = 0; i<userList.size(); i++) {
      String xml = (String) userList.get(i);
      CCObject object = CCOrderedList.createObject("user", xml);
      if ((object != null) && (object instanceof CCUser)) {
        CCUser user = (CCUser) object;
        user.validate();

        list.add(user);
      }
    }

    return list;
  }

  /**
   * The XML is encoded to UTF-8 bytes and decoded back before sending, which for text without
   * unpaired surrogates gives an equal string. Every Java platform supports UTF-8, so the catch
   * branch is not expected to run; if it did, the method would return null.
   */
  public String createUser(String user) throws CCException {
    Object o = null;
    // create a new string with the incoming xml data in utf-8
    try
    {
      o = invokeMBeanMethod(accessMBean,
                          "createUser",
                          new String(user.getBytes("UTF-8"), "UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
      logger.error(e);
    }

    if (o != null) {
      return (o.toString());
    }
    return null;
  }

  public String createRole(String role) throws CCException {
    Object o = invokeMBeanMethod(accessMBean, "createRole", role);
    if (o != null) {
      return (o.toString());
    }
    return null;
  }
  
  public String updateRole(String role) throws CCException {
    Object o = invokeMBeanMethod(accessMBean, "updateRole", role);
    if (o != null) {
      return (o.toString());
    }
    return null;
  }

  public void deleteRole(String roleId) throws CCException {
    invokeMBeanMethod(accessMBean, "deleteRole", roleId);
  }

  public void updateUser(String user) throws CCException {
    invokeMBeanMethod(accessMBean, "updateUser", user);
  }

  /**
   * Only the password is sent; this call passes no user id.
   */
  public void changePassword(String password) throws CCException {
    assert (password != null);
    invokeMBeanMethod(accessMBean, "updateUserPassword", password);

  }

  public void deleteUser(String userId) throws CCException {
    invokeMBeanMethod(accessMBean, "deleteUser", userId);
  }

  public boolean isHttpsConfigured() { 
    return false;
  }

  /**
   * Fetches the JDBC service configuration XML through the engine, strips its service prefix and
   * wraps the attributes; a parse CCException is logged and null returned.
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
  
  public CCService getJDBCStagingService() throws CCException {
    return null;
  }
  
  public CCService getSchedulerService() throws CCException {
    return null;
  }
  
  public boolean testDBConnection(String jdbc) throws CCException {
    return false;
  }

  public ArrayList getSNMPService() throws CCException {
    return null;

  }

  public CCService getEmailService() throws CCException {
    return null;

  }
  
  public CCService getSeasService() throws CCException {
    return null; 
  }
  
  public CCService getRuleServiceConf() throws CCException {
    return null;
  }

  public CCService getHttpConf() throws CCException {
    return null;
  } 

  public CCService getHttpsConf() throws CCException {
    return null;
  }

  public void updateService(String serviceName, String conf) throws CCException {
  }

  /**additional login services begin -----------------*/

  public int getNumberOfUsersLoggedInByUser(String userName) throws CCException {
    return 0;
  }

  public void updateLoginUserNumber(String loginId, String sessionId, boolean incremental) throws CCException {
    
  }

  /**additional login services end -----------------*/
  
  public String getTimeZone() {
    return SCCAgent.getInstance().getTimeZoneId();
  }

  public void setTrace(boolean bTrace) {
  }

  public String query2csv(String query, int limit,
                          TimeZone preferredTZ) {
    return null;
  }

  public String query2csv(String query, java.util.ArrayList list,
                          int limit, TimeZone preferredTZ, List compareFields,
                          List orderFields) {
    return null;
  }

  public String query2csvgetConnectionsSummaryReport(List ids) throws CCException {
    return null;
  }

  public String query2csvgetInactiveNetmapEntriesReport(List ids, Date activeSince) throws CCException {
    return null;
  }

  public String query2csvgetMissingNetmapEntriesReport(List ids) throws CCException {
    return null;
  }

  public String query2csvgetNetworkTopologyReport(List ids) throws CCException {
    return null;
  }

  public String getUserReport(String tz) {
    return null;
  }

  /**
   * Durations in milliseconds of processed SCCNotifications, filled by guiExecute and cleared
   * after every 10000 entries.
   */
  List temp = new ArrayList();

    /**
     * Static and public: set by startAllEventProcessing and read by processNotifications on the
     * notification thread.
     */
    public static boolean serverRetrievalCompelete = false;

  /**
   * Handles one notification under the lock object from cc.getLock(), so recording and forwarding
   * do not overlap other holders of that lock. Only SCCNotifications are processed; others pass
   * through the lock and are dropped.
   */
  public void guiExecute(Notification notif, Object handback) {
    long t0 = System.currentTimeMillis();
    synchronized (cc.getLock()) {
      long t1 = System.currentTimeMillis();
      debug(notif, "guiExecute time to do cc.getLock() "+(t1-t0)+" ms");

      long startTime = System.currentTimeMillis();

      if (logger.isDebug()) {
        logger.debug("---------------------------------------------- Start Time: " + startTime + " ----");
        logger.debug("Received event" +
                     ", id " + notif.getSequenceNumber() +
                     " source " + notif.getSource());
      }
      System.out.flush();
      if (notif instanceof SCCNotification) {
        try {
          Map eventAttribs = ((SCCNotification) notif).getAttributesCopy();

          // Fix dvg if present in notification
          SCCNotification sccNotif = (SCCNotification) notif;
          // When dvg values are present, each key in DVG_ELEMENTS is rebuilt: dvg takes
          // getAttributes(key) without its first character, and every other key gets its single
          // attribute, or an empty string, followed by getAttributes(key).
          if (sccNotif.getDvgValues().size() > 0) {
            for (String key : SCCNotification.DVG_ELEMENTS) {
              if (key.equals("dvg")) {
                eventAttribs.put(key, sccNotif.getAttributes(key).substring(1)); // remove the leading ','
              } else {
                eventAttribs.put(key, (sccNotif.getAttribute(key) == null ? "" : sccNotif.getAttribute(key)) + sccNotif.getAttributes(key));
              }
            }
          }
          if (eventLogger.isDebug()) {
            eventLogger.debug("CCBA guiExecute Notif After attrib adjustment==>" + sccNotif.toString());    
          }

          assert (eventAttribs != null) :
            "handleNotification: No Event HashMap found";
          String eventType = (String) eventAttribs.get("eventType");
          long t2 = System.currentTimeMillis();
          // Recording happens before the string conversion below, so cc.record sees the original
          // value types.
          cc.record(eventAttribs);
          long t3 = System.currentTimeMillis();
          debug(notif, "guiExecute time to do cc.record() "+(t3-t2)+" ms  FYI t3-t1 = "+(t3-t1));

          // Convert values to strings to pass to GUI
          for (int i = 0; i<CONVERT_TAGNAMES.length; i++) {
            // Each listed key present in the map gets its value's toString form, null staying
            // null, before the map goes to notifyAgent.
            String key = CONVERT_TAGNAMES[i];
            if (eventAttribs.containsKey(key)) {
              Object value = eventAttribs.get(key);
              eventAttribs.put(key, value != null ? value.toString() : null);
            }
          }
          long t4 = System.currentTimeMillis();
          this.cc.notifyAgent("event", eventAttribs);
          long t5 = System.currentTimeMillis();
          debug(notif, "guiExecute time to do cc.notifyAgent() "+(t5-t4)+" ms  FYI t5-t3 = "+(t5-t3));

        } catch (Exception ex) {
          // A failure in one event is logged and processing moves on; its duration is still
          // recorded below.
          logger.error("ControlCenterAgent: Error Processing Event.", ex);
        }

        // After 10000 timed events the summed time is logged and the list cleared; 10000 events of
        // 3 ms each log 30000.
        long endTime = System.currentTimeMillis();
        temp.add(new Long(endTime - startTime));
        int s = temp.size();
        if (s == 10000) {
          long n = 0;
          for (int i = 0; i<s; i++) {
            Long l = (Long) temp.get(i);
            n += l.longValue();
          }
          logger.info(
                  "Current event processing time for last 10000 events= " +
                  n);
          temp.clear();
        }
      }
    }
  }  //guiExecute

  public void deleteBatchAlerts(String[] eventIds, String dvg, String description)
          throws CCException {
  }
  
  /**
   * A null dvg and the text null both mean no dvg. Then the engine gets (empty string, ids,
   * description, userId); otherwise (ids, dvg, description, userId), so the ids move from the
   * first to the second position.
   */
  public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId)
          throws CCException {
    logger.debug("Deleting alerts");
    String dummy = "";
    Object[] params = null;
    // without a dvg the event ids move to the second slot
    if ((dvg != null) && !dvg.equals("null")) {
      params = new Object[]{eventIds, dvg, description, userId};
    } else {
      params = new Object[]{dummy, eventIds, description, userId};
    }
    invokeMBeanMethod(ruleMBean, "deleteBatchAlert", params);
    logger.debug("Finished deleting alerts");
  }

  public Object getPairConnections() throws CCException {
    return null;
  }

  // SYSTEM PROPERTIES
  public java.util.Properties getSystemProperties() {
    return null;
  }

  /**
   * A null or non-String reply gives null, and a CCException is swallowed with the same result.
   */
  public CCMetadataFieldMap getMetadataFieldMap() {
    CCMetadataFieldMap fieldMap = null;
    try {
      Object xml = invokeMBeanMethod(metadataRuleService,
                                     "getMetadataFieldMap");
      if (null == xml) {
        fieldMap = null;
      } else if (xml instanceof String) {
        fieldMap =
          (CCMetadataFieldMap) CCOrderedList.createObject("metadataFieldMap",
                                                          (String) xml);
      }
    } catch (CCException e) {
    }
    return fieldMap;
  }

  public void updateMetadataFieldMap(String xml) throws CCException {
  }

  public String getSlcSummaryReport(String userId) {
    return null;
  }

  public String getLicenseReport() {
    return null;
  }

  public URL getUrl(CCNode node, String key,
                    String hostName) throws CCException {
    return null;
  }

  public URL getAutoLoginUrl(CCNode node, String key,
                            String hostName) throws CCException {

        return null;
  }
  
  /**
   * A null user name returns null without asking the engine.
   */
  public Properties loadUserProfile(String userName) throws CCException {
    if (userName != null) {
      return (Properties) invokeMBeanMethod(sccMBean, "loadUserProfile", userName);
    }
    return null;
  }

  /**
   * Does nothing until logon has set sccMBean; the arguments are declared as String and the
   * runtime class of userProps.
   */
  public void storeUserProfile(String userName, Properties userProps)
          throws CCException {
    if (sccMBean != null) {
      Object[] params = new Object[2];
      params[0] = userName;
      params[1] = userProps;
      invokeMBeanMethod(sccMBean, "storeUserProfile", params);
    }
  }

  public void storeUserProfile(Properties userProfile) throws CCException {
  }

  public void storeUserProfile(String userName, Properties userProps,
                               boolean sendEvent) throws CCException {

  }

  public void shutDownAgent() throws CCException {
  }

  public void invalidateSessionAndShutDownAgent(String userid, String sessionId) throws CCException {
  }

  public boolean getSaveRoamingProfile() {
    return false;

  }

  public void setSaveRoamingProfile(boolean saveRoamingProfile) {
  }

  public boolean isExtendedAuthAllowed() {
    return true;
  }

  /**
   * An ArrayList reply is used as is; any other Collection is copied in its iteration order.
   */
  public ArrayList getCalendarsList() throws CCException {
    Object object = invokeMBeanMethod(calendarMBean, "getCalendars", " ");
    assert (object instanceof Collection);
    // createObjects expects an ArrayList
    object = object instanceof ArrayList ? object : new ArrayList((Collection) object);
    return CCOrderedList.createObjects("calendar", (ArrayList) object);
  }

  public void createCalendar(CCCalendar calendar) throws CCException {
  }

  public void updateCalendar(CCCalendar calendar) throws CCException {
  }

  public void deleteCalendar(String calendarId) throws CCException {
  }

  public void deleteCalendar(String calendarId, boolean anyCalendar) throws CCException {
  }

  public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException {
    return null;
  }

  public Properties getSubstitutionVariables() throws CCException {
    return null;
  }

  public Properties getCorrelatorVariables() throws CCException {
    return null;
  }

  public void setMaxAlerts(int count) throws CCException {
  }

  public void setSimultaneousTasks(int numPollers) throws CCException {

  }

  public int getSimultaneousTasks() throws CCException {
    return 0;
  }

  public void sendEmail(String smtp, String smtpPort, String user,
                        String password, String to, String from, String subject,
                        String message) throws CCException {

  }

  /**
   * eventId is sent as a primitive long through LongParamMarker, followed by the dvg when one is
   * given.
   */
  public ArrayList getAlertComments(long eventId, String dvg) throws CCException {
    if (dvg != null) {
      return (ArrayList) invokeMBeanMethod(ruleMBean, "getAlertComments", eventId, dvg);
    }
    return (ArrayList) invokeMBeanMethod(ruleMBean, "getAlertComments", eventId);
  }

  /**
   * A blank dvg is treated as none, which selects the (long, String) form with just the text.
   */
  public void addAlertComment(long eventId, String text, String dvg) throws CCException {
    if (dvg != null && dvg.trim().equals("")) {
      dvg = null;
    }
    if (dvg == null) {
      invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text);
    } else {
      invokeMBeanMethod(ruleMBean, "addAlertCommentXXX", eventId, dvg, text);
    }
  }

  /**
   * A blank dvg is treated as none; without one the call is (eventId, text, userId), with one
   * (eventId, dvg, text, userId).
   */
  public void addAlertComment(long eventId, String text, String userId, String dvg) throws CCException {
    if (dvg != null && dvg.trim().equals("")) {
      dvg = null;
    }
    if (dvg == null) {
      invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text, userId);
    } else {
      invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, dvg, text, userId);
    }
  }

  public String getSccAgentName() throws CCException {
    return (String) invokeMBeanMethod(sccMBean, "getName");
  }

  /**
   * A null reply, which invokeMBeanMethod gives during shutdown or on a lost connection, counts as
   * 0.
   */
  public int getMaxOpenAlerts() throws CCException {
    Integer size = (Integer) invokeMBeanMethod(ruleMBean, "getMaxOpenAlerts");
    if (size != null) {
      return size;
    }
    return 0;
  }

	/**
	 * Wraps a long so that it is passed with the primitive long signature.
	 */
	public class LongParamMarker {
		Long value;
        public LongParamMarker(long value) {
            this.value = new Long(value);
        }

		public Long getLong() {
			return value;
		}
	}

	@Override
	public int getMaxDeletedAlerts() throws CCException {
		Integer size = (Integer) invokeMBeanMethod(ruleMBean, "getMaxDeletedAlerts");
		if (size != null)
			return size.intValue();
		return 0;
	}

	/**
	 * The per-node getters from here on follow one pattern: the service name is looked up by
	 * node.getKey() as is, an unknown node gives null without a remote call, and a reply of the
	 * wrong type gives null.
	 */
	@Override
	public Map getAdapterStatus(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus");
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getAdapterStatusWithExclusion(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService,
				"getAdapterStatusWithExclusion");
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus", adapterName);

		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getAdapterConfiguration(CCNode node, String serviceName) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterConfiguration",
				serviceName);

		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map getGISConf() throws CCException {
		// The reply is cast to Map directly, so null passes through.
		return (Map) invokeMBeanMethod(sccMBean, "getAdapterTypeInfo");
	}

	@Override
	public Map getPerimeterServiceStatus(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remotePermServiceStatus = invokeMBeanMethod(nodeService, "getPerimeterServersMap");
		if (remotePermServiceStatus instanceof Map)
			return (Map) remotePermServiceStatus;

		return null;
	}

	@Override
	public Map getSSPAdapterStatusWithExclusion(CCNode node) throws CCException {

		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteAdapterStatus = invokeMBeanMethod(nodeService,
				"getSSPAdapterStatusWithExclusion");
		if (remoteAdapterStatus instanceof Map)
			return (Map) remoteAdapterStatus;

		return null;
	}

	@Override
	public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object listNodeStatusMap = invokeMBeanMethod(nodeService, "getListNodeStatusMap");
		if (listNodeStatusMap instanceof Map) {
			return (Map) listNodeStatusMap;
		}
		return null;
	}
	
	
	@Override
	public Object getGISBusProcesses(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		// Unlike the Map getters above, the reply is returned whatever its type.
		Object busprocs = invokeMBeanMethod(nodeService, "getBpListNames");
		return busprocs;
	}

	@Override
	public Object refreshGISBusProcesses(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		Object busprocs = invokeMBeanMethod(nodeService, "getBpListNamesFromServer");
		return busprocs;
	}

	@Override
	public Object getGISAdapters(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		Object busprocs = invokeMBeanMethod(nodeService, "getAdapterListNames");
		return busprocs;
	}

	@Override
	public Object refreshGISAdapters(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object busprocs = invokeMBeanMethod(nodeService, "getAdapterListNamesFromServer");
		return busprocs;
	}

	@Override
	public Object getBpListLastRefreshDate(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object d = invokeMBeanMethod(nodeService, "getBpListLastRefreshDate");
		return d;
	}

	@Override
	public Object getBpExclusionList(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;

		Object busprocs = invokeMBeanMethod(nodeService, "getBpExclusionList");
		return busprocs;
	}

	@Override
	public Object getAdapterListLastRefreshDate(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object d = invokeMBeanMethod(nodeService, "getAdapterStatusMapLastRefreshDate");
		return d;
	}

	@Override
	public Object getAdapterExclusionList(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return null;
		Object busprocs = invokeMBeanMethod(nodeService, "getAdapterExclusionList");
		return busprocs;
	}

	@Override
	public Map getDaemonStatus(CCNode node) throws CCException {
		assert node != null;

		ObjectName nodeService;
		nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());

		if (nodeService == null)
			return null;

		Object remoteDaemonStatus = invokeMBeanMethod(nodeService, "getCEDaemonStatusMap");
		if (remoteDaemonStatus instanceof Map)
			return (Map) remoteDaemonStatus;

		return null;
	}


	@Override
	public URL getEngineLogUrl(String hostName) throws CCException {
		return null;
	}

	@Override
	public boolean isEngineInitialized() throws CCException {
		return true;
	}

	@Override
	public String query2csv(String query, int limit, TimeZone preferredTZ,
			List sortFields, List orderFields) {
		return null;
	}

	@Override
	public CCService getJDBCStagingConfigFile() throws CCException {
		return null;
	}

	@Override
	public boolean isStagingDbEnabled() throws CCException {
		return false;
	}

	@Override
	public boolean isProductionPurgeJobRunning() throws CCException {
		return false;
	}

	@Override
	public boolean isStagingPurgeJobRunning() throws CCException {
		return false;
	}

	/**
	 * The convenience overloads below build the argument array and wrap each int or long in a
	 * marker, so (int, String) becomes the signature (int, java.lang.String) instead of
	 * (java.lang.Integer, java.lang.String).
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, String param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new IntParamMarker(param1);
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, String param1, int param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1) throws CCException {
		Object[] params = new Object[1];
		params[0] = new IntParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new IntParamMarker(param1);
		params[1] = new IntParamMarker(param2);
		return invokeMBeanMethod(bean, name, params);
	}


	public Object invokeMBeanMethod(ObjectName bean, String name, int param1, int param2, int param3)
			throws CCException {
		Object[] params = new Object[3];
		params[0] = new IntParamMarker(param1);
		params[1] = new IntParamMarker(param2);
		params[2] = new IntParamMarker(param3);
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * LongParamMarker puts long into the signature for engine operations with a primitive long
	 * parameter.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, long param1) throws CCException {
		Object[] params = new Object[1];
		params[0] = new LongParamMarker(param1);
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2,
			String param3) throws CCException {
		Object[] params = new Object[3];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		params[2] = param3;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, long param1, String param2,
			String param3, String param4) throws CCException {
		Object[] params = new Object[4];
		params[0] = new LongParamMarker(param1);
		params[1] = param2;
		params[2] = param3;
		params[3] = param4;
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * The no-argument form passes null, which the array overload turns into an empty array.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name) throws CCException {
		return invokeMBeanMethod(bean, name, (Object[]) null);
	}

	/**
	 * The argument's runtime class becomes its signature entry, so a HashMap is declared as
	 * java.util.HashMap, not Map.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1)
			throws CCException {
		Object[] params = new Object[1];
		params[0] = param1;
		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2)
			throws CCException {
		Object[] params = new Object[2];
		params[0] = param1;
		params[1] = param2;
		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * Object arguments keep their runtime class names; only the trailing int is marked.
	 */
	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2,
			int param3) throws CCException {

		Object[] params = new Object[3];

		params[0] = param1;
		params[1] = param2;
		params[2] = new IntParamMarker(param3);

		return invokeMBeanMethod(bean, name, params);
	}

	public Object invokeMBeanMethod(ObjectName bean, String name, Object param1, Object param2,
			Object param3, int param4) throws CCException {

		Object[] params = new Object[4];

		params[0] = param1;
		params[1] = param2;
		params[2] = param3;
		params[3] = new IntParamMarker(param4);

		return invokeMBeanMethod(bean, name, params);
	}

	/**
	 * Needs a non-null bean and name. Markers are unwrapped into boxed values with primitive
	 * signature entries, SCCNotification arguments are declared as SCCNotification, and every
	 * other argument is declared by its runtime class, so an operation declared with an interface
	 * type such as Map must go through invokeMBeanMethodWithClassNames.
	 */
	@Override
	public Object invokeMBeanMethod(ObjectName bean, String name, Object[] params)
			throws CCException {
		assert bean != null;
		assert name != null && !name.equals("");

		Object object = null;

		if (params == null)
			params = new Object[0];

		try {
			Object[] objects = new Object[params.length];
			String[] types = new String[params.length];

			for (int i = 0; i < params.length; i++) {
				// A null element cannot pass here: getClass fails and the catch below turns the
				// NullPointerException into a CCException.
				String className = params[i].getClass().getName();

				// Declared as SCCNotification itself, so subclasses still match an operation with
				// that parameter type.
				if (params[i] instanceof SCCNotification) {
					objects[i] = params[i];
					types[i] = SCCNotification.class.getName();
				} else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker) params[i]).getInteger();
					types[i] = int.class.getName();
				} else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker) params[i]).getLong();
					types[i] = long.class.getName();
				} else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker) params[i]).getBoolean();
					types[i] = boolean.class.getName();
				} else {
					// Any other value is sent as is under its exact runtime class name.
					objects[i] = params[i];
					types[i] = className;
				}

			}
			
			StringBuffer callInfo = new  StringBuffer();
			callInfo.append(name);
			callInfo.append("(");
			for(int i = 0; i < objects.length; i ++){
				if(objects[i] == null){
					callInfo.append("null");
				}else{
					String parmString = XMLProcessor.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}
				
				if((i+1) < objects.length){
					callInfo.append(",");
				}
			}
			
			callInfo.append(")");
			
			// Each call first asks isShuttingDown, which itself queries the engine through this
			// method; once the engine has reported shutting down, calls return null without
			// reaching the MBean server.
			if (isShuttingDown())
				return null;

			object = MBEAN_SERVER.invoke(bean, name, objects, types);
			return object;

		} catch (Exception ex) {
			// The message is rewritten by exception type: a missing MBean becomes the
			// msg.serviceNotFound client message, an engine SCCException keeps its message plus
			// the root cause's message on a new line when they differ, and runtime wrappers report
			// their target's message.
			String msg = ex.getMessage();
			if (ex instanceof InstanceNotFoundException) {
				msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
			}
			if (ex instanceof MBeanException) {
				MBeanException mbex = (MBeanException) ex;
				if (mbex.getTargetException() instanceof SCCException) {
					SCCException sccEx = (SCCException) mbex.getTargetException();

					msg = sccEx.getMessage();
					
					// Show root cause errors
					Throwable t = ExceptionIterator.getRootCause(ex);
					String msg1 = t.getMessage();
					msg = (msg == null) ? "" : msg;
					msg1 = (msg1 == null) ? "" : msg1;
					if (!msg.equals(msg1))
						msg += "\n" + msg1;
				} else {
					msg = "ControlCenterBrowserAgent: " + mbex.getTargetException().getMessage();
				}
			}
			if (ex instanceof RuntimeMBeanException) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;
				msg = rmbex.getTargetException().getMessage();
				
				// Show root cause errors
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				msg = (msg == null) ? "" : msg;
				msg1 = (msg1 == null) ? "" : msg1;
				if (!msg.equals(msg1))
					msg += "\n" + msg1;
			}
			if (ex instanceof RuntimeOperationsException) {
				RuntimeOperationsException roex = (RuntimeOperationsException) ex;
				msg = roex.getTargetException().getMessage();
			}

			// Lost connections yield null instead of an exception: a CommunicationException whose
			// message lacks SOAP, an UnauthorizedSecurityException or a ConnectException. Callers
			// therefore see null both for these and for a real null reply.
			if (ex instanceof CommunicationException
					&& (ex.getMessage() == null || ex.getMessage().indexOf("SOAP") == -1)) {
				return null;
			}

			if (ex instanceof UnauthorizedSecurityException) {
				return null;
			}
			
			if (ex instanceof ConnectException) {
				return null;
			}

			// If message is too long, break it into lines by replacing the
			// first space after each 100 characters with "\n"
			if (msg != null && msg.length() > 100) {
				// A 250-character message passes the loop twice, with remainders of 150 and 50
				// characters, so at most two spaces become newlines; the length is unchanged
				// because each swap is one character for one.
				String x = "";

				while (msg.length() > 100) {
					x = x + msg.substring(0, 100);
					msg = msg.substring(100);
					msg = msg.replaceFirst(" ", "\n");

				}
				msg = x + msg;

				// Only an XML declaration after position 0 is cut off; one at the very start
				// stays.
				int index = msg.indexOf("<?xml version");
				if (index > 0) {
					msg = msg.substring(0, index);
				}

			}
			throw CCException.create(msg);
		} catch (Throwable th) {
			// Errors and other non-Exception throwables get a default text when their message is
			// empty and are suppressed to null during shutdown.
			String msg = th.getMessage();
			if (msg == null || msg.equals("")) {
				msg = "Remote server error.";
			}
			if (isShuttingDown())
				return null;
			throw CCException.create(msg);
		}
	}

    //----- Public Instance Methods ----------------------------------
    public Object invokeMBeanMethodWithClassNames(javax.management.ObjectName bean, String name, Object[] params, String[] signature) throws CCException
    {
        // The caller supplies the signature, so an argument can be declared by an interface or
        // supertype, such as List for an ArrayList, and null arguments are accepted. Markers are
        // still unwrapped, including the time zone and list markers of ControlCenterAgent.
        assert (bean != null);
        assert (name != null && !name.equals(""));

        Object object = null;

        if (params == null)
            params = new Object[0];

        try {

            Object[]	objects = new Object[params.length];

            for (int i = 0; i<params.length; i++)
            {
                Object parm = params[i];

                if ( parm == null ) {
                    int one = 1;
                }
                else {
                    params[i].getClass().getName();
                }

                if (params[i] instanceof SCCNotification)
                    objects[i] = (SCCNotification) params[i];
                else if (params[i] instanceof IntParamMarker)
                    objects[i] = ((IntParamMarker)params[i]).getInteger();
                else if (params[i] instanceof LongParamMarker)
                    objects[i] = ((LongParamMarker)params[i]).getLong();
                else if (params[i] instanceof BooleanParamMarker)
                    objects[i] = ((BooleanParamMarker)params[i]).getBoolean();
                else if (params[i] instanceof ControlCenterAgent.TimeZoneParamMarker)
                    objects[i] = ((ControlCenterAgent.TimeZoneParamMarker)params[i]).getTimeZone();
                else if (params[i] instanceof ControlCenterAgent.ListParamMarker)
                    objects[i] = ((ControlCenterAgent.ListParamMarker)params[i]).getList();
                else
                    objects[i] = params[i];
            }

            StringBuffer	callInfo = new StringBuffer();
            callInfo.append(name);
            callInfo.append("(");
            for (int i = 0; i<objects.length; i++)
            {
                if (objects[i] == null) {
                    callInfo.append("null");
                }
                else {
                    String parmString = XMLProcessor.hidePassword(objects[i].toString());
                    callInfo.append(parmString);
                }
                if ((i+1) < objects.length)
                    callInfo.append(",");
            }
            callInfo.append(")");

            // Argument text passes through XMLProcessor.hidePassword before it is logged at debug
            // level.
            if (logger.isDebug()) {
                logger.debug ( "ControlCenterAgent: Invoking '" + bean.toString() + "' MBean method. " + callInfo.toString() );
            }

            object = MBEAN_SERVER.invoke(bean, name, objects, signature );

        }

        catch (Exception ex) {
            // Every failure is logged before translation, and unlike invokeMBeanMethod a
            // translated Exception is suppressed to null during shutdown rather than thrown.
            String msg = ex.getMessage();
            logger.error(ex);

            if (ex instanceof InstanceNotFoundException)
            {
                msg = new ClientMessage("msg.serviceNotFound", ex.getMessage()).getMessage();
            }

            if (ex instanceof MBeanException)
            {
                MBeanException mbex = (MBeanException) ex;
                if (mbex.getTargetException() instanceof SCCException)
                {
                    msg = ((SCCException) mbex.getTargetException()).getMessage();
                    Throwable t = ExceptionIterator.getRootCause(ex);

                    String msg1 = t.getMessage();
                    if (msg == null)
                    {
                        msg = "";
                    }
                    if (msg1 == null)
                    {
                        msg1 = "";
                    }
                    if (!msg.equals(msg1))
                    {
                        msg = msg + "\n" + msg1;
                    }

                }
            }

            if (ex instanceof RuntimeMBeanException)
            {
                // this is runtime so it will unwrap them
                RuntimeMBeanException rmbex = (RuntimeMBeanException) ex;
                msg = rmbex.getTargetException().getMessage();
                Throwable t = ExceptionIterator.getRootCause(ex);

                String msg1 = t.getMessage();
                if (msg == null)
                {
                    msg = "";
                }
                if (msg1 == null)
                {
                    msg1 = "";
                }
                if (!msg.equals(msg1))
                {
                    msg = msg + "\n" + msg1;
                }

            }

            if (ex instanceof RuntimeOperationsException)
            {
                RuntimeOperationsException roex = (RuntimeOperationsException) ex;
                msg = roex.getTargetException().getMessage();
            }

            if (ex instanceof CommunicationException)
            {
                if (ex.getMessage() == null || ex.getMessage().indexOf("SOAP") == -1)
                {
                    return null;
                }
            }

            if (ex instanceof UnauthorizedSecurityException)
            {
                return null;
            }

            if (ex instanceof ConnectException)
            {
                return null;
            }

            // make sure msgs are not too long
            if (msg != null && msg.length() > 100)
            {
                String x = "";
                while(msg.length() > 100)
                {
                    x = x + msg.substring(0,100);
                    msg = msg.substring(100);
                    msg = msg.replaceFirst(" ", "\n");
                }
                msg = x + msg;
                // shouln't be a soap payload but just in case...

                int index = msg.indexOf("<?xml version");
                if (index > 0)
                {
                    msg = msg.substring(0, index);
                }


            }

            if (isShuttingDown())
            {
                return null;
            }
            else
            {
                throw CCException.create(msg);
            }
        }

        catch (Throwable th) {
            String msg = th.getMessage();
            if (msg == null || msg.equals(""))
                msg = "Remote server error.";

            if (isShuttingDown())
            {
                return null;
            }
            else
            {
                throw CCException.create(msg);
            }
        }
        return object;
    }

    /**
     * Runs the retrying task on a new thread and waits with join, so the caller blocks for the
     * whole operation. An exception recorded by the task is rethrown as a CCException, keeping the
     * full message when it was a CCException; otherwise the task's result is returned.
     */
    public Object invokeMBeanMethodWithRetries(GenericHttpConnectorClient connectorClient, javax.management.ObjectName bean, String name, Object[] objects, String[] types) throws CCException
    {

        ControlCenterAgentRemoteOpWithRetryTask t = new ControlCenterAgentRemoteOpWithRetryTask(connectorClient, bean, name, objects, types);

        Thread	r = new Thread(t);
        r.start();

        try
        {
            // An interrupt during join is ignored and the task's result is read at once.
            r.join();
        }
        catch (Exception e)
        {

        }

        Object	o = t.getResult();
        Exception e = t.getEx();
        if ( e != null )
        {
            String fullMsg = null;
            if( e instanceof CCException)
            {
                fullMsg = ((CCException)e).getFullMsg();
            }
            throw CCException.create(e.getMessage(),fullMsg);
        }
        else
        {
            return o;
        }
    }

    /*
     * Returns true if the passed notification should be queued prior to be sent to a GUI client.
     */
    private boolean shouldItQueued( Notification notif ){
        // For an SCCNotification, true unless EventList counts its event type as process related;
        // anything else gives false. processNotifications consults it only before
        // startAllEventProcessing has run.
        if ( notif instanceof SCCNotification ){
            SCCNotification	sccNotif = (SCCNotification) notif;
            int	eventType = sccNotif.getEventType();
            if ( EventList.isProcessRelatedEvent(eventType)) {
                return (false);
            }
            else {
                return (true);
            }
        }
        else {
            return (false);
        }
    }

    /**
     * Logs only at debug level and only for SCCNotifications, tagging the text with the
     * notification's message id.
     */
    private static void debug ( Notification notif, String msg ) {
        if ( logger.isDebug() && notif instanceof SCCNotification ) {
            SCCNotification	n = (SCCNotification) notif;
            logger.debug ("ControlCenterBrowserAgent has notif with msgId " + n.getMessageId() + "  " + msg );
        }
    }

    //----- NotificationListener Implementation ----------------------
    @Override
    public void handleNotification(Notification notif, java.lang.Object handback) {

        // Runs on the engine's notification thread. The depth check logs a new high at 20000 and
        // then each time the depth grows by at least 1000: 20000, 21000, 22000.
        int size = notificationsToProcess.size();

        if ( size >= 20000 &&  size >= (notificationsToProcessHW + 1000)) {
            notificationsToProcessHW = size;
            logger.info("handleNotification notifications-to-process queue greater than 20000 with a new high of " + notificationsToProcessHW );
        }

        // The warning is logged but the notification is still queued; put then blocks the sending
        // thread until the processing thread frees a slot.
        if (size >= CCB_EVENT_CACHE_SIZE) {
            logger.warn("handleNotification notifications-to-process queue hit the maximum queue depth of " + CCB_EVENT_CACHE_SIZE + ".  You can change the engine.properties value for " + "CCB_EVENT_CACHE_SIZE" + " to change the maximum queue depth.");
        }

        NotificationAndHandBack notificationAndHandBack = new NotificationAndHandBack();
        notificationAndHandBack.notification = notif;
        notificationAndHandBack.handBack = handback;

        try {
            // An interrupt while blocked drops this notification silently.
            notificationsToProcess.put( notificationAndHandBack );
        }          // put notification and handback on the queue
        catch (InterruptedException e) { }
    }

    /**
     * Runs forever on the single executor thread; nothing stops the loop, and interrupts are
     * ignored.
     */
    private void processNotifications() {

        Notification	notif;

        for (; true;) {
            try {
                // The two-second poll returns null when the queue stays empty, and the loop simply
                // polls again.
                NotificationAndHandBack notificationAndHandBack = notificationsToProcess.poll(2, TimeUnit.SECONDS);
                if ( notificationAndHandBack != null ) {

                    notif = notificationAndHandBack.notification;
                    Object handback = notificationAndHandBack.handBack;

                    // Only notifications with one of the thirteen message ids in
                    // isNodeRoleUserOrDVGRelated pass; the rest are discarded here.
                    if ( isNodeRoleUserOrDVGRelated(notif)) {

                        try {

                            int size = queue.size();
                            // Watches the PooledExecutor queue, not the notification queue,
                            // logging each new high above 20000 that beats the last by more than
                            // 1000.
                            if ( size > 20000 && size > (eventHW+1000)) {
                                eventHW = size;
                                logger.info("GUI event queue greater than 20000 with a new high of " + eventHW + " on " + new Date() );
                            }

                            // Before startAllEventProcessing only non-process events are
                            // forwarded; process-related ones are dropped, not held for later.
                            if (serverRetrievalCompelete)
                                guiExecute(notif, handback);
                            else{
                                boolean 	isToBeQueued = shouldItQueued(notif);
                                if( isToBeQueued )
                                    guiExecute(notif, handback);
                            }
                        }
                        catch ( Throwable ex ) {
                            // Any failure while forwarding ends the JVM with status -1 after
                            // logging.
                            ex.printStackTrace();
                            logger.warn(ex);
                            System.out.println ( "Doing system exit..." );
                            logger.warn( "Doing system exit..." );
                            System.exit(-1);
                        }
                    } // isNodeRoleUserOrDVGRelated
                } // poll "timed out if null" no message to process
            }
            catch (InterruptedException e) {
            }
        }
    }

    @Override
    public String getEngineMemory() throws CCException
    {
        return null;
    }

    /**
     * Rebuilds the rule service ObjectName before the call, so it works even when logon has not
     * set ruleMBean; the three arguments are declared by their runtime classes.
     */
    @Override
    public void incrementWebClientCount( java.lang.String loginId, java.lang.String sessionId, UserConnInfo userConnInfo ) throws CCException{
        Object[] params = { loginId, sessionId, userConnInfo };
        try {
            ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.invokeMBeanMethod(ruleMBean, "incrementWebClientCount", params);
    }

    /**
     * Same rebuild as incrementWebClientCount, with the session id as the only argument.
     */
    @Override
    public void decrementWebClientCount( String sessionId ) throws CCException{
        Object[] params = { sessionId };
        try {
            ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
        } catch (MalformedObjectNameException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        this.invokeMBeanMethod(ruleMBean, "decrementWebClientCount", params);
    }

    /**
     * Upper-cased lookup with the same engine fallback as getNodeProperties; an unknown node or a
     * reply that is not a Date gives null.
     */
    @Override
    public Date getLastPollDateTime( String key ) throws CCException {
        Object	lastPollDateTime = null;

        assert( key != null );

        ObjectName	nodeService = (ObjectName) nodeObjectNamesMap.get( key.toUpperCase() );

        if ( nodeService == null ) {
            nodeService = getNodeServiceObjectName(key, nodeService);
        }

        if ( nodeService != null ) {
            lastPollDateTime = invokeMBeanMethod( nodeService, "getLastPollDateTime" );
        }
        if ( lastPollDateTime != null && lastPollDateTime instanceof Date ) {
            return (Date) lastPollDateTime;
        }
        else {
            return null;
        }
    }

    /**
     * The node id is the text after the key's first underscore. For example, "GIS_42" gives
     * "42". The name is cached only when serverExists returns Boolean true. Otherwise the
     * passed-in nodeService, null from both callers, is returned.
     */
    private ObjectName getNodeServiceObjectName(String key, ObjectName nodeService) throws CCException {
        if ( logger.isDebug() ) {
            logger.debug("Creating Node Service for " + key );
        }
        String nodeId = key.substring(key.indexOf('_') + 1);
        // The second argument is the string 1 whatever type prefix the key has.
        Object	o = invokeMBeanMethod( sccMBean, "getNodeServiceObjectName", nodeId, "1" );
        Object	serverExists = invokeMBeanMethod( sccMBean, "serverExists", nodeId);
        if (serverExists instanceof Boolean) {
            boolean exists = ((Boolean) serverExists).booleanValue();
            if (exists == true) {
                try {
                    nodeObjectNamesMap.put( key.toUpperCase(), new javax.management.ObjectName(o.toString()));
                    nodeService = (ObjectName) nodeObjectNamesMap.get( key.toUpperCase() );
                } catch (MalformedObjectNameException ex) {
                    throw CCException.create( ex.getMessage() );
                }
            }
        }
        return nodeService;
    }

    /**
     * Same lookup and fallback as getLastPollDateTime, for the date of the last record retrieved.
     */
    @Override
    public Date getDateTimeInLastRecordRetrieved( String key ) throws CCException {
        Object	savedDateTime = null;

        assert( key != null );

        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get( key.toUpperCase() );

        if ( nodeService == null ) {
            nodeService = getNodeServiceObjectName(key, nodeService);
        }

        if ( nodeService != null ) {
            savedDateTime = invokeMBeanMethod( nodeService, "getDateTimeInLastRecordRetrieved" );
        }
        if ( savedDateTime != null && savedDateTime instanceof Date ) {
            return (Date) savedDateTime;
        }
        else {
            return null;
        }
    }

    @Override
    public void validateLicenseKey( String key ) throws CCException {
    }

    @Override
    public String query2csv( String query ) {
        return null;
    }

    @Override
    public HashMap getCCTimeZonesMap()  throws CCException
    {
        HashMap o = (HashMap)invokeMBeanMethod( sccMBean, "getCCTimeZones");
        return o;
    }

    @Override
    public void logSLCMonitorsTable() throws CCException {
        invokeMBeanMethod( slaMBean, "logSlcMonitorTable");
    }

    @Override
    public Map getPurgeStatisticsMap(boolean useProdStats)
            throws CCException
    {
        return null;
    }

    @Override
    public Map getDatabaseStatistics(boolean useProdDb) throws CCException
    {
        return null;
    }

    /**
     * A null or non-Boolean reply counts as false.
     */
    @Override
    public boolean areMoreAlerts(String dvg) throws CCException
    {
        Object o = null;
        if (dvg != null)
            o = this.invokeMBeanMethod(ruleMBean, "areMoreAlerts", dvg);
        else
            o = this.invokeMBeanMethod(ruleMBean, "areMoreAlerts");

        if (o instanceof Boolean)
            return (Boolean)o;
        else
            return false;
    }


    //----- Node Configuration Mutators ------------------------------

    @Override
    public java.util.List<ConfigObject> getConfigObjects(String serverID, int objectType) throws CCException {
        // objectType is sent as a primitive int; the reply is cast to a list without checking.
        Object		o = invokeMBeanMethod( nodeConfigService, "getConfigObjects", new Object[] { serverID, new IntParamMarker(objectType) });
        return (List<ConfigObject>)o;
    }

    @Override
    public JobID synch(String serverName, int edi_file_system_id) throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "synch", new Object[] { serverName, new IntParamMarker( edi_file_system_id )});
        return (JobID)o;
    }

    @Override
    public JobID create(List<String> serverNames, ConfigObject configObject, int edi_file_system_id, boolean unrelated_server) throws CCException {
        // Goes through invokeMBeanMethodWithClassNames because the engine operation declares List
        // and ConfigObject, while the runtime list is an implementation class such as ArrayList
        // that would not match that signature.
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server) }, new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID create(List<String> serverNames, ConfigObject configObject, int edi_file_system_id, boolean unrelated_server, Date datetime) throws CCException {
        // Same as the overload without datetime, with java.util.Date appended to the signature.
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server), datetime }, new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID update(List<String> serverNames,    ConfigObject configObject, int edi_file_system_id, boolean unrelated_server) throws CCException {
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server) }, new String[] {  List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID update(List<String> serverNames,    ConfigObject configObject, int edi_file_system_id, boolean unrelated_server, Date datetime) throws CCException {
        Object		o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] { serverNames, configObject, new IntParamMarker(edi_file_system_id), new BooleanParamMarker(unrelated_server), datetime }, new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID delete(List<String> serverNames, int edi_file_system_id, List<String> oids, int source, boolean unrelated_server) throws CCException {
        Object	o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverNames, new IntParamMarker(edi_file_system_id), oids, new IntParamMarker(source), new BooleanParamMarker(unrelated_server) }, new String[] { List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName() });
        return (JobID) o;
    }

    @Override
    public JobID delete(List<String> serverNames, int edi_file_system_id, List<String> oids, int source, boolean unrelated_server, Date datetime) throws CCException {
        Object	o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] { serverNames, new IntParamMarker(edi_file_system_id), oids, new IntParamMarker(source), new BooleanParamMarker(unrelated_server), datetime }, new String[] { List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName() });
        return (JobID) o;
    }

    //----- Job Queue Accessors and Mutators -------------------------

    @Override
    public Date getLastSynch(String serverName, int edi_file_system_id) throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "getLastSynch", new Object[] { serverName, new IntParamMarker(edi_file_system_id) });
        return (Date) o;
    }

    @Override
    public java.util.List<JobSummary> getCompletedJobs() throws CCException {
        // Wraps each JobSummary in a CCJob; a non-List reply gives an empty list, and an element
        // that is not a JobSummary fails the cast.
        Object	o = invokeMBeanMethod( nodeConfigService, "getCompletedJobSummaries");
        ArrayList ccjobs = new ArrayList();
        if (o instanceof List) {
            List	jobs = (List) o;
            Iterator iter = jobs.iterator();
            while (iter.hasNext()) {
                JobSummary job = (JobSummary) iter.next();
                CCJob ccJob = new CCJob(job);
                ccjobs.add(ccJob);
            }
        }
        return ccjobs;
    }

    @Override
    public java.util.List<JobSummary> getQueuedJobs() throws CCException {
        // Same conversion as getCompletedJobs, for the queued job summaries.
        Object	o = invokeMBeanMethod( nodeConfigService, "getQueuedJobSummaries");
        ArrayList ccjobs = new ArrayList();
        if (o instanceof List) {
            List	jobs = (List) o;
            Iterator iter = jobs.iterator();
            while (iter.hasNext()) {
                JobSummary job = (JobSummary) iter.next();
                CCJob ccJob = new CCJob(job);
                ccjobs.add(ccJob);
            }
        }
        return ccjobs;
    }

    @Override
    public java.util.List getJobResults(JobID jobID) throws CCException {
        return null;
    }

    @Override
    public Job getJob( JobID jobID ) throws CCException {
        // A reply that is not a Job, null included, gives null.
        Object	o = invokeMBeanMethod( nodeConfigService, "getJob", jobID);
        if ( o instanceof Job ) {
            Job	job = (Job) o;
            return( job );
        }
        else {
            return( null );
        }
    }

    @Override
    public JobSummary getJobSummary( JobID jobID ) throws CCException {
        Object	o = invokeMBeanMethod( nodeConfigService, "getJobSummary", jobID);
        if ( o instanceof JobSummary ) {
            JobSummary	job = (JobSummary) o;
            return( job );
        }
        else {
            return( null );
        }
    }

    @Override
    public void cancelJob( com.obbenor.scc.common.nodeconfig.JobID jobID ) throws CCException {}

    @Override
    public void releaseJob(com.obbenor.scc.common.nodeconfig.JobID jobID) throws CCException {}

    @Override
    public void updateJob( com.obbenor.scc.common.nodeconfig.Job job ) throws CCException {}

    @Override
    public void holdJob( com.obbenor.scc.common.nodeconfig.JobSummary job ) throws CCException {}

    //----- Template Management Methods -------------------------------------------

    @Override
    public void createTemplate(ConfigObject configObject) throws CCException {
    }

    @Override
    public void deleteTemplate( String templateName, int edi_file_system_id) throws CCException {
    }

    @Override
    public void updateTemplate(ConfigObject configObject) throws CCException {
    }

    @Override
    public List getNetmapCommPathTemplateList() throws CCException {
        return null;
    }

    @Override
    public List getNetmapModeTemplateList() throws CCException {
        Object		o = invokeMBeanMethod(nodeConfigService, "getTemplates", new Object[] { new IntParamMarker( 1 )});

        return (null);
    }

	public List getNetmapNodeTemplateList() throws CCException {
        invokeMBeanMethod(nodeConfigService, "getTemplates", 
            new Object[] {new IntParamMarker(0)});
		return (List)null;
	}

	public List getInitParmTemplateList() throws CCException {
		return null;
	}

	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs,
			ConfigObject configObject, int disposition, boolean hold)
			throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.Version getVersion(String serverID, int objectType)
			throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getVersion", 
            new Object[]{serverID, new IntParamMarker(objectType)});
		return (com.obbenor.scc.common.nodeconfig.Version) o;
	}

	public com.obbenor.scc.common.nodeconfig.Version getVersion(VersionID versionID) throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getVersion", 
            new Object[]{versionID});
		return (com.obbenor.scc.common.nodeconfig.Version)o;
	}

	public List<VersionID> getVersions(String serverID, int objectType)
			throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getVersions", 
            new Object[]{serverID, new IntParamMarker(objectType)});
		return (List)o;
	}

	public void deleteVersion(VersionID versionID) throws CCException {
	}

	public void deleteVersions(List<VersionID> versions) throws CCException {
	}

	public JobID makeVersionCurrent(VersionID versionID, int disposition,
			boolean hold) throws CCException {
		return null;
	}

	public int getEmailLicenseFrequency() throws CCException {
		return 0;
	}

	public String getEmailLicenseHost() throws CCException {
		return null;
	}

	public int getEmailLicensePort() throws CCException {
		return 0;
	}

	public String getEmailLicenseProtocol() throws CCException {
		return null;
	}

	public String getEmailLicensePwd() throws CCException {
		return null;
	}

	public String getEmailLicenseUser() throws CCException {
		return null;
	}

	public void testLicenseEmailParameters(String host, String port,
			String user, String password, String protocol,
			String message) throws CCException {
	}

    public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms) throws CCException {
        return null;
    }

	public List getSecurePlusCipherSuiteTemplateList() throws CCException {
		return null;
	}

	public boolean isDBCaseSensitive() {
		return false;
	}

	/**
	 * Like getMetadataFieldMap, except that a CCException is logged before null is returned.
	 */
	public CCServerMetadataFieldMap getServerMetadataFieldMap(){
		CCServerMetadataFieldMap fieldMap = null;
		try {
			Object xml = invokeMBeanMethod(metadataRuleService, 
				"getServerMetadataFieldMap");
			if (null == xml) {
				fieldMap = null;
			} else if (xml instanceof String) {
				fieldMap = (CCServerMetadataFieldMap) CCOrderedList.createObject(
								"serverMetadataFieldMap", (String)xml);
			}
		} catch (CCException ex) {
			logger.error("Error while retrieving server metadata field map", ex);
		}
		return fieldMap;
	}

	public void updateServerMetadataFieldMap(String xml) throws CCException{
	}


	public com.obbenor.scc.common.nodeconfig.JobID rekeySecurePlusParmFile(String serverID, 
				String seedValue, boolean hold) throws CCException {
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID rekeySecurePlusParmFile(String serverID, 
				String seedValue, boolean hold, java.util.Date time) throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.JobID validateSecurePlusParmFile(String serverID, 
				boolean hold) throws CCException { 
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID validateSecurePlusParmFile(String serverID, 
				boolean hold, java.util.Date time) throws CCException { 
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID synchSecurePlusParmFile(String serverID, 
			List<String> NodeIDs, boolean hold) throws CCException {
		return null;
	}
	public com.obbenor.scc.common.nodeconfig.JobID synchSecurePlusParmFile(String serverID, 
				List<String> NodeIDs, boolean hold, java.util.Date time) throws CCException { 
		return null;
	}
	public List getUserProxyTemplateList() throws CCException {
		return null;
	}

	/**
	 * A null reply or any CCException gives 0.
	 */
	public int getConfigurationNodeLimit() throws CCException {
		try {
    		Integer configInt = (Integer) 
            	invokeMBeanMethod(sccMBean, "getConfigurationNodeLimit");
        	if (configInt == null)
           		return 0;

	    	return configInt.intValue();
		}
		catch (CCException ex) { return 0;}
	}

	public int getManagedNodeLimit() throws CCException {
		return 0;
	}

	public List getSecurePlusNodeTemplateList() throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.JobID update(
				List<String> serverIDs, 
				List<ConfigObject> configObjects, 
				int disposition, 
				boolean hold) throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.JobID update(
				List<String> serverIDs, 
				List<ConfigObject> configObjects, 
				int disposition, 
				boolean hold, 
				java.util.Date time) throws CCException {
		return null;
	}
	
	public int getMinVersionAge() throws CCException {
    	Integer minVersionAge = (Integer) 
			invokeMBeanMethod(sccMBean, "getMinVersionAge");
    	if (minVersionAge != null)
        	return minVersionAge.intValue();

	    return 0;
	}

	/**
	 * NEVER is returned when the call yields null, whether the engine has no value or the call was
	 * suppressed.
	 */
	public String getSynchObjectTime() throws CCException {
    	String objectTime = (String) 
			invokeMBeanMethod(sccMBean, "getSynchObjectTime");
    	if (objectTime != null)
        	return objectTime;

	    return "NEVER";
	}

	public int getVersionCount() throws CCException {
    	Integer versionCount = (Integer) 
			invokeMBeanMethod(sccMBean, "getVersionCount");
    	if (versionCount != null)
        	return versionCount.intValue();

	    return 0;
	}

	/**
	 * The int overload sends a primitive int signature.
	 */
	public void setMinVersionAge(int minVersionAge) throws CCException {
        invokeMBeanMethod(sccMBean, "setMinVersionAge", 
            minVersionAge);
	}

	public void setSynchObjectTime(String synchObjectTime) throws CCException {
        invokeMBeanMethod(sccMBean, "setSynchObjectTime", 
            synchObjectTime);
	}

	public void setVersionCount(int versionCount) throws CCException {
        invokeMBeanMethod(sccMBean, "setVersionCount", 
            versionCount);
	}


	public List<AuditLog> getAuditLog(List searchParms, int rowLimit)
			throws CCException {
		return null;
	}

	public List getFunctionalAuthTemplateList() throws CCException {
		return null;
	}

	public String getAuditLogReportData(List searchParms,
			int rowLimit, TimeZone timeZone, List compareFields, List orderFields) throws CCException {
		return null;
	}

	public boolean isFilesBasedLicense() throws CCException {
		return false;
	}
	
	public String getConfigObjectReportData(Map searchParms, int rowLimit,
		TimeZone timeZone) throws CCException
	{	
        // Explicit class names declare Map and TimeZone, since the runtime arguments are
        // implementation classes, such as a HashMap or a TimeZone subclass, that would not match
        // the engine's signature.
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigObjectReportData", 
            new Object[]{searchParms, new IntParamMarker(rowLimit), timeZone},
            new String[]{Map.class.getName(), int.class.getName(), TimeZone.class.getName()});
        return (String)o;
	}

	public com.obbenor.scc.common.nodeconfig.JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold) throws CCException {
		return null;
	}

	/**
	 * Builds nodes from the ObjectNames alone, using the Name key property as id, without fetching
	 * properties or status, and caches each name under node.getKey(). A name without a Name
	 * property makes the call return an empty array; a malformed name is logged and the array
	 * returned with null in the remaining slots.
	 */
	public CCNode[] getNodesWithNamesOnly(int nodeTypeID, String roleId)
			throws CCException {
		String nodeType = nodeTypeNameLookup.get(Integer.toString(nodeTypeID));
		if (logger.isDebug())
			logger.debug("Node type = " + nodeType);
		assert (nodeType != null);
		java.util.ArrayList list = null;
		new ArrayList();
        try {
            Object nodes = invokeMBeanMethod(sccMBean, "getAllNodeServiceObjectNames", 
                new Object[]{new IntParamMarker(nodeTypeID), roleId});
            list = (ArrayList)nodes;
        }
        catch (CCException ex) {
            logger.error(ex);
            return null;
        }
			
		if (list == null) {
			return CCNode.EMPTY_NODE_ARRAY;
		}
		this.nodes = new CCNode[list.size()];
		try {
			for (int i = 0; i < list.size(); i++) {
				ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
				Hashtable tab = nodeObjectName.getKeyPropertyList();
				Object nodeid = tab.get("Name");
				if (nodeid == null){
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				if (logger.isDebug())
					logger.debug("Node " + i + " ID " + nodeid);
				CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
				if (nodeObjectName != null)
					nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
				this.nodes[i] = node;
			}
		} catch (MalformedObjectNameException e) {
			logger.error(e);
		}
		return this.nodes;
	}
    
	/**
	 * Exact-key lookup; unlike the upper-casing getters, the key must already be in its cached
	 * form.
	 */
	public ObjectName getNodeServiceObjectName(String key) {
		if  (nodeObjectNamesMap.containsKey(key))
			return (ObjectName) nodeObjectNamesMap.get(key);
		return null;
	}
	
	/**
	 * Exact-key lookup; a non-Boolean reply, null included, gives false.
	 */
	public boolean isNodeServiceStarted(String node) throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node);
        Object b = invokeMBeanMethod(nodeService, "isStarted");
        if (b instanceof Boolean)
        	return ((Boolean)b).booleanValue();
        return false;
	}

	/**
	 * Repeats the message part of setNodeStatus: positional entries 0, 1 and 2 become the message,
	 * logon error and license error.
	 */
	public void getNodeMessages(CCNode node) throws CCException {
		assert (node != null);
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null)
			return;

		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Message[] messages = null;
		Object remoteErrors = null;
		try {
            remoteErrors = invokeMBeanMethod(nodeService, 
                "getNodeMessages");
		} catch (Throwable e1) {
			logger.error(e1);
		}
		if (remoteErrors instanceof Message[]) {
			messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0)
						node.setMessage(messages[0] != null ? DateTimePreference
							.formatDatePreference(messages[0].getDate()) + "\n"
							+ messages[0].getMessage() : null);

					if (messages.length > 1)
						node.setLogonError(messages[1] != null ? 
							DateTimePreference.formatDatePreference(messages[1].getDate())
							+ "\n" + messages[1].getMessage() : null);

					if (messages.length > 2)
						node.setLicenseError(messages[2] != null ? 
							DateTimePreference.formatDatePreference(messages[2].getDate())
							+ "\n" + messages[2].getMessage() : null);
				} catch (Throwable e) {
					logger.error(e);
				}
			}
		} else if (remoteErrors == null) {
			if (logger.isDebug())
				logger.debug("getNodeMessages() returned 'null'.");
		} else {
			logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" + 
					remoteErrors.getClass().getName());
		}
	}

	public List executeNodeCommand(CCNode node, String command) throws CCException
	{
			assert (node != null);
			ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
			if (nodeService == null)
			    return null;
			List result = null; 
			try {
    			// The command is sent with a primitive true flag through BooleanParamMarker.
    			result = (List)invokeMBeanMethod(nodeService, "executeNodeCommand", 
    				new Object[]{command, new BooleanParamMarker(true)});
    	        return result;
            } catch (Throwable e1) {
                // Rethrown so that a failure is not returned as a null result.
                throw new RuntimeException(e1);
            }		
	}
 
	public void getNodeConfig(CCNode node) throws CCException {
		assert (node != null);
		try {
            ArrayList<Integer> l = (ArrayList)invokeMBeanMethod(nodeConfigService, "getManagementObjectTypes", node.getId());
			node.setManagementFunction(l);
		} catch (Throwable e) {
			logger.error(e);
		}
	}

	/**
	 * Uses an already fetched response map instead of calling the engine; a nodeConfig entry that
	 * is not an ArrayList is logged and the node left unchanged.
	 */
	public void getNodeConfig(CCNode node, Map results) throws CCException {
		assert (node != null);

		Object o = results.get("nodeConfig");
		if (o instanceof ArrayList) {
		    ArrayList<Integer> l = (ArrayList)o;
		    node.setManagementFunction(l);
		} else {
			logger.error("Bad node config data");
		}
	} 

	public void setDontPopulateStats(boolean dontPopulateStats)	throws CCException {	
	}

	public boolean getDontPopulateStatsTable() throws CCException {
		return false;
	}

	
	/* (non-Javadoc)
	 * @see com.obbenor.scc.client.proxy.IControlCenterAgent#getFTPFieldsProperties()
	 */
	public Properties getFTPFieldsProperties() throws CCException {
        Properties result = (Properties)invokeMBeanMethod(sccMBean, "getFtpFields");
		return result;
	}

	/**
	 * Returns a cached true at once. Otherwise it asks the engine through invokeMBeanMethod, which
	 * calls back here; the flag makes that inner call answer false at once so the query proceeds.
	 * Trace: outer call sets the flag, inner call clears it and returns false, the engine answers,
	 * and Boolean true sets shuttingDown for good. A CCException counts as not shutting down.
	 */
	private boolean isShuttingDown() {
		boolean sd = false;
		if (shuttingDown)
			return shuttingDown;
		if (shuttingDownLoop) { // circular loop protection
			shuttingDownLoop = false;
			return shuttingDown;
		}
		try {
			shuttingDownLoop = true;
        	Object o = invokeMBeanMethod(sccMBean, "isShuttingDown");
			if (o instanceof Boolean)
				if (((Boolean)o).booleanValue()) {
					shuttingDown = true;
				}
		} catch (CCException cce) {
			shuttingDownLoop = false;
			return sd;
		}
		shuttingDownLoop = false;
		return shuttingDown;
	}

	/**
	 * Takes the Message array from the response map's messages entry, with the same positional
	 * mapping as getNodeMessages(CCNode).
	 */
	public void getNodeMessages(CCNode node, Map response) throws CCException {
		assert (node != null);

		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Message[] messages = null;
		Object remoteErrors = null;
        remoteErrors = response.get("messages");
		if (remoteErrors instanceof Message[]) {
			messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0)
						node.setMessage(messages[0] != null ? DateTimePreference
							.formatDatePreference(messages[0].getDate()) + "\n"
							+ messages[0].getMessage() : null);

					if (messages.length > 1)
						node.setLogonError(messages[1] != null ? 
							DateTimePreference.formatDatePreference(messages[1].getDate())
							+ "\n" + messages[1].getMessage() : null);

					if (messages.length > 2)
						node.setLicenseError(messages[2] != null ? 
							DateTimePreference.formatDatePreference(messages[2].getDate())
							+ "\n" + messages[2].getMessage() : null);
				} catch (Throwable e) {
					logger.error(e);
				}
			}
		} else if (remoteErrors == null) {
			if (logger.isDebug())
				logger.debug("getNodeMessages() returned 'null'.");
		} else {
			logger.error("getNodeMessages() returned unexpected class type (expected Message[]). class=" + 
					remoteErrors.getClass().getName());
		}
	}

	public Object getObjectDef(String prefix, String id) throws CCException {
		return null;
	}
	
	public Object getObjectDef(String prefix, String id, String dvg) throws CCException {
		return null;
	}

	public void moveDownSlaWildCardGroup(String groupId,
			int newPos, int numTimes, String dvg)
			throws CCException {
	}

	public void moveDownSlaWildCardGroup(String groupId, int newPos,
			int numTimes) throws CCException {
	}

	public void moveUpSlaWildCardGroup(String groupId, int newPos,
			int numTimes, String dvg) throws CCException {
	}
	
	public void moveUpSlaWildCardGroup(String groupId, int newPos,
			int numTimes) throws CCException {
	}
	
	public void moveToTopSlaWildCardGroup(String groupId, String dvg) throws CCException {	
	}

	public void moveToTopSlaWildCardGroup(String groupId) throws CCException {
	}

	public String getFGReportData(String query, int limit, TimeZone timeZone,
			List orderFields, List sortDirection, String repType,
			ArrayList filterList) throws CCException {
		return null;
	}

	/**
	 * False before logon, while sccMBean is null. A null or non-Boolean reply fails the cast or
	 * unboxing and is logged like any other error; the stack trace is included only when debug is
	 * enabled.
	 */
	public boolean isAllNodeServicesStarted() throws CCException {
		boolean started = false;
		if (sccMBean != null) {			
			try {
				started = ((Boolean)invokeMBeanMethod(sccMBean, "isAllNodeServicesStarted")).booleanValue();
			} catch (Exception e) {
				if (logger.isDebug()) {
					logger.error("Problem occurred invoking isAllNodeServicesStarted or converting the value returned to a boolean.  " 
						+ e.getMessage(), e);
				} else {
					logger.error("Problem occurred invoking isAllNodeServicesStarted or converting the value returned to a boolean.  " 
						+ e.getMessage());
				}
				started = false;
			}
		}
		return started;
	}

	public int isNodeServiceStartedOrAll(String node) throws CCException
	{
		return -1;
	}

	public Properties getRuleValidationInfo() throws CCException
	{
		return null;
	}
	
	public Map restartProcessSimple(CCNode node, CCProcess process) throws CCException
	{
		return null;
	}
	
	/*
     * restart the process resume from
     */
	public Map restartProcessResume(CCNode node, CCProcess process) throws CCException
    {
		return null;	
    }
    
    /*
     * is the production server partitioned
     */
	public boolean isProductionPartitioned() throws CCException
	{
		return false;
	}

	// stubs for the file agent service
	public CCService getFileAgentService() throws CCException {
		return null;
	}
	public String getFileAgentSnmpListenerAddress() throws CCException {
		return null;
	}
	public int getFileAgentSnmpListenerPort() throws CCException {
		return 0;
	}
	public int getFileAgentNoProcSubmittedWarningTime()	throws CCException {
		return 0;
	}	
	
	public String getFileAgentServiceStatusMessage() throws CCException {
		return null;
	}
	
	public void setFileAgentSnmpListenerAddress(String address) throws CCException {
	}	
	
	public void setFileAgentSnmpListenerPort(int port) throws CCException {
	}
	
	public void setFileAgentNoProcSubmittedWarningTime(int time) throws CCException {
	}
	
	public Object getFileAgentNodes(String nodeId)throws CCException {
		return null;	
	}

	public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName)throws CCException {
		return null;
	}

	public FileAgentNode removeFileAgentNode(String nodeID,	String fileAgentName) throws CCException {
		return null;
	}

	
	public int getCertificateExpiry() throws CCException {
    	Integer expiry = (Integer) 
			invokeMBeanMethod(sccMBean, "getCertificateExpiry");
    	if (expiry != null)
        	return expiry.intValue();

	    return 0;
	}

	public void setCertificateExpiry(int expiry) throws CCException {
		invokeMBeanMethod(sccMBean, "setCertificateExpiry", expiry);
	}

	public String getDvg(String id)	throws CCException {
		return null;
	}

	public String createDvg(CCDvg dvg) throws CCException {
		return null;
	}

	public void updateDvg(CCDvg dvg) throws CCException {
	}

	public void deleteDvg(String dvgId) throws CCException {
	}
	
	/**
	 * Entries that parse to something other than a CCDvg are logged and skipped; null results are
	 * skipped silently; progress i/size is posted per entry.
	 */
	public ArrayList getDataVisibilityGroupsList() throws CCException {
		ArrayList list  = new ArrayList();
        ArrayList dvgXMLList = (ArrayList)invokeMBeanMethod(visibilityService, "getDataVisibilityGroups");
		if (dvgXMLList == null)
			dvgXMLList = new ArrayList();
		for (int i = 0; i < dvgXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + dvgXMLList.size());
			String xml = (String)dvgXMLList.get(i);
			CCObject object = CCOrderedList.createObject("dataVisibilityGroup", xml);
			if (object != null) {
				if (object instanceof CCDvg) {
					CCDvg dvg = (CCDvg)object;
					dvg.validate();
					list.add(dvg);
				} else {
					logger.error("ControlCenterBrowerAgent: Invalid XML type during Data Visibility Group processing. class'" + 
						object.getClass() + "'");
				}
			}
		}
		return list;
	}
    
	public void printSLCDebugInfo(String slcID, Date startRange, Date endRange, ProcessID[] processIDs) throws CCException
    {
	}    

    static {
        // make sure the agent exists before its MBean server is read
        SCCAgent.getInstance();
        MBEAN_SERVER = SCCAgent.MBEAN_SERVER;
        CCB_EVENT_CACHE_SIZE = 100000;
        // The size comes from the CCB_EVENT_CACHE_SIZE system property, default 100000. Example:
        // 5000 gives 5000; 0 or -5 falls back to 100000 with a warning; abc logs an error and
        // keeps the 100000 assigned just above.
        String size = System.getProperty("CCB_EVENT_CACHE_SIZE", "100000");
        try {
            CCB_EVENT_CACHE_SIZE = Integer.valueOf(size);
            if (CCB_EVENT_CACHE_SIZE <= 0) {
                logger.warn("Property value specified for CCB_EVENT_CACHE_SIZE was less than or equal to zero, using default value instead.");
                CCB_EVENT_CACHE_SIZE = 100000;
            }
        } catch (NumberFormatException e) {
            logger.error("Exception occurred trying to use property value specified for CCB_EVENT_CACHE_SIZE.  Value: "
                    + size, e);
        }
        logger.info("CCB_EVENT_CACHE_SIZE set to " + CCB_EVENT_CACHE_SIZE);
    }
    @Override
    public String getSMTPFromAddr() throws CCException {
        return null;
    }



    @Override
    public void deleteRule(String ruleID, String dvgName, boolean external)
            throws CCException {

    }

    @Override
    public void deleteAction(String actionID, boolean external)
            throws CCException {

    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowID, String workflowName,
            boolean external) throws CCException {

    }

    @Override
    public void deleteWorkflowSlcGroup(String workflowID,
            boolean external) throws CCException {

    }

    @Override
    public void deleteSlaSchedule(String slaID, boolean external)
            throws CCException {

    }

    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        // Seven-argument form; the signature names List, ConfigObject, int, boolean, Date, String
        // and String.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] {serverIDs, configObject, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    @Override
    public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] {serverIDs, configObjects, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    @Override
    public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int jobsource, boolean jobScheduled, Date dispatch) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create", new Object[] {serverIDs, configObjects, new IntParamMarker(jobsource), new BooleanParamMarker(jobScheduled), dispatch}, new String[] {List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName()});
        return (JobID) o;
    }

    @Override
    public JobID update(List<String> serverIDs, ConfigObject configObject, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update", new Object[] {serverIDs, configObject, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), ConfigObject.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    @Override
    public JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        // objectType and jobType travel as primitive ints and jobScheduled as a primitive boolean,
        // with both lists declared as List.
        Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete", new Object[] {serverIDs, new IntParamMarker(objectType), objectIDs, new IntParamMarker(jobType), new BooleanParamMarker(jobScheduled), dispatch, jobName, jobDesc}, new String[] {List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName()});
        return (JobID) o;
    }

    @Override
    public JobID rekeySecurePlusParmFile(String ownerID, String keyPass,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc)
            throws CCException {
        return null;
    }

    @Override
    public JobID validateSecurePlusParmFile(String ownerID,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc)
            throws CCException {
        return null;
    }

    @Override
    public JobID synchSecurePlusParmFile(String ownerID, List<String> associateNodeIDs,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc)
            throws CCException {
        return null;
    }

    @Override
    public JobID copyObjectParms(HashMap nodeMap, int jobType,
            boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        return null;
    }

    @Override
    public JobID copyObjectParms(List<String> nodeNameList, List<String> objectIDList, ConfigObject configObject, int jobType, boolean jobScheduled, Date dispatch, String jobName, String jobDesc) throws CCException {
        return null;
    }

    @Override
    public List getServersForRole(String role) throws CCException {
        List servers = (List) invokeMBeanMethod(accessMBean, "getServersForRole", role);
        return servers;
    }


    @Override
    public Map<VersionID, String> getVersionIdsAndAddedTimes(String objectID, int objType) throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getVersionIdsAndAddedTimes", new Object[] {objectID, new IntParamMarker(objType)});
        return (Map<VersionID, String>) o;
    }

    @Override
    public List<String> getConfigObjectsIDs(String serverID, int objectType) throws CCException {
        return null;
    }

    @Override
    public Map<String, List<String>> getConfigObjectsIDs(List<String> serverIDList, int objectType) throws CCException {
        return null;
    }

    private int reportRecordLimit = 0;

    /**
     * Zero means not yet fetched, so a limit of 0 from the engine, or a null reply, leads to
     * another remote call next time. Any failure, CCException included, is logged and replaced by
     * a generic CCException.
     */
    @Override
    public int getReportRecordLimit() throws CCException {
        if (reportRecordLimit != 0) {
            return reportRecordLimit;
        }
        try {
            Integer rLimit = (Integer)invokeMBeanMethod(reportMBean, "getReportRecordLimit");
            if (rLimit != null) {
                reportRecordLimit = rLimit.intValue();
            }
            return reportRecordLimit;
        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting report record limit.", ex);
        }
        throw CCException.create("Error getting report record limit");
    }

    private int reportRecordReadLimit = 0;

    /**
     * Same caching and error handling as getReportRecordLimit, for the read limit.
     */
    @Override
    public int getReportRecordReadLimit() throws CCException {
        if (reportRecordReadLimit != 0) {
            return reportRecordReadLimit;
        }
        try {
            Integer rLimit = (Integer)invokeMBeanMethod(reportMBean, "getReportRecordReadLimit");
            if (rLimit != null) {
                reportRecordReadLimit = rLimit.intValue();
            }
            return reportRecordReadLimit;
        } catch (Exception ex) {
            logger.error("ControlCenterAgent: Error getting report record read limit.", ex);
        }
        throw CCException.create("Error getting report record read limit");
    }

    @Override
    public Date getCurrentEngineTime() {
        return null;
    }

    @Override
    public String executeCognosReport(String id, String sql, String specFile, String language) throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeCognosReport", new Object[]{id, sql, specFile, language});
    }

    @Override
    public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters) throws CCException {
       return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeCognosReport", new Object[]{id, sql, specFile, reportParameters});
    }

    @Override
    public String executeCognosReport(String id, String sql, String specFile, HashMap reportParameters, ReportsOutputGenerator generator, boolean ownerisAdmin)
            throws CCException
    {
        // Explicit class names declare HashMap, ReportsOutputGenerator and a primitive boolean;
        // ownerisAdmin is boxed into the argument array, so the generic overload would have
        // declared java.lang.Boolean.
        return (String)invokeMBeanMethodWithClassNames(cognosReportServiceMBean, "executeCognosReport", new Object[]{id, sql, specFile, reportParameters,generator, ownerisAdmin}, new String[] {String.class.getName(),String.class.getName(), String.class.getName(),HashMap.class.getName(),ReportsOutputGenerator.class.getName(),boolean.class.getName()});

    }


    @Override
    public String executeNonDBbasedCognosReport(String type, String specFile) throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,specFile});
    }

    @Override
    public String executeNonDBbasedCognosReport(String type, String specFile, HashMap reportParamMap)
            throws CCException {
       return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,specFile,reportParamMap});
    }

    public String executeNonDBbasedCognosReport(String id, String type, String specFile, HashMap reportParamMap)
    throws CCException {
      return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,specFile,reportParamMap});
    }
    /**
     * A null time zone is sent as an empty id string.
     */
    public String getCognosConnectionURL(TimeZone timeZone) throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "getCognosConnectionURL",
                new Object[] {timeZone == null ? "" : timeZone.getID()});
    }

    @Override
    public Boolean isReportDeleted(String id) throws CCException {
        return (Boolean)invokeMBeanMethod(cognosReportServiceMBean, "isReportDeleted",new Object[] {id});
    }
    @Override
    public void addCognosReport(String id, String sql, String specFile, HashMap reportParamMap)
            throws CCException {
        invokeMBeanMethod(cognosReportServiceMBean, "addCognosReport",new Object[] {id, sql, specFile, reportParamMap});
    }

    @Override
    public boolean isCognosReportServiceStarted() throws CCException {
        return false;
    }

    @Override
    public String getDatabaseType() throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "getDatabaseType");
    }
    @Override
    public Set<String> getSystemServerGroupIDs() throws CCException {
        Set<String> systemServerGroupIDs = (Set<String>) invokeMBeanMethod(accessMBean, "getSystemServerGroupIDs");
        return systemServerGroupIDs;
    }


    @Override
    public String getConfigObjectVersionsReportData(Map paramMap,
            int maxResults, TimeZone tzone) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigObjectVersionsReportData", new Object[] {paramMap, new IntParamMarker(maxResults), tzone}, new String[] {Map.class.getName(), int.class.getName(), TimeZone.class.getName()});
        return (String) o;
    }

    @Override
    public String getConfigChangesAuditReportData(Map paramMap,
            int maxResults, TimeZone tzone) throws CCException {
        Object o = invokeMBeanMethodWithClassNames(reportMBean, "getConfigChangesAuditReportData", new Object[] {paramMap, new IntParamMarker(maxResults), tzone}, new String[] {Map.class.getName(), int.class.getName(), TimeZone.class.getName()});
        return (String) o;
    }
    @Override
    public List getConfigObjectVersionCountsandOldestVersionDate(String objectId, int objectType) throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getConfigObjectVersionCountsandOldestVersionDate", new Object[] {objectId, new IntParamMarker(objectType)});
        return (List) o;

    }

    @Override
    public List getQueuedJobs(ArrayList scheduleIDs) throws CCException {
        return null;
    }

    @Override
    public List getCompletedJobs(ArrayList scheduleIDs) throws CCException {

        return null;
    }

    @Override
    public JobID copyObjectParms(HashMap nodeMap, int jobType,
            boolean jobScheduled, Date dispatch, String jobName,
            String jobDesc, boolean toTemplate) throws CCException {
        return null;
    }

    @Override
    public List<String> getSecurePlusNodeIDs(String ownerID) throws CCException {
        return null;
    }



    @Override
    public void preLogoff() {

    }

   @Override
    public boolean isStagingOverriden() throws CCException {
       return (Boolean) invokeMBeanMethod(cognosReportServiceMBean, "isStagingOverriden");
    }

    @Override
    public String getCognosConnectionURL(String timeZoneID)
            throws CCException {
        return (String) invokeMBeanMethod(cognosReportServiceMBean, "getCognosConnectionURL", new Object[] {timeZoneID});
    }

    @Override
    public String getCognosWelcomePageURL(String timeZoneID)
            throws CCException {
        return (String) invokeMBeanMethod(cognosReportServiceMBean, "getCognosWelcomePageURL", new Object[] {timeZoneID});
    }

    @Override
    public Map<String, String> getListMQMFTAgentsStatusMap(CCNode aNode)
            throws CCException {
        return null;
    }

    @Override
    public MQMFTAgent getMQMFTAgentProperties(String serverName,
            String agentNodeName) throws CCException {
        return null;
    }

    @Override
    public MQMFTAgent removeMQMFTAgentNode(String serverName,
            String agentNodeName) throws CCException {
        return null;
    }

    @Override
    public int getConsoleTimeoutInterval(String userRoleID) throws CCException {
        return 0;
    }

    @Override
    public int getConsoleTimeoutWarningInterval(String userRoleID) throws CCException {
        return 0;
    }

    @Override
    public String executeNonDBbasedCognosReport(String type, List<List<String>> data)
            throws CCException {
        return (String)invokeMBeanMethod(cognosReportServiceMBean, "executeNonDBbasedCognosReport", new Object[]{type,data});
    }

    @Override
    public void changeAdapterStatus(String engine, Map adapterStatusMap,
            boolean enable) throws CCException {
    }

    @Override
    public List getConfigObjectVersionCountsandCurrentVersionDate(
            String configObjectType, Integer objectType, String fromDate,
            String toDate) throws CCException {
        Object o = invokeMBeanMethod(nodeConfigService, "getConfigObjectVersionCountsandCurrentVersionDate", new Object[] {configObjectType, new IntParamMarker(objectType.intValue()), fromDate,toDate});
        return (List) o;
    }

    @Override
    public String getCognosReportStudioURL(String timeZoneName)
            throws CCException {
        return null;
    }
    @Override
    public String getCognosWorkspaceURL(String localeID)
            throws CCException {
        return null;
    }

    @Override
    public Map<String, String> getListSSPEnginesStatusMap(CCNode aNode) throws CCException {
        return null;
    }

    @Override
    public Map<String, Map<String, String>> getSSPEngineStatuses(String aName) throws CCException {
        return null;
    }

    @Override
    public Map<String, Map<String, String>> getSSPAdapterStatuses(CCNode aNode) throws CCException {
        return null;
    }

    @Override
    public List getServersForUser() throws CCException {
        List servers = (List) invokeMBeanMethod(sccMBean, "getServerIDs");
        return servers;
    }

    @Override
    public List getAllServersForUser() throws CCException {
        List servers = (List) invokeMBeanMethod(sccMBean, "getAllServerIDs");
        return servers;
    }



    @Override
    public boolean isRuleInDB(String ruleID) throws CCException {
        return false;
    }

    @Override
    public boolean isSimpleSlcInDB(String simpleSlcID) throws CCException {
        return false;
    }

    @Override
    public boolean isActionInDB(String actionID) throws CCException {
        return false;
    }

    @Override
    public boolean isEmailListInDB(String emailID) throws CCException {
        return false;
    }

    @Override
    public boolean isRuleScheduleInDB(String ruleScheduleID)
            throws CCException {
        return false;
    }

    @Override
    public boolean isCalendarInDB(String calendarID) throws CCException {
        return false;
    }

    @Override
    public String getLinktoWebClient(String destUrl) throws CCException {
        return null;
    }

    /**
     * Delegates to a new ControlCenterAgent created for this single call.
     */
    @Override
    public void setEventProcessors() throws CCException {
        ControlCenterAgent cca = new ControlCenterAgent();
        cca.setEventProcessors();
    }

    @Override
    public List<ServerInfo> getEventProcessors() {
        ControlCenterAgent cca = new ControlCenterAgent();
        return cca.getEventProcessors();
    }

    @Override
    public boolean isEpActiveForNodeService(String id) {
        return false;
    }

    @Override
    public String getLinktoWebClientWithFilter(String destUrlString, String id, String description) throws CCException {
        return null;
    }


    /**
     * Per-node cache for hasActiveAlerts, keyed by node name, with a null name stored as the empty
     * string.
     */
    private Map<String, ActiveAlerts> activeAlerts = new HashMap<String, ActiveAlerts>();
    /**
     * Example: a value fetched at t=0 serves calls at 10 s and at exactly 30 s; a call at 30.001 s
     * asks the rule service again.
     */
    @Override
    public boolean hasActiveAlerts(String nodeName) throws CCException {
        /* The status of each node is cached; a cached entry is fetched again
         * from the rule service once it is older than 30 seconds.
         */
        if (nodeName == null) {
            nodeName = "";
        }
        ActiveAlerts activeAlertsForNode = activeAlerts.get(nodeName);
        if (activeAlertsForNode == null || activeAlertsForNode.isOutDated()) {
            ObjectName ruleService = (ObjectName)publisherObjectNames.get("System:Name=RuleService,Type=Rule");
            // A null or non-Boolean reply counts as no active alerts.
            activeAlertsForNode = new ActiveAlerts(Boolean.TRUE.equals(invokeMBeanMethod(ruleService, "hasActiveAlerts", nodeName)));
            activeAlerts.put(nodeName, activeAlertsForNode);

        }
        return activeAlertsForNode.hasActiveAlerts();
    }

    /**
     * Holds one reply with the time it was fetched; isOutDated turns true once more than 30000 ms
     * have passed.
     */
    class ActiveAlerts {
        private boolean activeAlerts;
        private long currentTimeMillis;
        ActiveAlerts(boolean activeAlerts) {

            this.activeAlerts = activeAlerts;
            currentTimeMillis = System.currentTimeMillis();
        }
        public boolean hasActiveAlerts() {
            return activeAlerts;
        }

        public long getCurrentTimeMillis() {
            return currentTimeMillis;
        }

        public boolean isOutDated() {
            return ((System.currentTimeMillis() - currentTimeMillis) > 30000);
        }
    }

    @Override
    public Map<Integer, List<String>> getOsaServers() throws CCException {
        Object o = invokeMBeanMethod(osaServerService, "getOsaServers");
        return (Map<Integer, List<String>>) o;
    }



    @Override
    public boolean checkLoginSessionValid(String userDigest,
            String checkSessionServer) throws CCException {
        return true;
    }

    @Override
    public boolean isMultipleLoginEnabled() throws CCException {
        return true;
    }



    @Override
    public String getReport(String reportID) throws CCException {
        return null;
    }

    @Override
    public String query2csvForAlerts(String query, int count, TimeZone timeZone, List column_order, List column_names) {
        return null;
    }



    @Override
    public String getUserPreferredTimeZoneId(String str) throws CCException {
        return null;
    }

    @Override
    public Map<String, Integer> getActiveProcessCountsAllServers() throws CCException {
        return (Map<String, Integer>)invokeMBeanMethod(sccMBean, "getActiveProcessCountsAllServers");
    }

    @Override
    public Map<String, Integer> getQueuedProcessCountsAllServers() throws CCException {
        return (Map<String, Integer>)invokeMBeanMethod(sccMBean, "getQueuedProcessCountsAllServers");
    }

    /**
     * True only for SCCNotifications whose message id is one of the thirteen listed ids; the
     * comparison is exact and case-sensitive, and a null id matches none.
     */
    private boolean isNodeRoleUserOrDVGRelated(Notification notif) {
        if (notif instanceof SCCNotification) {
            SCCNotification sccNotif = (SCCNotification) notif;
            if ("CNCD031E".equals(sccNotif.getMessageId())
                    ||"CNCD032E".equals(sccNotif.getMessageId())
                    ||"CCNS040I".equals(sccNotif.getMessageId())
                    ||"CNCD033E".equals(sccNotif.getMessageId())
                    ||"CROL017E".equals(sccNotif.getMessageId())
                    ||"CROL018E".equals(sccNotif.getMessageId())
                    ||"CROL019E".equals(sccNotif.getMessageId())
                    ||"CUSR030E".equals(sccNotif.getMessageId())
                    ||"CUSR031E".equals(sccNotif.getMessageId())
                    ||"CUSR032E".equals(sccNotif.getMessageId())
                    ||"CVIS001I".equals(sccNotif.getMessageId())
                    ||"CVIS002I".equals(sccNotif.getMessageId())
                    ||"CVIS003I".equals(sccNotif.getMessageId())
                    ) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void addChild(CCNode aSSPNode) {

    }
    @Override
    public void addNode(CCNode node) throws CCException {

    }

    @Override
    public boolean isConnectedToCEP() {
        return false;
    }

}
