/*
 * Monitors file agents that submit Processes to CD servers by receiving their SNMP traps, tracking
 * each agent's liveness and submit activity per server, and broadcasting notifications to the rule
 * service. startService reads settings from the service XML, registers for node service and
 * cluster events, and creates the bounded trap queue; the setters keep later changes in the stored
 * configuration file. Only on the controller does startTasks run: it fills cdServers from server
 * properties and known file agent components, starts the SNMP receiver that feeds fileAgentTraps
 * through queueNewTrap, and runs two pool threads. One thread drains the queue through processPDU;
 * the other periodically marks silent agents down, warns about missing submits and refreshes
 * component status. handleNotification keeps the trackers in step with node service changes, and
 * onConfigurationChanged starts or stops the tasks as the controller role moves between event
 * processors.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.CCThreadFactory;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeTypesCatalog;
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
import com.obbenor.scc.agent.services.node.TrapUtil;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;
import com.sun.management.snmp.SnmpPduRequest;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.w3c.dom.Document;

/**
 * Acts as the MBean for file agent monitoring, as a JMX listener for node service events and as a
 * cluster configuration listener; a single instance holds all tracker and queue state shared by
 * the receiver thread, the two pool threads and the event callbacks.
 */
public class FileAgentService extends AbstractServiceImpl implements FileAgentServiceMBean,
		NotificationListener, ConfigurationChangedListener {

	/**
	 * Every outgoing notification passes through this broadcaster;
	 * setupNotificationListenerSupport registers the rule service as its listener and
	 * teardownNotificationListenerSupport removes it.
	 */
	private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();
	protected static final Logger logger = Logger.Factory
			.getLogger("FileAgentService");

	/**
	 * Loop condition of processTraps and processFileAgentNodes; stopTasks sets it to true, while
	 * startService and startTasks clear it again before any loop is started.
	 */
	private boolean stopTasks = false;

	/**
	 * True between startTasks and stopTasks; onConfigurationChanged checks it so that tasks are
	 * neither started twice nor stopped when they are not running.
	 */
	private boolean startedTasks = false;

	/**
	 * Read from /service/serviceId; because no default is passed, a configuration without that
	 * element makes startService fail. Until it is parsed, getServiceId returns
	 * "FileAgentService".
	 */
	private String serviceId = null;
	// Capacity of the queue of traps waiting to be processed.
	private int trapQueueSize = 5000;
	/**
	 * High-water mark of fileAgentTraps, raised only in queueNewTrap; resetMetrics does not clear
	 * it, so it reports the peak since the service started.
	 */
	private int maxTrapQueueSize = 0;

	// Time in seconds without a Process submit before an event is broadcast
	// for a file agent; 0 disables the check.
	private int noProcSubmittedWarningTime = 300;

	// IP address or hostname on which we will listen for File Agent traps
	private String snmpListenerAddress = null;

	// Port on which we will listen for File Agent traps
	private int snmpListenerPort = 1163;

	// Time in seconds.  If we don't hear from a File Agent
	// within this amount of time a notification will get broadcast that the
	// File Agent is down/disconnected.
	private int heartBeatInterval = 60;

	/**
	 * Null whenever no receiver has been created or after stopTrapReceivingTask;
	 * restartTrapReceivingTask uses that to restart only a receiver that exists.
	 */
	protected SnmpTrapReceivingService trapReceivingService;

	/**
	 * Filled lazily by getMyAddress; its host address is the default SNMP listener address when
	 * the configuration names none.
	 */
	protected InetAddress myAddress = null;

	/**
	 * Created in startService with capacity trapQueueSize and fair ordering; the receiver puts
	 * traps in through queueNewTrap and processTraps takes them out one at a time.
	 */
	protected BlockingQueue<CCSnmpPduRequest> fileAgentTraps;

	// Keeps track of specific data about each CD server and its file agents
	protected ServerTracker cdServers = new ServerTracker(100, logger);

	// Time the file agent list was updated (either something was added or removed to/from it).
	protected Date fileAgentListUpdated = new Date();

	// Executor service which runs the trap processing and file agent node monitoring tasks
	private ExecutorService executorService = Executors.newFixedThreadPool(5,
			new CCThreadFactory("FileAgentExeSvc"));

	/**
	 * Number of seconds processFileAgentNodes sleeps between passes, looked up through
	 * getMonitorRate on every pass.
	 */
	public static final String FILEAGENT_MONITOR_RATE_PROPERTY = "FILEAGENT_MONITOR_RATE";

	public static final int FILE_AGENT_MONITOR_RATE_DEFAULT = 60;

	/**
	 * Last status text passed to setFileAgentStatus; it stays null until the trap receiver is
	 * first started.
	 */
	private String statusMessage;

	// If TRUE, node service events are received from the rule service
	// instead of the event monitor.
	public static final String BYPASS_EVENT_MONITOR_FOR_EVENTS_PROPERTY = "BYPASS_EVENT_MONITOR_FOR_EVENTS";

	public static final boolean BYPASS_EVENT_MONITOR_FOR_EVENTS_DEFAULT = false;

	/**
	 * Read once when the class loads; startService may force it and SLC_SERVICE_GET_EVENTS_DIRECT
	 * to false for every instance when several event processors exist.
	 */
	private static boolean BYPASS_EVENT_MONITOR_FOR_EVENTS = Util
			.getBooleanPropertyValue(BYPASS_EVENT_MONITOR_FOR_EVENTS_PROPERTY,
					BYPASS_EVENT_MONITOR_FOR_EVENTS_DEFAULT);

	// If TRUE, node service events are received from the rule service
	// rather than from the event monitor.
	private static boolean SLC_SERVICE_GET_EVENTS_DIRECT = Util.getBooleanPropertyValue("SLC_SERVICE_GET_EVENTS_DIRECT",
					false);

	public static final String MAX_TIME_TO_BEGIN_TRAP_PROCESSING_WITHOUT_WARNING_PROPERTY = "MAX_TIME_TO_BEGIN_TRAP_PROCESSING_WITHOUT_WARNING";

	public static final int MAX_TIME_TO_BEGIN_TRAP_PROCESSING_WITHOUT_WARNING_PROPERTY_DEFAULT = 30000;

	/**
	 * Delay in milliseconds between receiving a trap and starting to process it above which
	 * processFileAgentTrap logs a warning; the default 30000 is 30 seconds.
	 */
	protected static int MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING = Util.getIntPropertyValue(MAX_TIME_TO_BEGIN_TRAP_PROCESSING_WITHOUT_WARNING_PROPERTY, MAX_TIME_TO_BEGIN_TRAP_PROCESSING_WITHOUT_WARNING_PROPERTY_DEFAULT);

	/**
	 * Called on each monitoring pass, so with the default of 60 the monitor thread sleeps 60000 ms
	 * between passes.
	 */
	protected int getMonitorRate() {
		int monitorRate = Util.getIntPropertyValue(FILEAGENT_MONITOR_RATE_PROPERTY,
				FILE_AGENT_MONITOR_RATE_DEFAULT);
		return monitorRate;
	}

	@Override
	public int getServerTrackerCount() {
		// Counts trackers, meaning CD servers, not the file agent nodes held inside them.
		return cdServers.fileAgentTrackers.size();
	}

	@Override
	public Date getFileAgentListUpdated() {
		return this.fileAgentListUpdated;
	}

	public void setFileAgentListUpdated() {
		fileAgentListUpdated = new Date();
	}

	@Override
	public String getName() {
		return getServiceId();
	}

	@Override
	public String getServiceId() {
		return serviceId == null ? "FileAgentService" : serviceId;
	}

	@Override
	public ServerTracker getServerTracker() {
		return cdServers;
	}

	@Override
	public FileAgentTracker getFileAgentTracker(String nodeID) {
		return cdServers.getFileAgentTracker(nodeID);
	}

	@Override
	public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName) {
		// The tracker returns null when the node or the named agent is unknown; only a real
		// removal produces a CCFA002I notification.
		FileAgentNode fileAgentNode = cdServers.removeFileAgentNode(nodeID, fileAgentName, logger);
		if (fileAgentNode != null) {
			broadcastFileAgentRemovedNotification(nodeID, fileAgentNode);
		} else {
			logger.warn("Error occurred removing a File Agent node.  NodeID: " + nodeID + "  File Agent Name: " + fileAgentName + "  User: " + getLoginID());
		}
		return fileAgentNode;
	}

	@Override
	public synchronized void setNoProcSubmittedWarningTime(int value) throws SCCException {
		// Each setter follows the same order: skip an unchanged value, validate, rewrite the
		// element in the stored XML, store and audit it, and only then assign the field, so a
		// failed validation or store leaves the old value in effect.
		if (value != noProcSubmittedWarningTime) {
			validateNoProcSubmittedWarningTime(value);
			String serviceXML = getConfigFile();
			String updatedConfigXML = XMLUtil.changeElement(serviceXML,
					"fileAgentNoProcSubmittedWarningTime", Integer.toString(value));
			EngineMessage msg = new EngineMessage("CCFA008I", getLoginID(),
					Integer.toString(value));
			// Stores the new XML, writes an audit record with the old and new XML, and broadcasts
			// the CCFA008I message as a status event.
			updateConfigFile(msg, serviceXML, updatedConfigXML);
			noProcSubmittedWarningTime = value;
		}
	}

	@Override
	public int getNoProcSubmittedWarningTime() {
		return noProcSubmittedWarningTime;
	}

	@Override
	public synchronized void setSnmpListenerAddress(String addr) throws SCCException {
		String oldAddr = getSnmpListenerAddress();
		// The value is compared with the current field, not with the stored file, so setting the
		// address in use again does nothing and the receiver is not restarted.
		if (!oldAddr.equals(addr)) {
			validateFileAgentSnmpListenerAddress (addr);
			String serviceXML = getConfigFile();
			String updatedConfigXML = XMLUtil.changeElement(serviceXML,
					"fileAgentSnmpListenerAddress", addr);
			EngineMessage msg = new EngineMessage("CCFA021I", getLoginID(), addr);
			updateConfigFile(msg, serviceXML, updatedConfigXML);
			snmpListenerAddress = addr;
			// A running receiver is rebuilt so that it binds to the new address; when none runs,
			// the new value is used the next time startTasks runs.
			restartTrapReceivingTask();
		}
	}

	@Override
	public String getSnmpListenerAddress() {
		return snmpListenerAddress;
	}

	@Override
	public synchronized void setSnmpListenerPort(int port) throws SCCException {
		int oldPort = getSnmpListenerPort();
		// Same change, store and restart sequence as setSnmpListenerAddress, for the listener
		// port.
		if (oldPort != port) {
			validateFileAgentSnmpListenerPort(port);
			String agentConfigXML = getConfigFile();
			String updatedConfigXML = XMLUtil.changeElement(agentConfigXML,
					"fileAgentSnmpListenerPort", Integer.toString(port));
			EngineMessage msg = new EngineMessage("CCFA009I", getLoginID(),
					Integer.toString(port));
			updateConfigFile(msg, agentConfigXML, updatedConfigXML);
			snmpListenerPort = port;
			// The port change takes effect only after the receiver is rebuilt here.
			restartTrapReceivingTask();
		}
	}

	@Override
	public int getSnmpListenerPort() {
		return snmpListenerPort;
	}

	@Override
	public synchronized void setHeartBeatInterval(int interval) throws SCCException {
		// The new interval is used from the next compliance pass, which computes its heartbeat
		// cutoff from getHeartBeatInterval each time.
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

	@Override
	public int getHeartBeatInterval() {
		return heartBeatInterval;
	}

	@Override
	public String getFileAgentServiceStatusMessage() {
		// Appends the CCFA023I text with the trap queue high-water mark after a blank line, e.g. a
		// peak of 12 queued traps is reported with the current status text.
		EngineMessage msg = new EngineMessage("CCFA023I", Integer.toString(getMaxTrapQueueSize()));
		return statusMessage + Util.LINE_SEP + Util.LINE_SEP + msg.getMessage();
	}

	/**
	 * Broadcasts and logs only when the text differs from the previous one, so restarting the
	 * receiver on the same address and port does not repeat the status event.
	 */
	private void setFileAgentStatus(Message engineMessage) {
		// Broadcast a notification if the status message has changed
		String message = engineMessage.getMessage();
		if (!message.equals(statusMessage)) {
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
	 * Pre-processing adds visibility group and metadata attributes before sending, so every
	 * notification this service sends gets them; the two steps are timed separately in metrics.
	 */
	protected void broadcastNotification(SCCNotification notif) {
		long a = System.currentTimeMillis();
		doEventPreProcessing(notif);
		metrics.addValue("Milliseconds in FileAgentService.broadcastNotification() doing preEventProcessing", System.currentTimeMillis() - a);
		if (logger.isDebug()) {
			logger.debug("FileAgentService broadcasting: " + notif.toXml());
		}
		a = System.currentTimeMillis();
		eventBroadCaster.sendNotification(notif);
		metrics.addValue("Milliseconds in FileAgentService.broadcastNotification() broadcasting event", System.currentTimeMillis() - a);
		metrics.addValue("Times FileAgentService.broadcastNotification() broadcasting a notification", 1L);
	}

	/**
	 * Status notifications use event type "15" and carry the agent's own service ID as node ID, or
	 * "Unknown" when no agent context exists yet.
	 */
	protected void broadcastCCStatusNotification(Message message) {
		// Build and broadcast the notification
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("15");
		notif.setMsgId(message.getKey());
		notif.setShortText(message.getMessage());
		String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
		notif.setNodeId(nodeId);
		notif.setNodeType(NodeTypesCatalog.CC_STR);
		broadcastNotification(notif);
	}

	@Override
	protected void startService(String xml) throws Exception {
		// Getting events from the rule service is only supported with a single EP.
		// With more than one EP, an EP that isn't the controller refuses to start;
		// the controller falls back to the event monitor and warns the admin to
		// change SLC_SERVICE_GET_EVENTS_DIRECT and BYPASS_EVENT_MONITOR_FOR_EVENTS.
		if (isGetEventsFromRuleService() && !isSingleEP()) {
			if (!Controller.getInstance().isActive()) {
				throw new IllegalStateException("SLC_SERVICE_GET_EVENTS_DIRECT" + " nor " + FileAgentService.BYPASS_EVENT_MONITOR_FOR_EVENTS_PROPERTY + " may be TRUE when multiple EPs are installed.  Non CEPs cannot be started until these engine.properties values are FALSE.");
			} else {
				// Clearing the static flags here happens before setupNotificationListenerSupport
				// reads them, so the controller registers with the event monitor instead of the
				// rule service.
				SLC_SERVICE_GET_EVENTS_DIRECT = false;
				FileAgentService.BYPASS_EVENT_MONITOR_FOR_EVENTS = false;
				String warning = "More than one EP is configured currently, so the setting for " +
						"SLC_SERVICE_GET_EVENTS_DIRECT" + " and " +
						FileAgentService.BYPASS_EVENT_MONITOR_FOR_EVENTS_PROPERTY +
						" have been set to FALSE.  The engine.properties setting for " +
						"SLC_SERVICE_GET_EVENTS_DIRECT" + " and " +
						FileAgentService.BYPASS_EVENT_MONITOR_FOR_EVENTS_PROPERTY +
						" should be changed to FALSE as soon as possible.";
				logger.warn(warning);
				System.out.println(warning);
			}
		}

		// The base class starts first; any failure in the remaining setup destroys the service and
		// is rethrown wrapped in a CCFA015E error.
		super.startService(xml);
		try {
			parseConfigXML(xml);
			stopTasks = false;
			setupNotificationListenerSupport();
			SCCAgentContext.setFileAgentService(this);
			// Must follow parseConfigXML because the capacity comes from the configured
			// trapQueueSize; fairness makes blocked producers proceed in arrival order.
			fileAgentTraps = new ArrayBlockingQueue<CCSnmpPduRequest>(trapQueueSize,
					true);
			// Tasks run only on the controller; another event processor waits until
			// onConfigurationChanged reports that it has become the controller.
			if (Controller.getInstance().isActive()) {
				startTasks();
			} else	{
				debug ("startService not initiating startTasks because we're not running in the controller.");
			}
		} catch (Throwable e) {
			// destroyService also stops tasks and unregisters the MBean, so a half-started service
			// does not remain registered.
			destroyService();
			throw new NodeServiceException(new EngineMessage("CCFA015E"), e);
		}

	}

	private static boolean isGetEventsFromRuleService() {
		return SLC_SERVICE_GET_EVENTS_DIRECT || BYPASS_EVENT_MONITOR_FOR_EVENTS;
	}

	/**
	 * True only for exactly one event processor; an empty list counts as not single.
	 */
	private static boolean isSingleEP() {
		List<ServerInfo> eps = ServerUtil.getEventProcessors();
		return eps.size() == 1;
	}

	/**
	 * Trackers are filled before the receiver starts so that the first traps can find their
	 * servers; the two runnables then loop until stopTasks is requested.
	 */
	private void startTasks() {
		debug("startTasks() running");
		stopTasks = false;
		// A pool left shut down by an earlier stopTasks is replaced, since execute on it would be
		// rejected.
		if (executorService.isShutdown()) {
			executorService = Executors.newFixedThreadPool(5,
					new CCThreadFactory("FileAgentExeSvc"));
		}
		initializeTrackers();
		startTrapReceivingTask ();
		Runnable trapProcessingTask = new Runnable () {
			@Override
			public void run() {
				processTraps();
			}
		};
		executorService.execute(trapProcessingTask);
		Runnable timeProcessingTask = new Runnable () {
			@Override
			public void run() {
				processFileAgentNodes();
			}
		};
		executorService.execute(timeProcessingTask);
		startedTasks = true;
	}

	/**
	 * A start failure is not rethrown: its message becomes the status text and the other tasks
	 * keep running. The service object stays assigned, so a later restart tries again.
	 */
	private void startTrapReceivingTask () {
		trapReceivingService = new SnmpTrapReceivingService(this);
		try {
			trapReceivingService.start();
			EngineMessage msg = new EngineMessage("CCFA022I", getSnmpListenerAddress(), Integer.toString(getSnmpListenerPort()));
			setFileAgentStatus(msg);
		} catch (SCCException e) {
			setFileAgentStatus(e.getMsg());
		}
	}

	/**
	 * Tasks stop before listeners are removed, and both before the base class stops.
	 */
	@Override
	protected void stopService() {
		stopTasks();
		teardownNotificationListenerSupport();
		super.stopService();
	}

	/**
	 * The flag is set before taking the lock so that the loops can end while this thread waits for
	 * synchronized tracker work. shutdownNow interrupts threads blocked in take or sleep;
	 * processTraps then sees the flag and leaves its loop.
	 */
	private void stopTasks() {
		stopTasks = true;
		synchronized(this) {
			stopTrapReceivingTask ();

			// Shutdown thread pool, if it doesn't shut down by itself in 2 seconds
			// try to force it.
			executorService.shutdown();
			try {
				if (!executorService.awaitTermination(2, TimeUnit.SECONDS)) {
					executorService.shutdownNow();
					if (!executorService.awaitTermination(60, TimeUnit.SECONDS))
						System.err.println("Pool did not terminate");
				}
			} catch (InterruptedException ie) {
				executorService.shutdownNow();
				// Restores the interrupt status that awaitTermination cleared, so the caller can
				// still see it.
				Thread.currentThread().interrupt();
			}
			startedTasks = false;
		}
	}

	private void stopTrapReceivingTask () {
		if (trapReceivingService != null) {
			trapReceivingService.stop();
			trapReceivingService = null;
		}
	}

	/**
	 * Only a running receiver is rebuilt; on a non-controller the changed setting is just stored.
	 */
	private void restartTrapReceivingTask() {
		if (trapReceivingService != null) {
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
	 * Listens to cluster changes for the controller role, and receives node service events from
	 * exactly one source chosen by isGetEventsFromRuleService.
	 */
	protected void setupNotificationListenerSupport() {
		EngineClusterEventMonitor.getInstance().addListener(this);
		// Events broadcast by this service are delivered to the rule service.
		eventBroadCaster.addNotificationListener(SCCAgentContext.getRuleService(),
				null, null);
		// Node service events come either from the rule service or from the event monitor.
		if (isGetEventsFromRuleService()) {
			SCCAgentContext.getRuleService().addNotificationListener( this, null, null);
		} else {
			EventMonitor.getInstance().addNotificationListener(this, null, null);
		}
	}

	/**
	 * Removal is attempted on both event sources because only one was registered; the not-found
	 * exception from the other one is ignored.
	 */
	protected void teardownNotificationListenerSupport() {
		try {
			eventBroadCaster.removeNotificationListener(SCCAgentContext
					.getRuleService());
		} catch (ListenerNotFoundException e) {
		}
		try {
			EventMonitor.getInstance().removeNotificationListener(this);
		} catch (ListenerNotFoundException e) {
		}
		try {
			SCCAgentContext.getRuleService().removeNotificationListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Fills the fields from the service XML: absent elements get the defaults shown, each value is
	 * validated, and an invalid listener address is replaced rather than rejected.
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
		// A null default makes /service/serviceId mandatory.
		serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		trapQueueSize = getIntValue(xpathHelper, xml,
				"/service/fileAgentTrapQueueSize", 5000);
		noProcSubmittedWarningTime = getIntValue(xpathHelper, xml,
				"/service/fileAgentNoProcSubmittedWarningTime", 300);
		validateNoProcSubmittedWarningTime(noProcSubmittedWarningTime);
		snmpListenerAddress = getStringValue(xpathHelper, xml,
				"/service/fileAgentSnmpListenerAddress", getMyAddress().getHostAddress());

		try {
			validateFileAgentSnmpListenerAddress (snmpListenerAddress);
		} catch (Exception e) {
			// Replace an invalid configured address with this server's host name
			// and store it in the configuration.
			String invalidSnmpListenerAddress = snmpListenerAddress;
			ServerInfo si = ServerUtil.getInfo(Server.getManager().getServerId());
			String goodSnmpListenerAddress = si.getSecureHostName() != null ? si.getSecureHostName() : si.getHostName();
			// Stores the replacement in the configuration file as well; when no receiver exists
			// yet, the restart inside does nothing.
			setSnmpListenerAddress (goodSnmpListenerAddress);
			logger.warn("Since invalid SNMP Listener address was configured (" + invalidSnmpListenerAddress + ") it has been changed by the system to a valid value: " + goodSnmpListenerAddress);
		}

		snmpListenerPort = getIntValue(xpathHelper, xml,
				"/service/fileAgentSnmpListenerPort", 1163);
		validateFileAgentSnmpListenerPort(snmpListenerPort);
		// Amount of time in seconds
		heartBeatInterval = getIntValue(xpathHelper, xml,
				"/service/fileAgentHeartBeatInterval", 60);
		validateFileAgentHeartBeatInterval(heartBeatInterval);
	}

	protected void validateNoProcSubmittedWarningTime(int value) throws SCCException {
		// Zero disables the warning; any other value must be at least 60 seconds, so 30 is
		// rejected with CCFA037E while 0 and 60 pass.
		if (value < 60 && value != 0) {
			EngineMessage msg = new EngineMessage("CCFA037E", Integer.toString(value));
			throw new SCCException(msg);
		}
	}

	protected void validateFileAgentHeartBeatInterval(int value) throws SCCException {
		// Heartbeat intervals below 15 seconds are rejected, e.g. 10 fails with CCFA036E and 15
		// passes.
		if (value < 15) {
			EngineMessage msg = new EngineMessage("CCFA036E", Integer.toString(value));
			throw new SCCException(msg);
		}
	}

	private void validateFileAgentSnmpListenerPort(int port) throws SCCException {
		// Accepts only valid TCP/UDP port numbers 1 through 65535; 0 and 70000 are rejected with
		// CCFA034E.
		if (port < 1 || port > 65535) {
			EngineMessage msg = new EngineMessage("CCFA034E", Integer.toString(port));
			throw new SCCException(msg);
		}
	}

	private void validateFileAgentSnmpListenerAddress(String s) throws SCCException {
		ServerInfo si = ServerUtil.getInfo(Server.getManager().getServerId());
		String secureHostName = si.getSecureHostName();
		String hostName = si.getHostName();
		// Accepts null or exactly this server's host name or secure host name; an IP address or
		// any other name is rejected and the CCFA033E message is logged as well as thrown.
		if (s != null && !s.equals(secureHostName) && !s.equals(hostName)) {
			EngineMessage msg = new EngineMessage("CCFA033E", s);
			logger.error(msg);
			throw new SCCException(msg);
		}
	}

	/**
	 * An absent element returns the default, or fails with CCFA011E when there is none; a present
	 * but blank element always fails with CCFA013E, even when a default exists.
	 */
	private String getStringValue(CachedXPathHelper xpathHelper, String xml,
	                              String key, String defaultValue) throws NodeServiceException {
		String string = xpathHelper.getStringVal(key);
		if (string == null) {
			if (defaultValue == null) {
				throw new NodeServiceException(new EngineMessage("CCFA011E", key, xml));
			} else {
				return defaultValue;
			}
		} else if (0 == string.trim().length()) {
			throw new NodeServiceException(new EngineMessage("CCFA013E", key, xml));
		}
		return string;
	}

	/**
	 * An absent or blank element yields the default; other text is parsed without trimming, so
	 * "abc" or " 42 " fails with CCFA013E while "42" gives 42.
	 */
	private int getIntValue(CachedXPathHelper xpathHelper, String xml, String key,
	                        int defaultValue) throws NodeServiceException {
		int value = defaultValue;
		String s = xpathHelper.getStringVal(key);
		if (s != null && 0 != s.trim().length()) {
			try {
				value = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new NodeServiceException(new EngineMessage("CCFA013E", key, xml));
			}
		}
		return value;
	}

	/**
	 * Reads the stored service XML by its full path; a lookup failure becomes CCTR019E and a
	 * missing or blank file becomes CCTR005E.
	 */
	private String getConfigFile() throws SCCException {
		String fileName = getConfigFileName();
		String serviceXML = null;
		try {
			serviceXML = FilesTableAdapter.getInstance().findContentByFullPath(fileName);
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		if (null == serviceXML || serviceXML.trim().length() == 0) {
    		throw new SCCException(new EngineMessage("CCTR005E"));
		}
		return serviceXML;
	}

	private static String getConfigFileName() {
		// Builds CONFIG_DIR/services/system/FileAgentService.xml with the configured file
		// separator.
		return ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services"
				+ ConfigMgr.FILE_SEP + "system" + ConfigMgr.FILE_SEP
				+ "FileAgentService.xml";
	}

	private void updateConfigFile(Message msg, String prevXML, String currXML)
			throws SCCException {
		// An edit that leaves the XML text unchanged is neither stored, audited nor broadcast.
		if (prevXML.equals(currXML)) {
			return;
		}
		// Store the updated configuration and audit the change
		String fileName = getConfigFileName();
		try {
			FilesTableAdapter.getInstance().update(fileName, currXML);
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR019E"), e);
		}
		// The audit record keeps both the previous and the new XML, under the user returned by
		// getLoginID.
		SCCAgentContext.getAuditLogService().log(getLoginID(),
				ObjectTypes.SYSTEM, getName(), OperationTypes.UPDATE, msg.getKey(),
				msg.getMessage(), prevXML, currXML);
		// Log the message and broadcast a notification
		logger.info(msg);
		broadcastCCStatusNotification(msg);
	}

	protected String getLoginID() {
		// Falls back to "Unknown" when no context checker exists, when it reports no user, or when
		// the lookup throws.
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

	@Override
	public int getMaxTrapQueueSize() {
		return maxTrapQueueSize;
	}

	@Override
	public int getTrapQueueSize() {
		return trapQueueSize;
	}

	protected InetAddress getMyAddress() throws NodeServiceException {
		// The local host is resolved once and cached; a resolution failure surfaces as CCFA016E.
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
	 * Visibility processing applies to every notification; metadata applies only when its node ID
	 * has a tracker, and server metadata is read from the server properties once per tracker until
	 * handleUpdatedNodeService resets the flag.
	 */
	protected void doEventPreProcessing(SCCNotification notification) {
		ServiceUtil.doVisibilityGroupProcessing(notification);
		notification.setVisibilityGroupCriteriaApplied();
		FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(notification.getNodeID());
		if (fileAgentTracker != null) {
			if (fileAgentTracker.isMetaDataProcessingEnabled()) {
				ServiceUtil.doMetadataProcessing(notification);
			}
			// Set server meta data if it hasn't been already set...
			if (!fileAgentTracker.isUserDataInitialized()) {
				setServerMetaData(fileAgentTracker);
				fileAgentTracker.setUserDataInitialized(true);
			}
			// Copies the ten server metadata slots into attributes serverMetaData1 through
			// serverMetaData10.
			for (int i=1; i<= 10; i++) {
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
			logger.debug(message + " ServerTracker: " + this.getServerTracker());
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
				// For server events the node ID is the Name key of the object ID, which is an
				// ObjectName string.
				String nodeID = getNodeID(notif.getObjectId());
				logger.info("handleNotification handling new server created message for " + nodeID);
				handleNewNodeService(nodeID);
			} else if ("CCNS041I".equals(messageID)) {
				String nodeID = notif.getNodeID();
				logger.info("handleNotification handling node service started message for " + nodeID);
				handleUpdatedNodeService(nodeID);
			} else if ("CNCD032E".equals(messageID)) {
				String nodeID = getNodeID(notif.getObjectId());
				logger.info("handleNotification handling node service updated message for " + nodeID);
				handleUpdatedNodeService(nodeID);
			} else if ("CNCD033E".equals(messageID)) {
				handleDeletedNodeService(getNodeID(notif.getObjectId()));
				String nodeID = getNodeID(notif.getObjectId());
				logger.info("handleNotification handling node service deleted message for " + nodeID);
			} else if ("CCFA001I".equals(messageID)) {
				// File agent added (CCFA001I) and removed (CCFA002I) events only update the list
				// timestamp.
				setFileAgentListUpdated();
			} else if ("CCFA002I".equals(messageID)) {
				setFileAgentListUpdated();
			}
		}
	}

	// New CD server created
	private synchronized void handleNewNodeService(String nodeID) {
		// Synchronized like the other tracker handlers and updateFileAgentComponents, so tracker
		// changes never overlap a component refresh.
		FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(nodeID);
		if (fileAgentTracker == null) {
			addFileAgentTrackerIfAppropriate (nodeID);
		} else {
			// An existing tracker keeps its entry but loses all its file agent nodes; no removal
			// notifications are sent for them.
			fileAgentTracker.removeFileAgentNodes();
			logger.error("We got a new node created event for a node that had a FileAgentTracker already!!!!!  NodeID: " + nodeID);

		}
		debugServerTracker("After handleNewNodeService(" + nodeID + ")");
	}

	/**
	 * Called when a node service was started or updated.
	 *
	 * If there is a fileAgentTracker for the node, it's updated with the current
	 * monitorFileAgents and metadata processing values and its ID.
	 *
	 * Otherwise a fileAgentTracker is added if the server can have file agents.
	 */
	private synchronized void handleUpdatedNodeService(String nodeID) {
		debug("handleUpdatedNodeService for " + nodeID);
		FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(nodeID);
		if (fileAgentTracker != null) {
			logger.info("Had a FileAgentTracker for this node already...");
			// The current server setting is read through ServerUtil; if monitoring is now off,
			// removal notifications go out before the nodes are dropped, since the notifications
			// need the node names.
			boolean isMonitorAssociatedFileAgents = isMonitorAssociatedFileAgents (nodeID);
			if (!isMonitorAssociatedFileAgents) {
				logger.info("Ascertained this server is set to not monitor file agents so removing any we knew of");
				broadcastFileAgentRemovedNotifications (nodeID, fileAgentTracker);
				fileAgentTracker.removeFileAgentNodes();
				fileAgentTracker.setMonitorAssociatedFileAgents(false);
			} else {
				logger.info("Ascertained this server is set to monitor file agents");
				// Clearing this makes doEventPreProcessing reload the server metadata on the next
				// event, picking up edited values.
				fileAgentTracker.setUserDataInitialized(false);
				fileAgentTracker.setMonitorAssociatedFileAgents(true);
			}

			boolean metaDataProcessingEnabled = isMetadataProcessingEnabled (nodeID);
			fileAgentTracker.setMetaDataProcessingEnabled(metaDataProcessingEnabled);

			// Possible that host or port has changed on this node
			// If it has the id associated with this node will have
			// to change...manipulate that fact.
			String fileAgentID = constructID (fileAgentTracker.getNodeID());
			// The ID is rebuilt from the node's current host and port, so traps addressed to a
			// changed host or port still match this tracker.
			fileAgentTracker.setId(fileAgentID);
			logger.info("FileAgentTracker updated to " + fileAgentTracker);
		} else {
			logger.info("Did not have a FileAgentTracker for this node already...");
			addFileAgentTrackerIfAppropriate (nodeID);
			// Repeats the type check only to choose the debug message;
			// addFileAgentTrackerIfAppropriate already decided whether a tracker was added.
			boolean canHaveFileAgents = isCanHaveFileAgents (nodeID);
			if (canHaveFileAgents) {
				debug("We got an update event for a node for which no FileAgentTracker existed, so we added one.  NodeID: " + nodeID);
			} else {
				debug("Ascertained this server is set to NOT monitor file agents");
			}
		}
		logger.info("After handleUpdatedNodeService(" + nodeID + ")");
	}

	private synchronized void handleDeletedNodeService(String nodeID) {
		// Removal returns the tracker, so each of its nodes still gets a CCFA002I notification
		// afterwards.
		FileAgentTracker fileAgentTracker = cdServers.removeFileAgentTracker(nodeID);
		logger.info("Removed File Agent Tracker: " + fileAgentTracker);
		if (fileAgentTracker != null)	{
			broadcastFileAgentRemovedNotifications (nodeID, fileAgentTracker);
		}
		debugServerTracker("After handleDeletedNodeService(" + nodeID + ")");
	}

	private void broadcastFileAgentRemovedNotifications(String nodeID,
														FileAgentTracker fileAgentTracker) {
		Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
		for (FileAgentNode fileAgentNode : fileAgentNodes) {
			broadcastFileAgentRemovedNotification(nodeID, fileAgentNode);
		}
	}

	private void broadcastFileAgentRemovedNotification(String nodeID,
														FileAgentNode fileAgentNode) {
		FileAgentNodeNotification notif = getNotification(nodeID, fileAgentNode.getName(), "CCFA002I");
		broadcastNotification(notif);
	}

	/**
	 * Builds a file agent event of type "5" for a CD node, with the agent name as file agent and
	 * component ID; callers may replace the default short text, as the down and no-submit checks
	 * do.
	 */
	private FileAgentNodeNotification getNotification(String nodeID, String fileAgentName, String messageID) {
		FileAgentNodeNotification notif = new FileAgentNodeNotification(this);
		notif.setEventType("5");
		notif.setMsgId(messageID);
		notif.setShortText(new EngineMessage(messageID, fileAgentName, nodeID).getMessage());
		notif.setNodeId(nodeID);
		notif.setNodeType(NodeTypesCatalog.CD_STR);
		notif.setFileAgentID(fileAgentName);
		notif.setComponentId(fileAgentName);
		return notif;
	}

	// Delegates to FileAgentComponent to get the fully qualified file agent name.
	public static String getFullyQualifiedFileAgentName(String fileAgentName) {
		return FileAgentComponent.getFullyQualifiedFileAgentName(fileAgentName);
	}

	/**
	 * Called by startTasks to initialize the cd servers data structure with CD nodes the agent
	 * should know about and add nodes for those servers that correspond to known components.
	 */
	private void initializeTrackers() {
		logger.info("About to add file agent trackers...");
		System.out.println("About to add file agent trackers...");
		int count = 0;
		long startt = System.currentTimeMillis();

		// Collect info for all servers that correspond to a CD node
		List<String> allProperties = NodeServiceTableAdapter.getInstance()
				.getCDServersProperties();

		logger.info("Got " + allProperties.size()
				+ " servers from DB we need to add file agent trackers for in " + (System.currentTimeMillis() - startt) + " ms");
		System.out.println("Got servers from DB we need to add file agent trackers for in " + (System.currentTimeMillis() - startt) + " ms");

		for (String properties : allProperties) {
			// Boolean.valueOf yields false for null or any text other than "true" ignoring case,
			// so absent flags mean not paused, no metadata rules and monitoring enabled.
			String nodeID = XMLUtil.extractElement("serviceId", properties);
			String hostName = XMLUtil.extractElement("hostName", properties);
			String apiPort = XMLUtil.extractElement("apiPort", properties);
			String maxActivity = XMLUtil.extractElement("maxCompletedProcs", properties);
			boolean paused = Boolean.valueOf(XMLUtil.extractElement("paused", properties));
			boolean metadataProcessed = Boolean.valueOf(XMLUtil.extractElement("applyMetadataRules", properties));
			boolean notMonitorFileAgents = Boolean.valueOf(XMLUtil.extractElement("notMonitorFileAgents", properties));

			int activityCacheSize;
			try {
				activityCacheSize = Integer.valueOf(maxActivity);
			}  catch (NumberFormatException e) {
				// A missing or non-numeric maxCompletedProcs falls back to the agent's configured
				// cache size, or 5 when no agent context exists.
				activityCacheSize = SCCAgentContext.getSCCAgent() == null ? 5 : SCCAgentContext.getSCCAgent().getMaxFileAgentActivityToCache();
			}
			// Servers lacking a host name or API port get no tracker and are not counted.
			if (hostName != null && apiPort != null) {
				addFileAgentTracker(nodeID, hostName, apiPort, paused, metadataProcessed,
						activityCacheSize, !notMonitorFileAgents);
				count++;
			} else {
				logger.warn("Houston, we have a problem.  hostName and/or apiPort found to be null in properties for server " + nodeID + ".  properties = " + properties);
			}
			// Logs progress every 1000 trackers, e.g. after 1000 and 2000.
			if (count % 1000 == 0) {
				logger.info(count + " file agent trackers added...");
				System.out.println(count + " file agent trackers added...");
			}
		}
		logger.info("Finished adding file agent trackers.  " + count + " trackers added in " + (System.currentTimeMillis() - startt) + " ms (including time to retrieve servers from DB).");
		System.out.println("Finished adding file agent trackers.  " + count + " trackers added in " + (System.currentTimeMillis() - startt) + " ms (including time to retrieve servers from DB).");

		logger.info("Initializing file agent trackers added");
		System.out.println("Initializing file agent trackers added");
		int fileAgentNodesAdded = 0;
		List<FileAgentComponent> fileAgents = ServerComponentManager.getFileAgentComponents(logger);
		logger.info("Got data needed to initialize file agent trackers added");
		System.out.println("Got data needed to initialize file agent trackers added");

		for (FileAgentComponent fileAgent : fileAgents) {
			long serverId = fileAgent.getServerId();
			// Server IDs of components are narrowed to int for the ServerUtil lookup.
			ServerInfo si = ServerUtil.getInfo((int) serverId);
			String nodeID = si.getName();
			FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(nodeID);
			if (fileAgentTracker != null) {
				// Nodes found here only enter the tracker's cache; no CCFA001I notification is
				// sent for them.
				fileAgentTracker.addNewFileAgentNodeToCache(fileAgent.getName());
				fileAgentNodesAdded++;
			} else {
				logger.warn("No fileAgentTracker exists for server " + nodeID + "(" + serverId + ") so not going to add the file agent node: " + fileAgent.getName() + "(" + fileAgent.getId() + ")");
			}
		}

		logger.info("Completed initialization of file agent trackers.  File agent count from database: " + fileAgents.size() + "  File agent nodes added: " + fileAgentNodesAdded);
		System.out.println("Completed initialization of file agent trackers.  File agent count from database: " + fileAgents.size() + "  File agent nodes added: " + fileAgentNodesAdded);
	}

	protected void addFileAgentTrackerIfAppropriate (String nodeID) {
		ServerInfo si = ServerUtil.getInfo(nodeID);
		// Only servers whose type ID is 1 get a tracker; a server unknown to ServerUtil never
		// does.
		boolean canHaveFileAgents = si == null ? false : si.getTypeId() == 1;
		if (canHaveFileAgents) {
			addFileAgentTracker(nodeID);
		} else {
			logger.warn("addFileAgentTrackerIfAppropriate Not adding FileAgent tracker for " + nodeID + " because canHaveFileAgents was false");
		}
	}

	/**
	 * Used by initializeTrackers with values already read from the server properties; unlike the
	 * single-node path it performs no duplicate connection check.
	 */
	protected void addFileAgentTracker(String nodeID, String hostName, String apiPort,
									   boolean paused, boolean metadataProcessed, int activityCacheSize, boolean monitorFileAgents) {
		String fileAgentID = constructID(hostName, apiPort);
		FileAgentTracker fileAgentTracker = new FileAgentTracker (nodeID, fileAgentID, activityCacheSize);
		fileAgentTracker.setMonitorAssociatedFileAgents(monitorFileAgents);
		fileAgentTracker.setMetaDataProcessingEnabled(metadataProcessed);
		cdServers.addFileAgentTracker(nodeID, fileAgentTracker);
	}

	/**
	 * Add a FileAgentTracker for the indicated server (by nodeID) unless
	 * there is already one for a server with the same connection information.
	 *
	 * @param nodeID
	 * @return the added tracker, or null if none was added
	 */
	protected FileAgentTracker addFileAgentTracker(String nodeID) {
		// The candidate ID is compared against IDs rebuilt for every existing tracker, so each
		// addition resolves every tracked host again; with a null candidate ID the check is
		// skipped and a tracker is added.
		String fileAgentID = constructID(nodeID);

		// Servers with the same communications settings must not get duplicate
		// fileAgentTrackers and thus possibly duplicate FileAgentNodes.
		Collection<FileAgentTracker> fats = cdServers.getFileAgentTrackers();
		for (FileAgentTracker fat : fats) {
			String existingID = constructID(fat.getNodeID());
			if (fileAgentID != null && fileAgentID.equals(existingID)) {
				logger.warn("addFileAgentTracker Not adding FileAgent tracker for " + nodeID + " because there's already a tracker for a CD server with the same connection information: " + fat );
				return null;
			}
		}

		return addFileAgentTracker(nodeID, fileAgentID);
	}

	/**
	 * Cache size, monitoring flag and metadata flag are read for this node through the database
	 * and ServerUtil.
	 */
	protected FileAgentTracker addFileAgentTracker(String nodeID, String fileAgentID) {
		logger.debug("Adding FileAgent tracker for server " + nodeID + ", fileagentID=" + fileAgentID);
		int activityCacheSize = getActivityCacheSize(nodeID);
		FileAgentTracker fileAgentTracker = new FileAgentTracker (nodeID, fileAgentID, activityCacheSize);
		fileAgentTracker.setMonitorAssociatedFileAgents(isMonitorAssociatedFileAgents (nodeID));
		boolean metaDataProcessingEnabled = isMetadataProcessingEnabled (nodeID);
		fileAgentTracker.setMetaDataProcessingEnabled(metaDataProcessingEnabled);
		cdServers.addFileAgentTracker(nodeID, fileAgentTracker);
		logger.info("Added FileAgent tracker for server " + nodeID + ", fileagentID=" + fileAgentID + ", fileAgentTracker = " + fileAgentTracker);
		return fileAgentTracker;
	}

	protected int getActivityCacheSize(String nodeID) {
		// Starts from the agent's cache size, or 5 without an agent context, and keeps it when the
		// server, its properties or a numeric maxCompletedProcs is missing, e.g. "20" gives 20 and
		// an absent value keeps the default.
		int activityCacheSize = SCCAgentContext.getSCCAgent() == null ? 5 : SCCAgentContext.getSCCAgent().getMaxFileAgentActivityToCache();
		// Tenx.setUp and the tearDown in finally bracket the model lookups, so tearDown runs even
		// when the lookup throws.
		Tenx.setUp();
		try {
			Server server = Server.findByKey(nodeID);
			if (server == null)	{
				throw new Exception("No server found associated with nodeID " + nodeID);
			}
			String properties = server.getProperties();
			if (properties == null) {
				throw new Exception("No properties value for server " + server + " found via nodeID " + nodeID);
			}
			String maxActivity = XMLUtil.extractElement("maxCompletedProcs", properties);
			activityCacheSize = Integer.valueOf(maxActivity);
		} catch (Exception e) {
			logger.warn("Errors getting value for activity cache size for file agents associated with server " + nodeID + " because " + e.getMessage() + " so value set to " + activityCacheSize);
		} finally {
			Tenx.tearDown();
		}
		return activityCacheSize;
	}

	/**
	 * Looks the server up by name, using the tracker's node ID, and stores maxima of ten metadata
	 * slots; failures are logged and leave earlier slot values unchanged.
	 */
	protected void setServerMetaData(FileAgentTracker fileAgentTracker) {
		Tenx.setUp();
		try {
			Server server = Server.findByName(fileAgentTracker.getNodeID());
			if (server == null)	{
				throw new Exception("No server found associated with file agent tracker " + fileAgentTracker);
			}
			String properties = server.getProperties();
			if (properties == null) {
				throw new Exception("No properties found for server " + server + " found via nodeID in fileAgentTracker " +  fileAgentTracker);
			}
			for (int i=1; i <= 10; i++) {
				String serverMetaData = XMLUtil.extractElement("serverMetaData" + i, properties);
				fileAgentTracker.setServerMetaData (i, serverMetaData);
			}
		} catch (Exception e) {
			logger.error("Error getting server meta data for server associated with fileAgentTracker " + fileAgentTracker + " because " + e.getMessage());
		} finally {
			Tenx.tearDown();
		}
	}

	protected String getServerMetaData(FileAgentTracker fileAgentTracker, int i) {
		return fileAgentTracker.getServerMetaData(i);
	}

	/**
	 * Returns the Name key of the parsed ObjectName, or null if that key is absent; an unparsable
	 * string yields "????", which matches no tracker.
	 */
	protected String getNodeID(String objectNameString) {
		// Parsing into an ObjectName makes sure the string is valid.
		String nodeID = "????";
		try {

			ObjectName objectName = new ObjectName(objectNameString);
			nodeID = objectName.getKeyProperty("Name");
		} catch (Exception e) {
			// Just log exceptions; the caller gets "????" as node ID.
			String error = "Problem converting objectNameString into objectName and/or retrieving nodeID.  objectNameString: " + objectNameString +  "  Error: " + e.getMessage();
			debug ("getNodeID failed. " + error);
			logger.error(error);
		}
		return nodeID;
	}

	private boolean isMetadataProcessingEnabled (String nodeID) {
		// Simplest thing is just to use the ServerUtil metadata apply value
		ServerInfo si = ServerUtil.getInfo(nodeID);
		// Unknown servers count as not applying metadata rules.
		return si == null ? false : si.isMetaDataProcessed();
	}

	private boolean isMonitorAssociatedFileAgents (String nodeID) {
		// Simplest thing is just to use the ServerUtil monitor file agents value
		ServerInfo si = ServerUtil.getInfo(nodeID);
		// Unknown servers count as not monitoring file agents.
		return si == null ? false : si.isMonitorFileAgents();
	}

	private boolean isCanHaveFileAgents (String nodeID) {
		// Simplest thing is just to use the ServerUtil server type value
		ServerInfo si = ServerUtil.getInfo(nodeID);
		return si == null ? false : si.getTypeId() == 1 ? true : false;
	}

	/**
	 * Given a host name and port, construct the ID used to identify a particular node
	 * from the ip address associated with the host name and the port.
	 * @param hostName
	 * @param apiPort
	 * @return the ID as ip;port, or null if the host name can't be resolved
	 */
	protected String constructID(String hostName, String apiPort) {
		String id = null;
		try {
			InetAddress inetAddress = InetAddress.getByName(hostName);
			id = new StringBuilder(inetAddress.getHostAddress()).append(";").append(apiPort).toString();
		}
		catch (UnknownHostException e) {
			logger.error("Error converting host name to it's IP address equivalent.  Host name: " + hostName + "  Error: " + e.getMessage());
		}
		return id;

	}

	/**
	 * Given the name of a node, get the corresponding host name
	 * and port and use them to construct the ID used to identify
	 * a particular node.
	 * @param nodeName
	 * @return the ID, or null if it couldn't be constructed
	 */
	protected String constructID(String nodeName) {
		String id = null;
		try {
			ServerInfo si = ServerUtil.getInfo(nodeName);
			String hostName = si.getHostName();
			String apiPort = Integer.toString(si.getPort());
			id = constructID(hostName, apiPort);
		}
		catch (Exception e) {
			logger.error("Unable to get host name and port from node service.  Node name: " + nodeName + "  Error: " + e.getMessage());
		}
		return id;

	}

	/**
	 * Called from separate thread...periodically checks all fileAgentNodes
	 * and refreshes their component status until stopping is requested.
	 */
	private void processFileAgentNodes() {
		while (!isStopTasksRequested()) {
			try {
				checkAllNodesForCompliance();
				updateFileAgentComponents ();
				try {
					// The rate is in seconds, so the default 60 sleeps 60000 ms.
					Thread.sleep(getMonitorRate() * 1000);
				} catch (InterruptedException e) {}
			} catch (Throwable e) {
				logger.warn("Exception occurred (and caught so don't worry) in process file agents loop", e);
			}
		}
	}

	/**
	 * Gathers a component for every node of every tracker and refreshes them in one batch; with no
	 * nodes the refresh is skipped.
	 */
	private synchronized void updateFileAgentComponents() {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times in FileAgentService.updateFileAgentComponents()", 1L);
		List<FileAgentComponent> components = new ArrayList<FileAgentComponent>();
		for (FileAgentTracker fileAgentTracker : cdServers.getFileAgentTrackers()) {
			for (FileAgentNode fileAgentNode : fileAgentTracker.getFileAgentNodes()) {
				long a = System.currentTimeMillis();
				FileAgentComponent sc = fileAgentNode.getFileAgentComponent();
				metrics.addValue("Milliseconds in FileAgentService.updateFileAgentComponents() creating components out of fileAgentNodes", System.currentTimeMillis() - a);
				components.add(sc);
			}
		}
		if (components.size() > 0) {
			long a = System.currentTimeMillis();
			// Update the component status with the work that was done on the cached versions
			ServerComponentManager.getInstance().refreshFileAgentComponentStatus(components, metrics, logger);
			metrics.addValue("Milliseconds in FileAgentService.updateFileAgentComponents() invoking refreshComponentStatus", System.currentTimeMillis() - a);
		}
		metrics.addValue("Milliseconds in FileAgentService.updateFileAgentComponents()", System.currentTimeMillis() - startt);
	}

	/**
	 * For all fileagent nodes make sure:
	 * - Heartbeats have been received recently enough, otherwise the node
	 *   is marked down and an event is broadcast.
	 * - Processes are still being submitted, if a no proc submitted warning
	 *   time is set, otherwise an event is broadcast.
	 */
	private void checkAllNodesForCompliance() {
		long startt = System.currentTimeMillis();
		long timeToBroadcastFileAgentDownEvents = 0;
		long timeToBroadcastFileAgentNoProcSubmitEvents = 0;
		long timeToCheckForDownFileAgents = 0;
		long timeToCheckForNoProcSubmits = 0;
		long timeToConstructFileAgentDownEvent = 0;
		long timeToConstructFileAgentNoProcSubmitEvent = 0;
		long fileAgentDownBroadcast = 0;
		long fileAgentNoProcSubmitBroadcast = 0;
		long fileAgentNodesChecked = 0;

		// With a 60 second interval the cutoff is now minus 60000 ms; an ACTIVE node whose last
		// trap is older than that is set DOWN.
		long okTimeSinceLastHeartBeat = System.currentTimeMillis() - (getHeartBeatInterval() * 1000);
		// With a 300 second warning time the cutoff is now minus 300000 ms.
		long okTimeSinceLastSubmit = System.currentTimeMillis() - (getNoProcSubmittedWarningTime() * 1000);

		for (FileAgentTracker fileAgentTracker : cdServers.getFileAgentTrackers()) {
			Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
			if (fileAgentNodes.size() > 0) {
				for (FileAgentNode fileAgentNode : fileAgentNodes) {
					long a = System.currentTimeMillis();
					Date lastTrapReceived = fileAgentNode.getLastTrapReceivedTime();
					// Only ACTIVE nodes are checked, so a node already DOWN is not reported again
					// on each pass; handleHeartBeatForServer makes it ACTIVE again.
					if (ServerComponent.Status.ACTIVE.getCode().equals(
							fileAgentNode.getStatus())
							&& lastTrapReceived.getTime() < okTimeSinceLastHeartBeat) {
						fileAgentNode.setStatus(ServerComponent.Status.DOWN.getCode());
						long b = System.currentTimeMillis();
						FileAgentNodeNotification notif = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(),
								"CCFA004I");
						notif.setShortText(new EngineMessage("CCFA004I",
								fileAgentNode.getName(), fileAgentTracker.getNodeID(), lastTrapReceived == null ? "n/a"
								: lastTrapReceived.toString()).getMessage());
						timeToConstructFileAgentDownEvent += (System.currentTimeMillis() - b);
						b = System.currentTimeMillis();
						broadcastNotification(notif);
						timeToBroadcastFileAgentDownEvents += (System.currentTimeMillis() - b);
						fileAgentDownBroadcast++;
					}
					timeToCheckForDownFileAgents += (System.currentTimeMillis() - a);

					a = System.currentTimeMillis();
					// A warning time of 0 turns this check off.
					if (getNoProcSubmittedWarningTime() > 0) {
						Date lastSubmitWarning = fileAgentNode.getWorkingLastSubmitTime();
						// The working time, not the real last submit, is compared, so a silent
						// node triggers at most one warning per period.
						if (lastSubmitWarning.getTime() < okTimeSinceLastSubmit) {
							// Resetting the working time to now starts a new full period, e.g. at
							// 300 seconds another CCFA006I for the same silent node comes no
							// sooner than 5 minutes later.
							fileAgentNode.setWorkingLastSubmitTime(new Date());
							long b = System.currentTimeMillis();
							// Uses the last submit, or the time the node last came up when it
							// never submitted; integer division truncates, so 12.9 minutes reports
							// 12.
							Date lastSubmitTime = fileAgentNode.getLastSubmitTime() != null ? fileAgentNode.getLastSubmitTime() : fileAgentNode.getLastNodeUpTime();
							long minutesSinceLastSubmit = (System.currentTimeMillis() - lastSubmitTime.getTime()) / (1000 * 60);
							FileAgentNodeNotification notif = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(),
									"CCFA006I");
							notif.setShortText(new EngineMessage("CCFA006I",
									fileAgentNode.getName(), fileAgentTracker.getNodeID(), Long.toString(minutesSinceLastSubmit)).getMessage());
							notif.setMinutesSinceLastSubmit (minutesSinceLastSubmit);
							timeToConstructFileAgentNoProcSubmitEvent += (System.currentTimeMillis() - b);
							b = System.currentTimeMillis();
							broadcastNotification(notif);
							timeToBroadcastFileAgentNoProcSubmitEvents += (System.currentTimeMillis() - b);
							fileAgentNoProcSubmitBroadcast++;
						}
					}
					timeToCheckForNoProcSubmits += (System.currentTimeMillis() - a);
					fileAgentNodesChecked++;
				}
			}
		}
		metrics.addValue("Times in FileAgentService.checkAllNodesForCompliance()", 1L);
		metrics.addValue("Number of File agent nodes checked by FileAgentService.checkAllNodesForCompliance()", fileAgentNodesChecked);
		metrics.addValue("Times FileAgentService.checkAllNodesForCompliance() broadcast a no proc submitted by file agent event", fileAgentNoProcSubmitBroadcast);
		metrics.addValue("Times FileAgentService.checkAllNodesForCompliance() broadcast a file agent down event", fileAgentDownBroadcast);

		metrics.addValue("Milliseconds in FileAgentService.checkAllNodesForCompliance() checking to see if it's been too long since a heartbeat was received", timeToCheckForDownFileAgents);
		metrics.addValue("Milliseconds in FileAgentService.checkAllNodesForCompliance() checking to see if it's been too long since a submit trap was received", timeToCheckForNoProcSubmits);
		metrics.addValue("Milliseconds in FileAgentService.checkAllNodesForCompliance() broadcasting no proc submitted by file agent event", timeToBroadcastFileAgentNoProcSubmitEvents);
		metrics.addValue("Milliseconds in FileAgentService.checkAllNodesForCompliance() broadcasting file agent down event", timeToBroadcastFileAgentDownEvents);
		metrics.addValue("Milliseconds in FileAgentService.checkAllNodesForCompliance() constructing no proc submitted by file agent event", timeToConstructFileAgentNoProcSubmitEvent);
		metrics.addValue("Milliseconds in FileAgentService.checkAllNodesForCompliance() constructing file agent down event", timeToConstructFileAgentDownEvent);
		metrics.addValue("Milliseconds in FileAgentService.checkAllNodesForCompliance()", System.currentTimeMillis() - startt);
	}

	/**
	 * Blocks in take until a trap arrives; any failure for one trap is logged and the loop
	 * continues with the next.
	 */
	protected void processTraps() {
		while (!isStopTasksRequested()) {
			try {
				CCSnmpPduRequest pdu = fileAgentTraps.take();
				processPDU(pdu);
			} catch (Throwable e) {
				logger.warn("Exception occurred in processTraps Loop.", e);
			}
		}
	}

	/**
	 * Non file agent traps are only logged; file agent traps are matched to trackers by server ID
	 * and handed to processFileAgentTrap for each monitored one.
	 */
	private void processPDU(CCSnmpPduRequest pdu) throws NodeServiceException {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.processPDU() invoked", 1L);
		if (logger.isDebug()) {
			logger.debug("Processing queued trap - " + TrapUtil.getTrapText(pdu.getPdu()));
		}
		FileAgentTrap trap = new FileAgentTrapImpl(pdu, logger);

		String connectType = trap.getConnectType();
		// Only connect types beginning with "FILEAGENT" are handled on this listener.
		if (!connectType.startsWith("FILEAGENT")) {
			logger.warn("Received non File Agent trap on port we only expect traps from File Agents to be received on: " + TrapUtil.getTrapText(pdu.getPdu()));
		} else {
			String serverID = trap.getServerID();
			List<FileAgentTracker> fileAgentTrackers = cdServers.getFileAgentTrackerByServerID(serverID);
			if (fileAgentTrackers.size() == 0) {
				// No tracker matches the serverID, so retry with the trap's
				// source address followed by the port part of the serverID.
				StringBuilder fromAddress = new StringBuilder(pdu.getPdu().address.toString());
				if (fromAddress != null && fromAddress.length() > 1 && fromAddress.charAt(0) == '/') {
					fromAddress.deleteCharAt(0);
				}
				if (serverID != null && serverID.length() > 1) {
					int semicolonIndex = serverID.indexOf(";");
					if (semicolonIndex >= 0) {
						fromAddress.append(serverID.substring(semicolonIndex));
					}
				}
				serverID = fromAddress.toString();
				fileAgentTrackers = cdServers.getFileAgentTrackerByServerID(serverID);
			}

			// If we didn't find the server in our list, but it's a FILEAGENT trap warn them.
			if (fileAgentTrackers.size() == 0) {
				logger.warn("Received trap from a File Agent which submits Processes to a server (" + serverID +
						") we are not monitoring: " + TrapUtil.getTrapText(pdu.getPdu()));
			} else {
				// Several trackers may share one server ID; the trap is processed once for each
				// tracker that monitors file agents.
				for (FileAgentTracker fileAgentTracker : fileAgentTrackers) {
					// We don't handle it if the association between the file agent and that server
					// is set to not monitor.
					if (!fileAgentTracker.isMonitorAssociatedFileAgents()) {
						logger.warn("Received trap from File Agent which submits Processes to a server (" +
								serverID + ") for which we're not to monitor File Agents: " + TrapUtil.getTrapText(pdu.getPdu()));
					} else {
						processFileAgentTrap (fileAgentTracker, trap);
					}
				}
			}
		}
		metrics.addValue("Milliseconds in FileAgentService.processPDU()", System.currentTimeMillis() - startt);
	}

	/**
	 * Warns when the trap waited in the queue too long, adds an unknown agent with a CCFA001I
	 * event, then treats STATUS as a heartbeat and every other record type through its handler.
	 */
	private void processFileAgentTrap (FileAgentTracker fileAgentTracker,
										FileAgentTrap trap) throws NodeServiceException {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.processFileAgentTrap() invoked", 1L);
		long processingDelay = System.currentTimeMillis() - trap.getTimeObtained();
		metrics.addValue("Milliseconds delay before FileAgentService.processFileAgentTrap() processed trap", processingDelay);
		if (processingDelay > MAX_TIME_TO_SUMMARIZE_FILE_TRANSFER_WITHOUT_WARNING)	{
			logger.warn("FileAgentService took an inordinate amount of time to begin processing of trap - " + processingDelay + " ms  Trap: " + trap);
		}
		FileAgentNodeNotification notification = null;
		String fileAgentName = trap.getFileAgentName();

		// An agent first seen through any record type is added here, so the heartbeat path below
		// finds it already present.
		FileAgentNode fileAgentNode = fileAgentTracker.getFileAgentNode(fileAgentName);
		if (fileAgentNode == null) {
			long a = System.currentTimeMillis();
			fileAgentNode = fileAgentTracker.addNewFileAgentNode(fileAgentName, trap.getConnectType(), trap.getTzdi(), fileAgentTracker.getServer().getId(), trap.getTimeObtained(), logger);
			metrics.addValue("Milliseconds in FileAgentService.handleHeartBeatForServer invoking fileAgentTracker.addNewFileAgentNode()", System.currentTimeMillis() - a);
			notification = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(), "CCFA001I");
			broadcastNotification(notification);
		}
		if ("STATUS".equals(trap.getRecId())) {
			long a = System.currentTimeMillis();
			String fileAgentType = trap.getConnectType();
			Long tzdi = trap.getTzdi();
			notification = handleHeartBeatForServer(fileAgentTracker, fileAgentName, fileAgentType, tzdi, trap.getTimeObtained());
			metrics.addValue("Milliseconds in FileAgentService.processFileAgentTrap() dealing with heartbeat trap", System.currentTimeMillis() - a);
		} else {
			long a = System.currentTimeMillis();
			// Only SUBMIT traps update the last submit time that the no-submit check reports from.
			boolean submitTrap = "SUBMIT".equals(trap.getRecId());
			if (submitTrap) {
				// Remember when the file agent last submitted a Process.
				fileAgentNode.setLastSubmitTime(trap.getDateTime());
			}
			// The handler is chosen by record type and builds the notification for the tracker's
			// node.
			TrapHandler trapHandler = TrapHandlerFactory.getTrapHandler(trap.getRecId());
			notification = trapHandler.handleTrap(this, trap, fileAgentTracker.getNodeID());
			// The notification is cached as node activity before it is broadcast.
			fileAgentNode.addActivityToCache(notification);
			metrics.addValue("Milliseconds in FileAgentService.processFileAgentTrap() dealing with NON heartbeat trap", System.currentTimeMillis() - a);
		}
		// A null result, such as a heartbeat for an already active node, broadcasts nothing.
		if (notification != null) {
			broadcastNotification(notification);
		}
		metrics.addValue("Milliseconds in FileAgentService.processFileAgentTrap()", System.currentTimeMillis() - startt);
	}

	/**
	 * Refreshes the last trap time for a known agent and returns CCFA003I only when it was not
	 * ACTIVE; an unknown agent is added and CCFA001I returned.
	 */
	private FileAgentNodeNotification handleHeartBeatForServer(
			FileAgentTracker fileAgentTracker, String fileAgentName, String fileAgentType, Long tzdi,
			long heartbeatReceivedTime) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.handleHeartBeatForServer() invoked", 1L);
		FileAgentNodeNotification notif = null;
		FileAgentNode fileAgentNode = fileAgentTracker.getFileAgentNode(fileAgentName);
		if (fileAgentNode != null) {
			fileAgentNode.updateLastTrapReceivedTime(heartbeatReceivedTime);
			if (!ServerComponent.Status.ACTIVE.getCode().equals(fileAgentNode.getStatus())) {
				// OK, we previously had said the node was dead...but we must have received a communication from it
				// so set it's status to active again
				fileAgentNode.setStatus(ServerComponent.Status.ACTIVE.getCode());
				// Time zone and node type are refreshed only when the node comes back up.
				fileAgentNode.setTzdi(tzdi);
				fileAgentNode.setNodeType(fileAgentType);
				notif = getNotification(fileAgentTracker.getNodeID(), fileAgentName, "CCFA003I");
			}
		} else {
			// We got a heartbeat for a file agent we never knew of...lets add it.
			long a = System.currentTimeMillis();
			fileAgentNode = fileAgentTracker.addNewFileAgentNode(fileAgentName, fileAgentType, tzdi, fileAgentTracker.getServer().getId(), heartbeatReceivedTime, logger);
			metrics.addValue("Milliseconds in FileAgentService.handleHeartBeatForServer invoking fileAgentTracker.addNewFileAgentNode()", System.currentTimeMillis() - a);
			notif = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(), "CCFA001I");
		}
		metrics.addValue("Milliseconds in FileAgentService.handleHeartBeatForServer()", System.currentTimeMillis() - startt);
		return notif;
	}

	// Called from SnmpTrapReceivingService to queue a new trap to be processed.
	protected void queueNewTrap(SnmpPduRequest pdu) {
		CCSnmpPduRequest ccPdu = new CCSnmpPduRequest(pdu);
		try {
			fileAgentTraps.put(ccPdu);
			// The size check and update happen under the queue's monitor so that concurrent
			// callers cannot lower the recorded peak.
			synchronized (fileAgentTraps) {
				if (maxTrapQueueSize < fileAgentTraps.size()) {
					maxTrapQueueSize = fileAgentTraps.size();
				}
			}
		} catch (InterruptedException e) {
		}
	}

	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		long startt = System.currentTimeMillis();
		metrics.addValue("Times FileAgentService.onConfigurationChanged() invoked", 1L);
		// Start the tasks when this EP becomes the controller, stop them when it no longer is.
		if (Controller.getInstance().isActive()) {
			if (e.getChangedEntityDefinition() == com.ibm.cc.model.Controller.DEFINITION) {
				// Only an update of the controller entity starts tasks, and only once until they
				// are stopped again.
				if (e.isUpdate() && !startedTasks) {
					startTasks();
				}
			} else if (e.getChangedEntityDefinition() == Server.DEFINITION) {
				if (e.isUpdate()) {
					Server server = (Server) e.getChangedEntity();
					if (server.isLegacy() && server.isLogicallyDeleted()) {
						// Nothing specific to do for a deleted legacy server.
					}
				}
			}
		} else {
			debug ("Not running in the CEP");
			if (startedTasks) {
				debug("FileAgentService tasks are running, so stopping them.");
				stopTasks ();
				debug("FileAgentService tasks were stopped because we're not running in the EP that's the CEP any more.");
			} else {
				debug ("FileAgentService tasks not running, so ignoring...");
			}
		}
		metrics.addValue("Milliseconds in FileAgentService.onConfigurationChanged()", System.currentTimeMillis() - startt);
	}


	// Performance statistics of this service
	public static Metrics metrics = new Metrics();

	@Override
	public String getMetrics() {
		StringBuilder sb = new StringBuilder();
		sb.append("****** Metrics ******").append("\n");
		sb.append(metrics.getValues()).append("\n");
		sb.append("Maximum count of traps queued for processing: " + getMaxTrapQueueSize()).append("\n");
		sb.append("Current count of traps queued for processing: " + fileAgentTraps.size()).append("\n");
		return sb.toString();
	}

	@Override
	public void resetMetrics() {
		metrics.reset();
	}
}
