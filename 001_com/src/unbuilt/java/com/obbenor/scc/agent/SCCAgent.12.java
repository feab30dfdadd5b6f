/*
 * Handles cluster server-reassignment events for this event processor, manages polling of
 * per-server node service MBeans, imports node type and event processor XML from config
 * directories, and exposes monitoring values through the agent MBean interface. When this server
 * is a node's active event processor, onServerReassigned either queues the node or hands it over
 * inline. The inline handover either stops polling through NodeServiceController or rewrites the
 * active processor, commits it, and fires a configuration change. startNodeService reads the
 * paused flag from the server's properties XML, registers the node service MBean if absent, then
 * starts polling. The monitoring getters only delegate to ServerUtil, EventMonitor, Controller and
 * ProcessSummaryService.
 */
package com.obbenor.scc.agent;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.util.ObjectUtil;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.controller.EventMonitor;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.SCCException;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean,
		NodeServiceMonitor, ConfigurationChangedListener,
		ServerReassignedListener {

	protected static Logger logger = Logger.Factory
			.getLogger(SCCAgent.loggerName);

	/**
	 * startNodeService calls startServicePolling on this shared controller, so it has to be
	 * non-null by then; the stop paths use static methods instead.
	 */
	public static NodeServiceController nodeServiceController;

	protected static SCCEventBroadcaster eventBroadCaster;

	/**
	 * When true, onServerReassigned only queues the reassigned server; when false it performs the
	 * handover inline on the event thread.
	 */
	private static boolean MULTI_THREAD_SERVER_REASIGNMENT;
	
	/**
	 * Bounded queue with fair ordering, so threads blocked in put are released in arrival order
	 * once space frees up.
	 */
	private BlockingQueue<Server> serversReassigned = new ArrayBlockingQueue <Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);  

	@Override
	public void onServerReassigned(ClusterEvent e) {
		Server server = (Server)e.getChangedEntity();
		Server activeEventProcessor = server.getActiveEventProcessor();
		Server assignedEventProcessor = server.getAssignedEventProcessor();
		Server thisServer = Server.getInstance();
		String serverName = thisServer.getName();
		logger.info("Got ServerReassigned cluster event for " 
		+ server.getName()
		+ "  Server's ActiveEP=" + activeEventProcessor.getName()
		+ "  AssignedEP=" + assignedEventProcessor.getName()
		+ "  ThisEP=" + serverName
		);
		
		// Events for servers whose active event processor is another server are ignored entirely;
		// only the current active processor may give a node away.
		if (ObjectUtil.equals(activeEventProcessor, thisServer)) {
			
			if (MULTI_THREAD_SERVER_REASIGNMENT) {
				logger.info("Got onServerReassigned cluster event for "
						+ server.getName() + " so queuing it to be handled");
				
				try {
					// put blocks while the queue is full; if the thread is interrupted, the error
					// is logged and this server is not queued.
					this.serversReassigned.put(server);
				} catch (InterruptedException t) {
					RecoverableDAO.showError(logger, "Problem queueing server " + serverName + " for server reassignment", t);
				}
				
			} else if (!ObjectUtil.equals(assignedEventProcessor, thisServer)) {

				// Reached when this server is active but not assigned; the handover only happens
				// if the assigned processor is already ACTIVE__STARTED, otherwise this server
				// keeps the node.
				if (assignedEventProcessor.getStatusEnum() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED) {
					// Non-legacy servers skip the handover here and only have their reassignment
					// flag cleared and committed.
					if (server.isLegacy()) {
						try {
							// If polling is running, the controller stops it and activates the
							// assignment; if not, the active processor is switched directly and
							// listeners are told through a configuration change.
							if (isNodeServiceStarted(server.getName())) {
								logger.info("Got ServerReassigned cluster event for "
										+ server.getName()
										+ " and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");
								stopServicePollingAndActivateAssignment(
										server, assignedEventProcessor);
							} else {
								server
										.setActiveEventProcessor(assignedEventProcessor);
								server.commit();
								logger
										.info("onServerReassigned just set activeEP for "
												+ server
												+ " to "
												+ assignedEventProcessor);
								EngineClusterEventMonitor.getInstance()
										.fireConfigurationChanged(
												ClusterEvent
														.configurationChanged(
																server,
																ClusterEvent.Action.UPDATED));
							}

						} catch (Throwable ex) {
							// Clear the reassignment flag and save the record
							server.setReassignmentInProgress(false);
							server.commit();
							RecoverableDAO
									.showError(
											logger,
											"Exception in onServerReassigned() for server "
													+ server.getName(), ex);
						}
					} else {
						server.setReassignmentInProgress(false);
						server.commit();
					}
				} else {

					server.setReassignmentInProgress(false);
					server.commit();
					logger
							.info("onServerReassigned sees the assigned EP's status is not active (it's "
									+ assignedEventProcessor.getStatus()
									+ ") so its current active EP is not stopping polling nor changing the active EP for server "
									+ server.getName());
				}
			} else {

				// This server is both active and assigned, so there is nothing to hand over and
				// only the flag is cleared.
				server.setReassignmentInProgress(false);
				server.commit();
				logger
						.info("onServerReassigned sees current EP is already the assign EP as well as the active EP, so its current active EP is not stopping polling nor changing the active EP for server "
								+ server.getName());
			}
		}
	}	
	
	private void stopServicePollingAndActivateAssignment(Server server, Server processor) {
		// The MBean name comes from the server name, the same way as in startNodeService and
		// stopNodeServicePolling, so all three address one MBean.
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePollingAndActivateAssignment(objectName, server, processor);
	}


	/**
	 * Starts polling for the given server's node service, creating the
	 * node service MBean first if it is not registered.
	 * 
	 * @param server
	 */
	private void startNodeService(Server server) throws SCCException {
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		
		String xml = server.getProperties();
		
		// A missing paused element means not paused; Boolean.valueOf accepts only "true"
		// case-insensitively, so "TRUE" pauses but "yes" does not.
		String value = XMLUtil.extractElement("paused", xml);
		boolean isPaused = value == null ? false :  Boolean.valueOf(value);
		
		try {
			// The MBean is created only when absent; polling is started in both cases with the
			// same XML.
			if (!checkMbeanPresence(objectName)) {
				logger.info("Instance not found hence creating new instance for "+objectName);
				// no XML on the server record, so look it up by id
				if(xml==null || xml.equalsIgnoreCase("")){
				// Empty properties on the passed record fall back to a fresh database lookup by
				// id.
				xml = getXmlForServer(server.getId());
				}
				logger.info(" Instance not found hence creating new instance for XML file to create Instance is "+xml);
				
				createNodeService(xml,true);
			}
			
			nodeServiceController.startServicePolling(objectName, xml, isPaused);
			
		} catch (SCCException e) {
			// SCCException from creating or starting is logged and not rethrown, so the caller
			// returns normally.
			logger.error("Unable to start node service for server " + server.getName(), e);
		}

	}
	
	private String getXmlForServer(Long serverId){
		com.ibm.cc.model.Server server;
		
		try {
		    logger.info("XML is null or empty finding xml for " +serverId);
		    // setUp and tearDown bracket the lookup, and tearDown sits in finally so it runs even
		    // if findByKey throws.
		    Tenx.setUp();
		    server = Server.findByKey(serverId.longValue());
			
			logger.info("details found for server id "+serverId+" Is as follow "+ server.getId() +" "+ server.getName()+" "+ server.getProperties());
			
		} finally {
		    Tenx.tearDown();
		}
		
		return server.getProperties();
	}
	
	/**
	 * Returns true when MBean info can be read for the name; any of the three JMX exceptions is
	 * treated as not registered and returns false after logging.
	 */
	private boolean checkMbeanPresence(ObjectName serviceObjectName){
		try {
			// Check If Mbean is present or not
			    server.getMBeanInfo(serviceObjectName);
			    
		} catch (InstanceNotFoundException | IntrospectionException
				| ReflectionException e) {
			logger.error("-----------not to worry -----------");
			logger.error("Instance not found for " + serviceObjectName, e);
			logger.error("-----------not to worry i am creating a Mbean -----------");
			return false;
		}
		
		return true;
		
	}

	
	
	/**
	 * Stops polling for the given server's node service.
	 * 
	 * @param server
	 */
	private void stopNodeServicePolling(Server server) {

		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePolling(objectName);
	}
	

	
	

	
	/**
	 * Deletes every "ckpt" file recorded under the relative node services directory, one delete
	 * per Files entry.
	 */
	private static void deleteCkptFiles() {

		FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();

		List<Files> files = filesTableAdapter.findAllFilesFromDir(
				"../conf/services/nodes", "ckpt");

		for (int i = 0; i < files.size(); i++) {
			filesTableAdapter
					.delete(files.get(i).getFilePath(), files.get(i).getFileName());
		}

	}

	@Override
	public List<ServerInfo> getEventProcessors() {
		return ServerUtil.getEventProcessors();
	}

	public static SCCEventBroadcaster getEventBroadCaster(){
		return eventBroadCaster;
	}
	
	/** Checks whether the installation properties needed by the event
	 * processor are present and enabled.
	 */
	private static boolean isEPConfigured(){
		
		// Starts as configured, and each failed check only turns it to false, so every property
		// below must pass.
		boolean isConfigured = true;
		
		    String ccName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
		    if(ccName==null){
		    	isConfigured = false;
		    }
		
		    String dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
		    if(dbName==null){
		    	isConfigured = false;
		    }
		    
		    String ccHttp = InstallationInfo.getProperty(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
		    String ccHttps = InstallationInfo.getProperty(InstallationInfo.SECURE_HTTP_CONFIGURED);
		    
		    // HTTP is enabled if at least one of the HTTP or HTTPS flags is present and not
		    // "false"; e.g. HTTP null with HTTPS "true" passes, HTTP "false" with HTTPS null
		    // fails. The match is case-sensitive, so "FALSE" counts as enabled.
		    if(ccHttp==null){
		    	if(ccHttps==null){
		    		isConfigured = false;
		    	} else if (ccHttps.equals("false")){
		    		isConfigured = false;
		    	}
		    } else if (ccHttp.equals("false")){
		    	if(ccHttps==null){
		    		isConfigured = false;
		    	} else if (ccHttps.equals("false")){
		    		isConfigured = false;
		    	}
		    }
		    
		    
		    // The web container flag must be present and must not be exactly "false".
		    String webHttp = InstallationInfo.getProperty(InstallationInfo.WEB_CONTAINER_CONFIGURED);
		    if(webHttp==null){
		    	isConfigured = false;
		    }
		    
		    else if(webHttp.equals("false")){
		    	isConfigured = false;
		    }
		    
		
		return isConfigured;
	}
	
	private static boolean hasEPBeenMoved(){
		
		boolean hasBeenMoved = false;
		
		String moved =  InstallationInfo.getProperty(InstallationInfo.MOVED_CONFIGURATION);
		
		// Only a case-insensitive "true" counts as moved; null or any other value returns false.
		if(moved!=null && moved.equalsIgnoreCase("true")){
			hasBeenMoved = true;
		}
	
	return hasBeenMoved;
	}
	
	
	@Override
	public Set<String> getNodesWhoseEpIsInactive() {
		// A new set is built on each call from the current server info map.
		Set<String> nodesWhoseEpIsInactive = new HashSet<String>();
		Map<String, ServerInfo> nodeMap = ServerUtil.getInfoByName();
		Set<String> keys = nodeMap.keySet();
		for (String nodeName: keys) {
			ServerInfo info = nodeMap.get(nodeName);
			ServerInfo ep = info.getEventProcessor();
			// Nodes with no event processor are left out; only those whose processor exists and is
			// down are reported.
			if (ep != null && ep.isDown()) {
				nodesWhoseEpIsInactive.add(nodeName);
			}
		}
		return nodesWhoseEpIsInactive;
	}
	


	// Imports the node type XML files found in the nodeTypes config directory
	
	private static void loadNodeTypeXMLFiles() throws SCCException {
		
		String dir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "nodeTypes";
		File rootFile = new File(dir);
		try {
		if(rootFile.isDirectory()){
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for (int i=0; i<files.length; i++){
				StringBuffer sbufData = new StringBuffer();
				sbufData = FileUtil.readFile(files[i]);
				String nodeTypeXML = sbufData.toString();
				// Empty or whitespace-only files are skipped instead of being passed to the
				// importer.
				if(null==nodeTypeXML || nodeTypeXML.trim().length()==0){
					continue;
				}
				NodeType.createNodeTypeFromImportedXml(nodeTypeXML);
			}
			// Reached only if every file imported without throwing; a failure jumps to the catch
			// and the directory is not moved.
			AbstractEntityTableAdapter.moveToImported("nodeTypes");
		}
		
		}catch(Throwable t){
			// Errors are logged and printed but not rethrown, so the caller continues with
			// whatever node types were imported before the failure.
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while importing Node Types");
			System.out.println("Some dynamic node types may not have been imported...");
		}
		
	}

	private static void importEPsFromXML() throws SCCException {
		String dir = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "eps";
		File rootFile = new File(dir);
		try {
		if(rootFile.isDirectory()){
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for (int i=0; i<files.length; i++){
				StringBuffer sbufData = FileUtil.readFile(files[i]);
				// Unlike the node type import, file contents are passed on without a blank check.
				NodeServiceTableAdapter.getInstance().createUnmappedEPFromImport(sbufData.toString());
				
				}
			// As with node types, the move runs only after every file has imported successfully.
			AbstractEntityTableAdapter.moveToImported("eps");
		}
		}
		catch(Throwable t){
			logger.error(t);
			t.printStackTrace();
			System.out.println("Error while importing Event Processor ID");
			System.out.println("Some unmapped Event Processor IDs may not have been imported...");
		}
	}
	
	
	

	@Override
	public String getEventMonitorMetrics() {
		return EventMonitor.getEventMonitorMetrics();
	}
	
	@Override
	public boolean isCEP(){
		// Reports whether this agent's Controller is currently the active one.
		boolean isCEP = Controller.getInstance().isActive();
		return isCEP;
	}
	
	/**
	 * The queue getters and the metrics getter below read straight from the ProcessSummaryService
	 * instance or its static metrics, without caching.
	 */
	@Override
	public int getProcessNotificationQueueSize() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueSize();
	};
	
	@Override
	public int  getProcessNotificationQueueRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueRemainingCapacity();
	};

	@Override
	public int  getProcessNotificationQueueMinRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueMinRemainingCapacity();
	};
	
	@Override
	public String  getProcessSummaryServiceMetrics() {
		return ProcessSummaryService.getMetrics();
	};
	
	
	public static void logFactoryImpls() {
		String XML_EVENT_FACTORY = "";
	}
}
