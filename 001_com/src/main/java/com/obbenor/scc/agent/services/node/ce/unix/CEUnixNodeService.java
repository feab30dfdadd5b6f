/*
 * Manages a CE UNIX node's lifecycle and sits between the framework, the node connection and the
 * polling tasks. startService parses the configuration XML into na and builds ceNodeC, which most
 * getters and signOn rely on. startTasks creates the checkpoint and schedules staggered statistics
 * polls, a daemon-status poll and an hourly license refresh. signOn moves the node status through
 * UP, READY, DOWN, NEVER_CONTACTED or SHUNNED. The daemon status map kept here is replaced by
 * CEUnixDaemonStatus after each poll and also published to ServerComponentManager.
 */
package com.obbenor.scc.agent.services.node.ce.unix;

import com.ibm.cc.model.ServerComponent;
import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.node.ce.CECheckPoint;
import com.obbenor.scc.agent.services.node.ce.CENodeService;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.ServerLicense;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

/**
 * The CEUnixNodeService class does functional processing for CE UNIX Nodes.
 * 
 */
public class CEUnixNodeService extends CENodeService
{
  /* Constants */
  private static String DAEMON_NAME = "all";
  // Basic member variables
  boolean stopService = false;
  /**
   * Created by startService from the parsed attributes. It stays null until then, so the getters
   * below return null or "unknown".
   */
  private CEUnixNodeConnection ceNodeC;
  /**
   * Set by startTasks. getCheckPoint needs it to be non-null.
   */
  private CECheckPoint checkPoint = null;
  /**
   * Holds the last known master daemons by key. CEUnixDaemonStatus compares a new poll against it.
   */
  protected Map daemonStatusMap = new HashMap();

  public CEUnixNodeService()
  {
    logger = Logger.Factory.getLogger(CEUnixNodeService.class);
  }

  @Override
  public void stopNode(String parm1) throws NodeServiceException
  {
    stopService();
  }

  /*
   * ---------------------------------------------------------------------- Node Operations
   * ----------------------------------------------------------------------
   */

  /**
   * @task SignOff requested by the framework. This will perform event necessary
   *       sign off tasks to close the connection.
   */
  @Override
  public void signOff()
  {
    this.metrics.timeForSelProc = 0L;
    metrics.startSignOff();
    if (ceNodeC != null)
      ceNodeC.signOff();
    metrics.endSignOff();
    logger.debug(": >>>> SignOff performed.");
  }

  @Override
  public void signOn() throws NodeServiceException, FailedLoginException
  {
    // ceNodeC must already exist, so startService has to run before signOn.
    if (null != ceNodeC.getCommunicationHandler()) // don't sign off here - callers sign on again on error assuming they have a reference to the communication handler.
    {
      logger.debug(": >>>> Signon requested, but already signed on.");
      return;
    }
    // Emptying the map makes the next daemon poll take its result as a fresh baseline, so no
    // daemon notifications are sent for it.
    daemonStatusMap.clear();
    try
    {
      ceNodeC.connect();
      setNodeStatus(NodeStatus.UP);
    }
    catch (NodeServiceException ex)
    {
      /*
       * This catches only connection problems. Stay in the never contacted state if the node was never contacted, else go to down state
       */
      if (!getNodeStatus().equals(NodeStatus.DOWN) && getNodeStatus().equals(NodeStatus.NEVER_CONTACTED))
      {
        setNodeStatus(NodeStatus.NEVER_CONTACTED);
      }
      else
      {
        setNodeStatus(NodeStatus.DOWN);
        getCEDaemonStatusMap().clear();
      }
      // The node message is recorded before rethrowing, so the failure reason can be shown while
      // the caller still gets the exception.
      setNodeMessage(ex.getMsg());
      throw ex;
    }
    
    // This second phase runs only after the connection succeeded. A failed login and any other
    // NodeServiceException both mark the node SHUNNED before rethrowing.
    try {
      metrics.startSignOn();
      ceNodeC.signOn();
      metrics.endSignOn();
      setNodeStatus(NodeStatus.READY);
      // OS type and version are read from the connection, so the table is updated only after a
      // successful sign-on.
      NodeServiceTableAdapter.getInstance().setOSAndVersion(getName(), getNodeOSType(), getNodeVersion());
    }
    catch (FailedLoginException ex1)
    {
      setNodeStatus(NodeStatus.SHUNNED);
      throw ex1;
    }
    catch (NodeServiceException ex1)
    {
      setNodeStatus(NodeStatus.SHUNNED);
      throw ex1;
    }
  }

  /*
   * ---------------------------------------------------------------------- Primary Tasks
   * ----------------------------------------------------------------------
   */
  @Override
  public String getProperties() throws NodeServiceException
  {
    try
    {
      // Any failure is printed and thrown to the caller.
      CEUnixNodeProperties nodeProperties = new CEUnixNodeProperties(this, (CEUnixNodeAttributes) na);
      // na is cast to CEUnixNodeAttributes. It is set by parseConfigXML during startService.
      String nodePropertiesXML = nodeProperties.getProperties();
      return nodePropertiesXML;
    }
    catch (Exception ex)
    {
      // Any exception, including one from the cast or the property build, is wrapped as CNCE076E
      // with the cause kept.
      ex.printStackTrace();
      throw new NodeServiceException(new EngineMessage("CNCE076E"), ex);
    }
  }

  public URL getUrl(String key)
  {
    URL url = null;
    try
    {
      String x = na.getBrowserUrl();
      if (x == null)
      {
        return url;
      }
      url = new URL(na.getBrowserUrl());
    }
    catch (Exception ex)
    {
      logger.error(getNodeId() + ": Unable to generate URL", ex);
    }
    return url;
  }

  /*
   * --------------------------------------------------------------- Service level operations
   * ---------------------------------------------------------------
   */
  @Override
  public void pause(Boolean user)
  {
    // The base pause runs first and polling stops afterwards. resume below reverses this order.
    super.pause(user);
    pollingEnd();
  }

  @Override
  public void resume(Boolean fromWherePaused)
  {
    super.resume(fromWherePaused);
    pollingStart();
  }

  /**
   * The order matters: na must be parsed before tracing and the connection are set up, and polling
   * starts only once ceNodeC exists.
   */
  @Override
  public void startService(String xml) throws Exception
  {
    super.startService(xml);
    // Clears any stop flag left by an earlier run of this service.
    stopService = false;
    try
    {
      na = parseConfigXML(xml);
      initTracing();
      na.setServiceClass("com.obbenor.scc.agent.services.node.ce.unix.CEUnixNodeService");
      ceNodeC = new CEUnixNodeConnection(na, this);
      pollingStart();
      if ((AccessControl.getInstance() != null) && (serviceType != null))
      {
        AccessControl.getInstance().updateSystemServerGroup(serviceType);
      }
    }
    catch (Throwable e)
    {
      // Any Throwable, including errors, tears the service down before being wrapped as CNCE076E.
      destroyService();
      throw new NodeServiceException(new EngineMessage("CNCE076E"), e);
    }
  }

  @Override
  protected void stopService()
  {
    // Polling stops before the base service stop runs.
    pollingEnd();
    super.stopService();
  }

  private CEUnixNodeAttributes parseConfigXML(String xml) throws Exception
  {
    CEUnixNodeAttributes nodeAttrs = new CEUnixNodeAttributes(xml);
    return nodeAttrs;
  }

  @Override
  public synchronized void startTasks()
  {
    super.startTasks();
    logger.debug("start tasks called");
    // Must be created before the daemon-status task first runs, because getDaemonStatus calls
    // getCheckPoint.
    checkPoint = new CECheckPoint(this); // Need to load this one in now.
    try
    {
      // The three statistics tasks start at offsets 0, 10 and 20, and daemon status starts at 30.
      // All four repeat at the configured poll rate, so each cycle reads statistics before status.
      scheduleTask(new CEUnixSelectStatisticsTask(this, "rcd"), 0, getPollRateInMillis());
      scheduleTask(new CEUnixSelectStatisticsTask(this, "acd"), 10, getPollRateInMillis());
      scheduleTask(new CEUnixSelectStatisticsTask(this, "off"), 20, getPollRateInMillis());
      scheduleTask(new CEUnixDaemonStatusTask(this, "all"), 30, getPollRateInMillis()); // do status after the statistics tasks
    }
    catch (Exception ex)
    {
      // An exception here is only printed, and the license task below is still scheduled because
      // it sits outside the try block.
      ex.printStackTrace();
    }
    // 60 × 60 × 1000 = 3,600,000 ms, so the first run is after one hour and later runs are hourly.
    scheduleTask(new CEUnixSelectLicenseTask(this), 60 * 60 * 1000, 60 * 60 * 1000); // refresh license hourly
  }

  @Override
  public synchronized void stopTasks()
  {
    super.stopTasks();
    // NEVER_CONTACTED, SHUNNED and DOWN are kept as they are. Any other status, such as READY, is
    // reset to NEVER_CONTACTED.
    if (!getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) && !getNodeStatus().equals(NodeStatus.SHUNNED) && !getNodeStatus().equals(NodeStatus.DOWN))
    {
      setNodeStatus(NodeStatus.NEVER_CONTACTED);
    }

  }

  @Override
  public long getPollRateInMillis()
  {
    // na must have been set by startService, otherwise this throws a NullPointerException.
    return na.getPollRateMillis();
  }

  @Override
  public ServerLicense refreshServerLicense()
  {
    CEUnixSelectLicenseTask licenseTask = new CEUnixSelectLicenseTask(this);
    // The lock is taken before scheduling, and the task needs the same monitor to call notify. Its
    // notify therefore cannot run until wait has released the lock, so the signal cannot be
    // missed.
    synchronized(licenseTask)
    {
      scheduleTask(licenseTask, 0);
      try
      {
        // Waits at most 30000 ms (30 s). On timeout the current license is returned anyway, which
        // may not be refreshed yet.
        licenseTask.wait(30000);
      }
      catch (InterruptedException ex)
      {
        // Restores the interrupt flag so that callers further up can still see the interruption.
        Thread.currentThread().interrupt();
      }
    }    
    return getServerLicense();
  }

  /*
   * ---------------------------------------------------------------------- Getters and Setters
   * ----------------------------------------------------------------------
   */

  @Override
  public String getNodeOSType()
  {
    // Unlike the other getters, this one returns "unknown" instead of null before a connection
    // exists.
    return ceNodeC == null ? "unknown" : ceNodeC.getOSType();
  }

  public String getNodeVersion()
  {
    return ceNodeC == null ? null : ceNodeC.getBuild();
  }

  @Override
  public String getHostName()
  {
    return ceNodeC == null ? null : ceNodeC.getNodeName();
  }

  public String getAccountList()
  {
    return ceNodeC == null ? null : ceNodeC.getAccountList();
  }

  @Override
  public String getApiPort()
  {
    return ceNodeC == null ? null : ceNodeC.getApiPort();
  }

  public String getUserId()
  {
    return ceNodeC == null ? null : ceNodeC.getUserId();
  }

  public char[] getPassword()
  {
    return ceNodeC == null ? null : ceNodeC.getPassword();
  }

  public String getStatistics(String request)
  {
    return ceNodeC == null ? null : ceNodeC.getStatistics(request);
  }

  public String getSessionId()
  {
    return ceNodeC == null ? null : ceNodeC.getSessionId();
  }

  public CECheckPoint getCheckPoint()
  {
    // Returns a clone so callers cannot change the stored checkpoint. startTasks must have run
    // first, or checkPoint is null.
    return (CECheckPoint) checkPoint.getClone();
  }

  public void setCheckPoint(CECheckPoint cp)
  {
    checkPoint = cp;
    // make sure to write out the change - again this could be implemented as an overloaded function to not write anything out. But I'm thinking it probably ok
    // to update on write.
    try
    {
      // A failed save is logged; the in-memory checkpoint is still replaced.
      checkPoint.save();
    }
    catch (NodeServiceException ex)
    {
      logger.error(getNodeId() + ": Unable to save checkpoint", ex);
    }
  }

  public CommunicationHandler getCommunicationHandler()
  {
    return ceNodeC == null ? null : ceNodeC.getCommunicationHandler();
  }

  public void setOurNodeStatus(NodeStatus x)
  {
    // A public route that lets CEUnixDaemonStatus mark the node DOWN when a status request gets no
    // response.
    setNodeStatus(x);
  }

  public String getSourcePort()
  {
    return na.getSourcePort();
  }

  public void setNodeConnection(CEUnixNodeConnection nc)
  {
    ceNodeC = nc;
  }

  public void setCEDaemonStatusMap(Map<String, CEDaemonStatus> daemonStatusMap)
  {
    // Replaces the tracked map, then converts every daemon into a DAEMON-type component and
    // refreshes this server's component status with the whole list.
    this.daemonStatusMap = daemonStatusMap;
    List<ServerComponent> components = new ArrayList<ServerComponent>();
    for (CEDaemonStatus daemon : daemonStatusMap.values())
    {
      ServerComponent component = daemon.toDaemonComponent();
      components.add(component);
    }
    
    ServerComponentManager.getInstance().refreshComponentStatus(this.getServerId(),  com.ibm.cc.model.generated.ServerComponent.Type.DAEMON, components);
  }

  @Override
  public Map getLatestCEDaemonStatusMap()
  {
    // The single & evaluates both operands, and neither has side effects. The status check is
    // repeated inside getCEDaemonStatusMap, so a non-active node also gets an empty map from
    // there.
    if (getNodeStatus() != null & getCEDaemonStatusMap() != null)
    {
      if (getNodeStatus().equals(NodeStatus.DOWN) || getNodeStatus().equals(NodeStatus.PAUSED) || getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) || getNodeStatus().equals(NodeStatus.SHUNNED))
        return new HashMap();
    }
    return getCEDaemonStatusMap();
  }

  @Override
  public Map getCEDaemonStatusMap()
  {
    if (getNodeStatus() != null & daemonStatusMap != null)
    {
      // For DOWN, PAUSED, NEVER_CONTACTED or SHUNNED a new empty map is returned. In that case the
      // next daemon poll sees an empty current map and just sets a baseline. Otherwise the stored
      // map itself is returned, not a copy.
      if (getNodeStatus().equals(NodeStatus.DOWN) || getNodeStatus().equals(NodeStatus.PAUSED) || getNodeStatus().equals(NodeStatus.NEVER_CONTACTED) || getNodeStatus().equals(NodeStatus.SHUNNED))
        return new HashMap();
    }
    return daemonStatusMap;
  }

  /**
   * Polls the node for the current status of all daemons.
   */
  public void getDaemonStatus()
  {
    // A new status helper is built for each poll. "all" asks the node for every daemon, and the
    // checkpoint passed in is a clone.
    CEUnixDaemonStatus ceDaemonStatus = new CEUnixDaemonStatus(this, DAEMON_NAME);
    ceDaemonStatus.doGetCEDaemonStatus(this.getCheckPoint());
  }

  @Override
  public Map getServerStatusDetails()
  {
    Map details = super.getServerStatusDetails();
    
    // These details are added only after the service has started, because they read na and the
    // connection.
    if (isStarted())
    {
      details.put("systemOSAndVersion", getNodeOSType() + " " + getNodeVersion());
      details.put("systemVersion", getNodeVersion());
      // Both boolean flags are stored as text, so an unmanaged node gives notManaged "true" and
      // managed "false".
      details.put("notManaged", (!isManaged()) + "");
      details.put("managed", isManaged() + "");
      details.put("monitored", isMonitored() + "");
      details.put("securePlusVersionText", na.getSecurePlusVersionText());
      
      // sessionAccts is added only when a license has already been loaded.
      if (getServerLicense() != null)
      {
        String sessionsAccts = getServerLicense().getSessionsAccounts();
        details.put("sessionAccts", sessionsAccts);
      } 
    }
    return details;
  }
  
  
}
