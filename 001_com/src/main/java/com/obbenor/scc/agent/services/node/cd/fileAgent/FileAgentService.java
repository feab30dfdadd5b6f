/*
 * Receives SNMP traps from file agents, tracks each agent as a FileAgentNode under a per-server
 * FileAgentTracker held in a ServerTracker, and broadcasts JMX notifications when agents appear,
 * go UP or DOWN, stop submitting processes or are removed. startService parses the XML
 * configuration, subscribes to node service events and creates the trap queue. On the active
 * controller, startTasks then builds trackers from the server table, starts the trap receiver and
 * submits two pool tasks. processTraps drains the queue through processPDU into the trap handlers.
 * processFileAgentNodes periodically checks heartbeats and submission times and refreshes
 * component status. The setters write changed settings back to the stored configuration XML, audit
 * and broadcast the change, and stopTasks ends both loops by setting a volatile flag and shutting
 * down the pool.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.controller.EventMonitor;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.obbenor.scc.common.services.node.NodeStatus;
import com.sun.management.snmp.SnmpPduRequest;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.management.InstanceNotFoundException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Acts as the service's MBean, as a listener for node service notifications (handleNotification)
 * and as a listener for cluster configuration changes (onConfigurationChanged). cdServers is
 * shared by the pool threads and by the synchronized event handlers and setters. Trap processing
 * itself runs without the instance lock.
 */
public class FileAgentService extends AbstractServiceImpl implements
		FileAgentServiceMBean, NotificationListener,
		ConfigurationChangedListener {

	/**
	 * Persisted list of trackers and their agents, under the config directory in services/nodes.
	 * getPersistedFileAgentNodes reads it and then deletes it, and persistFileAgentNodesList
	 * writes it again.
	 */
	private static final String FILE_AGENT_NODES_FILENAME = "fileAgentNodes.conf";
	protected static final Logger logger = Logger.Factory
			.getLogger(FileAgentService.class.getSimpleName());

	/**
	 * Stays null until parseConfigXML reads the required /service/serviceId element. Until then,
	 * getServiceId answers "FileAgentService".
	 */
	private String serviceId = null;
	/**
	 * Capacity of fileAgentTraps. It is read from the configuration before startService creates
	 * the queue, so a later change in value does not resize an existing queue.
	 */
	private int trapQueueSize = 5000;
	/**
	 * High-water mark of the trap queue length, raised by queueNewTrap. No code in this class
	 * lowers it, and getFileAgentServiceStatusMessage and getMetrics report it.
	 */
	private int maxTrapQueueSize = 0;
	/**
	 * Seconds without a submitted process before a CCFA006I warning is sent. Zero turns the
	 * warning off, because checkAllNodesForCompliance only checks when the value is above zero.
	 * Validation accepts only 0 or values of 60 and above.
	 */
	private int noProcSubmittedWarningTime = 300;
	/**
	 * Address the trap receiver binds to. When the element is absent, parseConfigXML defaults it
	 * to the local host's IP address, and it replaces an unresolvable value with that address as
	 * well.
	 */
	private String snmpListenerAddress = null;
	private int snmpListenerPort = 1163;
	/**
	 * Seconds an UP agent may go without a trap before checkAllNodesForCompliance marks it DOWN.
	 * Validation rejects values below 15.
	 */
	private int heartBeatInterval = 60;
	protected SnmpTrapReceivingService trapReceivingService;
	protected InetAddress myAddress = null;
	/**
	 * Volatile because the two pool loops read it on their own threads, while stopTasks,
	 * startService and startTasks write it on others.
	 */
	private volatile boolean stopTasks = false;
	/**
	 * Lets onConfigurationChanged start the tasks only once and stop them only when they are
	 * running. startTasks sets it and stopTasks clears it under the instance lock.
	 */
	private boolean startedTasks = false;
	/**
	 * Fair bounded queue: queueNewTrap is the producer and processTraps the single consumer. It is
	 * created in startService, so it is null before the service starts.
	 */
	protected BlockingQueue<SnmpPduRequest> fileAgentTraps;
	/**
	 * Maps node IDs to FileAgentTracker objects. Every lookup by node or by trap server ID, and
	 * every pause flag update, goes through it.
	 */
	protected ServerTracker cdServers = new ServerTracker(100, logger);
	/**
	 * Initialised to creation time, so a persist check made within one monitor interval of startup
	 * still writes the list.
	 */
	protected Date fileAgentListUpdated = new Date();

	/**
	 * Fixed pool of five threads; each startTasks call submits the two long-running loops.
	 * stopTasks shuts it down, and startTasks builds a new pool if it finds the old one shut down.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(5,
			new CCThreadFactory("FileAgentExeSvc"));

	/**
	 * setupNotificationListenerSupport registers the rule service on this broadcaster, so every
	 * notification passed to broadcastNotification reaches it after preprocessing.
	 */
	private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();

	public static final String FILEAGENT_MONITOR_RATE_PROPERTY = "FILEAGENT_MONITOR_RATE";
	public static final int FILE_AGENT_MONITOR_RATE_DEFAULT = 20;
	/**
	 * Read once at class load from the FILEAGENT_MONITOR_RATE property, default 20 seconds. It is
	 * both the sleep between compliance passes and the window within which
	 * persistFileAgentNodesList treats a list change as recent.
	 */
	private static final int FILE_AGENT_MONITOR_RATE = Util
			.getIntPropertyValue(FILEAGENT_MONITOR_RATE_PROPERTY,
					FILE_AGENT_MONITOR_RATE_DEFAULT);

	/**
	 * Overridable hook, so the loop interval and the persistence window can be changed together in
	 * a subclass.
	 */
	protected int getMonitorRate() {
		return FILE_AGENT_MONITOR_RATE;
	}

	/**
	 * 
	 * @return time that the list of managed file agents was updated (either was
	 *         emptied or had servers added or removed)
	 */
	public Date getFileAgentListUpdated() {
		return fileAgentListUpdated;
	}

	/**
	 * Called by handleNotification on CCFA001I and CCFA002I, the message IDs this class uses for
	 * added and removed agents. This makes the next persistFileAgentNodesList call see a recent
	 * change and write the file.
	 */
	public void setFileAgentListUpdated() {
		this.fileAgentListUpdated = new Date();
	}

	public String getName() {
		return getServiceId();
	}

	public String getServiceId() {
		return serviceId == null ? "FileAgentService" : serviceId;
	}

	/**
	 * 
	 * @return The server tracker for cd servers.
	 */
	public ServerTracker getServerTracker() {
		return cdServers;
	}

	/**
	 * 
	 * @return The FileAgentTracker for a given node, or null if there isn't one
	 *         (likely the reason there isn't one is because the node is
	 *         configured to not monitor file agents).
	 */
	public FileAgentTracker getFileAgentTracker(String nodeID) {
		// Returns null for any node without a tracker, so callers such as doEventPreProcessing
		// must check for null.
		return cdServers.getFileAgentTracker(nodeID);
	}

	/**
	 * The node is removed from the tracker first. The CCFA002I removal notification goes out only
	 * if the tracker returned a node. Otherwise a warning naming the node, agent and login user is
	 * logged and null is returned.
	 */
	public FileAgentNode removeFileAgentNode(String nodeID,
			String fileAgentName) {
		FileAgentNode fileAgentNode = cdServers.removeFileAgentNode(nodeID,
				fileAgentName);
		if (fileAgentNode != null) {
			broadcastFileAgentRemovedNotification(nodeID, fileAgentNode);
		} else {
			logger.warn("Error occurred removing a File Agent node.  NodeID: "
					+ nodeID + "  File Agent Name: " + fileAgentName
					+ "  User: " + getLoginID());
		}
		return fileAgentNode;
	}

	/**
	 * Every setter follows the same order. Skip if unchanged, validate so a bad value leaves the
	 * stored configuration untouched, rewrite the element in the stored XML, then persist, audit
	 * and broadcast through updateConfigFile. The field is assigned only after that succeeds, so a
	 * failure keeps the old value. For example, 120 becomes "120" in
	 * fileAgentNoProcSubmittedWarningTime, while 30 is rejected with CCFA037E.
	 */
	public synchronized void setNoProcSubmittedWarningTime(int value)
			throws SCCException {
		if (value != noProcSubmittedWarningTime) {
			validateNoProcSubmittedWarningTime(value);
			String serviceXML = getConfigFile();
			String updatedConfigXML = XMLUtil.changeElement(serviceXML,
					"fileAgentNoProcSubmittedWarningTime",
					Integer.toString(value));
			EngineMessage msg = new EngineMessage("CCFA008I", getLoginID(),
					Integer.toString(value));
			updateConfigFile(msg, serviceXML, updatedConfigXML);
			noProcSubmittedWarningTime = value;
		}
	}

	public int getNoProcSubmittedWarningTime() {
		return noProcSubmittedWarningTime;
	}

	/**
	 * Besides persisting the address, it restarts the trap receiver so the new binding takes
	 * effect. parseConfigXML also calls it during startup to replace an unresolvable address,
	 * which writes the corrected value back to the configuration.
	 */
	public synchronized void setSnmpListenerAddress(String addr)
			throws SCCException {
		String oldAddr = getSnmpListenerAddress();
		if (!oldAddr.equals(addr)) {
			validateFileAgentSnmpListenerAddress(addr);
			String serviceXML = getConfigFile();
			String updatedConfigXML = XMLUtil.changeElement(serviceXML,
					"fileAgentSnmpListenerAddress", addr);
			EngineMessage msg = new EngineMessage("CCFA021I", getLoginID(),
					addr);
			updateConfigFile(msg, serviceXML, updatedConfigXML);
			snmpListenerAddress = addr;
			restartTrapReceivingTask();
		}
	}

	public String getSnmpListenerAddress() {
		return snmpListenerAddress;
	}

	/**
	 * Same sequence as the address setter, including the receiver restart. Ports outside 1 to
	 * 65535 are rejected before anything is written.
	 */
	public synchronized void setSnmpListenerPort(int port) throws SCCException {
		int oldPort = getSnmpListenerPort();
		if (oldPort != port) {
			validateFileAgentSnmpListenerPort(port);
			String agentConfigXML = getConfigFile();
			String updatedConfigXML = XMLUtil.changeElement(agentConfigXML,
					"fileAgentSnmpListenerPort", Integer.toString(port));
			EngineMessage msg = new EngineMessage("CCFA009I", getLoginID(),
					Integer.toString(port));
			updateConfigFile(msg, agentConfigXML, updatedConfigXML);
			snmpListenerPort = port;
			restartTrapReceivingTask();
		}
	}

	public int getSnmpListenerPort() {
		return snmpListenerPort;
	}

	/**
	 * No restart is needed, because checkAllNodesForCompliance reads the interval again at the
	 * start of each pass.
	 */
	public synchronized void setHeartBeatInterval(int interval)
			throws SCCException {
		if (interval != heartBeatInterval) {
			validateFileAgentHeartBeatInterval(interval);
			String agentConfigXML = getConfigFile();
			String updatedConfigXML = XMLUtil.changeElement(agentConfigXML,
					"fileAgentHeartBeatInterval", Integer.toString(interval));
			EngineMessage msg = new EngineMessage("CCFA010I", getLoginID(),
					Integer.toString(interval));
			updateConfigFile(msg, agentConfigXML, updatedConfigXML);
			heartBeatInterval = interval;
		}
	}

	public int getHeartBeatInterval() {
		return heartBeatInterval;
	}

	/**
	 * Text of the last status message, kept so setFileAgentStatus can suppress repeated broadcasts
	 * of the same status.
	 */
	private String statusMessage;

	/**
	 * The latest status text and the CCFA023I high-water report are joined with two line
	 * separators, so a blank line sits between them.
	 */
	public String getFileAgentServiceStatusMessage() {
		EngineMessage msg = new EngineMessage("CCFA023I",
				Integer.toString(getMaxTrapQueueSize()));
		return statusMessage + Util.LINE_SEP + Util.LINE_SEP + msg.getMessage();
	}

	/**
	 * The comparison uses the rendered text, not the key, so the same key with different arguments
	 * still counts as a change. The first call always broadcasts, because statusMessage starts
	 * null.
	 */
	private void setFileAgentStatus(Message engineMessage) {
		String message = engineMessage.getMessage();
		if (!message.equals(statusMessage)) { // Only broadcast the message if
												// it really changed
			broadcastCCStatusNotification(engineMessage);
			logger.info(message);
		}
		statusMessage = message;
	}

	protected Logger getLogger() {
		return logger;
	}

	protected boolean isStopTasksRequested() {
		return stopTasks;
	}

	/**
	 * Preprocessing adds visibility groups and server metadata to the notification before it is
	 * sent. The XML form is built only when debug logging is on.
	 */
	protected void broadcastNotification(SCCNotification notif) {
		doEventPreProcessing(notif);
		if (logger.isDebug()) {
			logger.debug("FileAgentService broadcasting: " + notif.toXml());
		}
		eventBroadCaster.sendNotification(notif);
	}

	/**
	 * Status notifications carry the agent's own service ID as node ID, or "Unknown" when no agent
	 * context exists, and use the CC node type. doEventPreProcessing therefore finds no tracker
	 * for them unless a tracker shares that ID.
	 */
	protected void broadcastCCStatusNotification(Message message) {
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("15"); //$NON-NLS-1$
		notif.setMsgId(message.getKey());
		notif.setShortText(message.getMessage());
		String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown"
				: SCCAgentContext.getSCCAgent().getServiceId();
		notif.setNodeId(nodeId);
		notif.setNodeType(NodeTypesCatalog.CC_STR);
		broadcastNotification(notif);
	}

	@Override
	protected void startService(String xml) throws Exception {
		if (isGetEventsFromRuleService() && !isSingleEP()) {
			if (!Controller.getInstance().isActive()) {
				throw new IllegalStateException(
						"SLC_SERVICE_GET_EVENTS_DIRECT nor BYPASS_EVENT_MONITOR_FOR_EVENTS may be TRUE "
								+ "when multiple EPs are installed.  Non CEPs cannot be started "
								+ "until these engine.properties values are FALSE.");
			}

			// Clearing the static flags makes isGetEventsFromRuleService false for both setup and
			// teardown, so the subscription goes to EventMonitor and is later removed from the
			// same place.
			SLC_SERVICE_GET_EVENTS_DIRECT = false;
			BYPASS_EVENT_MONITOR_FOR_EVENTS = false;
			String warning = "More than one EP is configured currently, so the setting "
					+ "for SLC_SERVICE_GET_EVENTS_DIRECT and BYPASS_EVENT_MONITOR_FOR_EVENTS "
					+ "have been set to FALSE.  The engine.properties setting for "
					+ "SLC_SERVICE_GET_EVENTS_DIRECT and BYPASS_EVENT_MONITOR_FOR_EVENTS "
					+ "should be changed to FALSE as soon as possible.";
			logger.warn(warning);
			System.out.println(warning);
		}
		super.startService(xml);
		try {
			// Must run before the queue is created, because it sets trapQueueSize.
			parseConfigXML(xml);
			stopTasks = false;
			setupNotificationListenerSupport();
			SCCAgentContext.setFileAgentService(this);
			// The second argument requests fair ordering, so threads blocked on a full or empty
			// queue are served in arrival order.
			fileAgentTraps = new ArrayBlockingQueue<SnmpPduRequest>(
					trapQueueSize, true);
			// On a non-active controller the tasks are not started here. onConfigurationChanged
			// starts them when this node gains control.
			if (Controller.getInstance().isActive()) {
				// create all our file agent trackers and start the tasks
				startTasks();
			} else {
				debug("startService not initiating startTasks because we're not running in the controller.");
			}
		} catch (Throwable e) {
			destroyService();
			throw new NodeServiceException(new EngineMessage("CCFA015E"), e);
		}
	}

	private static boolean SLC_SERVICE_GET_EVENTS_DIRECT = Util
			.getBooleanPropertyValue("SLC_SERVICE_GET_EVENTS_DIRECT", false);

	public static final String BYPASS_EVENT_MONITOR_FOR_EVENTS_PROPERTY = "BYPASS_EVENT_MONITOR_FOR_EVENTS";
	public static final boolean BYPASS_EVENT_MONITOR_FOR_EVENTS_DEFAULT = false;
	private static boolean BYPASS_EVENT_MONITOR_FOR_EVENTS = Util
			.getBooleanPropertyValue(BYPASS_EVENT_MONITOR_FOR_EVENTS_PROPERTY,
					BYPASS_EVENT_MONITOR_FOR_EVENTS_DEFAULT);

	private static boolean isGetEventsFromRuleService() {
		return SLC_SERVICE_GET_EVENTS_DIRECT
				|| BYPASS_EVENT_MONITOR_FOR_EVENTS;
	}

	/**
	 * True only for exactly one event processor; zero counts as not single.
	 */
	private static boolean isSingleEP() {
		List<ServerInfo> eps = ServerUtil.getEventProcessors();
		return (eps.size() == 1);
	}

	/**
	 * Builds a tracker from each server record's stored properties XML, without asking the node
	 * service. A missing notMonitorFileAgents element reads as false, so such servers are tracked.
	 * A non-numeric or missing maxCompletedProcs falls back to the agent's configured cache size,
	 * or to 100 when there is no agent context. Afterwards it starts the receiver, clears the stop
	 * flag, rebuilds the pool if needed and submits both loops.
	 */
	private void startTasks() {
		debug("startTasks() running");
		List<com.ibm.cc.model.Server> servers = NodeServiceTableAdapter
				.getInstance().getServers(null);
		for (com.ibm.cc.model.Server server : servers) {
			System.out.println(server);
			// Only servers whose type ID equals 1 are considered. The comparison uses equals on
			// the boxed ID.
			if (server.getType().getId().equals(1)) {
				String properties = (server.getProperties());
				boolean notMonitorFileAgents = Boolean.valueOf(XMLUtil
						.extractElement("notMonitorFileAgents", properties));
				if (!notMonitorFileAgents) {
					// we passed the screen to at least try querying info
					String nodeID = XMLUtil.extractElement("serviceId", properties); // $NON-NLS-1$
					String hostName = XMLUtil.extractElement("hostName",
							properties); // $NON-NLS-1$
					String apiPort = XMLUtil.extractElement("apiPort",
							properties); // $NON-NLS-1$
					String maxActivity = XMLUtil.extractElement(
							"maxCompletedProcs", properties); // $NON-NLS-1$
					boolean paused = Boolean.valueOf(XMLUtil.extractElement(
							"paused", properties)); // $NON-NLS-1$
					boolean metadataProcessed = Boolean.valueOf(XMLUtil
							.extractElement("applyMetadataRules", properties));
					int activityCacheSize;
					try {
						// Integer.valueOf throws NumberFormatException for both null and text such
						// as "abc", so a missing element takes the same fallback as a malformed
						// one.
						activityCacheSize = Integer.valueOf(maxActivity);
					} catch (NumberFormatException e) {
						activityCacheSize = SCCAgentContext.getSCCAgent() == null ? 100
								: SCCAgentContext.getSCCAgent()
										.getMaxFileAgentActivityToCache();
					}
					addFileAgentTracker(nodeID, hostName, apiPort, paused,
							metadataProcessed, activityCacheSize);
				}
			}
		}
		startTrapReceivingTask();
		// Reset again here because onConfigurationChanged can reach startTasks after stopTasks has
		// set the flag, without going through startService.
		stopTasks = false;
		// stopTasks leaves the pool shut down, and a shut-down executor rejects new tasks, so a
		// fresh pool is needed on restart.
		if (executorService.isShutdown()) {
			executorService = Executors.newFixedThreadPool(5,
					new CCThreadFactory("FileAgentExeSvc"));
		}
		Runnable trapProcessingTask = new Runnable() {
			@Override
			public void run() {
				processTraps();
			}
		};
		executorService.execute(trapProcessingTask);

		Runnable timeProcessingTask = new Runnable() {
			@Override
			public void run() {
				processFileAgentNodes();
			}
		};
		executorService.execute(timeProcessingTask);
		startedTasks = true;
	}

	/**
	 * A new receiver is created on every call. Success records CCFA022I with the address and port
	 * as the status. A failure records the exception's message and is not rethrown, so the pool
	 * tasks still start even though no traps will arrive.
	 */
	private void startTrapReceivingTask() {
		trapReceivingService = new SnmpTrapReceivingService(this);
		try {
			trapReceivingService.start();
			EngineMessage msg = new EngineMessage("CCFA022I",
					getSnmpListenerAddress(),
					Integer.toString(getSnmpListenerPort()));
			setFileAgentStatus(msg);
		} catch (SCCException e) {
			setFileAgentStatus(e.getMsg());
		}
	}

	@Override
	protected void stopService() {
		stopTasks();
		teardownNotificationListenerSupport();
		super.stopService();
	}

	/**
	 * The flag is set before the lock is taken, so the loops can start exiting while this thread
	 * waits for the lock. Synchronized setters and event handlers share that lock. Interrupts from
	 * shutdownNow wake processTraps from take and processFileAgentNodes from sleep. Both catch the
	 * interrupt and then see the flag.
	 */
	private void stopTasks() {
		stopTasks = true;
		synchronized (this) {
			stopTrapReceivingTask();
			executorService.shutdown();
			try {
				// Gives the loops two seconds to finish on their own, then interrupts them and
				// waits up to 60 more seconds.
				if (!executorService.awaitTermination(2, TimeUnit.SECONDS)) {
					executorService.shutdownNow();
					// Wait a while for tasks to respond to being cancelled
					if (!executorService.awaitTermination(60, TimeUnit.SECONDS))
						System.err.println("Pool did not terminate");
				}
			} catch (InterruptedException ie) {
				// (Re-)Cancel if current thread also interrupted
				executorService.shutdownNow();
				// Preserve interrupt status
				Thread.currentThread().interrupt();
			}
			startedTasks = false;
		}
	}

	/**
	 * Clearing the reference matters: restartTrapReceivingTask only restarts a running receiver,
	 * so changing a setting after stopTasks does not start one.
	 */
	private void stopTrapReceivingTask() {
		if (trapReceivingService != null) {
			trapReceivingService.stop();
			trapReceivingService = null; // so we'll see null if we restart the
											// service on a port change
		}
	}

	/**
	 * Callers are the synchronized setters. When no receiver is running, nothing is started.
	 */
	private void restartTrapReceivingTask() {
		if (trapReceivingService != null) { // note this method assumes we're
											// already synchronized
			stopTrapReceivingTask();
			startTrapReceivingTask();
		}
	}

	@Override
	protected void destroyService() {
		stopService();
		try {
			getServer().unregisterMBean(jmxObjectName);
		} catch (Exception e) {
			logger.error(e);
		}
		super.destroyService();
	}

	/**
	 * Three registrations are made: the cluster monitor drives onConfigurationChanged, the rule
	 * service receives this service's broadcasts, and one incoming event source feeds
	 * handleNotification.
	 */
	protected void setupNotificationListenerSupport() {
		EngineClusterEventMonitor.getInstance().addListener(this);
		this.eventBroadCaster
				.addNotificationListener(SCCAgentContext.getRuleService(), null,
						null);
		// Events come either from the event monitor or, when one of the direct-event flags is on,
		// straight from the rule service. Teardown removes whichever registration was made.
		if (!isGetEventsFromRuleService()) {
			EventMonitor.getInstance().addNotificationListener(this, null, null);
		} else {
			SCCAgentContext.getRuleService().addNotificationListener(this,
					null, null);
		}
	}

	/**
	 * Each removal ignores ListenerNotFoundException, so teardown after a partial setup still runs
	 * every step. EventMonitor removal is attempted even when the rule service was the source.
	 */
	protected void teardownNotificationListenerSupport() {
		try {
			this.eventBroadCaster.removeNotificationListener(SCCAgentContext
					.getRuleService());
		} catch (ListenerNotFoundException e) {
		}
		try {
			EventMonitor.getInstance().removeNotificationListener(this);
		} catch (ListenerNotFoundException e) {
		}
		if (isGetEventsFromRuleService()) {
			SCCAgentContext.getRuleService().removeNotificationListener(this);
		}
	}

	/**
	 * serviceId is the only required value: a missing element throws CCFA011E. A blank string
	 * element throws CCFA013E, while a blank integer element falls back to its default. An
	 * unresolvable listener address is replaced and written back rather than rejected. An
	 * out-of-range port, heartbeat or warning time throws, and that fails startService.
	 */
	private void parseConfigXML(String xml) throws SCCException {
		Document configuration = null;
		try {
			configuration = XMLUtil.getDocument(xml);
		} catch (ComponentException ex) {
			throw new NodeServiceException(ex);
		}
		if (null == configuration) {
			throw new NodeServiceException(new EngineMessage("CCFA012E", xml));
		}

		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		// Passing null as the default makes getStringValue throw when the element is absent.
		serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		trapQueueSize = getIntValue(xpathHelper, xml,
				"/service/fileAgentTrapQueueSize", 5000);
		noProcSubmittedWarningTime = getIntValue(xpathHelper, xml,
				"/service/fileAgentNoProcSubmittedWarningTime", 300);
		validateNoProcSubmittedWarningTime(noProcSubmittedWarningTime);
		snmpListenerAddress = getStringValue(xpathHelper, xml,
				"/service/fileAgentSnmpListenerAddress", getMyAddress()
						.getHostAddress());
		try {
			validateFileAgentSnmpListenerAddress(snmpListenerAddress);
		} catch (Exception e) {
			String badSnmpListenerAddress = snmpListenerAddress;
			String goodSnmpListenerAddress = getMyAddress().getHostAddress();
			// setSnmpListenerAddress also sets snmpListenerAddress and updates
			// the config file
			setSnmpListenerAddress(goodSnmpListenerAddress);
			logger.warn("Since invalid SNMP Listener address was configured ("
					+ badSnmpListenerAddress
					+ ") it has been changed by the system to a valid value: "
					+ goodSnmpListenerAddress);
		}

		snmpListenerPort = getIntValue(xpathHelper, xml,
				"/service/fileAgentSnmpListenerPort", 1163);
		validateFileAgentSnmpListenerPort(snmpListenerPort);
		heartBeatInterval = getIntValue(xpathHelper, xml,
				"/service/fileAgentHeartBeatInterval", 60);
		validateFileAgentHeartBeatInterval(heartBeatInterval);
	}

	/**
	 * Zero is allowed as the off value. Anything else below 60, including negatives, is rejected:
	 * 0 passes, 30 and -5 fail, 60 passes.
	 */
	protected void validateNoProcSubmittedWarningTime(int value)
			throws SCCException {
		if (value < 60 && value != 0) {
			EngineMessage msg = new EngineMessage("CCFA037E",
					Integer.toString(value));
			throw new SCCException(msg);
		}
	}

	/**
	 * 15 is the smallest accepted heartbeat interval; 14 fails with CCFA036E.
	 */
	protected void validateFileAgentHeartBeatInterval(int value)
			throws SCCException {
		if (value < 15) {
			EngineMessage msg = new EngineMessage("CCFA036E",
					Integer.toString(value));
			throw new SCCException(msg);
		}
	}

	/**
	 * 0 and 65536 fail with CCFA034E; 1 and 65535 pass.
	 */
	private void validateFileAgentSnmpListenerPort(int port)
			throws SCCException {
		// validate port is in a valid range
		if (port < 1 || port > 65535) {
			EngineMessage msg = new EngineMessage("CCFA034E",
					Integer.toString(port));
			throw new SCCException(msg);
		}
	}

	/**
	 * Any host name or literal that InetAddress can resolve passes. Otherwise CCFA033E is logged
	 * and thrown.
	 */
	private void validateFileAgentSnmpListenerAddress(String s)
			throws SCCException {
		// validate address is resolvable to an IP
		try {
			InetAddress.getAllByName(s);
			return;
		} catch (UnknownHostException e) {
			EngineMessage msg = new EngineMessage("CCFA033E", s);
			logger.error(msg);
			throw new SCCException(msg);
		}
	}

	/**
	 * An absent element returns the default, or throws CCFA011E when the default is null. An
	 * element that is only whitespace throws CCFA013E even when a default exists. Otherwise the
	 * text is returned untrimmed.
	 */
	private String getStringValue(CachedXPathHelper xpathHelper, String xml,
			String key, String defaultValue) throws NodeServiceException {
		String string = xpathHelper.getStringVal(key);
		if (string == null) {
			if (defaultValue == null) {
				throw new NodeServiceException(new EngineMessage("CCFA011E",
						key, xml));
			} else {
				return defaultValue;
			}
		} else {
			if (0 == string.trim().length()) {
				throw new NodeServiceException(new EngineMessage("CCFA013E",
						key, xml));
			}
			return string;
		}
	}

	/**
	 * An absent or blank element yields the default. The untrimmed text is what gets parsed, so a
	 * value padded with spaces, or a non-numeric one, fails with CCFA013E.
	 */
	private int getIntValue(CachedXPathHelper xpathHelper, String xml,
			String key, int defaultValue) throws NodeServiceException {
		int value = defaultValue;
		String s = xpathHelper.getStringVal(key);
		if (s != null && 0 != s.trim().length()) {
			try {
				value = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new NodeServiceException(new EngineMessage("CCFA013E",
						key, xml));
			}
		}
		return value;
	}

	/**
	 * The configuration is read from the files table by full path, not from disk. A lookup error
	 * maps to CCTR019E, and a null or blank result to CCTR005E.
	 */
	private String getConfigFile() throws SCCException {
		String fileName = getConfigFileName();
		String serviceXML = null;
		try {
			serviceXML = FilesTableAdapter.getInstance().findContentByFullPath(
					fileName);
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		if (null == serviceXML || serviceXML.trim().length() == 0) {
			throw new SCCException(new EngineMessage("CCTR005E"));
		}
		return serviceXML;
	}

	private static String getConfigFileName() {
		return ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services"
				+ ConfigMgr.FILE_SEP + "system" + ConfigMgr.FILE_SEP
				+ "FileAgentService.xml";
	}

	/**
	 * Identical XML means no write, audit or broadcast. Otherwise the write comes first, and the
	 * audit entry records the old and new XML only if the write succeeded. The change is then
	 * logged and broadcast as a status notification.
	 */
	private void updateConfigFile(Message msg, String prevXML, String currXML)
			throws SCCException {
		if (prevXML.equals(currXML)) {
			return;
		}
		String fileName = getConfigFileName();
		try {
			FilesTableAdapter.getInstance().update(fileName, currXML);
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		SCCAgentContext.getAuditLogService().log(getLoginID(),
				ObjectTypes.SYSTEM, this.getName(), OperationTypes.UPDATE,
				msg.getKey(), msg.getMessage(), prevXML, currXML);
		logger.info(msg);
		broadcastCCStatusNotification(msg);
	}

	/**
	 * Falls back to "Unknown" when there is no context checker, when it returns null, or when it
	 * throws.
	 */
	protected String getLoginID() {
		String userID = "Unknown";
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (null == userID) {
					userID = "Unknown";
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	public int getMaxTrapQueueSize() {
		return maxTrapQueueSize;
	}

	public int getTrapQueueSize() {
		return trapQueueSize;
	}

	/**
	 * The local host address is looked up once and cached. Failure is reported as CCFA016E.
	 */
	protected InetAddress getMyAddress() throws NodeServiceException {
		if (myAddress == null) {
			try {
				myAddress = InetAddress.getLocalHost();
			} catch (UnknownHostException e) {
				throw new NodeServiceException(new EngineMessage("CCFA016E",
						e.getMessage()), e);
			}
		}
		return myAddress;
	}

	/**
	 * Visibility group processing applies to every notification. Metadata is added only when the
	 * notification's node ID has a tracker. Server metadata is fetched from the node service once
	 * per tracker, until handleUpdatedNodeService clears the flag. It is then copied into
	 * attributes serverMetaData1 through serverMetaData10.
	 */
	protected void doEventPreProcessing(SCCNotification notification) {
		ServiceUtil.doVisibilityGroupProcessing(notification);
		notification.setVisibilityGroupCriteriaApplied();

		FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(notification
				.getNodeID());
		if (fileAgentTracker != null) {
			if (fileAgentTracker.isMetaDataProcessingEnabled()) {
				ServiceUtil.doMetadataProcessing(notification);
			}

			// load the server metadata once per tracker
			if (!fileAgentTracker.isUserDataInitialized()) {
				setServerMetaData(fileAgentTracker);
				fileAgentTracker.setUserDataInitialized(true);
			}

			// Slots run from 1 to 10 inclusive, matching the numbering setServerMetaData stores.
			for (int i = 1; i <= 10; i++) {
				String metadata = getServerMetaData(fileAgentTracker, i);
				notification.setAttribute("serverMetaData" + i, metadata);
			}
			notification.setMetadataApplied();
		}
	}

	protected static void debug(String message) {
		if (logger.isDebug()) {
			logger.debug(message);
		}
	}

	protected void debugServerTracker(String message) {
		if (logger.isDebug()) {
			logger.debug(message + " ServerTracker: " + getServerTracker());
		}
	}

	@Override
	public void handleNotification(Notification event, Object arg1) {
		if (event instanceof SCCNotification) {
			SCCNotification notif = (SCCNotification) event;
			if (notif.isFromDB()) {
				return;
			}
			String messageID = notif.getMessageId();
			if ("CNCD031E".equals(messageID)) {
				debug("handleNotification handling new server created message");
				String nodeID = getNodeID(notif.getObjectId());
				handleNewNodeService(nodeID);
			} else if ("CCNS041I".equals(messageID)) {
				// StartMessage
				debug("handleNotification handling node service started message");
				String nodeID = notif.getNodeID();
				handleUpdatedNodeService(nodeID);
			} else if ("CNCD032E".equals(messageID)) {
				debug("handleNotification handling node service updated message");
				String nodeID = getNodeID(notif.getObjectId());
				handleUpdatedNodeService(nodeID);
			} else if ("CNCD033E".equals(messageID)) {
				debug("handleNotification handling node service deleted message");
				handleDeletedNodeService(getNodeID(notif.getObjectId()));
			} else if ("CCFA001I".equals(messageID)) {
				// CCFA001I and CCFA002I are the IDs getNotification uses for added and removed
				// agents. Seeing them marks the list as changed for persistFileAgentNodesList.
				setFileAgentListUpdated();
			} else if ("CCFA002I".equals(messageID)) {
				setFileAgentListUpdated();
			} else if ("CCNS022I".equals(messageID)
					|| "CCNS025I".equals(messageID)) {
				cdServers.setServerPaused(notif.getNodeID(), true);
				if (logger.isDebug()) {
					logger.debug("Noticed server monitoring was paused.  ServerID: "
							+ notif.getNodeID());
				}
			} else if ("CCNS023I".equals(messageID)
					|| "CCNS024I".equals(messageID)) {
				cdServers.setServerPaused(notif.getNodeID(), false);
				if (logger.isDebug()) {
					logger.debug("Noticed server monitoring was resumed.  ServerID: "
							+ notif.getNodeID());
				}
			}
		}
	}

	/**
	 * Normally this adds a tracker when the node service reports it can have file agents. If a
	 * tracker already exists, its agent nodes are dropped without removal notifications.
	 */
	private synchronized void handleNewNodeService(String nodeID) {
		FileAgentTracker fileAgentTracker = cdServers
				.getFileAgentTracker(nodeID);
		if (fileAgentTracker == null) {
			addFileAgentTrackerIfAppropriate(nodeID);
		} else {
			// this situation shouldn't happen, but if it did, we just
			// cleanup old tracker data
			fileAgentTracker.removeFileAgentNodes();
			logger.error("We got a new node created event for a node that had a FileAgentTracker already!!!!!  NodeID: "
					+ nodeID);
		}
		debugServerTracker("After handleNewNodeService(" + nodeID + ")");
	}

	/**
	 * If for some reason we missed the "node created" event and the node was
	 * running, we won't have a FileAgentTracker for it. So in the event of an
	 * update event that is caused by a node update or startup, we're actually
	 * doing the same thing we'd do if it was a node created event.
	 * 
	 * @param nodeID
	 */
	private synchronized void handleUpdatedNodeService(String nodeID) {
		debug("handleUpdatedNodeService for " + nodeID);
		FileAgentTracker fileAgentTracker = cdServers
				.getFileAgentTracker(nodeID);
		if (fileAgentTracker != null) {
			debug("Had a FileAgentTracker for this node already...");
			// Each setting is read again from the node service, so changes made on the node take
			// effect.
			ObjectName nodeService = fileAgentTracker.getServerObjectName();
			boolean isMonitorAssociatedFileAgents = isMonitorAssociatedFileAgents(nodeService);
			if (!isMonitorAssociatedFileAgents) {
				debug("Ascertained this server is set to not monitor file agents so removing any we knew of");
				// Removal notifications are sent before the nodes are cleared, while the tracker
				// still lists them.
				broadcastFileAgentRemovedNotifications(nodeID, fileAgentTracker);
				fileAgentTracker.removeFileAgentNodes();
				fileAgentTracker.setMonitorAssociatedFileAgents(false);
			} else {
				debug("Ascertained this server is set to monitor file agents");
				// Clearing the flag makes the next preprocessed notification for this node reload
				// server metadata.
				fileAgentTracker.setUserDataInitialized(false);
				fileAgentTracker.setMonitorAssociatedFileAgents(true);
			}
			boolean metaDataProcessingEnabled = isMetadataProcessingEnabled(nodeService);
			fileAgentTracker
					.setMetaDataProcessingEnabled(metaDataProcessingEnabled);

			constructID(fileAgentTracker.getServerObjectName());
			// The ID is rebuilt from the node's current host and port, so a tracker whose
			// connection changed is matched by later duplicate checks.
			fileAgentTracker.setId(constructID(nodeService));
			debug("FileAgentTracker updated to " + fileAgentTracker);
		} else // no FileAgentTracker for the node whose update we got
		{
			debug("Did not have a FileAgentTracker for this node already...");
			// The object name and canHaveFileAgents are fetched again only to choose the debug
			// message.
			addFileAgentTrackerIfAppropriate(nodeID);
			ObjectName nodeService = getNodeServiceObjectName(nodeID); // canHaveFileAgents
																		// method
																		// below
																		// expects
																		// an
																		// ObjectName
			boolean canHaveFileAgents = isCanHaveFileAgents(nodeService);
			if (canHaveFileAgents) {
				debug("We got an update event for a node for which no FileAgentTracker existed, so we added one.  NodeID: "
						+ nodeID);
			} else {
				debug("Ascertained this server is set to NOT monitor file agents");
			}
		}
		debugServerTracker("After handleUpdatedNodeService(" + nodeID + ")");
	}

	/**
	 * Every agent of the removed tracker is announced with CCFA002I. Nothing is sent when no
	 * tracker existed.
	 */
	private synchronized void handleDeletedNodeService(String nodeID) {
		FileAgentTracker fileAgentTracker = cdServers
				.removeFileAgentTracker(nodeID);
		if (logger.isDebug()) {
			logger.debug("Removed File Agent Tracker: " + fileAgentTracker);
		}
		if (fileAgentTracker != null) {
			broadcastFileAgentRemovedNotifications(nodeID, fileAgentTracker);
		}
		debugServerTracker("After handleDeletedNodeService(" + nodeID + ")");
	}

	private void broadcastFileAgentRemovedNotifications(String nodeID,
			FileAgentTracker fileAgentTracker) {
		Collection<FileAgentNode> fileAgentNodes = fileAgentTracker
				.getFileAgentNodes();
		for (FileAgentNode fileAgentNode : fileAgentNodes) {
			broadcastFileAgentRemovedNotification(nodeID, fileAgentNode);
		}

	}

	private void broadcastFileAgentRemovedNotification(String nodeID,
			FileAgentNode fileAgentNode) {
		FileAgentNodeNotification notif = getNotification(nodeID,
				fileAgentNode.getName(), "CCFA002I");
		broadcastNotification(notif);
	}

	/**
	 * Builds the notification shared by the add, UP, DOWN, remove and no-submit events. The short
	 * text is rendered from the message ID with the agent name and node ID as arguments, and
	 * callers such as the CCFA006I path replace it. The agent name fills both the file agent ID
	 * and the component ID.
	 */
	private FileAgentNodeNotification getNotification(String nodeID,
			String fileAgentName, String messageID) {
		FileAgentNodeNotification notif = new FileAgentNodeNotification(this);
		notif.setEventType("5");
		notif.setMsgId(messageID);
		notif.setShortText(new EngineMessage(messageID, fileAgentName, nodeID)
				.getMessage());
		notif.setNodeId(nodeID);
		notif.setNodeType(NodeTypesCatalog.CD_STR);
		// Status not used so not setting it
		notif.setFileAgentID(fileAgentName);
		notif.setComponentId(fileAgentName);
		return notif;
	}

	/**
	 * The FILE_AGENT component type code, a slash, then the agent name.
	 */
	public static String getFullyQualifiedFileAgentName(String fileAgentName) {
		return ServerComponent.Type.FILE_AGENT.getCode() + "/" + fileAgentName;
	}

	// Waits until all node services are started, then restores the persisted
	// file agent trackers and starts receiving traps.
	protected void processServers() {
		debug("processServers() going to wait for all node services to be started");
		// Polls every five seconds. Interrupts are swallowed, so the wait continues until every
		// node service has started.
		while (!SCCAgent.getInstance().isAllNodeServicesStarted()) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
			}
		}
		debug("processServers() finished waiting for all node services to be started");
		try {
			// Reading removes the persisted file, so a failure here leaves only the component list
			// as a source next time. The receiver starts even if restoring fails.
			String xml = getPersistedFileAgentNodes();
			initializeTrackers(xml);
		} catch (Exception e) {
			EngineMessage msg = new EngineMessage("CCFA038E", e.getMessage());
			logger.warn(msg);
		}
		startTrapReceivingTask();
	}

	/**
	 * Returns true for a known node with no event processor assigned or with this one assigned,
	 * and false for an unknown node.
	 */
	private boolean isManagedByThisEP(String nodeName) {
		ServerInfo info = null;
		ServerInfo ep = null;
		info = ServerUtil.getInfo(nodeName);
		if (info != null) {
			ep = info.getEventProcessor();
			if (ep == null || ep.isMe()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Creates file agent trackers and file agent nodes from the persisted
	 * data.
	 * 
	 * @param xml
	 *            xml containing information about servers that have
	 *            corresponding file agents
	 * @throws Exception
	 */
	private synchronized void initializeTrackers(String xml) throws Exception {
		// Each node element holds comma-separated text: the server ID first, then the agent names.
		// For example, "cd1,fa1,fa2" restores tracker cd1 with agents fa1 and fa2. Each agent gets
		// its cached history and a CCFA001I broadcast. An entry with no agents, or an empty
		// element (which splits to a single empty string), is skipped.
		if (xml == null || xml.length() == 0) {
			logger.debug("Initializing File Agent service - no previous data on file agents persisted");
		} else {
			Document doc = XMLUtil.getDocument(xml);
			CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
			NodeList nodes = xpathHelper.getNodeList("nodes/node", doc);
			logger.info("Initializing File Agent service - data persisted for this many servers: "
					+ nodes.getLength());
			for (int serverIndex = 0; serverIndex < nodes.getLength(); serverIndex++) {
				String data = "";
				Node node = nodes.item(serverIndex);
				Node child = node.getFirstChild();
				if (child != null) {
					data = child.getNodeValue();
				}
				logger.info("Server Data to process: " + data);
				String[] serverData = data.split(",");
				logger.info("Items in Server data: " + serverData.length);
				if (serverData.length > 1) {
					// serverData[0] = serverID
					String serverID = serverData[0];
					logger.info("More than just a serverID found so going to look for associated file agent tracker");
					FileAgentTracker fileAgentTracker = cdServers
							.getFileAgentTracker(serverID);
					logger.info("File agent tracker found: " + fileAgentTracker);
					// A missing tracker is created only when the node service has an object name.
					// The ObjectName overload returns null for a duplicate connection ID, in which
					// case the agents are not restored.
					if (fileAgentTracker == null) {
						ObjectName nodeService = getNodeServiceObjectName(serverID);
						if (nodeService != null) {
							fileAgentTracker = addFileAgentTracker(serverID,
									nodeService);
						} else {
							logger.info("No node service found for " + serverID
									+ " so not adding a File agent tracker for it.");
						}
					}
					if (fileAgentTracker != null) {
						logger.info("Going to add file agent nodes, if any, to this file agent tracker");
						// Starts at 1 because index 0 is the server ID.
						for (int fileAgentIndex = 1; fileAgentIndex < serverData.length; fileAgentIndex++) {
							String fileAgentName = serverData[fileAgentIndex];
							FileAgentNode fileAgentNode = fileAgentTracker
									.addNewFileAgentNodeToCache(fileAgentName);
							logger.info("Added: " + fileAgentNode);
							initializeFileAgentNodeActivityCache(
									fileAgentTracker, fileAgentName,
									fileAgentNode);
							// Broadcast creation notification
							FileAgentNodeNotification notif = getNotification(
									fileAgentTracker.getNodeID(),
									fileAgentNode.getName(), "CCFA001I");
							broadcastNotification(notif);
						}
					} else {
						logger.info("No fileAgentTracker exists for server so not going to add the file agent nodes we knew about for it: "
								+ serverID);
					}
				}
			}
			debugServerTracker("After initializeTrackers used persisted FileAgent info");
		}
	}

	/**
	 * Reads and deletes the persisted file agent nodes file, or builds the
	 * list from the known file agent components if there is no such file.
	 * 
	 * @throws IOException
	 */
	private String getPersistedFileAgentNodes() throws IOException {
		StringBuffer xml = null;
		File dataFile = new File(getPersistedFileAgentsFileName());
		// The file is deleted after reading, so it is used at most once. Until
		// persistFileAgentNodesList writes it again, startup rebuilds the list from the known file
		// agent components.
		if (dataFile.exists()) {
			xml = FileUtil.readFile(dataFile);
			FileUtil.deleteFile(dataFile);
		} else {
			xml = new StringBuffer(getFileAgentNodeConfXML());
		}
		// Null, empty or whitespace-only content comes back as "", which initializeTrackers treats
		// as nothing persisted.
		return (null == xml || xml.toString().trim().length() == 0) ? "" : xml
				.toString();
	}
	
	 /**
     * Builds the nodes xml from the known file agent components
     */
    public static String getFileAgentNodeConfXML()
    {
    	//gets Agents lists
    	Map<String, List<String>> xmlData = new HashMap<String, List<String>>();
		// Groups the FILE_AGENT components by server name and writes them in the same
		// "server,agent,..." format that initializeTrackers parses. For example, agents fa1 and
		// fa2 on server cd1 give <nodes><node>cd1,fa1,fa2</node></nodes>. Because the map is a
		// HashMap, node order is unspecified.
		List<com.ibm.cc.model.ServerComponent> fileAgents = 
			ServerComponentManager.getInstance().getComponents(ServerComponent.Type.FILE_AGENT);
		for (com.ibm.cc.model.ServerComponent fileAgent : fileAgents) {
			String serverName = fileAgent.getServer().getName(); 
	      	List<String> agents = xmlData.get(serverName);
	      	if (agents==null) {
	      		agents = new ArrayList<String>();
	      		xmlData.put(serverName,agents);
	      	}
	      	agents.add(fileAgent.getName());
		}
       
    	//write as xml
        StringBuilder xml = new StringBuilder();
        xml.append("<nodes>");
        for(String serverName : xmlData.keySet()) {
        	xml.append("<node>");
        	List<String> agents = xmlData.get(serverName);
        	xml.append(serverName);
    		for( String agent :  agents ){
    			xml.append(",").append(agent);
    		}
        	xml.append("</node>");
         }
        xml.append("</nodes>");
		return xml.toString();
    }

	/**
	 * Persists the list of file agent nodes if it was updated recently.
	 */
	protected void persistFileAgentNodesList() {
		Date lastUpdate = getFileAgentListUpdated();
		// Writes only when the list changed within the last monitor interval. With the default of
		// 20 seconds, a change 25 seconds ago is skipped and one 10 seconds ago is written.
		if (lastUpdate.getTime() < System.currentTimeMillis() - getMonitorRate()
				* 1000) {
			return;
		}
		logger.debug("There's been a recent update to our list of file agent nodes so we're persisting it.  Last update: "
				+ lastUpdate);
		String xml = "<nodes></nodes>";
		Collection<FileAgentTracker> fileAgentTrackers = this
				.getServerTracker().getFileAgentTrackers();
		for (FileAgentTracker fileAgentTracker : fileAgentTrackers) {
			StringBuilder node = new StringBuilder(
					fileAgentTracker.getNodeID());
			Collection<FileAgentNode> fileAgentNodes = fileAgentTracker
					.getFileAgentNodes();
			for (FileAgentNode fileAgentNode : fileAgentNodes) {
				node.append(",").append(fileAgentNode.getName());
			}
			// A tracker with no agents still produces an element holding just its node ID, which
			// initializeTrackers later skips.
			xml = XMLUtil.addElement(xml, "node", node.toString());
		}
		String fileName = getPersistedFileAgentsFileName();
		File configFile = new File(fileName);
		try {
			// A write failure is logged as CCFA039E and not rethrown.
			FileUtil.writeToFile(configFile, xml);
		} catch (IOException e) {
			EngineMessage msg = new EngineMessage("CCFA039E", e.getMessage());
			logger.error(msg);
		}
	}

	private static String getPersistedFileAgentsFileName() {
		return ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services"
				+ ConfigMgr.FILE_SEP + "nodes" + ConfigMgr.FILE_SEP
				+ FILE_AGENT_NODES_FILENAME;
	}

	/**
	 * nodeID is actually the name (although some method calls it nodeID it was
	 * mislabeled and should be node service name).
	 * 
	 * @param nodeID
	 */
	protected void addFileAgentTrackerIfAppropriate(String nodeID) {
		// The check goes through invokeBooleanNodeServiceMethod, which yields false on any
		// invocation failure, so a node service that cannot be reached gets no tracker.
		ObjectName nodeService = getNodeServiceObjectName(nodeID); // canHaveFileAgents
																	// method
																	// below
																	// expects
																	// an
																	// ObjectName
		boolean canHaveFileAgents = isCanHaveFileAgents(nodeService);
		if (canHaveFileAgents) {
			addFileAgentTracker(nodeID, nodeService);
		} else {
			debug("addFileAgentTrackerIfAppropriate Not adding FileAgent tracker for "
					+ nodeID + " because canHaveFileAgents was false");
		}
	}

	/**
	 * Builds a tracker from values already read from the server table, without asking the node
	 * service. Monitoring is set to true because startTasks has already skipped servers that opt
	 * out. Unlike the ObjectName overload, it does not check for another tracker with the same
	 * connection ID.
	 */
	protected void addFileAgentTracker(String nodeID, String hostName,
			String apiPort, boolean paused, boolean metadataProcessed,
			int activityCacheSize) {
		ObjectName nodeService = getNodeServiceObjectName(nodeID);
		String fileAgentID = constructID(hostName, apiPort);
		FileAgentTracker fileAgentTracker = new FileAgentTracker(nodeService,
				nodeID, fileAgentID, activityCacheSize);
		fileAgentTracker.setMonitorAssociatedFileAgents(true);
		fileAgentTracker.setServerPaused(paused);
		fileAgentTracker.setMetaDataProcessingEnabled(metadataProcessed);
		cdServers.addFileAgentTracker(nodeID, fileAgentTracker);
	}

	/**
	 * nodeID is actually the name (although some method calls it nodeID it was
	 * mislabeled and should be node service name).
	 * 
	 * @param nodeID
	 */
	protected FileAgentTracker addFileAgentTracker(String nodeID,
			ObjectName nodeService) {
		// Refuses a second tracker whose host and port resolve to the same ID as an existing one,
		// and returns null in that case. Existing IDs are rebuilt from each tracker's node
		// service, so the comparison uses current connection details.
		String fileAgentID = constructID(nodeService);
		Collection<FileAgentTracker> fats = cdServers.getFileAgentTrackers();
		for (FileAgentTracker fat : fats) {
			String existingID = constructID(fat.getServerObjectName());
			if (fileAgentID.equals(existingID)) { // skip servers with the same
													// connection information
				logger.warn("addFileAgentTracker Not adding FileAgent tracker for "
						+ nodeID
						+ " because there's already a tracker for a CD server with the same connection information: "
						+ fat);
				return null;
			}
		}
		return addFileAgentTracker(nodeID, nodeService, fileAgentID);
	}

	/**
	 * nodeID is actually the name (although some method calls it nodeID it was
	 * mislabeled and should be node service name).
	 * 
	 * @param nodeID
	 */
	protected FileAgentTracker addFileAgentTracker(String nodeID,
			ObjectName nodeService, String fileAgentID) {
		logger.debug("Adding FileAgent tracker for server " + nodeID
				+ ", fileagentID=" + fileAgentID);
		// The cache size, monitoring flag, paused state and metadata flag all come from the node
		// service. Each has its own fallback if the call fails.
		int activityCacheSize = getActivityCacheSize(nodeService);
		FileAgentTracker fileAgentTracker = new FileAgentTracker(nodeService,
				nodeID, fileAgentID, activityCacheSize);
		fileAgentTracker
				.setMonitorAssociatedFileAgents(isMonitorAssociatedFileAgents(nodeService));
		fileAgentTracker.setServerPaused(isServerPaused(nodeService));
		boolean metaDataProcessingEnabled = isMetadataProcessingEnabled(nodeService);
		fileAgentTracker.setMetaDataProcessingEnabled(metaDataProcessingEnabled);
		cdServers.addFileAgentTracker(nodeID, fileAgentTracker);
		if (logger.isDebug()) {
			logger.debug("Added File Agent Tracker: " + fileAgentTracker);
		}
		return fileAgentTracker;
	}

	/**
	 * The cast result comes from the node service's getMaxFileAgentActivityToCache. On any
	 * failure, including a null object name, it falls back to the agent's setting, or 100 without
	 * an agent context.
	 */
	protected int getActivityCacheSize(ObjectName nodeService) {
		int activityCacheSize;
		try {
			activityCacheSize = (Integer) SCCAgentContext.getMBeanServer()
					.invoke(nodeService, "getMaxFileAgentActivityToCache",
							null, null);
		} catch (Exception e) {
			activityCacheSize = SCCAgentContext.getSCCAgent() == null ? 100
					: SCCAgentContext.getSCCAgent()
							.getMaxFileAgentActivityToCache();
			logger.error("Error invoking getMaxFileAgentActivityToCache() on "
					+ (nodeService != null ? nodeService.toString() : "Unknown")
					+ "  Error: " + e.getMessage());
		}
		return activityCacheSize;
	}

	protected void setServerMetaData(FileAgentTracker fileAgentTracker) {
		ObjectName nodeService = fileAgentTracker.getServerObjectName();
		try {
			// Slot i receives element i-1 of the returned array. If the array has fewer than ten
			// entries, the resulting exception is caught and logged, and the slots already set
			// keep their values.
			String[] serverDataArray = (String[]) SCCAgentContext
					.getMBeanServer().invoke(nodeService,
							"getServerMetaDataArray", null, null);
			for (int i = 1; i <= 10; i++) {
				fileAgentTracker.setServerMetaData(i, serverDataArray[i - 1]);
			}
		} catch (Exception e) {
			logger.error("Error invoking getServerMetaData() on "
					+ (nodeService != null ? nodeService.toString() : "Unknown")
					+ "  Error: " + e.getMessage());
		}
	}

	protected String getServerMetaData(FileAgentTracker fileAgentTracker, int i) {
		return fileAgentTracker.getServerMetaData(i);
	}

	/**
	 * Convert the string form of a node service ObjectName to the node ID.
	 * 
	 * @param objectNameString
	 * @return the node ID, or "????" if it could not be determined
	 */
	protected String getNodeID(String objectNameString) {
		// For an object name whose Name key is cd1, the result is "cd1". A malformed string leaves
		// "????", while a well-formed name without a Name key yields null.
		String nodeID = "????";
		try {
			ObjectName objectName = new ObjectName(objectNameString);
			nodeID = objectName.getKeyProperty("Name");
		} catch (Exception e) {
			String error = "Problem converting objectNameString into objectName and/or retrieving nodeID.  objectNameString: "
					+ objectNameString + "  Error: " + e.getMessage();
			debug("getNodeID failed. " + error);
			logger.error(error);
		}
		return nodeID;
	}

	protected String getHostName(ObjectName nodeService)
			throws InstanceNotFoundException, MBeanException,
			ReflectionException {
		return (String) SCCAgentContext.getMBeanServer().invoke(nodeService,
				"getHostName", null, null);
	}

	protected String getApiPort(ObjectName nodeService)
			throws InstanceNotFoundException, MBeanException,
			ReflectionException {
		return (String) SCCAgentContext.getMBeanServer().invoke(nodeService,
				"getApiPort", null, null);
	}

	protected NodeStatus getNodeStatus(ObjectName nodeService)
			throws InstanceNotFoundException, MBeanException,
			ReflectionException {
		return (NodeStatus) SCCAgentContext.getMBeanServer().invoke(
				nodeService, "getNodeStatus", null, null);
	}

	/**
	 * Null when there is no agent context. The MBean calls that receive it then fail and take
	 * their fallbacks.
	 */
	private ObjectName getNodeServiceObjectName(String nodeID) {
		return SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext
				.getSCCAgent().getNodeServiceObjectName(nodeID);
	}

	private boolean isMetadataProcessingEnabled(ObjectName nodeService) {
		return invokeBooleanNodeServiceMethod(nodeService,
				"isMetadataProcessingEnabled"); //$NON-NLS-1$
	}

	private boolean isMonitorAssociatedFileAgents(ObjectName nodeService) {
		return invokeBooleanNodeServiceMethod(nodeService,
				"isMonitorAssociatedFileAgents"); //$NON-NLS-1$
	}

	/**
	 * Only PAUSED counts. Any failure to read the status counts as not paused.
	 */
	private boolean isServerPaused(ObjectName nodeService) {
		boolean value = false;
		try {
			NodeStatus nodeStatus = getNodeStatus(nodeService);
			value = (NodeStatus.PAUSED == nodeStatus);
		} catch (Exception e) {
			logger.error("Error invoking getNodeStatus() on "
					+ (nodeService != null ? nodeService.toString() : "Unknown")
					+ " to determine if server paused or not.  Error: "
					+ e.getMessage());
		}
		return value;
	}

	private boolean isCanHaveFileAgents(ObjectName nodeService) {
		return invokeBooleanNodeServiceMethod(nodeService,
				"isCanHaveFileAgents");
	}

	/**
	 * Any failure, including a null result that cannot be unboxed, yields false. The failure is
	 * logged as a warning, not thrown.
	 */
	protected boolean invokeBooleanNodeServiceMethod(ObjectName nodeService,
			String methodName) {
		boolean value = false;
		try {
			value = (Boolean) SCCAgentContext.getMBeanServer().invoke(
					nodeService, methodName, null, null);
		} catch (Exception e) {
			String msg = "Error invoking " + methodName + "() on "
					+ (nodeService != null ? nodeService.toString() : "Unknown")
					+ "  Error: " + e.getMessage();
			debug(msg);
			logger.warn(msg);
		}
		return value;
	}

	/**
	 * 
	 * @param hostName
	 *            host name of the node
	 * @param apiPort
	 *            API port of the node
	 * @return a "id" for this node
	 */
	protected String constructID(String hostName, String apiPort) {
		// The host is resolved to its IP and joined to the API port with a semicolon, so host
		// address A and port 1363 give "A;1363". Two host names for the same address therefore
		// give the same ID. An unresolvable host gives null.
		String id = null;
		try {
			InetAddress inetAddress = InetAddress.getByName(hostName);
			id = new StringBuilder(inetAddress.getHostAddress()).append(";")
					.append(apiPort).toString();
		} catch (UnknownHostException e) {
			logger.error("Error converting host name to it's IP address equivalent.  Host name: "
					+ hostName + "  Error: " + e.getMessage());
		}
		return id;
	}

	/**
	 * 
	 * @param serverObjectName
	 *            Node Service whose information we need to construct an "id"
	 *            from
	 * @return a "id" for this node
	 */
	protected String constructID(ObjectName serverObjectName) {
		// Null if either MBean call fails, as well as when the host cannot be resolved.
		String id = null;
		try {
			String hostName = getHostName(serverObjectName);
			String apiPort = getApiPort(serverObjectName);
			id = constructID(hostName, apiPort);
		} catch (Exception e) {
			logger.error("Unable to get host name and port from node service.  Object name: "
					+ (serverObjectName != null ? serverObjectName.toString()
							: "Unknown") + "  Error: " + e.getMessage());
		}
		return id;
	}

	private void processFileAgentNodes() {
		// Runs a compliance pass, then a component refresh, then sleeps for the monitor interval.
		// A Throwable from either pass is logged and skips that sleep, so the next pass follows at
		// once.
		while (!isStopTasksRequested()) {
			try {
				checkAllNodesForCompliance();
				updateFileAgentComponents();
				try {
					Thread.sleep(getMonitorRate() * 1000);
				} catch (InterruptedException e) {
				}
			} catch (Throwable e) {
				logger.warn(
						"Exception occurred (and caught so don't worry) in process file agents loop",
						e);
			}

		}
	}

	/**
	 * Synchronized with the event handlers, so trackers are not changed while their status is
	 * pushed. A tracker with no agent nodes sends nothing, so the status of its stored components
	 * is not refreshed.
	 */
	private synchronized void updateFileAgentComponents() {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times in FileAgentService.updateFileAgentComponents()", 1L);
		for (FileAgentTracker fileAgentTracker : cdServers
				.getFileAgentTrackers()) {
			List<com.ibm.cc.model.ServerComponent> components = new ArrayList<com.ibm.cc.model.ServerComponent>();
			for (FileAgentNode fileAgentNode : fileAgentTracker
					.getFileAgentNodes()) {
				com.ibm.cc.model.ServerComponent sc = fileAgentNode.toComponent();
				components.add(sc);
			}
			if (components.size() > 0)
				ServerComponentManager.getInstance().refreshComponentStatus(fileAgentTracker.getServer().getId(), 
						ServerComponent.Type.FILE_AGENT, components);
		}
		metrics.addValue("Milliseconds in FileAgentService.updateFileAgentComponents()", System.currentTimeMillis()
				- startt);
	}

	/**
	 * Visit all file agent nodes that are in our cache and send out messages as
	 * appropriate.
	 */
	private void checkAllNodesForCompliance() {
		long startt = System.currentTimeMillis();
		metrics.addValue(
				"Times in FileAgentService.checkAllNodesForCompliance()", 1L);
		// Both cutoffs are computed once per pass. With a 60 second heartbeat, an UP agent whose
		// last trap came 90 seconds ago is marked DOWN and CCFA004I is sent. Only UP agents make
		// that transition, so each outage is reported once until a heartbeat brings the agent back
		// UP.
		long okTimeSinceLastHeartBeat = System.currentTimeMillis()
				- getHeartBeatInterval() * 1000;
		long okTimeSinceLastSubmit = System.currentTimeMillis()
				- getNoProcSubmittedWarningTime() * 1000;
		for (FileAgentTracker fileAgentTracker : cdServers
				.getFileAgentTrackers()) {
			Collection<FileAgentNode> fileAgentNodes = fileAgentTracker
					.getFileAgentNodes();
			if (fileAgentNodes.size() > 0) {
				for (FileAgentNode fileAgentNode : fileAgentNodes) {
					Date lastTrapReceived = fileAgentNode
							.getLastTrapReceivedTime();
					if (NodeStatus.UP.equals(fileAgentNode.getNodeStatus())
							&& lastTrapReceived.getTime() < okTimeSinceLastHeartBeat) {
						fileAgentNode.setNodeStatus(NodeStatus.DOWN);
						FileAgentNodeNotification notif = getNotification(
								fileAgentTracker.getNodeID(),
								fileAgentNode.getName(), "CCFA004I");
						broadcastNotification(notif);
					}
					if (getNoProcSubmittedWarningTime() > 0) {
						Date lastSubmitWarning = fileAgentNode
								.getWorkingLastSubmitTime();
						// With a 300 second warning time, an agent last checked more than 300
						// seconds ago triggers one CCFA006I. The working time is then reset to
						// now, so the next warning cannot come sooner than 300 seconds later. If
						// the last submission was 12 minutes ago, the notification reports 12.
						if (lastSubmitWarning.getTime() < okTimeSinceLastSubmit) {
							fileAgentNode.setWorkingLastSubmitTime(new Date());
							Date lastSubmitTime = fileAgentNode
									.getLastSubmitTime() != null ? fileAgentNode
									.getLastSubmitTime() : fileAgentNode
									.getLastNodeUpTime(); // the node maybe was
															// started but never
															// submitted a
															// process
							long minutesSinceLastSubmit = (System
									.currentTimeMillis() - lastSubmitTime
									.getTime()) / 60000;
							FileAgentNodeNotification notif = getNotification(
									fileAgentTracker.getNodeID(),
									fileAgentNode.getName(), "CCFA006I");
							notif.setShortText(new EngineMessage("CCFA006I",
									fileAgentNode.getName(),
									fileAgentTracker.getNodeID(), Long
											.toString(minutesSinceLastSubmit))
									.getMessage());
							notif.setMinutesSinceLastSubmit(minutesSinceLastSubmit);
							broadcastNotification(notif);
						}
					}
				}
			}
		}
		metrics.addValue(
				"Milliseconds in FileAgentService.checkAllNodesForCompliance()",
				System.currentTimeMillis() - startt);
	}

	protected void processTraps() {
		// takes queued traps and processes them until stop is requested
		while (!isStopTasksRequested()) {
			try {
				// Blocks until a trap arrives. An interrupt from shutdownNow surfaces here, is
				// caught below, and lets the loop test the stop flag.
				SnmpPduRequest pdu = fileAgentTraps.take();
				processPDU(pdu);
			} catch (Throwable e) {
				logger.warn("Exception occurred in processTraps Loop.", e);
			}
		}
	}

	/**
	 * Processes a queued trap PDU.
	 * 
	 * @param pdu
	 * @throws NodeServiceException
	 */
	private void processPDU(SnmpPduRequest pdu) throws NodeServiceException {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.processPDU() invoked", 1L);

		if (logger.isDebug()) {
			logger.debug("Processing queued trap - "
					+ TrapUtil.getTrapText(pdu));
		}
		FileAgentTrap trap = new FileAgentTrapImpl(pdu, logger);
		// Only traps whose connect type starts with "FILEAGENT" are processed. Others are logged
		// with their full text.
		String connectType = trap.getConnectType(); // only process traps with
													// File Agent connect types
		if (!(connectType.startsWith("FILEAGENT"))) {
			logger.warn(
					"Received non File Agent trap on port we only expect traps from File Agents to be received on: "
							+ TrapUtil.getTrapText(pdu));
		} else {
			String serverID = trap.getServerID();

			// One server ID can match several trackers. The trap is applied to each tracker that
			// monitors its file agents and logged for the others.
			List<FileAgentTracker> fileAgentTrackers = cdServers
					.getFileAgentTrackerByServerID(serverID);
			if (fileAgentTrackers.size() == 0) {
				logger.warn("Received trap from a File Agent which submits Processes to a server we are not monitoring: "
						+ TrapUtil.getTrapText(pdu));
			} else {

				for (FileAgentTracker fileAgentTracker : fileAgentTrackers) {

					if (!(fileAgentTracker.isMonitorAssociatedFileAgents())) {
						logger.warn("Received trap from File Agent which submits Processes to a server for which we're not to monitor File Agents: "
								+ TrapUtil.getTrapText(pdu));
					} else {
						processFileAgentTrap(fileAgentTracker, trap);
					}
				}

			}
		}
		metrics.addValue("Milliseconds in FileAgentService.processPDU()",
				System.currentTimeMillis() - startt);
	}

	/**
	 * 
	 * @param fileAgentTracker
	 *            The file agent tracker for the server that this trap was
	 *            received from.
	 * @param trap
	 * @throws NodeServiceException
	 */
	private void processFileAgentTrap(FileAgentTracker fileAgentTracker,
			FileAgentTrap trap) throws NodeServiceException {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.processFileAgentTrap() invoked", 1L);
		FileAgentNodeNotification notification = null;
		String fileAgentName = trap.getFileAgentName();
		// A trap with record ID "STATUS" is a heartbeat and goes to handleHeartBeatForServer.
		// Every other record ID is dispatched through TrapHandlerFactory.
		if ("STATUS".equals(trap.getRecId())) {
			long a = System.currentTimeMillis();
			String fileAgentType = trap.getConnectType();
			Long tzdi = trap.getTzdi();
			notification = handleHeartBeatForServer(fileAgentTracker,
					fileAgentName, fileAgentType, tzdi);
			metrics.addValue(
					"Milliseconds in FileAgentService.processFileAgentTrap() dealing with heartbeat trap",
					System.currentTimeMillis() - a);
		} else // not a heartbeat trap
		{
			long a = System.currentTimeMillis();
			FileAgentNode fileAgentNode = fileAgentTracker
					.getFileAgentNode(fileAgentName);
			boolean submitTrap = "SUBMIT".equals(trap.getRecId());
			// The submit time is recorded before the pause check, so a submission while paused
			// still resets the no-submit warning.
			if (submitTrap && fileAgentNode != null) {
				fileAgentNode.setLastSubmitTime(trap.getDateTime());
			}
			// Pausing suppresses only events from "SUBMIT" traps. Other record IDs still produce
			// notifications.
			if (submitTrap && fileAgentTracker.isServerPaused()) {
				if (logger.isDebug()) {
					logger.debug("Not generating event for this trap because associated node service is paused.  Trap: "
							+ trap);
				}

			} else {
				TrapHandler trapHandler = TrapHandlerFactory
						.getTrapHandler(trap.getRecId());
				notification = trapHandler.handleTrap(this, trap,
						fileAgentTracker.getNodeID());
				// The handler's notification is cached as activity only for an agent the tracker
				// already knows.
				if (fileAgentNode != null) {
					fileAgentNode.addActivityToCache(notification);
				}
			}
			metrics.addValue(
					"Milliseconds in FileAgentService.processFileAgentTrap() dealing with NON heartbeat trap",
					System.currentTimeMillis() - a);
		}
		// Heartbeats that cause no state change return null, so nothing is broadcast for them.
		if (notification != null) {
			long a = System.currentTimeMillis();
			metrics.addValue(
					"Times FileAgentService.processFileAgentTrap() broadcast a notification", 1L);
			broadcastNotification(notification);
			metrics.addValue(
					"Milliseconds in FileAgentService.processFileAgentTrap() broadcasting events",
					System.currentTimeMillis() - a);
		}
		metrics.addValue("Milliseconds in FileAgentService.processFileAgentTrap()",
				System.currentTimeMillis() - startt);
	}

	/**
	 * Handles a heartbeat trap: updates the file agent node's status, time
	 * zone and type, or adds a new file agent node if it isn't known yet.
	 * 
	 * @param fileAgentTracker
	 * @param fileAgentName
	 * @param fileAgentType
	 * @param tzdi
	 * @return the notification to broadcast, or null if none
	 */
	private FileAgentNodeNotification handleHeartBeatForServer(
			FileAgentTracker fileAgentTracker, String fileAgentName,
			String fileAgentType, Long tzdi) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.handleHeartBeatForServer() invoked", 1L);
		FileAgentNodeNotification notif = null;
		FileAgentNode fileAgentNode = fileAgentTracker
				.getFileAgentNode(fileAgentName);
		// A known agent gets its trap time updated. If the server is running and the agent was not
		// UP, it moves to UP with the trap's time zone and type, and CCFA003I is sent. An agent
		// already UP produces no notification. If the server is not running, the agent is set to
		// NEVER_CONTACTED with no notification, and since that is not UP, compliance checks never
		// mark it DOWN.
		if (fileAgentNode != null) {
			fileAgentNode.updateLastTrapReceivedTime();
			if (isServerRunning(fileAgentTracker.getServer().getName())) {
				if (!(NodeStatus.UP.equals(fileAgentNode.getNodeStatus()))) // state
																			// transition
																			// to
																			// UP
				{
					fileAgentNode.setNodeStatus(NodeStatus.UP);
					fileAgentNode.setTzdi(tzdi);
					fileAgentNode.setNodeType(fileAgentType);
					notif = getNotification(fileAgentTracker.getNodeID(),
							fileAgentName, "CCFA003I");
				}
			} else {
				// server not running but got msg anyway
				fileAgentNode.setNodeStatus(NodeStatus.NEVER_CONTACTED);
			}
		} else {
			long a = System.currentTimeMillis();
			// An unknown agent is added on its first heartbeat. CCFA001I is returned even when the
			// agent is immediately set to NEVER_CONTACTED because its server is not running.
			fileAgentNode = fileAgentTracker.addNewFileAgentNode(fileAgentName,
					fileAgentType, tzdi, fileAgentTracker.getServer().getId());
			metrics.addValue("Milliseconds in FileAgentService.handleHeartBeatForServer invoking fileAgentTracker.addNewFileAgentNode()", System.currentTimeMillis()-a);
			if (!isServerRunning(fileAgentTracker.getServer().getName())) {
				// server not running but got msg anyway
				fileAgentNode.setNodeStatus(NodeStatus.NEVER_CONTACTED);
			}
			notif = getNotification(fileAgentTracker.getNodeID(),
					fileAgentNode.getName(), "CCFA001I");
		}
		metrics.addValue("Milliseconds in FileAgentService.handleHeartBeatForServer()",
				System.currentTimeMillis() - startt);
		return notif;
	}

	/**
	 * isServerRunning treats exactly these two statuses as running.
	 */
	static Set<NodeStatus> RUNNING_STATES = new HashSet<NodeStatus>();
	static {
		RUNNING_STATES.add(NodeStatus.READY);
		RUNNING_STATES.add(NodeStatus.UP);
	}
	/**
	 * Static, so counters and millisecond totals accumulate across every instance in the JVM.
	 * getMetrics reports them.
	 */
	public static Metrics metrics = new Metrics();

	/**
	 * Any failure to resolve the node service or read its status counts as not running.
	 */
	private boolean isServerRunning(String nodeName) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.isServerRunning() invoked", 1L);
		ObjectName nodeService = getNodeServiceObjectName(nodeName);
		try {
			NodeStatus status = getNodeStatus(nodeService);
			return RUNNING_STATES.contains(status);
		} catch (Exception e) {
			return false;
		} finally {
			metrics.addValue("Milliseconds in FileAgentService.isServerRunning()",
					System.currentTimeMillis() - startt);
		}
	}

	private void initializeFileAgentNodeActivityCache(
			FileAgentTracker fileAgentTracker, String fileAgentName,
			FileAgentNode fileAgentNode) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.initializeFileAgentNodeActivityCache() invoked", 1L);
		// At most the tracker's activity cache size is requested. For example, records returned as
		// c, b, a are added as a, b, c.
		List<String> notifications = getPreviousActivities(fileAgentName,
				fileAgentTracker.getNodeID(),
				fileAgentTracker.getActivityCacheSize());
		// notifications are returned in time desc and we need to add them to
		// the cache in time asc
		for (int index = notifications.size() - 1; index >= 0; index--) {
			fileAgentNode.addActivityToCache(notifications.get(index));
		}
		metrics.addValue(
				"Milliseconds in FileAgentService.initializeFileAgentNodeActivityCache()",
				System.currentTimeMillis() - startt);
	}

	protected List<String> getPreviousActivities(String fileAgentName,
			String nodeID, int maxActivities) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.getPreviousActivities() invoked", 1L);
		List<String> notifications = new ArrayList<String>();
		try {
			SCCNotificationLookupDAO sccNotificationLookupDAO = DaoFactory
					.getDefaultDaoFactory().getSCCNotificationLookupDAO();
			// The third argument is passed as null. Any failure is logged as CCFA031E and an empty
			// list is returned, so the agent starts with an empty activity cache.
			notifications = sccNotificationLookupDAO.retrieveFileAgentActivities(fileAgentName, nodeID, null, maxActivities);
		} catch (Exception sqle) {
			logger.error(new EngineMessage("CCFA031E", fileAgentName, nodeID),
					sqle);
		}
		metrics.addValue("Milliseconds in FileAgentService.getPreviousActivities()",
				System.currentTimeMillis() - startt);
		return notifications;
	}

	protected void queueNewTrap(SnmpPduRequest pdu) {
		try {
			// put blocks while the queue holds trapQueueSize traps, so the caller waits for
			// processTraps to make room. An interrupt during that wait drops the trap without a
			// log entry.
			fileAgentTraps.put(pdu);
			// lock that PDU queue so the value can't be changed when we compare
			// it
			synchronized (fileAgentTraps) {
				// The size is read inside a lock on the queue object, and only this method changes
				// the high-water mark.
				if (maxTrapQueueSize < fileAgentTraps.size()) {
					maxTrapQueueSize = fileAgentTraps.size();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	public void onConfigurationChanged(ClusterEvent e) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.onConfigurationChanged() invoked", 1L);
		if (Controller.getInstance().isActive()) {
			// On the active controller, an update to the controller entity starts the tasks if
			// they are not yet running, which covers gaining control after startService ran
			// without it. On a node that is not active, running tasks are stopped.
			if (e.getChangedEntityDefinition() == com.ibm.cc.model.Controller.DEFINITION) {
				// could be GAIN or LOSS of control
				if (e.isUpdate() && !startedTasks) {
					startTasks(); // start the tasks when the CEP actually
									// starts
				}
			} else if (e.getChangedEntityDefinition() == Server.DEFINITION
					&& e.isUpdate()) {
				Server server = (Server) e.getChangedEntity();
				if (server.isLegacy() && server.isLogicallyDeleted()) {
				}
			}
		} else {
			debug("Not running in the CEP");
			if (startedTasks) {
				debug("FileAgentService tasks are running, so stopping them.");
				// We're not in the CEP
				stopTasks();
				debug("FileAgentService tasks were stopped because we're not running in the EP that's the CEP any more.");
			} else {
				debug("FileAgentService tasks not running, so ignoring...");
			}
		}
		metrics.addValue("Milliseconds in FileAgentService.onConfigurationChanged()",
				System.currentTimeMillis() - startt);
	}

	public String getMetrics() {
		StringBuilder sb = new StringBuilder();
		sb.append("****** Metrics ******").append("\n");
		sb.append(metrics.getValues()).append("\n");
		sb.append(
				"Maximum count of traps queued for processing: "
						+ getMaxTrapQueueSize()).append("\n");
		// Reading the current size assumes startService has created the queue.
		sb.append(
				"Current count of traps queued for processing: "
						+ fileAgentTraps.size()).append("\n");
		return sb.toString();
	}
}
