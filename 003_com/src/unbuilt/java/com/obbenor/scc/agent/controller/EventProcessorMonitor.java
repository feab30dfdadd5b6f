/*
 * Runs a daemon thread that, every 30 seconds, reads the event processor (EP) servers from the
 * TenX repository and compares each one's up or down state with three in-memory sets of server
 * ids. When an EP changes state and this node is the active Controller, it writes the new status,
 * can broadcast the change, and moves monitored servers onto or off that EP. run drives monitor(),
 * which uses getEventProcessors, updateServerStatus, reassignServers and
 * restorePreviouslyAssignedServers. The DAO and the two flags are static and shared by all
 * instances. The constructor seeds this server's own id before run starts, and wakeUp can end a
 * wait early.
 */
package com.obbenor.scc.agent.controller;

import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * EventProcessorMonitor queries the TenX repository for servers that have an EventProcessor role assigned, and will detect any
 * that are down.  If any are detected as down, it will  log the fact, and if this server is the current controller it will
 * notify other servers and record the fact in TenX that the EP is down (and reassign those servers).  It will also track EPs that
 * are flagged as down and again back up, and tell other servers and update TenX's record of the EP's status accordingly (and if
 * it is the current controller, will again change assignments, returning servers that were re-assigned out back to the newly-up EP,
 * assuming they are still assigned to this EP in the TenX repository.)
 */
public class EventProcessorMonitor extends Thread {
    private static final Logger s_log = Logger.Factory.getLogger("EventProcessorMonitor");

    /**
     * Pause in milliseconds between polls; wakeUp can cut a wait short.
     */
    private static final long s_pollingInterval = 30000; // 30 seconds
    /**
     * When false, state changes are still written to the repository but are not broadcast to other
     * servers.
     */
    private static boolean s_broadcastEvents = true;
    /**
     * Once set, this flag takes precedence in monitor() over SCCAgent.isAllNodeServicesStarted().
     */
    private static Boolean s_allNodeServicesStarted = null; // null until setAllNodeServicesStarted is called

    /**
     * Ids of every EP seen up since this monitor was built, including our own id from the
     * constructor; ids are added but never removed, and the set is used to refill _upProcessorIds
     * when we become controller.
     */
    private Set<Integer> _everUpProcessorIds = new HashSet<Integer>();
    /**
     * After monitor() handles an EP, its id is in at most one of these two sets, because each
     * branch adds it to one set and removes it from the other.
     */
    private Set<Integer> _upProcessorIds = new HashSet<Integer>();
    private Set<Integer> _downProcessorIds = new HashSet<Integer>();

    /**
     * Holds Long.MAX_VALUE while we are not controller, so the elapsed time in
     * waitedLongEnoughForEpsToBeStarted comes out negative.
     */
    private long controllerSinceThisTime; //time at which we became the controller

    public static final String TIME_TO_START_EPS_MINUTES_PROPERTY = "TIME_TO_START_EPS_MINUTES";
    public static final int DEFAULT_TIME_TO_START_EPS_MINUTES = 0;
    /**
     * Read once when the class loads; with the default of 0, the delayed sweep of down EPs in
     * monitor() never runs, because the wait check needs a value above zero.
     */
    private static int TIME_TO_START_EPS_MINUTES = Util.getIntPropertyValue(TIME_TO_START_EPS_MINUTES_PROPERTY, DEFAULT_TIME_TO_START_EPS_MINUTES);
    
    private static TenxDAO tenxDAO = null;
    /**
     * Built on first use from the default DaoFactory, then reused by every later call.
     */
    private static TenxDAO getTenxDAO() {
        if (tenxDAO == null) {
            DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            tenxDAO = daoFactory.getTenxDAO();
        }
        return tenxDAO;
    }
    
    private static void debug(String msg) {
        if (s_log.isDebug()) {
        	s_log.debug(msg);
        }
    }

    /**
     * Marks this server ACTIVE__STARTED and puts its id in the down set, so the first poll that
     * sees it up takes the "came back online" path and, as controller, restores its servers; if
     * any step throws, the error is logged and the sets may stay empty.
     */
    EventProcessorMonitor() {
        super("EventProcessorMonitor");
        setDaemon(true);
        try {
            getTenxDAO().updateServerStatus(Server.getManager().getServerId(),
                                     com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED, true);
            _everUpProcessorIds.add(Server.getManager().getServerId());
            _downProcessorIds.add(Server.getManager().getServerId());
        }
        catch (Exception e) {
            RecoverableDAO.showError(s_log, "Exception constructing the EventProcessorMonitor", e);
        }
    }

    public void run() {
        String ourName = Server.getManager().getServerName();
        debug("Event Processor Monitor for " + ourName + " started.");
        boolean wasController = Controller.getInstance().isActive();
        // Starts the controller clock at once if we are already controller; otherwise the loop
        // sets it when we take over.
        controllerSinceThisTime = wasController ? System.currentTimeMillis() : Long.MAX_VALUE;
        // Keeps polling until SCCAgent reports it is shutting down; while no agent instance
        // exists, the loop keeps running.
        while (!isEngineShuttingDown() && !(SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown())) {
            try {
                boolean isController = Controller.getInstance().isActive();
                // On becoming controller, we forget the down set and treat every EP ever seen up
                // as up, so an EP that is down now falls into newlyCrashedProcessors on this poll
                // and gets marked, broadcast and reassigned.
                if (!wasController && isController) {
                    debug("We have just been made the controller; making sure all servers associated with any any event processors we ever noted as 'up' are assigned to active processors...");
                    _upProcessorIds.clear();
                    _downProcessorIds.clear();
                    _upProcessorIds.addAll(_everUpProcessorIds);
                    controllerSinceThisTime = System.currentTimeMillis();
                }
                monitor();
                // Saved after monitor() so that the next pass can detect a change to controller.
                wasController = isController;
                // Waiting on this object lets wakeUp's notifyAll end the wait early; an interrupt
                // is ignored and the loop carries on.
                synchronized (this) {
                    try {
                        wait(s_pollingInterval);
                    }
                    catch (InterruptedException e) {
                    }
                }
            }
            catch (Throwable t) {
                // Any failure is logged and the loop continues, so one bad poll does not end the
                // thread.
                RecoverableDAO.showError(s_log, "Exception occurred in EventProcessorMonitor.run() - " + t.getMessage() 
                                         + " but don't worry, we're still monitoring EPs.", t);
            }
        }
    }
    
    private boolean isEngineShuttingDown() {
        SCCAgent sccAgent = SCCAgent.getInstance();
        // With no agent instance yet, this reports not shutting down.
        return sccAgent != null && sccAgent.isShuttingDown();
    }
    
    public static void setBroadcastEvents(boolean broadcastEvents) {
        s_broadcastEvents = broadcastEvents;
    }

    public static void setAllNodeServicesStarted(boolean allNodeServicesStarted) {
        s_allNodeServicesStarted = allNodeServicesStarted;
    }
    
    private void monitor() throws Exception {
        debug("Monitoring event processors...");
        // No EP states are changed until node services are up, whether the explicit flag says so
        // or, when it was never set, SCCAgent does.
        if (s_allNodeServicesStarted != null) {
            if (!s_allNodeServicesStarted) {
                debug("EventProcessorMonitor.monitor() returning because all node services not started yet");
                return;
            }
        }
        else {
            if (!SCCAgent.getInstance().isAllNodeServicesStarted()) {
                debug("EventProcessorMonitor.monitor() returning because all node services not started yet");
                return;
            }
        }
        // Only EPs seen up in this poll that accept failover assignments are added here, and they
        // become the targets for reassignment.
        List<ServerInfo> activeProcessors = new ArrayList<ServerInfo>();   // those that accept assignments
        List<ServerInfo> newlyCrashedProcessors = new ArrayList<ServerInfo>();
        boolean isController = Controller.getInstance().isActive();
        // Only decides which debug message an EP seen up for the first time gets.
        boolean firstTime = _everUpProcessorIds.isEmpty();
        for (ServerInfo serverInfo : getEventProcessors()) {
            int serverId = serverInfo.getId();
        	debug("EventProcessor monitor() checking on EP " + serverInfo + ".  Currently _downProcessorIds=" + _downProcessorIds +
        	      " and _upProcessorIds  =" + _upProcessorIds);
            // Three cases for a down EP: already known down (nothing to do), known up (a new
            // crash, handled below if we are controller), or never seen up (status forced to DOWN
            // on any node).
            if (serverInfo.isDown()) {
                if (_downProcessorIds.contains(serverId)) {
                	debug("EventProcessor monitor() sees " + serverId + " is down but it is already in the downProcessorIds set");
                }
                else if (_upProcessorIds.contains(serverId)) {
                    debug("Detected Event Processor " + serverInfo.getName() + " is down and is adding it to the newlyCrashedProcessors set." +
                    		"  _upProcessorIds = " + _upProcessorIds);
                    newlyCrashedProcessors.add(serverInfo);
                }
                else {
                    debug("Processor has never been up while we've been up, so making sure its status is DOWN but NOT adding it to the " +
                    		"newlyCrashedProcessors set.  Setting status for server " + serverInfo + " to DOWN");
                    // This runs whether or not we are controller; the id still goes into the down
                    // set, so the delayed sweep can reassign its servers later.
                    updateServerStatus(serverId, com.ibm.cc.model.generated.Server.Status.DOWN);
                }
                _downProcessorIds.add(serverId);
                _upProcessorIds.remove(serverId);
            }
            else {
                // processor is up
                if (_upProcessorIds.contains(serverId)) {
                	debug("EventProcessor monitor() sees " + serverId + " is up but it is already in the upProcessorIds set");
                }
                else if (_downProcessorIds.contains(serverId)) {
                	debug("Detected Event Processor " + serverInfo.getName() + " just came back online!!!");
                    // A node that is not controller only moves the id between sets; only the
                    // controller writes status, broadcasts and assigns servers back.
                    if (isController) {
                        updateServerStatus(serverInfo.getId(),
                                           com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
                        if (s_broadcastEvents) {
                            SCCAgent.broadcastEPUp(serverInfo.getId());
                        }
                        restorePreviouslyAssignedServers(serverInfo);
                    }
                }
                else if (firstTime) {
                	debug("Detected Event Processor " + serverInfo.getName() + " is up");
                }
                else {
                	debug("Detected Event Processor " + serverInfo.getName() + " just came online");
                }
                _everUpProcessorIds.add(serverId);
                _upProcessorIds.add(serverId);
                _downProcessorIds.remove(serverId);

                if (serverInfo.acceptsFailoverAssignments()) {
                    activeProcessors.add(serverInfo);
                }
            }
        }
        // Reassignments run here, after the loop, so that activeProcessors holds every eligible EP
        // seen up in this poll.
        if (isController) {
            // We are the state controller, so if we have detected down
            // processors...
            if (!newlyCrashedProcessors.isEmpty()) {
                for (ServerInfo crashedProcessor : newlyCrashedProcessors) {

                    // Our own id is skipped so that we never broadcast our own crash or hand away
                    // our own servers.
                    if (crashedProcessor.getId() != Server.getManager()
                            .getServerId()) {
                        // broadcast only those crashed processors that ISN'T
                        // ourself, else we get a broadcast loop
                        if (s_broadcastEvents) {
                            SCCAgent.broadcastEPDown(crashedProcessor.getId());
                        }
                        updateServerStatus(crashedProcessor.getId(),
                                com.ibm.cc.model.generated.Server.Status.DOWN);
                        reassignServers(crashedProcessor, activeProcessors);
                    }
                    else {
                        debug ("We thought we crashed!!!  Not broadcasting that we're down or reassigning our servers.");
                    }
                }
            }
            
            // After the start-up wait, each poll calls reassignServers again for every id in the
            // down set, including EPs just handled above; each call queries the repository again
            // for servers that can be reassigned.
            if (waitedLongEnoughForEpsToBeStarted()) {
                // Check whether any down EPs have servers that should still be reassigned.
                debug("We're the controller and have waited long enough for EPs to be started.  Looking for EPs that are down that could need their servers reassigned...");
                for (int downProcessorId : _downProcessorIds) {
                    ServerInfo crashedProcessor = ServerUtil.getInfo(downProcessorId);
                    debug ("Initiating reassignServers for " + crashedProcessor + ".  Possible options: " + activeProcessors);
                    reassignServers(crashedProcessor, activeProcessors);
                }
            }
            else {
                debug("We haven't waited long enough for any down EPs to be started, so not looking to do any reassignments");
            }
        }
        else {
            debug("We're not the controller, so not looking to do any reassignments");
        }
    }

    /**
     * Example: TIME_TO_START_EPS_MINUTES=5 gives 300000 ms; after 301000 ms as controller this
     * returns true, and at 299000 ms it returns false. It is always false when not controller or
     * when the setting is 0.
     */
    private boolean waitedLongEnoughForEpsToBeStarted() {
        boolean waitedLongEnough = false;
        if (Controller.getInstance().isActive()) {
            long timeBeenController = System.currentTimeMillis() - controllerSinceThisTime;
            long timeToWaitForEpsToBeStarted = getTimeToWaitForEpsToBeStarted();
            waitedLongEnough = (timeToWaitForEpsToBeStarted > 0 && timeBeenController > timeToWaitForEpsToBeStarted);
        }
        debug("EventMonitor.waitedLongEnoughForEpsToBeStarted() returning " + waitedLongEnough);
        return waitedLongEnough;
    }

    private static long getTimeToWaitForEpsToBeStarted() {
        // Multiplied as int before widening to long: 5 minutes gives 5*60*1000 = 300000.
        return TIME_TO_START_EPS_MINUTES * 60 * 1000;
    }

    /**
     * Compares against the Server object held by ServerUtil and sets it there too, so a repeated
     * call with the same status skips the repository write; it throws if ServerUtil has no info or
     * no Server for the id.
     */
    private static void updateServerStatus(int serverId, com.ibm.cc.model.generated.Server.Status status) throws Exception {

        ServerInfo si = ServerUtil.getInfo(serverId);
        if (si!=null && si.getServer()!=null) {
            Server server = si.getServer();
            if (server.getStatusEnum() != status) {
                server.setStatus(status);
                getTenxDAO().updateServerStatus(server.getId(), status, true);
                s_log.info("EventProcessorMonitor.updateServerStatus() set status of server " + server.getName() + " to " + status.getCode());
            }
            else {
                debug ("EventProcessorMonitor.updateServerStatus() would have set the status of server " + server.getName() + " to " + status.getCode() + " but did not because the status was already set that way");
            }
        }
        else {
            throw new Exception ("updateServerStatus unable to set status for server " + serverId + " to " + status + " because ServerUtil returned null.");
        }
    }

    /**
     * Spreads the crashed EP's servers over the active EPs round-robin. Example: 5 servers and EPs
     * A and B give A, B, A, B, A. It then writes all of them in one DAO call and notifies local
     * listeners with false; the restore path passes true.
     */
    private static void reassignServers(ServerInfo crashedProcessorInfo, List<ServerInfo> activeProcessorsInfo) {
    	debug("reassignServers entered.  Down server: " + crashedProcessorInfo + "  activeProcessors: " + activeProcessorsInfo);
    	// With no target EPs, nothing is queried or changed; the down EP is tried again on later
    	// polls.
    	if (activeProcessorsInfo.isEmpty()) {
            s_log.info("No available processors to reassign to.");
    	}
        else {
            try {
                long t0 = System.currentTimeMillis();
                // if crashedProcessorInfo's reassignment policy is
                // OTHER_EVENT_PROCESSORS_DO_NOT_TEMPORARILY_MONITOR_SERVERS_UPON_FAILURE,
                // don't reassign anything
                if (com.ibm.cc.model.generated.Server.ServerReassignmentPolicy.OTHER_EVENT_PROCESSORS_DO_NOT_TEMPORARILY_MONITOR_SERVERS_UPON_FAILURE
                        .equals(crashedProcessorInfo.getServerReassignmentPolicy())) {
                    s_log.info("Per policy, servers of "
                               + crashedProcessorInfo
                               + " will not be temporarily reassigned");
                }
                else {

                    debug("Querying for servers to reassign for " + crashedProcessorInfo);

                    List<Server> serversToReassign = getTenxDAO().getReassignableServers(
                                                                                    crashedProcessorInfo.getId());

                    debug("Servers needing reassignment: " + serversToReassign);

                    if (!serversToReassign.isEmpty()) {
                    	
                        s_log.info("Temporarily reassigning servers of "
                                   + crashedProcessorInfo + " to "
                                   + activeProcessorsInfo + ".  Servers to reassign: " + serversToReassign);
                        int numActiveProcessors = activeProcessorsInfo.size();
                        // i cycles from 0 to numActiveProcessors-1 and goes back to 0 after the
                        // last EP.
                        int i = 0;
                        for (Server serverToReassign : serversToReassign) {
                            Server processorToAssignTo = getServer(activeProcessorsInfo.get(i));
                            s_log.info("Updating "
                                       + serverToReassign + "'s activeEP from "
                                       + serverToReassign.getActiveEventProcessor() + " to " + processorToAssignTo);
                            serverToReassign.setActiveEventProcessor(processorToAssignTo);
                            if (++i == numActiveProcessors) {
                                i = 0;
                            }
                        }
                        getTenxDAO().updateServersActiveEventProcessor(serversToReassign, false);
						EngineClusterEventMonitor.notifyLocalListeners(serversToReassign, false);
                    }
                    long t1 = System.currentTimeMillis();
                    debug("Reassigned " + serversToReassign.size() + " servers in " + (t1-t0) + " ms");
                }
            }
            catch (Throwable t) {
                RecoverableDAO.showError(s_log,
                                         "Error in reassignServers.  crashedProcessorInfo = "
                                         + crashedProcessorInfo + "  activeProcessorsInfo = " + activeProcessorsInfo, t);
            }
        }
    }

    /**
     * Builds a Server that carries only the id and name from the ServerInfo; it is used as the
     * value for a server's active EP.
     */
    private static Server getServer(ServerInfo info) {
        Server server = new Server();
        server.setId(new Long(info.getId()));
        server.setName(info.getName());
        return server;
    }

    /**
     * Gives a recovered EP back its assigned servers. A server whose active EP is null always
     * comes back; otherwise it comes back only if its current active EP is down or overdue on
     * check-in. Every listed server is marked reassigned, then all are written and listeners
     * notified in one batch, and any failure is logged without rethrowing.
     */
    private static void restorePreviouslyAssignedServers(ServerInfo processorInfo) {
        try {
        	debug("Restoring previously-assigned servers for " + processorInfo + "...");
            long t0 = System.currentTimeMillis();
            List<Server> serversToRestore = getTenxDAO().getServersToAssignBack(processorInfo.getId());
        	debug("List of serversToRestore: " + serversToRestore + ".  (These are servers assigned, whose active EP value is either null or not this EP)");
        	if (!serversToRestore.isEmpty()) {
        		
        		s_log.info("Restoring previously-assigned servers for " + processorInfo + ".  Servers to restore: " + serversToRestore);
        		Server activeEP = getServer(processorInfo);
        		List<Server> eps = getTenxDAO().getEventProcessors();
        		// Maps EP id to Server, so each server's active EP can be resolved to the full
        		// record with heartbeat and check-in data.
        		Map<Long,Server> epMap = new HashMap<Long,Server>();
        		
        		for (Server ep : eps) {
        			epMap.put(ep.getId(), ep);
        		}
        		
        		for (Server serverToRestore : serversToRestore) {
        			if (serverToRestore.getActiveEventProcessor()==null) {
        				// Always restore if the server's activeEP value is null 
        				debug("Updating " + serverToRestore + "'s activeEP value to " + processorInfo 
        				      + " because serverToRestore.getActiveEventProcessor() == null");
        				serverToRestore.setActiveEventProcessor(activeEP);
        			}
        			else {
        				// The server's active EP must be among the repository's event processors;
        				// if it is not, the lookup gives null, the next lines throw, and the outer
        				// catch logs the error before anything is written.
        				Server serversActiveEP =  epMap.get(serverToRestore.getActiveEventProcessor().getId());
            			Server ep = epMap.get(serversActiveEP.getId());
            			
            			long fudgeFactor = serversActiveEP.getHeartbeatInterval();
        	            // Used only in the debug output; for example, an interval of 30000 gives
        	            // 65000. The actual decision below uses isDownOrCheckinOverdue().
        	            long heartbeatInterval = (fudgeFactor+fudgeFactor+5000);	// times 2 plus 5 seconds
        	            
                    	long msSinceLastCheckin = System.currentTimeMillis() - serversActiveEP.getLastCheckin().getTime();
                		debug("Servers current activeEP = " + serversActiveEP);
                		debug("heartbeatInterval = " + serversActiveEP.getHeartbeatInterval());
                		debug("lastCheckin = " + serversActiveEP.getLastCheckin());
                		debug("msSinceLastCheckin = " + msSinceLastCheckin);
                		debug("With fudgefactor heartbeatInterval = " + heartbeatInterval);
                		debug("msSinceLastCheckin > heartbeatInterval = " + (msSinceLastCheckin > heartbeatInterval));
            			// Only restore if the server's activeEP value is down or hasn't checked in for too long 
                		if (serversActiveEP.isDownOrCheckinOverdue()) {
                			debug("Updating " + serverToRestore + "'s activeEP value to " + processorInfo 
                			      + " because serverToRestore.getActiveEventProcessor()..isDownOrCheckinOverdue() = " 
                			      + serverToRestore.getActiveEventProcessor().isDownOrCheckinOverdue());
                			serverToRestore.setActiveEventProcessor(activeEP);
                		}	
        			}
        			// Called for every server in the list, including those whose current active EP
        			// is healthy and left unchanged.
        			serverToRestore.setServerReassigned();
        		}
        		getTenxDAO().updateServersActiveEventProcessor(serversToRestore, true);
				EngineClusterEventMonitor.notifyLocalListeners(serversToRestore, true);
        	}
            long t1 = System.currentTimeMillis();
            debug("Restored " + serversToRestore.size() + " servers in " + (t1-t0) + " ms");
        } catch (Throwable t) {
            RecoverableDAO.showError(s_log, "Error in restorePreviouslyAssignedServers.  processorInfo = " + processorInfo, t);
        }
    }

    /**
     * Returns a new ServerInfo built from each repository row, so the up or down status comes from
     * the repository; the info cached in ServerUtil is used only to log status changes.
     */
    private static List<ServerInfo> getEventProcessors() 
    	throws Exception 
    {
        List<ServerInfo> eventProcessors = new ArrayList<ServerInfo>();
        List<Server> eps = getTenxDAO().getEventProcessors();
        for ( Server server : eps ) {
        	ServerInfo oldInfo = ServerUtil.getInfo(server.getId().intValue());
            ServerInfo newInfo = new ServerInfo(server, true);
            if (oldInfo != null && !oldInfo.getStatus().equals(newInfo.getStatus())) {
                s_log.info("getEventProcessors() detected a status change for an EP - " + newInfo);
            }
            eventProcessors.add(newInfo);
        }
        // The list is logged only when there is more than one EP.
        if (eventProcessors != null && eventProcessors.size()>1) {
            s_log.info("getEventProcessors() returning " + eventProcessors);
        }
        return eventProcessors;
    }
    

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // Calls from other classes
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Wakes the monitor thread so it checks the event processors right away.
     */
    synchronized void wakeUp() {
        // Wakes the wait in run, which waits on this same object, so the next poll starts at once.
        notifyAll();
    }
}
