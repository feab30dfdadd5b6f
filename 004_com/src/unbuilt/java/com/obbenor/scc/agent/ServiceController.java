/*
 * Manages services that each live as an MBean in a shared MBeanServer and are built from XML
 * service definitions. Each definition is parsed into a ServiceXml, and an MBean is registered
 * under a name made from the domain, service id and type. The service is then driven through its
 * lifecycle by invoking the initBasicService, startBasicService, stopBasicService and
 * destroyBasicService operations by name. loadServices must run before startJDBCServices and
 * startServices, because those two walk the list it fills, starting JDBC and Librarian services
 * apart from the rest. createService instead writes, initializes and starts one service at once.
 * The config directory and server are static, so the most recently constructed controller's values
 * apply to every instance.
 */
package com.obbenor.scc.agent;

import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.services.ObjectTypes;
import com.obbenor.scc.common.services.OperationTypes;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.JMException;
import javax.management.JMRuntimeException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.w3c.dom.Document;

/**
 * Silences the warnings raised by the raw ArrayList, Set and Iterator types used throughout.
 */
@SuppressWarnings("unchecked")
public class ServiceController {

    private static final Logger logger = Logger.Factory.getLogger(ServiceController.class);
    private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    /**
     * Static and replaced by each constructor call; it is the directory handed to every service's
     * initBasicService, whatever directory createService or loadServices was given.
     */
    private static String CONFIG_DIR = null;

    /**
     * Static and shared, so the static createMBean looks names up here too.
     */
    protected static MBeanServer server = null;

    /**
     * Static list of names loaded into the "System:" domain, in load order, so stopServices can
     * stop them in reverse.
     */
    private static ArrayList systemServicesList = new ArrayList();
    /**
     * Per-instance list of every service added by loadServices, in file order; createService does
     * not add to it, so the start methods never see those services.
     */
    protected   ArrayList servicesList = new ArrayList();

    public ServiceController(MBeanServer mbeanServer, String configDir) {
        CONFIG_DIR = configDir;
        server = mbeanServer;
    }

    /**
     * public method for services creation
     */
    public String createService(String dir, String domain, String xml) throws SCCException
    {
        // Parsing rejects a missing or blank id, type or class, and an id with invalid characters,
        // before anything is registered.
        ServiceXml serviceXml = new ServiceXml(xml);

        // Fails with CCTR008E if an MBean with this name is already registered.
        ObjectName serviceObjectName = createServiceMBean(serviceXml, domain);

        // Set only after both the file write and init succeed, so the finally block can tell a
        // failed setup from a good one.
        boolean initialised = false;
        try {
            writeToDisk(dir, xml);

            initService(serviceObjectName, CONFIG_DIR, serviceXml.getConfigFileName(dir), xml);
            initialised = true;
        } finally {
            // On failure the MBean is unregistered so the same id can be created again; a file
            // already written stays on disk.
            if (!initialised) {
                try {
                    // An unregister error is swallowed so it does not hide the original exception.
                    server.unregisterMBean(serviceObjectName);
                } catch (JMException ignored) {
                }
            }
        }

        // Runs outside the try, so a start failure leaves the MBean registered and initialized.
        startService(serviceObjectName, null);
        
        // Canonical form sorts key properties, e.g. "System:Name=db1,Type=JDBC".
        return serviceObjectName.getCanonicalName();
    }

    /**
     * Returns how many services were registered and initialized; the first failing file aborts the
     * loop, and services loaded before it stay registered and listed.
     */
    public int loadServices(String configDir, String domainName) throws SCCException {
        int loadedServices = 0;

        logger.debug("loadServices(String configDir, String domainName)...Begin");

        String fileName = null;
        File filesArray[] = readServiceFiles(configDir);
        // listFiles gives null when the directory cannot be read; zero is returned then.
        if (filesArray == null) return loadedServices;

        for (int i = 0; i < filesArray.length; i++) {
            File file = filesArray[i];
            logger.debug("Begin processing service file. filename=" + file.getName());

            try {
                StringBuffer sbufData = new StringBuffer();
                // Held outside the try so the error message names the file that failed.
                fileName = filesArray[i].getCanonicalPath();
                sbufData = FileUtil.readFile(filesArray[i]);
    
                    ServiceXml serviceXml = new ServiceXml(sbufData.toString());
                    ObjectName serviceObjectName = createServiceMBean(serviceXml, domainName);
                    // Passes the canonical path of the file actually read, not a path rebuilt from
                    // the service id.
                    initService(serviceObjectName, CONFIG_DIR, fileName, sbufData.toString());
                    loadedServices++;
                    servicesList.add(serviceObjectName);
                    // Only an exact "System:" domain string is tracked for reverse-order stopping.
                    if (domainName.equals("System:")) systemServicesList.add(serviceObjectName);

            }catch (Exception e) {
                // Every exception, including parse errors already wrapped as SCCException, is
                // rewrapped with the file name.
                throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
            }
        } //for

        return loadedServices;
    }

    /**
     * Starts only JDBC and Librarian services, in load order; the "Type" key is always present
     * because every name comes from buildServiceObjectName.
     */
    protected void startJDBCServices()
        throws SCCException
    {
        for (int i = 0; i < servicesList.size(); i++) {
            ObjectName serviceObjectName = (ObjectName) servicesList.get(i);
            if (serviceObjectName.getKeyProperty("Type").equals("JDBC") || 
                serviceObjectName.getKeyProperty("Type").equals("Librarian")) {
                startService(serviceObjectName, null);
            }
        }        
    }
    
    /**
     * Starts every listed service that startJDBCServices skipped, so between the two calls each
     * loaded service is started once.
     */
    protected void startServices()
        throws SCCException
    {
        for (int i = 0; i < servicesList.size(); i++) {
            ObjectName serviceObjectName = (ObjectName) servicesList.get(i);
            if (!serviceObjectName.getKeyProperty("Type").equals("JDBC") && 
                !serviceObjectName.getKeyProperty("Type").equals("Librarian")) {
                startService(serviceObjectName, null);
            }
        }        
    }
 
   /**
     * @param: folder containing service config xml files
     * @return: file array
     * @throws: SCCException
     */
    protected File[] readServiceFiles(String configDir) throws SCCException {
        File rootFile = new File(configDir);
        // A missing path or a plain file is rejected before any list lookup.
        if (!rootFile.isDirectory()) throw new SCCException(new EngineMessage("CCTR013E", configDir));

        File filesArray[] = null;
        String serviceListFileName = null;
        // A servicesList.txt in the directory, if present, fixes both which files load and their
        // order.
        serviceListFileName = configDir + File.separator + "servicesList.txt";
        File serviceListFile = new File(serviceListFileName);

        // See if we have a servicesList.txt - if so, that is our source
        // otherwise, look for all files named '*.xml' and start those
        if (null != serviceListFile && serviceListFile.exists()) { //use servicesList.txt configuration
            LineNumberReader reader = null;
            try {
                reader = new LineNumberReader(new FileReader(serviceListFile));
                String lineRead = null;
                ArrayList fileNameArrayList = new ArrayList();

                while ((lineRead = reader.readLine()) != null) {
                    // Blank lines are skipped; other lines are joined to configDir as written,
                    // untrimmed, and duplicates are kept, e.g. line "db.xml" in "conf" gives
                    // "conf/db.xml".
                    if (lineRead.trim().length() > 0) fileNameArrayList.add(configDir + File.separator + lineRead);
                }

                filesArray = new File[fileNameArrayList.size()];
                for (int i = 0; i < fileNameArrayList.size(); i++) {
                    filesArray[i] = new File((String) fileNameArrayList.get(i));
                }
            }catch (IOException fnfe) {
                // Any read failure on the list file is reported against the list file's name.
                throw new SCCException(new EngineMessage("CCTR014E", serviceListFileName), fnfe);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            // Without a list file, all ".xml" files load; listFiles guarantees no order, so load
            // and start order is unspecified.
            filesArray = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
        }
        
        return filesArray;
    }

    /**
     * public method for services deletion
     */
    public String deleteService(String dir, String domain, String id, String type) throws SCCException {
        // Stop precedes destroy; if stop throws, nothing is destroyed and no file is deleted.
        ObjectName serviceObjectName = buildServiceObjectName(domain, id, type);
        stopService(serviceObjectName);
        destroyService(serviceObjectName);

        try {
            // Same dir/id.xml path that writeToDisk uses; the result of delete is not checked.
            File configFile = new File(dir + ConfigMgr.FILE_SEP + id + ".xml");
            //only delete service file if it exists
            if (configFile.exists()) configFile.delete();

        }catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }

        return serviceObjectName.getCanonicalName();
    }

    /**
     * public method for services updation
     */
    public String updateService(String serviceName, String serviceConfig) throws SCCException {
        ObjectName serviceObjectName = null;
        try {
            // A malformed name is wrapped as SCCException.
            serviceObjectName = new ObjectName(serviceName);
        }catch (MalformedObjectNameException ex) {
            throw new SCCException(ex);
        }

        if (null == serviceObjectName) throw new SCCException(new EngineMessage("CCTR039E"));
        // Delegates to the ObjectName form, which performs the update and the audit.
        return updateService(serviceObjectName, serviceConfig);
    }

    /**
     * public method for services updation
     */
    public String updateService(ObjectName serviceObjectName, String serviceConfig) throws SCCException {
        Object result = null;
        // The id is used only to label the audit record.
        String id = XMLUtil.extractElement("serviceId", serviceConfig);
        serviceObjectName.getDomain();
        String oldDef = null;
        
        try {
            // The old definition is fetched first so the audit can hold both versions; if either
            // call fails, nothing is audited.
            oldDef = (String)server.invoke(serviceObjectName, "getServiceDef", null, null);
            result = server.invoke(serviceObjectName, "updateService", new Object[] { serviceConfig }, new String[] { String.class.getName() });
        } catch (Exception ex) {
            throw new SCCException(ex);
        }
       
        //Write the audit record.  
        EngineMessage msg = new EngineMessage("CCTR101E", id);

        // Audit is written only after a successful update, recording the caller's login id and the
        // old and new definitions.
        SCCAgentContext.getAuditLogService().log(getLoginID(), ObjectTypes.SYSTEM, id, OperationTypes.UPDATE,
                                                 "CCTR101E", msg.getMessage(),
                                                 oldDef, serviceConfig);

        // Whatever the MBean's updateService operation returns is passed back as a String.
        return (String)result;
    }
    
    /**
     * Returns "unknown" when there is no context checker, when it yields null, or when it throws;
     * the exception is logged, not rethrown.
     */
    private String getLoginID()
    {
        String userID = "unknown";
        try
        {
            if (null != SCCAgentContext.getSccContextChecker())
            {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID)
                {
                    userID = "unknown";
                }
            }
        }
        catch (Exception e)
        {
            logger.error(e);       
        }
        
        return userID;
    }

    /**
     * Confirms a service is registered and that its MBean class equals the trimmed class from the
     * definition after remapping; CCTR017E if it is absent, CCTR016E on a mismatch.
     */
    protected ObjectName checkMBeanExistence(String domain, ServiceXml service) throws SCCException {
        MBeanInfo info = null;
        ObjectName serviceObjectName = buildServiceObjectName(domain, service.getServiceID(), service.getServiceType());

        try {
            info = server.getMBeanInfo(serviceObjectName);
        }catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR017E", service.getServiceID() , domain), e);
        }

        if (!info.getClassName().equals(service.getServiceClass().trim()))
            throw new SCCException(new EngineMessage("CCTR016E", info.getClassName(), service.getServiceID().trim()));

        return serviceObjectName;

    }

    /**
     * Never throws despite its signature; every failure is logged to both loggers.
     */
    protected void stopServices(String domainName) throws SCCException {
        
        logger.info("Begin - stopServices("+ domainName+ ")");
        
        // System services are stopped newest first; the first failure ends this loop, and the
        // domain-wide pass below still runs.
        if (null != domainName && domainName.equals("System:")) {

            ObjectName serviceObjectName = null;

            try {
                int size = systemServicesList.size();
                for (int i = (size-1); i >=0; i--) {
                    serviceObjectName = (ObjectName) systemServicesList.get(i);
                    stopService(serviceObjectName);
                }
            } catch (Throwable t) {
                EngineMessage msg = new EngineMessage("CCTR029E", serviceObjectName.getKeyPropertyListString());
                logger.error(msg, t); 
                startupLogger.error(msg, t);
            }
        }


        try {
            // The domain string carries its colon, so "System:" becomes the pattern "System:*",
            // matching every MBean in that domain.
            ObjectName filter = new ObjectName(domainName + "*");
            server.queryMBeans(filter, null);

            // For "System:" this also matches the services just stopped above, so they receive a
            // second stop call.
            Set allMBeans = server.queryNames(filter, null); // query all mx
            // beans...

            Iterator i = allMBeans.iterator();
            while (i.hasNext()) {
                ObjectName serviceToStop = null;
                try {
                    // A dot is printed per MBean as console progress.
                    System.out.print(".");
                    serviceToStop = (ObjectName) i.next();
                    // A failing MBean is logged and the loop moves on to the next.
                    stopService(serviceToStop);
                } catch (Throwable t) {
                    EngineMessage msg = new EngineMessage("CCTR029E", serviceToStop.getKeyPropertyListString());
                    logger.error(msg, t);
                    startupLogger.error(msg, t);
                }
            }
        } catch (Exception e) {
            logger.error(new EngineMessage("CCTR031E", domainName), e); 
            startupLogger.error(new EngineMessage("CCTR031E", domainName), e); 
        }
        
        logger.debug("End - stopServices("+ domainName+ ")");
    }

  /**
   * This function calls the service objects method to initialize itself.
   */
    protected void initService(ObjectName serviceObjectName, String dir, String configFileName, String serviceDef)
        throws SCCException
    {
        // Any JMException, including an exception thrown inside the service's init operation,
        // becomes CCTR024E.
        try {
            if (logger.isDebug()) {
                logger.debug("===================================================================");
                logger.debug("Service :" + serviceObjectName.getKeyPropertyListString() + "...init");
                logger.debug("===================================================================");
            }

            //Call the MBean Service's Initialization routine
            server.invoke(serviceObjectName, "initBasicService", new Object[] { dir, configFileName, serviceDef },
                            new String[] { String.class.getName(), String.class.getName(), String.class.getName() });
        } catch (JMException jme) {
            Message msg = new EngineMessage("CCTR024E", serviceObjectName.getCanonicalName());
            throw new SCCException(msg, jme);
        }
    }


  /**
   * This function writes to a file the service configuration xml itself 
   *
   * @param dir the directory where to place the file
   * @param xml The xml to write
   * @returns The original xml
   * @throws SCCException if writing the file fails
   */
    protected String writeToDisk(String dir, String xml)
        throws SCCException
    {
        try {
            // The XML is parsed again only to read the service id for the file name, e.g. id " db1
            // " in "conf" writes "conf/db1.xml".
            Document configuration = XMLUtil.getDocument(xml);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            XMLUtil.writeToFile(dir + ConfigMgr.FILE_SEP 
                                + xpathHelper.getStringVal("/service/serviceId").trim() + ".xml", 
                                xml);

            // Returns its input unchanged after a successful write.
            return xml;
        }catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }

    /**
     * Creates the M-Bean for a given service.
     * @param serviceXml configuration Object for the service
     * @param domainName domainName of the Service

     */
    protected ObjectName createServiceMBean(ServiceXml serviceXml, String domainName)
        throws SCCException
    {
        String info = "createServiceMBean(String configString, String domainName)...Begin";
        logger.info(info);
        startupLogger.info(info);
        ObjectName serviceObjectName = null;
        // Every failure, including CCTR006E and CCTR007E from createMBean, is rewrapped as
        // CCTR008E.
        try {
            serviceObjectName = ServiceController.buildServiceObjectName(domainName, serviceXml
                            .getServiceID(), serviceXml.getServiceType());
            return createMBean(server, serviceXml.getServiceID(), serviceXml.getServiceType(), serviceXml.getServiceClass(), domainName, serviceObjectName);

        }catch (Exception sce) {
            throw new SCCException(new EngineMessage("CCTR008E"), sce);
        }
    }

    /**
     * Creates a service MBean only when no MBean is registered under the name; an existing
     * registration ends in CCTR006E.
     */
    public static ObjectName createMBean(MBeanServer mServer, String serviceId, String serviceType, String serviceClass, String domainName, ObjectName serviceObjectName)
                    throws IntrospectionException, ReflectionException, SCCException {

        MBeanInfo info = null;

        try {
            // The name is looked up in the shared static server; InstanceNotFoundException is the
            // path that leads to creation.
            info = server.getMBeanInfo(serviceObjectName);
        } catch (InstanceNotFoundException e) {
            try {
                // Null params and signature make the MBeanServer use the class's no-argument
                // constructor.
                ObjectInstance instance = mServer.createMBean(serviceClass, serviceObjectName, null,
                        null);
                info = mServer.getMBeanInfo(instance.getObjectName());

                return serviceObjectName;

            } catch (Throwable ex) {
                // Any creation failure, such as a missing class, is reported as CCTR007E with id,
                // type, domain and class.
                Message msg = ServiceController.getNewServiceCreationErrorMessage(serviceId, serviceType,
                        serviceClass, domainName);
                throw new SCCException(msg, ex);
            }
        }
        // Reached only when the lookup succeeded, meaning the name is already taken.
        throw new SCCException(new EngineMessage("CCTR006E", serviceId, serviceType, domainName));
    }

    private Message getNewServiceCreationErrorMessage(ServiceXml serviceXml, String domainName) {
        Message msg = new EngineMessage("CCTR007E", serviceXml.getServiceID(),
                serviceXml.getServiceType(), domainName, serviceXml.getServiceClass());

        return msg;
    }

    private static Message getNewServiceCreationErrorMessage(String serviceId,
            String serviceType, String serviceClass, String domainName) {
        Message msg = new EngineMessage("CCTR007E", serviceId, serviceType,
                domainName, serviceClass);

        return msg;
    }

    /**
     * Rebuilds the CCTR007E details by parsing the given XML again; a parse failure throws
     * instead.
     */
    private Message getNewServiceCreationErrorMessage(ObjectName serviceObjectName, String xml)
            throws SCCException {
        return this.getNewServiceCreationErrorMessage(new ServiceXml(xml), serviceObjectName
                .getDomain());
    }

    /**
     * This function calls the service objects method to start itself
     * 
     * @param serviceObjectName
     *            The objectname of the service
     * @param xml
     *            The xml of the service
     * @throws SCCException
     *             if any problem with the mbean or startup
    */
    protected void startService(ObjectName serviceObjectName, String xml) throws SCCException {

        // A ReflectionException is reported with the service's details; any other failure becomes
        // CCTR023E.
        try {
            // Call the MBean Service's Start Routine
            server.invoke(serviceObjectName, "startBasicService", new Object[] { xml },
                            new String[] { String.class.getName() });

        } catch (ReflectionException re) {
            Message msg = this.getNewServiceCreationErrorMessage(serviceObjectName, xml);
            throw new SCCException(msg, re);
        } catch (Throwable ex) {
            Message msg = new EngineMessage("CCTR023E", serviceObjectName
                            .getCanonicalName());
            throw new SCCException(msg, ex);
        }
    }

    /**
     * Service Controller API for getting the configuration for an existing SCC Service
     * 
     */
    public String getServiceConfiguration(String serviceName) throws SCCException {
        ObjectName serviceObjectName = null;
        try {
            // A malformed name is wrapped as SCCException.
            serviceObjectName = new ObjectName(serviceName);
        }catch (MalformedObjectNameException ex) {
            throw new SCCException(ex);
        }

        if (null == serviceObjectName) throw new SCCException(new EngineMessage("CCTR039E"));
        return getServiceConfiguration(serviceObjectName);
    }


    /**
     * Service Controller API for getting the configuration of a service by its object name
     * 
     */
    public String getServiceConfiguration(ObjectName serviceObjectName) throws SCCException {
        // Reads the MBean's "ServiceConfiguration" attribute.
        String serviceConfig = null;
        try {
            // A null name is turned into an exception here so the caller always sees an
            // SCCException.
            if (null == serviceObjectName) {
                throw new JMRuntimeException("Service Not found");
            }
 
            serviceConfig = (String)server.getAttribute(serviceObjectName, "ServiceConfiguration");
        }catch (Exception ex) {
            throw new SCCException(ex);
        }

        return serviceConfig;
    }

   /**
   * This functions destroys all the services under a particular MBean domain name.
   * @param domainName The domain name to destroy services for.
   */
    protected void destroyServices(String domainName) {
        String info = "Begin - destroyServices(" + domainName + ")";
        logger.info(info);
        startupLogger.info(info);
        // Never throws; each MBean that fails to destroy is logged and the loop continues.
        try {
            // Same domain pattern as stopServices, e.g. "System:" matches "System:*".
            ObjectName filter = new ObjectName(domainName + "*");

            server.queryMBeans(filter, null);

            Set allMBeans = server.queryNames(filter, null); // query all
            // mx beans...

            Iterator i = allMBeans.iterator();
            while (i.hasNext()) {
                ObjectName serviceToDestroy = null;
                try {
                    serviceToDestroy = (ObjectName) i.next();
                    destroyService(serviceToDestroy);
                } catch (Throwable t) {
                    EngineMessage msg = new EngineMessage("CCTR028E", serviceToDestroy.getKeyPropertyListString());
                    logger.error(msg, t);
                    startupLogger.error(msg, t);
                }
            }
        } catch (Exception e) {
            EngineMessage msg = new EngineMessage("CCTR030E", domainName);
            logger.error(msg, e);
            startupLogger.error(msg, e);
        }

        if (logger.isDebug()) {
            logger.debug("End - destroyServices(" + domainName + ")");
        }
    }

  /**
   * This function builds the objectname for the Basic Service from the nessessary information.
   *
   * @param domainName The domain name of the mbean
   * @param serviceID The service id for the service
   * @param serviceType The type of the service 
   *
   * @return The formed objectname
   */
    public static ObjectName buildServiceObjectName(String domainName, String serviceID, String serviceType)
        throws SCCException
    {
        // Each part is trimmed; domainName must end with ':', e.g. "System:", " db1 ", "JDBC"
        // gives "System:Name=db1,Type=JDBC". A ',' or '=' in the id or type breaks the key list
        // and gives CCTR018E.
        try {
            return new ObjectName(domainName.trim() + "Name=" + serviceID.trim() + ",Type=" + serviceType.trim());
        }  catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR018E", domainName.trim(), serviceID.trim(), serviceType.trim()), e);
        }
    }

   /**
    * This function calls the services objects method to stop itself
    *
    * @param serviceObjectName The objectname of the service
    *
    * @throws SCCException if any problem with the mbean or shutdown
    * and error is logged
    */
    protected void stopService(ObjectName serviceObjectName)
        throws SCCException
    {
        if (logger.isDebug()) logger.debug("Begin - stopService(" + serviceObjectName + ")");
        // Any JMException, including one thrown by the service's stop operation, becomes CCTR025E;
        // the end message is logged only on success.
        try {

            //Call the mbeans stop method
            server.invoke(serviceObjectName, "stopBasicService", null, null);

        } catch (JMException jme) {
            throw new SCCException(new EngineMessage("CCTR025E", serviceObjectName.getCanonicalName()), jme);
        }

        if (logger.isDebug()) logger.debug("End   - stopService(" + serviceObjectName + ")");
    }

   /**
    * This function calls the services objects method to destroy itself
    *
    * @param serviceObjectName The objectname of the service
    *
    * @throws SCCException if any problem with the mbean or destroyance
    * and error is logged
    */
    protected void destroyService(ObjectName serviceObjectName)
        throws SCCException
    {
        if (logger.isDebug()) logger.debug("Begin - destroyService(" + serviceObjectName + ")");

        // Any JMException, including one thrown by the service's destroy operation, becomes
        // CCTR026E.
        try {

            //Call the mbeans MBeanDestroy method
            server.invoke(serviceObjectName, "destroyBasicService", null, null);

        }catch (JMException jme) {
            throw new SCCException(new EngineMessage("CCTR026E", serviceObjectName.getCanonicalName()), jme);
        }

        if (logger.isDebug()) logger.debug("End - destroyService(" + serviceObjectName + ")");
    }

}
