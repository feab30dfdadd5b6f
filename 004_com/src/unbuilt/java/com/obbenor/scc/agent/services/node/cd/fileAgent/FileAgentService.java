/*
 * Tracks the file agents attached to monitored node services, using SNMP traps they send, and
 * turns changes in their state into notifications for the rule service. startService parses the
 * XML settings, wires listeners both ways with the rule service, creates the bounded trap queue
 * and starts three pool tasks. processServers builds one FileAgentTracker per capable node service
 * in cdServers, reloads the persisted agent list, and only then starts the SNMP receiver. The
 * receiver feeds queueNewTrap. processTraps drains that queue into tracker and node state, while
 * processFileAgentNodes periodically marks silent agents DOWN, warns about agents with no recent
 * submits, and rewrites the persisted list. Settings changed through the setters are written back
 * to the service XML file, audited and broadcast; the stopTasks flag shuts the loops down.
 */
package com.obbenor.scc.agent.services.node.cd.fileAgent;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.jmx.EventBroadcaster;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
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
import java.util.List;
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
 * Acts as an MBean service that sends its own notifications through eventBroadCaster and, as a
 * NotificationListener, reacts to node-service and pause/resume events relayed by the rule
 * service.
 */
public class FileAgentService extends AbstractServiceImpl implements FileAgentServiceMBean, NotificationListener {
  /**
   * Holds one node element per tracker whose text is the server node ID followed by
   * comma-separated file agent names; written by persistFileAgentNodesList and read back once by
   * initializeTrackers.
   */
  private static final String FILE_AGENT_NODES_FILENAME = "fileAgentNodes.conf";
  /**
   * The rule service is registered on this broadcaster in setupNotificationListenerSupport, and
   * broadcastNotification is the only place in this class that sends through it.
   */
  private NotificationBroadcaster eventBroadCaster = new EventBroadcaster();
  protected final static Logger logger = Logger.Factory.getLogger("FileAgentService");
  /**
   * Volatile so the pool threads see the request made in stopTasks() without locking; every worker
   * loop rechecks it before each pass, and startService resets it to false.
   */
  private volatile boolean stopTasks = false;
  /**
   * Required in the config: getStringValue is called with no default, so a missing serviceId
   * aborts start, and the "FileAgentService" fallback in getServiceId only applies before parsing.
   */
  private String serviceId = null; // Set by parseConfigXML
  /**
   * Read only when the service starts, because the queue capacity is fixed when startService
   * creates fileAgentTraps; a changed value needs a restart.
   */
  private int trapQueueSize = 5000; // How many SNMP traps received from File Agents should we queue up before blocking when trying to add another one.  Default and setting via XML.
  /**
   * Updated in queueNewTrap while holding the queue's monitor, and reported in
   * getFileAgentServiceStatusMessage.
   */
  private int maxTrapQueueSize = 0; // What was largest queue size since service loaded.  Not persisted across starts.
  /**
   * 0 disables the no-submit warning; any other value must be at least 60, as enforced by
   * validateNoProcSubmittedWarningTime.
   */
  private int noProcSubmittedWarningTime = 300; // In seconds.
  private String snmpListenerAddress = null;
  /**
   * Must lie in 1 to 65535; changing it through the setter restarts the trap receiver on the new
   * port.
   */
  private int snmpListenerPort = 1163; // Set by XML.
  /**
   * Must be at least 15; an UP file agent whose last trap is older than this many seconds is
   * marked DOWN by checkAllNodesForCompliance.
   */
  private int heartBeatInterval = 60; // in seconds.
  protected SnmpTrapReceivingService trapReceivingService;
  protected InetAddress myAddress = null;
  /**
   * Created in startService with capacity trapQueueSize and fair ordering; the receiver thread
   * fills it through queueNewTrap and processTraps is its only consumer.
   */
  protected BlockingQueue<SnmpPduRequest> fileAgentTraps; // Holds the SNMP traps from File Agent servers to be processed.
  /**
   * Shared by the notification handler and all three worker tasks; each tracker is keyed by node
   * ID and holds the FileAgentNode entries for one server.
   */
  protected ServerTracker cdServers = new ServerTracker(100, logger);
  /**
   * Starts at construction time, and fileAgentListPersisted starts at 0, so the first persist pass
   * always writes the file.
   */
  protected Date fileAgentListUpdated = new Date();
  /**
   * startTasks submits three long-running loops to this pool; it is replaced in startTasks if an
   * earlier stopTasks shut it down.
   */
  private ExecutorService executorService = Executors.newFixedThreadPool(5);
  private long fileAgentListPersisted = 0; // When the last persist pass began, in milliseconds.
  private final static int MONITOR_RATE = 5; // amount of time to wait in seconds before looping to wait for new traps or perform other checks.

  /**
   * Seconds slept between compliance and persist passes; overridable so subclasses can change the
   * cadence.
   */
  protected int getMonitorRate() {
    return MONITOR_RATE;
  }

  public Date getFileAgentListUpdated() {
    return fileAgentListUpdated;
  }

  /**
   * Called when CCFA001I or CCFA002I notifications come back through the rule service, which marks
   * the agent list dirty for the next persist pass.
   */
  public void setFileAgentListUpdated() {
    this.fileAgentListUpdated = new Date();
  }

  @Override
  public String getName() {
    return getServiceId();
  }

  @Override
  public String getServiceId() {
    return serviceId == null ? "FileAgentService" : serviceId;
  }

  /**
   * This allows other classes to get the FileAgentTrackers keyed off the server ID.
   */
  public ServerTracker getServerTracker() {
    return cdServers;
  }

  /**
   * Returns null when the node ID is not tracked, for example when its node service cannot have
   * file agents.
   */
  public FileAgentTracker getFileAgentTracker(String nodeID) {
    return cdServers.getFileAgentTracker(nodeID);
  }

  /**
   * Broadcasts a CCFA002I removal event only when the node existed; otherwise it logs a warning
   * with the caller's login ID and returns null.
   */
  public FileAgentNode removeFileAgentNode(String nodeID, String fileAgentName) {
    FileAgentNode fileAgentNode = cdServers.removeFileAgentNode(nodeID, fileAgentName);
    if (fileAgentNode != null) {
      broadcastFileAgentRemovedNotification(nodeID, fileAgentNode);
    } else {
      logger.warn("Asked to remove a File Agent that didn't exist.  NodeID: " + nodeID + "  File Agent Name: " + fileAgentName + "  User: " + getLoginID());
    }
    return fileAgentNode;
  }

  /**
   * Synchronized with the other setters and stopTasks so config-file read-modify-write sequences
   * do not interleave. The value is validated before the file is touched and the field is set only
   * after the write succeeds, so a rejected value such as 30 leaves both unchanged, while 0 or 60
   * is accepted.
   */
  public synchronized void setNoProcSubmittedWarningTime(int value) throws SCCException {
    if (value != noProcSubmittedWarningTime) {
      validateNoProcSubmittedWarningTime(value);
      String serviceXML = getConfigFile();
      String updatedConfigXML = XMLUtil.changeElement(serviceXML, "fileAgentNoProcSubmittedWarningTime", Integer.toString(value));
      EngineMessage msg = new EngineMessage("CCFA008I", getLoginID(), Integer.toString(value));
      updateConfigFile(msg, serviceXML, updatedConfigXML);
      noProcSubmittedWarningTime = value;
    }
  }

  public int getNoProcSubmittedWarningTime() {
    return noProcSubmittedWarningTime;
  }

  /**
   * After a successful write the receiver is stopped and started again so it binds to the new
   * address; restart failures surface only as status messages.
   */
  public synchronized void setSnmpListenerAddress(String addr) throws SCCException {
    String oldAddr = getSnmpListenerAddress();
    if (oldAddr.equals(addr) == false) {
      validateFileAgentSnmpListenerAddress(addr);
      String serviceXML = getConfigFile();
      String updatedConfigXML = XMLUtil.changeElement(serviceXML, "fileAgentSnmpListenerAddress", addr);
      EngineMessage msg = new EngineMessage("CCFA021I", getLoginID(), addr);
      updateConfigFile(msg, serviceXML, updatedConfigXML);
      snmpListenerAddress = addr;
      restartTrapReceivingTask();
    }
  }

  public String getSnmpListenerAddress() {
    return snmpListenerAddress;
  }

  /**
   * Same sequence as the address setter: validate the 1 to 65535 range, write the element, audit,
   * update the field, then rebind the receiver on the new port.
   */
  public synchronized void setSnmpListenerPort(int port) throws SCCException {
    int oldPort = getSnmpListenerPort();
    if (oldPort != port) {
      validateFileAgentSnmpListenerPort(port);
      String agentConfigXML = getConfigFile();
      String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "fileAgentSnmpListenerPort", Integer.toString(port));
      EngineMessage msg = new EngineMessage("CCFA009I", getLoginID(), Integer.toString(port));
      updateConfigFile(msg, agentConfigXML, updatedConfigXML);
      snmpListenerPort = port;
      restartTrapReceivingTask();
    }
  }

  public int getSnmpListenerPort() {
    return snmpListenerPort;
  }

  /**
   * Takes effect on the next compliance pass because checkAllNodesForCompliance reads
   * getHeartBeatInterval() each time.
   */
  public synchronized void setHeartBeatInterval(int interval) throws SCCException {
    if (interval != heartBeatInterval) {
      validateFileAgentHeartBeatInterval(interval);
      String agentConfigXML = getConfigFile();
      String updatedConfigXML = XMLUtil.changeElement(agentConfigXML, "fileAgentHeartBeatInterval", Integer.toString(interval));
      EngineMessage msg = new EngineMessage("CCFA010I", getLoginID(), Integer.toString(interval));
      updateConfigFile(msg, agentConfigXML, updatedConfigXML);
      heartBeatInterval = interval;
    }
  }

  public int getHeartBeatInterval() {
    return heartBeatInterval;
  }

  /**
   * Joins the last receiver status text with a CCFA023I line carrying the peak queue depth since
   * start.
   */
  public String getFileAgentServiceStatusMessage() {
    EngineMessage msg = new EngineMessage("CCFA023I", Integer.toString(getMaxTrapQueueSize()));
    return statusMessage + Util.LINE_SEP + Util.LINE_SEP + msg.getMessage();
  }

  /**
   * Latest receiver status text; kept so setFileAgentStatus can tell whether a status really
   * changed.
   */
  private String statusMessage;

  /**
   * Broadcasts and logs only when the text differs from the previous status, so rebinding to the
   * same address and port does not emit a duplicate event.
   */
  private void setFileAgentStatus(com.obbenor.component.common.i18n.Message engineMessage) {
    String message = engineMessage.getMessage();
    if (message.equals(statusMessage) == false) {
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
   * Visibility-group and server metadata are added before sending, so every listener sees the
   * enriched notification.
   */
  protected void broadcastNotification(SCCNotification notif) {
    doEventPreProcessing(notif);
    if (logger.isDebug()) {
      logger.debug("FileAgentService broadcasting: " + notif.toXml());
    }
    eventBroadCaster.sendNotification(notif);
  }

  /**
   * Event type "15", typed as a CC node and attributed to the agent's service ID, or "Unknown"
   * when no agent is registered in the context.
   */
  protected void broadcastCCStatusNotification(com.obbenor.component.common.i18n.Message message) {
    SCCNotification notif = new SCCNotification(this);
    notif.setDateTime();
    notif.setEventType("15");
    notif.setMsgId(message.getKey());
    notif.setShortText(message.getMessage());
    String nodeId = null == SCCAgentContext.getSCCAgent() ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
    notif.setNodeId(nodeId);
    notif.setNodeType(NodeTypesCatalog.CC_STR);
    broadcastNotification(notif);
  }

  @Override
  protected void startService(String xml) throws Exception {
    super.startService(xml);
    try {
      this.parseConfigXML(xml);
      this.stopTasks = false;
      setupNotificationListenerSupport();
      SCCAgentContext.setFileAgentService(this);
      fileAgentTraps = new ArrayBlockingQueue<>(trapQueueSize, true);
      startTasks();
    } catch (Throwable e) {
      destroyService();
      throw new NodeServiceException(new EngineMessage("CCFA015E"), e);
    }
  }

  /**
   * The trap receiver is deliberately not started here; processServers starts it only after
   * trackers exist, so early traps are not dropped as coming from unmonitored servers.
   */
  private void startTasks() {
    if (executorService.isShutdown()) {
      executorService = Executors.newFixedThreadPool(5);
    }
    Runnable trapProcessingTask = new Runnable() {
      public void run() {
        FileAgentService.this.processTraps();
      }
    };
    executorService.execute(trapProcessingTask);

    Runnable serverProcessingTask = new Runnable() {
      public void run() {
        FileAgentService.this.processServers();
      }
    };

    Runnable timeProcessingTask = new Runnable() {
      public void run() {
        FileAgentService.this.processFileAgentNodes();
      }
    };

    executorService.execute(serverProcessingTask);
    executorService.execute(timeProcessingTask);
  }

  /**
   * A new receiver is created on every call; a start failure is reported as a status message
   * instead of being thrown, so callers carry on.
   */
  private void startTrapReceivingTask() {
    trapReceivingService = new SnmpTrapReceivingService(this);
    try {
      trapReceivingService.start();
      EngineMessage msg = new EngineMessage("CCFA022I", getSnmpListenerAddress(), Integer.toString(getSnmpListenerPort()));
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
   * The flag is set before taking the lock so loops can exit on their next check. shutdownNow
   * interrupts a processTraps thread blocked in take(); it logs the exception and then sees the
   * flag. The timed waits give each loop 2 seconds and then up to 60 more.
   */
  private void stopTasks() {
    stopTasks = true;
    synchronized (this) {
      stopTrapReceivingTask();
      executorService.shutdown();
      try {
        if (!executorService.awaitTermination(2, TimeUnit.SECONDS)) {
          executorService.shutdownNow();
          if (!executorService.awaitTermination(60, TimeUnit.SECONDS))
            System.err.println("Pool did not terminate");
        }
      } catch (InterruptedException ie) {
        executorService.shutdownNow();
        Thread.currentThread().interrupt();
      }
    }
  }

  /**
   * Nulling the field makes repeated stops no-ops; stopService can run twice when destroyService
   * follows it.
   */
  private void stopTrapReceivingTask() {
    if (trapReceivingService != null) {
      trapReceivingService.stop();
      trapReceivingService = null;
    }
  }

  private void restartTrapReceivingTask() {
    stopTrapReceivingTask();
    startTrapReceivingTask();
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
   * Wires both directions: the rule service receives this service's broadcasts, and this service
   * receives the rule service's notifications in handleNotification.
   */
  protected void setupNotificationListenerSupport() {
    eventBroadCaster.addNotificationListener(SCCAgentContext.getRuleService(), null, null);
    SCCAgentContext.getRuleService().addNotificationListener(this, null, null);
  }

  protected void teardownNotificationListenerSupport() {
    removeListener(SCCAgentContext.getRuleService());
    SCCAgentContext.getRuleService().removeNotificationListener(this);
  }

  /**
   * A listener that is not registered is ignored, so teardown can safely repeat on the
   * startService failure path.
   */
  private void removeListener(NotificationListener listener) {
    try {
      eventBroadCaster.removeNotificationListener(listener);
    } catch (ListenerNotFoundException e) {
    }
  }

  /**
   * Only serviceId is mandatory; every other element falls back to a default, and the address
   * default is this host's IP. Each value is validated as it is read, so the first bad one aborts
   * start.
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
    serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
    trapQueueSize = getIntValue(xpathHelper, xml, "/service/fileAgentTrapQueueSize", 5000);
    noProcSubmittedWarningTime = getIntValue(xpathHelper, xml, "/service/fileAgentNoProcSubmittedWarningTime", 300);
    validateNoProcSubmittedWarningTime(noProcSubmittedWarningTime);
    snmpListenerAddress = getStringValue(xpathHelper, xml, "/service/fileAgentSnmpListenerAddress", getMyAddress().getHostAddress());
    validateFileAgentSnmpListenerAddress(snmpListenerAddress);
    snmpListenerPort = getIntValue(xpathHelper, xml, "/service/fileAgentSnmpListenerPort", 1163);
    validateFileAgentSnmpListenerPort(snmpListenerPort);
    heartBeatInterval = getIntValue(xpathHelper, xml, "/service/fileAgentHeartBeatInterval", 60);
    validateFileAgentHeartBeatInterval(heartBeatInterval);
  }

  protected void validateNoProcSubmittedWarningTime(int value) throws SCCException {
    // Examples: 0 passes and disables the check, 30 is rejected with CCFA037E, and 60 passes.
    if ((value < 60) && (value != 0)) { // Allow 0 as a way to disable processes submitted with no ack events.
      EngineMessage msg = new EngineMessage("CCFA037E", Integer.toString(value));
      throw new SCCException(msg);
    }
  }

  protected void validateFileAgentHeartBeatInterval(int value) throws SCCException {
    // For example, 10 is rejected with CCFA036E, while 15 and above pass.
    if (value < 15) {
      EngineMessage msg = new EngineMessage("CCFA036E", Integer.toString(value));
      throw new SCCException(msg);
    }
  }

  private void validateFileAgentSnmpListenerPort(int port) throws SCCException {
    if ((port < 1) || (port > 65535)) {
      EngineMessage msg = new EngineMessage("CCFA034E", Integer.toString(port));
      throw new SCCException(msg);
    }
  }

  /**
   * getAllByName resolves host names as well as literal IPs, so any resolvable name passes; an
   * unresolvable one raises CCFA033E.
   */
  private void validateFileAgentSnmpListenerAddress(String s) throws SCCException {
    try {
      InetAddress.getAllByName(s);
    } catch (UnknownHostException e) {
      EngineMessage msg = new EngineMessage("CCFA033E", s);
      throw new SCCException(msg);
    }
  }

  /**
   * A missing element returns the default, or raises CCFA011E when the default is null; an element
   * that is present but blank raises CCFA013E even when a default exists.
   */
  private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key, String defaultValue) throws NodeServiceException {
    String string = xpathHelper.getStringVal(key);
    if (string == null) {
      if (defaultValue == null) {
        throw new NodeServiceException(new EngineMessage("CCFA011E", key, xml));
      }
      return defaultValue;
    }
    if (0 == string.trim().length()) {
      throw new NodeServiceException(new EngineMessage("CCFA013E", key, xml));
    }
    return string;
  }

  /**
   * Unlike getStringValue, a missing or blank element quietly gives the default; only text that is
   * present but not a number raises CCFA013E.
   */
  private int getIntValue(CachedXPathHelper xpathHelper, String xml, String key, int defaultValue) throws NodeServiceException {
    int value = defaultValue;
    String s = xpathHelper.getStringVal(key);
    if ((s == null) || (0 == s.trim().length())) {
      return value;
    }
    try {
      value = Integer.parseInt(s);
    } catch (NumberFormatException e) {
      throw new NodeServiceException(new EngineMessage("CCFA013E", key, xml));
    }
    return value;
  }

  /**
   * Re-reads the whole file on each call so setters always edit the current content. A read error
   * raises CCTR019E and an empty or blank file raises CCTR005E.
   */
  private String getConfigFile() throws SCCException {
    String fileName = getConfigFileName();
    StringBuffer serviceXML = null;
    File configFile = new File(fileName);
    try {
      serviceXML = FileUtil.readFile(configFile);
    } catch (Exception e) {
      throw new SCCException(new EngineMessage("CCTR019E"), e);
    }
    if ((null == serviceXML) || (serviceXML.toString().trim().length() == 0)) {
      throw new SCCException(new EngineMessage("CCTR005E"));
    }
    return serviceXML.toString();
  }

  private static String getConfigFileName() {
    return ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "system" + ConfigMgr.FILE_SEP + "FileAgentService.xml";
  }

  /**
   * Returns early when changeElement produced identical text, so no write, audit entry or event
   * happens. Otherwise the file is written first, and audit, log and broadcast follow only if the
   * write succeeded.
   */
  private void updateConfigFile(com.obbenor.component.common.i18n.Message msg, String prevXML, String currXML) throws SCCException {
    if (prevXML.equals(currXML)) {
      return;
    }
    String fileName = getConfigFileName();
    File configFile = new File(fileName);
    try {
      FileUtil.writeToFile(configFile, currXML);
    } catch (Exception e) {
      throw new SCCException(new EngineMessage("CCTR019E"), e);
    }
    SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SYSTEM, getName(), OperationTypes.UPDATE, msg.getKey(), msg.getMessage(), prevXML, currXML);
    logger.info(msg);
    broadcastCCStatusNotification(msg);
  }

  /**
   * Falls back to "Unknown" when there is no context checker or it returns null; exceptions are
   * logged and also give "Unknown".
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

  /***
   * Returns the max number of SNMP traps from File Agents that should be queued for possible later processing after
   * they've been received.  When this limit is hit, other things are blocked from happening until one or more queued
   * traps are processed.
   */
  public int getTrapQueueSize() {
    return trapQueueSize;
  }

  /**
   * The local host address is looked up once and cached; a lookup failure raises CCFA016E.
   */
  protected InetAddress getMyAddress() throws NodeServiceException {
    if (myAddress == null) {
      try {
        myAddress = InetAddress.getLocalHost();
      } catch (UnknownHostException e) {
        throw new NodeServiceException(new EngineMessage("CCFA016E", e.getMessage()), e);
      }
    }
    return myAddress;
  }

  //Handle event data manipulation
  protected void doEventPreProcessing(SCCNotification notification) {
    ServiceUtil.doVisibilityGroupProcessing(notification);
    notification.setVisibilityGroupCriteriaApplied();
    FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(notification.getNodeID());
    if (fileAgentTracker != null) { // Should never be null but lets not throw an NPE!
      if (fileAgentTracker.isMetaDataProcessingEnabled()) {
        // Only do the meta data processing for this server if it's enabled for this node.
        ServiceUtil.doMetadataProcessing(notification);
      }
      if (fileAgentTracker.isUserDataInitialized() == false) {
        setServerMetaData(fileAgentTracker); // This will set all the metadata for this server tracker.
        fileAgentTracker.setUserDataInitialized(true);
      }
      for (int i = 1; i <= 10; i++) {
        String metadata = getServerMetaData(fileAgentTracker, i);
        notification.setAttribute("serverMetaData" + i, metadata);
      }
      notification.setMetadataApplied();
    }
  }

  @Override
  public void handleNotification(Notification event, Object arg1) {
    if (event instanceof SCCNotification) {
      SCCNotification notif = (SCCNotification) event;
      if (notif.isFromDB()) {
        return; // not interested in DB replays
      }
      String messageID = notif.getMessageId();
      if ("CNCD031E".equals(messageID)) {
        // Object-name strings are resolved to node IDs through getNodeID, which yields "" if the
        // lookup fails.
        String nodeID = this.getNodeID(notif.getObjectId()).toString();
        this.handleNewNodeService(nodeID);
      } else if ("CNCD032E".equals(messageID)) {
        String nodeID = this.getNodeID(notif.getObjectId()).toString();
        this.handleUpdatedNodeService(nodeID);
      } else if ("CNCD033E".equals(messageID)) {
        this.handleDeletedNodeService(notif.getObjectId());
      } else if ("CCFA001I".equals(messageID)) {
        this.setFileAgentListUpdated();
      } else if ("CCFA002I".equals(messageID)) {
        this.setFileAgentListUpdated();
      } else if ("CCNS022I".equals(messageID) || "CCNS025I".equals(messageID)) {
        cdServers.setServerPaused(notif.getNodeID(), true);
        if (logger.isDebug())
          logger.debug("Noticed server monitoring was paused.  ServerID: " + notif.getNodeID());
      } else if ("CCNS023I".equals(messageID) || "CCNS024I".equals(messageID)) {
        cdServers.setServerPaused(notif.getNodeID(), false);
        if (logger.isDebug())
          logger.debug("Noticed server monitoring was resumed.  ServerID: " + notif.getNodeID());
      }
    }
  }

  /**
   * A tracker is added only when the node service reports it can have file agents. If one already
   * exists, its file agent nodes are cleared without a removal broadcast and an error is logged.
   */
  private void handleNewNodeService(String nodeID) {
    FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(nodeID);
    if (fileAgentTracker == null) {
      // Ok, this is good.  Never used to be tracked as a File Agent supported node, and now it is.
      addFileAgentTrackerIfAppropriate(nodeID);
    } else {
      // Uh oh.  We got a new node created event for a node that we already had a node service entry for.
      fileAgentTracker.removeFileAgentNodes();
      logger.error("We got a new node created event for a node that had a FileAgentTracker already!!!!!  NodeID: " + nodeID);
    }
  }

  /**
   * If monitoring was turned off, removal events are broadcast before the nodes are dropped, so
   * listeners still receive each node name. If it is still on, the metadata cache is reset so
   * newly defined server metadata is fetched on the next notification. The metadata-processing
   * flag is refreshed in both cases.
   */
  private void handleUpdatedNodeService(String nodeID) {
    FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(nodeID);
    if (fileAgentTracker != null) {
      // Existing server being tracked.
      ObjectName nodeService = fileAgentTracker.getServerObjectName();
      boolean isMonitorAssociatedFileAgents = this.isMonitorAssociatedFileAgents(nodeService);
      if (!isMonitorAssociatedFileAgents) {
        this.broadcastFileAgentRemovedNotifications(nodeID, fileAgentTracker);
        fileAgentTracker.removeFileAgentNodes();
        fileAgentTracker.setMonitorAssociatedFileAgents(false); // can have file agents but user disabled tracking of such.
      } else {
        // Our monitoring hasn't been disabled.. Force reloading of all meta data as the server might be using new meta data fields now
        // we need the latest values in case unique to new searchable index fields.
        fileAgentTracker.setUserDataInitialized(false); //Force reload of all server meta data next time around.. Could be new indexes defined.
        fileAgentTracker.setMonitorAssociatedFileAgents(true);
      }
      boolean metaDataProcessingEnabled = isMetadataProcessingEnabled(nodeService);
      fileAgentTracker.setMetaDataProcessingEnabled(metaDataProcessingEnabled);
    } else {
      // The node became new as far as File Agent support is now, so lets add it in.
      addFileAgentTrackerIfAppropriate(nodeID);
      logger.warn("We got an update event for a node for which no FileAgentTracker existed!!!!!!  NodeID: " + nodeID);
    }
  }

  /**
   * The tracker is removed before the removal events go out, so a later trap for that server finds
   * no tracker.
   */
  private void handleDeletedNodeService(String nodeID) {
    FileAgentTracker fileAgentTracker = cdServers.removeFileAgentTracker(nodeID);
    if (logger.isDebug()) {
      logger.debug("Removed File Agent Tracker: " + fileAgentTracker);
    }
    if (fileAgentTracker != null) {
      // Existing server being tracked.  Go through all the file agent nodes and broadcast them as removed.
      broadcastFileAgentRemovedNotifications(nodeID, fileAgentTracker);
    }
  }

  /**
   * Sends one CCFA002I event per file agent node currently held by the tracker.
   */
  private void broadcastFileAgentRemovedNotifications(String nodeID, FileAgentTracker fileAgentTracker) {
    Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
    for (FileAgentNode fileAgentNode : fileAgentNodes) {
      broadcastFileAgentRemovedNotification(nodeID, fileAgentNode);
    }
  }

  private void broadcastFileAgentRemovedNotification(String nodeID, FileAgentNode fileAgentNode) {
    FileAgentNodeNotification notif = getNotification(nodeID, fileAgentNode.getName(), "CCFA002I");
    this.broadcastNotification(notif);
  }

  /**
   * Builds a file agent event of type "5", typed as a CD node, whose short text is the message
   * filled with the agent name and the node ID.
   */
  private FileAgentNodeNotification getNotification(String nodeID, String fileAgentName, String messageID) {
    FileAgentNodeNotification notif = new FileAgentNodeNotification(this);
    notif.setEventType("5");
    notif.setMsgId(messageID);
    notif.setShortText(new EngineMessage(messageID, fileAgentName, nodeID).getMessage());
    notif.setNodeId(nodeID);
    notif.setNodeType(NodeTypesCatalog.CD_STR);
    notif.setFileAgentID(fileAgentName);
    return notif;
  }

  /**
   * Polls every 500 ms until all node services have started, and exits quietly on a stop request
   * or interrupt. Trackers are built before the persisted list is loaded, because
   * initializeTrackers only adds agents to existing trackers. The receiver starts last, and it
   * starts even if loading failed, which is only logged as CCFA038E.
   */
  protected void processServers() {
    // Go through all the servers and add trackers for them to handle any file agent events sent from them.
    while (!SCCAgent.getInstance().isAllNodeServicesStarted()) {
      if (isStopTasksRequested()) {
        return;
      }
      try {
        Thread.sleep(500);
      } catch (InterruptedException e) {
        return;
      }
    }
    List<String> nodeIDs = SCCAgentContext.getSCCAgent().getAllNodeServiceNames(1);
    for (String nodeID : nodeIDs) {
      ObjectName nodeService = getNodeServiceObjectName(nodeID);
      boolean canHaveFileAgents = isCanHaveFileAgents(nodeService);
      if (canHaveFileAgents) {
        addFileAgentTracker(nodeID, nodeService);
      }
    }
    try {
      String xml = getPersistedFileAgentNodes();
      initializeTrackers(xml); // Load the persisted servers and file agents so that we don't have to wait for a heartbeat to come in for them.
    } catch (Exception e) {
      EngineMessage msg = new EngineMessage("CCFA038E", e.getMessage());
      logger.warn(msg);
    }
    startTrapReceivingTask();
  }

  /**
   * Example: "<nodes><node>n1,fa1,fa2</node></nodes>" adds fa1 and fa2 to tracker n1, preloads
   * each activity cache from the database, and broadcasts CCFA001I for each. A node whose text is
   * only a server ID, an empty element (which splits to one empty item) or a server with no
   * tracker is skipped.
   */
  private void initializeTrackers(String xml) throws Exception {
    if (xml == null || xml.length() == 0) {
      logger.debug("Initializing File Agent service - no previous data on file agents persisted");
    } else {
      Document doc = XMLUtil.getDocument(xml);
      CachedXPathHelper xpathHelper = new CachedXPathHelper(doc);
      NodeList nodes = xpathHelper.getNodeList("nodes/node", doc);
      logger.debug("Initializing File Agent service - data persisted for this many servers: " + nodes.getLength());
      for (int serverIndex = 0; serverIndex < nodes.getLength(); serverIndex++) {
        String data = "";
        Node node = nodes.item(serverIndex);
        Node child = node.getFirstChild();
        if (child != null)
          data = child.getNodeValue();
        logger.debug("Server Data to process: " + data);
        String[] serverData = data.split(",");
        logger.debug("Items in Server data: " + serverData.length);
        if (serverData.length > 1) {
          // We have at least one file agent registered to the server.  First item is the server and the rest of the items are the file agents.
          String serverID = serverData[0];
          logger.debug("More than just a serverID found so going to look for associated file agent tracker");
          FileAgentTracker fileAgentTracker = cdServers.getFileAgentTracker(serverID);
          logger.debug("File agent tracker found: " + fileAgentTracker);
          if (fileAgentTracker != null) {
            logger.debug("Going to add file agent nodes to this file agent tracker");
            for (int fileAgentIndex = 1; fileAgentIndex < serverData.length; fileAgentIndex++) {
              String fileAgentName = serverData[fileAgentIndex];
              FileAgentNode fileAgentNode = fileAgentTracker.addNewFileAgentNode(fileAgentName);
              logger.debug("Added: " + fileAgentNode);
              initializeFileAgentNodeActivityCache(fileAgentTracker, fileAgentName, fileAgentNode);
              FileAgentNodeNotification notif = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(), "CCFA001I");
              broadcastNotification(notif);
            }
          } else {
            logger.debug("No fileAgentTracker exists for server so not going to add the file agent nodes we knew about for it: " + serverID);
          }
        }
      }
    }
  }

  /**
   * Returns "" when the file is missing or blank, which initializeTrackers treats as having no
   * persisted data.
   */
  private String getPersistedFileAgentNodes() throws IOException {
    StringBuffer xml = null;
    File dataFile = new File(getPersistedFileAgentsFileName());
    if (dataFile.exists()) {
      xml = FileUtil.readFile(dataFile);
    }
    return (null == xml || xml.toString().trim().length() == 0) ? "" : xml.toString();
  }

  /**
   * Rewrites the whole file only when the list changed since the previous persist pass began.
   * This method runs about once every getMonitorRate() seconds, so each change leads to roughly one
   * write instead of one every cycle.
   */
  protected void persistFileAgentNodesList() {
    Date lastUpdate = getFileAgentListUpdated();
    // A strict less-than, so an update stamped in the very millisecond a pass began still triggers
    // another write on the next pass.
    if (lastUpdate.getTime() < fileAgentListPersisted)
      return; // No update since the last pass, so don't be trying to update the persistence file.
    // Stamped before the list is built, so a change made while building has a later time and is
    // caught on the next pass.
    fileAgentListPersisted = System.currentTimeMillis();
    logger.debug("There's been a recent update to our list of file agent nodes so we're persisting it.  Last update: " + lastUpdate);
    String xml = "<nodes></nodes>";
    Collection<FileAgentTracker> fileAgentTrackers = this.getServerTracker().getFileAgentTrackers();
    for (FileAgentTracker fileAgentTracker : fileAgentTrackers) {
      // Every tracker is written, including those with no agents; such entries hold only the node
      // ID and are skipped when reloaded.
      StringBuilder node = new StringBuilder(fileAgentTracker.getNodeID());
      Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
      for (FileAgentNode fileAgentNode : fileAgentNodes) {
        node.append(",").append(fileAgentNode.getName());
      }
      xml = XMLUtil.addElement(xml, "node", node.toString());
    }
    String fileName = getPersistedFileAgentsFileName();
    File configFile = new File(fileName);
    try {
      // A failed write is only logged as CCFA039E; the timestamp has already advanced, so the file
      // is rewritten only after the next list change.
      FileUtil.writeToFile(configFile, xml);
    } catch (IOException e) {
      EngineMessage msg = new EngineMessage("CCFA039E", e.getMessage());
      logger.error(msg);
    }
  }

  private static String getPersistedFileAgentsFileName() {
    return ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services" + ConfigMgr.FILE_SEP + "nodes" +
      ConfigMgr.FILE_SEP + FILE_AGENT_NODES_FILENAME;
  }

  /**
   * Nodes whose service reports false, or whose object name cannot be resolved, are not tracked.
   */
  protected void addFileAgentTrackerIfAppropriate(String nodeID) {
    ObjectName nodeService = getNodeServiceObjectName(nodeID);
    boolean canHaveFileAgents = isCanHaveFileAgents(nodeService);
    if (canHaveFileAgents) {
      // Ahhh, the node supports file agents.  Let's add it to our tracking!
      addFileAgentTracker(nodeID, nodeService);
    }
  }


  /**
   * The ID is the node's IP address and API port joined by ";", or null when the host or port
   * lookup fails.
   */
  protected void addFileAgentTracker(String nodeID, ObjectName nodeService) {
    String fileAgentID = constructID(nodeService);
    addFileAgentTracker(nodeID, nodeService, fileAgentID);
  }

  /**
   * The tracker starts with the node service's cache size, monitor flag, paused state and metadata
   * flag. Each query falls back on error: the cache size to the agent-wide value, and the booleans
   * to false.
   */
  protected void addFileAgentTracker(String nodeID, ObjectName nodeService, String fileAgentID) {
    int activityCacheSize = getActivityCacheSize(nodeService);
    FileAgentTracker fileAgentTracker = new FileAgentTracker(nodeService, nodeID, fileAgentID, activityCacheSize);
    fileAgentTracker.setMonitorAssociatedFileAgents(isMonitorAssociatedFileAgents(nodeService));
    fileAgentTracker.setServerPaused(isServerPaused(nodeService));
    boolean metaDataProcessingEnabled = isMetadataProcessingEnabled(nodeService);
    fileAgentTracker.setMetaDataProcessingEnabled(metaDataProcessingEnabled);
    cdServers.addFileAgentTracker(nodeID, fileAgentTracker);
    if (logger.isDebug()) {
      logger.debug("Added File Agent Tracker: " + fileAgentTracker);
    }
  }

  /**
   * On any JMX error it uses the agent-wide setting, or 100 when no agent is registered, and logs
   * the error.
   */
  protected int getActivityCacheSize(ObjectName nodeService) {
    int activityCacheSize;
    try {
      activityCacheSize = (Integer) SCCAgentContext.getMBeanServer().invoke(nodeService, "getMaxCompletedProcessesToCache", null, null);
    } catch (Exception e) {
      activityCacheSize = (SCCAgentContext.getSCCAgent() == null) ? 100 : SCCAgentContext.getSCCAgent().getMaxCompletedProcessesToCache(); // just in case there's a problem.
      logger.error("Error invoking getMaxCompletedProcessesToCache() on " + ((nodeService != null) ? nodeService.toString() : "Unknown") + "  Error: " + e.getMessage());
    }
    return activityCacheSize;
  }

  /**
   * Fetches metadata indexes 1 to 10 one at a time; a failure on one index is logged and the
   * others are still fetched.
   */
  protected void setServerMetaData(FileAgentTracker fileAgentTracker) {
    ObjectName nodeService = fileAgentTracker.getServerObjectName();
    for (int i = 1; i <= 10; i++) {
      try {
        Object[] parms = {new Integer(i)};
        String[] parmTypes = {int.class.getName()};
        String value = (String) SCCAgentContext.getMBeanServer().invoke(nodeService, "getServerMetaData", parms, parmTypes);
        fileAgentTracker.setServerMetaData(i, value);
      } catch (Exception e) {
        logger.error("Error invoking getServerMetaData() on " + ((nodeService != null) ? nodeService.toString() : "Unknown") + "  Error: " + e.getMessage());
      }
    }
  }

  protected String getServerMetaData(FileAgentTracker fileAgentTracker, int i) {
    String value = fileAgentTracker.getServerMetaData(i);
    return value;
  }

  /**
   * Returns "" when the object name is malformed or the getNodeId call fails.
   */
  protected String getNodeID(String objectNameString) {
    String nodeID = "";
    try {
      ObjectName objectName = new ObjectName(objectNameString);
      nodeID = (String) SCCAgentContext.getMBeanServer().invoke(objectName, "getNodeId", null, null);
    } catch (Exception e) {
      logger.error("Problem converting objectNameString into objectName and/or retrieving nodeID.  Error: " + e.getMessage());
    }
    return nodeID;
  }

  protected String getHostName(ObjectName nodeService) throws InstanceNotFoundException, MBeanException, ReflectionException {
    return (String) SCCAgentContext.getMBeanServer().invoke(nodeService, "getHostName", null, null);
  }

  protected String getApiPort(ObjectName nodeService) throws InstanceNotFoundException, MBeanException, ReflectionException {
    return (String) SCCAgentContext.getMBeanServer().invoke(nodeService, "getApiPort", null, null);
  }

  protected NodeStatus getNodeStatus(ObjectName nodeService) throws InstanceNotFoundException, MBeanException, ReflectionException {
    return (NodeStatus) SCCAgentContext.getMBeanServer().invoke(nodeService, "getNodeStatus", null, null);
  }

  /**
   * Returns null when no agent is registered; the JMX calls that follow then fail and are logged
   * by their callers.
   */
  private ObjectName getNodeServiceObjectName(String nodeID) {
    return SCCAgentContext.getSCCAgent() == null ? null : SCCAgentContext.getSCCAgent().getNodeServiceObjectName(nodeID);
  }

  private boolean isMetadataProcessingEnabled(ObjectName nodeService) {
    return invokeBooleanNodeServiceMethod(nodeService, "isMetadataProcessingEnabled");
  }

  private boolean isMonitorAssociatedFileAgents(ObjectName nodeService) {
    return invokeBooleanNodeServiceMethod(nodeService, "isMonitorAssociatedFileAgents");
  }

  /**
   * True only when the node service reports PAUSED; any error counts as not paused.
   */
  private boolean isServerPaused(ObjectName nodeService) {
    boolean value = false;
    try {
      NodeStatus nodeStatus = getNodeStatus(nodeService);
      value = NodeStatus.PAUSED == nodeStatus;
    } catch (Exception e) {
      logger.error("Error invoking getNodeStatus() on " + ((nodeService != null) ? nodeService.toString() : "Unknown") + " to determine if server paused or not.  Error: " + e.getMessage());
    }
    return value;
  }

  private boolean isCanHaveFileAgents(ObjectName nodeService) {
    return invokeBooleanNodeServiceMethod(nodeService, "isCanHaveFileAgents");
  }

  /**
   * Returns false on any error, including a null result, because unboxing null throws inside the
   * try.
   */
  protected boolean invokeBooleanNodeServiceMethod(ObjectName nodeService, String methodName) {
    boolean value = false;
    try {
      value = (Boolean) SCCAgentContext.getMBeanServer().invoke(nodeService, methodName, null, null);
    } catch (Exception e) {
      logger.error("Error invoking " + methodName + "() on " + ((nodeService != null) ? nodeService.toString() : "Unknown") + "  Error: " + e.getMessage());
    }
    return value;
  }

  /**
   * Generate an ID out of a host name (IP address or host name) and its API port.
   */
  protected String constructID(String hostName, String apiPort) {
    String id = null;
    try {
      InetAddress inetAddress = InetAddress.getByName(hostName); // Lookup host in case it was actually a host name and not IP address.
      id = new StringBuilder(inetAddress.getHostAddress()).append(";").append(apiPort).toString();
    } catch (UnknownHostException e) {
      logger.error("Error converting host name to it's IP address equivalent.  Host name: " + hostName + "  Error: " + e.getMessage());
    }
    return id;
  }

  /**
   * Generate an ID out of the server object name's host name and API port.
   */
  protected String constructID(ObjectName serverObjectName) {
    String id = null;
    try {
      String hostName = getHostName(serverObjectName);
      String apiPort = getApiPort(serverObjectName);
      id = constructID(hostName, apiPort);
    } catch (Exception e) {
      logger.error("Unable to get host name and port from node service.  Object name: " + ((serverObjectName != null) ? serverObjectName.toString() : "Unknown") + "  Error: " + e.getMessage());
    }
    return id;
  }

  /**
   * Interrupts are swallowed, so this loop ends only through the stop flag, which stopTasks sets
   * before interrupting the pool.
   */
  private void processFileAgentNodes() {
    while (!isStopTasksRequested()) {
      this.checkAllNodesForCompliance();
      this.persistFileAgentNodesList();
      try {
        //Every 5 seconds... Real resolution can only be MONITOR_RATE seconds.
        Thread.sleep(this.getMonitorRate() * 1000);
      } catch (InterruptedException ex) {
      }
    }
  }

  /**
   * In this method, we check to see if we've received any traps from File Agents recently.  If we haven't gotten one
   * since the heart beat interval, then we consider that node to be down.. Broadcasts an event to the event queue to
   * notify if we go from UP to DOWN. <p/> <p/> We also, if enabled, check how long it has been since a process was
   * last submitted by each File Agent and broadcast an event about it when the warning time has elapsed.  This allows
   * rules that make use of such to be acted upon for each one.
   */
  private void checkAllNodesForCompliance() {
    long okTimeSinceLastHeartBeat = (System.currentTimeMillis() - (getHeartBeatInterval() * 1000));
    long okTimeSinceLastSubmit = (System.currentTimeMillis() - (getNoProcSubmittedWarningTime() * 1000));
    for (FileAgentTracker fileAgentTracker : cdServers.getFileAgentTrackers()) {
      Collection<FileAgentNode> fileAgentNodes = fileAgentTracker.getFileAgentNodes();
      if (fileAgentNodes.size() > 0) {
        for (FileAgentNode fileAgentNode : fileAgentNodes) {
          // First see if node is no longer UP.  If longer UP and current status is UP, then broadcast event that node is no longer up.
          Date lastTrapReceived = fileAgentNode.getLastTrapReceivedTime();
          if ((NodeStatus.UP.equals(fileAgentNode.getNodeStatus())) && (lastTrapReceived.getTime() < okTimeSinceLastHeartBeat)) {
            // Last file agent status trap received from this file agent was too long ago.  We consider this node to be DOWN.
            fileAgentNode.setNodeStatus(NodeStatus.DOWN);
            FileAgentNodeNotification notif = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(), "CCFA004I");
            broadcastNotification(notif);
          }
          if (getNoProcSubmittedWarningTime() > 0) {
            // Only if we have a warning wait time of greater than 0 should we do this check.  If set to 0, disabled.
            Date lastSubmitWarning = fileAgentNode.getWorkingLastSubmitTime();
            if (lastSubmitWarning.getTime() < okTimeSinceLastSubmit) {
              fileAgentNode.setWorkingLastSubmitTime(new Date()); // Update the time so we don't do another warning about this until next cycle
              Date lastSubmitTime = (fileAgentNode.getLastSubmitTime() != null) ? fileAgentNode.getLastSubmitTime() : fileAgentNode.getLastNodeUpTime();
              long minutesSinceLastSubmit = (System.currentTimeMillis() - lastSubmitTime.getTime()) / 60000;
              FileAgentNodeNotification notif = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(), "CCFA006I");
              notif.setShortText(new EngineMessage("CCFA006I", fileAgentNode.getName(), fileAgentTracker.getNodeID(), Long.toString(minutesSinceLastSubmit)).getMessage());
              notif.setMinutesSinceLastSubmit(minutesSinceLastSubmit);
              broadcastNotification(notif);
            }
          }
        }
      }
    }
  }

  /**
   * take() blocks until a trap arrives; any exception, including the interrupt sent at shutdown,
   * is logged and the loop then rechecks the stop flag.
   */
  protected void processTraps() {
    while (!isStopTasksRequested()) {
      try {
        SnmpPduRequest pdu = fileAgentTraps.take();
        processPDU(pdu);
      } catch (Exception e) {
        // An exception occurred somewhere.  All we do is log it.
        logger.warn("Exception occurred in processTraps Loop.", e);
      }
    }
  }

  /**
   * Only connect types starting with "FILEAGENT" are handled. One trap is passed to every tracker
   * sharing its server ID, and trackers with monitoring disabled are logged and skipped.
   */
  private void processPDU(SnmpPduRequest pdu) throws NodeServiceException {
    if (logger.isDebug()) {
      logger.debug("Processing queued trap - " + TrapUtil.getTrapText(pdu));
    }
    FileAgentTrap trap = new FileAgentTrapImpl(pdu, logger);
    String connectType = trap.getConnectType();
    if (connectType.startsWith("FILEAGENT") == false) {
      // Only interested in file agent types here..
      logger.warn("Received non File Agent trap on port we only expect traps from File Agents to be received on: " + TrapUtil.getTrapText(pdu));
    } else {
      // Still need to verify if the server that submitted this Process is a server we are monitoring.
      String serverID = trap.getServerID();
      List<FileAgentTracker> fileAgentTrackers = cdServers.getFileAgentTrackerByServerID(serverID);
      if (fileAgentTrackers.size() == 0) {
        logger.warn("Received trap from a File Agent which submits Processes to a server we are not monitoring: " + TrapUtil.getTrapText(pdu));
      } else {
        for (FileAgentTracker fileAgentTracker : fileAgentTrackers) {
          if (fileAgentTracker.isMonitorAssociatedFileAgents() == false) {
            // Ensure that this function was not disabled by user for that server.
            logger.warn("Received trap from File Agent which submits Processes to a server for which we're not to monitor File Agents: " + TrapUtil.getTrapText(pdu));
          } else {
            processFileAgentTrap(fileAgentTracker, trap);
          }
        }
      }
    }
  }

  /**
   * STATUS traps go to heartbeat handling. A SUBMIT trap always refreshes the node's last submit
   * time, but produces no event while the server is paused. Other record IDs go to the handler for
   * that ID, and its result is cached on the node if the node is known; only a non-null
   * notification is broadcast.
   */
  private void processFileAgentTrap(FileAgentTracker fileAgentTracker, FileAgentTrap trap) throws NodeServiceException {
    FileAgentNodeNotification notification = null;
    String fileAgentName = trap.getFileAgentName();
    if ("STATUS".equals(trap.getRecId())) {
      String fileAgentType = trap.getConnectType();
      Long tzdi = trap.getTzdi();
      notification = this.handleHeartBeatForServer(fileAgentTracker, fileAgentName, fileAgentType, tzdi);
    } else {
      FileAgentNode fileAgentNode = fileAgentTracker.getFileAgentNode(fileAgentName);
      boolean submitTrap = "SUBMIT".equals(trap.getRecId());
      if (submitTrap && fileAgentNode != null) {
        fileAgentNode.setLastSubmitTime(trap.getDateTime());
      }
      if (submitTrap && fileAgentTracker.isServerPaused()) {
        if (logger.isDebug()) {
          logger.debug("Not generating event for this trap because associated node service is paused.  Trap: " + trap);
        }
      } else {
        TrapHandler trapHandler = TrapHandlerFactory.getTrapHandler(trap.getRecId());
        notification = trapHandler.handleTrap(this, trap, fileAgentTracker.getNodeID());
        if (fileAgentNode != null) {
          fileAgentNode.addActivityToCache(notification);
        }
      }
    }
    if (notification != null) {
      broadcastNotification(notification);
    }
  }

  /**
   * Update/Add the FileAgent in the tracker.
   * <p/>
   * Returns a node notification if appropriate.  null is returned if no new file agent detected or there was not a previous status of down.
   */
  private FileAgentNodeNotification handleHeartBeatForServer(FileAgentTracker fileAgentTracker, String fileAgentName, String fileAgentType,
                                                             Long tzdi) {
    // An agent that is already UP only gets its trap time refreshed and yields null. Time zone and
    // type are updated only on the move back to UP, which sends CCFA003I. An unknown agent is
    // created, its activity cache is preloaded, and CCFA001I is sent.
    FileAgentNodeNotification notif = null;
    FileAgentNode fileAgentNode = fileAgentTracker.getFileAgentNode(fileAgentName);
    if (fileAgentNode != null) {
      // Just update existing values from the received trap
      fileAgentNode.updateLastTrapReceivedTime();
      if (NodeStatus.UP.equals(fileAgentNode.getNodeStatus()) == false) {
        // Node was not UP, so mark it UP and notify
        fileAgentNode.setNodeStatus(NodeStatus.UP);
        fileAgentNode.setTzdi(tzdi);
        fileAgentNode.setNodeType(fileAgentType);
        notif = getNotification(fileAgentTracker.getNodeID(), fileAgentName, "CCFA003I");
      }
    } else {
      // File agent not yet known to us. so lets add it in by sending a notification.
      fileAgentNode = fileAgentTracker.addNewFileAgentNode(fileAgentName, fileAgentType, tzdi);
      initializeFileAgentNodeActivityCache(fileAgentTracker, fileAgentName, fileAgentNode);

      notif = getNotification(fileAgentTracker.getNodeID(), fileAgentNode.getName(), "CCFA001I");
    }
    return notif;
  }

  /**
   * Adds the retrieved activities from the last list element to the first, so the list's first
   * entry is the last one added to the cache.
   */
  private void initializeFileAgentNodeActivityCache(FileAgentTracker fileAgentTracker, String fileAgentName, FileAgentNode fileAgentNode) {
    List<String> notifications = getPreviousActivities(fileAgentName, fileAgentTracker.getNodeID(), fileAgentTracker.getActivityCacheSize());
    for (int index = notifications.size() - 1; index >= 0; index--) {
      fileAgentNode.addActivityToCache(notifications.get(index));
    }
  }

  /**
   * Any DAO error is logged as CCFA031E and an empty list is returned, leaving the cache empty.
   */
  protected List<String> getPreviousActivities(String fileAgentName, String nodeID, int maxActivities) {
    List<String> notifications = new ArrayList<String>();
    try {
      SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
      notifications = sccNotificationDAO.retrieveFileAgentActivities(fileAgentName, nodeID, null, maxActivities);
    } catch (Exception sqle) {
      logger.error(new EngineMessage("CCFA031E", fileAgentName, nodeID), sqle);
    }
    return notifications;
  }

  /**
   * Put the received PDU into the queue for later processing.
   */
  protected void queueNewTrap(SnmpPduRequest pdu) {
    try {
      fileAgentTraps.put(pdu);
      synchronized (fileAgentTraps) {
        if (maxTrapQueueSize < fileAgentTraps.size()) {
          maxTrapQueueSize = fileAgentTraps.size();
        }
      }
    } catch (InterruptedException e) {
    }
  }
}
