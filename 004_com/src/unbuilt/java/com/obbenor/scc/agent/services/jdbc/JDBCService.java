/*
 * Runs the agent's JDBC service. startService parses the XML configuration and may start the
 * embedded Derby server. completeInitialization then loads and registers the configured JDBC
 * drivers, tests the connection, sizes and builds one ConnectionPool, and registers this object
 * with SCCAgentContext as the main or the staging JDBC service. Callers borrow connections through
 * getConnection and return them through freeConnection or releaseConnection; both keep a shared
 * client count that release checks before tearing pools and drivers down. The query2csv methods
 * run report queries on production and, when enabled, staging, then merge, optionally sort and
 * trim the rows into newline-separated CSV text.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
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
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import org.w3c.dom.Document;

// Overall JDBC service that manages connection pools.

public class JDBCService extends AbstractServiceImpl implements JDBCServiceMBean
	{

    private static final Logger logger = Logger.Factory.getLogger(JDBCService.class);
    private static final Logger purgeLogger = Logger.Factory.getLogger("PurgeService");
    /**
     * A staging configuration whose database host equals this address makes checkStagingOverride
     * return true.
     */
    public static final String STAGING_OVERRIDE_ADDRESS = "0.0.0.0";

    /**
     * Set by completeInitialization for the main service only; getInstance falls back to
     * JDBCServiceUtil while it is still null.
     */
    private static JDBCService instance;

	private static DateFormat dateFormat;

	/**
	 * Drivers this service registered with DriverManager. loadDrivers skips class names already
	 * held here, and release deregisters every entry and empties the table.
	 */
	private Vector driversTable = new Vector();
	/**
	 * Pools keyed by database type. createPools puts one pool per call, and the named
	 * getConnection overloads look pools up here.
	 */
	private Hashtable pools = new Hashtable();

	private static String CONFIG_DIR = null;
	private String configFileName = null;
	/**
	 * The pool created last. The no-name getConnection overloads, freeConnection,
	 * getPoolSize(null) and getPoolSizes all use it.
	 */
	private ConnectionPool defaultPool = null;

	/**
	 * Connections handed out and not yet returned, guarded by countLocker; release consults it
	 * before tearing anything down.
	 */
	private int clients;
	private Object countLocker=new Object();

	private JdbcConfiguration jdbcConfig;

	private DatabasePropertiesMngr configMngr;

    /**
     * Computed by checkStagingOverride when the main service initializes, and can also be set from
     * outside through setStagingOverriden.
     */
    private static boolean stagingOverriden = false;

	/*
	* Database identifiers, matched against driver names.
	*/
	public static String DB2_ID = "db2";
    public static String DB2_ID_ALTERNATE = "ibm data server driver for jdbc and sqlj";
    public static String ORACLE_ID = "oracle";
    /**
     * isMSSQL accepts a driver name that contains any one of these three identifiers.
     */
    public static String SQLSERVER_ID_1 = "sqlserver";
    public static String SQLSERVER_ID_2 = "mssql";
    public static String SQLSERVER_ID_3 = "microsoft";
    public static String MYSQL_ID = "mysql";
    public static String SYBASE_ID = "sybase";
    public static String DERBY_ID = "derby";
    public static String JDBC_SERVICE_STR = "JDBCService";
	/**
	 * Set only by findCaseSensitivity during startService; it stays false until then, and also
	 * stays false if the metadata scan fails.
	 */
	private boolean caseSensitive;


	public JDBCService() {
	}

    @Override
    public String getName() {
        return "JDBC Service";
    }

    @Override
    public String getServiceId() {
        return null;
    }

    @Override
    public boolean isStarted() {
		// Only state value 3 counts as started; every other state reports false.
		if (getState() != 3) {
			return false;
		}
		return true;
    }

	@Override
	public void initService(String configDir, String configFile) throws Exception
	{
        // Kept static so that configurations built later by updateService and testConnection read
        // from the same directory; nothing is read until startService.
        CONFIG_DIR = configDir;
        configFileName = configFile;
    }

	@Override
	public void startService(String xml) throws Exception
	{
        // The configuration is parsed from the XML passed in. The embedded Derby server must be
        // running before completeInitialization tests the connection.
        jdbcConfig = new JdbcConfiguration(CONFIG_DIR, configFileName);
        jdbcConfig.parseConfigDef(xml, true);
        if (ConfigMgr.getInstance().useEmbeddedDB()) {
            DerbyServerWrapper dsw = DerbyServerWrapper.getInstance(jdbcConfig.getDbHost(), jdbcConfig.getDbPort());
            if (!dsw.isStarted()) {
                dsw.start();
            }
        }
		completeInitialization(jdbcConfig);

		// check tables will be called only after starting the services
        DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(getServiceId()));

        // initiate DBChecker class to check the existence of all the table
        dbChecker.checkTables();

        // This writes out the DB verions etc.
        dbChecker.logDBInfo();

		// Do some PartitionInfo stuff if database is partitioned
		PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
		// A null handler from the factory is treated the same as an unpartitioned database.
		if ((ph != null) && ph.isPartitioned()) {
			logger.info("Database is partitioned and doing daily operation...");
			ph.doDailyOperation();
		}
		else {
			logger.info("Database is not partitioned");
		}

		// Runs after completeInitialization because it borrows a connection from the pool built
		// there.
		findCaseSensitivity();

        // Subscribes the rule service to the notifications this MBean emits.
        this.addNotificationListener(SCCAgentContext.getRuleService(), null, null);

	}

	@Override
	public boolean isCaseSensitive()
	{
		return caseSensitive;
	}


	/**
	 * Borrows a pooled connection and scans the driver's type table for the first type whose name
	 * starts with VARCHAR in any case. That row's CASE_SENSITIVE value decides the flag, and
	 * scanning stops there either way. Any failure is only logged and leaves the flag unchanged.
	 * The finally block closes the result set and returns the connection, so the client count
	 * stays balanced.
	 */
	public void findCaseSensitivity()
	{
		Connection con = null;
		ResultSet rs = null;

		try {
			con = getConnection();

			DatabaseMetaData dbData = con.getMetaData();
			String typeName, caseStr;
			if (dbData != null) {
				rs = dbData.getTypeInfo();
				if (rs != null) {
					while(rs.next()) {
						rs.getString("DATA_TYPE");
						typeName = rs.getString("TYPE_NAME");
						caseStr = rs.getString("CASE_SENSITIVE");
						// The comparison uses the upper-cased name, so a type named "varchar2"
						// also matches.
						if (typeName.toUpperCase().startsWith("VARCHAR")) {
							// Both "1" and "true" count as case sensitive; any other text, such as
							// "0" or "false", leaves the flag false.
							if (caseStr.equals("1") || caseStr.equals("true")) {
								caseSensitive = true;
								logger.info("Database is  case sensitive");
							}
							else {
								logger.info("Database is  NOT case sensitive");
							}
							break;
						}
					}
				}
			}
		}
		catch(Throwable t) {
			logger.warn("Unable to find DB case sensitivity..." + t.getMessage());
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				}
			}
			catch(Throwable t) {
				logger.warn("Warning : Unable to close metadata result set" + t.getMessage());
			}
			if (null != con) {
				freeConnection(con);
			}
		}
	}


	@Override
	public void adjustPoolSizes(int concurrentTasks) {
        if (jdbcConfig.getServiceId().equals(JDBCService.JDBC_SERVICE_STR)) {
            if(jdbcConfig.isDynmamicConnections()){
                defaultPool.setPoolSizes(concurrentTasks+ 10, 2*concurrentTasks);
            }
        }
    }

	/**
	 * This is the shared tail of both startService overloads, and its order matters. Driver jar
	 * files go on the class path before loadDrivers instantiates the driver classes, and drivers
	 * are registered before jdbcConfig.test opens a connection. A failed test aborts with CJDB023E
	 * before any pool exists.
	 */
	private void completeInitialization(JdbcConfiguration jdbcConfig) throws SQLException, ServiceConfigurationException, SCCException {
        this.jdbcConfig = jdbcConfig;

        JdbcDriverConfig jdbcDriverConfig = new JdbcDriverConfig(getJdbcDriverConfigFileName(configFileName));
        jdbcDriverConfig.initialize();

        jdbcDriverConfig.addDriverFilesToClassPath();
        loadDrivers(jdbcConfig);

        if (!jdbcConfig.test()) {
            throw new ServiceConfigurationException(new EngineMessage("CJDB023E"));
        }

        // For the main service with dynamic connections, pool sizes come from the agent's
        // simultaneousCdPollers setting, not from the JDBC configuration. A missing, blank or
        // non-numeric value falls back to 7, which gives max 14, initial 7 and pool size 17.
        if (jdbcConfig.getServiceId().equals(JDBC_SERVICE_STR) && jdbcConfig.isDynmamicConnections()) {
            int simultaneousTasks = 7;
            String serviceDefXml = SCCAgent.readAgentConfigFile(null);
            try {
                Document configuration = XMLUtil.getDocument(serviceDefXml);

                if (null != configuration) {
                    CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

                    String s = xpathHelper.getStringVal("/service/simultaneousCdPollers");
                    if (null != s && 0 < s.trim().length()) {
                        try {
                            simultaneousTasks = Integer.parseInt(s);
                        } catch (NumberFormatException nfe) {
                            // not a usable value from file
                        }
                    }
                }
            } catch (Throwable t) {
                // no fatal error
            }
            // Also replaces zero or negative values parsed from the file, so the pool sizes are
            // always at least 2, 1 and 11.
            if (0 >= simultaneousTasks) {
                simultaneousTasks = 7;
            }

            jdbcConfig.maxSize = 2*simultaneousTasks;
            jdbcConfig.initSize = simultaneousTasks;
            jdbcConfig.poolSize = simultaneousTasks + 10;
        }

        // createPools replaces defaultPool, so initializing again would move every default-pool
        // caller to the new pool.
        createPools(jdbcConfig);

        // Only the main service becomes the static instance and computes the staging override; any
        // other service id registers this object as the staging service instead.
        if (jdbcConfig.getServiceId().equals(JDBC_SERVICE_STR)) {
            // register myself with SCCAgentContext
            SCCAgentContext.setJDBCServiceObjectName(jmxObjectName);

            // This is used heavily by many clients.
            SCCAgentContext.setJDBCService(JDBCService.this);
            instance = JDBCService.this;
            stagingOverriden = checkStagingOverride();
        }
        else {
            SCCAgentContext.setJDBCStagingService(JDBCService.this);
        }

		// lookupDatabaseProperties relies on this manager, which exists only once initialization
		// reaches this point.
		configMngr = new DatabasePropertiesMngr();
		configMngr.initialize();
	}

	/**
	 * Reads the staging configuration file from the system services directory. It returns true
	 * when that file belongs to a service other than the main one and its host is
	 * STAGING_OVERRIDE_ADDRESS. Any failure, including a missing or unreadable file, also returns
	 * true.
	 */
	public static boolean checkStagingOverride() throws ServiceConfigurationException  {
        boolean overrideStaging = false;

		try {
			JdbcConfiguration jdbcStagingConfig;
            jdbcStagingConfig = new JdbcConfiguration(getConfigFileName(JDBCConstants.JDBC_STAGING_CONFIG_FILE));
            jdbcStagingConfig.initialize();
            if (!jdbcStagingConfig.getServiceId().equals(JDBC_SERVICE_STR)) {
                if (jdbcStagingConfig.getDbHost().equals(STAGING_OVERRIDE_ADDRESS)) {
                    overrideStaging = true;
                    logger.info ("Staging Database will not be started due to override option being set");
                }
            }
        }
    	catch (Throwable ignore) {
    		overrideStaging = true;
    	}
        return overrideStaging;
	}

	/**
	 * For a caller that already holds a parsed configuration. Unlike the XML overload, a Derby
	 * start failure is only logged and a fresh start is followed by a two-second pause. The table
	 * checks, partition work and case-sensitivity scan are not run.
	 */
	public void startService(JdbcConfiguration jdbcConfig) throws Exception {
        try {
            if (ConfigMgr.getInstance().useEmbeddedDB()) {
                DerbyServerWrapper dsw = DerbyServerWrapper.getInstance(jdbcConfig.getDbHost(), jdbcConfig.getDbPort());
                if (!dsw.isStarted()) {
                    dsw.start();
                    try { Thread.sleep(2000); } catch (Throwable t) {}
                }
            }
        }
        catch (Throwable e) {
            logger.warn(e);
        }

		completeInitialization(jdbcConfig);
	}

	/**
	 * Substring match on the lower-cased name, so a driver name such as "oracle.jdbc.OracleDriver"
	 * counts as Oracle. A null name throws NullPointerException.
	 */
	public static boolean isOracle(String driverName) {
		String tmp = driverName.toLowerCase();
	    return  tmp.toLowerCase().indexOf(ORACLE_ID) >= 0;
	}
	/**
	 * Any name that contains "db2" anywhere matches, regardless of case.
	 */
	public static boolean isDB2(String driverName) {
		String tmp = driverName.toLowerCase();
	    return  tmp.toLowerCase().indexOf(DB2_ID) >= 0;
	}
	public static boolean isDerby(String driverName) {
		String tmp = driverName.toLowerCase();
	    return  tmp.toLowerCase().indexOf(DERBY_ID) >= 0;
	}

	/**
	 * For example, "com.microsoft.sqlserver.jdbc.SQLServerDriver" matches both the first and third
	 * identifiers; one match is enough.
	 */
	public static boolean isMSSQL(String driverName) {
		String tmp = driverName.toLowerCase();
	    return  tmp.indexOf(SQLSERVER_ID_1) >= 0 ||
                tmp.indexOf(SQLSERVER_ID_2) >= 0 ||
                tmp.indexOf(SQLSERVER_ID_3)>=0;
	}

	public static boolean isMySql(String driverName) {
		String tmp = driverName.toLowerCase();
	    return  tmp.toLowerCase().indexOf(MYSQL_ID) >= 0;
	}

	/**
	 * Also works before startService. With no parsed configuration yet, it reads the configuration
	 * file from disk and keeps it in jdbcConfig, wrapping a read failure in an unchecked
	 * exception.
	 */
	public boolean isDB2zOS() {
		if (null == jdbcConfig) {
			try {
				jdbcConfig = getJdbcConfiguration();
			} catch (ServiceConfigurationException ex) {
				throw new RuntimeException(ex);
			}
		}
		return jdbcConfig.isDB2zOS();
	}

	/**
	 * Reads the in-memory configuration, so startService or isDB2zOS must have set jdbcConfig
	 * first.
	 */
	public String getDbName() {
		return jdbcConfig.getDatabase();
	}

	/**
	 * Reads the configuration file fresh from disk rather than returning jdbcConfig, and wraps
	 * every failure, checked or not, in ServiceConfigurationException.
	 */
	@Override
	public String getServiceConfiguration() throws ServiceConfigurationException {
		try {
			JdbcConfiguration jdbcConfiguration = getJdbcConfiguration();
			return jdbcConfiguration.getConfigXml();
		} catch (Throwable t) {
			throw new ServiceConfigurationException(t);
		}
	}

	private JdbcConfiguration getJdbcConfiguration() throws ServiceConfigurationException {
		return getJdbcConfiguration(configFileName);
	}

	@Override
	public String getJdbcStagingConfiguration() throws ServiceConfigurationException {
		// Returns null rather than throwing when the staging file does not exist.
		String fileName = getConfigFileName(JDBCConstants.JDBC_STAGING_CONFIG_FILE);
		File configFile = new File(fileName);
		if (configFile.exists()) {
			return getJdbcConfiguration(fileName).getConfigXml();
		} else {
			return null;
		}
	}

    /**
     * Each call builds and initializes a new configuration from the given file; nothing is cached.
     */
    public JdbcConfiguration getJdbcConfiguration(String fileName) throws ServiceConfigurationException {
        JdbcConfiguration jdbcConfiguration = new JdbcConfiguration(fileName);
        jdbcConfiguration.initialize();
        return jdbcConfiguration;
    }

    @Override
    public void updateService(String configXml) throws ServiceConfigurationException {
		// Checks the new settings with a test connection before touching anything; only then are
		// they applied to the live default pool and saved. If saving then fails, the pool already
		// carries the new properties.
		JdbcConfiguration jdbcConfiguration = new JdbcConfiguration(CONFIG_DIR, configFileName);
		jdbcConfiguration.parseConfigDef(configXml, false);
		jdbcConfiguration.updateUrl();
		if (!jdbcConfiguration.test()) { // success only if connection is established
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

	@Override
	public boolean testConnection(String configXml) throws ServiceConfigurationException {
        // Parses and tests the settings without applying or saving them. Any drivers named in them
        // that are not yet registered are registered, and they stay registered until release.
        logger.info("testConnection() begin ...");
		JdbcConfiguration jdbcConfiguration = new JdbcConfiguration(CONFIG_DIR, configFileName);
		jdbcConfiguration.parseConfigDef(configXml, false);
		jdbcConfiguration.updateUrl();
        logger.info("testConnection() - Provided values ..." + jdbcConfiguration.getUrl());
		loadDrivers(jdbcConfiguration);
		return jdbcConfiguration.test();
	}

	/**
	 * The driver list may be separated by commas, colons or whitespace, so "a.Driver, b.Driver"
	 * yields two class names. Each class not yet in driversTable is instantiated and registered.
	 * The first failure throws CJDB009E, and drivers from earlier in the same list stay
	 * registered.
	 */
	private void loadDrivers(JdbcConfiguration jdbcConfiguration) throws ServiceConfigurationException {
		// Load the specified drivers
		String driverClasses = jdbcConfiguration.getDrivers();
		StringTokenizer st = new StringTokenizer(driverClasses, ",: \t\n\r\f");
		while (st.hasMoreElements()) {
			String driverClassName = ((String)st.nextToken()).trim();
			if (isDriverRegistered(driverClassName)) {
				continue;
			}
			try {
				Driver driver = (Driver)Class.forName(driverClassName).newInstance();
				DriverManager.registerDriver(driver);
				driversTable.addElement(driver);
				logger.info("Registered JDBC driver " + driverClassName);
			}
			catch (Exception e) {
                throw new ServiceConfigurationException(new EngineMessage("CJDB009E", driverClassName), e);
            }
		}
	}

	/**
	 * Compares exact class names against driversTable only, so drivers registered with
	 * DriverManager by other code are not seen here.
	 */
	private boolean isDriverRegistered(String driverClassName) {
		Enumeration e = driversTable.elements();
		while (e.hasMoreElements()) {
			if (e.nextElement().getClass().getName().equals(driverClassName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * adjustParms runs first so the new pool sees the adjusted parameters. The validator class is
	 * optional: an empty or null name skips it. A class that fails to load, or is not a
	 * ConnectionValidator, leaves the pool without a validator, and a load failure is only logged
	 * at debug level.
	 */
	private void createPools(JdbcConfiguration jdbcConfig) throws SQLException {
		if (logger.isDebug()) {
			logger.trace("Entering create pools...");
		}

		jdbcConfig.adjustParms();

		ConnectionPool pool = new ConnectionPool(jdbcConfig);
		// Keyed by database type, so getPool and the named getConnection overloads expect a type
		// name. A second pool of the same type would replace the first in this table.
		pools.put(jdbcConfig.getDbType(), pool);
		defaultPool = pool; //pool is the default (only) pool
		if (logger.isDebug()) {
			logger.debug("Initialized pool " + jdbcConfig.getPoolName());
		}
		if (null != jdbcConfig.getValidator() && !jdbcConfig.getValidator().equals("")) {
			try {
				Object validatorObject = Class.forName(jdbcConfig.getValidator()).newInstance();
				if (validatorObject instanceof ConnectionValidator) {
					pool.setValidator((ConnectionValidator)validatorObject);
				}
			}
			catch (Exception ex) {
	            logger.debug(new EngineMessage("CJDB010E", jdbcConfig.getPoolName(), jdbcConfig.getValidator()));
			}
		}
	}

	private void incrementClientCount() {
		synchronized (countLocker) {
			clients++;
		}
	}

	private void decrementClientCount() {
		synchronized (countLocker) {
			clients--;
		}
	}

	public ConnectionPool getPool(String name) {
		return (ConnectionPool)pools.get(name);
	}

	public int getPoolSize (String name) {
		// A null name means the default pool; an unknown name throws rather than returning zero.
		if (name == null) return defaultPool.getPoolSize();
		ConnectionPool cpool = (ConnectionPool)pools.get(name);
		if (cpool == null) {
			throw new RuntimeException("Named pool does not exist " + name);
		}
		return cpool.getPoolSize();
	}


	public int getRetry() {
		int interval=0;
		interval=jdbcConfig.getRetry();

		return interval;
	}

	public int getRetryInterval() {
		int interval=0;
		interval=jdbcConfig.getRetryInterval();

		return interval;
	}

	/**
	 * A close failure is only logged, so callers can use this inside finally blocks without extra
	 * handling.
	 */
	public void closeStatement(PreparedStatement pstmt, Logger log) {
		if (null != pstmt) {
			try {pstmt.close();} catch (Throwable t) {logger.warn("Closing Prepared Statement. Warning : ", t);}
		}
	}

	public void closeStatement(PreparedStatement pstmt) {
		if (null != pstmt) {
			try {pstmt.close();} catch (Throwable t) {logger.warn("Closing Prepared Statement. Warning : ", t);}
		}
	}

	/**
	 * Returns null while no pool exists. A non-null connection is counted as a client and should
	 * be returned through freeConnection or releaseConnection, so the count that release checks
	 * goes back down.
	 */
	public Connection getConnection() throws SQLException {
		if (defaultPool != null) {
			Connection connection = defaultPool.getConnection();
			if (null != connection) {
				incrementClientCount();
			}
			return connection;
		}
		return null;
	}

	/**
	 * Same as the no-argument form, but passes the timeout to the pool; a null result from the
	 * pool is not counted.
	 */
	public Connection getConnection(long timeout) throws SQLException {
		if (defaultPool != null) {
			Connection connection = defaultPool.getConnection(timeout);
			if (null != connection) {
				incrementClientCount();
			}
			return connection;
		}
		return null;
	}

	public String getDefaultPoolDBType() {
		return defaultPool.getDbType();
	}
	
	/**
	 * Looks the pool up by the key createPools used, the database type; an unknown name yields
	 * null rather than an exception.
	 */
	public Connection getConnection(String name) throws SQLException {
		ConnectionPool pool = (ConnectionPool)pools.get(name);
		if (pool != null) {
			Connection connection = pool.getConnection();
			if (null != connection) {
				incrementClientCount();
			}
			return connection;
		}
		return null;
	}

	public Connection getConnection(String name, long time) throws SQLException {
		ConnectionPool pool = (ConnectionPool)pools.get(name);
		if (pool != null) {
			Connection connection = pool.getConnection(time);
			if (null != connection) {
				incrementClientCount();
			}
			return connection;
		}
		return null;
	}

	private void freeConnection(String name, Connection con) {
		freeConnection(con);
	}

	/**
	 * Always hands the connection to the default pool, even one borrowed through a named overload.
	 * A null connection is still passed to the pool but does not lower the count.
	 */
	public void freeConnection(Connection con) {
		if (defaultPool != null) {
			defaultPool.freeConnection(con);
		}
		if (null != con) {
			decrementClientCount();
		}
	}

	/**
	 * For callers that want the connection closed. A CacheConnection is released and any other
	 * connection is closed outright; a close error is only logged, and the count still drops.
	 */
	public void releaseConnection(Connection con) {
		try {
			if (con != null) {
				if (con instanceof CacheConnection) {
					((CacheConnection)con).release();
				} else {
					con.close();
				}
			}
		} catch (SQLException ex) {
			logger.info("Unable to free connection back to pool. Error: " + ex.getMessage());
		}
		if (con != null) {
			decrementClientCount();
		}
	}

    @Override
	public void stopService() {
		release();
	}

	/**
	 * Releases every pool whatever the client count, and leaves the drivers registered.
	 */
	public void stopServiceImmediately() {
		Enumeration e = pools.elements();
		while (e.hasMoreElements()) {
			ConnectionPool pool = (ConnectionPool)e.nextElement();
			pool.release();
		}
	}


	public synchronized void release() {
		synchronized (countLocker) {
			// With clients at 0 or 1, teardown goes ahead, and a 1 drops to 0. At 3, for example,
			// the count drops to 2 and the method returns with everything still open, so each
			// early return removes one client.
			if (clients > 0 && --clients != 0) return;
		}
		Enumeration e = pools.elements();
		while (e.hasMoreElements()) {
			ConnectionPool pool = (ConnectionPool)e.nextElement();
			pool.release();
		}
		e = driversTable.elements();
		while (e.hasMoreElements()) {
			Driver driver = (Driver)e.nextElement();
			try {
				DriverManager.deregisterDriver(driver);
				logger.info("Deregistered JDBC driver " + driver.getClass().getName());
			}
			catch (SQLException sqle) {
				logger.warn(new EngineMessage("CJDB009E", driver.getClass().getName()), sqle);
			}
		}
		// Emptying the table lets a later loadDrivers register the same classes again.
		driversTable.removeAllElements();
	}

	/**
	 * Replaces the validator on every pool, including one set from the configured validator class
	 * in createPools.
	 */
	public synchronized void setValidator(ConnectionValidator cv) {
		Enumeration e = pools.elements();
		while (e.hasMoreElements()) {
			((ConnectionPool)e.nextElement()).setValidator(cv);
		}
	}


	/**
	 * Prefers the instance set by completeInitialization. Otherwise it asks JDBCServiceUtil, and
	 * if that throws it only logs CJDB024E and returns null.
	 */
	public static JDBCService getInstance() {
		if (null == instance) {
			try {
				instance = JDBCServiceUtil.getInstance();
			} catch (Exception e) {
				logger.warn(new EngineMessage("CJDB024E"), e);
			}
		}
		return instance;
	}

	/**
	* JDBCService Event ID - obtain a unique eventID from the unique JDBC
	* server instance
	*/

	private static EventID eventID = new EventID();
	/**
	 * Every caller draws from the one static EventID, so ids come from a single sequence for the
	 * class.
	 */
	public static long getEventID() {
		return eventID.newEventID();
	}

	public static String getConfigFileName() {
		return getConfigFileName("JDBCService.xml");
	}

	/**
	 * For example, the name "JDBCService.xml" becomes the system services directory, then
	 * ConfigMgr.FILE_SEP, then that name.
	 */
	public static String getConfigFileName(String instanceName) {
		return ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + instanceName;
	}

    public static String getJdbcDriverConfigFileName(String instanceName) {
		// Always resolves to JdbcDriverConfig.xml in the system services directory.
		return ConfigMgr.getInstance().getSystemServicesDirectoryName() + ConfigMgr.FILE_SEP + "JdbcDriverConfig.xml";
	}

    /**
     * Diagnostic helper that prints the default pool's catalog name to standard output, then
     * returns the connection.
     */
    public void printCatalog() {
    	Connection con1 = null;
    	try {
			con1 = getConnection();
			System.out.println("Catalog:" + con1.getCatalog());
		}
		catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		finally {
			if (null != con1) {
				freeConnection(con1);
			}
		}
	}

	/**
	 * Executes a query and returns a CSV list.
	 *
	 * @param query - query to execute
	 * @param limit - max rows to return
	 * @param timeZone - target timezone
	 * @param compareFields
	 * @param orderFields
	 * @return CSV of the results
	 */
    @Override
    public synchronized String query2csv(String query, int limit, TimeZone timeZone, List compareFields, List orderFields) {
    	// Null field lists become empty lists, which means no compare fields and a count of zero
    	// passed to each DAO call.
    	if (compareFields == null) {
    		compareFields = new ArrayList();
    	}
    	if (orderFields == null) {
    		orderFields = new ArrayList();
    	}
    	query = SCCAgent.fixQuery(query);
		String result = "";
		try {
			StringBuilder sortedResult = new StringBuilder();
            List prodList = new ArrayList();
            List stagingList =new ArrayList();

            // Staging is queried only when it is enabled and the query qualifies. A staging
            // failure is broadcast as CJDB033E and logged, and the report continues with
            // production rows alone.
            if (SCCAgentContext.useStagingDb()) {
                if (JDBCServiceUtil.checkIfStagingDbShouldBeUsed(query))  {
                    // Query the Staging DB first.
                    ReportServiceDAO stagingReportSvcDAO = DaoFactory.getDefaultDaoFactory().getStagingReportServiceDAO();
                    try {
                        stagingList = stagingReportSvcDAO.executeQuery1(query, limit, timeZone, compareFields.size());
                    } catch (Throwable stagingDbException) {
                        EngineMessage stagingDbMsg = new EngineMessage("CJDB033E");
                        ServiceUtil.broadcastEvent(SCCAgentContext.getJDBCStagingService(), 5, stagingDbMsg.getMessage(), "CJDB033E", "Staging Database", "query", SCCAgentContext.getSCCAgent().getServiceId(), this);
                        logger.warn("Problem executing report query on staging database", stagingDbException);
                    }
                }
            }
            // Get data from Production Database.
            ReportServiceDAO reportSvcDAO = DaoFactory.getDefaultDaoFactory().getReportServiceDAO();
            // A production failure, unlike a staging one, is not caught here and ends in the catch
            // block below.
            prodList = reportSvcDAO.executeQuery1(query, limit, timeZone,compareFields.size());


            CCObject[] objs = mergeDataAndSort(compareFields, orderFields, prodList, stagingList);
			// A positive limit caps the merged rows. For example, limit 10 with 8 production and 6
			// staging rows outputs 10 lines, while limit 0 outputs all 14.
			int maxItems = (limit > 0) && (objs.length > limit) ? limit : objs.length;
			for (int i = 0; i < maxItems; i++) {
				sortedResult.append(objs[i].getAttribute("CSV_STRING")).append('\n');
			}
			result = sortedResult.toString();
		}
		catch (Exception e) {
			// On any error the processed query text is returned in place of CSV rows.
			result = query;
			logger.error(e);
            logger.error("ERROR in query: "+query+"; Time Zone "+timeZone);
		}
		return result;
	}

	@Override
	public synchronized String query2csv(String query, ArrayList columns, int limit, TimeZone timeZone,List compareFields, List orderFields){
		// Same flow as the overload above, with the column list passed to both DAO calls. Both
		// overloads are synchronized on this service, so their report queries run one at a time.
		if (compareFields == null) {
    		compareFields = new ArrayList();
    	}
    	if (orderFields == null) {
    		orderFields = new ArrayList();
    	}
    	query = SCCAgent.fixQuery(query);
		String result = "";
		try {
			StringBuilder sortedResult = new StringBuilder();
            List prodList = new ArrayList();
            List stagingDbList = new ArrayList();

            if (SCCAgentContext.useStagingDb()) {
                if (JDBCServiceUtil.checkIfStagingDbShouldBeUsed(query)) {
                    // Query the Staging DB first.
                    ReportServiceDAO stagingReportSvcDAO = DaoFactory.getDefaultDaoFactory().getStagingReportServiceDAO();
                    try {
                        stagingDbList = stagingReportSvcDAO.executeQuery1(query, columns, limit, timeZone,compareFields.size());
                    } catch (Throwable stagingDbException) {
                        EngineMessage stagingDbMsg = new EngineMessage("CJDB033E");
                        ServiceUtil.broadcastEvent(SCCAgentContext.getJDBCStagingService(), 5, stagingDbMsg.getMessage(), "CJDB033E", "Staging Database", "query", SCCAgentContext.getSCCAgent().getServiceId(), this);
                        logger.warn("Problem executing report query on staging database", stagingDbException);
                    }
                }
            }
			// Get data from Production Database.
            ReportServiceDAO reportSvcDAO = DaoFactory.getDefaultDaoFactory().getReportServiceDAO();
            prodList = reportSvcDAO.executeQuery1(query,columns, limit, timeZone,compareFields.size());

            CCObject[] objs = mergeDataAndSort(compareFields, orderFields, prodList, stagingDbList);
			int maxItems = (limit > 0) && (objs.length > limit) ? limit : objs.length;
			for (int i = 0; i < maxItems; i++) {
				sortedResult.append(objs[i].getAttribute("CSV_STRING")).append('\n');
			}
			result = sortedResult.toString();
		}
		catch (Exception e) {
			result = query;
			logger.error(e);
            logger.error("ERROR in query: "+query+"; Time Zone "+timeZone);
		}
		return result;
	}

	@Override
	public String query2csv(String query) {
    	// Runs against production only, with limit 0 and the default time zone. It returns just
    	// the first row's CSV_STRING, or an empty string when there are no rows or the query
    	// fails.
    	query = SCCAgent.fixQuery(query);
		String resultStr = "";
		try {
			ReportServiceDAO reportSvcDAO = DaoFactory.getDefaultDaoFactory().getReportServiceDAO();
			List result = reportSvcDAO.executeQuery1(query, 0, CCTimeZones.getDefault(),0);
			if (result != null && result.size() > 0) {
				CCObject obj = (CCObject) result.get(0);
				resultStr = obj.getAttribute("CSV_STRING");
			}
		}
		catch (Exception e) {
			logger.error(e);
            logger.error("ERROR in query: "+query);
		}
		return resultStr;
    }

    public static CCObject[] mergeDataAndSort(List compareFields, List orderFields, List prodList, List stagingDbList) {
    	return mergeDataAndSort(compareFields, orderFields, prodList, stagingDbList, false);
    }
    /**
     * Staging rows are appended to prodList itself, so the caller's production list changes.
     * Sorting happens only when both sources have rows or alwaysSort is set. For example, 3
     * production and 0 staging rows keep their order, while 3 and 2 are sorted by
     * CCObjectReportComparator using the compare and order field names.
     */
    public static CCObject[] mergeDataAndSort(List compareFields, List orderFields, List prodList, List stagingDbList, boolean alwaysSort) {
    	boolean performSort = false;

    	if ((stagingDbList.size() > 0 && prodList.size() > 0) || alwaysSort) {
    		performSort = true;
    	}

        prodList.addAll(stagingDbList);

        CCObject[] objs = (CCObject[])(CCObject[])prodList.toArray(new CCObject[0]);
        if (performSort) {
            // Now compare the production and staging objects so that they can be sorted.
            String[] cFields = (String[])(String[])compareFields.toArray(new String[0]);
            String[] oFields = (String[])(String[])orderFields.toArray(new String[0]);
            CCObjectReportComparator comparator = new CCObjectReportComparator(cFields, oFields);
            Arrays.sort(objs, comparator);
        }

        return objs;
    }

    public JdbcConfiguration getJdbcConfig() {
        return jdbcConfig;
    }


	/**
	 * Returns whatever the properties manager holds for that type; configMngr exists only once
	 * initialization has completed.
	 */
	public DatabaseProperties lookupDatabaseProperties(String dbType) {
		DatabaseProperties dbProperties = configMngr.retrieveProperties(dbType);
		return dbProperties;
	}

	public static boolean isStagingOverriden() {
		return stagingOverriden;
	}

    public static void setStagingOverriden(boolean stagingOverriden) {
        JDBCService.stagingOverriden = stagingOverriden;
    }

    @Override
    public String getPoolSizes() {
        // Reports the sizes of the default pool only.
        return defaultPool.sizes();
    }


    /**
     * Starts from true and clears it on any difference. Hosts that differ as text are resolved to
     * IP addresses, and a name that will not resolve is compared as written, so a host name and
     * the literal address it resolves to count as one server. A set staging port must equal the
     * production port, and for Oracle the database names must also match.
     */
    public static boolean areTheyOnSameServer () {
        boolean value = true;

		try {
			JdbcConfiguration staging = DB_Config.getStagingJdbcConfig();
            JdbcConfiguration production = SCCAgentContext.getJDBCService().getJdbcConfig();
            // If either configuration is missing the answer stays true; any exception below makes
            // it false.
            if ((null != staging) && (null != production)) {
                if (!staging.dbHost.equals(production.dbHost)) {
                    String pIp = production.dbHost;
                    String sIp = staging.dbHost;
                    try {
                        pIp = InetAddress.getByName(production.dbHost).getHostAddress();
                    } catch (UnknownHostException eUh) {}

                    try {
                        sIp = InetAddress.getByName(staging.dbHost).getHostAddress();
                    } catch (UnknownHostException eUh) {}
                    if(!sIp.equals(pIp)) {
                        value = false;
                    }
                }

                if (null != staging.dbPort) {
                    if (!staging.dbPort.equals(production.dbPort)) {
                        value = false;
                    }
                }

                String dbType = SCCAgentContext.getJDBCService().getDefaultPoolDBType();
                if (dbType.equals(JdbcConfiguration.ORACLE)) {
                    if (!production.database.equals(staging.database)) {
                        value = false;
                    }
                }
            }
		}
		catch(Throwable e) {
            value = false;
            logger.warn ("Exception while trying to find if both Production and Staging databases are on the same server. Exception :" +e.getMessage());
            logger.warn(e);
		}
        return value;
    }

}
