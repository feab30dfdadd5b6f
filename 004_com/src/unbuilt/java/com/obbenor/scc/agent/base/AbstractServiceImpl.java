/*
 * Base class for JMX-managed services that runs an init, start, stop and destroy lifecycle through
 * an integer state, calling overridable hook methods and logging each step to both the class
 * logger and the engine startup logger. Initialization and start act only in state 0; start moves
 * to 2 while its hook runs, then to 3, or back to 0 if the hook throws. Stop acts only in state 3
 * and ends in 0 even when its hook throws, and destroy calls stop first when the state is not 0.
 * The MBean registration callbacks keep the server and object name, and destroy the service when
 * registration fails. Helpers read and write XML configuration files and report heap usage.
 */
package com.obbenor.scc.agent.base;

import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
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

public abstract class AbstractServiceImpl extends NotificationBroadcasterSupport implements IBasicService, MBeanRegistration
{
	private static final String NOT_FOUND = ") not found.";
	private static final String CONFIGURATION_FILE = "Configuration file (";
	private static final String INVALID_FILE_NAME = "Invalid file Name ...";

	private static final String REGISTRATION_IS_NOT_DONE_DESTROY = "Registration is not done -> destroy";
	private static final String DASHES                           = "---------------------------------------------- ";
	private static final String USED_MEMORY                      = "Used  Memory = ";
	private static final String FREE_MEMORY                      = "Free  Memory = ";
	private static final String CURRENT_MAX_HEAP_SIZE            = "Current Max Heap Size = ";
	private static final String MAX_HEAP_SIZE                    = "Max Heap Size = ";
	private static final String JAVA_HEAP_MEMORY_DETAILS         = "--------Java Heap Memory Details------------ ";
	private static final String MESSAGE_WHILE_LOGGING_DETAILS    = "Message while logging details:";
	private static final String NULL                             = "null";

	private static final String DESTROYED_MSG                    = "Destroyed...";
	private static final String DESTROYING_MSG                   = "Destroying...";
	private static final String STOPPED_MSG                      = "Stopped...";
	private static final String STOPPING_MSG                     = "Stopping...";
	private static final String STARTED_MSG                      = "Started  ...";
	private static final String STARTING_MSG                     = "Starting ...";
	private static final String INITIALIZED_MSG                  = "Initialized...";
	private static final String INITIALIZING_MSG                 = "Initializing...";
	private static final String BR                               = "<br>";

	public static final String UNKNOWN                           = "Unknown";

	private static final Logger logger                           = Logger.Factory.getLogger(AbstractServiceImpl.class);
	private static final Logger startupLogger                    = Logger.Factory.getLogger("EngineStartup");

	// 0 = not started, 1 = stopping, 2 = starting, 3 = started
	private int state;

	/**
	 * Set in preRegister from the server doing the registration, and null until then.
	 */
	protected MBeanServer server;
	/**
	 * Holds the name returned by preRegister, which may differ from the one the caller proposed.
	 */
	protected ObjectName jmxObjectName = null;

	abstract public String getName();
	abstract public String getServiceId();

    /**
     * Service definition XML, set by initBasicService, setServiceDef or the default startService;
     * startBasicService uses it when passed null.
     */
    protected String serviceDef;
    
    public String getServiceDef(){
    	return serviceDef;
    }
    
    public void setServiceDef(String xml){
    	this.serviceDef = xml;
    }

	public MBeanServer getServer() {
		return this.server;
	}

	public int getState()
	{
		return this.state;
	}

	public void setState(int state){
		this.state = state;
	}

	public String getStateString(){

		return states[this.state];
	}

	/**
	 * Leaves the state at 0 on success, so it can run again before a start; any Throwable from
	 * initService is wrapped in an SCCException with message CSVC001E.
	 */
	public void initBasicService(String configDir, String fullPathToConfigFile, String serviceDefinition)
			throws Exception {

		if (getState() != 0) {
			return;
		}

		serviceDef = serviceDefinition;

		String name = getServiceId(serviceDefinition) ;

		logger.info( INITIALIZING_MSG + name );
		startupLogger.info( INITIALIZING_MSG + name );
		
		try {
			initService(configDir, fullPathToConfigFile);
		}
		catch (Throwable e) {
			throw new SCCException(new EngineMessage( "CSVC001E",getName() ), e);
		}

		logger.info( INITIALIZED_MSG + name );
		startupLogger.info( INITIALIZED_MSG + name );
		
	}




	public boolean isStarted(){
		return getState() == 3;
	}


	public void startBasicService(String serviceDefinition) throws Exception {

		if (getState() != 0) {
			return;
		}

		// A null definition falls back to the one stored earlier, for example by initBasicService.
		if (serviceDefinition == null)
			serviceDefinition = serviceDef;

		String name = getServiceId(serviceDefinition);

		logger.info(STARTING_MSG + name);
		startupLogger.info( STARTING_MSG + name );
		// State 2 is set before the hook, so isStarted stays false and a second start call returns
		// at once while startService runs.
		state = 2;

		try {
			startService(serviceDefinition);
		}
		catch (Throwable e) {
			// Going back to 0 lets a later startBasicService call pass the state check again.
			state = 0;
			throw new SCCException(new EngineMessage( "CSVC001E",getName() ), e);
		}

		state = 3;

		logger.info(STARTED_MSG + name);
		startupLogger.info( STARTED_MSG + name );

	}

	// Falls back to the serviceId element of the definition when the name is unknown
	private String getServiceId(String serviceDefinition){
		String name = getName();
		if(name.equals(UNKNOWN)){
			// If this lookup returns null, the name stays Unknown.
			name = XMLUtil.extractElement("serviceId",serviceDefinition);
			if(name == null)
				name = UNKNOWN;
		}
		return name;
	}

	/**
	 * State 1 marks the stop in progress; errors from stopService are logged as CSVC003E rather
	 * than thrown, so the state still returns to 0.
	 */
	public void stopBasicService() {
		if (getState() != 3)
			return;

		setState(1);

		logger.info(STOPPING_MSG + getName());
		startupLogger.info( STOPPING_MSG + getName() );

		try {
			stopService();

			logger.info(STOPPED_MSG + getName());
			startupLogger.info( STOPPED_MSG + getName() );
		}
		catch (Throwable e) {
			logger.error(new EngineMessage( "CSVC003E",getName() ), e);
			startupLogger.error(new EngineMessage( "CSVC003E",getName()), e);
		}
		setState(0);
	}

	/**
	 * When the state is 1 or 2, stopBasicService returns at once, so destroyService runs with the
	 * state unchanged; errors from destroyService are logged as CSVC004E, not rethrown.
	 */
	public void destroyBasicService() {

		if (getState() != 0)
			stopBasicService();

		logger.info(DESTROYING_MSG + getName());
		startupLogger.info( DESTROYING_MSG + getName() );

		try {
			destroyService();

			logger.info(DESTROYED_MSG + getName());
			startupLogger.info( DESTROYED_MSG + getName() );
		}
		catch (Exception e) {
			logger.error(new EngineMessage( "CSVC004E",getName() ), e);
			startupLogger.error(new EngineMessage( "CSVC004E",getName() ), e);
		}
	}

	/**
	 * Subclasses can rewrite the name through getObjectName; the server and final name are kept
	 * for getServer and getJmxObjectName.
	 */
	public ObjectName preRegister(MBeanServer mBeanServer, ObjectName name) throws Exception {
		name = getObjectName(mBeanServer, name);

		this.server        = mBeanServer;
		this.jmxObjectName = name;

		return name;
	}


	public void postRegister(Boolean registrationDone) {
		// A failed registration tears the service down, stopping it first if it is running.
		if (!registrationDone) {
			logger.info(REGISTRATION_IS_NOT_DONE_DESTROY);
			destroyBasicService();
		}
	}


	public void preDeregister() throws Exception {
	}


	public void postDeregister() {
	}


	/**
	 * The default keeps the proposed name unchanged.
	 */
	protected ObjectName getObjectName(MBeanServer mBeanServer, ObjectName name) throws MalformedObjectNameException {
		return name;
	}

	public void save() throws Exception {
	}

	/**
	 * Parses configXml into a DOM document and writes it to the path, replacing the file's
	 * content; on IOException the writer is closed quietly and the exception rethrown.
	 */
	public void save(String configFileAbsolutePath, String configXml) throws Exception {

		File configFile = new File( configFileAbsolutePath );

		if ( !configFile.exists() ) {
		}

		FileWriter fileWriter = null;

		try {
			fileWriter = new FileWriter( configFile );
			Document configuration = null;
			configuration = XMLUtil.getDocument(configXml);
			XMLUtil.write( fileWriter, configuration );
			fileWriter.close();
		}
		catch ( IOException ex ) {
			if( null != fileWriter ) {
				try {
					fileWriter.close();
				}
				catch ( Throwable t ) {}
			}
			throw ex;
		}

	}

	/**
	 * Returns the whole file as a string; a null name or missing file raises RuntimeException, and
	 * empty or whitespace-only content raises a plain Exception.
	 */
	public String readConfigFile(String configFileName)throws Exception{

		if ( null == configFileName ) {
			throw new RuntimeException(INVALID_FILE_NAME);
		}

		StringBuffer serviceXML = null;
		File configFile = new File( configFileName );

		if ( !configFile.exists() ) {
			throw new RuntimeException( CONFIGURATION_FILE + configFileName + NOT_FOUND );
		}
		try {
			serviceXML = FileUtil.readFile( configFile );
			if( null == serviceXML || serviceXML.toString().trim().equals("") ) {
				throw new Exception( "Content of configuration file is empty" );
			}
		}
		catch ( IOException e ) {
			throw e;
		}
		return serviceXML.toString();

	}

	public void reset()
	{
	}

	/**
	 * Hook called by initBasicService; the default does nothing.
	 */
	protected void initService(String configDir, String fullPathToConfigFile) throws Exception
	{
	}


	/**
	 * The default only replaces the stored definition when a non-null one is given, so overrides
	 * keep this by calling super.
	 */
	protected void startService(String serviceDefinition)  throws Exception
	{
		if(serviceDefinition != null)
			this.serviceDef = serviceDefinition;
	}


	protected void stopService(){}

	protected void destroyService(){}
	/**
	 * Per-instance counter behind nextSequenceNumber, starting at 0.
	 */
	private int id = 0;

	protected int nextSequenceNumber() {
		// Returns the value before incrementing, so the first call gives 0 and the next 1.
		return id++;
	}

	public String printMemoryUsage(){
		Runtime runtime = Runtime.getRuntime();
		// Asks the JVM to collect garbage first, so the figures lean toward memory still in use
		// after collection; the report is printed to standard output and also returned.
		runtime.gc();
		StringBuffer temp = getMemoryUsage(runtime);
		System.out.println(temp);
		return temp.toString();
	}

	public String printMemoryUsageWithNoGC(){
		Runtime runtime = Runtime.getRuntime();
		StringBuffer temp = getMemoryUsage(runtime);
		System.out.println(temp);
		return temp.toString();
	}

	/**
	 * Free memory counts both the unused part of the current heap and the room the heap can still
	 * grow into.
	 */
	private StringBuffer getMemoryUsage(Runtime runtime){
		StringBuffer temp = new StringBuffer();
		try {
			long max = runtime.maxMemory();
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			// Example: max 1024 MB, total 256 MB and free 56 MB give actualFree 824 MB and used
			// 200 MB, which equals total minus free.
			long actualFree = (max - total) + free;
			long used = max - actualFree;

			// Each line carries both a line separator and an HTML break, so the same text reads on
			// a console and in HTML; values are whole kilobytes.
			temp.append(Constants.LINE_SEP + JAVA_HEAP_MEMORY_DETAILS + BR);
			temp.append(Constants.LINE_SEP + MAX_HEAP_SIZE + (max / 1024) + KB + BR);
			temp.append(Constants.LINE_SEP + CURRENT_MAX_HEAP_SIZE + (total / 1024) + KB + BR);
			temp.append(Constants.LINE_SEP + FREE_MEMORY + (actualFree / 1024) + KB + BR);
			temp.append(Constants.LINE_SEP + USED_MEMORY + (used / 1024) + KB + BR);
			temp.append(Constants.LINE_SEP + DASHES);

		} catch (Throwable t) {
			// The buffer is still returned, holding whatever lines were appended before the
			// failure.
			logger.info(MESSAGE_WHILE_LOGGING_DETAILS + t.getMessage());
		}
		return temp;
	}

	private static final String EMPTY_STRING = "";
	private static final String CONTENT_OF_CONFIGURATION_FILE_IS_EMPTY = "Content of configuration file is empty";
	private static final String KB = " KB ";
	/**
	 * Prints the object's toString, or the text null when given null.
	 */
	public static void p(Object o) {
		if(null != o)
			System.out.println(o.toString());
		else
			System.out.println(NULL);
	}

	public ObjectName getJmxObjectName(){
		return this.jmxObjectName;
	}
}
