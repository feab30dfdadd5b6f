/*
 * Registers service MBeans on a JMX MBeanServer and drives each one through init, start, stop and
 * destroy, reading service XML definitions from a shared files table or from the configuration
 * directory. loadServices first copies shared XML files from disk into the table, unless the FTP
 * agent system property is set. It then reads the definitions back through
 * readServiceFilesFromFilesTable, creates each MBean with createServiceMBean and calls
 * initBasicService. startJDBCServices and startServices later call startBasicService on the
 * recorded names, while stopServices and destroyServices work on every MBean in a domain, one at a
 * time or from a queue drained by a thread pool. The MBeanServer, configuration directory and
 * system service list are static, so each constructor call replaces them for every instance.
 */
package com.obbenor.scc.agent;

import com.ibm.admincenter.deployment.DeploymentService;
import com.ibm.admincenter.license.LicenseDataCollector;
import com.ibm.cc.model.Files;
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.TableViewTableAdapter;
import com.obbenor.scc.agent.services.adapter.TagMappingTableAdapter;
import com.obbenor.scc.agent.services.adapter.TextTableAdapter;
import com.obbenor.scc.agent.services.cognos.CognosReportServiceConfig;
import com.obbenor.scc.agent.services.jdbc.JDBCConstants;
import com.obbenor.scc.agent.services.jmx.FtpSnmpConnectorConfig;
import com.obbenor.scc.agent.services.jmx.HttpSecureServiceConfig;
import com.obbenor.scc.agent.services.jmx.HttpServiceConfig;
import com.obbenor.scc.agent.services.jmx.JMXMPConnectorConfig;
import com.obbenor.scc.agent.services.webserver.WebContainerConfig;
import com.obbenor.scc.common.AclException;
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
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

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
 * This class helps with the registration of the "services" with the
 * Management (JMX) component. A service is uniquely identified by a
 * combination of 'domain', 'name' and 'type'; its MBean is registered
 * under the object name "{domain}Name={name},Type={type}".
 */
public class ServiceController {

    /**
     * Startup and shutdown progress is logged twice, once here and once on the separate startup
     * logger below.
     */
    private static final Logger logger = Logger.Factory.getLogger(ServiceController.class);
    private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");


    /**
     * Static and set by each constructor call; createService and loadServices pass this value to
     * initService as the directory, not the dir argument they receive.
     */
    private static String CONFIG_DIR = null;

    //NOT final
    protected static MBeanServer server = null;

    /**
     * Static list of the names loaded under the exact domain "System:", in load order;
     * stopServices walks it backwards so the last one loaded is stopped first.
     */
    private static ArrayList systemServicesList = new ArrayList();
    // NOT final
    protected ArrayList servicesList = new ArrayList();

    /**
     * Shared table adapter used to look up, create, update and delete service definition rows
     * keyed by directory path and file name.
     */
    private FilesTableAdapter filesTableAdapter;
    /**
     * Directories under CONFIG_DIR whose .xml files createService imports into the tag view, tag
     * mapping and label tables.
     */
    public static final String TAG_VIEWS_DIR = "tags" + File.separator + "views";
    public static final String TAG_MAPPINGS_DIR = "tags" + File.separator + "mappings";
    public static final String TAG_LABELS_DIR = "tags" + File.separator + "labels";
    public static final String FILE_AGENTS_DIR = "fileAgents";

    public static final String USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN_PROPERTY = "USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN";
    public static final boolean DEFAULT_USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN=true;
    /**
     * Read once when the class is initialized, defaulting to true; it chooses between the thread
     * pool and the sequential loop in stopServices and destroyServices.
     */
    protected static boolean USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN = Util.getBooleanPropertyValue(USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN_PROPERTY, DEFAULT_USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN);

    /**
     * Overwrites the static server and CONFIG_DIR, so the last instance constructed decides them
     * for all instances.
     */
    public ServiceController(MBeanServer mbeanServer, String configDir) {
        CONFIG_DIR = configDir;
        server = mbeanServer;
        filesTableAdapter = FilesTableAdapter.getInstance();
    }

    /**
     * Creates a single service.  Attempts to import any tags, views or labels. Starts the service.
     */
    public String createService(String dir, String domain, String xml) throws SCCException {
        ObjectName serviceObjectName;
        ServiceXml serviceXml = new ServiceXml(xml);

        // The MBean is created first, so a name that is already registered fails (wrapped as
        // CCTR008E) before anything is written to the files table.
        serviceObjectName = createServiceMBean(serviceXml, domain);
        // Stores the definition under dir and "<serviceId>.xml", creating the row or updating an
        // existing one.
        writeToFilesTable(dir, xml);
        initService(serviceObjectName, CONFIG_DIR, serviceXml.getConfigFileName(dir), xml);
        // The service is started here with a null definition; imports below run only after it is
        // running, so an import failure leaves the service registered and started.
        startService(serviceObjectName, null);

        try {
            // Views, mappings and labels are imported in that order, and each folder's files are
            // moved aside with moveToImported right after its import succeeds.
            importXMLToTable(CONFIG_DIR + File.separator + TAG_VIEWS_DIR, TableViewTableAdapter.getInstance(), "CCNS062E");
            AbstractEntityTableAdapter.moveToImported("tags/views");
            importXMLToTable(CONFIG_DIR + File.separator + TAG_MAPPINGS_DIR, TagMappingTableAdapter.getInstance(), "CCNS064E");
            AbstractEntityTableAdapter.moveToImported("tags/mappings");
            importXMLToTable(CONFIG_DIR + File.separator + TAG_LABELS_DIR, TextTableAdapter.getInstance(), "CCNS063E");
            AbstractEntityTableAdapter.moveToImported("tags/labels");
        } catch (SCCException ex) {
            throw ex;
        }

        // The canonical name sorts key properties, e.g. "System:Name=Foo,Type=JDBC" keeps Name
        // before Type.
        return serviceObjectName.getCanonicalName();
    }

    /**
     * Writes the unchanged XML to dir plus "<trimmed serviceId>.xml", e.g. serviceId " Foo " gives
     * dir/Foo.xml; any parse, lookup or write failure becomes CCTR019E.
     */
    protected String writeToDisk(String dir, String xml) throws SCCException {
        try {
            Document configuration = XMLUtil.getDocument(xml);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            XMLUtil.writeToFile(dir + ConfigMgr.FILE_SEP +
                    xpathHelper.getStringVal("/service/serviceId").trim() + ".xml", xml);
            return xml;
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }

    /**
     * Tells whether a service file is shared through the files table.
     * Currently the only way to configure the code that reads and writes services
     * files from/to filesystem/db is to either exclude or include services in those
     * routines, so this method is public and can be called from
     * outside ServiceController.
     */
    public static boolean isServiceXmlIsShared(String serviceFileName) {

        // Returns true for every name except the eleven listed ones; equals is case sensitive, so
        // "jdbcdriverconfig.xml" counts as shared, and a null name throws NullPointerException.
        if (!serviceFileName.equals("JdbcDriverConfig.xml")) {
            if (!serviceFileName.equals("DatabaseProperties.xml")) {
                if (!serviceFileName.equals(HttpServiceConfig.FILE_NAME)) {
                    if (!serviceFileName.equals(HttpSecureServiceConfig.FILE_NAME)) {
                        if (!serviceFileName.equals(WebContainerConfig.FILE_NAME)) {
                            if (!serviceFileName.equals(FtpSnmpConnectorConfig.FILE_NAME_OUT)) {
                                if (!serviceFileName.equals("htmlAdaptor.xml")) {
                                    if (!serviceFileName.equals(JMXMPConnectorConfig.FILE_NAME_OUT)) {
                                        if (!serviceFileName.equals(DeploymentService.SERVICE_DEF_FILE_NAME)) {
                                            if (!serviceFileName.equals(LicenseDataCollector.SERVICE_DEF_FILE_NAME)) {
                                                if (!serviceFileName.equals(KeyStoreTrustStoreConfig.FILE_NAME_OUT)) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Tells whether a service file needs to exist in both the database and
     * the file system.
     */
    public static boolean isNeededInBothDBAndFileSystem(String serviceFileName) {
        // In loadServices, a shared file that already has a database row is deleted from disk
        // unless this returns true, so only these five names keep both copies.
        if (serviceFileName.equals("JDBCService.xml")) {
            return true;
        }
        if (serviceFileName.equals(JDBCConstants.JDBC_STAGING_CONFIG_FILE)) {
            return true;
        }
        if (serviceFileName.equals(DeploymentService.SERVICE_DEF_FILE_NAME)) {
            return true;
        }
        if (serviceFileName.equals(LicenseDataCollector.SERVICE_DEF_FILE_NAME)) {
            return true;
        }
        if (serviceFileName.equals(CognosReportServiceConfig.FILE_NAME)) {
            return true;
        }
        return false;
    }


    /**
     * Loads and registers all services found in the given
     * configuration directory.
     *
     * @return the number of services loaded
     */

    public int loadServices(String configDir, String domainName) throws SCCException {

        // Counts only services whose MBean was created and initialized; nothing is started here.
        int loadedServices = 0;

        logger.debug("loadServices(String configDir, String domainName)" + "...Begin");

        // Passing true ignores servicesList.txt, so every .xml file in the directory is considered
        // for migration, whatever the list says.
        File[] filesArray = readServiceFiles(configDir, true);


        // Move shared service files from the file system into the files table
        if (System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null) {

            boolean anyFileGotAddedToDB = false;
            if (filesArray != null) {

                for (int i = 0; i < filesArray.length; i++) {
                    File file = filesArray[i];
                    if (file == null) {
                        // Shouldn't happen, but..
                        continue;
                    }

                    String fileName = file.getName();
                    // Names excluded by isServiceXmlIsShared stay only on disk and are read later
                    // straight from the file system.
                    if (!isServiceXmlIsShared(fileName)) {
                        continue;
                    }

                    logger.debug("Begin moving service file to CC_FILES. Filename="
                    		  + fileName);

                    try {
                        StringBuffer sbufData = new StringBuffer();
                        sbufData = FileUtil.readFile(filesArray[i]);

                        // The row is keyed by configDir and the bare file name, the same key
                        // findByPathAndName is queried with.
                        CCFile configObject = new CCFileImpl(configDir, fileName, sbufData.toString());

                        //To prevent overwriting files already present in the database
                        //with those present in the file system, we will check if
                        //the file is already present in the database.

                        if (filesTableAdapter.findByPathAndName(configDir, fileName) == null) {
                        	// The database copy wins: a row is only created when none exists, so a
                        	// stale disk file never overwrites newer table content.
                        	filesTableAdapter.create(configObject);
                        	anyFileGotAddedToDB = true;
                        }
                        else if (isServiceXmlIsShared(filesArray[i].getName()) && !isNeededInBothDBAndFileSystem(filesArray[i].getName())) {
                            // A shared file whose row already exists is deleted from disk unless
                            // it is one of the names that must live in both places.
                            logger.info("File '" + filesArray[i].getName() + "' already exists in DB, not updating DB content and removing it from File System");
                            filesArray[i].delete();
                        }
                    } catch (IOException e) {
                        // A read failure aborts the whole load with CCTR014E; rows created for
                        // earlier files in the loop remain in the table.
                        throw new SCCException(new EngineMessage("CCTR014E", fileName), e);
                    }
                }

                // moveToImportedServices runs only when at least one new row was created; if every
                // shared file was already in the table, the disk files are left where they are.
                if (anyFileGotAddedToDB) {
                	AbstractEntityTableAdapter.moveToImportedServices(configDir, "xml");
                }
                else {
                	logger.info("No file from directory '" + configDir + "' added to DB");
                }
                logger.debug("Finished moving service file to CC_FILES. Dir=" + configDir);
            }
        }

        // From here on the definitions come from readServiceFilesFromFilesTable, which can mix
        // table rows and disk files depending on servicesList.txt.
        ArrayList filesTableArray = readServiceFilesFromFilesTable(configDir);

        if (filesTableArray == null) return loadedServices;

        for (int i = 0; i < filesTableArray.size(); i++) {
            ObjectName serviceObjectName = null;
            Files file = (Files) filesTableArray.get(i);
            logger.debug("Begin processing service file. Filename="
            		  + file.getKey());
            // Definitions whose key ends with this name are skipped and never get an MBean.
            if (file.getKey().endsWith("JettyService.xml")) {
                continue;
            }

            try {
                String xml = file.getContent();
                ServiceXml serviceXml = new ServiceXml(xml);
                serviceObjectName = createServiceMBean(serviceXml, domainName);
                // The config file name is path, platform separator and file name, e.g.
                // "/cfg/services" and "Foo.xml" give "/cfg/services/Foo.xml".
                initService(serviceObjectName, CONFIG_DIR, file.getFilePath() + File.separator + file.getFileName(), xml);
                loadedServices++;
                // startServices and startJDBCServices later start exactly the names recorded here,
                // so loadServices must run first or nothing starts.
                servicesList.add(serviceObjectName);

                // Only the literal domain "System:" is also recorded in the static list used for
                // reverse-order shutdown.
                if (domainName.equals("System:")) {
                    systemServicesList.add(serviceObjectName);
                }
            } catch (Exception e) {
                // The first failing definition aborts the loop; MBeans already created stay
                // registered and listed, but the count is not returned.
                throw new SCCException(new EngineMessage("CCTR014E", file.getFilePath() + File.separator + file.getFileName()), e);
            }
        }
        
        return loadedServices;
    }

    /**
     * Starts only JDBC and Librarian services; startServices skips exactly these two types, so
     * calling both covers each loaded service once. Names built by buildServiceObjectName always
     * carry a Type key, so getKeyProperty here does not return null for them.
     */
    protected void startJDBCServices() throws SCCException {
        for (int i = 0; i < servicesList.size(); i++) {
            ObjectName serviceObjectName = (ObjectName) servicesList.get(i);
            if (serviceObjectName.getKeyProperty("Type").equals("JDBC")
                    || serviceObjectName.getKeyProperty("Type").equals("Librarian")) {
                startService(serviceObjectName, null);
            }
        }
    }

    /**
     * Starts all the services that were created using loadServices
     * method. The reason these two operations are apart is to provide
     * control to the administrator over the order in which the services
     * must be started.
     *
     * @throws SCCException
     */
    protected void startServices() throws SCCException {
        // The first start that throws aborts the remaining starts and the cluster monitor, because
        // startService's exception is not caught here.
        for (int i = 0; i < servicesList.size(); i++) {
            ObjectName serviceObjectName = (ObjectName) servicesList.get(i);
            if (serviceObjectName.getKeyProperty("Type").equals("JDBC")
                    || serviceObjectName.getKeyProperty("Type").equals("Librarian"))
                continue;

            startService(serviceObjectName, null);
        }

        // The cluster event monitor is started only after all other services, and never when the
        // FTP agent property is set.
        if (System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null) {
            logger.info("Starting the Cluster Event Monitor ...");
            startupLogger.info("Starting the Cluster Event Monitor ...");
            EngineClusterEventMonitor.getInstance().start();
            logger.info("Cluster Event Monitor started.");
            startupLogger.info("Cluster Event Monitor started.");
        } else {
            logger.info("Not starting the Cluster Event Monitor because this is an FTP Agent");
        }
    }


    /**
     * Builds the definitions to load. With servicesList.txt, each non-blank line names one file,
     * and the list order becomes load and start order. Without it, all .xml rows for the directory
     * in the table come first, then every .xml file on disk.
     */
    protected ArrayList readServiceFilesFromFilesTable(String configDir) throws SCCException {
        ArrayList filesArrayList = new ArrayList();

        String serviceListFileName = configDir + File.separator + "servicesList.txt";
        File serviceListFile = new File(serviceListFileName);

        if (null != serviceListFile && serviceListFile.exists()) {
            try (LineNumberReader reader = new LineNumberReader(new FileReader(serviceListFile))) {
                String lineRead = null;
                while ((lineRead = reader.readLine()) != null) {
                    if (lineRead.trim().length() > 0) {
                        Files f = null;
                        if (System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null) {
                            // The table is consulted only when not running as the FTP agent;
                            // otherwise f stays null and every entry is read from disk.
                            f = filesTableAdapter.findByPathAndName(configDir, lineRead);
                        }
                        // Table rows are used except for the JDBC config, deployment and license
                        // definitions, which, like names not found in the table, are read from the
                        // disk file.
                        if ((f != null) && (!f.getFileName().equals(JDBCConstants.JDBC_CONFIG_FILE)) &&
                                (!f.getFileName().equals(DeploymentService.SERVICE_DEF_FILE_NAME)) &&
                                (!f.getFileName().equals(LicenseDataCollector.SERVICE_DEF_FILE_NAME))) {
                            filesArrayList.add(f);

                        } else {
                            StringBuffer sbufData = new StringBuffer();
                            File file = new File(configDir + File.separator + lineRead);
                            if (file.exists()) {
                                sbufData = FileUtil.readFile(file);
                                Files fsFiles = new Files();
                                fsFiles.setFileName(lineRead);
                                // The path key uses forward slashes, e.g. "C:\cfg\services"
                                // becomes "C:/cfg/services", matching how table rows store paths.
                                String pathKey = configDir.replace("\\", "/");
                                fsFiles.setFilePath(pathKey);

                                // Content longer than 4000 characters goes into the clob field and
                                // the plain field is cleared; e.g. 4001 characters go to clob,
                                // 4000 stay in content.
                                if (sbufData.length() > 4000) {
                                    fsFiles.setContent_clob(sbufData.toString());
                                    fsFiles.setContent(null);
                                } else {
                                    fsFiles.setContent_clob(null);
                                    fsFiles.setContent(sbufData.toString());
                                }
                                filesArrayList.add(fsFiles);
                            } else {
                                // A listed name with neither a usable table row nor a disk file
                                // fails with CCTR014E naming the line and the list file.
                                throw new SCCException(
                                        new EngineMessage("CCTR014E", (lineRead + " from " + serviceListFileName)));
                            }

                        }
                    }
                }
            } catch (IOException fnfe) {
                throw new SCCException(new EngineMessage("CCTR014E", serviceListFileName), fnfe);
            }
        } else {
            if (System.getProperty(SCCFtpAgent.SCC_FTP_AGENT) == null) {
                // Without a list file, table rows are loaded for the directory first, and disk
                // files are appended afterwards without checking them against those rows.
                List<Files> files = filesTableAdapter.findAllFilesFromDir(configDir, "xml");
                for (int i = 0; i < files.size(); i++) {
                    Files file = files.get(i);
                    filesArrayList.add(file);
                }
            }
            File rootFile = new File(configDir);
            // The directory check happens only after the table query, and fails with CCTR013E if
            // configDir is not a directory.
            if (!rootFile.isDirectory()) {
                throw new SCCException(new EngineMessage("CCTR013E", configDir));
            }
            File[] filesArray = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            StringBuffer sbufData = new StringBuffer();
            for (File file : filesArray) {
                if (file.exists()) {
                    try {
                        sbufData = FileUtil.readFile(file);
                    } catch (IOException e) {
                        throw new SCCException(new EngineMessage("CCTR014E", serviceListFileName), e);
                    }
                    Files fsFiles = new Files();
                    fsFiles.setFileName(file.getName());
                    String path = configDir.replace("\\", "/");
                    fsFiles.setFilePath(path);

                    // Same 4000-character split between clob and plain content as in the list-file
                    // branch.
                    if (sbufData.length() > 4000) {
                        fsFiles.setContent_clob(sbufData.toString());
                        fsFiles.setContent(null);
                    } else {
                        fsFiles.setContent_clob(null);
                        fsFiles.setContent(sbufData.toString());
                    }
                    filesArrayList.add(fsFiles);
                }
            }

        }
        return filesArrayList;
    }

    /**
     * The default honours servicesList.txt when it exists.
     */
    protected File[] readServiceFiles(String configDir) throws SCCException {
        return readServiceFiles(configDir, false);
    }

    /**
     * With the list file, each non-blank line becomes a File under configDir in list order,
     * without checking that it exists; otherwise every .xml file is returned, or null if listFiles
     * fails.
     */
    protected File[] readServiceFiles(String configDir, boolean skipServiceList) throws SCCException {
        File rootFile = new File(configDir);
        if (!rootFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", configDir));
        }
        File[] filesArray = null;

        String serviceListFileName = null;

        serviceListFileName = configDir + File.separator + "servicesList.txt";

        File serviceListFile = new File(serviceListFileName);

        if (null != serviceListFile && serviceListFile.exists() && !skipServiceList) {
            try (LineNumberReader reader = new LineNumberReader(new FileReader(serviceListFile))) {
                String lineRead = null;
                ArrayList fileNameArrayList = new ArrayList();
                while ((lineRead = reader.readLine()) != null) {
                    if (lineRead.trim().length() > 0) {
                        // E.g. configDir "/cfg" and line "JDBCService.xml" give
                        // "/cfg/JDBCService.xml"; the line itself is not trimmed.
                        fileNameArrayList.add(configDir + File.separator + lineRead);
                    }
                }
                filesArray = new File[fileNameArrayList.size()];
                for (int i = 0; i < fileNameArrayList.size(); i++) {
                    filesArray[i] = new File((String) fileNameArrayList.get(i));
                }
            } catch (IOException fnfe) {
                throw new SCCException(new EngineMessage("CCTR014E", serviceListFileName), fnfe);
            }
        } else {
            filesArray = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
        }
        return filesArray;
    }

    /**
     * Returns the .ckpt files in the directory, or CCTR013E if it is not a directory.
     */
    protected File[] readServiceCkptFiles(String configDir) throws SCCException {
        File rootFile = new File(configDir);
        if (!rootFile.isDirectory()) {
            throw new SCCException(new EngineMessage("CCTR013E", configDir));
        }
        return rootFile.listFiles(new FileNameExtensionFilter(".ckpt"));
    }

    /**
     * Stop, destroy and row deletion run in that order; if stopping fails, the service is neither
     * destroyed nor removed from the files table.
     */
    public String deleteService(String dir, String domain, String id, String type) throws SCCException {
        ObjectName serviceObjectName = buildServiceObjectName(domain, id, type);
        stopService(serviceObjectName);
        destroyService(serviceObjectName);
        filesTableAdapter.delete(dir, id + ".xml");
        return serviceObjectName.getCanonicalName();
    }

    /**
     * A malformed name fails as SCCException wrapping MalformedObjectNameException.
     */
    public String updateService(String serviceName, String serviceConfig)
            throws SCCException {
        ObjectName serviceObjectName = null;
        try {
            serviceObjectName = new ObjectName(serviceName);
        } catch (MalformedObjectNameException ex) {
            throw new SCCException(ex);
        }

        if (null == serviceObjectName) {
            throw new SCCException(new EngineMessage("CCTR039E"));
        }
        return updateService(serviceObjectName, serviceConfig);
    }

    /**
     * Reads the current definition before the update so the audit record can hold both the old and
     * the new XML.
     */
    public String updateService(ObjectName serviceObjectName, String serviceConfig)
            throws SCCException {
        Object o = null;
        // The serviceId element of the new definition is the object id in the audit message and
        // record.
        String id = XMLUtil.extractElement("serviceId",serviceConfig);
        serviceObjectName.getDomain();
        String oldDef = null;
        try {
            oldDef = (String)server.invoke(serviceObjectName, "getServiceDef", null, null);
            o = server.invoke(serviceObjectName,
                    "updateService",
                    new Object[]{serviceConfig},
                    new String[]{String.class.getName()}
            );
        } catch (Exception ex) {
            // Failure of either invocation aborts before anything is audited.
            throw new SCCException(ex);
        }
        EngineMessage msg = new EngineMessage("CCTR101E",id);
        // Audited as an UPDATE of a SYSTEM object, with the caller's login id and the CCTR101E
        // message text.
        SCCAgentContext.getAuditLogService().log(getLoginID(),ObjectTypes.SYSTEM,id,OperationTypes.UPDATE,"CCTR101E",msg.getMessage(),oldDef,serviceConfig);
        return (String) o;
    }
    
    /**
     * Falls back to "unknown" when there is no context checker, when it returns null, or when it
     * throws; the exception is only logged.
     */
    private String getLoginID() {
    	String userID = "unknown";
    	try {
    		if (null != SCCAgentContext.getSccContextChecker()) {
    			userID = SCCAgentContext.getSccContextChecker().getLoginID();
    			if (null == userID) {
    				userID = "unknown";
    			}
    		}
    	} catch (Exception e) {
    		logger.error(e);
    	}
    	return userID;
    }
    

    /**
     * Confirms that the service's MBean is registered and built from the class named in its XML. A
     * missing MBean gives CCTR017E; a class mismatch gives CCTR016E, e.g. registered "a.B" against
     * trimmed serviceClass "a.C".
     */
    protected ObjectName checkMBeanExistence(String domain, ServiceXml service) throws SCCException {
        MBeanInfo info = null;

        ObjectName serviceObjectName = buildServiceObjectName(domain,
                service.getServiceID(),
                service.getServiceType());

        try {
            info = server.getMBeanInfo(serviceObjectName);
        } catch (Exception e) {
            throw new SCCException(new EngineMessage("CCTR017E",
                    service.getServiceID(), domain), e);
        }

        if (!info.getClassName().equals(service.getServiceClass().trim())) {
            throw new SCCException(new EngineMessage("CCTR016E",
                    info.getClassName(), service.getServiceID().trim())
            );
        }

        return serviceObjectName;
    }

    /**
     * Returns the number of threads to use for startup and shutdown
     */
    protected int getThreadCountForStartupAndShutdown() {
        // Uses 4 threads when no SCCAgent instance exists, otherwise the agent's simultaneous task
        // count.
        int threads=SCCAgent.getInstance() == null ? 4 : SCCAgent.getInstance().getSimultaneousTasks();
        return threads ;
    }

    /**
     * Stops services. The system services are stopped in reverse order:
     * the last service started is the first one stopped.
     *
     * @param domainName the domain whose services are stopped
     * @throws SCCException
     */
    protected void stopServices(String domainName) throws SCCException {
        logger.info("Begin - stopServices(" + domainName + ")");


        if (null != domainName) {
            // System services are stopped first, newest first; the first failure ends this reverse
            // walk and is logged as CCTR029E for the service that failed.
            if (domainName.equals("System:")) {
                ObjectName serviceObjectName = null;
                try {
                    for (int i = systemServicesList.size() - 1; i >= 0; i--) {
                        serviceObjectName = (ObjectName) systemServicesList.get(i);
                        stopService(serviceObjectName);
                    }
                } catch (Throwable t) {
                    EngineMessage msg = new EngineMessage("CCTR029E", serviceObjectName.getKeyPropertyListString());
                    logger.error(msg, t);
                    startupLogger.error(msg, t);
                }
            }
        }

        // The domain pattern below also matches the system services, so they receive another stop
        // call in this phase.
        if (USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN) {
            //Use multiple threads to stop servers in parallel
            stopOtherServicesWithThreads(domainName);
        } else {
            //Stop servers sequentially.
            try {
                // The pattern appends "*" to the domain, e.g. "System:" gives "System:*", matching
                // every MBean in that domain.
                ObjectName filter = new ObjectName(domainName + "*");
                server.queryMBeans(filter, null);

                Set allMBeans = server.queryNames(filter, null);
                // Set iteration order is unspecified, so the sequential path stops services in no
                // fixed order.
                Iterator i = allMBeans.iterator();
                while (i.hasNext()) {
                    ObjectName serviceToStop = null;
                    try {
                        //print out hard progress bar here so operator
                        //knows something is happenning. Makes slow shutdowns
                        //more tolerable on impatient operators
                        System.out.print(".");
                        serviceToStop = (ObjectName) i.next();
                        stopService(serviceToStop);
                    } catch (Throwable t) {
                        EngineMessage msg = new EngineMessage("CCTR029E", serviceToStop.getKeyPropertyListString());
                        logger.error(msg, t);
                        startupLogger.error(msg, t);
                    }
                }
            } catch (Exception e) {
                // A bad pattern or failed query logs CCTR031E, and no service in that phase is
                // stopped.
                logger.error(new EngineMessage("CCTR031E", domainName), e);
                startupLogger.error(new EngineMessage("CCTR031E", domainName), e);
            }
        }
        logger.debug("End - stopServices(" + domainName + ")");
    }


    /**
     * Use multiple threads to stop node services in parallel
     */
    private void stopOtherServicesWithThreads(String domainName) {
        // Shares one queue of names among a fixed pool of workers and blocks until every worker
        // has finished.
        int threads = getThreadCountForStartupAndShutdown() ;
        ExecutorService executorService = Executors.newFixedThreadPool(threads, new CCThreadFactory("ServiceControllerStopServicesTask"));

        try {
            ObjectName filter = new ObjectName(domainName + "*");

            server.queryMBeans(filter, null);
            Set<ObjectName> allMBeans = server.queryNames(filter, null);
            // With no matching MBeans the method returns before any worker is submitted.
            if (allMBeans == null || allMBeans.size() <= 0) return;

            // Capacity equals the set size, so addAll always fits, and the queue is full before
            // any worker starts.
            final BlockingQueue<ObjectName> serversToStop = new ArrayBlockingQueue<ObjectName>(allMBeans.size(), true);
            serversToStop.addAll(allMBeans);

            for (int i = 0; i < threads; i++) {
                Runnable startNodeServiceTask = new Runnable() {
                    @Override
                    public void run() {
                        stopServers();
                    }

                    private void stopServers() {

                        while(true) {

                            try {
                                // Because the queue is filled before workers start, a 1 ms poll
                                // that returns null means no work is left and the worker ends;
                                // e.g. 10 names and 4 workers drain the queue and all four exit.
                                ObjectName objectName = serversToStop.poll(1, TimeUnit.MILLISECONDS);
                                if( objectName == null ) return ;
                                try {
                                    //print out hard progress bar here so operator
                                    //knows something is happenning. Makes slow shutdowns
                                    //more tolerable on impatient operators
                                    System.out.print(".");
                                    stopService(objectName);
                                } catch (Throwable t) {
                                    // A failing stop is logged as CCTR029E and the worker
                                    // continues with the next name.
                                    EngineMessage msg = new EngineMessage("CCTR029E", objectName.getKeyPropertyListString());
                                    logger.error(msg, t);
                                    startupLogger.error(msg, t);
                                }
                            } catch (InterruptedException e) {
                                // ignore
                            }
                        }
                    }
                };
                executorService.execute(startNodeServiceTask);
            }
            // shutdown lets queued workers finish; the loop then sleeps 2 ms at a time until all
            // have ended, so the caller returns only after every stop attempt.
            executorService.shutdown();

            while( ! executorService.isTerminated() ) {
                try {
                    Thread.sleep(2);
                } catch( InterruptedException ignore ) {
                    // ignore.
                }
            }
        } catch (Exception e) {
            logger.error(new EngineMessage("CCTR031E", domainName), e);
            startupLogger.error(new EngineMessage("CCTR031E", domainName), e);
        }
    }


    protected void initService(ObjectName serviceObjectName, String dir, String configFileName, String serviceDef)
            throws SCCException {

        try {

            if (logger.isDebug()) {
                logger.debug("===================================================================");
                logger.debug("Service :" + serviceObjectName.getKeyPropertyListString() + "...init");
                logger.debug("===================================================================");
            }
            // Calls initBasicService with three String arguments: directory, config file name and
            // definition XML. JMException failures become CCTR024E. Runtime errors from the MBean
            // arrive as JMRuntimeException subclasses, which this catch does not wrap.
            server.invoke(serviceObjectName, "initBasicService",
                    new Object[]{dir, configFileName, serviceDef},
                    new String[]{
                            String.class.getName(),
                            String.class.getName(),
                            String.class.getName()
                    }
            );
        }
        catch (JMException jme) {
            Message msg = new EngineMessage("CCTR024E", serviceObjectName.getCanonicalName());
            throw new SCCException(msg, jme);
        }
    }


    /**
     * @param dir for configuration file
     * @param xml content of service definition file
     * @throws SCCException
     */
    protected String writeToFilesTable(String dir, String xml) throws SCCException {
        // A serviceId of "SCCFtpAgent", in any case, is written to disk; every other service is
        // upserted into the files table as dir and "<serviceId>.xml".
        try {
            Document configuration = XMLUtil.getDocument(xml);
            CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
            String service = xpathHelper.getStringVal("/service/serviceId").trim();
            if (service.equalsIgnoreCase("SCCFtpAgent")) {
                writeToDisk(dir, xml);
            } else {
                CCFile configFile = new CCFileImpl(dir, xpathHelper.getStringVal("/service/serviceId").trim() + ".xml", xml);
                // An existing row is updated and a missing one created, so repeated creates of the
                // same service replace its stored definition.
                if (filesTableAdapter.findByPathAndName(dir, xpathHelper.getStringVal("/service/serviceId").trim() + ".xml") == null) {
                    filesTableAdapter.create(configFile);
                } else {
                    filesTableAdapter.update(configFile);
                }
            }
            return xml;
        } catch (Exception e) {
            // Every failure, including a CCTR019E already raised by writeToDisk, is wrapped again
            // as CCTR019E.
            throw new SCCException(new EngineMessage("CCTR019E"), e);
        }
    }

    /**
     * Creates and registers the MBean of the given service; fails if
     * an MBean with the same name already exists.
     */
    protected ObjectName createServiceMBean(ServiceXml serviceXml, String domainName) throws SCCException {
        String info1 = "createServiceMBean(String configString, String domainName)..." + "Begin " + serviceXml.getServiceID();
        logger.info(info1);
        startupLogger.info(info1);

        ObjectName serviceObjectName = null;
        

        try {


          	serviceObjectName = buildServiceObjectName(domainName,
                    serviceXml.getServiceID(),
                    serviceXml.getServiceType());

            // Any failure, including the CCTR006E duplicate-name error, reaches the caller wrapped
            // as CCTR008E with the original as cause.
            return createMBean(server, serviceXml.getServiceID(),serviceXml.getServiceType(), 
                    	serviceXml.getServiceClass(), domainName, serviceObjectName);


          	
        } catch (Exception sce) {
            throw new SCCException(new EngineMessage("CCTR008E"), sce);

        }
    }

    /**
     * Creates an MBean only if its name is not yet registered: finding existing info throws
     * CCTR006E, and only InstanceNotFoundException leads into creation.
     */
    public static ObjectName createMBean (MBeanServer mServer, String serviceId, String serviceType, 
    		String serviceClass, String domainName, ObjectName serviceObjectName ) 
    throws IntrospectionException, ReflectionException, SCCException 
    {


        //try getting existing mbean -- if exists, throw exception!!

        try {
            server.getMBeanInfo(serviceObjectName);
            throw new SCCException(new EngineMessage("CCTR006E",
                    serviceId, serviceType, domainName));
        } catch (InstanceNotFoundException e) {
            try {
                // With null params and signature the MBeanServer calls the class's public
                // no-argument constructor, loading the class through its default loader
                // repository.
                ObjectInstance instance =
                        mServer.createMBean(serviceClass,
                                serviceObjectName,
                                null,
                                null);

                // Reading the new MBean's info confirms it can be introspected; any failure here
                // or in creation becomes CCTR007E with id, type, domain and class.
                mServer.getMBeanInfo(instance.getObjectName());
            } catch (Throwable ex) {
                Message msg = getNewServiceCreationErrorMessage(serviceId, serviceType, serviceClass, domainName);
                throw new SCCException(msg, ex);
            }
            return serviceObjectName;
        }
    }

    /**
     * Builds CCTR007E from the parsed service definition and the given domain.
     */
    private Message getNewServiceCreationErrorMessage(ServiceXml serviceXml, String domainName) {
        Message msg = new EngineMessage("CCTR007E",
                serviceXml.getServiceID(), serviceXml.getServiceType(),
                domainName, serviceXml.getServiceClass());
        return msg;
    }
    
    private static Message getNewServiceCreationErrorMessage(String serviceId,
    		String serviceType, String serviceClass, String domainName) {
    	Message msg = new EngineMessage("CCTR007E",
    			serviceId, serviceType,
    			domainName, serviceClass);
    	return msg;
    }

    /**
     * Reparses the XML to get id, type and class; getDomain has no trailing colon, so "System:"
     * appears as "System" in this message.
     */
    private Message getNewServiceCreationErrorMessage(ObjectName serviceObjectName, String xml) throws SCCException {
        return getNewServiceCreationErrorMessage(new ServiceXml(xml), serviceObjectName.getDomain());
    }

    /**
     * Starts the given service.
     *
     * @param serviceObjectName
     * @throws SCCException
     */
    protected void startService(ObjectName serviceObjectName, String xml) throws SCCException {

        int x = 4;
        try {

            // Invokes startBasicService with the definition XML as its single String argument;
            // every caller shown passes null.
            server.invoke(serviceObjectName, "startBasicService",
                    new Object[]{xml},
                    new String[]{String.class.getName()}
            );
        } catch (ReflectionException re) {
            // A ReflectionException reports CCTR007E built from the XML; any other throwable
            // becomes CCTR023E naming the service.
            Message msg = getNewServiceCreationErrorMessage(serviceObjectName, xml);
            throw new SCCException(msg, re);
        } catch (Throwable ex) {
            Message msg = new EngineMessage("CCTR023E", serviceObjectName.getCanonicalName());
            throw new SCCException(msg, ex);
        }
    }

    public String getServiceConfiguration(String serviceName) throws SCCException {
        ObjectName serviceObjectName = null;
        try {
            serviceObjectName = new ObjectName(serviceName);
        } catch (MalformedObjectNameException ex) {
            throw new SCCException(ex);
        }
        if (null == serviceObjectName) {
            throw new SCCException(new EngineMessage("CCTR039E"));
        }
        return getServiceConfiguration(serviceObjectName);
    }

    /**
     * Reads the MBean's ServiceConfiguration attribute; a null name and every JMX error are
     * wrapped as SCCException with no message id.
     */
    public String getServiceConfiguration(ObjectName serviceObjectName) throws SCCException {
        String serviceConfig = null;
        try {
            if (null == serviceObjectName) {
                throw new JMRuntimeException("Service Not found");
            }
            serviceConfig = (String) server.getAttribute(serviceObjectName,
                    "ServiceConfiguration");

        } catch (Exception ex) {
            throw new SCCException(ex);
        }
        return serviceConfig;
    }

    /**
     * Destroys all services under the domain name. This does not stop the
     * services only destroys them.
     */
    protected void destroyServices(String domainName) {

        // The threaded branch returns directly, so the closing debug message is logged only on the
        // sequential path.
        if (USE_MULTIPLE_THREADS_FOR_NODESERVICE_STARTUP_AND_SHUTDOWN) {
            //Use multiple threads to destroy servers in parallel
            destroyServicesWithThreads(domainName);
            return;
        } else {
            //Destroy servers sequentially
            String info2 = "Begin - destroyServices(" + domainName + ")";
            logger.info(info2);
            startupLogger.info(info2);
            try {
                ObjectName filter = new ObjectName(domainName + "*");
                server.queryMBeans(filter, null);
                Set allMBeans = server.queryNames(filter, null);

                Iterator i = allMBeans.iterator();
                while (i.hasNext()) {
                    ObjectName serviceToDestroy = null;
                    try {
                        serviceToDestroy = (ObjectName) i.next();
                        destroyService(serviceToDestroy);
                    } catch (Throwable t) {
                        // A failing destroy is logged as CCTR028E and the loop continues with the
                        // next service.
                        EngineMessage msg = new EngineMessage("CCTR028E", serviceToDestroy.getKeyPropertyListString());
                        logger.error(msg, t);
                        startupLogger.error(msg, t);
                    }
                }

            } catch (Exception e) {
                // A bad pattern or failed query logs CCTR030E, and no service in that phase is
                // destroyed.
                EngineMessage msg = new EngineMessage("CCTR030E", domainName);
                logger.error(msg, e);
                startupLogger.error(msg, e);
            }
        }

        if (logger.isDebug()) {
            logger.debug("End - destroyServices(" + domainName + ")");
        }
    }

    /**
     * Use multiple threads to destroy node services in parallel
     */
    private void destroyServicesWithThreads(String domainName) {
        // Same queue-drain pattern as stopOtherServicesWithThreads, but calls destroyBasicService,
        // and its thread factory uses the same task label.
        String info2 = "Begin - destroyServices(" + domainName + ")";
        logger.info(info2);
        startupLogger.info(info2);

        int threads = getThreadCountForStartupAndShutdown() ;
        ExecutorService executorService = Executors.newFixedThreadPool(threads, new CCThreadFactory("ServiceControllerStopServicesTask"));

        try {
            ObjectName filter = new ObjectName(domainName + "*");

            server.queryMBeans(filter, null);
            Set<ObjectName> allMBeans = server.queryNames(filter, null);
            // Returns before submitting workers when no MBean matches the domain pattern.
            if (allMBeans == null || allMBeans.size() <= 0) return;

            final BlockingQueue<ObjectName> serversToStop = new ArrayBlockingQueue<ObjectName>(allMBeans.size(), true);
            serversToStop.addAll(allMBeans);

            for (int i = 0; i < threads; i++) {
                Runnable startNodeServiceTask = new Runnable() {
                    @Override
                    public void run() {
                        destroySvc();
                    }

                    private void destroySvc() {

                        while(true) {

                            try {
                                // An empty poll means the prefilled queue is drained, so the
                                // worker ends.
                                ObjectName objectName = serversToStop.poll(1, TimeUnit.MILLISECONDS);
                                if( objectName == null ) return ;
                                try {
                                    destroyService(objectName);
                                } catch (Throwable t) {
                                    EngineMessage msg = new EngineMessage("CCTR028E", objectName.getKeyPropertyListString());
                                    logger.error(msg, t);
                                    startupLogger.error(msg, t);
                                }
                            } catch (InterruptedException e) {
                                // ignore
                            }
                        }
                    }
                };
                executorService.execute(startNodeServiceTask);
            }
            // The caller waits in 2 ms sleeps until every destroy attempt has finished.
            executorService.shutdown();

            while( ! executorService.isTerminated() ) {
                try {
                    Thread.sleep(2);
                } catch( InterruptedException ignore ) {
                    // ignore.
                }
            }
        } catch (Exception e) {
            logger.error(new EngineMessage("CCTR030E", domainName), e);
            startupLogger.error(new EngineMessage("CCTR030E", domainName), e);
        }
    }

    /**
     * The domain argument must carry its own colon, e.g. "System:", "JDBCService" and "JDBC" give
     * "System:Name=JDBCService,Type=JDBC"; each part is trimmed, and a value that makes the name
     * malformed gives CCTR018E.
     */
    public static ObjectName buildServiceObjectName(String domainName,
                                                    String serviceID,
                                                    String serviceType)
            throws SCCException {
        try {
            return new ObjectName(domainName.trim() +
                    "Name=" + serviceID.trim() +
                    ",Type=" + serviceType.trim());
        } catch (Exception e) {
            throw new SCCException(
                    new EngineMessage("CCTR018E",
                            domainName.trim(),
                            serviceID.trim(),
                            serviceType.trim()),
                    e);
        }
    }

    protected void stopService(ObjectName serviceObjectName) throws SCCException {
        if (logger.isDebug()) {
            logger.debug("Begin - stopService(" + serviceObjectName + ")");
        }
        try {
            // Invokes stopBasicService with no arguments; JMX failures become CCTR025E naming the
            // service.
            server.invoke(serviceObjectName, "stopBasicService", null, null);
        } catch (JMException jme) {
            throw new SCCException(new EngineMessage("CCTR025E", serviceObjectName.getCanonicalName()), jme);
        }
        if (logger.isDebug()) {
            logger.debug("End   - stopService(" + serviceObjectName + ")");
        }
    }


    protected void destroyService(ObjectName serviceObjectName) throws SCCException {
        if (logger.isDebug()) {
            logger.debug("Begin - destroyService(" + serviceObjectName + ")");
        }
        try {
            // Invokes destroyBasicService with no arguments; JMX failures become CCTR026E naming
            // the service.
            server.invoke(serviceObjectName, "destroyBasicService", null, null);
        } catch (JMException jme) {
            throw new SCCException(new EngineMessage("CCTR026E", serviceObjectName.getCanonicalName()), jme);
        }
        if (logger.isDebug()) {
            logger.debug("End - destroyService(" + serviceObjectName + ")");
        }
    }

    /**
     * A missing directory imports nothing; otherwise each .xml file is parsed and handed to the
     * adapter's create, and the first failure stops the import with msgId naming that file.
     */
    private void importXMLToTable(String dir, AbstractEntityTableAdapter tableAdapter, String msgId) throws SCCException {
        File rootFile = new File(dir);
        if (rootFile.exists() && rootFile.isDirectory()) {
            File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            int i = 0;
            while (i < files.length) {
                try {
                    StringBuffer sbufData = new StringBuffer();
                    sbufData = FileUtil.readFile(files[i]);
                    try {
                        Document doc = XMLUtil.getDocument(sbufData.toString());
                        tableAdapter.create(doc);
                        // The index advances only after a successful create; any failure throws,
                        // so the loop never retries the same file.
                        i++;
                    } catch (AclException ex) {
                        throw new SCCException(ex);
                    }
                } catch (Exception e) {
                    throw new SCCException(new EngineMessage(msgId, files[i].toString()), e);
                }
            }
        }
    }


}
