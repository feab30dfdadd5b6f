package com.obbenor.scc.agent.services.node.ce.unix;

import com.cybetra.ceuadmin.beans.CmuSessionReqRespBean;
import com.cybetra.ceuadmin.beans.CollectionBean;
import com.cybetra.ceuadmin.common.CommonAttributes;
import com.cybetra.ceuadmin.connections.CommunicationHandler;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.StatusNotification;
import com.obbenor.scc.agent.services.node.ce.CECheckPoint;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonProcessingException;
import com.obbenor.scc.agent.services.node.ce.ceDaemonProcessing.CEDaemonStatus;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This retrieves the Daemon status for a CE node. The method
 * doGetCEDaemonStatus is called to get the current state of the CE Daemons.
 */
public class CEUnixDaemonStatus implements CommonAttributes
{

  private CEUnixNodeService           ce                      = null;
  private Logger                      log                     = null;
  private CommunicationHandler        comH                    = null;
  private String                      ccName                  = null;
  private String                      daemon                  = null;
  private static String               MASTER_DAEMON_TYPE      = "master";
  private static String               DAEMON_IDLE_STATUS      = "Idle";
  private static String               DAEMON_DASH_STATUS      = "-";
  private static String               DAEMON_KILLED_STATUS    = "Killed";
  private static String               DAEMON_DEAD_STATUS      = "Dead";
  private static String               DAEMON_DOWN_STATUS      = "Down";

  /**
   * Works as a set of the states counted as active. Keys and values are the same string, so both
   * get and containsValue work. Any other state, such as Killed, Dead or Down, counts as not
   * active when a change is classified.
   */
  private static Map                  activeDaemonStates      = new HashMap();
  static
  {
    activeDaemonStates.put(DAEMON_IDLE_STATUS, DAEMON_IDLE_STATUS);
    activeDaemonStates.put(DAEMON_DASH_STATUS, DAEMON_DASH_STATUS);
  }

  /**
   * Constructor Creates new CEUnixDaemonStatus
   * 
   * @param nodeService getting the daemon status
   * @param daemon to get status on. (supports ALL right now)
   */
  public CEUnixDaemonStatus(CEUnixNodeService nodeService, String daemon)
  {
    this.daemon = daemon;
    this.ce = nodeService;
    // The logger name includes the daemon argument, so each queried daemon logs under its own
    // name.
    this.log = Logger.Factory.getLogger("CEUnixDaemonStatus - " + daemon);
    // Construction fails with a RuntimeException when no agent is available, because every status
    // built here records the agent name.
    SCCAgent agent = SCCAgentContext.getSCCAgent();
    if (agent == null)
    {
      log.error("SCCAgentContext.getSCCAgent() returned null");
      throw new RuntimeException("SCCAgentContext.getSCCAgent() returned null");
    }
    this.ccName = agent.getName();
  }

  /**
   * Queries the node to see if any defined Daemons are running.
   * <p>
   * This examines the current state of the node and compares it to the last
   * state of the system, creating notifications as necessary. If the node
   * does not respond, the node status is set to down.
   * 
   * @param cp -
   *            Used to track the current check point in the status reports.
   */
  public void doGetCEDaemonStatus(CECheckPoint cp)
  {
    ce.metrics.startDaemonStatusTask();
    ce.metrics.timeForDaemonStatus = 0L;
    comH = ce.getCommunicationHandler();
    String cmuSessionRequestXML = buildCmuSessionRequest(cp, daemon);
    ce.metrics.startRetrieveDaemonStatusCommand();
    // The request body is sent with the literal command name "CmuSessionRequest" in front of it.
    String cmuSessionResponseXML = CEUnixUtils.sendRequest("CmuSessionRequest" + cmuSessionRequestXML, comH, log);
    ce.metrics.endRetrieveDaemonStatusCommand();
    // A null response means the node did not answer. The node is marked DOWN, the handler
    // reference is dropped, and the daemon map is left as it was.
    if (cmuSessionResponseXML == null)
    {
      ce.setOurNodeStatus(NodeStatus.DOWN);
      comH = null;
      ce.metrics.endDaemonStatusTask();
      return;
    }
    CollectionBean clb = new CollectionBean();
    clb.XMLToBean(cmuSessionResponseXML);
    Enumeration e = clb.elementContents();
    // While the node is DOWN, PAUSED, NEVER_CONTACTED or SHUNNED, the service hands back a fresh
    // empty map. The next processDaemons pass then acts as a first sighting and sends no
    // notifications.
    processDaemons(e, ce.getCEDaemonStatusMap());
    ce.metrics.endDaemonStatusTask();
  }

  /**
   * Formulate the CMUSessionRequest XML needed to get the status of the CE
   * Daemons
   * 
   * @param cp
   *          CECheckpoint class to be used with this query.
   * @param daemon
   *          String identifying the daemon to pull status from
   * @return String formatted XML to forward to the target node.
   */
  private String buildCmuSessionRequest(CECheckPoint cp, String daemon)
  {
    // Only the session id and the daemon selector go into the request; cp is not used.
    CmuSessionReqRespBean sessReq = new CmuSessionReqRespBean();
    sessReq.setHdrSessionID(ce.getSessionId());
    sessReq.setDaemon(daemon);
    return sessReq.beanToXML();
  }

  /**
   * Construct a CEDaemonStatus object from the attributes of a daemon
   * reported by the node.
   * 
   * @param ele
   *          - CmuSessionReqRespBean
   * 
   * @return CEDaemonStatus out
   * 
   * @throws CEDaemonProcessingException
   *           if the response object is missing
   */
  CEDaemonStatus buildCEDaemon(CmuSessionReqRespBean ele) throws
      CEDaemonProcessingException
  {
    // A null element raises a checked exception. processDaemons catches it for each element, so
    // one bad entry does not stop the rest. This method never returns null.
    if (null == ele) throw new CEDaemonProcessingException(
        "buildCEDaemon: response object is empty");
    CEDaemonStatus ceDaemon = new CEDaemonStatus();
    ceDaemon.setCcName(ccName);
    ceDaemon.setHost(ele.getHost());
    ceDaemon.setName(ele.getDaemonName());
    ceDaemon.setOriginator(ele.getOriginID());
    ceDaemon.setPid(ele.getPID());
    ceDaemon.setResource(ele.getResource());
    ceDaemon.setSid(ele.getSID());
    ceDaemon.setState(ele.getState());
    ceDaemon.setType(ele.getType());
    return ceDaemon;
  }

  /*
   * Cycles through the current Daemons list adding each master daemon to a map
   * by its key. If any keys that were being tracked are no longer being
   * reported, an associated notification is sent.
   */
  private void processDaemons(Enumeration e, Map currentDaemonMap)
  {
    // Null inputs end the pass with no change to the map and no notifications.
    if (e == null || currentDaemonMap == null)
    {
      return;
    }
    List notifications = new ArrayList();

    // Create newDaemonMap from collection bean returned
    Map newDaemonMap = new HashMap();
    CEDaemonStatus daemon;
    CmuSessionReqRespBean ele;
    while (e.hasMoreElements())
    {
      // The stop request is checked for every element. Returning here discards the partial
      // results, so the map is unchanged and nothing is broadcast.
      if (ce.isStopTasksRequested())
      {
        return;
      }
      ele = (CmuSessionReqRespBean) e.nextElement();
      try
      {
        daemon = buildCEDaemon(ele);
        if (daemon != null)
        {
          String daemonType = daemon.getType();
          if (daemonType != null)
          {

            // only track daemons that are of type MASTER_DAEMON_TYPE.
            // everything else is ignored
            if (daemonType.toLowerCase().equals(MASTER_DAEMON_TYPE))
            {
              // Entries are stored under getKey(). If two entries share a key, the later one wins.
              newDaemonMap.put(daemon.getKey(), daemon);
            }
          }
        }
      }
      catch (CEDaemonProcessingException ex)
      {
        this.log.error("processDaemons: Exception Processing Daemons", ex);
      }
    }

    // All of the daemons have been identified. Now do comparisons.
    // Currently there are notifications for NEW, and DEACTIVATED, and
    // CHANGED daemons.

    // make sure oldDaemonMap is active
    if (currentDaemonMap == null || currentDaemonMap.size() == 0)
    {

      // at this point, there is no oldDaemonMap and we have a
      // newDaemonMap...
      // establish it and send no initial notifications. (All should be
      // new.)
      ce.setCEDaemonStatusMap(newDaemonMap);
      return;
    }

    /*
     * Detect if any Daemons that were being tracked have dropped out. Get a Set
     * of the keys and iterate them, looking for them in the new Map. If they
     * are not found, send a down notification.
     */
    Set s1 = currentDaemonMap.keySet(); // list of all the keys of the old
    // list
    Iterator iter = s1.iterator();
    while (iter.hasNext())
    {
      if (ce.isStopTasksRequested())
      {
        return;
      }
      Object key = iter.next(); // this will be the daemon key
      CEDaemonStatus oldStatus = (CEDaemonStatus) currentDaemonMap.get(key);
      CEDaemonStatus newStatus = (CEDaemonStatus) newDaemonMap.get(oldStatus
          .getKey());

      /*
       * if the daemon is not in the new one, clear it out and add a
       * notification if the daemon was up before.
       */
      if (newStatus == null)
      {
        if (!oldStatus.getState().equals(DAEMON_DOWN_STATUS))
        {
          oldStatus.setState(DAEMON_DOWN_STATUS);
          createNotifAndAddToList("CNCE115I", oldStatus, notifications);
        }
        newDaemonMap.put(oldStatus.getKey(), oldStatus);
      }
      else
      {
        /*
         * The daemon's are not the same. So now compare the states:
         * active->active generate a notification. active->Down create
         * notification in the DownDaemonMap Down->Active create notification in
         * the NewDaemonMap
         */
        if (!oldStatus.equals(newStatus))
        {
          String oldstate = oldStatus.getState();
          String newstate = newStatus.getState();
          NodeNotification notif = null;
          String notifMessageId = null;
          if (!oldstate.equalsIgnoreCase(newstate))
          {
            if (activeDaemonStates.get(newstate) != null)
            {
              if (activeDaemonStates.get(oldstate) != null)
              {
                notifMessageId = "CNCE116I";
              }
              else
              {
                notifMessageId = "CNCE114I";
              }
            }
            else
            {
              notifMessageId = "CNCE115I";
            }
          }
          else
          // same state, just attributes updated
          {
            notifMessageId = "CNCE116I";
          }
          createNotifAndAddToList(notifMessageId, newStatus, notifications);
        }
        // else both are the same. do nothing. The newStatus is already in the
        // map
      }
    }

    /*
     * Now look through all the new keys determined in this current run and
     * compare that with the ones when the function was called.
     */
    Set nDs = newDaemonMap.keySet(); // list of all the keys of the current
    // list
    Iterator iter1 = nDs.iterator();
    // Keys absent from the baseline produce CNCE114I. Daemons re-added as Down above are already
    // in the baseline, so they are not reported as new.
    while (iter1.hasNext())
    {
      Object element = iter1.next();
      if (currentDaemonMap.get(element) == null)
      { // daemon is new to us.
        // generate notification and add to
        // list
        createNotifAndAddToList("CNCE114I",
            (CEDaemonStatus) newDaemonMap.get(element), notifications);
      }
    }

    /*
     * At this point, send all the notifications and set the new Daemon Map.
     */
    if (notifications.size() > 0)
    {
      ce.setCEDaemonStatusMap(newDaemonMap);
    }
    Iterator iter2 = notifications.iterator();
    while (iter2.hasNext())
    {
      Object element = iter2.next();
      // Only NodeNotification objects are added to the list; the check guards the raw List type.
      if (element instanceof NodeNotification)
      {
        ce.broadcast((NodeNotification) element);
      }
    }
  }

  /**
   * Create a new notification and populate it with information from the daemon
   * status. Then add the notification to the referenced list.
   * 
   * @param engMess the EngineMessage identifier for this notification type
   * @param status CEDaemonStatus to get information from
   * @param list List to add the notification object to.
   */
  private void createNotifAndAddToList(String engMess, CEDaemonStatus status,
      List list)
  {
    // The message id takes the daemon name as its argument. The attributes carry the full status,
    // including daemonKey, the key the daemon is tracked under.
    NodeNotification notif = new
        StatusNotification(ce, new EngineMessage(engMess, status.getName()));
    notif.setAttribute("daemonHost", status.getHost());
    notif.setAttribute("daemonName", status.getName());
    notif.setAttribute("daemonOriginator", status.getOriginator());
    notif.setAttribute("daemonPid", status.getPid());
    notif.setAttribute("daemonResource", status.getResource());
    notif.setAttribute("daemonSid", status.getSid());
    notif.setAttribute("daemonState", status.getState());
    notif.setAttribute("daemonType", status.getType());
    notif.setAttribute("daemonKey", status.getKey());
    list.add(notif);
  }

  /**
   * @return the daemon that was being queried for status.
   */
  public String getDaemon()
  {
    return this.daemon;
  }

  /**
   * Returns if a state is considered active
   * 
   * @param state string to compare against
   * @return if the state is considered ACTIVE or not
   */
  public static boolean isActiveDaemonStatus(String state)
  {
    // This matches "Idle" and "-" case-sensitively. Null is never active.
    return state != null && activeDaemonStates.containsValue(state);
  }
}
