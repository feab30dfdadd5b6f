package com.obbenor.scc.client.proxy;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.obbenor.component.common.EventList;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.audit.AuditLog;
import com.obbenor.scc.agent.services.node.cd.fileAgent.FileAgentNode;
import com.obbenor.scc.agent.services.node.discovery.Node;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.pmslc.ProcessID;
import com.obbenor.scc.agent.services.rule_v3.SCCNotificationFilterForRole;
import com.obbenor.scc.agent.services.security.UserConnInfo;
import com.obbenor.scc.common.ConnectServerLicense;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.SlcEventComparator;
import com.obbenor.scc.common.i18n.ClientMessage;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.obbenor.scc.common.util.SystemUtil;
import com.sun.jdmk.comm.CommunicationException;
import com.sun.jdmk.comm.GenericHttpConnectorAddress;
import com.sun.jdmk.comm.GenericHttpConnectorClient;
import com.sun.jdmk.comm.UnauthorizedSecurityException;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;
import javax.management.RuntimeOperationsException;

/**
 * Registered with the rule service as a NotificationListener in addEngineListener, so engine
 * events reach handleNotification; everything else here is request and reply against the
 * in-process MBeanServer.
 */
public class ControlCenterBrowserAgent implements IControlCenterAgent,
		Constants, NotificationListener {

	private static final Logger logger = Logger.Factory
			.getLogger(ControlCenterBrowserAgent.class);

	/**
	 * Separate logger for event and alert tracing, used by getAlertsList(int, boolean, String) and
	 * by guiExecute.
	 */
	private static final Logger eventLogger = Logger.Factory
			.getLogger("EventProcessing");

	/**
	 * Remote calls made directly by this class go to this one server. The static block calls
	 * SCCAgent.getInstance() before reading SCCAgent.MBEAN_SERVER, so the agent has been obtained
	 * when its server field is copied.
	 */
	public static final MBeanServer MBEAN_SERVER;
	static {
		SCCAgent.getInstance();
		MBEAN_SERVER = SCCAgent.MBEAN_SERVER;
	}

	/**
	 * This and the other service ObjectName fields below stay null until logon assigns them; a
	 * method that uses one before logon hands null to invokeMBeanMethod.
	 */
	private ObjectName sccMBean;
	/**
	 * Also stored in publisherObjectNames, which is where the rule, action and alert methods read
	 * the rule service name from.
	 */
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
	private ObjectName visibilityService;
	/**
	 * Proxy singleton, used for logon progress messages, as the event lock in guiExecute and as
	 * the receiver of notifyAgent.
	 */
	private ControlCenterProxy cc = null;
	/**
	 * Set once this listener is registered with the rule service, so repeated addEngineListener
	 * calls do not register it a second time.
	 */
	private boolean isListener;
	/**
	 * Attribute keys whose values guiExecute replaces by their toString form before handing the
	 * event map to the proxy; a null value stays null.
	 */
	private final String[] CONVERT_TAGNAMES = { "eventId", "enabled",
			"dateTime", "sourceEventTime", "slcSourceEventId", "slcInstanceId" };

	/**
	 * Maps an ObjectName string to its ObjectName. logon puts the rule service here, and
	 * getAlertsList, getRulesList, getActionsList and getRuleSchedulesList fetch it by that same
	 * string.
	 */
	private HashMap publisherObjectNames = new HashMap();
	/**
	 * Node key to node service ObjectName. createNode, createNodeService and the cache-miss
	 * lookups store uppercased keys, while getNodes and getNodesWithNamesOnly store node.getKey()
	 * as returned; the per-node methods read with node.getKey() or with key.toUpperCase().
	 */
	private HashMap nodeObjectNamesMap = new HashMap();
	private GenericHttpConnectorClient connectorClient;
	private GenericHttpConnectorAddress httpAddress;

	/**
	 * Constructs the initial data.
	 */
	public ControlCenterBrowserAgent() {
		// Field initializers, including queue and executor declared near the end of the class, run
		// before this body, so the executor already exists here.
		this.cc = ControlCenterProxy.getInstance();
		try {
			// Host name and address come from the local host; when it cannot be resolved the error
			// is logged and host and ip stay null.
			InetAddress ia = InetAddress.getLocalHost();
			setHostName(ia.getCanonicalHostName());
			setIPAddress(ia.getHostAddress());
		} catch (UnknownHostException e) {
			logger.error(e);
		}
		// Pool setup: when the bounded queue is full, runWhenBlocked makes the submitting thread
		// run the task itself; ten threads are started now, minimum and maximum are both ten, and
		// a keep-alive of -1 keeps idle threads from timing out. startAllEventProcessing later
		// lowers the maximum to one.
		executor.runWhenBlocked();
		executor.createThreads(10);
		executor.setMaximumPoolSize(10);
		executor.setMinimumPoolSize(10);
		executor.setKeepAliveTime(-1);// never expires
	}

	public String logon1(String userId, String password, String host,
			String port, int type) {
		return "";
	}

	public CCUser logon(String userId, String password, String host,
			String port, int type) throws CCLogonException,
			CCCommunicationException, CCException {
		// The user, password, host, port and type arguments are not read; logon only builds the
		// service ObjectNames and returns a local system user. A MalformedObjectNameException from
		// any name ends the JVM with status -1.
		try {
			// The first name is the engine service used for node, profile and configuration calls;
			// the names that follow are the system services used by the sections below.
			sccMBean = new ObjectName("Agent:Name=CCEngineService,Type=0");
			ruleMBean = new ObjectName("System:Name=RuleService,Type=Rule");

			// This key string must stay identical to the literal that the rule, action and alert
			// methods use to look the rule service up.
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
			scheduledReportService = new ObjectName(
					"System:Name=ScheduledReportService,Type=ScheduledReport");
			nodeConfigService = new ObjectName("System:Name=NodeConfigService,Type=NodeConfig");
			visibilityService = new ObjectName("System:Name=VisibilityService,Type=Visibility");
		} catch (MalformedObjectNameException ex) {
			/* Should never occur */
			System.exit(-1);
		}
		// Role and user are built from empty attribute maps. The id systemUser is the name that
		// getAlertsList(int, boolean, String) treats as the engine model builder when the proxy
		// finds no such user.
		CCSystemRole sr = (CCSystemRole) CCSystemRole
				.createRole(new HashMap<String, String>());
		CCSystemUser user = new CCSystemUser(new HashMap<String, String>());
		user.setId("systemUser");
		user.setRole(sr);
		return user;
	}

	public void validateClientCount() throws CCException {
		try {
			// The engine's message is kept but the CCException is created anew, so only the
			// message text reaches the caller.
			this.invokeMBeanMethod(sccMBean, "validateClientCount");
		} catch (CCException ex1) {
			throw CCException.create(ex1.getMessage());
		}
	}

	/**
	 * @return Returns the host.
	 */
	public String getHostName() {
		return host;
	}

	/**
	 * @param host
	 *            The host to set.
	 */
	public void setHostName(String host) {
		this.host = host;
	}

	/**
	 * @param ip
	 *            The IP Address to set.
	 */
	public void setIPAddress(String ip) {
		this.ip = ip;
	}

	public boolean versionCheck() throws CCException {
		Object o = null, engineVer = null;
		// The Version attribute is read straight from the server rather than through
		// invokeMBeanMethod, so there is no shutdown check; any Throwable is printed and reported
		// as a mismatch.
		try {
			o = ControlCenterBrowserAgent.MBEAN_SERVER.getAttribute(sccMBean,
					"Version");
			engineVer = o;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}

		// GUI Side
		String guiVersion = Version.getVersion();
		System.out.println("Engine Ver: " + engineVer + " Console Version "
				+ guiVersion);
		// Versions must match exactly as strings; a null engine version counts as a mismatch.
		if (engineVer != null && engineVer.toString().equals(guiVersion)) {
			return true;
		}
		return false;
	}

	/**
	 * Adds the appropriate listeners.
	 */
	public void addEngineListener() {
		// Filter built with an empty string and false as its constructor arguments; it is passed
		// with the listener and decides which rule service notifications reach handleNotification.
		SCCNotificationFilterForRole filter = new SCCNotificationFilterForRole(
				"", false);
		// Registration needs logon to have run, since ruleMBean is null before it. The listener is
		// added on the rule service object from SCCAgentContext, not through the MBeanServer.
		if (ControlCenterBrowserAgent.MBEAN_SERVER != null && ruleMBean != null) {
			if (!isListener) {
				SCCAgentContext.getRuleService().addNotificationListener(this,
						filter, new Object());
			}
			isListener = true;
		}
		try {
			// log system information
			if (OSTypes.isWindows()) {
				String systemInfo = SystemUtil.getSystemInfo();
				this.invokeMBeanMethod(sccMBean, "logGUISystemInfo",
						systemInfo);
			}
		} catch (Throwable t) {
			logger
					.info("Exception while trying to log system info. Msg:"
							+ t.getMessage());
		}
	}

	public void addEngineListener(NotificationFilter filter) {
	}

	String host;

	String ip;

	/**
	 * Gets engine events from the server; not implemented.
	 */
	public void getNotifications() throws CCException {
	}

	/**
	 * Called to notify the pull agent the interval strategy has changed; not
	 * implemented.
	 */
	public void startPullMode(int mode) throws CCException {
	}

	/**
	 * Gets available node types.
	 *
	 * @return The node types.
	 */
	public String[] getNodeTypes() throws CCException {
		// Positions follow the codes in nodeTypeNameLookup: index 0 is CC for code 0, through
		// index 4, FTP for code 4.
		return new String[] { "CC", "CD", "CE", "GIS", "FTP" };
	}

	/**
	 * Gets node type.
	 *
	 * @param nodeId
	 *            The node identifier.
	 * @return The node type.
	 */
	public String getNodeType(String nodeId) throws CCException {
		String nodeType = "";
		Object o = null;
		// Two lookups: the engine maps the node id to its node service ObjectName, then that
		// service reports its type. A null or non-ObjectName reply, or a null type, leaves the
		// result as the empty string.
		o = this.invokeMBeanMethod(sccMBean, "getNodeServiceObjectName",
				nodeId);
		if (o != null && o instanceof ObjectName) {
			Object type = null;
			type = this.invokeMBeanMethod((ObjectName) o, "getNodeType");
			if (type != null) {
				nodeType = type.toString();
			}
		}
		return nodeType;
	}

	public String[] getEventTypes() throws CCException {
		return null;
	}

	/**
	 * Gets the process history of all the nodes from the database.
	 *
	 * @param sql
	 * @param max
	 *            The maximum number of events to read.
	 */
	public ArrayList getProcessHistory(String sql, int max, String acctFilter,
			boolean selectAllVersions) throws CCException {
		// Markers make the JMX signature (String, int, String, boolean) instead of Integer and
		// Boolean; the array goes to the Object[] overload, which spreads it into four parameters.
		return (ArrayList) this.invokeMBeanMethod(sccMBean,
				"getProcessHistory", new Object[] { sql, new IntParamMarker(max),
						acctFilter, new BooleanParamMarker(selectAllVersions) });
	}

	/**
	 * Gets all the completed process history of all the nodes from the database.
	 */
	public ArrayList getCompletedProcessHistory(String sql, int max,
			String acctFilter, boolean selectAllVersions) throws CCException {
		// The array holds three values, so the engine operation is called with signature (String,
		// int, boolean).
		return (ArrayList) this.invokeMBeanMethod(sccMBean,
				"getCompletedProcessHistory", new Object[] { sql,
						new IntParamMarker(max), new BooleanParamMarker(selectAllVersions) });
	}

	/**
	 * Gets process history for a node.
	 *
	 * @return The node event history.
	 */
	public ArrayList getNodeEvents(CCNode node, int filter, int max, String dvg)
			throws CCException {

		// -- Confirm node service is valid
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap
				.get(node.getKey());
		// A node with no cached service gives an empty list rather than an error; getNodes or a
		// lookup method must have registered it first.
		if (nodeService == null) {
			return new ArrayList();
		}

		ControlCenterProxy.getInstance();

		// treat an empty dvg as no dvg
		if (dvg != null) {
			if (dvg.trim().equals("")) {
				dvg = null;
			}
		}

		Object object = null;
		// With a dvg the one-argument operation is called, otherwise the no-argument one, which
		// are different engine signatures.
		if (dvg != null) {
			object = this.invokeMBeanMethod(nodeService,
					"getCompletedProcesses", dvg);
		} else {
			object = this.invokeMBeanMethod(nodeService,
					"getCompletedProcesses");
		}

		// Each entry is an XML string parsed into a map and inserted at index 0, so the order is
		// reversed: replies a, b, c come back as c, b, a. A reply that is not an ArrayList, such
		// as null during shutdown, gives an empty list.
		if (object instanceof ArrayList) {
			ArrayList events = new ArrayList();
			ArrayList eventStrings = (ArrayList) object;
			for (int i = 0; i < eventStrings.size(); i++) {
				String xml = (String) eventStrings.get(i);
				HashMap event = XMLProcessor.process(xml);
				events.add(0, event); // add at head
			}
			return events;
		}
		return new ArrayList();
	}

	/**
	 * Gets the queued activity of the node.
	 *
	 * @param node
	 *            The node.
	 */
	public Object getProcessQueue(CCNode node) throws CCException {

		// -- Confirm node service is valid
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap
				.get(node.getKey());
		// Null when the node has no cached service.
		if (nodeService == null)
			return null;
		// --

		// -- Confirm engine is not shutting down
		if (shuttingDown)
			return null;
		// --
		Object object = null;
		// The shutdown test just above reads the latched field only, without asking the engine, so
		// it returns null only after an earlier call has seen the engine shutting down.
		object = this.invokeMBeanMethod(nodeService, "getQueuedActivity");

		return object;
	}

	/**
	 * Gets the node process activity status from the server.
	 *
	 * @param node
	 * @return
	 * @throws CCException
	 */
	public Object getNodeProcessActivityStatus(CCNode node) throws CCException {

		// -- Confirm node service is valid
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap
				.get(node.getKey());
		if (nodeService == null)
			return null;
		// --

		// -- Confirm engine is not shutting down
		if (shuttingDown)
			return null;
		// --
		Object object = null;

		// Same node and shutdown checks as getProcessQueue; the reply is returned as received,
		// null included.
		object = this.invokeMBeanMethod(nodeService,
				"getNodeProcessActivityStatus");

		return object;
	}

	public Object getLastCompProcCacheUpdTime(CCNode node) throws CCException {
		return null;
	}

	public Object getLastQueuedActivityUpdTime(CCNode node) throws CCException {
		return null;
	}

	public ArrayList getStats(CCProcess process, int days) throws CCException {
		return null;
	}

	/* Node Object */

	/**
	 * Creates a node.
	 *
	 * @param xml
	 *            The node to create, in XML form.
	 */
	public String createNode(String xml) throws CCException {
		Object node = null;
		Object nodeProps = "";
		// The XML is parsed twice, once for the service id and once for the type code such as "1".
		String nodeId = (String) XMLProcessor.process(xml).get(
				"service.serviceId");

		String nodeTypeId = (String) XMLProcessor.process(xml).get(
				"service.serviceType");

		// A type code outside 0 to 4 gives a null name, and the key then starts with "null_".
		String nodeType = (String) ControlCenterBrowserAgent.nodeTypeNameLookup
				.get(nodeTypeId);
		Object o = null;
		// The engine creates the node service and replies with its ObjectName, whose string form
		// is cached below.
		o = this.invokeMBeanMethod(sccMBean, "createNodeService", xml);
		try {

			// Example: type code "1" and id "node1" give "CD_node1", stored as "CD_NODE1". The
			// method returns the empty string, not the node properties.
			String key = nodeType + "_" + nodeId;
			nodeObjectNamesMap.put(key.toUpperCase(), new ObjectName(o
					.toString()));
		} catch (MalformedObjectNameException ex) {
			throw CCException.create(ex.getMessage());
		}
		return nodeProps.toString();
	}

	/**
	 * Registers a node service.
	 *
	 * @param objectName
	 *            The node service, in ObjectName string form.
	 * @return key of node
	 */
	public String createNodeService(String objectName) throws CCException {
		String key = "";

		try {

			ObjectName nodeObjectName = new ObjectName(objectName);
			// Id and type are asked of the node service itself rather than parsed from the name
			// string.
			String nodeId = invokeMBeanMethod(nodeObjectName, "getNodeId")
					.toString();
			String nodeTypeId = invokeMBeanMethod(nodeObjectName, "getNodeType")
					.toString();
			String nodeType = (String) ControlCenterBrowserAgent.nodeTypeNameLookup
					.get(nodeTypeId);
			// The returned key keeps the id's case while the map key is uppercased: for id "node1"
			// of type CD the caller gets "CD_node1" and the cache holds "CD_NODE1".
			key = nodeType + "_" + nodeId;
			nodeObjectNamesMap.put(key.toUpperCase(), nodeObjectName);
		} catch (MalformedObjectNameException ex) {
			throw CCException.create(ex.getMessage());
		}
		return key;
	}

	/**
	 * Updates a node.
	 *
	 * @param xml
	 *            The node to update, in XML form.
	 */
	public String updateNode(String xml) throws CCException {
		Object node = null;
		Object nodeProps = "";

		// -- Invoke updateNodeService method in SCCEngineMBean
		this.invokeMBeanMethod(sccMBean, "updateNodeService", xml);

		// The engine's reply to the update is not read; the method returns the empty string.
		return nodeProps.toString();
	}

	/**
	 * Array built by the last getNodes(int, String) or getNodesWithNamesOnly call; each call
	 * replaces it.
	 */
	private CCNode[] nodes = null;

	public CCNode[] getNodes(String roleId) throws CCException {
		return null;
	}

	/**
	 * Gets the node objects of all the nodes of the given type.
	 *
	 * @param typeID
	 *            The type of node.
	 * @return The node object collection.
	 */
	public CCNode[] getNodes(int typeID, String roleId) throws CCException {
		// Code "1" maps to "CD". The assert runs only with assertions enabled; otherwise an
		// unknown code continues with a null type name.
		String nodeType = (String) ControlCenterBrowserAgent.nodeTypeNameLookup
				.get(Integer.toString(typeID));

		assert nodeType != null;
		ArrayList list = null;

		try {
			Object nodes = null;
			// Called on the server directly with an explicit int signature, not through
			// invokeMBeanMethod, so there is no shutdown check and errors are handled here:
			// reflection and missing-instance errors give null, and an MBeanException leaves the
			// list null.
			nodes = MBEAN_SERVER.invoke(sccMBean, "getAllNodeServiceObjectNames",
					new Object[] { new Integer(typeID) },
					new String[] { Integer.TYPE.getName() });
			list = (ArrayList) nodes;

		} catch (ReflectionException ex) {
			return null;
		} catch (MBeanException ex) {
			if (ex.getTargetException() instanceof SCCException) {
				String msg = ((SCCException) ex.getTargetException())
						.getMessage();
			}

		} catch (InstanceNotFoundException ex) {
			return null;
		}
		// A null list, including after an MBeanException above, yields CCNode.EMPTY_NODE_ARRAY
		// rather than null.
		if (list == null) {
			return CCNode.EMPTY_NODE_ARRAY;
		}
		try {

			// Checked failures while the nodes are built become a null result for the caller.
			return getNodes(nodeType, list);

		} catch (MalformedObjectNameException ex) {

			return null;
		} catch (InstanceNotFoundException ex1) {

			return null;
		} catch (MBeanException ex1) {

			return null;
		} catch (CCException ex1) {
			return null;
		}
	}

	private CCNode[] getNodes(String nodeType, ArrayList list)
			throws CCException, MBeanException, InstanceNotFoundException,
			MalformedObjectNameException {
		int size = list.size();
		// The shared nodes field is replaced before any node is read, so a failure part way leaves
		// a partly filled array there.
		nodes = new CCNode[size];

		try {
			for (int i = 0; i < nodes.length; i++) {
				// Progress text for the logon screen, such as "3/10" before the fourth of ten
				// nodes; it is cleared to the empty string once the loop completes.
				cc.setLogonStatusMessage1(i + "/" + nodes.length);

				// Get object name
				ObjectName nodeObjectName = new ObjectName(list.get(i)
						.toString());

				// Get node server object attributes
				Map map = (Map) MBEAN_SERVER.invoke(nodeObjectName,
						"getPropertiesAndNodeStatus", null, null);
				Object nodeProps = map.get("properties");
				Object remoteStatus = map.get("nodeStatus");
				// A node without properties, or below without a serviceId, makes the whole result
				// the empty array, discarding nodes already built.
				if (nodeProps == null)
					return CCNode.EMPTY_NODE_ARRAY;

				// The common prefix of the parsed keys is stripped, so attributes are read under
				// plain names such as serviceId.
				HashMap attribs = XMLProcessor.process(nodeProps.toString());
				String prefix = XMLProcessor.getPrefix(attribs);
				HashMap data = XMLProcessor.removePrefix(prefix, attribs);

				String nodeid = (String) data.get("serviceId");
				if (nodeid == null)
					return CCNode.EMPTY_NODE_ARRAY;
				CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType,
						nodeid.toString());
				node.setAttributes(data);
				// Cached under node.getKey() as returned, without uppercasing.
				if (nodeObjectName != null)
					nodeObjectNamesMap.put(node.getKey(), nodeObjectName);

				// -- Assign node service status
				String status = "Stopped";
				if (remoteStatus instanceof NodeStatus) {
					status = (String) nodeStatusLookup.get(remoteStatus);
					assert status != null : "The server sent us an unrecogonized node status!!!";
					node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
				}
				node.setStatus(status);

				nodes[i] = node;

			} // end for
			cc.setLogonStatusMessage1("");

		} catch (ReflectionException ex) {
		} catch (MBeanException ex) {

			if (ex.getTargetException() instanceof SCCException) {
				String msg = ((SCCException) ex.getTargetException())
						.getMessage();
			}

		} catch (MalformedObjectNameException ex) {

			return null;
		} catch (InstanceNotFoundException ex1) {

		} catch (RuntimeMBeanException ex) {

		} catch (CCException ex) {

		}
		// After a reflection, MBean, missing-instance, runtime MBean or CCException failure the
		// loop stops and the array is returned with null slots from the failing index on, and the
		// progress text is left set. Only a malformed name gives null.
		return nodes;
	}

	/* Licenses */

	public ConnectServerLicense getCCLicense() throws CCException {
		return null;
	}

	public String getLicenseGUIs() throws CCException {
		return null;
	}

	public String getActiveGUIs() throws CCException {
		return null;
	}

	/**
	 * Gets the appropriate server's license.
	 *
	 * @param nodeKey
	 *            The server key, unique to a particular server within a type
	 *            grouping.
	 * @return The license.
	 */
	public ServerLicense getServerLicense(String nodeKey) throws CCException {
		// Keys are uppercased before lookup, so "cd_node1" and "CD_NODE1" reach the same cached
		// service. Null when no service is cached or the reply is not a ServerLicense.
		ServerLicense license = null;

		// -- Confirm node service is valid
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap
				.get(nodeKey.toUpperCase());
		Object o = nodeService != null ? invokeMBeanMethod(nodeService,
				"getServerLicense") : null;

		if (o != null && o instanceof ServerLicense) {
			license = (ServerLicense) o;
		}
		return license;
	}

	public ServerLicense refreshServerLicense(String nodeKey)
			throws CCException {
		return null;
	}

	/* Stats */

	public HighWaterMark getProcessHighWaterMark(String nodeKey)
			throws CCException {
		return null;
	}

	public void resetProcessHighWaterMark(String nodeKey) throws CCException {
		return;
	}

	/* Engine */

	/**
	 * Gets the node properties/attributes.
	 *
	 * @param key
	 *            The node's unique key.
	 * @return The node properties.
	 */
	public String getNodeProperties(String key) throws CCException {
		// Passes an empty type, so on a cache miss the service type code is looked up for the
		// empty string.
		String prop = getNodePropertiesBasedonType(key, new String(""));
		return prop;
	}

	private String getNodePropertiesBasedonType(String key, String type)
			throws CCException {
		Object nodeProps = new String("");
		assert key != null;
		// Lookup uses the uppercased key, matching how createNode and the cache-miss path below
		// store it.
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(key
				.toUpperCase());
		// On a cache miss the node service is located by id and type code, and cached only when
		// the engine confirms the server exists.
		if (nodeService == null) {
			logger.debug("Creating Node Service for " + key);
			// The id follows the type prefix and its underscore: "CD_NODE1" gives "NODE1".
			String nodeId = key.substring(key.indexOf('_') + 1);
			ControlCenterProxy cc = this.cc;
			// The type is first converted to its long name and looked up in serviceTypeLookup; if
			// that finds nothing the type is looked up as given, so a type passed as "GIS" still
			// finds code "3". A type found by neither leaves the code null.
			String longName = ControlCenterProxy.getLongTypeName(type);
			String no = ((String) serviceTypeLookup.get(longName));
			if (no == null)
				no = ((String) serviceTypeLookup.get(type));

			Object o = null;
			// Two String arguments select the (Object, Object) overload, giving engine signature
			// (String, String).
			o = this.invokeMBeanMethod(sccMBean, "getNodeServiceObjectName",
					nodeId, no);
			// Validate that the node server actually exists
			Object serverExists = invokeMBeanMethod(sccMBean, "serverExists",
					nodeId);
			if (serverExists instanceof Boolean) {
				boolean exists = ((Boolean) serverExists).booleanValue();
				if (exists) {
					try {
						nodeObjectNamesMap.put(key.toUpperCase(),
								new ObjectName(o.toString()));
						nodeService = (ObjectName) nodeObjectNamesMap.get(key
								.toUpperCase());
					} catch (MalformedObjectNameException ex) {
						throw CCException.create(ex.getMessage());
					}
				}
			}
		}

		// The bare null binds to the Object[] overload, the most specific match, so getProperties
		// is called with no arguments. A null reply gives the empty string.
		if (nodeService != null) {
			nodeProps = (String) this.invokeMBeanMethod(nodeService, "getProperties",
					null);
		}

		if (nodeProps == null)
			return "";

		return nodeProps.toString();

	}

	/**
	 * Gets node properties for the node object name.
	 */
	public String getNodeProperties(String objectName, String type)
			throws CCException {
		// The first argument is used as the node key, e.g. "CD_NODE1", not as an ObjectName
		// string.
		String result = getNodePropertiesBasedonType(objectName, type);
		return result;

	}

	/**
	 * Gets node status for node.
	 *
	 * @param node
	 *            The node to check.
	 */
	public void setNodeStatus(CCNode node) throws CCException {

		assert node != null;

		// -- Confirm node service is valid
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node
				.getKey());
		// Without a cached service the node is shown as Stopped and no messages or configuration
		// are fetched.
		if (nodeService == null) {
			node.setStatus("Stopped");
			return;
		}
		// --

		// -- Assign node service status
		String status = "Stopped";
		// Same mapping as in getNodes: a NodeStatus goes through nodeStatusLookup and sets the
		// contacted flag, anything else leaves Stopped.
		Object remoteStatus = this.invokeMBeanMethod(nodeService,
				"getNodeStatus");
		if (remoteStatus instanceof NodeStatus) {
			status = (String) nodeStatusLookup.get(remoteStatus);
			node.setContacted(remoteStatus != NodeStatus.NEVER_CONTACTED);
		}
		node.setStatus(status);
		// ---------

		// get node error message
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Object remoteErrors = null;
		// Failures fetching messages are only logged, so the status already set is kept.
		try {
			remoteErrors = this.invokeMBeanMethod(nodeService, "getNodeMessages");

		} catch (Throwable e1) {

			logger.error(e1);
		}
		// The array is positional: slot 0 sets the general message, 1 the logon error and 2 the
		// license error, each as the preferred date format, a newline and the text. A null slot
		// sets null, missing slots leave the node's field unchanged, and formatting errors are
		// ignored.
		if (remoteErrors != null && remoteErrors instanceof Message[]) {
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0)
						node.setMessage(messages[0] != null ? DateTimePreference
								.formatDatePreference(messages[0].getDate())
								+ "\n" + messages[0].getMessage() : null);
					if (messages.length > 1)
						node.setLogonError(messages[1] != null ? DateTimePreference
								.formatDatePreference(messages[1].getDate())
								+ "\n" + messages[1].getMessage() : null);
					if (messages.length > 2)
						node.setLicenseError(messages[2] != null ? DateTimePreference
								.formatDatePreference(messages[2].getDate())
								+ "\n" + messages[2].getMessage() : null);
				} catch (Throwable t) {
					// ignore
				}
			}
		} else if (remoteErrors == null) {
			logger.debug("getNodeMessages() returned 'null'.");
		} else {
			logger
					.error("getNodeMessages() returned unexpected class type (expected Message[]). class="
							+ remoteErrors.getClass().getName());
		}
		// ---------
		try {
			// Management object types come from the node configuration service by node id; errors
			// are logged, not thrown.
			ArrayList l = (ArrayList) invokeMBeanMethod(nodeConfigService,
					"getManagementObjectTypes", node.getId());
			node.setManagementFunction(l);
		} catch (Throwable e) {

			logger.error(e);
		}
	}

	public void startNode(CCNode node, String restartType) throws CCException {
	}

	public void stopNode(CCNode node, String type) throws CCException {
	}

	/**
	 * Pauses the Set of Node Services specified in CCNodes[].
	 *
	 * @param nodes
	 */
	public void pauseNodeService(CCNode[] nodes) throws CCException {

		// Parallel arrays of id and type number, sent as (String[], String[]) in a single engine
		// call for all nodes.
		String[] ids = new String[nodes.length];
		String[] types = new String[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
		}

		invokeMBeanMethod(sccMBean, "pauseNodeService", ids, types);

		// Statuses are refreshed one node at a time afterwards; a CCException for one node is
		// printed and the others still refresh. Null entries are skipped in this loop.
		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];

			// Update properties for display in GUI
			if (node != null) {
				String key = node.getKey();
				try {
					setNodeStatus(node);
				} catch (CCException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resumes the Set of Node Services specified in CCNodes[].
	 *
	 * @param nodes
	 */
	public void resumeNodeService(CCNode[] nodes, boolean[] fromWherePaused)
			throws CCException {

		// fromWherePaused must have at least nodes.length entries; its values are copied into a
		// new array of exactly that length.
		String[] ids = new String[nodes.length];
		String[] types = new String[nodes.length];
		boolean[] b = new boolean[nodes.length];

		for (int i = 0; i < nodes.length; i++) {
			ids[i] = nodes[i].getId();
			types[i] = nodes[i].getTypeNumber();
			b[i] = fromWherePaused[i];
		}

		// The Object[] is spread into three parameters with signature (String[], String[],
		// boolean[]).
		invokeMBeanMethod(sccMBean, "resumeNodeService", new Object[] { ids,
				types, b });

		for (int i = 0; i < nodes.length; i++) {
			CCNode node = nodes[i];

			// Update properties for display in GUI
			if (node != null) {
				String key = node.getKey();
				try {
					setNodeStatus(node);
				} catch (CCException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the node.
	 *
	 * @param node
	 *            The node.
	 */
	public void removeNode(CCNode node) throws CCException {
		String id = node.getId();
		String type = node.getTypeNumber();
		// The engine deletes by id and type number before removeNodeService is called for the
		// node.
		invokeMBeanMethod(sccMBean, "deleteNodeService", id, type);
		removeNodeService(node);
	}

	public void removeNodeService(CCNode node) {
	}

	/* Node discovery */

	public Object addToExplorerList(Node node) throws CCException {
		return null;
	}

	public Node testNodeConnection(Node node) throws CCException {
		return null;
	}

	public Object updateNodelist(Long nextID, Node n) throws CCException {
		return null;
	}

	public Object getExistingNode(Long nodeid) throws CCException {
		return null;
	}

	public Object setExplorerNodeEnabled(Long id, boolean enabled) throws CCException {
		return null;
	}

	public Object deleteFromExplorerList(Long id) throws CCException {
		return null;
	}

	public Object deleteFromDiscoveredList(Long id) throws CCException {
		return null;
	}

	/**
	 * Gets the explorer list.
	 */
	public Object getExplorerList() throws CCException {
		// Each engine Node is wrapped in a CCNodeObject; a reply that is not a Node[] gives an
		// empty list.
		Object o = invokeMBeanMethod(discMBean, "getExplorerList");
		ArrayList list = new ArrayList();
		if (o instanceof Node[]) {
			Node[] nodes = (Node[]) o;
			for (int j = 0; j < nodes.length; j++) {
				CCNodeObject node = new CCNodeObject(nodes[j]);
				list.add(node);
			}
		}
		return list;
	}

	/**
	 * Gets the discovered list, filtered by the ignored flag.
	 */
	public Object getDiscoveredList(boolean ignored) throws CCException {
		Object o = invokeMBeanMethod(discMBean, "getDiscoveredList");
		ArrayList list = new ArrayList();
		if (o instanceof Node[]) {
			Node[] nodes = (Node[]) o;
			for (int j = 0; j < nodes.length; j++) {
				// Keeps nodes whose ignored flag equals the argument: false lists nodes not
				// ignored, true lists the ignored ones.
				if (ignored == nodes[j].isIgnored()) { // Matches?
					CCNodeObject node = new CCNodeObject(nodes[j]);
					list.add(node);
				}
			}
		}
		return list;
	}

	public void initiateDiscovery(final Date begin, final Date end)
			throws CCException {
	}

	public Object getNumberOfNodesToTest() throws CCException {
		return null;
	}

	public Object getNumberOfNodesTested() throws CCException {
		return null;
	}

	/**
	 * Gets the number of nodes to explore.
	 *
	 * @return The number of nodes to explore.
	 */
	public Object getNumberOfNodesToExplore() throws CCException {
		return invokeMBeanMethod(discMBean, "getNumberOfNodesToExplore");
	}

	/**
	 * Gets the number of nodes explored.
	 *
	 * @return The number of nodes explored.
	 */
	public Object getNumberOfNodesExplored() throws CCException {
		return invokeMBeanMethod(discMBean, "getNumberOfNodesExplored");
	}

	public Object getPartners(Long id) throws CCException {
		return null;
	}

	/**
	 * Gets the status if any discovery is in progress.
	 */
	public Object isDiscoveryInProgress() throws CCException {
		return invokeMBeanMethod(discMBean, "isDiscoveryInProgress");
	}

	public void cancelDiscovery() throws CCException {
	}

	public void setIgnored(Long id, boolean ignoreIt) throws CCException {
		return;
	}

	/**
	 * Gets the last discovery attempt.
	 */
	public Object getLastDiscoveryAttempt() throws CCException {
		return invokeMBeanMethod(discMBean, "getLastDiscoveryAttempt");
	}

	/* Process */

	/**
	 * Deletes the process.
	 *
	 * @param process
	 *            The process to remove.
	 */
	public void deleteProcess(CCNode node, CCProcess process, String options)
			throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node
				.getKey());
		// An uncached node raises CCException with the message key and the node id. The engine
		// receives the process attributes and an empty string; the options argument is not sent.
		if (nodeService == null) {
			logger.debug("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node
					.getId());
		}
		this.invokeMBeanMethod(nodeService, "deleteProcess", process
				.getAttributes(), new String());
	}

	/**
	 * Changes the process.
	 *
	 * @param node
	 *            The node.
	 * @param process
	 *            The process.
	 * @param options
	 *            The changes.
	 */
	public void changeProcess(CCNode node, CCProcess process, String options)
			throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node
				.getKey());
		if (nodeService == null) {
			logger.error("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node
					.getId());
		}
		// Options are forwarded as given, e.g. "hold=no" from releaseProcess.
		this.invokeMBeanMethod(nodeService, "changeProcess", process
				.getAttributes(), options);
	}

	/**
	 * Suspends the process.
	 *
	 * @param node
	 *            The node.
	 * @param process
	 *            The process.
	 * @param options
	 *            The options.
	 */
	public void suspendProcess(CCNode node, CCProcess process, String options)
			throws CCException {
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node
				.getKey());
		if (nodeService == null) {
			logger.error("Node service is null for " + node.getKey());
			throw new CCException("msg.nodeDoesNotExistOrNoAccess", node
					.getId());
		} else {
			// As in deleteProcess, an empty string is sent in place of the options.
			this.invokeMBeanMethod(nodeService, "suspendProcess", process
					.getAttributes(), new String());
		}
	}

	/**
	 * Releases the process.
	 *
	 * @param node
	 *            The node.
	 * @param process
	 *            The process.
	 * @param options
	 *            The options.
	 */
	public void releaseProcess(CCNode node, CCProcess process, String options)
			throws CCException {
		// Release is a change with hold set to no; the caller's options are not used.
		this.changeProcess(node, process, "hold=no");

	}

	public void clearProcess(CCNode node, CCProcess process,
			boolean completed) throws CCException {
	}

	/* Authorization */

	public void logoff() {
	}

	/* User Group */

	public String createGroup(String xml) throws CCException {
		return null;
	}

	public void deleteGroup(final String name) throws CCException {
	}

	/**
	 * Gets the user group based on the identifier.
	 *
	 * @param groupId
	 *            The group's identifier.
	 * @return The generic user group.
	 */
	public CCGroup getGroup(String groupId) throws CCException {
		// The access service returns the group as XML, which is built through
		// CCOrderedList.createObject and cast to CCGroup.
		Object xml = this.invokeMBeanMethod(accessMBean, "getServerGroup",
				groupId);
		CCObject object = CCOrderedList.createObject("group",
				xml.toString());
		return (CCGroup) object;
	}

	/**
	 * Gets the user group list.
	 *
	 * @return The <code>ArrayList</code> of user groups and their subgroups.
	 */
	public ArrayList getGroupList(String roleId) throws CCException {
		// -- Get full group list from engine
		ArrayList list = new ArrayList();
		ArrayList groupList = null;
		// A null reply is treated as no groups.
		groupList = (ArrayList) this.invokeMBeanMethod(accessMBean,
				"getServerGroupList");
		if (groupList == null)
			groupList = new ArrayList();
		// ---

		// -- Process XML response
		for (int i = 0; i < groupList.size(); i++) {
			String xml = (String) groupList.get(i);
			CCObject object = CCOrderedList.createObject(
					"group", xml);
			// Only CCGroup objects are validated and kept; anything else the factory returns is
			// dropped.
			if (object != null && object instanceof CCGroup) {
				CCGroup group = (CCGroup) object;
				group.validate();
				list.add(group);
			}
		}
		// --

		// -- Assign sub-groups for fully built list
		CCGroup[] groups = (CCGroup[]) list
				.toArray(CCGroup.EMPTY_GROUP_ARRAY);
		for (int i = 0; i < groups.length; i++)
			this.getSubGroups(groups[i], list);
		// --
		return list;
	}

	protected void getSubGroups(CCGroup group, ArrayList groupList) {
		// Links each id in the group's serverGroups attribute to a group object. Any id not in
		// groupList is fetched from the engine, appended there and recursed into. The id map is
		// rebuilt from groupList on every call. A CCException is printed and ends the work for
		// this group only.
		HashMap groupsMap = new HashMap();
		Iterator iter = groupList.iterator();
		while (iter.hasNext()) {
			CCGroup e = (CCGroup) iter.next();
			groupsMap.put(e.getId(), e);
		}
		try {
			// The serverGroups element lists subgroup ids under serverGroup entries; each id is
			// resolved from the map or from the engine.
			String[] groups = CCObject.getAttributeArray(group.getAttributes(),
					"serverGroups", "serverGroup");
			for (int j = 0; j < groups.length; j++) {
				CCGroup subGroup = (CCGroup) groupsMap.get(groups[j]);
				if (subGroup != null) {
					group.addGroup(subGroup);
				} else {
					subGroup = this.getGroup(groups[j]); // may not be in cache
					if (subGroup != null) {
						if ((CCGroup) groupsMap.get(groups[j]) == null)
							groupList.add(subGroup);
						group.addGroup(subGroup);
						this.getSubGroups(subGroup, groupList);
					}
				}
			}
		} catch (CCException e) {
			e.printStackTrace();
		}
	}

	public void updateGroup(String xml) throws CCException {
	}

	public CCGroup[] readGroups(final CCUser user) throws CCException {
		return null;
	}

	public void writeGroups(final CCUser user, final CCGroup[] groups)
			throws CCException {
	}

	/* Rule/Alert */

	/**
	 * Gets the alerts of the current user's data visibility groups.
	 *
	 * @return The alert list.
	 */
	public ArrayList getAlertsList(int max, boolean deleted) throws CCException {
		// Alerts for every dvg of the logged-on user are collected into one list, so an entry
		// found under one dvg can be updated by a later dvg's reply. A user with no dvgs gets an
		// empty list.
		ArrayList list = new ArrayList();

		try {
			CCUser user = ControlCenterProxy.getInstance().getUser();
			String[] dvgs = user.getDataVisibilityGroupIds();

			// Resolved through publisherObjectNames, so logon must have run.
			ObjectName ruleService = (ObjectName) publisherObjectNames
					.get("System:Name=RuleService,Type=Rule");

			ArrayList alertsXMLList = null;
			if (dvgs != null) {

				for (int m = 0; m < dvgs.length; m++) {
					logger.info("CC Agent: Getting Alerts " + new Date());
					if (deleted) {
						// An int and a String select the (int, String) overload, so the engine
						// sees signature (int, String) with max as a primitive.
						alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getDeletedAlerts", max, dvgs[m]);
					} else {
						alertsXMLList = (ArrayList) invokeMBeanMethod(ruleService, "getAlerts", max, dvgs[m]);
					}
					if (deleted) {
						logger.info("CC Agent: Finished getting handled Alerts " + new Date());
					}
					else
						logger.info("CC Agent: Finished getting Alerts " + new Date());

					// A null reply, such as during shutdown, counts as no alerts for this dvg.
					if (alertsXMLList == null)
						alertsXMLList = new ArrayList();

					logger.debug("Alerts DB list size is " + alertsXMLList.size());

					// process the xml into the list of map objects
					int ignoredAlertCount = 0;

					for (int i = 0; i < alertsXMLList.size(); i++) {
						String xml = (String) alertsXMLList.get(i);
						// Each record is parsed from XML, its event prefix is removed and the
						// proxy translates its values before the checks below.
						HashMap attribs = XMLProcessor.process(xml);
						attribs = XMLProcessor.removePrefix("event", attribs);
						ControlCenterProxy.getInstance().translateValues("event", attribs);
						HashMap remoteEvent = attribs;

						String eventType = (String) remoteEvent.get("eventType");
						// Records without an alert attribute, or with a null one, are skipped.
						if (!remoteEvent.containsKey("alert"))
							continue;

						if (remoteEvent.containsKey("alert")) {
							Object alert = remoteEvent.get("alert");
							if (alert == null)
								continue;
							boolean validAlert = false;
							String alertStr = alert.toString();
							// Accepted alert values: open alerts take "1", "2" or "3"; deleted
							// alerts also take "0". So "0" is skipped in the open list but kept in
							// the deleted list, and any other value is skipped in both.
							if (!deleted) {
								if (alertStr.equals("1"))
									validAlert = true;
								else if (alertStr.equals("2"))
									validAlert = true;
								else if (alertStr.equals("3"))
									validAlert = true;
							} else { // Handled alerts display
								if (alertStr.equals("1"))
									validAlert = true;
								else if (alertStr.equals("2"))
									validAlert = true;
								else if (alertStr.equals("3"))
									validAlert = true;
								else if (alertStr.equals("0"))
									validAlert = true;
							}
							if (!validAlert)
								continue;
						}
						// Deleted alerts get _alertDeleted set to Y in their attributes.
						if (deleted) {
							remoteEvent.put("_alertDeleted", "Y");
						}

						String ruleInstanceId = (String) remoteEvent
								.get("ruleInstanceId");

						// Event type 6 is merged by SLC instance id and dvg; every other type is
						// merged by rule instance id.
						if (eventType.trim().equalsIgnoreCase("6")) {

							String slaInstanceId = remoteEvent.get("slcInstanceId") != null
									? remoteEvent.get("slcInstanceId").toString() : "";
							String slaDvg = remoteEvent.get("dvg") != null
									? remoteEvent.get("dvg").toString() : "";
							String sourceEventTime = remoteEvent.get("sourceEventTime") != null
									? remoteEvent.get("sourceEventTime").toString() : "";

							int alertSize = list.size();
							ArrayList alerts = list;

							// A type 6 event with an empty slcInstanceId is neither merged nor
							// added.
							if (slaInstanceId.length() > 0) {
								boolean slaAlertFound = false;
								// The search covers only alerts present before this event and
								// stops at the first one whose SLC instance id and dvg both match,
								// ignoring case.
								for (int j = 0; j < alertSize; j++) {
									CCAlert a = (CCAlert) alerts.get(j);

									String aSlaInstanceId = a.getSLAInstanceId();

									String aSourceEventTime = a.getSourceEventTime();
									String aDvg = a.getDvg() == null ? "" : a.getDvg();

									if (aSlaInstanceId != null
											&& aSlaInstanceId.equalsIgnoreCase(slaInstanceId)
											&& aDvg.equalsIgnoreCase(slaDvg)) {
										slaAlertFound = true;

										try {
											// A positive compare replaces the stored alert's
											// attributes with the new event; otherwise they are
											// replaced only when both carry the same
											// ruleInstanceId. Either way a match stops a new alert
											// being added, and a comparison error is only logged.
											int compare = compareSLCAlerts(a.getAttributes(), remoteEvent);
											if (compare > 0) {
												slaAlertFound = true;
												a.setAttributes(remoteEvent);
											} else {
												String rid = a.getAttribute("ruleInstanceId");

												if (ruleInstanceId != null
														&& ruleInstanceId.equals(rid)) {
													slaAlertFound = true;
													a.setAttributes(remoteEvent);
												}
											}
										} catch (Exception ex) {
											logger.error(ex);
										}

										break;
									}
								} // end for
								if (!slaAlertFound)
									list.add(new CCAlert(remoteEvent));
							}

						} else {
							// The first alert with the same ruleInstanceId takes the new
							// attributes; with no match, or no id, a new CCAlert is added.
							boolean alertAlreadyExists = checkAndModifyAlert(
									list, remoteEvent, ruleInstanceId);
							if (!alertAlreadyExists) {
								list.add(new CCAlert(remoteEvent));
							}
						}
					} // end for
				} // end for
			} // end if

		} catch (CCException ex) {
			// CCException passes through unchanged; any other exception becomes a CCException
			// whose message starts with the exception's class.
			throw ex;
		} catch (Exception ex) {
			CCException ccex = CCException.create(ex.getClass() + ": "
					+ ex.getMessage());
			throw ccex;
		}

		logger.debug("Alert list size:" + list.size());
		return list;
	}

	private boolean checkAndModifyAlert(ArrayList list, HashMap remoteEvent,
			String ruleInstanceId) {
		// Linear search of the list; a null ruleInstanceId never matches, so the caller adds such
		// events as new alerts.
		boolean alertAlreadyExists = false;
		if (ruleInstanceId != null) {
			for (int j = 0; j < list.size(); j++) {
				CCAlert alert = (CCAlert) list.get(j);
				String curAlertRid = alert.getAttribute("ruleInstanceId");

				if (ruleInstanceId != null && ruleInstanceId.equals(curAlertRid)) {
					alert.setAttributes(remoteEvent);
					alertAlreadyExists = true;
					break;
				}
			}
		}
		return alertAlreadyExists;
	}

	/**
	 * The comparator gives an inversed result for old/new, so it is reversed
	 * here.
	 *
	 * @param oldA
	 *            already processed alert
	 * @param newA
	 *            alert about to be processed
	 * @return
	 */
	private int compareSLCAlerts(Map oldA, Map newA) {
		// Only the sign is kept and flipped: a comparator result of 7 becomes -1, -3 becomes 1 and
		// 0 stays 0. A positive value is what getAlertsList takes as cause to overwrite the stored
		// SLC alert.
		int inverseResult = slcEventComparator.compare(oldA, newA);
		if (inverseResult > 0) {
			return -1;
		} else if (inverseResult < 0) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * One comparator instance, shared by all compareSLCAlerts calls.
	 */
	SlcEventComparator slcEventComparator = new SlcEventComparator();

	public void deleteAlert(String eventId, String description)
			throws CCException {
	}

	/* Rule */

	/**
	 * Gets the rules list.
	 *
	 * @return The <code>ArrayList</code>
	 */
	public ArrayList getRulesList(final String roleId) throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames
				.get("System:Name=RuleService,Type=Rule");
		ArrayList rulesXMLList = null;
		// A null roleId requests the full rule list through the no-argument operation; otherwise
		// the list for that role.
		if (roleId != null) {
			rulesXMLList = (ArrayList) this.invokeMBeanMethod(ruleService,
					"getRuleList", roleId);
		} else
			rulesXMLList = (ArrayList) this.invokeMBeanMethod(ruleService,
					"getRuleList");
		if (rulesXMLList == null)
			rulesXMLList = new ArrayList();

		for (int i = 0; i < rulesXMLList.size(); i++) {
			// Progress text "i/n" for each rule, cleared after the loop; only validated CCRule
			// objects are kept.
			cc.setLogonStatusMessage1(i + "/" +
					rulesXMLList.size());
			String xml = (String) rulesXMLList.get(i);
			CCObject object = CCOrderedList.createObject(
					"rule", xml);
			if (object != null && object instanceof CCRule) {
				CCRule rule = (CCRule) object;
				rule.validate();
				list.add(rule);
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}

	public String createRule(CCRule rule) throws CCException {
		return null;
	}

	public void updateRule(final CCRule rule) throws CCException {
	}

	public void deleteRule(String ruleId) throws CCException {
	}

	public void deleteRule(String ruleId, String dvgName) throws CCException {
	}

	public void moveUp(String ruleId) throws CCException {
	}

	public void moveUp(String ruleId, String dvgName) throws CCException {
	}

	public void moveDown(String ruleId) throws CCException {
	}

	public void moveDown(String ruleId, String dvgName) throws CCException {
	}

	public void moveUp(String ruleId, int step) throws CCException {
	}

	public void moveUp(String ruleId, int step, String dvgName)
			throws CCException {
	}

	public void moveDown(String ruleId, int step) throws CCException {
	}

	public void moveDown(String ruleId, int step, String dvgName)
			throws CCException {
	}

	/* Action */

	/**
	 * Gets the actions list.
	 */
	public ArrayList getActionsList() throws CCException {
		ArrayList list = new ArrayList();

		ObjectName ruleService = (ObjectName) publisherObjectNames
				.get("System:Name=RuleService,Type=Rule");
		// A null reply gives an empty list; entries that do not build a CCAction are dropped.
		ArrayList actionsXMLList = (ArrayList) this.invokeMBeanMethod(
				ruleService, "getActionList");
		if (actionsXMLList == null)
			actionsXMLList = new ArrayList();
		for (int i = 0; i < actionsXMLList.size(); i++) {
			String xml = (String) actionsXMLList.get(i);
			CCObject object = CCOrderedList.createObject(
					"action", xml);
			if (object != null && object instanceof CCAction) {
				CCAction action = (CCAction) object;
				action.validate();
				list.add(action);
			}
		}
		return list;
	}

	/**
	 * Gets the alerts visible to the given user.
	 *
	 * @return The alert list.
	 */
	public ArrayList getAlertsList(int max, boolean deleted, String userName)
			throws CCException {
		// Unlike the two-argument form, this version adds a no-dvg slot for unrestricted users,
		// checks the alerts permission, splits each record into separate events and keeps only
		// events whose dvg matches the slot being read.
		ArrayList list = new ArrayList();
		try {
			boolean isDvgRestricted = false;
			boolean buildingEngineModel = false;

			// When no user is found and the name is systemUser, every dvg id known to the proxy is
			// used and the engine model flag replaces the permission check; otherwise the user's
			// own dvgs and restriction flag apply.
			CCUser user = ControlCenterProxy.getInstance().getUser(userName);
			String[] tempDvgs = null;
			if (user == null && userName.equals("systemUser")) {
				tempDvgs = ControlCenterProxy.getInstance().getDvgIds();
				buildingEngineModel = true;
			} else {
				tempDvgs = user.getDataVisibilityGroupIds();
				isDvgRestricted = user.isDvgRestricted();
			}

			String[] dvgs = null;
			if (tempDvgs != null) {
				// Unrestricted users get an extra leading null slot for alerts with no dvg: dvgs A
				// and B become null, A, B. Restricted users read only their own dvgs.
				if (!isDvgRestricted) {
					dvgs = new String[tempDvgs.length + 1];
					dvgs[0] = null;
					for (int ii = 0; ii < tempDvgs.length; ii++) {
						dvgs[ii + 1] = tempDvgs[ii];
					}
				} else {
					dvgs = tempDvgs;
				}
			}

			ObjectName ruleService = (ObjectName) publisherObjectNames
					.get("System:Name=RuleService,Type=Rule");

			ArrayList alertsXMLList = null;
			if (dvgs != null) {

				for (int m = 0; m < dvgs.length; m++) {
					// A slot is read only for a user allowed to view alerts, or when building the
					// engine model.
					if ((user != null && user.canView("alerts")) || buildingEngineModel) {
						logger.info("CC Agent: Getting Alerts " + new Date());

						if (deleted) {
							// The null slot calls the operation with max alone and a named dvg
							// adds it as a String, giving signatures (int) and (int, String).
							if (dvgs[m] == null) {
								alertsXMLList = (ArrayList) this
										.invokeMBeanMethod(ruleService,
												"getDeletedAlerts", max);

							} else {
								alertsXMLList = (ArrayList) this
										.invokeMBeanMethod(ruleService,
												"getDeletedAlerts", max,
												dvgs[m]);
							}

							if (alertsXMLList.size() > 0) {
								eventLogger.debug("CCBA getDeletedAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}
							else {
								eventLogger.debug("CCBA getDeletedAlerts for dvg " + dvgs[m] + " got no alerts");
							}

						} else {

							if (dvgs[m] == null) {
								alertsXMLList = (ArrayList) this
										.invokeMBeanMethod(ruleService,
												"getAlerts", max);

							} else {

								alertsXMLList = (ArrayList) this
										.invokeMBeanMethod(ruleService,
												"getAlerts", max, dvgs[m]);
							}
							if (alertsXMLList.size() > 0) {
								eventLogger.debug("CCBA getAlerts for dvg " + dvgs[m] + " got " + alertsXMLList.size() + " alerts");
							}
							else {
								eventLogger.debug("CCBA getAlerts for dvg " + dvgs[m] + " got no alerts");

							}
						}
						if (deleted) {
							logger.info("CC Agent: Finished getting handled Alerts " + new Date());
						}
						else
							logger.info("CC Agent: Finished getting Alerts "
									+ new Date());
					} else {
						logger
						.debug("User is not authorized to get alerts.");
					}

					if (alertsXMLList == null)
						alertsXMLList = new ArrayList();

					logger.info("Alerts list size is " + alertsXMLList.size());

					// process the xml into the list of map objects
					int ignoredAlertCount = 0;

					for (int i = 0; i < alertsXMLList.size(); i++) {
						String xml = (String) alertsXMLList.get(i);
						HashMap attribs = XMLProcessor.process(xml);
						attribs = XMLProcessor.removePrefix("event", attribs);
						ControlCenterProxy.getInstance().translateValues("event", attribs);
						HashMap multiRemoteEvent = attribs;
						eventLogger.debug("CCBA getAlertList original event: " + multiRemoteEvent);
						// The proxy returns a list of event maps for the record; each one is
						// checked and merged on its own.
						ArrayList<HashMap> rmtEventList = ControlCenterProxy.getInstance().generateSeparateEvents(multiRemoteEvent);

						for (int ii = 0; ii < rmtEventList.size(); ii++) {
							HashMap remoteEvent = rmtEventList.get(ii);

							boolean dvgMatch = false;
							// An event belongs to this slot when its trimmed dvg equals the slot
							// value, a null on either side read as the empty string. Slot A keeps
							// an event with dvg " A " and skips one with dvg B; the null slot
							// keeps events with no dvg.
							String rmtEvtDvg = (String) remoteEvent.get("dvg");
							if (rmtEvtDvg == null) {
								rmtEvtDvg = "";
							}

							rmtEvtDvg = rmtEvtDvg.trim();
							String cacheDvg = dvgs[m] == null ? "" : dvgs[m];
							if (rmtEvtDvg.equals(cacheDvg)) {
								dvgMatch = true;
							}

							if (dvgMatch == true) {

								String eventType = (String) remoteEvent.get("eventType");
								// Same alert value rules as the two-argument getAlertsList: "1" to
								// "3" for open alerts, plus "0" for deleted ones.
								if (!remoteEvent.containsKey("alert"))
									continue;

								if (remoteEvent.containsKey("alert")) {
									Object alert = remoteEvent.get("alert");
									if (alert == null)
										continue;
									boolean validAlert = false;
									String alertStr = alert.toString();
									if (!deleted) {
										if (alertStr.equals("1"))
											validAlert = true;
										else if (alertStr.equals("2"))
											validAlert = true;
										else if (alertStr.equals("3"))
											validAlert = true;
									} else { // Handled alerts display
										if (alertStr.equals("1"))
											validAlert = true;
										else if (alertStr.equals("2"))
											validAlert = true;
										else if (alertStr.equals("3"))
											validAlert = true;
										else if (alertStr.equals("0"))
											validAlert = true;
									}
									if (!validAlert)
										continue;
								}

								if (deleted) {
									remoteEvent.put("_alertDeleted", "Y");
								}

								String ruleInstanceId = (String) remoteEvent
										.get("ruleInstanceId");

								// Type 6 events merge by SLC instance id and dvg as in the
								// two-argument version, and events with an empty SLC id are
								// dropped.
								if (eventType.trim().equalsIgnoreCase("6")) {

									String slaInstanceId = remoteEvent.get("slcInstanceId") != null
											? remoteEvent.get("slcInstanceId").toString() : "";
									String slaDvg = remoteEvent.get("dvg") != null
											? remoteEvent.get("dvg").toString() : "";
									String sourceEventTime = remoteEvent.get("sourceEventTime") != null
											? remoteEvent.get("sourceEventTime").toString() : "";

									int alertSize = list.size();
									ArrayList alerts = list;

									if (slaInstanceId.length() > 0) {
										boolean slaAlertFound = false;
										for (int j = 0; j < alertSize; j++) {
											CCAlert a = (CCAlert) alerts.get(j);

											String aSlaInstanceId = a.getSLAInstanceId();

											String aSourceEventTime = a.getSourceEventTime();
											String aDvg = a.getDvg() == null ? "" : a.getDvg();

											if (aSlaInstanceId != null
													&& aSlaInstanceId.equalsIgnoreCase(slaInstanceId)
													&& aDvg.equalsIgnoreCase(slaDvg)) {
												slaAlertFound = true;

												try {
													int compare = compareSLCAlerts(a.getAttributes(), remoteEvent);
													if (compare > 0) {
														slaAlertFound = true;
														a.setAttributes(remoteEvent);
													} else {
														String rid = a.getAttribute("ruleInstanceId");

														if (ruleInstanceId != null
																&& ruleInstanceId.equals(rid)) {
															System.out.println("setting attributes");
															slaAlertFound = true;
															a.setAttributes(remoteEvent);
														}
													}
												} catch (Exception ex) {
													logger.error(ex);
												}

												break;
											}
										} // end for
										if (!slaAlertFound)
											list.add(new CCAlert(remoteEvent));
									}

								} else {
									// Here the proxy's static checkAndModifyAlert does the
									// ruleInstanceId merge instead of the private method of the
									// same name.
									boolean alertAlreadyExists = ControlCenterProxy
											.checkAndModifyAlert(list,
													remoteEvent,
													ruleInstanceId);
									if (!alertAlreadyExists) {
										list.add(new CCAlert(remoteEvent));
									}
								}
							}
						}
					} // end for
				} // end for
			} // end if

		} catch (CCException ex) {
			// Exception handling matches the two-argument version: CCException passes through,
			// anything else is wrapped with its class name.
			throw ex;
		} catch (Exception ex) {
			CCException ccex = CCException.create(ex.getClass() + ": "
					+ ex.getMessage());
			throw ccex;
		}

		logger.debug("Alert list size:" + list.size());
		return list;
	}

	public String createAction(CCAction action) throws CCException {
		return null;
	}

	public void updateAction(CCAction action) throws CCException {
	}

	public void deleteAction(final String actionID) throws CCException {
	}

	/* Metadata Action */

	/**
	 * Gets the metadataAction list.
	 *
	 * @return The <code>ArrayList</code>
	 */
	public ArrayList getMetadataActionsList() throws CCException {
		// The assert runs only with assertions enabled; the reply is cast to ArrayList and turned
		// into metadataAction objects by the factory.
		Object object = this.invokeMBeanMethod(metadataRuleService,
				"getActionList");
		assert object instanceof ArrayList;
		ArrayList metadataActions = CCOrderedList
				.createObjects(
						"metadataAction",
						(java.util.ArrayList) object);
		return metadataActions;
	}

	public String createMetadataAction(CCMetadataAction metadataAction)
			throws CCException {
		return null;
	}

	public void updateMetadataAction(CCMetadataAction metadataAction)
			throws CCException {
	}

	public void deleteMetadataAction(final String metadataActionId)
			throws CCException {
	}

	/* Metadata Rules */

	/**
	 * Gets the metadata rules list.
	 *
	 * @return The <code>ArrayList</code>
	 */
	public ArrayList getMetadataRulesList() throws CCException {
		Object object = this.invokeMBeanMethod(metadataRuleService, "getRuleList");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("metadataRule",
				(java.util.ArrayList) object);
	}

	public String createMetadataRule(CCMetadataRule metadataRule)
			throws CCException {
		return null;
	}

	public void updateMetadataRule(final CCMetadataRule metadataRule)
			throws CCException {
	}

	public void deleteMetadataRule(final String ruleId) throws CCException {
	}

	public void moveMetadataRuleUp(final String ruleId) throws CCException {
	}

	public void moveMetadataRuleDown(final String ruleId) throws CCException {
	}

	public void moveMetadataRuleUp(final String ruleId, final int step)
			throws CCException {
	}

	public void moveMetadataRuleDown(final String ruleId, final int step)
			throws CCException {
	}

	/* Rule Schedule */

	/**
	 * Gets the rule schedules list.
	 */
	public ArrayList getRuleSchedulesList() throws CCException {
		ArrayList list = new ArrayList();
		ObjectName ruleService = (ObjectName) publisherObjectNames
				.get("System:Name=RuleService,Type=Rule");
		// Same flow as getRulesList: null becomes empty, progress text per entry, and only
		// validated CCRuleSchedule objects are kept.
		ArrayList ruleScheduleXMLList = (ArrayList) this.invokeMBeanMethod(
				ruleService, "getRuleScheduleList");
		if (ruleScheduleXMLList == null)
			ruleScheduleXMLList = new ArrayList();
		for (int i = 0; i < ruleScheduleXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" +
					ruleScheduleXMLList.size());
			String xml = (String) ruleScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject(
					"ruleSchedule", xml);
			if (object != null && object instanceof CCRuleSchedule) {
				CCRuleSchedule ruleSchedule = (CCRuleSchedule) object;
				ruleSchedule.validate();
				list.add(ruleSchedule);
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}

	public String createRuleSchedule(CCRuleSchedule ruleSchedule)
			throws CCException {
		return null;
	}

	public void updateRuleSchedule(CCRuleSchedule ruleSchedule)
			throws CCException {
	}

	public void deleteRuleSchedule(String ruleScheduleID) throws CCException {
	}

	/* Message List */

	/**
	 * Gets the message lists list.
	 */
	public ArrayList getMessageListsList() throws CCException {
		// The string argument is forwarded unchanged, so the SLA service sees signature (String).
		Object object = this.invokeMBeanMethod(slaMBean, "getMessageLists", "");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("messageList",
				(java.util.ArrayList) object);

	}

	public String createMessageList(CCMessageList messageList)
			throws CCException {
		return null;
	}

	public void updateMessageList(CCMessageList messageList) throws CCException {
	}

	public void deleteMessageList(String messageListID) throws CCException {
	}

	/* Actions */

	public ArrayList getFireOnceMessageList() throws CCException {
		Object object = this.invokeMBeanMethod(slaMBean,
				"getDefaultFireOnceMessages", " ");
		assert object instanceof ArrayList;
		return CCOrderedList
				.createObjects(
						"fireOnceMessage",
						(java.util.ArrayList) object);

	}

	public ArrayList getJeopardyMessageList() throws CCException {
		Object object = this.invokeMBeanMethod(slaMBean,
				"getDefaultJeopardyMessages", " ");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("jeopardyMessage",
				(java.util.ArrayList) object);
	}

	public ArrayList getWorkflowSlcGroupsList() throws CCException {
		Object object = this.invokeMBeanMethod(slaMBean, "getSLAWFGroups", "");
		assert object instanceof ArrayList;
		// Errors from building the objects other than CCException, such as a ClassCastException
		// from the cast, become a CCException carrying only their message.
		try {
			return CCOrderedList
					.createObjects(
							"workflowSlcGroup",
							(java.util.ArrayList) object);
		} catch (CCException ex) {
			throw ex;
		} catch (Throwable t) {
			throw new CCException(t.getMessage());
		}

	}

	public ArrayList getWorkflowSlcGroupsList(final String roleId) throws CCException {

		Object object = null;
		// With a roleId the operation gets the role id and then the empty string, otherwise the
		// empty string alone.
		if (roleId != null) {
			object = this.invokeMBeanMethod(slaMBean, "getSLAWFGroups", roleId, "");
		} else {
			object = this.invokeMBeanMethod(slaMBean, "getSLAWFGroups", "");
		}

		assert object instanceof ArrayList;

		try {
			return CCOrderedList
					.createObjects(
							"workflowSlcGroup",
							(java.util.ArrayList) object);
		} catch (CCException ex) {
			throw ex;
		} catch (Throwable t) {
			throw new CCException(t.getMessage());
		}

	}

	public String createWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
	throws CCException {
		return null;
	}

	public String getSlcGroup(final String workflowSlcGroupID)
	throws CCException {
		return null;
	}

	public String getSlcGroup(final String workflowSlcGroupID,
			final String roleId) throws CCException {
		return null;
	}

	public void updateWorkflowSlcGroup(CCWorkflowSlcGroup workflowSlcGroup)
	throws CCException {
	}

	public void deleteWorkflowSlcGroup(final String workflowSlcGroupID,
			final String roleId) throws CCException {
	}

	public void deleteWorkflowSlcGroup(final String workflowSlcGroupID)
	throws CCException {
	}

	/* SLA Calendars */

	public ArrayList getSlaCalendarsList() throws CCException {
		return null;
	}

	public void createSlaCalendar(CCSlaCalendar slaCalendar) throws CCException {
	}

	public void updateSlaCalendar(CCSlaCalendar slaCalendar) throws CCException {
	}

	public void deleteSlaCalendar(String calendarId) throws CCException {
	}

	/* SLA Schedules */

	public ArrayList getSlaSchedules() throws CCException {
		Object object = this.invokeMBeanMethod(slaMBean, "getSLASchedules", " ");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("slaSchedule",
				(java.util.ArrayList) object);
	}

	public Properties getEventMatchProperties(Locale loc) throws CCException {
		Object object = this.invokeMBeanMethod(slaMBean,
				"getEventMatchProperties", loc);
		Properties result = (Properties) object;
		return result;
	}

	public String createSlaSchedule(CCSlaSchedule slaSchedule)
	throws CCException {
		return null;
	}

	public void updateSlaSchedule(CCSlaSchedule slaSchedule)
	throws CCException {
	}

	public void deleteSlaSchedule(final String scheduleId) throws CCException {
	}

	/* SLA Groups */

	public ArrayList getSlaGroups() throws CCException {
		Object object = this.invokeMBeanMethod(slaMBean, "getSLAGroups", " ");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("slaGroup",
				(java.util.ArrayList) object);
	}

	public ArrayList getSlaGroups(final String dvg) throws CCException {
		Object object = null;
		// A null dvg drops the dvg argument, selecting the service's one-parameter form.
		if (dvg != null) {
			object = this.invokeMBeanMethod(slaMBean, "getSLAGroups", dvg, " ");
		} else {
			object = this.invokeMBeanMethod(slaMBean, "getSLAGroups", " ");
		}
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("slaGroup",
				(java.util.ArrayList) object);
	}

	public String createSlaGroup(CCSlaGroup slaGroup) throws CCException {
		return null;
	}

	public void updateSlaGroup(CCSlaGroup slaGroup) throws CCException {
	}

	public void deleteSlaGroup(final String groupId, final String roleId)
	throws CCException {
	}

	public void deleteSlaGroup(final String groupId) throws CCException {
	}

	/* SLA Wildcard Group */

	public ArrayList getSlaWildCardGroups() throws CCException {
		Object object = this.invokeMBeanMethod(slaMBean, "getSLAWCGroups", " ");
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("slaWCGroup",
				(java.util.ArrayList) object);
	}

	public ArrayList getSlaWildCardGroups(final String dvg) throws CCException {
		Object object = null;
		if (dvg != null) {
			object = this.invokeMBeanMethod(slaMBean, "getSLAWCGroups", dvg, " ");
		} else {
			object = this.invokeMBeanMethod(slaMBean, "getSLAWCGroups", " ");
		}
		assert object instanceof ArrayList;
		return CCOrderedList.createObjects("slaWCGroup",
				(java.util.ArrayList) object);
	}

	public String createSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup)
	throws CCException {
		return null;
	}

	public void updateSlaWildCardGroup(CCSlaWildCardGroup slaWildCardGroup)
	throws CCException {
	}

	public void deleteSlaWildCardGroup(final String groupId, final String roleId)
	throws CCException {
	}

	public void deleteSlaWildCardGroup(final String groupId)
	throws CCException {
	}

	public void moveUpSlaWildCardGroup(final String groupId, final String roleId)
	throws CCException {
	}

	public void moveUpSlaWildCardGroup(final String groupId)
	throws CCException {
	}

	public void moveDownSlaWildCardGroup(final String groupId,
			final String roleId) throws CCException {
	}

	public void moveDownSlaWildCardGroup(final String groupId)
	throws CCException {
	}

	/* Scheduled Report */

	/**
	 * Gets the scheduled reports list.
	 *
	 * @return The <code>ArrayList</code>
	 */
	public ArrayList getScheduledReportsList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList scheduleReportsXMLList = (ArrayList) this
		.invokeMBeanMethod(scheduledReportService,
				"getScheduledReports");
		// Same pattern as getRulesList with scheduledReportGroup objects; only validated
		// CCScheduledReport values are kept.
		if (scheduleReportsXMLList == null)
			scheduleReportsXMLList = new ArrayList();
		for (int i = 0; i < scheduleReportsXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" +
					scheduleReportsXMLList.size());
			String xml = (String) scheduleReportsXMLList.get(i);
			CCObject object = CCOrderedList.createObject(
					"scheduledReportGroup", xml);
			if (object != null && object instanceof CCScheduledReport) {
				CCScheduledReport scheduledReport = (CCScheduledReport) object;
				scheduledReport.validate();
				list.add(scheduledReport);
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}

	public String createScheduledReport(CCScheduledReport scheduledReport)
	throws CCException {
		return null;
	}

	public void updateScheduledReport(final CCScheduledReport scheduledReport)
	throws CCException {
	}

	public void deleteScheduledReport(final String scheduledReportID)
	throws CCException {
	}

	// Report schedule

	/**
	 * Gets the report schedules list.
	 *
	 * @return The <code>ArrayList</code>
	 */
	public ArrayList getReportSchedulesList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList reportScheduleXMLList = (ArrayList) this.invokeMBeanMethod(
				scheduledReportService, "getReportSchedules");
		// A null reply is treated as no schedules; only validated CCReportSchedule objects are
		// kept.
		if (reportScheduleXMLList == null) {
			reportScheduleXMLList = new ArrayList();
		}
		for (int i = 0; i < reportScheduleXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" +
					reportScheduleXMLList.size());
			String xml = (String) reportScheduleXMLList.get(i);
			CCObject object = CCOrderedList.createObject(
					"reportSchedule", xml);
			if (object != null && object instanceof CCReportSchedule) {
				CCReportSchedule reportSchedule = (CCReportSchedule) object;
				reportSchedule.validate();
				list.add(reportSchedule);
			}
		}
		cc.setLogonStatusMessage1("");
		return list;
	}

	public String createReportSchedule(CCReportSchedule reportSchedule)
	throws CCException {
		return null;
	}

	public void updateReportSchedule(final CCReportSchedule reportSchedule)
	throws CCException {
	}

	public void deleteReportSchedule(final String reportScheduleID)
	throws CCException {
	}

	/* On Demand Reports */

	public void createReport(final CCReportObject rep, final String type)
	throws CCException {
	}

	public void updateReport(final CCReportObject reportObject, final String type)
	throws CCException {
	}

	public void deleteReport(final CCReportObject reportObject)
	throws CCException {
	}

	/**
	 * Gets the on demand reports.
	 */
	public ArrayList getReports() throws CCException {
		Object o = this.invokeMBeanMethod(reportMBean, "getReports");
		ArrayList list = new ArrayList();
		// The engine returns XML bean strings; only those that decode to a CCReportBean are
		// wrapped and kept.
		if (o instanceof String[]) {
			String[] reps = (String[]) o;
			for (int i = 0; i < reps.length; i++) {
				String rep = reps[i];
				Object ro = CCObject.getBeanFromXML(rep);
				if (ro instanceof CCReportBean) {
					list.add(new CCReportObject((CCReportBean) ro));
				}
			}
		}
		return list;
	}

	/* EMail List */

	public void createEmailList(CCEmailList list) throws CCException {
	}

	public void updateEmailList(CCEmailList list) throws CCException {
	}

	public void deleteEmailList(CCEmailList emailList) throws CCException {
	}

	/**
	 * Gets the EMail list.
	 */
	public ArrayList getEmailList() throws CCException {
		ArrayList list = new ArrayList();
		Object o = this.invokeMBeanMethod(emailListService, "getEmailLists");
		if (o instanceof ArrayList) {
			ArrayList l = (ArrayList) o;
			for (int i = 0; i < l.size(); i++) {
				Object elo = l.get(i);
				// Only String entries are converted, and the factory result is added even when
				// null. The local cc shadows the proxy field within this loop.
				if (elo instanceof String) {
					String s = elo.toString();
					CCObject cc = null;
					cc = CCOrderedList.createObject("emailList", s);
					list.add(cc);
				}
			}
		}
		return list;
	}

	/* Role */

	/**
	 * Gets the user's role name.
	 *
	 * @param userId
	 *            The user's identifier.
	 * @return The user's role name.
	 */
	public String getUserRoleName(String userId) throws CCException {
		Object userRoleName = this.invokeMBeanMethod(accessMBean,
				"getRoleForUser", userId);
		// Null when the access service returns no role.
		if (userRoleName != null)
			return userRoleName.toString();

		return null;
	}

	public String getUserRole(String userId) throws CCException {
		// Two calls: the role name for the user, then the role XML by that name; no role name
		// gives null.
		Object userRoleName = this.invokeMBeanMethod(accessMBean,
				"getRoleForUser", userId);
		if (userRoleName == null)
			return null;
		Object userRole = this.invokeMBeanMethod(accessMBean,
				"getRole", userRoleName.toString());
		return userRole.toString();
	}

	/**
	 * Gets the Engine's licensed role.
	 *
	 * @return The <code>CCRole</code>.
	 */
	public CCRole getLicensedRole() throws CCException {
		Object licenseRole = null;
		// The reply is cast to String as role XML and built into a CCRole.
		licenseRole = this.invokeMBeanMethod(accessMBean, "getLicensedRole");
		CCObject object = CCOrderedList.createObject("role",
				(String) licenseRole);
		return (CCRole) object;
	}

	/**
	 * Gets the role list.
	 *
	 * @return The role list.
	 */
	public ArrayList getRoleList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList roleList = (ArrayList) this.invokeMBeanMethod(accessMBean,
				"getRoleList");
		// A null reply is treated as no roles; objects that are not CCRole are dropped.
		if (roleList == null) {
			roleList = new ArrayList();
		}
		for (int i = 0; i < roleList.size(); i++) {
			String xml = (String) roleList.get(i);
			CCObject object = CCOrderedList.createObject("role",
					xml);
			if (object != null && object instanceof CCRole) {
				CCRole user = (CCRole) object;
				user.validate();
				list.add(user);
			}
		}
		return list;
	}

	/* User */

	/**
	 * Gets the user list.
	 */
	public ArrayList getUserList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList userList = (ArrayList) this.invokeMBeanMethod(accessMBean,
				"getUserList");
		if (userList == null) {
			userList = new ArrayList();
		}
		for (int i = 0; i < userList.size(); i++) {
			String xml = (String) userList.get(i);
			CCObject object = CCOrderedList.createObject("user",
					xml);
			if (object != null && object instanceof CCUser) {
				CCUser user = (CCUser) object;
				user.validate();
				list.add(user);
			}
		}
		return list;
	}

	/**
	 * Creates the user.
	 */
	public String createUser(String xml) throws CCException {
		Object o = null;
		try {
			// The XML is encoded to UTF-8 bytes and decoded back before sending; the reply's
			// string form is returned, or null for a null reply.
			o = invokeMBeanMethod(accessMBean, "createUser", new String(xml.getBytes("UTF-8"), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logger.error(e);
		}
		if (o != null) {
			return o.toString();
		}
		return null;
	}

	public String createRole(String roleXml) throws CCException {
		Object o = invokeMBeanMethod(accessMBean, "createRole", roleXml);
		if (o != null) {
			return o.toString();
		}
		return null;
	}

	public String updateRole(String roleXml) throws CCException {
		Object o = invokeMBeanMethod(accessMBean, "updateRole", roleXml);
		if (o != null) {
			return o.toString();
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
	 * Changes the user's password.
	 */
	public void changePassword(String password) throws CCException {
		assert password != null;
		// The assert applies only with assertions enabled; the password is the single argument
		// sent to the access service.
		invokeMBeanMethod(accessMBean, "updateUserPassword", password);

	}

	/**
	 * Deletes the user.
	 */
	public void deleteUser(String userId) throws CCException {
		invokeMBeanMethod(accessMBean, "deleteUser", userId);
	}

	/**
	 * Gets the server's JDBC persistence properties.
	 */
	public CCService getJDBCService() throws CCException {
		String jdbcStr = "";
		// The engine returns the named service's configuration as XML; a null reply leaves the
		// empty string to parse.
		Object o = this.invokeMBeanMethod(sccMBean, "getServiceConfiguration",
				"System:Name=JDBCService,Type=JDBC");
		if (o != null) {
			jdbcStr = o.toString();
		}

		CCService jdbc = null;
		try {
			// Parsed attributes lose their service prefix before the CCService is built; a parse
			// error is logged and null returned.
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

	public boolean testDBConnection(final String driver) throws CCException {
		boolean result = false;
		return result;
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

	public boolean isHttpsConfigured() {
		return false;
	}

	public void updateService(final String serviceName, final String service)
	throws CCException {
	}

	public void shutDownAgent() throws CCException {
	}

	public void storeUserProfile(Properties userProfile) throws CCException {
	}

	public void setTrace(boolean trace) {
	}

	public void addListener(CCListener listener) {
	}

	public void removeListener(CCListener listener) {
	}

	/**
	 * Returns the server timezone ID
	 */
	public String getTimeZone() {
		// Read from the in-process agent directly, with no MBean call.
		SCCAgent sccAgent = SCCAgent.getInstance();
		return sccAgent.getTimeZoneId();
	}

	public String query2csv(String qxmlStr, int tblIndex, TimeZone timeZone) {
		String result = null;
		return result;
	}

	public String query2csv(String qXmlStr, ArrayList fields, int tblIndex,
			TimeZone timeZone, List compareList, List orderList) {
		String result = null;
		return result;
	}

	public String query2csvgetConnectionsSummaryReport(List orderList)
	throws CCException {
		String result = null;
		return result;
	}

	public String query2csvgetInactiveNetmapEntriesReport(List orderList,
			Date activeSince)
	throws CCException {
		String result = null;
		return result;
	}

	public String query2csvgetMissingNetmapEntriesReport(List orderList)
	throws CCException {
		String result = null;
		return result;
	}

	public String query2csvgetNetworkTopologyReport(List orderList)
	throws CCException {
		String result = null;
		return result;
	}

	public Properties getSystemProperties() {
		return null;
	} // end getSystemProperties

	/**
	 * Get metadata field map.
	 *
	 * @return The <code>CCMetadataFieldMap</code>.
	 */
	public CCMetadataFieldMap getMetadataFieldMap() {
		Object xml = null;
		CCMetadataFieldMap fieldMap = null;
		try {
			// A CCException is swallowed and gives null, as does a reply that is not a String.
			xml = invokeMBeanMethod(metadataRuleService, "getMetadataFieldMap");
			if (null == xml) {
				fieldMap = null;
			} else {
				if (xml instanceof String) {
					fieldMap = (CCMetadataFieldMap) CCOrderedList.createObject("metadataFieldMap", (String)xml);
				}
			}
		} catch (CCException ex) {
		}
		return fieldMap;
	} // end getMetadataFieldMap

	public void updateMetadataFieldMap(String map) throws CCException {
	} // end updateMetadataFieldMap

	public String getUserReport(String filterXML) {
		return null;
	}

	public Object startHighWatermarkReport(List nodeKeys, Date startCalStart,
			Date endCal, int dateFilter, long durationLimitSecs,
			String predefinedDateRange) throws CCException {
		return null;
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

	public Object getHighWaterMarkReportInitiationTime() throws CCException {
		return null;
	}

	public void stopHighWaterMarkReport() throws CCException {
	}

	public void clearHighWaterMarkReportResults() throws CCException {
	}

	public Object getHighWaterMarkReportCompletionTime() throws CCException {
		return null;
	}

	public Object getHighWaterMarkReportMaxProcDuration() throws CCException {
		return null;
	}

	public Object getHighWaterMarkReportException() throws CCException {
		return null;
	}

	public String getSlcSummaryReport() {
		return null;
	}

	public String getLicenseReport() {
		return null;
	}

	public URL getUrl(CCNode node, String command, String address)
	throws CCException {
		return null;
	}

	public URL getAutoLoginUrl(CCNode node, String command, String address)
	throws CCException {
		return null;
	}

	/**
	 * Gets the CD browser URL.
	 */
	public String getCDBrowserUrl() {
		String uri = "";
		try {
			ObjectName jettyMBean = new ObjectName(
					"JMX:Name=Jetty Servlet Container Service,Type=ServletContainer");
			uri = (String) this.invokeMBeanMethod(jettyMBean, "getCDBrowserUrl");
			if (!uri.startsWith("http")) {
				uri = "http://" + uri;
			}
		} catch (Exception e) {

		}
		return uri;
	}

	public Properties loadUserProfile(String userName) throws CCException {
		Object pros = null;
		Properties ps = null;
		// A null user name skips the call and returns null.
		if (userName != null) {
			pros = invokeMBeanMethod(sccMBean, "loadUserProfile", userName);
			ps = (Properties) pros;
		}
		return ps;
	}

	public void storeUserProfile(String userName, Properties userProps)
	throws CCException {
		// Skipped before logon, while sccMBean is still null. The two values are sent with
		// signature (String, Properties), taken from their runtime classes.
		if (sccMBean != null) {
			Object[] params = new Object[2];
			params[0] = userName;
			params[1] = userProps;
			invokeMBeanMethod(sccMBean, "storeUserProfile", params);
		}
	}

	public void storeUserProfile(String userName, Properties userProps,
			boolean commit) throws CCException {

	}

	public int getNumberOfUsersLoggedInByUser(String userName)
	throws CCException {

		return 0;

	}

	public boolean getSaveRoamingProfile() {
		return false;
	}

	public void setSaveRoamingProfile(boolean flag) {

	}

	public boolean isExtendedAuthAllowed() {
		return true;
	}

	public ArrayList getCalendarsList() throws CCException {
		Object object = this.invokeMBeanMethod(calendarMBean, "getCalendars",
				" ");
		assert object instanceof Collection;
		// Any Collection reply is copied into a new ArrayList in its iteration order before the
		// factory builds calendar objects; an ArrayList is used as it is.
		object = object instanceof ArrayList ? (ArrayList) object : new ArrayList( (java.util.Collection) object );
		return CCOrderedList.createObjects("calendar", (ArrayList)object);
	}

	public void createCalendar(CCCalendar cal) throws CCException {
	}

	public void updateCalendar(CCCalendar cal) throws CCException {
	}

	public void deleteCalendar(String calName) throws CCException {
	}

	public void deleteCalendar(String calName, boolean override)
	throws CCException {
	}

	public RuleMatchKeyInfo getRuleMatchKeyInfo() throws CCException {
		return null;
	}

	/**
	 * Per-event processing times in milliseconds collected by guiExecute, summed and cleared every
	 * 10000 events.
	 */
	List temp = new ArrayList();

	/**
	 * Static, so shared by every instance: false until startAllEventProcessing, and while false
	 * handleNotification drops process-related events.
	 */
	public static boolean serverRetrievalCompelete = false;

	/**
	 * Processes an incoming remote server notification on the GUI side.
	 *
	 * @param notif
	 *            The notification object.
	 */
	public void guiExecute(Notification notif, Object handback) {

		long startTime = 0;
		long endTime = 0;

		// The proxy's lock serializes event handling with any other code holding it, so events are
		// processed one at a time even though the pool has several threads.
		synchronized (cc.getLock()) {
			startTime = System.currentTimeMillis();
			logger.debug("---------------------------------------------- Start Time: "
					+ startTime + " ----");

			logger.debug("Received event, id " + notif.getSequenceNumber()
					+ " source " + notif.getSource());
			System.out.flush();

			// Only SCCNotification events are processed and timed; any other notification passes
			// through with nothing done.
			if (notif instanceof SCCNotification) {
				try {
					// get the attributes and merge in any changed dvg values
					Map eventAttribs = ((SCCNotification) notif)
					.getAttributesCopy();
					SCCNotification sccNotif = ((SCCNotification) notif);
					// When dvg values are present each DVG_ELEMENTS key is rebuilt: dvg takes its
					// multi-value string minus the first character, so ",A,B" becomes "A,B"; other
					// keys append that string to the single value, a null single value read as
					// empty.
					if (sccNotif.getDvgValues().size() > 0) {
						for (String key : (SCCNotification.DVG_ELEMENTS))
						{
							if (key.equals("dvg")) {
								eventAttribs.put(key, sccNotif.getAttributes(key)
										.substring(1));
							} else {
								eventAttribs
								.put(
										key,
										(sccNotif.getAttribute(key) == null ? ""
												: sccNotif.getAttribute(key))
												+ sccNotif.getAttributes(key));
							}
						}
					}
					eventLogger
					.debug("CCBA guiExecute Notif After attrib adjustment==>"
							+ sccNotif.toString());

					assert eventAttribs != null : "handleNotification: No Event HashMap found";

					// Record event
					String eventType = (String) eventAttribs
					.get("eventType");
					ControlCenterProxy cc = this.cc;
					// The event map is recorded with the proxy before the conversions below.
					ControlCenterProxy.record(eventAttribs);

					// Convert the listed values to strings
					for (int i = 0; i < CONVERT_TAGNAMES.length; i++) {
						// Listed keys get string values, so an eventId held as a Long 42 becomes
						// "42"; null stays null and absent keys are not added.
						String key = CONVERT_TAGNAMES[i];
						if (eventAttribs.containsKey(key)) {
							Object value = eventAttribs.get(key);
							eventAttribs.put(key,
									value != null ? value.toString() : null);
						}
					}

					// The converted map goes to the proxy as an "event"; any exception here is
					// logged and the event dropped, but its time is still recorded.
					this.cc.notifyAgent("event", eventAttribs);

				} catch (Exception ex) {
					logger.error("ControlCenterAgent: Error Processing Event.", ex);
				}

				// Time taken to process this event
				endTime = System.currentTimeMillis();
				// Every 10000 timings the total is logged and the list cleared; a total of 50000
				// means an average of 5 ms per event.
				temp.add(new Long((endTime - startTime)));

				int s = temp.size();
				if (s == 10000) {
					long n = 0;
					for (int i = 0; i < s; i++) {
						Long l = (Long) temp.get(i);
						n = n + l.longValue();
					}
					logger.info("Current event processing time for last 10000 events= "
							+ n);
					temp.clear();
				}

			}
		} // end sync

	}

	public void deleteBatchAlerts(String[] ids, String dvg, String description)
	throws CCException {
	}

	/**
	 * Delete the given alerts.
	 */
	public void deleteBatchAlerts(String[] ids, String dvg, String description,
			String userId) throws CCException {
		logger.debug("Deleting alerts");
		String dummy = "";
		Object[] params = null;
		// Parameter order differs by case: with a dvg it is ids, dvg, description, userId; without
		// one an empty string comes first and ids second, so the engine sees (String, String[],
		// String, String).
		if (dvg != null) {
			params = new Object[] { ids, dvg, description, userId };
		} else {
			params = new Object[] { dummy, ids, description, userId };
		}

		this.invokeMBeanMethod(ruleMBean, "deleteBatchAlert", params);
		logger.debug("Finished deleting alerts");
	}

	public Object getPairConnections() throws CCException {
		return null;
	}

	public void updateLicenseService(final String licenseService)
	throws CCException {
	}

	public CCService getLicenseService() throws CCException {
		return null;
	}

	public int getVersionsOfLicensesToKeep() throws CCException {
		return 0;
	}

	public com.obbenor.scc.agent.services.node.license.ServerLicense putLicense(
			final String nodeKey,
			final com.obbenor.scc.agent.services.node.license.ServerLicense license)
	throws CCException {
		return null;
	}

	/* Licensing */

	public String[] getLicenseList() throws CCException {
		return null;
	}

	public void removeLicense(final String id, final String version)
	throws CCException {
	}

	public License[] getLicenses(String key) throws CCException {
		return null;
	}

	/**
	 * Get all the Licenses.
	 *
	 * @return The <code>License[]</code>.
	 */
	public License[] getLicenses() throws CCException {
		Object o = null;
		// The reply is cast to License[]; null passes through.
		o = this.invokeMBeanMethod(licenseMBean, "getLicenses");
		return (License[]) o;
	}

	public License getLicense(String id, Date version) throws CCException {
		return null;
	}

	/**
	 * Get the Server Licenses for GUI consumption.
	 *
	 * @return the <code>List</code>.
	 */
	public List getServerLicenseList() throws CCException {
		List list = new ArrayList();
		// Each License is cast to the agent's ServerLicense and wrapped for display.
		License[] licenses = getLicenses();
		for ( int i=0; i < licenses.length; i++ ) {
			list.add( new CCServerLicense( ( ( com.obbenor.scc.agent.services.node.license.ServerLicense )licenses[ i ]) ) );
		}
		return list;
	}

	public int getLicensesVersions(String id) throws CCException {
		return 0;
	}

	public void initatePush() throws CCException {
	}

	public int getNumberDone() throws CCException {
		return 0;
	}

	public int getNumberToDo() throws CCException {
		return 0;
	}

	public void cancelPush() throws CCException {
		return;
	}

	public Object isPushInProgress() throws CCException {
		return null;
	}

	public String[] getServersWithLicenseReference(String id)
	throws CCException {
		return null;
	}

	public Properties getSubstitutionVariables() throws CCException {
		return null;
	}

	public void sendEmail(String smtp, String smtpPort, String user,
			String password, String to, String from, String subject,
			String message) throws CCException {
		// noop
	}

	public void startAllEventProcessing() {
		// From here on handleNotification submits every event, and the pool's maximum size is
		// lowered to one.
		serverRetrievalCompelete = true;
		executor.setMaximumPoolSize(1);
	}

	public int getMaxCompletedProcess() {
		return 0;
	}

	public int getMaxEvents() {
		return 0;
	}

	public void removeEngineListener() {
	}

	public List getListeners() {
		return null;
	}

	public Map getServerLicenseAndProcessHighWaterMark(String nodeKey) throws CCException {
		// The key is uppercased for lookup; null when no service is cached.
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(nodeKey.toUpperCase());
		Map map = (Map) (nodeService != null ? invokeMBeanMethod(nodeService,
				"getServerLicenseAndProcessHighWaterMark") : null);
		return map;
	}

	public void setMaxAlerts(int count) throws CCException {
	}

	public void setSimultaneousTasks(int numPollers) throws CCException {
	}

	public int getSimultaneousTasks() throws CCException {
		return 0;
	}

	public ArrayList getAlertComments(long eventId, String dvg) throws CCException {
		// A long id selects the LongParamMarker overloads, giving (long, String) with a dvg and
		// (long) without.
		if (dvg != null) {
			return (ArrayList) invokeMBeanMethod(ruleMBean, "getAlertComments", eventId, dvg);
		}
		return (ArrayList) invokeMBeanMethod(ruleMBean, "getAlertComments", eventId);
	}

	public void addAlertComment(long eventId, String text, String dvg) throws CCException {
		// A blank dvg counts as none. Without a dvg the signature is (long, String) with the text;
		// with one, a differently named operation takes (long, String, String) as id, dvg and
		// text.
		if (dvg != null && dvg.trim().equals("")) {
			dvg = null;
		}
		if (dvg == null) {
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text);
		} else {
			invokeMBeanMethod(ruleMBean, "addAlertCommentXXX", eventId, dvg, text);
		}
	}

	public void addAlertComment(long eventId, String text, String userId, String dvg) throws CCException {
		if (dvg != null && dvg.trim().equals("")) {
			dvg = null;
		}
		// A blank dvg again counts as none; the calls resolve to (long, String, String) and (long,
		// String, String, String).
		if (dvg == null) {
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, text, userId);
		} else {
			invokeMBeanMethod(ruleMBean, "addAlertComment", eventId, dvg, text, userId);
		}
	}

	public String getSccAgentName() throws CCException {
		return (String) invokeMBeanMethod(sccMBean, "getName");
	}

	public int getMaxOpenAlerts() throws CCException {
		// A null reply, such as during shutdown, gives 0.
		Integer size = (Integer) invokeMBeanMethod(ruleMBean, "getMaxOpenAlerts");
		if (size != null) {
			return size;
		}
		return 0;
	}

	public int getMaxDeletedAlerts() throws CCException {
		Integer size = (Integer) invokeMBeanMethod(ruleMBean, "getMaxDeletedAlerts");
		if (size != null) {
			return size;
		}
		return 0;
	}

	public Map getAdapterStatus(CCNode node) throws CCException {
		assert node != null;
		// Node lookups in this group use node.getKey() as it is; an uncached node or a reply of
		// the wrong type gives null.
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus");
		if (remoteAdapterStatus instanceof Map) {
			return (Map) remoteAdapterStatus;
		}
		return null;
	}

	public Map getAdapterStatus(CCNode node, String adapterName) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterStatus", adapterName);
		if (remoteAdapterStatus instanceof Map) {
			return (Map) remoteAdapterStatus;
		}
		return null;
	}

	public Map getAdapterConfiguration(CCNode node, String serviceName) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object remoteAdapterStatus = invokeMBeanMethod(nodeService, "getAdapterConfiguration", serviceName);
		if (remoteAdapterStatus instanceof Map) {
			return (Map) remoteAdapterStatus;
		}
		return null;
	}

	public Map getGISConf() throws CCException {
		// The reply is cast to Map without a type check.
		return (Map) invokeMBeanMethod(sccMBean, "getAdapterTypeInfo");
	}

	public Map getPerimeterServiceStatus(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object remotePermServiceStatus = invokeMBeanMethod(nodeService, "getPerimeterServersMap");
		if (remotePermServiceStatus instanceof Map) {
			return (Map) remotePermServiceStatus;
		}
		return null;
	}

	public Map<String, String> getListNodeStatusMap(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object listNodeStatusMap = invokeMBeanMethod(nodeService, "getListNodeStatusMap");
		if (listNodeStatusMap instanceof Map) {
			return (Map) listNodeStatusMap;
		}
		return null;
	}

	public Object getGISBusProcesses(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object busprocs = invokeMBeanMethod(nodeService, "getBpListNames");
		return busprocs;
	}

	public Object refreshGISBusProcesses(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object busprocs = invokeMBeanMethod(nodeService, "getBpListNamesFromServer");
		return busprocs;
	}

	public Object getBpListLastRefreshDate(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object d = invokeMBeanMethod(nodeService, "getBpListLastRefreshDate");
		return d;
	}

	public Object getBpExclusionList(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object busprocs = invokeMBeanMethod(nodeService, "getBpExclusionList");
		return busprocs;
	}

	public Map getDaemonStatus(CCNode node) throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		Object remoteDaemonStatus = invokeMBeanMethod(nodeService, "getCEDaemonStatusMap");
		if (remoteDaemonStatus instanceof Map) {
			return (Map) remoteDaemonStatus;
		}
		return null;
	}

	public URL getEngineLogUrl(String hostName) throws CCException {
		return null;
	}

	public boolean isEngineInitialized() throws CCException {
		return true;
	}

	public String query2csv(String query, int limit, TimeZone preferredTZ, List sortFields, List orderFields) {
		return null;
	}

	public CCService getJDBCStagingConfigFile() throws CCException {
		return null;
	}

	public boolean isStagingDbEnabled() throws CCException {
		return false;
	}

	public boolean isProductionPurgeJobRunning() throws CCException {
		return false;
	}

	public boolean isStagingPurgeJobRunning() throws CCException {
		return false;
	}

	private boolean shouldItQueued(Notification notif) {
		// Decides what handleNotification keeps before startAllEventProcessing: process-related
		// SCCNotification events are not submitted, other SCCNotification events are, and any
		// other notification is not.
		if (notif instanceof SCCNotification) {
			SCCNotification sccNotif = ((SCCNotification) notif);

			int eventType = sccNotif.getEventType();
			if (EventList.isProcessRelatedEvent(eventType)) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles all the incoming remote server notifications by queuing them for
	 * GUI processing.
	 *
	 * @param notif
	 *            The notification object.
	 */
	public void handleNotification(Notification notif, Object handback) {

		try {

			// A log line appears only when the backlog exceeds 20000 and is more than 1000 above
			// the last logged high; after logging 21000, the next line needs at least 22001.
			int size = queue.size();
			if (size > 20000 && size > (eventHW + 1000)) {
				eventHW = size;
				logger.info("GUI event queue greater than 20000 with a new high of " + eventHW + " on " + new Date());
			}
			// Once retrieval is complete every event is submitted; before that, events rejected by
			// shouldItQueued are dropped, not delayed.
			if (serverRetrievalCompelete) {
				// With runWhenBlocked set in the constructor, a full queue makes this notifying
				// thread run the wrapper itself.
				executor.execute(new NotificationGUIWrapper(notif, handback));
			} else {
				// queue only specific events until all event processing has started
				boolean isToBeQueued = shouldItQueued(notif);
				if (isToBeQueued) {
					executor
					.execute(new NotificationGUIWrapper(notif, handback));
				}
			}
		} catch (Throwable ex) {
			// Any Throwable while submitting ends the JVM with status -1 after logging.
			ex.printStackTrace();
			logger.warn(ex);
			System.out.println("Doing system exit...");
			logger.warn("Doing system exit...");
			System.exit(-1);

		}

	} // end handlenotification

	public String getEngineMemory() throws CCException {
		return null;
	}

	public void incrementWebClientCount(String loginId, String sessionId,
			UserConnInfo userConnInfo) throws CCException {
		Object[] params = new Object[] { loginId, sessionId, userConnInfo };
		// The array is spread into three parameters typed by their runtime classes.
		invokeMBeanMethod(ruleMBean, "incrementWebClientCount", params);

	}

	public void decrementWebClientCount(String sessionId) throws CCException {
		Object[] params = new Object[] { sessionId };
		invokeMBeanMethod(ruleMBean, "decrementWebClientCount", params);

	}

	protected static HashMap nodeTypeNameLookup = new HashMap();
	static {
		// Type codes as strings map to the short names used as node key prefixes, e.g. "2" gives
		// the CE in "CE_NODE1".
		ControlCenterBrowserAgent.nodeTypeNameLookup.put("0", "CC");
		ControlCenterBrowserAgent.nodeTypeNameLookup.put("1", "CD");
		ControlCenterBrowserAgent.nodeTypeNameLookup.put("2", "CE");
		ControlCenterBrowserAgent.nodeTypeNameLookup.put("3", "GIS");
		ControlCenterBrowserAgent.nodeTypeNameLookup.put("4", "FTP");
	}

	/* Threadpool */
	protected BoundedLinkedQueue queue = new BoundedLinkedQueue(100000);

	/**
	 * The executor takes work from queue, a linked queue bounded at 100000 entries whose size
	 * handleNotification also reads; the constructor fixes the pool at ten threads.
	 */
	protected PooledExecutor executor = new PooledExecutor(queue, 10);

	/**
	 * Highest backlog logged so far by handleNotification; it is only raised, never reset.
	 */
	protected int eventHW;

	protected int maxEvents = 40000;

	private static Map serviceTypeLookup = new HashMap();
	static {
		// Long product names and the short GIS name map to the service type codes;
		// getNodePropertiesBasedonType tries the long name first.
		serviceTypeLookup.put("Control Center", "0");
		serviceTypeLookup.put("Connect:Direct", "1");
		serviceTypeLookup.put("Connect:Enterprise", "2");
		serviceTypeLookup.put("Gentran Integration Suite", "3");
		serviceTypeLookup.put("GIS", "3");
		serviceTypeLookup.put("FTP", "4");
	}

	protected static HashMap nodeStatusLookup = new HashMap();
	static {
		// Statuses missing from this table map to null; several share a display string, e.g. READY
		// and UP both show Running.
		nodeStatusLookup.put(NodeStatus.READY, "Running");
		nodeStatusLookup.put(NodeStatus.UP, "Running");
		nodeStatusLookup.put(NodeStatus.SHUNNED, "Shunned");
		nodeStatusLookup.put(NodeStatus.DOWN, "Stopped");
		nodeStatusLookup.put(NodeStatus.NEVER_CONTACTED, "Stopped");
		nodeStatusLookup.put(NodeStatus.PAUSED, "Paused");
	}

	public Date getLastPollDateTime(String key) throws CCException {
		Object lastPollDateTime = null;
		assert key != null;
		// Lookup uses the uppercased key; a miss asks the engine with service type "1" through
		// getNodeServiceObjectName.
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(key
				.toUpperCase());
		if (nodeService == null) {
			nodeService = getNodeServiceObjectName(key, nodeService);
		}

		if (nodeService != null) {
			lastPollDateTime = this.invokeMBeanMethod(nodeService,
			"getLastPollDateTime");
		}
		// Only a Date reply is returned; anything else gives null.
		if ((lastPollDateTime != null)
				&& (lastPollDateTime instanceof Date)) {
			return ((Date) lastPollDateTime);

		}

		return null;
	}

	/**
	 * Looks up the node service for the key and registers it if the server
	 * exists.
	 */
	private ObjectName getNodeServiceObjectName(String key, ObjectName nodeService) throws CCException {
		// Works like the lookup in getNodePropertiesBasedonType, but always asks for service type
		// "1". The id is the key after its first underscore. The nodeService argument is
		// returned unchanged when the server does not exist.
		logger.debug("Creating Node Service for " + key);
		String nodeId = key.substring(key.indexOf('_') + 1);
		Object o = null;
		o = this.invokeMBeanMethod(sccMBean, "getNodeServiceObjectName",
				nodeId, "1");

		Object serverExists = invokeMBeanMethod(sccMBean, "serverExists",
				nodeId);
		if (serverExists instanceof Boolean) {
			boolean exists = ((Boolean) serverExists).booleanValue();
			if (exists) {
				try {
					// Stored under the uppercased key, so later uppercased lookups find it without
					// asking the engine.
					nodeObjectNamesMap.put(key.toUpperCase(),
							new ObjectName(o.toString()));
					nodeService = (ObjectName) nodeObjectNamesMap.get(key
							.toUpperCase());
				} catch (MalformedObjectNameException ex) {
					throw CCException.create(ex.getMessage());
				}
			}
		}
		return nodeService;
	}

	public Date getDateTimeInLastRecordRetrieved(String key) throws CCException {
	    Object savedDateTime = null;
	    assert key != null;
	    ObjectName nodeService = (ObjectName)nodeObjectNamesMap.get(key.toUpperCase());
	    if (nodeService == null)
	    {
	      nodeService = getNodeServiceObjectName(key, nodeService);
	    }

	    if (nodeService != null) {
	      savedDateTime = invokeMBeanMethod(nodeService, "getDateTimeInLastRecordRetrieved");
	    }
	    if ((savedDateTime != null) && ((savedDateTime instanceof Date)))
	    {
	      return (Date)savedDateTime;
	    }
	    return null;
	  }

	public void validateLicenseKey(String key) throws CCException {
	}

	public String query2csv(String query) {
		return null;
	}

	public HashMap getCCTimeZonesMap() throws CCException {
		HashMap o = (HashMap) invokeMBeanMethod(sccMBean, "getCCTimeZones");
		return o;
	}

	public void logSLCMonitorsTable() throws CCException {
		invokeMBeanMethod(slaMBean, "logSlcMonitorTable");
	}

	public Map getPurgeStatisticsMap(boolean useProdStats) throws CCException {
		return null;
	}

	public Map getDatabaseStatistics(boolean useProdDb) throws CCException {
		return null;
	}

	public boolean areMoreAlerts(String dvg) throws CCException {
		Object o = null;

		// A null dvg asks without arguments; a non-Boolean reply means no more alerts.
		if (dvg != null) {
			o = this.invokeMBeanMethod(ruleMBean, "areMoreAlerts", dvg);
		}
		else {
			o = this.invokeMBeanMethod(ruleMBean, "areMoreAlerts");
		}

		if (o instanceof Boolean) {
			return  ((Boolean)o).booleanValue();
		}  else {
			return  false;
		}

	}

	public List<ConfigObject> getConfigObjects(String serverID, int objectType)
			throws CCException {
		// Signature (String, int); the reply is cast to the list type unchecked.
		Object o = invokeMBeanMethod(this.nodeConfigService, "getConfigObjects",
				new Object[] { serverID, new IntParamMarker(objectType) });
		return (List<ConfigObject>) o;
	}

	public JobID synch(String serverID, int objectType) throws CCException {
		Object o = invokeMBeanMethod(this.nodeConfigService, "synch",
				new Object[] { serverID, new IntParamMarker(objectType) });
		return (JobID) o;
	}

	public JobID create(List<String> serverIDs, ConfigObject obj,
			int objectType, boolean override) throws CCException {
		// Signature strings are supplied because JMX matches operations by declared parameter type
		// names, while runtime classes such as ArrayList for the List would not match. This path
		// also accepts null values, which invokeMBeanMethod cannot type.
		Object o = invokeMBeanMethodWithClassNames(
				this.nodeConfigService,
				"create",
				new Object[] { serverIDs, obj, new IntParamMarker(objectType),
						new BooleanParamMarker(override) }, new String[] {
						List.class.getName(), ConfigObject.class.getName(),
						int.class.getName(), boolean.class.getName() });
		return (JobID) o;
	}

	public JobID create(List<String> serverIDs, ConfigObject obj,
			int objectType, boolean override, Date obs) throws CCException {
		// Same as the four-argument create with the date appended; a null date is sent as null.
		Object o = invokeMBeanMethodWithClassNames(this.nodeConfigService,
				"create", new Object[] { serverIDs, obj,
						new IntParamMarker(objectType),
						new BooleanParamMarker(override), obs },
				new String[] { List.class.getName(),
						ConfigObject.class.getName(), int.class.getName(),
						boolean.class.getName(), Date.class.getName() });
		return (JobID) o;
	}

	public JobID create(List<String> serverIDs, List<ConfigObject> objects,
			int objectType, boolean override, Date obs) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(
				this.nodeConfigService,
				"create",
				new Object[] { serverIDs, objects, new IntParamMarker(objectType),
						new BooleanParamMarker(override), obs }, new String[] {
						List.class.getName(), List.class.getName(),
						int.class.getName(), boolean.class.getName(),
						Date.class.getName() });
		return (JobID) o;
	}

	public JobID update(List<String> serverIDs, ConfigObject obj,
			int objectType, boolean override) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(
				this.nodeConfigService,
				"update",
				new Object[] { serverIDs, obj, new IntParamMarker(objectType),
						new BooleanParamMarker(override) }, new String[] {
						List.class.getName(), ConfigObject.class.getName(),
						int.class.getName(), boolean.class.getName() });
		return (JobID) o;
	}

	public JobID update(List<String> serverIDs, ConfigObject obj,
			int objectType, boolean override, Date obs) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(this.nodeConfigService,
				"update", new Object[] { serverIDs, obj,
						new IntParamMarker(objectType),
						new BooleanParamMarker(override), obs },
				new String[] { List.class.getName(),
						ConfigObject.class.getName(), int.class.getName(),
						boolean.class.getName(), Date.class.getName() });
		return (JobID) o;
	}

	public JobID delete(List<String> serverIDs, int objectType,
			List<String> objectIDs, int objectType1, boolean override)
	throws CCException {
		// Two int type codes, one before and one after the id list, are sent as primitive int.
		Object o = invokeMBeanMethodWithClassNames(this.nodeConfigService,
				"delete", new Object[] { serverIDs, new IntParamMarker(objectType), objectIDs,
						new IntParamMarker(objectType1), new BooleanParamMarker(override) },
				new String[] { List.class.getName(), int.class.getName(),
						List.class.getName(), int.class.getName(),
						boolean.class.getName() });
		return (JobID) o;
	}

	public JobID delete(List<String> serverIDs, int objectType,
			List<String> objectIDs, int objectType1, boolean override,
			Date obs) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(
				this.nodeConfigService,
				"delete",
				new Object[] { serverIDs, new IntParamMarker(objectType), objectIDs,
						new IntParamMarker(objectType1), new BooleanParamMarker(override), obs }, new String[] {
						List.class.getName(), int.class.getName(),
						List.class.getName(), int.class.getName(),
						boolean.class.getName(), Date.class.getName() });
		return (JobID) o;
	}

	public Date getLastSynch(String serverID, int objectType)
			throws CCException {
		Object o = invokeMBeanMethod(this.nodeConfigService, "getLastSynch",
				new Object[] { serverID, new IntParamMarker(objectType) });
		return (Date) o;
	}

	public List<Job> getCompletedJobs() throws CCException {
		Object o = invokeMBeanMethod(this.nodeConfigService,
				"getCompletedJobs");

		// Each Job in the reply is wrapped in a CCJob; a reply that is not a List gives an empty
		// list.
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

	public List<Job> getQueuedJobs() throws CCException {
		Object o = invokeMBeanMethod(this.nodeConfigService,
				"getQueuedJobs");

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

	public List getJobResults(JobID jobID) throws CCException {
		return null;
	}

	public CCJob getJob(JobID jobID) throws CCException {
		// Null unless the reply is a Job, which is wrapped in a CCJob.
		Object o = invokeMBeanMethod(this.nodeConfigService,
				"getJob",jobID);
		if ( o instanceof Job) {
			CCJob job = new CCJob( (Job) o);
			return job;
		} else {
			return null;
		}
	}

	public void cancelJob(JobID jobID) throws CCException {

	}

	public void releaseJob(JobID jobID) throws CCException {

	}

	public void updateJob(Job job) throws CCException {

	}

	public void holdJob(Job job) throws CCException {

	}

	public void createTemplate(ConfigObject obj) throws CCException {

	}

	public void deleteTemplate(String id, int type) throws CCException {

	}

	public void updateTemplate(ConfigObject obj) throws CCException {

	}

	public List getNetmapCommPathTemplateList() throws CCException {
		return (List) null;
	}

	public List getNetmapModeTemplateList() throws CCException {
		invokeMBeanMethod(this.nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(1) });
		return (List) null;
	}

	public List getNetmapNodeTemplateList() throws CCException {
		invokeMBeanMethod(this.nodeConfigService, "getTemplates",
				new Object[] { new IntParamMarker(0) });
		return (List) null;
	}

	public List getInitParmTemplateList() throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.Version getVersion(String id, int type) throws CCException {
		// Signature (String, int), while the VersionID form below is typed by the runtime class of
		// the id.
		Object o = invokeMBeanMethod(nodeConfigService, "getVersion",
				new Object[] { id, new IntParamMarker(type) });
		return (com.obbenor.scc.common.nodeconfig.Version) o;
	}

	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject obj, int type, boolean override) throws CCException {
		return null;
	}

	public com.obbenor.scc.common.nodeconfig.Version getVersion(VersionID id) throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getVersion",
				new Object[] { id });
		return (com.obbenor.scc.common.nodeconfig.Version) o;
	}

	public List<VersionID> getVersions(String id, int type)
			throws CCException {
		Object o = invokeMBeanMethod(nodeConfigService, "getVersions",
				new Object[] { id, new IntParamMarker(type) });
		return (List<VersionID>) o;
	}

	public void deleteVersion(VersionID id) throws CCException {

	}

	public void deleteVersions(List<VersionID> ids) throws CCException {

	}

	public JobID makeVersionCurrent(VersionID id, int i, boolean b)
	throws CCException {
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

	public void testLicenseEmailParameters(String host, String port, String user,
			String password, String protocol, String message) throws CCException {
	}

	public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms obj) throws CCException {
		return null;
	}

	public List getSecurePlusCipherSuiteTemplateList() throws CCException {
		return null;
	}

	public boolean isDBCaseSensitive()
	{
		return false;
	}

	public CCServerMetadataFieldMap getServerMetadataFieldMap()
	{
		Object xml = null;
		CCServerMetadataFieldMap fieldMap = null;
		try
		{
			// Errors are logged and give null, as does a reply that is not a String.
			xml = invokeMBeanMethod(this.metadataRuleService, "getServerMetadataFieldMap");
			if (null == xml)
			{
				fieldMap = null;
			}
			else
			{
				if ((xml instanceof String))
				fieldMap = (CCServerMetadataFieldMap)CCOrderedList.createObject("serverMetadataFieldMap", (String)xml);
			}
		}
		catch (CCException ex)
		{
			ControlCenterBrowserAgent.logger.error("Error while retrieving server metadata field map", ex);
		}
		return fieldMap;
	}

	public void updateServerMetadataFieldMap(String xml)
	throws CCException
	{
	}

	public JobID rekeySecurePlusParmFile(String id, String sec, boolean b)
	throws CCException {

		return null;
	}

	public JobID rekeySecurePlusParmFile(String id, String sec, boolean b, Date d)
	throws CCException {
		return null;
	}

	public JobID validateSecurePlusParmFile(String id, boolean i)
	throws CCException {
		return null;
	}

	public JobID validateSecurePlusParmFile(String id, boolean i, Date d)
	throws CCException {
		return null;
	}

	public JobID synchSecurePlusParmFile(String NodeId, List<String> NodeList, boolean b)
	throws CCException {
		return null;
	}

	public JobID synchSecurePlusParmFile(String NodeId, List<String> NodeList, boolean b, Date d)
	throws CCException {
		return null;
	}

	public List getUserProxyTemplateList() throws CCException {
		return null;
	}

	public int getConfigurationNodeLimit() throws CCException {
		Object o = null;
		try {
			// A null reply or a CCException gives 0.
			o = invokeMBeanMethod(sccMBean,"getConfigurationNodeLimit");
			if (o == null) {
				return 0;
			} else {

				return ((Integer)o).intValue();
			}
		} catch (CCException ex) {
			return 0;
		}

	}

	public int getManagedNodeLimit() throws CCException {
		return 0;
	}

	public List getSecurePlusNodeTemplateList() throws CCException {
		return null;
	}

	public JobID update(List<String> serverIDs, List<ConfigObject> params,int objectType, boolean override) throws CCException{
		return null;
	}

	public JobID update(List<String> serverIDs, List<ConfigObject> params,int objectType, boolean override, Date obs) throws CCException{
		return null;
	}

	public int getMinVersionAge() throws CCException {
		Integer minVersionAge = (Integer)invokeMBeanMethod(sccMBean, "getMinVersionAge");
		if ( minVersionAge != null ) {
			return minVersionAge;
		} else {
			return 0;
		}
	}

	public String getSynchObjectTime() throws CCException {
		// A null reply becomes the string NEVER.
		String objectTime = (String)invokeMBeanMethod(sccMBean, "getSynchObjectTime");
		if (objectTime != null) {
			return objectTime;
		} else {
			return "NEVER";
		}
	}

	public int getVersionCount() throws CCException {
		Integer versionCount = (Integer)invokeMBeanMethod(sccMBean, "getVersionCount");
		if ( versionCount != null ) {
			return versionCount;
		} else {
			return 0;
		}
	}

	public void setMinVersionAge(int minVersionAge) throws CCException {
		// An int argument picks the single IntParamMarker overload, so the signature is (int);
		// setVersionCount and setCertificateExpiry resolve the same way.
		invokeMBeanMethod(sccMBean, "setMinVersionAge", minVersionAge);
	}

	public void setSynchObjectTime(String synchObjectTime) throws CCException {
		invokeMBeanMethod(sccMBean, "setSynchObjectTime", synchObjectTime);
	}

	public void setVersionCount(int versionCount) throws CCException {
		invokeMBeanMethod(sccMBean, "setVersionCount", versionCount);
	}

	public List<AuditLog> getAuditLog(List parms, int maxRows) throws CCException {
		return null;
	}

	public List getFunctionalAuthTemplateList() throws CCException {
		return null;
	}

	public String getAuditLogReportData(List parms, int maxRows,
			TimeZone timeZone, List orderFields, List sortDirections)
	throws CCException {
		return null;
	}

	public boolean isFilesBasedLicense() throws CCException {
		return false;

	}

	public String getConfigObjectReportData(Map filters, int maxRows,
			TimeZone timeZone) throws CCException {
		return null;
	}

	public JobID copyObjectParms(HashMap copyDataMap, int i, boolean b) throws CCException {
		return null;
	}

	public CCNode[] getNodesWithNamesOnly(int typeID, String roleId) throws CCException {
		// Builds nodes from the ObjectNames alone, with no call per node, so only type and id are
		// set.
		String nodeType = (String)nodeTypeNameLookup.get(Integer.toString(typeID));

		logger.debug("Node type = " + nodeType);
		assert nodeType != null;
		ArrayList list = null;

		try
		{
			// Signature (int, String) from the marker and the role id's class; a null roleId
			// cannot be typed and surfaces as a CCException, which is logged and gives null here.
			Object nodes = invokeMBeanMethod(this.sccMBean, "getAllNodeServiceObjectNames", new Object[] { new IntParamMarker(typeID) , roleId });
			list = (ArrayList)nodes;
		}
		catch (CCException ex) {
			logger.error(ex);
			return null;
		}
		if (list == null)
			return CCNode.EMPTY_NODE_ARRAY;
		this.nodes = new CCNode[list.size()];
		int i = 0;
		try {
			for (; i < list.size(); i++) {
				ObjectName nodeObjectName = new ObjectName(list.get(i).toString());
				// The id is the Name key property of the ObjectName, so "D:Name=N1,Type=T" gives
				// "N1". A name without it makes the whole result the empty array.
				Hashtable tab =  nodeObjectName.getKeyPropertyList();
				Object nodeid = tab.get("Name");
				if (nodeid == null) {
					logger.debug("ControlCenterAgent: Node identifier was null!!!");
					return CCNode.EMPTY_NODE_ARRAY;
				}
				logger.debug("Node " + i + " ID " + nodeid);
				CCNode node = new CCNode(ControlCenterProxy.getInstance(), nodeType, nodeid.toString());
				if (nodeObjectName != null)
					nodeObjectNamesMap.put(node.getKey(), nodeObjectName);
				this.nodes[i] = node;
			}
		} catch (MalformedObjectNameException e) {
			// A malformed name is logged and the partly filled array returned.
			logger.error(e);
		}
		return this.nodes;
	}

	public ObjectName getNodeServiceObjectName(String nodeKey) {

		// Exact key match, with no uppercasing.
		if (nodeObjectNamesMap.containsKey(nodeKey)) {
			return (ObjectName)nodeObjectNamesMap.get(nodeKey);
		}
		return null;
	}

	public boolean isNodeServiceStarted(String nodeKey) throws CCException {
		boolean result = false;
		//--  Confirm node service is valid
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap.get(nodeKey);
		// The key is used as given; a non-Boolean reply counts as not started.
		Object b = invokeMBeanMethod(nodeService, "isStarted");

		if (b instanceof Boolean) {
			result = ((Boolean)b).booleanValue();
		}

		return result;
	}

	public void getNodeMessages(CCNode node) throws CCException {
		assert node != null;

		// -- Confirm node service is valid
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap
		.get(node.getKey());
		if (nodeService == null) {
			return;
		}

		// get node error message
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Object remoteErrors = null;
		try {
			// Same positional message handling as setNodeStatus, but formatting errors are logged
			// here rather than ignored.
			remoteErrors = this.invokeMBeanMethod(nodeService, "getNodeMessages");

		} catch (Throwable e1) {

			logger.error(e1);
		}
		if (remoteErrors != null && remoteErrors instanceof Message[]) {
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0)
						node.setMessage(messages[0] != null ? DateTimePreference
								.formatDatePreference(messages[0].getDate())
								+ "\n" + messages[0].getMessage() : null);
					if (messages.length > 1)
						node.setLogonError(messages[1] != null ? DateTimePreference
								.formatDatePreference(messages[1].getDate())
								+ "\n" + messages[1].getMessage() : null);
					if (messages.length > 2)
						node.setLicenseError(messages[2] != null ? DateTimePreference
								.formatDatePreference(messages[2].getDate())
								+ "\n" + messages[2].getMessage() : null);
				} catch (Throwable t) {
					logger.error(t);
				}
			}
		} else if (remoteErrors == null) {
			logger.debug("getNodeMessages() returned 'null'.");
		} else {
			logger
			.error("getNodeMessages() returned unexpected class type (expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}
	}

	public List executeNodeCommand(CCNode node, String command)
	throws CCException {
		assert node != null;
		ObjectName nodeService = (ObjectName) nodeObjectNamesMap
		.get(node.getKey());
		if (nodeService == null) {
			return null;
		}
		List result = null;
		try {
			// Signature (String, boolean) with true as the flag; any Throwable, CCException
			// included, is rethrown as an unchecked RuntimeException.
			result = (List)invokeMBeanMethod(nodeService, "executeNodeCommand", new Object[] {command, new BooleanParamMarker(true)});

		} catch (Throwable e1) {
			throw new RuntimeException(e1);
		}
		return result;
	}

	public  void getNodeConfig(CCNode node ) throws CCException {
		assert node != null;
		try {
			ArrayList l = (ArrayList)invokeMBeanMethod(nodeConfigService, "getManagementObjectTypes",node.getId());
			node.setManagementFunction(l);
		} catch (Throwable e) {

			logger.error(e);
		}
	}

	public  void getNodeConfig(CCNode node, Map response ) throws CCException {
		assert node != null;

		// Works on a response map already fetched, reading its nodeConfig entry; anything but an
		// ArrayList is only logged.
		Object o = response.get("nodeConfig");
		if ( o instanceof ArrayList ) {
			ArrayList l = (ArrayList) o;
			node.setManagementFunction(l);
		}  else {
			logger.error("Bad node config data");
		}
	}

	public void setDontPopulateStats(boolean b) throws CCException {

	}

	public boolean getDontPopulateStatsTable() throws CCException {
		return false;
	}

	public Properties getFTPFieldsProperties() throws CCException {
		Object object = this.invokeMBeanMethod(sccMBean, "getFtpFields");
		Properties result = (Properties) object;
		return result;
	}

	/**
	 * Latched: once isShuttingDown reads true it returns true without further engine calls.
	 */
	private boolean shuttingDown = false;
	/**
	 * Re-entrancy guard, since asking the engine goes through invokeMBeanMethod, which calls
	 * isShuttingDown again.
	 */
	private boolean shuttingDownLoop = false;

	private boolean isShuttingDown() {
		boolean sd = false;

		if (shuttingDown) return shuttingDown; // check for set state before contacting the agent
		if (shuttingDownLoop) {
			shuttingDownLoop = false; // reset detector in any case
			return shuttingDown; // don't try to contact the agent anymore
		}

		try {
			// The nested isShuttingDown made by invokeMBeanMethod sees this flag, clears it and
			// returns the current state without a call, which lets the query itself reach the
			// engine.
			shuttingDownLoop = true; // prevent recursive call
			// Only a Boolean reply updates the latch; a CCException returns false and clears the
			// guard.
			Object o = invokeMBeanMethod(sccMBean, "isShuttingDown");

			if (o instanceof Boolean)
				shuttingDown = ((Boolean) o).booleanValue();
		} catch (CCException cce) {
			shuttingDownLoop = false; // reset detector since we are not here anymore
			return sd;
		}
		shuttingDownLoop = false; // reset detector in any case

		return shuttingDown;
	}

	public void getNodeMessages(CCNode node, Map response) throws CCException {
		assert node != null;
		String noErrorMsg = null;
		String logonErrorMsg = null;
		String licenseErrorMsg = null;
		Object remoteErrors = null;
		// Reads the messages entry of a fetched response; positional handling matches
		// getNodeMessages(CCNode).
		remoteErrors = response.get("messages");
		if (remoteErrors instanceof Message[]) {
			Message[] messages = (Message[]) remoteErrors;
			if (messages != null) {
				try {
					if (messages.length > 0)
						node.setMessage(messages[0] != null ? DateTimePreference
								.formatDatePreference(messages[0].getDate())
								+ "\n" + messages[0].getMessage() : null);
					if (messages.length > 1)
						node.setLogonError(messages[1] != null ? DateTimePreference
								.formatDatePreference(messages[1].getDate())
								+ "\n" + messages[1].getMessage() : null);
					if (messages.length > 2)
						node.setLicenseError(messages[2] != null ? DateTimePreference
								.formatDatePreference(messages[2].getDate())
								+ "\n" + messages[2].getMessage() : null);
				} catch (Throwable t) {
					logger.error(t);
				}
			}
		} else if (remoteErrors == null) {
			logger.debug("getNodeMessages() returned 'null'.");
		} else {
			logger
			.error("getNodeMessages() returned unexpected class type (expected Message[]). class="
					+ remoteErrors.getClass().getName());
		}
	}

	public Object getObjectDef(String prefix, String id) throws CCException {
		return null;
	}

	public Object getObjectDef(String prefix, String id, String dvg) throws CCException {
		return null;
	}

	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException {
	}

	public void moveDownSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException {
	}

	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes, String dvg) throws CCException {
	}

	public void moveUpSlaWildCardGroup(String groupId, int newPos, int numTimes) throws CCException {
	}

	public void moveToTopSlaWildCardGroup(String groupId, String dvg) throws CCException {
	}

	public void moveToTopSlaWildCardGroup(String groupId) throws CCException {
	}

	public String getFGReportData(String query, int limit, TimeZone timeZone, List orderFields, List sortDirection,
			String repType, ArrayList filterList) throws CCException {
		return null;
	}

	public boolean isAllNodeServicesStarted() throws CCException {
		return false;
	}

	public int isNodeServiceStartedOrAll(String node) throws CCException {
		return -1;
	}

	public Properties getRuleValidationInfo() throws CCException {
		return null;
	}

	public Map restartProcessSimple(CCNode node, CCProcess process) throws CCException {
		return null;
	}

	public Map restartProcessResume(CCNode node, CCProcess process) throws CCException {
		return null;
	}

	public boolean isProductionPartitioned() throws CCException {
		return false;
	}

	public CCService getFileAgentService() throws CCException {
		return null;
	}

	public String getFileAgentSnmpListenerAddress() throws CCException {
		return null;
	}

	public int getFileAgentSnmpListenerPort() throws CCException {
		return 0;
	}

	public int getFileAgentNoProcSubmittedWarningTime() throws CCException {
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

	public Object getFileAgentNodes(String nodeId) throws CCException {
		return null;
	}

	public FileAgentNode getFileAgentNode(String nodeId, String fileAgentName) throws CCException {
		return null;
	}

	public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName) throws CCException {
		return null;
	}

	public int getCertificateExpiry() throws CCException {
		Integer expiry = (Integer) invokeMBeanMethod(sccMBean, "getCertificateExpiry");
		if (expiry != null) {
			return expiry;
		}
		return 0;
	}

	public void setCertificateExpiry(int expiry) throws CCException {
		invokeMBeanMethod(sccMBean, "setCertificateExpiry", expiry);
	}

	public String getDvg(String id) throws CCException {
		return null;
	}

	public String createDvg(CCDvg dvg) throws CCException {
		return null;
	}

	public void updateDvg(CCDvg dvg) throws CCException {
	}

	public void deleteDvg(String dvgId) throws CCException {
	}

	public ArrayList getDataVisibilityGroupsList() throws CCException {
		ArrayList list = new ArrayList();
		ArrayList dvgXMLList = (ArrayList) invokeMBeanMethod(visibilityService, "getDataVisibilityGroups");
		if (dvgXMLList == null) {
			dvgXMLList = new ArrayList();
		}
		for (int i = 0; i < dvgXMLList.size(); i++) {
			cc.setLogonStatusMessage1(i + "/" + dvgXMLList.size());
			String xml = (String) dvgXMLList.get(i);
			CCObject object = CCOrderedList.createObject("dataVisibilityGroup", xml);
			if (object != null) {
				if (object instanceof CCDvg) {
					CCDvg dvg = (CCDvg) object;
					dvg.validate();
					list.add(dvg);
				} else {
					logger.error("ControlCenterBrowerAgent: Invalid XML type during Data Visibility Group processing. class'"
							+ object.getClass() + "'");
				}
			}
		}
		return list;
	}

	public void printSLCDebugInfo(String slcID, Date startRange, Date endRange, ProcessID[] processIDs)
			throws CCException {
	}

	public String getSMTPFromAddr() throws CCException {
		return null;
	}

	public void deleteRule(String ruleId, String dvgName, boolean anyRule) throws CCException {
	}

	public void deleteAction(String actionID, boolean anyAction) throws CCException {
	}

	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, String dvg, boolean anyWorkFlowSlcGroup)
			throws CCException {
	}

	public void deleteWorkflowSlcGroup(String workflowSlcGroupID, boolean anyWorkFlowSlcGroup) throws CCException {
	}

	public void deleteSlaSchedule(String scheduleId, boolean anySlaSchedule) throws CCException {
	}

	public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time,
			String jobName, String jobDescription) throws CCException {
		// Seven explicit signature names; the job time, name and description may be null.
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create",
				new Object[] { serverIDs, configObject, new IntParamMarker(disposition), new BooleanParamMarker(hold),
						time, jobName, jobDescription },
				new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(),
						boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID) o;
	}

	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time, String jobName, String jobDescription) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "create",
				new Object[] { serverIDs, configObjects, new IntParamMarker(disposition), new BooleanParamMarker(hold),
						time, jobName, jobDescription },
				new String[] { List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(),
						Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID) o;
	}

	public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time,
			String jobName, String jobDescription) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "update",
				new Object[] { serverIDs, configObject, new IntParamMarker(disposition), new BooleanParamMarker(hold),
						time, jobName, jobDescription },
				new String[] { List.class.getName(), ConfigObject.class.getName(), int.class.getName(),
						boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID) o;
	}

	public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold,
			Date time, String jobName, String jobDescription) throws CCException {
		Object o = invokeMBeanMethodWithClassNames(nodeConfigService, "delete",
				new Object[] { serverIDs, new IntParamMarker(objectType), ids, new IntParamMarker(disposition),
						new BooleanParamMarker(hold), time, jobName, jobDescription },
				new String[] { List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(),
						boolean.class.getName(), Date.class.getName(), String.class.getName(), String.class.getName() });
		return (JobID) o;
	}

	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold, Date time, String jobName,
			String jobDescription) throws CCException {
		return null;
	}

	public JobID validateSecurePlusParmFile(String serverID, boolean hold, Date time, String jobName,
			String jobDescription) throws CCException {
		return null;
	}

	public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs, boolean hold, Date time, String jobName,
			String jobDescription) throws CCException {
		return null;
	}

	public JobID copyObjectParms(HashMap updateMap, int disposition, boolean hold, Date time, String jobName,
			String jobDescription) throws CCException {
		return null;
	}

	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject,
			int disposition, boolean hold, Date time, String jobname, String jobdescription) throws CCException {
		return null;
	}

	/**
	 * Execute MBean operations with the given parameters; int parameters are
	 * wrapped in markers so they are sent as primitive types.
	 */
	public Object invokeMBeanMethod(ObjectName service, String method, int digits, String serviceType) throws CCException {

		// Signature (int, String): e.g. max 50 and dvg "A" are sent as Integer 50 typed int and
		// "A" typed java.lang.String.
		Object[] params = new Object[2];
		params[0] = new IntParamMarker(digits);
		params[1] = serviceType;
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, String state, int count) throws CCException {

		// Signature (String, int).
		Object[] params = new Object[2];
		params[0] = state;
		params[1] = new IntParamMarker( count );
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, int count) throws CCException {

		// Signature (int), as in getAlerts with max only.
		Object[] params = new Object[1];
		params[0] = new IntParamMarker( count );
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, int count1, int count2) throws CCException {

		Object[] params = new Object[2];
		// Signature (int, int) here and (int, int, int) in the next overload.
		params[0] = new IntParamMarker( count1 );
		params[1] = new IntParamMarker( count2 );
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, int count1, int count2, int count3) throws CCException {

		Object[] params = new Object[3];
		params[0] = new IntParamMarker( count1 );
		params[1] = new IntParamMarker( count2 );
		params[2] = new IntParamMarker( count3 );
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, long id) throws CCException {

		// Signature (long), used for event ids.
		Object[] params = new Object[1];
		params[0] = new LongParamMarker( id );
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, long id, String state) throws CCException {

		// Signature (long, String); the next two overloads add one and two more Strings.
		Object[] params = new Object[2];
		params[0] = new LongParamMarker( id );
		params[1] = state;
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, long id, String state, String sAddresses) throws CCException {

		Object[] params = new Object[3];
		params[0] = new LongParamMarker( id );
		params[1] = state;
		params[2] = sAddresses;
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, long id, String state, String sAddresses, String command) throws CCException {

		Object[] params = new Object[4];
		params[0] = new LongParamMarker( id );
		params[1] = state;
		params[2] = sAddresses;
		params[3] = command;
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method) throws CCException {
		// The bare null binds to the Object[] overload as the most specific match, so the
		// operation is called with no arguments.
		return invokeMBeanMethod(service, method, null);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, Object arg1) throws CCException {
		// An argument whose static type is an array of references binds to the Object[] overload
		// instead and is spread into separate parameters.
		Object[] params = new Object[1];
		params[0] = arg1;
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, Object arg1, Object arg2) throws CCException {
		// Two values typed by their runtime classes; neither may be null.
		Object[] params = new Object[2];
		params[0] = arg1;
		params[1] = arg2;
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, Object arg1, Object arg2, int arg3) throws CCException {

		// This and the next overload put the int last as a marker: (Object, Object, int) and
		// (Object, Object, Object, int).
		Object[] params = new Object[3];
		params[0] = arg1;
		params[1] = arg2;
		params[2] = new IntParamMarker( arg3 );
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	public Object invokeMBeanMethod(ObjectName service, String method, Object arg1, Object arg2, Object arg3, int arg4) throws CCException {
		Object[] params = new Object[4];
		params[0] = arg1;
		params[1] = arg2;
		params[2] = arg3;
		params[3] = new IntParamMarker( arg4 );
		return invokeMBeanMethod(service, method, (Object[])params);
	}

	/**
	 * Execute MBean operations with the given parameters, deriving the
	 * signature from the parameter classes.
	 *
	 * @param service
	 * @param method
	 * @param params
	 * @return an <code>Object</code>.
	 * @throws CCException
	 */
	public Object invokeMBeanMethod(ObjectName service, String method, Object[] params) throws CCException {
		assert service != null;
		assert method != null && !method.equals("");

		Object object = null;
		// A null array means no arguments.
		if (params == null) params = new Object[0];

		try {

			Object[] objects = new Object[params.length];

			String[] types = new String[params.length];
			String className;

			// Builds the value and signature arrays: markers unwrap to boxed values typed int,
			// long or boolean; an SCCNotification subclass is typed as SCCNotification; anything
			// else is typed by its runtime class, so an ArrayList is sent as java.util.ArrayList.
			// A null element fails at getClass and ends in the catch below.
			for (int i = 0; i < params.length; i++) {
				className = params[i].getClass().getName();

				if (params[i] instanceof SCCNotification) {

					objects[i] = params[i];
					types[i] = SCCNotification.class.getName();
				}

				else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker) params[i]).getInteger();
					types[i] = Integer.TYPE.getName();
				}
				else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker) params[i]).getLong();
					types[i] = Long.TYPE.getName();
				}
				else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker) params[i]).getBoolean();
					types[i] = Boolean.TYPE.getName();
				}

				else  {
					objects[i] = params[i];
					types[i] = className;

				}

			}

			StringBuffer callInfo = new StringBuffer();
			callInfo.append(method);
			callInfo.append("(");

			for (int i = 0; i < objects.length; i++) {

				if (objects[i] == null) {
					callInfo.append("null");

				} else {
					String parmString = XMLProcessor.hidePassword(objects[i].toString());
					callInfo.append(parmString);
				}

				if (i + 1 < objects.length)
					callInfo.append(",");
			}
			callInfo.append(")");

			// if shutting down kill this operation
			if (isShuttingDown())
				return null; // do nothing, show no exception message and return null

			// isShuttingDown is checked just before, and during shutdown the method returns null
			// with no server call, so callers must accept null replies.
			object = MBEAN_SERVER.invoke(service, method, objects, types);
		} catch (Exception ex) {
			// The message is chosen by exception type: a missing MBean gives the localized
			// serviceNotFound text; an SCCException inside an MBeanException, or a
			// RuntimeMBeanException's target, gives its message plus the root cause's on a new
			// line when they differ, e.g. Save failed then Disk full; a RuntimeOperationsException
			// gives its target's message.
			String msg = ex.getMessage();
			logger.error(ex);
			if ( ex instanceof InstanceNotFoundException ) {
				msg = new ClientMessage("msg.serviceNotFound",ex.getMessage()).getMessage();
			}
			if (ex instanceof MBeanException)  {
				 MBeanException mbex = (MBeanException)ex;
				 if ( mbex.getTargetException() instanceof SCCException ) {
					 msg = ((SCCException)mbex.getTargetException()).getMessage();
					 Throwable t = ExceptionIterator.getRootCause(ex);
					 String msg1 = t.getMessage();
					 if ( msg == null ) { msg=""; }
					 if ( msg1 == null ) { msg1 = ""; }
					 if ( !msg.equals(msg1) ) {
						 msg = msg + "\n" + msg1;
					 }
				 }

			}
			if (ex instanceof RuntimeMBeanException ) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException)ex;
				msg = rmbex.getTargetException().getMessage();
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				if ( msg == null ) { msg=""; }
				if ( msg1 == null ) { msg1 = ""; }
				if ( !msg.equals(msg1) ) {
					msg = msg + "\n" + msg1;
				}

			}
			if ( ex instanceof RuntimeOperationsException ) {
				RuntimeOperationsException roex = (RuntimeOperationsException)ex;
				msg = roex.getTargetException().getMessage();
			}
			// Connection failures return null quietly: a CommunicationException whose message
			// lacks SOAP, an UnauthorizedSecurityException or a ConnectException.
			if ( ex instanceof CommunicationException ) {
				if ( ex.getMessage().indexOf("SOAP") == -1 ) {
					return null;
				}
			}
			if ( ex instanceof UnauthorizedSecurityException ) {
				return null;
			}
			if ( ex instanceof ConnectException ) {
				return null;
			}

			// remove the xml message and do a line wrap
			if ( msg != null ) {
				// Messages over 100 characters are wrapped: each pass moves 100 characters to the
				// output and turns the first space of the rest into a newline, until at most 100
				// remain, so 250 characters give parts of 100, 100 and 50. Text from an embedded
				// XML declaration on is then cut, unless it starts the message.
				if ( msg.length() > 100 ) {
					String x = "";
					while ( msg.length() > 100 ) {
						x = x + msg.substring(0,100);
						msg = msg.substring(100);
						msg = msg.replaceFirst(" ", "\n");
					}
					msg = x + msg;
					int index = msg.indexOf("<?xml version");
					if ( index > 0 ) {
						msg = msg.substring(0,index);
					}
				}
			}

			// A failure seen while the engine is shutting down is dropped and null returned.
			if ( isShuttingDown() ) {
				return null;
			}
			throw CCException.create(msg);

		} // catch
		catch (Throwable th) {
			// Throwables outside Exception use their message, or Remote server error. when it is
			// empty, under the same shutdown rule.
			String msg = th.getMessage();
			if ( msg == null || msg.equals("")) {
				msg = "Remote server error.";
			}
			if ( isShuttingDown() ) {
				return null;
			}
			throw CCException.create(msg);
		}

		return object;
	}

	/**
	 * Execute MBean operations with the given parameters and signature class
	 * names.
	 *
	 * @param service
	 * @param method
	 * @param params
	 * @param types
	 * @return an <code>Object</code>.
	 * @throws CCException
	 */
	public Object invokeMBeanMethodWithClassNames(ObjectName service, String method, Object[] params,String[] types) throws CCException {
		// types must match params in length and order; they go to the server unchanged, so they
		// must name the operation's declared parameter types.
		assert service != null;
		assert method != null && !method.equals("");

		Object object = null;
		if (params == null) params = new Object[0];

		try {

			Object objects[] = new Object[params.length];

			for (int i = 0; i < params.length; i++) {
				Object parm = params[i];
				// Null values are allowed here and sent as null, unlike in invokeMBeanMethod.
				if ( parm == null ) { objects[i] = null; continue; }
				String className = params[i].getClass().getName();

				if (params[i] instanceof SCCNotification) {

					objects[i] = params[i];

				}

				else if (params[i] instanceof IntParamMarker) {
					objects[i] = ((IntParamMarker) params[i]).getInteger();

				}
				else if (params[i] instanceof LongParamMarker) {
					objects[i] = ((LongParamMarker) params[i]).getLong();

				}
				else if (params[i] instanceof BooleanParamMarker) {
					objects[i] = ((BooleanParamMarker) params[i]).getBoolean();

				}

				else if (params[i] instanceof ControlCenterAgent.TimeZoneParamMarker) {
					// This variant also unwraps the time zone and list markers of
					// ControlCenterAgent; the types array still has to name the target types.
					objects[i] = ((ControlCenterAgent.TimeZoneParamMarker) params[i]).getTimeZone();

				}

				else if (params[i] instanceof ControlCenterAgent.ListParamMarker) {
					objects[i] = ((ControlCenterAgent.ListParamMarker) params[i]).getList();

				}
				else  {
					objects[i] = params[i];

				}

			}

			StringBuffer callInfo = new StringBuffer();
			callInfo.append(method);
			callInfo.append("(");

			for (int i = 0; i < objects.length; i++) {

				if (objects[i] == null) {
					callInfo.append("null");

				} else {
					String parmString = XMLProcessor.hidePassword(objects[i].toString());
					 callInfo.append(parmString);
				}

				if (i + 1 < objects.length)
					callInfo.append(",");
			}
			callInfo.append(")");

			// The call is logged at debug level with passwords masked by hidePassword. There is no
			// shutdown check before the call, unlike invokeMBeanMethod, but failures get the same
			// message handling.
			logger.debug("ControlCenterAgent: Invoking '" + service.toString() + "' MBean method. " + callInfo.toString());

			object = MBEAN_SERVER.invoke(service, method, objects, types);
		} catch (Exception ex) {
			String msg = ex.getMessage();
			logger.error(ex);
			if ( ex instanceof InstanceNotFoundException ) {
				msg = new ClientMessage("msg.serviceNotFound",ex.getMessage()).getMessage();
			}
			if (ex instanceof MBeanException)  {
				 MBeanException mbex = (MBeanException)ex;
				 if ( mbex.getTargetException() instanceof SCCException ) {
					 msg = ((SCCException)mbex.getTargetException()).getMessage();
					 Throwable t = ExceptionIterator.getRootCause(ex);
					 String msg1 = t.getMessage();
					 if ( msg == null ) { msg=""; }
					 if ( msg1 == null ) { msg1 = ""; }
					 if ( !msg.equals(msg1) ) {
						 msg = msg + "\n" + msg1;
					 }
				 }

			}
			if (ex instanceof RuntimeMBeanException ) {
				RuntimeMBeanException rmbex = (RuntimeMBeanException)ex;
				msg = rmbex.getTargetException().getMessage();
				Throwable t = ExceptionIterator.getRootCause(ex);
				String msg1 = t.getMessage();
				if ( msg == null ) { msg=""; }
				if ( msg1 == null ) { msg1 = ""; }
				if ( !msg.equals(msg1) ) {
					msg = msg + "\n" + msg1;
				}

			}
			if ( ex instanceof RuntimeOperationsException ) {
				RuntimeOperationsException roex = (RuntimeOperationsException)ex;
				msg = roex.getTargetException().getMessage();
			}
			if ( ex instanceof CommunicationException ) {
				if ( ex.getMessage().indexOf("SOAP") == -1 ) {
					return null;
				}
			}
			if ( ex instanceof UnauthorizedSecurityException ) {
				return null;
			}
			if ( ex instanceof ConnectException ) {
				return null;
			}

			// remove the xml message and do a line wrap
			if ( msg != null ) {
				if ( msg.length() > 100 ) {
					String x = "";
					while ( msg.length() > 100 ) {
						x = x + msg.substring(0,100);
						msg = msg.substring(100);
						msg = msg.replaceFirst(" ", "\n");
					}
					msg = x + msg;
					int index = msg.indexOf("<?xml version");
					if ( index > 0 ) {
						msg = msg.substring(0,index);
					}
				}
			}

			if ( isShuttingDown() ) {
				return null;
			}
			throw CCException.create(msg);

		} // catch
		catch (Throwable th) {
			String msg = th.getMessage();
			if ( msg == null || msg.equals("")) {
				msg = "Remote server error.";
			}
			if ( isShuttingDown() ) {
				return null;
			}
			throw CCException.create(msg);
		}

		return object;
	}

	/**
	 * Execute MBean operations with retries on a separate thread.
	 *
	 * @return an <code>Object</code>.
	 * @throws CCException
	 */
	public Object invokeMBeanMethodWithRetries(
			GenericHttpConnectorClient connectorClient, ObjectName service,
			String method, Object[] objects, String[] types) throws CCException {

		// The task runs on a new thread that this thread joins, so the caller waits for it to end;
		// an interrupted join is ignored and the result is read at once.
		ControlCenterAgentRemoteOpWithRetryTask task = new ControlCenterAgentRemoteOpWithRetryTask(
				connectorClient, service, method, objects, types);
		Thread r = new Thread(task);
		r.start();
		try {
			r.join();
		} catch (Exception ex1) {
			// ignore exception of join
		}
		Object o = task.getResult();
		Exception e = task.getEx();
		// An exception recorded by the task is rethrown as CCException, keeping the full message
		// when it was a CCException.
		if (e != null) {
			String fullMsg = null;
			if(e instanceof CCException) {
				fullMsg = ((CCException) e).getFullMsg();
			}
			throw CCException.create(e.getMessage(), fullMsg);
		}

		return o;
	}

	/**
	 * Inner classes, so each instance is created from an agent; both invokers unwrap them to the
	 * boxed value and type the parameter as the primitive. IntParamMarker(5) sends Integer 5 typed
	 * int, where a plain Integer would be typed java.lang.Integer.
	 */
	public class IntParamMarker {
		Integer value;
		public IntParamMarker(int value) {
			this.value = new Integer(value);
		}
		public Integer getInteger() {
			return value;
		}
	}

	/**
	 * Long counterpart: the value is sent as a Long typed long.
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

	/**
	 * Boolean counterpart: the value is sent as a Boolean typed boolean.
	 */
	public class BooleanParamMarker {
		Boolean value;
		public BooleanParamMarker(boolean value) {
			this.value = new Boolean(value);
		}
		public Boolean getBoolean() {
			return value;
		}
	}

}
