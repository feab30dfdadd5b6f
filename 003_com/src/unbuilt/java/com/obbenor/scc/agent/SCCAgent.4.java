package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.event.AlertService;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.event.StatisticUpdater;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.server.CCServerManager;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

/**
 * Engine startup service. It reads limits from the service XML into static fields, resolves this
 * server's name, resets reassignments on the CEP, starts reassignment workers, then loads and
 * starts services in a fixed order.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean,
  NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener {
    protected static Logger logger = Logger.Factory
            .getLogger(SCCAgent.loggerName);

    protected static final Logger startupLogger = Logger.Factory
            .getLogger("EngineStartup"); // NOI18N

    protected static ServiceController serviceController = null;
    public static NodeServiceController nodeServiceController = null;
    protected static Shutdown shutdownListener = null;

    protected static String sccAgentServiceID = null;
    public static String sccAgentServiceName = null;

    protected ConfigMgr configMgr = null;

    /**
     * These limits are static, so they are shared by all instances and overwritten on every
     * startService call.
     */
    protected static int simultaneousPollers;
    protected static int recordLimit;
    protected static int siRecordLimit;
    protected static int batchInsertLimit = 100;
    protected static boolean dontPopulateStatsTable;
    protected static int maxFileAgentActivity = 5;

    protected static int maxProcessQueueEventSize = 250;
    protected static int maxOpenAlerts = 1000;
    protected static int maxDeletedAlerts = 1000;
    protected static int maxEvents = 40000;

    private static int batchEventQueueDepth = 50;
    private static int eventBatchSize = 100;
    private static int maxActiveAlertsThreshold = 100000;

    protected static int completedCacheDaysFromDB = 0;
    protected static int completedXferLimit = 1000;

    Map adapterTypeInfo = new HashMap();
    Map adapterTypeProtocolLookupMap = new HashMap();

    private DBCountsThread prodDBCountsThread1;
    private DBCountsThread stagingDBCountsThread1;

    private DBCountsThread prodDBCountsThread2;
    private DBCountsThread stagingDBCountsThread2;

    private DBCountsThread prodDBCountsThread3;
    private DBCountsThread stagingDBCountsThread3;

    private DBCountsThread prodDBCountsThread4;
    private DBCountsThread stagingDBCountsThread4;

    private DBCountsThread prodDBCountsThread5;
    private DBCountsThread stagingDBCountsThread5;

    private DBCountsThread prodDBCountsThread6;
    private DBCountsThread stagingDBCountsThread6;

    private DBCountsThread prodDBCountsThread7;
    private DBCountsThread stagingDBCountsThread7;

    private DBCountsThread prodDBCountsThread8;
    private DBCountsThread stagingDBCountsThread8;

    private DBCountsThread prodDBCountsThread9;
    private DBCountsThread stagingDBCountsThread9;

    private static int SERVER_REASSIGNMENT_THREADS;
    private static boolean MULTI_THREAD_SERVER_REASSIGNMENT;
    /**
     * These queues are drained by the worker tasks created in startService; entries are polled,
     * not removed elsewhere here.
     */
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStop;
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStart;
    private static BlockingQueue<ServerStartStopInfo> serversReassigned;
    
    private ExecutorService stopServersExecutorService;
    private ExecutorService startServersExecutorService;
    private ExecutorService reassignedServersExecutorService;

    private static boolean CLEAR_NODE_STATUS_AT_CEP_STARTUP;


    @Override
    protected void startService(String serviceDefXml) throws SCCException {
        String sccAgentServiceXML = null;
        sccAgentServiceXML = serviceDefXml;
        Document configuration = null;

        // A parse failure becomes CCTR019E, and a null document becomes CCTR002E. Both happen
        // before any static setting is touched.
        try {
            configuration = XMLUtil.getDocument(serviceDefXml);
        }
        catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if (null == configuration) {
            throw new SCCException(new EngineMessage("CCTR002E",
                    serviceDefXml));
        }

        CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
        sccAgentServiceID = xpathHelper.getStringVal("/service/serviceId");

        // The model lookup runs inside Tenx setUp/tearDown. The finally block tears down even when
        // the lookup throws, leaving sccAgentServiceName unset.
        try {
            Tenx.setUp();

            ServerManager mgr = Server.getManager();
            Server server = Server.findByKey(mgr.getServerId());
            sccAgentServiceName = server.getName();
        }
        finally {
            Tenx.tearDown();
        }

        // The name must be non-blank and at most 10 characters once trimmed; an 11-character name
        // is rejected. The untrimmed value is what gets stored and published below.
        if ((null == sccAgentServiceName)
                || sccAgentServiceName.trim().equals("")
                || sccAgentServiceName.trim().length() > 10) {
            throw new SCCException(new EngineMessage("CCTR071E",
                    serviceDefXml));
        }

        // This is set before Controller.getInstance() and every later step, so code run from here
        // on can read the name.
        System.setProperty("CONTROL_CENTER_NAME",
                sccAgentServiceName);

        Controller.getInstance();
        
        // Temporary reassignments are reset on the CEP before the reassignment workers start and
        // before node services load.
        if (isCEP())
        {
            long startt = System.currentTimeMillis();
        	String msg = "CEP cancelling any temporary server reassignments.";
            System.out.println(msg);
            startupLogger.info(msg);
            logger.info(msg);
        	resetServerAssignments();

        	msg = "CEP cancelled all temporary server reassignments in " + (System.currentTimeMillis()-startt) + " ms";
            System.out.println(msg);
            startupLogger.info(msg);
            logger.info(msg);
            msg = null;
            
    		// The number of servers reset is reported in the startup log, together with the
    		// elapsed time.
    		if (CLEAR_NODE_STATUS_AT_CEP_STARTUP)
    		{
    	        startt = System.currentTimeMillis();
    	        int serversUpdated = NodeServiceTableAdapter.getInstance().updateAllMonitoredServerStatusToUnknown();
    	        msg = "CEP updated all " + serversUpdated + " monitored servers' status to " + com.ibm.cc.model.generated.Server.Status.UNKNOWN.getCode() + 
    	        		" in " +  (System.currentTimeMillis()-startt) + " ms";
    		}
    		else
    		{
    			msg = "CEP Not updating all monitored servers' status to " + com.ibm.cc.model.generated.Server.Status.UNKNOWN.getCode() + 
    					" at startup because engine property " + "CLEAR_NODE_STATUS_AT_CEP_STARTUP" + " was false";
    		}
            System.out.println(msg);
            startupLogger.info(msg);
            logger.info(msg);
        }

        String s = null;

        // Pattern for the next four settings: assign the default, then override only when the
        // element is non-blank and parses. The blank check trims but parseInt does not, so " 12"
        // falls back to the default.
        simultaneousPollers = 7;
        s = xpathHelper.getStringVal("/service/simultaneousCdPollers");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                simultaneousPollers = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        // Capped at 50000 with a warning; for example, 60000 becomes 50000. There is no lower
        // bound, so zero or negative values pass through.
        recordLimit = 4999;
        s = xpathHelper.getStringVal("/service/recordLimit");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                recordLimit = Integer.parseInt(s);
                if (recordLimit > 50000) {
                    recordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: "
                            + recordLimit);
                }
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        // Same cap and fallback as recordLimit, applied to the SI limit.
        siRecordLimit = 4999;
        s = xpathHelper.getStringVal("/service/siRecordLimit");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                siRecordLimit = Integer.parseInt(s);
                if (siRecordLimit > 50000) {
                    siRecordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: "
                            + siRecordLimit);
                }
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        batchInsertLimit = 100;
        s = xpathHelper.getStringVal("/service/batchInsertLimit");
        if ((null != s) && (0 < (s.trim()).length())) {
            try {
                batchInsertLimit = Integer.parseInt(s);
            }
            catch (NumberFormatException ex) {
                // do nothing. Use default.
            }
        }

        // Only a missing element keeps the default. Any present text other than "true"
        // (case-insensitive), including an empty element, yields false.
        dontPopulateStatsTable = ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE;
        s = xpathHelper.getStringVal("/service/dontPopulateStatsTable");
        if (s != null) {
            dontPopulateStatsTable = Boolean.parseBoolean(s);
        }

        // Keystore/truststore settings are applied only when the config file exists. The steps run
        // in order: initialize, constants, variables. Any Throwable is logged and startup
        // continues without them.
        String keyStoreTrustStoreConfigFilePath;
        File keyStoreTrustStoreConfigFile;
        keyStoreTrustStoreConfigFilePath = ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP
                + KeyStoreTrustStoreConfig.FILE_NAME_OUT;
        keyStoreTrustStoreConfigFile = new File( keyStoreTrustStoreConfigFilePath);
        if ( keyStoreTrustStoreConfigFile.exists()) {
            KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = 
                new KeyStoreTrustStoreConfig( keyStoreTrustStoreConfigFilePath);

            try {

                keyStoreTrustStoreConfig.initialize();
                keyStoreTrustStoreConfig.setSecureConstants();
                keyStoreTrustStoreConfig.setSecureVariables();
                
            }
            catch ( Throwable ex) {
                final String err1 = "Error while setting up Key Store  / Trust Store location. Error : " + ex.toString();
                logger.error( err1);
                startupLogger.error( err1);
            }
            
        } else {
            logger.info( "Key Store / Trust Store file(" + keyStoreTrustStoreConfigFilePath + ") does not exist(not configured).");
        }

        // getInteger returns null for a missing value, and that selects the default. The same
        // applies to the settings below.
        Integer maxActivityInt =
                xpathHelper.getInteger("/service/maxCompletedProcs");
        maxFileAgentActivity =
                (maxActivityInt != null) ? maxActivityInt : 5;

// These two limits are reset to 1000 on every start and are not read from the service XML.
maxOpenAlerts = 1000;
maxDeletedAlerts = 1000;

Integer batchEventQueueDepthInt =
xpathHelper.getInteger("/service/batchEventQueueDepth");
batchEventQueueDepth =
(batchEventQueueDepthInt != null) ? batchEventQueueDepthInt
: 50;
        

        Integer maxPQESize =
                xpathHelper.getInteger("/service/maxProcessQueueEventSize");
        maxProcessQueueEventSize =
                (maxPQESize != null) ? maxPQESize : 250;

        Integer maxEventsInt =
                xpathHelper.getInteger("/service/maxEventQueueSize");
        maxEvents = (maxEventsInt != null) ? maxEventsInt : 40000;

        Integer compCacheDaysFromDBInt =
                xpathHelper.getInteger("/service/completedCacheDaysFromDB");
        completedCacheDaysFromDB =
                (compCacheDaysFromDBInt != null) ? compCacheDaysFromDBInt
                        : 0;

        Integer compXferLimitInt =
                xpathHelper.getInteger("/service/completedXferLimit");
        completedXferLimit =
                (compXferLimitInt != null) ? compXferLimitInt : 1000;

        Integer eventBatchSizeInt =
                xpathHelper.getInteger("/service/eventBatchSize");
        eventBatchSize =
                (eventBatchSizeInt != null) ? eventBatchSizeInt : 100;

        // Capped at 1000 with no lower bound; 5000 becomes 1000.
        if (eventBatchSize > 1000) {
            eventBatchSize = 1000;
        }

        Integer maxActiveAlertThresholdInt =
                xpathHelper
                        .getInteger("/service/maxActiveAlertThreshold");
        maxActiveAlertsThreshold =
                (maxActiveAlertThresholdInt != null) ?
                        maxActiveAlertThresholdInt : 100000;

        // Values outside 0..100000 are replaced by 100000 rather than clamped. Both -1 and 200000
        // become 100000.
        if ( maxActiveAlertsThreshold > 100000
                || maxActiveAlertsThreshold < 0) {

            maxActiveAlertsThreshold = 100000;
        }


        prepareAdapterTypeInfo(adapterTypeInfo,
                adapterTypeProtocolLookupMap);

        // The property defaults to true. When it is false, no pools or worker tasks are created,
        // and nothing in this class drains the three reassignment queues.
        MULTI_THREAD_SERVER_REASSIGNMENT = Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true);
        if (MULTI_THREAD_SERVER_REASSIGNMENT) 
        {
        	// Each loop pass submits one start, one stop and one reassignment task. Pool size and
        	// task count are both SERVER_REASSIGNMENT_THREADS, and since each task loops until
        	// shutdown, every pool thread is permanently taken by one poller.
        	startServersExecutorService = Executors.newFixedThreadPool(SERVER_REASSIGNMENT_THREADS, new CCThreadFactory("SCCAgentStartReassignedServersTask"));
        	stopServersExecutorService = Executors.newFixedThreadPool(SERVER_REASSIGNMENT_THREADS, new CCThreadFactory("SCCAgentStopReassignedServersTask"));
        	reassignedServersExecutorService = Executors.newFixedThreadPool(SERVER_REASSIGNMENT_THREADS, new CCThreadFactory("SCCAgentReassignedServersTask"));

        	for (int i=0; i<SERVER_REASSIGNMENT_THREADS; i++) 
        	{
        		Runnable startServerTask = new Runnable() 
	            {
					@Override
					public void run() 
					{
						handleStarts();
					}

					private void handleStarts()
					{
						// The loop ends only when isShuttingDown() turns true.
						// InterruptedException is swallowed, so an interrupt does not stop the
						// worker. Any other Throwable is logged and polling goes on.
						while (!isShuttingDown()) 
						{
							try 
							{
								//.poll(1, TimeUnit.SECONDS) returns null after waiting 1 second,
								//so the loop re-checks isShuttingDown() at least once a second
								ServerStartStopInfo server = serversReassignedToStart.poll(1, TimeUnit.SECONDS);   
								if (server != null)
								{
									String serverName = server.getName();
									logger.info(serverName+" is assigned to this EP but the node service isn't started - so starting it");
									debug(serverName+" is assigned to this EP but the node service isn't started - so starting it");
									startNodeService(serverName, server.getProperties());
									logger.info(serverName + " is assigned to this EP but the node service wasn't started - but it is now");
									
									// The flag is cleared only after startNodeService returns. If
									// the start throws, the outer catch logs it and the flag stays
									// set. A failure to clear the flag is logged on its own so it
									// does not hide a successful start.
									if (server.isReassignmentInProgress())
									{
										try
										{
											CCServerManager.setReassignmentInProgress(serverName, server.getId(), false);
										}
										catch(Throwable t)
										{
											RecoverableDAO.showError(logger, "Exception occurred in handleStarts() setting reassignment in progress for server " + serverName, t);
										}
									}
									
								}
							}
							catch (InterruptedException e)
							{
							}
							catch(Throwable t)
							{
								RecoverableDAO.showError(logger, "Exception occurred in handleStarts()", t);
							}
						}
					}            		
            	};
            	startServersExecutorService.execute(startServerTask);

	            Runnable stopServerTask = new Runnable() 
	            {
					@Override
					public void run() 
					{
						handleStops();
					}

					private void handleStops()
					{
						while (!isShuttingDown()) 
						{
							try 
							{
								//.poll(1, TimeUnit.SECONDS) returns null after waiting 1 second,
								//so the loop re-checks isShuttingDown() at least once a second
								ServerStartStopInfo server = serversReassignedToStop.poll(1, TimeUnit.SECONDS);   
								if (server != null)
								{
									// A stop only ends polling and leaves the reassignment flag
									// untouched.
									logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service is started - so stopping it");
									stopNodeServicePolling(server.getName());
									logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service was started - but it is NOT now");
								}
							}
							catch (InterruptedException e)
							{
							}
							catch(Throwable t)
							{
								RecoverableDAO.showError(logger, "Exception occurred in handleStops()", t);
							}
						}
					}            		
	            };
	            stopServersExecutorService.execute(stopServerTask);
	            
	            Runnable reassignedServerTask = new Runnable() 
	            {
					@Override
					public void run() 
					{
						handleReassignments();
					}

					private void handleReassignments()
					{
						while (!isShuttingDown()) 
						{
							try 
							{
								//.poll(1, TimeUnit.SECONDS) returns null after waiting 1 second,
								//so the loop re-checks isShuttingDown() at least once a second
								ServerStartStopInfo s = serversReassigned.poll(1, TimeUnit.SECONDS);   
								if (s != null)
								{
									// Server and EP details are read fresh by id when the entry is
									// taken off the queue, so they reflect state at handling time
									// rather than at enqueue time.
									ServerInfo server = ServerUtil.getInfo(s.getId());
									ServerInfo activeEventProcessor = server.getEventProcessor();
									ServerInfo assignedEventProcessor = server.getAssignedEventProcessor();
									ServerInfo thisServer = ServerUtil.getInfo(SCCAgent.sccAgentServiceName);
									
									logger.info("handleReassignments() for server " + server.getName() + "  Server's ActiveEP=" + activeEventProcessor.getName() + "  AssignedEP=" + assignedEventProcessor.getName() + "  ThisEP=" + thisServer.getName() );
									
									//Case where this EP isn't the assigned EP
									if (assignedEventProcessor.getId() != thisServer.getId())
									{
										if (assignedEventProcessor.getStatus() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED)
										{
											if (server.isLegacy())
											{
												try
												{
													// If this EP is still polling the server,
													// stopServicePollingAndActivateAssignment2 takes
													// over the hand-off and the flag is not cleared on
													// this path. Otherwise the active EP is set directly
													// and the change is broadcast.
													if (isNodeServiceStarted(server.getName())) //If we're still the active processor
													{
														logger.info("handleReassignments() for server " + server.getName() + " and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");
														stopServicePollingAndActivateAssignment2(server, assignedEventProcessor);
													}
													else //not polling it here: set the active EP and signal everyone
													{
														CCServerManager.setActiveEventProcessor(server.getName(), server.getId(), assignedEventProcessor.getId());
														logger.info("handleReassignments() just set activeEP for " + server.getName() + " to " + assignedEventProcessor.getName() );
														Tenx.setUp();
														try 
														{
															// The event carries the name and id from the queued
															// entry, not from the freshly looked-up ServerInfo.
															EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.serverUpdated(s.getName(), s.getId()));
														}
														finally
														{
															Tenx.tearDown();
														}
														
													}
												}
												catch (Throwable ex)
												{
													// A failed hand-off still clears the in-progress
													// flag, so the server is not left stuck
													// mid-reassignment.
													CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
													RecoverableDAO.showError(logger, "Exception in handleReassignments() for server " + server.getName(), ex);
												}
											}
											else
											{
												CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
											}
										}
										else
										{
											CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
											logger.info("handleReassignments() sees the assigned EP's status is not active (it's " + assignedEventProcessor.getStatus() + ") so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());
										}
									}
									else
									{
										CCServerManager.setReassignmentInProgress(server.getName(), server.getId(), false);
										logger.info("handleReassignments() sees current EP is already the assign EP as well as the active EP, so its current active EP is not stopping polling nor changing the active EP for server " + server.getName());
									}
								}
							}
							catch (InterruptedException e)
							{
							}
							catch(Throwable t)
							{
								RecoverableDAO.showError(logger, "Exception occurred in handleReassignmentss()", t);
							}
						}
					}            		
	            };
	            reassignedServersExecutorService.execute(reassignedServerTask);
	            		
        	}

        }    
        
        
        
        System.out.println("Starting all services ...");

        if (logger.isDebug()) {
            logger.trace("startService(String serviceDefXml)...");
        }

        // Load Services
        try {

            if (logger.isDebug()) {
                logger.trace("Begin loadJMXServices()...");
            }
            // Load order is JMX services, then system services, then JDBC start, row-count threads
            // and node services. JDBC services are started before the row-count threads are
            // launched.
            serviceController
                    .loadServices(
                            configMgr
                                    .getJMXServicesDirectoryName(),
                            getJMXServicesDomainName()); // JMX
            // service
            if (logger.isDebug()) {
                logger.trace("End loadJMXServices()...");
            }

            if (logger.isDebug()) {
                logger.trace("Begin loadEngineServices()...");
            }
            serviceController
                    .loadServices(
                            configMgr
                                    .getSystemServicesDirectoryName(),
                            getSystemServicesDomainName()); // JDBC
            // services
            if (logger.isDebug()) {
                logger.trace("End loadEngineServices()...");
            }

            logger.info("Starting JDBC Services ...");
            
            serviceController.startJDBCServices();
            
            logger.info("Getting starting row counts for DBs");
            startupLogger.info("Getting starting row counts for DBs");
            
            // Nine prod/staging pairs are created and started without any join, so counting runs
            // alongside the rest of startup.
            prodDBCountsThread1 = new DBCountsThread(true, 1);
            stagingDBCountsThread1 = new DBCountsThread(false, 1);
            
            prodDBCountsThread2 = new DBCountsThread(true, 2);
            stagingDBCountsThread2 = new DBCountsThread(false, 2);

            prodDBCountsThread3 = new DBCountsThread(true, 3);
            stagingDBCountsThread3 = new DBCountsThread(false, 3);

            prodDBCountsThread4 = new DBCountsThread(true, 4);
            stagingDBCountsThread4 = new DBCountsThread(false, 4);

            prodDBCountsThread5 = new DBCountsThread(true, 5);
            stagingDBCountsThread5 = new DBCountsThread(false, 5);

            prodDBCountsThread6 = new DBCountsThread(true, 6);
            stagingDBCountsThread6 = new DBCountsThread(false, 6);

            prodDBCountsThread7 = new DBCountsThread(true, 7);
            stagingDBCountsThread7 = new DBCountsThread(false, 7);

            prodDBCountsThread8 = new DBCountsThread(true, 8);
            stagingDBCountsThread8 = new DBCountsThread(false, 8);

            prodDBCountsThread9 = new DBCountsThread(true, 9);
            stagingDBCountsThread9 = new DBCountsThread(false, 9);
            
            prodDBCountsThread1.start();
            stagingDBCountsThread1.start();
            
            prodDBCountsThread2.start();
            stagingDBCountsThread2.start();

            prodDBCountsThread3.start();
            stagingDBCountsThread3.start();

            prodDBCountsThread4.start();
            stagingDBCountsThread4.start();
            
            prodDBCountsThread5.start();
            stagingDBCountsThread5.start();

            prodDBCountsThread6.start();
            stagingDBCountsThread6.start();

            prodDBCountsThread7.start();
            stagingDBCountsThread7.start();

            prodDBCountsThread8.start();
            stagingDBCountsThread8.start();

            prodDBCountsThread9.start();
            stagingDBCountsThread9.start();

            logger.info("Begin loadNodeServices()...");
            startupLogger.info("Begin loadNodeServices()...");
            
            nodeServiceController
                    .loadServices(
                            configMgr
                                    .getNodeServicesDirectoryName(),
                            getNodeServicesDomainName()); // Node
            // Services
            logger.info("End loadNodeServices()...");
            startupLogger.info("End loadNodeServices()...");

            ServerGroupMgr sgm = new ServerGroupMgr(ConfigMgr.getInstance().getConfigDirRoot());
            sgm.initialize();

            StatisticUpdater.getInstance().update();

            if (logger.isDebug()) {
                logger.trace("Begin startServices()...");
            }
            logger.info("Starting Non-Node Services ...");
            startupLogger.info("Starting Non-Node Services ...");
            serviceController.startServices();

            // Clearing existing processes happens only on the active controller, while
            // ProcessSummaryService.getInstance() runs on every node.
            if (Controller.getInstance().isActive()) {
                ProcessSummaryService.clearExsitingProcessesOrNot();
            }
            
            ProcessSummaryService.getInstance();

            // The unknown-node-type check needs the Tenx bracket. It and the alert service run
            // only on the active controller.
            if (Controller.getInstance().isActive()) {
    	        Tenx.setUp();
    	        try 
    	        {
            		NodeType.checkUnknownNodeType();
    	        }
    	        finally
    	        {
    	        	Tenx.tearDown();
    	        }
            	
                AlertService.getInstance();
            }
            
            checkIfEngineIsAlreadyRunning();

            if ( null != SCCAgentContext.getHttpConnectorWrapper()) {

                SCCAgentContext.getHttpConnectorWrapper().start();
            }

            if ( null != SCCAgentContext.getHttpSecureConnectorWrapper()) {

                SCCAgentContext.getHttpSecureConnectorWrapper().start();
            }

            logger.info("Starting Non-Node Services ...Done.");
            startupLogger.info("Starting Non-Node Services ...Done.");

            // start up node services on a separate thread
            NodeServicesStarter nss = new NodeServicesStarter(
                    nodeServiceController);
            nss.setName("NodeServicesStarter");
            try {
                nss.start();
            }
            catch (Throwable e) {
                startupLogger.error("Problem starting node services", e);
                logger.error("Problem starting node services", e);
                throw new SCCException(
                        "Problem starting node services", e);
            }

            if (logger.isDebug()) {
                logger.trace("End startServices()...");
            }

            addNotificationListener(SCCAgentContext.getRuleService(),
                    null, null);

            // The shutdown listener is created last, so it exists only when every step above
            // succeeded.
            shutdownListener = new Shutdown(this);
        }
        catch (SCCException ex) {
            throw new SCCException(new EngineMessage("CCTR027E"), ex);
        }
    }

}
