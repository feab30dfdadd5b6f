/*
 * Keeps the node-service MBeans registered under the "NodeServices:" domain in step with the
 * server table, config files and access-control server groups. At startup loadServices imports
 * checkpoint, service and ccservers files, then registers one MBean per stored legacy server and
 * queues it in nodeServiceList; startServices later starts polling from that list, so it needs
 * loadServices first. createService, updateService and deleteService change one service at a time
 * while holding the lock of the static nodesTbl map, keyed by type string plus service ID. The
 * polling callbacks forward to agentNodeChecker, which loadServices creates only when the
 * six-argument constructor was used.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.Tenx;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;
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
import com.obbenor.scc.common.Constants;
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
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Controller for managing the NodeService(s).
 * 
 */

public class NodeServiceController extends ServiceController implements
		NodeServiceMonitor {

	/**
	 * Sentinel shared by getLoginID-based checks (a user ID of this value skips role checks) and
	 * by deleteService, where a type of this value, in any case, asks for the type to be looked
	 * up.
	 */
	private static final String UNKNOWN = "unknown";
	private static final Logger logger = Logger.Factory
			.getLogger(NodeServiceController.class);
	private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
	/**
	 * Static, so each constructor call overwrites it; createService and loadService pass it to
	 * initService as the config directory.
	 */
	private static String CONFIG_DIR = null;

	/**
	 * Set from the license; with no license it is 1 when the FTP agent system property is set,
	 * otherwise it stays 0.
	 */
	private int managedNodeLimit = 0;

	/**
	 * it stores the servicename with its own serviceobjectname 
	 */
	public static IgnoreCaseStringKeyHashMap nodesTbl = new IgnoreCaseStringKeyHashMap();

	private License license;
	private MBeanServer mBeanServer;

	/**
	 * Interval used to check monitored tasks
	 */
	private int monitorRate;
	/**
	 * Used to control the time to wait after notifying start of polling
	 */
	private int restTimeMultiplier;

	/**
	 * Used to control ordering of polling
	 */
	private int monitorFudgeFactor;

	/**
	 * Used to determine whether or not to start the nodechecker thread
	 */
	private boolean startNodeChecker;

	/**
	 * Check the node service(s) for status update
	 */
	private SCCAgentNodeChecker agentNodeChecker;

	/**
	 * Node service status checker thread
	 */
	private Thread agentNodeCheckerThread;

	/**
	 * Object for the file table adapter
	 */

	private FilesTableAdapter filesTableAdapter;

	/**
	 * Object for the nodeService Table adapter
	 */

	private NodeServiceTableAdapter nodeServiceTableAdapter;

	/**
	 * CD server ids grouped by their OS type.
	 */
	private Map<String, List<String>> cdServersByOsType = new HashMap<String, List<String>>();

	/**
	 * Pairs a registered MBean name with the paused flag read from its stored XML, so
	 * startServices can bring paused services up paused.
	 */
	class ServiceObject {
		ObjectName serviceObjectName;
		boolean isPaused;
	}

	/**
	 * Filled by loadService during startup and read by both startServices variants; entries are
	 * only added, never removed.
	 */
	protected ArrayList<ServiceObject> nodeServiceList = new ArrayList<ServiceObject>();

	/**
	 * Prints each nodesTbl key to standard output, headed by the given message.
	 */
	private void dumpNodesTbl(String message) {
		System.out.println(">>>" + message);
		Iterator i = nodesTbl.keySet().iterator();
		while (i.hasNext()) {
			System.out.println("   nodesTbl entry=" + i.next());
		}
	}

	/**
	 * Constructor for the NodeServiceController
	 * 
	 * @param server
	 *            MBeanServer
	 * @param configDir
	 *            Location of the config directory
	 * @param license
	 *            Instance of the License
	 */
	public NodeServiceController(MBeanServer server, String configDir,
			License license) {
		super(server, configDir);
		NodeServiceController.CONFIG_DIR = configDir;
		this.license = license;
		this.mBeanServer = server;
		// A license takes priority; the system property is consulted only when no license was
		// supplied.
		if (license != null) {
			this.managedNodeLimit = license.getNodeLimit();
		}else
			if(System.getProperty(SCCFtpAgent.SCC_FTP_AGENT)!=null){
				this.managedNodeLimit = 1;
			}
		
		// Both adapters are fetched once here and reused by the load and delete paths.
		filesTableAdapter = FilesTableAdapter.getInstance();
		nodeServiceTableAdapter = NodeServiceTableAdapter.getInstance();
	}

	/**
	 * Constructor for the NodeServiceController with arguements used by the SCCAgentNodeChecker
	 * 
	 * @param server
	 *            MBeanServer
	 * @param configDir
	 *            Location of the config directory
	 * @param license
	 *            Instance of the License
	 * @param monitorRate
	 *            interval used to check monitored tasks
	 * @param restTimeMultiplier
	 *            used in calculations to delay time before polling begins after a task is started
	 * @param monitorFudgeFactor
	 *            used as a grace period for the polling cycle
	 */
	public NodeServiceController(MBeanServer server, String configDir, License license, int monitorRate, int restTimeMultiplier,int monitorFudgeFactor) {
		// Runs the three-argument setup first, then arms startNodeChecker so loadServices starts
		// the checker thread with these timing values.
		this(server, configDir, license);
		// Start the node checker when the services are loaded
		this.startNodeChecker = true;
		this.monitorRate = monitorRate;
		this.restTimeMultiplier = restTimeMultiplier;
		this.monitorFudgeFactor = monitorFudgeFactor;
	}

	
	/**
	 * Counts registered MBeans matching "NodeServices:*", not server-table rows; if the pattern
	 * fails to parse, the error is logged and 0 is returned.
	 */
	public int getManagedNodeCount() {
		Set names = null;
		try {
			ObjectName objName = new ObjectName("NodeServices:*");
			names = mBeanServer.queryNames(objName, null);
		} catch (MalformedObjectNameException ex) {
			logger.error(new EngineMessage("CCTR039E"), ex);
		}
		return names == null ? 0 : names.size();
	}

	/**
	 * Returns null without creating anything when no access-control MBean is available. Otherwise
	 * it checks the caller and the requested groups, creates the service, then adds its ID to each
	 * requested non-system group. Example: a restricted user whose role lists G1 and G2 may pass
	 * [G1] if G1 is non-system; passing [G3] fails with CGRP036E, and passing only system groups,
	 * or none, fails with CGRP038E.
	 */
	public String createService(String dir, String domain, String xml, List<String> serverGroupIDs) throws SCCException {
		AccessControlMBean accessControl = SCCAgentContext.getAccessControlMBean();
		if (accessControl == null) {
			return null;
		}
		validateUserNotRestrictedToSystemServerGroupsOnly();

		//error checking for serverGroupIDs - elements do exist and that they would be compatible with the role limitation of the user.
		boolean isServerGroupIDsSpecified = serverGroupIDs != null && serverGroupIDs.size() > 0; //the caller might pass in an empty list if not values have been specified yet
		List<String> nonSystemServerGroupsSpecified = new ArrayList<String>();
		List<String> restrictedServerGroupList = new ArrayList<String>();
		String roleID = accessControl.getRoleForUser(getLoginID());
		boolean isRestrictedUser = false;
		// With no role, the user counts as unrestricted and the restricted group list stays empty.
		if (roleID != null) {
			Role r =  accessControl.getRoleObject(roleID);
			isRestrictedUser = r.isRestricted();
			restrictedServerGroupList = r.getServerGroups();
		}
		
		if (isServerGroupIDsSpecified) {
			Map<String, String> serverGroupTable = accessControl.getServerGroupTable();
			Set<String> systemServerGroups = accessControl.getSystemServerGroupIDs();
			// Each ID must exist in the group table. For a restricted user it must also be one of
			// the role's groups. System groups are left out of the update list because
			// createService refreshes the system group for the service type itself.
			for (String id : serverGroupIDs) {
				if (!serverGroupTable.containsKey(id)) {
					throw new SCCException(new EngineMessage("CGRP017E", id));
				}
				if (isRestrictedUser && !restrictedServerGroupList.contains(id)) {
					throw new SCCException(new EngineMessage("CGRP036E", id));
				}
				
				if (!systemServerGroups.contains(id)) {
					nonSystemServerGroupsSpecified.add(id);//not a system server group so we need to add the new server ID to this server group
				}
			}
			if (isRestrictedUser && nonSystemServerGroupsSpecified.isEmpty()) {
				throw new SCCException(new EngineMessage("CGRP038E"));
			}
		}
		else {
			if (isRestrictedUser) {
				throw new SCCException(new EngineMessage("CGRP038E"));
			}
		}
		
		// Group membership is written only after the service is created and started, so an error
		// in updateServerGroups leaves the new service in place.
		ObjectName serviceObjectName = createService(dir, xml, false);
		String serviceId = serviceObjectName.getKeyProperty("Name");
		updateServerGroups(serviceId, nonSystemServerGroupsSpecified);
		return serviceObjectName.getCanonicalName();
	}
	
	/**
	 * For each group it parses the stored definition, appends the service ID to its server list
	 * and writes the group back. The new ID reaches the stored group only if sg.toString()
	 * serializes the list returned by getServersList. A parse failure stops the loop, and groups
	 * already updated stay updated.
	 */
	private void updateServerGroups(String serviceID, List<String> serverGroups) throws SCCException {
		//get server group representation and update it with the new service
		for (String id : serverGroups) {
			String serverGroupDef = SCCAgentContext.getAccessControlMBean().getServerGroup(id);
			ServerGroup sg;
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
	
	@Override
	public String createService(String dir, String domain, String xml)
			throws SCCException {
		// Direct callers create as a non-cluster event, so the table row is written and the XML is
		// validated.
		return createService(dir, domain, xml, false);
	}

	public String createService(String dir, String domain, String xml,
			boolean fromClusterEvent) throws SCCException {
		// The restricted-user check is skipped when the FTP agent system property is set.
		if(System.getProperty(SCCFtpAgent.SCC_FTP_AGENT)==null){
			validateUserNotRestrictedToSystemServerGroupsOnly();
		}
		ObjectName serviceObjectName = createService(dir, xml, fromClusterEvent);
		return serviceObjectName.getCanonicalName();
	}

	/**
	 * Core create, run under the nodesTbl lock. It parses the XML and builds the secured config,
	 * rejects IDs already used under any type, and registers the MBean. It then writes the table
	 * row (non-cluster only), initialises the service and starts polling. Only after all of that
	 * succeeds is the service added to nodesTbl.
	 */
	private ObjectName createService(String dir, String xml,
			boolean fromClusterEvent) throws SCCException, AclException {
		ObjectName serviceObjectName = null;
		if (ClusterEventMonitor.isAddServerDebuggingEnabled()) {
			logger.error("pg: 4. in create Service "
					+ XMLUtil.extractElement("serviceId", xml));
			logger.error(ClusterEventMonitor.getEntityName() + "-4 "
					);
		}

		synchronized (nodesTbl) {
			NodeServiceXml serviceXml = new NodeServiceXml(xml);
            // A cluster event's XML is converted with unSecurePassword and reparsed, so
            // securePassword below starts from that converted form.
            if (fromClusterEvent){
	            xml = serviceXml.unSecurePassword();
                serviceXml = new NodeServiceXml(xml);
            }
            String newConfigXml = null;
            newConfigXml = serviceXml.securePassword();
            // The if controls the whole try statement, so cluster-event creates skip this parse
            // check of the secured XML.
            if(!fromClusterEvent)
            try {
	            Server.getInstance(newConfigXml);
            } catch (Exception e) {
            	throw new SCCException(new EngineMessage("CCTR002E", e.getLocalizedMessage()), e);
            }

			// Validate that the service is not already defined.  This must be performed
			// to help ensure don't start two tasks with the same name.
			// serviceId should be unique ignoring the type.
			for (int i = 0; i < NodeTypesCatalog.nodeTypes.length; i++) {
				// Builds a key with each catalog index, e.g. "0X", "1X", "2X" for ID "X", so an ID
				// registered under any type blocks the new one.
				String key = String.valueOf(i) + serviceXml.getServiceID();
				if (nodesTbl.containsKey(key)) {
					throw new SCCException(new EngineMessage("CCTR076E",
							NodeTypesCatalog.nodeTypes[i], serviceXml
									.getServiceID()));
				}
			} // End id check ... make sure no tasks with the name exist
			// Cluster-event creates skip this server-table lookup, so an existing row does not
			// block them.
			if(!fromClusterEvent){
				// now check server table
				ServerInfo si = ServerUtil.getInfo(serviceXml.getServiceID());
				if (si != null) {
					throw new SCCException(new EngineMessage("CCTR076E", si
							.getTypeId() + "", serviceXml.getServiceID()
							+ ".  Note: Server not found in the ICC nodesTbl cache but was in database!  Restart EPs, ASAP, to address this ambiguity!"));
				}
			} // End server check

			// The MBean is registered before the row and the init step; the catch below undoes
			// both if init or polling start throws SCCException.
			serviceObjectName = createServiceMBean(serviceXml, "NodeServices:");
			try {

				if (!fromClusterEvent) {
					NodeServiceTableAdapter.getInstance().create(serviceXml);
				}
                
				initService(serviceObjectName, CONFIG_DIR, serviceXml.getConfigFileName(dir), newConfigXml);

				// start the service and its polling
				startServicePolling(serviceObjectName, null, false);
			} catch (SCCException ex) {
				// We need to remove the ones that were created
				try {
					// Cleanup failures are ignored so that the original SCCException is the one
					// rethrown.
					mBeanServer.unregisterMBean(serviceObjectName);
				} catch (Exception e) {
				}
				try {
					if (!fromClusterEvent) {
						NodeServiceTableAdapter.getInstance().delete(serviceXml.getServiceID());
					}
				} catch (Exception e) {
				}
				throw ex;
			}
			// The key uses the type string from the XML, while the duplicate check above uses
			// decimal indices; they match when the type is written as that index.
			nodesTbl.put(serviceXml.getServiceType() + serviceXml.getServiceID(), serviceObjectName);
			if(System.getProperty(SCCFtpAgent.SCC_FTP_AGENT)==null){
				updateSystemServerGroup(serviceXml.getServiceType());
			}
		}
		if (ClusterEventMonitor.isAddServerDebuggingEnabled()) {
			logger.error("pg: 5. in create Service DONE "
					+ XMLUtil.extractElement("serviceId", xml));
			logger.error(ClusterEventMonitor.getEntityName() + "-5 " + "DONE");
		}
		return serviceObjectName;
	}

	/**
	 * Throws CGRP037E when the user's restricted role lists no group outside the system groups,
	 * including a role with an empty group list. Users whose ID is "unknown", users with no role,
	 * unrestricted roles and a missing AccessControl instance all pass.
	 */
	public void validateUserNotRestrictedToSystemServerGroupsOnly() throws SCCException {
		String userID = this.getLoginID();
		AccessControl accessControl = AccessControl.getInstance();
		if (!UNKNOWN.equals(userID) && accessControl != null) {
			String roleID = accessControl.getRoleForUser(userID);
			Role role = roleID == null ? null : accessControl.getRoleObject(roleID);
			if (role != null && role.isRestricted()) {
				boolean foundOne = false;
				List<String> serverGroups = role.getServerGroups();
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
	}
	
	private void updateSystemServerGroup(String serviceType) throws AclException {
		SCCAgentContext.getAccessControlMBean().updateSystemServerGroup(serviceType);
    }
	
	/**
	 * Starts a service only if this process manages the node; otherwise it logs and returns
	 * without error. After startService, a paused service gets "pause" invoked with false, and any
	 * other service gets "startTasks". Failures are logged with the password masked and rethrown
	 * as NodeServiceException.
	 */
	void startServicePolling(ObjectName serviceObjectName, String newConfigXml, boolean paused) throws SCCException {

		if (ClusterEventMonitor.isAddServerDebuggingEnabled()) {
			logger.error("pg: 6. in startServicePolling "
					+ serviceObjectName);
			logger.error(ClusterEventMonitor.getEntityName() + "-6 " 
			);
		}
		// weAreManaging checks the MBean's Name key through ServerUtil, so on other processes the
		// MBean exists but is not started.
		if (weAreManaging(serviceObjectName)) {
			startService(serviceObjectName, newConfigXml);
		} else {
			logger.info("Not starting " + serviceObjectName
					+ " because we're not it's active EP");
			return;
		}
		try {
			if (paused) {
			    logger.info("Not calling startTasks for " + serviceObjectName + " because it is paused");
			    mBeanServer.invoke(serviceObjectName,
				        	"pause",
				        	new Object[] { Boolean.FALSE },
							new String[] { Boolean.class.getName() });
			} else {
			    logger.info("Calling startTasks for " + serviceObjectName);
			    mBeanServer
					.invoke(serviceObjectName, "startTasks", null, null);
			}
		} catch (Exception ex) {
			EngineMessage em = new EngineMessage("CCNS008E");
			// The greedy ".*" masks from the first <password> to the last </password> on a line,
			// e.g. "<password>a</password><x/><password>b</password>" becomes a single masked
			// element. A null config is logged as "null".
			logger.error(em + ", " + (newConfigXml == null ? null
					: newConfigXml.replaceAll("<password>.*</password>", "<password>*************</password>")));
			throw new NodeServiceException(em, ex);
		}

		if (ClusterEventMonitor.isAddServerDebuggingEnabled()) {
			logger.error("pg: 7. in startServicePolling -DONE "
					+ serviceObjectName);
			logger.error(ClusterEventMonitor.getEntityName() + "-7 -DONE"
					);
		}
	}
	
	@Override
	public int loadServices(String configDir, String domainName) throws SCCException {
		if (logger.isDebug()) {
			logger.debug("NodeServiceController.loadServices(" + configDir + ", "
					+ domainName + ") ... Begin");
		}

		// Start checker for monitoring nodes
		if (this.startNodeChecker) {
			// Created only when the six-argument constructor set startNodeChecker; the polling
			// callbacks below use this instance.
			agentNodeChecker = new SCCAgentNodeChecker(monitorRate,restTimeMultiplier,monitorFudgeFactor);
			agentNodeCheckerThread = new Thread(agentNodeChecker);
			agentNodeCheckerThread.setName("CCNodeCheckerThread");
			agentNodeCheckerThread.start();
		}

		// load local ckpt files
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
					// change state xml data to file xml format, and set the new state xml to db.
					if (sbufData.toString().trim().length() > 0) {
						CCFile configFile = new CCFileImpl(configDir, fname, sbufData.toString());
						// Creates or updates the files-table row keyed by config directory and
						// file name.
						if (filesTableAdapter.findByPathAndName(configDir, fname) == null) {
							filesTableAdapter.create(configFile);
						}
						else {
							filesTableAdapter.update(configFile);
						}
					}
				} catch (Exception e) {
					throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
				}
			}
			fileExtToImport.add("ckpt");
		}

		// load local service xml files into the server table
		File[] filesArray = readServiceFiles(configDir);
		if (null != filesArray && filesArray.length > 0) {
			for (int i = 0; i < filesArray.length; i++) {
				try {
					StringBuffer sbufData = new StringBuffer();
					fileName = filesArray[i].getCanonicalPath();
					sbufData = FileUtil.readFile(filesArray[i]);
					String stringData = sbufData.toString();
					ServiceXml serviceXml = new NodeServiceXml(stringData);
					// Type 1 is CD; for any other type the maxCompletedProcs element is dropped
					// and the XML reparsed. A non-numeric type throws NumberFormatException, which
					// becomes CCTR014E for this file.
					if(Integer.parseInt(serviceXml.getServiceType())!=1){//maxCompletedProcs only applies to type CD
						stringData=XMLUtil.deleteElement(stringData, "maxCompletedProcs", true);
						serviceXml = new NodeServiceXml(stringData);
					}
					com.ibm.cc.model.Server server =
					NodeServiceTableAdapter.getInstance().findByName(serviceXml.getServiceID());
	
					// On the admin center, both new and existing IDs go through
					// verifyServerAlreadyExist, which matches on hostname and API port. Elsewhere
					// the row is created or updated by service ID.
					if (server == null) {
						if(SCCAgentContext.isAdminCenter()){
							verifyServerAlreadyExist( serviceXml);
						}
						else{
							NodeServiceTableAdapter.getInstance().create(serviceXml);
						}
					}
					else {
						if (!SCCAgentContext.isAdminCenter()) {
							NodeServiceTableAdapter.getInstance().update(serviceXml);
						}
						else {
							verifyServerAlreadyExist( serviceXml);		
						}
					}
				} catch (Exception e) {
					throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
				}
			} // End for loop
			fileExtToImport.add("xml");
		}

		// Files are moved only when at least one checkpoint or service file was found.
		if(fileExtToImport.size()>0){
			AbstractEntityTableAdapter.moveToImported("services/nodes", fileExtToImport);
		}

		// Load CCServers
		File rootServerFile = new File(configDir + File.separator + "ccservers");
		try {
			if (rootServerFile.isDirectory()) {
				// We need to read in all the files
				File[] files = rootServerFile
						.listFiles(new FileNameExtensionFilter(".xml"));

				for (int i = 0; i < files.length; i++) {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String serverName = XMLUtil.extractElement("name", sbufData
							.toString());
					loadToCCServer(sbufData.toString(), serverName,false);
				}
				AbstractEntityTableAdapter.moveToImported("services/nodes/ccservers");
			}
		} catch (Exception e) {
			logger.error(new EngineMessage("CMDA014E"), e);
		}
		
		// Same import for the logicallyDeleted subfolder, flagged as logically deleted.
		File rootLDServerFile = new File(configDir + File.separator + "ccservers" + File.separator + "logicallyDeleted");
		try {
			if (rootLDServerFile.isDirectory()) {
				// We need to read in all the files
				File[] files = rootLDServerFile
						.listFiles(new FileNameExtensionFilter(".xml"));

				for (int i = 0; i < files.length; i++) {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String serverName = XMLUtil.extractElement("name", sbufData
							.toString());
					loadToCCServer(sbufData.toString(), serverName,true);
				}
				AbstractEntityTableAdapter.moveToImported("services/nodes/ccservers/logicallyDeleted");
			}
		} catch (Exception e) {
			logger.error(new EngineMessage("CMDA014E"), e);
		}
		
		// Load the servers from the server table
		loadFromServerTable(configDir, domainName);

		return getManagedNodeCount();
	}

	/**
	 * Registers one MBean per non-system legacy server. The file name is type plus ID plus ".xml",
	 * e.g. "1NodeA.xml"; after loading, the row's reassignment-in-progress flag is cleared and
	 * committed. Rows with null properties are logged and skipped. In this serial path the first
	 * SCCException stops the loop and is rethrown as CCTR093E.
	 */
	private void loadFromServerTable(String dir, String domainName) throws SCCException {
		if (USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN) {
			loadFromServerTableWithThreads(dir, domainName);
			return;
		}
		// Fetch all non-system legacy servers from the server table
		List<com.ibm.cc.model.Server> servers = nodeServiceTableAdapter.getNonSystemLegacyServers();
		for (int i = 0; i < servers.size(); i++) {
			try {
				// perform the load of the service from the table
				String stringData = servers.get(i).getProperties();
				if (stringData != null) {
					ServiceXml serviceXml = new ServiceXml(stringData.toString());
					String fileName = serviceXml.getServiceType() + serviceXml.getServiceID() + ".xml";
					loadService(stringData, domainName, fileName, dir + File.separator + fileName);
	                // Tenx.setUp and tearDown bracket the model lookup and commit; the finally
	                // runs tearDown even when the commit throws.
	                Tenx.setUp();
	                try {
	                    String name = servers.get(i).getName();
	                    com.ibm.cc.model.Server server = com.ibm.cc.model.Server
						.findByName(name);
	                    server.setReassignmentInProgress(false);
	                    server.commit();
	                }
	                finally {
	                    Tenx.tearDown();
	                }
				}
				else {
					String msg = "ERROR: Unable to start service for  " + servers.get(i) + " since getProperties() returned null";
					logger.error(msg);
					System.err.println(msg);
				}
			} catch (SCCException e) {
				EngineMessage em =new EngineMessage("CCTR093E", e.getMessage());
				logger.error(em, e);
				throw new SCCException(em, e);
			}
		}
	}

	/**
	 * Parallel variant of loadFromServerTable. All properties are queued before any worker starts,
	 * then each worker takes items until a poll comes back empty and exits. A failing server is
	 * logged as CCTR093E and the others continue, so unlike the serial path nothing is rethrown.
	 * The caller waits, sleeping 2 ms at a time, until the pool terminates.
	 */
	private void loadFromServerTableWithThreads(String dir, String domainName) throws SCCException {
        int threads = getThreadCountForStartupAndShutdown();
        ExecutorService executorService = Executors.newFixedThreadPool(threads,
    		new CCThreadFactory("NodeServiceControllerLoadFromServerTableTask"));
        
		// Fetch all non-system legacy servers from the server table
		List<com.ibm.cc.model.Server> servers = nodeServiceTableAdapter.getNonSystemLegacyServers();
		if(servers!=null && servers.size()>0){ 
	        // Capacity equals the number of servers, and rows with null properties are skipped, so
	        // add never exceeds capacity.
	        BlockingQueue<String> serversToLoad = new ArrayBlockingQueue<String>(servers.size(), true);
	        for (com.ibm.cc.model.Server server : servers) {
	            // perform the load of the service from the table
	            String properties = server.getProperties();
	            if (properties != null) {
	            	serversToLoad.add(properties);
				}
				else {
					String msg = "ERROR: Unable to start service for  " + server + " since getProperties() returned null";
					logger.error(msg);
					System.err.println(msg);
				}
	        }
	
	        for (int i = 0; i < threads; i++) {
	        	Runnable loadNodeServiceTask = new Runnable() {
	                @Override
	                public void run() {
	                    load(dir, domainName);
	                }
	
	                private void load(String dir, String domainName) {
	                	while(true) {
		            		try {
		                        // Nothing is added after the workers start, so a null from this
		                        // short poll means the queue is drained and the worker ends.
		                        String properties = serversToLoad.poll(1, TimeUnit.MILLISECONDS);
		                        if (properties == null) {
		                        	return;
		                        }
								try {
		                    		ServiceXml serviceXml = new ServiceXml(properties);
									String fileName = serviceXml.getServiceType() + serviceXml.getServiceID() + ".xml";
									loadService(properties, domainName, fileName, dir + File.separator + fileName);
							        Tenx.setUp();
							        try {
							        	// Looks the row up by the ID in the XML, whereas the
							        	// serial path uses the row's own name.
							        	com.ibm.cc.model.Server s = com.ibm.cc.model.Server.findByName(serviceXml.getServiceID());
					                    s.setReassignmentInProgress(false);
					                    s.commit();
							        }
							        finally {
							            Tenx.tearDown();
							        }
								} catch (SCCException e) {
									EngineMessage em =new EngineMessage("CCTR093E", e.getMessage());
									logger.error(em, e);
								}
			            	} catch (InterruptedException e) {
								//do nothing
							}
	                	}
	                }
	        	};
	        	executorService.execute(loadNodeServiceTask);
	        }
	        executorService.shutdown();
			//end. wait for protocol servers to load
			while(!executorService.isTerminated()) {
				try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					//do nothing
				}
			}
		}
	}
	
	/**
	 * The second argument carries the extracted name element, not a file name; the row is created
	 * through createNodeFromImport.
	 */
	private void loadToCCServer(String ccServerData, String fileName,boolean isLogicallyDeleted) throws SCCException
	{

		NodeServiceTableAdapter.getInstance().createNodeFromImport(fileName, ccServerData, isLogicallyDeleted);

	}
	/**
	 * Registers and initialises the MBean, checks that the file name matches the service ID, and
	 * records the service. It adds the service to nodeServiceList and nodesTbl, and to the
	 * CD-by-OS map for CD. It creates the table row if missing. Any exception becomes CCTR014E
	 * naming the full path.
	 */
	private void loadService(String stringData, String domainName, String fname, String fileName) throws SCCException {
		try {
			ServiceXml serviceXml = new ServiceXml(stringData.toString());
			ObjectName serviceObjectName = createServiceMBean(serviceXml,domainName);
			initService(serviceObjectName, CONFIG_DIR, fileName, stringData.toString());

			// Drops the first character and the extension, e.g. "1NodeA.xml" gives "NodeA", which
			// must equal the service ID. The check runs after registration and init.
			if (!fname.substring(1,fname.lastIndexOf('.')).equals(serviceXml.getServiceID())) {
				throw new SCCException(new EngineMessage("CCTR079E", serviceXml.getServiceID()));
			}

			// compute paused and handle that scenario
			String value = XMLUtil.extractElement("paused", stringData.toString()); // Paused
			// A missing element means not paused; Boolean.valueOf gives true only for "true" in
			// any case, e.g. "yes" reads as false.
			boolean isPaused = value == null ? false : Boolean.valueOf(value).booleanValue();
			if (NodeTypesCatalog.CD_STR.equals(serviceXml.getServiceType())) { // CD
				String osType = XMLUtil.extractElement("systemOS", stringData.toString());
				// Loads can run on several threads, so the map is changed under its own lock. A CD
				// service without systemOS is filed under a null key.
				synchronized (cdServersByOsType) {
					List<String> serverWithSameOsType = cdServersByOsType.get(osType);
					if (serverWithSameOsType == null) {
						serverWithSameOsType = new ArrayList<String>();
						cdServersByOsType.put(osType, serverWithSameOsType);
					}
					serverWithSameOsType.add(serviceXml.getServiceID());
				}
			}

			ServiceObject serviceObject = new ServiceObject();
			serviceObject.serviceObjectName = serviceObjectName;
			serviceObject.isPaused = isPaused;

			// Loads run on several threads: the list and nodesTbl are changed under the nodesTbl lock.
			synchronized (nodesTbl) {
				nodeServiceList.add(serviceObject);
				nodesTbl.put(serviceXml.getServiceType()
						+ serviceXml.getServiceID(), serviceObjectName);
			}
			if (nodeServiceTableAdapter.findByName(serviceXml.getServiceID()) == null) {
				nodeServiceTableAdapter.create(serviceXml);
			}
		} catch (Exception e) {
			throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
		}
	}

	/**
	 * Internal method to start the services, this is seperated from the loadServices.
	 * The services are started in order of type and name.
	 */
	@Override
	protected void startServices() throws SCCException {
		// Starts every loaded service in sorted order, stopping early if the agent begins shutting
		// down. A failure on one service is logged and the next one is still started.
		if (USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN) {
			startServicesWithThreads();
			return;
		}
		
		// Perform the sort - then start
		TreeMap tm = new TreeMap();
		for (int i = 0; i < nodeServiceList.size(); i++) {
			ServiceObject serviceObject = nodeServiceList.get(i);

			ObjectName serviceObjectName = serviceObject.serviceObjectName;
			String type = serviceObjectName.getKeyProperty("Type");
			String name = serviceObjectName.getKeyProperty("Name");
			// put the ServiceOject in the sorted map
			tm.put(type + name.toLowerCase(), serviceObject);
		}
		Iterator it = tm.keySet().iterator();
		while (it.hasNext()) {
			// Pull off key
			String key = (String) it.next();
			// Extract the object
			ServiceObject serviceObject = (ServiceObject) tm.get(key);
			ObjectName serviceObjectName = serviceObject.serviceObjectName;
			// See if the SCC Agent is shutting down
			if (SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown()) {
				break;
			}
			try {
				startServicePolling(serviceObjectName, null, serviceObject.isPaused);
			} catch (Exception e) {
				logger.error(LoggerUtil.logExceptionChain(null, e, false));
			}
		}
	}

	/**
	 * Parallel variant of startServices: the list is copied into a queue and drained by a fixed
	 * pool with no type or name ordering. The caller waits until every worker ends.
	 */
	private void startServicesWithThreads() throws SCCException {
        int threads = getThreadCountForStartupAndShutdown();
        ExecutorService executorService = Executors.newFixedThreadPool(threads,
    		new CCThreadFactory("NodeServiceControllerStartServicesTask"));
        
        if(nodeServiceList != null && nodeServiceList.size()>0){ 
	        BlockingQueue<ServiceObject> serversToStart = new ArrayBlockingQueue<ServiceObject>(nodeServiceList.size(), true);
	        serversToStart.addAll(nodeServiceList);
	        for (int i = 0; i < threads; i++) {
	        	Runnable startNodeServiceTask = new Runnable() {
	                @Override
	                public void run() {
	                    startServers();
	                }

					private void startServers() {
						while (true) {
							try {
								ServiceObject serviceObject = serversToStart.poll(1, TimeUnit.MILLISECONDS);
		                        if (serviceObject == null) {
				        			return;
		                        }
								// See if the SCC Agent is shutting down
								if (SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown()) {
									return;
								}
								try {
									ObjectName serviceObjectName = serviceObject.serviceObjectName;
									startServicePolling(serviceObjectName, null, serviceObject.isPaused);
								} catch (Exception e) {
									logger.error(LoggerUtil.logExceptionChain(null, e, false));
								}
							} catch (InterruptedException e) {
								//do nothing
							}
						}
					}
	        	};
	        	executorService.execute(startNodeServiceTask);
			}
	        executorService.shutdown();
	        //end. wait for tasks to start
	        while(!executorService.isTerminated()) {
	        	try {
					Thread.sleep(2);
				} catch (InterruptedException e) {
					//do nothing
				}
	        }
        }
	}
	
	private boolean weAreManaging(ObjectName serviceObjectName) {
		String nodeName = serviceObjectName.getKeyProperty("Name");
		return ServerUtil.weAreManaging(nodeName);
	}

	/**
	 * Resolves the MBean for the service in the XML through checkMBeanExistence and returns its
	 * stored definition. Any failure is logged as a warning and null is returned.
	 */
	public String getNodeServiceDef(String domain, String xml) {

		String serviceDef = null;
		synchronized (nodesTbl) {
			try {
				NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);
				ObjectName serviceObjectName = checkMBeanExistence(domain, nodeServiceXml);

				serviceDef = (String) server.invoke(serviceObjectName,
						"getServiceDef", null, null);
			} catch (Exception e) {
				logger.warn("Unable to get Node Service definition", e);
			}
		}
		return serviceDef;
	}

	/**
	 * Legacy types are read from their MBean; other types have no MBean here, so their properties
	 * come from the event-processor service.
	 */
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
		}
		else {
			serviceDef = SCCAgentContext.getEventProcessorService().getProperties(serviceID);
		}
		return serviceDef;
	}

	public String updateService(String dir, String domain, String userID,	String xml) throws SCCException {
		return updateService(dir, domain,userID, xml, false);
	}

	/**
	 * Under the nodesTbl lock, merges the request with the stored definition and applies it. It
	 * resolves the registered MBean, forces the registered ID spelling and checks access for
	 * userID. It then carries over the paused state and stored password and clears the monitoring
	 * flags as the node limits require. Finally it restarts the service if needed, persists the
	 * row and pushes the new definition to the MBean.
	 */
	public String updateService(String dir, String domain, String userID,
			String xml, boolean fromClusterEvent) throws SCCException {
		synchronized (nodesTbl) {
			//.... Get NodeServiceXml obect from xml
			NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);
            
            if (fromClusterEvent){
	            xml = nodeServiceXml.unSecurePassword();
	            nodeServiceXml = new NodeServiceXml(xml);
            }
			if (!nodesTbl.containsKey(nodeServiceXml.getServiceType()
					+ nodeServiceXml.getServiceID())) {
				// The type string is used as an index into nodeTypes for the message, so a
				// non-numeric type throws NumberFormatException here.
				throw new SCCException(new EngineMessage("CCTR078E",
						NodeTypesCatalog.nodeTypes[Integer
								.parseInt(nodeServiceXml.getServiceType())],
						nodeServiceXml.getServiceID()));
			}

			// found..
			ObjectName o = (ObjectName) nodesTbl.get(nodeServiceXml
					.getServiceType()
					+ nodeServiceXml.getServiceID());
			String id = o.getKeyProperty("Name");

			// use the id spelling of the registered service
			xml = XMLUtil.changeElement(xml, "id", id);
			xml = XMLUtil.changeElement(xml, "serviceId", id);
			nodeServiceXml = new NodeServiceXml(xml);

			// find ServiceObjectName for the id
			ObjectName serviceObjectName = checkMBeanExistence(domain,
					nodeServiceXml);
			
			// With no access-control MBean the update is allowed.
			boolean isAllowed = SCCAgentContext.getAccessControlMBean() == null ? true
					: SCCAgentContext.getAccessControlMBean().validServerForUser(
							nodeServiceXml.getServiceID(),userID);
			if (!isAllowed) {
				Message mesg = new EngineMessage("CCTR085E", nodeServiceXml
						.getServiceID(), userID);
				throw new AclException(mesg);
			}

			// Get Password from the ServiceDefinition in the agent service.
			ConfigMgr.getInstance();
			String serviceDef;
			try {
				serviceDef = (String) server.invoke(serviceObjectName,
						"getServiceDef", null, null);

			} catch (Exception e) {
				logger.error("NodeServiceController.updateService() unable to " + 
						"perform getServiceDef()", e);
				// If the stored definition cannot be read, serviceDef is null: the service is then
				// treated as not paused and the flag checks below are skipped.
				serviceDef = null;
			}

			//Handle other attributes
			String value = XMLUtil.extractElement(
					"paused", serviceDef); // Paused
			boolean paused = value == null ? false : Boolean.valueOf(value)
					.booleanValue();
			// A paused service stays paused: if the stored XML says paused true and the request
			// omits it or says false, a paused=true element is added under the service element.
			if (paused) {
				String xmlValue = XMLUtil.extractElement(
						"paused", xml); // Paused
				boolean xmlPaused = xmlValue == null ? false : Boolean.valueOf(
						xmlValue).booleanValue();
				if (xmlPaused == false) {
					xml = XMLUtil.addSubElement(xml,
							"paused", Boolean
									.toString(true),
							"service");
					nodeServiceXml = new NodeServiceXml(xml);
				}
			}
			// Builds the XML to apply from the request using the stored definition's password, via
			// updatePassword.
			String newXml = nodeServiceXml.updatePassword(serviceDef);

			//This will validate the clear text password before is is saved to the database
			if(!fromClusterEvent)
			try {
				Server.getInstance(newXml);
            } catch (Exception e) {
            	throw new SCCException(new EngineMessage("CCTR002E", e.getLocalizedMessage()));
            }

            // The new and stored definitions go through the same deleteElement calls with value
            // false, so the indexOf checks below compare like with like.
            newXml = XMLUtil.deleteElement(newXml, "notManaged", Boolean.toString(false));
            newXml = XMLUtil.deleteElement(newXml, "notMonitored", Boolean.toString(false));
            if (serviceDef != null) {
            	serviceDef = XMLUtil.deleteElement(serviceDef, "notManaged", Boolean.toString(false));
            	serviceDef = XMLUtil.deleteElement(serviceDef, "notMonitored", Boolean.toString(false));
            }

            // When the managed-node limit or the configuration node count is 0, a notMonitored or
            // notManaged flag that the stored definition lacks is removed from the new XML with
            // value true. Example: with a limit of 0 and no notMonitored in the stored XML, a
            // request setting it true has it dropped.
            if (SCCAgentContext.getSCCAgent() != null && (SCCAgentContext.getSCCAgent().getManagedNodeLimit() == 0 || SCCAgentContext.getSCCAgent().getConfigurationNodeCount() == 0)) {
            	if (SCCAgentContext.getSCCAgent().getManagedNodeLimit() == 0) {
					//Check if we changed things and appropriately change it
					if (serviceDef != null && serviceDef.indexOf("notMonitored") == -1) {
						//only change it if it changed
						newXml = XMLUtil.deleteElement(newXml, "notMonitored", Boolean.toString(true));
					}
				}
            	if(SCCAgentContext.getSCCAgent().getConfigurationNodeCount() == 0) {
					if (serviceDef != null && serviceDef.indexOf("notManaged") == -1) {
						//only change it if it changed
						newXml = XMLUtil.deleteElement(newXml, "notManaged", Boolean.toString(true));
					}
            	}
			}

			nodeServiceXml = new NodeServiceXml(newXml);

			//should be ready to update service definition now.
			try {
				// The MBean's updateService reports whether it applied the change in place; if
				// not, the service is stopped and restarted with the new XML and paused flag,
				// before the row and definition are saved.
				if (!isUpdateableWithoutRestart(serviceObjectName, newXml)) {
					stopService(serviceObjectName);
					startServicePolling(serviceObjectName, newXml, paused);
				}
				if(!fromClusterEvent){
					try {
						// A row-update failure becomes AclException CGRP006E, which the outer
						// catch then wraps again into SCCException with the masked XML.
						NodeServiceTableAdapter.getInstance().update(nodeServiceXml);
					} catch (SCCException e) {
						throw new AclException(new EngineMessage("CGRP006E", nodeServiceXml.getServiceConfigXml()));
					}
				}	
				// The MBean receives the new definition only after the row was updated, or after
				// the update was skipped for a cluster event.
				server.invoke(serviceObjectName, "setServiceDef", new Object[] { newXml }, new String[] { String.class.getName() });

			} catch (Exception e) {
				// Same greedy mask as in startServicePolling, applied to the request XML before it
				// is logged and placed in the exception.
				final String regex = "<password>.*</password>";
				String replacement = "<password>*************</password>";
				String okayS = xml.replaceAll(regex, replacement);
				String reason = "NodeServiceController.updateService() failed. "
						+ e.getMessage() + ", XML: " + okayS;
				logger.error(reason, e);
				throw new SCCException(reason, e);
			}

			return serviceObjectName.getCanonicalName();
		}
	}

	/**
	 * Returns the Boolean that the service MBean's updateService operation gives for the new
	 * configuration.
	 */
	private boolean isUpdateableWithoutRestart(ObjectName serviceObjectName,
			String newConfigXml) throws Exception {
		Object[] parms = { newConfigXml };
		String[] parmTypes = { String.class.getName() };
		Boolean ableToUpdate = (Boolean) mBeanServer.invoke(serviceObjectName,
				"updateService", parms, parmTypes);
		return ableToUpdate.booleanValue();
	}
	
	@Override
	public String deleteService(String dir, String domain, String id, String type) throws SCCException {
		return deleteService(dir, domain, id, type, false);
	}
	
	/**
	 * Under the nodesTbl lock, removes a service. A non-legacy type only loses its table row. A
	 * legacy type is stopped, unsubscribed if MQ, and has its checkpoint removed; its MBean is
	 * then destroyed, its nodesTbl entry, row and file are removed, and its config versions are
	 * deleted. Both paths then clear references and refresh the system group for the type.
	 */
	public String deleteService(String dir, String domain, String id,String type, boolean fromClusterEvent) throws SCCException {
		synchronized (nodesTbl) {
			
			// An "unknown" type is resolved by trying keys 1+id, 2+id and so on while the index is
			// valid, e.g. "NodeA" found as "3NodeA" gives type "3". If none matches, type stays
			// "unknown".
			if(!nodesTbl.containsKey(type + id) && type.equalsIgnoreCase(UNKNOWN)){
				for(int i=1;NodeTypesCatalog.isValid(i);i++){
					if (nodesTbl.containsKey(i+id)) {
						type = i+"";
						break;
					}
				}
			}
			
			//find ObjectName from nodesTbl, to get Server name
			if(NodeTypesCatalog.LEGACY_NODE_TYPES.contains(type)){
				if (!nodesTbl.containsKey(type + id)) {
					throw new SCCException(new EngineMessage("CCTR077E", type, id));
				}

				ObjectName temp = (ObjectName) nodesTbl.get(type + id);
				// The registered name replaces the given ID, so later steps use the stored
				// spelling.
				id = temp.getKeyProperty("Name");
			}
			boolean isAllowed = SCCAgentContext.getAccessControlMBean()
					.validServerForUser(id);
			if (!isAllowed) {
				Message mesg = new EngineMessage("CCTR085E", id, getLoginID());
				throw new AclException(mesg);
			}
			
			// Check if in any DVGs
			if (null != SCCAgentContext.getVisibilityService()) {
				List<String> dvgs = SCCAgentContext.getVisibilityService()
						.getReferencesToServer(id);
				// A server still referenced by any visibility group is not deleted; CCTR090E lists
				// the groups.
				if (dvgs.size() > 0) {
					EngineMessage message = new EngineMessage("CCTR090E", id,
							Arrays.deepToString(dvgs.toArray()));
					throw new AclException(message);
				}
			}
			
			// non-legacy servers are only removed from the server table
			ObjectName serviceObjectName = buildServiceObjectName(domain, id, type);
			if(!NodeTypesCatalog.LEGACY_NODE_TYPES.contains(type)){
				if (!fromClusterEvent) {
					NodeServiceTableAdapter.getInstance().delete(id);
				}
			}
			else{
				stopService(serviceObjectName);
	            
	            if (NodeTypesCatalog.MQ_NODE_TYPES.contains(type)) {
	            	unSubscribeService(serviceObjectName);
	            }
	
				if (!fromClusterEvent) {
					try {
						server.invoke(serviceObjectName, "deleteCheckPointFile", null, null);
					} catch (JMException jme) {
						logger.warn("Error occurred removing check point data", jme);
					}
				}
				destroyService(serviceObjectName);
	
				// The entry is removed before the row and file deletions, so if those fail with
				// CCTR019E the service is already gone from nodesTbl.
				nodesTbl.remove(type + id);
				try {
					if(System.getProperty(SCCFtpAgent.SCC_FTP_AGENT)==null){
						if (!fromClusterEvent) {
							NodeServiceTableAdapter.getInstance().delete(id);
						}
					}
					String fileName = type + id + ".xml";
					if (!fromClusterEvent) {
						filesTableAdapter.delete(dir, fileName);
					}
					NodeConfigServiceMBean config = SCCAgentContext.getNodeConfigService();
					config.deleteVersions(id, type);
	
					// Check for the mqmft
					try {
						int intType = Integer.parseInt(type);
						// 7 is the index that getNodeServicesTypes maps to MQMFTNodeService.
						if (7 == intType) {
							MQMFTNodeService.removeAllAgentSers(id);
						}
					} catch (NumberFormatException nfe) {
						//Shouln't happen....all node types are integers
					}
	
				} catch (Exception e) {
					throw new SCCException(new EngineMessage("CCTR019E"), e);
				}
			}
			try {
                // Make sure we take proper actions for a delete / updates to other
                // entities
				updateReferences(id);
			} catch (SlcException e) {
				throw new SCCException(new EngineMessage("CCTR019E"), e);
			}
			updateSystemServerGroup(type);

			return serviceObjectName.getCanonicalName();
		}
	}

	/**
	 * An unSubscribe failure is logged as CCTR059E and not thrown, so the delete continues.
	 */
	private void unSubscribeService(ObjectName serviceObjectName) {
		if (logger.isDebug()) { logger.debug("Begin - unSubscribeService("+ serviceObjectName+")"); }
		try {
			server.invoke(serviceObjectName, "unSubscribe", null, null);
		} catch (JMException jme) {
			EngineMessage em = new EngineMessage("CCTR059E", serviceObjectName.getCanonicalName(), jme.getMessage());
			logger.warn(em.getMessage());
		}
		if (logger.isDebug()) { logger.debug("End   - unSubscribeService("+ serviceObjectName+")"); }
	}

	/**
	 * Falls back to "unknown" when there is no context checker, it returns null, or it throws; the
	 * exception is logged.
	 */
	public String getLoginID() {
		String userID = "unknown";
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (null == userID) {
					userID = "unknown";
				}
			}
		} catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}

	/**
	 * Removes the server from all server groups, then stops on the admin center. Elsewhere it also
	 * removes the server from rules, from metadata rules and, through the SLA service MBean, from
	 * SLAs. A failure in the SLA call is rethrown as SlcException.
	 */
	private void updateReferences(String id) throws SlcException {
		SCCAgentContext.getAccessControlMBean()
				.deleteServerFromAllServerGroups(id);

		if(SCCAgentContext.isAdminCenter()){
			return;
		}
		if (null != SCCAgentContext.getRuleService()) {
			SCCAgentContext.getRuleService().deleteServersFromRules(id);
		}

		if (null != SCCAgentContext.getMetadataService()) {
			SCCAgentContext.getMetadataService().deleteServersFromRules(id);
		}

		if (null != SCCAgentContext.getMBeanServer()) {
			Object[] params = new Object[1];
			params[0] = id;
			String[] signature = new String[1];
			signature[0] = String.class.getName();
			try {
				ObjectName slcService = new ObjectName(
						"System:Name=SLAService,Type=SLA");
				SCCAgentContext.getMBeanServer().invoke(slcService,
						"updateSLAsForServerDelete", params, signature);
			} catch (Exception e) {
				throw new SlcException(
						"Error in updateReferences attempting updateSLAsForServerDelete with id "
								+ id, e);
			}
		}
	}
	
	/**
	 * Returns lists under "rules", "mdrules" and "slcs". Each key is present only when its service
	 * is available, and holds whatever list that service returns.
	 */
	public Map<String,List<String>> verifyReferences(String id) throws SlcException {
		Map<String,List<String>> referencesMap = new HashMap<String,List<String>>();
		if (SCCAgentContext.getRuleService() != null) {
			List<String> rulesList = SCCAgentContext.getRuleService().isServerExistsinRules(id);
			referencesMap.put("rules", rulesList);
		}

		if(SCCAgentContext.getMetadataService()!= null){
		List<String> mdRulesList = SCCAgentContext.getMetadataService().isServerExistsinRules(id);
		referencesMap.put("mdrules", mdRulesList);
		}
		if(SCCAgentContext.getMBeanServer() != null){
			Object[] params = new Object[1];
			params[0] = id;
			String[] signature = new String[1];
			signature[0] = String.class.getName();
			try {
			      ObjectName slcService = new ObjectName("System:Name=SLAService,Type=SLA");
			      @SuppressWarnings("unchecked")
			      List<String> slcList = (List) SCCAgentContext.getMBeanServer().invoke(slcService,
			            "isServerExistsinSLAs", params, signature);
			      referencesMap.put("slcs", slcList);
			} catch (Exception e) {
			      throw new SlcException("Error in verifyReferences attempting isServerExistsinSLAs with id " + id, e);
		    }
		}
		return referencesMap;
	}

	/**
	 * Only NoSuchServerException counts as absent; any other exception propagates to the caller.
	 */
	boolean serverExists(String serverId) {
		try {
			// Will thow exception if does not exist. Local cache will be used
			// if needed so check is quick
			com.ibm.cc.model.Server.getManager()
					.getServerId(serverId, false);
		} catch (NoSuchServerException ex) {
			return false;
		}
		return true;
	}

	/**
	 * Get a Map of the servers for all the types for the role
	 * 
	 * @param roleID
	 *            String
	 * @return Map
	 */
	public Map getAllServersForAllTypes(String roleID) {
		Map serverList = new HashMap();
		for (int serverType = 0; serverType < NodeTypesCatalog.nodeTypes.length; serverType++) {
			serverList.put(new Integer(serverType),
					getAllNodeServiceObjectNames(serverType, roleID));
		}
		return serverList;
	}

	/**
	 * Get the node servers for the role
	 * 
	 * @param nodeType
	 *            Type of node service
	 * @param roleID
	 *            Identifier of the role
	 * @return ArrayList<ObjectName>
	 */
	public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) {
		ArrayList restrictedServerList = new ArrayList();
		ArrayList objectNamesList = getAllNodeServiceObjectNames(nodeType);
		Role role = SCCAgentContext.getAccessControlMBean().getRoleObject(
				roleID);
		if (null != role && role.isRestricted()) {
			List serverList = SCCAgentContext.getAccessControlMBean()
					.getServersForRole(roleID);
			if (null != serverList && serverList.size() > 0) {
				for (int i = 0; i < objectNamesList.size(); i++) {
					ObjectName serverObj = (ObjectName) objectNamesList.get(i);
					String serverId = serverObj
							.getKeyProperty("Name");
					if (serverList.contains(serverId)) {
						restrictedServerList.add(serverObj);
					}
				}
				return restrictedServerList;
			} else {
				return restrictedServerList;
			}
		} else {// role not found or not restricted
			return objectNamesList;
		}
	}

	/**
	 * Queries the pattern "NodeServices:Type=<n>,*", e.g. "NodeServices:Type=1,*" for CD.
	 */
	public ArrayList getAllNodeServiceObjectNames(int nodeType) {
		ArrayList nodeObjectNames = new ArrayList();
		try {
			ObjectName objName = new ObjectName(
					"NodeServices:Type=" + nodeType
							+ ",*");
			Set names = mBeanServer.queryNames(objName, null);
			if (null != names) {
				Iterator itr = names.iterator();
				while (itr.hasNext()) {
					objName = (ObjectName) itr.next();
					nodeObjectNames.add(objName);
				}
			}
		} catch (MalformedObjectNameException ex) {
			logger.error(new EngineMessage("CCTR039E"), ex);
		}
		return nodeObjectNames;
	}

	/**
	 * Returns a map of service type to configuration meta data class names.
	 * 
	 * @return map of service type name to node service class name
	 */
	public Map getNodeServicesTypes() {

		// Only indices 1 to 8 are mapped, so nodeTypes[0] has no class here.
		Map serviceTypes = new HashMap();
		serviceTypes.put(NodeTypesCatalog.nodeTypes[1], CDNodeService.class
				.getName());
		serviceTypes.put(NodeTypesCatalog.nodeTypes[2], CE_OS390NodeService.class
				.getName());
		serviceTypes.put(NodeTypesCatalog.nodeTypes[3], GISNodeService.class
				.getName());
		serviceTypes.put(NodeTypesCatalog.nodeTypes[4], FtpNodeService.class
				.getName());
		serviceTypes.put(NodeTypesCatalog.nodeTypes[5], CXNodeService.class
				.getName());
		serviceTypes.put(NodeTypesCatalog.nodeTypes[6], CxMQNodeService.class
				.getName());
		serviceTypes.put(NodeTypesCatalog.nodeTypes[7], MQMFTNodeService.class
				.getName());
		serviceTypes.put(NodeTypesCatalog.nodeTypes[8], SSPNodeService.class
				.getName());
		return serviceTypes;
	}

	/**
	 * Builds the name without checking that an MBean is registered; on a parse failure it logs
	 * CCTR081E and objName stays null.
	 */
	public ObjectName getNodeServiceObjectName(String nodeId, String nodeType) {

		ObjectName objName = null;
		try {
			objName = new ObjectName("NodeServices:Name=" + nodeId + ",Type=" + nodeType);
		} catch (JMException jme) {
			logger
					.error(new EngineMessage("CCTR081E", nodeId, nodeType), jme);
		}

		if (logger.isDebug()) {
			logger
					.debug("SCCAgent.getNodeServiceObjectName(): DomainName = NodeServices:");
			logger
					.debug("SCCAgent.getNodeServiceObjectName(): obj.getKeyPropertyListString="
							+ objName.getKeyPropertyListString());
		}
		return objName;
	}

	/**
	 * Looks up registered MBeans by Name. If several match, the last one in the set's iteration
	 * order is returned. With none registered, a server-table entry still yields a constructed
	 * name for OSA types, and for other types only on the admin center. Otherwise the result is
	 * null.
	 */
	public ObjectName getNodeServiceObjectName(String nodeId) {
		ObjectName objName;
		ObjectName nodeObjectName = null;
		try {
			objName = new ObjectName("NodeServices:Name=" + nodeId + ",*");
			Set names = mBeanServer.queryNames(objName, null);

			if (null != names && names.size() > 0) {
				Iterator itr = names.iterator();
				while (itr.hasNext()) {
					objName = (ObjectName) itr.next();
					nodeObjectName = objName;
				}
			} else{
				// check to see if it is in the server tables.
				// if it was, then create the Node objectName
				ServerInfo info = ServerUtil.getInfo(nodeId);
				if (info != null) { // found a server
					int type = info.getTypeId();
					if (NodeTypesCatalog.isOSA(type)) {
						nodeObjectName = getNodeServiceObjectName(nodeId, type
								+ "");
					} else {
						if (SCCAgentContext.isAdminCenter()) {
							if (ClusterEventMonitor
									.isAddServerDebuggingEnabled()) {
								logger
										.info("pg: 7.1"
												+ "Constructing NodeServiceObjectName for "
												+ nodeId);
							}
							nodeObjectName = getNodeServiceObjectName(nodeId,
									type + "");
						}
					}
				}
			}
		} catch (MalformedObjectNameException ex) {
			logger.debug(new EngineMessage("CCTR039E"), ex);
		}
		return nodeObjectName;
	}

	/**
	 * Queries the service for the configuration xml definitions of the service.
	 * 
	 * @param serverId identifier of the server
	 * @return the properties of the node service
	 */
	public String getNodeServiceProperties(String serverId) throws SCCException {
		// Tries the ID as given, then compares it without case against registered names type by
		// type. For example, "nodea" resolves to "NodeA" and that spelling is used from then on.
		// After the access check, the MBean's properties are returned; an invoke failure becomes
		// SCCException.
		ObjectName o = getNodeServiceObjectName(serverId);
		if (o == null) {// not found, see if the id was of wrong case
			for(int i=1;NodeTypesCatalog.isValid(i);i++){
				ArrayList al = getAllNodeServiceNames(i);
				// The labeled break ends the scan of one type on a match; the check after it ends
				// the scan of types.
				loop2:for(int j=0;j<al.size();j++){
					if(((String)al.get(j)).equalsIgnoreCase(serverId)){
						serverId = (String) al.get(j);
						o = getNodeServiceObjectName(serverId);
						break loop2;
					}
				}
				if(o != null){
					break;
				}
			}
			if (o==null) {
				throw new SCCException(new EngineMessage("CCTR080E", serverId));
			}
		}

		boolean isAllowed = SCCAgentContext.getAccessControlMBean() == null ? true
				: SCCAgentContext.getAccessControlMBean().validServerForUser(serverId,
						getLoginID());
		if (!isAllowed) {
			Message mesg = new EngineMessage("CCTR060E", serverId,
					getLoginID());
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

	public ArrayList getAllNodeServiceNames(int nodeType) {
		ArrayList nodeNames = new ArrayList();
		ArrayList nodeObjectNames = getAllNodeServiceObjectNames(nodeType);
		for (int i = 0; i < nodeObjectNames.size(); i++) {
			nodeNames.add(((ObjectName) nodeObjectNames.get(i))
					.getKeyProperty("Name"));
		}
		return nodeNames;
	}
	
	/**
	 * Returns the live list filled by loadService, or null for an OS type with no loaded CD
	 * server.
	 */
	public List<String> getCDNodeServiceNamesByOsType(String osType) {
		return cdServersByOsType.get(osType);
	}

	/**
	 * Throws AclException CCTR080E for the first name that is not found, checking in list order.
	 */
	void validateServers(List serverList) throws SCCException {
		for (int i = 0; i < serverList.size(); i++) {
			String serverName = (String) serverList.get(i);
			if (!serverExists(serverName)) {
				throw new AclException(new EngineMessage("CCTR080E", serverName));
			}
		}
	}
	
	/**
	 * Stops polling with no node or processor to hand over.
	 */
	public static void stopNodeServicePolling(ObjectName serviceObjectName) {
		stopNodeServicePollingAndActivateAssignment(serviceObjectName, null, null);
	}

	/**
	 * For releasing an assignment when performing a reassignment and we are the node owner
	 * 
	 * @param serviceObjectName - ServiceObjectName of the node service
	 * @param node - Node
	 * @param processor - Event Processor - optional - just supply null if no processor
	 */
    public static void stopNodeServicePollingAndActivateAssignment(ObjectName serviceObjectName,
			com.ibm.cc.model.Server node, com.ibm.cc.model.Server processor) {
        try {
            server.invoke(serviceObjectName, "stopNodeServicePollingAndActivateAssignment",
                    new Object[] { node, processor },
                    new String[] {com.ibm.cc.model.Server.class.getName(), com.ibm.cc.model.Server.class.getName()});
        } catch (Exception e) {
            logger.error("Exception performing stopNodeServicePollingAndActivateAssignment() for "
                    + (node != null ? node.getName() : String.valueOf(serviceObjectName)), e);
        }
	}
    
    /**
     * Returns silently when the type plus ID key is missing or the user may not access the server;
     * otherwise invokes "pause" with true. Invoke failures are logged.
     */
    public void pauseNodeService(String domain,String id, String type) {
		synchronized (nodesTbl) {
			if (logger.isDebug()) { logger.debug("Begin - pauseNodeService(" + domain + ", " + id + ", " + type + ")"); }
			// confirm that the id exists as a mbean in tables.
			if (!nodesTbl.containsKey(type + id)) {
				return;
			}
			boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(id);
			if (!isAllowed) {
				return;
			}
	
			try {
				ObjectName serviceObjectName = buildServiceObjectName(domain, id, type);
	
				server.invoke(serviceObjectName, "pause", new Object[] { Boolean.TRUE }, new String[] { Boolean.class.getName() });
				if (logger.isDebug()) { logger.debug("End - pauseNodeService(" + domain + ", " + id + ", " + type + ")"); }
	
			} catch (Exception e) {
				logger.error("Exception performing pauseNodeServce(" + domain + ", " + id + ", " + type + ")", e);
			}
		} // End Synchronized
    }

    /**
     * Same guards as pauseNodeService, but a missing key is also printed to standard output;
     * fromWherePaused is passed unchanged to "resume".
     */
    public void resumeNodeService(String domain, String id,String type, boolean fromWherePaused) {
        synchronized (nodesTbl) {
            if (logger.isDebug()) { logger.debug("Begin - resumeNodeService(" + domain + ", " + id + ", " + type + ", " + fromWherePaused+ ")"); }
            // confirm that the id exists as a mbean in tables.
            if (!nodesTbl.containsKey(type + id)) {
                System.out.println("nodesTbl did not contain: " + type + id);
                return;
            }
            boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(id);
            if (!isAllowed) {
                return;
            }
            try {
                ObjectName serviceObjectName = buildServiceObjectName(domain,id, type);
                
                server.invoke(serviceObjectName, "resume", new Object[] { new Boolean(fromWherePaused) }, new String[] { Boolean.class.getName() });
                if (logger.isDebug()) { logger.debug("End - resumeNodeService(" + domain + ", " + id + ", " + type + ", " + fromWherePaused+ ")"); }
            } catch (Exception e) {
                logger.error("Exception performing resumeNodeService(" + domain + ", " + id + ", " + type + ", " + fromWherePaused+ ")", e);
            }
        } // End Synchronized
    }
	
    /**
     * Notification that the nodechecker has finished polling this node service
     * 
     * @param nodeID - the node identifier who's polling ended
     * @param nodeType - the type of node service being polled
     */
	@Override
	public void pollingEnd(String nodeID, int nodeType) {
		// Locally route the request to the agent checker
		agentNodeChecker.pollingEnd(nodeID, nodeType);
	}
	
    /**
     * Notification that the nodechecker is starting to poll this node service
     * 
     * @param nodeID - the node identifier who's polling time started
     * @param nodeType - the type of node service being polled
     * @param monitorRestTime - the time to wait before beginning polling
     */
	@Override
	public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
		// Locally route the request to the agent checker
		agentNodeChecker.pollingStart(nodeID, nodeType, monitorRestTime);
	}
	
    /**
     * Notification that the nodechecker updated the polling of this node service
     * 
     * @param nodeID - the node identifier who's polling was updated
     * @param nodeType - the type of node service being polled
     * @param lastPollDateTime - the time when the last polling cycle began
     * @param monitorRestTime - the time to wait before beginning polling
     */
	@Override
	public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime,int monitorRestTime) {
		// Locally route the request to the agent checker
		agentNodeChecker.pollingUpdate(nodeID, nodeType, lastPollDateTime,monitorRestTime);
	}
	
	/**
	 * Creates the row only when no server with the same hostname and API port exists. Otherwise
	 * the server is skipped with a warning and nothing is thrown, so loadServices continues.
	 */
	private void verifyServerAlreadyExist(ServiceXml serviceXml) throws SCCException {
		String hostName = serviceXml.getHostname();
		String apiPort = serviceXml.getApiPort();
		logger.info("Checking for existence of server with hostname ="+hostName	+ " and api port ="+apiPort);
		boolean isServerExist = NodeServiceTableAdapter.getInstance().findByHostnameAndPort(hostName,apiPort);
		if (!isServerExist) {
			NodeServiceTableAdapter.getInstance().create(serviceXml);
		}
		else{
			String msg = "A server with the same hostname("	+ hostName	+ ") and api port(" + apiPort+ ") already exists in database."
			+ Constants.LINE_SEP  + "So, this server with id = " + serviceXml.getServiceID() + " is not imported.";
			logger.warn(msg);
			System.out.println(msg);
		}
	}

}
