package com.obbenor.scc.agent;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcException;
import com.obbenor.scc.agent.server.NoSuchServerException;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService;
import com.obbenor.scc.agent.services.node.cx.CXNodeService;
import com.obbenor.scc.agent.services.node.ftp.FtpNodeService;
import com.obbenor.scc.agent.services.node.gis.GISNodeService;
import com.obbenor.scc.agent.services.node.mq.cx.CxMQNodeService;
import com.obbenor.scc.agent.services.node.mq.mqmft.MQMFTNodeService;
import com.obbenor.scc.agent.services.node.mq.ssp.SSPNodeService;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.security.AccessControl;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Class that controls loading, starting, creating, updating, and deleting
 *  commercial nodes (legacy nodes).
 *  
 */
public class NodeServiceController extends ServiceController implements NodeServiceMonitor {

    /**
     * Has two roles: the login ID reported when no caller can be determined, which switches off
     * the role check in validateUserNotRestrictedToSystemServerGroupsOnly, and the node type
     * deleteService accepts to mean "search every type for this ID".
     */
    private static final String UNKNOWN = "unknown";

    private final static Logger logger = Logger.Factory.getLogger(NodeServiceController.class);
    private final static Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
    
    /**
     * Static, so every construction overwrites it. loadService and the private createService pass
     * this value, not their own configDir argument, to initService.
     */
    private static String CONFIG_DIR = null;
    /**
     * Taken from the license node limit. Without a license it is 1 when the SCC_FTP_AGENT system
     * property is set and 0 otherwise.
     */
    private int managedNodeLimit = 0;

    /**
     * Keys are the node type string followed by the service ID with no separator, for example "3"
     * + "myNode" gives "3myNode"; values are the registered ObjectNames. Create, update, delete,
     * pause and resume all hold this map's monitor, while loadService puts into it under the
     * nodeServiceList monitor instead.
     */
    public static IgnoreCaseStringKeyHashMap nodesTbl = new IgnoreCaseStringKeyHashMap();

    private License license;
    private MBeanServer mBeanServer;

    private int monitorRate;
    private int restTimeMultiplier;
    private int monitorFudgeFactor;
    private boolean startNodeChecker;
    private SCCAgentNodeChecker agentNodeChecker;
    private Thread agentNodeCheckerThread;

    private FilesTableAdapter filesTableAdapter;

    private NodeServiceTableAdapter nodeServiceTableAdapter;

    /**
     * Filled only by loadService, for CD-type nodes loaded at startup; createService never adds to
     * it. The key is the systemOS element text.
     */
    private Map<String,List<String>> cdServersByOsType = new HashMap<String,List<String>>();

    class ServiceObject {
        ObjectName serviceObjectName;
        boolean isPaused;
    }

    /**
     * Filled by loadService at startup and read by startServices. Additions hold the list's own
     * monitor because pooled loading runs loadService on several threads.
     */
    protected ArrayList<ServiceObject> nodeServiceList = new ArrayList<ServiceObject>();

    /**
     * Debug helper that writes to standard output, not the logger.
     */
    @SuppressWarnings("unused")
    private void dumpNodesTbl(String message) {
        System.out.println(">>>" + message);
        Iterator i = nodesTbl.keySet().iterator();
        while (i.hasNext()) {
           System.out.println("   nodesTbl entry=" + i.next());
        }
    }

    /**
    * NodeServiceController constructor.
    *  
    * @param server MBeanServer
    * @param configDir Configuration directory
    * @param license EP License
    */
    public NodeServiceController(MBeanServer server, String configDir, License license) {
        super(server, configDir);

        CONFIG_DIR = configDir;
        this.license = license;
        this.mBeanServer = server;
        if(license != null) {
            managedNodeLimit = license.getNodeLimit();
        } else if( System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) != null) {
            managedNodeLimit = 1;
        }

        filesTableAdapter = FilesTableAdapter.getInstance();
        nodeServiceTableAdapter = NodeServiceTableAdapter.getInstance();
    }

    /**
    * NodeServiceController constructor that also starts the node checker.
    *  
    * @param server MBeanServer
    * @param configDir Configuration directory
    * @param license EP License
    * @param monitorRate Node monitoring rate
    * @param restTimeMultiplier Node monitoring rest time multiplier
    * @param monitorFudgeFactor EP monitor delay
    */
    public NodeServiceController(MBeanServer server, String configDir, License license, int monitorRate, int restTimeMultiplier, int monitorFudgeFactor){
        // Only this constructor sets startNodeChecker, so only it makes loadServices create the
        // agentNodeChecker that the polling callbacks use.
        this(server, configDir, license);
        this.startNodeChecker = true;
        this.monitorRate = monitorRate;
        this.restTimeMultiplier = restTimeMultiplier;
        this.monitorFudgeFactor = monitorFudgeFactor;
    }

    /**
    * Returns the number of managed legacy nodes.
    *  
    * @return Legacy nodes count
    */
   public int getManagedNodeCount() {
	   // Counts legacy plus OSA servers known to ServerUtil, not only the MBeans registered here.
	   return ServerUtil.getLegacyServers().size() + ServerUtil.getOSAServers().size();
    }
 
    /**
     * Create a new commercial/legacy server.
     *
     * @param configDir Agent config directory
     * @param domain    NodeServices JMX domain and key
     * @param xml       Commercial/legacy node xml config
     * @param serverGroupIDs List containing server group IDs
     * @return Node/Legacy server JMX name
     * @throws SCCException Forwarded
     */
    public String createService(String configDir, String domain, String xml, List<String> serverGroupIDs) throws SCCException {

        // Without an access control MBean nothing is created and null is returned.
        AccessControlMBean acMBean = SCCAgentContext.getAccessControlMBean();
        if (acMBean == null) {
          return null;
        }

        // Rejects a restricted role whose groups are all system groups before any group IDs are
        // examined.
        validateUserNotRestrictedToSystemServerGroupsOnly();

        boolean isServerGroupIDsSpecified = (serverGroupIDs != null)  && (serverGroupIDs.size() > 0);
        List<String> nonSystemServerGroupsSpecified = new ArrayList<String>();
        List<String> restrictedServerGroupList = new ArrayList<String>();
        String roleID = acMBean.getRoleForUser(getLoginID());
        boolean isRestrictedUser = false;

        if (roleID != null) {
            Role r = acMBean.getRoleObject(roleID);
            isRestrictedUser = r.isRestricted();
            restrictedServerGroupList = r.getServerGroups();
        }

        if (isServerGroupIDsSpecified) {
          /*
           * Validate the ServerGroupsID(s) that were sent to us...
           * - Make sure the Server Group ID is a valid Server Group
           * - Restricted Users ... May only specify server groups to be apart of and cannot just specify system server groups
           */
          Map<String,String> serverGroupTable = acMBean.getServerGroupTable();
          Set<String> systemServerGroups = acMBean.getSystemServerGroupIDs();

          // Each ID is checked in this order: it must exist (CGRP017E), a restricted user must
          // belong to it (CGRP036E), and only then is it kept if it is not a system group. System
          // groups pass the checks but are not collected.
          for (String id : serverGroupIDs) {
            if (!serverGroupTable.containsKey(id)) {
                throw new  SCCException(new EngineMessage("CGRP017E", id));
            } else if (isRestrictedUser && !restrictedServerGroupList.contains(id)) {
                throw new SCCException(new EngineMessage("CGRP036E", id));
            } else if (!systemServerGroups.contains(id)) {
                nonSystemServerGroupsSpecified.add(id);
            }
          }

          // A restricted user must name at least one non-system group. A missing list, an empty
          // list or a list of only system groups gives CGRP038E.
          if (isRestrictedUser && nonSystemServerGroupsSpecified.isEmpty()) {
            throw new SCCException(new EngineMessage("CGRP038E"));
          }
        } else if (isRestrictedUser) {
          throw new SCCException(new EngineMessage("CGRP038E"));
        }

        // All group validation happens before the server is created, so a rejected group ID leaves
        // no server behind. A failure in updateServerGroups comes after creation and does not undo
        // it.
        ObjectName serviceObjectName = createService(configDir, xml, false);
        String serviceId = serviceObjectName.getKeyProperty("Name");

        /*
         * Add the created server to the specified non-system server groups.
         */
        updateServerGroups(serviceId, nonSystemServerGroupsSpecified);

        //All set...
        return serviceObjectName.getCanonicalName();
    }

    /**
     * For each group, the definition is parsed into a ServerGroup, the server ID is added to the
     * list from getServersList, and the group's string form is written back through AccessControl
     * with false as the second argument. A definition that fails to parse ends the loop, and
     * groups already written stay written.
     */
    private void updateServerGroups(String serviceID, List<String> serverGroups) throws SCCException {
        for (String id : serverGroups) {
            String serverGroupDef = SCCAgentContext.getAccessControlMBean().getServerGroup(id);

            ServerGroup sg = null;
            try {
                sg = ServerGroup.getInstance(serverGroupDef);
            } catch (Exception e) {
              throw new SCCException(e.getMessage(), e);
            }
            List<String> servers = sg.getServersList();

            servers.add(serviceID);
            AccessControl.getInstance().updateServerGroup(sg.toString(), false);
        }
    }

    /**
     * Create a new commercial/legacy server.
     * 
     * @param configDir Agent config directory
     * @param domain    NodeServices JMX domain and key
     * @param xml       Commercial/legacy node xml config
     * @return Node/Legacy server JMX name
     * @throws SCCException Forwarded
     */
    @Override
    public String createService(String configDir, String domain, String xml) throws SCCException {
        // Always takes the non-cluster path, so the database check and write are made.
        return createService(configDir, domain, xml, false);
    }

    /**
     * Create a new commercial/legacy server.
     * 
     * @param configDir Agent config directory
     * @param domain    NodeServices JMX domain and key
     * @param xml       Commercial/legacy node xml config
     * @param fromClusterEvent true when called for a cluster event; database operations are then skipped.
     * @return Node/Legacy server JMX name
     * @throws SCCException Forwarded
     */
    public String createService(String configDir, String domain, String xml, boolean fromClusterEvent) throws SCCException {
    	// The FTP agent skips the role check entirely.
    	if( System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null ) {
    		validateUserNotRestrictedToSystemServerGroupsOnly();
    	}
    	
        ObjectName serviceObjectName = createService(configDir, xml, fromClusterEvent);
        return serviceObjectName.getCanonicalName();
    }

    private ObjectName createService(String configDir, String xml, boolean fromClusterEvent) throws SCCException, AclException {
        ObjectName serviceObjectName = null;

        // Held for the whole create, so the duplicate checks and the final nodesTbl put cannot
        // interleave with another create, update or delete.
        synchronized (nodesTbl) {
            // Load service xml into NodeServiceXml

            NodeServiceXml serviceXml = new NodeServiceXml(xml);

            // The server name must not already exist in the database
            if (!fromClusterEvent) {
            	// A database row without a nodesTbl entry is rejected with CCTR076E, and the
            	// message asks for a restart. Cluster events skip this check, in line with the
            	// database being left untouched on that path.
            	ServerInfo si = ServerUtil.getInfo(serviceXml.getServiceID());
            	if ( si != null ) {
                    throw new SCCException(new EngineMessage("CCTR076E", si.getTypeId() + "", serviceXml.getServiceID() 
                    		+ ".  Note: Server not found in the ICC nodesTbl cache but was in database!  Restart EPs, ASAP, to address this ambiguity!"));
            	}
            }

            // Cluster-event XML is passed through unSecurePassword and re-parsed before
            // securePassword runs below.
            if(fromClusterEvent) {
    	        xml = serviceXml.unSecurePassword();
    	        serviceXml = new NodeServiceXml(xml);
    	    }
            // Make sure password is encrypted.
            String newConfigXml = null;
            // newConfigXml holds the secured password and is what initService receives. The
            // database row and the nodesTbl key come from serviceXml.
            newConfigXml = serviceXml.securePassword();

            // Validate the service configuration
            if(!fromClusterEvent) {
    	        try {
    	            // The parsed Server is discarded; a parse failure is reported as CCTR002E
    	            // before any MBean is registered.
    	            Server.getInstance(newConfigXml);
    	        } catch (Exception e) {
    	            throw new SCCException(new EngineMessage("CCTR002E", e.getLocalizedMessage()), e);
    	        }
    		}

            // Check that no service with the same type / name exists
            for (int i = 0; i < NodeTypesCatalog.nodeTypes.length; i++) {
                // Every type index is tried, not only the new server's type, so an ID already used
                // by any node type is refused: for "myNode" the keys "0myNode", "1myNode" and so
                // on are all checked.
                String key = String.valueOf(i) + serviceXml.getServiceID();
                if (nodesTbl.containsKey(key)) {
                    throw new SCCException(new EngineMessage("CCTR076E", NodeTypesCatalog.nodeTypes[i], serviceXml.getServiceID()));
                }
            }

            // The MBean is registered before initService so the calls below can target it; the
            // catch block unregisters it again.
            serviceObjectName = createServiceMBean(serviceXml, "NodeServices:");

            // call the initService method on the MBean
            try {
                // An SCCException from any of these three steps unregisters the MBean and, outside
                // cluster events, deletes the database row. nodesTbl stays unchanged because its
                // put comes only after success.
                initService(serviceObjectName, CONFIG_DIR, serviceXml.getConfigFileName(configDir), newConfigXml);
                if (!fromClusterEvent) {
                    NodeServiceTableAdapter.getInstance().create(serviceXml);
                }
                // Null config, not paused. startServicePolling returns without starting anything
                // when weAreManaging is false.
                startServicePolling(serviceObjectName, null, false);
            } catch (SCCException ex) {
                // Roll back the MBean registration
                try {
                    // Cleanup errors are swallowed so the original SCCException reaches the
                    // caller.
                    mBeanServer.unregisterMBean(serviceObjectName);
                } catch (Exception e) {
                    // intentionally ignoring the exception
                }
                // Delete the database entry created above
                try {
                	if(!fromClusterEvent){
                		NodeServiceTableAdapter.getInstance().delete(serviceXml.getServiceID());
                	}
                } catch (Exception e) {
                    //intentionally ignoring the exception
                }
                throw ex;
            }
            // Reached only after init, the database write and the polling start have all
            // succeeded.
            nodesTbl.put(serviceXml.getServiceType() + serviceXml.getServiceID(), serviceObjectName);

            // Do not update server groups for FtpAgent
            if( System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null ) {
            	// Skipped for the FTP agent; otherwise the system server group for this type is
            	// refreshed.
            	updateSystemServerGroup(serviceXml.getServiceType(), fromClusterEvent);
            }
        }

        return serviceObjectName;
    }

    /**
     * Validates the user is allowed to create server(s).
     *
     * Throws a SCCException with EngineMessage CGRP037E when the user's role is restricted
     * and has no server group other than system server groups.
     *
     * @throws SCCException Forwarded
     *
     */
     public void validateUserNotRestrictedToSystemServerGroupsOnly() throws SCCException {
         String userID = getLoginID();
         AccessControl accessControl = AccessControl.getInstance();

         /* Role Based Access Control feature not presently engaged */
         if (UNKNOWN.equals(userID) || accessControl == null) {
           return;
         }

         String roleID = accessControl.getRoleForUser(userID);
         Role role = roleID == null ? null : accessControl.getRoleObject(roleID);

         /* A restricted role must have at least one non-system server group */
         if (role != null && role.isRestricted()) {
            boolean foundOne = false;
            List<String> serverGroups = role.getServerGroups();

            // A restricted role with an empty group list ends with foundOne false and is refused
            // with CGRP037E.
            for (String group : serverGroups) {
                if (!accessControl.getSystemServerGroupIDs().contains(group)) {
                    foundOne = true;
                    break;
                }
            }

            if (!foundOne) {
                throw new SCCException(new EngineMessage("CGRP037E"));
            }
         }
     }

    /**
     * Updates the system server group for the given server type.
     *
     * @throws AclException Forwarded
     */
    private void updateSystemServerGroup(String serviceType, boolean fromClusterEvent) throws AclException {
        (SCCAgentContext.getAccessControlMBean()).updateSystemServerGroup(serviceType,fromClusterEvent);
    }

    /**
     * Activates polling of the service specified by <code>serviceObjectName</code>.
     * @param serviceObjectName The ObjectName of the MBean to activate polling for
     * @throws SCCException if an error occurs trying to start polling for the service
     */
    void startServicePolling(ObjectName serviceObjectName, String newConfigXml, boolean paused) throws SCCException {

        // Make sure that we are managing this legacy node; and if not, we simply do nothing
        if(!weAreManaging(serviceObjectName)) {
            logger.info("Not starting " + serviceObjectName + " because we're not it's active EP");
            return;
        }

        // startService runs on both paths. The paused flag only decides whether the MBean then
        // receives pause(false) or startTasks().
        startService(serviceObjectName, newConfigXml);

        // set the polling for the NodeService; If paused is true do not
        // call startTasks()...
        try {
        	if ( paused ) {
        		logger.info("Not calling startTasks for " + serviceObjectName + " because it is paused");
                // Passes false, whereas pauseNodeService passes true to the same operation.
                mBeanServer.invoke(serviceObjectName, "pause", new Object[]{false}, new String[]{Boolean.class.getName()});
        	} else {
                logger.info("Calling startTasks for " + serviceObjectName );
                mBeanServer.invoke(serviceObjectName, "startTasks", null, null);
            }
        } catch (Exception ex) {
            EngineMessage em = new EngineMessage("CCNS008E");
            String loggedXml = newConfigXml == null ? null
                    : newConfigXml.replaceAll("<password>.*</password>", "<password>*************</password>");
            logger.error(em + ", " + loggedXml);
            throw new NodeServiceException(em, ex);
        }

    }

    /**
     * Imports checkpoint and node configuration files from the configuration
     * directory into the database, imports exported ccservers files, and then
     * loads the nodes from the Servers table into the MBeanServer.
     *
     * @param configDir  This is the root directory from where all the node
     *                   service information (XML format) is loaded
     * @param domainName The domain name for the JMX objectName
     * @return int  Number of managed legacy nodes
     * @throws SCCException if a file cannot be imported or a node cannot be loaded
     * @see NodeTypesCatalog
     */
    @Override
    public int loadServices(String configDir, String domainName) throws SCCException
    {
        if (logger.isDebug()) {
            logger.debug("NodeServiceController.loadServices(" + configDir + ", " + domainName + ") ... Begin");
        }

        // Created before any node is loaded, so the polling callbacks find agentNodeChecker set.
        if(startNodeChecker){
            agentNodeChecker = new SCCAgentNodeChecker(monitorRate, restTimeMultiplier, monitorFudgeFactor);
            agentNodeCheckerThread = new Thread(agentNodeChecker);
            agentNodeCheckerThread.setName("CCNodeCheckerThread");
            agentNodeCheckerThread.start();
        }
        /*
         * Import the checkpoint files found in <configDir>
         */
        ArrayList fileExtToImport = new ArrayList();
        String fileName = null;
       
        File[] ckptArray = readServiceCkptFiles(configDir);
        if (null != ckptArray && ckptArray.length > 0) {
            for (int i = 0; i < ckptArray.length; i++) {
                try {
                    StringBuffer sbufData = new StringBuffer();
                    fileName = ckptArray[i].getCanonicalPath();

                    String fname = ckptArray[i].getName().toString();
                    sbufData = FileUtil.readFile(ckptArray[i]);
                    // Empty or whitespace-only checkpoint files are skipped, but they still count
                    // as found for the move to "imported".
                    if (sbufData.toString().trim().length() > 0) {
                    	 CCFile configFile = new CCFileImpl(configDir,fname,sbufData.toString());
                    	 // An existing row with the same path and name is overwritten, so
                    	 // importing a checkpoint again is not an error.
                    	 if (filesTableAdapter.findByPathAndName(configDir,fname) == null) {
                    	 	filesTableAdapter.create(configFile);
                    	 }else {
                     	 	filesTableAdapter.update(configFile);
                     	 }
                    }
                   

                } catch (Exception e) {
                    // Any read or database failure aborts loading with CCTR014E naming the file.
                    // Files already written stay in the database, and nothing is moved to
                    // "imported".
                    throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
                }
            }
            fileExtToImport.add("ckpt");
        }

        
        File[] filesArray = readServiceFiles(configDir);

        if (null != filesArray && filesArray.length > 0)
        {
            // Fetch all non-system legacy servers
            List<com.ibm.cc.model.Server> servers = NodeServiceTableAdapter.getInstance().getNonSystemLegacyServers();
            // Keyed by the exact server name from the database. Each file's service ID is looked
            // up here to choose between create and update.
            Map<String, com.ibm.cc.model.Server> serverMap = new HashMap<String, com.ibm.cc.model.Server>();
            for(com.ibm.cc.model.Server server : servers) {
                serverMap.put(server.getName(),server);
            }
            for (int i = 0; i < filesArray.length; i++)
            {
                try
                {
                    StringBuffer sbufData = new StringBuffer();
                    fileName = filesArray[i].getCanonicalPath();
                    sbufData = FileUtil.readFile(filesArray[i]);

                    // remove maxCompletedProcs for all nodes other than type 1
                    String stringData = sbufData.toString();
                    ServiceXml serviceXml = new NodeServiceXml(stringData);
                    // Only type 1 keeps maxCompletedProcs, and the XML is re-parsed after the
                    // element is removed. A non-numeric type throws NumberFormatException, which
                    // becomes CCTR014E for the file.
                    if(Integer.parseInt(serviceXml.getServiceType()) != 1) {
                        stringData = XMLUtil.deleteElement(stringData, "maxCompletedProcs", true);
                        serviceXml = new NodeServiceXml(stringData);
                    }
                    // Find matching server and update node or create node 
                    com.ibm.cc.model.Server server = serverMap.get(serviceXml.getServiceID());
                    if(server == null) {
                        NodeServiceTableAdapter.getInstance().create(serviceXml);
                    } else {
                        // The second argument true is passed only on this import path;
                        // updateService uses the one-argument form.
                        NodeServiceTableAdapter.getInstance().update(serviceXml,true);
                    }
                }
                catch (Exception e)
                {
                    throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
                }
            }

            fileExtToImport.add("xml");
        }

        // Reached only when every file above succeeded, so nothing is moved if any file failed.
        if (fileExtToImport.size() > 0) {
            // Move processed Service files from the root dir to the "imported" dir within FilesTbl
        	AbstractEntityTableAdapter.moveToImported("services/nodes", fileExtToImport);
        }   
        
        // Import ccservers folder.
        File rootServerFile = new File(configDir+File.separator+"ccservers");
        try {
        	
        	// A missing folder means nothing to import. Failures here are only logged as CMDA014E
        	// and do not stop startup. A failing file ends the loop, so later files are not loaded
        	// and the folder is not moved.
        	if(rootServerFile.isDirectory()){
        		// listFiles is not recursive, so the logicallyDeleted subfolder handled below is
        		// not read here. A null result makes the loop throw, and the catch below logs it.
        		File[] files = rootServerFile.listFiles(new FileNameExtensionFilter(".xml"));
        		for(int i=0;i<files.length;i++){
        			StringBuffer sbufData = new StringBuffer();
        			sbufData = FileUtil.readFile(files[i]);
        			String serverName = XMLUtil.extractElement("name",sbufData.toString());
    	            loadToCCServer(sbufData.toString(),serverName,false);
        		}
        		
        		AbstractEntityTableAdapter.moveToImported("services/nodes/ccservers");
        	}
           
    	
        }catch (Exception e) {
            logger.error(new EngineMessage("CMDA014E"), e);
        }
        
        // Import ccservers logicallyDeleted folder.
        File rootLDServerFile = new File(configDir+File.separator+"ccservers"+File.separator+"logicallyDeleted");
        try {
        	
        	if(rootLDServerFile.isDirectory()){
        		File[] files = rootLDServerFile.listFiles(new FileNameExtensionFilter(".xml"));
        		for(int i=0;i<files.length;i++){
        			StringBuffer sbufData = new StringBuffer();
        			sbufData = FileUtil.readFile(files[i]);
        			String serverName = XMLUtil.extractElement("name",sbufData.toString());
    	            // The third argument marks these servers as logically deleted.
    	            loadToCCServer(sbufData.toString(),serverName,true);
        		}
        		
        		AbstractEntityTableAdapter.moveToImported("services/nodes/ccservers/logicallyDeleted");
        	}
           
    	
        }catch (Exception e) {
            logger.error(new EngineMessage("CMDA014E"), e);
        }

        // Load nodes from the Servers table
        loadFromServerTable(configDir, domainName);

        // Returns the ServerUtil count after loading, not the number of nodes this call loaded.
        return getManagedNodeCount();
    }

    /**
     * Load all nodes from the Servers table.
     *
     * @param configDir Configuration file directory
     * @param domainName  Domain name
     * @throws SCCException Forwarded
     */
    private void loadFromServerTable(String configDir, String domainName) throws SCCException {
        
    	// The two paths differ on failure: here a node that fails to load aborts loading with
    	// CCTR093E, while the pooled version logs it and goes on with the next node.
    	if (USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN) {
    	    loadFromServerTableWithThreads(configDir, domainName);
    	    return;
        }
    	
    	List<com.ibm.cc.model.Server> servers = nodeServiceTableAdapter.getNonSystemLegacyServers();
        for (int i = 0; i < servers.size(); i++) {
        	
            try {
                com.ibm.cc.model.Server server = servers.get(i);
                String stringData = server.getProperties();
                // A row without properties is reported on both the logger and standard error, then
                // skipped.
                if( stringData != null) {
                	ServiceXml serviceXml = new ServiceXml(stringData.toString());
                	// Built as type + ID + ".xml", e.g. "3myNode.xml". loadService checks this
                	// name against the ID.
                	String fileName = serviceXml.getServiceType() + serviceXml.getServiceID() + ".xml";
                    loadService(stringData, domainName, fileName, configDir + File.separator + fileName);
                    // The reassignment flag is cleared only after the node has loaded.
                    if(server.isReassignmentInProgress()) {
                        NodeServiceTableAdapter.getInstance().setReassignmentInProgress(server,false);
                    }
                } else {
                	String msg = "ERROR: Unable to start service for  "+servers.get(i) + " since getProperties() returned null";
                    logger.error(msg);
                    System.err.println(msg);
                }
            }
            catch (Exception e) {  
                EngineMessage em = new EngineMessage("CCTR093E", e.getMessage());
                logger.error(em, e);
                throw new SCCException(em, e);
            }
        }
    }

    private void loadFromServerTableWithThreads(final String configDir, final String domainName) throws SCCException {    	

    	// Each worker drains the shared queue until it is empty.
    	int threads = getThreadCountForStartupAndShutdown();
    	ExecutorService executorService = Executors.newFixedThreadPool( threads, new CCThreadFactory("NodeServiceControllerLoadFromServerTableTask") );	
	    
    	List<com.ibm.cc.model.Server> servers = nodeServiceTableAdapter.getNonSystemLegacyServers();
    	if (servers != null && servers.size() > 0) {    	
    	    // Capacity equals the server count, so add never fails even if every row has
    	    // properties.
    	    BlockingQueue<com.ibm.cc.model.Server> serversToLoad = new ArrayBlockingQueue<com.ibm.cc.model.Server>(servers.size(), true);
    	    for (com.ibm.cc.model.Server server : servers) {
    	    	String properties = server.getProperties();
    	    	if ( properties != null ) {
        	    	  serversToLoad.add(server);
        	    } else {
                	String msg = "ERROR: Unable to start service for  " + server + " since getProperties() returned null";
                    logger.error(msg);
                    System.err.println(msg);
                }
    	    }
    	     	    
    	    for ( int i=0; i<threads; i++ ) {
                Runnable loadNodeServiceTask = new Runnable() {
                    public void run() {
                        load(configDir, domainName);
                    }
                    
                    private void load(String dir, String domainName) {
                        while(true) {
                            try {
                            	// The queue is full before any worker starts, so the 1 ms poll
                            	// returning null means no work is left and the worker exits. An
                            	// interrupt is ignored and the worker polls again.
                            	com.ibm.cc.model.Server server = serversToLoad.poll(1, TimeUnit.MILLISECONDS);
                            	if ( server == null ) {
                                	break;
                                } else {
                                	try {
                                		String properties = server.getProperties();
                                		// ok, let's load this node
                                		ServiceXml serviceXml = new ServiceXml(properties);
                                		String fileName = serviceXml.getServiceType() + serviceXml.getServiceID() + ".xml";
                                        loadService(properties, domainName, fileName, dir + File.separator + fileName);
                                        if(server.isReassignmentInProgress()) {
                                            NodeServiceTableAdapter.getInstance().setReassignmentInProgress(server,false);
                                        }
                                	} catch (Exception e) {  
                                        EngineMessage em = new EngineMessage("CCTR093E", e.getMessage());
                                        logger.error(em, e);
                                	}
                            	}
                            } catch (InterruptedException e) {
                            	// nothing to do - next time through
                            }
                    	}
                    }
    	    	};
    	    	
    	    	executorService.execute(loadNodeServiceTask);
    	    }
    	        	    
    	    // shutdown lets the running workers finish; the loop then waits in 2 ms steps until
    	    // all have returned, so loadServices does not continue while loading is still in
    	    // progress. Interrupts during the wait are swallowed.
    	    executorService.shutdown();
    	    while ( executorService.isTerminated() == false ) {
    	        try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                	// we'll be back shortly
                }
    	    }
    	}
    }
    
    
    private void loadToCCServer(String ccServerData,String serverName,boolean isLogicallyDeleted) throws SCCException {
    	NodeServiceTableAdapter.getInstance().createNodeFromImport(serverName,ccServerData,isLogicallyDeleted);
    }
    
    /**
     * fname is the bare file name; fileName is the full path passed to initService and reported in
     * errors.
     */
    private void loadService(String stringData, String domainName, String fname, String fileName ) throws SCCException {
    	try {
            ServiceXml serviceXml = new ServiceXml(stringData.toString());

            // Create the JMX ObjectName using the domain name and property
            // lists, <type>.<name> for serviceId & typeId
            ObjectName serviceObjectName = createServiceMBean(serviceXml, domainName);
            initService(serviceObjectName, CONFIG_DIR, fileName, stringData.toString());
            // The file name (type prefix and extension removed) must match the service ID
            if(!fname.substring(1, fname.lastIndexOf('.')).equals(serviceXml.getServiceID())) {
                throw new SCCException(new EngineMessage("CCTR079E", serviceXml.getServiceID()));
            }            

            String value = XMLUtil.extractElement( "paused", stringData.toString() );
            // A missing element, or any text other than "true" in any case, gives false.
            boolean isPaused = value == null ? false : Boolean.valueOf( value ).booleanValue();
            
            // For CD nodes, keep a list of servers by OS type
            if(NodeTypesCatalog.CD_STR.equals(serviceXml.getServiceType())){
            	String osType = XMLUtil.extractElement("systemOS",stringData.toString());
            	// Locked because pooled loading calls loadService from several threads and HashMap
            	// has no locking of its own. A node without a systemOS element is grouped under
            	// the null key.
            	synchronized (cdServersByOsType) {
            		List<String> serverWithSameOsType = cdServersByOsType.get(osType);
	            	if(serverWithSameOsType == null){
	            		serverWithSameOsType = new ArrayList<String>();
	            		cdServersByOsType.put(osType,serverWithSameOsType);
	            	}
	            	serverWithSameOsType.add(serviceXml.getServiceID());
            	}
            	
            }
            
            ServiceObject serviceObject = new ServiceObject();
            serviceObject.serviceObjectName = serviceObjectName;
            serviceObject.isPaused = isPaused;
            // Both structures are updated under the nodeServiceList monitor, since several loader
            // threads may reach this point at once.
            synchronized (nodeServiceList) {
               nodeServiceList.add(serviceObject);
               nodesTbl.put(serviceXml.getServiceType() + serviceXml.getServiceID(), serviceObjectName);
            }
    	}catch (Exception e) {
            // Every failure, including the ID mismatch above, is reported as CCTR014E with the
            // full path.
            throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
        }
    }

    /* (non-Javadoc)
     * @see com.obbenor.scc.agent.ServiceController#startServices()
     */
    @Override
    protected void startServices() throws SCCException {
    	if (USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN) {
    		startServicesWithThreads();
    		return;
    	}
    	
        // Startup is ordered by type string, then lower-cased name: "1abc" before "1Bcd" before
        // "2aaa". Type strings compare as text, so a type "10" would sort before "2". Two names of
        // one type that differ only in case share a key, and only the later list entry is started.
        TreeMap<String, ServiceObject> tm = new TreeMap<String, ServiceObject>();

        for (int i = 0; i < nodeServiceList.size(); i++) {
            ServiceObject serviceObject = nodeServiceList.get(i);
            ObjectName serviceObjectName = serviceObject.serviceObjectName;
            String type = serviceObjectName.getKeyProperty("Type");
            String name = serviceObjectName.getKeyProperty("Name");
            tm.put(type + name.toLowerCase(), serviceObject);
        }

        Iterator it = tm.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            ServiceObject serviceObject = (ServiceObject) tm.get(key);
            ObjectName serviceObjectName = serviceObject.serviceObjectName;

            // Stops starting nodes once the agent exists and reports it is shutting down; with no
            // SCCAgent instance every node is started.
            if (!(SCCAgent.getInstance() == null || (!SCCAgent.getInstance().isShuttingDown()))) {
            	break;
            }

            try {
                // A node that fails to start is logged, and the remaining nodes are still started.
                startServicePolling(serviceObjectName, null, serviceObject.isPaused);
            } catch (Exception e) {
                logger.error(e);
            }
        }
    }

    /**
     * Starts polling for all loaded node services using a pool of worker threads.
     */
    private void startServicesWithThreads ( ) throws SCCException {
    
    	// Workers take nodes in list order but start them concurrently, so no start order is
    	// guaranteed.
    	int threads = getThreadCountForStartupAndShutdown();
    	ExecutorService executorService = Executors.newFixedThreadPool( threads, new CCThreadFactory("NodeServiceControllerStartServicesTask") );	
    	    	    	
    	if ( nodeServiceList == null || nodeServiceList.size() <= 0 ) {    		    		
    		return;
    	}
    	    	
	    // build up a queue with all of the services that we will need to start
    	    	
    	BlockingQueue<ServiceObject> serversToStart = new ArrayBlockingQueue<ServiceObject>(nodeServiceList.size(), true);
    	serversToStart.addAll(nodeServiceList);
    	    	
    	for ( int i=0; i<threads; i++ ) {
            Runnable startNodeServiceTask = new Runnable() {
                public void run() {
                    startServers();
                }
                
                private void startServers() {
	                while(true) {
	                    try {
	                    	// The shutdown check comes after the poll, so the node just taken is
	                    	// not started.
	                    	ServiceObject serviceObject = (ServiceObject) serversToStart.poll(1, TimeUnit.MILLISECONDS);
	                    	if (serviceObject == null) {    // null indicates we removed the last item from the queue
	                        	break;
	                        }
	                    	// If shutting down, we can stop processing the queue
	                    	if ( SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown() ) {
	                        	break;
	                        }

	                    	try {
			            		ObjectName serviceObjectName = serviceObject.serviceObjectName;
			        			// ok, let's start this node
			        			startServicePolling(serviceObjectName, null, serviceObject.isPaused);
	                    	} catch (Exception e) {  
		                        logger.error(e);
	                    	}
	                    } catch (InterruptedException e) {
	                    	// nothing to do - next time through
	                    }
	                }
	            }
	    	};
	    	
	    	executorService.execute(startNodeServiceTask);
	    }
	        	    
	    executorService.shutdown();
	    while ( executorService.isTerminated() == false ) {
	        try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
            	// we'll be back shortly
            }
	    }

    }

    private boolean weAreManaging(ObjectName serviceObjectName) {
        String nodeName = serviceObjectName.getKeyProperty("Name");
        return ServerUtil.weAreManaging(nodeName);
    }

    public String getNodeServiceDef(String domain, String xml) {
        String serviceDef = null;

        synchronized (nodesTbl) {
            try {
                NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);

                ObjectName serviceObjectName = checkMBeanExistence(domain, nodeServiceXml);
                serviceDef = (String) server.invoke(serviceObjectName, "getServiceDef" ,null, null);
            } catch (Exception e) {
               logger.warn("Unable to get Node Service definition",e);
           }
        }

        return serviceDef;
    }

    public String getNodeServiceDef(String domainName, String serviceID, String serviceType) {
        String serviceDef = null;

        if (NodeTypesCatalog.LEGACY_NODE_TYPES.contains(serviceType)) {
            synchronized (nodesTbl) {
                try {
                    ObjectName serviceObjectName = buildServiceObjectName(domainName, serviceID, serviceType);
                    serviceDef = (String) server.invoke(serviceObjectName, "getServiceDef", null, null);
                } catch (Exception e) {
                    logger.warn("Unable to get Node Service definition", e);
                }
            }
        } else {
            serviceDef = SCCAgentContext.getEventProcessorService().getProperties(serviceID);
        }

        return serviceDef;
    }

    /**
     * Updates the NodeService referenced by the type and id given in
     * xml. If the service is not known an SCCException is thrown.
     *
     * @param obName    Configuration directory
     * @param domain    The domain name for the JMX objectName
     * @param userID    Name of user
     * @param xml The xml used to setup the NodeService attribute values
     * @return The string representation of the NodeService ObjectName. 
     * @throws SCCException
     **/
    public String updateService(String obName, String domain, String userID, String xml) throws SCCException
    {
        return updateService(obName, domain, userID, xml, false);
    }

    public String updateService(String obName, String domain, String userID, String xml, boolean fromClusterEvent) throws SCCException
    {
        // Held for the whole update, so the lookup, the MBean calls and the database write do not
        // interleave with a create or delete.
        synchronized (nodesTbl)
        {
            NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);
            // As in createService, cluster-event XML is unsecured and re-parsed before use.
            if(fromClusterEvent) {
               xml = nodeServiceXml.unSecurePassword();
               nodeServiceXml = new NodeServiceXml(xml);
           }
            // check that the ObjectName for this service does exist
            if (!nodesTbl.containsKey(nodeServiceXml.getServiceType() + nodeServiceXml.getServiceID()))
            {
                throw new SCCException(new EngineMessage("CCTR078E", NodeTypesCatalog.nodeTypes[Integer
                        .parseInt(nodeServiceXml.getServiceType())], nodeServiceXml.getServiceID()));
            }

            // The registered Name overrides the id and serviceId in the request, so the MBean
            // lookup, the access check and the database row all use the registered spelling.
            ObjectName o = (ObjectName) nodesTbl.get(nodeServiceXml.getServiceType() + nodeServiceXml.getServiceID());
            /*
             * The registered server name takes priority over the one in the xml
             */
            String id = o.getKeyProperty("Name");
            
            xml = XMLUtil.changeElement(xml, "id", id);
            xml = XMLUtil.changeElement(xml, "serviceId", id);
            nodeServiceXml = new NodeServiceXml(xml);
            ObjectName serviceObjectName = checkMBeanExistence(domain, nodeServiceXml);
        	//Check if user is allowed to update servers
            boolean isAllowed = SCCAgentContext.getAccessControlMBean() == null ? true : SCCAgentContext.getAccessControlMBean().validServerForUser(nodeServiceXml.getServiceID(), userID);
        	if (!isAllowed)
            {
            	Message mesg = new EngineMessage("CCTR085E", nodeServiceXml.getServiceID(), userID);
                throw new AclException(mesg);
            }

            ConfigMgr.getInstance();
            String serviceDef = null;
            try
            {
                // If this fails, serviceDef stays null and the update goes on without the current
                // definition.
                serviceDef = (String) NodeServiceController.server.invoke(serviceObjectName, "getServiceDef", null, null);
            }
            catch (Exception e)
            {
                logger.error("NodeServiceController.updateService() unable to perform getServiceDef()", e);
            }
            
            // If server is paused and not in new xml document, add paused element to new xml.
            String value = XMLUtil.extractElement("paused", serviceDef);
            boolean paused = ( value == null ) ? false : Boolean.valueOf(value).booleanValue();
            // A paused server stays paused through an update. If the current definition says
            // paused and the new XML does not say true, <paused>true</paused> is added under
            // service, so an update cannot clear the paused state.
            if ( paused ) {
            	String xmlValue = XMLUtil.extractElement("paused", xml);
            	boolean xmlPaused = ( xmlValue == null ) ? false : Boolean.valueOf(xmlValue).booleanValue();
            	if ( xmlPaused == false ) {
            		xml = XMLUtil.addSubElement(xml, "paused", Boolean.toString(true), "service");
            		nodeServiceXml = new NodeServiceXml(xml);
            	}
            }
            
            // Take the password over from the current service definition
            String newXml = nodeServiceXml.updatePassword(serviceDef);
            
            if(!fromClusterEvent) {
            	
		            // Validate the service configuration
		            try
		            {
		                Server.getInstance(newXml);
		            }
		            catch (Exception e)
		            {
		                throw new SCCException(new EngineMessage("CCTR002E", e.getLocalizedMessage()));
		            }
	        }
            // Applied to both the new and the current definition before the indexOf checks below.
            newXml = XMLUtil.deleteElement(newXml, "notManaged", Boolean.toString((boolean) false));
            newXml = XMLUtil.deleteElement(newXml, "notMonitored", Boolean.toString((boolean) false));
            
            if(serviceDef != null) {
            	serviceDef = XMLUtil.deleteElement(serviceDef, "notManaged", Boolean.toString((boolean) false));
            	serviceDef = XMLUtil.deleteElement(serviceDef, "notMonitored", Boolean.toString((boolean) false));
            }
            

            // With a managed node limit of 0 and/or a configuration node count of 0,
            // the notMonitored/notManaged elements depend on the current service definition.
            if (SCCAgentContext.getSCCAgent() != null && (SCCAgentContext.getSCCAgent().getManagedNodeLimit() == 0
                    || SCCAgentContext.getSCCAgent().getConfigurationNodeCount() == 0)) {

                // With a managed node limit of 0, deleteElement is called on notMonitored with
                // "true" when the current definition no longer mentions notMonitored. The same
                // rule applies to notManaged when the configuration node count is 0.
                if(SCCAgentContext.getSCCAgent().getManagedNodeLimit() == 0 && serviceDef != null && (serviceDef.indexOf("notMonitored") == -1)) {
                    newXml = XMLUtil.deleteElement(newXml, "notMonitored", Boolean.toString((boolean) true));
                }
                if(SCCAgentContext.getSCCAgent().getConfigurationNodeCount() == 0 && serviceDef != null && (serviceDef.indexOf("notManaged") == -1)) {
                	newXml = XMLUtil.deleteElement(newXml, "notManaged", Boolean.toString((boolean) true));
                }
            }

            nodeServiceXml = new NodeServiceXml(newXml);
            try
            {
                // The MBean's updateService decides whether the change applies in place; only on
                // false is polling stopped and restarted with newXml. A null result throws on
                // unboxing and ends as the SCCException below.
                if ( isUpdateableWithoutRestart(serviceObjectName, newXml) == false ) {
	                // Stop service polling and restart with changes
	                stopService(serviceObjectName);
	                startServicePolling(serviceObjectName, newXml, paused);
                }
                // Only update the database when not handling a cluster event
                if(!fromClusterEvent) {
                    try {
                        // A database failure becomes AclException CGRP006E, which the catch below
                        // wraps in an SCCException. setServiceDef is then not reached, although
                        // polling may already have been restarted with newXml.
                        NodeServiceTableAdapter.getInstance().update(nodeServiceXml);
                    } catch (SCCException e) {
                        throw new AclException(new EngineMessage("CGRP006E", nodeServiceXml.getServiceConfigXml()));
                    }
                }

                // update the serviceDef attribute with new configuration xml
                NodeServiceController.server.invoke(serviceObjectName, "setServiceDef", new Object[]{newXml}, new String[]{String.class.getName()});
            }
            catch (Exception e)
            {
                // Masks the request XML, not newXml, before it goes into the log and the exception
                // message.
                String okayS = xml.replaceAll("<password>.*</password>", "<password>*************</password>");
                String reason = "NodeServiceController.updateService() failed. " + e.getMessage() + ", XML: " + okayS;
                logger.error(reason, e);
                throw new SCCException(reason, e);
            }

            return serviceObjectName.getCanonicalName();
        }
    }


    private boolean isUpdateableWithoutRestart(ObjectName serviceObjectName, String newConfigXml) throws Exception {

        Object[] parms = {newConfigXml};
        String[] parmTypes = {String.class.getName()};
        Boolean ableToUpdate = (Boolean)mBeanServer.invoke(serviceObjectName, "updateService", parms, parmTypes);
        return ableToUpdate;
    }

    /**
     * deleteService call the NodeService to shut down threads and stop polling.
     * 
     * @param obName    Configuration directory
     * @param nmName    The domain name for the JMX objectName
     * @param nmID      The key name space property field
     * @param nmType    The key type space property field
     * @return String ObjectName canonical key width domain name
     * @throws SCCException
     */
    @Override
    public String deleteService(String obName, String nmName, String nmID, String nmType) throws SCCException {
        return deleteService( obName, nmName, nmID, nmType, false);
    }

    public String deleteService(String obName, String nmName, String nmID, String nmType, boolean fromClusterEvent)
            throws SCCException {
        // Held for the whole delete, so the lookups, the MBean teardown and the nodesTbl removal
        // are one step relative to create and update.
        synchronized (nodesTbl) {
            if (!nodesTbl.containsKey(nmType + nmID)) {
                // A type of "unknown" (any case) is resolved by trying types 1, 2, ... while
                // NodeTypesCatalog.isValid holds, and the first type with a matching key wins. If
                // none matches, nmType stays "unknown".
                if (nmType.equalsIgnoreCase(UNKNOWN)) {
                    for (int i = 1; NodeTypesCatalog.isValid(i); i++) {
                        if (nodesTbl.containsKey(i + nmID)) {
                            nmType = i + "";
                            break;
                        }
                    }
                }
            }

            // For legacy types the caller's ID is replaced with the registered Name, which later
            // steps and the returned name use.
            if (NodeTypesCatalog.LEGACY_NODE_TYPES.contains(nmType)) {
                if (!nodesTbl.containsKey(nmType + nmID)) {
                    throw new SCCException(new EngineMessage("CCTR077E", nmType, nmID));
                }
                ObjectName temp = (ObjectName) nodesTbl.get(nmType + nmID);
                nmID = temp.getKeyProperty("Name");
            }

            boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(nmID);
            if (!isAllowed) {
                Message mesg = new EngineMessage("CCTR085E", nmID, getLoginID());
                throw new AclException(mesg);
            }
 
            if (null != SCCAgentContext.getVisibilityService()) {
                List<String> dvgs = SCCAgentContext.getVisibilityService().getReferencesToServer(nmID);
                // A server still referenced by a visibility group is refused with CCTR090E before
                // anything is stopped or removed.
                if (dvgs.size() > 0) {
                    EngineMessage message = new EngineMessage("CCTR090E", nmID, Arrays.deepToString(dvgs.toArray()));
                    throw new AclException(message);
                }
            }

            // Find the objectname to remove from the NodeServices domain
            ObjectName serviceObjectName = buildServiceObjectName(nmName, nmID, nmType);

            // Non-legacy types have no MBean here; only their database row is deleted, and not for
            // cluster events. The ObjectName above is still built for the return value.
            if (!NodeTypesCatalog.LEGACY_NODE_TYPES.contains(nmType)) {
                if(!fromClusterEvent) // only delete from database if we are not in cluster event
                    NodeServiceTableAdapter.getInstance().delete(nmID);
            } else {
                // Stop service polling
                stopService(serviceObjectName);

                // For MQ nodes, unsubscribe
                if (NodeTypesCatalog.MQ_NODE_TYPES.contains(nmType)) {
                    unSubscribeService(serviceObjectName);
                }

                // Delete check point file
                if (!fromClusterEvent) {
                    try {
                        // Checkpoint failures are only logged, and the delete continues.
                        server.invoke(serviceObjectName, "deleteCheckPointFile", null, null);
                    } catch (JMException jme) {
                        logger.warn(
                                "Error occurred removing check point data", jme);
                    }
                }

                // destroy the thread pool and inform NodeServiceMBean to mark
                // itself eligible for GC
                destroyService(serviceObjectName);

                // update the table of NodeServices maintained by the AgentClass
                nodesTbl.remove(nmType + nmID);

                // delete service config file
                try {
                	// By this point nodesTbl no longer holds the node; a failure below raises
                	// CCTR019E and the entry is not put back. The FTP agent and cluster events
                	// leave the database row alone.
                	if (System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null && !fromClusterEvent) {
                		NodeServiceTableAdapter.getInstance().delete(nmID);
                	}
                    // Follows the loadService naming, e.g. "3myNode.xml"; only non-cluster deletes
                    // remove it from FilesTbl.
                    String fileName = nmType + nmID + ".xml";
                    if(!fromClusterEvent) {
                        filesTableAdapter.delete(obName, fileName);
                    }
                    NodeConfigServiceMBean config = SCCAgentContext.getNodeConfigService();
                    // Stored configuration versions are removed on every path, cluster events
                    // included.
                    config.deleteVersions(nmID, nmType);
                    
                    try {
                        // 7 is the MQMFT node type
                        if (7 == Integer.parseInt(nmType)) {
                            MQMFTNodeService.removeAllAgentSers(nmID);
                        }
                    } catch (NumberFormatException e) {
                        // do nothing       
                    }
                } catch (Exception e) {
                    throw new SCCException(new EngineMessage("CCTR019E"), e);
                }
            }

            // Clear any references to this node
            try {
                // Runs for legacy and non-legacy types alike, before the system server group
                // update.
                updateReferences(nmID);
            } catch (SlcException e) {
                throw new SCCException(new EngineMessage("CCTR019E"), e);
            }

            /* Finally update the System Server Group */
            updateSystemServerGroup(nmType, fromClusterEvent);

            return serviceObjectName.getCanonicalName();
        }
    }

    /**
     * Unsubscribes the MQ node service.
     */
    private void unSubscribeService(ObjectName serviceObjectName) {
        if (logger.isDebug()) {
            logger.debug("Begin - unSubscribeService(" + serviceObjectName + ")");
        }

        // An unsubscribe failure is logged as CCTR059E and does not stop the delete.
        try {
            server.invoke(serviceObjectName, "unSubscribe", null, null);
        } catch (JMException jme) {
            EngineMessage em = new EngineMessage("CCTR059E",
                    serviceObjectName.getCanonicalName(), jme.getMessage());
            logger.warn(em.getMessage());
        }

        if (logger.isDebug()) {
            logger.debug("End   - unSubscribeService(" + serviceObjectName + ")");
        }
    }

    /**
    * Returns the login ID of the current caller from the SCCContextChecker,
    * or "unknown" when it is not available.
    * 
    * @see SCCContextChecker
    */
    public String getLoginID() {

        // A missing context checker, a null login and any failure while reading it all yield
        // "unknown".
        String userID = UNKNOWN;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            
                if (null == userID) {
                    userID = UNKNOWN;
                }
            }
        } catch (Exception e) {    
            logger.error(e);
        }
        return userID;
    }

    /**
     * Delete any references to nmID in server groups, rules, metadata rules and SLAs.
     * @param nmID ServerID
     */
    private void updateReferences(String nmID) throws SlcException {
        (SCCAgentContext.getAccessControlMBean()).deleteServerFromAllServerGroups(nmID);
        
        // The access control MBean is required; the rule, metadata and SLA services are each
        // skipped when absent. An SLA failure becomes SlcException, after the server-group and
        // rule deletions have already run.
        if( null != SCCAgentContext.getRuleService()) {
            (SCCAgentContext.getRuleService()).deleteServersFromRules(nmID);
        }
        
        if( null != SCCAgentContext.getMetadataService()) {
            (SCCAgentContext.getMetadataService()).deleteServersFromRules(nmID);
        }
        
        // Delete the node from any SLAs.
        if( null != SCCAgentContext.getMBeanServer() ) {
            Object[] params = new Object[1];
            params[0] = nmID;
            String[] signature = new String[1];
            signature[0] = String.class.getName();
            try {
                ObjectName slcService = new ObjectName("System:Name=SLAService,Type=SLA");
                SCCAgentContext.getMBeanServer().invoke(slcService, "updateSLAsForServerDelete", params, signature);
            } catch (Exception e) {
                throw new SlcException("Error in updateReferences attempting updateSLAsForServerDelete with id " + nmID,e);
            }
        }
    }



    /**
     * Find any Rules, MD-Rules, or SLAs that contain a reference to the given ServerID.
     * @param nmID ServerID
     * @return a Map of with lists of the references
     * @throws SlcException
     */
    public Map<String,List<String>> verifyReferences(String nmID) throws SlcException {
        // Keys are "rules", "mdrules" and "slcs". A key is missing when its service is absent, and
        // "slcs" is also missing when the SLA call fails, which is only logged.
        Map<String, List<String>> referencesMap = new HashMap<String, List<String>>();
        
        if (null != SCCAgentContext.getRuleService()) {
            List<String> rulesList = (SCCAgentContext.getRuleService()).isServerExistsinRules(nmID);
            referencesMap.put("rules", rulesList);
        }
        
        if( null != SCCAgentContext.getMetadataService()) {
            List<String> mdRulesList = (SCCAgentContext.getMetadataService()).isServerExistsinRules(nmID);
            referencesMap.put("mdrules", mdRulesList);
        }
        
        if( null != SCCAgentContext.getMBeanServer()) {
            Object[] params = new Object[1];
            params[0] = nmID;
            String[] signature = new String[1];
            signature[0] = String.class.getName();            
            try {
                ObjectName slcService = new ObjectName("System:Name=SLAService,Type=SLA");
                List<String> slcList = (List<String>) (SCCAgentContext.getMBeanServer()).invoke(slcService, "isServerExistsinSLAs", params, signature);
                referencesMap.put("slcs",slcList);

            } catch(Exception e) {
                logger.warn("Error in verifyReferences attempting isServerExistsinSLAs with id " + nmID);
            }
        }
        return referencesMap;
    }

    /**
     * Returns true if a server with <code>serverId</code> exists.
     * @return true if <code>serverId</code> exists
     */
    boolean serverExists(String serverId) {
    	// Only NoSuchServerException means absent; any other exception from the lookup propagates.
    	try {
    		/* This could be an OSA or legacy server */
    		com.ibm.cc.model.Server.getManager().getServerId(serverId, false);
    		return true;
    	} catch (NoSuchServerException e) {
    		return false;
    	}
    }

    /**
     * Gets all services for all types for the given role.
     * @param roleID String role id
     * @return map of all servers 
     */
    public Map getAllServersForAllTypes(String roleID) {
        Map serverList = new HashMap();

        // Includes type index 0; each Integer key maps to the list for that type.
        for (int serverType = 0; serverType<NodeTypesCatalog.nodeTypes.length; serverType++){
            serverList.put(new Integer(serverType), getAllNodeServiceObjectNames(serverType, roleID));
        }

        return serverList;
    }

    /**
     * Gets all node services for the specified type that are accessible by the given role.
     * @param nodeType int The node type
     * @param roleID String role ID
     * @return ArrayList of node object names
     */
    public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) {
        ArrayList restrictedServerList = new ArrayList();
        ArrayList objectNamesList = getAllNodeServiceObjectNames(nodeType);

        // determine if roleID provide is a restricted role and if so, copy out
        // only the approved servers to a new list
        Role role = SCCAgentContext.getAccessControlMBean().getRoleObject(roleID);
    	// A missing or unrestricted role sees every server; a restricted role with no assigned
    	// servers sees none.
    	if(role != null && role.isRestricted()) {
            List serverList = SCCAgentContext.getAccessControlMBean().getServersForRole(roleID);
            if (null != serverList && serverList.size() > 0) {
                for (int i=0; i<objectNamesList.size(); i++){
                    ObjectName serverObj = (ObjectName)objectNamesList.get(i);
                    String serverId = serverObj.getKeyProperty("Name");
                    if (serverList.contains(serverId)){
                        restrictedServerList.add(serverObj);
                    }
                }
                return restrictedServerList;
            } else {
                return restrictedServerList;
            }
        }
        
        return objectNamesList;
    }


    /**
     * Returns all legacy servers for the specified node type.
     *
     * This lists all servers regardless of user security restrictions.
     *
     * @param nodeType int The node type
     * @return ArrayList of ObjectNames
     */
    public ArrayList getAllNodeServiceObjectNames(int nodeType) {
        ArrayList nodeObjectNames = new ArrayList();

        List<ServerInfo> serverInfos = ServerUtil.getServers(nodeType);

        String type = Integer.toString(nodeType);

        for( ServerInfo si : serverInfos ) {
          // Always built in the "NodeServices:" domain, whatever domain the node was loaded under.
          nodeObjectNames.add( getNodeServiceObjectName(si.getName(), type) );
        }

        return nodeObjectNames;
    }

    /**
     * Map of supported legacy server types.
     * @return Map of node type name to node service class name
     */
    public Map getNodeServicesTypes() {
        // Index 0 of nodeTypes has no entry; only types 1 to 8 are listed.
        Map serviceTypes = new HashMap();

        serviceTypes.put(NodeTypesCatalog.nodeTypes[1], CDNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[2], CE_OS390NodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[3], GISNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[4], FtpNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[5], CXNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[6], CxMQNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[7], MQMFTNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[8], SSPNodeService.class.getName());

        return serviceTypes;
    }

     /**
     * Returns a legacy objectName using the domain name "NodeServices:",
     * e.g. NodeServices:Name=myNode,Type=3
     * @param nodeId Name
     * @param nodeType Type
     * @return NodeService ObjectName
     */
    public static ObjectName getNodeServiceObjectName(String nodeId, String nodeType) {
        ObjectName objName = null;
        try {
            // For nodeId "myNode" and type "3" this gives "NodeServices:Name=myNode,Type=3". An ID
            // that makes the name malformed is logged as CCTR081E, and objName stays null.
            StringBuilder sb = new StringBuilder( "NodeServices:" ).append( "Name=" ).append( nodeId ).append( ",Type=" ).append( nodeType );
            objName = new ObjectName( sb.toString() );
        } catch( JMException jme ) {
          logger.error(new EngineMessage("CCTR081E", nodeId, nodeType), jme);
        }

        if (logger.isDebug()) logger.debug("SCCAgent.getNodeServiceObjectName(): DomainName = NodeServices:");
        if (logger.isDebug()) logger.debug("SCCAgent.getNodeServiceObjectName(): obj.getKeyPropertyListString=" + objName.getKeyPropertyListString());

        return objName;
      }

     /**
      * Locate server in server table to get type and produce legacy object name by combining this
      * knowledge with the user supplied id.  If it is not found, the name is not in the server table.
      * @param nodeId
      * @return ObjectName representing the server.  If the id was not found, the method returns null.
      */

     public static ObjectName getNodeServiceObjectName(String nodeId) {
         ObjectName nodeObjectName = null;
         // Null when ServerUtil has no record of the ID. The type comes from that record, not from
         // nodesTbl.
         ServerInfo info = ServerUtil.getInfo(nodeId);
         if ( info != null ) {
        	 int type = info.getTypeId();
             nodeObjectName = getNodeServiceObjectName (nodeId, Integer.toString(type));
         }
         return nodeObjectName;
     }

     /**
      * Gets the properties for the given <code>legacy server</code>.
      * @param serverId Name
      * @return serialized xml string describing the properties
      * @throws SCCException
      */
     public String getNodeServiceProperties(String serverId) throws SCCException {        
        ObjectName o = getNodeServiceObjectName(serverId);
        // Exact lookup first. If that fails, the names of every valid type are compared ignoring
        // case and the stored spelling is adopted, so "MYNODE" finds "myNode". If still not found,
        // CCTR080E is raised.
        if (o == null) {
          for (int i = 1; NodeTypesCatalog.isValid(i); i++) {
            ArrayList al = getAllNodeServiceNames(i);

            for (int j = 0; j < al.size(); j++) {

                if (((String) al.get(j)).equalsIgnoreCase(serverId)) {
                   serverId = (String) al.get(j);
                   o = getNodeServiceObjectName(serverId);
                   break;
                }
            }

            if (o != null) {
               break;
            }
          }

       if (o == null) {
                throw new SCCException(new EngineMessage("CCTR080E", serverId)); 
        }
       }
        //Check if user is allowed to view this server
       boolean isAllowed = SCCAgentContext.getAccessControlMBean() == null ? true : SCCAgentContext.getAccessControlMBean().validServerForUser(serverId, getLoginID());
       // The access check uses the corrected spelling; with no access control MBean every user may
       // view.
       if (!isAllowed)
       {
        	Message mesg = new EngineMessage("CCTR060E", serverId, getLoginID());
          	throw new AclException(mesg);
       }
        
        String properties = null;
        try {
            properties = (String) server.invoke(o, "getProperties", null, null);
        } catch (Exception e) {
            throw new SCCException(e.getLocalizedMessage());
        }

        return properties;
    }

   /**
     * Gets a list of node names for a particular type.
     * @param nodeType Server type
     * @return ArrayList of String names
     */
    public ArrayList getAllNodeServiceNames(int nodeType) {
        ArrayList nodeNames = new ArrayList();
        List<ServerInfo> serverInfos = ServerUtil.getServers(nodeType);

        for( ServerInfo si : serverInfos ) {
            nodeNames.add( si.getName() );
        }

        return nodeNames;
    }

    /**
     * Returns the ConnectDirect node names with the given OS type,
     * collected in cdServersByOsType during loadService().
     * @param osType
     * @return list of node names, or null if none were loaded for the OS type
     */
    public List<String> getCDNodeServiceNamesByOsType(String osType) {
       // Returns the list held in cdServersByOsType itself, or null for an OS type with no CD
       // nodes loaded.
       return cdServersByOsType.get(osType);
    }

    /**
     * Validates that every server in the list exists.
     * @throws SCCException If a server with the given name is not found.
     */
    void validateServers(List serverList) throws SCCException {
        String serverName;

        // Stops at the first missing name with AclException CCTR080E. Entries must be Strings.
        for( int i = 0; i < serverList.size(); i++ ) {
          serverName = (String) serverList.get(i);
          if ( !serverExists(serverName) ) {            
            throw new AclException(new EngineMessage("CCTR080E", serverName));
          }
        }
    }

    /**
    * Stops polling for the given registered legacy service.
    *
    * @param serviceObjectName JMX ObjectName
    */
    public static void stopNodeServicePolling(ObjectName serviceObjectName) {
      stopNodeServicePollingAndActivateAssignment(serviceObjectName, null, null);
    }

    // Variant that takes ServerInfo instead of com.ibm.cc.model.Server
    public static void stopNodeServicePollingAndActivateAssignment2(ObjectName serviceObjectName, ServerInfo node, ServerInfo processor) {
    // Errors are logged, never thrown, so callers get no sign of failure. The signature names
    // ServerInfo, which must match the MBean operation.
    try {
      server.invoke(serviceObjectName, "stopNodeServicePollingAndActivateAssignment2",
                    new Object[]{node, processor},
                    new String[]{ServerInfo.class.getName(), ServerInfo.class.getName()});
      } catch(Exception e) {
        logger.error("Exception performing stopNodeServicePollingAndActivateAssignment() for " + serviceObjectName, e);
      }
    }

      public static void stopNodeServicePollingAndActivateAssignment(ObjectName serviceObjectName,
                                                                   com.ibm.cc.model.Server node,
                                                                   com.ibm.cc.model.Server processor) {
        // Same as the ServerInfo variant, but the signature names com.ibm.cc.model.Server.
        try {
          server.invoke(serviceObjectName, "stopNodeServicePollingAndActivateAssignment",
                        new Object[]{node, processor},
                        new String[]{com.ibm.cc.model.Server.class.getName(), com.ibm.cc.model.Server.class.getName()});

        } catch(Exception e) {
          logger.error("Exception performing stopNodeServicePollingAndActivateAssignment() for " + serviceObjectName, e);
        }
      }

   /** 
    * pauseNodeService.  
    * 
    * @param domain    The domain name for the JMX objectName
    * @param id        The key name space property field
    * @param type      The key type space property field
    */ 
    public void pauseNodeService(String domain, String id, String type) {
        synchronized(nodesTbl) {
            if (logger.isDebug()) {
                logger.debug("Begin - pauseNodeService(" + domain + ", " + id + ", " + type + ")");
            }

            // if the NodeService is not loaded into mBeanServer, nothing to do
            if (!nodesTbl.containsKey(type + id)) {
                // Not loaded and not permitted both return silently.
                return;
            }

            //Check if user is allowed to pause/resume this server
            boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(id);
            if (!isAllowed) {
                return;
            }

            // Find the objectname to pause for the NodeServices domain
            try {
                ObjectName serviceObjectName = buildServiceObjectName(domain, id, type);

                // call the pause method on the MBean
                // This method will stop the polling
                server.invoke(serviceObjectName, "pause", new Object[]{true}, new String[]{Boolean.class.getName()});
                
                if (logger.isDebug()) {
                    logger.debug("End - pauseNodeService(" + domain + ", " + id + ", " + type+ ")");
                }
            } catch(Exception e) {
                logger.error("Exception performing pauseNodeServce(" + domain + ", " + id + ", " + type + ")", e);
            }
        }
    }

   
   /** 
    * resumeNodeService.  
    * 
    * @param domain    The domain name for the JMX objectName
    * @param id        The key name space property field
    * @param type      The key type space property field
    * @param fromWherePaused Source location of command
    */ 
    public void resumeNodeService(String domain, String id, String type, boolean fromWherePaused) {

        synchronized(nodesTbl) {

            if (logger.isDebug()) {
                logger.debug("Begin - resumeNodeService(" + domain + ", " + id + ", " + type + ", " + fromWherePaused + ")");
            }


            // if the NodeService is not loaded into mBeanServer, nothing to do
            if (!nodesTbl.containsKey(type + id)) {
                // Also writes the missing key to standard output.
                System.out.println("nodesTbl did not contain: " + type + id);
                return;
            }

            //Check if user is allowed to pause/resume this server
            boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(id);
            if (!isAllowed) {
                return;
            }

            // Find the ObjectName for the NodeServices domain
            try {
                ObjectName serviceObjectName = buildServiceObjectName(domain, id, type);

                // Call the resume method on the MBean
                server.invoke(serviceObjectName, "resume", new Object[]{new Boolean(fromWherePaused)}, new String[]{Boolean.class.getName()});

                if (logger.isDebug()) {
                    logger.debug("End - resumeNodeService(" + domain + ", " + id + ", " + type + ", " + fromWherePaused + ")");
                }
            } catch(Exception e) {
                logger.error("Exception performing resumeNodeService(" + domain + ", " + id + ", " + type + ", " + fromWherePaused + ")", e);
            }
        }
    }

    @Override
    public void pollingEnd(String nodeServiceID, int nodeType) {
        // agentNodeChecker exists only when the monitoring constructor was used and loadServices
        // has run; otherwise these callbacks throw NullPointerException.
        agentNodeChecker.pollingEnd(nodeServiceID, nodeType);
    }

    @Override
    public void pollingStart(String nodeServiceID, int nodeType, int monitoringRestMsec) {
        agentNodeChecker.pollingStart(nodeServiceID, nodeType, monitoringRestMsec);
    }

    @Override
    public void pollingUpdate(String nodeServiceID, int nodeType, Date lastActivityDateTime, int monitoringRestMsec) {
        agentNodeChecker.pollingUpdate(nodeServiceID, nodeType, lastActivityDateTime, monitoringRestMsec);
    }

}
