/*
 * Keeps an in-memory cache of ServerInfo records, keyed by server name and by id, and registers
 * cluster event listeners that act on servers this agent manages. Both maps are created together
 * and filled from the TenxDAO on the first call to getInfoByName; later lookups hit the DAO only
 * on a miss or a forced refresh. The listeners are registered in the static block, so they start
 * working as soon as the class is first loaded. Most listeners resolve the event's entity, check
 * weAreManaging, and invoke a named operation on the server's node service MBean through
 * SCCAgent.MBEAN_SERVER. Process completion instead broadcasts an SCCNotification.
 */
package com.obbenor.scc.agent.server;

import com.ibm.cc.embedded.ComponentCommandListener;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.MonitoringPausedListener;
import com.ibm.cc.embedded.MonitoringResumedListener;
import com.ibm.cc.embedded.ProcessCommandListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.adapter.dao.TenxDAO;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

public class ServerUtil {
    private static final Logger s_log = LogManager.getLogger(ServerUtil.class);
    /**
     * Holds only servers that were not logically deleted when added; a server flagged deleted on
     * update is removed from this map. Stays null until getInfoByName first runs.
     */
    private static Map<String, ServerInfo> s_infoByName;
    /**
     * Unlike the name map, keeps entries for logically deleted servers, so a lookup by id still
     * finds them. Always assigned together with s_infoByName.
     */
    private static Map<Integer, ServerInfo> s_infoById;
    /**
     * Created on first use by getTenxDAO and reused after that.
     */
    private static TenxDAO tenxDAO;

    static {
        // Runs once, when the class is initialized, so a config change to a server is reflected in
        // the cache without an explicit reload.
        EngineClusterEventMonitor.getInstance().addListener(
                new ConfigurationChangedListener() {
                    public void onConfigurationChanged(ClusterEvent e) {
                        // Compares by reference against Server.DEFINITION, so changes to any other
                        // entity type are ignored here. A failed lookup returns null after
                        // logging, which leaves the cache unchanged.
                        if (e.getChangedEntityDefinition() == Server.DEFINITION) {
                            Server server = getServerById(e.getChangedEntityId());
                            if (server != null) {
                                addOrUpdate(server);
                            }
                        }
                    }
                }, true);

        EngineClusterEventMonitor.getInstance().addListener(
                new MonitoringPausedListener() {
                    public void onMonitoringPaused(ClusterEvent e) {
                        Server server = getServerById(e.getChangedEntityId());
                        // weAreManaging re-reads the server from the DAO, so the decision uses the
                        // current state rather than a stale cached entry.
                        if (weAreManaging(server.getName())) {
                            ServerInfo info = getInfo(server.getName());
                            // The type id is passed as its decimal string, for example 7 becomes
                            // "7".
                            SCCAgentContext.getSCCAgent().pauseNodeService(info.getName(),Integer.toString(info.getTypeId()));
                        }
                    }
                });

        EngineClusterEventMonitor.getInstance().addListener(
                new MonitoringResumedListener() {
                    public void onMonitoringResumed(ClusterEvent e, boolean fromPausePoint) {
                        Server server = getServerById(e.getChangedEntityId());
                        if (weAreManaging(server.getName())) {
                            ServerInfo info = getInfo(server.getName());
                            // fromPausePoint is passed through unchanged from the event to the
                            // agent.
                            SCCAgentContext.getSCCAgent().resumeNodeService(info.getName(),Integer.toString(info.getTypeId()),fromPausePoint);
                        }
                    }
                });

        // Start and stop share one path and differ only in the Boolean passed to
        // changeAdapterStatus: true to start, false to stop.
        EngineClusterEventMonitor.getInstance().addListener(
                new ComponentCommandListener() {
                    @Override
                    public void onStartRequested(ClusterEvent e) {
                        ServerComponent svrComp = getServerComponentById(e.getChangedEntityId());
                        Server server = svrComp.getServer();
                        changeB2BAdapterStatus(server,svrComp,true);
                    }
                    @Override
                    public void onStopRequested(ClusterEvent e) {
                        ServerComponent svrComp = getServerComponentById(e.getChangedEntityId());
                        Server server = svrComp.getServer();
                        changeB2BAdapterStatus(server,svrComp,false);
                    }
                });
        /**
         * ProcessCommandListener
         * */
        EngineClusterEventMonitor.getInstance().addListener(
                new ProcessCommandListener() {
                    // Suspend, release and delete use the three-argument changeProcess, which adds
                    // the requesting user's name. Restart, resume and clear use the two-argument
                    // form without a user.
                    public void onSuspendRequested(ClusterEvent e) {
                        com.ibm.cc.model.Process process = getProcessById(e.getChangedEntityId());
                        ControlCenterUser user = e.getCreatedBy();
                        if (weAreManaging(process.getServer().getName())) {
                            changeProcess(process, "suspendProcess", user);
                        }
                    }

                    public void onReleaseRequested(ClusterEvent e) {
                        com.ibm.cc.model.Process process = getProcessById(e.getChangedEntityId());
                        ControlCenterUser user = e.getCreatedBy();
                        if (weAreManaging(process.getServer().getName())) {
                            // The release request invokes the MBean operation named
                            // "changeProcess", not one named after release.
                            changeProcess(process, "changeProcess", user);
                        }
                    }

                    public void onDeleteRequested(ClusterEvent e) {
                        com.ibm.cc.model.Process process = getProcessById(e.getChangedEntityId());
                        ControlCenterUser user = e.getCreatedBy();
                        if (weAreManaging(process.getServer().getName())) {
                            changeProcess(process, "deleteProcess", user);
                        }
                    }

                    @Override
                    public void onRestartRequested(ClusterEvent e) {
                        com.ibm.cc.model.Process process = getProcessById(e.getChangedEntityId());
                        if (weAreManaging(process.getServer().getName())) {
                            changeProcess(process, "issueBpRestartSimple");
                        }
                    }

                    @Override
                    public void onResumeRequested(ClusterEvent e) {
                        com.ibm.cc.model.Process process = getProcessById(e.getChangedEntityId());
                        if (weAreManaging(process.getServer().getName())) {
                            changeProcess(process, "issueBpRestartResume");
                        }
                    }

                    @Override
                    public void onClearRequested(ClusterEvent e) {
                        com.ibm.cc.model.Process process = getProcessById(e.getChangedEntityId());
                        if (weAreManaging(process.getServer().getName())) {
                            changeProcess(process, "clearProcessQueueData");
                        }
                    }

                    @Override
                    public void onCompleteRequested(ClusterEvent e) {
                        com.ibm.cc.model.Process process = getProcessById(e.getChangedEntityId());
                        // Completion makes no MBean call; it only reports the event to listeners
                        // through a broadcast notification.
                        if (weAreManaging(process.getServer().getName())) {

                            String serverName = process.getServer().getName();

                            String loginID = ServiceUtil.getLoginID();

                            // The message is built from the login ID, server name, process name
                            // and process id, and its text becomes the notification's short text.
                            EngineMessage msg = new EngineMessage("CCTR136I",  loginID, serverName, process.getProcessName(), process.getProcessId());

                            SCCNotification notif = new SCCNotification(this);
                            notif.setEventType("12");
                            // The notification's time is the event's creation date, not the moment
                            // it is broadcast.
                            notif.setDateTime(e.getCreationDate());
                            notif.setMsgId("CCTR136I");
                            notif.setShortText(msg.getMessage());
                            notif.setNodeId(serverName);
                            // The node type is optional; if it is null, the notification's node
                            // type is simply not set.
                            if(process.getNodeType()!=null){
                                notif.setNodeType(process.getNodeType().toString());
                            }
                            notif.setProcessId(process.getProcessId());
                            notif.setProcessName(process.getProcessName());
                            notif.setOrigNode(process.getOrigNode());
                            notif.setRemoteNode(process.getRemoteNode());
                            notif.setSubmitterId(process.getSubmitter());
                            ServiceUtil.broadcastEvent(SCCAgent.getInstance(), notif);
                        }
                    }
                });
    }

    /**
     * The first call takes the DAO from the default DaoFactory and caches it in tenxDAO; later
     * calls return the same instance.
     */
    private static TenxDAO getTenxDAO() {

        if (tenxDAO == null) {
            final DaoFactory daoFactory = DaoFactory.getDefaultDaoFactory();
            tenxDAO =  daoFactory.getTenxDAO();
        }

        return tenxDAO;
    }

    /**
     * Find a server by ID
     */
    private static Server getServerById(String stringId) {
        // Returns null rather than throwing when the lookup fails. For example, "42" is parsed to
        // 42L and passed to the DAO, while a non-numeric id makes Long.valueOf throw, which is
        // caught and logged.
        Server server = null;
        try {
            long id = Long.valueOf(stringId).longValue();
            server = getTenxDAO().getServer(id);
        } catch (Exception e) {
            EventUtil.showError(s_log, "Exception obtaining server " + stringId, e);
        }
        return server;
    }

    /**
     * Same contract as getServerById: the id goes to the DAO as a string, and any exception is
     * logged and yields null.
     */
    private static com.ibm.cc.model.Process getProcessById(String stringId) {
        com.ibm.cc.model.Process p = null;
        try {
            p = getTenxDAO().getProcessById(stringId);
        } catch (Exception e) {
            EventUtil.showError(s_log, "Exception obtaining process " + stringId, e);
        }
        return p;
    }

    /**
     * Returns null, after logging, when the DAO throws.
     */
    private static ServerComponent getServerComponentById(String stringId) {
        ServerComponent component = null;
        try {
            component = getTenxDAO().getServerComponentById(stringId);
        } catch (Exception e) {
            EventUtil.showError(s_log, "Exception obtaining servercomponent " + stringId, e);
        }
        return component;
    }

    /**
     * Utility class; private empty constructor
     */
    private ServerUtil() {
    }

    /*
     * Look up the MBean name for process service, then invoke the desired operation
     */
    protected static void changeProcess(com.ibm.cc.model.Process process, String change)  {
        // The MBean is found through the server's name. The operation is invoked with the
        // signature (String, String), which carries the process name and process id in that order.
        // Failures are logged, not rethrown, so callers cannot tell whether the call succeeded.
        String serverName = process.getServer().getName();
        ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverName);
        Object [] objects = new Object[2];
        String [] types = new String[2];
        objects[0] = process.getProcessName();
        objects[1] = process.getProcessId();
        types[0] = String.class.getName();
        types[1] = String.class.getName();
        try {
            SCCAgent.MBEAN_SERVER.invoke(node, change, objects, types);
        } catch (Exception e) {
            s_log.error("Exception performing " + change + " for process " + process.getProcessName() + "(" + process.getProcessId() + ")", e);
        }
    }

    /**
     * Same as the two-argument form, except that the operation takes a third String argument: the
     * requesting user's name.
     */
    protected static void changeProcess(com.ibm.cc.model.Process process, String change, ControlCenterUser user)  {
        String serverName = process.getServer().getName();
        ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverName);
        Object [] objects = new Object[3];
        String [] types = new String[3];
        objects[0] = process.getProcessName();
        objects[1] = process.getProcessId();
        objects[2] = user.getName();
        types[0] = String.class.getName();
        types[1] = String.class.getName();
        types[2] = String.class.getName();
        try {
            SCCAgent.MBEAN_SERVER.invoke(node, change, objects, types);
        } catch (Exception e) {
            s_log.error("Exception performing " + change + " for process " + process.getProcessName() + "(" + process.getProcessId() + ")", e);
        }
    }

    /*
     * Start or stop b2b adapter
     */
    protected static void changeB2BAdapterStatus(Server server, ServerComponent svrComp, Boolean start)  {
        // Always invokes "changeAdapterStatus". The signature names the ServerComponent class and
        // Boolean, so the boxed start flag must match that second parameter type.
        String serverName = server.getName();
        ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverName);
        Object [] objects = new Object[2];
        String [] types = new String[2];
        objects[0] = svrComp;
        objects[1] = start;
        types[0] = com.ibm.cc.model.ServerComponent.class.getName();
        types[1] = Boolean.class.getName();
        try {
            SCCAgent.MBEAN_SERVER.invoke(node, "changeAdapterStatus", objects, types);
        } catch (Exception e) {
            s_log.error("Exception performing changeAdapterStatus for adapter " + svrComp.getName() + " on server " + serverName,  e);
        }
    }

    /**
     * On a cache miss, the server is read from the DAO, added through addOrUpdate, and then read
     * back from the id map. Because the id map keeps logically deleted servers, they can still be
     * found here. If an exception is thrown, it is logged and null is returned.
     */
    public static synchronized ServerInfo getInfo(int id) {
        ServerInfo info = getInfoById().get(id);
        if (info == null) {
            try {
                Server server = getTenxDAO().getServer(id);
                addOrUpdate(server);
                info = getInfoById().get(id);
            } catch (Exception e) {
                EventUtil.showError(s_log, "Exception in getInfo() for server " + id, e);
            }
        }
        return info;
    }

    /**
     * Does not force a refresh. A cached entry is returned without a DAO call.
     */
    public static ServerInfo getInfo(String name) {
        return getInfo(name, false);
    }

    /**
     * Always forces a refresh, so each call reads the server from the DAO and updates its status
     * from the last checkin.
     */
    public static boolean weAreManaging(String name) {
        return getInfo(name, true).weAreManaging();
    }

    /**
     * Returns false when the event has no source. Otherwise it looks up the source server by id,
     * narrowed to int, and compares its type id with 99.
     */
    public static boolean isSourceWebClient(ClusterEvent e) {
        boolean sourceWebClient = false;
        if (e.getSource() != null) {
            Long sourceServer = e.getSource().getId();
            ServerInfo si = getInfo(sourceServer.intValue());
            sourceWebClient = si.getTypeId() == 99;
        }
        return sourceWebClient;
    }

    /**
     * Same lookup as isSourceWebClient, but compares the type id with 98.
     */
    public static boolean isSourceEventRepository(ClusterEvent e) {
        boolean sourceEventRepository = false;
        if (e.getSource() != null) {
            Long sourceServer = e.getSource().getId();
            ServerInfo si = getInfo(sourceServer.intValue());
            sourceEventRepository = si.getTypeId() == 98;
        }
        return sourceEventRepository;
    }

    /**
     * Get a ServerInfo by name
     */
    public static synchronized ServerInfo getInfo(String name, boolean forceRefresh) {
        // Without a forced refresh, a cached name returns at once. With forceRefresh, or on a
        // miss, the server is read from the DAO, merged through addOrUpdate, and re-read from the
        // map. Only a forced refresh also calls updateStatusBasedOnLastCheckin. If the DAO returns
        // null, the result is the previously cached value, which may itself be null.
        ServerInfo info = getInfoByName().get(name);
        if (info == null || forceRefresh) {
            try {
                Server server = getTenxDAO().getServer(name);
                if (server != null) {
                    addOrUpdate (server);
                    info = getInfoByName().get(name);
                    if (forceRefresh) {
                        info.updateStatusBasedOnLastCheckin();
                    }
                }
            } catch (Exception e) {
                EventUtil.showError(s_log, "Exception in getInfo() for server " + name, e);
            }
        }
        return info;
    }

    /**
     * Synchronized on the same class lock as the lookups, so the two maps are never updated at the
     * same time by two callers.
     */
    private static synchronized void addOrUpdate(Server server) {
        // Ensures both maps exist before they are dereferenced. During the initial load, the maps
        // are already assigned, so this call returns without reloading.
        getInfoByName();
        ServerInfo info = s_infoByName.get(server.getName());
        if (info == null) {
            info = new ServerInfo(server);
            // A new logically deleted server goes only into the id map.
            if (!server.isLogicallyDeleted()) {
                s_infoByName.put(server.getName(), info);
            }
            s_infoById.put(server.getId().intValue(), info);
        } else {
            // For an existing entry, a server now flagged deleted is dropped from the name map.
            // The same ServerInfo object is still updated in place, so the id map's reference sees
            // the change.
            if (server.isLogicallyDeleted()) {
                s_infoByName.remove(server.getName());
            }
            info.updateFrom(server);
        }
    }

    public static synchronized Map<String,ServerInfo> getInfoByName() {
        // Both maps are assigned before loading starts, so the addOrUpdate calls inside the loop,
        // which call back into getInfoByName, see non-null maps and do not recurse into another
        // load.
        if (s_infoByName == null) {
            s_infoByName = new HashMap<String, ServerInfo>();
            s_infoById = new HashMap<Integer, ServerInfo>();
            try {
                // If the DAO throws, the exception is logged and the maps are left partly filled
                // or empty. Since they are then non-null, this load is not attempted again.
                List<Server> servers = getTenxDAO().getServers(true);
                for (Server server : servers) {
                    addOrUpdate(server);
                }
            } catch (Exception e) {
                EventUtil.showError(s_log, "Exception in getInfoByName()", e);
            }

        }
        return s_infoByName;
    }

    public static List<ServerInfo> getEventProcessors() {
        // Event processors are the servers whose type id is 0.
        List<ServerInfo> eps = getServers(0);
        s_log.debug("<<-------------getEventProcessors() server informations------------->>");
        for(ServerInfo serverInfo: eps){
            // Logging is at debug level and does not change the returned list.
            s_log.debug("EP Name:"+serverInfo.getName() +", HostName:"+ serverInfo.getHostName()+", Port:"+serverInfo.getPort()
                    +", SecureHostName:"+ serverInfo.getSecureHostName()+", SecurePort:"+serverInfo.getSecurePort());
        }
        s_log.debug("<<-------------getEventProcessors() server informations------------->>");
        return eps;
    }

    /**
     * TODO - Lookup getInfoByName is not efficient
     * Get a list of legacy servers
     */
    public static List<ServerInfo> getLegacyServers() {
        Map<String, ServerInfo> serverMap = getInfoByName();
        List<ServerInfo> servers = new ArrayList<ServerInfo>();

        for (ServerInfo serverInfo : serverMap.values()) {
            // Keeps entries that are not marked deleted and whose type id the NodeTypesCatalog
            // classifies as legacy. The result is a new list, so changing it does not touch the
            // cache.
            if (!serverInfo.isLogicallyDeleted() && NodeTypesCatalog.isLegacy(serverInfo.getTypeId())) {
                servers.add(serverInfo);
            }
        }
        return servers;
    }

    /**
     * TODO - Lookup getInfoByName is not efficient
     * Get a list of OSA servers
     */
    public static List<ServerInfo> getOSAServers() {
        Map<String, ServerInfo> serverMap = getInfoByName();
        List<ServerInfo> servers = new ArrayList<ServerInfo>();

        for (ServerInfo serverInfo : serverMap.values()) {
            // Same filter as getLegacyServers, but using the OSA classification.
            if (!serverInfo.isLogicallyDeleted() && NodeTypesCatalog.isOSA(serverInfo.getTypeId())) {
                servers.add(serverInfo);
            }
        }
        return servers;
    }

    /**
     * Lookup getInfoByName is not efficient
     * Get a list of servers by type
     */
    public static synchronized List<ServerInfo> getServers(int type) {
        Map<String, ServerInfo> serverMap = getInfoByName();
        List<ServerInfo> servers = new ArrayList<ServerInfo>();

        for (ServerInfo serverInfo : serverMap.values()) {
            // Keeps only an exact type id match. For example, getServers(0) returns the
            // non-deleted entries whose type id is 0.
            if (!serverInfo.isLogicallyDeleted() && type == serverInfo.getTypeId()) {
                servers.add(serverInfo);
            }
        }
        return servers;
    }

    public static synchronized Map<Integer, ServerInfo> getInfoById() {
        // Triggers the combined load, which creates both maps, so this never returns the id map
        // before it has been filled.
        if (s_infoById == null) {
            getInfoByName();
        }
        return s_infoById;
    }
}
