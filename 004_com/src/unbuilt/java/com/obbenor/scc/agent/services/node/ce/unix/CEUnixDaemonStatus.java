/*
 * Fetches the state of CE UNIX daemons through the node service's communication handler and turns
 * changes into node notifications. doGetCEDaemonStatus sends a CmuSessionRequest tagged with the
 * service's session id and the daemon string. If no response comes back it marks the node DOWN;
 * otherwise it passes the response elements to processDaemons. processDaemons keeps only
 * master-type daemons and compares them with the map the service holds from the previous poll. It
 * stores the new map in the service before broadcasting one notification per daemon that appeared,
 * went down or changed, and metrics timers bracket both the whole task and the request itself.
 */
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

public class CEUnixDaemonStatus implements CommonAttributes {

    private CEUnixNodeService ce = null;

    private Logger log = null;

    private CommunicationHandler comH = null;

    private String ccName = null;

    private String daemon = null;

    /**
     * Compared against the lower-cased daemon type, so "Master" or "MASTER" also match.
     */
    private static String MASTER_DAEMON_TYPE = "master";

    private static String DAEMON_IDLE_STATUS = "Idle";

    private static String DAEMON_DASH_STATUS = "-";

    private static String DAEMON_KILLED_STATUS = "Killed";

    private static String DAEMON_DEAD_STATUS = "Dead";

    private static String DAEMON_DOWN_STATUS = "Down";

    // States in which a daemon counts as active
    private static Map activeDaemonStates = new HashMap();
    
    static {
        // The map serves as a set, since only key presence is tested, so "Idle" and "-" count as
        // active and every other state counts as inactive. The lookup is case-sensitive.
        activeDaemonStates.put(DAEMON_IDLE_STATUS, DAEMON_IDLE_STATUS);
        activeDaemonStates.put(DAEMON_DASH_STATUS, DAEMON_DASH_STATUS);
    }

    public CEUnixDaemonStatus(CEUnixNodeService nodeService, String daemon) {
        super();
        this.daemon = daemon;
        ce = nodeService;
        // The logger name includes the daemon string, so each status object logs under its own
        // name.
        log = Logger.Factory.getLogger("CEUnixDaemonStatus" + " - " + daemon);
        SCCAgent agent = SCCAgentContext.getSCCAgent();
        if (agent == null) {
            log.error("SCCAgentContext.getSCCAgent() returned null");
            // Construction fails unless an agent is registered in the context, because the agent
            // name is stamped on every built daemon status.
            throw new RuntimeException("SCCAgentContext.getSCCAgent() returned null");
        }
        ccName = agent.getName();
    }
    
    public void doGetCEDaemonStatus(CECheckPoint cp) {
        ce.metrics.startDaemonStatusTask();
        ce.metrics.timeForDaemonStatus = 0;
        // The handler is read from the service on each call rather than kept from an earlier one.
        comH = ce.getCommunicationHandler(); 
        String cmuSessionResponseXML = null;
        String cmuSessionRequestXML = this.buildCmuSessionRequest(cp,daemon);
        ce.metrics.startRetrieveDaemonStatusCommand();
        cmuSessionResponseXML = CEUnixUtils.sendRequest("CmuSessionRequest" + cmuSessionRequestXML, comH, log);
        ce.metrics.endRetrieveDaemonStatusCommand();
        // With no response, the node goes DOWN and the task timer is closed before returning. The
        // service's daemon map is left untouched, so the next successful poll compares against the
        // last known states.
        if (cmuSessionResponseXML == null) {
            ce.setOurNodeStatus(NodeStatus.DOWN);
            comH = null;
            ce.metrics.endDaemonStatusTask();
            return;
        }
        CollectionBean clb = new CollectionBean();
        clb.XMLToBean(cmuSessionResponseXML);
        Enumeration e = clb.elementContents();
        // The service's current map is the baseline from the previous poll.
        processDaemons(e,ce.getCEDaemonStatusMap());
        ce.metrics.endDaemonStatusTask();
    }
    
    private String buildCmuSessionRequest(CECheckPoint cp, String daemon) {
        CmuSessionReqRespBean sessReq = new CmuSessionReqRespBean();
        // so far only single session per connection enabled for ce so use one
        // from connection.
        sessReq.setHdrSessionID(ce.getSessionId());
        sessReq.setDaemon(daemon); 
        return sessReq.beanToXML();
    }
    

    /**
     * Constructs a CEDaemonStatus from a CmuSession response element.
     * 
     * 
     * @param ele the response of a CmuSessionResponse.
     * @return a CEDaemonStatus object.
     * @throws CEDaemonProcessingException if the response object is null.
     */
    CEDaemonStatus buildCEDaemon(final CmuSessionReqRespBean ele) throws CEDaemonProcessingException {
        // A null element throws here; processDaemons catches this, logs it and moves on to the
        // next element.
        if (ele == null) {
            throw new CEDaemonProcessingException("buildCEDaemon: response object is empty");
        }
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

    private void processDaemons(Enumeration e, Map currentDaemonMap) {

        // Null input returns without updating the service map or sending notifications.
        if (e == null || currentDaemonMap == null)
            return;

        List notifications = new ArrayList();
        Map newDaemonMap = new HashMap();
        // Collect the master daemons from the response
        while (e.hasMoreElements()) {
            // If we are about to shutdown then exit quickly
            if (ce.isStopTasksRequested()) {
                // Returning here discards everything collected so far: the service map is not
                // replaced and no notifications go out.
                return;
            }

            // Every response element must be a CmuSessionReqRespBean; anything else throws
            // ClassCastException, which the catch below does not handle.
            CmuSessionReqRespBean ele = (CmuSessionReqRespBean) e.nextElement();
            try {
                CEDaemonStatus daemon = buildCEDaemon(ele);
                if (daemon != null) {
                    String daemonType = daemon.getType();
                    if (daemonType != null && daemonType.toLowerCase().equals(MASTER_DAEMON_TYPE)) {
                        // Entries with the same key overwrite each other, so the last one in the
                        // response wins.
                        newDaemonMap.put(daemon.getKey(), daemon);
                    }
                }
            } catch (CEDaemonProcessingException ex) {
                // A daemon that cannot be processed is logged and skipped
                log.error("processDaemons: Exception Processing Daemons", ex);
            }
        }

        if (currentDaemonMap != null && currentDaemonMap.size() != 0) {
            Set s = currentDaemonMap.keySet();
            Iterator iter = s.iterator();
            while (iter.hasNext()) {
                // If we are about to shutdown then exit quickly
                if (ce.isStopTasksRequested()) {
                    return;
                }

                Object key = iter.next();
                CEDaemonStatus oldStatus = (CEDaemonStatus) currentDaemonMap.get(key);
                // The lookup uses the stored status's own key, not the map key.
                CEDaemonStatus newStatus = (CEDaemonStatus) newDaemonMap.get(oldStatus.getKey());
                // A daemon missing from the response is set to Down and reported only once. It is
                // then carried into the new map, so later polls that still miss it find it already
                // Down and stay silent.
                if (newStatus == null) {
                    // daemon has gone down
                    if (!oldStatus.getState().equals(DAEMON_DOWN_STATUS)) {
                        oldStatus.setState(DAEMON_DOWN_STATUS);
                        createNotifAndAddToList("CNCE115I", oldStatus, notifications);
                    }
                    newDaemonMap.put(oldStatus.getKey(), oldStatus);
                } else {
                    // Only status objects that differ produce a notification.
                    if (!oldStatus.equals(newStatus)) {
                        String oldstate = oldStatus.getState();
                        String newstate = newStatus.getState();
                        NodeNotification notif = null;
                        String notifMessageId = null;
                        // Examples: Down to Idle gives CNCE114I, Idle to Killed gives CNCE115I,
                        // and Idle to "-" gives CNCE116I. States equal ignoring case, such as a
                        // changed pid while still Idle, also give CNCE116I.
                        if (!oldstate.equalsIgnoreCase(newstate)) {
                            if (activeDaemonStates.get(newstate) != null) {
                                if (activeDaemonStates.get(oldstate) != null) {
                                    notifMessageId = "CNCE116I";
                                } else {
                                    notifMessageId = "CNCE114I";
                                }
                            } else {
                                notifMessageId = "CNCE115I";
                            }
                        } else {
                            notifMessageId = "CNCE116I";
                        }
                        // The notification reports the new status.
                        createNotifAndAddToList(notifMessageId, newStatus, notifications);
                    }
                }
            }
            // Now see if there are any new daemons
            Set nDs = newDaemonMap.keySet();
            Iterator iter1 = nDs.iterator();
            while (iter1.hasNext()) {
                Object element = iter1.next();
                // Daemons carried forward as Down are already in the old map, so only keys never
                // seen before are announced as CNCE114I.
                if (currentDaemonMap.get(element) == null) {
                    createNotifAndAddToList("CNCE114I", (CEDaemonStatus) newDaemonMap.get(element), notifications);
                }
            }
            // The map is replaced only when something changed, so listeners reacting to a
            // broadcast see the updated map.
            if (notifications.size() > 0) {
                // Save the new status BEFORE broadcasting
                ce.setCEDaemonStatusMap(newDaemonMap);
            }
            // Now broadcast the changes
            Iterator iter2 = notifications.iterator();
            while (iter2.hasNext()) {
                Object element = iter2.next();
                // Every element is a NodeNotification by construction; the check just guards the
                // cast.
                if (element instanceof NodeNotification) {
                    ce.broadcast((NodeNotification) element);
                }
            }
        } else {
            // On the first poll the map becomes the baseline with no notifications, so daemons
            // already running are not announced.
            ce.setCEDaemonStatusMap(newDaemonMap);
        }
    }
    
    private void createNotifAndAddToList(String engineMessage, CEDaemonStatus status, List list) {
        // The daemon name fills the message, and every status field plus the key is attached so
        // receivers can identify the daemon.
        NodeNotification notif = new StatusNotification(ce,(new EngineMessage(engineMessage, status.getName())));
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
     * @return Returns the daemon.
     */
    public String getDaemon() {
        return daemon;
    }
}
