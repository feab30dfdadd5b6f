package com.obbenor.scc.agent;

import com.obbenor.component.common.logging.LogManager;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.logging.spi.LoggerUtil;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.ExceptionIterator;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.JREUtil;
import com.obbenor.component.common.util.OSTypes;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.FtpAgentVersion;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.node.cd.CDMessages;
import com.obbenor.scc.agent.services.security.AccessControlFtpAgent;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.FileMgr;
import com.obbenor.scc.common.util.SystemUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.w3c.dom.Document;

/**
 * Main class for FTP Agent.
 *
 */
public class SCCFtpAgent extends AbstractServiceImpl implements SCCFtpAgentMBean 
{
    private static Logger logger = Logger.Factory.getLogger(SCCFtpAgent.class);
    
    public static String copyRight=
        "Copyright 2003, 2009 Example Vendor, Inc.";
    
    public static final MBeanServer MBEAN_SERVER = MBeanServerFactory.createMBeanServer();


    /**
     * The system property that is set in an FTP agent process (its start command passes it); the
     * engine's service controller reads it to tell the two processes apart.
     */
    public static final String SCC_FTP_AGENT = "SCC_FTP_AGENT";

    public static boolean isShutdownInProgress = false;
    private static SCCFtpAgent engine = null;

    private static License license = null;
    private static ServiceController serviceController;
    private static NodeServiceController nodeServiceController;
    private static Shutdown shutdownListener;

    // Set attributes
    private static String sccFtpEngineID = null;
    private static ObjectName sccFtpEngineServiceObjectName = null;
    private static String sccFtpEngineServiceID = null;
    private static String sccFtpEngineServiceName = null;

    private ConfigMgr configMgr;

    Map adapterTypeInfo = new HashMap();
    Map adapterTypeProtocolLookupMap = new HashMap();

    private static CDMessages cdMessages;

    // info on time zone and date of the engine.
    private static String ftpEngineTimeZoneId = CCTimeZones.getDefault().getID();
    private static TimeZone ftpEngineTimeZone = CCTimeZones.getDefault();

    public SCCFtpAgent() throws SCCException
    {
        // allow attribute getters to be invoked as operations over JMX
        System.setProperty("jmx.invoke.getters", "true");
        
        // register the MBeanServer in the agent context
        SCCAgentContext.setMBeanServer(MBEAN_SERVER);
        
        if(engine == null)
        {
            engine = this;
            configMgr = ConfigMgr.getInstance();
            configMgr.setupStandardOut();
            cdMessages = new CDMessages("1");
        }
        else
        {
            throw new SCCException("Only one instance is allowed");
        }
    }
    
    public static SCCFtpAgent getInstance() { return engine; }

    public String getVersion()
    {
        return Version.getVersion();
    }

    public String getFullVersion()
    {
        return Version.getFullVersion();
    }

    public int getUtcDelta() {
        return ftpEngineTimeZone.getOffset(System.currentTimeMillis());
    }

    public TimeZone getTimeZone() {
        return ftpEngineTimeZone;
    }

    /**
     * An empty method; there is nothing to initialize here.
     * @param configDir
     * @param configFile
     */
    @Override
    public void initService(String configDir, String configFile) {} 
        
    @Override
    public boolean isStarted() {
        if (getState() != 3) {
            return false;
        }
        return true;
    }
    
    @Override
    public String getServiceId() { return sccFtpEngineServiceID; }

    @Override
    public String getName() { return sccFtpEngineServiceName == null ? "SCCFtpEngine" : sccFtpEngineServiceName;  }

    protected void setConfigFile(String xml) throws SCCException { writeEngineConfigFile(xml); }

    protected String getConfigFile() throws SCCException { return readEngineConfigFile(new String[1]); }


    /**
     * Shutdown the agent 
     * @throws SCCException 
     */
    @Override
    public void shutdownAgent() throws SCCException
    {
        // not an Administrator user ?
        String userID = "unknown";
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) {
                    userID = "unknown";
                }
            }
         } catch (Exception e) {
            logger.error (e);
        }
        if (!userID.equals("unknown") && !SCCAgentContext.getAccessControlMBean().isAdminUser(userID)) {
             throw new SCCException("User : ("+userID+") is not an Administrator.");
        }

        stopBasicService();
                
        destroyBasicService();
    }

    /**
     * returns the JMX services prefix string
     * @return
     */
    public String getJMXServicesDomainName()
    {
        return "JMX:";
    }

    /**
     * returns the system services prefix string
     * @return
     */
    public String getSystemServicesDomainName()
    {
        return "System:";
    }

    /**
     * returns the node services prefix string
     * @return
     */
    public String getNodeServicesDomainName()
    {
        return "NodeServices:";
    }

    
    public String getAgentOSType()
    {
        return null;
    }
    
    /**
     * Return a Map of the types of node services running on this engine and the nodes of that type.
     *
     * @return Map of node types to their nodes
     */
    public Map getNodeServicesTypes() {
        return nodeServiceController.getNodeServicesTypes();
    }

    /**
     * Get the objectname for the named node service.
     *
     * @param nodeId  Node ID for which objectname should be returned
     * @param nodeType  Type of node being located
     * @return ObjectName of node
     */
    public ObjectName getNodeServiceObjectName( String nodeId, String nodeType)
    {
        return nodeServiceController.getNodeServiceObjectName( nodeId, nodeType );
    }

    public String[] getAllNodeTypeStrings() {
        return NodeTypesCatalog.nodeTypes;
    }

    /**
     * Return the list of node services of a specific type configured on this engine.
     *
     * @param nodeType  Type of nodes to be returned
     * @return ArrayList of nodes of specified type
     */
    public ArrayList getAllNodeServiceObjectNames(int nodeType)
    {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType);
    }


    /**
     * Return the node services of a given type for a given role ID.
     *
     * @param nodeType  Type of nodes to be returned
     * @param roleID  Role ID used to select the nodes
     * @return ArrayList of nodes of specified type
     */
    public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) 
    {
        return nodeServiceController.getAllNodeServiceObjectNames(nodeType,roleID);
    }

    /**
     * See if a specific server exists
     *
     * @param serverId  ID of the server to look for
     * @return true if exists, otherwise false
     */
    public boolean serverExists(String serverId) 
    {
        return nodeServiceController.serverExists(serverId);
    }

    /**
     * Get the list of node services of a specific type configured on this engine.
     *
     * @param nodeType  Type of nodes to be returned
     * @return ArrayList of nodes of specified type
     */
    @Override
    public ArrayList getAllNodeServiceNames(int nodeType)
    {
        return nodeServiceController.getAllNodeServiceNames(nodeType);     
    }

    /**
     * Gets all node service names.
     *
     * @return ArrayList of node names
     */
    public ArrayList getAllNodeServiceNames()
    {
        ArrayList nodeServiceNames = new ArrayList();

        SCCAgent sccAgent = SCCAgent.getInstance();

        Map nodeServiceTypesMap = sccAgent.getNodeServicesTypes();

        for(int i=1; i<=nodeServiceTypesMap.size() ; i++) {
            ArrayList names = sccAgent.getAllNodeServiceNames(i);
            nodeServiceNames.addAll(names);
        }

        return nodeServiceNames;
    }

    /**
     * Get objectname for a node.
     *
     * @param nodeId  Service ID of node
     * @return Objectname of node
     */
    public ObjectName getNodeServiceObjectName(String nodeId) {
        return nodeServiceController.getNodeServiceObjectName( nodeId );
    }

    /**
     * Used by User Interface to get the (xml) service file
     * contents to display to the console user.
     *
     * @param serviceObjectName
     * @return serviceContent
     */
    public String getServiceConfiguration(ObjectName serviceObjectName) throws SCCException
    {
        return serviceController.getServiceConfiguration(serviceObjectName);
    }

    /**
     * Used by User Interface to get the (xml) service file
     * contents to display to the console user.  This version
     * takes a service name instead of an ObjectName.
     *
     * @param serviceName
     * @return serviceContent
     */
    public String getServiceConfiguration(String serviceName) throws SCCException
    {
        return serviceController.getServiceConfiguration(serviceName);
    }

    /**
     * Validates a set of servers
     *
     * @param serverList  List of servers to validate
     */
    public void validateServers(List serverList) throws SCCException {
        nodeServiceController.validateServers(serverList);
    }
 
    public String updateService(ObjectName serviceObjectName, String xmlString) throws SCCException
    {
        try {
            return serviceController.updateService(serviceObjectName,xmlString);
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);
        }
    }

    public String updateService(String serviceName, String xmlString) throws SCCException
    {
        try {
            return serviceController.updateService(serviceName,xmlString);
        } catch (SCCException e) {
            throw new SCCException(new EngineMessage("CCTR021E"), e);
        }
    }

    /**
     * Create a node service.
     *
     * @param xmlString  Service XML String
     * @return String ServiceObjectName of new node service
     */
    @Override
    public String createNodeService(String xmlString) throws SCCException
    {
        try{
            logger.debug(">> Create node service invoked ...  xml="+xmlString);
            String serviceObjectNameString = nodeServiceController.createService( configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), xmlString );
            logger.debug("<< Create node service succeeded");

            try {
                ServiceUtil.broadcastEvent(this,
                                           12 ,
                                           new EngineMessage("CNCD031E",serviceObjectNameString,getLoginID()) ,
                                           "Node",
                                           "create",
                                           serviceObjectNameString,
                                           SCCAgent.getInstance());
            } catch (Exception ex) {
                logger.error(ex);
                logger.debug("<< Create node service broadcast event failed: "+ex);
            }
            return serviceObjectNameString;
        } catch (Throwable t) {
            logger.error("<< Create node service failed: "+t);
            throw new SCCException(new EngineMessage("CCTR010E"), t);
        }
    }

    /**
     * Update a node service.
     * The user ID is obtained from the thread user context if available
     *
     * @param xmlString  Service XML String
     * @return String ServiceObjectName of updated node service
     */
    @Override
    public String updateNodeService(String xmlString) throws SCCException
    {
        String userID = getLoginID();
        return updateNodeService( userID, xmlString );
    }

    /**
     * Update a node service with a given user ID
     *
     * @param xmlString  Service XML String
     * @return String ServiceObjectName of updated node service
     */
    public String updateNodeService(String userID, String xmlString) throws SCCException
    {
        try{
            logger.debug(">> Update node service invoked ...  userID="+userID+"  xml="+xmlString);
            String serviceObjectNameString = nodeServiceController.updateService( configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), userID, xmlString );
            logger.debug("<< Update node service succeeded");

            broadcastNodeUpdateEvent(this, userID, serviceObjectNameString);
            return serviceObjectNameString;
        } catch (SCCException e) {
            logger.error("<< Update node service failed: "+e);
            throw new SCCException(new EngineMessage("CCTR020E"), e);
        }
    }

    /**
     * Broadcast notification of a node update event
     */
    public static void broadcastNodeUpdateEvent(Object source, String userID, String serviceObjectNameString)
    {
        try {
            ServiceUtil.broadcastEvent(source,
                                       12 ,
                                       new EngineMessage("CNCD032E",serviceObjectNameString, userID),
                                       "Node",
                                       "update",
                                       serviceObjectNameString,
                                       SCCAgent.getInstance());
        } catch (Exception e) {
            logger.error(e);
        }
    }

    
    /**
     * Delete a node service.
     *
     * @param nodeServiceID  Node service name
     */
    @Override
    public void deleteNodeService(String nodeServiceID, String nodeType) throws SCCException
    {
        try{
            logger.debug(">> Delete node service invoked ...  nodeServiceId="+nodeServiceID+"  nodeType="+nodeType);
            nodeServiceController.deleteService(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName(), nodeServiceID, nodeType);

            try {
                getNodeServiceObjectName(nodeServiceID, nodeType);

                ServiceUtil.broadcastEvent(this,
                                           12 ,
                                           new EngineMessage("CNCD033E",nodeServiceID, getLoginID()),
                                           "Node",
                                           "delete",
                                           nodeServiceID,
                                           SCCAgent.getInstance());
                logger.debug("<< Delete node service succeeded");
            } catch (Exception e) {
                logger.error("<< Delete node service broadcast failed: "+e);
            }
        }catch(SCCException e) {
            logger.error("<< Delete node service failed: "+e);
            throw new SCCException(new EngineMessage("CCTR009E"), e);
        }
    }

    private String getLoginID()
    {
        String userID = "unknown";
        try{
            if(null != SCCAgentContext.getSccContextChecker()) {
               userID = SCCAgentContext.getSccContextChecker().getLoginID();
               if(null == userID) {
                    userID = "unknown";
               }
            }
        }catch(Exception e) {
            logger.error(e);
        }

        return userID;
    }
    
    private static ObjectName getServiceObjectName() {
        return sccFtpEngineServiceObjectName;
    }


    /**
     * This method will load and start all the services: JMX services, then system services, then node services.
     * @param serviceDefXml - Default service xml
     * @throws SCCException - If any error occurs, a SCCException will be thrown.
     */
    @Override
    protected void startService(String serviceDefXml) throws SCCException
    {
        //
        // Get the agent's service info:
        //	1) ID
        // 	2) name
        //

        String sccAgentServiceXML = null;

        sccAgentServiceXML = serviceDefXml;

        Document configuration ;
        try
        {
            configuration = XMLUtil.getDocument(serviceDefXml);
        }
        catch(Exception e)
        {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if(null == configuration)
        {
            throw new SCCException(new EngineMessage("CCTR002E", serviceDefXml));
        }

        CachedXPathHelper xpathHelper =  new CachedXPathHelper(configuration);
        sccFtpEngineServiceID = xpathHelper.getStringVal("/service/serviceId");
        sccFtpEngineServiceName = xpathHelper.getStringVal("/service/serviceName");

        if(null == sccFtpEngineServiceName || sccFtpEngineServiceName.trim().equals(""))
        {
            throw new SCCException(new EngineMessage("CCTR071E", serviceDefXml));
        }
       
        System.out.println("Starting all services ...");

        if(logger.isDebug())
        {
            logger.trace("startService(String serviceDefXml)...");
        }

        try
        {
            if(logger.isDebug())
            {
                logger.trace("Begin loadJMXServices()...");
            }

            // Load all services
            // This will load all registered JMXServices
            serviceController.loadServices(configMgr.getJMXServicesDirectoryName(), getJMXServicesDomainName());

            if(logger.isDebug())
            {
                logger.trace("End loadJMXServices()...");
            }

            if(logger.isDebug())
            {
                logger.trace("Begin loadEngineServices()...");
            }

            // This will load all registered EngineServices
            serviceController.loadServices(configMgr.getSystemServicesDirectoryName(), getSystemServicesDomainName());

            if(logger.isDebug())
            {
                logger.trace("End loadEngineServices()...");
            }

            // This will load all registered NodeServices
            logger.info("Begin loadNodeServices()...");
            nodeServiceController.loadServices(configMgr.getNodeServicesDirectoryName(), getNodeServicesDomainName());
            logger.info("End loadNodeServices()...");

            if(logger.isDebug())
            {
                logger.trace("Begin startServices()...");
            }
							    
            // This will start all the loaded services - No NodeServices in this call

            logger.info("Starting Non-Node Services ...");
            serviceController.startServices();
            logger.info("Starting Non-Node Services ...Done.");

            // Start the configured NodeServices
            NodeServicesStarter nss = new NodeServicesStarter(nodeServiceController);
            try{
                nss.run();
            }catch(Throwable e) {
                logger.error("Problem starting node services", e);
                throw new SCCException("Problem starting node services",e);
            }

            if(logger.isDebug())
            {
                logger.trace("End startServices()...");
            }
		}
        catch(SCCException e)
        {
            throw new SCCException(new EngineMessage("CCTR027E"), e);
        }

    }


    /**
     * Logs and broadcasts the shutdown message with the requesting user, then waits a few seconds.
     */
    @Override
    protected void stopService()
    {
        String engineUser = System.getProperty("user.name");
        String userID = (engineUser==null) ? "unknown" : engineUser;
        try{
            if(null != SCCAgentContext.getSccContextChecker()) {
               userID = SCCAgentContext.getSccContextChecker().getLoginID();
               if(userID==null) {
                    userID = (engineUser==null) ? "unknown" : engineUser;
               }
            }
        }catch(Exception e) {
           logger.error(e); 
        }

        EngineMessage msg = new EngineMessage("CCTR083E", userID);

        logger.error(msg);
        System.out.println(msg.getMessage());

        ServiceUtil.broadcastEvent(this,
                                       5 ,
                                       msg,
                                       "ControlCenter",
                                       "shutdown",
                                       SCCAgent.getInstance().getName(),
                                       SCCAgent.getInstance());

        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and destroys all services: system services, then JMX services, then node services.
     * Errors are logged. The process exits afterwards.
     */
    @Override
    public void destroyService()
    {
        try
        {
            stopBasicService();
            serviceController.stopServices(getSystemServicesDomainName());
            serviceController.stopServices(getJMXServicesDomainName());
            serviceController.destroyServices(getSystemServicesDomainName());
            serviceController.destroyServices(getJMXServicesDomainName());

            nodeServiceController.destroyServices(getNodeServicesDomainName());
        }
        catch(Exception e)
        {
            logger.error( new EngineMessage("CCTR032E"), e);
        }
        
        System.exit(0);
    }

    /**
     *  Creates and initializes bootstrap services for the agent.
     *  @param args - command line arguments
     */
    public static void main(String[] args)
    {
        try
        {
            // Make sure the ConfigMgr instance is created first
            ConfigMgr.getInstance();
            // An FTP agent has no database: the service layer reads its service files from disk.
            System.setProperty(SCC_FTP_AGENT, "true");

            String prefix = "SCCFtpAgent";

            System.out.println(Constants.LINE_SEP);

            // record the start time as a system property
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmssS");
            df.setTimeZone(ftpEngineTimeZone); 
            java.lang.System.setProperty("current.time",df.format(new Date()));

            java.lang.System.setProperty("file.watch.delay","60000");

            // Backup previous log dir
            FileMgr.backup(".." + java.io.File.separator + "log");

            LogManager.init("log4j");
            new SCCPrintCapture(logger);

            System.out.println(Constants.LINE_SEP+"SCCFtpEngine " + FtpAgentVersion.getFullVersion()+" - Starting ...");	
            System.out.println(copyRight+Constants.LINE_SEP);

            //Setup and configure timezone information for engine
            configureTimeZone();

            //Set default time zone for java classes.
            CCTimeZones.setDefault(ftpEngineTimeZone);

            // print date and time to the console
            Calendar cal = Calendar.getInstance(ftpEngineTimeZone);
            
            System.out.println( prefix + " start Date/time : "+ cal.getTime() );
            System.out.println( prefix + " time zone id: " + ftpEngineTimeZoneId );
            System.out.println( prefix + " time zone display name: " + CCTimeZones.getTimeZoneString(ftpEngineTimeZoneId) );
                        
            logger.info("========================= Starting " + prefix + Version.getFullVersion() + " ======================");
            logger.info(copyRight);
            
            String propsString = JREUtil.getJavaProperties();
            logger.info("Java Runtime Info :"+propsString);
            logger.info("SCC_CLASSPATH :"+System.getProperty("SCC_CLASSPATH"));
            if (OSTypes.isWindows() && !OSTypes.isVista()) {
            logger.info("System Info :"+SystemUtil.getSystemInfo());
            }

            SCCAgentContext.setAccessControlMBean(new AccessControlFtpAgent());

            // read the agent service config xml
            String agentConfigXML = readEngineConfigFile(args);

            serviceController = new ServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE);

            nodeServiceController = new NodeServiceController(MBEAN_SERVER, ConfigMgr.CONFIG_DIR_VALUE, license);

            serviceController.createService(ConfigMgr.CONFIG_DIR_VALUE+ConfigMgr.FILE_SEP+"services", "Agent:", agentConfigXML);
            
            //Print the port number on which agent is running.
            if(SCCAgentContext.getJmxmpConnectorWrapper() != null)
                System.out.println(prefix+ "- Listening at port : "+ SCCAgentContext.getJmxmpConnectorWrapper().getPort());
            
            System.out.println(prefix + "- Running.");
        }
        catch(Throwable t)
        {
            display(t);
            logger.error(t);
            System.exit(-1);
        }
    }

    /**
     * Get time zone information for this engine.
     *
     * The time zones are read from the TimeZones.xml config file, and the
     * serverTimeZoneId element of the agent config file is used if present. <BR>
     * Otherwise the platform's default time zone ID is used.
     */
    private static void configureTimeZone() throws Exception {
        String timeZoneConfig = null;
        try {
            timeZoneConfig = readAgentTimeZoneFile();
        } catch (SCCException e) {
            logger.info(e.getMessage());
        }

        try {
            CCTimeZones.processTimeZoneXML(timeZoneConfig);
        } catch (Exception e) {
            throw new Exception("Error processing timeZone subelements.  "+e.getMessage()+Constants.LINE_SEP+timeZoneConfig, e);
        }

        // Get the TimeZoneID from the engine's config settings file
        String agentConfig = readEngineConfigFile(null);
        ftpEngineTimeZoneId = XMLUtil.extractElement("serverTimeZoneId", agentConfig);
        if (ftpEngineTimeZoneId == null) {
            // Use the platforms TimeZone ID
            ftpEngineTimeZoneId = CCTimeZones.getDefault().getID();
        }

        // Determine the engine time zone based on timeZoneId
        ftpEngineTimeZone = CCTimeZones.getTimeZone(ftpEngineTimeZoneId);
        if (!ftpEngineTimeZoneId.equals(ftpEngineTimeZone.getID())) {
            throw new Exception("Timezone identifier to be used is unsupported: "+ftpEngineTimeZoneId);
        }
    }


    /**
     * Writes the config file for the engine
     */
    private static void writeEngineConfigFile(String serviceXML) throws SCCException
    {
        String fileName = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);

        if(!configDirFile.isDirectory())
        {
             throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE+ConfigMgr.FILE_SEP+"services"+ConfigMgr.FILE_SEP+"SCCFtpAgent.xml");

        try {
            FileUtil.writeToFile(configFile,serviceXML);
        }catch(Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }


    /**
     * Reads the config file for the engine
     */
    private static String readEngineConfigFile(String[] args) throws SCCException
    {
        StringBuffer serviceXML = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);

        if(!configDirFile.isDirectory())
        {
             throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE+ConfigMgr.FILE_SEP+"services"+ConfigMgr.FILE_SEP+"SCCFtpAgent.xml");

        if(!configFile.exists())
        {
             throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE, "SCCFtpAgent.xml"));
        }

        try {
            serviceXML  = FileUtil.readFile(configFile);
        }catch(Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if(null == serviceXML || serviceXML.toString().trim().equals(""))
        {
            throw new SCCException(new EngineMessage("CCTR005E"));
        }

        return serviceXML.toString();
    }

    /**
     * Reads the timezone config file for the engine
     */
    private static String readAgentTimeZoneFile() throws SCCException
    {
        StringBuffer serviceXML = null;

        File configDirFile = new File(ConfigMgr.CONFIG_DIR_VALUE);
        if(!configDirFile.isDirectory())
        {
             throw new SCCException(new EngineMessage("CCTR013E", ConfigMgr.CONFIG_DIR_VALUE));
        }

        File configFile = new File(ConfigMgr.CONFIG_DIR_VALUE+ConfigMgr.FILE_SEP+"services"+ConfigMgr.FILE_SEP+"TimeZones.xml");

        if(!configFile.exists())
        {
             throw new SCCException(new EngineMessage("CCTR012E", ConfigMgr.CONFIG_DIR_VALUE, "TimeZones.xml"));
        }

        try {
            serviceXML  = FileUtil.readFile(configFile);
        }catch(Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        if(null == serviceXML || serviceXML.toString().trim().equals(""))
        {
            throw new SCCException(new EngineMessage("CCTR005E"));
        }

        return serviceXML.toString();
    }


    /**
     * Displays an error to the standard out.
     * @param t
     */
    private static void display(Throwable t)
    {
        display("An error occurred while starting the engine ...");    

        String s = logExceptionChainForDisplay(t, false);
        display(s);
    }

    /** Display a line of text to the output console. */
    private static void display(String s) 
    { 
        System.out.println(s); 
    }

    public String getTimeZoneId()
    {
        return ftpEngineTimeZoneId;
    }

    public Properties getSystemProperties()
    {
         // mask the passwords in a copy, leaving the real system properties untouched
         Properties sysProps = new Properties();
         sysProps.putAll(java.lang.System.getProperties());
         sysProps.setProperty("javax.net.ssl.keyStorePassword", "*****");
         sysProps.setProperty("javax.net.ssl.trustStorePassword", "****");
         return sysProps;
    }
    
    public static String logExceptionChainForDisplay(Throwable t, boolean stackTrace)
    {
        StringBuffer sb = new StringBuffer();
        Throwable last = t;
        Iterator iterator = new ExceptionIterator(t);
        while (iterator.hasNext()) {
            Throwable item = (Throwable) iterator.next();
            sb.append(Constants.LINE_SEP);
            if (last == item) {
                sb.append("            ");
            } else {
                sb.append("---> nested ");
            }
            sb.append(item.toString());
            last = item;
        }

		if (stackTrace) {
	        sb.append(Constants.LINE_SEP + "\tStack Trace:");
	        sb.append(Constants.LINE_SEP  +"\t");
	        sb.append(LoggerUtil.stackTrace(last));
		}
        return sb.toString();
    }

	@Override
	public String getFtpAgentVersion() 
	{
		return FtpAgentVersion.getFullVersion();
	}

	@Override
	public String getFtpOsInfo() 
	{
		String osName = java.lang.System.getProperty("os.name");
		String osArch = java.lang.System.getProperty("os.arch");
		String osVersion = java.lang.System.getProperty("os.version");
		String result = osName + "  " + osArch + "  " + osVersion;
		return result;
	}
	
	/** Re-set time zones based on Map supplied. */
	@Override
	public void setCCTimeZones(Map timeZones)
    {
	    CCTimeZones.setTimeZones(timeZones);
        String message = "TimeZones just updated to match the engine's time zones.";
        logger.info(message);
    }

	/** Get CCTimeZones Map. */
	@Override
	public Map getCCTimeZones()
    {
         return CCTimeZones.getTimeZones();
    }   
}
