/*
 * Sets up and upgrades the application's database over JDBC when it is installed. It finds the SQL
 * scripts directory, decides whether to create, re-create, upgrade or keep the schema, and runs
 * script files one statement at a time. checkDirectory must run before anything reads scripts, and
 * connect must run before runFile, executeSQL or the version updates, because those use the shared
 * databaseConnection and stmt fields. decideDBType sets static flags from the JDBC driver name;
 * these flags steer placeholder rewriting and decide which SQL errors executeSQL tolerates. Schema
 * upgrades step through numbered version scripts and then record the new version in CCC_INFO or
 * CC_COMPONENT.
 */
package com.obbenor.scc.agent.services.jdbc;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.export.ExportUtil;
import com.ibm.cc.model.generated.Server;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.file.IFile;
import com.ibm.tenx.app.TenxRuntime;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.SCCBufferedReader;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.Version;
import com.obbenor.scc.agent.CCNameConfigurator;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.SCCConnectionManager;
import com.obbenor.scc.agent.db.partition.PartitionHandler;
import com.obbenor.scc.agent.db.partition.PartitionHandlerFactory;
import com.obbenor.scc.agent.install.InstallErrorCodeList;
import com.obbenor.scc.agent.install.InstallUtil;
import com.obbenor.scc.agent.install.InstallationInfo;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.RecoverableDAO;
import com.obbenor.scc.agent.services.security.DefaultUserInstaller;
import com.obbenor.scc.common.CCInstallStatus;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.SCCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;

/**
 * Script runner
 */
public class DB_Init {
	
	private static final Logger logger = Logger.Factory.getLogger(DB_Init.class);
	public static final String LINE_SEP = Constants.LINE_SEP;
	/**
	 * Number of drop passes dropTables makes while the drop scripts keep returning a positive
	 * code; initDB also quotes it in its failure message.
	 */
	private static final int MAX_RETRIES = 10;

	/**
	 * Name of the system property that checkDirectory reads for the scripts directory; its error
	 * messages use the same name.
	 */
	public final static String DB_SCRIPTS_DIR = "DB_SCRIPTS_DIR";
	public static String conf_directory = null;
	/**
	 * Static, so every instance, staging or production, shares the directory set by the last
	 * checkDirectory or setScriptsDir call. Script paths are built by appending a separator and a
	 * file name to it.
	 */
	public static String scriptsDir;
	/**
	 * Pool handle set by connect and used by runFile, fixCreateStatement and disconnect; it stays
	 * null until connect has run.
	 */
	private JDBCService jdbcService;
	/**
	 * Connection opened by connect. initDB turns auto-commit off on it, and disconnect turns
	 * auto-commit back on before returning it to the pool.
	 */
	public Connection databaseConnection;
	/**
	 * Driver name taken from the connection metadata by connect. decideDBType and
	 * fixCreateStatement identify the database kind by substrings of this value.
	 */
	public String driverClass;
	/**
	 * Statement created by connect and reused by runFile, the IF-condition queries and the version
	 * updates, so all of these need a prior connect.
	 */
	public Statement stmt;
	public String dbPool;
	/**
	 * Script file names, resolved against scriptsDir. The configCC tables have their own file so
	 * that initDB can create them only when none survived the drop.
	 */
	public static final String TABLES_DDL_FILE_NAME = "create_tables.sql";
    public static final String CONFIGCC_TABLES_DDL_FILE_NAME = "create_configCC_tables.sql";
    public static final String CONFIGCC_INDEXES_DDL_FILE_NAME = "create_configCC_indexes.sql";
    public static final String EMPTY_CONFIGCC_TABLES_DDL_FILE_NAME = "empty_configCC_tables.sql";

    // table, column constants
    public static final String NODE_TYPE_NODE_TYPE_DESC = "nodeType/nodeTypeDesc";
    /**
     * XPath expressions that loadNodeTypeXMLFiles reads from each node-type XML file. nodeType is
     * read as an integer and becomes the NODE_TYPE key of the row.
     */
    public static final String NODE_TYPE_NODE_TYPE_CODE = "nodeType/nodeTypeCode";
    public static final String NODE_TYPE_PROCESS_SUMMARIZER = "nodeType/processSummarizer";
    public static final String NODE_TYPE_TRANSFER_SUMMARIZER = "nodeType/transferSummarizer";
    public static final String NODE_TYPE_NODE_TYPE = "nodeType/nodeType";

    /**
     * XPath expressions for event processor XML files. importEPsFromXML reads only name,
     * displayName and desc, and fills the other CC_SERVER columns with fixed values.
     */
    public static final String SERVER_NAME = "server/name";
    public static final String SERVER_CLUSTER_ID = "server/clusterId";
    public static final String SERVER_DESC = "server/desc";
    public static final String SERVER_NODE_TYPE_ID = "server/nodeTypeId";
    public static final String SERVER_ACTIVE_EP_ID = "server/activeEventProcessorId";
    public static final String SERVER_ASSIGNED_EP_ID = "server/assignedEventProcessorId";
    public static final String SERVER_DISPLAY_NAME = "server/displayName";
    public static final String SERVER_LOCATION = "server/location";
    public static final String SERVER_SERVER_ASSIGNMENT_POLICY = "server/serverAssignmentPolicy";
    public static final String SERVER_SERVER_FAILOVER_POLICY = "server/serverFailoverPolicy";
    public static final String SERVER_SERVER_REASSIGNMENT_POLICY = "server/serverReassignmentPolicy";

	public static final String VIEWS_DDL_FILE_NAME = "create_views.sql";
	/**
	 * CCC_INFO holds the schema version that getCurrentDbSchemaVersion reads and
	 * upgradeCCInfoVersion writes. CC_COMPONENT holds the CCD component version, used only when
	 * isAdminCenter is true.
	 */
	public final static String TABLE_CC_INFO = "CCC_INFO";
    public static final String TABLE_CC_COMPONENT = "CC_COMPONENT";
	public final static String CC_INFO_VERSION_COL_NAME = "VERSION_NUMBER";
    public final static String CC_COMPONENT_VERSION_COL_NAME = "COMP_VERSION";
	/**
	 * Column that upgradeCCInfoVersion fills with the build number; runDevUpgradeScripts reads it
	 * back and parses it as a build date.
	 */
	private final String CC_INFO_LAST_MODIFIED_COL_NAME = "LAST_MODIFIED";		
	/**
	 * Database-kind flags. They are static, so all instances share them. decideDBType clears all
	 * seven and then sets each one whose driver-name test matches (it has no test for db2zOS).
	 * Static helpers such as executeSQL, checkCreateIndex and fixInsertStatement read these flags
	 * without needing a connection.
	 */
	public static boolean OracleDB = false;
    public static boolean SybaseDB = false;
    public static boolean MySQLDB = false;		
    public static boolean MSSQLDB = false;
    public static boolean db2DB = false;
    public static boolean db2zOS = false;
    public static boolean Derby = false;

	/**
	 * Rewrite modes for runFile: FIX_CREATE applies fixCreateStatement, FIX_INSERT applies
	 * fixInsertStatement, and FIX_ALL applies both in that order. FIX_NOTHING applies only the
	 * z/OS adjustments for CREATE TABLE and drop tablespace.
	 */
	public final static int FIX_NOTHING = 0;
	public final static int FIX_CREATE = 1;
	public final static int FIX_INSERT = 2;
	public final static int FIX_ALL = 3;
	/**
	 * Key passed to JDBCServiceUtil.getInstance for every pooled connection this instance takes;
	 * it comes from the constructor's instanceName.
	 */
	private String poolName = null;
	/**
	 * Database-kind identifier set by decideDBType. It forms part of the per-database script
	 * names, for example add_data_<id>.sql, and initDB throws when it is blank.
	 */
	private String dbTypeString = null;
	/**
	 * Driver name cached by decideDbType(). While it is null, the upgrade runners know that
	 * dbTypeString has not been derived yet.
	 */
	private String driverClassName = null;

	/**
	 * True for the staging database. It selects the init-done label and turns off partitioning and
	 * LOCAL index rewriting.
	 */
	private boolean isStagingConfig = false;
	/**
	 * InstallationInfo key that doDbInit records and consoleDbInit reads to tell whether an init
	 * already ran from this install.
	 */
	private String initDoneLabel = null;
	
	/**
	 * instanceName selects the connection pool. The staging flag picks the done-label, so staging
	 * and production inits are tracked separately.
	 */
	public DB_Init(String instanceName, boolean isStagingConfig) {
		this.poolName = instanceName;
		this.isStagingConfig = isStagingConfig;
		this.initDoneLabel = (isStagingConfig) ? InstallationInfo.STAGING_DB_INIT_DONE : InstallationInfo.DB_INIT_DONE;
	}

	/**
	 * Each test is a separate if, so a driver name that matches several tests leaves several flags
	 * true. dbTypeString then holds the last match, in the order Oracle, Sybase, SQL Server,
	 * MySQL, DB2, Derby. When nothing matches, all flags are false but dbTypeString keeps the
	 * value an earlier call set.
	 */
	public void decideDBType(String aDriverClass) {
		OracleDB = false;
		SybaseDB = false;
		MySQLDB = false;		
		MSSQLDB = false;
		db2DB = false;
		db2zOS = false;
		Derby = false;

		// The tests compare lowercase substrings, so letter case in the driver name does not
		// matter; a null aDriverClass fails here with NullPointerException.
		String tmp = aDriverClass.toLowerCase();
		// The flag is assigned inside the condition: it takes the test result, and the logging
		// branch runs only when the result is true.
		if (OracleDB = isOracle(tmp)) {
			logger.info("Oracle DB Init ...");
			dbTypeString = JDBCService.ORACLE_ID;
		}
		if (SybaseDB = isSybase(tmp)) {
			logger.info("Sybase DB init ...");
			dbTypeString = JDBCService.SYBASE_ID;
		}
		if (MSSQLDB = isSqlServer(tmp)) {
			logger.info("MS SQL server DB init ...");
			dbTypeString = JDBCService.SQLSERVER_ID_1;
		}
		if (MySQLDB = isMySql(tmp)) {
			logger.info("MySQL DB Server init ...");
			dbTypeString = JDBCService.MYSQL_ID;
		}
		if (db2DB = isDb2(tmp)) {
			logger.info("IBM DB2 Server init ...");
			dbTypeString = JDBCService.DB2_ID;
		}
		if (Derby = isDerby(tmp)) {
			logger.info("Derby DB init ...");
			dbTypeString = JDBCService.DERBY_ID;
		}
		logger.info("DB driver class ..." + tmp);
	}
	
	/**
	 * True when either of two DB2 identifiers occurs anywhere in the lowercased driver text.
	 */
	private static boolean isDb2(String driver)
	{
		//com.ibm.db2.jcc.DB2Driver
		return (driver.toLowerCase().indexOf(JDBCService.DB2_ID)>=0 || driver.toLowerCase().indexOf(JDBCService.DB2_ID_ALTERNATE)>=0);
	}

	private static boolean isOracle(String driver)
	{
		//oracle.jdbc.driver.OracleDriver
		return (driver.toLowerCase().indexOf(JDBCService.ORACLE_ID)>=0);
	}
	
	private static boolean isMySql(String driver)
	{
		//com.mysql.jdbc.Driver
		return (driver.toLowerCase().indexOf(JDBCService.MYSQL_ID)>=0);
	}
	
	private static boolean isSybase(String driver)
	{
		//com.sybase.jdbcx.SybDriver
		return (driver.toLowerCase().indexOf("sybase")>=0);
	}
	
	/**
	 * Accepts any of three identifiers, one for each driver name listed below; the argument is
	 * lowercased first so mixed-case names match.
	 */
	private static boolean isSqlServer(String driver)
	{
		//com.microsoft.sqlserver.jdbc.SQLServerDriver
		//com.microsoft.jdbc.sqlserver.SQLServerDriver
		//net.sourceforge.jtds.jdbc.Driver
		driver = driver.toLowerCase();
		return (driver.indexOf(JDBCService.SQLSERVER_ID_1)>=0 || driver.indexOf(JDBCService.SQLSERVER_ID_2)>=0 || driver.indexOf(JDBCService.SQLSERVER_ID_3)>=0);
	}

	/**
	 * Reads the configured database type from the agent-wide JDBC service, not from this
	 * instance's pool. Returns null when that service or its configuration is missing.
	 */
	public static String getDBType()
	{
		String dbType =null;
		JDBCService jdbcService = SCCAgentContext.getJDBCService();
		if (jdbcService != null && jdbcService.getJdbcConfig() != null)
		{
			dbType = jdbcService.getJdbcConfig().getDbType();
				
		}
		return dbType;
	}
	

	/*checks if jdbc driver is sqlserver*/
	public static boolean isSqlServer()
	{
		// Matches the configured type string, not a driver name, against the SQL Server
		// identifiers. A null or empty type gives false.
		String dbType = getDBType();
		if(!StringUtils.isEmpty(dbType))
		{
			return isSqlServer(dbType) ;
		}
		else
		{
			return false;//couldn't resolve
		}
	}

	/**
	 * Used only by fixCreateStatement. decideDBType has no HSQL flag, so HSQL statements get type
	 * rewriting, but executeSQL tolerates no HSQL-specific errors.
	 */
	private static boolean isHSQL(String driver)
	{
		//org.hsqldb.jdbcDriver
		return (driver.toLowerCase().indexOf("hsql")>=0);
	}

	private static boolean isDerby(String driver)
	{
		//org.apache.derby.jdbc.EmbeddedDriver
		return (driver.toLowerCase().indexOf(JDBCService.DERBY_ID)>=0);
	}

	/**
	 * Command-line entry that uses the production configuration. With arguments it takes dbInit's
	 * GUI path; with none it takes the console path. Any Throwable is logged and rethrown as a
	 * RuntimeException.
	 */
	public static void main(String[] args) {
		try {
			DB_Init newInit = new DB_Init(JDBCConstants.JDBC_CONFIG_FILE, false);
			// Runs first so that scriptsDir is set before any script is read; dbInit calls it
			// again itself.
			newInit.checkDirectory();

			if (args != null && args.length > 0) {
				newInit.dbInit(args);
			}
			else {
				System.out.println("Initializing Database...");
				String[] db1 = { "0", "1", "2", "3", "4", "N" };
				newInit.dbInit(null);
				System.out.println("Initializing Database...Done.");
	
			}
		} 
		catch (Throwable t) {
			logger.error(t);
			throw new RuntimeException(t);
		}
	}
		
	//-------------------------------------------------------------------------------------------------
	public void dbInit(String[] args) {

		// Three outcomes. When no other event processor uses the database, a non-empty args means
		// a GUI install and a null or empty args means a console install. When one does, nothing
		// is initialized, and the run halts only for a console run with imported configuration.
		InstallUtil.logTitle(logger, "Database initialization");

		try {
		
			logger.info("Starting DB Initialization ...");		
		
			checkDirectory();
			// Initialization is attempted only when no running event processor was found, because
			// dropping and re-creating tables would disturb it.
			boolean activeEPs = checkIfEngineIsRunning();
			if(!activeEPs){
				if (null != args && args.length > 0) {
					logger.info("GUI install ...");
					boolean init = false;
					// args[5] carries the GUI init answer. A value not starting with Y in any case
					// means init was not requested, and a null entry counts as a request. GUI
					// callers must pass at least six entries, since index 5 is read whenever args
					// is non-empty.
					if (null != args[5] && !(args[5].toUpperCase().startsWith("Y"))) {
						logger.info("DB init not requested ...");
						boolean override = false;
						// Even without a request, init is forced when doesAnyTableExist reports
						// that no tables exist.
						boolean tablesExist = doesAnyTableExist(override);
						if (!tablesExist) {
							logger.info("Tables do not exist ... so forcing DB init ... ");
							init = true;
						} else {
							logger.info("Tables already exist ...");

						}
		
						if (!init) {
							// see if any upgrade is required before the db checker is run.
							upgradeDbSchemaIfRequired(false);
							// Order matters here: the schema is upgraded first, then the fix
							// scripts run, and only then does checkTables validate. A validation
							// failure goes to the catch below, which ends in a halt.
							DBChecker dbChecker = null; 
							try {
								dbChecker = new DBChecker(JDBCServiceUtil.getInstance(poolName));
								dbChecker.logDBInfo();
								fixInconsistency();
								dbChecker.checkTables();
                    			doGUIInstallerDBPart();
							} catch (SCCException ex) {
								String errMsg2 = null;
								if (!override) {
									// On failure, the database type is derived so the development
									// script name can be built. If ccDev_<type>_changes.sql
									// exists, checkTables is called once more before the halt
									// message.
									decideDbType();
									//check if there is any development scripts
									String dbUpgradeScriptName = scriptsDir + File.separator
											+ "ccDev_" + dbTypeString + "_changes.sql";
									if (new File(dbUpgradeScriptName).exists()) {
										System.out.println("Development DB Upgrade script("+dbUpgradeScriptName+") exists");
										dbChecker.checkTables();
									}
									errMsg2 = "User decided not to initialize database ...but ";
								}
								errMsg2 += " IBM Control Center required tables are not up-to-date.";
								errMsg2 += LINE_SEP
										+ " Error code : InstallErrorCodeList."
										+ InstallErrorCodeList.DB_INIT_TABLES_ARE_NOT_UP_TO_DATE;
								logger.error(errMsg2);
								InstallUtil.halt(errMsg2, null,
										InstallErrorCodeList.DB_INIT_TABLES_ARE_NOT_UP_TO_DATE);
							}
						}
		
					} else {
						logger.info("DB init requested .....");
						init = true;
					}
		
					// A fresh init runs the full create sequence, and the database-specific fix
					// scripts are then applied on top.
					if (init) {
						logger.info("DB init is about to run ...");
						doDbInit();
						fixInconsistency();
					}
				} else {
					logger.info("It is a command line DB init ...");
					// Console path, in this order: consoleDbInit handles the prompts and may
					// re-create tables; then the fixes run, then the optional partition prompt,
					// then clearing of config tables when configuration was imported.
					consoleDbInit();
					fixInconsistency();
                    doConsoleDBPart();
                    doClearConfigTables();
				}
			}
			// engines are running: imported configuration data cannot be cleared from the command line
			else if ((null == args || (null != args && args.length <= 0)) && InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION) )     
			{
                String msg = "The current configuration folder contains imported configuration data." + LINE_SEP 
                                + "Older configuration data that is contained in the database needs to be cleared." + LINE_SEP
                                + "At least one event processor (engine), is running and uses this database." + LINE_SEP 
                                +"If the clearing of the database is done now, then it is going to impact the other running event processors." + LINE_SEP 
                                +"This event processor is not going to start if the older configuration data in the database is not cleared." + LINE_SEP
                                +"To correct this action, stop all of your active event processors that use this database and run configCC again." + LINE_SEP
                                + "Error code: InstallErrorCodeList." + InstallErrorCodeList.IMPORT_CLEAR_CONFIG_TABLES_CANNOT_OCCUR;
                logger.error(msg);
                InstallUtil.halt(msg, null, InstallErrorCodeList.IMPORT_CLEAR_CONFIG_TABLES_CANNOT_OCCUR);

			}                       
		} catch (Throwable t) {
			// Any failure from the nested steps ends in a halt with the generic DB_INIT code. The
			// success message after this catch is also reached, so it prints unless halt ends the
			// process.
			t.printStackTrace();
			String errMsg11 = "Error occured while initializing DB ...";
			errMsg11 += LINE_SEP + "Error code: InstallErrorCodeList."
					+ InstallErrorCodeList.DB_INIT;
			logger.error(errMsg11);
			InstallUtil.halt(errMsg11, t, InstallErrorCodeList.DB_INIT);
		}

		String sMsg = "DB initialization - Successful"; 
		logger.info(sMsg);
		System.out.println(sMsg);
			
	}
	


    /**
     * If the configuration folder contains imported configuration data,
     * asks the user whether the older configuration data in the database
     * is to be cleared; if yes, backs it up and clears the configuration tables,
     * otherwise exits.
     * @throws IOException
     * @throws SQLException
     */
	public void doClearConfigTables() throws IOException, SQLException 
	{		
		// Does nothing unless EXPORTED_CONFIGURATION is true. That flag is reset to false only
		// after the tables have been emptied.
		if(InstallationInfo.isTrue(InstallationInfo.EXPORTED_CONFIGURATION)) 
		{
			InstallUtil.displayTitle("Clearing Control Center(CC) Configuration data tables ...");

			String userInput =  "";
			InstallUtil.BL();	
			InstallUtil.p("The current configuration folder contains imported configuration data. " + Constants.LINE_SEP
							+ "Older configuration data contained in the database is going to be cleared." + Constants.LINE_SEP
		                	+ "The IBM Control Center event processor (engine) is not going to start if the older configuration data in the database is not cleared." + Constants.LINE_SEP	                        		                
							+ "No activities data from monitored servers is going to be cleared.");
			InstallUtil.BL();	
		 	// Repeats the prompt until the answer is Y or N in any case; any other input,
		 	// including an empty line, asks again.
		 	while(userInput.compareToIgnoreCase("Y")!= 0 && userInput.compareToIgnoreCase("N")!= 0)
		 	{
				InstallUtil.prompt("Do you want to continue with the initialization? (Y/N)");
				userInput = InstallUtil.readString();
		 	}
			
			if(userInput.equalsIgnoreCase("Y"))
			{
				logger.info("User confirmed to go ahead with clearing configuration data");
				InstallUtil.p("Creating a backup of existing configuration data...");
				// The export needs a runtime connection manager. One is installed only when the
				// runtime is not yet initialized, so an existing setup is reused.
				if(!TenxRuntime.isInitialized())
				{
					TenxRuntime.setConnectionManager(new SCCConnectionManager());
				}
			    Tenx.setUp();
			    try 
			    {
					// The backup is taken before any table is emptied. If it fails, the process
					// exits with -1 and nothing is cleared. tearDown in the finally runs in both
					// cases.
					IFile effectiveConfDir = ExportUtil.export();
					logger.info("Export done..." + effectiveConfDir.getName());
				} 
			    catch (BaseException e) 
			    {
			    	logger.warn(e);
					e.printStackTrace();
					InstallUtil.p("----------------------------------------");
					InstallUtil.p("Unable to create a backup of the existing configuration, and exiting the configuration process.");
					
					System.out.println("Aborting configuration process...");         
					System.exit(-1);
				}
			    finally
			    {
			    	Tenx.tearDown();
			    }
				// A fresh connect is needed because emptyConfigCCTables works through runFile,
				// which uses stmt and databaseConnection.
				connect();
				try 
				{
					emptyConfigCCTables();
					InstallationInfo.setProperty(InstallationInfo.EXPORTED_CONFIGURATION, "false");
					System.out.println("Cleared Configuration data tables.");
				}        
				finally
				{
					disconnect(); 
				}
			}
			else
			{
				String msg = LINE_SEP + "You selected to not clear the configuration data so configCC is going to stop." + LINE_SEP  
				+ "You need to complete one of the following actions to complete the database initialization:" + LINE_SEP 
				+ "A. Run configCC again, and answer Y to the clear the configuration data question." + LINE_SEP
				+ "B. Remove the imported configuration data from the configuration folder, and run configCC again.";
	
	            InstallUtil.p(msg);
				                
		    	// Declining ends the process with -1 after printing the two ways to proceed.
		    	System.exit(-1);

			}
		}

	}
	
	/**
	 * Partitioning for GUI installs, with no prompt. Tables are converted only when some but not
	 * all are already partitioned, partitioning is supported, the user has the needed permissions,
	 * and this is not staging. A database with no partitioned tables is left unchanged.
	 */
	private void doGUIInstallerDBPart() {

        boolean isAllTablesPartitioned = false;
        boolean hasPermissions = false;
        boolean useCachedValue = false;
        
        // Passing false asks the handler for a fresh answer instead of a cached one.
        isAllTablesPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartitioned(useCachedValue);
        
        boolean isPartitionSupported = false;
        PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
        logger.info("Checking if Database partition is supported or not...");
        isPartitionSupported = ph.isPartitionSupported();
        logger.info("Database Partition supported = " + isPartitionSupported);
        
        // Permissions are checked only when partitioning is supported. hasPermissions therefore
        // stays false otherwise, and the final else-branch can fire only for supported databases.
        if (isPartitionSupported ) 
        {           
        	logger.info("Checking if the user has enough permissions or not...");
            hasPermissions = ph.hasPermissions();
            logger.info("User has enough permissions = " + hasPermissions);
        }
        if (isPartitionSupported && hasPermissions && !isAllTablesPartitioned && !isStagingConfig) 
        {
        	String userInput = "";        
        	if(ph.isPartiallyPartitioned()) // some tables are partitioned, but not all
        	{
        		logger.info("Found one or more tables already partitioned, but not all of them...");
            	userInput = "Y";
        	}
            if(userInput.equalsIgnoreCase("Y")) 
            {
                //do the partitioning
                logger.info("Converting tables to partitions...it may take a while...please be patient.");

                // Run the partition code
                ph.setDBupgrade(true);
                // setDBupgrade(true) is set around createPartitions and cleared before
                // checkIndexes runs.
                ph.createPartitions();                
                logger.info("Partition conversion done.");
                ph.setDBupgrade(false);
                ph.checkIndexes();
            }
            else 
            {
                logger.info("User decided not to do partitioning....");
            }
        }
        else if (isPartitionSupported && !hasPermissions)
        {
            logger.info("You do not have enough permission to do partitioning...check log file for missing permissions....");
        }
    }
    
    /** 
     * Asks on the console whether the database tables are to be partitioned.
     */
    private void doConsoleDBPart() {

        // Same guards as doGUIInstallerDBPart. The difference: when no table is partitioned yet,
        // the user is asked; a partial partitioning is completed without asking.
        boolean isAllTablesPartitioned = false;
        boolean hasPermissions = false;
        boolean useCachedValue = false;
        
        isAllTablesPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartitioned(useCachedValue);
        
        boolean isPartitionSupported = false;
        PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
        logger.info("Checking if Database partition is supported or not...");
        isPartitionSupported = ph.isPartitionSupported();
        logger.info("Database Partition supported = " + isPartitionSupported);
        
        if (isPartitionSupported ) 
        {           
        	logger.info("Checking if the user has enough permissions or not...");
            hasPermissions = ph.hasPermissions();
            logger.info("User has enough permissions = " + hasPermissions);
        }
        if (isPartitionSupported && hasPermissions && !isAllTablesPartitioned && !isStagingConfig) 
        {
            boolean dbPart = false;
            
            String ans = "N";
            String userInput = "";        
            if(ph.isPartiallyPartitioned()) // some tables are partitioned, but not all
            {
                String msg1 = "Found one or more tables already partitioned, but not all of them...";
            	System.out.println(msg1);
                logger.info(msg1);
                userInput = "Y";
            }
            else
            {
                // Loops until promptAreYouSure returns Y. An answer other than Y or N asks again.
                // Answering N and then confirming leaves userInput as N, so no partitioning
                // happens.
                while(!ans.equalsIgnoreCase("Y"))
                {
                   InstallUtil.prompt("Do you want to partition your database tables? (Y/N)");
                   userInput = InstallUtil.readString();
                   if(userInput.compareToIgnoreCase("Y")!= 0 && userInput.compareToIgnoreCase("N")!= 0)
                   {
                       continue; 
                   }
                   ans = InstallUtil.promptAreYouSure();
                }
            }
            if(userInput.equalsIgnoreCase("Y")) 
            {
                dbPart = true;
                //do the partitioning
                String msg2 = "Converting tables to partitions...it may take a while...please be patient.";
                System.out.println(msg2);
                logger.info(msg2);
                // Run the partition code
                ph.setDBupgrade(true);
                ph.createPartitions();
                
                String msg3 = "Partition conversion done.";
                System.out.println(msg3);
                logger.info(msg3);
                ph.setDBupgrade(false);
                ph.checkIndexes();
            }
            else 
            {
                 logger.info("User decided not to do partitioning....");
                 dbPart = false;
            }
            
            logger.info("DB Partitioned? " + dbPart);
        }
        else if (isPartitionSupported && !hasPermissions)
        {
             System.out.println("You do not have enough permission to do partitioning...check log file for missing permissions....");
        }
    }


	/**
	 * Maps the table-state code. 5 means no tables and returns false; 4 means the tables are
	 * present and returns true. Any other code, including 6 for some missing tables, leads to an
	 * in-place upgrade when an older schema is detected, and then returns true whatever the
	 * upgrade's outcome. Otherwise it halts. The override argument only changes the halt message.
	 */
	public boolean doesAnyTableExist(boolean override) {
		int error = getStateOfTablesInDB(false);
		if (error == 5)
		{
			return false;
		}
		else if (error == 4) {
			return true;
		} 
		else if (error == 6) {
			logger.info("Some required tables are missing ...");
		}
		
		DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(poolName));
		boolean has4100AlreadyInstalled = false;
		has4100AlreadyInstalled = dbChecker.has4100AlreadyInstalled();
		String dbScriptsLoc = null;

    	// dbScriptsLoc appears only in the warning text and is built from the configuration root,
    	// separately from scriptsDir. For example, a root ending in conf/ gives conf/../db, which
    	// getCanonicalPath resolves to the db directory beside conf.
    	if(ConfigMgr.getInstance().getConfigDirRoot().endsWith("/"))
    		dbScriptsLoc = ConfigMgr.getInstance().getConfigDirRoot()+"../db";
    	else    		
    		dbScriptsLoc = ConfigMgr.getInstance().getConfigDirRoot()+"/../db";
    	
    	File dbScriptsDirFile = new File(dbScriptsLoc);
		
		if(null != dbScriptsDirFile)
		{
			try
			{
				logger.info("DB Scripts Location is :"+dbScriptsDirFile);
				dbScriptsLoc = dbScriptsDirFile.getCanonicalPath();
			}
			catch(Throwable e)
			{
				logger.warn("Exception while trying to find Db scripts dir",e);
			}
		}

		// An identifiable older schema is upgraded in place. A failed upgrade only prints a
		// warning that points to the scripts directory, and the method still reports the tables as
		// existing.
		if (has4100AlreadyInstalled) {
			
			System.out.println("Previous IBM Control Center version tables exist in the Database. Now trying to upgrade the tables for this newer version.");
			boolean success = upgradeDbSchemaIfRequired(false);
			if(success)
			{
				String msg = "DB Upgrade script has been successfully run.";
				logger.info(msg);
				System.out.println(msg);
			}
			else
			{
				String msg = "Warning : An exception occurred while trying to upgrade the previous CCC version tables to newer version.";
				msg += LINE_SEP+"Please check the log file for more details about the exception.";
				msg += LINE_SEP+"And then run the database upgrade script manually.";
				msg += LINE_SEP+"The database upgrade scripts are located under "+dbScriptsLoc+ " directory.";
				System.out.println(msg);
				logger.warn(msg);
			}
			return true;
		}
		else
		{
			// Reached when no identifiable older schema exists. Code 6 halts with the
			// missing-tables code; any other code, or code 6 if that halt returns, halts with the
			// unable-to-check code.
			if(error == 6)
			{
				logger.info("Not sure what version of CCC tables exist on the database.");
				
				String errMsg2 = null;
				if (!override) {
				
					errMsg2 = "User decided not to initialize database ...but ";
				}
				errMsg2 += " Some of the required tables are missing." ;
				errMsg2 += LINE_SEP+" Error code : InstallErrorCodeList."+InstallErrorCodeList.DB_INIT_SOME_TABLES_MISSING;
				logger.error(errMsg2);
				InstallUtil.halt(errMsg2 ,null,InstallErrorCodeList.DB_INIT_SOME_TABLES_MISSING);
			}

			String errMsg3 = "Unable to check table required tables existence " ;
			errMsg3 += LINE_SEP+" Error code : InstallErrorCodeList."+InstallErrorCodeList.DB_INIT_UNABLE_TO_CHECK_TABLE_EXISTENCE;
			logger.error(errMsg3);
			InstallUtil.halt(errMsg3 ,null,InstallErrorCodeList.DB_INIT_UNABLE_TO_CHECK_TABLE_EXISTENCE);
		
		}

		// Reached only if the halts above return control.
		logger.info("Tables existence check complete ...");
				
		return true;
	}	

	/**
	 * Any code other than 5 counts as tables existing, including codes for a partial or
	 * unclassified state.
	 */
	public boolean doesAnyTablesExist() {
		int error = getStateOfTablesInDB(false);
		if(error == 5)
			return false;
		return true;
	}

	/**
	 * Same test as above, but against the configCC table list only; initDB uses it to decide
	 * between creating and upgrading those tables.
	 */
	public boolean doesAnyConfigCCTablesExist() {
		int error = getStateOfTablesInDB(true);
		if(error == 5)
			return false;
		return true;
	}

	/**
	 * Takes a pooled connection for the check and returns it in the finally. A failure to connect
	 * halts with DB_INIT_NOT_ABLE_TO_CONNECT before the check runs.
	 */
	public int getStateOfTablesInDB(boolean checkOnlyConfigCCTable) {
		logger.info("Checking table existence ..."); 
		JDBCService theJdbcService = JDBCServiceUtil.getInstance(poolName);
		Connection con1= null;
		String errMsg = "Unable to get Connection";
		try
		{
			con1 = theJdbcService.getConnection();
		}
		catch (SQLException ex)
		{
			errMsg += LINE_SEP+"Error code: InstallErrorCodeList."+InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT;
			logger.error(errMsg, ex);
			InstallUtil.halt(errMsg, ex, InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT);
			
		}
		catch (Exception e1)
		{
			errMsg += LINE_SEP+"Error code: InstallErrorCodeList."+InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT;
			logger.error(errMsg, e1);
			InstallUtil.halt(errMsg, e1, InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT);
		}				
		try
		{
			return getStateOfTablesInDB(con1, checkOnlyConfigCCTable);
		}			
		finally
		{
			if (null != con1)
			{
				try
				{
					theJdbcService.freeConnection(con1);
				}
				catch(Throwable ex)
				{
					logger.warn("Error while freeing connection "+ex);
				}
			}
		}
	}

	/**
	 * Reads the expected table names from table_list.txt in scriptsDir, or from
	 * configCC_table_list.txt when checkOnlyConfigCCTable is true. Compares them with the tables
	 * the connection reports and returns DBConn.checkTableExistence's code unchanged. scriptsDir
	 * must already be set by checkDirectory.
	 */
	public int getStateOfTablesInDB(Connection con1, boolean checkOnlyConfigCCTable) {
		logger.info("Checking table existence ...");

		
		String errMsg = "Unable to get Connection";				
		if (con1==null) {				   
			 errMsg += LINE_SEP+"Error code: InstallErrorCodeList."+InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT;
			 logger.error(errMsg);
			 InstallUtil.halt(errMsg, null, InstallErrorCodeList.DB_INIT_NOT_ABLE_TO_CONNECT);						
		}
		String tableListFileName = ""; 
        if(checkOnlyConfigCCTable){
        	tableListFileName = "configCC_table_list.txt";
        }
        else{
        	tableListFileName = "table_list.txt";
        }

        String[] tables = FileUtil.readFileIntoArray(scriptsDir, tableListFileName);
				
        String errMsg1 = "Unable to get table list";
        ArrayList aList = null;
        int error = 0;
        try {
        	try {
				aList = DBConn.getTableList(con1);
				logger.info("List of tables that exists in database : " + aList);
        	}catch (SQLException ex) {
				errMsg1 += LINE_SEP+" Error code : InstallErrorCodeList."+InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_TABLE_LIST;
				logger.error(errMsg1);
				InstallUtil.halt(errMsg1,ex,InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_TABLE_LIST);
			}  
        	error = DBConn.checkTableExistence(aList, tables);
        }
        finally
        {
        }			

		return error;
	}


	/**
	 * Decides on a console re-init. If an init was recorded before, a staging config over
	 * partitioned production is only upgraded and validated; otherwise the user may force
	 * re-creation. If none was recorded, existing tables are re-created only when the user agrees
	 * to overwrite them. In the remaining cases, init is forced when no tables exist, or offered
	 * when validation fails.
	 */
	public void consoleDbInit() throws Exception {
		logger.info("Command line DB init starting...");

		boolean isConfigAlreadyDone = InstallationInfo.isDone(initDoneLabel);
		boolean skipInitialization = false;
		// Staging is skipped when production is fully or partly partitioned. If the partition
		// handler is null, nothing is skipped.
		if (isStagingConfig)
		{
			boolean isAllTablesPartitioned = false;
			boolean isPartiallyPartitioned = false;
			if (PartitionHandlerFactory.getPartitionHandler() != null) 
			{
				boolean useCachedValue = false;
				isAllTablesPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartitioned(useCachedValue);
				isPartiallyPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartiallyPartitioned();
			}
			
			if (isAllTablesPartitioned || isPartiallyPartitioned) 
			{
				skipInitialization = true;
			}
		}
		
		if(isConfigAlreadyDone) {
			logger.info("DB init had been previously done from this install ...");
			
			// If production is partitioned, the staging tables are only used by reports,
			// so they are not re-initialized and, if not up-to-date, set to '0.0.0.0'
			if (skipInitialization)
			{
				String msg = LINE_SEP
				+ "Since Production Database is partitioned, the Staging Database is only used to preserve " + LINE_SEP
				+ "existing data for reports. Therefore Staging Database cannot be re-initialized." + LINE_SEP			
				+ "The Staging Database will be updated to lastest schema and validated." + LINE_SEP;
				p(msg);
				logger.info(msg);
				
				if(doesAnyTableExist(false))
				{				
					checkTableLevelForConsoleInit(skipInitialization);
				}
			}
			else
			{
				// overrideDbObjects asks whether losing the activity data is acceptable. A yes
				// re-creates the tables at once, without checking their level.
				boolean tempOverride = overrideDbObjects();
			
				if (tempOverride) {
					logger.info("Initializing DB again ...");
					boolean override = false; // false because not using the return val of doesAnyTableExist
					boolean tablesExist = true;
					doDbInit(override, tablesExist);
				} else {
					logger.info("User decided not to initialize db again ...");
					boolean init = false;
					boolean override = false;
					boolean tablesExist = doesAnyTableExist(override);
					if (!tablesExist) {
						logger.info("Tables do not exist ... so forcing DB init ... ");
						init = true;
					} else {
						logger.info("Tables already exist ...");
					}
					if (!init) {
						// check table level
						init = checkTableLevelForConsoleInit(skipInitialization);
					}
					
					if(init)
					{
						doDbInit();
					}
				}
			}
		}
		else 
		{
			logger.info("No existing DB init from this install ...");			

			if (skipInitialization)
			{
				logger.info("Staging tables do not exist and are not needed because production database is partitioned");
			}
			else
			{	
				boolean override = false;
				boolean tablesExist = doesAnyTableExist(override);
				// doesAnyTableExist runs before the prompt, so a missing or outdated schema halts
				// or is upgraded before the user is asked. With no tables, the prompt is skipped
				// and the else-branch forces init.
				if (tablesExist && overWriteDbObjects()) {
					logger.info("User desired to DB init ...");
					doDbInit();
				} else {
					logger.info("User decided not to initialize ...");
					logger.info("Checking existence of required tables ...");
					override = false;
					tablesExist = doesAnyTableExist(override);
					boolean init = false;
					if (!tablesExist) {
						logger.info("Tables do not exist ... so forcing DB init ... ");
						init = true;
					} else {
						logger.info("Tables already exist ...");
	
					}
	
					if (!init) {
						// check table level
						init = checkTableLevelForConsoleInit(skipInitialization);
					}
	
					if (init) {
						doDbInit();
					}
				}
			}
		}

	}

	/**
	 * Exact, case-sensitive match of tableName against the list DBConn returns for dbName, so the
	 * name's case must match how that list reports it.
	 */
	public static boolean doesTableExistInDB(Connection conn, String tableName, String dbName) throws SQLException {
		boolean tablesExist = false;

		ArrayList tablesList = DBConn.getTableList(conn, dbName);	
		if(tablesList.contains(tableName))
			tablesExist = true;
		
		return tablesExist;
	}

	/**
	 * Checks if there are any active event processors which are using this database
	 * @return true or false
	 */
	private boolean checkIfEngineIsRunning() {
		// Running processors are counted only when CC_FILES exists, so a fresh database reports
		// none. A SQLException is printed and treated as none running, which lets initialization
		// go ahead.
		boolean engineRunning = false;
		System.out.println("Checking if any other event processor (engine) is running and using this database...");
		
		Connection conn = null;
		try {
			// Uses the default JDBC service, not the pool named by poolName.
			conn = JDBCService.getInstance().getConnection();
			CCNameConfigurator epsc = new CCNameConfigurator();
			CCInstallStatus status = new CCInstallStatus();
			int noOfRunningEPs = 0;
			final String tableName = "CC_FILES";
			if(doesTableExistInDB(conn,tableName, JDBCService.getInstance().getDbName()))
			{
				noOfRunningEPs = epsc.getRunningEPs(conn, status);
				
			}
			if (noOfRunningEPs > 0)
			{
				engineRunning = true;
				String msg = "*** Warning: Currently at least one event processor (engine) is running and using this database and "+FileUtil.LINE_SEP+
							 "if database initialization is done now, it will impact the other running event processors (engine).";
				System.out.println(msg);
				logger.info(msg);				
				String statusMsg = status.getStatus();
				if(statusMsg != null && statusMsg.trim().length() > 0)
				{					
					System.out.println("List of currently running event processors (engine):");
					System.out.println(statusMsg);
					logger.info(statusMsg);
				}
			}
			else
			{
				String msg2 = "No other event processor (engine) is currently using this database.";
				System.out.println(msg2);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally {
			if (conn != null) {
				JDBCService.getInstance().freeConnection(conn);
			}
		}
		return engineRunning;
	}
	
	
	/**
	 * Returns true when the caller should re-create the schema. It upgrades, then validates. On a
	 * validation failure, a staging database behind partitioned production is disabled instead of
	 * re-created, and false is returned. Otherwise the user is asked, and confirming Y returns
	 * true.
	 */
	private boolean checkTableLevelForConsoleInit(boolean skipInitialization) {

		boolean init = false;
		// check table level
		try {
			upgradeDbSchemaIfRequired(false);
			DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(poolName));
			dbChecker.checkTables();
		} catch (SCCException ex) {
			if (skipInitialization)
			{				
				logger.error("Production database is Partitioned and Staging tables are not up-to-date; Setting Staging 0.0.0.0 ");
				
				String msg1 = LINE_SEP + "Warning: The IBM Control Center Production tables are partitioned." + LINE_SEP 
				+ "When the Production tables are partitioned, no new data will be loaded to the Staging tables." + LINE_SEP 
				+ "Therefore, the Staging tables are only used by reports to show data that already exists in Staging tables." + LINE_SEP 
				+ "However, the existing Staging tables are not up-to-date and an error occurred trying to validate them." + LINE_SEP 
				+ "To bring them up-to-date, the Staging tables would have to be re-initialized." + LINE_SEP 
				+ "If re-initialized, the existing Staging data will be lost and the Staging tables would serve no purpose." + LINE_SEP 
				+ "Therefore, the Staging tables will be disabled." + LINE_SEP;
				logger.info(msg1);
				p(msg1);				

				DB_Config dbConfig = new DB_Config(JDBCConstants.JDBC_STAGING_CONFIG_FILE, true);
				JdbcConfiguration prodJdbcConfig = getProductionJdbcConfig();			
				String[] parms = {"0.0.0.0", prodJdbcConfig.getDbPort(), "Unknown", "Unknown", "Unknown", "Unknown", prodJdbcConfig.getDbType(), "N", "Unknown"};			
				try				
				{								
					dbConfig.config( parms );					
				} 
				catch (Exception e) 
				{					
					logger.error(e);					
				}
			}
			else
			{
				String msg1 = "You decided not to initialize the database " + LINE_SEP 
				+ "but existing IBM Control Center tables are not up-to-date." + LINE_SEP 
				+ "To bring them up-to-date, the IBM Control Center tables have to be re-initialized." + LINE_SEP				
				+ "When re-initialized, the existing IBM Control Center data will be lost." + LINE_SEP;
				logger.info(msg1);
				logger.error(ex);
				p(msg1);
	
				String ans = "N";
				String userInput = "";
				while(!ans.equalsIgnoreCase("Y"))
				{
       	           InstallUtil.prompt("Do you want to continue with the re-initialization of your database? (Y/N)");
    	           userInput = InstallUtil.readString();
				   if(userInput.compareToIgnoreCase("Y")!= 0 && userInput.compareToIgnoreCase("N")!= 0)
				   {
				       continue; 
				   }
				   ans = InstallUtil.promptAreYouSure();
				}
				if(userInput.equalsIgnoreCase("Y"))
				{
					init = true;
				}
				else 
				{
					init = false;
				}
			}
		}
		
		return init;
	
	}

	/* Loads the production JDBC configuration */
	private JdbcConfiguration getProductionJdbcConfig() {
		String configFileName = JDBCService.getConfigFileName(JDBCConstants.JDBC_CONFIG_FILE);
		JdbcConfiguration jdbcConfig = null;
		try {
				
			jdbcConfig = new JdbcConfiguration(configFileName);
			jdbcConfig.initialize();
			
		} catch (Throwable t) {
	
			logger.error(t);
		}
		return jdbcConfig;

	}

	/**
	 * Fresh-install form: no overwrite, and no tables are assumed to exist.
	 */
	public void doDbInit() throws Exception {
		boolean override = false;
		boolean tablesExist = false;
		doDbInit(override, tablesExist);
	}

	/**
	 * Connects, derives the database kind from the connection's driver name, notes whether
	 * production is partly partitioned, runs initDB and records the done label. A SQLException is
	 * flattened, together with its whole getNextException chain, into one message and halts. Other
	 * exceptions are printed and rethrown.
	 */
	public void doDbInit(boolean overWrite, boolean tablesAlreadyExist) throws Exception
	{
		logger.info("Preparing for DB init ..."); 
		
		try {
			connect();
		
			
			decideDBType(driverClass);
			
			boolean isPartitioned = false;			
			// Uses isPartiallyPartitioned, so initDB re-creates partitions only when production
			// already had at least some partitioned tables; staging never partitions.
			if (!isStagingConfig && PartitionHandlerFactory.getPartitionHandler() != null) 
			{
				isPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartiallyPartitioned();
			}
            initDB(overWrite, isPartitioned, tablesAlreadyExist);

			// Recorded only after initDB returns normally, so a failed init leaves the label unset
			// for the next run.
			InstallationInfo.setDone(initDoneLabel);
			disconnect();
		} catch (SQLException e) {
			SQLException ex = e;
			StringBuffer errors = new StringBuffer();
			// For a chain of two exceptions, two groups of SQLState, message and vendor code are
			// appended, each ending with LINE_SEP.
			while (ex != null) {
				errors.append(" SQLState: " + ex.getSQLState());
				errors.append(" ; Message:  " + ex.getMessage());
				errors.append(" ; Vendor:   " + ex.getErrorCode());
				ex = ex.getNextException();
				errors.append(LINE_SEP);
			}
			String errMsg77 = "Error occurred during database intialization.";
			errMsg77 += LINE_SEP
					+ " Error code : InstallErrorCodeList."
					+ InstallErrorCodeList.DB_INIT;
			errMsg77 += errors;
			logger.error(errMsg77);
			InstallUtil.halt(errMsg77, e, InstallErrorCodeList.DB_INIT);
		} catch (Exception ex) {
			System.out.println("Exception: "+ex+" "+ex.getMessage());
			ex.printStackTrace();
			throw ex;
		}

		logger.info("doDbinit ....done");
	}

	/**
	 * Resolves scriptsDir from the DB_SCRIPTS_DIR property, or else from ../db relative to the
	 * working directory if that exists. A missing property with no ../db halts; a set property
	 * naming a missing directory halts with a different code. A valid directory is printed with
	 * its canonical path.
	 */
	public void checkDirectory() {
		logger.info("checkDirectory ...begin...");
		scriptsDir = System.getProperty(DB_SCRIPTS_DIR);
		if (null == scriptsDir){
			
			File tempScriptsDir = new File("../db");
			
			if (tempScriptsDir.exists()){
				scriptsDir = "../db";
			}
		}
		if (null == scriptsDir) {
			String errMsg55 = "The specified DB_SCRIPTS_DIR '" + scriptsDir
					+ "' does not exist";
			errMsg55 += LINE_SEP
					+ " Error code : InstallErrorCodeList."
					+ InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_SYSTEM_VARIABLE_NOT_FOUND;
			logger.error(errMsg55);
			InstallUtil.halt(
					errMsg55,
					null,
					InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_SYSTEM_VARIABLE_NOT_FOUND);
		} else {
			File tempDir = new File(scriptsDir);
			if (tempDir.exists()) {
				try
				{
					String msg = LINE_SEP+"DB Scripts Directory is '" + tempDir.getCanonicalPath() + "'"; 	
					p(msg);
					logger.info(msg); 
				}
				catch(IOException ioe)
				{
					String errMsg33 = "Error while checkign DB Scripts directory.";
					errMsg33 += LINE_SEP
							+ " Error code : InstallErrorCodeList."
							+ InstallErrorCodeList.DB_INIT_ERROR_WHILE_CHECKING_SCRIPTS_DIR;
					logger.error(errMsg33);
					InstallUtil.halt(errMsg33, null,
							InstallErrorCodeList.DB_INIT_ERROR_WHILE_CHECKING_SCRIPTS_DIR);
				}				

			} else {
				String errMsg44 = "The specified DB_SCRIPTS_DIR '" + scriptsDir
						+ "' does not exist";
				errMsg44 += LINE_SEP
						+ " Error code : InstallErrorCodeList."
						+ InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_DOES_NOT_EXIST;
				logger.error(errMsg44);
				InstallUtil.halt(errMsg44, null,
						InstallErrorCodeList.DB_INIT_DB_SCRIPTS_DIR_DOES_NOT_EXIST);
			}
		}
	}

	/**
	 * Takes a pooled connection for poolName and sets jdbcService, databaseConnection, stmt and
	 * driverClass, which runFile and the version updates rely on. A null connection halts before
	 * createStatement. On DB2 z/OS it also issues SET CURRENT RULES = 'STD'; a failure there is
	 * logged and ignored.
	 */
	public void connect() throws SQLException {
		logger.info("Connecting to DB....");
		
		jdbcService = JDBCServiceUtil.getInstance(poolName);

		databaseConnection = jdbcService.getConnection();
		
		if (databaseConnection == null) {
			String errMsg1a = "Unable to connect to the DB ...";
			errMsg1a += LINE_SEP
					+ " Error code : InstallErrorCodeList."
					+ InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_CONNECTION;
			logger.error(errMsg1a);
			InstallUtil.halt(errMsg1a, null,
					InstallErrorCodeList.DB_INIT_UNABLE_TO_GET_CONNECTION);
		}

		stmt = databaseConnection.createStatement();
		driverClass = databaseConnection.getMetaData().getDriverName();
		if(jdbcService.isDB2zOS())
		{
			logger.info("It is DB2 z/OS database... so setting SET CURRENT RULES = 'STD';");
			try
			{
				stmt.execute("SET CURRENT RULES = 'STD';");
			}
			catch (Exception e) {
				logger.error("Unable to do SET CURRENT RULES = 'STD';");
				logger.error(e);
			}
		}
	}

	/**
	 * Turns auto-commit back on before returning the connection, since initDB leaves it off, and
	 * then calls release on the service. A null field skips its step. databaseConnection is not
	 * cleared here.
	 */
	public void disconnect() throws SQLException {
		logger.info("Disconnecting DB Conn ... begin");

		if (databaseConnection != null) {			
			databaseConnection.setAutoCommit(true);			
			jdbcService.freeConnection(databaseConnection);
		}
		
		if (jdbcService != null) { 
			jdbcService.release();
		}
		
		logger.info("Disconnecting DB Conn ... end");
	}

	/**
	 * Full re-create sequence: drop, tables, configCC tables or their upgrade, configCC indexes,
	 * views, indexes, base data, database-specific data, type data, optional partitions, commit.
	 * connect and decideDBType must run first, because it reads the flags, dbTypeString and
	 * databaseConnection. overwriteNotUsed is only logged. All scripts run before the
	 * blank-dbTypeString check.
	 */
	public void initDB(boolean overwriteNotUsed, boolean isPartitioned, boolean tablesAlreadyExist)
			throws SQLException, IOException {

		logger.info("Starting DB init... Overwrite :" + overwriteNotUsed
				+ ", Table already exist :" + tablesAlreadyExist);

		String fileName;
		
		boolean done = true; 
		
		logger.info("Dropping tables ... begin");		

		// dropTables returns true only when every pass still returned a positive code, and that
		// result is handled as a failure to drop.
		done = dropTables(done);

		if (done) {
			String errMsg2E = " Unable to drop tables ";
			errMsg2E += LINE_SEP+" Done trying to drop tables after "+MAX_RETRIES+
			" tries";
			errMsg2E += LINE_SEP
					+ " Error code : InstallErrorCodeList."
					+ InstallErrorCodeList.DB_INIT_UNABLE_TO_DROP_TABLES;
			logger.error(errMsg2E);
			InstallUtil.halt(errMsg2E, null,InstallErrorCodeList.DB_INIT_UNABLE_TO_DROP_TABLES);
		}

		// Checked after the drop. configCC tables that survive it are upgraded and validated
		// instead of created.
		boolean isCCTableExistAfterDrop = doesAnyConfigCCTablesExist();

		logger.info("Creating tables ...");
		fileName = scriptsDir + File.separator + TABLES_DDL_FILE_NAME;
		// FIX_CREATE rewrites the type placeholders for this database before each statement runs;
		// ret keeps only the most recent script's result.
		int ret = runFile(fileName, FIX_CREATE);

		if (isCCTableExistAfterDrop) {
			logger.info("configCC tables exist, update DB schemas ...");
			DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(poolName));
			try {
				upgradeDbSchemaIfRequired(true);
				dbChecker.logDBInfo();
				dbChecker.checkTables();
								
			} catch (SCCException ex) {
				String errMsg = " IBM Control Center required tables are not up-to-date.";
				errMsg += LINE_SEP
						+ " Error code : InstallErrorCodeList."
						+ InstallErrorCodeList.DB_INIT_TABLES_ARE_NOT_UP_TO_DATE;
				logger.error(errMsg);
				logger.error(ex);
				InstallUtil.halt(errMsg, ex,
						InstallErrorCodeList.DB_INIT_TABLES_ARE_NOT_UP_TO_DATE);
			}
		}
		else
		{
			logger.info("Creating configCC tables ...");
			fileName = scriptsDir + File.separator + CONFIGCC_TABLES_DDL_FILE_NAME;
			ret = runFile(fileName, FIX_CREATE);	
		}
		logger.info("Creating configCC indexes ...");
		fileName = scriptsDir + File.separator + CONFIGCC_INDEXES_DDL_FILE_NAME;
		ret = runFile(fileName, FIX_NOTHING);

		logger.info("Creating views ...");
		fileName = scriptsDir + File.separator + VIEWS_DDL_FILE_NAME;
		ret = runFile(fileName, FIX_CREATE);

		logger.info("Creating indexes ...");
		
		// The index script depends on the flags: DB2 and MySQL each have their own file, and all
		// other kinds share create_indexes.sql.
		if (db2DB)
		{
			fileName = scriptsDir + File.separator + "create_db2_indexes.sql";
		}
		else if (MySQLDB)
			fileName = scriptsDir + File.separator + "create_mysql_indexes.sql";
		else
		{
			fileName = scriptsDir + File.separator + "create_indexes.sql";
		}
		ret = runFile(fileName, FIX_NOTHING);
		
		logger.info("Adding data to tables ...");
		fileName = scriptsDir + File.separator + "add_data.sql";
		ret = runFile(fileName, FIX_INSERT);
		
		if (dbTypeString != null && dbTypeString.trim().length() > 0) {

			logger.info("Adding " + dbTypeString + " data to tables ...");
			fileName = scriptsDir + File.separator + "add_data_"	+ dbTypeString + ".sql";
			ret = runFile(fileName, FIX_INSERT);

			fileName = scriptsDir + File.separator + "add_typeData.sql";
			ret = runFile(fileName, FIX_INSERT);
			
			boolean unPartition = false;
			// The system property UNPARTITION=true, in any case, skips re-creating partitions even
			// when production was partly partitioned.
			String UNPARTITION = System.getProperty("UNPARTITION", "false");
			if (UNPARTITION != null && UNPARTITION.equalsIgnoreCase("true"))
			{
				unPartition = true;
			}
	
			if (isPartitioned && !unPartition)
			{
				PartitionHandlerFactory.getPartitionHandler().createPartitions();
			}
	
			// Auto-commit is turned off only at this point, followed by a commit; disconnect turns
			// it back on. The scripts above ran under the connection's earlier commit mode.
			databaseConnection.setAutoCommit(false);
			databaseConnection.commit();
			logger.info("DB init done . Return Code : " + ret);
			return;
		}
		else
		{
			String msg = "Invalid DB Type string :"+dbTypeString;
			logger.error(msg);
			throw new RuntimeException(msg);
		}

	}

	/**
	 * Runs the drop script up to MAX_RETRIES times. Non-strict runFile returns 0 for success and
	 * tolerated errors, but a positive code for a few errors executeSQL reports, such as a drop
	 * blocked by a foreign key; a positive result triggers another pass. Returns false as soon as
	 * a pass gives zero or less, and true if all passes returned positive. The incoming argument
	 * is overwritten before use.
	 */
	private boolean dropTables(boolean done) throws SQLException, IOException {
		String fileName; 
		for (int i = 0; i < MAX_RETRIES; i++) {
			done = true;
			int ret;
			if (db2zOS)
			{
				fileName = scriptsDir + File.separator + "drop_zos_partitioned_tables.sql";
				ret = runFile(fileName, FIX_NOTHING);
			}
			else {
				fileName = scriptsDir + File.separator + "drop_tables.sql";
				ret = runFile(fileName, FIX_NOTHING);
			}
			
			boolean buildEnvironment = false;
			File currentDir = new File(".");
			// A build environment is recognized when the canonical working directory contains both
			// buildsystem and buildengine, or when ADMIN_CENTER_BUILD_ENVIRONMENT is longer than
			// one character after trimming.
			if (currentDir!= null && currentDir.getCanonicalPath() != null && currentDir.getCanonicalPath().contains("buildsystem") 
					&& currentDir.getCanonicalPath().contains("buildengine"))
			{
				buildEnvironment = true;
				logger.info("It is build environment");
			}
			
			//check for PC building via admin center
			if (!buildEnvironment)
			{
				String acBuildEnvironment = System.getProperty("ADMIN_CENTER_BUILD_ENVIRONMENT");
				if (acBuildEnvironment!= null && acBuildEnvironment.trim().length()>1)
				{
					buildEnvironment = true;					
				}
			}
			
			// drop configCC tables only in build environment
			if (buildEnvironment) {				
				fileName = scriptsDir + File.separator + "drop_configCC_tables.sql";
				// When this script runs, its result replaces the drop_tables.sql result, so the
				// retry decision then depends on the configCC drop alone.
				ret = runFile(fileName, FIX_NOTHING);				
			}

			if (ret <= 0) {
				done = false;
				break;
			}
			done = true;
}
		return done;
	}

	/**
	 * Empties the configuration tables with the script named by
	 * EMPTY_CONFIGCC_TABLES_DDL_FILE_NAME (skipped silently if absent), then re-creates the
	 * encrypted default user. If a nodeTypes folder exists, node types and then event processors
	 * are imported from XML, their folders are moved to imported, and add_eventData.sql is loaded;
	 * otherwise add_typeData.sql is loaded. Returns the last script's result.
	 */
	private int emptyConfigCCTables() throws IOException, SQLException {
		String fileName;
		int ret = -1;
		// empty the configuration tables
		fileName = EMPTY_CONFIGCC_TABLES_DDL_FILE_NAME;
		ret = runFile(fileName);

		String msg = "Default User was removed from the DB, so recreated it.";
		logger.info(msg);
		System.out.println(msg);

		DefaultUserInstaller defaultUser = new DefaultUserInstaller();
		try
		{
			defaultUser.encryptDefaultUser();
			
		}
		catch(SCCException e)
		{
			e.printStackTrace();
		}
		
		// Marked done even when encryptDefaultUser threw, because that exception is only printed.
		InstallationInfo.setDone(InstallationInfo.DEFAULT_USER_PASS_ENCRYPTED);
		boolean cc61export = false;
		try
		{
			if (foundNodeTypesDirectory()){
				cc61export = true;
				loadNodeTypeXMLFiles();
				AbstractEntityTableAdapter.moveToImported("nodeTypes");
				
			}
		}
		catch(SCCException e)
		{
			e.printStackTrace();
		}
		
		if (cc61export){
			try
			{
				importEPsFromXML();
				AbstractEntityTableAdapter.moveToImported("eps");
				
			}
			catch(SCCException e)
			{
				e.printStackTrace();
			}
		}
			
		
		if (cc61export)
		{
			fileName = scriptsDir + File.separator + "add_eventData.sql";
			ret = runFile(fileName, FIX_INSERT);	
		}
		else {
			fileName = scriptsDir + File.separator + "add_typeData.sql";
			ret = runFile(fileName, FIX_INSERT);	
		}

		
		return ret; 
	}

	/**
	 * Runs the database specific fix scripts.
	 * @throws IOException
	 * @throws SQLException
	 */
	private void fixInconsistency() throws IOException, SQLException {

		// Opens its own connection and gives it back at the end without release.
		// databaseConnection is set to null, but stmt still refers to the returned connection, so
		// callers connect again before running more scripts.
		connect();

		decideDBType(driverClass);
		logger.info("DB Type is :" + dbTypeString);
		if (dbTypeString != null && dbTypeString.trim().length() > 0) {
			String dbUpgradeScriptName = null;
			// strict makes SQL errors come back as a code instead of halting. A failing fix
			// statement therefore only produces a warning, and the second script still runs.
			boolean strict = true;
			try{
				dbUpgradeScriptName = scriptsDir + File.separator
					+ "cc_" + dbTypeString + "_fixes.sql";
				int ret = runFile(dbUpgradeScriptName, FIX_NOTHING, strict);
				if(ret != 0)
				{
					String msg1 = "Warning: Exception while executing '"+dbUpgradeScriptName+"'.";
					String msg2 = " Check CCInstall.log for more details";
					logger.warn(msg1);
					System.out.println(msg1 + msg2); 
				}
			}catch (Throwable t)
			{
				String msg1 = "Exception while executing "+dbUpgradeScriptName;
				String msg2 = " Check CCInstall.log for more details";
				logger.warn(msg1, t);
				System.out.println(msg1 + msg2); 				
			}
			try{
				dbUpgradeScriptName = scriptsDir + File.separator
				+ "cc_configCC_" + dbTypeString + "_fixes.sql";
				int ret = runFile(dbUpgradeScriptName, FIX_NOTHING, strict);
				if(ret != 0)
				{
					String msg1 = "Warning: Exception while executing '"+dbUpgradeScriptName+"'.";
					String msg2 = " Check CCInstall.log for more details";
					logger.warn(msg1);
					System.out.println(msg1 + msg2); 
				}
			}catch (Throwable t)
			{
				String msg1 = "Exception while executing "+dbUpgradeScriptName;
				String msg2 = " Check CCInstall.log for more details";
				logger.warn(msg1, t);
				System.out.println(msg1 + msg2); 				
			}
		}
		else
		{
			logger.warn("Unknown DB Type. " + dbTypeString);
		}
		jdbcService.freeConnection(databaseConnection);
		databaseConnection = null;

	}

	/**
	 * Resolves scriptName against scriptsDir and returns 0 without running anything when the file
	 * does not exist.
	 */
	private int runFile(String scriptName) throws IOException, SQLException {

		logger.info("Executing db script ...." + scriptName);
		String script = scriptsDir + File.separator + scriptName;
		File f = new File(script);
		int ret;
		if (f.exists())
			ret = runFile(script, FIX_NOTHING);
		else
			ret = 0;
		return ret;
	}

	/**
	 * Line markers for script control blocks. runFile recognizes them at the start of a trimmed
	 * line; inside readSqlBlock the expected marker must start the raw, untrimmed line.
	 */
	String CC_SQL_BEGIN = "CC-SQL-BEGIN";
	String CC_SQL_END = "CC-SQL-END";
	String CC_SQL_IF = "CC-SQL-IF";
	String CC_SQL_THEN = "CC-SQL-THEN";
	String CC_SQL_ELSE = "CC-SQL-ELSE";
	String CC_SQL_ENDIF = "CC-SQL-ENDIF";
	
	/**
	 * Non-strict form: any SQL error that executeSQL does not tolerate halts the install.
	 */
	private int runFile(String filename, int toBeFixed)
			throws SQLException, IOException {
		boolean strict = false;
		return runFile(filename, toBeFixed, strict);
	}
	
	/**
	 * Reads the file as UTF-8, one line per statement, and skips blank lines and lines starting
	 * with -. It turns BEGIN and IF blocks into a single command each, rewrites commands according
	 * to toBeFixed and the database kind, copies each command to a per-database file under ../log,
	 * and executes it on stmt. Returns the last non-zero executeSQL result, or 0. Commits at the
	 * end only when auto-commit is off.
	 */
	private int runFile(String filename, int toBeFixed, boolean strict)
	throws SQLException, IOException {

		File temp = new File(filename);
		String tempFileName = temp.getCanonicalPath();
		System.out.println("Executing script '"+tempFileName+"' ...");
		logger.info("Executing script ..." + tempFileName + ",  toBeFixed..." + toBeFixed);

		String cmd;
		int ret = 0;
		int records = 0;
		SCCBufferedReader bufRead = new SCCBufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF8"));
		
		boolean isAllTablesPartitioned = false;
        boolean isPartiallyPartitioned = false;
		PartitionHandler ph = PartitionHandlerFactory.getPartitionHandler();
		boolean useCachedValue = false;
		isAllTablesPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartitioned(useCachedValue);
        isPartiallyPartitioned = PartitionHandlerFactory.getPartitionHandler().isPartiallyPartitioned();
        
        bufRead.close();
        bufRead = new SCCBufferedReader(new InputStreamReader(new FileInputStream(filename), "UTF8"));
        boolean loggedOnce = false;
		// Reset for each run, so writeToSeparaeFile starts this script's log file afresh with its
		// first command.
		firstSatement = true;
        try {

        while ((cmd = bufRead.readLine()) != null) 
        {

            boolean isMultiLineCmd = false;
        	
			cmd = cmd.trim();
			
			// After trimming, a line starting with a single - is skipped too, so a statement line
			// must not begin with a minus sign.
			if (cmd.length() == 0 || cmd.startsWith("-") || cmd.equals("") || cmd.startsWith("--")){
				continue;
			}
			
			// Closing markers found outside a block produce a warning and are dropped; the
			// statements around them still run.
			if (cmd.startsWith(CC_SQL_END) || cmd.startsWith(CC_SQL_THEN) || cmd.startsWith(CC_SQL_ENDIF))
			{
				String msg1 = "Unexpected SQL block marker ("+cmd+") found. Skipping this line";
				logger.warn(msg1);
				System.out.println(msg1); 
				continue;				
			}
			// Everything up to CC-SQL-END becomes one command, with the lines joined by spaces, so
			// a statement can span lines. A missing END, or an unexpected marker, makes
			// readSqlBlock return null and the block is skipped.
			if (cmd.startsWith(CC_SQL_BEGIN))
			{				
				//read the block until we see CC_SQL_END
				String sqlBlock = readSqlBlock(bufRead, CC_SQL_END);
				
				if(sqlBlock == null || sqlBlock.trim().length() <= 0)
				{
					logger.info("No sql content found within "+CC_SQL_BEGIN+" and "+CC_SQL_END+" block");
					continue;
				}
				if(sqlBlock != null && sqlBlock.trim().startsWith(CC_SQL_END))
				{
					logger.info("No sql content found within "+CC_SQL_BEGIN+" and "+CC_SQL_END+" block");
					continue;
				}

				cmd = sqlBlock;
				isMultiLineCmd = true;
			}
			// The whole IF group is consumed here, and its condition query runs at once; a null or
			// blank result means neither branch runs.
			if(cmd.trim().startsWith(CC_SQL_IF))
			{
				// condition sql, then the sql run if the condition returns rows, else the sql run otherwise
				cmd = getSqlCmdForIfSql(bufRead);			
				
				if(cmd == null || cmd.trim().length() <= 0)
				{
					continue;
				}
				isMultiLineCmd = true;
				
			}
			
			String msg3 = "Multiline SQL Command : "+isMultiLineCmd;
			logger.info(msg3);
			
			// records counts every command that reaches this point, including commands skipped
			// below for z/OS REORG or for an emptied index or sequence statement.
			records++;

			// On DB2 z/OS, commands containing REORG are not run.
			if(jdbcService.isDB2zOS()&& cmd.contains("REORG"))
			{
				continue;
			}
			
			if (toBeFixed == FIX_CREATE) {
				cmd = fixCreateStatement(cmd);
			}
			if (toBeFixed == FIX_INSERT) {
				cmd = fixInsertStatement(cmd);
			}

			if (toBeFixed == FIX_ALL) {
				cmd = fixCreateStatement(cmd);
				cmd = fixInsertStatement(cmd);
			}
			
			if (toBeFixed == FIX_NOTHING){
				// Under FIX_NOTHING, z/OS still needs CREATE TABLE placed in the database, and
				// %db% in tablespace drops replaced by the database name; both tests are
				// case-sensitive.
				if(jdbcService.isDB2zOS() && cmd.contains("CREATE TABLE"))
				{
					cmd+=" IN DATABASE "+jdbcService.getDbName();
				}
				if(jdbcService.isDB2zOS() && cmd.contains("drop tablespace"))
				{
					cmd = cmd.replaceAll("%db%", jdbcService.getDbName());
				}
			}

			System.out.print(".");
			// These flags are substring tests on the uppercased command, so any name or literal
			// containing CREATE or INDEX followed by a space also sets them.
			boolean createCmd = (cmd.toUpperCase().indexOf("CREATE ")>=0)? true:false;
			
			boolean indexCmd = (cmd.toUpperCase().indexOf("INDEX ")>=0)? true:false;
			boolean indexCmd2 = (cmd.toUpperCase().indexOf("INDEX\t")>=0)? true:false;  //Tab Delimited
			if (indexCmd || indexCmd2){
					indexCmd = true;
			}
			
			boolean sequenceCmd = (cmd.toUpperCase().indexOf("SEQUENCE ")>=0)? true:false;
			boolean sequenceCmd2 = (cmd.toUpperCase().indexOf("SEQUENCE\t")>=0)? true:false;
			if (sequenceCmd || sequenceCmd2)
			{
				sequenceCmd = true;
			}
			
			boolean onKeyword = (cmd.toUpperCase().indexOf("ON ")>=0)? true:false;
			boolean hasLocal = (cmd.toUpperCase().indexOf("LOCAL")>=0)? true:false;
			// upgradeScript and globalIndex test the script's file name, not the command text.
			boolean upgradeScript =  (filename.toUpperCase().indexOf("ORACLE_CHANGES")>=0)? true:false;
			boolean globalIndex = (filename.toUpperCase().indexOf("GLOBAL")>=0)? true:false;
			if (!loggedOnce)
			{
				logger.info(" isPartitioned ="+ isAllTablesPartitioned + ", isPartiallyPartitioned = "+ isPartiallyPartitioned + ", OracleDB = " + OracleDB + ", createCmd = "+createCmd + ", indexCmd = " + indexCmd + ", hasLocal = "+hasLocal + ", upgradeScript = "+ upgradeScript + ", onKeyword = " + onKeyword + ", globalIndex = "+globalIndex + ", isStagingConfig = " + isStagingConfig);
			}
			

			// In Oracle upgrade scripts, a CREATE INDEX without LOCAL on a partitioned table gets
			// LOCAL appended, except for staging. The table name is the text between the first "ON
			// " and the first "(": for example, CREATE INDEX IX1 ON EVENTS (A) gives "EVENTS "
			// with its trailing space.
			if(OracleDB && createCmd && indexCmd && !hasLocal && upgradeScript)
			{
				String tableName = null;
				int startIdx = cmd.toUpperCase().indexOf("ON ");
				int endIdx = cmd.toUpperCase().indexOf("(");
				if (startIdx >=0 && endIdx >= 0)
				{
					tableName = cmd.substring(startIdx+3,endIdx);
				}
				logger.info("Index table name is : " + tableName);
				if (tableName != null && ph.isTablePartitioned(tableName) && !isStagingConfig)
				{
					cmd += " LOCAL ";
					logger.info("Modified command : +"+cmd);

				}
			}
			// Each command is copied to ../log/<dbTypeString>_<script name>.txt after placeholder
			// rewriting, but before the index, sequence and partition adjustments below.
			if (filename != null && temp != null)
			{
				File dbSpecFileName = new File("../log/"+dbTypeString+"_"+temp.getName()+".txt");
				if (dbSpecFileName != null && cmd != null)
				{
					writeToSeparaeFile(dbSpecFileName, cmd);
				}
			}
			// checkCreateIndex and checkCreateSequence return an empty string for statements this
			// database does not need, and those commands are skipped.
			if (createCmd && indexCmd)
			{
				cmd = checkCreateIndex(cmd);
				if (cmd.isEmpty() || cmd == null)
				{
					// statement not needed for this database
					continue;
				}
			}
			
			if (createCmd && sequenceCmd)
			{
				cmd = checkCreateSequence(cmd);
				if (cmd.isEmpty() || cmd == null)
				{
					// statement not needed for this database
					continue;
				}
			}
			
			// Oracle partition templates get today's date. The first ten characters of the
			// formatted date are yyyy-MM-dd; CC_PARTITION_DATE becomes that day at 23:59:59 in
			// quotes, and CC_PARTITION_NAME becomes AL followed by yyyyMMdd.
			if (OracleDB && cmd.contains("CC_PARTITION_DATE") && cmd.contains("CC_PARTITION_NAME")){
			

						
				String DATE_FORMAT_STRING = "yyyy-MM-dd  HH:mm:ss.SSS";
			
				java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(DATE_FORMAT_STRING);
			
				String today = dateFormat.format(new Date());
			
				today = today.substring(0,10);
				cmd = cmd.replace("CC_PARTITION_DATE", "'" + today + " 23:59:59'" );
				
				String partitionName = today.replace("-", "");
				cmd = cmd.replace("CC_PARTITION_NAME", "AL"+ partitionName);
			}

			// Templates with start and end dates get a fixed quoted start timestamp and an end of
			// today at 23.59.59.999999 in hyphenated form, plus the same AL name. This applies to
			// every database kind.
			if (cmd.contains("CC_PARTITION_NAME") && cmd.contains("CC_PARTITION_START_DATE") && cmd.contains("CC_PARTITION_END_DATE")){
				String DATE_FORMAT_STRING = "yyyy-MM-dd  HH:mm:ss.SSS";
			
				java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(DATE_FORMAT_STRING);
			
				String today = dateFormat.format(new Date());
			
				today = today.substring(0,10);
				cmd = cmd.replace("CC_PARTITION_START_DATE","'2018-08-13-00.00.00.000000'");
				cmd = cmd.replace("CC_PARTITION_END_DATE", "'" + today + "-23.59.59.999999'" );
				
				String partitionName = today.replace("-", "");
				cmd = cmd.replace("CC_PARTITION_NAME", "AL"+ partitionName);
			}


			// strict tells executeSQL how to behave; a non-zero result carries the sql error code
			int tmp = executeSQL(stmt, cmd, strict);
			// A later zero does not clear an earlier code, so the return value reflects the last
			// statement that reported one.
			if (tmp != 0)
			{
				ret = tmp;
			}
		}

        System.out.println("");
		// Do commit
		boolean auto = databaseConnection.getAutoCommit();
		// With auto-commit on, each statement was already committed as it ran, so an explicit
		// commit is needed only in the manual mode that initDB sets.
		if (!auto) {
			databaseConnection.commit();
		}
        } finally {
		// The reader is closed even when a statement ends in an exception.
		bufRead.close();
        }
		logger.info("Number of commands executed :" + records);

		return ret;
	}
	
	/**
	 * Consumes a full IF/THEN/ELSE/ENDIF group from the reader and runs the condition query on
	 * stmt straight away. It returns the SQL to execute, or null when nothing should run. Null
	 * covers: both branches empty, an empty condition, a block that ends before CC-SQL-ELSE, or a
	 * failing condition query.
	 */
	private String getSqlCmdForIfSql(SCCBufferedReader bufRead) throws IOException
	{
		String ifSql = "";
		String thenSql = "";
		String elseSql = "";
		
		String actualCmd = null;
		
		// Blocks are read in the order THEN, ELSE, ENDIF. The script must therefore give the
		// condition, CC-SQL-THEN, the then-part, CC-SQL-ELSE, the else-part and CC-SQL-ENDIF, in
		// that order.
		ifSql = readSqlBlock(bufRead, CC_SQL_THEN);
		thenSql = readSqlBlock(bufRead, CC_SQL_ELSE);
		// block ended before CC-SQL-ELSE: nothing is run
		if (thenSql == null)
			return actualCmd;
		elseSql = readSqlBlock(bufRead,CC_SQL_ENDIF);
		// no ELSE part
		if (elseSql.equals(CC_SQL_ENDIF))
			elseSql = null;
		
		if((thenSql == null || thenSql.trim().length() <= 0) && (elseSql == null || elseSql.trim().length() <= 0))
		{
			return actualCmd;
		}
		if(ifSql == null || ifSql.trim().length() <= 0)
		{
			return actualCmd;
		}
		
		// The condition runs on the shared stmt while the script is still being read; rowCount is
		// -1 when the query failed.
		int rowCount = getRowCount(stmt , ifSql);
		
		if(rowCount > 0)
		{
			// If the rowcount is > 0, means the condition is met and hence execute the 
			// THEN SQL command
			logger.info("Condition SQL "+ifSql+" met the condition ...");
			logger.info("SQL cmd :"+thenSql+ " will be exectued...");
			actualCmd = thenSql;
		}
		// no rows: ELSE SQL
		else if (rowCount == 0)
		{
			logger.info("Condition SQL "+ifSql+" did not meet the condition ...");
			logger.info("SQL cmd :"+elseSql+ " will be exectued...");
			actualCmd = elseSql;
		}
		else if (rowCount < 0)
		{
			logger.info("Condition SQL "+ifSql+" did not meet condition due to exception ...");
			logger.info("Neither CC-SQL-THEN part sql nor CC-SQL-ELSE part sql will be executed...");
			actualCmd = null;
		}
		
		 return actualCmd;
	}
	
	/**
	 * Run the ifSql and return the success row count
	 * @param stmt1
	 * @param ifSql
	 * @return the number of rows returned by ifSql, or -1 if it failed
	 */
	private int getRowCount(Statement stmt1, String ifSql) {

		int rowCount = 0;
		logger.info("Executing SQL command ...." + ifSql); 
		try{
			// Every returned row counts, and its first column is logged. A query returning one row
			// that holds 0 still counts as 1, so condition queries should return rows only when
			// the condition holds.
			ResultSet rs = stmt1.executeQuery(ifSql);
			if(rs != null)
			{
				while(rs.next())
				{
				
					Object value = rs.getObject(1);
					rowCount++;
					logger.info("Row " + rowCount + " value is :" + value);

				}
				
			}
		}
		catch(SQLException sx)
		{
			rowCount = -1;
			logger.warn("Warning only: Exception while executing query :"+ifSql, sx);
		}
		return rowCount;
	}
	
	/**
	 * @param stmt1
	 * @param ifSql
	 * @return true if the first value returned by ifSql is set
	 */
	private boolean isTrue(Statement stmt1, String ifSql) {

		// Only the first row is examined. An Integer or Long above zero, a non-blank String, or
		// any other non-null value gives true. Null, zero, a negative number, a blank string or no
		// row gives false, and a query error is logged and also gives false.
		boolean foundOneRow = false;
				
		logger.info("Executing SQL command ...."+ifSql); 
		try{
			ResultSet rs = stmt1.executeQuery(ifSql);
			if(rs != null)
			{
				
				while(rs.next())
				{
					Object value = rs.getObject(1);
					
					if(value == null)
					{
						logger.info("Condition check sql returned value  of null");
					}
					else if(value instanceof Integer)
					{
						int temp = ((Integer)value).intValue();
						if(temp > 0)
						{
							foundOneRow = true;
							logger.info("Condition check sql returned int value :"+temp);
						}
					}
					else if(value instanceof String)
					{
						String temp = (String)value;
						if(temp != null && temp.trim().length() > 0)
						{
							foundOneRow = true;
							logger.info("Condition check sql returned String value :"+temp);

						}
					}
					else if(value instanceof Long)
					{
						long temp = ((Long)value).intValue();
						if(temp > 0)
						{
							foundOneRow = true;
							logger.info("Condition check sql returned long value :"+temp);
							
						}							
						
					}
					else{
						logger.info("Condition check sql returned value  :"+value);
						foundOneRow = true;
						
					}
					   
					break;
				}
				
			}				
		}
		catch(SQLException sx)
		{
			logger.warn("Warning only: Exception while executing query :"+ifSql, sx);
		
		}

	
		return foundOneRow;
		
	}

	/**
	 * Collects lines up to sqlBlockMarker, each prefixed with a space: lines SELECT 1 and FROM T
	 * give " SELECT 1 FROM T". Blank and dash-led lines are skipped. Another CC-SQL line, or an
	 * indented expected marker, counts as unexpected. Returns null when the marker is not found,
	 * including at end of file; the marker line itself is consumed and not returned.
	 */
	private String readSqlBlock(SCCBufferedReader bufRead, String sqlBlockMarker) throws IOException 
	{
		String sqlBlock = "";
		boolean markerFound = false;
		
		String cmd;
		while ((cmd = bufRead.readLine()) != null) 
        {
			if (cmd.length() == 0 || cmd.startsWith("-") || cmd.trim().equals("") || cmd.trim().startsWith("--"))
			{	
				continue;
			}
			if (cmd.trim().startsWith("CC-SQL") && !cmd.startsWith(sqlBlockMarker))
			{
				
				String msg1 = "Unexpected sql block marker("+cmd+") found. Expected marker : "+sqlBlockMarker+". Current content :"+sqlBlock;
				logger.warn(msg1);
				System.out.println(msg1); 
				String msg2 = "Skipping this incomplete command : "+sqlBlock;
				logger.warn(msg2);
				System.out.println(msg2); 
				break;
			}			
			if (cmd.startsWith(sqlBlockMarker))
			{
				markerFound = true;
				break;
			}
			
			sqlBlock += " "+cmd;
		}
		
		if(markerFound == false)
		{
			String msg1 = "Expected sql block marker("+cmd+") not found. Expected marker : "+sqlBlockMarker+". Current content :"+sqlBlock;
			logger.warn(msg1);
			System.out.println(msg1); 
			
			sqlBlock = null;
		}
		
		return sqlBlock;
	}

	// Node Types are kept in XML files
	private boolean foundNodeTypesDirectory() throws SQLException{
		// True only when a nodeTypes directory exists under the configuration root. Its presence
		// switches emptyConfigCCTables to importing node types and event processors.
		String dir =  ConfigMgr.getInstance().getConfigDirRoot()+File.separator+"nodeTypes";
		File rootFile = new File(dir);
		if (rootFile.isDirectory()){
			return true;
		}
		return false;
	}
	
	/**
	 * Inserts or updates one NODE_TYPE row per .xml file in the nodeTypes folder, keyed by the
	 * file's nodeType value. An empty file, a missing folder or any error ends the process with
	 * -1, and System.exit skips the finally block that frees the connection.
	 */
	private void loadNodeTypeXMLFiles() throws SCCException {
        Connection connection = null;
        String dir =  ConfigMgr.getInstance().getConfigDirRoot()+File.separator+"nodeTypes";
        File rootFile = new File(dir);
		try {
			if(rootFile.isDirectory()) {
				connection = SCCAgentContext.getJDBCService().getConnection();
				File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));

				//Get existing node_types
				Set<Integer> existingNodeTypes = new HashSet<Integer>();
				// The existing keys are read once, and only when the folder holds at least one
				// .xml file.
				if (files.length > 0) {
					String cmd = "SELECT NODE_TYPE FROM NODE_TYPE";  
					PreparedStatement pstmt = connection.prepareStatement(cmd);
					ResultSet rs = pstmt.executeQuery();
					if ( rs != null )
					{
						while ( rs.next() ) {
							Integer nodeType = rs.getInt(1);
							existingNodeTypes.add(nodeType);
						}
						rs.close();
						rs = null;
					}
					pstmt.close();
					pstmt = null;
				}
				
				for(int i=0; i < files.length; i++) {
			        StringBuffer sbufData = new StringBuffer();
			        sbufData = FileUtil.readFile(files[i]);
					String nodeTypeXML = sbufData.toString();
					Document nodeTypeDocument = null;
					CachedXPathHelper xpathHelper = null;
					if (null == nodeTypeXML || nodeTypeXML.trim().length()==0) {
						logger.error("Node Types file is empty");
						System.out.println("Node Types file is empty");
						System.out.println("Aborting configuration process...");
                        System.exit(-1);
					}
					nodeTypeDocument = XMLUtil.getDocument(nodeTypeXML);
		            xpathHelper = new CachedXPathHelper(nodeTypeDocument);
					final int nodeType = xpathHelper.getInteger(NODE_TYPE_NODE_TYPE);
					final String nodeTypeDesc = xpathHelper.getStringVal(NODE_TYPE_NODE_TYPE_DESC);
					final String nodeTypeCode = xpathHelper.getStringVal(NODE_TYPE_NODE_TYPE_CODE);
					final String processSummarizer = xpathHelper.getStringVal(NODE_TYPE_PROCESS_SUMMARIZER);
					final String transferSummarizer = xpathHelper.getStringVal(NODE_TYPE_TRANSFER_SUMMARIZER);

					PreparedStatement psmt = null;
					// A key already in the table is updated with the file's description, code and
					// summarizers; a new key is inserted.
					if (!existingNodeTypes.contains(nodeType)) {
						System.out.println("Inserting Node type " + nodeType + " into NODE_TYPE with NODE_TYPE_DESCR of " + nodeTypeDesc + " and NODE_TYPE_CODE of " + nodeTypeCode);
						String cmd = "INSERT INTO NODE_TYPE ( NODE_TYPE, NODE_TYPE_DESCR, NODE_TYPE_CODE, PROCESS_SUMMARIZER, TRANSFER_SUMMARIZER)  VALUES (?,?,?,?,?)";  
						psmt = connection.prepareStatement(cmd);     
						psmt.setInt(1, nodeType);
						psmt.setString(2,nodeTypeDesc);
						psmt.setString(3,nodeTypeCode);
						psmt.setString(4,processSummarizer);
						psmt.setString(5,transferSummarizer);
					} else {
						String cmd = "UPDATE NODE_TYPE SET NODE_TYPE_DESCR = ?, NODE_TYPE_CODE = ?, PROCESS_SUMMARIZER = ?, TRANSFER_SUMMARIZER = ? WHERE NODE_TYPE = ?";  
						System.out.println("Updating Node type " + nodeType + " in NODE_TYPE with NODE_TYPE_DESCR of " + nodeTypeDesc + " and NODE_TYPE_CODE of " + nodeTypeCode);
						psmt = connection.prepareStatement(cmd);     
						psmt.setString(1,nodeTypeDesc);
						psmt.setString(2,nodeTypeCode);
						psmt.setString(3,processSummarizer);
						psmt.setString(4,transferSummarizer);
						psmt.setInt(5,nodeType);
					}
					psmt.execute();
					psmt.close();
					
				}
			}
			else {
				logger.error("Unable to find Node Types to import");
				System.out.println("Unable to find Node Types to import");
                System.out.println("Aborting configuration process...");
                System.exit(-1);
			}
		} catch (Throwable t) { 
			 RecoverableDAO.showError(logger,"Error while importing Node Types.  Aborting configuration process...",t);
			 t.printStackTrace();
			 System.out.println("Error while importing Node Types");
             System.out.println("Aborting configuration process...");             
             System.exit(-1);
		} 
		finally
		{
			if (connection != null)
			{
				SCCAgentContext.getJDBCService().freeConnection(connection);
			}
		}
    }

    /**
     * Inserts one CC_SERVER row per .xml file in the eps folder, taking the name, display name and
     * description from the XML. The other columns get fixed values: cluster 1, node type 0, not
     * deleted, status DOWN and the current time. Rows are only inserted, never updated, and any
     * failure ends the process with -1.
     */
    private void importEPsFromXML() throws SCCException{
        Connection connection = null;
        String dir =  ConfigMgr.getInstance().getConfigDirRoot()+File.separator+"eps";
        File rootFile = new File(dir);
        try {
            if(rootFile.isDirectory()) { 
            	connection = SCCAgentContext.getJDBCService().getConnection();
            	File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
                
                for(int i=0; i < files.length; i++){
                    StringBuffer sbufData = new StringBuffer();
                    sbufData = FileUtil.readFile(files[i]);
                    String epXML = sbufData.toString();
                    Document nodeTypeDocument =  null;
                    CachedXPathHelper xpathHelper = null;
                    if (null == epXML || epXML.trim().length()==0) {
                    	logger.error("Empty Event Processor ID XML file");
    					System.out.println("Empty Event Processor ID XML file");
    					System.out.println("Aborting configuration process...");
                        System.exit(-1);
                     }
                    nodeTypeDocument = XMLUtil.getDocument(epXML);
                    xpathHelper = new CachedXPathHelper(nodeTypeDocument);
                    final String name = xpathHelper.getStringVal(SERVER_NAME);
                   	final String displayName = xpathHelper.getStringVal(SERVER_DISPLAY_NAME);
                   	final String description = xpathHelper.getStringVal(SERVER_DESC);
                   	
                   	String insertSQL = "INSERT INTO CC_SERVER (SERVER_ID , CLUSTER_ID, CREATION_DATE, NAME, DISPLAY_NAME, NODE_TYPE_ID, DESCRIPTION, LOGICALLY_DELETED, STATUS) VALUES(?,?,?,?,?,?,?,?,?)";
                   	PreparedStatement psmt = connection.prepareStatement(insertSQL);
    				// SequenceGenerator supplies the next value of CC_SERVER_SEQ, which is cast to
    				// int for SERVER_ID.
    				int maxServerId = (int) new SequenceGenerator("CC_SERVER", "SERVER_ID", "CC_SERVER_SEQ", 1).getNextSequence();
    				psmt.setInt(1, maxServerId);
    				psmt.setInt(2, 1);
    				Timestamp t1 = new Timestamp(System.currentTimeMillis());
    				psmt.setTimestamp(3, t1);
    				psmt.setString(4, name);
    				psmt.setString(5, displayName);
    				psmt.setInt(6, 0);
    				psmt.setString(7, description);
    				psmt.setInt(8, 0);
    				psmt.setString(9, Server.Status.DOWN.getCode());
                   	psmt.execute();
                   	psmt.close();
    			}
            }
            else {
                logger.error("No Event Processor ID to import");
				System.out.println("No Event Processor ID to import");
			    System.out.println("Aborting configuration process...");
                System.exit(-1);
            }
       } catch (Throwable t) {
               RecoverableDAO.showError(logger,"Error while importing Event Processor ID.  Aborting configuration process...",t);
               t.printStackTrace();
               System.out.println("Error while importing Event Processor ID");
             System.out.println("Aborting configuration process...");
               
             System.exit(-1);
        }
		finally
		{
			if (connection != null)
			{
				SCCAgentContext.getJDBCService().freeConnection(connection);
			}
		}     
    } 

    
    /**
     * True until the first command of the current runFile has been logged; runFile resets it at
     * the start.
     */
    private boolean firstSatement = true; 

    /**
     * The first command of a script goes through the two-argument writeToFile, and later commands
     * pass true. Write failures are logged as warnings and never stop the script.
     */
    private void writeToSeparaeFile(File dbSpecFileName, String cmd)
    {
    	try
		{
    		if (firstSatement)
    		{
    			FileUtil.writeToFile(dbSpecFileName, cmd+Constants.LINE_SEP);
		    	firstSatement = false;
		    } else {
		    	FileUtil.writeToFile(dbSpecFileName, cmd+Constants.LINE_SEP, true);
		    }
		} catch (Throwable e) {
			logger.warn(e);
		}
    }

		/**
		 * Targets one index statement, for example CREATE INDEX EVENTS_ALERTS ON EVENTS
		 * (ALERT_DELETED, ALERT). With MSSQLDB set, an INCLUDE clause is appended; for every other
		 * kind the statement becomes an empty string, which runFile skips. Other statements come
		 * back unchanged. The column list must match exactly, including the single space after the
		 * comma.
		 */
		public static String checkCreateIndex(String cmd){
			boolean createCmd = (cmd.toUpperCase().indexOf("CREATE ")>=0)? true:false;
			boolean indexCmd = (cmd.toUpperCase().indexOf("INDEX ")>=0)? true:false;  
			boolean onKeyword = (cmd.toUpperCase().indexOf("ON ")>=0)? true:false;
			boolean hasEvents = (cmd.toUpperCase().indexOf(" EVENTS ")>=0)? true:false;
			boolean hasEventsAlerts = (cmd.toUpperCase().indexOf("EVENTS_ALERTS ")>=0)? true:false;
			boolean hasAlertDeletedAlert = (cmd.toUpperCase().indexOf("(ALERT_DELETED, ALERT)")>=0)? true:false;
			
			
			if (createCmd && indexCmd && hasEventsAlerts &&  onKeyword && hasEvents && hasAlertDeletedAlert)
			{
					if (MSSQLDB)
					{
						cmd += " INCLUDE (EVENT_ID, DATE_TIME, SEQ_NUM) ";
					}else {
						cmd = "";
					}
			}	
			return cmd;
		}
	

		/**
		 * For DB2 (db2DB or db2zOS), a CREATE SEQUENCE with START WITH and INCREMENT BY but no AS
		 * clause gets AS BIGINT inserted before START. For example, CREATE SEQUENCE S1 START WITH
		 * 1 INCREMENT BY 1 becomes CREATE SEQUENCE S1 AS BIGINT START WITH 1 INCREMENT BY 1. The
		 * substring drops any text before CREATE.
		 */
		public static String checkCreateSequence(String cmd){
			boolean createCmd = (cmd.toUpperCase().indexOf("CREATE")>=0)? true:false;
			boolean sequenceCmd = (cmd.toUpperCase().indexOf("SEQUENCE")>=0)? true:false;
			boolean hasAs = (cmd.toUpperCase().indexOf("AS ")>=0)? true:false;
			boolean hasStart = (cmd.toUpperCase().indexOf("START ")>=0)? true:false;
			boolean hasWith = (cmd.toUpperCase().indexOf("WITH ")>=0)? true:false;
			boolean hasIncrement = (cmd.toUpperCase().indexOf("INCREMENT ")>=0)? true:false;
			boolean hasBy = (cmd.toUpperCase().indexOf("BY ")>=0)? true:false;
																													
			int idxCreate = cmd.toUpperCase().indexOf("CREATE");
			int idxStart = cmd.toUpperCase().indexOf("START ");
			// DB2 sequences without a data type get AS BIGINT
			if ((db2DB||db2zOS) && createCmd && sequenceCmd && !hasAs && hasStart && hasWith && hasIncrement && hasBy)
			{
				String cmdPrefix = cmd.substring(idxCreate, idxStart);
				String cmdSuffix = cmd.substring(idxStart);
				cmd = cmdPrefix + "AS BIGINT " + cmdSuffix;
			}
			return cmd;
		}
		
		public static String replaceVARCHAR(String line) {
			String newLine = line.replaceAll("@VARCHAR@ *\\( *([0-9]*) *\\)", "varchar2($1 char)");
			return newLine;
		}
		
		/**
		 * Replaces the scripts' @...@ type placeholders with the column types of the database
		 * whose identifier occurs in dbType; runFile passes the driver name here. Most patterns
		 * include a leading space, so a placeholder right after ( or at the start of a line is not
		 * replaced by them. The blocks are independent ifs keyed on substrings, so a name matching
		 * two kinds gets both rewrites, in this order.
		 */
		public static String fixCreateStatement(String line, String dbType) {

			logger.info("Adjusting SQL command ....");

			// Outside SQL Server, @NVARCHAR@ is first turned into @VARCHAR@, so it gets the plain
			// varchar mapping below; on Oracle, " @NVARCHAR@(64)" ends as " varchar2(64 char)".
			// The > 0 test leaves a line that starts with the token unconverted.
			if (!isSqlServer(dbType) && line.indexOf("@NVARCHAR@") > 0) {
				line = Util.replaceString(line, "@NVARCHAR@", "@VARCHAR@");
			}

			// On Oracle, lengths use char semantics. replaceVARCHAR runs after the fixed
			// replacements, so it handles only @VARCHAR@ tokens that carry a length.
			if (isOracle(dbType)) {
				line = Util.replaceString(line, " IMAGE", " LONG RAW");
				line = Util.replaceString(line, " @DATE@", " DATE");
			    line = Util.replaceString(line, " @GETDATE@", " sysdate");
				line = Util.replaceString(line, " @CHAR@", " varchar");
				line = Util.replaceString(line, " @TEXTTYPE@", " varchar2(2048 char)");
				line = Util.replaceString(line, " @XMLTEXT@", " varchar2(4000 char)");
				line = Util.replaceString(line, " @XMLCLOB@", " CLOB ");
				line = Util.replaceString(line, " @NUMBER@", " number");
				line = Util.replaceString(line, " @REG_NUMBER@", " number");
				line = Util.replaceString(line, " @WF_NUMBER@", " number");
				line = Util.replaceString(line, " @LONGNUMBER@", " number");
				line = Util.replaceString(line, " @ACT_NUMBER@", " NUMBER(19,0)");
				line = Util.replaceString(line, " @NULL@", " NULL");
				line = Util.replaceString(line, " @BINARY@", " ");
				line = Util.replaceString(line, " @BOOLEAN@", " SMALLINT");
				line = replaceVARCHAR(line);
				line = Util.replaceString(line, " @BLOB@", " BLOB ");
				line = Util.replaceString(line, " @CLOB@", " CLOB ");
				line = Util.replaceString(line, " @TIMESTAMP@", " TIMESTAMP ");
				line = Util.replaceString(line, " @INT@", " number ");
			}

			// On DB2, @WF_NUMBER@ becomes an identity column, and @NULL@ is removed, leaving just
			// a space.
			if (isDb2(dbType)) {
				line = Util.replaceString(line, " IMAGE", " BLOB(200000000)");
				line = Util.replaceString(line, " @DATE@", " DATE");
				line = Util.replaceString(line, " DATETIME", " TIMESTAMP");
			    line = Util.replaceString(line, " @GETDATE@", " CURRENT TIMESTAMP");
				line = Util.replaceString(line, " @TEXTTYPE@", " VARCHAR(2048)");
				line = Util.replaceString(line, " @XMLTEXT@", " VARCHAR(4000)");
				line = Util.replaceString(line, " @XMLCLOB@", " CLOB ");
				line = Util.replaceString(line, " @NUMBER@", " NUMERIC(19,0) ");
				line = Util.replaceString(line, " @ACT_NUMBER@", " NUMERIC(19,0) ");
				line = Util.replaceString(line, " @REG_NUMBER@", " numeric(19, 0)");
				line = Util.replaceString(line, " @WF_NUMBER@", " numeric(9, 0) GENERATED ALWAYS AS IDENTITY");
				line = Util.replaceString(line, " @LONGNUMBER@", " NUMERIC(19,0) ");
				line = Util.replaceString(line, " @NULL@", " ");
				line = Util.replaceString(line, " @BINARY@", " ");
				line = Util.replaceString(line, " @BOOLEAN@", " SMALLINT");
				line = Util.replaceString(line, " @VARCHAR@", " varchar");
				line = Util.replaceString(line, " @BLOB@", " BLOB ");
				line = Util.replaceString(line, " @CLOB@", " CLOB ");
				line = Util.replaceString(line, " @TIMESTAMP@", " TIMESTAMP ");
				line = Util.replaceString(line, " @INT@", "  NUMERIC(9,0) ");
			}

			// On MySQL, all numeric placeholders map to bigint, and @BINARY@ maps to BINARY
			// instead of being removed.
			if (isMySql(dbType)) {
				line = Util.replaceString(line, " IMAGE", " LONGBLOB");
				line = Util.replaceString(line, " @DATE@", " DATE");
				line = Util.replaceString(line, " @TEXTTYPE@", " TEXT");
				line = Util.replaceString(line, " @XMLTEXT@", " TEXT");
				line = Util.replaceString(line, " @CHAR@", " varchar");
				line = Util.replaceString(line, " @VARCHAR@", " varchar");
			    line = Util.replaceString(line, " @GETDATE@", "now()");
				line = Util.replaceString(line, " DATETIME", " DATETIME");
				line = Util.replaceString(line, " @NUMBER@", " bigint");
				line = Util.replaceString(line, " @REG_NUMBER@", " bigint");
				line = Util.replaceString(line, " @WF_NUMBER@", " bigint");
				line = Util.replaceString(line, " @LONGNUMBER@", " bigint");
				line = Util.replaceString(line, " @NULL@", " NULL");
				line = Util.replaceString(line, " @BINARY@", " BINARY");
				line = Util.replaceString(line, " @BOOLEAN@", " SMALLINT");
				line = Util.replaceString(line, " @BLOB@", " BLOB ");
				line = Util.replaceString(line, " @TIMESTAMP@", " TIMESTAMP ");
				
			}

			// On Sybase, @NUMBER@ and @WF_NUMBER@ become numeric(9,0) IDENTITY columns, while
			// @REG_NUMBER@ stays a plain numeric(9,0).
			if (isSybase(dbType)) {
				line = Util.replaceString(line, " @TEXTTYPE@", " TEXT");
				line = Util.replaceString(line, " @XMLTEXT@", " TEXT");
				line = Util.replaceString(line, " @NUMBER@", " numeric(9,0) IDENTITY");
				line = Util.replaceString(line, " @REG_NUMBER@", " numeric(9,0)");
			    line = Util.replaceString(line, " @GETDATE@", " getdate()");
			    line = Util.replaceString(line, " @WF_NUMBER@", " numeric(9,0) IDENTITY");
				line = Util.replaceString(line, " @REG_NUMBER@", " numeric(9,0)");
				line = Util.replaceString(line, " @LONGNUMBER@", " numeric(16,0)");
				line = Util.replaceString(line, " @NULL@", " NULL");
				line = Util.replaceString(line, " @BINARY@", " ");
				line = Util.replaceString(line, " @BOOLEAN@", " SMALLINT");
				line = Util.replaceString(line, " @TIMESTAMP@", " TIMESTAMP ");
			}

			// The CCENTER_MSSQL_GLOBAL install property chooses nvarchar or varchar for the text
			// placeholders. In the varchar case @NVARCHAR@ is also converted here, so the nvarchar
			// line below takes effect only in the global case.
			if (isSqlServer(dbType)) {
				
				if (Boolean.valueOf(InstallationInfo.getProperty(InstallationInfo.CCENTER_MSSQL_GLOBAL))){
					logger.info("MSSQL support globalization so use nvarchar.");					
					
					line = Util.replaceString(line, " @TEXTTYPE@", " NVARCHAR(2048)");
					line = Util.replaceString(line, " @XMLTEXT@", " NVARCHAR(4000)");
					line = Util.replaceString(line, " @VARCHAR@", " nvarchar");
				} 
				else {
					logger.info("MSSQL does not support globalization so use varchar.");					
					
					line = Util.replaceString(line, " @TEXTTYPE@", " VARCHAR(2048)");
					line = Util.replaceString(line, " @XMLTEXT@", " VARCHAR(4000)");
					line = Util.replaceString(line, " @VARCHAR@", " varchar");
					line = Util.replaceString(line, " @NVARCHAR@", " varchar");
				}
				line = Util.replaceString(line, " @NVARCHAR@", " nvarchar");
				line = Util.replaceString(line, " @DATE@", " SMALLDATETIME");
				line = Util.replaceString(line, " @NUMBER@", " bigint");
				line = Util.replaceString(line, " @ACT_NUMBER@", " bigint");
				line = Util.replaceString(line, " @REG_NUMBER@", " numeric(9,0)");

				line = Util.replaceString(line, " @GETDATE@", " getdate()");
				line = Util.replaceString(line, " @WF_NUMBER@", " numeric(9,0) ");
				line = Util.replaceString(line, " @REG_NUMBER@", " numeric(9,0)");
				line = Util.replaceString(line, " @LONGNUMBER@", " numeric(19,0)");
				line = Util.replaceString(line, " @NULL@", " NULL");
				line = Util.replaceString(line, " @BINARY@", " ");
				line = Util.replaceString(line, " @BOOLEAN@", " SMALLINT");
				line = Util.replaceString(line, " @BLOB@", " IMAGE ");
				line = Util.replaceString(line, " @CLOB@", " TEXT ");
				line = Util.replaceString(line, " @TIMESTAMP@", " DATETIME2 ");
				line = Util.replaceString(line, " @INT@", " int ");
				
			}

			// On HSQL, @GETDATE@ becomes a ? parameter marker.
			if (isHSQL(dbType)) {
				line = Util.replaceString(line, " @DATE@", " DATE");
				line = Util.replaceString(line, " DATETIME", " DATE");
				line = Util.replaceString(line, " @TEXTTYPE@", " varchar(1024)");
				line = Util.replaceString(line, " @XMLTEXT@", " varchar(4000)");
				line = Util.replaceString(line, " @NUMBER@", " integer");
				line = Util.replaceString(line, " @REG_NUMBER@", " integer");
				line = Util.replaceString(line, " @GETDATE@", " ?");
				line = Util.replaceString(line, " @WF_NUMBER@", " integer");
				line = Util.replaceString(line, " @REG_NUMBER@", " integer");
				line = Util.replaceString(line, " @LONGNUMBER@", " bigint");
				line = Util.replaceString(line, " @NULL@", " NULL");
				line = Util.replaceString(line, " @BINARY@", " ");
				line = Util.replaceString(line, " @BOOLEAN@", " SMALLINT");
				line = Util.replaceString(line, " @VARCHAR@", " varchar"); 
				line = Util.replaceString(line, " @BLOB@", " BLOB ");
				line = Util.replaceString(line, " @TIMESTAMP@", " TIMESTAMP ");
			}
			
			// Derby follows the DB2 mapping, but uses CURDATE for @GETDATE@ in create statements.
			if (isDerby(dbType)) {
				line = Util.replaceString(line, " IMAGE", " BLOB(200000000)");
				line = Util.replaceString(line, " @DATE@", " DATE");
				line = Util.replaceString(line, " DATETIME", " TIMESTAMP");
			    line = Util.replaceString(line, " @GETDATE@", " CURDATE");
				line = Util.replaceString(line, " @TEXTTYPE@", " VARCHAR(2048)");
				line = Util.replaceString(line, " @XMLTEXT@", " VARCHAR(4000)");
				line = Util.replaceString(line, " @XMLCLOB@", " CLOB ");
				line = Util.replaceString(line, " @NUMBER@", " NUMERIC(19,0) ");
				line = Util.replaceString(line, " @REG_NUMBER@", " numeric(19, 0)");
				line = Util.replaceString(line, " @WF_NUMBER@", " numeric(9, 0) GENERATED ALWAYS AS IDENTITY");
				line = Util.replaceString(line, " @LONGNUMBER@", " NUMERIC(19,0) ");
				line = Util.replaceString(line, " @NULL@", " ");
				line = Util.replaceString(line, " @BINARY@", " ");
				line = Util.replaceString(line, " @BOOLEAN@", " SMALLINT"); 
				line = Util.replaceString(line, " @VARCHAR@", " varchar"); 
				line = Util.replaceString(line, " @BLOB@", " BLOB "); 
				// quote the reserved word TRANSLATION
				line = Util.replaceString(line, "TRANSLATION", "\"TRANSLATION\"");		
				line = Util.replaceString(line, " @TIMESTAMP@", " TIMESTAMP ");
			}

			
			logger.info("Adjusted sql to: " + line);
			return line;
		}

	/**
	 * Uses the connection's driver name as the type key. On DB2 z/OS it then appends IN DATABASE
	 * <name> to every rewritten statement except views and sequences; connect must run first.
	 */
	private String fixCreateStatement(String line) {
		line = fixCreateStatement(line,driverClass);
		
		if(jdbcService.isDB2zOS() && !line.contains("CREATE VIEW") && !line.contains("CREATE SEQUENCE"))
        {            
            line+=" IN DATABASE "+jdbcService.getDbName();
        }

		return line;
	}

	public String fixInsertStatement(String line) {
		if (OracleDB) {
			line = Util.replaceString(line, " @GETDATE@", " sysdate");
		}
		if (db2DB)
		{
			line = Util.replaceString(line, " @GETDATE@", " CURRENT TIMESTAMP");
		}
		if (MySQLDB)
		{
			line = Util.replaceString(line, " @GETDATE@", "now()");
		}
		if (SybaseDB)
		{
			line = Util.replaceString(line, " @GETDATE@", " getdate()");
		}

		if (MSSQLDB)
		{
			line = Util.replaceString(line, " @GETDATE@", " getdate()");
		}

		if (Derby)
		{
			line = Util.replaceString(line, " @GETDATE@", " curdate()");
		}

		return line;
	}

	
	/**
	 * Strict-aware form that always logs unexpected errors.
	 */
	public static int executeSQL(Statement stmt1, String cmdString, boolean strict) throws SQLException {
		return executeSQL(stmt1, cmdString, strict,true);
	}

	/**
	 * Runs one statement with executeUpdate and classifies any SQLException by database flag,
	 * vendor code and, for Derby, SQLState. Known harmless cases, such as dropping a missing
	 * object or creating an existing one, are logged and return 0 when not strict, or the vendor
	 * code when strict. A few codes set a positive return value in either mode. Unknown errors
	 * halt when not strict; when strict they return the vendor code, or -1 when that code is 0.
	 */
	public static int executeSQL(Statement stmt1, String cmdString, boolean strict, boolean logError) throws SQLException {

		int ret = 0;
		logger.info("Executing SQL command ...." + cmdString);
		try {
			
			int affectedRows = stmt1.executeUpdate(cmdString);
			
			logger.info("Number of rows affected : " + affectedRows);

		} catch (SQLException sx) {

			// In strict mode ret starts as the vendor code, so even tolerated errors return a
			// non-zero value.
			if (strict)
				ret =sx.getErrorCode();

			if (SybaseDB && sx.getErrorCode() == 3701) { // DROP table table
															// name does not
															// exist
			} else if (SybaseDB && sx.getErrorCode() == 3712) {
				ret = 3712; // Cannot create trigger on system table 
			} else if (MSSQLDB && sx.getErrorCode() == 3701) { // DROP table table name does not exist
			} else if (MSSQLDB && sx.getErrorCode() == 3726) {
				ret = 3726; // Could not drop object because it is referenced by a FOREIGN KEY constraint.
			} else if (MSSQLDB && sx.getErrorCode() == 1205) {
				// deadlock victim: rerun the command
				executeSQLCommand(stmt1, cmdString);
			} else if ((db2DB||db2zOS) && sx.getErrorCode() == -204) { // DROP table table name does not exist  
			} else if ((db2DB||db2zOS) && sx.getErrorCode() == -551) { // SQL0551 : ... FOR DATABASE ... DOES NOT HAVE THE PRIVILEGE TO PERFORM OPERATION ...
			} else if (MySQLDB && sx.getErrorCode() == 1051) { // DROP table table name does not exist
			} 
			else if (MySQLDB && sx.getErrorCode() == 1071) {
				System.out.println("Key is too long for '"+cmdString+"'"); 
			}
			else if ((OracleDB && sx.getErrorCode() == 2289) || (OracleDB && sx.getErrorCode() == 942)) { // DROP Sequence(2289) ,Table(942) does not exist
			} else if (OracleDB && sx.getErrorCode() == 2449) { // DROP trigger ... because it is referenced by a FOREIGN KEY constraint.
				ret = 2449; 
			} else if ((db2DB || db2zOS) && sx.getErrorCode() == -614) { 
				String msg = "The index or index extension index-name cannot be created or altered because the combined length of the specified columns is too long";
				logger.warn(msg, sx);
			} else if (Derby && (sx.getErrorCode() == -1) && sx.getSQLState().equals("42Y55")) { // DROP table table name does not exist    
			} else if (Derby && (sx.getErrorCode() == -1) && sx.getSQLState().equals("42Y55")) {  
				ret = -1;
			} else if ((SybaseDB && sx.getErrorCode() == 2714)
					|| (MSSQLDB && sx.getErrorCode() == 2714)
					|| (MySQLDB && sx.getErrorCode() == 1050)
					|| (OracleDB && sx.getErrorCode() == 955)
					|| ((db2DB||db2zOS) && sx.getErrorCode() == -601)
					|| (Derby && (sx.getErrorCode() == -1) && (sx.getSQLState().equals("X0Y32")))) {
				logger.info(LINE_SEP + cmdString);
				logger.info("Object already exists!");
			} else if ((SybaseDB && sx.getErrorCode() == 2714)
					|| (MSSQLDB && sx.getErrorCode() == 1913)
					|| (MSSQLDB && sx.getErrorCode() == 1505)
					|| (MySQLDB && sx.getErrorCode() == 1061)
					|| (OracleDB && sx.getErrorCode() == 955)
					|| (OracleDB && sx.getErrorCode() == 1408)
					|| ((db2DB||db2zOS) && sx.getErrorCode() == 605)
					|| Derby && (sx.getErrorCode() == -1) && sx.getSQLState().equals("23505")
			) {
				logger.info(LINE_SEP + cmdString);
				logger.info("Index already exists!");
			} else

				if ((MSSQLDB && sx.getErrorCode() == 2705)
						|| (MySQLDB && sx.getErrorCode() == 1060)
						|| (OracleDB && sx.getErrorCode() == 1430)
						|| ((db2DB||db2zOS) && sx.getErrorCode() == -612)
						|| (db2zOS && sx.getErrorCode() == -190)
						|| (Derby && (sx.getErrorCode() == -1) && (sx.getSQLState().equals("X0Y32")))
						) {
				logger.info(LINE_SEP + cmdString);
				logger.info("Column already exists!");
				logger.info(sx);
			} else if (OracleDB && sx.getErrorCode() == 1451) {
				logger.info(LINE_SEP + cmdString);
				logger.info("Column cannot change to NULL!");
				logger.info(sx);
			} else if ((MSSQLDB && sx.getErrorCode() == 15335) || //Rename could not be made as new column name already exists
					(OracleDB && sx.getErrorCode() == 957)||
					((db2DB||db2zOS) && sx.getErrorCode() == -612) ||
					(db2zOS && sx.getErrorCode() == -750)
					)
			
			{
				logger.info(LINE_SEP + cmdString);
				logger.info("Can not rename column, duplicate column name!");
				logger.info(sx);
			
				
			} else if (cmdString.toUpperCase().indexOf("INDEX") >= 0 && ((
						(MySQLDB && sx.getErrorCode() == 1091)||
						(OracleDB && sx.getErrorCode() == 1418)||
						(MSSQLDB && sx.getErrorCode() == 3701)||
						((db2DB||db2zOS) && sx.getErrorCode() == -209) // Drop index is not successful.
					))) {
				logger.info(LINE_SEP + cmdString);
				logger.info("Object or Index does not exist!");
			}
				
			else if (cmdString.toUpperCase().indexOf("DROP") >= 0 &&
					Derby && sx.getSQLState().equals("42Y07"))
					{
					logger.info("Derby: There is no schema."+sx.getMessage());
			}
				
				else {
				
				// Duplicate-key errors from INSERT INTO statements are logged as warnings and
				// otherwise ignored, so data scripts can be rerun over existing rows.
				if (cmdString.toUpperCase().indexOf("INSERT") >= 0 
				  && cmdString.toUpperCase().indexOf("INTO") >= 0 
				  && 
					(
					(MySQLDB && sx.getErrorCode() == 1062) //Duplicate entry for key
					|| (OracleDB && sx.getErrorCode()==1) //Violated unique constraint
					|| (MSSQLDB && sx.getErrorCode()==2601) //Cannot insert duplicate key
					|| (MSSQLDB && sx.getErrorCode()==2627) //Violated unique constraint
					|| ((db2DB||db2zOS) && sx.getErrorCode()==-803) //Insert of data to table results in a duplicate value in a unique index.
					)
					)
				 { 
				
					logger.warn("Data already exists in the table. " + cmdString); // No need to warn user.
					logger.warn("Exception while executing SQL"+sx.getMessage());
				}
				else {
					String errMsg3E = "An error occurred while executing SQL command.";
					errMsg3E += LINE_SEP + cmdString;
					errMsg3E += LINE_SEP + "SQL Error code = "
							+ sx.getErrorCode();
					errMsg3E += LINE_SEP
							+ " Error code : InstallErrorCodeList."
							+ InstallErrorCodeList.DB_INIT_ERROR_WHILE_EXECUTING_SQL;
					// log only if requested
					if (logError)
					{
						logger.error(errMsg3E);
						logger.error(sx);
					}
					if (!strict)
					{
						System.out.println("");
						InstallUtil.halt(errMsg3E, sx, InstallErrorCodeList.DB_INIT_ERROR_WHILE_EXECUTING_SQL);
					}
					else
					{
						// no sql error code available, report -1
						if (ret == 0)
							ret = -1;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Retries the SQL command until it succeeds or the configured retries are used up
	 * @param stmt1 SQL statement
	 * @param cmdString SQL command
	 * 
	 */
	private static void executeSQLCommand(final Statement stmt1, final String cmdString){

		// Uses the service's retry count and interval; the interval is in seconds and is
		// multiplied by 1000 for sleep. With a retry count of 2, the statement runs up to three
		// times, sleeping after each failure including the last. The final failure is dropped
		// silently, so executeSQL returns as if the error was tolerated.
		boolean exceptionOccured=false;
		int maxRetries = JDBCService.getInstance().getRetry();
		int attempts=0;
		long retryInterval = JDBCService.getInstance().getRetryInterval();
		do
		{
			try{
				exceptionOccured = false;
				stmt1.executeUpdate(cmdString);
			}
			catch(SQLException e)
			{
				exceptionOccured = true;
			}
			if(exceptionOccured)
				try {
					Thread.sleep(retryInterval*1000);
				} catch (InterruptedException e1) {
				}
		}while(exceptionOccured && attempts++ < maxRetries);
	}

	/**
	 * Sets the static directory, which affects every instance.
	 */
	public void setScriptsDir(String aScriptsDir) {
		scriptsDir = aScriptsDir;
	}

	public String getScriptsDir() {
		return scriptsDir;
	}

	public static void p(String s) {
		System.out.println(s);
	}

	/**
	 * Asks through overrideInstallStep whether to re-create the activity and event objects after
	 * an earlier init from this install. The answer decides whether consoleDbInit re-creates them
	 * at once.
	 */
	private boolean overrideDbObjects() {
		
		String warnMessage = "Database initialization was completed from this installed location already.";			
		String prompt = "Reinitializing the database is going to cause the loss of monitored server activities from the following tables: EVENTS, CD_STATS_LOG, FG_STATS_LOG, BP_STATS_LOG, AF_STATS_LOG, and CE_STATS_LOG table." + ConfigMgr.LINE_SEP
		+ "No configuration data, such as rules and SLCs are lost." + ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP
		+ "Do you want to initialize server activities and events related database objects? (Y/N)"; 			 	
		
		boolean override = InstallUtil.overrideInstallStep(warnMessage, prompt);			

		return override;
	}

	/**
	 * Same question, asked for an install with no recorded init but existing tables.
	 */
	private boolean overWriteDbObjects() {
		
		String warnMessage = "This action drops EVENTS, CD_STATS_LOG, CE_STATS_LOG, BP_STATS_LOG, AF_STATS_LOG, and FG_STATS_LOG tables in IBM Control Center database and recreates them." + ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP 
								+ "No configuration data tables are re-initialized.";			
		String prompt = "All of the monitored server activities and data is going to be lost." + ConfigMgr.LINE_SEP 
		+ "No configuration data, such as rules or SLCs is going to be lost." + ConfigMgr.LINE_SEP + ConfigMgr.LINE_SEP
		+ "Do you want to initialize the server activities and events related database objects? (Y/N)";
										
		return InstallUtil.overrideInstallStep(warnMessage, prompt);
	}
	
	public boolean upgradeDbSchemaIfRequiredPre5300(boolean alreadyConnected)
	{
		boolean success = true;
		// Get current db schema version from database
		String curDbSchemaVersion = getCurrentDbSchemaVersion();
		System.out.println("Running pre-CC-5.3 DB upgrade scripts ...");

		if (curDbSchemaVersion != null) {
			String latestDbSchemaVersion = Version.getVersionLessIfix().replaceAll("[.]", "");
			curDbSchemaVersion = curDbSchemaVersion.replaceAll("[.]", "");

			if ((!curDbSchemaVersion.equals(latestDbSchemaVersion)))
			{
				int curDbSchemaNum = Integer.parseInt(curDbSchemaVersion);
				int latestDbSchemaNum = Integer.parseInt(latestDbSchemaVersion);
				if(latestDbSchemaNum < 5030001)
				{
					for (int i = (curDbSchemaNum + 1); i <= latestDbSchemaNum; i++) 
					{
						runCCDbSchemaUpgradeScriptByVersion(String.valueOf(i), alreadyConnected);
					}
					System.out.println("Successfully upgraded database schema to version " + latestDbSchemaVersion);				
				}
			}
		}
		return success;
		
	}
	
	/**
	 * Runs the pre-5.3 pass first, then reads the version again and runs the numbered scripts for
	 * each later formatted version. On Admin Center it also upgrades the CCD component schema.
	 * Returns false when a numbered upgrade step fails; the later steps are then not run.
	 */
	public boolean upgradeDbSchemaIfRequired(boolean alreadyConnected) {
		upgradeDbSchemaIfRequiredPre5300(alreadyConnected);
		
		boolean success = true;
		// Get current db schema version from database
		String curDbSchemaVersion = getCurrentDbSchemaVersion();

		if (curDbSchemaVersion != null) {
			// Versions are compared in the form that Version.getFormattedVersion returns, and each
			// integer in between is tried as a script version, so upgrade script names must carry
			// that formatted number.
			int curDbSchemaNum = Version.getFormattedVersion(curDbSchemaVersion);

			int latestDbSchemaNum = Version.getFormattedVersion(Version.getVersionLessIfix());

			if (curDbSchemaNum < latestDbSchemaNum) {
				// a 6.0.0.0 schema may contain duplicate server messages
				if(curDbSchemaVersion.equals("6.0.0.0")) {
					removeDuplicateServerMessages();
				}
				String msg = "Running DB upgrade scripts for post CC-" + curDbSchemaNum
						+ " schema changes...";
				System.out.println(msg);
				logger.info(msg);
				for (int i = (curDbSchemaNum + 1); i <= latestDbSchemaNum; i++) 
				{

					if (!runCCDbSchemaUpgradeScriptByVersion(String.valueOf(i),
							alreadyConnected)) {
						success = false;
						break;
					}
				}
				if (success) {
					String msg2 = "Successfully upgraded database schema to version " + Version.getVersion();
					System.out.println(msg2);
				}
			}
		}
		
		// CCD component schema upgrade
		if(SCCAgentContext.isAdminCenter())
		{
		
			// A stored CCD version that contains _iFix is cut just before _iFix, and only then
			// formatted.
			String firstVersionCCD = getCurrentDbSchemaCCDVersion();
			String formatVersionCCD;
			
			if (firstVersionCCD != null && firstVersionCCD.contains("_iFix"))
			{
				formatVersionCCD = firstVersionCCD.substring(0, firstVersionCCD.indexOf("_iFix"));
				
			}
			else
			{
				formatVersionCCD = firstVersionCCD;
			}
			int firstVersionCCDNum = com.ibm.admincenter.Version.getFormattedVersion(formatVersionCCD);
			// currentVersionCCD falls back to the formatted installer version when CC_VERSION is
			// not set; it is used only in the iFix check and script names below.
			String currentVersionCCD = InstallationInfo.getProperty(InstallationInfo.CC_VERSION);
			int currentversionCCDNum = com.ibm.admincenter.Version.getFormattedVersion(com.ibm.admincenter.Version.getVersionLessIfix());
			
			if (currentVersionCCD == null || currentVersionCCD.isEmpty())
			{
				currentVersionCCD = String.valueOf(currentversionCCDNum);
			}
			
			// Each pass runs the scripts named for one formatted version in the numeric range.
			for (int i = firstVersionCCDNum+1; i <= currentversionCCDNum; i++)
			{
				runCCDDbSchemaUpgradeScriptByVersion(String.valueOf(i), alreadyConnected);
				logger.info("Successfully upgraded CCD database schema to version " + String.valueOf(i));

			}
			// installerVersion joins the installed version and the iFix string. When it equals the
			// stored CCD version, the iFix scripts have already run and are skipped.
			String installerVersion = currentVersionCCD +com.ibm.admincenter.Version.getiFixNumStr();
			// same version with an iFix: run the iFix scripts only if the database is not already at this iFix
			if (com.ibm.admincenter.Version.getVersion().contains("_iFix") && firstVersionCCDNum == currentversionCCDNum && !installerVersion.equals(firstVersionCCD))		
			{		
				runCCDiFixDbSchemaUpgradeScriptByVersion(currentVersionCCD, alreadyConnected);
				logger.info("Successfully upgraded CCD database schema to version " + firstVersionCCD);
			}
		}

		return success;
	}
	/**
	 * Removes duplicate entries from cc_server_message
	 **/
	private void removeDuplicateServerMessages() 
	{
		logger.info("removeDuplicateServerMessages() starting...");

		Connection con = null;
		try 
		{
			con = JDBCServiceUtil.getInstance(poolName).getConnection();	
			int batchSize = 500;
			int rows = 0;
			// For each SERVER_TYPE and MSG_ID pair with more than one row, selects every id except
			// the smallest. For example, ids 10, 11 and 12 for one pair select 11 and 12 and keep
			// 10.
			String sql = "SELECT S.CC_SERVER_MESSAGE_ID FROM CC_SERVER_MESSAGE S, "
			             + "(SELECT MIN(C1.CC_SERVER_MESSAGE_ID) CC_SERVER_MESSAGE_ID,C1.SERVER_TYPE,C1.MSG_ID FROM CC_SERVER_MESSAGE C1 GROUP BY C1.SERVER_TYPE, C1.MSG_ID HAVING COUNT(*)>1) M "
						 + "WHERE S.SERVER_TYPE = M.SERVER_TYPE AND S.MSG_ID = M.MSG_ID AND S.CC_SERVER_MESSAGE_ID <> M.CC_SERVER_MESSAGE_ID";

			// The id query is adjusted for the database with a batch size of 500. The DELETE is
			// repeated, committing each time, until it removes no rows.
			String duplicateMessages = JDBCServiceUtil.adjustSqlQueryBasedOnDBType(sql, batchSize);
			String executeSQL = "DELETE FROM CC_SERVER_MESSAGE WHERE CC_SERVER_MESSAGE_ID IN (" + duplicateMessages + ")";
			do {
				PreparedStatement stat = con.prepareStatement(executeSQL);			
				try {
					rows = stat.executeUpdate();
				} finally {
					stat.close();
				}
				con.commit();
			} while (rows > 0);
		} catch (SQLException e) {
			// A failure is shown through RecoverableDAO and not thrown, so the schema upgrade
			// carries on.
			RecoverableDAO.showError(logger, "Error occurred during removal of duplicate server messages", e);
		} finally {
			if (con != null) {
				JDBCServiceUtil.getInstance(poolName).freeConnection(con);
			}
			logger.info("removeDuplicateServerMessages() complete");
		}
	}
	
	/**
	 * Runs the table, index and view checks in that order. A failure whose message contains
	 * CJDB027E gives true, any other failure is rethrown, and false means all checks passed. A
	 * CJDB027E from the table check stops the later checks.
	 */
	public boolean schemaChanges() throws SCCException {
		boolean schemaChange =false;
		DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(poolName));
	
		try{
			dbChecker.checkTables();
			dbChecker.checkIndexes();
			dbChecker.checkViews();
		}
		catch(SCCException e)
		{
			if(e.getMessage().contains("CJDB027E"))
			{
				schemaChange = true;
			}
			else
				throw e;
		}
		
		return schemaChange;
	}
	
	/**
	 * Applies development changes only when the stored schema version equals the current one. The
	 * stored LAST_MODIFIED value must parse as a build date, or false is returned. A null stored
	 * value skips everything and returns true.
	 */
	public boolean runDevUpgradeScripts() {
		String prefix = "runDevUpgradeScritps()...";

		logger.info(prefix + "running Development DB Upgrade script....");
		
		boolean success = true;
		// Get current db schema version from database
		String curDbSchemaBuildVersion = getCurrentDbSchemaBuildVersion();
		logger.info("Current DB Schema Build Date(String) :"+curDbSchemaBuildVersion);
		String curDbSchemaVersion = getCurrentDbSchemaVersion();
		logger.info("Current DB Schema  Version(String) :"+curDbSchemaVersion);
		if (curDbSchemaBuildVersion != null) {
		
			Date curDbSchemaBldDate = null;
			try
			{
				curDbSchemaBldDate = Version.getBuildDate(curDbSchemaBuildVersion);
				logger.info("Current DB Schema  build (Date) :"+curDbSchemaBldDate);

			}catch(Exception e)
			{
				logger.warn("Unable to parse the build date: Error:"+e.getMessage());
				
				logger.warn("Development DB upgrade script run encountered error."+e.getMessage()+" and aborting");
								
				return false;
			}
			
			int curDbSchemaNum = Version.getFormattedVersion(curDbSchemaVersion);
			logger.info("Current DB Schema Version(int) :"+curDbSchemaNum);

			int latestDbSchemaNum = Version.getFormattedVersion(Version.getVersionLessIfix());
			logger.info("Latest DB Schema Version(int) :"+latestDbSchemaNum);

			if (curDbSchemaNum == latestDbSchemaNum) {
				logger.info("Latest DB Schema  and Current Schema versions are same");
										
				runCCDevUpgradeScript(curDbSchemaVersion,curDbSchemaBldDate);
			}
		}

		return success;
	}

	/**
	 * Instance form that uses this instance's pool; unlike the static getDBType, it does not check
	 * for a null configuration.
	 */
	public String getDbType(){

		String dbType = null;
		JDBCService jdbcService = JDBCServiceUtil.getInstance(poolName);
		if (jdbcService != null){
			dbType = jdbcService.getJdbcConfig().getDbType();
		}
		return dbType;
	}

	/**
	 * Returns the stored VERSION_NUMBER from CCC_INFO. Returns null when has4100AlreadyInstalled
	 * is false or any error occurs; errors are shown through RecoverableDAO, not thrown.
	 */
	private String getCurrentDbSchemaVersion() {

		String prefix = "getCurrentDbSchemaVersion()...";

		logger.info(prefix + "Checking IBM Control Center Database Schema Version....");
		
		String schemaVersion = null;
		Connection con = null;
		DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(poolName));
		
		try {
			logger.info(prefix + "Getting the connection ... Pool Name = "+poolName);
			con = JDBCServiceUtil.getInstance(poolName).getConnection();
						
			logger.info(prefix + "Checking to see if We Can Determine the DB Schema ...");
			
			if(dbChecker.has4100AlreadyInstalled()) {
				schemaVersion = DBConn.getStringColumnValue(con, TABLE_CC_INFO, CC_INFO_VERSION_COL_NAME);							
			}
			logger.info(prefix + "IBM Control Center DB Schema Version = " + schemaVersion);
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, prefix + " An error occurred while trying to find the database schema version", t);
		} finally {
			if (null != con) {
				logger.info(prefix + "Freeing the connection ... Pool Name = "+poolName);
				JDBCService jdbcService = JDBCServiceUtil.getInstance(poolName);
				if (jdbcService != null)
				{
					jdbcService.freeConnection(con);
				}
			}
		}

		return schemaVersion;
	}
	

	/**
	 * Reads COMP_VERSION from CC_COMPONENT without the CCC_INFO guard; errors are shown and give
	 * null.
	 */
	private String getCurrentDbSchemaCCDVersion() {
		String prefix = "getCurrentDbSchemaVersion()...";

		logger.info(prefix + "Checking IBM Control Center Database Schema Version....");
		
		String schemaVersion = null;
		Connection con = null;
		try {
			logger.info(prefix + "Getting the connection ... Pool Name = "+poolName);
			con = JDBCServiceUtil.getInstance(poolName).getConnection();
						
			logger.info(prefix + "Checking to see if We Can Determine the DB Schema ...");
									
			schemaVersion = DBConn.getStringColumnValue(con, TABLE_CC_COMPONENT, CC_COMPONENT_VERSION_COL_NAME);							
			
			logger.info(prefix + "IBM Control Center DB Schema Version = " + schemaVersion);
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, prefix + " An error occurred while trying to find the database schema version", t);
		} finally {
			if (null != con) {
				logger.info(prefix + "Freeing the connection ... Pool Name = "+poolName);
				JDBCService jdbcService = JDBCServiceUtil.getInstance(poolName);
				if (jdbcService != null)
				{
					jdbcService.freeConnection(con);
				}
			}
		}

		return schemaVersion;
	}

	/**
	 * Reads the LAST_MODIFIED column, which upgradeCCInfoVersion fills with the build number,
	 * under the same guard as the version read.
	 */
	private String getCurrentDbSchemaBuildVersion() {
		String prefix = "getCurrentDbSchemaBuildVersion()...";

		logger.info(prefix + "Checking IBM Control Center Database Schema BUILD Version....");
		
		String schemaVersion = null;
		Connection con = null;
		DBChecker dbChecker = new DBChecker(JDBCServiceUtil.getInstance(poolName));
		
		try {
			logger.info(prefix + "Getting the connection ..." );
			con = JDBCServiceUtil.getInstance(poolName).getConnection();
						
			logger.info(prefix + "Checking to see if We Can Determine the DB Schema ...");
			
			if(dbChecker.has4100AlreadyInstalled()) {
				schemaVersion = DBConn.getStringColumnValue(con, TABLE_CC_INFO, CC_INFO_LAST_MODIFIED_COL_NAME);
			
			}
			logger.info(prefix + "IBM Control Center DB Schema BUILD Version = " + schemaVersion);
		
		} catch (Throwable t) {
			RecoverableDAO.showError(logger, prefix + " An error occurred while trying to find the database schema BUILD version", t);
		} finally {
			if (null != con) {
				JDBCService jdbcService = JDBCServiceUtil.getInstance(poolName);
				jdbcService.freeConnection(con);
			}
		}

		return schemaVersion;
	}

	/**
	 * For one version number, runs cc<version>_<type>_changes.sql and then
	 * cc<version>_configCC_<type>_changes.sql, each only if it exists, and records the version in
	 * CCC_INFO if at least one ran. A missing script is not a failure; any Throwable gives false.
	 * When alreadyConnected is false, each script and the version update get their own connect and
	 * disconnect.
	 */
	private boolean runCCDbSchemaUpgradeScriptByVersion(String version, boolean alreadyConnected) {

		boolean success = true;

		try {
			// dbTypeString is needed to build the file names; it is derived once through
			// decideDbType and then reused.
			if(driverClassName == null)
			{
				decideDbType(); 
			}
								
			boolean atLeastOneScriptExisted = false;
			String dbUpgradeScriptName = scriptsDir + File.separator + "cc"+version+"_" + dbTypeString + "_changes.sql";
			//check if the cc upgrade changes script exists for this db
			// if either of the scripts (cc/configCC) exists, the version is updated
			if (new File(dbUpgradeScriptName).exists())
			{
				logger.info("Starting to run CCC " + version + " upgrade DB script ...");
	
				// execute the script to upgrade the database
				runFileByName(dbUpgradeScriptName, version, alreadyConnected);
			
				logger.info("End of runCC" +version+"DatabaseUpgradeScript(). ");
				atLeastOneScriptExisted = true;
			}
			String CCdbUpgradeScriptName = scriptsDir + File.separator + "cc"+version+"_configCC_" + dbTypeString + "_changes.sql";
			if (new File(CCdbUpgradeScriptName).exists())
			{
				logger.info("Starting to run CCC " + version + " configCC upgrade DB script ...");
	
				// execute the script to upgrade the database
				runFileByName(CCdbUpgradeScriptName, version, alreadyConnected);
			
				logger.info("End of runCC" +version+"configCC DatabaseUpgradeScript(). ");
				atLeastOneScriptExisted = true;
			}
			
			if(atLeastOneScriptExisted)
			{
				if (!alreadyConnected) {
					try {
						connect();
					} catch (SQLException e) {
						logger.warn("Error while connecting to DB",e);
						throw new RuntimeException(e);
					}
				}
				// update the CCC_INFO table version number and last_modified date
				upgradeCCInfoVersion(version);
				if (!alreadyConnected) {
					try {
						disconnect();
					}catch (SQLException e) {
						RecoverableDAO.showError(logger,"Error while disconnecting from DB", e);
						throw new RuntimeException(e);
								
					} 
				}
			}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger,
					"Error occurred while trying to upgrade the tables/indexes for CCC " + version, t);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Same sequence for the CCD component, with ccd-prefixed names. On success the CC_COMPONENT
	 * version is set to the installer's version, not to the version passed in.
	 */
	private boolean runCCDDbSchemaUpgradeScriptByVersion(String version, boolean alreadyConnected) {

		boolean success = true;

		try {
			if(driverClassName == null)
			{
				decideDbType(); 
			}
								
			boolean atLeastOneScriptExisted = false;
			String dbUpgradeScriptName = scriptsDir + File.separator + "ccd"+version+"_" + dbTypeString + "_changes.sql";
			//check if the ccd upgrade changes script exists for this db
			// if either of the scripts (ccd/configCCD) exists, the version is updated
			if (new File(dbUpgradeScriptName).exists())
			{
				logger.info("Starting to run CCD " + version + " upgrade DB script ...");
	
				// execute the script to upgrade the database
				runFileByName(dbUpgradeScriptName, version, alreadyConnected);
			
				logger.info("End of runCCD" +version+"DatabaseUpgradeScript(). ");
				atLeastOneScriptExisted = true;
			}
			String CCdbUpgradeScriptName = scriptsDir + File.separator + "ccd"+version+"_configCCD_" + dbTypeString + "_changes.sql";
			if (new File(CCdbUpgradeScriptName).exists())
			{
				logger.info("Starting to run CCD " + version + " configCCD upgrade DB script ...");
	
				// execute the script to upgrade the database
				runFileByName(CCdbUpgradeScriptName, version, alreadyConnected);
			
				logger.info("End of runCCD" +version+"configCCD DatabaseUpgradeScript(). ");
				atLeastOneScriptExisted = true;
			}
			
			if(atLeastOneScriptExisted)
			{
				if (!alreadyConnected) {
					try {
						connect();
					} catch (SQLException e) {
						logger.warn("Error while connecting to DB",e);
						throw new RuntimeException(e);
					}
				}
				// update the CC_COMPONENT version for CCD
				upgradeCC_Comp_Version();
				if (!alreadyConnected) {
					try {
						disconnect();
					}catch (SQLException e) {
						RecoverableDAO.showError(logger,"Error while disconnecting from DB", e);
						throw new RuntimeException(e);
								
					} 
				}
			}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger,
					"Error occurred while trying to upgrade the tables/indexes for CC_COMPONENT " + version, t);
			success = false;
		}
		
		return success;
	}
	
	
	/**
	 * Runs the iFix-specific CCD scripts, whose names put the iFix string right after the version,
	 * and then records the installer version with its iFix in CC_COMPONENT.
	 */
	private boolean runCCDiFixDbSchemaUpgradeScriptByVersion(String version, boolean alreadyConnected) {

		boolean success = true;

		try {
			if(driverClassName == null)
			{
				decideDbType(); 
			}
			String fixNumber = com.ibm.admincenter.Version.getiFixNumStr();					
			boolean atLeastOneScriptExisted = false;
			String dbUpgradeScriptName = scriptsDir + File.separator + "ccd"+version+fixNumber+"_" + dbTypeString + "_changes.sql";
			//check if the ccd upgrade changes script exists for this db
			// if either of the scripts (ccd/configCCD) exists, the version is updated
			if (new File(dbUpgradeScriptName).exists())
			{
				logger.info("Starting to run CCD " + version + " upgrade DB script ...");
	
				// execute the script to upgrade the database
				runFileByName(dbUpgradeScriptName, version, alreadyConnected);
			
				logger.info("End of runCCD" +version+"DatabaseUpgradeScript(). ");
				atLeastOneScriptExisted = true;
			}
			String CCdbUpgradeScriptName = scriptsDir + File.separator + "ccd"+version+fixNumber+"_configCCD_" + dbTypeString + "_changes.sql";
			if (new File(CCdbUpgradeScriptName).exists())
			{
				logger.info("Starting to run CCD " + version + " configCCD upgrade DB script ...");
	
				// execute the script to upgrade the database
				runFileByName(CCdbUpgradeScriptName, version, alreadyConnected);
			
				logger.info("End of runCCD" +version+"configCCD DatabaseUpgradeScript(). ");
				atLeastOneScriptExisted = true;
			}
			
			if(atLeastOneScriptExisted)
			{
				if (!alreadyConnected) {
					try {
						connect();
					} catch (SQLException e) {
						logger.warn("Error while connecting to DB",e);
						throw new RuntimeException(e);
					}
				}
				// update the CC_COMPONENT version for CCD
				upgradeCC_Comp_Version();
				if (!alreadyConnected) {
					try {
						disconnect();
					}catch (SQLException e) {
						RecoverableDAO.showError(logger,"Error while disconnecting from DB", e);
						throw new RuntimeException(e);
								
					} 
				}
			}
		} catch (Throwable t) {
			RecoverableDAO.showError(logger,
					"Error occurred while trying to upgrade the tables/indexes for CC_COMPONENT " + version, t);
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Each non-comment line holds a 16-character change stamp in the form yyyy-MM-dd'T'HH:mm, an
	 * equals sign and one SQL statement. Statements stamped after the database build date run in
	 * strict mode, so errors come back as codes instead of halting. If any statement ran, CCC_INFO
	 * gets the version and the current build number. Lines without = or with a stamp of another
	 * length are skipped.
	 */
	private boolean runCCDevUpgradeScript(String version, Date dbBuildDate) {

		Connection con = null;
		boolean success = true;
		SCCBufferedReader bufRead = null;
		try {
		
			if(driverClassName == null)
			{
				// decideDbType frees its connection and returns null, so con stays null and the
				// finally has no connection of its own to free.
				con = decideDbType(); 
			}
				
			String dbUpgradeScriptName = scriptsDir + File.separator + "ccDev_" + dbTypeString + "_changes.sql";
			//check if the changes script exists for this db
			File devUpgradeFile = new File(dbUpgradeScriptName);
			if (devUpgradeFile.exists()){
				logger.info("Starting to run CC DEV  upgrade DB script ...");

				String cmd;
				int records = 0;
				SimpleDateFormat sqlChgDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
				SimpleDateFormat lastModDF = new SimpleDateFormat("MMMM dd yyyy HH:mm");
				bufRead = new SCCBufferedReader(new InputStreamReader(new FileInputStream(dbUpgradeScriptName), "UTF8"));
				
				// connect provides stmt for executeSQL; disconnect in the finally runs whether or
				// not this line was reached.
				connect();
				boolean strict = true;
				boolean updateCCInfo = false;
				String lastChangeDate = null;
				while ((cmd = bufRead.readLine()) != null) 
		        {
					if (cmd.length() == 0 || cmd.startsWith("-") || cmd.trim().equals("") || cmd.trim().startsWith("--"))
						continue;
					
					records++;
					
					// each line is <change date>=<sql>
					int eqIdx = cmd.indexOf("=");
					if (eqIdx > 0){
						String chgDate = cmd.substring(0,eqIdx);
						String sql = cmd.substring(eqIdx+1);
						if (chgDate != null && chgDate.trim().length() == 16){
							Date chgDateObj = sqlChgDF.parse(chgDate);
							String chgDateStr = lastModDF.format(chgDateObj);
							if (sql != null && sql.trim().length() > 0 && chgDateObj != null
								&& chgDateObj.compareTo(dbBuildDate) > 0) {
								executeSQL(stmt, sql, strict);
								updateCCInfo = true;
								lastChangeDate = chgDateStr;
							}
						}
					}
				}
				logger.info("Number of commands executed ...: "+records);
				if (updateCCInfo && lastChangeDate != null){
					upgradeCCInfoVersion(version);
				}
				logger.info("End of runCC DevelopmentDatabaseUpgradeScript(). ");
				
			}
			else {
				logger.info("Dev DB changes script "+dbUpgradeScriptName+" does not exist");				
			}
		} catch (Throwable t) {
				RecoverableDAO.showError(logger,
						"Error occurred while trying to upgrade the tables/indexes for CCC Development", t);
				success = false;
		} finally {
			if(null != con) {
				JDBCServiceUtil.getInstance(poolName).freeConnection(con);
			}
			
			try {
				disconnect();
			} catch (SQLException e) {
				RecoverableDAO.showError(logger,"Error while disconnecting", e);
			}
			
			if(bufRead != null ) {
				 try {
					bufRead.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
				
		}
		
		return success;
	}
	
	/**
	 * Takes a pooled connection only to read the driver name, frees it, then sets the flags and
	 * dbTypeString through decideDBType. Returns null; callers check driverClassName, which is now
	 * set, to skip this step next time.
	 */
	private Connection decideDbType() throws SQLException {
		Connection con;
			con = JDBCServiceUtil.getInstance(poolName).getConnection();
			driverClassName = con.getMetaData().getDriverName();
			logger.info("Driver class Name ="+driverClassName);
									
			logger.info("Finding DB Type ...");
		
		if(null != con) {
			JDBCServiceUtil.getInstance(poolName).freeConnection(con);
			con = null;
		}
		
		// check the database type
		decideDBType(driverClassName);
		logger.info("DB Type is :"+dbTypeString);
		return con;
	}
	
	/**
	 * Sets VERSION_NUMBER to version and LAST_MODIFIED to the current build number on every
	 * CCC_INFO row except the one holding ENGINE_LOCK, which is left unchanged. Uses stmt, so
	 * connect must come first; failures are shown, not thrown.
	 */
	private void upgradeCCInfoVersion(String version){
		
		String sql = "";
		try
		{
		sql = "UPDATE CCC_INFO SET " + 
				CC_INFO_VERSION_COL_NAME + " = '" + version + "', " 
				+ CC_INFO_LAST_MODIFIED_COL_NAME + " = '" + Version.getBuildNum() +
				"' WHERE " + CC_INFO_VERSION_COL_NAME + " <> 'ENGINE_LOCK'" ; 
		stmt.execute(sql);
		}
		catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error while updating " + CC_INFO_VERSION_COL_NAME+ " in " +
					TABLE_CC_INFO + " with SQL : " + sql, t ) ;
		} 
	
	}
	
	
	/**
	 * Writes the installer's formatted version plus its iFix string to every CC_COMPONENT row
	 * whose install date equals the newest CCD install date. The version comes from the installer,
	 * not from the script that just ran.
	 */
	private void upgradeCC_Comp_Version(){
		
		String version = String.valueOf(com.ibm.admincenter.Version.getFormattedVersion(com.ibm.admincenter.Version.getVersionLessIfix()));
		String sql = "";
		String fixNum = com.ibm.admincenter.Version.getiFixNumStr();         	      	          
		try
		{
		sql = "UPDATE "+ TABLE_CC_COMPONENT +" SET " + 
				CC_COMPONENT_VERSION_COL_NAME + " = '" + version + fixNum + "'" 
				+"where COMP_INSTALL_DATE = (SELECT MAX(COMP_INSTALL_DATE) from CC_COMPONENT where COMP_CODE = 'CCD')" ; 
		stmt.execute(sql);
		}
		catch (Throwable t) {
			RecoverableDAO.showError(logger, "Error while updating " + CC_COMPONENT_VERSION_COL_NAME+ " in " +
					TABLE_CC_COMPONENT + " with SQL : " + sql, t ) ;
		} 
	
	}

	/**
	 * Runs one upgrade file in non-strict mode and returns its result, or -1 if the file is
	 * missing. When alreadyConnected is false, it connects for this file only and disconnects
	 * afterwards.
	 */
	private int runFileByName(String filename, String version, boolean alreadyConnected)
		throws SQLException, IOException {

		File dbUpgradeScriptFile = new File(filename);

		int ret = -1;
		if (dbUpgradeScriptFile.exists()) {
			logger.info("Upgrading Database Schema to version " + version);
			logger.info("The derived DB upgrade script is :"+filename);

			// run the script
			logger.info("About run the DB upgrade script ...");
			
			if (!alreadyConnected) {
				connect();
			}

			ret = runFile(filename, FIX_NOTHING);
			if (!alreadyConnected) {
				disconnect();
			}

			logger.info("DB upgrade script run is completed.");

		}
		return ret;
	}

}
