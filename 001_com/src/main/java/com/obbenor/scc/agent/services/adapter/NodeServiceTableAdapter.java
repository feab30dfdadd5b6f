/*
 * Maps node service descriptors and imported server XML onto Server entities in CC_SERVER, and
 * keeps each server's status, check-in time, connection details and process counts up to date.
 * Entity-model work runs between Tenx.setUp() and Tenx.tearDown(). Servers returned from lookups
 * have their type and event-processor links touched before the session closes. Creation assigns
 * non-system servers to the least busy event processor, moves CC_SERVER_SEQ past the highest
 * SERVER_ID, commits, and then notifies local cluster listeners. Status changes from events,
 * check-ins and mark-down requests are saved in one session commit per batch, and afterwards
 * listeners hear about the affected servers.
 */
package com.obbenor.scc.agent.services.adapter;

import com.ibm.admincenter.deployment.DeploymentJobMonitor;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.event.Event;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.Timezone;
import com.ibm.cc.model.generated.Cluster;
import com.ibm.cc.svc.server.DeleteServerService;
import com.ibm.saas.core.util.DateUtil;
import com.ibm.saas.core.util.ObjectUtil;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.db.jdbc.DatabaseDialect;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.GroupByQuery;
import com.ibm.tenx.db.GroupByResult;
import com.ibm.tenx.db.NoSuchObjectException;
import com.ibm.tenx.db.Operator;
import com.ibm.tenx.db.PersistenceSession;
import com.ibm.tenx.db.metadata.Attribute;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeServiceXml;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.ServiceXml;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.server.ServerComponentManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.gis.GISNodeService;
import com.obbenor.scc.agent.services.node.mq.MQNodeService;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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
 * Adapter between ServiceXml descriptors and Server entities. findAll is not supported, so callers
 * reach servers by name, by active event processor, or through the system and legacy type filters.
 */
public class NodeServiceTableAdapter extends AbstractEntityTableAdapter<ServiceXml, Server>{

    /**
     * Character limit applied with UTF-8 truncation to the version that setOSAndVersion writes.
     */
    private static final int SERVER_VERSION_COLUMN_SIZE = 100;
    /**
     * Character limit applied with UTF-8 truncation to the OS string that setOSAndVersion writes.
     */
    private static final int SERVER_OS_COLUMN_SIZE = 40;
    private static final Logger logger = Logger.Factory.getLogger(NodeServiceTableAdapter.class);
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static NodeServiceTableAdapter instance;
    
    /**
     * Message whose text and key are stored on a server, and broadcast, when it moves from DOWN or
     * UNKNOWN to ACTIVE__STARTED.
     */
    private static final EngineMessage SERVER_IS_UP = new EngineMessage("CCTR033E");
    /**
     * Broadcast by setServerStatusDown for each server it marks down, after the per-server
     * COSA028E message.
     */
    private static final EngineMessage SERVER_IS_DOWN = new EngineMessage("CCTR034E");
    /**
     * Read by create through getNextId and compared with the sequence value below to keep
     * CC_SERVER_SEQ ahead of existing ids.
     */
    private static final String SELECT_MAX_SERVER_ID_FROM_CC_SERVER = "SELECT MAX(SERVER_ID) FROM CC_SERVER";
	private static final String SELECT_CC_SERVER_SEQ_FROM_CC_SEQUENCE = "SELECT NEXT_VALUE FROM CC_SEQUENCE WHERE SEQUENCE_NAME = 'CC_SERVER_SEQ'";
	/**
	 * Sets the sequence's next value, for example to MAX(SERVER_ID)+1, through updateTable.
	 */
	private static final String UPDATE_CC_SERVER_SEQ_FROM_CC_SEQUENCE = "UPDATE CC_SEQUENCE SET NEXT_VALUE = ? WHERE SEQUENCE_NAME = 'CC_SERVER_SEQ'";

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static NodeServiceTableAdapter getInstance() {
    	if (instance == null) {
    		instance = new NodeServiceTableAdapter();
    	}
		return instance;
    }
    
    @Override
    public List<ServiceXml> findAll() {
        // Always throws, because the whole table is never loaded through this adapter.
        throw new UnsupportedOperationException();
    }

    @Override
	public Server findByName(String nodeName) {
		Server server = null;
		Tenx.setUp();
		try {
			server = Server.findByName(nodeName);
			if (server != null) {
				// Loads the related entities while the session is still open, so callers can read
				// them after tearDown.
				completeServerInitialization(server);
			}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error performing findByName for nodeName: " + nodeName, t);
		} finally {
			Tenx.tearDown();
		}
		return server;
	}

	/**
	 * Reads the node type of the server and of its assigned and active event processors purely for
	 * the side effect of loading them. A null processor is skipped.
	 */
	private static void completeServerInitialization(Server server) {
		// Touch the associated entities so they are loaded while the session is open
		server.getType();

		Server s = server.getAssignedEventProcessor();
		if (s != null) {
			s.getType();
		}
		
		s = server.getActiveEventProcessor();
		if (s != null) {
			s.getType();
		}
	}
 
    /**
     * Copies descriptor fields onto the given entity and returns that same entity. A non-numeric
     * service type fails in parseInt, and an unknown type id raises SCCException before any field
     * is set.
     */
    private Server toTenxEntity(Server server, NodeServiceXml nodeXml) throws SCCException {
    	Tenx.setUp();
        try {
            NodeType type = NodeType.findByKey(Integer.valueOf(Integer.parseInt(nodeXml.getServiceType())));
            if (type == null) {
                throw new SCCException("Node type not found in NODE_TYPE.  nodeXml = " + nodeXml.toString() + ", nodeXml.getServiceType() = " + nodeXml.getServiceType());
            }
            server.setName(nodeXml.getServiceID());
            server.setDisplayName(nodeXml.getServiceID());
            server.setDescription(nodeXml.getDesc());
            server.setPollingInterval(nodeXml.getPollingInterval());
            server.setType(type);
            // A server that already has a creator is being updated, so only modifiedBy changes. A
            // new server gets createdBy.
            if (server.getCreatedBy() != null) {
            	server.setModifiedBy(getLoginUser());
            } else {
            	server.setCreatedBy(getLoginUser());
            }
            
            // Take the server OS and version from the already calculated node service properties
            String serverOSType = XMLUtil.extractElement("systemOS", nodeXml.toString());
            // OS and version are overwritten only when the XML carries them, so an update keeps
            // the stored values when they are absent.
            if (serverOSType != null) {
            	server.setServerOS(serverOSType);
            }
            String serverVersion = XMLUtil.extractElement("systemVersion", nodeXml.toString());
            if (serverVersion != null) {
            	server.setServerVersion(serverVersion);
            }
            
            server.setProperties(nodeXml.toString());
            // True only for the two service classes listed in isUsesSNMPTrap.
            server.setUsesSNMPTrap(isUsesSNMPTrap(nodeXml));
            String policy = XMLUtil.extractElement("monServerReassignPolicy", nodeXml.toString());
            // A missing or empty policy falls back to the
            // DO_NOT_TEMPORARILY_MONITOR_SERVER_DURING_FAILOVER code.
            server.setMonitoredSvrReassignPolicy(policy == null || policy.length() == 0
                    ? Server.MonitoredSvrReassignPolicy.DO_NOT_TEMPORARILY_MONITOR_SERVER_DURING_FAILOVER.getCode() : policy);
            
            // Admin-center mode also takes host, port, polling rate, heartbeat and timezone from
            // the XML. It replaces the description set above and places the server in the cluster
            // with key 1.
            if (SCCAgentContext.isAdminCenter()) {
            	server.setHostName(XMLUtil.extractElement("hostName", nodeXml.toString()));
            	String port = XMLUtil.extractElement("apiPort", nodeXml.toString());
            	if (port != null) {
            		// An unparseable port is logged and the previous port is kept.
            		try {
            			server.setPort(Integer.parseInt(port));
            		} catch (Exception e) {
            			logger.error("Error parsing port: " + port + " for hostname :" + server.getHostName());
            		}
            	}
            	
            	try {
            		// A missing pollingRate gives 60. An unparseable one is logged and leaves the
            		// interval copied from getPollingInterval above.
            		server.setPollingInterval(((XMLUtil.extractElement("pollingRate", nodeXml.toString()) == null) ? 60
          				  : Integer.parseInt(XMLUtil.extractElement("pollingRate", nodeXml.toString()))));
            	} catch (Exception e) {
            		logger.error("Error parsing polling interval: " + XMLUtil.extractElement("pollingRate", nodeXml.toString()) + " for hostname :" + server.getHostName());
            	}
            	
            	try {
            		// Stored in milliseconds. An XML value of 30 becomes 30000. When the element
            		// is missing, the polling interval is used instead, so 60 becomes 60000.
            		server.setHeartbeatInterval(((XMLUtil.extractElement("heartbeatInterval", nodeXml.toString()) == null) ? server.getPollingInterval().intValue() * 1000L
            				: (Long.parseLong(XMLUtil.extractElement("heartbeatInterval", nodeXml.toString())) * 1000L)));
            	} catch (Exception e) {
            		logger.error("Error parsing heartbeat interval: " + XMLUtil.extractElement("heartbeatInterval", nodeXml.toString()) + " for hostname :" + server.getHostName());
            	}
            	
            	server.setTimezoneId(Timezone.findByKey(XMLUtil.extractElement("serverTimeZoneId", nodeXml.toString())));
            	server.setDescription("Added via Import Utility");
            	server.setCluster(Cluster.findByKey(1l));
            }
        } finally {
            Tenx.tearDown();
        }
        return server;
    }

    @Override
    public Server create(ServiceXml nodeXml) throws SCCException {
    	Tenx.setUp();
    	try {
	        Server server = toTenxEntity(Server.newInstance(), (NodeServiceXml) nodeXml);
	        // System node types are never attached to an event processor.
	        if (!server.getType().isSystemNode()) {
	        	// If either processor link is missing, both are set to the same least-busy
	        	// processor, and any pending reassignment flag is cleared.
	        	if (server.getActiveEventProcessor() == null ||
	        		server.getAssignedEventProcessor() == null) {
	        		// assign the server to the least busy event processor
	     			long processorId = Server.getManager().getLeastBusyProcessorId();
	     			Server processor = Server.findByKey(Long.valueOf(processorId));
	     			server.setActiveEventProcessor(processor);
	         		server.setAssignedEventProcessor(processor);
	         		server.setReassignmentInProgress(false);
	        	}
	        }
	        
	        // Both values come through getNextId. MAX over an empty table reads as 0, because JDBC
	        // getLong maps SQL NULL to 0.
	        Long max_ServerId_CC_Server = getNextId(SELECT_MAX_SERVER_ID_FROM_CC_SERVER);
			Long serverId_CC_Server_Seq = getNextId(SELECT_CC_SERVER_SEQ_FROM_CC_SEQUENCE);

			// Example: MAX(SERVER_ID)=120 with NEXT_VALUE=118 or 120 sets NEXT_VALUE to 121.
			// NEXT_VALUE=125 is left alone. This runs before server.commit().
			if (serverId_CC_Server_Seq <= max_ServerId_CC_Server) {
				int resultCount = updateTable(UPDATE_CC_SERVER_SEQ_FROM_CC_SEQUENCE, Long.valueOf(max_ServerId_CC_Server.longValue() + 1L));
				// Only a change to exactly one sequence row is logged.
				if (resultCount == 1) {
					logger.debug("Updating the CC_SEQUENCE.CC_SERVER_SEQ.NEXT_VALUE is one more than max of CC_SERVER.SERVER_ID to"
							+ (max_ServerId_CC_Server + 1));
				}
			}
			server.commit();
			
			// Runs after the commit, so the new row and its SERVER_ID already exist. A lookup or
			// update failure is logged and does not undo the insert.
			if (SCCAgentContext.isAdminCenter()) {
			try {
				 String dualHostName=null;
				// Servers without a host name get no DUAL_HOST_NAME.
				if (null != server.getHostName() && server.getHostName().length() > 0) {
					dualHostName = getServersViaInetDualHostCheck(server.getHostName());
					updateDualHostName(dualHostName,server.getId());
				}
    			 
 			} catch (Exception e) {
 				logger.error("Error due to dualHostName not found " + e);

 			}
			}
			EngineClusterEventMonitor.notifyLocalListeners(server, ClusterEvent.Action.INSERTED);
			 return server;
    	} finally {
    		Tenx.tearDown();
    	}
       
    }
    /**
     * Writes the resolved name straight to CC_SERVER over JDBC, outside the entity session. Errors
     * are logged and swallowed, and zero matched rows only produce an info message.
     */
    private void updateDualHostName(String dualHostMap,Long serverID){
        Connection con = null;
        PreparedStatement stmt = null;
        try {
        con = ConnectionManager.getInstance().getConnection();
        stmt = con.prepareStatement("UPDATE CC_SERVER SET DUAL_HOST_NAME=? WHERE SERVER_ID=?");
        stmt.setString(1, dualHostMap);
        stmt.setLong(2, serverID);
        int count = stmt.executeUpdate();
        if (count > 0)
        {
        	logger.info("Dual HostName updated successfully " + dualHostMap + " for ServerID " + serverID); 
        }
        else {
        	logger.info("Dual HostName not updated  " + dualHostMap + " for ServerID " + serverID); 
        }

    }catch(Exception e) {
        logger.error(e);
        return;
    }finally {
        DeploymentJobMonitor.closeConnObjects(null, stmt, null, con);
    }
}

    /**
     * Resolves the name to an address and then resolves that address back to a name, so different
     * aliases of one machine produce the same value. If the first lookup fails, the input string
     * itself goes into the reverse lookup.
     */
    public String getServersViaInetDualHostCheck( String hostName) {
    	// Get IP Address from User input
    	Map<String, String> hostDetailsByUserInput = getServerAddress(hostName);
    	// Get Host Name from the resolved IP Address
    	return getServerAddress(hostDetailsByUserInput.get("ipAddress")).get("hostname");
    }
    
    /**
     * Returns a map with the keys "hostname" and "ipAddress". If resolution fails with
     * UnknownHostException, both keys hold the input unchanged, so callers always get both keys.
     */
    public Map<String, String> getServerAddress(String serverAddress) {
    	Map<String, String> serverAddrMap = new HashMap<String, String>();
    	// Both keys are preset, so an empty name or address from InetAddress still leaves the key
    	// present with a null value.
    	serverAddrMap.put("hostname", null);
    	serverAddrMap.put("ipAddress", null);
		try {
			InetAddress addr = InetAddress.getByName(serverAddress);
			if (null!=addr.getHostName() && addr.getHostName().length() > 0) {
				serverAddrMap.put("hostname", addr.getHostName());
			}
			if (null!=addr.getHostAddress() && addr.getHostAddress().length() > 0) {
				serverAddrMap.put("ipAddress", addr.getHostAddress());
			}
		} catch (UnknownHostException e) {
			serverAddrMap.put("hostname", serverAddress);
			serverAddrMap.put("ipAddress", serverAddress);
			logger.error("Error in ServerNetworkService " + e);

		}
		return serverAddrMap;
    	
    }

    /**
     * Decides the SNMP trap flag from the fully qualified service class name. Only the two listed
     * classes are true.
     */
    private static Boolean isUsesSNMPTrap(ServiceXml nodeXml) {
        String serviceClass = nodeXml.getServiceClass();
        switch(serviceClass)
   		{
   			case "com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService" : return true;
   			case "com.obbenor.scc.agent.services.node.ftp.FtpNodeServiceSnmp" : return true;
   			default : return false;
   		}
   	}

    /**
     * Reports whether a server already exists with the same dual host name and port. An
     * unparseable port is logged and passed on as null. Any Throwable makes the result false.
     */
    public boolean  findByHostnameAndPort(String hostName, String apiPort){
        Tenx.setUp();
        try {
	        Long iApiPort = null;
	    	if (apiPort != null) {
	    		try {
	    			iApiPort = Long.valueOf(apiPort);
	    		} catch (Exception e) {
	    			logger.warn("Not able to parse " + apiPort );
	    		}
	    	}
	    	// Uses the same forward and reverse resolution as create, so the value matches what
	    	// create stored in DUAL_HOST_NAME.
	    	String dualHost = getServersViaInetDualHostCheck(hostName);
	    	return isServerExistByDualHostPort(dualHost, iApiPort);
	        
        } catch (Throwable t) {
			logger.warn("Exception while trying to find server existence with  host name (" + hostName + ",API port(" + apiPort + ")", t);
			return false;
		} finally {
			Tenx.tearDown();
		}
    	
    }
    
    /**
     * Inserts or updates the server named nodeName from an exported record. Only elements present
     * with a non-empty value overwrite fields, so an existing server keeps its other values. A
     * node type id with no NodeType logs the error and saves nothing.
     */
    public void createNodeFromImport(String nodeName, String ccServerXml, boolean isLogicallyDeleted) throws SCCException {
    	Tenx.setUp();
    	String nodeTypeIdString = XMLUtil.extractElement("nodeTypeId",ccServerXml);
        try {
            List<Server> servers = Server.select().where(Server.NAME.isEqualTo(nodeName)).execute();
        	Server server = null;
        	// A match by name reuses the first row found. A new row gets the importing user as
        	// creator, a fixed description, and the cluster with key 1.
        	if (servers.size() == 0) {
        		NodeType type = null;
            	try {
            		int nodeTypeId = Integer.parseInt(nodeTypeIdString);
            		type = NodeType.findByKey(Integer.valueOf(nodeTypeId));
            	} catch (NoSuchObjectException e) {
            		logger.error(e);
            		return;
            	}
            	server = Server.newInstance();
            	server.setCreatedBy(getLoginUser());
            	server.setDescription("Inserted via CC Engine startup from xml file");
            	server.setCluster(Cluster.findByKey(1l));
            	server.setName(nodeName);
            	server.setType(type);
	        } else {
	        	server = servers.get(0);
	        }
            // Processor elements hold server names, which are looked up with Server.findByName.
            if (XMLUtil.extractElement("activeEventProcessorId",ccServerXml).length() > 0) {
            	server.setActiveEventProcessor(Server.findByName(XMLUtil.extractElement("activeEventProcessorId", ccServerXml)));
            }
            if (XMLUtil.extractElement("assignedEventProcessorId",ccServerXml).length() > 0) {
            	server.setAssignedEventProcessor(Server.findByName(XMLUtil.extractElement("assignedEventProcessorId", ccServerXml)));
            }
            server.setDisplayName(nodeName);
            if (XMLUtil.extractElement("heartbeatInterval",ccServerXml).length() > 0) {
            	server.setHeartbeatInterval(Long.parseLong(XMLUtil.extractElement("heartbeatInterval", ccServerXml)));
            }
			 if (XMLUtil.extractElement("pollingInterval",ccServerXml).length() > 0) {
				 server.setPollingInterval(Integer.parseInt(XMLUtil.extractElement("pollingInterval", ccServerXml)));
			 }
			 if (XMLUtil.extractElement("license",ccServerXml).length() > 0) {
				 server.setLicense(XMLUtil.extractElement("license", ccServerXml));
			 }
			 // The stored properties are XML with escaped entity characters, which
			 // putBackEntityChars turns back into markup before saving.
			 if (XMLUtil.extractElement("properties",ccServerXml).length() > 0) {
				 String properties = XMLUtil.extractElement("properties", ccServerXml);
				 properties = XMLUtil.putBackEntityChars(properties);
	             server.setProperties(properties);
			 }
			 if (XMLUtil.extractElement("hostName",ccServerXml).length() > 0) {
				 server.setHostName(XMLUtil.extractElement("hostName", ccServerXml));
			 }
			 if (XMLUtil.extractElement("port",ccServerXml).length() > 0) {
				 server.setPort(Integer.parseInt(XMLUtil.extractElement("port", ccServerXml)));
			 }
			 if (XMLUtil.extractElement("secureHostName",ccServerXml).length() > 0) {
				 server.setSecureHostName(XMLUtil.extractElement("secureHostName", ccServerXml));
			 }
			 if (XMLUtil.extractElement("securePort",ccServerXml).length() > 0) {
				 server.setSecurePort(Integer.parseInt(XMLUtil.extractElement("securePort", ccServerXml)));
			 }
			 if (XMLUtil.extractElement("location",ccServerXml).length() > 0) {
				 server.setLocation(XMLUtil.extractElement("location", ccServerXml));
			 }
			 if (XMLUtil.extractElement("fqNodeId",ccServerXml).length() > 0) {
				 server.setFullyQualifiedNodeId(XMLUtil.extractElement("fqNodeId", ccServerXml));
			 }
			 if (XMLUtil.extractElement("serverAssignmentPolicy",ccServerXml).length() > 0) {
				 server.setServerAssignmentPolicy(XMLUtil.extractElement("serverAssignmentPolicy", ccServerXml));
			 }
			 if (XMLUtil.extractElement("serverFailoverPolicy",ccServerXml).length() > 0) {
				 server.setServerFailoverPolicy(XMLUtil.extractElement("serverFailoverPolicy", ccServerXml));
			 }
			 if (XMLUtil.extractElement("serverReassignmentPolicy",ccServerXml).length() > 0) {
				 server.setServerReassignmentPolicy(XMLUtil.extractElement("serverReassignmentPolicy", ccServerXml));
			 }
			 if (XMLUtil.extractElement("faspSupported",ccServerXml).length() > 0) {
				 server.setFaspSupported(XMLUtil.extractElement("faspSupported", ccServerXml));
			 }
			 if (XMLUtil.extractElement("timezoneId",ccServerXml).length() > 0) {
				 server.setTimezoneId(Timezone.findByKey(XMLUtil.extractElement("timezoneId", ccServerXml)));
			 }
			 // Unlike the other fields, this flag is always written. A missing element gives
			 // false, and any text other than "true" (case ignored) also gives false.
			 boolean usesSNMPTrap = XMLUtil.extractElement("usesSNMPTrap",ccServerXml) == null ? false : Boolean.valueOf(XMLUtil.extractElement("usesSNMPTrap",ccServerXml)).booleanValue();
			 server.setUsesSNMPTrap(usesSNMPTrap);
			 if (XMLUtil.extractElement("monServerReassignPolicy",ccServerXml).length() > 0) {
				 server.setMonitoredSvrReassignPolicy(XMLUtil.extractElement("monServerReassignPolicy", ccServerXml));
			 }
			 if (XMLUtil.extractElement("serverOS",ccServerXml).length() > 0) {
				 server.setServerOS(XMLUtil.extractElement("serverOS", ccServerXml));
			 }
			 if (XMLUtil.extractElement("serverVersion",ccServerXml).length() > 0) {
				 server.setServerVersion(XMLUtil.extractElement("serverVersion", ccServerXml));
			 }
			 // Only sets the flag. An import with false leaves an already deleted server marked
			 // deleted.
			 if (isLogicallyDeleted) {
				 server.setLogicallyDeleted(true);
			 }
       	 
            // Checks the raw nodeTypeId text from the XML against the system type ids, which
            // decides whether this server gets a least-busy event processor.
            if (!NodeType.getSystemNodeTypeIds().contains(nodeTypeIdString)) {
            	if (server.getAssignedEventProcessor() == null || server.getActiveEventProcessor() == null) {
	                // assign the server to the least busy event processor
	     			long processorId = Server.getManager().getLeastBusyProcessorId();
	     			Server processor = Server.findByKey(Long.valueOf(processorId));
	     			server.setActiveEventProcessor(processor);
	         		server.setAssignedEventProcessor(processor);
	         		server.setReassignmentInProgress(false);
            	}
            }
            server.commit();
		} finally {
			Tenx.tearDown();
		}
    }

    /**
     * Inserts an event-processor row named by the XML "name" element when none exists. An existing
     * row with that name is left untouched. The new row starts DOWN and not logically deleted,
     * without a creator or any processor link.
     */
    public void createUnmappedEPFromImport(String ccServerXml) throws SCCException {
    	Tenx.setUp();
    	String nodeTypeIdString = XMLUtil.extractElement("nodeTypeId",ccServerXml);
    	String nodeName = XMLUtil.extractElement("name",ccServerXml);
        try {
            List<Server> servers = Server.select().where(Server.NAME.isEqualTo(nodeName)).execute();
	        if (servers.size()==0) {
	        	NodeType type = null;
	        	try {
	
	        		int nodeTypeId = Integer.parseInt(nodeTypeIdString);
	        		type = NodeType.findByKey(Integer.valueOf(nodeTypeId));
	        		
	        	} catch (NoSuchObjectException e) {
	        		logger.error(e);
	        		return;
	        	}
	        	Server server = Server.newInstance();
	        	
	        	server.setCluster(Cluster.findByKey(1l));
	        	server.setName(nodeName);
		        server.setType(type);
		        server.setLogicallyDeleted(false);
		        server.setStatus(com.ibm.cc.model.generated.Server.Status.DOWN.getCode());
		        
		        // The display name falls back to the server name when the XML has none.
		        if (XMLUtil.extractElement("displayName",ccServerXml) != null && XMLUtil.extractElement("displayName",ccServerXml).length() > 0) {
		        	server.setDisplayName(XMLUtil.extractElement("displayName", ccServerXml));
				} else {
					server.setDisplayName(nodeName);
				}
				 if (XMLUtil.extractElement("desc",ccServerXml) != null && XMLUtil.extractElement("desc",ccServerXml).length() > 0) {
					 server.setDescription(XMLUtil.extractElement("desc", ccServerXml));
				 }
			
			    server.commit();
	        }
		} finally {
			Tenx.tearDown();
		}
    }

    @Override
    public Server update(ServiceXml serviceXml) throws SCCException {
        Tenx.setUp();
        try {
	        NodeServiceXml nodeServiceXml = (NodeServiceXml) serviceXml;
	        nodeServiceXml.getServiceConfigXml();
	        Server serverToUpdate = findByName(nodeServiceXml.getServiceID());
	        if (serverToUpdate != null) {
		        serverToUpdate = toTenxEntity(serverToUpdate, nodeServiceXml);
		        serverToUpdate.commit();
		        return serverToUpdate;
	        } else {
	        	logger.warn("We were asked to update a server that does not seem to exist in CC_SERVER.  Server: " + nodeServiceXml.getServiceID());
	        	return null;
	        }
        } finally {
        	Tenx.tearDown();
        }
    }
    
    @Override
    public void delete(String nodeName) {
    	Tenx.setUp(true);
    	try {
	        Server server = findByName(nodeName);
	        if (server != null) {
		       	DeleteServerService svc = (DeleteServerService) DeleteServerService.FACTORY.newInstance();
				svc.delete(server, true);
		        ServerComponentManager.getInstance().deleteComponents(server.getId().intValue());
		        ProcessSummaryService.getInstance().clearQueuedAndInProgressProcesses(server.getId().intValue());
		        EngineClusterEventMonitor.notifyLocalListeners(server, ClusterEvent.Action.UPDATED);
	        }
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error deleting entry for nodeName " + nodeName, t);
		} finally {
			Tenx.tearDown();
		}
    }
    
    /**
     * A null processorId returns every server. Otherwise only servers whose active event processor
     * has that id are returned. On error the failure is reported, and the list fetched so far, or
     * an empty one, is returned.
     */
    public List<Server> getServers(Integer processorId) {
    	List<Server> servers = new ArrayList<Server>();
		Tenx.setUp();
		try {
	    	if (processorId == null) {
	    		servers = Server.select().execute();
	    	} else {
		        servers = Server.select().where(Server.ACTIVE_EVENT_PROCESSOR.append(Server.ID).isEqualTo((long) processorId.intValue())).execute();
	    	}
	    	for (Server server : servers) {
	    		completeServerInitialization(server);
	    	}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error getting list of servers whose active EP is ID " + processorId, t);
		} finally {
			Tenx.tearDown();
		}
        return servers;
    }
	
    public List<Server> getNonSystemServers() {
    	List<Server> servers = new ArrayList<Server>();
    	Tenx.setUp();
    	try {
	    	// Excludes servers whose node type id is among the system node type ids.
	    	Expression isNotSystemServer = Server.TYPE.append(NodeType.ID).isNotIn(NodeType.getSystemNodeTypeIds());
	        servers = Server.select().where(isNotSystemServer).execute();
	    	for (Server server : servers) {
	    		completeServerInitialization(server);
	    	}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error getting list of non system servers", t);
		} finally {
			Tenx.tearDown();
		}
        return servers;
    }

    /**
     * Non-system servers whose node type is listed in NodeTypesCatalog.LEGACY_NODE_TYPES.
     */
    public List<Server> getNonSystemLegacyServers() {
    	List<Server> servers = new ArrayList<Server>();
    	Tenx.setUp();
    	try {
	    	Expression isNotSystemServer = Server.TYPE.append(NodeType.ID).isNotIn(NodeType.getSystemNodeTypeIds());
	    	Expression isLegacy = Server.TYPE.append(NodeType.ID).isIn(NodeTypesCatalog.LEGACY_NODE_TYPES);
	    	servers = Server.select().where(isNotSystemServer).and(isLegacy).execute();
	    	for (Server server : servers) {
	    		completeServerInitialization(server);
	    	}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error getting list of non system legacy servers", t);
		} finally {
			Tenx.tearDown();
		}
        return servers;
    }
    
    /**
     * Copies the listed fields from a detached server onto a freshly refetched row and commits.
     * Fields not copied, such as name, type and event processors, keep their stored values.
     * Returns null if the refetch fails.
     */
    public Server update(Server server) {
    	Server currentServer = null;
    	Tenx.setUp();
    	try {
			currentServer = server.refetch(false);
			currentServer.setLastCheckin(server.getLastCheckin());
			currentServer.setHeartbeatInterval(server.getHeartbeatInterval());
			currentServer.setLastHeartbeatEvent(server.getLastHeartbeatEvent());
			currentServer.setProperties(server.getProperties());
			currentServer.setTimezoneId(server.getTimezoneId());
			currentServer.setServerOS(server.getServerOS());
			currentServer.setServerVersion(server.getServerVersion());
			currentServer.setUsesSNMPTrap(server.isUsesSNMPTrap());
			currentServer.setMonitoredSvrReassignPolicy(server.getMonitoredSvrReassignPolicy());
			// The status is set only when it differs from the stored one.
			boolean statusChanged = !ObjectUtil.equals(server.getStatus(), currentServer.getStatus());
			if (statusChanged) {
				currentServer.setStatus(server.getStatus());
			}
			currentServer.setLocation(server.getLocation());
			currentServer.setHostName(server.getHostName());
			currentServer.setPort(server.getPort());
			currentServer.setSecureHostName(server.getSecureHostName());
			currentServer.setSecurePort(server.getSecurePort());
			// The status message is truncated to 255 chars
			String msg = server.getStatusMessage();
			// Truncated to 255 by UTF-8 rules, so a multi-byte character is never split.
			msg = StringUtil.truncateStringUTF8(msg, 255);
			currentServer.setStatusMessage(msg);
			currentServer.setStatusMessageId(server.getStatusMessageId());
			currentServer.setDisplayName(server.getDisplayName());
			currentServer.setDescription(server.getDescription());
			currentServer.setServerBuildVersion(server.getServerBuildVersion());
			
			currentServer.commit();
			// Listeners get UPDATED after every successful commit, even when nothing changed.
			EngineClusterEventMonitor.notifyLocalListeners(currentServer, ClusterEvent.Action.UPDATED);
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Unable to perform update for server: " + server, t);
		} finally {
			Tenx.tearDown();
		}
        return currentServer;
    }
    
    /**
     * Sets the connection fields and build version, then saves them through update(Server).
     * Returns the refetched row, or null when no server has that name or the update fails.
     */
    public Server setConnectionInfo(String serverName, String hostName, Integer port, String secureHostName, Integer securePort, String version) {
    	Server server = findByName(serverName);
        if (server != null) {
        	server.setHostName(hostName);
        	server.setPort(port);
        	server.setSecureHostName(secureHostName);
        	server.setSecurePort(securePort);
        	server.setServerBuildVersion(version);
        	server = update(server);
        } else {
        	logger.info("No server found with server name '" + serverName + "'");
        }
        return server;
    }
    
    /**
     * Silently does nothing when the name is unknown. The save itself happens in update(Server).
     */
    public void setTimeZoneInfo(String serverName, Timezone timezone) {
    	Tenx.setUp();
    	try {
        	Server server = findByName(serverName);
        	if (server != null) {
                server.setTimezoneId(timezone);
                server = update(server);
        	}
		} finally {
			Tenx.tearDown();
		}
    }


    
    /**
     * Applies a batch of heartbeat and server-status events to their servers and saves all of them
     * with one commit. Events for unknown server ids are skipped. An event of any other type
     * throws, and the outer catch then reports it, so none of the batch is committed.
     */
    public void updateServers(Collection<Event> events) {
    	if (!events.isEmpty()) {
	    	Tenx.setUp();
	        try {
	        	PersistenceSession ps = PersistenceSession.currentSession();
	            Set<Server> serversWhoseStatusChanged = new HashSet<Server>();
	        	for (Event event : events) {
	        		Server server;
	        		try {
	        			server = Server.findByKey(Long.valueOf(event.getServerId()));
	        		} catch (NoSuchObjectException e) {
	        			continue;
	        		}
	        		// Captured before the event is applied: it is true when the server was DOWN or
	        		// UNKNOWN and so may be coming up.
	        		boolean changeStatusToUp = (com.ibm.cc.model.generated.Server.Status.DOWN == server.getStatusEnum() ||
	        				                    com.ibm.cc.model.generated.Server.Status.UNKNOWN == server.getStatusEnum());
	        		
	        		try {
	        		    // The event's "occurred" time becomes the last check-in. If that value
	        		    // cannot be parsed, the current time is used.
	        		    server.setLastCheckin(DateUtil.parseDate(event.getString("occurred")));
	        		} catch (ParseException e) {
	        			server.setLastCheckin(new Date());
	        		}
	                
	                String location = event.getString("location");
	                if (location != null) {
	                	server.setLocation(location);
	                }
	                
	                switch(event.getString("event")) {
	        			case "Heartbeat":
	        				server.setLastHeartbeatEvent(EventUtil.toXML(event, "event"));
	        				Long heartbeatInterval;
	        	    		try {
	        					// A missing or non-numeric interval gives 60000 ms.
	        					Number value = (Number) event.getValue("heartbeatInterval");
	        					heartbeatInterval = value.longValue();
	        		    	} catch (Exception e) {
	        		    		heartbeatInterval = 60000L;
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
	        				// A status event about a component or service only proves the server
	        				// is reachable, so it is handled like a heartbeat.
	        				if (event.getValue("component") != null || event.getValue("service") != null) {
				        		if (changeStatusToUp) {
				            		server.setStatus(com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED);
				    				server.setStatusMessage(SERVER_IS_UP.getMessage());
				    				server.setStatusMessageId(SERVER_IS_UP.getKey());	
				    				serversWhoseStatusChanged.add(server);
				        		}
	        				} else {
	        					if (!ObjectUtil.equals(server.getStatus(), event.getString("status"))) {
	                				server.setStatus(event.getString("status"));
	                				serversWhoseStatusChanged.add(server);
	        					}
	        					// A server-level status is applied as sent. The up broadcast stays
	        					// on only if the new status is neither DOWN nor UNKNOWN. For
	        					// example, DOWN followed by a DOWN event gives no broadcast.
	        					changeStatusToUp = changeStatusToUp && !(com.ibm.cc.model.generated.Server.Status.DOWN == server.getStatusEnum() || com.ibm.cc.model.generated.Server.Status.UNKNOWN == server.getStatusEnum());
	            				server.setStatusMessage(event.getString("msgText"));
	            				server.setStatusMessageId(event.getString("msgId"));
	        				}
	        				break;
	        			default:
	        				System.out.println("OH NO!!!!!!!!!");
	        				throw new IllegalArgumentException("We're only supposed to get heartbeat and server status events, but we got: " + EventUtil.toXML(event, "event"));
	        		}
	        		if (changeStatusToUp) {
	                    // The broadcast happens per server before the batch commit.
	                    SCCAgentContext.getEventProcessorService().broadcastServerStatusEvent(server, SERVER_IS_UP);
	        		}
	                ps.saveOrUpdate(server);
	        	}
	        	ps.commit();
	        	// Only servers whose status actually changed are passed to listeners.
	        	EngineClusterEventMonitor.notifyLocalListeners(serversWhoseStatusChanged, false, ClusterEvent.Action.UPDATED);
	        } catch (Throwable t) {
	        	RecoverableDAO.showError(logger, "Exception occurred in UpdateServers.  Events = " + events, t);
	        } finally {
	            Tenx.tearDown();
	        }
    	}
    }

    /**
     * Marks every listed server DOWN in one commit and sets its components to unknown. COSA028E,
     * built with the server's name, and SERVER_IS_DOWN are broadcast before the row is saved, so
     * they go out even if the later commit fails.
     */
    public void setServerStatusDown(List<Server> serversToMarkDown) {
      	if (!serversToMarkDown.isEmpty()) {
	    	Tenx.setUp();
	        try {
	        	PersistenceSession ps = PersistenceSession.currentSession();
	        	for (Server server : serversToMarkDown) {
	    			EngineMessage cosa028e = new EngineMessage("COSA028E", server.getName());
	                SCCAgentContext.getEventProcessorService().broadcastServerStatusEvent(server, cosa028e);
	                SCCAgentContext.getEventProcessorService().broadcastServerStatusEvent(server, SERVER_IS_DOWN);
	                
	                // Changes go to a freshly refetched row, while listeners are later given the
	                // original list.
	                Server currentServer = server.refetch(false);
	                currentServer.setStatus(com.ibm.cc.model.generated.Server.Status.DOWN);
	                currentServer.setStatusMessage(cosa028e.getMessage());
	                currentServer.setStatusMessageId(cosa028e.getKey());
	                ps.saveOrUpdate(currentServer);
	
	                ServerComponentManager.getInstance().setServersComponentsStatusToUnknown(server.getId());
	            }
	        	ps.commit();
	        	EngineClusterEventMonitor.notifyLocalListeners(serversToMarkDown, false, ClusterEvent.Action.UPDATED);
	        } catch (Throwable t) {
	        	RecoverableDAO.showError(logger, "Exception occurred in setServersStatusDown.  serversToMarkDown = " + serversToMarkDown, t);
	        } finally {
	            Tenx.tearDown();
	        }
      	}
    }

    /**
     * Stamps one shared current time as the last check-in of each server id. Servers found DOWN or
     * UNKNOWN are moved to ACTIVE__STARTED with the up message and broadcast. Everything is saved
     * in one commit.
     */
    public void updateLastCheckIn(Set<Long> serversWeHeardFrom) {
      	if (!serversWeHeardFrom.isEmpty()) {
	    	Tenx.setUp();
	        try {
	            Date now = new Date();
	        	PersistenceSession ps = PersistenceSession.currentSession();
	            Set<Server> serversWhoseStatusChanged = new HashSet<Server>();
	        	for (Long serverId : serversWeHeardFrom) {
	        		Server server = Server.findByKey(serverId);
	        		if (server != null) {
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
	        } catch (Throwable t) {
	        	RecoverableDAO.showError(logger, "Exception occurred in updateLastCheckIn.  serversWeHeardFrom = " + serversWeHeardFrom, t);
	        } finally {
	            Tenx.tearDown();
	        }
      	}
    }

	/**
 	* Update server Entity to reflect current status of NodeServices
 	*/
    public void updateServerEntity(NodeService nodeService) {
        try {
        	Server server = findByName(nodeService.getName());
        	if (server != null)
        	{
	    		server.setProperties(nodeService.getServiceDef());

	    		String messageText = null;
	    		String messageID = null;
	    		
	    		Message[] nodeMessages = nodeService.getNodeMessages();
	    		
	    		// With no messages, or a null first message, the stored text and id are cleared to
	    		// null.
	    		if ((nodeMessages != null) && (nodeMessages.length > 0) && nodeMessages[0] != null) {
	    		    // only the first message is used
	    			messageText = nodeMessages[0].getMessage();
	    			messageID = nodeMessages[0].getKey(); 
	    		}
	    		
				server.setStatusMessage(messageText);
				server.setStatusMessageId(messageID);
				server.setStatus(nodeService.getNodeStatus().toString());

				server.setDisplayName(nodeService.getName());
				server.setDescription(nodeService.getDescription());

				if (nodeService instanceof MQNodeService) {
            		server.setLastHeartbeatEvent(((MQNodeService)nodeService).getLastHeartbeatEvent());
				}
				
				if (nodeService instanceof GISNodeService)
				{
					String xml = server.getProperties();
					// The metric elements are rewritten only when the properties contain
					// "</service>" after the first character.
					if ((xml != null) && (xml.trim().length() > 0))
					{
						String ELEMENT = "</service>";
						int elementIndex = xml.indexOf(ELEMENT);
						if (elementIndex > 0) {
							GISNodeService gisNodeService = (GISNodeService)nodeService;
							// Each of the three metric elements is deleted and added again, so
							// repeated calls replace them and do not pile up copies.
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
				
				server.setLastCheckin(new Date());
				update(server);

			} else {
				logger.error("Could not find server so did not perform updateServerEntity for " + nodeService.getName());
			}
       	} catch(Throwable e) {
        	RecoverableDAO.showError(logger, "Error performing updateServerEntity for " + nodeService.getName(), e);
        }
    }
    
    /**
     * Writes the OS and version only when one of them differs from the stored value. A null for
     * either argument makes the call do nothing.
     */
    public void setOSAndVersion(String nodeName, String os, String version) {
    	if (null == os || null == version) {
    		return;
    	}
    	
        Server server = findByName(nodeName);
    	if (server != null) {
    		String currentOS = server.getServerOS();
    		String currentVersion = server.getServerVersion();
    		if (!os.equals(currentOS) || !version.equals(currentVersion)) {
    	    	Tenx.setUp();
    	    	try {
    				Server currentServer = server.refetch(false);
    				currentServer.setServerOS(StringUtil.truncateStringUTF8(os, SERVER_OS_COLUMN_SIZE));
    				currentServer.setServerVersion(StringUtil.truncateStringUTF8(version, SERVER_VERSION_COLUMN_SIZE));
    				currentServer.commit();
    			} catch (Throwable e) {
    				RecoverableDAO.showError(logger, "Error in setOSAndVersion.  nodeName = " + nodeName + "  os = " + os + "  version = " + version, e);
    			} finally {
    				Tenx.tearDown();
    			}
    		}
    	}
    }

    /**
     * Stores "yes" or "no" and writes only when that differs from the stored value. The local copy
     * is updated as well as the refetched row that gets committed.
     */
    public void setFaspSupported(String nodeName, boolean faspSupported) {
    	String newFaspSupported = null;
        Server server = findByName(nodeName);
    	if (server != null) {
    		// There is special logic here so that we don't write to the DB unless the value of faspsupported has actually changed.
    		if (faspSupported) {
    			newFaspSupported = "yes";
    		} else {
    			newFaspSupported = "no";
    		}
    		String currentFaspSupported = server.getFaspSupported();
    		if ( (newFaspSupported == null && currentFaspSupported != null)
    			 || 
    			 (newFaspSupported != null && !newFaspSupported.equals(currentFaspSupported)) ) {
    			
    			server.setFaspSupported(newFaspSupported);
    	    	Tenx.setUp();
    	    	try {
    				Server currentServer = server.refetch(false);
    				currentServer.setFaspSupported(newFaspSupported);
    				currentServer.commit();
    			} catch (Throwable e) {
    				RecoverableDAO.showError(logger, "Error in setFaspSupported.  nodeName = " + nodeName + "  faspSupported = " + faspSupported , e);
    			} finally {
    				Tenx.tearDown();
    			}
    		}
    	}
    }
    
    /**
     * Takes the OS from ServerUtil's info rather than from CC_SERVER, and gives null when no info
     * exists for the name.
     */
    public String getOS(String nodeName) {
    	String currentOS = null;
    	ServerInfo si = ServerUtil.getInfo(nodeName);
		if (si != null) {
			currentOS = si.getOS();
    	}
		return currentOS;
    }
    
	private static String GET_COUNT_PROC_STATUS_BY_SERVER_SQL = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WHERE PROC_STATUS = ? GROUP BY SERVER_ID";
	/**
	 * Same count with the SQL Server WITH(NOLOCK) table hint, chosen by dialect below.
	 */
	private static String GET_COUNT_PROC_STATUS_BY_SERVER_MSSQL = "SELECT SERVER_ID, COUNT(PROCESS_ID) FROM CC_PROCESS WITH(NOLOCK) WHERE PROC_STATUS = ? GROUP BY SERVER_ID";

	/**
	 * Counts CC_PROCESS rows with the given status per server and keys the map by server name.
	 * Example: a row (7, 3) where ServerUtil names id 7 "nodeA" gives {"nodeA": 3}. Ids with no
	 * ServerInfo are dropped, and an error returns whatever was collected before it.
	 */
	public Map<String, Integer> getCountsByServerOfProcesses(String status) {
		Map<String, Integer> counts = new HashMap<String, Integer>();

        Connection con = null;
        ResultSet rs = null;
        PreparedStatement processStmt = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            DatabaseDialect dialect = ConnectionManager.getInstance().getDialect();
            String sql = DatabaseDialect.SQLSERVER.equals(dialect) ? GET_COUNT_PROC_STATUS_BY_SERVER_MSSQL : GET_COUNT_PROC_STATUS_BY_SERVER_SQL;
            processStmt = con.prepareStatement(sql);
            processStmt.setString(1, status);
            rs = processStmt.executeQuery();
            while (rs.next()) {
            	long serverId = rs.getLong(1);
            	int count = rs.getInt(2);
            	ServerInfo si = ServerUtil.getInfo((int) serverId);
            	if (si != null) {
            		counts.put(si.getName(), count);
            	}
            }
        } catch (Throwable t) {
        	RecoverableDAO.showError(logger, "Exception occurred getting counts of processes of status " + status, t);
        } finally {
        	EventUtil.close(rs, processStmt, con);
        }
        return counts;
    }

	/**
	 * In-progress process counts per server name.
	 */
	public Map<String, Integer> getCountActiveProcesses() {
		Map<String, Integer> counts = getCountsByServerOfProcesses(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
		return counts;
	}

	/**
	 * Queued process counts per server name.
	 */
	public Map<String, Integer> getCountQueuedProcesses() {
		Map<String, Integer> counts = getCountsByServerOfProcesses(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
		return counts;
	}

	
	/**
	 * Entity-model version of the in-progress count. It groups by server and status and keys the
	 * map by server name.
	 */
	public Map<String, Integer> getCountActiveProcessesOriginal() {
    	Map<String, Integer> counts = new HashMap<String, Integer>();
		// Gets a count of the IN_PROGRESS processes by server
		Tenx.setUp();
		try {
	        Expression where = com.ibm.cc.model.Process.STATUS.isEqualTo(com.ibm.cc.model.generated.Process.Status.IN_PROGRESS.getCode());
	        GroupByQuery<com.ibm.cc.model.Process> groupBy = new GroupByQuery<com.ibm.cc.model.Process>(com.ibm.cc.model.Process.DEFINITION, new Attribute[] {com.ibm.cc.model.Process.SERVER, com.ibm.cc.model.Process.STATUS});
	        groupBy.setWhere(where);
	        List<GroupByResult> results = groupBy.execute(Operator.COUNT, com.ibm.cc.model.Process.STATUS);
	        for (GroupByResult result : results) {
	        	Server server = (Server) result.getValue(com.ibm.cc.model.Process.SERVER);
	        	counts.put(server.getName(), result.getCount().intValue());
	        }
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Exception occurred in getCountActiveProcessesOriginal", t);
		} finally {
			Tenx.tearDown();
		}
		return counts;

    }
    
	/**
	 * Same grouping as above for QUEUED processes.
	 */
	public Map<String, Integer> getCountQueuedProcessesOriginal() {
    	Map<String, Integer> counts = new HashMap<String, Integer>();
		// Gets a count of the QUEUED processes by server
		Tenx.setUp();
		try {
	        Expression where = com.ibm.cc.model.Process.STATUS.isEqualTo(com.ibm.cc.model.generated.Process.Status.QUEUED.getCode());
	        GroupByQuery<com.ibm.cc.model.Process> groupBy = new GroupByQuery<com.ibm.cc.model.Process>(com.ibm.cc.model.Process.DEFINITION, new Attribute[] {com.ibm.cc.model.Process.SERVER, com.ibm.cc.model.Process.STATUS});
	        groupBy.setWhere(where);
	        List<GroupByResult> results = groupBy.execute(Operator.COUNT, com.ibm.cc.model.Process.STATUS);
	        for (GroupByResult result : results) {
	        	Server server = (Server) result.getValue(com.ibm.cc.model.Process.SERVER);
	        	counts.put(server.getName(), result.getCount().intValue());
	        }
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, "Exception occurred in getCountActiveProcesses", t);
		} finally {
			Tenx.tearDown();
		}
		return counts;
    }

    
	/**
	 * Runs a single-column query and returns the value in the last row. It is null when there are
	 * no rows or the query fails, and 0 when the value is SQL NULL.
	 */
	private Long getNextId(String query) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Long serverId = null;
		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(query);
			rs = stmt.executeQuery();
			while (rs.next()) {
				serverId = rs.getLong(1);
			}
			logger.debug(query + " " + serverId);

		} catch (Exception e) {
			logger.error(e);

		} finally {
			closeConnObjects(rs, stmt, null, con);
		}
		return serverId;
	}

    /**
     * True when a CC_SERVER row has both this DUAL_HOST_NAME and PORT. No match or any exception
     * gives false.
     */
    public boolean  isServerExistByDualHostPort(String dualHost,Long port){
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Long serverId = null;
        String query = "SELECT SERVER_ID FROM CC_SERVER WHERE DUAL_HOST_NAME = ? and PORT = ? ";
        try {
        	
        con = ConnectionManager.getInstance().getConnection();
        stmt = con.prepareStatement(query);
        stmt.setString(1, dualHost);
        stmt.setLong(2, port);
        rs = stmt.executeQuery(); 
        logger.debug(query + " " + serverId);
        if (rs.next())
          return true; 
        else
          return false; 
    }catch(Exception e){
        logger.error(e);
        return false;

    }finally {
        closeConnObjects(rs, stmt, null, con);
    }
 }

	/**
	 * Runs an update with one long parameter and returns the row count, or 0 after logging an
	 * error.
	 */
	private int updateTable(String query, Long param) {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result = 0;

		try {
			con = ConnectionManager.getInstance().getConnection();
			stmt = con.prepareStatement(query);
			stmt.setLong(1, param);
			result = stmt.executeUpdate();

		} catch (Exception e) {
			logger.error(e);

		} finally {
			closeConnObjects(rs, stmt, null, con);
		}
		return result;
	}
	
	 /**
	  * Closes whichever of the result set, prepared statement and statement are non-null, each in
	  * its own try, so one failure does not stop the rest. An open connection is committed before
	  * it is closed, so writes made through updateTable are committed here.
	  */
	 public static void closeConnObjects(ResultSet rs,PreparedStatement preparedStmt, Statement stmt, Connection con){
         if(rs!=null){
             try {
                 rs.close();
             } catch (SQLException e) {
             	logger.error(e);
             }
         }
         if(preparedStmt!=null){
             try {
                 preparedStmt.close();
             } catch (SQLException e) {
             	logger.error(e);
             }
         }
         if(stmt!=null){
             try {
                 stmt.close();
             } catch (SQLException e) {
             	logger.error(e);
             }
         }
         try
         {
             if(con != null && !con.isClosed()){
                 try{
                     con.commit();
                 } catch (SQLException e)
                 {
                 	logger.error(e);
                 }
                 try{
                     con.close();
                 } catch (SQLException e)
                 {
                 	logger.error(e);
                 }
             }
         }catch(Exception e){
         	logger.error(e);
         }
     }
}
