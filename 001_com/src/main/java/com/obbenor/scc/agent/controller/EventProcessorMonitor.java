/*
 * Polls the database for event processors every 30 seconds on a daemon thread and tracks which are
 * up or down in three id sets. When this node is the active controller, it reacts to changes: a
 * processor that goes down is marked DOWN and its monitored servers are spread round-robin over
 * processors that accept failover assignments. A processor that comes back is marked
 * ACTIVE__STARTED and gets back the servers assigned to it. Construction marks the local server
 * started and seeds the sets, run loops forever calling monitor, and wakeUp cuts the wait short.
 * Each database helper opens a Tenx session, closes it in finally, and logs failures through
 * RecoverableDAO.showError instead of throwing.
 */
package com.obbenor.scc.agent.controller;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs as one long-lived thread; its instance sets are touched only from run and monitor, while
 * the static flags are set from other code through the two static setters.
 */
public class EventProcessorMonitor extends Thread {

    private static final Logger  s_log                        = Logger.Factory.getLogger("EventProcessorMonitor");

    /**
     * Milliseconds passed to wait() in run, so one poll runs about every 30 seconds unless wakeUp
     * ends the wait early.
     */
    private static final long    s_pollingInterval            = 30000;                                     // 30
    // seconds

    private static boolean       s_broadcastEvents            = true;

    /**
     * Three states: null makes monitor ask SCCAgent.isAllNodeServicesStarted(), while a value set
     * through setAllNodeServicesStarted replaces that check, and false makes every poll return
     * before looking at any processor.
     */
    private static Boolean       s_allNodeServicesStarted     = null;

    /**
     * Ids of every processor seen up since construction, starting with this node's own id; ids are
     * added but never removed, and they seed _upProcessorIds when this node becomes controller.
     */
    private Set<Integer>         _everUpProcessorIds          = new HashSet<Integer>();

    /**
     * Ids seen up in the latest poll, or assumed up after taking control; a processor found down
     * while its id is here is treated as newly crashed.
     */
    private Set<Integer>         _upProcessorIds              = new HashSet<Integer>();

    /**
     * Ids last seen down; a processor found up while its id is here counts as back online, and on
     * the controller every id here is handed to reassignServers once the start-up wait has passed.
     */
    private Set<Integer>         _downProcessorIds            = new HashSet<Integer>();

    /**
     * Time this node became controller, or Long.MAX_VALUE while it is not, so the elapsed time
     * computed from it stays negative until control is taken.
     */
    private long                 controllerSinceThisTime;

    public static final String   TIME_TO_START_EPS_MINUTES_PROPERTY            = "TIME_TO_START_EPS_MINUTES";
    public static final int      DEFAULT_TIME_TO_START_EPS_MINUTES             = 0;

    /**
     * Read once when the class loads; with the default of 0 the wait computes to 0 ms and
     * waitedLongEnoughForEpsToBeStarted always returns false.
     */
    private static int TIME_TO_START_EPS_MINUTES = Util.getIntPropertyValue(
            TIME_TO_START_EPS_MINUTES_PROPERTY, DEFAULT_TIME_TO_START_EPS_MINUTES);

    private static void debug(String msg)
    {
        // Callers still build the message string even when debug logging is off; only the write is
        // skipped.
        if (s_log.isDebug()) {
            s_log.debug(msg);
        }
    }

    /**
     * Marks this node's Server row ACTIVE__STARTED with a fresh check-in and tells local
     * listeners, then records its own id as both ever-up and down, so the first poll that sees
     * this node up treats it as coming back online.
     */
    EventProcessorMonitor() {
        super("EventProcessorMonitor");
        // Daemon thread, so the endless loop in run does not keep the JVM alive.
        setDaemon(true);
        Tenx.setUp();
        try {
            Server me = Server.getInstance();
            me.setStatus(com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
            me.setLastCheckin(new Date());
            me.commit();
            debug("EventProcessorMonitor being constructed for " + me
                            + ".  Setting server status to ACTIVE and lastCheckin to the current time");
            EngineClusterEventMonitor.notifyLocalListeners(me); // Event
                                                                // Message
        } finally {
            // The session is torn down even if the commit throws; in that case the exception
            // leaves the constructor and the id seeding below never runs.
            Tenx.tearDown();
        }
        // Seeding the ever-up set with our own id means a later switch to controller assumes this
        // node is up.
        _everUpProcessorIds.add(Server.getManager().getServerId());
        _downProcessorIds.add(Server.getManager().getServerId());
    }

    @Override
    public void run() {
        String ourName = Server.getManager().getServerName();
        debug("Event Processor Monitor for " + ourName + " started.");

        // Taken before the loop so that a node that is already controller at start is not treated
        // as newly promoted on the first pass.
        boolean wasController = Controller.getInstance().isActive();

        // Example: controller at start gives the current time; not controller gives
        // Long.MAX_VALUE, and the start-up wait cannot pass until the promotion branch below sets
        // a real time.
        controllerSinceThisTime = wasController ? System.currentTimeMillis() : Long.MAX_VALUE;

        while (true) {
            try {
                boolean isController = Controller.getInstance().isActive();

                if (!wasController && isController) {
                    //
                    // we just became the controller, so set things up.
                    // just have them all assumed to be "up".  that way, if they're actually down, they'll get 
                    // reassigned this time around, and if not, they'll genuinely be identified as "coming back online".
                    // 
                    debug("We have just been made the controller; making sure all servers associated with any any event processors we ever noted as 'up' are assigned to active processors...");
                    // Forgetting the down set and assuming every ever-up processor is up makes
                    // monitor re-check each one this pass: those now down become newly crashed and
                    // get their servers reassigned.
                    _upProcessorIds.clear();
                    _downProcessorIds.clear();
                    _upProcessorIds.addAll(_everUpProcessorIds);
                    // Restarts the start-up wait, so down processors not known from before are not
                    // reassigned until TIME_TO_START_EPS_MINUTES have passed under the new role.
                    controllerSinceThisTime = System.currentTimeMillis();
                }

                monitor();

                // Updated only after monitor succeeds; if monitor throws, the next pass sees the
                // same transition again.
                wasController = isController;

                // wait() needs this object's lock, the same lock wakeUp takes to call notifyAll.
                synchronized (this) {
                    // An interrupt only ends the wait early; the loop carries on with the next
                    // poll.
                    try { wait(s_pollingInterval); } catch (InterruptedException e) {}
                }
            } catch (Throwable t) {
                // Catching Throwable keeps the loop alive after any failure, so a single bad poll
                // never stops monitoring.
                s_log.error("Exception occurred in EventProcessorMonitor.run() - " + t.getMessage() + " but don't worry, we're still monitoring EPs.", t);
            }
        }
    }

    /**
     * Turns broadcastEPUp and broadcastEPDown calls on or off for all instances; status updates
     * and reassignments still happen.
     */
    public static void setBroadcastEvents(boolean broadcastEvents)
    {
        s_broadcastEvents = broadcastEvents;
    }

    public static void setAllNodeServicesStarted(boolean allNodeServicesStarted)
    {
        s_allNodeServicesStarted = allNodeServicesStarted;
    }

    /**
     * Classifies each processor against the up and down sets, then, only on the controller,
     * handles newly crashed processors and re-offers servers of every known-down processor; a
     * non-controller only keeps the sets current.
     */
    private void monitor()
    {
        // don't do anything until all node services have been started.
        debug("Monitoring event processors...");

        // An explicit flag wins over asking SCCAgent, so a setter call can hold monitoring off or
        // let it run.
        if (s_allNodeServicesStarted != null) {
            if (!s_allNodeServicesStarted) {
                debug("EventProcessorMonitor.monitor() returning because all node services not started yet");
                return;
            }
        } else {
            if (!(SCCAgent.getInstance().isAllNodeServicesStarted())) {
                debug("EventProcessorMonitor.monitor() returning because all node services not started yet");
                return;
            }
        }

        // Collects up processors that accept failover assignments; these are the only targets
        // passed to reassignServers.
        List<ServerInfo> activeProcessors = new ArrayList<ServerInfo>(); // event
        // processors
        // that
        // are
        // active
        List<ServerInfo> newlyCrashedProcessors = new ArrayList<ServerInfo>();

        // Read once here, so the whole poll acts on a single view of the role even if it changes
        // while running.
        boolean isController = Controller.getInstance().isActive();
        boolean firstTime = _everUpProcessorIds.isEmpty();

        // getEventProcessors returns an empty list on a database error, in which case no set
        // changes this poll.
        for (ServerInfo serverInfo : getEventProcessors()) {
            int serverId = serverInfo.getId();
            debug("EventProcessor monitor() checking on EP " + serverInfo
                                + ".  Currently _downProcessorIds="
                                + _downProcessorIds + " and _upProcessorIds  ="
                                + _upProcessorIds);
            // Down branch: an alert is raised only on an up-to-down change, so a processor that
            // stays down is handled once.
            if (serverInfo.isDown()) {
                if (_downProcessorIds.contains(serverId)) {
                    // This ID is already in the down set. Don't alert for it
                    debug("EventProcessor monitor() sees "
                                        + serverId
                                        + " is down but it is already in the downProcessorIds set");
                } else {
                    // Only a processor we saw up can hold servers it began monitoring, so only it
                    // goes on the newly crashed list.
                    if (_upProcessorIds.contains(serverId)) {
                        debug("Detected Event Processor "
                                            + serverInfo.getName()
                                            + " is down and is adding it to the newlyCrashedProcessors set.  _upProcessorIds = "
                                            + _upProcessorIds);
                        newlyCrashedProcessors.add(serverInfo);
                    } else {
                        // since the node ID isn't in _upProcessorIds, it means we've never known the EP to have been up, so we don't
                        // need to add the EP to the newlyCrashedProcessors set to have it reassign servers (because it's never gotten around
                        // to assigning any servers to begin with.)  but we do need to make sure its status is marked as down.
                        debug("Processor has never been up while we've been up, so making sure its status is DOWN but NOT adding it to the newlyCrashedProcessors set.  Setting status for server "
                                            + serverInfo + " to DOWN");
                        // Done on any node, controller or not, so the row's status matches what
                        // was observed.
                        updateServerStatus(serverId, com.ibm.cc.model.generated.Server.Status.DOWN);
                    }
                }
                // Moving the id from up to down happens for every down processor, keeping the two
                // sets disjoint.
                _downProcessorIds.add(serverId);
                _upProcessorIds.remove(serverId);
            } else {
                // Up branch: nothing is announced for a processor already known to be up.
                if (_upProcessorIds.contains(serverId)) {
                    // This ID is already in the up set. Don't alert for it
                    debug("EventProcessor monitor() sees " + serverId
                                        + " is up but it is already in the upProcessorIds set");
                } else {
                    // new to this ID; let's do some alerting
                    if (_downProcessorIds.contains(serverId)) {
                        debug("Detected Event Processor "
                                            + serverInfo.getName()
                                            + " just came back online!!!");
                        // Only the controller changes status, broadcasts and moves servers back;
                        // other nodes just log the return.
                        if (isController) {
                            updateServerStatus(serverInfo.getId(),com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
                            if (s_broadcastEvents) {
                                // event message
                                SCCAgent.broadcastEPUp(serverInfo.getId());
                            }
                            // Gives the returning processor back the servers assigned to it that
                            // were running elsewhere or nowhere.
                            restorePreviouslyAssignedServers(serverInfo);
                        }
                    } else if (firstTime) {
                        debug("Detected Event Processor "
                                            + serverInfo.getName() + " is up");
                    } else {
                        debug("Detected Event Processor "
                                            + serverInfo.getName()
                                            + " just came online");
                    }
                }
                // Keeps the sets disjoint and records the id as ever-up for a later switch to
                // controller.
                _everUpProcessorIds.add(serverId);
                _upProcessorIds.add(serverId);
                _downProcessorIds.remove(serverId);
                // A processor that refuses failover is still tracked as up but never receives
                // another processor's servers.
                if (serverInfo.acceptsFailoverAssignments()) {
                    activeProcessors.add(serverInfo);
                }
            }
        }
        if (isController) {
            if (!newlyCrashedProcessors.isEmpty()) {
                for (ServerInfo crashedProcessor : newlyCrashedProcessors) {
                    // Skips our own id so this node never announces itself down or gives away its
                    // own servers.
                    if (crashedProcessor.getId() != Server.getManager().getServerId()) {
                        if (s_broadcastEvents) {
                            // event message
                            SCCAgent.broadcastEPDown(crashedProcessor.getId());
                        }
                        updateServerStatus(crashedProcessor.getId(), com.ibm.cc.model.generated.Server.Status.DOWN);

                        // activeProcessors holds only processors seen up in this same poll.
                        reassignServers(crashedProcessor, activeProcessors);
                    } else {
                        debug("We thought we crashed!!!  Not broadcasting that we're down or reassigning our servers.");
                    }
                }
            }
        }
        if (isController) {
            // The wait lets processors that are simply slow to start get their own servers before
            // anything is moved.
            if (waitedLongEnoughForEpsToBeStarted()) {
                debug("We're the controller and have waited long enough for EPs to be started.  Looking for EPs that are down that could need their servers reassigned...");
                // Ids handled as newly crashed above are also in this set, but their servers were
                // already moved and committed, so the query finds none still active on them.
                for (int downProcessorId : _downProcessorIds) {
                    // Looks up cached info by id, since a down id may no longer appear in this
                    // poll's list.
                    ServerInfo crashedProcessor = ServerUtil.getInfo(downProcessorId);
                    debug("Initiating reassignServers for " + crashedProcessor + ".  Possible options: " + activeProcessors);
                    reassignServers(crashedProcessor, activeProcessors);
                }
            } else {
                debug("We haven't waited long enough for any down EPs to be started, so not looking to do any reassignments");
            }
        } else {
            // not the controller, so can't be reassigning servers.
            debug("We're not the controller, so not looking to do any reassignments");
        }
    }

    private boolean waitedLongEnoughForEpsToBeStarted()
    {
        boolean waitedLongEnough = false;
        // Never true on a non-controller.
        if (Controller.getInstance().isActive()) {
            long timeBeenController = System.currentTimeMillis() - controllerSinceThisTime;
            //
            // if "controllerSinceThisTime" is actually in the future, then this will yield a negative number and so far
            // the 'if' statement will stick with 'false'.
            // 
            long timeToWaitForEpsToBeStarted = getTimeToWaitForEpsToBeStarted();
            // Example: 5 minutes gives 300000 ms; after 6 minutes as controller, 360000 > 300000
            // gives true, but with a wait of 0 the first test fails and the result stays false.
            waitedLongEnough = (timeToWaitForEpsToBeStarted > 0) && (timeBeenController > timeToWaitForEpsToBeStarted);
        }
        debug("EventMonitor.waitedLongEnoughForEpsToBeStarted() returning " + waitedLongEnough);
        return waitedLongEnough;
    }

    private static long getTimeToWaitForEpsToBeStarted()
    {
        // Computed in int and then widened, so 5 minutes becomes 5 * 60 * 1000 = 300000 ms.
        return TIME_TO_START_EPS_MINUTES * 60 * 1000;
    }
    //
    // call any time we're updating a server's status
    // 
    private static void updateServerStatus(int serverId, com.ibm.cc.model.generated.Server.Status status)
    {
        Tenx.setUp();
        try {
            Server server = Server.findByKey(Long.valueOf(serverId));
            // Skipping an unchanged status avoids a needless commit and a duplicate notification
            // to local listeners.
            if (server.getStatusEnum() != status) {
                // only set it if it's not already set that way
                server.setStatus(status);
                server.commit();
                s_log.info("EventProcessorMonitor.updateServerStatus() set status of server " + server.getName() + " to " + status.getCode());
                EngineClusterEventMonitor.notifyLocalListeners(server);
            } else {
                debug("EventProcessorMonitor.updateServerStatus() would have set the status of server " + server.getName() + " to " + status.getCode() + " but did not because the status was already set that way");
            }
        } catch (Throwable t) {
            // Failures are logged and swallowed, so monitor goes on with the other processors.
            RecoverableDAO.showError(s_log,
                            "Error in updateServerStatus.  serverId = " + serverId
                                            + "  status = " + status, t);
        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * Moves servers whose active processor is the crashed one onto the given processors in turn,
     * unless the crashed processor's policy forbids temporary reassignment; an empty target list
     * only logs.
     */
    private static void reassignServers(ServerInfo crashedProcessorInfo,
                    List<ServerInfo> activeProcessorsInfo)
    {
        debug("reassignServers entered.  Down server: "
                        + crashedProcessorInfo + "  activeProcessors: "
                        + activeProcessorsInfo);
        if (activeProcessorsInfo.isEmpty()) {
            s_log.info("No available processors to reassign to.");

        } else {
            Tenx.setUp(true);
            try {
                long t0 = System.currentTimeMillis();

                Server crashedProcessor = Server.findByKey(Long.valueOf(crashedProcessorInfo.getId()));
                // A processor-level policy that blocks the whole reassignment, checked before any
                // query runs.
                if (crashedProcessor.isServerReassignmentPolicyOthereventprocessorsdonottemporarilymonitorserversuponfailure()) {
                    // this event processor does not wish to have its servers temporarily reassigned
                    s_log.info("Per policy, servers of " + crashedProcessorInfo + " will not be temporarily reassigned");
                } else {
                    debug("Querying for servers to reassign for " + crashedProcessorInfo);
                    Expression isMonitoredByThisProcessor = Server.ACTIVE_EVENT_PROCESSOR.isEqualTo(crashedProcessor);
                    // A server is skipped only when its own policy pins it to its current
                    // processor; the isNull test below lets servers with no policy through, since
                    // a not-equal test alone would leave out null values.
                    Expression isNotLocked = Server.MONITORED_SVR_REASSIGN_POLICY.isNotEqualTo(com.ibm.cc.model.generated.Server.MonitoredSvrReassignPolicy.PIN_THIS_SERVER_TO_THE_CURRENTLY_ASSIGNED_EVENT_PROCESSOR.getCode());
                    Expression isNull = Server.MONITORED_SVR_REASSIGN_POLICY.isNull();
                    List<Server> serversToReassign = Server.select().where(isMonitoredByThisProcessor.and(isNotLocked.or(isNull))).execute();
                    debug("Servers needing reassignment: " + serversToReassign);
                    if (!serversToReassign.isEmpty()) {
                        s_log.info("Temporarily reassigning servers of "
                                        + crashedProcessorInfo + " to "
                                        + activeProcessorsInfo
                                        + ".  Servers to reassign: "
                                        + serversToReassign);

                        // Loads the target rows once so each round-robin step reuses them instead
                        // of querying again.
                        List<Server> activeProcessors = new ArrayList<Server>();

                        for (ServerInfo activeProcessorInfo : activeProcessorsInfo) {
                            activeProcessors.add(Server.findByKey(Long.valueOf(activeProcessorInfo.getId())));
                        }
                        int numActiveProcessors = activeProcessors.size();

                        int i = 0;
                        PersistenceSession ps = PersistenceSession.currentSession();

                        for (Server serverToReassign : serversToReassign) {
                            // Round-robin: with 5 servers and 2 targets, servers go to targets 0,
                            // 1, 0, 1, 0.
                            Server processorToAssignTo = activeProcessors.get(i);
                            s_log.info("Updating " + serverToReassign
                                            + "'s activeEP from "
                                            + serverToReassign.getActiveEventProcessor()
                                            + " to " + processorToAssignTo);
                            serverToReassign.setActiveEventProcessor(processorToAssignTo);
                            ps.saveOrUpdate(serverToReassign);
                            if (++i == numActiveProcessors) {
                                // time to start over
                                i = 0;
                            }
                        }
                        // One commit for all updates, and listeners are told afterwards with the
                        // whole list.
                        ps.commit();
                        // notify engine
                        EngineClusterEventMonitor.notifyLocalListeners(serversToReassign,false);
                    } 
                    long t1 = System.currentTimeMillis();
                    debug("Reassigned " + serversToReassign.size() + " servers in "
                                                            + (t1 - t0) + " ms");
                }
            } catch (Throwable t) {
                RecoverableDAO.showError(s_log,
                                "Error in reassignServers.  crashedProcessorInfo = "
                                                + crashedProcessorInfo
                                                + "  activeProcessorsInfo = "
                                                + activeProcessorsInfo, t);
            } finally {
                Tenx.tearDown();
            }
        }
    }

    private static void restorePreviouslyAssignedServers(
                    ServerInfo processorInfo)
    {
        Tenx.setUp(true);
        try {
            debug("Restoring previously-assigned servers for " + processorInfo
                                + "...");
            long t0 = System.currentTimeMillis();

            Server processor = Server.findByKey(Long.valueOf(processorInfo.getId()));

            // Picks servers assigned to this processor whose active processor is missing or
            // another processor.
            Expression isAssignedToGivenProcessor = Server.ASSIGNED_EVENT_PROCESSOR.isEqualTo(processor);
            Expression isNotActiveForGivenProcessor = (Server.ACTIVE_EVENT_PROCESSOR.isNull()).or(Server.ACTIVE_EVENT_PROCESSOR.isNotEqualTo(processor));
            Expression where = isAssignedToGivenProcessor.and(isNotActiveForGivenProcessor);
            List<Server> serversToRestore = Server.select().where(where).execute();
            debug("List of serversToRestore: " + serversToRestore
            + ".  (These are servers assigned, whose active EP value is either null or not this EP)");
            if (!serversToRestore.isEmpty()) {
                s_log.info("Restoring previously-assigned servers for "
                                                        + processorInfo
                                                        + ".  Servers to restore: "
                                                        + serversToRestore);
                PersistenceSession ps = PersistenceSession.currentSession();

                for (Server serverToRestore : serversToRestore) {
                    // The active processor is moved back only when it is missing, down or overdue
                    // on check-in; every server in the list is still marked reassigned by
                    // setServerReassigned.
                    if ( (serverToRestore.getActiveEventProcessor() == null) || (serverToRestore.getActiveEventProcessor().isDownOrCheckinOverdue()) )
                    {
                        // if the active EP is down, or the conditions were such where there wasn't an active EP designated
                        if (serverToRestore.getActiveEventProcessor() == null) {
                            debug("Updating " + serverToRestore + "'s activeEP value to " + processor + " because serverToRestore.getActiveEventProcessor() == null");
                        } else {
                            debug("Updating " + serverToRestore + "'s activeEP value to " + processor + " because serverToRestore.getActiveEventProcessor()..isDownOrCheckinOverdue() = " + serverToRestore.getActiveEventProcessor().isDownOrCheckinOverdue());
                        }
                        serverToRestore.setActiveEventProcessor(processor);
                    } //
                    // if there is an active EP and that EP isn't down, then there's no need to update the active EP -- the servers can be redistributed to it.
                    //
                    serverToRestore.setServerReassigned();
                }
                // One commit covers the whole batch before the engine is notified with the true
                // flag.
                ps.commit();
                // notify engine
                EngineClusterEventMonitor.notifyLocalListeners(serversToRestore,true);
            }
            long t1 = System.currentTimeMillis();
            debug("Restored " + serversToRestore.size() + " servers in "
                                                    + (t1 - t0) + " ms");
        } catch (Throwable t) {
            RecoverableDAO.showError(s_log,
                            "Error in restorePreviouslyAssignedServers.  processorInfo = "
                                            + processorInfo, t);
        } finally {
            Tenx.tearDown();
        }
    }

    /**
     * Builds fresh ServerInfo objects from the database and compares each with the cached info
     * from ServerUtil only to log status changes.
     */
    private static List<ServerInfo> getEventProcessors()
    {
        List<ServerInfo> eventProcessors = new ArrayList<ServerInfo>();
        Tenx.setUp();

        try {
            Expression isEventProcessor = Server.TYPE.append(NodeType.ID).isEqualTo(0);
            for (Server server : Server.select().where(isEventProcessor).execute()) {
                // The cached info is used only for the status comparison; the fresh info is what
                // gets returned.
                ServerInfo oldInfo = ServerUtil.getInfo(server.getId().intValue());
                ServerInfo newInfo = new ServerInfo(server, true);
                if (!oldInfo.getStatus().equals(newInfo.getStatus())) {
                    s_log.info("getEventProcessors() detected a status change for an EP - " + newInfo);
                }
                eventProcessors.add(newInfo);
            }
        } catch (Throwable t) {
            // On failure the rows gathered so far are returned, possibly none, and monitor then
            // changes nothing for the missing processors.
            RecoverableDAO.showError(s_log, "Error getting event processors.",
                            t);
        } finally {
            Tenx.tearDown();
        }
        // Logs the list only when there is more than one processor.
        if ((eventProcessors != null) && (eventProcessors.size() > 1)) {
            s_log.info("getEventProcessors() returning " + eventProcessors);
        }
        return eventProcessors;
    }

    synchronized void wakeUp()
    {
        notifyAll();
    }

}
