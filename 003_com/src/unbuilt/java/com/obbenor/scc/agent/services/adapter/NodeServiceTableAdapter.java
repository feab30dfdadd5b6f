/*
 * Maps node service descriptions and runtime monitoring data onto persisted Server records. Create
 * and update calls turn a NodeServiceXml into a Server through toTenxEntity and save it through
 * the DAO from getTenxDAO. Import methods read raw server XML element by element with
 * XMLUtil.extractElement. The event and check-in batch methods run inside Tenx.setUp/tearDown,
 * save through one PersistenceSession, commit once, and then notify local listeners of the servers
 * whose status changed. Most DAO calls catch Throwable, report it through RecoverableDAO.showError
 * and return a default, while create, the imports and toTenxEntity rethrow as SCCException. A
 * lazily created singleton and a static date format are shared across calls.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.event.Event;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.Timezone;
import com.ibm.saas.core.util.DateUtil;
import com.ibm.saas.core.util.ObjectUtil;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.PersistenceSession;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeServiceXml;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServiceXml;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.ProcessQueueData;
import com.obbenor.scc.agent.services.node.gis.GISNodeService;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Table adapter keyed by node name, with ServiceXml as the input form and Server as the stored
 * entity; listing all rows is not supported.
 */
public class NodeServiceTableAdapter extends AbstractEntityTableAdapter<ServiceXml, Server> {
    private static final Logger logger = Logger.Factory.getLogger(NodeServiceTableAdapter.class);
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static NodeServiceTableAdapter instance;
    
    /**
     * Status message whose text and key are stored on a server and broadcast whenever it moves
     * from DOWN or UNKNOWN to ACTIVE__STARTED.
     */
    private static final EngineMessage SERVER_IS_UP = new EngineMessage("CCTR033E");
    /**
     * Broadcast by setServerStatusDown for each server it marks DOWN.
     */
    private static final EngineMessage SERVER_IS_DOWN = new EngineMessage("CCTR034E");
    /**
     * Closing tag searched for in a server's properties XML; metric sub-elements are rewritten
     * only when it is found past index 0.
     */
    private static final String ELEMENT = "</service>";

    /**
     * Returns the shared instance, building it on the first call.
     */
    public static NodeServiceTableAdapter getInstance() {
      if (instance == null) {
        instance = new NodeServiceTableAdapter();
      }
    
      return instance;
    }
  
    @Override
    public List<ServiceXml> findAll() {
      // Always throws, so callers must look servers up by name instead.
      throw new UnsupportedOperationException();
    }
  
    /**
     * Resolves the server through ServerUtil.getInfo rather than a direct DAO query, and returns
     * null both when no info exists and when any Throwable occurs, after logging it.
     */
    @Override
    public Server findByName(String nodeName) {
        Server server = null;
        try
        {
            ServerInfo si = ServerUtil.getInfo(nodeName);
            if (si != null)
            {
                server = si.getServer();
            }
        }
        catch (Throwable t)
        {
            RecoverableDAO.showError(logger, "Error performing findByName for nodeName: " + nodeName, t);
        }
        return server;
    }
  
    /**
     * Copies the XML description onto the given server, which is either a new instance (create) or
     * an existing record (update). The service type string is parsed as the node type id, so "3"
     * looks up type 3. Every exception, including a NumberFormatException and the SCCException for
     * an unknown type, is wrapped in a new SCCException.
     */
    private Server toTenxEntity(Server server, NodeServiceXml nodeXml) throws SCCException {
      try {
        NodeType type = getTenxDAO().getNodeType(Long.parseLong(nodeXml.getServiceType()));
        if (type == null) {
          throw new SCCException("Node type not found in NODE_TYPE.  nodeXml = " + nodeXml.toString() + ", nodeXml.getServiceType() = " + nodeXml.getServiceType());
        }
        
        server.setName(nodeXml.getServiceID());
        server.setDisplayName(nodeXml.getServiceID());
        server.setDescription(nodeXml.getDesc());
        server.setPollingInterval(nodeXml.getPollingInterval());
        server.setType(type);
        // A non-null creator marks an existing record, so only the modifier is stamped; a new
        // record gets the creator instead.
        if (server.getCreatedBy() != null) {
          server.setModifiedBy(getLoginUser());
        }
        else {
          server.setCreatedBy(getLoginUser());
        }
  
        // OS and version are taken from the XML text and applied only when the element is present,
        // so an existing record keeps its values otherwise.
        String serverOSType = XMLUtil.extractElement("systemOS", nodeXml.toString());
        if (serverOSType != null)
        {
            server.setServerOS(serverOSType);
        }
        String serverVersion = XMLUtil.extractElement("systemVersion", nodeXml.toString());
        if (serverVersion != null)
        {
            server.setServerVersion(serverVersion);
        }
        
        // The whole XML text is kept as the server's properties, which updateServerEntity later
        // reads and rewrites.
        server.setProperties(nodeXml.toString());
        server.setUsesSNMPTrap(isUsesSNMPTrap(nodeXml));
        // Unlike OS and version, this is set without a null check, so whatever extractElement
        // returns for a missing element is stored.
        server.setMonitoredSvrReassignPolicy(XMLUtil.extractElement("monServerReassignPolicy", nodeXml.toString()));
        
        return server;
      } catch (Exception e) {
        throw new SCCException(e);
      }
    }
  
    @Override
    public Server create(ServiceXml nodeXml) throws SCCException {
      try {
        Server server = toTenxEntity(Server.newInstance(), (NodeServiceXml) nodeXml);

        // prevent active entity proc and assigned proc from ever being null for
        // non system nodes.
        if (!(server.getType().isSystemNode())) {
          // For non-system node types, both processors are set to the least busy processor if
          // either one is null, and the reassignment flag is cleared.
          if (server.getActiveEventProcessor() == null || server.getAssignedEventProcessor() == null) {
            long processorId = Server.getManager().getLeastBusyProcessorId();
            Server processor = getTenxDAO().getServer(processorId);
            server.setActiveEventProcessor(processor);
            server.setAssignedEventProcessor(processor);
            server.setReassignmentInProgress(false);
          }
        }
        
        getTenxDAO().addServer(server, true);
        return server;
      } catch (Exception e) {
        throw new SCCException(e);
      }
    }
    
    /**
     * Returns true only for the two service class names listed and false for any other. Switching
     * on a null string throws NullPointerException, which toTenxEntity wraps in SCCException.
     */
    private static Boolean isUsesSNMPTrap(ServiceXml nodeXml)
    {
    	Boolean usesSNMPTrap = false;
        String serviceClass = nodeXml.getServiceClass();
        switch (serviceClass)
        {
        case "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService":
        case "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp":
        	usesSNMPTrap = true;
        	break;
        default:
        	usesSNMPTrap = false;
        	break;
        }
        return usesSNMPTrap;
    }
    
    /**
     * Upserts a server from exported XML. An existing server with this name is reused and its
     * fields are overlaid; otherwise a new one is built with the node type from the XML. Any
     * failure is logged with the XML and rethrown as SCCException.
     */
    public void createNodeFromImport(String nodeName, String ccServerXml, boolean isLogicallyDeleted) throws SCCException {

        logger.info("NodeServiceTableAdaper.createNodeFromImport() invoked for nodeName: " + nodeName + ", logicallyDeleted = " + isLogicallyDeleted + ", ccServerXml = " + ccServerXml);
        try {
            // Falls back to serviceType when nodeTypeId is absent. If both are missing,
            // parseInt(null) throws NumberFormatException, which reaches the catch below.
            String nodeTypeIdString = XMLUtil.extractElement("nodeTypeId", ccServerXml);
            if (nodeTypeIdString == null)
            {
                nodeTypeIdString = XMLUtil.extractElement("serviceType", ccServerXml);
            }
            Integer nodeTypeId = Integer.parseInt(nodeTypeIdString);
            Server server = getTenxDAO().getServer(nodeName);
            if (server == null) {
                // The type is checked only when creating, so a reused server keeps its current
                // type.
                NodeType type = getTenxDAO().getNodeType((long) nodeTypeId);
                if (type == null) {
                    throw new RuntimeException("Unable to create node from import because node type specified does not exist in NODE_TYPE table.  Type = " + nodeTypeId + ", Input server xml = " + ccServerXml);
                }
                server = new Server();
                server.setCreatedBy(getLoginUser());
                server.setDescription("Inserted via CC Engine startup from xml file");
                server.setName(nodeName);
                server.setType(type);
            }

            // Most of the optional elements below follow one rule: they are applied only when
            // present and non-empty, so a reused server keeps its current values for absent
            // elements. Processor ids are resolved by name through getServer(String).
            String value = XMLUtil.extractElement("activeEventProcessorId", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setActiveEventProcessor(getTenxDAO().getServer(value));
            }
            
            value = XMLUtil.extractElement("assignedEventProcessorId", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setAssignedEventProcessor(getTenxDAO().getServer(value));
            }

            server.setDisplayName(nodeName);
            
            value = XMLUtil.extractElement("heartbeatInterval", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setHeartbeatInterval(Long.parseLong(value));
            }

            value = XMLUtil.extractElement("pollingInterval", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setPollingInterval(Integer.parseInt(value));
            }

            value = XMLUtil.extractElement("license", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setLicense(value);
            }

            // Entity characters are restored in the stored properties. Without a properties
            // element, the whole input XML becomes the properties.
            value = XMLUtil.extractElement("properties", ccServerXml);
            if (value != null && !value.isEmpty()) {
                value = XMLUtil.putBackEntityChars(value);
                server.setProperties(value);
            }
            else {
                value = XMLUtil.putBackEntityChars(ccServerXml);
                server.setProperties(value);
            }

            value = XMLUtil.extractElement("hostName", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setHostName(value);
            }

            // Uses apiPort when port is absent or empty; port wins when both are present.
            value = XMLUtil.extractElement("port", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setPort(Integer.parseInt(value));
            }
            else {
                value = XMLUtil.extractElement("apiPort", ccServerXml);
                if (value != null && !value.isEmpty()) {
                    server.setPort(Integer.parseInt(value));
                }
            }

            value = XMLUtil.extractElement("secureHostName", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setSecureHostName(value);
            }
            
            value = XMLUtil.extractElement("securePort", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setSecurePort(Integer.parseInt(value));
            }
            
            value = XMLUtil.extractElement("location", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setLocation(value);
            }

            value = XMLUtil.extractElement("fqNodeId", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setFullyQualifiedNodeId(value);
            }

            value = XMLUtil.extractElement("serverAssignmentPolicy", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setServerAssignmentPolicy(value);
            }

            value = XMLUtil.extractElement("serverFailoverPolicy", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setServerFailoverPolicy(value);
            }

            value = XMLUtil.extractElement("serverReassignmentPolicy", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setServerReassignmentPolicy(value);
            }

            value = XMLUtil.extractElement("faspSupported", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setFaspSupported(value);
            }

            value = XMLUtil.extractElement("timezoneId", ccServerXml);
            if (value != null && !value.isEmpty()) {
                // The timezone element holds a numeric id, parsed as Long and looked up through
                // the DAO.
                server.setTimezoneId(getTenxDAO().getTimezone(Long.valueOf(value)));
            }
            
            // Always written, unlike the other elements. A missing element gives false, and
            // Boolean.valueOf is true only for "true" in any letter case, so "yes" or an empty
            // value also give false.
            value = XMLUtil.extractElement("usesSNMPTrap", ccServerXml);
            boolean usesSNMPTrap = false;
            if (value == null)
            {
            	usesSNMPTrap = false;
            }
            else
            {
            	usesSNMPTrap = Boolean.valueOf(value);
            }
            server.setUsesSNMPTrap(usesSNMPTrap);

            value = XMLUtil.extractElement("monServerReassignPolicy", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setMonitoredSvrReassignPolicy(value);
            }

            value = XMLUtil.extractElement("serverOS", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setServerOS(value);
            }
            value = XMLUtil.extractElement("serverVersion", ccServerXml);
            if (value != null && !value.isEmpty()) {
                server.setServerVersion(value);
            } 
            
            // The flag is only ever set here, never cleared, so importing a logically deleted
            // server again with false leaves it deleted.
            if (isLogicallyDeleted) {
                server.setLogicallyDeleted(true);
            }
            
            //if the server type isn't a system node type we need to make sure some other required attributes are NOT null
            if (!NodeType.getSystemNodeTypeIds().contains(nodeTypeId) &&
                        (server.getAssignedEventProcessor() == null || server.getActiveEventProcessor() == null)) {

                // Same processor defaulting as in create, but it tests the parsed type id against
                // the system node type ids instead of asking the NodeType.
                long processorId = Server.getManager().getLeastBusyProcessorId();
                Server processor = getTenxDAO().getServer(processorId);
                server.setActiveEventProcessor(processor);
                server.setAssignedEventProcessor(processor);
                server.setReassignmentInProgress(false);
            }
            
            // addOrUpdateServer covers both the reused and the newly built server.
            getTenxDAO().addOrUpdateServer(server, false);
        } catch (Exception e) {
            logger.error("NodeServiceTableAdaper.createNodeFromImport() imported nodeName: " + nodeName + ", xml: " + ccServerXml, e);
            throw new SCCException(e);
        }
        
        logger.info("NodeServiceTableAdaper.createNodeFromImport() imported nodeName: " + nodeName);

    }

    /**
     * Inserts a server from XML only when no server with that name exists; an existing one is left
     * untouched. An unknown node type is logged, not thrown. New rows start DOWN and not logically
     * deleted.
     */
    public void createUnmappedEPFromImport(String ccServerXml) throws SCCException {
        
        try {
            String nodeName = XMLUtil.extractElement("name", ccServerXml);
            String nodeTypeIdString = XMLUtil.extractElement("nodeTypeId", ccServerXml);
            Integer nodeTypeId = Integer.parseInt(nodeTypeIdString);

            Server server = getTenxDAO().getServer(nodeName);
            if (server != null) {
                return;
            }
            
            NodeType type = getTenxDAO().getNodeType((long) nodeTypeId);
            if (type != null) {
                server = new Server();
                server.setName(nodeName);
                server.setType(type);
                server.setLogicallyDeleted(false);
                server.setStatus(com.ibm.cc.model.generated.Server.Status.DOWN.getCode());
                // displayName falls back to the node name when missing or empty, while desc is set
                // only when non-empty.
                if (XMLUtil.extractElement("displayName", ccServerXml) != null && 0 < XMLUtil.extractElement("displayName", ccServerXml).length()) {
                    server.setDisplayName(XMLUtil.extractElement("displayName", ccServerXml));
                }
                else {
                    server.setDisplayName(nodeName);
                }
                if (XMLUtil.extractElement("desc", ccServerXml) != null && 0 < XMLUtil.extractElement("desc", ccServerXml).length()) {
                    server.setDescription(XMLUtil.extractElement("desc", ccServerXml));
                }
                getTenxDAO().addOrUpdateServer(server, false);
            }
            else {
                logger.error("Unable to create EP from import because node type specified does not exist in NODE_TYPE table.  Type = " + nodeTypeId + ", Input server xml = "
                        + ccServerXml);
            }
        } catch (Exception e) {
            throw new SCCException(e);
        }
    }
    
    /**
     * Defaults to an asynchronous update.
     */
    @Override
    public Server update(ServiceXml serviceXml) throws SCCException {
        return update(serviceXml, false);
    }

    /**
     * Finds the stored server by service ID, overlays the XML through toTenxEntity and saves it
     * without notifying local listeners. Returns null, after a warning, when no server has that
     * ID.
     */
    public Server update(ServiceXml serviceXml, boolean synchronous) throws SCCException {
        NodeServiceXml nodeServiceXml = (NodeServiceXml) serviceXml;
        nodeServiceXml.getServiceConfigXml();
        Server serverToUpdate = findByName(nodeServiceXml.getServiceID());
        if (serverToUpdate != null) {
            serverToUpdate = toTenxEntity(serverToUpdate, nodeServiceXml);
            update(serverToUpdate, false, synchronous);
            return serverToUpdate;
        }
        logger.warn("We were asked to update a server that does not seem to exist in CC_SERVER.  Server: " + nodeServiceXml.getServiceID());
        return null;
    }

    @Override
    public void delete(String nodeName) {
        try {
            Server server = findByName(nodeName);
            if (server != null) {
                getTenxDAO().deleteServer(server);
                ServerComponentManager.getInstance().deleteComponents(server.getId().intValue());
            }
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error deleting entry for nodeName " + nodeName, t);
        }
    }

    /**
     * A null processorId returns all servers through getServers(false); otherwise it returns the
     * servers of that processor. An empty list comes back on failure.
     */
    public List<Server> getServers(Integer processorId) {
        List<Server> servers = new ArrayList<>();
        try {
            if (processorId == null) {
                servers = getTenxDAO().getServers(false);
            }
            else {
                servers = getTenxDAO().getEPsServers(processorId);
            }
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error getting list of servers whose active EP is ID " + processorId, t);
        }
        return servers;
    }

    /**
     * Returns an empty list when the DAO call fails.
     */
    public List<Server> getNonSystemLegacyServers() {
        List<Server> servers = new ArrayList<>();
        try {
            servers = getTenxDAO().getLegacyServers();
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error getting list of non system legacy servers", t);
        }
        return servers;
    }

    /**
     * The in-memory flag changes before the DAO write, so if the write fails the object and the
     * database differ.
     */
    public void setReassignmentInProgress(Server server, boolean reassignmentInProgress) {
        server.setReassignmentInProgress(reassignmentInProgress);
        try {
            getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), reassignmentInProgress);
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Unable to update reassignment in progress to " + reassignmentInProgress + " for server: " + server, t);
        }
    }
    
    /**
     * Updates without waiting, passing synchronous as false.
     */
    public void update(Server server, boolean notifyLocalListeners) {
      update(server, notifyLocalListeners, false);
    }

    /**
     * The notify and synchronous flags pass straight to the DAO; failures are logged, not thrown.
     */
    public void update(Server server, boolean notifyLocalListeners, boolean synchronous) {
        try {
            getTenxDAO().updateServer(server, notifyLocalListeners, synchronous);
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Unable to perform update for server: " + server, t);
        }
    }
    
    /**
     * The server id comes from ServerUtil's info; an unknown name is logged at info level and
     * nothing is written.
     */
    public void setConnectionInfo(String serverName, String hostName, Integer port, String secureHostName, Integer securePort, String version) {
        ServerInfo si = ServerUtil.getInfo(serverName);
        if (si != null) {
            try {
                getTenxDAO().setConnectionInfo(si.getId(), hostName, port, secureHostName, securePort, version);
            } catch (Throwable t) {
                RecoverableDAO.showError(logger, "Error performing setConnectionInfo for server: " + serverName, t);
            }
        } else {
            logger.info("setConnectionInfo invoked for server that cannot be found: '" + serverName + "'");
        }
    }

    /**
     * Same lookup and logging pattern as setConnectionInfo, for the timezone.
     */
    public void setTimeZoneInfo(String serverName, Timezone timezone) {
        ServerInfo si = ServerUtil.getInfo(serverName);
        if (si != null) {
            try {
                getTenxDAO().setTimezoneInfo(si.getId(), timezone);
            } catch (Throwable t) {
                RecoverableDAO.showError(logger, "Error performing setTimeZoneInfo for server: " + serverName, t);
            }
        } else {
            logger.info("setTimeZoneInfo invoked for server that cannot be found: '" + serverName + "'");
        }
    }
    
    /**
     * Applies a batch of Heartbeat and ServerStatus events to their servers in one persistence
     * session, with a single commit. Servers that change status are collected and passed to local
     * listeners once the commit is done.
     */
    public void updateServers(Collection<Event> events) {
        if (!(events.isEmpty())) {
            // setUp is paired with tearDown in the finally block, so it runs even when the batch
            // fails.
            Tenx.setUp();
            try {
                PersistenceSession ps = PersistenceSession.currentSession();
                Set<Server> serversWhoseStatusChanged = new HashSet<Server>();
                for (Event event : events) {
                    Server server;
                    try {
                        // Events whose server no longer exists are skipped.
                        server = Server.findByKey(Long.valueOf(event.getServerId()));
                    } catch (NoSuchObjectException e) {
                        continue;
                    }
                    // Computed from the status before this event is applied.
                    boolean changeStatusToUp = (com.ibm.cc.model.generated.Server.Status.DOWN == server.getStatusEnum() || com.ibm.cc.model.generated.Server.Status.UNKNOWN == server.getStatusEnum());
                    try {
                        // An unparseable occurred value falls back to the current time as the
                        // check-in.
                        server.setLastCheckin(DateUtil.parseDate(event.getString("occurred")));
                    } catch (ParseException e) {
                        server.setLastCheckin(new Date());
                    }
    
                    String location = event.getString("location");
                    if (location != null) {
                        server.setLocation(location);
                    }
                    // Any other event type throws, and the outer catch then runs before
                    // ps.commit(), so no server in the batch is committed and no listeners are
                    // notified.
                    switch (event.getString("event")) {
                    case "Heartbeat":
                        server.setLastHeartbeatEvent(EventUtil.toXML(event, "event"));
                        Long heartbeatInterval;
                        try {
                            // A missing value (null unboxing) or a non-Number value falls into the
                            // catch and uses 60 * 1000 = 60000 ms.
                            Number value = (Number) event.getValue("heartbeatInterval");
                            heartbeatInterval = value.longValue();
                        } catch (Exception e) {
                            // default when the event doesn't carry an interval
                            heartbeatInterval = 60 * 1000L;
                        }
                        server.setHeartbeatInterval(heartbeatInterval);
                        if (changeStatusToUp) {
                            server.setStatus(com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
                            server.setStatusMessage(SERVER_IS_UP.getMessage());
                            server.setStatusMessageId(SERVER_IS_UP.getKey());
                            serversWhoseStatusChanged.add(server);
                        }
                        break;
                    case "ServerStatus":
                        // Component or service status events only bring a DOWN or UNKNOWN server
                        // up; the event's status field is not copied.
                        if (event.getValue("component") != null || event.getValue("service") != null) {
                            if (changeStatusToUp) {
                                server.setStatus(com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
                                server.setStatusMessage(SERVER_IS_UP.getMessage());
                                server.setStatusMessageId(SERVER_IS_UP.getKey());
                                serversWhoseStatusChanged.add(server);
                            } 
                            break;
                        } 
                        // Server-level events copy the event's status string when it differs from
                        // the stored status, and mark the server as changed.
                        if (!(ObjectUtil.equals(server.getStatus(), event.getString("status")))) {
                            server.setStatus(event.getString("status"));
                            serversWhoseStatusChanged.add(server);
                        }
                        // After the new status is applied, a broadcast still happens only if the
                        // server was DOWN or UNKNOWN and is now neither. Example: stored DOWN and
                        // event status DOWN gives false, while stored DOWN and event
                        // ACTIVE__STARTED gives true.
                        changeStatusToUp = changeStatusToUp && !(com.ibm.cc.model.generated.Server.Status.DOWN == server.getStatusEnum() || com.ibm.cc.model.generated.Server.Status.UNKNOWN == server.getStatusEnum());
                        server.setStatusMessage(event.getString("msgText"));
                        server.setStatusMessageId(event.getString("msgId"));
                        break;
                    default:
                        System.out.println("OH NO!!!!!!!!!");
                        throw new IllegalArgumentException("We're only supposed to get heartbeat and server status events, but we got: "
                                + EventUtil.toXML(event, "event"));
                    }
                    // The broadcast happens per event, before the batch commit.
                    if (changeStatusToUp) {
                        SCCAgentContext.getEventProcessorService().broadcastServerStatusEvent(server, SERVER_IS_UP);
                    }

                    ps.saveOrUpdate(server);
                }
                // One commit covers every server saved in the loop.
                ps.commit();

                EngineClusterEventMonitor.notifyLocalListeners(serversWhoseStatusChanged, false, ClusterEvent.Action.UPDATED);
                
            }
            catch (Throwable t) {
                RecoverableDAO.showError(logger, "Exception occurred in UpdateServers.  Events = " + events, t);
            } finally {
                Tenx.tearDown();
            }
        }
    }
    
    /**
     * For each server, broadcasts a message carrying its name plus SERVER_IS_DOWN, sets DOWN in
     * memory, persists DOWN and marks its components UNKNOWN. A failure for one server is logged
     * and the loop goes on. Listeners then get the whole list, including servers whose write
     * failed.
     */
    public void setServerStatusDown(List<Server> serversToMarkDown) {
        if (!(serversToMarkDown.isEmpty())) {
            for (Server server : serversToMarkDown) {
                EngineMessage cosa028e = new EngineMessage("COSA028E", server.getName());
                SCCAgentContext.getEventProcessorService().broadcastServerStatusEvent(server, cosa028e);
                SCCAgentContext.getEventProcessorService().broadcastServerStatusEvent(server, SERVER_IS_DOWN);
                server.setStatus(com.ibm.cc.model.generated.Server.Status.DOWN);
                
                try {
                    getTenxDAO().updateServerStatus(server.getId(), com.ibm.cc.model.generated.Server.Status.DOWN, true);
                    ServerComponentManager.getInstance().setServersComponentsStatusToUnknown(server.getId());
                }
                catch (Exception e) {
                    RecoverableDAO.showError(logger, "Exception occurred in setServersStatusDown.  serversToMarkDown = " + serversToMarkDown + "  Error for server " + server, e);
                }
            }
            
            EngineClusterEventMonitor.notifyLocalListeners(serversToMarkDown, false, ClusterEvent.Action.UPDATED);
        }
    }

    /**
     * Stamps every listed server with the same check-in time and brings DOWN or UNKNOWN servers up
     * to ACTIVE__STARTED, broadcasting SERVER_IS_UP for each one. One commit covers the batch, and
     * listeners are then notified of the servers that changed.
     */
    public void updateLastCheckIn(Set<Long> serversWeHeardFrom) {
        if (!(serversWeHeardFrom.isEmpty())) {
            Tenx.setUp();
            try {
                final Date now = new Date();
                PersistenceSession ps = PersistenceSession.currentSession();
                Set<Server> serversWhoseStatusChanged = new HashSet<Server>();
                for (Long serverId : serversWeHeardFrom) {
                    Server server = Server.findByKey(serverId);
                    // Ids with no server are skipped.
                    if (server != null) {
                        // Changes go to the refetched copy, which is the object saved and reported
                        // to listeners.
                        Server currentServer = server.refetch(false);
                
                        currentServer.setLastCheckin(now);
                        com.ibm.cc.model.generated.Server.Status serverStatus = currentServer.getStatusEnum();
                        if (serverStatus == com.ibm.cc.model.generated.Server.Status.DOWN || serverStatus == com.ibm.cc.model.generated.Server.Status.UNKNOWN) {
                            currentServer.setStatus(com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
                            currentServer.setStatusMessage(SERVER_IS_UP.getMessage());
                            currentServer.setStatusMessageId(SERVER_IS_UP.getKey());
                            serversWhoseStatusChanged.add(currentServer);
                            
                            SCCAgentContext.getEventProcessorService().broadcastServerStatusEvent(currentServer, SERVER_IS_UP);
                        }
    
                        ps.saveOrUpdate(currentServer);
                    }
                }
                ps.commit();

                EngineClusterEventMonitor.notifyLocalListeners(serversWhoseStatusChanged, false, ClusterEvent.Action.UPDATED);
                
            }
            catch (Throwable t) {
                RecoverableDAO.showError(logger, "Exception occurred in updateLastCheckIn.  serversWeHeardFrom = " + serversWeHeardFrom, t);
            } finally {
                Tenx.tearDown();
            }
        }
    }
    
    /**
     * Shared formatter for mepLastOccurrence values written by updateServerEntity.
     */
    private static final DateFormat df = SCCNotification.getDateFormat();
    
    /**
     * Copies a running node service's state onto its stored server: definition XML, first message,
     * status, name, description and process or GIS metrics. It then stamps the check-in and
     * updates with local listeners notified. Failures are logged, not thrown.
     */
    public void updateServerEntity(NodeService nodeService) {
      try {
        Server server = findByName(nodeService.getName());
        if (server != null) {
          server.setProperties(nodeService.getServiceDef());

          String messageText = null;
          String messageID = null;
          Message[] nodeMessages = nodeService.getNodeMessages();
          // Only the first message is kept. A null or empty array, or a null first entry, clears
          // both text and id to null.
          if (nodeMessages != null && nodeMessages.length > 0 && nodeMessages[0] != null) {
            messageText = nodeMessages[0].getMessage();
            messageID = nodeMessages[0].getKey();
          }
          server.setStatusMessage(messageText);
          server.setStatusMessageId(messageID);

          server.setStatus(nodeService.getNodeStatus().toString());
          server.setDisplayName(nodeService.getName());
          server.setDescription(nodeService.getDescription());
          // This is the service definition set just above, so the metrics are merged into the new
          // XML.
          String xml = server.getProperties();
          if (xml != null && xml.trim().length() > 0) {
              // Each metric is deleted and then added again under service, so exactly one copy
              // remains. A missing queue data object counts as 0 executing and 0 non-executing.
              int elementIndex = xml.indexOf(ELEMENT);
              if (elementIndex > 0) {
                  ProcessQueueData pqd = nodeService.getQueuedActivity();
                  int executingProcs = pqd == null ? 0 : pqd.getProcessesExecuting();
                  int nonExecutingProcs = pqd == null ? 0 : pqd.getProcessesNotExecuting();
                  int maxExecutingProcs = nodeService.getProcessHighWaterMark().getMax();
                  int maxExecutingProcsOccurrence = nodeService.getProcessHighWaterMark().getTimesReached();
                  Date maxExecutingProcsLastOccurrence = nodeService.getProcessHighWaterMark().getDateReached();
                  
                  xml = XMLUtil.deleteElement(xml, "executingProcs");
                  xml = XMLUtil.addSubElement(xml, "executingProcs", Integer.toString(executingProcs), "service");
                  xml = XMLUtil.deleteElement(xml, "nonExecutingProcs");
                  xml = XMLUtil.addSubElement(xml, "nonExecutingProcs", Integer.toString(nonExecutingProcs), "service");
                  xml = XMLUtil.deleteElement(xml, "maxExecutingProcs");
                  xml = XMLUtil.addSubElement(xml, "maxExecutingProcs", Integer.toString(maxExecutingProcs), "service");
                  xml = XMLUtil.deleteElement(xml, "mepOccurrences");
                  xml = XMLUtil.addSubElement(xml, "mepOccurrences", Integer.toString(maxExecutingProcsOccurrence), "service");
                  // The old last-occurrence element is always removed but is re-added only for a
                  // non-null date, so a null date leaves none.
                  xml = XMLUtil.deleteElement(xml, "mepLastOccurrence");
                  if (maxExecutingProcsLastOccurrence != null) {
                      xml = XMLUtil.addSubElement(xml, "mepLastOccurrence", df.format(maxExecutingProcsLastOccurrence), "service");
                  }

                  server.setProperties(xml);
              }
          }

          if (nodeService instanceof MQNodeService) {
            server.setLastHeartbeatEvent(((MQNodeService) nodeService).getLastHeartbeatEvent());
          }
          
          //update the GIS metrics
          if (nodeService instanceof GISNodeService) {
              // Works on the xml variable from above, which already holds the process metrics when
              // they were applied, and replaces the three metrics with the toString form of each.
              if (xml != null && xml.trim().length() > 0) {
                  int elementIndex = xml.indexOf(ELEMENT);
                  if (elementIndex > 0) {
                      GISNodeService gisNodeService = (GISNodeService) nodeService;
                      xml = XMLUtil.deleteElement(xml, "metricsForAftProcessing");
                      xml = XMLUtil.addSubElement(xml, "metricsForAftProcessing", gisNodeService.aftMetrics.toString(), "service");
                      xml = XMLUtil.deleteElement(xml, "metricsForBpProcessing");
                      xml = XMLUtil.addSubElement(xml, "metricsForBpProcessing", gisNodeService.bpMetrics.toString(), "service");
                      xml = XMLUtil.deleteElement(xml, "metricsForSfgProcessing");
                      xml = XMLUtil.addSubElement(xml, "metricsForSfgProcessing", gisNodeService.sfgMetrics.toString(), "service");
                      
                      server.setProperties(xml);
                  }
              }
          }
          
          // The check-in is the local current time, and the update runs asynchronously.
          server.setLastCheckin(new Date());
          update(server, true);
        }
        else {
          logger.warn("Could not find server so did not perform updateServerEntity for " + nodeService.getName());
        }
      } catch (Throwable e) {
        RecoverableDAO.showError(logger, "Error performing updateServerEntity for " + nodeService.getName(), e);
      }
    }
    
    /**
     * Returns with no change when either value is null or the name is unknown. Writes only when
     * the OS or the version differs from the cached info.
     */
    public void setOSAndVersion(String nodeName, String os, String version) {
        if (null == os || null == version) {
            return;
        }
        ServerInfo si = ServerUtil.getInfo(nodeName);
        if (si != null) {
            String currentOS = si.getOS();
            String currentVersion = si.getVersion();
            if (!(os.equals(currentOS)) || !(version.equals(currentVersion))) {
                try {
                    getTenxDAO().setOSAndVersion(si.getId(), os, version);
                } catch (Throwable t) {
                    RecoverableDAO.showError(logger, "Error in setOSAndVersion.  nodeName = " + nodeName + "  os = " + os + "  version = " + version, t);
                }
            }
        }
    }

    public void setFaspSupported(String nodeName, boolean faspSupported) {
        // Don't call database layer if there's nothing to change
        String newFaspSupported = null;
        ServerInfo si = ServerUtil.getInfo(nodeName);
        if (si != null) {
            // The boolean is stored as "yes" or "no"; a null current value counts as a change.
            if (faspSupported == true) {
                newFaspSupported = "yes";
            } else {
                newFaspSupported = "no";
            }
            String currentFaspSupported = si.getFaspSupported();
            if ((newFaspSupported == null && currentFaspSupported != null) || (newFaspSupported != null && !(newFaspSupported.equals(currentFaspSupported)))) {
                try {
                    getTenxDAO().setFaspSupported(si.getId(), newFaspSupported);
                } catch (Throwable e) {
                    RecoverableDAO.showError(logger, "Error in setFaspSupported.  nodeName = " + nodeName + "  faspSupported = " + faspSupported, e);
                }
            }
        }
    }

    /**
     * Returns the cached OS, or null for an unknown name.
     */
    public String getOS(String nodeName) {
        String currentOS = null;
        ServerInfo si = ServerUtil.getInfo(nodeName);
        if (si != null) {
            currentOS = si.getOS();
        }
        return currentOS;
    }

    /**
     * Returns an empty map when the DAO call fails.
     */
    public Map<String, Integer> getCountsByServerOfProcesses(String status) {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        try {
            counts = getTenxDAO().getCountsByServerOfProcesses(status);
            
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Exception occurred getting counts of processes of status " + status, t);
        }
        return counts;
    }

    /**
     * Returns -1 when the update fails; otherwise returns the count reported by the DAO.
     */
    public int updateAllMonitoredServerStatusToUnknown() {
        
        int serversUpdated = -1;
        try {
            serversUpdated = getTenxDAO().updateAllMonitoredServerStatusToUnknown();
            
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Exception occurred updating monitored servers' status to UNKNOWN", t);
        }
        
        return serversUpdated;
    }

    /**
     * Returns an empty list when the DAO call fails.
     */
    public List<String> getCDServersProperties() {
        List<String> properties = new ArrayList<String>();
        try {
            properties = getTenxDAO().getCDServersProperties();
            
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Exception occurred getting PROPERTY values for CD servers", t);
        }

        return properties;
    }

    /**
     * Counts per server of processes with IN_PROGRESS status, with the same empty-map fallback.
     */
    public Map<String, Integer>  getCountActiveProcesses() {
        
        Map<String, Integer> counts = getCountsByServerOfProcesses(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
        
        return counts;
    }

    /**
     * Counts per server of processes with QUEUED status.
     */
    public Map<String, Integer>  getCountQueuedProcesses() {

        Map<String, Integer> counts = getCountsByServerOfProcesses(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
        
        return counts;
    }

    /**
     * Failures are logged and not rethrown.
     */
    public void setQueuedAndInProgressProcessesToUnknownStatus(long serverId) {
        try {
            getTenxDAO().setQueuedAndInProgressProcessesToUnknownStatus(serverId);
            
        } catch (Throwable t) {
            RecoverableDAO.showError(logger, "Error performing setQueuedAndInProgressProcessesToUnknownStatus for server ID: " + serverId, t);
        }

    }
  }
