package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.w3c.dom.Document;

// Implements the JMX functionality of the SCCAgent MBean
public class SCCAgent extends AbstractServiceImpl implements
		SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {

    // Logger of the agent
    protected static Logger logger = Logger.Factory.getLogger(loggerName);

    // Controller of the node services
    public static NodeServiceController nodeServiceController;

    // Static fields containing current configuration settings
    protected static int simultaneousPollers;
    /**
     * These defaults apply until a CCEngineService.xml update supplies different values.
     */
    protected static int minVersionAge = 10;
    protected static int versionCount = 3;
    protected static String synchObjectTime = "NEVER";
    protected static int certificateExpiry = 60;
    
    // Set to true if Server Reassignment should be multi-threaded
    private static boolean MULTI_THREAD_SERVER_REASIGNMENT;
    
    /**
     * The fairness flag makes threads blocked on put or take proceed in arrival order, so servers
     * reach the workers in the order their events came.
     */
    private BlockingQueue<Server>  serversReassignedToStop = 
    	new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
    private BlockingQueue<Server> serversReassignedToStart = 
    		new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);

	// Types of the files reported by Files cluster events.
    public enum FilesType{
    	JMX,
    	SYSTEM,
    	NODE,
    	DVG,
    	SERVERGROUP,
    	METADATA_ACTION,
    	METADATA_RULE,
    	MESSAGE_LIST,
    	SLC,
    	REPORTS_GROUP,
    	REPORTS_SCH,
    	REPORTS_CRITERIA,
    	SERVICE;
    }
    
	// From the NodeServiceMonitor interface
	@Override
	public String getEventXML(long id) throws Exception
	{
		StringBuffer stf =new StringBuffer();
		stf.append("SELECT XML_STRING ");
		stf.append(" , USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,");
		stf.append("SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,");
		stf.append("SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,");
		stf.append("ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,");
		stf.append("EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,");
		stf.append("NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,");
		stf.append("RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,");
		stf.append("SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,");
		stf.append("STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,");
		// id is a long, so the quoted literal holds only digits and an optional minus sign.
		stf.append("USER_OP_FLAG FROM EVENTS WHERE EVENT_ID = '" + id +"'");

		SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
	    List<String> notifications = dao.getStats(stf.toString(), 1);
	    // Returns the first row found, or null when no event has this id.
	    return notifications.size() > 0 ? notifications.get(0): null;
	}

	/**
	 * Callers also check isDebug themselves, so the message string is not built when debug is off.
	 */
	public static void debug(String msg) {
        if (logger.isDebug()) {
            logger.debug(msg);
        }
    }
	
	
	 // ConfigurationChangedListener interface method
    // This method is called whenever something in the DB has been changed by
    // some other node in the cluster cell.
    @Override
	public void onConfigurationChanged(final ClusterEvent e)
    {
    	// Logged at error level so the trace appears without debug logging enabled.
    	if (ClusterEventMonitor.isAddServerDebuggingEnabled() && e.isInsert()){
    		logger.error("pg:3.0.SCCAgent onConfigurationChanged: "+ClusterEventMonitor.getEntityName(e.getData()));
    		logger.error(ClusterEventMonitor.getEntityName()+"-3.0 ");
    	}
    	
    	// Timings written to the debug log at the end
    	long startt0 = System.currentTimeMillis();
    	// Timers of branches not taken stay 0. A branch that returns early leaves its stop value
    	// at 0, so its difference prints as zero or negative.
    	long startt1 = 0;
    	long startt2 = 0;
    	long startt3 = 0;
    	long startt4 = 0;
    	long startt5 = 0;
    	long startt6 = 0;
    	long startt7 = 0;
    	long startt8 = 0;
    	long startt9 = 0;
    	long stopt0  = startt0;
    	long stopt1  = 0;
    	long stopt2  = 0;
    	long stopt3  = 0;
    	long stopt4  = 0;
    	long stopt5a = 0;
    	long stopt5b = 0;
    	long stopt6  = 0;
    	long stopt7  = 0;
    	long stopt8a = 0;
    	long stopt8b = 0;
    	long stopt9  = 0;

		try
		{
		    if (logger.isDebug()) { debug("SCCAgent.onConfigurationChanged received a Cluster Event " + e); }
			if (e.getChangedEntityDefinition() == ServerComponent.DEFINITION)
			{
				String serverID = (String)e.getData("ServerID");
				String componentType = (String)e.getData("ServerComponentType");
				EngineMessage msg = null;
				// A missing or non-numeric ServerID throws NumberFormatException, which ends up
				// wrapped in a RuntimeException by the outer catch.
				ServerInfo serverInfo = ServerUtil.getInfo(Integer.valueOf(serverID).intValue());
				
				if (logger.isDebug()) { debug("Cluster event created for ServerComponent.  event = " +e+", locallyOriginated = "+e.isLocallyOriginated()+", legacy server = "+serverInfo.isLegacy()+", type = "+componentType); }
				// Only legacy servers changed on another node raise CCNS045I or CCNS046I.
				if (serverInfo.isLegacy() && !e.isLocallyOriginated())
				{
					if (e.isUpdate() || e.isDelete() || e.isInsert())
					{
						String entityName = e.getChangedEntityName();
						if ("adapter".equals(componentType))
						{
							msg = new EngineMessage(0, "CCNS045I", entityName);
					    	broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), entityName, true);
						}
						else if ("node".equals(componentType))
						{
							msg = new EngineMessage(0, "CCNS046I", entityName);
					    	broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), null, true);
						}
						else
						{
							if (logger.isDebug()) { debug("Cluster event ignored because it wasn't for an adapter or node server component, but rather it was for a " +componentType); }
						}
					}
					else
					{
						if (logger.isDebug()) { debug("Cluster event ignored because it wasn't for an update, delete, or insert"); }
					}
				}
				else
				{
					if (logger.isDebug()) { debug("Cluster event ignored because either server wasn't legacy or it was locally originated"); }
				}
			}
			// This check is separate from the ServerComponent check above, but an event has a
			// single definition, so at most one of them applies.
			if (e.getChangedEntityDefinition() == Server.DEFINITION)
			{
				startt1 = System.currentTimeMillis();
	
				String entityName = e.getChangedEntityName();
	
				if (e.isUpdate())
				{
					startt2 = System.currentTimeMillis();
					//
					// This Cluster Event is the result of a Server definition update.
					//
					Server server = (Server) e.getChangedEntity();

					// The server may have been deleted since the event was sent.
					if (server == null) {
						// Returning here still runs the finally block, so the timings show a and b
						// as negative.
						return;
					}

					if (server.isLegacy()) {
						// In Admin Center, a server without an active Event Processor is assigned to us
						Server activeEventProcessor = server.getActiveEventProcessor();
						// If the commit fails, the error is only logged, and the local instance is
						// still treated as the active EP for the rest of this event.
						if (SCCAgentContext.isAdminCenter()
								&& activeEventProcessor == null) {
							// Open the session
							Tenx.setUp();
							try {
								// Commit the assigned EP
								server.setActiveEventProcessor(Server.getInstance());
								server.setAssignedEventProcessor(Server.getInstance());
								server.commit();
							} catch (Throwable t) {
								// Logged and otherwise ignored.
								RecoverableDAO.showError(logger,"Exception occurred while assigning active EP to server "+server.getName(),t);
							} finally {
								// Close the session
								Tenx.tearDown();
							}
							// This is the new assigned EP
							activeEventProcessor = Server.getInstance();
						}
						// After the Admin Center branch, a null EP has been replaced by the local
						// instance, so this compares the local server id with the active EP's id.
						final boolean weAreActiveProcessorForServer = Server.getManager().getServerId() == activeEventProcessor.getId().intValue();
						final boolean localNodeServiceStarted = isNodeServiceStarted(server.getName());
						final boolean deleted = server.isLogicallyDeleted();
	
						if (logger.isDebug()) {
							debug("Cluster event is for a legacy server and isLocallyOriginated=" +e.isLocallyOriginated()+", weAreActiveProcessorForServer="+weAreActiveProcessorForServer+", localNodeServiceStarted=" +localNodeServiceStarted+ ", isLogicallyDeleted=" + deleted);
							debug("FYI e.isSourceWebClient()=" + e.isSourceWebClient() + "  and Controller.getInstance().isActive()=" + Controller.getInstance().isActive());
						}
						// If the source of the change was the Web Client then the audit log record
						// and the ServerUpdated Event are done here.
						if (e.isSourceWebClient() && Controller.getInstance().isActive())
						{
							String xml = NodeServiceTableAdapter.getInstance().findByName(entityName).getProperties();
	
							if (logger.isDebug()) { debug("Event source is web client so we need to attempt to log an audit event and broadcast a server updated event.\nCurrentXML=\n" +xml); }
	
							ServerInfo info = ServerUtil.getInfo(entityName);
							if (info == null)
							{
								logger.error("Unable to generate audit log record and server updated event related to " + e + " because ServerUtil.getInfo() didn't find it");
							}
							else
							{
								// Add the assigned EP name and the reassignment policy to the old and new XML
								String oldXml = server.getProperties();
								// Both XML strings start from the same server properties, so only
								// the inserted EP name and reassignment policy differ between the
								// old and new audit values.
								oldXml = XMLUtil.addElementAfterElement(oldXml, "assignedEPName",    info.getPreviousAssignedEventProcessor().getName(), "serviceId");
								oldXml = XMLUtil.addElementAfterElement(oldXml, "monServerReassignPolicy", info.getPreviousMonitoredServerReassignmentPolicy().getCode(), "serviceId");
	
								String newXml = server.getProperties();
								newXml = XMLUtil.addElementAfterElement(newXml, "assignedEPName",    info.getAssignedEventProcessor().getName(), "serviceId");
								newXml = XMLUtil.addElementAfterElement(newXml, "monServerReassignPolicy", info.getMonitoredServerReassignmentPolicy().getCode(), "serviceId");
	
								if (logger.isDebug()) { debug("Server.getProperties = \n" +oldXml); }
	
								broadcastNodeUpdateEvent(this, getLoginID(), entityName, nodeServiceController.getNodeServiceObjectName(entityName, info.getTypeId() + "").getCanonicalName(), oldXml, newXml);
							}
						}
	
						// A logically deleted server is never started or stopped here. It goes
						// straight to the delete below.
						if (!deleted)
						{
							// Only two cases start or stop polling: active without a running
							// service, and not active with a running one. The other two
							// combinations fall through to the update handling below.
							if (weAreActiveProcessorForServer && !localNodeServiceStarted) {
								//  We're the event processor and we need to start polling
								startt5 = System.currentTimeMillis();
								if (!MULTI_THREAD_SERVER_REASIGNMENT) {
									//single thread
									logger.info("Got ConfigurationChanged cluster event for " +server.getName()+" and we're its active EP and the node service isn't started - so starting it");
									// Each failed start is followed by a one second sleep, so a
									// node service that never starts costs about 10 seconds here.
									// The loop breaks on the first success.
									int flagCounter = 10;
									while (flagCounter > 0) {
										try {
											startNodeService(server);
										} catch (Exception ex) {
											// Try again after a second, at most 10 times
											logger.info(server.getName()+" :: another trying again to create Mbean and counter value is :: "+flagCounter, ex);
											Thread.sleep(1000);
											--flagCounter;
											continue;
										}
										break;
									}
									// flagCounter reaches 0 only when all 10 attempts threw.
									// Otherwise it keeps the count left at the successful attempt.
									if (flagCounter == 0) {
										//we tried 10 times and we were unable to create 
										logger.info("---Start worry Mbean not created for ---"+server);
									}
									logger.info("Got ConfigurationChanged cluster event for " +server.getName()+" and we're its active EP and the node service wasn't started - but it is now");
									stopt5a = System.currentTimeMillis();
									// The node service was started by a reassignment, so clear the reassignment flag.
									if (server.isReassignmentInProgress()) {
										// The flag is cleared on a freshly fetched copy, so the
										// commit does not write back the other fields of the
										// event's possibly stale entity.
										Server reassignedServer = server.refetch(true);
										reassignedServer.setReassignmentInProgress(false);
										reassignedServer.commit();
									}
								} else {
									//queue the server to be started
									logger.info("Got ConfigurationChanged cluster event for " +server.getName()+" and we're its active EP and the node service isn't started - so queuing it to be started");
									// put blocks while the start queue already holds
									// SERVER_REASSIGNMENT_QUEUE_SIZE servers, so this cluster
									// event thread waits until a consumer takes one. An interrupt
									// during the wait ends up wrapped in the RuntimeException
									// below.
									serversReassignedToStart.put(server);
									stopt5a = System.currentTimeMillis();
								}
								stopt5b = System.currentTimeMillis();
								// Returning here skips the update, delete and CCNS040I handling
								// below. The finally block still logs the timings.
								return;
							}
							else if (!weAreActiveProcessorForServer && localNodeServiceStarted)
							{
								// We're no longer the active event processor and we're polling so stop polling
								startt6 = System.currentTimeMillis();
								// this is the server re-assignment stop node service
								if (MULTI_THREAD_SERVER_REASIGNMENT) {
									// queue the stoping job
									logger.info("Got ConfigurationChanged cluster event for "+server.getName()+" and we're NOT its active EP but the node service is started - so queuing it to be stopped");
									// put blocks while the stop queue is full, so a burst of
									// reassignments can hold up cluster event delivery on this
									// thread.
									serversReassignedToStop.put(server);
								} else {
									// single thread
									logger.info("Got ConfigurationChanged cluster event for "+server.getName()+" and we're NOT its active EP but the node service is started - so stopping it");
									stopNodeServicePolling(server);
									logger.info("Got ConfigurationChanged cluster event for "+server.getName()+" and we're NOT its active EP but the node service was started - but it is NOT now");
								}
								stopt6 = System.currentTimeMillis();
								// As with a start, a stop skips the update handling and its
								// broadcast for this event.
								return;
							}
						}
	
						if (!e.isLocallyOriginated()) {
							// Delete the node service of a deleted server, otherwise update it if we're the active EP
							try {
								startt7 = System.currentTimeMillis();
								if (deleted) {
									if (logger.isDebug()) { debug("Server Cluster Event for a Logical delete of Server " + entityName + " processed in SCCAgent"); }
									deleteNodeService(entityName, true);
								} else { //!deleted
									if (logger.isDebug()) { debug("Server Cluster Event for an Update of Server " + entityName + " being processed in SCCAgent"); }
									// Only the active EP rewrites its node service, but every node
									// receiving a remote update broadcasts CCNS040I.
									if (weAreActiveProcessorForServer) {
										startt8 = System.currentTimeMillis();
										if (logger.isDebug()) { debug("Invoking updateNodeService() because we are the activeEP for " + entityName); }
										ConfigMgr.getInstance().getNodeServicesDirectoryName();
										server.getType().getKey();
										String xml = NodeServiceTableAdapter.getInstance().findByName(server.getName()).getProperties();
										stopt8a = System.currentTimeMillis();
										updateNodeService(xml, true);
										stopt8b = System.currentTimeMillis();
									}
									EngineMessage msg = new EngineMessage(0, "CCNS040I", entityName);
							    	broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
								}
							} catch (Exception e1) {
								// A failed delete or update is only logged. The rest of the event
								// still completes normally.
								logger.error(e1);
							}
							stopt7 = System.currentTimeMillis();
						}
						else //(e.isLocallyOriginated())
						{
							// Locally originated: only the server updated event is broadcast.
							startt9 = System.currentTimeMillis();
							if (!deleted) {
								if (logger.isDebug()) { debug("Broadcasting CCNS040I server updated event, but not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e); }
								EngineMessage msg = new EngineMessage(0, "CCNS040I", entityName);
						    	broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
							} else {
								if (logger.isDebug()) { debug("Not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e); }
							}
							stopt9 = System.currentTimeMillis();
						}
					}
					stopt2 = System.currentTimeMillis();
				}
				else if (e.isInsert())
				{
					startt3 = System.currentTimeMillis();
					//
					// This Cluster Event is the result of a Server addition.
					//
					Server server = (Server) e.getChangedEntity();
	
					if (server.isLegacy())
					{
						if (!e.isLocallyOriginated())
						{
							String xml = server.getProperties();
							try
							{
								if (logger.isDebug()) { debug("Server Cluster Event for a Add of Server " + entityName + " processed in SCCAgent"); }
								if (ClusterEventMonitor.isAddServerDebuggingEnabled() && e.isInsert()){
									logger.error("pg:3.Before creating insert event "+ClusterEventMonitor.getEntityName(e.getData()));
									logger.error(ClusterEventMonitor.getEntityName()+"-3 ");
								}
								createNodeService(xml, true);
							}
							catch (SCCException e1)
							{
								logger.error(e1);
							}
						}
					}
					else // someone added a OSA Server
					{
						// System nodes added this way raise no CNCD031E alert.
						if (!server.isSystemNode())
						{
							if (logger.isDebug()) { debug("Server Cluster Event for a Add of OSA Server " + entityName + " processed in SCCAgent"); }
							//
							//Generate an alert because a user tried to create a new node client or server using SA
							//
							EngineMessage msg = new EngineMessage("CNCD031E",entityName,"DynamicDiscovery");
							broadcast(12,msg, entityName, server.getType().getId().toString(), null, false);
						}
					}  // end else of if (server.isLegacy())
					stopt3 = System.currentTimeMillis();
				}
				stopt1 = System.currentTimeMillis();
			}
			
			if (isFilesClusterEvent(e))
			{
				startt4 = System.currentTimeMillis();
				if (e.isUpdate())
				{
					Files file = (Files) e.getChangedEntity();
					if (file == null) { return; }
					FilesType fileType = getFilesType(file.getFilePath());
					// A file path with no matching FilesType ends processing of this event.
					if (fileType == null) {
						return;
					}

					try
					{
						/*  Only support CCEngineService.xml right now
						 */
						if (fileType.equals(FilesType.SERVICE) && file.getFileName().equals("CCEngineService.xml"))
						{
							if (logger.isDebug()) { debug("Files Cluster Event for update of CCEngineService.xml"); }
							String agentConfigXML = getConfigFile();
							if (agentConfigXML != null)  // should never be null but we should be safe
							{
								Document agentConfigDoc = XMLUtil.getDocument(agentConfigXML);
								String simPollers  = XMLUtil.getElementValue("simultaneousCdPollers", agentConfigDoc);
								// A non-numeric value throws NumberFormatException, which is
								// caught below. The settings read after it are then left unchanged
								// for this event.
								if (simPollers != null && simultaneousPollers != Integer.parseInt(simPollers)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setSimultaneousTasks because " + simultaneousPollers + " does not equal " + simPollers); }
									this.setSimultaneousTasks(Integer.parseInt(simPollers));
								}
								String certExpiry  = XMLUtil.getElementValue("certificateExpiry", agentConfigDoc);
								if (certExpiry != null && certificateExpiry != Integer.parseInt(certExpiry)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setSimultaneousExpiry because " + certificateExpiry + " does not equal " + certExpiry); }
									this.setCertificateExpiry(Integer.parseInt(certExpiry));
								}
								String synchTime   = XMLUtil.getElementValue("synchObjectTime", agentConfigDoc);
								// synchObjectTime is compared as a string, starting from "NEVER",
								// so any differing text, including case, triggers the setter.
								if (synchTime != null && !synchObjectTime.equals(synchTime)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setSynchObjectTime because " + synchObjectTime + " does not equal " + synchTime); }
									this.setSynchObjectTime(synchTime);
								}
								String count       = XMLUtil.getElementValue("versionCount", agentConfigDoc);
								if (count != null && versionCount != Integer.parseInt(count)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setVersionCount because " + versionCount + " does not equal " + count); }
									this.setVersionCount(Integer.parseInt(count));
								}
								String minAge      = XMLUtil.getElementValue("minVersionAge", agentConfigDoc);
								if (minAge != null && minVersionAge != Integer.parseInt(minAge)) {
									if (logger.isDebug()) { debug("Files Cluster Event calling setMinVersionAge because " + minVersionAge + " does not equal " + minAge); }
									this.setMinVersionAge(Integer.parseInt(minAge));
								}
							}
						}
					}
					catch (Exception e1)
					{
						logger.error(e1);
					}
				}
				stopt4 = System.currentTimeMillis();
			}
		} catch (Exception e1) {
			// Every checked or unchecked failure, including interruption of the sleeps and queue
			// puts, reaches the listener's caller as a RuntimeException with the event text.
			throw new RuntimeException("Exception occurred processing cluster event: " + e.toString() + ", Exception msg: " + e1.getMessage(), e1);
		} finally {
			// The letters a to k pair each start time with its stop time. Both e and f measure
			// from startt5, to the start and to the end of the start path.
			if (logger.isDebug()) { debug("SCCAgent.onConfigurationChanged() timings.  a = "+(stopt1-startt1)+"  b = "+(stopt2-startt2)+"  c = "+(stopt3-startt3)+"  d = "+(stopt4-startt4)+"  e = "+(stopt5a-startt5)+"  f = "+(stopt5b-startt5)+"  g = "+(stopt6-startt6)+"  h = "+(stopt7-startt7)+"  i = "+(stopt8a-startt8)+"  j = "+(stopt8b-startt8)+"  k = "+(stopt9-startt9)); }
		}
	}
    // end of ConfigurationChangeListener interface method
}
