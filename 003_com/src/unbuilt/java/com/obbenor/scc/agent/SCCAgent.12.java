/*
 * Handles cluster events and node-service control for the local event processor (EP), imports
 * node-type and EP definitions from XML files, and reports runtime metrics over its MBean
 * interface. When a server is reassigned and this EP is that server's active EP, the event is
 * either queued on a shared blocking queue or handled inline. Inline handling hands polling over
 * to the assigned EP, or it clears the server's reassignment-in-progress flag, both in the cached
 * Server and through the DAO. Polling is started and stopped through node-service ObjectNames
 * built from server names. The static controller, broadcaster, logger and queue are shared by
 * every instance and by the static import helpers.
 */
package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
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
import com.obbenor.scc.agent.services.adapter.ServerGroupTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.common.SCCException;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import javax.management.ObjectName;

/**
 * Receives both configuration-changed and server-reassigned cluster callbacks, and serves as the
 * node-service monitor that answers MBean metric queries.
 */
public class SCCAgent extends AbstractServiceImpl
    implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

	/**
	 * Shared instance used to start polling; stopping and handover go through static methods on
	 * the NodeServiceController class instead.
	 */
	public static NodeServiceController nodeServiceController;
	
	/**
	 * Static broadcaster shared by every instance and handed out by getEventBroadCaster.
	 */
	protected static SCCEventBroadcaster eventBroadCaster;
	
	protected static Logger logger =
        Logger.Factory.getLogger(loggerName);
	
	/**
	 * Holds reassignment requests when the multi-threaded path is enabled; put waits for space if
	 * the queue is bounded and full.
	 */
	private static BlockingQueue<ServerStartStopInfo> serversReassigned;

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onServerReassigned(ClusterEvent e) {
		// Declared outside the try so the resolved server is still usable after the lookup
		// succeeds.
		Server server;
		try {
			// The changed entity id arrives as a string, so a non-numeric id fails in
			// Integer.valueOf, and the catch below ends the method.
			ServerInfo si = ServerUtil.getInfo(Integer.valueOf(e.getChangedEntityId()));
			server = si.getServer();
		} catch (Exception e1) {

			// don't have enough info to handle the reassignment
			RecoverableDAO.showError(logger, "Unable to process onServerReassigned cluster event.  Unable to obtain reassigned server from cluster event data: " + e, e1);

			// Nothing has been changed at this point, so no reassignment flag needs clearing.
			return;
		}		
		
		Server activeEventProcessor = server.getActiveEventProcessor();
		Server assignedEventProcessor = server.getAssignedEventProcessor();
		// This id is compared with the active and assigned EP ids to decide whether this process
		// must act.
		int thisServer = Server.getManager().getServerId();
		String serverName = Server.getManager().getServerName();
		
		logger.info("Got ServerReassigned cluster event for " + server.getName() + "  "
				+ "Server's ActiveEP=" + activeEventProcessor.getName() + "  " 
				+ "AssignedEP=" + assignedEventProcessor.getName() + "  "
				+ "ThisEP=" + serverName);

		// Only the EP currently polling the server reacts; on every other EP the event is logged
		// and otherwise ignored.
		if (activeEventProcessor.getId() == thisServer) {
		
			// The property defaults to true, so the inline branches below run only when it is
			// explicitly set to a false value.
			if (Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true)) {
			
				logger.info("Got onServerReassigned cluster event for " + server.getName() + " so queuing it to be handled");
				
				try {
					ServerStartStopInfo ssi = new ServerStartStopInfo(server);

					// If the put is interrupted, the error is logged and this reassignment is not
					// queued.
					serversReassigned.put(ssi);
				} catch (InterruptedException t) {

					RecoverableDAO.showError(logger, "Problem queueing server " + serverName + " for server reassignment", t);
				}
			
			} else if (assignedEventProcessor.getId() != thisServer) {

				// This EP was the active EP for the server
				// and the assigned EP is now a different one
				// -- if the assigned EP is active, it's time
				// for this EP to relinquish control of the
				// server's polling and set the active EP
				// to the assigned one
				if (assignedEventProcessor.getStatusEnum() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED) {
					
					// assigned EP is active, ensure this one stops polling for it 
					// (if it's running actively)
					
					if (server.isLegacy()) {

						try {
							// A running node service must be stopped through the controller, which
							// also activates the assignment; otherwise only the stored active EP
							// changes.
							if (isNodeServiceStarted(server.getName())) {
								logger.info("Got ServerReassigned cluster event for " + server.getName() + " and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");	

								//
								// stop it and set its active EP to be its assigned EP
								//
								stopServicePollingAndActivateAssignment(server, assignedEventProcessor);
							} else {
								
								// this EP isn't currently running this server's service
								// so make the assigned EP the active EP in the DB and cached
								server.setActiveEventProcessor(assignedEventProcessor);
								// The cache is updated first, then the database, and local
								// listeners are notified last so they observe the new active EP.
								getTenxDAO().setActiveEventProcessor(server.getName(), server.getId(), assignedEventProcessor.getId());
								EngineClusterEventMonitor.notifyLocalListeners(server, ClusterEvent.Action.UPDATED);
								
								logger.info("onServerReassigned just set activeEP for " + server + " to " + assignedEventProcessor);								
							}
						} catch (Throwable t) {

							// On any failure the flag is cleared in memory and then in the
							// database, so the server is not left marked as in reassignment.
							server.setReassignmentInProgress(false);

							try {
							
								getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
							} catch (Exception ex) {
								
								RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred updating assigned EP value for " + server + " (see below) and then this error occurred trying to set reassignment in progress to false for it too.", ex);
							}
							
							// This log call comes after the nested try, so the original failure is
							// reported even when clearing the flag also fails.
							RecoverableDAO.showError(logger, "Exception in onServerReassigned() for server " + server.getName(), t);
						}
					} else {

						// nothing to do here other than mark it no longer in the middle of server reassignment
						server.setReassignmentInProgress(false);

						try {
							getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
						} catch (Exception ex) {
							
							RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred setting reassignment in progress to false for " + server, ex);
						}
					}
				} else {

					// assigned EP is not active so don't change anything and just make sure that 
					// this server is no longer marked as being in reassignment
					logger.info("onServerReassigned sees the assigned EP's status is not active (it's " + assignedEventProcessor.getStatus() + ") "
							+ "so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());
					
					server.setReassignmentInProgress(false);

					try {
						getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);						
					} catch (Exception ex) {
						
						RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred setting reassignment in progress to false for " + server, ex);
					}
				}
			} else {
				
				// EP is already both the assigned and active EP
				
				// make sure that the server isn't marked as being "in reassignment" before we leave since it's not true
				logger.info("onServerReassigned sees current EP is already the assign EP as well as the active EP, "
						+ "so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());					

				server.setReassignmentInProgress(false);

				try {
					getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
				} catch (Exception ex) {
					
					RecoverableDAO.showError(logger, "Exception in onServerReassigned() occurred setting reassignment in progress to false for " + server, ex);
				}
			}
		}		
	}	

	/**
	 * Stop node service polling for the specified server and hand it over
	 * to the given event processor.
	 */
	private void stopServicePollingAndActivateAssignment2(ServerInfo server, ServerInfo processor) {
		// Same handover as the Server overload below, but driven by ServerInfo objects.
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePollingAndActivateAssignment2(objectName, server, processor);
	}

	/**
	 * Stop node service polling for the specified server and hand it over
	 * to the given event processor.
	 */
	private void stopServicePollingAndActivateAssignment(Server server, Server processor) {
		ObjectName objectName = getNodeServiceObjectName(server.getName());
		NodeServiceController.stopNodeServicePollingAndActivateAssignment(objectName, server, processor);
	}

	/**
	 * Start node service polling for the specified node.
	 */
	private void startNodeService(Server server) {
		// The server's properties XML serves as the node-service configuration and also carries
		// the optional paused flag.
		startNodeService(server.getName(), server.getProperties());
	}

	/**
	 * Start node service polling for the specified node.
	 */
	private void startNodeService(String serverName, String xml) {

		ObjectName objectName = getNodeServiceObjectName(serverName);
		// A missing element gives null and means not paused; otherwise Boolean.valueOf is true
		// only for "true" ignoring case, so "<paused>yes</paused>" starts the service unpaused.
		String value = XMLUtil.extractElement("paused", xml);
		boolean isPaused = (value == null) ? false : Boolean.valueOf(value);
		try  {
			// A start failure is logged and not rethrown, so callers carry on with the next step.
			nodeServiceController.startServicePolling(objectName, xml, isPaused);
		} catch (SCCException e) {
			logger.error("Unable to start node service for server " + serverName, e);
		}
	}
	
	/**
	 * Stop node service polling for the specified node.
	 */
	private void stopNodeServicePolling(Server server) {
		stopNodeServicePolling(server.getName());
	}
	/**
	 * Stop node service polling for the specified node.
	 */
	private void stopNodeServicePolling(String serverName) {
		ObjectName objectName = getNodeServiceObjectName(serverName);
		NodeServiceController.stopNodeServicePolling(objectName);
	}
	
	
	private static void deleteCkptFiles() {
		FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();

		// Looks up every stored file record with the ckpt extension under the relative nodes
		// configuration directory.
		List<Files> files = filesTableAdapter.findAllFilesFromDir("../conf/services/nodes", "ckpt");

		// Each record is deleted using its own path and file name.
		for (int i = 0; i < files.size(); i++) {
			//Delete node ckpt file
			filesTableAdapter.delete(files.get(i).getFilePath(), files.get(i).getFileName());
		}
	}
	
	
	/**{@inheritDoc}
	 */
	@Override
	public List<ServerInfo> getEventProcessors() {
		return ServerUtil.getEventProcessors();
	}
	
	public static SCCEventBroadcaster getEventBroadCaster() {
		return eventBroadCaster;
	}
	
	/**
	 * Returns true only when the name, DB name, at least one web connector and the web container
	 * are all recorded; a single failed check makes it false.
	 */
	private static boolean isEPConfigured() {
		
		boolean isConfigured = true;
		
		String ccName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);		
		if(ccName == null){
			isConfigured = false;		
		}
		String dbName = InstallationInfo.getProperty(InstallationInfo.CCENTER_DBNAME);
		if(dbName == null){
			isConfigured = false;		
		}
		
		String ccHttp = InstallationInfo.getProperty(InstallationInfo.HTTP_CONNECTOR_PORT_CONFIGURED);
		String ccHttps = InstallationInfo.getProperty(InstallationInfo.SECURE_HTTP_CONFIGURED);
		
		// The connector check passes when either HTTP or HTTPS is present and not exactly "false".
		// For example, HTTP "false" with HTTPS "true" passes, but both null fails; "FALSE" counts
		// as configured because equals is case-sensitive.
		if(ccHttp == null ){
			if(ccHttps == null){
				isConfigured = false;
			}
			else if(ccHttps.equals("false")){
				isConfigured = false;
			}
		}else{
			if(ccHttp.equals("false")){
				if(ccHttps == null){
					isConfigured = false;
				}
				else if(ccHttps.equals("false")){
					isConfigured = false;
				}			
			}				
		}
		
		String webHttp = InstallationInfo.getProperty(InstallationInfo.WEB_CONTAINER_CONFIGURED);
		// A missing web container property is treated the same as "false".
		if(webHttp==null || webHttp.equals("false")){
			isConfigured = false;
		}
		return isConfigured;		
	
	}
	
	/**
	 * True only when the moved property equals "true" ignoring case; a missing property or any
	 * other value gives false.
	 */
	private static boolean hasEPBeenMoved(){
		
		boolean hasBeenMoved=false;
		
		String moved = InstallationInfo.getProperty(InstallationInfo.MOVED_CONFIGURATION);
		
		if(moved != null){
			if (moved.equalsIgnoreCase("true")){
				hasBeenMoved = true;
			}						
		}
		
		return hasBeenMoved;		
	
	}
	
	@Override
	public Set<String> getNodesWhoseEpIsInactive() {

		// A new set is built on each call; nodes without an EP are left out, and only nodes whose
		// EP reports down are added.
		Set<String> nodesWhoseEpIsInactive = new HashSet<String>();
		
		Map<String, ServerInfo> nodeMap = ServerUtil.getInfoByName();
		
		for (String nodeName : nodeMap.keySet()) {
			
			ServerInfo info = nodeMap.get(nodeName);
			
			ServerInfo ep = info.getEventProcessor();
			
			if ((ep != null) && ep.isDown()) {
				nodesWhoseEpIsInactive.add(nodeName);
			}
		}
		
		return nodesWhoseEpIsInactive;
	}

	/**
	 * Reads every .xml file in the nodeTypes folder under the config root and creates a node type
	 * from each file that is not blank. After all files succeed, the folder is moved to imported.
	 * Any Throwable is caught, logged and printed, so startup continues with whatever types were
	 * already created.
	 */
	private static void loadNodeTypeXMLFiles() throws SCCException {
		
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String dir = configMgr.getConfigDirRoot() + File.separator + "nodeTypes";
		
		File rootFile = new File(dir);
		
		try {
			if (rootFile.isDirectory()) {
				File [] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
				for (int i = 0; i < files.length; i++) {  
					
					StringBuffer sbufData = new StringBuffer();
					// The empty buffer created above is replaced by the buffer returned from
					// reading the file.
					sbufData = FileUtil.readFile(files[i]);
					
					String nodeTypeXML = sbufData.toString();
					
					// Whitespace-only files are skipped rather than parsed.
					if (null != nodeTypeXML && nodeTypeXML.trim().length() != 0) {
						NodeType.createNodeTypeFromImportedXml(nodeTypeXML);
					}
				} 				
				
				// Reached only if no file threw, so after a failure the files stay in place for
				// the next import.
				AbstractEntityTableAdapter.moveToImported("nodeTypes");
			}	
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();	
			System.out.println("Error while importing Node Types");
			System.out.println("Some dynamic node types may not have been imported...");
		}
	}

	/**
	 * Works like loadNodeTypeXMLFiles but for the eps folder: each file's full contents become one
	 * unmapped EP, and errors are contained in the same way.
	 */
	private static void importEPsFromXML() throws SCCException {
		
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String dir = configMgr.getConfigDirRoot() + File.separator + "eps";
		
		File rootFile = new File(dir);
		
		try {
			if (rootFile.isDirectory()) {
				
				File [] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
				for (int i = 0; i < files.length; i++) {  
					
					StringBuffer sbufData = FileUtil.readFile(files[i]);
					// No blank-content check here, so every .xml file is passed to the adapter as
					// it is.
					NodeServiceTableAdapter.getInstance().createUnmappedEPFromImport(sbufData.toString());
				} 				
				
				AbstractEntityTableAdapter.moveToImported("eps");
			}	
		} catch (Throwable t) {
			logger.error(t);
			t.printStackTrace();			
			System.out.println("Error while importing Event Processor ID");
			System.out.println("Some unmapped Event Processor IDs may not have been imported...");
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getEventMonitorMetrics() {
		return EventMonitor.getEventMonitorMetrics();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCEP() {
		// Reports whether the Controller singleton is active on this process.
		return Controller.getInstance().isActive();
	}
			
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProcessNotificationQueueSize() {
		// The queue figures below come straight from the ProcessSummaryService singleton and are
		// not cached here.
		return ProcessSummaryService.getInstance().getProcessNotificationQueueSize();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProcessNotificationQueueRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueRemainingCapacity();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getProcessNotificationQueueMinRemainingCapacity() {
		return ProcessSummaryService.getInstance().getProcessNotificationQueueMinRemainingCapacity();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProcessSummaryServiceMetrics() {
		return ProcessSummaryService.getMetrics();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getServerGroupTableAdapterMetrics() {
		// Metrics come from the ServerGroupTableAdapter singleton.
		return ServerGroupTableAdapter.getInstance().getMetrics();
	}
	
    /**
	 * {@inheritDoc}
	 */
	@Override
	public String getTenxDbConnectionPoolInfo() {
    	return "This function is currently out-of-service for repairs.  ;-)";
    }
    
    public static void logFactoryImpls() {
	    final String XML_EVENT_FACTORY = "";
    }
	
}
