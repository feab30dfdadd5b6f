/*
 * Starts the agent service. It parses the service definition XML and resolves the agent's name
 * from its own server record. It then reads tuning limits into static fields, applying defaults
 * and caps, and sets up the key store and trust store when their file exists. Next it loads and
 * starts JMX, system, JDBC, non-node and node services in a fixed sequence. When the multi-thread
 * reassignment flag is set, it also launches three thread pools. Their workers endlessly drain
 * blocking queues of reassigned servers to start node services, stop polling, or hand a server's
 * active EP over to its assigned EP.
 */
package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.util.ObjectUtil;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.event.AlertService;
import com.obbenor.scc.agent.event.ProcessSummaryService;
import com.obbenor.scc.agent.event.StatisticUpdater;
import com.obbenor.scc.agent.interfaces.ServiceAttributes;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor, ConfigurationChangedListener, ServerReassignedListener
{
    //**********************************************
    // Properties/Members
    //**********************************************

    /**
     * Logger
     */
    protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);
    /**
     * Startup milestones and errors are written both here and to the regular logger, so the
     * startup log alone shows how far a start got.
     */
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    /**
     * Service controller.
     */
    protected static ServiceController serviceController;

    /**
     * General node service controller, used for all controller operations;
     * initialize, start, stop, and get any node service.
     */
    public static NodeServiceController nodeServiceController;

    /**
     * The shutdown listener to call
     */
    protected static Shutdown shutdownListener;

    /**
     * Service id of the agent, read from the service definition.
     */
    protected static String sccAgentServiceID = null;

    /**
     * Name of this agent, taken from its server entry.
     */
    public static String sccAgentServiceName = null;

    /**
     * Config manager.
     */
    protected ConfigMgr configMgr;

    /**
     * Simultaneous C:D pollers (for C:D NodeService).
     */
    protected static int simultaneousPollers;

    /**
     * Number of records limit to pull from C:D DB tables during execution.
     */
    protected static int recordLimit;

    /**
     * Number of records limit to pull for SI during execution.
     */
    protected static int siRecordLimit;

    /**
     * Number of records inserted in one batch.
     */
    protected static int batchInsertLimit = 100;

    /**
     * Don't update stats table config parameter.
     */
    protected static boolean dontPopulateStatsTable;

    /**
     * Keep N most recent records on hand at a given time in FileAgentActivity.
     */
    protected static int maxFileAgentActivity = 100;

    /**
     * Maximum number of process queue events.
     */
    protected static int maxProcessQueueEventSize = 250;

    /**
     * Maximum number of open and deleted alerts.
     */
    protected static int maxOpenAlerts = 1000;
    /**
     * Like maxOpenAlerts, this is reset to 1000 on every start and is not read from the service
     * definition.
     */
    protected static int maxDeletedAlerts = 1000;

    /**
     * Maximum size of the event queue.
     */
    protected static int maxEvents = 40000;

    /**
     * How many batches to allow to queue up.
     */
    private static int batchEventQueueDepth = 50;

    /**
     * How many events we will process in a batch.
     */
    private static int eventBatchSize = 100;

    /**
     * Maximum number of active alerts.
     */
    private static int maxActiveAlertsThreshold = 100000;

    /**
     * Maximum number of days for completed transfers in cache.
     */
    protected static int completedCacheDaysFromDB = 0;

    /**
     * How many records to pull at a time from DB by engine for xfers.
     */
    protected static int completedXferLimit = 1000;

    /**
     * Adapter type information, filled by prepareAdapterTypeInfo.
     */
    Map adapterTypeInfo = new HashMap();

    /**
     * Reverse lookup of adapterTypeInfo.
     */
    Map adapterTypeProtocolLookupMap = new HashMap();

    /**
     * Threads that keep DB row counts.
     */
    private DBCountsThread prodDBCountsThread1;
    /**
     * The DB count threads come in nine prod/staging pairs, numbered 1 to 9. Each pair is built
     * and started together in startService and is not referenced again in this class.
     */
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

    /**
     * These fields support parallel processing of server reassignments.
     * Each executor service runs worker threads that take servers
     * from the respective reassignment blocking queue.
     */

    private static int SERVER_REASSIGNMENT_TREADS;
    /**
     * When true, startService creates the three reassignment pools and their queue workers; when
     * false, no reassignment workers are started here.
     */
    private static boolean MULTI_THREAD_SERVER_REASIGNMENT;

    /**
     * Each queue is built with the fair flag set, so threads blocked on it are served in FIFO
     * order. The workers created in startService take servers from these queues with a one-second
     * timed poll.
     */
    private BlockingQueue<Server> serversReassignedToStop   = new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
    private BlockingQueue<Server> serversReassignedToStart  = new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
    private BlockingQueue<Server> serversReassigned         = new ArrayBlockingQueue<Server>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);


    /**
     * Each executor is a fixed pool of SERVER_REASSIGNMENT_TREADS threads, created only when
     * MULTI_THREAD_SERVER_REASIGNMENT is set; otherwise it stays null.
     */
    private ExecutorService stopServersExecutorService;
    private ExecutorService startServersExecutorService;
    private ExecutorService reassignedServersExecutorService;

    /**
     * Reads the agent settings and starts the agent's services.
     *
     * @param serviceDefXml
     * @throws SCCException
     */
    @Override
    protected void startService(String serviceDefXml) throws SCCException {

        // These locals hold the parsed service definition and an XPath helper over it; every
        // /service/... setting below is read through that helper.
        Document configuration;
        CachedXPathHelper xpathHelper;
        String sccAgentServiceXML = null;

        sccAgentServiceXML = serviceDefXml;

        try {
            // Any parse failure is wrapped as CCTR019E with the cause attached, so startup stops
            // before any setting is read.
            configuration = XMLUtil.getDocument(serviceDefXml);
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        // A parse that returns null instead of throwing is still rejected, reported as CCTR002E
        // with the raw XML.
        if (null == configuration) {
            throw new SCCException(new EngineMessage("CCTR002E",
                    serviceDefXml));
        }

        xpathHelper = new CachedXPathHelper(configuration);

        // Get sccAgentServiceID from XML
        sccAgentServiceID = xpathHelper.getStringVal("/service/serviceId");

        // The sccAgentServiceName comes from this server's entry in the DB
        try {
            // Tenx.setUp is paired with tearDown in the finally block, so the setup is released
            // even when the server lookup throws.
            Tenx.setUp();
            ServerManager mgr = Server.getManager();
            // The agent's own server ID comes from the server manager; its stored name becomes the
            // agent name, so a missing record here fails startup.
            Server server = Server.findByKey(Long.valueOf(mgr.getServerId()));
            sccAgentServiceName = server.getName();
        } finally {
            Tenx.tearDown();
        }

        // The name must be non-blank and at most 10 characters after trimming. For example, "
        // EP01  " trims to 4 characters and passes, while "EVENTPROC01" has 11 and fails with
        // CCTR071E.
        if (null == sccAgentServiceName || sccAgentServiceName.trim().equals("")
                || sccAgentServiceName.trim().length() > 10) {
            throw new SCCException(new EngineMessage("CCTR071E",
                    serviceDefXml));
        }

        // The validated name is published as the JVM-wide system property CONTROL_CENTER_NAME for
        // any code that reads system properties.
        System.setProperty("CONTROL_CENTER_NAME", sccAgentServiceName);

        // The returned instance is discarded here, so only the side effect of obtaining the
        // controller matters at this step; later steps query it again with isActive.
        Controller.getInstance();

        // Get the simultaneous pollers param
        simultaneousPollers = 40;

        // The default is 40. The text is checked trimmed but parsed untrimmed, so " 12" throws
        // NumberFormatException and keeps 40. There is no lower bound, so "0" or "-5" is accepted
        // as is.
        String s = xpathHelper.getStringVal("/service/simultaneousCdPollers");

        if (s != null && 0 < s.trim().length()) {
            try {
                simultaneousPollers = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        // The record limit defaults to 4999. A parsed value above 50000 is clamped with a warning,
        // so 75000 becomes 50000; small or negative values are kept unchanged.
        s = xpathHelper.getStringVal("/service/recordLimit");

        // Get the record limit param
        recordLimit = 4999;

        if (s != null && 0 < s.trim().length()) {
            try {
                recordLimit = Integer.parseInt(s);
                if (recordLimit > 50000){ // reset to the maximum instead of failing
                    recordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: " + recordLimit);
                }
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        // The SI limit follows the same rules as recordLimit: default 4999, clamped to 50000 with
        // a warning, and unparsable text keeps the default.
        s = xpathHelper.getStringVal("/service/siRecordLimit");

        // Get the SI record limit param
        siRecordLimit = 4999;

        if (s != null && 0 < s.trim().length()) {
            try {
                siRecordLimit = Integer.parseInt(s);
                if (siRecordLimit > 50000) { // reset to the maximum instead of failing
                    siRecordLimit = 50000;
                    logger.warn("Record limit specified too large.  Value reset to maximum allowed, which is: " + siRecordLimit);
                }
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        // The batch insert size defaults to 100 and has no cap or lower bound; unparsable text
        // keeps 100.
        s = xpathHelper.getStringVal("/service/batchInsertLimit");

        // Get the Batch Insert limit param
        batchInsertLimit = 100;

        if (s != null && 0 < s.trim().length()) {
            try {
                batchInsertLimit = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                // Dont care.  Leave it at floor value.
            }
        }

        // Get the don't populate stats table param
        dontPopulateStatsTable = ServiceAttributes.DEFAULT_DONT_POPULATE_STATS_TABLE;
        // Any present value overrides the default. Boolean.parseBoolean yields true only for
        // "true" in any letter case, so "yes" or "1" sets the flag to false.
        s = xpathHelper.getStringVal("/service/dontPopulateStatsTable");
        if (s != null){
            dontPopulateStatsTable = Boolean.parseBoolean(s);
        }


        // Check if the Key Store /Trust Store configuration exists.
        String keyStoreTrustStoreFileName = ConfigMgr.getInstance().getConfigDirRoot() + ConfigMgr.FILE_SEP + KeyStoreTrustStoreConfig.FILE_NAME_OUT;

        // The key store and trust store settings are applied only if the output file exists under
        // the config root; otherwise the next step just logs it and startup goes on.
        File keyStoreTrustStoreConfigFile = new File(keyStoreTrustStoreFileName);
        if (keyStoreTrustStoreConfigFile.exists()) {
            KeyStoreTrustStoreConfig keyStoreTrustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFileName);
            // The steps run in this order: initialize, then constants, then system variables. Any
            // Throwable is logged to both loggers and swallowed, so the agent keeps starting
            // without them.
            try{
                // Configure the appropriate key store and trust store
                keyStoreTrustStoreConfig.initialize();
                keyStoreTrustStoreConfig.setSecureConstants();
                // Set the system variables used by SSL to find out these values.
                keyStoreTrustStoreConfig.setSecureVariables();
            } catch (Throwable ex){
                String err1 = "Error while setting up Key Store  / Trust Store location. Error : " + ex.toString();
                        logger.error(err1);
                        startupLogger.error(err1);
            }
        } else {
            // A missing file is expected when this is not configured, so it is logged at info
            // level rather than treated as an error.
            logger.info("Key Store / Trust Store file(" + keyStoreTrustStoreFileName + ") does not exist(not configured).");
        }

        // getInteger returns null when the element is absent, and the default is then used. This
        // limit is taken from the maxCompletedProcs element.
        Integer i = xpathHelper.getInteger("/service/maxCompletedProcs");
        maxFileAgentActivity = i != null ? i : 100;

        // Both alert limits are fixed at 1000 on each start rather than read from the service
        // definition.
        maxOpenAlerts = 1000;
        maxDeletedAlerts = 1000;

        i = xpathHelper.getInteger("/service/batchEventQueueDepth");
        batchEventQueueDepth = i != null ? i : 50;

        i = xpathHelper.getInteger("/service/maxProcessQueueEventSize");
        maxProcessQueueEventSize = i != null ? i : 250;

        i = xpathHelper.getInteger("/service/maxEventQueueSize");
        // The event queue size defaults to 40000 and is taken as configured, with no range check.
        maxEvents = i != null ? i : 40000;

// Get the maximum number of days for completed transfers in cache.
        i = xpathHelper.getInteger("/service/completedCacheDaysFromDB");
        // The default of 0 days is used when the element is absent.
        completedCacheDaysFromDB = i != null ? i
                : 0;

// Get the maximum records to pull in for completed transfers in cache.
        i = xpathHelper.getInteger("/service/completedXferLimit");
        // The completed transfer limit defaults to 1000 records and is taken as configured, with
        // no range check.
        completedXferLimit = i != null ? i
                : 1000;

// Get the number of events to process in a batch
        i = xpathHelper.getInteger("/service/eventBatchSize");
        // The batch size defaults to 100 and is capped below at 1000; zero or negative values pass
        // through unchanged.
        eventBatchSize = i != null ? i : 100;

        // no more than 1000 if a config setting beyond this
        if (eventBatchSize > 1000) {
            // For example, a configured 2500 becomes 1000.
            eventBatchSize = 1000;
        }

        i = xpathHelper.getInteger("/service/maxActiveAlertThreshold");
        // Values outside 0..100000 fall back to 100000, so -1 and 250000 both become 100000, while
        // 0 is kept.
        maxActiveAlertsThreshold = i != null ? i : 100000;
        if (maxActiveAlertsThreshold > 100000 || maxActiveAlertsThreshold < 0) {
            maxActiveAlertsThreshold = 100000;
        }

        // Both adapter maps are filled before any service is loaded, so they are ready for the
        // rest of startup.
        prepareAdapterTypeInfo(adapterTypeInfo, adapterTypeProtocolLookupMap);

        // Each of the three pools gets exactly as many never-ending tasks as it has threads, so
        // every pool thread is dedicated to one queue for the life of the agent.
        if(MULTI_THREAD_SERVER_REASIGNMENT)     // process reassignment requests in parallel
        {
            // pool of threads that start node services of servers reassigned to this EP
            startServersExecutorService =   Executors.newFixedThreadPool(SERVER_REASSIGNMENT_TREADS, new CCThreadFactory("SCCAgentStartReassignedServersTask"));
            // One task is submitted per pool thread. A task never returns, so an extra task would
            // wait in the pool's queue and never run.
            for (int k=0; k<SERVER_REASSIGNMENT_TREADS; k++)
            {
                Runnable startServerTask = new Runnable()
                {
                    public void run()
                    {
                        handleStarts();
                    }

                    private void handleStarts()
                    {
                        while (true)
                        {
                            try
                            {
                                // The one-second timed poll returns null on timeout, and the loop
                                // then simply polls again. InterruptedException is swallowed
                                // below, so interrupting a worker does not end it.
                                Server server = serversReassignedToStart.poll(1, TimeUnit.SECONDS);

                                if (server != null)
                                {
                                    String serverName = server.getName();
                                    logger.info(serverName + " has been reassigned to this EP but the node service isn't started - so starting it");
                                    // Starting the node service is tried up to 10 times, one
                                    // second apart, and the first success breaks out. After ten
                                    // failures the loop ends and the code still goes on to the log
                                    // line and the flag reset below.
                                    int flagCounter = 10;
                                    while(flagCounter > 0)
                                    {
                                        try
                                        {
                                            startNodeService( server);
                                            break;
                                        }
                                        catch (Exception e)
                                        {
                                            logger.info(serverName + " :: trying again to create Mbean and counter value is :: "+flagCounter, e);
                                            // If this sleep is interrupted, the
                                            // InterruptedException escapes to the outer catch. The
                                            // remaining retries and the flag reset for this server
                                            // are then skipped.
                                            Thread.sleep(1000);
                                            flagCounter --;
                                        }
                                    }
                                    logger.info(serverName + " was reassigned to this EP but the node service wasn't started - but it is now");

                                    //Reset reassignment in progress in DB, only if it was set
                                    if (server.isReassignmentInProgress())
                                    {
                                        // setUp is called before the try, so tearDown in the
                                        // finally runs only once setUp has returned.
                                        Tenx.setUp();
                                        try
                                        {
                                            // The flag was tested on the queued copy, but the
                                            // change is committed on a freshly fetched copy so it
                                            // applies to the current stored state. Errors are
                                            // reported and not rethrown.
                                            Server reassignedServer = server.refetch(true); // work on a fresh copy of the server
                                            reassignedServer.setReassignmentInProgress(false);
                                            reassignedServer.commit();
                                        }
                                        catch (Throwable t)
                                        {
                                            RecoverableDAO.showError(logger, "Exception occurred in handleStarts() setting reassignment in progress for server " + serverName, t);
                                        }
                                        finally
                                        {
                                            Tenx.tearDown();
                                        }
                                    }
                                }
                            }
                            catch(InterruptedException ie)
                            {
                                // Ignore
                            }
                            catch(Throwable t)
                            {
                                // Any other failure is logged and the loop continues, so one bad
                                // server does not stop the worker from serving later ones.
                                RecoverableDAO.showError(logger, "Exception occurred in handleStarts()", t);
                            }
                        }
                    }
                };
                startServersExecutorService.execute(startServerTask);
            }
            // pool of threads that stop polling of servers no longer active on this EP
            stopServersExecutorService =   Executors.newFixedThreadPool(SERVER_REASSIGNMENT_TREADS, new CCThreadFactory("SCCAgentStopReassignedServersTask"));
            for (int k=0; k<SERVER_REASSIGNMENT_TREADS; k++)
            {
                Runnable stopServerTask = new Runnable()
                {
                    public void run()
                    {
                        handleStops();
                    }

                    private void handleStops()
                    {
                        while (true)
                        {
                            try
                            {
                                // Servers taken from this queue only have their node service
                                // polling stopped; no database state is changed in this worker.
                                Server server = serversReassignedToStop.poll(1, TimeUnit.SECONDS);

                                if (server != null)
                                {
                                    logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service is started - so stopping it");
                                    stopNodeServicePolling(server);
                                    logger.info("handleStops() for server " + server.getName() + " and we're NOT its active EP but the node service was started - but it is NOT now");
                                }
                            }
                            catch(InterruptedException ie)
                            {
                                // Ignore
                            }
                            catch(Throwable t)
                            {
                                RecoverableDAO.showError(logger, "Exception occurred in handleStops()", t);
                            }
                        }
                    }
                };
                stopServersExecutorService.execute(stopServerTask);
            }


            // pool of threads that update the active EP of reassigned servers
            reassignedServersExecutorService =   Executors.newFixedThreadPool(SERVER_REASSIGNMENT_TREADS, new CCThreadFactory("SCCAgentReassignedServersTask"));
            for (int m=0; m<SERVER_REASSIGNMENT_TREADS; m++)
            {
                Runnable reassignedServerTask = new Runnable()
                {
                    public void run()
                    {
                        handleReassignments();
                    }

                    private void handleReassignments()
                    {
                        while (true)
                        {
                            try
                            {
                                // Each queued server is refetched and compared against this EP and
                                // its assigned EP to decide whether to hand over polling or only
                                // clear the reassignment flag.
                                Server server = serversReassigned.poll(1, TimeUnit.SECONDS);

                                if (server != null)
                                {
                                    try
                                    {
                                        // Here setUp is inside the try, and the finally always
                                        // runs tearDown, even when the refetch or any lookup
                                        // throws.
                                        Tenx.setUp();
                                        server = server.refetch(true);   // work on a fresh copy of the server
                                        // Both EPs are read from the refetched copy, not from the
                                        // queued object, so the decision uses current stored
                                        // values.
                                        Server activeEventProcessor = server.getActiveEventProcessor();
                                        Server assignedEventProcessor = server.getAssignedEventProcessor();

                                        Server thisServer = Server.getInstance();
                                        String serverName = thisServer.getName() ;
                                        logger.info("handleReassignments() for server "+server.getName()+"  Server's ActiveEP=" + activeEventProcessor.getName() + "  AssignedEP="+assignedEventProcessor.getName()+"  ThisEP="+serverName);
                                        // If this agent is itself the assigned EP, nothing moves.
                                        // The else branch only clears the reassignment flag and
                                        // logs.
                                        if(!ObjectUtil.equals(assignedEventProcessor,thisServer))
                                        {
                                            // Hand-over happens only when the assigned EP is
                                            // ACTIVE__STARTED. Otherwise the flag is cleared, and
                                            // the server stays with its current active EP.
                                            if (assignedEventProcessor.getStatusEnum() == com.ibm.cc.model.generated.Server.Status.ACTIVE__STARTED)
                                            {
                                                // Only legacy servers are handed over in this
                                                // worker; for other servers only the reassignment
                                                // flag is cleared.
                                                if(server.isLegacy())
                                                {
                                                    try
                                                    {
                                                        // If the node service runs here,
                                                        // stopServicePollingAndActivateAssignment both stops
                                                        // polling and moves the active EP. Otherwise the
                                                        // active EP is set directly and a
                                                        // configurationChanged UPDATED event is fired so
                                                        // listeners see the change.
                                                        if (isNodeServiceStarted(server.getName()))
                                                        {
                                                            logger.info("handleReassignments() for server "+server.getName()+" and we're its active EP but not its assignedEP so we're stopping it and updating its active EP value");
                                                            stopServicePollingAndActivateAssignment(server,assignedEventProcessor);
                                                        }
                                                        else
                                                        {
                                                            server.setActiveEventProcessor(assignedEventProcessor);
                                                            server.commit();
                                                            logger.info("handleReassignments() just set activeEP for "+server+" to "+assignedEventProcessor);
                                                            EngineClusterEventMonitor.getInstance().fireConfigurationChanged(ClusterEvent.configurationChanged(server, ClusterEvent.Action.UPDATED));
                                                        }

                                                    } catch (Throwable t)
                                                    {
                                                        // On failure the reassignment flag is cleared and
                                                        // committed before the error is reported. If that
                                                        // commit throws too, the outer catch logs it
                                                        // instead.
                                                        server.setReassignmentInProgress(false);
                                                        server.commit();

                                                        RecoverableDAO.showError(logger, "Exception in handleReassignments() for server "+server.getName(), t);
                                                    }
                                                }
                                                else
                                                {
                                                    server.setReassignmentInProgress(false);
                                                    server.commit();
                                                }
                                            }
                                            else
                                            {
                                                server.setReassignmentInProgress(false);
                                                server.commit();

                                                logger.info("handleReassignments() sees the assigned EP's status is not active (it's "+assignedEventProcessor.getStatus()+") so its current active EP is not stopping polling nor changing the active EP for server "+server.getName());
                                            }
                                        }
                                        else
                                        {
                                            server.setReassignmentInProgress(false);
                                            server.commit();

                                            logger.info("handleReassignments() sees current EP is already the assign EP as well as the active EP, so its current active EP is not stopping polling nor changing the active EP for server "+server.getName());
                                        }
                                    }
                                    finally
                                    {
                                        Tenx.tearDown();
                                    }
                                }
                            }
                            catch(InterruptedException ie)
                            {
                                // Ignore
                            }
                            catch(Throwable t)
                            {
                                // Failures outside the inner handling, including errors in the
                                // refetch, are logged, and the worker keeps polling.
                                RecoverableDAO.showError(logger, "Exception occurred in handleReassignmentss()", t);
                            }
                        }
                    }
                };
                reassignedServersExecutorService.execute(reassignedServerTask);
            }
        }

        // This goes to standard output, separate from both loggers.
        System.out.println("Starting all services ...");

        if (logger.isDebug()) {
            logger.trace("startService(String serviceDefXml)...");
        }

        try {
            // Init and start needed individual engine services...

            if (logger.isDebug()) {
                logger.trace("Begin loadJMXServices()...");
            }

            // JMX services are loaded before system services, and both go into the same service
            // controller; nothing is started by these two calls.
            serviceController.loadServices(configMgr.getJMXServicesDirectoryName()
                    ,getJMXServicesDomainName());              // loads engine services into service controller
            if (logger.isDebug()) {
                logger.trace("End loadJMXServices()...");
            }

            if (logger.isDebug()) {
                logger.trace("Begin loadEngineServices()...");
            }

            serviceController.loadServices(configMgr.getSystemServicesDirectoryName()   // loads engine services into service controller
                    ,getSystemServicesDomainName());
            if (logger.isDebug()) {
                logger.trace("End loadEngineServices()...");
            }

            // start services in service controller

            logger.info("Starting JDBC Services ...");
            // The JDBC services are started before the DB count threads are created and before
            // node services are loaded.
            serviceController.startJDBCServices();

            logger.info("Getting starting row counts for DBs");
            startupLogger.info("Getting starting row counts for DBs");
            // Each DBCountsThread gets true for prod or false for staging, plus an index from 1 to
            // 9. All eighteen are built first and then started, and nothing in this method waits
            // for them.
            prodDBCountsThread1 = new DBCountsThread(true,1);
            stagingDBCountsThread1 = new DBCountsThread(false,1);

            prodDBCountsThread2 = new DBCountsThread(true,2);
            stagingDBCountsThread2 = new DBCountsThread(false,2);

            prodDBCountsThread3 = new DBCountsThread(true,3);
            stagingDBCountsThread3 = new DBCountsThread(false,3);

            prodDBCountsThread4 = new DBCountsThread(true,4);
            stagingDBCountsThread4 = new DBCountsThread(false,4);

            prodDBCountsThread5 = new DBCountsThread(true,5);
            stagingDBCountsThread5 = new DBCountsThread(false,5);

            prodDBCountsThread6 = new DBCountsThread(true,6);
            stagingDBCountsThread6 = new DBCountsThread(false,6);

            prodDBCountsThread7 = new DBCountsThread(true,7);
            stagingDBCountsThread7 = new DBCountsThread(false,7);

            prodDBCountsThread8 = new DBCountsThread(true,8);
            stagingDBCountsThread8 = new DBCountsThread(false,8);

            prodDBCountsThread9 = new DBCountsThread(true,9);
            stagingDBCountsThread9 = new DBCountsThread(false,9);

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

            // Node services are only loaded at this point; they are started later, after the
            // non-node services, by the NodeServicesStarter thread.
            nodeServiceController.loadServices(configMgr.getNodeServicesDirectoryName()
                    ,getNodeServicesDomainName());

            logger.info("End loadNodeServices()...");
            startupLogger.info("End loadNodeServices()...");

            // The server group manager is initialized from the same config root used for the key
            // store file.
            ServerGroupMgr sgm = new ServerGroupMgr(ConfigMgr.getInstance().getConfigDirRoot());
            sgm.initialize();

            final StatisticUpdater statsUpdaterInstance = StatisticUpdater.getInstance();
            // The statistics updater is updated once here, before the non-node services start.
            statsUpdaterInstance.update();

            if (logger.isDebug()) {
                logger.trace("Begin startServices()...");
            }

            logger.info("Starting Non-Node Services ...");
            startupLogger.info("Starting Non-Node Services ...");
            // Non-node services start here, after loading and before the active-only steps that
            // follow.
            serviceController.startServices();

            // Existing process handling happens only when the controller is active, but the
            // ProcessSummaryService instance is obtained either way.
            if (Controller.getInstance().isActive())
            {
            	ProcessSummaryService.clearExsitingProcessesOrNot();
            }
            ProcessSummaryService.getInstance();

            if (Controller.getInstance().isActive())
            {
                // checkUnknownNodeType runs inside its own Tenx setUp/tearDown pair. The alert
                // service instance is obtained only on an active controller.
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

            // This check runs only after services and listeners have already been started.
            checkIfEngineIsAlreadyRunning();

            // Each HTTP connector is started only if the context holds one, so an agent without a
            // plain or secure connector skips that step.
            if (null != SCCAgentContext.getHttpConnectorWrapper()) {
                SCCAgentContext.getHttpConnectorWrapper().start();
            }

            if (null != SCCAgentContext.getHttpSecureConnectorWrapper()) {
                SCCAgentContext.getHttpSecureConnectorWrapper().start();
            }

            logger.info("Starting Non-Node Services ...Done.");
            startupLogger.info("Starting Non-Node Services ...Done.");

            // Node services start on a separate named thread. Only a failure thrown by the start
            // call itself is logged and wrapped; later failures inside that thread do not reach
            // this method.
            NodeServicesStarter nss = new NodeServicesStarter(nodeServiceController);
            nss.setName("NodeServicesStarter");
            try {
                nss.start();
            } catch (Throwable ex) {
                startupLogger.error("Problem starting node services", ex);
                logger.error("Problem starting node services", ex);
                throw new SCCException("Problem starting node services", ex);
            }

            if (logger.isDebug()) {
                logger.trace("End startServices()...");
            }

            // Add the agent  as a notification listener to the rule service
            addNotificationListener(SCCAgentContext.getRuleService(), null, null);

            // The shutdown listener is created last and kept in a static field, so it exists only
            // after every earlier step has succeeded.
            shutdownListener = new Shutdown(this);

        } catch (SCCException e) {
            // Every SCCException from the block, including the node-services wrapper above, is
            // rewrapped as CCTR027E. Unchecked exceptions pass through unwrapped.
            throw new SCCException(new EngineMessage("CCTR027E"), e);
        }
    }

}
