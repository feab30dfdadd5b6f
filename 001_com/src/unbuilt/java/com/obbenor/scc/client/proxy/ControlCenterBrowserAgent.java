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

/**
 * Console-side agent that reaches engine services through MBean calls and receives their
 * notifications. Each instance starts one notification-processing thread and a fixed pool of ten
 * worker threads when it is constructed.
 */
public class ControlCenterBrowserAgent extends CommonAgent implements IControlCenterAgent, Constants,
        NotificationListener
{

    /**
     * Carries an int argument inside an Object[] passed to invokeMBeanMethod, as getProcessHistory
     * does.
     */
    public class IntParamMarker
    {
        Integer value = null;

        public IntParamMarker(int value)
        {
            this.value = new Integer(value);
        }

        public Integer getInteger()
        {
            return value;
        }
    }

    /**
     * Carries a boolean argument inside an Object[] passed to invokeMBeanMethod, as getNodes does.
     */
    public class BooleanParamMarker
    {
        Boolean value = null;

        public BooleanParamMarker(boolean value)
        {
            this.value = new Boolean(value);
        }

        public Boolean getBoolean()
        {
            return value;
        }
    }

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterBrowserAgent.class);
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
    public static final MBeanServer MBEAN_SERVER;

    private ControlCenterProxy cc = null;
    private boolean isListener;
    private boolean alreadyLogged = false;
    private final String[] CONVERT_TAGNAMES = {"eventId", "enabled", "dateTime", "sourceEventTime", "slcSourceEventId",
            "slcInstanceId"};

    SlcEventComparator slcEventComparator = new SlcEventComparator();

    protected BoundedLinkedQueue queue = new BoundedLinkedQueue(100000);
    protected PooledExecutor executor = new PooledExecutor(queue, 10);
    protected int eventHW;
    protected int maxEvents = 40000;

    public static final String CCB_EVENT_CACHE_SIZE_PROPERTY = "CCB_EVENT_CACHE_SIZE"; // Configurable event cache size
    public static final int DEFAULT_CCB_EVENT_CACHE_SIZE = 100000;
    private static int CCB_EVENT_CACHE_SIZE;
    private static final int TIME_TO_WAIT_FOR_NOTIFICATION = 2;

    // this class is used to keep the notification and hand back objects together
    class NotificationAndHandBack
    {
        Notification notification;
        Object handBack;
    }

    /**
     * Capacity comes from the static CCB_EVENT_CACHE_SIZE as it stands when each instance is
     * built, so it must already hold a positive value; ArrayBlockingQueue rejects a capacity below
     * 1. The fair flag grants blocked producers and the consumer access in FIFO order.
     */
    private BlockingQueue<NotificationAndHandBack> notificationsToProcess = new ArrayBlockingQueue<NotificationAndHandBack>(
            CCB_EVENT_CACHE_SIZE, true);
    private int notificationsToProcessHW = 0;
    /**
     * A single worker thread, so queued notifications are handled one at a time in arrival order.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(1, new CCThreadFactory(
            "ControlCenterBrowserAgentExecutor"));

    private HashMap publisherObjectNames = new HashMap();

    private HashMap nodeObjectNamesMap = new HashMap();
    String host, ip;

    private GenericHttpConnectorClient connectorClient;
    private GenericHttpConnectorAddress httpAddress;
    private boolean shuttingDown = false;
    private boolean shuttingDownLoop = false;

    public ControlCenterBrowserAgent()
    {
        cc = ControlCenterProxy.getInstance();

        try
        {
            // If the local host cannot be resolved, host and ip stay null and construction
            // continues.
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

        // Runs processNotifications on that single executor thread, so the constructor returns
        // without waiting for it.
        executorService.execute(notificationProcessingTask);

        ThreadFactory tf = new ThreadFactory()
        {
            private long tcount = 1;

            public Thread newThread(Runnable cmd)
            {
                // Pool threads are named CCBrowserAgent-1, CCBrowserAgent-2 and so on.
                return new Thread(cmd, "CCBrowserAgent-" + tcount++);
            }
        };
        // When the bounded queue of 100000 is full and all ten threads are busy, the submitting
        // thread runs the task itself instead of blocking or dropping it.
        executor.runWhenBlocked();
        executor.setThreadFactory(tf);
        // Ten threads are started up front. Equal minimum and maximum sizes give a fixed pool, and
        // a negative keep-alive makes idle threads wait forever rather than time out.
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

    public CCUser logon(String userid, String password, String host, String port, int mode) throws CCLogonException,
            CCCommunicationException, CCException
    {
        try
        {
            sccMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");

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
            // A single malformed name ends the whole process with status -1.
            System.exit(-1);
        }
        // None of the parameters is read; every call returns a new user with id systemUser and a
        // role built from an empty map.
        CCSystemRole sr = (CCSystemRole) CCSystemRole.createRole(new HashMap());
        CCSystemUser user = new CCSystemUser(new HashMap());
        user.setId("systemUser");
        user.setRole(sr);
        return user;
    }

    public void validateClientCount() throws CCException
    {
        try
        {
            invokeMBeanMethod(sccMBean, "validateClientCount");
        } catch (CCException ex)
        {
            // Rethrown as a new CCException carrying only the message text.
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

    public boolean versionCheck() throws CCException
    {

        Object engineVer = null;
        try
        {
            // Any failure reading the engine Version counts as a mismatch; otherwise the engine
            // value's string must equal Version.getVersion() exactly.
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

    public void addEngineListener()
    {
        SCCNotificationFilterForRole filter = new SCCNotificationFilterForRole("", false);
        // Registers with the rule service at most once per instance, and only after logon has set
        // ruleMBean. Each registration uses a fresh Object as handback.
        if (MBEAN_SERVER != null && ruleMBean != null)
        {
            if (!isListener)
            {
                SCCAgentContext.getRuleService().addNotificationListener(this, filter, new Object());
            }
            isListener = true;
        }
        try
        {
            // System info is sent only on Windows; any failure is logged at info level and does
            // not propagate.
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

    public String[] getNodeTypes() throws CCException
    {
        // Order matters: getNodes uses the numeric Type key of a node's ObjectName as an index
        // into this array, so Type 1 gives "CD" and Type 3 gives "CE".
        return new String[]{"CC", "CD", "CE", "GIS", "FTP", "CX", "ADHOC", "MQMFT", "SSP"};
    }

    public String getNodeType(String nodeId) throws CCException
    {
        String nodeType = "";
        Object o = invokeMBeanMethod(sccMBean, "getNodeServiceObjectName", nodeId);
        if (o != null && o instanceof ObjectName)
        {
            ObjectName objectName = (ObjectName) o;
            // Empty when the result is not an ObjectName; null when the name has no Type key.
            nodeType = objectName.getKeyProperty("Type");
        }
        return nodeType;
    }

    public List<NodeType> getAllNodeTypes() throws CCException
    {
        return (List<NodeType>) invokeMBeanMethod(sccMBean, "getAllNodeTypes");
    }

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

    public ArrayList getProcessHistory(String sql, int max, String type, boolean useStagingDb) throws CCException
    {
        return (ArrayList) invokeMBeanMethod(sccMBean, "getProcessHistory", new Object[]{sql,
                new IntParamMarker(max), type, new BooleanParamMarker(useStagingDb)});
    }

    public ArrayList getCompletedProcessHistory(String sql, int max, String type, boolean useStagingDb)
            throws CCException
    {
        return (ArrayList) invokeMBeanMethod(sccMBean, "getCompletedProcessHistory", new Object[]{sql,
                new IntParamMarker(max), new BooleanParamMarker(useStagingDb)});
    }

    public ArrayList getNodeEvents(CCNode node, int eventType, int count, String dvg) throws CCException
    {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
        {
            return new ArrayList();
        }
        ControlCenterProxy.getInstance();
        // A blank or whitespace-only dvg is treated as absent, so the no-argument remote call is
        // used.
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
        // Any non-ArrayList result yields an empty list; each element of a list result must be an
        // XML String.
        if (object instanceof ArrayList)
        {
            ArrayList events = new ArrayList();
            ArrayList eventStrings = (ArrayList) object;
            for (int i = 0; i < eventStrings.size(); i++)
            {
                String xml = (String) eventStrings.get(i);
                HashMap event = XMLProcessor.process(xml);
                // add(0, ...) reverses the order of the returned strings
                events.add(0, event);
            }
            return events;
        }
        // return empty arraylist
        return new ArrayList();
    }

    public Object getProcessQueue(CCNode node) throws CCException
    {
        ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
        if (nodeService == null)
        {
            return null;
        }

        // During shutdown no remote call is made and null is returned.
        if (shuttingDown)
        {
            return null;
        }
        Object object = null;
        object = invokeMBeanMethod(nodeService, "getQueuedActivity");
        return object;
    }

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
        // Any Exception from the remote call yields null, the same as an unknown node or shutdown.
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
            // Stored upper-cased as TYPE_ID, e.g. "CD_NODE1" for type CD and id node1.
            String key = nodeType + "_" + nodeId;
            nodeObjectNamesMap.put((key).toUpperCase(), new ObjectName(o.toString()));
        } catch (javax.management.MalformedObjectNameException ex)
        {
            throw CCException.create(ex.getMessage());
        }

        // Always returns an empty string; the created service is recorded only in
        // nodeObjectNamesMap.
        return nodeProps.toString();
    }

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
            // The returned key keeps its original case while the map key is upper-cased: type CD
            // with Name node1 returns "CD_node1" but is stored under "CD_NODE1". Lookups must
            // upper-case first, as getServerLicense does.
            key = nodeType + "_" + nodeId;
            nodeObjectNamesMap.put((key).toUpperCase(), nodeObjectName);
            return key;
        } catch (javax.management.MalformedObjectNameException ex)
        {
            throw CCException.create(ex.getMessage());
        }
    }

    public String updateNode(String xml) throws CCException
    {
        Object node = null;
        Object nodeProps = "";
        invokeMBeanMethod(sccMBean, "updateNodeService", xml);
        return nodeProps.toString();
    }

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
                        String nodeType = (String) nodeTypeNameLookup.get(keyStr);
                        CCNode[] nodes = getNodes(nodeType, (ArrayList) o);

                        for (int i = 0; i < nodes.length; i++)
                        {
                            nodesList.add(nodes[i]);
                        }
                    }
                }
            }
            // Passing the typed empty array makes the result a CCNode[] rather than an Object[].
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
        // Every failure path returns null, not an empty array, so callers must handle both.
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
        String nodeType = (String) nodeTypeNameLookup.get(Integer.toString(typeID));
        // Checked only when assertions are enabled; otherwise a null name is passed on.
        assert nodeType != null;

        ArrayList list = null;
        ArrayList nodesList = new ArrayList();
        try
        {
            Object nodes = MBEAN_SERVER.invoke(sccMBean, "getAllNodeServiceObjectNames",
                    new Object[]{new Integer(typeID)}, new String[]{int.class.getName()});

            list = (ArrayList) nodes;
        } catch (ReflectionException ex)
        {
            return null;
        } catch (MBeanException ex)
        {
            // Nothing is done with the message, and list stays null, so an MBeanException ends in
            // an empty array while the other failures return null.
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
     * Replaced on every call to getNodes(String, ArrayList) and returned by it, so one call's
     * result is overwritten by the next.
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
        int size = list.size();
        nodes = new CCNode[size];
        // Blocks until isAllNodeServicesStarted is true, polling once a second with no timeout;
        // interrupts are swallowed and polling continues.
        waitForAllNodeServicestoStart();
        nodeType = ControlCenterProxy.handleOsaServerTypes(nodeType);
        ObjectName nodeObjectName = null;
        try
        {
            for (int i = 0; i < size; i++)
            {
                // Progress text such as "3/10" for the fourth of ten nodes; cleared to "" after
                // the loop finishes normally.
                cc.setLogonStatusMessage1(i + "/" + nodes.length);

                nodeObjectName = new ObjectName(list.get(i).toString());
                CCNode node;
                try
                {
                    Map map = (Map) MBEAN_SERVER.invoke(nodeObjectName, "getPropertiesAndNodeStatus", null, null);

                    Object nodeProps = map.get("properties");
                    Object remoteStatus = map.get("nodeStatus");

                    // A missing properties entry or serviceId ends the whole loop with an empty
                    // array, discarding nodes already built in this call.
                    if (nodeProps == null)
                    {
                        return CCNode.EMPTY_NODE_ARRAY;
                    }

                    HashMap attribs = XMLProcessor.process(nodeProps.toString());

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
                        nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
                    }

                    // Used when the remote status is not a NodeStatus, including when it is
                    // absent.
                    String status = "Stopped";
                    if (remoteStatus instanceof NodeStatus)
                    {
                        // A status missing from nodeStatusLookup is caught only when assertions
                        // are enabled. The node counts as contacted unless the status is
                        // NEVER_CONTACTED.
                        status = nodeStatusLookup.get(remoteStatus);
                        assert status != null : "The server sent us an unrecogonized node status!!!";
                        node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
                    }
                    node.setStatus(status);
                } catch (Exception e)
                {
                    String nodeObjectNodeName = nodeObjectName.getKeyProperty("Name");
                    String nodeObjectNodeType = nodeObjectName.getKeyProperty("Type");
                    String type = null;
                    try
                    {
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

    public ServerLicense getServerLicense(String nodeKey) throws CCException
    {
        ServerLicense license = null;
        // Keys are matched upper-cased; an unknown node or a non-ServerLicense result gives null.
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

}
