/*
 * Manages node services as JMX MBeans in the "NodeServices" domain: it loads their XML definitions
 * from a directory at startup, starts them in sorted order, and creates, updates, deletes, pauses
 * and resumes them on request. A static table keyed by service type plus service ID records each
 * registered service, and create, update, delete, pause and resume all synchronize on that table.
 * A change is written both to the MBean's service definition and to the service's XML file.
 * loadServices must run before startServices, because it fills the list that startServices starts
 * from and it creates the node checker that the polling callbacks are forwarded to.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcException;
import com.obbenor.scc.agent.services.node.cd.CDNodeService;
import com.obbenor.scc.agent.services.node.ce.os390.CE_OS390NodeService;
import com.obbenor.scc.agent.services.node.cx.CXNodeService;
import com.obbenor.scc.agent.services.node.ftp.FtpNodeService;
import com.obbenor.scc.agent.services.node.gis.GISNodeService;
import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigServiceMBean;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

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

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Service Controller for NodeServices
 *
 */
public class NodeServiceController extends ServiceController implements
        NodeServiceMonitor {
    /**
     * General logger; the node-limit error found during loading is also sent to the
     * "EngineStartup" logger below.
     */
    private static final Logger logger = Logger.Factory.getLogger(NodeServiceController.class);
    private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    /**
     * Static, so each constructor call overwrites it; createService and loadServices pass it to
     * initService as the config directory.
     */
    private static String CONFIG_DIR = null;

    /**
     * Stays 0 unless a license supplies its node limit, or no license and no running agent give 1;
     * loadServices checks it only when a license is present.
     */
    private int managedNodeLimit = 0;
    /**
     * Static and shared by every instance. Keys are the service type string followed by the
     * service ID, e.g. type "1" and ID "NODEA" give "1NODEA"; values are the services'
     * ObjectNames.
     */
    private static IgnoreCaseStringKeyHashMap nodesTbl = new IgnoreCaseStringKeyHashMap();
    private License license;
    private MBeanServer mBeanServer;

    /**
     * Together with the next two fields, handed to SCCAgentNodeChecker; only the six-argument
     * constructor sets them.
     */
    private int monitorRate;
    private int restTimeMultiplier;
    private int monitorFudgeFactor;
    /**
     * True only when the six-argument constructor was used; it makes loadServices start the
     * checker thread.
     */
    private boolean startNodeChecker;
    private SCCAgentNodeChecker agentNodeChecker ;
    private Thread agentNodeCheckerThread;

    /**
     * Pairs a loaded service's MBean name with the paused flag read from its file, so
     * startServices knows whether to pause or start its tasks.
     */
    class ServiceObject {
        ObjectName serviceObjectName;
        boolean isPaused;
    }

    /**
     * Filled by loadServices and read by startServices; createService and deleteService do not
     * touch it.
     */
    protected ArrayList<ServiceObject> nodeServiceList = new ArrayList<ServiceObject>();
    // Debug helper: prints all keys of the node table
    private void dumpNodesTbl(String message) {
        // Writes to standard output rather than the logger, one line per table key.
        System.out.println(">>>" + message);
        Iterator i= nodesTbl.keySet().iterator();
        while (i.hasNext()) {
            System.out.println("   nodesTbl entry=" +
                               i.next());
        }

    }

   /**
    * Constructor
    *
    * @param server   MBeanServer
    */
    public NodeServiceController(MBeanServer server, String configDir, License license) {
        // The superclass receives the server and directory; this class keeps its own copies for
        // its JMX calls and file paths.
        super(server, configDir);
        CONFIG_DIR = configDir;
        this.license = license;
        this.mBeanServer = server;
        // no license and no running agent, limit node count to 1
        if( license != null ) {
            managedNodeLimit = license.getNodeLimit();
        }
        else if( SCCAgent.getInstance() == null ){
            managedNodeLimit = 1;
        }
    }

   /**
    * Constructor that also starts the node checker when services are loaded.
    *
    * @param server   MBeanServer
    */
    public NodeServiceController(MBeanServer server, String configDir, License license, int monitorRate, int restTimeMultiplier, int monitorFudgeFactor) {
        // Runs the license and limit setup first, then records the checker settings.
        this(server, configDir, license);
        this.startNodeChecker = true;
        this.monitorRate = monitorRate;
        this.restTimeMultiplier = restTimeMultiplier;
        this.monitorFudgeFactor = monitorFudgeFactor;
    }

    /**
     * Counts every MBean in the NodeServices domain, whatever its type. A malformed pattern leaves
     * names null, so 0 is returned.
     */
    public int getManagedNodeCount(){
        Set names = null;
        try{
            ObjectName objName = new ObjectName("NodeServices:*");
            names = mBeanServer.queryNames(objName, null);
        }
        catch(MalformedObjectNameException ex)
        {
            logger.error(new EngineMessage( "CCTR039E"), ex);
        }

        int nodeCount = 0;
        if( names == null ){
            return nodeCount;
        }
        else{
            return names.size();
        }
    }

    /**
     * Creates a node service from its XML: rejects a duplicate ID, registers the MBean,
     * initializes and starts it, writes its file, and only then adds it to the table. Returns the
     * MBean's canonical name.
     */
    public String createService(String dir, String domain, String xml)
                                   throws SCCException{
        synchronized(nodesTbl) {
            NodeServiceXml serviceXml = new NodeServiceXml(xml);
            String newConfigXml = null;
            // The XML returned by securePassword is what initService receives; the file written
            // later comes from serviceXml.
            newConfigXml = serviceXml.securePassword();
            // reject an ID that already exists for any node type
            for(int i=0; i<NodeTypesCatalog.nodeTypes.length; i++){
                // Index i is used as the type string, e.g. i=2 and ID "X" give "2X". This matches
                // the keys put in the table because the type is the numeric catalog index, as
                // updateService shows by parsing it.
                String key = String.valueOf(i) + serviceXml.getServiceID();
                if( nodesTbl.containsKey( key )) {
                    throw new SCCException( new EngineMessage("CCTR076E",
                                            NodeTypesCatalog.nodeTypes[i], serviceXml.getServiceID()) );
                }
            }
            // New services always go under "NodeServices:", while loadServices uses the domain it
            // is given.
            ObjectName serviceObjectName = createServiceMBean( serviceXml, "NodeServices:" );
            try{
                // The file is written only after init and start succeed, so a failed create leaves
                // no file behind.
                initService( serviceObjectName, CONFIG_DIR, serviceXml.getConfigFileName( dir ), newConfigXml);
                startServicePolling( serviceObjectName, null, /* isPaused */ false );
                serviceXml.writeToDisk( dir );
            } catch (SCCException ex) {
                // didn't work, remove from server
                try {
                    // Cleanup failures are swallowed so that the original SCCException is the one
                    // rethrown.
                    stopService( serviceObjectName );
                } catch (Exception e) {
                    // ignore
                }
                try {
                    mBeanServer.unregisterMBean( serviceObjectName );
                } catch (Exception e) {
                    // ignore
                }
                throw ex;
            }

            // The table entry is added only on success, so a failed create leaves the ID free for
            // another attempt.
            nodesTbl.put(serviceXml.getServiceType() + serviceXml.getServiceID(), serviceObjectName );

            return serviceObjectName.getCanonicalName();
        }
    }

    /**
     * Starts the service MBean with the given config (null when called from create or startup). If
     * the service is paused it invokes pause with false; otherwise it invokes startTasks. Any
     * failure of that invoke becomes a NodeServiceException.
     */
    private void startServicePolling( ObjectName serviceObjectName, String newConfigXml, boolean paused ) throws SCCException {
        startService(serviceObjectName, newConfigXml);
        try{
            if (paused) {
                mBeanServer.invoke(serviceObjectName, "pause", new Object[] {Boolean.FALSE}, new String[] {Boolean.class.getName()});
            }
            else {
                mBeanServer.invoke(serviceObjectName, "startTasks", null, null);
            }
        } catch (Exception ex) {
            EngineMessage em = new EngineMessage("CCNS008E");
            // newConfigXml is logged as is and may be null.
            logger.error(em + ", " + newConfigXml);
            throw new NodeServiceException(em, ex);
        }
    }

    /**
     * @see ServiceController#loadServices
     */
    public int loadServices(String configDir, String domainName) throws SCCException {
        if (logger.isDebug()) {
            logger.debug("NodeServiceController.loadServices(" + configDir + ", " + domainName + ") ... Begin");
        }
        // The checker thread is running before any service is loaded, so polling callbacks from
        // newly started services find it.
        if( startNodeChecker ) {
            agentNodeChecker = new SCCAgentNodeChecker(this.monitorRate, this.restTimeMultiplier, this.monitorFudgeFactor);
            agentNodeCheckerThread = new Thread( agentNodeChecker );
            agentNodeCheckerThread.start();
        }
        String fileName = null;
        File[] filesArray = readServiceFiles(configDir);
        if(null != filesArray) {
            for(int i=0; i<filesArray.length; i++) {
          // With a license, every file at an index at or beyond the limit logs CCTR073E to both
          // loggers, e.g. a limit of 3 logs for the fourth file onward; loading continues.
          if( license != null && i >= managedNodeLimit ) {
                logger.error( new EngineMessage( "CCTR073E" ) );
                startupLogger.error( new EngineMessage( "CCTR073E" ) );
          }
                try {
                    StringBuffer sbufData = new StringBuffer();
                    fileName = filesArray[i].getCanonicalPath();
                    // The file content is used twice: to build the MBean and as the config passed
                    // to initService.
                    sbufData = FileUtil.readFile(filesArray[i]);
                    ServiceXml serviceXml = new ServiceXml(sbufData.toString());
                    ObjectName serviceObjectName = createServiceMBean( serviceXml, domainName );
                    initService(serviceObjectName, CONFIG_DIR, fileName, sbufData.toString() );
                    String fname = filesArray[i].getName().toString();
                    // The file name, minus its first character and its extension, must equal the
                    // service ID, e.g. "1NODEA.xml" gives substring(1,6) = "NODEA". The first
                    // character is the type digit, as in deleteService's path.
                    if( !fname.substring(1,fname.lastIndexOf('.')).equals(serviceXml.getServiceID()) ) {
                        throw new SCCException(new EngineMessage("CCTR079E", serviceXml.getServiceID()) );
                    }

                    String value = XMLUtil.extractElement("paused", sbufData.toString());
                    // A missing paused element means the service is not paused.
                    boolean isPaused = (value == null)?false:Boolean.valueOf( value ).booleanValue();
                    ServiceObject serviceObject = new ServiceObject();
                    serviceObject.serviceObjectName = serviceObjectName;
                    serviceObject.isPaused = isPaused;
                    nodeServiceList.add( serviceObject );
                    nodesTbl.put(serviceXml.getServiceType() + serviceXml.getServiceID(), serviceObjectName );
                } catch(Exception e) {
                    throw new SCCException( new EngineMessage("CCTR014E",
                                            fileName), e);
                }
            }
        }
        // Returns the count queried from the MBean server, not the number of files read.
        return getManagedNodeCount();
    }



    /**
     * Starts every loaded service in an order sorted by type, then by lower-cased name. Each
     * service is paused or starts its tasks according to its saved paused flag.
     */
    protected void startServices()
    throws SCCException{
        // sort the mbeans by type, then by lower-cased name
        TreeMap tm  = new TreeMap();

        for( int i=0; i<nodeServiceList.size(); i++ ){
            ServiceObject serviceObject = nodeServiceList.get(i);
            ObjectName serviceObjectName = serviceObject.serviceObjectName;
            String type = serviceObjectName.getKeyProperty("Type");
            String name = serviceObjectName.getKeyProperty("Name");
            // Keys compare as strings, e.g. Type "1" and Name "NodeB" give "1nodeb", so all type-1
            // services come before type-2 ones.
            tm.put( type+name.toLowerCase(), serviceObject );
        }

        Iterator it = tm.keySet().iterator();
        while( it.hasNext() ){
            String key = (String)it.next();
            ServiceObject serviceObject = (ServiceObject)tm.get(key);
            ObjectName serviceObjectName = serviceObject.serviceObjectName;
            // Stops starting further services once the agent reports it is shutting down.
            if( SCCAgent.getInstance() != null && SCCAgent.getInstance().isShuttingDown() ) {
                break;
            }
            try{
                startServicePolling( serviceObjectName, null, /* isPaused */serviceObject.isPaused );
            }
            catch(Exception e){
                // One failing service is logged, and the remaining ones are still started.
                logger.error(e);
            }
        }

    }


    /**
     * Finds the MBean named by the XML and returns its current definition; any failure is logged
     * and null is returned.
     */
    public String getNodeServiceDef(String domain, String xml){
        String serviceDef = null;
        synchronized(nodesTbl) {
            try{
                NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);
                ObjectName serviceObjectName = checkMBeanExistence( domain, nodeServiceXml );

                serviceDef = (String) server.invoke(serviceObjectName, "getServiceDef", null, null);
            }
            catch(Exception e){
                logger.error("Unable to get Node Sevice definition");
                logger.error(e);
            }
        }
        return serviceDef;
    }

    /**
     * Builds the MBean name directly from domain, ID and type instead of parsing XML; returns null
     * on any failure.
     */
    public String getNodeServiceDef(String domainName, String serviceID, String serviceType){
        String serviceDef = null;
        synchronized(nodesTbl) {
            try{
                ObjectName serviceObjectName = buildServiceObjectName( domainName, serviceID, serviceType);
                serviceDef = (String) server.invoke(serviceObjectName, "getServiceDef", null, null);
            }
            catch(Exception e){
                logger.error("Unable to get Node Sevice definition");
                logger.error(e);
            }
        }
        return serviceDef;
    }

    /**
     * Replaces a service's definition. It checks that the service exists and that the user may
     * change it, keeps the current paused state and the stored password, and adjusts the
     * notManaged and notMonitored flags. It then restarts the service if needed, writes the file
     * and stores the new definition on the MBean.
     */
    public String updateService(String dir, String domain, String userID, String xml)
                                   throws SCCException{
        synchronized(nodesTbl) {
            NodeServiceXml nodeServiceXml = new NodeServiceXml(xml);
            // The type is parsed as an index only to name the node type in the error message.
            if( !nodesTbl.containsKey( nodeServiceXml.getServiceType() + nodeServiceXml.getServiceID()) ) {
                throw new SCCException( new EngineMessage( "CCTR078E",
                                        NodeTypesCatalog.nodeTypes[Integer.parseInt(nodeServiceXml.getServiceType())],
                                        nodeServiceXml.getServiceID()) );
            }
            ObjectName serviceObjectName = checkMBeanExistence( domain, nodeServiceXml );

             boolean isAllowed = true;
             // With no access-control MBean, every user is allowed.
             if (SCCAgentContext.getAccessControlMBean() == null) {
                 isAllowed = true;
             }
             else {
                 isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser( nodeServiceXml.getServiceID(), userID );
            }
             if (!isAllowed) {
            Message mesg = new EngineMessage("CCTR085E", getLoginID(), userID);
           throw new AclException(mesg);
        }
            ConfigMgr.getInstance();
                    String serviceDef = null;
        try {
           // If the current definition cannot be read, serviceDef stays null and the later steps
           // work without it.
           serviceDef = (String) server.invoke(serviceObjectName, "getServiceDef", null, null);
        }
        catch(Exception e) {
           logger.error("NodeServiceController.updateService() unable to perform getServiceDef()", e);
           serviceDef = null;
        }
            // checking for updating paused
            String value = XMLUtil.extractElement("paused", serviceDef);
            // If the running definition is paused, paused=true is added to the incoming XML, so an
            // update never unpauses a service; only resumeNodeService clears it.
            boolean paused = (value == null)?false:Boolean.valueOf( value ).booleanValue();
            if( paused ) {
               xml = XMLUtil.addSubElement(xml, "paused", Boolean.toString(true), "service");
                nodeServiceXml = new NodeServiceXml(xml);
            }
            // updatePassword is given the old definition so the stored password can be carried
            // into the new XML.
            String newXml = nodeServiceXml.updatePassword(serviceDef);

         // Drop notManaged and notMonitored elements that are set to false.
         newXml = XMLUtil.deleteElement(newXml, "notManaged", Boolean.toString(false));
         newXml = XMLUtil.deleteElement(newXml, "notMonitored", Boolean.toString(false));

         // The same false-valued flags are stripped from the old definition so the presence checks
         // below compare like with like.
         if (serviceDef != null) {
            serviceDef = XMLUtil.deleteElement(serviceDef, "notManaged", Boolean.toString(false));
            serviceDef = XMLUtil.deleteElement(serviceDef, "notMonitored", Boolean.toString(false));
         }
         // When the agent's managed-node limit or its configuration node count is 0, a true
         // notMonitored or notManaged element is dropped from the new XML unless the old
         // definition already had that element, so such a flag cannot be newly added in that mode.
         if( SCCAgentContext.getSCCAgent() != null ){
            if( SCCAgentContext.getSCCAgent().getManagedNodeLimit() == 0 ||
               SCCAgentContext.getSCCAgent().getConfigurationNodeCount() == 0) {
                     if (SCCAgentContext.getSCCAgent().getManagedNodeLimit() == 0 ) {
                        if (serviceDef != null) {
                           if (serviceDef.indexOf("notMonitored") == -1)
                              newXml = XMLUtil.deleteElement(newXml, "notMonitored", Boolean.toString(true));
                     }
                  }
                  if (SCCAgentContext.getSCCAgent().getConfigurationNodeCount() == 0 ) {
                     if (serviceDef != null)
                        if (serviceDef.indexOf("notManaged") == -1)
                        newXml = XMLUtil.deleteElement(newXml, "notManaged", Boolean.toString(true));
                  }

              }
            }


        nodeServiceXml = new NodeServiceXml(newXml);
            try {
               // The MBean's own updateService reports whether it can take the new XML in place;
               // if not, the service is stopped and restarted with that XML, keeping its paused
               // state.
               if( !isUpdateableWithoutRestart(serviceObjectName, newXml) ) {
                   stopService( serviceObjectName );
                   startServicePolling( serviceObjectName, newXml, /* isPaused */ paused );
               }
               // The file and the MBean's stored definition are updated in both cases, after any
               // restart.
               nodeServiceXml.writeToDisk( dir );
               server.invoke(serviceObjectName, "setServiceDef", new Object[] {newXml},
                                             new String[] {String.class.getName()});
        } catch (Exception e) {
            // Any failure here, including from the restart, is logged and rethrown with the
            // cause's message.
            final String reason = "NodeServiceController.updateService() failed.  " + e.getMessage();
               logger.error(reason, e);
                throw new SCCException(reason, e);
        }
            return serviceObjectName.getCanonicalName();
        }
    }

    /**
     * Passes the new XML to the MBean's updateService operation and returns its Boolean answer.
     */
    private boolean isUpdateableWithoutRestart( ObjectName serviceObjectName,
                                                String newConfigXml)
    throws Exception{
        Object[] parms = new Object[] {newConfigXml};
        String[] parmTypes = new String [] { String.class.getName() };
        Boolean ableToUpdate = (Boolean)mBeanServer.invoke(serviceObjectName, "updateService", parms, parmTypes);
        return ableToUpdate.booleanValue();
    }

    /**
     * Removes a service. It checks that the service exists, that the user may change it and that
     * no visibility group refers to it. It then stops and destroys the MBean, drops the table
     * entry, deletes its files and version history, and removes the ID from groups, rules and
     * SLAs.
     */
    public String deleteService(String dir, String domain, String id, String type)
                                   throws SCCException{
        synchronized(nodesTbl) {
            if( !nodesTbl.containsKey(type + id ) ) {
                throw new SCCException( new EngineMessage( "CCTR077E",
                                        NodeTypesCatalog.nodeTypes[Integer.parseInt(type)], id) );
            }
         boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(id);
         if (!isAllowed) {
            Message mesg = new EngineMessage("CCTR085E", getLoginID(), id);
            throw new AclException(mesg);
        }
            if (null != SCCAgentContext.getVisibilityService()) {
                List dvgs = SCCAgentContext.getVisibilityService().getReferencesToServer(id) ;
        // Any reference blocks the delete, and the message lists every referencing group.
        if (dvgs.size() > 0) {
          EngineMessage message = new EngineMessage("CCTR090E", id, Arrays.deepToString(dvgs.toArray()));
          throw new AclException(message);
        }
            }
            ObjectName serviceObjectName = buildServiceObjectName( domain, id, type );
            //
            // Stop the service before removing its MBean.
            //
            stopService( serviceObjectName );
            // The table entry is removed right after the MBean is destroyed, so a later file or
            // reference failure still leaves the service gone, though the call throws CCTR019E.
            destroyService( serviceObjectName );

            nodesTbl.remove(type + id);

            try {
                // Physically delete xml from fs.
                File configFile = new File(dir + ConfigMgr.FILE_SEP + type + id + ".xml");
                if (configFile.exists()) {
                    configFile.delete();
                }
                NodeConfigServiceMBean config = SCCAgentContext.getNodeConfigService();
                // Stored configuration versions for this ID are deleted as well.
                config.deleteVersions(id);

                //If this is a CD or CE node, check if there is a checkpoint file and delete it
                if (type.equals( "1" ) || type.equals ("2")) {
                    // Types "1" and "2" may also have a ".ckpt" file named the same way.
                    File checkPointFile = new File(dir + ConfigMgr.FILE_SEP + type + id + ".ckpt");
                    if (checkPointFile.exists()) {
                        checkPointFile.delete();
                    }
                }
                updateReferences(id);
            }
            catch (Exception e) {
                throw new SCCException(new EngineMessage("CCTR019E"), e);
            }
            return serviceObjectName.getCanonicalName();
        }
    }

    public String getLoginID(){
        // Falls back to "unknown" when there is no context checker, when it returns null, or when
        // it throws.
        String userID = "unknown";
        try {
            if( null != SCCAgentContext.getSccContextChecker() ) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if( null == userID ) {
                    userID = "unknown";
                }
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

    /**
     * Server groups are always updated; rules, metadata rules and SLAs are updated only when their
     * services are present.
     */
    private void updateReferences(String id) throws SlcException {
        SCCAgentContext.getAccessControlMBean().deleteServerFromAllServerGroups( id );
        if( null != SCCAgentContext.getRuleService() ) {
            SCCAgentContext.getRuleService().deleteServersFromRules( id );
        }
        if( null != SCCAgentContext.getMetadataService() ) {
            SCCAgentContext.getMetadataService().deleteServersFromRules( id );
        }
        if( null != SCCAgentContext.getSlcService() ) {
            SCCAgentContext.getSlcService().updateSLAsForServerDelete( id );
        }
    }

    /**
     * Matches by name across all types, through the domain-wide query in getNodeServiceObjectName.
     */
    boolean serverExists( String serverId ) {
        return( getNodeServiceObjectName( serverId ) != null );
    }

    /**
     * Maps each catalog index, 0 included, as an Integer to that type's servers visible to the
     * role.
     */
    public Map getAllServersForAllTypes(String roleID) {
        Map serverList = new HashMap();

        for( int serverType=0; serverType<NodeTypesCatalog.nodeTypes.length; serverType++ ){
            serverList.put(new Integer(serverType), getAllNodeServiceObjectNames(serverType, roleID));
        }
        return serverList;
    }

    public ArrayList getAllNodeServiceObjectNames(int nodeType, String roleID) {
        ArrayList restrictedServerList = new ArrayList();
        ArrayList objectNamesList = getAllNodeServiceObjectNames(nodeType);

        // An unknown role gives null and is treated as unrestricted, so the full list is returned.
        Role role = SCCAgentContext.getAccessControlMBean().getRoleObject(roleID);

        if (role != null && role.isRestricted()) {
           List serverList = SCCAgentContext.getAccessControlMBean().getServersForRole(roleID);
           // A restricted role with a null or empty server list gets an empty list; otherwise only
           // servers whose Name appears in the role's list are kept.
           if (null != serverList && serverList.size() > 0) {
              for (int i=0; i < objectNamesList.size(); i++) {
                 ObjectName serverObj = (ObjectName)objectNamesList.get(i);
                 String serverId = serverObj.getKeyProperty("Name");
                 if (serverList.contains(serverId))
                    restrictedServerList.add(serverObj);
              }
              return restrictedServerList;
           }
          return restrictedServerList;
        }
        else
            return objectNamesList;
    }

    /**
     * Queries the pattern "NodeServices:Type=<n>,*", e.g. "NodeServices:Type=3,*"; a malformed
     * pattern is logged and gives an empty list.
     */
    public  ArrayList getAllNodeServiceObjectNames(int nodeType) {
        ArrayList nodeObjectNames = new ArrayList();

        try{
            ObjectName objName = new ObjectName("NodeServices:Type=" + nodeType + ",*");
            Set names = mBeanServer.queryNames(objName, null);
            if (null != names ) {
                Iterator itr = names.iterator();
                while(itr.hasNext()) {
                    objName = (ObjectName)itr.next();
                    nodeObjectNames.add(objName);
                }
            }
        }
        catch(MalformedObjectNameException ex)
        {
            logger.error(new EngineMessage( "CCTR039E"), ex);
        }

        return nodeObjectNames;
    }

    /**
     * Maps the display names of catalog indexes 1 to 5 to their service class names; index 0 is
     * not included.
     */
    public Map getNodeServicesTypes() {
        Map serviceTypes = new HashMap();

        serviceTypes.put(NodeTypesCatalog.nodeTypes[1], CDNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[2], CE_OS390NodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[3], GISNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[4], FtpNodeService.class.getName());
        serviceTypes.put(NodeTypesCatalog.nodeTypes[5], CXNodeService.class.getName());

        return serviceTypes;
    }

    /**
     * Builds the name without asking the server, so the MBean may not exist; a malformed name is
     * logged and null is returned.
     */
    public ObjectName getNodeServiceObjectName(String nodeId, String nodeType) {
        ObjectName objName = null;
        try {
            objName = new ObjectName("NodeServices:Name=" + nodeId + ",Type=" + nodeType);
        } catch (JMException jme) {
           logger.error(new EngineMessage("CCTR081E", nodeId, nodeType), jme);
        }
        if (logger.isDebug()) {
            logger.debug("SCCAgent.getNodeServiceObjectName(): DomainName = NodeServices:");
            logger.debug("SCCAgent.getNodeServiceObjectName(): obj.getKeyPropertyListString=" +
                                        objName.getKeyPropertyListString());
        }
        return objName;
    }

    public ObjectName getNodeServiceObjectName(String nodeId) {
        ObjectName nodeObjectName = null;
        try{
            // Matches the ID under any type; if several types share it, the last name in the Set's
            // iteration order is returned. With no match it returns null.
            ObjectName objName = new ObjectName("NodeServices:Name=" + nodeId + ",*");
            Set names = mBeanServer.queryNames(objName, null);
            if (null != names ) {
                Iterator itr = names.iterator();
                while(itr.hasNext()) {
                    objName = (ObjectName)itr.next();
                    nodeObjectName = objName;
                }
            }
        }
        catch(MalformedObjectNameException ex)
        {
            // A malformed name is logged only at debug level.
            logger.debug(new EngineMessage( "CCTR039E"), ex);
        }

        return nodeObjectName;
    }


    /**
     * Returns the Name key property of each service MBean of the given type.
     */
    public ArrayList getAllNodeServiceNames(int nodeType) {
        ArrayList nodeNames = new ArrayList();
        ArrayList nodeObjectNames = getAllNodeServiceObjectNames(nodeType);
        for (int i=0; i < nodeObjectNames.size(); i++) {
            nodeNames.add(((ObjectName)nodeObjectNames.get(i)).getKeyProperty("Name"));
        }
        return nodeNames;
    }

    /**
     * Throws for the first name that no registered service has and checks no further names.
     */
    void validateServers( List serverList )
    throws SCCException{
       for (int i=0; i < serverList.size(); i++) {
           String serverName = (String)serverList.get(i);
           if (!serverExists(serverName)) {
              throw new AclException( new EngineMessage( "CCTR080E", serverName));
           }
        }
    }

      /**
       * Marks a service paused. Unknown or disallowed services are skipped silently. If the stored
       * definition is not yet paused, paused=true is written to the file and to the MBean, and
       * then the MBean's pause operation is invoked with true. Errors are only logged.
       */
      public void pauseNodeService(String domain, String id, String type){
    synchronized(nodesTbl) {
           if (logger.isDebug()) {
              logger.debug("Begin - pauseNodeService(" + domain + ", " + id +
                         ", " + type + ")");
           }
            if( !nodesTbl.containsKey(type + id ) ) {
                return;
            }
         boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(id);
         if (!isAllowed)
            return;
            try{
                ObjectName serviceObjectName = buildServiceObjectName( domain, id, type );
                ConfigMgr configMgr = ConfigMgr.getInstance();
                String serviceDef = null;
                serviceDef = (String) server.invoke(serviceObjectName, "getServiceDef", null, null);
                String value = XMLUtil.extractElement("paused", serviceDef);
                boolean alreadyPaused = (value == null)?false:Boolean.valueOf( value ).booleanValue();
                // An already-paused definition is not rewritten, but the pause operation is still
                // invoked.
                if( !alreadyPaused ) {
                   serviceDef = XMLUtil.addSubElement(serviceDef, "paused", Boolean.toString(true), "service");
                   NodeServiceXml nodeServiceXml = new NodeServiceXml(serviceDef);
                    nodeServiceXml.writeToDisk( configMgr.getNodeServicesDirectoryName() );
                    server.invoke(serviceObjectName, "setServiceDef", new Object[] {serviceDef},
                                                        new String[] {String.class.getName()});
                }

                server.invoke(serviceObjectName, "pause", new Object[] {Boolean.TRUE}, new String [] {Boolean.class.getName()});
            if (logger.isDebug()) {
                logger.debug("End - pauseNodeService(" + domain + ", " + id +
                                       ", " + type + ")");
            }
            }
            catch(Exception e){
                logger.error("Exception performing pauseNodeServce(" + domain + ", " + id + ", " +
                             type+ ")", e);
            }
      }
      }

    /**
     * Clears the paused element from the stored definition, writes it to the file and to the
     * MBean, then invokes resume with fromWherePaused. Unknown or disallowed services are skipped,
     * and errors are only logged.
     */
    public void resumeNodeService(String domain, String id, String type, boolean fromWherePaused){

    synchronized(nodesTbl) {
            if (logger.isDebug()) {
                logger.debug("Begin - resumeNodeService(" + domain + ", " + id +
                        ", " + type + ", " + fromWherePaused + ")");
            }
            if( !nodesTbl.containsKey(type + id ) ) {
                // Writes to standard output, not the logger.
                System.out.println("nodesTbl did not contain: "+type + id);
                return;
            }
        boolean isAllowed = SCCAgentContext.getAccessControlMBean().validServerForUser(id);
        if (!isAllowed)
           return;
            try{
                ObjectName serviceObjectName = buildServiceObjectName( domain, id, type );
                ConfigMgr configMgr = ConfigMgr.getInstance();
                String serviceDef = null;
                serviceDef = (String) server.invoke(serviceObjectName, "getServiceDef", null, null);
                // The file is rewritten even if there was no paused element to remove.
                serviceDef = XMLUtil.deleteElement(serviceDef, "paused", Boolean.toString(true) );
                NodeServiceXml nodeServiceXml = new NodeServiceXml(serviceDef);
                nodeServiceXml.writeToDisk( configMgr.getNodeServicesDirectoryName() );
                server.invoke(serviceObjectName, "setServiceDef", new Object[] {serviceDef},
                                                                new String[] {String.class.getName()});

                server.invoke(serviceObjectName, "resume", new Object[] {new Boolean(fromWherePaused)}, new String[] {Boolean.class.getName()});
            if (logger.isDebug()) {
                logger.debug("End - resumeNodeService(" + domain + ", " +
                             id + ", " + type + ", " + fromWherePaused + ")");
            }
            }
            catch(Exception e){
                logger.error("Exception performing resumeNodeService(" + domain + ", " + id + ", " +
                             type + ", " + fromWherePaused + ")", e);
            }
    }
    }

    /**
     * This and the next two callbacks forward to the checker created in loadServices when the
     * six-argument constructor was used.
     */
    public void pollingEnd(String nodeID, int nodeType) {
          agentNodeChecker.pollingEnd(nodeID, nodeType);
    }

    public void pollingStart(String nodeID, int nodeType, int monitorRestTime) {
          agentNodeChecker.pollingStart(nodeID, nodeType, monitorRestTime);
    }

    public void pollingUpdate(String nodeID, int nodeType, Date lastPollDateTime, int monitorRestTime) {
          agentNodeChecker.pollingUpdate(nodeID, nodeType, lastPollDateTime, monitorRestTime);
    }
}
