/*
 * Runs the startup sequence of the event processor engine. The whole sequence lives in main, and
 * it mostly stops the JVM with exit status -1 when a precondition fails: an unconfigured or moved
 * EP, imported configuration, a user key used under a service launch, a bad engine name, an
 * outdated or partly partitioned database schema, a missing server location, or an unconfigured
 * hostname. After those checks it generates configuration files and sets the time zone and
 * versioning. It then starts the license, service and node-service controllers on the shared
 * MBEAN_SERVER. Finally it polls until every node service is running and records connection
 * details for the engine, the web application and the event repository. The static fields hold
 * state that main and the configure helpers share.
 */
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
import com.obbenor.scc.CCLauncher;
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
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.server.ServerManager;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.jdbc.DBChecker;
import com.obbenor.scc.agent.services.jdbc.JDBCService;
import com.obbenor.scc.agent.services.security.RootPassMgr;
import com.obbenor.scc.client.web.server.SCCWebClientServiceImpl;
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
import javax.management.MBeanServer;

public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor,
        ConfigurationChangedListener, ServerReassignedListener {
    /**
     * Starts under the class-wide logger name, but main replaces it with a logger named after the
     * engine once EngineInfo is available, so anything logged before that uses the default name.
     */
    protected static Logger logger = Logger.Factory.getLogger(SCCAgent.loggerName);
    /**
     * A separate logger that receives the startup banner, runtime details and the final running
     * line alongside the main logger.
     */
    protected static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");
    public static String copyRight = "(c)Copyright IBM Corp. 2001, 2017. ";
    public static String copyRight2 = "US Government Users Restricted Rights - Use, duplication or disclosure ";
    public static String copyRight3 = "restricted by GSA ADP Schedule Contract with IBM Corp.";
    /**
     * A single MBean server shared by ServiceController and NodeServiceController, both built near
     * the end of main.
     */
    public static final MBeanServer MBEAN_SERVER = new CCMBeanServer();
    /**
     * Stays null until main loads it from the config directory, validates it and starts its
     * checker; NodeServiceController receives this instance.
     */
    protected static License license = null;
    protected static ServiceController serviceController;
    public static NodeServiceController nodeServiceController;
    protected ConfigMgr configMgr;
    protected static int simultaneousPollers;
    /**
     * The id and the zone both start from the default time zone; main reads them after
     * configureTimeZone, prints the id and installs the zone as the new default.
     */
    protected static String agentTimeZoneId = CCTimeZones.getDefault().getID();
    protected static TimeZone agentTimeZone = CCTimeZones.getDefault();
    /**
     * These three defaults are passed to NodeServiceController only after configureNodeChecking
     * has run, so the controller gets whatever values the fields hold at that point.
     */
    protected static int nodeCheckMonitorRate = 30;
    protected static int nodeCheckRestTimeMultiplier = 2;
    protected static int nodeCheckMonitorFudgeFactor = 30;
    protected static EngineInfo engineInfo;
    /**
     * Set in main from the BP_BLACK_LIST property, which defaults to true when it is absent.
     */
    public static boolean BP_BLACK_LIST;

    public static void main(String[] args) {
        try {
            CCLauncher.setXMLInputFactory();
            // The configuration and relocation checks run before anything else is initialized, so
            // a bad install exits without touching logs or the database.
            boolean epConfigured = isEPConfigured();
            if (!epConfigured) {
                System.out.println("The event processor (EP) is not configured. Run configCC and configure the EP before you start the EP.");
                System.exit(-1);
            }

            boolean movedInstance = hasEPBeenMoved();
            if (movedInstance) {
                System.out.println("This event processor (EP) has been moved and cannot be used.  Start the event processor in its new location.");
                System.exit(-1);
            }

            Thread.currentThread().setName("CCEngine");
            System.setProperty("IS_EP", "true");
            engineInfo = EngineInfoFactory.getInstance();
            logger = Logger.Factory.getLogger(engineInfo.getEngineName());
            Thread.currentThread().setName(engineInfo.getEngineName());
            System.out.println(Constants.LINE_SEP);
            // A system property is set here, before any component that might read it is created.
            System.setProperty("file.watch.delay", "60000");
            if (OSTypes.isWindows()) {
                // On Windows the log directory is backed up before LogManager.init, so the
                // previous run's logs are copied before new logging starts.
                FileMgr.backup(".." + File.separator + "log"); // back up log directory before startup
            }

            // The already-running check comes before logging initialization, so a second instance
            // stops before it opens or reconfigures the log files.
            checkIfEngineIsAlreadyRunning();
            LogManager.init("log4j");
            // If the imported-configuration flag is set, the engine refuses to start until
            // configCC has cleared the older table data; the message goes to the console and the
            // error log.
            if (InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) {
                InstallUtil.BL();
                String message = "The current configuration folder contains imported Configuration data. "
                        + Constants.LINE_SEP
                        + "You must remove older configuration data from the database tables before you start your IBM Control Center event processor (engine)."
                        + Constants.LINE_SEP + Constants.LINE_SEP
                        + "Run configCC to remove the older configuration data from the database tables.";
                InstallUtil.p(message);
                InstallUtil.BL();
                InstallUtil.BL();
                SCCAgent.logger.error(message);
                InstallUtil.BL();
                System.exit(-1);
            }

            // Both conditions must hold: the user key is marked installed and its digest exists.
            // Only then is a launch with LAUNCH_MODE equal to "service" (any case) refused.
            if (InstallationInfo.isTrue(InstallationInfo.USER_KEY_INSTALLED) && RootPassMgr.isExistsUserKeyDigest()) {
                String launchMode = System.getProperty("LAUNCH_MODE");
                if (launchMode != null && launchMode.equalsIgnoreCase("service")) {
                    String msg1 = "Once User Key is configured, Control Center cannot be started from Windows Service.";
                    System.out.println(msg1);
                    SCCAgent.logger.info(msg1);
                    String msg2 = "Start Control Center using runEngine.bat";
                    System.out.println(msg2);
                    SCCAgent.logger.info(msg2);
                    String msg3 = "Terminating startup process...";
                    System.out.println(msg3);
                    SCCAgent.logger.info(msg3);
                    System.exit(-1);
                }
            }

            ConfigMgr configMgr = ConfigMgr.getInstance();
            if (configMgr.isUserKeyConfiguredForThisLocation()) {
                String msg = "User Key is configured for this install location...";
                System.out.println(msg);
            }

            //EP User Key setup {if user key is provided (and persisted on disk, as a byproduct of the configCC run)}
            boolean tempUkEncFileExists = EpUserKeySetter.doesTempUserKeyEncFileExist();
            if (ConfigMgr.getInstance().isUserKeyConfiguredForThisLocation()
                    && !OSTypes.isWinPlatform() && tempUkEncFileExists) {
                SCCAgent.logger.info("User Key is provided for engine startup...");
                EpUserKeySetter.readFromFileAndSetSysProperty();
            } else {
                configMgr.checkVerifyUserKey();
            }

            String engineName = InstallationInfo.getProperty(InstallationInfo.CCENTER_NAME);
            // A null name, a blank name, or a trimmed name longer than 10 characters is rejected.
            // For example, an 11-character name exits with CCTR071E. The untrimmed value is what
            // gets stored in cc.server.name.
            if (engineName == null || engineName.trim().equals("") == true || engineName.trim().length() > 10) {
                EngineMessage msg = new EngineMessage("CCTR071E", Integer.toString(10), engineName);
                System.out.println(msg.toString());
                logger.error(msg);
                System.exit(-1);
            } else {
                System.setProperty("cc.server.name", engineName);
                System.setProperty("cc.cluster.name", "Undefined");
            }

            // Initialize the connectionManager
            final int maxConnections = 100;
            // The connection manager has to be registered with TenxRuntime before the database
            // checks and the later Tenx work that depends on it.
            final SCCConnectionManager connectionManager = new SCCConnectionManager(maxConnections);
            TenxRuntime.setConnectionManager(connectionManager);

            // check DB
            DBChecker dbChecker = new DBChecker(JDBCService.getInstance());
            // Any Throwable from the table, index or view checks is treated as an outdated schema.
            // Later checks are skipped and the process exits, pointing the user to configCC.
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

            // if admin, prep data
            if (SCCAgentContext.isAdminCenter()) {
                SCCDataCollector sccDataCollector = new SCCDataCollector();
                sccDataCollector.xmlToTable();
            }

            PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
            // Exits only when some tables are partitioned but not all of them; a null handler or a
            // schema with no partitioned tables lets startup continue.
            if (ph != null && ph.isPartiallyPartitioned() && !ph.isPartitioned(false)) {
                String msg = "Not all Control Center database tables are partitioned. Run configCC.bat/sh to partition all tables.";
                SCCAgent.logger.error(msg);
                System.out.println(msg);
                System.out.println("Terminating this process...");
                System.exit(-1);
            }

            // assign the seqGenerator
            SequenceGenerator seqGen = new SequenceGenerator("EVENTS", "EVENT_ID", "EVENTS_SEQ", 1000);
            EventID.setEventIdGenerator(seqGen);

            UserKeyConfigurator ukc = new UserKeyConfigurator();
            ukc.checkUserKeyConsistency();

            // Installed as the global Server manager. Later it answers whether this engine's
            // server location is set, which decides whether startup continues.
            ServerManager serverManager = new ServerManager(ServerManager.NodeType.EVENT_PROCESSOR, engineName, 30000L, true);
            Server.setManager(serverManager);

            EventUtil.getInstance();

            //Pick up all the .xml files for building new NodeTypes and their Features at startup time
            Tenx.setUp();
            // Node type loading, EP import and layout migration run between Tenx.setUp and
            // tearDown. tearDown runs even when one of them fails. An SCCException is only printed
            // and startup continues; any other Throwable reaches the outer handler and exits.
            try {
            	loadNodeTypeXMLFiles(); // fill in xml info if new app was loaded
                importEPsFromXML(); // import ep xml to db from migration
                migrateAlertLayoutToTableView(); //import alert & event table layout to table view
            } catch (SCCException e) {
                e.printStackTrace();
            } finally {
                Tenx.tearDown();
            }

            // Requires a server location recorded for this engine name; without one the process
            // exits with CCTR142E, before the hostnames are validated.
            if (!serverManager.isEPServerLocationSet()) {
                EngineMessage msg = new EngineMessage("CCTR142E", engineName);
                System.out.println(msg.toString());
                logger.error(msg);
                System.exit(-1);
            }
            validateEpHostNames();

            String coldStartProperty = System.getProperty("COLD_START");
            // A cold start happens only when COLD_START equals "true" in any case; an unset
            // property or any other value keeps the existing checkpoint files.
            boolean coldStart = coldStartProperty == null ? false : coldStartProperty.equalsIgnoreCase("TRUE");
            if (coldStart) {
                logger.info("Deleting checkpoint files due to Cold start.");
                deleteCkptFiles();
            }

            configMgr.setAdditionalProperties();
            BP_BLACK_LIST = Util.getBooleanPropertyValue("BP_BLACK_LIST", true);
            // The report server is stopped on a separate thread, and join blocks until that thread
            // finishes. Any failure is only logged as a warning. A configured server also gets a
            // console warning if its post-maintenance configuration flag is not done.
            if (InstallationInfo.isDone(InstallationInfo.COGNOS_INSTALLED)) {
                if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE)) {
                    try {
                        System.out.println("Stopping Cognos Reports Server if it is up....");
                        CognosStopper stopper = new CognosStopper();
                        stopper.setName("CognosStopper");
                        stopper.start();
                        stopper.join();
                    } catch (Throwable e) {
                        SCCAgent.logger.warn("Error while stopping Cognos Reports Server ..." + e.getMessage());
                    }
                } else {
                    SCCAgent.logger.info("Cognos has not been configured... nothing to stop");
                }
                if (InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_DONE) && !InstallationInfo.isDone(InstallationInfo.COGNOS_CONFIGURATION_AFTER_MAINT_INSTALL_DONE)) {
                    String msg1 = "Warning: Cognos report server not configured after maintenance install. ";
                    String msg2 = "Cognos report server may not start.";
                    System.err.println(msg1);
                    System.err.println(msg2);
                    logger.warn(msg1 + msg2);
                }
            } else {
                SCCAgent.logger.info("Cognos has not been installed... nothing to stop");
            }

            removeCognosBridgeFiles(configMgr);
            String jarpath = configMgr.getConfigDirAbsolutePath();
            // The path is built from the config directory by cutting at the last "conf". For
            // example, "/opt/x/conf" gives the prefix "/opt/x/". If "conf" is absent, lastIndexOf
            // returns -1, substring throws, and the outer handler ends startup.
            jarpath = jarpath.substring(0, jarpath.lastIndexOf("conf")) + "Cognos" + Constants.FILE_SEP + "webapps"
                    + Constants.FILE_SEP + "p2pd" + Constants.FILE_SEP + "WEB-INF" + Constants.FILE_SEP + "lib"
                    + Constants.FILE_SEP + "licensemgmt.jar";
            File jarF = new File(jarpath);
            // The old license jar is deleted only if it exists, and the deletion is logged. The
            // boolean result of delete is not checked.
            if (jarF.exists()) {
                jarF.delete();
                SCCAgent.logger.info("Deleted old Cognos license jar " + jarpath);
            }

            updateCognosFirefoxExtensions(configMgr);

            updateCongosPropertiesFile(configMgr);

            SCCAgent.logger.info("Starting Log4jConfigGenerator.generate() ...");
            // files created, call generate.
            Log4jConfigGenerator.generate();
            System.out.println(Constants.LINE_SEP + engineInfo.getEngineName() + " " + engineInfo.getVersion()
                    + " - Starting ...");
            System.out.println(copyRight);
            System.out.println(copyRight2);
            System.out.println(copyRight3 + Constants.LINE_SEP);

            ServicesConfigGenerator.preJdbcGenerateConfigFiles(true);
            ServicesConfigGenerator.postJdbcGenerateConfigFilesStageOne(true);
            ServicesConfigGenerator.postJdbcGenerateConfigFilesStageTwo(true);

            // Only a non-admin engine runs the SLC conversion.
            if (!SCCAgentContext.isAdminCenter()) {
                DesimplifySimpleSLCs pgm = new DesimplifySimpleSLCs();
                pgm.deSimpleSimpleSLCs();
            }

            // configure time zone
            configureTimeZone(engineName);
            configureCacheInitializationAtStartup();
            CCTimeZones.setDefault(agentTimeZone);
            Calendar cal = Calendar.getInstance(agentTimeZone);
            System.out.println(engineInfo.getEngineName() + " start Date/time : " + cal.getTime());
            System.out.println(engineInfo.getEngineName() + " time zone id: " + SCCAgent.agentTimeZoneId);
            System.out.println(engineInfo.getEngineName() + " time zone display name: "
                    + CCTimeZones.getTimeZoneString(agentTimeZoneId));
            configureVersioning();

            // set hostname and ip
            String myHostName = "";
            String myIp = "";
            InetAddress myAddress = null;
            // If the local host lookup fails, the hostname line shows the exception text, the IP
            // stays empty and the address prints as an empty string. Startup continues.
            try {
                myAddress = InetAddress.getLocalHost();
                myHostName = myAddress.getHostName();
                myIp = myAddress.getHostAddress();
            } catch (Exception e) {
                myHostName = e.toString();
            }

            // An unconfigured hostname or IP stops startup unless SKIP_HOSTNAME_CHECK is set to
            // any value; its presence alone skips the check.
            if (!ConfigMgr.isHostnameIPConfigured()) {
                if (System.getProperty("SKIP_HOSTNAME_CHECK") == null) {
                    ConfigMgr.displayHostnameIPInfo();
                    System.out.println("Terminating the application startup...");
                    System.out.println("Check hostname/ip address of this server...");
                    System.exit(-1);
                }
            }

            System.out.println(engineInfo.getEngineName() + " address: "
                    + (myAddress != null ? myAddress.toString() : ""));
            System.out.println(engineInfo.getEngineName() + " hostname: " + (myHostName != null ? myHostName : ""));
            System.out.println(engineInfo.getEngineName() + " ip: " + (myIp != null ? myIp : ""));

            String msg1 = "========================= Starting Engine " + engineInfo.getVersion()
                    + " ======================";
            SCCAgent.logger.info(msg1);
            SCCAgent.startupLogger.info(msg1);
            SCCAgent.logger.info(copyRight);
            SCCAgent.startupLogger.info(copyRight);

            // The core count, JVM properties and classpath details are written to both loggers for
            // diagnostics.
            int noOfCores = Runtime.getRuntime().availableProcessors();
            String nOfCoresInfo = "Total number of CPU cores in the server: " + noOfCores;
            SCCAgent.logger.info(nOfCoresInfo);
            logger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
            logger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
            logger.info("DUPLICATE_CLASSPATH_ENTRIES :" + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));

            SCCAgent.startupLogger.info(nOfCoresInfo);
            SCCAgent.startupLogger.info("Java Runtime Info :" + JREUtil.getJavaProperties());
            SCCAgent.startupLogger.info("SCC_CLASSPATH :" + System.getProperty("SCC_CLASSPATH"));
            SCCAgent.startupLogger.info("DUPLICATE_CLASSPATH_ENTRIES :"
                    + System.getProperty("DUPLICATE_CLASSPATH_ENTRIES"));

            // sp800-131 mode
            String nistMode = System.getProperty("com.ibm.jsse2.sp800-131");
            // Only "strict", "off" or "transition" (any case) is logged as given. An unset or
            // unrecognized value is logged as off.
            if ((nistMode != null)
                    && (nistMode.equalsIgnoreCase("strict") || nistMode.equalsIgnoreCase("off") || nistMode
                            .equalsIgnoreCase("transition"))) {
                SCCAgent.logger.info("sp800-131 MODE : " + nistMode);
                SCCAgent.startupLogger.info("sp800-131 MODE : " + nistMode);
            } else { // not set or unrecognized: reported as off
                SCCAgent.logger.info("sp800-131 MODE : off");
                SCCAgent.startupLogger.info("sp800-131 MODE : off");
            }

            // JMX impl version
            String JMX_IMPL_VERSION = "opendmk-1.0-b02";
            SCCAgent.startupLogger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);
            SCCAgent.logger.info("JMX_IMPL_VERSION : " + JMX_IMPL_VERSION);

            // System information is logged only on Windows versions other than Vista.
            if (OSTypes.isWindows() && !OSTypes.isVista())
            {
                SCCAgent.logger.info("System Info :" + SystemUtil.getSystemInfo());
                SCCAgent.startupLogger.info("System Info :" + SystemUtil.getSystemInfo());
            }

            // Having no connector configured is logged as CCTR075E, but startup continues to the
            // communication configuration check.
            if (!configMgr.anyConnectorConfigured()) {
                SCCAgent.logger.error(new EngineMessage("CCTR075E"));
                SCCAgent.startupLogger.error(new EngineMessage("CCTR075E"));
            }
            configMgr.checkCommConfiguration();

            configureNodeChecking();
            // The license must be loaded and validated before NodeServiceController is built,
            // because the controller receives this instance.
            SCCAgent.license = License.getInstance(ConfigMgr.CONFIG_DIR_VALUE);
            SCCAgent.license.validate(null, null);
            String agentConfigXML = readAgentConfigFile(args);
            serviceController = new ServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE);
            nodeServiceController = new NodeServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE, license,
                    nodeCheckMonitorRate, nodeCheckRestTimeMultiplier, nodeCheckMonitorFudgeFactor);
            // The agent service is created from the config file content read from args, under the
            // services directory with the "Agent:" prefix. simultaneousPollers is applied to the
            // running agent afterwards.
            SCCAgent.serviceController.createService(ConfigMgr.CONFIG_DIR_VALUE + ConfigMgr.FILE_SEP + "services",
                    "Agent:", agentConfigXML);
            SCCAgentContext.getSCCAgent().setSimultaneousTasks(simultaneousPollers);
            TagMappingManager.getInstance().reset();
            SCCAgent.license.startLicenseChecker();

            updateVersionNumber();

            // Only a non-admin engine starts the web client service.
            if(!SCCAgentContext.isAdminCenter())
            {
                SCCWebClientServiceImpl web= new SCCWebClientServiceImpl();
                web.init();
            }
            //Do not do anything until all the NodeServices are started
            boolean flag = true;
            // Polls once a second, with no timeout, until every node service reports started. The
            // body then runs once and leaves through break.
            while (flag)
            {
                if (!SCCAgent.getInstance().isAllNodeServicesStarted())
                {
                    Thread.sleep(1000);
                }
                else
                {
                    flag = false;

                    //Print Event Processor Started Message
                    String runInfo = engineInfo.getEngineName() + " - Running.";
                    System.out.println(runInfo);
                    SCCAgent.startupLogger.info(runInfo);

                    //store the hostname and port details
                    String hostName = null;
                    String secureHostName = null;
                    int port = 0;
                    int securePort = 0;
                    // The engine entry uses the configured hostname by default. When
                    // USE_ONLY_CONNECTOR_HOSTNAME is set, the HTTP connector's own host is used
                    // instead, falling back to the configured name if that host is null or
                    // "Unknown host". The port comes from the connector. Without a connector, the
                    // host stays null and the port stays 0.
                    if (SCCAgentContext.getHttpConnectorWrapper() != null
                            && SCCAgentContext.getHttpConnectorWrapper()
                                    .getHttpConnectorServer() != null)
                    {
                        hostName = CCNameConfigurator.getHostname();
                        if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null)
                        {
                            hostName = SCCAgentContext.getHttpConnectorWrapper().getHttpConnectorServer().getHost();
                            if (hostName == null || hostName.equals("Unknown host"))
                            {
                                hostName = CCNameConfigurator.getHostname();
                            }
                        }
                        port = SCCAgentContext.getHttpConnectorWrapper()
                                .getHttpConnectorServer().getPort();
                    }
                    // The secure connector is resolved the same way; if it is absent,
                    // secureHostName stays null and securePort stays 0.
                    if (SCCAgentContext.getHttpSecureConnectorWrapper() != null
                            && SCCAgentContext.getHttpSecureConnectorWrapper()
                                    .getHttpSecureConnectorServer() != null)
                    {
                        secureHostName = CCNameConfigurator.getHostname();
                        if (System.getProperty("USE_ONLY_CONNECTOR_HOSTNAME") != null)
                        {
                            secureHostName = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getHost();
                            if (secureHostName == null || secureHostName.equals("Unknown host"))
                            {
                                secureHostName = CCNameConfigurator.getHostname();
                            }
                        }
                        securePort = SCCAgentContext.getHttpSecureConnectorWrapper().getHttpSecureConnectorServer().getPort();
                    }
                    // A failure to store the engine's connection details is only logged as a
                    // warning, so the web application and repository entries are still attempted.
                    try
                    {
                        NodeServiceTableAdapter.getInstance().setConnectionInfo(
                                SCCAgent.getInstance().getName(), hostName,
                                port, secureHostName, securePort,
                                Version.getFormattedBuildNum());
                    }
                    catch (Throwable t)
                    {
                        SCCAgent.logger.warn("Unable to update "
                                + SCCAgent.getInstance().getName()
                                + "  with host name and port details. Msg: "
                                + t.getMessage());
                    }

                    //store the hostname and port details
                    hostName = null;
                    secureHostName = null;
                    port = 0;
                    securePort = 0;
                    if (SCCAgentContext.getServletContainer() != null)
                    {
                        hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
                        // A missing or non-numeric port throws from parseInt, and the empty catch
                        // leaves the port at 0. For example, a null HTTP port is stored as 0.
                        try
                        {
                            port = Integer.parseInt(sPort);
                        }
                        catch (Throwable e)
                        {
                        }
                        secureHostName = InstallationInfo
                                .getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                        try {
                            securePort = Integer.parseInt(sSecurePort);
                        } catch (Throwable e) {
                        }
                    }
                    try {
                        NodeServiceTableAdapter.getInstance().setConnectionInfo(CCNameConfigurator.getWebAppServeName(),
                                hostName, port, secureHostName, securePort, Version.getFormattedBuildNum());
                    } catch (Throwable t) {
                        SCCAgent.logger.warn("Unable to update " + CCNameConfigurator.getWebAppServeName()
                                + "  with host name and port details. Msg: " + t.getMessage());
                    }
                    //store the hostname and port details
                    hostName = null;
                    secureHostName = null;
                    port = 0;
                    securePort = 0;
                    if (SCCAgentContext.getServletContainer() != null) {
                        hostName = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sPort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTP_PORT);
                        try {
                            port = Integer.parseInt(sPort);
                        } catch (Throwable e) {
                        }
                        secureHostName = InstallationInfo
                                .getProperty(InstallationInfo.CCENTER_WEB_START_HOSTNAME);
                        String sSecurePort = InstallationInfo.getProperty(InstallationInfo.CCENTER_WEB_HTTPS_PORT);
                        try {
                            securePort = Integer.parseInt(sSecurePort);
                        } catch (Throwable e) {
                        }
                    }
                    try {
                        NodeServiceTableAdapter.getInstance().setConnectionInfo(
                                CCNameConfigurator.getEventRepositoryName(), hostName, port, secureHostName,
                                securePort, Version.getFormattedBuildNum());
                    } catch (Throwable t) {
                        SCCAgent.logger.warn("Unable to update " + CCNameConfigurator.getEventRepositoryName()
                                + "  with host name and port details. Msg: " + t.getMessage());
                    }
                    break;
                }
            }

            // The configuration backup runs only after all node services have started. A failure
            // is logged as a warning and does not stop the engine.
            try {
                SCCAgentContext.getSCCAgent().backupConf();
            } catch (Throwable t) {
                SCCAgent.logger.warn(
                        "Error occurred exporting the system's configuration data used for startup but continuing anyway.",
                        t);
            }

            //print the web server port
            if (SCCAgentContext.isAdminCenter()) {
            	displayWebServerPort();
            }
        } catch (Throwable t) {
            // Any Throwable not handled earlier in startup ends up here. It is displayed, logged
            // to both loggers and printed before the process exits with -1.
            SCCAgent.display(t);
            SCCAgent.logger.error(t);
            SCCAgent.startupLogger.error(t);
            t.printStackTrace();
            System.exit(-1);
        }
    }

}
