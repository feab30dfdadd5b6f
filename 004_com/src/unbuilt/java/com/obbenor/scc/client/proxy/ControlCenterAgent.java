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

public class ControlCenterAgent implements IControlCenterAgent,
    NotificationListener, Constants, Serializable {
    /**
     * Carries an int argument as an object inside the Object[] given to invokeMBeanMethod, as in
     * getProcessHistory.
     */
    public class IntParamMarker {
        Integer value;

        public IntParamMarker(int value) {
            this.value = new Integer(value);
        }

        public Integer getInteger() {
            return this.value;
        }
    }

    /**
     * Boolean counterpart of IntParamMarker, used the same way.
     */
    public class BooleanParamMarker {
        Boolean value;

        public BooleanParamMarker(boolean value) {
            this.value = new Boolean(value);
        }

        public Boolean getBoolean() {
            return this.value;
        }
    }

    public static final int HEART_BEAT_RETRIES = 6;
    public static final int HEART_BEAT_PERIOD = 30000;
    public static final int JDMK_CACHE_SIZE = 50000;
    private static int managedNodeLimit = -1;
    private static int configurationNodeLimit = -1;
    private static final Logger logger = Logger.Factory.getLogger(ControlCenterAgent.class);
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
    protected static HashMap nodeTypeNameLookup = new HashMap();
    private static boolean bTrace = false;
    private static boolean allNodeServicesStarted = false;
    private static final CCListener[] EMPTY_LISTENER_ARRAY;
    public static final int HTTP = 0;
    public static final int HTTPS = 1;
    public static final String[] EMPTY_STRING_ARRAY;
    private static Map serviceTypeLookup;
    protected static HashMap nodeStatusLookup;
    protected static HashMap restrictedUserMsgLookUp;

    private String userName = System.getProperty("user.name");
    private HashMap publisherObjectNames = new HashMap();
    private HashMap nodeObjectNamesMap = new HashMap();
    private Hashtable activeProcessEventsMap = new Hashtable(50);
    private ObjectName sccMBean;

    ObjectName ruleMBean = null;
    ObjectName metadataRuleService = null;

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

    private GenericHttpConnectorClient connectorClient;

    private String host;
    private String ip;
    private boolean isListener;
    private GenericHttpConnectorAddress httpAddress;

    private String fileName;
    private String file;
    private File configFile;

    protected ArrayList groups = new ArrayList();
    private CCNode[] nodes = null;

    private ControlCenterProxy cc = null;

    private CCUser user = null;

    private boolean saveRoamingProfile = false;

    private RuleMatchKeyInfo ruleMatchKeyInfo;
    private Properties ruleValidationInfo;
    protected ArrayList listeners = new ArrayList();
    private final String CONNECTION_LOST_EVENT = "jdmk.connector.heartbeat.connection.terminated";
    private final String[] CONVERT_TAGNAMES =
        {"eventId", "enabled", "dateTime", "sourceEventTime", "slcSourceEventId",
         "slcInstanceId"};

    SlcEventComparator slcEventComparator = new SlcEventComparator();
    /**
     * Event work may queue up to 100000 tasks, and alert work up to 10000, before submitters
     * block.
     */
    protected BoundedLinkedQueue queue = new BoundedLinkedQueue(100000);
    protected BoundedLinkedQueue alertQueue = new BoundedLinkedQueue(10000);
    protected PooledExecutor executor = new PooledExecutor(queue, 10);
    protected PooledExecutor alertExecutor = new PooledExecutor(alertQueue, 1);
    protected int eventHW;
    /**
     * Default used until logon reads the limit from the server, and kept if that read fails.
     */
    protected int maxEvents = 40000;

    private Map executorMap = Collections.synchronizedMap(new HashMap());
    List temp = new ArrayList();
    private static ResourcesFactory rf;

    CCStatus status = CCStatus.getCCStatus();
    public static boolean serverRetrievalCompelete = false;

    /**
     * If the local host cannot be resolved, host name and IP stay unset and the error is only
     * printed.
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

        // With waitWhenBlocked, a caller submitting to a full queue blocks until there is room.
        // Nothing is dropped or run on the caller's thread. The pool is fixed at 10 threads, and a
        // keep-alive of -1 means idle threads never time out.
        executor.waitWhenBlocked();
        executor.createThreads(10);
        executor.setMaximumPoolSize(10);
        executor.setMinimumPoolSize(10);
        executor.setKeepAliveTime(-1);

        // The alert pool has a single worker, so alerts run one at a time in the order they were
        // queued.
        alertExecutor.waitWhenBlocked();
        alertExecutor.createThreads(1);
        alertExecutor.setMaximumPoolSize(1);
        alertExecutor.setMinimumPoolSize(1);
        alertExecutor.setKeepAliveTime(-1);

    }

    public void startAllEventProcessing() {
        serverRetrievalCompelete = true;
        // The maximum drops to 1 for both executors. In PooledExecutor, threads already running
        // above the new maximum end only when they next become idle, not at once.
        executor.setMaximumPoolSize(1);
        alertExecutor.setMaximumPoolSize(1);
    }

    public String logon1(String userid, String password, String host, String port,
                         int mode) {
        return "";
    }

    public CCUser logon(String userid, String password, String host, String port,
                        int mode) throws CCLogonException, CCCommunicationException,
        CCException {
        assert userid != null && password != null;

        CCUser user = null;
        String strMBeanServer = null;

        // The server receives the id in lower case. The CCUser returned below keeps the id exactly
        // as passed in.
        this.connect(userid.toLowerCase(), password, host, port, mode);

        try {
            sccMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");

            ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");
            // Only the rule service goes into publisherObjectNames, so logoff removes the listener
            // from that MBean alone.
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
            // A malformed object name ends the whole JVM rather than failing just this logon.
            System.exit(-1);
        }
        try {
            this.invokeMBeanMethod(sccMBean, "validateClientCount");
        } catch (CCException ex) {
            String m = ex.getMessage();
            // Only the last newline is removed, joining the two parts around it. For example
            // "a\nb\nc" becomes "a\nbc". A message with no newline is passed on unchanged.
            int i = m.lastIndexOf("\n");
            if (i != -1) {
                String s1 = m.substring(0, i);
                String s2 = m.substring(i + 1);
                throw CCException.create(s1 + s2);
            } else {
                throw CCException.create(m);
            }
        }

        // The MODE property defaults to PULL, which polls every 1000 ms. Any other value selects
        // push mode.
        String pushPull = System.getProperty("MODE", "PULL");
        if (pushPull.equalsIgnoreCase("PULL")) {
            logger.debug("\n>>> Set notification forward mode to PULL.");
            this.startPullMode(1000);
        } else {
            logger.debug("\n>>> Set notification forward mode to PUSH.");
            connectorClient.setMode(0);
        }

        connectorClient.addHeartBeatNotificationListener(this, null, null);

        try {
            SCCNotificationFilter filter = new SCCNotificationFilter();
            String filerStr = "/event[ eventType  > '3' or  alert  > '0']";
            filter.setMatchExpression(filerStr);

            // get node service class name lookups
            Map nodeClassNameLookup = (Map) this.invokeMBeanMethod(sccMBean,
                                                                   "getNodeServicesTypes");
            // Keys are copied to an array first because the loop adds entries to the same map, and
            // adding while iterating its live key set would fail for the standard map types.
            String[] keys =
                (String[]) nodeClassNameLookup.keySet().toArray(EMPTY_STRING_ARRAY);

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
            // These fixed entries are put after the loop, so they override any class the server
            // returned under the same keys.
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
            CCNode.setNodeClassNames(nodeClassNameLookup);

            // Any failure in this block is only logged and logon continues. maxEvents then keeps
            // its default of 40000, and CCNode may not have received the class name map.
            maxEvents = this.getMaxEvents();
        } catch (Exception ex) {
            logger.error(ex);
        }
        // setup user instance
        user = new CCUser(userid, "");
        executor.setKeepAliveTime(-1);
        // createThreads adds threads only while the pool is below its maximum. Here the
        // constructor has already started 10 of 10, and after startAllEventProcessing the maximum
        // is 1.
        executor.createThreads(3);
        alertExecutor.setKeepAliveTime(-1);
        alertExecutor.createThreads(1);
        return user;
    }

    // Proxy the call
    public void getNotifications() throws CCException {
        connectorClient.getNotifications();

    }

    /**
     * The interval is in milliseconds and is ignored unless the MODE property is PULL, because the
     * property is read again here.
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

    public void addEngineListener() {
        SCCNotificationFilterForRole filter = new SCCNotificationFilterForRole("",
                                                                               true);

        filter.setGUIID(ControlCenterMain.getMain().getGUIID());

        // Registration happens at most once while isListener is true. The filter tags
        // notifications with the GUI id. ControlCenterMain.getMain() is called before the null
        // checks, so it must already return a main window.
        if ((connectorClient != null) && (ruleMBean != null)) {
            try {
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
        if ((connectorClient != null) && (ruleMBean != null)) {
            try {
                // An existing registration is removed first, so the agent is never registered
                // twice on the rule service.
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

        // Only the short version must match exactly. The full version is only logged. A null
        // attribute or any JMX error counts as a mismatch.
        if ((engineVer != null) && engineVer.toString().equals(guiVersion)) {
            return true;
        } else {
            return false;
        }
    }

    private final void connect(String userid, String password, String host,
							   String port, int mode) throws CCLogonException,
		CCCommunicationException {
		AuthInfo authInfo = new AuthInfo(userid, password);
		String myHostName = "";
		String myIp = "";

		InetAddress myAddress = null;

		try {
			myAddress = InetAddress.getLocalHost();
			myHostName = myAddress.getHostName();
			myIp = myAddress.getHostAddress();
		} catch (Exception e) {
			// On failure myIp stays empty, and that empty value is what the connector client is
			// built with.
			myHostName = e.toString();
		}

		// Any previous connection is closed before the client is replaced, so a repeated logon
		// does not leave the old one open.
		if (connectorClient != null) {
			connectorClient.disconnect();
		}

		// Mode 1 selects HTTPS, matching the HTTPS constant. Any other value uses plain HTTP.
		if (mode == 1) {

			// Only the existence of the HTTPS config file is checked, not its contents.
			if (!isHttpsConfigured()) {
				throw new CCLogonException("Client not configured for SSL");
			}

			// log system properties
			try {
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

			// A non-numeric port throws NumberFormatException here. This is outside the try below,
			// so it is not wrapped in a CCLogonException.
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
			String[] principal = AOSLoginInformation.getInstance(
					ResourcesFactory.getInstance().getResources())
					.getPrincipal();

			// The copy gets three extra slots: local host name, a second copy of element 1, and
			// the console version. For example {a, b} becomes {a, b, host, b, version}. The
			// principal must hold at least two entries; otherwise element 1 is null, the String
			// copy throws, and the catch-all below turns that into a CCLogonException.
			String[] principal1 = new String[principal.length + 3];
			for (int i = 0; i < principal.length; i++) {
				principal1[i] = principal[i];
			}
			principal1[principal1.length - 3] = getHostName();
			principal1[principal1.length - 2] = new String(principal1[1]);

			String guiVersion = Version.getVersion();
			principal1[principal1.length - 1] = guiVersion;

			SCCOperationContext oc = new SCCOperationContext(userid, password,
					principal1);

			connectorClient.setOperationContext(oc);

			// Establish the connection
			strMBeanServer = connectorClient.connect(httpAddress);

			// The connector retries up to 6 heartbeats at a 30-second period before treating the
			// connection as lost.
			connectorClient.setHeartBeatPeriod(HEART_BEAT_PERIOD); // ms
			connectorClient.setHeartBeatRetries(HEART_BEAT_RETRIES);
			connectorClient.setCacheSize(JDMK_CACHE_SIZE, true);

			connectorClient.setOverflowMode(10);

			logger.info("Connection Success..." + strMBeanServer);

		} catch (CommunicationException ex) {
			logger.error(ex);
			String msg = ex.getMessage();
			ex.getTargetException();
			// The server message is replaced by a resource key, with a separate key for HTTPS. The
			// raw text is kept only as the full message.
			msg = "msg.unknownHostException";
			if (mode == 1) {
				msg = "msg.unknownHostAndSecurityException";
			}
			CCCommunicationException exc = new CCCommunicationException(msg);
			exc.setFullMsg(ex.getMessage());
			throw exc;

		} catch (UnauthorizedSecurityException ex) {
			logger.error(ex);
			CCLogonException lex = new CCLogonException(
					"msg.unableToLoginException");
			lex.setFullMsg(ex.getMessage());
			throw lex;
		} catch (Throwable ex) {
			logger.error(ex);
			throw new CCLogonException(ex.getMessage());
		}

	}

    public boolean isHttpsConfigured() {
        try {
            File httpsConfig = new File(HttpsConfig.HTTPS_CONFIG_FILE_NAME);
            return httpsConfig.exists();
        } catch (Exception ex) {

            ex.printStackTrace();

            return false;
        }
    }

    public void logoff() {
        user = null;
        isListener = false;

        connectorClient.removeHeartBeatNotificationListener(this);
        int size = publisherObjectNames.size();
        Collection values = publisherObjectNames.values();
        Object[] valArray = values.toArray();

        // The disconnect runs inside the loop after each removal. If a removal throws, the
        // disconnect for that entry is skipped. connectorClient must be set, or this method throws
        // before the loop.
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

    public String[] getNodeTypes() {
        return new String[] {"CC", "CD", "CE", "GIS", "FTP"};
    }

    public String getNodeType(String nodeId) throws CCException {
        String nodeType = "";
        Object o = this.invokeMBeanMethod(sccMBean, "getNodeServiceObjectName",
                                          nodeId);
        // An empty string is returned when the engine has no service name for the node or the
        // service reports no type.
        if (o != null && o instanceof ObjectName) {
            Object type = this.invokeMBeanMethod((ObjectName) o, "getNodeType");
            if (type != null) {

                nodeType = type.toString();

            }
        }

        return nodeType;
    }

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
        
        assert process != null;
        
        CCNode node = process.getNode();

        // Processes whose node or node service has not been seen yet get an empty list rather than
        // an error.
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
        
        // A "Type" key property of "2" with a known remote node adds the remote node to the
        // lookup. Every node service name must carry a "Type" key, or this line throws
        // NullPointerException.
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

        return (ArrayList) object;
    }

    public ArrayList getProcessHistory(String sql, int max, String type,
                                       boolean useStagingDb) throws CCException {
        // max and useStagingDb are wrapped in marker objects, while sql and type are passed as
        // they are.
        return (ArrayList) invokeMBeanMethod(sccMBean, "getProcessHistory",
                new Object[] {sql, new IntParamMarker(max), type, new BooleanParamMarker(useStagingDb)});
    }
    
}
