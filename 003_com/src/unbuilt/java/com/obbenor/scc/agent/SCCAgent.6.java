package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Server;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.event.EventUtil;
import com.obbenor.scc.agent.event.TagMappingManager;
import com.obbenor.scc.agent.install.EpUserKeySetter;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.install.Log4jConfigGenerator;
import com.obbenor.scc.agent.install.ServicesConfigGenerator;
import com.obbenor.scc.agent.install.UserKeyConfigurator;
import com.obbenor.scc.agent.server.CCSequenceGenerator;
import com.obbenor.scc.agent.server.CCServerManager;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.FileMgr;
import com.obbenor.scc.common.util.SystemUtil;
import java.io.File;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import javax.management.MBeanServer;

/**
 * This is the Control Center Engine (event processor). This class deals with the
 * startup and administration of the Engine. The actual work is done by Services.
 * <p>
 * This is the main class that launches the system services.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor,
    ConfigurationChangedListener, ServerReassignedListener
{
     /**
     * This is the logger for the engine.
     *
     * @see com.obbenor.component.common.logging.Logger
     */
    protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);

    /**
     * This is the logger for the engine startup.
     *
     * @see com.obbenor.component.common.logging.Logger
     */
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
    /**
     * Copyright info string
     */
    public static String copyRight = "(c)Copyright Examplesoft 2001, 2019. ";

    public static String copyRight2 = "US Government Users Restricted Rights - Use, duplication or disclosure ";

    public static String copyRight3 = "restricted by GSA ADP Schedule Contract with Examplesoft.";

    public static final MBeanServer MBEAN_SERVER = new CCMBeanServer();

    /**
     * Valid license for the installation
     */
    protected static License license = null;

    /**
     * Services configuration manager
     */
    protected static ServiceController serviceController;

    /**
     * Nodes configuration manager
     */
    public static NodeServiceController nodeServiceController;

    /** System configuration manager */
    protected ConfigMgr configMgr;

    /**
     * Simultaneous threads for the Poller.
     */
    protected static int simultaneousPollers;

    /**
     * The id of the time zone the engine is set to use.
     */
    protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();

    /**
     * The time zone the engine is set to use.
     */
    protected static TimeZone agentTimeZone = CCTimeZones.getDefault();

    /**
     * Node check monitor rate
     */
    protected static int nodeCheckMonitorRate = 30;

    /**
     * Node check rest time multiplier
     */
    protected static int nodeCheckRestTimeMultiplier = 2;

    /**
     * Node check monitor fudge factor
     */
    protected static int nodeCheckMonitorFudgeFactor = 30;

    protected static EngineInfo engineInfo;

    /** Read from the BP_BLACK_LIST property at startup. */
    public static boolean BP_BLACK_LIST;

    private static final int DEFAULT_SERVER_REASSIGNMENT_THREADS;
    private static int SERVER_REASSIGNMENT_THREADS;
    private static int SERVER_REASSIGNMENT_QUEUE_SIZE;
    private static boolean MULTI_THREAD_SERVER_REASSIGNMENT;
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStop;
    private static BlockingQueue<ServerStartStopInfo> serversReassignedToStart;
    private static BlockingQueue<ServerStartStopInfo> serversReassigned;

    /**
     * If true node status will be cleared as part of EP startup.
     */
    private static boolean CLEAR_NODE_STATUS_AT_CEP_STARTUP;

    /**
     * The start up method for the EP.
     * <p>
     * Checks the installation, the configuration and the database, generates
     * the configuration files and then registers and starts the services.
     *
     * @param args passed on to readAgentConfigFile
     */
    public static void main(String[] args)
    {
        try
        {
            com.obbenor.scc.CCLauncher.setXMLInputFactory();

            // EP should check if configured first before starting.
            boolean epConfigured = isEPConfigured();
            // Every later step assumes a configured EP. Exiting with -1 here stops before logging
            // is even initialized, which is why only System.out is used.
            if (!epConfigured)
            {
                System.out.println("The event processor (EP) is not configured. Run configCC and configure the EP before you start the EP.");
                System.exit(-1);
            }

            boolean movedInstance = hasEPBeenMoved();

            if (movedInstance) {
                System.out.println("This event processor (EP) has been moved and cannot be used.  Start the event processor in its new location.");
                System.exit(-1);
            }

            // The thread is named "CCEngine" until the engine name is known. It is then renamed,
            // and the logger is replaced by one named after the engine.
            Thread.currentThread().setName("CCEngine");
            // IS_EP is set before EngineInfoFactory and any later startup code run, so everything
            // after this line sees it as "true".
            System.setProperty("IS_EP", "true");
            engineInfo = EngineInfoFactory.getInstance();
            logger = Logger.Factory.getLogger(engineInfo.getEngineName());
            Thread.currentThread().setName(engineInfo.getEngineName());

            System.out.println(Constants.LINE_SEP);

            // Watch delay of 60 seconds
            System.setProperty("file.watch.delay", "60000");

            // The log folder is backed up before LogManager.init, that is, before this run writes
            // any log output.
            if (OSTypes.isWindows()) {
                FileMgr.backup(".." + File.separator + "log");
            }

            checkIfEngineIsAlreadyRunning();

             LogManager.init("log4j");

                /**
                 * Abort engine startup if configuration data has been imported
                 * but not configured by configCC.
                 */
                if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
                    InstallUtil.BL();
                String msg = "The current configuration folder contains imported Configuration data. " + Constants.LINE_SEP +
                   			"You must remove older configuration data from the database tables before you start your Examplesoft Control Center event processor (engine)." + Constants.LINE_SEP + Constants.LINE_SEP + 
                   			"Run configCC to remove the older configuration data from the database tables.";
                InstallUtil.p(msg);
                    InstallUtil.BL();InstallUtil.BL();
                logger.error(msg);
                    InstallUtil.BL();
                System.exit(-1);
                }

                // Abort engine startup if User Key is configured and engine is started via service.
                if(InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()){
                	// A missing LAUNCH_MODE counts as not started from a service. The comparison
                	// ignores case.
                	String launchMode = System.getProperty("LAUNCH_MODE");
                	if(null != launchMode && launchMode.equalsIgnoreCase("service")){
                		String msg1 = "Once User Key is configured, Control Center cannot be started from Windows Service.";
                		System.out.println(msg1);
                		logger.info(msg1);
                		String msg2 = "Start Control Center using runEngine.bat";
                		System.out.println(msg2);
                		logger.info(msg2);
                		String msg3 = "Terminating startup process...";
                		System.out.println(msg3);
                		logger.info(msg3);
                		System.exit(-1);
                	}
            }

                ConfigMgr configMgr = ConfigMgr.getInstance();
                if (configMgr.isUserKeyConfiguredForThisLocation()){

                	String msg = "User Key is configured for this install location...";
                	System.out.println(msg);
                }

				boolean tempUkEncFileExists = EpUserKeySetter.doesTempUserKeyEncFileExist();

                // User Key encrypted file is read for EP startup (Unix)
                if (ConfigMgr.getInstance().isUserKeyConfiguredForThisLocation() && !OSTypes.isWinPlatform()
                        && tempUkEncFileExists) {
	                	logger.info("User Key is provided for engine startup...");
                		EpUserKeySetter.readFromFileAndSetSysProperty();
                } else {
                	configMgr.checkVerifyUserKey();
                }

            // Setting user.home system property with value from ccenter_user_home param.
            String ccenterUserHome = InstallationInfo.getProperty(InstallationInfo.CCENTER_USER_HOME);
            // A null or empty ccenter_user_home leaves user.home unchanged. File.mkdir creates
            // only the last path segment. A failed create is only reported, and user.home is still
            // pointed at the directory.
            if (ccenterUserHome != null && !ccenterUserHome.equals("")) {
            	logger.info(InstallationInfo.CCENTER_USER_HOME+"="+ccenterUserHome);
            	File ccenterUserHomeDir = new File(ccenterUserHome);
            	if (!ccenterUserHomeDir.exists()) {
					boolean ccenterUserHomeDirExist = ccenterUserHomeDir.mkdir();
            		if (ccenterUserHomeDirExist) {
						logger.info("Directory created: " + ccenterUserHome);	            		
            		} else {
						System.out.println("Directory create failed: " + ccenterUserHome);
						logger.info("Directory create failed: " + ccenterUserHome);
            		}
            	}
            	
            	System.setProperty("user.home", ccenterUserHome);
            	logger.info("setting property user.home to " + System.getProperty("user.home"));
            }
            
            // cc.cluster.name is always Undefined.
            String engineName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
            // The name must be non-blank and at most 10 characters after trimming, and 10 is the
            // same limit reported in CCTR071E. The untrimmed value is what gets stored, so " EP1 "
            // passes the check with a trimmed length of 3 and is stored with its spaces.
            if (engineName != null && !engineName.trim().equals("") && engineName.trim().length() <= 10) {
                System.setProperty("cc.server.name", engineName);
                System.setProperty("cc.cluster.name", "Undefined");
            } else {
            	EngineMessage msg = new EngineMessage("CCTR071E", Integer.toString(10), engineName);
            	System.out.println(msg.toString());
            	logger.error(msg);
            	System.exit(-1);
            }

            /**
             * If Cognos is installed and configCC still has to configure Cognos
             * after a keystore, trust store or web protocol change, the
             * Control Center Engine will not start.
             */
            if(InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)){
                // Any one of the three force flags is enough to block startup. They are consulted
                // only when Cognos is installed.
                if(InstallationInfo.isTrue(InstallationInfo.KEYSTORE_CHANGE_FORCE_COGNOS_CONFIGCC)||
                        InstallationInfo.isTrue(InstallationInfo.WEB_CHANGE_FORCE_COGNOS_CONFIGCC)||
                        (InstallationInfo.isTrue(InstallationInfo.INSTALLER_FORCE_COGNOS_CONFIGCC_FOR_WINDOWS))){

                    EngineMessage msg = new EngineMessage("CCTR117E");

                    System.out.println(msg.toString());
                    logger.error(msg);
                    System.exit(-1);
                }

            }

           int maxConnections = 100;

           // The connection manager is installed before DBChecker and every later database access
           // in this method.
           TenxRuntime.setConnectionManager(new SCCConnectionManager(maxConnections));

           DBChecker dbChecker = new DBChecker(com.obbenor.scc.agent.services.jdbc.JDBCService.getInstance());

           // Any Throwable from the schema checks, not only SQL errors, is treated as an
           // out-of-date schema and ends the process.
           try {
               dbChecker.checkTables();
               dbChecker.checkIndexes();
               dbChecker.checkViews();
           } catch (Throwable t) {
               logger.error(t);
               System.out.println(t.getMessage());
               t.printStackTrace();
               System.out.println();
               String msg = "Control Center database schema is not upto date. Run configCC.bat/sh to update the database schema.";
               logger.error(msg);
               System.out.println(msg);
               System.out.println("Terminating this process...");
               System.exit(-1);
           }

           // verify that all the tables are partitioned
           PartitionHandler ph
               = PartitionHandlerFactory.getPartitionHandler();
           // A null handler skips this check. Startup stops only when some tables are partitioned
           // and the full check fails. A database with no partitioned tables passes.
           if (ph != null && ph.isPartiallyPartitioned() && !ph.isPartitioned(false))
           {
               String msg = "Not all Control Center database tables are partitioned. Run configCC.bat/sh to partition all tables.";
               logger.error(msg);
               System.out.println(msg);
               System.out.println("Terminating this process...");
               System.exit(-1);
           }

           CCSequenceGenerator seqGen = new CCSequenceGenerator("EVENTS","EVENT_ID", "EVENTS_SEQ", 1000);
           EventID.setEventIdGenerator(seqGen);
           // The returned ID is discarded. The call only makes the new generator produce a value
           // during startup.
           EventID.getNextID();

                //some configuration checks
                UserKeyConfigurator ukc = new UserKeyConfigurator();
                ukc.checkUserKeyConsistency();

           // 30 * 1000L is 30000 ms. The manager is registered with Server before Tenx.setUp uses
           // the model.
           ServerManager serverManager = new CCServerManager(ServerManager.NodeType.EVENT_PROCESSOR, engineName, 30 * 1000L, true);

           Server.setManager(serverManager);

           EventUtil.getInstance();

           // Tenx is set up only around the XML imports and is always torn down, even on failure.
           // An SCCException is only printed and startup continues. Any other Throwable reaches
           // the outer catch and ends the process.
           Tenx.setUp();
        try {

            loadNodeTypeXMLFiles();
            importEPsFromXML();
            migrateAlertLayoutToTableView();
        } catch (SCCException e) {
            e.printStackTrace();
        } finally {
            Tenx.tearDown();
        }

        // This is checked after the XML imports, so an EP location brought in by importEPsFromXML
        // counts.
        if (!serverManager.isEPServerLocationSet())
	    	{
	    		EngineMessage msg = new EngineMessage( "CCTR142E", engineName );
	    		System.out.println(msg.toString());
	    		logger.error(msg);
	    		System.exit(-1);
	    }

        validateEpHostNames();

        // On a cold start all checkpoint files are deleted
        String coldStartProperty = System.getProperty("COLD_START");
        // Only "TRUE" in any case means a cold start. An unset or other value keeps the checkpoint
        // files.
        boolean coldStart = (coldStartProperty != null && coldStartProperty.equalsIgnoreCase("TRUE"));
        if(coldStart) {
            logger.info("Deleting checkpoint files due to Cold start.");
            deleteCkptFiles();
        }

      configMgr.setAdditionalProperties();
      BP_BLACK_LIST = Util.getBooleanPropertyValue("BP_BLACK_LIST", true);

      // These reassignment settings are read only after setAdditionalProperties, so values it adds
      // are visible here. They are fixed for the life of the process.
      SERVER_REASSIGNMENT_THREADS = Util.getIntPropertyValue("SERVER_REASSIGNMENT_THREADS", DEFAULT_SERVER_REASSIGNMENT_THREADS);
      SERVER_REASSIGNMENT_QUEUE_SIZE = Util.getIntPropertyValue("SERVER_REASSIGNMENT_QUEUE_SIZE", 100000);
      MULTI_THREAD_SERVER_REASSIGNMENT = Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true);
      // ArrayBlockingQueue rejects a capacity below 1 with IllegalArgumentException, so a
      // SERVER_REASSIGNMENT_QUEUE_SIZE of 0 or less aborts startup through the outer catch. The
      // true argument makes each queue fair, so blocked producers and consumers are served in FIFO
      // order. With the default of 100000, all three queues share that bound.
      serversReassignedToStop = new ArrayBlockingQueue<ServerStartStopInfo>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
      serversReassignedToStart = new ArrayBlockingQueue<ServerStartStopInfo>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);
      serversReassigned = new ArrayBlockingQueue<ServerStartStopInfo>(SERVER_REASSIGNMENT_QUEUE_SIZE, true);

     CLEAR_NODE_STATUS_AT_CEP_STARTUP = Util.getBooleanPropertyValue("CLEAR_NODE_STATUS_AT_CEP_STARTUP", true);

        if(InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
            //if the Cognos was installed, but not yet configured, there is nothing to stop
            if(InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
                try {
                    System.out.println("Stopping Cognos Reports Server if it is up....");
                    CognosStopper stopper = new CognosStopper();
                    stopper.setName("CognosStopper");
                    stopper.start();
                    // The stopper runs on its own thread, but join blocks startup until it
                    // finishes. Any failure is logged as a warning and startup continues.
                    stopper.join();
                }
                catch(Throwable e) {
                    logger.warn("Error while stopping Cognos Reports Server ..."+e.getMessage());
                }
            } else {
                logger.info("Cognos has not been configured... nothing to stop");
            }

            // Warn if Cognos has not been configured again after a maintenance install
            if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)
                   &&  !InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE)) {
                   String msg1 = "Warning: Cognos report server not configured after maintenance install. ";
                   String msg2 ="Cognos report server may not start.";
                   System.err.println(msg1);
                   System.err.println(msg2);
                   logger.warn(msg1+msg2);
            }
        }
        else {
            logger.info("Cognos has not been installed... nothing to stop");
        }

        removeCognosBridgeFiles(configMgr);

        // Delete the old Cognos license jar
        String jarpath = configMgr.getConfigDirAbsolutePath();
        // This assumes the config directory path contains "conf", and keeps everything before its
        // last occurrence. For example, "/opt/cc/conf" becomes
        // "/opt/cc/Cognos/webapps/p2pd/WEB-INF/lib/licensemgmt.jar". If "conf" is absent,
        // lastIndexOf returns -1, substring throws, and the outer catch ends the process with -1.
        jarpath = jarpath.substring(0, jarpath.lastIndexOf("conf"))
                +"Cognos"+Constants.FILE_SEP+ "webapps"+Constants.FILE_SEP+"p2pd"+Constants.FILE_SEP+"WEB-INF"
                +Constants.FILE_SEP+"lib"+Constants.FILE_SEP+"licensemgmt.jar";
        File jarF = new File(jarpath);
        if(jarF.exists()) {
            jarF.delete();
            logger.info("Deleted old Cognos license jar "+jarpath);
        }


        updateCognosFirefoxExtensions(configMgr);

        updateCongosPropertiesFile(configMgr);


        logger.info("Starting Log4jConfigGenerator.generate() ...");
	    Log4jConfigGenerator.generate();
        System.out.println(Constants.LINE_SEP+engineInfo.getEngineName()+" "+engineInfo.getVersion()+" - Starting ...");
        System.out.println(copyRight);
        System.out.println(copyRight2);
        System.out.println(copyRight3 + Constants.LINE_SEP);

        // The three generation stages run in this order: pre-JDBC, then post-JDBC stage one, then
        // stage two.
        ServicesConfigGenerator.preJdbcGenerateConfigFiles(true);
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(true);
        ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(true);

        DesimplifySimpleSLCs pgm = new DesimplifySimpleSLCs();
        pgm.deSimpleSimpleSLCs();

        configureTimeZone(engineName);
        configureCacheInitializationAtStartup();

        // The default is set after configureTimeZone, so it takes whatever zone that call leaves
        // in agentTimeZone.
        CCTimeZones.setDefault(agentTimeZone);
        Calendar cal = Calendar.getInstance(agentTimeZone);
        System.out.println(engineInfo.getEngineName()+" start Date/time : "+cal.getTime());
        System.out.println(engineInfo.getEngineName()+" time zone id: "+agentTimeZoneId);
        System.out.println(engineInfo.getEngineName()+" time zone display name: "+CCTimeZones.getTimeZoneString(agentTimeZoneId));

        configureVersioning();


        String myHostName = "";
        String myIp = "";

        InetAddress myAddress = null;
        try
        		{
            myAddress = InetAddress.getLocalHost();
            myHostName = myAddress.getHostName();
            myIp = myAddress.getHostAddress();
            }
        catch (Exception e)
        		{
            // On failure the hostname holds the exception text, and the IP and address stay empty.
            myHostName = e.toString();
            }

        System.out.println( engineInfo.getEngineName()+" address: "+ (myAddress!=null?myAddress.toString():"") );
        System.out.println( engineInfo.getEngineName()+" hostname: "+ (myHostName!=null?myHostName:"") );
        System.out.println( engineInfo.getEngineName()+" ip: "+ (myIp!=null?myIp:"") );

        String msg1 = "========================= Starting Engine " + engineInfo.getVersion() + " ======================";
        logger.info(msg1);
        startupLogger.info(msg1);
        logger.info(copyRight);
        startupLogger.info(copyRight);

        int noOfCores = Runtime.getRuntime().availableProcessors();
        String nOfCoresInfo = "Total number of CPU cores in the server: " +  noOfCores;
        logger.info(nOfCoresInfo);
        logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
        logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
        logger.info("DUPLICATE_CLASSPATH_ENTRIES :" + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));
        startupLogger.info(nOfCoresInfo);
        startupLogger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
        startupLogger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
        startupLogger.info("DUPLICATE_CLASSPATH_ENTRIES :" + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));

        String nistMode = System.getProperty("com.ibm.jsse2.sp800-131");
        // Only strict, off and transition, in any case, are logged as given. An unset or other
        // value is logged as off.
        if (nistMode != null && (nistMode.equalsIgnoreCase("strict") || nistMode.equalsIgnoreCase("off") || nistMode.equalsIgnoreCase("transition")))
        {
            logger.info("sp800-131 MODE : " + nistMode);
            startupLogger.info("sp800-131 MODE : " + nistMode);
        }
        else
        {
        	/** The NIST mode property com.ibm.jsse2.sp800-131 does not have a valid value.
        	 * Hence logging this explicitly as off.
        	 */
            logger.info("sp800-131 MODE : off");
            startupLogger.info("sp800-131 MODE : off");
        }

        // Log JMX dependency name and version
        String JMX_IMPL_VERSION = "opendmk-1.0-b02";
        startupLogger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);
        logger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);

        if (OSTypes.isWindows() && !OSTypes.isVista())
        {
            logger.info("System Info :" + SystemUtil.getSystemInfo());
            startupLogger.info("System Info :" + SystemUtil.getSystemInfo());
        }

        // Having no connector configured is logged as an error, but startup continues.
        if (!configMgr.anyConnectorConfigured()) {
            logger.error(new EngineMessage("CCTR075E"));
            startupLogger.error(new EngineMessage("CCTR075E"));
        }
        configMgr.checkCommConfiguration();

        configureNodeChecking();

        license = License.getInstance(ConfigMgr.CONFIG_DIR_VALUE);
        //check the license for the first time
        license.validate(null, null);
        String agentConfigXML = readAgentConfigFile(args);

        // Register the infrastructure for adding a service
        serviceController = new ServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE);

        nodeServiceController = new NodeServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE, license,
                nodeCheckMonitorRate,  nodeCheckRestTimeMultiplier, nodeCheckMonitorFudgeFactor);


        serviceController.createService(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services", "Agent:", agentConfigXML);
        SCCAgentContext.getSCCAgent().setSimultaneousTasks(simultaneousPollers);

        TagMappingManager.getInstance().reset();

        license.startLicenseChecker();

        updateVersionNumber();

        com.obbenor.scc.client.web.server.SCCWebClientServiceImpl web = new com.obbenor.scc.client.web.server.SCCWebClientServiceImpl();
        web.init();

        // Wait until all node services are started, then record the connection info
        boolean flag = true;
        // This polls once a second with no timeout, so startup blocks here for as long as any node
        // service has not started. The body runs only once: after the first successful check the
        // break at the end leaves the loop, so clearing flag is never what ends it.
        while (flag)
        {
		if (!getInstance().isAllNodeServicesStarted())
        {
            Thread.sleep(1000L);
            continue;
        }
            flag = false;
            String runInfo = engineInfo.getEngineName()+" - Running.";
        	System.out.println(runInfo);
            startupLogger.info(runInfo);

            String hostName = null;
            String secureHostName = null;
            int port = 0;
            int securePort = 0;
            if (SCCAgentContext.getHttpConnectorWrapper() != null && SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer() != null)
            {
                hostName= CCNameConfigurator.getHostname();

                // Only the presence of USE_ONLY_CONNECTOR_HOSTNAME matters, not its value. A
                // connector host of null or "Unknown host" falls back to the configured hostname.
                if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null) {
                    hostName = SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer().getHost();
                    if (hostName == null || hostName.equals("Unknown host")) {
                        hostName = CCNameConfigurator.getHostname();
                    }
                }

                port = SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer().getPort();
            }
            if (SCCAgentContext.getHttpSecureConnectorWrapper() != null && SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer() != null)
            {
                secureHostName= CCNameConfigurator.getHostname();

                if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null) {
                    secureHostName = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getHost();
                    if (secureHostName == null || secureHostName.equals("Unknown host")) {
                        secureHostName = CCNameConfigurator.getHostname();
                    }
                }

                securePort = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getPort();
            }



            try {
                // A failure to record connection info is only a warning. Startup is not stopped.
                NodeServiceTableAdapter.getInstance().setConnectionInfo(getInstance().getName(), hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());
	        } catch (Throwable t) {
                logger.warn("Unable to update "+getInstance().getName()+"  with host name and port details. Msg: " + t.getMessage());
	        }

          // These are reset so that, without a servlet container, the web app row is written with
          // null hosts and port 0 rather than the engine's values.
          hostName = null;
            secureHostName = null;
            port = 0;
            securePort = 0;

             //Web App Server Http & Https Port

            if (SCCAgentContext.getServletContainer() != null) {
                    hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME); // Host name where Web App server is running or Public facing IP

                    String sPort  = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT); //Http Port for Web App Server
                // A missing or non-numeric port leaves 0. Integer.parseInt(null) throws
                // NumberFormatException, which is caught.
                try { port = Integer.parseInt(sPort); } catch(Throwable e) {  }

                secureHostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME); // Host name where Web App server is running or Public facing IP
                String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT); //Https Port for Web App Server
                try {securePort = Integer.parseInt(sSecurePort); } catch(Throwable e) { }
            }

            try {
               NodeServiceTableAdapter.getInstance().setConnectionInfo(CCNameConfigurator.getWebAppServeName(), hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());

            } catch (Throwable t) {
                logger.warn("Unable to update "+ CCNameConfigurator.getWebAppServeName()+"  with host name and port details. Msg: " + t.getMessage());
            }

            hostName = null;
            secureHostName = null;
            port = 0;
            securePort = 0;

            // Event repository Http and Https Port
            if (SCCAgentContext.getServletContainer() != null)
            {
            	// Public facing Ip or Host name where Web Server is running
               	hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);

            	//Http Port used by web server
                String sPort  = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
                try { port = Integer.parseInt(sPort); } catch(Throwable e) {  }

                // Host name where Web Server is running
               	secureHostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);

               	//Https Port used by web server
                String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                try {securePort = Integer.parseInt(sSecurePort); }  catch(Throwable e) { }
            }

            try {
               // The event repository row receives the same host and ports as the web app row.
               NodeServiceTableAdapter.getInstance().setConnectionInfo(CCNameConfigurator.getEventRepositoryName(), hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());
            } catch (Throwable t) {
                logger.warn("Unable to update "+ CCNameConfigurator.getEventRepositoryName()+"  with host name and port details. Msg: " + t.getMessage());
            }
            break;
        }

	// The stores are validated only after all node services are running and connection info is
	// recorded.
	if (InstallationInfo.isDone(InstallationInfo.KEY_STORE_AND_TRUST_STORE_CONFIGURED)) {
	    String keyStoreTrustStoreFileName = KeyStoreTrustStoreConfig.FILE_NAME_OUT;
	    String keyStoreTrustStoreFilePath = configMgr.getConfigDirRoot() + ConfigMgr.FILE_SEP + keyStoreTrustStoreFileName;
        KeyStoreTrustStoreConfig trustStoreConfig = new KeyStoreTrustStoreConfig(keyStoreTrustStoreFilePath);
        trustStoreConfig.initialize();
	    validateStore("Keystore", trustStoreConfig.getKeyStore(), trustStoreConfig.getKeyStorePass());
    	    validateStore("Trust Store", trustStoreConfig.getTrustStore(), trustStoreConfig.getTrustStorePass());
		}

        // Export system's configuration for backup purpose; a failure here does not stop the engine.
        try {
            // The configuration backup is taken last, after startup has fully succeeded.
            SCCAgentContext.getSCCAgent().backupConf();
        } catch (Throwable t) {
            logger.warn("Error occurred exporting the system's configuration data used for startup but continuing anyway.", t);
        }
       }
        catch (Throwable t) {
            // Any Throwable from startup, including an interrupted sleep while waiting for node
            // services, ends the process with -1.
            display(t);
            logger.error(t);
            startupLogger.error(t);
            t.printStackTrace();
            System.exit(-1);
        }
    }


}
