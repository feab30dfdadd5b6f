/*
 * Drives a JMX-registered service through a numeric lifecycle and stores its configuration XML.
 * The public init, start, stop and destroy methods check the shared state field, log to both the
 * class logger and the startup logger, and delegate to protected hooks that subclasses override.
 * Start also times its hook through an optional operation metric. State 0 admits init and start;
 * start moves to 2 and then normally to 3, or back to 0 on failure; stop runs only from 3, passing
 * through 1 back to 0; destroy attempts a stop first when needed. Configuration is read from disk
 * before the files table but saved to the table before disk, and memory-report and heap-dump
 * helpers round out the class.
 */
package com.obbenor.scc.agent.base;

import com.ibm.commerce.cache.OperationMetric;
import com.ibm.jvm.Dump;
import com.ibm.service.entry.scc.ServiceLogger;
import com.ibm.tenx.db.Entity;
import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationBroadcasterSupport;
import javax.management.ObjectName;

import org.w3c.dom.Document;

/**
 * Base abstract class for Service. The main intent here is that this class takes care of the state
 * transitions of the service (init, start, stop, destroy) and delegates the actual work to the
 * protected methods that sub classes override. <br>
 * 
 * The public state transition methods check if the state is appropriate and only continue if
 * the state is appropriate.
 */

public abstract class AbstractServiceImpl extends NotificationBroadcasterSupport implements IBasicService,
        MBeanRegistration {
    // constants for logging 
    private static final String KB = " KB ";
    private static final String EMPTY_STRING = "";
    private static final String CONTENT_OF_CONFIGURATION_FILE_IS_EMPTY = "Content of configuration file is empty";
    private static final String NOT_FOUND = ") not found.";
    private static final String CONFIGURATION_FILE = "Configuration file (";
    private static final String INVALID_FILE_NAME = "Invalid file Name ...";
    private static final String REGISTRATION_IS_NOT_DONE_DESTROY = "Registration is not done -> destroy";
    private static final String DASHES = "---------------------------------------------- ";
    private static final String USED_MEMORY = "Used  Memory = ";
    private static final String FREE_MEMORY = "Free  Memory = ";
    private static final String CURRENT_MAX_HEAP_SIZE = "Current Max Heap Size = ";
    private static final String MAX_HEAP_SIZE = "Max Heap Size = ";
    private static final String JAVA_HEAP_MEMORY_DETAILS = "--------Java Heap Memory Details------------ ";
    private static final String MESSAGE_WHILE_LOGGING_DETAILS = "Message while logging details:";
    private static final String NULL = "null";
    private static final String DESTROYED_MSG = "Destroyed...";
    private static final String DESTROYING_MSG = "Destroying...";
    private static final String STOPPED_MSG = "Stopped...";
    private static final String STOPPING_MSG = "Stopping...";
    private static final String STARTED_MSG = "Started  ...";
    private static final String STARTING_MSG = "Starting ...";
    private static final String INITIALIZED_MSG = "Initialized...";
    private static final String INITIALIZING_MSG = "Initializing...";
    private static final String BR = "<br>";
    public static final String UNKNOWN = "Unknown";
    private static final Logger logger = Logger.Factory.getLogger(AbstractServiceImpl.class);

    // logger for startup sequence.
    private static final Logger startupLogger = Logger.Factory.getLogger("EngineStartup");

    // the state of the service
    private int state;

    /**
     * Set by preRegister to the server this MBean is registered with; it stays null until
     * registration.
     */
    protected MBeanServer server;

    /**
     * Set together with server in preRegister, to the name returned by getObjectName.
     */
    protected ObjectName jmxObjectName = null;

    /**
     * The XML String that was used to start this service 
     */
    protected String serviceDef;

    /**
     * Counter behind nextSequenceNumber; it starts at 0 and belongs to each instance.
     */
    private int id = 0;

    /**
     * Returns the name of the service
     * @return
     */
    public abstract String getName();

    /**
     * Returns the serviceId of the service
     * @return
     */
    public abstract String getServiceId();

    /**
     * @return Returns the serviceDef.
     */
    public String getServiceDef() {
        return serviceDef;
    }

    /**
     * @param serviceDef The serviceDef to set.
     */
    public void setServiceDef(String serviceDef) {
        this.serviceDef = serviceDef;
    }

    public MBeanServer getServer() {
        return this.server;
    }

    /**
     * Gets the current state
     * @see IBasicService
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Sets the state directly, without the checks or logging of the transition methods, and
        // each of those methods compares against an exact number.
        this.state = state;
    }

    /**
     * @see com.obbenor.scc.common.interfaces.IBasicService#getStateString()
     */
    public String getStateString() {
        // Looks up the label for the current state number in the states table; a state outside
        // that table's range throws ArrayIndexOutOfBoundsException.
        return states[state];
    }

    /** 
     * @see com.obbenor.scc.common.interfaces.IBasicService#initBasicService(java.lang.String, java.lang.String, java.lang.String)
     * The default configFilePath and the configFileName can be used to read the configuration file.
     */
    public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDefinition)
            throws Exception {
        // if this service is not in INIT state return.
        if (getState() != 0) {
            // Init runs only in state 0 and leaves the state unchanged, so it can run again before
            // start, and start still accepts the service afterwards.
            return;
        }

        // Kept so that a later startBasicService(null) can fall back to this definition.
        this.serviceDef = serviceDefinition;
        // Used only in log lines; it resolves to the serviceId element when getName returns
        // Unknown.
        String name = getServiceId(serviceDefinition);

        logger.info(INITIALIZING_MSG + name);
        startupLogger.info(INITIALIZING_MSG + name);

        try {
            initService(configDir, fullPathToConfigFile);
        } catch (Throwable e) {
            // Any Throwable from the hook, including Errors, is wrapped in an SCCException
            // carrying CSVC001E and the service name; the state is not touched, so init can be
            // retried.
            throw new SCCException(new EngineMessage("CSVC001E", getName()), e);
        }

        logger.info(INITIALIZED_MSG + name);
        startupLogger.info(INITIALIZED_MSG + name);
    }

    public boolean isStarted() {
        // Only state 3 counts as started, so a service left in 2 after start reports false.
        return getState() == 3;
    }

    /**
     * Closes a metric opened by initializeServiceMetric and hands it to the gatherer, always
     * reporting a result size of 1 and no cache hit; a null metric, which that method returns when
     * gathering is off, is ignored.
     */
    public static void logServiceMetric(OperationMetric metric) {
        if (metric != null) {
            int resultSize = 1;
            boolean cacheHit = false;
            metric.stopOperation(resultSize, cacheHit);
            ServiceLogger.GATHERER.gatherMetric(metric);
        }
    }

    /**
     * Returns null when the service gatherer is not logging, so the result is only fit for
     * logServiceMetric, which tolerates null. Otherwise the operation is named "Service : "
     * followed by the given name, started without caching and logged as an entry.
     */
    public static OperationMetric initializeServiceMetric(String serviceName) {
        OperationMetric metric = null;
        if (ServiceLogger.GATHERER.isLoggable()) {
            metric = new OperationMetric();
            String prefixedServiceName = "Service : " + serviceName;
            boolean cacheEnabled = false;
            metric.startOperation(prefixedServiceName, cacheEnabled);
            ServiceLogger.GATHERER.gatherMetricEntryLog(metric);
        }
        return metric;
    }

    /**
     * @see com.obbenor.scc.common.interfaces.IBasicService#startBasicService(java.lang.String)
     */
    public void startBasicService(String serviceDefinition) throws Exception {
        // if this service is in another state return.
        if (getState() != 0) {
            // Start also requires state 0, the same state init leaves, so a service that is
            // starting, started or stopping ignores the call.
            return;
        }

        // A null definition reuses the one stored by initBasicService or setServiceDef.
        if (serviceDefinition == null)
            serviceDefinition = this.serviceDef;

        String name = getServiceId(serviceDefinition);

        logger.info(STARTING_MSG + name);
        startupLogger.info(STARTING_MSG + name);
        // Moves to 2 before the hook runs, so another start call made during the hook finds a
        // non-zero state and returns.
        state = 2;
        String serviceClassName = this.getClass().getName();
        // Null when metric gathering is off.
        OperationMetric metric = initializeServiceMetric(serviceClassName);
        try {
            startService(serviceDefinition);
        } catch (Throwable e) {
            // A failure puts the state back to 0 so start can be attempted again; the finally
            // block still closes the metric.
            state = 0;
            throw new SCCException(new EngineMessage("CSVC001E", getName()), e);
        } finally {
            // Runs on both success and failure, so every metric opened above is closed.
            logServiceMetric(metric);
        }

        // A service whose resolved id is CognosReportService stays in state 2 here, so isStarted
        // returns false and stopBasicService ignores it; any other service moves to 3.
        if (!name.equals("CognosReportService")) {
            state = 3;
        }
        logger.info(STARTED_MSG + name);
        startupLogger.info(STARTED_MSG + name);
    }

    /**
     * Prefers getName, and only when that returns Unknown is the serviceId element taken from the
     * definition, falling back to Unknown if the element is absent. getName must not return null,
     * since equals is called on its result.
     */
    private String getServiceId(String serviceDefinition) {
        String name = getName();
        if (name.equals(UNKNOWN)) {
            name = XMLUtil.extractElement("serviceId", serviceDefinition);
            if (name == null)
                name = UNKNOWN;
        }

        return name;
    }

    /** 
     * @see com.obbenor.scc.common.interfaces.IBasicService#stopBasicService()
     */
    public void stopBasicService() {
        // if this service is not in START state return.
        if (getState() != 3) {
            // Only state 3 can be stopped; every other state, including 2, returns silently.
            return;
        }

        // State 1 marks the stop as in progress while the hook runs.
        setState(1);
        logger.info(STOPPING_MSG + getName());
        startupLogger.info(STOPPING_MSG + getName());

        try {
            stopService();
            logger.info(STOPPED_MSG + getName());
            startupLogger.info(STOPPED_MSG + getName());
        } catch (Throwable e) {
            // A failing stop hook is logged with CSVC003E and not rethrown.
            logger.error(new EngineMessage("CSVC003E", getName()), e);
            startupLogger.error(new EngineMessage("CSVC003E", getName()), e);
        }
        // Reached on success or failure, so a stop that passed the state check always ends in
        // state 0, from which start is accepted again.
        setState(0);
    }

    /** 
     * @see com.obbenor.scc.common.interfaces.IBasicService#destroyBasicService()
     */
    public void destroyBasicService() {
        // Any non-zero state triggers a stop attempt, but stopBasicService acts only on state 3.
        // The destroy hook runs either way and does not change the state.
        if (getState() != 0) {
            stopBasicService();
        }

        logger.info(DESTROYING_MSG + getName());
        startupLogger.info(DESTROYING_MSG + getName());

        try {
            destroyService();
            logger.info(DESTROYED_MSG + getName());
            startupLogger.info(DESTROYED_MSG + getName());
        } catch (Exception e) {
            // Exceptions from the destroy hook are logged with CSVC004E and swallowed; Errors are
            // not caught here.
            logger.error(new EngineMessage("CSVC004E", getName()), e);
            startupLogger.error(new EngineMessage("CSVC004E", getName()), e);
        }
    }

    // Start implementation of MBeanRegistration Interface
    public ObjectName preRegister(MBeanServer mBeanServer, ObjectName aObjectName) throws Exception {
        // The subclass hook getObjectName may replace the proposed name before it is stored and
        // returned to the MBean server.
        aObjectName = getObjectName(mBeanServer, aObjectName);
        this.server = mBeanServer;
        this.jmxObjectName = aObjectName;
        return aObjectName;
    }

    // In case registration fails, the destroy method is invoked. 
    public void postRegister(Boolean registrationDone) {
        // A failed registration runs the full destroy path, including a stop if the service is in
        // state 3.
        if (!registrationDone) {
            logger.info(REGISTRATION_IS_NOT_DONE_DESTROY);
            destroyBasicService();
        }
    }

    public void preDeregister() throws java.lang.Exception {
    }

    public void postDeregister() {
    }

    // End Implementation of MBeanRegistration Interface

    protected ObjectName getObjectName(MBeanServer mBeanServer, ObjectName aObjectName)
            throws MalformedObjectNameException {
        // The default keeps the name the caller supplied; subclasses override this to build their
        // own.
        return aObjectName;
    }

    // Config save/read methods

    public void save() throws Exception {
    }

    /**
     * Chooses a store in this order: an existing files-table row at the path is updated; failing
     * that, an existing file on disk is overwritten; failing that, a new table row is created. A
     * path the adapter cannot split into directory and name is skipped without error.
     */
    public void save(String configFileAbsolutePath, String configXml) throws Exception {

        String fileName = FilesTableAdapter.getFileName(configFileAbsolutePath);
        String path = FilesTableAdapter.getPath(configFileAbsolutePath);

        if ((fileName != null) && (path != null)) {

            // Built up front but used only by the two table branches; the disk branch writes
            // configXml directly.
            CCFile configFile = new CCFileImpl(path, fileName, configXml);

            if (FilesTableAdapter.getInstance().findByPathAndName(path, fileName) != null) {
                FilesTableAdapter.getInstance().update(configFile);
            } else if (onFileSystem(configFileAbsolutePath)) {
                saveToFileSystem(configFileAbsolutePath, configXml);
            } else {
                FilesTableAdapter.getInstance().create(configFile);
            }
        }
    }

    /**
     * Looks on disk first and only then in the files table, the reverse of save's order, so a path
     * present in both stores is read from disk but saved to the table. Throws RuntimeException
     * when neither store yields content, and an empty file on disk throws from readConfigFromFile.
     */
    public String readConfigFile(String configFileName) throws Exception {
        if (null == configFileName) {
            throw new RuntimeException(INVALID_FILE_NAME);
        }
        String xml = null;

        if (onFileSystem(configFileName)) {
            xml = readConfigFromFile(configFileName);
        } else {

            String fileName = FilesTableAdapter.getFileName(configFileName);
            String path = FilesTableAdapter.getPath(configFileName);
            if ((fileName != null) && (path != null)) {
                xml = FilesTableAdapter.getInstance().findContentByPathAndName(path, fileName);
            }
        }

        if (xml == null)
            throw new RuntimeException(CONFIGURATION_FILE + configFileName + NOT_FOUND);

        return xml;
    }

    /**
     * True only if the path exists at this moment; this is the switch between disk and table
     * storage.
     */
    private boolean onFileSystem(String configFileAbsolutePath) {
        File configFile = new File(configFileAbsolutePath);
        return configFile.exists();
    }

    private void saveToFileSystem(String configFileAbsolutePath, String configXml) throws Exception {
        File configFile = new File(configFileAbsolutePath);
        // Writes only over an existing file; a missing file makes the call a silent no-op.
        if (configFile.exists()) {
            FileWriter fileWriter = null;
            try {
                Document configuration = null;
                // The XML is parsed before the writer opens, so malformed XML throws before the
                // file is truncated.
                configuration = XMLUtil.getDocument(configXml);
                fileWriter = new FileWriter(configFile);
                XMLUtil.write(fileWriter, configuration);
                fileWriter.close();
            } catch (Exception ex) {
                // On failure the writer is closed before the original exception is rethrown; an
                // error from this close is ignored.
                if (null != fileWriter) {
                    try {
                        fileWriter.close();
                    } catch (Throwable t) {
                    }
                }
                throw ex;
            }
        }
    }

    /**
     * Returns null for a missing file, which readConfigFile turns into its not-found error, and
     * throws when the file is empty or holds only whitespace.
     */
    public String readConfigFromFile(String configFileName) throws Exception {
        if (null == configFileName) {
            throw new RuntimeException(INVALID_FILE_NAME);
        }
        StringBuffer serviceXML = null;
        File configFile = new File(configFileName);
        if (configFile.exists()) {
            try {
                serviceXML = FileUtil.readFile(configFile);

                if (null == serviceXML || serviceXML.toString().trim().equals(EMPTY_STRING)) {
                    throw new Exception(CONTENT_OF_CONFIGURATION_FILE_IS_EMPTY);
                }
            } catch (IOException e) {
                throw e;
            }

            return serviceXML.toString();
        }
        return null;
    }

    public void reset() {
    }

    /**
     * Specific sub class service should override these methods. The
     * state awareness is handled in the public methods that delegate
     * to these methods.
     * 
     * @param configDir
     * @param fullPathToConfigFile
     */
    protected void initService(String configDir, String fullPathToConfigFile) throws Exception {
    }

    protected void startService(String serviceDefinition) throws Exception {
        // The default hook only records a non-null definition, which later starts given null then
        // reuse.
        if (serviceDefinition != null)
            this.serviceDef = serviceDefinition;
    }

    protected void stopService() {
    }

    protected void destroyService() {
    }

    protected int nextSequenceNumber() {
        // Post-increment, so the first call returns 0, the next returns 1, and so on for this
        // instance.
        return id++;
    }

    public String printMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Requests a collection first so the free and used figures leave out collectable garbage;
        // printMemoryUsageWithNoGC skips this step.
        runtime.gc();

        StringBuffer temp = getMemoryUsage(runtime);

        // The same report goes to standard output and back to the caller.
        System.out.println(temp);

        return temp.toString();
    }

    public String printMemoryUsageWithNoGC() {
        Runtime runtime = Runtime.getRuntime();
        StringBuffer temp = getMemoryUsage(runtime);

        System.out.println(temp);

        return temp.toString();
    }

    public void dumpJVMHeap() {
        // Asks the IBM JVM, through its com.ibm.jvm Dump API, to write a heap dump.
        Dump.HeapDump();
    }

    private StringBuffer getMemoryUsage(Runtime runtime) {
        StringBuffer temp = new StringBuffer();

        try {
            long max = runtime.maxMemory();
            long total = runtime.totalMemory();
            long free = runtime.freeMemory();

            // Free space counts both the unused part of the current heap and the room the heap may
            // still grow into. For example, max 1000 MB, total 400 MB and free 100 MB give 1000 -
            // 400 + 100 = 700 MB free.
            long actualFree = max - total + free;

            // This equals total minus free; with the numbers above, 1000 - 700 = 300 MB used.
            long used = max - actualFree;
            // Each line starts with the platform line separator and ends with <br>, so the text
            // reads in a console and in HTML alike. Figures are whole kilobytes, truncated by
            // integer division.
            temp.append(Constants.LINE_SEP + JAVA_HEAP_MEMORY_DETAILS + BR);
            temp.append(Constants.LINE_SEP + MAX_HEAP_SIZE + (max / 1024) + KB + BR);
            temp.append(Constants.LINE_SEP + CURRENT_MAX_HEAP_SIZE + (total / 1024) + KB + BR);
            temp.append(Constants.LINE_SEP + FREE_MEMORY + (actualFree / 1024) + KB + BR);
            temp.append(Constants.LINE_SEP + USED_MEMORY + (used / 1024) + KB + BR);
            temp.append(Constants.LINE_SEP + DASHES);
        } catch (Throwable t) {
            // Any failure is logged at info level, and the partly built buffer is still returned.
            logger.info(MESSAGE_WHILE_LOGGING_DETAILS + t.getMessage());
        }

        return temp;
    }

    /**
     * Prints the object's toString, or the word null for a null argument.
     */
    public static void p(Object o) {

        if (null != o) {
            System.out.println(o.toString());
        } else {
            System.out.println(NULL);
        }

    }

    /**
     * @return Returns the jmxObjectName.
     */
    public ObjectName getJmxObjectName() {
        return jmxObjectName;
    }

    protected String toXML(Entity entity) {
        return AbstractEntityTableAdapter.toXML(entity);
    }

    /**
     * True only when the node has server info, that info has an event processor, and that
     * processor reports up; any missing link gives false.
     */
    public boolean isEpActiveForNodeService(String nodeName) {
        ServerInfo info = ServerUtil.getInfo(nodeName);
        if (info != null) {
            ServerInfo ep = info.getEventProcessor();
            return ep != null && ep.isUp();
        }
        return false;
    }

}
