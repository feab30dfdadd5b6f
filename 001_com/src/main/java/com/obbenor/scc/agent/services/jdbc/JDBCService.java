/*
 * Manages the agent's JDBC connections. startService parses the JDBC configuration XML, starts the
 * embedded database server if the agent is set to use one, and registers the drivers. It then
 * builds one connection pool, which becomes the default pool, checks the tables, and registers
 * itself in SCCAgentContext as either the main or the staging JDBC service, chosen by the
 * configuration's service id. initService must run first, because it supplies the config directory
 * and file name that parsing needs. Callers borrow connections with getConnection and hand them
 * back with freeConnection or releaseConnection; these keep a shared client counter and, when
 * tracking is on, counts per stack trace. query2csv runs report queries against production and,
 * where allowed, staging, then merges, sorts and trims the rows into CSV lines.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.EventID;
import com.obbenor.component.common.util.Util;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabaseProperties;
import com.obbenor.scc.agent.services.jdbc.dao.databaseDelegate.DatabasePropertiesMngr;
import com.obbenor.scc.agent.services.jdbc.dao.general.ReportServiceDAO;
import com.obbenor.scc.client.gui.reporting.reports.ReportDateUtil;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCObjectReportComparator;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.ServiceConfigurationException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A process can hold two of these, a main and a staging service, told apart only by the service id
 * in their configuration; static fields are shared by both.
 */
public class JDBCService extends AbstractServiceImpl implements JDBCServiceMBean {
    private static final Logger logger = Logger.Factory.getLogger(JDBCService.class);

    private static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");

    /**
     * Host value in the staging configuration that makes checkStagingOverride report the staging
     * database as overridden.
     */
    public static final String STAGING_OVERRIDE_ADDRESS = "0.0.0.0";
    
   	/**
   	 * Set only by the main service in completeInitialization, and replaced by getInstance when its
   	 * pool is missing or released.
   	 */
   	private static JDBCService instance;

    /**
     * Outstanding-connection counter guarded by countLocker: it goes up on each non-null borrow
     * and down on each non-null free or release, and release() also takes one off before deciding
     * whether to shut the pools down.
     */
    private int clients;
    private static DateFormat dateFormat;

    private Vector driversTable = new Vector();
    private Hashtable pools = new Hashtable();
    /**
     * Static, so the most recent initService call on any instance sets it for every instance.
     */
    private static String CONFIG_DIR = null;
    private String configFileName = null;
    /**
     * Pool built most recently by createPools; the no-argument getConnection, freeConnection, the
     * size methods and isPoolReleased all use it, and it is null until the service has started.
     */
    private ConnectionPool defaultPool = null;
    private Object countLocker = new Object();
	private JdbcConfiguration jdbcConfig;
	private DatabasePropertiesMngr configMngr;
	private static boolean stagingOverriden = false;
	
	// common db info
	public static String DB2_ID = "db2";
	/**
	 * Lower-case substrings that the isXxx helpers look for inside a lower-cased driver name; a
	 * match anywhere in the name counts.
	 */
	public static String DB2_ID_ALTERNATE = "ibm data server driver for jdbc and sqlj";
	public static String ORACLE_ID = "oracle";
	public static String SQLSERVER_ID_1 = "sqlserver";
	public static String SQLSERVER_ID_2 = "mssql";
	public static String SQLSERVER_ID_3 = "microsoft";
	public static String MYSQL_ID = "mysql";
	public static String SYBASE_ID = "sybase";
	public static String DERBY_ID = "derby";
	public static String JDBC_SERVICE_STR = "JDBCService";
	
	/**
	 * Set only by findCaseSensitivity and never reset to false, so it stays false if the metadata
	 * lookup fails.
	 */
	private boolean caseSensitive;

    /**
     * When true, every borrow and return also updates connectionUsers; switched on by moreInit or
     * trackConnectionUsers().
     */
    boolean trackConnectionUsers = false;
    /**
     * Maps the Util.stackTrace() string captured at a borrow or return to a running net count; all
     * access synchronizes on the map itself.
     */
    Map<String, Integer> connectionUsers = new HashMap<String, Integer>();

    public String getName()
    {
      return "JDBC Service";
    }

    public String getServiceId() {
      return null;
    }

    /**
     * True only while getState() reports 3.
     */
    public boolean isStarted() {
      if (getState() != 3) return false;

      return true;
    }

    /**
     * Must run before either startService, since loadJdbcConfiguration and loadJDBCDriver build
     * their paths from these values.
     */
    public void initService(String configDir, String configFile) throws Exception {
    	CONFIG_DIR = configDir;
        configFileName = configFile;
    }

    /**
     * The order matters: the configuration must be parsed before the embedded server can be given
     * its host and port, and the server must be up before completeInitialization tests the
     * connection and creates the pool that the later steps borrow from.
     */
    public void startService(String xml) throws Exception {
    	loadJdbcConfiguration(xml);
    	if( ConfigMgr.getInstance().useEmbeddedDB() ){
    		DerbyServerWrapper dsw = 
    			DerbyServerWrapper.getInstance(jdbcConfig.getDbHost(),jdbcConfig.getDbPort());
    		if( ! dsw.isStarted() ){
    			dsw.start();
    		}
    	}
    	DBConn.displayDBConnInfo(jdbcConfig.getUrl());
    	completeInitialization(jdbcConfig);
    	// The database tables may not exist yet, so check them and create them if necessary.
    	DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(getServiceId()));
        // If checkTables throws an SCCException with key CJDB027E, DB_Init.checkDirectory runs and
        // the tables are checked a second time. Any other SCCException is swallowed and startup
        // goes on, and a non-SCC exception is rethrown and aborts the start.
        try {
        	dbChecker.checkTables();
        } catch (Exception e){       	    
        	if (e != null && e instanceof SCCException){
        		SCCException sccException = (SCCException)e;
        		if (sccException.getMsg().getKey().equals("CJDB027E")){
        			DB_Init newInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
        			newInit.checkDirectory();      			
        			dbChecker.checkTables(); //check again
        		}
        	} else { //keep throwing if not an SCCException
        		throw e;
        	}
        }
        dbChecker.logDBInfo();

        // Daily partition work runs only when a handler exists and reports the database as
        // partitioned.
        PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
        if( ph != null && ph.isPartitioned()){
        	logger.info("Database is partitioned and doing daily operation...");    
        	ph.doDailyOperation();
        } else {
        	logger.info("Database is not partitioned");    
        }
        
        // Needs the pool built by completeInitialization, because it borrows a connection to read
        // the type metadata.
        findCaseSensitivity();
        addNotificationListener( SCCAgentContext.getRuleService(),null, null);

        moreInit();
        displayEngines();
    }
    
    /**
     * Replaces jdbcConfig with a fresh parse of the given XML; the true flag is passed to
     * parseConfigDef here, while updateService and testConnection pass false.
     */
    private void loadJdbcConfiguration(String xml)
			throws ServiceConfigurationException {

		jdbcConfig = new JdbcConfiguration(CONFIG_DIR, configFileName);
		jdbcConfig.parseConfigDef(xml, true);
	}
    
    /**
     * Any value of the TRACK_JDBC_CONNECTION_USERS system property, even an empty one, turns
     * tracking on. A missing property leaves it off, and errors here are only logged so that
     * startup goes on.
     */
    private void moreInit(){
    	try{
    		String temp = System.getProperty("TRACK_JDBC_CONNECTION_USERS");
        	if( temp != null ){
        		trackConnectionUsers();    
        	}
    	}
    	catch(Throwable t){
    		logger.warn("Warn: Exception while doing more init. " 	+ t.getMessage() );
    	}
    }
    
    /**
     * Only borrows and returns made after this call are counted. A return whose trace was never
     * seen starts at -1, so connections borrowed before tracking began show negative counts.
     */
    public void trackConnectionUsers(){
    	trackConnectionUsers = true;
    }
    
    public void disableTrackingConnectionUsers(){
    	trackConnectionUsers = false;
    }
    public boolean isCaseSensitive(){
    	return caseSensitive;
    }
    
    /**
     * Lists the engines registered in the database over a borrowed connection; failures are only
     * logged, and the connection always goes back through freeConnection so the client count stays
     * balanced.
     */
    private void displayEngines() {
    	Connection sqlConnection = null;

		try{
	    	sqlConnection = this.getConnection();
            boolean isMSSQL = false;
	    	// The driver name reported by the connection's metadata decides whether the engine
	    	// listing takes its MSSQL path.
	    	String driverName = sqlConnection.getMetaData().getDriverName();            
	    	isMSSQL = JDBCService.isMSSQL(driverName);
				
			DB_Config.displayAllEnginesInDB(sqlConnection, this.getDbName(),isMSSQL, true);
		}
		catch(Throwable t){
			logger.warn("Unable to list of display list of engines registered in DB ..." + 
				t.getMessage());	
		}
		finally{
			if( null != sqlConnection ){
				this.freeConnection( sqlConnection );
			}
		}
		
    }
    
 
    
    /**
     * Walks the rows of DatabaseMetaData.getTypeInfo and stops at the first type whose name starts
     * with VARCHAR, ignoring case. If that row's CASE_SENSITIVE value is "1" or "true", the
     * database is taken as case sensitive. Example: rows INTEGER, VARCHAR with "1" set the flag
     * true and stop the scan. If no VARCHAR type is found, or any error occurs, the flag keeps its
     * earlier value.
     */
    public void findCaseSensitivity(){
    	Connection con = null;
    	ResultSet rs = null;
    	
    	try{
    		con = this.getConnection();
    		DatabaseMetaData dbData = con.getMetaData();

    		if( dbData != null ){
    			rs = dbData.getTypeInfo();
    			if( rs != null ){
    				while( rs.next() ){
    					rs.getString("DATA_TYPE");
    					String typeName = rs.getString("TYPE_NAME");	
    					String caseValue = rs.getString("CASE_SENSITIVE");
    					if( typeName.toUpperCase().startsWith("VARCHAR") ){
    						if( caseValue.equals("1") || caseValue.equals("true") ){
    							caseSensitive = true;
        						logger.info("Database is  case sensitive");
    						}
    						else{
        						logger.info("Database is  NOT case sensitive");
    						}
    						break;
    					}
    				}
    			}
    		}
    	}
    	catch(Throwable t){
		logger.warn("Unable to find DB case sensitivity..." + 
			t.getMessage());	
    	}
    	finally{
			// The result set is closed before the connection is freed, and a failure to close it
			// is only logged so the connection is still returned.
			try{
				if( rs != null ){
					rs.close();	
				}
			}
			catch(Throwable t){
				logger.warn("Warning : Unable to close metadata result set" + 
					t.getMessage());
			}
			if( null != con ){
				this.freeConnection( con );
			}
    	}
    	
    }
    	
    /**
     * Applies only to the main service with dynamic connections, and uses the same formulas
     * completeInitialization uses for poolSize and maxSize. Example: 10 concurrent tasks give
     * setPoolSizes(30, 30), from 2*10+10 and 3*10.
     */
    public void adjustPoolSizes(int concurrentTasks){
    	if( jdbcConfig.getServiceId().equals(JDBC_SERVICE_STR)){
    		if( jdbcConfig.isDynmamicConnections() ){
    			defaultPool.setPoolSizes(2*concurrentTasks+10, 3*concurrentTasks);    	
    		}		
    	}
    }

    /**
     * Order: register the drivers, test the connection (a failure throws CJDB023E before any pool
     * exists), size the pool, create the pool, then register this instance in the context. Callers
     * of getConnection therefore see null until every step has succeeded.
     */
    private void completeInitialization(JdbcConfiguration jdbcConfiguration)
			throws SQLException, ServiceConfigurationException, SCCException {
    	
    	jdbcConfig = jdbcConfiguration;
		loadJDBCDriver(jdbcConfiguration);
		if (!jdbcConfiguration.test()) {	
			throw new ServiceConfigurationException(new EngineMessage("CJDB023E"));
		}
		if (jdbcConfig.getServiceId().equals(JDBC_SERVICE_STR)) {
			if( jdbcConfig.isDynmamicConnections() ){
				// With dynamic connections the configured sizes are overridden for 40 simultaneous
				// tasks: maxSize 120, initSize 40, poolSize 90.
				int simultaneousTasks = 40;
				jdbcConfiguration.maxSize = 3*simultaneousTasks;
				jdbcConfiguration.initSize = simultaneousTasks;
				jdbcConfiguration.poolSize = 2*simultaneousTasks+10;		
			}
		}
		createPools(jdbcConfiguration);

		if( jdbcConfig.getServiceId().equals(JDBC_SERVICE_STR) ){
			SCCAgentContext.setJDBCServiceObjectName(jmxObjectName);
			SCCAgentContext.setJDBCService(this);		
			instance = this;
			// Only the main service computes the staging override flag; a staging instance leaves
			// the static value alone.
			stagingOverriden = checkStagingOverride();
		} else {
			SCCAgentContext.setJDBCStagingService(this);
		}	
		configMngr = new DatabasePropertiesMngr();
		configMngr.initialize();		
	}
    
    /**
     * The driver files are added to the class path before loadDrivers so that Class.forName can
     * find the driver classes named in the configuration.
     */
    private void loadJDBCDriver(JdbcConfiguration jdbcConfiguration) throws ServiceConfigurationException, SCCException {
    	JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getJdbcDriverConfigFileName(configFileName));
		jdbcDriverConfig.initialize();
		jdbcDriverConfig.addDriverFilesToClassPath();
		loadDrivers(jdbcConfiguration);    	
    }
    
   /**
    * Returns true when the staging configuration's service id is not JDBC_SERVICE_STR and its host
    * equals STAGING_OVERRIDE_ADDRESS, and also whenever reading that configuration throws
    * anything.
    */
   public static boolean checkStagingOverride() throws ServiceConfigurationException {
	   
	   boolean overrideStaging = false;
		
		 try{
			 // check whether the staging DB host is set to the override address
	    	JdbcConfiguration jdbcStagingConfig = new JdbcConfiguration(
	    			getConfigFileName(JDBCConstants.JDBC_STAGING_CONFIG_FILE));
	    	jdbcStagingConfig.initialize();
	    	if(!jdbcStagingConfig.getServiceId().equals(JDBC_SERVICE_STR)){
	    		if( jdbcStagingConfig.getDbHost().equals(STAGING_OVERRIDE_ADDRESS)){
	    			overrideStaging = true;
	    			logger.info("Staging Database will not be started due to override option being set");
	    		}
	    	}
    	}
    	catch(Throwable ignore){
   	// staging DB config could not be read
   		overrideStaging = true;
    	}
		 
		 return overrideStaging;
	}

	/**
	 * Variant used with a configuration that is already parsed. It waits 2 seconds after starting
	 * the embedded server and only logs a failure to start it, then runs completeInitialization
	 * alone, without the table check, partition work, case-sensitivity lookup or listener
	 * registration that startService(String) performs.
	 */
	public void startService(JdbcConfiguration jdbcConfiguration) throws Exception {
    	try{
    		if( ConfigMgr.getInstance().useEmbeddedDB() ){
    			DerbyServerWrapper dsw = 
    				DerbyServerWrapper.getInstance(jdbcConfiguration.getDbHost(),jdbcConfiguration.getDbPort());
    			if( ! dsw.isStarted() ){
    				dsw.start();
    				try{
    					Thread.sleep(2000);
    				}
    				catch(Throwable e){}
    			}
    		}
    	}
    	catch(Throwable e){
    		logger.warn( e );	
    	}
		completeInitialization(jdbcConfiguration);
	} 
    
    /**
     * The staging database counts as hidden whenever DB_Config reports that staging is not in use.
     */
    public static boolean isHiddenStaging(){
    	boolean isHidden = false;
        boolean isStagingDBConfig = true;
    	DB_Config dbCheck = 
    		new DB_Config(JDBCConstants.JDBC_STAGING_CONFIG_FILE, isStagingDBConfig);
    	isHidden = ! dbCheck.isStagingInUse();
    	
    	return isHidden;
    }
    	
    /**
     * Case-insensitive substring test on the driver name; a null driverName throws
     * NullPointerException, as it does in the other isXxx helpers.
     */
    public static boolean isOracle(String driverName){
    	String tmp = driverName.toLowerCase();
   	  	return tmp.toLowerCase().indexOf(ORACLE_ID) >= 0;
     }
    
    public static boolean isDB2(String driverName){
    	String tmp = driverName.toLowerCase();
    	return tmp.toLowerCase().indexOf(DB2_ID) >= 0 ;
     }
    
    public static boolean isDerby(String driverName){
    	String tmp = driverName.toLowerCase();
  	  	return tmp.toLowerCase().indexOf(DERBY_ID) >= 0 ;
     }
    
    /**
     * Matches when any one of the three SQL Server substrings appears in the lower-cased driver
     * name.
     */
    public static boolean isMSSQL(String driverName){
       String tmp = driverName.toLowerCase();
   	  	return tmp.indexOf(SQLSERVER_ID_1) >= 0 ||
	   	  tmp.indexOf(SQLSERVER_ID_2) >= 0 || 
	   	  tmp.indexOf(SQLSERVER_ID_3) >= 0;
    }

    public static boolean isMySql(String driverName){
      String tmp = driverName.toLowerCase();
  	  	return tmp.toLowerCase().indexOf(MYSQL_ID) >= 0 ;
    }
    /**
     * Loads jdbcConfig from the configuration file when the service has not started yet; a
     * configuration error is rethrown unchecked.
     */
    public boolean isDB2zOS(){
    	if( null == jdbcConfig ) {
    		try {
				jdbcConfig = getJdbcConfiguration();
			} catch (ServiceConfigurationException ex) {
				throw new RuntimeException(ex);
			}
    	}
    	
    	return jdbcConfig.isDB2zOS();
    }
    

	public String getDbName() {
		return jdbcConfig.getDatabase();
	}
    
  /**
   * Reads the configuration file from disk again, so it returns what is saved rather than the
   * values the running pool holds; any failure comes back as ServiceConfigurationException.
   */
  public String getServiceConfiguration() throws ServiceConfigurationException {
	    try {
	    	JdbcConfiguration jdbcConfiguration = getJdbcConfiguration();
	    	return jdbcConfiguration.getConfigXml();
	    } catch (Throwable t) {
	    	throw new ServiceConfigurationException(t);
	    }
	  }

  public JdbcConfiguration getJdbcConfiguration() throws ServiceConfigurationException{
	  return getJdbcConfiguration(configFileName);
  }
  
  /**
   * Returns null when the staging configuration file does not exist.
   */
  public String getJdbcStagingConfiguration() throws ServiceConfigurationException{
	  String fileName = getConfigFileName(JDBCConstants.JDBC_STAGING_CONFIG_FILE);
	  File configFile = new File(fileName);
	  if( configFile.exists()) {
		  return getJdbcConfiguration(fileName).getConfigXml();
	  } else {
		  return null;
	  }
  }
  
  public JdbcConfiguration getJdbcConfiguration(String fileName)
			throws ServiceConfigurationException {
		JdbcConfiguration jdbcConfiguration = new JdbcConfiguration(
				fileName);
		jdbcConfiguration.initialize();
		return jdbcConfiguration;
	}

  /**
   * The new settings must pass test() before anything changes; a failure throws CJDB020E. The
   * running pool takes the new properties before save() runs, so if the save fails the pool
   * already uses settings that were not written to disk.
   */
  public void updateService(String configXml) throws ServiceConfigurationException {
    JdbcConfiguration jdbcConfiguration = new JdbcConfiguration(CONFIG_DIR, configFileName);
    jdbcConfiguration.parseConfigDef(configXml, false);
    jdbcConfiguration.updateUrl();
    if (!jdbcConfiguration.test()) {
    	throw new ServiceConfigurationException(new EngineMessage("CJDB020E"));
    }
    defaultPool.setProperties(jdbcConfiguration);
    try {
      jdbcConfiguration.save();
    } catch (ServiceConfigurationException sce) {
      throw sce;
    } catch (Throwable t) {
      throw new ServiceConfigurationException(t);
    }
    logger.info(new EngineMessage("CJDB009E"));
  }

  /**
   * Tests settings without touching the pool or the file, though it does register the drivers
   * those settings name.
   */
  public boolean testConnection(String configXml) throws ServiceConfigurationException {
  	logger.info("testConnection() begin ...");
    JdbcConfiguration jdbcConfiguration = new JdbcConfiguration(CONFIG_DIR, configFileName);
    jdbcConfiguration.parseConfigDef(configXml, false);
    jdbcConfiguration.updateUrl();  
    logger.info("testConnection() - Provided values ..." + jdbcConfiguration.getUrl());
    loadDrivers(jdbcConfiguration);
    return jdbcConfiguration.test();
  }

  /**
   * Splits the driver list on commas, colons and whitespace; for example "a.Driver, b.Driver"
   * registers two drivers. The first class that fails aborts with CJDB009E, and drivers registered
   * before it stay registered.
   */
  private void loadDrivers(JdbcConfiguration jdbcConfiguration) throws ServiceConfigurationException {
    String driverClasses = jdbcConfiguration.getDrivers();
    StringTokenizer st = new StringTokenizer(driverClasses, ",: \t\n\r\f");
    while (st.hasMoreElements()) {
      String driverClassName = st.nextToken().trim();
      try {
        Driver driver = (Driver)Class.forName(driverClassName).newInstance();
        DriverManager.registerDriver(driver);
        logger.info("Registered JDBC driver " + driverClassName);
      } catch (Exception e) {
        throw new ServiceConfigurationException(new EngineMessage("CJDB009E", driverClassName), e);
      }
    }
  }

  /**
   * adjustParms runs before the pool is built so the pool sees the adjusted values. A validator
   * class is optional: if it cannot be loaded it is only logged at debug level, and a class that
   * is not a ConnectionValidator is ignored without a message.
   */
  private void createPools(JdbcConfiguration jdbcConfig) throws SQLException {
    ConnectionValidator cv = null;
    if (logger.isDebug()) {
      logger.trace("Entering create pools...");
    }
    jdbcConfig.adjustParms();
    ConnectionPool pool = new ConnectionPool(jdbcConfig);
    // Pools are keyed by database type, so a second createPools call for the same type replaces
    // the entry and becomes the new default.
    pools.put(jdbcConfig.getDbType(), pool);
    defaultPool = pool;
    if (logger.isDebug()) {
      logger.debug("Initialized pool " + jdbcConfig.getPoolName());
    }
    if ((jdbcConfig.getValidator() != null) && (!jdbcConfig.getValidator().equals(""))) {
      try {
        Object validatorObj = Class.forName(jdbcConfig.getValidator()).newInstance();
        if ((validatorObj instanceof ConnectionValidator)) {
          cv = (ConnectionValidator)validatorObj;
          pool.setValidator(cv);
        }
      } catch (Exception ex) {
        logger.debug(new EngineMessage("CJDB010E", jdbcConfig.getPoolName(), jdbcConfig.getValidator()));
      }
    }
  }

  /**
   * The counter is updated under countLocker. When tracking is on, the count for the current
   * Util.stackTrace() string goes up, so a borrow and its later return cancel out only when both
   * produce the same string. Tracking errors are logged and never stop the borrow.
   */
  private void incrementClientCount()
  {
    synchronized (this.countLocker) {
      this.clients += 1;
    }
    if( trackConnectionUsers ){
        synchronized (connectionUsers) {
        	try {
                String trace = Util.stackTrace();
                Integer count = connectionUsers.get(trace);
            	if( count == null ){
            		count = new Integer(1);
            	} 
            	else {
            		count = new Integer( count.intValue() + 1 );
            	}
            	connectionUsers.put(trace, count);
        	}
        	catch(Throwable e) {
        		logger.warn( "Exception while tracking connection users. Message :" + e.getMessage());
        	}
        }
    }
  }

  /**
   * An unseen trace string starts at -1, so returns made from a different call path show up as
   * separate negative entries.
   */
  private void decrementClientCount()
  {
    synchronized (this.countLocker) {
      this.clients -= 1;
    }
    
    if( trackConnectionUsers ){
        synchronized (connectionUsers) {
        	try {
                String trace = Util.stackTrace();
                Integer count = connectionUsers.get(trace);
            	if( count == null ){
            		count = new Integer(-1);
            	} 
            	else {
            		count = new Integer( count.intValue() - 1 );
            	}
            	connectionUsers.put(trace, count);   
        	}
        	catch(Throwable e) {
        		logger.warn( "Exception while tracking connection users(decrement). Message :" + e.getMessage());
        	}
        }
    }
  }

  /**
   * name is a database-type key as stored by createPools; returns null for any other name.
   */
  public ConnectionPool getPool(String name) {
    return (ConnectionPool)this.pools.get(name);
  }

  /**
   * A null name means the default pool; an unknown name throws RuntimeException instead of
   * returning zero.
   */
  public int getPoolSize(String name) {
    if (name == null) {
      return this.defaultPool.getPoolSize();
    }
    ConnectionPool cpool = (ConnectionPool)this.pools.get(name);
    if (cpool == null) {
      throw new RuntimeException("Named pool does not exist " + name);
    }
    return cpool.getPoolSize();
  }

  public int getRetry()
  {
    int interval = 0;
    interval = this.jdbcConfig.getRetry();
    return interval;
  }

  public int getRetryInterval()
  {
    int interval = 0;
    interval = this.jdbcConfig.getRetryInterval();
    return interval;
  }
  
  public void closeStatement(PreparedStatement pstmt, Logger log) {
	  if( null != pstmt ){
		  try {
			  pstmt.close();
		  }catch(Throwable t){
	    	  logger.warn("Closing Prepared Statement. Warning : ", t);
	      }
	  }
  }

  /**
   * Closes quietly: a failure to close is logged as a warning and never thrown, and a null
   * statement is skipped.
   */
  public void closeStatement(PreparedStatement pstmt) {
	  if( null != pstmt ){
		  try {
			  pstmt.close();
		  }catch(Throwable t){
	    	  logger.warn("Closing Prepared Statement. Warning : ", t);
	      }
	  }
  }  
 
  /**
   * Reports released when no default pool exists yet.
   */
  public boolean isPoolReleased() {
	  if( defaultPool != null ){
		  return defaultPool.isReleased();
	  }
	  else{
		  return true;
	  }
  }

  /**
   * Returns null before the service has started. The client count goes up only for a non-null
   * connection, so each one must come back through freeConnection or releaseConnection exactly
   * once.
   */
  public Connection getConnection() throws SQLException
  {  
	if( defaultPool != null ){
	    Connection connection = this.defaultPool.getConnection();
	    if( null != connection ){
	    	incrementClientCount();
	    }
	    return connection;		
	}
	else{
		return null;
	}
  }

  public Connection getConnection(long timeout) throws SQLException
  {
	if( defaultPool != null ){  
	    Connection connection = this.defaultPool.getConnection(timeout);
	    if( null != connection ){
	    	incrementClientCount();
	    }
	    return connection;
	}
	else{
		return null;
	}
  }

  public String getDefaultPoolDBType() {
      return defaultPool.getDbType();
  }
  
  /**
   * Returns null when no pool is stored under that database type. The connection still goes back
   * through freeConnection, which returns it to the default pool.
   */
  public Connection getConnection(String name) throws SQLException
  {
    ConnectionPool pool = (ConnectionPool)this.pools.get(name);
    if (pool != null) {
      Connection  connection = pool.getConnection();
      if( null != connection ){
    	  incrementClientCount();
      }
      return connection;
    }
    return null;
  }

  public Connection getConnection(String name, long time) throws SQLException
  {
    ConnectionPool pool = (ConnectionPool)this.pools.get(name);
    if (pool != null) {
      Connection connection = pool.getConnection(time);
      if( null != connection ){
    	  incrementClientCount();
      }
      return connection;
    }
    return null;
  }

  private void freeConnection(String name, Connection con)
  {
    freeConnection(con);
  }

  /**
   * Hands the connection to the default pool when one exists, but takes one off the client count
   * for any non-null connection even when no pool is there.
   */
  public void freeConnection(Connection con)
  {
    if (this.defaultPool != null) {
      this.defaultPool.freeConnection(con);
    }
    if( null != con ){
    	decrementClientCount();
    }
  }

  /**
   * Commits pending work first when autocommit is off; a commit failure is only logged. A
   * CacheConnection is released back to its pool and any other connection is closed. Use this or
   * freeConnection for a given connection, not both, or the client count drops twice.
   */
  public void releaseConnection(Connection con)
  {
    try {
      if (con != null) {
        if ((con.getAutoCommit() == false) )
        {
          try {
        	con.commit();
  		   } catch(Exception e){
  			  logger.info("Unable to commit on the connection prior to releasing it.  Error: " + e.getMessage());
  		   }
          
        }

        if ((con instanceof CacheConnection)) {
          ((CacheConnection)con).release();
        } else {
          con.close();
        }
      }
    }
    catch (SQLException ex) {
      logger.info("Unable to free connection back to pool. Error: " + ex.getMessage());
    }
    if( con != null ){
    	decrementClientCount();
    }
  }

  /**
   * Goes through release(), so the pools shut down only when the client count reaches zero.
   */
  public void stopService()
  {
    release();
  }

  /**
   * Releases every pool at once, without checking the client count and without deregistering
   * drivers.
   */
  public void stopServiceImmediately() {
    for (Enumeration e = this.pools.elements(); e.hasMoreElements(); ) {
      ConnectionPool pool = (ConnectionPool)e.nextElement();
      pool.release();
    }
  }

  /**
   * Takes one off the client count and shuts down only when the result is exactly zero. Example:
   * with two connections still out, clients goes from 2 to 1 and the method returns without
   * releasing anything. Once it does reach zero, every pool is released and each driver in
   * driversTable is deregistered, with failures only logged.
   */
  public synchronized void release() {
    synchronized (this.countLocker) {
      this.clients -= 1;
      if (this.clients != 0) {
        return;
      }
    }
    for (Enumeration e = this.pools.elements(); e.hasMoreElements(); ) {
      ConnectionPool pool = (ConnectionPool)e.nextElement();
      pool.release();
    }

    for (Enumeration e = this.driversTable.elements(); e.hasMoreElements(); ) {
      Driver driver = (Driver)e.nextElement();
      try {
        DriverManager.deregisterDriver(driver);
        logger.info("Deregistered JDBC driver " + driver.getClass().getName());
      }
      catch (SQLException sqle) {
        logger.warn(new EngineMessage("CJDB009E", driver.getClass().getName()), sqle);
      }
    }
  }

  public synchronized void setValidator(ConnectionValidator cv) {
    for (Enumeration e = this.pools.elements(); e.hasMoreElements(); ) {
      ((ConnectionPool)e.nextElement()).setValidator(cv);
    }
  }
  
	/**
	 * Rebuilds the cached instance through JDBCServiceUtil when there is none, or when the pool
	 * looked up under JDBCConstants.JDBC_CONFIG_FILE is missing or released. If that fails, the
	 * warning is logged and the previous instance, possibly null, is returned.
	 */
	public static JDBCService getInstance() {
		if (null == instance ||			
				instance.getPool(JDBCConstants.JDBC_CONFIG_FILE) == null
				|| instance.getPool(JDBCConstants.JDBC_CONFIG_FILE).isReleased()) {
			try {
				instance = JDBCServiceUtil.getInstance();
			} catch (Exception e) {
				logger.warn(new EngineMessage("CJDB024E"), e);
			}
		}
		return instance;
	}

  public static long getEventID() {
    return EventID.getNextID();
  }

  public static String getConfigFileName() {
    return getConfigFileName("JDBCService.xml");
  }

  /**
   * Joins the system services directory and the given file name with ConfigMgr.FILE_SEP.
   */
  public static String getConfigFileName(String instanceName)
  {
    return ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + instanceName;
  }

  /**
   * The argument is not used: the result is always the path of JdbcDriverConfig.xml in the system
   * services directory.
   */
  public static String getJdbcDriverConfigFileName(String instanceName) {
    return ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + "JdbcDriverConfig.xml";
  }

  /**
   * Prints the default connection's catalog to standard output; the finally block returns the
   * connection even if the print fails.
   */
  public void printCatalog()
  {
    try
    {
      Connection con1 = getConnection();
      try {
        System.out.println("Catalog:" + con1.getCatalog());
      } finally {
        freeConnection(con1);
      }
    } catch (SQLException sqle) {
      sqle.printStackTrace();
    }
  }
 
 /**
  * Adds the partition-key condition for the table alias "ex" to the query, then runs the ordinary
  * query2csv; both methods are synchronized on this service.
  */
 public synchronized String query2csvForAlerts(String query, int limit,
					                 		TimeZone timeZone,
					                 		List compareFields,
					                 		List orderFields )
 {
	query = ReportDateUtil.getPartKeyCondition(query, "ex");

	return query2csv(query, limit, timeZone, compareFields, orderFields); 
   }
 
  /**
   * Flow: normalize the query with fixQuery, fetch staging rows when allowed, fetch production
   * rows, merge and sort them, then write at most limit CSV_STRING lines joined by newlines. Any
   * exception from the production side makes the method return the query text itself instead of
   * CSV.
   */
  public synchronized String query2csv(String query, int limit,
                 		TimeZone timeZone,
                 		List compareFields,
                 		List orderFields )
  { 	 
	  // Null field lists become empty lists so compareFields.size() and the comparator always get
	  // valid input.
	  if( compareFields == null )
		  compareFields = new ArrayList();
	  if( orderFields == null )
		  orderFields = new ArrayList();
	 
	  query = SCCAgent.fixQuery(query);
	   String result = "";
	   
	   try{
		   StringBuilder sortedResult = new StringBuilder();
		   List prodList = new ArrayList();
		   List stagingList = new ArrayList();
		   
		   // Staging is queried only when the agent uses a staging database and JDBCServiceUtil
		   // accepts this query. A staging failure broadcasts a CJDB033E event and logs a warning,
		   // and the result then holds production rows only.
		   if( SCCAgentContext.useStagingDb() && JDBCServiceUtil.checkIfStagingDbShouldBeUsed(query)) {
			   ReportServiceDAO stagingReportSvcDAO = 
					   DaoFactory.getDefaultDaoFactory().getStagingReportServiceDAO();
			   
			   try {
				   stagingList = stagingReportSvcDAO.executeQuery1(query,limit,timeZone,compareFields.size());
			   } catch( Throwable stagingDbException ) {
				   EngineMessage stagingDbMsg = new EngineMessage("CJDB033E");
				   ServiceUtil.broadcastEvent(SCCAgentContext.getJDBCStagingService(),
								   5,
								   stagingDbMsg.getMessage(),"CJDB033E","Staging Database", "query",
								   SCCAgentContext.getSCCAgent().getServiceId(),this);
		    
				   logger.warn("Problem executing report query on staging database", stagingDbException);
			   }
		   }
			
		   ReportServiceDAO reportSvcDAO = 
				 DaoFactory.getDefaultDaoFactory().getReportServiceDAO();	    	
		   
		   prodList = reportSvcDAO.executeQuery1(query,limit,timeZone,compareFields.size());		    	
			   
		   CCObject[] objs = mergeDataAndSort(compareFields,orderFields,prodList,stagingList);
			 	
			// in any case, we only allow max number of items
		   int maxItems = limit > 0 && objs.length > limit ? limit : objs.length;
		    for (int i = 0; i < maxItems; i++) {
		      sortedResult.append(objs[i].getAttribute("CSV_STRING")).append('\n');
		    }
		 
		    result = sortedResult.toString();
		  } catch (Exception e) {
		       result = query; 
		       logger.error(e);
		       logger.error("ERROR in query: " + query + "; Time Zone " + timeZone);
		    } 
	   return result;
  }
  
  /**
   * Same flow as the other query2csv, with the selected columns passed on to both DAO queries.
   */
  public synchronized String query2csv(String query, ArrayList columns,
                 		int limit,
                 		TimeZone timeZone,
                 		List compareFields,
                 		List orderFields )
  {
	  	if( compareFields == null )
 		  compareFields = new ArrayList();
 	  if( orderFields == null )
 		  orderFields = new ArrayList();
	 
 	    query = SCCAgent.fixQuery(query);
 	   
 	   String result = "";
 	   
 	   try{
		   StringBuilder sortedResult = new StringBuilder();	    
		   List prodList = new ArrayList();
		   List stagingDbList = new ArrayList();
		   
		   // Uses the same staging gate and the same event-and-continue handling as the overload
		   // without columns.
		   if( SCCAgentContext.useStagingDb() && JDBCServiceUtil.checkIfStagingDbShouldBeUsed(query)) {
			   ReportServiceDAO stagingReportSvcDAO = 
					   DaoFactory.getDefaultDaoFactory().getStagingReportServiceDAO();
		    
			   try {
				   stagingDbList = stagingReportSvcDAO.executeQuery1(query,columns,limit,timeZone,compareFields.size());
			   } catch( Throwable stagingDbException ) {
				   EngineMessage stagingDbMsg = new EngineMessage("CJDB033E");
				   ServiceUtil.broadcastEvent(SCCAgentContext.getJDBCStagingService(),
							   5,
							   stagingDbMsg.getMessage(),"CJDB033E","Staging Database", "query",
							   SCCAgentContext.getSCCAgent().getServiceId(),this);
		    
				   logger.warn("Problem executing report query on staging database", stagingDbException);
			   }
		   }
		    
		   ReportServiceDAO reportSvcDAO = 
				   DaoFactory.getDefaultDaoFactory().getReportServiceDAO();	    	
		    
		   prodList = 
			   reportSvcDAO.executeQuery1(query,columns,limit,timeZone,compareFields.size());		    	
 			
		   CCObject[] objs = mergeDataAndSort(compareFields,orderFields,prodList,stagingDbList);

		   // in any case, we only allow max number of items
 		   int maxItems = limit > 0 && objs.length > limit ? limit : objs.length;
 		  	for (int i = 0; i < maxItems; i++) {
 		  	    sortedResult.append(objs[i].getAttribute("CSV_STRING")).append('\n');
 		  	}
 		  	
 		  	result = sortedResult.toString();
    	 } catch (Exception e) {
 						result = query;
 						logger.error(e);
 						logger.error("ERROR in query: " + query + "; Time Zone " + timeZone);
   				} 
 		return result;
  }

  /**
   * Returns only the CSV_STRING of the first row, queried with no limit, no compare fields and the
   * default time zone. The result is an empty string when there are no rows or the query fails.
   */
  public String query2csv(String query)
  {
	query = SCCAgent.fixQuery(query);
    String resultStr = "";
    

    try {
      ReportServiceDAO reportSvcDAO = 
    DaoFactory.getDefaultDaoFactory().getReportServiceDAO();

    List result = reportSvcDAO.executeQuery1(query,0,CCTimeZones.getDefault(),0);
    
    if((result != null) && (result.size() > 0)){
    	CCObject obj = (CCObject)result.get(0);
        resultStr = obj.getAttribute("CSV_STRING");
    } 
    
    } catch (Exception e) { 
      logger.error(e);
      logger.error("ERROR in query: " + query);
    }
    return resultStr;
  }
  
  public static CCObject[] mergeDataAndSort(List compareFields, List orderFields, 
		  									List prodList, List stagingDbList) {
	  return mergeDataAndSort(compareFields, orderFields, prodList, stagingDbList, false);
  }
  
  // Sorts only when results come from both databases, or when alwaysSort is set.
  public static CCObject[] mergeDataAndSort(List compareFields, List orderFields, 
		  									List prodList, List stagingDbList, boolean alwaysSort) {
	  boolean performSort = false;
	  // The staging rows are appended to the caller's prodList, so that list is changed. When no
	  // sort takes place, production rows come first in their query order, followed by the staging
	  // rows; for example, an empty production list with 3 staging rows returns those 3 in staging
	  // order.
	  if((stagingDbList.size() > 0 && prodList.size() > 0) || alwaysSort){
		  performSort = true;
	  }
	  
	  prodList.addAll(stagingDbList);

	  // Every element of both lists must be a CCObject, or the array copy throws
	  // ArrayStoreException.
	  CCObject[] objs = (CCObject[])prodList.toArray(new CCObject[0]);
	  
	  if( performSort ){
		  // compareFields and orderFields must contain only Strings, since they are copied into
		  // String arrays for CCObjectReportComparator.
		  String[] cFields = (String[]) compareFields.toArray(new String[0]);
		  String[] oFields = (String[]) orderFields.toArray(new String[0]);
		  
		  CCObjectReportComparator comparator = new CCObjectReportComparator(cFields, oFields);
		  		  
		  Arrays.sort(objs,comparator);
	  }
	  
	  return objs;
  }
 
  public JdbcConfiguration getJdbcConfig() {
	return jdbcConfig;
  }

  /**
   * configMngr is created at the end of completeInitialization, so this lookup works only after
   * the service has started.
   */
  public DatabaseProperties lookupDatabaseProperties(String dbType) {
		DatabaseProperties dbProperties = configMngr.retrieveProperties(dbType);
		return dbProperties;
	}

public static boolean isStagingOverriden() {
	return stagingOverriden;
}

/**
 * Static, so setting it affects every instance, including the one that getInstance returns.
 */
public static void setStagingOverriden(boolean stagingOverriden) {
	JDBCService.stagingOverriden = stagingOverriden;
}
/**
 * Returns the default pool's size text; when tracking has recorded traces, they are added after
 * two <br> breaks, since the result is HTML-style markup.
 */
public String getPoolSizes(){
	String temp  = defaultPool.sizes();
	if( getConnectionUsersTraceList() != null && getConnectionUsersTraceList().toString().length() > 0){
		temp = temp + "<br> <br>" + getConnectionUsersTraceList();
	}
	return temp;
}

/**
 * Answers only when the default pool's database type equals JdbcConfiguration.MSSQL; for any other
 * type it returns false without looking at the exception.
 */
public boolean isMSSQLdeadlock(SQLException sqle){
     String dbType = this.getDefaultPoolDBType();

     if( JdbcConfiguration.MSSQL.equals(dbType) ){
	    // A deadlock is detected either by error code 1205 or by the deadlock
	    // victim text in the message, since the error code alone is not reliable.
	    String msg = sqle.getMessage();

	    boolean msgIndicatesDeadlock = msg != null && msg.toLowerCase().contains("chosen as the deadlock victim");
	    boolean errorCodeIndicatesDeadlock = sqle.getErrorCode() == 1205;

            if( logger.isDebug() ){
	       logger.debug("Incurred a SQL exception with MSSQL.  " + 
	       	  "sqle.getMessage() = |" + msg + "|  " +
	          "sqle.getErrorCode() = " + sqle.getErrorCode() + "  " +
	          "sqle.getSQLState() = " + sqle.getSQLState() );
	       if( msgIndicatesDeadlock || errorCodeIndicatesDeadlock ){
		  logger.debug("It was a DB deadlock issue...  msgIndicatesDeadlock = " + msgIndicatesDeadlock +
                               "  errorCodeIndicatesDeadlock = " + errorCodeIndicatesDeadlock);
	       }
	    }	
	    return msgIndicatesDeadlock || errorCodeIndicatesDeadlock;	
     }
     else {
     	return false;
     }
}

/**
 * Starts from true and only ever moves to false. When the host strings differ, both are resolved
 * to addresses, and a host that cannot be resolved is compared as written; for example, two
 * different host names that resolve to the same address still count as the same server. It also
 * returns true when either configuration is missing, and false on any exception.
 */
public static boolean areTheyOnSameServer (){
	boolean value = true;
	
	try{
	
		JdbcConfiguration staging = DB_Config.getStagingJdbcConfig();	
	    JdbcConfiguration production = SCCAgentContext.getJDBCService().getJdbcConfig();
	    
	    if( staging != null && production != null ){	   
	    	// Are they on the same server? Compare IP addresses
	    	if(!staging.dbHost.equals(production.dbHost)){	
	    		String pIp = production.dbHost;
	    		String sIp = staging.dbHost; 
	    		try {
	    			pIp = InetAddress.getByName(production.dbHost).getHostAddress();
	    		} catch (UnknownHostException e) {}
	    		try {
					sIp = InetAddress.getByName(staging.dbHost).getHostAddress();
				} catch (UnknownHostException e) {}
	    		if(!sIp.equals(pIp)){
	    			value = false;
	    		}
	    	}	    
	    	// A null staging port skips the port comparison; any other difference from the
	    	// production port counts as a different server.
	    	if( staging != null && staging.dbPort != null && !staging.dbPort.equals(production.dbPort) ){
	    		value = false;	    
	    	}
	    
	    	// For Oracle, also check whether a different database/service name is used
	    	String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
	    	// Only when the default pool's type is JdbcConfiguration.ORACLE do different database
	    	// names also count as different servers.
	    	if( dbType.equals(JdbcConfiguration.ORACLE) && 
	    			!production.database.equals(staging.database) ){
	    		value = false;	    
	    	}	    
	    }
	}catch(Throwable e){
		value = false;
		logger.warn("Exception while trying to find if both Production and Staging databases are on the same server. Exception :" + e.getMessage());
		logger.warn( e );
	}
    
    return value;
}

/**
 * Builds one "trace---->count<br>" entry per tracked call path, holding the map's lock so it
 * cannot change during the walk; errors are logged and the entries built so far are returned.
 */
private String getConnectionUsersTraceList(){
	StringBuffer traces = new StringBuffer();
    try {
	    synchronized (connectionUsers) {
	    Iterator it = connectionUsers.entrySet().iterator();
	    while (it.hasNext()) {
	        Map.Entry entry = (Map.Entry)it.next();
	        String trc = (String)entry.getKey();
	        int count = (Integer)entry.getValue();
	        traces.append(trc + "---->" + count + "<br>");
	    }
	    }
    } catch(Throwable e) {
		logger.warn( "Exception while getting JDBC Connection users trace. " + e.getMessage());
    }
    return traces.toString();
}

}
